/*
 * Implements NetAgent for live appliances by forwarding each operation to the server plugin for
 * the appliance's type, looked up through ServerPluginCenter from the MgmtConnect's basic info.
 * MessangerException from a plugin passes straight to the caller, while a missing plugin is logged
 * with its stack trace and turned into a fallback: 0 from login, true from needsLogin, null from
 * handShake and the alarm and peer lookups, nothing for the void calls. The add and delete
 * notifications do nothing here, and getSimulatedApp always throws.
 */
package com.welnofen.cpm.server.net;

import com.welnofen.cpm.rmi.DApplianceBasicInfo;
import com.welnofen.cpm.rmi.DApplianceMgmtSettings;
import com.welnofen.cpm.server.net.simulation.SimAppl;
import com.welnofen.cpm.server.plugin.ServerPluginCenter;
import com.welnofen.cpm.util.EZLogger;
import com.welnofen.cpm.util.plugin.PluginNotFoundException;
import com.oblato.util.comm.cmm.MessangerException;

import java.util.Hashtable;

/**
 * NetAgent that delegates to the server plugin for each appliance type
 */
class RealAgent extends NetAgent {

    /**
     * Inform Network Agent that a new appliance has been added to the environment.
     */
    void applianceAdded(String mgmtIp, DApplianceBasicInfo appl) {
        // Does nothing.
    }

    /**
     * Inform Network Agent that an appliance was deleted from the environment.
     */
    void applianceDeleted(DApplianceMgmtSettings mgmtSettings) {
        // Does nothing.
    }

    /**
     * Always throws IllegalStateException whatever the address, so callers must not ask this agent
     * for a simulated appliance.
     */
    public SimAppl getSimulatedApp(String ipa) {
        throw new IllegalStateException("Cannot call NetAgent.getSimulatedApp() when the CPM is not running in simulated mode.  See cpm_server.conf to set the simulation mode.");
    }

    /**
     * Log into the appliance.
     */
    public int login(MgmtConnect mgmtConn)
            throws MessangerException {
        try {
            // The plugin is looked up on every call from the connection's current type; a
            // connection without basic info throws NullPointerException here, unlike in logout and
            // resetConnection.
            return ServerPluginCenter.getServerPluginFor(
                    mgmtConn.getApplBasicInfo().type).login(mgmtConn);
        } catch (PluginNotFoundException e) {
            EZLogger.println("NetAgent: Error logging into appliance " +
                    mgmtConn.getApplBasicInfo().name);
            EZLogger.printStackTrace(e);
            // A missing plugin yields 0 rather than an exception, so the caller still gets an int.
            return 0;
        }
    }

    /**
     * Perform hand shaking to an object
     */
    public DHandShake handShake(MgmtConnect mgmtConn)
            throws MessangerException {
        try {
            return ServerPluginCenter.getServerPluginFor(
                    mgmtConn.getApplBasicInfo().type).handShake(mgmtConn);
        } catch (PluginNotFoundException e) {
            EZLogger.println("NetAgent: Error performing handshake with appliance " +
                    mgmtConn.getApplBasicInfo().name);
            EZLogger.printStackTrace(e);
            // Callers must handle null, which here means no plugin was found for the type.
            return null;
        }
    }

    /**
     * Check to see if we need to log into the appliance for this session
     */
    public boolean needsLogin(MgmtConnect mgmtConn) {
        try {
            return ServerPluginCenter.getServerPluginFor(
                    mgmtConn.getApplBasicInfo().type).needsLogin(mgmtConn);
        } catch (PluginNotFoundException e) {
            EZLogger.println("NetAgent: Error checking if we " +
                    "need to login to appliance " +
                    mgmtConn.getApplBasicInfo().name);
            EZLogger.printStackTrace(e);
            // Answers true on a missing plugin, so a caller that then calls login reaches the same
            // failed lookup and gets 0 rather than skipping login silently.
            return true;
        }
    }

