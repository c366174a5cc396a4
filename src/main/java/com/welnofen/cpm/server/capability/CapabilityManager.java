/*
 * Holds per-appliance capability data in two-level tables, outer key capability type and inner key
 * "domainId:applId". capTable holds configured values, set by clients or defaulted from
 * ProductTable, while rtCapTable holds the last values fetched from appliances through
 * CapabilityAgent. A fetch that differs from the stored runtime value is queued as an event on the
 * sessions registered through trackRTCapability for that type and key. Configured changes go to
 * every session in the appliance's domain. refreshRTCapability(Appliance) limits full refreshes of
 * one appliance to one per CAPABILITY_REFRESH_INTERVAL.
 */
package com.welnofen.cpm.server.capability;

import com.welnofen.cpm.rmi.Const;
import com.welnofen.cpm.rmi.CpmException;
import com.welnofen.cpm.rmi.DCertificate;
import com.welnofen.cpm.rmi.DProductEntry;
import com.welnofen.cpm.rmi.EObject;
import com.welnofen.cpm.rmi.ICapabilityManager;
import com.welnofen.cpm.rmi.RObject;
import com.welnofen.cpm.server.account.Session;
import com.welnofen.cpm.server.account.SessionManager;
import com.welnofen.cpm.server.appliance.Appliance;
import com.welnofen.cpm.server.appliance.ApplianceTbl;
import com.welnofen.cpm.util.BaseProductEntry;
import com.welnofen.cpm.util.EZLogger;
import com.welnofen.cpm.util.ProductTable;

import java.util.Hashtable;
import java.util.Vector;

// Capability types: 1 = product entry, 2 = certificates, 3 = licenses
public class CapabilityManager implements ICapabilityManager {
	/**
	 * One day in milliseconds: 1000*60*60*24 = 86,400,000; public and non-final, so a new value
	 * applies at the next throttle check.
	 */
	public static long CAPABILITY_REFRESH_INTERVAL = 1000*60*60*24;
	/**
	 * Created lazily by the synchronized getInstance; the constructor is public, so other
	 * instances with their own tables can also exist.
	 */
	private static CapabilityManager instance;
	/**
	 * Maps "domainId:applId" to a Long holding the time of the last refresh attempt made by
	 * refreshRTCapability(Appliance).
	 */
	private Hashtable timestampTable = new Hashtable();
	private Hashtable capTable = new Hashtable();
	/**
	 * Last runtime value per type and key; refreshCap compares new fetches against it to decide
	 * whether anything changed.
	 */
	private Hashtable rtCapTable = new Hashtable();
	/**
	 * Per type and key, a Vector of Sessions that receive runtime change events.
	 */
	private Hashtable capListeners = new Hashtable();

	public synchronized static CapabilityManager getInstance() {
		if (instance == null) {
			instance = new CapabilityManager();
		}
		return instance;
	}

	/**
	 * Load failures are logged and swallowed so construction always completes.
	 */
	public CapabilityManager() {
		try {
			loadSavedCapability();
		} catch (Exception ex) {
			EZLogger.println("CapabilityManager.loadSavedCapability() Error: "+ex.getMessage());
		}
	}

	/**
	 * Looks up the configured value under the session's domain. On a miss, a product entry is
	 * built from ProductTable and cached, a certificate request gets an empty Vector that is not
	 * cached, and other types wrap null.
	 */
	public com.welnofen.cpm.rmi.RObject getCapability(long sid, int capType, long applId) throws com.welnofen.cpm.rmi.CpmException {
		long sdId = SessionManager.getSDId(sid);
		Hashtable subHash = getSubHash(capTable, capType);
		Object capObj = subHash.get(getKey(sdId, applId));
		if (capObj == null) {        // If not found, try to create one
			if (capType == Const.CAPABILITY_PRODUCT_ENTRY) {
				DProductEntry cap = getDefaultPECopy(sdId, applId);
				if (cap != null) {
					// Only a successfully built default is stored, so a later call retries when
					// getDefaultPECopy returned null.
					synchronized(subHash) {
						subHash.put(getKey(sdId, applId), cap);
					}
				}
				capObj = cap;
			} else if (capType == Const.CAPABILITY_CERTIFICATE) {
				capObj = new Vector();
			}
		}
		return new RObject(capObj);
	}

