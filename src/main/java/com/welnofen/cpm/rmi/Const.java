/*
 * Defines the fixed integer codes, string names, name prefixes, size limits and numeric ranges
 * that the rest of the program reads by name, plus four lookup arrays. There are no methods and no
 * state apart from the array elements. Every scalar field is a compile-time constant that the Java
 * compiler copies into each class that reads it, so a changed value reaches a reader only after
 * that reader is recompiled. Many groups reuse the same small integers with different meanings, so
 * a number only has meaning together with the field it came from. Three time-zone arrays are
 * parallel: one index selects a code, a display label and a zone ID.
 */
package com.welnofen.cpm.rmi;

/**
 * Fields declared in an interface are implicitly public, static and final, so the modifiers
 * written on each line add nothing. A class that implements this interface can use every name
 * unqualified, while other classes write Const.NAME.
 */
public interface Const
{
    /* from constants.h */
    public static final String CPM_ADMIN_ID = "cpmadmin";
    /**
     * Both admin IDs are plain strings, so a value read at run time must be compared with them by
     * equals, not by ==.
     */
    public static final String TD_ADMIN_ID  = "tdadmin";

    /**
     * No unit is attached to these limits in code. General names allow 24, comments, location and
     * contact allow 128, and system names again 24; group and service names further down allow 32.
     */
    public static final int MAX_NAME_SIZE          = 24;
    public static final int MAX_COMMENT_SIZE       = 128;
    public static final int MAX_SYS_LOCATION_SIZE  = 128;
    public static final int MAX_SYS_CONTACT_SIZE   = 128;
    public static final int MAX_SYS_NAME_SIZE   = 24;

    /**
     * The root group ID 1 is the same number as several unrelated codes here, such as
     * APP_STATIC_IP and ADDR_TYPE_LEAF, so it marks the root only when read from a group ID field.
     */
    public static final int APPLIANCE_GROUP_ROOT_ID = 1;
    /**
     * A group name may be 32 long, eight more than MAX_NAME_SIZE, while a group comment matches
     * MAX_COMMENT_SIZE at 128.
     */
    public static final int APPLIANCE_GROUP_MAX_NAME_SIZE = 32;
    public static final int APPLIANCE_GROUP_MAX_COMMENT_SIZE = 128;
    public static final int SERVICE_MAX_NAME_SIZE = 32;

    /**
     * The version is text, not a number, so String.compareTo compares it character by character:
     * "5.2".compareTo("10.0") is positive because '5' sorts after '1'.
     */
    public static final String CPM_DB_VERSION	= "5.2";
    
    public static final String CPM_DFLT_PROXIES = "default_proxies.csv";

    /**
     * DEPLOY_JUST_DERIVED and JUST_DEPLOY both hold 0, so a stored 0 cannot tell them apart. A
     * switch may list only one of them as a case label, since duplicate case constants do not
     * compile. DEPLOY_SUCCESS and DEPLOY_FAIL follow at 1 and 2.
     */
    public static final int DEPLOY_JUST_DERIVED = 0;
    public static final int JUST_DEPLOY         = 0;
    public static final int DEPLOY_SUCCESS      = 1;
    public static final int DEPLOY_FAIL         = 2;

    /* profile secret */
    public static final String PROFILE_SECRET = "profile_secret";
    
    /*++++++++++  Global Definition  ++++++++++*/

    // appliance_item
    
    //
    // "appliance", , table
    //
    // init_mode
    public static final int APP_STATIC_IP          = 1;
    /**
     * The init_mode codes run from 1 (APP_STATIC_IP) to 5 with no gaps, so 0 or a negative number
     * lies outside this set. The two VIA_ forms come after the three basic modes.
     */
    public static final int APP_DHCP_IP            = 2;
    public static final int APP_PPPOE_IP           = 3;
    public static final int APP_STATIC_IP_VIA_PPPOE = 4;
    public static final int APP_STATIC_IP_VIA_DHCP = 5;    
    
    // appclass
    public static final int APP_TYPE_ANY          = 0;
    /**
     * The appclass codes other than APP_TYPE_ANY are 1, 2 and 4, each a different single bit, so
     * an OR of two of them can be split back: VCLASS | RSCP = 5. ANY is 0 and adds no bit.
     */
    public static final int APP_TYPE_VCLASS	      = 1;
    public static final int APP_TYPE_FOREIGN      = 2;
    public static final int APP_TYPE_RSCP	      = 4;

    // profscope
    public static final int APP_SCOPE_ISP      = 0;
    /**
     * Unlike most groups here, profscope uses 0 for a real scope, APP_SCOPE_ISP, rather than for
     * an unset marker.
     */
    public static final int APP_SCOPE_VAPP     = 1;
    public static final int APP_SCOPE_CPE      = 2;

    // grade
    public static final int APP_CLIENT_GRADE   = 1;
    /**
     * These repeat the values of CLIENT_GRADE and SERVER_GRADE further down, 1 and 2, so values
     * from either pair compare equal.
     */
    public static final int APP_SERVER_GRADE   = 2;

    // bool_t
    public static final int APP_YES            = 1;
    /**
     * APP_NO is 0 and APP_YES is 1, while APP_NA at 2 is a third state. A test such as v != 0
     * would count APP_NA as yes.
     */
    public static final int APP_NO             = 0;
    public static final int APP_NA             = 2; // "num_port" = 2

    // port-id
    public static final int APP_CARD_ID           = 0;
    /**
     * APP_CARD_ID and APP_PORT_PRIVATE both equal 0. The four port codes 0 to 3 follow the order
     * of PORT_NAMES, so PORT_NAMES[APP_PORT_PUBLIC] yields "Public" and PORT_NAMES[APP_PORT_DMZ2]
     * yields "DMZ2".
     */
    public static final int APP_PORT_PRIVATE      = 0;
    public static final int APP_PORT_PUBLIC       = 1;
    public static final int APP_PORT_DMZ          = 2;
    public static final int APP_PORT_DMZ2         = 3;
    /**
     * PORT_NAMES has only four entries, at indices 0 to 3. Using APP_PORT_HOST, APP_PORT_HA (4),
     * APP_PORT_ANY (-1) or either heartbeat code as an index throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final int APP_PORT_HOST        = 0x7e;
    /**
     * APP_PORT_HOST_3 equals APP_PORT_DMZ2 at 3, so a port ID of 3 alone does not say which was
     * meant, and PORT_NAMES[3] reads "DMZ2" for both.
     */
    public static final int APP_PORT_HOST_3      = 3;
    public static final int APP_PORT_HA	         = 4; // heartbeat
    public static final int APP_PORT_ADM	     = 5; // admin
    public static final int APP_PORT_ANY       = -1;
    /**
     * The heartbeat codes 6 and 7 continue after APP_PORT_ADM at 5. APP_PORT_ANY at -1 lies below
     * every other port code here, so a test port >= 0 excludes it.
     */
    public static final int APP_PORT_HA1       = 6; // Heart Beat 1
    public static final int APP_PORT_HA2       = 7; // Heart Beat 2

    // lan_skip_port
    public static final int APP_INF_SKIP_NONE      = -1;
    /**
     * lan_skip_port uses -1 for no skip and 0 for a real choice, PRIMARY. An int field left at its
     * default 0 therefore reads as skipping the primary port, not as unset.
     */
    public static final int APP_INF_SKIP_PRIMARY   = 0;
    public static final int APP_INF_SKIP_SECONDARY = 1;
    public static final int APP_INF_SKIP_ALL       = 2;

    // dprotocol (dynamic routing protocol) : "dynamic_route"
    public static final int APP_DROUTE_NO          = 0;
    /**
     * The dynamic_route codes keep 0 for no dynamic routing, so zero means off. RIP and RIP v2 are
     * separate values, 1 and 2, rather than a protocol plus a version field.
     */
    public static final int APP_DROUTE_RIP         = 1;
    public static final int APP_DROUTE_RIP_V2      = 2;
    public static final int APP_DROUTE_OSPF        = 3;

    // dprotocol auth : "dynamic_route_auth"
    public static final int APP_DROUTE_AUTH_NO     = 0;
    /**
     * The routing authentication codes follow the same layout: 0 for none, then 1 and 2 for the
     * two methods.
     */
    public static final int APP_DROUTE_AUTH_SIMPLE = 1;
    public static final int APP_DROUTE_AUTH_MD5    = 2;
    
    // interface_mode
    public static final int APP_INF_MODE_NA 	   = -1;
    /**
     * interface_mode uses -1 for not applicable, leaving 0 for router mode. As with the skip-port
     * codes, an int field left at its default 0 reads as router mode, not as unset.
     */
    public static final int APP_INF_MODE_ROUTER    = 0;
    public static final int APP_INF_MODE_TRANSP    = 1;

    // !!!!!!!!!!!!!!!!!!!!!!!!
    //
    // from common/cpmasn.h
    //
    // !!!!!!!!!!!!!!!!!!!!!!!!
    public static final int CLIENT_GRADE = 1;    
    /**
     * These equal APP_CLIENT_GRADE and APP_SERVER_GRADE, so a grade value compared against either
     * pair gives the same result.
     */
    public static final int SERVER_GRADE = 2;

    // from constants.h	
    // event log level
    public static final int EVENT_LOG_LEVEL_DISABLED   = 0;
    /**
     * Event log levels run 0 to 7 with 0 as disabled. From 2 upward the numbers line up with
     * LOG_PRIORITY_CRIT through LOG_PRIORITY_DEBUG further down, but 0 and 1 differ: 0 is disabled
     * here and EMERG there.
     */
    public static final int EVENT_LOG_LEVEL_EMERGENCY  = 1;
    public static final int EVENT_LOG_LEVEL_CRITICAL   = 2;
    public static final int EVENT_LOG_LEVEL_ERROR      = 3;
    public static final int EVENT_LOG_LEVEL_WARNING    = 4;
    public static final int EVENT_LOG_LEVEL_ADMIN      = 5;
    public static final int EVENT_LOG_LEVEL_INFO       = 6;
    public static final int EVENT_LOG_LEVEL_DEBUG      = 7;

    // HA MODE
    public static final int APP_HA_AA          = 1;
    /**
     * HA modes are 1 and 2, while CLUSTER_AP_MODE and CLUSTER_AA_MODE at the end use 0 and 1.
     * APP_HA_AA (1) happens to match CLUSTER_AA_MODE, but APP_HA_AS (2) matches no cluster code.
     */
    public static final int APP_HA_AS          = 2;

    // static::apprec_t, CPMMaxLong in common/cpmasn.h
    public static final long LONG_MAX = 922337203685500l;

    // "profile_loc", "loc_id" in common/cpmasn.h :  #define CPMLocId
    public static final long LOC_NOT_SET_ID       = -1;

    /* A set of special Locations used by ForeignPCY */
    public static final long LOC_INTERNET_ID      = -101;
    /**
     * The special location IDs are all negative, -101 to -104, and LOC_NOT_SET_ID is -1, so none
     * of them can equal a location ID of 0 or more. Each ID pairs by suffix with a display string
     * below, for example LOC_CLIENT_ID with LOC_CLIENT.
     */
    public static final long LOC_CLIENT_ID        = -102;
    public static final long LOC_ALL_APPLIANCE_ID = -103;
    public static final long LOC_NETWORK_CLOUD_ID = -104;

    /**
     * LOC_INTERNET has the same text as DEFAULT_ADDRESS_INTERNET, "Internet", so a lookup by name
     * alone cannot tell the location from the default address.
     */
    public static final String LOC_INTERNET           = "Internet";
    public static final String LOC_CLIENT             = "RAS Clients";
    public static final String LOC_ALL_APPLIANCE      = "All RS Appliances";
    public static final String LOC_NETWORK_CLOUD      = "Network Clouds";

