/*
 * Logs off or drops one kind of user session on an appliance, chosen by the runtime type of the
 * object given through the constructor or setUserObj. action tests that object against six types
 * in turn, builds the matching DAgentManagerCommand from the appliance id and fields of the
 * object, and sends it through processRwRmi. Every response is read the same way: null shows
 * nothing, a non-empty String is shown as an error, an empty String is ignored, and any other
 * object counts as success and is reported in an info dialog. After a successful management-user
 * or hotspot logoff, the optional refresh callback receives the same object.
 */
package com.oblato.cpm_vclass.client.appliance.action;

import com.welnofen.cpm.client.appliance.Appliance;
import com.welnofen.cpm.client.common.CDialog;
import com.welnofen.cpm.client.common.CFrame;
import com.oblato.cpm_vclass.client.appliance.VclassAppliance;
import com.oblato.cpm_vclass.client.appliance.detail.FrontPanel;
import com.oblato.cpm_vclass.client.appliance.detail.MgmtUsersDialog;
import com.oblato.cpm_vclass.rmi.DAgentManagerCommand;

import java.util.Vector;

/**
 * Action to perform a logoff / drop tunnel.
 */
public class LogoffUserAction extends AbstractApplianceAction {
  /**
   * Callback to reload/refresh the list of users.
   */
  public interface UserRefreshCallback
  {
    /**
     * Receives the object that was logged off, and only after the appliance reports success in the
     * management-user or hotspot branches.
     */
    public void doRefresh(Object user);
  }

  /**
   * The type of user. The data associated with this object is type specific.
   * See below.
   */
  private Object userObj = null;

  /**
   * Optional; when it is null, successful logoffs skip the refresh step.
   */
  private UserRefreshCallback refreshCallback;

  /**
   * Leaves the target object null, so setUserObj must be called before the action runs; otherwise
   * action matches no type and throws IllegalArgumentException.
   */
  public LogoffUserAction(Appliance appl, CFrame parent) {
    super(Resource.getString("LogoffUserAction.title"), appl, parent);
  }

  public LogoffUserAction(Appliance appl, CFrame parent, Object userObj)
  {
    super(Resource.getString("LogoffUserAction.title"), appl, parent);
    setUserObj(userObj);
  }

  /**
   * Specify what type of action this is. The obj param customizes the action
   * being performed. The following types are handled:
   *
   * <ul>
   * <li>FrontPanel.PPTPVpnUserInfo - Drop a PPTP connection.</li>
   * <li>FrontPanel.RasVpnUserInfo - Drop a mobile user VPN connection.</li>
   * <li>FrontPanel.SslVpnUserInfo - Drop an SSL VPN connection.</li>
   * <li>MgmtUsersDialog.MgmtUserSessionList - Log off management user sessions.</li>
   * <li>Vector - Log off hotspot users.</li>
   * <li>FrontPanel.L2TPUserInfo - Terminate an L2TP session.</li>
   * </ul>
   *
   * @param obj
   *          An object that customizes the action.
   */
  public void setUserObj(Object obj) {
    userObj = obj;
  }

  public void setRefreshCallback(UserRefreshCallback refreshCallback) {
    this.refreshCallback = refreshCallback;
  }

