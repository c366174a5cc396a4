/*
 * Asks an appliance to run cluster discovery through one RMI command built from its id. Null or an
 * empty String shows nothing, a non-empty String is shown as an error under the failure title, and
 * any other response shows the success message.
 */
package com.oblato.cpm_vclass.client.appliance.action;

import com.welnofen.cpm.client.appliance.Appliance;
import com.welnofen.cpm.client.common.CDialog;
import com.welnofen.cpm.client.common.CFrame;
import com.oblato.cpm_vclass.rmi.DAgentManagerCommand;

public class ClusterDiscoverAction extends AbstractApplianceAction
{
  public ClusterDiscoverAction(Appliance appl, CFrame parent)
  {
    super(Resource.getString("ClusterDiscoverAction.name") + "...", appl, parent);
  }

  @Override
  protected void action(Appliance appl, CFrame frame) throws Exception {
    Object resp = processRwRmi(frame, appl, Resource.getString("ClusterDiscoverAction.name"), DAgentManagerCommand.getClusterDisoverCommand(appl.id.longValue()));

    if (resp != null) {
      if ((resp instanceof String)) {
        if (((String)resp).length() != 0)
          CDialog.error(frame, resp, Resource.getString("ClusterDiscoverAction.failed.title"));
      }
      else {
        CDialog.info(frame, Resource.getString("ClusterDiscoverAction.success.title"), Resource.getString("ClusterDiscoverAction.name"));
      }
    }
  }
}
