package com.oblato.cpm_vclass.server.agent;
import com.welnofen.cpm.rmi.CpmException;
import com.welnofen.cpm.rmi.RObject;
import com.welnofen.cpm.server.account.SessionManager;
import com.welnofen.cpm.server.appliance.ApplianceManager;
import com.welnofen.cpm.server.status.StatusManager;
import com.welnofen.cpm.server.util.ServerUtil;
import com.welnofen.cpm.util.EZLogger;
import com.oblato.cpm_vclass.rmi.DAgentManagerCommand;
import com.oblato.cpm_vclass.server.Resource;
import com.oblato.cpm_vclass.server.net.VclassNetAgent;
import com.oblato.util.comm.cmm.Messanger;
import com.oblato.util.comm.cmm.MessangerException;
import com.oblato.util.comm.cmm.RSServer;
import com.oblato.util.comm.cmm.WgXmlRpcRequest;
import com.oblato.util.comm.cmm.WgXmlRpcResponse;
import java.util.ArrayList;

public class XmlRpcAgentManager 
{
	/**
	 * Restores the appliance from an image on its USB drive.
	 * 
	 */
    public static RObject usbNewRestoreImage(
            long sid,
            long appId,
            final String fname,
            final String key,
            boolean includedOS,
            final String passwd,
            boolean forceLogout,
            final String commandPrepend
    ) throws CpmException {
        final String appName = ApplianceManager.getApplianceName(
                SessionManager.getSDId(sid), appId);
        EZLogger.println("AgentManager::usbNewRestoreImage(" + appName + ") Entered");

        // The permission check runs before any appliance contact. A rejected session therefore
        // never reaches the appliance, but the appliance name lookup above has already happened.
        SessionManager.chkPermission(sid, 1, 1);

        // 1. Initialization
        RSServer rsServer = null;
       try 
       {
            // 2.1 Preupdate request
        	WgXmlRpcRequest reqPreUpdate = WgXmlRpcRequest.createActionRequest("/system/preupdate");
            reqPreUpdate.setXmlResponse(false);

            // 2.2 Postupdate request
            WgXmlRpcRequest reqPostUpdate = WgXmlRpcRequest.createActionRequest("/system/postupdate");
            reqPostUpdate.setXmlResponse(false);
            
            // 3.1 Restore from USB
            WgXmlRpcRequest request = WgXmlRpcRequest.createActionRequest("/system/restore");
            request.addParam("usb", Integer.valueOf(1));
            request.addParam("image", fname);
            request.addParam("password", key);
            request.setCmdPrepend(commandPrepend);
            request.setXmlResponse(false);
            // The return code must be requested, because the branch below depends on
            // response.getReturnCode().
            request.setWantsReturnCode(true);
            
            // 3.2 Restore from USB on the login session
            Messanger m =  null;
            // A non-null passwd opens a dedicated login session, which the finally block logs out.
            // With a null passwd, the calls are keyed by appId and sid and use the existing
            // session.
            if (passwd != null) 
            {
                // 3.1.1) preupdate
                rsServer = VclassNetAgent.loginNewSession(sid, appId, true, passwd, 
                        forceLogout);
                // Preupdate is sent only when the image includes the OS. Postupdate, however, is
                // sent after every successful restore, whether or not preupdate was sent.
                if (includedOS) 
                {
                    VclassNetAgent.processXmlRpcMessage(rsServer, reqPreUpdate);
                }

                // 3.1.2) restore
                m = VclassNetAgent.processXmlRpcMessage(rsServer, request);
            } 
            else 
            {
                if (includedOS) 
                {
                    VclassNetAgent.processXmlRpcMessage(appId, sid, reqPreUpdate);
                }

                m = VclassNetAgent.processXmlRpcMessage(appId, sid, request);
            }

            // m is set on both branches above, so it is non-null here unless processXmlRpcMessage
            // itself returns null.
            WgXmlRpcResponse response = m.getXmlRpcResponse();
            
            // 4.2 Reboot if the return code told us to
            if (response.getReturnCode() == 101) 
            {
                request = WgXmlRpcRequest.createActionRequest("/system/reboot");
                request.setCmdPrepend(commandPrepend);
                request.setXmlResponse(false);
                // The reboot goes through rsServer, which is null here whenever passwd was null,
                // so in that case the reboot is sent with a null session rather than the tango
                // session used for the restore.
                VclassNetAgent.processXmlRpcMessage(rsServer, request);

                // The ids are copied into final wrappers so that the anonymous Runnable below can
                // read them.
                final Long appIdL = new Long(appId);
                final Long sidL = new Long(sid);
                StatusManager.getInstance().logoutAppliance(sidL.longValue(),
                        appIdL.longValue(), false);
                // The restore session is cleared before the finally block runs, so no logout is
                // sent to an appliance that is already rebooting. The login session is dropped
                // without an explicit logout.
                rsServer = null;
                
                // The appliance is logged back in on a background thread after a fixed 10000 ms
                // (10 s) delay, so the caller returns before the appliance is reachable again. Any
                // exception during the wait or the login is swallowed, so a failed re-login is
                // never reported.
                new Thread(new Runnable() 
                {
                    public void run() 
                    {
                        try 
                        {
                            Thread.sleep(10000L);
                            StatusManager.getInstance().loginAppliance(
                                    sidL.longValue(),
                                    appIdL.longValue());
                        } 
                        catch (Exception e) 
                        {
                            // ignore
                        }
                    }
                }).start();
                
            } 
            else if (response.getReturnCode() != 0) 
            {
            	// Restore failed
                throw new MessangerException(response.getErrorStr(), 4);
            } 
            else 
            {
                // 4.3 Send postupdate if the return code is success
                if (rsServer != null) 
                {
                    VclassNetAgent.processXmlRpcMessage(rsServer, reqPostUpdate);
                } 
                else 
                {
                    VclassNetAgent.processXmlRpcMessage(appId, sid, reqPostUpdate);
                }
            }
        } 
        catch (MessangerException me) 
        {
            throw new CpmException(getErrorId(me), Resource
                    .getString("XmlRpcAgentManager.usbNewRestoreImage.unable")
                    + "\n" + me.getMessage(), me.getUserObject());
        } 
        catch (Exception exp) 
        {
            EZLogger.printStackTrace(exp);
            throw new CpmException(Resource
                    .getString("XmlRpcAgentManager.usbNewRestoreImage.error")
                    + " " + exp.getMessage());
        } 
       finally 
        {
            // Every session opened with a password is logged out, whether the request succeeds or
            // fails.
            if (rsServer != null) 
            {
                VclassNetAgent.logout(rsServer);
            }
        }
        return ServerUtil.returnSuccess();
    }

