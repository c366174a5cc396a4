/*
 * Turns management-console commands into XML-RPC requests for a managed appliance, and turns the
 * replies or failures into RObject results or CpmException errors. processCommand first works out
 * a cluster XPath prefix with getClusterPrepend and then picks a handler by the command's runtime
 * type. Most handlers check the caller's permission and build one or more WgXmlRpcRequest objects.
 * They send them over a dedicated back-end session opened with the supplied password, which a
 * finally block logs out, or, with no password, over the shared session found by appliance and
 * session ID. Reboot-style handlers also drop the appliance from StatusManager and start a thread
 * that logs it back in ten seconds later. getErrorId maps each MessangerException type to the
 * numeric code placed on the CpmException.
 */
package com.oblato.cpm_vclass.server.agent;

import com.welnofen.cpm.client.ManagerCenter;
import com.welnofen.cpm.rmi.CpmException;
import com.welnofen.cpm.rmi.DApplianceActiveFeature;
import com.welnofen.cpm.rmi.DApplianceLicense;
import com.welnofen.cpm.rmi.DApplianceMgmtSettings;
import com.welnofen.cpm.rmi.DApplianceRTInfo;
import com.welnofen.cpm.rmi.DApplianceRTStatus;
import com.welnofen.cpm.rmi.DCertificate;
import com.welnofen.cpm.rmi.DCertificateRequest;
import com.welnofen.cpm.rmi.RObject;
import com.welnofen.cpm.server.account.SessionManager;
import com.welnofen.cpm.server.agent.ApplProfileTbl;
import com.welnofen.cpm.server.appliance.ApplianceManager;
import com.welnofen.cpm.server.misc.Profile;
import com.welnofen.cpm.server.net.NetAgent;
import com.welnofen.cpm.server.status.StatusManager;
import com.welnofen.cpm.server.util.ServerUtil;
import com.welnofen.cpm.server.wsm.WsmServerManager;
import com.welnofen.cpm.util.EZLogger;
import com.welnofen.cpm.util.Utils;
import com.oblato.cpm_vclass.rmi.DAgentManagerCommand;
import com.oblato.cpm_vclass.rmi.DVclassApplianceConfigInfo;
import com.oblato.cpm_vclass.rmi.DVclassApplianceMgmtSettings;
import com.oblato.cpm_vclass.server.Resource;
import com.oblato.cpm_vclass.server.net.VclassNetAgent;
import com.oblato.util.comm.cmm.DataContainer;
import com.oblato.util.comm.cmm.Messanger;
import com.oblato.util.comm.cmm.MessangerException;
import com.oblato.util.comm.cmm.RSServer;
import com.oblato.util.comm.cmm.WgXmlRpcRequest;
import com.oblato.util.comm.cmm.WgXmlRpcResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.XMLOutputter;

/**
 * Manage XML RPC messages
 *
 */
public class XmlRpcAgentManager
{
    /**
     * Thread local object to store an ISO Date formatter.
     */
    private static final ThreadLocal<SimpleDateFormat> isoDateFormat =
        new ThreadLocal<SimpleDateFormat>()
        {
            // Each thread gets its own SimpleDateFormat on its first get(). SimpleDateFormat keeps
            // mutable parse state and is not thread-safe, so one shared instance could corrupt
            // parses done at the same time. getActiveFeature is the only reader in this class.
            @Override
            protected SimpleDateFormat initialValue()
            {
                // The 'T' and 'Z' are quoted literals, so the trailing Z is matched as plain text
                // and is not read as a zone designator. Parsing therefore uses the JVM default
                // time zone of this formatter.
                return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            }
        };

    /**
     * Main command processor
     * 
     * @param sid = sessionID
     * @param cmd = command object
     * 
     * @throws CpmException
     * @return RObject
     */
    public static RObject processCommand(long sid, DAgentManagerCommand cmd) throws CpmException {
        // The prefix is computed once for every command, but only the handlers that receive
        // xpathCommandPrepend below apply it. The logoff, cluster, certificate, access-point and
        // login branches ignore it. For an XmlRpcMessage whose request already carries a non-empty
        // prefix, getClusterPrepend returns that same prefix, so xmlRpcMessage later sets it back
        // unchanged.
        String xpathCommandPrepend = getClusterPrepend(sid, cmd);
        // Branches are tested in order with instanceof, and the first match wins. Most branches
        // read passwd and forceLogout through the HasPassword view of the command. A null passwd
        // makes the handler send its request over the shared session instead of opening a
        // dedicated one.
        if (cmd instanceof DAgentManagerCommand.GetApplianceLicenses) {
            return getApplianceLicenses(sid, cmd.appId, xpathCommandPrepend);
        }
        else if (cmd instanceof DAgentManagerCommand.GetActiveFeature) {
            return getActiveFeature(sid, cmd.appId, xpathCommandPrepend);
        }
        else if (cmd instanceof DAgentManagerCommand.RebootAppliance) {
            // Reboot, shutdown and time sync receive the cluster prefix, so their request path can
            // be redirected to the member or aggregate node chosen by getClusterPrepend.
            return rebootAppliance(sid, cmd.appId,
                ((DAgentManagerCommand.HasPassword)cmd).passwd,
                ((DAgentManagerCommand.HasPassword)cmd).forceLogout, xpathCommandPrepend);
        }
        else if (cmd instanceof DAgentManagerCommand.ShutdownAppliance) {
            return shutdownAppliance(sid, cmd.appId,
                ((DAgentManagerCommand.HasPassword)cmd).passwd,
                ((DAgentManagerCommand.HasPassword)cmd).forceLogout, xpathCommandPrepend);
        }
        else if (cmd instanceof DAgentManagerCommand.SyncTime) {
            return syncTime(sid, cmd.appId,
                ((DAgentManagerCommand.HasPassword)cmd).passwd,
                ((DAgentManagerCommand.HasPassword)cmd).forceLogout,xpathCommandPrepend);
        }
        else if (cmd instanceof DAgentManagerCommand.GetSupportFileCommand) {
            // Support-file creation takes no password and sends its request over the shared
            // session.
            return getSupportFileCommand(sid, cmd.appId, xpathCommandPrepend);
        }
        else if (cmd instanceof DAgentManagerCommand.ChangeAccountPassword) {
            // The current password and both new passwords come from the typed command. Either new
            // password may be null, and the handler then leaves that account unchanged.
            DAgentManagerCommand.ChangeAccountPassword changePasswdCmd =
                (DAgentManagerCommand.ChangeAccountPassword)cmd;
            return changeAccountPassword(sid, changePasswdCmd.appId,
                changePasswdCmd.passwd, changePasswdCmd.statusPasswd, changePasswdCmd.adminPasswd,
                ((DAgentManagerCommand.HasPassword)cmd).forceLogout, xpathCommandPrepend);
        }
        else if (cmd instanceof DAgentManagerCommand.EventNotifConfig) {
            // The whole typed command is passed on because the handler reads its event-list XML
            // and alarm XML directly.
            return eventNotifConfig(sid, cmd.appId,
                ((DAgentManagerCommand.HasPassword)cmd).passwd,
                ((DAgentManagerCommand.HasPassword)cmd).forceLogout,
                (DAgentManagerCommand.EventNotifConfig)cmd, xpathCommandPrepend);
        }
        else if (cmd instanceof DAgentManagerCommand.ClearArpCache) {
            return clearArpCache(sid, cmd.appId,
                ((DAgentManagerCommand.HasPassword)cmd).passwd,
                ((DAgentManagerCommand.HasPassword)cmd).forceLogout, xpathCommandPrepend);
        }
        else if (cmd instanceof DAgentManagerCommand.ClearAlarm) {
            return clearAlarm(sid, cmd.appId,
                ((DAgentManagerCommand.HasPassword)cmd).passwd,
                ((DAgentManagerCommand.HasPassword)cmd).forceLogout, xpathCommandPrepend);
        }
        else if (cmd instanceof DAgentManagerCommand.ClearWebBlockerCache) {
            return clearWebBlockerCache(sid, cmd.appId,
                ((DAgentManagerCommand.HasPassword)cmd).passwd,
                ((DAgentManagerCommand.HasPassword)cmd).forceLogout, xpathCommandPrepend);
        }
        else if (cmd instanceof DAgentManagerCommand.RekeyAllBovpnTunnels) {
            return rekeyAllBovpnTunnels(sid, cmd.appId,
                ((DAgentManagerCommand.HasPassword)cmd).passwd,
                ((DAgentManagerCommand.HasPassword)cmd).forceLogout, xpathCommandPrepend);
        }
        else if (cmd instanceof DAgentManagerCommand.RekeyBovpnGateway) {
            // The gateway and tunnel rekeys, like the BOVPN error commands further down, hand over
            // the typed command so the handler can read its extra fields.
            return rekeyBovpnGateway(sid, cmd.appId,
                ((DAgentManagerCommand.HasPassword)cmd).passwd,
                ((DAgentManagerCommand.HasPassword)cmd).forceLogout,
                (DAgentManagerCommand.RekeyBovpnGateway)cmd, xpathCommandPrepend);
        }
        else if (cmd instanceof DAgentManagerCommand.RekeyBovpnTunnel) {
            return rekeyBovpnTunnel(sid, cmd.appId,
                ((DAgentManagerCommand.HasPassword)cmd).passwd,
                ((DAgentManagerCommand.HasPassword)cmd).forceLogout,
                (DAgentManagerCommand.RekeyBovpnTunnel)cmd, xpathCommandPrepend);
        }
        else if (cmd instanceof DAgentManagerCommand.SyncLssLicense) {
            return syncLssLicense(sid, cmd.appId, ((DAgentManagerCommand.HasPassword)cmd).passwd,
                ((DAgentManagerCommand.HasPassword)cmd).forceLogout, xpathCommandPrepend);
        }
        else if (cmd instanceof DAgentManagerCommand.SyncWirelessRadio) {
            return syncWirelessRadio(sid, cmd.appId, ((DAgentManagerCommand.HasPassword)cmd).passwd,
                ((DAgentManagerCommand.HasPassword)cmd).forceLogout, xpathCommandPrepend);
        }
        else if (cmd instanceof DAgentManagerCommand.GetRuntimeBlockedSites) {
            // supportsFQDN decides whether the status request also asks for the FQDN-based block
            // list in addition to the hostile-site list.
            return getRuntimeBlockedSites(sid, cmd.appId, xpathCommandPrepend,
                ((DAgentManagerCommand.GetRuntimeBlockedSites)cmd).supportsFQDN);
        }
        else if (cmd instanceof DAgentManagerCommand.LogoffMUVPNUser) {
            // The logoff and L2TP branches pass no cluster prefix, so their requests carry no
            // member or aggregate path prefix.
            return logoffMUVPNUser(sid, cmd.appId,
                ((DAgentManagerCommand.LogoffMUVPNUser)cmd).uid,
                ((DAgentManagerCommand.HasPassword)cmd).passwd,
                ((DAgentManagerCommand.HasPassword)cmd).forceLogout);
        }
        else if (cmd instanceof DAgentManagerCommand.LogoffPPTPUser) {
            return logoffPPTPUser(sid, cmd.appId,
                ((DAgentManagerCommand.LogoffPPTPUser)cmd).sessionID,
                ((DAgentManagerCommand.HasPassword)cmd).passwd,
                ((DAgentManagerCommand.HasPassword)cmd).forceLogout);
        }
        else if (cmd instanceof DAgentManagerCommand.LogoffSslVpnUser) {
            return logoffSslVpnUser(sid, cmd.appId,
                ((DAgentManagerCommand.LogoffSslVpnUser)cmd).sessionID,
                ((DAgentManagerCommand.HasPassword)cmd).passwd,
                ((DAgentManagerCommand.HasPassword)cmd).forceLogout);
        }
        else if (cmd instanceof DAgentManagerCommand.LogoffHotspotUser) {
            // Hotspot and management logoffs pass a Vector of IDs, which the handlers join into
            // one comma-separated parameter.
            return logoffHotspotUser(sid, cmd.appId,
                ((DAgentManagerCommand.LogoffHotspotUser)cmd).sessionIds,
                ((DAgentManagerCommand.HasPassword)cmd).passwd,
                ((DAgentManagerCommand.HasPassword)cmd).forceLogout);
        }
        else if (cmd instanceof DAgentManagerCommand.LogoffL2tpUser) {
            return logoffL2tpUser(sid, cmd.appId,
                ((DAgentManagerCommand.LogoffL2tpUser)cmd).sessionID,
                ((DAgentManagerCommand.HasPassword)cmd).passwd,
                ((DAgentManagerCommand.HasPassword)cmd).forceLogout);
        }
        else if (cmd instanceof DAgentManagerCommand.TerminateL2tpSession) {
            return terminateL2tpSession(sid, cmd.appId,
                ((DAgentManagerCommand.TerminateL2tpSession)cmd).pppIfName,
                ((DAgentManagerCommand.HasPassword)cmd).passwd,
                ((DAgentManagerCommand.HasPassword)cmd).forceLogout);
        }
        else if (cmd instanceof DAgentManagerCommand.LogoffMgmtUser) {
            return logoffMgmtUser(sid, cmd.appId,
                ((DAgentManagerCommand.LogoffMgmtUser)cmd).sessionIds,
                ((DAgentManagerCommand.HasPassword)cmd).passwd,
                ((DAgentManagerCommand.HasPassword)cmd).forceLogout);
        }
        else if (cmd instanceof DAgentManagerCommand.ClusterShutDown) {
            // memberList and myId travel together. The handler sends one request per member and
            // resets StatusManager only for the member equal to myId.
            return clusterShutDown(sid, cmd.appId,
                ((DAgentManagerCommand.ClusterShutDown)cmd).memberList,
                ((DAgentManagerCommand.ClusterShutDown)cmd).myId,
                ((DAgentManagerCommand.HasPassword)cmd).passwd,
                ((DAgentManagerCommand.HasPassword)cmd).forceLogout);
        }
        else if (cmd instanceof DAgentManagerCommand.ClusterReboot) {
            return clusterReboot(sid, cmd.appId,
                ((DAgentManagerCommand.ClusterReboot)cmd).memberList,
                ((DAgentManagerCommand.ClusterReboot)cmd).myId,
                ((DAgentManagerCommand.HasPassword)cmd).passwd,
                ((DAgentManagerCommand.HasPassword)cmd).forceLogout);
        }
        else if (cmd instanceof DAgentManagerCommand.ClusterDiscover) {
            // Discover and failover act only when a password is present. Their handlers send
            // nothing over the shared session.
            return clusterDiscover(sid, cmd.appId,
                ((DAgentManagerCommand.HasPassword)cmd).passwd,
                ((DAgentManagerCommand.HasPassword)cmd).forceLogout);
        }
        else if (cmd instanceof DAgentManagerCommand.ClusterFailover) {
            return clusterFailover(sid, cmd.appId,
                ((DAgentManagerCommand.HasPassword)cmd).passwd,
                ((DAgentManagerCommand.HasPassword)cmd).forceLogout);
        }
        else if (cmd instanceof DAgentManagerCommand.ClusterLeave) {
            return clusterLeave(sid, cmd.appId,
                ((DAgentManagerCommand.HasPassword)cmd).passwd,
                ((DAgentManagerCommand.HasPassword)cmd).forceLogout);
        }
        else if (cmd instanceof DAgentManagerCommand.ClusterJoin) {
            return clusterJoin(sid, cmd.appId,
                ((DAgentManagerCommand.HasPassword)cmd).passwd,
                ((DAgentManagerCommand.HasPassword)cmd).forceLogout);
        }
        else if (cmd instanceof DAgentManagerCommand.DeleteCertificate) {
            // Certificate commands get no cluster prefix. deleteCertificate and importCertificate
            // also refresh the certificate list held by the WSM server manager when it is fully
            // managed.
            return deleteCertificate(sid, cmd.appId,
                ((DAgentManagerCommand.DeleteCertificate)cmd).certs,
                ((DAgentManagerCommand.HasPassword)cmd).passwd,
                ((DAgentManagerCommand.HasPassword)cmd).forceLogout);
        }
        else if (cmd instanceof DAgentManagerCommand.ImportCRL) {
            return importCRL(sid, cmd.appId,
                ((DAgentManagerCommand.ImportCRL)cmd).fname,
                ((DAgentManagerCommand.HasPassword)cmd).passwd,
                ((DAgentManagerCommand.HasPassword)cmd).forceLogout);
        }
        else if (cmd instanceof DAgentManagerCommand.ImportPFX) {
            return importPFX(sid, cmd.appId,
                                      ((DAgentManagerCommand.ImportPFX)cmd).fname,
                                      ((DAgentManagerCommand.ImportPFX)cmd).importPurpose,
                                      ((DAgentManagerCommand.ImportPFX)cmd).importPassword,
                ((DAgentManagerCommand.HasPassword)cmd).passwd,
                ((DAgentManagerCommand.HasPassword)cmd).forceLogout);
        }
        else if (cmd instanceof DAgentManagerCommand.ImportCertificate){
          return importCertificate(sid, cmd.appId,
            ((DAgentManagerCommand.ImportCertificate)cmd).cert,
            ((DAgentManagerCommand.ImportCertificate)cmd).importPurpose,
            ((DAgentManagerCommand.ImportCertificate)cmd).certName,
            ((DAgentManagerCommand.HasPassword)cmd).passwd,
            ((DAgentManagerCommand.HasPassword)cmd).forceLogout);
        }
        else if (cmd instanceof DAgentManagerCommand.CreateCertificateRequest){
          return createCertificateRequest(sid, cmd.appId,
            ((DAgentManagerCommand.CreateCertificateRequest)cmd).request,
            ((DAgentManagerCommand.HasPassword)cmd).passwd,
            ((DAgentManagerCommand.HasPassword)cmd).forceLogout);
        }
        else if (cmd instanceof DAgentManagerCommand.AddRuntimeBlockedSite) {
            return addRuntimeBlockedSite(sid, cmd.appId,
                ((DAgentManagerCommand.AddRuntimeBlockedSite)cmd).site,
                ((DAgentManagerCommand.HasPassword)cmd).passwd,
                ((DAgentManagerCommand.HasPassword)cmd).forceLogout, xpathCommandPrepend);
        }
        else if (cmd instanceof DAgentManagerCommand.DeleteRuntimeBlockedSite) {
            return deleteRuntimeBlockedSite(sid, cmd.appId,
                ((DAgentManagerCommand.DeleteRuntimeBlockedSite)cmd).site,
                ((DAgentManagerCommand.HasPassword)cmd).passwd,
                ((DAgentManagerCommand.HasPassword)cmd).forceLogout, xpathCommandPrepend);
        }
        else if (cmd instanceof DAgentManagerCommand.UpdateRuntimeBlockedSite) {
            return updateRuntimeBlockedSite(sid, cmd.appId,
                ((DAgentManagerCommand.UpdateRuntimeBlockedSite)cmd).site,
                ((DAgentManagerCommand.HasPassword)cmd).passwd,
                ((DAgentManagerCommand.HasPassword)cmd).forceLogout, xpathCommandPrepend);
        }
        else if (cmd instanceof DAgentManagerCommand.TerminateConnection) {
            return terminateConnection(sid, cmd.appId,
                ((DAgentManagerCommand.TerminateConnection)cmd).srcIp,
                ((DAgentManagerCommand.TerminateConnection)cmd).srcPort,
                ((DAgentManagerCommand.TerminateConnection)cmd).dstIp,
                ((DAgentManagerCommand.TerminateConnection)cmd).dstPort,
                ((DAgentManagerCommand.TerminateConnection)cmd).protocol,
                ((DAgentManagerCommand.HasPassword)cmd).passwd,
                ((DAgentManagerCommand.HasPassword)cmd).forceLogout, xpathCommandPrepend);
        }
        else if (cmd instanceof DAgentManagerCommand.MultiwanFailback) {
            return multiwanFailback(sid, cmd.appId,
                ((DAgentManagerCommand.HasPassword)cmd).passwd,
                ((DAgentManagerCommand.HasPassword)cmd).forceLogout, xpathCommandPrepend);
        }
        else if (cmd instanceof DAgentManagerCommand.ClearSupportLog) {
            return clearSupportLog(sid, cmd.appId,
                ((DAgentManagerCommand.HasPassword)cmd).passwd,
                ((DAgentManagerCommand.HasPassword)cmd).forceLogout, xpathCommandPrepend);
        }
        else if (cmd instanceof DAgentManagerCommand.DeleteHost) {
            // A DeleteHost whose hosts vector is null flushes the whole list instead of deleting
            // the listed addresses.
            return deleteHosts(sid, cmd.appId,
                ((DAgentManagerCommand.DeleteHost)cmd).hosts,
                ((DAgentManagerCommand.HasPassword)cmd).passwd,
                ((DAgentManagerCommand.HasPassword)cmd).forceLogout, xpathCommandPrepend);
        }
        else if (cmd instanceof DAgentManagerCommand.UsbBackupImage) {
            // needsPreupdate controls whether the backup is bracketed by preupdate and postupdate
            // requests.
            return usbBackupImage(sid, cmd.appId,
                ((DAgentManagerCommand.UsbBackupImage)cmd).fname,
                ((DAgentManagerCommand.UsbBackupImage)cmd).key,
                ((DAgentManagerCommand.HasPassword)cmd).passwd,
                ((DAgentManagerCommand.UsbBackupImage)cmd).needsPreupdate,
                ((DAgentManagerCommand.HasPassword)cmd).forceLogout, xpathCommandPrepend);
        }
        else if (cmd instanceof DAgentManagerCommand.UsbRestoreImage) {
            return usbRestoreImage(sid, cmd.appId,
                ((DAgentManagerCommand.UsbRestoreImage)cmd).fname,
                ((DAgentManagerCommand.UsbRestoreImage)cmd).key,
                ((DAgentManagerCommand.UsbRestoreImage)cmd).isAuto,
                ((DAgentManagerCommand.HasPassword)cmd).passwd,
                ((DAgentManagerCommand.HasPassword)cmd).forceLogout, xpathCommandPrepend);
        }
        else if (cmd instanceof DAgentManagerCommand.UsbAutoRestoreImage) {
            return usbAutoRestoreImage(sid, cmd.appId,
                ((DAgentManagerCommand.UsbAutoRestoreImage)cmd).fname,
                ((DAgentManagerCommand.UsbAutoRestoreImage)cmd).key,
                ((DAgentManagerCommand.HasPassword)cmd).passwd,
                ((DAgentManagerCommand.HasPassword)cmd).forceLogout, xpathCommandPrepend);
        }
        else if (cmd instanceof DAgentManagerCommand.WidsScan) {
            return widsScan(sid, cmd.appId,
                ((DAgentManagerCommand.HasPassword)cmd).passwd,
                ((DAgentManagerCommand.HasPassword)cmd).forceLogout, xpathCommandPrepend);
        }
        else if (cmd instanceof DAgentManagerCommand.FlushBovpnErrors) {
            return flushBovpnErrors(sid, cmd.appId,
                ((DAgentManagerCommand.HasPassword)cmd).passwd,
                ((DAgentManagerCommand.HasPassword)cmd).forceLogout,
                (DAgentManagerCommand.FlushBovpnErrors)cmd, xpathCommandPrepend);
        }
        else if (cmd instanceof DAgentManagerCommand.DeleteBovpnError) {
            return deleteBovpnError(sid, cmd.appId,
                ((DAgentManagerCommand.HasPassword)cmd).passwd,
                ((DAgentManagerCommand.HasPassword)cmd).forceLogout,
                (DAgentManagerCommand.DeleteBovpnError)cmd, xpathCommandPrepend);
        }
        else if (cmd instanceof DAgentManagerCommand.ResetUserQuota) {
            return resetUserQuota(sid, cmd.appId,
                ((DAgentManagerCommand.ResetUserQuota)cmd).users,
                ((DAgentManagerCommand.HasPassword)cmd).passwd,
                ((DAgentManagerCommand.HasPassword)cmd).forceLogout, xpathCommandPrepend);
        }
        else if (cmd instanceof DAgentManagerCommand.UpdateTrustedCACertificates) {
            return updateTrustedCACertificates(sid, cmd.appId,
                ((DAgentManagerCommand.HasPassword)cmd).passwd,
                ((DAgentManagerCommand.HasPassword)cmd).forceLogout, xpathCommandPrepend);
        }
        else if (cmd instanceof DAgentManagerCommand.RestartWaps) {
            // The three access-point commands take the password arguments before the serial list,
            // the reverse of most handlers, and none of them receives the cluster prefix.
            return restartWaps(sid, cmd.appId,
                ((DAgentManagerCommand.HasPassword)cmd).passwd,
                ((DAgentManagerCommand.HasPassword)cmd).forceLogout,
                ((DAgentManagerCommand.RestartWaps)cmd).serials);
        }
        else if (cmd instanceof DAgentManagerCommand.RebootWaps) {
            return rebootWaps(sid, cmd.appId,
                ((DAgentManagerCommand.HasPassword)cmd).passwd,
                ((DAgentManagerCommand.HasPassword)cmd).forceLogout,
                ((DAgentManagerCommand.RebootWaps)cmd).serials);
        }
        else if (cmd instanceof DAgentManagerCommand.UpgradeWaps) {
            return upgradeWaps(sid, cmd.appId,
                ((DAgentManagerCommand.HasPassword)cmd).passwd,
                ((DAgentManagerCommand.HasPassword)cmd).forceLogout,
                ((DAgentManagerCommand.UpgradeWaps)cmd).serials);
        }
        else if (cmd instanceof DAgentManagerCommand.XmlRpcMessage) {
            // This is a raw passthrough: the caller builds the request, and the parsed response
            // comes back unchanged inside the RObject.
            return xmlRpcMessage(sid, cmd.appId,
                ((DAgentManagerCommand.XmlRpcMessage)cmd).request, xpathCommandPrepend);
        }
        else if (cmd instanceof DAgentManagerCommand.XmlRpcMessageWithNewSession) {
            // Here the password and forceLogout come from the command's own fields and not from
            // the HasPassword view.
            return xmlRpcMessageWithNewSession(sid, cmd.appId,
                ((DAgentManagerCommand.XmlRpcMessageWithNewSession)cmd).rw,
                ((DAgentManagerCommand.XmlRpcMessageWithNewSession)cmd).password,
                ((DAgentManagerCommand.XmlRpcMessageWithNewSession)cmd).request,
                ((DAgentManagerCommand.XmlRpcMessageWithNewSession)cmd).forceLogout,
                xpathCommandPrepend);
        }
        else if (cmd instanceof DAgentManagerCommand.LoginCommand) {
            // Login hands the opened RSServer itself back to the caller. The caller then owns that
            // session and must log it out.
            return xmlRpcLogin(sid, cmd.appId,
                ((DAgentManagerCommand.LoginCommand)cmd).rw, ((DAgentManagerCommand.HasPassword)cmd).passwd,
                ((DAgentManagerCommand.HasPassword)cmd).forceLogout);
        }
        else {
            // Any other command type is refused, and its class name appears in the message.
            throw new CpmException("Error executing XmlRpcAgentManager command." +
                "  Command type " + cmd.getClass() + " not supported.");
        }
    }

