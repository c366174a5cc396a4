/*
 * Shows one appliance's live status in a split view: on the left a graphic panel with
 * per-interface traffic, a traffic meter and a load meter, and on the right a status tree of
 * system, interface, certificate, cluster, VPN and service details. refreshData takes a lock
 * shared by every instance and gathers data in one of two ways: over XML-RPC in seven parts, or
 * over Cmm messages, SNMP and a CLI command in six parts. Each part stores its results in fields
 * and pushes them to the two panels through SwingUtilities.invokeAndWait. Parts rely on their
 * order: detailInfo from the second part supplies certificate times, and interface parsing reads
 * the clusterInfo left by the previous refresh.
 */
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
import com.welnofen.cpm.rmi.RObject;
import com.oblato.cpm_vclass.rmi.AgentCommandUtil;
import com.oblato.cpm_vclass.rmi.DAgentManagerCommand;
import com.oblato.util.comm.cmm.DataNotFoundException;
import com.oblato.util.comm.cmm.WgXmlRpcRequest;
import com.oblato.util.comm.cmm.WgXmlRpcResponse;
import java.util.Iterator;
import java.util.List;
import javax.swing.SwingUtilities;
import org.jdom.Element;
import com.oblato.cpm.util.ipHelper.IpHelper;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import com.welnofen.cpm.rmi.DApplianceActiveFeature;
import java.text.NumberFormat;
import com.welnofen.cpm.client.ManagerCenter;
import com.netaphor.snmp.Counter;
import com.netaphor.snmp.Null;
import com.netaphor.snmp.OctetString;
import com.netaphor.snmp.VariableBinding;
import com.welnofen.cpm.client.common.SnmpUtil;
import com.welnofen.cpm.util.snmp.SnmpPDU;
import com.welnofen.cpm.util.snmp.SnmpUtils;
import com.welnofen.cpm.util.snmp.SnmpVarBind;
import java.io.StringReader;
import org.jdom.Document;
import org.jdom.input.SAXBuilder;
import java.util.Objects;
import java.util.Arrays;
import java.util.TimeZone;
import java.util.stream.Stream;

/**
 * Front panel view showing the status of an appliance.
 */
