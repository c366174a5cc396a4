/*
 * Serializable holder of runtime status values: availability, one int per local port, HA and peer
 * status with a reason text, and cluster settings; it has no methods.
 */
package com.welnofen.cpm.rmi;

import java.io.Serializable;

public class DApplianceRTStatus implements Serializable {
    public String applianceName;
    public long applianceID;
    public int availability;
    
    public int[] localPortStatus;
    public int haPortStatus;
    
    public int haStatus;
    public int haPeerStatus;
    public String haPeerStatusReason;
    
    public boolean clusterEnabled;
    public int clusterMode;
    public boolean clusterStandby;
    public boolean clusterUsingMgmtIp;
    public String clusterMemberName;
    public String clusterName;
    public String clusterMasterId;
}
