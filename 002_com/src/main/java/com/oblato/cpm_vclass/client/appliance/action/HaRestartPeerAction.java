/*
 * Sends setHaFailoverOrRestart with both flags false for the appliance, at once and with no
 * confirmation prompt, then shows the reply.
 */
package com.oblato.cpm_vclass.client.appliance.action;

import com.welnofen.cpm.client.appliance.Appliance;
import com.welnofen.cpm.client.common.CDialog;
import com.welnofen.cpm.client.common.CFrame;
import com.oblato.cpm_vclass.rmi.DAgentManagerCommand;

public class HaRestartPeerAction extends AbstractApplianceAction {
	
	public HaRestartPeerAction(Appliance appl, CFrame parent) {
		super(Resource.getString("HaRestartPeerAction.title"), appl, parent);
	}

	protected void action(Appliance appl, CFrame frame) throws Exception {
		Object resp;
		String cmd=DAgentManagerCommand.setHaFailoverOrRestart(appl.id,false,false);
		resp = processRwRmi(frame, appl,
				Resource.getString("HaRestartPeerAction.reset.msg"), cmd);
		// Same reply rule as the other actions: a non-empty String is an error, other non-null
		// objects are success, and null or an empty String shows nothing.
		if (resp!=null){
			if (resp instanceof String){
				if (((String)resp).length()!=0){
					CDialog.error(frame,resp,Resource.getString("HaRestartPeerAction.failure.msg"));
				}
			}else{
				CDialog.info(frame,Resource.getString("HaRestartPeerAction.info.msg")
					,Resource.getString("HaRestartPeerAction.reset.msg"));
			}
		}
	}
}