    //Address Category for UI address group tabs
    public static final int ADDR_CAT_REGULAR           = 0;
    /**
     * Address categories are 0 and 1. They are separate from the ADDR_TYPE_ codes, where the RAS
     * VPN type is 10, so the category and the type of the same group are different numbers.
     */
    public static final int ADDR_CAT_RASVPN            = 1;

    /**
     * The four port-based defaults end in _PORT_IP, while the interface set and ANY use other
     * words. ADDR_DEFAULT_ANY has the same text, "ANY", as DEFAULT_SERVICE_ANY.
     */
    public static final String ADDR_DEFAULT_PRIVATE    = "PRIVATE_PORT_IP";
    public static final String ADDR_DEFAULT_PUBLIC     = "PUBLIC_PORT_IP";
    public static final String ADDR_DEFAULT_DMZ        = "DMZ_PORT_IP";
    public static final String ADDR_DEFAULT_DMZ2       = "DMZ2_PORT_IP";
    public static final String ADDR_DEFAULT_INTERFACE  = "INTERFACE_IPS";
    public static final String ADDR_DEFAULT_ANY        = "ANY";
    
    // CPM DEFINED : DNAT/SNAT/PRIVATE/PUBLIC/ANY/GROUP
    public static final int ADDR_CPM_DEFD_NONE         = 0;
    /**
     * The CPM-defined markers run 0 to 8 with NONE at 0. DMZ and DMZ2 come after GROUP, at 7 and
     * 8, so the port markers are not contiguous: a range test PRIVATE <= v <= PUBLIC covers only 3
     * and 4.
     */
    public static final int ADDR_CPM_DEFD_SNAT         = 1;
    public static final int ADDR_CPM_DEFD_DNAT         = 2;
    public static final int ADDR_CPM_DEFD_PRIVATE      = 3;
    public static final int ADDR_CPM_DEFD_PUBLIC       = 4;
    public static final int ADDR_CPM_DEFD_ANY          = 5;
    public static final int ADDR_CPM_DEFD_GROUP        = 6;
    public static final int ADDR_CPM_DEFD_DMZ          = 7;
    public static final int ADDR_CPM_DEFD_DMZ2         = 8;

    //subtype of "addr_grp", "addr_type" : "profile_addr_item_attr"
    public static final int ADDR_TYPE_LEAF             = 1; 
    /**
     * ADDR_TYPE_RASVPN is 10, with a gap after GROUP at 2, so among these three types the test v >
     * ADDR_TYPE_GROUP picks out only the RAS VPN type.
     */
    public static final int ADDR_TYPE_GROUP            = 2;
    public static final int ADDR_TYPE_RASVPN           = 10;
    
    // subtype of "addr_list", "ai_type" : "profile_addr_item"
    public static final int ADDR_ITEM_SINGLE           = 1;
    /**
     * Item kinds 1 to 7 are concrete address forms, with IPv4 and IPv6 ranges as separate codes 3
     * and 6. The forms from 10 up and 999 follow below.
     */
    public static final int ADDR_ITEM_SUBNET           = 2;
    public static final int ADDR_ITEM_RANGE            = 3;
    public static final int ADDR_ITEM_GROUP            = 4;
    public static final int ADDR_ITEM_IPv6         = 5;
    public static final int ADDR_ITEM_RANGE_IPv6        = 6;
    public static final int ADDR_ITEM_DOMAIN        = 7;
    // interface IP do not have real IP address.
    public static final int ADDR_ITEM_PVT_PORT         = 10;
    public static final int ADDR_ITEM_PUB_PORT         = 11;
    public static final int ADDR_ITEM_DMZ_PORT         = 12;
    public static final int ADDR_ITEM_DMZ2_PORT        = 13;
    // address ANY doesn't have real IP address.
    public static final int ADDR_ITEM_ANY              = 999;

    //The following values are used by the authentication domain
    public static final int AUTH_DOMAIN_TYPE_RADIUS = 1;
    public static final int AUTH_DOMAIN_TYPE_LDAP = 2;
    /**
     * Auth domain kinds run 1 to 3. The domain name prefix below is 14 characters long, so a name
     * built as the prefix plus "1" reads "CPMAUTHDOMAIN-1", and startsWith on the prefix detects
     * it.
     */
    public static final int AUTH_DOMAIN_TYPE_ACTIVE_DIRECTORY = 3;
    
    //Name prefix for CPM defined auth domains
    public static final String CPM_DEFD_AUTH_DOMAIN_NAME_PREFIX = "CPMAUTHDOMAIN-";
    
    // subtype of "auth_group", "auth_type" : "profile_auth_grp_item_attr"
    public static final int SVC_TYPE_LEAF              = 1;
    /**
     * The SVC_TYPE_ values 1 to 3 reuse the numbers of AUTH_GROUP_TYPE_ and of the SVC_ITEM_
     * codes, so only the source field says which set a value belongs to.
     */
    public static final int SVC_TYPE_GROUP             = 2;
    public static final int SVC_TYPE_COMBINED           = 3;

    //The following elements specify the auth_type field in auth_group
    public static final int AUTH_GROUP_TYPE_USER = 1;
    /**
     * The auth group prefix below is 13 characters long, so
     * substring(CPM_DEFD_AUTH_GROUP_NAME_PREFIX.length()) strips it: "CPMAUTHGROUP-sales" gives
     * "sales".
     */
    public static final int AUTH_GROUP_TYPE_MEMBERSHIP = 2;
    public static final int AUTH_GROUP_TYPE_GROUP = 3;
    
    //Name prefix for CPM defined auth group
    public static final String CPM_DEFD_AUTH_GROUP_NAME_PREFIX = "CPMAUTHGROUP-";

    // subtype of "svc_grp", "svc_type" : "profile_svc_item"
    public static final int SVC_ITEM_FORMAT_SVC      = 1;
    /**
     * svc_type has two independent sets that both start at 1: format (service or ICMP) and item
     * shape (single, range, group). A stored 1 therefore means SVC or SINGLE depending on the
     * field.
     */
    public static final int SVC_ITEM_FORMAT_ICMP     = 2;

    public static final int SVC_ITEM_SINGLE          = 1;
    public static final int SVC_ITEM_RANGE           = 2;
    public static final int SVC_ITEM_GROUP           = 3;

    // possible value of "proxy_type" : SvcItemProxyAttr
    public static final int PROXY_TYPE_HTTP_OUT      = 1;
    /**
     * Proxy kinds run 1 to 4. HTTP has only an outbound code, while SMTP has both directions as
     * separate codes, 2 and 3.
     */
    public static final int PROXY_TYPE_SMTP_IN       = 2;
    public static final int PROXY_TYPE_SMTP_OUT      = 3;
    public static final int PROXY_TYPE_DNS           = 4;

    // possible value of "address_target" : ForeignPCYAttr
    public static final int PROXY_TARGET_SOURCE      = 1;
    /**
     * PROXY_TARGET_BOTH (3) is numerically SOURCE | DESTINATION (1 | 2), so (v &
     * PROXY_TARGET_SOURCE) != 0 is true for SOURCE and BOTH and false for DESTINATION.
     */
    public static final int PROXY_TARGET_DESTINATION = 2;
    public static final int PROXY_TARGET_BOTH        = 3;

    // ProfilePolicyAttr::state
    public static final int PCY_STATUS_UNKNOWN       = 0;
    /**
     * The two failure states, 256 and 257, sit apart from 0 to 2. Among these five codes, status
     * >= PCY_STATUS_INVALID is true only for INVALID and INCOMPLETE.
     */
    public static final int PCY_STATUS_VALID         = 1;
    public static final int PCY_STATUS_WARNING		 = 2;
    public static final int PCY_STATUS_INVALID       = 256;
    public static final int PCY_STATUS_INCOMPLETE    = 257;

    /* Appliance Policy */
    // DDOS attack
    public static final int PCY_DOS_NOP              = 0;
    /**
     * DoS codes run 0 to 10 with 0 as no operation. The DDoS case is split into source and
     * destination as 9 and 10.
     */
    public static final int PCY_DOS_SYN              = 1;
    public static final int PCY_DOS_ICMP             = 2;
    public static final int PCY_DOS_UDP              = 3;
    public static final int PCY_DOS_PingOfDeath      = 4;
    public static final int PCY_DOS_IPSourceRoute    = 5;
    public static final int PCY_DOS_LandAttack       = 6;
    public static final int PCY_DOS_IPSEC            = 7;
    public static final int PCY_DOS_IKE              = 8;
    public static final int PCY_DOS_DDOS_SRC         = 9;
    public static final int PCY_DOS_DDOS_DST         = 10;

    // QoS type
    public static final int QOS_TYPE_WFQ             = 1;
    /**
     * QoS kinds start at 1, so 0 is not a QoS type in this set.
     */
    public static final int QOS_TYPE_CB              = 2;
    public static final int QOS_TYPE_RB              = 3;

    // nat type (ProfilePolicyNatAttr::nat_type)
    public static final int NAT_TYPE_VIP             = 1;   // "foreign"
    /**
     * NAT types are not contiguous: 1 to 4, then 7, then 11 and 12. A loop from 1 to 12 also
     * visits 5, 6 and 8 to 10, which no name here defines.
     */
    public static final int NAT_TYPE_SNAT            = 2;
    public static final int NAT_TYPE_DNAT            = 3;
    public static final int NAT_TYPE_IPDNAT          = 4;   // "foreign"
    public static final int NAT_TYPE_PNAT            = 7;
    public static final int NAT_TYPE_SNAT_SRC        = 11;
    public static final int NAT_TYPE_SNAT_DST        = 12;
    
    /**
     * DNAT_NAT_NAME_PREFIX and DNAT_ADDR_NAME_PREFIX hold the same text, "CPMDNAT-". A name
     * starting with it may be either a NAT entry or an address, and only the context of the lookup
     * separates them.
     */
    public static final String DNAT_NAT_NAME_PREFIX  = "CPMDNAT-";
    /**
     * NAT_DNAT_NAME is a full name, not a prefix, so a startsWith test against
     * DNAT_NAT_NAME_PREFIX is false for it.
     */
    public static final String NAT_DNAT_NAME         = "DYNAMIC_NAT";

    // algorithm_t, VirtualIPAttr::algorithm
    public static final int VIP_ALGO_RR              = 1;   // Round Robin
    /**
     * Each weighted algorithm is even and one more than its plain form: WRR 2 after RR 1, WRANDOM
     * 4 after RANDOM 3, WLEASTCONN 6 after LEASTCONN 5. Among these six, v % 2 == 0 marks the
     * weighted ones.
     */
    public static final int VIP_ALGO_WRR             = 2;   // Weighted RR
    public static final int VIP_ALGO_RANDOM          = 3;   // Random
    public static final int VIP_ALGO_WRANDOM         = 4;   // Weighted Random
    public static final int VIP_ALGO_LEASTCONN       = 5;   // Least Connection
    public static final int VIP_ALGO_WLEASTCONN      = 6;   // Weighted Least Connection

    // nat_addr_type (NatAddrAttr::nat_addr_type)
    public static final int NAT_ADDR_TYPE_IP         = 1;   // Individual IP
    /**
     * NAT address types skip 2 and 3. The values 1 and 4 equal ADDR_ITEM_SINGLE and
     * ADDR_ITEM_GROUP.
     */
    public static final int NAT_ADDR_TYPE_GROUP      = 4;   // Address group
    
