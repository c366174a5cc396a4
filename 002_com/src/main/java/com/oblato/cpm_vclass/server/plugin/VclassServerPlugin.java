/*
 * Server-side plugin for VClass appliances, reached through a single shared instance. The server
 * calls it through the IServerPlugin methods, and it casts generic appliances, settings and
 * connections to their VClass subtypes. It then hands nearly every call to VclassNetAgent,
 * VclassAgentManager or XmlRpcAgentManager, VclassNotif, or the VClass helpers. Loading the class
 * registers the VClass capability agent under appliance type 1, the same type that
 * getApplianceNotifTypes answers for. processCommand is the entry point for plugin-specific
 * commands and chooses a handler by the command's runtime class.
 */
package com.oblato.cpm_vclass.server.plugin;

import com.welnofen.cpm.rmi.CpmException;
import com.welnofen.cpm.rmi.DApplianceBasicInfo;
import com.welnofen.cpm.rmi.DApplianceConfigInfo;
import com.welnofen.cpm.rmi.DApplianceMgmtSettings;
import com.welnofen.cpm.rmi.DPluginCommand;
import com.welnofen.cpm.rmi.RObject;
import com.welnofen.cpm.server.account.SessionManager;
import com.welnofen.cpm.server.appliance.Appliance;
import com.welnofen.cpm.server.appliance.AppliancePluginHelper;
import com.welnofen.cpm.server.capability.CapabilityAgent;
import com.welnofen.cpm.server.net.ApplianceRtRec;
import com.welnofen.cpm.server.net.DHandShake;
import com.welnofen.cpm.server.net.MgmtConnect;
import com.welnofen.cpm.server.net.simulation.SimAppl;
import com.welnofen.cpm.server.notif.Notif;
import com.welnofen.cpm.server.plugin.IServerPlugin;
import com.welnofen.cpm.server.util.ServerUtil;
import com.oblato.cpm_vclass.rmi.DAgentManagerCommand;
import com.oblato.cpm_vclass.rmi.DChangePasswordCommand;
import com.oblato.cpm_vclass.rmi.DTestCommand;
import com.oblato.cpm_vclass.rmi.DVclassApplianceConfigInfo;
import com.oblato.cpm_vclass.rmi.DVclassApplianceMgmtSettings;
import com.oblato.cpm_vclass.server.agent.VclassAgentManager;
import com.oblato.cpm_vclass.server.agent.XmlRpcAgentManager;
import com.oblato.cpm_vclass.server.appliance.VclassAppliance;
import com.oblato.cpm_vclass.server.appliance.VclassAppliancePluginHelper;
import com.oblato.cpm_vclass.server.capability.VclassCapabilityAgent;
import com.oblato.cpm_vclass.server.net.VclassMgmtConnect;
import com.oblato.cpm_vclass.server.net.VclassNetAgent;
import com.oblato.cpm_vclass.server.notif.VclassNotif;
import com.oblato.cpm_vclass.util.plugin.VclassPlugin;
import com.oblato.util.comm.cmm.MessangerException;
import com.welnofen.cpm.util.snmp.SnmpPDU;

import java.io.DataInputStream;
import java.net.DatagramPacket;
import java.util.Hashtable;

public class VclassServerPlugin extends VclassPlugin implements IServerPlugin {

   /**
    * Holds the one plugin object; it stays null until getInstance is first called.
    */
   private static VclassServerPlugin instance;
   static {
      // register the capability agent for the VClass appliance type (1)
      CapabilityAgent.addAgent(1, 
            VclassCapabilityAgent.getInstance());
   }
   
   /**
    * The constructor is private, so this is the only way to get the plugin; the object is built on
    * the first call and reused afterwards.
    */
   public static VclassServerPlugin getInstance() {
      if (instance == null) {
         instance = new VclassServerPlugin();
      }
      return instance;
   }  

   
   private VclassServerPlugin() {
   }
   
