/*
 * Confirms with the user, then sends setHaFailoverOrRestart with both flags true and reports the
 * reply using the HaForceFailoverAction message keys. The restart-local and restart-peer actions
 * call the same builder with (true,false) and (false,false).
 */
package com.oblato.cpm_vclass.client.appliance.action;

import com.welnofen.cpm.client.appliance.Appliance;
import com.welnofen.cpm.client.common.CDialog;
import com.welnofen.cpm.client.common.CFrame;
import com.oblato.cpm_vclass.rmi.DAgentManagerCommand;

import javax.swing.JOptionPane;

public class HaForceFailoverAdminAction extends AbstractApplianceAction {
	public HaForceFailoverAdminAction(Appliance appl, CFrame parent) {
		super(Resource.getString("HaForceFailoverAdminAction.title"), appl, parent);
	}

	protected void action(Appliance appl, CFrame frame) throws Exception {
		int ret=JOptionPane.showConfirmDialog(frame,Resource.getString("HaForceFailoverAdminAction.dialog.msg")
				,Resource.getString("HaForceFailoverAdminAction.confirm.msg"),JOptionPane.OK_CANCEL_OPTION);
		// Only OK goes on; Cancel or closing the prompt sends nothing.
		if (ret!=JOptionPane.OK_OPTION) return;

		Object resp;
		String cmd=DAgentManagerCommand.setHaFailoverOrRestart(appl.id,true,true);
		resp = processRwRmi(frame, appl, 
			Resource.getString("HaForceFailoverAction.failover.msg"), cmd);
		// An empty String reply brings up no dialog at all.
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
