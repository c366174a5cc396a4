/*
 * Models an administrator's rights as eight category fields, each holding a numeric level
 * constant, and answers queries against them. The categories are of two kinds: three on/off
 * categories that take NO or YES, and five that take NONE, READONLY or READWRITE. Levels are
 * compared as plain integers, so a higher constant always means more access, and getPermitLevel,
 * hasPrivilege, merge and contain all rely on this. The two string arrays are indexed directly by
 * the category and level constants, so toString needs every field to hold a value from 0 to 4.
 */
package com.welnofen.cpm.rmi;

import java.io.Serializable;

public class DPrivilege implements Serializable {
    // Privilege levels
    public static final int NO = 0;
    public static final int YES = 1;
    public static final int NONE = 2;
    public static final int READONLY = 3;
    public static final int READWRITE = 4;

    /**
     * Indexed by the level constants, so the order here must match NO through READWRITE.
     */
    public static final String[] LEVEL_NAMES = {"No", "Yes", "NA",
            "ReadOnly", "ReadWrite"};

    // Privilege category
    public static final int CPM_ADMIN = 0;
    public static final int APPLIANCE_CONTROL = 1;
    public static final int CLEAR_ALARM = 2;
    public static final int ADMIN_ACCOUNT = 3;
    public static final int APPLIANCE_CONFIG = 4;
    public static final int POLICY_CONFIG = 5;
    public static final int DEFINE_ALARM = 6;
    public static final int TD_ADMIN = 7;

    /**
     * Indexed by the category constants CPM_ADMIN through TD_ADMIN, in that order.
     */
    public static final String[] CAT_NAMES = {"CPM_Control", "Appl_Control",
            "Alarm_Clear", "Admin_Config", "Appl_Config", "Policy_Config",
            "Alarm_Config", "TenantDomain_Config"};

    /**
     * The defaults give no control rights, no access to accounts or tenant domains, and read-only
     * access to configuration.
     */
    public int cpm = NO;
    public int applianceControl = NO;
    public int clearAlarm = NO;
    public int adminAccount = NONE;
    public int applianceConfig = READONLY;
    public int policyConfig = READONLY;
    public int defineAlarm = READONLY;
    public int tdAdmin = NONE;


    public DPrivilege() {
    }


    /**
     * Copies all eight levels, so later changes to either object leave the other untouched.
     */
    public DPrivilege(DPrivilege p) {
        cpm = p.cpm;
        applianceControl = p.applianceControl;
        clearAlarm = p.clearAlarm;
        adminAccount = p.adminAccount;
        applianceConfig = p.applianceConfig;
        policyConfig = p.policyConfig;
        defineAlarm = p.defineAlarm;
        tdAdmin = p.tdAdmin;
    }


    /**
     * Raises every category to its highest level: YES for the on/off categories and READWRITE for
     * the rest.
     */
    public void setCpmAdminPrivilege() {
        cpm = YES;
        applianceControl = YES;
        clearAlarm = YES;
        adminAccount = READWRITE;
        applianceConfig = READWRITE;
        policyConfig = READWRITE;
        defineAlarm = READWRITE;
        tdAdmin = READWRITE;
    }


    /**
     * Get the permission level associated with the category.
     */
    public int getPermitLevel(int cat)
            throws CpmException {
        // Maps each category constant to its field; any other value, such as 8 or -1, raises
        // CpmException.
        switch (cat) {
            case CPM_ADMIN:
                return cpm;

            case APPLIANCE_CONTROL:
                return applianceControl;

            case CLEAR_ALARM:
                return clearAlarm;

            case ADMIN_ACCOUNT:
                return adminAccount;

            case APPLIANCE_CONFIG:
                return applianceConfig;

            case POLICY_CONFIG:
                return policyConfig;

            case DEFINE_ALARM:
                return defineAlarm;

            case TD_ADMIN:
                return tdAdmin;

            default:
                throw new CpmException(" invalid Privilege Catergory " + cat);
        }
    }


    /*
    * Check if user has this kind of privilege
    */
    public boolean hasPrivilege(int cat, int requiredLevel)
            throws CpmException {
        // Checks the required level against the category's kind before comparing: on/off
        // categories reject anything above YES, and level categories reject anything below NONE.
        switch (cat) {
            case CPM_ADMIN:
            case APPLIANCE_CONTROL:
            case CLEAR_ALARM:
                if (requiredLevel > YES) {
                    throw new CpmException(" Invalid privilege level "
                            + requiredLevel + " for cat " + cat);
                }
                break;

            case ADMIN_ACCOUNT:
            case APPLIANCE_CONFIG:
            case POLICY_CONFIG:
            case DEFINE_ALARM:
            case TD_ADMIN:
                if (requiredLevel < NONE) {
                    throw new CpmException(" Invalid privilege leval "
                            + requiredLevel + " for cat " + cat);
                }
                break;

            default:
                throw new CpmException(" invalid Privilege Catergory " + cat);
        }

        // The comparison is numeric. For example, policyConfig at READONLY (3) checked against
        // READWRITE (4) gives false, and checked against READONLY or NONE gives true.
        return getPermitLevel(cat) >= requiredLevel;
    }


