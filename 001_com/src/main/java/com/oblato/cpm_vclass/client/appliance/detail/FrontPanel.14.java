package com.oblato.cpm_vclass.client.appliance.detail;
import com.welnofen.cpm.client.appliance.detail.DefaultADPanel;
import com.welnofen.cpm.util.EZLogger;
import com.welnofen.cpm.util.Utils;
import com.oblato.util.IpHelper;
import com.oblato.util.comm.cmm.CmmConst;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.TimeZone;
import java.util.Vector;

public class FrontPanel extends DefaultADPanel implements CmmConst
{
    // for testing
    private int refreshCount;

    static public class InterfaceTrafficInfo implements Cloneable
    {
        public int id;
        public long outTraffic[];
        public long inTraffic[];
        public long denied[];
        @Override
        public Object clone()
        {
            // Starts as null so that if cloning fails, callers get null rather than a partial
            // copy.
            InterfaceTrafficInfo newInfo = null;
            try
            {
                newInfo = (InterfaceTrafficInfo)super.clone();
                // The traffic arrays are reallocated so that updating the copy's counters does not
                // change the original's. A null array stays null in the copy.
                if (outTraffic != null)
                {
                    newInfo.outTraffic = new long[outTraffic.length];
                    System.arraycopy(outTraffic, 0, newInfo.outTraffic, 0, outTraffic.length);
                }
                if (inTraffic != null)
                {
                    newInfo.inTraffic = new long[inTraffic.length];
                    System.arraycopy(inTraffic, 0, newInfo.inTraffic, 0, inTraffic.length);
                }
            }
            catch (CloneNotSupportedException e)
            {
                EZLogger.printStackTrace(e);
            }
            return newInfo;
        }
    }
    static public class HaInfo
    {
        public static final long DB_TS_UNKNOWN = 1000;
        public boolean isEnabled;
        public boolean isPrimary;
        public Date primaryDbTs;
        public Date secondaryDbTs;
        public String peerConStatus;
        public String peerFailReason;
    }
    static public class SystemMode
    {
        public static final int MODE_ROUTED = 0;
        public static final int MODE_DROPIN = 1;
        public static final int MODE_BRIDGE = 2;
        public static final int EXT_TYPE_STATIC = 1;
        public static final int EXT_TYPE_DHCP = 2;
        public int mode;
        public int externalType;
        public String systemIp;
        public String systemNetmask;
        public String gateway;

    }
    public static class InterfaceInfo implements Utils.HasIdName
    {
        public static final int MODEM_OFFSET = 99;
        static public int TYPE_TRUSTED = 1;
        static public int TYPE_EXTERNAL = 2;
        static public int TYPE_OPTIONAL = 3;
        static public int TYPE_HA = 4;
        static public int TYPE_VLAN = 5;
        static public int TYPE_BRIDGE = 6;
        static public int TYPE_LA = 7;
        static public int TYPE_CUSTOM = 8;

        static public int LINK_FAULTY = -1;
        static public int LINK_DOWN = 0;
        static public int LINK_UP = 1;
        static public int LINK_NA = 2;
        public  int id;
        public  int type;
        public  String name;
        public  String ip;
        public  String gateway;
        public  String netmask;
        public  boolean enabled;
        public  boolean licensed;
        public  boolean isModem;
        public  int status;
        public int wanStatus;
        public  int assignType;
        public  String macAddr;
        public int  iconState=0;
        public long sentBytes;
        public long sentPackets;
        public long recvBytes;
        public long recvPackets;
        public int mode;
        public Vector secondaryNets;
        public String ipv6AssignType;
        public String ipv6Prefix;
        public Vector<IPv6Address> ipv6Addr;

        public String getName() { return name; }
        /**
         * Widens the int id so this type fits the long id contract of HasIdName.
         */
        public long getId() { return (long)id; }

