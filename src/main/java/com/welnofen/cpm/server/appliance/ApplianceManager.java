package com.welnofen.cpm.server.appliance;

import com.welnofen.cpm.rmi.Const;
import com.welnofen.cpm.rmi.CpmException;
import com.welnofen.cpm.rmi.DApplianceBasicInfo;
import com.welnofen.cpm.rmi.DApplianceConfigInfo;
import com.welnofen.cpm.rmi.DProductEntry;
import com.welnofen.cpm.rmi.EObject;
import com.welnofen.cpm.rmi.IApplianceManager;
import com.welnofen.cpm.rmi.RObject;
import com.welnofen.cpm.server.ServerParameter;
import com.welnofen.cpm.server.account.Session;
import com.welnofen.cpm.server.account.SessionManager;
import com.welnofen.cpm.server.capability.CapabilityManager;
import com.welnofen.cpm.server.util.ServerUtil;
import com.welnofen.cpm.util.BaseProductEntry;
import com.welnofen.cpm.util.EZLogger;
import com.welnofen.cpm.util.ProductTable;

import java.util.Date;
import java.util.Vector;

/**
 * <pre>
 * Implementation of the IApplianceManager on the server.
 *
 * Note: a single static ApplianceManager serves all domains.
 *
 * </pre>
 */

public class ApplianceManager implements IApplianceManager, Const {
    private static ApplianceManager instance = null;

    /**
     * AppliannceManager is a singleton pattern class. To get a AppliannceManager
     * instance, you must call this method.
     *
     * @return the AppliannceManager instance
     */
    public static synchronized ApplianceManager getInstance() {
        // Lazy creation is guarded by the synchronized method, so every caller gets the same
        // instance and its listener lists.
        if (instance == null) {
            instance = new ApplianceManager();
        }

        return instance;
    }

    private ApplianceManager() {
    }


    /**
     * <pre>
     * Add an appliance to the system domain of the current session.
     * @param sessionId The current session id.
     * @param appl The information the user entered when
     * creating the appliance, the others are assigned by the
     * system.
     * @return
     *   <br>If the add succeeds, the exported basic data
     * of the new appliance.
     * @throws CpmException In case of failure etc.
     * </pre>
     */
    public RObject addAppliance(
        long sessionId, DApplianceBasicInfo appl
    ) throws CpmException {
        SessionManager.chkPermissionEither(
            sessionId,
            4, 4,
            1, 1
        );
        long targetDomainId = SessionManager.getSDId(sessionId);

        // Peer id 0 means the new appliance has no active/backup peer.
        return addApplianceToDomain(sessionId, targetDomainId, 0, appl);
    }


    /**
     * Adds appliance to security domain without a session.
     *
     * @param domainId the security domain that the appliance is being added to
     * @param appl the appliance entry that will be added
     * @return
     *   <br>If the add succeeds, the exported basic data of
     *       the new appliance.
     *   <br>If the licence limit is reached, a CpmException.
     * @exception CpmException In case of failure or invalid input etc.
     */
    public RObject addApplianceToDomain(
        long domainId, DApplianceBasicInfo appl)
        throws CpmException {
        // Session id 0 and peer id 0: the add has no originating session and the appliance gets no
        // peer.
        return addApplianceToDomain(0, domainId, 0, appl);
    }