	/**
	 * Fetches from the appliance at once, bypassing the throttle. A product entry is only
	 * returned; certificates are also stored as the configured value. Other types return null.
	 */
	public com.welnofen.cpm.rmi.RObject refreshRTCapability(long sid, int capType, long applId) throws com.welnofen.cpm.rmi.CpmException {
		long sdId = SessionManager.getSDId(sid);
		Appliance appl = ApplianceTbl.get(sdId, applId);
		
		if (capType == Const.CAPABILITY_PRODUCT_ENTRY) {
			try {
				return new RObject(refreshCap(Const.CAPABILITY_PRODUCT_ENTRY, appl, true));
			} catch (Exception ex) {
				EZLogger.println("CapabilityManager.refreshRTCapability() Error: "+ex.getStackTrace());
				throw new CpmException("Error occurred while refreshing runtime capability!\n"+ex.getMessage());
			}
		} else if (capType == Const.CAPABILITY_CERTIFICATE) {
			try {
				RObject rObj = new RObject(refreshCap(Const.CAPABILITY_CERTIFICATE, appl, true));				
				// Storing the fetched list also fires a configuration-change event to the domain's
				// sessions.
				updateCapability(sid, capType, applId, rObj);
				return rObj;
			} catch (Exception ex) {
				EZLogger.printStackTrace(ex);
				EZLogger.println("CapabilityManager.refreshRTCapability() Error: "+ex.getStackTrace());
				throw new CpmException("Error occurred while refreshing certificates!\n"+ex.getMessage());
			}
		}

		return null;
	}

	public com.welnofen.cpm.rmi.RObject migrateCapability(long sid, int capType, long applId) throws com.welnofen.cpm.rmi.CpmException {
		return null;
	}

	/**
	 * Registers the caller's session for runtime change events; an unknown sid is logged and
	 * ignored, and the result is always null.
	 */
	public com.welnofen.cpm.rmi.RObject trackRTCapability(long sid, int capType, long applId) throws com.welnofen.cpm.rmi.CpmException {
		Session s = null;
		try {
			s = SessionManager.getSession(sid);
		} catch (CpmException e) {
			EZLogger.println("CapabilityManager.trackRTCapability():Error retreiveing session sid="+sid);
			return null;
		}

		addCapListener(s, capType, SessionManager.getSDId(sid), applId);

        return null;
	}

	public com.welnofen.cpm.rmi.RObject stopTrackRTCapability(long sid, int capType, long applId) throws com.welnofen.cpm.rmi.CpmException {
		Session s = null;
		try {
			s = SessionManager.getSession(sid);
		} catch (CpmException e) {
			EZLogger.println("CapabilityManager.stopTrackRTCapability():Error retreiveing session sid="+sid);
			return null;
		}

		removeCapListener(s, capType, SessionManager.getSDId(sid), applId);
        return null;
	}

	/**
	 * Resolves the domain from the session, then forwards with sid 0, which becomes the source
	 * value in the change event.
	 */
	public com.welnofen.cpm.rmi.RObject updateCapability(long sid, int capType, long applId, RObject data) throws com.welnofen.cpm.rmi.CpmException {
		long sdId = SessionManager.getSDId(sid);
		return updateCapability(0L, sdId, capType, applId, data);
	}