    /**
     * Merge the privilege
     *
     * @param p The privilege to be merge. Use the highest
     *          privilege between the two
     */
    public void merge(DPrivilege p) {

        // Each field keeps the larger of the two levels, so merging READONLY with READWRITE leaves
        // READWRITE; p is only read and is not changed.
        if (p.cpm > cpm) {
            cpm = p.cpm;
        }
        if (p.applianceControl > applianceControl) {
            applianceControl = p.applianceControl;
        }
        if (p.clearAlarm > clearAlarm) {
            clearAlarm = p.clearAlarm;
        }
        if (p.adminAccount > adminAccount) {
            adminAccount = p.adminAccount;
        }
        if (p.applianceConfig > applianceConfig) {
            applianceConfig = p.applianceConfig;
        }
        if (p.policyConfig > policyConfig) {
            policyConfig = p.policyConfig;
        }
        if (p.defineAlarm > defineAlarm) {
            defineAlarm = p.defineAlarm;
        }
        if (p.tdAdmin > tdAdmin) {
            tdAdmin = p.tdAdmin;
        }
    }


    /**
     * Include all the privilege in p, highest level permitted.
     */
    public boolean contain(DPrivilege p) {
        // True only when this object is at least as high in every category; a single lower field,
        // such as NO against YES, makes the result false.
        return (cpm >= p.cpm
                && applianceControl >= p.applianceControl
                && clearAlarm >= p.clearAlarm
                && adminAccount >= p.adminAccount
                && applianceConfig >= p.applianceConfig
                && policyConfig >= p.policyConfig
                && defineAlarm >= p.defineAlarm
                && tdAdmin >= p.tdAdmin);
    }


    /**
     * Every category with its permission level.
     */
    public String toString() {
        // Builds "Name=Level" pairs in category order; a field outside 0 to 4 throws
        // ArrayIndexOutOfBoundsException.
        return CAT_NAMES[CPM_ADMIN] + "=" + LEVEL_NAMES[cpm]
                + ", " + CAT_NAMES[APPLIANCE_CONTROL] + "=" + LEVEL_NAMES[applianceControl]
                + ", " + CAT_NAMES[CLEAR_ALARM] + "=" + LEVEL_NAMES[clearAlarm]
                + ", " + CAT_NAMES[ADMIN_ACCOUNT] + "=" + LEVEL_NAMES[adminAccount]
                + ", " + CAT_NAMES[APPLIANCE_CONFIG] + "=" + LEVEL_NAMES[applianceConfig]
                + ", " + CAT_NAMES[POLICY_CONFIG] + "=" + LEVEL_NAMES[policyConfig]
                + ", " + CAT_NAMES[DEFINE_ALARM] + "=" + LEVEL_NAMES[defineAlarm]
                + ", " + CAT_NAMES[TD_ADMIN] + "=" + LEVEL_NAMES[tdAdmin];
    }


    /**
     * String with the categories permitted at YES or READWRITE only.
     */
    public String toShortString() {
        // str accumulates the names. nc stays empty until the first name is added and then holds
        // the separator, so the result has no leading comma.
        String str = "";
        String sep = ", ";
        String nc = "";

        // Only the top level counts: YES here and READWRITE below. READONLY categories are left
        // out, so a privilege with the default values gives an empty string.
        if (cpm == YES) {
            str += nc + CAT_NAMES[CPM_ADMIN];
            nc = sep;
        }
        if (applianceControl == YES) {
            str += nc + CAT_NAMES[APPLIANCE_CONTROL];
            nc = sep;
        }
        if (clearAlarm == YES) {
            str += nc + CAT_NAMES[CLEAR_ALARM];
            nc = sep;
        }
        if (adminAccount == READWRITE) {
            str += nc + CAT_NAMES[ADMIN_ACCOUNT];
            nc = sep;
        }
        if (applianceConfig == READWRITE) {
            str += nc + CAT_NAMES[APPLIANCE_CONFIG];
            nc = sep;
        }
        if (policyConfig == READWRITE) {
            str += nc + CAT_NAMES[POLICY_CONFIG];
            nc = sep;
        }
        if (defineAlarm == READWRITE) {
            str += nc + CAT_NAMES[DEFINE_ALARM];
            nc = sep;
        }
        if (tdAdmin == READWRITE) {
            str += nc + CAT_NAMES[TD_ADMIN];
            nc = sep;
        }

        return str;
    }

}
