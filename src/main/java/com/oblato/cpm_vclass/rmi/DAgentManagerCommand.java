/*
 * Builds command objects that carry an appliance id and a payload in public fields, one nested
 * class per operation, each made through a static generator method or its own constructors. The
 * base class holds appId plus a few routing flags, and every nested class passes 0 for both
 * privilege arguments. HasPassword adds a password, a forceLogout flag and a pair of integer codes
 * that default to -1 and that most subclasses override with fixed values. A set of constructors
 * and the XML-RPC classes switch useXmlRpc on after the superclass constructor has set it false.
 * The classes only hold data: no method here sends, runs or checks a command.
 */
package com.oblato.cpm_vclass.rmi;

import com.welnofen.cpm.rmi.DApplianceMgmtSettings;
import com.welnofen.cpm.rmi.DCertificate;
import com.welnofen.cpm.rmi.DCertificateRequest;
import com.welnofen.cpm.rmi.RObject;
import com.oblato.util.comm.cmm.DataContainer;
import com.oblato.util.comm.cmm.WgXmlRpcRequest;

import java.util.ArrayList;
import java.util.Vector;

/**
 * Base type for every command below. Its three constructors differ only in whether appId and
 * useXmlRpc are assigned, and every nested subclass calls them with privCat and privLevel both 0.
 */
public class DAgentManagerCommand extends DVclassPluginCommand {

	/**
	 * Id of the target the command is for. It is assigned only by the appId-taking constructors,
	 * so GetGlobalBlockedSites and SetGlobalBlockedSites keep the default 0.
	 */
	public long appId;
	/**
	 * False by default. The WAP commands, ImportWapLicense, LoginCommand, both XmlRpcMessage
	 * classes and the XML-string EventNotifConfig constructor set it true; setUseXmlRpc can change
	 * it afterwards.
	 */
	public boolean useXmlRpc = false;
	/**
	 * No constructor or method in this class assigns clusterAggregate or clusterMemberId, so they
	 * stay false and null unless written through the public fields.
	 */
	public boolean clusterAggregate = false;
	public String clusterMemberId = null;
	
	/**
	 * Leaves appId at 0 and useXmlRpc at false; only the global blocked-site commands reach this
	 * form.
	 */
	protected DAgentManagerCommand(int privCat, int privLevel) {
		super(privCat, privLevel);
	}

	/**
	 * Delegates with useXmlRpc false, so subclasses that need XML-RPC assign the field after their
	 * super call returns.
	 */
	protected DAgentManagerCommand(int privCat, int privLevel, long appId) {
		this(privCat, privLevel, appId, false);
	}
	
	/**
	 * Single place where appId and useXmlRpc are both set; the privilege pair goes straight to
	 * DVclassPluginCommand.
	 */
	protected DAgentManagerCommand(int privCat, int privLevel, long appId, boolean useXmlRpc) {
		super(privCat, privLevel);
		this.appId = appId;
		this.useXmlRpc = useXmlRpc;
	}

	/**
	 * Returns this typed as the base class, so a chained call loses the subtype:
	 * getSyncTimeCommand(5).setUseXmlRpc(true) yields a DAgentManagerCommand reference to the same
	 * SyncTime object.
	 */
	public DAgentManagerCommand setUseXmlRpc(boolean val) {
		this.useXmlRpc = val;
		return this;
	}

	/*
	 * generator methods
	 */

	public static GetTrafficInfo getGetTrafficInfoCommand(long appId) {
		// Each generator below only forwards its arguments to one constructor. For
		// password-bearing commands the short constructor it picks passes null as the password.
		return new GetTrafficInfo(appId);
	}

	public static RestartAppliance getRestartApplianceCommand(long appId) {
		// The one-argument constructor chains to RestartAppliance(appId, null), leaving passwd
		// null.
		return new RestartAppliance(appId);
	}

	public static RebootAppliance getRebootApplianceCommand(long appId) {
		return new RebootAppliance(appId);
	}

	public static ShutdownAppliance getShutdownApplianceCommand(long appId) {
		return new ShutdownAppliance(appId);
	}

	public static RestoreDefaults getRestoreDefaultsCommand(long appId) {
		return new RestoreDefaults(appId);
	}

	public static UpgradeSoftware getUpgradeSoftwareCommand(long appId,
			String fname) {
		// Uses the (appId, fname) constructor; the three-argument form takes the password last,
		// after fname.
		return new UpgradeSoftware(appId, fname);
	}

	public static SyncTime getSyncTimeCommand(long appId) {
		return new SyncTime(appId);
	}

	public static HotSync getHotSyncCommand(long appId) {
		return new HotSync(appId);
	}

	public static HotSyncAA getHotSyncAACommand(long appId, boolean doDiscovery) {
		// doDiscovery is stored unchanged on the HotSyncAA and nothing here reads it.
		return new HotSyncAA(appId, doDiscovery);
	}

	public static ClusterDiscover getClusterDisoverCommand(long appId) {
		// Forwards only appId; a password can be supplied only by calling the ClusterDiscover
		// constructor directly.
		return new ClusterDiscover(appId);
	}

	public static ClusterFailover getClusterFailoverCommand(long appId) {
		return new ClusterFailover(appId);
	}

	public static ClusterReboot getClusterRebootCommand(long appId,
			ArrayList memberList, String myId) {
		// memberList is a raw ArrayList assigned by reference, so later changes the caller makes
		// to the list are visible through the command.
		return new ClusterReboot(appId, memberList, myId);
	}

	public static ClusterShutDown getClusterShutDownCommand(long appId,
			ArrayList memberList, String myId) {
		// Same argument shape as the cluster reboot generator: a raw member list stored by
		// reference plus the caller's own id string.
		return new ClusterShutDown(appId, memberList, myId);
	}

	public static ClusterLeave getClusterLeaveCommand(long appId) {
		return new ClusterLeave(appId);
	}

	public static ClusterJoin getClusterJoinCommand(long appId) {
		return new ClusterJoin(appId);
	}

	public static GetAllCertificates getGetAllCertificatesCommand(long appId) {
		return new GetAllCertificates(appId);
	}

	public static DeleteCertificate getDeleteCertificateCommand(long appId,
			DCertificate[] certs) {
		// The certs array is stored as the same reference, not copied.
		return new DeleteCertificate(appId, certs);
	}

	public static CreateCertificateRequest getCreateCertificateRequestCommand(
			long appId, DCertificateRequest request) {
		return new CreateCertificateRequest(appId, request);
	}

	public static ImportCertificate getImportCertificateCommand(long appId,
			String cert) {
		// Only cert is set; importPurpose, certName, overwriteCert and displayName all stay null.
		return new ImportCertificate(appId, cert);
	}

	public static ImportCertificate getImportCertificateCommand(long appId,
			String cert, String importPurpose, String certName) {
		// Sets importPurpose and certName through the four-argument constructor; overwriteCert and
		// displayName stay null.
		return new ImportCertificate(appId, cert, importPurpose, certName);
	}

	public static ImportCertificate getImportCertificateCommand(long appId,
			String cert, String importPurpose, String certName, Boolean overwriteCert, String displayName) {
		// No constructor takes overwriteCert or displayName, so they are assigned after
		// construction. Because overwriteCert is a Boolean, a null argument leaves it null rather
		// than false.
		ImportCertificate cmd = new ImportCertificate(appId, cert, importPurpose, certName);
		cmd.overwriteCert = overwriteCert;
		cmd.displayName = displayName;
		return cmd;
	}
	
	public static ImportCRL getImportCRLCommand(long appId, String fname) {
		return new ImportCRL(appId, fname);
	}
	
	public static ImportPFX getImportPfxCommand(long appId, String fname, String importPurpose, String importPassword) {
		// Argument order here is (fname, importPurpose, importPassword), while the constructor
		// assigns importPassword before importPurpose; both land in their matching fields.
		return new ImportPFX(appId, fname,importPurpose,importPassword);
	}

	public static ImportPFX getImportPfxCommand(long appId, String fname, String importPurpose, String importPassword,
			String certName, Boolean overwriteCert, String displayName) {
		// certName, overwriteCert and displayName have no constructor parameter, so this overload
		// fills them on the returned object; passing null for any of them keeps it null.
		ImportPFX cmd = new ImportPFX(appId, fname, importPurpose, importPassword);
		cmd.certName = certName;
		cmd.overwriteCert = overwriteCert;
		cmd.displayName = displayName;
		return cmd;
	}


	public static SetLdapInfo getSetLdapInfoCommand(long appId, String server, int port, int flag) {
		// port and flag are stored as given with no range check, and passwd is left null.
		return new SetLdapInfo(appId, server, port, flag);
	}
	
	public static GetCSR getGetCSRCommand(long appId, long certId) {
		// GetCSR extends the base class directly, so it carries no password and no permission or
		// audit code.
		return new GetCSR(appId, certId);
	}

	public static GetActiveFeature getGetActiveFeatureCommand(long appId) {
		return new GetActiveFeature(appId);
	}

	public static GetApplianceLicenses getGetApplianceLicensesCommand(long appId) {
		return new GetApplianceLicenses(appId);
	}

	public static UploadNewLicense getUploadNewLicenseCommand(long appId,
			String license) {
		return new UploadNewLicense(appId, license);
	}

	public static RemoveApplianceLicenses getRemoveApplianceLicensesCommand(
			long appId, RObject license) {
		// The RObject is stored by reference as the license to remove.
		return new RemoveApplianceLicenses(appId, license);
	}

	public static DownloadArchive getDownloadArchiveCommand(long appId,
			int cat, boolean delete) {
		// The argument named cat becomes constructor parameter catId and ends up in field cat.
		return new DownloadArchive(appId, cat, delete);
	}

	public static AlarmLog getAlarmLogCommand(long appId) {
		return new AlarmLog(appId);
	}

	public static EventLog getEventLogCommand(long appId) {
		return new EventLog(appId);
	}

	public static TrafficLog getTrafficLogCommand(long appId) {
		return new TrafficLog(appId);
	}

