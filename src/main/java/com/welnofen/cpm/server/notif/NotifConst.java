/*
 * Shared integer codes for notification types, ports and encryption kinds, plus string tables
 * looked up by those codes; classes implementing this interface use the names unqualified.
 */
package com.welnofen.cpm.server.notif;

/**
 * Definition of the constants of the different notification types
 *
 */
public interface NotifConst {
    int HEART_BEAT = 1;
    int ALARM_NOTIF = 2;
    int PORT_STATUS_NOTIF = 3;
    int HA_STATUS_NOTIF = 4;
    int CMM_RESTARTED_NOTIF = 5;
    int CRYPTO_HEART_BEAT = 6;
    int CRYPTO_ALARM_NOTIF = 7;
    int CRYPTO_PORT_STATUS_NOTIF = 8;
    int CRYPTO_HA_STATUS_NOTIF = 9;

    /**
     * Notif.toString indexes this table by type code, so only codes 0 to 5 have entries, with slot
     * 0 empty; type 2 gives "Alarm".
     */
    static String [] NOTIF_TYPE_NAME = {
            "",
            "HeartBeat",
            "Alarm",
            "PortStatus",
            "HaStatus",
            "CmmRestarted",
    };

    int PORT_PRI = 0;
    int PORT_PUB = 1;
    int PORT_DMZ = 2;
    int PORT_DMZ2 = 3;
    int PORT_HOST = 3;
    int PORT_HA = 4;
    int PORT_ADM = 5;

    int PLAIN_TEXT = 0;
    int SHARED_3DES = 1;
    int SHARED_DES = 2;
    int TCP_3DES = 3;
    int TCP_DES = 4;
    int HTTP_SSL = 5;
    int HTTPS = 6;

    String[] PORT_NAME = {
	"",
	"PRIV",
        "PUB",
	"DMZ",
        "HOST",
	"HA",
	"ADM"
    };
}
