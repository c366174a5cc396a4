/*
 * Asks an appliance to fail back its multi-WAN connection, but only when supportsSdWanFailover
 * returns false; otherwise action does nothing. The command goes through processRwRmi, and its
 * response is shown in an error dialog for a non-empty String or in an info dialog for any other
 * non-null object.
 */
package com.oblato.cpm_vclass.client.appliance.action;

import com.welnofen.cpm.client.appliance.Appliance;
import com.welnofen.cpm.client.common.CDialog;
import com.welnofen.cpm.client.common.CFrame;
import com.oblato.cpm_vclass.client.appliance.VclassAppliance;
import com.oblato.cpm_vclass.rmi.DAgentManagerCommand;

public class MultiwanFailbackAction extends AbstractApplianceAction {
  public MultiwanFailbackAction(Appliance appl,CFrame parent) {
    super(Resource.getString("MultiwanFailbackAction.title"),appl,parent);
  }

  protected void action(Appliance appl,CFrame frame) throws Exception {
    if (!((VclassAppliance) appl).supportsSdWanFailover()) {

      Object resp = processRwRmi(frame,appl,Resource.getString("MultiwanFailbackAction.wan.msg"),
          DAgentManagerCommand.getMultiwanFailbackCommand(appl.id.longValue()));
      // A null response or an empty String shows no dialog.
      if (resp != null) {
        if (resp instanceof String) {
          // Error occurred.
          if (((String)resp).length() != 0)
            CDialog.error(frame,resp,
                Resource.getString("MultiwanFailbackAction.failure.msg"));
        } else
          CDialog.info(frame,Resource.getString("MultiwanFailbackAction.info.msg"),
              Resource.getString("MultiwanFailbackAction.wan.msg"));
      }
    }
  }
}