   public RObject processCommand(long sid, DPluginCommand command) 
   throws CpmException {
      // The session id is resolved to a domain id before branching, but only the password branch
      // uses it.
      long did = SessionManager.getSDId(sid);
      
      if (command instanceof DTestCommand) {
         String greeting = ((DTestCommand) command).greeting;
         // The test command echoes its greeting, so a greeting of "Hello" comes back as "Hello
         // too.".
         return new RObject(greeting + " too.");

      } else if (command instanceof DChangePasswordCommand) {
         DChangePasswordCommand cpCommand =
            (DChangePasswordCommand) command;
         
         // Sets the password for the given appliance within the session's domain, then reports
         // success whatever the agent does, unless the agent throws.
         VclassNetAgent.setRsPassword(did, cpCommand.applianceId, 
               cpCommand.password);

         return ServerUtil.returnSuccess();
      } else if (command instanceof DAgentManagerCommand) {
         // Agent-manager commands get the raw session id, not the domain id, so that handler
         // resolves its own context.
         return VclassAgentManager.processCommand(sid,
               (DAgentManagerCommand) command);
      }

      // Reached by any command class not matched above, including a null command, because
      // instanceof is false for null; the message then ends in "null".
      throw new CpmException("Plugin Command Not Supported " + command);
   }

	
   ///////////////////////////////////////////////////////
   // IServerPlugin
   ///////////////////////////////////////////////////////
   // create appliance
	public Appliance createAppliance(DApplianceBasicInfo basicInfo) {
		return new VclassAppliance(basicInfo);
	}

   //////////////////////////////////////////////////////////////////////////
   //
   // CONFIG BLOCK
   //
   //////////////////////////////////////////////////////////////////////////
	// clone
	public DApplianceConfigInfo cloneSecAppl(Appliance pappl)
         throws CpmException {
		// Throws ClassCastException if the appliance was not created by createAppliance. The clone
		// comes from the exported configuration, not from the live appliance object.
		VclassAppliance pvappl =
         (VclassAppliance) pappl;

		DVclassApplianceConfigInfo pDapplCfgInfo =
         (DVclassApplianceConfigInfo)pvappl.exportConfigData();

		return pDapplCfgInfo.cloneSecAppl();
	}

   //////////////////////////////////////////////////////////////////////////
   //
   // MANAGEMENT BLOCK
   //
   //////////////////////////////////////////////////////////////////////////
	// sim appliance
	public SimAppl createSimulatedAppliance(DApplianceConfigInfo configInfo) {
		return VclassNetAgent.
         	createSimulatedAppliance((DVclassApplianceConfigInfo) configInfo);
	}

	// create mgmt settings
	public DApplianceMgmtSettings createMgmtSettings(long did, long aid) {
		// The net agent takes the appliance id first and the domain id second, the reverse of this
		// method's own parameter order.
		return VclassNetAgent.createMgmtSettings(aid, did);
	}

	// create mgmt connect
	public MgmtConnect createMgmtConnect(DApplianceBasicInfo basicInfo,
         DApplianceMgmtSettings mgmtSettings) {
		// The settings must be VClass settings, as produced by createMgmtSettings; any other
		// subtype fails the cast.
		return VclassNetAgent.createMgmtConnect(basicInfo,
         (DVclassApplianceMgmtSettings) mgmtSettings);
	}

	// login
	public int login(MgmtConnect mgmtConn) {
		// Returns the agent's integer login result unchanged.
		return VclassNetAgent.login((VclassMgmtConnect) mgmtConn);
	}

	// handshake
	public DHandShake handShake(MgmtConnect mgmtConn) {
		return VclassNetAgent.handShake((VclassMgmtConnect) mgmtConn);
	}

	// login status
	public boolean needsLogin(MgmtConnect mgmtConn) {
		return VclassNetAgent.needsLogin((VclassMgmtConnect) mgmtConn);
	}

