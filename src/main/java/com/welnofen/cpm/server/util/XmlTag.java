package com.welnofen.cpm.server.util;

/**
 * Collection of XML tag
 */
public interface XmlTag
{
    /** XML EOL */
    String EOL = "\n";
    
    /** XML TAB */
    String TAB = "\t";
    
    /** XML TAB x 2 */
    String TAB2 = TAB + TAB;
    
    /** XML TAB x 3 */
    String TAB3 = TAB + TAB + TAB;
    
    /** XML TAB x 4 */
    String TAB4 = TAB + TAB + TAB + TAB;
    
    /** XML TAB x 5 */
    String TAB5 = TAB + TAB + TAB + TAB + TAB;
    
    /** Account list */
    String TAG_ACCOUNT_LIST = "account-list";
    
    /** Account */
    String TAG_ACCOUNT = "account";
    
    /** Account ID */
    String TAG_ACCOUNT_ID = "id";
    
    /** Account password */
    String TAG_ACCOUNT_PASSWORD = "password";
    
    /** Account description */
    String TAG_ACCOUNT_DESC = "description";    

    /** Account role list */
    String TAG_ACCOUNT_ROLE_LIST = "role-list";

    /** Account role */
    String TAG_ACCOUNT_ROLE = "role";

    /** Header */
    String HEADER = "?xml version=\"1.0\" standalone=\"yes\"?";
        
    /** Profile */
    String PROFILE = "profile";

    /** Cpm signature */
    String CPM_SIG = "cpm-signature";

    /** Product version */
    String VERSION = "rs-version";

    /** XML version */
    String XML_VERSION = "xml-version";

    /** XML purpose */
    String XML_PURPOSE = "xml-purpose";

    /** XML for model */
    String FOR_MODEL = "for-model";

    /** XML for version */
    String FOR_VERSION = "for-version";

    /** Product grade */
    String PRODUCT_GRADE = "product-grade";

    /** System parameter */
    String TAG_SYS_PARAMETERS = "system-parameters";

    /** System contact */
    String TAG_SYSTEM_CONTACT = "system-contact";

    /** System related , location */
    String TAG_LOCATION = "location";

    /** System related , time-zone */
    String TAG_TIME_ZONE = "time-zone";

    /** System related , system name */
    String TAG_SYSTEM_NAME = "system-name";

    /** System related , domain name */
    String TAG_DOMAIN_NAME = "domain-name";

    /** System related, DNS server list */
    String TAG_DNS_SERVER_LIST = "dns-server-list";

    /** System related, DNS Entry */
    String TAG_DNS_ENTRY = "dns-entry";

    /** System related, Transparent mode */
    String TAG_TRANSP_MODE = "transparent-mode";

    /** System related, System IP */
    String TAG_SYSTEM_IP = "system-ip";

    /** System related, System netmask */
    String TAG_SYSTEM_NETMASK = "system-netmask";
    
    /** System related , SNMP community string */
    String TAG_SNMP_COMM_STRING = "snmp-comm-string";

    /** System related , SNMP trap enable */
    String TAG_SNMP_TRAP_ENABLE = "snmp-trap-enable";

    /** System related , Manager station list */
    String TAG_MGR_STATION_LIST = "mgr-station-list";

    /** System related , Manager IP */
    String TAG_MGR_IP = "mgr-ip";
    
    /** System related , Manage IP type */
    String TAG_MANAGE_IP_TYPE = "manage-ip-type";

    /** System related , PPPOE user name */
    String TAG_PPPOE_USER_NAME = "pppoe-user-name";
    
    /** System related , PPPOE password */
    String TAG_PPPOE_PASSWORD = "pppoe-password";

    /** System related , PPPOE dial on demand */
    String TAG_PPPOE_DIAL_ON_DEMAND = "pppoe-dial-on-demand";

    /** System related , PPPOE idle timeout */
    String TAG_PPPOE_IDLE_TO = "pppoe-idle-timeout";

    /** System related , PPPOE retry delay */
    String TAG_PPPOE_RETRY_DELAY = "pppoe-retry-delay";

    /** System related , PPPOE Unnumbered interface enabled */
    String TAG_PPPOE_UNNUMBERED_ENABLED = "pppoe-unnumbered-enable";

    /** System related , PPPOE Unnumbered interface IP (interface index) */
    String TAG_PPPOE_UNNUMBERED_IP = "pppoe-unnumbered-ip";

    /** System related , PPPOE retry */
    String TAG_PPPOE_RETRY = "pppoe-retry";

    /** System related , PPPOE retry interval */
    String TAG_PPPOE_RETRY_INTERVAL = "pppoe-retry-interval";

    /** Re-authentication total interval time */
    String TAG_PPPOE_REAUTH_TOTAL_INTERVAL = "pppoe-reauth-total-interval";
    
    /** Re-authentication interval time */
    String TAG_PPPOE_REAUTH_INTERVAL = "pppoe-reauth-interval";

    /** Ignore DF bit on IPSEC packet fragmentation */
    String TAG_IGNORE_DF_ON_IPSEC = "ignore-df-on-ipsec";

    /** Pass through IPSEC traffic */
    String TAG_IPSEC_PASS_THRU = "ipsec-pass-through";

    /** SYN checking enabled */
    String TAG_SYN_CHCKING_ENABLE = "syn-checking-enable";

    /** System related , Use DHCP server */
    String TAG_USE_DHCP_SERVER = "use-dhcp-server";

    /** System related , DHCP host ID */
    String TAG_DHCP_HOST_ID = "dhcp-host-id";
    
    /** System related , DHCP identifier */
    String TAG_DHCP_IDENTIFIER = "dhcp-identifier";

    /** System related , DHCP client number */
    String TAG_DHCP_CLIENT_NUMBER = "dhcp-client-number";

    /** System related , DHCP leae time */
    String TAG_DHCP_CLIENT_LEASE_TIME = "dhcp-client-lease-time";

    /** System related, DHCP relay server */
    String TAG_DHCP_RELAY_SERVER_1 = "dhcp-relay-server-ip1";

    /** System related, DHCP server start ip */
    String TAG_DHCP_START_IP = "dhcp-server-start-ip";

    /** System related , Log configuration */
    String TAG_LOG_CONF = "log-conf";

    /** System related , traffic log enable */
    String TAG_TRAFFIC_LOG_ENABLE = "traffic-log-enable";

    /** System related , Event log level */
    String TAG_EVENT_LOG_LEVEL = "event-log-level";

    /** System related , remote traffic log enable */
    String TAG_REMOTE_LOG_ENABLE = "remote-log-enable";

    /** System related , remote traffic log server IP */
    String TAG_REMOTE_LOG_SERVER_IP = "remote-log-server-ip";

    /** System related , PMM log level */
    String TAG_PMM_LOG_LEVEL = "pmm-log-level";

    /** System related , IKE log level */
    String TAG_IKE_LOG_LEVEL = "ike-log-level";
    
    /** System related , NW log level  */
    String TAG_NW_LOG_LEVEL = "nw-log-level";

    /** System related , CMM log level */
    String TAG_CMM_LOG_LEVEL = "cmm-log-level";

    /** System related , Remote syslog */
    String TAG_REMOTE_SYSLOG = "remote-syslog";

    /** System related , Remote syslog enabled */
    String TAG_REMOTE_SYSLOG_ENABLED = "remote-syslog-enabled";

    /** System related , Remote syslog server IP */
    String TAG_REMOTE_SYSLOG_SERVER_IP = "remote-syslog-server-ip";

    /** System related , Remote syslog entry */
    String TAG_REMOTE_SYSLOG_ENTRY = "remote-syslog-entry";

    /** System related , Remote syslog type*/
    String TAG_REMOTE_SYSLOG_TYPE = "remote-syslog-type";

    /** System related , Remote syslog facility */
    String TAG_REMOTE_SYSLOG_FACILITY = "remote-syslog-facility";

    /** System related , Remote syslog priority */
    String TAG_REMOTE_SYSLOG_PRIORITY = "remote-syslog-priority";

    /** System related , trap remote-log-alarm-facility*/
    String TAG_REMOTE_LOG_ALARM_FACILITY = "remote-log-alarm-facility";

    /** System related , trap remote-log-alarm-priority*/
    String TAG_REMOTE_LOG_ALARM_PRIORITY = "remote-log-alarm-priority";

    /** System related , trap remote-log-traffic-facility*/
    String TAG_REMOTE_LOG_TRAFFIC_FACILITY = "remote-log-traffic-facility";

    /** System related , trap remote-log-traffic-priority*/
    String TAG_REMOTE_LOG_TRAFFIC_PRIORITY = "remote-log-traffic-priority";

    /** System related , trap remote-log-event-facility*/
    String TAG_REMOTE_LOG_EVENT_FACILITY = "remote-log-event-facility";

    /** System related , trap remote-log-event-priority*/
    String TAG_REMOTE_LOG_EVENT_PRIORITY = "remote-log-event-priority";

    /** System related , syslog remote-log-ras-user-facility*/
    String TAG_REMOTE_LOG_RAS_USER_FACILITY = "remote-log-ras-user-facility";

    /** System related , syslog remote-log-ras-user-priority*/
    String TAG_REMOTE_LOG_RAS_USER_PRIORITY = "remote-log-ras-user-priority";

    /** System related , syslog remote-log-p2sa-facility */
    String TAG_REMOTE_LOG_P2SA_FACILITY = "remote-log-p2sa-facility";

    /** System related , syslog remote-log-p2sa-priority */
    String TAG_REMOTE_LOG_P2SA_PRIORITY = "remote-log-p2sa-priority";

    /** System related , syslog remote-log-p1sa-facility */
    String TAG_REMOTE_LOG_P1SA_FACILITY = "remote-log-p1sa-facility";

    /** System related , syslog remote-log-p1sa-priority */
    String TAG_REMOTE_LOG_P1SA_PRIORITY = "remote-log-p1sa-priority";
    
