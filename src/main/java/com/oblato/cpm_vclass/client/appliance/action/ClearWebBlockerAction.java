/*
 * Clears the WebBlocker cache on an appliance through an RMI command. The command is sent only for
 * appliances that use XML-RPC; for any other appliance resp stays null and no dialog appears. A
 * non-empty String response is shown as an error, an empty String is silent, and any other object
 * shows the cleared message.
 */
package com.oblato.cpm_vclass.client.appliance.action;

import com.welnofen.cpm.client.appliance.Appliance;
import com.welnofen.cpm.client.common.CDialog;
import com.welnofen.cpm.client.common.CFrame;
import com.oblato.cpm_vclass.client.appliance.VclassAppliance;
import com.oblato.cpm_vclass.rmi.DAgentManagerCommand;

public class ClearWebBlockerAction extends AbstractApplianceAction
{
  public ClearWebBlockerAction(Appliance appl, CFrame parent)
  {
    super(Resource.getString("ClearWebBlockerAction.title"), appl, parent);
  }

  @Override
  protected void action(Appliance appl, CFrame frame)
    throws Exception
  {
    Object resp = null;
    // The cast assumes the appliance is a VclassAppliance.
    if (((VclassAppliance)appl).usesXmlRpc()) {
      resp = processRwRmi(frame, appl, Resource.getString("ClearWebBlockerAction.webblocker.msg"), DAgentManagerCommand.getClearWebBlockerCacheCommand(appl.id.longValue()));
    }

    if (resp != null)
      if ((resp instanceof String)) {
        if (((String)resp).length() != 0)
          CDialog.error(frame, resp, Resource.getString("ClearWebBlockerAction.failed.webblocker"));
      }
      else
        CDialog.info(frame, Resource.getString("ClearWebBlockerAction.cleared.webblocker"), Resource.getString("ClearWebBlockerAction.webblocker.msg"));
  }
}
