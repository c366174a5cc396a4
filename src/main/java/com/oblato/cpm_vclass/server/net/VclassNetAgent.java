/*
 * Routes management traffic from the server to appliances through each appliance's RSServer
 * connection object, over CMM, XML-RPC or tunneled SNMP. Public entry points turn a session id,
 * domain id and appliance id or name into an RSServer by way of SessionManager, ApplianceTbl and
 * NetAgent's settings and connection lookups, then pass it to the nested SimCmmDispatcher. The
 * dispatcher reads the simulation flag once and, when it is set, answers CMM, CLI and SNMP calls
 * from the VclassSimAppl registered for the connection's URL location instead of the network.
 * Otherwise the CMM, CLI and XML-RPC paths retry once after a fresh login when the session is
 * reported missing. A read-write user id and domain, set through setRwUserInfo, are held in static
 * fields and read when read-write sessions are opened.
 */
package com.oblato.cpm_vclass.server.net;

import com.netaphor.snmp.VariableBinding;
import com.welnofen.cpm.rmi.CpmException;
import com.welnofen.cpm.rmi.DApplianceBasicInfo;
import com.welnofen.cpm.rmi.DApplianceMgmtSettings;
import com.welnofen.cpm.server.ServerParameter;
import com.welnofen.cpm.server.account.SessionManager;
import com.welnofen.cpm.server.appliance.Appliance;
import com.welnofen.cpm.server.appliance.ApplianceTbl;
import com.welnofen.cpm.server.net.DHandShake;
import com.welnofen.cpm.server.net.MgmtConnect;
import com.welnofen.cpm.server.net.NetAgent;
import com.welnofen.cpm.server.net.simulation.SimAppl;
import com.welnofen.cpm.util.EZLogger;
import com.oblato.cpm_vclass.rmi.DVclassApplianceConfigInfo;
import com.oblato.cpm_vclass.rmi.DVclassApplianceMgmtSettings;
import com.oblato.cpm_vclass.server.net.cmm.CmmAgent;
import com.oblato.cpm_vclass.server.net.simulation.VclassSimAppl;
import com.oblato.cpm_vclass.server.net.xmlrpc.XmlRpcAgent;
import com.oblato.util.SmbEncrypt;
import com.oblato.util.comm.cmm.DataContainer;
import com.oblato.util.comm.cmm.Messanger;
import com.oblato.util.comm.cmm.MessangerException;
import com.oblato.util.comm.cmm.RSServer;
import com.oblato.util.comm.cmm.WgXmlRpcRequest;
import com.welnofen.cpm.util.snmp.SnmpPDU;
import com.welnofen.cpm.util.snmp.SnmpUtils;

import java.util.ArrayList;
import java.util.Hashtable;

public class VclassNetAgent
{
	  /**
	   * Created lazily by getInstance, which is synchronized so that concurrent first calls share
	   * one object; most members are static and do not need it.
	   */
	  private static VclassNetAgent instance = null;

	  /**
	   * Protocol agents fetched once at class load; all CMM, XML-RPC and tunneled SNMP work below
	   * goes through these two objects.
	   */
	  private static CmmAgent cmmAgent = CmmAgent.getInstance();
	  private static XmlRpcAgent xmlRpcAgent = XmlRpcAgent.getInstance();

	  /**
	   * Default login names; SimCmmDispatcher.loginNewSession uses the same literals when it is
	   * given no user id, the first for read-write and the second for read-only logins.
	   */
	  public static final String RWLoginId = "admin";
	  public static final String ROLoginId = "status";
	  /**
	   * Read-write identity shared by every appliance; both stay null until setRwUserInfo runs,
	   * and a null user id makes the dispatcher fall back to the default read-write name.
	   */
	  private static String rwUserId = null;
	  private static String rwUserDomain = null;

	  public static synchronized VclassNetAgent getInstance()
	  {
	    if (instance == null) {
	      instance = new VclassNetAgent();
	    }
	    return instance;
	  }

	  public static SimAppl createSimulatedAppliance(DVclassApplianceConfigInfo config) {
	    return new VclassSimAppl(config);
	  }

	  public static DApplianceMgmtSettings createMgmtSettings(long aid, long did) {
	    return new DVclassApplianceMgmtSettings(aid, did);
	  }

	  /**
	   * Builds a connection for the appliance and, when a VclassMgmtConnect is already registered
	   * for the same management IP, copies its sid, certificate, clock skew and XML-RPC flag onto
	   * the new RSServer so the existing session carries over without a new login.
	   */
	  public static MgmtConnect createMgmtConnect(DApplianceBasicInfo basicInfo, DVclassApplianceMgmtSettings mgmtSettings)
	  {
	    MgmtConnect newMgmtConn = null;
	    MgmtConnect oldMgmtConn = NetAgent.getMgmtConnectFromIP(mgmtSettings.mgmtIp);

	    newMgmtConn = new VclassMgmtConnect(basicInfo, mgmtSettings);

	    // Only state from a connection of this same subclass is carried over; with no previous
	    // connection or one of another type the new RSServer keeps its constructed defaults.
	    if ((oldMgmtConn != null) && ((oldMgmtConn instanceof VclassMgmtConnect)))
	    {
	      ((VclassMgmtConnect)newMgmtConn).getRSServer().setSid(((VclassMgmtConnect)oldMgmtConn).getRSServer().getSid());
	      ((VclassMgmtConnect)newMgmtConn).getRSServer().setCertificate(((VclassMgmtConnect)oldMgmtConn).getRSServer().getCertificate());
	      ((VclassMgmtConnect)newMgmtConn).getRSServer().setClockSkew(((VclassMgmtConnect)oldMgmtConn).getRSServer().getClockSkew());
	      ((VclassMgmtConnect)newMgmtConn).getRSServer().setUseXmlRpc(((VclassMgmtConnect)oldMgmtConn).getRSServer().usesXmlRpc());
	    }

	    return newMgmtConn;
	  }

