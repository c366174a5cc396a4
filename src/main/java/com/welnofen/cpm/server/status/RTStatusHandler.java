package com.welnofen.cpm.server.status;

import com.welnofen.cpm.rmi.Const;
import com.welnofen.cpm.rmi.CpmException;
import com.welnofen.cpm.rmi.DApplianceRTStatus;
import com.welnofen.cpm.rmi.EObject;
import com.welnofen.cpm.rmi.RObject;
import com.welnofen.cpm.server.account.Session;
import com.welnofen.cpm.server.account.SessionManager;
import com.welnofen.cpm.server.net.NetAgent;
import com.welnofen.cpm.server.notif.CmmRestartedNotif;
import com.welnofen.cpm.server.notif.HaStatusNotif;
import com.welnofen.cpm.server.notif.HeartBeat;
import com.welnofen.cpm.server.notif.PortStatusNotif;
import com.welnofen.cpm.util.BaseProductEntry;
import com.welnofen.cpm.util.EZLogger;
import com.welnofen.cpm.util.ProductTable;

import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Tracks live appliance status for client sessions and turns heartbeats and appliance
 * notifications into status changes. Listener and status keys have the form
 * "domainID:applianceID"; session-facing lookups always use domain 0.
 */
public class RTStatusHandler implements Const
{
    private StatusManager statusManager;
    private Hashtable applStatusTable;
    private Vector applStatusVector;
    private Hashtable statusListeners = new Hashtable();

    private static final int REBOOT_SYS_UP_TIME = 120;

    /**
     * Create a new RTStatusHandler object.
     * @param statMan A reference to the StatusManager.
     * @param statT A reference to the appliance status table.
     * @param statV A reference to the appliance status vector.
     */
    public RTStatusHandler(StatusManager statMan, Hashtable statT, Vector statV)
    {
        statusManager = statMan;
        applStatusTable = statT;
        applStatusVector = statV;
    }

    //**************************************************************************
    //*************************** Public Methods *******************************
    //**************************************************************************
    
    public void statusChanged(DApplianceStatus status)
    {
        // The key must match the form used by addStatusListener, or no listener receives the
        // event.
        String key = status.domainID + ":" + status.appID;
        fireStatusEvent(status.appStatus, key);
    }
    
    /**
     * This method puts a <code>Session</code> instance to the listener list
     * and the status of the specified <code>Appliance</code> instance returned
     * as an <code>RObject</code>.
     * @param sid The session ID.
     * @param appID Appliance ID.
     * @return The status of the specified.<code>Appliance</code> instance as an
     * <code>RObject</code>.
     */
    public RObject trackApplianceRTStatus(long sid, long appID)
    {
        Session s;
        try
        {
            s = SessionManager.getSession(sid);
        }
        catch(CpmException e)
        {
            EZLogger.println("RTStatusHandler.trackApplianceRTStatus():" +
                         "Error retreiveing session sid=" + sid);
    
            // On an unknown session nothing is registered and an empty RObject is returned.
            return new RObject();
        }
    
        // The listener is registered before the lookup, so the session receives later events even
        // when the appliance is not yet in the table.
        addStatusListener(s, appID);
        
        RObject r = new RObject();
        DApplianceStatus stat =
            (DApplianceStatus)applStatusTable.get( "0:" + appID);

        if(stat != null)
        {
            r.setData(stat.appStatus);
        }
        else
        {
            EZLogger.println("RTStatusHandler.trackApplianceRTStatus():" +
                         "Request for status on unknown appliance (appID=" +
                         appID + ")");
        }

        return r;
    }

    /**
     * Validates the session and returns an <code>RObject</code> wrapping a
     * <code>Vector</code> holding the status of every domain-0 appliance.
     * @param sid The session ID.
     * @return An <code>RObject</code> wrapping a <code>Vector</code>.
     */
    public RObject trackAllApplianceRTStatuses(long sid)
    {
        try
        {
            // Only the exception matters here; the returned session is not used.
            SessionManager.getSession(sid); // check validity of session
        }
        catch(CpmException e)
        {
            EZLogger.println("RTStatusHandler.trackAllApplianceRTStatus():" +
                         "Error retreiveing session sid=" + sid);
    
            return new RObject();
        }

        String domStr = "0:";
        Vector v = new Vector();

        // Locking the table keeps it from changing while its keys are enumerated.
        synchronized(applStatusTable)
        {
            Enumeration e = applStatusTable.keys();
            while(e.hasMoreElements())
            {
                String key = (String)e.nextElement();
                if ( key.startsWith( domStr))
                {
                    DApplianceRTStatus appStatus =
                        ((DApplianceStatus)applStatusTable.get(key)).appStatus;
                    v.addElement(appStatus);
                }
            }
        }
        
        return new RObject(v);
    }

