/*
 * Maps numeric help IDs for client screens, dialogs and tabs to relative help page paths, built
 * from directory names joined with the platform file separator. Each instance fills its own
 * Hashtable in the constructor through initHash, which a subclass can override to supply other
 * pages. getHelpAnchor then turns an ID into directory, separator and page name, or a fallback
 * page name. A static registry keyed by an int application type holds instances registered through
 * addHelpConst, next to a shared default instance built when the class loads. IDs are a per-area
 * base value plus a small offset, and each must be unique, since a second put with the same ID
 * replaces the first entry.
 */
package com.welnofen.cpm.client.common;

import java.io.File;
import java.util.Hashtable;

/**
 * Container for Help Links/Constants which map objects on a screen to the
 * proper point in a help page.
 * 
 */
public class HelpConst {

  /**
   * some common directory strings
   */
  public static final String urlSeparator = File.separator;

  public static final String WELNOFEN_URL = "http://www.vendor.example/";

  /**
   * Base address for startup help
   */
  public final static long ID_STARTUP_BASE = 0x10000L;

  public final static String STARTUP_DIR = "1startup";

  public final static String STARTUP_UTILITIES_DIR = STARTUP_DIR + urlSeparator
      + "utilities";

  /**
   * Help ID for login on the Startup screen.
   */
  public final static long ID_STARTUP_LOGIN = ID_STARTUP_BASE + 1;

  /**
   * Help ID for the Console button on the Startup screen.
   */
  public final static long ID_STARTUP_WIN_CONSOLE = ID_STARTUP_BASE + 2;

  /**
   * Help ID for the Backup/Restore button on the Startup screen.
   */
  public final static long ID_STARTUP_BACK_RESTORE = ID_STARTUP_BASE + 3;

  /**
   * Help ID for the CPM Server dialog, accessed via the button on the Startup
   * screen.
   */
  public final static long ID_STARTUP_CPM_SERVER = ID_STARTUP_BASE + 4;

  /**
   * Help ID for the Set Password dialog, accessed via the button on the Startup
   * screen.
   */
  public final static long ID_STARTUP_SET_PASSWORD = ID_STARTUP_BASE + 5;

  // --------------------------

  /**
   * Base address for Appliance Manager help
   */
  public final static long ID_APPLMGR_BASE = 0x20000L;

  /**
   * Root of every Appliance Manager page directory; the nested directories below extend it one or
   * more levels at a time.
   */
  public final static String APPLMGR_DIR = "2appliance_mgr";

  public final static String APPLMGR_DETAILS_DIR = APPLMGR_DIR + urlSeparator
      + "details_actions";

  public final static String APPLMGR_STATUS_DIR = APPLMGR_DIR + urlSeparator
      + "status";

  public final static String APPLMGR_STATUS_ALARMS_DIR = APPLMGR_STATUS_DIR
      + urlSeparator + "alarms";

  public final static String APPLMGR_STATUS_ALARMS_OTHER_DIR = APPLMGR_STATUS_ALARMS_DIR
      + urlSeparator + "other";

  public final static String APPLMGR_STATUS_LOGS_DIR = APPLMGR_STATUS_DIR
      + urlSeparator + "logs";

  /**
   * Adds two levels at once, so with "/" as the separator the value is
   * "2appliance_mgr/status/monitoring/graphing".
   */
  public final static String APPLMGR_STATUS_MON_GPH_DIR = APPLMGR_STATUS_DIR
      + urlSeparator + "monitoring" + urlSeparator + "graphing";

  public final static String APPLMGR_VPN_CERT_DIR = APPLMGR_DIR + urlSeparator
      + "vpn_certificates";

  public final static String APPLMGR_WINDOW_DETAILS_DIR = APPLMGR_DIR
      + urlSeparator + "window_details";

  public final static String APPLMGR_EXT_FEATURES_DIR = APPLMGR_DIR
      + urlSeparator + "extended_features";

  /**
   * Help ID for the main Appliance Manager window.
   */
  public final static long ID_APPLMGR_APPLMGR = ID_APPLMGR_BASE + 1;

  /**
   * Declared ahead of offset 2, but declaration order has no effect; only the numeric value is
   * used as a key, and offset 3 is used by no other ID in this section.
   */
  public final static long ID_APPLMGR_FILTER_ROWS_DB = ID_APPLMGR_BASE + 3;

  /**
   * Help ID for the Appliance Details dialog.
   */
  public final static long ID_APPLMGR_APPX_DETAIL = ID_APPLMGR_BASE + 2;

  /**
   * Help ID for the Alarms button on the Appliance Manager
   */
  public final static long ID_APPLMGR_WIN_ALARM = ID_APPLMGR_BASE + 4;

  /**
   * Help ID for the Alarm Definitions dialog accessed from the Alarms button.
   */
  public final static long ID_APPLMGR_ALARM_DEFS = ID_APPLMGR_BASE + 5;

  /**
   * These undocumented IDs are mapped in initHash to alarm, log, certificate, window-detail and
   * graph pages; offsets 12, 19 and 20 are not assigned in this section.
   */
  public final static long ID_APPLMGR_ALARM_DETAILS = ID_APPLMGR_BASE + 6;

  public final static long ID_APPLMGR_ALARM_COND = ID_APPLMGR_BASE + 7;

  public final static long ID_APPLMGR_ALARM_APPX_SELECT = ID_APPLMGR_BASE + 8;

  public final static long ID_APPLMGR_ALARM_CHANGE_GLOBAL = ID_APPLMGR_BASE + 9;

  public final static long ID_APPLMGR_ALARM_CHANGE_INDIV = ID_APPLMGR_BASE + 10;

  public final static long ID_APPLMGR_SERVER_INFO = ID_APPLMGR_BASE + 11;

  public final static long ID_APPLMGR_CERT_REQ = ID_APPLMGR_BASE + 13;

  public final static long ID_APPLMGR_IMPORT_CERT = ID_APPLMGR_BASE + 14;

  public final static long ID_APPLMGR_IMPORT_CRL = ID_APPLMGR_BASE + 15;

  public final static long ID_APPLMGR_CERT_SEC = ID_APPLMGR_BASE + 16;

  public final static long ID_APPLMGR_APPX_COL = ID_APPLMGR_BASE + 17;

  public final static long ID_APPLMGR_ROW_COLOR = ID_APPLMGR_BASE + 18;

  /**
   * 0x20000 + 21 = 0x20015 (131093), the highest Appliance Manager ID, still far below the Config
   * Editor base at 0x40000.
   */
  public final static long ID_APPLMGR_PERF_GRAPH = ID_APPLMGR_BASE + 21;

  // ---------------------------------------

  /**
   * Base address for Config Editor help
   */
  public final static long ID_CONFIG_EDITOR_BASE = 0x40000L;

