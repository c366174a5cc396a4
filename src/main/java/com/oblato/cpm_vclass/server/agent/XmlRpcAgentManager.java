/*
 * Static handlers turn management-server command objects into XML-RPC requests for one appliance,
 * and turn the replies or failures into RObject results or CpmException. processCommand picks a
 * handler by the command's runtime type, after getClusterPrepend has worked out the cluster
 * routing prefix that many handlers attach with setCmdPrepend. Most handlers log, check the
 * caller's permission, and then choose a session. With a password they log in a new RSServer
 * session and log it out in finally; otherwise they send over the session already kept for the
 * appliance, keyed by appId and sid. MessangerException failures become CpmException with a code
 * from getErrorId, and other exceptions are logged and wrapped. Reboot, shutdown and some restore
 * paths drop the status session and start a thread that logs it back in ten seconds later.
 */
package com.oblato.cpm_vclass.server.agent;

import com.welnofen.cpm.rmi.CpmException;
import com.welnofen.cpm.rmi.RObject;
import com.oblato.cpm_vclass.rmi.DAgentManagerCommand;
import com.oblato.cpm_vclass.rmi.DAgentManagerCommand.*;
import java.text.SimpleDateFormat;
import com.welnofen.cpm.server.account.SessionManager;
import com.welnofen.cpm.server.appliance.ApplianceManager;
import com.welnofen.cpm.server.status.StatusManager;
import com.welnofen.cpm.server.util.ServerUtil;
import com.welnofen.cpm.util.EZLogger;
import com.oblato.cpm_vclass.server.Resource;
import com.oblato.cpm_vclass.server.net.VclassNetAgent;
import com.oblato.util.comm.cmm.Messanger;
import com.oblato.util.comm.cmm.MessangerException;
import com.oblato.util.comm.cmm.RSServer;
import com.oblato.util.comm.cmm.WgXmlRpcRequest;
import com.oblato.util.comm.cmm.WgXmlRpcResponse;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Vector;
import com.welnofen.cpm.rmi.DCertificate;
import com.welnofen.cpm.rmi.DCertificateRequest;
import com.welnofen.cpm.server.wsm.WsmServerManager;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.jdom.Element;
import com.welnofen.cpm.client.ManagerCenter;
import com.welnofen.cpm.rmi.DApplianceActiveFeature;
import com.welnofen.cpm.rmi.DApplianceLicense;
import com.welnofen.cpm.rmi.DApplianceMgmtSettings;
import com.welnofen.cpm.server.net.NetAgent;
import com.welnofen.cpm.util.Utils;
import com.oblato.cpm_vclass.rmi.DVclassApplianceMgmtSettings;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import org.jdom.Document;
import org.jdom.output.XMLOutputter;
import com.oblato.cpm_vclass.rmi.DVclassApplianceConfigInfo.BlockedSite.Site;
import com.oblato.util.comm.cmm.DataContainer;
import com.oblato.cpm_vclass.rmi.DVclassApplianceConfigInfo;
import com.welnofen.cpm.rmi.DApplianceRTInfo;
import com.welnofen.cpm.rmi.DApplianceRTStatus;
import com.welnofen.cpm.server.agent.ApplProfileTbl;
import com.welnofen.cpm.server.misc.Profile;

/**
 * This class handles 'AgentManager' specific requests to appliances
 * from Vclass server. This implementation is based on XML-RPC.
 * All methods in this class should be blocking functions.
 *
 * Every method follows the same pattern. It checks permission on the session, sends a single
 * XML-RPC action to the appliance sdId, and wraps any failure in CpmException. A temporary login
 * is always closed in finally.
 *
 * Operations that act on wireless access points through XML-RPC requests,
 * the profile refresh for an appliance, and the helpers that send those
 * requests and map their errors.
 */
