/*
 * Receives runtime info changes and new contact log entries from CBCenter, each with the event
 * time.
 */
package com.welnofen.cpm.client.callback;

import com.welnofen.cpm.rmi.DApplianceContactLogEntry;
import com.welnofen.cpm.rmi.DApplianceRTInfo;

import java.util.EventListener;

public interface InfoCBListener extends EventListener { 
	
	public void infoChanged(long time, DApplianceRTInfo rtInfo);
 
	public void infoNewContactLogEntry(long time, DApplianceContactLogEntry info);
 
}
