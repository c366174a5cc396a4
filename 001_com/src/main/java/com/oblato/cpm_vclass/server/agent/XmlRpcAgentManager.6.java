package com.oblato.cpm_vclass.server.agent;

import com.welnofen.cpm.rmi.CpmException;
import com.welnofen.cpm.rmi.RObject;
import com.welnofen.cpm.server.account.SessionManager;
import com.welnofen.cpm.server.appliance.ApplianceManager;
import com.welnofen.cpm.server.status.StatusManager;
import com.welnofen.cpm.server.util.ServerUtil;
import com.welnofen.cpm.util.EZLogger;
import com.oblato.cpm_vclass.rmi.DVclassApplianceConfigInfo;
import com.oblato.cpm_vclass.server.Resource;
import com.oblato.cpm_vclass.server.net.VclassNetAgent;
import com.oblato.util.comm.cmm.Messanger;
import com.oblato.util.comm.cmm.MessangerException;
import com.oblato.util.comm.cmm.RSServer;
import com.oblato.util.comm.cmm.WgXmlRpcRequest;
import com.oblato.util.comm.cmm.WgXmlRpcResponse;
import java.util.Iterator;
import java.util.Vector;

/**
 * Sends XML-RPC action requests to appliances for the CPM server. Each public method checks
 * permission, sends its requests and turns all failures into CpmException.
 */
