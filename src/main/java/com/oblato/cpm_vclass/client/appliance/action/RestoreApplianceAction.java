/*
 * Asks the user to confirm, then sends a restore-defaults command for the appliance through the
 * plugin manager under the current console session id. It does not go through processRwRmi, so no
 * result dialog follows.
 */
package com.oblato.cpm_vclass.client.appliance.action;

import com.welnofen.cpm.client.ManagerCenter;
import com.welnofen.cpm.client.appliance.Appliance;
import com.welnofen.cpm.client.common.CFrame;
import com.welnofen.cpm.client.console.Top;
import com.oblato.cpm_vclass.rmi.DAgentManagerCommand;

import javax.swing.JOptionPane;

public class RestoreApplianceAction extends AbstractApplianceAction {
  public RestoreApplianceAction( Appliance appl, CFrame parent ) {
    super( Resource.getString( "RestoreApplianceAction.title" ), appl, parent );
  }

  protected void action( final Appliance appl, final CFrame frame ) throws Exception {
    int ret = JOptionPane.showConfirmDialog( frame, Resource
            .getString( "RestoreApplianceAction.confirm.msg" ),
            Resource.getString( "RestoreApplianceAction.default.msg" ), JOptionPane.YES_NO_OPTION );

    // 0 is JOptionPane.YES_OPTION; choosing No or closing the dialog sends nothing.
    if ( ret == 0 ) {
      ManagerCenter.getPluginManager().sendPluginCommand( Top.getSid(),
              DAgentManagerCommand.getRestoreDefaultsCommand( appl.id ) );
    }
  }

}
