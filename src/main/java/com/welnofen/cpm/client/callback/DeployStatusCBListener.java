/*
 * CBCenter calls this for every deploy-status event, including events from its own session.
 */
package com.welnofen.cpm.client.callback;

import com.welnofen.cpm.rmi.DDeployStatus;

import java.util.EventListener;

public interface DeployStatusCBListener extends EventListener { 
	
	public void deployStatusChanged(long time, DDeployStatus ds);
 
}
