/*
 * Only shows a fixed info message and does not contact the appliance.
 */
package com.oblato.cpm_vclass.client.appliance.action;

import com.welnofen.cpm.client.appliance.Appliance;
import com.welnofen.cpm.client.common.CDialog;
import com.welnofen.cpm.client.common.CFrame;

public class LogViewerAction extends AbstractApplianceAction {
	public LogViewerAction(Appliance appl, CFrame parent) {
		super(Resource.getString("LogViewerAction.title"), appl, parent);
	}

	protected void action(Appliance appl, CFrame frame) throws Exception {
		// The null parent means the message is not tied to the frame passed in.
		CDialog.info(null, Resource.getString("LogViewerAction.info"));
	}
}