    public RObject stopTrackStatus(long sid, long appID)
    {
        try
        {
            removeStatusListener(SessionManager.getSession(sid), appID);
            // The stopped event is sent only when getSession succeeded; it looks up the session a
            // second time.
            fireStatusTrackingStoppedEvent(sid, appID);
        }
        catch(CpmException e)
        {
            EZLogger.println("RTStatusHandler.stopTrackStatus():" +
                         "Error retrieving session sid=" + sid);
        }
        return new RObject();
    }

    public RObject stopTrackAllStatuses(long sid)
    {
        try
        {
            removeStatusListener(SessionManager.getSession(sid));
            fireStatusTrackingStoppedEvent(sid);
        }
        catch(CpmException e)
        {
            EZLogger.println("RTStatusHandler.stopTrackStatus():" +
                         "Error retrieving session sid=" + sid);
        }
        return new RObject();
    }
    
    //**************************************************************************
    //************************ Heartbeat handlers ******************************
    //**************************************************************************

    public void heartBeatReceived(HeartBeat n)
    {
        // The serial number is tried first and the IP only as a fallback, so an appliance whose
        // address changed is still found by serial number.
        long[] ids = statusManager.getIdsFromSn(n.getSn());
        if ( ids == null) {
            ids = NetAgent.getInstance().getIdsFromIP(n.getIpa());
        }

        if ( ids == null) {
            EZLogger.println("RTStatusHandler.heartBeatReceived(): " +
                         "Unknown IP=" + n.getIpa() + " and SN=" + n.getSn());
            return;
        }

        // Find appliance in the applStatusTable.
        String key = ids[0] + ":" + ids[1];
        DApplianceStatus status = (DApplianceStatus)applStatusTable.get(key);
        if(status != null)
        {
            updateHeartBeat(status, n);

            // Update the HA peer too.
            if ( status.appInfo.haPeerId > 0 &&
                 ( (status.appStatus.haStatus == Const.HA_STATUS_PRIMARY_TAKEOVER &&
                    status.appInfo.haPrimary) ||
                   (status.appStatus.haStatus == Const.HA_STATUS_SECONDARY_TAKEOVER &&
                    !status.appInfo.haPrimary) ) )
            {
                DApplianceStatus peerStatus =
                    statusManager.getStatus(status.domainID,
                                            status.appInfo.haPeerId);
                // The peer may not be in the table; in that case only this appliance is updated.
                if (peerStatus != null) {
                    updateHeartBeat(peerStatus, n);
                }
            }
        }
        else
        {
            EZLogger.println("RTStatusHandler.heartBeatReceived(): " +
                         "Unknown applicance " + n.getIpa());
        }
    }

    //**************************************************************************
    //************************ Notification handlers ***************************
    //**************************************************************************

