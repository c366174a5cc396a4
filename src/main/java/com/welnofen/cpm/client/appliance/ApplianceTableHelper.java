/*
 * Turns an appliance's raw availability, port, HA, configuration and alarm codes into severity
 * levels, the indexes of severityStr, for the appliance table. getConsolidatedSeverityStatus folds
 * the per-column helpers getPortStatus, getHAStatus, getHAPeerStatus and getMismatchStatus into
 * one value, honouring the appliance's ignore flags, which ignoreColumn writes and
 * setIgnoreMenuItemFromColumn reads. Most helpers first call isAvailabilityKnown and answer 1
 * (Unknown) when the appliance's state cannot be read. A static column visibility list, shared by
 * the whole process, decides whether alarms join the consolidated value and how many columns count
 * as shown.
 */
package com.welnofen.cpm.client.appliance;

import com.welnofen.cpm.client.console.Top;
import com.welnofen.cpm.util.BaseProductEntry;
import com.welnofen.cpm.util.EZLogger;
import com.welnofen.cpm.util.ProductTable;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JCheckBoxMenuItem;

/**
 Status values returned here are indexes into severityStr.
 */
public class ApplianceTableHelper implements ApplianceTableConst {

    /**
     * One Boolean per column index from 0 to NUM_COLUMNS-1, true when the column is shown; the
     * static block fills it once, and isColumnAvailable and getNumColumns read it.
     */
    private static Vector columns = new Vector();
    /**
     * Shared formatter for time-based profile versions: 12-hour time with an AM/PM marker, then
     * the date.
     */
    public static SimpleDateFormat formater = new SimpleDateFormat("hh:mmaa, MM/dd/yyyy");

    static {
        // Alarms start hidden when Top.isValidTDomain() is true, while group id and HA peer status
        // start hidden in every case, so 22 of the 24 columns are shown when the alarm column is
        // visible and 21 otherwise.
        for (int i = 0; i < NUM_COLUMNS; i++) {
            if (i == OUTSTANDING_ALARMS && Top.isValidTDomain()) {
                columns.add(Boolean.FALSE);
            } else if (i == APPLIANCE_GROUP_ID) {
                columns.add(Boolean.FALSE);
            } else if (i == HA_PEER_STATUS) {
                columns.add(Boolean.FALSE);
            } else {
                columns.add(Boolean.TRUE);
            }
        }
    }

