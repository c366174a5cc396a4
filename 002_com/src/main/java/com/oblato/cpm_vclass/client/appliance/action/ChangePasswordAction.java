/*
 * Either changes the appliance's status and admin passwords or opens the admin user manager,
 * chosen on each run by supportsRealIdAdmins. Both paths send their command through processRwRmi
 * and read the result the same way. A null result ends quietly, a non-empty String is shown as an
 * error, and any other reply counts as success.
 */
package com.oblato.cpm_vclass.client.appliance.action;

import com.welnofen.cpm.client.ManagerCenter;
import com.welnofen.cpm.client.appliance.Appliance;
import com.welnofen.cpm.client.common.CDialog;
import com.welnofen.cpm.client.common.CFrame;
import com.welnofen.cpm.rmi.IWsmServerManager;
import com.welnofen.cpm.rmi.RObject;
import com.welnofen.cpm.util.EZLogger;
import com.oblato.cpm_vclass.client.appliance.ChangePasswordsDialog;
import com.oblato.cpm_vclass.client.appliance.VclassAppliance;
import com.oblato.cpm_vclass.rmi.DAgentManagerCommand;
import com.oblato.uiutil.ManageAdminUsersDialog;
import com.oblato.util.comm.cmm.RSServer;

import java.util.ArrayList;

import javax.swing.Action;

public class ChangePasswordAction extends AbstractApplianceAction {
	public ChangePasswordAction(Appliance appl, CFrame parent) {
		super(Resource.getString("ChangePasswordAction.name") + "...", appl, parent);
	}
	
	/**
	 * Relabels the menu entry only. Which path action takes is decided again from the appliance on
	 * each run.
	 */
	public void toggleManageAdmins(boolean supportManageAdmins) {
		String titleStr;
		
		if(supportManageAdmins)
			titleStr = Resource.getString("ManageAdmins.name");
		else
			titleStr = Resource.getString("ChangePasswordAction.name");
		
		putValue(Action.NAME, titleStr + "...");
	}
	
	protected void action(Appliance appl, CFrame frame) throws Exception {
		if(((VclassAppliance) appl).supportsRealIdAdmins())
			actionManageAdmins(appl, frame);
		else
			actionChangePassword(appl, frame);
	}
	
	private void actionChangePassword(Appliance appl, CFrame frame) throws Exception {
		ChangePasswordsDialog d = new ChangePasswordsDialog(frame);
		
		d.setVisible(true);
		// A return code other than 0 means the dialog was not accepted, so nothing is sent.
		if(d.getReturnCode() != 0) return;
		
		String statusPasswd = d.getStatusPasswd();
		String adminPasswd = d.getAdminPasswd();
		
		Object resp = processRwRmi(frame, appl,
				Resource.getString("ChangePasswordAction.name"),
				DAgentManagerCommand.getChangeAccountPassword(appl.id, statusPasswd, adminPasswd));
		
		if(resp != null) {
			if(resp instanceof String) {
				if(((String) resp).length() != 0) {
					CDialog.error(frame, resp,
							Resource.getString("ChangePasswordAction.failed.title"));
				}
			}
			else {
				// After the appliance accepts the new passwords, the management server's copy is
				// updated too. A failure there is only logged, and the success message still
				// shows.
				IWsmServerManager wsmServerManager = ManagerCenter.getWsmServerManager();
				
				if(wsmServerManager != null) {
					if(!wsmServerManager.setNewPasswords(statusPasswd, adminPasswd)) {
						EZLogger.println("Error updating passwords at management server: "
								+ wsmServerManager.getLastError());
					}
				}
				
				CDialog.info(frame,
						Resource.getString("ChangePasswordAction.success.title"),
						Resource.getString("ChangePasswordAction.name"));
			}
		}
	}
	
	private void actionManageAdmins(Appliance appl, CFrame frame) throws Exception {
		// A successful reply is an RObject whose data is the RSServer handed to the admin dialog.
		Object resp = processRwRmi(frame, appl,
				Resource.getString("ManageAdmins.name"),
				DAgentManagerCommand.getLoginCommand(appl.id, true));
		
		if(resp != null) {
			if(resp instanceof String) {
				if(((String) resp).length() != 0) {
					CDialog.error(frame, resp,
							Resource.getString("ManageAdmins.failed.title"));
				}
			}
			else {
				boolean isSupportGuestAdmin = ((VclassAppliance) appl).supportsGuestAdmin();
				ArrayList<String> roles = new ArrayList<String>();
				
				// Keeps every role from ALL_ROLES in order, dropping only the guest admin role
				// when the appliance does not support it.
				for(String role : ManageAdminUsersDialog.AdminUserObj.ALL_ROLES) {
					if(isSupportGuestAdmin
							|| !ManageAdminUsersDialog.ROLE_GUEST_ADMIN.equals(role)) {
						roles.add(role);
					}
				}
				
				ManageAdminUsersDialog d = new ManageAdminUsersDialog(frame,
						(RSServer) ((RObject) resp).getData(), true, roles);
				
				// The dialog gets the management server only when a server manager exists.
				if(ManagerCenter.getWsmServerManager() != null)
					d.setWSMServer(ManagerCenter.getWsmServerManager().getWsmServer());
				
				d.snapToCenter(frame);
				d.setVisible(true);
			}
		}
	}
}
