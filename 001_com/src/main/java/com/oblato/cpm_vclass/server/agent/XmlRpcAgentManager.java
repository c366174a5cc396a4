package com.oblato.cpm_vclass.server.agent;

import com.welnofen.cpm.rmi.CpmException;
import com.welnofen.cpm.rmi.RObject;
import com.oblato.cpm_vclass.rmi.DAgentManagerCommand;
import com.oblato.cpm_vclass.rmi.DAgentManagerCommand.*;
import java.text.SimpleDateFormat;

public class XmlRpcAgentManager {
    /**
     * SimpleDateFormat keeps mutable state while it parses or formats, so one instance must not be
     * shared across threads. ThreadLocal gives each thread its own copy, which is created lazily
     * on first get(). The trailing 'Z' is quoted text, not a zone letter, so this formatter does
     * not set the zone by itself.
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
        // This runs for every command before dispatch, including the branches that never use the
        // prepend, such as the logoff, cluster, certificate and WAP commands. If it throws, no
        // handler runs, not even for an unsupported type. A null cmd gets here first too; if this
        // returns, the chain matches nothing and the error message fails on cmd.getClass() with a
        // NullPointerException rather than a CpmException.
        String xpathCommandPrepend = getClusterPrepend(sid, cmd);
        if(cmd instanceof GetApplianceLicenses) {
            return getApplianceLicenses(sid, cmd.appId, xpathCommandPrepend);
        }else if(cmd instanceof GetActiveFeature) {
            return getActiveFeature(sid, cmd.appId, xpathCommandPrepend);
        }else if(cmd instanceof RebootAppliance) {
            // The (HasPassword) casts are unchecked. A command type that reaches one of these
            // branches without implementing HasPassword fails with ClassCastException, not
            // CpmException.
            return rebootAppliance(sid, cmd.appId, ((HasPassword)cmd).passwd, ((HasPassword)cmd).forceLogout, xpathCommandPrepend);
        } else if(cmd instanceof ShutdownAppliance){
            return shutdownAppliance(sid, cmd.appId, ((HasPassword)cmd).passwd, ((HasPassword)cmd).forceLogout, xpathCommandPrepend);
        }else if(cmd instanceof SyncTime) {
            return syncTime(sid, cmd.appId, ((HasPassword)cmd).passwd, ((HasPassword)cmd).forceLogout, xpathCommandPrepend);
        } else if(cmd instanceof GetSupportFileCommand){
            return getSupportFileCommand(sid, cmd.appId, xpathCommandPrepend);
        } else if(cmd instanceof ChangeAccountPassword) {
            ChangeAccountPassword changePasswdCmd = (ChangeAccountPassword) cmd;
            // Three separate passwords are forwarded here: passwd, statusPasswd and adminPasswd.
            // forceLogout still comes through the HasPassword view of the same object.
            return changeAccountPassword(sid, changePasswdCmd.appId, changePasswdCmd.passwd, changePasswdCmd.statusPasswd, changePasswdCmd.adminPasswd, ((HasPassword)cmd).forceLogout, xpathCommandPrepend);
        } else if(cmd instanceof EventNotifConfig){
            // The whole command object is passed as well as its password fields, so the handler
            // can read notification settings that are not unpacked here. The same pattern is used
            // for the BOVPN rekey and error commands.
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
            // supportsFQDN is passed through so the handler can take the appliance's site format
            // into account; the other runtime blocked-site commands below do not pass it.
            return getRuntimeBlockedSites(sid, cmd.appId, xpathCommandPrepend, ((GetRuntimeBlockedSites)cmd).supportsFQDN);
        } else if(cmd instanceof LogoffMUVPNUser){
            // From here through the certificate commands, the handlers are called without
            // xpathCommandPrepend. Those commands get no cluster prefix from this method.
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
            // memberList and myId come from the command itself, so cluster-wide shutdown and
            // reboot act on the members the caller lists.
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
            return deleteCertificate(sid, cmd.appId, ((DeleteCertificate)cmd).certs, ((HasPassword)cmd).passwd, ((HasPassword)cmd).forceLogout);
        } else if(cmd instanceof ImportCRL){
            return importCRL(sid, cmd.appId, ((ImportCRL)cmd).fname, ((HasPassword)cmd).passwd, ((HasPassword)cmd).forceLogout);
        } else if(cmd instanceof ImportPFX){
            // importPassword belongs to the PFX file being imported and is separate from passwd,
            // which goes with forceLogout as for the other HasPassword commands.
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
            // In this call passwd comes before needsPreupdate, not directly before forceLogout as
            // in most branches. Keep this argument order in step with the handler's signature.
            return usbBackupImage(sid, cmd.appId, ((UsbBackupImage)cmd).fname, ((UsbBackupImage)cmd).key, ((HasPassword)cmd).passwd, ((UsbBackupImage)cmd).needsPreupdate, ((HasPassword)cmd).forceLogout, xpathCommandPrepend);
        } else if(cmd instanceof UsbRestoreImage){
            return usbRestoreImage(sid, cmd.appId, ((UsbRestoreImage)cmd).fname, ((UsbRestoreImage)cmd).key, ((UsbRestoreImage)cmd).isAuto, ((HasPassword)cmd).passwd, ((HasPassword)cmd).forceLogout, xpathCommandPrepend);
        } else if(cmd instanceof UsbNewRestoreImage){
            return usbNewRestoreImage(sid, cmd.appId, ((UsbNewRestoreImage)cmd).fname, ((UsbNewRestoreImage)cmd).key, ((UsbNewRestoreImage)cmd).includedOS, ((HasPassword)cmd).passwd, ((HasPassword)cmd).forceLogout, xpathCommandPrepend);
        } else if(cmd instanceof UsbDeleteImage){
            return usbDeleteImage(sid, cmd.appId, ((UsbDeleteImage)cmd).imageNameList, ((HasPassword)cmd).passwd, ((HasPassword)cmd).forceLogout, xpathCommandPrepend);
        } else if(cmd instanceof UsbCreateImage){
            // This calls a static method whose name is spelled the same as the command class,
            // capital letter included. It is a method call, not a constructor; in this call
            // included_os comes after passwd.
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
            // The WAP commands target access points by serial list and take no cluster prefix.
            // ImportWapLicense takes a single serial with its license.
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
            return xmlRpcMessage(sid, cmd.appId, ((XmlRpcMessage)cmd).request, xpathCommandPrepend);
        } else if(cmd instanceof XmlRpcMessageWithNewSession){
            // This command passes its own password and forceLogout fields, not the HasPassword
            // ones. Its handler also receives the prepend, while LoginCommand below does not.
            return xmlRpcMessageWithNewSession(sid, cmd.appId, ((XmlRpcMessageWithNewSession)cmd).rw, ((XmlRpcMessageWithNewSession)cmd).password, ((XmlRpcMessageWithNewSession)cmd).request, ((XmlRpcMessageWithNewSession)cmd).forceLogout, xpathCommandPrepend);
        } else if(cmd instanceof LoginCommand) {
            return xmlRpcLogin(sid, cmd.appId, ((LoginCommand) cmd).rw, ((HasPassword)cmd).passwd, ((HasPassword)cmd).forceLogout);
        } else if(cmd instanceof DAgentManagerCommand.SSOFailover){
            return ssoFailover(sid, cmd.appId, ((HasPassword)cmd).passwd, ((SSOFailover)cmd).ipAddr, ((HasPassword)cmd).forceLogout, xpathCommandPrepend);
        } else {
            // Any command type not matched above ends here. Adding a new command type therefore
            // needs its own branch, or callers get this CpmException.
            throw new CpmException("Error executing XmlRpcAgentManager command.  Command type "+cmd.getClass()+" not supported.");
        }
    }


}