	  /**
	   * Maps the session to its domain first; a CpmException from that lookup is logged and
	   * reported as false, the same answer as an appliance that does not use XML-RPC.
	   */
	  public boolean getUsesXmlRpc(long sid, long appId)
	  {
	    try
	    {
	      long domainId = SessionManager.getSDId(sid);
	      return getUsesXmlRpcBySdId(domainId, appId);
	    } catch (CpmException e) {
	      EZLogger.printStackTrace(e);
	    }return false; 
	  }

	  /**
	   * Also false when no RSServer can be found, that is when the appliance has no management
	   * settings or no connection is registered for its management IP.
	   */
	  public boolean getUsesXmlRpcBySdId(long domainId, long appId)
	  {
	    RSServer rsServer = getRSServer(domainId, appId);
	    if (rsServer != null)
	      return rsServer.usesXmlRpc();
	    else {
	      return false;
	    }
	  }

	/**
	 * Returns 0 when there is no RSServer, no stored password, or the CMM login throws (the
	 * exception then goes to NetAgent.handleException); 1 after a successful login; 2 when a sid
	 * is already present and nothing is sent.
	 */
	public static int login(VclassMgmtConnect mgmtConn)
	  {
	    int loginResult = 0;
	    RSServer rsServer = mgmtConn.getRSServer();

	    if (rsServer != null) {
	      String userId = getRSUserId(mgmtConn);
	      String password = getRSPassword(mgmtConn);
	      String domain = getRSUserDomain(mgmtConn);
	      if ((rsServer != null) && (password != null)) {
	        try
	        {
	          // Logs in only when getSid() returns the empty string; any other value, null
	          // included, is left in place and reported as 2.
	          if ("".equals(rsServer.getSid())) {
	            // logout and resetConnection set this block flag, and while it is set the
	            // dispatcher's retry loops will not log in again, so it is cleared before a
	            // deliberate login.
	            rsServer.setBlockLogin(false);
	            cmmAgent.cmmlogin(rsServer, userId, password, domain, 1);

	            loginResult = 1;
	          } else {
	            loginResult = 2;
	          }

	        }
	        catch (MessangerException me)
	        {
	          NetAgent.handleException(mgmtConn, me, false);
	        }
	      }
	    }

	    return loginResult;
	  }

	  public static RSServer loginNewSession(long sid, long appId, boolean rw, String password)
	    throws CpmException, MessangerException
	  {
	    return loginNewSession(sid, appId, rw, password, false);
	  }

	  /**
	   * Opens a separate session on the appliance behind the shared connection; unlike getRSServer
	   * there are no null checks, so missing settings or a missing connection fail here instead of
	   * returning null.
	   */
	  public static RSServer loginNewSession(long sid, long appId, boolean rw, String password, boolean forceLogout)
	    throws CpmException, MessangerException
	  {
	    long domainId = SessionManager.getSDId(sid);
	    DApplianceMgmtSettings mgmtS = NetAgent.getMgmtSettingsFromIDs(domainId, appId);

	    VclassMgmtConnect mgmtConn = (VclassMgmtConnect)NetAgent.getMgmtConnectFromIP(mgmtS.mgmtIp);
	    RSServer rsServer = mgmtConn.getRSServer();

	    String userId = ((DVclassApplianceMgmtSettings)mgmtS).userId;
	    String domain = ((DVclassApplianceMgmtSettings)mgmtS).domain;
	    // For read-write access the identity from setRwUserInfo replaces the appliance's own user
	    // id and domain, even when that identity is still null.
	    if (rw) {
	      userId = getRwUserId();
	      domain = getRwUserDomain();
	    }

	    return SimCmmDispatcher.loginNewSession(rsServer, rw, userId, password, domain, forceLogout);
	  }

	  /**
	   * Returns null both when the protocol call throws (the exception is passed to
	   * NetAgent.handleException) and when the connection has no RSServer.
	   */
	  public static DHandShake handShake(VclassMgmtConnect mgmtConn)
	  {
	    DHandShake hs = null;
	    RSServer rsServer = mgmtConn.getRSServer();
	    if (rsServer != null) {
	      try {
	        hs = handShake(rsServer);
	      }
	      catch (MessangerException me) {
	        NetAgent.handleException(mgmtConn, me);
	        hs = null;
	      }
	    } else {
	      EZLogger.println("Error: NetAgent, both rsServer and snmpSession are null!");
	      hs = null;
	    }

	    return hs;
	  }