    public void portStatusReceived(PortStatusNotif n)
    {
        EZLogger.println("StatusManager: portStatusReceived (" + n +
                     ", portID=" + n.getPortId() +
                     ", portStatus=" + n.getPortStatus() +
                     ", seqNum=" + n.getSeqNum() + ")");

        // Find the appliance in the applStatusTable.
        long[] ids = NetAgent.getInstance().getIdsFromIP(n.getIpa());
        if ( ids == null) {
            EZLogger.println("RTStatusHandler.portStatusReceived(): " +
                         "Unknown IP " + n.getIpa());
            return;
        }

        String key = ids[0] + ":" + ids[1];
        DApplianceStatus status = (DApplianceStatus)applStatusTable.get(key);
        if(status == null)
        {
            EZLogger.println("RTStatusHandler.portStatusReceived(): " +
                         "Unknown appliance " + n.getIpa());
            return;
        }

        // We know the appliance's status, log it and check the seq num.
        BaseProductEntry appCapability =
            ProductTable.getProductEntry(status.applianceType,
                                         status.appInfo.model,
                                         status.appInfo.version);
        // Without a product entry the port is named by a fixed 0..3 mapping. Any ID of 3 or above
        // is reported as "DMZ2".
        if ( appCapability != null) {
            statusManager.addContactLogEntry(status,
                                         "Port status received.  " +
                                         appCapability.getInfNames()[
                                         n.getPortId()] +
                                         " port " +
                                         (n.getPortStatus() == 0 ?
                                            "down." : "up."));
        } else {
            statusManager.addContactLogEntry(status,
                                         "Port status received.  " +
                                         (n.getPortId() == 0 ? "Private" :
                                          (n.getPortId() == 1 ? "Public" :
                                           (n.getPortId() == 2 ? "DMZ" :
                                            "DMZ2"))) +
                                         " port " +
                                         (n.getPortStatus() == 0 ?
                                            "down." : "up."));
        }

        // The sequence check happens after logging, so stale and out-of-order notifications are
        // still recorded in the contact log.
        if (status.nextSeqNum > n.getSeqNum()) {
            // Received old sequence #; ignore.
            return;
        } else if (status.nextSeqNum < n.getSeqNum()) {
            // The received sequence # is too high, meaning we
            // missed one or more notifications.  Need to update
            // this appliance so that it can send its current status.
            statusManager.updateAppliance(status);
            return;
        } else {
            // Passing seqNum + 1 stores the next expected number. For example, with nextSeqNum 5,
            // a notification with 5 is applied and 6 becomes expected.
            portStatusReceived(ids, n.getPortId(), n.getPortStatus(),
                               n.getSeqNum() + 1);
        }
    }

    /**
     * Applies a port status change to the appliance, e.g. from
     * portStatusReceived() when processing a PortStatus notification with
     * the correct sequence number.
     *
     * @param ids [ Domain ID, Appliance ID ]
     * @param portId The ID of the port that has changed state.
     * @param portStatus The new state of portId (up or down) in the
     *               Appliance.
     * @param nextSeqNum This is the next sequence number that we expect
     *               from the appliance's PortStatus notifications.  -1 leaves
     *               the stored sequence number unchanged.
     */
    public void portStatusReceived(long[] ids, int portId, int portStatus,
                                   int nextSeqNum)
    {
        // Find the appliance in the applStatusTable.
        String key = ids[0] + ":" + ids[1];
        DApplianceStatus status = (DApplianceStatus)applStatusTable.get(key);
            if(status == null) {
            EZLogger.println("RTStatusHandler.portStatusReceived(): " +
                         "Unknown appliance (" + ids[0] + "," + ids[1] + ")");
            return;
        }

        // If appliance is not online, try to log in the appliance.
        if ( (status.appStatus.availability != Const.AVAIL_CONTACTED) &&
           (status.appStatus.availability != Const.AVAIL_OUT_OF_CONTACT_SHORT) ) {
            statusManager.loginAppliance(status, true);
            return;
        }

        boolean statusChanged = false;

        // Update port status.
        synchronized (status) {
            // A value of -1 lets callers outside the notification path set a port without touching
            // the sequence number.
            if (nextSeqNum != -1) {
                status.nextSeqNum = nextSeqNum;
            }

            // An out-of-range portId changes only the sequence number and is logged.
            if ( portId >= 0 &&
                 portId < status.appStatus.localPortStatus.length) {
                // This PortStatus is new, update the port status.
                for (int i = 0; i < status.appStatus.localPortStatus.length;
                     i++) {
                    if( status.appStatus.localPortStatus[portId] != portStatus)
                    {
                        status.appStatus.localPortStatus[portId] = portStatus;
                        statusChanged = true;
                        break;
                    }
                }
            } else {
                EZLogger.println("RTStatusHandler.portStatusReceived(): " +
                             "Unknown portID " + portId);
            }
        }

        // The event is fired outside the status lock, so listener delivery never runs while that
        // monitor is held.
        if ( statusChanged ) {
            // Fire status event.
            fireStatusEvent(status.appStatus, key);
        }

    }

    public void haStatusReceived(HaStatusNotif n) {
        EZLogger.println("RTStatusHandler: haStatusReceived (" + n + 
                                                        ", haStatus=" + n.getHaStatus() + 
                                                        ", seqNum=" + n.getSeqNum() + ")");

        // Find the appliance in the applStatusTable.
        long[] ids = NetAgent.getInstance().getIdsFromIP(n.getIpa());
        if ( ids == null) {
            EZLogger.println("RTStatusHandler.HaStatusReceived(): " +
                         "Unknown IP " + n.getIpa());
            return;
        }

        String key = ids[0] + ":" + ids[1];
        DApplianceStatus status = (DApplianceStatus)applStatusTable.get(key);
        if(status == null)
        {
            EZLogger.println("RTStatusHandler.haStatusReceived(): " +
                         "Unknown appliance " + n.getIpa());
            return;
        }
            // Log the HA status and log in the appliance again.
            statusManager.addContactLogEntry(status, "HA status received.");
            // HA changes are not applied from the notification itself; the login is relied on to
            // refresh the state.
            statusManager.loginAppliance(status, true);
    }

