/*
 * Sends a reboot command for the appliance's id through processRwRmi and reports the outcome. A
 * non-empty String response appears in an error dialog and any other non-null response in an info
 * dialog, while null or an empty String shows nothing.
 */
package com.oblato.cpm_vclass.client.appliance.action;

import com.welnofen.cpm.client.appliance.Appliance;
import com.welnofen.cpm.client.common.CDialog;
import com.welnofen.cpm.client.common.CFrame;
import com.oblato.cpm_vclass.rmi.DAgentManagerCommand;

/**
 * Action to reboot an appliance.
 */
public class RebootApplianceAction extends AbstractApplianceAction {
  public RebootApplianceAction(Appliance appl, CFrame parent) {
    super(Resource.getString("RebootApplianceAction.title"), appl, parent);
  }

  protected void action(Appliance appl, CFrame frame) throws Exception {
    Object resp = processRwRmi(frame, appl, Resource.getString("RebootApplianceAction.app.info"),
      DAgentManagerCommand.getRebootApplianceCommand(appl.id.longValue()));

    if (resp != null) {
      if (resp instanceof String) {
        // Error occurred.
        if (((String) resp).length() != 0)
          CDialog.error(frame, resp, Resource.getString("RebootApplianceAction.failure.msg"));
      } else
        CDialog.info(frame, Resource.getString("RebootApplianceAction.app.msg"),
          Resource.getString("RebootApplianceAction.app.info"));
    }
  }
}
