/*
 * Sends getHotSyncAACommand with its flag true through processRwRmi under the HA progress message,
 * without confirmation. A non-empty String response is shown as a failure and any other non-null
 * object as info, while null or an empty String shows nothing.
 */
package com.oblato.cpm_vclass.client.appliance.action;

import com.welnofen.cpm.client.appliance.Appliance;
import com.welnofen.cpm.client.common.CDialog;
import com.welnofen.cpm.client.common.CFrame;
import com.oblato.cpm_vclass.rmi.DAgentManagerCommand;

public class HotSyncHaAction extends AbstractApplianceAction {
	public HotSyncHaAction(Appliance appl, CFrame parent) {
		super(Resource.getString("HotSyncHaAction.title"), appl, parent);
	}

	protected void action(Appliance appl, CFrame frame) throws Exception {
		Object resp = processRwRmi(frame, appl, Resource.getString("HotSyncHaAction.ha.msg"), 
			DAgentManagerCommand.getHotSyncAACommand(appl.id.intValue(), true));
		
		if(resp != null) { //show errors if any
			if(resp instanceof String) {
				if(((String)resp).length() != 0)
					CDialog.error(frame, resp, Resource.getString("HotSyncHaAction.failed.msg"));
			} else
				CDialog.info(frame, Resource.getString("HotSyncHaAction.info.msg"),
					Resource.getString("HotSyncHaAction.ha.msg"));
		} //end if
	} //end action
} //end HotSyncHaAction
