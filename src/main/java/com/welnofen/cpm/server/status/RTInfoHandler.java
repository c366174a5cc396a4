package com.welnofen.cpm.server.status;

import com.welnofen.cpm.rmi.Const;
import com.welnofen.cpm.rmi.CpmException;
import com.welnofen.cpm.rmi.DApplianceContactLogEntry;
import com.welnofen.cpm.rmi.DApplianceRTInfo;
import com.welnofen.cpm.rmi.EObject;
import com.welnofen.cpm.rmi.RObject;
import com.welnofen.cpm.server.account.Session;
import com.welnofen.cpm.server.account.SessionManager;
import com.welnofen.cpm.util.EZLogger;

import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Tracks which sessions follow each appliance's real-time info and sends them info, contact-log
 * and tracking-stopped events. Keys are "domain:appID"; lookups and listener keys here always use
 * domain 0.
 */
public class RTInfoHandler implements Const {
    private Hashtable applStatusTable;
	private StatusManager statusManager;
    //LOCK: infoListeners
    private Hashtable infoListeners = new Hashtable();

	public RTInfoHandler(StatusManager statMan, Hashtable statT) {
		statusManager = statMan;
		applStatusTable = statT;
	}
    
    public void infoChanged(DApplianceStatus status) {
        // Example: domain 0, appliance 42 gives key "0:42"; only listeners registered under that
        // key get the event.
        String key = status.domainID + ":" + status.appID;
		
        fireInfoEvent(status.appInfo, key);
    }
    
    public void addContactLogEntry(DApplianceStatus status, String entry) {
        String key = status.domainID + ":" + status.appID;
    	DApplianceContactLogEntry clEntry = 
    		new DApplianceContactLogEntry(status.appID, new Date(System.currentTimeMillis()), entry);
    	fireContactLogEvent(clEntry, key);
    }    
  
    /**
     * Receive a request for real time info information.
     *
     * @param sid - the Session making the request
     * @param appID - the appliance ID for the info to return
     * @return RObject - containing the ApplianceRTInfo for the state of the appliance.
     * Or an empty RObject (and a log entry) if the appliance does not exist. 
     */
    public RObject trackApplianceRTInfo(long sid, long appID) {
        
        Session s;
        
        try {
        	s = SessionManager.getSession(sid);
		} catch (CpmException x) {
			EZLogger.println("RTInfoHandler.trackApplianceRTInfo():Error retreiveing session sid=" + sid);
			return new RObject();
		}
		
        // The listener is registered even when the appliance is unknown, so it receives events
        // once that appliance appears.
        addInfoListener(s, appID);
        
        RObject r = new RObject();
		
		// Status is looked up in domain 0 only, whatever the session's domain.
		DApplianceStatus stat = (DApplianceStatus)applStatusTable.get("0:" + appID);        
		if (stat!=null) {			
			r.setData(stat.appInfo);
		} else {
			EZLogger.println("RTInfoHandler.trackApplianceRTInfo():Request for info on unknown appliance (appID="+appID+")");
		}
				
		return r;
    }

	/**
	 * Track the real-time info of all the appliances.
	 */
	public RObject trackAllApplianceRTInfos(long sid) {
		Session s;
        
        try {			
        	s = SessionManager.getSession(sid);
		} catch (CpmException x) {
			EZLogger.println("RTInfoHandler.trackAllApplianceRTInfo():Error retreiveing session sid=" + sid);
			return new RObject();
		}
		// set up tracking
		String domStr = "0:";
		Vector v = new Vector();
		// Locks the status table while walking it so its entries stay stable during the scan.
		synchronized (applStatusTable) {
			Enumeration e = applStatusTable.keys();
			while (e.hasMoreElements()) {
				String key = (String)e.nextElement();
				if (key.startsWith(domStr)) {
					DApplianceRTInfo info = ((DApplianceStatus)applStatusTable.get(key)).appInfo;
					// The key minus the "0:" prefix is the appliance ID, e.g. "0:42" gives "42".
					addInfoListener(s, key.substring(domStr.length()));
					v.add(info);
				}
			}		
		}
		return new RObject(v);
	}	
    
    public RObject stopTrackInfo(long sid, long appID) {
		try {
			removeInfoListener(SessionManager.getSession(sid), appID);
			fireInfoTrackingStoppedEvent(sid, appID);
		} catch (CpmException x) {
			EZLogger.println("RTInfoHandler.stopTrackInfo():Error retrieving session sid=" + sid);
		}
        
        return new RObject();
    }

	
	public RObject stopTrackAllInfos(long sid) {
		try {
			removeInfoListener(SessionManager.getSession(sid));
			fireInfoTrackingStoppedEvent(sid);
		} catch (CpmException x) {
			EZLogger.println("RTInfoHandler.stopTrackInfo():Error retrieving session sid=" + sid);
		}
        
        return new RObject();
    }
	
