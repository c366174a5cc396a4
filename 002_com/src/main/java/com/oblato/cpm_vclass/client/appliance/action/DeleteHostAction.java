/*
 * Deletes the given hosts from the appliance by sending a delete-host command, reports only
 * failures, and then asks the active hosts dialog to reload its list.
 */
package com.oblato.cpm_vclass.client.appliance.action;

import com.welnofen.cpm.client.appliance.Appliance;
import com.welnofen.cpm.client.common.CDialog;
import com.welnofen.cpm.client.common.CFrame;
import com.oblato.cpm_vclass.client.appliance.detail.ActiveHostsDialog;
import com.oblato.cpm_vclass.rmi.DAgentManagerCommand;

import java.util.Vector;

public class DeleteHostAction extends AbstractApplianceAction {
    private Vector                hosts;
    private ActiveHostsDialog     ahDialog;
    public DeleteHostAction(Appliance appl, CFrame parent, ActiveHostsDialog ahDialog, Vector hosts) {
        super(Resource.getString("DeleteHostAction.title"), appl, parent);
        this.ahDialog = ahDialog;
        this.hosts    = hosts;
    }
    
    protected void action(Appliance appl, CFrame frame) throws Exception {
            Object resp;
            String cmd = DAgentManagerCommand.getDeleteHostCommand(appl.id, hosts);
            resp = processRwRmi(
            frame, appl, Resource.getString("DeleteHostAction.title"), cmd);
            // No success dialog is shown; only a non-empty String reply produces an error.
            if (resp != null) {
            if (resp instanceof String) {
                    if (((String) resp).length() != 0) {
                    CDialog.error(frame, resp,
                    Resource.getString("DeleteHostAction.title"));
                }
            }
        }
        // The refresh runs after both success and error replies, so the dialog re-reads its list
        // whatever the outcome. It is skipped when no dialog was supplied, or when the command
        // builder or processRwRmi throws.
        if (ahDialog != null) {
                ahDialog.doRefresh();
        }
    }
}