	public static P1SaLog getP1SaLogCommand(long appId) {
		return new P1SaLog(appId);
	}

	public static P2SaLog getP2SaLogCommand(long appId) {
		return new P2SaLog(appId);
	}

	public static RasUserLog getRasUserLogCommand(long appId) {
		return new RasUserLog(appId);
	}

	public static AllLogs getAllLogsCommand(long appId) {
		return new AllLogs(appId);
	}

	public static StatusReportLog getStatusReportLogCommand(long appId) {
		return new StatusReportLog(appId);
	}

	public static GetHaPeerMessageInfo getGetHaPeerMessageInfo(long appId) {
		// Unlike most generators this name has no Command suffix; it only wraps the constructor.
		return new GetHaPeerMessageInfo(appId);
	}

	public static SetHaFailoverOrRestart setHaFailoverOrRestart(long appId,
			boolean local, boolean failover) {
		// Despite the set prefix this only builds the command; local and failover go into fields
		// local_ and failover_.
		return new SetHaFailoverOrRestart(appId, local, failover);
	}

	public static GetLogInfo getGetLogInfoCommand(long appId, boolean hasHa) {
		return new GetLogInfo(appId, hasHa);
	}

	public static SetLogInfo getSetLogInfoCommand(long appId,
			DVclassApplianceConfigInfo.Log log, boolean hasHa) {
		// The Log object is stored by reference together with the hasHa flag in field hasHa_.
		return new SetLogInfo(appId, log, hasHa);
	}

	public static GetTraceLog getGetTraceLogCommand(long appId) {
		return new GetTraceLog(appId);
	}

	public static ClearSupportLog getClearSupportLogCommand(long appId) {
		return new ClearSupportLog(appId);
	}

	public static SendPingRequest getSendPingRequestCommand(long appId,
			String ip) {
		return new SendPingRequest(appId, ip);
	}

	public static DeleteTunnel getDeleteTunnelCommand(long appId, long tid) {
		return new DeleteTunnel(appId, tid);
	}

	public static SetPerPcyLog getSetPerPcyLogCommand(long appId,
			String pcyName, boolean log) {
		return new SetPerPcyLog(appId, pcyName, log);
	}

	public static GetApplianceProfile getGetApplianceProfileCommand(long appId,
			boolean forceFromApp) {
		// forceFromApp is kept as a flag on the command; no logic here uses it.
		return new GetApplianceProfile(appId, forceFromApp);
	}
	
	public static GetPartialProfile getGetPartialProfile(long appId, String xpath) {
		// The xpath string is stored verbatim, with no parsing or validation.
		return new GetPartialProfile(appId, xpath);
	}
	
	public static RemoveProfileDoc removeProfileDoc(long appId) {
		// Builds a command that carries nothing but appId.
		return new RemoveProfileDoc(appId);
	}

	public static ImportApplianceProfile getImportApplianceProfileCommand(
			long appId, String localFile, DApplianceMgmtSettings mgmtSettings) {
		// Keeps both the local file path and the settings object by reference.
		return new ImportApplianceProfile(appId, localFile, mgmtSettings);
	}

	public static GetGlobalBlockedSites getGetGlobalBlockedSitesCommand() {
		// No appId is taken; the command goes through the two-argument base constructor, so appId
		// is 0.
		return new GetGlobalBlockedSites();
	}

	public static SetGlobalBlockedSites getSetGlobalBlockedSitesCommand(
			DVclassApplianceConfigInfo.BlockedSite sites) {
		// Also appId-free; the BlockedSite value is stored by reference.
		return new SetGlobalBlockedSites(sites);
	}

	public static GetRuntimeBlockedSites getGetRuntimeBlockedSites(long appId,
			boolean supportsFQDN) {
		// supportsFQDN is the only payload besides appId.
		return new GetRuntimeBlockedSites(appId, supportsFQDN);
	}

	public static AddRuntimeBlockedSite getAddRuntimeBlockedSite(long appId,
			DVclassApplianceConfigInfo.BlockedSite.Site site) {
		// Add, update and delete of runtime sites all go through HasPassword, and these generators
		// always leave the password null.
		return new AddRuntimeBlockedSite(appId, site);
	}
	
	public static DeleteRuntimeBlockedSite getDeleteRuntimeBlockedSite(long appId,
			DVclassApplianceConfigInfo.BlockedSite.Site[] sites) {
		// Takes an array so several sites can be removed in one command.
		return new DeleteRuntimeBlockedSite(appId, sites);
	}

	public static UpdateRuntimeBlockedSite getUpdateRuntimeBlockedSite(long appId,
			DVclassApplianceConfigInfo.BlockedSite.Site site) {
		return new UpdateRuntimeBlockedSite(appId, site);
	}

	public static TerminateConnection getTerminateConnection(long appId, String srcIp, int srcPort, String dstIp, int dstPort, String protocol) {
		// The ports are ints while the addresses and protocol are strings; the constructor assigns
		// every one of the five unchanged.
		return new TerminateConnection(appId, srcIp, srcPort, dstIp, dstPort, protocol);
	}

	public static GetModuleStatus getGetModuleStatusCommand(long appId,
			int modules) {
		// The plural modules here and the singular module in getRestartModuleCommand are separate
		// ints, each stored unchanged.
		return new GetModuleStatus(appId, modules);
	}

	public static RestartModule getRestartModuleCommand(long appId, int module) {
		return new RestartModule(appId, module);
	}

	public static GetBkwanEnabled getGetBkwanEnabledCommand(long appId) {
		return new GetBkwanEnabled(appId);
	}

	public static SwitchBkwan getSwitchBkwanCommand(long appId) {
		return new SwitchBkwan(appId);
	}

	public static MultiwanFailback getMultiwanFailbackCommand(long appId) {
		return new MultiwanFailback(appId);
	}

	public static ChangeAccountPassword getChangeAccountPassword(long appId,
			String statusPasswd, String adminPasswd) {
		// Two new passwords are carried separately; the current password (HasPassword.passwd) is
		// left null by this path.
		return new ChangeAccountPassword(appId, statusPasswd, adminPasswd);
	}

	public static RekeyAllBovpnTunnels getRekeyAllBovpnTunnelsCommand(long appId){
		// Carries only appId; the rekey scope comes from the command type, not a field.
		return new RekeyAllBovpnTunnels(appId);
	}

	public static RekeyBovpnTunnel getRekeyBovpnTunnelCommand(long appId, long tid) {
		// Identifies the tunnel by numeric tid; ipsecName, spiIn and spiOut stay null.
		return new RekeyBovpnTunnel(appId, tid);
	}

	public static RekeyBovpnTunnel getRekeyBovpnTunnelCommand(long appId, String ipsecName, String spiIn, String spiOut) {
		// Identifies the tunnel by IPsec name and SPI strings instead; tid stays 0.
		return new RekeyBovpnTunnel(appId, ipsecName, spiIn, spiOut);
	}

	public static RekeyBovpnGateway getRekeyBovpnGatewayCommand(long appId, String gateway) {
		return new RekeyBovpnGateway(appId, gateway);
	}

	public static LogoffPPTPUser getLogoffPptpUserCommand(long appId, long uid,
			String aIp, String fromIp) {
		// Identifies the PPTP session by uid and the two address strings; sessionID stays null.
		return new LogoffPPTPUser(appId, uid, aIp, fromIp);
	}
	
	public static LogoffPPTPUser getLogoffPptpUserCommand(long appId, String sessionID) {
		// Session-id form: uid becomes 0 and aIp and fromIp stay null.
		return new LogoffPPTPUser(appId,sessionID);
	}

	public static LogoffMUVPNUser getLogoffMuvpnUserCommand(long appId, long uid) {
		return new LogoffMUVPNUser(appId, uid);
	}
	
	public static LogoffSslVpnUser getLogoffSslVpnUserCommand(long appId, String sessionID) {
		// Session-id form; realIp and realPort stay null.
		return new LogoffSslVpnUser(appId, sessionID);
	}

	public static LogoffSslVpnUser getLogoffSslVpnUserCommand(long appId,
			String realIp, String realPort) {
		// Address form; sessionID stays null.
		return new LogoffSslVpnUser(appId, realIp, realPort);
	}

	public static LogoffHotspotUser getLogoffHotspotUserCommand(long appId,
			Vector<String> sessIds) {
		// The Vector of session ids is stored by reference, so an empty vector yields a command
		// with no sessions listed.
		return new LogoffHotspotUser(appId, sessIds);
	}

	public static LogoffL2tpUser getLogoffL2tpUserCommand(long appId,String sessionID){
		return new LogoffL2tpUser(appId,sessionID);
	}

	public static TerminateL2tpSession getTerminateL2tpSessionCommand(long appId, String pppIfName) {
		return new TerminateL2tpSession(appId,pppIfName);
	}

	public static LogoffMgmtUser getLogoffMgmtUserCommand(long appId,
			Vector<String> sessIds) {
		// Same shape as the hotspot logoff generator, but builds LogoffMgmtUser.
		return new LogoffMgmtUser(appId, sessIds);
	}

	public static EventNotifConfig getEventNotifConfigCommand(long appId,
			DataContainer dcNotifSettings, DataContainer dcNotifList) {
		// DataContainer form: useXmlRpc stays false and the two XML string fields stay null.
		return new EventNotifConfig(appId, dcNotifSettings, dcNotifList);
	}
	
	public static EventNotifConfig getEventNotifConfigCommand(long appId,
			String eventListXml,String alarmConfigXml) {
		// XML-string form: this constructor path sets useXmlRpc true and leaves both DataContainer
		// fields null.
		return new EventNotifConfig(appId, eventListXml,alarmConfigXml);
	}

	public static SyncLssLicense getSyncLssLicenseCommand(long appId) {
		return new SyncLssLicense(appId);
	}
	
	public static SyncWirelessRadio getSyncWirelessRadioCommand(long appId) {
		return new SyncWirelessRadio(appId);
	}


