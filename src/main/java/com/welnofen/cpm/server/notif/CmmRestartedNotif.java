/*
 * A notification holding only the base fields, tagged CMM_RESTARTED_NOTIF.
 */
package com.welnofen.cpm.server.notif;

public class CmmRestartedNotif extends Notif implements NotifConst{

    public CmmRestartedNotif( String ipa, int sysUpTime) {
        super( CMM_RESTARTED_NOTIF, ipa, sysUpTime);
    }
}
