/*
 * Maps numeric help IDs to help anchors, each pairing a help directory with an HTML page name, on
 * top of the mappings that HelpConst already holds. The class adds application-manager and
 * system-configuration IDs as long constants. initHash runs the base initHash first and then puts
 * one entry into ht for each constant declared here. getInstance hands out one shared instance,
 * which it creates on the first call.
 */
package com.oblato.cpm_vclass.client.help;

import com.welnofen.cpm.client.common.HelpConst;

/**
 * Extends the base constants class, so callers can use both the base IDs and the IDs below through
 * this one type.
 */
public class VclassHelpConst extends HelpConst {

  /**
   * The help IDs are plain long values and only work as keys. Each constant in this class gets
   * exactly one entry in initHash, so a new constant needs a matching put there or it has no page.
   */
  public static final long ID_APPLMGR_LOG_MGR = 131173L;

  /**
   * The license and import-license IDs share the external-features directory in initHash but point
   * to different pages.
   */
  public static final long ID_APPLMGR_LICENSE = 131174L;
  public static final long ID_APPLMGR_IMPORT_LICENSE = 131175L;

  // System Configuration Related
  public static final long ID_CONFIG_EDITOR_SYSCFG_TAB_GENERAL = 262245L;
  /**
   * The system-configuration IDs run consecutively from the general tab value to the PPPoE value;
   * a new ID in this group must not repeat a value already in use.
   */
  public static final long ID_CONFIG_EDITOR_SYSCFG_TAB_INF = 262246L;
  public static final long ID_CONFIG_EDITOR_SYSCFG_TAB_ROUTING = 262247L;
  public static final long ID_CONFIG_EDITOR_SYSCFG_TAB_DNS = 262248L;
  public static final long ID_CONFIG_EDITOR_SYSCFG_TAB_SNMP = 262249L;
  public static final long ID_CONFIG_EDITOR_SYSCFG_TAB_LOG = 262250L;
  public static final long ID_CONFIG_EDITOR_SYSCFG_TAB_HACKER = 262251L;
  public static final long ID_CONFIG_EDITOR_SYSCFG_TAB_HA = 262252L;
  public static final long ID_CONFIG_EDITOR_SYSCFG_ADV_HA = 262253L;
  public static final long ID_CONFIG_EDITOR_SYSCFG_COPY_FROM = 262254L;
  public static final long ID_CONFIG_EDITOR_SYSCFG_TAB_TUNNEL = 262255L;
  public static final long ID_CONFIG_EDITOR_SYSCFG_TAB_VLAN_FD = 262256L;
  public static final long ID_CONFIG_EDITOR_SYSCFG_TAB_BLK_SITE = 262257L;
  public static final long ID_CONFIG_EDITOR_SYSCFG_GLB_BLK_SITE = 262258L;
  public static final long ID_CONFIG_EDITOR_SYSCFG_DHCP_SERVER = 262259L;
  public static final long ID_CONFIG_EDITOR_SYSCFG_BKWAN = 262260L;
  public static final long ID_CONFIG_EDITOR_SYSCFG_ROUTABLE_IP = 262261L;
  public static final long ID_CONFIG_EDITOR_SYSCFG_MTU = 262262L;
  public static final long ID_CONFIG_EDITOR_SYSCFG_LOG_DETAIL = 262263L;
  public static final long ID_CONFIG_EDITOR_SYSCFG_TAB_ADVANCED = 262264L;
  public static final long ID_CONFIG_EDITOR_SYSCFG_TAB_NTP = 262265L;
  public static final long ID_CONFIG_EDITOR_SYSCFG_PPPOE_CON = 262266L;

  ///////////////////////////////////////////////////////////////////////
  private static VclassHelpConst instance;

  /**
   * Creates the instance lazily, only when the field is still null, so the first call builds the
   * object and every later call returns that same object.
   */
  public static VclassHelpConst getInstance() {
    if ( instance == null )
      instance = new VclassHelpConst();
    return instance;
  }