    /**
     * Delete the images in the USB under the appliance.
     */
    public static RObject usbDeleteImage(
            long sid,
            long appId,
            ArrayList<String> imageNameList,
            final String passwd,
            boolean forceLogout,
            final String commandPrepend) throws CpmException {
        final String appName = ApplianceManager.getApplianceName(
                SessionManager.getSDId(sid), appId);
        EZLogger.println("AgentManager::usbDeleteImage(" + appName + ") Entered");

        SessionManager.chkPermission(sid, 1, 1);

        // 1. Initialization
        RSServer rsServer = null;

    	// Each image gets its own request, and with a password, its own login session. The first
    	// failure aborts the loop, so images before it stay deleted and images after it are left
    	// untouched. An empty list does nothing and reports success.
    	for(int i = 0; i < imageNameList.size(); i++) {
            try {
                
	        	// 2. Issue the delete_backup command to delete the USB images
	            
                // 2.1 Create the delete_backup request
                WgXmlRpcRequest request = WgXmlRpcRequest.createActionRequest("/system/delete_backup");
                request.addParam("usb", Integer.valueOf(1));
                request.addParam("filename", imageNameList.get(i));
                request.setCmdPrepend(commandPrepend);
                request.setXmlResponse(false);
                
                // 2.2.1 Loging on the new session
                if (passwd != null) 
                {
                    rsServer = VclassNetAgent.loginNewSession(sid, appId, true, passwd, forceLogout);
                    // 2.2.2 Sending XMLRPC command
                    VclassNetAgent.processXmlRpcMessage(rsServer, request);
                }
                // 2.3.1 Sending XMLRPC command on the tango session
                else 
                {
                    // rsServer is still null on the first pass, so without a password the command
                    // goes out on a null session rather than the appId and sid form used by the
                    // other methods.
                    VclassNetAgent.processXmlRpcMessage(rsServer, request);
                }
            
            } catch (MessangerException me) {
                throw new CpmException(getErrorId(me),
                        Resource
                                .getString("XmlRpcAgentManager.usbDeleteImage.unable")
                                + "\n" + me.getMessage(), me.getUserObject());
            } catch (Exception exp) {
                EZLogger.printStackTrace(exp);
                throw new CpmException(Resource
                        .getString("XmlRpcAgentManager.usbDeleteImage.error")
                        + " " + exp.getMessage());
            } finally {
                // rsServer is not reset after logout, so on later passes without a password the
                // command would be sent on a session that has already been logged out.
                if (rsServer != null) {
                    VclassNetAgent.logout(rsServer);
                }
            }
    	}
        return ServerUtil.returnSuccess();
    }

