/*
 * Holds Profile objects in one static Hashtable keyed by the profile id as a Long, so every
 * instance and static method sees the same table. Keys depend only on the id, and the domain
 * arguments do not change which entry is read or written.
 */
package com.welnofen.cpm.server.agent;

import com.welnofen.cpm.rmi.CpmException;
import com.welnofen.cpm.server.misc.Profile;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Keeps appliance profiles in memory, keyed by profile id.
 * 
 */
public class ApplProfileTbl
{
    private static Hashtable profileTbl = new Hashtable();
    

    public ApplProfileTbl(long did) throws CpmException
    {
        
    }

    public ApplProfileTbl(String dbUrl) throws CpmException
    {
    }

    public long add(Profile obj) throws CpmException
    {
        // A profile with an id already present replaces the earlier one.
        profileTbl.put(new Long(obj.getId()), obj);
        return obj.getId();
    }

    /**
     * Goes through the static set with domain 0, which stores the profile under its own id.
     */
    public void set(Profile pf) throws CpmException
    {
        set(0, pf);
    }

    public static void delete(long sdId, long id) throws CpmException
    {
        profileTbl.remove(new Long(id));
    }
    

    public static Profile get(long sdId, long id) throws CpmException
    {
        return (Profile) profileTbl.get(new Long(id));
    }

    public static void set(long sdId, Profile o) throws CpmException
    {
        profileTbl.put(new Long(o.getId()), o);
    }

    public static Vector getAll(long sdId) throws CpmException
    {
        // Copies the values into a new Vector, whose order follows the Hashtable's iteration.
        return new Vector(profileTbl.values());
    }

    public static long getApplPfVrsn(long sdId, long applId) throws CpmException
    {
        Profile p = (Profile) profileTbl.get(new Long(applId));
        // No profile under this id gives version 0.
        if (p != null)
            return p.getVersion();
        else
            return 0;
    }

	public static boolean containsAppliance(long sdId, long objId) throws CpmException
	{
		return profileTbl.containsKey(new Long(objId));
	}
}// end ApplProfileTbl
