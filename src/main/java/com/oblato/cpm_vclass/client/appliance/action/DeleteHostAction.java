/*
 * Sends a command to delete the given hosts from the appliance through processRwRmi, shows an
 * error for a non-empty String reply, then refreshes the ActiveHostsDialog passed in.
 */
package com.oblato.cpm_vclass.client.appliance.action;

import com.welnofen.cpm.client.appliance.Appliance;
import com.welnofen.cpm.client.common.CDialog;
import com.welnofen.cpm.client.common.CFrame;
import com.oblato.cpm_vclass.client.appliance.detail.ActiveHostsDialog;
import com.oblato.cpm_vclass.rmi.DAgentManagerCommand;

import java.util.Vector;

public class DeleteHostAction extends AbstractApplianceAction {

    private Vector hosts;
    private ActiveHostsDialog ahDialog;

    public DeleteHostAction(Appliance appl, CFrame parent, ActiveHostsDialog ahDialog, Vector hosts) {
	super(Resource.getString("DeleteHostAction.title"), appl, parent);
	this.ahDialog = ahDialog;
	this.hosts = hosts;
    }

    protected void action(Appliance appl, CFrame frame) throws Exception {
	Object resp = processRwRmi(frame, appl, Resource.getString("DeleteHostAction.title"), DAgentManagerCommand.getDeleteHostCommand(appl.id.longValue(), hosts));
	if (resp != null && resp instanceof String && ((String)resp).length() != 0)
	    CDialog.error(frame, resp, Resource.getString("DeleteHostAction.title"));
	// The refresh runs whatever the reply was, failure included, so the list matches the
	// appliance; there is no success dialog, and a null dialog skips the refresh.
	if (ahDialog != null)
	    ahDialog.doRefresh();
    }
}