    /** System related , Trace configuration */
    String TAG_TRACE_CONF = "trace-conf";
    
    /** System related , CMM trace */
    String TAG_TRACE_CMM = "trace-cmm";
    
    /** System related , PMM trace */
    String TAG_TRACE_PMM = "trace-pmm";
    
    /** System related , IKE trace */
    String TAG_TRACE_IKE = "trace-ike";
    
    /** System related , NM trace */
    String TAG_TRACE_NM = "trace-nm";
    
    /** System related , HA trace */
    String TAG_TRACE_HA = "trace-ha";    
    
    /** Card/interface, Interface root */
    String TAG_INTERFACE = "interface";

    /** Card/interface, secondary Interface root */
    String TAG_INTERFACE_SECNDRY = "secondary-interface";

    /** Card/interface, Interface Entry */
    String TAG_INTERFACE_ENTRY = "interface-entry";

    /** Card/interface, Card ID */
    String TAG_CARD_ID = "card-id";

    /** Card/interface, Interface type */
    String TAG_INTERFACE_TYPE = "interface-type";

    /** Card/interface, Interface IP */
    String TAG_INTERFACE_IP = "interface-ip";

    /** Card/interface, Interface netmask */
    String TAG_INTERFACE_NETMASK = "interface-netmask";

    /** Card/interface, Interface link property */
    String TAG_INTERFACE_LINK_PROPERTY = "interface-link-property";

    /** Card/interface, Interface link auto-negotieation */
    String TAG_INTERFACE_LINK_AUTO_NEG = "interface-auto-negotiation";

    /** Card/interface, Interface link speed */
    String TAG_INTERFACE_LINK_SPEED = "interface-link-speed";
    
    /** Card/interface, Interface link full duplex mode */
    String TAG_INTERFACE_LINK_FULL_DUPX = "interface-full-duplex";

    /** Card/interface, Interface MTU size*/
    String TAG_INTERFACE_MTU_SIZE="interface-mtu-size";

    /** Card/interface, secondary IP item list */
    String TAG_SECONDARY_IP_LIST = "secondary-ip-list";
    
    /** Card/interface, seconday IP item entry */
    String TAG_SECONDARY_IP_ENTRY = "secondary-ip";

    /** Card/interface, seconday IP item inf index */
    String TAG_SECONDARY_IP_INF_INDEX = "interface-index";

    /** Card/interface, seconday IP item ip addr */
    String TAG_SECONDARY_IP_IP = "ip";

    /** Card/interface, seconday IP item mask */
    String TAG_SECONDARY_IP_MASK = "netmask";

    /** LDAP tag */
    String TAG_LDAP = "ldap";

    /** LDAP use LDAP flag */
    String TAG_USE_LDAP = "use-ldap";

    /** LDAP use ip flag */
    String TAG_USE_IP = "use-ip";

    /** LDAP server name */
    String TAG_LDAP_SERVER_NAME = "ldap-server-name";

    /** LDAP server password */
    String TAG_LDAP_SERVER_PASSWORD = "ldap-server-password";

    /** LDAP server IP */
    String TAG_LDAP_SERVER_IP = "ldap-server-ip";

    /** LDAP server port */
    String TAG_LDAP_SERVER_PORT = "ldap-server-port";
    
    /** Dos prevention */
    String TAG_DOS_PREVENTION = "dos-prevention";
    
    /** Dos item */
    String TAG_DOS_ITEM = "dos-item";
    
    /** Dos type */
    String TAG_DOS_TYPE= "dos-type";    

    /** Dos enable */
    String TAG_DOS_ENABLE = "dos-enable";
    
    /** Dos threshold */
    String TAG_DOS_THRESHOLD = "dos-threshold";    

    /** Static route */
    String TAG_ROUTE = "route";

    /** Static route entry */
    String TAG_ROUTE_ENTRY = "route-entry";

    /** Static route entry, destination address */
    String TAG_DEST_ADDRESS = "dest-address"; 

    /** Static route entry, mask */
    String TAG_MASK = "mask";
    
    /** Static route entry, gateway IP*/
    String TAG_GATEWAY_IP = "gateway-ip";
    
    /** Static route entry, port type*/
    String TAG_PORT_TYPE = "port-type";    
    
    /** Static route entry, metric*/
    String TAG_METRIC="metric";
    
    /** Dynamic route root */
    String TAG_DYNAMIC_ROUTE = "dynamic-route";
    
    /** Dynamic route type */
    String TAG_DYN_ROUTE_TYPE = "dyn-route-type";
    
    /** Dynamic route OSPF IP */
    String TAG_DYN_ROUTE_OSPF_IP = "dyn-route-ofpf-ip";
    
    /** Dynamic route OSPF auth type */
    String TAG_DYN_ROUTE_OSPF_AUTH_TYPE = "dyn-route-ofpf-auth-type";    
    
    /** Dynamic route OSPF auth key */
    String TAG_DYN_ROUTE_OSPF_AUTH_KEY = "dyn-route-ofpf-auth-key";

    /** Dynamic route OSPF key ID */
    String TAG_DYN_ROUTE_OSPF_KEY_ID = "dyn-route-ofpf-key-id";

    /** Dynamic route OSPF stub area */
    String TAG_DYN_ROUTE_OSPF_STUB_AREA = "dyn-route-ofpf-stub-area";
    
    /** Gated configuration */
    String TAG_GATED_CONF = "gated-conf";

    /** Gated configuration line */
    String TAG_GATED_CONF_LINE = "conf-line";
    
    /** NTP configuration */
    String TAG_NTP_CONF = "ntp-conf";
    
    /** NTP use NTP */
    String TAG_NTP_ENABLED = "ntp-enabled";
    
    /** NTP Server list */
    String TAG_NTP_SERVER_LIST = "ntp-server-list";    
    
    /** NTP Server IP */
    String TAG_NTP_SERVER_IP = "ntp-server-ip";    

    /** ICMP error handling */
    String TAG_ICMP_ERR_HANDLING = "icmp-error-handling";

    /** All ICMP errors */
    String TAG_ICMP_ALL_ERRORS = "all-icmp-errors";
    
    /** PMTU Discovery */
    String TAG_ICMP_PMTU_DISCOVERY = "pmtu-discovery";
    
    /** Time exceeded */
    String TAG_ICMP_TIME_EXCEED = "time-exceeded";

    /** Network unreachable */
    String TAG_ICMP_NET_UNRCHABLE = "network-unreachable";

    /** Host unreachable */
    String TAG_ICMP_HOST_UNRCHABLE = "host-unreachable";
    
    /** Port unreachable */
    String TAG_ICMP_PORT_UNRCHABLE = "port-unreachable";
    
    /** Blocked IP list */
    String TAG_BLOCKED_IP_LIST = "blocked-ip-list";
    
    /** Blocked IP */
    String TAG_BLOCKED_IP = "blocked-ip";    
    
    /** Blocked IP exception list */
    String TAG_BLOCKED_IP_EXCEPTION_LIST = "blocked-ip-exception-list";
    
    /** Blocked IP exception IP */
    String TAG_EXCEPTION_IP = "exception-ip";
    
    /** Blocked IP exception ip-type */
    String TAG_BLOCKED_IP_TYPE = "ip-type";
    
    /** Blocked IP exception ip-addr */
    String TAG_BLOCKED_IP_ADDR = "ip-addr";    
    
    /** Blocked IP exception ip-mask */
    String TAG_BLOCKED_IP_MASK = "ip-mask";    

    /** CPM Control enable */
    String TAG_CPM_CONTROL_ENABLE = "cpm-control-enable";

    /** CPM SD ID */
    String TAG_CPM_SD_ID = "cpm-sd-id";

    /** CPM APPL ID */
    String TAG_CPM_APPL_ID = "cpm-appl-id";

    /** CPM Server */
    String TAG_CPM_SERVER = "cpm-server";

    /** CPM Backup Server */
    String TAG_CPM_BACKUP_SERVER = "cpm-backup-server";    

    /** CPM Server IP */
    String TAG_CPM_IP = "cpm-ip";

    /** CPM Server Port */
    String TAG_CPM_PORT = "cpm-port";

    /** QOS System list */
    String TAG_QOS_SYS_LIST = "qos-para-list";

    /** QOS System item */
    String TAG_QOS_SYS_PARA = "qos-para";
   
    /** QOS DeviceID */
    String TAG_QOS_DEVICE_ID = "device-id";
   
    /** SYSTEM ON OFF  */
    String TAG_QOS_SYS_ON_OFF = "on-off"; 

    /** Public Port bandwidth unit */
    String TAG_QOS_SYS_PUB_UNIT = "public-port-bw-unit";

    /** Public Port bandwidth */
    String TAG_QOS_SYS_PUB_BW = "public-port-bw";

    /** Private Port bandwidth unit */
    String TAG_QOS_SYS_PRI_UNIT = "private-port-bw-unit";

    /** Private Port bandwidth */
    String TAG_QOS_SYS_PRI_BW = "private-port-bw";

    /** VLAN Configuration */
    String TAG_VLAN_SYS = "vlan-para";
    
    /** VLAN ON OFF */
    String TAG_VLAN_SYS_ON_OFF = "on-off";
    
    /** VLAN ON OFF flag */
    String TAG_VLAN_ON_OFF = "vlan-on-off";    
    
    /** VLAN ON OFF private flag */
    String TAG_VLAN_PRIVATE_ON_OFF = "vlan-private-on-off";
    
    /** VLAN ON OFF dmz flag */
    String TAG_VLAN_DMZ_ON_OFF = "vlan-dmz-on-off";
    
    /** Tunnel Switch ON OFF flag */
    String TAG_TUNNEL_SWITCH_ON_OFF= "tunnel-switch-on-off";
    
    /** VLAN Forward */
    String TAG_VLAN_FORWARD = "vlan-forward";
    
    /** Tunnel Switch list */
    String TAG_TUNNEL_SWITCH_LIST = "tunnel-switch-list";
    