public class XmlRpcAgentManager {

/**
 * Deletes runtime blocked sites on the appliance. A non-null password opens a passphrase session
 * that is used for every request and logged out in finally; with a null password each request goes
 * through the appliance and session ids.
 */
public static RObject deleteRuntimeBlockedSite(
        long sessionId,
        long applianceId, DVclassApplianceConfigInfo.BlockedSite.Site[] siteList, String password, boolean forceLogout, String requestIdPrepend)
    throws CpmException {
String applianceLabel = ApplianceManager.getApplianceName(SessionManager.getSDId(sessionId), applianceId);
EZLogger.println("AgentManager::deleteRuntimeBlockedSite("
    + applianceLabel + ") Entered");
// Permission is checked before any session is opened, so a refused caller never reaches the
// appliance.
SessionManager.chkPermission(sessionId, 1, 1);
RSServer rsServer = null;

try {
    if (password != null) {
        rsServer = VclassNetAgent.loginNewSession(sessionId, applianceId,
                true,password,forceLogout);
        // Sends one delete per site in array order. A failure stops the loop, leaving earlier
        // sites deleted. An empty array sends nothing but still returns success.
        for(int i=0;i< siteList.length; i++) {
            WgXmlRpcRequest request = WgXmlRpcRequest.createActionRequest("/firewall/hostile_sites/delete");
            request.addParam("ip", siteList[i].ip);
            // set the common string
            request.setCmdPrepend(requestIdPrepend);
            request.setXmlResponse(false);
            VclassNetAgent.processXmlRpcMessage(rsServer, request);
                   
        }            
    } else {
        for(int i=0;i< siteList.length; i++) {
            WgXmlRpcRequest request = WgXmlRpcRequest.createActionRequest("/firewall/hostile_sites/delete");
            request.addParam("ip", siteList[i].ip);
            // set the common string
            request.setCmdPrepend(requestIdPrepend);
            request.setXmlResponse(false);
            VclassNetAgent.processXmlRpcMessage(applianceId,sessionId,request);            
        }
    };
} catch (MessangerException me) {
    // A MessangerException keeps its error id and user object for the caller; every other
    // exception is logged and rewrapped with only its message.
    throw new CpmException(getErrorId(me), Resource.getString("XmlRpcAgentManager.deleteRuntimeBlockedSite.unable")+"\n"+me.getMessage(),me.getUserObject());
} catch (Exception exp) {
    EZLogger.printStackTrace(exp);
    throw new CpmException(Resource.getString("XmlRpcAgentManager.deleteRuntimeBlockedSite.error")+" "+exp.getMessage());
}finally {
    // Cleanup
    if (rsServer!=null) {
        // Always runs, so a passphrase session opened here is closed even when a request fails.
        VclassNetAgent.logout(rsServer);
    }
}

return ServerUtil.returnSuccess();
}

/**
 * Updates runtime blocked site
 *
 * @param applianceId The database appliance Id of the appliance in question
 * @param site command site information object
 * @param password  passphrase from CPM, if not null, change session to passphrase mode
 * @param forceLogout  When the session has already logged in, force logout it
 * @param requestIdPrepend  Message ID
 * @return status of success or failure
 * @throws CpmException
 */
public static RObject updateRuntimeBlockedSite(long sessionId,
        long applianceId,DVclassApplianceConfigInfo.BlockedSite.Site site, String password, boolean forceLogout, String requestIdPrepend)
    throws CpmException {

String applianceLabel = ApplianceManager.getApplianceName(SessionManager.getSDId(sessionId), applianceId);
EZLogger.println("AgentManager::updateRuntimeBlockedSite("
    + applianceLabel + ") Entered");
SessionManager.chkPermission(sessionId, 1, 1);

RSServer rsServer = null;
try {
    WgXmlRpcRequest request = WgXmlRpcRequest.createActionRequest("/firewall/hostile_sites/modify");
    request.addParam("ip", site.ip);
    // The expiration is sent as a Long timeout parameter.
    request.addParam("timeout",Long.valueOf(site.expiration));
     // set the common string
    request.setCmdPrepend(requestIdPrepend);
    request.setXmlResponse(false);
    if (password != null) {
        rsServer = VclassNetAgent.loginNewSession(sessionId, applianceId,
                true,password,forceLogout);
        VclassNetAgent.processXmlRpcMessage(rsServer, request);
    } else {
        VclassNetAgent.processXmlRpcMessage(applianceId,sessionId,request);
    };
} catch (MessangerException me) {
    throw new CpmException(getErrorId(me), Resource.getString("XmlRpcAgentManager.updateRuntimeBlockedSite.unable")+"\n"+me.getMessage(),me.getUserObject());
} catch (Exception exp) {
    EZLogger.printStackTrace(exp);
    throw new CpmException(Resource.getString("XmlRpcAgentManager.updateRuntimeBlockedSite.error")+" "+exp.getMessage());
}finally {
    // Cleanup
    if (rsServer!=null) {
        VclassNetAgent.logout(rsServer);
    }
}

return ServerUtil.returnSuccess();
}

/**
 * Asks the appliance to terminate one connection.
 *
 * @param   sid - session id of CPM caller
 * @param   appId - appliance id
 * @param   srcIp - source address of the connection
 * @param   srcPort - source port of the connection
 * @param   dstIp - destination address of the connection
 * @param   dstPort - destination port of the connection
 * @param   protocol - protocol of the connection
 * @param   password - passphrase from CPM, if not null, change session to passphrase mode
 * @param   forceLogout - When the session has already logged in, force logout it
 * @param   requestIdPrepend - Message ID
 * @return status of success or failure
 * @throws CpmException
 */
public static RObject terminateConnection(
        long sid,
        long appId,
        String srcIp,int srcPort, String dstIp ,int dstPort, String protocol,
        String password, 
        boolean forceLogout,
        String requestIdPrepend)
        throws CpmException
{

    String applianceLabel = ApplianceManager.getApplianceName(SessionManager.getSDId(sid), appId);
    EZLogger.println("AgentManager::killConnection("
            + applianceLabel + ") Entered");
    SessionManager.chkPermission(sid, 1, 1);
    
    RSServer rsServer = null;
    
    try
    {
        // This request sets neither a command prepend nor setXmlResponse(false), unlike the other
        // requests in this class, so requestIdPrepend is not used.
        WgXmlRpcRequest request = WgXmlRpcRequest.createActionRequest("/firewatch/connection/delete");
        request.addParam("protocol", protocol);
        request.addParam("src",srcIp);
        request.addParam("src_port",Integer.valueOf(srcPort));
        request.addParam("dst", dstIp);
        request.addParam("dst_port",Integer.valueOf(dstPort));
        if (password != null) {
            rsServer = VclassNetAgent.loginNewSession(sid, appId,true, password, forceLogout);
            VclassNetAgent.processXmlRpcMessage(rsServer, request);
        } else {
            VclassNetAgent.processXmlRpcMessage(appId, sid, request);          
        }
    } catch (MessangerException me) {
        throw new CpmException(getErrorId(me), Resource.getString("XmlRpcAgentManager.terminateConnection.unable")+"\n"+me.getMessage(),me.getUserObject());
    } catch (Exception exp) {
        EZLogger.printStackTrace(exp);
        throw new CpmException(Resource.getString("XmlRpcAgentManager.terminateConnection.error")+" "+exp.getMessage());
    }finally {
        // Cleanup
        if (rsServer!=null) {
            VclassNetAgent.logout(rsServer);
        }
    }

    return ServerUtil.returnSuccess();
}

/**
 * Send a clear command to VClass appliance for Multiwan Failback application
 * p::=/network/wan/force_failback/
 *
 * @param sid The session identifier of the CPM
 * @param appId The database appliance Id of the appliance in question
 * @param password passphrase from CPM, if not null, change session to passphrase mode
 * @param forceLogout  When the session has already logged in, force logout it
 * @param requestIdPrepend  Message ID
  *@return status of success or failure
 * @throws CpmException
 */
public static RObject multiwanFailback(long sid, long appId, String password, boolean forceLogout, String requestIdPrepend) throws CpmException
{
    String applianceLabel = ApplianceManager.getApplianceName(SessionManager.getSDId(sid), appId);
    EZLogger.println("AgentManager.multiwanFailback("+applianceLabel+")");
    SessionManager.chkPermission(sid, 1, 1);
    
    RSServer rsServer = null;
    try
    {
        WgXmlRpcRequest request = WgXmlRpcRequest.createActionRequest("/network/wan/force_failback");
            // set the common string
        request.setCmdPrepend(requestIdPrepend);
        request.setXmlResponse(false);
        if (password != null) {
            rsServer = VclassNetAgent.loginNewSession(sid, appId,true, password, forceLogout);
            VclassNetAgent.processXmlRpcMessage(rsServer, request);
        } else {
            VclassNetAgent.processXmlRpcMessage(appId, sid, request);          
        }
    }
    catch (MessangerException me)
    {
        throw new CpmException(getErrorId(me), Resource.getString("XmlRpcAgentManager.multiwanFailback.unable")+"\n"+me.getMessage(),me.getUserObject());
    }
    catch (Exception exp){
        EZLogger.printStackTrace(exp);
        // This message and the one in clearSupportLog include the appliance label; the other
        // methods add only the exception message.
        throw new CpmException(Resource.getString("XmlRpcAgentManager.multiwanFailback.error")+" "+applianceLabel+" \n"+exp.getMessage());
    }finally {
        // Cleanup
        if (rsServer!=null) {
            VclassNetAgent.logout(rsServer);
        }
    }
    return ServerUtil.returnSuccess();
}

/**
 * Send a clear command to VClass appliance for support clear_log command
 * p::= /logger/storage_clear/
 * @param sid The session identifier of the CPM
 * @param appId The database appliance Id of the appliance in question
 * @param password passphrase from CPM, if not null, change session to passphrase mode
 * @param forceLogout  When the session has already logged in, force logout it
 * @param requestIdPrepend  Message ID
 * @return status of success or failure
 * @throws CpmException
 */
public static RObject clearSupportLog(long sid, long appId, String password, boolean forceLogout, String requestIdPrepend) throws CpmException
{
    String applianceLabel = ApplianceManager.getApplianceName(SessionManager.getSDId(sid), appId);
    EZLogger.println("AgentManager.clearSupportLog("+applianceLabel+")");
    SessionManager.chkPermission(sid, 1, 1);

    RSServer rsServer = null;
    try
    {
        WgXmlRpcRequest request = WgXmlRpcRequest.createActionRequest("/logger/storage_clear");
            // set the common string
        request.setCmdPrepend(requestIdPrepend,true);
        request.setXmlResponse(false);
        if (password != null) {
            rsServer = VclassNetAgent.loginNewSession(sid, appId,true, password, forceLogout);
            VclassNetAgent.processXmlRpcMessage(rsServer, request);
        } else {
            VclassNetAgent.processXmlRpcMessage(appId, sid, request);          
        }
    }
    catch (MessangerException me)
    {
        throw new CpmException(getErrorId(me), Resource.getString("XmlRpcAgentManager.clearSupportLog.unable")+"\n"+me.getMessage(),me.getUserObject());
    }
    catch (Exception exp){
        EZLogger.printStackTrace(exp);
        throw new CpmException(Resource.getString("XmlRpcAgentManager.clearSupportLog.error")+" "+applianceLabel+" \n"+exp.getMessage());
    }finally{
	// Cleanup
        if (rsServer!=null){
            VclassNetAgent.logout(rsServer);
        }
    }
    return ServerUtil.returnSuccess();
}

