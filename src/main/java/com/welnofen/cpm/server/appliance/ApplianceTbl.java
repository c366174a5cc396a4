package com.welnofen.cpm.server.appliance;

import com.welnofen.cpm.rmi.CpmException;
import com.welnofen.cpm.rmi.DApplianceBasicInfo;

import java.util.Collections;
import java.util.HashMap;
import java.util.Vector;

/**
 * The appliance table implementation, kept in memory.
 */

public class ApplianceTbl {
    /**
     * Shared by every instance, since the constructors keep no state. This map is also the lock
     * that add, update and delete hold while changing both maps and the id counter.
     */
    public static HashMap cachedAppls = new HashMap();

    /**
     * Maps name to id with one entry per name. A later add with an existing name overwrites the
     * entry, so the earlier appliance can then be found only by id.
     */
    public static HashMap applName2Id = new HashMap();
    /**
     * Ids start at 1 and are never reused after a delete. This keeps them apart from the -1 that
     * getIdFromName returns for "not found".
     */
    private static long currApplId = 1;

    public ApplianceTbl(long did) throws CpmException {

    }

    public ApplianceTbl(String url) throws CpmException {

    }

    /**
     * Add an appliance. The method always assigns a new unique id to the
     * appliance.
     *
     * @param appliance the appliance to add
     * @return the assigned id of the appliance
     * @throws CpmException In case of failure.
     */
    public long add(Appliance appliance)throws CpmException{
        synchronized (cachedAppls) {
            // Post-increment: the first add gets id 1 and leaves the counter at 2. It runs under
            // the lock, so two concurrent adds never share an id.
            appliance.id = currApplId++;
            cachedAppls.put(new Long(appliance.id),appliance);
            applName2Id.put(appliance.name, new Long(appliance.id));

        }

        return appliance.id;
    }

    /**
     * Update an appliance with new info.
     *
     * @param appliance the appliance to update
     * @throws CpmException In case of failure.
     */
    public void update(Appliance appliance) throws CpmException {
        synchronized(cachedAppls){
            // Removes every name that points at this id, so a renamed appliance's old name stops
            // resolving. It must come before the put below, or it would also remove the new
            // mapping.
            applName2Id.values().removeAll(Collections.singleton(new Long(appliance.id)));
            cachedAppls.put(new Long(appliance.id), appliance);
            applName2Id.put(appliance.name, new Long(appliance.id));
        }
    }

    /**
     * Delete an appliance from the table.
     *
     * @param app the appliance to remove
     * @throws CpmException
     */
    public void delete(DApplianceBasicInfo app) throws CpmException {
        long id = app.id;
        synchronized(cachedAppls){
            // The name to drop is taken from the cached appliance, not from the argument, so a
            // stale name in the argument cannot leave a mapping behind.
            Appliance curAppl = (Appliance)cachedAppls.remove(new Long(id));
            if (null!=curAppl){
                applName2Id.remove(curAppl.name);
            }
        }
    }

    /**
     * Add appliance to security domain.
     *
     * @param domainId the security domain that the appliance is being
     *   added into
     * @param app the appliance to add.
     * @return the assigned id.
     * @exception CpmException In case of failure.
     */
    public static long add(long domainId, Appliance app) throws CpmException {
        return (new ApplianceTbl(domainId)).add(app);
    }

    /**
     * Deletes an appliance from the table.
     *
     * @param domainId the security domain that the appliance is being
     *   deleted from
     * @param bi the device to remove
     * @throws CpmException In case of failure.
     */
    public static void delete(long domainId, DApplianceBasicInfo bi)
        throws CpmException {
        (new ApplianceTbl(domainId)).delete(bi);
    }

