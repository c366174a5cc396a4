/*
 * Mutable per-appliance runtime record holding the appliance id, its management settings, the next
 * alarm id and a poll interval; ApplianceRtTbl stores these by appliance id.
 */
package com.welnofen.cpm.server.net;

import com.welnofen.cpm.rmi.DApplianceMgmtSettings;

/**
 * ApplianceRtRec -- real time data of appliance
 */
public class ApplianceRtRec {
    public long applianceId;
    public int  nextAlarmId;
    public DApplianceMgmtSettings mgmtSettings;
    public long pollInterval = 0;

    /** Constructor */
    public ApplianceRtRec() {

    }

    /** Constructor */
    public ApplianceRtRec(
            long                     applId,
            DApplianceMgmtSettings   mgmtSettings) {

        this.nextAlarmId  = 1001;
        this.applianceId  = applId;
        this.mgmtSettings = mgmtSettings;
    }
}
