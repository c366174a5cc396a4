/*
 * Sends setHaFailoverOrRestart with the flags true and false, without asking for confirmation. A
 * non-empty String response is shown as a failure and any other non-null object as info, while
 * null or an empty String stays silent.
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
		Object resp = processRwRmi(frame, appl, Resource.getString("HaRestartLocalAction.HaRestartLocalAction.reset.msg"), 
			DAgentManagerCommand.setHaFailoverOrRestart(appl.id.longValue(), true, false));
		
		if(resp != null) { //show errors if any
			if(resp instanceof String) {
				if(((String)resp).length() != 0)
					CDialog.error(frame, resp, Resource.getString("HaRestartLocalAction.failure.msg"));
			} else
				CDialog.info(frame, Resource.getString("HaRestartLocalAction.info.msg"), 
					Resource.getString("HaRestartLocalAction.reset.msg"));
		} //end if
	} //end action
} //end HaRestartLocalAction