    /**
     * Log out of appliance portal session
     * 
     * @param sid = sessionID
     * @param appId = appliance ID
     * @param sessionID = Portal session ID (as a String)
     * @param passwd = password
     * @param forceLogout = true to force another session out of configure mode
     * @throws CpmException
     * @return RObject
     */
    public static RObject logoffSslVpnUser(
        long sid, long appId, String sessionID, String passwd, boolean forceLogout)
        throws CpmException
    {
        // Holds the logoff_list text from the appliance's reply, which returnSuccess hands back to
        // the client.
        String result = "";

        // The name is used only for the log line. It is looked up under the domain ID of the
        // caller's session.
        String appName = ApplianceManager.getApplianceName(SessionManager.getSDId(sid), appId);
        EZLogger.println("AgentManager::logoffSslVpnUser(" + appName + ") Entered");
        // The permission check sits before the try. A refusal therefore propagates as thrown,
        // without the wrapping done by the catch blocks below.
        SessionManager.chkPermission(sid, 1, 1);

        // rsServer stays null unless a dedicated session is opened. The finally block relies on
        // that to decide whether a logout is owed.
        RSServer rsServer = null;
        Messanger m = null;
        try {
            // The portal session ID goes out as one string in session_id_list, the same parameter
            // the hotspot and management logoffs fill with comma-separated lists.
            WgXmlRpcRequest request =
                WgXmlRpcRequest.createActionRequest("/authentication/logoff");
            request.addParam("session_id_list", sessionID);

            // if a password was given, use a new back-end session
            if (passwd != null) {
                // The third argument true asks for a read-write session, matching the rw parameter
                // of xmlRpcLogin. forceLogout lets this login push another session out of
                // configure mode.
                rsServer =
                    VclassNetAgent.loginNewSession(sid, appId, true, passwd, forceLogout);
                m = VclassNetAgent.processXmlRpcMessage(rsServer, request);
            }
            else {
                // Without a password the request uses the shared session keyed by appliance and
                // session ID, and nothing is logged out afterwards.
                m = VclassNetAgent.processXmlRpcMessage(appId, sid, request);
            }

            // setXmlResponse(false) is not called, so the reply is parsed as XML and its
            // logoff_list element can be read by path.
            WgXmlRpcResponse response = m.getXmlRpcResponse();
            result = response.getString("/authentication/logoff_list");

        }
        catch (MessangerException me) {
            // Messaging failures keep their type, converted to an error ID by getErrorId, and
            // carry the exception's user object to the client.
            throw new CpmException(getErrorId(me),
                Resource.getString("XmlRpcAgentManager.logoffSslVpnUser.unable") + "\n" + me.getMessage(),
                    me.getUserObject());
        }
        catch (Exception exp) {
            // Any other failure is logged with its stack trace and rethrown without an error ID or
            // user object.
            EZLogger.printStackTrace(exp);
            throw new CpmException(
                Resource.getString("XmlRpcAgentManager.logoffSslVpnUser.error") +
                " " + exp.getMessage());
        }
        finally {
            // Runs on success and on failure, so a dedicated session opened above is closed
            // whether or not the request succeeded.
            if (rsServer != null)
                VclassNetAgent.logout(rsServer);
        }

        return ServerUtil.returnSuccess(result);
    }

    /**
     * Log out of appliance MUVPN session
     * 
     * @param sid = sessionID
     * @param appId = appliance ID
     * @param sessionID = MUVPN session ID (as a long)
     * @param passwd = password
     * @param forceLogout = force another session out of configure mode
     * @throws CpmException
     * @return RObject
     */
    public static RObject logoffMUVPNUser(
        long sid, long appId, long sessionID, String passwd, boolean forceLogout)
        throws CpmException
    {
        // Receives the logoff_list string from the reply and is returned through returnSuccess.
        String result = "";

        String appName = ApplianceManager.getApplianceName(SessionManager.getSDId(sid), appId);
        EZLogger.println("AgentManager::logoffMUVPNUser(" + appName + ") Entered");
        // Same permission check as the other appliance actions. It runs before any session is
        // opened, so a refusal leaves no back-end session behind.
        SessionManager.chkPermission(sid, 1, 1);

        RSServer rsServer = null;
        Messanger m = null;
        try {
            // The MUVPN session ID is a long and is added as a number, not a string. The appliance
            // endpoint and parameter name are the same as for the portal logoff.
            WgXmlRpcRequest request =
                WgXmlRpcRequest.createActionRequest("/authentication/logoff");
            request.addParam("session_id_list", sessionID);

            // if a password was given, use a new back-end session
            if (passwd != null) {
                // A non-null password means a dedicated read-write login for this single call. The
                // finally block below logs it out again.
                rsServer =
                    VclassNetAgent.loginNewSession(sid, appId, true, passwd, forceLogout);
                m = VclassNetAgent.processXmlRpcMessage(rsServer, request);
            }
            else {
                m = VclassNetAgent.processXmlRpcMessage(appId, sid, request);
            }

            WgXmlRpcResponse response = m.getXmlRpcResponse();
            // The reply is parsed as XML, and the logoff_list element gives the appliance's report
            // on which sessions were ended.
            result = response.getString("/authentication/logoff_list");

        }
        catch (MessangerException me) {
            // The .unable message is followed by the appliance's own text on a new line, so the
            // client sees both.
            throw new CpmException(getErrorId(me),
                Resource.getString("XmlRpcAgentManager.logoffMUVPNUser.unable") + "\n" + me.getMessage(),
                    me.getUserObject());
        }
        catch (Exception exp) {
            EZLogger.printStackTrace(exp);
            throw new CpmException(
                Resource.getString("XmlRpcAgentManager.logoffMUVPNUser.error") +
                " " + exp.getMessage());
        }
        finally {
            // Logging out of the dedicated session happens here, after success or failure.
            if (rsServer != null)
                VclassNetAgent.logout(rsServer);
        }

        return ServerUtil.returnSuccess(result);
    }

    /**
     * Log out of appliance Hotspot session
     * 
     * @param sid = sessionID
     * @param appId = appliance ID
     * @param sessionIDs = hotspot session IDs
     * @param passwd = password
     * @param forceLogout = force another session out of configure mode
     * @throws CpmException
     * @return RObject
     */
    public static RObject logoffHotspotUser(
        long sid, long appId, Vector<String> sessionIDs, String passwd, boolean forceLogout)
        throws CpmException
    {
        // Filled from the reply's logoff_list element when the request succeeds.
        String result = "";

        String appName = ApplianceManager.getApplianceName(SessionManager.getSDId(sid), appId);
        EZLogger.println("AgentManager::logoffHotspotUser(" + appName + ") Entered");
        // Permission is checked before the ID list is joined, so an unauthorized call does no
        // string work and opens no session.
        SessionManager.chkPermission(sid, 1, 1);

        RSServer rsServer = null;
        Messanger m = null;
        try {
            // This API takes a comma separated string for the list of session IDs.
            String sessIdListStr = "";
            // Joining with a trailing comma and then cutting one character gives a plain list: IDs
            // "a1" and "b2" become "a1,b2," and then "a1,b2". An empty vector leaves the string
            // empty, and substring(0, -1) throws, which the generic catch reports with the
            // .error.1 message.
            Enumeration e = sessionIDs.elements();
            while (e.hasMoreElements())
                sessIdListStr += e.nextElement() + ",";

            sessIdListStr = sessIdListStr.substring(0, sessIdListStr.length() - 1);

            WgXmlRpcRequest request =
                WgXmlRpcRequest.createActionRequest("/authentication/logoff");
            // The joined string is sent as one session_id_list parameter, so all listed hotspot
            // sessions are ended by a single request.
            request.addParam("session_id_list", sessIdListStr);

            // if a password was given, use a new back-end session
            if (passwd != null) {
                // A password opens a dedicated read-write session just for this logoff.
                // forceLogout decides whether another configure-mode session may be pushed out.
                rsServer =
                    VclassNetAgent.loginNewSession(sid, appId, true, passwd, forceLogout);
                m = VclassNetAgent.processXmlRpcMessage(rsServer, request);
            }
            else {
                m = VclassNetAgent.processXmlRpcMessage(appId, sid, request);
            }

            WgXmlRpcResponse response = m.getXmlRpcResponse();
            // The result is the appliance's logoff_list text, passed back unchanged.
            result = response.getString("/authentication/logoff_list");

        }
        catch (MessangerException me) {
            // This method uses the .unable.1 and .error.1 resource keys, unlike the other logoff
            // methods.
            throw new CpmException(getErrorId(me),
                Resource.getString("XmlRpcAgentManager.logoffHotspotUser.unable.1") + "\n" + me.getMessage(),
                    me.getUserObject());
        }
        catch (Exception exp) {
            EZLogger.printStackTrace(exp);
            throw new CpmException(
                Resource.getString("XmlRpcAgentManager.logoffHotspotUser.error.1") +
                " " + exp.getMessage());
        }
        finally {
            // Closes the dedicated session, if one was opened, on every exit path.
            if (rsServer != null)
                VclassNetAgent.logout(rsServer);
        }

        return ServerUtil.returnSuccess(result);
    }

    /**
     * Log out of appliance PPTP session
     * 
     * @param sid = sessionID
     * @param appId = appliance ID
     * @param sessionID = PPTP session IDs 
     * @param passwd = password
     * @param forceLogout = force another session out of configure mode
     * @throws CpmException
     * @return RObject
     */
    public static RObject logoffPPTPUser(
        long sid, long appId, String sessionID, String passwd, boolean forceLogout)
        throws CpmException
    {
        // Receives the appliance's logoff_list text on success.
        String result = "";

        String appName = ApplianceManager.getApplianceName(SessionManager.getSDId(sid), appId);
        EZLogger.println("AgentManager::logoffPPTPUser(" + appName + ") Entered");
        // The permission check happens outside the try, so its exception is not rewrapped.
        SessionManager.chkPermission(sid, 1, 1);

        RSServer rsServer = null;
        Messanger m = null;
        try {
            WgXmlRpcRequest request =
                WgXmlRpcRequest.createActionRequest("/authentication/logoff");
            // The PPTP session ID is passed as a string without change. To end several sessions
            // with one request, the caller has to supply them already comma-separated.
            request.addParam("session_id_list", sessionID);

            // if a password was given, use a new back-end session
            if (passwd != null) {
                // With a password, a fresh read-write session carries this request alone and is
                // logged out in finally.
                rsServer =
                    VclassNetAgent.loginNewSession(sid, appId, true, passwd, forceLogout);
                m = VclassNetAgent.processXmlRpcMessage(rsServer, request);
            }
            else {
                // Without a password the shared session is used, and no logout follows.
                m = VclassNetAgent.processXmlRpcMessage(appId, sid, request);
            }

            WgXmlRpcResponse response = m.getXmlRpcResponse();
            // The logoff_list element from the XML reply becomes the result.
            result = response.getString("/authentication/logoff_list");

        }
        catch (MessangerException me) {
            throw new CpmException(getErrorId(me),
                Resource.getString("XmlRpcAgentManager.logoffPPTPUser.unable") + "\n" + me.getMessage(),
                    me.getUserObject());
        }
        catch (Exception exp) {
            EZLogger.printStackTrace(exp);
            throw new CpmException(
                Resource.getString("XmlRpcAgentManager.logoffPPTPUser.error") +
                " " + exp.getMessage());
        }
        finally {
            // Closes the dedicated session on success and on failure.
            if (rsServer != null)
                VclassNetAgent.logout(rsServer);
        }

        return ServerUtil.returnSuccess(result);
    }

    /**
     * Log out of appliance L2TP session
     * 
     * @param sid = sessionID
     * @param appId = appliance ID
     * @param sessionID = L2TP session IDs 
     * @param passwd = password
     * @param forceLogout = force another session out of configure mode
     * @throws CpmException
     * @return RObject
     */
    public static RObject logoffL2tpUser(
        long sid, long appId, String sessionID, String passwd, boolean forceLogout)
        throws CpmException
    {
        // Receives the appliance's logoff_list text on success.
        String result = "";

        String appName = ApplianceManager.getApplianceName(SessionManager.getSDId(sid), appId);
        EZLogger.println("AgentManager::logoffL2tpUser(" + appName + ") Entered");
        // The permission check runs before the try, so a refusal is thrown unwrapped.
        SessionManager.chkPermission(sid, 1, 1);

        RSServer rsServer = null;
        Messanger m = null;
        try {
            WgXmlRpcRequest request =
                WgXmlRpcRequest.createActionRequest("/authentication/logoff");
            // The L2TP session ID string is sent unchanged in session_id_list, through the same
            // logoff endpoint as the portal, PPTP and MUVPN logoffs.
            request.addParam("session_id_list", sessionID);

            // if a password was given, use a new back-end session
            if (passwd != null) {
                // A password opens a one-off read-write session that the finally block closes.
                rsServer =
                    VclassNetAgent.loginNewSession(sid, appId, true, passwd, forceLogout);
                m = VclassNetAgent.processXmlRpcMessage(rsServer, request);
            }
            else {
                m = VclassNetAgent.processXmlRpcMessage(appId, sid, request);
            }

            WgXmlRpcResponse response = m.getXmlRpcResponse();
            // The XML reply's logoff_list text becomes the result.
            result = response.getString("/authentication/logoff_list");

        }
        catch (MessangerException me) {
            throw new CpmException(getErrorId(me),
                Resource.getString("XmlRpcAgentManager.logoffL2tpUser.unable") + "\n" + me.getMessage(),
                    me.getUserObject());
        }
        catch (Exception exp) {
            EZLogger.printStackTrace(exp);
            throw new CpmException(
                Resource.getString("XmlRpcAgentManager.logoffL2tpUser.error") +
                " " + exp.getMessage());
        }
        finally {
            // Logout of the dedicated session, if one was opened.
            if (rsServer != null)
                VclassNetAgent.logout(rsServer);
        }

        return ServerUtil.returnSuccess(result);
    }

    /**
     * Ends an L2TP session by its PPP interface name instead of its session ID. It sends one
     * action request and returns the text at the same path from the reply. The flow is otherwise
     * the same as the logoff methods: permission check, an optional dedicated read-write session,
     * and error wrapping.
     */
    public static RObject terminateL2tpSession(
        long sid, long appId, String pppIfName, String passwd, boolean forceLogout)
        throws CpmException
    {
        String result = "";

        String appName = ApplianceManager.getApplianceName(SessionManager.getSDId(sid), appId);
        EZLogger.println("AgentManager::terminateL2tpSession(" + appName + ") Entered");
        SessionManager.chkPermission(sid, 1, 1);

        RSServer rsServer = null;
        Messanger m = null;
        try {
            WgXmlRpcRequest request =
                WgXmlRpcRequest.createActionRequest("/vpn/l2tp/session/terminate");
            // The interface name goes in the "if" parameter. No cluster prefix is applied, because
            // processCommand passes none for this command.
            request.addParam("if", pppIfName);

            // if a password was given, use a new back-end session
            if (passwd != null) {
                // A password opens a dedicated read-write session, which finally logs out.
                rsServer =
                    VclassNetAgent.loginNewSession(sid, appId, true, passwd, forceLogout);
                m = VclassNetAgent.processXmlRpcMessage(rsServer, request);
            }
            else {
                m = VclassNetAgent.processXmlRpcMessage(appId, sid, request);
            }

            WgXmlRpcResponse response = m.getXmlRpcResponse();
            // The result is read from the same path the request was sent to,
            // /vpn/l2tp/session/terminate.
            result = response.getString("/vpn/l2tp/session/terminate");

        }
        catch (MessangerException me) {
            // Errors reuse the logoffL2tpUser message keys, so a failed termination reads the same
            // as a failed L2TP logoff.
            throw new CpmException(getErrorId(me),
                Resource.getString("XmlRpcAgentManager.logoffL2tpUser.unable") + "\n" + me.getMessage(),
                    me.getUserObject());
        }
        catch (Exception exp) {
            EZLogger.printStackTrace(exp);
            throw new CpmException(
                Resource.getString("XmlRpcAgentManager.logoffL2tpUser.error") +
                " " + exp.getMessage());
        }
        finally {
            // Closes the dedicated session on every exit path.
            if (rsServer != null)
                VclassNetAgent.logout(rsServer);
        }

        return ServerUtil.returnSuccess(result);
    }

    /**
     * Log out of appliance Management console session
     * 
     * @param sid = sessionID
     * @param appId = appliance ID
     * @param sessionIDs = management session IDs
     * @param passwd = password
     * @param forceLogout = force another session out of configure mode
     * @throws CpmException
     * @return RObject
     */
    public static RObject logoffMgmtUser(
        long sid, long appId, Vector<String> sessionIDs, String passwd, boolean forceLogout)
        throws CpmException
    {
        // Receives the logoff_list text from the appliance.
        String result = "";

        String appName = ApplianceManager.getApplianceName(SessionManager.getSDId(sid), appId);
        EZLogger.println("AgentManager::logoffmgmtUser(" + appName + ") Entered");
        // Permission is checked before the ID list is built or any session opened.
        SessionManager.chkPermission(sid, 1, 1);

        RSServer rsServer = null;
        Messanger m = null;
        try {
            // This API takes a comma separated string for the list of session IDs.
            String sessIdListStr = "";
            // Same join as in logoffHotspotUser: IDs "7" and "9" become "7,9," and then "7,9". An
            // empty vector makes substring(0, -1) throw, and the generic catch reports it as a
            // .error failure.
            Enumeration e = sessionIDs.elements();
            while (e.hasMoreElements())
                sessIdListStr += e.nextElement() + ",";

            sessIdListStr = sessIdListStr.substring(0, sessIdListStr.length() - 1);

            WgXmlRpcRequest request =
                WgXmlRpcRequest.createActionRequest("/authentication/logoff");
            // All management sessions are ended through one request to the same logoff endpoint
            // used for VPN and hotspot users.
            request.addParam("session_id_list", sessIdListStr);

            // if a password was given, use a new back-end session
            if (passwd != null) {
                // A password opens a dedicated read-write session for this request only.
                rsServer =
                    VclassNetAgent.loginNewSession(sid, appId, true, passwd, forceLogout);
                m = VclassNetAgent.processXmlRpcMessage(rsServer, request);
            }
            else {
                m = VclassNetAgent.processXmlRpcMessage(appId, sid, request);
            }

            WgXmlRpcResponse response = m.getXmlRpcResponse();
            // The logoff_list text from the XML reply is returned.
            result = response.getString("/authentication/logoff_list");

        }
        catch (MessangerException me) {
            throw new CpmException(getErrorId(me),
                Resource.getString("XmlRpcAgentManager.logoffMgmtUser.unable") + "\n" + me.getMessage(),
                    me.getUserObject());
        }
        catch (Exception exp) {
            EZLogger.printStackTrace(exp);
            throw new CpmException(
                Resource.getString("XmlRpcAgentManager.logoffMgmtUser.error") +
                " " + exp.getMessage());
        }
        finally {
            // Closes the dedicated session if one was opened.
            if (rsServer != null)
                VclassNetAgent.logout(rsServer);
        }

        return ServerUtil.returnSuccess(result);
    }

