package com.oblato.cpm_vclass.client.appliance.detail;

import com.welnofen.cpm.client.appliance.detail.DefaultADPanel;
import com.welnofen.cpm.util.EZLogger;
import com.welnofen.cpm.util.Utils;
import com.oblato.util.IpHelper;
import com.oblato.util.comm.cmm.CmmConst;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.TimeZone;
import java.util.Vector;

public class FrontPanel extends DefaultADPanel implements CmmConst
{
	private static Hashtable<String, Object> authTotalParams;
	
	private static Hashtable<String, Object> authIpsecTotalParams;
	
	private static Hashtable<String, Object> authSslvpnTotalParams;
	
	private static Hashtable<String, Object> authPptpTotalParams;
	
	private static Hashtable<String, Object> authFwTotalParams;

	public static class InterfaceTrafficInfo implements Cloneable
	{
		public int id;
		public long[] outTraffic;
		public long[] inTraffic;
		public long[] denied;
		
		/**
		 * Returns null if cloning fails. The denied array is not copied, so the clone shares it
		 * with the original.
		 */
		public Object clone()
		{
			InterfaceTrafficInfo newInfo = null;
			try
			{
				// super.clone copies fields shallowly. Without the copies below, the clone and the
				// original would share and mutate the same traffic arrays.
				newInfo = (InterfaceTrafficInfo) super.clone();
				if (outTraffic != null)
				{
					// Have to copy the array;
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
	
	public static class SystemMode
	{
		public static final int MODE_ROUTED = 0;
		public static final int MODE_DROPIN = 1;
		public static final int MODE_BRIDGE = 2;
		
		public int mode;
		public String systemIp;
		public String systemNetmask;
		public String gateway;
	}
	
	public static class InterfaceInfo implements Utils.HasIdName
	{
		public static int TYPE_TRUSTED = 1;
		public static int TYPE_EXTERNAL = 2;
		public static int TYPE_OPTIONAL = 3;
		public static int TYPE_HA = 4;
		public static int TYPE_VLAN = 5;
		public static int TYPE_BRIDGE = 6;
		public static int TYPE_LA = 7;
		public static int TYPE_CUSTOM = 8;
		
		public static int LINK_DOWN = 0;
		public static int LINK_UP = 1;

		public int id;
		public int type;
		public String name;
		public String ip;
		public boolean enabled;
		public boolean licensed;
		public int status;
		public int wanStatus;
		public int assignType;
		public String gateway;
		public String netmask;
		public String macAddr;
		public long sentBytes;
		public long sentPackets;
		public long recvBytes;
		public long recvPackets;
		public int iconState = 0;
		
		public int mode; // Routed / Drop-In mode
		
		public Vector secondaryNets;
		
		public String ipv6AssignType;

		public String ipv6Prefix;

		public Vector<IPv6Address> ipv6Addr;

		public static class IPv6Address
		{
			public String ipAddr;
			public String scope;
		}

		/**
		 * @inheritDoc
		 */
		public String getName()
		{
			return name;
		}

		/**
		 * @inheritDoc
		 */
		public long getId()
		{
			return id;
		}
	}

	public static class WirelessInterfaceInfo extends InterfaceInfo
	{
		/**
		 * Added to ids, presumably so wireless interface ids do not clash with wired ones. The
		 * shown code does not use it.
		 */
		public static int WIRELESS_ID_OFFSET = 100000;
		public String bridgeInfName;
	}
	
	public enum VlanBridgeLaType
	{
		UNKNOWN,
		VLAN,
		BRIDGE,
		LA
	}
	
	public static class VlanBridgeLaInfo implements Utils.HasIdName
	{
		public static int TYPE_TRUSTED = 1;
		public static int TYPE_EXTERNAL = 2;
		public static int TYPE_OPTIONAL = 3;

		public long id;
		/** Applies only to VLANs! */
		public long vlanId;
		public String name;
		public String ifName;
		public int type;
		public String ip;
		public String netmask;
		/**
		 * -1 marks a WAN status that has not been reported yet.
		 */
		public int wanStatus = -1;
		public int assignType;
		public String gateway;
		public long sentBytes;
		public long sentPackets;
		public long recvBytes;
		public long recvPackets;
		public Member[] members;
		public int iconState = 0;
		
		public Vector secondaryNets;
		
		public String ipv6AssignType;

		public String ipv6Prefix;

		public Vector<InterfaceInfo.IPv6Address> ipv6Addr;
		
		private VlanBridgeLaType ifType = VlanBridgeLaType.UNKNOWN;

		public VlanBridgeLaType getIfType()
		{
			return ifType;
		}
		
		public void setIfType(VlanBridgeLaType val)
		{
			this.ifType = val;
		}

		/**
		 * @inheritDoc
		 */
		public String getName()
		{
			return name;
		}

		/**
		 * @inheritDoc
		 */
		public long getId()
		{
			return id;
		}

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
		public boolean enabled = false;
		public String country;
		public int mode;
		public String band;
		public String channel;
		public boolean isConfig;
		public int failReason;
		
		public static String CHANNEL_AUTO = "0";
	}

	public static class CertInfo implements Utils.HasIdName
	{
		public int id;
		public String name;
		public int type;
		public Date validFrom;
		public Date validTo;
		public String fingerprint;
		public Date sysTime;
		public boolean pending;

		/**
		 * appTime must be non-null, and validFrom and validTo must be set unless type is 5.
		 * Otherwise this throws NullPointerException.
		 */
		public String getCertStatus(Date appTime)
		{
			// type 5 marks a revoked certificate
			if (type == 5)
				return Resource.getString("FrontPanel.cert.revoked");

			// Checked before expiry, so a certificate that is not yet valid reports as invalid,
			// even if validTo is also past.
			if (validFrom.getTime() > appTime.getTime())
				return Resource.getString("FrontPanel.cert.invalid");
			if (validTo.getTime() < appTime.getTime())
				return Resource.getString("FrontPanel.cert.expired");
			return Resource.getString("FrontPanel.cert.valid");
		}

		/**
		 * @inheritDoc
		 */
		public String getName()
		{
			return name;
		}

		/**
		 * @inheritDoc
		 */
		public long getId()
		{
			return id;
		}
	}

	public static class PeerInfo implements Utils.HasIdName, Comparable
	{
		public long id;
		public String peerIp;

		public long[] tunnelIds;
		public TunnelInfo[] tunnelInfos;

		/**
		 * @inheritDoc
		 */
		public String getName()
		{
			return peerIp;
		}

		/**
		 * @inheritDoc
		 */
		public long getId()
		{
			return id;
		}
		
		public int compareTo(Object o)
		{
			
			if (this.id > ((PeerInfo)o).getId())
				return 1;
			if (this.id < ((PeerInfo)o).getId())
				return -1;
			return 0;
		}
		
		public boolean equals(Object o)
		{
			// Equality uses id only, matching compareTo. There is no matching hashCode, so equal
			// instances are not guaranteed to hash alike in hash-based collections.
			return this.id == ((PeerInfo)o).getId();
		}
	}

	/**
	 * BOVPN Gateway
	 */
	public static class BovpnGwInfo implements Utils.HasIdName, Comparable
	{
		public long id;
		public String gwName;
		public boolean enabled;
		public ErrorMessageInfo[] errMsgList;
		public LRPairInfo[] lrPairInfos;
		/**
		 * -1 marks that the configured tunnel count is not known yet.
		 */
		public int numConfTunnels = -1;
		public int numActiveTunnels;
		public long[] lrPairIds;
		public String[] ikePolicyList;
		// Virtual interface info
		public boolean vifEnabled;
		public String vifName;

		public RouteTableInfo[] VifRoutesInfo; // Holds the virtual interface
		// trunk/routing table
		/**
		 * @inheritDoc
		 */
		public String getName()
		{
			return gwName;
		}

		/**
		 * @inheritDoc
		 */
		public long getId()
		{
			return id;
		}
		
		public int compareTo(Object o)
		{
			
			if (this.id > ((BovpnGwInfo)o).getId())
				return 1;
			if (this.id < ((BovpnGwInfo)o).getId())
				return -1;
			return 0;
		}
		
		public boolean equals(Object o)
		{
			return this.id == ((BovpnGwInfo)o).getId();
		}
	}

	/**
	 * Mobile VPN With SSL Server
	 */

	public static class MgmtSslVpnServerInfo implements Utils.HasIdName, Comparable
	{
		public long id;
		public String name;
		public String primaryServer;
		public String backupServer;
		public String security;
		public List<MgmtSslVpnNetworkInfo> networkInfoList = new LinkedList<MgmtSslVpnNetworkInfo>();
		public List<MgmtSslVpnTunnelInfo> tunnelInfoList = new LinkedList<MgmtSslVpnTunnelInfo>();

		/**
		 * @inheritDoc
		 */
		public String getName()
		{
			return name;
		}

		/**
		 * @inheritDoc
		 */
		public long getId()
		{
			return id;
		}
		
		public int compareTo(Object o)
		{
			
			if (this.id > ((MgmtSslVpnServerInfo)o).getId())
				return 1;
			if (this.id < ((MgmtSslVpnServerInfo)o).getId())
				return -1;
			return 0;
		}
		
		public boolean equals(Object o)
		{
			return this.id == ((MgmtSslVpnServerInfo)o).getId();
		}

	}

	// Mgmt SSL VPN Tunnel
	public static class MgmtSslVpnTunnelInfo implements Utils.HasIdName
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
		public int iconState = 0;

		/**
		 * @inheritDoc
		 */
		public long getId()
		{
			return id;
		}

		/**
		 * @inheritDoc
		 */
		public String getName()
		{
			// Strip the client alias prefix
			if (name != null && name.startsWith("DVCP-"))
				return name.substring(5);
			else
				return name;
		}

		/**
		 * Casts without a type check, so passing an object of another class throws
		 * ClassCastException instead of returning false.
		 */
		public boolean equals(Object obj)
		{
			MgmtSslVpnTunnelInfo tunnelInfo = (MgmtSslVpnTunnelInfo) obj;
			// Active tunnels are matched by id and real IP. Inactive tunnels are matched by id and
			// name. An active tunnel never equals an inactive one. A null realIp or name on this
			// side throws.
			if (active && tunnelInfo.active)
			{
				return id == tunnelInfo.id && realIp.equals(tunnelInfo.realIp);
			}
			else if (!active && !tunnelInfo.active)
			{
				return id == tunnelInfo.id && name.equals(tunnelInfo.name);
			}
			else
			{
				return false;
			}
		}

	}

	/** Management SSL VPN Network */
	public static class MgmtSslVpnNetworkInfo implements Utils.HasIdName
	{
		public long id;
		public String name;
		public String ip;
		public String mask;

		/**
		 * @inheritDoc
		 */
		public String getName()
		{
			return name;
		}

		/**
		 * @inheritDoc
		 */
		public long getId()
		{
			return id;
		}
	}

	/**
	 * Mobile VPN with SSL Client
	 */
	public static class MgmtSslVpnClientInfo implements Utils.HasIdName, Comparable
	{


		public long id;
		public String name;
		public String serverIP;
		public String security;
		public List<MgmtSslVpnNetworkInfo> networkInfoList = new LinkedList<MgmtSslVpnNetworkInfo>();
		public MgmtSslVpnTunnelInfo tunnelInfo = new MgmtSslVpnTunnelInfo();

		/**
		 * @inheritDoc
		 */
		public String getName()
		{
			return name;
		}

		/**
		 * @inheritDoc
		 */
		public long getId()
		{
			return id;
		}
		
		public int compareTo(Object o)
		{
			
			if (this.id > ((MgmtSslVpnClientInfo)o).getId())
				return 1;
			if (this.id < ((MgmtSslVpnClientInfo)o).getId())
				return -1;
			return 0;
		}
		
		public boolean equals(Object o)
		{
			return this.id == ((MgmtSslVpnClientInfo)o).getId();
		}

	}

	
	public static class LRPairInfo implements Utils.HasIdName
	{
		public long id;
		public String name;
		public boolean showId = true;
		public boolean active;
		public String protocol;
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
		public TunnelInfo[] tunnelInfos;
		public int iconState = 0;
		public ErrorMessageInfo[] errMsgList;

		/**
		 * @inheritDoc
		 */
		public String getName()
		{
			return name;
		}

		/**
		 * @inheritDoc
		 */
		public long getId()
		{
			return id;
		}

		public int compareTo(Object o)
		{
			
			if (this.id > ((LRPairInfo)o).getId())
				return 1;
			if (this.id < ((LRPairInfo)o).getId())
				return -1;
			return 0;
		}
		
		public boolean equals(Object o)
		{
			return this.id == ((LRPairInfo)o).getId();
		}

	}

	public static class TunnelInfo implements Utils.HasIdName
	{
		public long id;
		public String ipsecName;
		public String ikeName;
		public String remoteGwDomainName;
		public boolean active;
		public String localGwAddr;
		public String remoteGwAddr;
		public String mode;
		public String key;
		public long createTime;
		public String createTimeStr;
		public String security;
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
		public String expiration;
		public String spiIn;
		public String spiOut;
		public boolean missingData;

		/**
		 * @inheritDoc
		 */
		public String getName()
		{
			return ipsecName;
		}

		/**
		 * @inheritDoc
		 */
		public long getId()
		{
			return id;
		}

	}

	public static class ErrorMessageInfo implements Utils.HasIdName
	{
		public static enum SeverityType
		{
			ERROR("ERROR"), WARNING("WARN"), INFO("INFO");

			private String typeStr;

			private SeverityType(String typeStr)
			{
				this.typeStr = typeStr;
			}

			public String getTypeStr()
			{
				return typeStr;
			}
		}
		public long id;
		public String idStr;
		public String rawMsgStr;
		public String msgStr;
		public SeverityType severity;
		public Date date;
		public String dateStr;
		public String gwName;
		public String tunnelName;
		/**
		 * This SimpleDateFormat is static and shared by all instances. SimpleDateFormat is not
		 * thread-safe, so callers formatting from several threads must not use it concurrently.
		 */
		protected static SimpleDateFormat dateFormat = new SimpleDateFormat("h:mma MM/dd/yy");

		public ErrorMessageInfo(String idStr, String severityTypeStr, String msgPrefix, String errorMsg, long atime, String gwName, String tunnelName, TimeZone tz)
		{
			this.idStr = idStr;

			try
			{
				// Example: an idStr of "1A" parses to 26. A non-hex idStr such as "abc-1" throws,
				// and then id becomes the string's hash code. A null idStr would throw again
				// inside the catch.
				id = Long.parseLong(idStr, 16); // The id is in hex; an
				// unparseable id falls back
				// to its hash code.
			}
			catch (Exception e)
			{
				EZLogger.println("Error parsing error message id: " + idStr);
				id = idStr.hashCode();
			}

			// If no enum's type string matches severityTypeStr, severity stays null. Matching is
			// exact and case-sensitive, so "WARNING" does not match; only "WARN" does.
			for (SeverityType sType : SeverityType.values())
			{
				if (sType.getTypeStr().equals(severityTypeStr))
				{
					severity = sType;
				}
			}

			rawMsgStr = errorMsg;
			// msgStr is what getName and toString show. rawMsgStr keeps the message without the
			// prefix.
			msgStr = msgPrefix + errorMsg;
			// atime is taken as seconds since the epoch and scaled to milliseconds. Example: 1000
			// becomes 1000000 ms.
			date = new Date(atime * 1000);
			dateStr = FrontPanel.buildCreatedDateTimeStr(date, tz);
			this.gwName = gwName;
			this.tunnelName = tunnelName;
		}


		/**
		 * @inheritDoc
		 */
		public String getName()
		{
			return msgStr;
		}

		/**
		 * @inheritDoc
		 */
		public long getId()
		{
			return id;
		}

		public String toString()
		{
			return msgStr + " (" + dateStr + ")";
		}

	}

	public static class RouteTableInfo implements Utils.HasIdName
	{

		public long id;
		public String name;
		public String destination;
		public String gateway;
		public String genmask;
		public String flags;
		public int metrics;
		public String ifname;

		/**
		 * @inheritDoc
		 */
		public String getName()
		{
			return name;
		}

		/**
		 * @inheritDoc
		 */
		public long getId()
		{
			return id;
		}
	}

	class SortByRouteName implements Comparator
	{
		public int compare(Object o1, Object o2)
		{
			try
			{
				Long dest1 = IpHelper.toLong(((RouteTableInfo) o1).destination);
				Long dest2 = IpHelper.toLong(((RouteTableInfo) o2).destination);

				if (Objects.equals(dest1, dest2))
					return ((((RouteTableInfo) o1).metrics > ((RouteTableInfo) o2).metrics) ? 1 : (((RouteTableInfo) o1).metrics == ((RouteTableInfo) o2).metrics ? 0 : -1));

				// Dest1 and dest2 are never equal here, so there is no 0 result. A null
				// destination, or any other exception, makes compare return 1. That can give
				// inconsistent answers for the same pair of routes.
				return dest1 > dest2 ? 1 : -1;
			}
			catch (Exception ex)
			{

				return 1;
			}
		}
	}


	public static class RasVpnUserInfo implements Utils.HasIdName
	{
		public long id;
		public String name;
		public String fromIp;
		public String assignedIp;
		public long sentBytes;
		public long sentPackets;
		public long recvBytes;
		public long recvPackets;
		public long errors;
		public long numTunnels;
		public long logonSince;
		public int iconState = 0;

		/**
		 * @inheritDoc
		 */
		public String getName()
		{
			return name;
		}

		/**
		 * @inheritDoc
		 */
		public long getId()
		{
			return id;
		}
	}
	
	public static class SslVpnUserInfo implements Utils.HasIdName
	{
		public long id;
		public String name;
		public String fromIp;
		public long fromPort;
		public String assignedIp;
		public long sentBytes;
		public long recvBytes;
		public String logonSince;
		public int iconState = 0;
		public String sessionID;

		/**
		 * @inheritDoc
		 */
		public String getName()
		{
			return name;
		}

		/**
		 * @inheritDoc
		 */
		public long getId()
		{
			return id;
		}
	}

	public static class PPTPVpnUserInfo implements Utils.HasIdName
	{
		public long id;
		public String time;
		public String fromIp;
		public String assignedIp;
		public String userName;
		public long sentBytes;
		public long sentPackets;
		public long recvBytes;
		public long recvPackets;
		public int iconState = 0;
		public String sessionID;

		/**
		 * @inheritDoc
		 */
		public String getName()
		{
			return userName;
		}

		/**
		 * @inheritDoc
		 */
		public long getId()
		{
			return id;
		}
	}

	public static class L2TPUserInfo implements Utils.HasIdName
	{
		public long id;
		public String name;
		public String pppIfName;
		public String fromIp;
		public String assignedIp;
		public long sentBytes;
		public long recvBytes;
		public String logonSince;
		public int iconState = 0;

		/**
		 * @inheritDoc
		 */
		public String getName()
		{
			return name;
		}

		/**
		 * @inheritDoc
		 */
		public long getId()
		{
			return id;
		}
	}

	private int refreshCount = 0;
	private InterfaceTrafficInfo testTrafficInfo;

	/**
	 * The test data is built only on the first refresh, when refreshCount is 1. Later calls return
	 * the same object. Before the first testGetBasicInfo call it is null.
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

	private long testGetTraffic()
	{
		// Grows by 100 on each refresh. Example: the third refresh gives 300.
		return refreshCount * 100;
	}
	double load = 1;

	private DetailInfo testDetailInfo;

	private InterfaceInfo[] testIfInfos;

	private CertInfo[] testCertInfos;

	private BovpnGwInfo[] testBovnGwInfos;

	private LRPairInfo[] testLrPairInfos;

	private RasVpnUserInfo[] testRasUserInfos;
	
	/**
	 * Cycles load upward in steps of 5 until it passes 100, then resets to 1. Example: 1, 6, 11,
	 * ..., 96, 101, then 1 again.
	 */
	private double testGetLoad()
	{
		if (load > 100)
			load = 1;
		else
			load += 5;

		return load;
	}

	private DetailInfo testGetDetailInfo()
	{
		if (refreshCount == 1)
		{
			testDetailInfo = new DetailInfo();
			testDetailInfo.appTime = new Date();
			testDetailInfo.sysUpTime = 3521091;

			testDetailInfo.loghost = "192.168.228.215";
			testDetailInfo.loghost2 = "192.168.228.210";
			testDetailInfo.dimServerName = "dimension.example.com";
			testDetailInfo.dimServerAddr = "10.148.29.47";
			testDetailInfo.allowedPackets = 64;
			testDetailInfo.deniedPackets = 2;
			testDetailInfo.authenticatedUsers = 22;
			testDetailInfo.totalConnections = 45;
			testDetailInfo.activeConnections = 20;
			testDetailInfo.serialNumber = "5052007418-A20";
			testDetailInfo.contact = "Who is my contact";
			testDetailInfo.location = "Where am I";
			testDetailInfo.lastConfigChange = new Date();
		}

		return testDetailInfo;
	}

	private BasicInfo testGetBasicInfo()
	{
		// Every test getter keys off refreshCount, so this call must run before them on each
		// refresh.
		refreshCount++;
		return new BasicInfo("Sample Firebox", "Firebox X2000", "192.168.228.55", "6.0", "");
	}

	static
	{
		// Each table carries a "type" value that selects which auth total is requested.
		authTotalParams = new Hashtable<String, Object>();
		authTotalParams.put("type", "99");

		authIpsecTotalParams = new Hashtable<String, Object>();
		authIpsecTotalParams.put("type", "2");

		authSslvpnTotalParams = new Hashtable<String, Object>();
		authSslvpnTotalParams.put("type", "3");

		authPptpTotalParams = new Hashtable<String, Object>();
		authPptpTotalParams.put("type", "4");

		authFwTotalParams = new Hashtable<String, Object>();
		authFwTotalParams.put("type", "5");
	}

	private static String WG_LOG_SERVER_DISABLED = "Disabled";

	private String testGetGateway()
	{
		return ("192.168.228.254");
	}

	private InterfaceInfo[] testGetInterfaceList()
	{
		if (refreshCount == 1)
		{
			testIfInfos = new InterfaceInfo[6];
			// Builds six interfaces with ids 0 to 5, addresses .200 to .205, and matching MAC
			// suffixes. All start as optional.
			for (int i = 0; i < testIfInfos.length; i++)
			{
				testIfInfos[i] = new InterfaceInfo();

				testIfInfos[i].id = i;
				testIfInfos[i].ip = "192.168.228.20" + i;
				testIfInfos[i].netmask = "255.255.255.0";
				testIfInfos[i].macAddr = "00:9A:0B:03:2A:4" + i;
				testIfInfos[i].name = "Interface " + i;
				testIfInfos[i].type = InterfaceInfo.TYPE_OPTIONAL;
				testIfInfos[i].assignType = 1;

			}
			// The first two entries are then overridden to trusted and external.
			testIfInfos[0].type = InterfaceInfo.TYPE_TRUSTED;
			testIfInfos[1].type = InterfaceInfo.TYPE_EXTERNAL;
		}
		return testIfInfos;
	}

}