    public void cmmRestartedReceived(CmmRestartedNotif n) {
        EZLogger.println("RTStatusHandler: CmmRestartedNotif (" + n + ")");

        // Find the appliance in the applStatusTable.
        long[] ids = NetAgent.getInstance().getIdsFromIP(n.getIpa());
        if ( ids == null) {
            EZLogger.println("RTStatusHandler.CmmRestartedNotif(): " +
                         "Unknown IP " + n.getIpa());
            return;
        }

        String key = ids[0] + ":" + ids[1];
        DApplianceStatus status = (DApplianceStatus)applStatusTable.get(key);
        if(status == null)
        {
            EZLogger.println("RTStatusHandler.CmmRestartedNotif(): " +
                         "Unknown appliance " + n.getIpa());
            return;
        }
            // CMM restarted; log in the appliance again.
            statusManager.addContactLogEntry(status, "CMM restarted message received.");
            // A restart notification is handled like an HA change: it is logged and then followed
            // by a fresh login.
            statusManager.loginAppliance(status, true);
    }
    
    //**************************************************************************
    //********************************* Private ********************************
    //**************************************************************************

    private void updateHeartBeat(DApplianceStatus status, HeartBeat heartBeat)
    {
        boolean statusChanged = false;
        boolean relogin = false;

        synchronized(status)
        {
            // Received health status update.
            status.hbReceived = true;
            status.appStatusCounts.hbReceived++;
            status.appStatusCounts.hbConsecMissed = 0;
            status.appStatusTimes.lastHB = System.currentTimeMillis();
            // The next heartbeat is expected 60 s after this one. StatusMonitor adds its own 10 s
            // grace period before counting a miss.
            status.appStatusTimes.nextHB =
                status.appStatusTimes.lastHB + 60000L;
            // Availability states 0, 7, 9, 10 and 11 are left unchanged; 1 and 6 return to 0; 2 to
            // 5 trigger a relogin. Unknown values of 101 or more are ignored without logging.
            switch( status.appStatus.availability)
            {
                case 0:
                case 7:
                case 9:
                case 10:
                case 11:
                    break;

                case 1:
                case 6:
                    statusManager.addContactLogEntry(status,
                                                "Heartbeat received: " +
                                                "Appliance in contact.");
                    status.appStatus.availability = Const.AVAIL_CONTACTED;
                    statusChanged = true;
                    break;

                case 2:
                case 3:
                case 4:
                case 5:
                    statusManager.addContactLogEntry(status,
                                                "Heartbeat received: " +
                                                "Reconnecting.");
                    relogin = true;
                    break;

                default:
                    if ( status.appStatus.availability < 101 ) {
                        EZLogger.println(
                            "RTStatusHandler: Unknown availability " +
                            status.appStatus.availability);
                    }
            }
        }

        // statusChanges is incremented outside the status lock, unlike the other counters.
        if ( statusChanged) {
            // Fire status event.
            status.appStatusCounts.statusChanges++;
            statusChanged(status);
        }

        if (relogin) {
            // The login runs outside the lock with false as its second argument, while the
            // notification handlers pass true.
            statusManager.loginAppliance(status, false);
        }

        // We received a heartbeat for this Appliance.
        // Now we move it to the end of applStatusVector
        // (the next to expire is now first in the list)
        synchronized(applStatusVector)
        {
            // Again there can be other threads accessing the vector.
            if(applStatusVector.remove(status))
            {
                applStatusVector.add(status);
            }
        }

        // The appliance is ahead of our sequence number; update it unless a
        // relogin is already under way.
        if ( heartBeat.getNextSeqNum() > status.nextSeqNum && !relogin)
        {
            statusManager.updateAppliance(status);
        }
    }

    private void addStatusListener(Session s, String appID) {
        long id;
        try {
            // A non-numeric ID is logged and no listener is added.
            id = Long.parseLong(appID);
        } catch (NumberFormatException e) {
            EZLogger.println("RTStatusHandler.addStatusListener(): " +
                         "Error in applianceID - " + appID);
            return;
        }
        addStatusListener(s, id);
    }

