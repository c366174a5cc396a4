/*
 * After a Yes/No confirmation, sends the command built by getRestoreDefaultsCommand for the
 * appliance id through processRwRmi and reports the reply as an error or an information dialog.
 */
package com.oblato.cpm_vclass.client.appliance.action;

import com.welnofen.cpm.client.appliance.Appliance;
import com.welnofen.cpm.client.common.CDialog;
import com.welnofen.cpm.client.common.CFrame;
import com.oblato.cpm_vclass.rmi.DAgentManagerCommand;

import javax.swing.JOptionPane;

public class EnableSecondaryAction extends AbstractApplianceAction {

    public EnableSecondaryAction(Appliance appl, CFrame parent) {
	super(Resource.getString("EnableSecondaryAction.title"), appl, parent);
    }

    protected void action(Appliance appl, CFrame frame) throws Exception {

	int ret = JOptionPane.showConfirmDialog(frame,
						Resource.getString("EnableSecondaryAction.dialog.msg"),
						Resource.getString("EnableSecondaryAction.confirm.msg"),
						JOptionPane.YES_NO_OPTION);

	// OK_OPTION and YES_OPTION share the value 0, so only Yes goes on; No or closing the dialog
	// returns without sending anything.
	if (ret != JOptionPane.OK_OPTION)
	    return;

	Object resp = processRwRmi(frame, appl,
		Resource.getString("EnableSecondaryAction.enable.msg"),
		DAgentManagerCommand.getRestoreDefaultsCommand(appl.id.longValue()));
	// A null or empty String reply shows nothing.
	if (resp != null) {
	    if (resp instanceof String) {
		if (((String)resp).length() != 0)
		    CDialog.error(frame, resp, Resource.getString("EnableSecondaryAction.failed.enable"));
	    }
	    else
		CDialog.info(frame, Resource.getString("EnableSecondaryAction.dialog.info"),
			Resource.getString("EnableSecondaryAction.enable.msg"));
	}
    }
}