    /**
     * get the consolidated severity from availability, ports, HA,
     * configuration mismatches and alarms.
     */
    public static int getConsolidatedSeverityStatus( Appliance app ) {
        // A null availability yields 0 (Don't Care); a null appliance falls through to the final
        // else and also yields 0.
        if (app != null && app.availability == null) {
            return 0;
        } else if (app != null && app.availability != null) {
            int stat;
            int ret;
            int astat;

            // Ignoring all status returns before any column is read, so nothing below affects the
            // result.
            if (app.ignoreAllStatus == true)
                return 0;

            // Only Contacted, Heartbeat Missed and Initial Contact look at the detail columns;
            // every other listed availability maps straight to a severity, and an unlisted value
            // returns 1 (Unknown) without the alarm merge.
            switch (app.availability.intValue()) {
            case 0:  // Contacted
            case 1:  // Heartbeat Missed
            case 6:  // Inital Contact
                // Ports are checked in the order public, private, DMZ, DMZ2; the first port that
                // is not ignored and reads Down (6) makes the result Error (6) and skips all later
                // checks.
                stat = getPortStatus( app,PUB_PORT);
                if (app.ignorePubPort == false && stat == 6) {
                    ret = 6;
                    break;
                }
                stat = getPortStatus(app,PRIV_PORT);
                if (app.ignorePrivPort == false && stat == 6) {
                    ret = 6;
                    break;
                }
                stat = getPortStatus(app,DMZ_PORT);
                if (app.ignoreDmzPort == false && stat == 6) {
                    ret = 6;
                    break;
                }
                stat = getPortStatus(app, DMZ2_PORT);
                if (app.ignoreDmz2Port == false && stat == 6) {
                    ret = 6;
                    break;
                }

                // if HB is missed, the remaining status values are not looked at.
                if ( app.availability.intValue() == 1 )  {
                    // A missed heartbeat gives Warning once the ports pass: only a Down port can
                    // outrank it, and the HA, peer and mismatch columns are never consulted.
                    ret = 5;
                    break;
                }

                // An HA or peer state in take-over, Admin or Failed (severity 5) gives Warning,
                // unless that column is ignored.
                stat = getHAStatus(app);
                if (app.ignoreHa == false && stat == 5) {
                    ret = 5;
                    break;
                }

                stat = getHAPeerStatus(app);
                if (app.ignoreHaPeer == false && stat == 5) {
                    ret = 5;
                    break;
                }

                // Initial contact stops at Informational (3) and skips the configuration checks.
                if ( app.availability.intValue() == 6 ) {
                    ret = 3;
                    break;
                } else  {
                    // Availability is known and configured values are used at this point, so
                    // getMismatchStatus returns only 2 or 3; any column that is not ignored and
                    // differs (3) gives Informational.
                    if (app.isCfgedUsed()) {
                        stat = getMismatchStatus(app, CFGED_MODEL);
                        if (app.ignoreCfgedModel == false && stat != 2) {
                            ret = 3;
                            break;
                        }

                        stat = getMismatchStatus(app, CFGED_RELEASE);
                        if (app.ignoreCfgedRelease == false && stat != 2) {
                            ret = 3;
                            break;
                        }
                        stat = getMismatchStatus(app, CFGED_SERIAL_NUMBER);
                        if (app.ignoreCfgedSerialNumber == false && stat != 2) {
                            ret = 3;
                            break;
                        }

                        stat = getMismatchStatus(app, CFGED_POLICY_VERSION);
                        if (app.ignoreCfgedPolicyVersion == false && stat != 2) {
                            ret = 3;
                            break;
                        }
                    }

                    // No check fired, so the result is Normal (2).
                    ret = 2;
                    break;
                }

            case 2:   // Out of Contact
            case 9:   // Logged Out
            case 10:  // Contacting
                ret = 7;
                break;

            case 3:   // Never Contacted
            case 4:   // Not CPM Ready
                ret = 1;
                break;

            case 5:   // Invalid Mgmt IP
                ret = 1;
                break;

            case 7:   // Mgmt IP Conflict
                ret = 7;
                break;

            case 8:   // Failed-Over
                ret = 6;
                break;

            default:
                return 1;
            }


            // Alarms can only raise the result, and only when the alarm column is shown, a
            // consolidated alarm status exists, alarms are not ignored, the result is neither 0
            // nor 1, and the appliance is not Failed-Over (8). Example: ret 3 with alarm status 5
            // returns 5, while ret 6 with alarm status 5 stays 6.
            if (isColumnAvailable(OUTSTANDING_ALARMS)) {
                if (app.alarmConsStatus != null) {
                    astat = app.alarmConsStatus.intValue();
                    if (app.ignoreAlarms == true) {
                        return ret;
                    } else if (ret == 0
                               || ret == 1
                               ||  app.availability.intValue() == 8) {
                        return ret;
                    } else {
                        return (astat > ret ? astat : ret );
                    }
                }

            }
            return ret;
        } else {
            return 0;
        }
    }

    /**
     transform availability to simple enumerated status values.
     */
    public static int getAvailabilityStatus( Appliance app ) {

        // Maps availability to a severity without the port, HA or alarm detail: Contacted alone
        // gives Normal and Heartbeat Missed gives Warning.
        switch (app.availability.intValue()) {

        case 0:
            return 2;

        case 1:
            return 5;

        case 2:
        case 7:
        case 9:
        case 10:
            return 7;

        case 3:
        case 4:
        case 5:
            return 1;

        case 6:
            return 3;

        case 8:
            return 6;

        // getConsolidatedSeverityStatus answers 1 for an unlisted availability, but this method
        // throws instead.
        default:
             throw new IllegalArgumentException ("Unknown availability " + app.availability + " for appliance " + app.name);   
        }
    }



