/*
 * Flushes the ARP cache on an appliance. XML-RPC appliances get an RMI command; others get the CLI
 * text "arp flush". The response is handled the same on both paths: null or an empty String is
 * silent, a non-empty String opens an error dialog, and any other object opens the success dialog.
 */
package com.oblato.cpm_vclass.client.appliance.action;

import com.welnofen.cpm.client.appliance.Appliance;
import com.welnofen.cpm.client.common.CDialog;
import com.welnofen.cpm.client.common.CFrame;
import com.oblato.cpm_vclass.client.appliance.VclassAppliance;
import com.oblato.cpm_vclass.rmi.DAgentManagerCommand;

public class ClearArpAction extends AbstractApplianceAction
{
  public ClearArpAction(Appliance appl, CFrame parent)
  {
    super(Resource.getString("ClearArpAction.title"), appl, parent);
  }

  @Override
  protected void action(Appliance appl, CFrame frame)
    throws Exception
  {
    Object resp = null;
    // The cast assumes the appliance is a VclassAppliance.
    if (((VclassAppliance)appl).usesXmlRpc()) {
      resp = processRwRmi(frame, appl, Resource.getString("ClearArpAction.arp.msg"), DAgentManagerCommand.getClearArpCacheCommand(appl.id.longValue()));
    }
    else
    {
      resp = processRwCli(frame, appl, Resource.getString("ClearArpAction.arp.msg"), "arp flush");
    }

    if (resp != null)
      if ((resp instanceof String)) {
        if (((String)resp).length() != 0)
          CDialog.error(frame, resp, Resource.getString("ClearArpAction.failed.arp"));
      }
      else
        CDialog.info(frame, Resource.getString("ClearArpAction.cleared.arp"), Resource.getString("ClearArpAction.arp.msg"));
  }
}
