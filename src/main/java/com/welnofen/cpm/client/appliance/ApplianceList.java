/*
 * Keeps the client's local copy of every managed appliance: one full list, subsets for
 * configurable and connectable appliances, a map from id to list position, and a map from group id
 * to the connectable appliances in that group. refreshAllAppliances fills these from the remote
 * appliance, status and agent managers. After that, the callback methods registered in the
 * constructor keep them current. Local add, delete and management-setting calls first call the
 * server, then run the same handler a remote callback would run. Each change is passed on to
 * ApplianceChangeListeners, either global ones or ones tied to one appliance. The synchronized
 * methods share one monitor, which guards the collections.
 */
package com.welnofen.cpm.client.appliance;

import com.welnofen.cpm.client.ManagerCenter;
import com.welnofen.cpm.client.callback.ApplianceProfileCBListener;
import com.welnofen.cpm.client.callback.AppliancesCBListener;
import com.welnofen.cpm.client.callback.CfgCapabilityCBListener;
import com.welnofen.cpm.client.callback.InfoCBListener;
import com.welnofen.cpm.client.callback.StatusCBListener;
import com.welnofen.cpm.client.common.DTdObjectList;
import com.welnofen.cpm.client.console.Top;
import com.welnofen.cpm.client.plugin.ClientPluginCenter;
import com.welnofen.cpm.rmi.CpmException;
import com.welnofen.cpm.rmi.DApplianceBasicInfo;
import com.welnofen.cpm.rmi.DApplianceConfigInfo;
import com.welnofen.cpm.rmi.DApplianceContactLogEntry;
import com.welnofen.cpm.rmi.DApplianceMgmtSettings;
import com.welnofen.cpm.rmi.DApplianceRTInfo;
import com.welnofen.cpm.rmi.DApplianceRTStatus;
import com.welnofen.cpm.rmi.DProductEntry;
import com.welnofen.cpm.rmi.DProfile;
import com.welnofen.cpm.rmi.EObject;
import com.welnofen.cpm.rmi.IApplianceManager;
import com.welnofen.cpm.rmi.IStatusManager;
import com.welnofen.cpm.rmi.RObject;
import com.welnofen.cpm.util.EZLogger;
import com.welnofen.cpm.util.plugin.PluginNotFoundException;

import java.rmi.RemoteException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Lookups return null or empty results until refreshAllAppliances or a remote add has filled the
 * collections. The subset vectors hold the same Appliance objects as appls, so an update through
 * one is seen in all of them.
 */
