/*
 * Offers either a password change or an administrator-account manager for an appliance, chosen
 * when the action runs by whether the appliance supports real-ID admins. The password path
 * collects new status and admin passwords, sends them to the appliance and, on success, also
 * pushes them to the management server when one exists. The admin path logs in and opens an
 * admin-user dialog over the returned server data, with roles filtered by guest-admin support.
 * toggleManageAdmins only relabels the action and does not change which path runs.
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

public class ChangePasswordAction extends AbstractApplianceAction
{
  public ChangePasswordAction(Appliance appl, CFrame parent)
  {
    super(Resource.getString("ChangePasswordAction.name") + "...", appl, parent);
  }

  /**
   * Changes only the label; true gives the manage-admins text followed by "...", false the
   * change-password text followed by "...".
   */
  public void toggleManageAdmins(boolean supportManageAdmins)
  {
    String titleStr;
    if (supportManageAdmins)
      titleStr = Resource.getString("ManageAdmins.name");
    else {
      titleStr = Resource.getString("ChangePasswordAction.name");
    }
    putValue("Name", titleStr + "...");
  }

  @Override
  protected void action(Appliance appl, CFrame frame) throws Exception {
    if (((VclassAppliance)appl).supportsRealIdAdmins())
      actionManageAdmins(appl, frame);
    else
      actionChangePassword(appl, frame);
  }

  private void actionChangePassword(Appliance appl, CFrame frame)
    throws Exception
  {
    ChangePasswordsDialog d = new ChangePasswordsDialog(frame);
    d.setVisible(true);
    // Any nonzero return code leaves both the appliance and the management server unchanged.
    if (d.getReturnCode() != 0) {
      return;
    }

    String statusPasswd = d.getStatusPasswd();
    String adminPasswd = d.getAdminPasswd();

    // The appliance is updated first; the management server is updated only after a non-String
    // response.
    Object resp = processRwRmi(frame, appl, Resource.getString("ChangePasswordAction.name"), DAgentManagerCommand.getChangeAccountPassword(appl.id.longValue(), statusPasswd, adminPasswd));

    if (resp != null)
      if ((resp instanceof String)) {
        if (((String)resp).length() != 0)
          CDialog.error(frame, resp, Resource.getString("ChangePasswordAction.failed.title"));
      }
      else {
        // A failed management-server update is only logged and the success dialog still appears,
        // so the appliance and server can end up holding different passwords.
        IWsmServerManager wsmServerManager = ManagerCenter.getWsmServerManager();
        if (wsmServerManager != null) {
          if (!wsmServerManager.setNewPasswords(statusPasswd, adminPasswd))
          {
            EZLogger.println("Error updating passwords at management server: " + wsmServerManager.getLastError());
          }
        }

        CDialog.info(frame, Resource.getString("ChangePasswordAction.success.title"), Resource.getString("ChangePasswordAction.name"));
      }
  }

  private void actionManageAdmins(Appliance appl, CFrame frame)
    throws Exception
  {
    // A non-String response is cast to RObject, and its data is cast to RSServer below; a response
    // of another shape makes those casts throw.
    Object resp = processRwRmi(frame, appl, Resource.getString("ManageAdmins.name"), false, DAgentManagerCommand.getLoginCommand(appl.id.longValue(), true));

    if (resp != null)
      if ((resp instanceof String)) {
        if (((String)resp).length() != 0)
          CDialog.error(frame, resp, Resource.getString("ManageAdmins.failed.title"));
      }
      else
      {
        boolean isSupportGuestAdmin = ((VclassAppliance)appl).supportsGuestAdmin();
        ArrayList<String> roles = new ArrayList<>();
        // Keeps every role in ALL_ROLES, except that the guest-admin role is dropped when the
        // appliance lacks guest-admin support.
        for (String role : ManageAdminUsersDialog.AdminUserObj.ALL_ROLES) {
          if ((isSupportGuestAdmin) || (!ManageAdminUsersDialog.ROLE_GUEST_ADMIN.equals(role))) {
            roles.add(role);
          }
        }
        boolean supportsUnicode = ((VclassAppliance)appl).supportsUnicode();
        ManageAdminUsersDialog d = new ManageAdminUsersDialog(frame, (RSServer)((RObject)resp).getData(), true, roles, supportsUnicode);

        // With no management server, the dialog opens with no server attached.
        if (ManagerCenter.getWsmServerManager() != null) {
          d.setWSMServer(ManagerCenter.getWsmServerManager().getWsmServer());
        }
        d.snapToCenter(frame);
        d.setVisible(true);
      }
  }
}
