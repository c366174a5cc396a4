/*
 * After a confirmation dialog, sends setHaFailoverOrRestart with both flags true through
 * processRwRmi and reports the result. A non-empty String response is shown as an error, any other
 * non-null object shows an info message, and null or an empty String shows nothing.
 */
package com.oblato.cpm_vclass.client.appliance.action;

import com.welnofen.cpm.client.appliance.Appliance;
import com.welnofen.cpm.client.common.CDialog;
import com.welnofen.cpm.client.common.CFrame;
import com.oblato.cpm_vclass.rmi.DAgentManagerCommand;

import javax.swing.JOptionPane;

public class HaForceFailoverAdminAction extends AbstractApplianceAction {
	public HaForceFailoverAdminAction(Appliance appl, CFrame parent) {
		super(Resource.getString("HaForceFailoverAdminAction.title"), appl, parent);
	}

	protected void action(Appliance appl, CFrame frame) throws Exception {
		int ret = JOptionPane.showConfirmDialog(frame, 
			Resource.getString("HaForceFailoverAdminAction.dialog.msg"), 
			Resource.getString("HaForceFailoverAdminAction.confirm.msg"), 
			JOptionPane.OK_CANCEL_OPTION);
		if(ret != JOptionPane.OK_OPTION) return;
		
		// The progress, error and info texts reuse the HaForceFailoverAction resource keys, not
		// keys of its own.
		Object resp = processRwRmi(frame, appl, Resource.getString("HaForceFailoverAction.failover.msg"), 
			DAgentManagerCommand.setHaFailoverOrRestart(appl.id.longValue(), true, true));
		
		if(resp != null) { //show errors if any
			if(resp instanceof String) {
				if(((String)resp).length() != 0)
					CDialog.error(frame, resp, Resource.getString("HaForceFailoverAction.error.msg"));
			} else
				CDialog.info(frame, Resource.getString("HaForceFailoverAction.info.msg"),
					Resource.getString("HaForceFailoverAction.failover.msg"));
		} //end if
	} //end action
} //end HaForceFailoverAdminAction
