/*
 * Asks for confirmation, then sends the restore-defaults command for the appliance and shows the
 * reply in an error or an information dialog.
 */
package com.oblato.cpm_vclass.client.appliance.action;

import com.welnofen.cpm.client.appliance.Appliance;
import com.welnofen.cpm.client.common.CDialog;
import com.welnofen.cpm.client.common.CFrame;
import com.oblato.cpm_vclass.rmi.DAgentManagerCommand;

import javax.swing.JOptionPane;

public class EnableSecondaryAction extends AbstractApplianceAction {
    
    public EnableSecondaryAction(Appliance appl, CFrame parent) {
        super(Resource.getString("EnableSecondaryAction.title"), appl, parent);
    }
    
    protected void action(Appliance appl, CFrame frame) throws Exception {
        // The prompt offers Yes and No; choosing No or closing the prompt returns without
        // contacting the appliance.
        int ret = JOptionPane.showConfirmDialog(frame,
                    Resource.getString("EnableSecondaryAction.dialog.msg"),
                    Resource.getString("EnableSecondaryAction.confirm.msg"),
                    JOptionPane.YES_NO_OPTION);
        // Comparing with OK_OPTION works for the Yes button because Swing gives YES_OPTION and
        // OK_OPTION the same value, 0.
        if (ret != JOptionPane.OK_OPTION) {
            return;
        }
        
        Object resp;
        String cmd = DAgentManagerCommand.getRestoreDefaultsCommand(appl.id);
        resp = processRwRmi(frame, appl,
				Resource.getString("EnableSecondaryAction.enable.msg"), cmd);
        // A null or empty String reply shows nothing, a non-empty String is the error text, and
        // any other object means success.
        if (resp != null) {
            if (resp instanceof String) {
                if (((String)resp).length() != 0) {
					CDialog.error(frame, resp, Resource.getString("EnableSecondaryAction.failed.enable"));
                }
            } else {
				CDialog.info(frame,
					Resource.getString("EnableSecondaryAction.dialog.info"),
					Resource.getString("EnableSecondaryAction.enable.msg"));
            }
        }
        
    }

}