	  /**
	   * The protocol is chosen by the RSServer's XML-RPC flag, which createMgmtConnect carries
	   * over from an earlier connection to the same IP.
	   */
	  public static DHandShake handShake(RSServer rsServer) throws MessangerException
	  {
	    DHandShake hs;
	    if (rsServer.usesXmlRpc())
	    {
	      hs = xmlRpcAgent.handShake(rsServer);
	    }
	    else
	    {
	      hs = cmmAgent.handShake(rsServer);
	    }
	    return hs;
	  }

	  /**
	   * Returns false in exactly the cases where login returns 2: an RSServer exists, a password
	   * is stored and the sid is not the empty string; every other case needs a login.
	   */
	  public static boolean needsLogin(VclassMgmtConnect mgmtConn) {
	    boolean needsLogin = false;
	    RSServer rsServer = mgmtConn.getRSServer();
	    if (rsServer != null)
	    {
	      String password = getRSPassword(mgmtConn);
	      if ((rsServer == null) || (password == null))
	        needsLogin = true;
	      else if (!"".equals(rsServer.getSid()))
	        needsLogin = false;
	      else
	        needsLogin = true;
	    }
	    else
	    {
	      needsLogin = true;
	    }

	    return needsLogin;
	  }

	  /**
	   * Goes through the dispatcher, which does nothing in simulation and otherwise blocks relogin
	   * before resetting.
	   */
	  public static void resetConnection(VclassMgmtConnect mgmtConn) {
	    resetConnection(mgmtConn.getRSServer());
	  }

	  public static void resetConnection(RSServer rsServer) {
	    SimCmmDispatcher.resetConnection(rsServer);
	  }

	  public static void logout(VclassMgmtConnect mgmtConn) {
	    logout(mgmtConn.getRSServer());
	  }

	  public static void logout(RSServer rsServer) {
	    SimCmmDispatcher.logout(rsServer);
	  }

	  /**
	   * These alarm and peer calls go straight to cmmAgent, bypassing the dispatcher, so they get
	   * no simulation handling and no relogin retry.
	   */
	  public static int[] getAlarmIds(VclassMgmtConnect mgmtConn) throws MessangerException {
	    return cmmAgent.getAlarmIds(mgmtConn.getRSServer());
	  }

	  public static String getAlarm(VclassMgmtConnect mgmtConn, int alarmId) throws MessangerException {
	    return cmmAgent.getAlarm(mgmtConn.getRSServer(), alarmId);
	  }

	  public static void clearAlarm(VclassMgmtConnect mgmtConn, int[] alarmIds) throws MessangerException {
	    cmmAgent.clearAlarm(mgmtConn.getRSServer(), alarmIds);
	  }

	  public static Hashtable getPeerInstances(VclassMgmtConnect mgmtConn) throws MessangerException {
	    return cmmAgent.getPeerInstances(mgmtConn.getRSServer());
	  }

	  /**
	   * The RSServer may be null when the appliance name is unknown; outside simulation the
	   * dispatcher then throws a MessangerException naming missing management settings.
	   */
	  public static Messanger processCmmUploadFiles(String appName, long sid, DataContainer dc, int msgCatId, int msgId, String fileName)
	    throws CpmException, MessangerException
	  {
	    RSServer rsServer = getRSServer(SessionManager.getSDId(sid), appName);
	    return processCmmUploadFiles(rsServer, dc, msgCatId, msgId, fileName);
	  }

	  public static Messanger processCmmUploadFiles(RSServer rsServer, DataContainer dc, int msgCatId, int msgId, String fileName)
	    throws CpmException, MessangerException
	  {
	    // Type code 1 selects the upload branch of the dispatcher's switch.
	    return SimCmmDispatcher.processCmmMessage(1, rsServer, dc, msgCatId, msgId, fileName);
	  }

	  public static Messanger processCmmUploadFiles(long appId, long sid, DataContainer dc, int msgCatId, int msgId, String fileName)
	    throws CpmException, MessangerException
	  {
	    RSServer rsServer = getRSServer(SessionManager.getSDId(sid), appId);
	    return processCmmUploadFiles(rsServer, dc, msgCatId, msgId, fileName);
	  }

	  public static Messanger processCmmDownloadFiles(String appName, long sid, DataContainer dc, int msgCatId, int msgId, String fileName)
	    throws CpmException, MessangerException
	  {
	    RSServer rsServer = getRSServer(SessionManager.getSDId(sid), appName);
	    return processCmmDownloadFiles(rsServer, dc, msgCatId, msgId, fileName);
	  }

	  public static Messanger processCmmDownloadFiles(long appId, long sid, DataContainer dc, int msgCatId, int msgId, String fileName)
	    throws CpmException, MessangerException
	  {
	    RSServer rsServer = getRSServer(SessionManager.getSDId(sid), appId);
	    return processCmmDownloadFiles(rsServer, dc, msgCatId, msgId, fileName);
	  }

	  public static Messanger processCmmDownloadFiles(RSServer rsServer, DataContainer dc, int msgCatId, int msgId, String fileName)
	    throws CpmException, MessangerException
	  {
	    // Type code 2 selects the download branch; a null file name makes it fetch the file
	    // contents instead of saving to a file.
	    return SimCmmDispatcher.processCmmMessage(2, rsServer, dc, msgCatId, msgId, fileName);
	  }

