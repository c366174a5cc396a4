/*
 * Keeps every appliance's runtime record in one static table keyed by appliance id, shared by all
 * instances whatever domain they were built with. The static methods build a throwaway instance or
 * use the table directly, so sdId never selects a separate table. Add and update both put by id,
 * replacing any earlier record.
 */
package com.welnofen.cpm.server.net;

import com.welnofen.cpm.rmi.CpmException;
import com.welnofen.cpm.rmi.DApplianceMgmtSettings;
import com.welnofen.cpm.server.appliance.ApplianceManager;

import java.util.Hashtable;
import java.util.Vector;

public class ApplianceRtTbl {

    private static Hashtable cachedNextAlarmId = new Hashtable();
    private static Hashtable rtRecs = new Hashtable();

    /** Constructor */
    public ApplianceRtTbl(long domainId)
            throws CpmException {
    }

    ApplianceRtTbl(String domainName)
            throws CpmException {
    }

    /** add a new object */
    public long add(ApplianceRtRec obj) throws CpmException {
        // The return value is discarded, so this call can only stop the add by throwing; the
        // record is stored only if it returns normally.
        ApplianceManager.getApplianceType(1,obj.applianceId);
        rtRecs.put(new Long(obj.applianceId), obj);
        return obj.applianceId;
    }

    public Object get(long objId) throws CpmException {
        return rtRecs.get(new Long(objId));
    }

    public DApplianceMgmtSettings getMgmtSettings(long applId)
            throws CpmException {

        // Requires a record for applId; if none was added, rec is null and reading its field
        // throws NullPointerException.
        ApplianceRtRec rec = (ApplianceRtRec) rtRecs.get(new Long(applId));
        return rec.mgmtSettings;
    }

    public void setMgmtSettings(
            long                     applId,
            DApplianceMgmtSettings   mgmtSettings)
                throws CpmException {

        // Changes the stored record in place, so anyone holding the same ApplianceRtRec sees the
        // new settings.
        ApplianceRtRec rec = (ApplianceRtRec) rtRecs.get(new Long(applId));
        rec.mgmtSettings = mgmtSettings;
    }

    /** add a new object */
    public static long add(long sdId, ApplianceRtRec obj) throws CpmException {
        ApplianceRtTbl tbl = new ApplianceRtTbl(sdId);
        return tbl.add(obj);
    }

    /** delete an object */
    public static void delete(long sdId, long id, int applianceType) throws CpmException {
        ApplianceRtTbl tbl = new ApplianceRtTbl(sdId);
        rtRecs.remove(new Long(id));
    }

    /** get an object by id */
    public static ApplianceRtRec get(long sdId, long id) throws CpmException {
        ApplianceRtTbl tbl = new ApplianceRtTbl(sdId);
        return (ApplianceRtRec)tbl.get(id);
    }

    /** update  an object */
    public static void update(
            long sdId,
            ApplianceRtRec obj)
        throws CpmException {

        ApplianceManager.getApplianceType(sdId, obj.applianceId);
        rtRecs.put(new Long(obj.applianceId), obj);

    }

    /** get all the appliance records */
    public static Vector getAll(long sdId)
            throws CpmException {

        // The snapshot Vector does not follow later adds or removes, but holds the same record
        // objects.
        return new Vector(rtRecs.values());
    }
}