        public static class IPv6Address
        {
            public String ipAddr;
            public String scope;
        }
    }
    public static class WirelessInterfaceInfo extends InterfaceInfo
    {
        public static int WIRELESS_ID_OFFSET = 100000;
        public String bridgeInfName;
    }
    public static enum VlanBridgeLaType { UNKNOWN, VLAN, BRIDGE, LA};
    public static class VlanBridgeLaInfo implements Utils.HasIdName
    {
        public static int TYPE_TRUSTED = 1;
        public static int TYPE_EXTERNAL = 2;
        public static int TYPE_OPTIONAL = 3;
        public long id;
        public long vlanId;
        public String name;
        public String ifName;
        public int type;
        public String ip;
        public String netmask;
        /**
         * -1 is the starting value before any WAN status is assigned.
         */
        public int wanStatus=-1;
        public int assignType;
        public String gateway;
        public long sentBytes;
        public long sentPackets;
        public long recvBytes;
        public long recvPackets;
        public Member members[];
        public int iconState=0;
        /**
         * Stays UNKNOWN until setIfType is called, so callers must not assume VLAN, bridge or LA
         * by default.
         */
        private VlanBridgeLaType ifType = VlanBridgeLaType.UNKNOWN;
        public Vector secondaryNets;
        public String ipv6AssignType;
        public String ipv6Prefix;
        public Vector<InterfaceInfo.IPv6Address> ipv6Addr;

        public VlanBridgeLaType getIfType() { return ifType; }
        public void setIfType ( VlanBridgeLaType val) { this.ifType =  val;}

        public String getName() { return name; }
        public long getId() { return id; }

        public static class Member
        {
            public int ifNum;
            public String ifName;
            public boolean tagged;
            public boolean bridge;
            public boolean la;
        }
    }

    public static class SecPPPoEInfo extends VlanBridgeLaInfo
    {
        public int status;
        public String associatedIntfName;
    }

    public static class WirelessRadioInfo
    {
        public boolean enabled = false,isConfig;
        public static String CHANNEL_AUTO = "0";
        public String country,channel,band;
        public int mode, failReason;
    }
    public static class LteModemInfo
    {
        public int status;
        public String imeiNumber;
        public int connection;
        public String provider;
        public String signalType;
        public int signalStrength;
        public boolean enabled;
        public String firmwareVer;
        public String apn;
    }

    public static  class CertInfo implements Utils.HasIdName
    {
        public  int id;
        public  String name;
        public  int type;
        public  Date validFrom;
        public  Date validTo;
        public  String fingerprint;
        public  Date sysTime;
        public boolean pending;
        /**
         * The checks run in a fixed order. A revoked certificate (type 5) reports revoked before
         * any date check. A not-yet-valid certificate reports invalid before expiry is checked. A
         * certificate whose validFrom or validTo equals appTime counts as valid. If the type is
         * not 5, validFrom and validTo must be non-null.
         */
        public  String getCertStatus(Date appTime)
        {
            if (type == 5)
                return Resource.getString("FrontPanel.cert.revoked");
            else  if(validFrom.getTime()>appTime.getTime())
                return Resource.getString("FrontPanel.cert.invalid");
            if(validTo.getTime()<appTime.getTime())
                return Resource.getString("FrontPanel.cert.expired");
            return Resource.getString("FrontPanel.cert.valid");
        }

        @Override
        public String getName() {return name; }

        @Override
        public long getId() { return id; }
    }

    static public class PeerInfo implements Utils.HasIdName, Comparable
    {
        public long id;
        public String peerIp;
        public long[] tunnelIds;
        public TunnelInfo tunnelInfos[];
        public String getName(){ return peerIp; }
        public long getId() { return id; }
        /**
         * Compares ids with < and > instead of subtracting, because the difference of two longs
         * can overflow and give the wrong sign. Ordering matches equals, which also uses only the
         * id.
         */
        public int compareTo(Object obj)
        {
            long val = ((PeerInfo)obj).getId();
            if (id > val)
                return 1;
            else if (id < val)
                return -1;
            return 0;
        }
        public boolean equals(Object obj)
        {
            return id == ((PeerInfo)obj).getId();
        }
    }
    static public class BovpnGwInfo implements Utils.HasIdName, Comparable
    {
        public long id;
        public boolean enabled;
        public String gwName;
        public String version;
        public ErrorMessageInfo[] errMsgList;
        public int numConfTunnels = -1;
        public int numActiveTunnels;
        public long[] lrPairIds;
        public String[] ikePolicyList;
        public LRPairInfo[] lrPairInfos;