	public static ClearArpCache getClearArpCacheCommand(long appId) {
		return new ClearArpCache(appId);
	}

	public static ClearAlarm getClearAlarmCommand(long appId) {
		return new ClearAlarm(appId);
	}

	public static ClearWebBlockerCache getClearWebBlockerCacheCommand(long appId) {
		return new ClearWebBlockerCache(appId);
	}

	public static DeleteHost getDeleteHostCommand(long appId,
			Vector<String> hosts) {

		// The host list is stored by reference without checking for duplicates or empties.
		return new DeleteHost(appId, hosts);
	}

	public static UsbBackupImage getUsbBackupImageCommand(long appId,
			String fname, String key, boolean needsPreupdate) {
		// needsPreupdate is carried along with the file name and key; passwd is null.
		return new UsbBackupImage(appId, fname, key, needsPreupdate);
	}

	public static UsbRestoreImage getUsbRestoreImageCommand(long appId,
			String fname, String key, boolean isAuto) {
		// isAuto is stored as given; the separate UsbAutoRestoreImage type has no such flag.
		return new UsbRestoreImage(appId, fname, key, isAuto);
	}

	public static UsbAutoRestoreImage getUsbAutoRestoreImageCommand(
			long appId, String fname, String key) {
		// Same payload as a restore minus the isAuto flag.
		return new UsbAutoRestoreImage(appId, fname, key);
	}

	public static WidsScan getWidsScanCommand(long appId) {
		return new WidsScan(appId);
	}

	public static FlushBovpnErrors getFlushBovpnErrorsCommand(long appId, String gwName, String tunnelName) {
		return new FlushBovpnErrors(appId, gwName, tunnelName);
	}
	
	public static DeleteBovpnError getDeleteBovpnErrorCommand(long appId, String gwName, String tunnelName, String msgId, String msgStr) {
		return new DeleteBovpnError(appId, gwName, tunnelName, msgId, msgStr);
	}

	public static ResetUserQuota getResetUserQuota(long appId,
			String[] users) {
		// The users array is stored by reference; a null or empty array is passed through as is.
		return new ResetUserQuota(appId, users);
	}
	
	public static UpdateTrustedCACertificates getUpdateTrustedCACertificates(long appId) {
		return new UpdateTrustedCACertificates(appId);
	}

	public static CmmMessage getCmmMessageCommand(long appId, DataContainer dc,
			int catId, int msgId) {
		// Takes catId before msgId, matching the CmmMessage constructor; mixing them up would
		// compile because both are ints.
		return new CmmMessage(appId, dc, catId, msgId);
	}

	public static UpgradeWaps getUpgradeWapsCommand(long appId, boolean rw,
			String passwd, String[] serials, boolean forceLogout) {
		// All seven WAP generators share this signature and each constructor sets useXmlRpc true
		// and copies forceLogout.
		return new UpgradeWaps(appId, rw, passwd, serials, forceLogout);
	}

	public static RestartWaps getRestartWapsCommand(long appId, boolean rw,
			String passwd, String[] serials, boolean forceLogout) {
		return new RestartWaps(appId, rw, passwd, serials, forceLogout);
	}

	public static RebootWaps getRebootWapsCommand(long appId, boolean rw,
			String passwd, String[] serials, boolean forceLogout) {
		return new RebootWaps(appId, rw, passwd, serials, forceLogout);
	}

	public static TrustWaps getTrustWapsCommand(long appId, boolean rw,
			String passwd, String[] serials, boolean forceLogout) {
		return new TrustWaps(appId, rw, passwd, serials, forceLogout);
	}

	public static RevealWapPassword getRevealWapPasswordCommand(long appId, boolean rw,
			String passwd, String[] serials, boolean forceLogout) {
		// Builds the command with the same argument set as the other WAP generators.
		return new RevealWapPassword(appId, rw, passwd, serials, forceLogout);
	}

	public static ResetWaps getResetWapsCommand(long appId, boolean rw,
			String passwd, String[] serials, boolean forceLogout) {
		return new ResetWaps(appId, rw, passwd, serials, forceLogout);
	}

	public static UpdatelWapsLicense updatelWapsLicenseCommand(long appId, boolean rw,
			String passwd, String[] serials, boolean forceLogout) {
		// Name kept as it stands; it builds UpdatelWapsLicense.
		return new UpdatelWapsLicense(appId, rw, passwd, serials, forceLogout);
	}

	public static ImportWapLicense importWapsLicenseCommand(long appId, String serial, String license) {
		// Takes one serial rather than an array; no password or forceLogout argument exists for
		// this command.
		return new ImportWapLicense(appId, serial, license);
	}

	public static SSOFailover getSSOFailoverCommand(long appId, String ipAddr) {
		// The resulting command keeps -1 for both codes because SSOFailover overrides neither.
		return new SSOFailover(appId, ipAddr);
	}

	public static CertificateMetadata getCertificateMetadataCommand(long appId,
			String certName, String purpose, String displayName) {
		// Builds a command that only relabels a certificate; passwd is null and no constructor
		// accepts one.
		return new CertificateMetadata(appId, certName, purpose, displayName);
	}

	public static UsbCreateImage getUsbCreateImageCommand(long appId,
			String fname, String key, boolean included_os) {
		// Parameter spelled included_os here and in the field; the new-restore command spells it
		// includedOS.
		return new UsbCreateImage(appId, fname, key, included_os);
	}

	public static UsbNewRestoreImage getUsbNewRestoreImageCommand(long appId,
			String fname, String key, boolean includedOS) {
		return new UsbNewRestoreImage(appId, fname, key, includedOS);
	}

	public static UsbDeleteImage getUsbDeleteImageCommand(long appId,
			ArrayList<String> imageNameList) {
		// The list of image names is stored by reference.
		return new UsbDeleteImage(appId, imageNameList);
	}

	/**
	 * Intermediate base for commands that may carry a password. Subclasses that do not override
	 * the two code methods report -1 for each.
	 */
	public static class HasPassword extends DAgentManagerCommand {
		/**
		 * Null whenever a command is built through a generator, because every generator uses a
		 * constructor that passes null.
		 */
		public String passwd;
		/**
		 * Defaults false; only the WAP command constructors copy a forceLogout argument into it.
		 */
		public boolean forceLogout = false;

		public HasPassword(int privCat, int privLevel, long appId,
				String passwd) {
			super(privCat, privLevel, appId);
			this.passwd = passwd;
		}

		/**
		 * Default for subclasses with no override; for example ClusterJoin and HotSync both return
		 * -1 from this and from getAuditCode.
		 */
		public int getPermissionCode() {
			return -1;
		}

		public int getAuditCode() {
			return -1;
		}
	}

	/**
	 * WAP upgrade command: targets listed by serial, switched to XML-RPC, with its own audit code.
	 */
	public static class UpgradeWaps extends HasPassword {
		public boolean rw;
		public String[] serials;

		/**
		 * Convenience form: null password and forceLogout false.
		 */
		public UpgradeWaps(long appId, boolean rw, String[] serials) {
			this(appId, rw, null, serials, false);
		}

		public UpgradeWaps(long appId, boolean rw, String passwd,
				String[] serials, boolean forceLogout) {
			super(0, 0, appId, passwd);
			this.rw = rw;
			this.serials = serials;
			// Must follow super, because the chain through DAgentManagerCommand(privCat,
			// privLevel, appId) first sets useXmlRpc false.
			this.useXmlRpc = true;
			this.forceLogout = forceLogout;
		}

		public int getPermissionCode() {
			return 206;
		}

		/**
		 * The three WAP commands with audit overrides use 59 for upgrade, 57 for reboot and 58 for
		 * restart; all share permission 206.
		 */
		public int getAuditCode() {
			return 59;
		}
	}

	/**
	 * Same fields and constructor pattern as UpgradeWaps; only the audit code differs.
	 */
	public static class RebootWaps extends HasPassword {
		public boolean rw;
		public String[] serials;

		public RebootWaps(long appId, boolean rw, String[] serials) {
			this(appId, rw, null, serials, false);
		}

		public RebootWaps(long appId, boolean rw, String passwd,
				String[] serials, boolean forceLogout) {
			super(0, 0, appId, passwd);
			this.rw = rw;
			this.serials = serials;
			this.useXmlRpc = true;
			this.forceLogout = forceLogout;
		}

		public int getPermissionCode() {
			return 206;
		}

		public int getAuditCode() {
			return 57;
		}
	}

	/**
	 * Same fields and constructor pattern as UpgradeWaps; only the audit code differs.
	 */
	public static class RestartWaps extends HasPassword {
		public boolean rw;
		public String[] serials;

		public RestartWaps(long appId, boolean rw, String[] serials) {
			this(appId, rw, null, serials, false);
		}

		public RestartWaps(long appId, boolean rw, String passwd,
				String[] serials, boolean forceLogout) {
			super(0, 0, appId, passwd);
			this.rw = rw;
			this.serials = serials;
			this.useXmlRpc = true;
			this.forceLogout = forceLogout;
		}

		public int getPermissionCode() {
			return 206;
		}

		public int getAuditCode() {
			return 58;
		}
	}

	/**
	 * No short constructor and no audit override, so getAuditCode returns -1 while the permission
	 * code is 206.
	 */
	public static class TrustWaps extends HasPassword {
		public boolean rw;
		public String[] serials;

		public TrustWaps(long appId, boolean rw, String passwd,
				String[] serials, boolean forceLogout) {
			super(0, 0, appId, passwd);
			this.rw = rw;
			this.serials = serials;
			this.useXmlRpc = true;
			this.forceLogout = forceLogout;
		}

		public int getPermissionCode() {
			return 206;
		}
	}

	/**
	 * Like TrustWaps: permission 206, audit -1.
	 */
	public static class RevealWapPassword extends HasPassword {
		public boolean rw;
		public String[] serials;

