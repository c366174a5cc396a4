/*
 * Serializable alarm definition holding severity, enable and notification flags, and an op with
 * raw Vectors of peers and conditions. It also keeps a description and the ids of the appliances
 * it covers.
 */
package com.welnofen.cpm.rmi;

import java.io.Serializable;
import java.util.Vector;

public class DAlarmDef implements Serializable {
	public long id;
	public String name;
	public boolean predefined;
	
	public int severity;
	public boolean enabled;
	public boolean logFlag;
	public boolean trapFlag;
	public String emailAddr;
	
	public int op;
	public Vector peers;
	public Vector conditions;
	
	public String description;
	public Vector applianceIds;
	
	public static class Condition implements Serializable {
		
		/**
		 * Leaves every field at its zero default.
		 */
		public Condition() {
			
		}
		
		/**
		 * The threshold is an int here, so only whole-number limits fit.
		 */
		public Condition(int aProbeId,
		            long aInstanceId,
		            int aOp,
		            int aThreshold) {
			probeId = aProbeId;
			instanceId = aInstanceId;
			op = aOp;
			threshold = aThreshold;
		}
		
		public int probeId;
		public long instanceId;
		public int op;
		public int threshold;
	}
}
