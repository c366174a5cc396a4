/*
 * Plain data holder for what an appliance reports in a handshake: identity, versions, ports,
 * high-availability and cluster state, clock difference and alarm counters.
 */
package com.welnofen.cpm.server.net;

import com.welnofen.cpm.rmi.Const;

import java.util.GregorianCalendar;

public class DHandShake implements Const {
    public String name;
    public String model;
    public String version;
    public String patch;
    public String location;
    public String contact;
    public String serialNumber;
    public int    policyVersion;
    public boolean usingCpmProfile;
    public Port[]  localPorts;
    public boolean hasDMZ;
    public boolean overrideHasDMZ;
    public int  haPortStatus;
    public int  haStatus;
    public int  haPeerStatus;
    public Port[] haPeerPorts;
    public String haPeerSerialNumber;
    public String haPeerStatusReason;
    public boolean clusterEnabled;
    public int     clusterMode;
    public boolean clusterStandby;
    public boolean clusterUsingMgmtIp;
    public String  clusterMemberName;
    public String  clusterName;
    public String  clusterMasterId;
    public GregorianCalendar time;
    public long timeDiff;

    public int nextAlarmId;
    public int nextSeqNum;

    /**
     * Only some fields are printed, comma separated; name, ports, DMZ flags, peer details, time
     * and counters are left out. The four cluster values are appended only when clusterEnabled is
     * true, so with it false the text ends right after haPeerStatus.
     */
    public String toString() {
        return "DHandShake(" + model + ","      + version + ","  +
            patch      + "," + location       + "," + contact  + "," +
            serialNumber + "," + policyVersion + "," +
            haPortStatus + "," + haStatus      + "," + haPeerStatus +
            (clusterEnabled
                ? ("," + clusterMode +
                   "," + clusterName +
                   "," + clusterMemberName +
                   "," + clusterMasterId)
                : "") +
            ")";
    }

    /**
     * A new Port starts with index 0, empty ip and name, type 0, status 4 and mode -1.
     */
    public static class Port {
        public int index  = 0;
        public int status = 4;
        public String ip  =  "";
        public String name = "";
        public int type = 0;
        public int mode = -1;
    }

}
