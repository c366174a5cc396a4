/*
 * Server-side entry point for the Vclass appliance plugin. Most methods cast the generic
 * connection, settings or appliance objects to their Vclass types and hand off to VclassNetAgent,
 * so they assume those objects were built by this plugin's own factory methods. Plugin commands
 * are dispatched by their runtime class. Loading the class registers VclassCapabilityAgent under
 * id 1, and a single instance is created lazily.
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

/**
 * Server side VClass plugin.
 *
 */
public class VclassServerPlugin extends VclassPlugin implements IServerPlugin {

    private static VclassServerPlugin instance;

    static {
        // Register the VClass plug-in to the CapabilityAgent
        CapabilityAgent.addAgent(1, VclassCapabilityAgent.getInstance());
    }

    /**
     * Creates the instance on first call and returns the same one afterward; the private
     * constructor leaves this as the only source.
     */
    public static VclassServerPlugin getInstance() {
        if (instance == null)
            instance = new VclassServerPlugin();
        return instance;
    }

    private VclassServerPlugin() {
        // nothing here
    }

    public RObject processCommand(long sid, DPluginCommand command) throws CpmException {
        // The session's id is looked up before dispatch, but only the password change uses it; the
        // agent-manager command is given the session id itself.
        long did = SessionManager.getSDId(sid);
        if (command instanceof DTestCommand) {
            String greeting = ((DTestCommand) command).greeting;
            // The test command echoes its greeting: "hello" returns "hello too.".
            return new RObject(greeting + " too.");
        }
        else if (command instanceof DChangePasswordCommand) {
            DChangePasswordCommand cpCommand = (DChangePasswordCommand) command;
            VclassNetAgent.setRsPassword(did, cpCommand.applianceId, cpCommand.password);
            return ServerUtil.returnSuccess();
        }
        else if (command instanceof DAgentManagerCommand) {
            return VclassAgentManager.processCommand(sid, (DAgentManagerCommand) command);
        }
        // Any command of an unlisted class, including null, ends here as a CpmException.
        throw new CpmException("Plugin Command Not Supported " + command);
    }

    public com.welnofen.cpm.server.appliance.Appliance createAppliance(DApplianceBasicInfo
            basicInfo) {
        return new VclassAppliance(basicInfo);
    }

    public com.welnofen.cpm.rmi.DApplianceConfigInfo cloneSecAppl(Appliance pappl)
            throws CpmException {
        // The casts expect an appliance built by createAppliance whose exported config is a
        // DVclassApplianceConfigInfo; any other type throws ClassCastException.
        VclassAppliance pvappl = (VclassAppliance) pappl;
        DVclassApplianceConfigInfo pDapplCfgInfo = (DVclassApplianceConfigInfo)
                pvappl.exportConfigData();
        return pDapplCfgInfo.cloneSecAppl();
    }

    public SimAppl createSimulatedAppliance(DApplianceConfigInfo configInfo) {
        return VclassNetAgent.createSimulatedAppliance((DVclassApplianceConfigInfo) configInfo);
    }

    public DApplianceMgmtSettings createMgmtSettings(long did, long aid) {
        // The helper takes the appliance id first, so the arguments are passed in reverse of this
        // method's order.
        return VclassNetAgent.createMgmtSettings(aid, did);
    }

    public MgmtConnect createMgmtConnect(DApplianceBasicInfo basicInfo, DApplianceMgmtSettings
            mgmtSettings) {
        // The settings must be the Vclass subtype, as produced by createMgmtSettings, or the cast
        // fails.
        return VclassNetAgent.createMgmtConnect(basicInfo, (DVclassApplianceMgmtSettings) mgmtSettings);
    }

    public int login(MgmtConnect mgmtConn) {
        // The connection must come from createMgmtConnect, since it is cast to VclassMgmtConnect;
        // the same holds for the connection methods below.
        return VclassNetAgent.login((VclassMgmtConnect) mgmtConn);
    }

    public DHandShake handShake(MgmtConnect mgmtConn) {
        return VclassNetAgent.handShake((VclassMgmtConnect) mgmtConn);
    }

    public boolean needsLogin(MgmtConnect mgmtConn) {
        return VclassNetAgent.needsLogin((VclassMgmtConnect) mgmtConn);
    }

    public void resetConnection(MgmtConnect mgmtConn) {
        VclassNetAgent.resetConnection((VclassMgmtConnect) mgmtConn);
    }

    public void logout(MgmtConnect mgmtConn) {
        VclassNetAgent.logout((VclassMgmtConnect) mgmtConn);
    }

    public int[] getAlarmIds(MgmtConnect mgmtConn) throws MessangerException {
        return VclassNetAgent.getAlarmIds((VclassMgmtConnect) mgmtConn);
    }

    public String getAlarm(MgmtConnect mgmtConn, int alarmId) throws MessangerException {
        return VclassNetAgent.getAlarm((VclassMgmtConnect) mgmtConn, alarmId);
    }

    public void clearAlarm(MgmtConnect mgmtConn, int[] alarmIds) throws MessangerException {
        VclassNetAgent.clearAlarm((VclassMgmtConnect) mgmtConn, alarmIds);
    }

    public Hashtable getPeerInstances(MgmtConnect mgmtConn) throws MessangerException {
        return VclassNetAgent.getPeerInstances((VclassMgmtConnect) mgmtConn);
    }

    public ApplianceRtRec createApplianceRtRec(long did, long aid) {
        DVclassApplianceMgmtSettings mgmtSettings = (DVclassApplianceMgmtSettings)
                createMgmtSettings(did, aid);
        // The runtime record is built from settings made by this plugin for the same appliance and
        // domain.
        return new ApplianceRtRec(aid, mgmtSettings);
    }

    public int[] getApplianceNotifTypes(int appType) {
        // Only appliance type 1 receives types 1 to 5, which are exactly the types
        // VclassNotif.createNotif decodes; other appliance types get an empty array rather than
        // null.
        if (appType == 1) {
            return new int[]{1, 2, 3, 4, 5};
        }
        return new int[0];
    }

    public Notif createNotif(int type, DataInputStream dis, DatagramPacket packet) {
        return VclassNotif.createNotif(type, dis, packet);
    }

    public AppliancePluginHelper getAppliancePluginHelper() {
        return VclassAppliancePluginHelper.getInstance();
    }

    public boolean updateApplianceProfile(long sdId, long appId, boolean force) {
        // The per-appliance XML-RPC flag picks which agent manager pushes the profile; both get
        // the same arguments and their result is returned unchanged.
        boolean useXmlRpc = VclassNetAgent.getInstance().getUsesXmlRpcBySdId(sdId, appId);
        boolean retVal;
        if (useXmlRpc) {
            retVal = XmlRpcAgentManager.updateApplianceProfile(sdId, appId, force);
        }
        else {
            retVal = VclassAgentManager.updateApplianceProfile(sdId, appId, force);
        }
        return retVal;
    }

    public SnmpPDU snmpRequest(long did, long aid, SnmpPDU pdu) throws MessangerException {
        // SNMP requests go through the shared VclassNetAgent instance with the domain and
        // appliance ids unchanged.
        return VclassNetAgent.getInstance().snmpRequest(did, aid, pdu);
    }

    public void setRwUserInfo(String userId, String domain) {
        VclassNetAgent.getInstance();
        VclassNetAgent.setRwUserInfo(userId, domain);
    }

}
