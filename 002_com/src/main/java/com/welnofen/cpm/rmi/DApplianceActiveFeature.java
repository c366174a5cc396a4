/*
 * Describes one licensed feature of an appliance as a Serializable value that can sort itself for
 * display. Each instance carries a feature code, a capacity, a status and an expiration in
 * seconds. compareTo ranks instances by expiration, then by capacity, then by the display text
 * that getStringByType maps each code to. The display strings are filled from Resource.getString
 * once, when the class is initialized, and are paired with the code constants, which are plain
 * literals. The static expiresInDays helpers turn an expiration in seconds into a whole count of
 * days left, measured from now or from a given time.
 */
package com.welnofen.cpm.rmi;

import java.io.Serializable;
import java.text.Collator;
import java.util.Date;

/**
 * Implements the raw Comparable type, so compareTo receives Object and casts it; passing anything
 * other than a DApplianceActiveFeature throws ClassCastException.
 */
public class DApplianceActiveFeature implements Serializable,Comparable {
	/**
	 * In compareTo a zero capacity sorts ahead of any nonzero one, and larger capacities sort
	 * ahead of smaller ones.
	 */
	public long capacity;
    public String capacityStr = null;
	public int status;
	public String feature; // String value such as FW_RULE
	public long expiration; // In seconds. 0 means never expired.
    static public final String NEVER_EXPIRE_STR = "never";