    public static RObject UsbCreateImage(
            long sid,
            long appId,
            final String fname,
            final String key,
            final String passwd,
            boolean included_os,
            boolean forceLogout,
            final String commandPrepend
    ) throws CpmException {
        final String appName = ApplianceManager.getApplianceName(
                SessionManager.getSDId(sid), appId);
        EZLogger.println("AgentManager::UsbCreateImage(" + appName + ") Entered");

        SessionManager.chkPermission(sid, 1, 1);

        // 1. Init
        RSServer rsServer = null;
        
        try 
        {
            // 2.1 Preupdate request
        	WgXmlRpcRequest reqPreUpdate = WgXmlRpcRequest.createActionRequest("/system/preupdate");
            reqPreUpdate.setXmlResponse(false);

            // 2.2 Postupdate request
            WgXmlRpcRequest reqPostUpdate = WgXmlRpcRequest.createActionRequest("/system/postupdate");
            reqPostUpdate.setXmlResponse(false);

            // 2.3 Backup to USB
            WgXmlRpcRequest request = WgXmlRpcRequest.createActionRequest("/system/backup");
            request.addParam("usb", Integer.valueOf(1));
            request.addParam("filename", fname);
            request.addParam("password", key);

            // The skipos flag is sent only when the OS is excluded. When the OS is included, the
            // backup is bracketed by preupdate and postupdate.
            if (!included_os) 
            {
                request.addParam("skipos", Integer.valueOf(1));
            }
            request.setCmdPrepend(commandPrepend);
            request.setXmlResponse(false);

            // 2.4 Pre-upgrade, backup to USB, and post-upgrade on the login session
            if (passwd != null) 
            {
                // 2.3.1) Preupdate
                rsServer = VclassNetAgent.loginNewSession(sid, appId, true, passwd, forceLogout);
                if (included_os) 
                {
                    VclassNetAgent.processXmlRpcMessage(rsServer, reqPreUpdate);
                }

                // 2.3.2) Backup to USB
                VclassNetAgent.processXmlRpcMessage(rsServer, request);
                
                // 2.3.3) Postupdate
                if (included_os) 
                {
                    // Postupdate runs only if preupdate and the backup both succeeded. An
                    // exception in between skips it, and only the session logout in finally still
                    // happens.
                    VclassNetAgent.processXmlRpcMessage(rsServer, reqPostUpdate);
                }
            } 
            
            // 2.5 Pre-upgrade, backup to USB, and post-upgrade on the existing tango session
            else 
            {
                if (included_os) 
                {
                    VclassNetAgent.processXmlRpcMessage(appId, sid, reqPreUpdate);
                }
                VclassNetAgent.processXmlRpcMessage(appId, sid, request);
                if (included_os) 
                {
                    VclassNetAgent.processXmlRpcMessage(appId, sid, reqPostUpdate);
                }
            }
        } 
        catch (MessangerException me) 
        {
            throw new CpmException(getErrorId(me), Resource
                    .getString("XmlRpcAgentManager.UsbCreateImage.unable")
                    + "\n" + me.getMessage(), me.getUserObject());
        } catch (Exception exp) {
            EZLogger.printStackTrace(exp);
            throw new CpmException(Resource
                    .getString("XmlRpcAgentManager.UsbCreateImage.error")
                    + " " + exp.getMessage());
        } finally {
            if (rsServer != null) {
                VclassNetAgent.logout(rsServer);
            }
        }
        return ServerUtil.returnSuccess();
    }