	  /**
	   * Passing a null container makes the dispatcher use the processMessage form without a data
	   * container.
	   */
	  public static Messanger processCmmMessage(String appName, long sid, int msgCatId, int msgId)
	    throws CpmException, MessangerException
	  {
	    return processCmmMessage(appName, sid, null, msgCatId, msgId);
	  }

	  public static Messanger processCmmMessage(long appId, long sid, int msgCatId, int msgId)
	    throws CpmException, MessangerException
	  {
	    return processCmmMessage(appId, sid, null, msgCatId, msgId);
	  }

	  public static Messanger processCmmMessage(String appName, long sid, DataContainer dc, int msgCatId, int msgId)
	    throws CpmException, MessangerException
	  {
	    RSServer rsServer = getRSServer(SessionManager.getSDId(sid), appName);
	    return processCmmMessage(rsServer, dc, msgCatId, msgId);
	  }

	  public static Messanger processCmmMessage(long appId, long sid, DataContainer dc, int msgCatId, int msgId)
	    throws CpmException, MessangerException
	  {
	    RSServer rsServer = getRSServer(SessionManager.getSDId(sid), appId);
	    return processCmmMessage(rsServer, dc, msgCatId, msgId);
	  }

	  public static Messanger processCmmMessageWithNewSession(long appId, long sid, boolean rw, String password, DataContainer dc, int msgCatId, int msgId)
	    throws CpmException, MessangerException
	  {
	    return processCmmMessageWithNewSession(appId, sid, rw, password, dc, msgCatId, msgId, false);
	  }

	  /**
	   * Runs the message on a temporary session so the shared connection's sid is untouched, and
	   * logs it out in the finally block even when the message fails. No user id or domain is
	   * passed, so read-write logins here use the default name, not the setRwUserInfo identity.
	   */
	  public static Messanger processCmmMessageWithNewSession(long appId, long sid, boolean rw, String password, DataContainer dc, int msgCatId, int msgId, boolean forceLogout)
	    throws CpmException, MessangerException
	  {
	    RSServer rsServer = getRSServer(SessionManager.getSDId(sid), appId);
	    rsServer = SimCmmDispatcher.loginNewSession(rsServer, rw, password, forceLogout);

	    Messanger m = null;
	    try {
	      m = processCmmMessage(rsServer, dc, msgCatId, msgId);

	    } finally {
	      logout(rsServer);
	    }

	    return m;
	  }

	  public static Messanger processCmmMessage(RSServer rsServer, DataContainer dc, int msgCatId, int msgId)
	    throws CpmException, MessangerException
	  {
	    // Type code 0 selects the plain message branch.
	    return SimCmmDispatcher.processCmmMessage(0, rsServer, dc, msgCatId, msgId, null);
	  }

	  /**
	   * Checks the stored management settings before tunneling SNMP: missing settings, and a
	   * management IP that is null, empty or "..", are rejected with a type-4 MessangerException.
	   * A tunneling failure is reported to NetAgent.handleException and rethrown with a prefixed
	   * message and the original type.
	   */
	  public SnmpPDU snmpRequest(long did, long aid, SnmpPDU pdu)
	    throws MessangerException
	  {
	    DApplianceMgmtSettings mgmtSettings = NetAgent.getMgmtSettingsFromIDs(did, aid);
	    if (mgmtSettings == null) {
	      throw new MessangerException("Error: NetAgent, management settings not found for appliance (" + aid + ").", 4);
	    }if ((mgmtSettings.mgmtIp == null) || (mgmtSettings.mgmtIp.equals("..")) || (mgmtSettings.mgmtIp.equals("")))
	    {
	      throw new MessangerException("Error: NetAgent, invalid management IP for appliance (" + aid + ").", 4);
	    }

	    SnmpPDU retPdu = null;

	    RSServer rsServer = getRSServer(did, aid);
	    if (rsServer != null)
	      try
	      {
	        retPdu = snmpRequest(rsServer, pdu);
	      }
	      catch (MessangerException me)
	      {
	        NetAgent.handleException(rsServer.getUrlLocation(), me);
	        throw new MessangerException("Error using tunneled SNMP: " + me.getMessage(), me.getType());
	      }
	    else {
	      throw new MessangerException("Error: NetAgent cannot find appliance.", 4);
	    }
	    return retPdu;
	  }

	  public static Object processAsyncCliMessage(long appId, long sid, boolean rw, String password, String command)
	    throws CpmException, MessangerException
	  {
	    return null;
	  }

	  public static String getAysncCliResponse(Object handle)
	  {
	    return null;
	  }

	  public static void closeAsyncCliSession(Object handle)
	  {
	  }

	  /**
	   * Uses the shared session of the appliance's connection, with the dispatcher's single
	   * relogin retry.
	   */
	  public static String processCliMessage(long appId, long sid, String command)
	    throws CpmException, MessangerException
	  {
	    RSServer rsServer = getRSServer(SessionManager.getSDId(sid), appId);
	    return SimCmmDispatcher.processCliMessage(rsServer, command);
	  }

	  public static String processCliMessageWithNewSession(long appId, long sid, boolean rw, String password, String command)
	    throws CpmException, MessangerException
	  {
	    return processCliMessageWithNewSession(appId, sid, rw, password, command, false);
	  }