  /**
   * Config Editor pages are split into a left-tab tree and a right-tab tree under this root, plus
   * one "other" directory.
   */
  public final static String CONFIG_EDITOR_DIR = "3config_editor";

  public final static String CONFIG_EDITOR_LEFT_TABS_DIR = CONFIG_EDITOR_DIR
      + urlSeparator + "tabs_left";

  public final static String CONFIG_EDITOR_LEFT_TABS_APPL_ADDR_DIR = CONFIG_EDITOR_LEFT_TABS_DIR
      + urlSeparator + "1appliance-address";

  public final static String CONFIG_EDITOR_LEFT_TABS_APPL_ADDR_SYSCFG_DIR = CONFIG_EDITOR_LEFT_TABS_APPL_ADDR_DIR
      + urlSeparator + "sys_configs";

  /**
   * Four levels deep: with "/" as the separator this is
   * "3config_editor/tabs_left/1appliance-address/sys_configs/xtra".
   */
  public final static String CONFIG_EDITOR_LEFT_TABS_APPL_ADDR_SYSCFG_XTRA_DIR = CONFIG_EDITOR_LEFT_TABS_APPL_ADDR_SYSCFG_DIR
      + urlSeparator + "xtra";

  public final static String CONFIG_EDITOR_LEFT_TABS_SERVICES_DIR = CONFIG_EDITOR_LEFT_TABS_DIR
      + urlSeparator + "2services";

  public final static String CONFIG_EDITOR_LEFT_TABS_NAT_ACTIONS_DIR = CONFIG_EDITOR_LEFT_TABS_DIR
      + urlSeparator + "3nat-actions";

  public final static String CONFIG_EDITOR_LEFT_TABS_NAT_ACTIONS_LOAD_BAN_DIR = CONFIG_EDITOR_LEFT_TABS_NAT_ACTIONS_DIR
      + urlSeparator + "load_balancing";

  public final static String CONFIG_EDITOR_LEFT_TABS_NAT_ACTIONS_STATIC_NAT_DIR = CONFIG_EDITOR_LEFT_TABS_NAT_ACTIONS_DIR
      + urlSeparator + "static_nat";

  public final static String CONFIG_EDITOR_LEFT_TABS_IPSEC_ACTIONS_DIR = CONFIG_EDITOR_LEFT_TABS_DIR
      + urlSeparator + "4ipsec-actions";

  public final static String CONFIG_EDITOR_LEFT_TABS_SCHEDULES_DIR = CONFIG_EDITOR_LEFT_TABS_DIR
      + urlSeparator + "5schedules";

  public final static String CONFIG_EDITOR_LEFT_TABS_IKE_ACTIONS_DIR = CONFIG_EDITOR_LEFT_TABS_DIR
      + urlSeparator + "6ike-actions";

  public final static String CONFIG_EDITOR_LEFT_TABS_QOS_ACTIONS_DIR = CONFIG_EDITOR_LEFT_TABS_DIR
      + urlSeparator + "7qos-actions";

  public final static String CONFIG_EDITOR_LEFT_TABS_PROXY_ACTIONS_DIR = CONFIG_EDITOR_LEFT_TABS_DIR
      + urlSeparator + "8proxy-actions";

  /**
   * The http and smtp subdirectories let both proxy types use the same page names, such as
   * info.html and deny.html, without the paths clashing.
   */
  public final static String CONFIG_EDITOR_LEFT_TABS_PROXY_ACTIONS_HTTP_DIR = CONFIG_EDITOR_LEFT_TABS_PROXY_ACTIONS_DIR
      + urlSeparator + "http";

  public final static String CONFIG_EDITOR_LEFT_TABS_PROXY_ACTIONS_SMTP_DIR = CONFIG_EDITOR_LEFT_TABS_PROXY_ACTIONS_DIR
      + urlSeparator + "smtp";

  public final static String CONFIG_EDITOR_RIGHT_TABS_DIR = CONFIG_EDITOR_DIR
      + urlSeparator + "tabs_right";

  public final static String CONFIG_EDITOR_RIGHT_TABS_POLICIES_DIR = CONFIG_EDITOR_RIGHT_TABS_DIR
      + urlSeparator + "1policies";

  public final static String CONFIG_EDITOR_RIGHT_TABS_IKE_PAIRS_DIR = CONFIG_EDITOR_RIGHT_TABS_DIR
      + urlSeparator + "2ike-pairs";

  public final static String CONFIG_EDITOR_RIGHT_TABS_REMOTE_ACCESS_DIR = CONFIG_EDITOR_RIGHT_TABS_DIR
      + urlSeparator + "3remote-access";

  public final static String CONFIG_EDITOR_RIGHT_TABS_DEPLOY_DIR = CONFIG_EDITOR_RIGHT_TABS_DIR
      + urlSeparator + "4deploy-profiles";

  public final static String CONFIG_EDITOR_OTHER_DIR = CONFIG_EDITOR_DIR
      + urlSeparator + "other";

  // ----------------------------

  public final static long ID_CONFIG_EDITOR_ADDR = ID_CONFIG_EDITOR_BASE + 1;

  /**
   * Config Editor IDs run from base + 1 to base + 97, that is 0x40001 to 0x40061, so they stay
   * inside the range that starts at 0x40000 and ends before the Account Manager base.
   */
  public final static long ID_CONFIG_EDITOR_GROUP_ADDR = ID_CONFIG_EDITOR_BASE + 2;

  public final static long ID_CONFIG_EDITOR_NEW_CP_APPX = ID_CONFIG_EDITOR_BASE + 3;

  public final static long ID_CONFIG_EDITOR_NEW_FOREIGN = ID_CONFIG_EDITOR_BASE + 4;

  public final static long ID_CONFIG_EDITOR_NEW_WG_APPX = ID_CONFIG_EDITOR_BASE + 5;

  public final static long ID_CONFIG_EDITOR_RAS_ADDR = ID_CONFIG_EDITOR_BASE + 6;

  public final static long ID_CONFIG_EDITOR_APPL_ADDR = ID_CONFIG_EDITOR_BASE + 7;

  public final static long ID_CONFIG_EDITOR_SYSCFG = ID_CONFIG_EDITOR_BASE + 8;

  /**
   * The LDAP tab uses offset 16 while the system configuration page uses 8; offsets 9 to 15, 17
   * and 18 are unassigned in this section.
   */
  public final static long ID_CONFIG_EDITOR_SYSCFG_TAB_LDAP = ID_CONFIG_EDITOR_BASE + 16;

  public final static long ID_CONFIG_EDITOR_SYSCFG_SNMP = ID_CONFIG_EDITOR_BASE + 19;

