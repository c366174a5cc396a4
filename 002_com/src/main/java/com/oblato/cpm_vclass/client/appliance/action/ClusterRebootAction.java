/*
 * Sends a cluster reboot for the members in memberIDList, together with the appliance id and its
 * runtime serial number, and shows the reply as an error or success dialog.
 */
package com.oblato.cpm_vclass.client.appliance.action;

import com.welnofen.cpm.client.appliance.Appliance;
import com.welnofen.cpm.client.common.CDialog;
import com.welnofen.cpm.client.common.CFrame;
import com.oblato.cpm_vclass.rmi.DAgentManagerCommand;

import java.util.ArrayList;

public class ClusterRebootAction extends AbstractApplianceAction {

	/**
	 * Member identifiers are passed as they are to the reboot command builder; the constructor
	 * keeps the caller's list reference, so changes the caller makes before the action runs appear
	 * in the command.
	 */
	public ArrayList memberIDList;
	
	public ClusterRebootAction(Appliance appl,CFrame parent, ArrayList list){
		super(Resource.getString("ClusterRebootAction.name")+"...",appl,parent);
		memberIDList=list;
	}
	
	@Override
	protected void action(Appliance appl, CFrame frame) throws Exception {
		Object resp=null;
		resp=processRwRmi(frame, appl, Resource.getString("ClusterRebootAction.name")
				,DAgentManagerCommand.getClusterRebootCommand(appl.id,memberIDList,appl.rt_serialNumber));
		if (resp!=null){
			if (resp instanceof String){
				if (((String)resp).length()!=0){
					CDialog.error(frame, resp
							, Resource.getString("ClusterRebootAction.failed.title"));
				}
			}else{
				CDialog.info(frame, Resource.getString("ClusterRebootAction.success.title")
						, Resource.getString("ClusterRebootAction.name"));
			}
		}
		
	}

}
