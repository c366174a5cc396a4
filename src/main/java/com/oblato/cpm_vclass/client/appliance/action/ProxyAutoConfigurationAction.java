/*
 * Opens the proxy auto-configuration dialog after sending a login command for the appliance
 * through processRwRmi. A non-empty String response is shown as an error. Any other non-null
 * response is taken as an RObject holding an RSServer, which is handed to the dialog; the dialog
 * is then centered on the parent frame and shown.
 */
package com.oblato.cpm_vclass.client.appliance.action;

import com.welnofen.cpm.client.appliance.Appliance;
import com.welnofen.cpm.client.common.CDialog;
import com.welnofen.cpm.client.common.CFrame;
import com.welnofen.cpm.rmi.RObject;
import com.oblato.cpm_vclass.client.appliance.detail.ProxyAutoConfigurationDialog;
import com.oblato.cpm_vclass.rmi.DAgentManagerCommand;
import com.oblato.util.comm.cmm.RSServer;

public class ProxyAutoConfigurationAction extends AbstractApplianceAction
{
    public ProxyAutoConfigurationAction(Appliance appl, CFrame parent)
    {
        super(Resource.getString( "ProxyAutoConfigurationAction.title" ) + "...", appl, parent);
    }

    protected void action(Appliance appl, CFrame frame) throws Exception
    {
	      // Begin the operation.
        Object resp = processRwRmi(frame, appl, Resource.getString("ProxyAutoConfigurationAction.title"),
                                   DAgentManagerCommand.getLoginCommand(appl.id.longValue(), true));

	      if (resp != null) {
                if (resp instanceof String) {
                    if (((String) resp).length() != 0) {
                       CDialog.error(frame, resp, Resource.getString("ProxyAutoConfigurationAction.failed"));
                    }
	                
                } else {
                    // If a success response carries anything other than an RObject holding an
                    // RSServer, the cast throws ClassCastException, which propagates out of action
                    // because it declares Exception.
                    RSServer rs = (RSServer) ((RObject) resp).getData();
	                  
                    ProxyAutoConfigurationDialog d = new ProxyAutoConfigurationDialog(frame, rs);
                    d.snapToCenter(frame);
                    d.setVisible(true);
                }
	      }
    }
}