		public RevealWapPassword(long appId, boolean rw, String passwd,
				String[] serials, boolean forceLogout) {
			super(0, 0, appId, passwd);
			this.rw = rw;
			this.serials = serials;
			this.useXmlRpc = true;
			this.forceLogout = forceLogout;
		}

		public int getPermissionCode() {
			return 206;
		}
	}

	/**
	 * Like TrustWaps: permission 206, audit -1.
	 */
	public static class ResetWaps extends HasPassword {
		public boolean rw;
		public String[] serials;

		public ResetWaps(long appId, boolean rw, String passwd,
				String[] serials, boolean forceLogout) {
			super(0, 0, appId, passwd);
			this.rw = rw;
			this.serials = serials;
			this.useXmlRpc = true;
			this.forceLogout = forceLogout;
		}

		public int getPermissionCode() {
			return 206;
		}
	}

	/**
	 * Like TrustWaps: permission 206, audit -1.
	 */
	public static class UpdatelWapsLicense extends HasPassword {
		public boolean rw;
		public String[] serials;

		public UpdatelWapsLicense(long appId, boolean rw, String passwd,
				String[] serials, boolean forceLogout) {
			super(0, 0, appId, passwd);
			this.rw = rw;
			this.serials = serials;
			this.useXmlRpc = true;
			this.forceLogout = forceLogout;
		}

		public int getPermissionCode() {
			return 206;
		}
	}

	/**
	 * Carries one serial and its license text; the password is null and forceLogout stays false.
	 */
	public static class ImportWapLicense extends HasPassword {
		public String serial;
		public String license;

		public ImportWapLicense(long appId, String serial, String license) {
			super(0, 0, appId, null);
			this.serial = serial;
			this.license = license;
			// Set after super for the same reason as in the WAP commands.
			this.useXmlRpc = true;
		}

		public int getPermissionCode() {
			return 206;
		}
	}

	/**
	 * Overrides neither code method, so both return -1, and useXmlRpc stays false.
	 */
	public static class SSOFailover extends HasPassword {
		public String ipAddr;

		public SSOFailover(long appId, String ipAddr) {
			super(0, 0, appId, null);
			this.ipAddr = ipAddr;
		}
	}

	/**
	 * Generic message carrying a DataContainer plus a category and message id. It extends the base
	 * class directly, so it has no password.
	 */
	public static class CmmMessage extends DAgentManagerCommand {
		public DataContainer dc;
		public int msgId;
		public int catId;

		public CmmMessage(long appId, DataContainer dc, int catId, int msgId) {
			super(0, 0, appId);
			this.dc = dc;
			this.msgId = msgId;
			this.catId = catId;
		}
	}

	/**
	 * Delegates with forceLogout false.
	 */
	public static CmmMessageWithNewSession getCmmMessageWithNewSessionCommand(
			long appId, boolean rw, String passwd, DataContainer dc, int catId,
			int msgId) {
		return getCmmMessageWithNewSessionCommand(appId, rw, passwd, dc, catId,
				msgId, false);
	}
	
	/**
	 * fileName is the only extra field compared with CmmMessage.
	 */
	public static CmmMessageDownload getCmmMessageDownloadCommand(
			long appId, DataContainer dc, int catId,
			int msgId,String fileName) {
		return new CmmMessageDownload(appId, dc, catId, msgId,fileName);
	}

	public static CmmMessageWithNewSession getCmmMessageWithNewSessionCommand(
			long appId, boolean rw, String passwd, DataContainer dc, int catId,
			int msgId, boolean forceLogout) {
		// Wraps the full constructor; rw and password travel with the message for its own session.
		return new CmmMessageWithNewSession(appId, rw, passwd, dc, catId,
				msgId, forceLogout);
	}

	/**
	 * Extends the base class rather than HasPassword, so it declares its own password field (named
	 * password, not passwd) and its own forceLogout.
	 */
	public static class CmmMessageWithNewSession extends DAgentManagerCommand {
		public boolean rw;
		public String password;
		public DataContainer dc;
		public int msgId;
		public int catId;
		public boolean forceLogout;

		/**
		 * Short form fixes forceLogout to false.
		 */
		public CmmMessageWithNewSession(long appId, boolean rw, String password,
				DataContainer dc, int catId, int msgId) {
			this(appId, rw, password, dc, catId, msgId, false);
		}

		public CmmMessageWithNewSession(long appId, boolean rw, String password,
				DataContainer dc, int catId, int msgId, boolean forceLogout) {
			super(0, 0, appId);
			this.rw = rw;
			this.password = password;
			this.dc = dc;
			this.msgId = msgId;
			this.catId = catId;
			this.forceLogout = forceLogout;
		}
	}
	/**
	 * Same fields as CmmMessage plus fileName.
	 */
	public static class CmmMessageDownload extends DAgentManagerCommand {
		public DataContainer dc;
		public int msgId;
		public int catId;
		public String fileName;

		public CmmMessageDownload(long appId, DataContainer dc, int catId, int msgId, String fileName) {
			super(0, 0, appId);
			this.dc = dc;
			this.msgId = msgId;
			this.catId = catId;
			this.fileName = fileName;
		}
	}
	/**
	 * Builds a command holding a raw CLI command string.
	 */
	public static CliMessage getCliMessageCommand(long appId, String command) {
		return new CliMessage(appId, command);
	}

	public static CliMessageWithNewSession getCliMessageWithNewSessionCommand(
			long appId, boolean rw, String password, String command) {
		// Delegates with forceLogout false.
		return getCliMessageWithNewSessionCommand(appId, rw, password, command,
				false);
	}

	public static CliMessageWithNewSession getCliMessageWithNewSessionCommand(
			long appId, boolean rw, String password, String command,
			boolean forceLogout) {
		return new CliMessageWithNewSession(appId, rw, password, command,
				forceLogout);
	}

	/**
	 * The command string is stored verbatim; no quoting or splitting happens here.
	 */
	public static class CliMessage extends DAgentManagerCommand {
		public String command;

		public CliMessage(long appId, String command) {
			super(0, 0, appId);
			this.command = command;
		}
	}

	/**
	 * Same pattern as CmmMessageWithNewSession but the payload is a command string.
	 */
	public static class CliMessageWithNewSession extends DAgentManagerCommand {
		public boolean rw;
		public String password;
		public String command;
		public boolean forceLogout;

		public CliMessageWithNewSession(long appId, boolean rw,
				String password, String command) {
			this(appId, rw, password, command, false);
		}

		public CliMessageWithNewSession(long appId, boolean rw,
				String password, String command, boolean forceLogout) {
			super(0, 0, appId);
			this.rw = rw;
			this.password = password;
			this.command = command;
			this.forceLogout = forceLogout;
		}
	}

	public static XmlRpcMessage getXmlRpcMessageCommand(long appId,
			WgXmlRpcRequest request) {
		// XmlRpcMessage turns useXmlRpc on itself, so this generator does not set it.
		return new XmlRpcMessage(appId, request);
	}

	/**
	 * Only the five-argument form is exposed here; the four-argument constructor is reachable
	 * directly and passes forceLogout false.
	 */
	public static XmlRpcMessageWithNewSession getXmlRpcMessageWithNewSessionCommand(
			long appId, boolean rw, String password, WgXmlRpcRequest request,
			boolean forceLogout) {
		return new XmlRpcMessageWithNewSession(appId, rw, password, request,
				forceLogout);
	}

	/**
	 * The declared return type is XmlRpcMessage, but the object built is a LogOffUsers, whose code
	 * methods return 211 and 49.
	 */
	public static XmlRpcMessage getLogOffUsersCommand(long appId,
			WgXmlRpcRequest request) {
		return new LogOffUsers(appId, request);
	}

	/**
	 * Wraps a prepared WgXmlRpcRequest; always flags useXmlRpc.
	 */
	public static class XmlRpcMessage extends DAgentManagerCommand {
		public WgXmlRpcRequest request;

		public XmlRpcMessage(long appId, WgXmlRpcRequest request) {
			super(0, 0, appId);
			this.request = request;
			this.useXmlRpc = true;
		}
	}

	/**
	 * Adds per-session credentials to an XML-RPC request; like the other WithNewSession classes it
	 * keeps its own password field.
	 */
	public static class XmlRpcMessageWithNewSession extends
			DAgentManagerCommand {
		public WgXmlRpcRequest request;
		public boolean rw;
		public String password;
		public boolean forceLogout;

		public XmlRpcMessageWithNewSession(long appId, boolean rw,
				String password, WgXmlRpcRequest request) {
			this(appId, rw, password, request, false);
		}

		public XmlRpcMessageWithNewSession(long appId, boolean rw,
				String password, WgXmlRpcRequest request, boolean forceLogout) {
			super(0, 0, appId);
			this.request = request;
			this.rw = rw;
			this.password = password;
			this.forceLogout = forceLogout;
			// Assigned last, after super has reset it to false.
			this.useXmlRpc = true;
		}
	}

	/**
	 * Always builds with a null password; the three-argument constructor is the only way to set
	 * one.
	 */
	public static LoginCommand getLoginCommand(long appId, boolean rw) {
		return new LoginCommand(appId, rw);
	}

	/**
	 * Overrides neither code method, so both return -1; it always switches useXmlRpc on.
	 */
	public static class LoginCommand extends HasPassword {
		public boolean rw;

		public LoginCommand(long appId, boolean rw) {
			this(appId, rw, null);
		}

		public LoginCommand(long appId, boolean rw, String password) {
			super(0, 0, appId, password);
			this.rw = rw;
			this.useXmlRpc = true;
		}
	}

	/**
	 * No generator in this class builds this command; it carries only appId.
	 */
	public static class GetSupportFileCommand extends DAgentManagerCommand {
		public GetSupportFileCommand(long appId) {
			super(0, 0, appId);
		}
	}

	/**
	 * Overrides neither code method, so both return -1.
	 */
	public static class ClearSupportLog extends HasPassword {
		public ClearSupportLog(long appId) {
			this(appId, null);
		}

		public ClearSupportLog(long appId, String passwd) {
			super(0, 0, appId, passwd);
		}
	}