	  /**
	   * Same temporary-session pattern as the CMM variant, but with an explicit catch: the
	   * temporary session is logged out after success and when a MessangerException escapes. If
	   * loginNewSession itself throws, newRsServer is still null and no logout is attempted.
	   */
	  public static String processCliMessageWithNewSession(long appId, long sid, boolean rw, String password, String command, boolean forceLogout)
	    throws CpmException, MessangerException
	  {
	    RSServer rsServer = getRSServer(SessionManager.getSDId(sid), appId);
	    RSServer newRsServer = null;
	    String s = null;
	    try
	    {
	      newRsServer = SimCmmDispatcher.loginNewSession(rsServer, rw, password, forceLogout);

	      s = SimCmmDispatcher.processCliMessage(newRsServer, command);
	    }
	    catch (MessangerException e) {
	      if (newRsServer != null)
	        logout(newRsServer);
	      throw e;
	    }
	    if (newRsServer != null) {
	      logout(newRsServer);
	    }
	    return s;
	  }

	  public static Messanger processXmlRpcMessage(long appId, long sid, WgXmlRpcRequest request)
	    throws CpmException, MessangerException
	  {
	    RSServer rsServer = getRSServer(SessionManager.getSDId(sid), appId);
	    return processXmlRpcMessage(rsServer, request);
	  }

	  public static Messanger processXmlRpcMessage(RSServer rsServer, WgXmlRpcRequest request)
	    throws CpmException, MessangerException
	  {
	    return SimCmmDispatcher.processXmlRpcMessage(rsServer, request);
	  }

	  /**
	   * Unlike the CMM and CLI variants, read-write logins here use the setRwUserInfo identity. In
	   * simulation the dispatcher throws a RuntimeException, and the finally block's logout is
	   * then a no-op because newRsServer is still null.
	   */
	  public static Messanger processXmlRpcMessageWithNewSession(long appId, long sid, boolean rw, String password, WgXmlRpcRequest request, boolean forceLogout)
	    throws CpmException, MessangerException
	  {
	    RSServer newRsServer = null;
	    try
	    {
	      RSServer rsServer = getRSServer(SessionManager.getSDId(sid), appId);
	      String userId = null;
	      String domain = null;
	      if (rw) {
	        userId = getRwUserId();
	        domain = getRwUserDomain();
	      }

	      newRsServer = SimCmmDispatcher.loginNewSession(rsServer, rw, userId, password, domain, forceLogout);

	      Messanger m = processXmlRpcMessage(newRsServer, request);
	      return m; } finally {
	      if (newRsServer != null)
	        logout(newRsServer);
	    }
	    
	  }

	  /**
	   * Static and shared by all appliances; later read-write logins through loginNewSession(sid,
	   * ...) and processXmlRpcMessageWithNewSession pick these values up.
	   */
	  public static void setRwUserInfo(String userId, String domain)
	  {
	    rwUserId = userId;
	    rwUserDomain = domain;
	  }

	  public static String getRwUserId() {
	    return rwUserId;
	  }

	  public static String getRwUserDomain() {
	    return rwUserDomain;
	  }

	  /**
	   * Null when the domain holds no appliance with that name; otherwise resolved by id as below.
	   */
	  public static RSServer getRSServer(long domainId, String applName) {
	    Appliance appliance = ApplianceTbl.get(domainId, applName);
	    if (appliance == null) return null;

	    return getRSServer(domainId, appliance.getId());
	  }

	  /**
	   * Null when the appliance has no management settings or no connection is registered for its
	   * management IP; a registered connection is assumed to be a VclassMgmtConnect.
	   */
	  public static RSServer getRSServer(long domainId, long applId) {
	    DApplianceMgmtSettings mgmtS = NetAgent.getMgmtSettingsFromIDs(domainId, applId);
	    if (mgmtS == null) return null;

	    VclassMgmtConnect mgmtConn = (VclassMgmtConnect)NetAgent.getMgmtConnectFromIP(mgmtS.mgmtIp);
	    return mgmtConn == null ? null : mgmtConn.getRSServer();
	  }

	  /**
	   * Same as the id lookup but finds the connection by the appliance's serial number;
	   * setRsPassword uses it as a fallback.
	   */
	  public static RSServer getRSServerUsingSn(long domainId, long applId) {
	    DApplianceMgmtSettings mgmtS = NetAgent.getMgmtSettingsFromIDs(domainId, applId);
	    if (mgmtS == null) return null;

	    VclassMgmtConnect mgmtConn = (VclassMgmtConnect)NetAgent.getMgmtConnectFromSn(mgmtS.mgmtSn);
	    return mgmtConn == null ? null : mgmtConn.getRSServer();
	  }

	  /**
	   * Assumes settings exist for the ids and are of the Vclass settings type.
	   */
	  private static String getRSUserId(long domainId, long applianceId)
	  {
	    DApplianceMgmtSettings mgmtS = NetAgent.getMgmtSettingsFromIDs(domainId, applianceId);

	    return ((DVclassApplianceMgmtSettings)mgmtS).userId;
	  }

	  /**
	   * Null when the connection carries no basic appliance info; otherwise the user id from the
	   * appliance's stored settings.
	   */
	  private static String getRSUserId(MgmtConnect mgmtConn)
	  {
	    if (mgmtConn.getApplBasicInfo() != null) {
	      DApplianceBasicInfo appl = mgmtConn.getApplBasicInfo();
	      return getRSUserId(appl.domainId, appl.id);
	    }
	    return null;
	  }