	///////////////////////////////////////
	// Real time Info Subscription Mechanics
	///////////////////////////////////////
	/**
 	 * Adds an info listener for an appliance ID given as a string.
     */
	private void addInfoListener(Session s, String appID) {
        
		long id;
        
		try {
			// A key whose ID part is not a number is logged and skipped.
			id = Long.parseLong(appID);
		} catch (NumberFormatException x) {
			EZLogger.println("RTInfoHandler.addInfoListener(): Error in applianceID - " + appID );
			return;
		}
        
		addInfoListener(s, id);
	}

    /**
     * Adds an info listener to the collection, building an empty Vector if
     * none exist for this vector yet.
     * @param s the Session that needs real time info
     * @param appID ID of the appliance associated with the info
     */
    private void addInfoListener(Session s, long appID) {
        // A Vector per key; a session is added at most once.
        String key = "0:" + appID;
        
        synchronized (infoListeners) {
        
            Vector v = (Vector)infoListeners.get(key);
        
            if (v == null) {
                v = new Vector();
                v.addElement(s);
                infoListeners.put(key, v);

            } else if (!v.contains(s)) {
				v.addElement(s);
            }
        }
    }
	
	/**
	 * Removes all listeners registered under the given key.
	 */
	public void removeInfoListener(String key) {
		// Not synchronized on infoListeners, unlike the other methods that change it.
		infoListeners.remove(key);
	}
	
	private void removeInfoListener(Session s, long appID) {
        String key = "0:" + appID;
        
        synchronized (infoListeners) {
        
            Vector v = (Vector) infoListeners.get(key);
        
            if (v != null) {
                // An empty Vector stays in the table after its last session is removed.
                v.remove(s);
            } else {
				EZLogger.println("RTInfoHandler.removeInfoListener():Attempting to remove a listener that was never added.");
			}
        }
    }
    
    private void removeInfoListener(Session s) {
		String domStr = "0:";
		synchronized (infoListeners) {
			Enumeration e = infoListeners.keys();
			while (e.hasMoreElements()) {
				String key = (String)e.nextElement();
				if (key.startsWith(domStr)) {
					Vector v = (Vector)infoListeners.get(key);
					// Removes the session from every domain-0 key; it gets one stopped event with
					// no appID.
					v.remove(s);
				}
			}
		}
	}    
	
    /**
     * Fire the EObjects to the listeners of this Info. The listener list is
     * copied so the events are sent outside the lock.
     * @param info the info to be sent
     * @param key key of the Info tuple
     */
    private void fireInfoEvent(DApplianceRTInfo info, String key) {
        
        // The read outside the lock relies on Hashtable's own synchronization; only the copy is
        // taken under the lock.
        Vector v = (Vector)infoListeners.get(key);
        
        if (v == null) {
            return;
        }
        
        // copy the listener list so the events are sent outside the lock
        Vector v2;
        
        synchronized(infoListeners) {
            v2 = (Vector)v.clone();
        }
        
        int size = v2.size();
        for (int i=0; i<size; i++) {
            Session listener = (Session)v2.elementAt(i);
			// Event type 21 carries the info; the events this class sends use types 21 to 24.
			listener.addEObject(new EObject(Const.CBE_INFO_CHANGED, new Date().getTime(), info, 0));
        }
	}

	private void fireContactLogEvent(DApplianceContactLogEntry entry, String key) {
        
        Vector v = (Vector)infoListeners.get(key);
        
        if (v == null) {
            return;
        }
        
        // copy the listener list so the events are sent outside the lock
        Vector v2;
        
        synchronized(infoListeners) {
            v2 = (Vector)v.clone();
        }
        
        int size = v2.size();
        for (int i=0; i<size; i++) {
            Session listener = (Session)v2.elementAt(i);
			// Event type 24 carries a contact-log entry.
			listener.addEObject(new EObject(Const.CBE_INFO_NEW_CONTACT_LOG_ENTRY, new Date().getTime(), entry, 0));
        }
	}

    /**
     * Fire the info tracking stopped event to the session.
	 * appID is returned with the event.
     */
    private void fireInfoTrackingStoppedEvent(long sid, long appID) {

		Session session;
        
		try {
			session = SessionManager.getSession(sid);
		} catch (CpmException x) {
			EZLogger.println("RTInfoHandler.fireStatusTrackingStoppedEvent(): Uknown session " + sid);
			return;
		}

		// Event type 22 carries the appID whose tracking stopped.
		session.addEObject(new EObject(Const.CBE_INFO_NOTRACKING, new Date().getTime(), new Long(appID), 0));
    }

    /**
     * Fire the info tracking stopped event to the session.
	 * Stopped as a result of a stopTrackAllInfos() call.
     */
    private void fireInfoTrackingStoppedEvent(long sid) {

		Session session;
        
		try {
			session = SessionManager.getSession(sid);
		} catch (CpmException x) {
			EZLogger.println("RTInfoHandler.fireStatusTrackingStoppedEvent(): Uknown session " + sid);
			return;
		}

		// Event type 23 has no data and means all info tracking stopped.
		session.addEObject(new EObject(Const.CBE_INFO_ALL_NOTRACKING, new Date().getTime(), null, 0));
    }

}
