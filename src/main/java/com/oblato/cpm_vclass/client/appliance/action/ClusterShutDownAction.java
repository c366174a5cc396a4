/*
 * Sends a cluster shutdown command for the members in memberList, together with the appliance id
 * and rt_serialNumber, through processRwRmi and shows the outcome.
 */
package com.oblato.cpm_vclass.client.appliance.action;

import com.welnofen.cpm.client.appliance.Appliance;
import com.welnofen.cpm.client.common.CDialog;
import com.welnofen.cpm.client.common.CFrame;
import com.oblato.cpm_vclass.rmi.DAgentManagerCommand;

import java.util.ArrayList;

public class ClusterShutDownAction extends AbstractApplianceAction {

    ArrayList memberList;

    public ClusterShutDownAction(Appliance appl, CFrame parent, ArrayList memberList) {
	super(Resource.getString("ClusterShutDownAction.name") + "...", appl, parent);
	this.memberList = memberList;

    }

    protected void action(Appliance appl, CFrame frame) throws Exception {

	Object resp = processRwRmi(frame, appl, Resource.getString("ClusterShutDownAction.name"),
			DAgentManagerCommand.getClusterShutDownCommand(appl.id.longValue(), this.memberList, appl.rt_serialNumber));
	// A null or empty String reply shows nothing, a non-empty String appears as the failure
	// message, and any other reply object shows the success dialog.
	if (resp != null) {
	    if (resp instanceof String) {
		if (((String)resp).length() != 0) {
		    CDialog.error(frame, resp, Resource.getString("ClusterShutDownAction.failed.title"));
		}
	    }
	    else {
		CDialog.info(frame, Resource.getString("ClusterShutDownAction.success.title"), Resource.getString("ClusterShutDownAction.name"));
	    }
	}
    }
}