    /**
     * All five prefixes start with "CPM", so startsWith("CPM") matches every one of them, and
     * telling them apart needs the full prefix: "CPMPT-" is 6 characters, while "CPMPNAT-" and
     * "CPMSNAT-" are 8.
     */
    public static final String PNAT_ADDR_NAME_PREFIX = "CPMPNAT-";
    public static final String SNAT_ADDR_NAME_PREFIX = "CPMSNAT-";
    public static final String DNAT_ADDR_NAME_PREFIX = "CPMDNAT-";
    public static final String PTIP_ADDR_NAME_PREFIX = "CPMPT-";    //PORT_TRIGGER_IP prefix
    public static final String CPM_ADDR_GROUP_NAME_PREFIX = "CPMADDRGRP-"; //CPM defined order address group prefix

    // sched_type (SchedulerData::sched_type)
    public static final int SCHED_TYPE_DAILY         = 1;
    /**
     * SCHED_TYPE_DAILY and SCHED_TYPE_WEEKLY are 1 and 2, while BATCH_SCHEDULE_TYPE_DAILY and
     * BATCH_SCHEDULE_TYPE_WEEKLY are 4 and 5. A schedule type must be read against the set of the
     * field it came from.
     */
    public static final int SCHED_TYPE_WEEKLY        = 2;

    /* "policy_type", "firewall_data", "action" */
    // action
    public static final int PCY_FIREWALL_PASS           = 1;
    /**
     * Firewall actions run 1 to 5 with PASS at 1, so a zero action matches none of them.
     */
    public static final int PCY_FIREWALL_BLOCK          = 2;
    public static final int PCY_FIREWALL_AUTH			= 3;
    public static final int PCY_FIREWALL_REJECT     	= 4;
    public static final int PCY_FIREWALL_PROXY          = 5;

    /* "policy_type", "tunnel_data", "ipsec_alg" */
    // ipsec_mode
    public static final int IPSEC_MODE_TUNNEL        = 1;
    /**
     * Modes are 1 for tunnel and 2 for transport. Key management in the next block uses 1 for
     * manual and 2 for automatic.
     */
    public static final int IPSEC_MODE_TRANSPORT     = 2;

    // ipsec_key_mgmt
    public static final int IPSEC_KEY_MANUAL         = 1;
    public static final int IPSEC_KEY_AUTOMATIC      = 2;

    // ipsec_enc_alg
    // don't need because Enc is subset of ESPAlg

    // ipsec_dh_key_size
    public static final int DH_GROUP_MODP_768        = 1;    // 768-bit MODP group
    public static final int DH_GROUP_MODP_1024       = 2;    // 1024-bit MODP group
    public static final int DH_GROUP_EC2N_155        = 3;    // EC2N group on GP[2^155]
    public static final int DH_GROUP_EC2N_185        = 4;    // EC2N group on GP[2^185]

    // ipsec_proto
    public static final int IPSEC_PROTO_ENCRYP        = 1;
    /**
     * IPSEC_PROTO_BOTH (3) equals ENCRYP | AUTH (1 | 2), so (v & IPSEC_PROTO_AUTH) != 0 holds for
     * AUTH and BOTH.
     */
    public static final int IPSEC_PROTO_AUTH        = 2;
    public static final int IPSEC_PROTO_BOTH        = 3;
    
    // xform_life_type
    public static final int XFORM_TIME_HOUR          = 1;
    /**
     * Lifetime units go from largest to smallest: hour 1, minute 2, second 3. A lifetime of 2 with
     * XFORM_TIME_HOUR means two hours; the same 2 with XFORM_TIME_SEC means two seconds.
     */
    public static final int XFORM_TIME_MIN           = 2;
    public static final int XFORM_TIME_SEC           = 3;

    // auth_hmac
    public static final int AUTH_HMAC_NONE          = 0;
    /**
     * AUTH_HMAC_NONE is 0, so an int field left at its default reads as no HMAC.
     */
    public static final int AUTH_HMAC_MD5           = 1;     // keyed-MD5 (key=128-bit, ICV=128-bit)
    public static final int AUTH_HMAC_SHA_1         = 2;     // keyed-SHA-1 (key=160-bit, ICV=96-bit)
    /**
     * AUTH_HMAC_SHA and AUTH_HMAC_SHA_1 are both 2, two names for one value, so a switch may carry
     * only one of them as a case label. The auth_drop codes continue at 3 and 4.
     */
    public static final int AUTH_HMAC_SHA           = 2;     // keyed-SHA-1 (key=160-bit, ICV=96-bit)

    // auth_drop
    public static final int AUTH_DES_MAC            = 3;
    public static final int AUTH_KPDK                = 4;

    // esp_alg
    public static final int ESP_DES_IV64            = 1;    // DES in 64-bit
    /**
     * All ESP codes share one numbering, 0 to 12 plus the AES values. ESP_NULL is 0, so an int
     * field left at its default reads as the null algorithm.
     */
    public static final int ESP_DES                = 2;    // DES
    public static final int ESP_3DES                = 3;    // 3DES
    public static final int ESP_RC5                = 4;    // RC5
    public static final int ESP_IDEA                = 5;    // IDEA
    public static final int ESP_CAST                = 6;    // CAST
    public static final int ESP_BLOWFISH              = 7;    // Blowfish
    public static final int ESP_3IDEA                = 8;    // 3IDEA
    public static final int ESP_DES_IV32            = 9;    // DES in 32-bit
    public static final int ESP_RC4                = 10;    // RC4
    public static final int ESP_NULL_CMM            = 11;     // Backward compatible with old counter-mode ESP Algo
    public static final int ESP_NULL                = 0;     // Backward compatible with old counter-mode ESP Algo
    public static final int ESP_AES_CMM             = 12;     // Backward compatible with old counter-mode ESP Algo
    /**
     * The three AES codes equal the numbers in their names, 128, 192 and 256. They lie far above
     * the 0 to 12 range of the other ESP codes, so v > ESP_AES_CMM separates them.
     */
    public static final int ESP_AES_128             = 128;	 	 // AES
    public static final int ESP_AES_192             = 192;    // AES
    public static final int ESP_AES_256             = 256;    // AES

    // esp_comp_alg : not used yet

    // ipsec_ike_fields
    public static final int IKE_MODE_NONE           = 0;
    /**
     * IKE modes run 0 to 5 with 0 for none. The authentication methods that follow start at 1 and
     * have no zero entry.
     */
    public static final int IKE_MODE_BASE           = 1;
    public static final int IKE_MODE_MAIN           = 2;
    public static final int IKE_MODE_AUTHONLY       = 3;
    public static final int IKE_MODE_AGGR           = 4;
    public static final int IKE_MODE_INFORMATIONAL  = 5;

    public static final int IKE_AUTH_PSK            = 1;
    public static final int IKE_AUTH_DSS_SIGN       = 2;
    public static final int IKE_AUTH_RSA_SIGN       = 3;
    public static final int IKE_AUTH_RSA_ENCRYPT    = 4;
    public static final int IKE_AUTH_RSA_REV_ENCRYPT        = 5;
    
    // IKE_Peer, IKEAddressesAttr
    public static final String IKE_PEER_ADDR_NAME_PREFIX    = "CPMIKEPeer-";

    /**
     * The CERT_ID_ numbers differ from the PEER_MASK_ID_ numbers for the same kind, so converting
     * between them needs a per-kind mapping: CERT_ID_FQDN is 0x02, PEER_MASK_ID_FQDN is 0x04, and
     * 0x02 in the mask set is X509_DN.
     */
    public static final int CERT_ID_IP_ADDR          = 0x01; /* IP Address */
    public static final int CERT_ID_FQDN             = 0x02; /* FQDN */
    public static final int CERT_ID_USER_FQDN        = 0x03; /* User FQDN */
    public static final int CERT_ID_X509_DN          = 0x09; /* X.500 Distinguished Name */
	/**
	 * CERT_ID_ANY is 20 while PEER_MASK_ID_ANY is 16: again different numbers for the same kind.
	 */
	public static final int CERT_ID_ANY				  = 20; /* Any certificate id type */
    
    // peer cert
    public static final int IKE_CERT_ID_FOR_CLIENT   = -100;

    //
    // excapt "address_mask_bits" except CertID
    //
    public static final int PEER_MASK_ID_IP_ADDR           = 0x01;
    /**
     * Each PEER_MASK_ID_ value is a distinct single bit (1, 2, 4, 8, 16), so several can be OR-ed
     * into one mask and tested separately. For example, FQDN | X509_DN = 0x04 | 0x02 = 6, and 6 &
     * PEER_MASK_ID_IP_ADDR is 0.
     */
    public static final int PEER_MASK_ID_FQDN              = 0x04;
    public static final int PEER_MASK_ID_USER_FQDN         = 0x08;
    public static final int PEER_MASK_ID_X509_DN           = 0x02;
    public static final int PEER_MASK_ID_ANY               = 16;
    
    // ipsec_ike_enc_alg
    public static final int IKE_ENC_ALG_DES         = 0x01;
    /**
     * The encryption codes jump from 0x01 to 0x05, and the authentication codes below are 0x01 and
     * 0x02. The two sets share 1, so the field decides which is meant.
     */
    public static final int IKE_ENC_ALG_3DES        = 0x05;

    // ipsec_ike_auth_alg
    public static final int IKE_AUTH_ALG_MD5        = 0x01;
    public static final int IKE_AUTH_ALG_SHA        = 0x02;

    /* From QoS.h */
    public static final int    TOS_PRECEDENCE            = 1; /**< Use TOS Precedence Mode */
    /**
     * TOS modes run 1 to 3; 0 is not a mode here.
     */
    public static final int    TOS_PRECEDENCE_AND_DTR    = 2; /**< User TOS Precedence and Delayed-Throughput-Reliable Mode */
    public static final int    TOS_DSCP                  = 3; /**< User TOS Differentiated-Service-Code Point Mode */

    // IntPort classes and names, "static" comserver.
    public static final String PORT_NAMES[] =
    {
        "Private",
        "Public",
        "DMZ",
        "DMZ2"
    };

    // Defaults for CPM    
    public static final String WIZ_PREFIX              = "!";
    
    // Wizard stuff
    public static final String WIZ_PRIVATE_NETS        = WIZ_PREFIX + "Private Nets";
    /**
     * WIZ_PREFIX is "!", and the compiler folds these constant concatenations, so WIZ_PRIVATE_NETS
     * is the single constant "!Private Nets". name.startsWith(WIZ_PREFIX) is true for every name
     * built this way.
     */
    public static final String WIZ_PUBLIC_PORTS        = WIZ_PREFIX + "Public Ports";
    public static final String WIZ_MGMT_PORTS          = WIZ_PREFIX + "Mgmt Ports";
    /**
     * The heartbeat service and policy names and WIZ_ALLOWCPM_PCY_NAME do not use WIZ_PREFIX, so
     * unlike the port lists above, a startsWith("!") test does not match them.
     */
    public static final String WIZ_SERVICE_HEARTBEAT   = "CPM Heartbeat";
    public static final String WIZ_HEARTBEAT_PCY_NAME  = "Heartbeat Tunnel";
    public static final String WIZ_ALLOWCPM_PCY_NAME   = "Allow CPM";

    /**
     * DEFAULT_IKE_ACTION, DEFAULT_IPSEC_PROPOSAL and DEFAULT_IPSEC_ACTION all hold "Default".
     * Equal constant strings are interned to one object, so they compare equal by equals and by
     * ==, and the name alone cannot say which kind of object it refers to.
     */
    public static final String DEFAULT_IKE_ACTION   	  	    = "Default";
    public static final String DEFAULT_IKE_ACTION_XAUTH         = "Default with XAuth";
    public static final String DEFAULT_IPSEC_PROPOSAL   		= "Default";

