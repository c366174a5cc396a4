/*
 * Receives runtime status changes; CBCenter calls it only for CBE_STATUS_CHANGED events.
 */
package com.welnofen.cpm.client.callback;

import com.welnofen.cpm.rmi.DApplianceRTStatus;

import java.util.EventListener;

public interface StatusCBListener extends EventListener { 
	
	public void statusChanged(long time, DApplianceRTStatus rtStatus); 
 
}