    public static RObject ssoFailover(
            long sid,
            long appId,
            final String passwd,
            final String ipAddr,
            boolean forceLogout,
            final String commandPrepend
    ) throws CpmException {
        final String appName = ApplianceManager.getApplianceName(
                SessionManager.getSDId(sid), appId);
        EZLogger.println("AgentManager::ssoFailover(" + appName + ") Entered");

        SessionManager.chkPermission(sid, 1, 1);

        RSServer rsServer = null;
        try {
            WgXmlRpcRequest request = 
                WgXmlRpcRequest.createActionRequest("/authentication/sso/failover");
            request.addParam("agent", ipAddr);
            request.setCmdPrepend(commandPrepend);
            request.setXmlResponse(false);

            if (passwd != null) {
                rsServer = VclassNetAgent.loginNewSession(sid, appId, true,
                        passwd, forceLogout);
                VclassNetAgent.processXmlRpcMessage(rsServer, request);
            } else {
                // Without a password, this sends on a null rsServer rather than using the appId
                // and sid overload.
                VclassNetAgent.processXmlRpcMessage(rsServer, request);
            }
        } catch (MessangerException me) {
            throw new CpmException(getErrorId(me), Resource
                    .getString("XmlRpcAgentManager.ssoFailover.unable")
                    + "\n" + me.getMessage(), me.getUserObject());
        } catch (Exception exp) {
            EZLogger.printStackTrace(exp);
            throw new CpmException(Resource
                    .getString("XmlRpcAgentManager.ssoFailover.error")
                    + " " + exp.getMessage());
        } finally {
            if (rsServer != null) {
                VclassNetAgent.logout(rsServer);
            }
        }

        return ServerUtil.returnSuccess();
    }