  public final static long ID_CONFIG_EDITOR_SYSCFG_ROUTE = ID_CONFIG_EDITOR_BASE + 20;

  public final static long ID_CONFIG_EDITOR_SYSCFG_CERT_REQ = ID_CONFIG_EDITOR_BASE + 21;

  public final static long ID_CONFIG_EDITOR_SYSCFG_IMPORT_CERT = ID_CONFIG_EDITOR_BASE + 22;

  public final static long ID_CONFIG_EDITOR_SYSCFG_IMPORT_CRL = ID_CONFIG_EDITOR_BASE + 23;

  public final static long ID_CONFIG_EDITOR_SYSCFG_CERT_SEC = ID_CONFIG_EDITOR_BASE + 24;

  public final static long ID_CONFIG_EDITOR_SYSCFG_HACKER = ID_CONFIG_EDITOR_BASE + 25;

  public final static long ID_CONFIG_EDITOR_SYSCFG_DNS_SERVER = ID_CONFIG_EDITOR_BASE + 26;

  public final static long ID_CONFIG_EDITOR_SYSCFG_CHANGE_PW = ID_CONFIG_EDITOR_BASE + 27;

  public final static long ID_CONFIG_EDITOR_SYSCFG_TAB_RASVPN = ID_CONFIG_EDITOR_BASE + 29;

  public final static long ID_CONFIG_EDITOR_SYSCFG_TAB_VPN_LOGIN = ID_CONFIG_EDITOR_BASE + 32;

  /**
   * The two service pages take separate consecutive IDs, 33 and 34, and each is mapped to its own
   * page in the services directory.
   */
  public final static long ID_CONFIG_EDITOR_NEW_SERVICE1 = ID_CONFIG_EDITOR_BASE + 33;

  public final static long ID_CONFIG_EDITOR_NEW_SERVICE2 = ID_CONFIG_EDITOR_BASE + 34;

  public final static long ID_CONFIG_EDITOR_PROTOCOL = ID_CONFIG_EDITOR_BASE + 35;

  public final static long ID_CONFIG_EDITOR_TAB_SERVICE = ID_CONFIG_EDITOR_BASE + 36;

  public final static long ID_CONFIG_EDITOR_TAB_NAT_ACTIONS = ID_CONFIG_EDITOR_BASE + 37;

  public final static long ID_CONFIG_EDITOR_LOAD_BALANCING = ID_CONFIG_EDITOR_BASE + 38;

  public final static long ID_CONFIG_EDITOR_SERVER = ID_CONFIG_EDITOR_BASE + 39;

  public final static long ID_CONFIG_EDITOR_STATIC_NAT = ID_CONFIG_EDITOR_BASE + 40;

  public final static long ID_CONFIG_EDITOR_NEW_NAME = ID_CONFIG_EDITOR_BASE + 41;

  public final static long ID_CONFIG_EDITOR_TRANSFORM = ID_CONFIG_EDITOR_BASE + 42;

  public final static long ID_CONFIG_EDITOR_ENTER_KEY = ID_CONFIG_EDITOR_BASE + 43;

  public final static long ID_CONFIG_EDITOR_IPSEC_AUTO = ID_CONFIG_EDITOR_BASE + 44;

  public final static long ID_CONFIG_EDITOR_AUTO_MULTI = ID_CONFIG_EDITOR_BASE + 45;

  public final static long ID_CONFIG_EDITOR_IPSEC_MANUAL = ID_CONFIG_EDITOR_BASE + 46;

  public final static long ID_CONFIG_EDITOR_TAB_IPSEC = ID_CONFIG_EDITOR_BASE + 47;

  public final static long ID_CONFIG_EDITOR_SCHEDULE = ID_CONFIG_EDITOR_BASE + 48;

  public final static long ID_CONFIG_EDITOR_TAB_SCHEDULE = ID_CONFIG_EDITOR_BASE + 49;

  public final static long ID_CONFIG_EDITOR_TAB_IKE_PEERS = ID_CONFIG_EDITOR_BASE + 50;

  public final static long ID_CONFIG_EDITOR_IKE_PAIR = ID_CONFIG_EDITOR_BASE + 51;

  public final static long ID_CONFIG_EDITOR_IKE_PROPS1 = ID_CONFIG_EDITOR_BASE + 52;

  public final static long ID_CONFIG_EDITOR_IKE_PROPS2 = ID_CONFIG_EDITOR_BASE + 53;

  public final static long ID_CONFIG_EDITOR_IKE_TRANSFORM = ID_CONFIG_EDITOR_BASE + 54;

  public final static long ID_CONFIG_EDITOR_IKE_PEERS = ID_CONFIG_EDITOR_BASE + 55;

  public final static long ID_CONFIG_EDITOR_IKE_AUTH = ID_CONFIG_EDITOR_BASE + 56;

  public final static long ID_CONFIG_EDITOR_TAB_IKE = ID_CONFIG_EDITOR_BASE + 57;

  public final static long ID_CONFIG_EDITOR_QOS = ID_CONFIG_EDITOR_BASE + 58;

  public final static long ID_CONFIG_EDITOR_TOS_MARKING = ID_CONFIG_EDITOR_BASE + 59;

  public final static long ID_CONFIG_EDITOR_TAB_QOS = ID_CONFIG_EDITOR_BASE + 60;

  public final static long ID_CONFIG_EDITOR_TAB_POLICY = ID_CONFIG_EDITOR_BASE + 61;

  public final static long ID_CONFIG_EDITOR_RAS_SETUP = ID_CONFIG_EDITOR_BASE + 62;

  public final static long ID_CONFIG_EDITOR_RADIUS = ID_CONFIG_EDITOR_BASE + 63;

  public final static long ID_CONFIG_EDITOR_SECRET = ID_CONFIG_EDITOR_BASE + 64;

  public final static long ID_CONFIG_EDITOR_TAB_RAS = ID_CONFIG_EDITOR_BASE + 65;

  public final static long ID_CONFIG_EDITOR_DEPLOY = ID_CONFIG_EDITOR_BASE + 66;

  public final static long ID_CONFIG_EDITOR_DD = ID_CONFIG_EDITOR_BASE + 67;

  public final static long ID_CONFIG_EDITOR_TAB_DEPLOY = ID_CONFIG_EDITOR_BASE + 68;

  public final static long ID_CONFIG_EDITOR_PCY_WIZARD = ID_CONFIG_EDITOR_BASE + 69;

  /**
   * Help ID for the main Config Editor window.
   */
  public final static long ID_CONFIG_EDITOR_WIN = ID_CONFIG_EDITOR_BASE + 70;

  public final static long ID_CONFIG_EDITOR_DD_FINAL = ID_CONFIG_EDITOR_BASE + 71;

  public final static long ID_CONFIG_EDITOR_VIRTUAL_APPX = ID_CONFIG_EDITOR_BASE + 72;

