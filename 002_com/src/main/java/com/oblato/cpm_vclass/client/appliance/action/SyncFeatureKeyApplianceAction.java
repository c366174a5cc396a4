/*
 * Checks whether an appliance can have its feature key synced and, if so, sends a license sync
 * command and reports the result in dialogs. The constructor only picks the menu label from
 * isActivate and keeps the detail frame. action() tests three conditions in order, and each one
 * that blocks the sync ends with an info dialog. Otherwise it sends the sync command through
 * processRwRmi. A non-empty String reply is shown as an error. Any other non-null reply is read as
 * a DataContainer whose ret_code picks the message, and a success also refreshes the license
 * panel.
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

public class SyncFeatureKeyApplianceAction extends AbstractApplianceAction {
	/**
	 * Chooses only which label the constructor passes up; action() never reads it, so activate and
	 * sync run the same command.
	 */
	private boolean isActivate;
	/**
	 * Kept as the concrete detail frame type so that a successful sync can call
	 * refreshLicensePanel, which the CFrame handed to action() does not offer.
	 */
	private VclassApplianceDetailFrame detailFrame;
	
	public SyncFeatureKeyApplianceAction(Appliance appl, VclassApplianceDetailFrame parent, boolean isActivate) {
		super((isActivate?Resource.getString("SyncFeatureKeyApplianceAction.activate.key"):Resource.getString("SyncFeatureKeyApplianceAction.sync.key")), appl, parent);
		this.isActivate = isActivate;
		this.detailFrame = parent;
	}

	protected void action(Appliance appl, CFrame frame) throws Exception {
		// The casts assume a VclassAppliance; any other Appliance subtype throws
		// ClassCastException before a dialog is shown.
		if (!((VclassAppliance) appl).isConfigLoaded()) {
			CDialog.info(frame, Resource.getString("SyncFeatureKeyApplianceAction.noConfig"), Resource.getString("SyncFeatureKeyApplianceAction.feature.key"));
			return;
		}
		else if (((VclassAppliance) appl).isFullyManaged()) {
			CDialog.info(frame, Resource.getString("SyncFeatureKeyApplianceAction.fullyManaged"), Resource.getString("SyncFeatureKeyApplianceAction.feature.key"));
			return;
		}
		else if (ModelInfo.isGenericXtmV(appl.rt_serialNumber)) {
			CDialog.info(frame, Resource.getString("SyncFeatureKeyApplianceAction.genericXtmv"), Resource.getString("SyncFeatureKeyApplianceAction.feature.key"));
			return;
		}
		// A null reply shows nothing, and an empty String reply is also treated as having no
		// message. Any other non-String reply is cast to RObject below.
		Object resp = processRwRmi(frame, appl, Resource.getString("SyncFeatureKeyApplianceAction.feature.key"), DAgentManagerCommand.getSyncLssLicenseCommand(appl.id));
		if (resp != null)
			if (resp instanceof String) {
				if (((String) resp).length() != 0) {
					CDialog.error(frame, resp, Resource.getString("SyncFeatureKeyApplianceAction.failed.key"));
				}
			} 
			else {
				DataContainer dc = (DataContainer) ((RObject) resp).getData();
				int rc = dc.getInt("ret_code");
				// A ret_code of 1 means success. For example, ret_code 1 with need-restart 2 shows
				// the wait.reboot text instead of key.synced.
				if (rc == 1) {
					String msg = Resource.getString("SyncFeatureKeyApplianceAction.key.synced");
					if (dc.getInt("need-restart") > 0) {
						msg = Resource.getString("SyncFeatureKeyApplianceAction.wait.reboot");
					}
					CDialog.info(frame, msg, Resource.getString("SyncFeatureKeyApplianceAction.feature.key"));
					detailFrame.refreshLicensePanel();
				}
				else if (rc == 2) {
					CDialog.error(frame, Resource.getString("SyncFeatureKeyApplianceAction.failed.register"), Resource.getString("SyncFeatureKeyApplianceAction.failed.key"));
				}
				else {
					// Every ret_code other than 1 or 2, including 0 and negative values, falls
					// through to the dns failure message.
					CDialog.error(frame, Resource.getString("SyncFeatureKeyApplianceAction.failed.dns"), Resource.getString("SyncFeatureKeyApplianceAction.failed.key"));
				}
			}
	}
}