    // CPM DEFINED IPSEC PROPOSAL/ACTION
    public static final String CPM_IPSEC_PROPOSAL_NAME_PREFIX   = WIZ_PREFIX + "CPMIPSECPROP-";

    // CPM DEFINED IPSEC ACTION OBJECT
    public static final String DEFAULT_IPSEC_ACTION             = "Default";
    /**
     * Both IPSEC prefixes begin with WIZ_PREFIX, so a name like "!CPMIPSECACT-x" matches
     * startsWith(WIZ_PREFIX) as well as its own prefix.
     */
    public static final String CPM_IPSEC_ACTION_NAME_PREFIX     = WIZ_PREFIX + "CPMIPSECACT-";

    /**
     * The default service names are plain upper-case words. DEFAULT_SERVICE_ANY has the same text
     * as ADDR_DEFAULT_ANY.
     */
    public static final String DEFAULT_SERVICE_ANY              = "ANY";
    public static final String DEFAULT_SERVICE_HTTPS            = "HTTPS";
    public static final String DEFAULT_SERVICE_PING             = "PING";
    public static final String DEFAULT_SERVICE_ICMP_ANY         = "ICMP-ANY";

    // CPM DEFINED SERVICE
    public static final String CPM_DEFD_SVC_NAME_PREFIX  = "CPMSVC-";

    public static final String DEFAULT_TDOMAIN			 = "Default Tenant Domain";

    /**
     * This reads "!Allow CPM", the text of WIZ_ALLOWCPM_PCY_NAME with WIZ_PREFIX in front.
     */
    public static final String CPM_ALLOWCPM_PCY_NAME   = WIZ_PREFIX + "Allow CPM";
    /**
     * Built from the policy name, so it reads "!Allow CPM source". It stays a compile-time
     * constant because both parts are constants.
     */
    public static final String CPM_ALLOWCPM_SRC_ADDR_NAME = CPM_ALLOWCPM_PCY_NAME + " source";

    // Defaults for CPM
    public static final String DEFAULT_ADDRESS_INTERNET    = "Internet";
    /**
     * The private, DMZ and DMZ2 net names carry WIZ_PREFIX, while DEFAULT_ADDRESS_INTERNET has
     * none. "!Private Net" is itself a prefix of WIZ_PRIVATE_NETS ("!Private Nets"), so
     * startsWith(DEFAULT_ADDRESS_PRIVATE_NET) is true for both and only equals separates them.
     */
    public static final String DEFAULT_ADDRESS_PRIVATE_NET = WIZ_PREFIX + "Private Net";
    public static final String DEFAULT_ADDRESS_DMZ_NET     = WIZ_PREFIX + "DMZ Net";
    public static final String DEFAULT_ADDRESS_DMZ2_NET    = WIZ_PREFIX + "DMZ2 Net";

    // CHANGE DEFINED
    // Callback Events for APPLIANCE INFO
    // Tenant Domain
    public static final int CBE_APPLIANCE_ADDED             = 1;
    /**
     * Callback events are grouped by tens: appliance 1 to 5, status 11 to 18, info 21 to 24, alarm
     * 31 to 34, and so on through batch 91 to 95. Above 100, v / 10 gives 10 for the license and
     * certificate events and 11 for the profile events.
     */
    public static final int CBE_APPLIANCE_DELETED           = 2;
    public static final int CBE_APPLIANCE_NOTRACKING        = 3;
    public static final int CBE_APPLIANCE_UPDATE            = 4;
    public static final int CBE_APPLIANCE_MGMT_SETTINGS_UPDATED = 5;

    public static final int CBE_STATUS_CHANGED              = 11;
    /**
     * The status codes skip 12 to 16. The pair of single and ALL NOTRACKING codes also appears in
     * the info and profile groups.
     */
    public static final int CBE_STATUS_NOTRACKING           = 17;
    public static final int CBE_STATUS_ALL_NOTRACKING       = 18;

    public static final int CBE_INFO_CHANGED                = 21;
    public static final int CBE_INFO_NOTRACKING             = 22;
    public static final int CBE_INFO_ALL_NOTRACKING         = 23;
    public static final int CBE_INFO_NEW_CONTACT_LOG_ENTRY  = 24;

    public static final int CBE_ALARM_ADDED                 = 31;
    public static final int CBE_ALARM_CHANGED               = 32;
    public static final int CBE_ALARM_PURGED                = 33;
    public static final int CBE_ALARM_NOTRACKING            = 34;

    public static final int CBE_APPLIANCE_GROUP_ADDED       = 41;
    public static final int CBE_APPLIANCE_GROUP_DELETED     = 42;
    public static final int CBE_APPLIANCE_GROUP_CHANGED     = 43;

    public static final int CBE_TDOMAIN_ADDED               = 51;
    public static final int CBE_TDOMAIN_DELETED             = 52;
    public static final int CBE_TDOMAIN_CHANGED             = 53;

    public static final int CBE_DEPLOY_STATUS_CHANGED       = 61;

    public static final int CBE_DISPLAY_MESSAGE             = 71;

    /**
     * The address events take 81 and 82 in a decade of their own.
     */
    public static final int CBE_APPLIANCE_ADDRESS_CHANGED  = 81;
    public static final int CBE_ADDRESS_GROUP_CHANGED  = 82;
    
    // BATCH
    public static final int CBE_BATCH_ADDED                 = 91;
    /**
     * Batch events fill 91 to 95 with no gaps; stop and log-added come after add, delete and
     * change.
     */
    public static final int CBE_BATCH_DELETED               = 92;
    public static final int CBE_BATCH_CHANGED               = 93;
    public static final int CBE_BATCH_STOPPED               = 94;
    public static final int CBE_BATCH_LOG_ADDED             = 95;

    // LICENSE, CERT
    public static final int CBE_RT_PRODUCT_ENTRY_CHANGED    = 101;
    /**
     * The RT_ and CFG_ product entry events are 101 and 104, and the certificate events are 102
     * and 105, so the prefix rather than the subject decides the code.
     */
    public static final int CBE_RT_CERTIFICATE_CHANGED      = 102;
    public static final int CBE_RT_LICENSE_CHANGED          = 103;
    public static final int CBE_CFG_PRODUCT_ENTRY_CHANGED   = 104;
    public static final int CBE_CFG_CERTIFICATE_CHANGED     = 105;

    // APP / BUS PROFILE
    public static final int CBE_RT_PROFILE_CHANGED          = 110;
    public static final int CBE_RT_PROFILE_NOTRACKING       = 111;
    public static final int CBE_RT_PROFILE_ALL_NOTRACKING   = 112;

    //The default value of TDomain Id which is used by callback to distinguish
    //the case of multiple domains or domain-less
    public static final int TD_ID_NONE = 0;

    /*++++++++++  Appliance Status Data  ++++++++++*/

    // port status : "ifStatus" or "ifPortStatus"
    public static final int PORT_STATUS_DOWN                = 0;
    /**
     * DOWN is 0 and UP is 1, so a test v != 0 would also treat NA, DISABLED and UNKNOWN as up.
     */
    public static final int PORT_STATUS_UP                  = 1;
    public static final int PORT_STATUS_NA                  = 2;
    public static final int PORT_STATUS_DISABLED            = 3;
    public static final int PORT_STATUS_UNKNOWN             = 4;

    // [corresponding to IFEXIST] : "dmz_port"
    public static final int DMZ_PORT_SERVER_DEFAULT         = 0;
    /**
     * 0 here means the server default, not absence; NONE is 2, so v == 0 does not mean the port is
     * missing.
     */
    public static final int DMZ_PORT_EXISTS                 = 1;
    public static final int DMZ_PORT_NONE                   = 2;

    // Status of HA : "ha status"
    public static final int HA_STATUS_DISABLED              = 0;
    /**
     * HA status codes run 0 to 11 without gaps: 0 disabled, 1 unknown, 2 and 3 master and backup,
     * 4 to 7 under the HA-AA heading, and 8 to 11 under HA-AS.
     */
    public static final int HA_STATUS_UNKNOWN               = 1;
    public static final int HA_STATUS_MASTER                = 2;
    public static final int HA_STATUS_BACKUP                = 3;
    // for HA-AA
    public static final int HA_STATUS_PRIMARY               = 4;
    public static final int HA_STATUS_SECONDARY             = 5;
    public static final int HA_STATUS_PRIMARY_TAKEOVER      = 6;
    public static final int HA_STATUS_SECONDARY_TAKEOVER    = 7;
    // for HA-AS
    public static final int HA_STATUS_STANDBY               = 8;
    public static final int HA_STATUS_ADMIN                 = 9;
    public static final int HA_STATUS_FAILED                = 10; /* standby->active changed */
    public static final int HA_STATUS_NA                    = 11;
    
    // HA Peer Status
    public static final int HA_STATUS_PEER_NA               = 0;
    /**
     * Peer status reuses small numbers with other meanings: 2 is PEER_STANDBY here but
     * HA_STATUS_MASTER above, and 3 is PEER_ADMIN here but HA_STATUS_BACKUP. Peer status and own
     * status must therefore come from separate fields.
     */
    public static final int HA_STATUS_PEER_ACTIVE           = 1;
    public static final int HA_STATUS_PEER_STANDBY          = 2;
    public static final int HA_STATUS_PEER_ADMIN            = 3;
    public static final int HA_STATUS_PEER_FAILED           = 4;

    // Appliance Availability
    public static final int AVAIL_CONTACTED                 = 0;
    /**
     * Availability codes run 0 to 12 without gaps, and AVAIL_RECONNECTING at 101 stands apart, so
     * a range check from 0 to 12 leaves it out. CONTACTED is 0, so an int field left at its
     * default reads as contacted.
     */
    public static final int AVAIL_OUT_OF_CONTACT_SHORT      = 1;
    public static final int AVAIL_OUT_OF_CONTACT_LONG       = 2;
    public static final int AVAIL_NEVER_CONTACTED           = 3;
    public static final int AVAIL_NOT_CPM_READY             = 4;
    public static final int AVAIL_INVALID_MGMT_IP           = 5; // redundant code of AVAIL_PRIVILEGE_ERROR
    public static final int AVAIL_INITIAL_CONTACT           = 6;
    public static final int AVAIL_MANAGEMENT_IP_CONFLICT    = 7;
    public static final int AVAIL_FAILED_OVER               = 8; // new status of HA-AS standby - [FAILED_OVER]
    public static final int AVAIL_LOGGED_OUT                = 9;
    public static final int AVAIL_CONTACTING                = 10;
    public static final int AVAIL_NOT_CONNECTED             = 11; // redundant code, [AVAIL_NOT_CPM_READY]
    public static final int AVAIL_PRIVILEGE_ERROR        	= 12; // redundant code

    // Transient Code
    public static final int AVAIL_RECONNECTING              = 101;

    // Status of checkbox in UI Appliance Status
    public static final int STATUS_DONTCARE                 = 0;    
    /**
     * Checkbox status codes rise from 0 (DONTCARE) to 7 (CRITICAL) in the listed order, so v >=
     * STATUS_WARNING selects WARNING, ERROR and CRITICAL.
     */
    public static final int STATUS_UNKNOWN                  = 1;
    public static final int STATUS_NORMAL                   = 2;
    public static final int STATUS_INFORMATIONAL            = 3;
    public static final int STATUS_ADMINISTRATIVE           = 4;
    public static final int STATUS_WARNING                  = 5;
    public static final int STATUS_ERROR                    = 6;
    public static final int STATUS_CRITICAL                 = 7;