  /**
   * Offset 78 sits after a run of unassigned offsets, 73 to 77, and 79 is also unassigned.
   */
  public final static long ID_CONFIG_EDITOR_COMPILED_PCY = ID_CONFIG_EDITOR_BASE + 78;

  /**
   * HTTP proxy tab IDs use offsets 80 to 85 and SMTP tab IDs use 90 to 97, so each proxy type has
   * its own block of ten.
   */
  public final static long ID_CONFIG_EDITOR_PROXY_ACTION_HTTP_TAB_INFO = ID_CONFIG_EDITOR_BASE + 80;

  public final static long ID_CONFIG_EDITOR_PROXY_ACTION_HTTP_TAB_REQGEN = ID_CONFIG_EDITOR_BASE + 81;

  public final static long ID_CONFIG_EDITOR_PROXY_ACTION_HTTP_TAB_REQHEAD = ID_CONFIG_EDITOR_BASE + 82;

  public final static long ID_CONFIG_EDITOR_PROXY_ACTION_HTTP_TAB_RESPGEN = ID_CONFIG_EDITOR_BASE + 83;

  public final static long ID_CONFIG_EDITOR_PROXY_ACTION_HTTP_TAB_RESPHEAD = ID_CONFIG_EDITOR_BASE + 84;

  public final static long ID_CONFIG_EDITOR_PROXY_ACTION_HTTP_TAB_DENY = ID_CONFIG_EDITOR_BASE + 85;

  public final static long ID_CONFIG_EDITOR_PROXY_ACTION_SMTP_TAB_INFO = ID_CONFIG_EDITOR_BASE + 90;

  public final static long ID_CONFIG_EDITOR_PROXY_ACTION_SMTP_TAB_GEN = ID_CONFIG_EDITOR_BASE + 91;

  public final static long ID_CONFIG_EDITOR_PROXY_ACTION_SMTP_TAB_CONTENT = ID_CONFIG_EDITOR_BASE + 92;

  public final static long ID_CONFIG_EDITOR_PROXY_ACTION_SMTP_TAB_ADDRESS = ID_CONFIG_EDITOR_BASE + 93;

  public final static long ID_CONFIG_EDITOR_PROXY_ACTION_SMTP_TAB_HEADERS = ID_CONFIG_EDITOR_BASE + 94;

  public final static long ID_CONFIG_EDITOR_PROXY_ACTION_SMTP_TAB_ESMTP = ID_CONFIG_EDITOR_BASE + 95;

  public final static long ID_CONFIG_EDITOR_PROXY_ACTION_SMTP_TAB_MASQ = ID_CONFIG_EDITOR_BASE + 96;

  public final static long ID_CONFIG_EDITOR_PROXY_ACTION_SMTP_TAB_DENY = ID_CONFIG_EDITOR_BASE + 97;

  // ---------------------------------------

  /**
   * Base address for Account Manager help
   */
  public final static long ID_ACCT_MGR_BASE = 0x80000L;

  /**
   * The Scheduler base 0x90000 is exactly 0x10000 above this base, so Account Manager offsets must
   * stay below 0x10000 or they would share keys with Scheduler IDs.
   */
  public final static String ACCT_MGR_DIR = "4acct_mgr";

  public final static String ACCT_MGR_ACCESS_ADMIN_DIR = ACCT_MGR_DIR
      + urlSeparator + "access_admin";

  /**
   * Help ID for the main Account Manager window.
   */
  public final static long ID_ACCT_MGR_ACCOUNTS = ID_ACCT_MGR_BASE + 1;

  public final static long ID_ACCT_MGR_NEW_ADMIN = ID_ACCT_MGR_BASE + 2;

  public final static long ID_ACCT_MGR_NEW_GROUP = ID_ACCT_MGR_BASE + 3;

  // ---------------------------------------

  /**
   * Base address for Scheduler help
   */
  public final static long ID_SCHEDULER_BASE = 0x90000L;

  /**
   * Help ID for the main scheduler window.
   */
  public final static long ID_SCHEDULER_MAIN = ID_SCHEDULER_BASE + 1;

  /**
   * Sits directly at the help root, like the other top-level directories, and is used only by the
   * mapping for ID_SCHEDULER_MAIN.
   */
  public final static String SCHEDULER_DIR = "6scheduler";

  // ---------------------------------------

  private static Hashtable helpConstTable = new Hashtable();

  /**
   * Static fields initialize in declaration order, and this constructor runs initHash, which reads
   * the directory strings built with urlSeparator. Those strings are set before this line, so the
   * paths come out complete. Moved above them, the constructor would see null for each such string
   * and store paths that start with "null".
   */
  private static HelpConst baseHelpConst = new HelpConst();

  /**
   * Registers an instance for an application type in the static table shared by all callers. A
   * second call with the same appType replaces the earlier instance. Hashtable rejects a null
   * value with a NullPointerException.
   */
  public static void addHelpConst(int appType, HelpConst helpConst) {
    // The int is boxed to an Integer key, and Integer equality is by value, so a later lookup with
    // the same number finds this entry.
    helpConstTable.put(new Integer(appType), helpConst);
  }

  /**
   * Returns null when nothing was registered for appType; it does not fall back to the default
   * instance, so callers must handle null themselves.
   */
  public static HelpConst getHelpConst(int appType) {
    return (HelpConst) helpConstTable.get(new Integer(appType));
  }

  /**
   * Returns the same default instance on every call, built with the base initHash mappings. It is
   * never put into helpConstTable, so getHelpConst(int) cannot find it unless it is registered
   * explicitly.
   */
  public static HelpConst getHelpConst() {
    return baseHelpConst;
  }

  /**
   * Per-instance table from Long help ID to HelpAnchor. It is protected so an overriding initHash
   * can add entries or replace base ones, for example by calling super.initHash() and then putting
   * a different anchor for an existing ID. Keys must be Long: an Integer key with the same number
   * would not equal a Long and would never be found.
   */
  protected Hashtable ht;

  /**
   * Constructor. Builds the lookup table by calling initHash(), which
   * subclasses may override to supply their own help files.
   */
  public HelpConst() {
    // Must be created before initHash runs, because every mapping is put into this table; in the
    // reverse order the first put would throw a NullPointerException.
    ht = new Hashtable();

    // Runs from the superclass constructor, so an override executes before a subclass's own field
    // initializers and constructor body; an override can rely only on ht and on static values.
    initHash();
  }

