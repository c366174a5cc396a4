/*
 * Holds one appliance's mutable runtime state as public fields that monitoring and login code read
 * and write directly, with no accessors or locking of its own.
 */
package com.welnofen.cpm.server.status;

import com.welnofen.cpm.rmi.DApplianceRTInfo;
import com.welnofen.cpm.rmi.DApplianceRTStatus;
import com.welnofen.cpm.rmi.DApplianceRTStatusCounts;
import com.welnofen.cpm.rmi.DApplianceRTStatusTimes;

import org.jdom.Document;

public class DApplianceStatus implements Cloneable {
    public DApplianceRTStatus appStatus;
    public DApplianceRTStatusCounts appStatusCounts;
    public DApplianceRTStatusTimes appStatusTimes;
    public DApplianceRTInfo appInfo;
    public Document appProfileDoc;
    public RTInstances instances;

    public long domainID;
    public long appID;
    public int applianceType;
    public String ipAddr;
 	public int nextSeqNum;

    public boolean hbReceived;
    public boolean loginInProgress = false;
    public boolean expectsHeartbeats;
    /**
     * With 0, InfoMonitor caps its wait at one handshake interval; LoginTask sets -1 during login,
     * and InfoMonitor skips login for any negative value.
     */
    public long pollInterval = 0;
    public boolean hasNoPollingSetting = true;
	
    public int loginRetryCount = 0;
    public boolean firstLogin = true;
    
    public DApplianceStatus() {
        appStatus = new DApplianceRTStatus();
        appStatusCounts = new DApplianceRTStatusCounts();
        appStatusTimes = new DApplianceRTStatusTimes();
        appInfo = new DApplianceRTInfo();
        nextSeqNum = 0;
        hbReceived = false;
        loginInProgress = false;
        expectsHeartbeats = false;
        pollInterval = 0;
        firstLogin = true;
        // RTInstances looks up unknown peer names through this status' appliance address.
        instances = new RTInstances(this);
    }

	/**
	 * super.clone is shallow, so a copy shares the nested status objects, the profile document and
	 * the RTInstances, whose statusRoot still points at the original.
	 */
	public Object clone()throws CloneNotSupportedException{
		return super.clone();
	}
	
}
