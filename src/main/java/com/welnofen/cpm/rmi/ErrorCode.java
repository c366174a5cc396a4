package com.welnofen.cpm.rmi;

/**
 * The ErrorCode interface defines the return code indicating the RObject.
 */
public interface ErrorCode {
    
    /** The error in the CPM server. */
    public static final int ERR_SERVER_PROVIDE = -1; 
    /**
     * Server-side errors are negative, grouped by hundreds. Warnings and WSM or AM codes are
     * positive.
     */
    public static final int ERR_CURR_RS_PASSWORD_INCORRECT = -10; // current password (during rs)
    public static final int ERR_NO_PRIVILEGE = -101;
    public static final int ERR_RESOURCE_LOCKED = -102;
    
    /**
     * Codes in the -500 range are for database operations.
     */
    public static final int ERR_DB_RECORD_NOT_FOUND = -501;  // performs a DB operation, but the record is not found in the DB.
    public static final int ERR_DB_DUPLICATE_NAME = -502;  // insert or update causes duplicate names.
    
    /**
     * Codes in the -200 range are for proxy ports and relay manager state.
     */
    public static final int ERR_NO_PROXY_PORT_AVAILABLE = -201;
    public static final int ERR_THIS_RSMGR_ALREADY_ON = -202;
    public static final int ERR_BIND_PROXY_PORT_FAIL = -203;
    public static final int ERR_APPL_NOT_IP_MANAGED = -204;
    
    /** Warning in the provided server. */
    public static final int WRN_SERVER_PROVIDE = 1;
    
    /** Error in the CLI code in WSM. */
    public static final int ERR_CLI_NO_PRIVILEGE = 101;
    /**
     * Codes in the 1000 range are for traffic between CPM and AM, in both directions.
     */
    public static final int ERR_CLI_DATA_ERROR = 102;
    
    // From CPM to AM
    /** Error in contacting the appliance. */
    public static final int ERROR_APPLIANCE_CONTACT = 1001;
    /** Error in AM session */
    public static final int ERROR_APPLIANCE_SESSION = 1002;
    /** Error in AM. */
    public static final int ERROR_APPLIANCE_INTERNAL = 1003; 
    
    // From AM to CPM
    /** Error access to the CPM server. */
    public static final int ERROR_RW_ACCESS = 1004;
    /** Error privilege to the CPM server. */
    public static final int ERROR_RW_PRIVILEGE = 1005;
}
