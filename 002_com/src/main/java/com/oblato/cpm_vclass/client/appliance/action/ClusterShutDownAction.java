/*
 * Shuts down the listed cluster members: the appliance id, memberList and the runtime serial
 * number go into one shutdown command sent through processRwRmi.
 */
package com.oblato.cpm_vclass.client.appliance.action;

import com.welnofen.cpm.client.appliance.Appliance;
import com.welnofen.cpm.client.common.CDialog;
import com.welnofen.cpm.client.common.CFrame;
import com.oblato.cpm_vclass.rmi.DAgentManagerCommand;

import java.util.ArrayList;

public class ClusterShutDownAction extends AbstractApplianceAction {

	/**
	 * Package-private and not changed after construction; it holds the caller's list reference,
	 * not a copy.
	 */
	ArrayList memberList;
	public ClusterShutDownAction(Appliance appl,CFrame parent, ArrayList memberList){
		super(Resource.getString("ClusterShutDownAction.name")+"...",appl,parent);
		this.memberList=memberList;
	}

	@Override
	protected void action(Appliance appl, CFrame frame) throws Exception {		Object resp=null;
	resp=processRwRmi(frame, appl, Resource.getString("ClusterShutDownAction.name")
			,DAgentManagerCommand.getClusterShutDownCommand(appl.id,memberList,appl.rt_serialNumber));
	// Only a non-null reply that is not a String is reported as success; an empty String is
	// treated as having no message.
	if (resp!=null){
		if (resp instanceof String){
			if (((String)resp).length()!=0){
				CDialog.error(frame, resp
						, Resource.getString("ClusterShutDownAction.failed.title"));
			}
		}else{
			CDialog.info(frame, Resource.getString("ClusterShutDownAction.success.title")
					, Resource.getString("ClusterShutDownAction.name"));
		}
	}
		
	}
	
}