    /**
     * Reboot appliance cluster
     * 
     * @param sid = sessionID
     * @param appId = appliance ID
     * @param memberList = details of cluster members to be rebooted
     * @param myId = cluster member ID of this appliance
     * @param passwd = password
     * @param forceLogout = force another session out of configure mode
     * @throws CpmException
     * @return RObject
     */
    public static RObject clusterReboot(long sid, long appId,
        ArrayList memberList, String myId, String passwd, boolean forceLogout)
        throws CpmException
    {
        // Ends up holding the raw reply for the last member in the list. An empty list returns
        // success with an empty string.
        String result = "";
        String appName = ApplianceManager.getApplianceName(SessionManager.getSDId(sid), appId);
        EZLogger.println("AgentManager::clusterReboot(" + appName + ") Entered");
        // The permission check happens once, before the loop, for all members.
        SessionManager.chkPermission(sid, 1, 1);

        RSServer rsServer = null;
        Messanger m = null;
        try {
            if (memberList.size() != 0) {
                // One reboot request goes out per member, in list order. If a request fails
                // partway, the members before it have already been told to reboot, and the
                // exception ends the loop.
                for (int i = 0; i < memberList.size(); i++) {
                    WgXmlRpcRequest request =
                        WgXmlRpcRequest.createActionRequest("/cluster/reboot");
                    // member_id picks the cluster member to reboot. logout 1 is sent as part of
                    // each request.
                    request.addParam("member_id", memberList.get(i));
                    request.addParam("logout", 1);
                    // With setXmlResponse(false) the reply is not parsed as XML, and getRawResult
                    // below returns its text as is.
                    request.setXmlResponse(false);

                    if (passwd != null) {
                        // When a password is given, each iteration logs in a new dedicated
                        // session. The loop does not reuse one session across members.
                        rsServer =
                            VclassNetAgent.loginNewSession(sid, appId, true, passwd, forceLogout);
                        m = VclassNetAgent.processXmlRpcMessage(rsServer, request);
                    }
                    else {
                        m = VclassNetAgent.processXmlRpcMessage(appId, sid, request);
                    }

                    WgXmlRpcResponse response = m.getXmlRpcResponse();
                    result = response.getRawResult();

                    // Clearing rsServer means the finally block skips logout for this iteration's
                    // session.
                    rsServer = null;
                    // The StatusManager reset applies only when the member being rebooted is this
                    // appliance's own member ID. For members "1" and "2" with myId "2", only the
                    // second iteration does it.
                    if (memberList.get(i).equals(myId)) {
                        // The third argument false is passed to logoutAppliance here, while
                        // changeAccountPassword passes true.
                        StatusManager.getInstance().logoutAppliance(sid, appId, false);
                        // Wait for some time before logging in the appliance
                        new Thread(new Runnable() {
                            public void run() {
                                try {
                                    // 10000 ms is a ten-second pause before StatusManager tries to
                                    // log the appliance back in. Any failure of that login is
                                    // swallowed on this thread.
                                    Thread.sleep(10000);
                                    StatusManager.getInstance().loginAppliance(sid, appId);
                                }
                                catch (Exception e) { /*swallow*/
                                }
                            }
                        }).start();
                    }
                }
            }
        }
        catch (MessangerException me) {
            // Messaging failures from any member stop the loop and are reported with an error ID
            // and the exception's user object.
            throw new CpmException(getErrorId(me),
                Resource.getString("XmlRpcAgentManager.clusterReboot.unable") + "\n" + me.getMessage(),
                    me.getUserObject());
        }
        catch (Exception exp) {
            EZLogger.printStackTrace(exp);
            throw new CpmException(
                Resource.getString("XmlRpcAgentManager.clusterReboot.error") +
                " " + exp.getMessage());
        }
        finally {
            // Only a session left open by a failed iteration is still non-null here, because each
            // finished iteration clears rsServer.
            if (rsServer != null)
                VclassNetAgent.logout(rsServer);
        }

        return ServerUtil.returnSuccess(result);
    }

    /**
     * Shut down appliance cluster
     * 
     * @param sid = sessionID
     * @param appId = appliance ID
     * @param memberList = details of cluster members to be shutdown
     * @param myId = cluster member ID of this appliance
     * @param passwd = password
     * @param forceLogout = force another session out of configure mode
     * @throws CpmException
     * @return RObject
     */
    public static RObject clusterShutDown(long sid, long appId,
        ArrayList memberList, String myId, String passwd, boolean forceLogout)
        throws CpmException
    {
        // Holds the raw reply for the last member processed. An empty list returns success with
        // "".
        String result = "";
        String appName = ApplianceManager.getApplianceName(SessionManager.getSDId(sid), appId);
        EZLogger.println("AgentManager::clusterShutDown(" + appName + ") Entered");
        // Checked once before any member is contacted.
        SessionManager.chkPermission(sid, 1, 1);

        RSServer rsServer = null;
        Messanger m = null;
        try {
            if (memberList.size() != 0) {
                // Sends one shutdown request per member in list order. A failure ends the loop,
                // and the earlier members have already been told to shut down.
                for (int i = 0; i < memberList.size(); i++) {
                    WgXmlRpcRequest request =
                        WgXmlRpcRequest.createActionRequest("/cluster/shutdown");
                    // member_id selects the member, and logout 1 is sent with each request, as in
                    // clusterReboot.
                    request.addParam("member_id", memberList.get(i));
                    request.addParam("logout", 1);
                    // The reply stays raw text and is read with getRawResult.
                    request.setXmlResponse(false);

                    if (passwd != null) {
                        // With a password, each member's request uses its own freshly logged-in
                        // dedicated session.
                        rsServer =
                            VclassNetAgent.loginNewSession(sid, appId, true, passwd, forceLogout);
                        m = VclassNetAgent.processXmlRpcMessage(rsServer, request);
                    }
                    else {
                        m = VclassNetAgent.processXmlRpcMessage(appId, sid, request);
                    }

                    WgXmlRpcResponse response = m.getXmlRpcResponse();
                    result = response.getRawResult();

                    // Clearing rsServer keeps the finally block from logging out the session used
                    // in this iteration.
                    rsServer = null;
                    // Only the member equal to myId triggers the StatusManager logout and the
                    // delayed re-login.
                    if (memberList.get(i).equals(myId)) {
                        StatusManager.getInstance().logoutAppliance(sid, appId, false);
                        // Wait for some time before logging in the appliance
                        new Thread(new Runnable() {
                            public void run() {
                                try {
                                    Thread.sleep(10000);
                                    StatusManager.getInstance().loginAppliance(sid, appId);
                                }
                                catch (Exception e) { /*swallow*/
                                }
                            }
                        }).start();
                    }
                }
            }
        }
        catch (MessangerException me) {
            throw new CpmException(getErrorId(me),
                Resource.getString("XmlRpcAgentManager.clusterShutDown.unable") + "\n" + me.getMessage(),
                    me.getUserObject());
        }
        catch (Exception exp) {
            EZLogger.printStackTrace(exp);
            throw new CpmException(
                Resource.getString("XmlRpcAgentManager.clusterShutDown.error") +
                " " + exp.getMessage());
        }
        finally {
            // Only a session left by a failed iteration is still set when this runs.
            if (rsServer != null)
                VclassNetAgent.logout(rsServer);
        }

        return ServerUtil.returnSuccess(result);
    }

    /**
     * Start appliance cluster discovery
     * 
     * @param sid = sessionID
     * @param appId = appliance ID
     * @param passwd = password
     * @param forceLogout = force another session out of configure mode
     * @throws CpmException
     * @return RObject
     */
    public static RObject clusterDiscover(long sid, long appId, String passwd,
        boolean forceLogout) throws CpmException
    {
        // The name is only written to the log line.
        String appName = ApplianceManager.getApplianceName(SessionManager.getSDId(sid), appId);
        EZLogger.println("AgentManager::getClusterDiscover(" + appName + ") Entered");
        // Permission is checked before the password test, so an unauthorized caller is refused
        // even when nothing would be sent.
        SessionManager.chkPermission(sid, 1, 1);

        RSServer rsServer = null;
        try {
            // With a null password no request is sent, and the method still returns success.
            if (passwd != null) {
                rsServer =
                    VclassNetAgent.loginNewSession(sid, appId, true, passwd, forceLogout);

                WgXmlRpcRequest request =
                    WgXmlRpcRequest.createActionRequest("/cluster/discover");
                // The discovery reply is not parsed, and its content is not used.
                request.setXmlResponse(false);
                Messanger m = VclassNetAgent.processXmlRpcMessage(rsServer, request);
                WgXmlRpcResponse response = m.getXmlRpcResponse();
            }
        }
        catch (MessangerException me) {
            throw new CpmException(getErrorId(me),
                Resource.getString("XmlRpcAgentManager.clusterDiscover.unable") + "\n" + me.getMessage(),
                    me.getUserObject());
        }
        catch (Exception exp) {
            EZLogger.printStackTrace(exp);
            throw new CpmException(
                Resource.getString("XmlRpcAgentManager.clusterDiscover.error") +
                " " + exp.getMessage());
        }
        finally {
            // Logs out the dedicated session that discovery opened.
            if (rsServer != null)
                VclassNetAgent.logout(rsServer);
        }

        return ServerUtil.returnSuccess();
    }

    /**
     * Initiate failover in cluster
     * 
     * @param sid = sessionID
     * @param appId = appliance ID
     * @param passwd = password
     * @param forceLogout = force another session out of configure mode
     * @throws CpmException
     * @return RObject
     */
    public static RObject clusterFailover(long sid, long appId, String passwd,
        boolean forceLogout) throws CpmException
    {
        // Used only in the entry log line.
        String appName = ApplianceManager.getApplianceName(SessionManager.getSDId(sid), appId);
        EZLogger.println("AgentManager::clusterFailover(" + appName + ") Entered");
        // Permission is checked first, whether or not a request will be sent.
        SessionManager.chkPermission(sid, 1, 1);

        RSServer rsServer = null;
        try {
            // As with discovery, a null password sends nothing and the call still reports success.
            if (passwd != null) {
                rsServer =
                    VclassNetAgent.loginNewSession(sid, appId, true, passwd, forceLogout);

                WgXmlRpcRequest request =
                    WgXmlRpcRequest.createActionRequest("/cluster/failover");
                // The reply is not parsed, and its content is discarded.
                request.setXmlResponse(false);
                Messanger m = VclassNetAgent.processXmlRpcMessage(rsServer, request);
                WgXmlRpcResponse response = m.getXmlRpcResponse();
            }
        }
        catch (MessangerException me) {
            throw new CpmException(getErrorId(me),
                Resource.getString("XmlRpcAgentManager.clusterFailover.unable") + "\n" + me.getMessage(),
                me.getUserObject());
        }
        catch (Exception exp) {
            EZLogger.printStackTrace(exp);
            throw new CpmException(
                Resource.getString("XmlRpcAgentManager.clusterFailover.error") +
                " " + exp.getMessage());
        }
        finally {
            // Closes the dedicated session opened for the failover.
            if (rsServer != null)
                VclassNetAgent.logout(rsServer);
        }

        return ServerUtil.returnSuccess();
    }

    /**
     * Leave the current appliance cluster
     * 
     * @param sid = sessionID
     * @param appId = appliance ID
     * @param passwd = password
     * @param forceLogout = force another session out of configure mode
     * @throws CpmException
     * @return RObject
     */
    public static RObject clusterLeave(long sid, long appId,
        String passwd, boolean forceLogout) throws CpmException
    {
        // Receives the raw reply text, which is handed back through returnSuccess.
        String result = "";
        String appName = ApplianceManager.getApplianceName(SessionManager.getSDId(sid), appId);
        EZLogger.println("AgentManager::clusterLeave(" + appName + ") Entered");
        // Checked before the try, so a refusal propagates unwrapped.
        SessionManager.chkPermission(sid, 1, 1);

        RSServer rsServer = null;
        Messanger m = null;
        try {
            // Leaving needs no parameters. The request is the action path alone, with no cluster
            // prefix.
            WgXmlRpcRequest request =
                WgXmlRpcRequest.createActionRequest("/cluster/leave");
            request.setXmlResponse(false);

            // Unlike discover and failover, leave also works without a password by using the
            // shared session.
            if (passwd != null) {
                rsServer =
                    VclassNetAgent.loginNewSession(sid, appId, true, passwd, forceLogout);
                m = VclassNetAgent.processXmlRpcMessage(rsServer, request);
            }
            else
                m = VclassNetAgent.processXmlRpcMessage(appId, sid, request);

            WgXmlRpcResponse response = m.getXmlRpcResponse();
            // The raw, unparsed reply text becomes the result.
            result = response.getRawResult();

        }
        catch (MessangerException me) {
            throw new CpmException(getErrorId(me),
                Resource.getString("XmlRpcAgentManager.clusterLeave.unable") + "\n" + me.getMessage(),
                me.getUserObject());
        }
        catch (Exception exp) {
            EZLogger.printStackTrace(exp);
            throw new CpmException(
                Resource.getString("XmlRpcAgentManager.clusterLeave.error") +
                " " + exp.getMessage());
        }
        finally {
            // Closes the dedicated session, if one was opened.
            if (rsServer != null)
                VclassNetAgent.logout(rsServer);
        }

        return ServerUtil.returnSuccess(result);
    }

    /**
     * Join this appliance in the cluster that has been discovered earlier
     * 
     * @param sid = sessionID
     * @param appId = appliance ID
     * @param passwd = password
     * @param forceLogout = force another session out of configure mode
     * @throws CpmException
     * @return RObject
     */
    public static RObject clusterJoin(long sid, long appId,
        String passwd, boolean forceLogout) throws CpmException
    {
        // Holds the raw reply text for the client.
        String result = "";
        String appName = ApplianceManager.getApplianceName(SessionManager.getSDId(sid), appId);
        EZLogger.println("AgentManager::clusterJoin(" + appName + ") Entered");
        // The permission check comes before any request is built.
        SessionManager.chkPermission(sid, 1, 1);

        RSServer rsServer = null;
        Messanger m = null;
        try {
            // Join takes no parameters. It acts on a cluster found by an earlier discovery on the
            // appliance.
            WgXmlRpcRequest request =
                WgXmlRpcRequest.createActionRequest("/cluster/join");
            request.setXmlResponse(false);

            // Like leave, join accepts either a dedicated session or the shared one.
            if (passwd != null) {
                rsServer =
                    VclassNetAgent.loginNewSession(sid, appId, true, passwd, forceLogout);
                m = VclassNetAgent.processXmlRpcMessage(rsServer, request);
            }
            else
                m = VclassNetAgent.processXmlRpcMessage(appId, sid, request);

            WgXmlRpcResponse response = m.getXmlRpcResponse();
            // The raw reply is returned without parsing.
            result = response.getRawResult();

        }
        catch (MessangerException me) {
            throw new CpmException(getErrorId(me),
                Resource.getString("XmlRpcAgentManager.clusterJoin.unable") + "\n" + me.getMessage(),
                me.getUserObject());
        }
        catch (Exception exp) {
            EZLogger.printStackTrace(exp);
            throw new CpmException(
                Resource.getString("XmlRpcAgentManager.clusterJoin.error") +
                " " + exp.getMessage());
        }
        finally {
            // Closes the dedicated session if one was used.
            if (rsServer != null)
                VclassNetAgent.logout(rsServer);
        }

        return ServerUtil.returnSuccess(result);
    }

    /**
     * Create Certificate request
     * 
     * @param sid = sessionID
     * @param appId = appliance ID
     * @param certReqInfo = Certificate request details
     * @param passwd = password
     * @param forceLogout = force another session out of configure mode
     * @throws CpmException
     * @return RObject
     */
    public static RObject createCertificateRequest(long sid, long appId,
        DCertificateRequest certReqInfo, String passwd, boolean forceLogout)
        throws CpmException
    {
        String appName = ApplianceManager.getApplianceName(SessionManager.getSDId(sid), appId);
        // Receives the certificate signing request text from the reply. An empty string is never
        // returned from a failed call, because every failure throws.
        String csr = "";
        EZLogger.println("AgentManager:createCertificateRequest(" + appName + ") Entered");
        // Permission is checked before the request is assembled.
        SessionManager.chkPermission(sid, 1, 1);

        RSServer rsServer = null;
        try {

            WgXmlRpcRequest request =
                WgXmlRpcRequest.createActionRequest("/certificate/req");

            // The two HTTPS proxy purposes name a fixed internal certificate, selfsignedCA or
            // selfsignedServer, with matching key usage ca or server, and mark it for proxy use.
            // Any other purpose takes the else branch, which uses the caller's key usage and RFC
            // name and asks the appliance to generate a signing request.
            if (certReqInfo.certPurpose.equals("httpsProxyAuthority") ||
                certReqInfo.certPurpose.equals("httpsProxyServer")) {
                if (certReqInfo.certPurpose.equals("httpsProxyAuthority")) {
                    request.addParam("name", "selfsignedCA");
                    request.addParam("key_usage", "ca");
                }
                else {
                    request.addParam("name", "selfsignedServer");
                    request.addParam("key_usage", "server");
                }
                request.addParam("purpose", "proxy");
                // The RFC name becomes an email subject-alternative name: an rfcName of abc is
                // sent as email:abc.
                request.addParam("ext_alt_name", "email:" + certReqInfo.rfcName);
            }
            else { // Web or Mail
                request.addParam("gen_cert_req", 1);
                request.addParam("rfc_name", certReqInfo.rfcName);
                request.addParam("key_usage", certReqInfo.keyUsage);
            }
            // algorithm 0 selects DSA, and any other value, such as 1 or 2, selects RSA.
            if (certReqInfo.algorithm == 0)
                request.addParam("algorithm", "dsa");
            else
                request.addParam("algorithm", "rsa");

            // Subject, DNS name, IP address and key length go out for every purpose.
            request.addParam("subject", certReqInfo.subject);
            request.addParam("dns_name", certReqInfo.dnsName);
            request.addParam("ip_addr", certReqInfo.ipAddr);
            request.addParam("key_length", certReqInfo.keyLen);

            Messanger m = null;
            // Both branches read the signing request from the same reply path and differ only in
            // which session carries the request.
            if (passwd != null) {
                rsServer =
                    VclassNetAgent.loginNewSession(sid, appId, true, passwd, forceLogout);
                m = VclassNetAgent.processXmlRpcMessage(rsServer, request);
                WgXmlRpcResponse response = m.getXmlRpcResponse();
                csr = response.getString("/certificate/req");
            }
            else {
                m = VclassNetAgent.processXmlRpcMessage(appId, sid, request);
                WgXmlRpcResponse response = m.getXmlRpcResponse();
                csr = response.getString("/certificate/req");
            }
        }
        catch (MessangerException me) {
            // For both kinds of failure the message uses the .unable key. Only the messaging path
            // carries an error ID and user object.
            throw new CpmException(getErrorId(me),
                Resource.getString("XmlRpcAgentManager.createCertificateRequest.unable") + "\n" + me.getMessage(),
                    me.getUserObject());
        }
        catch (Exception exp) {
            EZLogger.printStackTrace(exp);
            throw new CpmException(
                Resource.getString("XmlRpcAgentManager.createCertificateRequest.unable") +
                "\n" + exp.getMessage());
        }
        finally {
            // Closes the dedicated session on any exit path.
            if (rsServer != null)
                VclassNetAgent.logout(rsServer);
        }

        return ServerUtil.returnSuccess(csr);
    }

    /**
     * Import Certificate revocation list
     * 
     * @param sid = sessionID
     * @param appId = appliance ID
     * @param fileName = CRL file
     * @param passwd = password
     * @param forceLogout = force another session out of configure mode
     * @throws CpmException
     * @return RObject
     */
    public static RObject importCRL(long sid, long appId, String fileName, String passwd, boolean forceLogout)
        throws CpmException
    {
        // The name appears only in the log line.
        String appName = ApplianceManager.getApplianceName(SessionManager.getSDId(sid), appId);
        EZLogger.println("AgentManager::importCRL(" + appName + ") Entered");
        // Permission is checked before the try, so a refusal is not rewrapped.
        SessionManager.chkPermission(sid, 1, 1);

        RSServer rsServer = null;
        Messanger m = null;
        try {
            // The CRL file name is passed to the appliance as the import_crl parameter. This
            // method does not upload the file first.
            WgXmlRpcRequest request =
                WgXmlRpcRequest.createActionRequest("/certificate/crl");
            request.addParam("import_crl", fileName);

            // The reply message is kept in m but not examined. Success means only that no
            // exception was thrown.
            if (passwd != null) {
                rsServer =
                    VclassNetAgent.loginNewSession(sid, appId, true, passwd, forceLogout);
                m = VclassNetAgent.processXmlRpcMessage(rsServer, request);
            }
            else
                m = VclassNetAgent.processXmlRpcMessage(appId, sid, request);
        }
        catch (MessangerException me) {
            // Both catch blocks use the .error key. The messaging path adds the error ID and user
            // object.
            throw new CpmException(getErrorId(me),
                Resource.getString("XmlRpcAgentManager.importCRL.error") + " \n" + me.getMessage(),
                me.getUserObject());
        }
        catch (Exception exp) {
            EZLogger.printStackTrace(exp);
            throw new CpmException(
                Resource.getString("XmlRpcAgentManager.importCRL.error") +
                " " + exp.getMessage());
        }
        finally {
            // Logs out the dedicated session if one was opened.
            if (rsServer != null)
                VclassNetAgent.logout(rsServer);
        }
        return ServerUtil.returnSuccess();
    }