    public static int getMismatchStatus( Appliance app, int col ) {

        // Returns 1 (Unknown) unless availability is known and configured values are used.
        // Otherwise it returns 3 when the runtime value differs from the configured one and 2 when
        // they match, and it accepts only the four configured columns.
        if (isAvailabilityKnown( app ) == true && app.isCfgedUsed()) {
            switch (col) {
            case CFGED_MODEL:
                if (!ProductTable.compareModels(app.applianceType, app.rt_model, app.model))
                    return 3;
                else
                    return 2;
            case CFGED_RELEASE:
                if (!ProductTable.compareVersions(app.applianceType, app.rt_version, app.version))
                    return 3;
                else
                    return 2;
            case CFGED_SERIAL_NUMBER:
                if (!ProductTable.compareVersions(app.applianceType, app.rt_serialNumber, app.serialNumber))
                    return 3;
                else
                    return 2;
            case CFGED_POLICY_VERSION:
                // Policy versions are compared as plain integers, so both values must be non-null
                // here, or unboxing throws NullPointerException.
                if (app.policyVersion.intValue() != app.rt_policyVersion.intValue())
                    return 3;
                else
                    return 2;
            default:
                throw new IllegalArgumentException ("Invalid column for mismatch condition " + col);
            }
        }
        else  {
            return  1;
        }
    }


    /**
     transform port status to simple color based enumerated status value.
     */
    public static int getPortStatus( Appliance app, int col ) {

        int idx;

        // Unknown availability answers 1 before any port field is read.
        if (isAvailabilityKnown( app ) == false) {
            return  1;
        }


        switch (col) {
        case PRIV_PORT:
            idx = app.privPortStatus;
            break;

        case PUB_PORT:
            idx = app.pubPortStatus;
            break;

        case DMZ_PORT:
            idx = app.dmzPortStatus;
            break;

        case DMZ2_PORT:
            idx = app.dmz2PortStatus;
            break;

        case HA_PORT:
            // the HA port is reported as NA when HA is disabled, failed or NA
            if (app.haStatus == 11 ||
                app.haStatus == 0 ||
                app.haStatus == 1 ||
                app.haStatus == 10 ) {
                idx = 2;
            } else {
                idx = app.haPortStatus;
            }
            break;

        default:
             throw new IllegalArgumentException ("Invalid column for port status " + col);
        }
        // Raw port codes, the indexes of portStatusStr, map to severities: Down gives 6, Up gives
        // 2, NA or Disabled gives 0, and the blank code 4 gives 1. Any other code throws.
        switch (idx) {

        case 0:  // Down
            return 6;

        case 1:  // Up
            return 2;

        case 2:  // NA
        case 3:  // Disabled
            return 0;

        case 4:
            return 1;

        default:
            throw new IllegalArgumentException ("Invalid column for port status " + col);

        }
    }


    public static int getHAStatus(Appliance app) {
        if (isAvailabilityKnown(app) == false) {
            return  1;
        }


        // HA codes are indexes of haStatusStr. Working roles (Master, Backup, either Active,
        // Standby) are Normal, take-over, Admin and Failed are Warning, Disabled and NA are Don't
        // Care, and the blank code 1 is Unknown.
        switch (app.haStatus.intValue()) {

        case 0:  // Disabled
            return 0;

        case 1:
            return 1;

        case 2:  // Master
        case 3:  // Backup
        case 4:  // Primary, Active
        case 5:  // Secondary, Active
            return 2;

        case 6:  // Primary, Take-Over
        case 7:  // Secondary, Take-Over
            return 5;

        case 8:  // Standby
            return 2;

        case 9:  // Admin
        case 10: // Failed
            return 5;

        case 11: // NA
            return 0;
        default:
             throw new IllegalArgumentException ("Invalid column for HA status.");

        }
    }