	static public final String FW_PRO = "FW_PRO";
	static public final String FW_STD = "FW_STD";
	static public final String EDGE_PRO = "EDGE_PRO";
	static public final String EDGE_STD = "EDGE_STD";

/**
 * Compute number of days this feature expires given current time
 *
 */
static public long expiresInDays(long expiration)
{
	// Delegates with the wall-clock time in milliseconds, so the result shifts as time passes; use
	// the two-argument form for a repeatable result.
	return expiresInDays(System.currentTimeMillis(), expiration);
}

/**
 * Compute number of days this feature expires given the current time
 */
static public long expiresInDays(long currMillis, long expiration)
{
	// Compute time in number of days
	Date today = new Date(currMillis);
	// expiration is in seconds while Date works in milliseconds, hence the multiply, done in long
	// arithmetic. An expiration of 0 gets no special case here and is measured as the epoch.
	Date expires = new Date(expiration*1000);

	// 24*3600*1000 is 86,400,000 ms, which fits in int, and long division truncates toward zero,
	// so a partial day is dropped on either side of now. For example, an expiry 36 hours ahead
	// gives 1, and one 36 hours past gives -1.
	long days = (expires.getTime() - today.getTime())/(24*3600*1000);
	// Adds one unless the count is 0 and the expiry has already passed. Traces: 36 hours ahead
	// goes from 1 to 2; 10 hours ahead goes from 0 to 1 because today precedes expires; 10 hours
	// past stays 0; 36 hours past goes from -1 to 0; 60 hours past goes from -2 to -1. An expiry
	// exactly equal to now gives 1.
	if ((days != 0) || (today.compareTo(expires) <= 0))
		days += 1;

	return days;
}

public int compareTo(Object obj)
{
    // A null argument passes the cast but throws NullPointerException at the first read of
    // f.expiration.
    DApplianceActiveFeature f = (DApplianceActiveFeature)obj;

    // Never-expiring (0) features sort last; unlimited (0) and larger capacities sort first
    if (expiration != f.expiration) {
        // Zero is tested before the numeric comparison because as a raw value it would otherwise
        // sort first. Two zeros never reach here, since the outer test already ruled out equality.
        if (expiration == 0)
            return 1;
        if (f.expiration == 0)
            return -1;

        // Only two nonzero, unequal expirations reach this line, and the earlier one sorts first.
        // For example, 100 against 200 returns -1, so expirations 200, 0 and 100 sort as 100, 200,
        // 0.
        return expiration > f.expiration ? 1:-1;
    }

    // Capacity only breaks ties on expiration.
    if (capacity != f.capacity) {
        if (capacity == 0)
            return -1;
        if (f.capacity == 0)
            return 1;

        // The sense is reversed, so the larger capacity returns -1 and sorts first. With equal
        // expirations, capacities 10, 0 and 50 sort as 0, 50, 10.
        return capacity > f.capacity ? -1:1;
    }

    // The final tie-break compares display strings rather than codes, using a Collator for the
    // default locale fetched on each call. The order therefore follows that locale's collation
    // rules, not raw char values. An unknown code compares by its own text, since getStringByType
    // returns it unchanged.
    return Collator.getInstance().compare(getStringByType(feature),getStringByType(f.feature));

}

// Maps a feature name to its localized display string
static public String getStringByType(String feature)
{
    // Each test is constant.equals(feature), so a null feature never throws; it fails every test
    // and the final else returns null. Any other unmatched code is returned as given. The chain is
    // a linear scan in which the first match wins, so one call costs up to one equals per known
    // code.
    if (FEATURE_N_FW_RULE.equals(feature))
        return FEATURE_S_FW_RULE;
    if (FEATURE_N_FW_SPEED.equals(feature))
        return FEATURE_S_FW_SPEED;
    if (FEATURE_N_SESSION.equals(feature))
        return FEATURE_S_SESSION;
    if (FEATURE_N_INTERFACE.equals(feature))
        return FEATURE_S_INTERFACE;
    if (FEATURE_N_VIP_LB.equals(feature))
        return FEATURE_S_VIP_LB;
    if (FEATURE_N_AUTHENTICATED_USER.equals(feature))
        return FEATURE_S_AUTHENTICATED_USER;
    if (FEATURE_N_AUTH_DOMAIN.equals(feature))
        return FEATURE_S_AUTH_DOMAIN;
    if (FEATURE_N_VPN_SPEED.equals(feature))
        return FEATURE_S_VPN_SPEED;
    if (FEATURE_N_BOVPN_TUNNEL.equals(feature))
        return FEATURE_S_BOVPN_TUNNEL;
    if (FEATURE_N_MUVPN_USER.equals(feature))
        return FEATURE_S_MUVPN_USER;
    if (FEATURE_N_PPTP_USER.equals(feature))
        return FEATURE_S_PPTP_USER;
    if (FEATURE_N_PROXY_SPEED.equals(feature))
        return FEATURE_S_PROXY_SPEED;
    if (FEATURE_N_MODEL.equals(feature))
        return FEATURE_S_MODEL;
    if (FEATURE_N_OSPF.equals(feature))
        return FEATURE_S_OSPF;
    if (FEATURE_N_BGP.equals(feature))
        return FEATURE_S_BGP;
    if (FEATURE_N_QOS.equals(feature))
        return FEATURE_S_QOS;
    if (FEATURE_N_HA.equals(feature))
        return FEATURE_S_HA;
    if (FEATURE_N_HA_AA.equals(feature))
        return FEATURE_S_HA_AA;
    if (FEATURE_N_3DES.equals(feature))
        return FEATURE_S_3DES;
    if (FEATURE_N_AV.equals(feature))
        return FEATURE_S_AV;
    if (FEATURE_N_AV_TRIAL.equals(feature))
        return FEATURE_S_AV_TRIAL;
    if (FEATURE_N_AV_UPDATE.equals(feature))
        return FEATURE_S_AV_UPDATE;
    if (FEATURE_N_IPS.equals(feature))
        return FEATURE_S_IPS;
    if (FEATURE_N_IPS_TRIAL.equals(feature))
        return FEATURE_S_IPS_TRIAL;
    if (FEATURE_N_IPS_UPDATE.equals(feature))
        return FEATURE_S_IPS_UPDATE;
    if (FEATURE_N_WEBBLOCKER.equals(feature))
        return FEATURE_S_WEBBLOCKER;
    if (FEATURE_N_WEBBLOCKER_TRIAL.equals(feature))
        return FEATURE_S_WEBBLOCKER_TRIAL;
    if (FEATURE_N_LIVESECURITY.equals(feature))
        return FEATURE_S_LIVESECURITY;
    if (FEATURE_N_FIREWARE.equals(feature))
        return FEATURE_S_FIREWARE;
    if (FEATURE_N_SPAMBLOCKER.equals(feature))
        return FEATURE_S_SPAMBLOCKER;
    if (FEATURE_N_SPAMBLOCKER_TRIAL.equals(feature))
        return FEATURE_S_SPAMBLOCKER_TRIAL;
    if (FEATURE_N_FW.equals(feature))
        return FEATURE_S_FW;
    if (FEATURE_N_WAN_FAILOVER.equals(feature))
        return FEATURES_S_WAN_FAILOVER;
    if (FEATURE_N_AV_SPEED.equals(feature))
        return FEATURE_S_AV_SPEED;
    if (FEATURE_N_VLAN.equals(feature))
        return FEATURE_S_VLAN;
    if (FEATURE_N_LOAD_BALANCE.equals(feature))
        return FEATURE_S_LOAD_BALANCE;
    if (FEATURE_N_POLICY_ROUTING.equals(feature))
        return FEATURE_S_POLICY_ROUTING;
    if (FEATURE_N_VPN_CERT.equals(feature))
        return FEATURE_S_VPN_CERT;
    if (FEATURE_N_SERVER_LOAD_BALANCING.equals(feature))
        return FEATURE_S_SERVER_LOAD_BALANCING;
    if (FEATURE_N_SSLVPN_USER.equals(feature))
        return FEATURE_S_SSLVPN_USER;
    if (FEATURE_N_FIRECLUSTER.equals(feature))
        return FEATURE_S_FIRECLUSTER;
    if (FEATURE_N_FW_USERS.equals(feature))
        return FEATURE_S_FW_USERS;
    if (FEATURE_N_RED.equals(feature))
        return FEATURE_S_RED;
    if (FEATURE_N_RED_TRIAL.equals(feature))
        return FEATURE_S_RED_TRIAL;
    if (FEATURE_N_XTMWARE.equals(feature))
        return FEATURE_S_XTMWARE;
    if (FEATURE_N_XTM_PRO.equals(feature))
        return FEATURE_S_XTM_PRO;
    if (FEATURE_N_APP_CONTROL.equals(feature))
        return FEATURE_S_APP_CONTROL;
    if (FEATURE_N_APP_CONTROL_TRIAL.equals(feature))
        return FEATURE_S_APP_CONTROL_TRIAL;
    if (FEATURE_N_LINK_AGGREGATION.equals(feature))
        return FEATURE_S_LINK_AGGREGATION;
    if (FEATURE_N_L2TP_USER.equals(feature))
        return FEATURE_S_L2TP_USER;
    if (FEATURE_N_IPSEC_CRYPTO.equals(feature))
        return FEATURE_S_IPSEC_CRYPTO;
    if (FEATURE_N_DLP.equals(feature))
        return FEATURE_S_DLP;
    if (FEATURE_N_DLP_TRIAL.equals(feature))
        return FEATURE_S_DLP_TRIAL;
    if (FEATURE_N_DLP_UPDATE.equals(feature))
        return FEATURE_S_DLP_UPDATE;
    if (FEATURE_N_APT.equals(feature))
        return FEATURE_S_APT;
    if (FEATURE_N_APT_TRIAL.equals(feature))
        return FEATURE_S_APT_TRIAL;
    if (FEATURE_N_DTEWS.equals(feature))
        return FEATURE_S_DTEWS;
    if (Feature_N_DTEWS_TRIAL.equals(feature))
        return FEATURE_S_DTEWS_TRIAL;
    if (Feature_N_WATCH_MODE.equals(feature))
        return FEATURE_S_WATCH_MODE;
    if (FEATURE_N_DIMENSION_COMMAND.equals(feature))
        return FEATURE_S_DIMENSION_COMMAND;
    // Only this last test carries an else; every earlier match returns directly, so input that
    // matches nothing reaches the else and is echoed back.
    if (Feature_N_DIMENSION_COMMAND_TRIAL.equals(feature))
        return FEATURE_S_DIMENSION_COMMAND_TRIAL;
    else
        return feature;
}


/**
 * These initializers run once, in textual order, when the class is initialized, so later changes
 * to what Resource returns are not picked up. The fields are public and non-final, so assigning
 * one changes what getStringByType returns for every caller.
 */
static public String FEATURE_S_FW_RULE = Resource.getString("Feature.FK_FW_RULE");
static public String FEATURE_S_FW_SPEED = Resource.getString("Feature.FK_FW_SPEED");
static public String FEATURE_S_SESSION = Resource.getString("Feature.FK_SESSION");
static public String FEATURE_S_INTERFACE = Resource.getString("Feature.FK_INTERFACE");
static public String FEATURE_S_VIP_LB = Resource.getString("Feature.FK_VIP_LB");
static public String FEATURE_S_AUTHENTICATED_USER = Resource.getString("Feature.FK_AUTHENTICATED_USER");
static public String FEATURE_S_AUTH_DOMAIN = Resource.getString("Feature.FK_AUTH_DOMAIN");
static public String FEATURE_S_VPN_SPEED = Resource.getString("Feature.FK_VPN_SPEED");
static public String FEATURE_S_BOVPN_TUNNEL = Resource.getString("Feature.FK_BOVPN_TUNNEL");
/**
 * MUVPN_USER is displayed through the FK_IPSEC_USER key rather than a key named after MUVPN.
 */
static public String FEATURE_S_MUVPN_USER = Resource.getString("Feature.FK_IPSEC_USER");
static public String FEATURE_S_PPTP_USER = Resource.getString("Feature.FK_PPTP_USER");
static public String FEATURE_S_PROXY_SPEED = Resource.getString("Feature.FK_PROXY_SPEED");
static public String FEATURE_S_MODEL = Resource.getString("Feature.FK_MODEL.2");
static public String FEATURE_S_OSPF = Resource.getString("Feature.FK_OSPF");
static public String FEATURE_S_BGP = Resource.getString("Feature.FK_BGP");
static public String FEATURE_S_QOS = Resource.getString("Feature.FK_QOS");
static public String FEATURE_S_VLAN = Resource.getString("Feature.FK_VLAN");
static public String FEATURE_S_HA = Resource.getString("Feature.FK_HA");
static public String FEATURE_S_HA_AA = Resource.getString("Feature.FK_HA_AA");
static public String FEATURE_S_3DES = Resource.getString("Feature.FK_3DES");
static public String FEATURE_S_AV = Resource.getString("Feature.FK_AV");
/**
 * The trial field reads the same key as the base feature, so AV and AV_TRIAL show identical text.
 * With equal expiration and capacity, the two therefore compare as equal in compareTo. The
 * WEBBLOCKER, SPAMBLOCKER and RED trial fields follow the same pattern.
 */
static public String FEATURE_S_AV_TRIAL = Resource.getString("Feature.FK_AV");
static public String FEATURE_S_AV_UPDATE = Resource.getString("Feature.FK_AV_UPDATE");
static public String FEATURE_S_IPS = Resource.getString("Feature.FK_IPS");
static public String FEATURE_S_IPS_TRIAL = Resource.getString("Feature.FK_IPS_TRIAL");
static public String FEATURE_S_IPS_UPDATE = Resource.getString("Feature.FK_IPS_UPDATE");
static public String FEATURE_S_WEBBLOCKER = Resource.getString("Feature.FK_WEBBLOCKER");
static public String FEATURE_S_WEBBLOCKER_TRIAL = Resource.getString("Feature.FK_WEBBLOCKER");
static public String FEATURE_S_LIVESECURITY = Resource.getString("Feature.FK_LIVESECURITY");
static public String FEATURE_S_FIREWARE = Resource.getString("Feature.FK_FIREWARE");
static public String FEATURE_S_SPAMBLOCKER = Resource.getString("Feature.FK_SPAMBLOCKER");
static public String FEATURE_S_SPAMBLOCKER_TRIAL = Resource.getString("Feature.FK_SPAMBLOCKER");
static public String FEATURE_S_FW = Resource.getString("Feature.FK_FW");
static public String FEATURES_S_WAN_FAILOVER = Resource.getString("Feature.FK_WAN_FAILOVER");
static public String FEATURE_S_AV_SPEED = Resource.getString("Feature.FK_AV_SPEED");
static public String FEATURE_S_LOAD_BALANCE = Resource.getString("Feature.FK_LOAD_BALANCE");
static public String FEATURE_S_POLICY_ROUTING = Resource.getString("Feature.FK_POLICY_ROUTING");
static public String FEATURE_S_VPN_CERT = Resource.getString("Feature.FK_VPN_CERT");
static public String FEATURE_S_SERVER_LOAD_BALANCING = Resource.getString("Feature.FK_SERVER_LOAD_BALANCING");
static public String FEATURE_S_FIRECLUSTER = Resource.getString("Feature.FK_FIRECLUSTER");
static public String FEATURE_S_SSLVPN_USER = Resource.getString("Feature.FK_SSLVPN_USER");
static public String FEATURE_S_FW_USERS = Resource.getString("Feature.FK_FW_USERS");

static public String FEATURE_S_RED = Resource.getString("Feature.FK_RED");
static public String FEATURE_S_RED_TRIAL =  Resource.getString("Feature.FK_RED");

static public String FEATURE_S_XTM_PRO =  Resource.getString("Feature.FK_XTM_PRO");

static public String FEATURE_S_XTMWARE =  Resource.getString("Feature.FK_XTMWARE");
static public String FEATURE_S_APP_CONTROL = Resource.getString("Feature.FK_APP_CONTROL");
static public String FEATURE_S_APP_CONTROL_TRIAL = Resource.getString("Feature.FK_APP_CONTROL_TRIAL");
static public String FEATURE_S_LINK_AGGREGATION = Resource.getString("Feature.FK_LINK_AGGREGATION");

static public String FEATURE_S_L2TP_USER = Resource.getString("Feature.FK_L2TP_USER");
static public String FEATURE_S_IPSEC_CRYPTO = Resource.getString("Feature.FK_IPSEC_CRYPTO");
static public String FEATURE_S_DLP = Resource.getString("Feature.FK_DLP");
static public String FEATURE_S_DLP_TRIAL =  Resource.getString("Feature.FK_DLP_TRIAL");
static public String FEATURE_S_DLP_UPDATE = Resource.getString("Feature.FK_DLP_UPDATE");

static public String FEATURE_S_APT = Resource.getString("Feature.FK_APT");
static public String FEATURE_S_APT_TRIAL =  Resource.getString("Feature.FK_APT_TRIAL");

static public String FEATURE_S_DTEWS = Resource.getString("Feature.FK_DTEWS");
static public String FEATURE_S_DTEWS_TRIAL = Resource.getString("Feature.FK_DTEWS_TRIAL");

static public String FEATURE_S_WATCH_MODE = Resource.getString("Feature.FK_WATCHMODE");
static public String FEATURE_S_DIMENSION_COMMAND = Resource.getString("Feature.FK_DIMENSION_COMMAND");
static public String FEATURE_S_DIMENSION_COMMAND_TRIAL = Resource.getString("Feature.FK_DIMENSION_COMMAND_TRIAL");


/**
 * Feature codes that getStringByType matches with exact, case-sensitive equals. Like the display
 * fields, they are public and non-final, so reassigning one changes which input maps to its
 * display string.
 */
static public String FEATURE_N_FW_RULE = "FW_RULE";
static public String FEATURE_N_FW_SPEED = "FW_SPEED";
static public String FEATURE_N_SESSION = "SESSION";
static public String FEATURE_N_INTERFACE = "INTERFACE";
static public String FEATURE_N_VIP_LB = "VIP_LB";
static public String FEATURE_N_AUTHENTICATED_USER = "AUTHENTICATED_USER";
static public String FEATURE_N_AUTH_DOMAIN = "AUTH_DOMAIN";
static public String FEATURE_N_VPN_SPEED = "VPN_SPEED";
static public String FEATURE_N_BOVPN_TUNNEL = "BOVPN_TUNNEL";
static public String FEATURE_N_MUVPN_USER = "MUVPN_USER";
static public String FEATURE_N_PPTP_USER = "PPTP_USER";
static public String FEATURE_N_PROXY_SPEED = "PROXY_SPEED";
static public String FEATURE_N_MODEL = "MODEL";
static public String FEATURE_N_OSPF = "OSPF";
static public String FEATURE_N_BGP = "BGP";
static public String FEATURE_N_QOS = "QOS";
static public String FEATURE_N_VLAN = "VLAN";
static public String FEATURE_N_HA = "HA";
static public String FEATURE_N_HA_AA = "HA_AA";
static public String FEATURE_N_3DES = "3DES";

static public String FEATURE_N_AV = "AV";
static public String FEATURE_N_AV_UPDATE = "AV_UPDATE";
static public String FEATURE_N_AV_TRIAL = "AV_TRIAL";
static public String FEATURE_N_IPS = "IPS";
static public String FEATURE_N_IPS_TRIAL = "IPS_TRIAL";
static public String FEATURE_N_IPS_UPDATE = "IPS_UPDATE";
static public String FEATURE_N_WEBBLOCKER = "WEBBLOCKER";
static public String FEATURE_N_WEBBLOCKER_TRIAL = "WEBBLOCKER_TRIAL";
static public String FEATURE_N_LIVESECURITY = "LIVESECURITY";
static public String FEATURE_N_FIREWARE = "FIREWARE";

static public String FEATURE_N_SPAMBLOCKER = "SPAMBLOCKER";
static public String FEATURE_N_SPAMBLOCKER_TRIAL = "SPAMBLOCKER_TRIAL";
static public String FEATURE_N_FW = "FW"; // Firewall license

static public String FEATURE_N_WAN_FAILOVER = "WAN_FAILOVER";
static public String FEATURE_N_AV_SPEED = "AV_SPEED";
static public String FEATURE_N_LOAD_BALANCE = "LOAD_BALANCE";
static public String FEATURE_N_POLICY_ROUTING = "POLICY_ROUTING";
static public String FEATURE_N_VPN_CERT = "VPN_CERT";
static public String FEATURE_N_SERVER_LOAD_BALANCING = "SERVER_LOAD_BALANCING";
static public String FEATURE_N_FIRECLUSTER = "FIRECLUSTER";
static public String FEATURE_N_SSLVPN_USER = "SSLVPN_USER";
static public String FEATURE_N_FW_USERS = "FW_USERS";

static public String FEATURE_N_RED = "RED";
static public String FEATURE_N_RED_TRIAL =  "RED_TRIAL";

/**
 * The code string differs from the field name: XTMWARE matches the input FIREWARE_XTM, not
 * XTMWARE.
 */
static public String FEATURE_N_XTMWARE = "FIREWARE_XTM";
static public String FEATURE_N_XTM_PRO = "XTM_PRO";
static public String FEATURE_N_APP_CONTROL = "APP_CONTROL";
static public String FEATURE_N_APP_CONTROL_TRIAL = "APP_CONTROL_TRIAL";
static public String FEATURE_N_LINK_AGGREGATION = "LINK_AGGREGATION";

static public String FEATURE_N_L2TP_USER = "L2TP_USER";
static public String FEATURE_N_IPSEC_CRYPTO = "IPSEC_CRYPTO";

static public String FEATURE_N_DLP = "DLP";
static public String FEATURE_N_DLP_TRIAL =  "DLP_TRIAL";
static public String FEATURE_N_DLP_UPDATE = "DLP_UPDATE";

static public String FEATURE_N_APT = "APT";
static public String FEATURE_N_APT_TRIAL =  "APT_TRIAL";

static public String FEATURE_N_DTEWS =  "DTEWS";
static public String Feature_N_DTEWS_TRIAL = "DTEWS_TRIAL";

/**
 * WATCHMODE has no underscore, which matches its display key FK_WATCHMODE.
 */
static public String Feature_N_WATCH_MODE = "WATCHMODE";
static public String FEATURE_N_DIMENSION_COMMAND = "DIMENSION_COMMAND";
static public String Feature_N_DIMENSION_COMMAND_TRIAL = "DIMENSION_COMMAND_TRIAL";


} // DApplianceActiveFeature
