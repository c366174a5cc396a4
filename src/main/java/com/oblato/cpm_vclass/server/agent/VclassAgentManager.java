/*
 * Carries appliance-management commands from the CPM server to a single appliance. Each command
 * becomes a messenger call to the appliance, and the reply comes back wrapped in an RObject.
 * processCommand sends a command either to XmlRpcAgentManager or, by its subtype, to one static
 * handler here. Most password-taking handlers log in a separate session with
 * VclassNetAgent.loginNewSession and log it out in a finally block. A null password sends over the
 * connection looked up by appliance and session id. Messenger failures become CpmException with an
 * id from getErrorId, while profile handling stores the profile version in ApplProfileTbl, keeps
 * the parsed document in StatusManager and notifies sessions held in the shared profileListeners
 * registry.
 */
package com.oblato.cpm_vclass.server.agent;

import com.welnofen.cpm.rmi.CpmException;
import com.welnofen.cpm.rmi.DApplianceActiveFeature;
import com.welnofen.cpm.rmi.DApplianceLicense;
import com.welnofen.cpm.rmi.DApplianceMgmtSettings;
import com.welnofen.cpm.rmi.DAppliancePing;
import com.welnofen.cpm.rmi.DApplianceRTInfo;
import com.welnofen.cpm.rmi.DCertificate;
import com.welnofen.cpm.rmi.DCertificateRequest;
import com.welnofen.cpm.rmi.DFileDetail;
import com.welnofen.cpm.rmi.DProfile;
import com.welnofen.cpm.rmi.DProfileInfo;
import com.welnofen.cpm.rmi.DTrafficInfo;
import com.welnofen.cpm.rmi.RObject;
import com.welnofen.cpm.server.account.Session;
import com.welnofen.cpm.server.account.SessionManager;
import com.welnofen.cpm.server.agent.AgentManager;
import com.welnofen.cpm.server.agent.ApplProfileTbl;
import com.welnofen.cpm.server.appliance.ApplianceManager;
import com.welnofen.cpm.server.cpmmgr.BuffFileCache;
import com.welnofen.cpm.server.misc.Profile;
import com.welnofen.cpm.server.net.NetAgent;
import com.welnofen.cpm.server.status.StatusManager;
import com.welnofen.cpm.server.util.PerSessPerApplListenerControl;
import com.welnofen.cpm.server.util.ServerUtil;
import com.welnofen.cpm.util.EZLogger;
import com.welnofen.cpm.util.ProductTable;
import com.welnofen.cpm.util.Utils;
import com.oblato.cpm_vclass.rmi.DAgentManagerCommand;
import com.oblato.cpm_vclass.rmi.DModuleStatus;
import com.oblato.cpm_vclass.rmi.DVclassApplianceConfigInfo;
import com.oblato.cpm_vclass.rmi.DVclassApplianceMgmtSettings;
import com.oblato.cpm_vclass.server.net.VclassNetAgent;
import com.oblato.cpm_vclass.util.VclassProductEntry;
import com.oblato.util.comm.cmm.DataContainer;
import com.oblato.util.comm.cmm.DataNotFoundException;
import com.oblato.util.comm.cmm.Messanger;
import com.oblato.util.comm.cmm.MessangerException;
import com.oblato.util.comm.cmm.RSServer;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.TimeZone;
import java.util.Vector;

import org.jdom.Document;
import org.jdom.input.SAXBuilder;
import org.jdom.xpath.XPath;

/**
 * Every member is static; the only state kept between calls is profileListeners, which the profile
 * methods share across sessions.
 */
public class VclassAgentManager
{
   /**
    * The useXmlRpc flag is tested first, so a command that sets it goes to XmlRpcAgentManager
    * whatever its subtype. Otherwise the first matching instanceof branch picks the handler and
    * unpacks its arguments from the command's own fields. Branches that cast to
    * DAgentManagerCommand.HasPassword rely on that command type implementing it, or a
    * ClassCastException is thrown. A type with no branch ends in a CpmException naming its class.
    */
   public static RObject processCommand(long sid, DAgentManagerCommand cmd)
      throws CpmException
   {
      // XmlRpcAgentManager receives the session id and the command unchanged.
      if (cmd.useXmlRpc)
      {
         return XmlRpcAgentManager.processCommand(sid, cmd);
      }
      else if (cmd instanceof DAgentManagerCommand.GetTrafficInfo)
      {
         return getTrafficInfo(sid, cmd.appId);
      }
      else if (cmd instanceof DAgentManagerCommand.RestartAppliance)
      {
         // For the password-taking commands, passwd picks the route inside the handler: a non-null
         // value logs in a new session with it, while null reuses the connection already held for
         // this session and appliance. forceLogout is passed through to that login.
         return restartAppliance(sid, cmd.appId,
                                 ((DAgentManagerCommand.HasPassword) cmd).passwd,
                                 ((DAgentManagerCommand.HasPassword) cmd).forceLogout);
      }
      else if (cmd instanceof DAgentManagerCommand.RebootAppliance)
      {
         return rebootAppliance(sid, cmd.appId,
                                ((DAgentManagerCommand.HasPassword) cmd).passwd,
                                ((DAgentManagerCommand.HasPassword) cmd).forceLogout);
      }
      else if (cmd instanceof DAgentManagerCommand.ShutdownAppliance)
      {
         return shutdownAppliance(sid, cmd.appId,
                                  ((DAgentManagerCommand.HasPassword) cmd).passwd,
                                  ((DAgentManagerCommand.HasPassword) cmd).forceLogout);
      }
      else if (cmd instanceof DAgentManagerCommand.RestoreDefaults)
      {
         return restoreFactory(sid, cmd.appId,
                               ((DAgentManagerCommand.HasPassword) cmd).passwd,
                               ((DAgentManagerCommand.HasPassword) cmd).forceLogout);
      }
      else if (cmd instanceof DAgentManagerCommand.UpgradeSoftware)
      {
         return upgradeSoftware(sid, cmd.appId,
                                ((DAgentManagerCommand.UpgradeSoftware) cmd).fname,
                                ((DAgentManagerCommand.HasPassword) cmd).passwd,
                                ((DAgentManagerCommand.HasPassword) cmd).forceLogout);
      }
      else if (cmd instanceof DAgentManagerCommand.SyncTime)
      {
         return syncTime(sid, cmd.appId,
                         ((DAgentManagerCommand.HasPassword) cmd).passwd,
                         ((DAgentManagerCommand.HasPassword) cmd).forceLogout);
      }
      else if (cmd instanceof DAgentManagerCommand.HotSync)
      {
         return hotSync(sid, cmd.appId,
                        ((DAgentManagerCommand.HasPassword) cmd).passwd,
                        ((DAgentManagerCommand.HasPassword) cmd).forceLogout);
      }
      else if (cmd instanceof DAgentManagerCommand.HotSyncAA)
      {
         // doDiscovery makes hotSyncAA send one extra message before its configuration sync
         // message.
         return hotSyncAA(sid, cmd.appId, ((DAgentManagerCommand.HotSyncAA) cmd).doDiscovery,
                          ((DAgentManagerCommand.HotSyncAA) cmd).passwd,
                          ((DAgentManagerCommand.HasPassword) cmd).forceLogout);
      }
      else if (cmd instanceof DAgentManagerCommand.GetAllCertificates)
      {
         return getAllCertificates(sid, cmd.appId);
      }
      else if (cmd instanceof DAgentManagerCommand.DeleteCertificate)
      {
         return deleteCertificate(sid, cmd.appId,
                                  ((DAgentManagerCommand.DeleteCertificate) cmd).certs,
                                  ((DAgentManagerCommand.HasPassword) cmd).passwd,
                                  ((DAgentManagerCommand.HasPassword) cmd).forceLogout);
      }
      else if (cmd instanceof DAgentManagerCommand.CreateCertificateRequest)
      {
         return createCertificateRequest(sid, cmd.appId,
                                         ((DAgentManagerCommand.CreateCertificateRequest) cmd).request,
                                         ((DAgentManagerCommand.HasPassword) cmd).passwd,
                                         ((DAgentManagerCommand.HasPassword) cmd).forceLogout);
      }
      else if (cmd instanceof DAgentManagerCommand.ImportCertificate)
      {
         return importCertificate(sid, cmd.appId,
                                  ((DAgentManagerCommand.ImportCertificate) cmd).cert,
                                  ((DAgentManagerCommand.HasPassword) cmd).passwd,
                                  ((DAgentManagerCommand.HasPassword) cmd).forceLogout);
      }
      else if (cmd instanceof DAgentManagerCommand.ImportCRL)
      {
         return importCRL(sid, cmd.appId, ((DAgentManagerCommand.ImportCRL) cmd).fname,
                          ((DAgentManagerCommand.HasPassword) cmd).passwd,
                          ((DAgentManagerCommand.HasPassword) cmd).forceLogout);
      }
      else if (cmd instanceof DAgentManagerCommand.SetLdapInfo)
      {
         return setLdapInfo(sid, cmd.appId, ((DAgentManagerCommand.SetLdapInfo) cmd).server,
                            ((DAgentManagerCommand.SetLdapInfo) cmd).port,
                            ((DAgentManagerCommand.SetLdapInfo) cmd).flag,
                            ((DAgentManagerCommand.HasPassword) cmd).passwd,
                            ((DAgentManagerCommand.HasPassword) cmd).forceLogout);
      }
      else if (cmd instanceof DAgentManagerCommand.GetCSR)
      {
         return getCSR(sid, cmd.appId, ((DAgentManagerCommand.GetCSR) cmd).certId);
      }
      else if (cmd instanceof DAgentManagerCommand.GetActiveFeature)
      {
         return getActiveFeature(sid, cmd.appId);
      }
      else if (cmd instanceof DAgentManagerCommand.GetApplianceLicenses)
      {
         return getApplianceLicenses(sid, cmd.appId);
      }
      else if (cmd instanceof DAgentManagerCommand.UploadNewLicense)
      {
         return uploadNewLicense(sid, cmd.appId,
                                 ((DAgentManagerCommand.UploadNewLicense) cmd).license);
      }
      else if (cmd instanceof DAgentManagerCommand.RemoveApplianceLicenses)
      {
         return removeApplianceLicense(sid, cmd.appId,
                                       ((DAgentManagerCommand.RemoveApplianceLicenses) cmd).license);
      }
      else if (cmd instanceof DAgentManagerCommand.DownloadArchive)
      {
         // cat and delete go straight to downloadArchive, which also names the temp file from cat.
         return downloadArchive(sid, cmd.appId,
                                ((DAgentManagerCommand.DownloadArchive) cmd).cat,
                                ((DAgentManagerCommand.DownloadArchive) cmd).delete);
      }
      else if (cmd instanceof DAgentManagerCommand.AlarmLog)
      {
         return getAlarmLog(sid, cmd.appId);
      }
      else if (cmd instanceof DAgentManagerCommand.EventLog)
      {
         return getEventLog(sid, cmd.appId);
      }
      else if (cmd instanceof DAgentManagerCommand.TrafficLog)
      {
         return getTrafficLog(sid, cmd.appId);
      }
      else if (cmd instanceof DAgentManagerCommand.P1SaLog)
      {
         return getP1SaLog(sid, cmd.appId);
      }
      else if (cmd instanceof DAgentManagerCommand.P2SaLog)
      {
         return getP2SaLog(sid, cmd.appId);
      }
      else if (cmd instanceof DAgentManagerCommand.RasUserLog)
      {
         return getRasUserLog(sid, cmd.appId);
      }
      else if (cmd instanceof DAgentManagerCommand.AllLogs)
      {
         return getAllLogs(sid, cmd.appId);
      }
      else if (cmd instanceof DAgentManagerCommand.StatusReportLog)
      {
         return getStatusReportLog(sid, cmd.appId);
      }
      else if (cmd instanceof DAgentManagerCommand.GetSupportFileCommand)
      {
         return getSupportFileCommand(sid, cmd.appId);
      }
      else if (cmd instanceof DAgentManagerCommand.GetHaPeerMessageInfo)
      {
         return getHaPeerMessageInfo(sid, cmd.appId);
      }
      else if (cmd instanceof DAgentManagerCommand.SetHaFailoverOrRestart)
      {
         // local and failover together choose which of four messages setHaFailoverOrRestart sends,
         // for example local true with failover false sends 527.
         boolean local = ((DAgentManagerCommand.SetHaFailoverOrRestart) cmd).local_;
         boolean failover = ((DAgentManagerCommand.SetHaFailoverOrRestart) cmd).failover_;
         return setHaFailoverOrRestart(sid, cmd.appId,
                                       ((DAgentManagerCommand.HasPassword) cmd).passwd,
                                       local, failover,
                                       ((DAgentManagerCommand.HasPassword) cmd).forceLogout);
      }
      else if (cmd instanceof DAgentManagerCommand.GetLogInfo)
      {
         // hasHa_ decides whether haLevel is read in getLogInfo and written in setLogInfo.
         return getLogInfo(sid, cmd.appId, ((DAgentManagerCommand.GetLogInfo) cmd).hasHa_);
      }
      else if (cmd instanceof DAgentManagerCommand.SetLogInfo)
      {
         return setLogInfo(sid, cmd.appId, ((DAgentManagerCommand.SetLogInfo) cmd).log,
                           ((DAgentManagerCommand.SetLogInfo) cmd).hasHa_);
      }
      else if (cmd instanceof DAgentManagerCommand.GetTraceLog)
      {
         return getTraceLog(sid, cmd.appId);
      }
      else if (cmd instanceof DAgentManagerCommand.ClearSupportLog)
      {
         return clearSupportLog(sid, cmd.appId,
                                ((DAgentManagerCommand.HasPassword) cmd).passwd,
                                ((DAgentManagerCommand.HasPassword) cmd).forceLogout);
      }
      else if (cmd instanceof DAgentManagerCommand.SendPingRequest)
      {
         // ip is the host the appliance is asked to ping, passed on as the request's host key.
         return sendPingRequest(sid, cmd.appId, ((DAgentManagerCommand.SendPingRequest)cmd).ip);
      }
      else if (cmd instanceof DAgentManagerCommand.DeleteTunnel)
      {
         return deleteTunnel(sid, cmd.appId, ((DAgentManagerCommand.DeleteTunnel)cmd).tid);
      }
      else if (cmd instanceof DAgentManagerCommand.SetPerPcyLog)
      {
         return setApplPcyLog(sid, cmd.appId, ((DAgentManagerCommand.SetPerPcyLog)cmd).pcyName, ((DAgentManagerCommand.SetPerPcyLog)cmd).log);
      }
      else if (cmd instanceof DAgentManagerCommand.GetApplianceProfile)
      {
         return getApplianceProfile(sid, cmd.appId, ((DAgentManagerCommand.GetApplianceProfile)cmd).forceFromApp);
      }
      // Blocked Site
      else if (cmd instanceof DAgentManagerCommand.GetRuntimeBlockedSites)
      {
         return getRuntimeBlockedSites(sid, cmd.appId);
      }
      else if (cmd instanceof DAgentManagerCommand.AddRuntimeBlockedSite)
      {
         return addRuntimeBlockedSite(sid, cmd.appId, ((DAgentManagerCommand.AddRuntimeBlockedSite)cmd).site, ((DAgentManagerCommand.HasPassword)cmd).passwd, ((DAgentManagerCommand.HasPassword)cmd).forceLogout);
      }
      else if (cmd instanceof DAgentManagerCommand.DeleteRuntimeBlockedSite)
      {
         return deleteRuntimeBlockedSite(sid, cmd.appId, ((DAgentManagerCommand.DeleteRuntimeBlockedSite)cmd).site, ((DAgentManagerCommand.HasPassword)cmd).passwd, ((DAgentManagerCommand.HasPassword)cmd).forceLogout);
      }
      else if (cmd instanceof DAgentManagerCommand.UpdateRuntimeBlockedSite)
      {
         return updateRuntimeBlockedSite(sid, cmd.appId, ((DAgentManagerCommand.UpdateRuntimeBlockedSite)cmd).site, ((DAgentManagerCommand.HasPassword)cmd).passwd, ((DAgentManagerCommand.HasPassword)cmd).forceLogout);
      }
      // Module Command
      else if (cmd instanceof DAgentManagerCommand.GetModuleStatus)
      {
         // modules is a bit set that getModuleStatus tests bit by bit, while RestartModule below
         // carries a single value.
         return getModuleStatus(sid, cmd.appId, ((DAgentManagerCommand.GetModuleStatus)cmd).modules);
      }
      else if (cmd instanceof DAgentManagerCommand.RestartModule)
      {
         return restartModule(sid, cmd.appId, ((DAgentManagerCommand.RestartModule)cmd).module);
      }
      // Multi-WAN
      else if (cmd instanceof DAgentManagerCommand.GetBkwanEnabled)
      {
         return getBkwanEnabled(sid, cmd.appId);
      }
      else if (cmd instanceof DAgentManagerCommand.SwitchBkwan)
      {
         return switchBkwan(sid, cmd.appId);
      }
      else if (cmd instanceof DAgentManagerCommand.MultiwanFailback)
         {
         return multiwanFailback(sid, cmd.appId,
                                 ((DAgentManagerCommand.HasPassword) cmd).passwd,
                                 ((DAgentManagerCommand.HasPassword) cmd).forceLogout);
         }
      else if (cmd instanceof DAgentManagerCommand.ChangeAccountPassword)
      {
         // ChangeAccountPassword carries the login password plus the two new passwords; a null new
         // password leaves that account unchanged in changeAccountPassword.
         DAgentManagerCommand.ChangeAccountPassword changePasswdCmd = (DAgentManagerCommand.ChangeAccountPassword)cmd;
         return changeAccountPassword(sid, changePasswdCmd.appId, changePasswdCmd.passwd, changePasswdCmd.statusPasswd, changePasswdCmd.adminPasswd,
                                      ((DAgentManagerCommand.HasPassword)cmd).forceLogout);
      }
      // Force re-key
      else if (cmd instanceof DAgentManagerCommand.RekeyAllBovpnTunnels)
      {
         return rekeyAllBovpnTunnels(sid, cmd.appId, ((DAgentManagerCommand.HasPassword) cmd).passwd,
                                     ((DAgentManagerCommand.HasPassword) cmd).forceLogout);
      }
      else if (cmd instanceof DAgentManagerCommand.RekeyBovpnTunnel)
      {
         return rekeyBovpnTunnel(sid, cmd.appId, ((DAgentManagerCommand.HasPassword) cmd).passwd,
                                 ((DAgentManagerCommand.HasPassword) cmd).forceLogout,
                                 ((DAgentManagerCommand.RekeyBovpnTunnel) cmd).tid);
      }
      else if (cmd instanceof DAgentManagerCommand.LogoffPPTPUser)
      {
         // uid, aIp and fromIp are sent as session-id, assign-ip and from-ip in the logoff
         // request.
         return logoffPptpUser(sid, cmd.appId, ((DAgentManagerCommand.HasPassword) cmd).passwd,
                               ((DAgentManagerCommand.HasPassword) cmd).forceLogout,
                               ((DAgentManagerCommand.LogoffPPTPUser) cmd).uid,
                               ((DAgentManagerCommand.LogoffPPTPUser) cmd).aIp,
                               ((DAgentManagerCommand.LogoffPPTPUser) cmd).fromIp);
      }
      else if (cmd instanceof DAgentManagerCommand.LogoffMUVPNUser)
      {
         return logoffRasUser(sid, cmd.appId, ((DAgentManagerCommand.HasPassword) cmd).passwd,
                              ((DAgentManagerCommand.HasPassword) cmd).forceLogout,
                              ((DAgentManagerCommand.LogoffMUVPNUser) cmd).uid);
      }
      else if (cmd instanceof DAgentManagerCommand.LogoffSslVpnUser)
      {
         return logoffSslVpnUser(sid, cmd.appId, ((DAgentManagerCommand.HasPassword) cmd).passwd,
                                 ((DAgentManagerCommand.HasPassword) cmd).forceLogout,
                                 ((DAgentManagerCommand.LogoffSslVpnUser) cmd).realIp,
                                 ((DAgentManagerCommand.LogoffSslVpnUser) cmd).realPort);
      }
      else if (cmd instanceof DAgentManagerCommand.EventNotifConfig)
      {
         // The whole EventNotifConfig is passed on because eventNotifConfig reads both of its
         // containers from it.
         return eventNotifConfig(sid, cmd.appId, ((DAgentManagerCommand.HasPassword) cmd).passwd,
                                 ((DAgentManagerCommand.HasPassword) cmd).forceLogout,
                                 (DAgentManagerCommand.EventNotifConfig)cmd);
      }
      else if (cmd instanceof DAgentManagerCommand.SyncLssLicense)
      {
         return syncLssLicense(sid, cmd.appId, ((DAgentManagerCommand.HasPassword) cmd).passwd,
                               ((DAgentManagerCommand.HasPassword) cmd).forceLogout);
      }
      else if (cmd instanceof DAgentManagerCommand.CmmMessage)
      {
         // The CMM branches forward a caller-built DataContainer with its category and message ids
         // unchanged, so the caller decides the request layout. The WithNewSession forms hand rw
         // and password to VclassNetAgent for their own login.
         DAgentManagerCommand.CmmMessage cmdCmmMessage = (DAgentManagerCommand.CmmMessage)cmd;
         return cmmMessage(sid, cmd.appId, cmdCmmMessage.dc, cmdCmmMessage.catId, cmdCmmMessage.msgId);
      }
      else if (cmd instanceof DAgentManagerCommand.CmmMessageWithNewSession)
      {
         DAgentManagerCommand.CmmMessageWithNewSession cmdCmmMessage = (DAgentManagerCommand.CmmMessageWithNewSession)cmd;
         return cmmMessageWithNewSession(sid, cmd.appId, cmdCmmMessage.rw, cmdCmmMessage.password,
                                         cmdCmmMessage.dc, cmdCmmMessage.catId, cmdCmmMessage.msgId,
                                         cmdCmmMessage.forceLogout);
      }
      else if (cmd instanceof DAgentManagerCommand.CmmMessageDownload)
      {
         DAgentManagerCommand.CmmMessageDownload cmdCmmMessageDownload = (DAgentManagerCommand.CmmMessageDownload)cmd;
         return cmmMessageDownload(sid, cmd.appId, cmdCmmMessageDownload.dc, cmdCmmMessageDownload.catId,
                                   cmdCmmMessageDownload.msgId, cmdCmmMessageDownload.fileName);
      }
      else if (cmd instanceof DAgentManagerCommand.GetPartialProfile)
      {
         // xpath is evaluated against the profile document StatusManager already holds; nothing is
         // fetched from the appliance.
         return getPartialProfile(sid, cmd.appId, ((DAgentManagerCommand.GetPartialProfile)cmd).xpath);
      }
      else if (cmd instanceof DAgentManagerCommand.RemoveProfileDoc)
      {
         return removeProfileDoc(sid, cmd.appId);
      }
      else if (cmd instanceof DAgentManagerCommand.CliMessage)
      {
         DAgentManagerCommand.CliMessage cmdCliMessage = (DAgentManagerCommand.CliMessage)cmd;
         return cliMessage(sid, cmd.appId, cmdCliMessage.command);
      }
      else if (cmd instanceof DAgentManagerCommand.CliMessageWithNewSession)
      {
         DAgentManagerCommand.CliMessageWithNewSession cmdCliMessage = (DAgentManagerCommand.CliMessageWithNewSession)cmd;
         return cliMessageWithNewSession(sid, cmd.appId, cmdCliMessage.rw, cmdCliMessage.password,
                                         cmdCliMessage.command, cmdCliMessage.forceLogout);
      }
      else
      {
         throw new CpmException("Error executing VclassAgentManager command.  Command type " + cmd.getClass() + " not supported.");
      }
   }