	/**
	 * An existing configured product entry is updated in place via copy under its own lock, so
	 * objects handed out earlier by getCapability see the new values; a new entry is stored as
	 * given. Certificate lists are replaced outright. Every type fires a configuration event, but
	 * types other than product entry and certificates store nothing.
	 */
	public com.welnofen.cpm.rmi.RObject updateCapability(long sid, long sdId, int capType, long applId, RObject data) throws com.welnofen.cpm.rmi.CpmException {
		if (capType == Const.CAPABILITY_PRODUCT_ENTRY) {
			DProductEntry dPe = (DProductEntry)data.getData();
			Object currentCap = getSubHash(capTable, capType).get(getKey(sdId, applId));
			if (currentCap != null) {
				DProductEntry currentDPe = (DProductEntry)currentCap;
				synchronized(currentDPe) {
					currentDPe.copy(dPe);
				}
			} else {
				// Stamps the key's applId on the entry so it matches the key it is stored under.
				dPe.applId = applId;
				
				Hashtable subHash = getSubHash(capTable, capType);
				synchronized(subHash) {
					subHash.put(getKey(sdId, applId), dPe);
				}
			}
		} else if (capType == Const.CAPABILITY_CERTIFICATE) {
			Vector newCertList = (Vector)data.getData();
			getSubHash(capTable, capType).get(getKey(sdId, applId));
			Hashtable subHash = getSubHash(capTable, capType);
			synchronized(subHash) {
				subHash.put(getKey(sdId, applId), newCertList);
			}
		}

		fireCfgChangeEvent(capType, sdId, applId, data.getData(), sid);
		return null;
	}

	/**
	 * Refreshes all three types when the appliance has no timestamp yet or its last attempt is
	 * older than the interval. Example with the default interval: last attempt at t, a call at
	 * t+86,400,001 refreshes, while one at t+86,400,000 does not, since the comparison is strict.
	 */
	public void refreshRTCapability(Appliance appl) throws Exception {
		String key = getKey(appl.domainId, appl.id);
		boolean needRefresh = false;
		long currentTime = System.currentTimeMillis();
		if (timestampTable.containsKey(key)) {
			long lastTime = ((Long)timestampTable.get(key)).longValue();
			if (currentTime - lastTime > CAPABILITY_REFRESH_INTERVAL) {
				needRefresh = true;
			}
		} else {
			needRefresh = true;
		}
		// The time is recorded before refreshing, so a refresh that throws still counts as an
		// attempt until the interval passes.
		timestampTable.put(key, new Long(currentTime));
		if (needRefresh) {
			refreshCap(appl);
		}
	}

	/**
	 * Clears only the product-entry type, from both the configured and runtime tables.
	 */
	public void removeCapability(long domainId, long applId) {
		removeCapability(1, domainId, applId);
	}
	
	private void removeCapability(int capType, long domainId, long applId) {
		if (capType == Const.CAPABILITY_PRODUCT_ENTRY) {
			Hashtable subHash = getSubHash(capTable, capType);
			if (subHash.containsKey(getKey(domainId, applId))) {
				synchronized(subHash) {
					subHash.remove(getKey(domainId, applId));
				}
			}

			subHash = getSubHash(rtCapTable, capType);
			if (subHash.containsKey(getKey(domainId, applId))) {
				synchronized(subHash) {
					subHash.remove(getKey(domainId, applId));
				}
			}
		}
	}

	/**
	 * Each type notifies listeners on change; an exception from one type stops the types after it.
	 */
	private void refreshCap(Appliance appl) throws Exception {
		refreshCap(Const.CAPABILITY_PRODUCT_ENTRY, appl, true);
		refreshCap(Const.CAPABILITY_CERTIFICATE, appl, true);
		refreshCap(Const.CAPABILITY_LICENSE, appl, true);
	}

	private String getCapTypeStr(int capType) {
		switch(capType) {
		case Const.CAPABILITY_PRODUCT_ENTRY:
			return "Product Entry";
		case Const.CAPABILITY_CERTIFICATE:
			return "Certificates";
		case Const.CAPABILITY_LICENSE:
			return "Licenses";
		}
		return "Unknown";
	}