    /** Tunnel switching Configuration */
    String TAG_TUNNEL_SYS = "tunnel-switch-para";
    
    /** Tunnel Switch Flag */
    String TAG_TUNNEL_SYS_ON_OFF = "tunnel-switch-on-off";
    
    /** HA List */
    String TAG_HA_LIST = "ha-list";
    
    /** HA Parameter */
    String TAG_HA_PARA = "ha-para";
    
    /** HA Config list */
    String TAG_HA_HI_AVAIL = "high-availability";
    
    /** HA Type */
    String TAG_HA_TYPE = "ha-type";
    
    /** HA Virtual Rounter ID */
    String TAG_HA_VRID = "vrid";
    
    /** HA interval */
    String TAG_HA_INTERVAL = "interval";

    /** HA ON */
    String TAG_HA_ON = "enabled";

    /** HA2 ON */
    String TAG_HA2_ENABLE = "ha2-enabled";

    /** HA shared secret */
    String TAG_HA_SHARED_SEC = "shared-secret";

    /** HA secondary system name */
    String TAG_HA_SEC_SYS_NAME = "secondary-system-name";
    
    /** HA secondary master HA IP */
    String TAG_HA_MASTER_HA_IP = "mha1-ip";
    
    /** HA secondary backup HA IP */
    String TAG_HA_BACKUP_HA_IP = "bha1-ip";

    /** HA mask */
    String TAG_HA_MASK = "ha1-netmask";    
    
    /** Master HA2 IP */
    String TAG_MASTER_HA2_IP = "mha2-ip";
    
    /** Master HA2 Mask */
    String TAG_MASTER_HA2_MASK = "mha2-netmask";

    /** Backup HA2 IP */
    String TAG_BACKUP_HA2_IP = "bha2-ip";
    
    /** Backup HA2 Mask */
    String TAG_BACKUP_HA2_MASK = "bha2-netmask";    

    /** HA monitor outside */
    String TAG_HA_MONITOR_PUBLIC = "monitor-public";
    
    /** HA monitor DMZ */
    String TAG_HA_MONITOR_DMZ = "monitor-dmz";
    
    /** HA last hotsync time */
    String TAG_HA_LAST_HOTSYNC_TIME = "last-hotsync-time";

    /** HA Monitor port list */
    String TAG_HA_MONITOR_INF_LIST = "monitor-interface-list";

    /** HA Monitor port */
    String TAG_HA_MONITOR_INF_PORT = "monitor-interface";

    /** Address group list */
    String TAG_ADDR_LIST = "address-group-list";
    
    /** Address item */
    String TAG_ADDR = "address-group";

    /** Address group name */
    String TAG_ADDR_NAME = "name";

    /** Address group description */
    String TAG_ADDR_DESC = "description";

    /** Address group member */
    String TAG_ADDR_GROUP_MEM = "addr-group-member";

    /** Address member */
    String TAG_ADDR_MEM = "member";

    /** Address member type */
    String TAG_ADDR_MEM_TYPE = "type";

    /** Address member IP */
    String TAG_ADDR_MEM_IP = "host-ip-addr";

    /** Address member network address */
    String TAG_ADDR_MEM_NETWORK = "ip-network-addr";

    /** Address member mask */
    String TAG_ADDR_MEM_MASK = "ip-mask";

    /** Address member start IP */
    String TAG_ADDR_MEM_START_IP = "start-ip-addr";

    /** Address member end IP */
    String TAG_ADDR_MEM_END_IP = "end-ip-addr";

    /** Address member group name */
    String TAG_ADDR_MEM_GROUP = "addr-group-name";

    /** IPSEC proposal list */
    String TAG_IPSEC_PROP_LIST = "ipsec-proposal-list";

    /** Proposal item */
    String TAG_IPSEC_PROP = "ipsec-proposal";
    
    /** Proposal name */
    String TAG_IPSEC_PROP_NAME = "name";    
    
    /** Proposal description */
    String TAG_IPSEC_PROP_DESC = "description";
    
    /** Proposal anti replay window */
    String TAG_IPSEC_PROP_ANTI_REPLAY = "anti-replay-window";
    
    /** Proposal Type */
    String TAG_IPSEC_PROP_TYPE = "type";
    
    /** Proposal ESP transform */
    String TAG_IPSEC_PROP_ESP_XFORM = "esp-transform";    
    
    /** Proposal AH transform */
    String TAG_IPSEC_PROP_AH_XFORM = "ah-transform";    
    
    /** Proposal XForm item */
    String TAG_IPSEC_PROP_XFORM_ITEM = "member";
    
    /** Proposal encryp algm */
    String TAG_IPSEC_PROP_ENC_ALGM = "encryp-algm";    
    
    /** Proposal auth algm */
    String TAG_IPSEC_PROP_AUTH_ALGM = "auth-algm";    
    
    /** Proposal time unit */
    String TAG_IPSEC_PROP_TIME_UNIT = "time-unit";    
    
    /** Proposal lifetime */
    String TAG_IPSEC_PROP_LIFE = "lifetime";    
    
    /** Proposal lifelength */
    String TAG_IPSEC_PROP_LENGTH = "life-length";    
    
    /** Proposal auth key length */
    String TAG_IPSEC_PROP_AKEY_LENGTH = "auth-key-length";    
    
    /** Proposal encryp key length */
    String TAG_IPSEC_PROP_EKEY_LENGTH = "encryp-key-length";   

    /** Manual key list */
    String TAG_MAN_KEY_LIST = "manual-key-list";
    
    /** Manual key */
    String TAG_MAN_KEY = "manual-key";    
    
    /** Man key name */    
    String TAG_MAN_KEY_NAME = "name";
    
    /** Man key description */    
    String TAG_MAN_KEY_DESC = "description"; 
    
    /** Man key ESP */    
    String TAG_MAN_KEY_ESP = "esp";
    
    /** Man key AH */    
    String TAG_MAN_KEY_AH = "ah";
    
    /** Man key inbound spi */    
    String TAG_MAN_KEY_IN_SPI = "inbound-spi";    
    
    /** Man key outbound spi */    
    String TAG_MAN_KEY_OUT_SPI = "outbound-spi";    
    
    /** Man key encryp key name */    
    String TAG_MAN_KEY_ENC_KEY_NAME = "encryp-key-name";
    
    /** Man key encryp algm */    
    String TAG_MAN_KEY_ENC_ALGM = "encryp-algm";    
    
    /** Man key auth key name */    
    String TAG_MAN_KEY_AUTH_KEY_NAME = "auth-key-name";
    
    /** Man key auth algm */
    String TAG_MAN_KEY_AUTH_ALGM = "auth-algm";
    
    
    /** ipsec-action-list */
    String TAG_IPSEC_ACT_LIST = "ipsec-action-list";
    
    /** ipsec-action */
    String TAG_IPSEC_ACT = "ipsec-action";
    
    /** name tag */
    String TAG_IPSEC_ACT_NAME = "name";
    
    /** name description */
    String TAG_IPSEC_ACT_DESC = "description";
    
    /** name mode */
    String TAG_IPSEC_ACT_MODE = "mode";
    
    /** name inbound-only */
    String TAG_IPSEC_ACT_IN_ONLY = "inbould-only";    

    /** name addr-type */
    String TAG_IPSEC_ACT_ADDR_TYPE = "addr-type";     
    
    /** name peer_tunnel_ip */
    String TAG_IPSEC_ACT_PEER_IP = "peer-tunnel-ip";      
    
    /** name PEER_NAME */
    String TAG_IPSEC_ACT_PEER_NAME = "peer-tunnel-addr-name";
    
    /** name pfs */
    String TAG_IPSEC_ACT_PFS = "pfs";     
    
    /** name dh-group */
    String TAG_IPSEC_ACT_DH = "dh-group";

    /** name key-mode */
    String TAG_IPSEC_ACT_KEY_MODE = "key-mode";    
    
    // Proposal list
    /** ipsec-proposal */
    String TAG_IPSEC_ACT_PROP = "ipsec-proposal";
    
    /** member */
    String TAG_IPSEC_ACT_PROP_ITEM = "member";
    
    /** manual-key */
    String TAG_IPSEC_ACT_MAN_KEY = "manual-key";
    
    /** manual-key name */
    String TAG_IPSEC_ACT_MAN_NAME = "name";    
    
    /** manual-key description */
    String TAG_IPSEC_ACT_MAN_DESC = "description";
    
    /** man key type */
    String TAG_IPSEC_ACT_MAN_TYPE = "type";
    
    /** manual-key esp */
    String TAG_IPSEC_ACT_MAN_ESP = "esp";    

    /** manual-key ah */
    String TAG_IPSEC_ACT_MAN_AH = "ah";     
    
    /** manual-key inbound spi */
    String TAG_IPSEC_ACT_MAN_ISPI = "inbound-spi";     
    
    /** manual-key outbound spi */
    String TAG_IPSEC_ACT_MAN_OSPI = "outbound-spi";     
    
    /** manual-key EA */
    String TAG_IPSEC_ACT_MAN_EA = "encryp-algm";
    
    /** manual-key EK */
    String TAG_IPSEC_ACT_MAN_EK = "encryp-key";    
    
    /** manual-key EK LEN */
    String TAG_IPSEC_ACT_MAN_EKLEN = "encryp-key-len";    
    
    /** manual-key EK HEX */
    String TAG_IPSEC_ACT_MAN_EHEX = "encryp-hex";    
    
    /** manual-key AA */
    String TAG_IPSEC_ACT_MAN_AA = "auth-algm";
    
    /** manual-key AK */
    String TAG_IPSEC_ACT_MAN_AK = "auth-key";    
    
    /** manual-key AKLEN */
    String TAG_IPSEC_ACT_MAN_AKLEN = "auth-key-len";    
    
    /** manual-key AHEX */
    String TAG_IPSEC_ACT_MAN_AHEX = "auth-hex";    