    /**
     * Finds an appliance with an id.
     * Note: this method doesn't throw an exception if the the appliance
     * isn't found.
     *
     * @param domainId the security domain set on the found appliance
     * @param id the appliance id
     * @return
     *   <br>The appliance if it was found.
     *   <br>Null otherwise.
     */
    public static Appliance get(long domainId, long id) {
        Appliance appl=(Appliance)cachedAppls.get(new Long(id));
        if (null!=appl){
            // Writes domainId onto the shared cached object, so every holder sees the domain of
            // the most recent get.
            appl.domainId = domainId;
            return appl;
        }else{
            return null;
        }
    }

    /**
     * Finds an appliance with a name.
     * Note: this method doesn't throw an exception if the the appliance
     * isn't found.
     *
     * @param domainId the domain id of the appliance being searched.
     * @param name the appliance name
     * @return
     *   <br>The appliance if the name was found.
     *   <br>Null otherwise.
     */
    public static Appliance get(long domainId, String name){
        // The domain is not part of the lookup. The name is used exactly as given, without the
        // trimming that getIdFromName applies.
        Long lId=(Long)applName2Id.get(name);
        if (null!=lId) {
            return (Appliance) cachedAppls.get(lId);
        } else {
            return null;
        }
    }

    /**
     * Updates an appliance.
     *
     * @param domainId the security domain that the appliance is being
     *   updated in
     * @param app the appliance to modify.
     * @exception CpmException In case of failure.
     */
    public static void update(long domainId, Appliance app) throws CpmException {
        (new ApplianceTbl(domainId)).update(app);
    }

    /**
     * Retrieves all the appliances.
     *
     * @param domainId the security domain that the appliances are being
     *   retrieved from
     * @return a vector of all appliances
     * @exception CpmException In case of failure or invalid input etc.
     */
    public static Vector getAll(long domainId) throws CpmException {
        synchronized(cachedAppls){
            // The copy is taken under the lock so callers can iterate without it. The appliances
            // inside are still the shared cached objects.
            return new Vector(cachedAppls.values());
        }
    }

    public int getNumAppliances() {
        return cachedAppls.size();
    }

    /**
     * Gets the ids of all appliances of type 1.
     *
     * @param domainId the security domain that the appliances are being
     *   retrieved from
     * @return a vector of the matching appliance ids
     * @exception CpmException In case of failure or invalid input etc.
     */
    public static Vector getAllRsApplianceIds(long domainId)
    throws CpmException {
        synchronized(cachedAppls){
            Vector appls=new Vector(cachedAppls.values());

            Vector applIds=new Vector();
            for (int ii=0;ii<appls.size();ii++){
                Appliance appl=(Appliance)appls.get(ii);
                if (appl.type==1){
                    applIds.add(new Long(appl.id));
                }
            }

            return applIds;
        }
    }


    /**
     * method reuse to cope with the name duplication problem, if only first
     * check and when user choose override, if without using this, you may not
     * know the id of the device. and an additional find name based on its id
     * doesn't come true.
     *
     * @param id id of the appliance you want to get its name.
     * @return the name of the appliance based on the id provided, if no
     *   mapping appliance exists, null is returned.
     * @throws CpmException if any operation error happens.
     */
    public static String getNameFromId(long domainId, long id)
    throws CpmException {
        Appliance appl=(Appliance)cachedAppls.get(new Long(id));
        if (null!=appl){
            return appl.name;
        }else{
            return null;
        }
    }

    /**
     * Finds the id of an appliance by its (trimmed) name.
     *
     * @param name name of the appliance you want to get its id.
     * @return the id of the appliance based on the name provided, if no
     *   mapping appliance exists, -1 is returned.
     * @throws CpmException if the name is null or empty.
     */
    public static long getIdFromName(long domainId, String name)
    throws CpmException {
        // Whitespace-only names are rejected as well. A name like " a " is looked up as "a".
        if (name==null || name.trim().length()==0){
            throw new CpmException("the searched name is empty");
        }
        String s=name.trim();
        synchronized(cachedAppls){
            Long lId=(Long)applName2Id.get(s);
            if (null!=lId) {
                return lId.longValue();
            } else {
                return -1;
            }
        }
    }

}
