/*
 * About once per second, calls timerProc on every simulated appliance in the table it shares with
 * SimulatedAgent.
 */
package com.welnofen.cpm.server.net.simulation;

import com.welnofen.cpm.util.EZLogger;

import java.util.Enumeration;
import java.util.Hashtable;

public class SimulationThread extends Thread {
    Hashtable simAppls = null;

    public SimulationThread(Hashtable simAppls) {
        super("SimulationThread");

        this.simAppls = simAppls;
        // A daemon thread does not keep the JVM running on its own.
        setDaemon(true);
        EZLogger.println("simulated appliances started");
    }

    public void run() {
        boolean cont = true;

        while (cont) {
            try {
                // An interrupt during the sleep ends the loop, but the current round of timerProc
                // calls still runs before the thread exits.
                Thread.currentThread().sleep(1000);
            }
            catch (InterruptedException e) {
                // stop after this last round of timer ticks
                cont = false;
            }

            Enumeration en = simAppls.elements();
            while (en.hasMoreElements()) {
                SimAppl appl = (SimAppl)en.nextElement();
                appl.timerProc();
            }
        }
    }
}