public class ApplianceList extends DTdObjectList
	implements AppliancesCBListener, StatusCBListener, InfoCBListener,
		       CfgCapabilityCBListener, ApplianceProfileCBListener {

    // All appliances, the configurable ones and the connectable ones
    private Vector appls;
    private Vector confAppls;
    private Vector connAppls;

    // Hashtable of applIds->index in the vector
    private Hashtable appIdMap;

    // Hashtable of groupIds->Vector of appliances in each group
    private Hashtable appGroupMap;

    /**
     * These remote managers and the session id are used for every server call except management
     * settings, which go through the agent manager.
     */
    private IApplianceManager _applMgr;
    private IStatusManager _statMgr;
    private long _sid;

    private Hashtable listeners; // not used

    // Vector of ApplianceChangeListeners subscribes to appliance events
    // of ALL appliances
    private Vector allAppListeners;

    // A list of appliance->Vector of ApplianceChangeListeners subscribes to
    // appliance events of this list of appliances
    private Hashtable singleAppListeners;

    /**
     * Registers this object with the callback center for five kinds of callbacks before the
     * collections are created; the collections stay empty until refreshAllAppliances runs.
     */
    public ApplianceList(long sid,
			 IApplianceManager applMgr,
			 IStatusManager statMgr) {
	super(Appliance.class);

	EZLogger.println("Initialize Appliance List...");

	Top.getCBCenter().addAppliancesCBListener(this);
	Top.getCBCenter().addStatusCBListener(this);
	Top.getCBCenter().addInfoCBListener(this);
	Top.getCBCenter().addCfgCapabilityCBListener(this);
	Top.getCBCenter().addApplianceProfileCBListener(this);

	_sid = sid;
	_applMgr = applMgr;
	_statMgr = statMgr;

	appls = new Vector();
	confAppls = new Vector();
	connAppls = new Vector();
	appIdMap = new Hashtable();
	appGroupMap = new Hashtable();

	allAppListeners = new Vector();
	singleAppListeners = new Hashtable();
    }

    /**
     * Rebuilds all state in four passes: config infos create the appliances, then runtime infos,
     * runtime statuses and management settings are merged in by id, and only then are profiles
     * applied and added events fired.
     */
    public synchronized void refreshAllAppliances()
	throws Exception {

	// Clear existing data
	appls.removeAllElements();
	confAppls.removeAllElements();
	connAppls.removeAllElements();
	appIdMap.clear();
	appGroupMap.clear();

	// Get all DApplianceConfigInfo
	RObject ro = _applMgr.trackAllAppliances(_sid);
	Vector configInfos = (Vector)ro.getData();
	int i = 0;
	Appliance app;

	Enumeration e = configInfos.elements();

	while(e.hasMoreElements()) {
	    DApplianceConfigInfo ci =
		(DApplianceConfigInfo)e.nextElement();

	    try {
		// The plugin registered for the appliance type builds the concrete Appliance; a null
		// result or a missing plugin skips only that entry.
		app = ClientPluginCenter.getClientPluginFor(ci.type).
		    createNewAppliance(ci);
		if (app == null) {
		    EZLogger.println("Error creating appliance "+ci.name
				     +" ("+ci.type+")");
		    continue;
		}
		app.setConfigInfo(ci);
	    }
	    catch (PluginNotFoundException exc) {
		EZLogger.println("Plugin not found for "+ci.name
				 +" ("+ci.type+")");
		exc.printStackTrace();
		continue;
	    }

	    appls.add(app);
	    // One appliance can be in both subsets; only connectable ones are put into a group.
	    if (app.isConfigurable()) confAppls.add(app);
	    if (app.isConnectable()) {
		connAppls.add(app);
		addApplianceToGroup(app);
	    }
	    // i is increased only for appliances that were actually appended, so it always equals the
	    // new element's position in appls even when earlier entries were skipped; for example, if
	    // the second of three infos fails, the third gets index 1.
	    appIdMap.put(app.id, new Integer(i++));
	}

	// DApplianceRTInfo
	ro = _statMgr.trackAllApplianceRTInfos(_sid);
	Vector infos = (Vector)ro.getData();
	Enumeration infoEnum = infos.elements();
	while (infoEnum.hasMoreElements()) {
	    DApplianceRTInfo info = (DApplianceRTInfo)infoEnum.nextElement();

	    // Runtime records whose id was not created in the first pass are logged and dropped,
	    // because there is no appliance to hold them.
	    Integer index = (Integer)appIdMap.get(new Long(info.applianceID));
	    if (index != null) {
		app = (Appliance)appls.elementAt(index.intValue());
		app.setRTInfo(info);
	    }
	    else {
		EZLogger.println("ApplianceList.refreshAll(): "+
				 "Trying to add DApplianceRTInfo for "+
				 "appliance whose DApplianceBasicInfo "+
				 "hasn't been added yet (id="+info.applianceID);
	    }
        }

	// DApplianceRTStatus
	ro = _statMgr.trackAllApplianceRTStatuses(_sid);
	Vector statuses = (Vector)ro.getData();
	Enumeration statusEnum = statuses.elements();
	while (statusEnum.hasMoreElements()) {
	    DApplianceRTStatus stat =
		(DApplianceRTStatus)statusEnum.nextElement();

	    Integer index =
		(Integer)appIdMap.get(new Long(stat.applianceID));
	    if (index != null) {
		app = (Appliance)appls.elementAt(index.intValue());
		// Each tracked appliance gets the same starting alarm values that applianceAdded sets,
		// before its status is applied.
		app.openedAlarmCount = new Integer(0);
		app.alarmConsStatus = new Integer(2);
		app.setRTStatus(stat);
	    }
	    else {
		EZLogger.println("ApplianceList.refreshAll(): "+
				 "Trying to add DApplianceRTStatus for "+
				 "appliance whose DApplianceBasicInfo "+
				 "hasn't been added yet (id="+stat.applianceID);
	    }
        }

	// Management settings come from the agent manager, not from the appliance or status manager,
	// and use the session id held by Top.
	ro = ManagerCenter.getAgentManager().trackMgmtSettings(Top.getSid());
	Vector mgmts = (Vector)ro.getData();
	Enumeration mgmtEnum = mgmts.elements();
	while (mgmtEnum.hasMoreElements()) {
	    DApplianceMgmtSettings mgmtSettings =
		(DApplianceMgmtSettings)mgmtEnum.nextElement();

	    Integer index =
		(Integer)appIdMap.get(new Long(mgmtSettings.applId));
	    if (index != null) {
		app = (Appliance)appls.elementAt(index.intValue());
		app.setMgmtSettings(mgmtSettings);
	    }
	    else {
		EZLogger.println("ApplianceList.refreshAll(): "+
				 "Trying to add DApplianceMgmtSettings for "+
				 "appliance whose DApplianceBasicInfo "+
				 "hasn't been added yet (id="+mgmtSettings.applId);
	    }
	}

	// Profile version and flags
	for (i = 0; i < appls.size(); i++ ) {
	    app = (Appliance)appls.get(i);
	    DProfile dProfile = new DProfile(app.id, app.rt_policyVersion.longValue());
	    app.applianceProfileUpdated(dProfile);
	}

	// Added events are fired only after all four data sets are merged, so listeners never see a
	// half-filled appliance.
	Enumeration appEnum = appls.elements();
	while (appEnum.hasMoreElements())
	    fireApplianceAddedEvent((Appliance)appEnum.nextElement());
    }

    /**
     * For an unknown id the map lookup returns null and unboxing it throws; the catch turns that,
     * or any stale index, into a null result.
     */
    public synchronized Appliance getApplianceById(long id) {
	try {
	    Integer idx = (Integer)appIdMap.get(new Long(id));
	    return (Appliance)appls.elementAt(idx.intValue());
	}
	catch (Exception excp) {
	    return null;
	}
    }

    // REVISIT: Time complexity is O(n)
    public synchronized Appliance getApplianceByName(String name) {
	// Linear scan that returns the first appliance with an exactly equal name, or null if none
	// matches.
	for (int i = 0; i < appls.size(); i++) {
	    Appliance app = (Appliance)appls.elementAt(i);
	    if (app.name.equals(name))
		return app;
	}
	return null;
    }

    /**
     * Only connectable appliances are in groups. A known group returns the internal vector itself,
     * and an unknown group returns a fresh empty vector that is not stored.
     */
    public synchronized Vector getAppliancesInGroup(long gid) {
	Vector v = (Vector)appGroupMap.get(new Long(gid));
	if (v == null)
	    return new Vector();
	return v;
    }

    // Rebuilds the id->index map after appliances have shifted
    private synchronized void reorderIdMap() {
	// Builds a new map from the current vector order, so each id again points at its true position
	// after an element has been removed.
	Hashtable t = new Hashtable();

	int size = appls.size();
	for (int i = 0; i < size; i++)
	   t.put(((Appliance)appls.elementAt(i)).id, new Integer(i));
	appIdMap.clear();
	appIdMap = t;
    }

    /**
     * The server gives back the stored basic info with its assigned id. Applying it at once
     * updates the local list without waiting for the callback; when the server's own callback
     * arrives later, the id is already mapped and only a message is logged.
     */
    public synchronized long addAppliance(DApplianceBasicInfo appInfo)
	throws CpmException, RemoteException {

	EZLogger.println("Appliance "+appInfo.name+" added locally.");
	RObject ro = _applMgr.addAppliance(_sid, appInfo);
	DApplianceBasicInfo bi = (DApplianceBasicInfo)ro.getData();

	applianceAdded(System.currentTimeMillis(), bi);

	return bi.getId();
    }

    @Override
    public synchronized void applianceAdded(long time,
					    DApplianceBasicInfo appInfo) {
	EZLogger.println("Appliance "+appInfo.name+" added from remote.");
	if (!appIdMap.containsKey(new Long(appInfo.id))) {
	    Appliance new_app = null;
	    try {
		new_app = ClientPluginCenter.getClientPluginFor(appInfo.type).
		    createNewAppliance(appInfo);
	    }
	    catch (PluginNotFoundException e) {
		EZLogger.println("Error adding appliance "+appInfo.name);
		e.printStackTrace();
	    }
	    // A missing plugin or a null product leaves every collection untouched.
	    if (new_app == null)
		return;

	    new_app.alarmConsStatus = new Integer(2);
	    new_app.openedAlarmCount = new Integer(0);

	    appls.addElement(new_app);
	    if (new_app.isConfigurable())
		confAppls.addElement(new_app);
	    if (new_app.isConnectable()) {
		connAppls.addElement(new_app);
		addApplianceToGroup(new_app);
	    }
	    // The new element was appended, so its position is size minus one; this keeps the id map
	    // consistent without a full rebuild.
	    appIdMap.put(new_app.id, new Integer(appls.size()-1));

	    // If tracking fails, the appliance stays in the list without runtime data and the added
	    // event still fires.
	    try {
		RObject ro = _statMgr.trackApplianceRTStatus(_sid, appInfo);
		new_app.setRTStatus((DApplianceRTStatus)ro.getData());
		ro = _statMgr.trackApplianceRTInfo(_sid, appInfo);
		new_app.setRTInfo((DApplianceRTInfo)ro.getData());
	    }
	    catch (Exception e) {
		EZLogger.println("ApplianceList.applianceAdded():"+
				 " Error tracking appliance "+new_app.id);
	    }

	    DProfile dProfile = new DProfile(new_app.id, new_app.rt_policyVersion.longValue());
	    new_app.applianceProfileUpdated(dProfile);
	    fireApplianceAddedEvent(new_app);
	}
	else {
	    EZLogger.println("ApplianceList.applianceAdded(): "+
	    "Trying to add appliance that is already added "+appInfo.id);
	}
    }

    public synchronized void updateAppliance(DApplianceConfigInfo configInfo) {
    }

    /**
     * Compares name, displayed name, model, version and group before and after applying the
     * config, and fires one event per kind of change. appliance_changed is fired only when none of
     * them changed; status_changed is added when configurability flipped.
     */
    @Override
    public synchronized void applianceUpdated(long time,
					      DApplianceConfigInfo configInfo) {

	EZLogger.println("Appliance "+configInfo.name+" updated from remote.");
	Long applId = new Long(configInfo.id);

	Integer index = (Integer)appIdMap.get(applId);
	if (index != null) {
	    int i = index.intValue();
	    Appliance app = (Appliance)appls.elementAt(i);
	    String oldName = app.name;
	    String oldModel = app.model;
	    String oldVer = app.version;
	    String oldDispName = app.getDisplayedName();
	    Long oldGroupId = app.groupId;
	    app.setConfigInfo(configInfo);

	    boolean fireStatusEvent = false;

	    // A nonzero primary peer id takes the appliance out of the configurable subset, and a zero
	    // id puts it back; status_changed is fired only when membership actually changes.
	    if (configInfo.primaryPeerId != 0) {
		if (confAppls.contains(app)){
		    (confAppls).remove(app);
		    EZLogger.println("ApplianceList.applianceUpdated(): "+
			"removed appliance "+app.name+
			" from configurable appliance list");
		    fireStatusEvent = true;
		}
	    }
	    else {
		if (!confAppls.contains(app)) {
		    (confAppls).add(app);
		    EZLogger.println("ApplianceList.applianceUpdated(): "+
			"added appliance "+app.name+
			" to configurable appliance list");
		    fireStatusEvent = true;
		}
	    }

	    // Each event only reflects one field being changed.  A listener
	    // registered on more than one event may get more than one event
	    // if more than one field has changed.
	    if (!oldName.equals(app.name))
		fireApplianceChangeEvent(app, i, "name_changed",
					 oldName, app.name);
	    else if (!oldDispName.equals(app.getDisplayedName())) {
		fireApplianceChangeEvent(app, i, "displayed_name_changed",
					 oldDispName, app.getDisplayedName());
	    }
	    if (!app.model.equals(oldModel) || !app.version.equals(oldVer)) {
		fireApplianceChangeEvent(app, i, "model_ver_changed",
					 null, null);
	    }
	    // The group map is moved using the old group id, because the appliance already carries the
	    // new one; renaming from "a" to "b" while moving from group 1 to group 2 fires
	    // name_changed and group_changed but not appliance_changed.
	    if (!oldGroupId.equals(app.groupId)) {
		removeApplianceFromGroup(app, oldGroupId);
		addApplianceToGroup(app);
		fireApplianceChangeEvent(app, i, "group_changed",
					 oldGroupId, app.groupId);
	    }

	    // This event is only fired if none of the above fields is changed
	    if (oldName.equals(app.name) &&
		oldDispName.equals(app.getDisplayedName()) &&
		oldModel.equals(app.model) &&
		oldVer.equals(app.version) &&
		oldGroupId.equals(app.groupId)) {
		fireApplianceChangeEvent(app, i, "appliance_changed",
					 null, null);
	    }

	    if (fireStatusEvent) {
		fireApplianceChangeEvent(app, i, "status_changed", null, null);
	    }
	}
    }

    @Override
    public synchronized void cfgCapabilityChanged(int capabilityType, Object data){
	EObject eObj;
	eObj = (EObject) data;
	// 1 = product entry update
	if (capabilityType == 1) {
		DProductEntry dPe = (DProductEntry) eObj.getData();
		Appliance appl = getApplianceById(dPe.applId);
		if (appl != null) {
			appl.productEntry = dPe.productEntry;
			// Index -1 is passed because the appliance was found by id and its list position was
			// not looked up.
			fireApplianceChangeEvent(appl, -1, "capability_changed",
				null, appl.productEntry);
		}
	}

    }

    public synchronized void deleteAppliance(Appliance appl)
	throws CpmException, RemoteException {

	EZLogger.println("Appliance "+appl.name+" deleted locally.");
	_applMgr.deleteAppliance(_sid, appl.basicInfo);

	// If applianceDeleted() is called again, the appliance is
	// no longer found and only a message is logged
	applianceDeleted(System.currentTimeMillis(), appl.basicInfo);
    }

    /**
     * Returns the first appliance whose primary peer id equals the given appliance's id, or null
     * if none does.
     */
    public synchronized Appliance getPeerAppliance(Appliance appl) throws Exception{

	EZLogger.println("Try to get the secondary peer of "+appl.name +
		"if there is any");

	Appliance candidate;

	for (int i = 0; i < appls.size(); i++) {
	    candidate = (Appliance)appls.elementAt(i);

	    if ( candidate.primaryPeerId == appl.id.longValue()) {
		return candidate;
	    }
	}

	return null;

    }


    @Override
    public synchronized void applianceDeleted(long time,
					      DApplianceBasicInfo basicInfo) {
	EZLogger.println("Appliance "+basicInfo.name+" deleted remotely.");
	Long applId = new Long(basicInfo.id);

	Integer index = (Integer)appIdMap.get(applId);
	if (index != null) {
	    int i = index.intValue();
	    Appliance app = (Appliance)appls.elementAt(i);

	    appls.remove(app);
	    confAppls.remove(app);
	    connAppls.remove(app);
	    if (appIdMap.remove(app.id) == null) {
		EZLogger.println(
			"ApplianceList.applianceDeleted(): "+
			"Appliance "+app.name+"("+app.id+") "+
			"not found in applIdMap.");
	    }
	    // Removing from appls moves every later element down by one, so the map must be rebuilt;
	    // with [A,B,C], deleting B moves C from index 2 to 1.
	    reorderIdMap();
	    // Appliances that are not connectable were never grouped, so for them this step may find
	    // no group and log an error.
	    removeApplianceFromGroup(app);

	    fireApplianceDeletedEvent(app);
	}
	else {
	    EZLogger.println("ApplianceList.applianceDeleted(): Appliance "+
						basicInfo.name +
						" is not in the appliance vector.");
	}
    }

    /**
     * Writes the settings to the server, then updates the local copy at once through the same
     * handler the remote callback uses.
     */
    public synchronized void updateApplianceMgmtSettings(DApplianceMgmtSettings
							 mgmtSettings)
	throws CpmException, RemoteException {

	ManagerCenter.getAgentManager().setApplMgmtSettings(Top.getSid(),
							    mgmtSettings);

	applianceMgmtSettingsUpdated(System.currentTimeMillis(),
				     mgmtSettings);
    }

    @Override
    public synchronized void applianceMgmtSettingsUpdated(long time,
							  DApplianceMgmtSettings
							  mgmtSettings) {
	Long applId = new Long(mgmtSettings.applId);

	Integer index = (Integer)appIdMap.get(applId);
	if (index != null) {
	    int i = index.intValue();
	    Appliance app = (Appliance)appls.elementAt(i);

	    app.setMgmtSettings(mgmtSettings);
	    // The event carries the whole settings object as its new value and null as the old value.
	    fireApplianceChangeEvent(app, i, "mgmt_ip_changed", null,
				     mgmtSettings);
	}
	else {
	    EZLogger.println("ApplianceList.applianceMgmtSettingsUpdated(): "+
		"Appliance "+mgmtSettings.applId+" is not in the "+
		"appliance vector.");
	}
    }

    /**
     * Fires availability_changed when availability differs after the status is applied, and
     * status_changed otherwise, so each status update produces exactly one event.
     */
    @Override
    public synchronized void statusChanged(long time, DApplianceRTStatus status) {
	Long applId = new Long(status.applianceID);

	Integer index = (Integer)appIdMap.get(applId);
	if (index != null) {
	    int i = index.intValue();
	    Appliance app = (Appliance)appls.elementAt(i);

	    // Keep the old availability to tell whether it has changed.
	    Integer oldAvail = app.availability;
	    app.setRTStatus(status);
	    if (!oldAvail.equals(app.availability)) {
		fireApplianceChangeEvent(app, i, "availability_changed",
					 oldAvail, app.availability);
	    }
	    else fireApplianceChangeEvent(app, i, "status_changed", null, null);
	}
	else {
	    EZLogger.println("ApplianceList.statusChanged(): Unknown appliance "+
						status.applianceID);
	}
    }

    @Override
    public synchronized void infoChanged(long time, DApplianceRTInfo info) {
	EZLogger.println("InfoChanged: "+info.applianceName);
	Long applId = new Long(info.applianceID);

	Integer index = (Integer)appIdMap.get(applId);
	if (index != null) {
	    int i = index.intValue();
	    Appliance app = (Appliance)appls.elementAt(i);

	    // Must retrieve existing data before modifying.  Will need
	    // it when firing event.
	    String oldName = app.getName();
	    String oldDispName = app.getDisplayedName();
	    app.setRTInfo(info);
	    // info_changed is always fired first; name or displayed-name events follow only if the
	    // values differ.
	    fireApplianceChangeEvent(app, i, "info_changed", null, null);

	    // If the name has changed, only the name event is fired,
	    // not also the displayed name event.
	    if (!oldName.equals(app.name))
		fireApplianceChangeEvent(app, i, "name_changed",
					 oldName, app.name);
	    else if (!oldDispName.equals(app.getDisplayedName())) {
		fireApplianceChangeEvent(app, i, "displayed_name_changed",
					 oldDispName, app.getDisplayedName());
	    }
	}
	else {
	    EZLogger.println("ApplianceList.infoChanged(): Unknown appliance "+
	    info.applianceID);
	}
    }

    @Override
    public synchronized void infoNewContactLogEntry(long time,
						    DApplianceContactLogEntry entry) {
	EZLogger.println("NewContactLogEntry: "+entry.appId);
	Long applId = new Long(entry.appId);

	Integer index = (Integer)appIdMap.get(applId);
	if (index != null) {
	    int i = index.intValue();
	    Appliance app = (Appliance)appls.elementAt(i);

	    // Each log entry is appended to the appliance and announced with contact_log_entry_added.
	    app.addContactLogEntry(entry);
	    fireApplianceChangeEvent(app, i, "contact_log_entry_added",
				     null, null);
	}
	else {
	    EZLogger.println("ApplianceList.infoNewContactLogEntry(): "+
					     "Unknown appliance "+entry.appId);
	}

    }

    /**
     * Profile callbacks for unknown appliances are dropped silently, without a log line.
     */
    @Override
    public synchronized void applianceProfileChanged(long time,DProfile dProfile){
	Appliance app;

	Integer indexObj = (Integer)appIdMap.get(new Long(dProfile.applId));
	if (indexObj == null) return;

	int index = indexObj.intValue();
	app = (Appliance) appls.elementAt(index);
	app.applianceProfileUpdated(dProfile);
	fireApplianceChangeEvent(app, index, "appliance_profile_changed",
			null, null);
    }

    /**
     * Creates the group's vector on first use; appliances are appended, so a group lists its
     * members in the order they arrived.
     */
    private void addApplianceToGroup(Appliance app) {
	Vector v = (Vector)appGroupMap.get(app.groupId);
	if (v == null) {
	    v = new Vector();
	    v.add(app);
	    appGroupMap.put(app.groupId, v);
	}
	else v.add(app);
    }

    // This will use app.groupId, which has not been changed
    private void removeApplianceFromGroup(Appliance app) {
	removeApplianceFromGroup(app, app.groupId);
    }

    // This will use the old groupId when app.groupId has already been changed
    private void removeApplianceFromGroup(Appliance app, Long oldGroup) {
	Vector v = (Vector)appGroupMap.get(oldGroup);
	if (v == null) {
	    EZLogger.println("ApplianceList.removeApplianceFromGroup(): "+
	    "Error, unknown group "+oldGroup);
	}
	else v.remove(app);
    }

    /**
     * These three getters return the internal vectors themselves, not copies, so callers see later
     * changes and share the list's state.
     */
    public Vector getAllAppliances() {
	return appls;
    }

    public Vector getConfigurableAppliances() {
	return confAppls;
    }

    public Vector getConnectableAppliances() {
	return connAppls;
    }

    public Vector getRSAppliances() {
	throw new RuntimeException("This method is no longer supported");
    }

    /**
     * Returns a new vector of the configurable appliances that report themselves deployable,
     * rebuilt on each call.
     */
    public synchronized Vector getDeployableAppliances() {
	Vector v = new Vector();
	for (int i = 0; i < confAppls.size(); i++) {
	    Appliance appl = (Appliance)confAppls.elementAt(i);
	    if (appl.isDeployable()) v.add(appl);
	}
	return v;
    }

    /**
     * Filters only the connectable subset, keeping those currently in contact.
     */
    public synchronized Vector getLiveAppliances() {
	Vector v = new Vector();
	for (int i = 0; i < connAppls.size(); i++) {
	    Appliance appl = (Appliance)connAppls.elementAt(i);
	    if (appl.isInContact())
		v.add(appl);
	}
	return v;
    }

    /**
     * Filters the connectable subset by the appliance's own answer for the given batch operation
     * type.
     */
    public synchronized Vector getBatchOpSupportedAppliances(int opType) {
	Vector v = new Vector();
	for (int i = 0; i < connAppls.size(); i++) {
	    Appliance appl = (Appliance)connAppls.elementAt(i);
	    if (appl.isBatchOpSupported(opType))
		v.add(appl);
	}
	return v;
    }

    ///////////////////////////////////////////////////////////////
    ////////////////// Event Handling Stuff ///////////////////////
    ///////////////////////////////////////////////////////////////
    public void fireApplianceAddedEvent(Appliance app) {
	Vector v;
	// Work on a copy so listeners may deregister while being notified
	synchronized (allAppListeners) {
	    v = (Vector)allAppListeners.clone();
	}
	Enumeration e = v.elements();
	while (e.hasMoreElements())
	    ((ApplianceChangeListener)e.nextElement()).applianceAdded(app);
    }

    public void fireApplianceDeletedEvent(Appliance app) {
	Vector v;
	synchronized (allAppListeners) {
	    v = (Vector)allAppListeners.clone();
	}
	// Per-appliance listeners are keyed by the Appliance object. They are appended after the
	// global ones, so a listener registered both ways is called twice.
	synchronized (singleAppListeners) {
	    Vector singleListeners =
		(Vector)singleAppListeners.get(app);
	    if (singleListeners != null)
		v.addAll((Vector)singleListeners.clone());
	}

	Enumeration e = v.elements();
	while (e.hasMoreElements())
	    ((ApplianceChangeListener)e.nextElement()).applianceDeleted(app);
    }

    /**
     * Listeners are called after both copy locks are released. Many callers are synchronized
     * methods, so the list's own monitor is usually still held during delivery.
     */
    public void fireApplianceChangeEvent(Appliance app,
					 int index,
					 String field,
					 Object oldVal,
					 Object newVal) {
	Vector v;
	synchronized (allAppListeners) {
	    v = (Vector)allAppListeners.clone();
	}
	synchronized (singleAppListeners) {
	    Vector singleListeners =
		(Vector)singleAppListeners.get(app);
	    if (singleListeners != null)
		v.addAll((Vector)singleListeners.clone());
	}

	Enumeration e = v.elements();
	while (e.hasMoreElements()) {
	    ApplianceChangeListener acl =
		(ApplianceChangeListener)e.nextElement();
	    // Each listener gets only the event kinds it asks for, through the field-name mapping
	    // below.
	    if (wantsEvent(acl, field))
		acl.applianceChanged(app, index, field, oldVal, newVal);
	}
    }

    /**
     * Maps each event name to the listener's matching opt-in method, so adding a new event name
     * needs a new branch here.
     */
    private boolean wantsEvent(ApplianceChangeListener acl, String field) {
	if ("info_changed".equals(field))
	    return acl.wantsInfoChangeEvent();
	if ("status_changed".equals(field))
	    return acl.wantsStatusChangeEvent();
	if ("availability_changed".equals(field))
	    return acl.wantsAvailabilityChangeEvent();
	if ("alarm_status_changed".equals(field))
	    return acl.wantsAlarmStatusChangeEvent();
	if ("name_changed".equals(field))
	    return acl.wantsNameChangeEvent();
	if ("displayed_name_changed".equals(field))
	    return acl.wantsDisplayedNameChangeEvent();
	if ("mgmt_ip_changed".equals(field))
	    return acl.wantsMgmtIpChangeEvent();
	if ("model_ver_changed".equals(field))
	    return acl.wantsModelVersionChangeEvent();
	if ("group_changed".equals(field))
	    return acl.wantsGroupChangeEvent();
	if ("contact_log_entry_added".equals(field))
	    return acl.wantsContactLogChangeEvent();
	if ("capability_changed".equals(field))
	    return acl.wantsCapabilityChangeEvent();
	if ("appliance_profile_changed".equals(field))
	    return acl.wantsApplianceProfileChangeEvent();
	if ("appliance_changed".equals(field))
	    return acl.wantsUnidentifiedApplianceChangeEvent();

	// Unknown fields are not delivered to any listener
	return false;
    }

    public void addApplianceChangeListener(ApplianceChangeListener listener) {
	allAppListeners.add(listener);
    }

    /**
     * Creates the appliance's listener vector on first registration and stores it under the
     * Appliance object; adding the same listener twice stores it twice.
     */
    public void addApplianceChangeListener(ApplianceChangeListener listener,
					   Appliance app) {
	Vector v = (Vector)singleAppListeners.get(app);
	if (v == null) v = new Vector();
	v.add(listener);
	singleAppListeners.put(app, v);
    }

    public void removeApplianceChangeListener(ApplianceChangeListener listener){
	allAppListeners.remove(listener);
    }

    /**
     * Removes one occurrence of the listener. The vector stays in the map even when it becomes
     * empty.
     */
    public void removeApplianceChangeListener(ApplianceChangeListener listener,
					      Appliance app) {
	Vector v = (Vector)singleAppListeners.get(app);
	if (v != null) {
	    v.remove(listener);
	    singleAppListeners.put(app, v);
	}
    }
}
