/*
 * A daemon thread that detects missed heartbeats for the appliances held in a shared status
 * vector, whose first element is treated as the one due next. Each pass sleeps until that
 * element's next expected heartbeat plus a 10-second grace period. It then re-reads the head and,
 * if it is overdue, moves it to the end and advances its availability state. Counters and state
 * are changed under the status object's lock, and the StatusManager is notified only after that
 * lock is released.
 */
package com.welnofen.cpm.server.status;

import com.welnofen.cpm.rmi.Const;
import com.welnofen.cpm.server.net.NetAgent;
import com.welnofen.cpm.util.EZLogger;

import java.util.Vector;

public class StatusMonitor extends Thread
implements Const
{
    
    private StatusManager statusManager;
    private Vector statusVector;
    
    /**
     * Used for the start-up wait, and for the wait when the vector is empty.
     */
    private static final long MAX_SLEEP_TIME = 60000; // 60 seconds
    private static final long MIN_SLEEP_TIME = 1000; // 1 second
    
    // Wait another DELTA seconds after the heartbeat is supposed to arrive
    // before marking it as missed.
    private static final long DELTA = 10000; // 10 seconds
    
    public StatusMonitor(StatusManager statusManager, Vector statusVector)
    {
        super("StatusMonitor");
        
        if(statusManager == null)
        {
            throw new IllegalArgumentException("statusManager cannot be null");
        }
        
        this.statusManager = statusManager;

        if(statusVector == null)
        {
            throw new IllegalArgumentException("statusVector cannot be null");
        }
    
        this.statusVector = statusVector;
    
        // Daemon, so this endless loop does not keep the JVM alive.
        setDaemon(true);
    }
    
    public void run()
    {
        try
        {
            // If this wait is interrupted, the exception is ignored and monitoring simply starts
            // early.
            sleep(MAX_SLEEP_TIME);  // allow time for HBs to start coming in
        }
        catch(Exception e)
        {
        }

        while(true)
        {
            DApplianceStatus statusElement = null;

            long sleepTime;
            
            // The lock is held only to work out the sleep time, so other threads can reorder the
            // vector while this thread sleeps.
            synchronized(statusVector)
            {
                if(statusVector.size() < 1)
                {
                    sleepTime = MAX_SLEEP_TIME;
                }
                else
                {
                    statusElement =
                            (DApplianceStatus)statusVector.elementAt(0);

                    if(statusElement != null)
                    {
                        // Example: if nextHB is 5000 ms from now, the thread sleeps 15000 ms; if
                        // nextHB was 20000 ms ago, the result of -10000 is clamped to 0.
                        sleepTime =
                                statusElement.appStatusTimes.nextHB -
                                System.currentTimeMillis() +
                                DELTA;
            
                        if(sleepTime < 0)
                        {
                            sleepTime = 0;
                        }
            
                    }
                    else
                    {
                        // A null head gives a short retry instead of a full-minute wait.
                        sleepTime = MIN_SLEEP_TIME;
                        EZLogger.println ("StatusMonitor.run(): statusVector element is null!");
                    }
                }
            }
            
            try
            {
                // An interrupt just cuts the sleep short; the overdue check below still decides
                // what happens.
                sleep(sleepTime);
            }
            catch(InterruptedException e)
            {
            }

            DApplianceStatus status = null;

            boolean missedHB = false;
            
            // The head may have changed during the sleep, so it is read again and checked for
            // emptiness and null before use.
            synchronized(statusVector)
            {
                if(statusVector.size() < 1)
                {
                    continue;
                }

                //Vector can be modified at other points in code.
                //So we need to check whether they are within range.

                status = (DApplianceStatus)statusVector.elementAt(0);
                
                if(status == null) {
                    continue;
                }
    
                // If the head is not yet overdue, nothing is done and the next pass computes a
                // fresh sleep time.
                if(status.appStatusTimes.nextHB + DELTA < System.currentTimeMillis())
                {
                    missedHB = true;
                    // Rotating the overdue element to the end lets the next element become the
                    // head on the next pass.
                    Object o = statusVector.remove(0);
                    statusVector.add(o);
                }
                else {
                    missedHB = false;
                }
            }

            if(missedHB) {
                boolean statusChanged = false;
                boolean infoChanged = false;
                boolean relogin = false;

                synchronized ( status) {

                    status.appStatusCounts.hbMissed++;
                    // Pushing nextHB one minute forward means this appliance counts as missed
                    // again only after another full period without a heartbeat.
                    status.appStatusTimes.nextHB += 60000;

                    // If we are not expecting heartbeats from the appliance,
                    // then do not indicate that we missed a heartbeat.
                    if ( status.expectsHeartbeats) {
                        // Only availability values 0, 1, 2 and 7 change anything. The first miss
                        // moves 0 to out-of-contact-short with a count of 1. In case 1 the count
                        // then goes to 2, then to 3, which sets out-of-contact-long.
                        switch( status.appStatus.availability) {
                            case 0:
                                statusManager.addContactLogEntry(status,
                                                                  "1 heartbeat missed.");
                                status.appStatus.availability = Const.AVAIL_OUT_OF_CONTACT_SHORT;
                                status.appStatusCounts.hbConsecMissed = 1;
                                status.appStatusCounts.statusChanges++;
                                statusChanged = true;
                                break;

                            case 1:
                                status.appStatusCounts.hbConsecMissed++;
                                if(status.appStatusCounts.hbConsecMissed >= 3)
                                {
                                    statusManager.addContactLogEntry(status,
                                                                  "3 consecutive heartbeats missed.");
                                    status.appStatus.availability = Const.AVAIL_OUT_OF_CONTACT_LONG;
                                    status.appStatusCounts.statusChanges++;
                                    // On the third consecutive miss, the status is made unknown
                                    // and the status change, info change and appliance update are
                                    // all flagged.
                                    statusManager.makeStatusUnknown(status, true);
                                    statusChanged = true;
                                    infoChanged = true;
                                    relogin = true;
                                }
                                break;

                            case 2:
                                status.appStatusCounts.hbConsecMissed++;
                                break;

                            case 3:
                            case 4:
                            case 5:
                            case 6:
                                break;

                            case 7:
                                // Every third miss, re-register the management
                                // settings if the appliance is not known by
                                // its management IP.
                                status.appStatusCounts.hbConsecMissed++;
                                // Fires when the consecutive count reaches 3, 6, 9 and so on.
                                // Settings are re-registered only when no appliance is found for
                                // the management IP.
                                if (status.appStatusCounts.hbConsecMissed % 3 == 0
                                        && NetAgent.getApplianceFromIP(
                                               NetAgent.getManagementIp(status.domainID,
                                                                        status.appID)) == null) {
                                    NetAgent.setApplMgmtSettings(
                                        NetAgent.getMgmtSettingsFromIDs(status.domainID,
                                                                        status.appID));
                                }
                                break;
                            default:
                                EZLogger.println(
                                    "StatusMonitor: Unknown availability " +
                                    status.appStatus.availability);
                        }
                    }
                }  // sync (status)

                // These callbacks run outside the status lock, in this order: status change first,
                // then info change, then the appliance update.
                if ( statusChanged) {
                    statusManager.statusChanged(status);
                }
                if ( infoChanged) {
                    statusManager.infoChanged(status);
                }
                if ( relogin) {
                    statusManager.updateAppliance(status);
                }

            }  // if (missedHB)
        }
    }
}