	  private static String getRSPassword(long domainId, long applianceId)
	  {
	    DApplianceMgmtSettings mgmtS = NetAgent.getMgmtSettingsFromIDs(domainId, applianceId);

	    return ((DVclassApplianceMgmtSettings)mgmtS).rsPassword;
	  }

	  /**
	   * Used by the dispatcher's SNMP path, which only has the RSServer's URL location; null when
	   * no connection or basic info exists for that IP.
	   */
	  private static String getRSPassword(String ip) {
	    MgmtConnect mgmtConn = NetAgent.getMgmtConnectFromIP(ip);

	    if ((mgmtConn != null) && (mgmtConn.getApplBasicInfo() != null)) {
	      DApplianceBasicInfo appl = mgmtConn.getApplBasicInfo();
	      return getRSPassword(appl.domainId, appl.id);
	    }
	    return null;
	  }

	  private static String getRSPassword(MgmtConnect mgmtConn) {
	    if (mgmtConn.getApplBasicInfo() != null) {
	      DApplianceBasicInfo appl = mgmtConn.getApplBasicInfo();
	      return getRSPassword(appl.domainId, appl.id);
	    }
	    return null;
	  }

	  private static String getRSUserDomain(long domainId, long applianceId)
	  {
	    DApplianceMgmtSettings mgmtS = NetAgent.getMgmtSettingsFromIDs(domainId, applianceId);

	    return ((DVclassApplianceMgmtSettings)mgmtS).domain;
	  }

	  private static String getRSUserDomain(MgmtConnect mgmtConn) {
	    if (mgmtConn.getApplBasicInfo() != null) {
	      DApplianceBasicInfo appl = mgmtConn.getApplBasicInfo();
	      return getRSUserDomain(appl.domainId, appl.id);
	    }
	    return null;
	  }

	  /**
	   * Finds the connection by management IP, then by serial number, and throws when neither
	   * exists. The new password is sent to the appliance only when the RSServer holds a non-empty
	   * sid; with no session the call returns without contacting the appliance.
	   */
	  public static void setRsPassword(long domainId, long applianceId, String rsPassword)
	    throws CpmException
	  {
	    RSServer rsServer = getRSServer(domainId, applianceId);
	    if (rsServer == null) {
	      rsServer = getRSServerUsingSn(domainId, applianceId);
	    }
	    if (rsServer == null) {
	      throw new CpmException("The password cannot be set because the appliance does not have a valid management IP address or serial number.");
	    }

	    if ((rsServer.getSid() != null) && (rsServer.getSid().length() > 0))
	      updatePassword(rsServer, rsPassword);
	  }

	  public static RSServer getRSServerFromIP(String ip)
	  {
	    VclassMgmtConnect mgmtConn = (VclassMgmtConnect)NetAgent.getMgmtConnectFromIP(ip);
	    return mgmtConn == null ? null : mgmtConn.getRSServer();
	  }

	  /**
	   * Reports the failure against the connection's URL location, the key NetAgent uses for this
	   * appliance.
	   */
	  public static void handleException(RSServer rsServer, MessangerException me) {
	    NetAgent.handleException(rsServer.getUrlLocation(), me);
	  }

	  public static SnmpPDU snmpRequest(RSServer rsServer, SnmpPDU pdu)
	    throws MessangerException
	  {
	    return SimCmmDispatcher.snmpRequest(rsServer, pdu); }
	  /**
	   * Sent straight through cmmAgent, with no simulation check and no relogin retry.
	   */
	  public static void updatePassword(RSServer rsServer, String newPassword) throws CpmException {
	    cmmAgent.updatePassword(rsServer, newPassword);
	  }

	  /**
	   * The only code here that checks the simulation flag; each network operation either answers
	   * from the simulated appliance or does nothing when simulated.
	   */
	  private static class SimCmmDispatcher
	  {
	    /**
	     * Read once at class initialization, so a later change to the server parameter has no
	     * effect here.
	     */
	    private static boolean simulated = ServerParameter.isSimulated();

	    static RSServer loginNewSession(RSServer rsServer, boolean rw, String password, boolean forceLogout)
	      throws MessangerException
	    {
	      return loginNewSession(rsServer, rw, null, password, null, forceLogout);
	    }

