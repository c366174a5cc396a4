/*
 * Serializable set of four long counters, all starting at zero, with no methods.
 */
package com.welnofen.cpm.rmi;

import java.io.Serializable;

public class DApplianceRTStatusCounts implements Serializable{
	
    public long hbReceived=0;
    public long hbMissed=0;
    public long hbConsecMissed=0;
    public long statusChanges=0;
}