    /**
     * Adds appliance to security domain.
     * <p>
     * The number of appliances may be limited by the licence, so this method
     * is synchronized to keep concurrent adds from exceeding the limit.
     *
     * @param sessId the current session id
     * @param domainId the security domain that the appliance is being added to
     * @param peerId If it is an active/backup TD domain, the id of rs's
     *   peer, otherwise is set to 0.
     * @param appl the appliance entry that will be added
     * @return
     *   <br>If the add succeeds, the exported basic data of
     *       the new appliance.
     *   <br>If the licence limit is reached, a CpmException.
     * @exception CpmException In case of failure or invalid input etc.
     */
    public synchronized RObject addApplianceToDomain(
        long sessId,
        long domainId,
        long peerId, // if it is an active/backup TD domain, the id of rs's
        // peer, otherwise is set to 0
        DApplianceBasicInfo appl)
        throws CpmException {

        //RS num amount limitation
        int max = ServerParameter.getMaxAppliancesAllowed();
        // Limit check and insert run inside one synchronized method, so two concurrent adds cannot
        // both pass the count. The test is >=, so with max 10 and 10 stored, the eleventh add
        // throws. A max of -1 skips the check. A failed count reads as 0 and lets the add through.
        if ((max != -1) &&
            (getNumAppliances() >= max)) {
            throw new CpmException(
                "The license can only manage up to " + max +
                " appliances. Please contact\n" +
                "technical support for a new license that allow you to " +
                "manage more.");
        }


        Appliance appliance = Appliance.createAppliance(appl);
        // The peer id is set before the insert so it is stored with the row.
        appliance.primaryPeerId = peerId;
        long oid = ApplianceTbl.add(domainId, appliance);
        // The id assigned by the table is copied back before export, so the returned data and the
        // added event carry it.
        appliance.id = oid;

        DApplianceBasicInfo basicInfo = appliance.exportBasicData(domainId);


        // 1 = create event
        fireEvent(new EObject(Const.CBE_APPLIANCE_ADDED,
                              (new Date()).getTime(),
                              basicInfo, sessId));

        return ServerUtil.returnSuccess(basicInfo);
    }

    /**
     * Get size of all appliances in database. It is used to restrict
     * licenses.
     */
    public int getNumAppliances() {
        try {
            // Failures are logged and reported as 0 appliances rather than thrown.
            return new ApplianceTbl(1L).getNumAppliances();
        } catch (Exception e) {
            EZLogger.printStackTrace(e);
            return 0;
        }
    }

    /**
     * <pre>
     * Delete an appliance from the domain of the current session.
     *
     * @param sessionId The current session id.
     * @param app The appliance to delete.
     * @return
     *   <br>If the delete succeeds, a success result.
     * @throws CpmException In case of failure etc.
     * </pre>
     */
    public RObject deleteAppliance(long sessionId, DApplianceBasicInfo app)
        throws CpmException {
        SessionManager.chkPermission(
            sessionId,
            4, 4);
        long targetDomainId = SessionManager.getSDId(sessionId);
        try {
            ApplianceTbl.delete(targetDomainId, app);
        } catch (CpmException e) {
                throw e;
        }

        // The caller's object is given the session domain before firing, so listeners see which
        // domain the delete applied to.
        app.domainId = targetDomainId;

        // 2 = delete event
        fireEvent(new EObject(Const.CBE_APPLIANCE_DELETED,
                              (new Date()).getTime(),
                              app, sessionId));

        return ServerUtil.returnSuccess();
    }

    /**
     * uses this method to get the appliances for the ADMIN GUI, especially
     * for the appliance creation wizard, because at that time, the user has
     * no privilege to access these appliances at all. she does not even know
     * such appliances exist.
     */
    public RObject getAllDomainAppliances()
        throws CpmException {
        Vector vApplBasic = new Vector(2, 2);
        // This always reads domain 1, whatever the caller's session, and makes no permission
        // check.
        long targetDomainId = 1L;

        Vector vAppl = ApplianceTbl.getAll(targetDomainId);
        for (int j = 0; j < vAppl.size(); j++) {
            DApplianceBasicInfo app =
                ( (Appliance) vAppl.elementAt(j)).exportBasicData(
                    targetDomainId);
            vApplBasic.add(app);
        }
        return ServerUtil.returnSuccess(vApplBasic);
    }

    /**
     * Get all names for appliances in device table, only for purpose of name
     * duplication checking. as well as notification and appliance property
     * frame model.
     */
    public static Vector getAllApplianceNames()
        throws CpmException {
        Vector vApplNames = new Vector(2, 2);
        // Names are read from domain 1 only. Duplicates in the table appear as duplicates here.
        long targetDomainId = 1L;
        Vector vAppl = ApplianceTbl.getAll(targetDomainId);
        for (int jj = 0; jj < vAppl.size(); jj++) {
            vApplNames.add( ( (Appliance) vAppl.elementAt(jj)).getName());
        }
        return vApplNames;
    }