  /**
   * Can be overridden. Used to initialize with the appropriate table of values.
   * At this point, you need to have the filenames correct.
   */
  protected void initHash() {
    // Startup
    ht.put(new Long(ID_STARTUP_LOGIN), new HelpAnchor(STARTUP_DIR,
        "1login.html"));
    // Each put replaces any earlier value for the same key, so two IDs with an equal value would
    // leave only the mapping put last.
    ht.put(new Long(ID_STARTUP_WIN_CONSOLE), new HelpAnchor(STARTUP_DIR,
        "win_console.html"));
    // For ID_STARTUP_BACK_RESTORE, 0x10003, getHelpAnchor returns
    // "1startup/utilities/db_back-restore.html" when the separator is "/".
    ht.put(new Long(ID_STARTUP_BACK_RESTORE), new HelpAnchor(
        STARTUP_UTILITIES_DIR, "db_back-restore.html"));
    ht.put(new Long(ID_STARTUP_CPM_SERVER), new HelpAnchor(STARTUP_UTILITIES_DIR,
        "db_cpm-server.html"));
    ht.put(new Long(ID_STARTUP_SET_PASSWORD), new HelpAnchor(
        STARTUP_UTILITIES_DIR, "db_set-password.html"));

    // ---------------------------

    // Appliance Manager
    ht.put(new Long(ID_APPLMGR_APPLMGR), new HelpAnchor(APPLMGR_DIR,
        "w_appliance-mgr1.html"));
    // The details dialog page lies directly in the Appliance Manager root, while the filter-rows
    // page on the next entry lies one level down in details_actions.
    ht.put(new Long(ID_APPLMGR_APPX_DETAIL), new HelpAnchor(APPLMGR_DIR,
        "db_appx-details.html"));
    ht.put(new Long(ID_APPLMGR_FILTER_ROWS_DB), new HelpAnchor(
        APPLMGR_DETAILS_DIR, "db_filter-rows.html"));

    // The definitions, details and alarm window pages sit directly in the alarms directory; the
    // four condition and naming dialogs below go one level deeper into "other".
    ht.put(new Long(ID_APPLMGR_ALARM_DEFS), new HelpAnchor(APPLMGR_STATUS_ALARMS_DIR,
        "db_alarm-defs.html"));
    ht.put(new Long(ID_APPLMGR_ALARM_DETAILS), new HelpAnchor(
        APPLMGR_STATUS_ALARMS_DIR, "db_alarm-details.html"));
    ht.put(new Long(ID_APPLMGR_WIN_ALARM), new HelpAnchor(APPLMGR_STATUS_ALARMS_DIR,
        "win_alarms.html"));

    ht.put(new Long(ID_APPLMGR_ALARM_COND), new HelpAnchor(
        APPLMGR_STATUS_ALARMS_OTHER_DIR, "db_alarm-cond.html"));
    ht.put(new Long(ID_APPLMGR_ALARM_APPX_SELECT), new HelpAnchor(
        APPLMGR_STATUS_ALARMS_OTHER_DIR, "db_appx-select.html"));
    ht.put(new Long(ID_APPLMGR_ALARM_CHANGE_GLOBAL), new HelpAnchor(
        APPLMGR_STATUS_ALARMS_OTHER_DIR, "db_change-global-name.html"));
    ht.put(new Long(ID_APPLMGR_ALARM_CHANGE_INDIV), new HelpAnchor(
        APPLMGR_STATUS_ALARMS_OTHER_DIR, "db_change-indiv-name.html"));

    ht.put(new Long(ID_APPLMGR_SERVER_INFO), new HelpAnchor(APPLMGR_STATUS_LOGS_DIR,
        "db_server-info.html"));

    // The certificate pages here have their own IDs and directory; the file name
    // db_certs-security.html appears again under the Config Editor's xtra directory, and the
    // differing directories keep the two paths apart.
    ht.put(new Long(ID_APPLMGR_CERT_REQ), new HelpAnchor(APPLMGR_VPN_CERT_DIR,
        "db_cert-req.html"));

    ht.put(new Long(ID_APPLMGR_IMPORT_CERT), new HelpAnchor(APPLMGR_VPN_CERT_DIR,
        "db_import-cert.html"));

    ht.put(new Long(ID_APPLMGR_IMPORT_CRL), new HelpAnchor(APPLMGR_VPN_CERT_DIR,
        "db_import-crl.html"));

    ht.put(new Long(ID_APPLMGR_CERT_SEC), new HelpAnchor(APPLMGR_VPN_CERT_DIR,
        "db_certs-security.html"));

    ht.put(new Long(ID_APPLMGR_APPX_COL), new HelpAnchor(APPLMGR_WINDOW_DETAILS_DIR,
        "db_appx_columns.html"));

    ht.put(new Long(ID_APPLMGR_ROW_COLOR), new HelpAnchor(
        APPLMGR_WINDOW_DETAILS_DIR, "row_colors.html"));

    ht.put(new Long(ID_APPLMGR_PERF_GRAPH), new HelpAnchor(
        APPLMGR_STATUS_MON_GPH_DIR, "w_perf-graph.html"));

    // ---------------------------

    // Config Editor

    // Main Config Editor window
    ht.put(new Long(ID_CONFIG_EDITOR_WIN), new HelpAnchor(CONFIG_EDITOR_DIR,
        "w_config-editor1.html"));

    // Left-side tabs
    ht.put(new Long(ID_CONFIG_EDITOR_ADDR), new HelpAnchor(
        CONFIG_EDITOR_LEFT_TABS_APPL_ADDR_DIR, "db_address.html"));
    ht.put(new Long(ID_CONFIG_EDITOR_GROUP_ADDR), new HelpAnchor(
        CONFIG_EDITOR_LEFT_TABS_APPL_ADDR_DIR, "db_group-address.html"));
    ht.put(new Long(ID_CONFIG_EDITOR_NEW_CP_APPX), new HelpAnchor(
        CONFIG_EDITOR_LEFT_TABS_APPL_ADDR_DIR, "db_new-cp-appx.html"));
    ht.put(new Long(ID_CONFIG_EDITOR_NEW_FOREIGN), new HelpAnchor(
        CONFIG_EDITOR_LEFT_TABS_APPL_ADDR_DIR, "db_new-foreign-appx.html"));
    ht.put(new Long(ID_CONFIG_EDITOR_NEW_WG_APPX), new HelpAnchor(
        CONFIG_EDITOR_LEFT_TABS_APPL_ADDR_DIR, "db_new-wg-appx.html"));
    ht.put(new Long(ID_CONFIG_EDITOR_RAS_ADDR), new HelpAnchor(
        CONFIG_EDITOR_LEFT_TABS_APPL_ADDR_DIR, "db_ras-addresses.html"));
    ht.put(new Long(ID_CONFIG_EDITOR_APPL_ADDR), new HelpAnchor(
        CONFIG_EDITOR_LEFT_TABS_APPL_ADDR_DIR, "tab_appliance-address.html"));

    // The system configuration page sits at the sys_configs level, while its dialogs and tabs, on
    // the following entries, go one level deeper into xtra.
    ht.put(new Long(ID_CONFIG_EDITOR_SYSCFG), new HelpAnchor(
        CONFIG_EDITOR_LEFT_TABS_APPL_ADDR_SYSCFG_DIR, "sys_config.html"));
    ht.put(new Long(ID_CONFIG_EDITOR_SYSCFG_CERT_REQ), new HelpAnchor(
        CONFIG_EDITOR_LEFT_TABS_APPL_ADDR_SYSCFG_XTRA_DIR, "db_cert_req.html"));

    ht.put(new Long(ID_CONFIG_EDITOR_SYSCFG_CERT_SEC), new HelpAnchor(
        CONFIG_EDITOR_LEFT_TABS_APPL_ADDR_SYSCFG_XTRA_DIR,
        "db_certs-security.html"));
    ht.put(new Long(ID_CONFIG_EDITOR_SYSCFG_CHANGE_PW), new HelpAnchor(
        CONFIG_EDITOR_LEFT_TABS_APPL_ADDR_SYSCFG_XTRA_DIR, "db_change_pw.html"));
    ht.put(new Long(ID_CONFIG_EDITOR_SYSCFG_DNS_SERVER), new HelpAnchor(
        CONFIG_EDITOR_LEFT_TABS_APPL_ADDR_SYSCFG_XTRA_DIR,
        "db_dns_server.html"));
    ht.put(new Long(ID_CONFIG_EDITOR_SYSCFG_HACKER), new HelpAnchor(
        CONFIG_EDITOR_LEFT_TABS_APPL_ADDR_SYSCFG_XTRA_DIR, "db_hacker.html"));
    ht.put(new Long(ID_CONFIG_EDITOR_SYSCFG_IMPORT_CERT), new HelpAnchor(
        CONFIG_EDITOR_LEFT_TABS_APPL_ADDR_SYSCFG_XTRA_DIR,
        "db_import_cert.html"));
    ht.put(new Long(ID_CONFIG_EDITOR_SYSCFG_IMPORT_CRL), new HelpAnchor(
        CONFIG_EDITOR_LEFT_TABS_APPL_ADDR_SYSCFG_XTRA_DIR,
        "db_import_crl.html"));
    ht.put(new Long(ID_CONFIG_EDITOR_SYSCFG_ROUTE), new HelpAnchor(
        CONFIG_EDITOR_LEFT_TABS_APPL_ADDR_SYSCFG_XTRA_DIR, "db_route.html"));
    ht.put(new Long(ID_CONFIG_EDITOR_SYSCFG_SNMP), new HelpAnchor(
        CONFIG_EDITOR_LEFT_TABS_APPL_ADDR_SYSCFG_XTRA_DIR, "db_snmp.html"));
    ht.put(new Long(ID_CONFIG_EDITOR_SYSCFG_TAB_LDAP), new HelpAnchor(
        CONFIG_EDITOR_LEFT_TABS_APPL_ADDR_SYSCFG_XTRA_DIR, "tab_ldap.html"));
    ht.put(new Long(ID_CONFIG_EDITOR_SYSCFG_TAB_RASVPN), new HelpAnchor(
        CONFIG_EDITOR_LEFT_TABS_APPL_ADDR_SYSCFG_XTRA_DIR, "tab_ras-vpn.html"));
    ht.put(new Long(ID_CONFIG_EDITOR_SYSCFG_TAB_VPN_LOGIN), new HelpAnchor(
        CONFIG_EDITOR_LEFT_TABS_APPL_ADDR_SYSCFG_XTRA_DIR, "tab_vpn-login.html"));

    ht.put(new Long(ID_CONFIG_EDITOR_NEW_SERVICE1), new HelpAnchor(
        CONFIG_EDITOR_LEFT_TABS_SERVICES_DIR, "db_new-service1.html"));
    ht.put(new Long(ID_CONFIG_EDITOR_NEW_SERVICE2), new HelpAnchor(
        CONFIG_EDITOR_LEFT_TABS_SERVICES_DIR, "db_new-service2.html"));
    ht.put(new Long(ID_CONFIG_EDITOR_PROTOCOL), new HelpAnchor(
        CONFIG_EDITOR_LEFT_TABS_SERVICES_DIR, "db_protocol.html"));
    ht.put(new Long(ID_CONFIG_EDITOR_TAB_SERVICE), new HelpAnchor(
        CONFIG_EDITOR_LEFT_TABS_SERVICES_DIR, "tab_services.html"));

    // The NAT actions tab page sits in the NAT actions directory, while its dialogs are split into
    // the load_balancing and static_nat subdirectories.
    ht.put(new Long(ID_CONFIG_EDITOR_TAB_NAT_ACTIONS), new HelpAnchor(
        CONFIG_EDITOR_LEFT_TABS_NAT_ACTIONS_DIR, "tab_NAT-actions.html"));

    ht.put(new Long(ID_CONFIG_EDITOR_LOAD_BALANCING), new HelpAnchor(
        CONFIG_EDITOR_LEFT_TABS_NAT_ACTIONS_LOAD_BAN_DIR,
        "db_load-balancing.html"));
    ht.put(new Long(ID_CONFIG_EDITOR_SERVER), new HelpAnchor(
        CONFIG_EDITOR_LEFT_TABS_NAT_ACTIONS_LOAD_BAN_DIR, "db_server.html"));

    ht.put(new Long(ID_CONFIG_EDITOR_STATIC_NAT), new HelpAnchor(
        CONFIG_EDITOR_LEFT_TABS_NAT_ACTIONS_STATIC_NAT_DIR,
        "db_static-nat.html"));

    // Every IPsec action dialog and the IPsec tab share one directory, so their page names alone
    // tell them apart.
    ht.put(new Long(ID_CONFIG_EDITOR_ENTER_KEY), new HelpAnchor(
        CONFIG_EDITOR_LEFT_TABS_IPSEC_ACTIONS_DIR, "db_enter-key.html"));
    ht.put(new Long(ID_CONFIG_EDITOR_IPSEC_AUTO), new HelpAnchor(
        CONFIG_EDITOR_LEFT_TABS_IPSEC_ACTIONS_DIR, "db_ipsec_auto.html"));
    ht.put(new Long(ID_CONFIG_EDITOR_AUTO_MULTI), new HelpAnchor(
        CONFIG_EDITOR_LEFT_TABS_IPSEC_ACTIONS_DIR, "db_ipsec-auto-multi.html"));
    ht.put(new Long(ID_CONFIG_EDITOR_IPSEC_MANUAL), new HelpAnchor(
        CONFIG_EDITOR_LEFT_TABS_IPSEC_ACTIONS_DIR, "db_ipsec-manual.html"));
    ht.put(new Long(ID_CONFIG_EDITOR_TRANSFORM), new HelpAnchor(
        CONFIG_EDITOR_LEFT_TABS_IPSEC_ACTIONS_DIR, "db_ipsec-transforms.html"));
    ht.put(new Long(ID_CONFIG_EDITOR_NEW_NAME), new HelpAnchor(
        CONFIG_EDITOR_LEFT_TABS_IPSEC_ACTIONS_DIR, "db_new-name.html"));
    ht.put(new Long(ID_CONFIG_EDITOR_TAB_IPSEC), new HelpAnchor(
        CONFIG_EDITOR_LEFT_TABS_IPSEC_ACTIONS_DIR, "tab_ipsec-action.html"));

    ht.put(new Long(ID_CONFIG_EDITOR_SCHEDULE), new HelpAnchor(
        CONFIG_EDITOR_LEFT_TABS_SCHEDULES_DIR, "db_schedule.html"));
    ht.put(new Long(ID_CONFIG_EDITOR_TAB_SCHEDULE), new HelpAnchor(
        CONFIG_EDITOR_LEFT_TABS_SCHEDULES_DIR, "tab_schedules.html"));

    // The two IKE property pages keep separate IDs, 52 and 53, and separate files.
    ht.put(new Long(ID_CONFIG_EDITOR_IKE_PROPS1), new HelpAnchor(
        CONFIG_EDITOR_LEFT_TABS_IKE_ACTIONS_DIR, "db_ike-props1.html"));
    ht.put(new Long(ID_CONFIG_EDITOR_IKE_PROPS2), new HelpAnchor(
        CONFIG_EDITOR_LEFT_TABS_IKE_ACTIONS_DIR, "db_ike-props2.html"));
    ht.put(new Long(ID_CONFIG_EDITOR_IKE_TRANSFORM), new HelpAnchor(
        CONFIG_EDITOR_LEFT_TABS_IKE_ACTIONS_DIR, "db_ike-transforms.html"));
    ht.put(new Long(ID_CONFIG_EDITOR_TAB_IKE), new HelpAnchor(
        CONFIG_EDITOR_LEFT_TABS_IKE_ACTIONS_DIR, "tab_IKE-actions.html"));

    ht.put(new Long(ID_CONFIG_EDITOR_QOS), new HelpAnchor(
        CONFIG_EDITOR_LEFT_TABS_QOS_ACTIONS_DIR, "db_qos.html"));
    ht.put(new Long(ID_CONFIG_EDITOR_TOS_MARKING), new HelpAnchor(
        CONFIG_EDITOR_LEFT_TABS_QOS_ACTIONS_DIR, "db_tos-marking.html"));
    ht.put(new Long(ID_CONFIG_EDITOR_TAB_QOS), new HelpAnchor(
        CONFIG_EDITOR_LEFT_TABS_QOS_ACTIONS_DIR, "tab_qos-actions.html"));

    // For this ID, 0x40050 (262224), the result with "/" as the separator is
    // "3config_editor/tabs_left/8proxy-actions/http/info.html".
    ht.put(new Long(ID_CONFIG_EDITOR_PROXY_ACTION_HTTP_TAB_INFO), new HelpAnchor(
        CONFIG_EDITOR_LEFT_TABS_PROXY_ACTIONS_HTTP_DIR, "info.html"));
    ht.put(new Long(ID_CONFIG_EDITOR_PROXY_ACTION_HTTP_TAB_REQGEN), new HelpAnchor(
        CONFIG_EDITOR_LEFT_TABS_PROXY_ACTIONS_HTTP_DIR, "req-general.html"));
    ht.put(new Long(ID_CONFIG_EDITOR_PROXY_ACTION_HTTP_TAB_REQHEAD), new HelpAnchor(
        CONFIG_EDITOR_LEFT_TABS_PROXY_ACTIONS_HTTP_DIR, "req-headers.html"));
    ht.put(new Long(ID_CONFIG_EDITOR_PROXY_ACTION_HTTP_TAB_RESPGEN), new HelpAnchor(
        CONFIG_EDITOR_LEFT_TABS_PROXY_ACTIONS_HTTP_DIR, "resp-general.html"));
    ht.put(new Long(ID_CONFIG_EDITOR_PROXY_ACTION_HTTP_TAB_RESPHEAD), new HelpAnchor(
        CONFIG_EDITOR_LEFT_TABS_PROXY_ACTIONS_HTTP_DIR, "resp-headers.html"));
    ht.put(new Long(ID_CONFIG_EDITOR_PROXY_ACTION_HTTP_TAB_DENY), new HelpAnchor(
        CONFIG_EDITOR_LEFT_TABS_PROXY_ACTIONS_HTTP_DIR, "deny.html"));

    // Same page name as the HTTP info entry, but ID 0x4005A resolves to
    // ".../8proxy-actions/smtp/info.html", so the two do not clash.
    ht.put(new Long(ID_CONFIG_EDITOR_PROXY_ACTION_SMTP_TAB_INFO), new HelpAnchor(
        CONFIG_EDITOR_LEFT_TABS_PROXY_ACTIONS_SMTP_DIR, "info.html"));
    ht.put(new Long(ID_CONFIG_EDITOR_PROXY_ACTION_SMTP_TAB_GEN), new HelpAnchor(
        CONFIG_EDITOR_LEFT_TABS_PROXY_ACTIONS_SMTP_DIR, "general.html"));
    ht.put(new Long(ID_CONFIG_EDITOR_PROXY_ACTION_SMTP_TAB_CONTENT),
        new HelpAnchor(CONFIG_EDITOR_LEFT_TABS_PROXY_ACTIONS_SMTP_DIR,
            "content-checking.html"));
    ht.put(new Long(ID_CONFIG_EDITOR_PROXY_ACTION_SMTP_TAB_ADDRESS),
        new HelpAnchor(CONFIG_EDITOR_LEFT_TABS_PROXY_ACTIONS_SMTP_DIR,
            "addresses.html"));
    ht.put(new Long(ID_CONFIG_EDITOR_PROXY_ACTION_SMTP_TAB_HEADERS),
        new HelpAnchor(CONFIG_EDITOR_LEFT_TABS_PROXY_ACTIONS_SMTP_DIR,
            "headers.html"));
    ht.put(new Long(ID_CONFIG_EDITOR_PROXY_ACTION_SMTP_TAB_ESMTP),
        new HelpAnchor(CONFIG_EDITOR_LEFT_TABS_PROXY_ACTIONS_SMTP_DIR,
            "esmtp.html"));
    ht.put(new Long(ID_CONFIG_EDITOR_PROXY_ACTION_SMTP_TAB_MASQ), new HelpAnchor(
        CONFIG_EDITOR_LEFT_TABS_PROXY_ACTIONS_SMTP_DIR, "masquerading.html"));
    ht.put(new Long(ID_CONFIG_EDITOR_PROXY_ACTION_SMTP_TAB_DENY), new HelpAnchor(
        CONFIG_EDITOR_LEFT_TABS_PROXY_ACTIONS_SMTP_DIR, "deny.html"));

    // Right-side tabs
    ht.put(new Long(ID_CONFIG_EDITOR_TAB_POLICY), new HelpAnchor(
        CONFIG_EDITOR_RIGHT_TABS_POLICIES_DIR, "1policy_tab.html"));

    // The IKE pair tab and its authentication, peers and peer-tab pages all resolve into the
    // right-side ike-pairs directory.
    ht.put(new Long(ID_CONFIG_EDITOR_IKE_PAIR), new HelpAnchor(
        CONFIG_EDITOR_RIGHT_TABS_IKE_PAIRS_DIR, "1ike-pair_tab.html"));
    ht.put(new Long(ID_CONFIG_EDITOR_IKE_AUTH), new HelpAnchor(
        CONFIG_EDITOR_RIGHT_TABS_IKE_PAIRS_DIR, "db_authentication.html"));
    ht.put(new Long(ID_CONFIG_EDITOR_IKE_PEERS), new HelpAnchor(
        CONFIG_EDITOR_RIGHT_TABS_IKE_PAIRS_DIR, "db_peers.html"));
    ht.put(new Long(ID_CONFIG_EDITOR_TAB_IKE_PEERS), new HelpAnchor(
        CONFIG_EDITOR_RIGHT_TABS_IKE_PAIRS_DIR, "tab_IKE-peers.html"));

    ht.put(new Long(ID_CONFIG_EDITOR_TAB_RAS), new HelpAnchor(
        CONFIG_EDITOR_RIGHT_TABS_REMOTE_ACCESS_DIR, "1ras_tab.html"));
    ht.put(new Long(ID_CONFIG_EDITOR_RADIUS), new HelpAnchor(
        CONFIG_EDITOR_RIGHT_TABS_REMOTE_ACCESS_DIR, "db_radius.html"));
    ht.put(new Long(ID_CONFIG_EDITOR_RAS_SETUP), new HelpAnchor(
        CONFIG_EDITOR_RIGHT_TABS_REMOTE_ACCESS_DIR, "db_ras-setup.html"));
    ht.put(new Long(ID_CONFIG_EDITOR_SECRET), new HelpAnchor(
        CONFIG_EDITOR_RIGHT_TABS_REMOTE_ACCESS_DIR, "db_secret.html"));

    ht.put(new Long(ID_CONFIG_EDITOR_TAB_DEPLOY), new HelpAnchor(
        CONFIG_EDITOR_RIGHT_TABS_DEPLOY_DIR, "1deploy_tab.html"));
    // Both device discovery IDs, DD at offset 67 and DD_FINAL at 71, resolve into the
    // deploy-profiles directory.
    ht.put(new Long(ID_CONFIG_EDITOR_DD), new HelpAnchor(
        CONFIG_EDITOR_RIGHT_TABS_DEPLOY_DIR, "db_device-discovery.html"));
    // not a 'db' page, but kept in the same directory as the others
    ht.put(new Long(ID_CONFIG_EDITOR_DD_FINAL), new HelpAnchor(
        CONFIG_EDITOR_RIGHT_TABS_DEPLOY_DIR, "w_device-discovery.html"));
    ht.put(new Long(ID_CONFIG_EDITOR_COMPILED_PCY), new HelpAnchor(
        CONFIG_EDITOR_RIGHT_TABS_DEPLOY_DIR, "db_derived-policies.html"));

    // Other
    ht.put(new Long(ID_CONFIG_EDITOR_PCY_WIZARD), new HelpAnchor(
        CONFIG_EDITOR_OTHER_DIR, "db_policy-wizard.html"));

    // Follows the "Other" group but resolves into the left-side appliance-address directory; only
    // the policy wizard uses CONFIG_EDITOR_OTHER_DIR.
    ht.put(new Long(ID_CONFIG_EDITOR_VIRTUAL_APPX), new HelpAnchor(
        CONFIG_EDITOR_LEFT_TABS_APPL_ADDR_DIR, "db_virtual-appx.html"));

    // ---------------------------

    // Account Manager

    // Main AcctMgr window
    ht.put(new Long(ID_ACCT_MGR_ACCOUNTS), new HelpAnchor(ACCT_MGR_DIR,
        "win_accounts.html"));

    // The new-admin and new-group dialogs sit one level below the Account Manager root, while the
    // main accounts window page sits in the root itself.
    ht.put(new Long(ID_ACCT_MGR_NEW_ADMIN), new HelpAnchor(
        ACCT_MGR_ACCESS_ADMIN_DIR, "db_new-admin.html"));
    ht.put(new Long(ID_ACCT_MGR_NEW_GROUP), new HelpAnchor(
        ACCT_MGR_ACCESS_ADMIN_DIR, "db_new-group.html"));

    // ---------------------------

    // Scheduler

    // Main Window
    ht.put(new Long(ID_SCHEDULER_MAIN), new HelpAnchor(SCHEDULER_DIR,
        "w_cpm-scheduler.html"));

    // ---------------------------

  } // end initHash()

