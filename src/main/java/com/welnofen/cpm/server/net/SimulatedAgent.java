/*
 * Serves management calls for simulated appliances instead of real network ones, keeping one
 * SimAppl per appliance in a table keyed by domain id and appliance id. The constructor starts a
 * SimulationThread that shares this same table, so entries added or removed here are ticked by
 * that thread. applianceAdded must register an appliance before the connection calls find it. If
 * no entry exists, login throws, handShake and getPeerInstances return null, needsLogin returns
 * true, and resetConnection and logout do nothing.
 */
package com.welnofen.cpm.server.net;

import com.welnofen.cpm.rmi.DApplianceBasicInfo;
import com.welnofen.cpm.rmi.DApplianceMgmtSettings;
import com.welnofen.cpm.server.appliance.ApplianceTbl;
import com.welnofen.cpm.server.net.simulation.SimAppl;
import com.welnofen.cpm.server.net.simulation.SimulationThread;
import com.welnofen.cpm.server.plugin.ServerPluginCenter;
import com.welnofen.cpm.util.EZLogger;
import com.welnofen.cpm.util.plugin.PluginNotFoundException;
import com.oblato.util.comm.cmm.MessangerException;

import java.util.Hashtable;

class SimulatedAgent extends NetAgent {
    /**
     * Shared with SimulationThread. Keys are the domain id and appliance id joined by a colon, so
     * domain 3, appliance 17 gives "3:17".
     */
    Hashtable simAppls = new Hashtable();

    SimulatedAgent() {
        (new SimulationThread(simAppls)).start();
    }

    public SimAppl getSimulatedApp(String ipa) {
        // getIdsFromIP comes from NetAgent and maps the address to ids. The first two ids are
        // joined the same way as the other keys here, and an unknown address yields null.
        long[] ids = getIdsFromIP(ipa);

        if (ids == null) {
            return null;
        }
        return (SimAppl)simAppls.get(ids[0]+":"+ids[1]);
    }

    void applianceAdded(String ipa, DApplianceBasicInfo appl) {
        String key = appl.domainId+":"+appl.id;

        // if appliance ID already exists, don't do anything
        // in simulated mode, it should never happen since we remove appl ID
        // from simulated agent list when the appliance is deleted
        if (simAppls.containsKey(key) == false) {
            try {
                // The appliance type picks the plugin, which builds the simulation from the stored
                // appliance's exported config. A missing plugin is logged and no entry is added,
                // so later calls for this key act as unknown.
                SimAppl sa = ServerPluginCenter.getServerPluginFor(appl.type).
                            createSimulatedAppliance(
                            ApplianceTbl.get(appl.domainId, appl.id).exportConfigData()
                            );
                if (sa != null) {
                    simAppls.put(key, sa);
                }
                else {
                    EZLogger.println("Cannot create simulated appliance " +
                                     appl.name + ". Plugin return null object");
                }
            } catch (PluginNotFoundException e) {
                EZLogger.println("Cannot create simulated appliance " + appl.name);
                EZLogger.printStackTrace(e);
            }
        }
    }

    void applianceDeleted(DApplianceMgmtSettings mgmtSettings) {
        String key = mgmtSettings.domainId + ":" + mgmtSettings.applId;
        // remove key appliacne ID so the new appliance assign same ID passes
        // uniqueness test and can get added in applianceAdded function
        simAppls.remove(key);
    }

    public int     login(MgmtConnect mgmtConn) throws MessangerException {
        String key = mgmtConn.getApplBasicInfo().domainId + ":" +
                     mgmtConn.getApplBasicInfo().id;

        SimAppl appl = (SimAppl)simAppls.get(key);
        if (appl == null) {
            // With no simulated appliance registered for this connection, login fails with an
            // exception rather than returning a result code.
            throw new MessangerException("", 32);
        }

        appl.login();

        return 1;   // result of appliance login
    }

    public DHandShake handShake(MgmtConnect mgmtConn) throws MessangerException {
        String key = mgmtConn.getApplBasicInfo().domainId + ":" +
                     mgmtConn.getApplBasicInfo().id;

        SimAppl app = (SimAppl)simAppls.get(key);
        if (app == null) {
            return null;
        }

        return app.handShake();
    }

    public boolean needsLogin(MgmtConnect mgmtConn) {
        String key = mgmtConn.getApplBasicInfo().domainId + ":" +
                     mgmtConn.getApplBasicInfo().id;
        SimAppl app = (SimAppl)simAppls.get(key);
        if (app == null) {
            // An appliance with no simulated entry reports that it needs login.
            return true;
        }

        return app.needsLogin();
    }

    public void resetConnection(MgmtConnect mgmtConn){
        String key = mgmtConn.getApplBasicInfo().domainId + ":" +
                     mgmtConn.getApplBasicInfo().id;
        SimAppl app = (SimAppl)simAppls.get(key);
        if (app == null) {
            return;
        }

        app.resetConnection();
    }

    public void logout(MgmtConnect mgmtConn){
        String key = mgmtConn.getApplBasicInfo().domainId + ":" +
                     mgmtConn.getApplBasicInfo().id;
        SimAppl app = (SimAppl)simAppls.get(key);
        if (app == null) {
            return;
        }
        // Logout does the same thing as resetConnection on the simulated appliance.
        app.resetConnection();
    }

    public int[] getAlarmIds(MgmtConnect mgmtConn) throws MessangerException {
        return null;
    }

    public String  getAlarm(MgmtConnect mgmtConn, int alarmId) throws MessangerException {
        return null;
    }

    public void   clearAlarm(MgmtConnect mgmtConn, int[] alarmIds) throws MessangerException {
    }

    /**
     * Returns null when no simulated appliance is registered under the connection's key.
     */
    public Hashtable getPeerInstances(MgmtConnect mgmtConn)
        throws MessangerException {
        String key = mgmtConn.getApplBasicInfo().domainId+":"+
                     mgmtConn.getApplBasicInfo().id;
        SimAppl app = (SimAppl)simAppls.get(key);

        if (app == null) {
            return null;
        }

        return app.getPeerInstances();
    }

}
