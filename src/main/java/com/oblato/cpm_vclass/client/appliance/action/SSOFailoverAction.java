/*
 * Shows the SSO failover dialog for the action's appliance, centred on the calling frame.
 */
package com.oblato.cpm_vclass.client.appliance.action;

import com.welnofen.cpm.client.appliance.Appliance;
import com.welnofen.cpm.client.common.CFrame;
import com.oblato.cpm_vclass.client.appliance.detail.SSOFailoverDialog;

/**
 * Opens the SSO failover dialog for an appliance.
 */
public class SSOFailoverAction extends AbstractApplianceAction{

	public SSOFailoverAction(Appliance appl, CFrame parent) {
		super(Resource.getString("SSOFailoverAction.title"), appl, parent);
	}

	@Override
	protected void action(Appliance appl, CFrame frame) throws Exception {
		
		// The dialog is centred on the frame before setVisible, so it first appears already in
		// place.
		SSOFailoverDialog d = new SSOFailoverDialog(frame, appl, true);
		d.snapToCenter(frame);
		d.setVisible(true);
	}
}
