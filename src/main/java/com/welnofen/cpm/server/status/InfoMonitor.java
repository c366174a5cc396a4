/*
 * Runs a daemon thread over a shared vector of appliance statuses, always taking the first entry.
 * It sleeps until that entry's next handshake time, then either only reschedules it when its
 * polling interval changed meanwhile or asks the StatusManager to log in to it. Each processed
 * entry gets a new due time and is reinserted by the StatusManager. Vector access is synchronized
 * on the vector itself.
 */
package com.welnofen.cpm.server.status;

import com.welnofen.cpm.rmi.Const;
import com.welnofen.cpm.util.EZLogger;

import java.util.Vector;

public class InfoMonitor extends Thread implements Const {

    private StatusManager statusManager;
    private java.util.Vector infoVector;
    private static final long EMPTY_SLEEP_TIME = 1000 * 60;
    private static final long MIN_SLEEP_TIME = 1000; //1 sec

    ////////////////////////////////////////////
    // LIFE CYCLE
    ////////////////////////////////////////////

    public InfoMonitor(StatusManager statusManager, Vector infoVector) {
    	super("InfoMonitor");
        
        if (statusManager == null) {
            throw new IllegalArgumentException("statusManager cannot be null");
        }

        this.statusManager = statusManager;

        if (infoVector == null) {
            throw new IllegalArgumentException("infoVector cannot be null");
        }

        this.infoVector = infoVector;
        setDaemon(true);
    }

    ////////////////////////////////////////////
    //OVERRIDDEN METHODS
    ////////////////////////////////////////////
    public void run() {
    	    	
        try {
            // The first scan waits half a handshake interval.
            sleep(StatusManager.HS_INTERVAL/2);
        } catch (Exception e) {
        }
            	        
        while (true) {
            long sleepTime;
            long oldPollingInterval=0;
            DApplianceStatus status;

            //determine when to monitor next
            synchronized (infoVector) {
                if (infoVector.size() < 1) {
                    sleepTime = EMPTY_SLEEP_TIME; //try again later if empty 
                } else {
                    status = (DApplianceStatus) infoVector.elementAt(0);
					// Remembered so the second pass can tell whether the interval changed during
					// the sleep.
					oldPollingInterval = status.pollInterval;
                    if (status != null) {
                        // monitor at this status' next time
                        sleepTime = status.appStatusTimes.nextHS -System.currentTimeMillis();
                        // An overdue entry gives a negative wait, e.g. due 5,000 ms ago gives
                        // -5,000, clamped to 0 so there is no sleep.
                        if (sleepTime < 0) {
                            sleepTime = 0;
                        }

                        // With no polling interval set, the wait is capped at one handshake
                        // interval, and the first entry is then processed even if not yet due.
                        if (sleepTime > StatusManager.HS_INTERVAL && status.pollInterval == 0) {
                            sleepTime = StatusManager.HS_INTERVAL;
                        }
                    } else {
                        sleepTime = MIN_SLEEP_TIME;
                        EZLogger.println("InfoMonitor.run(): statusVector element is null!");
                    }
                }
            }

			//sleep while not monitoring
			try {
			    // interruptSleep ends this early; the interrupt is swallowed and the loop goes on.
			    sleep(sleepTime);
			} catch (InterruptedException ie) {
			}

			
            // check next status
            synchronized (infoVector) {
                if (infoVector.size() < 1) {
                    continue;
                }
                
                // Read again because the vector may have changed during the sleep.
                status = (DApplianceStatus) infoVector.elementAt(0);
            }
    
            if (status != null) {
				// polling interval changed while sleeping: only reschedule
				if(status.pollInterval != -1 && status.pollInterval !=
					oldPollingInterval){
					// A changed interval, other than the -1 login marker, only resets the due
					// time, with no login this round.
					updateInfoVector(status);
					continue;
				}
				
				if(status.ipAddr !=null && status.ipAddr.length()>0){
				
					// Skips entries marked -1 by a running login and entries whose availability
					// wantsLogin rejects.
					if(status.pollInterval>=0 && wantsLogin(status)){
						
						statusManager.loginAppliance(status, false);
					}else {
						EZLogger.println("Skip monitoring appliance: " + status.appInfo.applianceName); 
					}
				}
				
				updateInfoVector(status);
				
			}
			
        }
    }

    ////////////////////////////////////////////
    //IMPLEMENTATION METHODS AND FUNCTIONS
    ////////////////////////////////////////////
    
    public void interruptSleep() {               
        interrupt();
    }
    
    private void updateInfoVector(DApplianceStatus status){
    	// The due time becomes now plus StatusManager.getRealPollingInterval of the entry's
    	// interval.
    	synchronized (infoVector) {
			// reset the info's next time
			status.appStatusTimes.nextHS = System.currentTimeMillis() + StatusManager.getRealPollingInterval(status.pollInterval);
			
			// reorder the vector (in right order according to new time)
			if (infoVector.remove(status)) {
                // Reinserted only if still present, so an entry removed by other code during the
                // pass is not added back.
                statusManager.addToInfoVectorByHandshakeTime(status);
				statusManager.printInfoVector();
			}	                
		}
    }

    private static boolean wantsLogin(DApplianceStatus status) {
        // Logged out, not ready, not connected, invalid management IP and IP conflict block login;
        // any other availability allows it.
        if (status.appStatus.availability == Const.AVAIL_LOGGED_OUT ||
			status.appStatus.availability == Const.AVAIL_NOT_CPM_READY ||
            status.appStatus.availability == Const.AVAIL_NOT_CONNECTED ||
            status.appStatus.availability == Const.AVAIL_INVALID_MGMT_IP ||
            status.appStatus.availability == Const.AVAIL_MANAGEMENT_IP_CONFLICT) 
        {
            return false;
        }
        return true;
    }

}