  /**
   * Import .pfx certificate
   * 
   * @param sid = sessionID
   * @param appId = appliance ID
   * @param fName = certificate details
   * @param importPurpose = certificate purpose
   * @param importPassword = certificate password
   * @param passwd = password
   * @param forceLogout = force another session out of configure mode
   * @throws CpmException
   * @return RObject
   */
  public static RObject importPFX(long sid, long appId, String fName, String importPurpose, String importPassword, String passwd, boolean forceLogout)
    throws CpmException
  {
    // Used only in the entry log line.
    String appName = ApplianceManager.getApplianceName(SessionManager.getSDId(sid), appId);
    EZLogger.println("AgentManager::importPFX(" + appName + ") Entered");
    // Permission is checked before the file upload starts.
    SessionManager.chkPermission(sid, 1, 1);

    RSServer rsServer = null;
    Messanger m = null;
    String pathInAppliance = null;
    try
    {
      // First step: upload the PFX file. The same session then carries the add request, so the
      // appliance-side path stays valid for it.
      WgXmlRpcRequest request = WgXmlRpcRequest.createUploadRequest(fName);
      if(passwd != null ){
        rsServer = VclassNetAgent.loginNewSession(sid, appId, true, passwd, forceLogout);
        m = VclassNetAgent.processXmlRpcMessage(rsServer, request);
      }
      else{
        m = VclassNetAgent.processXmlRpcMessage(appId, sid, request);
      }
      // The upload reply's return string is the file's path on the appliance, which the add
      // request refers to.
      pathInAppliance = m.getReturnMsgStr();
      // The request variable is reused, and the second request replaces the upload request.
      request = WgXmlRpcRequest.createActionRequest("/certificate/add");

      // Only the two HTTPS proxy purposes add a fixed name and the proxy purpose. Any other
      // purpose sends just the file and its password.
      if("httpsProxyServer".equals(importPurpose)){
        request.addParam("name", "selfsignedServer");
        request.addParam("purpose", "proxy");
      }
      else if ("httpsProxyAuthority".equals(importPurpose)){
        request.addParam("name", "selfsignedCA");
        request.addParam("purpose", "proxy");
      }

      request.addParam("pfx_file", pathInAppliance);
      // importPassword unlocks the PFX file itself and is separate from passwd, which logs into
      // the appliance.
      request.addParam("pfx_passwd", importPassword);
      // The same password test chooses the same session as the upload used, so both steps go over
      // one connection.
      if(passwd != null ){
        VclassNetAgent.processXmlRpcMessage(rsServer, request);
      }
      else{
        VclassNetAgent.processXmlRpcMessage(appId, sid, request);
      }
    }
    catch (MessangerException me) {
      // Errors use the importCertificate message keys, so PFX failures read like other certificate
      // imports.
      throw new CpmException(getErrorId(me),
          Resource.getString("XmlRpcAgentManager.importCertificate.error") + " \n" + me.getMessage(),
          me.getUserObject());
    }
    catch (Exception exp) {
      EZLogger.printStackTrace(exp);
      throw new CpmException(
          Resource.getString("XmlRpcAgentManager.importCertificate.error") +
          " " + exp.getMessage());
    }
    finally {
      // Closes the dedicated session after both steps, or after whichever one failed.
      if (rsServer != null)
        VclassNetAgent.logout(rsServer);
    }
    return ServerUtil.returnSuccess();
  }

  /**
   * Import Certificate
   * 
   * @param sid = sessionID
   * @param appId = appliance ID
   * @param cert = certificate details
   * @param passwd = password
   * @param forceLogout = force another session out of configure mode
   * @throws CpmException
   * @return RObject
   */
  public static RObject importCertificate(long sid, long appId, String cert, String importPurpose, String certName, String passwd, boolean forceLogout)
    throws CpmException
  {

    // The name is used only for logging.
    String appName = ApplianceManager.getApplianceName(
        SessionManager.getSDId(sid), appId);
    EZLogger.println("AgentManager::importCertificate(" + appName + ") Entered");
    // The permission check is outside the try, so its exception passes through as is.
    SessionManager.chkPermission(sid, 1, 1);

    WsmServerManager wsmServer = null;
    RSServer rsServer = null;
    Messanger m = null;
    WgXmlRpcResponse response = null;
    try {
      WgXmlRpcRequest request =
        WgXmlRpcRequest.createActionRequest("/certificate/add");
      // The three proxy-related purposes get proxy parameters. httpsProxyAuthority maps to name
      // selfsignedCA with purpose proxy, httpsProxyServer to selfsignedServer with purpose proxy,
      // and proxy/ca to purpose proxy/ca with no name. Other purposes send only the certificate
      // data. A null importPurpose throws here and is reported through the generic catch.
      if (importPurpose.equals("httpsProxyAuthority") ||
          importPurpose.equals("httpsProxyServer") ||
          importPurpose.equals("proxy/ca")) {
        if (importPurpose.equals("httpsProxyAuthority"))
          request.addParam("name", "selfsignedCA");
        else if (importPurpose.equals("httpsProxyServer"))
          request.addParam("name", "selfsignedServer");
        if(importPurpose.equals("proxy/ca"))
          request.addParam("purpose", "proxy/ca");
        else
          request.addParam("purpose", "proxy");
      }

      // The certificate text is sent inline as cert_data, unlike importPFX, which uploads a file
      // first.
      request.addParam("cert_data", cert);

      // if a password was given, use a new back-end session
      if (passwd != null) {
        // With a password the import uses a dedicated read-write session, and the reply is not
        // examined.
        rsServer =
          VclassNetAgent.loginNewSession(sid, appId, true, passwd, forceLogout);
        VclassNetAgent.processXmlRpcMessage(rsServer, request);        
      }
      else {        
        VclassNetAgent.processXmlRpcMessage(appId, sid, request);
      }      
        // The WSM refresh runs after the import over the shared session, even when the import used
        // a dedicated one. A failure here is reported as an import error although the certificate
        // was already sent.
        updateWsmServerCerts(appId, sid);
    }
    catch (MessangerException me) {
      // Messaging failures carry an error ID and user object. Other failures carry only the
      // message.
      throw new CpmException(getErrorId(me),
          Resource.getString("XmlRpcAgentManager.importCertificate.error") + " \n" + me.getMessage(),
          me.getUserObject());
    }
    catch (Exception exp) {
      EZLogger.printStackTrace(exp);
      throw new CpmException(
          Resource.getString("XmlRpcAgentManager.importCertificate.error") +
          " " + exp.getMessage());
    }
    finally {
      // Logs out the dedicated session once the import and the WSM refresh are done or have
      // failed.
      if (rsServer != null)
    {
      VclassNetAgent.logout(rsServer);        
    }    
    }
    return ServerUtil.returnSuccess();
    }

  /**
   * Delete Certificate
   * 
   * @param sid = sessionID
   * @param appId = appliance ID
   * @param dcerts = certificate details
   * @param passwd = password
   * @param forceLogout = force another session out of configure mode
   * @throws CpmException
   * @return RObject
   */
  public static RObject deleteCertificate(long sid, long appId, DCertificate[] dcerts, String passwd, boolean forceLogout)
    throws CpmException
  {
    String appName = "";
    // The name feeds only the log line.
    appName = ApplianceManager.getApplianceName(SessionManager.getSDId(sid), appId);
    EZLogger.println("AgentManager:deleteCertificate(" + appName + ") Entered");
    // Permission is checked before the certificate array is touched.
    SessionManager.chkPermission(sid, 1, 1);
    WgXmlRpcRequest request = null;
    RSServer rsServer = null;
    try {
      // Both branches build the same requests and differ only in the session used. The dedicated
      // session is opened once and reused for every certificate.
      if(passwd != null ){
        rsServer = VclassNetAgent.loginNewSession(sid, appId, true, passwd, forceLogout);
        // Certificates are deleted one request at a time, in array order. A failure stops the
        // loop, and earlier deletions remain. A null array throws and is reported through the
        // generic catch.
        for(DCertificate cert : dcerts){
          request = WgXmlRpcRequest.createActionRequest("/certificate/delete");
          // An empty purpose identifies the certificate by cert_id. Otherwise purpose and internal
          // name identify it.
          if(cert.certPurpose.equals("")){
            request.addParam("cert_id", cert.certId);
          }
          else{
            request.addParam("purpose", cert.certPurpose);
            request.addParam("name", cert.certInternalName);
          }
          // Type 0 adds csr=1, so the delete targets a signing request instead of an issued
          // certificate.
          if(cert.type == 0){
            request.addParam("csr", 1);
          }
          VclassNetAgent.processXmlRpcMessage(rsServer, request);
        }
      }
      else {
        for(DCertificate cert : dcerts){
          request = WgXmlRpcRequest.createActionRequest("/certificate/delete");
          if(cert.certPurpose.equals("")){
            request.addParam("cert_id", cert.certId);
          }
          else{
            request.addParam("purpose", cert.certPurpose);
            request.addParam("name", cert.certInternalName);
          }
          if(cert.type == 0){
            request.addParam("csr", 1);
          }
          VclassNetAgent.processXmlRpcMessage(appId, sid, request);
        }
      }
      // The WSM certificate list is refreshed only after every delete has succeeded, and it is
      // read over the shared session.
      updateWsmServerCerts(appId, sid);
    }
    catch (MessangerException me) {
      throw new CpmException(getErrorId(me),
          Resource.getString("XmlRpcAgentManager.deleteCertificate.unable") + "\n" + me.getMessage(),
          me.getUserObject());
    }
    catch (Exception exp) {
      EZLogger.printStackTrace(exp);
      throw new CpmException(
          Resource.getString("XmlRpcAgentManager.deleteCertificate.error") +
          " " + exp.getMessage());
    }
    finally {
      // Closes the dedicated session after all deletes, or after the first failure.
      if (rsServer != null)
      {
        VclassNetAgent.logout(rsServer);        
      }      
    }
    return ServerUtil.returnSuccess();
  }

    /**
     * Pushes the appliance's current certificate list to the WSM server manager when that manager
     * exists and reports itself fully managed. Otherwise it does nothing. It reads the list over
     * the shared session, rebuilds it under a new list root, and leaves out proxy/ca certificates.
     * Exceptions propagate to the caller, which wraps them.
     */
    private static void updateWsmServerCerts(long appId, long sid) throws Exception
    {
      WsmServerManager wsmServer = (WsmServerManager) ManagerCenter.getWsmServerManager();
      if (wsmServer != null && ManagerCenter.getWsmServerManager().isFullyManaged())

      {
        // The status request reads the certificate list as XML, so elements can be filtered by
        // their purpose child.
        WgXmlRpcRequest request = WgXmlRpcRequest.createStatusRequest("/certificate/list");
        Messanger m = VclassNetAgent.processXmlRpcMessage(appId, sid, request);
        WgXmlRpcResponse response = m.getXmlRpcResponse();

        List certList = response.getList("/certificate/list/cert");
        // The fresh root collects the kept certificate elements, and outputString later serializes
        // it into a single XML document.
        Element newRoot = new Element("list");

        // filter out proxy/ca certificates, which should never be sent to WSM
        for(int i=0; i < certList.size(); i++)
        {
          // For example, entries with purposes proxy, proxy/ca and web keep proxy and web and drop
          // the proxy/ca one.
          Element certEl = (Element) certList.get(i);
          String purpose = certEl.getChildText("purpose");
          if("proxy/ca".equals(purpose))
            continue;
          else
          newRoot.addContent(certEl.detach());
        }

        // The new document is serialized with a default XMLOutputter and handed to the WSM manager
        // as one XML string.
        Document newDoc = new Document(newRoot);
        XMLOutputter outputter = new XMLOutputter();
        String certXml = outputter.outputString(newDoc);
        wsmServer.setDeviceCerts(certXml);
      }
    }

  /**
   * Get the licenses installed on an appliance
   * 
   * @param sid = session ID
   * @throws CpmException
   * @return RObject
   */
  public static RObject getApplianceLicenses(long sid, long appId, String commandPrepend)
    throws CpmException
  {
    // Used only in the log line.
    String appName = ApplianceManager.getApplianceName(SessionManager.getSDId(sid), appId);
    EZLogger.println("AgentManager::getApplianceLicenses(" + appName + ") Entered");
    // Checked before the status request. Its exception propagates unwrapped.
    SessionManager.chkPermission(sid, 1,
      1);
    // The raw Vector collects one DApplianceLicense per license element and is returned directly
    // inside an RObject, not through returnSuccess.
    Vector licenses = new Vector();
    try {
      // A status request on the shared session; getting licenses never opens a dedicated session.
      // The cluster prefix lets a member's licenses be read.
      WgXmlRpcRequest request = WgXmlRpcRequest.createStatusRequest("/license/get");
      request.setCmdPrepend(commandPrepend);
      Messanger m = VclassNetAgent.processXmlRpcMessage(appId, sid, request);
      WgXmlRpcResponse response = m.getXmlRpcResponse();

      // Each license element's text is the whole license. An appliance reporting no license
      // elements gives an empty vector.
      List licenseList = response.getList("/license/get/license_key_list/license");
      Iterator i = licenseList.iterator();
      while (i.hasNext()) {
        Element se = (Element)i.next();
        String licenseText = se.getText();

        DApplianceLicense license = new DApplianceLicense(licenseText);
        licenses.addElement(license);
      }
    }
    catch (MessangerException me) {
      // This messaging path carries an error ID but, unlike the action methods, no user object.
      throw new CpmException(getErrorId(me),
        Resource.getString("XmlRpcAgentManager.getApplianceLicenses.error") + "\n" + me.getMessage());
    }
    catch (Exception exp) {
      EZLogger.printStackTrace(exp);
      throw new CpmException(
        Resource.getString("XmlRpcAgentManager.getApplianceLicenses.error") + "\n" + exp.getMessage());
    }

    return new RObject(licenses);
  }

  /**
   * Get the active features of an appliance
   * 
   * @param sid = sessionID
   * @throws CpmException
   * @return RObject
   */
  public static RObject getActiveFeature(long sid, long appId, String commandPrepend)
    throws CpmException
  {
    // The name appears only in the log line.
    String appName = ApplianceManager.getApplianceName(SessionManager.getSDId(sid), appId);
    EZLogger.println("AgentManager::getActiveFeature(" + appName + ") Entered");
    // The permission check runs before the request and is not rewrapped.
    SessionManager.chkPermission(sid, 1,
      1);

    try {
      // Read-only status request on the shared session, redirected by the cluster prefix when one
      // is set.
      WgXmlRpcRequest request = WgXmlRpcRequest.createStatusRequest("/license/active_features");
      request.setCmdPrepend(commandPrepend);
      Messanger m = VclassNetAgent.processXmlRpcMessage(appId, sid, request);
      WgXmlRpcResponse response = m.getXmlRpcResponse();

      // Each feature element supplies a name, status, expiration, capacity and an optional "left"
      // child.
      List featureList = response.getList("/license/active_features/feature");
      Vector features = new Vector();
      Iterator i = featureList.iterator();
      while (i.hasNext()) {
        Element feature = (Element)i.next();

        DApplianceActiveFeature applActiveFeature = new DApplianceActiveFeature();
        applActiveFeature.feature = feature.getChildText("name");
        // A missing or non-numeric status makes parseInt throw, which fails the whole call through
        // the generic catch.
        applActiveFeature.status =  Integer.parseInt(feature.getChildText("status"));
        String expirationDate = feature.getChildText("expiration");
        // A non-empty expiration is parsed with the thread's ISO formatter and converted from
        // milliseconds to whole seconds, so a parsed time of 1,234,567 ms becomes 1234. An empty
        // expiration gives 0. A missing element makes length() throw, which fails the whole call.
        if (expirationDate.length() > 0) {
          applActiveFeature.expiration = isoDateFormat.get().parse(expirationDate).getTime() / 1000;
        } else {
          applActiveFeature.expiration = 0;
        }
        try {
          // A numeric capacity is stored as a long. Anything parseLong rejects, including a
          // missing element, leaves the raw text in capacityStr with capacity 0.
          applActiveFeature.capacity = Long.parseLong(feature.getChildText("capacity"));
        } catch (Exception e) {  // capacity may be a non-numeric string
          applActiveFeature.capacityStr = feature.getChildText("capacity");
          applActiveFeature.capacity = 0;
        }
        // A "left" value starting with a minus sign, such as "-3", forces status to 2 whatever the
        // appliance reported. A missing "left" element leaves status unchanged.
        String left = feature.getChildText("left");
        if (left != null && left.startsWith("-"))
            applActiveFeature.status = 2;

        // avoid display of SESSIONS & 3DES
        if (applActiveFeature.feature.equals("SESSIONS") ||
          applActiveFeature.feature.equals("3DES"))
        {
          // SESSIONS and 3DES are skipped only after all their fields have been parsed, so a
          // malformed entry for them still fails the call.
          continue;
        }
        features.addElement(applActiveFeature);
      }
      // The vector keeps the appliance's order, minus the skipped features.
      return new RObject(features);
    }
    catch (MessangerException me) {
      // The messaging failure carries an error ID but no user object.
      throw new CpmException(getErrorId(me),
        Resource.getString("XmlRpcAgentManager.getActiveFeature.error") + "\n" + me.getMessage());
    }
    catch (Exception exp) {
      EZLogger.printStackTrace(exp);
      throw new CpmException(
        Resource.getString("XmlRpcAgentManager.getActiveFeature.error") + "\n" + exp.getMessage());
    }
  }

  /**
   * Reboot an appliance
   * 
   * @param sid = session ID
   * @param appId = appliance ID
   * @param passwd = admin level password
   * @param forceLogout = if true, will forcibly logout a user logged into configure mode
   * @throws CpmException
   * @return RObject
   */
  public static RObject rebootAppliance(long sid, long appId, String passwd, boolean forceLogout,
      String commandPrepend)
    throws CpmException
  {
    // The name is used only in the log line.
    String appName = ApplianceManager.getApplianceName(SessionManager.getSDId(sid), appId);
    EZLogger.println("AgentManager.rebootAppliance(" + appName + ")");
    // Permission is checked before the reboot request is built.
    SessionManager.chkPermission(sid, 1, 1);

    RSServer rsServer = null;
    try {
      WgXmlRpcRequest request =
        WgXmlRpcRequest.createActionRequest("/system/reboot");
      // The cluster prefix can send the reboot to a single member instead of the master.
      request.setCmdPrepend(commandPrepend);
      // The reply is not parsed as XML, and it is not read at all.
      request.setXmlResponse(false);
      if(passwd != null) {
        rsServer = VclassNetAgent.loginNewSession(sid, appId, true, passwd, forceLogout);
        VclassNetAgent.processXmlRpcMessage(rsServer, request);
      } else {
        VclassNetAgent.processXmlRpcMessage(appId, sid, request);
      }
      // The appliance is dropped from StatusManager only after the reboot request succeeded. A
      // failed request leaves StatusManager untouched.
      StatusManager.getInstance().logoutAppliance(sid, appId, false);
      // Clearing rsServer means the finally block skips logout of the dedicated session.
      rsServer = null;
      // Wait for some time before logging in the appliance
      new Thread(new Runnable() {
        public void run() {
          try {
            // Ten seconds (10000 ms) later StatusManager logs the appliance back in on this
            // separate thread. Failures there are swallowed, so the caller never sees them.
            Thread.sleep(10000);
            StatusManager.getInstance().loginAppliance(sid, appId);
          } catch (Exception e) { /*swallow*/ }
        }
      }).start();
    }
    catch (MessangerException me) {
      // Messaging failures carry an error ID and user object. A failure means the reboot was not
      // confirmed and StatusManager was not reset.
      throw new CpmException(getErrorId(me),
        Resource.getString("XmlRpcAgentManager.rebootAppliance.unable") + "\n" + me.getMessage(),
        me.getUserObject());
    }
    catch (Exception exp) {
      EZLogger.printStackTrace(exp);
      throw new CpmException(
        Resource.getString("XmlRpcAgentManager.rebootAppliance.error") + "\n" + exp.getMessage());
    }
    finally {
      // Runs only when the reboot request failed after a dedicated session was opened, since
      // success clears rsServer above.
      if (rsServer != null)
        VclassNetAgent.logout(rsServer);
    }
    return ServerUtil.returnSuccess();
  }

  /**
   * Shut down an appliance
   * 
   * @param sid = session ID
   * @param appId = appliance ID
   * @param passwd = admin level password
   * @param forceLogout = if true, will forcibly logout a user logged into configure mode
   * @throws CpmException
   * @return RObject
   */
  public static RObject shutdownAppliance(long sid, long appId, String passwd, boolean forceLogout,
      String commandPrepend)
    throws CpmException
  {
    // Used only for the log line.
    String appName = ApplianceManager.getApplianceName(SessionManager.getSDId(sid), appId);
    EZLogger.println("AgentManager.shutdownAppliance (" + appName + ")");
    // Permission is checked before the shutdown request is built.
    SessionManager.chkPermission(sid, 1, 1);

    RSServer rsServer = null;
    try {
      WgXmlRpcRequest request =
        WgXmlRpcRequest.createActionRequest("/system/shutdown");
      // The cluster prefix can direct the shutdown at a single member.
      request.setCmdPrepend(commandPrepend);
      request.setXmlResponse(false);
      if(passwd != null) {
        rsServer = VclassNetAgent.loginNewSession(sid, appId, true, passwd, forceLogout);
        VclassNetAgent.processXmlRpcMessage(rsServer, request);
      } else {
        VclassNetAgent.processXmlRpcMessage(appId, sid, request);
      }
      // As with reboot, StatusManager drops the appliance only after the request was sent
      // successfully.
      StatusManager.getInstance().logoutAppliance(sid, appId, false);
      // Clearing rsServer makes the finally block skip logout of the dedicated session.
      rsServer = null;
      // Wait for some time before logging in the appliance
      new Thread(new Runnable() {
        public void run() {
          try {
            // The same ten-second delayed login is scheduled for a shutdown as for a reboot, and
            // its failures are swallowed.
            Thread.sleep(10000);
            StatusManager.getInstance().loginAppliance(sid, appId);
          } catch (Exception e) { /*swallow*/ }
        }
      }).start();
    }
    catch (MessangerException me) {
      // Only MessangerException is caught and wrapped here. Unchecked exceptions leave this method
      // unwrapped.
      throw new CpmException(getErrorId(me),
        Resource.getString("XmlRpcAgentManager.shutdownAppliance.unable") + "\n" + me.getMessage(),
        me.getUserObject());
    }
    finally {
      // Runs only when a dedicated session was opened and the shutdown request failed.
      if (rsServer != null)
        VclassNetAgent.logout(rsServer);
    }
    return ServerUtil.returnSuccess();
  }