    public static RObject widsScan(
            long sid,
            long appId,
            final String passwd,
            boolean forceLogout,
            final String commandPrepend
    ) throws CpmException {
        final String appName = ApplianceManager.getApplianceName(
                SessionManager.getSDId(sid), appId);
        EZLogger.println("AgentManager::widsScan(" + appName + ") Entered");

        SessionManager.chkPermission(sid, 1, 1);

        RSServer rsServer = null;
        try {
            WgXmlRpcRequest request = WgXmlRpcRequest.createActionRequest("/widsd/scannow");
            request.setCmdPrepend(commandPrepend);
            request.setXmlResponse(false);

            Messanger m;
            if (passwd != null) {
                rsServer = VclassNetAgent.loginNewSession(sid, appId, true, passwd, forceLogout);
                m = VclassNetAgent.processXmlRpcMessage(rsServer, request);
            } else {
                // Without a password, this sends on a null rsServer rather than using the appId
                // and sid overload.
                m = VclassNetAgent.processXmlRpcMessage(rsServer, request);
            }

            WgXmlRpcResponse response = m.getXmlRpcResponse();
            // Success is judged from the raw result text, not from a return code. The text must
            // contain both error-msg tags, with exactly "ok" between them.
            String resultStr = response.getRawResult();

            // The result is checked with a raw string search for the <error-msg> element.
            if (null == resultStr) {
                throw new MessangerException("Empty response", 4);
            }

            // Only the first opening tag and the first closing tag are used. If the closing tag
            // appears before the opening one, substring throws. That exception falls into the
            // generic handler below.
            int startIndex = resultStr.indexOf("<error-msg>");
            int endIndex = resultStr.indexOf("</error-msg>");
            if (startIndex == -1 || endIndex == -1) {
                throw new MessangerException("Unknown return message", 4);
            }

            String retStr = resultStr.substring(startIndex + "<error-msg>".length(),
                    endIndex);
            if (!retStr.equals("ok")) {
                throw new MessangerException(retStr, 4);
            }

        } catch (MessangerException me) {
            throw new CpmException(getErrorId(me), Resource
                    .getString("XmlRpcAgentManager.widsScan.unable")
                    + "\n" + me.getMessage(), me.getUserObject());
        } catch (Exception exp) {
            EZLogger.printStackTrace(exp);
            throw new CpmException(Resource
                    .getString("XmlRpcAgentManager.widsScan.error")
                    + " " + exp.getMessage());
        } finally {
            if (rsServer != null) {
                VclassNetAgent.logout(rsServer);
            }
        }

        return ServerUtil.returnSuccess();
    }

    public static RObject flushBovpnErrors(
            long sid,
            long appId,
            final String passwd,
            boolean forceLogout,
            final DAgentManagerCommand.FlushBovpnErrors cmd,
            final String commandPrepend
    ) throws CpmException {
        final String appName = ApplianceManager.getApplianceName(
                SessionManager.getSDId(sid), appId);
        EZLogger.println("AgentManager::flushBovpnErrors(" + appName + ") Entered");

        SessionManager.chkPermission(sid, 1, 1);

        RSServer rsServer = null;
        try {
            WgXmlRpcRequest request = WgXmlRpcRequest.createActionRequest("/ike/messages/flush");
            // Gateway and policy are optional filters. When a field is null, its parameter is
            // simply left out of the request.
            if (null != cmd.gwName) {
                request.addParam("gateway", cmd.gwName);
            }

            if (null != cmd.tunnelName) {
                request.addParam("ipsec_policy", cmd.tunnelName);
            }

            request.setCmdPrepend(commandPrepend);
            request.setXmlResponse(false);

            if (passwd != null) {
                rsServer = VclassNetAgent.loginNewSession(sid, appId, true, passwd, forceLogout);
                VclassNetAgent.processXmlRpcMessage(rsServer, request);
            } else {
                VclassNetAgent.processXmlRpcMessage(appId, sid, request);
            }
        } catch (MessangerException me) {
            throw new CpmException(getErrorId(me), Resource
                    .getString("XmlRpcAgentManager.flushBovpnErrors.unable")
                    + "\n" + me.getMessage(), me.getUserObject());
        } catch (Exception exp) {
            EZLogger.printStackTrace(exp);
            throw new CpmException(Resource
                    .getString("XmlRpcAgentManager.flushBovpnErrors.error")
                    + " " + exp.getMessage());
        } finally {
            if (rsServer != null) {
                VclassNetAgent.logout(rsServer);
            }
        }

        return ServerUtil.returnSuccess();
    }

