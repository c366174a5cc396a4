/*
 * Asks the agent manager to take the appliance out of its cluster by sending the leave command
 * built from appl.id, then shows the reply.
 */
package com.oblato.cpm_vclass.client.appliance.action;

import com.welnofen.cpm.client.appliance.Appliance;
import com.welnofen.cpm.client.common.CDialog;
import com.welnofen.cpm.client.common.CFrame;
import com.oblato.cpm_vclass.rmi.DAgentManagerCommand;

public class ClusterLeaveAction extends AbstractApplianceAction {
	public ClusterLeaveAction(Appliance appl,CFrame parent){
		super(Resource.getString("ClusterLeaveAction.name")+"...",appl,parent);
	}

	@Override
	protected void action(Appliance appl, CFrame frame) throws Exception {
		Object resp=null;
		resp=processRwRmi(frame, appl, Resource.getString("ClusterLeaveAction.name")
				,DAgentManagerCommand.getClusterLeaveCommand(appl.id));
		// Reply handling: null or an empty String shows nothing, a non-empty String becomes the
		// error message, and any other object brings up the success notice.
		if (resp!=null){
			if (resp instanceof String){
				if (((String)resp).length()!=0){
					CDialog.error(frame, resp
							, Resource.getString("ClusterLeaveAction.failed.title"));
				}
			}else{
				CDialog.info(frame, Resource.getString("ClusterLeaveAction.success.title")
						, Resource.getString("ClusterLeaveAction.name"));
			}
		}
		
	}

}