    /** vpn-tunnel-sharing */
    String TAG_IPSEC_ACT_VPNTS = "vpn-tunnel-sharing";    

    /** anyaddress */
    String TAG_IPSEC_ACT_VPNTS_ANY_ADDR = "use-any-for-address";      
    
    /** anysvc */
    String TAG_IPSEC_ACT_VPNTS_ANY_SVC = "use-any-for-service";

    /** Xpolicy */
    String TAG_IPSEC_ACT_VPNTS_XPCY = "sharing-across-policy";      
   
    /** NAT list */
    String TAG_NAT_LIST = "nat-list";
    
    /** NAT */
    String TAG_NAT = "nat";

    /** nat-name */
    String TAG_NAT_NAME = "name";    
    
    /** nat-description */
    String TAG_NAT_DESC = "description";  
    
    /** nat type */
    String TAG_NAT_TYPE = "type"; 
    
    /** nat algorithm */
    String TAG_NAT_ALGORITHM = "algorithm";    
    
    /** nat-item */
    String TAG_NAT_ITEM = "nat-item";
    
    /** member */
    String TAG_NAT_ITEM_TAG = "member";
    
    /** addr-type */
    String TAG_NAT_ITEM_ADDR_TYPE = "addr-type";
    
    /** addr-name */
    String TAG_NAT_ITEM_ADDR_NAME = "addr-name";
    
    /** ext-addr-name */
    String TAG_NAT_ITEM_EXT_ADDR_NAME = "ext-addr-name";

    /** ip */
    String TAG_NAT_ITEM_IP = "ip";
    
    /** port */
    String TAG_NAT_ITEM_PORT = "port";    
    
    /** weight */
    String TAG_NAT_ITEM_WEIGHT = "weight";    
    
    /** num-port */
    String TAG_NAT_ITEM_NUM_PORT = "num-port";    
    
    /** ipOwner */
    String TAG_NAT_ITEM_IP_OWNER = "ipOwner";    
    
    /** QOS List */    
    String TAG_QOS_LIST = "qos-list";

    /** QOS */
    String TAG_QOS = "qos";
    
    /** QOS name */    
    String TAG_QOS_NAME = "name";
    
    /** QOS description */    
    String TAG_QOS_DESC = "description";
    
    /** QOS portid */    
    String TAG_QOS_PORT_ID = "port-id";     
        
    /** QOS type */    
    String TAG_QOS_TYPE = "type";

    /** QOS number of units */    
    String TAG_QOS_NUM_UNIT = "num-unit"; 
    
    /** QOS bucket size */    
    String TAG_QOS_BUCKET_SIZE = "bucket-size";
    
    /** QOS bandwidth weight */    
    String TAG_QOS_BW_WEIGHT = "bandwidth-weight";
    
    /** QOS wred weight */    
    String TAG_QOS_WRED_WEIGHT = "wred-weight";   
    
    /** Proxy list */
    String TAG_PROXY_LIST = "proxy-action-list";
     
    /** proxy */
    String TAG_PROXY_ACTION = "proxy-action";
     
    /** Proxy name */    
    String TAG_PROXY_NAME = "proxy-name";
     
    /** Proxy description */
    String TAG_PROXY_DESC = "proxy-description";
     
    /** Proxy target warn level */
    String TAG_PROXY_WARNLEVEL = "proxy-target-warn-level";  
     
     /** Proxy type */
    String TAG_PROXY_TYPE = "proxy-type";  
     
     /* Proxy version for CPM */    
    String TAG_PROXY_VERSION = "proxy-version-for-cpm";
    
    /* Rule List */
    String TAG_PROXY_RULE = "rule";
    
    /**
     * The proxy rule tags below are element names written exactly as they appear in the XML, so
     * changing a value changes the file format and old files stop matching. As interface fields
     * they are implicitly public static final compile-time constants, so the strings are inlined
     * into every class that uses them and those classes must be recompiled after a change. This
     * value is the same string as TAG_ACCOUNT_ID's sibling names and many others ("name" is used
     * by TAG_ADDR_NAME, TAG_NAT_NAME, TAG_POLICY_NAME and more), so the enclosing element, not the
     * tag alone, decides which field a "name" element fills.
     */
    String TAG_PROXY_RULE_NAME = "name";
    /**
     * Unique among these constants; no other tag in this interface uses the string "fallthrough".
     */
    String TAG_PROXY_RULE_FALLTHROUGH = "fallthrough";
    /**
     * Same string as no other tag here, but note "string", "pattern" and "regexp" are three
     * sibling names, so a reader matching one must not treat the others as aliases.
     */
    String TAG_PROXY_RULE_STRING = "string";
    /**
     * Plain element name; it shares no value with other tags in this interface.
     */
    String TAG_PROXY_RULE_PATTERN = "pattern";
    /**
     * Plain element name; it shares no value with other tags in this interface.
     */
    String TAG_PROXY_RULE_REGEXP = "regexp";
    /**
     * Same string as TAG_PROXY_HTTP_ACTION ("action"), so an "action" element belongs to a rule or
     * to the HTTP section only by its parent element.
     */
    String TAG_PROXY_RULE_ACTION = "action";
    /**
     * Same string as TAG_PROXY_HTTP_ALARM ("alarm"); the parent element tells them apart.
     */
    String TAG_PROXY_RULE_ALARM = "alarm";
    /**
     * Same string as TAG_PROXY_HTTP_LOG, TAG_PROXY_HTTP_REQUEST_LOG and TAG_POLICY_LOG ("log");
     * lookups keyed only by tag name would merge these.
     */
    String TAG_PROXY_RULE_LOG = "log";
    /**
     * Same string as TAG_HA_ON and TAG_COMMON_LOGGING_ENABLED ("enabled"); meaning depends on the
     * enclosing element.
     */
    String TAG_PROXY_RULE_ENABLED = "enabled";
    /**
     * Only tag here with the value "match-length"; renaming it breaks reading of files already
     * written with it.
     */
    String TAG_PROXY_RULE_MATCH_LEN = "match-length";
    
    /* Http config ,</http>*/
    String TAG_PROXY_HTTP = "http";
    
    /* Proxy HTTP, value */
    String TAG_PROXY_HTTP_VALUE = "value";
    
    /* Proxy HTTP, action */
    String TAG_PROXY_HTTP_ACTION = "action";
    
    /* Proxy HTTP, log */
    String TAG_PROXY_HTTP_LOG = "log";
    
    /* Proxy HTTP, alarm */
    String TAG_PROXY_HTTP_ALARM = "alarm";
    
    /* Proxy HTTP, rules */
    String TAG_PROXY_HTTP_RULES = "rules";
    
    /* Proxy HTTP, deny message */
    String TAG_PROXY_HTTP_DENY_MESSAGE = "deny-message";
    
    /* Proxy HTTP, rules, request */
    String TAG_PROXY_HTTP_REQUEST = "request";
    
    /* Proxy HTTP, rules, request, timeout */
    String TAG_PROXY_HTTP_REQUEST_TIMEOUT = "timeout";

    /* Proxy HTTP, rules, request, log */    
    String TAG_PROXY_HTTP_REQUEST_LOG = "log";    
    
    /* Proxy HTTP, rules, request, log enable */
    String TAG_PROXY_HTTP_REQUEST_LOG_ENABLE = "enable";
    
    /* Proxy HTTP, rules, request, log, uri */
    String TAG_PROXY_HTTP_REQUEST_LOG_URI = "uri";
    
    /* Proxy HTTP, rules, request, log, uri, max-length */
    String TAG_PROXY_HTTP_REQUEST_LOG_URI_LEN = "max-length";
    
    /* Proxy HTTP, rules, request, protocol */
    String TAG_PROXY_HTTP_REQUEST_PROTOCOL = "protocol";
    
    /* Proxy HTTP, rules, request, protocol, version */
    String TAG_PROXY_HTTP_REQUEST_PROTOCOL_VERSION = "version";
    
    /* Proxy HTTP, rules, request, protocol, pipeling */
    String TAG_PROXY_HTTP_REQUEST_PROTOCOL_PIPELINING = "pipelining";  
    
    /* Proxy HTTP, rules, request, protocol, pipeling backlog */
    String TAG_PROXY_HTTP_REQUEST_PROTOCOL_PIPELINING_BACKLOG = "backlog";
    
    
    /* Proxy HTTP, rules, request, method */
    String TAG_PROXY_HTTP_REQUEST_METHOD = "method";
    
    /* Proxy HTTP, rules, request, uri */
    String TAG_PROXY_HTTP_REQUEST_URI = "uri";
    
    /* Proxy HTTP, rules, request, uri, max-length */
    String TAG_PROXY_HTTP_REQUEST_URI_LEN = "max-length";
    
    /* Proxy HTTP, rules, request, uri, path */
    String TAG_PROXY_HTTP_REQUEST_URI_PATH = "path";
    
    /* Proxy HTTP, rules, request, uri, filter-helper-name */
    String TAG_PROXY_HTTP_REQUEST_URI_FILTER_HELPER = "filter-helper-name";
    
    
    /* Proxy HTTP, rules, request, header */
    String TAG_PROXY_HTTP_REQUEST_HEADER = "header";
    
    /* Proxy HTTP, rules, request, header, max-total-length */
    String TAG_PROXY_HTTP_REQUEST_HEADER_TOTAL_LEN = "max-total-length";
    
    /* Proxy HTTP, rules, request, header, max-line-length */
    String TAG_PROXY_HTTP_REQUEST_HEADER_LINE_LEN = "max-line-length";
    
    /* Proxy HTTP, rules, request, header, anonymize */
    String TAG_PROXY_HTTP_REQUEST_HEADER_ANONYMIZE = "anonymize";
    
    /* Proxy HTTP, rules, request, header, authorization */
    String TAG_PROXY_HTTP_REQUEST_HEADER_AUTHORIZATION = "authorization";
    
    
    /* Proxy HTTP, rules, response */
    String TAG_PROXY_HTTP_RESPONSE = "response";
    