	/**
	 * tid is a long with no range check; 0 is a possible value.
	 */
	public static class DeleteTunnel extends DAgentManagerCommand {
		public long tid;

		public DeleteTunnel(long appId, long tid) {
			super(0, 0, appId);
			this.tid = tid;
		}
	}

	public static class SendPingRequest extends DAgentManagerCommand {
		public String ip;

		public SendPingRequest(long appId, String ip) {
			super(0, 0, appId);
			this.ip = ip;
		}
	}

	/**
	 * Carries a policy name and the log flag to apply to it.
	 */
	public static class SetPerPcyLog extends DAgentManagerCommand {
		public String pcyName;
		public boolean log;

		public SetPerPcyLog(long appId, String pcyName, boolean log) {
			super(0, 0, appId);
			this.pcyName = pcyName;
			this.log = log;
		}
	}

	public static class GetApplianceProfile extends DAgentManagerCommand {
		public boolean forceFromApp;

		public GetApplianceProfile(long appId, boolean forceFromApp) {
			super(0, 0, appId);
			this.forceFromApp = forceFromApp;
		}
	}

	public static class GetPartialProfile extends DAgentManagerCommand {
		public String xpath;
		public GetPartialProfile(long appId, String xpath) {
			super(0, 0, appId);
			this.xpath = xpath;
		}
	}
	
	/**
	 * Carries only appId.
	 */
	public static class RemoveProfileDoc extends DAgentManagerCommand {
		public RemoveProfileDoc(long appId) {
			super(0, 0, appId);
		}
	}

	public static class ImportApplianceProfile extends DAgentManagerCommand {
		public String localFile;
		public DApplianceMgmtSettings mgmtSettings;

		public ImportApplianceProfile(long appId, String localFile,
				DApplianceMgmtSettings mgmtSettings) {
			super(0, 0, appId);
			this.localFile = localFile;
			this.mgmtSettings = mgmtSettings;
		}
	}

	/**
	 * Built through the base constructor without appId, so appId stays 0.
	 */
	public static class GetGlobalBlockedSites extends DAgentManagerCommand {
		public GetGlobalBlockedSites() {
			super(0, 0);
		}
	}

	/**
	 * Also appId-free; holds one BlockedSite object.
	 */
	public static class SetGlobalBlockedSites extends DAgentManagerCommand {
		public DVclassApplianceConfigInfo.BlockedSite sites;

		public SetGlobalBlockedSites(
				DVclassApplianceConfigInfo.BlockedSite sites) {
			super(0, 0);
			this.sites = sites;
		}
	}

	public static class GetRuntimeBlockedSites extends DAgentManagerCommand {
		public boolean supportsFQDN;

		public GetRuntimeBlockedSites(long appId, boolean supportsFQDN) {
			super(0, 0, appId);
			this.supportsFQDN = supportsFQDN;
		}
	}

	/**
	 * The add, update and delete runtime-site commands share permission 226; their audit codes are
	 * 43 for add, 45 for update and 44 for delete.
	 */
	public static class AddRuntimeBlockedSite extends HasPassword {
		public DVclassApplianceConfigInfo.BlockedSite.Site site;

		public AddRuntimeBlockedSite(long appId,
				DVclassApplianceConfigInfo.BlockedSite.Site site) {
			this(appId, site, null);
		}

		public AddRuntimeBlockedSite(long appId,
				DVclassApplianceConfigInfo.BlockedSite.Site site, String passwd) {
			super(0, 0, appId, passwd);
			this.site = site;
		}

		public int getPermissionCode() {
			return 226;
		}

		public int getAuditCode() {
			return 43;
		}
	}

	/**
	 * Same structure as AddRuntimeBlockedSite; only the audit code differs.
	 */
	public static class UpdateRuntimeBlockedSite extends HasPassword {
		public DVclassApplianceConfigInfo.BlockedSite.Site site;

		public UpdateRuntimeBlockedSite(long appId,
				DVclassApplianceConfigInfo.BlockedSite.Site site) {
			this(appId, site, null);
		}

		public UpdateRuntimeBlockedSite(long appId,
				DVclassApplianceConfigInfo.BlockedSite.Site site, String passwd) {
			super(0, 0, appId, passwd);
			this.site = site;
		}

		public int getPermissionCode() {
			return 226;
		}

		public int getAuditCode() {
			return 45;
		}
	}

	public static class DeleteRuntimeBlockedSite extends HasPassword {
		/**
		 * Named site but holds an array, so several sites can be deleted at once.
		 */
		public DVclassApplianceConfigInfo.BlockedSite.Site[] site;

		public DeleteRuntimeBlockedSite(long appId,
				DVclassApplianceConfigInfo.BlockedSite.Site[] site) {
			this(appId, site, null);
		}

		public DeleteRuntimeBlockedSite(long appId,
				DVclassApplianceConfigInfo.BlockedSite.Site[] site, String passwd) {
			super(0, 0, appId, passwd);
			this.site = site;
		}

		public int getPermissionCode() {
			return 226;
		}

		public int getAuditCode() {
			return 44;
		}
	}


	/**
	 * Describes one connection by its five-tuple; permission 226 and audit 53.
	 */
	public static class TerminateConnection extends HasPassword {
		public String srcIp;
		public String dstIp;
		public int srcPort;
		public int dstPort;
		public String protocol;

		public TerminateConnection(long appId, String srcIp, int srcPort, String dstIp, int dstPort, String protocol) {
			this(appId, srcIp, srcPort, dstIp, dstPort, protocol, null);
		}

		public TerminateConnection(long appId, String srcIp, int srcPort, String dstIp, int dstPort, String protocol,
				String passwd) {
			super(0, 0, appId, passwd);
			this.srcIp = srcIp;
			this.dstIp = dstIp;
			this.srcPort = srcPort;
			this.dstPort = dstPort;
			this.protocol = protocol;
		}

		public int getPermissionCode() {
			return 226;
		}

		public int getAuditCode() {
			return 53;
		}
	}

	/**
	 * modules is an int passed through unchanged; this class does not interpret it.
	 */
	public static class GetModuleStatus extends DAgentManagerCommand {
		public int modules;

		public GetModuleStatus(long appId, int modules) {
			super(0, 0, appId);
			this.modules = modules;
		}
	}

	/**
	 * module is an int passed through unchanged.
	 */
	public static class RestartModule extends DAgentManagerCommand {
		public int module;

		public RestartModule(long appId, int module) {
			super(0, 0, appId);
			this.module = module;
		}
	}

	public static class GetBkwanEnabled extends DAgentManagerCommand {
		public GetBkwanEnabled(long appId) {
			super(0, 0, appId);
		}
	}

	public static class SwitchBkwan extends DAgentManagerCommand {
		public SwitchBkwan(long appId) {
			super(0, 0, appId);
		}
	}

	/**
	 * Overrides neither code method, so both return -1.
	 */
	public static class MultiwanFailback extends HasPassword {
		public MultiwanFailback(long appId) {
			this(appId, null);
		}

		public MultiwanFailback(long appId, String passwd) {
			super(0, 0, appId, passwd);
		}
	}

	/**
	 * statusPasswd and adminPasswd are the new values; the current password, when given, sits in
	 * HasPassword.passwd.
	 */
	public static class ChangeAccountPassword extends HasPassword {
		public String statusPasswd;
		public String adminPasswd;

		public ChangeAccountPassword(long appId, String statusPasswd,
				String adminPasswd) {
			this(appId, null, statusPasswd, adminPasswd);
		}

		/**
		 * The parameter named oldPasswd is what becomes passwd in HasPassword.
		 */
		public ChangeAccountPassword(long appId, String oldPasswd,
				String statusPasswd, String adminPasswd) {
			super(0, 0, appId, oldPasswd);
			this.statusPasswd = statusPasswd;
			this.adminPasswd = adminPasswd;
		}

		public int getPermissionCode() {
			return 200;
		}

		public int getAuditCode() {
			return 5;
		}
	}

	/**
	 * The three rekey commands (all tunnels, one tunnel, one gateway) share permission 218 and
	 * audit 36.
	 */
	public static class RekeyAllBovpnTunnels extends HasPassword {
		public RekeyAllBovpnTunnels(long appId) {
			this(appId, null);
		}

		public RekeyAllBovpnTunnels(long appId, String passwd) {
			super(0, 0, appId, passwd);
		}

		public int getPermissionCode() {
			return 218;
		}

		public int getAuditCode() {
			return 36;
		}
	}

	/**
	 * A tunnel is named either by tid or by ipsecName plus the two SPI strings; whichever
	 * constructor is used leaves the other style at 0 or null.
	 */
	public static class RekeyBovpnTunnel extends HasPassword {
		public long tid;
		public String ipsecName;
		public String spiIn;
		public String spiOut;

		public RekeyBovpnTunnel(long appId, long tid) {
			// Argument types (long, String, long) pick the tid constructor below even though the
			// password is null.
			this(appId, null, tid);
		}

		public RekeyBovpnTunnel(long appId, String passwd, long tid) {
			super(0, 0, appId, passwd);
			this.tid = tid;
		}

		public RekeyBovpnTunnel(long appId, String ipsecName, String spiIn, String spiOut) {
			// With a null password the four strings resolve to the five-argument constructor whose
			// second parameter is the password.
			this(appId, null, ipsecName, spiIn, spiOut);
		}

		public RekeyBovpnTunnel(long appId, String passwd, String ipsecName, String spiIn, String spiOut) {
			super(0, 0, appId, passwd);
			this.ipsecName = ipsecName;
			this.spiIn = spiIn;
			this.spiOut = spiOut;
		}

		public int getPermissionCode() {
			return 218;
		}

		public int getAuditCode() {
			return 36;
		}
	}

	public static class RekeyBovpnGateway extends HasPassword {
		public String gateway;

		/**
		 * Gateway name form; the passwd slot comes second in the full constructor.
		 */
		public RekeyBovpnGateway(long appId, String gateway) {
			this(appId, null, gateway);
		}