    /**
     * Reset the connection in the MgmtConnect.
     *
     * This method will not do anything if applBasicInfo isn't set.
     */
    public void resetConnection(MgmtConnect mgmtConn) {
        // A connection built with MgmtConnect's no-argument constructor has no basic info;
        // returning early avoids reading the type from null.
        if (mgmtConn.getApplBasicInfo() == null) {
            return;
        }

        int type = mgmtConn.getApplBasicInfo().type;
        try {
            ServerPluginCenter.getServerPluginFor(type).resetConnection(mgmtConn);
        } catch (PluginNotFoundException e) {
            EZLogger.println("RealAgent: Error logging out of appliance.  " +
                    "Could not find plugin for appliance type " + type);
            EZLogger.printStackTrace(e);
        }
    }

    /**
     * Close the corresponding connection if any.
     *
     * This method will not do anything if applBasicInfo isn't set.
     */
    public void logout(MgmtConnect mgmtConn) {
        // Same early return as resetConnection, so logging out a connection without basic info
        // does nothing.
        if (mgmtConn.getApplBasicInfo() == null) {
            return;
        }

        int type = mgmtConn.getApplBasicInfo().type;
        try {
            ServerPluginCenter.getServerPluginFor(type).logout(mgmtConn);
        } catch (PluginNotFoundException e) {
            EZLogger.println("RealAgent: Error logging out of appliance.  " +
                    "Could not find plugin for appliance type " + type);
            EZLogger.printStackTrace(e);
        }
    }

    /**
     * Get alarm ids from an appliance
     */
    public int[] getAlarmIds(MgmtConnect mgmtConn)
            throws MessangerException {
        int type = mgmtConn.getApplBasicInfo().type;
        try {
            return ServerPluginCenter.getServerPluginFor(type).getAlarmIds(mgmtConn);
        } catch (PluginNotFoundException e) {
            EZLogger.println("RealAgent: Error getting alarm IDs.  " +
                    "Could not find plugin for appliance type " + type);
            EZLogger.printStackTrace(e);
            // null, not an empty array, means no plugin was found; callers looping over the ids
            // must check for it.
            return null;
        }
    }

    /**
     * Get an alarm by id from an appliance
     */
    public String getAlarm(MgmtConnect mgmtConn, int alarmId)
            throws MessangerException {
        int type = mgmtConn.getApplBasicInfo().type;
        try {
            return ServerPluginCenter.getServerPluginFor(type).getAlarm(mgmtConn, alarmId);
        } catch (PluginNotFoundException e) {
            EZLogger.println("RealAgent: Error getting alarm " + alarmId +
                    ".  Could not find plugin for appliance type " + type);
            EZLogger.printStackTrace(e);
            // null stands for a missing plugin, while a MessangerException from the plugin still
            // propagates.
            return null;
        }
    }

    /**
     * Clear Alarm
     */
    public void clearAlarm(MgmtConnect mgmtConn, int[] alarmIds)
            throws MessangerException {
        int type = mgmtConn.getApplBasicInfo().type;
        try {
            // The id array goes to the plugin unchanged; with no plugin the alarms stay uncleared
            // and only the log records it.
            ServerPluginCenter.getServerPluginFor(type).clearAlarm(mgmtConn, alarmIds);
        } catch (PluginNotFoundException e) {
            EZLogger.println("RealAgent: Error clearing alarms.  " +
                    "Could not find plugin for appliance type " + type);
            EZLogger.printStackTrace(e);
        }
    }

    public Hashtable getPeerInstances(MgmtConnect mgmtConn)
            throws MessangerException {

        int type = mgmtConn.getApplBasicInfo().type;
        try {
            // Returns whatever table the plugin builds; null means no plugin for the type.
            return ServerPluginCenter.getServerPluginFor(type).getPeerInstances(mgmtConn);
        } catch (PluginNotFoundException e) {
            EZLogger.println("RealAgent: Error getting peer instances.  " +
                    "Could not find plugin for appliance type " + type);
            EZLogger.printStackTrace(e);
            return null;
        }
    }
}
