/*
 * Opens the certificate window for an appliance, which must be a VclassAppliance because the
 * action casts it. The window is then centred, shown, restored from the minimised state and
 * raised.
 */
package com.oblato.cpm_vclass.client.appliance.action;

import java.awt.Frame;

import com.welnofen.cpm.client.appliance.Appliance;
import com.welnofen.cpm.client.common.CFrame;
import com.oblato.cpm_vclass.client.appliance.VclassAppliance;
import com.oblato.cpm_vclass.client.appliance.certs.DialogCerts;

public class ShowCertificateApplianceAction extends AbstractApplianceAction
{
	public ShowCertificateApplianceAction(Appliance appl, CFrame parent)
	{
		super(Resource.getString("ShowCertificateApplianceAction.title"), appl, parent);
	}
	
	protected void action(Appliance appl, CFrame frame)throws Exception
	{
		DialogCerts dialogCerts = DialogCerts.createInstance((VclassAppliance)appl);
		dialogCerts.snapToCenter();
		dialogCerts.setVisible(true);
		// setState(Frame.NORMAL) restores the window if it was iconified, and toFront then raises
		// it above other windows.
		dialogCerts.setState(Frame.NORMAL);
		dialogCerts.toFront();
	}
}