    public static int getHAPeerStatus(Appliance app) {
        // Peer status is reported only when configured values are in use as well as availability
        // being known. Peer Admin (3) and PEER_FAILED (4) give Warning, NA gives 0, and Active and
        // Standby give 2.
        if (isAvailabilityKnown(app) == false || app.isCfgedUsed() == false) {
            return  1;
        }
        switch (app.haPeerStatus.intValue()) {

        case 0:
            return 0;

        case 1:
            return 2;

        case 2:
            return 2;

        case 3:
            return 5;

        case PEER_FAILED:
            return 5;

        default:
             throw new IllegalArgumentException ("Invalid column for HA Peer status.");
        }
    }


    public static int getAlarmStatus( Appliance app ) {
        if (isAvailabilityKnown(app) == false) {
            return  1;
        }
        if (app.alarmConsStatus == null) {
            return 1;
        }
        // The stored consolidated alarm status is already a severity index and is returned
        // unchanged.
        return app.alarmConsStatus.intValue();

    }


    public static String getProfileVersion( Appliance app, String model,
                                            String version, Integer policyVersion  ) {

        // With availability unknown the raw number is shown, 0 included.
        if (!isAvailabilityKnown(app)) {
            return policyVersion.toString();
        } else {
            if (policyVersion.intValue() == 0) {
                return "<never>";
            } else {
                int i = policyVersion.intValue();
                // Values below 1000 are shown as plain counts, e.g. 42 gives "42".
                if (i < 1000)
                    return "" + i;
                // larger values are seconds since the epoch
                Date d = new Date(i * 1000L);
                // Multiplying by 1000L widens to long before the milliseconds are computed, so a
                // seconds value near Integer.MAX_VALUE does not overflow int.
                return formater.format(d);
            }
        }

    }



    // determine if we know the availability status or not.
    public static boolean isAvailabilityKnown(  Appliance app ) {
        int avail = app.availability.intValue();
        return isAvailabilityKnown(avail);
    }
    public static boolean isAvailabilityKnown(  int avail ) {
        // The availability codes listed here, and any code of 101 or more, count as unknown; codes
        // outside this set, such as 0, 1 and 6, count as known.
        if (
            avail == 3  ||
            avail == 4  ||
            avail == 2  ||
            avail == 9  ||
            avail == 10 ||
            avail == 5  ||
            avail == 7  ||
            avail == 8  ||
            avail == 11 ||
            avail == 12 ||
            avail >= 101
            ) {
            return false;
        } else {
            return true;
        }

    }

