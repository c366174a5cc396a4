package com.welnofen.cpm.server.notif;

/**
 * This class represents a Heartbeat Notification
 *
 */
public class HeartBeat extends Notif implements NotifConst{

    /**
     * Holds one of the encryption constants in NotifConst; 0 is PLAIN_TEXT.
     */
    private int crypto;    //!< encryption type
    private int nextAlarmId;    //!< JSM generated alarm id
    private int nextSeqNum;     //!< JSM generated sequence number
    private String sn;

    public HeartBeat(String ipa, int sysUpTime, int nextAlarmId, int nextSeqNum) {
        // No serial number is given, so sn stays null and crypto is PLAIN_TEXT.
        this(ipa, sysUpTime, nextAlarmId, nextSeqNum, null);
    }

    public HeartBeat(String ipa, int sysUpTime, int nextAlarmId, int nextSeqNum, int crypto) {
	// sn is null here.
	this(ipa, sysUpTime, nextAlarmId, nextSeqNum, crypto, null);
    }

    /**
     * This form always records crypto as 0, PLAIN_TEXT.
     */
    public HeartBeat(String ipa, int sysUpTime, int nextAlarmId, int nextSeqNum,
                     String sn) {
        super( HEART_BEAT, ipa, sysUpTime);
        this.nextAlarmId = nextAlarmId;
        this.nextSeqNum = nextSeqNum;
        this.sn = sn;
	this.crypto = 0;
    }

    /**
     * Heartbeat notification of other than PLAIN_TEXT encryption type.
     * the types is
     * 0 - PLAIN_TEXT
     * 1 - SHARED_3DES
     * 2 - SHARED_DES
     * 3 - TCP_3DES
     * 4 - TCP_DES
     * 5 - HTTP_SSL
     * 6 - HTTPS
     */
    public HeartBeat(String ipa, int sysUpTime, int nextAlarmId, int nextSeqNum, 
		     int crypto, String sn) {
        // Keeps whatever encryption type the caller passes, without range checking.
        super( HEART_BEAT, ipa, sysUpTime);
        this.nextAlarmId = nextAlarmId;
        this.nextSeqNum = nextSeqNum;
	this.crypto = crypto;
        this.sn = sn;
    }

    public int getNextAlarmId() {
        return nextAlarmId;
    }

    public int getNextSeqNum() {
        return nextSeqNum;
    }

    public String getSn() {
        return sn;
    }

    /*
     * return encryption type
     */
    public int getEncryptionType() {
        return crypto;
    }

    /**
     * sn prints as "null" when none was given.
     */
    public String toString() {
        return super.toString() + ":" +
            " crypto=" + crypto +
            " nextAlarmId=" + nextAlarmId + 
            " nextSeqNum=" + nextSeqNum +
            " sn=" + sn;
    }
}
