/*
 * After the user confirms, sends the appliance the restart command through processRwRmi under a
 * "failover" progress message, then reports the outcome. A null response shows nothing, a
 * non-empty String is shown as an error, an empty String shows nothing, and any other object shows
 * an info message.
 */
package com.oblato.cpm_vclass.client.appliance.action;

import com.welnofen.cpm.client.appliance.Appliance;
import com.welnofen.cpm.client.common.CDialog;
import com.welnofen.cpm.client.common.CFrame;
import com.oblato.cpm_vclass.rmi.DAgentManagerCommand;

import javax.swing.JOptionPane;

public class HaForceFailoverAction extends AbstractApplianceAction {
	public HaForceFailoverAction(Appliance appl, CFrame parent) {
		super(Resource.getString("HaForceFailoverAction.title"), appl, parent);
	}

	protected void action(Appliance appl, CFrame frame) throws Exception {
		int ret = JOptionPane.showConfirmDialog(frame, 
			Resource.getString("HaForceFailoverAction.dialog.msg"), 
			Resource.getString("HaForceFailoverAction.confirm.msg"), 
			JOptionPane.OK_CANCEL_OPTION);
		// Cancelling the dialog or closing it with no choice sends nothing.
		if(ret != JOptionPane.OK_OPTION) return;
		
		Object resp = processRwRmi(frame, appl, Resource.getString("HaForceFailoverAction.failover.msg"), 
			DAgentManagerCommand.getRestartApplianceCommand(appl.id.longValue()));
		
		if(resp != null) { //show errors if any
			if(resp instanceof String) {
				if(((String)resp).length() != 0)
					CDialog.error(frame, resp, Resource.getString("HaForceFailoverAction.error.msg"));
			} else
				CDialog.info(frame, Resource.getString("HaForceFailoverAction.info.msg"),
					Resource.getString("HaForceFailoverAction.failover.msg"));
		} //end if
	} //end action
} //end HaForceFailoverAction