    /**
     * Management mode 0 is IP and 1 is serial number. Just below, SNMP_ENABLE is 1 and
     * SNMP_DISABLE is 0.
     */
    public static final int MGMT_MODE_IP                    = 0;
    public static final int MGMT_MODE_SERIAL_NUMBER         = 1;

    public static final int SNMP_ENABLE                     = 1;
    public static final int SNMP_DISABLE                    = 0;

    // Batch Operation Type
    public static final int BATCH_OP_TYPE_SYNC_TIME             = 1;
    public static final int BATCH_OP_TYPE_UPGRADE               = 2;
    public static final int BATCH_OP_TYPE_CPM_BACKUP            = 3;

    // Batch status (Appliance-based status)
    public static final int BATCH_STATUS_CONFIG_ERROR           = 1; // setAlarmParameters, ...
    /**
     * Batch status runs 1 to 7. COMPLETED, SKIPPED and CANCELLED take 4 to 6, and DELAYED sits at
     * 7 after them, so v >= BATCH_STATUS_COMPLETED also matches DELAYED.
     */
    public static final int BATCH_STATUS_FUTURE                 = 2; // Once/Daily/Weekly, ...
    public static final int BATCH_STATUS_EXECUTING              = 3;
    public static final int BATCH_STATUS_COMPLETED              = 4; /* returns exec status - skipped/completed/cancelled */
    public static final int BATCH_STATUS_SKIPPED                = 5; /* execution was skipped - expired or not all peers found */
    public static final int BATCH_STATUS_CANCELLED              = 6; /* execution was cancelled manually */
    public static final int BATCH_STATUS_DELAYED              	= 7;

    //Batch log type
    public static final int BATCH_LOG_TYPE_SUMMARY             = 1;
    public static final int BATCH_LOG_TYPE_REPORT             = 2;

    // Schedule type
    public static final int BATCH_SCHEDULE_TYPE_ONCE            = 1;
    /**
     * Schedule types run 1 to 7: three one-off forms, then daily and weekly at 4 and 5, then two
     * monthly forms at 6 and 7. These differ from the SCHED_TYPE_ values for the same periods.
     */
    public static final int BATCH_SCHEDULE_TYPE_ONCE_NOW        = 2;
    public static final int BATCH_SCHEDULE_TYPE_ONCE_WAIT       = 3;
    public static final int BATCH_SCHEDULE_TYPE_DAILY           = 4;
    public static final int BATCH_SCHEDULE_TYPE_WEEKLY          = 5;
	public static final int BATCH_SCHEDULE_TYPE_MONTHLY_DAY		= 6;
	public static final int BATCH_SCHEDULE_TYPE_MONTHLY_DATE	= 7;
    public static final String SCHEDULER_DATA_DIR					= "scheduler_data";

    /**
     * Both parameter keys include the trailing '=' and are 5 characters long.
     * s.substring(BATCH_UPGRADE_FILE_PARAM.length()) on "file=fw.bin" gives "fw.bin", and a key
     * with nothing after the '=' yields the empty string.
     */
    public static final String BATCH_UPGRADE_FILE_PARAM       = "file=";
    public static final String BATCH_UPGRADE_PATH_PARAM       = "path=";

    /*++++++++++  Alarm Definition  ++++++++++*/

    // Alarm definition type : "alarmdef_tbl", "log_type" and "sub_type"
    public static final int ALARMDEF_MIXED                  = 0;
    /**
     * Alarm definition types run 0 to 3, with 0 for mixed.
     */
    public static final int ALARMDEF_SYSTEM                 = 1;
    public static final int ALARMDEF_PEER                   = 2;
    public static final int ALARMDEF_POLICY                 = 3;

    public static final int ALARMDEF_SYNC                   = 0; // "1:"
    public static final int ALARMDEF_ASYNC                  = 1; // "0:"

    /**
     * Severity numbers run opposite to the order of their names: HIGH 2, MEDIUM 3, LOW 4, INFO 5.
     * So v <= ALARMDEF_SEVERITY_MEDIUM selects MEDIUM and HIGH, and 0 and 1 are not severities in
     * this set.
     */
    public static final int ALARMDEF_SEVERITY_INFO          = 5;
    public static final int ALARMDEF_SEVERITY_LOW           = 4;
    public static final int ALARMDEF_SEVERITY_MEDIUM        = 3;
    public static final int ALARMDEF_SEVERITY_HIGH          = 2;

    /**
     * Alarm states run 1 to 3 in the order opened, acked, closed.
     */
    public static final int ALARM_OPENED                    = 1;
    public static final int ALARM_ACKED                     = 2;
    public static final int ALARM_CLOSED                    = 3;

    // "alarmdef_attr", "condition_type"
    // attribute 'Advanced', but 'Simple' doesn't have this data
    public static final int COND_AND                 = 1;
    /**
     * COND_AND, COND_OR and COND_NOT are 1 to 3 and share those numbers with COND_LT, COND_GT and
     * COND_EQ below, so the field read decides whether 3 means NOT or equality.
     */
    public static final int COND_OR                  = 2;
    public static final int COND_NOT                 = 3;

    // "num_condition", "compare_op"
    public static final int COND_LT                  = 1;   // less than
    /**
     * The six comparison codes form opposite pairs: LT 1 with GE 5, GT 2 with LE 4, EQ 3 with NE
     * 6. Negating a comparison means swapping by this table, not by arithmetic on the code.
     */
    public static final int COND_GT                  = 2;   // greater than
    public static final int COND_EQ                  = 3;   // equal
    public static final int COND_LE                  = 4;   // less than or equal
    public static final int COND_GE                  = 5;   // greater than or equal
    public static final int COND_NE                  = 6;   // not equal
    // "num_condition", "sum_op"
    public static final int COND_BG                  = 7;   // below in upper group
    /**
     * The sum_op codes continue the numbering at 7 to 9 instead of restarting, so none of them
     * equals a compare_op code.
     */
    public static final int COND_BL                  = 8;   // below in the group
    public static final int COND_BE                  = 9;   // below equal in upper group
           
    /**
     * TCP 6, UDP 17, ICMP 1, IGMP 2, GRE 47, ESP 50 and AH 51 equal their assigned IP protocol
     * numbers, so they compare directly with the protocol field of an IP header. 0 stands for any
     * here.
     */
    public static final int RS_IPPROTO_ANY           = 0;
    public static final int RS_IPPROTO_TCP           = 6;
    public static final int RS_IPPROTO_UDP           = 17;
    public static final int RS_IPPROTO_ICMP          = 1;
    public static final int RS_IPPROTO_GRE           = 47;
    public static final int RS_IPPROTO_ESP           = 50;
    public static final int RS_IPPROTO_AH            = 51;
    public static final int RS_IPPROTO_IGMP          = 2;
    public static final int RS_IPPROTO_OSPF          = 89;
    public static final int RS_IPPROTO_SKIP          = 39;

    // most important protocols
    public static final int RS_IPPORT_ANY            = 0;
    /**
     * The service ports equal the well-known TCP/UDP port numbers, such as HTTP 80 and, below,
     * HTTPS 443. RS_IPPORT_ANY is 0.
     */
    public static final int RS_IPPORT_FTP            = 21;
    public static final int RS_IPPORT_TELNET         = 23;
    public static final int RS_IPPORT_SMTP           = 25;
    public static final int RS_IPPORT_POP3           = 110;
    public static final int RS_IPPORT_HTTP           = 80;
    public static final int RS_IPPORT_IMAP           = 143; // [0 ~ 65535], use 143 to avoid conflict at value *.75
    public static final int RS_IPPORT_CUSTOM         = 2;   // [0 ~ 65535], use 2  to avoid conflict at value *.75

	/**
	 * RS_IPPORT_RANGE at 3 shares the int space of real port numbers, next to RS_IPPORT_CUSTOM at
	 * 2.
	 */
	public static final int RS_IPPORT_RANGE			      = 3;
	public static final int RS_IPPORT_HTTPS			      = 443;
	
	// Time Zone id
	public static final int GMT_Minus_12_Eniwetok_Kwajalein                         = 0;
    /**
     * The time-zone codes run 0 to 57 in the listed order with no gaps, so each code equals its
     * position in TIMEZONE_CONSTS and can index TIMEZONE_STRINGS and TIMEZONE_IDS directly.
     */
    public static final int GMT_Minus_11_MidWay_Island_Samoa                        = 1;
    public static final int GMT_Minus_10_Hawaii                                     = 2;
    public static final int GMT_Minus_9_Alaska                                      = 3;
    public static final int GMT_Minus_8_Pacific_Time_Tijuana                        = 4;
    public static final int GMT_Minus_7_Arizona                                     = 5;
    public static final int GMT_Minus_7_Mountain_Time                               = 6;
    public static final int GMT_Minus_6_Central_Time                                = 7;
    public static final int GMT_Minus_6_Mexico_City_Tegucigalpa                     = 8;
    public static final int GMT_Minus_6_Saskatchewan                                = 9;
    public static final int GMT_Minus_5_Bogota_Lima_Quito                           = 10;
    public static final int GMT_Minus_5_Eastern_Time                                = 11;
    public static final int GMT_Minus_5_Indiana                                     = 12;
    public static final int GMT_Minus_4_Atlantic_Time                               = 13;
    public static final int GMT_Minus_4_Caracas_LaPaz                               = 14;
    /**
     * Names write a half-hour offset as an extra number, so _Minus_3_30_ lines up with the label
     * "(GMT-03:30) Newfoundland" at the same index in TIMEZONE_STRINGS.
     */
    public static final int GMT_Minus_3_30_Newfoundland                             = 15;
    public static final int GMT_Minus_3_Buenos_Aires_Georgetown                     = 16;
    public static final int GMT_Minus_1_Azores_Cape_Verde_Is                        = 17;
    public static final int GMT_Casablanca_Monrovia                                 = 18;
    public static final int GMT_Greenwich_Mean_Time_Dublin_London_Lisbon            = 19;
    public static final int GMT_Plus_1_Amsterdam_Copenhagen_Madrid_Paris_Vilnius    = 20;
    public static final int GMT_Plus_1_Belgrade_Sarajevo_Skopje_Sofija_Zagreb       = 21;
    public static final int GMT_Plus_1_Bratislava_Budapest_Ljubljana_Prague_Warsaw  = 22;
    public static final int GMT_Plus_1_Brussels_Berlin_Bern_Rome_Stockholm_Vienna   = 23;
    public static final int GMT_Plus_2_Athens_Istanbul_Minsk                        = 24;
    public static final int GMT_Plus_2_Bucharest                                    = 25;
    public static final int GMT_Plus_2_Cairo                                        = 26;
    public static final int GMT_Plus_2_Harare_Pretoria                              = 27;
    public static final int GMT_Plus_2_Helsinki_Riga_Tallinn                        = 28;
    public static final int GMT_Plus_3_Baghdad_Kuwait_Riyadh                        = 29;
    public static final int GMT_Plus_3_Moscow_St_Petersburg_Volgograd               = 30;
    public static final int GMT_Plus_3_Nairobi                                      = 31;
    public static final int GMT_Plus_3_Tehran                                       = 32;
    public static final int GMT_Plus_4_Abu_Dhabi_Muscat                             = 33;
    public static final int GMT_Plus_4_Baku_Tbilisi                                 = 34;
    public static final int GMT_Plus_4_30_Kabul                                     = 35;
    public static final int GMT_Plus_5_Islamabad_karachi_Tashkent                   = 36;
    public static final int GMT_Plus_5_30_Bombay_Calcutta_Madras_New_Delhi          = 37;
    public static final int GMT_Plus_6_Almaty_Dhaka                                 = 38;
    public static final int GMT_Plus_6_Colombo                                      = 39;
    public static final int GMT_Plus_7_Bangkok_Hanoi_Jakarta                        = 40;
    public static final int GMT_Plus_8_Beijing_Chongging_HongKong_Urumqi            = 41;
    public static final int GMT_Plus_8_Perth                                        = 42;
    public static final int GMT_Plus_8_Singapore                                    = 43;
    public static final int GMT_Plus_8_Taipei                                       = 44;
    public static final int GMT_Plus_9_Osaka_Sapporo_Tokyo                          = 45;
    public static final int GMT_Plus_9_Seoul                                        = 46;
    public static final int GMT_Plus_9_Yakutsk                                      = 47;
    public static final int GMT_Plus_9_30_Adelaide                                  = 48;
    public static final int GMT_Plus_9_30_Darwin                                    = 49;
    public static final int GMT_Plus_10_Brisbane                                    = 50;
    public static final int GMT_Plus_10_Canberra_Melbourne_Sydney                   = 51;
    public static final int GMT_Plus_10_Guam_Port_Moresby                           = 52;
    public static final int GMT_Plus_10_Hobart                                      = 53;
    public static final int GMT_Plus_10_Vladivostok                                 = 54;
    public static final int GMT_Plus_11_Magadan_Solomon_Is_New_Caledonia            = 55;
    public static final int GMT_Plus_12_Auckland_Wellington                         = 56;
    public static final int GMT_Plus_12_Fiji_Kamchatka_Marshall_Is                  = 57;
    