  /**
   * Returns the help path for the given id, as directory, separator and file
   * name, or "help_not_found.html" if the id is unknown.
   */
  public String getHelpAnchor(long helpId) {

    // Wraps the primitive in a Long so it equals the Long keys put by initHash; get returns null
    // for any ID with no mapping in this instance.
    HelpAnchor shortAddress = (HelpAnchor) ht.get(new Long(helpId));

    // The fallback is a bare page name with no directory prefix, unlike every mapped result.
    String retVal = "help_not_found.html";

    if (shortAddress != null) {
      // filename holds the directory and tag holds the page, so with "/" as the separator,
      // ID_SCHEDULER_MAIN (0x90001) gives "6scheduler/w_cpm-scheduler.html"; a null field would
      // appear as the text "null" in the result.
      retVal = shortAddress.filename + urlSeparator + shortAddress.tag;
    }

    return retVal;

  }

  /**
   * A help page location: directory (filename) and file name (tag).
   */
  public static class HelpAnchor {

    /**
     * Public and mutable; getHelpAnchor reads it on each call, so changing it on an anchor already
     * in the table changes every later result for that ID.
     */
    public String filename;

    public String tag;

    /**
     * Stores both references as given, without checks; the first argument becomes the directory
     * part of the path and the second the page name.
     */
    public HelpAnchor(String fileName, String tagName) {
      filename = fileName;
      tag = tagName;
    }

  }

} // end class