    /***************************************************************************
     * <pre>
     * Starts tracking all appliances. Currently returns an empty list
     * without registering any listener.
     *
     * @param sessionId The current session id.
     * @return an empty list.
     * @throws CpmException In case of failure etc.
     * </pre>
     */
    public synchronized RObject trackAllAppliances(long sessionId)
        throws CpmException {
        // No listener is registered, so nothing is delivered to this session through this call.
        return ServerUtil.returnSuccess(new Vector());
    }

    /**
     * Stops the tracking the the clusters of the entire directory tree.
     * This is the counter part of trackAllAppliances.
     * @param sessionId
     * @return
     * @throws CpmException
     */
    public RObject stopTrackAllAppliances(long sessionId)throws CpmException {

        Session session = SessionManager.getSession(sessionId);
        // Removing a session that was never registered leaves both lists unchanged.
        removeListener(session);
        return ServerUtil.returnSuccess();
    }

    /**
     * Gets the full specifics of an appliance, looked up by id and then
     * by name.
     *
     * @param sessionId the current session id
     * @param app the appliance to look up
     * @return the exported configuration data of the appliance.
     * @exception CpmException In case of failure or invalid input etc.
     */
    public RObject getAppliance(long sessionId, DApplianceBasicInfo app)
        throws CpmException {
        long targetDomainId = SessionManager.getSDId(sessionId);
        Appliance appliance = null;
        // Lookup by id is tried only for positive ids. If it finds nothing, the name is tried, so
        // a stale id with a valid name still resolves.
        if (app.id > 0) {
            appliance = ApplianceTbl.get(targetDomainId, app.id);
        }
        if (null == appliance) {
            appliance = ApplianceTbl.get(targetDomainId, app.name);
        }

        if (null == appliance) {
            // Reached only when neither id nor name matched.
            throw new CpmException("Appliance " + app.name +
                                   "[" + app.id + "]" + " not found!");
        }
        return ServerUtil.returnSuccess(appliance.exportConfigData());
    }

    /**
     * for the server only.
     */
    public RObject getAppliance(DApplianceBasicInfo app)
        throws CpmException {
        Appliance appliance = ApplianceTbl.get(app.domainId, app.name);
        return ServerUtil.returnSuccess(appliance.exportConfigData());
    }

    /**
     * for the server only.
     * Get appliance type base on its id.
     *
     * @param domainId security domain of the appliance
     * @param appId id of the appliance
     * @return appliance type, or -1 if the appliance is not found.
     */
    public static int getApplianceType(long domainId, long appId) {
        Appliance app = ApplianceTbl.get(domainId, appId);
        if (app != null) {
            return app.type;
        }
        EZLogger.println(
            "ApplianceManager: " + "Error retreiving appliance type for " +
            "appliance " + appId);
        // -1 is the not-found result, and the miss is logged.
        return -1;
    }

    /**
     * for the server only.
     * to solve appliance name might not unique in security domain problem
     * when retriving appliasnce id.<br>
     * Get appliance name base on its id.
     *
     * @param domainId security domain of the appliance
     * @param appId id of the appliance
     * @return appliance name, or "UNKNOWN" if the appliance is not found.
     */
    public static String getApplianceName(long domainId, long appId) {
        Appliance app = ApplianceTbl.get(domainId, appId);
        if (app != null) {
            return app.name;
        }
        EZLogger.println(
            "ApplianceManager: " + "Error retreiving appliance name for " +
            "appliance " + appId);
        // "UNKNOWN" is returned on a miss, so callers cannot tell it apart from an appliance
        // actually named that way.
        return "UNKNOWN";
    }

    /**
     * Modifies an existing appliance (sets new info about the appliance).
     * @param sessionId The current session id.
     * @param appl The new appliance configuration.
     * @return The configuartion data of the updated appliance.
     * @exception CpmException In case of failure etc.
     */
    public RObject setAppliance(long sessionId, DApplianceConfigInfo appl)
        throws CpmException {
        SessionManager.chkPermission(
            sessionId,
            4, 4);
        long targetDomainId = SessionManager.getSDId(sessionId);

        return setApplianceInDomain(sessionId, targetDomainId, appl);
    }


    /**
     * Modifies an existing appliance (sets new info about the appliance),
     * keeping the peer id given in the configuration.
     *
     * @param sessId the current session id
     * @param domainId the security domain that the appliance is being modified
     * @param dAppl the appliance entry that will be modified
     * @return the configuartion data of the updated appliance.
     * @exception CpmException In case of failure etc.
     */
    public RObject setApplianceInDomain(long sessId, long domainId,
                                        DApplianceConfigInfo dAppl)
        throws CpmException {
        return setApplianceInDomain(sessId, domainId, dAppl.primaryPeerId,
                                    dAppl);
    }