  /**
   * Synchronize the Clock of an appliance.
   * This method sends CPM's GMT time to the appliance, which adjusts its time accordingly.
   * 
   * @param sid = session ID
   * @param appId = appliance ID
   * @param passwd = admin level password
   * @param forceLogout = if true, will forcibly logout a user logged into configure mode
   * @throws CpmException
   * @return RObject
   */
  public static RObject syncTime(long sid, long appId, String passwd, boolean forceLogout, String commandPrepend)
      throws CpmException
  {
    // The name appears only in the log line.
    String appName = ApplianceManager.getApplianceName(SessionManager.getSDId(sid), appId);
    EZLogger.println("AgentManager::syncTime(" + appName + ") Entered");
    // Permission is checked before the current time is read.
    SessionManager.chkPermission(sid, 1, 1);

    RSServer rsServer = null;
    try {
      WgXmlRpcRequest request = WgXmlRpcRequest.createActionRequest("/system/settime");
      request.setCmdPrepend(commandPrepend);
      // The time sent is this server's clock in whole seconds since the epoch. Integer division
      // drops the milliseconds, so 5,999 ms becomes 5. Epoch seconds do not depend on a time zone.
      request.addParam("time", (new Date().getTime()/1000) );
      // With a password a dedicated read-write session carries the new time. Otherwise the shared
      // session does.
      if(passwd != null ) {
        rsServer = VclassNetAgent.loginNewSession(sid, appId, true, passwd, forceLogout);
        VclassNetAgent.processXmlRpcMessage(rsServer, request);
      }
      else {
        VclassNetAgent.processXmlRpcMessage(appId, sid, request);
      }
    }
    catch (MessangerException me) {
      // Messaging failures carry an error ID and user object. Other failures carry only the
      // message.
      throw new CpmException(getErrorId(me),
        Resource.getString("XmlRpcAgentManager.syncTime.unable") + "\n" + me.getMessage(),
        me.getUserObject());
    }
    catch (Exception exp) {
      EZLogger.printStackTrace(exp);
      throw new CpmException(
        Resource.getString("XmlRpcAgentManager.syncTime.error") + " " + exp.getMessage());
    }
    finally {
      // Closes the dedicated session, if one was opened.
      if (rsServer != null) VclassNetAgent.logout(rsServer);
    }
    return ServerUtil.returnSuccess();
  }

  /**
   * Execute the appliance command to create a support file
   * 
   * @param sid - session ID
   * @param appId - appliance ID
   * @param commandPrepend - cluster member XPath
   * @return RObject
   * @throws CpmException
   */
  public static RObject getSupportFileCommand(long sid, long appId, String commandPrepend) throws CpmException {
    SessionManager.getSession(sid); // just validate the session
    // The name is looked up with domain ID 0 and not with the session's domain.
    long sdId = 0;

    String appName = ApplianceManager.getApplianceName(sdId, appId);

    String fileName = new String();
    try {
      // The temp file is created before the request, so a local file problem fails fast without
      // contacting the appliance. Colons in the name become underscores: session 42 and name fw:1
      // give a prefix of Support_42_fw_1, and createTempFile adds a unique part and .tgz. The
      // Support_ part keeps the prefix at the three-character minimum createTempFile requires.
      fileName = File.createTempFile("Support_" + sid + "_"
          + appName.replace(':', '_'), ".tgz").getAbsolutePath();
    } catch (IOException ioe) {
      EZLogger.printStackTrace(ioe);
      throw new CpmException(Resource
          .getString("XmlRpcAgentManager.getSupportFileCommand.failed")
          + " " + ioe.getMessage());
    }

    try {
      WgXmlRpcRequest request = WgXmlRpcRequest.createActionRequest("/diag/snapshot");
      // This request uses the two-argument form of setCmdPrepend, as do the WebBlocker,
      // support-log and quota requests.
      request.setCmdPrepend(commandPrepend, true);
      // The reply is a binary archive, not XML, and is read with getResultBytes below.
      request.setXmlResponse(false);

      // save the returned binary stream into the temp file
      Messanger messanger = VclassNetAgent.processXmlRpcMessage(appId, sid, request);
      WgXmlRpcResponse response = messanger.getXmlRpcResponse();
      FileOutputStream fos = new FileOutputStream(fileName);
      // The whole reply byte array is written to the temp file.
      fos.write(response.getResultBytes(), 0, response.getResultBytes().length);
      fos.close();

      // addMgmtAppLogs returns the path that is finally handed back. That path may differ from the
      // temp file's path.
      fileName = Utils.addMgmtAppLogs(fileName);
    } catch (MessangerException me) {
      // Messaging failures carry an error ID. The message uses toString, so it includes the
      // exception class name.
      throw new CpmException(getErrorId(me), Resource
          .getString("XmlRpcAgentManager.getSupportFileCommand.error") + " " + me.toString());
    } catch (IOException ioe) {
      // Write failures are reported with the same .error key as messaging failures.
      throw new CpmException(Resource
          .getString("XmlRpcAgentManager.getSupportFileCommand.error")
          + " " + ioe.toString());
    }

    // The client receives a local file path on this server, not the file contents.
    return new RObject(fileName);
  }

  /**
   * Changes passwords via an appliance XmlRpc command
   * 
   * @param sid - session ID
   * @param appId - appliance ID
   * @param passwd - password
   * @param newStatusPasswd - new status password
   * @param newAdminPasswd - new admin password
   * @param forceLogout - boolean value whether to forcedly logout
   * @return RObject
   * @throws CpmException
   */
  private static RObject changeAccountPassword(long sid, long appId, String passwd,
      String newStatusPasswd, String newAdminPasswd, boolean forceLogout, String commandPrepend)
    throws CpmException
  {
    // Unlike the other actions, this method writes no entry log line and looks up no appliance
    // name.
    SessionManager.chkPermission(sid, 1, 1);
    RSServer rsServer = null;
    try {
      // A password is required. Without one, nothing is sent, only an internal error is logged,
      // and the method still returns success.
      if (passwd != null) {
        // One dedicated read-write session carries both password changes. The current password is
        // also passed as the old password for each account.
        rsServer = VclassNetAgent.loginNewSession(sid, appId, true, passwd, forceLogout);

        if (newStatusPasswd != null) {
          // StatusManager logs out of the appliance before the status password changes, and the
          // true argument differs from the reboot paths. If any later step throws, the method
          // exits before the re-login further down.
          StatusManager.getInstance().logoutAppliance(sid, appId, true);
          WgXmlRpcRequest request =
            WgXmlRpcRequest.createActionRequest("/user/change_password");
          // The status account changes first, then the admin account. Both use the same current
          // password as "old".
          request.addParam("user", "status");
          request.addParam("old", passwd);
          request.addParam("new", newStatusPasswd);
          request.setXmlResponse(false);
          VclassNetAgent.processXmlRpcMessage(rsServer, request);
          
        }
        // The admin change is sent even when the status change was skipped because its new
        // password is null.
        if (newAdminPasswd != null) {
          WgXmlRpcRequest request =
            WgXmlRpcRequest.createActionRequest("/user/change_password");
          request.addParam("user", "admin");
          request.addParam("old", passwd);
          request.addParam("new", newAdminPasswd);
          request.setXmlResponse(false);
          VclassNetAgent.processXmlRpcMessage(rsServer, request);
        }

        // The stored status password is updated only after both changes succeeded on the
        // appliance.
        if (newStatusPasswd != null) {
          // Update CPM database with the new status password
          DApplianceMgmtSettings mgmtSettings =
            NetAgent.getMgmtSettingsFromIDs(SessionManager.getSDId(sid), appId);
          // Only the DVclass management settings type carries rsPassword. For other types the
          // database is not updated, but the re-login still runs.
          if (mgmtSettings instanceof DVclassApplianceMgmtSettings) {
            ((DVclassApplianceMgmtSettings)mgmtSettings).rsPassword = newStatusPasswd;
            NetAgent.setApplMgmtSettings(mgmtSettings.domainId, mgmtSettings);
          }
          // Login again with the new status password
          StatusManager.getInstance().loginAppliance(sid, appId);
        }
      }
      else {
        // This path logs an internal error, sends no request, and still returns success.
        EZLogger.println("Internal Error: changeAccountPassword(): " +
          "password should not be empty");
      }
    }
    catch (MessangerException me) {
      // Messaging failures carry an error ID and user object. A failure after the status-session
      // logout leaves StatusManager logged out.
      throw new CpmException(getErrorId(me), Resource
              .getString("XmlRpcAgentManager.changeAccountPassword.unable") + "\n" + me.getMessage(),
              me.getUserObject());
    }
    catch (Exception exp) {
      EZLogger.printStackTrace(exp);
      throw new CpmException(
        Resource.getString("XmlRpcAgentManager.changeAccountPassword.error") +
        " " + exp.getMessage());
    }
    finally {
      // Closes the dedicated session used for the password changes.
      if (rsServer != null)
        VclassNetAgent.logout(rsServer);
    }

    return ServerUtil.returnSuccess();
  }

  /**
   * Save event notification configuration in appliance.
   * 
   * @param sid - session ID
   * @param appId - appliance ID
   * @param cmd - event list and alarm configuration to save in appliance
   * @return RObject
   * @throws CpmException
   */
  public static RObject eventNotifConfig(long sid, long appId,
      String passwd, boolean forceLogout, DAgentManagerCommand.EventNotifConfig cmd,
      String commandPrepend)
    throws CpmException
  {
    // Used only for the log line.
    String appName = ApplianceManager.getApplianceName(SessionManager.getSDId(sid), appId);
    EZLogger.println("AgentManager::eventNotifConfig(" + appName + ") Entered");
    // Permission is checked before either request is built.
    SessionManager.chkPermission(sid, 1, 1);

    RSServer rsServer = null;
    try {
      // Configure the events in the appliance
      WgXmlRpcRequest requestList =
          WgXmlRpcRequest.createActionRequest("/logger/notify-event-list");
      // The whole event list goes as one XML string in the "request" parameter, and
      // setCompressRequest(true) compresses that request. The alarm request is not compressed.
      requestList.addParam("request", cmd.eventListXml);
      requestList.setXmlResponse(false);
      requestList.setCompressRequest(true);

      // Configure the alarms in appliance
      WgXmlRpcRequest requestAlarm =
          WgXmlRpcRequest.createActionRequest("/alarm/alarm-action-list");
      // The alarm configuration is sent separately as XML in the same "request" parameter name, to
      // its own path.
      requestAlarm.addParam("request", cmd.alarmConfigXml);
      requestAlarm.setXmlResponse(false);

      // The event list is always sent before the alarm configuration, over the same session. If
      // the alarm request fails, the event list change has already been applied.
      if(passwd != null) {
        rsServer = VclassNetAgent.loginNewSession(sid, appId, true, passwd, forceLogout);
        VclassNetAgent.processXmlRpcMessage(rsServer, requestList);
        VclassNetAgent.processXmlRpcMessage(rsServer, requestAlarm);
      } else {
        VclassNetAgent.processXmlRpcMessage(appId, sid, requestList);
        VclassNetAgent.processXmlRpcMessage(appId, sid, requestAlarm);
      }
    }
    catch (MessangerException me) {
      // Messaging failures from either request carry an error ID and the user object.
      throw new CpmException(getErrorId(me),
        Resource.getString("XmlRpcAgentManager.eventNotifConfig.unable") + "\n" + me.getMessage(),
        me.getUserObject());
    }
    catch (Exception exp) {
      EZLogger.printStackTrace(exp);
      throw new CpmException(
          Resource.getString("XmlRpcAgentManager.eventNotifConfig.error") +
          " " + exp.getMessage());
    }
    finally {
      // Closes the dedicated session after both requests, or after the first failure.
      if (rsServer != null) {
        VclassNetAgent.logout(rsServer);
      }
    }
    return ServerUtil.returnSuccess();
  }

  /**
   * Clear the Address Resolution Protocol entries in an appliance.
   * 
   * @param sid - session ID
   * @param appId - appliance ID
   * @return RObject
   * @throws CpmException
   */
  public static RObject clearArpCache(long sid, long appId, String passwd, boolean forceLogout,
      String commandPrepend)
    throws CpmException
  {
    // Used only for logging.
    String appName = ApplianceManager.getApplianceName(SessionManager.getSDId(sid), appId);
    EZLogger.println("AgentManager::clearArpCache(" + appName + ") Entered");
    // Checked before the request. Its exception propagates unwrapped.
    SessionManager.chkPermission(sid, 1, 1);

    RSServer rsServer = null;
    try {
      WgXmlRpcRequest request =
        WgXmlRpcRequest.createActionRequest("/utility/flusharp");
      // The cluster prefix lets a single member's ARP cache be flushed.
      request.setCmdPrepend(commandPrepend);
      request.setXmlResponse(false);

      // A password gives a dedicated read-write session. Otherwise the shared session is used.
      if(passwd != null) {
        rsServer = VclassNetAgent.loginNewSession(sid, appId, true, passwd, forceLogout);
        VclassNetAgent.processXmlRpcMessage(rsServer, request);
      } else {
        VclassNetAgent.processXmlRpcMessage(appId, sid, request);
      }
    }
    catch (MessangerException me) {
      // Messaging failures carry an error ID and user object.
      throw new CpmException(getErrorId(me),
        Resource.getString("XmlRpcAgentManager.clearArpCache.unable") + "\n" + me.getMessage(),
        me.getUserObject());
    }
    catch (Exception exp) {
      EZLogger.printStackTrace(exp);
      throw new CpmException(
        Resource.getString("XmlRpcAgentManager.clearArpCache.error") + " " + exp.getMessage());
    }
    finally {
      // Closes the dedicated session, if any.
      if (rsServer != null)
        VclassNetAgent.logout(rsServer);
    }
    return ServerUtil.returnSuccess();
  }

  /**
   * Clear all alarms in the appliance
   * 
   * @param sid - session ID
   * @param appId - appliance ID
   * @return RObject
   * @throws CpmException
   */
  public static RObject clearAlarm(long sid, long appId, String passwd, boolean forceLogout,
      String commandPrepend)
    throws CpmException
  {
    // Used only for logging.
    String appName = ApplianceManager.getApplianceName(SessionManager.getSDId(sid), appId);
    EZLogger.println("AgentManager::clearAlarm(" + appName + ") Entered");
    // Checked before the request is built.
    SessionManager.chkPermission(sid, 1, 1);

    RSServer rsServer = null;
    try {
      WgXmlRpcRequest request =
        WgXmlRpcRequest.createActionRequest("/alarm/clear");
      // The prefix can redirect the clear to a cluster member or the aggregate node.
      request.setCmdPrepend(commandPrepend);
      request.setXmlResponse(false);
      // The reply is not parsed and not read.
      if(passwd != null) {
        rsServer = VclassNetAgent.loginNewSession(sid, appId, true, passwd, forceLogout);
        VclassNetAgent.processXmlRpcMessage(rsServer, request);
      }
      else {
        VclassNetAgent.processXmlRpcMessage(appId, sid, request);
      }
    }
    catch (MessangerException me) {
      // Messaging failures carry an error ID and user object.
      throw new CpmException(getErrorId(me),
        Resource.getString("XmlRpcAgentManager.clearAlarm.unable") + "\n" + me.getMessage(),
        me.getUserObject());
    }
    catch (Exception exp) {
      EZLogger.printStackTrace(exp);
      throw new CpmException(
        Resource.getString("XmlRpcAgentManager.clearAlarm.error") + " " + exp.getMessage());
    }
    finally {
      // Closes the dedicated session, if any.
      if (rsServer != null)
        VclassNetAgent.logout(rsServer);
    }
    return ServerUtil.returnSuccess();
  }

  /**
   * Clear the WebBlocker cache in the appliance.
   * 
   * @param sid - session ID
   * @param appId - appliance ID
   * @return RObject
   * @throws CpmException
   */
  public static RObject clearWebBlockerCache(long sid, long appId, String passwd, boolean forceLogout,
      String commandPrepend)
    throws CpmException
  {
    // Used only for logging.
    String appName = ApplianceManager.getApplianceName(SessionManager.getSDId(sid), appId);
    EZLogger.println("AgentManager::clearWebBlockerCache(" + appName + ") Entered");
    // Checked before the request is built.
    SessionManager.chkPermission(sid, 1, 1);

    RSServer rsServer = null;
    try {
      WgXmlRpcRequest request =
        WgXmlRpcRequest.createActionRequest("/webblocker/flush_cache");
      // type "all" asks for the whole WebBlocker cache to be flushed.
      request.addParam("type", "all");
      // The two-argument setCmdPrepend form is used here, unlike most of the action requests.
      request.setCmdPrepend(commandPrepend, true);
      request.setXmlResponse(false);
      if(passwd != null) {
        rsServer = VclassNetAgent.loginNewSession(sid, appId, true, passwd, forceLogout);
        VclassNetAgent.processXmlRpcMessage(rsServer, request);
      } else {
        VclassNetAgent.processXmlRpcMessage(appId, sid, request);
      }
    }
    catch (MessangerException me) {
      // Messaging failures carry an error ID and user object.
      throw new CpmException(getErrorId(me),
        Resource.getString("XmlRpcAgentManager.clearWebBlockerCache.unable") + "\n" + me.getMessage(),
        me.getUserObject());
    }
    catch (Exception exp) {
      EZLogger.printStackTrace(exp);
      throw new CpmException(
        Resource.getString("XmlRpcAgentManager.clearWebBlockerCache.error") + " " + exp.getMessage());
    }
    finally {
      // Closes the dedicated session, if any.
      if (rsServer != null) {
        VclassNetAgent.logout(rsServer);
      }
    }
    return ServerUtil.returnSuccess();
  }

  /**
   * Rekey all VPN tunnels in the appliance.
   * 
   * @param sid - session ID
   * @param appId - appliance ID
   * @return RObject
   * @throws CpmException
   */
  public static RObject rekeyAllBovpnTunnels(long sid, long appId,
      String passwd, boolean forceLogout, String commandPrepend)
  throws CpmException
  {
    // Used only for logging.
    String appName = ApplianceManager.getApplianceName(SessionManager.getSDId(sid), appId);
    EZLogger.println("AgentManager::rekeyAllBovpnTunnels(" + appName + ") Entered");
    // Checked before the request is built.
    SessionManager.chkPermission(sid, 1, 1);

    RSServer rsServer = null;
    try {
      // The request carries no gateway or tunnel parameter. That is its only difference from
      // rekeyBovpnGateway and rekeyBovpnTunnel, which send to the same path.
      WgXmlRpcRequest request =
        WgXmlRpcRequest.createActionRequest("/ipsec/bovpn/rekey");
      request.setCmdPrepend(commandPrepend);
      request.setXmlResponse(false);
      // A password gives a dedicated read-write session for this single request.
      if(passwd != null) {
        rsServer = VclassNetAgent.loginNewSession(sid, appId, true, passwd, forceLogout);
        VclassNetAgent.processXmlRpcMessage(rsServer, request);
      }
      else {
        VclassNetAgent.processXmlRpcMessage(appId, sid, request);
      }
    }
    catch (MessangerException me) {
      // Messaging failures carry an error ID and user object.
      throw new CpmException(getErrorId(me),
        Resource.getString("XmlRpcAgentManager.rekeyAllBovpnTunnels.unable") + "\n" + me.getMessage(),
        me.getUserObject());
    }
    catch (Exception exp) {
      EZLogger.printStackTrace(exp);
      throw new CpmException(
        Resource.getString("XmlRpcAgentManager.rekeyAllBovpnTunnels.error") + " " + exp.getMessage());
    }
    finally {
      // Closes the dedicated session, if any.
      if (rsServer != null) {
        VclassNetAgent.logout(rsServer);
      }
    }
    return ServerUtil.returnSuccess();
  }

  /**
   * Rekey VPN tunnel based on gateway specified.
   * 
   * @param sid - session ID
   * @param appId - appliance ID
   * @param cmd - command holding the gateway to be rekeyed
   * @return RObject
   * @throws CpmException
   */
  public static RObject rekeyBovpnGateway(long sid, long appId,
      String passwd, boolean forceLogout, DAgentManagerCommand.RekeyBovpnGateway cmd,
      String commandPrepend)
  throws CpmException
  {
    // Used only for logging.
    String appName = ApplianceManager.getApplianceName(SessionManager.getSDId(sid), appId);
    EZLogger.println("AgentManager::rekeyBovpnGateway(" + appName + ") Entered");
    // Checked before the request is built.
    SessionManager.chkPermission(sid, 1, 1);

    RSServer rsServer = null;
    try {
      WgXmlRpcRequest request =
        WgXmlRpcRequest.createActionRequest("/ipsec/bovpn/rekey");
      // The gateway name narrows the rekey to the tunnels of that one gateway.
      request.addParam("gateway", cmd.gateway);
      request.setCmdPrepend(commandPrepend);
      request.setXmlResponse(false);

      // The reply is not read. Success means no exception was thrown.
      if(passwd != null) {
        rsServer = VclassNetAgent.loginNewSession(sid, appId, true, passwd, forceLogout);
        VclassNetAgent.processXmlRpcMessage(rsServer, request);
      }
      else {
        VclassNetAgent.processXmlRpcMessage(appId, sid, request);
      }
    }
    catch (MessangerException me) {
      // Messaging failures carry an error ID and user object.
      throw new CpmException(getErrorId(me),
        Resource.getString("XmlRpcAgentManager.rekeyBovpnGateway.unable") + "\n" + me.getMessage(),
        me.getUserObject());
    }
    catch (Exception exp) {
      EZLogger.printStackTrace(exp);
      throw new CpmException(
        Resource.getString("XmlRpcAgentManager.rekeyBovpnGateway.error") + " " + exp.getMessage());
    }
    finally {
      // Closes the dedicated session, if any.
      if (rsServer != null)
        VclassNetAgent.logout(rsServer);
    }
    return ServerUtil.returnSuccess();
  }

