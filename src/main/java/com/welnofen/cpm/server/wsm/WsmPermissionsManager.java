package com.welnofen.cpm.server.wsm;

import com.welnofen.cpm.rmi.IWsmPermissionsManager;
import com.welnofen.cpm.util.EZLogger;

import java.util.HashMap;

/**
 * Process-wide singleton holding a map from operation ID to permission value: 0 deny, 1 view only,
 * 2 allow. Unknown IDs read as 0, so they count as denied.
 */
public class WsmPermissionsManager implements IWsmPermissionsManager {
    private static WsmPermissionsManager instance;

    private HashMap<Integer, Integer> opsPermissions = null;

    /**
     * operation ID list with initial permission
     */
    private Integer[][] defaultPermissions = {
             {104, 0},
             {200, 0},
             {205, 0},
             {208, 0},
             {211, 0},
             {217, 0},
             {218, 0},
             {219, 0},
             {220, 0},
             {226, 0},
             {227, 0},
             {228, 0},
             {229, 0},
             {330, 0},
             {331, 0},
             {-1, -2},
             {201, 0},
             {206, 0},
             {203, 0},
             {204, 0},
             {214, 0},
             {207, 0},
    };

    /**
     * Lazily creates the one instance; synchronized so two first callers cannot build two
     * managers.
     */
    public static synchronized WsmPermissionsManager getInstance() {
        if (instance == null)
            instance = new WsmPermissionsManager();

        return instance;
    }


    private WsmPermissionsManager() {
        try {
            // Failures are logged and swallowed, so the instance exists even if the defaults did
            // not load.
            loadDefaultPermissions();
        } catch (Exception e) {
            EZLogger.printStackTrace(e);
        }


    }

    /**
     * Loads the defaults from array defined above
     */
    private void loadDefaultPermissions() {
        if (opsPermissions == null)
            opsPermissions = new HashMap<Integer, Integer>(50);

        // Clearing drops any earlier load, so a reload never keeps stale grants.
        opsPermissions.clear();

        for (Integer[] i : defaultPermissions)
            setPermission(i[0], i[1]);
    }

    public void loadPermissions(HashMap perms) {
        // Unchecked cast: keys must be Integer and values must support intValue(), or the loop
        // throws ClassCastException. A null value throws NullPointerException.
        HashMap<Integer, Integer> permInts = perms;

        // Defaults must come before the incoming values so that the incoming values override them.
        loadDefaultPermissions();
        for (Integer operID : permInts.keySet()) {

            setPermission(operID, permInts.get(operID).intValue());
        }


        /**
         * if any of the operations 0 to 3 is allowed, allow every operation
         */
        if (isAllowPermission(0) ||
                isAllowPermission(1) ||
                isAllowPermission(2) ||
                isAllowPermission(3)) {
            // Applies only to keys present at this point: the defaults plus whatever perms
            // supplied.
            setAllPermissions(2);
        }

        /** If operation 10 is allowed then allow operation 104 as well */
        if (isAllowPermission(10))
            setPermission(104, 2);

        // Writing 2 where 2 is already set changes nothing except adding a log line.
        if (isAllowPermission(201))
            setPermission(201, 2);

        // Applied last so -1 always ends at -2, even after setAllPermissions(2) above.
        setPermission(-1, -2);

        return;
    }

    /**
     * Returns a HashMap of all operations and their values = permission
     */
    public HashMap getAllPermissions() {
        // Returns the live map, not a copy; callers' changes alter the stored permissions.
        return opsPermissions;
    }

    /**
     * Set all the operations permission to the value specified in parameter.
     */
    public void setAllPermissions(int permission) {
        for (Integer operID : opsPermissions.keySet()) {
            setPermission(operID, permission);
        }
    }

    /**
     * Set the permission for the operation.
     */
    public void setPermission(Integer oper, int permission) {
        if (oper == null)
            return;
        // put returns null for a new key, so the log shows 'null' as the old value.
        Integer oldPerm = opsPermissions.put(oper, new Integer(permission));

        EZLogger.println("Permission for Operation ID = " + oper + " changed from '"
                + oldPerm + "' to '" + permission + "'");
    }

    /**
     * Reads the permission value and returns it
     */
    public int getPermission(Integer oper) {

        // Null operation or missing key gives 0, which isDenyPermission reads as deny.
        int perm = 0;
        if (oper != null) {
            Integer permInt = opsPermissions.get(oper);
            if (permInt != null) {
                perm = permInt.intValue();
            }
        }
        return perm;
    }

    /**
     * Check if view_only is set for the operation
     */
    public boolean isViewOnlyPermission(Integer oper) {
        int perm = getPermission(oper);
        return (perm == 1);
    }

    /**
     * Check if allow is set for the operation
     */
    public boolean isAllowPermission(Integer oper) {
        int perm = getPermission(oper);
        return (perm == 2);
    }

    /**
     * Check if deny is set for the operation
     */
    public boolean isDenyPermission(Integer oper) {
        int perm = getPermission(oper);
        return (perm == 0);
    }


}