        public boolean vifEnabled;
        public String vifName;
        public int vifProto;
        public RouteTableInfo VifRoutesInfo[];


        public String getName(){ return gwName; }
        public long getId() { return id; }

        /**
         * Ordering is by id alone, matching equals below.
         */
        public int compareTo(Object obj)
        {
            long val = ((BovpnGwInfo)obj).getId();
            if (id > val)
                return 1;
            else if (id < val)
                return -1;
            return 0;
        }
        public boolean equals(Object obj)
        {
            return id == ((BovpnGwInfo)obj).getId();
        }
    }
    static public class MgmtSslVpnServerInfo implements Utils.HasIdName, Comparable
    {
        public long id;
        public String name;
        public String primaryServer;
        public String backupServer;
        public String security;
        /**
         * The lists start empty rather than null, so callers can add to or iterate over them at
         * once.
         */
        public List<MgmtSslVpnNetworkInfo> networkInfoList = new LinkedList<MgmtSslVpnNetworkInfo>();
        public List<MgmtSslVpnTunnelInfo> tunnelInfoList = new LinkedList<MgmtSslVpnTunnelInfo>();

        public String getName(){ return name; }
        public long getId() { return id; }

        /**
         * Ordering is by id alone, matching equals below.
         */
        public int compareTo(Object obj)
        {
            long val = ((MgmtSslVpnServerInfo)obj).getId();
            if (id > val)
                return 1;
            else if (id < val)
                return -1;
            return 0;
        }
        public boolean equals(Object obj)
        {
            return id == ((MgmtSslVpnServerInfo)obj).getId();
        }
    }
    static public class BovpnTlsInfo implements Utils.HasIdName, Comparable
    {
        static public final String CLIENT_MODE = "Client Mode";
        static public final String SERVER_MODE = "Server Mode";
        public long id;
        public boolean enabled;
        public String name;
        public String version;
        public String server;
        public String backupServer;
        public String mode = CLIENT_MODE;
        public boolean connected;
        public String proto;
        public String port;
        public String cipher;
        public String auth;
        public String virtualIp;
        public String realIp;
        public String status;
        public String tunnelId;
        public long sentBytes;
        public long recvBytes;
        public String logonTime;
        public long createTime;
        public String createTimeStr;
        public RouteInfo[] remRouteList;
        public RouteInfo[] localRouteList;

        public String getName(){ return name; }
        public long getId() { return id; }
        /**
         * mode starts as CLIENT_MODE, so this returns true until mode is set to another value.
         * mode must not be set to null.
         */
        public boolean isClientMode() { return mode.equals(CLIENT_MODE); }
        public boolean isEnabled(){return  enabled;}
        /**
         * A null status counts as not active instead of throwing. Only the exact text "CONNECTED"
         * counts as active.
         */
        public boolean isActive(){return  status!=null && status.equals("CONNECTED");}


        /**
         * Ordering is by id alone, matching equals below.
         */
        public int compareTo(Object obj)
        {
            long val = ((BovpnTlsInfo)obj).getId();
            if (id > val)
                return 1;
            else if (id < val)
                return -1;
            return 0;
        }
        public boolean equals(Object obj)
        {
            return id == ((BovpnTlsInfo)obj).getId();
        }


        /**
         * Copies every field from other into this object in place. The route arrays are assigned,
         * not duplicated, so both objects share the same RouteInfo arrays afterwards.
         */
        public void copy(BovpnTlsInfo other)
        {
            id = other.id;
            name = other.name;
            enabled=other.enabled;
            status = other.status;
            version = other.version;
            tunnelId = other.tunnelId;
            mode = other.mode;
            connected = other.connected;
            server = other.server;
            proto = other.proto;
            port = other.port;
            cipher = other.cipher;
            auth = other.auth;
            remRouteList = other.remRouteList;
            realIp = other.realIp;
            virtualIp = other.virtualIp;
            recvBytes = other.recvBytes;
            sentBytes = other.sentBytes;
            logonTime = other.logonTime;
            createTime = other.createTime;
            createTimeStr = other.createTimeStr;
            localRouteList = other.localRouteList;
            backupServer = other.backupServer;
        }
    }
    public static class RouteInfo implements Utils.HasIdName {
        public long id;
        public String ip;
        public String mask;
        public String metric;
        public String getName() { return ip; }
        public long getId() { return id; }
    }

