/*
 * Asks the appliance's agent, through processRwRmi, to leave its cluster, using a command built
 * from the appliance id, then reports the reply in an error or an information dialog.
 */
package com.oblato.cpm_vclass.client.appliance.action;

import com.welnofen.cpm.client.appliance.Appliance;
import com.welnofen.cpm.client.common.CDialog;
import com.welnofen.cpm.client.common.CFrame;
import com.oblato.cpm_vclass.rmi.DAgentManagerCommand;

public class ClusterLeaveAction extends AbstractApplianceAction {

    public ClusterLeaveAction(Appliance appl, CFrame parent) {
	super(Resource.getString("ClusterLeaveAction.name")+"...", appl, parent);
    }

    protected void action(Appliance appl, CFrame frame) throws Exception {
	Object resp = processRwRmi(frame, appl,
		Resource.getString("ClusterLeaveAction.name"),
		DAgentManagerCommand.getClusterLeaveCommand(appl.id.longValue()));
	// A null reply and an empty String both end silently; a non-empty String is shown as the error
	// text, and any other object counts as success.
	if (resp != null) {
	    if (resp instanceof String) {
		if (((String)resp).length() != 0)
		    CDialog.error(frame, resp, Resource.getString("ClusterLeaveAction.failed.title"));
	    }
	    else
		CDialog.info(frame, Resource.getString("ClusterLeaveAction.success.title"),
			Resource.getString("ClusterLeaveAction.name"));
	}
    }
}