		public RekeyBovpnGateway(long appId, String passwd, String gateway) {
			super(0, 0, appId, passwd);
			this.gateway = gateway;
		}

		public int getPermissionCode() {
			return 218;
		}

		public int getAuditCode() {
			return 36;
		}
	}
	
	/**
	 * Logs off user sessions through an XML-RPC request.
	 */
	public static class LogOffUsers extends XmlRpcMessage {

		/**
		 * Adds nothing but the two code overrides to XmlRpcMessage, so useXmlRpc is already true.
		 */
		public LogOffUsers(long appId, WgXmlRpcRequest request) {
			super(appId, request);
		}
		
		/**
		 * Returns the same 211 and 49 as the HasPassword-based logoff commands.
		 */
		public int getPermissionCode() {
			return 211;
		}

		public int getAuditCode() {
			return 49;
		}		
		
	}
	
	/**
	 * Logoff commands here share permission 211 and audit 49; a session is given either by
	 * sessionID or by uid plus addresses.
	 */
	public static class LogoffPPTPUser extends HasPassword {
		public long uid;
		public String aIp;
		public String fromIp;
		public String sessionID;

		public LogoffPPTPUser(long appId, String sessionID) {
			// Chains with uid 0 and null addresses, then assigns sessionID, which the full
			// constructor does not take.
			this(appId, null, 0, null, null);
			this.sessionID = sessionID;
		}

		public LogoffPPTPUser(long appId, long uid, String aIp,
				String fromIp) {
			// The password is placed second when chaining to the full constructor.
			this(appId, null, uid, aIp, fromIp);
		}

		public LogoffPPTPUser(long appId, String passwd, long uid,
				String aIp, String fromIp) {
			super(0, 0, appId, passwd);
			this.uid = uid;
			this.aIp = aIp;
			this.fromIp = fromIp;
		}

		public int getPermissionCode() {
			return 211;
		}

		public int getAuditCode() {
			return 49;
		}
	}

	public static class LogoffMUVPNUser extends HasPassword {
		public long uid;

		public LogoffMUVPNUser(long appId, long uid) {
			this(appId, null, uid);
		}

		public LogoffMUVPNUser(long appId, String passwd, long uid) {
			super(0, 0, appId, passwd);
			this.uid = uid;
		}

		public int getPermissionCode() {
			return 211;
		}

		public int getAuditCode() {
			return 49;
		}

	}

	/**
	 * Like LogoffPPTPUser: session-id form or address form, never both.
	 */
	public static class LogoffSslVpnUser extends HasPassword {
		public String realIp;
		public String realPort;
		public String sessionID;
		
		public LogoffSslVpnUser(long appId, String sessionID) {
			// Chains with null address and port, then sets sessionID afterwards.
			this(appId, null, null, null);
			this.sessionID = sessionID;
		}

		public LogoffSslVpnUser(long appId, String realIp, String realPort) {
			this(appId, null, realIp, realPort);
		}

		public LogoffSslVpnUser(long appId, String passwd, String realIp,
				String realPort) {
			super(0, 0, appId, passwd);
			this.realIp = realIp;
			this.realPort = realPort;
		}

		public int getPermissionCode() {
			return 211;
		}

		public int getAuditCode() {
			return 49;
		}

	}

	/**
	 * Hotspot logoff; several sessions in one Vector.
	 */
	public static class LogoffHotspotUser extends HasPassword {
		public Vector<String> sessionIds;

		public LogoffHotspotUser(long appId, Vector<String> sessionIds) {
			this(appId, null, sessionIds);
		}

		public LogoffHotspotUser(long appId, String passwd,
				Vector<String> sessionIds) {
			super(0, 0, appId, passwd);
			this.sessionIds = sessionIds;
		}

		public int getPermissionCode() {
			return 211;
		}

		public int getAuditCode() {
			return 49;
		}
	}
	
	/**
	 * L2TP logoff by session id; same codes as the other logoffs.
	 */
	public static class LogoffL2tpUser extends HasPassword {
		public String sessionID;
		
		public LogoffL2tpUser(long appId, String sessionID) {
			this(appId,null,sessionID);
		}
		
		public LogoffL2tpUser(long appId, String passwd, String sessionID) {
			super(0, 0, appId , passwd);
			this.sessionID = sessionID;
		}
		
		public int getPermissionCode() {
			return 211;
		}

		public int getAuditCode() {
			return 49;
		}
		
	}

	/**
	 * Identifies the session by PPP interface name; same 211 and 49 codes.
	 */
	public static class TerminateL2tpSession extends HasPassword {
		public String pppIfName;

		public TerminateL2tpSession(long appId, String pppIfName) {
			this(appId, null, pppIfName);
		}

		public TerminateL2tpSession(long appId, String passwd, String pppIfName) {
			super(0, 0, appId, passwd);
			this.pppIfName = pppIfName;
		}

		public int getPermissionCode() {
			return 211;
		}

		public int getAuditCode() {
			return 49;
		}
	}

	/**
	 * Management-user logoff by a Vector of session ids.
	 */
	public static class LogoffMgmtUser extends HasPassword {
		public Vector<String> sessionIds;

		public LogoffMgmtUser(long appId, Vector<String> sessionIds) {
			this(appId, null, sessionIds);
		}

		public LogoffMgmtUser(long appId, String passwd,
				Vector<String> sessionIds) {
			super(0, 0, appId, passwd);
			this.sessionIds = sessionIds;
		}

		public int getPermissionCode() {
			return 211;
		}

		public int getAuditCode() {
			return 49;
		}
	}

	/**
	 * Holds either two DataContainers or two XML strings; the static types of the last two
	 * arguments choose which constructor runs and which pair stays null. Overrides neither code
	 * method.
	 */
	public static class EventNotifConfig extends HasPassword {
		public DataContainer dcNotifSettings;
		public DataContainer dcNotifList;
		public String eventListXml;
		public String alarmConfigXml;

		public EventNotifConfig(long appId, DataContainer dcNotifSettings,
				DataContainer dcNotifList) {
			// With DataContainer arguments this resolves to the (long, String, DataContainer,
			// DataContainer) constructor even though the password is null.
			this(appId, null, dcNotifSettings, dcNotifList);
		}

		public EventNotifConfig(long appId, String eventListXml, String alarmConfigXml) {
			// With String arguments this resolves to the four-String constructor, the only one
			// that sets useXmlRpc.
			this(appId, null, eventListXml, alarmConfigXml);
		}

		public EventNotifConfig(long appId, String passwd,
				DataContainer dcNotifSettings, DataContainer dcNotifList) {
			super(0, 0, appId, passwd);
			this.dcNotifSettings = dcNotifSettings;
			this.dcNotifList = dcNotifList;
		}
		
		public EventNotifConfig(long appId, String passwd, String eventListXml, String alarmConfigXml) {
			super(0, 0, appId, passwd);
			this.eventListXml = eventListXml;
			this.alarmConfigXml = alarmConfigXml;
			// Only the XML-string variant switches to XML-RPC; the DataContainer variant keeps
			// false.
			this.useXmlRpc = true;
		}
	}

	/**
	 * Permission 220 and audit 41.
	 */
	public static class SyncLssLicense extends HasPassword {
		public SyncLssLicense(long appId) {
			this(appId, null);
		}

		public SyncLssLicense(long appId, String passwd) {
			super(0, 0, appId, passwd);
		}

		public int getPermissionCode() {
			return 220;
		}

		public int getAuditCode() {
			return 41;
		}
	}
	
	/**
	 * Permission 206, the same as the WAP commands, with audit 52.
	 */
	public static class SyncWirelessRadio extends HasPassword {
		public SyncWirelessRadio(long appId) {
			this(appId, null);
		}

		public SyncWirelessRadio(long appId, String passwd) {
			super(0, 0, appId, passwd);
		}

		public int getPermissionCode() {
			return 206;
		}

		public int getAuditCode() {
			return 52;
		}
	}

	/**
	 * Each of the three clear commands below has its own pair: ARP cache 227/39, alarm 228/40,
	 * WebBlocker cache 214/54.
	 */
	public static class ClearArpCache extends HasPassword {
		public ClearArpCache(long appId) {
			this(appId, null);
		}

		public ClearArpCache(long appId, String passwd) {
			super(0, 0, appId, passwd);
		}

		public int getPermissionCode() {
			return 227;
		}

		public int getAuditCode() {
			return 39;
		}
	}

	public static class ClearAlarm extends HasPassword {
		public ClearAlarm(long appId) {
			this(appId, null);
		}

		public ClearAlarm(long appId, String passwd) {
			super(0, 0, appId, passwd);
		}

		public int getPermissionCode() {
			return 228;
		}

		public int getAuditCode() {
			return 40;
		}
	}

	public static class ClearWebBlockerCache extends HasPassword {
		public ClearWebBlockerCache(long appId) {
			this(appId, null);
		}

		public ClearWebBlockerCache(long appId, String passwd) {
			super(0, 0, appId, passwd);
		}

		public int getPermissionCode() {
			return 214;
		}

		public int getAuditCode() {
			return 54;
		}
	}

	/**
	 * Uses the same 211 and 49 codes as the logoff commands.
	 */
	public static class DeleteHost extends HasPassword {
		public Vector<String> hosts;

		public DeleteHost(long appId, Vector<String> hosts) {
			this(appId, null, hosts);
		}

		public DeleteHost(long appId, String passwd, Vector<String> hosts) {
			super(0, 0, appId, passwd);
			this.hosts = hosts;
		}

		public int getPermissionCode() {
			return 211;
		}

		public int getAuditCode() {
			return 49;
		}
	}

	/**
	 * USB backup: permission 203 and audit 2; UsbCreateImage reports the same pair.
	 */
	public static class UsbBackupImage extends HasPassword {
		public String fname;
		public String key;
		public boolean needsPreupdate;

		public UsbBackupImage(long appId, String fname, String key,
				boolean needsPreupdate) {
			this(appId, null, fname, key, needsPreupdate);
		}