	/**
	 * Fetches through the agent, compares with the rtCapTable value, stores and notifies only on
	 * change, and returns the fetched value. Unknown types are logged and return null without
	 * fetching.
	 */
	private Object refreshCap(int capType, Appliance appl, boolean notify) throws Exception {
		EZLogger.println("Start to refresh capability ("+getCapTypeStr(capType)+") for "+appl.name);
		if (capType == Const.CAPABILITY_PRODUCT_ENTRY) {
			DProductEntry pe = (DProductEntry ) CapabilityAgent.refresh(Const.CAPABILITY_PRODUCT_ENTRY, appl);
			// A null entry from the agent leaves the stored runtime entry and listeners untouched.
			if (pe == null) { return null; }

			EZLogger.println("Got product entry "+pe.content);
			boolean changed = false;

			Object currentObj = getSubHash(rtCapTable, 1).get(getKey(appl.domainId, appl.id));

			// if old product entry exist and differs from the new one
			// replace the old with the new one
			// or add the new one the table
			if (currentObj != null) {
				DProductEntry currentPe = (DProductEntry)currentObj;
				if (!currentPe.equals(pe)) {
					changed = true;
				}
			} else {
				changed = true;
			}

			if (changed) {
				Hashtable subHash = getSubHash(rtCapTable, 1);
				synchronized(subHash) {
					subHash.put(getKey(appl.domainId, appl.id), pe);
				}
			}

			if (notify && changed) {	// notify only when the data has changed
				fireRTChangeEvent(capType, appl.domainId, appl.id, pe);
			}

			return pe;
		} else if (capType == Const.CAPABILITY_CERTIFICATE) {
			Vector certList = (Vector) CapabilityAgent.refresh(Const.CAPABILITY_CERTIFICATE, appl);
			boolean changed = false;

			Object currentObj = getSubHash(rtCapTable, 2).get(getKey(appl.domainId, appl.id));

			if (currentObj == null) {
				changed = true;
			} else {
				Vector currentList = (Vector)currentObj;
				// Lists count as equal when sizes match and each current certificate has an equals
				// match in the new list, in any order. Example: [A,B] against [B,A] is unchanged,
				// and [A,A] against [A,B] also counts as unchanged because only current-to-new
				// matches are checked.
				if (currentList.size() == certList.size()) {
					for (int i=0; i<currentList.size(); i++) {
						boolean findSame = false;
						DCertificate currentCert = (DCertificate)currentList.elementAt(i);
						for (int j=0; j<certList.size(); j++) {
							DCertificate newCert = (DCertificate)certList.elementAt(j);
							if (currentCert.equals(newCert)) {
								findSame = true;
								break;
							}
						}
						if (!findSame) {
							changed = true;
							break;
						}
					}
				} else {
					changed = true;
				}
			}

			if (changed) {
				Hashtable subHash = getSubHash(rtCapTable, 2);
				synchronized(subHash) {
					subHash.put(getKey(appl.domainId, appl.id), certList);
				}
			}

			if (notify && changed) {	// notify only when the data has changed
				fireRTChangeEvent(capType, appl.domainId, appl.id, certList);
			}

			return certList;
			
		}

		return null;
	}

	private void loadSavedCapability() throws CpmException {
	}

	/**
	 * Builds the default from a clone of ProductTable's entry for the appliance's type, model and
	 * version, with content set to the clone's table string. Any exception during lookup or
	 * cloning is logged and yields null.
	 */
	private DProductEntry getDefaultPECopy(long domainId, long applId) {
		Appliance appl = ApplianceTbl.get(domainId, applId);

		try {
			BaseProductEntry bPe = (BaseProductEntry)ProductTable.getProductEntry(
				appl.type, appl.model, appl.version).clone();

			DProductEntry dPe = new DProductEntry();
			dPe.applId 		= applId;
			dPe.content 	= bPe.toTableStr();
			dPe.productEntry = bPe;
	
			return dPe;
		} catch (Exception ex) {
			EZLogger.println("CapabilityManager.getDefaultPECopy(): Clone not support error");
		}
		return null;
	}
	