    public static RObject deleteBovpnError(
            long sid,
            long appId,
            final String passwd,
            boolean forceLogout,
            final DAgentManagerCommand.DeleteBovpnError cmd,
            final String commandPrepend
    ) throws CpmException {
        final String appName = ApplianceManager.getApplianceName(
                SessionManager.getSDId(sid), appId);
        EZLogger.println("AgentManager::deleteBovpnError(" + appName + ") Entered");

        SessionManager.chkPermission(sid, 1, 1);

        RSServer rsServer = null;
        try {
            WgXmlRpcRequest request = WgXmlRpcRequest.createActionRequest("/ike/messages/delete");
            if (null != cmd.gwName) {
                request.addParam("gateway", cmd.gwName);
            }
            if (null != cmd.tunnelName) {
                request.addParam("ipsec_policy", cmd.tunnelName);
            }
            // Each field of the command is added only when it is non-null, so the appliance
            // receives only the criteria that were supplied.
            if (null != cmd.msgId) {
                request.addParam("id", cmd.msgId);
            }
            if (null != cmd.msgStr) {
                request.addParam("data", cmd.msgStr);
            }

            request.setCmdPrepend(commandPrepend);
            request.setXmlResponse(false);
            if (passwd != null) {
                rsServer = VclassNetAgent.loginNewSession(sid, appId, true, passwd, forceLogout);
                VclassNetAgent.processXmlRpcMessage(rsServer, request);
            } else {
                VclassNetAgent.processXmlRpcMessage(appId, sid, request);
            }
        } catch (MessangerException me) {
            throw new CpmException(getErrorId(me), Resource
                    .getString("XmlRpcAgentManager.deleteBovpnError.unable")
                    + "\n" + me.getMessage(), me.getUserObject());
        } catch (Exception exp) {
            EZLogger.printStackTrace(exp);
            throw new CpmException(Resource
                    .getString("XmlRpcAgentManager.deleteBovpnError.error")
                    + " " + exp.getMessage());
        } finally {
            if (rsServer != null) {
                VclassNetAgent.logout(rsServer);
            }
        }

        return ServerUtil.returnSuccess();
    }

    public static RObject resetUserQuota(
            long sid,
            long appId,
            final String[] users,
            final String passwd,
            boolean forceLogout,
            final String commandPrepend
    ) throws CpmException {
        final String appName = ApplianceManager.getApplianceName(
                SessionManager.getSDId(sid), appId);
        EZLogger.println("AgentManager::ResetUserQuota(" + appName + ") Entered");

        SessionManager.chkPermission(sid, 1, 1);

        RSServer rsServer = null;
        try {
            // One login session is shared by all users in the batch, instead of one session per
            // request. A null or empty users array means no requests are sent.
            if (passwd != null) {
                rsServer = VclassNetAgent.loginNewSession(sid, appId, true,
                        passwd, forceLogout);
            }

            for (int i = 0; i < users.length; i++) {
                final WgXmlRpcRequest request = 
                    WgXmlRpcRequest.createActionRequest("/firewall/quota/reset");
                request.addParam("src_user", users[i]);
                // This is the only call that uses the two-argument form of setCmdPrepend. Its
                // second argument changes how the prepend is applied, in a way not visible here.
                request.setCmdPrepend(commandPrepend, true);
                request.setXmlResponse(false);

                // The passwd test is repeated inside the loop so that every user goes through the
                // same session choice made before the loop.
                if (passwd != null) {
                    VclassNetAgent.processXmlRpcMessage(rsServer, request);
                } else {
                    VclassNetAgent.processXmlRpcMessage(appId, sid, request);
                }
            }

        } catch (MessangerException me) {
            throw new CpmException(getErrorId(me), Resource
                    .getString("XmlRpcAgentManager.resetUserQuota.unable")
                    + "\n" + me.getMessage(), me.getUserObject());
        } catch (Exception exp) {
            EZLogger.printStackTrace(exp);
            throw new CpmException(Resource
                    .getString("XmlRpcAgentManager.resetUserQuota.error")
                    + " " + exp.getMessage());
        } finally {
            if (rsServer != null) {
                VclassNetAgent.logout(rsServer);
            }
        }

        return ServerUtil.returnSuccess();
    }

