/*
 * Sends setHaFailoverOrRestart with flags true and false for the appliance without asking for
 * confirmation, and reports the reply in an error or information dialog.
 */
package com.oblato.cpm_vclass.client.appliance.action;

import com.welnofen.cpm.client.appliance.Appliance;
import com.welnofen.cpm.client.common.CDialog;
import com.welnofen.cpm.client.common.CFrame;
import com.oblato.cpm_vclass.rmi.DAgentManagerCommand;

public class HaRestartLocalAction extends AbstractApplianceAction {
	public HaRestartLocalAction(Appliance appl, CFrame parent) {
		super(Resource.getString("HaRestartLocalAction.title"), appl, parent);
	}

	protected void action(Appliance appl, CFrame frame) throws Exception {
		Object resp;
		String cmd=DAgentManagerCommand.setHaFailoverOrRestart(appl.id,true,false);
		resp = processRwRmi(frame, appl,
				Resource.getString("HaRestartLocalAction.HaRestartLocalAction.reset.msg"), cmd);
		// Null and empty String replies end silently, a non-empty String is the failure text, and
		// any other object means success.
		if (resp!=null){
			if (resp instanceof String){
				if (((String)resp).length()!=0){
					CDialog.error(frame,resp,Resource.getString("HaRestartLocalAction.failure.msg"));
				}
			}else{
				CDialog.info(frame,Resource.getString("HaRestartLocalAction.info.msg")
					,Resource.getString("HaRestartLocalAction.reset.msg"));
			}
		}
	}
}