    public static boolean isHotSyncAvailable(Appliance appl) {
        if (appl.isCompilable() == false) {
            return false;
        }


        // Hot sync needs a compilable appliance and the product entry for its type, model and
        // version. Products without HA active-active support need only contact and HA capability.
        BaseProductEntry pe = ProductTable.getProductEntry(appl.applianceType,
            appl.model, appl.version);
        if (pe.hasHaAASupport() == false) {
            if (appl.isInContact() && pe.hasHA()) {
                return true;
            }
            return false;
        }

        // With active-active support, the HA state must also not be NA, Disabled, Secondary
        // Active, the blank code 1 or Failed (codes 11, 0, 5, 1 and 10).
        if (appl.isInContact() && pe.hasHA() &&
            (appl.haStatus) != 11 &&
            (appl.haStatus) != 0 &&
            (appl.haStatus) != 5 &&
            (appl.haStatus) != 1 &&
            (appl.haStatus) != 10) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isHaAAEnabled(int haStatus, int availability) {
        // True for the Primary and Secondary Active and Take-Over codes 4 to 7, and for the blank
        // code 1 only while availability is Failed-Over (8).
        if ((haStatus == 1 && availability == 8)
        ||  (haStatus == 4)
        || (haStatus == 6)
        || (haStatus == 5)
        || (haStatus == 7)) {
            return true;
        }
        return false;
    }

    /**
     returns o1 while the appliance is contacted, in initial contact or missed
     a heartbeat, o2 otherwise.
     */
    public static Object choseConfigOrRT(Integer avail, Object o1, Object o2) {
        Integer availability = avail;
        // Unboxing avail throws NullPointerException when it is null.
        switch(availability.intValue()) {
        case 6:
        case 0:
        case 1:
            return o1;
        default:
            return o2;
        }
    }

    /**
     * Mirrors ignoreColumn: each menu check shows the same ignore flag that ignoreColumn writes,
     * so the two switches must list the same columns.
     */
    public static void setIgnoreMenuItemFromColumn(JCheckBoxMenuItem m, int column, Appliance app) {
        switch (column) {
        case HA_STATUS:
            m.setState(app.ignoreHa);
            break;
        case HA_PEER_STATUS:
            m.setState(app.ignoreHaPeer);
            break;

        case PRIV_PORT:
            m.setState(app.ignorePrivPort);
            break;

        case PUB_PORT:
            m.setState(app.ignorePubPort);
            break;

        case DMZ_PORT:
            m.setState(app.ignoreDmzPort);
            break;

        case DMZ2_PORT:
            m.setState(app.ignoreDmz2Port);
            break;

        case OUTSTANDING_ALARMS:
            m.setState(app.ignoreAlarms);
            break;

        case CFGED_MODEL:
            m.setState(app.ignoreCfgedModel);
            break;

        case CFGED_RELEASE:
            m.setState(app.ignoreCfgedRelease);
            break;

        case CFGED_SERIAL_NUMBER:
            m.setState(app.ignoreCfgedSerialNumber);
            break;

        case CFGED_POLICY_VERSION:
            m.setState(app.ignoreCfgedPolicyVersion);
            break;

        case HA_PORT:
            m.setState(app.ignoreHaRemote);
            break;


        default:
            // A column without an ignore flag shows as checked.
            m.setState(true);
        }
    }

    /** 
    according to the menu we have to set the var in appliance
    */
    public static void ignoreColumn(Appliance app, int col, boolean ignore) {
        // getConsolidatedSeverityStatus reads the flags set here to leave a column out of the
        // consolidated value.
        switch (col) {
        case HA_STATUS:
            app.ignoreHa = ignore;
            break;
        case HA_PEER_STATUS:
            app.ignoreHaPeer = ignore;
            break;

        case PRIV_PORT:
            app.ignorePrivPort = ignore;
            break;

        case PUB_PORT:
            app.ignorePubPort = ignore;
            break;

        case DMZ_PORT:
            app.ignoreDmzPort = ignore;
            break;

        case DMZ2_PORT:
            app.ignoreDmz2Port = ignore;
            break;

        case OUTSTANDING_ALARMS:
            app.ignoreAlarms = ignore;
            break;

        case CFGED_MODEL:
            app.ignoreCfgedModel = ignore;
            break;

        case CFGED_RELEASE:
            app.ignoreCfgedRelease = ignore;
            break;

        case CFGED_SERIAL_NUMBER:
            app.ignoreCfgedSerialNumber = ignore;
            break;

        case CFGED_POLICY_VERSION:
            app.ignoreCfgedPolicyVersion = ignore;
            break;

        case HA_PORT:
            app.ignoreHaRemote = ignore;
            break;


        default:
            // An unknown column changes nothing and is only logged.
            EZLogger.println("ApplianceTableHelper.ignoreColumn(): Unknown column " + col);
        }
    }

    public static boolean isColumnAvailable(int col) {
        // Only indexes from 0 to NUM_COLUMNS-1 are valid; any other index, HA_PORT (25) included,
        // throws.
        if (col >= 0 && col < columns.size()) {
            return ((Boolean)columns.elementAt(col)).booleanValue();
        } else {
            throw new IllegalArgumentException(
                "ApplianceTableHelper.isHiddenColumn(): " +
                "The column index must be between 0 and " + NUM_COLUMNS);
        }
    }

    public static int getNumColumns() {
        int num=0;
        // Counts the shown columns, which is 21 or 22 with the static defaults.
        for (Enumeration e = columns.elements(); e.hasMoreElements(); ) {
            boolean b = ((Boolean)e.nextElement()).booleanValue();
            if (b) num++;
        }
        return num;
    }

}
