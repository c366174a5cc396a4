package com.welnofen.cpm.server.notif;

public class HaStatusNotif extends Notif implements NotifConst{


    private int seqNum;
    private int haStatus;

    /**
     * Without a status the HA status is -1.
     */
    public HaStatusNotif(String ipa, int sysUpTime, int seqNum) {
	this(ipa, sysUpTime, seqNum, -1);
    }

    /**
     * seqNum and haStatus are stored as received.
     */
    public HaStatusNotif(String ipa, int sysUpTime, int seqNum, int haStatus) {
        super( HA_STATUS_NOTIF, ipa, sysUpTime);
        this.seqNum = seqNum;
	this.haStatus = haStatus;
    }

    public int getSeqNum() {
        return seqNum;
    }

    /**
     * Returns the HA status reported by the appliance this notif is from.
     * @return HA status, or -1 if no status was given.
     */
    public int getHaStatus() {
	return this.haStatus;
    }

}