		/**
		 * In simulation the given RSServer is returned unchanged and no login happens. Otherwise a
		 * fresh RSServer with the same URL location, certificate and clock skew, HTTPS on and the
		 * XML-RPC flag copied, is logged in, so the shared connection's sid is not disturbed. The
		 * login name is userId when given, else the default read-write or read-only name.
		 */
		static RSServer loginNewSession(RSServer rsServer, boolean rw, String userId, String password, String domain, boolean forceLogout)
	      throws MessangerException
	    {
	      if (!simulated) {
	        String ip = rsServer.getUrlLocation();
	        boolean useXmlRpc = rsServer.usesXmlRpc();
	        rsServer = new RSServer(ip, rsServer.getCertificate(), rsServer.getClockSkew());
	        rsServer.setHttps(true);
	        rsServer.setUseXmlRpc(useXmlRpc);

	        String loginId = rw ? "admin" : "status";
	        if (userId != null) {
	          loginId = userId;
	        }
	        DataContainer dc = VclassNetAgent.cmmAgent.cmmlogin(rsServer, loginId, password, domain, rw ? 2 : 1);

	        // For read-write logins the "account_admin" right decides: 1 with forceLogout sends
	        // the returned peer_sid back on the new session; any other value except 2 gathers the
	        // admin holder's details, logs out and throws type 100. Example: right 1 without
	        // forceLogout fails the != 2 test and throws.
	        if (rw) {
	          try {
	            DataContainer sub_dc = dc.getDataContainer("e_right");
	            int right = sub_dc.getInt("account_admin");

	            if ((right == 1) && (forceLogout)) {
	              DataContainer dc2 = new DataContainer();
	              dc2.addElement("peer_sid", dc.getString("peer_sid"));
	              VclassNetAgent.processCmmMessage(rsServer, dc2, 1, 4);
	            }
	            else if (right != 2)
	            {
	              ArrayList peerInfo = getAdminSessionInfo(rsServer);
	              logout(rsServer);
	              throw new MessangerException("Login could not obtain read-write access", 100, peerInfo);
	            }
	          }
	          catch (MessangerException me) {
	            // Rethrown as is, including the type-100 error above, so the generic handler below
	            // does not wrap it; any other exception, such as a missing "e_right" container,
	            // becomes a type-16 MessangerException.
	            throw me;
	          }
	          catch (Exception e) {
	            EZLogger.printStackTrace(e);
	            throw new MessangerException("An error ocurred while trying to login to the Firebox.", 16);
	          }
	        }

	      }

	      return rsServer;
	    }

	    /**
	     * Sets the block flag before resetting so that retry loops running on this RSServer stop
	     * logging in again; login() clears it.
	     */
	    public static void resetConnection(RSServer rsServer) {
	      if ((!simulated) && 
	        (rsServer != null)) {
	        rsServer.setBlockLogin(true);
	        VclassNetAgent.cmmAgent.resetConnection(rsServer);
	      }
	    }

	    public static void logout(RSServer rsServer)
	    {
	      if ((!simulated) && 
	        (rsServer != null)) {
	        rsServer.setBlockLogin(true);
	        VclassNetAgent.cmmAgent.logout(rsServer);
	      }
	    }

	    /**
	     * Lists the open sessions and returns the name and source IP of the first one whose
	     * account_admin is 2, or an empty list. Example: admin values 1, 2, 2 yield only the
	     * second session's two strings, since the loop breaks at the first match.
	     */
	    private static ArrayList getAdminSessionInfo(RSServer rsServer)
	      throws Exception
	    {
	      ArrayList list = new ArrayList();
	      Messanger mes = VclassNetAgent.processCmmMessage(rsServer, null, 4, 321);
	      DataContainer rdc = mes.getReturnDC();
	      int noSessions = rdc.getInt("no_sessions");
	      DataContainer dc = rdc.getDataContainer("sessions");
	      for (int i = 0; i < noSessions; i++) {
	        DataContainer sub_dc = dc.getDataContainer(i);
	        int account_admin = sub_dc.getInt("account_admin");
	        if (account_admin == 2) {
	          String acctName = sub_dc.getString("name");
	          list.add(acctName);
	          String srcIP = sub_dc.getString("src_ip");
	          list.add(srcIP);
	          break;
	        }
	      }
	      return list;
	    }

	    /**
	     * The relogin flag allows at most one extra attempt. Example: a type-2 failure with login
	     * not blocked clears the flag, calls NetAgent's login for the URL location (a 0 result
	     * throws type 16), then loops; a second failure finds the flag false and is rethrown.
	     */
	    static Messanger processCmmMessage(int type, RSServer rsServer, DataContainer dc, int msgCatId, int msgId, String fileName)
	      throws CpmException, MessangerException
	    {
	      // The simulated path answers from the simulated appliance for this URL location and
	      // never retries.
	      if (simulated) {
	        VclassSimAppl simAppl = (VclassSimAppl)NetAgent.getInstance().getSimulatedApp(rsServer.getUrlLocation());
	        return simAppl.processCmmMessage(type, dc, msgCatId, msgId, fileName);
	      }
	      Messanger m = null;

	      boolean relogin = true;
	      if (rsServer == null) {
	        throw new MessangerException("No management settings for appliance", 16);
	      }
	      // Retries once after logging in again when the session is missing or expired
	      while (true) {
	        try
	        {
	          switch (type)
	          {
	          case 0:
	            if (dc == null)
	              m = Messanger.processMessage(rsServer, msgCatId, msgId);
	            else
	              m = Messanger.processMessage(rsServer, dc, msgCatId, msgId);
	            break;
	          case 1:
	            m = Messanger.uploadFiles(rsServer, dc, msgCatId, msgId, fileName);
	            break;
	          case 2:
	            if (fileName != null)
	              m = Messanger.downloadFiles(rsServer, dc, msgCatId, msgId, fileName);
	            else
	              m = Messanger.downloadFileContents(rsServer, dc, msgCatId, msgId);
	            break;
	          default:
	            // An IllegalArgumentException is not caught by the MessangerException handler, so
	            // an unknown type escapes at once without retry.
	            throw new IllegalArgumentException("Unknown message type code " + type);
	          }
	          return m;
	        }
	        catch (MessangerException me)
	        {
	          // A blocked login, set by logout or resetConnection, disables the retry even on the
	          // first failure.
	          if (rsServer.isLoginBlocked()) {
	            relogin = false;
	          }
	          if (((me.getType() == 2) && (relogin)) || ((me.getType() == 4) && ("no sid yet".equals(me.getMessage())) && (relogin)))
	          {
	            relogin = false;
	            int retVal = NetAgent.getInstance().login(rsServer.getUrlLocation());
	            if (retVal == 0) {
	              throw new MessangerException("Unable to contact the appliance", 16);
	            }
	          } else {
	            // Failures on a connection whose login is blocked are only logged and rethrown,
	            // not reported to NetAgent.handleException.
	            if ((rsServer != null) && (!rsServer.isLoginBlocked())) {
	              NetAgent.handleException(rsServer.getUrlLocation(), me);
	            }
	            EZLogger.printStackTrace(me);
	            throw me;
	          }
	        }
	      }
	    }

