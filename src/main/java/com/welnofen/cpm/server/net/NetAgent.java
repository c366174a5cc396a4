/*
 * Tracks every managed appliance's management connection in three shared static tables: by
 * management IP, by serial number, and by "domainId:applId" settings key. A lazily created
 * singleton, either simulated or real, registers itself for appliance events and
 * management-settings changes, then replays the stored appliance list through addEObject.
 * Appliance add, update and delete events and settings changes keep the tables, an optional
 * reflective name service and the runtime table in step. ID-based convenience methods resolve IDs
 * to settings, settings to an IP, and the IP to a connection before calling the abstract
 * per-connection operations. Heartbeats move serial-number-managed appliances to their reported
 * IP, and messenger errors are mapped to connection resets and status errors.
 */
package com.welnofen.cpm.server.net;

import com.welnofen.cpm.rmi.Const;
import com.welnofen.cpm.rmi.CpmException;
import com.welnofen.cpm.rmi.DApplianceBasicInfo;
import com.welnofen.cpm.rmi.DApplianceMgmtSettings;
import com.welnofen.cpm.rmi.DuplicateSnException;
import com.welnofen.cpm.rmi.EObject;
import com.welnofen.cpm.rmi.RObject;
import com.welnofen.cpm.server.ServerParameter;
import com.welnofen.cpm.server.account.Session;
import com.welnofen.cpm.server.account.SessionManager;
import com.welnofen.cpm.server.appliance.ApplListener;
import com.welnofen.cpm.server.appliance.Appliance;
import com.welnofen.cpm.server.appliance.ApplianceManager;
import com.welnofen.cpm.server.appliance.ApplianceTbl;
import com.welnofen.cpm.server.net.simulation.SimAppl;
import com.welnofen.cpm.server.notif.AlarmNotif;
import com.welnofen.cpm.server.notif.ApplianceQueue;
import com.welnofen.cpm.server.notif.CmmRestartedNotif;
import com.welnofen.cpm.server.notif.HaStatusNotif;
import com.welnofen.cpm.server.notif.HeartBeat;
import com.welnofen.cpm.server.notif.Notif;
import com.welnofen.cpm.server.notif.NotifListener;
import com.welnofen.cpm.server.notif.PortStatusNotif;
import com.welnofen.cpm.server.plugin.ServerPluginCenter;
import com.welnofen.cpm.server.status.StatusManager;
import com.welnofen.cpm.server.util.ServerUtil;
import com.welnofen.cpm.util.EZLogger;
import com.welnofen.cpm.util.plugin.PluginNotFoundException;
import com.oblato.util.comm.cmm.MessangerException;

import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Subclasses supply the per-connection protocol operations and the applianceAdded/applianceDeleted
 * hooks, while this class owns the lookup tables and event handling.
 */
