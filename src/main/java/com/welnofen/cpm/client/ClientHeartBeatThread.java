/*
 * Daemon thread that stamps the client's session on the account manager once a minute. The first
 * failed call reports the error, tells the callback center the server is lost and ends the loop,
 * while stopThread ends it by clearing the flag and waking the sleep.
 */
package com.welnofen.cpm.client;

import com.welnofen.cpm.client.common.CErrorHandler;
import com.welnofen.cpm.client.console.Top;
import com.welnofen.cpm.rmi.IAccountManager;
import com.welnofen.cpm.util.EZLogger;

public class ClientHeartBeatThread extends Thread
{
    private boolean keepGoing = true;
    private static final long SLEEP_TIME = 60000;
    
    public ClientHeartBeatThread()
    {
		super("HeartBeat");
		
		setDaemon(true);
    }
    
    public void stopThread() 
    {
    	keepGoing = false;
    	interrupt();
    }		    

    @Override
    public void run()
    {
		IAccountManager accMgr = ManagerCenter.getAccountManager();
		
		while (keepGoing)
		{
		    try
		    {
		    	accMgr.timeStampSession(Top.getSid());		    	
	    	}
	    	catch (Exception e)
	    	{
	    		CErrorHandler.doException("ClientHeartBeatThread", e);
	    		// report the lost server connection and stop the heartbeat
	    		Top.getCBCenter().serverLost();
	    		break;
	    	}
    		try 
    		{ 
    			// An interrupt from stopThread lands here and is ignored; the loop condition then
    			// stops.
    			sleep(SLEEP_TIME); 
    		} catch (Exception x) {}

		}

		EZLogger.println(
		    "ClientHeartBeatThread.run(): The thread has terminated."
		);
    }
}
