/*
 * Opens a DebugLogDialog for the appliance, centred on the parent frame; the appliance must be a
 * VclassAppliance or the cast throws ClassCastException.
 */
package com.oblato.cpm_vclass.client.appliance.action;

import com.welnofen.cpm.client.appliance.Appliance;
import com.welnofen.cpm.client.common.CFrame;
import com.oblato.cpm_vclass.client.appliance.DebugLogDialog;
import com.oblato.cpm_vclass.client.appliance.VclassAppliance;

public class DebugLogApplianceAction extends AbstractApplianceAction {

    public DebugLogApplianceAction(Appliance appl, CFrame parent) {
	super(Resource.getString("DebugLogApplianceActionDebug.title"), appl, parent);
    }

    protected void action(Appliance appl, CFrame frame) throws Exception {
		DebugLogDialog dlgDebugLog = new DebugLogDialog((VclassAppliance)appl, frame, Resource.getString("DebugLogApplianceActionDebug.msg"), true);
		// Centring comes before setVisible so the dialog first appears already in place.
		dlgDebugLog.snapToCenter(frame);
		dlgDebugLog.setVisible(true);


    }
}