    /* Proxy HTTP, rules, response, timeout */
    String TAG_PROXY_HTTP_RESPONSE_TIMEOUT = "timeout";
    
    /* Proxy HTTP, rules, response, header */
    String TAG_PROXY_HTTP_RESPONSE_HEADER = "header";
    
    /* Proxy HTTP, rules, response, header, max-total-length */
    String TAG_PROXY_HTTP_RESPONSE_HEADER_TOTAL_LEN = "max-total-length";
    
    /* Proxy HTTP, rules, response, header, max-line-length */
    String TAG_PROXY_HTTP_RESPONSE_HEADER_LINE_LEN = "max-line-length";
    
    /* Proxy HTTP, rules, response, header known */
    String TAG_PROXY_HTTP_RESPONSE_HEADER_KNOWN = "known";
    
    /* Proxy HTTP, rules, response, header transfer-encoding */
    String TAG_PROXY_HTTP_RESPONSE_HEADER_TRANSFERENCODING = "transfer-encoding";  
    
    /* Proxy HTTP, rules, response, header content-type */
    String TAG_PROXY_HTTP_RESPONSE_HEADER_CONTENT_TYPE = "content-type";
    
    /* Proxy HTTP, rules, response, header cookies */
    String TAG_PROXY_HTTP_RESPONSE_HEADER_COOKIES = "cookies";
    
    /* Proxy HTTP, rules, response, header cookies,domains */
    String TAG_PROXY_HTTP_RESPONSE_HEADER_COOKIES_DOMAINS = "domains";
    
    /* Proxy HTTP, rules, response, body */
    String TAG_PROXY_HTTP_RESPONSE_BODY = "body";
    
    /* Proxy HTTP, rules, response, body content-type */
    String TAG_PROXY_HTTP_RESPONSE_BODY_CONTENT_TYPE = "content-type";
    
    /* Proxy smtp */
    String TAG_PROXY_SMTP = "smtp";
    
    /* Proxy smtp */
    String TAG_PROXY_SMTP_TIMEOUT = "timeout";
    
    /* Proxy smtp */
    String TAG_PROXY_SMTP_MASQUERADING = "masquerading";

    /* Proxy smtp */
    String TAG_PROXY_SMTP_MASQ_DOMAIN = "domain";

    /* Proxy smtp */
    String TAG_PROXY_SMTP_MASQ_IDS= "message-id";

    /* Proxy smtp */
    String TAG_PROXY_SMTP_MASQ_IDS2= "message-id2";

    /* Proxy smtp */
    String TAG_PROXY_SMTP_MASQ_SERVER_REPLIES= "server-replies";

    /* Proxy smtp */
    String TAG_PROXY_SMTP_ENVELOPE = "envelope";
    
    /* Proxy smtp */
    String TAG_PROXY_SMTP_ENV_GREETING = "greeting";

    /* Proxy smtp */
    String TAG_PROXY_SMTP_ENV_GREETING_RULESET = "greeting-rs";

    /* Proxy smtp */
    String TAG_PROXY_SMTP_ENV_GREETING_CHARS = "chars";

    /* Proxy smtp */
    String TAG_PROXY_SMTP_ENV_GREETING_MAX_LEN = "maximum-size";

    /* Proxy smtp */
    String TAG_PROXY_SMTP_ENV_ESMTP = "esmtp-options";
    
    /* Proxy smtp */
    String TAG_PROXY_SMTP_ENV_ESMTP_AUTH = "auth";

    /* Proxy smtp */
    String TAG_PROXY_SMTP_ENV_ESMTP_CHUNKING = "chunking";

    /* Proxy smtp */
    String TAG_PROXY_SMTP_ENV_ESMTP_BINARYMIME = "binarymime";

    /* Proxy smtp */
    String TAG_PROXY_SMTP_ENV_ESMTP_ETRN = "etrn";

    /* Proxy smtp */
    String TAG_PROXY_SMTP_ENV_ESMTP_EIGHTBITMIME = "eightbitmime";

    /* Proxy smtp */
    String TAG_PROXY_SMTP_ENV_ADDRESSES = "addresses";
    
    /* Proxy smtp */
    String TAG_PROXY_SMTP_ENV_ADDRESSES_CHARS = "chars";

    /* Proxy smtp */
    String TAG_PROXY_SMTP_ENV_ADDR_MAX_LENGTH = "maximum-length";

    /* Proxy smtp */
    String TAG_PROXY_SMTP_ENV_ADDR_ROUTES = "routes";

    /* Proxy smtp */
    String TAG_PROXY_SMTP_ENV_ADDR_FROM = "from";

    /* Proxy smtp */
    String TAG_PROXY_SMTP_ENV_ADDR_TO = "to";

    /* Proxy smtp */
    String TAG_PROXY_SMTP_ENV_ADDR_MAX_TO = "maximum-to";

    /* Proxy smtp */
    String TAG_PROXY_SMTP_MESSAGE = "message";
    
    /* Proxy smtp */
    String TAG_PROXY_SMTP_MSG_HEADERS = "headers";

    /* Proxy smtp  */
    String TAG_PROXY_SMTP_MSG_CONTENT_CHECKING = "content-checking";

    /* Proxy smtp  */
    String TAG_PROXY_SMTP_MSG_CONTENT_DENY_MSG = "deny-message";

    /* Proxy smtp  */
    String TAG_PROXY_SMTP_MSG_CONTENT_CONTENT_TYPES = "content-types";
    
    /* Proxy smtp  */
    String TAG_PROXY_SMTP_MSG_CONTENT_FILE_PATTERNS= "file-patterns";    

    /* Proxy smtp */
    String TAG_PROXY_SMTP_MSG_MAX_SIZE = "maximum-size";
    
    /* Proxy smtp */
    String TAG_PROXY_SMTP_MSG_MAX_LINE_LEN = "maximum-line-length";
    
    /* Proxy smtp */
    String TAG_PROXY_SMTP_MSG_TRANSACTION = "transaction";
           
    /* Proxy DNS tag   */
    String TAG_PROXY_DNS = "dns";

    /* Service List */
    String TAG_SERVICE_LIST = "service-list";
    
    /* Service */
    String TAG_SERVICE = "service";
    
    /* Service name */
    String TAG_SERVICE_NAME = "name";
    
    /* Service description */
    String TAG_SERVICE_DESC= "description";
    
    /* Service porperty */
    String TAG_SERVICE_PROP = "property";    
    
    /* Service idle timeout*/
    String TAG_SERVICE_IDLE_TIMEOUT= "idle-timeout";    
    
    /* Service item */
    String TAG_SERVICE_ITEM = "service-item";

    /* Service item member */
    String TAG_SERVICE_ITEM_TAG = "member";

    /* Service type */
    String TAG_SERVICE_ITEM_TYPE = "type";

    /* Service protocol */
    String TAG_SERVICE_ITEM_PROT = "protocol";

    /* Service server port */
    String TAG_SERVICE_ITEM_PORT = "server-port";

    /* Service start server port */
    String TAG_SERVICE_ITEM_SPORT = "start-server-port";

    /* Service end server port */
    String TAG_SERVICE_ITEM_EPORT = "end-server-port";

    /* Service group name */
    String TAG_SERVICE_GROUP_NAME = "service-group-name";

    /* ICMP type */
    String TAG_SERVICE_ICMP_TYPE = "icmp-type";    

    /* ICMP code */
    String TAG_SERVICE_ICMP_CODE = "icmp-code";
    
    /* Schedule list */    
    String TAG_SCHD_LIST = "schedule-list";
    
    /* Schedule */    
    String TAG_SCHD = "schedule";
    
    /* Schedule name */    
    String TAG_SCHD_NAME = "name";   

    /* Schedule description*/    
    String TAG_SCHD_DESC = "description";    
    
    /* Schedule property */    
    String TAG_SCHD_PROPERTY = "property";    
    
    /* Schedule type */    
    String TAG_SCHD_TYPE = "type";

    /* Schedule on off */    
    String TAG_SCHD_ON_OFF = "on-off";    

    /* Schedules schedule */    
    String TAG_SCHD_SCHD = "schedule";
    
    /* Schedules schedule item */    
    String TAG_SCHD_SCHD_ITEM = "member";    
    
    /* Schedules schedule day of week */    
    String TAG_SCHD_SCHD_DAY_WEEK = "day-of-week";
    
    /* Schedules schedule period */    
    String TAG_SCHD_SCHD_PERIOD = "period";
    
    /* Schedules schedule period item */    
    String TAG_SCHD_SCHD_PRD_ITEM = "member";
    
    /* Schedules schedule period on flag*/    
    String TAG_SCHD_SCHD_PRD_ON = "on-flag";

    /* Schedules schedule period from hour*/    
    String TAG_SCHD_SCHD_PRD_FH = "from-hour";
    
    /* Schedules schedule period from min */    
    String TAG_SCHD_SCHD_PRD_FM = "from-min";
    
    /* Schedules schedule period to hour*/    
    String TAG_SCHD_SCHD_PRD_TH = "to-hour";
    
    /* Schedules schedule period to min */    
    String TAG_SCHD_SCHD_PRD_TM = "to-min";    

    /* Tos type */    
    String TAG_TOS_TYPE = "tos-type";
    
    /* Tos Forward flag */    
    String TAG_TOS_FOR_FLAG = "tos-flag";

    /* Tos Forward value */    
    String TAG_TOS_FOR_VALUE = "tos-value";
    
    /* Tos Reverse flag */    
    String TAG_TOS_REV_FLAG = "rev-tos-flag";    

    /* Tos Reverse value */    
    String TAG_TOS_REV_VALUE = "rev-tos-value";                

    /* Policy list */
    String TAG_POLICY_LIST = "policy-list";
    
    /* Policy */
    String TAG_POLICY = "policy";
    
    /* Policy name */
    String TAG_POLICY_NAME = "name";
    
