/*
 * Opens the license window for an appliance, which must be a VclassAppliance because of the cast.
 * The window is given a fixed size, centred, shown and brought to the front.
 */
package com.oblato.cpm_vclass.client.appliance.action;

import java.awt.Frame;

import com.welnofen.cpm.client.appliance.Appliance;
import com.welnofen.cpm.client.common.CFrame;
import com.oblato.cpm_vclass.client.appliance.VclassAppliance;
import com.oblato.cpm_vclass.client.appliance.license.LicenseFrame;

public class ShowLicenseApplianceAction extends AbstractApplianceAction
{
	public ShowLicenseApplianceAction(Appliance appl, CFrame parent)
	{
		super(Resource.getString("ShowLicenseApplianceAction.title"), appl, parent);
	}

	protected void action(Appliance appl, CFrame pframe) throws Exception
	{
		LicenseFrame frame = LicenseFrame.createInstance((VclassAppliance)appl);
		// The size is set before snapToCenter so that centring uses the 570 by 600 size.
		frame.setSize(570, 600);
		frame.snapToCenter();
		frame.setVisible(true);
		frame.setState(Frame.NORMAL);
		frame.toFront();
	}
}