    static public class MgmtSslVpnTunnelInfo implements Utils.HasIdName
    {
        public long id;
        public boolean active = true;
        public String name;
        public String virtualIp;
        public String realIp;
        public long totalSentBytes;
        public long totalRecvBytes;
        public long createTime;
        public String createTimeStr;
        public int iconState=0;

        public long getId() { return id; }
        /**
         * Removes the five-character "DVCP-" prefix for display only, so "DVCP-branch" shows as
         * "branch". The stored name keeps the prefix, and a null name is returned as is.
         */
        public String getName() {
            // strip the "DVCP-" prefix from the name
            return name!=null&&name.startsWith("DVCP-")?name.substring(5):name;

        }

        /**
         * Identity depends on state. Two active tunnels match on id and real IP. Two inactive
         * tunnels match on id and name. An active and an inactive tunnel never match, even with
         * the same id.
         */
        public boolean equals(Object obj)
        {
            MgmtSslVpnTunnelInfo other = (MgmtSslVpnTunnelInfo)obj;
            if (active && other.active)
                return id == other.id && realIp.equals(other.realIp);
            else if (!active && !other.active)
                return id == other.id && name.equals(other.name);
            return false;
        }
    }

    static public class MgmtSslVpnNetworkInfo implements Utils.HasIdName
    {
        public long id;
        public String name;
        public String ip;
        public String mask;

        public String getName(){ return name; }
        public long getId() { return id; }
    }

    static public class MgmtSslVpnClientInfo implements Utils.HasIdName, Comparable
    {
        public long id;
        public String name;
        public String serverIP;
        public String security;

        public List<MgmtSslVpnNetworkInfo> networkInfoList = new LinkedList<MgmtSslVpnNetworkInfo>();
        /**
         * A tunnel object always exists, so callers can set its fields without a null check.
         */
        public MgmtSslVpnTunnelInfo tunnelInfo = new MgmtSslVpnTunnelInfo();

        public String getName(){ return name; }
        public long getId() { return id; }

        /**
         * Ordering is by id alone, matching equals below.
         */
        public int compareTo(Object obj)
        {
            long val = ((MgmtSslVpnClientInfo)obj).getId();
            if (id > val)
                return 1;
            else if (id < val)
                return -1;
            return 0;
        }
        public boolean equals(Object obj)
        {
            return id == ((MgmtSslVpnClientInfo)obj).getId();
        }
    }

    static public class LRPairInfo implements Utils.HasIdName
    {
        public long id;
        public boolean showId = true;
        public boolean active;
        public String protocol;
        public String name;
        public int localIpType;
        public String localIp;
        public String localMask;
        public long localPort;
        public int remoteIpType;
        public String remoteIp;
        public String remoteMask;
        public long remotePort;
        public long totalSentBytes;
        public long totalSentPackets;
        public long totalRecvBytes;
        public long totalRecvPackets;
        public long[] tunnelIds;
        public TunnelInfo tunnelInfos[];
        public int iconState =0;
        public ErrorMessageInfo[] errMsgList;

        public String getName(){ return name; }
        public long getId() { return id; }

        /**
         * Ordering is by id alone, consistent with equals below.
         */
        public int compareTo(Object obj)
        {
            long val = ((LRPairInfo)obj).getId();
            if (id > val)
                return 1;
            else if (id < val)
                return -1;
            return 0;
        }
        public boolean equals(Object obj)
        {
            return id == ((LRPairInfo)obj).getId();
        }
    }

    static public class TunnelInfo implements Utils.HasIdName
    {
        public long id;
        public String ipsecName;
        public String ikeName;
        public String remoteGwDomainName;
        public boolean active;
        public String localGwAddr;
        public String remoteGwAddr;
        public long createTime;
        public String createTimeStr;
        public long totalSentBytes;
        public long totalSentPackets;
        public long totalRecvBytes;
        public long totalRecvPackets;
        public long saSentBytes;
        public long saSentPackets;
        public long saRecvBytes;
        public long saRecvPackets;
        public long accuBytes;
        public long accuTime;
        public long lifeTime;
        public long lifeSize;
        public long numRekey;
        public String security;
        public String mode;
        public String key;
        public String expiration;
        public String spiIn;
        public String spiOut;
        public boolean missingData;