  /**
   * Dispatches on the runtime type of userObj, so a type not listed, including null, ends in the
   * IllegalArgumentException at the bottom.
   */
  protected void action(Appliance appl, CFrame frame) throws Exception {
    if (userObj instanceof FrontPanel.PPTPVpnUserInfo) {
      final FrontPanel.PPTPVpnUserInfo pptpObj = (FrontPanel.PPTPVpnUserInfo) userObj;

      Object resp = null;

      // XML-RPC appliances identify the PPTP session by its session ID, while others need the user
      // id plus the assigned and source IP addresses.
      if (((VclassAppliance) appl).usesXmlRpc()) {

        // use the new style xml rpc commands to logoff the user.
        resp = processRwRmi(frame, appl, Resource.getString("LogoffUserAction.pptp.msg"),
          DAgentManagerCommand.getLogoffPptpUserCommand(appl.id.longValue(),
            pptpObj.sessionID));
      } else
        resp = processRwRmi(frame, appl, Resource.getString("LogoffUserAction.pptp.msg"),
          DAgentManagerCommand.getLogoffPptpUserCommand(appl.id.longValue(),
            pptpObj.id, pptpObj.assignedIp, pptpObj.fromIp));

      // A null response shows no dialog, and an empty String error is silent as well.
      if (resp != null) {
        if (resp instanceof String) {
          // Error occurred.
          if (((String) resp).length() != 0)
            CDialog.error(frame, resp, Resource.getString("LogoffUserAction.failed.msg"));
        } else {
          CDialog.info(frame, Resource.getString("LogoffUserAction.info.msg"),
            Resource.getString("LogoffUserAction.pptp.msg"));
        }
      }

    } else if (userObj instanceof FrontPanel.RasVpnUserInfo) {
      final FrontPanel.RasVpnUserInfo muvpnObj = (FrontPanel.RasVpnUserInfo) userObj;
      Object resp = null;

      // Both protocol paths send the same command, built from the user id alone.
      if (((VclassAppliance) appl).usesXmlRpc()) {
        resp = processRwRmi(frame, appl, Resource.getString("LogoffUserAction.muvpn.msg"),
          DAgentManagerCommand.getLogoffMuvpnUserCommand(appl.id.longValue(),
            muvpnObj.id));
      } else
        resp = processRwRmi(frame, appl, Resource.getString("LogoffUserAction.muvpn.msg"),
          DAgentManagerCommand.getLogoffMuvpnUserCommand(appl.id.longValue(),
            muvpnObj.id));

      if (resp != null) {
        if (resp instanceof String) {
          // Error occurred.
          if (((String) resp).length() != 0)
            CDialog.error(frame, resp, Resource.getString("LogoffUserAction.failed.muvpn"));
        } else
          CDialog.info(frame, Resource.getString("LogoffUserAction.info.muvpn"),
            Resource.getString("LogoffUserAction.muvpn.msg"));
      }

    } else if (userObj instanceof FrontPanel.SslVpnUserInfo) {
      final FrontPanel.SslVpnUserInfo sslvpnObj = (FrontPanel.SslVpnUserInfo) userObj;
      Object resp = null;

      // XML-RPC appliances drop the session by session ID, others by source IP and port, with the
      // port converted to text (for example 443 becomes "443").
      if (((VclassAppliance) appl).usesXmlRpc()) {

        resp = processRwRmi(frame, appl, Resource.getString("LogoffUserAction.sslvpn.msg"),
          DAgentManagerCommand.getLogoffSslVpnUserCommand(appl.id.longValue(),
            sslvpnObj.sessionID));
      } else
        resp = processRwRmi(frame, appl, Resource.getString("LogoffUserAction.sslvpn.msg"),
          DAgentManagerCommand.getLogoffSslVpnUserCommand(appl.id.longValue(),
            sslvpnObj.fromIp, String.valueOf(sslvpnObj.fromPort)));

      if (resp != null) {
        if (resp instanceof String) {
          // Error occurred.
          if (((String) resp).length() != 0)
            CDialog.error(frame, resp, Resource.getString("LogoffUserAction.failed.msg"));
        } else {
          CDialog.info(frame, Resource.getString("LogoffUserAction.info.sslvpn"),
            Resource.getString("LogoffUserAction.sslvpn.msg"));
        }
      }

    } else if (userObj instanceof MgmtUsersDialog.MgmtUserSessionList) {
      // This test comes before the plain Vector branch because this object is also cast to and
      // sent as a Vector; swapping the two tests would send management sessions as a hotspot
      // logoff.
      Object resp = null;
      // Only XML-RPC appliances receive a command here; for any other appliance the branch ends
      // with no request and no dialog.
      if (((VclassAppliance) appl).usesXmlRpc()) {

        resp = processRwRmi(frame, appl, Resource.getString("LogoffUserAction.mgmtuser.msg"),
          DAgentManagerCommand.getLogoffMgmtUserCommand(appl.id.longValue(),
            (Vector) userObj));

        if (resp != null) {
          if (resp instanceof String) {
            // Error occurred.
            if (((String) resp).length() != 0)
              CDialog.error(frame, resp, Resource.getString("LogoffUserAction.mgmtuser.msg"));
          } else {
            // The info text depends on how many sessions were in the list: exactly one uses the
            // singular key, while zero or several use the other key.
            if (((Vector) userObj).size() == 1) {
              CDialog.info(frame, Resource.getString("LogoffUserAction.mgmtuser.info.1"),
                Resource.getString("LogoffUserAction.mgmtuser.msg"));
            } else {
              CDialog.info(frame, Resource.getString("LogoffUserAction.mgmtuser.info.2"),
                Resource.getString("LogoffUserAction.mgmtuser.msg"));
            }

            // call callback as appl did the work.
            if (refreshCallback != null)
              refreshCallback.doRefresh(userObj);
          }
        }

      }

    } else if (userObj instanceof Vector) {
      // perform action on hotspot users.
      Object resp = null;

      // As with management users, only XML-RPC appliances are handled, and the whole Vector is
      // sent in one command.
      if (((VclassAppliance) appl).usesXmlRpc()) {

        resp = processRwRmi(frame, appl, Resource.getString("LogoffUserAction.hotspot.msg.1"),
          DAgentManagerCommand.getLogoffHotspotUserCommand(appl.id.longValue(),
            (Vector) userObj));

        if (resp != null) {
          if (resp instanceof String) {
            // Error occurred.
            if (((String) resp).length() != 0)
              CDialog.error(frame, resp, Resource.getString("LogoffUserAction.hotspot.msg.1"));
          } else {
            CDialog.info(frame, Resource.getString("LogoffUserAction.hotspot.info.1"),
              Resource.getString("LogoffUserAction.hotspot.msg.1"));

            // call callback as appl did the work.
            if (refreshCallback != null)
              refreshCallback.doRefresh(userObj);
          }
        }

      }

    } else if (userObj instanceof FrontPanel.L2TPUserInfo) {
      final FrontPanel.L2TPUserInfo l2tpObj = (FrontPanel.L2TPUserInfo) userObj;
      // L2TP sessions are ended by PPP interface name with no protocol check, so every appliance
      // receives the same command.
      Object resp = processRwRmi(frame, appl, Resource.getString("LogoffUserAction.l2tp.msg"),
        DAgentManagerCommand.getTerminateL2tpSessionCommand(appl.id.longValue(),
          l2tpObj.pppIfName));

      if (resp != null) {
        if (resp instanceof String) {
          // Error occurred.
          if (((String) resp).length() != 0)
            CDialog.error(frame, resp, Resource.getString("LogoffUserAction.failed.l2tp"));
        } else
          CDialog.info(frame, Resource.getString("LogoffUserAction.info.l2tp"),
            Resource.getString("LogoffUserAction.l2tp.msg"));
      }

    } else
      throw new IllegalArgumentException("Unsupported user type: " + userObj);
  }
}
