package com.oblato.cpm_vclass.client.appliance.detail;

import com.netaphor.snmp.OID;
import com.welnofen.cpm.client.appliance.Appliance;
import com.welnofen.cpm.client.appliance.detail.ApplianceDetailFrame;
import com.welnofen.cpm.client.appliance.detail.DefaultADPanel;
import com.welnofen.cpm.client.common.CFrame;
import com.welnofen.cpm.client.console.Top;
import com.welnofen.cpm.util.EZLogger;
import com.welnofen.cpm.util.Utils;
import com.oblato.cpm_vclass.client.appliance.VclassAppliance;
import com.oblato.util.comm.cmm.CmmConst;
import com.oblato.util.comm.cmm.DataContainer;
import com.oblato.util.comm.snmp.OIDConst;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSplitPane;

/**
 * Front panel view showing the status of an appliance.
 */
public class FrontPanel extends DefaultADPanel
	implements CmmConst
{
	private FrontPanelTreePanel statusTreePanel;
	private FrontPanelGraphicPanel graphicPanel;

	/** Time (in milliseconds) when this firewall was last refreshed. */
	private long lastRefreshTime = 0;
	private JSplitPane spltPane;

	private int infGraphicMode;
	private JPopupMenu	pMenu;
	private JRadioButtonMenuItem cbxTMode ;
	private JRadioButtonMenuItem cbxSMode ;
	private String[] ifNames;
	private String[] infStarToolTips = new String[0];
	private static final boolean SIMULATED = false;
	/**
	 * SimpleDateFormat is not thread-safe, so these shared static formatters must only be used
	 * from one thread at a time. REFRESH_LOCK is a likely guard for that.
	 */
	private static final SimpleDateFormat certDateFormat = new SimpleDateFormat("MMMdd HH:mm:ss yyyy z", Locale.US);
	/**
	 * System time is parsed with one format for CMM appliances and another, ISO-8601 with a
	 * numeric zone, for XTM.
	 */
	private static final SimpleDateFormat sysTimeFormatCmm = new SimpleDateFormat("EEE MMM dd HH:mm:ss yyyy", Locale.US), sysTimeFormatXtm = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
	private static final SimpleDateFormat createdTimeFormat = new SimpleDateFormat("HH:mm:ssz");
	private static final DateFormat createdDateFormat = DateFormat.getDateInstance(DateFormat.SHORT);
	/**
	 * This lock is static, so refreshes are serialized across every FrontPanel instance, not just
	 * within one.
	 */
	private static final Object REFRESH_LOCK = new RefreshLock();
	private static class RefreshLock {}

	private static final OID[] ifInfoOIDs = { OIDConst.ifIndex, OIDConst.ifDescr, OIDConst.ifPhysAddress, OIDConst.ifOperStatus, OIDConst.ifInOctets, OIDConst.ifInUcastPkts, OIDConst.ifOutOctets, OIDConst.ifOutUcastPkts };

	/**
	 * Index 0 is empty so that the numeric interface type can be used directly as the array index.
	 */
	private static final String[] INTERFACE_TYPE_STR = { "", Resource.getString("FrontPanel.inf.trusted"), Resource.getString("FrontPanel.inf.external"), Resource.getString("FrontPanel.inf.optional"), Resource.getString("FrontPanel.inf.ha"), Resource.getString("FrontPanel.inf.vlan"), Resource.getString("FrontPanel.inf.bridge") };

	/**
	 * The XTM list follows the same indexing but uses "cluster" where the other list has "ha", and
	 * adds link aggregation and custom types at the end.
	 */
	private static final String[] INTERFACE_TYPE_XTM_STR = { "", Resource.getString("FrontPanel.inf.trusted"), Resource.getString("FrontPanel.inf.external"), Resource.getString("FrontPanel.inf.optional"), Resource.getString("FrontPanel.inf.cluster"), Resource.getString("FrontPanel.inf.vlan"), Resource.getString("FrontPanel.inf.bridge"), Resource.getString("FrontPanel.inf.la"), Resource.getString("FrontPanel.inf.custom") };

	/** String constants used for PEER connection status. */
	private static String[] PEER_CONS_STATUS_STR = { Resource.getString("FontPanel.haConsStatus.disabled"), Resource.getString("FontPanel.haConsStatus.init"), Resource.getString("FontPanel.haConsStatus.transit"), Resource.getString("FontPanel.haConsStatus.active"), Resource.getString("FontPanel.haConsStatus.standby"), Resource.getString("FontPanel.haConsStatus.takeover"), Resource.getString("FontPanel.haConsStatus.failed"), Resource.getString("FontPanel.haConsStatus.admin"), Resource.getString("FontPanel.haConsStatus.unavailable"), Resource.getString("FontPanel.haConsStatus.unknown") };

	/** String constants used for PEER error reason. */
	private static String[] PEER_FAIL_REASON_STR = { Resource.getString("FontPanel.peerFailReason.noError"), Resource.getString("FontPanel.peerFailReason.idMismatch"), Resource.getString("FontPanel.peerFailReason.swMismatch"), Resource.getString("FontPanel.peerFailReason.dbMismatch"), Resource.getString("FontPanel.peerFailReason.hwMismatch"), Resource.getString("FontPanel.peerFailReason.forceFail"), Resource.getString("FontPanel.peerFailReason.roleErr"), Resource.getString("FontPanel.peerFailReason.linkDown"), Resource.getString("FontPanel.peerFailReason.miaHbLost"), Resource.getString("FontPanel.peerFailReason.miaNoResp"), Resource.getString("FontPanel.peerFailReason.cmdFailed"), Resource.getString("FontPanel.peerFailReason.detectErr"), Resource.getString("FontPanel.peerFailReason.unavailable"), Resource.getString("FontPanel.peerFailReason.hostSyncFailed"), Resource.getString("FontPanel.peerFailReason.configSyncFailed"), Resource.getString("FontPanel.peerFailReason.hamMax") };

	/** Paths of the XML-RPC call for detailed device info and status. */
	private static final String[] XML_RPC_DETAIL_INFO_STATUS = { "/system/info", "/configuration/changetime", "/logger/server",
			"/firewall/connection/total" };
	/**
	 * This list matches the default detail paths plus "/dxcpd/info", for appliances that provide
	 * that call.
	 */
	private static final String[] XML_RPC_DETAIL_INFO_STATUS_11_10_1 = { "/system/info",
			"/configuration/changetime", "/logger/server", "/firewall/connection/total", "/dxcpd/info" };

	/** Paths of the XML-RPC call for network interface info. */
	private static final String[] XML_RPC_INTERFACE_INFO = { "/network/mode", "/network/interface_list",
			"/network/counter/if_list", "/firewall/packet", "/network/wan/failback_status" };

	/** Base index used for generating unique Physical interface IDs. */
	private static final int IFACE_ID_OFFSET_PHYSICAL = 0;
	/** Base index used for generating unique Secondary PPPoE interface IDs. */
	private static final int IFACE_ID_OFFSET_SEC_PPPOE = 100000;
	/** Base index used for generating unique VLAN interface IDs. */
	private static final int IFACE_ID_OFFSET_VLAN = 200000;
	/** Base index used for generating unique LA interface IDs. */
	private static final int IFACE_ID_OFFSET_LA = 300000;
	/** Base index used for generating unique Bridge interface IDs. */
	private static final int IFACE_ID_OFFSET_BRIDGE = 400000;

	/** Provides detailed system mode/ip/netmask information. */
	private SystemMode systemMode;

	/** Contains detailed info of each firewall interface. */
	private InterfaceInfo[] ifInfos;
	/** Contains detailed info of each VLAN/Bridge/LA interface. */
	private VlanBridgeLaInfo[] vlanBridgeLaInfos;
	/** Contains detailed traffic info of each interface. */
	private InterfaceTrafficInfo trafficInfo, trstTrafficInfo, extTrafficInfo, optTrafficInfo;


	/** Provides detailed wireless radio information. */
	private WirelessRadioInfo wirelessRadioInfo;

	/** List of DNS servers. */
	private Vector<String> dnsServers;

	private DetailInfo detailInfo;
	private BasicInfo basicInfo;
	private ClusterInfo clusterInfo;
	private HaInfo haInfo;
	private String gatewayStr, avInfoStr, ipsInfoStr, spamInfoStr, wbInfoStr, raInfoStr, dlpInfoStr, aptInfoStr;
	private CertInfo[] certInfos;
	private PeerInfo[] peerInfos;
	private BovpnGwInfo[] bovpnGwInfos;
	private ErrorMessageInfo bovpnGwGlobalError;
	private RasVpnUserInfo[] rasUserInfos;
	private SslVpnUserInfo[] sslUserInfos;
	private PPTPVpnUserInfo[] pptpUserInfos;
	private L2TPUserInfo[] l2tpUserInfos;
	private DataContainer dcSysCounters, dcSysInfo;

	private long timeSinceLastRefresh;
	private long trafficMeter;
	private double loadMeter;
	private boolean avSupported, ipsSupported, spamSupported, wbSupported, raSupported, dlpSupported, aptSupported;

	private long[] expandedBovpnGws;
	private MgmtSslVpnServerInfo mgmtServerInfo;
	private MgmtSslVpnClientInfo mgmtClientInfo;

	/** Maps interface type strings to their int values. */
	private Hashtable<String, Integer> ifTypeStrMap = new Hashtable<String, Integer>(),
	/** Maps interface status strings to their int values. */
			ifStatusStrMap = new Hashtable<String, Integer>(),
	/** Maps interface assignment type strings to their int values. */
			ifAssignTypeStrMap = new Hashtable<String, Integer>(),
	/** Maps certificate names to their ids. */
			certIdMap = new Hashtable<String, Integer>();

	private static Hashtable<String, Object> authTotalParams = new Hashtable<String, Object>();

	private static Hashtable<String, Object> authIpsecTotalParams;
	private static Hashtable<String, Object> authSslvpnTotalParams;
	private static Hashtable<String, Object> authPptpTotalParams;
	private static Hashtable<String, Object> authFwTotalParams;

	private static String WG_LOG_SERVER_DISABLED;

	/**
	 * Constructor.
	 * @param appl			The <code>Appliance</code> shown by this panel.
	 * @param parentFrame	The parent frame which is an <code>ApplianceDetailFrame</code>.
	 */
	public FrontPanel( Appliance appl, ApplianceDetailFrame parentFrame) {
		super( appl, parentFrame, Resource.getString("FrontPanel.title"));
		buildPanel();

		// These keys are the lowercase type and status strings reported by the appliance and map
		// them onto InterfaceInfo constants. An unlisted string has no mapping, so a lookup
		// returns null.
		ifTypeStrMap.put("trusted", InterfaceInfo.TYPE_TRUSTED);
		ifTypeStrMap.put("external", InterfaceInfo.TYPE_EXTERNAL);
		ifTypeStrMap.put("optional", InterfaceInfo.TYPE_OPTIONAL);
		ifTypeStrMap.put("ha", InterfaceInfo.TYPE_HA);
		ifTypeStrMap.put("vlan", InterfaceInfo.TYPE_VLAN);
		ifTypeStrMap.put("bridge", InterfaceInfo.TYPE_BRIDGE);
		ifTypeStrMap.put("link aggregation", InterfaceInfo.TYPE_LA);
		ifTypeStrMap.put("custom", InterfaceInfo.TYPE_CUSTOM);
		ifStatusStrMap.put("up", InterfaceInfo.LINK_UP);
		ifStatusStrMap.put("down", InterfaceInfo.LINK_DOWN);

		// 1: static, 2: DHCP, 3: PPPoE
		ifAssignTypeStrMap.put("Static", 1);
		ifAssignTypeStrMap.put("DHCP", 2);
		ifAssignTypeStrMap.put("PPPOE", 3);
	}

	/**
	 * Creates the Presentation Panel.
	 *	@return A JPanel.
	 */
	@Override
	protected JPanel getTopPane() {
		// triangle mode / star mode
		pMenu = new JPopupMenu();
		cbxTMode = new JRadioButtonMenuItem( Resource.getString("FrontPanel.triangleModel")); 
		cbxSMode = new JRadioButtonMenuItem( Resource.getString("FrontPanel.starMode"));
		ButtonGroup modeBtnGroup = new ButtonGroup();
		modeBtnGroup.add(cbxTMode);
		modeBtnGroup.add(cbxSMode) ;

		cbxTMode.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// 1: triangle mode
				changeInfMode(1) ;
			}
		});
		cbxSMode.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// 2: star mode
				changeInfMode(2) ;
			}
		});
		pMenu.add(cbxTMode) ;
		pMenu.add(cbxSMode) ;
		// Star mode is the default and must match the radio item selected below, otherwise the
		// menu and the drawn mode disagree.
		infGraphicMode = 2 ;
		cbxSMode.setSelected(true) ;

		final JPanel mainPane = new JPanel();
		mainPane.setBorder(ApplianceDetailFrame.compoundBorder);
		spltPane = new JSplitPane(javax.swing.JSplitPane.HORIZONTAL_SPLIT,
				getGraphicPanel(), getTreePanel());
		spltPane.setDividerSize(1);
		spltPane.setContinuousLayout(true);
		mainPane.setLayout(new BorderLayout());
		mainPane.add(spltPane, BorderLayout.CENTER);
		// A stored or default location of zero or less is not applied and the split pane keeps its
		// own layout.
		int divLoc = getPreferredDividerLoc();
		if (divLoc > 0)
			spltPane.setDividerLocation(divLoc);

		mainPane.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent me) {
				// Only a plain right click opens the mode menu; a right click with a modifier key
				// held yields a different modifier mask and is ignored.
				if (me.getModifiers() != MouseEvent.BUTTON3_MASK)
					return;

				pMenu.show(mainPane, me.getPoint().x, me.getPoint().y) ;
			}}) ;
		return mainPane;
	}

	/**
	 * Stores the current divider position under the same key that getPreferredDividerLoc reads, so
	 * the width survives a restart.
	 */
	public void savePref() {
		if (spltPane != null)
			Top.setPref("fsm.frontPanel.dividerLoc", spltPane.getDividerLocation());
	}

	private int getPreferredDividerLoc() {
		// The default divider width depends on the display locale, giving wider text room for
		// Japanese (220) and French (245); a saved user preference always overrides it.
		int defValue = 210;
		String country = java.util.Locale.getDefault().getDisplayCountry();
		String language = java.util.Locale.getDefault().getDisplayLanguage();
		if (country.equals(java.util.Locale.JAPAN.getDisplayCountry())
				|| language.equals(java.util.Locale.JAPANESE.getDisplayLanguage()))
			defValue = 220;
		else if (country.equals(java.util.Locale.CHINA.getDisplayCountry())
				|| language.equals(java.util.Locale.CHINESE.getDisplayLanguage()))
			defValue = 210;
		else if (country.equals(java.util.Locale.FRANCE.getDisplayCountry())
				|| language.equals(java.util.Locale.FRENCH.getDisplayLanguage()))
			defValue = 245;
		return Top.getPrefByInt("fsm.frontPanel.dividerLoc", defValue);
	}

	CFrame getParentFrame() { return parentFrame; }

	Appliance getAppliance() { return appl;	}

	/**
	 * Returns the name of all the firewall's interfaces. 
	 */
	String[] getInterfaceNames() {
		return ifNames;
	}
	
	void changeInfMode(int newMode) {
		infGraphicMode = newMode ;
		// When interface names are not loaded yet, six interfaces are assumed so the star layout
		// still has a size.
		int numInfForStar = ifNames != null ? ifNames.length : 6 ;
		// Mode 2 is star mode and lays out every interface; any other value is treated as triangle
		// mode, which passes 3 as its first count while still reporting the full interface count.
		if (infGraphicMode == 2) {
			cbxSMode.setSelected(true);
			graphicPanel.setMode(infGraphicMode, numInfForStar, numInfForStar);
		} else {
			cbxTMode.setSelected(true);
			graphicPanel.setMode(infGraphicMode, 3, numInfForStar);
		}
	}
	
	/**
	 * Refreshes the expired service warnings in the status tree.
	 */
	public void refreshExpiredServiceWarnings(boolean hideWarnings) {
		statusTreePanel.refreshExpiredServiceWarnings(hideWarnings);
	}

	/**
	 * Refresh this appliance.
	 */
	private void doRefresh() throws Exception
	{
		// The appliance decides the protocol: appliances using XML-RPC take the multi-part path,
		// all others are refreshed over CMM.
		if (((VclassAppliance)appl).usesXmlRpc())
			doRefreshXmlRpc();
		else
			doRefreshCmm();
	}

	private void doRefreshXmlRpc() throws Exception
	{
		// Each step of the refresh bails out as soon as the refresh button's text appears within
		// the "continue" resource string, so a pause or cancel request takes effect between parts
		// instead of only after the whole refresh. The same check is repeated before every part on
		// purpose; dropping one lets that part run after the user has stopped the refresh.
		if (Resource.getString("FrontPanel.continue").indexOf(refreshButton.getText()) >= 0)
			return ;
		refreshXmlRpcPart1();
		if (Resource.getString("FrontPanel.continue").indexOf(refreshButton.getText()) >= 0)
			return ;
		refreshXmlRpcPart2();
		if (Resource.getString("FrontPanel.continue").indexOf(refreshButton.getText()) >= 0)
			return ;
		refreshXmlRpcPart3();
		if (Resource.getString("FrontPanel.continue").indexOf(refreshButton.getText()) >= 0)
			return ;
		refreshXmlRpcPart4();
		
		if (Resource.getString("FrontPanel.continue").indexOf(refreshButton.getText()) >= 0)
			return ;
		
		refreshXMLRpcPart5();
		
		if (Resource.getString("FrontPanel.continue").indexOf(refreshButton.getText()) >= 0)
			return ;
		
		refreshXMLRpcPart6();
		
		if (Resource.getString("FrontPanel.continue").indexOf(refreshButton.getText()) >= 0)
			return ;
		
		refreshXMLRpcPart7();
	}

	public static class InterfaceTrafficInfo implements Cloneable
	{
		/** Internal ID of the interface. */
		public int id;
		/** Outgoing traffic counters. */
		public long[] outTraffic;
		/** Incoming traffic counters. */
		public long[] inTraffic;
		/** Denied packet counters. */
		public long[] denied;

		/**
		 * Returns a copy of this object with its own copies of the incoming
		 * and outgoing traffic arrays.
		 *
		 * @return     a clone of this instance.
		 */
		public Object clone() {
			InterfaceTrafficInfo newInfo = null;
			try {
				newInfo = (InterfaceTrafficInfo) super.clone();
				if (outTraffic != null) {
					newInfo.outTraffic = new long[outTraffic.length];
					System.arraycopy(outTraffic, 0, newInfo.outTraffic, 0, outTraffic.length);
				}
				if (inTraffic != null) {
					newInfo.inTraffic = new long[inTraffic.length];
					System.arraycopy(inTraffic, 0, newInfo.inTraffic, 0, inTraffic.length);
				}
			} catch (CloneNotSupportedException e) {
				EZLogger.printStackTrace(e);
			}
			return newInfo;
		}
	}

	public static class HaInfo
	{
		/**
		 * A database timestamp of 1000 ms after the epoch stands for an unknown time rather than a
		 * real date.
		 */
		public static final long DB_TS_UNKNOWN = 1000L;

		public boolean isEnabled;
		public boolean isPrimary;
		public String peerConStatus;
		public String peerFailReason;
		public Date primaryDbTs, secondaryDbTs;
	}

	public static class SystemMode {
		/** Operation mode for Routed firewalls. */
		public static final int MODE_ROUTED = 0;
		/** Operation mode for Drop-In firewalls. */
		public static final int MODE_DROPIN = 1;
		/** Operation mode for Bridge firewalls. */
		public static final int MODE_BRIDGE = 2;

		/**
		 * Interface Mode.
		 */
		public int mode;
		/**
		 * IP address.
		 */
		public String systemIp;
		/**
		 * IP netmask.
		 */
		public String systemNetmask;
		/**
		 * Gateway.
		 */
		public String gateway;
	}

	public static class WirelessRadioInfo {
		/** Whether the radio is enabled. */
		public boolean enabled = false;
		
		/** Country */
		public String country;
		
		/** Mode */
		public int mode;
		
		/** Band */
		public String band;
		
		/** Channel */
		public String channel;

		public boolean isConfig;
		
		public int failReason;

		/**
		 * Channel "0" means the radio picks its channel automatically.
		 */
		public static String CHANNEL_AUTO = "0";
	}
	
	public static class CertInfo implements Utils.HasIdName {
		public int id;
		public String name;
		public int type;
		public Date validFrom, validTo;
		public String fingerprint;
		public Date sysTime;
		public boolean pending;
		
		/**
		 * Checks run in order: a revoked certificate (type 5) is reported as revoked even inside
		 * its validity window, then not-yet-valid, then expired. validFrom and validTo must be
		 * non-null, or this throws.
		 */
		public String getCertStatus(Date appTime)
		{
			// type 5: revoked certificate
			if (type == 5)
				return Resource.getString("FrontPanel.cert.revoked");
			if (validFrom.getTime() > appTime.getTime())
				return Resource.getString("FrontPanel.cert.invalid");
			if (validTo.getTime() < appTime.getTime())
				return Resource.getString("FrontPanel.cert.expired");
			return Resource.getString("FrontPanel.cert.valid");
		}
		
		/**
		 * Returns the name of this item.
		 */
		public String getName() { return name; }

		/**
		 * Returns the ID of this item.
		 */
		public long getId() { return id; }
	}
	
	public static class PeerInfo implements Utils.HasIdName, Comparable {
		public long id;
		public String peerIp;
		public long[] tunnelIds;
		public TunnelInfo[] tunnelInfos;

		public String getName() {
			return peerIp;
		}

		public long getId() {
			return id;
		}

		/**
		 * Peers are ordered and compared by id alone, so two entries with the same id but
		 * different IPs count as the same peer.
		 */
		public int compareTo(Object other) {
			if (id > ((PeerInfo) other).getId())
				return 1;
			if (id < ((PeerInfo) other).getId())
				return -1;
			return 0;
		}

		/**
		 * The argument is cast without a type check, so comparing with a non-PeerInfo throws
		 * ClassCastException and null throws NullPointerException. hashCode is not overridden to
		 * match.
		 */
		public boolean equals(Object obj) {
			return id == ((PeerInfo) obj).getId();
		}
	}

	public static class BovpnGwInfo implements Utils.HasIdName, Comparable {
		public long id;
		public String gwName;
		public boolean enabled;
		public ErrorMessageInfo[] errMsgList;
		public LRPairInfo[] lrPairInfos;

		/**
		 * The -1 marks a tunnel count that has not been filled in yet, as distinct from a gateway
		 * with zero configured tunnels.
		 */
		public int numConfTunnels = -1, numActiveTunnels;
		public long[] lrPairIds;	
		public String[] ikePolicyList;
		public boolean vifEnabled;
		public String vifName;
		public RouteTableInfo[] VifRoutesInfo; 

		public String getName() { return gwName; }

		public long getId() { return id; }

		/**
		 * Gateways are ordered and compared by id alone, so entries can be sorted and looked up by
		 * id.
		 */
		public int compareTo(Object other) {
			if (id > ((BovpnGwInfo) other).getId())
				return 1;
			if (id < ((BovpnGwInfo) other).getId())
				return -1;
			return 0;
		}

		/**
		 * As with PeerInfo, the cast is unchecked and hashCode is not overridden to match this
		 * equality.
		 */
		public boolean equals(Object obj) {
			return id == ((BovpnGwInfo) obj).getId();
		}
	}
	
	public static class RasVpnUserInfo implements Utils.HasIdName {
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
		public int iconState;
		
		public RasVpnUserInfo() {
			iconState = 0;
		}
		
		/**
		 * Returns the name of this item.
		 */
		public String getName() { return name; }

		/**
		 * Returns the ID of this item.
		 */
		public long getId() { return id; }
	}
	
	public static class SslVpnUserInfo implements Utils.HasIdName {
		public long id;
		public String name;
		public String fromIp;
		public long fromPort;
		public String assignedIp;
		public long sentBytes;
		public long recvBytes;
		public String logonSince;
		public int iconState;
		public String sessionID;
		
		public SslVpnUserInfo() {
			iconState = 0;
		}
		
		/**
		 * Returns the name of this item.
		 */
		public String getName() { return name; }

		/**
		 * Returns the ID of this item.
		 */
		public long getId() { return id; }
	}
}