    /**
     * Modifies an existing appliance (sets new info about the appliance).
     *
     * @param sessId the current session id
     * @param domainId the security domain that the appliance is being modified
     * @param peerId If it is an active/backup TD domain, the id of rs's peer,
     *   otherwise is set to 0
     * @param dAppl the appliance entry that will be modified
     * @return the configuartion data of the updated appliance.
     * @exception CpmException In case of failure etc.
     */
    public RObject setApplianceInDomain(long sessId, long domainId,
                                        long peerId, DApplianceConfigInfo dAppl)
        throws CpmException {

        Appliance appl = Appliance.createAppliance(dAppl);
        appl.domainId = domainId;

        // The stored appliance is read before the update so the change check and the model/version
        // comparison below see the old values.
        Appliance orgAppl = ApplianceTbl.get(domainId, appl.id);

        // The given peer id replaces whatever peer id came in with the configuration data.
        appl.primaryPeerId = peerId;

        ApplianceTbl.update(domainId, appl);

        // diffInBasicInfo throws CpmException if either appliance is null.
        if (diffInBasicInfo(appl, orgAppl)) {
            // 4 = update event
            fireEvent(new EObject(Const.CBE_APPLIANCE_UPDATE,
                                  (new Date()).getTime(),
                                  appl.exportConfigData(), sessId));
        }

        /** update capability if appliance model or version changed. */
        if (!orgAppl.model.equals(appl.model) ||
            !orgAppl.version.equals(appl.version)) {
            DProductEntry dPe = new DProductEntry();
            dPe.applId = appl.id;

            BaseProductEntry toProduct = ProductTable.getProductEntry(
                dAppl.type, appl.model, appl.version);
            dPe.productEntry = toProduct;
            // The content is the table-string form of the product entry just looked up.
            dPe.content = dPe.productEntry.toTableStr();

            CapabilityManager.getInstance().updateCapability(sessId,
                domainId, Const.CAPABILITY_PRODUCT_ENTRY, dAppl.id, new RObject(dPe));

        }

        return ServerUtil.returnSuccess(appl.exportConfigData());
    }

    /**
     * Finds out the difference between the basic info and
     * the new basic info of a appliance.
     * <p>it can be moved into appliance class.
     */
    private boolean diffInBasicInfo(Appliance app1, Appliance app2)
        throws CpmException {

        if (app1 == null || app2 == null) {
            throw new CpmException("Appliance is null");
        }

        if (app1.tdId != app2.tdId) {
            return true;
        }

        if (app1.groupId != app2.groupId) {
            return true;
        }

        if (app1.type != app2.type) {
            return true;
        }

        if (app1.name != app2.name) {
            return true;
        }

        if (app1.model != app2.model) {
            return true;
        }

        if (app1.version != app2.version) {
            return true;
        }
        return false;
    }

    /**
     * Checks to see if an appliance can be migrated.
     */
    public RObject canMigrate(long sessId,
                              DApplianceBasicInfo oldAppl,
                              String toModel,
                              String toVersion)
        throws CpmException {

        return ServerUtil.returnSuccess();
    }

    /**
     * Actually migrates the appliance.
     */
    public RObject migrate(long sessId,
                           DApplianceBasicInfo oldAppl,
                           String toModel,
                           String toVersion) throws CpmException {
        return ServerUtil.returnSuccess();
    }


    /**
     * <pre>
     * Derives the profile of an appliance.
     *
     * Currently always returns an empty string.
     *
     * @param sdId The security domain id.
     * @param applianceId The appliance to get profile from.
     * @return An empty string.
     * @throws CpmException In case of failure etc.
     * </pre>
     */
    public static String deriveProfile(long sdId, long applianceId)
        throws CpmException {
        return "";
    }


    private Vector fullListeners = new Vector(2, 2);
    private Vector tdListeners = new Vector();