 /**
 * Send a 'delete' or a 'flush' command to VClass appliance for hosts information
 *
 * tag::=/firewall/fw_users
 * command::=delete
 * command::=flush
 * @param sid The session identifier of the CPM
 * @param appId The database appliance Id of the appliance in question
 * @param hosts Which hosts will be deleted; null flushes all of them
 * @param password passphrase from CPM, if not null, change session to passphrase mode
 * @param forceLogout  When the session has already logged in, force logout it
 * @param requestIdPrepend  Message ID
 * @return status of success or failure
 * @throws CpmException
 */

public static RObject deleteHosts(long sid, long appId, Vector<String> hosts, String password, boolean forceLogout, String requestIdPrepend)
        throws CpmException
{
    String applianceLabel = ApplianceManager.getApplianceName(SessionManager.getSDId(sid), appId);
    EZLogger.println("AgentManager::deleteHosts("+applianceLabel+") Entered");
    SessionManager.chkPermission(sid, 1, 1);
    
    RSServer rsServer = null;
    try
    {
        WgXmlRpcRequest request = null;
        // A null hosts vector sends one flush request for all hosts. A non-null but empty vector
        // sends nothing, yet still logs in and returns success.
        if (hosts==null){
        	request = WgXmlRpcRequest.createActionRequest("/firewall/fw_users/flush");
        	request.setCmdPrepend(requestIdPrepend);
        	request.setXmlResponse(false);        	
        }
        if (password != null) {
            rsServer = VclassNetAgent.loginNewSession(sid, appId,true, password, forceLogout);
            if (hosts==null){
                VclassNetAgent.processXmlRpcMessage(rsServer, request);
            }else {
                Iterator i = hosts.iterator();
                while (i.hasNext()){
                    // Each host gets its own delete request, so a failure part way leaves earlier
                    // hosts already deleted.
                    request = WgXmlRpcRequest.createActionRequest("/firewall/fw_users/delete");
                    request.setCmdPrepend(requestIdPrepend);
                    request.setXmlResponse(false);
                    // Each element's toString() is sent as the ip.
                    request.addParam("ip", i.next().toString());
                    VclassNetAgent.processXmlRpcMessage(rsServer, request);
                }         
            }
        } else {
            if (hosts==null){
                VclassNetAgent.processXmlRpcMessage(appId, sid, request); 
            }else {
                Iterator i = hosts.iterator();
                while(i.hasNext()){
                    request = WgXmlRpcRequest.createActionRequest("/firewall/fw_users/delete");
                    request.setCmdPrepend(requestIdPrepend);
                    request.setXmlResponse(false);
                    request.addParam("ip", i.next().toString());
                    VclassNetAgent.processXmlRpcMessage(appId, sid, request);
                }
            };
        }
    }
    catch (MessangerException me)
    {
        throw new CpmException(getErrorId(me), Resource.getString("XmlRpcAgentManager.deleteHosts.unable")+"\n"+me.getMessage(),me.getUserObject());
    }
    catch (Exception exp){
        EZLogger.printStackTrace(exp);
        throw new CpmException(Resource.getString("XmlRpcAgentManager.deleteHosts.error")+" "+exp.getMessage());
    }finally{
        // Cleanup
        if (rsServer!=null){
            VclassNetAgent.logout(rsServer);
        }
    }
    return ServerUtil.returnSuccess();
}

/**
 * Uses VClass message to backup image to a USB device.
 * mesg::=ep3::={/system/backup/}::={<image dump filename>}::={<image encryption password>}
 * @param sid The session identifier of the CPM
 * @param appId The database appliance Id of the appliance in question
 * @param fname full filename of the image dump file
 * @param key encryption key
 * @param password passphrase from CPM, if not null, change session to passphrase mode
 * @param needsPreupdate If true, first send preupdate request, then after backup, send postupdate request
 * @param forceLogout  When the session has already logged in, force logout it
 * @param requestIdPrepend  Message ID
 * @return status of success or failure
 * @throws CpmException
 */
public static RObject usbBackupImage(long sid, long appId,
        String fname, String key, String password, boolean needsPreupdate, boolean forceLogout, String requestIdPrepend)
    throws CpmException
{
    String applianceLabel = ApplianceManager.getApplianceName(SessionManager.getSDId(sid), appId);
    EZLogger.println("AgentManager::usbBackupImage("
        + applianceLabel + ") Entered");
    SessionManager.chkPermission(sid, 1, 1);
    
    RSServer rsServer = null;
    try
    {
        WgXmlRpcRequest reqPreUpdate = WgXmlRpcRequest.createActionRequest("/system/preupdate");
        reqPreUpdate.setXmlResponse(false);
        WgXmlRpcRequest reqPostUpdate = WgXmlRpcRequest.createActionRequest("/system/postupdate");
        reqPostUpdate.setXmlResponse(false);          
        WgXmlRpcRequest request = WgXmlRpcRequest.createActionRequest("/system/backup");
        // arg0: usb, arg1: filename, ...
        request.addParam("usb", Integer.valueOf(1));
        request.addParam("filename", fname);
        request.addParam("password", key);
        // set the common string
        request.setCmdPrepend(requestIdPrepend);
        request.setXmlResponse(false);
        if (password != null) {
            rsServer = VclassNetAgent.loginNewSession(sid, appId,true, password, forceLogout);
            // Preupdate and postupdate bracket the backup only when needsPreupdate is true. If the
            // backup throws, postupdate is not sent.
            if (needsPreupdate) {
                VclassNetAgent.processXmlRpcMessage(rsServer,reqPreUpdate);
            };
            VclassNetAgent.processXmlRpcMessage(rsServer, request);
            if (needsPreupdate){
                VclassNetAgent.processXmlRpcMessage(rsServer,reqPostUpdate);
            }
        } else {
            if (needsPreupdate) {
                VclassNetAgent.processXmlRpcMessage(appId, sid, reqPreUpdate);
            };
            VclassNetAgent.processXmlRpcMessage(appId, sid, request);
            if (needsPreupdate) {
                VclassNetAgent.processXmlRpcMessage(appId, sid, reqPostUpdate);
            };
        }
    }
    catch (MessangerException me)
    {
        throw new CpmException(getErrorId(me), Resource.getString("XmlRpcAgentManager.usbBackupImage.unable")+"\n"+me.getMessage(),me.getUserObject());
    }
    catch (Exception exp){
        EZLogger.printStackTrace(exp);
        throw new CpmException(Resource.getString("XmlRpcAgentManager.usbBackupImage.error")+" "+exp.getMessage());
    }finally {
            // Cleanup
        if (rsServer!=null){
            VclassNetAgent.logout(rsServer);
        }
    }        
    return ServerUtil.returnSuccess();
}

/**
 * Uses VClass message /system/restore/,/system/reboot to restore image from a USB device.
 * mesg::=ep3::={/system/restore/}::={<image dump filename>}::={<image encryption password>}
 * You should supply the restore filename either here, or at usbAutoRestoreImage()
 * @param sid The session identifier of the CPM
 * @param appId The database appliance Id of the appliance in question
 * @param fname full filename of the image dump file
 * @param key encryption key
 * @param isAuto auto_restore option flag
 * @param password passphrase from CPM, if not null, change session to passphrase mode
 * @param forceLogout  When the session has already logged in, force logout it
 * @param requestIdPrepend  Message ID
 * @return status of success or failure
 * @throws CpmException
 */
public static RObject usbRestoreImage(long sid, long appId,
        String fname, String key, boolean isAuto, String password, boolean forceLogout,String requestIdPrepend)
    throws CpmException
{
    String applianceLabel = ApplianceManager.getApplianceName(SessionManager.getSDId(sid), appId);
    EZLogger.println("AgentManager::usbRestoreImage("
        + applianceLabel + ") Entered");
    SessionManager.chkPermission(sid, 1, 1);

    RSServer rsServer = null;
    try {
        WgXmlRpcRequest reqPreUpdate = WgXmlRpcRequest.createActionRequest("/system/preupdate");
        reqPreUpdate.setXmlResponse(false);
        WgXmlRpcRequest reqPostUpdate = WgXmlRpcRequest.createActionRequest("/system/postupdate");
        reqPostUpdate.setXmlResponse(false);          
        WgXmlRpcRequest request = WgXmlRpcRequest.createActionRequest("/system/restore");
        
        request.addParam("usb", Integer.valueOf(1));
        request.addParam("image", fname);
        request.addParam("password", key);
        request.addParam("auto_restore", isAuto?"1":"0");
        // set the common string
        request.setCmdPrepend(requestIdPrepend);
        request.setXmlResponse(false);
        // The return code must be requested here, or the 101/200 check below has no code to read.
        request.setWantsReturnCode(true);
        Messanger m;
        if (password != null) {
            rsServer = VclassNetAgent.loginNewSession(sid, appId,true, password, forceLogout);
            // Unlike usbBackupImage, preupdate is always sent before a restore; there is no flag
            // to skip it.
            m = VclassNetAgent.processXmlRpcMessage(rsServer, reqPreUpdate);
            m = VclassNetAgent.processXmlRpcMessage(rsServer, request);
        } else {
            m = VclassNetAgent.processXmlRpcMessage(appId, sid, reqPreUpdate);
            m = VclassNetAgent.processXmlRpcMessage(appId, sid, request);
        }
        // m holds the reply to the restore request, not to the preupdate, because it is reassigned
        // right after the preupdate call.
        WgXmlRpcResponse response = m.getXmlRpcResponse();
        // return code 101: the restore needs a reboot of the appliance
        if (response.getReturnCode() == 101) {
            request = WgXmlRpcRequest.createActionRequest("/system/reboot");
            // set the common string
            request.setCmdPrepend(requestIdPrepend);
            request.setXmlResponse(false);
            // Reuses the passphrase session when one was opened, otherwise sends through the
            // appliance and session ids like the other calls.
            if (rsServer != null) {
                VclassNetAgent.processXmlRpcMessage(rsServer, request);
            } else {
                VclassNetAgent.processXmlRpcMessage(appId, sid, request);
            }
            // The appliance reboots after this, so its status session is dropped here and the
            // cached login is not reused.
            StatusManager.getInstance().logoutAppliance(sid, appId, false);
            // Cleared so the finally block does not try to log out a session on an appliance that
            // is already rebooting.
            rsServer = null;
            // Logs the appliance back in from a background thread after a fixed 10 second pause,
            // so the caller returns without waiting; any failure there is swallowed and never
            // reaches the caller.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(10000);
                        StatusManager.getInstance().loginAppliance(sid, appId);
                    } catch (Exception ex) {
                        /* nothing to do */
                    }
                }
            }).start();
        } else if (response.getReturnCode() != 200) {
            throw new MessangerException(response.getErrorStr(), 4);
        } else {
            if (rsServer != null) {
                VclassNetAgent.processXmlRpcMessage(rsServer, reqPostUpdate);
            } else {
                VclassNetAgent.processXmlRpcMessage(appId, sid, reqPostUpdate);
            }
        }
    } catch (MessangerException me) {
        throw new CpmException(getErrorId(me), Resource.getString("XmlRpcAgentManager.usbRestoreImage.unable") + "\n" + me.getMessage(), me.getUserObject());
    } catch (Exception exp){
        EZLogger.printStackTrace(exp);
        throw new CpmException(Resource.getString("XmlRpcAgentManager.usbRestoreImage.error")+" "+exp.getMessage());
    } finally {
        // Cleanup
        if (rsServer != null){
            VclassNetAgent.logout(rsServer);
        }
    }
    return ServerUtil.returnSuccess();
}