    /* Policy desc */
    String TAG_POLICY_DESC = "description";
    
    /* Policy order */
    String TAG_POLICY_ORDER = "order";    
    
    /* Policy source */
    String TAG_POLICY_SRC = "source";
    
    /* Policy destination */
    String TAG_POLICY_DST = "destination";
    
    /* Policy service */
    String TAG_POLICY_SERVICE = "service";    
    
    /* Policy appl type */
    String TAG_POLICY_APP_TYPE = "appl-type";    
    
    /* Policy In Port */
    String TAG_POLICY_IN_PORT = "in-port";    

    /* Policy gw-to-gw */
    String TAG_POLICY_GW_GW = "gw-to-gw";

    /* Policy firewall */
    String TAG_POLICY_FIREWALL = "firewall";
    
    /* Policy ipsec */
    String TAG_POLICY_IPSEC = "ipsec";

    /* Policy qos */
    String TAG_POLICY_QOS = "qos";
    
    /* Policy nat */
    String TAG_POLICY_NAT = "nat";

    /* Policy proxy */
    String TAG_POLICY_PROXY = "proxy";
    
    /* Policy  schedule */
    String TAG_POLICY_SCHEDULE = "schedule";

    /* User Policy firewall */
    String TAG_POLICY_USER_FW = "user-firewall";
    
    /* Policy */
    String TAG_POLICY_TOS_FLAG = "tos-flag";
    
    /* Policy */
    String TAG_POLICY_TOS_VALUE = "tos-value";    

    /* Policy VLAN */
    String TAG_POLICY_VLAN = "tenant-name";    
         
    /* Policy ENABLE */
    String TAG_POLICY_ENABLE = "enable";    
    
    /* Policy log */
    String TAG_POLICY_LOG = "log";    
    
    /** Policy auth group */
    String TAG_POLICY_AUTH_GRP = "auth-group";

    /** Policy idle timeout */
    String TAG_POLICY_IDLE_TIMEOUT = "idle-timeout";    
                              
    /* IKE action start */

    /* IKE action list */
    String TAG_IKE_ACT_LIST = "ike-action-list";

    /* IKE action */
    String TAG_IKE_ACT = "ike-action";

    /* IKE action name */
    String TAG_IKE_ACT_NAME = "name";

    /* IKE action description */
    String TAG_IKE_ACT_DESC = "description";

    /* IKE action IKE mode */
    String TAG_IKE_ACT_MODE = "mode";

    /* IKE action use xauth */
    String TAG_IKE_ACT_XAUTH = "xauth";

    /* IKE action NAT-T config */
    String TAG_IKE_ACT_NAT_T = "nat-t-config";

    /* IKE action NAT-T enabled */
    String TAG_IKE_ACT_NAT_T_ENABLED = "nat-t-enabled";

    /* IKE action NAT-T keep alive */
    String TAG_IKE_ACT_NAT_T_ALIVE = "nat-t-keep-alive";

    /* IKE action NAT-T from port */
    String TAG_IKE_ACT_NAT_T_FROM_PORT = "nat-t-from-port";
    
    /* IKE action NAT-T to port */
    String TAG_IKE_ACT_NAT_T_TO_PORT = "nat-t-to-port";
    
    /* IKE action NAT-T UDP checksum enabled */
    String TAG_IKE_ACT_NAT_T_CHECKSUM = "nat-t-udp-checksum-enabled";    

    /* IKE action perfect forward secrecy */
    String TAG_IKE_ACT_PFS = "pfs";

    /* IKE transform list */
    String TAG_IKE_ACT_XFORM = "ike-transform";

    /* IKE transform item */
    String TAG_IKE_ACT_XFORM_ITEM = "member";
    
    /* IKE transform description */
    String TAG_IKE_ACT_XFORM_DESC = "description";

    /* IKE transform auth method*/
    String TAG_IKE_ACT_XFORM_AM = "auth-method";

    /* IKE transform dh group */
    String TAG_IKE_ACT_XFORM_DH = "dh-group";

    /* IKE transform encyption algm */
    String TAG_IKE_ACT_XFORM_EA = "encryp-algm";

    /* IKE transform auth algm */
    String TAG_IKE_ACT_XFORM_AA = "auth-algm";

    /* IKE transform time unit */
    String TAG_IKE_ACT_XFORM_TU = "time-unit";

    /* IKE transform use xauth */
    String TAG_IKE_ACT_XFORM_XAUTH = "xauth";

    /* IKE transform lifetime */
    String TAG_IKE_ACT_XFORM_LIFE = "lifetime";

    /* IKE transform life length */
    String TAG_IKE_ACT_XFORM_LEN = "life-length";
    
    /* IKE action end */
    
    /* IKE policy start */
    
    /* IKE policy list */
    String TAG_IKE_POLICY_LIST= "ike-policy-list";
    
    /* IKE policy */
    String TAG_IKE_POLICY= "ike-policy";
    
    /* IKE policy name */
    String TAG_IKE_POLICY_NAME = "name";    

    /** IKE policy description */
    String TAG_IKE_POLICY_DESC = "description";
    
    /** IKE policy Order */
    String TAG_IKE_POLICY_ORDER = "order";    

    /* IKE policy Peer address */
    String TAG_IKE_POLICY_PEER_ADDR = "peer-addr";

    /** IKE policy IKE action */
    String TAG_IKE_POLICY_IKE_ACTION = "ike-action";

    /** IKE policy Peer Auth */
    String TAG_IKE_POLICY_PEER_AUTH = "peer-auth";

    /** IKE policy Peer Auth mask */
    String TAG_IKE_POLICY_PEER_MASK = "peer-auth-mask";

    /* IKE policy Peer IP */
    String TAG_IKE_POLICY_PEER_IP = "ip-addr";

    /* IKE policy Peer domain name */
    String TAG_IKE_POLICY_PEER_DN = "domain-name";

    /* IKE policy Peer user domain name */
    String TAG_IKE_POLICY_PEER_UDN = "user-domain-name";

    /* IKE policy Peer x500 name */
    String TAG_IKE_POLICY_PEER_X500= "x500-name";
    
    /* IKE policy Cert */
    String TAG_IKE_POLICY_CERT= "local-cert";

    /* IKE policy RSA */
    String TAG_IKE_POLICY_RSA= "rsa-cert";

    /* IKE policy RSA cert ID */
    String TAG_IKE_POLICY_RSA_ID= "rsa-cert-id";

    /* IKE policy RSA ID type*/
    String TAG_IKE_POLICY_RSA_ID_TYPE= "rsa-id-type";

    /* IKE policy DSA */
    String TAG_IKE_POLICY_DSA= "dsa-cert";

    /* IKE policy DSA cert ID */
    String TAG_IKE_POLICY_DSA_ID= "dsa-cert-id";

    /* IKE policy DSA ID type*/
    String TAG_IKE_POLICY_DSA_ID_TYPE= "dsa-id-type";

    /* IKE policy PSK*/
    String TAG_IKE_POLICY_PSK= "psk";

    /* IKE policy PSK hex*/
    String TAG_IKE_POLICY_PSK_HEX= "psk-hex";

    /* IKE policy end */
    
    /* System Alarm def list */
    String TAG_SYSTEM_ALARM_DEF_LIST = "system-alarm-definition-list";
    
    /* User Alarm def list */
    String TAG_USER_ALARM_DEF_LIST = "user-alarm-definition-list";    

    /* System Alarm definition */
    String TAG_ALARM_DEF= "alarm-definition";

    /* System Alarm definition name */
    String TAG_ALARM_DEF_NAME= "alarm-definition-name";
      
    /* System Alarm mode */
    String TAG_ALARM_DEF_MODE= "mode";
 
    /* System Alarm enable */
    String TAG_ALARM_DEF_ENABLE= "enable";
   
    /* System Alarm log enable */
    String TAG_ALARM_DEF_LOG_ENABLE= "log-enable";   

    /* System Alarm trap enable */
    String TAG_ALARM_DEF_TRAP_ENABLE= "trap-enable";
   
    /* System Alarm email enable */
    String TAG_ALARM_DEF_EMAIL_ENABLE= "email-enable";   

    /* System Alarm Email Address */
    String TAG_ALARM_DEF_EMAIL_ADDR= "email-addr";
      
    /* System Alarm Async ID */
    String TAG_ALARM_DEF_ASYNC_ID= "async-id";   
    
    /* System Alarm severity */
    String TAG_ALARM_DEF_SEVERITY= "severity";   

    /* System Alarm interval */
    String TAG_ALARM_DEF_INTERVAL= "interval";   
   
    /* System Alarm OP*/
    String TAG_ALARM_DEF_OP= "op";        
    
    /* System Alarm condition list */
    String TAG_CONDITION_LIST= "condition-list";   
    
    /* System Alarm condition */
    String TAG_CONDITION= "condition";    
    
    /* System Alarm condition conter ID */
    String TAG_CONDITION_COUNTER_ID= "counter-id";
    
    /* System Alarm condition instance name */
    String TAG_CONDITION_INSTANCE_NAME= "instance-name";       
    
    /* System Alarm condition option */
    String TAG_CONDITION_OP= "condition-op";       
    
    /* System Alarm condition threshold*/
    String TAG_CONDITION_THRESHOLD= "threshold";       
    
    /* Ras User Group list */
    String TAG_RAS_USER_GRP_LIST= "ras-user-group-list";      
    
    /* Ras User Group */
    String TAG_RAS_USER_GRP= "ras-user-group";      

    /* Ras User Group name*/
    String TAG_RAS_USER_GRP_NAME= "name";       

    /* Ras User Group description*/
    String TAG_RAS_USER_GRP_DESC= "description";
    
    /* Ras User Group property*/
    String TAG_RAS_USER_GRP_PROPERTY= "property";        

    /* Ras User Group address mgmt */
    String TAG_RAS_USER_GRP_ADDR_MGMT= "addr-mgmt";        