	/**
	 * Lists the 58 codes in value order, so TIMEZONE_CONSTS[k] == k for every k from 0 to 57.
	 * final fixes only the reference: the one array is shared by every reader, so a write to an
	 * element is seen program-wide.
	 */
	public static final int[] TIMEZONE_CONSTS = new int[] { 
											GMT_Minus_12_Eniwetok_Kwajalein,                                        
											GMT_Minus_11_MidWay_Island_Samoa,                              
											GMT_Minus_10_Hawaii,                                            
											GMT_Minus_9_Alaska,                                             
							
											GMT_Minus_8_Pacific_Time_Tijuana,                               
											GMT_Minus_7_Arizona,                                            
							                 
											GMT_Minus_7_Mountain_Time,                                      
											GMT_Minus_6_Central_Time,                                       
											GMT_Minus_6_Mexico_City_Tegucigalpa,                            
											GMT_Minus_6_Saskatchewan,                                       
											GMT_Minus_5_Bogota_Lima_Quito,      
											GMT_Minus_5_Eastern_Time,                                       
											GMT_Minus_5_Indiana,                                            
											GMT_Minus_4_Atlantic_Time,                                      
											GMT_Minus_4_Caracas_LaPaz,                                      
											GMT_Minus_3_30_Newfoundland,                                    
											GMT_Minus_3_Buenos_Aires_Georgetown,                            
											GMT_Minus_1_Azores_Cape_Verde_Is,                               
											GMT_Casablanca_Monrovia,                                        
											GMT_Greenwich_Mean_Time_Dublin_London_Lisbon,                   
											GMT_Plus_1_Amsterdam_Copenhagen_Madrid_Paris_Vilnius,           
											GMT_Plus_1_Belgrade_Sarajevo_Skopje_Sofija_Zagreb,              
											GMT_Plus_1_Bratislava_Budapest_Ljubljana_Prague_Warsaw,         
											GMT_Plus_1_Brussels_Berlin_Bern_Rome_Stockholm_Vienna,          
											GMT_Plus_2_Athens_Istanbul_Minsk,                               
											GMT_Plus_2_Bucharest,                                           
											GMT_Plus_2_Cairo, 
											GMT_Plus_2_Harare_Pretoria,                                     
											GMT_Plus_2_Helsinki_Riga_Tallinn,                               
											GMT_Plus_3_Baghdad_Kuwait_Riyadh,                               
											GMT_Plus_3_Moscow_St_Petersburg_Volgograd,                      
											GMT_Plus_3_Nairobi,                                             
											GMT_Plus_3_Tehran,                                              
											GMT_Plus_4_Abu_Dhabi_Muscat,                                    
											GMT_Plus_4_Baku_Tbilisi,                                        
											GMT_Plus_4_30_Kabul,                                            
											GMT_Plus_5_Islamabad_karachi_Tashkent,                          
											GMT_Plus_5_30_Bombay_Calcutta_Madras_New_Delhi, 
											GMT_Plus_6_Almaty_Dhaka,                                        
											GMT_Plus_6_Colombo,                                             
											GMT_Plus_7_Bangkok_Hanoi_Jakarta,                               
											GMT_Plus_8_Beijing_Chongging_HongKong_Urumqi,                   
											GMT_Plus_8_Perth,                                               
											GMT_Plus_8_Singapore,                                           
											GMT_Plus_8_Taipei, 
											GMT_Plus_9_Osaka_Sapporo_Tokyo,     
											GMT_Plus_9_Seoul,       
											GMT_Plus_9_Yakutsk,                                             
											GMT_Plus_9_30_Adelaide,                                         
											GMT_Plus_9_30_Darwin,                                           
											GMT_Plus_10_Brisbane,                                           
											GMT_Plus_10_Canberra_Melbourne_Sydney,                          
											GMT_Plus_10_Guam_Port_Moresby,                                  
											GMT_Plus_10_Hobart,                                             
											GMT_Plus_10_Vladivostok,                                        
											GMT_Plus_11_Magadan_Solomon_Is_New_Caledonia,                   
											GMT_Plus_12_Auckland_Wellington,                                
											GMT_Plus_12_Fiji_Kamchatka_Marshall_Is};                             

	/**
	 * The labels follow TIMEZONE_CONSTS for indices 0 to 57, so
	 * TIMEZONE_STRINGS[GMT_Minus_5_Eastern_Time] is "(GMT-05:00) Eastern Time (US & Canada)".
	 * Eight more labels follow at 58 to 65, 66 in all, and these have no GMT_ code. The comma
	 * after the last string is allowed in a Java array initializer and adds no element.
	 */
	public static final String[] TIMEZONE_STRINGS = new String[]
			{"(GMT-12:00) Eniwetok, Kwajalein"                                   ,
			 "(GMT-11:00) MidWay Island, Samoa"                                  ,
			 "(GMT-10:00) Hawaii"                                                ,
			 "(GMT-09:00) Alaska"                                                ,
			 "(GMT-08:00) Pacific Time (US & Canada); Tijuana"                   ,
			 "(GMT-07:00) Arizona"                                               ,
			 "(GMT-07:00) Mountain Time (US & Canada)"                           ,
			 "(GMT-06:00) Central Time (US & Canada)"                            ,
			 "(GMT-06:00) Mexico City, Tegucigalpa"                              ,
			 "(GMT-06:00) Saskatchewan"                                          ,
			 "(GMT-05:00) Bogota, Lima, Quito"                                   ,
			 "(GMT-05:00) Eastern Time (US & Canada)"                            ,
			 "(GMT-05:00) Indiana (East)"                                        ,
			 "(GMT-04:00) Atlantic Time (Canada)"                                ,
			 "(GMT-04:00) La Paz"                                                , 
			 "(GMT-03:30) Newfoundland"                                          ,
			 "(GMT-03:00) Buenos Aires, Georgetown"                              ,
			 "(GMT-01:00) Azores, Cape Verde Is."                                ,
			 "(GMT) Casablanca, Monrovia"                                        ,
			 "(GMT) Greenwich Mean Time: Dublin, London, Lisbon"                 , 
			 "(GMT+01:00) Amsterdam, Copenhagen, Madrid, Paris, Vilnius"         , 
			 "(GMT+01:00) Belgrade, Sarajevo, Skopje, Sofija, Zagreb"            , 
			 "(GMT+01:00) Bratislava, Budapest, Ljubljana, Prague, Warsaw"       , 
			 "(GMT+01:00) Brussels, Berlin, Bern, Rome, Stockholm, Vienna"       ,
			 "(GMT+02:00) Athens, Istanbul, Minsk"                               ,
			 "(GMT+02:00) Bucharest"                                             ,
			 "(GMT+02:00) Cairo"                                                 ,
			 "(GMT+02:00) Harare, Pretoria"                                      ,
			 "(GMT+02:00) Helsinki, Riga, Tallinn"                               ,
			 "(GMT+03:00) Baghdad, Kuwait, Riyadh"                               ,
			 "(GMT+03:00) Moscow, St. Petersburg, Volgograd"                     ,
			 "(GMT+03:00) Nairobi"                                               ,
			 "(GMT+03:00) Tehran"                                                , 
			 "(GMT+04:00) Abu Dhabi, Muscat"                                     ,      
			 "(GMT+04:00) Baku, Tbilisi"                                         ,
			 "(GMT+04:30) Kabul"                                                 ,
			 "(GMT+05:00) Islamabad, karachi, Tashkent"                          ,
			 "(GMT+05:30) Bombay, Calcutta, Madras, New Delhi"                   ,
			 "(GMT+06:00) Almaty, Dhaka"                                         ,
			 "(GMT+06:00) Colombo"                                               , 
			 "(GMT+07:00) Bangkok, Hanoi, Jakarta"                               ,
			 "(GMT+08:00) Beijing, Chongging, Hong Kong, Urumqi "                ,
			 "(GMT+08:00) Perth"                                                 ,
			 "(GMT+08:00) Singapore"                                             , 
			 "(GMT+08:00) Taipei"                                                , 
			 "(GMT+09:00) Osaka, Sapporo, Tokyo"                                 ,
			 "(GMT+09:00) Seoul"                                                 ,
			 "(GMT+09:00) Yakutsk"                                               ,
			 "(GMT+09:30) Adelaide"                                              ,
			 "(GMT+09:30) Darwin"                                                ,
			 "(GMT+10:00) Brisbane"                                              ,
			 "(GMT+10:00) Canberra, Melbourne, Sydney"                           ,
			 "(GMT+10:00) Guam, Port Moresby"                                    ,
			 "(GMT+10:00) Hobart"                                                , 
			 "(GMT+10:00) Vladivostok"                                           ,
			 "(GMT+11:00) Magadan, Solomon Is., New Caledonia"                   ,
			 "(GMT+12:00) Auckland, Wellington"                                  ,
			 "(GMT+12:00) Fiji, Kamchatka, Marshall Is."                         ,
			 "(GMT-09:30) Marquesas"                                             ,
			 "(GMT+06:30) Rangoon; Cocos"                                        ,
			 "(GMT+10:30) Adelaide; Broken Hill; South; Yancowinna"              ,
			 "(GMT+11:30) Norfolk"                                               ,
			 "(GMT-04:30) Caracas"                                               ,
			 "(GMT-02:00) Mid-Atlantic"					                         ,
			 "(GMT+05:45) Kathmandu"					                         ,
			 "(GMT+13:00) Nuku'alofa"                                            ,
			};
			
