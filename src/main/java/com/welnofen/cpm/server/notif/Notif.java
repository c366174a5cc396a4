package com.welnofen.cpm.server.notif;

/**
 * This is an abstract class containing base data common
 * to all notifications.
 *
 */
public abstract class Notif implements NotifConst {

    private int type;           //!< one of the notif type
    private String ipa;         //!< IPAddress of the appliance from which notif is received
    private int sysUpTime;      //!< system uptime in seconds

    /**
     * Leaves type 0, address null and uptime 0.
     */
    protected Notif(){}

    protected Notif(int type, String ipa, int sysUpTime){
        this.type = type;
        this.ipa = ipa;
        this.sysUpTime = sysUpTime;
    }

    public int getType() {
        return type;
    }

    public String getIpa() {
        return ipa;
    }

    public int getSysUptime() {
        return sysUpTime;
    }

    public String toString() {
        // type indexes NOTIF_TYPE_NAME, so it must be 1 to 5 for a named type; index 0 gives an
        // empty name.
        return NOTIF_TYPE_NAME[type] + " from " + ipa + " at " + sysUpTime + " sec" ;
    }
}
