/*
 * Integer constants for permission levels, roles and operation ids, grouped only by comments, so
 * no type keeps a value of one group from being passed where another is expected. LightServer
 * passes PERMISSION_DENY or PERMISSION_ALLOW to setAllPermissions, depending on whether it reached
 * a management server.
 */
package com.welnofen.cpm.rmi;

/**
 * Constants used by the WsmPermission interface and classes
 */

public class WsmPermissionConst {

  // Permission levels
  public final static int PERMISSION_DENY = 0; 
  public final static int PERMISSION_VIEWONLY = 1;
  public final static int PERMISSION_ALLOW = 2;
  /**
   * The two special levels are negative, which keeps them outside the 0 to 2 range used by DENY,
   * VIEWONLY and ALLOW.
   */
  public final static int PERMISSION_NA = -1;
  public final static int PERMISSION_ALWAYS_DENY = -2;

  // Roles
  public final static int SUPERUSER = 0;
  public final static int ROLE_ADMIN = 1;

  // Operation ids
  public final static int RESTART_DEVICE = -1;
  
  /**
   * Operation ids are not declared in numeric order, and some of them (2, 3, 10) have the same
   * value as a level or role constant, so a value alone does not tell which group it came from.
   */
  public final static int LOG_ADMIN = 10; 
  
  public final static int FOLDER_ADMIN = 3;
  
  public final static int VIEW_LOGS = 104;

  public final static int CHANGE_DEVICE_PASSWORDS = 200;
  
  public final static int DEVICE_ADMIN = 2;
  
  public final static int DEVICE_CONFIG = 201;
  
  public final static int BACKUP_CONFIG_FIRMWARE = 203;
  
  public final static int RESTORE_CONFIG_FIRMWARE = 204;
  
  public final static int REBOOT_DEVICE = 205;
  
  public final static int CONFIG_NETWORK_SETTINGS = 206;
  
  public final static int CONFIG_POLICIES_QOS_TM = 207;
  
  public final static int MANAGE_CERTS = 208;
  
  public final static int LOGOFF_USER = 211;
  
  public final static int CLEAR_WEBBLOCKER = 214;
  
  public final static int UPDATE_GAV_IPS_SIGNATURES = 217;
  
  public final static int REKEY_BOVPN_TUNNEL = 218;
  
  public final static int REKEY_MUVPN_TUNNEL = 219;
  
  public final static int UPDATE_FEATURE_KEYS = 220;
  
  public final static int BLOCKED_PORTS_SITES = 226;
  
  public final static int CLEAR_ARP = 227;
  
  public final static int CLEAR_ALARM = 228;
  
  public final static int DL_SUPPORT_LOGS = 229;
  
  public final static int CHANGE_DEVICE_TIME = 330;
  
  public final static int DEVICE_DIAG_ACTION = 331;
  
}