   /**
    * Reads traffic counters with category 1 message 202 into a DTrafficInfo. Every value stays a
    * string except sysUpTime, which is parsed to a long. The reply comes in two layouts, and the
    * code tells them apart by probing one key.
    */
   public static RObject getTrafficInfo(long sid, long applId)
      throws CpmException
   {
      SessionManager.chkPermission(sid, 1, 1);
      SessionManager.getSDId(sid);
      DTrafficInfo trafficInfo;
      try
      {
         // Null data means the request carries no parameters; the counters come back in the reply
         // container.
         Messanger m = VclassNetAgent.processCmmMessage(applId, sid, null, 1, 202);
         DataContainer data = m.getReturnDC();
         trafficInfo = new DTrafficInfo();
         boolean newVersion = false;
         // The probe for total_byte decides the layout. If reading it throws, the reply is taken
         // to be the newer one with separate in and out counters. For example, a reply holding
         // total_in_byte and total_out_byte but no total_byte takes the first branch below. Any
         // exception counts, not only a missing key.
         try
         {
            trafficInfo.totalRecvBytes = data.getString("total_byte");
         }
         catch (Exception e)
         {
            newVersion = true;
         }
         if (newVersion)
         {
            trafficInfo.totalRecvBytes = data.getString("total_in_byte");
            trafficInfo.totalRecvPackets = data.getString("total_in_packet");
            trafficInfo.totalSendBytes = data.getString("total_out_byte");
            trafficInfo.totalSendPackets = data.getString("total_out_packet");
         }
         else
         {
            // The older layout gives receive counters only, under total_byte and total_packet.
            trafficInfo.totalRecvPackets = data.getString("total_packet");

            // The older reply format has no send counters; -1 marks them as unavailable.
            trafficInfo.totalSendBytes = "-1";
            trafficInfo.totalSendPackets = "-1";
         }
         // These three keys are read the same way in both layouts, so a reply lacking any of them
         // fails the whole call.
         trafficInfo.ipsecBytes = data.getString("ipsec_byte");
         trafficInfo.ipsecPackets = data.getString("ipsec_packet");
         trafficInfo.totalTunnels = data.getString("no_sa");
         // sys_up_time must be decimal digits that fit a long; a NumberFormatException here is
         // caught below like any other failure.
         trafficInfo.sysUpTime = Long.parseLong(data.getString("sys_up_time"));
      }
      catch (Exception ex)
      {
         // Every failure, MessangerException included, lands in this one handler, so the
         // CpmException carries no id from getErrorId. The stack trace goes to standard error.
         ex.printStackTrace();
         throw new CpmException("Failed to get traffic information: " + ex.getMessage());
      }
      return new RObject(trafficInfo);
   }

