/*
 * Holds one licensed feature of an appliance as a serializable value: its code, capacity, status,
 * expiration and time left. Sorting goes through compareTo, which orders by expiration, then by
 * capacity, then by the display string that getStringByType returns for each feature code.
 * getStringByType matches a code against the FEATURE_N_ constants and returns the paired
 * FEATURE_S_ string, each one looked up once through Resource.getString when the class is
 * initialized. The two expiresInDays overloads are separate static day-count calculations; in the
 * usual case each adds one to a truncated day count so that the current day is counted.
 */
package com.welnofen.cpm.rmi;

import java.io.Serializable;
import java.text.Collator;
import java.util.Date;

/**
 * Implements the raw Comparable, so compareTo takes an Object and casts it; sorting a collection
 * that mixes in any other type fails at that cast.
 */
public class DApplianceActiveFeature implements Serializable, Comparable {

    /**
     * A capacity of 0 is read by compareTo as unlimited, and it sorts ahead of every nonzero
     * capacity when expirations are equal.
     */
    public long capacity;
    /**
     * Code matched case-sensitively against the FEATURE_N_ constants by getStringByType; a code
     * with no match is shown as the code itself.
     */
    public String feature;
    public String capacityStr = null;
    public int status;
    /**
     * compareTo treats 0 as never expiring and sorts it after every other value; the two-argument
     * expiresInDays takes an expiration in epoch seconds, scaling it by 1000 to build a Date.
     */
    public long expiration;
    public long left;
    public final static String NEVER_EXPIRE_STR = "never";
    public final static String FW_PRO = "FW_PRO";
    public final static String FW_STD = "FW_STD";
    public final static String EDGE_PRO = "EDGE_PRO";
    public final static String EDGE_STD = "EDGE_STD";

    /**
     * Turns a remaining time in seconds into a whole number of days, counting the current day as
     * one.
     */
    public static long expiresInDays(long remaining) {
        // Zero is handled on its own because the formula below would otherwise report 1 day when
        // nothing remains.
        if (remaining == 0) {
            return 0;
        }
        // Integer division drops the partial day and the +1 counts the current one: 1 to 86399
        // gives 1, 86400 gives 2, 90000 gives 2, 172800 gives 3.
        long ret = (remaining / 86400) + 1;
        return ret;
    }

    /**
     * Counts days from currMillis, in epoch milliseconds, to an expiration given in epoch seconds.
     * It subtracts the two instants and divides by the milliseconds in a day, so partial days are
     * dropped. In most cases it then adds one to include the current day.
     */
    public static long expiresInDays(long currMillis, long expiration) {
        // return expires time from current
        // day to expiration day in days

        Date today = new Date(currMillis);
        // Scaling seconds to milliseconds puts both instants in the same unit before they are
        // subtracted and compared.
        Date expires = new Date(expiration * 1000);

        // Long division truncates toward zero on both sides of the expiry instant: 1.5 days ahead
        // gives 1, 2 hours ahead gives 0, 2 hours late gives 0 and 1.5 days late gives -1.
        long ret = (expires.getTime() - today.getTime()) / 86400000;

        // Include current day
        if (ret != 0 || today.compareTo(expires) <= 0) {
            // A zero difference gets one added only while today is not after expires. So 2 hours
            // before expiry returns 1 and 2 hours after returns 0. A nonzero difference always
            // gets one added: 1.5 days ahead returns 2, 1.5 days late returns 0 and exactly 3 days
            // late returns -2.
            ret += 1;
        }

        return ret;
    }

