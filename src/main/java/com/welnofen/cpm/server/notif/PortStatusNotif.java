/*
 * Carries a port status report with a sequence number, port id and status, where the status is
 * clamped so any value above 1 becomes 1.
 */
package com.welnofen.cpm.server.notif;

public class PortStatusNotif extends Notif implements NotifConst{

    private int seqNum;
    private int portId;
    private int portStatus;

    public PortStatusNotif(String ipa, int sysUpTime, int seqNum, int portId, int portStatus) {
        super( PORT_STATUS_NOTIF, ipa, sysUpTime);
        this.seqNum = seqNum;
        this.portId = portId;
        // Stored first and clamped below, so 3 becomes 1, while 0 and negative values are kept as
        // given.
        this.portStatus = portStatus;

        // Any status value above 1 is treated as 1.
        if ( this.portStatus > 1)
            this.portStatus = 1;
    }

    public int getSeqNum() {
        return seqNum;
    }

    public int getPortId() {
        return portId;
    }

    public int getPortStatus() {
        return portStatus;
    }
}
