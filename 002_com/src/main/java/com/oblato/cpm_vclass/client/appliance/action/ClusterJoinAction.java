/*
 * Sends a cluster-join command for the selected appliance, built from appl.id, through
 * processRwRmi, and shows the reply in a dialog; the menu label is the resource name plus an
 * ellipsis.
 */
package com.oblato.cpm_vclass.client.appliance.action;

import com.welnofen.cpm.client.appliance.Appliance;
import com.welnofen.cpm.client.common.CDialog;
import com.welnofen.cpm.client.common.CFrame;
import com.oblato.cpm_vclass.rmi.DAgentManagerCommand;

public class ClusterJoinAction extends AbstractApplianceAction {
	
	public ClusterJoinAction (Appliance appl,CFrame parent){
		super(Resource.getString("ClusterJoinAction.name")+"...",appl,parent);
	}

	@Override
	protected void action(Appliance appl, CFrame frame) throws Exception {
		Object resp=null;
		resp=processRwRmi(frame, appl, Resource.getString("ClusterJoinAction.name")
				,DAgentManagerCommand.getClusterJoinCommand(appl.id));
		// A null reply or an empty String ends silently, a non-empty String is shown as the error
		// text, and any other non-null object counts as success.
		if (resp!=null){
			if (resp instanceof String){
				if (((String)resp).length()!=0){
					CDialog.error(frame, resp
							, Resource.getString("ClusterJoinAction.failed.title"));
				}
			}else{
				CDialog.info(frame, Resource.getString("ClusterJoinAction.success.title")
						, Resource.getString("ClusterJoinAction.name"));
			}
		}
		
	}

}
