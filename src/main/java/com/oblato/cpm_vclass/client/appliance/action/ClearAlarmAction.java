/*
 * Clears the user alarm on an appliance. An RMI command is sent when the appliance uses XML-RPC;
 * otherwise the CLI text shown below is sent. Both paths handle the response the same way: null or
 * an empty String shows nothing, a non-empty String opens an error dialog, and any other object
 * opens the cleared message.
 */
package com.oblato.cpm_vclass.client.appliance.action;

import com.welnofen.cpm.client.appliance.Appliance;
import com.welnofen.cpm.client.common.CDialog;
import com.welnofen.cpm.client.common.CFrame;
import com.oblato.cpm_vclass.client.appliance.VclassAppliance;
import com.oblato.cpm_vclass.rmi.DAgentManagerCommand;

public class ClearAlarmAction extends AbstractApplianceAction
{
  public ClearAlarmAction(Appliance appl, CFrame parent)
  {
    super(Resource.getString("ClearAlarmAction.title"), appl, parent);
  }

  @Override
  protected void action(Appliance appl, CFrame frame)
    throws Exception
  {
    Object resp = null;
    // The cast assumes the appliance is a VclassAppliance.
    if (((VclassAppliance)appl).usesXmlRpc()) {
      resp = processRwRmi(frame, appl, Resource.getString("ClearAlarmAction.alarm.msg"), DAgentManagerCommand.getClearAlarmCommand(appl.id.longValue()));
    }
    else {
      resp = processRwCli(frame, appl, Resource.getString("ClearAlarmAction.alarm.msg"), "clear log-content user alarm");
    }

    if (resp != null)
      if ((resp instanceof String)) {
        if (((String)resp).length() != 0)
          CDialog.error(frame, resp, Resource.getString("ClearAlarmAction.failed.alarm"));
      }
      else
        CDialog.info(frame, Resource.getString("ClearAlarmAction.cleared.alarm"), Resource.getString("ClearAlarmAction.alarm.msg"));
  }
}