		public UsbBackupImage(long appId, String passwd, String fname,
				String key, boolean needsPreupdate) {
			super(0, 0, appId, passwd);
			this.fname = fname;
			this.key = key;
			this.needsPreupdate = needsPreupdate;
		}

		public int getPermissionCode() {
			return 203;
		}

		public int getAuditCode() {
			return 2;
		}
	}

	/**
	 * USB restore: permission 204 and audit 3, the same pair as UsbNewRestoreImage.
	 */
	public static class UsbRestoreImage extends HasPassword {
		public String fname;
		public String key;
		public boolean isAuto;

		public UsbRestoreImage(long appId, String fname, String key,
				boolean isAuto) {
			this(appId, null, fname, key, isAuto);
		}

		public UsbRestoreImage(long appId, String passwd, String fname,
				String key, boolean isAuto) {
			super(0, 0, appId, passwd);
			this.fname = fname;
			this.key = key;
			this.isAuto = isAuto;
		}

		public int getPermissionCode() {
			return 204;
		}

		public int getAuditCode() {
			return 3;
		}
	}

	/**
	 * Permission 204 but no audit override, so getAuditCode returns -1.
	 */
	public static class UsbAutoRestoreImage extends HasPassword {
		public String fname;
		public String key;

		public UsbAutoRestoreImage(long appId, String fname, String key) {
			this(appId, null, fname, key);
		}

		public UsbAutoRestoreImage(long appId, String passwd, String fname,
				String key) {
			super(0, 0, appId, passwd);
			this.fname = fname;
			this.key = key;
		}

		public int getPermissionCode() {
			return 204;
		}
	}

	/**
	 * Has only one constructor and always passes a null password.
	 */
	public static class UsbCreateImage extends HasPassword {
		public String fname;
		public String key;
		public boolean included_os;

		public UsbCreateImage(long appId, String fname, String key, boolean included_os) {
			super(0, 0, appId, null);
			this.fname = fname;
			this.key = key;
			this.included_os = included_os;
		}

		public int getPermissionCode() {
			return 203;
		}

		public int getAuditCode() {
			return 2;
		}
	}

	/**
	 * Like UsbCreateImage it has no password-taking constructor.
	 */
	public static class UsbNewRestoreImage extends HasPassword {
		public String fname;
		public String key;
		public boolean includedOS;

		public UsbNewRestoreImage(long appId, String fname, String key, boolean includedOS) {
			super(0, 0, appId, null);
			this.fname = fname;
			this.key = key;
			this.includedOS = includedOS;
		}

		public int getPermissionCode() {
			return 204;
		}

		public int getAuditCode() {
			return 3;
		}
	}

	/**
	 * Permission 203 with no audit override, so the audit code is -1.
	 */
	public static class UsbDeleteImage extends HasPassword {
		public ArrayList<String> imageNameList;

		public UsbDeleteImage(long appId, ArrayList<String> imageNameList) {
			super(0, 0, appId, null);
			this.imageNameList = imageNameList;
		}

		public int getPermissionCode() {
			return 203;
		}
	}

	/**
	 * Permission 206 with no audit override.
	 */
	public static class WidsScan extends HasPassword {
		public WidsScan(long appId) {
			this(appId, null);
		}

		public WidsScan(long appId, String passwd) {
			super(0, 0, appId, passwd);
		}

		public int getPermissionCode() {
			return 206;
		}
	}

	/**
	 * Flushing and deleting BOVPN errors share permission 218 and audit 55; the delete also names
	 * one message by id and text.
	 */
	public static class FlushBovpnErrors extends HasPassword {
		public String gwName;
		public String tunnelName;

		public FlushBovpnErrors(long appId, String gwName, String tunnelName) {
			this(appId, null, gwName, tunnelName);
		}

		public FlushBovpnErrors(long appId, String passwd, String gwName, String tunnelName) {
			super(0, 0, appId, passwd);
			this.gwName = gwName;
			this.tunnelName = tunnelName;
		}

		public int getPermissionCode() {
			return 218;
		}

		public int getAuditCode() {
			return 55;
		}
	}

	public static class DeleteBovpnError extends HasPassword {
		public String gwName;
		public String tunnelName;
		public String msgId;
		public String msgStr;

		public DeleteBovpnError(long appId, String gwName, String tunnelName, String msgId, String msgStr) {
			this(appId, null, gwName, tunnelName, msgId, msgStr);
		}

		public DeleteBovpnError(long appId, String passwd, String gwName, String tunnelName, String msgId, String msgStr) {
			super(0, 0, appId, passwd);
			this.gwName = gwName;
			this.tunnelName = tunnelName;
			this.msgId = msgId;
			this.msgStr = msgStr;
		}

		public int getPermissionCode() {
			return 218;
		}

		public int getAuditCode() {
			return 55;
		}
	}

	/**
	 * Permission 208, shared with the certificate commands, and audit 56.
	 */
	public static class	UpdateTrustedCACertificates extends HasPassword {
		public UpdateTrustedCACertificates(long appId) {
			this(appId, null);
		}

		public UpdateTrustedCACertificates(long appId, String passwd) {
			super(0, 0, appId, passwd);
		}

		public int getPermissionCode() {
			return 208;
		}

		public int getAuditCode() {
			return 56;
		}
	}

	/**
	 * Permission 207 and audit 56.
	 */
	public static class ResetUserQuota extends HasPassword {
		public String[] users;
		public ResetUserQuota(long appId, String[] users) {
			this(appId, users, null);
		}

		public ResetUserQuota(long appId, String[] users, String passwd) {
			super(0, 0, appId, passwd);
			this.users = users;
		}

		public int getPermissionCode() {
			return 207;
		}

		public int getAuditCode() {
			return 56;
		}
	}

	/**
	 * Carries only appId and extends the base class directly.
	 */
	public static class GetTrafficInfo extends DAgentManagerCommand {
		public GetTrafficInfo(long appId) {
			super(0, 0, appId);
		}
	}

	/**
	 * The explicit -1 equals the HasPassword default, and getAuditCode is inherited as -1.
	 */
	public static class RestartAppliance extends HasPassword {
		public RestartAppliance(long appId) {
			this(appId, null);
		}

		public RestartAppliance(long appId, String passwd) {
			super(0, 0, appId, passwd);
		}

		public int getPermissionCode() {
			return -1;
		}
	}

	/**
	 * Reboot and shutdown report the same 205 and 4 codes.
	 */
	public static class RebootAppliance extends HasPassword {
		public RebootAppliance(long appId) {
			this(appId, null);
		}

		public RebootAppliance(long appId, String passwd) {
			super(0, 0, appId, passwd);
		}

		public int getPermissionCode() {
			return 205;
		}

		public int getAuditCode() {
			return 4;
		}
	}

	public static class ShutdownAppliance extends HasPassword {
		public ShutdownAppliance(long appId) {
			this(appId, null);
		}

		public ShutdownAppliance(long appId, String passwd) {
			super(0, 0, appId, passwd);
		}

		public int getPermissionCode() {
			return 205;
		}

		public int getAuditCode() {
			return 4;
		}
	}

	/**
	 * No overrides, so both codes are -1.
	 */
	public static class RestoreDefaults extends HasPassword {
		public RestoreDefaults(long appId) {
			this(appId, null);
		}

		public RestoreDefaults(long appId, String passwd) {
			super(0, 0, appId, passwd);
		}
	}

	/**
	 * No overrides, so both codes are -1; fname is the only payload.
	 */
	public static class UpgradeSoftware extends HasPassword {
		public String fname;

		public UpgradeSoftware(long appId, String fname) {
			this(appId, fname, null);
		}

		public UpgradeSoftware(long appId, String fname, String passwd) {
			super(0, 0, appId, passwd);
			this.fname = fname;
		}
	}

	/**
	 * Permission 330 and audit 42.
	 */
	public static class SyncTime extends HasPassword {
		public SyncTime(long appId) {
			this(appId, null);
		}

		public SyncTime(long appId, String passwd) {
			super(0, 0, appId, passwd);
		}

		public int getPermissionCode() {
			return 330;
		}

		public int getAuditCode() {
			return 42;
		}
	}

	/**
	 * The cluster commands below (discover, failover, reboot, shutdown, leave, join) and both
	 * hot-sync commands override neither code method, so each returns -1 for both.
	 */
	public static class ClusterDiscover extends HasPassword {
		public ClusterDiscover(long appId) {
			this(appId, null);
		}

		public ClusterDiscover(long appId, String passwd) {
			super(0, 0, appId, passwd);
		}
	}

	public static class ClusterFailover extends HasPassword {
		public ClusterFailover(long appId) {
			this(appId, null);
		}

		public ClusterFailover(long appId, String passwd) {
			super(0, 0, appId, passwd);
		}
	}

	/**
	 * memberList is raw and held by reference; myId is stored alongside it.
	 */
	public static class ClusterReboot extends HasPassword {
		public ArrayList memberList;
		public String myId;

		public ClusterReboot(long appId, ArrayList memberList, String myId) {
			this(appId, memberList, myId, null);
		}

		public ClusterReboot(long appId, ArrayList memberList, String myId,
				String passwd) {
			super(0, 0, appId, passwd);
			this.memberList = memberList;
			this.myId = myId;
		}
	}

	/**
	 * Same fields as ClusterReboot.
	 */
	public static class ClusterShutDown extends HasPassword {
		public ArrayList memberList;
		public String myId;

		public ClusterShutDown(long appId, ArrayList memberList, String myId) {
			this(appId, memberList, myId, null);
		}

		public ClusterShutDown(long appId, ArrayList memberList, String myId,
				String passwd) {
			super(0, 0, appId, passwd);
			this.memberList = memberList;
			this.myId = myId;
		}
	}

	public static class ClusterLeave extends HasPassword {
		public ClusterLeave(long appId) {
			this(appId, null);
		}

		public ClusterLeave(long appId, String passwd) {
			super(0, 0, appId, passwd);
		}
	}

