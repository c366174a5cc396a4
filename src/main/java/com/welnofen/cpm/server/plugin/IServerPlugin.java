package com.welnofen.cpm.server.plugin;

import com.welnofen.cpm.rmi.CpmException;
import com.welnofen.cpm.rmi.DApplianceBasicInfo;
import com.welnofen.cpm.rmi.DApplianceConfigInfo;
import com.welnofen.cpm.rmi.DApplianceMgmtSettings;
import com.welnofen.cpm.rmi.DPluginCommand;
import com.welnofen.cpm.rmi.RObject;
import com.welnofen.cpm.server.appliance.Appliance;
import com.welnofen.cpm.server.appliance.AppliancePluginHelper;
import com.welnofen.cpm.server.net.ApplianceRtRec;
import com.welnofen.cpm.server.net.DHandShake;
import com.welnofen.cpm.server.net.MgmtConnect;
import com.welnofen.cpm.server.net.simulation.SimAppl;
import com.welnofen.cpm.server.notif.Notif;
import com.welnofen.cpm.util.plugin.IPlugin;
import com.oblato.util.comm.cmm.MessangerException;
import com.welnofen.cpm.util.snmp.SnmpPDU;

import java.io.DataInputStream;
import java.net.DatagramPacket;
import java.util.Hashtable;

/**
 * Server side Appliance plugin interface. 
 * Appliance specific logic and functionalities go in the plugin.
 */
public interface IServerPlugin extends IPlugin{
	
	/**
	 * Routes generic commands to plugin for processing.
	 * @param sid session id 
	 * @param DPluginCommand
	 * @return RObject
	 * @throws com.welnofen.cpm.rmi.CpmException
	 */
	public RObject processCommand(long sid, DPluginCommand dpc) throws CpmException;
	
	/**
	 * Factory method that creates the a new Appliance instance.
	 * @param DApplianceBasicInfo
	 * @return Appliance
	 */
	public Appliance createAppliance(DApplianceBasicInfo dbi);
	
	/**
	 * Factory method that creates the a new DApplianceConfigInfo instance.
	 * @param Appliance
	 * @return DApplianceConfigInfo
	 */
	public DApplianceConfigInfo cloneSecAppl(Appliance appl) throws CpmException;
	
	/**
	 * Factory method that creates the a new SimAppl.
	 * @param DApplianceConfigInfo
	 * @return SimAppl
	 */
	public SimAppl createSimulatedAppliance(DApplianceConfigInfo dapci);
	
	/**
	 * Factory method that creates the a new DApplianceMgmtSettings 
	 * @param long domainID
	 * @param long applianceID
	 * @return DApplianceMgmtSettings
	 */
	public DApplianceMgmtSettings createMgmtSettings(long domainID, long applianceID);
	
	/**
	 * Factory method that creates the a new MgmtConnect.
	 * @param DApplianceBasicInfo
	 * @param DApplianceMgmtSettings
	 * @return MgmtConnect
	 */
	public MgmtConnect createMgmtConnect(DApplianceBasicInfo dbi, DApplianceMgmtSettings dams);
	
	/**
	 * Performs an appliance type specific login process. 
	 * @param MgmtConnect
	 * @return int
	 */
	public int login(MgmtConnect mc) ;
	
	/**
	 * Performs an appliance type specific handshake process. 
	 * @param MgmtConnect
	 * @return DHandShake
	 */
	public DHandShake handShake(MgmtConnect mc);
	
	/**
	 * Returns true is an appliance type needs to logged into when
	 * connection to appliance is reset after a problem.
	 * @param MgmtConnect
	 * @return boolean
	 */
	public boolean needsLogin(MgmtConnect mc);
	
	/**
	 * Resets the appliance connection. This could mean re-opening any underwrite streams. 
	 * Some appliances use a connectionless protocol, so in those cases, this call does nothing.
	 * @param MgmtConnect
	 */
	public void resetConnection(MgmtConnect mc);

	/**
	 * Logs out from the appliance.
	 * @param MgmtConnect
	 */
	public void logout(MgmtConnect mc) ;
	
	
	/**
	 * Gets currently active alarm ids
	 * @param MgmtConnect
	 * @return int[] alarmIDS;
	 * @throws MessangerException
	 */
	public int[] getAlarmIds(MgmtConnect mc) throws MessangerException;
	
	/**
	 * Gets an appliance alarm by ID.
	 * @param MgmtConnect
	 * @return String
	 * @throws MessangerException
	 */
	public String getAlarm(MgmtConnect mc, int alarmID) throws MessangerException;
	
	/**
	 * Clears the appliance alarms with the given IDs.
	 * @param MgmtConnect
	 * @throws MessangerException
	 */
	public void clearAlarm(MgmtConnect mc, int[] alarmIDS) throws MessangerException;
	
	/**
	 * Gets the peer instances of the appliance.
	 * @param MgmtConnect
	 * @return Hashtable
	 * @throws MessangerException
	 */
	public Hashtable getPeerInstances(MgmtConnect mc) throws MessangerException;
	
	
	/**
	 * Creates an ApplianceRtRec instance.
	 * @param domainID
	 * @param appliance ID 
	 * @return ApplianceRtRec
	 */
	public ApplianceRtRec createApplianceRtRec(long domainID, long appliance);
	
	/**
	 * Returns supported notification types for an appliance type.
	 * @return  int[] notification types.
	 */
	public int[] getApplianceNotifTypes(int applicationType);
	
	
	/**
	 * Creates the appropriate Notification from a packet.
	 * @return  Notif Object 
	 */
	public Notif createNotif(int notifType, DataInputStream dis, DatagramPacket dp);
	
	/**
	 * Returns an AppliancePluginHelper instance.
	 * @return AppliancePluginHelper
	 */
	public AppliancePluginHelper getAppliancePluginHelper();

	/**
	 * Updates the appliance's profile.
	 * @return boolean
	 */
	public boolean updateApplianceProfile(long sessionId, long appId, boolean allLoggedInAppls);

	 /**
	 * Returns a SnmpPDU resposne
	 * @param sessionId session making the request.
	 * @param appId appliance from which to fetch attribute.
	 * @return SnmpPDU from which info can be retrieved.
	 * @throws MessangerException
	 */
	public SnmpPDU snmpRequest(long sessionId,long appId, SnmpPDU req) throws MessangerException;

	/**
	 * Sets the Read/Write community string the plugin will use for 
	 * SNMP messages.
	 * @param userName
	 * @param password
	 * 
	 */
	public void setRwUserInfo(String userName, String password);

}
