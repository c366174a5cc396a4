/*
 * Performs one login attempt for an appliance status as a pool task, using loginInProgress to
 * refuse a second concurrent attempt. It reports progress to the StatusManager, logs in through
 * NetAgent by the IP captured at start, and drops the outcome if the status' IP changed meanwhile;
 * otherwise it sets loginSuccessful and calls finishLogin, the change notifications and
 * updateCapability in that order.
 */
package com.welnofen.cpm.server.status;

import com.welnofen.cpm.rmi.Const;
import com.welnofen.cpm.server.net.NetAgent;
import com.welnofen.cpm.util.EZLogger;
import com.welnofen.cpm.util.threadpool.Task;

public class LoginTask extends Task {

	public boolean loginSuccessful;
	public DApplianceStatus status;
	public boolean setNextCounters;
	public int oldStatus;
	public long triggerId;

	public LoginTask(DApplianceStatus status,
					 boolean setNextCounters,
					 int oldStatus)
	{
		// triggerId and delay default to 0.
		this(status, setNextCounters, oldStatus, 0, 0);
	}

	public LoginTask(DApplianceStatus status,
					 boolean setNextCounters,
					 int oldStatus,
					 long triggerId)
	{
		this(status, setNextCounters, oldStatus, triggerId, 0);
	}

	public LoginTask(DApplianceStatus status,
					 boolean setNextCounters,
					 int oldStatus,
					 long triggerId,
					 int delay)
	{
		super(delay);

		this.status = status;
		this.setNextCounters = setNextCounters;
		this.oldStatus = oldStatus;
		this.triggerId = triggerId;
	}

	public void run() {
	    // Check and set share the status lock, so one status has at most one login running.
	    synchronized(status) {
	        if (status.loginInProgress) {
	            return;
	        }

	        status.loginInProgress = true;
	    }

        StatusManager sm = StatusManager.getInstance();
        int loginResult = 0;
	    
		// Copied so a reassignment of status.ipAddr during login can be detected.
		String orgIp = new String(status.ipAddr);
    	
		try{
			boolean needLogin = NetAgent.getInstance().needsLogin(orgIp);

			if (needLogin) {
	            synchronized (status) {
	                if (status.firstLogin) {
	                    status.appStatus.availability = Const.AVAIL_CONTACTING;
	                } else {
	                    // Each retry shows its own code, e.g. retry 2 gives AVAIL_RECONNECTING +
	                    // 2.
	                    status.appStatus.availability = Const.AVAIL_RECONNECTING + status.loginRetryCount;
	                }
	                
					// Keeps InfoMonitor from starting another login for this status.
					status.pollInterval = -1;
	            }
	                                
	            sm.statusChanged(status); 
				sm.addContactLogEntry(status, "Initiating login of appliance.");
	        }

			 loginResult = NetAgent.getInstance().login(orgIp);

		} catch (Exception x) {
    	    EZLogger.println("LoginTask.run(): An error occurred while attempting login: "  + x);
    	    EZLogger.printStackTrace(x);
    	}

    	// Check if we are still trying to login a connection to the same IP.
    	if (!orgIp.equals(status.ipAddr)) {
    		// The IP changed during login, so the outcome is discarded without notifying the
    		// StatusManager.
    		status.loginInProgress = false;
    		return;
    	}

			if (loginResult == 1) {
				sm.addContactLogEntry(status, "Login of appliance successful.");
		        EZLogger.println("StatusManager: Login of appliance " + status.ipAddr + " successful.");
		    }else if (loginResult == 0 && status.ipAddr!=null && !status.ipAddr.equals("")) {
	            sm.addContactLogEntry(status, "Login of appliance failed.");
		        EZLogger.println("StatusManager: Error logging into appliance " + status.ipAddr + ".");
		    }

	        
	    // Any nonzero result counts as success, though only 1 is logged as successful.
	    if(loginResult == 0){
	        loginSuccessful = false;
	    }else 
	        
	    	loginSuccessful = true;
        sm.finishLogin(this);
        sm.statusChanged(status);
		sm.infoChanged(status);

		// Cleared before updateCapability, so a new login may start while capability is updated.
		status.loginInProgress = false;
		
		sm.updateCapability(this);
	}
}