    /* Ras User Group dns ip */
    String TAG_RAS_USER_GRP_DNSIP= "dns-ip";        

    /* Ras User Group wins ip */
    String TAG_RAS_USER_GRP_WINSIP= "wins-ip";        

    /* Ras User Group expiry */
    String TAG_RAS_USER_GRP_EXPIRY= "expiry";            

    /* Ras User Group global idle timeout */
    String TAG_RAS_USER_GRP_GLB_IDLE_TIMEOUT= "global-idle-timeout";    
    
    /* Ras User Group address group name */
    String TAG_ADDR_GRP_NAME= "addr-grp-name";    
    
    /* Ras User Group maximum concurrent logins */
    String TAG_RAS_USER_GRP_MAX_CONCURRENT_LOGINS= "max-concurrent-logins";    

    /* DB type - INTERNAL */
    int RAS_DB_INTERNAL = 1;
    
    /* DB type - RADIUS */
    int RAS_DB_RADIUS = 2;  
    
    /* DB type - LDAP */
    int RAS_DB_LDAP = 3;
    
    /* DB type - ACE */
    int RAS_DB_ACE = 4;    

    /* RAS Radius name */
    String TAG_RAS_RADIUS_NAME= "name";       

    /* RAS Radius password */
    String TAG_RAS_RADIUS_SECRET= "password";

    /* RAS Radius ip */
    String TAG_RAS_RADIUS_IP= "ip";

    /* RAS Radius port */
    String TAG_RAS_RADIUS_PORT= "port";                        

    /** Authentication by PAP */
    int AUTH_METHOD_PAP = 1;

    /** Authentication by CHAP */
    int AUTH_METHOD_CHAP = 2;
    
    /** Authentication by secure ID */
    int AUTH_METHOD_SECUREID = 3;    
    
    /* RAS domain itme list */
    String TAG_RAS_DOMAIN_ITEM_LIST= "ras-domain-item-list";        

    /* RAS domain item */
    String TAG_RAS_DOMAIN_ITEM= "ras-domain-item";        

    /* RAS domain item domain name*/
    String TAG_RAS_DOMAIN_NAME= "domain-name";        

    /* RAS domain item db type*/
    String TAG_DB_TYPE= "db-type";        

    /* RAS domain item user group name*/
    String TAG_USER_GROUP_NAME= "user-group-name";        

    /* RAS domain item server group name*/
    String TAG_SERVER_GROUP_NAME= "server-group-name";        

    /* RAS Server Group List */
    String TAG_RAS_SERVER_GROUP_LIST= "ras-server-group-list";        

    /* RAS Server Group */
    String TAG_RAS_SERVER_GROUP= "ras-server-group";        

    /* RAS Server Group auth method */
    String TAG_AUTH_METHOD= "auth-method";        

    /* RAS Server Group server number */
    String TAG_SERVER_NUM= "server-num";        
    
    /* RAS Server Group server name list */
    String TAG_SERVER_NAME_LIST= "server-name-list";            
    
    /* RAS Server Group server name */
    String TAG_SERVER_NAME= "server-name";            

    /* RS Signature */
    String RS_SIG = "rs-sig";    

    /* RADIUS config list */    
    String TAG_RADIUS_CONF_LIST= "radius-conf-list";            

    /* RADIUS config */    
    String TAG_RADIUS_CONF= "radius-conf";            

    /* name */    
    String TAG_NAME= "name";                
    
    /*************************************************************************/
    /*************************************************************************/
    /**** Virtual Enterpries TAGS                                         ****/
    /*************************************************************************/
    /*************************************************************************/    
    
    /* Tenant Domain */    
    String TAG_TDOMAIN= "tdomain";                        

    /* Tenant Domain name */    
    String TAG_TDOMAIN_NAME= "tdomain-name";                        

    /* Tenant Domain description */    
    String TAG_TDOMAIN_DESC= "tdomain-desc";                        

    /* Tenant Domain contact */    
    String TAG_TDOMAIN_CONTACT= "tdomain-contact";

    /* Tenant List */    
    String TAG_TENANT_LIST= "tenant-list";                        

    /* Tenant */    
    String TAG_TENANT= "tenant";        

    /* Tenant NAME */    
    String TAG_TENANT_NAME= "name";    

    /* Tenant Description */    
    String TAG_TENANT_DESC= "description";
    
    /* Tenant Public Interface */    
    String TAG_TENANT_PUBLIC_IP= "public-interface";    

    /* Tenant Public Mask */    
    String TAG_TENANT_PUBLIC_MASK= "public-mask";    

    /* Tenant type */    
    String TAG_TENANT_TYPE= "type";        

    /* Tenant VAID */    
    String TAG_TENANT_VAID= "vlan-tenant-id";            
    
    /* Tenant Vlan Interface */   
    String TAG_TENANT_VLAN_PUBLIC_INF  = "vlan-interface";    
    
    /* Tenant Vlan IP */   
    String TAG_TENANT_VLAN_IP  = "vlan-ip";
    
    /* Tenant Vlan Mask */    
    String TAG_TENANT_VLAN_MASK= "vlan-mask";        
    
    /* TenantGateway */    
    String TAG_TENANT_VLAN_GATEWAY= "vlan-gateway";
    
    /* Tenant Auth domain name */ 
    String TAG_TENANT_AUTH_DOMAIN_NAME= "auth-domain-name";    
    
    /* Tenant Auth domain Radius IP */ 
    String TAG_TENANT_UD_RADIUS_IP= "radius-ip";    

    /* Tenant Auth domain Radius Secret */ 
    String TAG_TENANT_UD_RADIUS_SECRET= "radius-secret";    

    /* Tenant Auth domain Radius Port */ 
    String TAG_TENANT_UD_RADIUS_PORT= "radius-port";    

    /* Tenant Auth domain Radius(2) IP */ 
    String TAG_TENANT_UD_RADIUS2_IP= "radius2-ip";    

    /* Tenant Auth domain Radius(2) Secret */ 
    String TAG_TENANT_UD_RADIUS2_SECRET= "radius2-secret";    

    /* Tenant Auth domain Radius(2) Port */ 
    String TAG_TENANT_UD_RADIUS2_PORT= "radius2-port";    

    /* Tenant Auth domain idle timeout */ 
    String TAG_TENANT_UD_IDLE_TIMEOUT= "idle-time-out";    

    /* Tenant Auth domain radius time out */ 
    String TAG_TENANT_UD_RADIUS_TIMEOUT= "radius-request-time-out";    

    /* Tenant Auth domain radius retry */ 
    String TAG_TENANT_UD_RADIUS_RETRY= "radius-request-retry";    

    /* Tenant Auth domain radius-login-requires-domain */ 
    String TAG_TENANT_UD_LOGIN_R_DOMAIN= "radius-login-requires-domain";   
    
    /*************************************************************************/
    /*************************************************************************/
    /**** END OF Virtual Enterpries TAGS                                  ****/
    /*************************************************************************/
    /*************************************************************************/        
    
    /**
     * BKWAN 
     * 
     *         <bkwan>
    <bkwan-enabled> false </bkwan-enabled>
    <bkwan-conn-type> STATIC-IP </bkwan-conn-type>
    <bkwan-conn-dhcp-host-id></bkwan-conn-dhcp-host-id>
    <bkwan-conn-pppoe-username></bkwan-conn-pppoe-username>
    <bkwan-conn-pppoe-password></bkwan-conn-pppoe-password>
    <bkwan-conn-static-ip></bkwan-conn-static-ip>
    <bkwan-conn-static-netmask></bkwan-conn-static-netmask>
    <bkwan-conn-static-gateway></bkwan-conn-static-gateway>
    <bkwan-ping-ip-list>
     */
    
    /**
     * Back up Wan Configuration
     */
    String TAG_BKWAN = "bkwan";
    
    /**
     * BKWAN, Enbled Flag
     */
    String TAG_BKWAN_ENABLED = "bkwan-enabled";
    
    /**
     * Back up Wan Connection type
     */
    String TAG_BKWAN_CONN_TYPE = "bkwan-conn-type";
    
    /**
     * BKWAN Connection DHCP Host ID
     */
    String TAG_BKWAN_CONN_DHCP_HOST_ID = "bkwan-conn-dhcp-host-id";
    
    /**
     * BKWAN connection PPPOE username
     */
    String TAG_BKWAN_CONN_PPPOE_USERNAME = "bkwan-conn-pppoe-username";
    
    /**
     * BKWAN connection PPPOE password
     */
    String TAG_BKWAN_CONN_PPPOE_PASSWORD = "bkwan-conn-pppoe-password";
    
    /**
     * BKWAN, Static IP
     */
    String TAG_BKWAN_CONN_STATIC_IP = "bkwan-conn-static-ip";
    
    /**
     * BKWAN, Satic Netmask
     */
    String TAG_BKWAN_CONN_STATIC_NETMASK = "bkwan-conn-static-netmask";
    
    /**
     * BKWAN, static Gateway
     */
    String TAG_BKWAN_CONN_STATIC_GATEWAY = "bkwan-conn-static-gateway";
    
    /**
     * BKWAN, ping IP list
     */
    String TAG_BKWAN_PING_IP_LIST = "bkwan-ping-ip-list";

    /**
     * BKWAN, ping IP only for IP
     */
    String TAG_BKWAN_PING_IP = "bkwan-ping-ip";

    /**
     * BKWAN, poll-interval
     */
    String TAG_BKWAN_POLL_INTERVAL = "bkwan-poll-interval";
    
    /**
     * BKWAN, poll-timeout
     */
    String TAG_BKWAN_POLL_TIMEOUT = "bkwan-poll-timeout";
    
    /**
     * BKWAN, poll-dormant
     */
    String TAG_BKWAN_DORMANT = "bkwan-dormant";

    /**
     * System related , PPPOE Unnumbered interface enabled in BKWAN
     */
    String TAG_BKWAN_CONN_PPPOE_UNNUMBERED = "bkwan-conn-pppoe-unnumbered-enable";