    /**
     * Orders features by ascending expiration, with never-expiring ones last. At equal expiration,
     * unlimited capacity comes first, followed by larger capacities before smaller ones. Remaining
     * ties are broken alphabetically by display string. It returns 0 only when expiration and
     * capacity match and the Collator finds the two display strings equal.
     */
    public int compareTo(Object obj) {

        // Any argument that is not a DApplianceActiveFeature throws ClassCastException here, and a
        // null argument throws NullPointerException at the field read that follows.
        DApplianceActiveFeature f = (DApplianceActiveFeature) obj;
        // Expiration is compared first, so capacity and name only matter among features that
        // expire at the same instant.
        if (expiration != f.expiration) {

            // Expiration of 0 means the license never expire.
            // it's >= everything else. Won't return 0 here as
            // if both is 0, it won't reach here.
            if (expiration == 0) {
                return 1;
            }

            if (f.expiration == 0) {
                return -1;
            }

            // Both expirations are nonzero and differ here, so the earlier one sorts first: 100
            // against 200 returns -1, and 200 against 100 returns 1.
            if (expiration > f.expiration) {
                return 1;
            }
            return -1;
        }

        // Capacity of 0 means no limit in it and is >= everything else
        if (capacity != f.capacity) {
            // Returning -1 puts this unlimited feature ahead of f, so capacity runs the opposite
            // way from expiration, where the special value 0 sorts last.
            if (capacity == 0) {
                return -1;
            }

            // f is unlimited and this one is not, so f goes first.
            if (f.capacity == 0) {
                return 1;
            }

            // Larger capacity sorts first: 50 against 10 returns -1, and 10 against 50 returns 1.
            if (capacity > f.capacity) {
                return -1;
            }
            return 1;
        }

        
        // The last tie-break compares display strings, not raw codes, using a Collator for the
        // default locale that is fetched on each call. Some pairs of FEATURE_S_ strings come from
        // the same resource key, such as AV and AV_TRIAL. Those pairs give identical text, so they
        // compare as 0 when expiration and capacity also match.
        return Collator.getInstance().compare(getStringByType(feature), getStringByType(f.feature));
    }