  /**
   * Rekey VPN tunnel based on spi and ipsec policy specified.
   * 
   * @param sid - session ID
   * @param appId - appliance ID
   * @param cmd - command holding the ipsec name, spi-in and spi-out
   * @return RObject
   * @throws CpmException
   */
  public static RObject rekeyBovpnTunnel(long sid, long appId,
      String passwd, boolean forceLogout, DAgentManagerCommand.RekeyBovpnTunnel cmd,
      String commandPrepend)
  throws CpmException
  {
    // Used only for logging.
    String appName = ApplianceManager.getApplianceName(SessionManager.getSDId(sid), appId);
    EZLogger.println("AgentManager::rekeyBovpnTunnel(" + appName + ") Entered");
    // Checked before the request is built.
    SessionManager.chkPermission(sid, 1, 1);

    RSServer rsServer = null;
    try {
      WgXmlRpcRequest request =
        WgXmlRpcRequest.createActionRequest("/ipsec/bovpn/rekey");
      // The policy name together with the inbound and outbound SPI values picks out one tunnel to
      // rekey.
      request.addParam("ipsec_policy", cmd.ipsecName);
      request.addParam("spi_in", cmd.spiIn);
      request.addParam("spi_out", cmd.spiOut);
      request.setCmdPrepend(commandPrepend);
      request.setXmlResponse(false);

      // A password gives a dedicated read-write session.
      if(passwd != null) {
        rsServer = VclassNetAgent.loginNewSession(sid, appId, true, passwd, forceLogout);
        VclassNetAgent.processXmlRpcMessage(rsServer, request);
      }
      else {
        VclassNetAgent.processXmlRpcMessage(appId, sid, request);
      }
    }
    catch (MessangerException me) {
      // Messaging failures carry an error ID and user object.
      throw new CpmException(getErrorId(me),
        Resource.getString("XmlRpcAgentManager.rekeyBovpnTunnel.unable") + "\n" + me.getMessage(),
        me.getUserObject());
    }
    catch (Exception exp) {
      EZLogger.printStackTrace(exp);
      throw new CpmException(
        Resource.getString("XmlRpcAgentManager.rekeyBovpnTunnel.error") + " " + exp.getMessage());
    }
    finally {
      // Closes the dedicated session, if any.
      if (rsServer != null)
        VclassNetAgent.logout(rsServer);
    }
    return ServerUtil.returnSuccess();
  }

  /**
   * Sync appliance licenses with LiveSecurity.
   * 
   * @param sid - session ID
   * @param appId - appliance to apply licenses to
   * @return RObject
   * @throws CpmException
   */
  public static RObject syncLssLicense(long sid, long appId, String passwd, boolean forceLogout,
      String commandPrepend)
    throws CpmException
  {
    // Used only for logging.
    String appName = ApplianceManager.getApplianceName(SessionManager.getSDId(sid), appId);
    EZLogger.println("AgentManager::syncLssLicense(" + appName + ") Entered");
    // Checked before the request is built.
    SessionManager.chkPermission(sid, 1, 1);

    RSServer rsServer = null;
    // Stays 0 when the sync succeeds with no exception. A type-131 failure fills it with the
    // appliance's own return code.
    int retCode = 0;
    try {
      WgXmlRpcRequest request =
        WgXmlRpcRequest.createActionRequest("/lsd/license/sync");
      request.setCmdPrepend(commandPrepend);
      request.setXmlResponse(false);
      if(passwd != null) {
        rsServer = VclassNetAgent.loginNewSession(sid, appId, true, passwd, forceLogout);
        // The response is fetched only so that any failure in it surfaces as an exception. Its
        // content is not used.
        VclassNetAgent.processXmlRpcMessage(rsServer, request).getXmlRpcResponse();
      }
      else {
        VclassNetAgent.processXmlRpcMessage(appId, sid, request).getXmlRpcResponse();
      }
    }
    catch (MessangerException me) {
      // Only type 131 is treated as a coded result. Every other type fails the call.
      if (me.getType() != 131) {
        throw new CpmException(getErrorId(me),
            Resource.getString("XmlRpcAgentManager.syncLssLicense.unable") + "\n" + me.getMessage(),
            me.getUserObject());
      }
      else {
        // grab the return code returned from the appliance and include it in the response
        retCode = ((Integer)me.getUserObject()).intValue();
        // just throw the exception for codes that are > 99.
        if (retCode > 99) {
          throw new CpmException(getErrorId(me),
                  Resource.getString("XmlRpcAgentManager.syncLssLicense.unable") + "\n" + me.getMessage(),
                  me.getUserObject());
        }
      }
    }
    catch (Exception exp) {
      // Other failures carry no error ID.
      EZLogger.printStackTrace(exp);
      throw new CpmException(
          Resource.getString("XmlRpcAgentManager.syncLssLicense.error") + " " + exp.getMessage());
    } finally {
      // Closes the dedicated session, if any.
      if (rsServer != null)
        VclassNetAgent.logout(rsServer);
    }

    // map the appliance return code to the result code reported to the client
    DataContainer dc = new DataContainer();
    // Appliance codes are translated as 0 to 1, 1 to 3 and 2 to 2. Any other code up to 99,
    // including negative ones, becomes 4.
    if (retCode == 0) {
      dc.addElement("ret_code", 1);
    } else if (retCode == 1) {
      dc.addElement("ret_code", 3);
    } else if (retCode == 2) {
      dc.addElement("ret_code", 2);
    } else {
      dc.addElement("ret_code", 4);
    }

    // a restart is never reported as required
    dc.addElement("need-restart", (int) 0);
    // The DataContainer holding ret_code and need-restart is wrapped as a successful result.
    return ServerUtil.returnSuccess(dc);
  }

  /**
   * Sync wireless country list with LiveSecurity.
   * 
   * @param sid - session ID
   * @param appId - appliance ID
   * @return - DataContainer
   * @throws CpmException
   */
  public static RObject syncWirelessRadio(long sid, long appId,
      String passwd, boolean forceLogout, String commandPrepend)
    throws CpmException
  {
    // Used only for logging.
    String appName = ApplianceManager.getApplianceName(SessionManager.getSDId(sid), appId);
    EZLogger.println("AgentManager::syncWirelessRadio(" + appName + ") Entered");
    // Checked before the request is built.
    SessionManager.chkPermission(sid, 1, 1);

    RSServer rsServer = null;
    // 0 on plain success. Otherwise it is the appliance's code from a type-131 exception.
    int retCode = 0;
    try {
      WgXmlRpcRequest request =
        WgXmlRpcRequest.createActionRequest("/lsd/country_spec/sync");
      request.setCmdPrepend(commandPrepend);
      request.setXmlResponse(false);
      if(passwd != null) {
        rsServer = VclassNetAgent.loginNewSession(sid, appId, true, passwd, forceLogout);
        // The response is fetched only so that failures surface. Its content is discarded.
        VclassNetAgent.processXmlRpcMessage(rsServer, request).getXmlRpcResponse();
      }
      else {
        VclassNetAgent.processXmlRpcMessage(appId, sid, request).getXmlRpcResponse();
      }
    }
    catch (MessangerException me) {
      // As in syncLssLicense, only type 131 is read as a coded result.
      if (me.getType() != 131) {
        throw new CpmException(getErrorId(me),
            Resource.getString("XmlRpcAgentManager.syncWirelessRadio.unable") + "\n" + me.getMessage(),
            me.getUserObject());
      }
      else {
        // grab the return code returned from the appliance and include it in the response
        retCode = ((Integer)me.getUserObject()).intValue();
        // just throw the exception for codes that are > 99.
        if (retCode > 99) {
          throw new CpmException(getErrorId(me),
                  Resource.getString("XmlRpcAgentManager.syncWirelessRadio.unable") + "\n" + me.getMessage(),
                  me.getUserObject());
        }
      }
    }
    catch (Exception exp) {
      // Other failures carry no error ID.
      EZLogger.printStackTrace(exp);
      throw new CpmException(
          Resource.getString("XmlRpcAgentManager.syncWirelessRadio.error") + " " + exp.getMessage());
    }
    finally {
      // Closes the dedicated session, if any.
      if (rsServer != null)
        VclassNetAgent.logout(rsServer);
    }

    DataContainer dc = new DataContainer();
    // Unlike syncLssLicense, the appliance's code is passed through untranslated, so an appliance
    // code of 2 is reported as 2.
    dc.addElement("ret_code", retCode);
    return ServerUtil.returnSuccess(dc);
  }

  /**
   * Get list of blocked sites (stored in the runtime configuration)
   * @return RObject holding the list of sites
   */
  public static RObject getRuntimeBlockedSites(long sid, long appId, String commandPrepend,
      boolean supportsFQDN)
      throws CpmException
  {
    // Used only for logging.
    String appName = ApplianceManager.getApplianceName(SessionManager.getSDId(sid), appId);
    EZLogger.println("AgentManager::getRuntimeBlockedSites(" + appName + ") Entered");
    // Checked before the status request.
    SessionManager.chkPermission(sid, 1, 1);

    RSServer rsServer = null;
    int retCode = 0;
    try {
      String[] requests = null;
      // One status request can ask for several paths. With FQDN support both lists are requested.
      // Without it only the hostile-site list is requested.
      if (supportsFQDN) {
        requests = new String[]{"/firewall/hostile_sites", "/firewall/fqdn_blocked_sites"};
      } else {
        requests = new String[]{"/firewall/hostile_sites"};
      }

      WgXmlRpcRequest request =
        WgXmlRpcRequest.createStatusRequest(requests);
      // The prefix can read a single cluster member's blocked sites.
      request.setCmdPrepend(commandPrepend);

      // Read-only, over the shared session. No dedicated session is opened for this query.
      WgXmlRpcResponse response = VclassNetAgent.processXmlRpcMessage(appId, sid, request).getXmlRpcResponse();

      Vector<DVclassApplianceConfigInfo.BlockedSite.Site> sites = new Vector<DVclassApplianceConfigInfo.BlockedSite.Site>();

      // Get all the blocked sites from the status request (static & dynamic)
      List siteList = response.getList("/firewall/hostile_sites/site");
      Iterator i = siteList.iterator();
      while (i.hasNext()) {
        Element elem = (Element)i.next();

        DVclassApplianceConfigInfo.BlockedSite.Site site =
          new DVclassApplianceConfigInfo.BlockedSite.Site();

        site.ip = elem.getChildText("ip");
        site.source = elem.getChildText("source");
        site.reasonStr = elem.getChildText("reason");
        // The expiration is read with WgXmlRpcResponse's static getLong helper from the element's
        // expiration child.
        site.expiration = WgXmlRpcResponse.getLong(elem, "expiration");

        sites.addElement(site);
      }

      // Get any FQDN blocked sites and add those to the list 
      List fqdnList = response.getList("/firewall/fqdn_blocked_sites/site");
      if (fqdnList != null && fqdnList.size() > 0) {
        for (Iterator iterator = fqdnList.iterator(); iterator.hasNext(); ) {
          Element elem = (Element)iterator.next();

          DVclassApplianceConfigInfo.BlockedSite.Site site =
            new DVclassApplianceConfigInfo.BlockedSite.Site();

          // FQDN entries keep the resolved IP but get a fixed localized source, and a reason made
          // of the localized FQDN label plus the domain name.
          site.ip = elem.getChildText("ip");
          site.source = Resource.getString("XmlRpcAgentManager.getRuntimeBlockedSites.admin");
          site.reasonStr = Resource.getString("XmlRpcAgentManager.getRuntimeBlockedSites.fqdn") + " " + elem.getChildText("domain");
          // FQDN entries do not expire, so 0 is used.
          site.expiration = 0; // No expiration for FQDN-based block list

          sites.addElement(site);
        }
      }

      // The combined vector is returned directly in an RObject, not through returnSuccess.
      return new RObject(sites);
    }
    catch (MessangerException me) {
      // Messaging failures carry an error ID and user object.
      throw new CpmException(getErrorId(me),
        Resource.getString("XmlRpcAgentManager.getRuntimeBlockedSites.unable") + "\n" + me.getMessage(),
        me.getUserObject());
    }
    catch (Exception exp) {
      EZLogger.printStackTrace(exp);
      throw new CpmException(
        Resource.getString("XmlRpcAgentManager.getRuntimeBlockedSites.error") + " " + exp.getMessage());
    }
    finally {
      if (rsServer != null)
        VclassNetAgent.logout(rsServer);
    }
  }

  /**
   * Add an entry to the runtime configuration of blocked sites.
   * @return RObject
   */
  public static RObject addRuntimeBlockedSite(long sid, long appId, DVclassApplianceConfigInfo.BlockedSite.Site site,
      String passwd, boolean forceLogout,
      String commandPrepend)
      throws CpmException
  {
    // Used only for logging.
    String appName = ApplianceManager.getApplianceName(SessionManager.getSDId(sid), appId);
    EZLogger.println("AgentManager::addRuntimeBlockedSite(" + appName + ") Entered");
    // Checked before the request is built.
    SessionManager.chkPermission(sid, 1, 1);

    RSServer rsServer = null;
    try {
      WgXmlRpcRequest request =
        WgXmlRpcRequest.createActionRequest("/firewall/hostile_sites/add");
      // The site's expiration value is sent as the timeout for the new block.
      request.addParam("ip", site.ip);
      request.addParam("timeout", site.expiration);
      // The prefix can target a single member's list.
      request.setCmdPrepend(commandPrepend);
      request.setXmlResponse(false);
      // A password gives a dedicated read-write session.
      if(passwd != null) {
        rsServer = VclassNetAgent.loginNewSession(sid, appId, true, passwd, forceLogout);
        VclassNetAgent.processXmlRpcMessage(rsServer, request);
      }
      else {
        VclassNetAgent.processXmlRpcMessage(appId, sid, request);
      }
    }
    catch (MessangerException me) {
      // Messaging failures carry an error ID and user object.
      throw new CpmException(getErrorId(me),
        Resource.getString("XmlRpcAgentManager.addRuntimeBlockedSite.unable") + "\n" + me.getMessage(),
        me.getUserObject());
    }
    catch (Exception exp) {
      EZLogger.printStackTrace(exp);
      throw new CpmException(
        Resource.getString("XmlRpcAgentManager.addRuntimeBlockedSite.error") + " " + exp.getMessage());
    }
    finally {
      // Closes the dedicated session, if any.
      if (rsServer != null)
        VclassNetAgent.logout(rsServer);
    }
    return ServerUtil.returnSuccess();
  }

  /**
   * Delete entries from the runtime configuration of blocked sites.
   * 
   * @param sid - session ID
   * @param appId - appliance ID
   * @param sites
   * @return RObject
   * @throws CpmException
   */
  public static RObject deleteRuntimeBlockedSite(long sid, long appId,
      DVclassApplianceConfigInfo.BlockedSite.Site[] sites,
      String passwd, boolean forceLogout,
      String commandPrepend)
      throws CpmException
  {
    // Used only for logging.
    String appName = ApplianceManager.getApplianceName(SessionManager.getSDId(sid), appId);
    EZLogger.println("AgentManager::deleteRuntimeBlockedSite(" + appName + ") Entered");
    // Checked before the site array is used.
    SessionManager.chkPermission(sid, 1, 1);

    RSServer rsServer = null;
    try {
      // With a password one dedicated session is opened and reused for every site. Without one
      // every request goes over the shared session.
      if(passwd != null) {
        rsServer = VclassNetAgent.loginNewSession(sid, appId, true, passwd, forceLogout);
        // Each site gets its own delete request by IP, in array order. A failure stops the loop,
        // and earlier deletions remain. A null array throws and is reported through the generic
        // catch.
        for (int i = 0; i < sites.length; i++) {
          WgXmlRpcRequest request =
            WgXmlRpcRequest.createActionRequest("/firewall/hostile_sites/delete");
          request.addParam("ip", sites[i].ip);
          request.setCmdPrepend(commandPrepend);
          request.setXmlResponse(false);
          VclassNetAgent.processXmlRpcMessage(rsServer, request);
        }
      }
      else {
        for (int i = 0; i < sites.length; i++) {
          WgXmlRpcRequest request =
            WgXmlRpcRequest.createActionRequest("/firewall/hostile_sites/delete");
          request.addParam("ip", sites[i].ip);
          request.setCmdPrepend(commandPrepend);
          request.setXmlResponse(false);
          VclassNetAgent.processXmlRpcMessage(appId, sid, request);
        }
      }
    }
    catch (MessangerException me) {
      // Messaging failures carry an error ID and user object.
      throw new CpmException(getErrorId(me),
        Resource.getString("XmlRpcAgentManager.deleteRuntimeBlockedSite.unable") + "\n" + me.getMessage(),
        me.getUserObject());
    }
    catch (Exception exp) {
      EZLogger.printStackTrace(exp);
      throw new CpmException(
        Resource.getString("XmlRpcAgentManager.deleteRuntimeBlockedSite.error") + " " + exp.getMessage());
    }
    finally {
      // Closes the dedicated session after all deletes, or after the first failure.
      if (rsServer != null)
        VclassNetAgent.logout(rsServer);
    }
    return ServerUtil.returnSuccess();
  }

  /**
   * Replace an existing entry in the runtime configuration of blocked sites.
   * 
   * @param sid - session ID
   * @param appId - appliance ID
   * @param site
   * @return RObject
   * @throws CpmException
   */
  public static RObject updateRuntimeBlockedSite(long sid, long appId,
      DVclassApplianceConfigInfo.BlockedSite.Site site,
      String passwd, boolean forceLogout,
      String commandPrepend)
      throws CpmException
  {
    // Used only for logging.
    String appName = ApplianceManager.getApplianceName(SessionManager.getSDId(sid), appId);
    EZLogger.println("AgentManager::updateRuntimeBlockedSite(" + appName + ") Entered");
    // Checked before the request is built.
    SessionManager.chkPermission(sid, 1, 1);

    RSServer rsServer = null;
    try {
      WgXmlRpcRequest request =
        WgXmlRpcRequest.createActionRequest("/firewall/hostile_sites/modify");
      // The IP identifies the existing entry, and its timeout is replaced with the site's
      // expiration.
      request.addParam("ip", site.ip);
      request.addParam("timeout", site.expiration);
      request.setCmdPrepend(commandPrepend);
      request.setXmlResponse(false);

      // A password gives a dedicated read-write session.
      if(passwd != null) {
        rsServer = VclassNetAgent.loginNewSession(sid, appId, true, passwd, forceLogout);
        VclassNetAgent.processXmlRpcMessage(rsServer, request);
      }
      else {
        VclassNetAgent.processXmlRpcMessage(appId, sid, request);
      }
    }
    catch (MessangerException me) {
      // Messaging failures carry an error ID and user object.
      throw new CpmException(getErrorId(me),
        Resource.getString("XmlRpcAgentManager.updateRuntimeBlockedSite.unable") + "\n" + me.getMessage(),
        me.getUserObject());
    }
    catch (Exception exp) {
      EZLogger.printStackTrace(exp);
      throw new CpmException(
        Resource.getString("XmlRpcAgentManager.updateRuntimeBlockedSite.error") + " " + exp.getMessage());
    }
    finally {
      // Closes the dedicated session, if any.
      if (rsServer != null)
        VclassNetAgent.logout(rsServer);
    }
    return ServerUtil.returnSuccess();
  }

  /**
   * Terminate connection
   * @return RObject
   */
  public static RObject terminateConnection(long sid, long appId, String srcIp, int srcPort,
      String dstIp, int dstPort, String protocol,
      String passwd, boolean forceLogout,
      String commandPrepend)
      throws CpmException
  {
    // Used only for logging.
    String appName = ApplianceManager.getApplianceName(SessionManager.getSDId(sid), appId);
    EZLogger.println("AgentManager::killConnection(" + appName + ") Entered");
    // Checked before the request is built.
    SessionManager.chkPermission(sid, 1, 1);

    RSServer rsServer = null;
    try {
      WgXmlRpcRequest request =
        WgXmlRpcRequest.createActionRequest("/firewatch/connection/delete");
      // Protocol, source address and port, and destination address and port together identify the
      // one connection to delete.
      request.addParam("protocol", protocol);
      request.addParam("src", srcIp);
      request.addParam("src_port", srcPort);
      request.addParam("dst", dstIp);
      request.addParam("dst_port", dstPort);

      // setXmlResponse(false) is not called here, and the reply is not read.
      if(passwd != null) {
        rsServer = VclassNetAgent.loginNewSession(sid, appId, true, passwd, forceLogout);
        VclassNetAgent.processXmlRpcMessage(rsServer, request);
      }
      else {
        VclassNetAgent.processXmlRpcMessage(appId, sid, request);
      }
    }
    catch (MessangerException me) {
      // Messaging failures carry an error ID and user object.
      throw new CpmException(getErrorId(me),
        Resource.getString("XmlRpcAgentManager.terminateConnection.unable") + "\n" + me.getMessage(),
        me.getUserObject());
    }
    catch (Exception exp) {
      EZLogger.printStackTrace(exp);
      throw new CpmException(
        Resource.getString("XmlRpcAgentManager.terminateConnection.error") + " " + exp.getMessage());
    }
    finally {
      // Closes the dedicated session, if any.
      if (rsServer != null)
        VclassNetAgent.logout(rsServer);
    }
    return ServerUtil.returnSuccess();
  }

  /**
   * Force WAN failback during multi-wan
   * 
   * @param sid = session ID
   * @param appId = appliance ID
   * @param passwd = admin level password
   * @param forceLogout = if true, will forcibly logout a user logged into configure mode
   * @throws CpmException
   * @return RObject
   */
  public static RObject multiwanFailback(long sid, long appId, String passwd, boolean forceLogout,
      String commandPrepend)
    throws CpmException
  {
    // Used in the log line and again in the generic error message.
    String appName = ApplianceManager.getApplianceName(SessionManager.getSDId(sid), appId);
    EZLogger.println("AgentManager.multiwanFailback(" + appName + ")");
    // Checked before the request is built.
    SessionManager.chkPermission(sid, 1, 1);

    RSServer rsServer = null;
    try {
      WgXmlRpcRequest request =
        WgXmlRpcRequest.createActionRequest("/network/wan/force_failback");
      // The prefix can aim the failback at a cluster member.
      request.setCmdPrepend(commandPrepend);
      request.setXmlResponse(false);

      // A password gives a dedicated read-write session.
      if(passwd != null) {
        rsServer = VclassNetAgent.loginNewSession(sid, appId, true, passwd, forceLogout);
        VclassNetAgent.processXmlRpcMessage(rsServer, request);
      }
      else {
        VclassNetAgent.processXmlRpcMessage(appId, sid, request);
      }
    }
    catch (MessangerException me) {
      // Messaging failures carry an error ID and user object.
      throw new CpmException(getErrorId(me),
        Resource.getString("XmlRpcAgentManager.multiwanFailback.unable") + "\n" + me.getMessage(),
        me.getUserObject());
    }
    catch (Exception exp) {
      EZLogger.printStackTrace(exp);
      // The generic error message includes the appliance name before the exception text.
      throw new CpmException(
        Resource.getString("XmlRpcAgentManager.multiwanFailback.error") + " " + appName + " \n" + exp.getMessage());
    }
    finally {
      // Closes the dedicated session, if any.
      if (rsServer != null)
        VclassNetAgent.logout(rsServer);
    }
    return ServerUtil.returnSuccess();
  }