/**
 * Selects an image on the USB device which is to be restored automatically
 * on the specified appliance
 * 
 * @param sid The session identifier of the CPM
 * @param appId The database appliance Id of the appliance in question
 * @param fname full filename of the image dump file
 * @param key encryption key
 * @param password passphrase from CPM, if not null, change session to passphrase mode
 * @param forceLogout  When the session has already logged in, force logout it
 * @param requestIdPrepend  Message ID
 * @return status of success or failure
 * @throws CpmException
 */
public static RObject usbAutoRestoreImage(long sid, long appId,
        String fname, String key, String password, boolean forceLogout,String requestIdPrepend)
    throws CpmException
{
    String applianceLabel = ApplianceManager.getApplianceName(SessionManager.getSDId(sid), appId);
    EZLogger.println("AgentManager::usbAutoRestoreImage("
        + applianceLabel + ") Entered");
    SessionManager.chkPermission(sid, 1, 1);

    RSServer rsServer = null;
    try {
        // This only marks the image for automatic restore; it sends no preupdate, postupdate or
        // reboot.
        WgXmlRpcRequest request = WgXmlRpcRequest.createActionRequest("/system/usb/set_auto_restore");
        
        request.addParam("usb", Integer.valueOf(1));
        request.addParam("filename", fname);
        request.addParam("password", key);
        // set the common string
        request.setCmdPrepend(requestIdPrepend);
        request.setXmlResponse(false);
        if (password != null) {
            rsServer = VclassNetAgent.loginNewSession(sid, appId,true, password, forceLogout);
            VclassNetAgent.processXmlRpcMessage(rsServer, request);
        } else {
            VclassNetAgent.processXmlRpcMessage(appId, sid, request);
        }
    } catch (MessangerException me) {
        throw new CpmException(getErrorId(me), Resource.getString("XmlRpcAgentManager.usbAutoRestoreImage.unable") + "\n" + me.getMessage(), me.getUserObject());
    } catch (Exception exp){
        EZLogger.printStackTrace(exp);
        throw new CpmException(Resource.getString("XmlRpcAgentManager.usbAutoRestoreImage.error")+" "+exp.getMessage());
    } finally {
        // Cleanup
        if (rsServer != null){
            VclassNetAgent.logout(rsServer);
        }
    }
    return ServerUtil.returnSuccess();
}
}