    /**
     * System related , PPPOE Unnumbered interface IP in BKWAN
     */
    String TAG_BKWAN_CONN_PPPOE_UNNUMBERED_IP = "bkwan-conn-pppoe-unnumbered-ip";

    /**
     * System related , PPPOE retry in BKWAN
     */
    String TAG_BKWAN_CONN_PPPOE_RETRY = "bkwan-conn-pppoe-retry";

    /**
     * System related , PPPOE retry interval in BKWAN
     */
    String TAG_BKWAN_CONN_PPPOE_RETRY_INTERVAL = "bkwan-conn-pppoe-retry-interval";

    /**
     * BKWAN, Re-authentication total interval time in PPPOE
     */
    String TAG_BKWAN_CONN_PPPOE_REAUTH_TOTAL_INTERVAL = "bkwan-conn-pppoe-reauth-total-interval";

    /**
     * BKWAN, Re-authentication interval time in PPPOE
     */
    String TAG_BKWAN_CONN_PPPOE_REAUTH_INTERVAL = "bkwan-conn-pppoe-reauth-interval";


    
    /*************************************************************************/
    /*************************************************************************/
    /**** Dynamic Routing                                                 ****/
    /*************************************************************************/
    /*************************************************************************/    


    /**
     * Dynamic Routing
            <dynamic-routing>
        <dynamic-routing-enabled>true</dynamic-routing-enabled>
        <routing-protocol-list>
            <routing-protocol>
                <protocol-type>RIP-1</protocol-type>
                <protocol-enabled>true</protocol-enabled>
                <protocol-conf>
                    <protocol-conf-line>route rip_update to proto=static gw=0.0.0.0 interface all;</protocol-conf-line>
                </protocol-conf>
            </routing-protocol>
        </routing-protocol-list>
    </dynamic-routing>
     */
    
    /**
     *  Dynamic Routing
     */
    String TAG_DYNAMIC_ROUTING = "dynamic-routing";
    
    /**
     * Dynamic Routing, Enabled flag
     */
    String TAG_DYNAMIC_ROUTING_ENABLED = "dynamic-routing-enabled";
    
    /**
     * Dynamic Routing, Routing Protocol List
     */
    String TAG_ROUTING_PROTOCOL_LIST = "routing-protocol-list";

    /**
     * Dynamic Routing
     */
    String TAG_ROUTING_PROTOCOL = "routing-protocol";
    
    /**
     * Dynamic Routing, Protocol type
     */
    String TAG_ROUTING_PROTOCOL_TYPE = "protocol-type";
    
    /**
     * Dynamic Routing, Protocol Enabled
     */
    String TAG_ROUTING_PROTOCOL_ENABLED = "protocol-enabled";
    
    /**
     * Dynamic Routing
     */
    String TAG_ROUTING_PROTOCOL_CONF = "protocol-conf";

    /**
     * Dynamic Routing
     */
    String TAG_ROUTING_PROTOCOL_CONF_LINE = "protocol-conf-line";

     /*************************************************************************/
    /*************************************************************************/
    /**** MSS Adjustment                                                ****/
    /*************************************************************************/
    /*************************************************************************/

    /**
     * MSS Adjustment
     */
     String TAG_MSS_ADJUSTMENT = "mss-adjustment";

     /**
     * MSS Adjustment type
     */
     String TAG_MSS_ADJUSTMENT_TYPE  = "mss-adjustment-type";

    /**
     * MSS Maximum limit
     */
     String TAG_MSS_MAXIMUM_LIMIT = "mss-maximum-limit";



    /*************************************************************************/
    /*************************************************************************/
    /**** Auth domain                                                     ****/
    /*************************************************************************/
    /*************************************************************************/    

    /**
     * Auth Domain List holder
     */
    
    String TAG_AUTH_DOMAIN_LIST = "auth-domain-list";
    
    /**
     * Auth Domain Tag
     */
    String TAG_AUTH_DOMAIN_DOMAIN = "auth-domain";
    
    /**
     * Tag Auth domain Name
     */
    String TAG_AUTH_DOMAIN_NAME = "name";
    
    /**
     * Auth domain RadiusEntry type
     */
    String TAG_AUTH_DOMAIN_TYPE = "type";
    
    /**
     * Auth Domain RadiusEntry
     */
    String TAG_AUTH_DOMAIN_RADIUS = "radius";
    
    /**
     * Radius entry, Server Port
     */
    String TAG_AUTH_DOMAIN_SERVER_PORT = "server-port";
    
    /**
     * Radius entry, Auth Method
     */
    String TAG_AUTH_DOMAIN_AUTH_METHOD = "auth-method";
    
    /**
     * Radius secret
     */
    String TAG_AUTH_DOMAIN_SECRET = "secret";
    
    /**
     * Radius Timeout
     */
    String TAG_AUTH_DOMAIN_TIMEOUT = "timeout";
    
    /**
     * Radius Retry
     */
    String TAG_AUTH_DOMAIN_RETRY = "retry";    
    /**
     * Radius RadiusEntry Attr Type
     */
    String TAG_AUTH_DOMAIN_RADIUS_GRP_ATTR_TYPE = "group-attr-type";
    
    /**
     * LDAP entry
     */
    String TAG_AUTH_DOMAIN_LDAP = "ldap";
    
    /**
     * LDAP entry, Root DN
     */
    String TAG_AUTH_DOMAIN_ROOT_DN = "root-dn";
    
    /**
     * LDAP entry, root Password
     */
    String TAG_AUTH_DOMAIN_ROOT_PASSWORD = "root-password";
    
    /**
     * LDAP entry, Group attr name
     */
    String TAG_AUTH_DOMAIN_LDAP_GRP_ATTR_NAME = "group-attr-name";
    
    /**
     * LDAP entry, Search Base
     */
    String TAG_AUTH_DOMAIN_SEARCH_BASE = "search-base";
    
    /**
     * Radius, Server IP
     */
    String TAG_AUTH_DOMAIN_SERVER_IP = "server-ip";


    
    /*************************************************************************/
    /*************************************************************************/
    /**** Auth GROUP                                             ****/
    /*************************************************************************/
    /*************************************************************************/    
    
    /**
     * Auth Group holder
     */
    String TAG_AUTH_GROUP_LIST = "auth-group-list";
    
    /**
     * Authg roup, auth group
     */
    String TAG_AUTH_GROUP_GROUP = "auth-group";
    
    /**
     * Auth Group, name
     */
    String TAG_AUTH_GROUP_NAME = "name";
    
    /**
     * auth group description
     */
    String TAG_AUTH_GROUP_DESC = "description";
    
    /**
     * Auth Group, Auth Group item
     */
    String TAG_AUTH_GROUP_GROUP_ITEM = "auth-group-item";
    
    /**
     * Auth Group Item, item
     */
    String TAG_AUTH_GROUP_ITEM_ITEM = "item";
    
    /**
     * Auth Group Item, type
     */
    String TAG_AUTH_GROUP_ITEM_TYPE = "type";
    
    /**
     * Auth Group Item,auth-domain
     */
    String TAG_AUTH_GROUP_ITEM_AUTH_DOMAIN = "auth-domain";
    
    /**
     * Auth Group Item,user-id
     */
    String TAG_AUTH_GROUP_ITEM_USER_ID = "user-id";
    
    /**
     * Auth Group Item, membership-id
     */
    String TAG_AUTH_GROUP_ITEM_MBRSHIP_ID = "membership-id";
    
    /**
     * Auth Group Item,auth-group-name
     */
    String TAG_AUTH_GROUP_ITEM_AUTH_GRP_NAME = "auth-group-name";
    
    
    /**
     * WINS List
     */
    String TAG_WINS_SERVER_LIST = "wins-server-list";
    
    /**
     * WINS Server
     */
    String TAG_WINS_SERVER = "wins-server";
    
    /*************************************************************************/
    /*************************************************************************/
    /**** Common Logging support                               ****/
    /*************************************************************************/
    /*************************************************************************/
     String TAG_COMMON_LOGGING ="common-logging";
     /**
      * Same string as TAG_HA_ON and TAG_PROXY_RULE_ENABLED ("enabled"), so it only means the
      * common-logging switch when read inside the "common-logging" element.
      */
     String TAG_COMMON_LOGGING_ENABLED = "enabled";
     /**
      * The value "encryption" is used by no other tag in this interface.
      */
     String TAG_COMMON_LOGGING_ENCRYPTION = "encryption";
     /**
      * Unique value here; it is also a prefix of "backup-log-server" and "backup-log-server-list"
      * only from the other side, so tag names must be compared whole, not by prefix or suffix, to
      * keep the three apart.
      */
     String TAG_COMMON_LOGGING_LOG_SERVER = "log-server";
     /**
      * The value "host" is used by no other tag in this interface.
      */
     String TAG_COMMON_LOGGING_HOST = "host";
     /**
      * Same string as TAG_NAT_ITEM_PORT and TAG_RAS_RADIUS_PORT ("port"); the parent element
      * decides which one is meant.
      */
     String TAG_COMMON_LOGGING_PORT = "port";
     /**
      * Same string as TAG_ACCOUNT_PASSWORD and TAG_RAS_RADIUS_SECRET ("password"); the parent
      * element decides which one is meant.
      */
     String TAG_COMMON_LOGGING_PASSWORD = "password";

     /**
      * "backup-log-server-list" begins with the value of TAG_COMMON_LOGGING_BACKUP_SERVER, so a
      * startsWith match on "backup-log-server" would also hit the list element; compare names
      * exactly.
      */
     String TAG_COMMON_LOGGING_BACKUP_LIST = "backup-log-server-list";
     /**
      * One entry inside the backup list; it ends with the value of TAG_COMMON_LOGGING_LOG_SERVER,
      * so an endsWith match on "log-server" would also hit this element.
      */
     String TAG_COMMON_LOGGING_BACKUP_SERVER = "backup-log-server";
}