  ///////////////////////////////////////////////////////////////////////
  protected void initHash() {
    // The base entries go in first, and the entries below go in after them.
    super.initHash();

    // Each ID is wrapped in a Long because a Hashtable stores objects. Long compares by value, so
    // a lookup must use a Long key with the same number.
    ht.put( new Long ( ID_APPLMGR_LOG_MGR ), new HelpAnchor ( APPLMGR_STATUS_LOGS_DIR, "w_log-mgr.html" ) );

    ht.put( new Long ( ID_APPLMGR_LICENSE ),  new HelpAnchor( APPLMGR_EXT_FEATURES_DIR, "w_features_license.html" ) );
    ht.put( new Long ( ID_APPLMGR_IMPORT_LICENSE ), new HelpAnchor ( APPLMGR_EXT_FEATURES_DIR, "db_import-license.html" ) );

    // systemcfg - advanced HA and copy from
    ht.put( new Long(ID_CONFIG_EDITOR_SYSCFG_ADV_HA), new HelpAnchor(CONFIG_EDITOR_LEFT_TABS_APPL_ADDR_SYSCFG_XTRA_DIR, "db_adv_HA.html"  ) );

    // The advanced HA and copy-from dialog pages sit in the same extra system-configuration
    // directory as the tab pages below.
    ht.put( new Long(ID_CONFIG_EDITOR_SYSCFG_COPY_FROM), new HelpAnchor(CONFIG_EDITOR_LEFT_TABS_APPL_ADDR_SYSCFG_XTRA_DIR, "db_copy-from.html"  ) );

    ht.put( new Long( ID_CONFIG_EDITOR_SYSCFG_TAB_DNS),  new HelpAnchor( CONFIG_EDITOR_LEFT_TABS_APPL_ADDR_SYSCFG_XTRA_DIR, "tab_dns.html" ) );
    ht.put( new Long( ID_CONFIG_EDITOR_SYSCFG_TAB_GENERAL ),  new HelpAnchor( CONFIG_EDITOR_LEFT_TABS_APPL_ADDR_SYSCFG_XTRA_DIR, "tab_general.html" ) );
    ht.put( new Long( ID_CONFIG_EDITOR_SYSCFG_TAB_HA ),  new HelpAnchor( CONFIG_EDITOR_LEFT_TABS_APPL_ADDR_SYSCFG_XTRA_DIR, "tab_HA.html" ) );
    ht.put( new Long( ID_CONFIG_EDITOR_SYSCFG_TAB_HACKER),  new HelpAnchor( CONFIG_EDITOR_LEFT_TABS_APPL_ADDR_SYSCFG_XTRA_DIR, "tab_hacker.html" ) );
    ht.put( new Long( ID_CONFIG_EDITOR_SYSCFG_TAB_INF ),  new HelpAnchor( CONFIG_EDITOR_LEFT_TABS_APPL_ADDR_SYSCFG_XTRA_DIR, "tab_interface.html" ) );
    ht.put( new Long( ID_CONFIG_EDITOR_SYSCFG_TAB_LOG ),  new HelpAnchor( CONFIG_EDITOR_LEFT_TABS_APPL_ADDR_SYSCFG_XTRA_DIR, "tab_log.html" ) );
    ht.put( new Long( ID_CONFIG_EDITOR_SYSCFG_TAB_ROUTING ),  new HelpAnchor( CONFIG_EDITOR_LEFT_TABS_APPL_ADDR_SYSCFG_XTRA_DIR, "tab_routing.html" ) );
    ht.put( new Long( ID_CONFIG_EDITOR_SYSCFG_TAB_SNMP ),  new HelpAnchor( CONFIG_EDITOR_LEFT_TABS_APPL_ADDR_SYSCFG_XTRA_DIR, "tab_snmp.html" ) );
    ht.put( new Long( ID_CONFIG_EDITOR_SYSCFG_TAB_TUNNEL ),  new HelpAnchor( CONFIG_EDITOR_LEFT_TABS_APPL_ADDR_SYSCFG_XTRA_DIR, "tab_tunnel.html" ) );
    ht.put( new Long( ID_CONFIG_EDITOR_SYSCFG_TAB_VLAN_FD ),  new HelpAnchor( CONFIG_EDITOR_LEFT_TABS_APPL_ADDR_SYSCFG_XTRA_DIR, "tab_vlan-frwrd.html" ) );

    // The MTU and log-detail IDs open the advanced-interface and remote-log dialog pages, not tab
    // pages, even though they belong to the same group.
    ht.put( new Long( ID_CONFIG_EDITOR_SYSCFG_MTU ),  new HelpAnchor( CONFIG_EDITOR_LEFT_TABS_APPL_ADDR_SYSCFG_XTRA_DIR, "db_adv_interface.html" ) );
    ht.put( new Long( ID_CONFIG_EDITOR_SYSCFG_LOG_DETAIL ),  new HelpAnchor( CONFIG_EDITOR_LEFT_TABS_APPL_ADDR_SYSCFG_XTRA_DIR, "db_remote_log.html" ) );
    ht.put( new Long( ID_CONFIG_EDITOR_SYSCFG_TAB_ADVANCED ),  new HelpAnchor( CONFIG_EDITOR_LEFT_TABS_APPL_ADDR_SYSCFG_XTRA_DIR, "tab_advance.html" ) );
    ht.put( new Long( ID_CONFIG_EDITOR_SYSCFG_TAB_NTP ),  new HelpAnchor( CONFIG_EDITOR_LEFT_TABS_APPL_ADDR_SYSCFG_XTRA_DIR, "tab_ntp.html" ) );
    ht.put( new Long( ID_CONFIG_EDITOR_SYSCFG_PPPOE_CON ),  new HelpAnchor( CONFIG_EDITOR_LEFT_TABS_APPL_ADDR_SYSCFG_XTRA_DIR, "db_PPPoE2.html" ) );

    // The blocked-sites tab and the global blocked-sites dialog are separate IDs with separate
    // pages.
    ht.put( new Long( ID_CONFIG_EDITOR_SYSCFG_TAB_BLK_SITE ),  new HelpAnchor( CONFIG_EDITOR_LEFT_TABS_APPL_ADDR_SYSCFG_XTRA_DIR, "tab_blocked_sites.html" ) );
    ht.put( new Long( ID_CONFIG_EDITOR_SYSCFG_GLB_BLK_SITE ),  new HelpAnchor( CONFIG_EDITOR_LEFT_TABS_APPL_ADDR_SYSCFG_XTRA_DIR, "db_global_blockedsites.html" ) );
    ht.put( new Long( ID_CONFIG_EDITOR_SYSCFG_DHCP_SERVER ),  new HelpAnchor( CONFIG_EDITOR_LEFT_TABS_APPL_ADDR_SYSCFG_XTRA_DIR, "db_dhcp_server.html" ) );
    ht.put( new Long( ID_CONFIG_EDITOR_SYSCFG_BKWAN ),  new HelpAnchor( CONFIG_EDITOR_LEFT_TABS_APPL_ADDR_SYSCFG_XTRA_DIR, "db_backup_connection.html" ) );
    // The routable-IP entry is the last one, which completes the set of entries for every constant
    // declared in this class.
    ht.put( new Long( ID_CONFIG_EDITOR_SYSCFG_ROUTABLE_IP ),  new HelpAnchor( CONFIG_EDITOR_LEFT_TABS_APPL_ADDR_SYSCFG_XTRA_DIR, "db_routable-ip.html" ) );
  }
}