    /**
     * Returns the display string paired with a feature code by testing each FEATURE_N_ constant in
     * turn. Each test calls equals on the constant, so a null code matches nothing and comes back
     * as null. Any unrecognized code is returned unchanged, so "FOO" stays "FOO".
     */
    public static String getStringByType(String feature) {

        // Each FEATURE_N_ constant starts as a distinct literal, so at most one branch matches and
        // the order of the checks does not change the result.
        if (FEATURE_N_FW_RULE.equals(feature)) {
            return FEATURE_S_FW_RULE;
        } else if (FEATURE_N_FW_SPEED.equals(feature)) {
            return FEATURE_S_FW_SPEED;
        } else if (FEATURE_N_SESSION.equals(feature)) {
            return FEATURE_S_SESSION;
        } else if (FEATURE_N_INTERFACE.equals(feature)) {
            return FEATURE_S_INTERFACE;
        } else if (FEATURE_N_VIP_LB.equals(feature)) {
            return FEATURE_S_VIP_LB;
        } else if (FEATURE_N_AUTHENTICATED_USER.equals(feature)) {
            return FEATURE_S_AUTHENTICATED_USER;
        } else if (FEATURE_N_AUTH_DOMAIN.equals(feature)) {
            return FEATURE_S_AUTH_DOMAIN;
        } else if (FEATURE_N_VPN_SPEED.equals(feature)) {
            return FEATURE_S_VPN_SPEED;
        } else if (FEATURE_N_BOVPN_TUNNEL.equals(feature)) {
            return FEATURE_S_BOVPN_TUNNEL;
        } else if (FEATURE_N_MUVPN_USER.equals(feature)) {
            return FEATURE_S_MUVPN_USER;
        } else if (FEATURE_N_PPTP_USER.equals(feature)) {
            return FEATURE_S_PPTP_USER;
        } else if (FEATURE_N_PROXY_SPEED.equals(feature)) {
            return FEATURE_S_PROXY_SPEED;
        } else if (FEATURE_N_MODEL.equals(feature)) {
            return FEATURE_S_MODEL;
        } else if (FEATURE_N_OSPF.equals(feature)) {
            return FEATURE_S_OSPF;
        } else if (FEATURE_N_BGP.equals(feature)) {
            return FEATURE_S_BGP;
        } else if (FEATURE_N_QOS.equals(feature)) {
            return FEATURE_S_QOS;
        } else if (FEATURE_N_HA.equals(feature)) {
            return FEATURE_S_HA;
        } else if (FEATURE_N_HA_AA.equals(feature)) {
            return FEATURE_S_HA_AA;
        } else if (FEATURE_N_3DES.equals(feature)) {
            return FEATURE_S_3DES;
        } else if (FEATURE_N_AV.equals(feature)) {
            return FEATURE_S_AV;
        } else if (FEATURE_N_AV_TRIAL.equals(feature)) {
            return FEATURE_S_AV_TRIAL;
        } else if (FEATURE_N_AV_UPDATE.equals(feature)) {
            return FEATURE_S_AV_UPDATE;
        } else if (FEATURE_N_IPS.equals(feature)) {
            return FEATURE_S_IPS;
        } else if (FEATURE_N_IPS_TRIAL.equals(feature)) {
            return FEATURE_S_IPS_TRIAL;
        } else if (FEATURE_N_IPS_UPDATE.equals(feature)) {
            return FEATURE_S_IPS_UPDATE;
        } else if (FEATURE_N_WEBBLOCKER.equals(feature)) {
            return FEATURE_S_WEBBLOCKER;
        } else if (FEATURE_N_WEBBLOCKER_TRIAL.equals(feature)) {
            return FEATURE_S_WEBBLOCKER_TRIAL;
        } else if (FEATURE_N_LIVESECURITY.equals(feature)) {
            return FEATURE_S_LIVESECURITY;
        } else if (FEATURE_N_FIREWARE.equals(feature)) {
            return FEATURE_S_FIREWARE;
        } else if (FEATURE_N_SPAMBLOCKER.equals(feature)) {
            return FEATURE_S_SPAMBLOCKER;
        } else if (FEATURE_N_SPAMBLOCKER_TRIAL.equals(feature)) {
            return FEATURE_S_SPAMBLOCKER_TRIAL;
        } else if (FEATURE_N_FW.equals(feature)) {
            return FEATURE_S_FW;
        } else if (FEATURE_N_WAN_FAILOVER.equals(feature)) {
            // The display string for WAN_FAILOVER sits in the field spelled
            // FEATURES_S_WAN_FAILOVER, with an extra S after FEATURE.
            return FEATURES_S_WAN_FAILOVER;
        } else if (FEATURE_N_AV_SPEED.equals(feature)) {
            return FEATURE_S_AV_SPEED;
        } else if (FEATURE_N_VLAN.equals(feature)) {
            return FEATURE_S_VLAN;
        } else if (FEATURE_N_LOAD_BALANCE.equals(feature)) {
            return FEATURE_S_LOAD_BALANCE;
        } else if (FEATURE_N_POLICY_ROUTING.equals(feature)) {
            return FEATURE_S_POLICY_ROUTING;
        } else if (FEATURE_N_VPN_CERT.equals(feature)) {
            return FEATURE_S_VPN_CERT;
        } else if (FEATURE_N_SERVER_LOAD_BALANCING.equals(feature)) {
            return FEATURE_S_SERVER_LOAD_BALANCING;
        } else if (FEATURE_N_SSLVPN_USER.equals(feature)) {
            return FEATURE_S_SSLVPN_USER;
        } else if (FEATURE_N_FIRECLUSTER.equals(feature)) {
            return FEATURE_S_FIRECLUSTER;
        } else if (FEATURE_N_FW_USERS.equals(feature)) {
            return FEATURE_S_FW_USERS;
        } else if (FEATURE_N_RED.equals(feature)) {
            return FEATURE_S_RED;
        } else if (FEATURE_N_RED_TRIAL.equals(feature)) {
            return FEATURE_S_RED_TRIAL;
        } else if (FEATURE_N_XTMWARE.equals(feature)) {
            return FEATURE_S_XTMWARE;
        } else if (FEATURE_N_XTM_PRO.equals(feature)) {
            return FEATURE_S_XTM_PRO;
        } else if (FEATURE_N_APP_CONTROL.equals(feature)) {
            return FEATURE_S_APP_CONTROL;
        } else if (FEATURE_N_APP_CONTROL_TRIAL.equals(feature)) {
            return FEATURE_S_APP_CONTROL_TRIAL;
        } else if (FEATURE_N_LINK_AGGREGATION.equals(feature)) {
            return FEATURE_S_LINK_AGGREGATION;
        } else if (FEATURE_N_L2TP_USER.equals(feature)) {
            return FEATURE_S_L2TP_USER;
        } else if (FEATURE_N_IPSEC_CRYPTO.equals(feature)) {
            return FEATURE_S_IPSEC_CRYPTO;
        } else if (FEATURE_N_DLP.equals(feature)) {
            return FEATURE_S_DLP;
        } else if (FEATURE_N_DLP_TRIAL.equals(feature)) {
            return FEATURE_S_DLP_TRIAL;
        } else if (FEATURE_N_DLP_UPDATE.equals(feature)) {
            return FEATURE_S_DLP_UPDATE;
        } else if (FEATURE_N_APT.equals(feature)) {
            return FEATURE_S_APT;
        } else if (FEATURE_N_APT_TRIAL.equals(feature)) {
            return FEATURE_S_APT_TRIAL;
        } else if (FEATURE_N_DTEWS.equals(feature)) {
            return FEATURE_S_DTEWS;
        } else if (Feature_N_DTEWS_TRIAL.equals(feature)) {
            return FEATURE_S_DTEWS_TRIAL;
        } else if (Feature_N_WATCH_MODE.equals(feature)) {
            return FEATURE_S_WATCH_MODE;
        } else if (FEATURE_N_DIMENSION_COMMAND.equals(feature)) {
            return FEATURE_S_DIMENSION_COMMAND;
        } else if (Feature_N_DIMENSION_COMMAND_TRIAL.equals(feature)) {
            return FEATURE_S_DIMENSION_COMMAND_TRIAL;
        } else if (FEATURE_N_NETWORK_DISCOVERY.equals(feature)) {
            return FEATURE_S_NETWORK_DISCOVERY;
        } else if (FEATURE_N_NETWORK_DISCOVERY_TRIAL.equals(feature)) {
            return FEATURE_S_NETWORK_DISCOVERY_TRIAL;
        } else if (FEATURE_N_MOBILE_SECURITY_USER.equals(feature)) {
            return FEATURE_S_MOBILE_SECURITY_USER;
        } else if (FEATURE_N_MOBILE_SECURITY_USER_TRIAL.equals(feature)) {
            return FEATURE_S_MOBILE_SECURITY_USER_TRIAL;
        } else if (FEATURE_N_TDR.equals(feature)) {
            return FEATURE_S_TDR;
        } else if (FEATURE_N_TDR_TRIAL.equals(feature)) {
            return FEATURE_S_TDR_TRIAL;
        } else if (FEATURE_N_ACCESS_PORTAL.equals(feature)) {
            return FEATURE_S_ACCESS_PORTAL;
        } else if (FEATURE_N_ACCESS_PORTAL_TRIAL.equals(feature)) {
            return FEATURE_S_ACCESS_PORTAL_TRIAL;
        } else if (FEATURE_N_INTELLIGENT_AV.equals(feature)) {
            return FEATURE_S_INTELLIGENT_AV;
        } else if (FEATURE_N_INTELLIGENT_AV_TRIAL.equals(feature)) {
            return FEATURE_S_INTELLIGENT_AV_TRIAL;
        }  else if (FEATURE_N_CLOUD_VISIBILITY.equals(feature)) {
            return FEATURE_S_CLOUD_VISIBILITY;
        } else if (FEATURE_N_CLOUD_VISIBILITY_TRIAL.equals(feature)) {
            return FEATURE_S_CLOUD_VISIBILITY_TRIAL;
        }
        else if (FEATURE_N_SUPPORT.equals(feature)) {
            return FEATURE_S_SUPPORT;
        } 
        else if (FEATURE_N_CLOUD_CONNECT.equals(feature)) {
            return FEATURE_S_CLOUD_CONNECT;
        } 
        else if (FEATURE_N_MAX_CORES.equals(feature)){
            return FEATURE_S_MAX_CORES;
        }
        // Fallback for a code with no mapping, including null, which keeps an unknown code visible
        // instead of replacing it.
        return feature;
    }
    /**
     * The display strings below are resolved once through Resource.getString during static
     * initialization, in declaration order. They are not final, so reassigning one changes what
     * getStringByType returns for its code from then on. A change here also affects the collation
     * order used by compareTo.
     */
    public static String FEATURE_S_FW_RULE = Resource.getString("Feature.FK_FW_RULE");
    public static String FEATURE_S_FW_SPEED = Resource.getString("Feature.FK_FW_SPEED");
    public static String FEATURE_S_SESSION = Resource.getString("Feature.FK_SESSION");
    public static String FEATURE_S_INTERFACE = Resource.getString("Feature.FK_INTERFACE");
    public static String FEATURE_S_VIP_LB = Resource.getString("Feature.FK_VIP_LB");
    public static String FEATURE_S_AUTHENTICATED_USER = Resource.getString("Feature.FK_AUTHENTICATED_USER");
    public static String FEATURE_S_AUTH_DOMAIN = Resource.getString("Feature.FK_AUTH_DOMAIN");
    public static String FEATURE_S_VPN_SPEED = Resource.getString("Feature.FK_VPN_SPEED");
    public static String FEATURE_S_BOVPN_TUNNEL = Resource.getString("Feature.FK_BOVPN_TUNNEL");
    /**
     * MUVPN_USER is shown with the text under the Feature.FK_IPSEC_USER key, so its resource key
     * does not follow the code's name.
     */
    public static String FEATURE_S_MUVPN_USER = Resource.getString("Feature.FK_IPSEC_USER");
    public static String FEATURE_S_PPTP_USER = Resource.getString("Feature.FK_PPTP_USER");
    public static String FEATURE_S_PROXY_SPEED = Resource.getString("Feature.FK_PROXY_SPEED");
    /**
     * The model string is read from the Feature.FK_MODEL.2 key rather than a plain FK_MODEL key.
     */
    public static String FEATURE_S_MODEL = Resource.getString("Feature.FK_MODEL.2");
    public static String FEATURE_S_OSPF = Resource.getString("Feature.FK_OSPF");
    public static String FEATURE_S_BGP = Resource.getString("Feature.FK_BGP");
    public static String FEATURE_S_QOS = Resource.getString("Feature.FK_QOS");
    public static String FEATURE_S_VLAN = Resource.getString("Feature.FK_VLAN");
    public static String FEATURE_S_HA = Resource.getString("Feature.FK_HA");
    public static String FEATURE_S_HA_AA = Resource.getString("Feature.FK_HA_AA");
    public static String FEATURE_S_3DES = Resource.getString("Feature.FK_3DES");
    public static String FEATURE_S_AV = Resource.getString("Feature.FK_AV");
    /**
     * Trial and full AV share the Feature.FK_AV key, so both codes display the same text.
     * WEBBLOCKER, SPAMBLOCKER and RED do the same for their trials, while the other trial codes
     * have their own _TRIAL keys.
     */
    public static String FEATURE_S_AV_TRIAL = Resource.getString("Feature.FK_AV");
    public static String FEATURE_S_AV_UPDATE = Resource.getString("Feature.FK_AV_UPDATE");
    public static String FEATURE_S_IPS = Resource.getString("Feature.FK_IPS");
    public static String FEATURE_S_IPS_TRIAL = Resource.getString("Feature.FK_IPS_TRIAL");
    public static String FEATURE_S_IPS_UPDATE = Resource.getString("Feature.FK_IPS_UPDATE");
    public static String FEATURE_S_WEBBLOCKER = Resource.getString("Feature.FK_WEBBLOCKER");
    public static String FEATURE_S_WEBBLOCKER_TRIAL = Resource.getString("Feature.FK_WEBBLOCKER");
    public static String FEATURE_S_LIVESECURITY = Resource.getString("Feature.FK_LIVESECURITY");
    public static String FEATURE_S_FIREWARE = Resource.getString("Feature.FK_FIREWARE");
    public static String FEATURE_S_SPAMBLOCKER = Resource.getString("Feature.FK_SPAMBLOCKER");
    public static String FEATURE_S_SPAMBLOCKER_TRIAL = Resource.getString("Feature.FK_SPAMBLOCKER");
    public static String FEATURE_S_FW = Resource.getString("Feature.FK_FW");
    /**
     * Spelled FEATURES_S rather than FEATURE_S; getStringByType refers to it under this exact
     * name.
     */
    public static String FEATURES_S_WAN_FAILOVER = Resource.getString("Feature.FK_WAN_FAILOVER");
    public static String FEATURE_S_AV_SPEED = Resource.getString("Feature.FK_AV_SPEED");
    public static String FEATURE_S_LOAD_BALANCE = Resource.getString("Feature.FK_LOAD_BALANCE");
    public static String FEATURE_S_POLICY_ROUTING = Resource.getString("Feature.FK_POLICY_ROUTING");
    public static String FEATURE_S_VPN_CERT = Resource.getString("Feature.FK_VPN_CERT");
    public static String FEATURE_S_SERVER_LOAD_BALANCING = Resource.getString("Feature.FK_SERVER_LOAD_BALANCING");
    public static String FEATURE_S_FIRECLUSTER = Resource.getString("Feature.FK_FIRECLUSTER");
    public static String FEATURE_S_SSLVPN_USER = Resource.getString("Feature.FK_SSLVPN_USER");
    public static String FEATURE_S_FW_USERS = Resource.getString("Feature.FK_FW_USERS");
    public static String FEATURE_S_RED = Resource.getString("Feature.FK_RED");
    public static String FEATURE_S_RED_TRIAL = Resource.getString("Feature.FK_RED");
    public static String FEATURE_S_XTM_PRO = Resource.getString("Feature.FK_XTM_PRO");
    public static String FEATURE_S_XTMWARE = Resource.getString("Feature.FK_XTMWARE");
    public static String FEATURE_S_APP_CONTROL = Resource.getString("Feature.FK_APP_CONTROL");
    public static String FEATURE_S_APP_CONTROL_TRIAL = Resource.getString("Feature.FK_APP_CONTROL_TRIAL");
    public static String FEATURE_S_LINK_AGGREGATION = Resource.getString("Feature.FK_LINK_AGGREGATION");
    public static String FEATURE_S_L2TP_USER = Resource.getString("Feature.FK_L2TP_USER");
    public static String FEATURE_S_IPSEC_CRYPTO = Resource.getString("Feature.FK_IPSEC_CRYPTO");
    public static String FEATURE_S_DLP = Resource.getString("Feature.FK_DLP");
    public static String FEATURE_S_DLP_TRIAL = Resource.getString("Feature.FK_DLP_TRIAL");
    public static String FEATURE_S_DLP_UPDATE = Resource.getString("Feature.FK_DLP_UPDATE");
    public static String FEATURE_S_APT = Resource.getString("Feature.FK_APT");
    public static String FEATURE_S_APT_TRIAL = Resource.getString("Feature.FK_APT_TRIAL");
    public static String FEATURE_S_DTEWS = Resource.getString("Feature.FK_DTEWS");
    public static String FEATURE_S_DTEWS_TRIAL = Resource.getString("Feature.FK_DTEWS_TRIAL");
    /**
     * The key is FK_WATCHMODE with no underscore, in line with the WATCHMODE code.
     */
    public static String FEATURE_S_WATCH_MODE = Resource.getString("Feature.FK_WATCHMODE");
    public static String FEATURE_S_DIMENSION_COMMAND = Resource.getString("Feature.FK_DIMENSION_COMMAND");
    public static String FEATURE_S_DIMENSION_COMMAND_TRIAL = Resource.getString("Feature.FK_DIMENSION_COMMAND_TRIAL");
    public static String FEATURE_S_NETWORK_DISCOVERY = Resource.getString("Feature.FK_NETWORK_DISCOVERY");
    public static String FEATURE_S_NETWORK_DISCOVERY_TRIAL = Resource.getString("Feature.FK_NETWORK_DISCOVERY_TRIAL");
    public static String FEATURE_S_MOBILE_SECURITY_USER = Resource.getString("Feature.FK_MOBILE_SECURITY_USER");
    public static String FEATURE_S_MOBILE_SECURITY_USER_TRIAL = Resource.getString("Feature.FK_MOBILE_SECURITY_USER_TRIAL");
    public static String FEATURE_S_TDR = Resource.getString("Feature.FK_TDR");
    public static String FEATURE_S_TDR_TRIAL = Resource.getString("Feature.FK_TDR_TRIAL");
    public static String FEATURE_S_ACCESS_PORTAL = Resource.getString("Feature.FK_ACCESS_PORTAL");
    public static String FEATURE_S_ACCESS_PORTAL_TRIAL = Resource.getString("Feature.FK_ACCESS_PORTAL_TRIAL");
    public static String FEATURE_S_INTELLIGENT_AV = Resource.getString("Feature.FK_INTELLIGENT_AV");
    public static String FEATURE_S_INTELLIGENT_AV_TRIAL = Resource.getString("Feature.FK_INTELLIGENT_AV_TRIAL");
    public static String FEATURE_S_CLOUD_VISIBILITY = Resource.getString("Feature.FK_CLOUD_VISIBILITY");
    public static String FEATURE_S_CLOUD_VISIBILITY_TRIAL = Resource.getString("Feature.FK_CLOUD_VISIBILITY_TRIAL");
    public static String FEATURE_S_SUPPORT = Resource.getString("Feature.FK_SUPPORT");
    public static String FEATURE_S_CLOUD_CONNECT = Resource.getString("Feature.FK_CLOUD_CONNECT");
    public static String FEATURE_S_MAX_CORES = Resource.getString("Feature.FK_MAX_CORES");
    