	public void resetConnection(MgmtConnect mgmtConn) {
		VclassNetAgent.resetConnection((VclassMgmtConnect) mgmtConn);
	}

	// logout
	public void logout(MgmtConnect mgmtConn) {
		VclassNetAgent.logout((VclassMgmtConnect) mgmtConn);
	}

   //////////////////////////////////////////////////////////////////////////
   //
   // STATISTICS BLOCK
   //
   //////////////////////////////////////////////////////////////////////////
	// alarms
	public int[] getAlarmIds(MgmtConnect mgmtConn)
			throws MessangerException {
		// The ids returned here are the ones getAlarm and clearAlarm take.
		return VclassNetAgent.getAlarmIds((VclassMgmtConnect) mgmtConn);
	}

	public String getAlarm(MgmtConnect mgmtConn, int alarmId)
			throws MessangerException {
		return VclassNetAgent.getAlarm((VclassMgmtConnect) mgmtConn, alarmId);
	}

	public void clearAlarm(MgmtConnect mgmtConn, int[] alarmIds)
			throws MessangerException {
		VclassNetAgent.clearAlarm((VclassMgmtConnect) mgmtConn, alarmIds);
	}

	public Hashtable getPeerInstances(MgmtConnect mgmtConn)
			throws MessangerException {
		return VclassNetAgent.getPeerInstances((VclassMgmtConnect) mgmtConn);
	}

	public ApplianceRtRec createApplianceRtRec(long did, long aid) {
			// Builds the settings through this class's own createMgmtSettings, so the record
			// carries VClass settings keyed by the appliance id.
			DVclassApplianceMgmtSettings mgmtSettings =
         		(DVclassApplianceMgmtSettings) createMgmtSettings(did, aid);
			
			ApplianceRtRec rec = new ApplianceRtRec(aid, mgmtSettings);
			return rec;
	}

   //////////////////////////////////////////////////////////////////////////
   //
   // NOTIFICATION BLOCK
   //
   //////////////////////////////////////////////////////////////////////////
	// notif handling
	public int[] getApplianceNotifTypes(int appType) {
      // Only appliance type 1, the type registered in the static block, has notification types,
      // numbered 1 to 5. Every other type gets an empty array, not null.
      if (appType == 1) {
         return new int[] { 1, 2, 3, 4, 5 };
      } else {
         return new int[0];
      }
	}

	public Notif createNotif(int type, DataInputStream dis,
			DatagramPacket packet) {
		// The type is one of the values from getApplianceNotifTypes; the stream and packet are
		// passed through for VclassNotif to parse.
		return VclassNotif.createNotif(type, dis, packet);
	}

	public AppliancePluginHelper getAppliancePluginHelper() {
		return VclassAppliancePluginHelper.getInstance();
	}
	
	// dispatch to the XML-RPC or the default agent manager
	public boolean updateApplianceProfile(long sdId, long appId, boolean force) {

		// The XML-RPC choice is looked up per domain and appliance, so appliances in one domain
		// can use different managers.
		boolean useXmlRpc = VclassNetAgent.getInstance().
			getUsesXmlRpcBySdId(sdId, appId);

		if (useXmlRpc) {
			return XmlRpcAgentManager.updateApplianceProfile(
					sdId, appId, force);
		} else {
			return VclassAgentManager.updateApplianceProfile(
					sdId, appId, force);
		}
	}

	public SnmpPDU snmpRequest(long did, long aid, SnmpPDU pdu)
			throws MessangerException {
		// Unlike most methods here, this one goes through the agent's instance instead of a static
		// call.
		return VclassNetAgent.getInstance().snmpRequest(did, aid, pdu);
	}

	public void setRwUserInfo(String userId, String domain) {
		VclassNetAgent.getInstance();
		// Passes the user id and domain through unchanged to the static setter.
		VclassNetAgent.setRwUserInfo(userId, domain);
	}
   
}
