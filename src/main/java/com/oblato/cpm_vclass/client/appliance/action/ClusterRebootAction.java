/*
 * Sends a cluster reboot command for the members in memberIDList, built with the appliance id and
 * its rt_serialNumber, through processRwRmi, and reports the reply as an error or a success
 * dialog.
 */
package com.oblato.cpm_vclass.client.appliance.action;

import com.welnofen.cpm.client.appliance.Appliance;
import com.welnofen.cpm.client.common.CDialog;
import com.welnofen.cpm.client.common.CFrame;
import com.oblato.cpm_vclass.rmi.DAgentManagerCommand;

import java.util.ArrayList;

public class ClusterRebootAction extends AbstractApplianceAction {

    /**
     * Held by reference and read only when action runs, so changes made to the list before then go
     * into the command.
     */
    public ArrayList memberIDList;
    public ClusterRebootAction(Appliance appl, CFrame parent, ArrayList memberIDList) {
	super(Resource.getString("ClusterRebootAction.name")+"...", appl, parent);
	this.memberIDList = memberIDList;
    }

    protected void action(Appliance appl, CFrame frame) throws Exception {

	Object resp = processRwRmi(frame, appl,
		Resource.getString("ClusterRebootAction.name"),
		DAgentManagerCommand.getClusterRebootCommand(appl.id.longValue(),memberIDList, appl.rt_serialNumber));
	if (resp != null) {
	    if (resp instanceof String) {
		if (((String)resp).length() != 0)
		    CDialog.error(frame, resp, Resource.getString("ClusterRebootAction.failed.title"));
	    }
	    else
		CDialog.info(frame, Resource.getString("ClusterRebootAction.success.title"),
			Resource.getString("ClusterRebootAction.name"));
	}
    }


}