	/**
	 * The IDs line up with TIMEZONE_STRINGS for indices 0 to 65: index 11 gives "America/New_York"
	 * and index 19 gives "GMT". Nine more IDs follow at 66 to 74, 75 in all, with no label, so a
	 * loop over both arrays must stop at TIMEZONE_STRINGS.length, or index 66 throws
	 * ArrayIndexOutOfBoundsException there. "Australia/Adelaide" appears at 48 and at 60, so a
	 * forward search from ID to index returns 48.
	 */
	public static final String[] TIMEZONE_IDS= new String[]
			{ "Pacific/Funafuti",             
		      "Pacific/Midway",               
		      "Pacific/Honolulu",             
		      "America/Anchorage",            
		     
		      "America/Los_Angeles",          
		      "America/Phoenix",              
		     
		      "America/Denver",               
		      "America/Menominee",            
		      "America/Mexico_City",          
		      "America/Regina",               
		      "America/Bogota",
		      "America/New_York",             
		      "America/Indianapolis",         
		      "America/Goose_Bay",            
		      "America/La_Paz",                 
		     
		      "America/St_Johns",             
		      "America/Buenos_Aires",         
		      "Atlantic/Azores",              
		      "Africa/Casablanca",            
		      "GMT",                          
		      "Europe/Amsterdam",             
		      "Europe/Belgrade",              
		      "Europe/Warsaw",                
		      "Europe/Vienna",                
		      "Europe/Athens",                
		      "Europe/Bucharest",             
		      "Africa/Cairo",                 
		      "Africa/Harare",                
		      "Europe/Riga",                  
		      "Asia/Baghdad",                 
		      "Europe/Moscow",                
		      "Africa/Nairobi",               
		      "Asia/Tehran",                  
		      "Asia/Muscat",                  
		      "Asia/Baku",                    
		      "Asia/Kabul",                   
		      "Asia/Karachi",                 
		      "Asia/Calcutta",                
		      "Asia/Almaty",                  
		      "Asia/Colombo",                 
		      "Asia/Bangkok",                 
		      "Asia/Shanghai",                
		      "Australia/Perth",              
		      "Asia/Singapore",               
		      "Asia/Taipei",                  
		      "Asia/Tokyo",                   
		      "Asia/Seoul",                   
		      "Asia/Yakutsk",                 
		      "Australia/Adelaide",           
		      "Australia/Darwin",             
		      "Australia/Brisbane",           
		      "Australia/Sydney",             
		      "Pacific/Guam",                 
		      "Australia/Hobart",             
		      "Asia/Vladivostok",             
		      "Asia/Magadan",                 
		      "Pacific/Auckland",             
		      "Pacific/Fiji",
		      "Pacific/Marquesas",  					 
		      "Asia/Rangoon",  					 
		      "Australia/Adelaide",  					 
		      "Pacific/Norfolk",  				 
		      "America/Caracas",  					 
		      "Atlantic/South_Georgia",  					 
		      "Asia/Katmandu",  				 
		      "Pacific/Tongatapu",
		      "Atlantic/Cape_Verde",
		      "Europe/London",
		      "Europe/Lisbon",
		      "Europe/Dublin",
		      "Africa/Algiers",
		      "America/Santiago",
		      "America/Sao_Paulo",
		      "America/Fortaleza",
		      "America/Cuiaba"};

    /*++++++++++  Log Definition for Admin Log Viewer  ++++++++++*/

    // "log", "LogType"
    public static final int LOG_ALARM               = 1;    // not used, [ALARM_LOG]
    /**
     * LOG_P2SA is 6 and LOG_P1SA is 7. The default facilities below follow the same order, giving
     * P2SA LOCAL_4 and P1SA LOCAL_5.
     */
    public static final int LOG_TRAFFIC             = 2;
    public static final int LOG_EVENT               = 3;
    public static final int LOG_TRACE               = 4;
    public static final int LOG_RASUSER             = 5;
    public static final int LOG_P2SA               = 6;
    public static final int LOG_P1SA               = 7;

    /**
     * Result codes are grouped by hundreds (100 to 103, 201 to 204, 301), so v / 100 yields 1, 2
     * or 3 for the listed codes; for example 203 / 100 = 2.
     */
    public static final int TRAFFIC_LOG_RESULT_PASS                           = 100;
    public static final int TRAFFIC_LOG_RESULT_FIREWALL_BLOCK                 = 101;
    public static final int TRAFFIC_LOG_RESULT_NO_POLICY                      = 102;
    public static final int TRAFFIC_LOG_RESULT_DDOS_DROP                      = 103;
    public static final int TRAFFIC_LOG_RESULT_NEGOTIATION_FAILED             = 201;
    public static final int TRAFFIC_LOG_RESULT_INVALID_SA                     = 202;
    public static final int TRAFFIC_LOG_RESULT_UNKNOWN_SPI                    = 203;
    public static final int TRAFFIC_LOG_RESULT_OTHER_INSEC_ERROR              = 204;
    public static final int TRAFFIC_LOG_RESULT_NAT_BINDING_ERROR              = 301;
    /**
     * TRAFFIC_LOG_ENABLED equals LOG_PRIORITY_INFO (6), and TRAFFIC_LOG_DISABLED at -1 lies below
     * every priority, so a setting holds either a priority or the off marker.
     */
    public static final int TRAFFIC_LOG_ENABLED				= 6; // LOG_INFO
    public static final int TRAFFIC_LOG_DISABLED            = -1;

    //syslog severity level
    public static final int SL_INFO   = 6;
    /**
     * Each SL_ value equals a LOG_PRIORITY_ value by number: INFO 6, WARNING 4, MINOR 3 as ERR,
     * and MAJOR 2 as CRIT. As on the syslog scale, a smaller number is more severe.
     */
    public static final int SL_WARNING = 4;
    public static final int SL_MINOR  = 3;
    public static final int SL_MAJOR  = 2;


    // device discovery
    public static final int DEV_DISCOVERY_DO_NOTHING          = 1;
    /**
     * The discovery actions are distinct single bits (1, 2, 4), so OR-ing them keeps each one: 2 |
     * 4 = 6, and 6 & DEV_DISCOVERY_IMPORT_CERT is nonzero.
     */
    public static final int DEV_DISCOVERY_DEPLOY_APPLIANCE    = 2;
    public static final int DEV_DISCOVERY_IMPORT_CERT         = 4;

    // license
    public static final String SIGN = "profile-sign";

	//CPM SQL
	public static final String CPM_SQL_DAEMON                    = "cpmsqld";
	public static final String CPM_SQL_ADMIN                     = "cpmsqladmin";
	public static final String CPM_SQL_CLIENT                    = "cpmsql";
	public static final String CPM_SQL_SHOW                      = "cpmsqlshow";
	public static final String CPM_SQL_DUMP                      = "cpmsqldump";
	public static final String CPM_SQL_SOCK                      = "cpmsql.sock";

	
    public static final String CPM_SQL_DB_SHOWUSER         = "<DB_SHOW_USER>"; /*DB administrator with read privileges*/
    public static final String CPM_SQL_DB_SHOWUSER_PASSWD  = "<DB_SHOW_PASSWORD>";

    
    // Routing
    public static final int ROUTING_STUB_AREA_ON = 1;
    /**
     * The stub area flag uses 1 for on and 0 for off, so an int field left at its default reads as
     * off.
     */
    public static final int ROUTING_STUB_AREA_OFF = 0;

/*  For regular integer or long defined log facility value,
*   log level is between LOG_PRIORITY_EMERGENCY and LOG_PRIORITY_DEBUG.
*   For special case like LOG_PRIORITY_ORIGINAL_SETTING, log level can be any int or Long.
*/

    public static final int LOG_FACILITY_KERN                 = 0 ;
    /**
     * Facilities 0 to 11 and 16 to 23 are the standard syslog facility codes, kern 0 through
     * local7 23. None of 12 to 15 is defined here.
     */
    public static final int LOG_FACILITY_USER                 = 1 ;
    public static final int LOG_FACILITY_MAIL                 = 2 ;
    public static final int LOG_FACILITY_DAEMON               = 3 ;
    public static final int LOG_FACILITY_AUTH                 = 4 ;
    public static final int LOG_FACILITY_SYSLOG               = 5 ;
    public static final int LOG_FACILITY_LPR                  = 6 ;
    public static final int LOG_FACILITY_NEWS                 = 7 ;
    public static final int LOG_FACILITY_UUCP                 = 8 ;
    public static final int LOG_FACILITY_CRON                 = 9 ;
    public static final int LOG_FACILITY_AUTHPRIV            = 10 ;
    public static final int LOG_FACILITY_FTP                 = 11 ;
    
    // value of 12-15 are reserved
    public static final int LOG_FACILITY_LOCAL_0             = 16 ;
    /**
     * In standard syslog a facility and a priority combine as facility * 8 + priority, so
     * LOG_FACILITY_LOCAL_0 (16) with LOG_PRIORITY_INFO (6) gives PRI 134.
     */
    public static final int LOG_FACILITY_LOCAL_1             = 17 ;
    public static final int LOG_FACILITY_LOCAL_2             = 18 ;
    public static final int LOG_FACILITY_LOCAL_3             = 19 ;    
    public static final int LOG_FACILITY_LOCAL_4             = 20 ;
    public static final int LOG_FACILITY_LOCAL_5             = 21 ;
    public static final int LOG_FACILITY_LOCAL_6             = 22 ;
    public static final int LOG_FACILITY_LOCAL_7             = 23 ;    
    /**
     * The facilities from 24 up lie past local7; under facility * 8, 24 gives 192 and 30 gives 240
     * before the priority is added.
     */
    public static final int LOG_FACILITY_VRRP                = 24 ; // Self-defined, [24-29].
    public static final int LOG_FACILITY_MA                  = 25 ;    
    public static final int LOG_FACILITY_MIA                 = 26 ;
    public static final int LOG_FACILITY_CMM                 = 27 ;
    public static final int LOG_FACILITY_IKE                 = 28 ;
    public static final int LOG_FACILITY_SNMPD               = 29 ;    
    /**
     * LOG_FACILITY_TRAFFIC at 30 is one past the 24 to 29 range noted above.
     */
    public static final int LOG_FACILITY_TRAFFIC             = 30 ;

    // Original setting or customized log level
    public static final int LOG_PRIORITY_EMERG           = 0 ;
    /**
     * Priorities 0 to 7 follow the syslog severity scale, lower being more severe.
     * LOG_PRIORITY_ORIGINAL_SETTING at 8 lies outside that scale; it is the special case the block
     * comment above allows.
     */
    public static final int LOG_PRIORITY_ALERT           = 1 ; 
    public static final int LOG_PRIORITY_CRIT            = 2 ; 
    public static final int LOG_PRIORITY_ERR             = 3 ; 
    public static final int LOG_PRIORITY_WARNING         = 4 ; 
    public static final int LOG_PRIORITY_NOTICE          = 5 ; 
    public static final int LOG_PRIORITY_INFO            = 6 ; 
    public static final int LOG_PRIORITY_DEBUG           = 7 ; 
    public static final int LOG_PRIORITY_ORIGINAL_SETTING = 8;

    // Default SYSLOG facility value
    public static final int DEFAULT_EVENT_FAC         = LOG_FACILITY_LOCAL_0 ; 
    /**
     * Each default facility is one of the local facilities, 16 to 21 in order: event LOCAL_0,
     * alarm LOCAL_1, traffic LOCAL_2, RAS LOCAL_3, P2SA LOCAL_4 and P1SA LOCAL_5. LOCAL_6 and
     * LOCAL_7 have no default here.
     */
    public static final int DEFAULT_ALARM_FAC         = LOG_FACILITY_LOCAL_1 ; 
    public static final int DEFAULT_TRAFFIC_FAC       = LOG_FACILITY_LOCAL_2 ; 
    public static final int DEFAULT_RAS_FAC           = LOG_FACILITY_LOCAL_3 ; 
    public static final int DEFAULT_P2SA_FAC          = LOG_FACILITY_LOCAL_4 ; 
    public static final int DEFAULT_P1SA_FAC          = LOG_FACILITY_LOCAL_5 ; 