        public String getName(){ return ipsecName; }
        public long getId() { return id; }
    }

    static public class ErrorMessageInfo implements Utils.HasIdName
    {
        public long id;
        public  String idStr;
        public  String rawMsgStr;
        public  String msgStr;
        public  SeverityType severity;
        public  Date date;
        public  String dateStr;
        public  String gwName;
        public String tunnelName;
        public enum SeverityType
        {
            ERROR("ERROR"),
            WARNING("WARN"),
            INFO("INFO");
            private String typeStr;
            private SeverityType(String val) { typeStr = val;}
            public String getTypeStr() { return this.typeStr; }
        }

        /**
         * One formatter is shared by all entries. It prints times such as "3:07PM 04/02/21". Its
         * time zone is supplied by buildCreatedDateTimeStr, not set here.
         */
        protected static SimpleDateFormat dateFormat = new SimpleDateFormat("h:mma MM/dd/yy");
        /**
         * Builds one error entry from raw status fields. idStr is read as hexadecimal, so "1a"
         * gives id 26. If parsing fails, the string hash is used, so the id is still repeatable
         * for the same text but may collide.
         */
        public ErrorMessageInfo(String idStr, String severityTypeStr,
            String msgPrefix, String errorMsg, long atime, String gwName, String tunnelName, TimeZone tz)
        {
            this.idStr = idStr;
            try
            {
                this.id = Long.parseLong(idStr, 16);
            }
            catch (Exception e)
            {
                EZLogger.println("Error parsing error message id: "+idStr);
                id = idStr.hashCode();
            }
            // Matches on the short type string ("WARN", not "WARNING"). If nothing matches,
            // severity stays null.
            SeverityType sType[] = SeverityType.values();
            for (SeverityType type : sType)
            {
                if (type.getTypeStr().equals(severityTypeStr))
                    this.severity = type;
            }
            rawMsgStr = errorMsg;
            // rawMsgStr keeps the text without the prefix. msgStr, which getName and toString
            // show, includes it.
            msgStr = msgPrefix+errorMsg;
            // atime is in seconds, so it is scaled to milliseconds. For example, 1700000000
            // becomes 1700000000000.
            date = new Date(atime*1000);
            // The display string is built once, here, in the given time zone. Later changes to
            // date do not update it.
            dateStr = buildCreatedDateTimeStr(date, tz);
            this.gwName = gwName;
            this.tunnelName = tunnelName;
        }

        public String getName() { return msgStr; }
        public long getId() { return id; }
        public String toString() { return msgStr+" ("+dateStr+")"; }
    }
    static public class RouteTableInfo implements Utils.HasIdName
    {
        public long id;
        public String name;
        public String destination;
        public String gateway;
        public String genmask;
        public String flags;
        public int metrics;
        public String ifname;
        public String getName() { return name; }
        public long getId() { return id; }
    }
    /**
     * Orders routes by numeric destination address and, on equal destinations, by ascending
     * metric. This is an inner class rather than static, so it can only be created from a
     * FrontPanel instance.
     */
    class SortByRouteName implements Comparator
    {
        public int compare(Object o1, Object o2)
        {
            try
            {
                // A destination that fails to parse lands in the catch below, so such entries sort
                // after the entry they are compared with.
                Long dest1 = IpHelper.toLong(((RouteTableInfo)o1).destination);
                Long dest2 = IpHelper.toLong(((RouteTableInfo)o2).destination);
                // Objects.equals is used because the boxed Long values would compare by identity
                // with ==. It also treats two null destinations as equal.
                if(Objects.equals(dest1, dest2))
                {
                    if(((RouteTableInfo)o1).metrics > ((RouteTableInfo)o2).metrics)
                        return 1;
                    else if(((RouteTableInfo)o1).metrics == ((RouteTableInfo)o2).metrics)
                        return 0;
                    else
                        return -1;
                }
                else if(dest1 > dest2)
                    return 1;
                else
                    return -1;
            }
            catch(Exception ex)
            {
                // Any failure, such as an unparsable destination or a non-RouteTableInfo argument,
                // reports o1 as greater and never throws out of a sort. The result then depends on
                // argument order, so the final position of such entries is not stable.
                return 1;
            }

        }
    }