    public static RObject updateTrustedCACertificates(
            long sid,
            long appId,
            final String passwd,
            boolean forceLogout,
            final String commandPrepend
    ) throws CpmException
    {
       
    	final String appName = ApplianceManager.getApplianceName(SessionManager.getSDId(sid), appId);
        EZLogger.println("AgentManager::updateTrustedCACertificates(" + appName + ") Entered");

        SessionManager.chkPermission(sid, 1, 1);

        RSServer rsServer			= null;
        Messanger messanger			= null;
        int result 					= 0;
        
        try 
        {
            // This request sets no cmdPrepend and no XmlResponse flag, so it keeps the request
            // defaults, unlike the other actions in this class.
            WgXmlRpcRequest request = WgXmlRpcRequest.createActionRequest("/wgsync/ca_update");
            
            if (passwd != null) 
            {
                rsServer = VclassNetAgent.loginNewSession(sid, appId, true,
                        passwd, forceLogout);
                messanger = VclassNetAgent.processXmlRpcMessage(rsServer, request);
            } 
            else 
            {
                messanger = VclassNetAgent.processXmlRpcMessage(appId, sid, request);
            }
            
            WgXmlRpcResponse response = messanger.getXmlRpcResponse();
            // The integer stored under the action path is passed back to the caller as the result.
            // It stays 0 only if the call fails, and in that case an exception is thrown first
            // anyway.
            result = response.getInt("/wgsync/ca_update");
                       
        } 
        catch (MessangerException me) 
        {
            throw new CpmException(getErrorId(me), Resource
                    .getString("XmlRpcAgentManager.updateTrustedCACertificates.unable")
                    + "\n" + me.getMessage(), me.getUserObject());
        } 
        catch (Exception exp) 
        {
            EZLogger.printStackTrace(exp);
            throw new CpmException(Resource
                    .getString("XmlRpcAgentManager.updateTrustedCACertificates.error")
                    + " " + exp.getMessage());
        } 
        finally 
        {
            if (rsServer != null) 
            {
                VclassNetAgent.logout(rsServer);
            }
        }
        
        return ServerUtil.returnNoData(result);
    }

    public static RObject upgradeWaps(
            long sid,
            long appId,
            final String passwd,
            boolean forceLogout,
            final String[] serials
    ) throws CpmException 
    {
        final String appName = ApplianceManager.getApplianceName(
                SessionManager.getSDId(sid), appId);
        EZLogger.println("AgentManager::upgradeWaps(" + appName + ") Entered");

        SessionManager.chkPermission(sid, 1, 1);

        RSServer rsServer = null;
        // pathInAppliance is never assigned after this declaration.
        String pathInAppliance = null;
        try 
		{
            if (passwd != null) 
            {
                rsServer = VclassNetAgent.loginNewSession(sid, appId, true, passwd, forceLogout);
                // Serials are upgraded one request at a time over a single session. A failure
                // stops the loop, so the serials before it have already been requested and the
                // serials after it have not.
                for (int i = 0; i < serials.length; i++) 
                {
                    final WgXmlRpcRequest request = WgXmlRpcRequest.createActionRequest("/gwc/upgrade_wap_firmware");
                    request.addParam("serial", serials[i]);
                    VclassNetAgent.processXmlRpcMessage(rsServer, request);
                }
            } 
            else 
            {
                for (int i = 0; i < serials.length; i++) 
                {
                    final WgXmlRpcRequest request = WgXmlRpcRequest.createActionRequest("/gwc/upgrade_wap_firmware");
                    request.addParam("serial", serials[i]);
                    VclassNetAgent.processXmlRpcMessage(appId, sid, request);
                }
            }
        } 
        catch (MessangerException me) 
        {
            throw new CpmException(getErrorId(me), 
            		Resource.getString("XmlRpcAgentManager.upgradeWaps.unable") + " \n" + me.getMessage(),
            		me.getUserObject());
        }
        catch (Exception exp) 
        {
            EZLogger.printStackTrace(exp);
            throw new CpmException(Resource.getString("XmlRpcAgentManager.upgradeWaps.error") + " " + exp.getMessage());
        } 
        finally 
        {
            if (rsServer != null) 
            {
                VclassNetAgent.logout(rsServer);
            }
        }

        return ServerUtil.returnSuccess();
    }
}