  /**
   * Clear the log storage of the appliance
   * 
   * @param sid = session ID
   * @param appId = appliance ID
   * @param passwd = admin level password
   * @param forceLogout = if true, will forcibly logout a user logged into configure mode
   * @throws CpmException
   * @return RObject
   */
  public static RObject clearSupportLog(long sid, long appId, String passwd, boolean forceLogout,
      String commandPrepend)
    throws CpmException
  {
    // Used in the log line and in the generic error message.
    String appName = ApplianceManager.getApplianceName(SessionManager.getSDId(sid), appId);
    EZLogger.println("AgentManager.clearSupportLog(" + appName + ")");
    // Checked before the request is built.
    SessionManager.chkPermission(sid, 1, 1);

    RSServer rsServer = null;
    try {
      WgXmlRpcRequest request =
        WgXmlRpcRequest.createActionRequest("/logger/storage_clear");
      // Uses the two-argument setCmdPrepend form, like the support-file and WebBlocker requests.
      request.setCmdPrepend(commandPrepend, true);
      request.setXmlResponse(false);

      // A password gives a dedicated read-write session.
      if(passwd != null) {
        rsServer = VclassNetAgent.loginNewSession(sid, appId, true, passwd, forceLogout);
        VclassNetAgent.processXmlRpcMessage(rsServer, request);
      }
      else {
        VclassNetAgent.processXmlRpcMessage(appId, sid, request);
      }
    }
    catch (MessangerException me) {
      // Messaging failures carry an error ID and user object.
      throw new CpmException(getErrorId(me),
        Resource.getString("XmlRpcAgentManager.clearSupportLog.unable") + "\n" + me.getMessage(),
        me.getUserObject());
    }
    catch (Exception exp) {
      EZLogger.printStackTrace(exp);
      throw new CpmException(
        Resource.getString("XmlRpcAgentManager.clearSupportLog.error") + " " + appName + " \n" + exp.getMessage());
    }
    finally {
      // Closes the dedicated session, if any.
      if (rsServer != null)
        VclassNetAgent.logout(rsServer);
    }
    return ServerUtil.returnSuccess();
  }

  /**
   * Delete entries in an appliance's fw_user list
   * 
   * @param sid = session ID
   * @param appId = appliance ID
   * @param passwd = admin level password
   * @param forceLogout = if true, will forcibly logout a user logged into configure mode
   * @throws CpmException
   * @return RObject
   */
  public static RObject deleteHosts(long sid, long appId, Vector<String> hosts,
      String passwd, boolean forceLogout, String commandPrepend)
    throws CpmException
  {
    // Used only for logging.
    String appName = ApplianceManager.getApplianceName(SessionManager.getSDId(sid), appId);
    EZLogger.println("AgentManager::deleteHosts(" + appName + ") Entered");
    // Checked before any request is built.
    SessionManager.chkPermission(sid, 1, 1);

    RSServer rsServer = null;
    try {
      WgXmlRpcRequest request = null;
      // A null hosts vector means flush the whole list, and only then is the flush request
      // prepared here. A list of hosts builds delete requests later, one per entry.
      if (hosts == null)
      {
        request =
          WgXmlRpcRequest.createActionRequest("/firewall/fw_users/flush");
        request.setCmdPrepend(commandPrepend);
        request.setXmlResponse(false);
      }

      // With a password the dedicated session is opened even for an empty hosts vector, which then
      // sends nothing.
      if(passwd != null) {
        rsServer = VclassNetAgent.loginNewSession(sid, appId, true, passwd, forceLogout);
        if(hosts == null) {
          VclassNetAgent.processXmlRpcMessage(rsServer, request);
        } else { // delete a list of hosts
          // Each host's toString value is sent as the ip of its own delete request. A failure
          // stops the loop, and hosts already deleted stay deleted.
          for (Iterator i = hosts.iterator();i.hasNext();) {
            request =
              WgXmlRpcRequest.createActionRequest("/firewall/fw_users/delete");
            request.setCmdPrepend(commandPrepend);
            request.setXmlResponse(false);
            request.addParam("ip", i.next().toString());
            VclassNetAgent.processXmlRpcMessage(rsServer, request);
          }
        }
      }
      else if (hosts == null) {
        VclassNetAgent.processXmlRpcMessage(appId, sid, request);
      } else { // delete a list of hosts
          // The same per-host deletes as in the password branch, sent over the shared session.
          for (Iterator i = hosts.iterator();i.hasNext();) {
            request =
              WgXmlRpcRequest.createActionRequest("/firewall/fw_users/delete");
            request.setCmdPrepend(commandPrepend);
            request.setXmlResponse(false);
            request.addParam("ip", i.next().toString());
            VclassNetAgent.processXmlRpcMessage(appId, sid, request);
          }
      }
    }
    catch (MessangerException me) {
      // Messaging failures carry an error ID and user object.
      throw new CpmException(getErrorId(me),
        Resource.getString("XmlRpcAgentManager.deleteHosts.unable") + "\n" + me.getMessage(),
        me.getUserObject());
    }
    catch (Exception exp) {
      EZLogger.printStackTrace(exp);
      throw new CpmException(
        Resource.getString("XmlRpcAgentManager.deleteHosts.error") + " " + exp.getMessage());
    }
    finally {
      // Closes the dedicated session, if any.
      if (rsServer != null)
        VclassNetAgent.logout(rsServer);
    }
    return ServerUtil.returnSuccess();
  }

  /**
   * Backup an appliance to a firmware file located on USB drive.
   *
   *@param sid - session ID
   *@param appId = appliance ID
   *@param fname - firmware file location on USB drive
   *@param key - password to sign the firmware
   *@param passwd - a password
   *@param needsPreupdate - indicate whether preupdate / postupdate actions are needed
   * 
   *@return RObject
   */
  public static RObject usbBackupImage(long sid, long appId, String fname, String key,
      String passwd, boolean needsPreupdate, boolean forceLogout, String commandPrepend)
    throws CpmException
  {
    // Used only for logging.
    String appName = ApplianceManager.getApplianceName(SessionManager.getSDId(sid), appId);
    EZLogger.println("AgentManager::usbBackupImage(" + appName + ") Entered");
    // Checked before any request is built.
    SessionManager.chkPermission(sid, 1, 1);

    RSServer rsServer = null;
    try {

      // The preupdate and postupdate requests are built every time but sent only when
      // needsPreupdate is true. They carry no cluster prefix.
      WgXmlRpcRequest reqPreUpdate =
        WgXmlRpcRequest.createActionRequest("/system/preupdate");
      reqPreUpdate.setXmlResponse(false);

      WgXmlRpcRequest reqPostUpdate =
        WgXmlRpcRequest.createActionRequest("/system/postupdate");
      reqPostUpdate.setXmlResponse(false);

      WgXmlRpcRequest request =
        WgXmlRpcRequest.createActionRequest("/system/backup");
      // usb 1 places the backup on the USB drive. The file name and signing key go with it, and
      // only this request carries the cluster prefix.
      request.addParam("usb", 1);
      request.addParam("filename", fname);
      request.addParam("password", key);
      request.setCmdPrepend(commandPrepend);
      request.setXmlResponse(false);

      if(passwd != null) {
        rsServer = VclassNetAgent.loginNewSession(sid, appId, true, passwd, forceLogout);
        // The order is preupdate, backup, then postupdate, all over the same session. If the
        // backup fails, postupdate is not sent.
        if (needsPreupdate) {  // preupdate before the backup
          VclassNetAgent.processXmlRpcMessage(rsServer, reqPreUpdate);
        }

        VclassNetAgent.processXmlRpcMessage(rsServer, request);

        if (needsPreupdate) {  // postupdate after the backup to cleanup
          VclassNetAgent.processXmlRpcMessage(rsServer, reqPostUpdate);
        }
      }
      else {
        // The same three-step order over the shared session.
        if (needsPreupdate) {  // preupdate before the backup
          VclassNetAgent.processXmlRpcMessage(appId, sid, reqPreUpdate);
        }

        VclassNetAgent.processXmlRpcMessage(appId, sid, request);

        if (needsPreupdate) {  // postupdate after the backup to cleanup
          VclassNetAgent.processXmlRpcMessage(appId, sid, reqPostUpdate);
        }
      }
    }
    catch (MessangerException me) {
      // Messaging failures carry an error ID and user object.
      throw new CpmException(getErrorId(me),
        Resource.getString("XmlRpcAgentManager.usbBackupImage.unable") + "\n" + me.getMessage(),
        me.getUserObject());
    }
    catch (Exception exp) {
      EZLogger.printStackTrace(exp);
      throw new CpmException(
        Resource.getString("XmlRpcAgentManager.usbBackupImage.error") + " " + exp.getMessage());
    }
    finally {
      // Closes the dedicated session, if any.
      if (rsServer != null)
        VclassNetAgent.logout(rsServer);
    }
    return ServerUtil.returnSuccess();
  }

  /**
   * Restore an appliance using a firmware file located on USB drive.
   *
   *@param sid - session ID
   *@param appId = appliance ID
   *@param fname - firmware file location on USB drive
   *@param key - password to sign the firmware
   *@param isAuto - should / should not enable auto-restore-on-usb-insertion
   *@param passwd - a password
   * 
   *@return RObject
   */
  public static RObject usbRestoreImage(long sid, long appId, String fname, String key,
      boolean isAuto, String passwd, boolean forceLogout, String commandPrepend)
    throws CpmException
  {
    // Used only for logging.
    String appName = ApplianceManager.getApplianceName(SessionManager.getSDId(sid), appId);
    EZLogger.println("AgentManager::usbRestoreImage(" + appName + ") Entered");
    // Checked before any request is built.
    SessionManager.chkPermission(sid, 1, 1);

    RSServer rsServer = null;
    try {
      // Preupdate is always sent before the restore. Postupdate is sent only when the appliance
      // reports no reboot is needed.
      WgXmlRpcRequest reqPreUpdate =
        WgXmlRpcRequest.createActionRequest("/system/preupdate");
      reqPreUpdate.setXmlResponse(false);

      WgXmlRpcRequest reqPostUpdate =
        WgXmlRpcRequest.createActionRequest("/system/postupdate");
      reqPostUpdate.setXmlResponse(false);

      WgXmlRpcRequest request =
        WgXmlRpcRequest.createActionRequest("/system/restore");
      // usb 1 reads the image from the USB drive. auto_restore is sent as "1" or "0" from isAuto.
      request.addParam("usb", 1);
      request.addParam("image", fname);
      request.addParam("password", key);
      request.addParam("auto_restore", isAuto ? "1" : "0");
      request.setCmdPrepend(commandPrepend);
      request.setXmlResponse(false);
      // The restore reply must carry a return code, because the branch below chooses the next step
      // from it.
      request.setWantsReturnCode(true);  // ask for a custom return code.

      Messanger m;
      if (passwd != null) {
        rsServer = VclassNetAgent.loginNewSession(sid, appId, true, passwd, forceLogout);
        // The preupdate reply is overwritten at once. Only the restore reply decides what happens
        // next.
        m = VclassNetAgent.processXmlRpcMessage(rsServer, reqPreUpdate);

        m = VclassNetAgent.processXmlRpcMessage(rsServer, request);
      }
      else {
        m = VclassNetAgent.processXmlRpcMessage(appId, sid, reqPreUpdate);
        m = VclassNetAgent.processXmlRpcMessage(appId, sid, request);
      }
      // The restore's return code selects one of three outcomes below.
      WgXmlRpcResponse response = m.getXmlRpcResponse();

      // Code 101 asks for a reboot. The reboot goes over whichever session carried the restore,
      // and it uses the cluster prefix.
      if (response.getReturnCode() == 101) {  // "reboot" return code
        // request a reboot from the appliance
        request =
          WgXmlRpcRequest.createActionRequest("/system/reboot");
        request.setCmdPrepend(commandPrepend);
        request.setXmlResponse(false);
        if (rsServer != null) {
          VclassNetAgent.processXmlRpcMessage(rsServer, request);
        } else {
          VclassNetAgent.processXmlRpcMessage(appId, sid, request);
        }

        // Wait for some time before logging in the appliance
        StatusManager.getInstance().logoutAppliance(sid, appId, false);
        // Clearing rsServer makes the finally block skip logout of the dedicated session.
        rsServer = null;
        new Thread(new Runnable() {
          public void run() {
            try {
              Thread.sleep(10000);
              StatusManager.getInstance().loginAppliance(sid, appId);
            } catch (Exception e) { /*swallow*/ }
          }
        }).start();
      } else if (response.getReturnCode() != 200) {
        // if not "no reboot needed" return code, bail out
        throw new MessangerException(response.getErrorStr(), 4);
      } else {
        // do post-update at this point
        if(rsServer != null) {
            VclassNetAgent.processXmlRpcMessage(rsServer, reqPostUpdate);
        } else {
            VclassNetAgent.processXmlRpcMessage(appId, sid, reqPostUpdate);
        }
      }
    }
    catch (MessangerException me) {
      // Messaging failures, including the type-4 one raised above, carry an error ID and user
      // object.
      throw new CpmException(getErrorId(me),
        Resource.getString("XmlRpcAgentManager.usbRestoreImage.unable") + "\n" + me.getMessage(),
        me.getUserObject());
    }
    catch (Exception exp) {
      EZLogger.printStackTrace(exp);
      throw new CpmException(
        Resource.getString("XmlRpcAgentManager.usbRestoreImage.error") + " " + exp.getMessage());
    }
    finally {
      // Runs for the dedicated session unless the reboot branch cleared it.
      if (rsServer != null)
        VclassNetAgent.logout(rsServer);
    }
    return ServerUtil.returnSuccess();
  }

  /**
   * Start auto restore from USB disk of the appliance at a later time.
   *
   *@param sid - session ID
   *@param appId = appliance ID
   *@param fname - firmware file location on USB drive
   *@param key - password to sign the firmware
   *@param passwd - a password
   * 
   *@return RObject
   */
  public static RObject usbAutoRestoreImage(long sid, long appId, String fname, String key,
      String passwd, boolean forceLogout, String commandPrepend)
    throws CpmException
  {
    // Used only for logging.
    String appName = ApplianceManager.getApplianceName(SessionManager.getSDId(sid), appId);
    EZLogger.println("AgentManager::usbAutoRestoreImage(" + appName + ") Entered");
    // Checked before the request is built.
    SessionManager.chkPermission(sid, 1, 1);

    RSServer rsServer = null;
    try {
      WgXmlRpcRequest request =
        WgXmlRpcRequest.createActionRequest("/system/usb/set_auto_restore");
      // Records on the appliance which USB image and key to use for a later automatic restore. No
      // restore happens during this call.
      request.addParam("usb", 1);
      request.addParam("filename", fname);
      request.addParam("password", key);
      request.setCmdPrepend(commandPrepend);
      request.setXmlResponse(false);

      // A password gives a dedicated read-write session.
      if(passwd != null) {
        rsServer = VclassNetAgent.loginNewSession(sid, appId, true, passwd, forceLogout);
        VclassNetAgent.processXmlRpcMessage(rsServer, request);
      }
      else {
        VclassNetAgent.processXmlRpcMessage(appId, sid, request);
      }
    }
    catch (MessangerException me) {
      // Messaging failures carry an error ID and user object.
      throw new CpmException(getErrorId(me),
        Resource.getString("XmlRpcAgentManager.usbAutoRestoreImage.unable") + "\n" + me.getMessage(),
        me.getUserObject());
    }
    catch (Exception exp) {
      EZLogger.printStackTrace(exp);
      throw new CpmException(
        Resource.getString("XmlRpcAgentManager.usbAutoRestoreImage.error") + " " + exp.getMessage());
    }
    finally {
      // Closes the dedicated session, if any.
      if (rsServer != null)
        VclassNetAgent.logout(rsServer);
    }
    return ServerUtil.returnSuccess();
  }

  /**
   * Scan the nearby access points through the WIDS daemon
   * 
   * @param sid = session ID
   * @param appId - appliance ID
   * @param passwd - a password
   * @param forceLogout = if true, will forcibly logout a user logged into configure mode
   * 
   * @return RObject
   */
  public static RObject widsScan(long sid, long appId, String passwd, boolean forceLogout, String commandPrepend)
    throws CpmException
  {
    // Used only for logging.
    String appName = ApplianceManager.getApplianceName(SessionManager.getSDId(sid), appId);
    EZLogger.println("AgentManager::widsScan(" + appName + ") Entered");
    // Checked before the request is built.
    SessionManager.chkPermission(sid, 1, 1);

    RSServer rsServer = null;
    try {
      WgXmlRpcRequest request =
        WgXmlRpcRequest.createActionRequest("/widsd/scannow");
      request.setCmdPrepend(commandPrepend);
      // The reply stays raw text, which is scanned for the error-msg element below.
      request.setXmlResponse(false);

      Messanger m;
      // A password gives a dedicated read-write session for the scan.
      if(passwd != null) {
          rsServer = VclassNetAgent.loginNewSession(sid, appId, true, passwd, forceLogout);
          m = VclassNetAgent.processXmlRpcMessage(rsServer, request);
      }
      else {
          m = VclassNetAgent.processXmlRpcMessage(appId, sid, request);
      }
      WgXmlRpcResponse response = m.getXmlRpcResponse();

      String resultStr = response.getRawResult();
      // An empty reply is turned into a type-4 MessangerException, reported with error ID 1003.
      if (resultStr == null)
        throw new MessangerException("Empty response", 4);

      // Expect 'ok' in the error-msg element of the response
      int startIndex = resultStr.indexOf("<error-msg>");
      int endIndex = resultStr.indexOf("</error-msg>");
      if ((startIndex == -1) || (endIndex == -1)) 
        throw new MessangerException("Unknown return message", 4);

      // The text between the tags is taken: for <result><error-msg>ok</error-msg></result>, the
      // start index plus the 11-character opening tag up to the closing tag gives "ok". Any other
      // text, for example "busy", becomes the exception message.
      String retStr = resultStr.substring(startIndex+"<error-msg>".length(), endIndex);
      if(!retStr.equals("ok"))
        throw new MessangerException(retStr, 4);
    }
    catch (MessangerException me) {
      // Both the thrown type-4 checks and messaging failures end here with an error ID and user
      // object.
      throw new CpmException(getErrorId(me),
        Resource.getString("XmlRpcAgentManager.widsScan.unable") + "\n" + me.getMessage(),
        me.getUserObject());
    }
    catch (Exception exp) {
      EZLogger.printStackTrace(exp);
      throw new CpmException(
        Resource.getString("XmlRpcAgentManager.widsScan.error") + " " + exp.getMessage());
    }
    finally {
      // Closes the dedicated session, if any.
      if (rsServer != null)
        VclassNetAgent.logout(rsServer);
    }
    return ServerUtil.returnSuccess();
  }

  /**
   * Flush all (or specific) IKE error messages
   * 
   * @param sid = session ID
   * @param appId = appliance ID
   * @param passwd = password
   * @param forceLogout = force another session out of configure mode
   * @param cmd = command holding the gateway and tunnel that have the error messages
   * 
   * @return RObject
   */
  public static RObject flushBovpnErrors(long sid, long appId, String passwd, boolean forceLogout,
      DAgentManagerCommand.FlushBovpnErrors cmd, String commandPrepend)
      throws CpmException
  {
    // Used only for logging.
    String appName = ApplianceManager.getApplianceName(SessionManager.getSDId(sid), appId);
    EZLogger.println("AgentManager::flushBovpnErrors(" + appName + ") Entered");
    // Checked before the request is built.
    SessionManager.chkPermission(sid, 1, 1);

    RSServer rsServer = null;
    try {
      WgXmlRpcRequest request =
        WgXmlRpcRequest.createActionRequest("/ike/messages/flush");

      // The gateway and tunnel filters are optional. With both null the request carries no filter.
      if (cmd.gwName != null)
        request.addParam("gateway", cmd.gwName);

      if (cmd.tunnelName != null)
        request.addParam("ipsec_policy", cmd.tunnelName);

      // The prefix can target a single cluster member's messages.
      request.setCmdPrepend(commandPrepend);
      request.setXmlResponse(false);

      // A password gives a dedicated read-write session.
      if(passwd != null) {
          rsServer = VclassNetAgent.loginNewSession(sid, appId, true, passwd, forceLogout);
          VclassNetAgent.processXmlRpcMessage(rsServer, request);
      }
      else {
          VclassNetAgent.processXmlRpcMessage(appId, sid, request);
      }
    }
    catch (MessangerException me) {
      // Messaging failures carry an error ID and user object.
      throw new CpmException(getErrorId(me),
        Resource.getString("XmlRpcAgentManager.flushBovpnErrors.unable") + "\n" + me.getMessage(),
        me.getUserObject());
    }
    catch (Exception exp) {
      EZLogger.printStackTrace(exp);
      throw new CpmException(
        Resource.getString("XmlRpcAgentManager.flushBovpnErrors.error") + " " + exp.getMessage());
    }
    finally {
      // Closes the dedicated session, if any.
      if (rsServer != null)
        VclassNetAgent.logout(rsServer);
    }
    return ServerUtil.returnSuccess();
  }

  /**
   * Delete an IKE error message
   * 
   * @param sid = session ID
   * @param appId = appliance ID
   * @param passwd = password
   * @param forceLogout = force another session out of configure mode
   * @param cmd = command holding the gateway, tunnel, message id and message string to delete
   * 
   * @return RObject
   */
  public static RObject deleteBovpnError(long sid, long appId, String passwd, boolean forceLogout,
      DAgentManagerCommand.DeleteBovpnError cmd, String commandPrepend)
      throws CpmException
  {
    // Used only for logging.
    String appName = ApplianceManager.getApplianceName(SessionManager.getSDId(sid), appId);
    EZLogger.println("AgentManager::deleteBovpnError(" + appName + ") Entered");
    // Checked before the request is built.
    SessionManager.chkPermission(sid, 1, 1);

    RSServer rsServer = null;
    try {
      WgXmlRpcRequest request =
        WgXmlRpcRequest.createActionRequest("/ike/messages/delete");

      // Each of the four identifying fields is sent only when non-null, so the caller decides how
      // precisely the message is matched.
      if (cmd.gwName != null)
        request.addParam("gateway", cmd.gwName);

      if (cmd.tunnelName != null)
        request.addParam("ipsec_policy", cmd.tunnelName);

      if (cmd.msgId != null)
        request.addParam("id", cmd.msgId);

      if (cmd.msgStr != null)
        request.addParam("data", cmd.msgStr);

      // The prefix can target a single cluster member.
      request.setCmdPrepend(commandPrepend);
      request.setXmlResponse(false);

      // A password gives a dedicated read-write session.
      if(passwd != null) {
          rsServer = VclassNetAgent.loginNewSession(sid, appId, true, passwd, forceLogout);
          VclassNetAgent.processXmlRpcMessage(rsServer, request);
      }
      else {
          VclassNetAgent.processXmlRpcMessage(appId, sid, request);
      }
    }
    catch (MessangerException me) {
      // Messaging failures carry an error ID and user object.
      throw new CpmException(getErrorId(me),
        Resource.getString("XmlRpcAgentManager.deleteBovpnError.unable") + "\n" + me.getMessage(),
        me.getUserObject());
    }
    catch (Exception exp) {
      EZLogger.printStackTrace(exp);
      throw new CpmException(
        Resource.getString("XmlRpcAgentManager.deleteBovpnError.error") + " " + exp.getMessage());
    }
    finally {
      // Closes the dedicated session, if any.
      if (rsServer != null)
        VclassNetAgent.logout(rsServer);
    }
    return ServerUtil.returnSuccess();
  }