public class FrontPanel extends DefaultADPanel
	implements CmmConst
{
	/**
	 * Status tree on the right side of the split pane, created lazily by getTreePanel. Refresh
	 * parts hand it their results inside invokeAndWait runnables; setWarnings and
	 * getExpandedBovpnGws are also called on it directly from the refresh thread.
	 */
	private FrontPanelTreePanel statusTreePanel;
	/**
	 * Left side of the split pane. It draws interface traffic in star or triangle layout plus the
	 * traffic and load meters. Its getCenterInf value picks the interface that star-mode traffic
	 * is measured against.
	 */
	private FrontPanelGraphicPanel graphicPanel;

	/** Time (in milliseconds) when this firewall was last refreshed. */
	private long lastRefreshTime = 0;
	/**
	 * Kept so savePref can store the divider position. It is null until getTopPane runs, and
	 * savePref checks for that.
	 */
	private JSplitPane spltPane;

	/**
	 * 1 selects triangle mode and 2 star mode. getTopPane sets it to 2 and changeInfMode changes
	 * it from the popup menu. Each refresh builds traffic arrays for the mode current at that
	 * moment, and any other value raises IllegalArgumentException in the traffic code.
	 */
	private int infGraphicMode;
	/**
	 * Right-click popup offering the two graphic modes. The tree panel's constructor receives it
	 * as well, so getTopPane creates it before getTreePanel is called.
	 */
	private JPopupMenu	pMenu;
	/**
	 * The two radio items share one ButtonGroup, so selecting one deselects the other.
	 * changeInfMode selects the right one again when the mode is changed in code.
	 */
	private JRadioButtonMenuItem cbxTMode ;
	private JRadioButtonMenuItem cbxSMode ;
	/**
	 * Interface names indexed by interface id, rebuilt by every interface refresh. changeInfMode
	 * uses its length as the number of star points.
	 */
	private String[] ifNames;
	/**
	 * Star-point tooltips, one per non-wireless interface. The array starts empty so that
	 * getInfStarToolTip returns an empty string before the first refresh.
	 */
	private String[] infStarToolTips = new String[0];
	private static final boolean SIMULATED = false;
	/**
	 * Parses certificate validity dates in both refresh paths: month name directly followed by the
	 * day, then time, year and zone. Locale.US keeps English month names parseable whatever the
	 * user's default locale is.
	 */
	private static final SimpleDateFormat certDateFormat = new SimpleDateFormat("MMMdd HH:mm:ss yyyy z", Locale.US);
	/**
	 * sysTimeFormatCmm parses the Cmm sys_time text (day name, month, day, time, year).
	 * sysTimeFormatXtm parses the ISO 8601 localtime with a numeric zone offset. Both are fixed to
	 * Locale.US so day and month names parse.
	 */
	private static final SimpleDateFormat sysTimeFormatCmm = new SimpleDateFormat("EEE MMM dd HH:mm:ss yyyy", Locale.US), sysTimeFormatXtm = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
	/**
	 * Shared by buildCreatedDateTimeStr, which sets the time zone of both formatters on every call
	 * before formatting.
	 */
	private static final SimpleDateFormat createdTimeFormat = new SimpleDateFormat("HH:mm:ssz");
	private static final DateFormat createdDateFormat = DateFormat.getDateInstance(DateFormat.SHORT);
	/**
	 * Static, so refreshData runs one refresh at a time across all FrontPanel instances, not just
	 * within one panel.
	 */
	private static final Object REFRESH_LOCK = new RefreshLock();
	private static class RefreshLock {}

	/**
	 * Column order of the SNMP interface table read in refreshCmmPart3. Column 2 is ifPhysAddress,
	 * 4 ifInOctets, 5 ifInUcastPkts, 6 ifOutOctets and 7 ifOutUcastPkts, which are the indexes
	 * that method uses on each row.
	 */
	private static final OID[] ifInfoOIDs = { OIDConst.ifIndex, OIDConst.ifDescr, OIDConst.ifPhysAddress, OIDConst.ifOperStatus, OIDConst.ifInOctets, OIDConst.ifInUcastPkts, OIDConst.ifOutOctets, OIDConst.ifOutUcastPkts };

	/**
	 * Labels indexed by InterfaceInfo type code. Entry 0 is a blank placeholder and entry 1 is the
	 * trusted label. getInfTypeStr uses this table when the appliance does not support clusters.
	 */
	private static final String[] INTERFACE_TYPE_STR = { "", Resource.getString("FrontPanel.inf.trusted"), Resource.getString("FrontPanel.inf.external"), Resource.getString("FrontPanel.inf.optional"), Resource.getString("FrontPanel.inf.ha"), Resource.getString("FrontPanel.inf.vlan"), Resource.getString("FrontPanel.inf.bridge") };

	/**
	 * Same indexing, but slot 4 carries the cluster label instead of HA, and there are extra slots
	 * for link aggregation (7) and custom (8). getInfTypeStr chooses it when the appliance
	 * supports clusters.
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
	 * Same as the basic list with /dxcpd/info added. It is requested when the appliance supports
	 * the dimension command, so that refreshXmlRpcPart2 can read the DIM status from the same
	 * reply.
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

	/**
	 * Rebuilt by the second part of either refresh path. Later parts copy its appTime into each
	 * certificate, so that part has to run before certificates are parsed.
	 */
	private DetailInfo detailInfo;
	/**
	 * Name, model, address and version shown at the top of the tree; rebuilt by the first part of
	 * either path.
	 */
	private BasicInfo basicInfo;
	/**
	 * Rebuilt by refreshXmlRpcPart4 and read by refreshXmlRpcPart3 to decide whether to show
	 * multicast MAC addresses. Part 3 runs before part 4, so it sees the value from the previous
	 * refresh, which is null on the first refresh.
	 */
	private ClusterInfo clusterInfo;
	/**
	 * Filled only by the Cmm path, in refreshCmmPart5.
	 */
	private HaInfo haInfo;
	/**
	 * Gateway text (Cmm path only) and one display string per security service. A service string
	 * holds either its counts or a not-licensed or unknown message.
	 */
	private String gatewayStr, avInfoStr, ipsInfoStr, spamInfoStr, wbInfoStr, raInfoStr, dlpInfoStr, aptInfoStr;
	private CertInfo[] certInfos;
	private PeerInfo[] peerInfos;
	/**
	 * Rebuilt while holding this panel's monitor, the same monitor used when tunnel data and error
	 * messages are merged into its entries. appDisconnectedUI treats null as meaning no refresh
	 * has reached the gateway part yet.
	 */
	private BovpnGwInfo[] bovpnGwInfos;
	/**
	 * Latest global IKE message, or null when the appliance reports none or its fields cannot be
	 * read.
	 */
	private ErrorMessageInfo bovpnGwGlobalError;
	private RasVpnUserInfo[] rasUserInfos;
	private SslVpnUserInfo[] sslUserInfos;
	private PPTPVpnUserInfo[] pptpUserInfos;
	private L2TPUserInfo[] l2tpUserInfos;
	/**
	 * dcSysInfo from refreshCmmPart1 is read again by refreshCmmPart2 for the serial number,
	 * contact and location, so part 1 must run first. dcSysCounters holds the raw counter reply.
	 */
	private DataContainer dcSysCounters, dcSysInfo;

	/**
	 * Milliseconds between two counter reads. Together with trafficMeter and loadMeter it feeds
	 * the graphic panel's meters.
	 */
	private long timeSinceLastRefresh;
	private long trafficMeter;
	private double loadMeter;
	/**
	 * Whether each service counts as licensed in the current refresh. Both feature scans reset
	 * these to false first, so a licence that disappears is not kept from an earlier refresh.
	 */
	private boolean avSupported, ipsSupported, spamSupported, wbSupported, raSupported, dlpSupported, aptSupported;

	/**
	 * Ids of the gateways expanded in the tree, read during a refresh. Only those gateways get
	 * their tunnel lists fetched and redrawn.
	 */
	private long[] expandedBovpnGws;
	/**
	 * Management SSL VPN server and client views. They are null when the appliance lacks
	 * management tunnel support or reports nothing usable.
	 */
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

	/**
	 * Each map holds a single type parameter set in the static block. refreshXmlRpcPart2 attaches
	 * all four to /authentication/total in one request and adds up the four totals that come back.
	 */
	private static Hashtable<String, Object> authIpsecTotalParams;
	private static Hashtable<String, Object> authSslvpnTotalParams;
	private static Hashtable<String, Object> authPptpTotalParams;
	private static Hashtable<String, Object> authFwTotalParams;

	/**
	 * Text an appliance returns for an unused second log server. A second log server with exactly
	 * this text is not shown.
	 */
	private static String WG_LOG_SERVER_DISABLED = "Disabled";

	/**
	 * Constructor.
	 * @param appl			The <code>Appliance</code> shown by this panel.
	 * @param parentFrame	The parent frame which is an <code>ApplianceDetailFrame</code>.
	 */
	public FrontPanel( Appliance appl, ApplianceDetailFrame parentFrame) {
		// buildPanel runs before the maps below are filled, so the string-to-code converters such
		// as getIfTypeFromStr only find entries once the constructor has finished.
		super( appl, parentFrame, Resource.getString("FrontPanel.title"));
		buildPanel();

		// Keys are lower case because getIfTypeFromStr lower-cases the zone text before the
		// lookup, so Trusted and TRUSTED both map to TYPE_TRUSTED.
		ifTypeStrMap.put("trusted", InterfaceInfo.TYPE_TRUSTED);
		ifTypeStrMap.put("external", InterfaceInfo.TYPE_EXTERNAL);
		ifTypeStrMap.put("optional", InterfaceInfo.TYPE_OPTIONAL);
		ifTypeStrMap.put("ha", InterfaceInfo.TYPE_HA);
		ifTypeStrMap.put("vlan", InterfaceInfo.TYPE_VLAN);
		ifTypeStrMap.put("bridge", InterfaceInfo.TYPE_BRIDGE);
		ifTypeStrMap.put("link aggregation", InterfaceInfo.TYPE_LA);
		ifTypeStrMap.put("custom", InterfaceInfo.TYPE_CUSTOM);
		// Status keys are matched exactly as given, with no case change. Any other text, such as
		// Up, falls back to LINK_DOWN in getIfStatusFromStr.
		ifStatusStrMap.put("up", InterfaceInfo.LINK_UP);
		ifStatusStrMap.put("down", InterfaceInfo.LINK_DOWN);

		// 1: static, 2: DHCP, 3: PPPoE
		ifAssignTypeStrMap.put("Static", 1);
		// Assignment keys are case-sensitive. Dhcp would not match and would fall back to 1, the
		// value stored for Static.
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
		// The two radio items go into one ButtonGroup, so selecting one clears the other.
		cbxTMode = new JRadioButtonMenuItem( Resource.getString("FrontPanel.triangleModel")); 
		cbxSMode = new JRadioButtonMenuItem( Resource.getString("FrontPanel.starMode"));
		ButtonGroup modeBtnGroup = new ButtonGroup();
		modeBtnGroup.add(cbxTMode);
		modeBtnGroup.add(cbxSMode) ;

		// Both items route through changeInfMode, which also reshapes the graphic panel and keeps
		// the selection in step.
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
		// Star mode is the default at startup. The refresh parts read this field to decide which
		// traffic arrays to build.
		infGraphicMode = 2 ;
		cbxSMode.setSelected(true) ;

		final JPanel mainPane = new JPanel();
		mainPane.setBorder(ApplianceDetailFrame.compoundBorder);
		// getGraphicPanel and getTreePanel create their panels on first use. pMenu already exists
		// at this point, which matters because the tree panel's constructor receives it.
		spltPane = new JSplitPane(javax.swing.JSplitPane.HORIZONTAL_SPLIT,
				getGraphicPanel(), getTreePanel());
		spltPane.setDividerSize(1);
		spltPane.setContinuousLayout(true);
		mainPane.setLayout(new BorderLayout());
		mainPane.add(spltPane, BorderLayout.CENTER);
		// The stored or locale-based position. Zero or less leaves the split pane at its own
		// default layout.
		int divLoc = getPreferredDividerLoc();
		if (divLoc > 0)
			spltPane.setDividerLocation(divLoc);

		mainPane.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent me) {
				// The modifiers must equal BUTTON3_MASK exactly, so a right click held together
				// with Shift or Ctrl does not show the menu.
				if (me.getModifiers() != MouseEvent.BUTTON3_MASK)
					return;

				pMenu.show(mainPane, me.getPoint().x, me.getPoint().y) ;
			}}) ;
		return mainPane;
	}

	/**
	 * Stores the divider under the key that getPreferredDividerLoc reads next time. Nothing is
	 * saved if the pane was never built.
	 */
	public void savePref() {
		if (spltPane != null)
			Top.setPref("fsm.frontPanel.dividerLoc", spltPane.getDividerLocation());
	}

	/**
	 * Picks a default width from the default locale by comparing display country and language
	 * names: 220 for Japan or Japanese, 245 for France or French, otherwise 210 (China and Chinese
	 * also give 210). A stored preference under the same key overrides any of these.
	 */
	private int getPreferredDividerLoc() {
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
	
	/**
	 * Star mode draws one point per known interface, or 6 when no names have been loaded yet.
	 * Triangle mode draws three corners but still passes the interface count. Only the drawing
	 * shape changes here; traffic for the new mode arrives with the next refresh, which reads
	 * infGraphicMode.
	 */
	void changeInfMode(int newMode) {
		infGraphicMode = newMode ;
		int numInfForStar = ifNames != null ? ifNames.length : 6 ;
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
		// Passes the flag straight to the tree panel, which owns the expired-service warnings.
		statusTreePanel.refreshExpiredServiceWarnings(hideWarnings);
	}

	/**
	 * Refresh this appliance.
	 */
	private void doRefresh() throws Exception
	{
		// Chooses the XML-RPC or the Cmm sequence from the appliance's own flag. Both sequences
		// fill the same fields and panels.
		if (((VclassAppliance)appl).usesXmlRpc())
			doRefreshXmlRpc();
		else
			doRefreshCmm();
	}

	private void doRefreshXmlRpc() throws Exception
	{
		// Before each part, the refresh button's label is searched for inside the localized
		// continue text. Once it is found, the remaining parts are skipped, and fields already
		// filled in this refresh keep their new values.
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
		
		// Last part. It returns at once when the appliance does not report dynamic routing status.
		refreshXMLRpcPart7();
	}

	/**
	 * Traffic data for the graphic panel. In star mode, inTraffic[i] is traffic from interface i
	 * to the centre interface id, and outTraffic[j] is traffic from the centre to j, with denied
	 * kept per interface. In triangle mode there is one object per zone: three traffic slots
	 * (trusted, external, optional) and a single denied slot.
	 */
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
			// super.clone copies the fields shallowly. Only outTraffic and inTraffic get new
			// arrays, so a clone still shares its denied array with the original. On
			// CloneNotSupportedException the error is logged and null is returned.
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

	/**
	 * Filled only in refreshCmmPart5. The database timestamps arrive in seconds and are stored as
	 * Dates. The two strings come from the label tables, or from the appliance's own text when the
	 * integer codes are missing.
	 */
	public static class HaInfo
	{
		public static final long DB_TS_UNKNOWN = 1000L;

		public boolean isEnabled;
		public boolean isPrimary;
		public String peerConStatus;
		public String peerFailReason;
		public Date primaryDbTs, secondaryDbTs;
	}

	/**
	 * The XML-RPC path stores the appliance's mode code as given. The Cmm path only sets
	 * MODE_ROUTED or MODE_DROPIN. Address, netmask and gateway are filled only for non-routed
	 * modes.
	 */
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

	/**
	 * Created in refreshXmlRpcPart4 only when the appliance supports a wireless radio. enabled
	 * becomes true only when the radio info came back without an error code.
	 */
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

		/**
		 * When isConfig is false, failReason holds the appliance's reason code, and codes 1 and 2
		 * raise a wireless warning.
		 */
		public boolean isConfig;
		
		public int failReason;

		/**
		 * Value stored when the appliance reports no channel.
		 */
		public static String CHANNEL_AUTO = "0";
	}
	
	/**
	 * Pending certificates have no validity dates: type 0 over XML-RPC, or an empty fingerprint
	 * over Cmm. id may be a stable negative value assigned through certIdMap.
	 */
	public static class CertInfo implements Utils.HasIdName {
		public int id;
		public String name;
		public int type;
		public Date validFrom, validTo;
		public String fingerprint;
		public Date sysTime;
		public boolean pending;
		
		/**
		 * Judges the certificate against the appliance time passed in, not the local clock. Checks
		 * run in this order: revoked type first, then not yet valid, then expired. Example:
		 * validFrom 100 and validTo 200 give expired at time 250, invalid at time 50, and valid at
		 * time 150.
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
	
	/**
	 * Ordered and compared by id alone, and shown by peer address. compareTo and equals cast their
	 * argument, so it must be a PeerInfo.
	 */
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
		 * Returns 1, -1 or 0 by comparing ids, e.g. id 5 against id 9 gives -1.
		 */
		public int compareTo(Object other) {
			if (id > ((PeerInfo) other).getId())
				return 1;
			if (id < ((PeerInfo) other).getId())
				return -1;
			return 0;
		}

		public boolean equals(Object obj) {
			return id == ((PeerInfo) obj).getId();
		}
	}

	/**
	 * One gateway row in the tree, identified by id. numConfTunnels starts at -1.
	 * refreshXmlRpcPart5 sets it to 0 or 1, and updateBovpnErrors replaces it with the pair count.
	 * numActiveTunnels stays -1 until tunnel data is loaded.
	 */
	public static class BovpnGwInfo implements Utils.HasIdName, Comparable {
		public long id;
		public String gwName;
		public boolean enabled;
		public ErrorMessageInfo[] errMsgList;
		public LRPairInfo[] lrPairInfos;

		public int numConfTunnels = -1, numActiveTunnels;
		/**
		 * lrPairIds is filled over Cmm with the first tunnel id of each pair; the XML-RPC path
		 * does not set it.
		 */
		public long[] lrPairIds;	
		public String[] ikePolicyList;
		/**
		 * When vifEnabled is set, refreshTunnelListDataXmlRpc reads the route table of vifName
		 * into VifRoutesInfo.
		 */
		public boolean vifEnabled;
		public String vifName;
		public RouteTableInfo[] VifRoutesInfo; 

		public String getName() { return gwName; }

		public long getId() { return id; }

		public int compareTo(Object other) {
			if (id > ((BovpnGwInfo) other).getId())
				return 1;
			if (id < ((BovpnGwInfo) other).getId())
				return -1;
			return 0;
		}

		public boolean equals(Object obj) {
			return id == ((BovpnGwInfo) obj).getId();
		}
	}
	
	/**
	 * Over XML-RPC, id is the session id and the byte and packet counts come from the matching
	 * IPsec SAs. Over Cmm every field comes from one user record.
	 */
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
	
	/**
	 * fromPort is set only over Cmm, where it also feeds the id hash. logonSince is the
	 * appliance's text.
	 */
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

	/**
	 * Chooses what the tree header shows: the cluster name alone in the zoom-out view, the member
	 * name in the zoom-in view, otherwise the appliance name. This path never has patch text.
	 * invokeAndWait cannot be called from the Swing event thread, so this part must run on another
	 * thread.
	 */
	private void refreshXmlRpcPart1() throws Exception {
		String version = appl.rt_version;
		if (((VclassAppliance) appl).isZoomOutView()) {
			basicInfo = new BasicInfo(((VclassAppliance) appl).getClusterName());
		} else if (((VclassAppliance) appl).isZoomInView()) {
			basicInfo = new BasicInfo(appl.fClusterMemberName,
					appl.rt_model,
					appl.manageViaIp,
					version,
					""); /* no error */
		} else {
			basicInfo = new BasicInfo(appl.rt_name,
					appl.rt_model,
					appl.manageViaIp,
					version,
					""); /* no error */
		}

		// update the gui
		SwingUtilities.invokeAndWait(new Runnable() {
			@Override
			public void run() {
				statusTreePanel.setBasicInfo(basicInfo);
			}
		});

	}

	/**
	 * Sends two requests. The first reads system info, change time, log servers and the connection
	 * total. The second reads device counters plus four authentication totals. It then fills
	 * detailInfo and the meter fields and hands them to the graphic panel.
	 */
	private void refreshXmlRpcPart2() throws Exception {
		DAgentManagerCommand.XmlRpcMessage msg = null;
		RObject ro = null;
		WgXmlRpcRequest request = null;

		// appliances that support the dimension command also report /dxcpd/info
		if (((VclassAppliance) appl).supportsDimensionCommand()) {
			// The longer path list adds /dxcpd/info so the DIM status can be read from the same
			// reply.
			request = WgXmlRpcRequest.createStatusRequest(XML_RPC_DETAIL_INFO_STATUS_11_10_1);
		} else {
			request = WgXmlRpcRequest.createStatusRequest(XML_RPC_DETAIL_INFO_STATUS);
		}
		msg = DAgentManagerCommand.getXmlRpcMessageCommand(appl.id, request);
		ro = AgentCommandUtil.sendCommand(appl, msg);
		WgXmlRpcResponse response = (WgXmlRpcResponse) ro.getData();

		final String contact = response.getString("/system/info/contact");
		final String location = response.getString("/system/info/location");
		final long upTime = response.getLong("/system/info/uptime");
		final String serial = response.getString("/system/info/serial");
		final long configChangeTime = response.getLong("/configuration/changetime");

		// localtime comes in ISO 8601 form
		final Date sysTime = sysTimeFormatXtm.parse(response.getString("/system/info/localtime"));
		// cpu_util_1 on this path; the Cmm path reads cpu_util_5.
		loadMeter = response.getDouble("/system/info/cpu_util_1");

		detailInfo = new DetailInfo();
		detailInfo.appTime = sysTime;
		detailInfo.sysUpTime = upTime;

		// The first listed server becomes the main log host and is marked 2, the
		// LOG_SERVER_CONNECTED value, just because it is listed.
		List logHosts = response.getList("/logger/server");
		if (logHosts != null) {
			if (logHosts.size() > 0) {
				detailInfo.loghost = ((org.jdom.Element) logHosts.get(0)).getText();
				detailInfo.logStatus = 2;
			}

			if (logHosts.size() > 1) {
				String logserver2 = ((org.jdom.Element) logHosts.get(1)).getText();

				// The second log server is shown only when its text differs from
				// WG_LOG_SERVER_DISABLED.
				if (!FrontPanel.WG_LOG_SERVER_DISABLED.equals(logserver2)) {
					detailInfo.loghost2 = logserver2;
					detailInfo.logStatus2 = 2;
				}
			}
		}

		// DIM status uses the DetailInfo codes: 0 not supported, 1 disabled, 2 not connected with
		// a reason, 3 connected with server address and name. A missing field stops reading but
		// keeps whatever status was set before the exception.
		detailInfo.dimStatus = 0;
		if (((VclassAppliance) appl).supportsDimensionCommand()) {
			try {
				int dimEnabled = response.getInt("/dxcpd/info/enabled");
				if (dimEnabled == 0) {
					detailInfo.dimStatus = 1;
				} else {
					int dimConnected = response.getInt("/dxcpd/info/connected");
					if (dimConnected == 0) {
						detailInfo.dimStatus = 2;
						detailInfo.dimServerDisconnectReason = response.getString("/dxcpd/info/disconnect_reason");
					} else {
						detailInfo.dimStatus = 3;
						detailInfo.dimServerAddr = response.getString("/dxcpd/info/serveraddr");
						detailInfo.dimServerName = response.getString("/dxcpd/info/servername");
					}
				}
			} catch (DataNotFoundException dnfe) {
				// no DIM info in the response
			}

		}


		detailInfo.activeConnections = response.getLong("/firewall/connection/total/value");
		detailInfo.serialNumber = serial;
		detailInfo.contact = contact;
		detailInfo.location = location;
		// changetime is in seconds and Date takes milliseconds, so 1,500,000,000 becomes
		// 1,500,000,000,000.
		detailInfo.lastConfigChange = new Date(configChangeTime * 1000);

		// 2nd Batch
		request = WgXmlRpcRequest.createStatusRequest("/firewall/counter/device");

		// The same path is added four times, each with a different type parameter from the static
		// block, so the reply holds one total per type.
		request.addXpath("/authentication/total", FrontPanel.authIpsecTotalParams);
		request.addXpath("/authentication/total", FrontPanel.authSslvpnTotalParams);
		request.addXpath("/authentication/total", FrontPanel.authPptpTotalParams);
		request.addXpath("/authentication/total", FrontPanel.authFwTotalParams);

		msg = DAgentManagerCommand.getXmlRpcMessageCommand(appl.id, request);

		ro = AgentCommandUtil.sendCommand(appl, msg);
		response = (WgXmlRpcResponse) ro.getData();

		List authListTotal = response.getList("/authentication/total");
		detailInfo.authenticatedUsers = 0;
		// Sums total_count over every returned total. An empty list leaves 0.
		for (Iterator i = authListTotal.iterator(); i.hasNext(); ) {
			detailInfo.authenticatedUsers += VclassAppliance.getLong((Element) i.next(), "total_count");
		}

		detailInfo.allowedPackets = response.getLong("/firewall/counter/device/allowed_packets");
		detailInfo.deniedPackets = response.getLong("/firewall/counter/device/denied_packets");

		trafficMeter = response.getLong("/firewall/counter/device/sent_bytes");
		// Milliseconds since the previous counter read. On the first refresh lastRefreshTime is 0,
		// so the value is the whole current clock reading.
		timeSinceLastRefresh = System.currentTimeMillis() - lastRefreshTime;
		lastRefreshTime = System.currentTimeMillis();

		SwingUtilities.invokeAndWait(new Runnable() {
			@Override
			public void run() {
				FrontPanel.this.graphicPanel.setDetailInfo(FrontPanel.this.detailInfo);
				// Both values are divided by 1000 before they are passed, e.g. 5,000,000 sent
				// bytes over 30,000 ms arrive as 5000 and 30.
				FrontPanel.this.graphicPanel.setTrafficMeter(trafficMeter / 1000L, timeSinceLastRefresh / 1000L);
				FrontPanel.this.graphicPanel.setLoadMeter(loadMeter);
			}
		});
	}

	/**
	 * getIfIdFromName adds WIRELESS_ID_OFFSET to the number of an ath name, and the member code
	 * subtracts it again before asking for a wireless display name. So ath1 becomes id 100001 and
	 * is looked up as 1.
	 */
	public static class WirelessInterfaceInfo extends InterfaceInfo
	{
		public static int WIRELESS_ID_OFFSET = 100000;
		public String bridgeInfName;
	}

	/**
	 * Tells setNameForLAInterfaceIP which entries own members. Secondary PPPoE entries keep
	 * UNKNOWN.
	 */
	public enum VlanBridgeLaType
	{
		UNKNOWN,
		VLAN,
		BRIDGE,
		LA
	}

	/**
	 * A secondary PPPoE link, kept in the same table as VLAN, bridge and LA entries. Its id is the
	 * pppoe number plus 100000.
	 */
	public static class SecPPPoEInfo extends VlanBridgeLaInfo
	{
		public int status;
		public String associatedIntfName;
	}

	/*
	 * Reads mode, interface, counter and firewall packet data over XML-RPC,
	 * builds the interface and VLAN/bridge/LA/PPPoE records and pushes them
	 * to the status tree and graphic panels.
	 */
	private void refreshXmlRpcPart3() throws Exception {
		DAgentManagerCommand.XmlRpcMessage msg = null;
		RObject ro = null;
		WgXmlRpcRequest request = null;

		// One request carries the mode, the interface list, per-interface counters, the firewall
		// packet matrix and the WAN failback status.
		request = WgXmlRpcRequest.createStatusRequest(XML_RPC_INTERFACE_INFO);
		msg = DAgentManagerCommand.getXmlRpcMessageCommand(
				appl.id, 
				request);
		ro = AgentCommandUtil.sendCommand(appl, msg);
		WgXmlRpcResponse response = (WgXmlRpcResponse) ro.getData();

		systemMode = new SystemMode();
		systemMode.mode = response.getInt("/network/mode/mode");
		// Only non-routed modes carry a system address. It comes as address/prefix and is split
		// into the address and netmask fields.
		if (systemMode.mode != SystemMode.MODE_ROUTED) {
			systemMode.systemIp = response.getString("/network/mode/system_ip");
			String[] ip = IpHelper.fromSlashIP(systemMode.systemIp);
			systemMode.systemIp = ip[0];
			systemMode.systemNetmask = ip[1];
			systemMode.gateway = response.getString("/network/mode/gateway");
		}
		// physInfoList and vlanBridgeLaSecPpppoeInfoList are keyed by display name, so counters
		// and member links can find their entries. ifNameListMap maps id to name to build ifNames.
		Hashtable<String, InterfaceInfo> physInfoList = new Hashtable<String, InterfaceInfo>();
		Hashtable<String, VlanBridgeLaInfo> vlanBridgeLaSecPpppoeInfoList = new Hashtable<String, VlanBridgeLaInfo>();
		Hashtable<Integer, String> ifNameListMap = new Hashtable<Integer, String>();

		int numWirelessInf = 0;

		// Get list of interfaces
		// Get basic information first : type, status.
		//physInfoList, vlanInfoList, bridgeInfoList, laInfoList.
		List ifInfoList = response.getList("/network/interface_list/interface");
		// The first pass keeps only physical (if) and wireless entries, and wireless ones only if
		// the appliance supports showing them. The second pass needs these entries to exist so it
		// can rewrite member interfaces.
		for (Iterator ifInfoIter = ifInfoList.iterator(); ifInfoIter.hasNext();) {
			Element se = (Element) ifInfoIter.next();
			String type = se.getChild("type").getText();
			if (!"if".equals(type) &&
					!"wireless".equals(type)) {
				continue;
			} else if ("wireless".equals(type) && !((VclassAppliance) appl).supportsShowWirelessInf()) {
				continue;
			}
			InterfaceInfo ifInfo;

			if ("wireless".equals(type)) {
				ifInfo = new WirelessInterfaceInfo();
				numWirelessInf++;
			} else {
				ifInfo = new InterfaceInfo();
			}
			// id is derived from the system name (eth2 gives 2), while name is the display name
			// used as the map key.
			ifInfo.id = getIfIdFromName(VclassAppliance.getString(se, "ifname"));
			ifInfo.type = getIfTypeFromStr(VclassAppliance.getString(se, "zone"));
			ifInfo.name = VclassAppliance.getString(se, "name");
			ifInfo.ip = VclassAppliance.getString(se, "ip");
			ifInfo.enabled = VclassAppliance.getBool(se, "enabled");
			ifInfo.licensed = true;
			ifInfo.status = getIfStatusFromStr(VclassAppliance.getString(se, "state"));
			// -1 means no WAN status. Only external interfaces try to read one, and a missing
			// field keeps -1.
			ifInfo.wanStatus = -1;
			if (ifInfo.type == InterfaceInfo.TYPE_EXTERNAL) {
				ifInfo.assignType = getIfAssignTypeFromStr(VclassAppliance.getString(se, "ip_assignment"));
				ifInfo.gateway = VclassAppliance.getString(se, "gateway");
				if ("0.0.0.0".equals(ifInfo.gateway)) ifInfo.gateway = "<none>";
				try {
				ifInfo.wanStatus = VclassAppliance.getInt(se, "wan_target_status");
				} catch (Exception e) {
					//do nothing
				}
			}
			ifInfo.netmask = VclassAppliance.getString(se, "netmask");
			ifInfo.macAddr = VclassAppliance.getString(se, "mac").toUpperCase();
			try {
				// Uses the multicast MAC for non-HA interfaces when the previous refresh's cluster
				// info is enabled with mode 1 and the view is either the cluster or a member
				// reached through the master. A reply without that field is only logged.
				if (ifInfo.type != InterfaceInfo.TYPE_HA && clusterInfo != null && clusterInfo.enabled && 
						clusterInfo.mode == 1 &&
						(((VclassAppliance) appl).isZoomOutView() || (((VclassAppliance) appl).isZoomInView() && 
						((VclassAppliance) appl).isZoomInViewViaMaster()))) {
					ifInfo.macAddr = VclassAppliance.getString(se, "multicast_mac").toUpperCase();
				}
			} catch (Exception e) {
				//even though the cluster is enabled, the multicast_mac may not be available
				//if we are talking to an appliance that is out of date from the updated cluster appliance
				EZLogger.println("multicast_mac not available in interface info - cluster mode out of date");
			}

			// The vector is created only when at least one secondary address exists, so an
			// interface without any keeps null.
			Element secNetList = se.getChild("secondary_ip_list");
			if (secNetList != null) {
				List secondaryNetsList = secNetList.getChildren();
				if (secondaryNetsList.size() > 0) {
					ifInfo.secondaryNets = new Vector<String>();
				}
				for (Iterator secNetIter = secondaryNetsList.iterator(); secNetIter.hasNext();) {
					Element secNet = (Element) secNetIter.next();
					ifInfo.secondaryNets.add(secNet.getText());
				}
			}

			// ipv6 related parsing
			ifInfo.ipv6AssignType = null; // defaulting ipv6 related info
			ifInfo.ipv6Prefix = null;
			ifInfo.ipv6Addr = null;

			// ipv6Addr becomes a vector, possibly empty, only when an ipv6_addr_list node exists;
			// otherwise the nulls set above stay.
			Element ipv6RootNode = se.getChild("ipv6_info");// getting root node for ipv6 related parsing
			if (ipv6RootNode != null) {
				if (!ipv6RootNode.getChildren().isEmpty()) { // if information available continue parsing
					ifInfo.ipv6AssignType = ipv6RootNode
							.getChildText("ipv6_assignment");
					ifInfo.ipv6Prefix = ipv6RootNode
							.getChildText("ipv6_prefix");
					Element ipv6ListNode = ipv6RootNode.getChild("ipv6_addr_list"); // there is a list node for ipv6 addresses
					if (ipv6ListNode != null){
						List ipv6List = ipv6ListNode.getChildren("ipv6_addr");
						if (ipv6List != null) {
							ifInfo.ipv6Addr = new Vector<InterfaceInfo.IPv6Address>();
							for (Iterator ipv6Iter = ipv6List.iterator(); ipv6Iter.hasNext();) {
								Element ipv6Node = (Element) ipv6Iter.next();
								InterfaceInfo.IPv6Address ipv6Addr = new InterfaceInfo.IPv6Address();
								ipv6Addr.ipAddr = ipv6Node.getChildText("v6_addr");
								ipv6Addr.scope = ipv6Node.getChildText("scope");
								ifInfo.ipv6Addr.add(ipv6Addr);
							}
						}
					}
				}
			}

			// In the cluster view HA interfaces show no address. Bridge-typed interfaces never
			// show one.
			if (((VclassAppliance) appl).isZoomOutView()) {
				if (ifInfo.type == InterfaceInfo.TYPE_HA) {
					ifInfo.ip = "";
				}
			} 

			if (ifInfo.type == InterfaceInfo.TYPE_BRIDGE) {
				ifInfo.ip = "";
			}

			// A later entry with the same display name replaces the earlier one in both maps.
			physInfoList.put(ifInfo.name, ifInfo);
			ifNameListMap.put(ifInfo.id, ifInfo.name);
		}

		// Again loop through list of interfaces, this time get vlan, bridge, la information.
		for (Iterator ifInfoIter = ifInfoList.iterator(); ifInfoIter.hasNext();) {
			Element se = (Element) ifInfoIter.next();
			String type = se.getChild("type").getText();

			// secondary networks and IPv6 info shared by vlan, bridge and la
		  Vector secondaryNets = null;
			String ipv6AssignType= null;
			String ipv6Prefix= null;
			Vector ipv6AddrList = null;
			// Secondary networks and IPv6 data are parsed the same way as for physical interfaces,
			// but only for VLAN, bridge and LA entries; PPPoE entries get none.
			if ("vlan".equals(type) ||
				  "bridge".equals(type) ||
				  "la".equals(type)) {

				// secondary net parsing
				Element secNetList = se.getChild("secondary_ip_list");// getting root node for secondary networks
				if (secNetList != null) {
					List secondaryNetsList = secNetList.getChildren();// there is a list node
					if (secondaryNetsList.size() > 0) {
						secondaryNets = new Vector<String>();
					}
					for (Iterator secNetIter = secondaryNetsList.iterator(); secNetIter
							.hasNext();) {
						Element secNet = (Element) secNetIter.next();
						secondaryNets.add(secNet.getText());
					}
				}

				// ipv6 related parsing
				Element ipv6RootNode = se.getChild("ipv6_info");// getting
																 // root node
																 // for ipv6
																 // related
																 // parsing
				if (ipv6RootNode != null) {
					if (!ipv6RootNode.getChildren().isEmpty()) {
						ipv6AssignType = ipv6RootNode
								.getChildText("ipv6_assignment");
						ipv6Prefix = ipv6RootNode
								.getChildText("ipv6_prefix");
						Element ipv6ListNode = ipv6RootNode.getChild("ipv6_addr_list"); // there is a list node for ipv6 addresses
						if (ipv6ListNode != null) {
							List ipv6NodeList = ipv6ListNode
									.getChildren("ipv6_addr");
							if (ipv6NodeList != null) {
								ipv6AddrList = new Vector<InterfaceInfo.IPv6Address>();
								for (Iterator ipv6Iter = ipv6NodeList.iterator(); ipv6Iter
										.hasNext();) {
									Element ipv6Node = (Element) ipv6Iter
											.next();
									InterfaceInfo.IPv6Address ipv6Addr = new InterfaceInfo.IPv6Address();
									ipv6Addr.ipAddr = ipv6Node
											.getChildText("v6_addr");
									ipv6Addr.scope = ipv6Node
											.getChildText("scope");
									ipv6AddrList.add(ipv6Addr);
								}
							}
						}
					}
				}
			}

			if ("vlan".equals(type)) {
				VlanBridgeLaInfo vlanInfo = new VlanBridgeLaInfo();
				vlanInfo.setIfType(VlanBridgeLaType.VLAN);
				vlanInfo.vlanId = VclassAppliance.getLong(se,  "id");
				// VLAN ids are shifted by 200000, the value of IFACE_ID_OFFSET_VLAN, so VLAN 10
				// becomes 200010 and stays apart from physical ids.
				vlanInfo.id = vlanInfo.vlanId + 200000L;
				vlanInfo.name = VclassAppliance.getString(se, "name");
				vlanInfo.ifName = VclassAppliance.getString(se, "ifname");
				vlanInfo.type = getIfTypeFromStr(VclassAppliance.getString(se, "zone"));
				vlanInfo.ip = VclassAppliance.getString(se, "ip");
				vlanInfo.netmask = VclassAppliance.getString(se, "netmask");
				vlanInfo.secondaryNets = secondaryNets;
				vlanInfo.ipv6AssignType = ipv6AssignType;

				vlanInfo.ipv6Prefix = ipv6Prefix;
				vlanInfo.ipv6Addr = ipv6AddrList;

				if (vlanInfo.type == InterfaceInfo.TYPE_EXTERNAL) {
					vlanInfo.assignType = getIfAssignTypeFromStr(VclassAppliance.getString(se, "ip_assignment"));
					vlanInfo.gateway = VclassAppliance.getString(se, "gateway");
					if ("0.0.0.0".equals(vlanInfo.gateway)) vlanInfo.gateway = "<none>";
					try {
						vlanInfo.wanStatus = VclassAppliance.getInt(se, "wan_target_status");
						} catch (Exception e) {
						//do nothing
					}
				}

				List memberList = se.getChildren("member");
				if (memberList != null) {
					vlanInfo.members = new VlanBridgeLaInfo.Member[memberList.size()];
					for (int memberIndex = 0; memberIndex < memberList.size(); memberIndex++) {
						Element member = (Element) memberList.get(memberIndex);
						String ifName = VclassAppliance.getString(member, "ifname");
						vlanInfo.members[memberIndex] = new VlanBridgeLaInfo.Member();
						// A pvid_enabled value of 0 marks the member as tagged.
						vlanInfo.members[memberIndex].tagged = (VclassAppliance.getInt(member, "pvid_enabled") == 0);
						ifName = VclassAppliance.getString(member, "ifname");
						vlanInfo.members[memberIndex].ifNum = getIfIdFromName(ifName);
						// eth members, and ath members when wireless interfaces are independent,
						// are resolved to a display name so that the matching physical entry can
						// be marked as a VLAN member. Any other member is looked up as an LA name.
						if (isPhysIntf(ifName) || 
								(((VclassAppliance) appl).supportsWirelessIndependentInterface() && isWirelessIntf(ifName))) {
							vlanInfo.members[memberIndex].ifName = null;
							if (isPhysIntf(ifName)) {
								vlanInfo.members[memberIndex].ifName = ((VclassAppliance) appl).getPFInfName(vlanInfo.members[memberIndex].ifNum);
							} else if (isWirelessIntf(ifName)) {
								// The wireless offset is removed before asking for the wireless
								// display name, e.g. ath1 gives 100001 and the lookup uses 1.
								vlanInfo.members[memberIndex].ifName = ((VclassAppliance) appl).getPFWirelessName(vlanInfo.members[memberIndex].ifNum - WirelessInterfaceInfo.WIRELESS_ID_OFFSET);
							}
							if (vlanInfo.members[memberIndex].ifName != null) {
								InterfaceInfo vlanPhysInfo = physInfoList.get(vlanInfo.members[memberIndex].ifName);
								if (vlanPhysInfo != null) {
									vlanPhysInfo.type = InterfaceInfo.TYPE_VLAN;
									// A member with no real address starts from empty text before
									// the VLAN name and its tag are appended, giving e.g. Sales
									// (Untagged). The netmask is cleared in both the tagged and
									// untagged cases.
									if (vlanPhysInfo.ip == null || "0.0.0.0".equals(vlanPhysInfo.ip)) {
										vlanPhysInfo.ip = "";
									}
									if (!vlanInfo.members[memberIndex].tagged) {
										vlanPhysInfo.ip += vlanInfo.name + " (Untagged)";
										vlanPhysInfo.netmask = "";
									} else {
										vlanPhysInfo.ip += vlanInfo.name + " (Tagged)";
										vlanPhysInfo.netmask = "";
									}
								} else {
									// When the display name has no physical entry, the member
									// keeps its raw system name so the tree still shows something.
									vlanInfo.members[memberIndex].ifName = VclassAppliance.getString(member, "ifname");
								}
							}
						} else {
							vlanInfo.members[memberIndex].ifName = ((VclassAppliance) appl).getPFLaName(vlanInfo.members[memberIndex].ifNum);
						}
						// Any member still without a name falls back to its system name.
						if (vlanInfo.members[memberIndex].ifName == null) {
							vlanInfo.members[memberIndex].ifName = VclassAppliance.getString(member, "ifname");
						}
					}
				}
				vlanBridgeLaSecPpppoeInfoList.put(vlanInfo.name, vlanInfo);
			} else if ("bridge".equals(type)) {
				VlanBridgeLaInfo bridgeInfo = new VlanBridgeLaInfo();
				bridgeInfo.setIfType(VlanBridgeLaType.BRIDGE);
				bridgeInfo.name = VclassAppliance.getString(se, "name");

				// Bridge ids add 400000 to the br number, so br0 becomes 400000.
				bridgeInfo.id = getIfIdFromName(VclassAppliance.getString(se, "ifname")) + 400000;
				bridgeInfo.ifName = VclassAppliance.getString(se, "ifname");
				bridgeInfo.type = getIfTypeFromStr(VclassAppliance.getString(se, "zone"));
				bridgeInfo.ip = VclassAppliance.getString(se, "ip");
				bridgeInfo.netmask = VclassAppliance.getString(se, "netmask");
				bridgeInfo.secondaryNets = secondaryNets;
				bridgeInfo.ipv6AssignType = ipv6AssignType;
				bridgeInfo.ipv6Prefix = ipv6Prefix;
				bridgeInfo.ipv6Addr = ipv6AddrList;

				List memberList = se.getChildren("member");
				if (memberList != null) {
					bridgeInfo.members = new VlanBridgeLaInfo.Member[memberList.size()];
					for (int memberIndex = 0; memberIndex < memberList.size(); memberIndex++) {
						Element member = (Element) memberList.get(memberIndex);
						String ifName = VclassAppliance.getString(member, "ifname");
						bridgeInfo.members[memberIndex] = new VlanBridgeLaInfo.Member();
						bridgeInfo.members[memberIndex].ifNum = getIfIdFromName(ifName);
						bridgeInfo.members[memberIndex].bridge = true;
						bridgeInfo.members[memberIndex].la = false;
						if (isPhysIntf(ifName)) {
							bridgeInfo.members[memberIndex].ifName = ((VclassAppliance) appl).getPFInfName(bridgeInfo.members[memberIndex].ifNum);
							if (bridgeInfo.members[memberIndex].ifName != null) {
								InterfaceInfo vlanPhysInfo = physInfoList.get(bridgeInfo.members[memberIndex].ifName);
								if (vlanPhysInfo != null) {
									vlanPhysInfo.type = InterfaceInfo.TYPE_BRIDGE;
									// Each bridge a member belongs to is appended with a trailing
									// comma and space. The separator after the last one is trimmed
									// once all entries are built.
									vlanPhysInfo.ip += bridgeInfo.name + ", ";
									vlanPhysInfo.netmask = "";
								} else {
									bridgeInfo.members[memberIndex].ifName = VclassAppliance.getString(member, "ifname");
								}
							}
						} else if (isWirelessIntf(ifName)) {
							bridgeInfo.members[memberIndex].ifName = ((VclassAppliance) appl).getPFWirelessName(bridgeInfo.members[memberIndex].ifNum - WirelessInterfaceInfo.WIRELESS_ID_OFFSET);
							if (((VclassAppliance) appl).supportsWirelessIndependentInterface() && bridgeInfo.members[memberIndex].ifName != null) {
								InterfaceInfo vlanPhysInfo = physInfoList.get(bridgeInfo.members[memberIndex].ifName);
								if (vlanPhysInfo != null) {
									vlanPhysInfo.type = InterfaceInfo.TYPE_BRIDGE;
									vlanPhysInfo.ip += bridgeInfo.name + ", ";
									vlanPhysInfo.netmask = "";
								} else {
									bridgeInfo.members[memberIndex].ifName = VclassAppliance.getString(member, "ifname");
								}
							}
						} else if (isLAIntf(ifName)) {
							bridgeInfo.members[memberIndex].ifName = ((VclassAppliance) appl).getPFLaName(bridgeInfo.members[memberIndex].ifNum);
						} else {
							// Any other system name is logged and then takes the raw-name fallback
							// below.
							EZLogger.println("Error interface type for " + ifName + " in bridge members.");
						}
						if (bridgeInfo.members[memberIndex].ifName == null) {
							bridgeInfo.members[memberIndex].ifName = VclassAppliance.getString(member, "ifname");
						}
					}
				}
				vlanBridgeLaSecPpppoeInfoList.put(bridgeInfo.name, bridgeInfo);
			} else if ("la".equals(type)) {
				VlanBridgeLaInfo laInfo = new VlanBridgeLaInfo();
				laInfo.setIfType(VlanBridgeLaType.LA);
				laInfo.name = VclassAppliance.getString(se, "name");
				laInfo.ifName = VclassAppliance.getString(se, "ifname");
				// LA ids add 300000 to the bond number, so bond1 becomes 300001.
				laInfo.id = getIfIdFromName(laInfo.ifName) + 300000;
				laInfo.type = getIfTypeFromStr(VclassAppliance.getString(se, "zone"));
				laInfo.ip = VclassAppliance.getString(se, "ip");
				laInfo.netmask = VclassAppliance.getString(se, "netmask");
				laInfo.secondaryNets = secondaryNets;

				laInfo.ipv6AssignType = ipv6AssignType;
				laInfo.ipv6Prefix = ipv6Prefix;
				laInfo.ipv6Addr = ipv6AddrList;
				if (laInfo.type == InterfaceInfo.TYPE_EXTERNAL) {
					laInfo.assignType = getIfAssignTypeFromStr(VclassAppliance.getString(se, "ip_assignment"));
					laInfo.gateway = VclassAppliance.getString(se, "gateway");
					if ("0.0.0.0".equals(laInfo.gateway)) laInfo.gateway = "<none>";
					try {
						laInfo.wanStatus = VclassAppliance.getInt(se, "wan_target_status");
						} catch (Exception e) {
						//do nothing
					}
				}

				List memberList = se.getChildren("member");
				if (memberList != null) {
					laInfo.members = new VlanBridgeLaInfo.Member[memberList.size()];
					for (int memberIndex = 0; memberIndex < memberList.size(); memberIndex++) {
						Element member = (Element) memberList.get(memberIndex);
						laInfo.members[memberIndex] = new VlanBridgeLaInfo.Member();
						laInfo.members[memberIndex].ifNum = getIfIdFromName(VclassAppliance.getString(member, "ifname"));
						laInfo.members[memberIndex].bridge = false;
						laInfo.members[memberIndex].la = true;
						// LA members are always resolved as physical interfaces.
						laInfo.members[memberIndex].ifName = ((VclassAppliance) appl).getPFInfName(laInfo.members[memberIndex].ifNum);
						if (laInfo.members[memberIndex].ifName != null) {
							InterfaceInfo vlanPhysInfo = physInfoList.get(laInfo.members[memberIndex].ifName);
							if (vlanPhysInfo != null) {
								vlanPhysInfo.type = InterfaceInfo.TYPE_LA;
								// The LA name replaces the member's address only when it has none.
								// A member with a real address keeps it but is still typed as LA.
								if (vlanPhysInfo.ip == null || "0.0.0.0".equals(vlanPhysInfo.ip)) {
									vlanPhysInfo.ip = laInfo.name + ", ";
									vlanPhysInfo.netmask = "";
								}
							} else {
								laInfo.members[memberIndex].ifName = VclassAppliance.getString(member, "ifname");
							}
						} else {
							laInfo.members[memberIndex].ifName = VclassAppliance.getString(member, "ifname");
						}
					}
				}
				vlanBridgeLaSecPpppoeInfoList.put(laInfo.name, laInfo);
			} else if ("pppoe".equals(type)) {//secondary pppoe
				SecPPPoEInfo secPppoeInfo = new SecPPPoEInfo();
				secPppoeInfo.name = VclassAppliance.getString(se, "name");
				secPppoeInfo.ifName = VclassAppliance.getString(se, "ifname");
				// Secondary PPPoE ids add 100000 to the pppoe number, so pppoe2 becomes 100002.
				// Its status comes from the state text, as for physical interfaces.
				secPppoeInfo.id = getIfIdFromName(secPppoeInfo.ifName) + 100000;
				secPppoeInfo.type = getIfTypeFromStr(VclassAppliance.getString(se, "zone"));
				secPppoeInfo.ip = VclassAppliance.getString(se, "ip");
				secPppoeInfo.netmask = VclassAppliance.getString(se, "netmask");
				secPppoeInfo.status = getIfStatusFromStr(VclassAppliance.getString(se, "state"));
				secPppoeInfo.associatedIntfName = VclassAppliance.getString(se, "associated-if");
				if (secPppoeInfo.type == InterfaceInfo.TYPE_EXTERNAL) {
					secPppoeInfo.assignType = getIfAssignTypeFromStr(VclassAppliance.getString(se, "ip_assignment"));
					secPppoeInfo.gateway = VclassAppliance.getString(se, "gateway");
					if ("0.0.0.0".equals(secPppoeInfo.gateway)) secPppoeInfo.gateway = "<none>";
				}

				vlanBridgeLaSecPpppoeInfoList.put(secPppoeInfo.name, secPppoeInfo);
			}
		}

		// Runs after every entry exists, because a VLAN or bridge member may itself be an LA entry
		// in the same table.
		setNameForLAInterfaceIP(vlanBridgeLaSecPpppoeInfoList);

		// Get the counter value for the interface.
		List ifCounterList = response.getList("/network/counter/if_list/if");
		// Counters are matched by display name, first against physical entries and then against
		// the VLAN, bridge, LA and PPPoE table. Names found in neither are only logged.
		for (Iterator counterIter = ifCounterList.iterator(); counterIter.hasNext();) {
			Element se = (Element) counterIter.next();
			String name = VclassAppliance.getString(se, "name");
			Object obj = physInfoList.get(name);
			if (obj != null) {
				InterfaceInfo ifInfo = (InterfaceInfo) obj;
				ifInfo.recvBytes = VclassAppliance.getLong(se, "recv_bytes");
				ifInfo.recvPackets = VclassAppliance.getLong(se, "recv_packets");
				ifInfo.sentBytes = VclassAppliance.getLong(se, "send_bytes");
				ifInfo.sentPackets = VclassAppliance.getLong(se, "send_packets");
			} else {
				obj = vlanBridgeLaSecPpppoeInfoList.get(name);
				if (obj != null) {
					VlanBridgeLaInfo ifInfo = (VlanBridgeLaInfo) obj;
					ifInfo.recvBytes = VclassAppliance.getLong(se, "recv_bytes");
					ifInfo.recvPackets = VclassAppliance.getLong(se, "recv_packets");
					ifInfo.sentBytes = VclassAppliance.getLong(se, "send_bytes");
					ifInfo.sentPackets = VclassAppliance.getLong(se, "send_packets");
				} else {
					EZLogger.println("Interface name " + name + " not found in counter list");
				}
			}
		}
		// Slot i holds the name of the interface whose id is i, or null when no interface has that
		// id.
		ifNames = new String[ifNameListMap.size()];
		for (int nameIndex = 0; nameIndex < ifNames.length; nameIndex++) {
			ifNames[nameIndex] = ifNameListMap.get(nameIndex);
		}

		ifInfos = new InterfaceInfo[physInfoList.size()];
		physInfoList.values().iterator();
		ArrayList<InterfaceInfo> physList = new ArrayList<InterfaceInfo>(physInfoList.values());
		// Physical entries are stored in ascending id order, and each one gets the system mode.
		Collections.sort(physList, new Comparator() {
			public int compare(Object arg0, Object arg1) {
				int id1 = (((InterfaceInfo)arg0).id);
				int id2 = (((InterfaceInfo)arg1).id);
				if (id1 > id2) {
					return 1;
				} else if (id1 < id2) {
					return -1;
				} else {
					return 0;
				}
			}
		});
		for (int infIndex = 0; infIndex < physList.size(); infIndex++) {
			InterfaceInfo info = physList.get(infIndex);
			ifInfos[infIndex] = info;
			ifInfos[infIndex].mode = systemMode.mode;
		}

		// Drops the trailing comma and space left by bridge and LA membership text, so Br1
		// followed by the separator becomes just Br1.
		for (InterfaceInfo ifInfo : ifInfos) {
			if (ifInfo.ip.endsWith(", ")) {
				ifInfo.ip = ifInfo.ip.substring(0, ifInfo.ip.length() - 2);
			}
		}

		ArrayList<VlanBridgeLaInfo> tmpValueList = new ArrayList<VlanBridgeLaInfo>(vlanBridgeLaSecPpppoeInfoList.values());
		// Orders entries by id from highest to lowest: bridges (400000 and up) first, then LA,
		// then VLAN, and secondary PPPoE last.
		Collections.sort(tmpValueList, new Comparator<VlanBridgeLaInfo>() {

			public int compare(VlanBridgeLaInfo o1, VlanBridgeLaInfo o2) {
				if (o1.id < o2.id) {
					return 1;
				} else if (o1.id > o2.id) {
					return -1;
				} else {
					return 0;
				}
			}

		});

		vlanBridgeLaInfos = tmpValueList.toArray(new VlanBridgeLaInfo[0]);

		//fill in traffic information for the star display
		int packetIndex = 0;
		List packetList = response.getList("/firewall/packet/if_in");
		// Star arrays are sized by physical interfaces only; wireless entries are not counted.
		int numPhysInfForStar = physInfoList.size() - numWirelessInf;

		int packetListSize = packetList.size();

		// Any failure while filling traffic, such as an interface number beyond the array size, is
		// logged and leaves the arrays partly filled. The rest of the refresh carries on.
		try {
			//for ie fancy view
			if (infGraphicMode == 2) {
				trafficInfo = new InterfaceTrafficInfo();
				trafficInfo.inTraffic = new long[numPhysInfForStar];
				trafficInfo.outTraffic = new long[numPhysInfForStar];
				trafficInfo.denied = new long[numPhysInfForStar];
				// The centre is the interface the graphic panel currently focuses on; every other
				// interface's traffic is measured against it.
				trafficInfo.id = graphicPanel.getCenterInf();
				for (packetIndex = 0; packetIndex < packetListSize; packetIndex++ ) {
					Element infEl = (Element) packetList.get(packetIndex);
					String outerIfName = infEl.getChildText("name");
					if (outerIfName == null) {
						outerIfName = infEl.getChildText("if_name");
					}
					if ("lo".equals(outerIfName)) continue;
					// Element names are system names such as eth2, so the derived number doubles
					// as the array index.
					int outerIfIndex = getIfIdFromName(outerIfName);
					trafficInfo.denied[outerIfIndex] = WgXmlRpcResponse.getLong(infEl.getChild("denied"), "value");
					List list = infEl.getChildren("if_out");
					// For any interface other than the centre, only its flow toward the centre is
					// kept. For example, with centre 0, an eth2 entry whose if_out for eth0 is 500
					// sets inTraffic[2] to 500. For the centre itself, every if_out value is
					// stored under its destination.
					if (outerIfIndex != trafficInfo.id) {
						for (int j = 0; j < list.size(); j++) {
							Element el = (Element) list.get(j);
							String innerIfName = el.getChildText("if_name");
							int innerIfIndex = getIfIdFromName(innerIfName);
							if (innerIfIndex == trafficInfo.id) {
								trafficInfo.inTraffic[outerIfIndex] = WgXmlRpcResponse.getLong(el, "value");
								break;
							}
						}
					} else {
						for (int j = 0; j < list.size(); j++) {
							Element el = (Element) list.get(j);
							String innerIfName = el.getChildText("if_name");
							int innerIfIndex = getIfIdFromName(innerIfName);
							trafficInfo.outTraffic[innerIfIndex] = WgXmlRpcResponse.getLong(el, "value");
						}
					}
				}
			} else if (infGraphicMode == 1) {
				//star 
				trstTrafficInfo = new InterfaceTrafficInfo();
				// Triangle mode keeps one object per zone. In each object slot 0 is trusted, 1
				// external and 2 optional, which is the zone type minus one.
				trstTrafficInfo.inTraffic = new long[3];
				trstTrafficInfo.outTraffic = new long[3];
				trstTrafficInfo.denied = new long[1];

				extTrafficInfo = new InterfaceTrafficInfo();
				extTrafficInfo.inTraffic = new long[3];
				extTrafficInfo.outTraffic = new long[3];
				extTrafficInfo.denied = new long[1];

				optTrafficInfo = new InterfaceTrafficInfo();
				optTrafficInfo.inTraffic = new long[3];
				optTrafficInfo.outTraffic = new long[3];
				optTrafficInfo.denied = new long[1];

				// Packet entries are read from the second one on, with entry k+1 matched to
				// ifInfos[k]. Each source's outgoing flows are added into its zone's object by
				// destination zone type.
				for (packetIndex = 0; packetIndex < packetList.size() - 1; packetIndex ++) {
					Element infEl = (Element) packetList.get(packetIndex + 1);
					int fromIndex = packetIndex;
					if (ifInfos[fromIndex].type == 1) {
						trstTrafficInfo.denied[0] += (trafficInfo.denied[packetIndex] = WgXmlRpcResponse.getLong(infEl.getChild("denied"), "value"));
						List list = infEl.getChildren("if_out");
						for (int j = 0; j < list.size(); j++) {
							if (ifInfos[j].type == 2) {
								trstTrafficInfo.outTraffic[1] += WgXmlRpcResponse.getLong((Element) list.get(j), "value");
							} else if (ifInfos[j].type == 3) {
								trstTrafficInfo.outTraffic[2] += WgXmlRpcResponse.getLong((Element) list.get(j), "value");
							}
						}
					} else if (ifInfos[fromIndex].type == 2) {
						extTrafficInfo.denied[0] += (trafficInfo.denied[packetIndex] = WgXmlRpcResponse.getLong(infEl.getChild("denied"), "value"));
						List list = infEl.getChildren("if_out");
						for (int j = 0; j < list.size(); j++) {
							if (ifInfos[j].type == 1) {
								extTrafficInfo.outTraffic[0] += WgXmlRpcResponse.getLong((Element) list.get(j), "value");
							} else if (ifInfos[j].type == 3) {
								extTrafficInfo.outTraffic[2] += WgXmlRpcResponse.getLong((Element) list.get(j), "value");
							}
						}
					} else if (ifInfos[fromIndex].type == 3) {
						optTrafficInfo.denied[0] += (trafficInfo.denied[packetIndex] = WgXmlRpcResponse.getLong(infEl.getChild("denied"), "value"));
						List list = infEl.getChildren("if_out");
						for (int j = 0; j < list.size(); j++) {
							if (ifInfos[j].type == 1) {
								optTrafficInfo.outTraffic[0] += WgXmlRpcResponse.getLong((Element) list.get(j), "value");
							} else if (ifInfos[j].type == 2) {
								optTrafficInfo.outTraffic[1] += WgXmlRpcResponse.getLong((Element) list.get(j), "value");
							}
						}
					}
				}
			} else {
				throw new IllegalArgumentException("Unknown interface graphic mode " + infGraphicMode);
			}
		} catch (Exception e) {
			EZLogger.println("Error getting traffic info:");
			EZLogger.printStackTrace(e);
		}

		// The parent frame's failback button is shown only when failback is enabled. This is set
		// from the refresh thread, not inside the runnable.
		if (response.getInt("/network/wan/failback_status/failback_status") == 0x1) { //failback enabled
			parentFrame.getWanFailbackBtn().setVisible(true);
		} else {
			parentFrame.getWanFailbackBtn().setVisible(false);
		}
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				if (infGraphicMode == 2) {
					// Star mode also rebuilds the point tooltips from the new interface list.
					// Triangle mode passes the three zone objects in trusted, external, optional
					// order.
					graphicPanel.setMode(infGraphicMode, numPhysInfForStar, numPhysInfForStar);
					graphicPanel.setInterfaceTraffic(new InterfaceTrafficInfo[] {trafficInfo});
					setInfStarToolTips(ifInfos);
					graphicPanel.setInterfaceToolTips(getInfStarToolTips());
				} else if (infGraphicMode == 1) {
					graphicPanel.setMode(infGraphicMode, 3, numPhysInfForStar);
					graphicPanel.setInterfaceTraffic(new InterfaceTrafficInfo[] {trstTrafficInfo, extTrafficInfo, optTrafficInfo});
				} else {
					throw new IllegalArgumentException("Unknown interface graphic mode " + infGraphicMode);
				}
				statusTreePanel.setSystemMode(systemMode);
				statusTreePanel.setInterfaceList(ifInfos, vlanBridgeLaInfos);
			}
		});

	}

	//Append the owning VLAN/bridge name to the IP of its member interfaces.
	private void setNameForLAInterfaceIP(Hashtable<String, VlanBridgeLaInfo> vlanBridgeLaInfoList)
	{
		// Only VLAN and bridge entries act as owners. A member whose name is also a key in the
		// table, such as an LA, gets the owner's name appended, plus the tag for VLANs. Hashtable
		// order is unspecified, so when an LA belongs to several owners the order of the appended
		// names can vary.
		Iterator itr = vlanBridgeLaInfoList.keySet().iterator();
		while(itr.hasNext())
		{
			String key = (String)itr.next();
			VlanBridgeLaInfo infoObj = (VlanBridgeLaInfo)vlanBridgeLaInfoList.get(key);
			VlanBridgeLaType type = infoObj.getIfType();
			if (type.equals(VlanBridgeLaType.VLAN) == false && type.equals(VlanBridgeLaType.BRIDGE) == false )
			{
				continue;
			}
			if(infoObj.members == null)
			{
				continue;
			}

			for(int i=0; i<infoObj.members.length; i++)
			{
				String ifName = infoObj.members[i].ifName;
				VlanBridgeLaInfo laInfo = (VlanBridgeLaInfo)vlanBridgeLaInfoList.get(ifName);
				if(laInfo != null)
				{
					// An empty or all-zero address is cleared first, so an LA untagged in VLAN
					// Sales ends up reading Sales (Untagged).
					if (laInfo.ip == null || "0.0.0.0".equals(laInfo.ip))
					{
						laInfo.ip = "";
					}
					laInfo.netmask = "";
					laInfo.ip += infoObj.name;
					if (type.equals(VlanBridgeLaType.VLAN))
					{
						if (infoObj.members[i].tagged == false)
						{
							laInfo.ip += " (Untagged)";
						}
						else
						{
							laInfo.ip += " (Tagged)";
						}
					}
				}
			}
		}
	}
	/**
	 * LA interfaces are recognised by the bond prefix. A null name never matches.
	 */
	private boolean isLAIntf(String ifName)
	{
		if (ifName == null)
		{
			return false;
		}
		return ifName.startsWith("bond");
	}

	/**
	 * Wireless interfaces are recognised by the ath prefix. A null name never matches.
	 */
	private boolean isWirelessIntf(String ifName)
	{
		if (ifName == null)
		{
			return false;
		}
		return ifName.startsWith("ath");
	}

	/**
	 * Physical interfaces are recognised by the eth prefix. A null name never matches.
	 */
	private boolean isPhysIntf(String ifName)
	{
		if (ifName == null)
		{
			return false;
		}
		return ifName.startsWith("eth");
	}

	/**
	 * Reads certificates, plus wireless radio and DNS data when supported, in one request, then
	 * reads cluster details in further requests. It needs detailInfo from the second part, and it
	 * leaves clusterInfo for the interface parsing of the next refresh.
	 */
	private void refreshXmlRpcPart4() throws Exception
	{
		DAgentManagerCommand.XmlRpcMessage msg = null;
		RObject ro = null;
		Vector<String> commands = new Vector<String>();
		commands.add("/certificate/list");
		// wirelessRadioInfo and dnsServers are set to null when unsupported, so an old value is
		// not carried over.
		if (((VclassAppliance)appl).supportsWirelessRadio()) {
			commands.add("/network/wireless_radio/info");
			wirelessRadioInfo = new WirelessRadioInfo();
		}
		else {
			wirelessRadioInfo = null;
		}
		if (((VclassAppliance)appl).supportsShowDNSServer()) {
			commands.add("/network/diag/domain");
			dnsServers = new Vector<String>();
		} else {
			dnsServers = null;
		}

		WgXmlRpcRequest request = WgXmlRpcRequest.createStatusRequest(commands.toArray(new String[]{}));
		msg = DAgentManagerCommand.getXmlRpcMessageCommand(appl.id, request);
		ro = AgentCommandUtil.sendCommand(appl, msg);
		WgXmlRpcResponse response = (WgXmlRpcResponse)ro.getData();

		// an error code in the response means the wireless radio info is unavailable
		boolean wirelessRadioError = false;
		// An error code counts only when reading it succeeds. If the read throws, the radio data
		// is taken as valid.
		try{
			response.getString("/network/wireless_radio/info/error_code");
			wirelessRadioError = true;
		}catch(Exception e){

		}
		if (wirelessRadioInfo !=null && !wirelessRadioError) {
			wirelessRadioInfo.enabled = true;
			wirelessRadioInfo.country = response.getString("/network/wireless_radio/info/country");
			wirelessRadioInfo.mode = response.getInt("/network/wireless_radio/info/mode");
			wirelessRadioInfo.band = response.getString("/network/wireless_radio/info/band");
			wirelessRadioInfo.channel = response.getString("/network/wireless_radio/info/channel");
			if (wirelessRadioInfo.channel == null) {
				wirelessRadioInfo.channel = WirelessRadioInfo.CHANNEL_AUTO;
			}
			wirelessRadioInfo.isConfig = response.getBoolean("/network/wireless_radio/info/is_config");
			if (!wirelessRadioInfo.isConfig) {
				wirelessRadioInfo.failReason = response.getInt("/network/wireless_radio/info/fail_reason");
			}
			Vector warnings = new Vector();
			// Fail reasons 1 and 2 each raise a wireless warning. setWarnings for type 7 runs even
			// with an empty list, which removes an earlier wireless warning.
			if (!wirelessRadioInfo.isConfig && wirelessRadioInfo.failReason == 1)
				warnings.add(new WarningData(7, Resource.getString("FrontPanel.wireless.warning.1")));
			else if (!wirelessRadioInfo.isConfig && wirelessRadioInfo.failReason == 2)
				warnings.add(new WarningData(7, Resource.getString("FrontPanel.wireless.warning.2")));

			setWarnings(warnings, 7);
		}

		List dnsServerList = response.getList("/network/diag/domain/nameserver");
		// DNS servers are read only when supported; a missing or empty list leaves the vector
		// empty.
		if (dnsServers !=null && dnsServerList != null && dnsServerList.size() >0) {
			for (int i=0; i<dnsServerList.size(); i++) {
				Element node = (Element)dnsServerList.get(i);
				dnsServers.add(node.getText());
			}
		}

		//certificate
		List certList = response.getList("/certificate/list/cert");
		ArrayList<CertInfo> certInfoList = new ArrayList<CertInfo>();
		for(int i=0;i<certList.size();i++) {
			Element cert = (Element)certList.get(i);
			String id = cert.getChildText("id");
			String purpose = cert.getChildText("purpose");
			String name = cert.getChildText("name");
			// Certificates whose purpose is proxy/ca are left out of the list.
			if ("proxy/ca".equals(purpose)) {
				//skip this one
				continue;
			}
			CertInfo certInfo = new CertInfo();
			certInfo.type = VclassAppliance.getInt(cert, "type");
			certInfo.fingerprint = VclassAppliance.getString(cert, "finger_print");
			// An empty id gets -1, which is replaced below by a stable negative id.
			if(!id.isEmpty()) certInfo.id = Integer.parseInt(id);
			else certInfo.id=-1;
			certInfo.name = VclassAppliance.getString(cert, "subject");
			// The subject is preferred; alt_name is used when the subject is missing or empty.
			if(certInfo.name==null || certInfo.name.length()==0)
				certInfo.name = VclassAppliance.getString(cert, "alt_name");

			// Type 0 marks a pending certificate, which has no validity dates to parse.
			if(certInfo.type==0){
				certInfo.pending = true;
			}else{
				certInfo.pending = false;
				certInfo.validFrom = certDateFormat.parse(VclassAppliance.getString(cert, "valid_from"));
				certInfo.validTo = certDateFormat.parse(VclassAppliance.getString(cert, "valid_to"));
			}

			// Uses the appliance time from the second part, so certificate status is judged
			// against the appliance clock.
			certInfo.sysTime = detailInfo.appTime;
			if ( certInfo.id == -1 ){
				// The lookup key is the fingerprint, or purpose, name and type joined together
				// when both name and purpose are present. The same certificate therefore maps to
				// the same id on each refresh.
				String idBase = certInfo.fingerprint;
				if(!name.isEmpty() && !purpose.isEmpty()){
					idBase = purpose + name + certInfo.type;
				}
				Integer newId = certIdMap.get(idBase);
				if( newId == null){
					//get a negative ID unique in certIdMap
					for ( int j = -1; j > -99999; j-- ){
						newId = new Integer(j);
						if (!certIdMap.containsValue(newId)) {
							// This is a new id that is unique in the map. Use it
							// and break.
							certIdMap.put(idBase, newId);
							certInfo.id = newId.intValue();
							break;
						}
					}
				} else {
					certInfo.id = newId.intValue();
				}
			}

			certInfoList.add(certInfo);
		}
		certInfos = certInfoList.toArray(new CertInfo[0]);
		// remove stale entries from map
		for( Iterator<String> e = certIdMap.keySet().iterator();
		e.hasNext(); ){
			String fp = e.next();
			boolean found = false;
			for ( int j = 0; j < certInfos.length; j++ ) {
				if (fp.equals(certInfos[j].fingerprint)) {
					found = true;
					break;
				}
			}
			if (!found) {
				e.remove();
			}
		}

		//warning
		Vector warnings = new Vector();// Warning data
		{//cluster info
			//check if cluster is enabled
			if(((VclassAppliance)appl).isClusterEnabled()){
				//get cluster info
				if (((VclassAppliance)appl).isZoomInViewViaMgmtIp()) {
					// When a member is reached through its management address, the request also
					// asks for the standby flag.
					request = WgXmlRpcRequest.createStatusRequest(new String[] {"/cluster/info", "/cluster/standby"});
				} else {
					request = WgXmlRpcRequest.createStatusRequest("/cluster/info");
				}
				msg = DAgentManagerCommand.getXmlRpcMessageCommand(appl.id, request);
				ro = AgentCommandUtil.sendCommand(appl, msg);
				response = (WgXmlRpcResponse)ro.getData();
				clusterInfo= new ClusterInfo();
				clusterInfo.enabled = true;
				clusterInfo.mode = response.getInt("/cluster/info/mode");
				List memberList = response.getList("/cluster/info/member_list/member");
				clusterInfo.memberInfo = new Vector(memberList.size());
				for(Iterator i=memberList.iterator(); i.hasNext();){
					Element e = (Element)i.next();
					ClusterInfo.MemberInfo memberInfo = new ClusterInfo.MemberInfo();
					memberInfo.name = e.getChildText("name");
					memberInfo.model = e.getChildText("device_model");
					memberInfo.version = e.getChildText("software_version");
					memberInfo.serialNumber = e.getChildText("member_id");
					memberInfo.mgmtIp = e.getChildText("mgmt_ip");
					memberInfo.mgmtIp6 = e.getChildText("mgmt_ip6");
					memberInfo.status = WgXmlRpcResponse.getInt(e, "device_state");
					memberInfo.role = WgXmlRpcResponse.getInt(e, "role");
					if (((VclassAppliance)appl).isZoomInViewViaMgmtIp()) {
						// The single standby flag from the reply is copied to every member.
						memberInfo.isStandby = response.getBoolean("/cluster/standby/enabled");
					} 
					// In the cluster view, each member is asked separately for uptime, log servers
					// and DIM status, using the sendCommand form that also takes the member's
					// serial number.
					if (((VclassAppliance)appl).isZoomOutView()) {
						try {
							WgXmlRpcRequest memberRequest = null;
							if (((VclassAppliance)appl).supportsDimensionCommand()) {
								memberRequest = WgXmlRpcRequest.createStatusRequest(new String[] {"/system/info", "/logger/server", "/dxcpd/info"});
							} else {
								memberRequest = WgXmlRpcRequest.createStatusRequest(new String[] {"/system/info", "/logger/server"});
							}

							msg = DAgentManagerCommand.getXmlRpcMessageCommand(appl.id, memberRequest);
							ro = AgentCommandUtil.sendCommand(appl, msg, true, false,
									memberInfo.serialNumber);           
							WgXmlRpcResponse memberResponse = (WgXmlRpcResponse)ro.getData();
							memberInfo.upTime = memberResponse.getLong("/system/info/uptime");
							List logHosts = memberResponse.getList("/logger/server");
							if (logHosts != null) {
								if (logHosts.size() > 0) {
									memberInfo.logServer = ((Element)logHosts.get(0)).getText();
								}

								if (logHosts.size() > 1) {
									String logserver2 = ((Element)logHosts.get(1)).getText();
									if (!WG_LOG_SERVER_DISABLED.equals(logserver2))
										memberInfo.logServer2 = logserver2;
								}
							}

							if (((VclassAppliance)appl).supportsDimensionCommand()) {
								try {
									int dimEnabled = memberResponse.getInt("/dxcpd/info/enabled"); 
									if (dimEnabled == 0) {
										//not enabled
										memberInfo.dimStatus = 1; 
									} else {
										int dimConnected = memberResponse.getInt("/dxcpd/info/connected"); 
										if (dimConnected == 0) {
											//not connected
											memberInfo.dimStatus = 2; 
											memberInfo.dimServerDisconnectReason = memberResponse.getString("/dxcpd/info/disconnect_reason");
										} else {
											//connected
											memberInfo.dimStatus = 3;
											memberInfo.dimServerAddr = memberResponse.getString("/dxcpd/info/serveraddr");
											memberInfo.dimServerName = memberResponse.getString("/dxcpd/info/servername");
										}
									}
								} catch (DataNotFoundException e1) {
									//can't get DIMStatus
								}
							}
						} catch (Exception ex) {
							//if it failed
							memberInfo.upTime = -1;
							// A failure for one member marks its uptime -1 and its servers as
							// unknown, without stopping the loop over the other members.
							memberInfo.logServer = Resource.getString("FrontPanelTreePanel.unknown");
							memberInfo.logServer2 = null;
							memberInfo.dimStatus = 0;
							memberInfo.dimServerName = Resource.getString("FrontPanelTreePanel.unknown");
							memberInfo.dimServerAddr = Resource.getString("FrontPanelTreePanel.unknown");
						}
					}
					clusterInfo.memberInfo.add(memberInfo);
				}

				//check all members have same version information
				if (clusterInfo != null && clusterInfo.memberInfo != null) {
					// Compares every member's version with the first one. One mismatch adds a
					// single type 10 warning and ends the check.
					String ver = null;
					for (ClusterInfo.MemberInfo memberInfo : clusterInfo.memberInfo) {
						if (ver == null) {
							ver = memberInfo.version;
						} else {
							if (!ver.equals(memberInfo.version)) {
								warnings.add(new WarningData(10, Resource.getString("FrontPanelTreePanel.warnings.cluster_version")));
								break;
							}
						}
					}
				}
			} else {
				//this device is not cluster enabled
				this.clusterInfo = new ClusterInfo();
				this.clusterInfo.enabled = false;
			}
		}
		// Called even with no warnings, so an earlier version warning is removed.
		setWarnings(warnings, 10);

		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				statusTreePanel.setCertList(certInfos);
				statusTreePanel.setClusterInfo(clusterInfo);
				statusTreePanel.setWirelessRadioInfo(wirelessRadioInfo);
				statusTreePanel.setDNSServer(dnsServers);
			}
		});
	}

	/**
	 * Mobile VPN With SSL Server
	 */

	public static class MgmtSslVpnServerInfo implements Utils.HasIdName, Comparable
	{
		/**
		 * One server node per appliance, with id -1. Its tunnel list holds active tunnels first,
		 * ordered by virtual address, then inactive ones ordered by name.
		 */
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

	public static class MgmtSslVpnTunnelInfo implements Utils.HasIdName
	{
		/**
		 * An entry with a session id is active and carries addresses, byte totals and creation
		 * time. An entry without one keeps only its name.
		 */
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
		 * Active tunnels match on id and real address, inactive ones on id and name, and an active
		 * tunnel never equals an inactive one. The argument is cast, so it must be an
		 * MgmtSslVpnTunnelInfo.
		 */
		public boolean equals(Object obj)
		{
			MgmtSslVpnTunnelInfo tunnelInfo = (MgmtSslVpnTunnelInfo) obj;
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
		/**
		 * id is the network's position in the reply, taken before the list is sorted by address.
		 */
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
		/**
		 * Replaced by refreshXMLRpcPart5 only when the client reports the connected status.
		 */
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

	/**
	 * Loads gateways, with counters and messages as supported, then the remote users: IPsec, PPTP,
	 * SSL VPN, management SSL VPN and L2TP. Tunnel lists are fetched only for gateways expanded in
	 * the tree. All results go to the tree in one invokeAndWait.
	 */
	private void refreshXMLRpcPart5() throws Exception {
		DAgentManagerCommand.XmlRpcMessage msg = null;
		RObject ro = null;

		// IKE STATUS REQUEST
		WgXmlRpcRequest request;
		// The parameter array lines up with the path array, so only /ike/messages gets the type
		// global parameter.
		if (((VclassAppliance) appl).supportsMaxTunnelCounts()) {
			if (((VclassAppliance)appl).supportsBovpnErrors()) {
				Hashtable ikeMsgParams = new Hashtable();
				ikeMsgParams.put("type","global");
				request = WgXmlRpcRequest.createStatusRequest(
					new String[] {"/ike/gateway/list",
							  "/ike/messages",
							  "/ike/counters"},
					new Hashtable[] {new Hashtable(), ikeMsgParams, 
									 new Hashtable()}); 
			} else {
			request = WgXmlRpcRequest.createStatusRequest(
											 new String[] {"/ike/gateway/list","/ike/counters"});
			}
		} else request = WgXmlRpcRequest.createStatusRequest("/ike/gateway/list");
		request.setCompressResponse(true);
		msg = DAgentManagerCommand.getXmlRpcMessageCommand(appl.id,request);

		ro = AgentCommandUtil.sendCommand(appl, msg);
		WgXmlRpcResponse response = (WgXmlRpcResponse) ro.getData();

		List bovpnGwList = response.getList("/ike/gateway/list/gateway");

		bovpnGwGlobalError = null;
		// Reads the global message fields as single values. If any one is missing, the global
		// error stays null.
		try {
			String typeStr = response.getString("/ike/messages/global_list/message/type");
			String idStr = response.getString("/ike/messages/global_list/message/id");
			String msgStr = response.getString("/ike/messages/global_list/message/log");
			long atime = response.getLong("/ike/messages/global_list/message/atime");
			bovpnGwGlobalError = new ErrorMessageInfo(idStr, typeStr, "", msgStr, atime, null, null, appl.rt_time.getTimeZone());
		} catch (Exception e1) {}

		// Holding this panel's monitor keeps setBovpnGwNumTunnels and the synchronized tunnel
		// methods from seeing the gateway array half built.
		synchronized(this) {
			bovpnGwInfos = new BovpnGwInfo[bovpnGwList.size()];
			for (int i=0; i < bovpnGwInfos.length; i++) {
				Element gw = (Element) bovpnGwList.get(i);
				bovpnGwInfos[i] = new BovpnGwInfo();
				bovpnGwInfos[i].gwName = gw.getChildText("name");
				// A gateway without an enabled field counts as enabled.
				if (gw.getChildText("enabled") != null)
					bovpnGwInfos[i].enabled = VclassAppliance.getBool(gw, "enabled");
				else
					bovpnGwInfos[i].enabled = true;

				// 0 when error messages are supported, to be replaced by the pair count if
				// updateBovpnErrors runs for this gateway; 1 otherwise.
				bovpnGwInfos[i].numConfTunnels = ((VclassAppliance)appl).supportsBovpnErrors() ? 0 : 1;
				// The id is the name's hash code, so a gateway keeps its id across refreshes and
				// the tree's expanded state can be matched by id.
				bovpnGwInfos[i].id = bovpnGwInfos[i].gwName.hashCode();
				bovpnGwInfos[i].numActiveTunnels = -1;
				bovpnGwInfos[i].vifEnabled = VclassAppliance.getBool(gw,"vif_enabled");
				bovpnGwInfos[i].vifName = VclassAppliance.getString(gw,"vif_dev_name");

				List ikePolicyList = gw.getChild("ike_policy_list").getChildren();
				bovpnGwInfos[i].ikePolicyList = new String[ikePolicyList.size()];
				for (int j = 0; j < bovpnGwInfos[i].ikePolicyList.length; j++)
					bovpnGwInfos[i].ikePolicyList[j] = ((Element)ikePolicyList.get(j)).getText();
			}
			expandedBovpnGws = statusTreePanel.getExpandedBovpnGws();
			Vector<String> expandedGwNames = new Vector<String>(expandedBovpnGws.length);
			// for tunnel lists only
			for (int i=0;i<bovpnGwInfos.length;i++)  {
				int j;
				for (j=0; j < expandedBovpnGws.length; j++) {
					if (bovpnGwInfos[i].id == expandedBovpnGws[j]) break;
				}
				if (j != expandedBovpnGws.length) {
					refreshTunnelListDataXmlRpc(bovpnGwInfos[i]);
					expandedGwNames.add(bovpnGwInfos[i].getName());
				}
			}
			// One request fetches the messages of all expanded gateways together.
			if (expandedGwNames.size() > 0)
				updateBovpnErrors(expandedGwNames);
		}

		if (((VclassAppliance) appl).supportsMaxTunnelCounts()) {
		int maxTunnels = response.getInt("/ike/counters/max_bovpn_tunnel_limit");
		int activeTunnels = response.getInt("/ike/counters/active_bovpn_tunnel_count");

		int maxMuvpnUsers = response.getInt("/ike/counters/max_muvpn_user_limit");
		int activeMuvpnUsers = response.getInt("/ike/counters/active_muvpn_user_count");

		Vector warnings = new Vector();
		// A limit of 0 or less never warns. For example, a limit of 50 with 50 active tunnels adds
		// a type 12 warning; the same rule on the MUVPN user counts gives type 13.
		if (maxTunnels > 0 && activeTunnels >= maxTunnels)
			warnings.add(new WarningData(12,
					Resource.getString("FrontPanelTreePanel.warnings.bovpnMax",
							new Integer(maxTunnels))));
		setWarnings(warnings, 12);

		warnings = new Vector();
		if (maxMuvpnUsers > 0 && activeMuvpnUsers >= maxMuvpnUsers)
			warnings.add(new WarningData(13,
					Resource.getString("FrontPanelTreePanel.warnings.muvpnMax",
							new Integer(maxMuvpnUsers))));
		setWarnings(warnings, 13);
		} else {    // empty warning Vectors to remove old ones
			Vector warnings = new Vector();
			setWarnings(warnings, 12);
			setWarnings(warnings, 13);
		}

		// Collect the VPN data
		request = WgXmlRpcRequest.createStatusRequest(
				"/authentication/list");
		request.setCompressResponse(true);
		// Uses the same type value as authIpsecTotalParams in the second part.
		request.addParam("type", new Integer(2));
		msg = DAgentManagerCommand.getXmlRpcMessageCommand(appl.id,request);
		ro = AgentCommandUtil.sendCommand(appl, msg);
		response = (WgXmlRpcResponse) ro.getData();

		List userList = response.getList("/authentication/list/user");

		String p1saIdList = "";
		Hashtable<String, RasVpnUserInfo> p1saIdMap = new Hashtable<String, RasVpnUserInfo>();
		for(int i = 0; i < userList.size(); i++)
		{
			Element user = (Element) userList.get(i);
			RasVpnUserInfo userInfo = new RasVpnUserInfo();

			userInfo.id = VclassAppliance.getLong(user, "session_id");
			userInfo.fromIp = VclassAppliance.getString(user, "vpn_from_ip");
			userInfo.assignedIp = VclassAppliance.getString(user, "vpn_virtual_ip");
			userInfo.name = VclassAppliance.getString(user, "user_id");

			// Session ids are joined with semicolons for a single SA query, e.g. a;b;c once the
			// last separator is cut, and each is mapped back to its user.
			String saID = VclassAppliance.getString(user, "p1sa_id");
			p1saIdList = p1saIdList + saID + ";";
			p1saIdMap.put(saID, userInfo);
		}

		// With no users no SA query is sent, and the list is empty.
		if(p1saIdList.isEmpty())
		{
			rasUserInfos = new RasVpnUserInfo[0];
		}
		else
		{
			p1saIdList = p1saIdList.substring(0, p1saIdList.length() - 1);
			request = WgXmlRpcRequest.createStatusRequest(
					"/ipsec/sa/list");

			request.addParam("p1sa_id", p1saIdList);
			request.addParam("local", "1");
			DAgentManagerCommand command = DAgentManagerCommand.getXmlRpcMessageCommand(appl.id, request);

			ro = AgentCommandUtil.sendCommand(appl, command);
			response = (WgXmlRpcResponse) ro.getData();

			List responseList = response.getList("/ipsec/sa/list/sa_brief");
			// Each returned SA fills its own slot with the user found through its p1sa_id.
			rasUserInfos = new RasVpnUserInfo[responseList.size()];
			for(int i = 0; i < responseList.size(); i++)
			{
				Element elem = (Element) responseList.get(i);
				String p1saId = elem.getChildText("p1sa_id");
				RasVpnUserInfo user = p1saIdMap.get(p1saId);
				if(user != null)
				{
					rasUserInfos[i] = user;
					// Direction 1 is outbound: its counters count as sent when the SA destination
					// is the user's address. Direction 0 counts as received when the SA source is
					// that address.
					if(elem.getChildText("dir").equals("1"))
					{
						String dstIP="";
						dstIP = elem.getChildText("destination");

						if(dstIP.equals(user.fromIp))
						{
							user.sentBytes = VclassAppliance.getLong(elem, "nbytes");
							user.sentPackets = VclassAppliance.getLong(elem, "npkts");
						}
					}
					else if(elem.getChildText("dir").equals("0")) //incoming
					{
						String srcIP="";
						srcIP = elem.getChildText("source");
						if(srcIP.equals(user.fromIp))
						{
							user.recvBytes = VclassAppliance.getLong(elem, "nbytes");
							user.recvPackets = VclassAppliance.getLong(elem, "npkts");
						}
					}
				}
			}
		}

		// Get all PPTP users
		request = WgXmlRpcRequest.createStatusRequest("/vpn/pptp/list");
		msg = DAgentManagerCommand.getXmlRpcMessageCommand(appl.id, request);
		ro = AgentCommandUtil.sendCommand(appl, msg);
		response = (WgXmlRpcResponse) ro.getData();
		List pptpList = response.getList("/vpn/pptp/list/user");

		ArrayList arrayList = new ArrayList(pptpList.size());
		for (int i = 0; i < pptpList.size(); i++) {
			Element user = (Element) pptpList.get(i);
			PPTPVpnUserInfo pptpUserInfo = new PPTPVpnUserInfo();
			pptpUserInfo.id = VclassAppliance.getLong(user, "session_id");
			pptpUserInfo.userName = user.getChildText("name");
			pptpUserInfo.assignedIp = user.getChildText("virtual_ip");
			pptpUserInfo.fromIp = user.getChildText("real_ip");
			pptpUserInfo.recvBytes = Long.parseLong(user.getChildText("recv_bytes"));
			pptpUserInfo.sentBytes = Long.parseLong(user.getChildText("sent_bytes"));
			pptpUserInfo.sentPackets = Long.parseLong(user.getChildText("sent_packets"));
			pptpUserInfo.recvPackets = Long.parseLong(user.getChildText("recv_packets"));
			pptpUserInfo.time = user.getChildText("logon_time");
			pptpUserInfo.sessionID = user.getChildText("session_id");
			// Entries with an empty user name are left out.
			if (pptpUserInfo != null && !pptpUserInfo.userName.isEmpty())
				arrayList.add(pptpUserInfo);
		}

		pptpUserInfos = (PPTPVpnUserInfo[])arrayList.toArray(new PPTPVpnUserInfo[0]);

		// Get all SSL-VPN users
		request = WgXmlRpcRequest.createStatusRequest("/vpn/sslvpn/list");
		msg = DAgentManagerCommand.getXmlRpcMessageCommand(appl.id, request);
		ro = AgentCommandUtil.sendCommand(appl, msg);
		response = (WgXmlRpcResponse) ro.getData();
		List sslvpnList = response.getList("/vpn/sslvpn/list/user");

		sslUserInfos = new SslVpnUserInfo[sslvpnList.size()];
		for (int i = 0; i < sslUserInfos.length; i++) {
			Element user = (Element) sslvpnList.get(i);
			sslUserInfos[i] = new SslVpnUserInfo();
			sslUserInfos[i].id = VclassAppliance.getLong(user, "session_id");
			sslUserInfos[i].name = user.getChildText("name");
			sslUserInfos[i].assignedIp = user.getChildText("virtual_ip");
			sslUserInfos[i].fromIp = user.getChildText("real_ip");
			sslUserInfos[i].recvBytes = Long.parseLong(user.getChildText("recv_bytes"));
			sslUserInfos[i].sentBytes = Long.parseLong(user.getChildText("sent_bytes"));
			sslUserInfos[i].logonSince = user.getChildText("logon_time");
			sslUserInfos[i].sessionID = user.getChildText("session_id");
		}

		// Get the Management SSL-VPN Server list
		mgmtServerInfo = null;
		mgmtClientInfo = null;
		if (((VclassAppliance) appl).supportsMgmtTunnel()) {
			Hashtable params = new Hashtable();
			params.put("type", "1");
			// The type 1 parameter makes the same path return the management tunnel list read
			// below.
			request = WgXmlRpcRequest.createStatusRequest("/vpn/sslvpn/list", params);
			msg = DAgentManagerCommand.getXmlRpcMessageCommand(appl.id, request);
			ro = AgentCommandUtil.sendCommand(appl, msg);
			response = (WgXmlRpcResponse) ro.getData();
			// logon_time is parsed to milliseconds and shown in the appliance's time zone through
			// buildCreatedDateTimeStr.
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");

			List userElemList = response.getList("/vpn/sslvpn/list/user");
			List<MgmtSslVpnTunnelInfo> tunnelInfoList = new LinkedList<MgmtSslVpnTunnelInfo>();
			for (int i = 0; i < userElemList.size(); i++) {
				Element user = (Element) userElemList.get(i);
				MgmtSslVpnTunnelInfo tunnelInfo = new MgmtSslVpnTunnelInfo();
				tunnelInfoList.add(tunnelInfo);

				tunnelInfo.name = user.getChildText("name");
				// A user entry with a session id is a live tunnel. One without a session id is
				// listed as inactive with just its name.
				if (user.getChildText("session_id") != null) {
					tunnelInfo.id = VclassAppliance.getLong(user, "session_id");
					tunnelInfo.active = true;
					tunnelInfo.virtualIp = user.getChildText("virtual_ip");
					tunnelInfo.realIp = user.getChildText("real_ip");
					tunnelInfo.totalRecvBytes = Long.parseLong(user.getChildText("recv_bytes"));
					tunnelInfo.totalSentBytes = Long.parseLong(user.getChildText("sent_bytes"));
					tunnelInfo.createTime = df.parse(user.getChildText("logon_time")).getTime();
					tunnelInfo.createTimeStr = buildCreatedDateTimeStr(tunnelInfo.createTime, appl.rt_time.getTimeZone());
				} else {
					tunnelInfo.active = false;
				}
			}

			// Active tunnels sort first, by virtual address text; inactive ones follow, sorted by
			// name.
			Collections.sort(tunnelInfoList, new Comparator<MgmtSslVpnTunnelInfo>() {
				public int compare(MgmtSslVpnTunnelInfo t1, MgmtSslVpnTunnelInfo t2) {
					if (t1.active && t2.active)
						return t1.virtualIp.compareTo(t2.virtualIp);
					if (t1.active)
						return -1;
					if (t2.active)
						return 1;

					return t1.name.compareTo(t2.name);
				}
			});

			// The server node is built only when there is at least one tunnel. Security and server
			// addresses are optional and may stay null.
			if (tunnelInfoList.size() > 0) {
				mgmtServerInfo = new MgmtSslVpnServerInfo();
				mgmtServerInfo.id = -1;
				mgmtServerInfo.tunnelInfoList = tunnelInfoList;
				String security = null;
				try {
					mgmtServerInfo.security = response.getString("/vpn/sslvpn/list/server/security");
					mgmtServerInfo.primaryServer = response.getString("/vpn/sslvpn/list/server/primary_server");
					mgmtServerInfo.backupServer = response.getString("/vpn/sslvpn/list/server/backup_server");
				} catch (DataNotFoundException e1) {}

				List networkElemList = response.getList("/vpn/sslvpn/list/server/mgmt_network_list/network");
				List<MgmtSslVpnNetworkInfo> networkInfoList = new ArrayList<MgmtSslVpnNetworkInfo>();
				mgmtServerInfo.networkInfoList = networkInfoList;
				for (int i = 0; i < networkElemList.size(); i++) {
					Element elem = (Element) networkElemList.get(i);
					MgmtSslVpnNetworkInfo networkInfo = new MgmtSslVpnNetworkInfo();
					// Network ids are positions in the reply. The sort compares address text
					// character by character, so an address starting with 10 sorts before one
					// starting with 9.
					networkInfo.id = i;
					networkInfo.ip = elem.getChildText("ip");
					networkInfo.mask = elem.getChildText("mask");

					networkInfoList.add(networkInfo);
				}

				Collections.sort(networkInfoList, new Comparator<MgmtSslVpnNetworkInfo>() {
					public int compare(MgmtSslVpnNetworkInfo t1, MgmtSslVpnNetworkInfo t2) {
						return t1.ip.compareTo(t2.ip);
					}
				});
			}

			// Get the Management SSLVPN Client info
			request = WgXmlRpcRequest.createStatusRequest("/vpn/sslvpn/mgmt_tunnel_client");
			msg = DAgentManagerCommand.getXmlRpcMessageCommand(appl.id, request);
			ro = AgentCommandUtil.sendCommand(appl, msg);
			response = (WgXmlRpcResponse) ro.getData();
			List clientUserElemList = response.getList("/vpn/sslvpn/mgmt_tunnel_client");

			if (clientUserElemList.size() > 0) {
				// Only status 14, connected, builds the client view. Any other status leaves
				// mgmtClientInfo null.
				int STATUS_CONNECTED = 14;

				int status = response.getInt("/vpn/sslvpn/mgmt_tunnel_client/status");
				if (status == STATUS_CONNECTED) { // connected
					mgmtClientInfo = new MgmtSslVpnClientInfo();
					mgmtClientInfo.id = -1;
					mgmtClientInfo.security = response.getString("/vpn/sslvpn/mgmt_tunnel_client/security");
					mgmtClientInfo.serverIP = response.getString("/vpn/sslvpn/mgmt_tunnel_client/server");

					MgmtSslVpnTunnelInfo tunnelInfo = new MgmtSslVpnTunnelInfo();
					mgmtClientInfo.tunnelInfo = tunnelInfo;

					Element user = (Element) clientUserElemList.get(0);
					tunnelInfo.id = -1;
					tunnelInfo.name = user.getChildText("name");
					tunnelInfo.virtualIp = user.getChildText("virtual_ip");
					tunnelInfo.realIp = user.getChildText("real_ip");
					tunnelInfo.totalRecvBytes = Long.parseLong(user.getChildText("recv_bytes"));
					tunnelInfo.totalSentBytes = Long.parseLong(user.getChildText("sent_bytes"));
					tunnelInfo.createTime = df.parse(user.getChildText("logon_time")).getTime();
					tunnelInfo.createTimeStr = buildCreatedDateTimeStr(tunnelInfo.createTime, appl.rt_time.getTimeZone());

					List networkElemList = response.getList("/vpn/sslvpn/mgmt_tunnel_client/mgmt_network_list/network");
					List networkInfoList = new ArrayList<MgmtSslVpnNetworkInfo>();
					mgmtClientInfo.networkInfoList = networkInfoList;
					for (int i = 0; i < networkElemList.size(); i++) {
						Element elem = (Element) networkElemList.get(i);
						MgmtSslVpnNetworkInfo networkInfo = new MgmtSslVpnNetworkInfo();
						networkInfo.id = i;
						networkInfo.ip = elem.getChildText("ip");
						networkInfo.mask = elem.getChildText("mask");

						networkInfoList.add(networkInfo);
					}

					Collections.sort(networkInfoList, new Comparator<MgmtSslVpnNetworkInfo>() {
						public int compare(MgmtSslVpnNetworkInfo t1, MgmtSslVpnNetworkInfo t2) {
							return t1.ip.compareTo(t2.ip);
						}
					});
				}
			}
		}

		// Get all L2TP users
		if (((VclassAppliance)appl).supportsL2TP()) {
			request = WgXmlRpcRequest.createStatusRequest("/vpn/l2tp/session/list");
			msg = DAgentManagerCommand.getXmlRpcMessageCommand(appl.id, request);
			ro = AgentCommandUtil.sendCommand(appl, msg);
			response = (WgXmlRpcResponse) ro.getData();
			List l2tpList = response.getList("/vpn/l2tp/session/list/session");

			l2tpUserInfos = new L2TPUserInfo[l2tpList.size()];
			for (int i = 0; i < l2tpUserInfos.length; i++) {
				Element user = (Element) l2tpList.get(i);
				l2tpUserInfos[i] = new L2TPUserInfo();
				l2tpUserInfos[i].pppIfName = user.getChildText("ppp_if_name");
				// The id is the number after ppp in the interface name, e.g. ppp12 gives 12, or 0
				// if it cannot be parsed.
				l2tpUserInfos[i].id = getIdFromPppIfName(l2tpUserInfos[i].pppIfName);
				l2tpUserInfos[i].name = user.getChildText("user_name");
				l2tpUserInfos[i].assignedIp = user.getChildText("virtual_ip");
				l2tpUserInfos[i].fromIp = user.getChildText("real_ip");
				l2tpUserInfos[i].recvBytes = Long.parseLong(user.getChildText("recv_bytes"));
				l2tpUserInfos[i].sentBytes = Long.parseLong(user.getChildText("send_bytes"));
				l2tpUserInfos[i].logonSince = user.getChildText("uptime");
			}
		} else l2tpUserInfos = new L2TPUserInfo[0];

		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// After the gateway list is replaced, expanded gateways get their tunnel lists
				// redrawn.
				statusTreePanel.setBovpnGwList(bovpnGwGlobalError, bovpnGwInfos);
				for (int i=0;i<bovpnGwInfos.length;i++)  {
					int j;
					for (j=0; j < expandedBovpnGws.length; j++) {
						if (bovpnGwInfos[i].id == expandedBovpnGws[j]) break;
					}
					if (j != expandedBovpnGws.length) {
						refreshTunnelListUI(bovpnGwInfos[i]);
					}
				}

				if(rasUserInfos != null)
					statusTreePanel.setRasUserList(rasUserInfos);

				if(sslUserInfos != null)
					statusTreePanel.setSslUserList(sslUserInfos);

				if(pptpUserInfos != null)
					statusTreePanel.setPptpUserList(pptpUserInfos);

				if(l2tpUserInfos != null)
					statusTreePanel.setL2tpUserList(l2tpUserInfos);

				// Both management views are passed even when null.
				statusTreePanel.setMgmtSslVpnClient(mgmtClientInfo);
				statusTreePanel.setMgmtSslVpnServer(mgmtServerInfo);
			}
		});
	}

	/**
	 * Used in XML-RPC version of refresh to get all of the active features.
	 */
	private void refreshXMLRpcPart6() throws Exception {
		DAgentManagerCommand.XmlRpcMessage msg = null;
		RObject ro = null;
		// Clearing features so they are not kept across refreshes
		avSupported = false;
		ipsSupported = false;
		spamSupported = false;
		wbSupported = false;
		raSupported = false;
		dlpSupported = false;
		aptSupported = false;

		// First thing is to get the active features
		RObject r = AgentCommandUtil.sendCommand(appl, DAgentManagerCommand
				.getGetActiveFeatureCommand(appl.id.longValue()));

		// Gather the statuses for the installed features
		Vector featureList = (Vector) r.getData();
		// When both the full and the trial feature of a service are listed, the later entry in the
		// list decides.
		for (int i = 0; i < featureList.size(); i++) {
			DApplianceActiveFeature feature = (DApplianceActiveFeature) featureList
					.elementAt(i);
			if (feature.feature.equals(DApplianceActiveFeature.FEATURE_N_AV)
					|| feature
							.feature
							.equals(DApplianceActiveFeature.FEATURE_N_AV_TRIAL)) {
				avSupported = feature.status == 1;
			} else if (feature.feature
					.equals(DApplianceActiveFeature.FEATURE_N_IPS)
					|| feature
							.feature
							.equals(DApplianceActiveFeature.FEATURE_N_IPS_TRIAL)) {
				ipsSupported = feature.status == 1;
			} else if (feature.feature
					.equals(DApplianceActiveFeature.FEATURE_N_WEBBLOCKER)
					|| feature
							.feature
							.equals(DApplianceActiveFeature.FEATURE_N_WEBBLOCKER_TRIAL)) {
				wbSupported = feature.status == 1;
			} else if (feature.feature
					.equals(DApplianceActiveFeature.FEATURE_N_SPAMBLOCKER)
					|| feature
							.feature
							.equals(DApplianceActiveFeature.FEATURE_N_SPAMBLOCKER_TRIAL)) {
				spamSupported = feature.status == 1;
			} else if (feature.feature
					.equals(DApplianceActiveFeature.FEATURE_N_RED)
					|| feature
							.feature
							.equals(DApplianceActiveFeature.FEATURE_N_RED_TRIAL)) {
				/*
				 * RA is only supported if it is licensed and the appliance
				 * reports supporting it.
				 */
				 raSupported = feature.status == 1 && ((VclassAppliance)appl).supportsRa();
			} else if (feature.feature
					.equals(DApplianceActiveFeature.FEATURE_N_DLP)
					|| feature
							.feature
							.equals(DApplianceActiveFeature.FEATURE_N_DLP_TRIAL)) {
				/*
				 * DLP is only supported if it is licensed and the appliance
				 * reports supporting it.
				 */
				 dlpSupported = feature.status == 1 && ((VclassAppliance)appl).supportsDlp();
			} else if (feature.feature
					.equals(DApplianceActiveFeature.FEATURE_N_APT)
					|| feature
							.feature
							.equals(DApplianceActiveFeature.FEATURE_N_APT_TRIAL)) {
				/*
				 * APT is only supported if it is licensed and the appliance
				 * reports supporting it.
				 */
				 aptSupported = feature.status == 1 && ((VclassAppliance)appl).supportsApt();
			}
		}

		WgXmlRpcRequest request = null;
		// Appliances with application control also report firewall IPS counters.
		if( ((VclassAppliance)appl).supportsAppControl() ) {
			request = WgXmlRpcRequest.createStatusRequest(new String[] {
				"/proxy/status",
				"/firewall/ips/report",
			});
		} else {
			request = WgXmlRpcRequest.createStatusRequest("/proxy/status");
		}
		msg = DAgentManagerCommand.getXmlRpcMessageCommand(appl.id, request);
		ro = AgentCommandUtil.sendCommand(appl, msg);

		WgXmlRpcResponse response = (WgXmlRpcResponse) ro.getData();
		List xmlData = response.getList( "/proxy/status" );
		// An empty proxy status sets every service to its unknown message.
		if (xmlData.size() > 0) {
			Element root = (Element) xmlData.get(0);
			if (avSupported) {
				Element statElement = root.getChild("av").getChild("stat");

				// The scanned figure excludes files not scanned. For example, 1,000 files with 40
				// not scanned and 3 viruses shows 3 and 960.
				long vCount = Long.parseLong(statElement
						.getChildText("num_viruses"));
				long fCount = Long.parseLong(statElement
						.getChildText("num_files"));
				long notScanedCount = Long.parseLong(statElement
						.getChildText("num_not_scanned"));
				avInfoStr = Resource.getString(
						"FrontPanel.ss.av",
						new Object[] {
								NumberFormat.getInstance().format(vCount),
								NumberFormat.getInstance().format(
										fCount - notScanedCount) });
			} else {
				avInfoStr = Resource.getString("FrontPanel.av.nolic");
			}

			if (ipsSupported) {
				// Check for the IPS Information, which is different depending
				// on the capabilities. First get the information about the
				// firewall, but only if that capability is present.
				if(((VclassAppliance)appl).supportsUserModeAppControl()) {
					// With user-mode application control the firewall and proxy counts are added,
					// e.g. 5 detected by the firewall and 2 by the proxy shows 7.
					long iCount_firewall = response.getLong("/firewall/ips/report/detected");
					long sCount_firewall = response.getLong("/firewall/ips/report/scanned");
					// Get iCount and sCount
					Element statElement = root.getChild("ips").getChild("stat");

					long iCount_stat = Long.parseLong(statElement.getChildText("num_attacks"));
					long sCount_stat = Long.parseLong(statElement.getChildText("num_payloads"));

					long iCount = iCount_firewall + iCount_stat;
					long sCount = sCount_firewall + sCount_stat;

					ipsInfoStr = Resource.getString("FrontPanel.ss.ips",
							NumberFormat.getInstance().format(iCount), NumberFormat
							.getInstance().format(sCount));
				} else if( ((VclassAppliance)appl).supportsAppControl() ) {
					// With application control only, just the firewall report counts.
					long iCount = response.getLong("/firewall/ips/report/detected");
					long sCount = response.getLong("/firewall/ips/report/scanned");
					ipsInfoStr = Resource.getString("FrontPanel.ss.ips",
							NumberFormat.getInstance().format(iCount), NumberFormat
							.getInstance().format(sCount));
				} else {
					// Only the proxy IPS statistics are available
					Element statElement = root.getChild("ips").getChild("stat");

					long iCount = Long.parseLong(statElement.getChildText("num_attacks"));
					long sCount = Long.parseLong(statElement.getChildText("num_payloads"));

					ipsInfoStr = Resource.getString("FrontPanel.ss.ips",
							NumberFormat.getInstance().format(iCount), NumberFormat
							.getInstance().format(sCount));
				}
			} else {
				ipsInfoStr = Resource.getString("FrontPanel.ips.nolic");
			}

			if (spamSupported) {
				Element statElement = root.getChild("ctspam").getChild("stat");

				long blockCount = Long.parseLong(statElement
						.getChildText("num_confirmed"));
				// The total is clean plus confirmed plus bulk plus suspect, e.g. 80 + 10 + 5 + 5 =
				// 100, shown with 10 blocked.
				long totalCount = 0;
				totalCount += Long.parseLong(statElement
						.getChildText("num_clean"));
				totalCount += Long.parseLong(statElement
						.getChildText("num_confirmed"));
				totalCount += Long.parseLong(statElement
						.getChildText("num_bulk"));
				totalCount += Long
						.parseLong(statElement.getChildText("num_suspect"));
				spamInfoStr = Resource.getString(
						"FrontPanel.ss.spam",
						new Object[] {
								NumberFormat.getInstance().format(blockCount),
								NumberFormat.getInstance().format(totalCount) });
			} else {
				spamInfoStr = Resource.getString("FrontPanel.spamblocker.nolic");
			}

			if (wbSupported) {
				Element statElement = root.getChild("wb").getChild("stat");

				// deny is shown against total requests.
				long blockCount = Long.parseLong(statElement
						.getChildText("deny"));
				long totalCount = Long.parseLong(statElement
						.getChildText("requests"));
				wbInfoStr = Resource.getString(
						"FrontPanel.ss.wb",
						new Object[] {
								NumberFormat.getInstance().format(blockCount),
								NumberFormat.getInstance().format(totalCount) });
			} else {
				wbInfoStr = Resource.getString("FrontPanel.webblocker.nolic");
			}

			if (raSupported) {
				Element statElement = root.getChild("ra").getChild("stat");

				// num_high_hit is shown against num_total_score.
				long blockCount = Long.parseLong(statElement
						.getChildText("num_high_hit"));
				long totalCount = Long.parseLong(statElement
						.getChildText("num_total_score"));
				raInfoStr = Resource.getString(
						"FrontPanel.ss.ra",
						new Object[] {
								NumberFormat.getInstance().format(blockCount),
								NumberFormat.getInstance().format(totalCount) });
			} else {
				raInfoStr = Resource.getString("FrontPanel.ra.nolic");
			}

			if (dlpSupported) {
				Element statElement = root.getChild("dlp").getChild("stat");

				long scannedCount = Long.parseLong(statElement
						.getChildText("num_scanned"));
				long violationsCount = Long.parseLong(statElement
						.getChildText("num_violations"));
				// Violations come first in the message arguments, then the scanned count.
				dlpInfoStr = Resource.getString(
						"FrontPanel.ss.dlp",
						new Object[] {
								NumberFormat.getInstance().format(violationsCount),
								NumberFormat.getInstance().format(scannedCount) });
			} else {
				dlpInfoStr = Resource.getString("FrontPanel.dlp.nolic");
			}

			if (aptSupported) {
				Element statElement = root.getChild("apt").getChild("stat");

				long scannedCount = Long.parseLong(statElement
						.getChildText("num_scanned"));
				long notifiedCount = Long.parseLong(statElement
						.getChildText("num_notified"));
				long preventedCount = Long.parseLong(statElement
						.getChildText("num_prevented"));
				// Detected is notified plus prevented, e.g. 3 + 4 = 7, shown against scanned.
				long detectedCount = notifiedCount + preventedCount;
				aptInfoStr = Resource.getString(
						"FrontPanel.ss.apt",
						new Object[] {
								NumberFormat.getInstance().format(detectedCount),
								NumberFormat.getInstance().format(scannedCount) });
			} else {
				aptInfoStr = Resource.getString("FrontPanel.apt.nolic");
			}
		} else {
			avInfoStr = Resource.getString("FrontPanel.av.unknown");
			ipsInfoStr = Resource.getString("FrontPanel.ips.unknown");
			spamInfoStr = Resource.getString("FrontPanel.spamblocker.unknown");
			wbInfoStr = Resource.getString("FrontPanel.webblocker.unknown");
			raInfoStr = Resource.getString("FrontPanel.ra.unknown");
			dlpInfoStr = Resource.getString("FrontPanel.dlp.unknown");
			aptInfoStr = Resource.getString("FrontPanel.apt.unknown");
		}

		// Lastly, warn about newer signatures if the appliance caches
		// the available signature versions.
		if(((VclassAppliance)appl).cachesAvailSigVersion()) {
			// Grab the current signature versions
			request = WgXmlRpcRequest.createStatusRequest("/signatures/version");
			// Current versions are read first (the DLP one only when DLP is supported) so they can
			// be compared with what the check action reports.
			msg = DAgentManagerCommand.getXmlRpcMessageCommand(appl.id, request);
			ro = AgentCommandUtil.sendCommand(appl, msg);
			response = (WgXmlRpcResponse) ro.getData();

			String gavCurrentVersion = response.getString( "/signatures/version/gav_version" );
			String ipsCurrentVersion = response.getString( "/signatures/version/ips_version" );
			String dlpCurrentVersion = null;
			if (dlpSupported) {
				dlpCurrentVersion = response.getString( "/signatures/version/dlp_version" );
			}

			// Find if there are new signatures available
			request = WgXmlRpcRequest.createActionRequest("/signatures/check");
			msg = DAgentManagerCommand.getXmlRpcMessageCommand(appl.id, request);
			ro = AgentCommandUtil.sendCommand(appl, msg);
			response = (WgXmlRpcResponse) ro.getData();
			response.setCmdPrepend( "" );

			// Without an ok node, none of the signature warning lists is touched.
			if (response.hasString("/signatures/check/ok")) {
				Vector warnings = new Vector();
				String availableSignatureVersion = response.getString( "/signatures/check/ok/gav" );
				int warningType = 4;
				String warningMsg = Resource.getString("SecurityReportPanel.warning.avSignature", availableSignatureVersion);
				// A warning is added only when an available version is given and differs from the
				// installed one; clicking it opens the security tab. setWarnings runs even with an
				// empty list, so an earlier type 4 warning is removed.
				if( !availableSignatureVersion.isEmpty() && !availableSignatureVersion.equals(gavCurrentVersion) ) {
					warnings.add(new WarningData(warningType, warningMsg, new WarningData.WarningClickListener(){
						public void warningClicked(){
							parentFrame.setSelectedTab(((VclassApplianceDetailFrame)parentFrame).getSecurityPanel());
						}
					}));
				}
				((VclassApplianceDetailFrame)parentFrame).setWarnings(warnings, warningType);

				warnings = new Vector();
				availableSignatureVersion = response.getString( "/signatures/check/ok/ips" );
				// Same check for IPS signatures under type 6, and below for DLP under type 11 when
				// DLP is supported.
				warningType = 6;
				warningMsg = Resource.getString("SecurityReportPanel.warning.ipSignature", availableSignatureVersion);
				if( !availableSignatureVersion.isEmpty() && !availableSignatureVersion.equals(ipsCurrentVersion) ) {
					warnings.add(new WarningData(warningType, warningMsg, new WarningData.WarningClickListener(){
						public void warningClicked(){
							parentFrame.setSelectedTab(((VclassApplianceDetailFrame)parentFrame).getSecurityPanel());
						}
					}));
				}
				((VclassApplianceDetailFrame)parentFrame).setWarnings(warnings, warningType);

				if (dlpSupported) {
					warnings = new Vector();
					availableSignatureVersion = response.getString( "/signatures/check/ok/dlp" );
					warningType = 11;
					warningMsg = Resource.getString("SecurityReportPanel.warning.dlpSignature", availableSignatureVersion);
					if( !availableSignatureVersion.isEmpty() && !availableSignatureVersion.equals(dlpCurrentVersion) ) {
						warnings.add(new WarningData(warningType, warningMsg, new WarningData.WarningClickListener(){
							public void warningClicked(){
								parentFrame.setSelectedTab(((VclassApplianceDetailFrame)parentFrame).getSecurityPanel());
							}
						}));
					}
					((VclassApplianceDetailFrame)parentFrame).setWarnings(warnings, warningType);
				}
			}
		}

		// Set the status of the services
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
						statusTreePanel.setAVInfo(avInfoStr);
						statusTreePanel.setIPSInfo(ipsInfoStr);
						statusTreePanel.setSpamInfo(spamInfoStr);
						statusTreePanel.setWbInfo(wbInfoStr);
						statusTreePanel.setRaInfo(raInfoStr);
						statusTreePanel.setDlpInfo(dlpInfoStr);
						statusTreePanel.setAptInfo(aptInfoStr);
			}
		});
	}

	/**
	 * Checking for dynamic route information.
	 * 
	 * @warning The dynamic route information may come back as
	 *              nothing, which is fine.
	 */
	private void refreshXMLRpcPart7() throws Exception {

		//
		// Only appliances that support the dynamic routing status
		// report it, so return immediately if this is not supported.
		//
		if( ((VclassAppliance)appl).supportsDynRouteStatus() == false ) {
			return;
		}

		DAgentManagerCommand.XmlRpcMessage msg = null;
		RObject ro = null;

		WgXmlRpcRequest request = WgXmlRpcRequest.createStatusRequest("/dynroute/status");
		msg = DAgentManagerCommand.getXmlRpcMessageCommand(appl.id, request);
		ro = AgentCommandUtil.sendCommand(appl, msg);

		WgXmlRpcResponse response = (WgXmlRpcResponse) ro.getData();
		// Each task that is enabled but not running (enable is 1 and running is not 1) can add one
		// type 8 warning.
		List taskList = response.getList( "/dynroute/status/tasks/task" );
		Element taskNode;
		String enable, running, taskName, code;
		Vector warnings = new Vector();
		for (Iterator i = taskList.iterator(); i.hasNext();) {
			taskNode = (Element) i.next();
			enable = taskNode.getChildText("enable"); 
			running = taskNode.getChildText("running");

			// The task is enabled but not running
			if ("1".equals(enable) && !"1".equals(running)) {

				taskName = taskNode.getChildText("name");

				// make taskName more English-friendly
				if ("ripd".equals(taskName)) {
					// Daemon names are shown as protocol names; any other name passes through
					// unchanged.
					taskName = "RIP";
				} else if ("ospfd".equals(taskName)) {
					taskName = "OSPF";
				} else if ("bgpd".equals(taskName)) {
					taskName = "BGP";
				}

				Element errorNode = taskNode.getChild("error");
				if (errorNode == null) {
					EZLogger.println("Missing <error> element in /dynroute/status for " + taskName);
					continue;
				}

				code = errorNode.getChildText("code");
				if (code == null) {
					EZLogger.println("Missing <error><code> element in /dynroute/status for " + taskName);
					continue;
				}
				// Code 1 reports a configuration error with its line number and trimmed line text.
				// Code 2 reports a general reason. Any other code adds nothing.
				if ("1".equals(code)) {
					String lineno = errorNode.getChildText("lineno");
					String line = errorNode.getChildText("line"); 
					if (line != null) {
						line = line.trim();
					}
					warnings.add(new WarningData(
							8, 
							Resource.getString("FrontPanel.dynroute.warning.config",
									taskName, lineno, line)));
				} else if ("2".equals(code)) {
					String reason = errorNode.getChildText("reason");
					warnings.add(new WarningData(
							8, 
							Resource.getString("FrontPanel.dynroute.warning.generic",
									taskName, reason)));
				} else {
					// unknown error code
					continue;
				}
			}
		}
		// Called with an empty list when nothing fails, so earlier routing warnings do not stay.
		setWarnings(warnings, 8);
	}

	///// Helper methods /////

	/**
	 * Generate a unique interface id based on the interface name.
	 * 
	 * @param  name  name of the interface whose id we want to get
	 * @return 0 if the name is not a known interface name
	 */
	private int getIfIdFromName(String name) {

		// Returns the number after the prefix; for eth names any suffix after a dash is dropped,
		// e.g. eth3-1 gives 3. The name must not be null, and a suffix that is not a number throws
		// NumberFormatException.
		if (name.startsWith("eth")) {
			int i = name.indexOf("-");
			if (i >= 0) {
				return Integer.parseInt(name.substring(3, i)); // return just the base id
			} else {
				return Integer.parseInt(name.substring(3));
			}
		} else if (name.startsWith("vlan")) {
			return Integer.parseInt(name.substring(4));

		} else if (name.startsWith("br")) {
			return Integer.parseInt(name.substring(2));

		} else if (name.startsWith("sslvpn")) {  // SSL VPN tunnel interface
			// SSL VPN interfaces add 10000, e.g. sslvpn2 gives 10002.
			return Integer.parseInt(name.substring(6)) + 10000;

		} else if (name.startsWith("ath")) {       // wireless ath* interface
			// Wireless interfaces add WIRELESS_ID_OFFSET, e.g. ath0 gives 100000.
			return Integer.parseInt(name.substring(3)) + WirelessInterfaceInfo.WIRELESS_ID_OFFSET;

		} else if (name.startsWith("bond")) {     // LAG bonding interface
			return Integer.parseInt(name.substring(4));
		} else if (name.startsWith("pppoe")) {     // pppoe interface
			return Integer.parseInt(name.substring(5));
		}

		// Any other name, such as lo, is logged and maps to 0.
		EZLogger.println("Unknown interface id: " + name);
		return 0;  // for unknown interfaces
	}

	/**
	 * External and EXTERNAL both give TYPE_EXTERNAL. A zone with no entry is logged and treated as
	 * trusted.
	 */
	private int getIfTypeFromStr(String typeStr) {
		Integer id = ifTypeStrMap.get(typeStr.toLowerCase());
		if (id == null) {
			EZLogger.println("Unknown interface type: " + typeStr);
			id = InterfaceInfo.TYPE_TRUSTED;    // default to trusted
		}
		return id.intValue();
	}

	/**
	 * The status text is matched exactly: up gives LINK_UP, but Up is logged and treated as down.
	 */
	private int getIfStatusFromStr(String typeStr) {
		Integer id = ifStatusStrMap.get(typeStr);
		if (id == null) {
			EZLogger.println("Unknown interface status: " + typeStr);
			id = InterfaceInfo.LINK_DOWN;    // default to down
		}
		return id.intValue();
	}

	/**
	 * null or unknown text gives 1, the value stored for Static.
	 */
	private int getIfAssignTypeFromStr(String typeStr) {
		Integer id = null;
		if (typeStr != null) {
			id = ifAssignTypeStrMap.get(typeStr); 
		}
		if (id == null) {
			EZLogger.println("Unknown interface assign type: " + typeStr);
			id = 1;  // default assign type
		}
		return id.intValue();
	}

	/**
	 * Get the unique PPP id from the interface name for a L2TP interface
	 * 
	 * @param  pppIfName
	 * @return the unique PPP interface id
	 */
	private long getIdFromPppIfName(String pppIfName) {

		// Drops the first three characters, e.g. ppp12 gives 12. A null, short or non-numeric name
		// is logged and gives 0.
		try {
			String idStr = pppIfName.substring(3, pppIfName.length());
			long id = Long.parseLong( idStr );

			return id;

		} catch (Exception e) {

			EZLogger.println("Invalid PPP interface name for L2TP: " + pppIfName );
			EZLogger.printStackTrace(e);

			return 0;
		}   
	}

	private void doRefreshCmm() throws Exception {
		// Same stop check as the XML-RPC sequence, over six parts. Part 2 needs dcSysInfo from
		// part 1, and part 5 needs the certificate time from part 2.
		if( Resource.getString("FrontPanel.continue").indexOf(refreshButton.getText()) >= 0 ) {
			return;
		}

		refreshCmmPart1();

		if( Resource.getString("FrontPanel.continue").indexOf(refreshButton.getText()) >= 0 ) {
			return;
		}

		refreshCmmPart2();

		if( Resource.getString("FrontPanel.continue").indexOf(refreshButton.getText()) >= 0 ) {
			return;
		}

		refreshCmmPart3();

		if( Resource.getString("FrontPanel.continue").indexOf(refreshButton.getText()) >= 0 ) {
			return;
		}

		refreshCmmPart4();

		if( Resource.getString("FrontPanel.continue").indexOf(refreshButton.getText()) >= 0 ) {
			return;
		}

		refreshCmmPart5();

		if( Resource.getString("FrontPanel.continue").indexOf(refreshButton.getText()) >= 0 ) {
			return;
		}

		refreshCmmPart6();
	}

	/**
	 * Reads system info into dcSysInfo, which refreshCmmPart2 reads again, and builds the header
	 * including the patch level.
	 */
	private void refreshCmmPart1() throws Exception {
		DAgentManagerCommand.CmmMessage msg = null;
		RObject ro = null;

		msg = DAgentManagerCommand.getCmmMessageCommand(appl.id, null, 
				4,
				201);
		ro = ManagerCenter.getPluginManager().sendPluginCommand(Top.getSid(), msg);
		dcSysInfo = (DataContainer) ro.getData();

		basicInfo = new BasicInfo(dcSysInfo.getString("name"),
				dcSysInfo.getString("package"),
				appl.manageViaIp,
				dcSysInfo.getString("version"),
				dcSysInfo.getString("patch"));

		// schedule a job in awt to update status tree panel with basic info
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				statusTreePanel.setBasicInfo(basicInfo);
			}
		}); // end of statusTreePanel.setBasicInfo
	}

	/**
	 * Reads a handshake for the policy version, then the system counters, and fills detailInfo and
	 * the meter fields from both.
	 */
	private void refreshCmmPart2() throws Exception {
		DAgentManagerCommand.CmmMessage msg = null;
		DataContainer dcIn = null;
		RObject ro = null;

		msg = DAgentManagerCommand.getCmmMessageCommand(appl.id, null, 
				1,
				603);
		ro = ManagerCenter.getPluginManager().sendPluginCommand(Top.getSid(), msg);
		DataContainer dcHandshake = (DataContainer) ro.getData();

		msg = DAgentManagerCommand.getCmmMessageCommand(appl.id, null, 
				1,
				202);
		ro = ManagerCenter.getPluginManager().sendPluginCommand(Top.getSid(), msg);
		dcSysCounters = (DataContainer) ro.getData();

		// convert into DetailInfo
		detailInfo = new DetailInfo();
		String sysTime = dcSysCounters.getString("sys_time");
		// The text holds day name, month, day, time and year in US English.
		detailInfo.appTime = sysTimeFormatCmm.parse(sysTime);
		detailInfo.sysUpTime = Long.parseLong(dcSysCounters.getString("sys_up_time"));
		detailInfo.loghost = dcSysCounters.getString("log-server-ip");
		// Maps the server's status word to a DetailInfo log constant.
		detailInfo.logStatus = getLogServerStatus(dcSysCounters.getString("log-server-status"));

		detailInfo.allowedPackets = dcSysCounters.getLong("total_out_packet");
		detailInfo.deniedPackets = dcSysCounters.getLong("total-denied-packets");
		detailInfo.authenticatedUsers = dcSysCounters.getLong("total-auth-users");
		detailInfo.totalConnections = dcSysCounters.getLong("no_stream");
		detailInfo.activeConnections = dcSysCounters.getLong("no_active_stream");

		detailInfo.serialNumber 
		= dcSysInfo.getString("sn");
		detailInfo.contact
		= dcSysInfo.getString("contact");
		detailInfo.location
		= dcSysInfo.getString("location");
		// policy version holds the time of the last configuration change in seconds
		detailInfo.lastConfigChange
		= new Date(Long.parseLong(
				dcHandshake.getString("policyVersion")) * 1000);

		// values for the graphic panel
		trafficMeter = dcSysCounters.getLong("total_out_byte");
		// cpu_util_5 here, parsed as a float; the XML-RPC path reads cpu_util_1.
		loadMeter = Float.parseFloat(dcSysCounters.getString("cpu_util_5"));
		timeSinceLastRefresh = System.currentTimeMillis() - lastRefreshTime;
		lastRefreshTime = System.currentTimeMillis();

		// refresh graphic panel on the Swing thread
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// Same scaling as the XML-RPC path: both values are divided by 1000.
				graphicPanel.setTrafficMeter(trafficMeter / 1000, 
						timeSinceLastRefresh / 1000);
				graphicPanel.setLoadMeter(loadMeter);
				graphicPanel.setDetailInfo(detailInfo);
			}
		}); // end of SwingUtilities.invokeAndWait
	}

	/**
	 * Reads capability, interface counters, system mode, interface configuration, an SNMP
	 * interface table, VLANs and the default-route next hop. It then builds interfaces, VLANs,
	 * traffic and the gateway text.
	 */
	private void refreshCmmPart3() throws Exception {
		DAgentManagerCommand.CmmMessage msg = null;
		DataContainer dcIn = null;
		RObject ro = null;

		//get the enabled interface number
		int numEnabledInf;
		msg = DAgentManagerCommand.getCmmMessageCommand(appl.id, null, 4, 604);
		ro = ManagerCenter.getPluginManager().sendPluginCommand(
				Top.getSid(), msg);
		DataContainer dcCapability = (DataContainer) ro.getData();
		dcCapability = dcCapability.getDataContainer("activeFeature");
		// Three enabled interfaces are assumed when no INTERFACE_NUM feature is listed. The search
		// runs from the end, so the last matching entry wins.
		numEnabledInf = 3;
		for (int i = dcCapability.size() - 1; i >= 0; i--) {
			DataContainer feature = dcCapability.getDataContainer(i);
			if (feature.getString("feature").equals("INTERFACE_NUM")) {
				numEnabledInf = (int) feature.getLong("capacity");
				break;
			}
		}

		//get subscription data
		avSupported = false;
		ipsSupported = false;
		spamSupported = false;
		wbSupported = false;
		for (int i = dcCapability.size() - 1; i >= 0; i--) {
			DataContainer feature = dcCapability.getDataContainer(i);
			if (feature.getString("feature").equals("AV")) {
				avSupported = feature.getLong("status") == 1;
				break;
			}
		}
		for (int i = dcCapability.size() - 1; i >= 0; i--) {
			DataContainer feature = dcCapability.getDataContainer(i);
			if (feature.getString("feature").equals("IPS")) {
				ipsSupported = feature.getLong("status") == 1;
				break;
			}
		}
		for (int i = dcCapability.size() - 1; i >= 0; i--) {
			DataContainer feature = dcCapability.getDataContainer(i);
			if (feature.getString("feature").equals("SPAMBLOCKER")) {
				spamSupported = feature.getLong("status") == 1;
				break;
			}
		}
		for (int i = dcCapability.size() - 1; i >= 0; i--) {
			DataContainer feature = dcCapability.getDataContainer(i);
			if (feature.getString("feature").equals("WEBBLOCKER")) {
				wbSupported = feature.getLong("status") == 1;
				break;
			}
		}


		//get interface counters
		msg = DAgentManagerCommand.getCmmMessageCommand(appl.id, null, 1, 203);
		ro = ManagerCenter.getPluginManager().sendPluginCommand(
				Top.getSid(), msg);
		DataContainer dcInfCounters = (DataContainer) ro.getData();

		//get system mode
		msg = DAgentManagerCommand.getCmmMessageCommand(appl.id, null, 4, 831);
		ro = ManagerCenter.getPluginManager().sendPluginCommand(
				Top.getSid(), msg);
		DataContainer dcSystemMode = (DataContainer) ro.getData();

		//get interface configurations
		dcIn = new DataContainer();
		dcIn.addElement("info-type", 2);
		msg = DAgentManagerCommand.getCmmMessageCommand(appl.id, dcIn, 4, 100);
		ro = ManagerCenter.getPluginManager().sendPluginCommand(
				Top.getSid(), msg);
		DataContainer dcInfConf = (DataContainer) ro.getData();

		//get interface information with SNMP
		VariableBinding[][] ifBinds = SnmpUtil.getTable(appl, ifInfoOIDs,
				"", -1, numEnabledInf + 1, 140);

		//get VLANs
		dcIn = new DataContainer();
		dcIn.addElement("vlanId", 0);
		msg = DAgentManagerCommand.getCmmMessageCommand(appl.id, dcIn, 4, 971);
		ro = ManagerCenter.getPluginManager().sendPluginCommand(
				Top.getSid(), msg);
		DataContainer dcVlanInfConf = (DataContainer) ro.getData();

		//get gateway information
		SnmpPDU req = new SnmpPDU(-96,
				new SnmpVarBind(OIDConst.ipRouteNextHop + ".0.0.0.0"));
		// Asks for ipRouteNextHop of the all-zero destination, that is the default route's next
		// hop, which is used for the gateway text below.
		ro = ManagerCenter.getAgentManager().snmpRequest(Top.getSid(),
				appl.id.intValue(), req);
		SnmpPDU resp = (SnmpPDU) ro.getData();

		// A drop-in-mode value of 1 selects MODE_DROPIN; any other value is treated as routed.
		boolean dropInMode =
			dcSystemMode.getInt("drop-in-mode") == 1;
		systemMode = new SystemMode();
		systemMode.mode = dropInMode ? SystemMode.MODE_DROPIN :
									   SystemMode.MODE_ROUTED;
		systemMode.systemIp = dcSystemMode.getString("ip");
		systemMode.systemNetmask = dcSystemMode.getString("netmask");

		boolean hasExternal = false;
		int numPhysInf = dcInfConf.getInt("phy-if-num");
		int numLicInf = dcInfConf.getInt("lic-if-num");
		dcInfConf = dcInfConf.getDataContainer("if-list");
		ifInfos = new InterfaceInfo[numPhysInf];
		ifNames = new String[ifInfos.length];
		for (int i = 0; i < numPhysInf; i++) {
			DataContainer dcInf = dcInfConf.getDataContainer(i);
			int ifIndex = dcInf.getInt("if-num");
			// Entries are stored at their if-num, so if-num must lie between 0 and phy-if-num
			// minus 1.
			ifInfos[ifIndex] = new InterfaceInfo();
			ifInfos[ifIndex].mode = dropInMode ? SystemMode.MODE_DROPIN :
												 SystemMode.MODE_ROUTED;
			ifInfos[ifIndex].name = dcInf.getString("if-name");
			ifInfos[ifIndex].id = ifIndex;
			ifInfos[ifIndex].type = dcInf.getInt("if-property");
			if (ifInfos[ifIndex].type == InterfaceInfo.TYPE_EXTERNAL) {
				hasExternal = true;
			}
			ifInfos[ifIndex].ip = dcInf.getString("ip");
			// <None> stays when the configuration has no gateway field.
			ifInfos[ifIndex].gateway = "<None>";
			try {
				ifInfos[ifIndex].gateway = dcInf.getString("gateway");
			} catch (Exception e) {}
			ifInfos[ifIndex].netmask = dcInf.getString("netmask");
			ifInfos[ifIndex].macAddr = dcInf.getString("mac").toUpperCase();
			ifInfos[ifIndex].status = dcInf.getInt("link-status");
			ifInfos[ifIndex].assignType = dcInf.getInt("ip-assignment");
			ifInfos[ifIndex].enabled = dcInf.getInt("enabled") == 1;
			// Interfaces numbered below the licensed count are licensed, e.g. with lic-if-num 4,
			// numbers 0 to 3.
			ifInfos[ifIndex].licensed = ifIndex < numLicInf;
			ifInfos[ifIndex].wanStatus = -1;
			// WAN status is read only when multi-WAN is enabled; otherwise it stays -1.
			if (((VclassAppliance) appl).isMultiwanEnabled()) {
				try {
					ifInfos[ifIndex].wanStatus = dcInf.getInt("wan-target-status");
				} catch (Exception e) {}
			}
			// Row id + 1 of the SNMP table belongs to interface id, and its columns follow
			// ifInfoOIDs. A missing row is logged, and the configured MAC and zero counters are
			// kept.
			if (ifInfos[ifIndex].id + 1 < ifBinds.length) {
				ifInfos[ifIndex].macAddr = SnmpUtils.octetStringToHexString(
						(OctetString) ifBinds[ifInfos[ifIndex].id + 1][2]
						.getVariable()).toUpperCase();
				ifInfos[ifIndex].recvBytes = ((Counter) ifBinds[
						ifInfos[ifIndex].id + 1][4].getVariable()).getValue();
				ifInfos[ifIndex].recvPackets = ((Counter) ifBinds[
						ifInfos[ifIndex].id + 1][5].getVariable()).getValue();
				ifInfos[ifIndex].sentBytes = ((Counter) ifBinds[
						ifInfos[ifIndex].id + 1][6].getVariable()).getValue();
				ifInfos[ifIndex].sentPackets = ((Counter) ifBinds[
						ifInfos[ifIndex].id + 1][7].getVariable()).getValue();
			} else {
				EZLogger.println("Interface id " + (ifInfos[ifIndex].id + 1)
						+ " is out of range for the SNMP interface table.");
			}
			// An empty secondary-network list is stored as null.
			ifInfos[ifIndex].secondaryNets =
					((VclassAppliance) appl).getPFSecondaryNets(ifIndex);
			if ((ifInfos[ifIndex].secondaryNets != null)
					&& (ifInfos[ifIndex].secondaryNets.size() == 0)) {
				ifInfos[ifIndex].secondaryNets = null;
			}

			ifNames[ifIndex] = ifInfos[ifIndex].name;
		}

		vlanBridgeLaInfos = new VlanBridgeLaInfo[dcVlanInfConf.getInt(
				"vlan-info-num")];
		if (vlanBridgeLaInfos.length > 0) {
			dcVlanInfConf = dcVlanInfConf.getDataContainer("vlan-info-list");
			for (int i = 0; i < vlanBridgeLaInfos.length; i++) {
				DataContainer dcVlan = dcVlanInfConf.getDataContainer(i);
				vlanBridgeLaInfos[i] = new VlanBridgeLaInfo();
				vlanBridgeLaInfos[i].vlanId = dcVlan.getLong("vlanId");
				// Over Cmm a VLAN id is the VLAN number times 100, e.g. VLAN 7 becomes 700.
				vlanBridgeLaInfos[i].id = vlanBridgeLaInfos[i].vlanId * 100; 
				vlanBridgeLaInfos[i].name = dcVlan.getString("name");
				vlanBridgeLaInfos[i].ifName = "vlan"
						+ vlanBridgeLaInfos[i].vlanId;
				vlanBridgeLaInfos[i].type = dcVlan.getInt("property");
				vlanBridgeLaInfos[i].ip = dcVlan.getString("ip");
				vlanBridgeLaInfos[i].netmask = dcVlan.getString("netmask"); 
				vlanBridgeLaInfos[i].recvBytes = dcVlan.getLong("recvBytes");
				vlanBridgeLaInfos[i].recvPackets = dcVlan.getLong("recvPkts");
				vlanBridgeLaInfos[i].sentBytes = dcVlan.getLong("sendBytes");
				vlanBridgeLaInfos[i].sentPackets = dcVlan.getLong("sendPkts");
				DataContainer dcMembers = dcVlan.getDataContainer("members");
				vlanBridgeLaInfos[i].members =
						new VlanBridgeLaInfo.Member[dcMembers.size()];
				for (int j = 0; j < vlanBridgeLaInfos[i].members.length; j++) {
					DataContainer dcMember = dcMembers.getDataContainer(j);
					vlanBridgeLaInfos[i].members[j] =
							new VlanBridgeLaInfo.Member();
					vlanBridgeLaInfos[i].members[j].ifNum =
							dcMember.getInt("ifNum");
					vlanBridgeLaInfos[i].members[j].tagged =
							dcMember.getInt("pvidEnable") == 0;
					vlanBridgeLaInfos[i].members[j].ifName =
							((VclassAppliance) appl).getPFInfName(
							vlanBridgeLaInfos[i]
							.members[j].ifNum);
					// Members index ifInfos directly by ifNum and are retyped as VLAN.
					ifInfos[vlanBridgeLaInfos[i].members[j].ifNum].type =
							InterfaceInfo.TYPE_VLAN;
					// Untagged membership replaces the address text. Tagged memberships share one
					// Tagged VLAN: prefix and are appended with separators, giving e.g. Tagged
					// VLAN: V1, V2 after trimming.
					if (!vlanBridgeLaInfos[i].members[j].tagged) {
						ifInfos[vlanBridgeLaInfos[i].members[j].ifNum].ip =
								"Untagged VLAN: " + vlanBridgeLaInfos[i].name;
						ifInfos[vlanBridgeLaInfos[i].members[j].ifNum]
								.netmask = "";
					} else {
						if ((ifInfos[vlanBridgeLaInfos[i].members[j].ifNum].ip
								== null)
								|| (!ifInfos[vlanBridgeLaInfos[i].members[
									j].ifNum].ip.startsWith("Tagged VLAN:"))) {
							ifInfos[vlanBridgeLaInfos[i].members[j].ifNum].ip =
									"Tagged VLAN: ";
						}
						ifInfos[vlanBridgeLaInfos[i].members[j].ifNum].ip +=
								vlanBridgeLaInfos[i].name + ", ";
						ifInfos[vlanBridgeLaInfos[i].members[j].ifNum]
								.netmask = "";
					}
				}
			}
			// Trims the trailing separator; this step runs only when VLANs exist.
			for (InterfaceInfo ifInfo : ifInfos) {
				if (ifInfo.ip.endsWith(", ")) {
					ifInfo.ip = ifInfo.ip.substring(
							0, ifInfo.ip.length() - 2);
				}
			}
		}

		// Same star and triangle layout as the XML-RPC path, but counters are positional: entry j
		// of counters is traffic toward interface j.
		if (infGraphicMode == 2) {
			trafficInfo = new InterfaceTrafficInfo();
			trafficInfo.inTraffic = new long[numPhysInf];
			trafficInfo.outTraffic = new long[numPhysInf];
			trafficInfo.denied = new long[numPhysInf];
			trafficInfo.id = graphicPanel.getCenterInf();
			dcInfCounters = dcInfCounters.getDataContainer("if-counter-list"); 
			for (int i = 0; i < dcInfCounters.size(); i++) {
				DataContainer dcInf = dcInfCounters.getDataContainer(i);
				final int fromIndex = dcInf.getInt("if-index");
				trafficInfo.denied[fromIndex] =
						dcInf.getLong("denied-packets");
				if (fromIndex == trafficInfo.id) {
					DataContainer dcCounters = dcInf.getDataContainer(
							"counters");
					for (int j = 0; j < dcCounters.size(); j++) {
						trafficInfo.outTraffic[j] = dcCounters.getLong(j);
					}
				} else {
					DataContainer dcCounters = dcInf.getDataContainer(
							"counters");
					// For interfaces other than the centre, only the flow toward the centre is
					// kept.
					trafficInfo.inTraffic[fromIndex] =
							dcCounters.getLong(trafficInfo.id);
				}
			}
		} else if (infGraphicMode == 1) {
			trstTrafficInfo = new InterfaceTrafficInfo();
			trstTrafficInfo.inTraffic = new long[3];
			trstTrafficInfo.outTraffic = new long[3];
			trstTrafficInfo.denied = new long[1];
			extTrafficInfo = new InterfaceTrafficInfo();
			extTrafficInfo.inTraffic = new long[3];
			extTrafficInfo.outTraffic = new long[3];
			extTrafficInfo.denied = new long[1];
			optTrafficInfo = new InterfaceTrafficInfo();
			optTrafficInfo.inTraffic = new long[3];
			optTrafficInfo.outTraffic = new long[3];
			optTrafficInfo.denied = new long[1];
			dcInfCounters = dcInfCounters.getDataContainer("if-counter-list"); 
			for (int i = 0; i < dcInfCounters.size(); i++) {
				DataContainer dcInf = dcInfCounters.getDataContainer(i); 
				final int fromIndex = dcInf.getInt("if-index");
				if (ifInfos[fromIndex].type == 1) {
					trstTrafficInfo.denied[0] +=
							dcInf.getLong("denied-packets");
					DataContainer dcCounters = dcInf.getDataContainer(
							"counters");
					for (int j = 0; j < dcCounters.size(); j++) {
						if (ifInfos[j].type == 2) {
							trstTrafficInfo.outTraffic[1] +=
									dcCounters.getLong(j);
						} else if (ifInfos[j].type == 3) {
							trstTrafficInfo.outTraffic[2] +=
									dcCounters.getLong(j);
						}
					}
				} else if (ifInfos[fromIndex].type == 2) {
					extTrafficInfo.denied[0] += dcInf.getLong("denied-packets");
					DataContainer dcCounters = dcInf.getDataContainer(
							"counters");
					for (int j = 0; j < dcCounters.size(); j++) {
						if (ifInfos[j].type == 1) {
							extTrafficInfo.outTraffic[0] +=
									dcCounters.getLong(j);
						} else if (ifInfos[j].type == 3) {
							extTrafficInfo.outTraffic[2] +=
									dcCounters.getLong(j);
						}
					}
				} else if (ifInfos[fromIndex].type == 3) {
					optTrafficInfo.denied[0] += dcInf.getLong("denied-packets");
					DataContainer dcCounters = dcInf.getDataContainer(
							"counters");
					for (int j = 0; j < dcCounters.size(); j++) {
						if (ifInfos[j].type == 1) {
							optTrafficInfo.outTraffic[0] +=
									dcCounters.getLong(j);
						} else if (ifInfos[j].type == 2) {
							optTrafficInfo.outTraffic[1] +=
									dcCounters.getLong(j);
						}                   
					}
				}
			}
		} else {
			throw new IllegalArgumentException("Unknown interface graphic mode "
					+ infGraphicMode);
		}

		// Routed appliances with an external interface get no gateway text here. Otherwise the
		// SNMP next hop is used if the reply has no error and a non-null value, else the none
		// label. In drop-in mode that text moves into systemMode.gateway instead.
		if (hasExternal && (!dropInMode)) {
			gatewayStr = null;
		} else if ((resp.getErrorStatus().getValue() == 0)
				&& (!(resp.getVariableBinding(0).getVariable() instanceof Null)
			)) {
			gatewayStr = resp.getVariableBinding(0).getVariable().toString();
		} else {
			gatewayStr = Resource.getString("FrontPanel.none");
		}
		if (dropInMode) {
			systemMode.gateway = gatewayStr;
			gatewayStr = null;
		}

		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				if (infGraphicMode == 2) {
					graphicPanel.setMode(infGraphicMode, ifInfos.length,
							ifInfos.length);
					graphicPanel.setInterfaceTraffic(new InterfaceTrafficInfo[] {
							trafficInfo});
					setInfStarToolTips(ifInfos);
					graphicPanel.setInterfaceToolTips(getInfStarToolTips());
				} else if (infGraphicMode == 1) {
					graphicPanel.setMode(infGraphicMode, 3, ifInfos.length);
					graphicPanel.setInterfaceTraffic(
							new InterfaceTrafficInfo[] {trstTrafficInfo,
							extTrafficInfo, optTrafficInfo});                   
				} else {
					throw new IllegalArgumentException("Unknown interface graphic mode " + infGraphicMode);
				}
				statusTreePanel.setSystemMode(systemMode);
				statusTreePanel.setInterfaceList(ifInfos, vlanBridgeLaInfos);
				statusTreePanel.setGateway(gatewayStr);
			}
		});
	}

	/**
	 * time holds the appliance's logon time text on both paths; userName empty entries are dropped
	 * on the XML-RPC path.
	 */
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

	/**
	 * Acts only when multi-WAN is enabled: shows the failback button when failback_status is 1 and
	 * hides it otherwise. Without multi-WAN the button is left as it was.
	 */
	private void refreshCmmPart4() throws Exception{

		RObject ro=null;
				if(((VclassAppliance)appl).isMultiwanEnabled()){
					DAgentManagerCommand.CmmMessage msg = DAgentManagerCommand.getCmmMessageCommand(appl.id, null, 4, 951);
					ro = ManagerCenter.getPluginManager().sendPluginCommand(Top.getSid(), msg);
					DataContainer dc = (DataContainer)ro.getData();
					if(dc.getInt("failback_status")==1) parentFrame.getWanFailbackBtn().setVisible(true);
					else  parentFrame.getWanFailbackBtn().setVisible(false);
				}       
	}


	/**
	 * Reads HA status, certificates, gateways and remote users in separate messages, fetches
	 * tunnel data for expanded gateways, and then updates the tree.
	 */
	private void refreshCmmPart5() throws Exception{
		   DAgentManagerCommand.CmmMessage msg = null;
		RObject ro = null;
		msg = DAgentManagerCommand.getCmmMessageCommand(
			appl.id,
			null, 4, 525);
		ro = ManagerCenter.getPluginManager().sendPluginCommand(Top.getSid(), msg);

		DataContainer dcHaStatus = (DataContainer)ro.getData();

		msg = DAgentManagerCommand.getCmmMessageCommand(
			appl.id,
			null, 4, 134);
		ro = ManagerCenter.getPluginManager().sendPluginCommand(Top.getSid(), msg);
		DataContainer dcCerts = (DataContainer)ro.getData();
		msg = DAgentManagerCommand.getCmmMessageCommand(
			appl.id,
			null, 4, 961);
		ro = ManagerCenter.getPluginManager().sendPluginCommand(Top.getSid(), msg);
		DataContainer dcBovpnGw = (DataContainer)ro.getData();
		msg = DAgentManagerCommand.getCmmMessageCommand(
			appl.id,
			null, 2, 505);
		ro = ManagerCenter.getPluginManager().sendPluginCommand(Top.getSid(), msg);
		DataContainer dcRasUsers = (DataContainer)ro.getData();

		DataContainer dcSslUsers=null;
		// SSL VPN users are requested only when the appliance has SSL VPN; otherwise dcSslUsers
		// stays null.
		if(((VclassAppliance)appl).hasSslVpn()){
			msg = DAgentManagerCommand.getCmmMessageCommand(appl.id, null, 2, 585);
			ro = ManagerCenter.getPluginManager().sendPluginCommand(Top.getSid(), msg);
			dcSslUsers = (DataContainer) ro.getData();
		}
		msg = DAgentManagerCommand.getCmmMessageCommand(appl.id, null, 2, 582);
		ro = ManagerCenter.getPluginManager().sendPluginCommand(Top.getSid(), msg);
		DataContainer dcPptpUsers = (DataContainer) ro.getData();

		haInfo = new HaInfo();
		haInfo.isEnabled = dcHaStatus.getInt("enabled")==1;
		haInfo.isPrimary = dcHaStatus.getInt("is_primary")==1;
		// HA database timestamps arrive in seconds.
		haInfo.primaryDbTs = new Date(dcHaStatus.getLong("primary_db_timestamp") * 1000L);
		haInfo.secondaryDbTs = new Date(dcHaStatus.getLong("secondary_db_timestamp") * 1000L);

		// The integer codes index the label tables, e.g. 3 picks the fourth entry of
		// PEER_CONS_STATUS_STR. When the integer fields are missing, the appliance's own strings
		// are used.
		try {
			haInfo.peerConStatus = PEER_CONS_STATUS_STR[dcHaStatus.getInt("peer_cons_status_int")];
			haInfo.peerFailReason = PEER_FAIL_REASON_STR[dcHaStatus.getInt("peer_fail_rc_int")];
		} catch( DataNotFoundException e) {
			haInfo.peerConStatus = dcHaStatus.getString("peer_cons_status");
			haInfo.peerFailReason = dcHaStatus.getString("peer_fail_rc");
		}        

		int numCerts = dcCerts.getInt("no_certs");
		dcCerts = dcCerts.getDataContainer("certs");
		certInfos = new CertInfo[numCerts];

		for(int i=0;i<numCerts;i++){
			DataContainer dcCert = dcCerts.getDataContainer(i);
			certInfos[i] = new CertInfo();

			certInfos[i].type = (int)dcCert.getInt("type");
			certInfos[i].id = (int)dcCert.getInt("cert_id");
			certInfos[i].name = dcCert.getString("name");
			certInfos[i].fingerprint = dcCert.getString("finger_print");

			// a cert without a fingerprint is sign pending: mark it and skip
			// parsing its validity dates.

			if(certInfos[i].fingerprint==null || certInfos[i].fingerprint.equals("")){
				certInfos[i].pending = true;
			} else {
				certInfos[i].pending = false;               
				certInfos[i].validFrom = certDateFormat.parse(dcCert.getString("valid_from"));
				certInfos[i].validTo = certDateFormat.parse(dcCert.getString("valid_to"));            
			}
			certInfos[i].sysTime = detailInfo.appTime;

			// cert_id 0 gets a negative id kept per fingerprint, the first free value counting
			// down from -1, so the tree sees the same id on each refresh.
			if(certInfos[i].id==0){
				Integer newId = (Integer) certIdMap.get(certInfos[i].fingerprint);
				if(newId==null){
					// search for a new id number from the back side.
					search:
					for(int j=-1;j>-99999;j--){
						newId = new Integer(j);
						if(!certIdMap.containsValue(newId)){
							certIdMap.put(certInfos[i].fingerprint, newId);
							certInfos[i].id = j;
							break search;
						}
					}
				} else {                
					certInfos[i].id = ((Integer)newId).intValue();
				}
			}
		}
		// Map keys whose fingerprint is no longer among the current certificates are removed,
		// which frees their ids.
		Iterator e = certIdMap.keySet().iterator();
		while(e.hasNext()){
			String fp = (String)e.next();
			boolean found = false;
			for(int i=0;i<certInfos.length;i++){
				if(fp.equals(certInfos[i].fingerprint)){
					found = true;
					break;
				}
			}
			if(!found){
				e.remove();
			}
		}



		dcRasUsers = dcRasUsers.getDataContainer("users");
		rasUserInfos = new RasVpnUserInfo[dcRasUsers.size()];
		for(int i=0;i<rasUserInfos.length;i++){
			DataContainer dcUser = dcRasUsers.getDataContainer(i);
			rasUserInfos[i] = new RasVpnUserInfo();
			rasUserInfos[i].id = dcUser.getLong("userid");
			rasUserInfos[i].name = dcUser.getString("name");
			rasUserInfos[i].fromIp = dcUser.getString("fromip");
			rasUserInfos[i].assignedIp = dcUser.getString("assignedip");
			rasUserInfos[i].sentBytes = dcUser.getLong("send-bytes");
			rasUserInfos[i].sentPackets = dcUser.getLong("send-packets");
			rasUserInfos[i].recvBytes = dcUser.getLong("receive-bytes");
			rasUserInfos[i].recvPackets = dcUser.getLong("receive-packets");
			rasUserInfos[i].errors = dcUser.getLong("errors");
			rasUserInfos[i].numTunnels = dcUser.getLong("numtunnels");
			rasUserInfos[i].logonSince = dcUser.getLong("logonsince");
		}

		if (dcSslUsers != null) {
			int num=0;
			// An empty reply counts as zero users. A positive num reads the tunnel list, and its
			// actual size is then used.
			if(dcSslUsers.size()!=0 ) {
				num = dcSslUsers.getInt("num");
			}

			if(num>0){
				DataContainer dcSslTmpUsers = dcSslUsers.getDataContainer("tunnel-list");
				num = dcSslTmpUsers.size();
				ArrayList<SslVpnUserInfo> tmpSslUserInfos = new ArrayList<SslVpnUserInfo>(num);
				for (int i = 0; i < num; i++) {
					DataContainer dcUser = dcSslTmpUsers.getDataContainer(i);
					// Entries with an "UNDEF" user name are skipped.
					SslVpnUserInfo tmpSslUser= new SslVpnUserInfo();    
					tmpSslUser.name = dcUser.getString("user");
					// Entries whose user is UNDEF are not listed.
					if(! "UNDEF".equals(tmpSslUser.name)) {
						tmpSslUser.fromIp = dcUser.getString("real-ip");
						tmpSslUser.fromPort = dcUser.getLong("real-port");
						tmpSslUser.assignedIp = dcUser.getString("virtual-ip");
						tmpSslUser.sentBytes = dcUser.getLong("send-bytes");
						tmpSslUser.recvBytes = dcUser.getLong("recv-bytes");
						tmpSslUser.logonSince = dcUser.getString("logon-time");
						// The id hashes the user name joined with the port, e.g. user u on port
						// 5000 hashes u5000, and Math.abs takes its absolute value.
						tmpSslUser.id = Math.abs((tmpSslUser.name + tmpSslUser.fromPort).hashCode());
						tmpSslUserInfos.add(tmpSslUser);
					}
				}
				sslUserInfos = tmpSslUserInfos.toArray(new SslVpnUserInfo[0]);
			}else{
				sslUserInfos = null;
			}   
		} else {
			sslUserInfos = null;
		}

		// num sets the array size; the list is read only when num is positive.
		int numPptpUsers = dcPptpUsers.getInt("num");
		pptpUserInfos = new PPTPVpnUserInfo[numPptpUsers];
		if (numPptpUsers > 0) {
			dcPptpUsers = dcPptpUsers.getDataContainer("tunnel-list");

			for (int i = 0; i < numPptpUsers; i++) {
				DataContainer dcTunnel = dcPptpUsers.getDataContainer(i);
				pptpUserInfos[i] = new PPTPVpnUserInfo();
				pptpUserInfos[i].time = dcTunnel.getString("time");
				pptpUserInfos[i].id = dcTunnel.getLong("session-id");
				pptpUserInfos[i].fromIp = dcTunnel.getString("from-ip");
				pptpUserInfos[i].assignedIp = dcTunnel.getString("assign-ip");
				pptpUserInfos[i].userName = dcTunnel.getString("user");
				pptpUserInfos[i].recvBytes = dcTunnel.getLong("recv-bytes");
				pptpUserInfos[i].recvPackets = dcTunnel.getLong("recv-packets");
				pptpUserInfos[i].sentBytes = dcTunnel.getLong("send-bytes");
				pptpUserInfos[i].sentPackets = dcTunnel.getLong("send-packets");
			}

		}


		// Gateway id, name and active tunnel count come straight from the reply.
		int numGwGroups = dcBovpnGw.getInt("ike-policy-group-num");
		bovpnGwInfos = new BovpnGwInfo[numGwGroups];

		if(numGwGroups>0){
			DataContainer dcgwList = dcBovpnGw.getDataContainer("ike-policy-group-list");
			for(int i=0;i<dcgwList.size();i++){
				DataContainer dcGwInfo = dcgwList.getDataContainer(i);
				bovpnGwInfos[i] = new BovpnGwInfo();
				bovpnGwInfos[i].id = dcGwInfo.getInt("id");
				bovpnGwInfos[i].gwName = dcGwInfo.getString("name");
				bovpnGwInfos[i].numActiveTunnels = dcGwInfo.getInt("num");      
			}
		}

		expandedBovpnGws = statusTreePanel.getExpandedBovpnGws();

		for(int i=0;i<bovpnGwInfos.length;i++){
			int j=0;
			// The empty loop body stops at the first matching expanded id; j equal to the array
			// length means the gateway is not expanded.
			for(j=0;j<expandedBovpnGws.length && bovpnGwInfos[i].id!=expandedBovpnGws[j];j++) ;
			if(j!=expandedBovpnGws.length){
				refreshTunnelListData(bovpnGwInfos[i]);
			}
		}

		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				statusTreePanel.setHaInfo(haInfo);
				statusTreePanel.setCertList(certInfos);
				statusTreePanel.setBovpnGwList(null,bovpnGwInfos);
				for(int i=0;i<bovpnGwInfos.length;i++){
					int j=0;
					for(j=0;j<expandedBovpnGws.length && bovpnGwInfos[i].id!=expandedBovpnGws[j];j++) ;
					if(j!=expandedBovpnGws.length){
						refreshTunnelListUI(bovpnGwInfos[i]);
					}
				}
				statusTreePanel.setRasUserList(rasUserInfos);
				// SSL users are set only when known, so a null leaves the tree's SSL user list
				// untouched.
				if (sslUserInfos != null) {
					statusTreePanel.setSslUserList(sslUserInfos);
				}
				statusTreePanel.setPptpUserList(pptpUserInfos);
			}
		});

	}

	/**
	 * Runs the CLI counter command and parses its XML for AV, IPS, spam and web blocking counts.
	 */
	private void refreshCmmPart6() throws Exception{
		DAgentManagerCommand.CmmMessage msg = null;
		DataContainer dcIn = null;
		RObject ro = null;
		//get counter
		DAgentManagerCommand.CliMessage cliMsg =
			DAgentManagerCommand.getCliMessageCommand(
				appl.id,
				"cfm counter");
		ro = ManagerCenter.getPluginManager().sendPluginCommand(Top.getSid(), cliMsg);
		String xmlData = (String)ro.getData();
		if(xmlData!=null&&xmlData.trim().length()>0){
			// The output is wrapped in one root element so that several top-level elements parse
			// as one document.
			xmlData = "<cfm>"+xmlData+"</cfm>";
			SAXBuilder builder = new SAXBuilder();
			StringReader reader = new StringReader(xmlData);
			Document doc = builder.build(reader);
			Element root = doc.getRootElement();

			if(avSupported){            
				Element avElement = (Element)root.getChild("av");
				Element statElement = (Element)avElement.getChild("stat");
				long vCount = Long.parseLong(statElement.getChildText("num_viruses"));
				// On this path the scanned figure is num_files as given; no not-scanned count is
				// subtracted.
				long fCount = Long.parseLong(statElement.getChildText("num_files"));                    
				avInfoStr = Resource.getString("FrontPanel.ss.av", NumberFormat.getInstance().format(vCount),
						NumberFormat.getInstance().format(fCount));
			} else {
				// An unlicensed service gets the no-licence text only if it has no text yet, so an
				// earlier message is kept.
				if( avInfoStr == null ) 
				avInfoStr = Resource.getString("FrontPanel.av.nolic");
			}
			if(ipsSupported){
				Element ipsElement = (Element)root.getChild("ips");
				Element statElement = (Element)ipsElement.getChild("stat");
				long iCount = Long.parseLong(statElement.getChildText("num_attacks"));
				long sCount = Long.parseLong(statElement.getChildText("num_payloads"));
				ipsInfoStr = Resource.getString("FrontPanel.ss.ips",
						NumberFormat.getInstance().format(iCount), NumberFormat.getInstance().format(sCount));
			} else {
				if(ipsInfoStr == null)
				ipsInfoStr = Resource.getString("FrontPanel.ips.nolic");
			}    
			if(spamSupported){            
				Element ctSpamElement = (Element)root.getChild("ctspam");
				Element statElement = (Element)ctSpamElement.getChild("stat");
				long blockCount = Long.parseLong(statElement.getChildText("num_confirmed"));
				long totalCount = 0;
				totalCount += Long.parseLong(statElement.getChildText("num_clean"));
				totalCount += Long.parseLong(statElement.getChildText("num_confirmed"));
				totalCount += Long.parseLong(statElement.getChildText("num_bulk"));
				totalCount += Long.parseLong(statElement.getChildText("num_suspect"));                    
				spamInfoStr = Resource.getString("FrontPanel.ss.spam",NumberFormat.getInstance().format(blockCount),
						NumberFormat.getInstance().format(totalCount));
			} else {
				if(spamInfoStr==null)
				spamInfoStr = Resource.getString("FrontPanel.spamblocker.nolic");
			}
			if(wbSupported){
				Element wbElement = (Element)root.getChild("wb");
				Element statElement = (Element)wbElement.getChild("stat");
				long blockCount = Long.parseLong(statElement.getChildText("deny"));
				long totalCount = Long.parseLong(statElement.getChildText("requests"));
				wbInfoStr = Resource.getString("FrontPanel.ss.wb", NumberFormat.getInstance().format(blockCount),
						NumberFormat.getInstance().format(totalCount));
			} else {
				if(wbInfoStr==null)
				wbInfoStr = Resource.getString("FrontPanel.webblocker.nolic");
			}
		} else {
			// Empty output sets every service to its unknown message.
			avInfoStr = Resource.getString("FrontPanel.av.unknown");
			ipsInfoStr = Resource.getString("FrontPanel.ips.unknown");
			spamInfoStr = Resource.getString("FrontPanel.spamblocker.unknown");
			wbInfoStr = Resource.getString("FrontPanel.webblocker.unknown");
		}

		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				statusTreePanel.setAVInfo(avInfoStr);
				statusTreePanel.setIPSInfo(ipsInfoStr);
				statusTreePanel.setSpamInfo(spamInfoStr);
				statusTreePanel.setWbInfo(wbInfoStr);
			}
		});
	}

	/**
	 * Filled by both tunnel-list paths. Over XML-RPC one object per local/remote pair collects
	 * both SA directions: the sa fields are per direction, the totals come from the pair, and
	 * expiration comes from the smaller byte remainder and the time left.
	 */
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
		public long createTime; // creation time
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

		public String expiration; // calculated

		public String spiIn;
		public String spiOut;

		public boolean missingData;

		@Override
		public String getName()
		{
			return ipsecName;
		}

		@Override
		public long getId()
		{
			return id;
		}
	}

	public static class RouteTableInfo implements Utils.HasIdName
	{

		/**
		 * id is the hash of name, which joins the destination and the metric.
		 */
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

	/**
	 * Sorts routes in ascending order by destination, then by metrics
	 */
	class SortByRouteName implements Comparator
	{
		/**
		 * Destinations are compared as numbers through IpHelper.toLong, with ties broken by lower
		 * metric first. If either conversion fails, o1 is reported as greater.
		 */
		public int compare(Object o1, Object o2)
		{
			try {
				Long dest1 = IpHelper.toLong(((RouteTableInfo)o1).destination);
				Long dest2 = IpHelper.toLong(((RouteTableInfo)o2).destination);
				if (Objects.equals(dest1, dest2)) {
					// destinations are the same, then sort by metrics
					if (((RouteTableInfo)o1).metrics > ((RouteTableInfo)o2).metrics) {
						return 1;
					} else if (((RouteTableInfo)o1).metrics == ((RouteTableInfo)o2).metrics) {
						// destinations and metrics are the same
						return 0;
					} else {
						return -1;
					}
				} else if (dest1 > dest2) {
					return 1;
				} else  {
					return -1;
				}
			} catch (Exception e) {
				return 1;
			}
		}
	}

	/**
	 * Holds the static lock for the whole refresh. The parent frame is allowed background
	 * refreshes only after doRefresh returns normally; any exception is rethrown unchanged.
	 */
	protected void refreshData() throws Exception
	{
		try {
			synchronized (REFRESH_LOCK) {
				doRefresh();

				((VclassApplianceDetailFrame)this.parentFrame).setAllowBgRefresh(true);
			}
		} catch(Exception e) {
			throw e;
		}
	}

	/**
	 * Empty because each refresh part updates its panels itself inside invokeAndWait.
	 */
	protected void refreshUI()
	{
	}

	public void appConnectedUI()
	{
		statusTreePanel.setConnected(true);
	}

	/**
	 * Does nothing until bovpnGwInfos exists, which the gateway part of a refresh sets. After that
	 * it clears traffic and meters, keeps the layout, and marks the tree disconnected. Any
	 * Throwable is logged rather than thrown.
	 */
	public void appDisconnectedUI()
	{
		try {
			if (bovpnGwInfos != null) {
				if (infGraphicMode == 2) {
					graphicPanel.setMode(infGraphicMode, ifInfos.length, ifInfos.length);
					graphicPanel.clearInterfaceTraffic();
					setInfStarToolTips(ifInfos);
					graphicPanel.setInterfaceToolTips(getInfStarToolTips());
				} else if (infGraphicMode == 1) {
					graphicPanel.setMode(infGraphicMode, 3, ifInfos.length);
					graphicPanel.clearInterfaceTraffic();
				} else {
					throw new IllegalArgumentException("Unknown interface graphic mode " + infGraphicMode);
				}
				graphicPanel.clearTrafficMeter();
				graphicPanel.clearLoadMeter();
				statusTreePanel.clearTraffic(ifInfos, vlanBridgeLaInfos, bovpnGwGlobalError, bovpnGwInfos, rasUserInfos);
				statusTreePanel.setConnected(false);
			}
		} catch (Throwable t) {
			EZLogger.printStackTrace(t);
		}
	}

	/**
	 * Updates the first gateway with that id while holding this panel's monitor. An unknown id is
	 * ignored.
	 */
	public void setBovpnGwNumTunnels(long id, int numTunnels)
	{
		synchronized (this) {
			for (int i = 0; i < bovpnGwInfos.length; i++) {
				if (bovpnGwInfos[i].id == id) {
					bovpnGwInfos[i].numActiveTunnels = numTunnels;
					break;
				}
			}
		}
	}

	/**
	 * Dispatches by transport. Over XML-RPC the gateway's error messages and down pairs are
	 * refreshed as well.
	 */
	public synchronized void refreshTunnelListData(BovpnGwInfo gwInfo)
	{
		if(((VclassAppliance)appl).usesXmlRpc()) {
			refreshTunnelListDataXmlRpc(gwInfo);
			updateBovpnErrors(gwInfo);
		}
		else
			refreshTunnelListDataCmm(gwInfo);
	}

	/**
	 * Resets the pair list first, so a gateway without IKE policies, or a failed request, shows no
	 * pairs. Queries the local SAs of the gateway's IKE policies, reads the virtual interface
	 * routes if enabled, and merges both SA directions of each local/remote pair into one
	 * LRPairInfo with one TunnelInfo.
	 */
	private synchronized void refreshTunnelListDataXmlRpc(BovpnGwInfo gwInfo)
	{
		gwInfo.lrPairInfos = new LRPairInfo[0];
		if (gwInfo.ikePolicyList == null || gwInfo.ikePolicyList.length == 0)
			return;

		try {
			// get /ipsec/sa
			String ikePolicyList = "";
			for (int i = 0; i < gwInfo.ikePolicyList.length; i++) {
				ikePolicyList += gwInfo.ikePolicyList[i] + ";";
			}
			// Policies are joined by semicolons once the last separator is cut, e.g. p1;p2.
			ikePolicyList = ikePolicyList.substring(0, ikePolicyList.length() - 1);
			WgXmlRpcRequest request = WgXmlRpcRequest.createStatusRequest("/ipsec/sa/list");
			request.addParam("local", Integer.valueOf(1));
			request.addParam("ike_policy", ikePolicyList);
			DAgentManagerCommand.XmlRpcMessage msg = DAgentManagerCommand.getXmlRpcMessageCommand(appl.id, request);
			RObject ro = AgentCommandUtil.sendCommand(appl, msg);
			WgXmlRpcResponse response = (WgXmlRpcResponse)ro.getData();
			List saList = response.getList("/ipsec/sa/list/sa_brief");
			int numSas = saList.size();
			if (gwInfo.vifEnabled) {
				// get the route table of the virtual interface
				request = WgXmlRpcRequest.createStatusRequest("/network/route_table");
				request.setCompressResponse(true);

				request.addParam("ifname", gwInfo.vifName);
				msg = DAgentManagerCommand.getXmlRpcMessageCommand(appl.id, request);
				ro = AgentCommandUtil.sendCommand(appl, msg);
				response = (WgXmlRpcResponse) ro.getData();
				List routeList = response.getList("/network/route_table/route");

				ArrayList<RouteTableInfo> allRouteList = new ArrayList();
				ArrayList<RouteTableInfo> ipv4RouteList = new ArrayList();
				ArrayList<RouteTableInfo> ipv6RouteList = new ArrayList();

				RouteTableInfo routeTableInfo;
				for (int j = 0; j < routeList.size(); j++) {
					routeTableInfo = new RouteTableInfo();
					Element e = (Element) routeList.get(j);
					routeTableInfo.destination = VclassAppliance.getString(e,"destination");
					routeTableInfo.gateway = VclassAppliance.getString(e,"gateway");
					routeTableInfo.genmask = VclassAppliance.getString(e,"genmask");
					routeTableInfo.flags = VclassAppliance.getString(e,"flags");
					routeTableInfo.metrics = VclassAppliance.getInt(e,"metrics");
					routeTableInfo.ifname = VclassAppliance.getString(e,"ifname");
					if (routeTableInfo.genmask.equals("255.255.255.255")) {
						// skip host routes with flags UH and metric 0
						if (routeTableInfo.flags.equals("UH") && routeTableInfo.metrics == 0) {
							continue;
						}
						routeTableInfo.name = routeTableInfo.destination + " " +
								Resource.getString("FrontPanelTreePanel.metric") + " " + routeTableInfo.metrics;
					} else {
						String slashIP = IpHelper.toSlashIP(VclassAppliance.getString(e,"destination"),
								VclassAppliance.getString(e,"genmask"));
						routeTableInfo.name = slashIP + " " +
								Resource.getString("FrontPanelTreePanel.metric") + " " + routeTableInfo.metrics;
					}
					routeTableInfo.id = routeTableInfo.name.hashCode();
					ipv4RouteList.add(routeTableInfo);
				}
				// IPv4 routes sort numerically by destination and IPv6 routes by destination text.
				// IPv4 routes come first in the final array.
				Collections.sort(ipv4RouteList, new SortByRouteName());

				routeList = response.getList("/network/route_table/route6");
				for (int j = 0; j < routeList.size(); j++) {
					routeTableInfo = new RouteTableInfo();
					Element e = (Element) routeList.get(j);
					routeTableInfo.destination = VclassAppliance.getString(e,"destination");
					routeTableInfo.flags = VclassAppliance.getString(e,"flags");
					routeTableInfo.metrics = VclassAppliance.getInt(e,"metrics");
					routeTableInfo.ifname = VclassAppliance.getString(e,"ifname");
					routeTableInfo.name = routeTableInfo.destination + " " +
							Resource.getString("FrontPanelTreePanel.metric") + " " + routeTableInfo.metrics;
					routeTableInfo.id = routeTableInfo.name.hashCode();
					ipv6RouteList.add(routeTableInfo);
				}

				Collections.sort(ipv6RouteList, new Comparator<RouteTableInfo>() {
					public int compare(RouteTableInfo o1, RouteTableInfo o2) {
						return o1.destination.compareTo(o2.destination);
					}
				});

				allRouteList.addAll(ipv4RouteList);
				allRouteList.addAll(ipv6RouteList);

				gwInfo.VifRoutesInfo = (RouteTableInfo [])allRouteList.toArray(new RouteTableInfo[0]);
			}

			Hashtable<String, LRPairInfo> pairMap = new Hashtable<String, LRPairInfo>();
			for (int i = 0; i < numSas; i++) {
				Element saEl = (Element)saList.get(i);
				Element selectorEl = saEl.getChild("selector");
				String localStart = selectorEl.getChildText("local_start");
				String localEnd = selectorEl.getChildText("local_end");
				String localMask = selectorEl.getChildText("local_mask");
				String remoteStart = selectorEl.getChildText("remote_start");
				String remoteEnd = selectorEl.getChildText("remote_end");
				String remoteMask = selectorEl.getChildText("remote_mask");
				String dir = saEl.getChildText("dir");        // "1" is outbound

				String key = "";
				// Outbound SAs build the key as local half then remote half. Inbound SAs carry the
				// selector reversed, so swapping the halves keeps both directions of one pair on
				// the same key and the same LRPairInfo.
				if("1".equals(dir))
				{
					key += buildHalfSelectorStr(localStart, localEnd, localMask);
					key += ":" + buildHalfSelectorStr(remoteStart, remoteEnd, remoteMask);
				}
				else
				{
					//Inbound: local and remote swapped
					key += buildHalfSelectorStr(remoteStart, remoteEnd, remoteMask);
					key += ":" + buildHalfSelectorStr(localStart, localEnd, localMask);
				}
				LRPairInfo lrPairInfo = pairMap.get(key);
				if (lrPairInfo == null) {
					lrPairInfo = new LRPairInfo();
					pairMap.put(key, lrPairInfo);
				}
				// The pair id is the key's hash code. updateBovpnErrors builds its keys the same
				// way, which lets it drop down pairs that are actually up.
				lrPairInfo.id = key.hashCode();
				lrPairInfo.name = saEl.getChildText("ipsec_policy");
				lrPairInfo.showId = false;
				lrPairInfo.active = true;
				lrPairInfo.protocol = "Any";

				if("1".equals(dir))     //Local is sent, remote is received
				{
					lrPairInfo.localIpType = getSelectorIpType(localStart, localEnd, localMask);
					lrPairInfo.localIp = localStart;
					lrPairInfo.localMask = getSelectorMask(localEnd, localMask);
					lrPairInfo.localPort = VclassAppliance.getInt(selectorEl, "local_port");
					lrPairInfo.totalSentBytes = VclassAppliance.getLong(saEl, "total_nbytes");
					lrPairInfo.totalSentPackets = VclassAppliance.getLong(saEl, "total_npkts");

					lrPairInfo.remoteIpType = getSelectorIpType(remoteStart, remoteEnd, remoteMask);
					lrPairInfo.remoteIp = remoteStart;
					lrPairInfo.remoteMask = getSelectorMask(remoteEnd, remoteMask);
					lrPairInfo.remotePort = VclassAppliance.getInt(selectorEl, "remote_port");
				}
				else                    //Local is received, remote is sent
				{
					//Inbound selectors are backwards, local and remote are swapped
					lrPairInfo.remoteIpType = getSelectorIpType(localStart, localEnd, localMask);
					lrPairInfo.remoteIp = localStart;
					lrPairInfo.remoteMask = getSelectorMask(localEnd, localMask);
					lrPairInfo.remotePort = VclassAppliance.getInt(selectorEl, "local_port");
					lrPairInfo.totalRecvBytes = VclassAppliance.getLong(saEl, "total_nbytes");
					lrPairInfo.totalRecvPackets = VclassAppliance.getLong(saEl, "total_npkts");

					//Inbound selectors are backwards, local and remote are swapped
					lrPairInfo.localIpType = getSelectorIpType(remoteStart, remoteEnd, remoteMask);
					lrPairInfo.localIp = remoteStart;
					lrPairInfo.localMask = getSelectorMask(remoteEnd, remoteMask);
					lrPairInfo.localPort = VclassAppliance.getInt(selectorEl, "remote_port");
				}

				if (lrPairInfo.tunnelInfos == null) {
					lrPairInfo.tunnelInfos = new TunnelInfo[1];
					lrPairInfo.tunnelInfos[0] = new TunnelInfo();
				}
				TunnelInfo tunnel = lrPairInfo.tunnelInfos[0];
				lrPairInfo.tunnelIds = new long[] { lrPairInfo.id };

				tunnel.id = lrPairInfo.id;
				tunnel.active = true;

				tunnel.ikeName = saEl.getChildText("ike_policy");
				tunnel.ipsecName = saEl.getChildText("ipsec_policy");

				//Reverse direction for inbound
				if("1".equals(dir))
				{
					tunnel.localGwAddr = saEl.getChildText("source");
					tunnel.remoteGwAddr = saEl.getChildText("destination");
				}
				else
				{
					tunnel.localGwAddr = saEl.getChildText("destination");
					tunnel.remoteGwAddr = saEl.getChildText("source");
				}
				tunnel.mode = saEl.getChildText("mode");
				tunnel.key = "Auto";
				// Keep the earlier creation time from one SA to the next
				long tmpCreateTime = VclassAppliance.getLong(saEl, "created_time") * 1000;
				if(tunnel.createTime > tmpCreateTime)
					tmpCreateTime = tunnel.createTime;
				tunnel.createTime = tmpCreateTime;
				tunnel.createTimeStr = buildCreatedDateTimeStr(tunnel.createTime, appl.rt_time.getTimeZone());

				String encrKeyLen = saEl.getChildText("encr_key_len");
				if(encrKeyLen == null) encrKeyLen = "";
				Element authEl = saEl.getChild("auth");
				// Security text is the protocol, then the cipher with the aes key length filled
				// in, then auth, all upper case. For example, esp with cbc(aes), key length 256
				// and hmac(sha1) gives ESP - CBC(AES256) - HMAC(SHA1).
				String authStr = (authEl == null) ? "" : (" - " + authEl.getText().toUpperCase());
				Element encrAlgoEl = saEl.getChild("encr");
				String encrAlgoStr = "";
				if (encrAlgoEl != null) {
					encrAlgoStr = encrAlgoEl.getText().replace("(aes)", "(aes" + encrKeyLen + ")");
					encrAlgoStr = " - " + encrAlgoStr.toUpperCase();
				}
				tunnel.security = saEl.getChildText("proto").toUpperCase() + encrAlgoStr + authStr;

				//Stats
				//Take the totals from the pair when they are not yet set
				if( tunnel.totalSentBytes == 0 ){
					tunnel.totalSentBytes = lrPairInfo.totalSentBytes;
					tunnel.totalSentPackets = lrPairInfo.totalSentPackets;
				}
				if( tunnel.totalRecvBytes == 0 ){
					tunnel.totalRecvBytes = lrPairInfo.totalRecvBytes;
					tunnel.totalRecvPackets = lrPairInfo.totalRecvPackets;
				}
				if("1".equals(dir))
				{
					tunnel.saSentBytes = VclassAppliance.getLong(saEl, "nbytes");
					tunnel.saSentPackets = VclassAppliance.getLong(saEl, "npkts");
				}
				else
				{
					tunnel.saRecvBytes = VclassAppliance.getLong(saEl, "nbytes");
					tunnel.saRecvPackets = VclassAppliance.getLong(saEl, "npkts");
				}
				long nbytes = VclassAppliance.getLong(saEl, "nbytes");
				// accuBytes keeps the largest SA byte count seen.
				if(nbytes > tunnel.accuBytes)
					tunnel.accuBytes = nbytes;

				// Time in use is appliance time minus creation time. A non-positive result leaves
				// the old value.
				long accuTime = appl.rt_time.getTime().getTime() - tunnel.createTime;
				if(accuTime > 0)
					tunnel.accuTime = accuTime;
				tunnel.lifeTime = VclassAppliance.getLong(saEl, "life_time") * 1000;    //sec to msec
				tunnel.lifeSize = VclassAppliance.getLong(saEl, "life_bytes");
				if("1".equals(dir))
				{
					// Rekeys add up over outbound SAs, plus one for each outbound SA after the
					// first. Two outbound SAs reporting 2 and 3 give 2, then 2 + 3 + 1 = 6.
					tunnel.numRekey += VclassAppliance.getLong(saEl, "total_rekeys");
					//A previous outbound SA counts as one more rekey
					if(tunnel.spiOut != null) tunnel.numRekey += 1;
					tunnel.spiOut= saEl.getChildText("spi");
				}
				else
				{
					tunnel.spiIn = saEl.getChildText("spi");
				}

				tunnel.remoteGwDomainName = ((VclassAppliance)appl).getPFIkeDomainName(tunnel.ikeName);

				// Bytes left is the smaller of the two direction remainders: a life of 1000 with
				// 300 received and 600 sent gives 700 and 400, so 400.
				long remaining_in = (tunnel.lifeSize > tunnel.saRecvBytes ? tunnel.lifeSize - tunnel.saRecvBytes : 0);
				long remaining_out = (tunnel.lifeSize > tunnel.saSentBytes ? tunnel.lifeSize - tunnel.saSentBytes : 0);
				long bytesRemaining = Math.min(remaining_in, remaining_out);
				long timeRemaining = (tunnel.lifeTime - tunnel.accuTime);
				// key is Auto on this path, so expiration depends on the limits: never when both
				// are 0, otherwise time only, bytes only, or time or bytes. timeRemaining is in
				// milliseconds and is divided by 1000 before formatting.
				if (tunnel.key.toLowerCase().indexOf("auto") == -1) {
					tunnel.expiration = Resource.getString("FrontPanel.never")
							+ " (" + Resource.getString("FrontPanel.manualKey") + ")";
				} else if(tunnel.lifeSize == 0 && tunnel.lifeTime == 0) {
					tunnel.expiration = Resource.getString("FrontPanel.never");
				} else {
					// checked them above
					if(tunnel.lifeSize == 0) {
						tunnel.expiration = SnmpUtils.timeTicksToString(timeRemaining/1000);
					}
					else if(tunnel.lifeTime == 0) {
						tunnel.expiration = ApplianceDetailFrame.getLongFormat(bytesRemaining) + " "
								+ Resource.getString("FrontPanel.bytes");
					}
					else {
						tunnel.expiration = SnmpUtils.timeTicksToString(timeRemaining/1000) + " " +
								Resource.getString("FrontPanel.or") + " " +
								ApplianceDetailFrame.getLongFormat(bytesRemaining) +
								" " + Resource.getString("FrontPanel.bytes");
					}
				}
			}

			// save the pairs in the BOVPN object.
			gwInfo.lrPairInfos = pairMap.values().toArray(new LRPairInfo[0]);
			// assume all are active
			gwInfo.numActiveTunnels = gwInfo.lrPairInfos.length;
		} catch (Exception e) {
			EZLogger.printStackTrace(e);
		}
	}

	/**
	 * Clears the old messages and, when supported, zeroes the configured count before asking about
	 * this one gateway.
	 */
	private synchronized void updateBovpnErrors(final BovpnGwInfo gwObj) {
		gwObj.errMsgList = null;
		if (((VclassAppliance) appl).supportsBovpnErrors()) {
			gwObj.numConfTunnels = 0;
		}
		Vector<String> v = new Vector<String>(1);
		v.add(gwObj.getName());
		updateBovpnErrors(v);
	}

	/**
	 * Asks once for the messages of every named gateway, with tunnel routes included, and merges
	 * into each matching entry its messages and the local/remote pairs reported down. Returns
	 * early when unsupported, when no names are given, or before any gateway list exists. Failures
	 * are logged.
	 */
	private synchronized void updateBovpnErrors(Vector<String> gwNames) {
		if (!((VclassAppliance) appl).supportsBovpnErrors() ||
				gwNames.size() == 0 ||
				bovpnGwInfos == null) {
			return;
		}

		try {
			// Names are joined by semicolons, e.g. gw1;gw2.
			String gwNameList = "";
			String sep = "";
			for (String gwName : gwNames) {
				gwNameList += sep + gwName;
				sep = ";";
			}
			WgXmlRpcRequest request = WgXmlRpcRequest.createStatusRequest("/ike/messages");
			request.addParam("gateway", gwNameList);
			request.addParam("action", "incl_tunnel_routes");
			DAgentManagerCommand.XmlRpcMessage msg = DAgentManagerCommand.getXmlRpcMessageCommand(this.appl.id, request);
			RObject ro = AgentCommandUtil.sendCommand(this.appl, msg);

			WgXmlRpcResponse response = (WgXmlRpcResponse) ro.getData();
			List gwList = response.getList("/ike/messages/gateway_list/gateway");

			if (gwList == null || gwList.size() == 0) {
				return;
			}

			for (int i = 0; i < gwList.size(); i++) {  // for each gateway
				Element gwElem = (Element) gwList.get(i);

				String gwName = VclassAppliance.getString(gwElem, "name");
				BovpnGwInfo gwObj = null;
				// Gateways are matched by name; unknown names are logged and skipped.
				for (BovpnGwInfo gwInfo : bovpnGwInfos) {
					if (gwName.equals(gwInfo.getName())) {
						gwObj = gwInfo;
						break;
					}
				}
				if (gwObj == null) {
					EZLogger.println("Unable to find matching gateway in bovpnGwInfos[]: " + gwName);
					continue;
				}

				ErrorMessageInfo[] gwErrMsgList = new ErrorMessageInfo[0];  // gateway-specific error messages
				Element msgListElm = gwElem.getChild("message_list");
				if (msgListElm != null) {
					List msgList = msgListElm.getChildren("message");
					if (msgList != null) {
						gwErrMsgList = new ErrorMessageInfo[msgList.size()];
						// Gateway-level messages get no prefix.
						saveBovpnErrors(gwErrMsgList, msgList, null, null, gwName, null);
					}
				}

				ErrorMessageInfo[] endpointErrMsgList = new ErrorMessageInfo[0];
				Element ikePolicyListElm = gwElem.getChild("ike_policy_list");
				if (ikePolicyListElm != null) {
					List ikePolicyList = ikePolicyListElm.getChildren("ike_policy");
					if (ikePolicyList != null) {
						for (int j = 0; j < ikePolicyList.size(); j++) {
							Element ikePolicyElem = (Element) ikePolicyList.get(j);

							String endpointNum = VclassAppliance.getString(ikePolicyElem, "endpoint_number");
							msgListElm = ikePolicyElem.getChild("message_list");
							if (msgListElm == null) {
								continue;
							}
							List msgList = msgListElm.getChildren("message");
							if (msgList == null) {
								continue;
							}
							ErrorMessageInfo[] tmpErrMsgList = new ErrorMessageInfo[msgList.size()];
							// Endpoint messages read Endpoint n - text and are concatenated across
							// all endpoints.
							saveBovpnErrors(tmpErrMsgList, msgList, "Endpoint", endpointNum, gwName, null);
							endpointErrMsgList = Stream.concat(Arrays.stream(endpointErrMsgList), Arrays.stream(tmpErrMsgList))
									.toArray(ErrorMessageInfo[]::new);
						}
					}
				}

				Vector<ErrorMessageInfo> tunnelErrMsgList = new Vector<ErrorMessageInfo>();
				Element ipsecPolicyListElm = gwElem.getChild("ipsec_policy_list");
				if (ipsecPolicyListElm != null) {
					Vector<LRPairInfo> downLrPairList = new Vector<LRPairInfo>();
					List ipsecPolicyList = ipsecPolicyListElm.getChildren("ipsec_policy");
					if (ipsecPolicyList != null) {
						for (int j = 0; j < ipsecPolicyList.size(); j++) { // for each tunnel
							Element ipsecPolicyElem = (Element) ipsecPolicyList.get(j);

							String tunnelName = VclassAppliance.getString(ipsecPolicyElem, "name");
							ErrorMessageInfo[] msgStrList = null;

							msgListElm = ipsecPolicyElem.getChild("message_list");
							if (msgListElm != null) {
								List msgList = msgListElm.getChildren("message");
								if (msgList != null && msgList.size() > 0) {
									msgStrList = new ErrorMessageInfo[msgList.size()];
									saveBovpnErrors(msgStrList, msgList, "Tunnel", tunnelName, gwName, tunnelName);
								}
							}
							if (msgStrList != null && msgStrList.length > 0) {
								tunnelErrMsgList.addAll(Arrays.asList(msgStrList));
							}

							Element lrPairListElm = ipsecPolicyElem.getChild("local_remote_pair_list");
							if (lrPairListElm != null) {
								List lrPairList = lrPairListElm.getChildren("local_remote_pair");
								if (lrPairList != null) {
									for (int k = 0; k < lrPairList.size(); k++) {  // for each local/remote pair
										Element lrPairElem = (Element) lrPairList.get(k);
										String status = VclassAppliance.getString(lrPairElem, "status");
										// Only pairs whose status is down become entries here.
										if (!"down".equals(status)) {
											continue;
										}
										LRPairInfo lrPairInfo = new LRPairInfo();
										Element selectorEl = lrPairElem.getChild("selector");
										String localStart = (String) selectorEl.getChildText("local_start");
										String localEnd = (String) selectorEl.getChildText("local_end");
										String localMask = (String) selectorEl.getChildText("local_mask");
										String remoteStart = (String) selectorEl.getChildText("remote_start");
										String remoteEnd = (String) selectorEl.getChildText("remote_end");
										String remoteMask = (String) selectorEl.getChildText("remote_mask");
										// The key is built local then remote, the same as an
										// outbound SA key in refreshTunnelListDataXmlRpc, so a
										// pair gets the same id in both places.
										String key = buildHalfSelectorStr(localStart, localEnd, localMask) +
												":" + buildHalfSelectorStr(remoteStart, remoteEnd, remoteMask);

										// the id is derived from the selector text
										lrPairInfo.id = key.hashCode();

										lrPairInfo.name = tunnelName;
										lrPairInfo.showId = false;
										lrPairInfo.active = false;
										lrPairInfo.protocol = "Any";
										lrPairInfo.localIpType = getSelectorIpType(localStart, localEnd, localMask);
										lrPairInfo.localIp = localStart;
										lrPairInfo.localMask = getSelectorMask(localEnd, localMask);
										lrPairInfo.localPort = VclassAppliance.getInt(selectorEl, "local_port");
										lrPairInfo.remoteIpType = getSelectorIpType(remoteStart, remoteEnd, remoteMask);
										lrPairInfo.remoteIp = remoteStart;
										lrPairInfo.remoteMask = getSelectorMask(remoteEnd, remoteMask);
										lrPairInfo.remotePort = VclassAppliance.getInt(selectorEl, "remote_port");

										// A down pair carries its own copy of its tunnel's
										// messages.
										if (msgStrList != null && msgStrList.length > 0) {
											lrPairInfo.errMsgList = new ErrorMessageInfo[msgStrList.length];
											System.arraycopy(msgStrList, 0, lrPairInfo.errMsgList, 0, msgStrList.length);
										}
										downLrPairList.add(lrPairInfo);
									}
								}
							}
						}

						// the down local/remote pairs might also exist in the up local/remote pairs list
						// remove them from the down list
						if (gwObj.lrPairInfos != null && gwObj.lrPairInfos.length > 0) {
							// Walks backwards so that removing by index does not skip entries.
							for (int j = (downLrPairList.size() - 1); j >= 0; j--) {
								LRPairInfo downLrPair = downLrPairList.get(j);

								for (LRPairInfo lrPair : gwObj.lrPairInfos) {
									if (lrPair.id == downLrPair.id) {
										downLrPairList.remove(j);
										break;
									}
								}
							}
						}

						// add the down local/remote pairs to the existing up local/remote pairs arrays
						int numUpLrPairs = (gwObj.lrPairInfos != null && gwObj.lrPairInfos.length != 0) ? gwObj.lrPairInfos.length : 0;
						if (downLrPairList.size() > 0) {
							LRPairInfo[] tmpArr = new LRPairInfo[numUpLrPairs + downLrPairList.size()];
							if (gwObj.lrPairInfos != null) {
								System.arraycopy(gwObj.lrPairInfos, 0, tmpArr, 0, numUpLrPairs);
							}
							System.arraycopy(downLrPairList.toArray(new LRPairInfo[0]), 0,
									tmpArr, numUpLrPairs, downLrPairList.size());
							gwObj.lrPairInfos = tmpArr;
						}
					}
				}

				// Messages are ordered gateway, then endpoint, then tunnel. With none at all,
				// errMsgList ends up null.
				gwObj.errMsgList = new ErrorMessageInfo[gwErrMsgList.length + endpointErrMsgList.length + tunnelErrMsgList.size()];
				if (gwObj.errMsgList.length != 0) {
					System.arraycopy(gwErrMsgList, 0, gwObj.errMsgList, 0, gwErrMsgList.length);
					System.arraycopy(endpointErrMsgList, 0, gwObj.errMsgList, gwErrMsgList.length, endpointErrMsgList.length);
					System.arraycopy(tunnelErrMsgList.toArray(new ErrorMessageInfo[0]), 0,
							gwObj.errMsgList, gwErrMsgList.length + endpointErrMsgList.length, tunnelErrMsgList.size());
				} else {
					gwObj.errMsgList = null;
				}
				// The configured count becomes the number of up and down pairs.
				gwObj.numConfTunnels = (gwObj.lrPairInfos == null) ? 0 : gwObj.lrPairInfos.length;
			}

		} catch (Exception e) {
			EZLogger.printStackTrace(e);
		}
	} // end of updateBovpnErrors

	/**
	 * Fills errMsgList from index 0, so the array must be at least as long as msgList. A prefix
	 * reads e.g. Tunnel t1 - before the log text.
	 */
	private void saveBovpnErrors(ErrorMessageInfo[] errMsgList, List msgList, String prefixStr,
								 String prefixVal, String gwName, String tunnelName) {
		for (int k = 0; k < msgList.size(); k++) {
			Element msgElem = (Element) msgList.get(k);
			String typeStr = VclassAppliance.getString(msgElem, "type");
			String idStr = VclassAppliance.getString(msgElem, "id");
			String msgStr = VclassAppliance.getString(msgElem, "log");
			String msgStrPrefix = "";
			if (prefixStr != null) {
				msgStrPrefix = prefixStr + " " + prefixVal + " - ";
			}

			long atime = VclassAppliance.getLong(msgElem, "atime");
			errMsgList[k] = new ErrorMessageInfo(idStr, typeStr, msgStrPrefix, msgStr, atime, gwName, tunnelName, appl.rt_time.getTimeZone());
		}
	}



	/**
	 * Builds half of a selector key: a range gives start:end, a single host (mask 32) gives just
	 * start, anything else gives start/mask, e.g. S with mask 24 gives S/24.
	 */
	private static String buildHalfSelectorStr(String start, String end, String mask) {
		String str = "";
		if (end != null) {
			str = start + ":" + end;
		}
		else if ("32".equals(mask)) {
			str = start;
		}
		else {
			str = start + "/" + mask;
		}
		return str;
	}
	// 3 = IP range, 1 = single host, 2 = subnet
	private static int getSelectorIpType(String start, String end, String mask) {
		// An end address decides first, so a range with mask 32 is still type 3.
		if (end != null) {
			return 3;
		}
		else if ("32".equals(mask)) {
			return 1;
		}
		return 2;
	}
	/**
	 * A range returns its end address and a host returns all zeros. A subnet turns its prefix
	 * length into a dotted mask through IpHelper.fromSlashIP on a placeholder address, taking
	 * element 1 as refreshXmlRpcPart3 does for the system netmask.
	 */
	private static String getSelectorMask(String end, String mask) {
		if (end != null) {
			return end;
		}
		else if ("32".equals(mask)) {
			return "0.0.0.0";
		}
		return IpHelper.fromSlashIP("1.1.1.1/" + mask)[1];
	}

	/**
	 * time must already be in milliseconds; callers multiply appliance seconds by 1000.
	 */
	private static String buildCreatedDateTimeStr(long time, TimeZone tz) {
		java.util.Date d = new java.util.Date(time);
		return buildCreatedDateTimeStr(d, tz);
	}
	/**
	 * Formats the time, then the short date, in the given zone. The shared formatters keep that
	 * zone afterwards, which is why every call sets it.
	 */
	private static String buildCreatedDateTimeStr(Date dateTime, TimeZone tz) {
		createdTimeFormat.setTimeZone(tz);
		createdDateFormat.setTimeZone(tz);
		return createdTimeFormat.format(dateTime) + " " + createdDateFormat.format(dateTime);
	}

	/**
	 * Update the local tunnel list of the gateway
	 *
	 * @param gwInfo in which # of tunnels is stored
	 **/
	private synchronized void refreshTunnelListDataCmm(BovpnGwInfo gwInfo)
	{
		// Starts empty, so a failure shows no pairs.
		gwInfo.lrPairInfos = new LRPairInfo[0];

		try {
			int nonEmptyLrPairs=0;
			int numActiveTunnels=0;
			DataContainer dcIn = new DataContainer();
			dcIn.addElement("ike-policy-group-id", gwInfo.id);
			// get the local/remote pair list
			DAgentManagerCommand.CmmMessage msg = DAgentManagerCommand.getCmmMessageCommand(
				appl.id, dcIn, 4, 962);

			RObject ro = ManagerCenter.getPluginManager().sendPluginCommand(Top.getSid(), msg);

			DataContainer dcLRInfo = (DataContainer) ro.getData();
			int numLRPairs = dcLRInfo.getInt("active-local-remote-pair-num");

			dcLRInfo = dcLRInfo.getDataContainer("active-local-remote-pair-list");


			gwInfo.lrPairInfos = new LRPairInfo[numLRPairs];
			gwInfo.lrPairIds = new long[numLRPairs]; // always fetch the 1st tunnel id to serve as id

			Vector<Long> tunnelIdList = new Vector<Long>(); //container to merge all tunnel ids

			// A mismatch between the count and the list size is only logged; the loop follows the
			// list.
			if ( (numLRPairs != dcLRInfo.size()) )
				EZLogger.println("active-local-remote-pair-num != active-local-remote-pair-list.size()");

			for (int i=0; i<dcLRInfo.size(); ++i)
			{
				DataContainer dcLRPair = dcLRInfo.getDataContainer(i);

				gwInfo.lrPairInfos[i] = new LRPairInfo();
				gwInfo.lrPairInfos[i].name = dcLRPair.getString("ipsec-action-name");

				gwInfo.lrPairInfos[i].totalSentBytes   = dcLRPair.getLong("send-bytes");
				gwInfo.lrPairInfos[i].totalSentPackets = dcLRPair.getLong("send-packets");
				gwInfo.lrPairInfos[i].totalRecvBytes   = dcLRPair.getLong("recv-bytes");
				gwInfo.lrPairInfos[i].totalRecvPackets = dcLRPair.getLong("recv-packets");
				gwInfo.lrPairInfos[i].protocol = dcLRPair.getString("protocol");

				DataContainer dcSelector = dcLRPair.getDataContainer("selector-local-ip");
				gwInfo.lrPairInfos[i].localIpType  = dcSelector.getInt("ip-type");
				gwInfo.lrPairInfos[i].localIp = dcSelector.getString("ip-one");
				gwInfo.lrPairInfos[i].localMask = dcSelector.getString("ip-two");
				gwInfo.lrPairInfos[i].localPort = dcLRPair.getLong("local-port");

				dcSelector = dcLRPair.getDataContainer("selector-remote-ip");
				gwInfo.lrPairInfos[i].remoteIpType  = dcSelector.getInt("ip-type");
				gwInfo.lrPairInfos[i].remoteIp = dcSelector.getString("ip-one");
				gwInfo.lrPairInfos[i].remoteMask = dcSelector.getString("ip-two");
				gwInfo.lrPairInfos[i].remotePort = dcLRPair.getLong("remote-port");

				//get tunnel id's
				DataContainer dcTunnelList = dcLRPair.getDataContainer("tunnel-list");
				// Each tunnel id gets a placeholder TunnelInfo and is queued for the single
				// tunnel-info request.
				gwInfo.lrPairInfos[i].tunnelIds = new long[dcTunnelList.size()];
				gwInfo.lrPairInfos[i].tunnelInfos = new TunnelInfo[dcTunnelList.size()];
				for (int j=0; j<dcTunnelList.size(); ++j)
				{
					long tid = dcTunnelList.getLong(j);
					gwInfo.lrPairInfos[i].tunnelIds[j] = tid;
					gwInfo.lrPairInfos[i].tunnelInfos[j] = new TunnelInfo();
					gwInfo.lrPairInfos[i].tunnelInfos[j].id=tid;
					tunnelIdList.add(tid);
				}

				// use the 1st tunnel id as the id of a lrPair
				if (gwInfo.lrPairInfos[i].tunnelIds.length >0)
				{
					// A pair takes its first tunnel id as its own id; a pair with no tunnels keeps
					// id 0.
					gwInfo.lrPairIds[i] = gwInfo.lrPairInfos[i].tunnelIds[0];
					gwInfo.lrPairInfos[i].id = gwInfo.lrPairIds[i];
				}

			}

			//now get tunnel info
			dcIn = new DataContainer();
			dcIn.addElement("tunnel-list-num", tunnelIdList.size());
			DataContainer dcInList = new DataContainer();

			for (Long l: tunnelIdList)
			{
				long tid = l;
				dcInList.addElement("tunnel-id",tid);
			}

			dcIn.addElement("tunnel-list", dcInList);
			msg = DAgentManagerCommand.getCmmMessageCommand(
				appl.id, dcIn, 4, 963);


			ro = ManagerCenter.getPluginManager().sendPluginCommand(Top.getSid(), msg);
			DataContainer dcTunnelInfoList = (DataContainer) ro.getData();
			dcTunnelInfoList = dcTunnelInfoList.getDataContainer("tunnel-list");

			// dcTunnelInfoList should have the exact same # of entries as tunnelIds

			int count = 0;

			int numRetTunnels = dcTunnelInfoList.size();

			// Replies are expected in request order, tracked by count. When the id at that
			// position differs, the whole reply is searched. A tunnel with no reply is flagged
			// missingData and skipped.
			for (LRPairInfo lrPair: gwInfo.lrPairInfos)
			{
				int validTunnels = 0;
				for (TunnelInfo tunnel: lrPair.tunnelInfos)
				{
					//check if the tunnel info returns a tunnel id same as from the lrlist
					long tid = -1;
					DataContainer dcTunnelInfo=null;
					if (count < numRetTunnels)
					{
						dcTunnelInfo = dcTunnelInfoList.getDataContainer(count++);
						tid = dcTunnelInfo.getLong("tunnel-id");
					}

					//search for the tunnel id in case the tunnel info order is different
					if (tid != tunnel.id)
					{
						int i = 0;
						for (i=0; i<dcTunnelInfoList.size(); ++i)
						{
							dcTunnelInfo = dcTunnelInfoList.getDataContainer(i);
							tid = dcTunnelInfo.getLong("tunnel-id");
							if (tid == tunnel.id) break;
						}
						if (i==dcTunnelInfoList.size()) //search fails
						{
							EZLogger.println("Tunnel info not found for tunnel-id=" + tunnel.id);
							tunnel.missingData = true;
							continue;
						}
					}

					++validTunnels;

					// Status 1 is active.
					tunnel.active= dcTunnelInfo.getInt("status") == 1;
					tunnel.ikeName= dcTunnelInfo.getString("ike-policy-name");
					tunnel.ipsecName= dcTunnelInfo.getString("ipsec-action-name");
					tunnel.localGwAddr= dcTunnelInfo.getString("local-gateway-addr");
					tunnel.remoteGwAddr= dcTunnelInfo.getString("remote-gateway-addr");
					tunnel.mode= dcTunnelInfo.getString("mode");
					tunnel.key= dcTunnelInfo.getString("key");

					//hard coded to sec
					tunnel.createTime= dcTunnelInfo.getLong("create-time") * 1000;
					tunnel.createTimeStr= buildCreatedDateTimeStr(tunnel.createTime, appl.rt_time.getTimeZone());

					tunnel.security= dcTunnelInfo.getString("security");

					tunnel.totalSentBytes= dcTunnelInfo.getLong("o-total-bytes");
					tunnel.totalSentPackets= dcTunnelInfo.getLong("o-total-packets");
					tunnel.totalRecvBytes= dcTunnelInfo.getLong("i-total-bytes");
					tunnel.totalRecvPackets= dcTunnelInfo.getLong("i-total-packets");

					tunnel.accuBytes= dcTunnelInfo.getLong("accu-bytes");
					tunnel.accuTime= dcTunnelInfo.getLong("accu-time");

					tunnel.lifeTime= dcTunnelInfo.getLong("life-time");
					tunnel.lifeSize= dcTunnelInfo.getLong("life-size");
					tunnel.numRekey= dcTunnelInfo.getLong("num-rekey");

					tunnel.saSentBytes= dcTunnelInfo.getLong("o-sa-bytes");
					tunnel.saSentPackets= dcTunnelInfo.getLong("o-sa-packets");
					tunnel.saRecvBytes= dcTunnelInfo.getLong("i-sa-bytes");
					tunnel.saRecvPackets= dcTunnelInfo.getLong("i-sa-packets");

				  tunnel.remoteGwDomainName = ((VclassAppliance)appl).getPFIkeDomainName(tunnel.ikeName);

					//remaining, bytes,sec
					long remaining_in = (tunnel.lifeSize>tunnel.saRecvBytes)? (tunnel.lifeSize - tunnel.saRecvBytes): 0;
					long remaining_out= (tunnel.lifeSize>tunnel.saSentBytes)? (tunnel.lifeSize - tunnel.saSentBytes): 0;
					long bytesRemaining = Math.min(remaining_in, remaining_out);
					long timeRemaining = tunnel.lifeTime - tunnel.accuTime;
					// A key without auto never expires, and no limits at all never expire;
					// otherwise both time and bytes left are shown. Unlike the XML-RPC path, the
					// time is not divided by 1000.
					if (tunnel.key.toLowerCase().indexOf("auto") == -1) {
						tunnel.expiration = Resource.getString("FrontPanel.never")+" ("+Resource.getString("FrontPanel.manualKey")+")";
					} else if (tunnel.lifeSize==0 && tunnel.lifeTime==0) {
						tunnel.expiration = Resource.getString("FrontPanel.never");
					} else {
						tunnel.expiration = SnmpUtils.timeTicksToString(timeRemaining) + " "+
											Resource.getString("FrontPanel.or")+" "+
											ApplianceDetailFrame.getLongFormat(bytesRemaining) + " "+
											Resource.getString("FrontPanel.bytes");
					}

				}

				// in case of missing data of tunnel(s), this lrpair has to strip out those tunnel infos
				TunnelInfo[] oldTunnels = lrPair.tunnelInfos;
				lrPair.tunnelIds = new long[validTunnels];
				lrPair.tunnelInfos = new TunnelInfo[validTunnels];

				// A pair is active if any tunnel it keeps is active, and each active tunnel counts
				// toward the gateway total.
				lrPair.active=false;
				int i=0;
				for(TunnelInfo tunnel: oldTunnels)
				{
					if (tunnel.missingData) continue;
					lrPair.tunnelIds[i]=tunnel.id;
					lrPair.tunnelInfos[i++] = tunnel;
					if (tunnel.active)
					{
						++numActiveTunnels;
						lrPair.active= true;
					}
				}

				if (lrPair.tunnelInfos.length>0) ++nonEmptyLrPairs; //count lrpairs that have tunnels
			}

			// strip out lrpairs with zero tunnels
			LRPairInfo[] oldPairs = gwInfo.lrPairInfos;
			{
				// Keeps only pairs that have tunnels. The first nonEmptyLrPairs slots of lrPairIds
				// are rewritten with their ids.
				gwInfo.lrPairInfos = new LRPairInfo[nonEmptyLrPairs];
				int i=0;

				for (LRPairInfo lrPair: oldPairs)
				{
					if (lrPair.tunnelInfos.length>0)
					{
						gwInfo.lrPairIds[i]=lrPair.id;
						gwInfo.lrPairInfos[i++] = lrPair;
					}
				}
			}

			gwInfo.numActiveTunnels = numActiveTunnels;

		} catch (Exception _e) {
			EZLogger.printStackTrace(_e);
		}
	}

	/**
	 * Pushes the gateway's pairs to the tree under the gateway id. The refresh parts call it from
	 * their Swing runnables.
	 */
	public void refreshTunnelListUI(BovpnGwInfo bovpnGwInfo){
	  statusTreePanel.setTunnelList(bovpnGwInfo.lrPairInfos, bovpnGwInfo.id);
	}

	public String[] getInfStarToolTips()
	{
	  return infStarToolTips;
	}

	/**
	 * Returns an empty string for an index past the end of the list.
	 */
	public String getInfStarToolTip(int ifIndex){
	  return ifIndex < infStarToolTips.length?infStarToolTips[ifIndex]:"";
	}

	/**
	 * Builds one tip per non-wireless interface, reading label: name [type]. The label is
	 * requested by position in ifInfos, wireless positions included.
	 */
	public void setInfStarToolTips(InterfaceInfo[] ifInfos){
	  ArrayList<String> tips = new ArrayList<String>();
	  for (int i = 0; i<ifInfos.length; i++)
		if(!(ifInfos[i] instanceof WirelessInterfaceInfo)) //skip wireless interfaces
		  tips.add(((VclassAppliance)appl).getInterfaceLbl(i)+": "+ifInfos[i].name+" ["+getInfTypeStr(ifInfos[i].type)+"]");
	  infStarToolTips=(String[]) tips.toArray(new String[0]);
	}

	/**
	 * Created once; later calls return the same panel.
	 */
	private JPanel getGraphicPanel() {
		if (graphicPanel == null)
			graphicPanel = new FrontPanelGraphicPanel(this);

		return graphicPanel;
	}

	/**
	 * Needs pMenu, so it must run after getTopPane has created the menu, as it does there.
	 */
	private JPanel getTreePanel() {
		if (statusTreePanel == null)
			statusTreePanel = new FrontPanelTreePanel(this, pMenu);

		return statusTreePanel;
	}

	/**
	 * Ignored until the tree panel exists. Refresh parts pass an empty vector to remove a type's
	 * old warnings.
	 */
	public void setWarnings(Vector warnings, int warningType) {
		if (statusTreePanel != null)
			statusTreePanel.setWarnings(warnings, warningType);
	}

	/**
	 * type indexes the label table directly, so 1 gives the trusted label and 0 the blank entry.
	 */
	public String getInfTypeStr(int type) {
		if (((VclassAppliance)appl).supportsCluster())
			return INTERFACE_TYPE_XTM_STR[type];
		else
			return INTERFACE_TYPE_STR[type];
	}

	/**
	 * Disabled, Connected and Disconnected map to their constants; anything else, null included,
	 * is unknown.
	 */
	private int getLogServerStatus(String status) {
		if ("Disabled".equals(status))
			return DetailInfo.LOG_SERVER_DISABLED;
		else if ("Connected".equals(status))
			return DetailInfo.LOG_SERVER_CONNECTED;
		else if ("Disconnected".equals(status))
			return DetailInfo.LOG_SERVER_DISCONNECTED;

		return DetailInfo.LOG_SERVER_UNKNOWN;
	}

	/**
	 * Counters and status for the graphic panel and tree. logStatus and dimStatus take the
	 * LOG_SERVER_ and DIM_SERVER_ values below. totalConnections is set only over Cmm.
	 */
	public static class DetailInfo
	{
		public Date appTime;
		public long sysUpTime;
		public String loghost;
		public String loghost2;
		public int    logStatus;
		public int    logStatus2;
		public String dimServerName;
		public String dimServerAddr;
		public String dimServerDisconnectReason;
		public int    dimStatus;
		public long allowedPackets;
		public long deniedPackets;
		public long authenticatedUsers;
		public long activeConnections;
		public long totalConnections;
		public String serialNumber;
		public String contact;
		public String location;
		public Date   lastConfigChange;

		public static final int LOG_SERVER_UNKNOWN = 0;
		public static final int LOG_SERVER_DISABLED = 1;
		public static final int LOG_SERVER_CONNECTED = 2;
		public static final int LOG_SERVER_DISCONNECTED = 3;

		public static final int DIM_SERVER_NOT_SUPPORT = 0;
		public static final int DIM_SERVER_DISABLED = 1;
		public static final int DIM_SERVER_NOT_CONNECTED= 2;
		public static final int DIM_SERVER_CONNECTED= 3;
	}

	/**
	 * The one-argument constructor marks a cluster, which toString shows as the cluster label and
	 * name. Otherwise toString reads name - model [firmware vversion patch].
	 */
	public static class BasicInfo
	{
		public String fbName;
		public String fbModel;
		public String fbVersion;
		public String fbPatch;
		public String fbManagementIp;
		public String clusterName;

		public BasicInfo(String name) {
			clusterName = name;
		}

		public BasicInfo(String name, String model, String ip, String version, String patch) {
			fbName = name;
			fbModel = model;
			fbVersion = version;
			fbPatch = patch;
			fbManagementIp = ip;
		}

		public String toString() {
			if (clusterName!=null) {
				return Resource.getString("VclassApplianceDetailFrame.cluster")+" "+clusterName;
			} else {
				String patchStr = "";
				// An empty patch adds nothing; any other patch follows the version after a space.
				if (!"".equals(fbPatch)) {
					patchStr = " "+fbPatch; 
				}
				return fbName+" - "+VclassAppliance.getModelName(fbModel)+" ["+VclassAppliance.getFirmwareName(fbVersion)+" v"+fbVersion+patchStr+"]";
			}
		}
	}

	/**
	 * enabled is false, with no members, when the appliance is not in a cluster. Member status and
	 * role carry the STATE_ and ROLE_ values as reported.
	 */
	public static class ClusterInfo
	{
		public boolean enabled;
		public int mode;
		public Vector<MemberInfo> memberInfo;

		public static final int STATE_NOT_YET_DISC        = 1;
		public static final int STATE_DISC_IN_PROCESS     = 2;
		public static final int STATE_DISC_DONE           = 3;
		public static final int STATE_READY_TO_JOIN       = 4;
		public static final int STATE_JOIN_IN_PROGRESS    = 5;
		public static final int STATE_ACTIVE_MEMBER       = 6;
		public static final int STATE_INACTIVE_MEMBER     = 7;
		public static final int STATE_IN_TRANSITION       = 8;

		public static final int ROLE_UNKNOWN              = 0;
		public static final int ROLE_WORKER               = 1;
		public static final int ROLE_BACKUP_MASTER        = 2;
		public static final int ROLE_MASTER               = 3;
		public static final int ROLE_IDLE                 = 4;

		public static class MemberInfo
		{
			/**
			 * Set only when the cluster was reached through a management address.
			 */
			public boolean isStandby; //standby member
			public String  name;
			public String  model;
			public String  version;
			public String  serialNumber;
			public String  mgmtIp;
			public String  mgmtIp6;
			public long    upTime;
			public String  logServer;
			public String  logServer2;
			public int     dimStatus;
			public String  dimServerName;
			public String  dimServerAddr;
			public String  dimServerDisconnectReason;
			public int     status;
			public int     role;

			public static final int DIM_SERVER_NOT_SUPPORT     = 0;
			public static final int DIM_SERVER_DISABLED     = 1;
			public static final int DIM_SERVER_NOT_CONNECTED= 2;
			public static final int DIM_SERVER_CONNECTED    = 3;

			/**
			 * Skips an all-zero IPv4 address and joins the IPv6 address after a comma. An all-zero
			 * IPv4 address plus an IPv6 address gives just the IPv6 one.
			 */
			public String getMgmtIpStr() {
				String mgmtIPStr = "";

				if (!"0.0.0.0".equals(mgmtIp))
					mgmtIPStr = mgmtIp;

				if (mgmtIp6 != null) {
					if (mgmtIPStr.length()>0)
						mgmtIPStr += ", ";

						mgmtIPStr += mgmtIp6;
				}

				return mgmtIPStr;
			}
		}
	}

	/**
	 * type takes the TYPE_ values and is rewritten to VLAN, bridge or LA when the interface is a
	 * member; ip then holds membership text instead of an address.
	 */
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

	/**
	 * One VLAN, bridge, LA or secondary PPPoE entry. Over XML-RPC id carries the type offset; over
	 * Cmm it is vlanId times 100. members lists the interfaces the entry contains.
	 */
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
			/**
			 * ifNum is the member's interface number and ifName its display name, or its system
			 * name when none resolves; tagged applies only to VLAN members.
			 */
			public int ifNum;
			public String ifName;
			public boolean tagged;
			public boolean bridge;
			public boolean la;
		}

	}


	/**
	 * One local/remote selector pair. Over XML-RPC the ip types follow getSelectorIpType and each
	 * pair has exactly one tunnel; over Cmm it has one tunnel per reported tunnel id.
	 */
	public static class LRPairInfo implements Utils.HasIdName
	{
		public long id;
		public String name;
		/**
		 * refreshTunnelListDataXmlRpc and updateBovpnErrors set this to false.
		 */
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
		protected static SimpleDateFormat dateFormat = new SimpleDateFormat("h:mma MM/dd/yy");

		/**
		 * idStr is hex, e.g. 1a gives 26; a value that is not hex is logged and its hash code is
		 * used instead. Severity matches ERROR, WARN or INFO and stays null otherwise. atime is in
		 * seconds.
		 */
		public ErrorMessageInfo(String idStr, String severityTypeStr, String msgPrefix, String errorMsg, long atime, String gwName, String tunnelName, TimeZone tz)
		{
			this.idStr = idStr;

			try
			{
				id = Long.parseLong(idStr, 16); // The id is in hex; an
				// unparseable id falls back
				// to its hash code.
			}
			catch (Exception e)
			{
				EZLogger.println("Error parsing error message id: " + idStr);
				id = idStr.hashCode();
			}

			for (SeverityType sType : SeverityType.values())
			{
				if (sType.getTypeStr().equals(severityTypeStr))
				{
					severity = sType;
				}
			}

			rawMsgStr = errorMsg;
			msgStr = msgPrefix + errorMsg;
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

	/**
	 * id is the number in the ppp interface name, or 0 when it cannot be parsed.
	 */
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

	/**
	 * testGetBasicInfo advances this count. The other test helpers build their sample data only
	 * when it equals 1 and return the same objects after that.
	 */
	private int refreshCount = 0;
	private InterfaceTrafficInfo testTrafficInfo;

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
	 * Grows by 100 per refresh count, e.g. 300 at count 3.
	 */
	private long testGetTraffic()
	{
		return refreshCount * 100;
	}
	double load = 1;

	private DetailInfo testDetailInfo;

	private InterfaceInfo[] testIfInfos;
	private CertInfo[]      testCertInfos;
	private BovpnGwInfo[]   testBovnGwInfos;
	private LRPairInfo[]    testLrPairInfos;
	private RasVpnUserInfo[] testRasUserInfos;

	/**
	 * Cycles the sample load: adds 5 until the value passes 100, then restarts at 1, e.g. 96
	 * becomes 101 and the next call gives 1.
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
		refreshCount++;
		return new BasicInfo("Sample Firebox", "Firebox X2000", "192.168.228.55", "6.0", "");
	}

	static
	{
		// Fills the type parameters used with /authentication/total; authTotalParams is rebuilt
		// here with its own value.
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

	private String testGetGateway()
	{
		return ("192.168.228.254");
	}

	private InterfaceInfo[] testGetInterfaceList()
	{
		if (refreshCount == 1)
		{
			testIfInfos = new InterfaceInfo[6];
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
			testIfInfos[0].type = InterfaceInfo.TYPE_TRUSTED;
			testIfInfos[1].type = InterfaceInfo.TYPE_EXTERNAL;
		}
		return testIfInfos;
	}

	/**
	 * Builds sample certificates for testing.
	 */
	private CertInfo[] testGetCertList ()
	{
		if ( refreshCount == 1 ) {
			testCertInfos = new CertInfo[2];
			testCertInfos[0] = new CertInfo();
			testCertInfos[1] = new CertInfo();

			testCertInfos[0].id = 0;
			testCertInfos[1].id = 1;

			testCertInfos[0].name = "Example Root Cert";
			testCertInfos[1].name = "Sample Cert";

			testCertInfos[0].validFrom = new Date (System.currentTimeMillis()
												   - 1000L * 3600 * 24 * 10 );
			testCertInfos[1].validFrom = new Date (System.currentTimeMillis()
												   - 50065408L );

			testCertInfos[0].validTo = new Date (System.currentTimeMillis() 
												 + 25032704L );
			testCertInfos[1].validTo = new Date (System.currentTimeMillis()
												 + 100130816L );

			testCertInfos[0].fingerprint = "B9:D3:00:3F:1A:C5:A8:0E:80:12:F6:D0:62:D8:16:17";
			testCertInfos[1].fingerprint = "B9:D3:00:3F:1A:C5:A8:0E:80:12:F6:D0:62:D8:16:17";

			testCertInfos[0].sysTime = new Date ();
			testCertInfos[1].sysTime = new Date ();
		}

		return testCertInfos;
	}

	private BovpnGwInfo[] testGetBovpnGwList()
	{

		if ( refreshCount == 1 )  {
			testBovnGwInfos = new BovpnGwInfo[3];

			testBovnGwInfos[0] = new BovpnGwInfo();
			testBovnGwInfos[0].id = 1;
			testBovnGwInfos[0].gwName = "Westin-Two";
			testBovnGwInfos[0].numActiveTunnels = 1;
			testBovnGwInfos[0].lrPairIds = new long[] {1};
			testBovnGwInfos[0].lrPairInfos = new LRPairInfo[1];

			testBovnGwInfos[1] = new BovpnGwInfo();
			testBovnGwInfos[1].id = 2;
			testBovnGwInfos[1].gwName = "505";
			testBovnGwInfos[1].numActiveTunnels = 1;
			testBovnGwInfos[1].lrPairIds = new long[] {2};
			testBovnGwInfos[1].lrPairInfos = new LRPairInfo[1];

			testBovnGwInfos[2] = new BovpnGwInfo();
			testBovnGwInfos[2].id = 3;
			testBovnGwInfos[2].gwName = "SJC";
			testBovnGwInfos[2].numActiveTunnels = 2;
			testBovnGwInfos[2].lrPairIds = new long[] {3, 4};
			testBovnGwInfos[2].lrPairInfos = new LRPairInfo[2];
		}

		return testBovnGwInfos;
	}

	private LRPairInfo[] testGetTunnelList( BovpnGwInfo gwInfo )
	{
		// One empty pair per pair id of the gateway.
		testLrPairInfos = new LRPairInfo[ gwInfo.lrPairIds.length ];
		for (int i = 0; i < testLrPairInfos.length; i++ ) {
			testLrPairInfos[i] = new LRPairInfo();
		}

		return testLrPairInfos;
	}

	private RasVpnUserInfo[] testGetRasUserList()
	{
		if ( refreshCount == 1 ) {
			testRasUserInfos = new RasVpnUserInfo[3];
			testRasUserInfos[0] = new RasVpnUserInfo();
			testRasUserInfos[0].id = 1;
			testRasUserInfos[0].name = "User 1";
			testRasUserInfos[0].fromIp = "10.10.0.1";
			testRasUserInfos[0].sentBytes = 0;
			testRasUserInfos[0].sentPackets = 0;
			testRasUserInfos[0].recvBytes = 0;
			testRasUserInfos[0].recvPackets = 0;

			testRasUserInfos[1] = new RasVpnUserInfo();
			testRasUserInfos[1].id = 2;
			testRasUserInfos[1].name = "User 2";
			testRasUserInfos[1].fromIp = "10.10.0.2";
			testRasUserInfos[1].sentBytes = 10;
			testRasUserInfos[1].sentPackets = 10;
			testRasUserInfos[1].recvBytes = 0;
			testRasUserInfos[1].recvPackets = 0;

			testRasUserInfos[2] = new RasVpnUserInfo();
			testRasUserInfos[2].id = 3;
			testRasUserInfos[2].name = "User 3";
			testRasUserInfos[2].fromIp = "10.10.0.3";
			testRasUserInfos[2].sentBytes = 0;
			testRasUserInfos[2].sentPackets = 0;
			testRasUserInfos[2].recvBytes = 10;
			testRasUserInfos[2].recvPackets = 10;
		}

		return testRasUserInfos;
	}

	/**
	 * Drives the tree panel from a background thread with sample data at fixed pauses, then loops
	 * forever, feeding growing counters every two seconds. Any exception ends the thread after
	 * printing its stack trace.
	 */
	private void testFrontPanel()
	{
		new Thread (
			new Runnable()
		{
			public void run()
			{
				try {
					Thread.sleep (2000);

					statusTreePanel.setBasicInfo(new BasicInfo ("Lab Firebox",
																"Firebox X2000",
																"192.168.228.55",
																"6.0",
																""));

					Thread.sleep ( 2000 );
					statusTreePanel.setGateway( "192.168.228.254" );

					Thread.sleep (1000);


					CertInfo[] certs = new CertInfo[2];
					certs[0] = new CertInfo();
					certs[1] = new CertInfo();

					certs[0].id = 0;
					certs[1].id = 1;

					certs[0].name = "Example Root Cert";
					certs[1].name = "Sample Cert";

					certs[0].validFrom = new Date (System.currentTimeMillis()
												   - 1000L * 3600 * 24 * 10 );
					certs[1].validFrom = new Date (System.currentTimeMillis()
												   - 50065408L );

					certs[0].validTo = new Date (System.currentTimeMillis() 
												 + 25032704L );
					certs[1].validTo = new Date (System.currentTimeMillis()
												 + 100130816L );

					certs[0].fingerprint = "B9:D3:00:3F:1A:C5:A8:0E:80:12:F6:D0:62:D8:16:17";
					certs[1].fingerprint = "B9:D3:00:3F:1A:C5:A8:0E:80:12:F6:D0:62:D8:16:17";

					certs[0].sysTime = new Date ();
					certs[1].sysTime = new Date ();

					statusTreePanel.setCertList (certs);


					Thread.sleep (1000);

					InterfaceInfo[] ifInfos = new InterfaceInfo[6];

					for (int i = 0; i < ifInfos.length; i++ ) {
						ifInfos[i] = new InterfaceInfo();
						ifInfos[i].id = i;
						ifInfos[i].ip = "192.168.228.20" + i;
						ifInfos[i].netmask = "255.255.255.0";
						ifInfos[i].macAddr = "00:9A:0B:03:2A:4" + i;
						ifInfos[i].name = "Interface " + i;
						ifInfos[i].type = 3;
						ifInfos[i].assignType = 1;
					}

					ifInfos[0].type = 1;
					ifInfos[1].type = 2;

					statusTreePanel.setInterfaceList (ifInfos, null);

					Thread.sleep (1000);

					PeerInfo[] peerInfos = new PeerInfo[3];
					peerInfos[0] = new PeerInfo();
					peerInfos[0].id = 1;
					peerInfos[0].peerIp = "192.168.228.4";
					peerInfos[0].tunnelIds = new long[] { 1, 2, 3 };

					peerInfos[1] = new PeerInfo();
					peerInfos[1].id = 2;
					peerInfos[1].peerIp = "10.10.5.1";
					peerInfos[1].tunnelIds = new long[] { 4 };

					peerInfos[2] = new PeerInfo();
					peerInfos[2].id = 3;
					peerInfos[2].peerIp = "192.168.229.1";
					peerInfos[2].tunnelIds = new long[] {};

					Thread.sleep (1000);

					RasVpnUserInfo[] rasUserInfos = new RasVpnUserInfo[3];
					rasUserInfos[0] = new RasVpnUserInfo();
					rasUserInfos[0].id = 1;
					rasUserInfos[0].name = "User 1";
					rasUserInfos[0].fromIp = "10.10.0.1";
					rasUserInfos[0].sentBytes = 0;
					rasUserInfos[0].sentPackets = 0;
					rasUserInfos[0].recvBytes = 0;
					rasUserInfos[0].recvPackets = 0;

					rasUserInfos[1] = new RasVpnUserInfo();
					rasUserInfos[1].id = 2;
					rasUserInfos[1].name = "User 2";
					rasUserInfos[1].fromIp = "10.10.0.2";
					rasUserInfos[1].sentBytes = 10;
					rasUserInfos[1].sentPackets = 10;
					rasUserInfos[1].recvBytes = 0;
					rasUserInfos[1].recvPackets = 0;

					rasUserInfos[2] = new RasVpnUserInfo();
					rasUserInfos[2].id = 3;
					rasUserInfos[2].name = "User 3";
					rasUserInfos[2].fromIp = "10.10.0.3";
					rasUserInfos[2].sentBytes = 0;
					rasUserInfos[2].sentPackets = 0;
					rasUserInfos[2].recvBytes = 10;
					rasUserInfos[2].recvPackets = 10;

					statusTreePanel.setRasUserList ( rasUserInfos );

					Thread.sleep (1000);

					TunnelInfo[] tunnelInfos = new TunnelInfo[1];
					tunnelInfos[0] = new TunnelInfo();

					Thread.sleep (1000);
					statusTreePanel.setInterfaceList(new InterfaceInfo[0], null);

					Thread.sleep (2000);
					statusTreePanel.setCertList(new CertInfo[0]);

					Thread.sleep (2000);
					statusTreePanel.setCertList(certs);

					statusTreePanel.setRasUserList (new RasVpnUserInfo[0]);

					Thread.sleep (2000);
					statusTreePanel.setRasUserList( new RasVpnUserInfo[] { rasUserInfos[0] } );

					Thread.sleep (2000);
					statusTreePanel.setRasUserList( rasUserInfos );

					Thread.sleep (2000);
					statusTreePanel.setRasUserList( new RasVpnUserInfo[0] );

					Thread.sleep (2000);
					statusTreePanel.setRasUserList( rasUserInfos );


					Thread.sleep (2000);

					// Simulate interfaces in motion
					while (true) {
						for (int i = 0; i < ifInfos.length; i++ ) {
							long oldrb = ifInfos[i].recvBytes;
							long oldrp = ifInfos[i].recvPackets;
							long oldsb = ifInfos[i].sentBytes;
							long oldsp = ifInfos[i].sentPackets;

							ifInfos[i] = new InterfaceInfo();
							ifInfos[i].id = i;
							ifInfos[i].ip = "192.168.228.20" + i;
							ifInfos[i].netmask = "255.255.255.0";
							ifInfos[i].macAddr = "00:9A:0B:03:2A:4" + i;
							ifInfos[i].name = "Interface " + i;
							ifInfos[i].type = 3;
							ifInfos[i].assignType = 1;

							// Counters grow by a step proportional to the index, e.g. interface 3
							// gains 30 received bytes per round.
							ifInfos[i].recvBytes = oldrb + (i * 10);
							ifInfos[i].recvPackets = oldrp + (i * 4);
							ifInfos[i].sentBytes = oldsb + (i * 5);
							ifInfos[i].sentPackets = oldsp + (i * 2);

							if ( i == 0 )
								ifInfos[i].type = 1;
							if ( i == 1 )
								ifInfos[i].type = 2;
						}

						statusTreePanel.setInterfaceList (ifInfos, null);
						Thread.sleep (2000);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} ).start();
	}
}