    /**
     * add sessions into sessions pool.
     */
    public synchronized void addListener(ApplListener s) {
        if (s == null) {
            throw new IllegalArgumentException("ApplListener cannot be null");
        }

        // Listeners are split by runtime type: Sessions go to tdListeners and everything else to
        // fullListeners. Full listeners receive every fired event.
        if (s instanceof Session) {
            // Duplicates are ignored, so a listener added twice still gets each event once.
            if (!tdListeners.contains(s)) {
                tdListeners.addElement(s);
            }
        } else {
            if (!fullListeners.contains(s)) {
                fullListeners.addElement(s);
            }
        }
    }

    /**
     * remove sessions from session pool.
     */
    public synchronized void removeListener(ApplListener s) {
        fullListeners.removeElement(s);
        tdListeners.removeElement(s);
    }

    /**
     * passes the eObject to the appliance listeners.
     */
    public void fireEvent(EObject e) {
        fireFullEvent(e);
        fireTdEvent(e);
    }

    /**
     * Send the eObject to the TD's appliance listeners only.
     */
    public void sendTdEvent(EObject e) {
        // Only session listeners receive the event. Full listeners are skipped.
        fireTdEvent(e);
    }


    /**
     * Currently does nothing.
     */
    public void splitHaAA(long domainId, String nsGroupName)
        throws CpmException {
    }

    private void fireFullEvent(EObject e) {
        Vector tl;
        // get a quick clone to avoid potential deadlock as well as improving
        // efficiency.

        synchronized (this) {
            // The listener list is copied under the lock and listeners are called outside it.
            // Listeners added or removed during delivery do not affect the pass in progress.
            tl = (Vector) fullListeners.clone();
        }

        // fire the event to all the listeners
        int size = tl.size();
        for (int i = 0; i < size; i++) {
            ApplListener listener = (ApplListener) tl.elementAt(i);
            listener.addEObject(e);
        }
    }

    private void fireTdEvent(EObject e) {
        // When no sessions are registered, this returns early and skips the copy.
        if (tdListeners.size() == 0) {
            return;
        }

        Vector tl;
        // get a quick clone to avoid potential deadlock as well as improving
        // efficiency.

        synchronized (this) {
            tl = (Vector) tdListeners.clone();
        }

        // fire the event to all the listeners
        int size = tl.size();
        for (int i = 0; i < size; i++) {
            // The cast holds because addListener puts only Session instances into tdListeners.
            Session listener = (Session) tl.elementAt(i);
            // Sessions receive only add, delete and update events. Any other type is logged once
            // per registered session instead of being delivered.
            switch (e.getType()) {
                case Const.CBE_APPLIANCE_UPDATE: // update
                case Const.CBE_APPLIANCE_DELETED: // delete
                case Const.CBE_APPLIANCE_ADDED: // create
                    listener.addEObject(e);
                    break;

                default:
                    EZLogger.println("ApplianceManager.fireTdEvent(): " +
                                     "EVENT NOT FIRED! " +
                                     " Unknown event type " + e.getType());
            } // switch
        }
    }

    /**
     * <p>responsing to provide method for assigning each rs's peerId.</p>
     * @param domainId security domain of rs.
     * @param rsId id of secondary rs.
     * @param peerId id of its peer rs.
     * @throws CpmException
     */
    public void assignPeerId(long domainId, long rsId, long peerId)
        throws CpmException {

        // in case someone assign a rs's peer as itself.
        if (rsId == peerId) {
            throw new CpmException("Peer cannot be itself, applId=" + rsId);
        }

        Appliance appl = ApplianceTbl.get(domainId, rsId);
        appl.primaryPeerId = peerId;
        ApplianceTbl.update(domainId, appl);

        /** This method act as logic update operation, so advertise event
         * to appliance listener. */
        fireEvent(new EObject(Const.CBE_APPLIANCE_UPDATE,
                              (new Date()).getTime(),
                              appl.exportConfigData(), 0));
    }

    /**
     * test method, just to test for ApplianceManager functions.
     */
    public static void main(String[] argv) {
        EZLogger.println(" testing Appliance manager");

        try {
            // This creates a separate instance, not the one from getInstance(), so its listener
            // lists are empty.
            ApplianceManager apm = new ApplianceManager();
            apm.getAllDomainAppliances();
        } catch (Exception e) {
            EZLogger.println(e);
        }
    }

}
