/*
 * Sends a restart command for the appliance through processRwRmi, using the HaRestartLocalAction
 * resource keys for its title and messages. A non-empty String response is shown as an error and
 * any other non-null response as an info message, while null or an empty String shows nothing.
 */
package com.oblato.cpm_vclass.client.appliance.action;

import com.welnofen.cpm.client.appliance.Appliance;
import com.welnofen.cpm.client.common.CDialog;
import com.welnofen.cpm.client.common.CFrame;
import com.oblato.cpm_vclass.rmi.DAgentManagerCommand;

public class RestartAction extends AbstractApplianceAction {
  public RestartAction( Appliance appl, CFrame parent ) {
    super(Resource.getString("HaRestartLocalAction.title"), appl, parent);
  }

  protected void action( Appliance appl, CFrame frame ) throws Exception {
    Object resp = processRwRmi( frame, appl, Resource.getString("HaRestartLocalAction.reset.msg"), DAgentManagerCommand
            .getRestartApplianceCommand( appl.id.longValue() ) );

    if ( resp != null ) {
      if ( resp instanceof String ) {
        // Error occurred.
        if ( ((String)resp).length() != 0 )
          CDialog.error( frame, resp, Resource.getString("HaRestartLocalAction.failure.msg") );
      } else
        CDialog.info( frame, Resource.getString("HaRestartLocalAction.info.msg"),
                Resource.getString("HaRestartLocalAction.reset.msg") );
    }
  }
}