	    /**
	     * Same single-relogin loop as processCmmMessage; the result is the message's return
	     * string.
	     */
	    static String processCliMessage(RSServer rsServer, String command)
	      throws CpmException, MessangerException
	    {
	      if (simulated) {
	        VclassSimAppl simAppl = (VclassSimAppl)NetAgent.getInstance().getSimulatedApp(rsServer.getUrlLocation());
	        return simAppl.processCliMessage(command);
	      }
	      Messanger m = null;

	      boolean relogin = true;
	      if (rsServer == null) {
	        throw new MessangerException("No management settings for appliance", 16);
	      }
	      while (true) {
	        try
	        {
	          m = Messanger.processCliMessage(rsServer, command, true);
	          return m.getReturnMsgStr();
	        }
	        catch (MessangerException me)
	        {
	          if (rsServer.isLoginBlocked()) {
	            relogin = false;
	          }
	          if (((me.getType() == 2) && (relogin)) || ((me.getType() == 4) && ("no sid yet".equals(me.getMessage())) && (relogin)))
	          {
	            relogin = false;
	            int retVal = NetAgent.getInstance().login(rsServer.getUrlLocation());
	            if (retVal == 0)
	              throw new MessangerException("Unable to contact the appliance", 16);
	          }
	          else {
	            if ((rsServer != null) && (!rsServer.isLoginBlocked())) {
	              NetAgent.handleException(rsServer.getUrlLocation(), me);
	            }
	            EZLogger.printStackTrace(me);
	            throw me;
	          }
	        }
	      }
	    }

	    /**
	     * Outside simulation, the password stored for the connection's IP is passed through
	     * SmbEncrypt.ntEncrypt and sent with the PDU. When the first variable binding prints as
	     * "endOfMibView" the request is treated as rejected with type 16; an empty binding list
	     * returns the PDU as is.
	     */
	    public static SnmpPDU snmpRequest(RSServer rsServer, SnmpPDU pdu) throws MessangerException
	    {
	      if (simulated) {
	        VclassSimAppl simAppl = (VclassSimAppl)NetAgent.getInstance().getSimulatedApp(rsServer.getUrlLocation());
	        return simAppl.snmpRequest(pdu);
	      }
	      String secret = VclassNetAgent.getRSPassword(rsServer.getUrlLocation());

	      secret = SmbEncrypt.ntEncrypt(secret);

	      SnmpPDU retPdu = VclassNetAgent.cmmAgent.snmpRequest(rsServer, secret, pdu);
	      VariableBinding[] vb = retPdu.getVariableBindingList();
	      if ((vb.length > 0) && ("endOfMibView".equals(SnmpUtils.getPrintableVString(vb[0].getVariable()))))
	      {
	        throw new MessangerException("Invalid 'status' passphrase", 16);
	      }
	      return retPdu;
	    }

	    /**
	     * Has no simulated path and throws a RuntimeException in simulation. The retry loop
	     * matches processCmmMessage, except that relogin and error reporting use
	     * getUrlLocation(false) instead of the no-argument form.
	     */
	    static Messanger processXmlRpcMessage(RSServer rsServer, WgXmlRpcRequest request)
	      throws CpmException, MessangerException
	    {
	      if (simulated) {
	        throw new RuntimeException("Simulated agent not supported for XML-RPC calls!");
	      }
	      Messanger m = null;

	      boolean relogin = true;
	      if (rsServer == null) {
	        throw new MessangerException("No management settings for appliance", 16);
	      }
	      while (true) {
	        try
	        {
	          m = Messanger.processMessage(rsServer, request);
	          return m;
	        }
	        catch (MessangerException me) {
	          if (rsServer.isLoginBlocked()) {
	            relogin = false;
	          }
	          if (((me.getType() == 2) && (relogin)) || ((me.getType() == 4) && ("no sid yet".equals(me.getMessage())) && (relogin)))
	          {
	            relogin = false;
	            int retVal = NetAgent.getInstance().login(rsServer.getUrlLocation(false));
	            if (retVal == 0)
	              throw new MessangerException("Unable to contact the appliance", 16);
	          }
	          else {
	            if ((rsServer != null) && (!rsServer.isLoginBlocked())) {
	              NetAgent.handleException(rsServer.getUrlLocation(false), me);
	            }
	            EZLogger.printStackTrace(me);
	            throw me;
	          }
	        }
	      }
	    }
	  }
	}