    static public class RasVpnUserInfo implements Utils.HasIdName
    {
        public static int TYPE_IPSEC = 2;
        public static int TYPE_IKEV2 = 14;
        public  long id;
        public  int type;
        public  String name;
        public  String fromIp;
        public  String assignedIp;
        public long sentBytes;
        public long sentPackets;
        public long recvBytes;
        public long recvPackets;
        public long errors;
        public long numTunnels;
        public long logonSince;
        public int  iconState=0;

        public String getName() { return name; }
        public long getId() { return id; }
    }

    static public class SslVpnUserInfo implements Utils.HasIdName
    {
        public  long id;
        public  String name;
        public  String fromIp;
        public long fromPort;
        public  String assignedIp;
        public long sentBytes;
        public long recvBytes;
        public String logonSince;
        public int  iconState=0;
        public String sessionID;

        public String getName() { return name; }
        public long getId() { return id; }
    }

    static public class PPTPVpnUserInfo implements Utils.HasIdName
    {
        public  long id;
        public  String time;
        public  String fromIp;
        public  String assignedIp;
        public  String userName;
        public long sentBytes;
        public long sentPackets;
        public long recvBytes;
        public long recvPackets;
        public int  iconState=0;
        public  String sessionID;

        public String getName() { return userName; }
        public long getId() { return id; }
    }

    static public class L2TPUserInfo implements Utils.HasIdName
    {
        public  long id;
        public  String name;
        public  String pppIfName;
        public  String fromIp;
        public  String assignedIp;
        public long sentBytes;
        public long recvBytes;
        public String logonSince;
        public int  iconState=0;

        public String getName() { return name; }
        public long getId() { return id; }
    }
    static public class ServerInfo
    {
        public int primaryLogServerStatus;
        public String primaryLogServerAddr;
        public String primaryLogServerHostname;
        public String primaryLogServerDisconnectReason;

        public int backupLogServerStatus;
        public String backupLogServerAddr;
        public String backupLogServerHostname;
        public String backupLogServerDisconnectReason;

        public String tdrStatus;
        public String tdrDisconnectReason;

        public String wgcStatus;
        public int wgcLoggingStatus;
        public int wgcManagementStatus;
        public String wgcDisconnectReason;

        /**
         * These fields start as 0 or "" rather than null so display code can read them before the
         * first update. The log server hostnames and disconnect reasons are not set here and start
         * as null.
         */
        public ServerInfo()
        {
            primaryLogServerStatus = 0;
            primaryLogServerAddr = "";
            backupLogServerStatus = 0;
            backupLogServerAddr= "";
            tdrStatus = "";
            tdrDisconnectReason = "";
            wgcStatus = "";
            wgcLoggingStatus = 0;
            wgcManagementStatus = 0;
            wgcDisconnectReason = "";
        }
    }


    // for testing
    private InterfaceTrafficInfo testTrafficInfo;
    /**
     * Test helper. New zeroed six-slot arrays are created only when refreshCount is 1. Every other
     * call returns the object from that call, which is null if the count never reached 1.
     */
    private InterfaceTrafficInfo testGetInterfaceTrafficInfo()
    {
        if (refreshCount == 1)
        {
            testTrafficInfo = new InterfaceTrafficInfo();
            testTrafficInfo.outTraffic = new long[6];
            testTrafficInfo.inTraffic = new long[6];
        }
        return testTrafficInfo;
    }
    /**
     * The product is computed in int and then widened, so refreshCount 3 gives 300.
     */
    private long testGetTraffic()
    {
        return refreshCount*100;
    }
    double load;
    /**
     * Test helper. Steps the load by 5 on each call and, once it has passed 100, drops back to 1.
     * The sequence runs 5, 10, …, 100, 105, then 1, 6, and so on.
     */
    private double testGetLoad()
    {
        // The check happens before adding, so the value 105 is returned once before the reset.
        if (load > 100)
            load = 1;
        else
            load += 5;
        return load;
    }
}
