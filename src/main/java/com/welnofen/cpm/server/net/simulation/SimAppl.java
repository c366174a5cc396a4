/*
 * Operations a simulated appliance provides, driven by SimulatedAgent for connection calls and by
 * SimulationThread for periodic ticks.
 */
package com.welnofen.cpm.server.net.simulation;

import com.welnofen.cpm.rmi.DApplianceConfigInfo;
import com.welnofen.cpm.server.net.DHandShake;
import com.oblato.util.comm.cmm.MessangerException;
import com.welnofen.cpm.util.snmp.SnmpPDU;

import java.util.Hashtable;

public interface SimAppl {
    void update(DApplianceConfigInfo config);
    void login() throws MessangerException;
    DHandShake handShake() throws MessangerException;
    boolean needsLogin();
    void resetConnection();

    /**
     * Interface fields are implicitly public static final, so this is a constant 0 shared by all
     * implementations.
     */
    static int nextAlarmId = 0;
    String getAlarm(int alarmId) throws MessangerException;
    Hashtable getPeerInstances();
    void timerProc();
    SnmpPDU snmpRequest(SnmpPDU req);
}
