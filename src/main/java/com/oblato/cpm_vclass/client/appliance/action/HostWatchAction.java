/*
 * Opens a new HostWatchFrame for the chosen appliance on each invocation, so several watch windows
 * can be open at once.
 */
package com.oblato.cpm_vclass.client.appliance.action;

import com.welnofen.cpm.client.appliance.Appliance;
import com.welnofen.cpm.client.common.CFrame;
import com.oblato.cpm_vclass.client.appliance.hostWatch.HostWatchFrame;

public class HostWatchAction extends AbstractApplianceAction {
	public HostWatchAction(Appliance appl, CFrame parent) {
		super(Resource.getString("HostWatchAction.title"), appl, parent);
	}

	protected void action(Appliance appl, CFrame frame) throws Exception {
		HostWatchFrame hostWatch  = new HostWatchFrame (appl);
	    hostWatch.setVisible(true);
	}
} //end HostWatchAction