abstract public class NetAgent
        implements ApplListener, NotifListener, MgmtSettingsListener {
    //this key is appliance IP address instead of domainId:applId
    private static Hashtable ipApplianceTable = new Hashtable();
    /**
     * Maps a serial number to its MgmtConnect; keys may carry a "(Duplicate n)" prefix added by
     * addApplianceSn when the plain serial number is already taken.
     */
    private static Hashtable snApplianceTable = new Hashtable();
    /**
     * Keyed by the string domainId + ":" + applId, for example "3:17" for domain 3, appliance 17;
     * entries are created on CBE_APPLIANCE_ADDED, replaced in mgmtSettingsChanged and removed on
     * CBE_APPLIANCE_DELETED.
     */
    private static Hashtable mgmtSettingsTable = new Hashtable();
    /**
     * Single queue shared by heartbeats whose source IP has no entry in ipApplianceTable, as
     * returned by getQueueFromNotif.
     */
    private static ApplianceQueue unknownHbQueue =
            new ApplianceQueue( -1, -1, 500);
    /**
     * Guarded by its own monitor when adding; setApplMgmtSettings notifies a snapshot, so
     * listeners that register or unregister during dispatch do not disturb the loop.
     */
    private static Vector mgmtListeners = new Vector();
    /**
     * Sentinel meaning the settings carry no usable management IP; settings holding it are never
     * put into ipApplianceTable or the name service.
     */
    protected final static String INVALID_IP = "";
    /**
     * Resolved once in the static initializer and only invoked when usingNoInvNameService is true.
     */
    private static Method methodAddEntry, methodDelEntryByIp, methodDelEntryByName;
    private static boolean usingNoInvNameService;

    static {
        // The name-service class is found by reflection, so the server still starts without it;
        // any lookup failure sets the flag false and turns the three name-service helpers into
        // no-ops.
        try {
            Class ns = Class.forName("java.net.NoInvLookupNameService");
            methodAddEntry = ns.getMethod("addEntry",
                                          new Class[] {String.class, String.class});
            methodDelEntryByIp = ns.getMethod("delEntryByIp",
                    new Class[] {String.class});
            methodDelEntryByName = ns.getMethod("delEntryByName",
                    new Class[] {String.class});
            usingNoInvNameService = true;
            EZLogger.println("NetAgent detected NoInvNameLookupService.");
        }catch(Exception e){
            EZLogger.println("NetAgent cannot find NoInvNameLookupService because="
                             + e);
            usingNoInvNameService = false;
        }
    }

    /**
     * Calls the static addEntry(name, ip) with a null receiver; any failure is logged and
     * swallowed, so table updates around the call continue.
     */
    private static void addNameServiceEntry(String name, String ip){
        if(usingNoInvNameService){
            EZLogger.println("addEntry:"+name + ", " + ip);
            String[] args = new String[2];
            args[0] = name;
            args[1] = ip;
            try{
                // The cast to Object[] makes invoke spread the array into two arguments instead of
                // passing it as a single argument.
                methodAddEntry.invoke(null, (Object[]) args);
            }catch(Exception e){
                EZLogger.println("Fails to call NoInvNameLookup.addEntry, because="+e);
            }
        }
    }

    /**
     * Same pattern as addNameServiceEntry, removing the entry by host name; errors are logged and
     * ignored.
     */
    private static void delNameServiceEntryByName(String name){
        if(usingNoInvNameService){
            EZLogger.println("delEntryByName:"+name);
            String[] args = new String[1];
            args[0] = name;
            try{
                methodDelEntryByName.invoke(null, (Object[]) args);
            }catch(Exception e){
                EZLogger.println("Fails to call NoInvNameLookup.addEntry, because="+e);
            }
        }
    }

    /**
     * Removes the name-service entry for an IP; used whenever an IP leaves ipApplianceTable or an
     * entry is re-registered under a new name.
     */
    private static void delNameServiceEntryByIp(String ip){
        if(usingNoInvNameService){
            EZLogger.println("delEntryByIp:"+ip);
            String[] args = new String[1];
            args[0] = ip;
            try{
                methodDelEntryByIp.invoke(null, (Object[]) args);
            }catch(Exception e){
                EZLogger.println("Fails to call NoInvNameLookup.addEntry, because="+e);
            }
        }
    }

    /**
     * Created once by getInstance and shared by every caller.
     */
    private static NetAgent instance = null;

    /**
     * Return the singleton instance of NetAgent.
     *
     * A simulated agent or a real agent will be returned depending on whether this is in simulation mode or not.
     * @return NetAgent
     */
    synchronized static public NetAgent getInstance() {
        // The method is synchronized, so concurrent first calls create only one agent, register it
        // and prefill it.
        if (instance == null) {
            boolean simulated = ServerParameter.isSimulated();

            if (simulated) {
                instance = new SimulatedAgent();
            } else {
                instance = new RealAgent();
            }
            // The agent is registered as a settings listener before the prefill, so settings
            // broadcasts raised while replaying appliances reach its own mgmtSettingsChanged.
            addMgmtSettingsListener(instance);
            ApplianceManager.getInstance().addListener(instance);
            try {
                //pre-fill the agent with any appliances that may be in the db.
                RObject rObject =
                        ApplianceManager.getInstance().getAllDomainAppliances();
                // Each stored appliance is replayed as a CBE_APPLIANCE_ADDED event, filling the
                // tables exactly as if it had just been added; a CpmException is logged and the
                // agent is returned with whatever was loaded.
                Vector appls = (Vector) rObject.getData();
                Enumeration e = appls.elements();
                DApplianceBasicInfo appl;
                while (e.hasMoreElements()) {
                    appl = (DApplianceBasicInfo) e.nextElement();
                    // type 1: appliance added
                    instance.addEObject(new EObject(Const.CBE_APPLIANCE_ADDED, 0, appl,0));
                }
            } catch (CpmException e) {
                EZLogger.println("NetAgent: Error loading inial appliance list.");
                e.printStackTrace();
            }

        }
        return instance;
    }

    /**
     * Subclass hooks: applianceAdded is called after an IP is mapped to a connection, and
     * applianceDeleted after an IP mapping is dropped.
     */
    abstract public SimAppl getSimulatedApp(String ipa);
    abstract void applianceAdded(String ip, DApplianceBasicInfo appl);
    abstract void applianceDeleted(DApplianceMgmtSettings mgmtSettings);

    public abstract int login(MgmtConnect mgmtConn) throws
            com.oblato.util.comm.cmm.MessangerException;

    /**
     * Looks up the connection by IP and delegates; a MessangerException goes to handleException
     * with ignore=false, so type-1 data errors also count, and 0 is returned in that case.
     */
    public int login(String ipa) {
        MgmtConnect mgmtConn = (MgmtConnect)ipApplianceTable.get(ipa);
        int status;
        try {
            status = login(mgmtConn);
        } catch(MessangerException me) {
            handleException(mgmtConn,me,false);
            status = 0;
        }
        return status;
    }

    public abstract DHandShake handShake(MgmtConnect mgmtConn) throws
            com.oblato.util.comm.cmm.MessangerException;

    /**
     * Same lookup-and-delegate pattern as login(String); failures are reported to handleException
     * with ignore=false and yield null.
     */
    public DHandShake handShake(String ipa){
        MgmtConnect mgmtConn = (MgmtConnect)ipApplianceTable.get(ipa);
        try {
            return handShake(mgmtConn);
        } catch(MessangerException me) {
            handleException(mgmtConn,me,false);
        }
        return null;
    }

    public abstract boolean needsLogin(MgmtConnect mgmtConn);



    /**
     * Precondition: settings must exist for these IDs; the answer comes from the IP-based overload
     * using the current management IP.
     */
    public boolean needsLogin(long domainId, long applianceId) {
        DApplianceMgmtSettings mgmtSettings = (DApplianceMgmtSettings)
                                              mgmtSettingsTable.get(domainId + ":" +
                applianceId);
        return needsLogin(mgmtSettings.mgmtIp);
    }

    /**
     * Returns false when no connection is mapped to the IP, for example while a
     * serial-number-managed appliance still has INVALID_IP.
     */
    public boolean needsLogin(String ipa) {
        MgmtConnect mgmtConn = (MgmtConnect) ipApplianceTable.get(ipa);
        if (mgmtConn != null) {
            return needsLogin(mgmtConn);
        } else {
            return false;
        }
    }

    public abstract void resetConnection(MgmtConnect mgmtConn);

    /**
     * Resolves IDs to settings, then the IP to a connection; when no connection is mapped, nothing
     * is reset.
     */
    public void resetConnection(long domainId, long applianceId) {
        DApplianceMgmtSettings mgmtSettings = (DApplianceMgmtSettings)
                                              mgmtSettingsTable.get(domainId + ":" +
                applianceId);
        MgmtConnect mgmtConn = (MgmtConnect) ipApplianceTable.get(mgmtSettings.
                mgmtIp);
        if (mgmtConn != null) {
            resetConnection(mgmtConn);
        }
    }

    public abstract void logout(MgmtConnect mgmtConn);

    /**
     * Same resolution chain as resetConnection(long, long); unmapped IPs are skipped.
     */
    public void logout(long domainId, long applianceId) {
        DApplianceMgmtSettings mgmtSettings = (DApplianceMgmtSettings)
                                              mgmtSettingsTable.get(domainId + ":" +
                applianceId);
        MgmtConnect mgmtConn = (MgmtConnect) ipApplianceTable.get(mgmtSettings.
                mgmtIp);
        if (mgmtConn != null) {
            logout(mgmtConn);
        }
    }

    /**
     * Get all peer instances.
     *
     * @return A hashtable of peer instances.
     */
    public abstract Hashtable getPeerInstances(MgmtConnect mgmtConn) throws
            MessangerException;

    /**
     * Unlike login and handShake, errors here are only logged, not passed to handleException, and
     * null is returned.
     */
    public Hashtable getPeerInstances(String ipa) {
        try{
            return getPeerInstances((MgmtConnect)ipApplianceTable.get(ipa));
        }catch(MessangerException e){
            EZLogger.printStackTrace(e);
        }
        return null;
    }

    public abstract String getAlarm(MgmtConnect mgmtConn, int alarmId) throws
            com.
            oblato.util.comm.cmm.MessangerException;

    /**
     * Resolves IDs to a connection the same way as resetConnection, but lets MessangerException
     * propagate to the caller.
     */
    public String getAlarm(long domainId, long applianceId, int alarmId) throws
            MessangerException{
        DApplianceMgmtSettings mgmtSettings = (DApplianceMgmtSettings)
                mgmtSettingsTable.get(domainId + ":" +
                                      applianceId);
        return getAlarm((MgmtConnect)ipApplianceTable.get(mgmtSettings.mgmtIp),
                        alarmId);
    }

    public abstract int[] getAlarmIds(MgmtConnect mgmtConn) throws
            com.
            oblato.util.comm.cmm.MessangerException;

    /**
     * Same ID-to-connection resolution; exceptions propagate.
     */
    public int[] getAlarmIds(long domainId, long applianceId) throws
            MessangerException {
        DApplianceMgmtSettings mgmtSettings = (DApplianceMgmtSettings)
                mgmtSettingsTable.get(domainId + ":" +
                                      applianceId);
        return getAlarmIds((MgmtConnect)ipApplianceTable.get(mgmtSettings.mgmtIp));
    }

    public abstract void clearAlarm(MgmtConnect mgmtConn, int[] alarmIds) throws
            com.
            oblato.util.comm.cmm.MessangerException;

    /**
     * Same ID-to-connection resolution; exceptions propagate.
     */
    public void clearAlarm(long domainId, long applianceId, int[] alarmIds) throws
            MessangerException {
        DApplianceMgmtSettings mgmtSettings = (DApplianceMgmtSettings)
                mgmtSettingsTable.get(domainId + ":" +
                                      applianceId);
        clearAlarm((MgmtConnect)ipApplianceTable.get(mgmtSettings.mgmtIp), alarmIds);
    }

    public static DApplianceBasicInfo getApplianceFromIP(String ip) {
        if (ip == null) {
            return null;
        }
        MgmtConnect mgmtConn = (MgmtConnect) ipApplianceTable.get(ip);
        return (mgmtConn == null) ? null : mgmtConn.getApplBasicInfo();
    }

    /**
     * Returns -1 when the IP is unmapped or its connection has no basic info.
     */
    public static long getDomainIdFromIP(String ip) {
        MgmtConnect mgmtConn = (MgmtConnect) ipApplianceTable.get(ip);

        if (mgmtConn == null || mgmtConn.getApplBasicInfo() == null) {
            return -1;
        } else {
            return mgmtConn.getApplBasicInfo().domainId;
        }

    }

    public static long getApplIdFromIP(String ip) {
        MgmtConnect mgmtConn = (MgmtConnect) ipApplianceTable.get(ip);

        if (mgmtConn == null || mgmtConn.getApplBasicInfo() == null) {
            return -1;
        } else {
            return mgmtConn.getApplBasicInfo().id;
        }
    }

    /**
     * Returns {domainId, applId} in that order, or null under the same conditions in which
     * getDomainIdFromIP returns -1.
     */
    public static long[] getIdsFromIP(String ip) {
        MgmtConnect mgmtConn = (MgmtConnect) ipApplianceTable.get(ip);
        if (mgmtConn != null && mgmtConn.getApplBasicInfo() != null) {
            return new long[] {mgmtConn.getApplBasicInfo().domainId,
                    mgmtConn.getApplBasicInfo().id};
        } else {
            return null;
        }
    }

    /**
     * Get the MgmtConnect instance for a given IP. It is recommended that
     * the MgmtConnect is not used directly.
     * @param ip appliance's IP
     */
    public static MgmtConnect getMgmtConnectFromIP(String ip){
        return (MgmtConnect)ipApplianceTable.get(ip);
    }

    /**
     * Get the MgmtConnect instance for a given serial number. It is recommended that
     * the MgmtConnect is not used directly.
     * @param sn appliance's serial number
     */
    public static MgmtConnect getMgmtConnectFromSn(String sn){
        return (sn==null) ? null : (MgmtConnect)snApplianceTable.get(sn);
    }


    /**
     * Get a copy of the DApplianceMgmtSettings for the given IDs, or null if there is none.
     */
    public static DApplianceMgmtSettings getMgmtSettingsFromIDs(long domainId,
            long applId) {
        // The clone lets callers edit the returned settings without touching the table until they
        // pass them to setApplMgmtSettings.
        DApplianceMgmtSettings o = (DApplianceMgmtSettings)mgmtSettingsTable.get(domainId + ":" +
                applId);
        if (o != null){
            return (DApplianceMgmtSettings) o.clone();
        } else {
            return o;
        }
    }

    /**
     * Returns -1 for unknown IDs; otherwise Const.MGMT_MODE_IP or Const.MGMT_MODE_SERIAL_NUMBER as
     * stored.
     */
    public static int getManagementMode(long domainId, long applId){
        DApplianceMgmtSettings mgmtSettings = getMgmtSettingsFromIDs(domainId, applId);
        if (mgmtSettings==null){
            return -1;
        } else {
            return mgmtSettings.mgmtMode;
        }
    }

    public static String getManagementIp(long domainId, long applId){
        DApplianceMgmtSettings mgmtSettings = getMgmtSettingsFromIDs(domainId, applId);
        if (mgmtSettings==null){
            return null;
        } else {
            return mgmtSettings.mgmtIp;
        }
    }

    public static String getManagementSn(long domainId, long applId){
        DApplianceMgmtSettings mgmtSettings = getMgmtSettingsFromIDs(domainId, applId);
        if (mgmtSettings==null){
            return null;
        } else {
            return mgmtSettings.mgmtSn;
        }
    }

    /**
     * Set a new IP address for an appliance's management connection.
     */
    public static void setManagementIp(long domainId, long applId, String ip){
        // Edits a clone and broadcasts it through the one-argument setApplMgmtSettings, so the
        // duplicate-IP check is skipped; unknown IDs are silently ignored.
        if (ip==null) throw new IllegalArgumentException("The management IP address cannot be null.");
        DApplianceMgmtSettings mgmtSettings = getMgmtSettingsFromIDs(domainId, applId);
        if (mgmtSettings!=null){
            mgmtSettings.mgmtIp = ip;
            setApplMgmtSettings(mgmtSettings);
        }
    }

    /**
     * Set a new SN for an appliance's management connection.
     */
    public static void setManagementSn(long domainId, long applId, String sn){
        // Like setManagementIp: broadcasts without the duplicate serial-number check, which the
        // listener path handles by prefixing via addApplianceSn.
        if (sn==null) throw new IllegalArgumentException("The management serial number cannot be null.");
        DApplianceMgmtSettings mgmtSettings = getMgmtSettingsFromIDs(domainId, applId);
        if (mgmtSettings!=null){
            mgmtSettings.mgmtSn = sn;
            setApplMgmtSettings(mgmtSettings);
        }
    }

    /**
     * Set a new mode for an appliance's management connection.
     */
    public static void setManagementMode(long domainId, long applId, int mode){
        // The mode is not validated here, unlike the two-argument setApplMgmtSettings.
        DApplianceMgmtSettings mgmtSettings = getMgmtSettingsFromIDs(domainId, applId);
        if (mgmtSettings!=null){
            mgmtSettings.mgmtMode = mode;
            setApplMgmtSettings(mgmtSettings);
        }
    }

    public static DApplianceBasicInfo getApplianceFromSN(String sn) {
        if (sn == null) {
            return null;
        }
        MgmtConnect mgmtConn = (MgmtConnect) snApplianceTable.get(sn);
        return (mgmtConn == null) ? null : mgmtConn.getApplBasicInfo();
    }

    /**
     * Connected appliances get their own queue; heartbeats from unmapped IPs share unknownHbQueue,
     * and any other notification from an unmapped IP gets null.
     */
    public static ApplianceQueue getQueueFromNotif(Notif n) {
        MgmtConnect mgmtConn = (MgmtConnect) ipApplianceTable.get(n.getIpa());
        if(mgmtConn==null && n instanceof HeartBeat){
            return unknownHbQueue;
        }else{
            return (mgmtConn == null) ? null : mgmtConn.getApplianceQueue();
        }
    }

    /**
     * This is used to handle MessangerExceptions given by the cmm that occur outside the
     * normal scope of the NetAgent and Status system.
     *
     * @param ipa IP address of the appliance
     * @param me  MessangerException that was raised
     */
    public static void handleException(String ipa, MessangerException me) {
        // Defaults ignoreDataError to true, so type-1 data errors from these callers are dropped.
        handleException(ipa,me,true);
    }

    public static void handleException(MgmtConnect mgmtConn, MessangerException me) {
        handleException(mgmtConn,me,true);
    }

    public static void handleException(MgmtConnect mgmtConn, MessangerException me, boolean ignore){
        // The connection is turned back into an IP through the current stored settings for its
        // appliance IDs.
        handleException(getManagementIp(mgmtConn.getApplBasicInfo().domainId,
                        mgmtConn.getApplBasicInfo().id),me, ignore);
    }

    /**
     * This is used to handle MessangerExceptions given by the cmm that occur outside the
     * normal scope of the NetAgent and Status system.
     *
     * @param ipa IP address of the appliance
     * @param me  MessangerException that was raised
     */
    public static void handleException(String ipa, MessangerException me, boolean ignoreDataError) {

        //an error of type 131 carrying a 409 status is treated as a communication error of type 101
        int type = me.getType();
        if(type==131 &&
                (me.getUserObject() instanceof Integer) &&
                ((Integer)me.getUserObject()).intValue()==409){
            // The exception is rebuilt so the status manager receives the remapped type 101 rather
            // than the original 131.
            type = 101;
            me = new MessangerException(me.getMessage(), type, me.getUserObject());
        }

        // Only the listed types trigger handling; any other type is ignored. For example, type 1
        // is handled when ignoreDataError is false and ignored when it is true.
        if (type == 0 ||
            type == 16 ||
            type == 32 ||
            type == 2 ||
            type == 8 ||
            type == 128 ||
            type == 101 ||
            (type == 1 && !ignoreDataError) ) {
            // A reset is attempted only when the connection does not need a login; in either case
            // the communication error is then reported.
            if (!getInstance().needsLogin(ipa)) {
                EZLogger.println("Error: Appl=" + ipa + ", error=" + me.toString());
                getInstance().resetConnection(getDomainIdFromIP(ipa),
                                              getApplIdFromIP(ipa));

            }
            // Note the argument order: appliance ID first, then domain ID.
            StatusManager.getInstance().doCommunicationError(getApplIdFromIP(ipa),
                    getDomainIdFromIP(ipa), me, ignoreDataError);
        }

    }

    /**
     * Sets an appliance's management settings for the first time, or to replace them.
     *
     * @throws CpmException for an unknown mode or a duplicate serial number or management IP
     */
    public static RObject setApplMgmtSettings(long domainId,
                                              DApplianceMgmtSettings mgmtSettings) throws
            CpmException {
        // The domain from the caller overrides whatever the settings carried, so the duplicate
        // checks below compare against that domain.
        mgmtSettings.domainId = domainId;
        DApplianceBasicInfo appl;
        // mode 0 manages by IP address, mode 1 by serial number
        if(!(mgmtSettings.mgmtMode==Const.MGMT_MODE_IP ||
             mgmtSettings.mgmtMode==Const.MGMT_MODE_SERIAL_NUMBER)){
                 throw new CpmException("NetAgent: Unknown mgmtMode "+mgmtSettings.mgmtMode);
        }

        //Check duplicate serial numbers
        MgmtConnect mgmtConn = (mgmtSettings.mgmtSn == null) ? null :
                (MgmtConnect)snApplianceTable.get(mgmtSettings.mgmtSn);
        // A serial number already held by the same appliance is allowed. For example, with "SN1"
        // held by 3:17, saving 3:17 again passes, while saving it for 3:18 throws
        // DuplicateSnException.
        if (mgmtConn != null) {
            appl = mgmtConn.getApplBasicInfo();
            if (appl.id != mgmtSettings.applId || appl.domainId !=
                mgmtSettings.domainId) {
                //duplicate found
                throw new DuplicateSnException("Duplicate serial numbers are not allowed.");
            }
        }

        //Check duplicate management IP addresses
        if (mgmtSettings.mgmtMode==Const.MGMT_MODE_IP) {
            mgmtConn = (MgmtConnect) ipApplianceTable.get(mgmtSettings.mgmtIp);
            if (mgmtConn != null) {
                appl = mgmtConn.getApplBasicInfo();
                if (appl.id != mgmtSettings.applId || appl.domainId !=
                    mgmtSettings.domainId) {
                    //duplicate found
                    throw new CpmException(
                            "Duplicate management IP addresses are not allowed.");
                }
            }
        }
        // After validation, settings are broadcast to all listeners, including this agent's
        // mgmtSettingsChanged.
        setApplMgmtSettings(mgmtSettings);
        return ServerUtil.returnSuccess();
    }

    /**
     * Resets the management settings for an appliance, bypassing the check for duplicate IPs.
     *
     * @param mgmtSettings the new management settings
     */
    public static void setApplMgmtSettings(DApplianceMgmtSettings mgmtSettings) {
        // The listener list is copied under the lock and notified outside it, so callbacks never
        // run while holding mgmtListeners.
        Vector v;
        synchronized (mgmtListeners) {
            v = (Vector)mgmtListeners.clone();
        }
        int size = v.size();
        for (int i = 0; i < size; i++) {
            MgmtSettingsListener listener = (MgmtSettingsListener) v.
                                            elementAt(i);
            listener.mgmtSettingsChanged(mgmtSettings);
        }
    }

    /**
     * Registers the session as a listener and returns the current settings limited to the
     * session's domain.
     */
    public static RObject addMgmtSettingsListener(long sid) throws CpmException {
        Session s = SessionManager.getSession(sid);
        addMgmtSettingsListener(s);
        Vector v = new Vector(mgmtSettingsTable.values());
        // The decrement after each removal rechecks the element that shifted into slot i. For
        // session domain 1 and [A(1), B(2), C(2)], B and C are both removed, leaving [A].
        for(int i=0; i<v.size(); i++){
            if (((DApplianceMgmtSettings) v.elementAt(i)).domainId != s.getSDId())
                v.removeElementAt(i--);
        }
        return new RObject(v);
    }

    /**
     * Registering the same listener twice has no effect.
     */
    public static void addMgmtSettingsListener(MgmtSettingsListener listener) {
        synchronized(mgmtListeners){
            if (!mgmtListeners.contains(listener)) {
                mgmtListeners.add(listener);
            }
        }
    }

    /**
     * Adds a new mgmtSettings listener, optionally firing existing mgmtSettings to it.
     *
     * @param listener MgmtSettingsListener implementation
     * @param fireEvent boolean stating whether the existing mgmtSettings should be fired to the added listener.
     */
    public static void addMgmtSettingsListener(MgmtSettingsListener listener, boolean fireEvent){
        addMgmtSettingsListener(listener);
        // When fireEvent is true, every stored settings object is replayed to this listener only,
        // so it starts with the current state.
        if(fireEvent){
            Enumeration e = mgmtSettingsTable.elements();
            while(e.hasMoreElements()){
                listener.mgmtSettingsChanged((DApplianceMgmtSettings)e.nextElement());
            }
        }
    }

    public static RObject removeMgmtSettingsListener(long sid) throws
            CpmException {
        removeMgmtSettingsListener(SessionManager.getSession(sid));
        return ServerUtil.returnSuccess();
    }

    public static void removeMgmtSettingsListener(MgmtSettingsListener listener) {
        // Not wrapped in the mgmtListeners monitor; Vector.remove takes the same monitor
        // internally.
        mgmtListeners.remove(listener);
    }

    @Override
    public void mgmtSettingsChanged(DApplianceMgmtSettings mgmtSettings) {
        // Broadcast changes never ignore conflicts; only the replay in addEObject passes true.
        mgmtSettingsChanged(mgmtSettings,false);
    }

    /**
     * Precondition: the appliance must already be in mgmtSettingsTable, which CBE_APPLIANCE_ADDED
     * arranges. The settings object itself becomes the table entry, so later in-place edits such
     * as the serial-number prefix show up in the table.
     */
    private void mgmtSettingsChanged(DApplianceMgmtSettings mgmtSettings,boolean ignoreConflict) {
        try{
            String key = mgmtSettings.domainId + ":" + mgmtSettings.applId;
            DApplianceMgmtSettings oldSettings = (DApplianceMgmtSettings)
                                                 mgmtSettingsTable.get(key);
            if(oldSettings==null){
                throw new IllegalArgumentException("The management settings cannot be changed before the appliance is added.");
            }
            mgmtSettingsTable.put(key, mgmtSettings);

            //remove old mgmt ip
            boolean deleteOldSettings = false;
            // While an appliance is in conflict, its new IP was never put into ipApplianceTable
            // because another appliance held it, so its old IP key is not its own and is left
            // untouched.
            if(oldSettings.mgmtIp!=null && !ignoreConflict &&
                    !StatusManager.getInstance().isManagementConflict(mgmtSettings.domainId,
                                                                      mgmtSettings.applId)){
                deleteOldSettings = true;
            }

            //create new MgmtConnect thats stored in the table
            Appliance appl = ApplianceTbl.get(mgmtSettings.domainId,mgmtSettings.applId);
            // The new connection is built through the appliance's plugin before any old mapping is
            // dropped.
            MgmtConnect mgmtConn = appl.getPlugin().createMgmtConnect(appl.exportBasicData(),mgmtSettings);

            //delete the old entry
            if(deleteOldSettings){
                ipApplianceTable.remove(oldSettings.mgmtIp);
                delNameServiceEntryByIp(oldSettings.mgmtIp);
                applianceDeleted(oldSettings);
            }



            //clear a management conflict when not ignoring conflicts
            if(!ignoreConflict){
                StatusManager statusManager = StatusManager.getInstance();

                if(statusManager.isManagementConflict(mgmtSettings.domainId,mgmtSettings.applId)){
                    //conflict is solved, so resume status gathering, etc
                    statusManager.setManagementConflict(mgmtSettings.domainId,
                                                        mgmtSettings.applId, false);
                }

            }

            //add new mgmt connection
            if(mgmtSettings.mgmtIp!=null && !mgmtSettings.mgmtIp.equals(INVALID_IP)){
               // The first appliance to claim an IP keeps it; a later claimant is flagged as in
               // conflict instead of overwriting the mapping.
               if(ipApplianceTable.get(mgmtSettings.mgmtIp)==null){
                   ipApplianceTable.put(mgmtSettings.mgmtIp, mgmtConn);
                   addNameServiceEntry(mgmtSettings.mgmtIp, appl.name);
                   applianceAdded(mgmtSettings.mgmtIp, mgmtConn.getApplBasicInfo());

               }else{
                   //there is a problem because the NEW ip address is already in the table
                   //stop monitoring this appliance
                   StatusManager.getInstance().setManagementConflict(
                           mgmtSettings.domainId,
                           mgmtSettings.applId,true);
               }
            }

            //remove the old serial number
            if(oldSettings.mgmtSn!=null){
                // The old serial number is dropped before re-adding, so an unchanged serial number
                // is simply re-put under the same key.
                snApplianceTable.remove(oldSettings.mgmtSn);
            }

            //add a new serial number
            addApplianceSn(mgmtSettings,mgmtConn);

            //update the runtime table
            ApplianceRtRec rec =
                ApplianceRtTbl.get(mgmtSettings.domainId,mgmtSettings.applId);
            // The runtime record is created on first sight or updated so that it carries the
            // latest settings.
            if(rec==null){
                rec = new ApplianceRtRec(mgmtSettings.applId,mgmtSettings);
                ApplianceRtTbl.add(mgmtSettings.domainId,rec);
            }else{
                rec.mgmtSettings = mgmtSettings;
                ApplianceRtTbl.update(mgmtSettings.domainId,rec);
            }
        }catch(CpmException e){
            EZLogger.printStackTrace(e);
        }
    }

    /**
     * Synchronized so appliance events on this agent are applied one at a time. Deletion is
     * handled for any appliance type, but additions and updates only for appliances that are
     * connectable or expect heartbeats.
     */
    public synchronized void addEObject(EObject event) {
        DApplianceBasicInfo appl = (DApplianceBasicInfo)event.getData();

        // type 2: appliance removed
        if (event.getType() == Const.CBE_APPLIANCE_DELETED) {
            DApplianceMgmtSettings mgmtSettings =
                (DApplianceMgmtSettings) mgmtSettingsTable.remove(
                    appl.domainId + ":" + appl.id);
            // Null settings mean the appliance was never tracked here, so there is nothing to
            // clean up.
            if (mgmtSettings != null) {
                if (mgmtSettings.mgmtIp!=null && !mgmtSettings.mgmtIp.equals(INVALID_IP)) {
                    MgmtConnect mgmtConn =
                        (MgmtConnect) ipApplianceTable.remove(mgmtSettings.mgmtIp);
                    delNameServiceEntryByIp(mgmtSettings.mgmtIp);
                    mgmtConn.applianceDeleted();
                    applianceDeleted(mgmtSettings);
                }
                if (mgmtSettings.mgmtSn!=null) {
                    snApplianceTable.remove(mgmtSettings.mgmtSn);
                }
                try {
                    ApplianceRtTbl.delete(appl.domainId,appl.getId(),appl.type);
                } catch (CpmException e) {
                    EZLogger.printStackTrace(e);
                }

            }
        } else if (Appliance.isConnectable(appl) || Appliance.expectsHeartbeats(appl)) {
            switch (event.getType()) {
            // Builds default settings and a connection through the appliance type's plugin, maps
            // them by IP and by a non-empty serial number, then reconciles them with any existing
            // runtime record.
            case Const.CBE_APPLIANCE_ADDED: {
                // appliance added

                DApplianceMgmtSettings mgmtSettings;
                try {
                    mgmtSettings = ServerPluginCenter.getServerPluginFor(appl.type).
                            createMgmtSettings(appl.domainId,appl.id);
                } catch (PluginNotFoundException e) {
                    EZLogger.println("NetAgent: Error creating mgmtSettings object for appliance "+appl.name);
                    EZLogger.printStackTrace(e);
                    // Returning here leaves no trace in the tables; the return after a failed
                    // connection leaves only the settings entry behind.
                    return;
                }
                mgmtSettingsTable.put(appl.domainId + ":" + appl.id, mgmtSettings);

                MgmtConnect mgmtConn;
                try {
                    mgmtConn = ServerPluginCenter.getServerPluginFor(appl.type).
                            createMgmtConnect(appl,mgmtSettings);
                } catch (PluginNotFoundException e) {
                    EZLogger.println("NetAgent: Error creating mgmtConnect object for appliance "+appl.name);
                    EZLogger.printStackTrace(e);
                    return;
                }

                if (mgmtSettings.mgmtIp!=null && !mgmtSettings.mgmtIp.equals(INVALID_IP)) {
                    ipApplianceTable.put(mgmtSettings.mgmtIp,mgmtConn);
                    addNameServiceEntry(mgmtSettings.mgmtIp, appl.name);
                }

                if(mgmtSettings.mgmtSn!=null &&
                        mgmtSettings.mgmtSn.length()>0){
                    snApplianceTable.put(mgmtSettings.mgmtSn, mgmtConn);
                }

                try {
                    ApplianceRtRec rec = ApplianceRtTbl.get(appl.domainId,appl.getId());
                    if(rec==null){
                        rec = ServerPluginCenter.getServerPluginFor(appl.type).
                                                 createApplianceRtRec(appl.domainId,appl.getId());

                        ApplianceRtTbl.add(appl.domainId,rec);
                    }else{
                        //update mgmt settings
                        mgmtSettings = rec.mgmtSettings;
                        mgmtSettings.domainId = appl.domainId;
                        if(mgmtSettings.mgmtMode==Const.MGMT_MODE_SERIAL_NUMBER){
                            mgmtSettings.mgmtIp = INVALID_IP;
                        }
                        // Passing true skips removing the old IP mapping and leaves conflict flags
                        // as they are.
                        mgmtSettingsChanged(mgmtSettings,true);
                    }

                    // mgmtSettings refers to the runtime record's settings when one existed, so
                    // the hook receives the reconciled IP.
                    applianceAdded(mgmtSettings.mgmtIp,appl);
                } catch (PluginNotFoundException e) {
                    EZLogger.println("NetAgent: Error creating applianceRtRec object for appliance "+appl.name);
                    EZLogger.printStackTrace(e);
                } catch(Exception e){
                    EZLogger.printStackTrace(e);
                }
                break;
            }
            case Const.CBE_APPLIANCE_UPDATE: {
                // appliance modified; the name could change
                DApplianceMgmtSettings mgmtSettings = (DApplianceMgmtSettings)mgmtSettingsTable.get(
                        appl.domainId + ":" +
                        appl.id);
                // Precondition: the appliance was added earlier, so settings exist. The connection
                // is found by IP or by serial number according to the mode and given the updated
                // appliance data.
                switch(mgmtSettings.mgmtMode){
                    case Const.MGMT_MODE_IP:{
                        MgmtConnect mgmtConn = (MgmtConnect)ipApplianceTable.get(mgmtSettings.mgmtIp);
                        if (mgmtConn != null) {
                            mgmtConn.setAppl(appl);
                        }
                        break;
                    }
                    case Const.MGMT_MODE_SERIAL_NUMBER:{
                        MgmtConnect mgmtConn = (MgmtConnect)snApplianceTable.get(mgmtSettings.mgmtSn);
                        if (mgmtConn != null) {
                            mgmtConn.setAppl(appl);
                        }
                        break;
                    }
                    default:
                        break;
                }

                // The name-service entry is re-registered under the same IP, so a renamed
                // appliance resolves to its new name.
                delNameServiceEntryByIp(mgmtSettings.mgmtIp);
                addNameServiceEntry(mgmtSettings.mgmtIp, appl.name);
                break;
            }
            default:
                break;
            }
        }
    }

    /**
     * Null or empty serial numbers are not mapped. Otherwise a free key is found and written back
     * into mgmtSettings, so the stored settings show the key actually used.
     */
    private void addApplianceSn(DApplianceMgmtSettings mgmtSettings,MgmtConnect mgmtConn){
        if(mgmtSettings.mgmtSn==null || mgmtSettings.mgmtSn.length()<=0){
            return;
        }
        int tries = 1;
        String sn = mgmtSettings.mgmtSn;
        MgmtConnect c;
        // prefix the serial number until it no longer collides with another appliance
        while((c=(MgmtConnect)snApplianceTable.get(sn))!=null){
            // A key already held by this same appliance ends the search and is reused.
            if(c.appl.domainId==mgmtSettings.domainId &&
                c.appl.id==mgmtSettings.applId){
                break;
            }else{
                // With "ABC" taken by another appliance, the tries are "(Duplicate) ABC", then
                // "(Duplicate 2) ABC", then "(Duplicate 3) ABC", always built from the original
                // serial number.
                sn = "(Duplicate"+(tries>1 ? " "+tries : "")+") "+mgmtSettings.mgmtSn;
                tries++;
            }
        }
        snApplianceTable.put(sn, mgmtConn);
        mgmtSettings.mgmtSn = sn;
    }

    /**
     * Serial-number-managed appliances learn their management IP from heartbeats. Blank or unknown
     * serial numbers and IP-managed appliances are ignored.
     */
    public void heartBeatReceived(HeartBeat hb) {
        String sn = hb.getSn();
        if(sn==null || sn.trim().length()<1){
            return;
        }
        MgmtConnect connect = (MgmtConnect)snApplianceTable.get(sn);
        if(connect==null){
            return;
        }
        DApplianceBasicInfo app = connect.getApplBasicInfo();
        DApplianceMgmtSettings mgmtSettings =
            (DApplianceMgmtSettings) mgmtSettingsTable.get(
                app.domainId + ":" + app.id);
        if(mgmtSettings.mgmtMode!=Const.MGMT_MODE_SERIAL_NUMBER){
            return; //ip management...
        }
        // When the appliance is in conflict and the heartbeat's IP is now free, the stored IP is
        // set to the sentinel so the check below forces a new broadcast. mgmtSettingsChanged then
        // clears the conflict and claims the IP.
        if (StatusManager.getInstance().isManagementConflict(app.domainId,
            app.id)&& ipApplianceTable.get(hb.getIpa())==null) {
            mgmtSettings.mgmtIp = INVALID_IP;
        }
        // Only an IP change triggers a broadcast; the one-argument setApplMgmtSettings skips the
        // duplicate-IP check, and a taken IP is handled by the conflict path in
        // mgmtSettingsChanged.
        if (!hb.getIpa().equals(mgmtSettings.mgmtIp)) {
            DApplianceMgmtSettings newSettings = (DApplianceMgmtSettings)mgmtSettings.clone();
            newSettings.mgmtIp = hb.getIpa();
            setApplMgmtSettings(newSettings);
        }
    }

    /**
     * Among the NotifListener callbacks, this agent acts only on heartbeats; alarm, restart, HA
     * and port notifications are accepted and ignored.
     */
    public void alarmReceived(AlarmNotif n) {
    }

    public void cmmRestartedReceived(CmmRestartedNotif n) {
    }

    public void haStatusReceived(HaStatusNotif n) {
    }

    public void portStatusReceived(PortStatusNotif n) {
    }

}