    /**
     * Raw feature codes that getStringByType compares against the feature field. They are
     * non-final statics initialized from string literals, and each call reads their current
     * values.
     */
    public static String FEATURE_N_FW_RULE = "FW_RULE";
    public static String FEATURE_N_FW_SPEED = "FW_SPEED";
    public static String FEATURE_N_SESSION = "SESSION";
    public static String FEATURE_N_INTERFACE = "INTERFACE";
    public static String FEATURE_N_VIP_LB = "VIP_LB";
    public static String FEATURE_N_AUTHENTICATED_USER = "AUTHENTICATED_USER";
    public static String FEATURE_N_AUTH_DOMAIN = "AUTH_DOMAIN";
    public static String FEATURE_N_VPN_SPEED = "VPN_SPEED";
    public static String FEATURE_N_BOVPN_TUNNEL = "BOVPN_TUNNEL";
    public static String FEATURE_N_MUVPN_USER = "MUVPN_USER";
    public static String FEATURE_N_PPTP_USER = "PPTP_USER";
    public static String FEATURE_N_PROXY_SPEED = "PROXY_SPEED";
    public static String FEATURE_N_MODEL = "MODEL";
    public static String FEATURE_N_OSPF = "OSPF";
    public static String FEATURE_N_BGP = "BGP";
    public static String FEATURE_N_QOS = "QOS";
    public static String FEATURE_N_VLAN = "VLAN";
    public static String FEATURE_N_HA = "HA";
    public static String FEATURE_N_HA_AA = "HA_AA";
    public static String FEATURE_N_3DES = "3DES";
    public static String FEATURE_N_AV = "AV";
    public static String FEATURE_N_AV_UPDATE = "AV_UPDATE";
    public static String FEATURE_N_AV_TRIAL = "AV_TRIAL";
    public static String FEATURE_N_IPS = "IPS";
    public static String FEATURE_N_IPS_TRIAL = "IPS_TRIAL";
    public static String FEATURE_N_IPS_UPDATE = "IPS_UPDATE";
    public static String FEATURE_N_WEBBLOCKER = "WEBBLOCKER";
    public static String FEATURE_N_WEBBLOCKER_TRIAL = "WEBBLOCKER_TRIAL";
    public static String FEATURE_N_LIVESECURITY = "LIVESECURITY";
    public static String FEATURE_N_FIREWARE = "FIREWARE";
    public static String FEATURE_N_SPAMBLOCKER = "SPAMBLOCKER";
    public static String FEATURE_N_SPAMBLOCKER_TRIAL = "SPAMBLOCKER_TRIAL";
    public static String FEATURE_N_FW = "FW";
    public static String FEATURE_N_WAN_FAILOVER = "WAN_FAILOVER";
    public static String FEATURE_N_AV_SPEED = "AV_SPEED";
    public static String FEATURE_N_LOAD_BALANCE = "LOAD_BALANCE";
    public static String FEATURE_N_POLICY_ROUTING = "POLICY_ROUTING";
    public static String FEATURE_N_VPN_CERT = "VPN_CERT";
    public static String FEATURE_N_SERVER_LOAD_BALANCING = "SERVER_LOAD_BALANCING";
    public static String FEATURE_N_FIRECLUSTER = "FIRECLUSTER";
    public static String FEATURE_N_SSLVPN_USER = "SSLVPN_USER";
    public static String FEATURE_N_FW_USERS = "FW_USERS";
    public static String FEATURE_N_RED = "RED";
    public static String FEATURE_N_RED_TRIAL = "RED_TRIAL";
    /**
     * The constant named FEATURE_N_XTMWARE holds the code FIREWARE_XTM, so a feature whose code is
     * XTMWARE would not match it.
     */
    public static String FEATURE_N_XTMWARE = "FIREWARE_XTM";
    public static String FEATURE_N_XTM_PRO = "XTM_PRO";
    public static String FEATURE_N_APP_CONTROL = "APP_CONTROL";
    public static String FEATURE_N_APP_CONTROL_TRIAL = "APP_CONTROL_TRIAL";
    public static String FEATURE_N_LINK_AGGREGATION = "LINK_AGGREGATION";
    public static String FEATURE_N_L2TP_USER = "L2TP_USER";
    public static String FEATURE_N_IPSEC_CRYPTO = "IPSEC_CRYPTO";
    public static String FEATURE_N_DLP = "DLP";
    public static String FEATURE_N_DLP_TRIAL = "DLP_TRIAL";
    public static String FEATURE_N_DLP_UPDATE = "DLP_UPDATE";
    public static String FEATURE_N_APT = "APT";
    public static String FEATURE_N_APT_TRIAL = "APT_TRIAL";
    public static String FEATURE_N_DTEWS = "DTEWS";
    /**
     * One of the three Feature_N_ spellings; the other two are the watch-mode and
     * DIMENSION_COMMAND_TRIAL constants.
     */
    public static String Feature_N_DTEWS_TRIAL = "DTEWS_TRIAL";
    public static String Feature_N_WATCH_MODE = "WATCHMODE";
    public static String FEATURE_N_DIMENSION_COMMAND = "DIMENSION_COMMAND";
    public static String Feature_N_DIMENSION_COMMAND_TRIAL = "DIMENSION_COMMAND_TRIAL";
    public static String FEATURE_N_NETWORK_DISCOVERY = "NETWORK_DISCOVERY";
    public static String FEATURE_N_NETWORK_DISCOVERY_TRIAL = "NETWORK_DISCOVERY_TRIAL";
    public static String FEATURE_N_MOBILE_SECURITY_USER = "MOBILE_SECURITY_USER";
    public static String FEATURE_N_MOBILE_SECURITY_USER_TRIAL = "MOBILE_SECURITY_USER_TRIAL";
    public static String FEATURE_N_TDR = "TDR";
    public static String FEATURE_N_TDR_TRIAL = "TDR_TRIAL";
    public static String FEATURE_N_ACCESS_PORTAL = "ACCESS_PORTAL";
    public static String FEATURE_N_ACCESS_PORTAL_TRIAL = "ACCESS_PORTAL_TRIAL";
    public static String FEATURE_N_INTELLIGENT_AV = "INTELLIGENT_AV";
    public static String FEATURE_N_INTELLIGENT_AV_TRIAL = "INTELLIGENT_AV_TRIAL";
    public static String FEATURE_N_CLOUD_VISIBILITY = "CLOUD_VISIBILITY";
    public static String FEATURE_N_CLOUD_VISIBILITY_TRIAL = "CLOUD_VISIBILITY_TRIAL";
    public static String FEATURE_N_SUPPORT = "SUPPORT";
    public static String FEATURE_N_CLOUD_CONNECT = "CLOUD_CONNECT";
    /**
     * MAX_CORES is the last code getStringByType checks before it falls back to returning the code
     * itself.
     */
    public static String FEATURE_N_MAX_CORES = "MAX_CORES";
    
}
