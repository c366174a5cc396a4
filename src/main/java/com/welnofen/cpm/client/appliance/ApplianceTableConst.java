package com.welnofen.cpm.client.appliance;

/**
 Interface for constants related to the appliance table.
 */
public interface ApplianceTableConst {

    /**
     * Header labels indexed by the column IDs below, so entry order must match them. Index 9 and
     * 15 are blank separator columns, and the array holds NUM_COLUMNS (24) entries.
     */
    static final String[] columnNames =
    {"Name",
            "Mgmt IP",
            "Model",       /* running model */
            "Version",     /* running version */
            "Status",
            "Location",
            "Contact",
            "Serial Number",
            "Profile Version",
            " ",
            "Config Readiness",
            "Cfged Model", /* configured model */
            "Cfged Version", /* configured version */
            "Cfged Serial Number",
            "Cfged Profile Version",
            " ",
            "Private / Trusted Port",
            "Public / External Port",
            "DMZ / Optional Port",
            "DMZ2 Port",
            "HA Status",
            "HA Peer Status",
            "Outstanding Alarms",
            "GroupID"
    };

    /** Column ID for the appliance name. */
    static final int NAME = 0;
    /** Column ID for managing via IP. */
    static final int MANAGEVIAIP = 1;
    /** Column ID for appliance model. */
    static final int MODEL = 2;
    /** Column ID for appliance release. */
    static final int VERSION = 3;
    /** Column ID for appliance availability. */
    static final int STATUS = 4;
    /** Column ID for appliance location. */
    static final int LOCATION = 5;
    /** Column ID for appliance contact person. */
    static final int CONTACT = 6;
    /** Column ID for appliance serial number. */
    static final int SERIAL_NUMBER = 7;
    /** Column ID for the currently active policy version. */
    static final int POLICY_VERSION = 8;
    /** Column ID for separator. */
    static final int SEPARATOR_1 = 9;
    /** Column ID for the configuration readiness. */
    static final int CFGED_READINESS = 10;
    /** Column ID for the configured model. */
    static final int CFGED_MODEL = 11;
    /** Column ID for the configured version. */
    static final int CFGED_RELEASE = 12;
    /** Column ID for the configured serial number. */
    static final int CFGED_SERIAL_NUMBER = 13;
    /** Column ID for the configured policy version. */
    static final int CFGED_POLICY_VERSION = 14;
    /** Column ID for separator. */
    static final int SEPARATOR_2 = 15;
    /** Column ID for the private port status. */
    static final int PRIV_PORT = 16;
    /** Column ID for the public port status. */
    static final int PUB_PORT = 17;
    /** Column ID for the dmz port status. */
    static final int DMZ_PORT = 18;
    /** Column ID for the dmz2 port status. */
    static final int DMZ2_PORT = 19;
    /** Column ID for the local HA status. */
    static final int HA_STATUS = 20;
    /** Column ID for the remote HA status. */
    static final int HA_PEER_STATUS = 21;
    /** Column ID for the alarm status. */
    static final int OUTSTANDING_ALARMS = 22;
    /** Column ID for the appliance group id. */
    static final int APPLIANCE_GROUP_ID = 23;
    /** The total number of columns. */
    static final int NUM_COLUMNS = 24;
    /** Column ID for the port where the HA traffic goes on */
    static final int HA_PORT = 25;


    /** Possible values of appliance availability. */
    static final String[] availStr = {
            "Contacted", // 0
            "Heartbeat Missed", // 1
            "Out of Contact", // 2
            "Never Contacted", //3
            "Not CPM Ready", //4
            "Invalid Mgmt IP", //5
            "Inital Contact", // 6
            "Mgmt IP Conflict", // 7
            "Failed-Over", // 8
            "Logged Out", // 9
            "Contacting" // 10
    };


    /** The appliance configuration readiness status. */

    static final String readinessStr[] = {
            "Incomplete",  // 0
            "Complete",    // 1
            "N/A"
    };

    /** Values of port status. */
    static final String[] portStatusStr = {
            "Down", // 0
            "Up", // 1
            "NA", // 2
            "Disabled", // 3
            ""  // 4
    };

    /** The HA status. */
    static final String[] haStatusStr = {
            "Disabled", // 0
            "", // 1
            "Master", // 2
            "Backup", // 3
            "Primary, Active", // 4
            "Secondary, Active", // 5
            "Primary, Take-Over", // 6
            "Secondary, Take-Over", // 7
            "Standby", // 8
            "Admin", // 9
            "Failed", // 10
            "NA" // 11
    };

    /** The HA peer status. */
    static final String[] haPeerStatusStr = {
            "NA", // 0
            "Active", // 1
            "Standby", // 2
            "Admin", // 3
            "Failed" // 4
    };

    /**
     * Index of "Failed" in haPeerStatusStr, which getHAPeerStatus uses as a case label.
     */
    static final int PEER_FAILED = 4;

    /**
     * Severity names, in rising order; the status helpers return indexes into this array, so a
     * higher index must mean a worse state when values are combined with a maximum.
     */
    static final String severityStr[] = {
            "Don't Care", // 0
            "Unknown", //1
            "Normal", //2
            "Informational", //3
            "Administrative", //4
            "Warning", //5
            "Error", // 6
            "Critical" //7
    };

    /** these are used for hiding the columns. */
    static final String internalColumnNames [] = {"NAME", //0
            "MANAGEVIAIP", // 1
            "MODEL", //2
            "VERSION", //3
            "STATUS", // 4
            "LOCATION", //5
            "CONTACT", // 6
            "SERIAL_NUMBER", // 7
            "POLICY_VERSION", // 8
            "SEPARATOR_1", //9
            "CFGED_READINESS", //10
            "CFGED_MODEL",  //11
            "CFGED_RELEASE", //12
            "CFGED_SERIAL_NUMBER", //13
            "CFGED_POLICY_VERSION", //14
            "SEPARATOR_2", //15
            "PRIV_PORT", //16
            "PUB_PORT", //17
            "DMZ_PORT", //18
            "DMZ2_PORT", //19
            "HA_STATUS", //20
            "HA_PEER_STATUS", //21
            "OUTSTANDING_ALARMS", //22
            "APPLIANCE_GROUP_ID", //23
    };


}