    /**
    * Method called to register <code>Session</code>
    * instances to the listener list.
    * This method also adds the <code>Appliance</code> ID to the
    * listener list for the <code>Session</code> instance.
    * @param s Session
    * @param appID Appliance ID
    */
    private void addStatusListener(Session s, long appID) {

        String key = "0:" + appID;

        synchronized(statusListeners) {

            Vector v = (Vector)statusListeners.get(key);

            // A session appears at most once per appliance, so each event is delivered to it only
            // once.
            if(v == null) {
                v = new Vector();
                v.addElement(s);
                statusListeners.put(key,v);

            } else if(!v.contains(s)) {
                v.addElement(s);
            }

        }

        return;
    }

    /**
    * Method called to remove all <code>Session</code> instances
    * listening on the given key from the listener list.
    * @param key The listener key ("domainID:applianceID").
    */
    public void removeStatusListener( String key ) {
        // This is called without the statusListeners lock; Hashtable's own method synchronization
        // is what guards it.
        statusListeners.remove(key);

        return;
    }

    /**
    * Method called to remove a <code>Session</code> instance
    * from the listener list of one <code>Appliance</code>.
    * @param s Session
    * @param appID The ID of the <code>Appliance</code>.
    */
    private void removeStatusListener(Session s, long appID) {
        String key = "0:" + appID;

        synchronized ( statusListeners) {
            Vector v = (Vector)statusListeners.get(key);
            if(v != null) {
                v.remove(s);
            }
            else {
                EZLogger.println("RTStatusHandler.removeStatusListener():" +
                             "Attempting to remove a listener that was never " +
                             "added.");
            }
        }
    }

    /**
    * Method called to remove <code>Session</code> instances
    * from the listener list.
    * This also removes the <code>Appliance</code>
    * ID to the listener list for the <code>Session</code> instance.
    * @param s Session
    */
    private void removeStatusListener(Session s) {
        String domStr = "0:";

        synchronized(statusListeners) {
            Enumeration e = statusListeners.keys();
            while(e.hasMoreElements()) {
                String key = (String)e.nextElement();
                // Listener keys are always built with domain 0, so in practice every key is
                // scanned. Keys whose vectors become empty are not removed.
                if ( key.startsWith( domStr)) {
                    Vector v = (Vector)statusListeners.get( key);
                    v.remove(s);
                }
            }
        }
    
        return;
    }

    private void fireStatusEvent(DApplianceRTStatus status, String key)
    {
        // This read happens outside the lock. Only the clone is locked, so add and remove cannot
        // change the vector while it is copied.
        Vector v = (Vector)statusListeners.get(key);

        if(v == null)
        {
            return;
        }

        // Sync to avoid concurrent modification
        Vector v2;
        synchronized(statusListeners)
        {
            // Iterating over a copy lets listeners be added or removed during delivery. Sessions
            // removed after the copy may still get this event.
            v2 = (Vector)v.clone();
        }
        
        int size = v2.size();
        
        for(int i = 0; i < size; i++)
        {
            Session listener = (Session)v2.elementAt(i);
            
            // Event type 11 carries the appliance status; the same object is shared by every
            // listener.
            listener.addEObject(
                new EObject(
                    Const.CBE_STATUS_CHANGED,
                    new Date().getTime(),
                    status,
                    0));
        }
        
        return;
    }

    private void fireStatusTrackingStoppedEvent(long sid, long appID)
    {
        Session session;
        try
        {
            session = SessionManager.getSession(sid);
        }
        catch(CpmException e)
        {
            EZLogger.println("RTStatusHandler.fireStatusTrackingStoppedEvent():" +
                         " Uknown session " + sid);
            return;
        }
        
        session.addEObject(
            new EObject(
                Const.CBE_STATUS_NOTRACKING,
                new Date().getTime(),
                new Long(appID),
                0));
    }

    private void fireStatusTrackingStoppedEvent(long sid)
    {
        Session session;
        try
        {
            session = SessionManager.getSession(sid);
        }
        catch(CpmException e)
        {
            EZLogger.println("RTStatusHandler.fireStatusTrackingStoppedEvent():" +
                         " Uknown session " + sid);
            return;
        }
        
        session.addEObject(
            new EObject(
                Const.CBE_STATUS_ALL_NOTRACKING,
                new Date().getTime(),
                null,
                0));
    }
}