public class XmlRpcAgentManager {
    /**
     * Each thread gets its own SimpleDateFormat, because one instance is not safe to share between
     * threads and these static methods can run at the same time. The pattern treats the trailing Z
     * as a literal letter, so no zone is read from the text and the JVM default time zone applies
     * when getActiveFeature turns an expiration string into seconds.
     */
    private static final ThreadLocal<SimpleDateFormat> isoDateFormat = new ThreadLocal<SimpleDateFormat>() {
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        }
    };

    /**
     * Dispatches an agent manager command to the handler for its type.
     */
    public static RObject processCommand(long sid, DAgentManagerCommand cmd) throws CpmException{
        // The cluster prefix is computed once for every command, before its type is known.
        // Branches whose handler takes no prefix argument, such as the logoff, cluster,
        // certificate and access point commands, simply drop it.
        String xpathCommandPrepend = getClusterPrepend(sid, cmd);
        // Branches are tested in order with instanceof and the first match wins. A command class
        // that extends another listed class is therefore routed to whichever of the two appears
        // first.
        if(cmd instanceof GetApplianceLicenses) {
            // The licence and feature queries are read-only status requests and take no password,
            // so they always run over the appliance's existing session.
            return getApplianceLicenses(sid, cmd.appId, xpathCommandPrepend);
        }else if(cmd instanceof GetActiveFeature) {
            return getActiveFeature(sid, cmd.appId, xpathCommandPrepend);
        }else if(cmd instanceof RebootAppliance) {
            // A command routed to a branch that casts to HasPassword must implement it. Otherwise
            // the cast throws ClassCastException, which is not caught here and reaches the caller
            // unwrapped. In most of the handlers below, a null password means the existing
            // appliance session is reused instead of logging in a new one.
            return rebootAppliance(sid, cmd.appId, ((HasPassword)cmd).passwd, ((HasPassword)cmd).forceLogout, xpathCommandPrepend);
        } else if(cmd instanceof ShutdownAppliance){
            return shutdownAppliance(sid, cmd.appId, ((HasPassword)cmd).passwd, ((HasPassword)cmd).forceLogout, xpathCommandPrepend);
        }else if(cmd instanceof SyncTime) {
            return syncTime(sid, cmd.appId, ((HasPassword)cmd).passwd, ((HasPassword)cmd).forceLogout, xpathCommandPrepend);
        } else if(cmd instanceof GetSupportFileCommand){
            return getSupportFileCommand(sid, cmd.appId, xpathCommandPrepend);
        } else if(cmd instanceof ChangeAccountPassword) {
            // The command carries three passwords. passwd is the current one, used both to log in
            // and as the old value. statusPasswd and adminPasswd are the new values, and either
            // may be null to leave that account unchanged.
            ChangeAccountPassword changePasswdCmd = (ChangeAccountPassword) cmd;
            return changeAccountPassword(sid, changePasswdCmd.appId, changePasswdCmd.passwd, changePasswdCmd.statusPasswd, changePasswdCmd.adminPasswd, ((HasPassword)cmd).forceLogout, xpathCommandPrepend);
        } else if(cmd instanceof EventNotifConfig){
            return eventNotifConfig(sid, cmd.appId, ((HasPassword)cmd).passwd, ((HasPassword)cmd).forceLogout, (EventNotifConfig)cmd, xpathCommandPrepend);
        } else if(cmd instanceof ClearArpCache){
            return clearArpCache(sid, cmd.appId, ((HasPassword)cmd).passwd, ((HasPassword)cmd).forceLogout, xpathCommandPrepend);
        } else if(cmd instanceof ClearAlarm){
            return clearAlarm(sid, cmd.appId, ((HasPassword)cmd).passwd, ((HasPassword)cmd).forceLogout, xpathCommandPrepend);
        } else if(cmd instanceof ClearWebBlockerCache){
            return clearWebBlockerCache(sid, cmd.appId, ((HasPassword)cmd).passwd, ((HasPassword)cmd).forceLogout, xpathCommandPrepend);
        } else if(cmd instanceof RekeyAllBovpnTunnels){
            return rekeyAllBovpnTunnels(sid, cmd.appId, ((HasPassword)cmd).passwd, ((HasPassword)cmd).forceLogout, xpathCommandPrepend);
        } else if(cmd instanceof RekeyBovpnGateway){
            return rekeyBovpnGateway(sid, cmd.appId, ((HasPassword)cmd).passwd, ((HasPassword)cmd).forceLogout, (RekeyBovpnGateway)cmd, xpathCommandPrepend);
        } else if(cmd instanceof RekeyBovpnTunnel){
            return rekeyBovpnTunnel(sid, cmd.appId, ((HasPassword)cmd).passwd, ((HasPassword)cmd).forceLogout, (RekeyBovpnTunnel)cmd, xpathCommandPrepend);
        } else if(cmd instanceof SyncLssLicense){
            return syncLssLicense(sid, cmd.appId, ((HasPassword)cmd).passwd, ((HasPassword)cmd).forceLogout, xpathCommandPrepend);
        } else if(cmd instanceof SyncWirelessRadio){
            return syncWirelessRadio(sid, cmd.appId, ((HasPassword)cmd).passwd, ((HasPassword)cmd).forceLogout, xpathCommandPrepend);
        } else if(cmd instanceof GetRuntimeBlockedSites){
            // Fetching blocked sites is read-only and takes no password, so it always goes over
            // the existing session. supportsFQDN decides whether a second status path is asked for
            // in the same request.
            return getRuntimeBlockedSites(sid, cmd.appId, xpathCommandPrepend, ((GetRuntimeBlockedSites)cmd).supportsFQDN);
        } else if(cmd instanceof LogoffMUVPNUser){
            // The logoff and L2TP branches pass the session identifiers from the command but no
            // cluster prefix. These requests therefore reach the appliance without a member or
            // aggregate routing prefix.
            return logoffMUVPNUser(sid, cmd.appId, ((LogoffMUVPNUser)cmd).uid, ((HasPassword)cmd).passwd, ((HasPassword)cmd).forceLogout);
        } else if(cmd instanceof LogoffPPTPUser){
            return logoffPPTPUser(sid, cmd.appId, ((LogoffPPTPUser)cmd).sessionID, ((HasPassword)cmd).passwd, ((HasPassword)cmd).forceLogout);
        } else if(cmd instanceof LogoffSslVpnUser){
            return logoffSslVpnUser(sid, cmd.appId, ((LogoffSslVpnUser)cmd).sessionID, ((HasPassword)cmd).passwd, ((HasPassword)cmd).forceLogout);
        } else if(cmd instanceof LogoffHotspotUser){
            return logoffHotspotUser(sid, cmd.appId, ((LogoffHotspotUser)cmd).sessionIds, ((HasPassword)cmd).passwd, ((HasPassword)cmd).forceLogout);
        } else if(cmd instanceof LogoffL2tpUser){
            return logoffL2tpUser(sid, cmd.appId, ((LogoffL2tpUser)cmd).sessionID, ((HasPassword)cmd).passwd, ((HasPassword)cmd).forceLogout);
        } else if(cmd instanceof TerminateL2tpSession){
            return terminateL2tpSession(sid, cmd.appId, ((TerminateL2tpSession)cmd).pppIfName, ((HasPassword)cmd).passwd, ((HasPassword)cmd).forceLogout);
        } else if(cmd instanceof LogoffMgmtUser){
            return logoffMgmtUser(sid, cmd.appId, ((LogoffMgmtUser)cmd).sessionIds, ((HasPassword)cmd).passwd, ((HasPassword)cmd).forceLogout);
        } else if(cmd instanceof ClusterShutDown){
            // Cluster reboot and shutdown receive the member list and myId. The handler uses them
            // to tell which member is the appliance this server is connected to, and to restore
            // status polling for it afterwards.
            return clusterShutDown(sid, cmd.appId, ((ClusterShutDown)cmd).memberList, ((ClusterShutDown)cmd).myId, ((HasPassword)cmd).passwd, ((HasPassword)cmd).forceLogout);
        } else if(cmd instanceof ClusterReboot){
            return clusterReboot(sid, cmd.appId, ((ClusterReboot)cmd).memberList, ((ClusterReboot)cmd).myId, ((HasPassword)cmd).passwd, ((HasPassword)cmd).forceLogout);
        } else if(cmd instanceof ClusterDiscover){
            return clusterDiscover(sid, cmd.appId, ((HasPassword)cmd).passwd, ((HasPassword)cmd).forceLogout);
        } else if(cmd instanceof ClusterFailover){
            return clusterFailover(sid, cmd.appId, ((HasPassword)cmd).passwd, ((HasPassword)cmd).forceLogout);
        } else if(cmd instanceof ClusterLeave){
            return clusterLeave(sid, cmd.appId, ((HasPassword)cmd).passwd, ((HasPassword)cmd).forceLogout);
        } else if(cmd instanceof ClusterJoin){
            return clusterJoin(sid, cmd.appId, ((HasPassword)cmd).passwd, ((HasPassword)cmd).forceLogout);
        } else if(cmd instanceof DeleteCertificate){
            // Certificate commands are also dispatched without the cluster prefix. ImportPFX and
            // ImportCertificate pass purpose, name, overwrite flag and display name separately so
            // the handler can choose the proxy certificate parameters.
            return deleteCertificate(sid, cmd.appId, ((DeleteCertificate)cmd).certs, ((HasPassword)cmd).passwd, ((HasPassword)cmd).forceLogout);
        } else if(cmd instanceof ImportCRL){
            return importCRL(sid, cmd.appId, ((ImportCRL)cmd).fname, ((HasPassword)cmd).passwd, ((HasPassword)cmd).forceLogout);
        } else if(cmd instanceof ImportPFX){
            return importPFX(sid, cmd.appId, ((ImportPFX)cmd).fname, ((ImportPFX)cmd).importPurpose, ((ImportPFX)cmd).importPassword, ((ImportPFX)cmd).certName, ((ImportPFX)cmd).overwriteCert, ((ImportPFX)cmd).displayName, ((HasPassword)cmd).passwd, ((HasPassword)cmd).forceLogout);
        } else if(cmd instanceof ImportCertificate){
            return importCertificate(sid, cmd.appId, ((ImportCertificate)cmd).cert, ((ImportCertificate)cmd).importPurpose, ((ImportCertificate)cmd).certName, ((ImportCertificate)cmd).overwriteCert, ((ImportCertificate)cmd).displayName, ((HasPassword)cmd).passwd, ((HasPassword)cmd).forceLogout);
        } else if(cmd instanceof CertificateMetadata){
            return certificateMetadata(sid, cmd.appId,((CertificateMetadata)cmd).certName, ((CertificateMetadata)cmd).purpose, ((CertificateMetadata)cmd).displayName, ((HasPassword)cmd).passwd, ((HasPassword)cmd).forceLogout);
        } else if(cmd instanceof CreateCertificateRequest){
            return createCertificateRequest(sid, cmd.appId, ((CreateCertificateRequest)cmd).request, ((HasPassword)cmd).passwd, ((HasPassword)cmd).forceLogout);
        } else if(cmd instanceof AddRuntimeBlockedSite){
            return addRuntimeBlockedSite(sid, cmd.appId, ((AddRuntimeBlockedSite)cmd).site, ((HasPassword)cmd).passwd, ((HasPassword)cmd).forceLogout, xpathCommandPrepend);
        } else if(cmd instanceof DeleteRuntimeBlockedSite){
            return deleteRuntimeBlockedSite(sid, cmd.appId, ((DeleteRuntimeBlockedSite)cmd).site, ((HasPassword)cmd).passwd, ((HasPassword)cmd).forceLogout, xpathCommandPrepend);
        } else if(cmd instanceof UpdateRuntimeBlockedSite){
            return updateRuntimeBlockedSite(sid, cmd.appId, ((UpdateRuntimeBlockedSite)cmd).site, ((HasPassword)cmd).passwd, ((HasPassword)cmd).forceLogout, xpathCommandPrepend);
        } else if(cmd instanceof TerminateConnection){
            return terminateConnection(sid, cmd.appId, ((TerminateConnection)cmd).srcIp, ((TerminateConnection)cmd).srcPort, ((TerminateConnection)cmd).dstIp, ((TerminateConnection)cmd).dstPort, ((TerminateConnection)cmd).protocol, ((HasPassword)cmd).passwd, ((HasPassword)cmd).forceLogout, xpathCommandPrepend);
        } else if(cmd instanceof MultiwanFailback){
            return multiwanFailback(sid, cmd.appId, ((HasPassword)cmd).passwd, ((HasPassword)cmd).forceLogout, xpathCommandPrepend);
        } else if(cmd instanceof ClearSupportLog){
            return clearSupportLog(sid, cmd.appId, ((HasPassword)cmd).passwd, ((HasPassword)cmd).forceLogout, xpathCommandPrepend);
        } else if(cmd instanceof DeleteHost){
            return deleteHosts(sid, cmd.appId, ((DeleteHost)cmd).hosts, ((HasPassword)cmd).passwd, ((HasPassword)cmd).forceLogout, xpathCommandPrepend);
        } else if(cmd instanceof UsbBackupImage){
            return usbBackupImage(sid, cmd.appId, ((UsbBackupImage)cmd).fname, ((UsbBackupImage)cmd).key, ((HasPassword)cmd).passwd, ((UsbBackupImage)cmd).needsPreupdate, ((HasPassword)cmd).forceLogout, xpathCommandPrepend);
        } else if(cmd instanceof UsbRestoreImage){
            return usbRestoreImage(sid, cmd.appId, ((UsbRestoreImage)cmd).fname, ((UsbRestoreImage)cmd).key, ((UsbRestoreImage)cmd).isAuto, ((HasPassword)cmd).passwd, ((HasPassword)cmd).forceLogout, xpathCommandPrepend);
        } else if(cmd instanceof UsbNewRestoreImage){
            return usbNewRestoreImage(sid, cmd.appId, ((UsbNewRestoreImage)cmd).fname, ((UsbNewRestoreImage)cmd).key, ((UsbNewRestoreImage)cmd).includedOS, ((HasPassword)cmd).passwd, ((HasPassword)cmd).forceLogout, xpathCommandPrepend);
        } else if(cmd instanceof UsbDeleteImage){
            return usbDeleteImage(sid, cmd.appId, ((UsbDeleteImage)cmd).imageNameList, ((HasPassword)cmd).passwd, ((HasPassword)cmd).forceLogout, xpathCommandPrepend);
        } else if(cmd instanceof UsbCreateImage){
            // This handler's parameter order differs from its neighbours: the password comes
            // before the included_os flag, matching the UsbCreateImage signature further down.
            return UsbCreateImage(sid, cmd.appId, ((UsbCreateImage)cmd).fname, ((UsbCreateImage)cmd).key, ((HasPassword)cmd).passwd, ((UsbCreateImage)cmd).included_os, ((HasPassword)cmd).forceLogout, xpathCommandPrepend);
        } else if(cmd instanceof UsbAutoRestoreImage){
            return usbAutoRestoreImage(sid, cmd.appId, ((UsbAutoRestoreImage)cmd).fname, ((UsbAutoRestoreImage)cmd).key, ((HasPassword)cmd).passwd, ((HasPassword)cmd).forceLogout, xpathCommandPrepend);
        } else if(cmd instanceof WidsScan){
            return widsScan(sid, cmd.appId, ((HasPassword)cmd).passwd, ((HasPassword)cmd).forceLogout, xpathCommandPrepend);
        } else if(cmd instanceof FlushBovpnErrors){
            return flushBovpnErrors(sid, cmd.appId, ((HasPassword)cmd).passwd, ((HasPassword)cmd).forceLogout, (FlushBovpnErrors)cmd, xpathCommandPrepend);
        } else if(cmd instanceof DeleteBovpnError){
            return deleteBovpnError(sid, cmd.appId, ((HasPassword)cmd).passwd, ((HasPassword)cmd).forceLogout, (DeleteBovpnError)cmd, xpathCommandPrepend);
        } else if(cmd instanceof ResetUserQuota){
            return resetUserQuota(sid, cmd.appId, ((ResetUserQuota)cmd).users, ((HasPassword)cmd).passwd, ((HasPassword)cmd).forceLogout, xpathCommandPrepend);
        } else if(cmd instanceof UpdateTrustedCACertificates){
            return updateTrustedCACertificates(sid, cmd.appId, ((HasPassword)cmd).passwd, ((HasPassword)cmd).forceLogout, xpathCommandPrepend);
        } else if(cmd instanceof RestartWaps){
            // The access point branches pass the command's serial array. Each handler sends one
            // request per serial, except updatelWapsLicense, which joins all serials into one
            // request.
            return restartWaps(sid, cmd.appId, ((HasPassword)cmd).passwd, ((HasPassword)cmd).forceLogout, ((RestartWaps)cmd).serials);
        } else if(cmd instanceof RebootWaps){
            return rebootWaps(sid, cmd.appId, ((HasPassword)cmd).passwd, ((HasPassword)cmd).forceLogout, ((RebootWaps)cmd).serials);
        } else if(cmd instanceof UpgradeWaps){
            return upgradeWaps(sid, cmd.appId, ((HasPassword)cmd).passwd, ((HasPassword)cmd).forceLogout, ((UpgradeWaps)cmd).serials);
        } else if(cmd instanceof TrustWaps){
            return trustWaps(sid, cmd.appId, ((HasPassword)cmd).passwd, ((HasPassword)cmd).forceLogout, ((TrustWaps)cmd).serials);
        } else if(cmd instanceof RevealWapPassword){
            return revealWapPassword(sid, cmd.appId, ((HasPassword)cmd).passwd, ((HasPassword)cmd).forceLogout, ((RevealWapPassword)cmd).serials);
        } else if(cmd instanceof ResetWaps){
            return resetWaps(sid, cmd.appId, ((HasPassword)cmd).passwd, ((HasPassword)cmd).forceLogout, ((ResetWaps)cmd).serials);
        } else if(cmd instanceof UpdatelWapsLicense){
            return updatelWapsLicense(sid, cmd.appId, ((HasPassword)cmd).passwd, ((HasPassword)cmd).forceLogout, ((UpdatelWapsLicense)cmd).serials);
        } else if(cmd instanceof ImportWapLicense){
            return importWapLicense(sid, cmd.appId, ((HasPassword)cmd).passwd, ((HasPassword)cmd).forceLogout, ((ImportWapLicense)cmd).serial, ((ImportWapLicense)cmd).license);
        } else if(cmd instanceof XmlRpcMessage){
            // For XmlRpcMessage, getClusterPrepend returned the request's own prefix when it
            // already had a non-empty one. Setting it again in xmlRpcMessage therefore leaves an
            // explicit prefix unchanged.
            return xmlRpcMessage(sid, cmd.appId, ((XmlRpcMessage)cmd).request, xpathCommandPrepend);
        } else if(cmd instanceof XmlRpcMessageWithNewSession){
            // Here the password and read-write flag come from the command's own fields rather than
            // from HasPassword. The login happens inside
            // VclassNetAgent.processXmlRpcMessageWithNewSession.
            return xmlRpcMessageWithNewSession(sid, cmd.appId, ((XmlRpcMessageWithNewSession)cmd).rw, ((XmlRpcMessageWithNewSession)cmd).password, ((XmlRpcMessageWithNewSession)cmd).request, ((XmlRpcMessageWithNewSession)cmd).forceLogout, xpathCommandPrepend);
        } else if(cmd instanceof LoginCommand) {
            // LoginCommand returns the new RSServer session itself to the caller, which then owns
            // it; no code in this class logs it out.
            return xmlRpcLogin(sid, cmd.appId, ((LoginCommand) cmd).rw, ((HasPassword)cmd).passwd, ((HasPassword)cmd).forceLogout);
        } else if(cmd instanceof DAgentManagerCommand.SSOFailover){
            // The nested SSOFailover type is named through DAgentManagerCommand here. It is the
            // same type that the wildcard import reaches for the cast.
            return ssoFailover(sid, cmd.appId, ((HasPassword)cmd).passwd, ((SSOFailover)cmd).ipAddr, ((HasPassword)cmd).forceLogout, xpathCommandPrepend);
        } else {
            // Any command type not listed above ends here. The message names the runtime class, so
            // an unhandled command type shows up by name in the error.
            throw new CpmException("Error executing XmlRpcAgentManager command.  Command type "+cmd.getClass()+" not supported.");
        }
    }

    /**
     * Logs off SSL VPN sessions by sending the given session id string to the appliance's
     * authentication logoff action, and returns the text of the logoff_list element from the
     * reply. useProxy is passed as the force-logout argument of loginNewSession.
     */
    public static RObject logoffSslVpnUser(long sid, long sdId, String sessionID, String rootPasswd, boolean useProxy)
    throws CpmException {
	 			    // Nothing is returned when an exception is thrown. On success this holds
	 			    // whatever getString returns for logoff_list.
	 			    String status = "";
        // The display name is looked up in the caller's domain from SessionManager.getSDId and is
        // used only for the log line.
        String agent = ApplianceManager.getApplianceName(SessionManager.getSDId(sid), sdId);

        EZLogger.println("AgentManager::logoffSslVpnUser("+agent+") Entered");

        // Checked before the try block, so anything this call throws reaches the caller as is, and
        // no login or request takes place.
        SessionManager.chkPermission(sid, 1, 1);

        RSServer rsServer = null;
        Messanger m = null;
        try {
            WgXmlRpcRequest xmlRequest = 
                WgXmlRpcRequest.createActionRequest("/authentication/logoff");

            // The id is passed through as a string, whereas logoffMUVPNUser sends a numeric value.
            xmlRequest.addParam("session_id_list", sessionID);
             
            // A non-null password logs in a new session just for this request, and finally closes
            // it. A null password sends the request over the session already kept for the
            // appliance.
            if ( rootPasswd != null) {
                rsServer = VclassNetAgent.loginNewSession(sid, sdId, true, rootPasswd,
                                                          useProxy);
                m = VclassNetAgent.processXmlRpcMessage(rsServer, xmlRequest);
            } else {
                m = VclassNetAgent.processXmlRpcMessage(sdId, sid, xmlRequest);
            }
            // The reply is parsed as XML because the request keeps the default reply mode;
            // logoff_list is read from it.
            WgXmlRpcResponse response_global = m.getXmlRpcResponse();
            status = response_global.getString("/authentication/logoff_list");

        } catch (MessangerException me) {
            // Messanger failures keep their detail: getErrorId turns the failure type into a
            // result code, and the exception's user object is passed along with it.
            throw new CpmException(getErrorId(me), 
                                   Resource.getString("XmlRpcAgentManager.logoffSslVpnUser.unable")+
                                   "\n"+me.getMessage(), me.getUserObject());
        } catch (Exception exp) {
            // Any other failure, such as a reply that cannot be parsed, is logged with its stack
            // trace and wrapped without a result code.
            EZLogger.printStackTrace(exp);
            throw new CpmException(Resource.getString("XmlRpcAgentManager.logoffSslVpnUser.error")+
                                   " "+exp.getMessage());
        } finally {
            // Only the dedicated session is logged out; the shared appliance session used on the
            // null-password path stays open.
            if ( rsServer != null ){
                VclassNetAgent.logout(rsServer);
            }
        }
        return ServerUtil.returnSuccess(status);
    }

    /**
     * Sends the same logoff action as the other logoff methods, for one mobile VPN session
     * identified by a numeric id.
     */
    public static RObject logoffMUVPNUser(long sid, long sdId, long sessionID, String rootPasswd, boolean useProxy)
    throws CpmException {
	 			    String status = "";
        String agent = ApplianceManager.getApplianceName(SessionManager.getSDId(sid), sdId);

        EZLogger.println("AgentManager::logoffMUVPNUser("+agent+") Entered");

        SessionManager.chkPermission(sid, 1, 1);

        RSServer rsServer = null;
        Messanger m = null;
        try {
            WgXmlRpcRequest xmlRequest = 
                WgXmlRpcRequest.createActionRequest("/authentication/logoff");

            // Long.valueOf boxes the id, so the request carries it as a number rather than as
            // text.
            xmlRequest.addParam("session_id_list", Long.valueOf(sessionID));
	    
            if ( rootPasswd != null) {
                rsServer = VclassNetAgent.loginNewSession(sid, sdId, true, rootPasswd,
                                                          useProxy);
                m = VclassNetAgent.processXmlRpcMessage(rsServer, xmlRequest);
            } else {
                m = VclassNetAgent.processXmlRpcMessage(sdId, sid, xmlRequest);
            }
            WgXmlRpcResponse response_global = m.getXmlRpcResponse();
            // The reply is read from the same logoff_list element as for the other session types.
            status = response_global.getString("/authentication/logoff_list");

        } catch (MessangerException me) {
            throw new CpmException(getErrorId(me), 
                                   Resource.getString("XmlRpcAgentManager.logoffMUVPNUser.unable")+
                                   "\n"+me.getMessage(), me.getUserObject());
        } catch (Exception exp) {
            EZLogger.printStackTrace(exp);
            throw new CpmException(Resource.getString("XmlRpcAgentManager.logoffMUVPNUser.error")+
                                   " "+exp.getMessage());
        } finally {
            if ( rsServer != null ){
                VclassNetAgent.logout(rsServer);
            }
        }
        // The returned status is whatever text the appliance listed. No check is made here on
        // which sessions were actually logged off.
        return ServerUtil.returnSuccess(status);
    }

    /**
     * Logs off several hotspot sessions in one request by joining their ids with commas.
     */
    public static RObject logoffHotspotUser(long sid, long sdId, Vector<String> sessionID, String rootPasswd, boolean useProxy)
    throws CpmException {
	 			    String status = "";
        String agent = ApplianceManager.getApplianceName(SessionManager.getSDId(sid), sdId);

        EZLogger.println("AgentManager::logoffHotspotUser("+agent+") Entered");

        SessionManager.chkPermission(sid, 1, 1);

        RSServer rsServer = null;
        Messanger m = null;
        try {
            // comma-separated list of the session ids
            String session_idstr = "";
            // Each element is appended through string concatenation followed by a comma, so a null
            // element appears as the text null.
            for (Enumeration f = sessionID.elements(); f.hasMoreElements();) {
                session_idstr += f.nextElement()+",";
            }
            // Drops the trailing comma: ids a and b build a,b, which becomes a,b. An empty vector
            // leaves an empty string, so substring(0, -1) throws StringIndexOutOfBoundsException,
            // and the generic catch below wraps it in a CpmException.
            session_idstr = session_idstr.substring(0,session_idstr.length() -1);

            WgXmlRpcRequest xmlRequest = 
                WgXmlRpcRequest.createActionRequest("/authentication/logoff");

            xmlRequest.addParam("session_id_list", session_idstr);

            if ( rootPasswd != null) {
                // The same session rule applies as for the single-session logoffs, with useProxy
                // acting as the force-logout flag.
                rsServer = VclassNetAgent.loginNewSession(sid, sdId, true, rootPasswd, useProxy);
                m = VclassNetAgent.processXmlRpcMessage(rsServer, xmlRequest);
            } else {
                m = VclassNetAgent.processXmlRpcMessage(sdId, sid, xmlRequest);
            }
            WgXmlRpcResponse response_global = m.getXmlRpcResponse();
            // The reply element is the same logoff_list used by the single-session logoffs, even
            // though several ids were sent.
            status = response_global.getString("/authentication/logoff_list");

        } catch (MessangerException me) {
            // The hotspot messages use resource keys ending in .1, unlike the key names of the
            // other logoff methods.
            throw new CpmException(getErrorId(me), 
                                   Resource.getString("XmlRpcAgentManager.logoffHotspotUser.unable.1")+
                                   "\n"+me.getMessage(), me.getUserObject());
        } catch (Exception exp) {
            EZLogger.printStackTrace(exp);
            throw new CpmException(Resource.getString("XmlRpcAgentManager.logoffHotspotUser.error.1")+
                                   " "+exp.getMessage());
        } finally {
            if ( rsServer != null ){
                VclassNetAgent.logout(rsServer);
            }
        }
        return ServerUtil.returnSuccess(status);
    }

    /**
     * Logs off a PPTP session. Request and reply handling match the SSL VPN logoff; only the log
     * text and the error message keys differ.
     */
    public static RObject logoffPPTPUser(long sid, long sdId, String sessionID, String rootPasswd, boolean useProxy)
    throws CpmException {
        String status = "";
        String agent = ApplianceManager.getApplianceName(SessionManager.getSDId(sid), sdId);

        EZLogger.println("AgentManager::logoffPPTPUser("+agent+") Entered");

        SessionManager.chkPermission(sid, 1, 1);

        RSServer rsServer = null;
        Messanger m = null;
        try {
            WgXmlRpcRequest xmlRequest = 
                WgXmlRpcRequest.createActionRequest("/authentication/logoff");

            // The PPTP id is forwarded as text exactly as given.
            xmlRequest.addParam("session_id_list", sessionID);

            if ( rootPasswd != null) {
                rsServer = VclassNetAgent.loginNewSession(sid, sdId, true, rootPasswd,
                                                          useProxy);
                m = VclassNetAgent.processXmlRpcMessage(rsServer, xmlRequest);
            } else {
                m = VclassNetAgent.processXmlRpcMessage(sdId, sid, xmlRequest);
            }
            WgXmlRpcResponse response_global = m.getXmlRpcResponse();
            status = response_global.getString("/authentication/logoff_list");

        } catch (MessangerException me) {
            throw new CpmException(getErrorId(me), 
                                   Resource.getString("XmlRpcAgentManager.logoffPPTPUser.unable")+
                                   "\n"+me.getMessage(), me.getUserObject());
        } catch (Exception exp) {
            EZLogger.printStackTrace(exp);
            throw new CpmException(Resource.getString("XmlRpcAgentManager.logoffPPTPUser.error")+
                                   " "+exp.getMessage());
        } finally {
            if ( rsServer != null ){
                VclassNetAgent.logout(rsServer);
            }
        }
        return ServerUtil.returnSuccess(status);
    }

    /**
     * Logs off an L2TP user session through the same logoff action and returns the logoff_list
     * text.
     */
    public static RObject logoffL2tpUser(long sid, long sdId, String sessionID, String rootPasswd, boolean useProxy)
    throws CpmException {
        String status = "";
        String agent = ApplianceManager.getApplianceName(SessionManager.getSDId(sid), sdId);

        EZLogger.println("AgentManager::logoffL2tpUser("+agent+") Entered");

        SessionManager.chkPermission(sid, 1, 1);

        RSServer rsServer = null;
        Messanger m = null;
        try {
            WgXmlRpcRequest xmlRequest = 
                WgXmlRpcRequest.createActionRequest("/authentication/logoff");

            xmlRequest.addParam("session_id_list", sessionID);

            if ( rootPasswd != null) {
                rsServer = VclassNetAgent.loginNewSession(sid, sdId, true, rootPasswd,
                                                          useProxy);
                m = VclassNetAgent.processXmlRpcMessage(rsServer, xmlRequest);
            } else {
                m = VclassNetAgent.processXmlRpcMessage(sdId, sid, xmlRequest);
            }
            WgXmlRpcResponse response_global = m.getXmlRpcResponse();
            // As in the other logoffs, the status text is returned without further checks.
            status = response_global.getString("/authentication/logoff_list");

        } catch (MessangerException me) {
            throw new CpmException(getErrorId(me), 
                                   Resource.getString("XmlRpcAgentManager.logoffL2tpUser.unable")+
                                   "\n"+me.getMessage(), me.getUserObject());
        } catch (Exception exp) {
            EZLogger.printStackTrace(exp);
            throw new CpmException(Resource.getString("XmlRpcAgentManager.logoffL2tpUser.error")+
                                   " "+exp.getMessage());
        } finally {
            if ( rsServer != null ){
                VclassNetAgent.logout(rsServer);
            }
        }
        return ServerUtil.returnSuccess(status);
    }

    /**
     * Ends an L2TP tunnel by interface name rather than by session id, through a separate
     * terminate action.
     */
    public static RObject terminateL2tpSession(long sid, long sdId, String pppIfName, String rootPasswd, boolean useProxy)
    throws CpmException {
        String status = "";
        String agent = ApplianceManager.getApplianceName(SessionManager.getSDId(sid), sdId);

        EZLogger.println("AgentManager::terminateL2tpSession("+agent+") Entered");

        SessionManager.chkPermission(sid, 1, 1);

        RSServer rsServer = null;
        Messanger m = null;
        try {
            WgXmlRpcRequest xmlRequest = 
                WgXmlRpcRequest.createActionRequest("/vpn/l2tp/session/terminate");

            // The interface name goes in the if parameter; no other parameter identifies the
            // session.
            xmlRequest.addParam("if", pppIfName);

            if ( rootPasswd != null) {
                rsServer = VclassNetAgent.loginNewSession(sid, sdId, true, rootPasswd,
                                                          useProxy);
                m = VclassNetAgent.processXmlRpcMessage(rsServer, xmlRequest);
            } else {
                m = VclassNetAgent.processXmlRpcMessage(sdId, sid, xmlRequest);
            }
            WgXmlRpcResponse response_global = m.getXmlRpcResponse();
            // The status is read from an element whose path is the same as the action's.
            status = response_global.getString("/vpn/l2tp/session/terminate");

        } catch (MessangerException me) {
            // Failures reuse the L2TP logoff message keys, so the error text matches the logoff
            // case.
            throw new CpmException(getErrorId(me), 
                                   Resource.getString("XmlRpcAgentManager.logoffL2tpUser.unable")+
                                   "\n"+me.getMessage(), me.getUserObject());
        } catch (Exception exp) {
            EZLogger.printStackTrace(exp);
            throw new CpmException(Resource.getString("XmlRpcAgentManager.logoffL2tpUser.error")+
                                   " "+exp.getMessage());
        } finally {
            if ( rsServer != null ){
                VclassNetAgent.logout(rsServer);
            }
        }
        return ServerUtil.returnSuccess(status);
    }

    /**
     * Logs off management sessions by joining the given ids with commas, exactly like
     * logoffHotspotUser, including the failure on an empty vector.
     */
    public static RObject logoffMgmtUser(long sid, long sdId, Vector<String> sessionID, String rootPasswd, boolean useProxy)
    throws CpmException {
	 			    String status = "";
        String agent = ApplianceManager.getApplianceName(SessionManager.getSDId(sid), sdId);

        EZLogger.println("AgentManager::logoffmgmtUser("+agent+") Entered");

        SessionManager.chkPermission(sid, 1, 1);

        RSServer rsServer = null;
        Messanger m = null;
        try {
            // comma-separated list of the session ids
            String session_idstr = "";
            for (Enumeration f = sessionID.elements(); f.hasMoreElements();) {
                session_idstr += f.nextElement()+",";
            }
            // The same trailing-comma trim: ids 7 and 9 are sent as 7,9.
            session_idstr = session_idstr.substring(0,session_idstr.length() -1);

            WgXmlRpcRequest xmlRequest = 
                WgXmlRpcRequest.createActionRequest("/authentication/logoff");

            xmlRequest.addParam("session_id_list", session_idstr);

            if ( rootPasswd != null) {
                rsServer = VclassNetAgent.loginNewSession(sid, sdId, true, rootPasswd, useProxy);
                m = VclassNetAgent.processXmlRpcMessage(rsServer, xmlRequest);
            } else {
                m = VclassNetAgent.processXmlRpcMessage(sdId, sid, xmlRequest);
            }
            WgXmlRpcResponse response_global = m.getXmlRpcResponse();
            // The combined reply text for all listed sessions comes back as one string.
            status = response_global.getString("/authentication/logoff_list");

        } catch (MessangerException me) {
            throw new CpmException(getErrorId(me), 
                                   Resource.getString("XmlRpcAgentManager.logoffMgmtUser.unable")+
                                   "\n"+me.getMessage(), me.getUserObject());
        } catch (Exception exp) {
            EZLogger.printStackTrace(exp);
            throw new CpmException(Resource.getString("XmlRpcAgentManager.logoffMgmtUser.error")+
                                   " "+exp.getMessage());
        } finally {
            if ( rsServer != null ){
                VclassNetAgent.logout(rsServer);
            }
        }

        return ServerUtil.returnSuccess(status);
    }

    // Cluster commands
    public static RObject clusterReboot (long sid, long sdId, ArrayList memberList, String myId, String rootPasswd, boolean useProxy)
    throws CpmException {
        // Reboots each listed cluster member with its own request. status ends up holding only the
        // raw reply for the last member in the list.
        String status = "";
        String agent = ApplianceManager.getApplianceName(SessionManager.getSDId(sid), sdId);

        EZLogger.println("AgentManager::clusterReboot("+agent+") Entered");

        SessionManager.chkPermission(sid, 1, 1);

        RSServer rsServer = null;
        Messanger m = null;
        try {
            // An empty list sends nothing and returns success with an empty status, since the loop
            // body never runs.
            if (memberList.size() != 0) {
                for(int i = 0; i < memberList.size(); i++) {
                    WgXmlRpcRequest xmlRequest = 
                        WgXmlRpcRequest.createActionRequest("/cluster/reboot");
                    
                    // The member id object is added as it is, so its runtime type decides how the
                    // parameter is encoded.
                    xmlRequest.addParam("member_id", memberList.get(i));
                    // logout set to 1 asks the appliance to end the session after the action,
                    // which is why the session is not reused for the next member.
                    xmlRequest.addParam("logout",  Integer.valueOf(1));
                    // A raw reply is expected, so getRawResult is read below instead of a parsed
                    // document.
                    xmlRequest.setXmlResponse(false);
                    
                    // With a password a new session is logged in on every pass, because the
                    // previous one was ended by the logout parameter and its reference was
                    // cleared.
                    if ( rootPasswd != null) {
                        rsServer = VclassNetAgent.loginNewSession(sid, sdId, true, rootPasswd,
                                                                  useProxy);
                        m = VclassNetAgent.processXmlRpcMessage(rsServer, xmlRequest);
                    } else {
                        // Without a password every member's request goes over the same existing
                        // session.
                        m = VclassNetAgent.processXmlRpcMessage(sdId, sid, xmlRequest);
                    }
                    
                    WgXmlRpcResponse response_global = m.getXmlRpcResponse();
                    status = response_global.getRawResult();
                    // the request asks for logout, so no logout in finally
                    rsServer = null;
                    // When the member being rebooted matches myId, the status session for this
                    // appliance is dropped and a background thread logs it back in ten seconds
                    // later. Exceptions in that thread are ignored, so a failed re-login leaves
                    // status polling logged out.
                    if (memberList.get(i).equals(myId)) {
                        // log back in to the appliance after a delay
                        StatusManager.getInstance().logoutAppliance(sid, sdId, false);
                        // The anonymous Runnable reads sid and sdId directly, which the language
                        // allows because these parameters are never reassigned.
                        new Thread( new Runnable() {
                                public void run() {
                                    try {        
                                        Thread.sleep(10 * 1000); //sleep for 10 secs
                                        StatusManager.getInstance().loginAppliance(sid, sdId);
                                    }
                                    catch (Exception exp) {}
                                }
                            }).start();
		    }
                }
            }
        } catch (MessangerException me) {
            throw new CpmException(getErrorId(me), 
                                   Resource.getString("XmlRpcAgentManager.clusterReboot.unable")+
                                   "\n"+me.getMessage(), me.getUserObject());
        } catch (Exception exp) {
            EZLogger.printStackTrace(exp);
            throw new CpmException(Resource.getString("XmlRpcAgentManager.clusterReboot.error")+
                                   " "+exp.getMessage());
        } finally {
            // This logout runs only when a login succeeded but the request or reply failed before
            // rsServer was cleared.
            if ( rsServer != null ){
                VclassNetAgent.logout(rsServer);
            }
        }
        
        return ServerUtil.returnSuccess(status);
   }

    public static RObject clusterShutDown (long sid, long sdId, ArrayList memberList, String myId, String rootPasswd, boolean useProxy)
    throws CpmException {
        // Shuts down each listed member, one request per member. It uses the same logout
        // parameter, session handling and delayed re-login as clusterReboot, and status keeps only
        // the last member's raw reply.
        String status = "";
        String agent = ApplianceManager.getApplianceName(SessionManager.getSDId(sid), sdId);

        EZLogger.println("AgentManager::clusterShutDown("+agent+") Entered");

        SessionManager.chkPermission(sid, 1, 1);

        RSServer rsServer = null;
        Messanger m = null;
        try {
	
            if (memberList.size() != 0) {
                for(int i = 0; i < memberList.size(); i++) {
                    WgXmlRpcRequest xmlRequest = 
                        WgXmlRpcRequest.createActionRequest("/cluster/shutdown");
                    
                    xmlRequest.addParam("member_id", memberList.get(i));
                    xmlRequest.addParam("logout", Integer.valueOf(1));
                    xmlRequest.setXmlResponse(false);
                    
                    if ( rootPasswd != null) {
                        // A new session per member, since each shutdown request ends the one
                        // before.
                        rsServer = VclassNetAgent.loginNewSession(sid, sdId, true, rootPasswd,
                                                                  useProxy);
                        m = VclassNetAgent.processXmlRpcMessage(rsServer, xmlRequest);
                    } else {
                        m = VclassNetAgent.processXmlRpcMessage(sdId, sid, xmlRequest);
                    }
                    
                    WgXmlRpcResponse response_global = m.getXmlRpcResponse();
                    status = response_global.getRawResult();
                    // the request asks for logout, so no logout in finally
                    rsServer = null;
                    // For the member matching myId, the status session is dropped and a separate
                    // thread re-establishes it after a ten-second sleep, as in clusterReboot.
                    if (memberList.get(i).equals(myId)) {
                        // log back in to the appliance after a delay
                        StatusManager.getInstance().logoutAppliance(sid, sdId, false);
                        new Thread( new Runnable() {
                                public void run() {
                                    try {        
                                        Thread.sleep(10 * 1000); //sleep for 10 secs
                                        StatusManager.getInstance().loginAppliance(sid, sdId);
                                    }
                                    catch (Exception exp) {}
                                }
                            }).start();
                    }
                }
            }
        } catch (MessangerException me) {
            throw new CpmException(getErrorId(me), 
                                   Resource.getString("XmlRpcAgentManager.clusterShutDown.unable")+
                                   "\n"+me.getMessage(), me.getUserObject());
        } catch (Exception exp) {
            EZLogger.printStackTrace(exp);
            throw new CpmException(Resource.getString("XmlRpcAgentManager.clusterShutDown.error")+
                                   " "+exp.getMessage());
        } finally {
            if ( rsServer != null ){
                VclassNetAgent.logout(rsServer);
            }
        }

        return ServerUtil.returnSuccess(status);
   }

    public static RObject clusterDiscover (long sid, long sdId, String rootPasswd, boolean useProxy)
    throws CpmException {
        // Starts a cluster discovery only when a password is supplied. With a null password
        // nothing is sent and success is returned.
        String agent = ApplianceManager.getApplianceName(SessionManager.getSDId(sid), sdId);

        EZLogger.println("AgentManager::getClusterDiscover("+agent+") Entered");

        SessionManager.chkPermission(sid, 1, 1);

        WgXmlRpcRequest xmlRequest = null;
        RSServer rsServer = null;
        
        try {
            // Unlike most handlers there is no branch that uses the existing appliance session.
            if ( rootPasswd != null) {
                rsServer = VclassNetAgent.loginNewSession(sid, sdId, true, rootPasswd,
                                                          useProxy);
                
                xmlRequest = 
                    WgXmlRpcRequest.createActionRequest("/cluster/discover");

                xmlRequest.setXmlResponse(false);
                Messanger m = VclassNetAgent.processXmlRpcMessage(rsServer, xmlRequest);
                // The reply is read and then discarded; any exception raised while reading it is
                // wrapped like a send failure.
                m.getXmlRpcResponse();
            }
         } catch (MessangerException me) {
            throw new CpmException(getErrorId(me), 
                                   Resource.getString("XmlRpcAgentManager.clusterDiscover.unable")+
                                   "\n"+me.getMessage(), me.getUserObject());
        } catch (Exception exp) {
            EZLogger.printStackTrace(exp);
            throw new CpmException(Resource.getString("XmlRpcAgentManager.clusterDiscover.error")+
                                   " "+exp.getMessage());
        } finally {
            if ( rsServer != null ){
                VclassNetAgent.logout(rsServer);
            }
        }
        
        return ServerUtil.returnSuccess();
   }

    public static RObject clusterFailover (long sid, long sdId, String rootPasswd, boolean useProxy)
    throws CpmException {
        // Triggers a cluster failover under the same password-only rule as clusterDiscover: a null
        // password returns success without contacting the appliance.
        String agent = ApplianceManager.getApplianceName(SessionManager.getSDId(sid), sdId);

        EZLogger.println("AgentManager::clusterFailover("+agent+") Entered");

        SessionManager.chkPermission(sid, 1, 1);

        WgXmlRpcRequest xmlRequest = null;
        RSServer rsServer = null;
        
        try {
            if ( rootPasswd != null) {
                rsServer = VclassNetAgent.loginNewSession(sid, sdId, true, rootPasswd,
                                                          useProxy);
                
                xmlRequest = 
                    WgXmlRpcRequest.createActionRequest("/cluster/failover");

                // Raw reply mode; the response is read only so that errors while reading it are
                // reported.
                xmlRequest.setXmlResponse(false);
                Messanger m = VclassNetAgent.processXmlRpcMessage(rsServer, xmlRequest);
                m.getXmlRpcResponse();
            }
         } catch (MessangerException me) {
            throw new CpmException(getErrorId(me), 
                                   Resource.getString("XmlRpcAgentManager.clusterFailover.unable")+
                                   "\n"+me.getMessage(), me.getUserObject());
        } catch (Exception exp) {
            EZLogger.printStackTrace(exp);
            throw new CpmException(Resource.getString("XmlRpcAgentManager.clusterFailover.error")+
                                   " "+exp.getMessage());
        } finally {
            if ( rsServer != null ){
                VclassNetAgent.logout(rsServer);
            }
        }
        
        return ServerUtil.returnSuccess();
   }

    /*
     * Ask the appliance to leave its cluster.
     * With a password a new session is logged in for the call, otherwise the current session is used.
     */
    public static RObject clusterLeave(long sid, long appId, String passwd, boolean forceLogout) throws CpmException {
        // On success this holds the raw reply text, which is returned to the caller.
        String result = "";
        String appName = ApplianceManager.getApplianceName(SessionManager.getSDId(sid), appId);
        EZLogger.println("AgentManager::clusterLeave(" + appName + ") Entered");

        SessionManager.chkPermission(sid, 1, 1);

        RSServer rsServer = null;
        Messanger m = null;
        try {
            // A parameterless action; the appliance decides which cluster it leaves.
            WgXmlRpcRequest request = WgXmlRpcRequest.createActionRequest("/cluster/leave");
            request.setXmlResponse(false);

            if (passwd != null) {
                // forceLogout is passed to loginNewSession unchanged.
                rsServer = VclassNetAgent.loginNewSession(sid, appId, true, passwd, forceLogout);
                m = VclassNetAgent.processXmlRpcMessage(rsServer, request);
            } else {
                m = VclassNetAgent.processXmlRpcMessage(appId, sid, request);
            }
            WgXmlRpcResponse response = m.getXmlRpcResponse();
            // The reply is not parsed as XML because setXmlResponse(false) was set; the raw text
            // is returned as is.
            result = response.getRawResult();
        } catch (MessangerException me) {
            throw new CpmException(getErrorId(me),
                Resource.getString("XmlRpcAgentManager.clusterLeave.unable") + "\n" + me.getMessage(),
                me.getUserObject());
        } catch (Exception exp) {
            EZLogger.printStackTrace(exp);
            throw new CpmException(Resource.getString("XmlRpcAgentManager.clusterLeave.error") + " " + exp.getMessage());
        } finally {
            if (rsServer != null)
                VclassNetAgent.logout(rsServer);
        }
        return ServerUtil.returnSuccess(result);
    }

    /*
     * Ask the appliance to join its cluster.
     * With a password a new session is logged in for the call, otherwise the current session is used.
     */
    public static RObject clusterJoin(long sid, long appId, String passwd, boolean forceLogout) throws CpmException {
        // Returned as the raw reply text of the join action.
        String result = "";
        String appName = ApplianceManager.getApplianceName(SessionManager.getSDId(sid), appId);
        EZLogger.println("AgentManager::clusterJoin(" + appName + ") Entered");

        SessionManager.chkPermission(sid, 1, 1);

        RSServer rsServer = null;
        Messanger m = null;
        try {
            // A raw reply is requested, as in clusterLeave.
            WgXmlRpcRequest request = WgXmlRpcRequest.createActionRequest("/cluster/join");
            request.setXmlResponse(false);

            if (passwd != null) {
                rsServer = VclassNetAgent.loginNewSession(sid, appId, true, passwd, forceLogout);
                m = VclassNetAgent.processXmlRpcMessage(rsServer, request);
            } else {
                m = VclassNetAgent.processXmlRpcMessage(appId, sid, request);
            }
            WgXmlRpcResponse response = m.getXmlRpcResponse();
            result = response.getRawResult();
        } catch (MessangerException me) {
            throw new CpmException(getErrorId(me),
                Resource.getString("XmlRpcAgentManager.clusterJoin.unable") + "\n" + me.getMessage(),
                me.getUserObject());
        } catch (Exception exp) {
            EZLogger.printStackTrace(exp);
            throw new CpmException(Resource.getString("XmlRpcAgentManager.clusterJoin.error") + " " + exp.getMessage());
        } finally {
            if (rsServer != null)
                VclassNetAgent.logout(rsServer);
        }
        return ServerUtil.returnSuccess(result);
    }

    /*
     * Have the appliance generate a certificate signing request and return it.
     * The https proxy purposes create the proxy CA or server certificate instead of a general request.
     */
    public static RObject createCertificateRequest(long sid, long appId, DCertificateRequest certReqInfo, String passwd,
            boolean forceLogout) throws CpmException {
        String appName = ApplianceManager.getApplianceName(SessionManager.getSDId(sid), appId);
        // Holds the text of the /certificate/req reply element, which is the signing request
        // produced on the appliance.
        String csr = "";
        EZLogger.println("AgentManager:createCertificateRequest(" + appName + ") Entered");

        SessionManager.chkPermission(sid, 1, 1);

        RSServer rsServer = null;
        try {
            WgXmlRpcRequest request = WgXmlRpcRequest.createActionRequest("/certificate/req");
            // Any purpose other than the two proxy purposes asks for a general signing request:
            // gen_cert_req is added and rfcName and keyUsage are passed as supplied. A null
            // certPurpose throws NullPointerException here, which the generic catch wraps.
            if (!certReqInfo.certPurpose.equals("httpsProxyAuthority")
                    && !certReqInfo.certPurpose.equals("httpsProxyServer")) {
                request.addParam("gen_cert_req", Integer.valueOf(1));
                request.addParam("rfc_name", certReqInfo.rfcName);
                request.addParam("key_usage", certReqInfo.keyUsage);
            } else {
                // For the proxy purposes the name and key usage are fixed. The authority purpose
                // creates selfsignedCA with key usage ca; the server purpose creates
                // selfsignedServer with key usage server.
                if (certReqInfo.certPurpose.equals("httpsProxyAuthority")) {
                    request.addParam("name", "selfsignedCA");
                    request.addParam("key_usage", "ca");
                } else {
                    request.addParam("name", "selfsignedServer");
                    request.addParam("key_usage", "server");
                }
                request.addParam("purpose", "proxy");
                // For the proxy purposes rfcName is sent as an email alternative name, so an
                // rfcName of r gives ext_alt_name email:r.
                request.addParam("ext_alt_name", "email:" + certReqInfo.rfcName);
            }

            // 0 = DSA, 1 = RSA, anything else = ECDSA with the given curve
            if (certReqInfo.algorithm == 0) {
                request.addParam("algorithm", "dsa");
            } else if (certReqInfo.algorithm == 1) {
                request.addParam("algorithm", "rsa");
            } else {
                request.addParam("algorithm", "ecdsa");
                // The curve is sent only in the ECDSA case; the DSA and RSA cases carry no curve
                // parameter.
                request.addParam("curve", certReqInfo.curve);
            }
            // Subject, DNS name, address and key length are sent for every purpose, even when
            // null.
            request.addParam("subject", certReqInfo.subject);
            request.addParam("dns_name", certReqInfo.dnsName);
            request.addParam("ip_addr", certReqInfo.ipAddr);
            // keyLen is boxed to an Integer so the parameter is encoded as a number.
            request.addParam("key_length", Integer.valueOf(certReqInfo.keyLen));

            Messanger m = null;
            // Both branches read the same element; they differ only in which session carries the
            // request.
            if (passwd != null) {
                rsServer = VclassNetAgent.loginNewSession(sid, appId, true, passwd, forceLogout);
                m = VclassNetAgent.processXmlRpcMessage(rsServer, request);
                WgXmlRpcResponse response = m.getXmlRpcResponse();
                csr = response.getString("/certificate/req");
            } else {
                m = VclassNetAgent.processXmlRpcMessage(appId, sid, request);
                WgXmlRpcResponse response = m.getXmlRpcResponse();
                csr = response.getString("/certificate/req");
            }
        } catch (MessangerException me) {
            throw new CpmException(getErrorId(me),
                Resource.getString("XmlRpcAgentManager.createCertificateRequest.unable") + "\n" + me.getMessage(),
                me.getUserObject());
        } catch (Exception exp) {
            EZLogger.printStackTrace(exp);
            // Both catch blocks use the unable message key, joined with a newline.
            throw new CpmException(Resource.getString("XmlRpcAgentManager.createCertificateRequest.unable") + "\n"
                + exp.getMessage());
        } finally {
            if (rsServer != null)
                VclassNetAgent.logout(rsServer);
        }
        return ServerUtil.returnSuccess(csr);
    }

    /*
     * Import a certificate revocation list from the given file on the appliance.
     */
    public static RObject importCRL(long sid, long appId, String fileName, String passwd, boolean forceLogout)
            throws CpmException {
        String appName = ApplianceManager.getApplianceName(SessionManager.getSDId(sid), appId);
        EZLogger.println("AgentManager::importCRL(" + appName + ") Entered");

        SessionManager.chkPermission(sid, 1, 1);

        RSServer rsServer = null;
        try {
            // The file name is the only parameter. The reply is ignored, and success is returned
            // once the request completes without an exception.
            WgXmlRpcRequest request = WgXmlRpcRequest.createActionRequest("/certificate/crl");
            request.addParam("import_crl", fileName);

            // A dedicated session is used only when a password is given, and finally closes it.
            if (passwd != null) {
                rsServer = VclassNetAgent.loginNewSession(sid, appId, true, passwd, forceLogout);
                VclassNetAgent.processXmlRpcMessage(rsServer, request);
            } else {
                VclassNetAgent.processXmlRpcMessage(appId, sid, request);
            }
        } catch (MessangerException me) {
            throw new CpmException(getErrorId(me),
                Resource.getString("XmlRpcAgentManager.importCRL.error") + " \n" + me.getMessage(),
                me.getUserObject());
        } catch (Exception exp) {
            EZLogger.printStackTrace(exp);
            throw new CpmException(Resource.getString("XmlRpcAgentManager.importCRL.error") + " " + exp.getMessage());
        } finally {
            if (rsServer != null)
                VclassNetAgent.logout(rsServer);
        }
        return ServerUtil.returnSuccess();
    }

    /*
     * Upload a PFX file to the appliance, add the certificates it holds and
     * return them as a list of DCertificate.
     */
    public static RObject importPFX(long sid, long appId, String fName, String importPurpose, String importPassword,
            String certName, Boolean overwriteCert, String displayName, String passwd, boolean forceLogout)
            throws CpmException {
        String appName = ApplianceManager.getApplianceName(SessionManager.getSDId(sid), appId);
        EZLogger.println("AgentManager::importPFX(" + appName + ") Entered");

        SessionManager.chkPermission(sid, 1, 1);

        RSServer rsServer = null;
        Messanger m = null;
        WgXmlRpcResponse response = null;
        Vector<DCertificate> certList = null;
        // Filled from the upload reply and then passed to the add action as pfx_file.
        String pathInAppliance = null;
        try {
            // upload the file first; the reply holds its path on the appliance
            WgXmlRpcRequest request = WgXmlRpcRequest.createUploadRequest(fName);
            if (passwd != null) {
                // The login happens before the upload, so the upload, the add and the optional
                // metadata request all share one dedicated session.
                rsServer = VclassNetAgent.loginNewSession(sid, appId, true, passwd, forceLogout);
                m = VclassNetAgent.processXmlRpcMessage(rsServer, request);
            } else {
                m = VclassNetAgent.processXmlRpcMessage(appId, sid, request);
            }
            // getReturnMsgStr is taken as the path on the appliance without checks; an empty or
            // null value is forwarded as is.
            pathInAppliance = m.getReturnMsgStr();

            request = WgXmlRpcRequest.createActionRequest("/certificate/add");
            // Only the two proxy purposes add name and purpose parameters. For any other purpose
            // the add request carries just the file path and its password.
            if (importPurpose.equals("httpsProxyAuthority")) {
                request.addParam("name", "selfsignedCA");
                request.addParam("purpose", "proxy");
            } else if (importPurpose.equals("httpsProxyServer")) {
                // For the server purpose, a null certName or selfsignedServer targets the built-in
                // server certificate, and selfsignedServer also forces overwrite to 1. Any other
                // name uses the caller's overwrite flag.
                if (certName == null) {
                    request.addParam("name", "selfsignedServer");
                    request.addParam("purpose", "proxy");
                } else if ("selfsignedServer".equals(certName)) {
                    request.addParam("name", "selfsignedServer");
                    request.addParam("purpose", "proxy");
                    request.addParam("overwrite ", "1");
                } else {
                    // A null overwriteCert counts as false and gives 0; only a true Boolean gives
                    // 1.
                    String overwrite = (overwriteCert != null && overwriteCert.booleanValue()) ? "1" : "0";
                    request.addParam("name", certName);
                    request.addParam("purpose", "proxy");
                    request.addParam("overwrite ", overwrite);
                }
            }
            // importPassword protects the PFX file itself and is separate from passwd, which logs
            // in to the appliance.
            request.addParam("pfx_file", pathInAppliance);
            request.addParam("pfx_passwd", importPassword);

            // The second request reuses the session from the upload, since passwd is unchanged.
            if (passwd != null) {
                m = VclassNetAgent.processXmlRpcMessage(rsServer, request);
            } else {
                m = VclassNetAgent.processXmlRpcMessage(appId, sid, request);
            }
            response = m.getXmlRpcResponse();

            // Certificates are parsed only from an XML reply. A non-XML reply leaves certList
            // null, and that null is what the caller receives.
            if (response.isXml()) {
                certList = parseAddedCerts(appId, response);
            }
            // Metadata is set only for a named proxy server certificate other than
            // selfsignedServer, and only when a display name is given.
            if (importPurpose.equals("httpsProxyServer") && certName != null &&
                    !"selfsignedServer".equals(certName) && displayName != null) {
                request = WgXmlRpcRequest.createActionRequest("/certificate/mdata");
                request.addParam("name", certName);
                request.addParam("purpose", "proxy");
                request.addParam("display_name", displayName);
                if (passwd != null)
                    VclassNetAgent.processXmlRpcMessage(rsServer, request);
                else
                    VclassNetAgent.processXmlRpcMessage(appId, sid, request);
            }
        } catch (MessangerException me) {
            Object uo = me.getUserObject();
            // The pattern-matching instanceof binds errCode only when the user object is an
            // Integer. Other user objects fall through to the generic message.
            if (uo instanceof Integer errCode) {
                // Each of these appliance codes has its own resource key built from the code, so
                // 938 looks up XmlRpcAgentManager.importCertificate.error.code_938. The code
                // itself becomes the CpmException code instead of a getErrorId result.
                Integer errorCodeArray[] = new Integer[] {937, 938, 939, 940, 975, 978, 979};
                List<Integer> errCodeList = Arrays.asList(errorCodeArray);
                if (errCodeList.contains(errCode)) {
                    throw new CpmException(errCode.intValue(),
                       Resource.getString("XmlRpcAgentManager.importCertificate.error.code_" + errCode),
                       me.getUserObject());
                }
                // For code 982 the first text between angle brackets in the message is put into
                // the format string; a message with no brackets yields unknown.
                if (((Integer) me.getUserObject()).intValue() == 982) {
                    // the name reported by the appliance is enclosed in angle brackets
                    Pattern pattern = Pattern.compile("<(.*?)>");
                    Matcher matcher = pattern.matcher(me.getMessage());
                    String cnInfo = "unknown";
                    if (matcher.find()) {
                        // The non-greedy group stops at the first closing bracket, so a message
                        // containing <a> and then <b> gives a.
                        cnInfo = matcher.group(1);
                    }
                    String errStr = MessageFormat.format(
                        Resource.getString("XmlRpcAgentManager.importCertificate.error.code_982_fmt.1"), cnInfo);
                    throw new CpmException(errCode.intValue(), errStr, uo);
                }
            }
            // Other failures keep the getErrorId mapping and the appliance's message.
            throw new CpmException(getErrorId(me),
                Resource.getString("XmlRpcAgentManager.importCertificate.error") + " \n" + me.getMessage(),
                me.getUserObject());
        } catch (Exception exp) {
            EZLogger.printStackTrace(exp);
            throw new CpmException(Resource.getString("XmlRpcAgentManager.importCertificate.error") + " "
                + exp.getMessage());
        } finally {
            if (rsServer != null)
                VclassNetAgent.logout(rsServer);
        }
        return ServerUtil.returnSuccess(certList);
    }

    /*
     * Retrieve a set of certificates from the XML RPC response message and return
     * as java object list.
     */
    private static Vector<DCertificate> parseAddedCerts(long applId, WgXmlRpcResponse response) throws Exception {
        // One DCertificate is built for each cert element under /certificate/add in the reply, in
        // reply order; an empty list gives an empty vector.
        Vector vtrCertificates = new Vector();
 
        List certList = response.getList("/certificate/add/cert");
        // Stays -1 for the whole loop, so isActiveWebCert is set only for a certificate whose
        // certId is -1.
        int webserverId = -1;

        for(Iterator i=certList.iterator(); i.hasNext(); ) {
            Element certData = (Element) i.next();

            DCertificate cert = new DCertificate();
            cert.type = WgXmlRpcResponse.getInt(certData, "type");
            // getChildText returns null when the child element is missing; a missing element counts
            // as empty.
            String id = certData.getChildText("id");
            String purpose = certData.getChildText("purpose");
            String name = certData.getChildText("name");

            // Optional fields are copied only when present, leaving the DCertificate default
            // otherwise.
            if(WgXmlRpcResponse.getString(certData, "finger_print") != null) {
                cert.fingerPrint = WgXmlRpcResponse.getString(certData, "finger_print");
            }

            // certId comes from the first usable source: a numeric id, then the hash of purpose
            // followed by name, then the hash of the fingerprint. Purpose proxy with name
            // selfsignedCA gives the hash of proxyselfsignedCA. If none of these is present,
            // certId keeps its default.
            if (id != null && ! id.isEmpty()) {
                // A non-numeric id makes parseInt throw NumberFormatException, which leaves this
                // method and is wrapped by the caller's generic catch.
                cert.certId = Integer.parseInt(id);
            } else if (purpose != null && ! purpose.isEmpty() && name != null && ! name.isEmpty()) {
                cert.certId = (purpose+name).hashCode();
                // Purpose and internal name are recorded only in this branch, which lets
                // deleteCertificate address such a certificate by purpose and name instead of by
                // id.
                cert.certPurpose = purpose;
                cert.certInternalName = name;
            } else if (cert.fingerPrint != null){
                cert.certId = cert.fingerPrint.hashCode();
            }
            // Subject is copied unconditionally and is also reused as certName below.
            cert.subject = WgXmlRpcResponse.getString(certData, "subject");

            if(WgXmlRpcResponse.getString(certData, "dns") != null) {
                cert.dnsName = WgXmlRpcResponse.getString(certData, "dns");
            }

            if(WgXmlRpcResponse.getString(certData, "issuer") != null) {
                cert.issuer = WgXmlRpcResponse.getString(certData, "issuer");
            }

            if(WgXmlRpcResponse.getString(certData, "ip") != null) {
                cert.ipAddr = WgXmlRpcResponse.getString(certData, "ip");
            }
            cert.keyUsage = WgXmlRpcResponse.getString(certData, "usage");

            if(WgXmlRpcResponse.getString(certData, "valid_from") != null) {
                cert.validFrom = WgXmlRpcResponse.getString(certData, "valid_from");
            }

            if(WgXmlRpcResponse.getString(certData, "valid_to") != null) {
                cert.validTo = WgXmlRpcResponse.getString(certData, "valid_to");
            }

            // Algorithm and key length are read as integers through WgXmlRpcResponse.getInt.
            cert.algorithm = WgXmlRpcResponse.getInt(certData, "algo");
            cert.keyLen = WgXmlRpcResponse.getInt(certData, "keylen");
            cert.certName = WgXmlRpcResponse.getString(certData, "subject");

            if(WgXmlRpcResponse.getString(certData, "rfc") != null) {
                cert.rfcName = WgXmlRpcResponse.getString(certData, "rfc");
            }

            if(WgXmlRpcResponse.getString(certData, "alt_name") != null) {
                cert.subjectAlt = WgXmlRpcResponse.getString(certData, "alt_name");
            }

            if(WgXmlRpcResponse.getString(certData, "importDateTime") != null) {
                cert.importDate = WgXmlRpcResponse.getString(certData, "importDateTime");
            }

            if(WgXmlRpcResponse.getString(certData, "display_name") != null) {
                cert.displayName = WgXmlRpcResponse.getString(certData, "display_name");
            }

            // Every parsed certificate is tagged with the appliance it came from.
            cert.applId = applId;

            boolean webCert = false;
            boolean vpnCert = false;
            boolean webClient = false;
            String usage = "";
            try {
                // A missing ext_key_usage element makes usage null, so contains throws. The empty
                // catch swallows that, all three flags stay false, and extKeyUsage becomes 0.
                usage = certData.getChildText("ext_key_usage");
                if (usage.contains("1.3.6.1.5.5.7.3.1")) {
                    webCert = true;    
                } 
                if (usage.contains("1.3.6.1.5.5.8.2.2")) {
                    vpnCert = true;    
                } 
                if (usage.contains("1.3.6.1.5.5.7.3.2")) {
                    webClient = true;    
                } 
            } catch (Exception e) {;}

            // The flags map to one code in priority order: web and VPN together give 3, VPN alone
            // 2, web alone 1, client alone 5, none 0. The client flag counts only when neither of
            // the others is set, so web plus client still gives 1.
            if (webCert && vpnCert) 
                cert.extKeyUsage = 3;
            else if (vpnCert)
                cert.extKeyUsage = 2;
            else if (webCert)
                cert.extKeyUsage = 1;
            else if (webClient)
                cert.extKeyUsage = 5;
            else
                cert.extKeyUsage = 0;

            if (cert.certId == webserverId) {
                cert.isActiveWebCert = true;
            }
         
            vtrCertificates.addElement(cert);
        }
        return vtrCertificates;
    }

    /**
    * Import certificate
    * 
    * @param sid session id
    * @param appId an appliance id 
    * @param cert certificate data
    * @param importPurpose purpose of the certificate: httpsProxyAuthority, httpsProxyServer or proxy/ca
    * @param certName name of the https proxy server certificate, may be null
    * @param overwriteCert whether an existing certificate of that name is overwritten
    * @param displayName TLS proxy certificate display name
    * @param passwd if not null, a new session is logged in with this password for the call
    * @param forceLogout passed on when logging in the new session
    * @return RObject holding the list of added DCertificate objects
    * @throws com.welnofen.cpm.rmi.CpmException
    */    
    public static RObject importCertificate(long sid, long appId, String cert, 
            String importPurpose, String certName, Boolean overwriteCert, 
            String displayName, String passwd, 
            boolean forceLogout) throws CpmException{
           
    	String appName = ApplianceManager.getApplianceName(SessionManager.getSDId(sid), appId);
        EZLogger.println("AgentManager::importCertificate(" + appName + ") Entered");

        SessionManager.chkPermission(sid, 1, 1);

        RSServer rsServer = null;
        Messanger m = null;    
        WgXmlRpcResponse response = null;
        Vector<DCertificate> certList = null;
        try {
            WgXmlRpcRequest request = WgXmlRpcRequest.createActionRequest("/certificate/add");
            // Same purpose mapping as importPFX, plus the proxy/ca purpose, which sets only
            // purpose and no name. Any other purpose sends the certificate data alone.
            if (importPurpose.equals("httpsProxyAuthority")) {
                request.addParam("name", "selfsignedCA");
                request.addParam("purpose", "proxy");
            } else if (importPurpose.equals("httpsProxyServer")) {
                if (certName == null) {
                    request.addParam("name", "selfsignedServer");
                    request.addParam("purpose", "proxy");
                } else if ("selfsignedServer".equals(certName)) {
                    request.addParam("name", "selfsignedServer");
                    request.addParam("purpose", "proxy");
                    request.addParam("overwrite ", "1");
                } else {
                    String overwrite = (overwriteCert != null && overwriteCert.booleanValue()) ? "1" : "0"; 
                    request.addParam("name", certName);
                    request.addParam("purpose", "proxy");
                    request.addParam("overwrite ", overwrite);
                }
                
            } else if (importPurpose.equals("proxy/ca")) {
               request.addParam("purpose", "proxy/ca"); 
            }
            // The certificate content is sent inline here, while importPFX uploads a file first.
            request.addParam("cert_data", cert);
            
            if (passwd != null) {
                rsServer = VclassNetAgent.loginNewSession(sid, appId, true, passwd, forceLogout);
                m = VclassNetAgent.processXmlRpcMessage(rsServer, request);
            } else {     
                m = VclassNetAgent.processXmlRpcMessage(appId, sid, request);
            }
            response = m.getXmlRpcResponse();
            
            // As in importPFX, a non-XML reply returns a null list to the caller.
            if (response.isXml()) {
                certList = parseAddedCerts(appId, response);
            }
            // The display name follows as a separate metadata request, for named proxy server
            // certificates only.
            if(importPurpose.equals("httpsProxyServer") && certName != null &&
                    !"selfsignedServer".equals(certName)) {
                if (displayName != null) {
                    request = WgXmlRpcRequest.createActionRequest("/certificate/mdata");
                    request.addParam("name", certName);
                    request.addParam("purpose", "proxy");
                    request.addParam("display_name", displayName);
                    // rsServer is non-null exactly when passwd was given, so this picks the same
                    // session as the add request.
                    if (rsServer != null) 
                        VclassNetAgent.processXmlRpcMessage(rsServer, request);
                    else
                        VclassNetAgent.processXmlRpcMessage(appId, sid, request);
                }
            }
            // After a successful add, the certificate list held by the WSM server manager is
            // refreshed. This read goes over the existing appliance session even when a dedicated
            // one was logged in.
            updateWsmServerCerts(appId, sid);
           
        } catch (MessangerException me) {
            Object uo = me.getUserObject();
            if ( uo instanceof Integer) {                
                Integer errCode = (Integer)uo;
                Integer errorCodeArray[] = new Integer[] {937, 938, 939, 940, 975, 978, 979};
                List<Integer>errCodeList = Arrays.asList(errorCodeArray);
                if (errCodeList.contains(errCode)) {                                      
                    throw new CpmException((int)errCode, 
                       Resource.getString("XmlRpcAgentManager.importCertificate.error.code_" + errCode.intValue()), 
                       me.getUserObject());
                } else if (errCode == 982) {
                    // the name reported by the appliance is enclosed in angle brackets
                    Pattern pattern = Pattern.compile("<(.*?)>"); 
                    Matcher matcher = pattern.matcher(me.getMessage());
                    String cnInfo = "unknown";
                    if (matcher.find()) { 
                        cnInfo  = matcher.group(1); 
                    } 
                    String errStr = MessageFormat.format(
                        Resource.getString("XmlRpcAgentManager.importCertificate.error.code_982_fmt.1"), cnInfo);
                    throw new CpmException((int)errCode, errStr, uo);
                }
            }
            // Codes outside the special set, and user objects that are not Integers, get the
            // generic import message with the appliance's text.
            throw new CpmException(getErrorId(me), 
                Resource.getString("XmlRpcAgentManager.importCertificate.error") + " \n" + me.getMessage(),
                me.getUserObject());
        } catch (Exception exp) {
            EZLogger.printStackTrace(exp);
            throw new CpmException(Resource.getString("XmlRpcAgentManager.importCertificate.error")+ " " + exp.getMessage());
        } finally {
            if (rsServer != null) 
                VclassNetAgent.logout(rsServer);
        }
        return ServerUtil.returnSuccess(certList);   
    }

	/*****************************************************************************
	 * 
	 * Certificate Functions
	 * 
	 * 
	 *****************************************************************************/

	public static RObject certificateMetadata(long sid, long appId, String certName, String purpose, String displayName,
			String passwd, boolean forceLogout) throws CpmException
	{
		String appName = ApplianceManager.getApplianceName(SessionManager.getSDId(sid), appId);
		EZLogger.println("AgentManager::certificateMetadata(" + appName + ") Entered");

		SessionManager.chkPermission(sid, 1, 1);
		RSServer rsServer = null;
		try
		{
			// Three early exits return success without contacting the appliance: a purpose other
			// than proxy, the built-in selfsignedServer name, and a null display name. They run
			// inside the try, so finally still runs but finds no session to log out.
			if (!"proxy".equals(purpose))
			{
				return ServerUtil.returnSuccess();
			}
			if ("selfsignedServer".equals(certName))
			{
				return ServerUtil.returnSuccess();
			}

			if (displayName == null)
				return ServerUtil.returnSuccess();

			WgXmlRpcRequest request;

			request = WgXmlRpcRequest.createActionRequest("/certificate/mdata");
			request.addParam("name", certName);
			// The purpose parameter is always proxy, which the check above guarantees matches the
			// caller's value.
			request.addParam("purpose", "proxy");
			request.addParam("display_name", displayName);
			// The reply is ignored; success means only that the request completed without an
			// exception.
			if (passwd != null)
			{
				rsServer = VclassNetAgent.loginNewSession(sid, appId, true, passwd, forceLogout);
				VclassNetAgent.processXmlRpcMessage(rsServer, request);
			}
			else
			{
				VclassNetAgent.processXmlRpcMessage(appId, sid, request);
			}
		}
		catch (MessangerException me)
		{
			throw new CpmException(getErrorId(me), Resource.getString("XmlRpcAgentManager.certificateMetadata.error")
					+ " " + "\n" + me.getMessage(), me.getUserObject());
		}
		catch (Exception exp)
		{
			EZLogger.printStackTrace(exp);
			throw new CpmException(Resource.getString("XmlRpcAgentManager.certificateMetadata.error") + " "
					+ exp.getMessage());
		}
		finally
		{
			if (rsServer != null)
				VclassNetAgent.logout(rsServer);
		}
		return ServerUtil.returnSuccess();
	}

	/**
	 * To delete one or multiple certificates on the same appliance.
	 */
	public static RObject deleteCertificate(long sid, long appId, DCertificate[] dcerts, String passwd,
			boolean forceLogout) throws CpmException
	{
		String appName = ApplianceManager.getApplianceName(SessionManager.getSDId(sid), appId);
		EZLogger.println("AgentManager:deleteCertificate(" + appName + ") Entered");
		SessionManager.chkPermission(sid, 1, 1);
		WgXmlRpcRequest request = null;
		RSServer rsServer = null;
		try
		{
			// With a password, one dedicated session carries a delete request per certificate. The
			// first failing delete stops the loop; certificates already deleted stay deleted, and
			// the WSM refresh below is skipped.
			if (passwd != null)
			{
				rsServer = VclassNetAgent.loginNewSession(sid, appId, true, passwd, forceLogout);
				// An empty array sends no delete and still refreshes the WSM certificate list.
				for (DCertificate cert : dcerts)
				{
					request = WgXmlRpcRequest.createActionRequest("/certificate/delete");
					// An empty purpose means the certificate is addressed by numeric id; otherwise
					// by purpose plus internal name.
					if (cert.certPurpose.equals(""))
					{
						// Long.valueOf boxes the id so it is sent as a number. A null certPurpose
						// throws here rather than taking either branch.
						request.addParam("cert_id", Long.valueOf(cert.certId));
					}
					else
					{
						request.addParam("purpose", cert.certPurpose);
						request.addParam("name", cert.certInternalName);
					}
					// Type 0 entries are marked as CSRs.
					if (cert.type == 0)
					{
						request.addParam("csr", new Integer(1));
					}
					VclassNetAgent.processXmlRpcMessage(rsServer, request);
				}
			}
			else
			{
				// The null-password branch sends the same per-certificate requests over the
				// existing appliance session.
				for (DCertificate cert : dcerts)
				{
					request = WgXmlRpcRequest.createActionRequest("/certificate/delete");
					if (cert.certPurpose.equals(""))
					{
						request.addParam("cert_id", Long.valueOf(cert.certId));
					}
					else
					{
						request.addParam("purpose", cert.certPurpose);
						request.addParam("name", cert.certInternalName);
					}
					if (cert.type == 0)
					{
						request.addParam("csr", new Integer(1));
					}
					VclassNetAgent.processXmlRpcMessage(appId, sid, request);
				}
			}
			// Refreshed once after all deletions, not after each one.
			updateWsmServerCerts(appId, sid);

		}
		catch (MessangerException me)
		{
			// A failed delete reports the appliance's message with the getErrorId code.
			throw new CpmException(getErrorId(me), Resource.getString("XmlRpcAgentManager.deleteCertificate.unable")
					+ "\n" + me.getMessage(), me.getUserObject());
		}
		catch (Exception exp)
		{
			EZLogger.printStackTrace(exp);
			throw new CpmException(Resource.getString("XmlRpcAgentManager.deleteCertificate.error") + " "
					+ exp.getMessage());
		}
		finally
		{
			if (rsServer != null)
				VclassNetAgent.logout(rsServer);
		}

		return ServerUtil.returnSuccess();
	}

	/**
	 * Copies the appliance's current certificate list, minus proxy/ca entries, into the WSM server
	 * manager. This happens only when that manager exists and reports itself fully managed;
	 * otherwise nothing is sent or stored.
	 */
	private static void updateWsmServerCerts(long appId, long sid) throws Exception
	{
		// The cast expects ManagerCenter to return a WsmServerManager; the condition below calls
		// the same accessor a second time.
		WsmServerManager wsmServer = (WsmServerManager) ManagerCenter.getWsmServerManager();
		// Only set certificates if managed.
		if (wsmServer != null && ManagerCenter.getWsmServerManager().isFullyManaged())
		{
			// update the cert list in system/activation, if it is managed
			WgXmlRpcRequest request = WgXmlRpcRequest.createStatusRequest("/certificate/list");
			// The list is always read over the existing appliance session, keyed by appId and sid.
			Messanger m = VclassNetAgent.processXmlRpcMessage(appId, sid, request);
			WgXmlRpcResponse response = m.getXmlRpcResponse();

			List certList = response.getList("/certificate/list/cert");
			Element newRoot = new Element("list");

			for (int i = 0; i < certList.size(); i++)
			{
				Element certEl = (Element) certList.get(i);
				// An element without a purpose child gives null, which is not proxy/ca, so the
				// element is kept.
				String purpose = certEl.getChildText("purpose");
				// skip proxy/ca
				if (!"proxy/ca".equals(purpose))
				{
					// detach first removes the element from the reply document, because a JDOM
					// element can have only one parent and addContent rejects an element that
					// still has one.
					newRoot.addContent(certEl.detach());
				}
			}
			Document newDoc = new Document(newRoot);
			XMLOutputter outputter = new XMLOutputter();
			// XMLOutputter with its default format turns the new list document into the string
			// that setDeviceCerts receives.
			String certXml = outputter.outputString(newDoc);
			wsmServer.setDeviceCerts(certXml);
		}
	}

	/*****************************************************************************
	 * 
	 * License Functions
	 * 
	 * 
	 *****************************************************************************/

	public static RObject getApplianceLicenses(long sid, long appId, String commandPrepend) throws CpmException
	{
		String appName = ApplianceManager.getApplianceName(SessionManager.getSDId(sid), appId);
		EZLogger.println("AgentManager::getApplianceLicenses(" + appName + ") Entered");

		SessionManager.chkPermission(sid, 1, 1);
		// A raw Vector of DApplianceLicense objects, returned even when empty.
		Vector licenses = new Vector();
		try
		{
			// A status request under the cluster prefix. No password is taken, so it always uses
			// the existing appliance session.
			WgXmlRpcRequest request = WgXmlRpcRequest.createStatusRequest("/license/get");
			request.setCmdPrepend(commandPrepend);
			Messanger m = VclassNetAgent.processXmlRpcMessage(appId, sid, request);
			WgXmlRpcResponse response = m.getXmlRpcResponse();

			// Each license element under license_key_list contributes its full text as one licence
			// key.
			List licenseList = response.getList("/license/get/" + "license_key_list/license");

			Iterator i = licenseList.iterator();
			while (i.hasNext())
			{
				Element se = (Element) i.next();
				String licenseText = se.getText();
				DApplianceLicense license = new DApplianceLicense(licenseText);
				licenses.addElement(license);
			}
		}
		catch (MessangerException me)
		{
			// Unlike the action handlers, this error does not carry the user object.
			throw new CpmException(getErrorId(me), Resource.getString("XmlRpcAgentManager.getApplianceLicenses.error")
					+ "\n" + me.getMessage());
		}
		catch (Exception exp)
		{
			EZLogger.printStackTrace(exp);
			throw new CpmException(Resource.getString("XmlRpcAgentManager.getApplianceLicenses.error") + "\n"
					+ exp.getMessage());
		}
		return new RObject(licenses);
	}

	public static RObject getActiveFeature(long sid, long appId, String commandPrepend) throws CpmException
	{

		String appName = ApplianceManager.getApplianceName(SessionManager.getSDId(sid), appId);
		EZLogger.println("AgentManager::getActiveFeature(" + appName + ") Entered");

		SessionManager.chkPermission(sid, 1, 1);
		try
		{
			// Like the licence query, this is a status request over the existing session with the
			// cluster prefix.
			WgXmlRpcRequest request = WgXmlRpcRequest.createStatusRequest("/license/active_features");
			request.setCmdPrepend(commandPrepend);
			Messanger m = VclassNetAgent.processXmlRpcMessage(appId, sid, request);
			WgXmlRpcResponse response = m.getXmlRpcResponse();

			// Each feature element becomes a DApplianceActiveFeature; one element that fails to
			// parse makes the whole call fail.
			List featureList = response.getList("/license/active_features/feature");

			Vector features = new Vector();
			Iterator i = featureList.iterator();

			while (i.hasNext())
			{
				Element feature = (Element) i.next();
				DApplianceActiveFeature applActiveFeature = new DApplianceActiveFeature();
				applActiveFeature.feature = feature.getChildText("name");
				// status must be an integer. A missing or non-numeric value throws and is wrapped
				// as a CpmException below.
				applActiveFeature.status = Integer.parseInt(feature.getChildText("status"));
				String expirationDate = feature.getChildText("expiration");
				// An empty expiration gives 0. Otherwise the text is parsed with the per-thread
				// format and the milliseconds are divided by 1000, so 90,000 ms becomes 90
				// seconds. A missing element gives null and throws NullPointerException.
				if (expirationDate.length() > 0)
					applActiveFeature.expiration = (isoDateFormat.get().parse(expirationDate).getTime())/1000;
				else
					applActiveFeature.expiration = 0;
				try
				{
					// A capacity that is missing or not a whole number leaves capacity 0 and keeps
					// the original text in capacityStr.
					applActiveFeature.capacity = Long.parseLong((feature.getChildText("capacity")));
				}
				catch (Exception e)
				{
					applActiveFeature.capacityStr = feature.getChildText("capacity");
					applActiveFeature.capacity = 0;
				}
				String left = feature.getChildText("left");
				// A left value that starts with a minus sign overrides the reported status with 2.
				if (left != null && left.startsWith("-"))
				{
					applActiveFeature.status = 2;
				}

				try
				{
					// left falls back to 0 when it cannot be parsed.
					applActiveFeature.left = Long.parseLong(feature.getChildText("left"));
				}
				catch (Exception e)
				{
					applActiveFeature.left = 0;
				}

				// SESSIONS/3DES are not listed
				if (applActiveFeature.feature.equals("SESSIONS") || applActiveFeature.feature.equals("3DES"))
				{
					// The filter comes after all the parsing. A malformed SESSIONS or 3DES entry
					// therefore still fails the call even though it would be dropped, and a null
					// name throws NullPointerException.
					continue;
				}
				features.addElement(applActiveFeature);
			}
			return new RObject(features);
		}
		catch (MessangerException me)
		{
			throw new CpmException(getErrorId(me), Resource.getString("XmlRpcAgentManager.getActiveFeature.error")
					+ "\n" + me.getMessage());
		}
		catch (Exception exp)
		{
			EZLogger.printStackTrace(exp);
			throw new CpmException(Resource.getString("XmlRpcAgentManager.getActiveFeature.error") + "\n"
					+ exp.getMessage());
		}

	}

	/*****************************************************************************
	 * 
	 * status Functions
	 * 
	 * 
	 *****************************************************************************/

	public static RObject rebootAppliance(long sid, long appId, String passwd, boolean forceLogout,
			String commandPrepend) throws CpmException
	{
		String appName = ApplianceManager.getApplianceName(SessionManager.getSDId(sid), appId);
		EZLogger.println("AgentManager.rebootAppliance(" + appName + ")");
		SessionManager.chkPermission(sid, 1, 1);

		RSServer rsServer = null;
		try
		{
			// Reboot is a parameterless action under the cluster prefix, with a raw reply.
			WgXmlRpcRequest request = WgXmlRpcRequest.createActionRequest("/system/reboot");
			request.setCmdPrepend(commandPrepend);
			request.setXmlResponse(false);
			if (passwd != null)
			{
				rsServer = VclassNetAgent.loginNewSession(sid, appId, true, passwd, forceLogout);
				VclassNetAgent.processXmlRpcMessage(rsServer, request);
			}
			else
			{
				VclassNetAgent.processXmlRpcMessage(appId, sid, request);
			}

			// withdraw existing session if there is any
			StatusManager.getInstance().logoutAppliance(sid, appId, false);
			// If the send itself fails, this line is not reached, and finally logs the dedicated
			// session out.
			rsServer = null; // server session should have been freed due to
							// reboot

			final long l_sid = sid;
			final long l_appId = appId;
			// The re-login runs on a separate thread after a fixed ten-second sleep. The method
			// returns success without waiting, and exceptions in the thread are dropped.
			new Thread(new Runnable()
			{
				public void run()
				{
					try
					{
						// force StatusSession to login again
						Thread.sleep(10000);
						StatusManager.getInstance().loginAppliance(l_sid, l_appId);
					}
					catch (Exception e)
					{
					}
				}
			}).start();
		}
		catch (MessangerException me)
		{
			throw new CpmException(getErrorId(me), Resource.getString("XmlRpcAgentManager.rebootAppliance.unable")
					+ "\n" + me.getMessage(), me.getUserObject());
		}
		catch (Exception exp)
		{
			EZLogger.printStackTrace(exp);
			throw new CpmException(Resource.getString("XmlRpcAgentManager.rebootAppliance.error") + "\n"
					+ exp.getMessage());
		}
		finally
		{
			if (rsServer != null)
				VclassNetAgent.logout(rsServer);
		}
		return ServerUtil.returnSuccess();
	}

	public static RObject shutdownAppliance(long sid, long appId, String passwd, boolean forceLogout,
			String commandPrepend) throws CpmException
	{
		String appName = ApplianceManager.getApplianceName(SessionManager.getSDId(sid), appId);
		EZLogger.println("AgentManager.shutdownAppliance (" + appName + ")");
		SessionManager.chkPermission(sid, 1, 1);

		RSServer rsServer = null;
		try
		{
			// Same sequence as rebootAppliance with the shutdown action: send, drop the status
			// session, clear rsServer, then schedule a status re-login ten seconds later.
			WgXmlRpcRequest request = WgXmlRpcRequest.createActionRequest("/system/shutdown");
			request.setCmdPrepend(commandPrepend);
			request.setXmlResponse(false);
			if (passwd != null)
			{
				rsServer = VclassNetAgent.loginNewSession(sid, appId, true, passwd, forceLogout);
				VclassNetAgent.processXmlRpcMessage(rsServer, request);
			}
			else
			{
				VclassNetAgent.processXmlRpcMessage(appId, sid, request);
			}

			// withdraw existing session if there is any
			StatusManager.getInstance().logoutAppliance(sid, appId, false);
			rsServer = null; // server session should have been freed due to
							// shutdown

			final long l_sid = sid;
			final long l_appId = appId;
			new Thread(new Runnable()
			{
				public void run()
				{
					try
					{
						// force StatusSession to login again
						Thread.sleep(10000);
						StatusManager.getInstance().loginAppliance(l_sid, l_appId);
					}
					catch (Exception e)
					{
					}
				}
			}).start();
		}
		catch (MessangerException me)
		{
			// Only MessangerException is translated in this method; unchecked exceptions pass
			// through unwrapped after finally runs.
			throw new CpmException(getErrorId(me), Resource.getString("XmlRpcAgentManager.shutdownAppliance.unable")
					+ "\n" + me.getMessage(), me.getUserObject());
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

	public static RObject syncTime(long sid, long appId, String passwd, boolean forceLogout, String commandPrepend)
			throws CpmException
	{
		String appName = ApplianceManager.getApplianceName(SessionManager.getSDId(sid), appId);
		EZLogger.println("AgentManager::syncTime(" + appName + ") Entered");
		SessionManager.chkPermission(sid, 1, 1);
		RSServer rsServer = null;
		try
		{
			WgXmlRpcRequest request = WgXmlRpcRequest.createActionRequest("/system/settime");
			request.setCmdPrepend(commandPrepend);
			// Sends the server's current time as whole seconds since the epoch. Integer division
			// drops the milliseconds, so 1234567 ms becomes 1234.
			request.addParam("time", new Long(new Date().getTime() / 1000));
			if (passwd != null)
			{
				// A dedicated session is used only when a password is given; the reply is ignored.
				rsServer = VclassNetAgent.loginNewSession(sid, appId, true, passwd, forceLogout);
				VclassNetAgent.processXmlRpcMessage(rsServer, request);
			}
			else
			{
				VclassNetAgent.processXmlRpcMessage(appId, sid, request);
			}
		}
		catch (MessangerException me)
		{
			throw new CpmException(getErrorId(me), Resource.getString("XmlRpcAgentManager.syncTime.unable") + "\n"
					+ me.getMessage(), me.getUserObject());
		}
		catch (Exception exp)
		{
			EZLogger.printStackTrace(exp);
			throw new CpmException(Resource.getString("XmlRpcAgentManager.syncTime.error") + " " + exp.getMessage());
		}
		finally
		{
			if (rsServer != null)
				VclassNetAgent.logout(rsServer);
		}
		return ServerUtil.returnSuccess();
	}

	/*****************************************************************************
	 * 
	 * Appliance manager Functions (data fetching)
	 * 
	 * 
	 *****************************************************************************/

	public static RObject getSupportFileCommand(long sid, long appId, String commandPrepend) throws CpmException
	{
		// The session lookup's result is not kept.
		SessionManager.getSession(sid);
		// The appliance name is looked up with a domain id of 0 rather than the session's domain.
		long sdId = 0L;
		String appName = ApplianceManager.getApplianceName(sdId, appId);
		String fileName = new String();
		try
		{
			// ':' is replaced in [appName] because it is not allowed in file names
			fileName = File.createTempFile("Support_" + sid + "_" + appName.replace(':', '_'), ".tgz").getAbsolutePath();
		}
		catch (IOException ioe)
		{
			EZLogger.printStackTrace(ioe);
			throw new CpmException(Resource.getString("XmlRpcAgentManager.getSupportFileCommand.failed") + " "
					+ ioe.getMessage());
		}
		try
		{
			WgXmlRpcRequest request = WgXmlRpcRequest.createActionRequest("/diag/snapshot");
			// The second argument true is the same flag that clearWebBlockerCache passes for
			// requests that accept several prepended commands.
			request.setCmdPrepend(commandPrepend, true);
			request.setXmlResponse(false);
			// Always the existing appliance session; this handler takes no password.
			Messanger messanger = VclassNetAgent.processXmlRpcMessage(appId, sid, request);
			WgXmlRpcResponse response = messanger.getXmlRpcResponse();
			// The raw reply bytes are written unchanged to the temp file.
			FileOutputStream fos = new FileOutputStream(fileName);
			fos.write(response.getResultBytes(), 0, response.getResultBytes().length);
			fos.close();
			// addMgmtAppLogs returns the path that is finally handed back, which may differ from
			// the temp file written above.
			fileName = Utils.addMgmtAppLogs(fileName);
		}
		catch (MessangerException me)
		{
			// Errors use the exception's toString rather than getMessage, so the exception class
			// name appears in the text.
			throw new CpmException(getErrorId(me), Resource.getString("XmlRpcAgentManager.getSupportFileCommand.error")
					+ " " + me.toString());
		}
		catch (IOException ioe)
		{
			throw new CpmException(Resource.getString("XmlRpcAgentManager.getSupportFileCommand.error") + " "
					+ ioe.toString());
		}
		return new RObject(fileName);
	}

	/*****************************************************************************
	 * 
	 * Management Session Functions
	 * 
	 * 
	 *****************************************************************************/

	private static RObject changeAccountPassword(long sid, long appId, String passwd, String newStatusPasswd,
			String newAdminPasswd, boolean forceLogout, String commandPrepend) throws CpmException
	{
		// The permission check runs first; this handler neither looks up nor logs the appliance
		// name.
		SessionManager.chkPermission(sid, 1, 1);
		RSServer rsServer = null;
		try
		{
			// Nothing is changed without a password, because the current password is both the
			// login secret and the old value in each change request.
			if (passwd != null)
			{
				rsServer = VclassNetAgent.loginNewSession(sid, appId, true, passwd, forceLogout);

				if (newStatusPasswd != null)
				{
					// withdraw existing session from status polling
					StatusManager.getInstance().logoutAppliance(sid, appId, true);

					// Polling is withdrawn before the status account is changed and is restored
					// only at the end.
					WgXmlRpcRequest request = WgXmlRpcRequest.createActionRequest("/user/change_password");

					request.addParam("user", "status");
					request.addParam("old", passwd);
					request.addParam("new", newStatusPasswd);

					// Raw reply mode; the reply is not read, so success means the request
					// completed without an exception.
					request.setXmlResponse(false);

					VclassNetAgent.processXmlRpcMessage(rsServer, request);
				}
				if (newAdminPasswd != null)
				{
					// The admin change sends the same passwd as the old value that the status
					// change used.
					WgXmlRpcRequest request = WgXmlRpcRequest.createActionRequest("/user/change_password");

					request.addParam("user", "admin");
					request.addParam("old", passwd);
					request.addParam("new", newAdminPasswd);

					request.setXmlResponse(false);

					VclassNetAgent.processXmlRpcMessage(rsServer, request);
				}

				// If either change request fails, the steps below are skipped, so status polling
				// stays withdrawn and the stored status password keeps its old value.
				if (newStatusPasswd != null)
				{
					DApplianceMgmtSettings mgmtSettings = NetAgent.getMgmtSettingsFromIDs(SessionManager.getSDId(sid),
							appId);
					// Only DVclassApplianceMgmtSettings carries rsPassword; other settings types
					// are left untouched before the re-login.
					if (mgmtSettings instanceof DVclassApplianceMgmtSettings)
					{
						((DVclassApplianceMgmtSettings) mgmtSettings).rsPassword = newStatusPasswd;
						NetAgent.setApplMgmtSettings(mgmtSettings.domainId, mgmtSettings);
					}

					// reconnect the appliance using the new password
					StatusManager.getInstance().loginAppliance(sid, appId);
				}

			}
			else
			{
				// shouldn't happen, but log
				EZLogger.println("Internal Error: changeAccountPassword(): password should not be empty");
			}
		}
		catch (MessangerException me)
		{
			throw new CpmException(getErrorId(me), Resource.getString("XmlRpcAgentManager.changeAccountPassword.unable")
					+ "\n" + me.getMessage(), me.getUserObject());
		}
		catch (Exception exp)
		{
			EZLogger.printStackTrace(exp);
			throw new CpmException(Resource.getString("XmlRpcAgentManager.changeAccountPassword.error") + " "
					+ exp.getMessage());
		}
		finally
		{
			if (rsServer != null)
				VclassNetAgent.logout(rsServer);
		}
		return ServerUtil.returnSuccess();
	}
    /**
     * --------- Configure Event Notification ---------
     * This command is used to configure Event Notification and
     * associated actions on device.
     *
     * @param sid 		   Session id
     * @param appId 	   Server id of the appliance
     * @param cmd	 	   AgentManager command containes all needed information
     * @param commandPrepend  the command will be executed only when all prepended 
                              commands are successful
     * @return Success if completes successfully.
     * @exception CpmException.
     */
    public static RObject eventNotifConfig(
        long sid, long appId, String passwd, boolean forceLogout,
        DAgentManagerCommand.EventNotifConfig cmd, String commandPrepend
    ) throws CpmException {
        String appName = ApplianceManager.getApplianceName(SessionManager.getSDId(sid), appId);
        EZLogger.println("AgentManager::eventNotifConfig(" + appName + ") Entered");
        SessionManager.chkPermission(
            sid, 1, 1
        );

        RSServer rsServer = null;
        try {
            // Two requests are built first: the event list, sent compressed, and the alarm action
            // list. Each passes XML from the command as a single request parameter.
            WgXmlRpcRequest requestList = WgXmlRpcRequest.createActionRequest("/logger/notify-event-list");
            requestList.addParam("request", cmd.eventListXml);
            requestList.setXmlResponse(false);
            requestList.setCompressRequest(true);
            
            WgXmlRpcRequest requestAlarm = WgXmlRpcRequest.createActionRequest("/alarm/alarm-action-list");
            requestAlarm.addParam("request", cmd.alarmConfigXml);
            requestAlarm.setXmlResponse(false);
            
            if (passwd != null) {
                rsServer = VclassNetAgent.loginNewSession(sid, appId, true, passwd, forceLogout);
                // The alarm list is sent only after the event list succeeds, over the same
                // session.
                VclassNetAgent.processXmlRpcMessage(rsServer, requestList);
                VclassNetAgent.processXmlRpcMessage(rsServer, requestAlarm);
            } else {
                VclassNetAgent.processXmlRpcMessage(appId, sid, requestList);
                VclassNetAgent.processXmlRpcMessage(appId, sid, requestAlarm);
            }
        } catch (MessangerException me) {
            throw new CpmException(getErrorId(me), Resource.getString("XmlRpcAgentManager.eventNotifConfig.unable") + "\n" + me.getMessage(), me.getUserObject());
        } catch (Exception exp) {
            EZLogger.printStackTrace(exp);
            throw new CpmException(Resource.getString("XmlRpcAgentManager.eventNotifConfig.error") + " " + exp.getMessage());
        } finally {
            if (rsServer != null)
                VclassNetAgent.logout(rsServer);
        }
        return ServerUtil.returnSuccess();
    }

    /**
     * --------- Flush ARP CACHE ---------
     * This command is used to clear appliance's ARP cache.
     *
     * @param sid 		   Session id
     * @param appId 	   Server id of the appliance
     * @param passwd	   Login password if it doesn't want to logout
     * @param forceLogout  flag to force the logout for user's current session if true
     * @param commandPrepend  the command will be executed only when all prepended 
                              commands are successful
     * @return Success if completes successfully.
     * @exception CpmException.
     */
    public static RObject clearArpCache(
        long sid, long appId, String passwd, boolean forceLogout, String commandPrepend
    ) throws CpmException {
        String appName = ApplianceManager.getApplianceName(SessionManager.getSDId(sid), appId);
        EZLogger.println("AgentManager::clearArpCache(" + appName + ") Entered");
        SessionManager.chkPermission(
            sid, 1, 1
        );

        RSServer rsServer = null;
        try {
            // A parameterless action under the cluster prefix. The raw reply is not inspected, so
            // success means only that the request completed without an exception.
            WgXmlRpcRequest request = WgXmlRpcRequest.createActionRequest("/utility/flusharp");
            request.setCmdPrepend(commandPrepend);
            request.setXmlResponse(false);
            
            if (passwd != null) {
                rsServer = VclassNetAgent.loginNewSession(sid, appId, true, passwd, forceLogout);
                VclassNetAgent.processXmlRpcMessage(rsServer, request);
            } else {
                VclassNetAgent.processXmlRpcMessage(appId, sid, request);
            }
        } catch (MessangerException me) {
            throw new CpmException(getErrorId(me), Resource.getString("XmlRpcAgentManager.clearArpCache.unable") + "\n" + me.getMessage(), me.getUserObject());
        } catch (Exception exp) {
            EZLogger.printStackTrace(exp);
            throw new CpmException(Resource.getString("XmlRpcAgentManager.clearArpCache.error") + " " + exp.getMessage());
        } finally {
            if (rsServer != null)
                VclassNetAgent.logout(rsServer);
        }
        
        return ServerUtil.returnSuccess();
    }

    /**
     * --------- Clear Alarms  ---------
     * This command is used to clear alarm on the device. 
     *
     * @param sid 		   Session id
     * @param appId 	   Server id of the appliance
     * @param passwd	   Login password if it doesn't want to logout
     * @param forceLogout  flag to force the logout for user's current session if true
     * @param commandPrepend  the command will be executed only when all prepended 
                              commands are successful
     * @return Success if completes successfully.
     * @exception CpmException.
     */
    public static RObject clearAlarm(long sid, long appId, String passwd, boolean forceLogout, String commandPrepend) throws CpmException {
        String appName = ApplianceManager.getApplianceName(SessionManager.getSDId(sid), appId);
        EZLogger.println("AgentManager::clearAlarm(" + appName + ") Entered");
        SessionManager.chkPermission(
            sid, 1, 1
        );

        RSServer rsServer = null;
        try {
            // Clears alarms with no parameters; as in clearArpCache, the reply is ignored.
            WgXmlRpcRequest request = WgXmlRpcRequest.createActionRequest("/alarm/clear");
            request.setCmdPrepend(commandPrepend);
            request.setXmlResponse(false);
            
            if (passwd != null) {
                rsServer = VclassNetAgent.loginNewSession(sid, appId, true, passwd, forceLogout);
                VclassNetAgent.processXmlRpcMessage(rsServer, request);
            } else {
                VclassNetAgent.processXmlRpcMessage(appId, sid, request);
            }
        } catch (MessangerException me) {
            throw new CpmException(getErrorId(me), Resource.getString("XmlRpcAgentManager.clearAlarm.unable") + "\n" + me.getMessage(), me.getUserObject());
        } catch (Exception exp) {
            EZLogger.printStackTrace(exp);
            throw new CpmException(Resource.getString("XmlRpcAgentManager.clearAlarm.error") + " " + exp.getMessage());
        } finally {
            if (rsServer != null)
                VclassNetAgent.logout(rsServer);
        }
        
        return ServerUtil.returnSuccess();
    }
    
    /**
     * --------- Flush Web Blocker Cache ---------
     * This command is used to clear device's web blocker cache.
     *
     * @param sid 		   Session id
     * @param appId 	   Server id of the appliance
     * @param passwd	   Login password if it doesn't want to logout
     * @param forceLogout  flag to force the logout for user's current session if true
     * @param commandPrepend  the command will be executed only when all prepended 
                              commands are successful
     * @return Success if completes successfully.
     * @exception CpmException.
     */
    public static RObject clearWebBlockerCache(long sid, long appId, String passwd, boolean forceLogout, String commandPrepend) throws CpmException {
        String appName = ApplianceManager.getApplianceName(SessionManager.getSDId(sid), appId);
        EZLogger.println("AgentManager::clearWebBlockerCache(" + appName + ") Entered");
        SessionManager.chkPermission(
            sid, 1, 1
        );

        RSServer rsServer = null;
        try {
            WgXmlRpcRequest request = WgXmlRpcRequest.createActionRequest("/webblocker/flush_cache");
            request.addParam("type", "all"); // Let's flush the requested and the cache together
            request.setCmdPrepend(commandPrepend, true); // This request accepts multiple prepended commands
            request.setXmlResponse(false);
            
            if (passwd != null) {
                rsServer = VclassNetAgent.loginNewSession(sid, appId, true, passwd, forceLogout);
                VclassNetAgent.processXmlRpcMessage(rsServer, request);
            } else {
                VclassNetAgent.processXmlRpcMessage(appId, sid, request);
            }
        } catch (MessangerException me) {
            throw new CpmException(getErrorId(me), Resource.getString("XmlRpcAgentManager.clearWebBlockerCache.unable") + "\n" + me.getMessage(), me.getUserObject());
        } catch (Exception exp) {
            EZLogger.printStackTrace(exp);
            throw new CpmException(Resource.getString("XmlRpcAgentManager.clearWebBlockerCache.error") + " " + exp.getMessage());
        } finally {
            if (rsServer != null)
                VclassNetAgent.logout(rsServer);
        }
        
        return ServerUtil.returnSuccess();
    }
    
    /**
     * --------- Rekey all BOVPN Tunnels ---------
     * This command is used to rekey all BOVPN tunnels.
     *
     * @param sid 		   Session id
     * @param appId 	   Server id of the appliance
     * @param passwd	   Login password if it doesn't want to logout
     * @param forceLogout  flag to force the logout for user's current session if true
     * @param commandPrepend  the command will be executed only when all prepended 
                              commands are successful
     * @return Success if completes successfully.
     * @exception CpmException.
     */
    public static RObject rekeyAllBovpnTunnels(long sid, long appId, String passwd, boolean forceLogout, String commandPrepend) throws CpmException {
        String appName = ApplianceManager.getApplianceName(SessionManager.getSDId(sid), appId);
        EZLogger.println("AgentManager::rekeyAllBovpnTunnels(" + appName + ") Entered");
        SessionManager.chkPermission(
            sid, 1, 1
        );

        RSServer rsServer = null;
        try {
            // With no gateway or policy parameter, this rekey action covers all tunnels.
            // rekeyBovpnGateway and rekeyBovpnTunnel send the same action with narrowing
            // parameters.
            WgXmlRpcRequest request = WgXmlRpcRequest.createActionRequest("/ipsec/bovpn/rekey");
            request.setCmdPrepend(commandPrepend);
            request.setXmlResponse(false);
            
            if (passwd != null) {
                rsServer = VclassNetAgent.loginNewSession(sid, appId, true, passwd, forceLogout);
                VclassNetAgent.processXmlRpcMessage(rsServer, request);
            } else {
                VclassNetAgent.processXmlRpcMessage(appId, sid, request);
            }
        } catch (MessangerException me) {
            throw new CpmException(getErrorId(me), Resource.getString("XmlRpcAgentManager.rekeyAllBovpnTunnels.unable") + "\n" + me.getMessage(), me.getUserObject());
        } catch (Exception exp) {
            EZLogger.printStackTrace(exp);
            throw new CpmException(Resource.getString("XmlRpcAgentManager.rekeyAllBovpnTunnels.error") + " " + exp.getMessage());
        } finally {
            if (rsServer != null)
                VclassNetAgent.logout(rsServer);
        }
        
        return ServerUtil.returnSuccess();
    }

    /**
     * --------- Rekey BOVPN Gateway ---------
     * This command is used to rekey a BOVPN gateway and all of its tunnels.
     *
     * @param sid 		   Session id
     * @param appId 	   Server id of the appliance
     * @param passwd	   Login password if it doesn't want to logout
     * @param forceLogout  flag to force the logout for user's current session if true
     * @param cmd		   command contain</b>
     *						gateway in which tunnels reside
     * @param commandPrepend  the command will be executed only when all prepended 
                              commands are successful
     * @return Success if completes successfully.
     * @exception CpmException.
     */
    public static RObject rekeyBovpnGateway(
        long sid, long appId, String passwd, boolean forceLogout,
        DAgentManagerCommand.RekeyBovpnGateway cmd, String commandPrepend
    ) throws CpmException {
        String appName = ApplianceManager.getApplianceName(SessionManager.getSDId(sid), appId);
        EZLogger.println("AgentManager::rekeyBovpnGateway(" + appName + ") Entered");
        SessionManager.chkPermission(
            sid, 1, 1
        );

        RSServer rsServer = null;
        try {
            WgXmlRpcRequest request = WgXmlRpcRequest.createActionRequest("/ipsec/bovpn/rekey");
            // The gateway name narrows the rekey to that gateway.
            request.addParam("gateway", cmd.gateway);
            request.setCmdPrepend(commandPrepend);
            request.setXmlResponse(false);
            
            if (passwd != null) {
                rsServer = VclassNetAgent.loginNewSession(sid, appId, true, passwd, forceLogout);
                VclassNetAgent.processXmlRpcMessage(rsServer, request);
            } else {
                VclassNetAgent.processXmlRpcMessage(appId, sid, request);
            }
        } catch (MessangerException me) {
            throw new CpmException(getErrorId(me), Resource.getString("XmlRpcAgentManager.rekeyBovpnGateway.unable") + "\n" + me.getMessage(), me.getUserObject());
        } catch (Exception exp) {
            EZLogger.printStackTrace(exp);
            throw new CpmException(Resource.getString("XmlRpcAgentManager.rekeyBovpnGateway.error") + " " + exp.getMessage());
        } finally {
            if (rsServer != null)
                VclassNetAgent.logout(rsServer);
        }
        
        return ServerUtil.returnSuccess();
    }
    
    /**
     * --------- Rekey BOVPN Tunnel ---------
     * This command is used to rekey a BOVPN tunnel.
     *
     * @param sid 		   Session id
     * @param appId 	   Server id of the appliance
     * @param passwd	   Login password if it doesn't want to logout
     * @param forceLogout  flag to force the logout for user's current session if true
     * @param cmd		   command containing <b>
     *						ipsecName  the name (ID) of the policy containing the tunnel
     *						spiIn The SPI value for the inbound SA of the tunnel
     *						spiOut The SPI value for the outbound SA of the tunnel</b>
     * @param commandPrepend  the command will be executed only when all prepended 
                              commands are successful
     * @return Success if completes successfully.
     * @exception CpmException.
     */
    public static RObject rekeyBovpnTunnel(
        long sid, long appId, String passwd, boolean forceLogout,
        DAgentManagerCommand.RekeyBovpnTunnel cmd, String commandPrepend
    ) throws CpmException {
        String appName = ApplianceManager.getApplianceName(SessionManager.getSDId(sid), appId);
        EZLogger.println("AgentManager::rekeyBovpnTunnel(" + appName + ") Entered");
        SessionManager.chkPermission(
            sid, 1, 1
        );

        RSServer rsServer = null;
        try {
            WgXmlRpcRequest request = WgXmlRpcRequest.createActionRequest("/ipsec/bovpn/rekey");
            // A single tunnel is identified by its policy name together with its inbound and
            // outbound SPI values, all taken from the command as is.
            request.addParam("ipsec_policy", cmd.ipsecName);
            request.addParam("spi_in", cmd.spiIn);
            request.addParam("spi_out", cmd.spiOut);
            request.setCmdPrepend(commandPrepend);
            request.setXmlResponse(false);
            
            if (passwd != null) {
                rsServer = VclassNetAgent.loginNewSession(sid, appId, true, passwd, forceLogout);
                VclassNetAgent.processXmlRpcMessage(rsServer, request);
            } else {
                VclassNetAgent.processXmlRpcMessage(appId, sid, request);
            }
        } catch (MessangerException me) {
            throw new CpmException(getErrorId(me), Resource.getString("XmlRpcAgentManager.rekeyBovpnTunnel.unable") + "\n" + me.getMessage(), me.getUserObject());
        } catch (Exception exp) {
            EZLogger.printStackTrace(exp);
            throw new CpmException(Resource.getString("XmlRpcAgentManager.rekeyBovpnTunnel.error") + " " + exp.getMessage());
        } finally {
            if (rsServer != null)
                VclassNetAgent.logout(rsServer);
        }
        
        return ServerUtil.returnSuccess();
    }
    
    
    /**
     * --------- Synch LSS Licenses ---------
     * This command is used to sync appliance licenses.
     *
     * @param sid 		   Session id
     * @param appId 	   Server id of the appliance
     * @param passwd	   Login password if it doesn't want to logout
     * @param forceLogout  flag to force the logout for user's current session if true
     * @param commandPrepend  the command will be executed only when all prepended 
                              commands are successful
     * @return RObject within a DataContainer containing int ret_code (1 to 4)
     * @exception CpmException.
     */
    public static RObject syncLssLicense(long sid, long appId, String passwd, boolean forceLogout, String commandPrepend) throws CpmException {
        String appName = ApplianceManager.getApplianceName(SessionManager.getSDId(sid), appId);
        EZLogger.println("AgentManager::syncLssLicense(" + appName + ") Entered");
        SessionManager.chkPermission(
            sid, 1, 1
        );
        
        RSServer rsServer = null;
        // Holds the appliance's code. It stays 0 when the sync request succeeds without an
        // exception.
        int retCode = 0;
		try {
            WgXmlRpcRequest request = WgXmlRpcRequest.createActionRequest("/lsd/license/sync");
            request.setCmdPrepend(commandPrepend);
            request.setXmlResponse(false);
            
            if (passwd != null) {
                rsServer = VclassNetAgent.loginNewSession(sid, appId, true, passwd, forceLogout);
                // The reply itself is discarded; the code below is taken only from a
                // MessangerException of type 131.
                VclassNetAgent.processXmlRpcMessage(rsServer, request).getXmlRpcResponse();
            } else {
                VclassNetAgent.processXmlRpcMessage(appId, sid, request).getXmlRpcResponse();
            }
        } catch (MessangerException me) {
			// Only failure type 131 carries an appliance code in its user object. Any other type
			// is thrown with the getErrorId mapping.
			if (me.getType() != 131) {
				throw new CpmException(getErrorId(me), Resource.getString("XmlRpcAgentManager.syncLssLicense.unable") + "\n" + me.getMessage(), me.getUserObject());
			}
			
            // Valid the error code
            retCode = ((Integer)me.getUserObject()).intValue();			
            // Codes above 99 are treated as failures; codes 0 to 99 fall through to the mapping
            // below.
            if (retCode > 99) {
				throw new CpmException(getErrorId(me), Resource.getString("XmlRpcAgentManager.syncLssLicense.unable") + "\n" + me.getMessage(), me.getUserObject());			
            }
        } catch (Exception exp) {
            EZLogger.printStackTrace(exp);
            throw new CpmException(Resource.getString("XmlRpcAgentManager.syncLssLicense.error") + " " + exp.getMessage());
        } finally {
            if (rsServer != null)
                VclassNetAgent.logout(rsServer);
        }

        // Map the appliance code to the returned ret_code
        DataContainer dc = new DataContainer();
        int newRetCode = 0;
        // The appliance code is remapped: 0 gives 1, 1 gives 3, 2 gives 2, and every other code up
        // to 99, such as 5, gives 4.
        if (retCode == 0) {
            newRetCode = 1;
        } else if (retCode == 1) {
            newRetCode = 3;
        } else if (retCode == 2) {
            newRetCode = 2;
        } else {
            newRetCode = 4;
        }
        dc.addElement("ret_code", newRetCode);
        // need-restart is always 0 in this reply.
        dc.addElement("need-restart", 0);
        
        return ServerUtil.returnSuccess(dc);
    }
    
    /**
     * --------- Synch Wireless Radio power settings ---------
     * This command is used to sync wireless radio power settings.
     *
     * @param sid 		   Session id
     * @param appId 	   Server id of the appliance
     * @param passwd	   Login password if it doesn't want to logout
     * @param forceLogout  flag to force the logout for user's current session if true
     * @param commandPrepend  the command will be executed only when all prepended 
                              commands are successful
     * @return RObject within a DataContainer containing int ret_code, the appliance's code
     * @throws CpmException
    */
    public static RObject syncWirelessRadio(long sid, long appId, String passwd, boolean forceLogout, String commandPrepend) throws CpmException {
        String appName = ApplianceManager.getApplianceName(SessionManager.getSDId(sid), appId);
        EZLogger.println("AgentManager::syncWirelessRadio(" + appName + ") Entered");
        SessionManager.chkPermission(
            sid, 1, 1
        );
        
        RSServer rsServer = null;
        // Same code handling as syncLssLicense, but the code is returned unmapped: a plain success
        // returns 0, and a type 131 failure with code 7 returns 7.
        int retCode = 0;
		try {
            // A parameterless action under the cluster prefix, with a raw reply.
            WgXmlRpcRequest request = WgXmlRpcRequest.createActionRequest("/lsd/country_spec/sync");
            request.setCmdPrepend(commandPrepend);
            request.setXmlResponse(false);
            
            if (passwd != null) {
                rsServer = VclassNetAgent.loginNewSession(sid, appId, true, passwd, forceLogout);
                VclassNetAgent.processXmlRpcMessage(rsServer, request).getXmlRpcResponse();
            } else {
                VclassNetAgent.processXmlRpcMessage(appId, sid, request).getXmlRpcResponse();
            }
        } catch (MessangerException me) {
			if (me.getType() != 131) {
				throw new CpmException(getErrorId(me), Resource.getString("XmlRpcAgentManager.syncWirelessRadio.unable") + "\n" + me.getMessage(), me.getUserObject());
			}
			
            // Valid the error code
            retCode = ((Integer)me.getUserObject()).intValue();			
            if (retCode > 99) {
				throw new CpmException(getErrorId(me), Resource.getString("XmlRpcAgentManager.syncWirelessRadio.unable") + "\n" + me.getMessage(), me.getUserObject());			
            }
        } catch (Exception exp) {
            EZLogger.printStackTrace(exp);
            throw new CpmException(Resource.getString("XmlRpcAgentManager.syncWirelessRadio.error") + " " + exp.getMessage());
        } finally {
            if (rsServer != null)
                VclassNetAgent.logout(rsServer);
        }

        // Time to return value
        DataContainer dc = new DataContainer();
        dc.addElement("ret_code", retCode);
        
        return ServerUtil.returnSuccess(dc);
    }

    /**
     * --------- Get the runtime blocked sites  ---------
     * This command is used to get the runtime blocked sites 
     * or fully qualified domain name (FQDN) the appliance.
     *
     * @param sid 		   Session id
     * @param appId 	   Server id of the appliance
     * @param commandPrepend  the command will be executed only when all prepended 
                              commands are successful
     * @param supportsFQDN  boolean flag indicating whether the FQDN blocked sites are requested too
     * @return RObject within a Vector of DVclassApplianceConfigInfo.BlockedSite.Site instances
     * @exception CpmException.
     */
    public static RObject getRuntimeBlockedSites(long sid, long appId, String commandPrepend, boolean supportsFQDN) throws CpmException {
        String appName = ApplianceManager.getApplianceName(SessionManager.getSDId(sid), appId);
        EZLogger.println("AgentManager::getRuntimeBlockedSites(" + appName + ") Entered");
        SessionManager.chkPermission(
            sid, 1, 1
        );

        RSServer rsServer = null;
        WgXmlRpcResponse response = null;
		try {
		    String[] requests = null;
		    // When FQDN is supported, both paths are asked for in one status request; otherwise
		    // only the hostile sites path is.
		    if (supportsFQDN) {
		        requests = new String[] {
		            "/firewall/hostile_sites",
		            "/firewall/fqdn_blocked_sites" 
		        };
		    } else {
		        requests = new String[] {
		            "/firewall/hostile_sites"
		        };
		    }
		    
            WgXmlRpcRequest request = WgXmlRpcRequest.createStatusRequest(requests);
            request.setCmdPrepend(commandPrepend);
            
            // Always the existing appliance session; no password is taken.
            response = VclassNetAgent.processXmlRpcMessage(appId, sid, request).getXmlRpcResponse();
            // Extract site information and return
            Vector<Site> sites = new Vector<Site>();
            List siteList = response.getList("/firewall/hostile_sites/site");
            for (Iterator i = siteList.iterator(); i.hasNext(); ) {
                Element elem = (Element)i.next();
                Site site = new Site();
                site.ip = elem.getChildText("ip");
                site.source = elem.getChildText("source");
                site.reasonStr = elem.getChildText("reason");
                // expiration is read as a long through WgXmlRpcResponse.getLong, while the text
                // fields are copied as given.
                site.expiration = WgXmlRpcResponse.getLong(elem, "expiration");
                sites.addElement(site);
            }
            List fqdnList = response.getList("/firewall/fqdn_blocked_sites/site");
            // The null and size check covers replies without the FQDN section, such as when only
            // hostile sites were asked for.
            if ((fqdnList != null) && (fqdnList.size() > 0)) {
                for (Object fqdn : fqdnList) {
                    Element elem = (Element)fqdn;
                    Site site = new Site();
                    site.ip = elem.getChildText("ip");
                    // FQDN entries have no source or expiry of their own: source is the localized
                    // admin label, reason is the localized FQDN label followed by the domain, and
                    // expiration is 0.
                    site.source = Resource.getString("XmlRpcAgentManager.getRuntimeBlockedSites.admin");
                    site.reasonStr = Resource.getString("XmlRpcAgentManager.getRuntimeBlockedSites.fqdn") + " " + elem.getChildText("domain");
                    site.expiration = 0L;
                    sites.addElement(site);
                }
            }
            // Hostile sites come first in the vector, followed by FQDN entries.
            return new RObject(sites);
        } catch (MessangerException me) {
			throw new CpmException(getErrorId(me), Resource.getString("XmlRpcAgentManager.getRuntimeBlockedSites.unable") + "\n" + me.getMessage(), me.getUserObject());
        } catch (Exception exp) {
            EZLogger.printStackTrace(exp);
            throw new CpmException(Resource.getString("XmlRpcAgentManager.getRuntimeBlockedSites.error") + " " + exp.getMessage());
        } finally {
            if (rsServer != null)
                VclassNetAgent.logout(rsServer);
        }
    }
    
    /**
     * --------- Add a runtime (TEMPORARY) blocked site command ---------
     * This command is used to add a runtime (TEMPORARY) blocked site command.
     *
     * @param sid 		   Session id
     * @param appId 	   Server id of the appliance
     * @param site	       <b>
                            section: PRIVATE
                            tableName: BLOCKEDSITE (Site)
                                COLUMN_NAME DEFTYPE  Comment
                                IP STRING= ip address to blocke
                                SOURCE STRING= where used to blocke
                                REASON STRING= explanation where blocked
                                EXPIRATION LONG= number of seconds from now to automatically remove block in appliance
                            </b>
     * @param passwd	 Login password if it doesn't want to logout
     * @param forceLogout  flag to force the logout for user's current session if true
     * @param commandPrepend  the command will be executed only when all prepended 
                              commands are successful
     * @return Success if completes successfully.
     * @exception CpmException.
     */
    public static RObject addRuntimeBlockedSite(long sid, long appId, Site site, String passwd, boolean forceLogout, String commandPrepend) throws CpmException {
        String appName = ApplianceManager.getApplianceName(SessionManager.getSDId(sid), appId);
        EZLogger.println("AgentManager::addRuntimeBlockedSite(" + appName + ") Entered");
        SessionManager.chkPermission(
            sid, 1, 1
        );

        RSServer rsServer = null;
        try {
            WgXmlRpcRequest request = WgXmlRpcRequest.createActionRequest("/firewall/hostile_sites/add");
            // Only the address and the expiration are sent; the site's source and reason are not
            // part of the request. expiration is boxed as a Long under the timeout parameter.
            request.addParam("ip", site.ip);
            request.addParam("timeout", Long.valueOf(site.expiration));
            request.setCmdPrepend(commandPrepend);
            request.setXmlResponse(false);
            
            if (passwd != null) {
                rsServer = VclassNetAgent.loginNewSession(sid, appId, true, passwd, forceLogout);
                VclassNetAgent.processXmlRpcMessage(rsServer, request);
            } else {
                VclassNetAgent.processXmlRpcMessage(appId, sid, request);
            }
        } catch (MessangerException me) {
            throw new CpmException(getErrorId(me), Resource.getString("XmlRpcAgentManager.addRuntimeBlockedSite.unable") + "\n" + me.getMessage(), me.getUserObject());
        } catch (Exception exp) {
            EZLogger.printStackTrace(exp);
            throw new CpmException(Resource.getString("XmlRpcAgentManager.addRuntimeBlockedSite.error") + " " + exp.getMessage());
        } finally {
            if (rsServer != null)
                VclassNetAgent.logout(rsServer);
        }
        
        return ServerUtil.returnSuccess();
    }

public static RObject deleteRuntimeBlockedSite(
        long sessionId,
        long applianceId, DVclassApplianceConfigInfo.BlockedSite.Site[] siteList, String password, boolean forceLogout, String requestIdPrepend)
    throws CpmException {
String applianceLabel = ApplianceManager.getApplianceName(SessionManager.getSDId(sessionId), applianceId);
EZLogger.println("AgentManager::deleteRuntimeBlockedSite("
    + applianceLabel + ") Entered");
SessionManager.chkPermission(sessionId, 1, 1);
RSServer rsServer = null;

try {
    // With a password, one dedicated session sends a delete per site; without one, each delete
    // uses the existing session. A failure stops at that site and leaves earlier ones deleted.
    if (password != null) {
        rsServer = VclassNetAgent.loginNewSession(sessionId, applianceId,
                true,password,forceLogout);
        // An empty array sends nothing and returns success; a null array throws
        // NullPointerException, which is wrapped below.
        for(int i=0;i< siteList.length; i++) {
            WgXmlRpcRequest request = WgXmlRpcRequest.createActionRequest("/firewall/hostile_sites/delete");
            // Sites are identified by address only.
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
    throw new CpmException(getErrorId(me), Resource.getString("XmlRpcAgentManager.deleteRuntimeBlockedSite.unable")+"\n"+me.getMessage(),me.getUserObject());
} catch (Exception exp) {
    EZLogger.printStackTrace(exp);
    throw new CpmException(Resource.getString("XmlRpcAgentManager.deleteRuntimeBlockedSite.error")+" "+exp.getMessage());
}finally {
    // Cleanup
    if (rsServer!=null) {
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
    // The modify action takes the address and a new timeout; as with add, only these two fields
    // are sent.
    WgXmlRpcRequest request = WgXmlRpcRequest.createActionRequest("/firewall/hostile_sites/modify");
    request.addParam("ip", site.ip);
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
        // The connection is named by protocol plus source and destination address and port. The
        // ports are boxed as Integers so they go out as numbers.
        WgXmlRpcRequest request = WgXmlRpcRequest.createActionRequest("/firewatch/connection/delete");
        request.addParam("protocol", protocol);
        request.addParam("src",srcIp);
        request.addParam("src_port",Integer.valueOf(srcPort));
        request.addParam("dst", dstIp);
        request.addParam("dst_port",Integer.valueOf(dstPort));
        if (password != null) {
            rsServer = VclassNetAgent.loginNewSession(sid, appId,true, password, forceLogout);
            // The reply is ignored; success means the request completed without an exception.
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
        // A parameterless action under the prefix, with a raw reply that is not inspected.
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
        // The generic error message also names the appliance.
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
        // Clears the appliance's log storage with one action; the prefix is set with the same
        // multiple-prefix flag as in clearWebBlockerCache.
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
        // As in multiwanFailback, the appliance name is part of the generic error text.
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
        // A null host list selects a single flush request built here; a non-null list sends one
        // delete per entry instead.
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
                    request = WgXmlRpcRequest.createActionRequest("/firewall/fw_users/delete");
                    request.setCmdPrepend(requestIdPrepend);
                    request.setXmlResponse(false);
                    // Each entry is sent through toString as the ip parameter. An empty list sends
                    // nothing and returns success, and the first failing delete stops the rest.
                    request.addParam("ip", i.next().toString());
                    VclassNetAgent.processXmlRpcMessage(rsServer, request);
                }         
            }
        } else {
            if (hosts==null){
                // On the null-password path the prebuilt flush request goes over the existing
                // session.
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
        // The pre-update and post-update requests are built up front but sent only when
        // needsPreupdate is true, placed before and after the backup.
        WgXmlRpcRequest reqPreUpdate = WgXmlRpcRequest.createActionRequest("/system/preupdate");
        reqPreUpdate.setXmlResponse(false);
        WgXmlRpcRequest reqPostUpdate = WgXmlRpcRequest.createActionRequest("/system/postupdate");
        reqPostUpdate.setXmlResponse(false);          
        WgXmlRpcRequest request = WgXmlRpcRequest.createActionRequest("/system/backup");
        // arg0: usb, arg1: filename, ...
        request.addParam("usb", Integer.valueOf(1));
        request.addParam("filename", fname);
        // key is the image encryption password, sent as the password parameter; it is separate
        // from the login password.
        request.addParam("password", key);
        // set the common string
        request.setCmdPrepend(requestIdPrepend);
        request.setXmlResponse(false);
        if (password != null) {
            rsServer = VclassNetAgent.loginNewSession(sid, appId,true, password, forceLogout);
            // The order on both paths is preupdate, backup, postupdate. If the backup fails, the
            // postupdate is not sent.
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
        // The image is named by the image parameter here, whereas the backup request uses
        // filename.
        WgXmlRpcRequest request = WgXmlRpcRequest.createActionRequest("/system/restore");
        
        request.addParam("usb", Integer.valueOf(1));
        request.addParam("image", fname);
        request.addParam("password", key);
        // The auto_restore flag is sent as the text 1 or 0.
        request.addParam("auto_restore", isAuto?"1":"0");
        // set the common string
        request.setCmdPrepend(requestIdPrepend);
        request.setXmlResponse(false);
        // Asking for the return code lets the method branch on getReturnCode below.
        request.setWantsReturnCode(true);
        Messanger m;
        if (password != null) {
            rsServer = VclassNetAgent.loginNewSession(sid, appId,true, password, forceLogout);
            // The preupdate is always sent before the restore. m is overwritten, so only the
            // restore reply is examined.
            m = VclassNetAgent.processXmlRpcMessage(rsServer, reqPreUpdate);
            m = VclassNetAgent.processXmlRpcMessage(rsServer, request);
        } else {
            m = VclassNetAgent.processXmlRpcMessage(appId, sid, reqPreUpdate);
            m = VclassNetAgent.processXmlRpcMessage(appId, sid, request);
        }
        WgXmlRpcResponse response = m.getXmlRpcResponse();
        // return code 101: the restore needs a reboot of the appliance
        if (response.getReturnCode() == 101) {
            // On code 101 a reboot is sent over the same session, the status session is dropped,
            // and a background thread logs it back in after ten seconds. The postupdate is not
            // sent in this case.
            request = WgXmlRpcRequest.createActionRequest("/system/reboot");
            // set the common string
            request.setCmdPrepend(requestIdPrepend);
            request.setXmlResponse(false);
            if (rsServer != null) {
                VclassNetAgent.processXmlRpcMessage(rsServer, request);
            } else {
                VclassNetAgent.processXmlRpcMessage(appId, sid, request);
            }
            StatusManager.getInstance().logoutAppliance(sid, appId, false);
            // Cleared so finally does not log out a session that the reboot ends.
            rsServer = null;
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
            // Any code other than 101 and 200 is a failure. Type 4 maps to result code 1003 in
            // getErrorId, so a code of 500 becomes a CpmException with code 1003 and the
            // appliance's error text.
            throw new MessangerException(response.getErrorStr(), 4);
        } else {
            if (rsServer != null) {
                // Code 200 counts as success here and completes the update with the postupdate
                // request.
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
        // Sends the file name and key to set_auto_restore as its only parameters besides usb; the
        // reply is not inspected.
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
            // Unlike usbRestoreImage, no auto_restore parameter is sent.
            request.addParam("usb", Integer.valueOf(1));
            request.addParam("image", fname);
            request.addParam("password", key);
            request.setCmdPrepend(commandPrepend);
            request.setXmlResponse(false);
            request.setWantsReturnCode(true);
            
            // 3.2 Restore from USB on the login session
            Messanger m =  null;
            if (passwd != null) 
            {
                // 3.1.1) preupdate
                rsServer = VclassNetAgent.loginNewSession(sid, appId, true, passwd, 
                        forceLogout);
                // The preupdate is sent only when the image includes the operating system.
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

            // Only the restore reply is examined; the preupdate reply is not kept.
            WgXmlRpcResponse response = m.getXmlRpcResponse();
            
            // 4.2 Reboot if the return code told us to
            if (response.getReturnCode() == 101) 
            {
                // Return code 101 leads to the same reboot, session drop and delayed re-login as
                // in usbRestoreImage.
                request = WgXmlRpcRequest.createActionRequest("/system/reboot");
                request.setCmdPrepend(commandPrepend);
                request.setXmlResponse(false);
                // The reboot goes through rsServer when a password was given, otherwise through
                // the tango session used for the restore.
                if (rsServer != null)
                {
                    VclassNetAgent.processXmlRpcMessage(rsServer, request);
                }
                else
                {
                    VclassNetAgent.processXmlRpcMessage(appId, sid, request);
                }

                // Boxed copies are captured by the thread; they hold the same sid and appId
                // values.
                final Long appIdL = new Long(appId);
                final Long sidL = new Long(sid);
                StatusManager.getInstance().logoutAppliance(sidL.longValue(),
                        appIdL.longValue(), false);
                rsServer = null;
                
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
                    // Here success is code 0, not 200 as in usbRestoreImage. The postupdate is
                    // sent on success even when no preupdate was sent.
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

    	// Each image has its own try, so the dedicated session is logged in and out once per
    	// image. The first failure throws and the remaining images are not attempted; an empty
    	// list sends nothing.
    	for(int i = 0; i < imageNameList.size(); i++) {
            try {
                
	        	// 2. Issue the delete_backup command to delete the USB images
	            
                // 2.1 Create the delete_backup request
                WgXmlRpcRequest request = WgXmlRpcRequest.createActionRequest("/system/delete_backup");
                // Images are addressed by file name on the USB device, one delete_backup request
                // each.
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
                    // Without a password the command uses the appId and sid form used by the
                    // other methods.
                    VclassNetAgent.processXmlRpcMessage(appId, sid, request);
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
                // rsServer is not reset after logout; each pass with a password logs in again, so
                // the logged-out session is never reused.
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

            // When the operating system is excluded, skipos is set and no pre-update or
            // post-update request is sent. When it is included, both are sent, before and after
            // the backup.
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
                // Failure of the backup skips the postupdate on this path too.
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
            // The agent address from the command is the only parameter of the failover action.
            request.addParam("agent", ipAddr);
            request.setCmdPrepend(commandPrepend);
            request.setXmlResponse(false);

            if (passwd != null) {
                rsServer = VclassNetAgent.loginNewSession(sid, appId, true,
                        passwd, forceLogout);
                VclassNetAgent.processXmlRpcMessage(rsServer, request);
            } else {
                // Without a password, this uses the appId and sid overload.
                VclassNetAgent.processXmlRpcMessage(appId, sid, request);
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
            // Asks for an immediate scan, then checks the raw reply for an error-msg element.
            WgXmlRpcRequest request = WgXmlRpcRequest.createActionRequest("/widsd/scannow");
            request.setCmdPrepend(commandPrepend);
            request.setXmlResponse(false);

            Messanger m;
            if (passwd != null) {
                rsServer = VclassNetAgent.loginNewSession(sid, appId, true, passwd, forceLogout);
                m = VclassNetAgent.processXmlRpcMessage(rsServer, request);
            } else {
                // Without a password, this uses the appId and sid overload.
                m = VclassNetAgent.processXmlRpcMessage(appId, sid, request);
            }

            WgXmlRpcResponse response = m.getXmlRpcResponse();
            String resultStr = response.getRawResult();

            // The result is checked with a raw string search for the <error-msg> element.
            if (null == resultStr) {
                throw new MessangerException("Empty response", 4);
            }

            // For a reply containing <error-msg>ok</error-msg>, the text between the tags is ok
            // and the scan counts as successful; any other text is thrown as the error message.
            // Only the first occurrence of each tag is used.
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
            // Gateway and tunnel filters are each optional; with both null, the flush carries no
            // filter parameter.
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
            // Up to four identifying fields are sent, each added only when non-null, so a command
            // with only msgId sends just id.
            if (null != cmd.gwName) {
                request.addParam("gateway", cmd.gwName);
            }
            if (null != cmd.tunnelName) {
                request.addParam("ipsec_policy", cmd.tunnelName);
            }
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
            // The dedicated session, if any, is logged in once before the loop and shared by all
            // the per-user requests.
            if (passwd != null) {
                rsServer = VclassNetAgent.loginNewSession(sid, appId, true,
                        passwd, forceLogout);
            }

            // An empty array sends nothing but still logs in and out when a password is given; the
            // first failure stops the loop.
            for (int i = 0; i < users.length; i++) {
                final WgXmlRpcRequest request = 
                    WgXmlRpcRequest.createActionRequest("/firewall/quota/reset");
                // Each user is sent as src_user in its own reset request, with the multiple-prefix
                // flag set.
                request.addParam("src_user", users[i]);
                request.setCmdPrepend(commandPrepend, true);
                request.setXmlResponse(false);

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
            // The XML reply mode is left on so that getInt can read the /wgsync/ca_update element.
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
        
        // The integer is returned through returnNoData rather than returnSuccess.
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
        try 
		{
            // With a password, one session carries an upgrade request per serial; the first
            // failing serial stops the rest.
            if (passwd != null) 
            {
                rsServer = VclassNetAgent.loginNewSession(sid, appId, true, passwd, forceLogout);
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

	public static RObject rebootWaps(long sid, long appId, String passwd, boolean forceLogout, String[] serials) throws CpmException {
		String appName = ApplianceManager.getApplianceName(SessionManager.getSDId(sid), appId);
		EZLogger.println("AgentManager::rebootWaps("+appName+") Entered");
		SessionManager.chkPermission(sid, 1, 1);

		RSServer rsServer  = null;
		try {
			// send message 
			if(passwd != null) {
				// One reboot request per serial, over one dedicated session when a password is
				// given; an empty array sends nothing and returns success.
				rsServer  = VclassNetAgent.loginNewSession(sid, appId, true, passwd, forceLogout); 
				for(int i=0;i<serials.length;i++) {
					WgXmlRpcRequest request = WgXmlRpcRequest.createActionRequest("/gwc/reboot_wap");
					request.addParam("serial", serials[i]);
					VclassNetAgent.processXmlRpcMessage(rsServer, request);
				}
			} else {
				for(int i=0;i<serials.length;i++) {
					WgXmlRpcRequest request = WgXmlRpcRequest.createActionRequest("/gwc/reboot_wap");
					request.addParam("serial", serials[i]);
					VclassNetAgent.processXmlRpcMessage(appId, sid, request);
				}
			}
		} catch(MessangerException me) {
			throw new CpmException(getErrorId(me), Resource.getString("XmlRpcAgentManager.rebootWaps.unable")+" \n"+me.getMessage(), me.getUserObject());
		} catch(Exception exp) {
			EZLogger.printStackTrace(exp);
			throw new CpmException(Resource.getString("XmlRpcAgentManager.rebootWaps.error") +" "+ exp.getMessage());
		} finally {
			if(rsServer != null) VclassNetAgent.logout(rsServer);
		}

		return ServerUtil.returnSuccess();
	}

	public static RObject restartWaps(long sid, long appId, String passwd, boolean forceLogout, String[] serials) throws CpmException {
		String appName = ApplianceManager.getApplianceName(SessionManager.getSDId(sid), appId);
		EZLogger.println("AgentManager::restartWaps("+appName+") Entered");
		SessionManager.chkPermission(sid, 1, 1);

		RSServer rsServer  = null;

		try {
			// send message 
			if(passwd != null) {
				// Same per-serial loop as rebootWaps, with the restart_wifi action.
				rsServer  = VclassNetAgent.loginNewSession(sid, appId, true, passwd, forceLogout); 
				for(int i=0;i<serials.length;i++) {
					WgXmlRpcRequest request = WgXmlRpcRequest.createActionRequest("/gwc/restart_wifi");
					request.addParam("serial", serials[i]);
					VclassNetAgent.processXmlRpcMessage(rsServer, request);
				}
			} else {
				for(int i=0;i<serials.length;i++) {
					WgXmlRpcRequest request = WgXmlRpcRequest.createActionRequest("/gwc/restart_wifi");
					request.addParam("serial", serials[i]);
					VclassNetAgent.processXmlRpcMessage(appId, sid, request);
				}
			}

		} catch(MessangerException me) {
			throw new CpmException(getErrorId(me), Resource.getString("XmlRpcAgentManager.restartWaps.unable")+" \n"+me.getMessage(), me.getUserObject());
		} catch(Exception exp) {
			EZLogger.printStackTrace(exp);
			throw new CpmException(Resource.getString("XmlRpcAgentManager.restartWaps.error") +" "+ exp.getMessage());
		} finally {
			if(rsServer != null) VclassNetAgent.logout(rsServer);
		}

		return ServerUtil.returnSuccess();
	}

	public static RObject trustWaps(long sid, long appId, String passwd, boolean forceLogout, String[] serials) throws CpmException {
		String appName = ApplianceManager.getApplianceName(SessionManager.getSDId(sid), appId);
		EZLogger.println("AgentManager::trustWaps("+appName+") Entered");
		SessionManager.chkPermission(sid, 1, 1);

		RSServer rsServer  = null;

		try {
			// send message 
			if(passwd != null) {
				// Same per-serial loop, with the trust_wap action.
				rsServer  = VclassNetAgent.loginNewSession(sid, appId, true, passwd, forceLogout); 
				for(int i=0;i<serials.length;i++) {
					WgXmlRpcRequest request = WgXmlRpcRequest.createActionRequest("/gwc/trust_wap");
					request.addParam("serial", serials[i]);
					VclassNetAgent.processXmlRpcMessage(rsServer, request);
				}
			} else {
				for(int i=0;i<serials.length;i++) {
					WgXmlRpcRequest request = WgXmlRpcRequest.createActionRequest("/gwc/trust_wap");
					request.addParam("serial", serials[i]);
					VclassNetAgent.processXmlRpcMessage(appId, sid, request);
				}
			}
		} catch(MessangerException me) {
			throw new CpmException(getErrorId(me), Resource.getString("XmlRpcAgentManager.trustWaps.unable")+" \n"+me.getMessage(), me.getUserObject());
		} catch(Exception exp) {
			EZLogger.printStackTrace(exp);
			throw new CpmException(Resource.getString("XmlRpcAgentManager.trustWaps.error") +" "+ exp.getMessage());
		} finally {
			if(rsServer != null) VclassNetAgent.logout(rsServer);
		}

		return ServerUtil.returnSuccess();
	}

	public static RObject revealWapPassword(long sid, long appId, String passwd, boolean forceLogout, String[] serials) throws CpmException {
		String appName = ApplianceManager.getApplianceName(SessionManager.getSDId(sid), appId);
		EZLogger.println("AgentManager::revealWapPassword("+appName+") Entered");
		SessionManager.chkPermission(sid, 1, 1);

		RSServer rsServer  = null;
		// Reassigned on each pass, so after the loop it holds only the last serial's reply.
		Messanger messanger = null;
		String pswd = "";
		try {
			// send message 
			if(passwd != null) {
				rsServer  = VclassNetAgent.loginNewSession(sid, appId, true, passwd, forceLogout); 
				for(int i=0;i<serials.length;i++) {
					// A status request rather than an action, because its reply carries the
					// password text.
					WgXmlRpcRequest request = WgXmlRpcRequest.createStatusRequest("/gwc/reveal_wap_password");
					request.addParam("serial", serials[i]);
					messanger = VclassNetAgent.processXmlRpcMessage(rsServer, request);
				}
			} else {
				for(int i=0;i<serials.length;i++) {
					WgXmlRpcRequest request = WgXmlRpcRequest.createStatusRequest("/gwc/reveal_wap_password");
					request.addParam("serial", serials[i]);
					messanger = VclassNetAgent.processXmlRpcMessage(appId, sid, request);
				}
			}

		} catch(MessangerException me) {
			throw new CpmException(getErrorId(me), Resource.getString("XmlRpcAgentManager.revealWapPassword.unable")+" \n"+me.getMessage(), me.getUserObject());
		} catch(Exception exp) {
			EZLogger.printStackTrace(exp);
			throw new CpmException(Resource.getString("XmlRpcAgentManager.revealWapPassword.error") +" "+ exp.getMessage());
		} finally {
			if(rsServer != null) VclassNetAgent.logout(rsServer);
		}

		// The reply is parsed after finally has already logged out any dedicated session. An empty
		// serial array leaves messanger null, so the resulting NullPointerException is wrapped as
		// a CpmException.
		try {
			WgXmlRpcResponse response = messanger.getXmlRpcResponse();
			pswd = response.getString("/gwc/reveal_wap_password");
		}catch(Exception exp) {
			EZLogger.printStackTrace(exp);
			throw new CpmException(Resource.getString("XmlRpcAgentManager.revealWapPassword.error") +" "+ exp.getMessage());
		}
		return new RObject(pswd);
	}

	public static RObject resetWaps(long sid, long appId, String passwd, boolean forceLogout, String[] serials) throws CpmException {
		String appName = ApplianceManager.getApplianceName(SessionManager.getSDId(sid), appId);
		EZLogger.println("AgentManager::resetWaps("+appName+") Entered");
		SessionManager.chkPermission(sid, 1, 1);

		RSServer rsServer  = null;

		try {
			// send message 
			if(passwd != null) {
				// Same per-serial loop, with the factory_reset action.
				rsServer  = VclassNetAgent.loginNewSession(sid, appId, true, passwd, forceLogout); 
				for(int i=0;i<serials.length;i++) {
					WgXmlRpcRequest request = WgXmlRpcRequest.createActionRequest("/gwc/factory_reset");
					request.addParam("serial", serials[i]);
					VclassNetAgent.processXmlRpcMessage(rsServer, request);
				}
			} else {
				for(int i=0;i<serials.length;i++) {
					WgXmlRpcRequest request = WgXmlRpcRequest.createActionRequest("/gwc/factory_reset");
					request.addParam("serial", serials[i]);
					VclassNetAgent.processXmlRpcMessage(appId, sid, request);
				}
			}
		} catch(MessangerException me) {
			throw new CpmException(getErrorId(me), Resource.getString("XmlRpcAgentManager.resetWaps.unable")+" \n"+me.getMessage(), me.getUserObject());
		} catch(Exception exp) {
			EZLogger.printStackTrace(exp);
			throw new CpmException(Resource.getString("XmlRpcAgentManager.resetWaps.error") +" "+ exp.getMessage());
		} finally {
			if(rsServer != null) VclassNetAgent.logout(rsServer);
		}

		return ServerUtil.returnSuccess();
	}

	public static RObject updatelWapsLicense(long sid, long appId, String passwd, boolean forceLogout, String[] serials) throws CpmException {
		String appName = ApplianceManager.getApplianceName(SessionManager.getSDId(sid), appId);
		EZLogger.println("AgentManager::updatelWapsLicense("+appName+") Entered");
		SessionManager.chkPermission(sid, 1, 1);

		RSServer rsServer  = null;
		try {
			// All serials go in one request, joined with commas: A1 and B2 become A1,B2. A null
			// array throws NullPointerException, which is wrapped below.
			String serialNumbers = String.join(",", serials);
			// send message 
			if(passwd != null) {
				rsServer  = VclassNetAgent.loginNewSession(sid, appId, true, passwd, forceLogout); 
				WgXmlRpcRequest request = WgXmlRpcRequest.createActionRequest("/gwc/query_license");
				request.addParam("serial", serialNumbers);
				// The force parameter is added only on the dedicated-session path; the other path
				// sends the serial list alone.
				request.addParam("force", Integer.valueOf(1));
				VclassNetAgent.processXmlRpcMessage(rsServer, request);
			} else {
				WgXmlRpcRequest request = WgXmlRpcRequest.createActionRequest("/gwc/query_license");
				request.addParam("serial", serialNumbers);
				VclassNetAgent.processXmlRpcMessage(appId, sid, request);
			}
		} catch(MessangerException me) {
			throw new CpmException(getErrorId(me), Resource.getString("XmlRpcAgentManager.updatelWapsLicense.unable")+" \n"+me.getMessage(), me.getUserObject());
		} catch(Exception exp) {
			EZLogger.printStackTrace(exp);
			throw new CpmException(Resource.getString("XmlRpcAgentManager.updatelWapsLicense.error") +" "+ exp.getMessage());
		} finally {
			if(rsServer != null) VclassNetAgent.logout(rsServer);
		}
		return ServerUtil.returnSuccess();
	}

	public static RObject importWapLicense(long sid, long appId, String passwd, boolean forceLogout, String serial, String license) throws CpmException {
		String appName = ApplianceManager.getApplianceName(SessionManager.getSDId(sid), appId);
		EZLogger.println("AgentManager::importWapLicense("+appName+") Entered");
		SessionManager.chkPermission(sid, 1, 1);

		RSServer rsServer  = null;
		Messanger responseMessanger = null;
		try {
			WgXmlRpcRequest request = WgXmlRpcRequest.createActionRequest("/gwc/import_license");
			request.addParam("serial", serial);
			request.addParam("license", license);
			// A raw reply is requested so that the result text can be cut out of the returned
			// message below.
			request.setXmlResponse(false);
			// send message 
			if(passwd != null) {
				rsServer  = VclassNetAgent.loginNewSession(sid, appId, true, passwd, forceLogout); 
				responseMessanger = VclassNetAgent.processXmlRpcMessage(rsServer, request);
			} else {
				responseMessanger = VclassNetAgent.processXmlRpcMessage(appId, sid, request);
			}
		} catch(MessangerException me) {
			throw new CpmException(getErrorId(me), Resource.getString("XmlRpcAgentManager.importWapLicense.unable")+"\n"+me.getMessage(), me.getUserObject());
		} catch(Exception exp) {
			EZLogger.printStackTrace(exp);
			throw new CpmException(Resource.getString("XmlRpcAgentManager.importWapLicense.error") +" "+ exp.getMessage());
		} finally {
			if(rsServer != null) VclassNetAgent.logout(rsServer);
		}
		// The result is judged after finally has closed any dedicated session; a null message
		// returns success.
		if( responseMessanger != null && responseMessanger.getReturnMsgStr() != null) {
			String msgStr = responseMessanger.getReturnMsgStr();
			// extract the result text between <gwc><import_license><result> and </result></import_license></gwc>
			String startStr = "<gwc><import_license><result>";
			String endStr = "</result></import_license></gwc>";
			int startIndex = msgStr.indexOf(startStr);
			int endIndex = msgStr.indexOf(endStr);
			// The text between the result markers is compared trimmed and lower-cased, so OK and
			// ok both count as success; anything else is returned as a warning carrying that text.
			// If either marker is missing, success is returned.
			if(startIndex != -1 && endIndex != -1 ) {
				String rmsg = msgStr.substring(startIndex+startStr.length(),endIndex);
				if(!rmsg.trim().toLowerCase().equals("ok") ) {
					return ServerUtil.returnWarning(rmsg, null);
				}
			}
		}
		return ServerUtil.returnSuccess();
	}

	/**
	 * Refreshes the cached configuration profile for an appliance when its reported policy version
	 * differs from the cached one, or when force is set. It returns true only if every step
	 * completes; failures are logged, give false, and are not thrown.
	 */
	public static boolean updateApplianceProfile(long sdId, long appId, boolean force) {
		DApplianceRTInfo applRTInfo = StatusManager.getInstance().getApplianceInfo(sdId, appId);
		boolean retVal = false;
		try {
			// A null runtime info object throws NullPointerException inside the try, so it is
			// logged and false is returned.
			if ((applRTInfo.policyVersion != ApplProfileTbl.getApplPfVrsn(sdId, appId)) || force) {
				VclassNetAgent.getInstance();
				// Uses the session already kept for the appliance; no login or logout happens in
				// this method.
				RSServer rsServer = VclassNetAgent.getRSServer(sdId, appId);
				// Several profile paths are joined with pipes into one config-get request, and the
				// raw XML for all of them is taken together.
				WgXmlRpcRequest request = WgXmlRpcRequest.createConfigGetRequest(
						  						"/profile/rs-version | " +
												"/profile/policy-list | " +
												"/profile/system-parameters | " +
												"/profile/signature-update-list | " +
												"/profile/signature-update | " +
												"/profile/policy-view | " +
												"/profile/abs-policy-list | " +
												"/profile/load-balance-list | " +
												"/profile/ike-policy-group-list | " +
												"/profile/ike-policy-list | "+
												"/profile/gateway-wireless-controller/global-settings");
				request.setXmlResponse(false);
				// The reply is requested compressed, as is the interface list below.
				request.setCompressResponse(true);
				Messanger messanger = VclassNetAgent.processXmlRpcMessage(rsServer, request);           // send message
				WgXmlRpcResponse response = messanger.getXmlRpcResponse();

				// The buffer starts with room for the first reply plus 10000 characters for the
				// interface list that follows.
				StringBuilder configBuff = new StringBuilder(response.getRawResult().length()+10000);

				// The final text is <profile>, the first reply, <interface-list>, the second
				// reply, then </interface-list></profile>.
				configBuff.append("<profile>");
				configBuff.append(response.getRawResult());

				// now add interface list, leaving out interfaces whose item type is 4
				request = WgXmlRpcRequest.createConfigGetRequest("/profile/interface-list/interface[if-item-list/item/item-type!=4]");
				request.setXmlResponse(false);
				request.setCompressResponse(true);
				messanger = VclassNetAgent.processXmlRpcMessage(rsServer, request);           // send message
				response = messanger.getXmlRpcResponse();
				configBuff.append("<interface-list>");
				configBuff.append(response.getRawResult());
				configBuff.append("</interface-list></profile>");

				// Caching happens before the change time is read. If that last request fails, the
				// new profile stays cached but its version is not updated.
				VclassAgentManager.cacheProfileInDB(sdId, appId, configBuff);

				request = WgXmlRpcRequest.createStatusRequest("/configuration/changetime");
				messanger = VclassNetAgent.processXmlRpcMessage(rsServer, request); 
				response = messanger.getXmlRpcResponse();
				// The appliance's configuration change time becomes the cached profile's version.
				long time = response.getLong("/configuration/changetime");

				// A null profile from ApplProfileTbl throws here; it is logged and false is
				// returned even though the content was already cached.
				Profile p = ApplProfileTbl.get(sdId, appId);
				p.setVersion(time);
				retVal = true;
			}
		} catch(MessangerException me) {
			EZLogger.printStackTrace(me);
		} catch(Exception ex) {
			EZLogger.printStackTrace(ex);
		}
		return retVal;
	}

	/**
	 * Sends a request built by the caller over the existing appliance session and returns the
	 * parsed reply object itself.
	 */
	private static RObject xmlRpcMessage(long sid, long appId, WgXmlRpcRequest request, String commandPrepend) throws CpmException {
		try {
			// Any prefix the request already carried was returned by getClusterPrepend, so it is
			// set again unchanged; otherwise the computed cluster prefix is applied.
			request.setCmdPrepend(commandPrepend); 
			Messanger messanger  = VclassNetAgent.processXmlRpcMessage(appId, sid, request);           // send message
			return new RObject(messanger.getXmlRpcResponse());
		} catch(MessangerException me) {
			throw new CpmException(getErrorId(me), Resource.getString("XmlRpcAgentManager.xmlRpcMessage.error") +"\n"+ me.getMessage());
		} catch(Exception exp) {
			EZLogger.printStackTrace(exp);
			throw new CpmException(Resource.getString("XmlRpcAgentManager.xmlRpcMessage.error") +"\n"+exp.getMessage());
		}
	}

	/**
	 * Like xmlRpcMessage, but the login and the request happen inside one VclassNetAgent call, so
	 * no session is held or logged out here.
	 */
	private static RObject xmlRpcMessageWithNewSession(long sid, long appId, boolean rw, String passwd, WgXmlRpcRequest request, boolean forceLogout, String commandPrepend) throws CpmException {
		try {
			request.setCmdPrepend(commandPrepend); 
			Messanger messanger  = VclassNetAgent.processXmlRpcMessageWithNewSession(appId, sid, rw, passwd, request, forceLogout);           // send message
			return new RObject(messanger.getXmlRpcResponse());
		} catch(MessangerException me) {
			// The appliance's message is passed through without a resource prefix, together with
			// the user object.
			throw new CpmException(getErrorId(me), me.getMessage(), me.getUserObject());
		} catch(Exception exp) {
			EZLogger.printStackTrace(exp);
			throw new CpmException(Resource.getString("XmlRpcAgentManager.xmlRpcMessage.error") +"\n"+exp.getMessage());
		}
	}

	/**
	 * Logs in a new session and returns the RSServer inside the RObject; the caller owns that
	 * session and must log it out.
	 */
	private static RObject xmlRpcLogin(long sid, long appId, boolean rw, String password, boolean forceLogout) throws CpmException {
		try {
			RSServer rsserver = VclassNetAgent.loginNewSession(sid, appId, rw, password, forceLogout);
			return new RObject(rsserver);
		} catch(MessangerException me) {
			throw new CpmException(getErrorId(me), Resource.getString("XmlRpcAgentManager.xmlRpcMessage.error") +"\n"+me.getMessage());
		} catch(Exception exp) {
			EZLogger.printStackTrace(exp);
			throw new CpmException(Resource.getString("XmlRpcAgentManager.xmlRpcMessage.error") +"\n"+exp.getMessage());
		}
	}

	/**
	 * Chooses the routing prefix for a command. An explicit non-empty prefix on an XmlRpcMessage
	 * request wins; then /cluster/aggregate when clusterAggregate is set; then /cluster/member_
	 * plus the member id when that member is not the master; otherwise the empty string.
	 */
	private static String getClusterPrepend(long sid, DAgentManagerCommand cmd) {
		//See if we got this command explicitely
		if((cmd instanceof DAgentManagerCommand.XmlRpcMessage)) {
			String pp = ((DAgentManagerCommand.XmlRpcMessage) cmd).request.getCmdPrepend();
			if(pp != null && !pp.isEmpty()) {
				return pp; // we have set something explicitely
			}
		}
		boolean isMaster = false;
		try {
			// A failed status lookup is logged and leaves isMaster false, so a command with a
			// member id is then routed to that member explicitly.
			DApplianceRTStatus status = StatusManager.getInstance().getApplianceStatus(SessionManager.getSDId(sid), cmd.appId);
			// The master gets no member prefix: with master 1, member 1 gives an empty prefix and
			// member 2 gives /cluster/member_2.
			if(status.clusterMasterId != null && status.clusterMasterId.equals(cmd.clusterMemberId)) {
				isMaster = true;
			}
		} catch (CpmException e) {
			EZLogger.printStackTrace(e);
		}
		// Aggregate takes precedence over the member id, even for the master.
		if(cmd.clusterAggregate) {
			return "/cluster/aggregate";
		} else if ((cmd.clusterMemberId != null) && !(isMaster)) {
			return "/cluster/member_" + cmd.clusterMemberId;
		} else {
			return "";
		}
	}

	// maps a messanger error type to a result code
	private static int getErrorId(MessangerException me) {
		// Types 0, 8, 16 and 32 share 1001; 2, 100, 101, 128, 130, 132 and 133 each have their own
		// code. Any other type, such as 4, used by the restore and scan failures, gives 1003.
		int type = me.getType();
		if(   (type == 0) 
				|| (type == 8)
				|| (type == 16)
				|| (type == 32) ) {
			return 1001;
		} else if ( type == 2 ) {
			return 1002;
		} else if ( type == 100 ) {
			return 1004;
		} else if ( type == 101 ) {
			return 1005;
		} else if ( type == 130 ) {
			return 1007;
		} else if ( type == 128 ) {
			return 1006;
		} else if ( type == 132 ) {
			return 1008;
		} else if ( type == 133 ) {
			return 1009;
		} 
		else return 1003;

	}
}
