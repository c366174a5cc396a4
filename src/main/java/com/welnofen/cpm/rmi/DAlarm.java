package com.welnofen.cpm.rmi;

import com.netaphor.snmp.VariableBinding;

import java.io.Serializable;

/**
 * Alarm as relayed to clients, with times from both CPM and the appliance.
 */
public class DAlarm implements Serializable {
	
	public long caId;	// Index - assigned by CPM
	public long cpmAlarmTime;	// time stamped by CPM
	
	public long alarmTime;	// timestamp from the appliance
	public long sysUpTime;	// System uptime from the appliance
	
	public long applianceId;
	
	public int severity;
	public int state;
	public int mode;

	public String ipa;
	public String message;
	
	public String alarmDefName;
	public int op;
	/**
	 * Values observed for each condition, next to their threshold and operator.
	 */
	public CondVal[] condVals;
	
	/**
	 * Raw SNMP bindings carried with the alarm.
	 */
	public VariableBinding[] vbs;
	
	public static class CondVal implements Serializable {
		public String instance;
		public int counterId;
		public double value;
		
		public int op;
		public double threshold;
	}
}