   /**
    * Restarts the appliance with category 4 message 5. With a password, the command runs on a
    * dedicated session. After it, StatusManager drops its login for the appliance, and a
    * background thread logs it back in later. Without a password, the message goes over the
    * existing connection and StatusManager is left as it is.
    */
   public static RObject restartAppliance(long sid, long appId, String passwd, boolean forceLogout)
      throws CpmException
   {
      // The appliance name is looked up before the permission check and serves only log and error
      // text.
      String appName = ApplianceManager.getApplianceName (SessionManager.getSDId(sid), appId);
      EZLogger.println("AgentManager.restartAppliance("+appName+")");
      SessionManager.chkPermission(sid, 1, 1);
      RSServer rsServer = null;
      try
      {
         if (passwd != null)
         {
            rsServer = VclassNetAgent.loginNewSession(sid, appId, true, passwd, forceLogout);
            VclassNetAgent.processCmmMessage(rsServer, null, 4, 5);
            StatusManager.getInstance().logoutAppliance(sid, appId, false);
            // Clearing rsServer keeps the finally block from calling logout on the session that
            // carried the restart message.
            rsServer = null;
            // The thread sleeps 10000 ms, that is 10 seconds, then asks StatusManager to log in
            // again with the captured sid and appId. Any failure, including an interrupt, is
            // discarded. The caller has already received success and does not learn whether the
            // re-login worked.
            new Thread(new Runnable()
            {
               @Override
               public void run()
               {
                  try
                  {  Thread.sleep(10000L);
                     StatusManager.getInstance().loginAppliance(sid, appId);
                  }
                  catch (Exception e){}//no action
               }
            }).start();
         }
         else
            VclassNetAgent.processCmmMessage(appId,sid,4, 5);
      }
      catch (MessangerException me)
      {
         // Messenger failures keep their mapped id and user object; any other exception is logged
         // with its stack trace and rethrown without an id.
         throw new CpmException(getErrorId(me), "Unable to reset the appliance.\n"+me.getMessage(), me.getUserObject());
      }catch (Exception exp)
      {
         EZLogger.printStackTrace(exp);
         throw new CpmException("Error occurred while resetting the appliance "+appName+" \n"+exp.getMessage());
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
    * Same flow as restartAppliance, but two messages go out in order: category 1 message 211, then
    * category 4 message 1. If the first fails, the second is never sent.
    */
   public static RObject rebootAppliance(long sid, long appId, String passwd, boolean forceLogout)
      throws CpmException
   {
      String appName = ApplianceManager.getApplianceName (SessionManager.getSDId(sid), appId);
      EZLogger.println("AgentManager.rebootAppliance("+appName+")");
      SessionManager.chkPermission(sid, 1, 1);
      RSServer rsServer = null;
      try
      {
         if (passwd != null)
         {
            rsServer = VclassNetAgent.loginNewSession(sid, appId, true, passwd, forceLogout);
            VclassNetAgent.processCmmMessage(rsServer,null,1, 211);
            VclassNetAgent.processCmmMessage(rsServer, null, 4, 1);
            StatusManager.getInstance().logoutAppliance(sid, appId, false);
            rsServer = null;
            new Thread(new Runnable()
            {
               @Override
               public void run()
               {
                  try
                  {  Thread.sleep(10000L);
                     StatusManager.getInstance().loginAppliance(sid, appId);
                  }
                  catch (Exception e){}//no action
               }
            }).start();
         }
         else
         {
            // Without a password both messages use the existing connection and StatusManager keeps
            // its login.
            VclassNetAgent.processCmmMessage(appId,sid,1, 211);
            VclassNetAgent.processCmmMessage(appId,sid,4, 1);
         }
      } catch (MessangerException me)
      {
         throw new CpmException(getErrorId(me), "Unable to reboot the appliance.\n"+me.getMessage(), me.getUserObject());
      } catch (Exception exp) {
         EZLogger.printStackTrace(exp);
         throw new CpmException("Error occurred while rebooting the appliance "+appName+" \n"+exp.getMessage());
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
    * Same two-step flow as rebootAppliance, with category 4 message 2 as the final step. Only
    * MessangerException is caught. Its handler logs out the dedicated session if rsServer is still
    * set, which is when the failure came before the line that clears it.
    */
   public static RObject shutdownAppliance(long sid, long appId, String passwd, boolean forceLogout)
      throws CpmException
   {
      String appName = ApplianceManager.getApplianceName (SessionManager.getSDId(sid), appId);
      EZLogger.println("AgentManager.shutdownAppliance ("+appName+")");
      SessionManager.chkPermission(sid, 1, 1);
      RSServer rsServer = null;
      try
      {
         if (passwd != null)
         {
            rsServer = VclassNetAgent.loginNewSession(sid, appId, true, passwd, forceLogout);
            VclassNetAgent.processCmmMessage(rsServer,null,1, 211);
            VclassNetAgent.processCmmMessage(rsServer, null, 4, 2);
            StatusManager.getInstance().logoutAppliance(sid, appId, false);
            rsServer = null;
            new Thread(new Runnable()
            {
               @Override
               public void run()
               {
                  try
                  {  Thread.sleep(10000L);
                     StatusManager.getInstance().loginAppliance(sid, appId);
                  }
                  catch (Exception e){}//no action
               }
            }).start();
         }
         else
         {
            VclassNetAgent.processCmmMessage(appId,sid,1, 211);
            VclassNetAgent.processCmmMessage(appId,sid,4, 2);
         }
      }
      catch (MessangerException me)
      {
         if (rsServer != null)
         {
            VclassNetAgent.logout(rsServer);
         }
         throw new CpmException(getErrorId(me), "Unable to shutdown the appliance.\n"+me.getMessage(), me.getUserObject());
      }
      return ServerUtil.returnSuccess();
   }

   /**
    * Sends category 4 message 103. With a password, the dedicated session is used and
    * StatusManager drops its login. rsServer is not cleared on this path, so the finally block
    * logs the session out.
    */
   public static RObject restoreFactory(long sid, long appId, String passwd, boolean forceLogout)
      throws CpmException
   {
      String appName = ApplianceManager.getApplianceName (SessionManager.getSDId(sid), appId);
      EZLogger.println("AgentManager.restoreFactory("+appName+")");
      SessionManager.chkPermission(sid, 1, 1);
      RSServer rsServer = null;
      try
      {
         if (passwd != null)
         {
            rsServer = VclassNetAgent.loginNewSession(sid, appId, true, passwd, forceLogout);
            VclassNetAgent.processCmmMessage(rsServer, null, 4, 103);
            StatusManager.getInstance().logoutAppliance(sid, appId, false);
         }
         else
         {
            VclassNetAgent.processCmmMessage(appId,sid,4, 103);

            // Clear the stored management settings after the reset
            DApplianceMgmtSettings mgmtSettings = NetAgent.getMgmtSettingsFromIDs(SessionManager.getSDId(sid), appId);
            mgmtSettings.mgmtIp = "";
            mgmtSettings.mgmtSn = "";
            mgmtSettings.mgmtMode = 0;
            // The cleared settings, with empty ip and serial and mode 0, are saved only after
            // message 103 returned without error; a failure there leaves the stored settings as
            // they were.
            NetAgent.setApplMgmtSettings(mgmtSettings);
         }
      }catch (MessangerException me)
      {
         throw new CpmException(getErrorId(me), "Error occurred while restoring the appliance "+appName+" to Factory Default \n"+me.getMessage(), me.getUserObject());
      } catch (Exception exp)
      {
         EZLogger.printStackTrace(exp);
         throw new CpmException("Error occurred while restoring the appliance "+appName+" to Factory Default \n"+exp.getMessage());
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
    * Uploads a software image with category 4 message 3, after first sending category 4 message
    * 11. If BuffFileCache slot 1 holds an entry for localFile, the cached stream is closed and the
    * cached file name is uploaded instead of localFile.
    */
   public static RObject upgradeSoftware(long sid, long appId, String localFile,
                                          String passwd, boolean forceLogout)
      throws CpmException
   {
      String appName = ApplianceManager.getApplianceName (SessionManager.getSDId(sid), appId);
      EZLogger.println("AgentManager::upgradeSoftware("+appName+") Entered");
      SessionManager.chkPermission(sid, 1, 1);
      RSServer rsServer = null;
      try
      {
         if (passwd != null)
         {
            rsServer = VclassNetAgent.loginNewSession(sid, appId, true, passwd, forceLogout);
         }
         // fname starts as the caller's name and is replaced only when the cache has an entry for
         // it.
         String	fname = localFile;

         DFileDetail		fileDetail ;
         fileDetail = BuffFileCache.get(1,  localFile);
         if ( fileDetail != null )
         {
            BufferedOutputStream	buffer;
            buffer = (BufferedOutputStream ) fileDetail.ioBuffer;
            // Closing the BufferedOutputStream flushes any bytes it still holds, so the file is
            // complete on disk before the upload. The cast relies on the cached ioBuffer being
            // that type.
            buffer.close();
            fname = fileDetail.fileName;
         }
         // Any failure of message 11 is ignored, so the upload is attempted either way.
         try
         {
            if (rsServer != null)
               VclassNetAgent.processCmmMessage(rsServer, null, 4, 11);
            else
               VclassNetAgent.processCmmMessage(appId, sid, 4, 11);
         }catch (Exception e)
         {}
         if (rsServer != null)
            VclassNetAgent.processCmmUploadFiles(rsServer, null, 4, 3, fname);
         else
            VclassNetAgent.processCmmUploadFiles(appId, sid, null, 4, 3, fname);
         // The cache entry is removed only after a successful upload; on failure it stays in
         // BuffFileCache with its stream already closed.
         if ( fileDetail != null )
         {
            BuffFileCache.removeFile(1,  fileDetail);
         }
      }catch (MessangerException me)
      {
         throw new CpmException(getErrorId(me), "Unable to upgrade the software.\n"+me.getMessage(), me.getUserObject());
      } catch (Exception exp)
      {
         EZLogger.printStackTrace(exp);
         throw new CpmException ("Error occurred while upgrading the Software: " + exp.getMessage());
      }
      finally
      {
         if (rsServer != null)
         {
            VclassNetAgent.logout(rsServer);
         }
      }
      // Success here carries an empty string rather than no value.
      return ServerUtil.returnSuccess("");
   }

   /**
    * Sets the appliance clock to the CPM server's current time, expressed in the appliance's own
    * time zone. The current settings are read with category 4 message 211 and written back with
    * message 212 after the date and time fields are added, so location, contact and zone are
    * resent with their read values.
    */
   public static RObject syncTime(long sid, long appId, String passwd, boolean forceLogout)
      throws CpmException
   {
      String appName = ApplianceManager.getApplianceName (SessionManager.getSDId(sid), appId);
      EZLogger.println("AgentManager::syncTime("+appName+") Entered");
      SessionManager.chkPermission(sid, 1, 1);
      RSServer rsServer = null;
      try
      {
         // This read always uses the existing connection, even when a password is given; the
         // dedicated session is opened only for the write.
         Messanger m = VclassNetAgent.processCmmMessage (appId, sid, 4,211);
         DataContainer oldData = m.getReturnDC();
         DataContainer newData = new DataContainer();
         newData.addElement("location", oldData.getString("location"));
         newData.addElement("systemContact", oldData.getString("systemContact"));
         // The appliance reports its zone as an int, which Utils maps to a Java zone id. If
         // TimeZone does not know that id, getTimeZone falls back to GMT and the time sent is GMT
         // time.
         String timeZoneName = Utils.getTimeZoneJavaId(oldData.getInt("timeZone"));
         TimeZone timeZone = TimeZone.getTimeZone(timeZoneName);
         newData.addElement("timeZone", oldData.getInt("timeZone"));
         Calendar cal = Calendar.getInstance();
         cal.setTimeZone(timeZone);
         cal.setTime(new Date());
         newData.addElement("year", cal.get(Calendar.YEAR));
         // Calendar.MONTH counts from 0, so one is added: on 5 March it returns 2 and 3 is sent.
         // HOUR_OF_DAY gives 0 to 23.
         newData.addElement("month", cal.get(Calendar.MONTH)+1);
         newData.addElement("day", cal.get(Calendar.DAY_OF_MONTH));
         newData.addElement("hour", cal.get(Calendar.HOUR_OF_DAY));
         newData.addElement("minute", cal.get(Calendar.MINUTE));
         newData.addElement("second", cal.get(Calendar.SECOND));
         if (passwd != null)
         {
            rsServer = VclassNetAgent.loginNewSession(sid, appId, true, passwd, forceLogout);
            VclassNetAgent.processCmmMessage(rsServer, newData, 4,212);
         }
         else
            VclassNetAgent.processCmmMessage(appId,sid,newData,4,212);
      } catch (MessangerException me)
      {
         throw new CpmException(getErrorId(me), "Unable to sync time.\n"+me.getMessage(), me.getUserObject());
      } catch (Exception exp)
      {
         EZLogger.printStackTrace(exp);
         throw new CpmException ("Error occurred while performing 'sync time': " + exp.getMessage());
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
    * Sends category 4 message 503, on a dedicated session when a password is given.
    */
   public static RObject hotSync(long sid, long appId, String passwd, boolean forceLogout)
      throws CpmException
   {
      String appName = ApplianceManager.getApplianceName (SessionManager.getSDId(sid), appId);
      EZLogger.println("AgentManager.hotSync slave of ("+appName+")");
      SessionManager.chkPermission(sid, 1, 1);
      RSServer rsServer = null;
      try
      {
         if (passwd != null)
         {
            rsServer = VclassNetAgent.loginNewSession(sid, appId, true, passwd, forceLogout);
            VclassNetAgent.processCmmMessage(rsServer, null, 4,503);
         }
         else
            VclassNetAgent.processCmmMessage(appId, sid, 4, 503);
      }catch (MessangerException me)
      {
         throw new CpmException(getErrorId(me), "Error in hot sync the appliance \n"+me.getMessage(), me.getUserObject());
      } catch (Exception exp) {
         EZLogger.printStackTrace(exp);
         throw new CpmException ("Error occurred while performing 'HA hot sync': " + exp.getMessage());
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
    * Runs an optional discovery step with message 523, then the configuration sync with message
    * 524. Without a password, the connection from getRSServer is used directly. Because the
    * finally block also checks passwd, that shared connection is not logged out; only a session
    * opened here is closed.
    */
   public static RObject hotSyncAA(long sid, long appId, boolean doDiscovery, String passwd, boolean forceLogout)
      throws CpmException
   {
      String appName = ApplianceManager.getApplianceName (SessionManager.getSDId(sid), appId);
      EZLogger.println("AgentManager.hotSyncAA "+appName);
      SessionManager.chkPermission(sid, 1, 1);
      RSServer rsServer = null;
      // errMsg tracks the stage. A MessangerException during login or connection lookup is
      // reported as a login failure, and later ones as a sync failure.
      String errMsg = "Failed to login.\n";

      try
      {
         if (passwd != null)
         {
            rsServer = VclassNetAgent.loginNewSession(sid, appId, true, passwd, forceLogout);
         }
         else
            rsServer = VclassNetAgent.getRSServer(sid, appId);
         if (doDiscovery)
         {
            errMsg = "Failed to synchronize the configuration.\n";
            VclassNetAgent.processCmmMessage(rsServer, null, 4, 523);
         }
         errMsg = "Failed to synchronize the configuration.\n";
         VclassNetAgent.processCmmMessage(rsServer, null, 4, 524);
      }catch (MessangerException me)
      {
         throw new CpmException(getErrorId(me), errMsg+me.getMessage(), me.getUserObject());
      } catch (Exception exp) {
         EZLogger.printStackTrace(exp);
         throw new CpmException ("Error occurred while performing 'HA configuration sync': " + exp.getMessage());
      }
      finally
      {
         if (rsServer != null && passwd != null)
         {
            VclassNetAgent.logout(rsServer);
         }
      }
      return ServerUtil.returnSuccess();
   }

   //Certificate Management
   public static RObject getAllCertificates(long sid, long appId)
      throws CpmException
   {
      // Reads all certificates with category 4 message 134. The reply gives no_certs and, when it
      // is non-zero, a certs container read by index 0 to no_certs-1. With zero, the certs key is
      // never read and an empty Vector is returned. Any lookup failure in the loop turns into a
      // CpmException.
      String appName = ApplianceManager.getApplianceName(SessionManager.getSDId(sid), appId);
      EZLogger.println("AgentManager.GetAllCertificates("+appName+")");
      Vector vtrCertificates = new Vector();
      try
      {
         Messanger m =  VclassNetAgent.processCmmMessage (appId, sid, 4, 134);
         DataContainer rdc  = m.getReturnDC();
         int no_certs = rdc.getInt("no_certs");
         EZLogger.println("Number of Certs   ----------- "+no_certs);
         if( no_certs != 0 )
         {
            DataContainer sub_dc = rdc.getDataContainer ("certs");
            for (int i=0; i<no_certs; i++)
            {
               DataContainer theDc = sub_dc.getDataContainer(i);
               // Each entry is copied key by key onto a DCertificate; all fourteen keys must be
               // readable, or the loop ends with an exception.
               DCertificate cert = new DCertificate();
               cert.type        = theDc.getInt("type");
               cert.certId      = theDc.getInt("cert_id");
               cert.subject     = theDc.getString("subject");
               cert.dnsName     = theDc.getString("dns_name");
               cert.issuer      = theDc.getString("issuer");
               cert.ipAddr      = theDc.getString("ip_addr");
               cert.fingerPrint = theDc.getString("finger_print");
               cert.keyUsage    = theDc.getString("key_usage");
               cert.validFrom   = theDc.getString("valid_from");
               cert.validTo     = theDc.getString("valid_to");
               cert.algorithm   = theDc.getInt("algorithm");
               cert.keyLen      = theDc.getInt("key_length");
               cert.certName    = theDc.getString("name");
               cert.rfcName     = theDc.getString("rfc_name");
               vtrCertificates.addElement(cert);
            }
         }
      }
      catch (MessangerException me)
      {
         throw new CpmException(getErrorId(me), "Error occurred while getting all the Certificate\n"+me.getMessage());
      }
      catch(DataNotFoundException dnfe)
      {
         EZLogger.printStackTrace(dnfe);
         throw new CpmException("Error occurred while getting all the Certificate\n"+dnfe.getMessage());
      }catch (Exception exp)
      {
         EZLogger.printStackTrace(exp);
         throw new CpmException("Error occurred while getting all the Certificate\n"+exp.getMessage());
      }
      return ServerUtil.returnSuccess(vtrCertificates);
   }

   /**
    * Deletes certificates one at a time with category 4 message 135. A certificate of type 4 is
    * identified by its fingerprint, any other type by certId. Deletion stops at the first failure,
    * and certificates earlier in the array stay deleted. A null array throws NullPointerException
    * in the loop, which is reported as a CpmException.
    */
   public static RObject deleteCertificate(long sid, long appId, DCertificate[] dcerts, String passwd, boolean forceLogout)
      throws CpmException
   {
      String appName = ApplianceManager.getApplianceName (SessionManager.getSDId(sid), appId);
      EZLogger.println("AgentManager:deleteCertificate("+appName+") Entered");
      SessionManager.chkPermission(sid, 1, 1);
      RSServer rsServer = null;
      try
      {
         if (passwd != null)
         {
            rsServer = VclassNetAgent.loginNewSession(sid, appId, true, passwd, forceLogout);
            for (DCertificate cert: dcerts)
            {
               DataContainer dc = new DataContainer();
               dc.addElement("type", cert.type);
               if (cert.type == 4)
                  dc.addElement("finger_print", cert.fingerPrint);
               else
                  dc.addElement("id", cert.certId);
               VclassNetAgent.processCmmMessage (rsServer, dc, 4, 135);
            }
         }
         else
         {
            for (DCertificate cert: dcerts)
            {
               DataContainer dc = new DataContainer();
               dc.addElement("type", cert.type);
               if (cert.type == 4)
                  dc.addElement("finger_print", cert.fingerPrint);
               else
                  dc.addElement("id", cert.certId);
               VclassNetAgent.processCmmMessage (appId, sid, dc, 4, 135);
            }
         }
      }catch (MessangerException me)
      {
         throw new CpmException(getErrorId(me),  "Unable to delete certificate.\n"+me.getMessage(), me.getUserObject());
      } catch (Exception exp)
      {
         EZLogger.printStackTrace(exp);
         throw new CpmException ("Error occurred while performing 'delete certificate': " + exp.getMessage());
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
    * Builds the request from seven fields of certReqInfo and returns the csr string from the reply
    * of category 4 message 131.
    */
   public static RObject createCertificateRequest(long sid, long appId, DCertificateRequest certReqInfo, String passwd, boolean forceLogout)
      throws CpmException
   {
      String appName = ApplianceManager.getApplianceName (SessionManager.getSDId(sid), appId);
      String csr = "";
      EZLogger.println("AgentManager:createCertificateRequest("+appName+") Entered");
      SessionManager.chkPermission(sid, 1, 1);
      RSServer rsServer = null;
      try
      {
         DataContainer dc = new DataContainer();
         dc.addElement("subject",certReqInfo.subject);
         dc.addElement("dns_name",certReqInfo.dnsName);
         dc.addElement("ip_addr",certReqInfo.ipAddr);
         dc.addElement("rfc_name",certReqInfo.rfcName);
         dc.addElement("algorithm", certReqInfo.algorithm);
         dc.addElement("key_usage",certReqInfo.keyUsage);
         dc.addElement("key_length",certReqInfo.keyLen);
         Messanger m;
         if (passwd != null)
         {
            rsServer = VclassNetAgent.loginNewSession(sid, appId, true, passwd, forceLogout);
            m = VclassNetAgent.processCmmMessage(rsServer, dc, 4, 131);
         }
         else
         {
            m = VclassNetAgent.processCmmMessage(appId, sid, dc, 4, 131);
         }
         // The csr key is read from whichever path's reply, before finally logs out a dedicated
         // session.
         DataContainer rdc  = m.getReturnDC();
         csr = rdc.getString("csr");
      }catch (MessangerException me)
      {
        throw new CpmException(getErrorId(me),  "Unable to create certificate request.\n"+me.getMessage(), me.getUserObject());
      } catch (Exception exp)
      {
         EZLogger.printStackTrace(exp);
         throw new CpmException ("Error occurred while performing 'create certificate request': " + exp.getMessage());
      }
      finally
      {
         if (rsServer != null)
         {
            VclassNetAgent.logout(rsServer);
         }
      }
      return ServerUtil.returnSuccess(csr);
   }

   /**
    * Sends the certificate text under key cert with category 4 message 132 and returns the
    * appliance's reply container as is.
    */
   public static RObject importCertificate(long sid, long appId, String cert, String passwd, boolean forceLogout)
      throws CpmException
   {
      String appName = ApplianceManager.getApplianceName (SessionManager.getSDId(sid), appId);
      EZLogger.println("AgentManager::importCertificate("+appName+") Entered");
      SessionManager.chkPermission(sid, 1, 1);
      RSServer rsServer = null;
      Messanger m = null;
      try
      {
         DataContainer dc = new DataContainer();
         dc.addElement("cert", cert);
         if (passwd != null)
         {
            rsServer = VclassNetAgent.loginNewSession(sid, appId, true, passwd, forceLogout);
            m = VclassNetAgent.processCmmMessage(rsServer, dc, 4, 132);
         }
         else
            m = VclassNetAgent.processCmmMessage(appId, sid, dc, 4, 132);

      }catch (MessangerException me)
      {
         throw new CpmException(getErrorId(me), "Unable to import the certificate.\n"+me.getMessage(), me.getUserObject());
      } catch (Exception exp)
      {
         EZLogger.printStackTrace(exp);
         throw new CpmException ("Error occurred while performing 'import certificate': " + exp.getMessage());
      }
      finally
      {
         if (rsServer != null)
         {
            VclassNetAgent.logout(rsServer);
         }
      }
      return ServerUtil.returnSuccess(m.getReturnDC());
   }

   /**
    * Reads the request stored under certId with category 4 message 137, the same message getCSR
    * sends, and returns only its csr string.
    */
   public static RObject getCertificateRequest(long sid, long appId, long certId)
      throws CpmException
   {
      String appName = ApplianceManager.getApplianceName (SessionManager.getSDId(sid), appId);
      EZLogger.println("AgentManager.getCertificateRequest("+appName+")");
      String csr = "";
      DCertificateRequest certReqInfo = new DCertificateRequest();
      try
      {
         DataContainer dc = new DataContainer();
         dc.addElement("id", certId);
         Messanger m = VclassNetAgent.processCmmMessage (appId, sid, dc, 4, 137);
         DataContainer rdc = m.getReturnDC();
         csr = rdc.getString("csr");
      }
      catch (MessangerException me)
      {
         throw new CpmException(getErrorId(me), "Error occurred while processing the cert request\n"+me.getMessage());
      }catch(DataNotFoundException dnfe)
      {
         EZLogger.printStackTrace(dnfe);
         throw new CpmException("Error occurred while processing the cert request\n"+dnfe.getMessage());
      }catch (Exception exp)
      {
         EZLogger.printStackTrace(exp);
         throw new CpmException("Error occurred while processing the cert request\n"+exp.getMessage());
      }

      return ServerUtil.returnSuccess(csr);
   }

   /**
    * Sends the same message as getAllCertificates but keeps only no_certs and returns it as a
    * plain int rather than an RObject.
    */
   public static int getCertCount(long sid, long appId)
      throws CpmException
   {
      String appName = ApplianceManager.getApplianceName(SessionManager.getSDId(sid), appId);
      EZLogger.println("AgentManager.getCertCount(" + appName + ")");
      int no_certs = 0;

      try
      {
         Messanger m = VclassNetAgent.processCmmMessage(appId, sid, 4,
                                                        134);
         DataContainer rdc = m.getReturnDC();
         no_certs = rdc.getInt("no_certs");
         return no_certs;
      }
      catch (MessangerException me)
      {
         throw new CpmException(getErrorId(me), "Error occurred while getting the Cert Count\n" + me.getMessage());
      }
      catch (DataNotFoundException dnfe)
      {
         EZLogger.printStackTrace(dnfe);
         throw new CpmException("Error occurred while getting the Cert Count\n" + dnfe.getMessage());
      }
      catch (Exception exp)
      {
         EZLogger.printStackTrace(exp);
         throw new CpmException("Error occurred while getting the Cert Count\n" + exp.getMessage());
      }
   }

   /**
    * Uploads the CRL with category 4 message 133; the same path goes both as the file to upload
    * and under file_name in the request.
    */
   public static RObject importCRL(long sid, long appId, String fileName, String passwd, boolean forceLogout)
      throws CpmException
   {
      String appName = ApplianceManager.getApplianceName (SessionManager.getSDId(sid), appId);
      EZLogger.println("AgentManager::importCRL("+appName+") Entered");
      SessionManager.chkPermission(sid, 1, 1);
      RSServer rsServer = null;
      try
      {
         DataContainer dc = new DataContainer();
         dc.addElement("file_name", fileName);
         if (passwd != null)
         {
            rsServer = VclassNetAgent.loginNewSession(sid, appId, true, passwd, forceLogout);
            VclassNetAgent.processCmmUploadFiles(rsServer, dc, 4, 133, fileName);
         }
         else
            VclassNetAgent.processCmmUploadFiles(appId, sid, dc, 4, 133, fileName);
      }catch (MessangerException me)
      {
         throw new CpmException(getErrorId(me), "Unable to import the CRL.\n"+me.getMessage(), me.getUserObject());
      }catch (Exception exp)
      {
         EZLogger.printStackTrace(exp);
         throw new CpmException ("Error occurred while performing 'import CRL': " + exp.getMessage());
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
    * Sends the LDAP server settings with category 4 message 282.
    */
   public static RObject setLdapInfo(long sid, long appId, String server, int port, int flag, String passwd, boolean forceLogout)
      throws CpmException
   {
      String appName = ApplianceManager.getApplianceName (SessionManager.getSDId(sid), appId);
      EZLogger.println("AgentManager::setLdapInfo Entered");
      SessionManager.chkPermission(sid, 1, 1);
      RSServer rsServer = null;
      try
      {
         DataContainer dc = new DataContainer();
         dc.addElement("flag", flag);
         dc.addElement("host_name", server);
         dc.addElement("host_port", port);
         // root_dn and password are always sent empty, so only flag, host_name and host_port vary
         // between calls.
         dc.addElement("root_dn", "");
         dc.addElement("password", "");
         if (passwd != null)
         {
            rsServer = VclassNetAgent.loginNewSession(sid, appId, true, passwd, forceLogout);
            VclassNetAgent.processCmmMessage(rsServer, dc, 4, 282);
         }
         else
            VclassNetAgent.processCmmMessage (appId, sid, dc, 4, 282);
      }catch (MessangerException me)
      {
         throw new CpmException(getErrorId(me),"Unable to configure LDAP to retrieve CRL.\n"+me.getMessage(), me.getUserObject());
      } catch (Exception exp)
      {
         EZLogger.printStackTrace(exp);
         throw new CpmException ("Error occurred while performing 'setLdapInfo': " + exp.getMessage());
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
    * Same request and reply handling as getCertificateRequest; processCommand routes GetCSR here.
    */
   public static RObject getCSR(long sid, long appId, long certId)
      throws CpmException
   {
      String appName = ApplianceManager.getApplianceName(SessionManager.getSDId(sid), appId);
      EZLogger.println("AgentManager.getCertificateRequest("+appName+")");
      String Csr  = "";
      try
      {
         DataContainer dc = new DataContainer();
         dc.addElement("id", certId);
         Messanger m = VclassNetAgent.processCmmMessage (appId, sid, dc, 4, 137);
         DataContainer rdc = m.getReturnDC();
         Csr = rdc.getString("csr");
      }
      catch (MessangerException me)
      {
         throw new CpmException(getErrorId(me), "Error occurred while getting the CSR\n"+me.getMessage());
      }catch(DataNotFoundException dnfe)
      {
         EZLogger.printStackTrace(dnfe);
         throw new CpmException("Error occurred while getting the CSR\n"+dnfe.getMessage());
      }catch (Exception exp)
      {
         EZLogger.printStackTrace(exp);
         throw new CpmException("Error occurred while getting the CSR\n"+exp.getMessage());
      }
      return ServerUtil.returnSuccess(Csr);
   }


   /**
    * Reads active features with category 4 message 604 and walks the activeFeature container by
    * index, one DApplianceActiveFeature per entry.
    */
   public static RObject getActiveFeature(long sid, long appId)
      throws CpmException
   {
      String appName = ApplianceManager.getApplianceName(SessionManager.getSDId(sid), appId);
      EZLogger.println("AgentManager::getActiveFeature("+appName+") Entered");
      SessionManager.chkPermission(sid, 1, 1);
      try
      {
         Messanger m = VclassNetAgent.processCmmMessage(appId, sid, 4,604);
         DataContainer dc = m.getReturnDC();
         dc = dc.getDataContainer("activeFeature");
         Vector features = new Vector();
         for (int i=0; i<dc.size(); i++)
         {
            DataContainer feature = dc.getDataContainer(i);
            DApplianceActiveFeature applActiveFeature = new DApplianceActiveFeature();
            applActiveFeature.feature     = feature.getString("feature");
            // capacity is read as a long first. If that fails, the raw text is kept in capacityStr
            // and capacity is set to 0, so a 0 capacity may stand for a value held only in
            // capacityStr.
            try
            {
               applActiveFeature.capacity    = feature.getLong("capacity");
            }catch(Exception e)
            {
               applActiveFeature.capacityStr = feature.getString("capacity");
               applActiveFeature.capacity    = 0;
            }
            applActiveFeature.status      = feature.getInt("status");
            applActiveFeature.expiration  = feature.getLong("expiration");
            features.addElement(applActiveFeature);
         }
         return new RObject(features);
      }catch(MessangerException me)
      {
         throw new CpmException(getErrorId(me), "Error occurred while getting Active Features\n"+me.getMessage());
      }
      catch(Exception exp)
      {
         EZLogger.printStackTrace(exp);
         throw new CpmException("Error occurred while getting Active Features\n"+exp.getMessage());
      }
   }

   /**
    * Reads installed licenses with category 4 message 602. Each entry becomes a DApplianceLicense
    * with name, id, model, expiry, an optional signature and its feature strings.
    */
   public static RObject getApplianceLicenses(long sid, long appId)
      throws CpmException
   {
      String appName = ApplianceManager.getApplianceName(SessionManager.getSDId(sid), appId);
      EZLogger.println("AgentManager::getApplianceLicenses("+appName+") Entered");
      SessionManager.chkPermission(sid, 1, 1);
      try
      {
         Messanger m = VclassNetAgent.processCmmMessage(appId, sid, 4, 602);
         DataContainer dc = m.getReturnDC();
         dc = dc.getDataContainer("licenses");
         Vector licenses = new Vector();
         for (int i=0; i<dc.size(); i++)
         {
            DataContainer license = dc.getDataContainer(i);
            DApplianceLicense applLicense = new DApplianceLicense();
            applLicense.name       = license.getString("licenseName");
            applLicense.licenseId  = license.getString("licenseId");
            applLicense.model      = license.getString("model");
            applLicense.expireTime = license.getString("expirDate");

            DataContainer feature  = license.getDataContainer("feature");

            // signature is optional: any failure reading it is ignored and the field keeps its
            // default.
            try
            {
               applLicense.signature  = license.getString("signature");
            } catch (Exception e) {}
            // Features are read by index and appended to the features Vector of the
            // DApplianceLicense.
            for (int j=0; j<feature.size(); j++)
            {
               applLicense.features.addElement(feature.getString(j));
            }
            licenses.addElement(applLicense);
         }
         return new RObject(licenses);
      }catch(MessangerException me)
       {
          throw new CpmException(getErrorId(me), "Error occurred while getting licenses\n"+me.getMessage());
       }
      catch(Exception exp)
      {
         EZLogger.printStackTrace(exp);
         throw new CpmException("Error occurred while getting licenses\n"+exp.getMessage());
      }
   }

   /**
    * Sends the license text with category 4 message 601, the same message syncLssLicense uses to
    * install a fetched key.
    */
   public static RObject uploadNewLicense(long sid, long appId, String license)
      throws CpmException
   {
      String appName = ApplianceManager.getApplianceName(SessionManager.getSDId(sid), appId);
      EZLogger.println("AgentManager::uploadNewLicense("+appName+") Entered");
      SessionManager.chkPermission(sid, 1, 1);
      try
      {
         DataContainer dc = new DataContainer();
         dc.addElement("license",license);
         VclassNetAgent.processCmmMessage(appId, sid, dc, 4, 601);
      }catch(MessangerException me)
      {
         throw new CpmException(getErrorId(me), "Error occurred while uploading new license\n"+me.getMessage());
      }
      catch(Exception exp)
      {
         EZLogger.printStackTrace(exp);
         throw new CpmException("Error occurred while uploading new license\n"+exp.getMessage());
      }
      return ServerUtil.returnSuccess();
   }

   /**
    * r must wrap a Vector. Each element's toString is sent as licenseId in its own category 4
    * message 603, so a two-element Vector makes two calls. The loop stops at the first failure,
    * and earlier licenses stay removed. Data of another type fails with ClassCastException,
    * reported as a CpmException.
    */
   public static RObject removeApplianceLicense(long sid, long appId, RObject r)
      throws CpmException
   {
      String appName = ApplianceManager.getApplianceName(SessionManager.getSDId(sid), appId);
      EZLogger.println("AgentManager::removeApplianceLicense("+appName+") Entered");
      SessionManager.chkPermission(sid, 1, 1);
      try
      {
         Vector licenses = (Vector) r.getData();
         DataContainer dc;
         for (int i=0; i<licenses.size(); i++)
         {
            dc = new DataContainer();
            dc.addElement("licenseId", licenses.elementAt(i).toString());
            VclassNetAgent.processCmmMessage(appId, sid, dc, 4, 603);
         }
      }catch(MessangerException me)
      {
         throw new CpmException(getErrorId(me), "Error occurred while removing license\n"+me.getMessage());
      }
      catch(Exception exp)
      {
         EZLogger.printStackTrace(exp);
         throw new CpmException("Error occurred while removing license\n"+exp.getMessage());
      }
      return ServerUtil.returnSuccess();
   }


   // Log Manager
   public static RObject downloadArchive(long sid, long appId, int category, boolean delete)
      throws CpmException
   {
      // Downloads one log category with category 4 message 111 into a new temp file and returns
      // its path. Unlike downloadLog, the caller's delete flag is sent, as delete_log 1 or 0.
      String appName = ApplianceManager.getApplianceName(SessionManager.getSDId(sid), appId);
      EZLogger.println("AgentManager.downloadArchive("+appName+")");
      String	fileName = "";
      try
      {
         DataContainer dc = new DataContainer();
         dc.addElement("category", category);
         dc.addElement("delete_log", delete ? 1:0);
         // The prefix comes from the category: 1 Alarm, 3 Event, 2 Traffic, 4 Trace, 7 P1sa, 6
         // P2sa, anything else Rasuser. createTempFile puts a random part between prefix and
         // suffix. For example, category 3 for session 42 gives Event_42_ followed by random
         // characters and appName.log, in the default temp directory. The file exists, empty,
         // before the download writes to it.
         fileName = File.createTempFile(category == 1  ? "Alarm_"+sid+"_":category == 3  ? "Event_"+sid+"_": category == 2 ? "Traffic_"+sid+"_": category == 4 ? "Trace_"+sid+"_":category == 7 ? "P1sa_"+sid+"_": category == 6 ? "P2sa_"+sid+"_":"Rasuser_"+sid+"_", appName+".log").getAbsolutePath();

         EZLogger.println("File Name "+fileName);

         VclassNetAgent.processCmmDownloadFiles(appId, sid, dc, 4, 111, fileName);
         EZLogger.println("DownLoaded the ARCHIVE LOG to the CPM server");
      }
      catch (MessangerException me)
      {
         throw new CpmException(getErrorId(me), "Error occurred while Downloading the ARCHIVE log File\n"+me.getMessage());
      }
      catch(IOException ioe)
      {
         EZLogger.printStackTrace(ioe);
         throw new CpmException("Error occurred while Downloading the ARCHIVE log File\n"+ioe.getMessage());
      }
      catch(Exception exp)
      {
         EZLogger.printStackTrace(exp);
         throw new CpmException("Error occurred while Downloading the ARCHIVE log File\n"+exp.getMessage());
      }
      return ServerUtil.returnSuccess(fileName);
   }

   /**
    * This and the log getters after it only pick a category for downloadLog and wrap the returned
    * path: getEventLog 3, getAlarmLog 1, getTrafficLog 2, getTraceLog 4, getP1SaLog 7, getP2SaLog
    * 6, getRasUserLog 5, getAllLogs 12, getStatusReportLog 9.
    */
   public static RObject getEventLog(long sid, long appId)
      throws CpmException
   {
      String appName = ApplianceManager.getApplianceName(SessionManager.getSDId(sid), appId);
      EZLogger.println("AgentManager.getEventLog("+appName+")");
      return ServerUtil.returnSuccess(downloadLog(sid, appId, 3));
   }

   public static RObject getAlarmLog(long sid, long appId)
      throws CpmException
   {
      String appName = ApplianceManager.getApplianceName(SessionManager.getSDId(sid), appId);
      EZLogger.println("AgentManager.getAlarmLog("+appName+")");
      return ServerUtil.returnSuccess(downloadLog(sid, appId, 1));
   }

   public static RObject getTrafficLog(long sid, long appId)
      throws CpmException
   {
      String appName = ApplianceManager.getApplianceName(SessionManager.getSDId(sid), appId);
      EZLogger.println("AgentManager.getTrafficLog("+appName+")");
      return ServerUtil.returnSuccess(downloadLog(sid, appId, 2));
   }

   public static RObject getTraceLog(long sid, long appId)
      throws CpmException
   {
      String appName = ApplianceManager.getApplianceName(SessionManager.getSDId(sid), appId);
      EZLogger.println("AgentManager.getTraceLog("+appName+")");
      // Category 4 is the one downloadLog fetches with message 111 instead of 112.
      return ServerUtil.returnSuccess(downloadLog(sid, appId, 4));
   }

   public static RObject getP1SaLog(long sid, long appId)
      throws CpmException
   {
      String appName = ApplianceManager.getApplianceName(SessionManager.getSDId(sid), appId);
      EZLogger.println("AgentManager.getP1SaLog("+appName+")");
      return ServerUtil.returnSuccess(downloadLog(sid, appId, 7));
   }

   public static RObject getP2SaLog(long sid, long appId)
      throws CpmException
   {
      String appName = ApplianceManager.getApplianceName(SessionManager.getSDId(sid), appId);
      EZLogger.println("AgentManager.getP2SaLog("+appName+")");
      return ServerUtil.returnSuccess(downloadLog(sid, appId, 6));
   }

   public static RObject getRasUserLog(long sid, long appId)
      throws CpmException
   {
      String appName = ApplianceManager.getApplianceName(SessionManager.getSDId(sid), appId);
      EZLogger.println("AgentManager.getRasUserLog("+appName+")");
      // Category 5 has no prefix of its own in downloadLog and falls to the Rasuser default.
      return ServerUtil.returnSuccess(downloadLog(sid, appId, 5));
   }

   public static RObject getAllLogs(long sid, long appId)
      throws CpmException
   {
      String appName = ApplianceManager.getApplianceName(SessionManager.getSDId(sid), appId);
      EZLogger.println("AgentManager.getAllLogs("+appName+")");
      // Category 12 gets the AllLogs prefix.
      return ServerUtil.returnSuccess(downloadLog(sid, appId, 12));
   }

   public static RObject getStatusReportLog(long sid, long appId)
      throws CpmException
   {
      String appName = ApplianceManager.getApplianceName(SessionManager.getSDId(sid), appId);
      EZLogger.println("AgentManager.getStatusReportLog("+appName+")");
      // Category 9 gets the StatusReport prefix.
      return ServerUtil.returnSuccess(downloadLog(sid, appId, 9));
   }

   /**
    * Downloads one log category into a new temp file and returns the path as a String, which the
    * log getters put into an RObject. delete_log is always 0 here. For example, category 9 for
    * session 7 creates StatusReport_7_ with a random part and appName.log, then fetches it with
    * category 4 message 112.
    */
   public static String downloadLog(long sid, long appId, int category)
      throws CpmException
   {
      String appName = ApplianceManager.getApplianceName(SessionManager.getSDId(sid), appId);
      String	fileName = "";
      try
      {
         DataContainer dc = new DataContainer();
         dc.addElement("category", category);
         dc.addElement("delete_log", 0);
         // Prefixes: 12 AllLogs, 1 Alarm, 3 Event, 2 Traffic, 4 Trace, 7 P1sa, 6 P2sa, 9
         // StatusReport, and any other value, 5 included, Rasuser.
         fileName = File.createTempFile(category == 12 ? "AllLogs_"+sid+"_"
            : category == 1  ? "Alarm_"+sid+"_"
               :category == 3  ? "Event_"+sid+"_"
                  : category == 2 ? "Traffic_"+sid+"_"
                     : category == 4 ? "Trace_"+sid+"_"
                        :category == 7 ? "P1sa_"+sid+"_"
                           : category == 6 ? "P2sa_"+sid+"_"
                              : category == 9 ? "StatusReport_"+sid+"_"
                                 : "Rasuser_"+sid+"_",
                                    appName+".log").getAbsolutePath();

         EZLogger.println("File Name "+fileName);
         // Only category 4 goes through message 111; every other category uses 112.
         if (category == 4)
            VclassNetAgent.processCmmDownloadFiles(appId, sid, dc, 4, 111, fileName);
         else
            VclassNetAgent.processCmmDownloadFiles(appId, sid, dc, 4, 112, fileName);
         EZLogger.println("DownLoaded the LOG to the CPM server");
         return fileName;
      }
      catch (MessangerException me)
      {
         throw new CpmException(getErrorId(me), "Error occurred while Downloading the log File\n"+me.getMessage());
      }
      catch(IOException ioe)
      {
         EZLogger.printStackTrace(ioe);
         throw new CpmException("Error occurred while Downloading the log File\n"+ioe.getMessage());
      }
      catch(Exception exp)
      {
         EZLogger.printStackTrace(exp);
         throw new CpmException("Error occurred while Downloading the log File\n"+exp.getMessage());
      }
   }

   /**
    * Writes the log settings with category 4 message 272, using the encoding getLogInfo decodes.
    * trafficOn becomes trafficFlag 6 or -1, and remoteOn becomes useRemote 1 or 0. haLevel is
    * added only when hasHa is set, so a false hasHa sends no HA level at all.
    */
   public static RObject setLogInfo(long sid, long appId, DVclassApplianceConfigInfo.Log log, boolean hasHa)
      throws CpmException
   {
      String appName = ApplianceManager.getApplianceName (SessionManager.getSDId(sid), appId);
      EZLogger.println("AgentManager.setTraceLevel("+appName+")");
      SessionManager.chkPermission(sid, 1, 1);
      try
      {
         DataContainer dc = new DataContainer();
         dc.addElement("trafficFlag", log.trafficOn ? 6:-1);
         dc.addElement("eventFlag", log.eventLevel);
         dc.addElement("cmmLevel", log.cmmLevel);
         dc.addElement("ikeLevel", log.ikeLevel);
         dc.addElement("nmLevel", log.nmLevel);
         dc.addElement("pmmLevel", log.pmmLevel);
         if (hasHa)
         {
            dc.addElement("haLevel", log.haLevel);
         }
         dc.addElement("useRemote",log.remoteOn ? 1:0);
         dc.addElement("remoteServer",log.remoteServer);
         VclassNetAgent.processCmmMessage (appId, sid, dc, 4, 272);
      } catch (MessangerException me)
      {
         throw new CpmException(getErrorId(me), "Error occurred while setting the log level for the appliance "+appName+" \n"+me.getMessage());
      } catch (Exception e) {
         // Non-messenger failures are rethrown without an id and without a stack trace in the log.
         throw new CpmException("Error occurred while setting the log level for the appliance "+appName+" \n"+e.getMessage());
      }
      return ServerUtil.returnSuccess();
   }

   /**
    * Downloads the support tarball into a .tgz temp file whose name starts with Support_, the
    * session id and the appliance name. It sends category 4 message 111 with log category 4 and
    * delete_log 0, then returns the path in an RObject.
    */
   public static RObject getSupportFileCommand(long sid, long appId)
      throws CpmException
   {
      SessionManager.getSession(sid);
      long sdId = 0L;
      String appName = ApplianceManager.getApplianceName (sdId, appId);
      String	fileName = new String();

      // The temp file is created before any message, so an I/O failure here is reported on its
      // own, with no appliance contact.
      try
      {
         fileName = File.createTempFile("Support_"+sid+"_"+appName, ".tgz").getAbsolutePath();
      }catch (IOException ioe)
      {
         EZLogger.printStackTrace(ioe);
         throw new CpmException("Failed to download the appliance support tarball due to I/O error.\n Reason: "+ioe.getMessage());
      }

      try
      {
         DataContainer dc = new DataContainer();
         dc.addElement("category", 4);
         dc.addElement("delete_log", 0);
         // The connection comes from getRSServer rather than a new session; only
         // MessangerException is caught around the download.
         RSServer rsServer = VclassNetAgent.getRSServer(sdId, appId);
         VclassNetAgent.processCmmDownloadFiles(rsServer, dc, 4, 111, fileName);
      } catch (MessangerException me) {
         throw new CpmException(getErrorId(me),"Error downloading support log: "+me.toString());
      }
      return new RObject(fileName);
   }

   /**
    * Returns the peer_fail_rc string from category 4 message 525, wrapped in an RObject.
    */
   public static RObject getHaPeerMessageInfo(long sid, long appId)
      throws CpmException
   {
      String appName = ApplianceManager.getApplianceName (SessionManager.getSDId(sid), appId);
      EZLogger.println("AgentManager.getHaPeerMessageInfo("+appName+")");
      String returnString = "";

      try
      {
         Messanger m = VclassNetAgent.processCmmMessage (appId, sid, 4, 525);
         DataContainer dc  = m.getReturnDC();
         returnString  = dc.getString("peer_fail_rc");
      } catch (MessangerException me) {
         throw new CpmException(getErrorId(me), "Error occurred while getting the HA peer message info "+appName+" \n"+me.getMessage());
      } catch (Exception e) {
         EZLogger.printStackTrace(e);
         throw new CpmException("Error occurred while getting the HA peer message info "+appName+" \n"+e.getMessage());
      }
      return new RObject(returnString);
   }

   /**
    * Sends one of four HA messages, each with its own error text: local failover 526, local
    * restart 527, peer restart 528, peer failover 529. For example, local false with failover true
    * sends 529, and a failure reads as a failed failover of the HA peer.
    */
   public static RObject setHaFailoverOrRestart(long sid, long appId, String passwd, boolean local, boolean failover,
                                                 boolean forceLogout)
      throws CpmException
   {
      String appName = ApplianceManager.getApplianceName (SessionManager.getSDId(sid), appId);
      EZLogger.println("AgentManager.setHaFailoverOrRestart("+appName+")");
      RSServer rsServer = null;
      // logout decides in finally whether the dedicated session is closed; only the local-action
      // case below sets it to false.
      boolean logout = true;
      int message = 0;
      String errorStr = "An error occurred while setting HA failover/restart for " + appName + ".";
      try
      {
         if (local)
         {
            if(failover)
            {
               message = 526;
               errorStr = "An error occurred while attempting HA failover.";
            }
            else
            {
               message = 527;
               errorStr = "Unable to reset the appliance.";
            }
         }
         else
         {
            if (failover)
            {
               message = 529;
               errorStr = "An error occurred while attempting to failover the HA peer.";
            }
            else
            {
               message = 528;
               errorStr = "An error occurred while resetting the HA peer.";
            }
         }
         if (passwd != null)
         {
            rsServer = VclassNetAgent.loginNewSession(sid, appId, true, passwd, forceLogout);
            VclassNetAgent.processCmmMessage (rsServer, null, 4, message);
            if (local) // the local unit goes down, so its session is not logged out
            {
               logout = false;
            }
         }
         else
            VclassNetAgent.processCmmMessage (appId, sid, null, 4, message);

      } catch (MessangerException me) {
         // Type 100 errors carry the user object through. Other types, apart from the 526 case
         // below, are rethrown without it. Each gets its id from getErrorId.
         if (me.getType() == 100)
         {
            throw new CpmException(getErrorId(me), errorStr+"\n"+me.getMessage(), me.getUserObject());

         }
         else if ((message == 526) && (me.getType() == 4))
         {
            // A local failover reports error type 4; it is treated as success.
         }
         else
         {
            throw new CpmException(getErrorId(me), errorStr+"\n"+me.getMessage());
         }
      } catch (Exception exp) {
         EZLogger.printStackTrace(exp);
         throw new CpmException(errorStr+"\n"+exp.getMessage());
      }
      finally
      {
         if (rsServer != null && logout)
         {
            VclassNetAgent.logout(rsServer);
         }
      }
      return ServerUtil.returnSuccess();
   }

   /**
    * Reads the log settings with category 4 message 271 into a DVclassApplianceConfigInfo.Log.
    * haLevel is read only when hasHa is set; otherwise it keeps the Log default.
    */
   public static RObject getLogInfo(long sid, long appId, boolean hasHa)
      throws CpmException
   {
      String appName = ApplianceManager.getApplianceName (SessionManager.getSDId(sid), appId);
      EZLogger.println("AgentManager.getLogInfo("+appName+")");
      DVclassApplianceConfigInfo.Log r_log = new DVclassApplianceConfigInfo.Log();
      try
      {
         Messanger m = VclassNetAgent.processCmmMessage (appId, sid, 4, 271);
         DataContainer dc  = m.getReturnDC();
         // trafficFlag 6 means on, and any other value, such as the -1 that setLogInfo writes,
         // means off; useRemote likewise is on only for 1.
         r_log.trafficOn = dc.getInt("trafficFlag") == 6 ? true : false;
         r_log.eventLevel = dc.getInt("eventFlag");
         r_log.cmmLevel = dc.getInt("cmmLevel");
         r_log.ikeLevel = dc.getInt("ikeLevel");
         r_log.nmLevel = dc.getInt("nmLevel");
         r_log.pmmLevel = dc.getInt("pmmLevel");
         if (hasHa)
         {
            r_log.haLevel = dc.getInt("haLevel");
         }
         r_log.remoteOn = dc.getInt("useRemote") == 1?true:false;
         r_log.remoteServer = dc.getString("remoteServer");
      } catch (MessangerException me) {
         throw new CpmException(getErrorId(me), "Error occurred while getting the Log settings "+appName+" \n"+me.getMessage());
      } catch (Exception e) {
         EZLogger.printStackTrace(e);
         throw new CpmException("Error occurred while getting the Log settings "+appName+" \n"+e.getMessage());
      }
      return ServerUtil.returnSuccess(r_log);
   }

   /**
    * Deletes one tunnel with category 4 message 706. The request is a list of length one: nTunnels
    * 1, and tunnelList holding tid under an empty key.
    */
   public static RObject deleteTunnel(long sid, long aid, long tid)
      throws CpmException
   {
      EZLogger.println("AgentManager::deleteTunnel("+aid+", "+ tid +") Entered");
      SessionManager.chkPermission(sid, 1, 1);
      try
      {
         DataContainer dcTunnelDelete = new DataContainer();
         dcTunnelDelete.addElement("nTunnels", 1);
         DataContainer subDc = new DataContainer();
         subDc.addElement("", tid);
         dcTunnelDelete.addElement("tunnelList", subDc);
         VclassNetAgent.processCmmMessage(aid, sid, dcTunnelDelete, 4, 706);
      } catch (MessangerException me)
      {
         throw new CpmException(getErrorId(me), "Error occurred while deleting tunnel\n"+me.getMessage());
      } catch (Exception exp)
      {
         EZLogger.printStackTrace(exp);
         throw new CpmException("Error occurred while deleting tunnel\n"+exp.getMessage());
      }

      return ServerUtil.returnSuccess();
   }

   /**
    * Sends category 4 message 115 with no data, on a dedicated session when a password is given.
    */
   public static RObject clearSupportLog(long sid, long appId, String passwd, boolean forceLogout)
      throws CpmException
   {
      String appName = ApplianceManager.getApplianceName (SessionManager.getSDId(sid), appId);
      EZLogger.println("AgentManager.clearSupportLog("+appName+")");
      SessionManager.chkPermission(sid, 1, 1);
      RSServer rsServer = null;
      try
      {
         if (passwd != null)
         {
            rsServer = VclassNetAgent.loginNewSession(sid, appId, true, passwd, forceLogout);
            VclassNetAgent.processCmmMessage(rsServer, null, 4, 115);
         }
         else
            VclassNetAgent.processCmmMessage(appId,sid, 4, 115);
      }catch (MessangerException me)
      {
         throw new CpmException(getErrorId(me), "Unable to clear the support logs.\n"+me.getMessage(), me.getUserObject());
      } catch (Exception exp) {
         EZLogger.printStackTrace(exp);
         throw new CpmException("Error occurred while clearing the support logs\n"+exp.getMessage());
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
    * Asks the appliance to ping host ip with category 4 message 401 and echoes ip back in the
    * DAppliancePing.
    */
   public static RObject sendPingRequest(long sid, long appId, String ip)
      throws CpmException
   {
      EZLogger.println("AgentManager.sendPingRequest(ip=" + ip + ")");
      DAppliancePing pingData = new DAppliancePing();
      pingData.ip = ip;
      try
      {
         Messanger m;
         DataContainer dc = new DataContainer();
         dc.addElement("host", ip);
         m = VclassNetAgent.processCmmMessage (appId, sid, dc, 4, 401);
         dc  = m.getReturnDC();
         // success is true only for status 1; any other status gives false rather than an error.
         pingData.success = (dc.getInt("status") == 1);
      }catch (MessangerException me){
         // The exception itself, through its toString, is appended to the text here, not only its
         // message.
         throw new CpmException(getErrorId(me), "Error occurred while appliance was pinging "+ip+
               ".\n" +me);
      }catch (Exception e) {
         EZLogger.printStackTrace(e);
         throw new CpmException("Error occurred while appliance was pinging "+ip+".\n" +e);
      }
      return ServerUtil.returnSuccess(pingData);
   }

   /**
    * Turns logging on or off for policy pcyName with category 2 message 269, sending log as
    * logging_enabled 1 or 0.
    */
   public static RObject setApplPcyLog(long sid, long appId, String pcyName, boolean log)
   throws CpmException
   {
      String appName = ApplianceManager.getApplianceName(SessionManager.getSDId(sid), appId);
      EZLogger.println("AgentManager.setApplPcyLog " + log + " for " + pcyName + " to " + appName);
      SessionManager.chkPermission(sid, 1, 1);
      try
      {
         DataContainer dc = new DataContainer();
         dc.addElement ("name", pcyName);
         dc.addElement("logging_enabled",(log ? 1:0));
         VclassNetAgent.processCmmMessage(appId, sid, dc, 2, 269);
      }
      catch (MessangerException me) {
         throw new CpmException(getErrorId(me), "Error in setting log flag to the appliance \n"+me.getMessage());
      } catch (Exception exp) {
         EZLogger.printStackTrace(exp);
         throw new CpmException("Error in setting log flag to the appliance \n"+exp.getMessage());
       }
      return ServerUtil.returnSuccess();
   }

   /**
    * Registry of the sessions tracking each appliance's profile, shared across all sessions.
    * getApplianceProfile and getPartialProfile add to it, the stop methods remove from it, and
    * cacheProfileInDB fires change events through it.
    */
   private static PerSessPerApplListenerControl profileListeners = new PerSessPerApplListenerControl("RT_Profile", 110, 111, 112 );

   /**
    * The session is no longer tracking the appliance profile
    */
   public static RObject stopTrackingApplianceProfile(long sid, long applId)
      throws CpmException
   {
      // Removes the session's listener for this appliance, then fires a tracking-stopped event for
      // the same pair; the returned RObject is empty.
      Session s = SessionManager.getSession(sid);
      profileListeners.removeListener(s,applId);
      profileListeners.fireTrackingStoppedEvent(sid,applId);
      return new RObject();
   }

   public static RObject stopTrackingAllApplianceProfile(long sid)
      throws CpmException
   {
      // Uses the session-only overloads of removeListener and fireTrackingStoppedEvent, which take
      // no appliance id.
      Session s = SessionManager.getSession(sid);
      profileListeners.removeListener(s);
      profileListeners.fireTrackingStoppedEvent(sid);
      return new RObject();
   }

   /**
    * Registers the session as a listener for profile changes and downloads the current
    * profile of the appliance into a temporary file on the CPM Server.
    * A failure to fetch the profile is not reported to the caller.
    * @param sid The session id
    * @param appId The appliance id
    * @param forceFromApp not used
    * @return a DProfileInfo
    * @see DProfileInfo
    */
   public static RObject getApplianceProfile(long sid, long appId, boolean forceFromApp)
      throws CpmException
   {
      Session s = SessionManager.getSession(sid);
      long sdId = 0L;

      // The listener is registered before the download, so the session stays registered even when
      // the fetch below fails.
      profileListeners.addListener(s,appId);

      String appName = ApplianceManager.getApplianceName(sdId, appId);
      DProfileInfo pfInfo = new DProfileInfo();
      pfInfo.fromAppl = true;
      EZLogger.println("AgentManager.getApplianceProfile("+appName+")");
      String	fileName = new String();

      try
      {
         // createTempFile puts a random part between the ApplProfile_ prefix and .xml; the file is
         // created empty here and filled by the download.
         fileName = File.createTempFile("ApplProfile_"+sid+"_"+appName, ".xml").getAbsolutePath();
      }catch (IOException ioe)
      {
         EZLogger.printStackTrace(ioe);
         throw new CpmException("Failed to download the appliance profile file to CPM Server due to I/O error.\n Reason: "+ioe.getMessage());
      }

      boolean hasProfile = false;
      CpmException fetchFromApplExcp = null;

      StatusManager.getInstance().getApplianceInfo(sdId, appId);
      try
      {
         // On success, the file name and the file's last-modified time in milliseconds go into
         // pfInfo. On CpmException, the temp file is deleted, and pfInfo is returned still marked
         // fromAppl but with no file name set.
         fetchApplProfileFromAppl(sdId, appId, fileName);
         hasProfile = true;
         pfInfo.fileName = fileName;
         pfInfo.timestamp = new File(fileName).lastModified();
      }
      catch (CpmException cpe)
      {
         fetchFromApplExcp = cpe;
         Utils.delFile(fileName);
      }

      return ServerUtil.returnSuccess(pfInfo);

   }// getApplianceProfile ...



   /**
    *  Fetches the profile from the appliance and stores it in the database.
    * @param sdId Appliance's domain id
    * @param appId Appliance's id
    * @param force  if true then always fetch the profile from the appliance.  If false then fetch only if the appliance has no
    * profile version timestamp or its policy version doesn't match the version stored on the CPM server
    * @return true if the profile was fetched and stored
    **/
   public static boolean updateApplianceProfile(long sdId, long appId, boolean force)
   {
      ApplianceManager.getApplianceName(sdId, appId);
      DApplianceRTInfo applRTInfo = StatusManager.getInstance().getApplianceInfo(sdId, appId);
      // The product entry is looked up by appliance type plus the runtime model and version, then
      // cast to VclassProductEntry. An entry of another type throws ClassCastException, which is
      // not caught in this method.
      VclassProductEntry appCapability =
         (VclassProductEntry)ProductTable.getProductEntry(ApplianceManager.getApplianceType(sdId, appId), applRTInfo.model, applRTInfo.version);
      String fileName = null;
      boolean retVal = false;
      try
      {
         // The profile is refetched when any of these holds: no product entry, an entry without a
         // timestamp for the profile version, a runtime policyVersion differing from the stored
         // one, or force. The table lookup comes before force, so it runs whenever the entry
         // exists with that timestamp. Example: runtime 17 and stored 17 without force returns
         // false with no appliance contact; stored 16 fetches, caches and returns true.
         if (null == appCapability || !appCapability.hasTSForProfileVersion() || applRTInfo.policyVersion != fetchApplProfileVersionFromDB(sdId, appId) || force)
         {
            // A null file name makes fetchApplProfileFromAppl return the profile text, which
            // cacheProfileInDB parses and records. Any CpmException on the way is logged and the
            // method returns false.
            String profile = fetchApplProfileFromAppl(sdId, appId, null);
            cacheProfileInDB(sdId, appId, new StringBuilder(profile));

            retVal = true;
         }
      }
      catch (CpmException ex)
      {
         EZLogger.printStackTrace(ex);
      }
      finally
      {
         if (fileName != null)
         {
            Utils.delFile(fileName);
         }
      }
      return retVal;
   }

   /**
    * fetches the profile from the appliance. If the fileName param is null the profile is returned
    * as a string, otherwise it is saved to that file and null is returned.
    * The reply is compressed if the appliance supports it.
    */

   private static String fetchApplProfileFromAppl(long sdId, long appId, String fileName)
      throws CpmException
   {
      try
      {
         // The request always carries file_name: the target path, or a fixed placeholder when the
         // text is wanted in memory.
         DataContainer dc = new DataContainer();
         if (fileName == null)
            dc.addElement("file_name","not_used");
         else
            dc.addElement("file_name",fileName);
         RSServer rsServer = VclassNetAgent.getRSServer(sdId, appId);
         // Compression is requested only when Messanger reports that this connection's appliance
         // supports it.
         if (Messanger.doesApplianceSupportCompression(rsServer))
         {
            //reply should be compressed, if possible
            dc.setCompressionRequired(true);
         }
         // Category 4 message 342. With a null fileName, the downloaded text is read back from the
         // Messanger rather than from a file.
         Messanger m = VclassNetAgent.processCmmDownloadFiles(rsServer, dc, 4, 342, fileName);
         if (fileName != null)
         {
            return null;
         }
         else
         {
            return m.getFileContents();
         }
      }
      catch (MessangerException me)
      {
         // Only MessangerException is mapped here; its type sets the error id.
         throw new CpmException(getErrorId(me),"Failed to download the appliance profile file from the appliance.\n  Reason: "+me.getMessage());
      }
   }//fetchApplProfileFromAppl ...


   /**
    * updateApplianceProfile compares this stored version with the runtime policyVersion to decide
    * whether to refetch.
    */
   private static long fetchApplProfileVersionFromDB(long sdId, long applId)
      throws CpmException
   {
      //First get the current version of the profile on the CPM server
      return ApplProfileTbl.getApplPfVrsn(sdId, applId);

   }//fetchApplProfileVersionFromDB ...


   /**
    * Writes the profile text held in ApplProfileTbl for this appliance to fileName, then sets
    * pfInfo.timestamp from the stored record. A write failure becomes a CpmException naming the
    * appliance.
    */
   private static void fetchApplProfileFromDB(long sdId, long appId, String fileName, DProfileInfo pfInfo)
      throws CpmException
   {
      String appName = ApplianceManager.getApplianceName(sdId, appId);
      Profile applPf = ApplProfileTbl.get(sdId, appId);
      String pf = applPf.getProfile();

      // Write out the xml profile, contained in applPf into a temporary file fileName
      try
      {
         PrintWriter pwrtr = new PrintWriter (new FileWriter(fileName));
         pwrtr.print(pf);
         // close flushes the writer, so the file holds the whole text only after this call.
         pwrtr.close();
      }
      catch (Exception ecp)
      {
         throw new CpmException("Cannot write profile of "+appName+" to XML file:\n  "+ecp.getMessage());
      }

      //end populating pfInfo, to be returned
      pfInfo.timestamp = applPf.getTimeStamp();

   }//fetchApplProfileFromDB ...


   /**
    * cached the profile in the DB.
    */

    private static void cacheProfileInDB(long sdId, long appId, String fileName)
       throws CpmException
    {

       // Read in the profile saved in a temporary file fileName, as a StringBuilder, pfBuf
       StringBuilder pfBuf = new StringBuilder ();
       // Reads the file in chunks of AgentManager's SIZE characters. count starts at 0, so the
       // first append adds nothing. Each later read adds up to SIZE characters until read returns
       // -1. With SIZE 1024, a 2500-character file appends 1024, 1024 and 452.
       char cBuf[] = new char[AgentManager.getInstance().SIZE];
       try
       {
          BufferedReader bufRdr = new BufferedReader (new FileReader(fileName));
          for (int count=0;  count != -1;   count = bufRdr.read(cBuf))
          {
             pfBuf.append (cBuf,  0,  count);
          }
          bufRdr.close();
       }
       catch (Exception ecp)
       {
          // Any read failure, a missing file included, is wrapped and nothing is stored.
          throw new CpmException("Failed to read file "+fileName+"\n"+ecp.getMessage());
       }

       cacheProfileInDB(sdId, appId, pfBuf);
    }//cacheProfileInDB ...

   /**
    * cached the profile in the DB.
    */

    static void cacheProfileInDB(long sdId, long appId, StringBuilder pfBuf)
       throws CpmException
    {
       // The stored Profile keeps the appliance id, status -1, the version and a placeholder in
       // place of the profile text; the full profile is kept only as the parsed document in
       // StatusManager.
       Profile applPf = new Profile ();
       applPf.setId(appId);
       applPf.setStatus(-1);
       String pfVersionTag = "<rs-version>";
       // The version is the trimmed text between the first <rs-version> and the next
       // </rs-version>, so <rs-version> 42 </rs-version> gives 42. The tag is 12 characters long,
       // so a profile without it starts the search at index 11. A missing end tag or non-numeric
       // text throws an unchecked exception before anything is stored.
       int pfVersionIx = pfBuf.indexOf(pfVersionTag) + pfVersionTag.length();
       int pfVersionEnd = pfBuf.indexOf("</rs-version>", pfVersionIx);
       String pfVersionStr = pfBuf.substring(pfVersionIx,pfVersionEnd).trim();
       long pfVersion = Long.parseLong(pfVersionStr);
       applPf.setVersion(pfVersion);
       applPf.setProfile("<no_longer_stored>");
       try
       {
          StringReader pfReader = new StringReader (pfBuf.toString());
          SAXBuilder builder = new SAXBuilder();
          // The profile comes from the appliance; do not resolve external entities or DTDs
          builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
          builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
          builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
          // A parse failure is only logged. The table update and the change event below still
          // happen, and StatusManager is not given a new document.
          Document doc = builder.build(pfReader);
          StatusManager.getInstance().setAppProfileDoc(sdId, appId, doc);
       }
       catch (Exception ecp)
       {
          EZLogger.println("Error creating JDOM Document for the appliance profile:");
          EZLogger.printStackTrace(ecp);
       }
       // The record is saved before the event fires, so the table already holds the new version
       // when listeners are notified.
       ApplProfileTbl.set(sdId, applPf);

       profileListeners.fireChangeEvent(new DProfile(appId, pfVersion), sdId, appId);

    }//cacheProfileInDB ...

   /**
    * Lists runtime blocked sites with category 4 message 845. numIps gives the count, and
    * accessList is read by index 0 to numIps-1, each entry copied onto a BlockedSite.Site. The
    * Vector returned is empty when numIps is 0.
    */
   public static RObject getRuntimeBlockedSites(long sid, long appId)
      throws CpmException
   {
      try
      {
         Messanger m = VclassNetAgent.processCmmMessage(appId, sid, 4, 845);
         DataContainer data = m.getReturnDC();

         int numIP = data.getInt("numIps");
         DataContainer list = data.getDataContainer("accessList");
         Vector sites = new Vector();
         for (int i=0; i<numIP; i++)
         {
            DataContainer dSite = list.getDataContainer(i);
            DVclassApplianceConfigInfo.BlockedSite.Site site = new DVclassApplianceConfigInfo.BlockedSite.Site();
            site.ipType     = dSite.getInt("ipType");
            site.ip         = dSite.getString("ipAddr");
            site.mask       = dSite.getString("ipMask");
            site.source     = dSite.getString("assignedBy");
            site.sourceCode = dSite.getLong("assignerCode");
            site.reason     = dSite.getLong("reasonCode");
            site.reasonStr  = dSite.getString("reason");
            site.expiration = dSite.getLong("expiration");
            sites.addElement(site);
         }
         return new RObject(sites);
      }catch(MessangerException me)
      {
         throw new CpmException(getErrorId(me), "Error occurred while getting runtime blocked sites\n"+me.getMessage());
      }
      catch(Exception exp)
      {
         EZLogger.printStackTrace(exp);
         throw new CpmException("Error occurred while getting runtime blocked sites\n"+exp.getMessage());
      }
   }

   /**
    * Adds one blocked site with category 4 message 846, sending six of its fields. The appliance's
    * reply is read into a new Site that also carries assignedBy and the reason text, and that Site
    * is returned rather than the input.
    */
   public static RObject addRuntimeBlockedSite(long sid, long appId, DVclassApplianceConfigInfo.BlockedSite.Site site, String passwd, boolean forceLogout)
      throws CpmException
   {
      Messanger m;
      DataContainer data;
      RSServer rsServer = null;
      try
      {
         data = new DataContainer();
         data.addElement("ipType",        site.ipType);
         data.addElement("ipAddr",        site.ip);
         data.addElement("ipMask",        site.mask);
         data.addElement("assignerCode",  site.sourceCode);
         data.addElement("reasonCode",    site.reason);
         data.addElement("expiration",    site.expiration);
         if(passwd != null)
         {
            rsServer = VclassNetAgent.loginNewSession(sid, appId, true, passwd, forceLogout);
            m = VclassNetAgent.processCmmMessage(rsServer, data, 4, 846);
         }
         else
         {
            m = VclassNetAgent.processCmmMessage(appId, sid, data, 4, 846);
         }

         data = m.getReturnDC();
         DVclassApplianceConfigInfo.BlockedSite.Site returnedSite = new DVclassApplianceConfigInfo.BlockedSite.Site();
         returnedSite.ipType     = data.getInt("ipType");
         returnedSite.ip         = data.getString("ipAddr");
         returnedSite.mask       = data.getString("ipMask");
         returnedSite.sourceCode = data.getLong("assignerCode");
         returnedSite.source     = data.getString("assignedBy");
         returnedSite.reason     = data.getLong("reasonCode");
         returnedSite.reasonStr  = data.getString("reason");
         returnedSite.expiration = data.getLong("expiration");
         // Returning inside try still runs the finally block, so a dedicated session is logged out
         // after the reply is read.
         return new RObject(returnedSite);
      }
      catch(MessangerException me)
      {
         throw new CpmException(getErrorId(me), "Error occurred while adding runtime blocked site\n"+me.getMessage(), me.getUserObject());
      }
      catch(Exception exp)
      {
         EZLogger.printStackTrace(exp);
         throw new CpmException("Error occurred while adding runtime blocked site\n"+exp.getMessage());
      }
      finally
      {
         if(rsServer != null)
         {
            VclassNetAgent.logout(rsServer);
         }
      }
   }

   /**
    * Removes sites in array order with category 4 message 847, adding each site's six fields to
    * data and sending it. The loop stops at the first failure, and earlier sites stay removed. An
    * empty array sends nothing and returns success.
    */
   public static RObject deleteRuntimeBlockedSite(long sid, long appId, DVclassApplianceConfigInfo.BlockedSite.Site[] sites, String passwd, boolean forceLogout)
      throws CpmException
   {
      DataContainer data;
      RSServer rsServer = null;
      try
      {
         data = new DataContainer();
         if(passwd != null)
         {
            rsServer = VclassNetAgent.loginNewSession(sid, appId, true, passwd, forceLogout);
            for(int i = 0; i < sites.length; i++)
            {
               data.addElement("ipType",        sites[i].ipType);
               data.addElement("ipAddr",        sites[i].ip);
               data.addElement("ipMask",        sites[i].mask);
               data.addElement("assignerCode",  sites[i].sourceCode);
               data.addElement("reasonCode",    sites[i].reason);
               data.addElement("expiration",    sites[i].expiration);
               VclassNetAgent.processCmmMessage(rsServer, data, 4, 847);
            }
         }
         else
         {
            for(int i = 0; i < sites.length; i++)
            {
               data.addElement("ipType",        sites[i].ipType);
               data.addElement("ipAddr",        sites[i].ip);
               data.addElement("ipMask",        sites[i].mask);
               data.addElement("assignerCode",  sites[i].sourceCode);
               data.addElement("reasonCode",    sites[i].reason);
               data.addElement("expiration",    sites[i].expiration);
               VclassNetAgent.processCmmMessage(appId, sid, data, 4, 847);
            }
         }
      }
      catch(MessangerException me)
      {
         throw new CpmException(getErrorId(me), "Error occurred while deleting runtime blocked site\n"+me.getMessage(), me.getUserObject());
      }
      catch(Exception exp)
      {
         EZLogger.printStackTrace(exp);
         throw new CpmException("Error occurred while deleting runtime blocked site\n"+exp.getMessage());
      }
      finally
      {
         if(rsServer != null)
         {
            VclassNetAgent.logout(rsServer);
         }
      }
      return ServerUtil.returnSuccess();
   }

   /**
    * Same shape as addRuntimeBlockedSite with category 4 message 848; the reply, not the input, is
    * returned as a new Site.
    */
   public static RObject updateRuntimeBlockedSite(long sid, long appId, DVclassApplianceConfigInfo.BlockedSite.Site site, String passwd, boolean forceLogout)
      throws CpmException
   {
      Messanger m;
      DataContainer data;
      RSServer rsServer = null;
      try
      {
         data = new DataContainer();
         data.addElement("ipType",        site.ipType);
         data.addElement("ipAddr",        site.ip);
         data.addElement("ipMask",        site.mask);
         data.addElement("assignerCode",  site.sourceCode);
         data.addElement("reasonCode",    site.reason);
         data.addElement("expiration",    site.expiration);
         if(passwd != null)
         {
            rsServer = VclassNetAgent.loginNewSession(sid, appId, true, passwd, forceLogout);
            m = VclassNetAgent.processCmmMessage(rsServer, data, 4, 848);
         }
         else
         {
            m = VclassNetAgent.processCmmMessage(appId, sid, data, 4, 848);
         }

         data = m.getReturnDC();
         DVclassApplianceConfigInfo.BlockedSite.Site returnedSite = new DVclassApplianceConfigInfo.BlockedSite.Site();
         returnedSite.ipType     = data.getInt("ipType");
         returnedSite.ip         = data.getString("ipAddr");
         returnedSite.mask       = data.getString("ipMask");
         returnedSite.sourceCode = data.getLong("assignerCode");
         returnedSite.source     = data.getString("assignedBy");
         returnedSite.reason     = data.getLong("reasonCode");
         returnedSite.reasonStr  = data.getString("reason");
         returnedSite.expiration = data.getLong("expiration");
         return new RObject(returnedSite);
      }
      catch(MessangerException me)
      {
         throw new CpmException(getErrorId(me), "Error occurred while updating runtime blocked site\n"+me.getMessage(), me.getUserObject());
      }
      catch(Exception exp)
      {
         EZLogger.printStackTrace(exp);
         throw new CpmException("Error occurred while updating runtime blocked site\n"+exp.getMessage());
      }
      finally
      {
         if(rsServer != null)
         {
            VclassNetAgent.logout(rsServer);
         }
      }
   }

   /**
    * modules is a bit set. Bit 1 reads ntp_status with message 730, bit 2 reads droute_status with
    * message 247, and any of 4, 8 or 0x10 reads the protocols list from message 247.
    */
   private static RObject getModuleStatus(long sid, long appId, int modules)
      throws CpmException
   {
      try
      {
         Vector status = new Vector();
         if((modules & 1) > 0)
         {
            Messanger m = VclassNetAgent.processCmmMessage(appId, sid, 4, 730);
            DModuleStatus ntpStatus = new DModuleStatus(1);
            ntpStatus.status = m.getReturnDC().getInt("ntp_status");
            status.addElement(ntpStatus);
         }
         // With bit 2 and any protocol bit both set, message 247 is sent twice, once for each
         // block.
         if((modules & 2) > 0)
         {
            Messanger m = VclassNetAgent.processCmmMessage(appId, sid, 4, 247);
            DModuleStatus drouteStatus = new DModuleStatus(2);
            drouteStatus.status = m.getReturnDC().getInt("droute_status");
            status.addElement(drouteStatus);
         }
         // Each listed protocol of type 1, 2 or 3 is added as DModuleStatus 4, 8 or 16, whichever
         // protocol bits were set. For example, modules 9 sends 730 then 247 and returns the ntp
         // entry plus one entry per listed protocol of those types.
         if(
            (modules & 4) > 0 ||
            (modules & 8) > 0 ||
            (modules & 0x10) > 0
           )
         {
            Messanger m = VclassNetAgent.processCmmMessage(appId, sid, 4, 247);
            DataContainer protocols = m.getReturnDC().getDataContainer("protocols");
            for(int i = 0; i < protocols.size(); i++)
            {
               DataContainer protocol = protocols.getDataContainer(i);
               if(protocol.getInt("protocol_type") == 1)
               {
                  DModuleStatus ripStatus = new DModuleStatus(4);
                  ripStatus.status = protocol.getInt("protocol_status");
                  status.addElement(ripStatus);
               }
               else if(protocol.getInt("protocol_type") == 2)
               {
                  DModuleStatus ospfStatus = new DModuleStatus(8);
                  ospfStatus.status = protocol.getInt("protocol_status");
                  status.addElement(ospfStatus);
               }
               else if(protocol.getInt("protocol_type") == 3)
               {
                  DModuleStatus bgpStatus = new DModuleStatus(16);
                  bgpStatus.status = protocol.getInt("protocol_status");
                  status.addElement(bgpStatus);
               }
            }
         }
         return new RObject(status);
      }catch(MessangerException me)
      {
         throw new CpmException(getErrorId(me), "Error occurred while getting module status\n"+me.getMessage());
      }
      catch(Exception exp)
      {
         EZLogger.printStackTrace(exp);
         throw new CpmException("Error occurred while getting module status\n"+exp.getMessage());
      }
   }

   /**
    * Restarts one module. 1 sends message 732, 2 sends message 249 with no data, and 4, 8 or 16
    * send message 249 with protocol_type 1, 2 or 3. Any other value sends nothing.
    */
   private static RObject restartModule(long sid, long appId, int module)
      throws CpmException
   {
      try
      {
         if(module == 1)
         {
            VclassNetAgent.processCmmMessage(appId, sid, 4, 732);
         }
         else if(module == 2)
         {
            VclassNetAgent.processCmmMessage(appId, sid, 4, 249);
         }
         else if(module == 4)
         {
            DataContainer dc = new DataContainer();
            dc.addElement("protocol_type", 1);
            VclassNetAgent.processCmmMessage(appId, sid, dc, 4, 249);
         }
         else if(module == 8)
         {
            DataContainer dc = new DataContainer();
            dc.addElement("protocol_type", 2);
            VclassNetAgent.processCmmMessage(appId, sid, dc, 4, 249);
         }
         else if(module == 16)
         {
            DataContainer dc = new DataContainer();
            dc.addElement("protocol_type", 3);
            VclassNetAgent.processCmmMessage(appId, sid, dc, 4, 249);
         }
      }catch(MessangerException me)
      {
         throw new CpmException(getErrorId(me), "Error occurred while restarting module\n"+me.getMessage());
      }
      catch(Exception exp)
      {
         EZLogger.printStackTrace(exp);
         throw new CpmException("Error occurred while restarting module\n"+exp.getMessage());
      }
      // null is returned in every case that does not throw, not a success RObject.
      return null;
   }

   // Multi-WAN

   private static RObject getBkwanEnabled(long sid, long appId)
      throws CpmException
   {
      // Reads bkwan-enabled from category 4 message 233. Only the exact string 1 gives true, any
      // other text gives false, and the result is wrapped as a Boolean.
      try
      {
         Messanger m = VclassNetAgent.processCmmMessage(appId, sid, 4, 233);
         boolean enabled = m.getReturnDC().getString("bkwan-enabled").equals("1");
         return new RObject(new Boolean(enabled));
      }catch(MessangerException me)
      {
         throw new CpmException(getErrorId(me), "Error occurred while getting backup wan status\n"+me.getMessage());
      }
      catch(Exception exp)
      {
         EZLogger.printStackTrace(exp);
         throw new CpmException("Error occurred while getting backup wan status\n"+exp.getMessage());
      }
   }

   /**
    * Sends category 4 message 236 and returns null on success.
    */
   private static RObject switchBkwan(long sid, long appId)
      throws CpmException
   {
      try
      {
         VclassNetAgent.processCmmMessage(appId, sid, 4, 236);
      }catch(MessangerException me)
      {
         throw new CpmException(getErrorId(me), "Error occurred while switching to backup wan\n"+me.getMessage());
      }
      catch(Exception exp)
      {
         EZLogger.printStackTrace(exp);
         throw new CpmException("Error occurred while switching to backup wan\n"+exp.getMessage());
      }
      return null;
   }

   /**
    * Sends category 4 message 950. The dedicated-session path sends an empty DataContainer, while
    * the other path sends no data.
    */
   public static RObject multiwanFailback(long sid, long appId, String passwd, boolean forceLogout)
      throws CpmException
   {
      String appName = ApplianceManager.getApplianceName (SessionManager.getSDId(sid), appId);
      EZLogger.println("AgentManager::multiwanFailback("+appName+") Entered");
      SessionManager.chkPermission(sid, 1, 1);
      RSServer rsServer = null;
      try
      {
         if (passwd != null)
         {
            rsServer = VclassNetAgent.loginNewSession(sid, appId, true, passwd, forceLogout);
            VclassNetAgent.processCmmMessage(rsServer, new DataContainer(), 4, 950);
         }
         else
            VclassNetAgent.processCmmMessage(appId,sid, 4, 950);
      }catch (MessangerException me)
      {
         throw new CpmException(getErrorId(me), "Unable to failback.\n"+me.getMessage(), me.getUserObject());
      } catch (Exception exp)
      {
         EZLogger.printStackTrace(exp);
         throw new CpmException("Error occurred while performing 'multiwan failback': " + exp.getMessage());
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
    * Changes the status and/or admin account passwords over a dedicated session. A null passwd
    * only logs an internal error and returns success with nothing changed. A null new password
    * skips that account.
    */
   private static RObject changeAccountPassword(long sid, long appId, String passwd, String newStatusPasswd, String newAdminPasswd, boolean forceLogout)
      throws CpmException
   {
      SessionManager.chkPermission(sid, 1, 1);
      RSServer rsServer = null;
      try
      {
         if (passwd != null)
         {
            rsServer = VclassNetAgent.loginNewSession(sid, appId, true, passwd, forceLogout);

            if(newStatusPasswd != null)
            {
              // Before the status password changes, StatusManager logs out of the appliance. Each
              // appliance session named status that message 321 lists is then ended with message
              // 324, using its sid_proxy. For example, sessions named admin, status and status
              // give two 324 messages.
              StatusManager.getInstance().logoutAppliance(sid, appId, true);
              Messanger m = VclassNetAgent.processCmmMessage(rsServer, null, 4, 321);
              DataContainer dc = m.getReturnDC();
              int numAccounts = dc.getInt("no_sessions");
              DataContainer dcSessions = dc.getDataContainer("sessions");
              Vector statusSessions = new Vector();
              for(int i = 0; i < numAccounts; i++)
              {
                DataContainer dcSess = dcSessions.getDataContainer(i);
                if("status".equals(dcSess.getString("name")))
                  statusSessions.add(dcSess.getString("sid_proxy"));
              }

              Enumeration e = statusSessions.elements();
              while(e.hasMoreElements())
              {
                 dc = new DataContainer();
                 dc.addElement("sid_proxy", (String)e.nextElement());
                 VclassNetAgent.processCmmMessage(rsServer, dc, 4, 324);
              }
              // The status account record is fetched with message 302, the new password key is
              // added, and the same container is sent back with message 305, so the other returned
              // fields go back as they came.
              dc = new DataContainer();
              dc.addElement("name", "status");
              m = VclassNetAgent.processCmmMessage(rsServer, dc, 4, 302);
              dc = m.getReturnDC();
              dc.addElement("password", newStatusPasswd);
              VclassNetAgent.processCmmMessage(rsServer, dc, 4, 305);
            }
            if(newAdminPasswd != null)
            {
              // The admin account follows the same 302 then 305 pattern on the same session.
              DataContainer newData = new DataContainer();
              newData.addElement("name", "admin");
              Messanger m = VclassNetAgent.processCmmMessage(rsServer, newData, 4, 302);
              newData = m.getReturnDC();
              newData.addElement("password", newAdminPasswd);
              VclassNetAgent.processCmmMessage(rsServer, newData, 4, 305);
            }
            // Category 1 message 211 is sent once after all account changes, as it is before
            // reboot and shutdown.
            VclassNetAgent.processCmmMessage(rsServer, null, 1, 211);

            if(newStatusPasswd != null)
            {
              // The new status password is saved in the stored management settings only when they
              // are DVclassApplianceMgmtSettings. StatusManager logs back in after that step in
              // either case.
              DApplianceMgmtSettings mgmtSettings = NetAgent.getMgmtSettingsFromIDs(SessionManager.getSDId(sid), appId);
              if (mgmtSettings instanceof DVclassApplianceMgmtSettings)
              {
                ((DVclassApplianceMgmtSettings) mgmtSettings).rsPassword = newStatusPasswd;
                NetAgent.setApplMgmtSettings(mgmtSettings.domainId, mgmtSettings);
              }
              StatusManager.getInstance().loginAppliance(sid, appId);
            }
         }
         else
         {
           EZLogger.println("Internal Error: changeAccountPassword(): password should not be empty");
         }
      }
      catch (MessangerException me)
      {
         throw new CpmException(getErrorId(me), "Unable to change passwords:\n"+me.getMessage(), me.getUserObject());

      } catch (Exception exp)
      {
         EZLogger.printStackTrace(exp);
         throw new CpmException("Error occurred while changing the passwords': " + exp.getMessage());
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

  // Force re-key
  public static RObject rekeyAllBovpnTunnels(long sid, long appId, String passwd, boolean forceLogout) throws CpmException {
    // Rekeys all tunnels with category 4 message 966, sending type 1 in the request.
    String appName = ApplianceManager.getApplianceName (SessionManager.getSDId(sid), appId);
    EZLogger.println("AgentManager::rekeyAllBovpnTunnels("+appName+") Entered");
    SessionManager.chkPermission(sid, 1, 1);
    RSServer rsServer = null;
    try {
      DataContainer dc = new DataContainer();
      dc.addElement("type", 1);
      if (passwd != null) {
        rsServer = VclassNetAgent.loginNewSession(sid, appId, true, passwd, forceLogout);
        VclassNetAgent.processCmmMessage(rsServer, dc, 4, 966);
      } else
        VclassNetAgent.processCmmMessage(appId,sid, dc, 4, 966);
    } catch (MessangerException me) {
      throw new CpmException(getErrorId(me), "Unable to force rekey of all tunnels.\n"+me.getMessage(), me.getUserObject());
    } catch (Exception exp) {
      EZLogger.printStackTrace(exp);
      throw new CpmException("Error occurred while performing 'rekey all tunnels': " + exp.getMessage());
    } finally {
      if (rsServer != null) {
        VclassNetAgent.logout(rsServer);
      }
    }
    return ServerUtil.returnSuccess();
  }

  /**
   * Rekeys one tunnel with category 4 message 967, using tunnel-list-num 1 and a tunnel-list
   * holding tid as tunnel-id. The reply container is returned.
   */
  public static RObject rekeyBovpnTunnel(long sid, long appId, String passwd, boolean forceLogout, long tid) throws CpmException {
    String appName = ApplianceManager.getApplianceName (SessionManager.getSDId(sid), appId);
    EZLogger.println("AgentManager::rekeyBovpnTunnel("+appName+", "+ tid +") Entered");
    SessionManager.chkPermission(sid, 1, 1);
    RSServer rsServer = null;
    Messanger m = null;
    try {
      DataContainer dcList = new DataContainer();
      dcList.addElement("tunnel-id", tid);
      DataContainer dc = new DataContainer();
      dc.addElement("tunnel-list-num", 1);
      dc.addElement("tunnel-list", dcList);
      if (passwd != null) {
        rsServer = VclassNetAgent.loginNewSession(sid, appId, true, passwd, forceLogout);
        m = VclassNetAgent.processCmmMessage(rsServer, dc, 4, 967);
      } else
        m = VclassNetAgent.processCmmMessage(appId,sid, dc, 4, 967);
    } catch (MessangerException me) {
      throw new CpmException(getErrorId(me), "Unable to force rekey of selected tunnel.\n"+me.getMessage(), me.getUserObject());
    } catch (Exception exp) {
      EZLogger.printStackTrace(exp);
      throw new CpmException("Error occurred while performing 'rekey tunnel': " + exp.getMessage());
    } finally {
      if (rsServer != null) {
        VclassNetAgent.logout(rsServer);
      }
    }
    return ServerUtil.returnSuccess(m.getReturnDC());
  }

  /**
   * Logs off one user with category 2 message 584 and returns the reply container.
   */
  public static RObject logoffPptpUser(long sid, long appId, String passwd, boolean forceLogout, long uid, String aIp, String fromIp) throws CpmException {
    String appName = ApplianceManager.getApplianceName (SessionManager.getSDId(sid), appId);
    EZLogger.println("AgentManager::logoffPptpUser("+appName+", "+ uid +", "+aIp+", "+fromIp+") Entered");
    SessionManager.chkPermission(sid, 1, 1);
    RSServer rsServer = null;
    Messanger m = null;
    try{
      DataContainer dc = new DataContainer();
      dc.addElement("session-id",uid);
      dc.addElement("assign-ip",aIp);
      dc.addElement("from-ip",fromIp);
      if (passwd != null) {
        rsServer = VclassNetAgent.loginNewSession(sid, appId, true, passwd, forceLogout);
        m = VclassNetAgent.processCmmMessage(rsServer, dc, 2, 584);
      } else
        m = VclassNetAgent.processCmmMessage(appId,sid, dc, 2, 584);
    } catch (MessangerException me) {
      throw new CpmException(getErrorId(me), "Unable to logoff PPTP user.\n"+me.getMessage(), me.getUserObject());
    } catch (Exception exp) {
      EZLogger.printStackTrace(exp);
      throw new CpmException("Error occurred while performing 'logoff PPTP user': " + exp.getMessage());
    } finally {
      if (rsServer != null) {
        VclassNetAgent.logout(rsServer);
      }
    }
    return ServerUtil.returnSuccess(m.getReturnDC());
  }

  /**
   * Logs off one user with category 2 message 504. The list has one entry: nUsers 1, with uid
   * under an empty key in userList, the same shape deleteTunnel uses.
   */
  public static RObject logoffRasUser(long sid, long appId, String passwd, boolean forceLogout, long uid) throws CpmException {
    String appName = ApplianceManager.getApplianceName (SessionManager.getSDId(sid), appId);
    EZLogger.println("AgentManager::logoffRasUser("+appName+", "+ uid +") Entered");
    SessionManager.chkPermission(sid, 1, 1);
    RSServer rsServer = null;
    Messanger m = null;
    try{
      DataContainer dcList = new DataContainer();
      dcList.addElement("", uid);
      DataContainer dc = new DataContainer();
      dc.addElement("nUsers", 1);
      dc.addElement("userList", dcList);
      if (passwd != null) {
        rsServer = VclassNetAgent.loginNewSession(sid, appId, true, passwd, forceLogout);
        m = VclassNetAgent.processCmmMessage(rsServer, dc, 2, 504);
      } else
        m = VclassNetAgent.processCmmMessage(appId,sid, dc, 2, 504);
    } catch (MessangerException me) {
      throw new CpmException(getErrorId(me), "Unable to logoff MUVPN user.\n"+me.getMessage(), me.getUserObject());
    } catch (Exception exp) {
      EZLogger.printStackTrace(exp);
      throw new CpmException("Error occurred while performing 'logoff MUVPN user': " + exp.getMessage());
    } finally {
      if (rsServer != null) {
        VclassNetAgent.logout(rsServer);
      }
    }
    return ServerUtil.returnSuccess(m.getReturnDC());
  }

  /**
   * Logs off the user at real-ip and real-port with category 2 message 586 and returns the reply
   * container.
   */
  public static RObject logoffSslVpnUser(long sid, long appId, String passwd, boolean forceLogout, String realIp, String realPort) throws CpmException {
    String appName = ApplianceManager.getApplianceName (SessionManager.getSDId(sid), appId);
    EZLogger.println("AgentManager::logoffSslVpnUser("+appName+", "+ realIp +":"+realPort+") Entered");
    SessionManager.chkPermission(sid, 1, 1);
    RSServer rsServer = null;
    Messanger m = null;
    try{
      DataContainer dcUser = new DataContainer();
      dcUser.addElement("real-ip", realIp);
      dcUser.addElement("real-port", realPort);
      if (passwd != null) {
        rsServer = VclassNetAgent.loginNewSession(sid, appId, true, passwd, forceLogout);
        m = VclassNetAgent.processCmmMessage(rsServer, dcUser, 2, 586);
      } else
        m = VclassNetAgent.processCmmMessage(appId,sid, dcUser, 2, 586);
    } catch (MessangerException me) {
      throw new CpmException(getErrorId(me), "Unable to logoff SSLVPN user.\n"+me.getMessage(), me.getUserObject());
    } catch (Exception exp) {
      EZLogger.printStackTrace(exp);
      throw new CpmException("Error occurred while performing 'logoff SSLVPN user': " + exp.getMessage());
    } finally {
      if (rsServer != null) {
        VclassNetAgent.logout(rsServer);
      }
    }
    return ServerUtil.returnSuccess(m.getReturnDC());
  }

  /**
   * Sends the caller's settings container with category 4 message 994, then the list container
   * with message 992. The second is sent only if the first succeeds, and only the second reply is
   * returned.
   */
  public static RObject eventNotifConfig(long sid, long appId, String passwd, boolean forceLogout, DAgentManagerCommand.EventNotifConfig configData) throws CpmException {
    String appName = ApplianceManager.getApplianceName (SessionManager.getSDId(sid), appId);
    EZLogger.println("AgentManager::eventNotifConfig("+appName+") Entered");
    SessionManager.chkPermission(sid, 1, 1);
    RSServer rsServer = null;
    Messanger m = null;
    try{
      DataContainer dcNotifSettings = configData.dcNotifSettings;
      DataContainer dcNotifList = configData.dcNotifList;
      if (passwd != null) {
        rsServer = VclassNetAgent.loginNewSession(sid, appId, true, passwd, forceLogout);
        m = VclassNetAgent.processCmmMessage(rsServer, dcNotifSettings, 4, 994);
        m = VclassNetAgent.processCmmMessage(rsServer, dcNotifList, 4, 992);
      } else {
        m = VclassNetAgent.processCmmMessage(appId,sid, dcNotifSettings, 4, 994);
        m = VclassNetAgent.processCmmMessage(appId,sid, dcNotifList, 4, 992);
      }
    } catch (MessangerException me) {
      throw new CpmException(getErrorId(me), "Unable to configure event notifications.\n"+me.getMessage(), me.getUserObject());
    } catch (Exception exp) {
      EZLogger.printStackTrace(exp);
      throw new CpmException("Error occurred while performing 'configure event notifications': " + exp.getMessage());
    } finally {
      if (rsServer != null) {
        VclassNetAgent.logout(rsServer);
      }
    }
    return ServerUtil.returnSuccess(m.getReturnDC());
  }

  /**
   * Requests a feature key with category 4 message 606, reporting mgmt_sw_type 2 and the product
   * version. When ret_code is 1, the license from the reply is installed with message 601, and its
   * need-restart value is added to the first reply, which is returned. Any other ret_code returns
   * the first reply untouched.
   */
  public static RObject syncLssLicense(long sid, long appId, String passwd, boolean forceLogout) throws CpmException {
    String appName = ApplianceManager.getApplianceName (SessionManager.getSDId(sid), appId);
    EZLogger.println("AgentManager::syncLssLicense("+appName+") Entered");
    SessionManager.chkPermission(sid, 1, 1);
    RSServer rsServer = null;
    Messanger m = null;
    DataContainer returnDc;
    try{
      String productVersion = "0.0";
      // The version is the text after the first backslash in the PRODUCT_KEY system property; a
      // value of ABC\5.2 gives 5.2. A missing property or no backslash leaves 0.0.
      String pkey = System.getProperty("PRODUCT_KEY");
      if (pkey != null) {
        int i = pkey.indexOf("\\");
        if (i >= 0) {
          productVersion = pkey.substring(i + 1, pkey.length());
        }
      }

      DataContainer dc = new DataContainer();
      dc.addElement("mgmt_sw_type", 2);
      dc.addElement("mgmt_sw_version", productVersion);
      if (passwd != null) {
        rsServer = VclassNetAgent.loginNewSession(sid, appId, true, passwd, forceLogout);
        m = VclassNetAgent.processCmmMessage(rsServer, dc, 4, 606);
        returnDc = m.getReturnDC();
        int rc = returnDc.getInt("ret_code");
        if (rc == 1) {
          String license = returnDc.getString("license");
          dc = new DataContainer();
          dc.addElement("license", license);
          m = VclassNetAgent.processCmmMessage(rsServer, dc, 4, 601);
          // need-restart is copied from the install reply into returnDc, so the caller sees both
          // the fetch result and whether a restart follows.
          returnDc.addElement("need-restart", m.getReturnDC().getInt("need-restart"));
        }
      } else {
        m = VclassNetAgent.processCmmMessage(appId, sid, dc, 4, 606);
        returnDc = m.getReturnDC();
        int rc = returnDc.getInt("ret_code");
        if (rc == 1) {
          String license = returnDc.getString("license");
          dc = new DataContainer();
          dc.addElement("license", license);
          m = VclassNetAgent.processCmmMessage(appId,sid, dc, 4, 601);
          returnDc.addElement("need-restart", m.getReturnDC().getInt("need-restart"));
        }
      }
    } catch (MessangerException me) {
      throw new CpmException(getErrorId(me), "Unable to synchronize the feature key.\n"+me.getMessage(), me.getUserObject());
    } catch (Exception exp) {
      EZLogger.printStackTrace(exp);
      throw new CpmException("Error occurred while performing 'synchronize feature key': " + exp.getMessage());
    } finally {
      if (rsServer != null) {
        VclassNetAgent.logout(rsServer);
      }
    }
    return ServerUtil.returnSuccess(returnDc);
  }

  /**
   * Sends a caller-built request unchanged over the existing connection and returns the reply
   * container.
   */
  private static RObject cmmMessage(long sid, long appId, DataContainer dc, int catId, int msgId) throws CpmException {
    try {
      Messanger messanger = VclassNetAgent.processCmmMessage(appId, sid, dc, catId, msgId);
      return new RObject(messanger.getReturnDC());
    }
    catch(MessangerException me) {
      throw new CpmException(getErrorId(me), "Error occurred while processing CMM message\n"+me.getMessage());
    }
    catch(Exception exp) {
      EZLogger.printStackTrace(exp);
      throw new CpmException("Error occurred while processing CMM message\n"+exp.getMessage());
    }
  }

  private static RObject cmmMessageWithNewSession(long sid, long appId, boolean rw, String password, DataContainer dc, int catId, int msgId, boolean forceLogout) throws CpmException{
    try {
      // Login and sending are left to VclassNetAgent; a messenger failure's text is passed on
      // without a prefix, together with its user object.
      Messanger messanger = VclassNetAgent.processCmmMessageWithNewSession(appId, sid, rw, password, dc, catId, msgId, forceLogout);
      return new RObject(messanger.getReturnDC());
    }
    catch(MessangerException me) {
      throw new CpmException(getErrorId(me), me.getMessage(), me.getUserObject());
    }
    catch(Exception exp) {
      EZLogger.printStackTrace(exp);
      throw new CpmException("Error occurred while processing CMM message\n"+exp.getMessage());
    }
  }

  private static RObject cmmMessageDownload(long sid, long appId, DataContainer dc, int catId, int msgId, String fileName) throws CpmException{
    try {
      // fileName is the path handed to VclassNetAgent for the download; the reply container is
      // returned.
      Messanger messanger = VclassNetAgent.processCmmDownloadFiles(appId, sid, dc, catId, msgId, fileName);
      return new RObject(messanger.getReturnDC());
    }
    catch(MessangerException me) {
      throw new CpmException(getErrorId(me), "Error occurred while processing CMM message\n"+me.getMessage());
    }
    catch(Exception exp) {
      EZLogger.printStackTrace(exp);
      throw new CpmException("Error occurred while processing CMM message\n"+exp.getMessage());
    }
  }

  /**
   * Sends a CLI command and returns the trimmed response. Error type 16 maps to id 101 and type 1
   * to 102 before getErrorId is consulted, so type 16 does not become 1001 here. A null response
   * throws NullPointerException, reported as a CLI processing error.
   */
  private static RObject cliMessage(long sid, long appId, String command) throws CpmException {
    try {
      String response = VclassNetAgent.processCliMessage(appId, sid, command);
      return new RObject(response.trim());
    } catch(MessangerException me) {
      if (me.getType() == 16)
        throw new CpmException(101, me.getMessage());
      if (me.getType() == 1)
        throw new CpmException(102, me.getMessage());
      throw new CpmException(getErrorId(me), me.getMessage());
    } catch(Exception exp) {
      EZLogger.printStackTrace(exp);
      throw new CpmException("Error occurred while processing CLI message\n"+exp.getMessage());
    }
  }

  /**
   * Same mapping as cliMessage, but any other messenger error also keeps its user object.
   */
  private static RObject cliMessageWithNewSession(long sid, long appId, boolean rw, String password, String command, boolean forceLogout) throws CpmException {
    try {
      String response = VclassNetAgent.processCliMessageWithNewSession(appId, sid, rw, password, command, forceLogout);
      return new RObject(response.trim());
    } catch(MessangerException me) {
      if (me.getType() == 16)
        throw new CpmException(101, me.getMessage());
      if (me.getType() == 1)
        throw new CpmException(102, me.getMessage());
      throw new CpmException(getErrorId(me),me.getMessage(), me.getUserObject());
    } catch(Exception exp) {
      EZLogger.printStackTrace(exp);
      throw new CpmException("Error occurred while processing CLI message\n"+exp.getMessage());
    }
  }

  /**
   * Registers the session as a profile listener, then evaluates xpath against the JDOM document
   * StatusManager holds for the appliance and returns the selected nodes. A null document ends in
   * CpmException. An invalid expression becomes a CpmException quoting it.
   */
  private static RObject getPartialProfile(long sid, long appId, String xpath)
      throws CpmException
  {
    Session s = SessionManager.getSession(sid);
    long sdId = 0L;

    profileListeners.addListener(s,appId);

    Document doc = StatusManager.getInstance().getStatusCopy(sdId, appId).appProfileDoc;
    // removeProfileDoc sets this document to null, and a parse failure in cacheProfileInDB leaves
    // it unset.
    if (doc == null)
      throw new CpmException ("The FSM has not downloaded the profile yet");
    try {
      XPath xp = XPath.newInstance (xpath);
      return new RObject (xp.selectNodes (doc));
    }catch (Exception ecp) {
      throw new CpmException ("Error getting partial profile, xpath="+xpath+", err="+ecp);
    }
  }

  /**
   * Clears the parsed profile document, so getPartialProfile fails until a new document is set.
   */
  private static RObject removeProfileDoc(long sid, long appId)
      throws CpmException
  {
    SessionManager.getSession(sid);
    long sdId = 0L;
    StatusManager.getInstance().setAppProfileDoc (sdId, appId, null);
    return new RObject();
  }

  /**
  *  Maps the type of a messenger error to a CPM error id.
  */

  private static int getErrorId(MessangerException me) {
    // Types 0, 8, 16 and 32 map to 1001, 2 to 1002, 100 to 1004, and anything else to 1003; for
    // example, type 4 gives 1003.
    int type = me.getType();
    if(type == 0 || type == 8 || type == 16 || type == 32)
    {
      return 1001;
    }
    else if(type == 2)
    {
      return 1002;
    }
    else if(type == 100)
    {
      return 1004;
    }
    else
    {
      return 1003;
    }
  }

}
