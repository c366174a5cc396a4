/*
 * Confirms with the user, then sends a restart-appliance command for appl.id and reports the
 * reply; the resource keys name this a forced failover.
 */
package com.oblato.cpm_vclass.client.appliance.action;

import com.welnofen.cpm.client.appliance.Appliance;
import com.welnofen.cpm.client.common.CDialog;
import com.welnofen.cpm.client.common.CFrame;
import com.oblato.cpm_vclass.rmi.DAgentManagerCommand;

import javax.swing.JOptionPane;

public class HaForceFailoverAction extends AbstractApplianceAction {
	public HaForceFailoverAction(Appliance appl, CFrame parent) {
		super(Resource.getString("HaForceFailoverAction.title"), appl, parent);
	}

	protected void action(Appliance appl, CFrame frame) throws Exception {
		int ret=JOptionPane.showConfirmDialog(frame,Resource.getString("HaForceFailoverAction.dialog.msg")
				,Resource.getString("HaForceFailoverAction.confirm.msg"),JOptionPane.OK_CANCEL_OPTION);
		// Cancel or closing the prompt returns a value other than OK_OPTION, so nothing is sent.
		if (ret!=JOptionPane.OK_OPTION) return;

		Object resp;
		String cmd=DAgentManagerCommand.getRestartApplianceCommand(appl.id);
		resp = processRwRmi(frame, appl, 
			Resource.getString("HaForceFailoverAction.failover.msg"), cmd);
		// Non-empty String replies are errors and other non-null replies are success; null and
		// empty String show nothing.
		if (resp!=null){
			if (resp instanceof String){
				if (((String)resp).length()!=0){
					CDialog.error(frame,resp,Resource.getString("HaForceFailoverAction.error.msg"));
				}
			}else{
				CDialog.info(frame,Resource.getString("HaForceFailoverAction.info.msg")
					,Resource.getString("HaForceFailoverAction.failover.msg"));
			}
		}
	}
}
