/*
 * Asks the appliance to sync its feature key and reports the result, refreshing the detail frame's
 * license panel after a success. Three checks come first, and each ends with an info dialog and no
 * remote call: configuration not loaded, appliance fully managed, or a generic XTMv or FireboxV
 * serial number. A non-String reply is unpacked as a DataContainer whose ret_code and need-restart
 * values pick the message.
 */
package com.oblato.cpm_vclass.client.appliance.action;

import com.welnofen.cpm.client.appliance.Appliance;
import com.welnofen.cpm.client.common.CDialog;
import com.welnofen.cpm.client.common.CFrame;
import com.welnofen.cpm.rmi.RObject;
import com.oblato.cpm_vclass.client.appliance.VclassAppliance;
import com.oblato.cpm_vclass.client.appliance.detail.VclassApplianceDetailFrame;
import com.oblato.cpm_vclass.rmi.DAgentManagerCommand;
import com.oblato.util.ModelInfo;
import com.oblato.util.comm.cmm.DataContainer;

public class SyncFeatureKeyApplianceAction extends AbstractApplianceAction
{
	private boolean isActivate;
	/**
	 * Kept with its concrete type so that a successful sync can call refreshLicensePanel. The same
	 * object is also given to the base class as the parent frame.
	 */
	private VclassApplianceDetailFrame detailFrame;
	
	public SyncFeatureKeyApplianceAction(Appliance appl, VclassApplianceDetailFrame parent, boolean isActivate) 
	{
		// isActivate only picks the action's label; action sends the same sync command either way.
		super(isActivate ? Resource.getString("SyncFeatureKeyApplianceAction.activate.key") : 
			Resource.getString("SyncFeatureKeyApplianceAction.sync.key"), appl, parent);
		this.isActivate = isActivate;
		this.detailFrame = parent;
	}

	protected void action(Appliance appl, CFrame frame) throws Exception  
	{
		if(!((VclassAppliance)appl).isConfigLoaded()) {
			CDialog.info(frame, Resource.getString("SyncFeatureKeyApplianceAction.noConfig"),
				Resource.getString("SyncFeatureKeyApplianceAction.feature.key"));
			return;
		}
		if(((VclassAppliance)appl).isFullyManaged()) {
			CDialog.info(frame, Resource.getString("SyncFeatureKeyApplianceAction.fullyManaged"),
				Resource.getString("SyncFeatureKeyApplianceAction.feature.key"));
			return;
		}
		if(ModelInfo.isGenericXtmV(appl.rt_serialNumber)
				|| ModelInfo.isGenericFireboxV(appl.rt_serialNumber)) {
			CDialog.info(frame, Resource.getString("SyncFeatureKeyApplianceAction.genericXtmv"),
				Resource.getString("SyncFeatureKeyApplianceAction.feature.key"));
			return;
		}

		Object resp = processRwRmi(
				frame,
				appl,
				Resource.getString("SyncFeatureKeyApplianceAction.feature.key"),
				DAgentManagerCommand.getSyncLssLicenseCommand(appl.id));
		
		if(resp != null)
		{
			if(resp instanceof String)
			{
				if(((String)resp).length() != 0)
				{
					CDialog.error(frame, resp, Resource.getString("SyncFeatureKeyApplianceAction.failed.key"));
				}
			}
			else
			{
				DataContainer dc = (DataContainer)((RObject)resp).getData();
				
				// A ret_code of 1 is success and 2 shows the registration failure. Every other
				// value, for example 0 or -1, shows the DNS failure message.
				int rc = dc.getInt("ret_code");
				if(rc == 1) {
					String msg = Resource.getString("SyncFeatureKeyApplianceAction.key.synced");
					// A need-restart value above 0, such as 1, swaps in the wait-for-reboot
					// message. The license panel is refreshed in both cases.
					if(dc.getInt("need-restart") > 0) {
						msg = Resource.getString("SyncFeatureKeyApplianceAction.wait.reboot");
					}
					CDialog.info(frame, msg,
						Resource.getString("SyncFeatureKeyApplianceAction.feature.key"));
					
					this.detailFrame.refreshLicensePanel();
				}
				else if(rc == 2) {
					CDialog.error(frame, Resource.getString("SyncFeatureKeyApplianceAction.failed.register"),
						Resource.getString("SyncFeatureKeyApplianceAction.failed.key"));
				}
				else {
					CDialog.error(frame, Resource.getString("SyncFeatureKeyApplianceAction.failed.dns"),
						Resource.getString("SyncFeatureKeyApplianceAction.failed.key"));
				}
			}
		}
	}
}