  /**
   * Reset quota status of a given user (user list)
   * 
   * @param sid = session ID
   * @param appId = appliance ID
   * @param passwd = admin level password
   * @param forceLogout = if true, will forcibly logout a user logged into configure mode
   * @throws CpmException
   * @return RObject
   */
  public static RObject resetUserQuota(long sid, long appId, String[] users, String passwd,
      boolean forceLogout, String commandPrepend)
      throws CpmException
  {
    // Used only for logging.
    String appName = ApplianceManager.getApplianceName(SessionManager.getSDId(sid), appId);
    EZLogger.println("AgentManager::ResetUserQuota(" + appName + ") Entered");
    // Checked before the user array is used.
    SessionManager.chkPermission(sid, 1, 1);

    RSServer rsServer = null;
    try {
      // The dedicated session, if any, is opened once before the loop and reused for every user.
      if(passwd != null) {
          rsServer = VclassNetAgent.loginNewSession(sid, appId, true, passwd, forceLogout);
      }
      // One reset request per user, in array order. A failure stops the loop, and earlier resets
      // remain. A null array throws and is reported as a generic error.
      for (int i=0;i<users.length;i++) {
          WgXmlRpcRequest request =
              WgXmlRpcRequest.createActionRequest("/firewall/quota/reset");
          request.addParam("src_user", users[i]);
          // Uses the two-argument setCmdPrepend form.
          request.setCmdPrepend(commandPrepend, true);
          request.setXmlResponse(false);

          if(passwd != null) {
              VclassNetAgent.processXmlRpcMessage(rsServer, request);
          }
          else {
              VclassNetAgent.processXmlRpcMessage(appId, sid, request);
          }
      }
    }
    catch (MessangerException me) {
      // Messaging failures carry an error ID and user object.
      throw new CpmException(getErrorId(me),
        Resource.getString("XmlRpcAgentManager.resetUserQuota.unable") + "\n" + me.getMessage(),
        me.getUserObject());
    }
    catch (Exception exp) {
      EZLogger.printStackTrace(exp);
      throw new CpmException(
        Resource.getString("XmlRpcAgentManager.resetUserQuota.error") + " " + exp.getMessage());
    }
    finally {
      // Closes the dedicated session, if any.
      if (rsServer != null)
        VclassNetAgent.logout(rsServer);
    }
    return ServerUtil.returnSuccess();
  }

  /**
   * Download the updated CA certificates
   * 
   * @param sid = session ID
   * @param appId = appliance ID
   * @param passwd = a password
   * @param forceLogout = if true, will forcibly logout a user logged into configure mode
   * 
   * @return RObject
   */
  public static RObject updateTrustedCACertificates(long sid, long appId, String passwd, boolean forceLogout,
      String commandPrepend)
    throws CpmException
  {
    // Used only for logging.
    String appName = ApplianceManager.getApplianceName(SessionManager.getSDId(sid), appId);
    EZLogger.println("AgentManager::updateTrustedCACertificates(" + appName + ") Entered");
    // Checked before the request is built.
    SessionManager.chkPermission(sid, 1, 1);

    RSServer rsServer = null;
    Messanger messanger = null;
    // Holds the integer the appliance reports at /wgsync/ca_update.
    int result = 0;
    try {

      // No cluster prefix is applied, and the reply is parsed as XML so that an integer can be
      // read by path.
      WgXmlRpcRequest request =
        WgXmlRpcRequest.createActionRequest("/wgsync/ca_update");

      if (passwd != null) {
          rsServer = VclassNetAgent.loginNewSession(sid, appId, true, passwd, forceLogout);
          messanger = VclassNetAgent.processXmlRpcMessage(rsServer, request);
      }
      else {
          messanger = VclassNetAgent.processXmlRpcMessage(appId, sid, request);
      }
      WgXmlRpcResponse response = messanger.getXmlRpcResponse();
      // If the value is missing or not an integer, getInt is expected to throw, which the generic
      // catch reports without an error ID.
      result = response.getInt("/wgsync/ca_update");
    }
    catch (MessangerException me) {
      // Messaging failures carry an error ID and user object.
      throw new CpmException(getErrorId(me),
        Resource.getString("XmlRpcAgentManager.updateTrustedCACertificates.unable") + "\n" + me.getMessage(),
        me.getUserObject());
    }
    catch (Exception exp) {
      EZLogger.printStackTrace(exp);
      throw new CpmException(
        Resource.getString("XmlRpcAgentManager.updateTrustedCACertificates.error") + " " + exp.getMessage());
    }
    finally {
      // Closes the dedicated session, if any.
      if (rsServer != null)
        VclassNetAgent.logout(rsServer);
    }
    // The integer goes back through returnNoData, not returnSuccess.
    return ServerUtil.returnNoData(result);
  }

  /**
   * Upgrade access point's firmware through the Gateway wireless Controller API
   * 
   * @param sid = session ID
   * @param appId = appliance ID
   * @param passwd = a password
   * @param forceLogout = if true, will forcibly logout a user logged into configure mode
   * @param serials = list of serials of the access points
   * 
   * @return RObject
   */
  public static RObject upgradeWaps(long sid, long appId, String passwd, boolean forceLogout,
      String[] serials)
    throws CpmException
  {
    // Used only for logging.
    String appName = ApplianceManager.getApplianceName(SessionManager.getSDId(sid), appId);
    EZLogger.println("AgentManager::upgradeWaps(" + appName + ") Entered");
    // Checked before any request is built.
    SessionManager.chkPermission(sid, 1, 1);

    RSServer rsServer = null;
    String pathInAppliance = null;
    try {
      // With a password one dedicated session is opened and reused for every access point.
      if(passwd != null ) {
          rsServer = VclassNetAgent.loginNewSession(sid, appId, true, passwd, forceLogout);
          // One upgrade request per serial, in array order. A failure stops the loop, and earlier
          // access points have already been told to upgrade.
          for (int i=0;i<serials.length;i++) {
              WgXmlRpcRequest request =
                  WgXmlRpcRequest.createActionRequest("/gwc/upgrade_wap_firmware");
              request.addParam("serial", serials[i]);
              VclassNetAgent.processXmlRpcMessage(rsServer, request);
          }
      }
      else {
          // Without a password each request goes over the shared session.
          for (int i=0;i<serials.length;i++) {
              WgXmlRpcRequest request =
                  WgXmlRpcRequest.createActionRequest("/gwc/upgrade_wap_firmware");
              request.addParam("serial", serials[i]);
              VclassNetAgent.processXmlRpcMessage(appId, sid, request);
          }
      }
    }
    catch (MessangerException me) {
      // Messaging failures carry an error ID and user object.
      throw new CpmException(getErrorId(me),
        Resource.getString("XmlRpcAgentManager.upgradeWaps.unable") + " \n" + me.getMessage(),
        me.getUserObject());
    }
    catch (Exception exp) {
      EZLogger.printStackTrace(exp);
      throw new CpmException(
        Resource.getString("XmlRpcAgentManager.upgradeWaps.error") + " " + exp.getMessage());
    }
    finally {
      // Closes the dedicated session, if any.
      if (rsServer != null) {
          VclassNetAgent.logout(rsServer);
      }
    }
    return ServerUtil.returnSuccess();
  }

  /**
   * Reboot access points through the Gateway wireless Controller API
   * 
   * @param sid = session ID
   * @param appId = appliance ID
   * @param passwd = a password
   * @param forceLogout = if true, will forcibly logout a user logged into configure mode
   * @param serials = list of serials of the access points
   * 
   * @return RObject
   */
  public static RObject rebootWaps(long sid, long appId, String passwd, boolean forceLogout,
      String[] serials)
    throws CpmException
  {
    // Used only for logging.
    String appName = ApplianceManager.getApplianceName(SessionManager.getSDId(sid), appId);
    EZLogger.println("AgentManager::rebootWaps(" + appName + ") Entered");
    // Checked before any request is built.
    SessionManager.chkPermission(sid, 1, 1);

    RSServer rsServer = null;
    String pathInAppliance = null;
    try {
      // With a password one dedicated session carries every reboot request.
      if(passwd != null ) {
          rsServer = VclassNetAgent.loginNewSession(sid, appId, true, passwd, forceLogout);
          // One reboot request per serial. The first failure stops the loop, and earlier access
          // points are already rebooting.
          for (int i=0;i<serials.length;i++) {
              WgXmlRpcRequest request =
                  WgXmlRpcRequest.createActionRequest("/gwc/reboot_wap");
              request.addParam("serial", serials[i]);
              VclassNetAgent.processXmlRpcMessage(rsServer, request);
          }
      }
      else {
          // Without a password each request goes over the shared session.
          for (int i=0;i<serials.length;i++) {
              WgXmlRpcRequest request =
                  WgXmlRpcRequest.createActionRequest("/gwc/reboot_wap");
              request.addParam("serial", serials[i]);
              VclassNetAgent.processXmlRpcMessage(appId, sid, request);
          }
      }
    }
    catch (MessangerException me) {
      // Messaging failures carry an error ID and user object.
      throw new CpmException(getErrorId(me),
        Resource.getString("XmlRpcAgentManager.rebootWaps.unable") + " \n" + me.getMessage(),
        me.getUserObject());
    }
    catch (Exception exp) {
      EZLogger.printStackTrace(exp);
      throw new CpmException(
        Resource.getString("XmlRpcAgentManager.rebootWaps.error") + " " + exp.getMessage());
    }
    finally {
      // Closes the dedicated session, if any.
      if (rsServer != null) {
          VclassNetAgent.logout(rsServer);
      }
    }
    return ServerUtil.returnSuccess();
  }

  /**
   * Restart access points' wifi through the Gateway wireless Controller API
   * 
   * @param sid = session ID
   * @param appId = appliance ID
   * @param passwd = a password
   * @param forceLogout = if true, will forcibly logout a user logged into configure mode
   * @param serials = list of serials of the access points
   * 
   * @return RObject
   */
  public static RObject restartWaps(long sid, long appId, String passwd, boolean forceLogout,
      String[] serials)
    throws CpmException
  {
    // Used only for logging.
    String appName = ApplianceManager.getApplianceName(SessionManager.getSDId(sid), appId);
    EZLogger.println("AgentManager::restartWaps(" + appName + ") Entered");
    // Checked before any request is built.
    SessionManager.chkPermission(sid, 1, 1);

    RSServer rsServer = null;
    String pathInAppliance = null;
    try {
      // With a password one dedicated session carries every restart request.
      if(passwd != null ) {
          rsServer = VclassNetAgent.loginNewSession(sid, appId, true, passwd, forceLogout);
          // One Wi-Fi restart request per serial. The first failure stops the loop.
          for (int i=0;i<serials.length;i++) {
              WgXmlRpcRequest request =
                  WgXmlRpcRequest.createActionRequest("/gwc/restart_wifi");
              request.addParam("serial", serials[i]);
              VclassNetAgent.processXmlRpcMessage(rsServer, request);
          }
      }
      else {
          // Without a password each request goes over the shared session.
          for (int i=0;i<serials.length;i++) {
              WgXmlRpcRequest request =
                  WgXmlRpcRequest.createActionRequest("/gwc/restart_wifi");
              request.addParam("serial", serials[i]);
              VclassNetAgent.processXmlRpcMessage(appId, sid, request);
          }
      }
    }
    catch (MessangerException me) {
      // Messaging failures carry an error ID and user object.
      throw new CpmException(getErrorId(me),
        Resource.getString("XmlRpcAgentManager.restartWaps.unable") + " \n" + me.getMessage(),
        me.getUserObject());
    }
    catch (Exception exp) {
      EZLogger.printStackTrace(exp);
      throw new CpmException(
        Resource.getString("XmlRpcAgentManager.restartWaps.error") + " " + exp.getMessage());
    }
    finally {
      // Closes the dedicated session, if any.
      if (rsServer != null) {
          VclassNetAgent.logout(rsServer);
      }
    }
    return ServerUtil.returnSuccess();
  }

    /**
     * This method sends a profile-get request to an appliance.  It then wraps
     * the XML that comes back with additional information and caches that
     * in the database.
     * 
     * @param sdId - domain id of the appliance.
     * @param appId - appliance id to send the profile get request to.
     * @param force - update even if the policy version has not changed.
     * @return - true if the profile was updated.
     */
  public static boolean updateApplianceProfile(long sdId, long appId, 
        boolean force)
    {
        DApplianceRTInfo applRTInfo ;
        // Reads the runtime info that StatusManager holds for the appliance. Its policyVersion is
        // compared with the version stored for the cached profile.
        applRTInfo = StatusManager.getInstance().getApplianceInfo(sdId, appId);
        
        boolean retVal = false;
 
        // The method never throws. Any failure, including a null runtime info or a missing profile
        // entry, is logged and leaves the return value false.
        try {
            // Is it neccessary for us to even update the XML config in the
            // appliance-mgmt server?
            if ((applRTInfo.policyVersion != ApplProfileTbl.getApplPfVrsn(
                    sdId, appId)) || force)
            {
                // This uses the RSServer that the agent already holds for the appliance. No new
                // login is made, so no logout follows.
                VclassNetAgent agent = VclassNetAgent.getInstance();
                RSServer rsServer = agent.getRSServer(sdId, appId);

                // One config-get request joins several profile paths with " | ". The compressed
                // raw reply holds them together.
                WgXmlRpcRequest request =
                    WgXmlRpcRequest.createConfigGetRequest("/profile/rs-version | /profile/policy-list | /profile/system-parameters "
                            + "| /profile/signature-update-list | /profile/signature-update | /profile/policy-view "
                            + "| /profile/abs-policy-list | /profile/load-balance-list | /profile/ike-policy-group-list "
                            + "| /profile/ike-policy-list");
                request.setXmlResponse(false);
                request.setCompressResponse(true);

                Messanger messanger =  VclassNetAgent.processXmlRpcMessage(rsServer, request);
                
                WgXmlRpcResponse response = messanger.getXmlRpcResponse();
                
                // The initial capacity is the first reply's length plus 10000 characters of room
                // for the interface list. The builder still grows if more is needed.
                StringBuilder configBuff = new StringBuilder(
                        response.getRawResult().length() + 10000);
                // The opening profile tag wraps both replies. It is closed only after the
                // interface list is appended.
                configBuff.append("<profile>");
                configBuff.append(response.getRawResult());
                

                // get interfaces
                request =
                    WgXmlRpcRequest.createConfigGetRequest("/profile/interface-list/interface[if-item-list/item/item-type!=4]");
                request.setXmlResponse(false);
                request.setCompressResponse(true);

                messanger =  VclassNetAgent.processXmlRpcMessage(rsServer, request);
                
                response = messanger.getXmlRpcResponse();
                
                configBuff.append("<interface-list>");
                configBuff.append(response.getRawResult());
                configBuff.append("</interface-list></profile>");

                // save result to DB
                VclassAgentManager.cacheProfileInDB(sdId, appId, configBuff);
                
                request = WgXmlRpcRequest.createStatusRequest("/configuration/changetime");
                messanger =  VclassNetAgent.processXmlRpcMessage(rsServer, request);
                
                response = messanger.getXmlRpcResponse();

                // The appliance's configuration change time becomes the version stored with the
                // cached profile.
                long time =  response.getLong("/configuration/changetime");

                Profile p = ApplProfileTbl.get(sdId, appId);
                p.setVersion(time);
                
                // True only when every request, the database write and the version update all
                // succeeded.
                retVal = true;
            }
        } catch (MessangerException me) {
            EZLogger.printStackTrace(me);
        } catch (Exception ex) {
            EZLogger.printStackTrace(ex);
        }
        return retVal;
    }
  
  /**
   * Run a request/response XML RPC command
   * 
   * @param sid session ID
   * @param appId appliance ID
   * @param request xml rpc request message
   * @param commandPrepend
   * @return rpc request object
   * @throws CpmException
   */
  private static RObject xmlRpcMessage(long sid, long appId, WgXmlRpcRequest request, String commandPrepend) throws CpmException {
      try {
          // The prefix from processCommand is set on the caller's request, replacing whatever
          // prefix it had unless getClusterPrepend returned that same value.
          request.setCmdPrepend(commandPrepend);
          // Always uses the shared session. The parsed response is returned unchanged for the
          // caller to read.
          Messanger messanger =  VclassNetAgent.processXmlRpcMessage(appId, sid, request);
          return new RObject(messanger.getXmlRpcResponse());
      }
      catch (MessangerException me) {
          // Messaging failures carry an error ID but no user object here.
          throw new CpmException(getErrorId(me),
              Resource.getString("XmlRpcAgentManager.xmlRpcMessage.error") + "\n" + me.getMessage());
      }
      catch (Exception exp) {
          EZLogger.printStackTrace(exp);
          throw new CpmException(
              Resource.getString("XmlRpcAgentManager.xmlRpcMessage.error") + "\n" + exp.getMessage());
      }
  }

  /**
   * Run a request/response XML RPC command using a new back-end session
   * that is only for single use.
   * 
   * @param sid session ID
   * @param rw boolean value for which connection to use (read-only: false, read-write: true)
   * @param password admin password
   * @param request xml rpc request message
   * @param forceLogout force another session out of configure mode
   * @param commandPrepend
   * @return rpc request object
   * @throws CpmException
   */
  private static RObject xmlRpcMessageWithNewSession(long sid, long appId,  boolean  rw,
      String password, WgXmlRpcRequest request, boolean forceLogout, String commandPrepend) throws CpmException {
    try {
      // The prefix is applied before the request is handed to VclassNetAgent, which opens the
      // single-use session with the given rw flag and password.
      request.setCmdPrepend(commandPrepend);
      Messanger messanger = VclassNetAgent.processXmlRpcMessageWithNewSession(appId, sid,
          rw, password, request, forceLogout);
        return new RObject(messanger.getXmlRpcResponse());
    }
    catch (MessangerException me) {
        // The appliance's message is passed through without a localized prefix, together with its
        // user object.
        throw new CpmException(getErrorId(me), me.getMessage(), me.getUserObject());
    }
    catch (Exception exp) {
        EZLogger.printStackTrace(exp);
        throw new CpmException(
            Resource.getString("XmlRpcAgentManager.xmlRpcMessage.error") + "\n" + exp.getMessage());
    }
  }

  /**
   * Create a back-end session
   * 
   * @param sid session ID
   * @param appId appliance ID
   * @param rw access
   * @param password password
   * @param forceLogout Force another session out of configure mode
   * @return the new back-end session
   * @throws CpmException
   */
  private static RObject xmlRpcLogin(long sid, long appId, boolean rw, String password, boolean forceLogout) throws CpmException
  {
    try {
      // The rw flag decides read-only or read-write access. The session is returned open, and this
      // method does not log it out.
      RSServer rsserver = VclassNetAgent.loginNewSession(sid, appId, rw, password, forceLogout);
      return new RObject(rsserver);
    }
    catch (MessangerException me) {
        // Messaging failures carry an error ID and the shared xmlRpcMessage error text.
        throw new CpmException(getErrorId(me),
                Resource.getString("XmlRpcAgentManager.xmlRpcMessage.error") + "\n" + me.getMessage());
    }
    catch (Exception exp) {
        EZLogger.printStackTrace(exp);
        throw new CpmException(
                Resource.getString("XmlRpcAgentManager.xmlRpcMessage.error") + "\n" + exp.getMessage());
    }
  }

    /**
     * In the case of a cluster, determine the xpath prepend if we are
     * targeting a member other than the master.
     * @param cmd DAgentManagerCommand
     * @return the XPath for the member
     */
    private static String getClusterPrepend(long sid, DAgentManagerCommand cmd) {
        // See if the command has it's own prepend, then use that
        if (cmd instanceof DAgentManagerCommand.XmlRpcMessage) {
            // A raw XmlRpcMessage whose request already has a non-empty prefix keeps it, and none
            // of the cluster logic below runs.
            String pp = ((DAgentManagerCommand.XmlRpcMessage)cmd).
                request.getCmdPrepend();
            if(pp != null && !pp.isEmpty())
                return pp;
        }

        // Ensure the xpath is aimed at the cluster xml and not an individual member
        // unless if it is targeting an individual member.

        // First find out if the appliance is the master.
        boolean isMaster = false;
        // isMaster becomes true only when the appliance's reported master ID equals the member ID
        // in the command. If the status lookup throws, isMaster stays false.
        try {
            DApplianceRTStatus status = 
                StatusManager.getInstance().getApplianceStatus(SessionManager.getSDId(sid), cmd.appId);
            if (status.clusterMasterId != null && status.clusterMasterId.equals(cmd.clusterMemberId)) {
                isMaster = true;
            }
        }catch(CpmException e) { 
            EZLogger.printStackTrace(e);
        }
        
        // clusterAggregate takes precedence over any member ID. A non-master member ID such as "2"
        // gives "/cluster/member_2". A null member ID, or one equal to the master, gives "" and
        // leaves the path unchanged.
        if (cmd.clusterAggregate) {
                    return "/cluster/aggregate";
            } else if (cmd.clusterMemberId != null && !isMaster) {
            return "/cluster/member_" + cmd.clusterMemberId;
            } else { // else use master
                    return "";
            }
    }
    
  /**
   * Convert exception type into an int
   * 
   * @param me messanger exception
   * @return error id
   */
  private static int getErrorId(MessangerException me) {
    // Types 0, 8, 16 and 32 map to 1001, type 2 to 1002, 100 to 1004 and 101 to 1005. Every other
    // type maps to 1003, including the type 4 thrown by usbRestoreImage and widsScan and the type
    // 131 code results that syncLssLicense and syncWirelessRadio rethrow.
    int type = me.getType();
    if (type == 0 ||
      type == 8 ||
      type == 16 ||
      type == 32)
    {
      return 1001;
    }
    else if (type == 2) {
      return 1002;
    }
    else if (type == 100) {
      return 1004;
    }
    else if (type == 101) {
      return 1005;
    }
    return 1003;
  }

}