    /**
     * DEFAULT_PRI is 8, the ORIGINAL_SETTING marker, not a syslog severity, so facility * 8 +
     * priority does not apply to it as it stands.
     */
    public static final int DEFAULT_PRI              = LOG_PRIORITY_ORIGINAL_SETTING ; 

    // DD Test action
    public static final int DD_ACTION_NONE      =       1;//Not execute device discovery
    /**
     * Unlike the DEV_DISCOVERY_ codes, DD_ACTION_ values are consecutive (1 to 3), not bits, so
     * they cannot be OR-ed: NONE | SET_IP = 3, which equals DEPLOY.
     */
    public static final int DD_ACTION_SET_IP    =       2;//SET IP
    public static final int DD_ACTION_DEPLOY    =       3;//Full deployment

	// ICMP error handling
	public static final int MIN_ICMP_TYPE            = 0;
	/**
	 * The bounds 0 to 255 span exactly the values of one unsigned 8-bit field. A Java byte holding
	 * 200 reads as -56, so (b & 0xFF) is needed before comparing it with MAX_ICMP_TYPE.
	 */
	public static final int MAX_ICMP_TYPE            = 255;
	public static final int MIN_ICMP_CODE            = 0;
	public static final int MAX_ICMP_CODE            = 255;

	/**
	 * Public bandwidth is capped at 100 and private at 10000, a ratio of 100; no unit is attached
	 * in code.
	 */
	public static final int MAX_PUB_BANDWIDTH        = 100;
	public static final int MAX_PVT_BANDWIDTH        = 10000;

	/**
	 * MSS modes run 0 to 2, and the bounds 40 and 1460 bracket an allowed MSS: 30 lies below
	 * MSS_MIN_LIMIT and 1500 above MSS_MAX_LIMIT.
	 */
	public static final int MSS_AUTO_ADJUSTMENT      = 0;
	public static final int MSS_NO_ADJUSTMENT		   = 1;
	public static final int MSS_USER_CONFIG			   = 2;
	public static final int MSS_MIN_LIMIT 					= 40;
	public static final int MSS_MAX_LIMIT 					= 1460;
	
	//See common/productconstants.h
	public static final String PROD_HEADER_PROXY_HTTP			= "hasProxyHttp";
	/**
	 * The header keys are case-sensitive literals in mixed styles, some starting with has and some
	 * ending in Version. String.equals treats "hasProxyHttp" and "hasproxyhttp" as different.
	 */
	public static final String PROD_HEADER_PROXY_HTTP_VERSION	= "proxyHttpVersion";
	public static final String PROD_HEADER_PROXY_SMTP			= "hasProxySmtp";
	public static final String PROD_HEADER_PROXY_SMTP_VERSION	= "proxySmtpVersion";
	public static final String PROD_HEADER_PROXY_DNS			= "hasProxyDns";
	public static final String PROD_HEADER_NAT_TRAVERSAL		= "natTraversal";

	public static final String PROD_HEADER_ICMP					= "ICMPErrorHandling";

	public static final String PROD_HEADER_MSS					= "mss";
	public static final String PROD_HEADER_PER_POLICY_LOG		= "PerPcyLog";
	public static final String PROD_HEADER_SERVICE_IDLE_TIMEOUT = "hasServiceIdleTimeout";
	public static final String PROD_HEADER_POLICY_IDLE_TIMEOUT  = "hasPolicyIdleTimeout";    

    // Background WAN failover
    public static final int  BKWAN_POLL_INTERVAL_DEFAULT = 30;
    /**
     * Each background WAN default lies within its bounds: poll interval 30 in 5 to 86400, poll
     * timeout 5 in 1 to 10, dormant 10 in 2 to 120. A check min <= v && v <= max accepts both
     * endpoints.
     */
    public static final int  BKWAN_POLL_INTERVAL_MIN = 5;
    public static final int  BKWAN_POLL_INTERVAL_MAX = 86400;
    public static final int  BKWAN_POLL_TIMEOUT_DEFAULT = 5;
    public static final int  BKWAN_POLL_TIMEOUT_MIN = 1;
    public static final int  BKWAN_POLL_TIMEOUT_MAX = 10;
    public static final int  BKWAN_DORMANT_DEFAULT	= 10;
    public static final int  BKWAN_DORMANT_MIN	= 2;
	  public static final int  BKWAN_DORMANT_MAX 	= 120;

	// DHCP related stuff
	public static final int DHCP_NONE = 0;
	/**
	 * DHCP modes run 0 to 2 with 0 as none. They are not the capability codes TYPE_DHCP_SERVER (3)
	 * and TYPE_DHCP_RELAY (17).
	 */
	public static final int DHCP_SERVER = 1;
	public static final int DHCP_RELAY = 2;    
		
    // Constants to be used to determine for which product the profile is being computed
    public static final int CAPABILITY_PRODUCT_ENTRY = 1;
    /**
     * Capability selectors run 1 to 3; 0 is not among them.
     */
    public static final int CAPABILITY_CERTIFICATE = 2;
    public static final int CAPABILITY_LICENSE = 3;
    
    // Inteface type definitions
    public static final int INTERFACE_TYPE_PUB = 1; //Regular Interface
    /**
     * Interface types start at 1 with the public type and put private at 2, while APP_PORT_ puts
     * private at 0. The two sets cannot stand in for each other: INTERFACE_TYPE_PVT (2) equals
     * APP_PORT_DMZ.
     */
    public static final int INTERFACE_TYPE_PVT = 2; //Management Interface
    public static final int INTERFACE_TYPE_DMZ = 3; //Regular Interface
    public static final int INTERFACE_TYPE_HA   = 4; //High Availability Port Type
        
	// PPPoE configurations

	public static final int PPPOE_RETRY_MIN                  = 1; /* number of PPPoE re-authentication retries. */
	/**
	 * Each PPPoE default lies inside its range: retries 6 in 1 to 60, retry interval 10 in 1 to
	 * 1200. Both re-authentication defaults are 0, the minimum of their ranges.
	 */
	public static final int PPPOE_RETRY_MAX                  = 60;
	public static final int PPPOE_RETRY_DEFAULT              = 6;
	
	public static final int PPPOE_RETRY_INTERVAL_MIN         = 1; // 1 sec
	public static final int PPPOE_RETRY_INTERVAL_MAX         = 1200;
	public static final int PPPOE_RETRY_INTERVAL_DEFAULT     = 10;
	
	public static final int PPPOE_REAUTH_TOTAL_INTERVAL_MIN = 0; // in sec
	public static final int PPPOE_REAUTH_TOTAL_INTERVAL_MAX = 7200;
	public static final int PPPOE_REAUTH_TOTAL_INTERVAL_DEFAULT = 0;
	
	/**
	 * Per the comments, this interval is in minutes while the total above is in seconds, so the
	 * 120-minute maximum equals 7200 seconds, the value of PPPOE_REAUTH_TOTAL_INTERVAL_MAX.
	 */
	public static final int PPPOE_REAUTH_INTERVAL_MIN        = 0; //minutes
	public static final int PPPOE_REAUTH_INTERVAL_MAX        = 120;
	public static final int PPPOE_REAUTH_INTERVAL_DEFAULT    = 0;

	// Values indicating which certificate algorithm is being used.	
	public static final int CERT_USE_DSA_ALGORITHM = 0;
	/**
	 * DSA is 0 and RSA is 1, so an int field left at its default reads as DSA.
	 */
	public static final int CERT_USE_RSA_ALGORITHM = 1;
	
	// Constants corresponding to different capabilities as present in table product_capability
	public static final int TYPE_QOS                             = 0;
	/**
	 * Capability codes 0 to 22 run without gaps in the listed order, so they can index a
	 * 23-element array. Each pairs with the NAME_ string of the same suffix below; for example,
	 * TYPE_OSPF 9 pairs with "OSPF".
	 */
	public static final int TYPE_RAS_VPN                         = 1;
	public static final int TYPE_DYNAMIC_PUBLIC_IF               = 2;
	public static final int TYPE_DHCP_SERVER                     = 3;
	public static final int TYPE_TUNNEL_SWITCH                   = 4;
	public static final int TYPE_MULTI_TENANT                    = 5;
	public static final int TYPE_HA_AA                           = 6;
	public static final int TYPE_HA                              = 7;
	public static final int TYPE_3DES                            = 8;
	public static final int TYPE_OSPF                            = 9;
	public static final int TYPE_IPSEC_NAT_TRAVERSAL             = 10;
	public static final int TYPE_HTTP_PROXY                      = 11;
	public static final int TYPE_SMTP_PROXY                      = 12;
	public static final int TYPE_DNS_PROXY                       = 13;
	public static final int TYPE_BLOCK_IP                        = 14;
	public static final int TYPE_TRANSPARENT                     = 15;
	public static final int TYPE_WAN_FAILOVER                    = 16;
	public static final int TYPE_DHCP_RELAY                      = 17;
	public static final int TYPE_RIP                             = 18;
	public static final int TYPE_BGP                             = 19;
	public static final int TYPE_FTP_PROXY                       = 20;
    public static final int TYPE_WEB_BLOCKER                     = 21;
    public static final int TYPE_AUTHORIZED_GROUPS               = 22;
	
	// Names corresponding to different capabilities as present in table product_capability
	public static final String NAME_QOS                             = "QOS";
	/**
	 * Each NAME_ value is its own suffix as text (NAME_3DES is "3DES"), and the strings follow the
	 * TYPE_ order. The pairing rests only on the shared suffix, so a new capability needs both a
	 * code and a name.
	 */
	public static final String NAME_RAS_VPN                         = "RAS_VPN";
	public static final String NAME_DYNAMIC_PUBLIC_IF               = "DYNAMIC_PUBLIC_IF";
	public static final String NAME_DHCP_SERVER                     = "DHCP_SERVER";
	public static final String NAME_TUNNEL_SWITCH                   = "TUNNEL_SWITCH";
	public static final String NAME_MULTI_TENANT                    = "MULTI_TENANT";
	public static final String NAME_HA_AA                           = "HA_AA";
	public static final String NAME_HA                              = "HA";
	public static final String NAME_3DES                            = "3DES";
	public static final String NAME_OSPF                            = "OSPF";
	public static final String NAME_IPSEC_NAT_TRAVERSAL             = "IPSEC_NAT_TRAVERSAL";
	public static final String NAME_HTTP_PROXY                      = "HTTP_PROXY";
	public static final String NAME_SMTP_PROXY                      = "SMTP_PROXY";
	public static final String NAME_DNS_PROXY                       = "DNS_PROXY";
	public static final String NAME_BLOCK_IP                        = "BLOCK_IP";
	public static final String NAME_TRANSPARENT                     = "TRANSPARENT";
	public static final String NAME_WAN_FAILOVER                    = "WAN_FAILOVER";
	public static final String NAME_DHCP_RELAY                      = "DHCP_RELAY";
	public static final String NAME_RIP                             = "RIP";
	public static final String NAME_BGP                             = "BGP";
	public static final String NAME_FTP_PROXY                       = "FTP_PROXY";
	public static final String NAME_WEB_BLOCKER      				  = "WEB_BLOCKER";
	public static final String NAME_AUTHORIZED_GROUPS      				  = "AUTHORIZED_GROUPS";
	
	public static final int WG_LOG_PORT_DEFAULT   = 4107;

	/**
	 * Cluster modes use 0 and 1, so an int field left at its default reads as CLUSTER_AP_MODE.
	 */
	public static final int CLUSTER_AP_MODE	= 0;
	public static final int CLUSTER_AA_MODE = 1;
}