	/**
	 * Gets or creates the inner table for a type; the check and creation happen under top's lock
	 * so two threads never install separate inner tables for the same type.
	 */
	private Hashtable getSubHash(Hashtable top, int capabilityType) {
		Hashtable subHash;
		synchronized (top) {
			if (top.containsKey(new Integer(capabilityType))) {
				subHash = (Hashtable)top.get(new Integer(capabilityType));
			} else {
				subHash = new Hashtable();
				top.put(new Integer(capabilityType), subHash);
			}
		}
		return subHash;
	}

	/**
	 * Adds a session at most once per type and key; one session may track several types and
	 * appliances.
	 */
	private void addCapListener(Session s, int capType, long sdId, long applId) {
		Hashtable subHash = getSubHash(capListeners, capType);

		// Listeners are registered under the session's domain, matching the key that
		// fireRTChangeEvent looks up.
		String key = getKey(sdId, applId);
		Vector v = null;
		synchronized(subHash) {
			if (subHash.containsKey(key)) {
				v = (Vector)subHash.get(key);
			} else {
				v = new Vector();
				subHash.put(key,v);
			}
			if (!v.contains(s)) {
				synchronized(v) {
					v.addElement(s);
				}
			}
		}
	}
	
	/**
	 * Unknown keys or sessions not registered are ignored.
	 */
	private void removeCapListener(Session s, int capType, long sdId, long applId) {
		Hashtable subHash = getSubHash(capListeners, capType);
		String key = getKey(sdId, applId);
		Vector v = (Vector)subHash.get(key);
		if (v != null) {
			if (v.contains(s)) {
				synchronized(v) {
					v.remove(s);
				}
			}
		}
	}

	/**
	 * Queues an event carrying the data and sid 0 on each session tracking this type and key; an
	 * unlisted type uses callback type 0.
	 */
	private void fireRTChangeEvent(int capType, long domainId, long applId, Object data) {
		int cbType = 0;
		switch(capType) {
		case Const.CAPABILITY_PRODUCT_ENTRY:
			cbType = Const.CBE_RT_PRODUCT_ENTRY_CHANGED;
			break;
		case Const.CAPABILITY_CERTIFICATE:
			cbType = Const.CBE_RT_CERTIFICATE_CHANGED;
			break;
		case Const.CAPABILITY_LICENSE:
			cbType = Const.CBE_RT_LICENSE_CHANGED;
			break;
		}

		Hashtable subHash = getSubHash(capListeners, capType);
		Vector v = (Vector)subHash.get(getKey(domainId, applId));
		if (v != null) {
			for (int i=0; i<v.size(); i++) {
				Session s = (Session)v.elementAt(i);
				s.addEObject(new EObject(cbType, new java.util.Date().getTime(), data, 0));
			}
		}
	}

	/**
	 * Queues an event on every session whose domain equals domainId, carrying the caller's sid.
	 * Exceptions while listing or queuing are swallowed, so notification problems never make an
	 * update fail.
	 */
	private void fireCfgChangeEvent(int capType, long domainId, long applId, Object data, long sid) {
		int cbType = 0;
		switch(capType) {
			case Const.CAPABILITY_PRODUCT_ENTRY:
				cbType = Const.CBE_CFG_PRODUCT_ENTRY_CHANGED;
				break;
			case Const.CAPABILITY_CERTIFICATE:
				cbType = Const.CBE_CFG_CERTIFICATE_CHANGED;
				break;
			default:
				break;
		}
		
		try{
			Session[] sessions = SessionManager.getAllSessions();
			for(int i = 0; i < sessions.length; i++){
				// Events go to the sessions of the appliance's domain.
				if( sessions[i].getSDId() == domainId ){
					sessions[i].addEObject(new EObject(cbType, new java.util.Date().getTime(), data, sid));
				}
			}
		} catch (Exception e) {
			//Ignore
		}
	}
	
	/**
	 * Example: domain 3 and appliance 42 give "3:42"; the separator keeps domain 1 with appliance
	 * 23 distinct from domain 12 with appliance 3.
	 */
	private String getKey(long domainId, long applId) {
		return domainId+":"+applId;
	}
}
