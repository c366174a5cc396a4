/*
 * Clears the appliance's user alarm log and reports the result in a dialog. It sends an agent
 * command when the appliance uses XML-RPC and a CLI line otherwise.
 */
package com.oblato.cpm_vclass.client.appliance.action;

import com.welnofen.cpm.client.appliance.Appliance;
import com.welnofen.cpm.client.common.CDialog;
import com.welnofen.cpm.client.common.CFrame;
import com.oblato.cpm_vclass.client.appliance.VclassAppliance;
import com.oblato.cpm_vclass.rmi.DAgentManagerCommand;

public class ClearAlarmAction extends AbstractApplianceAction {
	public ClearAlarmAction(Appliance appl, CFrame parent) {
		super(Resource.getString("ClearAlarmAction.title"), appl, parent);
	}
	
	protected void action(Appliance appl, CFrame frame) throws Exception {
		Object resp = null;
		
		// The transport is chosen on each run from the appliance, which must be a VclassAppliance.
		if(((VclassAppliance) appl).usesXmlRpc()) {
			resp = processRwRmi(frame, appl,
					Resource.getString("ClearAlarmAction.alarm.msg"),
					DAgentManagerCommand.getClearAlarmCommand(appl.id));
		}
		else {
			resp = processRwCli(frame, appl,
					Resource.getString("ClearAlarmAction.alarm.msg"),
					"clear log-content user alarm");
		}
		
		// A null result ends quietly, a non-empty String is shown as an error, an empty String
		// shows nothing, and any other reply shows the cleared message.
		if(resp != null) {
			if(resp instanceof String) {
				if(((String) resp).length() != 0) {
					CDialog.error(frame, resp,
							Resource.getString("ClearAlarmAction.failed.alarm"));
				}
			}
			else {
				CDialog.info(frame,
						Resource.getString("ClearAlarmAction.cleared.alarm"),
						Resource.getString("ClearAlarmAction.alarm.msg"));
			}
		}
	}
}