	public static class ClusterJoin extends HasPassword {
		public ClusterJoin(long appId) {
			this(appId, null);
		}

		public ClusterJoin(long appId, String passwd) {
			super(0, 0, appId, passwd);
		}
	}

	public static class HotSync extends HasPassword {
		public HotSync(long appId) {
			this(appId, null);
		}

		public HotSync(long appId, String passwd) {
			super(0, 0, appId, passwd);
		}
	}

	public static class HotSyncAA extends HasPassword {
		/**
		 * Only HotSyncAA carries a doDiscovery flag; plain HotSync has no payload.
		 */
		public boolean doDiscovery;

		public HotSyncAA(long appId, boolean doDiscovery) {
			this(appId, doDiscovery, null);
		}

		public HotSyncAA(long appId, boolean doDiscovery, String passwd) {
			super(0, 0, appId, passwd);
			this.doDiscovery = doDiscovery;
		}
	}

	/*
	 * Certificates
	 */

	public static class GetAllCertificates extends DAgentManagerCommand {
		/**
		 * Read-only listing; extends the base class directly, so it has no password or codes.
		 */
		public GetAllCertificates(long appId) {
			super(0, 0, appId);
		}
	}

	/**
	 * Certificate changes share permission 208; the audit codes are 38 for delete, 50 for request,
	 * 37 for import and 51 for CRL and PFX import.
	 */
	public static class DeleteCertificate extends HasPassword {
		public DCertificate[] certs;

		public DeleteCertificate(long appId, DCertificate[] certs) {
			this(appId, certs, null);
		}

		public DeleteCertificate(long appId, DCertificate[] certs, String passwd) {
			super(0, 0, appId, passwd);
			this.certs = certs;
		}

		public int getPermissionCode() {
			return 208;
		}

		public int getAuditCode() {
			return 38;
		}
	}

	/**
	 * Holds the request object by reference.
	 */
	public static class CreateCertificateRequest extends HasPassword {
		public DCertificateRequest request;

		public CreateCertificateRequest(long appId, DCertificateRequest request) {
			this(appId, request, null);
		}

		public CreateCertificateRequest(long appId, DCertificateRequest request,
				String passwd) {
			super(0, 0, appId, passwd);
			this.request = request;
		}

		public int getPermissionCode() {
			return 208;
		}

		public int getAuditCode() {
			return 50;
		}
	}

	/**
	 * overwriteCert and displayName are set only by the six-argument generator, and overwriteCert
	 * is boxed so null can mean not given.
	 */
	public static class ImportCertificate extends HasPassword {
		public String cert;
		public String importPurpose;
		public String certName;
		public Boolean overwriteCert;
		public String displayName;

		public ImportCertificate(long appId, String cert) {
			this(appId, cert, null);
		}

		public ImportCertificate(long appId, String cert, String passwd) {
			super(0, 0, appId, passwd);
			this.cert = cert;
		}
		
		public ImportCertificate(long appId, String cert,String importPurpose, String certName) {
			// Calls the (appId, cert, passwd) constructor with a null password, then fills
			// certName and importPurpose.
			this(appId, cert, null);
			this.certName = certName;
			this.importPurpose = importPurpose;
		}

		public int getPermissionCode() {
			return 208;
		}

		public int getAuditCode() {
			return 37;
		}
	}
	
	/**
	 * Permission 208 but no audit override, so getAuditCode returns -1.
	 */
	public static class CertificateMetadata extends HasPassword {
		public String certName;
		public String purpose;
		public String displayName;

		public CertificateMetadata(long appId, String certName, String purpose, String displayName) {
			super(0, 0, appId, null);
			this.certName = certName;
			this.purpose = purpose;
			this.displayName = displayName;
		}

		public int getPermissionCode() {
			return 208;
		}
	}

	/**
	 * Shares audit code 51 with ImportPFX.
	 */
	public static class ImportCRL extends HasPassword {
		public String fname;

		public ImportCRL(long appId, String fname) {
			this(appId, fname, null);
		}

		public ImportCRL(long appId, String fname, String passwd) {
			super(0, 0, appId, passwd);
			this.fname = fname;
		}

		public int getPermissionCode() {
			return 208;
		}

		public int getAuditCode() {
			return 51;
		}

	}
	
	/**
	 * importPassword belongs to the PFX file and is separate from HasPassword.passwd; the full
	 * constructor takes both, the file one third and the command one last.
	 */
	public static class ImportPFX extends HasPassword {
		public String fname;
		public String importPurpose;
		public String importPassword;
		public String certName;
		public Boolean overwriteCert;
		public String displayName;

		public ImportPFX(long appId,String fname, String importPurpose, String importPassword){
			this(appId,fname ,importPurpose,importPassword,null);
		}

		public ImportPFX(long appId,String fname, String importPurpose,String importPassword, String passwd) {
			super(0, 0, appId, passwd);
			this.fname = fname;
			this.importPassword=importPassword;
			this.importPurpose=importPurpose;
		}

		public int getPermissionCode() {
			return 208;
		}

		public int getAuditCode() {
			return 51;
		}

	}

	/**
	 * Overrides neither code method; port and flag are stored unchecked.
	 */
	public static class SetLdapInfo extends HasPassword {

		public String server;
		public int port;
		public int flag;
		public SetLdapInfo(long appId, String server, int port, int flag) {
			this(appId, server, port, flag, null);
		}

		public SetLdapInfo(long appId, String server, int port, int flag, String passwd) {
			super(0, 0, appId, passwd);
			this.server = server;
			this.port = port;
			this.flag = flag;
		}
	}

	/**
	 * Names the certificate by a long certId.
	 */
	public static class GetCSR extends DAgentManagerCommand {
		public long certId;
		public GetCSR(long appId, long certId) {
			super(0 ,0 , appId);
			this.certId = certId;
		}
	}
	/*
	 * Licensing
	 */

	public static class GetActiveFeature extends DAgentManagerCommand {
		/**
		 * Carries only appId.
		 */
		public GetActiveFeature(long appId) {
			super(0, 0, appId);
		}
	}

	public static class GetApplianceLicenses extends DAgentManagerCommand {
		public GetApplianceLicenses(long appId) {
			super(0, 0, appId);
		}
	}

	/**
	 * The license text is stored as a plain string.
	 */
	public static class UploadNewLicense extends DAgentManagerCommand {
		public String license;

		public UploadNewLicense(long appId, String license) {
			super(0, 0, appId);
			this.license = license;
		}
	}

	/**
	 * Takes an RObject rather than a string, unlike UploadNewLicense.
	 */
	public static class RemoveApplianceLicenses extends DAgentManagerCommand {
		public RObject license;

		public RemoveApplianceLicenses(long appId, RObject license) {
			super(0, 0, appId);
			this.license = license;
		}
	}

	/**
	 * Always passes a null password and has no constructor that takes one; both codes are -1.
	 */
	public static class SetHaFailoverOrRestart extends HasPassword {
		public boolean local_;
		public boolean failover_;

		public SetHaFailoverOrRestart(long appId, boolean local,
				boolean failover) {
			super(0, 0, appId, null);
			this.local_ = local;
			this.failover_ = failover;
		}
	}

	/*
	 * Logs
	 */
	public static class DownloadArchive extends DAgentManagerCommand {
		/**
		 * cat holds the category id given as catId; delete is a plain flag carried with it.
		 */
		public int cat;
		public boolean delete;

		public DownloadArchive(long appId, int catId, boolean delete) {
			super(0, 0, appId);
			this.cat = catId;
			this.delete = delete;
		}

	}

	/**
	 * Each log command below carries only appId and extends the base class directly.
	 */
	public static class AlarmLog extends DAgentManagerCommand {
		public AlarmLog(long appId) {
			super(0, 0, appId);
		}

	}

	public static class EventLog extends DAgentManagerCommand {
		public EventLog(long appId) {
			super(0, 0, appId);
		}
	}

	public static class TrafficLog extends DAgentManagerCommand {
		public TrafficLog(long appId) {
			super(0, 0, appId);
		}
	}

	public static class P1SaLog extends DAgentManagerCommand {
		public P1SaLog(long appId) {
			super(0, 0, appId);
		}
	}

	public static class P2SaLog extends DAgentManagerCommand {
		public P2SaLog(long appId) {
			super(0, 0, appId);
		}
	}

	public static class RasUserLog extends DAgentManagerCommand {
		public RasUserLog(long appId) {
			super(0, 0, appId);
		}
	}

	public static class AllLogs extends DAgentManagerCommand {
		public AllLogs(long appId) {
			super(0, 0, appId);
		}
	}

	public static class StatusReportLog extends DAgentManagerCommand {
		public StatusReportLog(long appId) {
			super(0, 0, appId);
		}
	}

	public static class GetHaPeerMessageInfo extends DAgentManagerCommand {
		public GetHaPeerMessageInfo(long appId) {
			super(0, 0, appId);
		}
	}

	/**
	 * hasHa_ is stored with a trailing underscore, matching the fields of SetHaFailoverOrRestart.
	 */
	public static class GetLogInfo extends DAgentManagerCommand {
		public boolean hasHa_;

		public GetLogInfo(long appId, boolean hasHa) {
			super(0, 0, appId);
			this.hasHa_ = hasHa;
		}
	}

	/**
	 * Holds the Log settings by reference plus the same hasHa_ flag as GetLogInfo.
	 */
	public static class SetLogInfo extends DAgentManagerCommand {
		public DVclassApplianceConfigInfo.Log log;
		public boolean hasHa_;

		public SetLogInfo(long appId, DVclassApplianceConfigInfo.Log log,
				boolean hasHa) {
			super(0, 0, appId);
			this.log = log;
			this.hasHa_ = hasHa;
		}
	}

	/**
	 * Carries only appId.
	 */
	public static class GetTraceLog extends DAgentManagerCommand {
		public GetTraceLog(long appId) {
			super(0, 0, appId);
		}
	}

}
