/*
 * Shows an appliance's live status as a tree and keeps it current. FrontPanel pushes data through
 * this panel's set methods, which hand it to StatusTreeModel. The model finds existing nodes by
 * type code and id, reuses them where it can, inserts or removes the rest, and fires the matching
 * DefaultTreeModel events. StatusTreeCellRenderer switches on each node's type code to turn its
 * user object into text and an icon. The panel also enables context-menu actions for the selected
 * node, fetches a BOVPN gateway's tunnels when it is expanded, remembers which gateways are
 * expanded, and serializes warning updates on a static lock.
 */
package com.oblato.cpm_vclass.client.appliance.detail;

import com.welnofen.cpm.client.appliance.Appliance;
import com.welnofen.cpm.client.common.CFrame;
import com.oblato.cpm_vclass.client.appliance.action.ClearBovpnErrorAction;
import com.oblato.cpm_vclass.client.appliance.action.ConnectToClusterMemberAction;
import com.oblato.cpm_vclass.client.appliance.action.LogoffUserAction;
import com.oblato.cpm_vclass.client.appliance.action.RekeyBovpnTunnelAction;
import com.oblato.cpm_vclass.client.appliance.action.UnlockSimCardAction;
import com.oblato.cpm_vclass.client.appliance.detail.lv.TaskDialog;
import com.oblato.cpm_vclass.client.plugin.VclassClientPlugin;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.text.SimpleDateFormat;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import com.welnofen.cpm.util.EZLogger;
import com.oblato.cpm_vclass.client.appliance.VclassAppliance;
import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.SimpleTimeZone;
import javax.swing.BorderFactory;
import javax.swing.JScrollPane;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;
import com.welnofen.cpm.rmi.DApplianceActiveFeature;
import java.util.Vector;
import javax.swing.tree.DefaultTreeModel;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Arrays;
import java.util.Comparator;
import java.util.stream.IntStream;
import java.util.List;
import com.welnofen.cpm.util.Utils;
import javax.swing.tree.TreeNode;
import com.welnofen.cpm.client.appliance.detail.ApplianceDetailFrame;
import com.oblato.cpm.util.ipHelper.IpHelper;
import com.welnofen.cpm.util.snmp.SnmpUtils;
import java.awt.Component;
import java.util.ArrayList;
import javax.swing.JLabel;
import javax.swing.tree.DefaultTreeCellRenderer;

class FrontPanelTreePanel extends JPanel {
	
	/**
	 * Context menu for the status tree, in groups split by separators. Its first entry comes from
	 * the parent frame, so that frame must be a VclassApplianceDetailFrame or the cast fails. It
	 * reads the action fields, so it can only be built after they are assigned. The constructor
	 * does that, then appends the SIM unlock separator and item after these groups.
	 */
	class TreePopupMenu extends JPopupMenu {
		public TreePopupMenu() {
			add(((VclassApplianceDetailFrame) frontPanel.getParentFrame()).getHideExpiredWarningsPopupItem());
			addSeparator();
			add(rekeyTunnelAction);
			add(rekeyAllTunnelsAction);
			add(clearBovpnErrorAction);
			add(vpnDiagnosticsAction);
			addSeparator();
			add(logoffUserAction);
			addSeparator();
			add(clusterMemberAction);
		}
	}
	
	/**
	 * Menu action that opens a TaskDialog for one gateway of the appliance. The gateway name
	 * starts null and keeps the last value passed to setGateway. maybeShowPopup sets it only for
	 * gateway rows when the appliance supports the diagnostic report, and enables the action at
	 * that same point.
	 */
	class VpnDiagnosticsAction extends AbstractAction {
		private Appliance appl;
		private CFrame parentFrame;
		private String gatewayName = null;
		
		public VpnDiagnosticsAction(Appliance appl, CFrame parentFrame) {
			super(Resource.getString("FrontPanelTreePanel.vpnDiagnostics"));
			this.appl = appl;
			this.parentFrame = parentFrame;
		}
		
		public void setGateway(String gatewayName) {
			this.gatewayName = gatewayName;
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			// Running the action before any gateway was set is treated as a programming error
			// rather than silently doing nothing.
			if (gatewayName == null) {
				throw new IllegalArgumentException("Gateway name cannot be null.");
			}
			
			new TaskDialog(parentFrame, false, appl, gatewayName).setVisible(true);
		}
	}
	

	
	// components
	private StatusTreeModel statusTreeModel;	
	/**
	 * Set to single selection at the end of the constructor. The popup logic and the error-clear
	 * listener both act on one selected path.
	 */
	private JTree statusTree;
	/**
	 * Source of the appliance and parent frame for every action. It also provides the tunnel-list
	 * refresh calls used when a gateway is expanded and the tunnel-count reset used when one is
	 * collapsed.
	 */
	private FrontPanel frontPanel;
	private TreePopupMenu popupMenu;

	
	// actions
	private RekeyBovpnTunnelAction rekeyAllTunnelsAction;
	/**
	 * Same class as rekeyAllTunnelsAction but built with false. Each time the popup opens it is
	 * pointed at either a gateway (tunnel id 0 plus gateway name) or a single tunnel (IPsec name
	 * and SPIs, or a numeric id).
	 */
	private RekeyBovpnTunnelAction rekeyTunnelAction;
	private ClearBovpnErrorAction clearBovpnErrorAction;
	private VpnDiagnosticsAction vpnDiagnosticsAction;
	private LogoffUserAction logoffUserAction;
	private ConnectToClusterMemberAction clusterMemberAction;
	private UnlockSimCardAction unlockSimCardAction;
	
	/**
	 * Kept so the popup can show the SIM unlock item and its separator only for LTE modem rows.
	 * Both are hidden again every time the menu opens.
	 */
	private JMenuItem unlockSimMenu;
	private JPopupMenu.Separator unlockSimSeparator;
	
	/**
	 * Written by setConnected. While false, the popup disables rekey-all and skips the per-node
	 * block, so every entry in the menu shows disabled.
	 */
	private boolean isConnected = false;
	
	/*
	 * ids of expanded bovpn gateways
	 */
	private long[] expandedBovpnGws = new long[0];
	
	
	// icons
	
	private static final ImageIcon fbRootIcon;
	private static final ImageIcon clusterFbRootIcon;
	private static final ImageIcon statusRootIcon;
	private static final ImageIcon haRootIcon;
	private static final ImageIcon infRootIcon;
	private static final ImageIcon dropInRootIcon;
	private static final ImageIcon secondaryNetRootIcon;
	private static final ImageIcon vlanMemberRootIcon;
	private static final ImageIcon certRootIcon;
	private static final ImageIcon tunnelRootIcon;
	private static final ImageIcon muvpnRootIcon;
	private static final ImageIcon sslvpnRootIcon;
	private static final ImageIcon pptpRootIcon;
	private static final ImageIcon l2tpRootIcon;
	private static final ImageIcon certIcon;
	private static final ImageIcon peerIcon;
	private static final ImageIcon peerDisabledIcon;
	private static final ImageIcon peerErrorIcon;
	private static final ImageIcon sendIcon;
	private static final ImageIcon sendInactiveIcon;
	private static final ImageIcon receiveIcon;
	private static final ImageIcon receiveInactiveIcon;
	private static final ImageIcon blankIcon;
	private static final ImageIcon lineIcon;
	private static final ImageIcon dotIcon;
	private static final ImageIcon warningRootIcon;
	private static final ImageIcon warningRootIcon2;		
	private static final ImageIcon warningIcon;
	private static final ImageIcon securityRootIcon;
	private static final ImageIcon licInfoIcon;
	private static final ImageIcon licWarnIcon;
	private static final ImageIcon licExpiredIcon;
	private static final ImageIcon errorIcon;
			
	/**
	 * The four-entry icon arrays (interface, VLAN, tunnel, user) are indexed by the iconState that
	 * the model computes: 0 for no change, +1 when sent bytes changed, +2 when received bytes
	 * changed. A state of 3 therefore means both directions moved since the previous update.
	 */
	private static final ImageIcon [] interfaceIcons;
	private static final ImageIcon interfaceDownIcon;
	private static final ImageIcon interfaceDisabledIcon;
	private static final ImageIcon interfaceFaultyIcon;
	private static final ImageIcon interfaceFaultyIconEnabled;
	private static final ImageIcon [] vlanIcons;
	private static final ImageIcon [] tunnelIcons;	
	private static final ImageIcon tunnelIconActive;
	private static final ImageIcon tunnelIconInactive;
	private static final ImageIcon tunnelIconError;
	private static final ImageIcon [] userIcons;
	private static final ImageIcon wirelessRadioIcon;
	private static final ImageIcon wirelessRadioDisabledIcon;	
	private static final ImageIcon dnsServerIcon;
	
	/**
	 * White background is set on the JTree itself; the renderer leaves background handling to
	 * DefaultTreeCellRenderer.
	 */
	private static final Color TREE_BACKGROUND_COLOR; 
	
	/**
	 * Grey used for inactive tunnels and their detail rows. The three BOVPN colours that follow
	 * are picked by message severity in getBovpnErrorColor.
	 */
	private static final Color COLOR_DISABLED_TUNNEL;
	private static final Color COLOR_BOVPN_ERROR;
	private static final Color COLOR_BOVPN_WARN;
	private static final Color COLOR_BOVPN_INFO;
	
	/**
	 * Indexed by the interfaces root's user object, an Integer taken from the first interface's
	 * mode. Only indices 0 to 2 exist, so any other mode value would throw in the renderer.
	 */
	private static final String SYSTEM_MODE_STR[] = {
		Resource.getString("FrontPanelTreePanel.routedMode"), 
		Resource.getString("FrontPanelTreePanel.dropInMode"),
		Resource.getString("FrontPanelTreePanel.bridgeMode"),
	};

	/**
	 * Indexed by an interface's assignType. Entry 0 is empty, so an external interface with
	 * assignType 0 is shown with an empty " ()" suffix.
	 */
	private static final String INTERFACE_ASSIGN_TYPE_STR[] = {
		"",
		Resource.getString("FrontPanelTreePanel.static"),
		"DHCP",
		"PPPoE"
	};
	
	/**
	 * Indexed by ClusterInfo.mode in the cluster root's label.
	 */
	private static final String CLUSTER_MODE_STR[] = {
		Resource.getString("FrontPanelTreePanel.cluster.as"),
		Resource.getString("FrontPanelTreePanel.cluster.aa")
	};
	
	/**
	 * The renderer only ever reads entry 7, for members that are neither standby nor in status 6.
	 */
	private static final String CLUSTER_MEMBER_STATUS_STR[] = {
		Resource.getString("FrontPanelTreePanel.cluster.member.status.0"),
		Resource.getString("FrontPanelTreePanel.cluster.member.status.1"),
		Resource.getString("FrontPanelTreePanel.cluster.member.status.2"),
		Resource.getString("FrontPanelTreePanel.cluster.member.status.3"),
		Resource.getString("FrontPanelTreePanel.cluster.member.status.4"),
		Resource.getString("FrontPanelTreePanel.cluster.member.status.5"),
		Resource.getString("FrontPanelTreePanel.cluster.member.status.6"),
		Resource.getString("FrontPanelTreePanel.cluster.member.status.7"),
		Resource.getString("FrontPanelTreePanel.cluster.member.status.8"),
	};
	
	/**
	 * Indexed by a member's role when its status is 6.
	 */
	private static final String CLUSTER_MEMBER_ROLE_STR[] = {
		Resource.getString("FrontPanelTreePanel.cluster.member.role.0"),
		Resource.getString("FrontPanelTreePanel.cluster.member.role.1"),
		Resource.getString("FrontPanelTreePanel.cluster.member.role.2"),
		Resource.getString("FrontPanelTreePanel.cluster.member.role.3"),
		Resource.getString("FrontPanelTreePanel.cluster.member.role.4")		
	};
	
	/**
	 * Indexed by the radio mode. The renderer only uses indices from 1 up to length minus 1, so
	 * the empty entry 0 is never shown and any other mode is printed as unknown with its number.
	 */
	private static final String WIRELESS_RADIO_MODE_STR[] = {
		"",
		Resource.getString("FrontPanelTreePanel.wireless.mode.1.1"),
		Resource.getString("FrontPanelTreePanel.wireless.mode.2.1"),
		Resource.getString("FrontPanelTreePanel.wireless.mode.3.1"),
		Resource.getString("FrontPanelTreePanel.wireless.mode.4.1"),
		Resource.getString("FrontPanelTreePanel.wireless.mode.5.1"),
		Resource.getString("FrontPanelTreePanel.wireless.mode.6.1"),
		Resource.getString("FrontPanelTreePanel.wireless.mode.7.1"),
		Resource.getString("FrontPanelTreePanel.wireless.mode.8.1"),
		Resource.getString("FrontPanelTreePanel.wireless.mode.9"),
		Resource.getString("FrontPanelTreePanel.wireless.mode.9")
	};
	
	/**
	 * Same layout as WIRELESS_RADIO_MODE_STR except entries 4 and 8, which use WiFi 6 labels. The
	 * renderer picks this table when the appliance reports WiFi 6 support.
	 */
	private static final String WIRELESS_RADIO_MODE_WIFI6_STR[] = {
		"",
		Resource.getString("FrontPanelTreePanel.wireless.mode.1.1"),
		Resource.getString("FrontPanelTreePanel.wireless.mode.2.1"),
		Resource.getString("FrontPanelTreePanel.wireless.mode.3.1"),
		Resource.getString("FrontPanelTreePanel.wireless.mode.4.1.WiFi6"),
		Resource.getString("FrontPanelTreePanel.wireless.mode.5.1"),
		Resource.getString("FrontPanelTreePanel.wireless.mode.6.1"),
		Resource.getString("FrontPanelTreePanel.wireless.mode.7.1"),
		Resource.getString("FrontPanelTreePanel.wireless.mode.8.1.WiFi6"),
		Resource.getString("FrontPanelTreePanel.wireless.mode.9"),
		Resource.getString("FrontPanelTreePanel.wireless.mode.9")
	};
	
	/**
	 * Indexed by a gateway's vifProto. A protocol row exists only when vifProto is above 0, so the
	 * empty entry 0 is not displayed.
	 */
	private static final String VIF_PROTO_STR[] = {
		"",
		Resource.getString("FrontPanelTreePanel.vifproto.gre"),		
		Resource.getString("FrontPanelTreePanel.vifproto.wg"),
		Resource.getString("FrontPanelTreePanel.vifproto.wgvti6")
	};
	
	/**
	 * Static, so warning updates are serialized across every panel instance in the process, not
	 * only within this one.
	 */
	private static final Object WARNING_LOCK = new WarningLock();
	
	/**
	 * Per-panel formatters. dateFormat renders HA database timestamps in the default time zone.
	 * certDateFormat is switched to GMT in the constructor and formats certificate validity dates.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mmz MM/dd/yy");
	private SimpleDateFormat certDateFormat = new SimpleDateFormat("EEE MMM dd HH:mm:ss z yyyy");
	
	/**
	 * Indexed by LteModemInfo.signalStrength, so that value must be 0 to 5.
	 */
	private static final String LTE_SIGNAL_STRENGTH_STR[] = {
		Resource.getString("FrontPanelTreePanel.lte.signalNoSignal"),
		Resource.getString("FrontPanelTreePanel.lte.signalVeryWeak"),
		Resource.getString("FrontPanelTreePanel.lte.signalWeak"),
		Resource.getString("FrontPanelTreePanel.lte.signalGood"),
		Resource.getString("FrontPanelTreePanel.lte.signalStrong"),		
		Resource.getString("FrontPanelTreePanel.lte.signalVeryStrong")
	};	
	
	
	static {
		// Images load once, when the class initializes, through the plugin's image lookup. The SSL
		// VPN and L2TP roots reuse the MUVPN root image.
		fbRootIcon = new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/FBRoot.gif"));
		clusterFbRootIcon = new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/ClusterFBRoot.gif"));
		statusRootIcon = new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/StatusRoot.gif"));
		haRootIcon = new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/HaRoot.gif"));
		infRootIcon = new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/InfRoot.gif"));	
		dropInRootIcon = new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/DropInRoot.gif"));	
		secondaryNetRootIcon = new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/SecondaryNetsRoot.gif"));
		vlanMemberRootIcon = new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/VlanMemberRoot.gif"));
		certRootIcon = new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/CertRoot.gif"));	
		tunnelRootIcon = new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/TunnelRoot.gif"));	
		muvpnRootIcon = new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/MuvpnRoot.gif"));
		sslvpnRootIcon = new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/MuvpnRoot.gif"));
		pptpRootIcon = new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/PptpRoot.gif"));	
		l2tpRootIcon = new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/MuvpnRoot.gif"));
		certIcon = new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/Certificate.gif"));
		peerIcon = new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/Peer.gif"));
		peerDisabledIcon = new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/PeerDisabled.gif"));
		peerErrorIcon = new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/PeerError.gif"));
		sendIcon = new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/Send.gif"));
		sendInactiveIcon = new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/SendInactive.gif"));
		receiveIcon = new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/Receive.gif"));
		receiveInactiveIcon = new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/ReceiveInactive.gif"));
		blankIcon = new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/Blank.gif"));
		lineIcon = new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/WinLine.gif"));
		dotIcon = new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/Dot.gif"));		
		warningRootIcon = new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/WarningRoot.gif"));
		warningRootIcon2 = new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/WarningRoot2.gif"));
		warningIcon = new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/Warning.gif"));
		securityRootIcon = new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/SecurityRoot.gif"));
		
		licInfoIcon = new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/LicInfo.png"));
		licWarnIcon = new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/LicWarn.png"));
		licExpiredIcon = new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/LicExpired.png"));
		
		errorIcon = new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/Error.gif"));
		
		interfaceIcons = new ImageIcon [] {
			new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/InterfaceDetail0.gif")),
			new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/InterfaceDetail1.gif")),
			new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/InterfaceDetail2.gif")),
			new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/InterfaceDetail3.gif"))
		};
		
		interfaceDownIcon = new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/InterfaceDown.gif"));
		interfaceDisabledIcon = new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/InterfaceDisabled.gif"));
		interfaceFaultyIcon = new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/InterfaceFaulty.gif"));
		interfaceFaultyIconEnabled = new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/InterfaceFaultyEnabled.gif"));
		
		vlanIcons = new ImageIcon[] {
			new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/VlanInterfaceDetail0.gif")),
			new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/VlanInterfaceDetail1.gif")),
			new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/VlanInterfaceDetail2.gif")),
			new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/VlanInterfaceDetail3.gif"))
		};
		
		tunnelIcons = new ImageIcon [] {
			new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/TunnelDetail0.gif")),
			new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/TunnelDetail1.gif")),
			new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/TunnelDetail2.gif")),
			new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/TunnelDetail3.gif"))
		};
		
		tunnelIconActive = new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/TunnelActive.gif"));
		tunnelIconInactive = new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/TunnelInactive.gif"));
		tunnelIconError = new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/TunnelError.gif"));

		userIcons = new ImageIcon [] {
			new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/UserDetail0.gif")),
			new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/UserDetail1.gif")),
			new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/UserDetail2.gif")),
			new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/UserDetail3.gif"))
		};
		
		wirelessRadioIcon = new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/WirelessRoot.gif"));
		wirelessRadioDisabledIcon = new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/WirelessRootDisabled.gif"));
	
		dnsServerIcon = new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/DNSServer.gif"));									  
									
		// Colours are assigned here rather than inline because the fields are declared static
		// final without initializers.
		TREE_BACKGROUND_COLOR = Color.white;
		COLOR_DISABLED_TUNNEL = Color.LIGHT_GRAY;
		COLOR_BOVPN_ERROR = new Color(225, 74, 72);
		COLOR_BOVPN_WARN = new Color(235, 120, 20);
		COLOR_BOVPN_INFO = new Color(58, 135, 173);
	}
	

	/**
	 * Empty type used only so the lock object has its own identity.
	 */
	private static class WarningLock {
	}

	/**
	 * Builds the tree, model, renderer, expansion and mouse listeners, and context actions.
	 * frontPanel must already provide its appliance and parent frame, because every action is
	 * created from them here.
	 */
	public FrontPanelTreePanel(FrontPanel frontPanel, JPopupMenu pMenu)
	{
		this.frontPanel = frontPanel;

		// Certificate dates are shown in GMT regardless of the local zone; dateFormat keeps the
		// default zone.
		this.certDateFormat.setTimeZone(new SimpleTimeZone(0, "GMT"));

		setBorder(BorderFactory.createEtchedBorder());
		setPreferredSize(new Dimension(490, 460));
		setLayout(new BorderLayout());

		// The model starts with only a root row; the branches appear once setBasicInfo runs for
		// the first time.
		statusTreeModel = new StatusTreeModel();
		statusTree = new JTree(statusTreeModel);
		statusTree.setBackground(TREE_BACKGROUND_COLOR);
		statusTree.setCellRenderer(new StatusTreeCellRenderer());
		// The root row shows appliance-level text, or a refresh error, so it stays visible and
		// gets its own expand handle.
		statusTree.setRootVisible(true);
		statusTree.setShowsRootHandles(true);
		statusTree.addTreeExpansionListener(new TreeExpansionListener()
		{
			public void treeCollapsed(TreeExpansionEvent e)
			{
				// Only BOVPN gateway collapses are handled here; every other node collapses
				// normally.
				StatusTreeNode n = (StatusTreeNode) e.getPath().getLastPathComponent();

				// BOVPN gateway node
				if (n.type == StatusTreeNode.TYPE_BOVPN_GW)
				{
					long id = ((FrontPanel.BovpnGwInfo) n.getUserObject()).id;

					// Drops the id from the expanded list and, if it was there, resets
					// FrontPanel's tunnel count for the gateway to -1.
					removeExpandedBovpnGwNode(id);

					// Replace the tunnels with a placeholder until the next expansion.
					n.removeAllChildren();
					// Leaving exactly one child keeps an expand handle on the gateway.
					// nodeStructureChanged tells the tree the whole subtree was swapped.
					n.insert(new StatusTreeNode(Resource.getString("FrontPanelTreePanel.gettingTunnelInfo"), StatusTreeNode.TYPE_OTHER), 0);

					statusTreeModel.nodeStructureChanged(n);
				}
			}

			public void treeExpanded(TreeExpansionEvent e)
			{
				// Expanding a gateway triggers a tunnel fetch for it; every expansion is also
				// passed to expandWarnings.
				StatusTreeNode n = (StatusTreeNode) e.getPath().getLastPathComponent();

				if (n.type == StatusTreeNode.TYPE_BOVPN_GW)
				{
					// Remember the expanded BOVPN gateway.
					synchronized (expandedBovpnGws)
					{
						long id = ((FrontPanel.BovpnGwInfo) n.getUserObject()).id;

						// Appends the id in a new array one slot longer. For example [4, 9] plus 7
						// becomes [4, 9, 7], kept in expansion order.
						long[] newExpandedGws = new long[expandedBovpnGws.length + 1];
						System.arraycopy(expandedBovpnGws, 0, newExpandedGws, 0,
							expandedBovpnGws.length);
						newExpandedGws[expandedBovpnGws.length] = id;
						expandedBovpnGws = newExpandedGws;
					}

					try
					{
						// The wait cursor covers both refresh calls, which run inline on this
						// listener's thread. The finally block restores the default cursor even if
						// a refresh throws.
						setCursor(new Cursor(Cursor.WAIT_CURSOR));
						// Data is refreshed first, then the UI refresh rebuilds this gateway's
						// children from it. nodeChanged repaints the gateway row afterwards.
						frontPanel.refreshTunnelListData((FrontPanel.BovpnGwInfo) n.getUserObject());
						frontPanel.refreshTunnelListUI((FrontPanel.BovpnGwInfo) n.getUserObject());
						statusTreeModel.nodeChanged(n);
					} finally
					{
						setCursor(Cursor.getDefaultCursor());
					}
				}

				// Called for every expansion; expandWarnings acts only when the expanded node is
				// the warnings root.
				statusTreeModel.expandWarnings(e);
			}
		});

		JScrollPane scrollPane = new JScrollPane(statusTree);
		add(scrollPane, BorderLayout.CENTER);

		// Called by ClearBovpnErrorAction once errors were cleared. It finds the BOVPN gateway
		// above the selected row, drops its cached error list and collapses it. The collapse goes
		// through treeCollapsed above, which replaces the children with the placeholder, so stale
		// error rows vanish until the gateway is expanded again.
		ClearBovpnErrorAction.SuccessListener successListener =
			new ClearBovpnErrorAction.SuccessListener()
		{
			public void success()
			{
				// Collapse the parent BOVPN element.
				TreePath path = statusTree.getSelectionPath();

				// A missing selection is only logged; the action is only enabled from the popup
				// with a node selected.
				if (path == null)
				{
					EZLogger.println(
						"No tree nodes selected after clearing the BOVPN errors.");
					return;
				}

				StatusTreeNode gwNode = null;
				TreePath gwNodePath = null;

				// The walk starts at the selected row itself, so selecting the gateway works as
				// well as selecting a tunnel or error row beneath it. It ends at the root, where
				// getParentPath returns null.
				while (path != null)
				{
					DefaultMutableTreeNode node =
						(DefaultMutableTreeNode) path.getLastPathComponent();

					if (node instanceof StatusTreeNode)
					{
						if (((StatusTreeNode) node).getType() == StatusTreeNode.TYPE_BOVPN_GW)
						{
							gwNode = (StatusTreeNode) node;
							gwNodePath = path;
							break;
						}
					}

					path = path.getParentPath();
				}

				if (gwNodePath != null)
				{
					FrontPanel.BovpnGwInfo bovpnGwInfo = (FrontPanel.BovpnGwInfo) gwNode.getUserObject();
					// Clearing the list also changes the gateway's icon, which the renderer
					// chooses from errMsgList.
					bovpnGwInfo.errMsgList = null;

					statusTree.collapsePath(gwNodePath);
				} else
				{
					EZLogger.println(
						"Unable to find parent BOVPN gateway node to collapse " +
						"after clearing errors.");
				}
			}
		};

		// Both rekey actions share one class: true builds the rekey-all form, false the targeted
		// form retargeted per popup.
		rekeyAllTunnelsAction =
			new RekeyBovpnTunnelAction(frontPanel.getAppliance(), frontPanel.getParentFrame(), true);
		rekeyTunnelAction =
			new RekeyBovpnTunnelAction(frontPanel.getAppliance(), frontPanel.getParentFrame(), false);
		clearBovpnErrorAction =
			new ClearBovpnErrorAction(frontPanel.getAppliance(), frontPanel.getParentFrame(),
			successListener);
		vpnDiagnosticsAction =
			new VpnDiagnosticsAction(frontPanel.getAppliance(), frontPanel.getParentFrame());
		logoffUserAction =
			new LogoffUserAction(frontPanel.getAppliance(), frontPanel.getParentFrame());
		clusterMemberAction =
			new ConnectToClusterMemberAction(frontPanel.getAppliance(), frontPanel.getParentFrame());
		unlockSimCardAction =
			new UnlockSimCardAction(frontPanel.getAppliance(), frontPanel.getParentFrame());

		// The separator and unlock item go after the standard groups. maybeShowPopup hides them on
		// every opening and shows them only for LTE modem rows.
		unlockSimSeparator = new JPopupMenu.Separator();
		popupMenu = new TreePopupMenu();
		popupMenu.add(unlockSimSeparator);
		// JPopupMenu.add(Action) returns the created menu item, which is kept so its visibility
		// can be switched.
		unlockSimMenu = popupMenu.add(unlockSimCardAction);

		statusTree.addMouseListener(new MouseAdapter()
		{
			public void mousePressed(MouseEvent e)
			{
				// Checked on both press and release, because which of the two reports
				// isPopupTrigger depends on the platform.
				maybeShowPopup(e);
			}

			public void mouseReleased(MouseEvent e)
			{
				maybeShowPopup(e);
			}

			// A click on a warning that carries a listener runs it (e.g. opens the tab it is about).
			public void mouseClicked(MouseEvent e)
			{
				// Uses the row under the pointer, not the selection. A click on empty space gives
				// a null path and does nothing.
				TreePath path = statusTree.getPathForLocation(e.getX(), e.getY());
				Object o = path == null ? null : ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
				if (o instanceof WarningData && ((WarningData) o).listener != null)
					((WarningData) o).listener.warningClicked();
			}

			// Sets which actions apply to the current selection, then shows the menu at the
			// pointer. It reads the last selected path component, not the row under the pointer.
			public void maybeShowPopup(MouseEvent me)
			{
				// No context menu at all when the appliance cannot force a rekey.
				if (me.isPopupTrigger() && 
					  ((VclassAppliance) frontPanel.getAppliance()).canForceRekey())
				{
					DefaultMutableTreeNode node = (DefaultMutableTreeNode)
					statusTree.getLastSelectedPathComponent();

					// Rekey All Tunnels shall always be enabled when connected.
					rekeyAllTunnelsAction.setEnabled(isConnected);

					// Initially have other actions to be disabled.
					clusterMemberAction.setEnabled(false);
					rekeyTunnelAction.setEnabled(false);
					clearBovpnErrorAction.setEnabled(false);
					logoffUserAction.setEnabled(false);
					vpnDiagnosticsAction.setEnabled(false);

					// SIM unlock entries are hidden on every opening and shown again below only
					// for LTE rows.
					unlockSimSeparator.setVisible(false);
					unlockSimMenu.setVisible(false);
					unlockSimCardAction.setEnabled(false);

					// With no connection, no selection, or a selected row that is not a
					// StatusTreeNode, only rekey-all's state applies and the other entries stay
					// disabled.
					if (isConnected && node != null && node instanceof StatusTreeNode)
					{
						Object nodeInfo = node.getUserObject();
						int    type     = ((StatusTreeNode) node).getType();

						// A gateway row is rekeyed as a whole, with tunnel id 0 and the gateway
						// name. This is offered only over XML-RPC and is enabled only for enabled
						// gateways. Clearing errors and diagnostics also depend on appliance
						// capabilities; diagnostics is enabled even for a disabled gateway.
						if (type == StatusTreeNode.TYPE_BOVPN_GW && ((VclassAppliance) frontPanel.getAppliance()).usesXmlRpc())
						{
							rekeyTunnelAction.setTunnelId(0L);
							rekeyTunnelAction.setGateway(((FrontPanel.BovpnGwInfo) nodeInfo).gwName);
							rekeyTunnelAction.setEnabled(((FrontPanel.BovpnGwInfo) nodeInfo).enabled);

							if (((VclassAppliance) frontPanel.getAppliance()).supportsBovpnErrors())
							{
								clearBovpnErrorAction.setGateway(((FrontPanel.BovpnGwInfo) nodeInfo).gwName);
								clearBovpnErrorAction.setEnabled(((FrontPanel.BovpnGwInfo) nodeInfo).enabled);
							}

							if (((VclassAppliance) frontPanel.getAppliance()).supportsVpnDiagReport())
							{
								vpnDiagnosticsAction.setGateway(((FrontPanel.BovpnGwInfo) nodeInfo).gwName);
								vpnDiagnosticsAction.setEnabled(true);
							}
						} else if (type == StatusTreeNode.TYPE_BOVPN_LRPAIR_TUNNEL)
						{
							if (((FrontPanel.TunnelInfo) nodeInfo).active)
							{
								if (((VclassAppliance) frontPanel.getAppliance()).usesXmlRpc())
								{
									rekeyTunnelAction.setTunnelId(0L);
									rekeyTunnelAction.setTunnelInfo(
										((FrontPanel.TunnelInfo) nodeInfo).ipsecName,
										((FrontPanel.TunnelInfo) nodeInfo).spiIn,
										((FrontPanel.TunnelInfo) nodeInfo).spiOut);

									if (((VclassAppliance) frontPanel.getAppliance()).supportsBovpnErrors())
									{
										clearBovpnErrorAction.setTunnel(
											((FrontPanel.TunnelInfo) nodeInfo).ipsecName);
										clearBovpnErrorAction.setEnabled(true);
									}
								} else
								{
									rekeyTunnelAction.setTunnelId(((FrontPanel.TunnelInfo) nodeInfo).id);
								}

								rekeyTunnelAction.setGateway(null);
								rekeyTunnelAction.setEnabled(true);
							}
						} else if (type == StatusTreeNode.TYPE_BOVPN_LRPAIR)
						{
							FrontPanel.LRPairInfo lrPairNode = (FrontPanel.LRPairInfo) nodeInfo;

							if (((FrontPanel.LRPairInfo) nodeInfo).tunnelInfos == null)
							{
								if (((VclassAppliance) frontPanel.getAppliance()).supportsBovpnErrors()
									&& (lrPairNode.active || lrPairNode.errMsgList != null &&
										 lrPairNode.errMsgList.length > 0))
								{
									clearBovpnErrorAction.setTunnel(lrPairNode.name);
									clearBovpnErrorAction.setEnabled(true);
								}
							} else if (lrPairNode.tunnelInfos.length == 1 && lrPairNode.active)
							{
								if (((VclassAppliance) frontPanel.getAppliance()).usesXmlRpc())
								{
									rekeyTunnelAction.setTunnelId(0L);
									rekeyTunnelAction.setTunnelInfo(
										lrPairNode.tunnelInfos[0].ipsecName,
										lrPairNode.tunnelInfos[0].spiIn,
										lrPairNode.tunnelInfos[0].spiOut);
								} else
								{
									rekeyTunnelAction.setTunnelId(lrPairNode.tunnelInfos[0].id);
								}

								rekeyTunnelAction.setGateway(null);
								rekeyTunnelAction.setEnabled(true);
							}
						} else if (type == StatusTreeNode.TYPE_BOVPN_GW_ERROR ||
									type == StatusTreeNode.TYPE_BOVPN_LRPAIR_ERROR || 
									type == StatusTreeNode.TYPE_BOVPN_VIF_GW_ERROR ||
									type == StatusTreeNode.TYPE_BOVPN_VIF_TUNNEL_ERROR)
						{
							FrontPanel.ErrorMessageInfo errorInfo =
								(FrontPanel.ErrorMessageInfo) nodeInfo;
							clearBovpnErrorAction.setMessageInfo(errorInfo.gwName,
								errorInfo.tunnelName, errorInfo.idStr, errorInfo.rawMsgStr);
							clearBovpnErrorAction.setEnabled(true);
						} else if (type == StatusTreeNode.TYPE_MUVPN_USER)
						{
							// The four remote-user session types share one logoff action, which
							// receives the session's own info object.
							logoffUserAction.setUserObj(nodeInfo);
							logoffUserAction.setEnabled(true);
						} else if (type == StatusTreeNode.TYPE_PPTP_USER)
						{
							logoffUserAction.setUserObj(nodeInfo);
							logoffUserAction.setEnabled(true);
						} else if (type == StatusTreeNode.TYPE_SSLVPN_USER)
						{
							logoffUserAction.setUserObj(nodeInfo);
							logoffUserAction.setEnabled(true);
						} else if (type == StatusTreeNode.TYPE_L2TP_USER)
						{
							logoffUserAction.setUserObj(nodeInfo);
							logoffUserAction.setEnabled(true);
						} else if (type == StatusTreeNode.TYPE_CLUSTER_MEMBER)
						{
							// Connecting to a member hands over the member info object the row was
							// bound to.
							clusterMemberAction.setUserObj(nodeInfo);
							clusterMemberAction.setEnabled(true);
						} else if (type == StatusTreeNode.TYPE_LTE_MODEM_ROOT ||
							type == StatusTreeNode.TYPE_LTE_MODEM_STATUS ||
							type == StatusTreeNode.TYPE_LTE_MODEM_SIGNAL_TYPE ||
							type == StatusTreeNode.TYPE_LTE_MODEM_SIGNAL_STRENGTH ||
							type == StatusTreeNode.TYPE_LTE_MODEM_PROVIDER ||
							type == StatusTreeNode.TYPE_LTE_MODEM_APN ||
							type == StatusTreeNode.TYPE_LTE_MODEM_FIRMWARE ||
							type == StatusTreeNode.TYPE_LTE_MODEM_IMEI)
						{
							// Any LTE row, whether the root or one of its detail lines, offers the
							// SIM unlock entry.
							unlockSimSeparator.setVisible(true);
							unlockSimMenu.setVisible(true);
							unlockSimCardAction.setEnabled(true);
						}

						// Zoom-in view overrides the choices above for rekey, logoff and SIM
						// unlock. Error clearing, diagnostics and cluster connect stay as they
						// were set.
						if (((VclassAppliance)frontPanel.getAppliance()).isZoomInView()) {
							rekeyTunnelAction.setEnabled(false);
							rekeyAllTunnelsAction.setEnabled(false);
							logoffUserAction.setEnabled(false);
							unlockSimCardAction.setEnabled(false);
						}
					}

					// The menu is shown whenever the appliance can force a rekey, even if every
					// entry ended up disabled.
					popupMenu.show(statusTree, me.getPoint().x, me.getPoint().y);
				}
			}
		});

		statusTree.getSelectionModel().setSelectionMode(
			TreeSelectionModel.SINGLE_TREE_SELECTION);
	}

	public void setConnected(boolean val)
	{
		// Read only when the popup opens; it does not change the tree.
		this.isConnected = val;
	}

	public long[] getExpandedBovpnGws()
	{
		// Returns a copy, so callers can iterate it while expansion and collapse keep replacing
		// the live array.
		synchronized (expandedBovpnGws)
		{
			long[] copy = new long[expandedBovpnGws.length];
			System.arraycopy(expandedBovpnGws, 0, copy, 0, expandedBovpnGws.length);
			return copy;
		}
	}

	/**
	 * Removes id from the expanded list and tells FrontPanel to reset its tunnel count to -1. An
	 * absent id leaves the array and the count untouched. Example: [4, 7, 9] with id 7 becomes [4,
	 * 9].
	 */
	private void removeExpandedBovpnGwNode(long id)
	{
		synchronized (expandedBovpnGws)
		{
			boolean found = false;

			for (int i = 0; i < expandedBovpnGws.length; i++)
			{
				if (expandedBovpnGws[i] == id)
				{
					found = true;
					frontPanel.setBovpnGwNumTunnels(id, -1);
					break;
				}
			}

			if (found)
			{
				// The new array is one shorter and keeps the other ids in their order.
				long[] newExpandedGws = new long[expandedBovpnGws.length - 1];
				int j = 0;
				for (int i = 0; i < expandedBovpnGws.length; i++)
				{
					if (expandedBovpnGws[i] != id)
					{
						newExpandedGws[j++] = expandedBovpnGws[i];
					}
				}
				expandedBovpnGws = newExpandedGws;
			}
		}
	}

	/**
	 * Call this function if an error occurs while refreshing data in the tree.
	 */
	public void setRefreshError(String errMsg)
	{
		// The refresh-error and data setters share one pattern: reject a missing model, then hand
		// the data to StatusTreeModel, which makes all tree changes and fires the events.
		if (statusTreeModel == null)
		{
			throw new IllegalArgumentException("statusTreeModel cannot be null");
		}

		statusTreeModel.setRefreshError(errMsg);
	}

	public void setBasicInfo(FrontPanel.BasicInfo basicInfo)
	{
		if (statusTreeModel == null)
		{
			throw new IllegalArgumentException("statusTreeModel cannot be null");
		}

		// basicInfo must not be null; the model builds the top-level branches on the first call.
		statusTreeModel.setBasicInfo(basicInfo);
	}

	public void setClusterInfo(FrontPanel.ClusterInfo clusterInfo)
	{
		if (statusTreeModel == null)
		{
			throw new IllegalArgumentException("statusTreeModel cannot be null");
		}

		// clusterInfo is dereferenced by the model without a null check.
		statusTreeModel.setClusterInfo(clusterInfo);
	}

	public void setHaInfo(FrontPanel.HaInfo haInfo)
	{
		if (statusTreeModel == null)
		{
			throw new IllegalArgumentException("statusTreeModel cannot be null");
		}

		// haInfo is dereferenced by the model without a null check.
		statusTreeModel.setHaInfo(haInfo);
	}

	public void setGateway(String gateway)
	{
		if (statusTreeModel == null)
		{
			throw new IllegalArgumentException("statusTreeModel cannot be null");
		}

		// A null gateway removes the default-gateway row.
		statusTreeModel.setGateway(gateway);
	}

	public void setSystemMode(FrontPanel.SystemMode systemMode)
	{
		if (statusTreeModel == null)
		{
			throw new IllegalArgumentException("statusTreeModel cannot be null");
		}

		// A mode of 0 removes the system-mode row.
		statusTreeModel.setSystemMode(systemMode);
	}

	public void setInterfaceList(FrontPanel.InterfaceInfo[] ifInfos, FrontPanel.VlanBridgeLaInfo[] vlanBrLaInfos)
	{
		if (statusTreeModel == null)
		{
			throw new IllegalArgumentException("statusTreeModel cannot be null");
		}

		if (ifInfos == null)
		{
			throw new IllegalArgumentException("ifInfos cannot be null");
		}

		// Filter out LINK_NA.
		FrontPanel.InterfaceInfo[] newIfInfos = null;

		// Count total LINK_NA status.
		int naNum = 0;

		// Two passes: count the LINK_NA entries to size the result, then copy the others in order.
		// Example: five entries with two LINK_NA give a three-entry array with the other three in
		// their original order. With no LINK_NA entries the caller's array is passed on unchanged.
		for (int i = 0; i < ifInfos.length; i++)
		{
			if (ifInfos[i].status == FrontPanel.InterfaceInfo.LINK_NA)
			{
				naNum++;
			}
		}

		// Filter out LINK_NA.
		if (naNum > 0)
		{
			newIfInfos = new FrontPanel.InterfaceInfo[ifInfos.length - naNum];
			int idx = 0;
			for (int i = 0; i < ifInfos.length; i++)
			{
				if (ifInfos[i].status != FrontPanel.InterfaceInfo.LINK_NA)
				{
					newIfInfos[idx] = ifInfos[i];
					idx++;
				}
			}

			// Assign ifInfos to new filtered IF list.
			ifInfos = newIfInfos;
		}

		// vlanBrLaInfos is passed through unchecked. The model loops over it, so it must not be
		// null; an empty array means no VLAN, bridge, LA or secondary PPPoE interfaces.
		statusTreeModel.setInterfaceList(ifInfos, vlanBrLaInfos);
	}

	public void setWirelessRadioInfo(FrontPanel.WirelessRadioInfo wirelessRadioInfo)
	{
		if (statusTreeModel == null)
		{
			throw new IllegalArgumentException("statusTreeModel cannot be null");
		}

		// The single-radio variant; null removes the radio node at the top of the interfaces
		// branch.
		statusTreeModel.setWirelessRadioInfo(wirelessRadioInfo);
	}


	public void setWirelessDualRadioInfo(FrontPanel.WirelessRadioInfo wireless24gRadioInfo, FrontPanel.WirelessRadioInfo wireless5gRadioInfo) {
		if (statusTreeModel == null) {
			throw new IllegalArgumentException("statusTreeModel cannot be null");
		}

		// Either band may be null, which removes only that band's node.
		statusTreeModel.setWirelessDualRadioInfo(wireless24gRadioInfo, wireless5gRadioInfo);
	}

	public void setDNSServer(Vector<String> dnsServers){
		if (statusTreeModel == null) {
			throw new IllegalArgumentException("statusTreeModel cannot be null");
		}

		// A null or empty vector removes the DNS server row.
		statusTreeModel.setDNSServer(dnsServers);
	}

	/**
	 * Set the certificate list
	 */
	public void setCertList(FrontPanel.CertInfo[] certInfos) {
		if (statusTreeModel == null) {
			throw new IllegalArgumentException("statusTreeModel cannot be null");
		}

		// certInfos must not be null; certificates missing from it are removed.
		statusTreeModel.setCertList(certInfos);
	}

	/**
	 * Set the bovpn list
	 */
	public void setBovpnGwList(FrontPanel.ErrorMessageInfo globalError,
							   FrontPanel.BovpnGwInfo[] bovpnGwInfos)
	{
		if (statusTreeModel == null) {
			throw new IllegalArgumentException("statusTreeModel cannot be null");
		}

		// globalError may be null. A non-null error is shown as the first row under the BOVPN
		// root.
		statusTreeModel.setBovpnGwList(globalError, bovpnGwInfos);
	}

	/**
	 * Set the tunnel list
	 */
	public void setTunnelList(FrontPanel.LRPairInfo[] lrPairInfos, long bovpnGwId) {
		if (statusTreeModel == null) {
			throw new IllegalArgumentException("statusTreeModel cannot be null");
		}

		// bovpnGwId must match a gateway row already in the tree, otherwise the model logs the
		// problem and ignores the list.
		statusTreeModel.setTunnelList(lrPairInfos, bovpnGwId);
	}

	/**
	 * Set the tls list
	 */
	public void setBovpnTlsList(FrontPanel.BovpnTlsInfo[] bovpnTlsInfos) {
		if (statusTreeModel == null) {
			throw new IllegalArgumentException("statusTreeModel cannot be null");
		}

		// An empty array removes all TLS tunnel rows.
		statusTreeModel.setBovpnTlsList(bovpnTlsInfos);
	}

	/**
	 * Set the muvpn list
	 */
	public void setRasUserList(FrontPanel.RasVpnUserInfo[] rasInfos) {
		if (statusTreeModel == null) {
			throw new IllegalArgumentException("statusTreeModel cannot be null");
		}

		// Every session in the array is placed under the MUVPN root or, for IKEv2 sessions when
		// supported, under the IKEv2 root.
		statusTreeModel.setRasUserList(rasInfos);
	}

	/**
	 * Set the sslvpn list
	 */
	public void setSslUserList(FrontPanel.SslVpnUserInfo[] sslInfos) {
		if (statusTreeModel == null) {
			throw new IllegalArgumentException("statusTreeModel cannot be null");
		}

		statusTreeModel.setSslUserList(sslInfos);
	}

	/**
	 * Set the pptp list
	 */
	public void setPptpUserList(FrontPanel.PPTPVpnUserInfo[] pptpInfos) {
		if (statusTreeModel == null) {
			throw new IllegalArgumentException("statusTreeModel cannot be null");
		}

		// Ignored by the model while no PPTP root exists.
		statusTreeModel.setPptpUserList(pptpInfos);
	}

	public void setL2tpUserList(FrontPanel.L2TPUserInfo[] l2tpInfos) {
		if (statusTreeModel == null) {
			throw new IllegalArgumentException("statusTreeModel cannot be null");
		}

		// Ignored by the model while no L2TP root exists.
		statusTreeModel.setL2tpUserList(l2tpInfos);
	}


	/**
	 * Sets the AV info
	 */
	public void setAVInfo(String avInfo) {
		if (avInfo == null) {
			throw new IllegalArgumentException("avInfo cannot be null");
		}

		// The model checks the same argument again and appends the AV row on first use.
		statusTreeModel.setAVInfo(avInfo);
	}

	/**
	 * Sets the IAV info
	 */
	public void setIAVInfo(String iavInfo) {
		// Null or empty text is accepted here and leaves the tree unchanged.
		statusTreeModel.setIAVInfo(iavInfo);
	}
	/**
	 * Sets the IPS info
	 */
	public void setIPSInfo(String ipsInfo) {
		if (ipsInfo == null) {
			throw new IllegalArgumentException("ipsInfo cannot be null");
		}

		// The IPS row is appended on first use and updated afterwards.
		statusTreeModel.setIPSInfo(ipsInfo);
	}

	public void setSpamInfo(String spamInfo){
		if (spamInfo == null) {
			throw new IllegalArgumentException("spamInfo cannot be null");
		}
		statusTreeModel.setSpamInfo(spamInfo);
	}

	public void setWbInfo (String wbInfo){
		if (wbInfo == null) {
			throw new IllegalArgumentException("wbInfo cannot be null");
		}
		statusTreeModel.setWbInfo(wbInfo);
	}

	public void setRaInfo (String raInfo){
		if (raInfo == null) {
			throw new IllegalArgumentException("raInfo cannot be null");
		}
		statusTreeModel.setRaInfo(raInfo);
	}

	public void setGeoInfo (String geoInfo){
		if (geoInfo == null) {
			throw new IllegalArgumentException("geoInfo cannot be null");
		}
		statusTreeModel.setGeoInfo(geoInfo);
	}

	public void setDlpInfo (String dlpInfo){
		if (dlpInfo == null) {
			throw new IllegalArgumentException("dlpInfo cannot be null");
		}
		statusTreeModel.setDlpInfo(dlpInfo);
	}

	public void setAptInfo (String aptInfo){
		if (aptInfo == null) {
			throw new IllegalArgumentException("aptInfo cannot be null");
		}
		statusTreeModel.setAptInfo(aptInfo);
	}

	public void setAppControlInfo (String appControlInfo){
		if (appControlInfo == null) {
			throw new IllegalArgumentException("appControlInfo cannot be null");
		}
		statusTreeModel.setAppControlInfo(appControlInfo);
	}

	/**
	 * Sets server information of the mgmt ssl vpn.
	 */    
	protected void setMgmtSslVpnServer(FrontPanel.MgmtSslVpnServerInfo serverInfo) {
		if (statusTreeModel == null) {
			throw new IllegalArgumentException("statusTreeModel cannot be null");
		}

		// Null detaches the management SSL VPN server row.
		statusTreeModel.setMgmtSslVpnServer(serverInfo);
	}

	/**
	 * Sets client information of the mgmt ssl vpn tunnel.
	 */    
	protected void setMgmtSslVpnClient(FrontPanel.MgmtSslVpnClientInfo clientInfo) {
		if (statusTreeModel == null) {
			throw new IllegalArgumentException("statusTreeModel cannot be null");
		}

		// Null detaches the management SSL VPN client row.
		statusTreeModel.setMgmtSslVpnClient(clientInfo);
	}


	/**
	 * calls out to check whether to refresh the service warnings
	 * upon getting a detail status update.
	 */
	public void refreshExpiredServiceWarnings (boolean hideExpiredServiceWarnings) {
		if (statusTreeModel == null) {
			throw new IllegalArgumentException("statusTreeModel cannot be null");
		}

		// Takes the same lock as setWarnings, so toggling the hide setting cannot interleave with
		// a warning update.
		synchronized (WARNING_LOCK) {
			statusTreeModel.refreshExpiredServiceWarnings ( hideExpiredServiceWarnings);
		}
	}


	/**
	 * setwarnings.
	 */
	public void setWarnings(Vector warnings, int warningType) {
		if (statusTreeModel == null) {
			throw new IllegalArgumentException("statusTreeModel cannot be null");
		}

		synchronized (WARNING_LOCK) {
			// warningType picks the branch, 1 to 13. For type 2 the vector may be filtered in
			// place when expired-service warnings are hidden.
			statusTreeModel.setWarnings(warnings, warningType);
		}
	}


	/*
	 * reset the front panel with the given interface, bovpn and muvpn data
	 */
	public void clearTraffic(FrontPanel.InterfaceInfo[] ifInfos,
							 FrontPanel.VlanBridgeLaInfo[] vlanBrLaInfos,
							 FrontPanel.ErrorMessageInfo globalBovpnError,
							 FrontPanel.BovpnGwInfo[] bovpnGwInfos,
							 FrontPanel.RasVpnUserInfo[] rasInfos)
	{
		// Order matters: the gateway list is set before the tunnel lists, because setTunnelList
		// looks up each gateway row by id and aborts if it is missing. Gateways whose lrPairInfos
		// is null keep whatever tunnel rows they already have.
		setInterfaceList(ifInfos, vlanBrLaInfos);
		setBovpnGwList(globalBovpnError, bovpnGwInfos);
		setRasUserList(rasInfos);
		for (int i = 0; i < bovpnGwInfos.length; i++) {
			if (bovpnGwInfos[i].lrPairInfos != null) {
				setTunnelList(bovpnGwInfos[i].lrPairInfos, bovpnGwInfos[i].id);
			}
		}
	}

	/**
	 * Sets the LTE modem info
	 */
	public void setLteModemInfo(FrontPanel.LteModemInfo lteModemInfo) {
		if (statusTreeModel == null) {
			throw new IllegalArgumentException("statusTreeModel cannot be null");
		}

		// Null removes the LTE node under the modem interface; the call has no effect while no
		// modem interface is shown.
		statusTreeModel.setLteModemInfo(lteModemInfo);
	}


	/**
	 * The status tree model for the products.
	 * This makes sure we always have a root
	 */
	class StatusTreeModel extends DefaultTreeModel {
		/**
		 * The root node.
		 */
		private StatusTreeNode fbRoot;
		/**
		 * Exists only while at least one warning is shown and sits at index 0 of the root.
		 * setWarnings creates and removes it, and other top-level inserts are placed after it.
		 */
		private StatusTreeNode nWarnings;

		/**
		 * Created by the first setBasicInfo. Setters that reach this or the other branch roots
		 * must run after that call, because until then the fields are null.
		 */
		private StatusTreeNode       nInterfaces;

		/**
		 * Node to store information about the certs
		 */
		private StatusTreeNode nCerts;

		/**
		 * Node to store information about the BOVPN Gateways
		 */
		private StatusTreeNode nBoVpn;

		/**
		 * Optional roots: IKEv2, SSL VPN, PPTP and L2TP exist only when the appliance supports
		 * them. PPTP can be added or removed on later calls; the others are created on the first
		 * call only.
		 */
		private StatusTreeNode nMuvpn;
		private StatusTreeNode nMuvpnIkev2;
		private StatusTreeNode nSslvpn;
		private StatusTreeNode nPptp;
		private StatusTreeNode nL2tp;
		private StatusTreeNode nSecRpt;

		/**
		 * Created only when the appliance has SSL VPN. The management setters attach them under
		 * the root on demand and detach them when given null.
		 */
		private StatusTreeNode nMgmtSslVpnServer;
		private StatusTreeNode nMgmtSslVpnClient;

		//true if expired service warnings are to be hidden
		private boolean hideExpiredServiceWarnings = false;
		//holds a list of strings of features whose expired warning has already been added to the detail warnings..
		private Vector expiredFeatureWarningList = new Vector();

		//holds the list of feature names for which warnings will get generated
		String[] serviceFeatureList = {DApplianceActiveFeature.getStringByType(DApplianceActiveFeature.FEATURE_N_AV), DApplianceActiveFeature.getStringByType(DApplianceActiveFeature.FEATURE_N_AV_UPDATE), DApplianceActiveFeature.getStringByType(DApplianceActiveFeature.FEATURE_N_AV_TRIAL)
													   ,DApplianceActiveFeature.getStringByType(DApplianceActiveFeature.FEATURE_N_IPS), DApplianceActiveFeature.getStringByType(DApplianceActiveFeature.FEATURE_N_IPS_UPDATE), DApplianceActiveFeature.getStringByType(DApplianceActiveFeature.FEATURE_N_IPS_TRIAL)
													   ,DApplianceActiveFeature.getStringByType(DApplianceActiveFeature.FEATURE_N_WEBBLOCKER), DApplianceActiveFeature.getStringByType(DApplianceActiveFeature.FEATURE_N_WEBBLOCKER_TRIAL)
													   ,DApplianceActiveFeature.getStringByType(DApplianceActiveFeature.FEATURE_N_SPAMBLOCKER), DApplianceActiveFeature.getStringByType(DApplianceActiveFeature.FEATURE_N_SPAMBLOCKER_TRIAL)
													   ,DApplianceActiveFeature.getStringByType(DApplianceActiveFeature.FEATURE_N_RED), DApplianceActiveFeature.getStringByType(DApplianceActiveFeature.FEATURE_N_RED_TRIAL)
													   ,DApplianceActiveFeature.getStringByType(DApplianceActiveFeature.FEATURE_N_APP_CONTROL), DApplianceActiveFeature.getStringByType(DApplianceActiveFeature.FEATURE_N_APP_CONTROL_TRIAL)
													   ,DApplianceActiveFeature.getStringByType(DApplianceActiveFeature.FEATURE_N_LIVESECURITY)
													   ,DApplianceActiveFeature.getStringByType(DApplianceActiveFeature.FEATURE_N_DLP), DApplianceActiveFeature.getStringByType(DApplianceActiveFeature.FEATURE_N_DLP_UPDATE), DApplianceActiveFeature.getStringByType(DApplianceActiveFeature.FEATURE_N_DLP_TRIAL)
													   ,DApplianceActiveFeature.getStringByType(DApplianceActiveFeature.FEATURE_N_APT_TRIAL), DApplianceActiveFeature.getStringByType(DApplianceActiveFeature.FEATURE_N_APT)

											 };


		/**
		 * Class constructor
		 */
		protected StatusTreeModel() {
			// The root starts with a "never contacted" label. setBasicInfo later replaces it with
			// BasicInfo and setRefreshError with a message string.
			super(new StatusTreeNode(Resource.getString("FrontPanelTreePanel.neverContacted"), StatusTreeNode.TYPE_ROOT));
			fbRoot = (StatusTreeNode)getRoot();
		}

		/**
		 * Expand all children of the warnings node when it is expanded
		 */
		protected void expandWarnings(TreeExpansionEvent e) {
			TreePath path = e.getPath();
			// Expands every group under the warnings root at once, so opening the root shows all
			// warning rows.
			if (path.getLastPathComponent() == nWarnings) {
				for (int i = 0; i < nWarnings.getChildCount(); i++) {
					statusTree.expandPath(path.pathByAddingChild(nWarnings.getChildAt(i)));
				}
			}
		}

		/**
		 * Set an error message as the text of the root node
		 */
		protected void setRefreshError(String errMsg) {
			// The root's text becomes the message. Its user object is no longer BasicInfo, so the
			// renderer falls back to the plain root icon; the next setBasicInfo restores both.
			fbRoot.setUserObject(errMsg);
			nodeChanged(fbRoot);
		}

		/**
		 * Sets the basic information
		 */
		protected void setBasicInfo(FrontPanel.BasicInfo basicInfo) {
			if (basicInfo == null) {
				throw new IllegalArgumentException("basicInfo cannot be null");
			}

			// Capabilities are read on every call, so the optional roots follow features that
			// change while connected.
			boolean supportsL2TP = ((VclassAppliance)frontPanel.getAppliance()).supportsL2TP();
			boolean supportsPPTP = ((VclassAppliance)frontPanel.getAppliance()).supportsPPTP();
			boolean supportsMuvpnIkev2 = ((VclassAppliance)frontPanel.getAppliance()).supportsMobileIkev2();

			fbRoot.setUserObject(basicInfo);
			// Zero or one child means the branches were never built. The single child can be the
			// warnings root, since setWarnings may run first, so the branches are placed after it
			// by offset.
			if ((fbRoot.getChildCount() == 0) || (fbRoot.getChildCount() == 1)) {
				// setup the data the first time... could have been the warnings
				nInterfaces = new StatusTreeNode(Resource.getString("FrontPanelTreePanel.interfaces"), StatusTreeNode.TYPE_INTERFACE_ROOT);
				nCerts = new StatusTreeNode(Resource.getString("FrontPanelTreePanel.certs"), StatusTreeNode.TYPE_CERTIFICATE_ROOT);
				nBoVpn = new StatusTreeNode(Resource.getString("FrontPanelTreePanel.bovpn"), StatusTreeNode.TYPE_BOVPN_ROOT);
				nMuvpn = new StatusTreeNode(Resource.getString("FrontPanelTreePanel.muvpn"), StatusTreeNode.TYPE_MUVPN_ROOT);

				if ( supportsMuvpnIkev2 ) {
					nMuvpnIkev2 = new StatusTreeNode(Resource.getString("FrontPanelTreePanel.muvpn_ikev2"), StatusTreeNode.TYPE_MUVPN_IKEV2_ROOT);
				}

				if (((VclassAppliance)frontPanel.getAppliance()).hasSslVpn()) {
					nSslvpn = new StatusTreeNode(Resource.getString("FrontPanelTreePanel.sslvpn"), StatusTreeNode.TYPE_SSLVPN_ROOT);
					nMgmtSslVpnServer = new StatusTreeNode(null, StatusTreeNode.TYPE_MGMT_SERVER_ROOT);
					nMgmtSslVpnClient = new StatusTreeNode(null, StatusTreeNode.TYPE_MGMT_CLIENT_ROOT);
				}

				nPptp = null;

				if(supportsPPTP) {
					nPptp = new StatusTreeNode(Resource.getString("FrontPanelTreePanel.pptp"), StatusTreeNode.TYPE_PPTP_ROOT);
				}

				if(supportsL2TP) {
					nL2tp = new StatusTreeNode(Resource.getString("FrontPanelTreePanel.l2tp"), StatusTreeNode.TYPE_L2TP_ROOT);
				}

				nSecRpt = new StatusTreeNode(Resource.getString("FrontPanelTreePanel.securityServices"), StatusTreeNode.TYPE_SECRPT_ROOT);
				// Example: warnings root present (offset 1), IKEv2 and SSL VPN supported, PPTP
				// not, L2TP yes. That gives interfaces 1, certs 2, BOVPN 3, MUVPN 4, IKEv2 5, SSL
				// VPN 6, L2TP 7 and security services 8. Each optional root bumps offset so the
				// next one lands one slot later.
				int offset = fbRoot.getChildCount();
				fbRoot.insert(nInterfaces, 0+offset);
				fbRoot.insert(nCerts, 1+offset);
				fbRoot.insert(nBoVpn, 2+offset);
				fbRoot.insert(nMuvpn, 3+offset);
				if ( supportsMuvpnIkev2 ) {
					fbRoot.insert(nMuvpnIkev2, 4+offset);
					offset++ ;
				}
				if (((VclassAppliance)frontPanel.getAppliance()).hasSslVpn()) {
					fbRoot.insert(nSslvpn, 4+offset);
					offset++ ;
				}

				if (supportsPPTP) {
					fbRoot.insert(nPptp, 4+offset);
					offset++ ;
				}

				if(supportsL2TP) {
					fbRoot.insert(nL2tp, 4+offset);
					offset++;
				}

				fbRoot.insert(nSecRpt, 4+offset);
				// One structure event covers all inserted roots.
				nodeStructureChanged(fbRoot);
			} else {
				/*
				 * dynamically add / remove supported protocols according
				 * to current active features
				 */
				if(supportsPPTP) {
					if(nPptp == null) {
						// PPTP goes directly after the SSL VPN root when support appears.
						int prevIndex = fbRoot.getIndex(nSslvpn);
						nPptp = new StatusTreeNode(Resource.getString("FrontPanelTreePanel.pptp"), StatusTreeNode.TYPE_PPTP_ROOT);
						fbRoot.insert(nPptp, prevIndex + 1);
						nodeStructureChanged(fbRoot);
					}
				} else {
					if(nPptp != null) {
						// Dropping PPTP support removes its root and everything under it; nPptp is
						// cleared so setPptpUserList skips further updates.
						fbRoot.remove(nPptp);
						nPptp = null;
						nodeStructureChanged(fbRoot);
					}
				}

				if(supportsL2TP) {
					if(nL2tp == null) {
						int prevIndex;
						// L2TP goes after PPTP when present, otherwise after SSL VPN. Once added
						// it is not removed here.
						if(nPptp != null) {
							prevIndex = fbRoot.getIndex(nPptp);
						}
						else {
							prevIndex = fbRoot.getIndex(nSslvpn);
						}
						nL2tp = new StatusTreeNode(Resource.getString("FrontPanelTreePanel.l2tp"), StatusTreeNode.TYPE_L2TP_ROOT);
						fbRoot.insert(nL2tp, prevIndex + 1);
						nodeStructureChanged(fbRoot);
					}
				}

				// The root row is redrawn from the new BasicInfo.
				nodeChanged(fbRoot);
			}
		}

		/**
		 * Adds, removes or refreshes the cluster branch. Zoom-out view gives each member a node
		 * with detail rows; other views give one summary row per member. Member nodes are matched
		 * to memberInfo by position, not by id.
		 */
		protected void setClusterInfo(FrontPanel.ClusterInfo clusterInfo) {
			// get the existing node in the tree. There should be only one
			StatusTreeNode clusterNode = findNode(fbRoot, -1, StatusTreeNode.TYPE_CLUSTER_ROOT);

			if (clusterInfo.enabled && clusterNode == null) { // insert a new cluster node
				clusterNode = new StatusTreeNode(clusterInfo, StatusTreeNode.TYPE_CLUSTER_ROOT);
				// Detail rows go in a fixed order, with optional rows for dimension, TDR, DNSWatch
				// and cloud support in between. idx only counts rows actually inserted, so the
				// uptime row always comes last.
				if (((VclassAppliance)frontPanel.getAppliance()).isZoomOutView()){
					for (int i=0; i<clusterInfo.memberInfo.size(); i++) {
						int idx = 0;
						StatusTreeNode memberNode = new StatusTreeNode(clusterInfo.memberInfo.get(i), StatusTreeNode.TYPE_CLUSTER_MEMBER);
						memberNode.insert(new StatusTreeNode(clusterInfo.memberInfo.get(i), StatusTreeNode.TYPE_CLUSTER_MEMBER_ID), idx);
						memberNode.insert(new StatusTreeNode(clusterInfo.memberInfo.get(i), StatusTreeNode.TYPE_CLUSTER_MEMBER_MGMT_IP), ++idx);
						memberNode.insert(new StatusTreeNode(clusterInfo.memberInfo.get(i), StatusTreeNode.TYPE_CLUSTER_MEMBER_MODEL), ++idx);
						memberNode.insert(new StatusTreeNode(clusterInfo.memberInfo.get(i), StatusTreeNode.TYPE_CLUSTER_MEMBER_VERSION), ++idx);
						memberNode.insert(new StatusTreeNode(clusterInfo.memberInfo.get(i), StatusTreeNode.TYPE_CLUSTER_MEMBER_LOGSERVER), ++idx);
						if (((VclassAppliance)frontPanel.getAppliance()).supportsDimensionCommand()){
							memberNode.insert(new StatusTreeNode(clusterInfo.memberInfo.get(i), StatusTreeNode.TYPE_CLUSTER_MEMBER_DIMSERVER), ++idx);
						}
						if (((VclassAppliance)frontPanel.getAppliance()).supportsTDR()){
							memberNode.insert(new StatusTreeNode(clusterInfo.memberInfo.get(i), StatusTreeNode.TYPE_CLUSTER_MEMBER_TDR), ++idx);
						}
						if (((VclassAppliance)frontPanel.getAppliance()).supportsDNSWatch()){
							memberNode.insert(new StatusTreeNode(clusterInfo.memberInfo.get(i), StatusTreeNode.TYPE_CLUSTER_MEMBER_DNSWATCH), ++idx);
						}
						if (((VclassAppliance)frontPanel.getAppliance()).supportsWGCloud()){
							memberNode.insert(new StatusTreeNode(clusterInfo.memberInfo.get(i), StatusTreeNode.TYPE_CLUSTER_MEMBER_WGC), ++idx);
						}
						memberNode.insert(new StatusTreeNode(clusterInfo.memberInfo.get(i), StatusTreeNode.TYPE_CLUSTER_MEMBER_UPTIME), ++idx);
						clusterNode.insert(memberNode, i);
					}
				} else {
					for (int i=0; i<clusterInfo.memberInfo.size(); i++) {
						clusterNode.insert(new StatusTreeNode(clusterInfo.memberInfo.get(i), StatusTreeNode.TYPE_CLUSTER_MEMBER_INFO), i);
					}
				}
				insertClusterNode(clusterNode);
			} else if (!clusterInfo.enabled && clusterNode != null) { // delete the cluster node
				// Disabling detaches the node; setting the local to null skips the refresh below.
				removeClusterNode(clusterNode);
				clusterNode = null;
			}

			if (clusterNode != null) {
				clusterNode.setUserObject(clusterInfo);
				// Surplus member nodes are removed from the end. Example: four nodes and two
				// members remove indices 3 then 2.
				if (clusterNode.getChildCount() > clusterInfo.memberInfo.size()) {
					for (int i=clusterNode.getChildCount(); i>clusterInfo.memberInfo.size(); i--) {
						removeNodeFromParent((DefaultMutableTreeNode)clusterNode.getChildAt(i - 1));
					}
				} else if (clusterNode.getChildCount() < clusterInfo.memberInfo.size()) {
					// Missing members are appended in the same shape as above, keyed by the
					// current view mode.
					if (((VclassAppliance)frontPanel.getAppliance()).isZoomOutView()){
						for (int i=clusterNode.getChildCount(); i<clusterInfo.memberInfo.size(); i++) {
							int idx = 0;
							StatusTreeNode memberNode = new StatusTreeNode(clusterInfo.memberInfo.get(i), StatusTreeNode.TYPE_CLUSTER_MEMBER);
							memberNode.insert(new StatusTreeNode(clusterInfo.memberInfo.get(i), StatusTreeNode.TYPE_CLUSTER_MEMBER_ID), idx);
							memberNode.insert(new StatusTreeNode(clusterInfo.memberInfo.get(i), StatusTreeNode.TYPE_CLUSTER_MEMBER_MGMT_IP), ++idx);
							memberNode.insert(new StatusTreeNode(clusterInfo.memberInfo.get(i), StatusTreeNode.TYPE_CLUSTER_MEMBER_MODEL), ++idx);
							memberNode.insert(new StatusTreeNode(clusterInfo.memberInfo.get(i), StatusTreeNode.TYPE_CLUSTER_MEMBER_VERSION), ++idx);
							memberNode.insert(new StatusTreeNode(clusterInfo.memberInfo.get(i), StatusTreeNode.TYPE_CLUSTER_MEMBER_LOGSERVER), ++idx);
							if (((VclassAppliance)frontPanel.getAppliance()).supportsDimensionCommand()){
								memberNode.insert(new StatusTreeNode(clusterInfo.memberInfo.get(i), StatusTreeNode.TYPE_CLUSTER_MEMBER_DIMSERVER), ++idx);
							}
							if (((VclassAppliance)frontPanel.getAppliance()).supportsTDR()){
								memberNode.insert(new StatusTreeNode(clusterInfo.memberInfo.get(i), StatusTreeNode.TYPE_CLUSTER_MEMBER_TDR), ++idx);
							}
							if (((VclassAppliance)frontPanel.getAppliance()).supportsDNSWatch()) {
								memberNode.insert(new StatusTreeNode(clusterInfo.memberInfo.get(i), StatusTreeNode.TYPE_CLUSTER_MEMBER_DNSWATCH), ++idx);
							}
							if (((VclassAppliance)frontPanel.getAppliance()).supportsWGCloud()) {
								memberNode.insert(new StatusTreeNode(clusterInfo.memberInfo.get(i), StatusTreeNode.TYPE_CLUSTER_MEMBER_WGC), ++idx);
							}
							memberNode.insert(new StatusTreeNode(clusterInfo.memberInfo.get(i), StatusTreeNode.TYPE_CLUSTER_MEMBER_UPTIME), ++idx);
							insertNodeInto(memberNode, clusterNode, i);
						}
					} else {
						for (int i=clusterNode.getChildCount(); i<clusterInfo.memberInfo.size(); i++) {
							insertNodeInto(new StatusTreeNode(clusterInfo.memberInfo.get(i), StatusTreeNode.TYPE_CLUSTER_MEMBER_INFO), clusterNode, i);
						}
					}
				}

				// Every member row and each of its detail rows is rebound to the member at the
				// same position, so the renderer reads current values. Nodes just created above
				// are touched too.
				for (int i=0; i<clusterNode.getChildCount(); i++) {
					// set user objects for child nodes
					StatusTreeNode memberNode = (StatusTreeNode)clusterNode.getChildAt(i);
					memberNode.setUserObject(clusterInfo.memberInfo.get(i));
					for (int j=0; j<memberNode.getChildCount(); j++) {
						StatusTreeNode childNode = (StatusTreeNode)memberNode.getChildAt(j);
						childNode.setUserObject(clusterInfo.memberInfo.get(i));
						nodeChanged(childNode);
					}
					nodeChanged(memberNode);
				}
				nodeChanged(clusterNode);
			}
		}

		/**
		 * Inserts the cluster node under the root, after the leading children of type 2.
		 *
		 * @param node cluster node
		 * @return the index where the node is inserted.
		 */
		protected int insertClusterNode(StatusTreeNode node) {

			// compute the index for inserting the cluster node
			int i;
			// Stops at the first child that is not the warnings root. With warnings shown the
			// cluster lands at index 1, otherwise at 0.
			for (i=0; i<fbRoot.getChildCount(); i++) {
				StatusTreeNode n = (StatusTreeNode)fbRoot.getChildAt(i);
				if (n.type != StatusTreeNode.TYPE_WARNINGS_ROOT) {
					break;
				}
			}

			fbRoot.insert(node, i);
			nodesWereInserted(fbRoot, new int[] { i });
			return i;
		}

		protected void removeClusterNode(StatusTreeNode clusterNode) {
			removeNodeFromParent(clusterNode);
		}

		protected void setHaInfo(FrontPanel.HaInfo haInfo) {
			// The HA branch follows the same add, remove or update pattern as the cluster branch,
			// with three fixed detail rows that all share the HaInfo.
			StatusTreeNode haNode = findNode(fbRoot, -1, StatusTreeNode.TYPE_HA_ROOT);

			// add, remove or update HA node
			if (haInfo.isEnabled && haNode == null) { // insert a new HA node
				haNode = new StatusTreeNode(haInfo, StatusTreeNode.TYPE_HA_ROOT);
				haNode.insert(new StatusTreeNode(haInfo, StatusTreeNode.TYPE_HA_PEER_STATUS), 0);
				haNode.insert(new StatusTreeNode(haInfo, StatusTreeNode.TYPE_HA_TIMESTAMP_PRIMARY), 1);
				haNode.insert(new StatusTreeNode(haInfo, StatusTreeNode.TYPE_HA_TIMESTAMP_SECONDARY), 2);
				insertHaNode(haNode);
			} else if (!haInfo.isEnabled && haNode != null) { // remove the HA node
				removeHaNode(haNode);
			}

			// set the user objects of nodes
			if (haNode != null) {
				haNode.setUserObject(haInfo);

				// Each detail row renders from the same HaInfo, so all three are rebound and
				// repainted.
				for (Enumeration e = haNode.children(); e.hasMoreElements();) {
					StatusTreeNode childNode = (StatusTreeNode)e.nextElement();
					childNode.setUserObject(haInfo);
					nodeChanged(childNode);
				}
				nodeChanged(haNode);
			}
		}

		/**
		 * Maintains the LTE branch under the modem interface. It is removed on null, created when
		 * missing, and has its detail rows rebuilt on every other call.
		 */
		protected void setLteModemInfo(FrontPanel.LteModemInfo lteModemInfo) {
			// retrieve the modem interface node and the LTE node
			StatusTreeNode modemInterfaceNode = null;
			StatusTreeNode lteModemNode = null;

			// Only the first interface flagged isModem is used. Without one the call does nothing,
			// even for null.
			for (Enumeration e = nInterfaces.children(); e.hasMoreElements();) {
				StatusTreeNode node = (StatusTreeNode)e.nextElement();
				Object userObj = node.getUserObject();
				if (userObj instanceof FrontPanel.InterfaceInfo &&
					((FrontPanel.InterfaceInfo)userObj).isModem) {

					modemInterfaceNode = node;
					break;
				}
			}

			if (modemInterfaceNode != null) {
				// look for the LTE modem node.
				lteModemNode = findNode(modemInterfaceNode, -1, StatusTreeNode.TYPE_LTE_MODEM_ROOT);

				// Add/remove/update the LTE node
				if (lteModemInfo == null) { // remove the existing LTE node
					if (lteModemNode != null) {
						int idx = modemInterfaceNode.getIndex(lteModemNode);
						modemInterfaceNode.remove(lteModemNode);
						nodesWereRemoved(modemInterfaceNode,
										 new int [] { idx },
										 new Object [] { lteModemNode });
					}
					// Returning here skips the rebuild below, which would dereference the null
					// info.
					return;
				} else if (lteModemNode == null) { // insert a new LTE node
					lteModemNode = new StatusTreeNode(lteModemInfo, StatusTreeNode.TYPE_LTE_MODEM_ROOT);
					modemInterfaceNode.add(lteModemNode);
					nodeStructureChanged(modemInterfaceNode);
				}

				// Update LTE node with info
				lteModemNode.removeAllChildren();
				final String lteConfigStatus =
					lteModemInfo.enabled? Resource.getString("FrontPanelTreePanel.lte.enabled") :
										  Resource.getString("FrontPanelTreePanel.lte.disabled");

				String lteSimCardStatus;
				// A status of -1 wins over everything; otherwise connection 1 means connected;
				// otherwise status 1 means ready and anything else not ready. Example: status 1
				// and connection 0 give ready.
				if (lteModemInfo.status == -1)
					lteSimCardStatus = Resource.getString("FrontPanelTreePanel.lte.locked");
				else if (lteModemInfo.connection == 1)
					lteSimCardStatus = Resource.getString("FrontPanelTreePanel.lte.connected");
				else
					lteSimCardStatus = (lteModemInfo.status == 1)?
						Resource.getString("FrontPanelTreePanel.lte.ready") :
						Resource.getString("FrontPanelTreePanel.lte.notReady");

				lteModemNode.insert(new StatusTreeNode(Resource.getString("FrontPanelTreePanel.lte.status",
																		  lteConfigStatus,
																		  lteSimCardStatus),
													   StatusTreeNode.TYPE_LTE_MODEM_STATUS), 0);

				lteModemNode.insert(new StatusTreeNode(Resource.getString("FrontPanelTreePanel.lte.signalType",
																		  lteModemInfo.signalType),
													   StatusTreeNode.TYPE_LTE_MODEM_SIGNAL_TYPE), 1);

				// signalStrength indexes the six-entry strength table.
				lteModemNode.insert(new StatusTreeNode(Resource.getString("FrontPanelTreePanel.lte.signalStrength",
																		  LTE_SIGNAL_STRENGTH_STR[lteModemInfo.signalStrength]),
													   StatusTreeNode.TYPE_LTE_MODEM_SIGNAL_STRENGTH), 2);

				lteModemNode.insert(new StatusTreeNode(Resource.getString("FrontPanelTreePanel.lte.provider",
																		  lteModemInfo.provider),
													   StatusTreeNode.TYPE_LTE_MODEM_PROVIDER), 3);

				lteModemNode.insert(new StatusTreeNode(Resource.getString("FrontPanelTreePanel.lte.apn",
																		  lteModemInfo.apn),
													   StatusTreeNode.TYPE_LTE_MODEM_APN), 4);

				lteModemNode.insert(new StatusTreeNode(Resource.getString("FrontPanelTreePanel.lte.firmware",
																		  lteModemInfo.firmwareVer),
													   StatusTreeNode.TYPE_LTE_MODEM_FIRMWARE), 5);

				// The IMEI row is optional and, when present, always last at index 6.
				if (lteModemInfo.imeiNumber != null) {
					lteModemNode.insert(new StatusTreeNode(Resource.getString("FrontPanelTreePanel.lte.imei",
																			  lteModemInfo.imeiNumber),
														   StatusTreeNode.TYPE_LTE_MODEM_IMEI), 6);
				}

				nodeStructureChanged(lteModemNode);
			}
		}

		protected int insertHaNode(StatusTreeNode node) {
			// compute the index for inserting the HA node
			int i;
			// Same placement as insertClusterNode: after any leading warnings roots. When cluster
			// and HA are both present, whichever was inserted later sits above the other.
			for (i = 0; i < fbRoot.getChildCount(); i++) {
				StatusTreeNode n = (StatusTreeNode)fbRoot.getChildAt(i);
				if (n.type != StatusTreeNode.TYPE_WARNINGS_ROOT) {
					break;
				}
			}

			fbRoot.insert(node, i);
			nodesWereInserted(fbRoot, new int[] { i });
			return i;
		}

		protected void removeHaNode(StatusTreeNode haNode) {
			removeNodeFromParent(haNode);
		}

		protected void setGateway(String gateway) {
			// Three cases: insert when it newly appears, remove when it goes away, otherwise
			// replace the text. A null gateway with no existing row does nothing.
			StatusTreeNode oldNode = findNode(nInterfaces, -1, StatusTreeNode.TYPE_GATEWAY);

			if (oldNode == null && gateway != null) { // insert a new gateway node
				StatusTreeNode newNode = new StatusTreeNode(gateway, StatusTreeNode.TYPE_GATEWAY);
				insertGatewayNode(newNode);
			} else if (oldNode != null && gateway == null) { // remove the existing gateway node
				removeNodeFromParent(oldNode);
			} else if (oldNode != null) {// update the gateway information
				oldNode.setUserObject(gateway);
				nodeChanged(oldNode);
			}
		}

		/**
		 * Inserts the node as the first child of the interfaces node, or as the second
		 * child when there is more than one child and the first one is of type 1201.
		 * @param node node to insert
		 * @return the index where the node is inserted.
		 */
		protected int insertGatewayNode(StatusTreeNode node) {

			// compute the index for inserting the gateway node
			int i = 0;
			// Only a leading wireless radio node pushes the row down to index 1. If the wireless
			// node is the only child, the index stays 0 and the row goes above it.
			if (nInterfaces.getChildCount() > 1) {
				StatusTreeNode firstChild = (StatusTreeNode)nInterfaces.getChildAt(0);
				if ( firstChild.type == StatusTreeNode.TYPE_ROOT_WIRELESS_RADIO ) {
					i = 1;
				}
			}

			nInterfaces.insert(node, i);
			nodesWereInserted(nInterfaces, new int[] { i });
			return i;
		}

		protected void setSystemMode(FrontPanel.SystemMode systemMode) {
			// Mode 0 means no system-mode row. The row and its netmask and gateway children share
			// the SystemMode object, and the row is placed by insertGatewayNode's rule.
			StatusTreeNode oldNode = findNode(nInterfaces, -1, StatusTreeNode.TYPE_SYSTEM_MODE);

			if (oldNode == null && systemMode.mode != 0) {
				StatusTreeNode newNode = new StatusTreeNode(systemMode, StatusTreeNode.TYPE_SYSTEM_MODE);
				newNode.insert(new StatusTreeNode(systemMode, StatusTreeNode.TYPE_SYSTEM_MODE_NETMASK), 0);
				newNode.insert(new StatusTreeNode(systemMode, StatusTreeNode.TYPE_SYSTEM_MODE_GATEWAY), 1);
				insertGatewayNode(newNode);
			} else if (oldNode != null && systemMode.mode == 0) {
				removeNodeFromParent(oldNode);
			} else if (oldNode != null) {
				oldNode.setUserObject(systemMode);
				for (Enumeration e = oldNode.children(); e.hasMoreElements();) {
					StatusTreeNode childNode = (StatusTreeNode)e.nextElement();
					childNode.setUserObject(systemMode);
					nodeChanged(childNode);
				}
				nodeChanged(oldNode);
			}
		}

		protected int insertSystemModeNode(StatusTreeNode node) {
			// Always inserts at the very top of the interfaces branch.
			int i = 0;

			nInterfaces.insert(node, i);
			nodesWereInserted(nInterfaces, new int[] { i });
			return i;
		}

		protected void setInterfaceList(FrontPanel.InterfaceInfo[] ifInfos, FrontPanel.VlanBridgeLaInfo[] vlanBrLaInfos) {
			if (ifInfos == null) {
				throw new IllegalArgumentException("ifInfos cannot be null");
			}

			// Removals run first and by type, so physical, VLAN and secondary PPPoE rows are each
			// matched only against ids in the list passed for them. The VLAN list also carries the
			// secondary PPPoE entries.
			removeMissingNodes(nInterfaces, ifInfos, StatusTreeNode.TYPE_INTERFACE);
			removeMissingNodes(nInterfaces, vlanBrLaInfos, StatusTreeNode.TYPE_VLAN_INTERFACE);
			removeMissingNodes(nInterfaces, vlanBrLaInfos, StatusTreeNode.TYPE_SEC_PPPOE_INTERFACE);

			for (int i=0; i<ifInfos.length; i++) {
				setInterface(ifInfos[i]);
			}

			for (int i=0; i<vlanBrLaInfos.length; i++) {
				// Secondary PPPoE entries arrive typed as VlanBridgeLaInfo. Overload resolution
				// happens at compile time, so the runtime check and cast are what route them to
				// their own setInterface.
				if (vlanBrLaInfos[i] instanceof FrontPanel.SecPPPoEInfo) {
					setInterface((FrontPanel.SecPPPoEInfo)vlanBrLaInfos[i]);
				} else {
					setInterface(vlanBrLaInfos[i]);
				}
			}

			// The branch label shows the first interface's mode. The int is boxed to Integer, the
			// type the renderer checks for. With no interfaces the label keeps its previous mode.
			if (ifInfos.length > 0) {
				nInterfaces.setUserObject(ifInfos[0].mode);
				nodeChanged(nInterfaces);
			}
		}

		/**
		 * Creates or updates one physical interface row. When licensed and enabled, its children
		 * come in a fixed order: gateway (type 2 in mode 0), netmask (mode 0, not VLAN, bridge or
		 * LA), MAC, optional IPv6 subtree, sent, received, then optional secondary networks.
		 * Updates infer which leading rows exist from the child count plus the IPv6 and
		 * secondary-network nodes.
		 */
		protected void setInterface(FrontPanel.InterfaceInfo ifInfo)
		{
			StatusTreeNode oldNode = findNode(nInterfaces, ifInfo.id, StatusTreeNode.TYPE_INTERFACE);

			if (oldNode == null) {
				// A new row has no previous counters to compare with, so it starts with the idle
				// icon.
				ifInfo.iconState = 0; // there is no way the traffic will show yet

				StatusTreeNode newNode = new StatusTreeNode(ifInfo, StatusTreeNode.TYPE_INTERFACE);
				int    i=0;

				// Unlicensed or disabled interfaces get a bare row; the update path adds the
				// detail rows once they become licensed and enabled.
				if (ifInfo.licensed && ifInfo.enabled) {
					if (ifInfo.type == 2 && ifInfo.mode == 0)
							newNode.insert(new StatusTreeNode(ifInfo, StatusTreeNode.TYPE_INTERFACE_GATEWAY), i++);

					if (ifInfo.mode == 0 && ifInfo.type != FrontPanel.InterfaceInfo.TYPE_VLAN &&
											ifInfo.type != FrontPanel.InterfaceInfo.TYPE_BRIDGE &&
											ifInfo.type != FrontPanel.InterfaceInfo.TYPE_LA)
							newNode.insert(new StatusTreeNode(ifInfo, StatusTreeNode.TYPE_INTERFACE_NETMASK), i++);

					newNode.insert(new StatusTreeNode(ifInfo, StatusTreeNode.TYPE_INTERFACE_MAC), i++);

					// An IPv6 subtree appears when there are addresses or an assignment type. The
					// prefix row and one row per address go beneath it.
					if (ifInfo.ipv6Addr != null && !ifInfo.ipv6Addr.isEmpty() || ifInfo.ipv6AssignType != null) {
						StatusTreeNode ipv6Node = new StatusTreeNode(ifInfo, StatusTreeNode.TYPE_INTERFACE_V6_ROOT);
						newNode.insert(ipv6Node, i++);
						ipv6Node.add(new StatusTreeNode(ifInfo, StatusTreeNode.TYPE_INTERFACE_V6_ASSIGNTYPE));
						if (ifInfo.ipv6Prefix != null) {
							ipv6Node.add(new StatusTreeNode(ifInfo, StatusTreeNode.TYPE_INTERFACE_V6_PREFIX));
						}
						if (ifInfo.ipv6Addr != null) {
							Iterator  iter = ifInfo.ipv6Addr.iterator();
							while (iter.hasNext()) {
								ipv6Node.add(new StatusTreeNode(iter.next(), StatusTreeNode.TYPE_INTERFACE_V6_ADDR));
							}
						}
					}
					newNode.insert(new StatusTreeNode(ifInfo, StatusTreeNode.TYPE_INTERFACE_SEND), i++);
					newNode.insert(new StatusTreeNode(ifInfo, StatusTreeNode.TYPE_INTERFACE_RECV), i++);

					if (ifInfo.secondaryNets != null) {
						StatusTreeNode       secondaryNetNode = new StatusTreeNode(Resource.getString("FrontPanelTreePanel.secondaryNets"), StatusTreeNode.TYPE_SECONDARY_NETWORK_ROOT);
						int                  j = 0;
						Enumeration         e = ifInfo.secondaryNets.elements();

						while (e.hasMoreElements()) {
							String network = (String)e.nextElement();

							secondaryNetNode.insert(new StatusTreeNode(network, StatusTreeNode.TYPE_SECONDARY_NETWORK_DATA), j++);
						}
						newNode.insert(secondaryNetNode, i++);
					}
				}
				insertInterfaceNode(newNode, ifInfo);
			}
			else {
				// The traffic icon compares counters with the previous user object before it is
				// replaced: +1 when sent bytes changed, +2 when received bytes changed. Example:
				// only received changing gives 2, both give 3.
				ifInfo.iconState = 0;

				if (((FrontPanel.InterfaceInfo)oldNode.getUserObject()).sentBytes != ifInfo.sentBytes) 
					ifInfo.iconState++;
				if (((FrontPanel.InterfaceInfo)oldNode.getUserObject()).recvBytes != ifInfo.recvBytes) 
					ifInfo.iconState += 2;

				// Add the sub-nodes if none are present and the interface is licensed and enabled

				if (oldNode.getChildCount() == 0 && ifInfo.licensed && ifInfo.enabled) {
					int    i=0;

					if (ifInfo.type == 2 && ifInfo.mode == 0) 
						oldNode.insert(new StatusTreeNode(ifInfo, StatusTreeNode.TYPE_INTERFACE_GATEWAY), i++);
					if (ifInfo.mode == 0 && ifInfo.type != FrontPanel.InterfaceInfo.TYPE_VLAN &&
											ifInfo.type != FrontPanel.InterfaceInfo.TYPE_BRIDGE &&
											ifInfo.type != FrontPanel.InterfaceInfo.TYPE_LA) 
						oldNode.insert(new StatusTreeNode(ifInfo, StatusTreeNode.TYPE_INTERFACE_NETMASK), i++);

					oldNode.insert(new StatusTreeNode(ifInfo, StatusTreeNode.TYPE_INTERFACE_MAC), i++);
					oldNode.insert(new StatusTreeNode(ifInfo, StatusTreeNode.TYPE_INTERFACE_SEND), i++);
					oldNode.insert(new StatusTreeNode(ifInfo, StatusTreeNode.TYPE_INTERFACE_RECV), i++);

					if (ifInfo.type == 2 && ifInfo.mode == 0)
						nodesWereInserted(oldNode, new int [] {0, 1, 2, 3, 4});
					else if (ifInfo.mode == 0 && ifInfo.type != FrontPanel.InterfaceInfo.TYPE_VLAN &&
												 ifInfo.type != FrontPanel.InterfaceInfo.TYPE_BRIDGE &&
												 ifInfo.type != FrontPanel.InterfaceInfo.TYPE_LA)
						nodesWereInserted(oldNode, new int [] {0, 1, 2, 3});
					else
						nodesWereInserted(oldNode, new int [] {0, 1, 2});
				}
				else if (oldNode.getChildCount() > 0 && (!ifInfo.licensed || !ifInfo.enabled)) {
					// remove all child nodes
					while (oldNode.getChildCount() > 0) 
						removeNodeFromParent((DefaultMutableTreeNode)oldNode.getChildAt(0));
				}

				// Set to 1 when an IPv6 subtree remains after the next block, so the child-count
				// checks below can tell the layouts apart.
				int ipv6Offset  = 0;
				StatusTreeNode    oldIpv6Node = findNode(oldNode, -1, StatusTreeNode.TYPE_INTERFACE_V6_ROOT);

				// The IPv6 subtree is refilled in place just before the sent row. Its expanded
				// state is read first and reapplied after nodeStructureChanged.
				if (ifInfo.enabled && (ifInfo.ipv6Addr != null && !ifInfo.ipv6Addr.isEmpty() || ifInfo.ipv6AssignType != null)) {

					boolean isExpanded = false;
					int     index      = oldNode.getIndex(findNode(oldNode, -1, StatusTreeNode.TYPE_INTERFACE_SEND));

					if (oldIpv6Node != null) {
						isExpanded = statusTree.isExpanded(new TreePath(oldIpv6Node.getPath()));
						oldIpv6Node.removeAllChildren();
					}
					else {
						oldIpv6Node = new StatusTreeNode(ifInfo, StatusTreeNode.TYPE_INTERFACE_V6_ROOT);
						oldNode.insert(oldIpv6Node, index);
						nodesWereInserted(oldNode, new int [] {index});
					}
					oldIpv6Node.add(new StatusTreeNode(ifInfo, StatusTreeNode.TYPE_INTERFACE_V6_ASSIGNTYPE));
					if (ifInfo.ipv6Prefix != null) {
						oldIpv6Node.add(new StatusTreeNode(ifInfo, StatusTreeNode.TYPE_INTERFACE_V6_PREFIX));
					}
					if (ifInfo.ipv6Addr != null) {
						Iterator     iter = ifInfo.ipv6Addr.iterator();
						while (iter.hasNext()) {
							oldIpv6Node.add(new StatusTreeNode(iter.next(), StatusTreeNode.TYPE_INTERFACE_V6_ADDR));
						}
					}
					nodeStructureChanged(oldIpv6Node);

					if (isExpanded)
						statusTree.expandPath(new TreePath(oldIpv6Node.getPath()));

					ipv6Offset  = 1;
				}
				else if (oldIpv6Node != null) {
					removeNodeFromParent(oldIpv6Node);
				}

				// Add or remove the type 203 node to follow the interface type
				StatusTreeNode    oldSecNetNode = findNode(oldNode, -1, StatusTreeNode.TYPE_SECONDARY_NETWORK_ROOT);

				// The child count decides whether the gateway row is there. Without secondary
				// networks, a type-2 interface with 4 (+IPv6) rows lacks it and gets it at index
				// 0, and any other type with 5 (+IPv6) rows still has it and loses row 0. A
				// secondary-network root adds one to each count.
				if (ifInfo.type == 2 && (oldNode.getChildCount() == 4+ipv6Offset && oldSecNetNode == null ||
										 oldSecNetNode != null && oldNode.getChildCount() == 5+ipv6Offset)) {
					oldNode.insert(new StatusTreeNode(ifInfo, StatusTreeNode.TYPE_INTERFACE_GATEWAY), 0);
					nodesWereInserted(oldNode, new int [] {0});
				}
				else if (ifInfo.type != 2 && (oldNode.getChildCount() == 5+ipv6Offset && oldSecNetNode == null ||
											  oldSecNetNode != null && oldNode.getChildCount() == 6+ipv6Offset)) {
					removeNodeFromParent((DefaultMutableTreeNode)oldNode.getChildAt(0));
				}

				// Add or remove the leading nodes to follow the interface mode
				if (ifInfo.mode != 0) {
					// Outside mode 0 only MAC, IPv6, sent, received and secondary networks should
					// remain. Example: type 2 with 5 rows and no IPv6 or secondary networks still
					// holds gateway and netmask, so both leading rows go; with 4 rows only one
					// leading row is left to drop.
					if (ifInfo.type == 2 && (oldNode.getChildCount() == 5+ipv6Offset && oldSecNetNode == null ||
											 oldSecNetNode != null && oldNode.getChildCount() == 6+ipv6Offset)) {
						// remove the first two child nodes
						removeNodeFromParent((DefaultMutableTreeNode)oldNode.getChildAt(0));
						removeNodeFromParent((DefaultMutableTreeNode)oldNode.getChildAt(0));
					}
					else if (ifInfo.type == 2 && (oldNode.getChildCount() == 4+ipv6Offset && oldSecNetNode == null ||
												  oldSecNetNode != null && oldNode.getChildCount() == 5+ipv6Offset)) {
						// remove the first child node
						removeNodeFromParent((DefaultMutableTreeNode)oldNode.getChildAt(0));
					}
					else if (ifInfo.type != 2 && (oldNode.getChildCount() == 4+ipv6Offset && oldSecNetNode == null ||
												  oldSecNetNode != null && oldNode.getChildCount() == 5+ipv6Offset)) {
						// remove the first child node
						removeNodeFromParent((DefaultMutableTreeNode)oldNode.getChildAt(0));
					}
				}
				else {
					// In mode 0 a type-2 interface down to its three base rows regains gateway and
					// netmask at the top, and other types regain just the netmask. VLAN, bridge
					// and LA interfaces, which have no netmask row, drop a leftover leading row
					// instead.
					if (ifInfo.type == 2 && (oldNode.getChildCount() == 3+ipv6Offset && oldSecNetNode == null ||
											 oldSecNetNode != null && oldNode.getChildCount() == 4+ipv6Offset)) {
						// insert the type 203 and 202 nodes at the top
										oldNode.insert(new StatusTreeNode(ifInfo, StatusTreeNode.TYPE_INTERFACE_GATEWAY), 0);
						oldNode.insert(new StatusTreeNode(ifInfo, StatusTreeNode.TYPE_INTERFACE_NETMASK), 1);
						nodesWereInserted(oldNode, new int [] {0, 1});
					}
					else if (ifInfo.type == FrontPanel.InterfaceInfo.TYPE_VLAN || 
							 ifInfo.type == FrontPanel.InterfaceInfo.TYPE_BRIDGE ||
							 ifInfo.type == FrontPanel.InterfaceInfo.TYPE_LA) {
						// remove the first child node of a VLAN, bridge or LA interface
						if (oldNode.getChildCount() == 4+ipv6Offset) {
							removeNodeFromParent((DefaultMutableTreeNode)oldNode.getChildAt(0));
						}
					}
					else if ((ifInfo.type != 2 && (oldNode.getChildCount() == 3+ipv6Offset && oldSecNetNode == null ||
												   oldSecNetNode != null && oldNode.getChildCount() == 4+ipv6Offset))) {
						// insert the type 202 node at the top
						oldNode.insert(new StatusTreeNode(ifInfo, StatusTreeNode.TYPE_INTERFACE_NETMASK), 0);
						nodesWereInserted(oldNode, new int [] {0});
					}
				}

				// Update the secondary nets node text if needed

				if (oldSecNetNode != null && ifInfo.secondaryNets != null && ifInfo.licensed && ifInfo.enabled &&
					oldSecNetNode.getChildCount() == ifInfo.secondaryNets.size()) {

					// Same number of networks: the rows are rebound in place by position and the
					// existing nodes are kept.
					for(int i=0; i<oldSecNetNode.getChildCount(); i++) {
						StatusTreeNode   netNode = (StatusTreeNode)oldSecNetNode.getChildAt(i);

						netNode.setUserObject(ifInfo.secondaryNets.elementAt(i));
						nodeChanged(netNode);
					}
				}
				else {
					// rebuild the secondary nets subtree if it changed
					if (oldSecNetNode != null)  {
						// Any change in count, or a missing licence or enable state, drops the
						// subtree. It is rebuilt at the end only when networks exist and the
						// interface is licensed and enabled.
						removeNodeFromParent(oldSecNetNode);
					}
					if (ifInfo.secondaryNets != null && ifInfo.licensed && ifInfo.enabled) {
						StatusTreeNode   secondaryNetNode = new StatusTreeNode(Resource.getString("FrontPanelTreePanel.secondaryNets"), StatusTreeNode.TYPE_SECONDARY_NETWORK_ROOT);
						int              j = 0;
						Enumeration     e = ifInfo.secondaryNets.elements();

						while (e.hasMoreElements()) {
							String network = (String)e.nextElement();

							secondaryNetNode.insert(new StatusTreeNode(network, StatusTreeNode.TYPE_SECONDARY_NETWORK_DATA), j++);
						}
						oldNode.insert(secondaryNetNode, oldNode.getChildCount());
						nodesWereInserted(oldNode, new int [] {oldNode.getChildCount()-1});
					}
				}
				// The new info replaces the old only after every comparison above has read the old
				// user object.
				oldNode.setUserObject(ifInfo);

				// update the direct children, skipping nodes of type 1601

				Enumeration e = oldNode.children();

				while (e.hasMoreElements()) {
					StatusTreeNode  child = (StatusTreeNode)e.nextElement();

					if (child.type == StatusTreeNode.TYPE_LTE_MODEM_ROOT) continue;

					// The remaining direct children, including the IPv6 and secondary-network
					// roots, take ifInfo. Those roots render fixed labels, and the other rows read
					// ifInfo fields.
					child.setUserObject(ifInfo);
					nodeChanged(child);
				}
				nodeChanged(oldNode);
			}
		}

		/**
		 * Creates or updates a VLAN, bridge or link-aggregation row. New rows get gateway (type
		 * 2), netmask, optional IPv6 subtree, sent, received, optional members and secondary
		 * networks. Updates find the gateway as the first child and the optional roots by type; a
		 * rebuilt member root is inserted at a fixed index.
		 */
		protected void setInterface(FrontPanel.VlanBridgeLaInfo vlanInfo)
		{
			final int       MEMBER_ROOT_NODE_INDEX  = 3;

			StatusTreeNode  oldNode                 = findNode(nInterfaces, vlanInfo.id, StatusTreeNode.TYPE_VLAN_INTERFACE);

			if (oldNode == null) {

				// A new row has no previous counters, so the idle icon is used.
				vlanInfo.iconState = 0; // there is no way the traffic will show when just loaded

				StatusTreeNode        newNode = new StatusTreeNode(vlanInfo, StatusTreeNode.TYPE_VLAN_INTERFACE);
				int                   i = 0;
				if (vlanInfo.type == 2) {
					newNode.insert(new StatusTreeNode(vlanInfo, StatusTreeNode.TYPE_VLAN_INTERFACE_GATEWAY), i++);
				} 

				// The netmask row is skipped only for entries whose kind is LA and whose type is
				// VLAN or bridge.
				if (!vlanInfo.getIfType().equals(FrontPanel.VlanBridgeLaType.LA) ||
					 (vlanInfo.type != FrontPanel.InterfaceInfo.TYPE_VLAN && vlanInfo.type != FrontPanel.InterfaceInfo.TYPE_BRIDGE)) {

					newNode.insert(new StatusTreeNode(vlanInfo, StatusTreeNode.TYPE_VLAN_INTERFACE_NETMASK), i++);
				}

				if (vlanInfo.ipv6Addr != null && !vlanInfo.ipv6Addr.isEmpty() || vlanInfo.ipv6AssignType != null) {

					StatusTreeNode ipv6Node = new StatusTreeNode(vlanInfo, StatusTreeNode.TYPE_VLAN_INTERFACE_V6_ROOT);
					newNode.insert(ipv6Node, i++);
					ipv6Node.add(new StatusTreeNode(vlanInfo, StatusTreeNode.TYPE_VLAN_INTERFACE_V6_ASSIGNTYPE));
					if (vlanInfo.ipv6Prefix != null) {
						ipv6Node.add(new StatusTreeNode(vlanInfo, StatusTreeNode.TYPE_VLAN_INTERFACE_V6_PREFIX));
					}
					if (vlanInfo.ipv6Addr != null) {
						Iterator  iter = vlanInfo.ipv6Addr.iterator();
						while (iter.hasNext()) {
							ipv6Node.add(new StatusTreeNode(iter.next(), StatusTreeNode.TYPE_VLAN_INTERFACE_V6_ADDR));
						}
					}
				}

				newNode.insert(new StatusTreeNode(vlanInfo, StatusTreeNode.TYPE_VLAN_INTERFACE_SEND), i++);
				newNode.insert(new StatusTreeNode(vlanInfo, StatusTreeNode.TYPE_VLAN_INTERFACE_RECV), i++);

				if (vlanInfo.members != null) {
					StatusTreeNode    memberNode = new StatusTreeNode(vlanInfo, StatusTreeNode.TYPE_VLAN_INTERFACE_MEMBER_ROOT);
					int               j = 0;

					// Each member row holds its own Member object, not the interface info.
					for (FrontPanel.VlanBridgeLaInfo.Member member : vlanInfo.members) {
						memberNode.insert(new StatusTreeNode(member, StatusTreeNode.TYPE_VLAN_INTERFACE_MEMBER), j++);
					}
					newNode.insert(memberNode, i++);
				}

				if (vlanInfo.secondaryNets != null) {
					StatusTreeNode    secondaryNetNode = new StatusTreeNode(Resource.getString("FrontPanelTreePanel.secondaryNets"), StatusTreeNode.TYPE_SECONDARY_NETWORK_ROOT);
					int               j = 0;
					Enumeration      e = vlanInfo.secondaryNets.elements();

					while (e.hasMoreElements()) {
						String network = (String)e.nextElement();

						secondaryNetNode.insert(new StatusTreeNode(network, StatusTreeNode.TYPE_SECONDARY_NETWORK_DATA), j++);
					}
					newNode.insert(secondaryNetNode, i++);
				}
				insertInterfaceNode(newNode, vlanInfo);
			}
			else {
				vlanInfo.iconState = 0;

				// Same traffic rule as for physical interfaces: +1 when sent bytes changed, +2
				// when received changed.
				if (((FrontPanel.VlanBridgeLaInfo)oldNode.getUserObject()).sentBytes != vlanInfo.sentBytes) {
					vlanInfo.iconState++; 
				}
				if (((FrontPanel.VlanBridgeLaInfo)oldNode.getUserObject()).recvBytes != vlanInfo.recvBytes) {
					vlanInfo.iconState += 2; 
				}

				StatusTreeNode  gwNode = null;

				if (oldNode.getChildCount() > 0) {
					final StatusTreeNode firstNode = (StatusTreeNode)oldNode.getChildAt(0);

					// The gateway row, when present, is always inserted at index 0, so only the
					// first child needs checking.
					if (firstNode.getType() == StatusTreeNode.TYPE_VLAN_INTERFACE_GATEWAY)
						 gwNode = firstNode;
				}
				if (vlanInfo.type == 2) {

					if (gwNode == null) {
						oldNode.insert(new StatusTreeNode(vlanInfo, StatusTreeNode.TYPE_VLAN_INTERFACE_GATEWAY), 0);
						nodesWereInserted(oldNode, new int [] {0});
					}

				} else if (vlanInfo.type != 2 && gwNode != null) {
					removeNodeFromParent(gwNode);
				}

				StatusTreeNode oldIpv6Node = findNode(oldNode, -1, StatusTreeNode.TYPE_VLAN_INTERFACE_V6_ROOT);

				// IPv6 handling matches the physical interface case, except that there is no
				// enabled check.
				if (vlanInfo.ipv6Addr != null && !vlanInfo.ipv6Addr.isEmpty() || vlanInfo.ipv6AssignType != null) {

					boolean isExpanded = false;
					int     index      = oldNode.getIndex(findNode(oldNode, -1, StatusTreeNode.TYPE_VLAN_INTERFACE_SEND));

					if (oldIpv6Node != null) {
						isExpanded = statusTree.isExpanded(new TreePath(oldIpv6Node.getPath()));
						oldIpv6Node.removeAllChildren();
					}
					else {
						oldIpv6Node = new StatusTreeNode(vlanInfo, StatusTreeNode.TYPE_VLAN_INTERFACE_V6_ROOT);
						oldNode.insert(oldIpv6Node, index);
						nodesWereInserted(oldNode, new int [] {index});
					}
					oldIpv6Node.add(new StatusTreeNode(vlanInfo, StatusTreeNode.TYPE_VLAN_INTERFACE_V6_ASSIGNTYPE));
					if (vlanInfo.ipv6Prefix != null) {
						oldIpv6Node.add(new StatusTreeNode(vlanInfo, StatusTreeNode.TYPE_VLAN_INTERFACE_V6_PREFIX));
					}
					if (vlanInfo.ipv6Addr != null) {
						Iterator     iter = vlanInfo.ipv6Addr.iterator();
						while (iter.hasNext()) {
							oldIpv6Node.add(new StatusTreeNode(iter.next(), StatusTreeNode.TYPE_VLAN_INTERFACE_V6_ADDR));
						}
					}
					nodeStructureChanged(oldIpv6Node);

					if (isExpanded)
						statusTree.expandPath(new TreePath(oldIpv6Node.getPath()));

				}
				else if (oldIpv6Node != null) {
					removeNodeFromParent(oldIpv6Node);
				}

				StatusTreeNode oldMemberNode = findNode(oldNode, -1, StatusTreeNode.TYPE_VLAN_INTERFACE_MEMBER_ROOT);

				// When the member count is unchanged the rows are rebound in place; any other
				// change replaces the whole member subtree.
				if (oldMemberNode != null && vlanInfo.members != null && oldMemberNode.getChildCount() == vlanInfo.members.length) {

					oldMemberNode.setUserObject(vlanInfo);
					for(int i = 0; i < oldMemberNode.getChildCount(); i++) {

						StatusTreeNode   memberNode = (StatusTreeNode)oldMemberNode.getChildAt(i);

						memberNode.setUserObject(vlanInfo.members[i]);
						nodeChanged(memberNode);
					}

				} else {

					// rebuild the member node if it changed
					if (oldMemberNode != null)  {
						removeNodeFromParent(oldMemberNode);
					}
					if (vlanInfo.members != null) {
						StatusTreeNode    memberNode = new StatusTreeNode(vlanInfo, StatusTreeNode.TYPE_VLAN_INTERFACE_MEMBER_ROOT);
						int               j = 0;

						for (FrontPanel.VlanBridgeLaInfo.Member member : vlanInfo.members) {
							memberNode.insert(new StatusTreeNode(member, StatusTreeNode.TYPE_VLAN_INTERFACE_MEMBER), j++);
						}
						// The rebuilt member root goes back at MEMBER_ROOT_NODE_INDEX rather than
						// being appended.
						oldNode.insert(memberNode, MEMBER_ROOT_NODE_INDEX);
						nodesWereInserted(oldNode, new int [] {MEMBER_ROOT_NODE_INDEX});
					}
				}

				StatusTreeNode oldSecNetNode = findNode(oldNode, -1, StatusTreeNode.TYPE_SECONDARY_NETWORK_ROOT);

				// Same reuse-or-rebuild rule for secondary networks, without the licence and
				// enable checks used for physical interfaces.
				if (oldSecNetNode != null && vlanInfo.secondaryNets != null &&
					oldSecNetNode.getChildCount() == vlanInfo.secondaryNets.size()) {

					for(int i=0; i<oldSecNetNode.getChildCount(); i++) {

						StatusTreeNode netNode = (StatusTreeNode)oldSecNetNode.getChildAt(i);

						netNode.setUserObject(vlanInfo.secondaryNets.elementAt(i));
						nodeChanged(netNode);
					}
				}
				else {
					// rebuild the secondary nets subtree if it changed
					if (oldSecNetNode != null)  {
						removeNodeFromParent(oldSecNetNode);
					}
					if (vlanInfo.secondaryNets != null) {
						StatusTreeNode    secondaryNetNode = new StatusTreeNode(Resource.getString("FrontPanelTreePanel.secondaryNets"), StatusTreeNode.TYPE_SECONDARY_NETWORK_ROOT);
						int               j = 0;
						Enumeration      e = vlanInfo.secondaryNets.elements();

						while (e.hasMoreElements()) {
							String network = (String)e.nextElement();

							secondaryNetNode.insert(new StatusTreeNode(network, StatusTreeNode.TYPE_SECONDARY_NETWORK_DATA), j++);
						}
						oldNode.insert(secondaryNetNode, oldNode.getChildCount());
						nodesWereInserted(oldNode, new int [] {oldNode.getChildCount()-1});
					}
				}

				oldNode.setUserObject(vlanInfo);
				// update the direct children with the new data

				Enumeration e = oldNode.children();

				// All direct children, including the IPv6, member and secondary-network roots, are
				// rebound to vlanInfo. Member and address rows keep their own objects because only
				// direct children are touched.
				while (e.hasMoreElements()) {
					StatusTreeNode  child = (StatusTreeNode)e.nextElement();

					child.setUserObject(vlanInfo);
					nodeChanged(child);
				}
				nodeChanged(oldNode);
			}
		}

		protected void setInterface(FrontPanel.SecPPPoEInfo secPPPoEInfo)
		{
			// Creates or updates a secondary PPPoE row: recomputes its traffic icon, adjusts its
			// optional gateway row by child count, and rebinds every direct child to the new info.
			StatusTreeNode   oldNode = findNode(nInterfaces, secPPPoEInfo.id, StatusTreeNode.TYPE_SEC_PPPOE_INTERFACE);

			if (oldNode == null) {
				secPPPoEInfo.iconState = 0; // there is no way the traffic will show yet

				StatusTreeNode newNode = new StatusTreeNode(secPPPoEInfo, StatusTreeNode.TYPE_SEC_PPPOE_INTERFACE);
				int    i=0;

				newNode.insert(new StatusTreeNode(secPPPoEInfo, StatusTreeNode.TYPE_SEC_PPPOE_ASSOCIATED_INTERFACE), i++);
				if (secPPPoEInfo.type == 2) {
					 newNode.insert(new StatusTreeNode(secPPPoEInfo, StatusTreeNode.TYPE_SEC_PPPOE_INTERFACE_GATEWAY), i++);
				}
				newNode.insert(new StatusTreeNode(secPPPoEInfo, 222), i++);
				newNode.insert(new StatusTreeNode(secPPPoEInfo, StatusTreeNode.TYPE_SEC_PPPOE_INTERFACE_SEND), i++);
				newNode.insert(new StatusTreeNode(secPPPoEInfo, StatusTreeNode.TYPE_SEC_PPPOE_INTERFACE_RECV), i++);

				insertInterfaceNode(newNode, secPPPoEInfo);
			}
			else {
				secPPPoEInfo.iconState = 0;

				// Same traffic rule: +1 for changed sent bytes, +2 for changed received bytes.
				if (((FrontPanel.SecPPPoEInfo)oldNode.getUserObject()).sentBytes != secPPPoEInfo.sentBytes) {
					secPPPoEInfo.iconState++; 
				}
				if (((FrontPanel.SecPPPoEInfo)oldNode.getUserObject()).recvBytes != secPPPoEInfo.recvBytes) {
					secPPPoEInfo.iconState += 2; 
				}
				if (secPPPoEInfo.type == 2 && oldNode.getChildCount() == 4) {
					oldNode.insert(new StatusTreeNode(secPPPoEInfo, StatusTreeNode.TYPE_SEC_PPPOE_INTERFACE_GATEWAY), 0);
					nodesWereInserted(oldNode, new int [] {0});
				}
				else if (secPPPoEInfo.type != 2 && oldNode.getChildCount() == 5) {
					removeNodeFromParent((DefaultMutableTreeNode)oldNode.getChildAt(0));
				}
				oldNode.setUserObject(secPPPoEInfo);
				// update the direct children with the new data

				 Enumeration e = oldNode.children();

				while (e.hasMoreElements()) {
					StatusTreeNode  child = (StatusTreeNode)e.nextElement();

					child.setUserObject(secPPPoEInfo);
					nodeChanged(child);
				}
				nodeChanged(oldNode);
			}
		}


		/**
		 * Inserts a new node for the interface in the appropriate position in the
		 * tree.  Handles both physical and wireless interfaces.
		 *
		 * @param node  the node to insert
		 * @param ifInfo  the information about the interface
		 * @return  the index the node was inserted into
		 */
		protected int insertInterfaceNode(StatusTreeNode node, FrontPanel.InterfaceInfo ifInfo) {
			long ifId = ifInfo.id;

			// Wireless interface ids carry the wireless offset; take it off so
			// they are ordered together with the other interfaces.
			if (ifInfo instanceof FrontPanel.WirelessInterfaceInfo) {
				ifId -= (long) (FrontPanel.WirelessInterfaceInfo.WIRELESS_ID_OFFSET + 10);
			}

			int i;
			// The scan looks only at children whose user object is an InterfaceInfo. It stops at a
			// physical row with a larger adjusted id or at a VLAN row; otherwise the new row is
			// appended. Example: existing ids 0, 1, 3 and a new id 2 insert just before 3.
			for (i = 0; i < nInterfaces.getChildCount(); i++) {
				StatusTreeNode n = (StatusTreeNode)nInterfaces.getChildAt(i);
				if (n.getUserObject() instanceof FrontPanel.InterfaceInfo) {            
					long nId = ((FrontPanel.InterfaceInfo)n.getUserObject()).id;        
					if ((FrontPanel.InterfaceInfo)n.getUserObject() instanceof FrontPanel.WirelessInterfaceInfo) {
						nId -= (long) (FrontPanel.WirelessInterfaceInfo.WIRELESS_ID_OFFSET + 10);
					}

					if ((n.type == StatusTreeNode.TYPE_INTERFACE && ifId < nId) || n.type == StatusTreeNode.TYPE_VLAN_INTERFACE) // insert here, otherwise we goto the next iteration of the loop
						break;
				}
			}

			nInterfaces.insert(node, i);
			nodesWereInserted(nInterfaces, new int[]{i});
			return i;
		}


		/**
		 * Inserts a new node for the VLAN interface in the appropriate position in the
		 * tree.
		 *
		 * @param node  the node to insert
		 * @param vlanInfo  the information about the VLAN
		 * @return  the index the node was inserted into
		 */
		protected int insertInterfaceNode(StatusTreeNode node, FrontPanel.VlanBridgeLaInfo vlanInfo) {
			// Insert before the first node of type 221 or 251 with a larger id
			int i;
			// Physical rows are never compared here, so a VLAN or PPPoE row is placed only among
			// its own kind by id, or appended. Example: ids 10 and 30 with a new 20 insert between
			// them.
			for (i = 0; i < nInterfaces.getChildCount(); i++) {
				StatusTreeNode n = (StatusTreeNode)nInterfaces.getChildAt(i);

				if ( ( n.type == StatusTreeNode.TYPE_VLAN_INTERFACE ||
						n.type == StatusTreeNode.TYPE_SEC_PPPOE_INTERFACE ) &&
						vlanInfo.id <
						((FrontPanel.VlanBridgeLaInfo)n.getUserObject()).id )
					break;
			}

			nInterfaces.insert(node, i);
			nodesWereInserted(nInterfaces, new int[] {i});
			return i;
		}

		/**
		 * Sets the Wireless Radio information.
		 * New object: puts into the Wireless branch of the tree
		 * Existing object: updates the data and redisplays the node
		 *
		 * @param wirelessRadioInfo - The WirelessRadioInfo object to be set
		 */
		protected void setWirelessRadioInfo(FrontPanel.WirelessRadioInfo wirelessRadioInfo)
		{
			// get the first node from the tree
			StatusTreeNode node = (StatusTreeNode)nInterfaces.getChildAt(0);
			// Single-radio handling expects the radio node at index 0 of the interfaces branch.
			// Null removes it, a disabled radio keeps a bare node, and an enabled radio gets
			// country, mode, band and channel rows, which are created if missing.
			if(wirelessRadioInfo == null)
			{
			  if ( node != null && node.type == StatusTreeNode.TYPE_ROOT_WIRELESS_RADIO )
			  {
				nInterfaces.remove(0);
				nodesWereRemoved(nInterfaces, new int[] {0}, new Object[] { node });
			  }
			} else if ( !wirelessRadioInfo.enabled )
			{
			  if(node == null || node.type != StatusTreeNode.TYPE_ROOT_WIRELESS_RADIO)
			  {
				StatusTreeNode newNode = new StatusTreeNode(wirelessRadioInfo,StatusTreeNode.TYPE_ROOT_WIRELESS_RADIO);
				nInterfaces.insert(newNode, 0);
				nodesWereInserted(nInterfaces, new int[] {0});
			  } else {
				// Disabling strips the detail rows one at a time and fires a removal event for
				// each.
				while ( node.getChildCount() > 0 )
				{
				  Object child = node.getChildAt(0);
				  node.remove(0);
				  nodesWereRemoved(node, new int[] { 0 } , new Object[] { child });
				}

				node.setUserObject(wirelessRadioInfo);
				nodeChanged(node);
			  }
			} else
			if(node == null || node.type != StatusTreeNode.TYPE_ROOT_WIRELESS_RADIO) {
			  // this is the first radio info being received
			  StatusTreeNode newNode = new StatusTreeNode(wirelessRadioInfo,StatusTreeNode.TYPE_ROOT_WIRELESS_RADIO);
			  newNode.insert((new StatusTreeNode(wirelessRadioInfo,StatusTreeNode.TYPE_WIRELESS_RADIO_COUNTRY)), 0);
			  newNode.insert((new StatusTreeNode(wirelessRadioInfo,StatusTreeNode.TYPE_WIRELESS_RADIO_MODE)),1);
			  newNode.insert((new StatusTreeNode(wirelessRadioInfo,StatusTreeNode.TYPE_WIRELESS_RADIO_BAND)),2);
			  newNode.insert((new StatusTreeNode(wirelessRadioInfo,StatusTreeNode.TYPE_WIRELESS_RADIO_CHANNEL)),3);
			  nInterfaces.insert(newNode, 0);
			  nodesWereInserted(nInterfaces, new int[] {0});
			} else {
			  node.setUserObject(wirelessRadioInfo);
			  // Existing rows are rebound; rows are created only if the node had none, for example
			  // after a disable.
			  if ( node.getChildCount() > 0 ) {
				// if the node has already been expanded, update its children
				for(int i = 0; i < node.getChildCount(); i++) {
				  StatusTreeNode childNode = (StatusTreeNode)node.getChildAt(i);
				  childNode.setUserObject(wirelessRadioInfo);
				  nodeChanged(childNode);
				}
			  } else {
				// if the node has not been expanded,create the children nodes.
				node.insert((new StatusTreeNode(wirelessRadioInfo,StatusTreeNode.TYPE_WIRELESS_RADIO_COUNTRY)),0);
				node.insert((new StatusTreeNode(wirelessRadioInfo,StatusTreeNode.TYPE_WIRELESS_RADIO_MODE)),1);
				node.insert((new StatusTreeNode(wirelessRadioInfo,StatusTreeNode.TYPE_WIRELESS_RADIO_BAND)),2);
				node.insert((new StatusTreeNode(wirelessRadioInfo,StatusTreeNode.TYPE_WIRELESS_RADIO_CHANNEL)),3);
				nodesWereInserted(node, new int[] {0,1,2,3});
			  }
			  nodeChanged(node);
			}
		}

		/**
		 * Sets the Wireless Radio information for both radio bands.
		 * New object: puts into the Wireless branch of the tree
		 * Existing object: updates the data and redisplays the node
		 *
		 * @param wireless24gRadioInfo - The 2.4GHz WirelessRadioInfo object to be set
		 * @param wireless5gRadioInfo - The 5GHz WirelessRadioInfo object to be set
		 */
		protected void setWirelessDualRadioInfo(FrontPanel.WirelessRadioInfo wireless24gRadioInfo, FrontPanel.WirelessRadioInfo wireless5gRadioInfo)
		{
			// Judge the radio band
			// if wireless24gRadioInfo|wireless5gRadioInfo is null, remove it from the tree.

			if(wireless5gRadioInfo == null)
			{
				// The 5 GHz band is handled before 2.4 GHz. New radio nodes go to index 0, so when
				// both are new the 2.4 GHz node ends up above the 5 GHz one. Bands are matched by
				// the exact strings "5" and "2.4".
				removeWirelessRadioInfoNodeFromInterfaceRootNode("5");
			}
			else if (!wireless5gRadioInfo.enabled)
			{
				// disable 5G radio interface
				disableWirelessRadioInfoNodeFromInterfaceRootNode(wireless5gRadioInfo);
			}
			else
			{
				// update 5G radio interface info
				updateWirelessRadioInfoNodeInFrontOfInterfaceRootNode(wireless5gRadioInfo);
			}

			if(wireless24gRadioInfo == null)
			{
				removeWirelessRadioInfoNodeFromInterfaceRootNode("2.4");
			}
			else if (!wireless24gRadioInfo.enabled)
			{
				// disable 2.4G radio interface
				disableWirelessRadioInfoNodeFromInterfaceRootNode(wireless24gRadioInfo);
			}
			else
			{
				// update 2.4G radio interface info
				updateWirelessRadioInfoNodeInFrontOfInterfaceRootNode(wireless24gRadioInfo);
			}
		}


		/**
		 * Finds the radio node of the same band and strips its rows, or inserts a bare node at the
		 * top when there is none.
		 */
		private void disableWirelessRadioInfoNodeFromInterfaceRootNode(FrontPanel.WirelessRadioInfo wirelessRadioInfo)
		{
			StatusTreeNode node = null;
			for(int i = 0; i < nInterfaces.getChildCount(); i++)
			{
				StatusTreeNode nd = (StatusTreeNode)nInterfaces.getChildAt(i);
				if (nd != null && nd.type == StatusTreeNode.TYPE_ROOT_WIRELESS_RADIO) {
					FrontPanel.WirelessRadioInfo winfo = (FrontPanel.WirelessRadioInfo) nd.getUserObject();
					if (winfo.band.equals(wirelessRadioInfo.band)) {
						node = nd;
						break;
					}
				}
			}

			if (node != null){
				while (node.getChildCount() > 0) {
					Object child = node.getChildAt(0);
					node.remove(0);
					nodesWereRemoved(node, new int[]{0}, new Object[]{child});
				}

				node.setUserObject(wirelessRadioInfo);
				nodeChanged(node);
			} else {
				StatusTreeNode newNode = new StatusTreeNode(wirelessRadioInfo, StatusTreeNode.TYPE_ROOT_WIRELESS_RADIO);
				nInterfaces.insert(newNode, 0);
				nodesWereInserted(nInterfaces, new int[]{0});
			}
		}


		/**
		 * Removes only the first radio node whose band equals band; other bands are left alone.
		 */
		private void removeWirelessRadioInfoNodeFromInterfaceRootNode(String band)
		{
			for(int i = 0; i < nInterfaces.getChildCount(); i++)
			{
				StatusTreeNode node = (StatusTreeNode)nInterfaces.getChildAt(i);
				if(node != null && node.type == StatusTreeNode.TYPE_ROOT_WIRELESS_RADIO)
				{
					FrontPanel.WirelessRadioInfo winfo = (FrontPanel.WirelessRadioInfo) node.getUserObject();
					if(winfo.band.equals(band))
					{
						nInterfaces.remove(i);
						nodesWereRemoved(nInterfaces, new int[] {i}, new Object[] { node });
						return;
					}
				}
			}
		}

		/**
		 * A new enabled radio node, with its four rows, goes to the top of the interfaces branch.
		 */
		private void insertWirelessRadioInfoNodeInFrontOfInterfaceRootNode(FrontPanel.WirelessRadioInfo wirelessRadioInfo)
		{
			StatusTreeNode newNode = new StatusTreeNode(wirelessRadioInfo,StatusTreeNode.TYPE_ROOT_WIRELESS_RADIO);
			newNode.insert((new StatusTreeNode(wirelessRadioInfo,StatusTreeNode.TYPE_WIRELESS_RADIO_COUNTRY)), 0);
			newNode.insert((new StatusTreeNode(wirelessRadioInfo,StatusTreeNode.TYPE_WIRELESS_RADIO_MODE)),1);
			newNode.insert((new StatusTreeNode(wirelessRadioInfo,StatusTreeNode.TYPE_WIRELESS_RADIO_BAND)),2);
			newNode.insert((new StatusTreeNode(wirelessRadioInfo,StatusTreeNode.TYPE_WIRELESS_RADIO_CHANNEL)),3);
			nInterfaces.insert(newNode, 0);
			nodesWereInserted(nInterfaces, new int[] {0});
		}


		/**
		 * Updates the matching band's node in place, creating its rows if it had none, or inserts
		 * a new node when the band is not shown yet.
		 */
		private void updateWirelessRadioInfoNodeInFrontOfInterfaceRootNode(FrontPanel.WirelessRadioInfo wirelessRadioInfo)
		{
			StatusTreeNode node = null;
			for(int i = 0; i < nInterfaces.getChildCount(); i++)
			{
				StatusTreeNode nd = (StatusTreeNode)nInterfaces.getChildAt(i);
				if (nd != null && nd.type == StatusTreeNode.TYPE_ROOT_WIRELESS_RADIO) {
					FrontPanel.WirelessRadioInfo winfo = (FrontPanel.WirelessRadioInfo) nd.getUserObject();
					if (winfo.band.equals(wirelessRadioInfo.band)) {
						node = nd;
						break;
					}
				}
			}

			if (node != null){
				node.setUserObject(wirelessRadioInfo);
				if ( node.getChildCount() > 0 ) {
					// if the node has already been expanded, update it
					for(int i = 0; i < node.getChildCount(); i++) {
						StatusTreeNode childNode = (StatusTreeNode)node.getChildAt(i);
						childNode.setUserObject(wirelessRadioInfo);
						nodeChanged(childNode);
					}
				} else {
					// if the node has not been expanded,create the children nodes.
					node.insert((new StatusTreeNode(wirelessRadioInfo, StatusTreeNode.TYPE_WIRELESS_RADIO_COUNTRY)),0);
					node.insert((new StatusTreeNode(wirelessRadioInfo, StatusTreeNode.TYPE_WIRELESS_RADIO_MODE)),1);
					node.insert((new StatusTreeNode(wirelessRadioInfo, StatusTreeNode.TYPE_WIRELESS_RADIO_BAND)),2);
					node.insert((new StatusTreeNode(wirelessRadioInfo, StatusTreeNode.TYPE_WIRELESS_RADIO_CHANNEL)),3);
					nodesWereInserted(node, new int[] {0,1,2,3});
				}
				nodeChanged(node);
			} else {
				insertWirelessRadioInfoNodeInFrontOfInterfaceRootNode(wirelessRadioInfo);
			}
		}


		/**
		 * Begins/updates the DNS client status node.
		 * @param dnsServers list of DNS servers configured
		 */
		protected void setDNSServer(Vector<String> dnsServers) {
			// id -1 matches the DNS root by type alone, since its user object is the server
			// vector.
			StatusTreeNode node = findNode(nInterfaces, -1L, StatusTreeNode.TYPE_ROOT_DNS_SERVER);

			// We'll set it up with all Dns Server nodes included but collapsed.

			if (node == null) {
				// no dns node yet. add new node if the list is not empty
				if(dnsServers != null && dnsServers.size() > 0) {
					StatusTreeNode newNode = new StatusTreeNode(dnsServers, StatusTreeNode.TYPE_ROOT_DNS_SERVER);

					for (int i = 0; i < dnsServers.size(); i++)
						newNode.insert(new StatusTreeNode(dnsServers.get(i), StatusTreeNode.TYPE_DNS_SERVER_SERVER_IP), i);

					// insert the dnsServer Node in the right place in the tree
					insertDNSServerNode(newNode);
				}

			} else if (dnsServers == null || dnsServers.size() == 0) {
				// Someone removed the DNS servers.  Delete the node
				removeNodeFromParent(node);

			} else {
				// The dns client node exists and we have servers.  Is the count the same?
				if (node.getChildCount() > dnsServers.size()) {

					// Surplus rows are removed from the end, highest index first, so lower indices
					// stay valid. Example: 3 rows and 1 server remove indices 2 then 1.
					for (int i = node.getChildCount() - 1; i >= dnsServers.size(); i--) {
						StatusTreeNode childNode = (StatusTreeNode)node.getChildAt(i);
						node.remove(i);
						nodesWereRemoved(node, new int[] { i }, new Object[] { childNode });
					}
				}

				// Go through and set each DNS server
				for (int i=0; i<dnsServers.size(); ++i) {
					// Rows are matched to servers by position; extra servers get new rows at their
					// own index.
					String ip = dnsServers.get(i);

					if (i < node.getChildCount() ) {
						StatusTreeNode childNode = (StatusTreeNode)node.getChildAt(i);
						childNode.setUserObject(ip);
						nodeChanged(childNode);

					} else {// more servers than child nodes: add a node for this one
						node.insert( new StatusTreeNode( ip, StatusTreeNode.TYPE_DNS_SERVER_SERVER_IP ), i);
						nodesWereInserted( node, new int[] { i } );
					}
				}

				nodeChanged(node);
			}
		}

		/**
		 * Inserts a new node for the DNS client status in the appropriate
		 * position of the tree
		 *
		 * @param node the node to insert
		 * @return  the index the node was inserted into
		 */
		protected int insertDNSServerNode(StatusTreeNode node) {
			// The DNS node goes after a leading wireless radio node and nodes of type 1001
			int index=0;
			// Example: children [wireless, system mode, ...] give index 2, and [system mode, eth0,
			// ...] give 1. A branch with one child or fewer always gets 0, even if that child is
			// the wireless node.
			if (nInterfaces.getChildCount() > 1)  {
				StatusTreeNode firstChild = (StatusTreeNode)nInterfaces.getChildAt(0);
				if (firstChild.type == StatusTreeNode.TYPE_ROOT_WIRELESS_RADIO || firstChild.type == StatusTreeNode.TYPE_SYSTEM_MODE) {
					index = 1;
				}

				StatusTreeNode secondChild = (StatusTreeNode)nInterfaces.getChildAt(1);
				if (secondChild.type == StatusTreeNode.TYPE_SYSTEM_MODE) {
					index = 2;
				}
			}

			nInterfaces.insert(node, index);
			nodesWereInserted(nInterfaces, new int[] {index});
			return index;
		}


		/**
		 * Sets certificate list to the given list.  Removes, adds, and updates as
		 * necessary.
		 *
		 * @param certInfos the new list of certs
		 */
		protected void setCertList(FrontPanel.CertInfo[] certInfos) {
			if (certInfos == null)
				throw new IllegalArgumentException("certInfos cannot be null");

			// First remove old certs
			removeMissingNodes(nCerts, certInfos, StatusTreeNode.TYPE_CERT);

			// Certificates are removed before they are added or updated, so the list fully
			// determines the branch.
			for (int i=0; i<certInfos.length; ++i)
				setCert(certInfos[i]);
		}


		/**
		 * Adds or updates the node for the given certificate.
		 *
		 * @param certInfo cert to set
		 */
		protected void setCert(FrontPanel.CertInfo certInfo) {
			// Check to see if we have an old node with this id
			StatusTreeNode oldNode = findNode(nCerts, certInfo.id, StatusTreeNode.TYPE_CERT, true);

			if (oldNode == null) {
				// This must be new, add it
				StatusTreeNode newNode = new StatusTreeNode(certInfo, StatusTreeNode.TYPE_CERT);
				// Pending certificates have no dates or fingerprint yet, so they get a bare row.
				if (!certInfo.pending) {
					newNode.insert(new StatusTreeNode(certInfo, StatusTreeNode.TYPE_CERT_VALID), 0);
					newNode.insert(new StatusTreeNode(certInfo, StatusTreeNode.TYPE_CERT_FINGERPRINT), 1);
				}
				insertCertNode(newNode, certInfo);
			} else {
				// we have the node, update it!
				// This also includes updating the info on the children
				oldNode.setUserObject(certInfo);

				// A certificate that stops being pending gains its validity and fingerprint rows
				// on update.
				if (!certInfo.pending && oldNode.getChildCount() == 0) {
					// We need to add children: fingerprint and s/n
					oldNode.insert(new StatusTreeNode(certInfo, StatusTreeNode.TYPE_CERT_VALID), 0);
					oldNode.insert(new StatusTreeNode(certInfo, StatusTreeNode.TYPE_CERT_FINGERPRINT), 1);
				}

				Enumeration e = oldNode.children();
				while (e.hasMoreElements()) {
					StatusTreeNode childNode = (StatusTreeNode)e.nextElement();
					childNode.setUserObject(certInfo);
					nodeChanged(childNode);
				}

				nodeChanged(oldNode);
			}
		}


		/**
		 * Inserts a new node for the Cert in the appropriate position in the tree.
		 *
		 * @param node  the node to insert
		 * @param certInfo the info about the cert
		 * @return  the index the node was inserted into
		 */
		protected int insertCertNode(StatusTreeNode node, FrontPanel.CertInfo certInfo) {
			// Certs are organized alphabetically
			int i;
			// Placed before the first certificate whose name is equal or later, ignoring case; an
			// equal name puts the new one first. Example: A, C and a new b give A, b, C.
			for (i=0; i<nCerts.getChildCount(); ++i)
				if (certInfo.name.compareToIgnoreCase(((FrontPanel.CertInfo)((StatusTreeNode)nCerts.getChildAt(i)).getUserObject()).name)<=0) // we've found the first one after us...
					break;

			nCerts.insert(node, i);
			nodesWereInserted(nCerts, new int[] {i});
			return i;
		}


		/**
		 * Sets BOVPN Gateway list to the given list.  Removes, adds, and updates as
		 * necessary.
		 *
		 * @param globalError the new error if we couldn't get the list of tunnels
		 * @param bovpnGwInfos  the new list of bovpn gws
		 */
		protected void setBovpnGwList(FrontPanel.ErrorMessageInfo globalError,
									  FrontPanel.BovpnGwInfo[] bovpnGwInfos) {
			if (bovpnGwInfos == null)
				throw new IllegalArgumentException("bovpnGwInfos cannot be null");

			// First remove old BOVPN Gateways
			removeMissingNodes(nBoVpn, bovpnGwInfos, StatusTreeNode.TYPE_BOVPN_GW);

			// Every gateway is added or updated before the global error row is placed.
			for (int i=0; i<bovpnGwInfos.length; ++i)
				setBovpnGw(bovpnGwInfos[i]);

			// We need to state the fact that unable to get tunnels
			if (globalError != null) {
				StatusTreeNode newNode = new StatusTreeNode(globalError, StatusTreeNode.TYPE_BOVPN_GW_GLOBAL_ERROR);
				nBoVpn.insert(newNode, 0);
				nodesWereInserted(nBoVpn, new int[] {0});
			} else if (nBoVpn.getChildCount() > 0 && ((StatusTreeNode)nBoVpn.getChildAt(0)).getType() == StatusTreeNode.TYPE_BOVPN_GW_GLOBAL_ERROR) {
				StatusTreeNode oldNode = (StatusTreeNode)nBoVpn.getChildAt(0);
				nBoVpn.remove(oldNode);
				nodesWereRemoved(nBoVpn, new int[] { 0 }, new Object[] { oldNode });
			}            
		}


		/**
		 * Adds or updates the node for the given BOVPN Gateway.
		 *
		 * @param bovpnGwInfo the bovpn gw to set
		 */
		protected void setBovpnGw(FrontPanel.BovpnGwInfo bovpnGwInfo) {
			// Check to see if we have an old node with this id
			StatusTreeNode oldNode = findNode(nBoVpn, bovpnGwInfo.id, StatusTreeNode.TYPE_BOVPN_GW, true);

			if (oldNode == null) {
				// This must be new, add it
				StatusTreeNode newNode = new StatusTreeNode(bovpnGwInfo, StatusTreeNode.TYPE_BOVPN_GW);
				// A new enabled gateway with a non-zero active count, including -1, gets the
				// placeholder so it can be expanded to fetch tunnels.
				if (bovpnGwInfo.enabled && bovpnGwInfo.numActiveTunnels != 0) {
					newNode.insert(new StatusTreeNode(Resource.getString("FrontPanelTreePanel.gettingTunnelInfo"),
													  StatusTreeNode.TYPE_OTHER),0);
				}
				insertBovpnGwNode(newNode, bovpnGwInfo);

			} else {
				// If the number of tunnels goes to or from 0, rebuild the gateway node
				FrontPanel.BovpnGwInfo oldGwInfo  = (FrontPanel.BovpnGwInfo)oldNode.getUserObject();
				// The total counts active plus configured tunnels, with a negative configured
				// count taken as 0. Example: old active 0, conf 0 gives 0; new active 2, conf -1
				// gives 2. That is a zero-to-some change, which rebuilds the row.
				int oldNumTuns = oldGwInfo.numActiveTunnels + (oldGwInfo.numConfTunnels > 0 ? oldGwInfo.numConfTunnels : 0);
				int newNumTuns = bovpnGwInfo.numActiveTunnels + (bovpnGwInfo.numConfTunnels > 0 ? bovpnGwInfo.numConfTunnels : 0);
				if ((oldNumTuns <= 0 && newNumTuns > 0) ||
					(oldNumTuns > 0 && newNumTuns <= 0)) {
					// We've gone from 0 to some or some to 0, need to repush the node...
					int index = nBoVpn.getIndex(oldNode);
					nBoVpn.remove(oldNode);
					nodesWereRemoved(nBoVpn, new int[] { index }, new Object[] { oldNode } );
					// The rebuilt row starts collapsed, so its id is dropped from the expanded
					// list and FrontPanel's tunnel count is reset.
					removeExpandedBovpnGwNode(bovpnGwInfo.id);
					StatusTreeNode newNode = new StatusTreeNode(bovpnGwInfo, StatusTreeNode.TYPE_BOVPN_GW);
					// The rebuilt row gets a placeholder only for a positive or -1 active count;
					// configured-only tunnels leave it empty.
					if (bovpnGwInfo.numActiveTunnels > 0 || bovpnGwInfo.numActiveTunnels == -1) {
						newNode.insert(new StatusTreeNode(Resource.getString("FrontPanelTreePanel.gettingTunnelInfo"),
															  StatusTreeNode.TYPE_OTHER), 0);
					}
					insertBovpnGwNode(newNode, bovpnGwInfo);

				} else if (bovpnGwInfo.numActiveTunnels == 0 && oldNode.getChildCount() == 1) {
					StatusTreeNode node = (StatusTreeNode)oldNode.getChildAt(0);
					if (node.getType() == StatusTreeNode.TYPE_OTHER) {
						// With no active tunnels and a single placeholder, the text says "no
						// configured tunnels" when none are configured and the gateway is not a
						// VPN interface, and "no active tunnels" otherwise.
						node.setUserObject((bovpnGwInfo.numConfTunnels == 0 && !bovpnGwInfo.vifEnabled ?
											Resource.getString("FrontPanelTreePanel.noConfTunnels") :
											Resource.getString("FrontPanelTreePanel.noActiveTunnels")));
						nodeChanged(node);
					}
					oldNode.setUserObject(bovpnGwInfo);
					nodeChanged(oldNode);
				} else {
					// We have that node, update it!
					oldNode.setUserObject(bovpnGwInfo);
					nodeChanged(oldNode);
				}

				// Special case, we might now be necessary to show the "Getting Status" node
				if (oldNode.getChildCount() == 0 && bovpnGwInfo.enabled) {
					oldNode.insert(new StatusTreeNode(Resource.getString("FrontPanelTreePanel.gettingTunnelInfo"),
													  StatusTreeNode.TYPE_OTHER),0);
					nodesWereInserted(oldNode, new int[] {0});
				}

				// Special case, need to collapse and remove lr pair nodes if disabled
				if (!bovpnGwInfo.enabled) {
					while ( oldNode.getChildCount() > 0 ) {
						Object child = oldNode.getChildAt(0);
						oldNode.remove(0);
						nodesWereRemoved( oldNode, new int[] { 0 } , new Object[] { child } );
					}
				}
			}
		}


		/**
		 * Inserts a new node for the BOVPN Gateway in the appropriate position in
		 * the tree.
		 *
		 * @param node  the node to insert
		 * @param bovpnGwInfo the info about the bovpn gw
		 * @return  the index the node was inserted into
		 */
		protected int insertBovpnGwNode(StatusTreeNode node, FrontPanel.BovpnGwInfo bovpnGwInfo) {
			// Bovpn Gws are organized in a group for Policy Based and then VIF...
			// both sets are organized alphabetically
			int i;
			for (i=0; i<nBoVpn.getChildCount(); ++i) {
				StatusTreeNode n = (StatusTreeNode)nBoVpn.getChildAt(i);

				Object userObj = n.getUserObject();

				if (userObj instanceof FrontPanel.BovpnTlsInfo) // bovpn TLS status info nodes stay below the gateways
					break;

				// Any user object other than a TLS entry is cast to BovpnGwInfo here.
				FrontPanel.BovpnGwInfo tmpGwInfo = (FrontPanel.BovpnGwInfo)userObj;

				// Policy-based gateways come first, then VPN-interface gateways, each group by
				// name ignoring case, all above the TLS rows. A new policy gateway stops at the
				// first interface gateway or the first name not below its own; a new interface
				// gateway passes every policy one. Example: policy A, C and interface B; a new
				// policy D goes before B.
				if ((!bovpnGwInfo.vifEnabled || tmpGwInfo.vifEnabled) && // policy-based should go first, then vif...
					((!bovpnGwInfo.vifEnabled && tmpGwInfo.vifEnabled) || // a policy-based gw goes before any vif gw
					bovpnGwInfo.gwName.compareToIgnoreCase(tmpGwInfo.gwName)<=0)) // we've found the first one after us...
					break;
			}

			nBoVpn.insert(node, i);
			nodesWereInserted(nBoVpn, new int[] {i});
			return i;
		}


		/**
		 * Sets an L/R pair node to the given list.  Removes, adds, and updates 
		 * child nodes (local subnets and remote subnets) as necessary.
		 *
		 * @param lrPairInfos  list of l/r pair status messages
		 * @param bovpnGwId  the sender of the message
		 */
		protected void setTunnelList(FrontPanel.LRPairInfo[] lrPairInfos, long bovpnGwId) {
			if (lrPairInfos == null)
				throw new IllegalArgumentException("lrPairInfos cannot be null");

			// Updates the tunnels under one gateway, sending each pair to the policy or
			// VPN-interface layout, then reconciles the gateway's error rows with errMsgList.
			StatusTreeNode bovpnGwNode = findNode(nBoVpn, bovpnGwId, StatusTreeNode.TYPE_BOVPN_GW, true);
			if (bovpnGwNode == null) {
				// Didn't find the Gw node!  Stop!
				EZLogger.println("Error: While updating l/r pair list, unable to find bovpn gw (id=" + bovpnGwId + "); update aborted");
				return;
			}
			FrontPanel.BovpnGwInfo bovpnGwInfo = (FrontPanel.BovpnGwInfo)bovpnGwNode.getUserObject();

			// Only pair rows are pruned by id; placeholders and error rows are left to the steps
			// below.
			removeMissingNodes(bovpnGwNode, lrPairInfos, StatusTreeNode.TYPE_BOVPN_LRPAIR);

			// Special case for numTunnels = 0
			if ( lrPairInfos.length == 0 ) {
				// We will also need to set the child node in case the gateway name did not change
				// Only set the child if it is the first child node.  If we're here that means there
				// are no tunnels... If the first node is of a different type, it's an error node
				// and that gets set below...
				if (bovpnGwNode.getChildCount() == 1) {
					StatusTreeNode node = (StatusTreeNode)bovpnGwNode.getChildAt(0);

					if (node.getType() == StatusTreeNode.TYPE_OTHER || bovpnGwInfo.errMsgList == null || bovpnGwInfo.errMsgList.length==0) {
						node.setType(StatusTreeNode.TYPE_OTHER);
						node.setUserObject((bovpnGwInfo.numConfTunnels == 0 && !bovpnGwInfo.vifEnabled ?
											Resource.getString("FrontPanelTreePanel.noConfTunnels") :
											Resource.getString("FrontPanelTreePanel.noActiveTunnels")));
						nodeChanged(node);
					}
				}

			} else {

				// Go through and set each L/R Pair
				for (int i=0; i<lrPairInfos.length; ++i)
					if (!bovpnGwInfo.vifEnabled)
						setTunnel(lrPairInfos[i], bovpnGwNode);
					else
						setVifTunnel(lrPairInfos[i],bovpnGwNode);
			}

			// The error row type follows the gateway kind. updateBovpnErrors reuses leading
			// placeholder or error rows of that type before inserting new ones.
			updateBovpnErrors(bovpnGwInfo.errMsgList, bovpnGwNode, bovpnGwInfo.vifEnabled ?
							  StatusTreeNode.TYPE_BOVPN_VIF_GW_ERROR :
							  StatusTreeNode.TYPE_BOVPN_GW_ERROR);
		}

		/**
		 * Adds, rebuilds or updates one policy-based pair row under its gateway, with detail rows
		 * that depend on active state and tunnel count.
		 */
		protected void setTunnel(FrontPanel.LRPairInfo lrPairInfo, StatusTreeNode bovpnGwNode) {
			boolean removeLastNode = false;

			// A lone placeholder is removed once the first real pair has been inserted.
			if (bovpnGwNode.getChildCount() == 1 && ((StatusTreeNode) bovpnGwNode.getChildAt(0)).type == StatusTreeNode.TYPE_OTHER) {
				removeLastNode = true;
			}

			StatusTreeNode oldNode = findNode(bovpnGwNode, lrPairInfo.id, StatusTreeNode.TYPE_BOVPN_LRPAIR, true);

			if (oldNode != null) {
				FrontPanel.LRPairInfo oldLrPairInfo = ((FrontPanel.LRPairInfo) oldNode.getUserObject());
				// A pair is rebuilt when its active state flips, or when its tunnel id list
				// appears, disappears or changes length. Otherwise it is updated in place.
				if (lrPairInfo.active != oldLrPairInfo.active ||
						(lrPairInfo.tunnelIds == null && oldLrPairInfo.tunnelIds != null) ||
						(lrPairInfo.tunnelIds != null && oldLrPairInfo.tunnelIds == null) ||
						(lrPairInfo.tunnelIds != null && oldLrPairInfo.tunnelIds != null &&
								lrPairInfo.tunnelIds.length != oldLrPairInfo.tunnelIds.length)) {
					// If the stale pair is the gateway's only child, a placeholder goes in first
					// so the gateway always keeps at least one child between the removal and the
					// insert. It is marked for removal afterwards.
					if (bovpnGwNode.getChildCount() == 1) {
						// Insert tunnel text node
						bovpnGwNode.insert(new StatusTreeNode(Resource.getString("FrontPanelTreePanel.gettingTunnelInfo"), StatusTreeNode.TYPE_OTHER), 1);
						nodesWereInserted(bovpnGwNode, new int[]{1});
						removeLastNode = true;
					}

					int oldIndex = bovpnGwNode.getIndex(oldNode);
					bovpnGwNode.remove(oldNode);
					nodesWereRemoved(bovpnGwNode, new int[]{oldIndex}, new Object[]{oldNode});
					oldNode = null;
				}
			}

			if (oldNode == null) {
				StatusTreeNode newNode = new StatusTreeNode(lrPairInfo, StatusTreeNode.TYPE_BOVPN_LRPAIR);
				int i;
				if (lrPairInfo.active) {
					newNode.insert(new StatusTreeNode(lrPairInfo, StatusTreeNode.TYPE_BOVPN_LRPAIR_SEND), 0);
					newNode.insert(new StatusTreeNode(lrPairInfo, StatusTreeNode.TYPE_BOVPN_LRPAIR_RECV), 1);
					// A single tunnel is flattened into the pair: created, expires, security and
					// name, then either gateways and rekey count (XML-RPC) or id, local and remote
					// gateway.
					if (lrPairInfo.tunnelInfos.length == 1) {
						newNode.insert(new StatusTreeNode(lrPairInfo, StatusTreeNode.TYPE_BOVPN_LRPAIR_CREATE_TIME), 2);
						newNode.insert(new StatusTreeNode(lrPairInfo, StatusTreeNode.TYPE_BOVPN_LRPAIR_EXPIRE), 3);
						newNode.insert(new StatusTreeNode(lrPairInfo, StatusTreeNode.TYPE_BOVPN_LRPAIR_SECURITY), 4);
						newNode.insert(new StatusTreeNode(lrPairInfo, StatusTreeNode.TYPE_BOVPN_LRPAIR_NAME), 5);
						if(((VclassAppliance) frontPanel.getAppliance()).usesXmlRpc() ) {
							newNode.insert(new StatusTreeNode(lrPairInfo, StatusTreeNode.TYPE_BOVPN_LRPAIR_GATEWAYS), 6);
							newNode.insert(new StatusTreeNode(lrPairInfo, StatusTreeNode.TYPE_BOVPN_LRPAIR_REKEYS), 7);
						} else {
							newNode.insert(new StatusTreeNode(lrPairInfo, StatusTreeNode.TYPE_BOVPN_LRPAIR_ID), 6);
							newNode.insert(new StatusTreeNode(lrPairInfo, StatusTreeNode.TYPE_BOVPN_LRPAIR_LOCAL_GW), 7);
							newNode.insert(new StatusTreeNode(lrPairInfo, StatusTreeNode.TYPE_BOVPN_LRPAIR_REMOTE_GW), 8);
						}
					} else {
						// With several tunnels: sent, received and name rows, then one subtree per
						// tunnel at index 3+i, newest first.
						newNode.insert(new StatusTreeNode(lrPairInfo, StatusTreeNode.TYPE_BOVPN_LRPAIR_NAME), 2);

						FrontPanel.TunnelInfo[] tunnelList = getSortedTunnelList(lrPairInfo);
						for (i=0; i<tunnelList.length; i++) {
							StatusTreeNode tNode = new StatusTreeNode(tunnelList[i], StatusTreeNode.TYPE_BOVPN_LRPAIR_TUNNEL);
							tNode.insert(new StatusTreeNode(tunnelList[i], StatusTreeNode.TYPE_BOVPN_LRPAIR_TUNNEL_SEND), 0);
							tNode.insert(new StatusTreeNode(tunnelList[i], StatusTreeNode.TYPE_BOVPN_LRPAIR_TUNNEL_RECV), 1);
							tNode.insert(new StatusTreeNode(tunnelList[i], StatusTreeNode.TYPE_BOVPN_LRPAIR_TUNNEL_EXPIRE), 2);
							tNode.insert(new StatusTreeNode(tunnelList[i], StatusTreeNode.TYPE_BOVPN_LRPAIR_TUNNEL_SECURITY), 3);
							tNode.insert(new StatusTreeNode(tunnelList[i], StatusTreeNode.TYPE_BOVPN_LRPAIR_TUNNEL_ID), 4);
							newNode.insert(tNode, 3+i);
						}
					}
				} else if (lrPairInfo.errMsgList != null && lrPairInfo.errMsgList.length > 0) {
					for (i=0; i<lrPairInfo.errMsgList.length; i++) {
						newNode.insert(new StatusTreeNode(lrPairInfo.errMsgList[i], StatusTreeNode.TYPE_BOVPN_LRPAIR_ERROR), i);
					}
				}

				insertTunnelNode(bovpnGwNode, newNode, lrPairInfo);

				// The placeholder is still at index 0. insertTunnelNode compares only pair rows,
				// so the new pair went after it.
				if (removeLastNode) {
					StatusTreeNode n = (StatusTreeNode) bovpnGwNode.getChildAt(0);
					bovpnGwNode.remove(n);
					nodesWereRemoved(bovpnGwNode, new int[]{0}, new Object[]{n});
				}
			} else {
				// Also change the icon if the data has changed
				lrPairInfo.iconState = 0;
				// Translate the sent and recvd bytes changes into icon state
				if (((FrontPanel.LRPairInfo) oldNode.getUserObject()).totalSentBytes != lrPairInfo.totalSentBytes)
					lrPairInfo.iconState++;
				if (((FrontPanel.LRPairInfo) oldNode.getUserObject()).totalRecvBytes != lrPairInfo.totalRecvBytes)
					lrPairInfo.iconState += 2;

				oldNode.setUserObject(lrPairInfo);
				// Rows are rebound in order: the i-th tunnel subtree takes the i-th tunnel of the
				// newest-first list, and every other row takes the pair info. A change in the
				// length of tunnelIds forces a rebuild above instead.
				if (lrPairInfo.active) {
					FrontPanel.TunnelInfo[] tunnelList = getSortedTunnelList(lrPairInfo);
					int i=0;
					Enumeration e = oldNode.children();
					while (e.hasMoreElements()) {
						StatusTreeNode childNode = (StatusTreeNode) e.nextElement();
						if (childNode.type == StatusTreeNode.TYPE_BOVPN_LRPAIR_TUNNEL) {
							Enumeration ee = childNode.children();
							while (ee.hasMoreElements()) {
								StatusTreeNode childChildNode = (StatusTreeNode) ee.nextElement();
								childChildNode.setUserObject(tunnelList[i]);
								nodeChanged(childChildNode);
							}
							childNode.setUserObject(tunnelList[i]);
							nodeChanged(childNode);
							i++;
						} else {
							childNode.setUserObject(lrPairInfo);
							nodeChanged(childNode);
						}
					}
				} else {
					// An inactive pair reconciles its own error rows against its errMsgList.
					updateBovpnErrors(lrPairInfo.errMsgList, oldNode, StatusTreeNode.TYPE_BOVPN_LRPAIR_ERROR);
				}
				nodeChanged(oldNode);
			}
		}

		/**
		 * VPN-interface gateways have no pair row. The tunnel's rows sit directly under the
		 * gateway, in the order optional protocol, sent, received, created, expires, security,
		 * gateways, rekeys, routes. An existing layout is recognised by a sent row carrying the
		 * pair's id.
		 */
		protected void setVifTunnel(FrontPanel.LRPairInfo lrPairInfo, StatusTreeNode bovpnGwNode) {
			boolean removeLastNode = false;

			if (bovpnGwNode.getChildCount() == 1 && ((StatusTreeNode) bovpnGwNode.getChildAt(0)).type == StatusTreeNode.TYPE_OTHER) {
				removeLastNode = true;
			}

			StatusTreeNode routesNode=null;
			FrontPanel.BovpnGwInfo bovpnGwInfo = (FrontPanel.BovpnGwInfo)bovpnGwNode.getUserObject();
			StatusTreeNode oldNode = findNode(bovpnGwNode, lrPairInfo.id, StatusTreeNode.TYPE_BOVPN_LRPAIR_SEND, true);
			if (oldNode == null) {
				int i=0;
				if (lrPairInfo.active) {
					// With a protocol row the rows use indices 0 to 8 and the event covers 0..8;
					// without it, 0..7.
					if(bovpnGwInfo.vifProto>0) {
						bovpnGwNode.insert(new StatusTreeNode(bovpnGwInfo, StatusTreeNode.TYPE_BOVPN_VIF_PROTO), i++);
					}
					bovpnGwNode.insert(new StatusTreeNode(lrPairInfo, StatusTreeNode.TYPE_BOVPN_LRPAIR_SEND), i++);
					bovpnGwNode.insert(new StatusTreeNode(lrPairInfo, StatusTreeNode.TYPE_BOVPN_LRPAIR_RECV), i++);
					bovpnGwNode.insert(new StatusTreeNode(lrPairInfo, StatusTreeNode.TYPE_BOVPN_LRPAIR_CREATE_TIME), i++);
					bovpnGwNode.insert(new StatusTreeNode(lrPairInfo, StatusTreeNode.TYPE_BOVPN_LRPAIR_EXPIRE), i++);
					bovpnGwNode.insert(new StatusTreeNode(lrPairInfo, StatusTreeNode.TYPE_BOVPN_LRPAIR_SECURITY), i++);
					bovpnGwNode.insert(new StatusTreeNode(lrPairInfo, StatusTreeNode.TYPE_BOVPN_LRPAIR_GATEWAYS), i++);
					bovpnGwNode.insert(new StatusTreeNode(lrPairInfo, StatusTreeNode.TYPE_BOVPN_LRPAIR_REKEYS), i++);
					routesNode = new StatusTreeNode(bovpnGwInfo, StatusTreeNode.TYPE_BOVPN_LRPAIR_ROUTES);
					bovpnGwNode.insert(routesNode, i);
					nodesWereInserted(bovpnGwNode, IntStream.rangeClosed(0,i).toArray());
				} else {
					// Gateway errors are inserted first, then tunnel errors at the top, so tunnel
					// errors end up above gateway errors.
					if (bovpnGwInfo.errMsgList != null && bovpnGwInfo.errMsgList.length > 0) {
						for (i = 0; i < bovpnGwInfo.errMsgList.length; i++) {
							bovpnGwNode.insert(new StatusTreeNode(bovpnGwInfo.errMsgList[i], StatusTreeNode.TYPE_BOVPN_VIF_GW_ERROR), i);
						}
					}
					if (lrPairInfo.errMsgList != null && lrPairInfo.errMsgList.length > 0) {
						for (i = 0; i < lrPairInfo.errMsgList.length; i++) {
							bovpnGwNode.insert(new StatusTreeNode(lrPairInfo.errMsgList[i], StatusTreeNode.TYPE_BOVPN_VIF_TUNNEL_ERROR), i);
						}
					}
				}
			} else {
				boolean hasError = false;

				// Each error kind is reconciled separately against the rows of its own type.
				if (bovpnGwInfo.errMsgList != null && bovpnGwInfo.errMsgList.length > 0) {
					updateBovpnErrors(bovpnGwInfo.errMsgList, bovpnGwNode, StatusTreeNode.TYPE_BOVPN_VIF_GW_ERROR);
					hasError = true;
				}

				if (lrPairInfo.errMsgList != null && lrPairInfo.errMsgList.length > 0) {
					updateBovpnErrors(lrPairInfo.errMsgList, bovpnGwNode, StatusTreeNode.TYPE_BOVPN_VIF_TUNNEL_ERROR);
					hasError = true;
				}

				// With no errors of either kind, leftover error rows are removed. i-- rechecks the
				// row that slid into the removed slot.
				if (!hasError) {
					// Remove gw and tunnel errors if they exist but no errors have been sent
					for (int i = 0; i < bovpnGwNode.getChildCount(); i++) {
						StatusTreeNode node = (StatusTreeNode) bovpnGwNode.getChildAt(i);
						if (node.getType() == StatusTreeNode.TYPE_BOVPN_VIF_GW_ERROR || node.getType() == StatusTreeNode.TYPE_BOVPN_VIF_TUNNEL_ERROR) {
							bovpnGwNode.remove(i);
							nodesWereRemoved(bovpnGwNode, new int[]{i}, new Object[]{node});
							i--;
						}
					}
				}

				Enumeration e = bovpnGwNode.children();
				while(e.hasMoreElements()) {
					oldNode = (StatusTreeNode) e.nextElement();
					if (oldNode.getType() == StatusTreeNode.TYPE_BOVPN_VIF_GW_ERROR || oldNode.getType() == StatusTreeNode.TYPE_BOVPN_VIF_TUNNEL_ERROR) {
						continue;
					}
					// The protocol and routes rows read gateway fields, so they hold the gateway
					// info; every other row holds the pair info.
					if (oldNode.type == StatusTreeNode.TYPE_BOVPN_LRPAIR_ROUTES || oldNode.type== StatusTreeNode.TYPE_BOVPN_VIF_PROTO) {
						oldNode.setUserObject(bovpnGwInfo);
					} else {
						oldNode.setUserObject(lrPairInfo);
					}
					nodeChanged(oldNode);
				}
			}

			int vifProtoIndex=0;
			boolean hadVifProto=false;
			// Finds where the protocol row is or belongs: its index if present, otherwise the
			// number of error rows seen, so a new protocol row goes after them.
			for (int i = 0; i < bovpnGwNode.getChildCount(); i++) {
				StatusTreeNode node = (StatusTreeNode) bovpnGwNode.getChildAt(i);
				if (node.getType() == StatusTreeNode.TYPE_BOVPN_VIF_GW_ERROR || node.getType() == StatusTreeNode.TYPE_BOVPN_VIF_TUNNEL_ERROR) {
					vifProtoIndex++;
				} else if (node.getType() == StatusTreeNode.TYPE_BOVPN_VIF_PROTO) {
					hadVifProto=true;
					vifProtoIndex = i;
					break;
				}
			}

			boolean hasVifProto=(bovpnGwInfo.vifProto>0);

			if(hadVifProto && hasVifProto==false) {
				StatusTreeNode vifProtoNode = (StatusTreeNode) bovpnGwNode.getChildAt(vifProtoIndex);
				bovpnGwNode.remove(vifProtoIndex);
				nodesWereRemoved(bovpnGwNode, new int[]{vifProtoIndex}, new Object[]{vifProtoNode});
			} else if(hadVifProto==false && hasVifProto) {
				bovpnGwNode.insert(new StatusTreeNode(bovpnGwInfo, StatusTreeNode.TYPE_BOVPN_VIF_PROTO), vifProtoIndex);
				nodesWereInserted(bovpnGwNode, new int[]{vifProtoIndex});
			}

			// The routes row is expected at index 7, or 8 when a protocol row precedes it. The
			// type check below skips the update if another row sits there.
			int vifRoutesIndex=7;
			if(hasVifProto) {
				vifRoutesIndex=8;
			}
			if (bovpnGwNode != null && bovpnGwNode.getChildCount()> vifRoutesIndex ) {
				routesNode = (StatusTreeNode) bovpnGwNode.getChildAt(vifRoutesIndex);
				if(routesNode!=null && routesNode.type==StatusTreeNode.TYPE_BOVPN_LRPAIR_ROUTES) {
					// Route rows are rebuilt when their count changes, otherwise rebound in place
					// by position.
					if (routesNode.getChildCount() != bovpnGwInfo.VifRoutesInfo.length) {
						// easier to just remove them all and recreate
						routesNode.removeAllChildren();
						for (int i = 0; i < bovpnGwInfo.VifRoutesInfo.length; i++) {
							routesNode.insert(new StatusTreeNode(bovpnGwInfo.VifRoutesInfo[i], StatusTreeNode.TYPE_BOVPN_LRPAIR_ROUTES_MEMBER), i);
						}
						nodeStructureChanged(routesNode);
					} else {
						for (int i = 0; i < bovpnGwInfo.VifRoutesInfo.length; i++) {
							StatusTreeNode routeNode = (StatusTreeNode) routesNode.getChildAt(i);
							routeNode.setUserObject(bovpnGwInfo.VifRoutesInfo[i]);
							nodeChanged(routeNode);
						}
					}
				}
			}

			// A former lone placeholder was pushed to the end by the inserts at the top, so the
			// last child is removed.
			if (removeLastNode && bovpnGwNode.getChildCount()>0) {
				int index = bovpnGwNode.getChildCount()-1;
				StatusTreeNode n = (StatusTreeNode) bovpnGwNode.getChildAt(index);
				bovpnGwNode.remove(n);
				nodesWereRemoved(bovpnGwNode, new int[]{index}, new Object[]{n});
			}
		}

		protected int insertTunnelNode(StatusTreeNode peerNode, StatusTreeNode node, FrontPanel.LRPairInfo lrPairInfo) {
			int i;

			for (i=0; i<peerNode.getChildCount(); i++) {
				StatusTreeNode n = (StatusTreeNode) peerNode.getChildAt(i);
				if (n.type == StatusTreeNode.TYPE_BOVPN_LRPAIR) {
					String cmpStr1;
					String cmpStr2;
					boolean hasErr1;
					boolean hasErr2;
					FrontPanel.LRPairInfo tmpLrpInfo = (FrontPanel.LRPairInfo) n.getUserObject();
					String state1;
					hasErr1 = lrPairInfo.errMsgList != null && lrPairInfo.errMsgList.length > 0;
					if (hasErr1) {
						state1 = "a";
					} else if (lrPairInfo.active) {
						state1 = "b";
					} else {
						state1 = "c";
					}
					String state2;
					hasErr2 = tmpLrpInfo.errMsgList != null && tmpLrpInfo.errMsgList.length > 0;
					if (hasErr2) {
						state2 = "a";
					} else if (tmpLrpInfo.active) {
						state2 = "b";
					} else {
						state2 = "c";
					}
					cmpStr1 = state1 + " " + lrPairInfo.localIp + " " + lrPairInfo.remoteIp + " " + lrPairInfo.protocol + " " + lrPairInfo.remotePort+" "+lrPairInfo.localPort;
					cmpStr2 = state2 + " " + tmpLrpInfo.localIp + " " + tmpLrpInfo.remoteIp + " " + tmpLrpInfo.protocol + " " + tmpLrpInfo.remotePort+" "+tmpLrpInfo.localPort;
					if (cmpStr1.compareToIgnoreCase(cmpStr2) <= 0) {
						break;
					}
				}
			}

			peerNode.insert(node, i);
			nodesWereInserted(peerNode, new int[]{i});

			return i;
		}

		private FrontPanel.TunnelInfo[] getSortedTunnelList(FrontPanel.LRPairInfo lrPairInfo) {
			// Sorts a copy, so the pair's own tunnelInfos keeps its order. Example: create times
			// 300, 100, 200 give 300, 200, 100.
			FrontPanel.TunnelInfo[] tunnelList = new FrontPanel.TunnelInfo[lrPairInfo.tunnelInfos.length];
			System.arraycopy(lrPairInfo.tunnelInfos, 0, tunnelList, 0, lrPairInfo.tunnelInfos.length);
			Arrays.sort(tunnelList, new Comparator<FrontPanel.TunnelInfo>() {
				@Override
				public int compare(FrontPanel.TunnelInfo t1, FrontPanel.TunnelInfo t2) {
					// Descending by createTime. Arrays.sort on objects is stable, so equal times
					// keep their input order.
					if (t1.createTime > t2.createTime)
						return -1;
					else if (t1.createTime < t2.createTime)
						return 1;
					else
						return 0;
				}
				public boolean equals(FrontPanel.TunnelInfo t1, FrontPanel.TunnelInfo t2) {
					return t1.createTime == t2.createTime;
				}
			});
			return tunnelList;
		}

		/**
		 * Brings the error nodes of the given type below rootNode in line with errorList.
		 *
		 * Leading text and error nodes are reused, surplus ones are removed and missing ones are
		 * inserted at the top. With no errors, all error nodes of the given type are removed.
		 *
		 * @param errorList  the current errors, may be null
		 * @param rootNode  the node holding the error nodes
		 * @param errorNodeType  the node type used for the errors
		 */
		private void updateBovpnErrors(FrontPanel.ErrorMessageInfo[] errorList, StatusTreeNode rootNode, int errorNodeType) {
			if (errorList != null && errorList.length > 0) {
				int numErrors = errorList.length;
				int numFreeNodes;

				// count the leading nodes that can hold an error
				for (numFreeNodes = 0; numFreeNodes < rootNode.getChildCount(); numFreeNodes++) {
					StatusTreeNode node = (StatusTreeNode) rootNode.getChildAt(numFreeNodes);
					if (node.getType() != StatusTreeNode.TYPE_OTHER && node.getType() != errorNodeType) {
						break;
					}
				}

				// Example: one placeholder and three errors insert two rows at the top, then all
				// three get the errors. Four reusable rows and one error remove three rows from
				// the top.
				if (numFreeNodes > numErrors) {
					for (int i = 0; i < numFreeNodes - numErrors; i++) {
						StatusTreeNode node = (StatusTreeNode) rootNode.getChildAt(0);
						rootNode.remove(0);
						nodesWereRemoved(rootNode, new int[]{0}, new Object[]{node});
					}
				} else if (numFreeNodes < numErrors) {
					for (int i = 0; i < numErrors - numFreeNodes; i++) {
						// Inserted rows hold a provisional message; the loop below sets each of
						// the first numErrors rows anyway.
						rootNode.insert(new StatusTreeNode(errorList[i], errorNodeType), 0);
						nodesWereInserted(rootNode, new int[]{0});
					}
				}

				for (int i = 0; i < numErrors; i++) {
					StatusTreeNode node = (StatusTreeNode) rootNode.getChildAt(i);
					// setType turns a reused placeholder into an error row.
					node.setType(errorNodeType);
					node.setUserObject(errorList[i]);
					nodeChanged(node);
				}
				return;
			}

			// no errors, so remove any error nodes of this type
			for (int i = rootNode.getChildCount() - 1; i >= 0; i--) {
				StatusTreeNode node = (StatusTreeNode) rootNode.getChildAt(i);
				if (node.getType() == errorNodeType) {
					rootNode.remove(i);
					nodesWereRemoved(rootNode, new int[]{i}, new Object[]{node});
				}
			}
		}

		/**
		 * Sets the list of BOVPN TLS tunnels.
		 *
		 * If there are no BOVPN TLS tunnels (zero length array length passed in)
		 * any nodes representing BOVPN TLS tunnels will be removed.
		 *
		 * @param bovpnTlsInfos  the list of current BOVPN TLS tunnels
		 * @exception IllegalArgumentException  if bovpnTlsInfos is null
		 */
		protected void setBovpnTlsList(FrontPanel.BovpnTlsInfo[] bovpnTlsInfos) {
			if (bovpnTlsInfos == null) {
				throw new IllegalArgumentException("bovpnTlsInfos cannot be null");
			}

			// if additional nodes exist, remove them; clean-up
			removeMissingNodes(nBoVpn, bovpnTlsInfos, StatusTreeNode.TYPE_BOVPN_TLS_TUNNEL);

			// iterate through the list
			for (int i = 0; i < bovpnTlsInfos.length; i++) {
				setBovpnTls(bovpnTlsInfos[i]);
			}
		}

		/**
		 * Sets the BOVPN TLS tunnel.
		 *
		 * If no such tunnel exists, this tunnel will be added.
		 *
		 * @param bovpnTlsInfo  the state of the tunnel
		 */
		protected void setBovpnTls(FrontPanel.BovpnTlsInfo bovpnTlsInfo) {
			// checkNegativeIds true: TLS tunnels are matched by exact id.
			StatusTreeNode oldNode = findNode(nBoVpn, bovpnTlsInfo.id, StatusTreeNode.TYPE_BOVPN_TLS_TUNNEL, true);
			if (oldNode == null) {
				setNewBovpnTlsNode(bovpnTlsInfo);
			} else {
				FrontPanel.BovpnTlsInfo oldBovpnTlsInfo = ((FrontPanel.BovpnTlsInfo) oldNode.getUserObject());
				updateBovpnTlsNode(oldNode, bovpnTlsInfo);
			}
		}

		/**
		 * Inserts the node into the tree based on information contained within. The new node must not exist with
		 * nBoVpn in order for this method to function properly.
		 *
		 * The new node is placed before the first BOVPN TLS node whose name is not less than its own,
		 * ignoring case.
		 *
		 * @param bovpnTlsInfo  the state of the tunnel
		 */
		private void setNewBovpnTlsNode(FrontPanel.BovpnTlsInfo bovpnTlsInfo) {

			StatusTreeNode newNode = new StatusTreeNode(bovpnTlsInfo, StatusTreeNode.TYPE_BOVPN_TLS_TUNNEL);

			// Only enabled and active tunnels get detail rows; others show a bare labelled row.
			if (bovpnTlsInfo.enabled && bovpnTlsInfo.isActive()) {
				setNewBovpnTlsChildNodes(newNode, bovpnTlsInfo);
			}

			// insert the new node (even if tunnel is disabled)
			insertBovpnTlsNode(newNode, bovpnTlsInfo);
		}

		/**
		 *  Creates the appropriate child nodes below the BOVPN TLS node
		 *
		 *
		 * @param newNode  The node to which children will be added
		 * @param bovpnTlsInfo  the state of the tunnel
		 */
		private void setNewBovpnTlsChildNodes(StatusTreeNode newNode, FrontPanel.BovpnTlsInfo bovpnTlsInfo){
			// copy the state into the node's user object
			FrontPanel.BovpnTlsInfo oldBovpnTlsInfo = ((FrontPanel.BovpnTlsInfo) newNode.getUserObject());
			// Copies the new state into the node's user object. For a fresh node that object is
			// bovpnTlsInfo itself.
			oldBovpnTlsInfo.copy(bovpnTlsInfo);

			int index = 0;

			// detail rows; some of them only in server or client mode
			newNode.insert(new StatusTreeNode(bovpnTlsInfo, StatusTreeNode.TYPE_BOVPN_TLS_TUNNEL_SENT_BYTES), index++);

			newNode.insert(new StatusTreeNode(bovpnTlsInfo, StatusTreeNode.TYPE_BOVPN_TLS_TUNNEL_RECEIVED_BYTES), index++);

			newNode.insert(new StatusTreeNode(bovpnTlsInfo, StatusTreeNode.TYPE_BOVPN_TLS_TUNNEL_LOGON_TIME), index++);

			newNode.insert(new StatusTreeNode(bovpnTlsInfo, StatusTreeNode.TYPE_BOVPN_TLS_TUNNEL_SERCURITY), index++);

			newNode.insert(new StatusTreeNode(bovpnTlsInfo, StatusTreeNode.TYPE_BOVPN_TLS_TUNNEL_SERVERS), index++);

			// Protocol and real-IP rows appear only in server mode and the tunnel id only in
			// client mode, with the mode compared as exact text.
			if (bovpnTlsInfo.mode.equals("Server Mode")) {
				newNode.insert(new StatusTreeNode(bovpnTlsInfo, StatusTreeNode.TYPE_BOVPN_TLS_TUNNEL_PROTOCOL), index++);
			}

			if (bovpnTlsInfo.mode.equals("Server Mode")) {
				newNode.insert(new StatusTreeNode(bovpnTlsInfo, StatusTreeNode.TYPE_BOVPN_TLS_TUNNEL_REAL_IP), index++);
			}

			newNode.insert(new StatusTreeNode(bovpnTlsInfo, StatusTreeNode.TYPE_BOVPN_TLS_TUNNEL_VIRTUAL_IP), index++);

			if (bovpnTlsInfo.mode.equals("Client Mode")) {
				newNode.insert(new StatusTreeNode(bovpnTlsInfo, StatusTreeNode.TYPE_BOVPN_TLS_TUNNEL_ID), index++);
			}

			// local routes
			if (bovpnTlsInfo.localRouteList != null && bovpnTlsInfo.localRouteList.length > 0){
				StatusTreeNode localRouteNode = new StatusTreeNode(bovpnTlsInfo,StatusTreeNode.TYPE_BOVPN_TLS_TUNNEL_LOCAL_ROUTE_ROOT);
				for (int j = 0 ; j < bovpnTlsInfo.localRouteList.length; j++){
					localRouteNode.insert(new StatusTreeNode(bovpnTlsInfo.localRouteList[j], StatusTreeNode.TYPE_BOVPN_TLS_TUNNEL_LOCAL_ROUTE_DATA), j);
				}

				newNode.insert(localRouteNode, index++);
			}

			// remote routes
			if (bovpnTlsInfo.remRouteList != null && bovpnTlsInfo.remRouteList.length > 0){
				StatusTreeNode remRouteNode = new StatusTreeNode(bovpnTlsInfo,StatusTreeNode.TYPE_BOVPN_TLS_TUNNEL_REM_ROUTE_ROOT);
				for (int j = 0 ; j < bovpnTlsInfo.remRouteList.length; j++){
					remRouteNode.insert(new StatusTreeNode(bovpnTlsInfo.remRouteList[j], StatusTreeNode.TYPE_BOVPN_TLS_TUNNEL_REM_ROUTE_DATA), j);
				}

				newNode.insert(remRouteNode, index++);
			}

			// make sure we actually let the tree know something changed in here
			nodeChanged(newNode);
			// reload announces the whole subtree as changed; nodeChanged alone would not report
			// the inserted children.
			reload(newNode);
		}

		/**
		 * Inserts the node into the tree based on information contained within
		 *
		 * The new node is placed before the first BOVPN TLS node whose name is not less than its own,
		 * ignoring case.
		 *
		 * @param node  the new node being added
		 * @param bovpnTlsInfo  the current state of the node to be added
		 */
		private int insertBovpnTlsNode(StatusTreeNode node, FrontPanel.BovpnTlsInfo bovpnTlsInfo) {
			int i;

			// Only TLS rows are compared, so a new TLS row goes before the first TLS row whose
			// name is equal or later ignoring case, or is appended.
			for (i=0; i<nBoVpn.getChildCount(); i++) {
				StatusTreeNode n = (StatusTreeNode) nBoVpn.getChildAt(i);
				if (n.getType() == StatusTreeNode.TYPE_BOVPN_TLS_TUNNEL) {
					if (bovpnTlsInfo.name.compareToIgnoreCase(((FrontPanel.BovpnTlsInfo) n.getUserObject()).name) <= 0) {
						break;
					}
				}
			}

			nBoVpn.insert(node, i);
			nodesWereInserted(nBoVpn, new int[]{i});

			return i;
		}

		/**
		 * Applies a state change to an existing TLS row by the old and new enabled and active
		 * flags. Enabled and active to inactive or disabled: copy the state and drop all rows.
		 * Active to active: update in place. Inactive to active: add rows. From disabled, only
		 * enabled and status are copied unless the new state is active, which adds rows with a
		 * full copy. Disabled to disabled changes nothing.
		 */
		private void updateBovpnTlsNode(StatusTreeNode oldNode, FrontPanel.BovpnTlsInfo bovpnTlsInfo) {

			FrontPanel.BovpnTlsInfo oldBovpnTlsInfo = (FrontPanel.BovpnTlsInfo) oldNode.getUserObject();

			if (oldBovpnTlsInfo.isEnabled()) {
				//old is enabled

				if (!bovpnTlsInfo.isEnabled()) {
					// The bVPN TLS is disabled

					if (oldBovpnTlsInfo.isActive()) {
						//old is active, new is nonactive, remove all nodes

						oldBovpnTlsInfo.copy(bovpnTlsInfo);

						// Rows are removed one at a time, each with its own event, before the row
						// redraws as inactive.
						while (oldNode.getChildCount() > 0) {
							Object child = oldNode.getChildAt(0);
							oldNode.remove(0);
							nodesWereRemoved(oldNode, new int[]{0}, new Object[]{child});
						}
					} else {
						// old is nonactive
						oldBovpnTlsInfo.copy(bovpnTlsInfo);
					}
				} else {
					// The BOVPN TLS is enabled

					if (oldBovpnTlsInfo.isActive()) {
						//old is active

						if (!bovpnTlsInfo.isActive()) {
							// new is nonactive, remove all childnodes
							oldBovpnTlsInfo.copy(bovpnTlsInfo);

							while (oldNode.getChildCount() > 0) {
								Object child = oldNode.getChildAt(0);
								oldNode.remove(0);
								nodesWereRemoved(oldNode, new int[]{0}, new Object[]{child});
							}
						} else {
							// new is active

							updateContentOfExistingBovpnTlsNode(oldNode, bovpnTlsInfo);
						}
					} else { // old is nonactive
						// new is active, insert child nodes

						if (bovpnTlsInfo.isActive()) {
							// new is active

							setNewBovpnTlsChildNodes(oldNode, bovpnTlsInfo);
						}
					}
				}
			} else { // old is disabled

				// Leaving the disabled state copies only the flags needed for the label; a full
				// copy happens only when rows are added.
				if (bovpnTlsInfo.isEnabled()) {
					// new is enabled
					oldBovpnTlsInfo.enabled = true;

					if (!bovpnTlsInfo.isActive()) {
						// new is nonactive
						oldBovpnTlsInfo.status = bovpnTlsInfo.status;
					} else {
						setNewBovpnTlsChildNodes(oldNode, bovpnTlsInfo);
					}
				}
			}
		}

		/**
		 * Copies the new state, rebinds every direct row to it, then reconciles route rows by id
		 * under the route roots that already exist. A route root is only created by
		 * setNewBovpnTlsChildNodes.
		 */
		private void updateContentOfExistingBovpnTlsNode(StatusTreeNode oldNode, FrontPanel.BovpnTlsInfo bovpnTlsInfo) {
			FrontPanel.BovpnTlsInfo oldBovpnTlsInfo = (FrontPanel.BovpnTlsInfo) oldNode.getUserObject();
			oldBovpnTlsInfo.copy(bovpnTlsInfo);

			nodeChanged(oldNode);

			StatusTreeNode remRouteNode = null;
			StatusTreeNode locRouteNode = null;
			for (int i = 0; i < oldNode.getChildCount(); i++) {
				StatusTreeNode n = (StatusTreeNode) oldNode.getChildAt(i);
				n.setUserObject(bovpnTlsInfo);

				// 435: remote route root, 437: local route root
				if (n.getType() == StatusTreeNode.TYPE_BOVPN_TLS_TUNNEL_REM_ROUTE_ROOT) {
					remRouteNode = n;
				}
				if (n.getType() == StatusTreeNode.TYPE_BOVPN_TLS_TUNNEL_LOCAL_ROUTE_ROOT) {
					locRouteNode = n;
				}
			}

			// Routes missing from the new list are removed first, then each listed route is added
			// or rebound.
			if (remRouteNode != null) {
				removeMissingNodes(remRouteNode, bovpnTlsInfo.remRouteList, StatusTreeNode.TYPE_BOVPN_TLS_TUNNEL_REM_ROUTE_DATA);
				if (bovpnTlsInfo.remRouteList != null && bovpnTlsInfo.remRouteList.length > 0) {
					for (int i = 0; i < bovpnTlsInfo.remRouteList.length; i++) {
						setRoute(remRouteNode, bovpnTlsInfo.remRouteList[i]);
					}
				}
			}
			if (locRouteNode != null) {
				removeMissingNodes(locRouteNode, bovpnTlsInfo.localRouteList, StatusTreeNode.TYPE_BOVPN_TLS_TUNNEL_LOCAL_ROUTE_DATA);
				if (bovpnTlsInfo.localRouteList != null && bovpnTlsInfo.localRouteList.length > 0) {
					for (int i = 0; i < bovpnTlsInfo.localRouteList.length; i++) {
						setRoute(locRouteNode, bovpnTlsInfo.localRouteList[i]);
					}
				}
			}
			nodeChanged(oldNode);

			reload(oldNode);
		}

		private void setRoute(StatusTreeNode rootRouteNode, FrontPanel.RouteInfo routeInfo) {
			// The row type follows the root: local route rows under the local root, remote rows
			// otherwise.
			int routeNodeDataType = StatusTreeNode.TYPE_BOVPN_TLS_TUNNEL_REM_ROUTE_DATA;

			if (rootRouteNode.getType() == StatusTreeNode.TYPE_BOVPN_TLS_TUNNEL_LOCAL_ROUTE_ROOT) {
				routeNodeDataType = StatusTreeNode.TYPE_BOVPN_TLS_TUNNEL_LOCAL_ROUTE_DATA;
			}

			StatusTreeNode oldNode = findNode(rootRouteNode, routeInfo.id, routeNodeDataType, true);

			if (oldNode == null) {
				StatusTreeNode newNode = new StatusTreeNode(routeInfo, routeNodeDataType);
				insetRouteNode(rootRouteNode, newNode, routeInfo);
			} else {
				oldNode.setUserObject(routeInfo);
				nodeChanged(oldNode);
			}
		}

		private int insetRouteNode(StatusTreeNode rootRouteNode, StatusTreeNode node, FrontPanel.RouteInfo routeInfo) {
			int i;

			for (i = 0; i < rootRouteNode.getChildCount(); i++) {
				StatusTreeNode n = (StatusTreeNode) rootRouteNode.getChildAt(i);

				if (routeInfo.ip.compareToIgnoreCase(((FrontPanel.RouteInfo) n.getUserObject()).ip) <= 0) {
					break;
				}
			}

			rootRouteNode.insert(node, i);
			nodesWereInserted(rootRouteNode, new int[]{i});
			return i;
		}

		protected void setMgmtSslVpnServer(FrontPanel.MgmtSslVpnServerInfo serverInfo) {
			// The previous info is read before being replaced, for the traffic comparison below.
			FrontPanel.MgmtSslVpnServerInfo oldServerInfo = (FrontPanel.MgmtSslVpnServerInfo) nMgmtSslVpnServer.getUserObject();

			nMgmtSslVpnServer.setUserObject(serverInfo);

			// Null detaches the row but the null stays stored, so the next non-null call sees no
			// previous info and shows no traffic change.
			if (serverInfo == null) {
				//that means its disabled

				if (nMgmtSslVpnServer.getParent() != null) {
					StatusTreeNode parentNode = (StatusTreeNode) nMgmtSslVpnServer.getParent();
					int index = parentNode.getIndex(nMgmtSslVpnServer);
					parentNode.remove(index);
					nodesWereRemoved(parentNode, new int[]{index}, new Object[]{nMgmtSslVpnServer});
				}
				//if serverInfo is null return. There is no need to go further in this method
				return;
			}

			// node MgmtSslVpnServer is not in tree
			if (nMgmtSslVpnServer.getParent() == null) {
				// Attached directly after the BOVPN root.
				synchronized (fbRoot) {
					int insertIndex = fbRoot.getIndex(nBoVpn) + 1;
					fbRoot.insert(nMgmtSslVpnServer, insertIndex);
					nodesWereInserted(fbRoot, new int[]{insertIndex});
				}
			}

			// Tunnels are paired with the previous list by indexOf, which relies on equals.
			// Unmatched tunnels keep state 0; matched ones get +1 for sent and +2 for received
			// changes.
			if (oldServerInfo != null) {
				//calculate iconState of all tunnels
				for (int i = 0; i < serverInfo.tunnelInfoList.size(); i++) {
					FrontPanel.MgmtSslVpnTunnelInfo tunnelInfo = serverInfo.tunnelInfoList.get(i);

					int index = oldServerInfo.tunnelInfoList.indexOf(tunnelInfo);

					tunnelInfo.iconState = 0;//no change

					if (index != -1) {
						FrontPanel.MgmtSslVpnTunnelInfo oldTunnelInfo = oldServerInfo.tunnelInfoList.get(index);
						if (oldTunnelInfo.totalSentBytes != tunnelInfo.totalSentBytes) {
							tunnelInfo.iconState++;
						}
						if (oldTunnelInfo.totalRecvBytes != tunnelInfo.totalRecvBytes) {
							tunnelInfo.iconState += 2;
						}
					}
				}
			}

			// Server IP, security and network list always take rows 0 to 2; tunnel rows follow.
			int fixNodeNum = 3; // fixed child nodes before the tunnel nodes

			// node MgmtSslVpnServer has no children
			// create child nodes if there are no child nodes
			if (nMgmtSslVpnServer.getChildCount() == 0) {
				nMgmtSslVpnServer.add(new StatusTreeNode(serverInfo, StatusTreeNode.TYPE_MGMT_SSLVPN_SERVER_SERVER_IP));
				nMgmtSslVpnServer.add(new StatusTreeNode(serverInfo, StatusTreeNode.TYPE_MGMT_SSLVPN_SERVER_SECURITY));
				nMgmtSslVpnServer.add(new StatusTreeNode(serverInfo, StatusTreeNode.TYPE_MGMT_SSLVPN_SERVER_NETWORK_LIST)); //2 Network list

				nodesWereInserted(nMgmtSslVpnServer, new int[]{0, 1, 2});
			} else {
				for (int i = 0; i < fixNodeNum; i++) {
					((StatusTreeNode) nMgmtSslVpnServer.getChildAt(i)).setUserObject(serverInfo);
				}

				// Tunnel rows after the three fixed rows are reconciled by position next.
				nodesChanged(nMgmtSslVpnServer, new int[]{0, 1, 2});
			}

			// set tunnel info
			updateChildNodesByUserObjectList(nMgmtSslVpnServer,
					fixNodeNum,
					StatusTreeNode.TYPE_MGMT_SSLVPN_SERVER_TUNNEL,
					serverInfo.tunnelInfoList);

			// Set network list
			StatusTreeNode nNetworkList =
					(StatusTreeNode) nMgmtSslVpnServer.getChildAt(2);

			updateChildNodesByUserObjectList(nNetworkList,
					0,
					1418,
					serverInfo.networkInfoList);

			// Active tunnels get their four detail rows the first time. Later updates rebind them,
			// and a tunnel turning inactive loses them.
			for (int i = fixNodeNum; i < nMgmtSslVpnServer.getChildCount(); i++) {
				StatusTreeNode nTunnel = (StatusTreeNode) nMgmtSslVpnServer.getChildAt(i);

				FrontPanel.MgmtSslVpnTunnelInfo tunnelInfo =
						(FrontPanel.MgmtSslVpnTunnelInfo) nTunnel.getUserObject();

				if (nTunnel.getChildCount() == 0 && tunnelInfo.active) {
					//lazy loading
					//insert 4 leave nodes
					nTunnel.add(new StatusTreeNode(tunnelInfo, StatusTreeNode.TYPE_MGMT_SSLVPN_SERVER_TUNNEL_SEND));
					nTunnel.add(new StatusTreeNode(tunnelInfo, StatusTreeNode.TYPE_MGMT_SSLVPN_SERVER_TUNNEL_RECEIVE));
					nTunnel.add(new StatusTreeNode(tunnelInfo, StatusTreeNode.TYPE_MGMT_SSLVPN_SERVER_TUNNEL_CREATE_TIME));
					nTunnel.add(new StatusTreeNode(tunnelInfo, StatusTreeNode.TYPE_MGMT_SSLVPN_SERVER_TUNNEL_CLIENT_IP));
					nodesWereInserted(nTunnel, new int[]{0, 1, 2, 3});
				} else {
					if (tunnelInfo.active) {
						for (int j = 0; j < nTunnel.getChildCount(); j++) {
							StatusTreeNode node = (StatusTreeNode) nTunnel.getChildAt(j);
							node.setUserObject(tunnelInfo);
							nodeChanged(node);
						}
					} else {
						//tunnel is not active
						nTunnel.removeAllChildren();
						nodeStructureChanged(nTunnel);
					}
				}
			}
		}

		protected void setMgmtSslVpnClient(FrontPanel.MgmtSslVpnClientInfo clientInfo) {
			// Null detaches the client row and returns before the stored info is touched.
			if (clientInfo == null) {
				//that means its disabled

				if (nMgmtSslVpnClient.getParent() != null) {
					StatusTreeNode parentNode = (StatusTreeNode) nMgmtSslVpnClient.getParent();
					int index = parentNode.getIndex(nMgmtSslVpnClient);
					parentNode.remove(index);
					nodesWereRemoved(parentNode, new int[]{index}, new Object[]{nMgmtSslVpnClient});
				}

				return;
			}

			// node MgmtSslVpnClient is not in tree
			if (nMgmtSslVpnClient.getParent() == null) {
				synchronized (fbRoot) {
					int insertIndex = fbRoot.getIndex(nBoVpn) + 1;
					fbRoot.insert(nMgmtSslVpnClient, insertIndex);
					nodesWereInserted(fbRoot, new int[]{insertIndex});
				}
			}

			FrontPanel.MgmtSslVpnClientInfo oldClientInfo =
					(FrontPanel.MgmtSslVpnClientInfo) nMgmtSslVpnClient.getUserObject();

			// Unlike the server, a null previous info is simply skipped here, and iconState is
			// only incremented.
			if (oldClientInfo != null) {
				if (oldClientInfo.tunnelInfo.totalSentBytes != clientInfo.tunnelInfo.totalSentBytes) {
					clientInfo.tunnelInfo.iconState++;
				}
				if (oldClientInfo.tunnelInfo.totalRecvBytes != clientInfo.tunnelInfo.totalRecvBytes) {
					clientInfo.tunnelInfo.iconState += 2;
				}
			}

			nMgmtSslVpnClient.setUserObject(clientInfo);

			FrontPanel.MgmtSslVpnTunnelInfo tunnelInfo = clientInfo.tunnelInfo;

			StatusTreeNode nNetworkList = null;

			// node MgmtSslVpnClient has no children
			// create child nodes if there are no child nodes
			// there should be 7 child nodes
			if (nMgmtSslVpnClient.getChildCount() == 0) {
				nMgmtSslVpnClient.add(new StatusTreeNode(tunnelInfo, StatusTreeNode.TYPE_MGMT_SSLVPN_CLIENT_TUNNEL)); //0
				nMgmtSslVpnClient.add(new StatusTreeNode(tunnelInfo, StatusTreeNode.TYPE_MGMT_SSLVPN_CLIENT_TUNNEL_SEND)); //1
				nMgmtSslVpnClient.add(new StatusTreeNode(tunnelInfo, StatusTreeNode.TYPE_MGMT_SSLVPN_CLIENT_TUNNEL_RECEIVE)); //2
				nMgmtSslVpnClient.add(new StatusTreeNode(tunnelInfo, StatusTreeNode.TYPE_MGMT_SSLVPN_CLIENT_TUNNEL_CREATE_TIME)); //3

				nMgmtSslVpnClient.add(new StatusTreeNode(clientInfo, StatusTreeNode.TYPE_MGMT_SSLVPN_CLIENT_SECURITY));
				nMgmtSslVpnClient.add(new StatusTreeNode(clientInfo, StatusTreeNode.TYPE_MGMT_SSLVPN_CLIENT_SERVER_IP));

				nNetworkList = new StatusTreeNode(clientInfo, StatusTreeNode.TYPE_MGMT_SSLVPN_CLIENT_NETWORK_LIST);
				nMgmtSslVpnClient.add(nNetworkList);//6
			} else {
				// Rows 0 to 3 show tunnel fields and rows 4 to 6 client fields, so each group gets
				// its own user object. The network list is always the last row.
				for (int i = 0; i < 4; i++) {
					StatusTreeNode node = (StatusTreeNode) nMgmtSslVpnClient.getChildAt(i);
					node.setUserObject(tunnelInfo);
				}
				for (int i = 4; i < 7; i++) {
					StatusTreeNode node = (StatusTreeNode) nMgmtSslVpnClient.getChildAt(i);
					node.setUserObject(clientInfo);
				}
				nodesChanged(nMgmtSslVpnClient, new int[]{0, 1, 2, 3, 4, 5, 6});
				nNetworkList = (StatusTreeNode) nMgmtSslVpnClient.getLastChild();
			}

			updateChildNodesByUserObjectList(nNetworkList,
					0,
					StatusTreeNode.TYPE_MGMT_SSLVPN_CLIENT_NETWORK,
					clientInfo.networkInfoList);
		}

		/**
		 * Matches children from offset onward to userObjList by position: shared positions are
		 * rebound, extra items are appended as childNodeType rows, and surplus rows are removed
		 * from the end. Rows before offset are never touched.
		 */
		protected void updateChildNodesByUserObjectList(StatusTreeNode parentNode,
				int offset,
				int childNodeType,
				List userObjList) {
			// > 0 means new obj is more, add new nodes
			// < 0 means new obj is less, remove node that is not in the new obj list
			int nodeNum =
					userObjList.size() - (parentNode.getChildCount() - offset);

			int oldChildNodeCount = parentNode.getChildCount() - offset;
			int newChildNodeCount = userObjList.size();

			// Only positions both lists share are rebound; the rest are inserted or removed below.
			int reUseNodeCount =
					oldChildNodeCount > newChildNodeCount ? newChildNodeCount : oldChildNodeCount;

			//update userobjects of nodes
			for (int i = 0; i < reUseNodeCount; i++) {
				StatusTreeNode node = (StatusTreeNode) parentNode.getChildAt(i + offset);
				node.setUserObject(userObjList.get(i));
				nodeChanged(node);
			}

			// Example: offset 3 with 5 children (2 list rows) and a 4-item list rebinds 2 rows and
			// appends items 2 and 3 at indices 5 and 6.
			if (nodeNum > 0) {
				int startIndex = oldChildNodeCount;

				int[] insertedIndex = new int[userObjList.size() - oldChildNodeCount];

				// createNewNodes
				for (int i = 0; i < insertedIndex.length; i++) {
					insertedIndex[i] = parentNode.getChildCount();
					parentNode.add(new StatusTreeNode(userObjList.get(i + startIndex),
							childNodeType));
				}

				nodesWereInserted(parentNode, insertedIndex);
			} else if (nodeNum < 0) {
				// Example: offset 3 with 5 children and a 1-item list gives startIndex 4, so one
				// row, index 4, is removed.
				int startIndex = userObjList.size() + offset;

				int deletedIndex[] = new int[parentNode.getChildCount() - startIndex];
				Object[] deletedObj = new Object[deletedIndex.length];

				for (int i = 0; i < deletedIndex.length; i++) {
					deletedIndex[i] = i + startIndex;
					// Every removal is at startIndex while the event lists the original ascending
					// indices, which is what TreeModelEvent expects.
					deletedObj[i] = parentNode.getChildAt(startIndex);
					parentNode.remove(startIndex);
				}
				nodesWereRemoved(parentNode, deletedIndex, deletedObj);
			}
		}

		protected void setRasUserList(FrontPanel.RasVpnUserInfo[] rasInfos) {
			if (rasInfos == null) {
				throw new IllegalArgumentException("rasInfos cannot be null");
			}

			// Stale sessions are removed from both MUVPN roots using the full list, then each
			// session is placed by its type.
			removeMissingNodes(nMuvpn, rasInfos, StatusTreeNode.TYPE_MUVPN_USER);
			if (nMuvpnIkev2 != null) {
				removeMissingNodes(nMuvpnIkev2, rasInfos, StatusTreeNode.TYPE_MUVPN_USER);
			}
			for (int i = 0; i < rasInfos.length; i++) {
				setRasUser(rasInfos[i]);
			}
		}

		protected void setRasUser(FrontPanel.RasVpnUserInfo rasInfo) {
			// IKEv2 sessions go under the IKEv2 root when one exists; otherwise they share the
			// MUVPN root.
			if (rasInfo.type == FrontPanel.RasVpnUserInfo.TYPE_IKEV2 && nMuvpnIkev2 != null) {
				setRasUser(rasInfo, nMuvpnIkev2);
			} else {
				setRasUser(rasInfo, nMuvpn);
			}
		}

		protected void setRasUser(FrontPanel.RasVpnUserInfo rasInfos, StatusTreeNode rootNode) {
			// findNode without checkNegativeIds: a negative session id would match the first user
			// row under the root.
			StatusTreeNode oldNode = findNode(rootNode, rasInfos.id, StatusTreeNode.TYPE_MUVPN_USER);

			if (oldNode == null) {
				StatusTreeNode newNode = new StatusTreeNode(rasInfos, StatusTreeNode.TYPE_MUVPN_USER);

				newNode.insert(new StatusTreeNode(rasInfos, StatusTreeNode.TYPE_MUVPN_USER_LOGIN_FROM), 0);
				newNode.insert(new StatusTreeNode(rasInfos, StatusTreeNode.TYPE_MUVPN_USER_SENT), 1);
				newNode.insert(new StatusTreeNode(rasInfos, StatusTreeNode.TYPE_MUVPN_USER_RECV), 2);

				insertRasUserNode(rootNode, newNode, rasInfos);
			} else {
				// Same traffic rule as the interfaces: +1 for changed sent bytes, +2 for changed
				// received bytes.
				rasInfos.iconState = 0;

				if (((FrontPanel.RasVpnUserInfo) oldNode.getUserObject()).sentBytes != rasInfos.sentBytes) {
					rasInfos.iconState++;
				}

				if (((FrontPanel.RasVpnUserInfo) oldNode.getUserObject()).recvBytes != rasInfos.recvBytes) {
					rasInfos.iconState += 2;
				}

				oldNode.setUserObject(rasInfos);

				Enumeration e = oldNode.children();

				while (e.hasMoreElements()) {
					StatusTreeNode childNode = (StatusTreeNode) e.nextElement();
					childNode.setUserObject(rasInfos);
					nodeChanged(childNode);
				}

				nodeChanged(oldNode);
			}
		}

		protected int insertRasUserNode(StatusTreeNode rootNode, StatusTreeNode node,
				FrontPanel.RasVpnUserInfo rasUserInfo) {
			// Sessions sort by "name - address" ignoring case, so one user with two addresses
			// appears as two neighbouring rows.
			String displayName = rasUserInfo.name + " - " + rasUserInfo.assignedIp;

			int i;

			for (i = 0; i < rootNode.getChildCount(); i++) {
				StatusTreeNode n = (StatusTreeNode) rootNode.getChildAt(i);

				String stg = ((FrontPanel.RasVpnUserInfo) n.getUserObject()).name + " - "
						+ ((FrontPanel.RasVpnUserInfo) n.getUserObject()).assignedIp;

				if (displayName.compareToIgnoreCase(stg) <= 0) {
					break;
				}
			}

			rootNode.insert(node, i);
			nodesWereInserted(rootNode, new int[]{i});
			return i;
		}

		protected void setSslUserList(FrontPanel.SslVpnUserInfo[] sslInfos) {
			if (sslInfos == null) {
				throw new IllegalArgumentException("sslInfos cannot be null");
			}

			removeMissingNodes(nSslvpn, sslInfos, StatusTreeNode.TYPE_SSLVPN_USER);

			for (int i = 0; i < sslInfos.length; i++) {
				setSslUser(sslInfos[i]);
			}
		}

		protected void setSslUser(FrontPanel.SslVpnUserInfo sslInfos) {
			// SSL VPN sessions follow the same find, insert or rebind pattern as MUVPN sessions
			// under a single root.
			StatusTreeNode oldNode = findNode(nSslvpn, sslInfos.id, StatusTreeNode.TYPE_SSLVPN_USER);

			if (oldNode == null) {
				StatusTreeNode newNode = new StatusTreeNode(sslInfos, StatusTreeNode.TYPE_SSLVPN_USER);

				newNode.insert(new StatusTreeNode(sslInfos, StatusTreeNode.TYPE_SSLVPN_USER_FROM), 0);
				newNode.insert(new StatusTreeNode(sslInfos, StatusTreeNode.TYPE_SSLVPN_USER_SENT), 1);
				newNode.insert(new StatusTreeNode(sslInfos, StatusTreeNode.TYPE_SSLVPN_USER_RECV), 2);

				insertSslUserNode(newNode, sslInfos);
			} else {
				sslInfos.iconState = 0;

				if (((FrontPanel.SslVpnUserInfo) oldNode.getUserObject()).sentBytes != sslInfos.sentBytes) {
					sslInfos.iconState++;
				}

				if (((FrontPanel.SslVpnUserInfo) oldNode.getUserObject()).recvBytes != sslInfos.recvBytes) {
					sslInfos.iconState += 2;
				}

				oldNode.setUserObject(sslInfos);

				Enumeration e = oldNode.children();

				while (e.hasMoreElements()) {
					StatusTreeNode childNode = (StatusTreeNode) e.nextElement();
					childNode.setUserObject(sslInfos);
					nodeChanged(childNode);
				}

				nodeChanged(oldNode);
			}
		}

		protected int insertSslUserNode(StatusTreeNode node, FrontPanel.SslVpnUserInfo sslUserInfo) {
			// Same "name - address" key as MUVPN sessions, compared ignoring case.
			String displayName = sslUserInfo.name + " - " + sslUserInfo.assignedIp;

			int i;

			for (i = 0; i < nSslvpn.getChildCount(); i++) {
				StatusTreeNode n = (StatusTreeNode) nSslvpn.getChildAt(i);

				String stg = ((FrontPanel.SslVpnUserInfo) n.getUserObject()).name + " - "
						+ ((FrontPanel.SslVpnUserInfo) n.getUserObject()).assignedIp;

				if (displayName.compareToIgnoreCase(stg) <= 0) {
					// insert it here
					break;
				}
			}

			nSslvpn.insert(node, i);
			nodesWereInserted(nSslvpn, new int[]{i});
			return i;
		}

		protected void setPptpUserList(FrontPanel.PPTPVpnUserInfo[] pptpInfos) {
			if (pptpInfos == null) {
				throw new IllegalArgumentException("pptpInfos cannot be null");
			}

			// the PPTP node may not exist yet
			if (nPptp == null) {
				// No root, no update: PPTP data is dropped until setBasicInfo creates the root.
				return;
			}

			removeMissingNodes(nPptp, pptpInfos, StatusTreeNode.TYPE_PPTP_USER);

			for (int i = 0; i < pptpInfos.length; i++) {
				setPptpUser(pptpInfos[i]);
			}
		}

		protected void setPptpUser(FrontPanel.PPTPVpnUserInfo pptpInfos) {
			// Sessions are found by getId, not by direct field access as for MUVPN.
			StatusTreeNode oldNode = findNode(nPptp, pptpInfos.getId(), StatusTreeNode.TYPE_PPTP_USER);

			if (oldNode == null) {
				StatusTreeNode newNode = new StatusTreeNode(pptpInfos, StatusTreeNode.TYPE_PPTP_USER);

				newNode.insert(new StatusTreeNode(pptpInfos, StatusTreeNode.TYPE_PPTP_LOGIN_FROM), 0);
				newNode.insert(new StatusTreeNode(pptpInfos, StatusTreeNode.TYPE_PPTP_USER_SENT), 1);
				newNode.insert(new StatusTreeNode(pptpInfos, StatusTreeNode.TYPE_PPTP_USER_RECV), 2);

				insertPptpUserNode(newNode, pptpInfos);
			} else {
				pptpInfos.iconState = 0;

				if (((FrontPanel.PPTPVpnUserInfo) oldNode.getUserObject()).sentBytes != pptpInfos.sentBytes) {
					pptpInfos.iconState++;
				}

				if (((FrontPanel.PPTPVpnUserInfo) oldNode.getUserObject()).recvBytes != pptpInfos.recvBytes) {
					pptpInfos.iconState += 2;
				}

				oldNode.setUserObject(pptpInfos);

				Enumeration e = oldNode.children();

				while (e.hasMoreElements()) {
					StatusTreeNode childNode = (StatusTreeNode) e.nextElement();
					childNode.setUserObject(pptpInfos);
					nodeChanged(childNode);
				}

				nodeChanged(oldNode);
			}
		}

		protected int insertPptpUserNode(StatusTreeNode node, FrontPanel.PPTPVpnUserInfo pptpUserInfo)
		{
			int i = 0;
			// Same "name - address" ordering as the other session lists.
			String displayName = pptpUserInfo.getName() + " - " +  pptpUserInfo.assignedIp;
			String stg = "";

			for (i = 0; i < this.nPptp.getChildCount(); i++)
			{
				StatusTreeNode n = (StatusTreeNode)this.nPptp.getChildAt(i);
				stg = ((FrontPanel.PPTPVpnUserInfo)n.getUserObject()).getName() + " - " + ((FrontPanel.PPTPVpnUserInfo)n.getUserObject()).assignedIp;

				if (displayName.compareToIgnoreCase(stg) <= 0)
				{

					break;
				}
			 }

			 this.nPptp.insert(node, i);
			this.nodesWereInserted(this.nPptp, new int[]{i});
			return i;
		 }

		protected void setL2tpUserList(FrontPanel.L2TPUserInfo[] l2tpUserInfo)
		{
			if (l2tpUserInfo == null) throw new IllegalArgumentException("l2tpInfos cannot be null");

			// Nothing to update when there is no L2TP root node.
			if (nL2tp == null) return;

			// Runs only once the L2TP root exists; stale sessions are removed first.
			removeMissingNodes(this.nL2tp, l2tpUserInfo, StatusTreeNode.TYPE_L2TP_USER);
			for (int i = 0; i < l2tpUserInfo.length; i++)
			{
				setL2tpUser(l2tpUserInfo[i]);
			}
		}

		protected void setL2tpUser(FrontPanel.L2TPUserInfo l2tpInfos)
		{
			StatusTreeNode oldNode = findNode(this.nL2tp, l2tpInfos.getId(), StatusTreeNode.TYPE_L2TP_USER);

			if (oldNode == null)
			{
				StatusTreeNode newNode = new StatusTreeNode(l2tpInfos, StatusTreeNode.TYPE_L2TP_USER);
				newNode.insert(new StatusTreeNode(l2tpInfos, StatusTreeNode.TYPE_L2TP_LOGIN_FROM), 0);
				newNode.insert(new StatusTreeNode(l2tpInfos, StatusTreeNode.TYPE_L2TP_USER_SENT), 1);
				newNode.insert(new StatusTreeNode(l2tpInfos, StatusTreeNode.TYPE_L2TP_USER_RECV), 2);
				insertL2tpUserNode (newNode, l2tpInfos);
			}
			else {
				l2tpInfos.iconState = 0;
				if (((FrontPanel.L2TPUserInfo)oldNode.getUserObject()).sentBytes != l2tpInfos.sentBytes)
					l2tpInfos.iconState++;
				if (((FrontPanel.L2TPUserInfo)oldNode.getUserObject()).recvBytes != l2tpInfos.recvBytes)
					l2tpInfos.iconState +=2;
				oldNode.setUserObject(l2tpInfos);
				Enumeration e = oldNode.children();
				while (e.hasMoreElements()) {
					StatusTreeNode childNode = (StatusTreeNode) e.nextElement();
					childNode.setUserObject(l2tpInfos);
					this.nodeChanged(childNode);
				}
				this.nodeChanged(oldNode);
			}
		}

		protected int insertL2tpUserNode(StatusTreeNode node, FrontPanel.L2TPUserInfo l2tpUserInfo)
		{
			int i = 0;
			// Same "name - address" ordering as the other session lists.
			String displayName = l2tpUserInfo.getName() + " - " + l2tpUserInfo.assignedIp;
			String stg = "";

			for (i = 0; i < this.nL2tp.getChildCount(); i++)
			{
				StatusTreeNode n = (StatusTreeNode)this.nL2tp.getChildAt(i);
				stg = ((FrontPanel.L2TPUserInfo)n.getUserObject()).getName() + " - " + ((FrontPanel.L2TPUserInfo)n.getUserObject()).assignedIp;

				if (displayName.compareToIgnoreCase(stg) <= 0)
					break;
			}

			this.nL2tp.insert(node, i);
			this.nodesWereInserted(this.nL2tp, new int[]{i});
			return i;
		}

		protected void setAVInfo(String avInfo)
		{
			if (avInfo == null) throw new IllegalArgumentException("avInfo cannot be null");

			// Security-service rows are found by type and appended on first use, so their order is
			// the order in which their setters first ran.
			StatusTreeNode avNode = findNode(this.nSecRpt, -1, StatusTreeNode.TYPE_SECRPT_AV);
			if (avNode == null)
			{
				avNode = new StatusTreeNode(avInfo, StatusTreeNode.TYPE_SECRPT_AV);
				this.nSecRpt.add(avNode);
				this.nodesWereInserted(this.nSecRpt, new int[]{this.nSecRpt.getChildCount() - 1});
			}
			else
			{
				avNode.setUserObject(avInfo);
			}

			this.nodeChanged(avNode);
		}


		protected void setIAVInfo(String iavInfo)
		{
			// Null or empty text leaves any existing IAV row untouched rather than removing it.
			if (iavInfo != null && !iavInfo.isEmpty())
			{
				StatusTreeNode iavNode = findNode(this.nSecRpt, -1, StatusTreeNode.TYPE_SECRPT_IAV);
				if (iavNode == null)
				{
					iavNode = new StatusTreeNode(iavInfo, StatusTreeNode.TYPE_SECRPT_IAV);
					this.nSecRpt.add(iavNode);
					this.nodesWereInserted(this.nSecRpt, new int[]{this.nSecRpt.getChildCount() - 1});
				}
				else
				{
					iavNode.setUserObject(iavInfo);
				}

				this.nodeChanged(iavNode);
			}
		}


		protected void setIPSInfo(String ipsInfo)
		{
			if (ipsInfo == null) throw new IllegalArgumentException("ipsInfo cannot be null");

			// Same find-or-append pattern as the AV row.
			StatusTreeNode ipsNode =findNode(this.nSecRpt, -1, StatusTreeNode.TYPE_SECRPT_IPS);
			if (ipsNode == null)
			{
				ipsNode = new StatusTreeNode(ipsInfo, StatusTreeNode.TYPE_SECRPT_IPS);
				this.nSecRpt.add(ipsNode);
				this.nodesWereInserted(this.nSecRpt, new int[]{this.nSecRpt.getChildCount() - 1});
			}
			else
			{
				ipsNode.setUserObject(ipsInfo);
			}

			this.nodeChanged(ipsNode);
		}


		protected void setSpamInfo(String spamInfo)
		{
			if (spamInfo == null) throw new IllegalArgumentException("spamInfo cannot be null");

			StatusTreeNode spamNode =findNode(this.nSecRpt, -1, StatusTreeNode.TYPE_SECRPT_SPAM);
			if (spamNode == null)
			{
				spamNode = new StatusTreeNode(spamInfo, StatusTreeNode.TYPE_SECRPT_SPAM);
				this.nSecRpt.add(spamNode);
				this.nodesWereInserted(this.nSecRpt, new int[]{this.nSecRpt.getChildCount() - 1});
			}
			else
			{
				spamNode.setUserObject(spamInfo);
			}

			this.nodeChanged(spamNode);
		}


		protected void setWbInfo(String wbInfo)
		{
			if (wbInfo == null) throw new IllegalArgumentException("wbInfo cannot be null");

			StatusTreeNode wbNode =findNode(this.nSecRpt, -1, StatusTreeNode.TYPE_SECRPT_WEBBLOCKER);
			if (wbNode == null)
			{
				wbNode = new StatusTreeNode(wbInfo, StatusTreeNode.TYPE_SECRPT_WEBBLOCKER);
				this.nSecRpt.add(wbNode);
				this.nodesWereInserted(this.nSecRpt, new int[]{this.nSecRpt.getChildCount() - 1});
			}
			else
			{
				wbNode.setUserObject(wbInfo);
			}

			this.nodeChanged(wbNode);
		}


		protected void setRaInfo(String raInfo)
		{
			if (raInfo == null) throw new IllegalArgumentException("raInfo cannot be null");

			StatusTreeNode raNode = findNode(this.nSecRpt, -1, StatusTreeNode.TYPE_SECRPT_RA);
			if (raNode == null)
			{
				raNode = new StatusTreeNode(raInfo, StatusTreeNode.TYPE_SECRPT_RA);
				this.nSecRpt.add(raNode);
				this.nodesWereInserted(this.nSecRpt, new int[]{this.nSecRpt.getChildCount() - 1});
			}
			else
			{
				raNode.setUserObject(raInfo);
			}

			this.nodeChanged(raNode);
		}

		protected void setGeoInfo(String geoInfo)
		{
			if (geoInfo == null) throw new IllegalArgumentException("geoInfo cannot be null");

			StatusTreeNode geoNode = findNode(this.nSecRpt, -1, StatusTreeNode.TYPE_SECRPT_GEO);
			if (geoNode == null)
			{
				geoNode = new StatusTreeNode(geoInfo, StatusTreeNode.TYPE_SECRPT_GEO);
				this.nSecRpt.add(geoNode);
				this.nodesWereInserted(this.nSecRpt, new int[]{this.nSecRpt.getChildCount() - 1});
			}
			else
			{
				geoNode.setUserObject(geoInfo);
			}

			this.nodeChanged(geoNode);
		}


		protected void setDlpInfo(String dlpInfo)
		{
			if (dlpInfo == null) throw new IllegalArgumentException("dlpInfo cannot be null");

			StatusTreeNode dlpNode = findNode(this.nSecRpt, -1, StatusTreeNode.TYPE_SECRPT_DLP);
			if (dlpNode == null)
			{
				dlpNode = new StatusTreeNode(dlpInfo, StatusTreeNode.TYPE_SECRPT_DLP);
				this.nSecRpt.add(dlpNode);
				this.nodesWereInserted(this.nSecRpt, new int[]{this.nSecRpt.getChildCount() - 1});
			}
			else
			{
				dlpNode.setUserObject(dlpInfo);
			}

			this.nodeChanged(dlpNode);
		}


		protected void setAptInfo(String aptInfo)
		{
			if (aptInfo == null) throw new IllegalArgumentException("aptInfo cannot be null");

			StatusTreeNode aptNode = findNode(this.nSecRpt, -1, StatusTreeNode.TYPE_SECRPT_APT);
			if (aptNode == null)
			{
				aptNode = new StatusTreeNode(aptInfo, StatusTreeNode.TYPE_SECRPT_APT);
				this.nSecRpt.add(aptNode);
				this.nodesWereInserted(this.nSecRpt, new int[]{this.nSecRpt.getChildCount() - 1});
			}
			else
			{
				aptNode.setUserObject(aptInfo);
			}

			this.nodeChanged(aptNode);
		}


		protected void setAppControlInfo(String appControlInfo)
		{
			if (appControlInfo == null) throw new IllegalArgumentException("appControlInfo cannot be null");

			StatusTreeNode appControlNode = findNode(this.nSecRpt, -1, StatusTreeNode.TYPE_SECRPT_APP_CONTROL);
			if (appControlNode == null)
			{
				appControlNode = new StatusTreeNode(appControlInfo, StatusTreeNode.TYPE_SECRPT_APP_CONTROL);
				this.nSecRpt.add(appControlNode);
				this.nodesWereInserted(this.nSecRpt, new int[]{this.nSecRpt.getChildCount() - 1});
			}
			else
			{
				appControlNode.setUserObject(appControlInfo);
			}

			this.nodeChanged(appControlNode);
		}


		protected void refreshExpiredServiceWarnings(boolean hideWarnings)
		{
			// Reapplies hiding to the stored, unfiltered expired-service list by replaying it as
			// warning type 2.
			this.hideExpiredServiceWarnings = hideWarnings;
			this.setWarnings(this.expiredFeatureWarningList, 2);
		}


		/**
		 * This is a generic function to update warnings based on warning type
		 * @param warnings
		 * @param warningType
		 */
		protected void setWarnings(Vector warnings, int warningType)
		{
			String text = "";

			if (warningType == 2)
			{
				// The unfiltered copy is saved before filtering, so turning hiding off later can
				// bring the hidden warnings back.
				this.expiredFeatureWarningList = new Vector(warnings);

				if (this.hideExpiredServiceWarnings)
				{
					// Removes, in place from the given vector, warnings whose text contains any
					// listed service feature name. i-- rechecks the element that slid into the
					// removed slot.
					for (int i = 0; i < warnings.size(); i++)
					{
						text = ((WarningData)warnings.get(i)).displayText;

						for (String feature : serviceFeatureList)
						{
							if (text.indexOf(feature) >= 0)
							{
								warnings.remove(i--);
								break;
							}
						}
					}
				 }

				// Keep the renew license button visible for an almost expired license,
				// even when the expired service warnings are hidden.
				 VclassApplianceDetailFrame frame = (VclassApplianceDetailFrame)frontPanel.getParentFrame();
				 // With warnings hidden, the button is hidden unless the license is almost
				 // expired. With warnings shown, it is shown when the license is expired or almost
				 // expired. Other cases leave it as it is.
				 if (hideExpiredServiceWarnings == true && frame.isRenewLicenseAlmostExpired() == false)
				 {
					 frame.showRenewLicenseButton(false);
				 }
				 else if (hideExpiredServiceWarnings == false && (frame.isRenewLicenseExpired() || frame.isRenewLicenseAlmostExpired()) )
				 {
					frame.showRenewLicenseButton(true);
				 }
			}

			int numWarnings = 0;
			if (warnings != null)
			{
				numWarnings = warnings.size();
			}

			boolean insertRoot = false;
			TreePath warningPath = null;
			boolean expanded = false;
			// The warnings root is created on demand with a provisional count. An existing root's
			// expanded state is saved so it can be expanded again after the update.
			if (this.nWarnings == null)
			{
				this.nWarnings =
						new StatusTreeNode(Resource.getString("FrontPanelTreePanel.warnings") + " (" + numWarnings + ")", StatusTreeNode.TYPE_WARNINGS_ROOT);
				insertRoot = true;
			}
			else
			{
				warningPath = new TreePath(this.nWarnings.getPath());
				if (statusTree.isExpanded(warningPath))
				{
					expanded = true;
				}
			}

			String dataStr = "";
			// Some warning types use the text of their first warning as the root name
			switch (warningType)
			{
				// Each warning type maps to a root node type, a group label, a preferred group
				// index and a row type. Types 1, 7, 9, 10, 12 and 13 pass -1 and place their
				// warnings directly under the warnings root. Types 4, 5, 6 and 11 share one
				// out-of-date group with different row types.
				case 1:
					setWarnings(warnings, StatusTreeNode.TYPE_WARNINGS_ROOT_LICENSE_MISSING,
									"", 0, -1);
					break;

				case 2:
					setWarnings(warnings, StatusTreeNode.TYPE_WARNINGS_ROOT_FEATURE_EXPIRED,
									Resource.getString("FrontPanelTreePanel.warnings.expiredService"), 1,
									StatusTreeNode.TYPE_WARNINGS_FEATURE_EXPIRED);
					break;

				case 3:
					setWarnings(warnings, StatusTreeNode.TYPE_WARNINGS_ROOT_FEATURE_EXPIRED_ALMOST,
									Resource.getString("FrontPanelTreePanel.warnings.almostExpiredService"), 2,
									StatusTreeNode.TYPE_WARNINGS_FEATURE_EXPIRED_ALMOST);
					break;

				case 4:
					setWarnings(warnings, StatusTreeNode.TYPE_WARNINGS_ROOT_SIGNATURE,
									Resource.getString("FrontPanelTreePanel.warnings.outOfDateService"), 3,
									StatusTreeNode.TYPE_WARNINGS_AV);
					break;

				case 5:
					setWarnings(warnings, StatusTreeNode.TYPE_WARNINGS_ROOT_SIGNATURE,
									Resource.getString("FrontPanelTreePanel.warnings.outOfDateService"), 3,
									StatusTreeNode.TYPE_WARNINGS_AV_ENGINE);
					break;

				case 6:
					setWarnings(warnings, StatusTreeNode.TYPE_WARNINGS_ROOT_SIGNATURE,
							Resource.getString("FrontPanelTreePanel.warnings.outOfDateService"), 3,
							StatusTreeNode.TYPE_WARNINGS_IPS);
					break;

				case 7:
					if (warnings.size() > 0)
					{
						// The label is the first warning's text, or empty when there are none.
						dataStr = ((WarningData)warnings.get(0)).displayText;
					}
					setWarnings(warnings, StatusTreeNode.TYPE_WARNINGS_WIRELESS_RADIO,
									dataStr, 4, -1);
					break;

				case 8:
					setWarnings(warnings, StatusTreeNode.TYPE_WARNINGS_ROOT_DYNROUTE,
									Resource.getString("FrontPanelTreePanel.warnings.dynroute"), 5,
									StatusTreeNode.TYPE_WARNINGS_DYNROUTE);
					break;

				case 9:
					setWarnings(warnings, StatusTreeNode.TYPE_WARNINGS_ROOT_LICENSE_EXPIRED_ALMOST,
									"", 0, -1);
					break;

				case 10:
					if (warnings.size() > 0)
					{
						dataStr = ((WarningData)warnings.get(0)).displayText;
					}
					setWarnings(warnings, StatusTreeNode.TYPE_WARNINGS_CLUSTER_VERSION,
									dataStr, 6,  -1);
					break;

				case 11:
					setWarnings(warnings, StatusTreeNode.TYPE_WARNINGS_ROOT_SIGNATURE,
									   Resource.getString("FrontPanelTreePanel.warnings.outOfDateService"), 3,
									   StatusTreeNode.TYPE_WARNINGS_DLP);
				break;

				case 12:
					if (warnings.size() > 0)
					{
						dataStr = ((WarningData)warnings.get(0)).displayText;
					}
					setWarnings(warnings, StatusTreeNode.TYPE_WARNINGS_BOVPN_TUNNEL_MAX,
									dataStr, 0,  -1);
					break;

				case 13:
					if (warnings.size() > 0)
					{
						dataStr = ((WarningData)warnings.get(0)).displayText;
					}
					setWarnings(warnings, StatusTreeNode.TYPE_WARNINGS_MUVPN_TUNNEL_MAX,
									dataStr, 0,  -1);
					break;

				default:
					// Unknown types are logged and ignored; a warnings root created above is never
					// attached.
					EZLogger.println("Unknown warning type: " + warningType);
					return;
			}

			// An empty warnings root is removed. It always sits at index 0, which the removal
			// event assumes.
			if (this.nWarnings.getChildCount() == 0)
			{
				if (!insertRoot)
				{
					this.fbRoot.remove(this.nWarnings);
					this.nodesWereRemoved(this.fbRoot, new int[]{0}, new Object[]{this.nWarnings});
				}
				this.nWarnings = null;
			}
			else
			{
				if (insertRoot)
				{
					this.fbRoot.insert(this.nWarnings, 0);
					this.nodesWereInserted(fbRoot, new int[]{0});
				}
			}

			if (this.nWarnings != null)
			{
				// Direct warning rows count one each and group roots count their children.
				// Example: one license-missing row plus an expired-service group of three gives a
				// count of 4.
				int num = 0;
				for (int i = 0; i < this.nWarnings.getChildCount(); i++)
				{
					TreeNode n = this.nWarnings.getChildAt(i);

					if (((StatusTreeNode)n).getType() == StatusTreeNode.TYPE_WARNINGS_ROOT_LICENSE_MISSING ||
						((StatusTreeNode)n).getType() == StatusTreeNode.TYPE_WARNINGS_ROOT_LICENSE_EXPIRED_ALMOST ||
						((StatusTreeNode)n).getType() == StatusTreeNode.TYPE_WARNINGS_WIRELESS_RADIO ||
						((StatusTreeNode)n).getType() == StatusTreeNode.TYPE_WARNINGS_CLUSTER_VERSION ||
						((StatusTreeNode)n).getType() == StatusTreeNode.TYPE_WARNINGS_BOVPN_TUNNEL_MAX ||
						((StatusTreeNode)n).getType() == StatusTreeNode.TYPE_WARNINGS_MUVPN_TUNNEL_MAX
						)
					{
						++num;
					}
					else
					{
						num += n.getChildCount();
					}
				}

				this.nWarnings.setUserObject(Resource.getString("FrontPanelTreePanel.warnings") + " (" + num + ")");
				this.nodeChanged(this.nWarnings);

				if (expanded)
				{
					statusTree.expandPath(warningPath);
				}
			}
		}


		/**
		 * @param warnings
		 * @param rootNodeType
		 * @param rootName
		 * @param rootIndex Where the root node should get inserted if it is not already present
		 * @param warningNodeType Type of the leaf nodes under the root node, or -1 to put the
		 *        leaf nodes directly under the warnings node with type rootNodeType.
		 *        Leaf nodes are made up of type WarningData
		 */
		protected void setWarnings(Vector warnings, int rootNodeType, String rootName, int rootIndex, int warningNodeType)
		{
			// Looks for the group root among the warnings root's children by type only.
			StatusTreeNode rootNode = findNode(this.nWarnings, -1, rootNodeType, false);

			int numWarnings = 0;
			if (warnings != null)
				numWarnings = warnings.size();

			boolean insertRoot = false;
			TreePath warningPath = null;
			boolean expanded = false;
			if (rootNode == null)
			{
				rootNode = new StatusTreeNode(rootName, rootNodeType);
				insertRoot = true;
			}
			else
			{
				warningPath = new TreePath(rootNode.getPath());
				if (statusTree.isExpanded(warningPath))
				{
					expanded = true;
				}
			}

			// Old rows of this kind are cleared by passing an empty id list, which removes every
			// node of that type, and are then rebuilt from the vector; nothing is matched by id.
			if (warningNodeType == -1)
			{
				this.removeMissingNodes(this.nWarnings, new Utils.HasIdName[0], rootNodeType);
			}
			else
			{
				this.removeMissingNodes(rootNode, new Utils.HasIdName[0], warningNodeType);
			}

			for (int i = 0; i < numWarnings; i++)
			{
				WarningData wData = (WarningData)warnings.elementAt(i);
				if (warningNodeType == -1)
				{
					StatusTreeNode node = new StatusTreeNode(wData, rootNodeType);
					insertWarningNode(this.nWarnings, node, wData);
				}
				else
				{
					StatusTreeNode node = new StatusTreeNode(wData, warningNodeType);
					insertWarningNode(rootNode, node, wData);
				}
			}

			// An emptied group root is removed from its current position. A new non-empty one is
			// inserted at rootIndex, clamped to the child count; for example rootIndex 5 with two
			// children inserts at 2.
			if (rootNode.getChildCount() == 0 && warningNodeType != -1)
			{
				if (!insertRoot)
				{
					rootIndex = this.nWarnings.getIndex(rootNode);
					this.nWarnings.remove(rootNode);
					this.nodesWereRemoved(this.nWarnings, new int[]{rootIndex}, new Object[]{rootNode});
				}
				rootNode = null;
			}
			else
			{
				if (insertRoot && warningNodeType != -1)
				{
					if (rootIndex > this.nWarnings.getChildCount())
					{
						rootIndex = this.nWarnings.getChildCount();
					}
					this.nWarnings.insert(rootNode, rootIndex);
					this.nodesWereInserted(this.nWarnings, new int[]{rootIndex});
				}
			}

			// An existing group root gets its label refreshed and its expanded state restored.
			if (!insertRoot && rootNode != null)
			{
				rootNode.setUserObject(rootName);
				this.nodeChanged(rootNode);

				if (expanded)
				{
					statusTree.expandPath(warningPath);
				}
			}
		}


		/**
		 * Insert node in sorted order based on type of data
		 */
		protected int insertWarningNode(StatusTreeNode rootNode, StatusTreeNode node, WarningData wData)
		{
			// Keeps warnings in ascending WarningData.type order, with equal types in arrival
			// order. The scan stops at the first row without WarningData, such as a group root, so
			// direct warnings stay above the groups. Example: types 1 and 3 with a new 2 put it
			// between them.
			int i = 0;

			for (i = 0; i < rootNode.getChildCount(); i++)
			{
				StatusTreeNode n = (StatusTreeNode)rootNode.getChildAt(i);
				if (!(n.getUserObject() instanceof WarningData) ||
						wData.type < ((WarningData)n.getUserObject()).type)
				{
					break;
				}
			 }

			rootNode.insert(node, i);
			this.nodesWereInserted(rootNode, new int[]{i});
			return i;
		 }


		protected StatusTreeNode findNode(StatusTreeNode root, long id, int type)
		{
			// The common form: a negative id matches any row of the type.
			return findNode(root, id, type, false);
		}

		// A negative id matches the first node of the given type, unless checkNegativeIds is set.
		protected StatusTreeNode findNode(StatusTreeNode root, long id, int type, boolean checkNegativeIds)
		{
			StatusTreeNode node = null;
			Enumeration e = root.children();
			while (e.hasMoreElements())
			{
				node = (StatusTreeNode)e.nextElement();

				// When id is negative and checkNegativeIds is false, the user object is never
				// cast, so rows holding plain strings can be found by type. Every other lookup
				// needs a Utils.HasIdName user object.
				if (node.type == type && ((((!checkNegativeIds) && id < 0) || ((Utils.HasIdName)node.getUserObject()).getId() == id)))
				{
				   return node;
				}
			}
			return null;
		}


		/**
		 * Removes children of the given type whose id is not in nodes and leaves other types
		 * alone. An empty array removes every child of that type. Removed gateway ids are also
		 * dropped from the expanded list. Example: children with ids 1, 2, 3 and nodes [1, 3]
		 * remove id 2.
		 */
		private void removeMissingNodes(StatusTreeNode root, Utils.HasIdName[] nodes, int type)
		{
			// Find missing nodes
			int i = 0;
			int j = 0;
			Vector removedIndecies = new Vector();
			Vector removedNodes = new Vector();
			for (i = 0; i < root.getChildCount(); i++)
			{
				StatusTreeNode n = (StatusTreeNode)root.getChildAt(i);
				if (n.type != type)
					continue;
				// A linear search per child, so the cost grows with children times list length.
				for (j = 0; j < nodes.length; j++)
				{
					if (nodes[j].getId() == ((Utils.HasIdName)n.getUserObject()).getId())
						break;
				}
				if (j == nodes.length)
				{ // No node registered, so this is missing.

					removedIndecies.add(new Integer(i));
					removedNodes.add(n);
				}
			}

			if (removedIndecies.size() > 0)
			{// Remove missing nodes
				int[] indecies = new int[removedIndecies.size()];
				for (i = 0; i < indecies.length; i++)
				{
					indecies[i] = ((Integer)removedIndecies.elementAt(i)).intValue();

					StatusTreeNode node = ((StatusTreeNode)removedNodes.elementAt(i));
					root.remove(node);
					if (node.type == StatusTreeNode.TYPE_BOVPN_GW)
					{
						long id = ((FrontPanel.BovpnGwInfo)node.getUserObject()).id;
						removeExpandedBovpnGwNode(id);
					}
				}

				// One event with the original ascending indices covers every removal, as
				// TreeModelEvent expects.
				this.nodesWereRemoved(root, indecies, removedNodes.toArray());
			}
		}
	}


	/**
	 * Renders each row by its type code: the user object becomes text, an icon is chosen, and some
	 * rows are greyed or coloured. A single component serves every row. The superclass sets the
	 * foreground on each call, so a colour chosen here affects only the current row.
	 */
	class StatusTreeCellRenderer extends DefaultTreeCellRenderer
		{
		@Override
		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel,
				boolean expanded, boolean leaf, int row, boolean hasFocus)
			{
			StatusTreeNode node = (StatusTreeNode) value;
			JLabel renderer = (JLabel) super.getTreeCellRendererComponent(tree, value,
					sel, expanded, leaf, row, hasFocus);
			// by default display on each node 'toString()'
			renderer.setText(node.toString());
			switch (node.type) {
			case StatusTreeNode.TYPE_ROOT: {
				if ((node.getUserObject() != null) && (node.getUserObject() instanceof FrontPanel.BasicInfo)) {
					Object obj = node.getUserObject();
					// A BasicInfo with a cluster name gets the cluster root icon. Any other root
					// object, such as a refresh error, gets the plain icon.
					renderer.setIcon((((FrontPanel.BasicInfo) obj).clusterName == null) ? fbRootIcon : clusterFbRootIcon);
				}
				else {
					renderer.setIcon(fbRootIcon);
				}
				break;
			}

			case StatusTreeNode.TYPE_WARNINGS_ROOT: {
				renderer.setIcon(warningRootIcon);
				break;
			}

			case StatusTreeNode.TYPE_HA_ROOT: {
				FrontPanel.HaInfo haInfo = (FrontPanel.HaInfo)node.getUserObject();
				if (haInfo.isEnabled) {
					if (haInfo.isPrimary) {
						renderer.setText(Resource.getString("FrontPanelTreePanel.haPrimary"));
					}
					else {
						renderer.setText(Resource.getString("FrontPanelTreePanel.haSecondary"));
					}
				}
				else {
					renderer.setText(Resource.getString("FrontPanelTreePanel.haDisabled"));
				}
				renderer.setIcon(haRootIcon);
				break;
			}

			case StatusTreeNode.TYPE_INTERFACE_ROOT: {
				Object obj = node.getUserObject();
				String mode = "";
				// The interfaces root holds the Integer mode set by setInterfaceList; before that
				// it holds its label string and no mode suffix is shown.
				if ((obj != null) && (obj instanceof Integer)) {
					mode = " (" + SYSTEM_MODE_STR[((Integer)obj).intValue()] + ")";
				}
				// This is the renderer's own setText; the superclass returned this same component.
				setText(Resource.getString("FrontPanelTreePanel.interfaces") + mode);
				renderer.setIcon(infRootIcon);
				break;
			}

			case StatusTreeNode.TYPE_CERTIFICATE_ROOT: {
				renderer.setIcon(certRootIcon);
				break;
			}

			case StatusTreeNode.TYPE_BOVPN_ROOT: {
				renderer.setIcon(tunnelRootIcon);
				break;
			}

			case StatusTreeNode.TYPE_MUVPN_ROOT: {
				renderer.setIcon(muvpnRootIcon);
				break;
			}

			case StatusTreeNode.TYPE_SSLVPN_ROOT: {
				renderer.setIcon(sslvpnRootIcon);
				break;
			}

			case StatusTreeNode.TYPE_PPTP_ROOT: {
				renderer.setIcon(pptpRootIcon);
				break;
			}

			case StatusTreeNode.TYPE_L2TP_ROOT: {
				renderer.setIcon(l2tpRootIcon);
				break;
			}

			case StatusTreeNode.TYPE_SECRPT_ROOT: {
				renderer.setIcon(securityRootIcon);
				break;
			}

			case StatusTreeNode.TYPE_CLUSTER_ROOT: {
				FrontPanel.ClusterInfo clusterInfo = (FrontPanel.ClusterInfo)node.getUserObject();
				if (clusterInfo.enabled) {
					// The mode indexes a two-entry table, so it must be 0 or 1.
					renderer.setText(Resource.getString("FrontPanelTreePanel.cluster") + " (" + CLUSTER_MODE_STR[clusterInfo.mode] + ")");
				} else {
					renderer.setText("Cluster Disabled");
				}
				renderer.setIcon(haRootIcon);
				break;
			}

			case StatusTreeNode.TYPE_MGMT_SERVER_ROOT: {
				FrontPanel.MgmtSslVpnServerInfo mgmtSslVpnServerInfo = (FrontPanel.MgmtSslVpnServerInfo) node.getUserObject();
				String activeTunnelsStr = "";
				List<FrontPanel.MgmtSslVpnTunnelInfo> activeTunnelInfoList = new ArrayList<>();
				// The label counts only active tunnels, with singular or plural wording; nothing
				// is appended when none are active.
				for (FrontPanel.MgmtSslVpnTunnelInfo tunnel : mgmtSslVpnServerInfo.tunnelInfoList) {
					if (tunnel.active) {
						activeTunnelInfoList.add(tunnel);
					}
				}
				if (activeTunnelInfoList.size() > 0) {
					activeTunnelsStr = ":  - " + activeTunnelInfoList.size();
					if (activeTunnelInfoList.size() == 1) {
						activeTunnelsStr += " " + Resource.getString("FrontPanelTreePanel.activeTunnel");
					} else {
						activeTunnelsStr += " " + Resource.getString("FrontPanelTreePanel.activeTunnels");
					}
				}
				renderer.setText(Resource.getString("FrontPanelTreePanel.sslMgmtVpnServer")+activeTunnelsStr);
				renderer.setIcon(tunnelRootIcon);
				break;
			}
			case StatusTreeNode.TYPE_MGMT_CLIENT_ROOT: {
				renderer.setText(Resource.getString("FrontPanelTreePanel.sslMgmtVpnClient"));
				renderer.setIcon(tunnelRootIcon);
				break;
			}
			case StatusTreeNode.TYPE_MUVPN_IKEV2_ROOT: {
				renderer.setIcon(muvpnRootIcon);    // reuse existing muvpn root icon
				break;
			}
			case StatusTreeNode.TYPE_SECONDARY_NETWORK_ROOT: {
				renderer.setText(Resource.getString("FrontPanelTreePanel.secondaryNets"));
				renderer.setIcon(secondaryNetRootIcon);
				break;
			}
			case StatusTreeNode.TYPE_SECONDARY_NETWORK_DATA: {
				renderer.setIcon(dotIcon);
				break;
			}
			case StatusTreeNode.TYPE_HA_PEER_STATUS: {
				FrontPanel.HaInfo haInfo = (FrontPanel.HaInfo)node.getUserObject();
				// peerFailReason is read without a null check, so it must be at least an empty
				// string.
				renderer.setText("Peer status is " + haInfo.peerConStatus.toLowerCase() + (haInfo.peerFailReason.length() > 0 ? " [" + haInfo.peerFailReason + "]" : ""));
				break;
			}

			case StatusTreeNode.TYPE_HA_TIMESTAMP_PRIMARY: {
				FrontPanel.HaInfo haInfo = (FrontPanel.HaInfo)node.getUserObject();
				// A timestamp of exactly 1000 ms is shown as unknown.
				if (haInfo.primaryDbTs.getTime() == 1000) {
					renderer.setText(Resource.getString("FrontPanelTreePanel.haPrimaryConfig") + ": " + Resource.getString("FrontPanelTreePanel.unknown"));
				} else {
					renderer.setText(Resource.getString("FrontPanelTreePanel.haPrimaryConfig") + ": " + dateFormat.format(haInfo.primaryDbTs));
				}
				break;
			}
			case StatusTreeNode.TYPE_HA_TIMESTAMP_SECONDARY: {
				FrontPanel.HaInfo haInfo = (FrontPanel.HaInfo)node.getUserObject();
				if (haInfo.secondaryDbTs.getTime() == 1000) {
					renderer.setText(Resource.getString("FrontPanelTreePanel.haSecConfig") + ": " + Resource.getString("FrontPanelTreePanel.unknown"));
				} else {
					renderer.setText(Resource.getString("FrontPanelTreePanel.haSecConfig") + ": " + dateFormat.format(haInfo.secondaryDbTs));
				}
				break;
			}
			case StatusTreeNode.TYPE_GATEWAY: {
				renderer.setText(Resource.getString("FrontPanelTreePanel.defaultGw") + ": " + node.getUserObject().toString());
				renderer.setIcon(dotIcon);
				break;
			}
			case StatusTreeNode.TYPE_INTERFACE: {
				FrontPanel.InterfaceInfo ifInfo = (FrontPanel.InterfaceInfo)node.getUserObject();
				String name;
				// Wireless ids are shown relative to WIRELESS_ID_OFFSET with a chipset-dependent
				// prefix, and modem ids relative to 99. Other ids use the appliance's interface
				// label.
				if (ifInfo instanceof FrontPanel.WirelessInterfaceInfo) {
					if (((VclassAppliance)frontPanel.getAppliance()).isWifiNXPChipset()) {
						name = "uap" + (ifInfo.id - FrontPanel.WirelessInterfaceInfo.WIRELESS_ID_OFFSET) + ": " + ifInfo.name;
					} else {
						name = "ath" + (ifInfo.id - FrontPanel.WirelessInterfaceInfo.WIRELESS_ID_OFFSET) + ": " + ifInfo.name;
					}
				} else if (ifInfo.isModem) {
					name = "modem" + (ifInfo.id - 99) + ": " + ifInfo.name;
				} else {
					name = ((VclassAppliance)frontPanel.getAppliance()).getInterfaceLbl(ifInfo.id) + ": " + ifInfo.name;
				}

				String assignType = "";
				String wanStatus = "";

				if (ifInfo.wanStatus == FrontPanel.InterfaceInfo.LINK_UP) {
					wanStatus = ":" + Resource.getString("FrontPanelTreePanel.available");
				} else if (ifInfo.wanStatus == FrontPanel.InterfaceInfo.LINK_DOWN) {
					wanStatus = ":" + Resource.getString("FrontPanelTreePanel.failed");
				}
				if (ifInfo.type == FrontPanel.InterfaceInfo.TYPE_EXTERNAL) {
					// Only external interfaces show an assignment suffix, indexed into
					// INTERFACE_ASSIGN_TYPE_STR.
					assignType = " (" + INTERFACE_ASSIGN_TYPE_STR[ifInfo.assignType] + ")";
				}

				if (ifInfo.licensed && ifInfo.enabled) {

					String ipStr = "";
					// The address appears only in mode 0 or for HA-type interfaces, and only when
					// there is an assignment suffix or a non-empty IP.
					if (!assignType.isEmpty() || !ifInfo.ip.isEmpty()) {
						ipStr = (ifInfo.mode == 0 || ifInfo.type == FrontPanel.InterfaceInfo.TYPE_HA) ? (" - " + ifInfo.ip + assignType) : "";
					}

					renderer.setText(name + " [" + frontPanel.getInfTypeStr(ifInfo.type) + wanStatus + "]" + ipStr);
						// Icon priority: faulty, then down, then the traffic icon for iconState 0
						// to 3.
						if (ifInfo.status == FrontPanel.InterfaceInfo.LINK_FAULTY) {
							renderer.setIcon(interfaceFaultyIconEnabled);
						} else if (ifInfo.status == FrontPanel.InterfaceInfo.LINK_DOWN) {
							renderer.setIcon(interfaceDownIcon);
						} else {
							renderer.setIcon(interfaceIcons[ifInfo.iconState]);
						}
				} else {
					// Unlicensed wins over faulty and disabled in the label.
					if (!ifInfo.licensed) {
						renderer.setText(name + " [" + Resource.getString("FrontPanelTreePanel.unavailable") + "]");
						renderer.setIcon(interfaceDisabledIcon);
					} else {
						if (ifInfo.status == FrontPanel.InterfaceInfo.LINK_FAULTY) {
							renderer.setText(name + " [" + Resource.getString("FrontPanelTreePanel.faulty") + "]");
							renderer.setIcon(interfaceFaultyIcon);
						} else {
							renderer.setText(name + " [" + Resource.getString("FrontPanelTreePanel.disabled") + "]");
							renderer.setIcon(interfaceDisabledIcon);
						}
					}
				}
				break;
			}
			case StatusTreeNode.TYPE_INTERFACE_NETMASK: {
				FrontPanel.InterfaceInfo ifInfo = (FrontPanel.InterfaceInfo)node.getUserObject();
				renderer.setText(Resource.getString("FrontPanelTreePanel.netmask") + ": " + ifInfo.netmask);
				renderer.setIcon(dotIcon);
				break;
			}
			case StatusTreeNode.TYPE_INTERFACE_GATEWAY: {
				FrontPanel.InterfaceInfo ifInfo = (FrontPanel.InterfaceInfo)node.getUserObject();
				renderer.setText(Resource.getString("FrontPanelTreePanel.gateway") + ": " + ifInfo.gateway);
				renderer.setIcon(dotIcon);
				break;
			}
			case StatusTreeNode.TYPE_INTERFACE_MAC: {
				FrontPanel.InterfaceInfo ifInfo = (FrontPanel.InterfaceInfo)node.getUserObject();
				renderer.setText(Resource.getString("FrontPanelTreePanel.mac") + ": " + ifInfo.macAddr);
				renderer.setIcon(dotIcon);
				break;
			}
			case StatusTreeNode.TYPE_INTERFACE_SEND: {
				FrontPanel.InterfaceInfo ifInfo = (FrontPanel.InterfaceInfo)node.getUserObject();
				renderer.setText(Resource.getString("FrontPanelTreePanel.sent") + ": " + ApplianceDetailFrame.getLongFormat(ifInfo.sentBytes) + " " +
						Resource.getString("FrontPanelTreePanel.bytes") + " (" +
						ApplianceDetailFrame.getLongFormat(ifInfo.sentPackets) + " " +
						Resource.getString("FrontPanelTreePanel.packets") + ")");
				renderer.setIcon(sendIcon);
				break;
			}
			case StatusTreeNode.TYPE_INTERFACE_RECV: {
				FrontPanel.InterfaceInfo ifInfo = (FrontPanel.InterfaceInfo)node.getUserObject();
				renderer.setText(Resource.getString("FrontPanelTreePanel.received") + ": " + ApplianceDetailFrame.getLongFormat(ifInfo.recvBytes) + " " +
						Resource.getString("FrontPanelTreePanel.bytes") + " (" +
						ApplianceDetailFrame.getLongFormat(ifInfo.recvPackets) + " " +
						Resource.getString("FrontPanelTreePanel.packets") + ")");
				renderer.setIcon(receiveIcon);
				break;
			}
			case StatusTreeNode.TYPE_INTERFACE_V6_ROOT: {
				renderer.setText(Resource.getString("FrontPanelTreePanel.ipv6"));
				renderer.setIcon(dotIcon);
				break;
			}
			case StatusTreeNode.TYPE_INTERFACE_V6_ASSIGNTYPE: {
				FrontPanel.InterfaceInfo ifInfo = (FrontPanel.InterfaceInfo)node.getUserObject();
				renderer.setText(Resource.getString("FrontPanelTreePanel.assignment") + ": " + ifInfo.ipv6AssignType);
				renderer.setIcon(dotIcon);
				break;
			}
			case StatusTreeNode.TYPE_INTERFACE_V6_ADDR: {
				FrontPanel.InterfaceInfo.IPv6Address ipv6Addr = (FrontPanel.InterfaceInfo.IPv6Address)node.getUserObject();
				renderer.setText(ipv6Addr.ipAddr + " (" + ipv6Addr.scope + ")");
				renderer.setIcon(dotIcon);
				break;
			}
			case StatusTreeNode.TYPE_INTERFACE_V6_PREFIX: {
				FrontPanel.InterfaceInfo ifInfo = (FrontPanel.InterfaceInfo)node.getUserObject();
				renderer.setText(Resource.getString("FrontPanelTreePanel.ipv6Prefix") + ": " + (ifInfo.ipv6Prefix.length() == 0 ? Resource.getString("FrontPanel.none") : ifInfo.ipv6Prefix));
				renderer.setIcon(dotIcon);
				break;
			}
			case StatusTreeNode.TYPE_VLAN_INTERFACE: {
				FrontPanel.VlanBridgeLaInfo vlanInfo = (FrontPanel.VlanBridgeLaInfo)node.getUserObject();
				String assignType = "";
				String wanStatus = "";
				if (vlanInfo.wanStatus == FrontPanel.InterfaceInfo.LINK_UP) {
					wanStatus = ":" + Resource.getString("FrontPanelTreePanel.available");
				} else if (vlanInfo.wanStatus == FrontPanel.InterfaceInfo.LINK_DOWN) {
					wanStatus = ":" + Resource.getString("FrontPanelTreePanel.failed");
				}
				// VLAN rows always print the IP; the assignment suffix is added only for external
				// entries.
				if (vlanInfo.type == FrontPanel.VlanBridgeLaInfo.TYPE_EXTERNAL) {
					assignType = " (" + INTERFACE_ASSIGN_TYPE_STR[vlanInfo.assignType] + ")";
				}
				renderer.setText(vlanInfo.ifName + ": " + vlanInfo.name + " [" + frontPanel.getInfTypeStr(vlanInfo.type) + wanStatus + "] - " + vlanInfo.ip + assignType);
				renderer.setIcon(vlanIcons[vlanInfo.iconState]);
				break;
			}
			case StatusTreeNode.TYPE_VLAN_INTERFACE_NETMASK: {
				FrontPanel.VlanBridgeLaInfo vlanInfo = (FrontPanel.VlanBridgeLaInfo)node.getUserObject();
				renderer.setText(Resource.getString("FrontPanelTreePanel.netmask") + ": " + vlanInfo.netmask);
				renderer.setIcon(dotIcon);
				break;
			}
			case StatusTreeNode.TYPE_VLAN_INTERFACE_SEND: {
				FrontPanel.VlanBridgeLaInfo vlanInfo = (FrontPanel.VlanBridgeLaInfo)node.getUserObject();
				renderer.setText(Resource.getString("FrontPanelTreePanel.sent") + ": " + ApplianceDetailFrame.getLongFormat(vlanInfo.sentBytes) + " " +
						Resource.getString("FrontPanelTreePanel.bytes") + " (" +
						ApplianceDetailFrame.getLongFormat(vlanInfo.sentPackets) + " " +
						Resource.getString("FrontPanelTreePanel.packets") + ")");
				renderer.setIcon(sendIcon);
				break;
			}
			case StatusTreeNode.TYPE_VLAN_INTERFACE_RECV: {
				FrontPanel.VlanBridgeLaInfo vlanInfo = (FrontPanel.VlanBridgeLaInfo)node.getUserObject();
				renderer.setText(Resource.getString("FrontPanelTreePanel.received") + ": " + ApplianceDetailFrame.getLongFormat(vlanInfo.recvBytes) + " " +
						Resource.getString("FrontPanelTreePanel.bytes") + " (" +
						ApplianceDetailFrame.getLongFormat(vlanInfo.recvPackets) + " " +
						Resource.getString("FrontPanelTreePanel.packets") + ")");
				renderer.setIcon(receiveIcon);
				break;
			}
			case StatusTreeNode.TYPE_VLAN_INTERFACE_MEMBER_ROOT: {
				FrontPanel.VlanBridgeLaInfo vlanInfo = (FrontPanel.VlanBridgeLaInfo)node.getUserObject();
				// Bridges get a bridge-members label; VLAN and LA entries use the physical-members
				// label.
				if (FrontPanel.VlanBridgeLaType.BRIDGE.equals(vlanInfo.getIfType())) {
					renderer.setText(Resource.getString("FrontPanelTreePanel.bridgeMembers"));
				} else {
					renderer.setText(Resource.getString("FrontPanelTreePanel.physInfMembers"));
				}
				renderer.setIcon(vlanMemberRootIcon);
				break;
			}
			case StatusTreeNode.TYPE_VLAN_INTERFACE_MEMBER: {
				FrontPanel.VlanBridgeLaInfo.Member vlanMemberInfo = (FrontPanel.VlanBridgeLaInfo.Member)node.getUserObject();
				String taggedStr = "";
				// Tagged or untagged is shown only for plain VLAN members, not bridge or LA
				// members.
				if (!vlanMemberInfo.bridge && !vlanMemberInfo.la) {
					taggedStr = " (" + (vlanMemberInfo.tagged ? Resource.getString("FrontPanelTreePanel.tagged") : Resource.getString("FrontPanelTreePanel.untagged")) + ")";
				}
				renderer.setText(vlanMemberInfo.ifName + taggedStr);
				renderer.setIcon(dotIcon);
				break;
			}
			case StatusTreeNode.TYPE_VLAN_INTERFACE_GATEWAY: {
				FrontPanel.VlanBridgeLaInfo vlanInfo = (FrontPanel.VlanBridgeLaInfo)node.getUserObject();
				renderer.setText(Resource.getString("FrontPanelTreePanel.gateway") + ": " + vlanInfo.gateway);
				renderer.setIcon(dotIcon);
				break;
			}
			case StatusTreeNode.TYPE_VLAN_INTERFACE_V6_ROOT: {
				renderer.setText(Resource.getString("FrontPanelTreePanel.ipv6"));
				renderer.setIcon(dotIcon);
				break;
			}
			case StatusTreeNode.TYPE_VLAN_INTERFACE_V6_ASSIGNTYPE: {
				FrontPanel.VlanBridgeLaInfo vlanInfo = (FrontPanel.VlanBridgeLaInfo)node.getUserObject();
				renderer.setText(Resource.getString("FrontPanelTreePanel.assignment") + ": " + vlanInfo.ipv6AssignType);
				renderer.setIcon(dotIcon);
				break;
			}
			case StatusTreeNode.TYPE_VLAN_INTERFACE_V6_ADDR: {
				FrontPanel.InterfaceInfo.IPv6Address ipv6Addr = (FrontPanel.InterfaceInfo.IPv6Address)node.getUserObject();
				renderer.setText(ipv6Addr.ipAddr + " (" + ipv6Addr.scope + ")");
				renderer.setIcon(dotIcon);
				break;
			}
			case StatusTreeNode.TYPE_VLAN_INTERFACE_V6_PREFIX: {
				FrontPanel.VlanBridgeLaInfo vlanInfo = (FrontPanel.VlanBridgeLaInfo)node.getUserObject();
				renderer.setText(Resource.getString("FrontPanelTreePanel.ipv6Prefix") + ": " + (vlanInfo.ipv6Prefix.length() == 0 ? Resource.getString("FrontPanel.none") : vlanInfo.ipv6Prefix));
				renderer.setIcon(dotIcon);
				break;
			}

			case StatusTreeNode.TYPE_SEC_PPPOE_INTERFACE: {

				FrontPanel.SecPPPoEInfo secPPPoEInfo = (FrontPanel.SecPPPoEInfo)node.getUserObject();

				String assignType = "";
				if (secPPPoEInfo.type == FrontPanel.SecPPPoEInfo.TYPE_EXTERNAL) {
					assignType = " (" + INTERFACE_ASSIGN_TYPE_STR[secPPPoEInfo.assignType] + ")";
				}
				renderer.setText(secPPPoEInfo.ifName + ": " + secPPPoEInfo.name + " [" + frontPanel.getInfTypeStr(secPPPoEInfo.type) + "] - " + secPPPoEInfo.ip +
						assignType);

				if (secPPPoEInfo.status == FrontPanel.InterfaceInfo.LINK_DOWN) {
					renderer.setIcon(interfaceDownIcon);
				} else {
					renderer.setIcon(interfaceIcons[secPPPoEInfo.iconState]);
				}
				break;
			}
			case StatusTreeNode.TYPE_SEC_PPPOE_INTERFACE_NETMASK: {
				FrontPanel.SecPPPoEInfo secPPPoEInfo = (FrontPanel.SecPPPoEInfo)node.getUserObject();
				renderer.setText(Resource.getString("FrontPanelTreePanel.netmask") + ": " + secPPPoEInfo.netmask);
				renderer.setIcon(dotIcon);
				break;
			}
			case StatusTreeNode.TYPE_SEC_PPPOE_INTERFACE_SEND: {
				FrontPanel.SecPPPoEInfo secPPPoEInfo = (FrontPanel.SecPPPoEInfo)node.getUserObject();
				renderer.setText(Resource.getString("FrontPanelTreePanel.sent") + ": " + ApplianceDetailFrame.getLongFormat(secPPPoEInfo.sentBytes) + " " +
						Resource.getString("FrontPanelTreePanel.bytes") + " (" +
						ApplianceDetailFrame.getLongFormat(secPPPoEInfo.sentPackets) + " " +
						Resource.getString("FrontPanelTreePanel.packets") + ")");
				renderer.setIcon(sendIcon);
				break;
			}
			case StatusTreeNode.TYPE_SEC_PPPOE_INTERFACE_RECV: {
				FrontPanel.SecPPPoEInfo secPPPoEInfo = (FrontPanel.SecPPPoEInfo)node.getUserObject();
				renderer.setText(Resource.getString("FrontPanelTreePanel.received") + ": " + ApplianceDetailFrame.getLongFormat(secPPPoEInfo.recvBytes) + " " +
						Resource.getString("FrontPanelTreePanel.bytes") + " (" +
						ApplianceDetailFrame.getLongFormat(secPPPoEInfo.recvPackets) + " " +
						Resource.getString("FrontPanelTreePanel.packets") + ")");
				renderer.setIcon(receiveIcon);
				break;
			}
			case StatusTreeNode.TYPE_SEC_PPPOE_INTERFACE_GATEWAY: {
				FrontPanel.SecPPPoEInfo secPPPoEInfo = (FrontPanel.SecPPPoEInfo)node.getUserObject();
				renderer.setText(Resource.getString("FrontPanelTreePanel.gateway") + ": " + secPPPoEInfo.gateway);
				renderer.setIcon(dotIcon);
				break;
			}
			case StatusTreeNode.TYPE_SEC_PPPOE_ASSOCIATED_INTERFACE: {
				FrontPanel.SecPPPoEInfo secPPPoEInfo = (FrontPanel.SecPPPoEInfo)node.getUserObject();
				renderer.setText(Resource.getString("FrontPanelTreePanel.secPppoeAssociatedInterface") + ": " + secPPPoEInfo.associatedIntfName);
				renderer.setIcon(dotIcon);
				break;
			}
			case StatusTreeNode.TYPE_CERT: {
				FrontPanel.CertInfo certInfo = (FrontPanel.CertInfo)node.getUserObject();
				// Pending certificates show a pending label instead of a status computed from
				// sysTime.
				if (certInfo.pending) {
					renderer.setText(certInfo.name + ": " + Resource.getString("FrontPanelTreePanel.pending"));
				} else {
					renderer.setText(certInfo.name + ": " + certInfo.getCertStatus(certInfo.sysTime));
				}
				renderer.setIcon(certIcon);
				break;
			}
			case StatusTreeNode.TYPE_CERT_VALID: {
				FrontPanel.CertInfo certInfo = (FrontPanel.CertInfo)node.getUserObject();
				String validFrom = Resource.getString("FrontPanelTreePanel.unknown");
				// Missing dates are printed as unknown, each on its own.
				if (certInfo.validFrom != null) {
					validFrom = certDateFormat.format(certInfo.validFrom);
				}
				String validTo = Resource.getString("FrontPanelTreePanel.unknown");
				if (certInfo.validTo != null) {
					validTo = certDateFormat.format(certInfo.validTo);
				}
				renderer.setText(Resource.getString("FrontPanelTreePanel.certValidPeriod", validFrom, validTo));
				renderer.setIcon(dotIcon);
				break;
			}
			case StatusTreeNode.TYPE_CERT_FINGERPRINT: {
				FrontPanel.CertInfo certInfo = (FrontPanel.CertInfo)node.getUserObject();
				renderer.setText(Resource.getString("FrontPanelTreePanel.fingerprint") + ": " + certInfo.fingerprint);
				renderer.setIcon(dotIcon);
				break;
			}
			case StatusTreeNode.TYPE_BOVPN_GW: {
				FrontPanel.BovpnGwInfo bovpnGwInfo = (FrontPanel.BovpnGwInfo)node.getUserObject();

				// The IKE version is shown in brackets only when known.
				String ikeVersionStr = bovpnGwInfo.version == null ? "" : " [" + bovpnGwInfo.version + "] ";

				if (!bovpnGwInfo.vifEnabled) {
					String activeTunnelsStr = "";
					// The active count appears only for enabled gateways with a non-negative
					// count, so -1 hides it.
					if (bovpnGwInfo.numActiveTunnels >= 0 && bovpnGwInfo.enabled) {
						activeTunnelsStr = " - " + bovpnGwInfo.numActiveTunnels + (bovpnGwInfo.numActiveTunnels == 1 ? " " + Resource.getString("FrontPanelTreePanel.activeTunnel") : " " + Resource.getString("FrontPanelTreePanel.activeTunnels"));
					}
					renderer.setText(Resource.getString("FrontPanelTreePanel.gateway") + ": " + bovpnGwInfo.gwName + ikeVersionStr + activeTunnelsStr);
				} else if (bovpnGwInfo.vifName != null && !bovpnGwInfo.vifName.equals("")) {
					renderer.setText(Resource.getString("FrontPanelTreePanel.vpnInterface") + " (" + bovpnGwInfo.vifName + "): " + bovpnGwInfo.gwName + ikeVersionStr);
				} else {
					renderer.setText(Resource.getString("FrontPanelTreePanel.vpnInterface") + ": " + bovpnGwInfo.gwName + ikeVersionStr);
				}
				// Disabled wins and appends a label; an enabled gateway with errors gets the error
				// icon.
				if (!bovpnGwInfo.enabled) {
					renderer.setText(renderer.getText() + " [" + Resource.getString("FrontPanelTreePanel.disabled") + "]");
					renderer.setIcon(peerDisabledIcon);
				} else {
					if (bovpnGwInfo.errMsgList != null && bovpnGwInfo.errMsgList.length > 0) {
						renderer.setIcon(peerErrorIcon);
					} else {
						renderer.setIcon(peerIcon);
					}
				}
				break;
			}
			case StatusTreeNode.TYPE_BOVPN_LRPAIR: {
				FrontPanel.LRPairInfo lrPairInfo = (FrontPanel.LRPairInfo)node.getUserObject();
				String srcSelector = lrPairInfo.localIp;
				String dstSelector = lrPairInfo.remoteIp;

				try {
					if (lrPairInfo.localMask.equals("0.0.0.0")) {
						srcSelector = lrPairInfo.localIp;
					} else if (IpHelper.isNetmask(lrPairInfo.localMask)) {
						srcSelector = lrPairInfo.localIp + "/" + IpHelper.netmaskToSlash(IpHelper.toInt(lrPairInfo.localMask));
					}
					else if (strIsInt(lrPairInfo.localMask)) {
						srcSelector = lrPairInfo.localIp + "/" + lrPairInfo.localMask;
					}
					else {
						srcSelector = lrPairInfo.localIp+"-"+lrPairInfo.localMask;
					}

					if (lrPairInfo.remoteMask.equals("0.0.0.0")) {
						dstSelector = lrPairInfo.remoteIp;
					} else if (IpHelper.isNetmask(lrPairInfo.remoteMask)) {
						dstSelector = lrPairInfo.remoteIp + "/" + IpHelper.netmaskToSlash(IpHelper.toInt(lrPairInfo.remoteMask));
					}
					else if (strIsInt(lrPairInfo.remoteMask)) {
						dstSelector = lrPairInfo.remoteIp + "/" + lrPairInfo.remoteMask;
					}
					else {
						dstSelector = lrPairInfo.remoteIp+"-"+lrPairInfo.remoteMask;
					}
				} catch (Exception e) {
					EZLogger.println("Error converting tunnel selectors (localIp="+lrPairInfo.localIp+", localMask="+lrPairInfo.localMask+", remoteIp="+lrPairInfo.remoteIp+", remoteMask="+lrPairInfo.remoteMask+")");
					EZLogger.printStackTrace(e);
				}

				// Inactive pairs are labelled with errors or greyed as inactive; active pairs use
				// the traffic icon.
				if (!lrPairInfo.active) {
					String text = Resource.getString("FrontPanelTreePanel.local") + ": " +
						srcSelector + " " +
						Resource.getString("FrontPanelTreePanel.remote") + ": " +
						dstSelector;

					if (lrPairInfo.errMsgList != null && lrPairInfo.errMsgList.length != 0) {
						renderer.setIcon(tunnelIconError);
						renderer.setText(text + " [" + Resource.getString("FrontPanelTreePanel.error") + "]");
						}
						else {
							renderer.setForeground(COLOR_DISABLED_TUNNEL);
							renderer.setIcon(tunnelIconInactive);
							renderer.setText(text + " [" + Resource.getString("FrontPanelTreePanel.inactive") + "]");
						}
				} else {
					renderer.setText(Resource.getString("FrontPanelTreePanel.local") + ": " +
							srcSelector + " " +
						Resource.getString("FrontPanelTreePanel.remote") + ": " +
						dstSelector);
					renderer.setIcon(tunnelIcons[lrPairInfo.iconState]);
				}
				break;
			}
			case StatusTreeNode.TYPE_BOVPN_LRPAIR_SEND: {
				FrontPanel.LRPairInfo lrPairInfo = (FrontPanel.LRPairInfo)node.getUserObject();
				renderer.setText(Resource.getString("FrontPanelTreePanel.sent") + ": " +
						ApplianceDetailFrame.getLongFormat(lrPairInfo.totalSentBytes) + " " +
						Resource.getString("FrontPanelTreePanel.bytes") + " (" +
						ApplianceDetailFrame.getLongFormat(lrPairInfo.totalSentPackets) + " " +
						Resource.getString("FrontPanelTreePanel.packets") + ")");
				if (!lrPairInfo.active) {
					renderer.setForeground(COLOR_DISABLED_TUNNEL);
					renderer.setIcon(sendInactiveIcon);
				} else {
					renderer.setIcon(sendIcon);
				}
				break;
			}
			case StatusTreeNode.TYPE_BOVPN_LRPAIR_RECV: {
				FrontPanel.LRPairInfo lrPairInfo = (FrontPanel.LRPairInfo)node.getUserObject();
				renderer.setText(Resource.getString("FrontPanelTreePanel.received") + ": " +
						ApplianceDetailFrame.getLongFormat(lrPairInfo.totalRecvBytes) + " " +
						Resource.getString("FrontPanelTreePanel.bytes") + " (" +
						ApplianceDetailFrame.getLongFormat(lrPairInfo.totalRecvPackets) + " " +
						Resource.getString("FrontPanelTreePanel.packets") + ")");
				if (!lrPairInfo.active) {
					renderer.setForeground(COLOR_DISABLED_TUNNEL);
					renderer.setIcon(receiveInactiveIcon);
				} else {
					renderer.setIcon(receiveIcon);
				}
				break;
			}
			case StatusTreeNode.TYPE_BOVPN_LRPAIR_CREATE_TIME: {
				FrontPanel.LRPairInfo lrPairInfo = (FrontPanel.LRPairInfo)node.getUserObject();
				// Detail values come from the single tunnel; with any other tunnel count they show
				// unknown.
				if (lrPairInfo.tunnelInfos.length == 1) {
					renderer.setText(Resource.getString("FrontPanelTreePanel.created") + ": " + lrPairInfo.tunnelInfos[0].createTimeStr);
				} else {
					renderer.setText(Resource.getString("FrontPanelTreePanel.created") + ": " + "<" + Resource.getString("FrontPanelTreePanel.unknown").toLowerCase() + ">");
				}
				renderer.setIcon(dotIcon);
				if (!lrPairInfo.active) {
					renderer.setForeground(COLOR_DISABLED_TUNNEL);
				}
				break;
			}
			case StatusTreeNode.TYPE_BOVPN_LRPAIR_EXPIRE: {
				FrontPanel.LRPairInfo lrPairInfo = (FrontPanel.LRPairInfo)node.getUserObject();
				if (lrPairInfo.tunnelInfos.length == 1) {
					renderer.setText(Resource.getString("FrontPanelTreePanel.expiresIn") + ": " + lrPairInfo.tunnelInfos[0].expiration);
				} else {
					renderer.setText(Resource.getString("FrontPanelTreePanel.expiresIn") + ": " + "<" + Resource.getString("FrontPanelTreePanel.unknown").toLowerCase() + ">");
				}
				renderer.setIcon(dotIcon);
				if (!lrPairInfo.active) {
					renderer.setForeground(COLOR_DISABLED_TUNNEL);
				}
				break;
			}
			case StatusTreeNode.TYPE_BOVPN_LRPAIR_SECURITY: {
				FrontPanel.LRPairInfo lrPairInfo = (FrontPanel.LRPairInfo)node.getUserObject();
				if (lrPairInfo.tunnelInfos.length == 1) {
					renderer.setText(Resource.getString("FrontPanelTreePanel.security") + ": " + lrPairInfo.tunnelInfos[0].security);
				} else {
					renderer.setText(Resource.getString("FrontPanelTreePanel.security") + ": " + "<" + Resource.getString("FrontPanelTreePanel.unknown").toLowerCase() + ">");
				}
				renderer.setIcon(dotIcon);
				if (!lrPairInfo.active) {
					renderer.setForeground(COLOR_DISABLED_TUNNEL);
				}
				break;
			}
			case StatusTreeNode.TYPE_BOVPN_LRPAIR_NAME: {
				FrontPanel.LRPairInfo lrPairInfo = (FrontPanel.LRPairInfo)node.getUserObject();
				renderer.setText(Resource.getString("FrontPanelTreePanel.tunnelName") + ": " + lrPairInfo.name);
				renderer.setIcon(dotIcon);
				if (!lrPairInfo.active) {
					renderer.setForeground(COLOR_DISABLED_TUNNEL);
				}
				break;
			}
			case StatusTreeNode.TYPE_BOVPN_LRPAIR_ID: {
				FrontPanel.LRPairInfo lrPairInfo = (FrontPanel.LRPairInfo)node.getUserObject();
				// showId chooses between id plus rekey count and the rekey count alone. The second
				// form reads tunnelInfos[0] without a length check.
				if (lrPairInfo.showId) {
					if (lrPairInfo.tunnelInfos.length == 1) {
						renderer.setText(Resource.getString("FrontPanelTreePanel.tunnelId") + ": " + lrPairInfo.tunnelInfos[0].id + " (" +
							ApplianceDetailFrame.getLongFormat(lrPairInfo.tunnelInfos[0].numRekey) + " " +
							Resource.getString("FrontPanelTreePanel.rekeys") + ")");
					} else {
						renderer.setText(Resource.getString("FrontPanelTreePanel.tunnelId") + ": " + "<" + Resource.getString("FrontPanelTreePanel.unknown").toLowerCase() + ">");
					}
				} else {
					renderer.setText(Resource.getString("FrontPanelTreePanel.numrekeys") + ": " + ApplianceDetailFrame.getLongFormat(lrPairInfo.tunnelInfos[0].numRekey));
				}
				renderer.setIcon(dotIcon);
				if (!lrPairInfo.active) {
					renderer.setForeground(COLOR_DISABLED_TUNNEL);
				}
				break;
			}
			case StatusTreeNode.TYPE_BOVPN_LRPAIR_LOCAL_GW: {
				FrontPanel.LRPairInfo lrPairInfo = (FrontPanel.LRPairInfo)node.getUserObject();
				if (lrPairInfo.tunnelInfos.length == 1) {
					renderer.setText(Resource.getString("FrontPanelTreePanel.localGateway") + ": " + lrPairInfo.tunnelInfos[0].localGwAddr);
				} else {
					renderer.setText(Resource.getString("FrontPanelTreePanel.localGateway") + ": " + "<" + Resource.getString("FrontPanelTreePanel.unknown").toLowerCase() + ">");
				}
				renderer.setIcon(dotIcon);
				if (!lrPairInfo.active) {
					renderer.setForeground(COLOR_DISABLED_TUNNEL);
				}
				break;
			}
			case StatusTreeNode.TYPE_BOVPN_LRPAIR_REMOTE_GW: {
				FrontPanel.LRPairInfo lrPairInfo = (FrontPanel.LRPairInfo)node.getUserObject();
				if (lrPairInfo.tunnelInfos.length == 1) {
					String domainNameStr = "";
					// The domain name is added only when known and different from the address.
					if (lrPairInfo.tunnelInfos[0].remoteGwDomainName != null && !lrPairInfo.tunnelInfos[0].remoteGwDomainName.equals(lrPairInfo.tunnelInfos[0].remoteGwAddr)) {
						domainNameStr = " (" + lrPairInfo.tunnelInfos[0].remoteGwDomainName + ")";
					}
					renderer.setText(Resource.getString("FrontPanelTreePanel.remoteGateway") + ": " + lrPairInfo.tunnelInfos[0].remoteGwAddr + domainNameStr);
				} else {
					renderer.setText(Resource.getString("FrontPanelTreePanel.remoteGateway") + ": " + "<" + Resource.getString("FrontPanelTreePanel.unknown").toLowerCase() + ">");
				}
				renderer.setIcon(dotIcon);
				if (!lrPairInfo.active) {
					renderer.setForeground(COLOR_DISABLED_TUNNEL);
				}
				break;
			}

			case StatusTreeNode.TYPE_BOVPN_LRPAIR_TUNNEL: {
				FrontPanel.TunnelInfo tunnelInfo = (FrontPanel.TunnelInfo)node.getUserObject();

				String domainNameStr = "";
				if (tunnelInfo.remoteGwDomainName != null && !tunnelInfo.remoteGwDomainName.equals(tunnelInfo.remoteGwAddr)) {
					domainNameStr = " (" + tunnelInfo.remoteGwDomainName + ")";
				}

				String createStr = " (" + tunnelInfo.createTimeStr + ")";


				String activeStr = "";
				if (!tunnelInfo.active) {
					renderer.setIcon(tunnelIconInactive);
					renderer.setForeground(COLOR_DISABLED_TUNNEL);
					activeStr = " [" + Resource.getString("FrontPanelTreePanel.expired") + "]";
				} else {
					renderer.setIcon(tunnelIconActive);
				}

				renderer.setText(Resource.getString("FrontPanelTreePanel.tunnel") + ": " + tunnelInfo.localGwAddr + " - " + tunnelInfo.remoteGwAddr +
					domainNameStr + createStr + activeStr);

				break;
			}

			case StatusTreeNode.TYPE_BOVPN_LRPAIR_TUNNEL_SEND: {
				FrontPanel.TunnelInfo tunnelInfo = (FrontPanel.TunnelInfo)node.getUserObject();
				renderer.setText(Resource.getString("FrontPanelTreePanel.sent") + ": "
						+ ApplianceDetailFrame.getLongFormat(tunnelInfo.totalSentBytes) + " "
						+ Resource.getString("FrontPanelTreePanel.bytes") + " ("
						+ ApplianceDetailFrame.getLongFormat(tunnelInfo.totalSentPackets) + " "
						+ Resource.getString("FrontPanelTreePanel.packets") + ")");
				if (!tunnelInfo.active) {
					renderer.setForeground(COLOR_DISABLED_TUNNEL);
					renderer.setIcon(sendInactiveIcon);
				} else {
					renderer.setIcon(sendIcon);
				}
				break;
			}

			case StatusTreeNode.TYPE_BOVPN_LRPAIR_TUNNEL_RECV: {
				FrontPanel.TunnelInfo tunnelInfo = (FrontPanel.TunnelInfo)node.getUserObject();
				renderer.setText(Resource.getString("FrontPanelTreePanel.received") + ": "
						+ ApplianceDetailFrame.getLongFormat(tunnelInfo.totalRecvBytes) + " "
						+ Resource.getString("FrontPanelTreePanel.bytes") + " ("
						+ ApplianceDetailFrame.getLongFormat(tunnelInfo.totalRecvPackets) + " "
						+ Resource.getString("FrontPanelTreePanel.packets") + ")");
				if (!tunnelInfo.active) {
					renderer.setForeground(COLOR_DISABLED_TUNNEL);
					renderer.setIcon(receiveInactiveIcon);
				} else {
					renderer.setIcon(receiveIcon);
				}
				break;
			}

			case StatusTreeNode.TYPE_BOVPN_LRPAIR_TUNNEL_EXPIRE: {
				FrontPanel.TunnelInfo tunnelInfo = (FrontPanel.TunnelInfo)node.getUserObject();
				renderer.setText(Resource.getString("FrontPanelTreePanel.expiresIn") + ": " + tunnelInfo.expiration);
				renderer.setIcon(dotIcon);
				if (!tunnelInfo.active) {
					renderer.setForeground(COLOR_DISABLED_TUNNEL);
				}
				break;
			}

			case StatusTreeNode.TYPE_BOVPN_LRPAIR_TUNNEL_SECURITY: {
				FrontPanel.TunnelInfo tunnelInfo = (FrontPanel.TunnelInfo)node.getUserObject();
				renderer.setText(Resource.getString("FrontPanelTreePanel.security") + ": " + tunnelInfo.security);
				renderer.setIcon(dotIcon);
				if (!tunnelInfo.active) {
					renderer.setForeground(COLOR_DISABLED_TUNNEL);
				}
				break;
			}

			case StatusTreeNode.TYPE_BOVPN_LRPAIR_TUNNEL_ID: {
				FrontPanel.TunnelInfo tunnelInfo = (FrontPanel.TunnelInfo)node.getUserObject();
				renderer.setText(Resource.getString("FrontPanelTreePanel.tunnelId") + ": "
						+ tunnelInfo.id + " (" + ApplianceDetailFrame.getLongFormat(tunnelInfo.numRekey) + " "
						+ Resource.getString("FrontPanelTreePanel.rekeys") + ")");
				renderer.setIcon(dotIcon);
				if (!tunnelInfo.active) {
					renderer.setForeground(COLOR_DISABLED_TUNNEL);
				}
				break;
			}

			case StatusTreeNode.TYPE_BOVPN_LRPAIR_GATEWAYS: {
				FrontPanel.LRPairInfo lrPairInfo = (FrontPanel.LRPairInfo)node.getUserObject();

				String domainNameStr = "";
				if (lrPairInfo.tunnelInfos[0].remoteGwDomainName != null && !lrPairInfo.tunnelInfos[0].remoteGwDomainName.equals(lrPairInfo.tunnelInfos[0].remoteGwAddr)) {
					domainNameStr = " (" + lrPairInfo.tunnelInfos[0].remoteGwDomainName + ")";
				}

				renderer.setText(Resource.getString("FrontPanelTreePanel.gateways") + ": " + lrPairInfo.tunnelInfos[0].localGwAddr + " - " + lrPairInfo.tunnelInfos[0].remoteGwAddr +
					domainNameStr);
				renderer.setIcon(dotIcon);
				break;
			}

			case StatusTreeNode.TYPE_BOVPN_LRPAIR_REKEYS: {
				FrontPanel.LRPairInfo lrPairInfo = (FrontPanel.LRPairInfo)node.getUserObject();
				renderer.setText(Resource.getString("FrontPanelTreePanel.numrekeys") + ": " + ApplianceDetailFrame.getLongFormat(lrPairInfo.tunnelInfos[0].numRekey));
				renderer.setIcon(dotIcon);
				break;
			}

			case StatusTreeNode.TYPE_BOVPN_LRPAIR_ROUTES: {
				renderer.setText(Resource.getString("FrontPanelTreePanel.routeto"));
				FrontPanel.BovpnGwInfo bovpnGwInfo = (FrontPanel.BovpnGwInfo)node.getUserObject();
				// The routes row icon reflects whether any route is present.
				if (bovpnGwInfo.VifRoutesInfo.length == 0) {
					renderer.setIcon(tunnelIconInactive);
				} else {
					renderer.setIcon(tunnelIconActive);
				}
				break;
			}
			case StatusTreeNode.TYPE_BOVPN_LRPAIR_ROUTES_MEMBER: {
				FrontPanel.RouteTableInfo routeTableInfo = (FrontPanel.RouteTableInfo)node.getUserObject();
				renderer.setText(routeTableInfo.getName());
				renderer.setIcon(dotIcon);
				break;
			}
			case StatusTreeNode.TYPE_BOVPN_GW_GLOBAL_ERROR: {
				FrontPanel.ErrorMessageInfo errorMsgInfo = (FrontPanel.ErrorMessageInfo)node.getUserObject();
				// Error rows take their icon and colour from the message severity.
				renderer.setIcon(getBovpnWarnErrorIcon(errorMsgInfo));
				renderer.setForeground(getBovpnErrorColor(errorMsgInfo));
				renderer.setText(errorMsgInfo.toString());
				break;
			}
			case StatusTreeNode.TYPE_BOVPN_GW_ERROR: {
				FrontPanel.ErrorMessageInfo errorMsgInfo = (FrontPanel.ErrorMessageInfo)node.getUserObject();
				renderer.setIcon(getBovpnWarnErrorIcon(errorMsgInfo));
				renderer.setForeground(getBovpnErrorColor(errorMsgInfo));
				renderer.setText(errorMsgInfo.toString());
				break;
			}
			case StatusTreeNode.TYPE_BOVPN_LRPAIR_ERROR: {
				FrontPanel.ErrorMessageInfo errorMsgInfo = (FrontPanel.ErrorMessageInfo)node.getUserObject();
				renderer.setForeground(getBovpnErrorColor(errorMsgInfo));
				renderer.setIcon(getBovpnWarnErrorIcon(errorMsgInfo));
				renderer.setText(errorMsgInfo.toString());
				break;
			}
			case StatusTreeNode.TYPE_BOVPN_VIF_GW_ERROR:
			case StatusTreeNode.TYPE_BOVPN_VIF_TUNNEL_ERROR: {
				FrontPanel.ErrorMessageInfo errorMsgInfo = (FrontPanel.ErrorMessageInfo)node.getUserObject();
				renderer.setIcon(getBovpnWarnErrorIcon(errorMsgInfo));
				renderer.setForeground(getBovpnErrorColor(errorMsgInfo));
				renderer.setText(errorMsgInfo.toString());
				break;
			}
			case StatusTreeNode.TYPE_BOVPN_VIF_PROTO: {
				FrontPanel.BovpnGwInfo bovpnGwInfo = (FrontPanel.BovpnGwInfo)node.getUserObject();
				// vifProto indexes VIF_PROTO_STR and is at least 1 for rows that exist.
				renderer.setText(Resource.getString("FrontPanelTreePanel.vifProto") + ": " + VIF_PROTO_STR[bovpnGwInfo.vifProto]);
				renderer.setIcon(dotIcon);
				break;
			}

			case StatusTreeNode.TYPE_BOVPN_TLS_TUNNEL: {
				FrontPanel.BovpnTlsInfo bovpnTlsInfo = (FrontPanel.BovpnTlsInfo)node.getUserObject();
				renderer.setText(Resource.getString("FrontPanelTreePanel.bovpnTlsTunnel")+" ("+bovpnTlsInfo.mode+"): "+bovpnTlsInfo.name);

				renderer.setIcon(peerIcon);

				if(!bovpnTlsInfo.enabled) {
					renderer.setText(renderer.getText()+" ["+Resource.getString("FrontPanelTreePanel.disabled")+"]");
					renderer.setIcon(peerDisabledIcon);
				}
				else if (!bovpnTlsInfo.isActive()) {
					renderer.setText(renderer.getText()+" ["+Resource.getString("FrontPanelTreePanel.inactive")+"]");
					renderer.setIcon(peerDisabledIcon);
				}

				break;
			}

			case StatusTreeNode.TYPE_BOVPN_TLS_TUNNEL_SERVERS: {
				FrontPanel.BovpnTlsInfo bovpnTlsInfo = (FrontPanel.BovpnTlsInfo)node.getUserObject();
				String str=Resource.getString("FrontPanelTreePanel.bovpnTlsTunnel.servers")+": "+bovpnTlsInfo.server;
				// Client mode shows one server with protocol and port; server mode lists servers.
				// A backup server is appended in both.
				if(bovpnTlsInfo.isClientMode()) {
					str=Resource.getString("FrontPanelTreePanel.bovpnTlsTunnel.server")+": "+bovpnTlsInfo.server+" ("+bovpnTlsInfo.proto+":"+bovpnTlsInfo.port+")";
				}

				if(bovpnTlsInfo.backupServer!=null) {
					str+=", "+bovpnTlsInfo.backupServer;
				}

				renderer.setText(str);
				renderer.setIcon(dotIcon);
				break;
			}

			case StatusTreeNode.TYPE_BOVPN_TLS_TUNNEL_SERCURITY: {
				FrontPanel.BovpnTlsInfo bovpnTlsInfo = (FrontPanel.BovpnTlsInfo)node.getUserObject();
				// The authentication part is omitted when empty.
				if(bovpnTlsInfo.auth==null||bovpnTlsInfo.auth.isEmpty()) {
					renderer.setText(Resource.getString("FrontPanelTreePanel.security")+": "+bovpnTlsInfo.cipher);
				}
				else {
					renderer.setText(Resource.getString("FrontPanelTreePanel.security")+": "+bovpnTlsInfo.auth+"-"+bovpnTlsInfo.cipher);
				}
				renderer.setIcon(dotIcon);
				break;
			}

			case StatusTreeNode.TYPE_BOVPN_TLS_TUNNEL_VIRTUAL_IP: {
				FrontPanel.BovpnTlsInfo bovpnTlsInfo = (FrontPanel.BovpnTlsInfo)node.getUserObject();
				if(bovpnTlsInfo.mode.equals("Client Mode")) {
					renderer.setText(Resource.getString("FrontPanelTreePanel.bovpnTlsTunnel.virtualIp")+": "+bovpnTlsInfo.virtualIp);
				}
				else {
					renderer.setText(Resource.getString("FrontPanelTreePanel.bovpnTlsTunnel.clientVirtualIp")+": "+bovpnTlsInfo.virtualIp);
				}

				renderer.setIcon(dotIcon);
				break;
			}

			case StatusTreeNode.TYPE_BOVPN_TLS_TUNNEL_RECEIVED_BYTES: {
				FrontPanel.BovpnTlsInfo bovpnTlsInfo = (FrontPanel.BovpnTlsInfo)node.getUserObject();
				renderer.setText(Resource.getString("FrontPanelTreePanel.received")+": "+ApplianceDetailFrame.getLongFormat(bovpnTlsInfo.recvBytes)+" "+Resource.getString("FrontPanelTreePanel.bytes"));
				renderer.setIcon(receiveIcon);
				break;
			}

			case StatusTreeNode.TYPE_BOVPN_TLS_TUNNEL_SENT_BYTES: {
				FrontPanel.BovpnTlsInfo bovpnTlsInfo = (FrontPanel.BovpnTlsInfo)node.getUserObject();
				renderer.setText(Resource.getString("FrontPanelTreePanel.sent")+": "+ApplianceDetailFrame.getLongFormat(bovpnTlsInfo.sentBytes)+" "+Resource.getString("FrontPanelTreePanel.bytes"));
				renderer.setIcon(sendIcon);
				break;
			}

			case StatusTreeNode.TYPE_BOVPN_TLS_TUNNEL_LOGON_TIME: {
				FrontPanel.BovpnTlsInfo bovpnTlsInfo = (FrontPanel.BovpnTlsInfo)node.getUserObject();
				renderer.setText(Resource.getString("FrontPanelTreePanel.created")+": "+bovpnTlsInfo.createTimeStr);
				renderer.setIcon(dotIcon);
				break;
			}

			case StatusTreeNode.TYPE_BOVPN_TLS_TUNNEL_REM_ROUTE_ROOT: {
				FrontPanel.BovpnTlsInfo bovpnTlsInfo = (FrontPanel.BovpnTlsInfo)node.getUserObject();
				if(bovpnTlsInfo.mode.equals("Client Mode")) {
					renderer.setText(Resource.getString("FrontPanelTreePanel.routeto"));
				}
				else {
					renderer.setText(Resource.getString("FrontPanelTreePanel.bovpnTlsTunnel.serverRoutes"));
				}

				renderer.setIcon(tunnelIconActive);
				break;
			}

			case StatusTreeNode.TYPE_BOVPN_TLS_TUNNEL_REM_ROUTE_DATA: {
				FrontPanel.RouteInfo remRouteInfo = (FrontPanel.RouteInfo)node.getUserObject();
				// A host mask shows the bare address; other masks use slash form.
				String hostAddr = remRouteInfo.mask.equalsIgnoreCase("255.255.255.255") ? remRouteInfo.ip : IpHelper.toSlashIP(remRouteInfo.ip, remRouteInfo.mask);
				String metricStr = Resource.getString("FrontPanelTreePanel.metric");
				// The label reads distance or metric depending on appliance support; the value
				// shown is the same field.
				if (((VclassAppliance)frontPanel.getAppliance()).supportsNetworkRouteDistance()) {
					metricStr = Resource.getString("FrontPanelTreePanel.distance");
				}
				String strRem = hostAddr+" "+metricStr+" "+remRouteInfo.metric;
				renderer.setText(strRem);
				renderer.setIcon(dotIcon);
				break;
			}

			case StatusTreeNode.TYPE_BOVPN_TLS_TUNNEL_LOCAL_ROUTE_ROOT: {
				renderer.setText(Resource.getString("FrontPanelTreePanel.bovpnTlsTunnel.clientRoutes"));
				renderer.setIcon(tunnelIconActive);
				break;
			}

			case StatusTreeNode.TYPE_BOVPN_TLS_TUNNEL_LOCAL_ROUTE_DATA: {
				FrontPanel.RouteInfo routeInfo = (FrontPanel.RouteInfo)node.getUserObject();
				String hostAddr = routeInfo.mask.equalsIgnoreCase("255.255.255.255") ? routeInfo.ip : IpHelper.toSlashIP(routeInfo.ip, routeInfo.mask);
				String metricStr = Resource.getString("FrontPanelTreePanel.metric");
				if (((VclassAppliance)frontPanel.getAppliance()).supportsNetworkRouteDistance()) {
					metricStr = Resource.getString("FrontPanelTreePanel.distance");
				}
				String strLoc = hostAddr+" "+metricStr+" "+routeInfo.metric;
				renderer.setText(strLoc);
				renderer.setIcon(dotIcon);
				break;
			}

			case StatusTreeNode.TYPE_BOVPN_TLS_TUNNEL_PROTOCOL: {
				FrontPanel.BovpnTlsInfo bovpnTlsInfo = (FrontPanel.BovpnTlsInfo)node.getUserObject();
				renderer.setText(Resource.getString("FrontPanelTreePanel.bovpnTlsTunnel.protocol")+": "+bovpnTlsInfo.proto+":"+bovpnTlsInfo.port);
				renderer.setIcon(dotIcon);
				break;
			}

			case StatusTreeNode.TYPE_BOVPN_TLS_TUNNEL_ID: {
				FrontPanel.BovpnTlsInfo bovpnTlsInfo = (FrontPanel.BovpnTlsInfo)node.getUserObject();
				renderer.setText(Resource.getString("FrontPanelTreePanel.tunnelId")+": "+bovpnTlsInfo.tunnelId);
				renderer.setIcon(dotIcon);
				break;
			}

			case StatusTreeNode.TYPE_BOVPN_TLS_TUNNEL_REAL_IP: {
				FrontPanel.BovpnTlsInfo bovpnTlsInfo = (FrontPanel.BovpnTlsInfo)node.getUserObject();
				renderer.setText(Resource.getString("FrontPanelTreePanel.bovpnTlsTunnel.clientRealIp")+": "+bovpnTlsInfo.realIp);
				renderer.setIcon(dotIcon);
				break;
			}

			case StatusTreeNode.TYPE_MUVPN_USER: {
				FrontPanel.RasVpnUserInfo rasUserInfo = (FrontPanel.RasVpnUserInfo)node.getUserObject();
				renderer.setText(rasUserInfo.name+" - "+rasUserInfo.assignedIp);
				renderer.setIcon(userIcons[rasUserInfo.iconState]);
				break;
			}

			case StatusTreeNode.TYPE_MUVPN_USER_LOGIN_FROM: {
				FrontPanel.RasVpnUserInfo rasUserInfo = (FrontPanel.RasVpnUserInfo)node.getUserObject();
				renderer.setText(Resource.getString("FrontPanelTreePanel.loginFrom") + ": " + rasUserInfo.fromIp);
				renderer.setIcon(dotIcon);
				break;
			}

			case StatusTreeNode.TYPE_MUVPN_USER_SENT: {
				FrontPanel.RasVpnUserInfo rasUserInfo = (FrontPanel.RasVpnUserInfo)node.getUserObject();
				renderer.setText(Resource.getString("FrontPanelTreePanel.sent") + ": " +
					ApplianceDetailFrame.getLongFormat(rasUserInfo.sentBytes) + " " +
					Resource.getString("FrontPanelTreePanel.bytes") + " (" +
					ApplianceDetailFrame.getLongFormat(rasUserInfo.sentPackets) + " " +
					Resource.getString("FrontPanelTreePanel.packets") + ")");
				renderer.setIcon(sendIcon);
				break;
			}

			case StatusTreeNode.TYPE_MUVPN_USER_RECV: {
				FrontPanel.RasVpnUserInfo rasUserInfo = (FrontPanel.RasVpnUserInfo)node.getUserObject();
				renderer.setText(Resource.getString("FrontPanelTreePanel.received") + ": " +
					ApplianceDetailFrame.getLongFormat(rasUserInfo.recvBytes) + " " +
					Resource.getString("FrontPanelTreePanel.bytes") + " (" +
					ApplianceDetailFrame.getLongFormat(rasUserInfo.recvPackets) + " " +
					Resource.getString("FrontPanelTreePanel.packets") + ")");
				renderer.setIcon(receiveIcon);
				break;
			}

			case StatusTreeNode.TYPE_SSLVPN_USER: {
				FrontPanel.SslVpnUserInfo sslUserInfo = (FrontPanel.SslVpnUserInfo)node.getUserObject();
				renderer.setText(sslUserInfo.name+" - "+sslUserInfo.assignedIp);
				renderer.setIcon(userIcons[sslUserInfo.iconState]);
				break;
			}

			case StatusTreeNode.TYPE_SSLVPN_USER_FROM: {
				FrontPanel.SslVpnUserInfo sslUserInfo = (FrontPanel.SslVpnUserInfo)node.getUserObject();

				String fromStr=Resource.getString("FrontPanelTreePanel.loginFrom") + ": " + sslUserInfo.fromIp;
				// The port is appended only when positive.
				if(sslUserInfo.fromPort>0) {
					fromStr+=":"+sslUserInfo.fromPort;
				}

				renderer.setText(fromStr);
				renderer.setIcon(dotIcon);
				break;
			}

			case StatusTreeNode.TYPE_SSLVPN_USER_SENT: {
				FrontPanel.SslVpnUserInfo sslUserInfo = (FrontPanel.SslVpnUserInfo)node.getUserObject();
				renderer.setText(Resource.getString("FrontPanelTreePanel.sent") + ": " +
					ApplianceDetailFrame.getLongFormat(sslUserInfo.sentBytes) + " "+Resource.getString("FrontPanelTreePanel.bytes"));
				renderer.setIcon(sendIcon);
				break;
			}

			case StatusTreeNode.TYPE_SSLVPN_USER_RECV: {
				FrontPanel.SslVpnUserInfo sslUserInfo = (FrontPanel.SslVpnUserInfo)node.getUserObject();
				renderer.setText(Resource.getString("FrontPanelTreePanel.received") + ": " +
					ApplianceDetailFrame.getLongFormat(sslUserInfo.recvBytes) + " "+Resource.getString("FrontPanelTreePanel.bytes"));
				renderer.setIcon(receiveIcon);
				break;
			}

			case StatusTreeNode.TYPE_PPTP_USER: {
				FrontPanel.PPTPVpnUserInfo pptpUserInfo = (FrontPanel.PPTPVpnUserInfo)node.getUserObject();
				renderer.setText(pptpUserInfo.getName()+" - "+pptpUserInfo.assignedIp);
				renderer.setIcon(userIcons[pptpUserInfo.iconState]);
				break;
			}

			case StatusTreeNode.TYPE_PPTP_LOGIN_FROM: {
				FrontPanel.PPTPVpnUserInfo pptpUserInfo = (FrontPanel.PPTPVpnUserInfo)node.getUserObject();
				renderer.setText(Resource.getString("FrontPanelTreePanel.loginFrom") + ": " + pptpUserInfo.fromIp);
				renderer.setIcon(dotIcon);
				break;
			}

			case StatusTreeNode.TYPE_PPTP_USER_SENT: {
				FrontPanel.PPTPVpnUserInfo pptpUserInfo = (FrontPanel.PPTPVpnUserInfo)node.getUserObject();
				renderer.setText(Resource.getString("FrontPanelTreePanel.sent") + ": " +
					ApplianceDetailFrame.getLongFormat(pptpUserInfo.sentBytes) + " " +
					Resource.getString("FrontPanelTreePanel.bytes") + " (" +
					ApplianceDetailFrame.getLongFormat(pptpUserInfo.sentPackets) + " " +
					Resource.getString("FrontPanelTreePanel.packets") + ")");
				renderer.setIcon(sendIcon);
				break;
			}

			case StatusTreeNode.TYPE_PPTP_USER_RECV: {
				FrontPanel.PPTPVpnUserInfo pptpUserInfo = (FrontPanel.PPTPVpnUserInfo)node.getUserObject();
				renderer.setText(Resource.getString("FrontPanelTreePanel.received") + ": " +
					ApplianceDetailFrame.getLongFormat(pptpUserInfo.recvBytes) + " " +
					Resource.getString("FrontPanelTreePanel.bytes") + " (" +
					ApplianceDetailFrame.getLongFormat(pptpUserInfo.recvPackets) + " " +
					Resource.getString("FrontPanelTreePanel.packets") + ")");
				renderer.setIcon(receiveIcon);
				break;
			}

			case StatusTreeNode.TYPE_SECRPT_AV:
			case StatusTreeNode.TYPE_SECRPT_IPS:
			case StatusTreeNode.TYPE_SECRPT_SPAM:
			case StatusTreeNode.TYPE_SECRPT_WEBBLOCKER:
			case StatusTreeNode.TYPE_SECRPT_RA:
			case StatusTreeNode.TYPE_SECRPT_DLP:
			case StatusTreeNode.TYPE_SECRPT_APT:
			case StatusTreeNode.TYPE_SECRPT_APP_CONTROL:
			case StatusTreeNode.TYPE_SECRPT_GEO:
			case StatusTreeNode.TYPE_SECRPT_IAV: {
				renderer.setText(node.getUserObject().toString());
				renderer.setIcon(dotIcon);
				break;
			}

			case StatusTreeNode.TYPE_WARNINGS_ROOT_LICENSE_MISSING:
			case StatusTreeNode.TYPE_WARNINGS_ROOT_FEATURE_EXPIRED:
			case StatusTreeNode.TYPE_WARNINGS_ROOT_FEATURE_EXPIRED_ALMOST:
			case StatusTreeNode.TYPE_WARNINGS_ROOT_SIGNATURE:
			case StatusTreeNode.TYPE_WARNINGS_ROOT_DYNROUTE:
			case StatusTreeNode.TYPE_WARNINGS_ROOT_LICENSE_EXPIRED_ALMOST: {
				renderer.setIcon(warningRootIcon2);
				break;
			}

			case StatusTreeNode.TYPE_WARNINGS_FEATURE_EXPIRED: {
				renderer.setIcon(licExpiredIcon);
				break;
			}

			case StatusTreeNode.TYPE_WARNINGS_FEATURE_EXPIRED_ALMOST: {
				WarningData d=(WarningData)node.getUserObject();
				// userData must be a Boolean: false gives the warning icon and true the info icon.
				if(!((Boolean)d.userData))
					{renderer.setIcon(licWarnIcon);}
				else
					{renderer.setIcon(licInfoIcon);}
				break;
			}

			case StatusTreeNode.TYPE_WARNINGS_AV:
			case StatusTreeNode.TYPE_WARNINGS_AV_ENGINE:
			case StatusTreeNode.TYPE_WARNINGS_IPS:
			case StatusTreeNode.TYPE_WARNINGS_DLP: {
				renderer.setIcon(warningIcon);
				break;
			}

			case StatusTreeNode.TYPE_WARNINGS_WIRELESS_RADIO: {
				renderer.setIcon(warningRootIcon2);
				break;
			}

			case StatusTreeNode.TYPE_WARNINGS_DYNROUTE: {
				renderer.setIcon(warningRootIcon2);
				break;
			}

			case StatusTreeNode.TYPE_WARNINGS_CLUSTER_VERSION: {
				renderer.setIcon(warningRootIcon2);
				break;
			}

			case StatusTreeNode.TYPE_WARNINGS_BOVPN_TUNNEL_MAX:
			case StatusTreeNode.TYPE_WARNINGS_MUVPN_TUNNEL_MAX: {
				renderer.setIcon(warningRootIcon2);
				break;
			}

			case StatusTreeNode.TYPE_SYSTEM_MODE: {
				FrontPanel.SystemMode systemMode = (FrontPanel.SystemMode)node.getUserObject();
				// externalType indexes the assignment table.
				String externalTypeStr = " ("+INTERFACE_ASSIGN_TYPE_STR[systemMode.externalType]+")";
				renderer.setText(Resource.getString("FrontPanelTreePanel.system")+" - "+systemMode.systemIp+externalTypeStr);
				renderer.setIcon(dropInRootIcon);
				break;
			}

			case StatusTreeNode.TYPE_SYSTEM_MODE_IP: {
				FrontPanel.SystemMode systemMode = (FrontPanel.SystemMode)node.getUserObject();
				renderer.setText(Resource.getString("FrontPanelTreePanel.ipAddr")+": "+systemMode.systemIp);
				renderer.setIcon(dotIcon);
				break;
			}

			case StatusTreeNode.TYPE_SYSTEM_MODE_NETMASK: {
				FrontPanel.SystemMode systemMode = (FrontPanel.SystemMode)node.getUserObject();
				renderer.setText(Resource.getString("FrontPanelTreePanel.netmask")+": "+systemMode.systemNetmask);
				renderer.setIcon(dotIcon);
				break;
			}

			case StatusTreeNode.TYPE_SYSTEM_MODE_GATEWAY: {
				FrontPanel.SystemMode systemMode = (FrontPanel.SystemMode)node.getUserObject();
				renderer.setText(Resource.getString("FrontPanelTreePanel.gateway")+": "+systemMode.gateway);
				renderer.setIcon(dotIcon);
				break;
			}

			case StatusTreeNode.TYPE_CLUSTER_MEMBER: {
				FrontPanel.ClusterInfo.MemberInfo clusterMemberInfo = (FrontPanel.ClusterInfo.MemberInfo) node.getUserObject();
				// Standby wins; status 6 shows the role; anything else shows status entry 7.
				if (clusterMemberInfo.isStandby) {
					renderer.setText(Resource.getString("FrontPanelTreePanel.cluster.member") + ": "
						+ clusterMemberInfo.name + " (" + Resource.getString("FrontPanelTreePanel.cluster.standby") + ")");
				} else if (clusterMemberInfo.status == 6) {
					renderer.setText(Resource.getString("FrontPanelTreePanel.cluster.member") + ": "
						+ clusterMemberInfo.name + " (" + CLUSTER_MEMBER_ROLE_STR[clusterMemberInfo.role] + ")");
				} else {
					renderer.setText(Resource.getString("FrontPanelTreePanel.cluster.member") + ": "
						+ clusterMemberInfo.name + " (" + CLUSTER_MEMBER_STATUS_STR[7] + ")");
				}
				renderer.setIcon(fbRootIcon);
				break;
			}
			case StatusTreeNode.TYPE_CLUSTER_MEMBER_ID: {
				FrontPanel.ClusterInfo.MemberInfo clusterMemberInfo = (FrontPanel.ClusterInfo.MemberInfo) node.getUserObject();
				renderer.setText(Resource.getString("FrontPanelTreePanel.cluster.id")+": "+clusterMemberInfo.serialNumber);
				break;
			}
			case StatusTreeNode.TYPE_CLUSTER_MEMBER_MGMT_IP: {
				FrontPanel.ClusterInfo.MemberInfo clusterMemberInfo = (FrontPanel.ClusterInfo.MemberInfo) node.getUserObject();
				renderer.setText(Resource.getString("FrontPanelTreePanel.cluster.mgmtIp")+": "+clusterMemberInfo.getMgmtIpStr());
				break;
			}
			case StatusTreeNode.TYPE_CLUSTER_MEMBER_MODEL: {
				FrontPanel.ClusterInfo.MemberInfo clusterMemberInfo = (FrontPanel.ClusterInfo.MemberInfo) node.getUserObject();
				renderer.setText(Resource.getString("FrontPanelTreePanel.cluster.model")+": "+clusterMemberInfo.model);
				break;
			}
			case StatusTreeNode.TYPE_CLUSTER_MEMBER_VERSION: {
				FrontPanel.ClusterInfo.MemberInfo clusterMemberInfo = (FrontPanel.ClusterInfo.MemberInfo) node.getUserObject();
				renderer.setText(Resource.getString("FrontPanelTreePanel.cluster.version")+": "+clusterMemberInfo.version);
				break;
			}
			case StatusTreeNode.TYPE_CLUSTER_MEMBER_INFO: {
				FrontPanel.ClusterInfo.MemberInfo clusterMemberInfo = (FrontPanel.ClusterInfo.MemberInfo) node.getUserObject();
				String mgmtIPStr = clusterMemberInfo.getMgmtIpStr();
				if (clusterMemberInfo.isStandby) {
					renderer.setText(Resource.getString("FrontPanelTreePanel.cluster.memberInfo",
						clusterMemberInfo.serialNumber, mgmtIPStr, Resource.getString("FrontPanelTreePanel.cluster.standby")));
				} else if (clusterMemberInfo.status == 6) {
					renderer.setText(Resource.getString("FrontPanelTreePanel.cluster.memberInfo",
						clusterMemberInfo.serialNumber, mgmtIPStr, CLUSTER_MEMBER_ROLE_STR[clusterMemberInfo.role]));
				} else {
					renderer.setText(Resource.getString("FrontPanelTreePanel.cluster.memberInfo",
						clusterMemberInfo.serialNumber, mgmtIPStr, CLUSTER_MEMBER_STATUS_STR[7]));
				}
				break;
			}
			case StatusTreeNode.TYPE_CLUSTER_MEMBER_UPTIME: {
				FrontPanel.ClusterInfo.MemberInfo clusterMemberInfo = (FrontPanel.ClusterInfo.MemberInfo) node.getUserObject();
				// An uptime of -1 is shown as unknown; other values are formatted as SNMP time
				// ticks.
				if (clusterMemberInfo.upTime == -1) {
					renderer.setText(Resource.getString("FrontPanelGraphicPanel.upTime")+" "+Resource.getString("FrontPanelTreePanel.unknown"));
				} else {
					renderer.setText(Resource.getString("FrontPanelGraphicPanel.upTime")+" "+SnmpUtils.timeTicksToString(clusterMemberInfo.upTime));
				}
				break;
			}
			case StatusTreeNode.TYPE_CLUSTER_MEMBER_LOGSERVER: {
				FrontPanel.ClusterInfo.MemberInfo clusterMemberInfo = (FrontPanel.ClusterInfo.MemberInfo) node.getUserObject();
				String logHostStr = "";
				if (clusterMemberInfo.logServer != null && clusterMemberInfo.logServer.length() > 0) {
					// A status found in LOG_STATUS_MAP is shown as text, or as the disconnect
					// reason when the status is 3 and a reason exists. An unmapped status shows
					// the server address with its hostname. A second server is appended the same
					// way.
					String logStatus1 = FrontPanel.LOG_STATUS_MAP.get(clusterMemberInfo.logStatus);
					if (logStatus1 != null) {
						if (clusterMemberInfo.logStatus == 3 && clusterMemberInfo.logDisconnectReason != null) {
							logHostStr = clusterMemberInfo.logDisconnectReason;
						} else {
							logHostStr = logStatus1;
						}
					}
					else {
						logHostStr = clusterMemberInfo.logServer;
						if(clusterMemberInfo.logHostname!=null&&!clusterMemberInfo.logHostname.isEmpty()) {
							logHostStr+=" ("+clusterMemberInfo.logHostname+")";
						}
					}
					if (clusterMemberInfo.logServer2 != null && clusterMemberInfo.logServer2.length() > 0) {
						logHostStr += ", ";
						String logStatus2 = FrontPanel.LOG_STATUS_MAP.get(clusterMemberInfo.logStatus2);
						if (logStatus2 != null) {
							if (clusterMemberInfo.logStatus2 == 3 && clusterMemberInfo.logDisconnectReason2 != null) {
								logHostStr += clusterMemberInfo.logDisconnectReason2;
							} else {
								logHostStr += logStatus2;
							}
						} else {
							logHostStr += clusterMemberInfo.logServer2;
							if(clusterMemberInfo.logHostname2!=null&&!clusterMemberInfo.logHostname2.isEmpty()) {
								logHostStr+=" ("+clusterMemberInfo.logHostname2+")";
							}
						}
					}
				} else {
					logHostStr = Resource.getString("FrontPanelGraphicPanel.none");
				}
				renderer.setText(Resource.getString("FrontPanelGraphicPanel.logServer")+" "+logHostStr);
				break;
			}
			case StatusTreeNode.TYPE_CLUSTER_MEMBER_DIMSERVER: {
				FrontPanel.ClusterInfo.MemberInfo clusterMemberInfo = (FrontPanel.ClusterInfo.MemberInfo) node.getUserObject();
				String dimServer = "";
				// Statuses 1 to 3 each have wording; any other value leaves the text after the
				// label empty.
				if (clusterMemberInfo.dimStatus == 1) {
					dimServer = Resource.getString("FrontPanelGraphicPanel.disabled");
				} else if (clusterMemberInfo.dimStatus == 2) {
					dimServer = Resource.getString("FrontPanelGraphicPanel.notConnected") + " ("
							+ clusterMemberInfo.dimServerDisconnectReason + ")";
				} else if (clusterMemberInfo.dimStatus == 3) {
					if (clusterMemberInfo.dimServerName != null && clusterMemberInfo.dimServerName.length() > 0) {
						dimServer = clusterMemberInfo.dimServerName + " (" + clusterMemberInfo.dimServerAddr + ")";
					} else {
						dimServer = clusterMemberInfo.dimServerAddr;
					}
				}
				renderer.setText(Resource.getString("FrontPanelGraphicPanel.dimServer")+" "+dimServer);
				break;
			}

			case StatusTreeNode.TYPE_CLUSTER_MEMBER_TDR: {
				FrontPanel.ClusterInfo.MemberInfo clusterMemberInfo = (FrontPanel.ClusterInfo.MemberInfo) node.getUserObject();
				String showTdrStr = "";
				// Unrecognised or null TDR states leave the text after the label empty.
				if (clusterMemberInfo.tdrStatus == null) {
					showTdrStr = "";
				} else if (clusterMemberInfo.tdrStatus.equals("Connected")) {
					showTdrStr = Resource.getString("FrontPanelGraphicPanel.connected");
				} else if (clusterMemberInfo.tdrStatus.equals("Disabled")) {
					showTdrStr = Resource.getString("FrontPanelGraphicPanel.disabled");
				} else if (clusterMemberInfo.tdrStatus.equals("Disconnected")) {
					if (clusterMemberInfo.tdrDisconnectReason != null && !clusterMemberInfo.tdrDisconnectReason.isEmpty()) {
						showTdrStr = clusterMemberInfo.tdrDisconnectReason;
					} else {
						showTdrStr = Resource.getString("FrontPanelGraphicPanel.notConnected");
					}
				} else if (clusterMemberInfo.tdrStatus.equals("Connecting")) {
					showTdrStr = Resource.getString("FrontPanelGraphicPanel.connecting");           
				}
				renderer.setText(Resource.getString("FrontPanelGraphicPanel.lblTdr") + " " + showTdrStr);
				break;
			}

			case StatusTreeNode.TYPE_CLUSTER_MEMBER_WGC: {
				FrontPanel.ClusterInfo.MemberInfo clusterMemberInfo = (FrontPanel.ClusterInfo.MemberInfo) node.getUserObject();
				String showWgcStr = "";
				if (clusterMemberInfo.wgcStatus == null) {
					showWgcStr = "";
				} else if (clusterMemberInfo.wgcStatus.equals("Connected")) {
					// Connected shows both management and visibility states joined by commas.
					ArrayList<String> wgcFeatures = new ArrayList<String>();
					if (clusterMemberInfo.wgcManagementStatus == 1) {
						wgcFeatures.add(Resource.getString("FrontPanelGraphicPanel.wgc.managementEnabled"));
					} else {
						wgcFeatures.add(Resource.getString("FrontPanelGraphicPanel.wgc.managementDisabled"));
					}
					if (clusterMemberInfo.wgcLoggingStatus == 1) {
						wgcFeatures.add(Resource.getString("FrontPanelGraphicPanel.wgc.visibilityEnabled"));
					} else {
						wgcFeatures.add(Resource.getString("FrontPanelGraphicPanel.wgc.visibilityDisabled"));
					}
					showWgcStr = String.join(", ", wgcFeatures);
				} else if (clusterMemberInfo.wgcStatus.equals("Disabled")) {
					showWgcStr = Resource.getString("FrontPanelGraphicPanel.disabled");
				} else if (clusterMemberInfo.wgcStatus.equals("Disconnected")) {
					if (clusterMemberInfo.wgcDisconnectReason != null && !clusterMemberInfo.wgcDisconnectReason.isEmpty()) {
						showWgcStr = clusterMemberInfo.wgcDisconnectReason;
					} else {
						showWgcStr = Resource.getString("FrontPanelGraphicPanel.notConnected");
					}
				} else if (clusterMemberInfo.wgcStatus.equals("Not Registered")) {
					showWgcStr = Resource.getString("FrontPanelGraphicPanel.notRegistered");            
				} else if (clusterMemberInfo.wgcStatus.equals("Pending Registration")) {
					showWgcStr = Resource.getString("FrontPanelGraphicPanel.pendingRegistration");          
				} else if (clusterMemberInfo.wgcStatus.equals("Failed Registration")) {
					showWgcStr = Resource.getString("FrontPanelGraphicPanel.failedRegistration");           
				}
				renderer.setText(Resource.getString("FrontPanelGraphicPanel.lblWgc.full") + " " + showWgcStr);
				break;
			}

			case StatusTreeNode.TYPE_CLUSTER_MEMBER_DNSWATCH: {
				FrontPanel.ClusterInfo.MemberInfo clusterMemberInfo = (FrontPanel.ClusterInfo.MemberInfo) node.getUserObject();
				String showDNSWatchStr = "";
				// Unrecognised DNSWatch states are shown as received.
				if (clusterMemberInfo.dnswatchStatus == null) {
					showDNSWatchStr = "";
				} else if (clusterMemberInfo.dnswatchStatus.equals("operational")) {
					showDNSWatchStr = Resource.getString("FrontPanelGraphicPanel.operational");
				} else if (clusterMemberInfo.dnswatchStatus.equals("pending")) {
					showDNSWatchStr = Resource.getString("FrontPanelGraphicPanel.registrationPending");
				} else if (clusterMemberInfo.dnswatchStatus.equals("retrieving addresses")) {
					showDNSWatchStr = Resource.getString("FrontPanelGraphicPanel.retrievingAddresses");
				} else if (clusterMemberInfo.dnswatchStatus.equals("error")) {
					showDNSWatchStr = Resource.getString("FrontPanelGraphicPanel.error");
				} else if (clusterMemberInfo.dnswatchStatus.equals("registration failed")) {
					showDNSWatchStr = Resource.getString("FrontPanelGraphicPanel.registrationFailed");
				} else if (clusterMemberInfo.dnswatchStatus.equalsIgnoreCase("Disabled")) {
					showDNSWatchStr = Resource.getString("FrontPanelGraphicPanel.disabled");
				} else {
					showDNSWatchStr = clusterMemberInfo.dnswatchStatus;
				}
				renderer.setText(Resource.getString("FrontPanelGraphicPanel.lblDNSWatch")+" "+showDNSWatchStr);
				break;
			}

			case StatusTreeNode.TYPE_ROOT_WIRELESS_RADIO: {
				FrontPanel.WirelessRadioInfo wirelessRadioInfo = (FrontPanel.WirelessRadioInfo)node.getUserObject();
				renderer.setIcon(wirelessRadioIcon);

				// Dual-radio appliances label by band. A band other than "2.4" or "5" keeps the
				// default text with the enabled icon.
				if (((VclassAppliance)frontPanel.getAppliance()).hasDualWifi()) {
					if (wirelessRadioInfo.band != null && wirelessRadioInfo.band.equals("2.4")) {               
						if (!wirelessRadioInfo.enabled) {
							renderer.setText(Resource.getString("FrontPanelTreePanel.24g.wireless.disabled"));
							renderer.setIcon(wirelessRadioDisabledIcon);
						} else if (!wirelessRadioInfo.isConfig) {
							renderer.setText(Resource.getString("FrontPanelTreePanel.24g.wireless.default"));
						} else {
							renderer.setText(Resource.getString("FrontPanelTreePanel.24g.wireless"));
						}       
					} else if (wirelessRadioInfo.band != null && wirelessRadioInfo.band.equals("5")) {
						if (!wirelessRadioInfo.enabled) {
							renderer.setText(Resource.getString("FrontPanelTreePanel.5g.wireless.disabled"));
							renderer.setIcon(wirelessRadioDisabledIcon);
						} else if (!wirelessRadioInfo.isConfig) {
							renderer.setText(Resource.getString("FrontPanelTreePanel.5g.wireless.default"));
						} else {
							renderer.setText(Resource.getString("FrontPanelTreePanel.5g.wireless"));
						}
					}
				} else {
					if (!wirelessRadioInfo.enabled) {
						renderer.setText(Resource.getString("FrontPanelTreePanel.wireless.disabled"));
						renderer.setIcon(wirelessRadioDisabledIcon);
					} else if (!wirelessRadioInfo.isConfig) {
						renderer.setText(Resource.getString("FrontPanelTreePanel.wireless.default"));
					} else {
						renderer.setText(Resource.getString("FrontPanelTreePanel.wireless"));
					}
				}
				break;
			}
			case StatusTreeNode.TYPE_WIRELESS_RADIO_COUNTRY: {
				FrontPanel.WirelessRadioInfo wirelessRadioInfo = (FrontPanel.WirelessRadioInfo)node.getUserObject();
				renderer.setText(Resource.getString("FrontPanelTreePanel.wireless.country")+": "+wirelessRadioInfo.country);
				renderer.setIcon(dotIcon);
				break;
			}
			case StatusTreeNode.TYPE_WIRELESS_RADIO_MODE: {
				FrontPanel.WirelessRadioInfo wirelessRadioInfo = (FrontPanel.WirelessRadioInfo)node.getUserObject();
				String [] wirelessRadioModeStr = WIRELESS_RADIO_MODE_STR;
				VclassAppliance appliance = (VclassAppliance)frontPanel.getAppliance();
				if (appliance.supportsWiFi6()) {
					wirelessRadioModeStr = WIRELESS_RADIO_MODE_WIFI6_STR;
				}
				// Mode 0 and out-of-range modes print unknown with the raw number.
				if (wirelessRadioInfo.mode > 0 && wirelessRadioInfo.mode < wirelessRadioModeStr.length) {
					renderer.setText(Resource.getString("FrontPanelTreePanel.wireless.mode")+": "+wirelessRadioModeStr[wirelessRadioInfo.mode]);
				} else {
					renderer.setText(Resource.getString("FrontPanelTreePanel.unknown")+" ("+wirelessRadioInfo.mode+")");
				}
				renderer.setIcon(dotIcon);
				break;
			}
			case StatusTreeNode.TYPE_WIRELESS_RADIO_BAND: {
				FrontPanel.WirelessRadioInfo wirelessRadioInfo = (FrontPanel.WirelessRadioInfo)node.getUserObject();
				renderer.setText(Resource.getString("FrontPanelTreePanel.wireless.band")+": "+wirelessRadioInfo.band+" GHz");
				renderer.setIcon(dotIcon);
				break;
			}
			case StatusTreeNode.TYPE_WIRELESS_RADIO_CHANNEL: {
				FrontPanel.WirelessRadioInfo wirelessRadioInfo = (FrontPanel.WirelessRadioInfo)node.getUserObject();
				// The auto constant is compared with equals, so a null channel falls through and
				// prints as null.
				if (FrontPanel.WirelessRadioInfo.CHANNEL_AUTO.equals(wirelessRadioInfo.channel)) {
					renderer.setText(Resource.getString("FrontPanelTreePanel.wireless.channel")+": "+Resource.getString("FrontPanelTreePanel.wireless.auto"));
				} else {
					renderer.setText(Resource.getString("FrontPanelTreePanel.wireless.channel")+": "+wirelessRadioInfo.channel);
				}
				renderer.setIcon(dotIcon);
				break;
			}

			case StatusTreeNode.TYPE_L2TP_USER: {
				FrontPanel.L2TPUserInfo l2tpUserInfo = (FrontPanel.L2TPUserInfo)node.getUserObject();
				renderer.setText(l2tpUserInfo.getName()+" - "+l2tpUserInfo.assignedIp);
				renderer.setIcon(userIcons[l2tpUserInfo.iconState]);
				break;
			}

			case StatusTreeNode.TYPE_L2TP_LOGIN_FROM: {
				FrontPanel.L2TPUserInfo l2tpUserInfo = (FrontPanel.L2TPUserInfo)node.getUserObject();
				renderer.setText(Resource.getString("FrontPanelTreePanel.loginFrom") + ": " + l2tpUserInfo.fromIp);
				renderer.setIcon(dotIcon);
				break;
			}

			case StatusTreeNode.TYPE_L2TP_USER_SENT: {
				FrontPanel.L2TPUserInfo l2tpUserInfo = (FrontPanel.L2TPUserInfo)node.getUserObject();
				renderer.setText(Resource.getString("FrontPanelTreePanel.sent") + ": " +
						ApplianceDetailFrame.getLongFormat(l2tpUserInfo.sentBytes) + " " +
						Resource.getString("FrontPanelTreePanel.bytes"));
				renderer.setIcon(sendIcon);
				break;
			}

			case StatusTreeNode.TYPE_L2TP_USER_RECV: {
				FrontPanel.L2TPUserInfo l2tpUserInfo = (FrontPanel.L2TPUserInfo)node.getUserObject();
				renderer.setText(Resource.getString("FrontPanelTreePanel.received") + ": " +
						ApplianceDetailFrame.getLongFormat(l2tpUserInfo.recvBytes) + " " +
						Resource.getString("FrontPanelTreePanel.bytes"));
				renderer.setIcon(receiveIcon);
				break;
			}

			case StatusTreeNode.TYPE_MGMT_SSLVPN_SERVER_SERVER_IP: {
				FrontPanel.MgmtSslVpnServerInfo mgmtSslVpnServerInfo = (FrontPanel.MgmtSslVpnServerInfo)node.getUserObject();
				String serverIP= mgmtSslVpnServerInfo.primaryServer;
				if (mgmtSslVpnServerInfo.backupServer != null) {
					serverIP += ", " + mgmtSslVpnServerInfo.backupServer;
				}
				renderer.setText(Resource.getString("FrontPanelTreePanel.sslMgmtVpnServerIP") + ": " + serverIP);
				renderer.setIcon(dotIcon);
				break;
			}
			case StatusTreeNode.TYPE_MGMT_SSLVPN_SERVER_SECURITY: {
				FrontPanel.MgmtSslVpnServerInfo mgmtSslVpnServerInfo = (FrontPanel.MgmtSslVpnServerInfo)node.getUserObject();
				renderer.setText(Resource.getString("FrontPanelTreePanel.security") + ": " + mgmtSslVpnServerInfo.security);
				renderer.setIcon(dotIcon);
				break;
			}
			case StatusTreeNode.TYPE_MGMT_SSLVPN_SERVER_NETWORK_LIST: {
				FrontPanel.MgmtSslVpnServerInfo mgmtSslVpnServerInfo = (FrontPanel.MgmtSslVpnServerInfo)node.getUserObject();
				renderer.setText(Resource.getString("FrontPanelTreePanel.sslMgmtVpnNetworkList"));
				renderer.setIcon(dotIcon);
				break;
			}
			case StatusTreeNode.TYPE_MGMT_SSLVPN_SERVER_NETWORK: {
				FrontPanel.MgmtSslVpnNetworkInfo mgmtSslVpnNetworkInfo = (FrontPanel.MgmtSslVpnNetworkInfo)node.getUserObject();
				renderer.setText(Resource.getString("FrontPanelTreePanel.sslMgmtVpnNetwork") + ": " + IpHelper.toSlashIP(mgmtSslVpnNetworkInfo.ip, mgmtSslVpnNetworkInfo.mask));
				renderer.setIcon(dotIcon);
				break;
			}
			case StatusTreeNode.TYPE_MGMT_SSLVPN_SERVER_TUNNEL: {
				FrontPanel.MgmtSslVpnTunnelInfo mgmtSslVpnTunnelInfo = (FrontPanel.MgmtSslVpnTunnelInfo)node.getUserObject();
				if (mgmtSslVpnTunnelInfo.active) {
					// Inactive management tunnels are greyed and show no virtual IP.
					renderer.setText(Resource.getString("FrontPanelTreePanel.sslMgmtVpnServerTunnel") + ": " + mgmtSslVpnTunnelInfo.getName() + " (" + mgmtSslVpnTunnelInfo.virtualIp + ")");
					renderer.setIcon(tunnelIcons[mgmtSslVpnTunnelInfo.iconState]);
				} else {
					renderer.setText(Resource.getString("FrontPanelTreePanel.sslMgmtVpnServerTunnel") + ": " + mgmtSslVpnTunnelInfo.getName());
					renderer.setForeground(COLOR_DISABLED_TUNNEL);
					renderer.setIcon(tunnelIconInactive);
				}
				break;
			}

			case StatusTreeNode.TYPE_MGMT_SSLVPN_SERVER_TUNNEL_SEND: {
				FrontPanel.MgmtSslVpnTunnelInfo mgmtSslVpnTunnelInfo = (FrontPanel.MgmtSslVpnTunnelInfo)node.getUserObject();
				renderer.setText(Resource.getString("FrontPanelTreePanel.sent") + ": " +
					ApplianceDetailFrame.getLongFormat(mgmtSslVpnTunnelInfo.totalSentBytes) + " "
					+ Resource.getString("FrontPanelTreePanel.bytes"));
				renderer.setIcon(sendIcon);
				break;
			}
			case StatusTreeNode.TYPE_MGMT_SSLVPN_SERVER_TUNNEL_RECEIVE: {
				FrontPanel.MgmtSslVpnTunnelInfo mgmtSslVpnTunnelInfo = (FrontPanel.MgmtSslVpnTunnelInfo)node.getUserObject();
				renderer.setText(Resource.getString("FrontPanelTreePanel.received") + ": " +
					ApplianceDetailFrame.getLongFormat(mgmtSslVpnTunnelInfo.totalRecvBytes) + " "
					+ Resource.getString("FrontPanelTreePanel.bytes"));
				renderer.setIcon(receiveIcon);
				break;
			}
			case StatusTreeNode.TYPE_MGMT_SSLVPN_SERVER_TUNNEL_CREATE_TIME: {
				FrontPanel.MgmtSslVpnTunnelInfo mgmtSslVpnTunnelInfo = (FrontPanel.MgmtSslVpnTunnelInfo)node.getUserObject();
				renderer.setText(Resource.getString("FrontPanelTreePanel.created") + ": " + mgmtSslVpnTunnelInfo.createTimeStr);
				renderer.setIcon(dotIcon);
				break;
			}
			case StatusTreeNode.TYPE_MGMT_SSLVPN_SERVER_TUNNEL_CLIENT_IP: {
				FrontPanel.MgmtSslVpnTunnelInfo mgmtSslVpnTunnelInfo = (FrontPanel.MgmtSslVpnTunnelInfo)node.getUserObject();
				renderer.setText(Resource.getString("FrontPanelTreePanel.sslMgmtVpnClientIP") + ": " + mgmtSslVpnTunnelInfo.realIp);
				renderer.setIcon(dotIcon);
				break;
			}
			case StatusTreeNode.TYPE_MGMT_SSLVPN_CLIENT_TUNNEL: {
				FrontPanel.MgmtSslVpnTunnelInfo mgmtSslVpnTunnelInfo = (FrontPanel.MgmtSslVpnTunnelInfo)node.getUserObject();
				renderer.setText(Resource.getString("FrontPanelTreePanel.sslMgmtVpnClientTunnel") + ": " + mgmtSslVpnTunnelInfo.getName()  + "(" + mgmtSslVpnTunnelInfo.virtualIp + ")");
				renderer.setIcon(tunnelIcons[mgmtSslVpnTunnelInfo.iconState]);
				break;
			}
			case StatusTreeNode.TYPE_MGMT_SSLVPN_CLIENT_TUNNEL_SEND: {
				FrontPanel.MgmtSslVpnTunnelInfo mgmtSslVpnTunnelInfo = (FrontPanel.MgmtSslVpnTunnelInfo)node.getUserObject();
				renderer.setText(Resource.getString("FrontPanelTreePanel.sent") + ": " +
					ApplianceDetailFrame.getLongFormat(mgmtSslVpnTunnelInfo.totalSentBytes) + " "
					+ Resource.getString("FrontPanelTreePanel.bytes"));
				renderer.setIcon(sendIcon);
				break;
			}
			case StatusTreeNode.TYPE_MGMT_SSLVPN_CLIENT_TUNNEL_RECEIVE: {
				FrontPanel.MgmtSslVpnTunnelInfo mgmtSslVpnTunnelInfo = (FrontPanel.MgmtSslVpnTunnelInfo)node.getUserObject();
				renderer.setText(Resource.getString("FrontPanelTreePanel.received") + ": " +
					ApplianceDetailFrame.getLongFormat(mgmtSslVpnTunnelInfo.totalRecvBytes) + " "
					+ Resource.getString("FrontPanelTreePanel.bytes"));
				renderer.setIcon(receiveIcon);
				break;
			}
			case StatusTreeNode.TYPE_MGMT_SSLVPN_CLIENT_TUNNEL_CREATE_TIME: {
				FrontPanel.MgmtSslVpnTunnelInfo mgmtSslVpnTunnelInfo = (FrontPanel.MgmtSslVpnTunnelInfo)node.getUserObject();
				renderer.setText(Resource.getString("FrontPanelTreePanel.created") + ": " + mgmtSslVpnTunnelInfo.createTimeStr);
				renderer.setIcon(dotIcon);
				break;
			}
			case StatusTreeNode.TYPE_MGMT_SSLVPN_CLIENT_SECURITY: {
				FrontPanel.MgmtSslVpnClientInfo mgmtSslVpnClientInfo = (FrontPanel.MgmtSslVpnClientInfo)node.getUserObject();
				renderer.setText(Resource.getString("FrontPanelTreePanel.security") + ": " + mgmtSslVpnClientInfo.security);
				renderer.setIcon(dotIcon);
				break;
			}
			case StatusTreeNode.TYPE_MGMT_SSLVPN_CLIENT_SERVER_IP: {
				FrontPanel.MgmtSslVpnClientInfo mgmtSslVpnClientInfo = (FrontPanel.MgmtSslVpnClientInfo)node.getUserObject();
				renderer.setText(Resource.getString("FrontPanelTreePanel.sslMgmtVpnServerIP") + ": " + mgmtSslVpnClientInfo.serverIP);
				renderer.setIcon(dotIcon);
				break;
			}
			case StatusTreeNode.TYPE_MGMT_SSLVPN_CLIENT_NETWORK_LIST: {
				FrontPanel.MgmtSslVpnClientInfo mgmtSslVpnClientInfo = (FrontPanel.MgmtSslVpnClientInfo)node.getUserObject();
				renderer.setText(Resource.getString("FrontPanelTreePanel.sslMgmtVpnNetworkList"));
				renderer.setIcon(dotIcon);
				break;
			}
			case StatusTreeNode.TYPE_MGMT_SSLVPN_CLIENT_NETWORK: {
				FrontPanel.MgmtSslVpnNetworkInfo mgmtSslVpnNetworkInfo = (FrontPanel.MgmtSslVpnNetworkInfo)node.getUserObject();
				renderer.setText(Resource.getString("FrontPanelTreePanel.sslMgmtVpnNetwork") + ": " + IpHelper.toSlashIP(mgmtSslVpnNetworkInfo.ip, mgmtSslVpnNetworkInfo.mask));
				renderer.setIcon(dotIcon);
				break;
			}
			case StatusTreeNode.TYPE_ROOT_DNS_SERVER: {
				renderer.setText(Resource.getString("FrontPanelTreePanel.dnsServers"));
				renderer.setIcon(dnsServerIcon);
				break;
			}
			case StatusTreeNode.TYPE_DNS_SERVER_SERVER_IP: {
				renderer.setText((String)node.getUserObject());
				renderer.setIcon(dotIcon);
				break;
			}
			case StatusTreeNode.TYPE_LTE_MODEM_ROOT: {
				renderer.setText(Resource.getString("FrontPanelTreePanel.lte.root"));
				renderer.setIcon(dotIcon);
				break;
			}
			case StatusTreeNode.TYPE_LTE_MODEM_STATUS:
			case StatusTreeNode.TYPE_LTE_MODEM_SIGNAL_TYPE:
			case StatusTreeNode.TYPE_LTE_MODEM_SIGNAL_STRENGTH:
			case StatusTreeNode.TYPE_LTE_MODEM_PROVIDER:
			case StatusTreeNode.TYPE_LTE_MODEM_APN:
			case StatusTreeNode.TYPE_LTE_MODEM_FIRMWARE:
			case StatusTreeNode.TYPE_LTE_MODEM_IMEI: {
				renderer.setIcon(dotIcon);
				break;
			}

			case StatusTreeNode.TYPE_OTHER: {
				renderer.setIcon(dotIcon);
				break;
			}

			default: {
				// Every node type needs a case here; an unlisted type fails the whole paint with
				// an exception.
				throw new RuntimeException("Unknown node type ("+node.type+") in status tree");
			}
			} //switch statement

			return renderer;
		}
	}

	private boolean strIsInt(String str)
	{
		// True only when the entire string parses as an int. Null or an empty string also give
		// false, because their NumberFormatException is caught.
		try {
			Integer.parseInt(str);
			return true;
		}
		catch(Exception ex) {
			return false;
		}
	}

	/**
	 * An unknown severity is logged and falls back to the error colour.
	 */
	private static Color getBovpnErrorColor(FrontPanel.ErrorMessageInfo errorMsgInfo) {
		switch(errorMsgInfo.severity) {
		case ERROR:
			return (COLOR_BOVPN_ERROR);
		case WARNING:
			return (COLOR_BOVPN_WARN);
		case INFO:
			return (COLOR_BOVPN_INFO);
		default:
			EZLogger.println("Unknown BOVPN error message severity type in FrontPanelTreePanel.getBovpnErrorColor(): " + errorMsgInfo.severity);
			return (COLOR_BOVPN_ERROR);
		}
	}

	/**
	 * Only ERROR gets the error icon; every other severity uses the warning icon.
	 */
	private static ImageIcon getBovpnWarnErrorIcon(FrontPanel.ErrorMessageInfo errorMsgInfo) {
		switch(errorMsgInfo.severity) {
		case ERROR:
			return errorIcon;
		default:
			return warningRootIcon2;
		}
	}

	/**
	 * A DefaultMutableTreeNode carrying a type code. The model uses the code to find and order
	 * nodes, and the renderer uses it to choose the layout.
	 */
	class StatusTreeNode extends DefaultMutableTreeNode {

		/**
		 * Mutable, so a placeholder row can become an error row, or an error row a placeholder,
		 * without replacing the node.
		 */
		private int type;

		public static final int TYPE_NULL = -1;

		/**
		 * The values only need to be distinct. They are compared with == and used as switch cases,
		 * where a duplicate would fail to compile.
		 */
		public static final int TYPE_ROOT = 0x000001;
		public static final int TYPE_WARNINGS_ROOT = 0x000002;
		public static final int TYPE_HA_ROOT = 0x000003;
		public static final int TYPE_INTERFACE_ROOT = 0x000004;
		public static final int TYPE_CERTIFICATE_ROOT = 0x000005;
		public static final int TYPE_BOVPN_ROOT = 0x000006;
		public static final int TYPE_MUVPN_ROOT = 0x000007;
		public static final int TYPE_SSLVPN_ROOT = 0x000008;
		public static final int TYPE_PPTP_ROOT = 0x000009;
		public static final int TYPE_L2TP_ROOT = 0x00000A;
		public static final int TYPE_SECRPT_ROOT = 0x00000B;
		public static final int TYPE_CLUSTER_ROOT = 0x00000C;
		public static final int TYPE_MGMT_SERVER_ROOT = 0x00000D;
		public static final int TYPE_MGMT_CLIENT_ROOT = 0x00000E;
		public static final int TYPE_MUVPN_IKEV2_ROOT = 0x00000F;

		public static final int TYPE_HA_PEER_STATUS = 0x000065;
		public static final int TYPE_HA_TIMESTAMP_PRIMARY = 0x000066;
		public static final int TYPE_HA_TIMESTAMP_SECONDARY = 0x000067;

		public static final int TYPE_GATEWAY = 0x000068;

		public static final int TYPE_INTERFACE = 0x0000C9;
		public static final int TYPE_INTERFACE_NETMASK = 0x0000CA;
		public static final int TYPE_INTERFACE_GATEWAY = 0x0000CB;
		public static final int TYPE_INTERFACE_MAC = 0x0000CC;
		public static final int TYPE_INTERFACE_SEND = 0x0000CD;
		public static final int TYPE_INTERFACE_RECV = 0x0000CE;
		public static final int TYPE_INTERFACE_V6_ROOT = 0x0000CF;
		public static final int TYPE_INTERFACE_V6_ASSIGNTYPE = 0x0000D0;
		public static final int TYPE_INTERFACE_V6_ADDR = 0x0000D1;
		public static final int TYPE_INTERFACE_V6_PREFIX = 0x0000D2;

		public static final int TYPE_VLAN_INTERFACE = 0x0000DD;
		public static final int TYPE_VLAN_INTERFACE_NETMASK = 0x0000DE;
		public static final int TYPE_VLAN_INTERFACE_SEND = 0x0000DF;
		public static final int TYPE_VLAN_INTERFACE_RECV = 0x0000E0;
		public static final int TYPE_VLAN_INTERFACE_MEMBER_ROOT = 0x0000E1;
		public static final int TYPE_VLAN_INTERFACE_MEMBER = 0x0000E2;
		public static final int TYPE_VLAN_INTERFACE_GATEWAY = 0x0000E3;
		public static final int TYPE_VLAN_INTERFACE_V6_ROOT = 0x0000E4;
		public static final int TYPE_VLAN_INTERFACE_V6_ASSIGNTYPE = 0x0000E5;
		public static final int TYPE_VLAN_INTERFACE_V6_ADDR = 0x0000E6;
		public static final int TYPE_VLAN_INTERFACE_V6_PREFIX = 0x0000E7;

		public static final int TYPE_SEC_PPPOE_INTERFACE = 0x0000FB;
		public static final int TYPE_SEC_PPPOE_INTERFACE_NETMASK = 0x0000FC;
		public static final int TYPE_SEC_PPPOE_INTERFACE_SEND = 0x0000FD;
		public static final int TYPE_SEC_PPPOE_INTERFACE_RECV = 0x0000FE;
		public static final int TYPE_SEC_PPPOE_INTERFACE_GATEWAY = 0x0000FF;
		public static final int TYPE_SEC_PPPOE_ASSOCIATED_INTERFACE = 0x000100;

		public static final int TYPE_SECONDARY_NETWORK_ROOT = 0x00001B;
		public static final int TYPE_SECONDARY_NETWORK_DATA = 0x00001C;

		public static final int TYPE_CERT = 0x00012D;
		public static final int TYPE_CERT_VALID = 0x00012E;
		public static final int TYPE_CERT_FINGERPRINT = 0x00012F;

		public static final int TYPE_BOVPN_GW = 0x000191;
		public static final int TYPE_BOVPN_LRPAIR = 0x000192;
		public static final int TYPE_BOVPN_LRPAIR_SEND = 0x000193;
		public static final int TYPE_BOVPN_LRPAIR_RECV = 0x000194;
		public static final int TYPE_BOVPN_LRPAIR_CREATE_TIME = 0x000195;
		public static final int TYPE_BOVPN_LRPAIR_EXPIRE = 0x000196;
		public static final int TYPE_BOVPN_LRPAIR_SECURITY = 0x000197;
		public static final int TYPE_BOVPN_LRPAIR_NAME = 0x000198;
		public static final int TYPE_BOVPN_LRPAIR_ID = 0x000199;
		public static final int TYPE_BOVPN_LRPAIR_LOCAL_GW = 0x00019A;
		public static final int TYPE_BOVPN_LRPAIR_REMOTE_GW = 0x00019B;
		public static final int TYPE_BOVPN_LRPAIR_TUNNEL = 0x00019C;
		public static final int TYPE_BOVPN_LRPAIR_TUNNEL_SEND = 0x00019D;
		public static final int TYPE_BOVPN_LRPAIR_TUNNEL_RECV = 0x00019E;
		public static final int TYPE_BOVPN_LRPAIR_TUNNEL_EXPIRE = 0x00019F;
		public static final int TYPE_BOVPN_LRPAIR_TUNNEL_SECURITY = 0x0001A0;
		public static final int TYPE_BOVPN_LRPAIR_TUNNEL_ID = 0x0001A1;
		public static final int TYPE_BOVPN_LRPAIR_GATEWAYS = 0x0001A2;
		public static final int TYPE_BOVPN_LRPAIR_REKEYS = 0x0001A3;
		public static final int TYPE_BOVPN_LRPAIR_ROUTES = 0x0001A4;
		public static final int TYPE_BOVPN_LRPAIR_ROUTES_MEMBER = 0x0001A5;
		public static final int TYPE_BOVPN_GW_GLOBAL_ERROR = 0x0001A6;
		public static final int TYPE_BOVPN_GW_ERROR = 0x0001A7;
		public static final int TYPE_BOVPN_LRPAIR_ERROR = 0x0001A8;
		public static final int TYPE_BOVPN_VIF_GW_ERROR = 0x0001A9;
		public static final int TYPE_BOVPN_VIF_TUNNEL_ERROR = 0x0001AA;
		public static final int TYPE_BOVPN_VIF_PROTO = 0x0001AB;

		public static final int TYPE_BOVPN_TLS_TUNNEL = 0x0001AC;
		public static final int TYPE_BOVPN_TLS_TUNNEL_SERVERS = 0x0001AD;
		public static final int TYPE_BOVPN_TLS_TUNNEL_SERCURITY = 0x0001AE;
		public static final int TYPE_BOVPN_TLS_TUNNEL_VIRTUAL_IP = 0x0001AF;
		public static final int TYPE_BOVPN_TLS_TUNNEL_RECEIVED_BYTES = 0x0001B0;
		public static final int TYPE_BOVPN_TLS_TUNNEL_SENT_BYTES = 0x0001B1;
		public static final int TYPE_BOVPN_TLS_TUNNEL_LOGON_TIME = 0x0001B2;
		public static final int TYPE_BOVPN_TLS_TUNNEL_REM_ROUTE_ROOT = 0x0001B3;
		public static final int TYPE_BOVPN_TLS_TUNNEL_REM_ROUTE_DATA = 0x0001B4;
		public static final int TYPE_BOVPN_TLS_TUNNEL_LOCAL_ROUTE_ROOT = 0x0001B5;
		public static final int TYPE_BOVPN_TLS_TUNNEL_LOCAL_ROUTE_DATA = 0x0001B6;
		public static final int TYPE_BOVPN_TLS_TUNNEL_PROTOCOL = 0x0001B7;
		public static final int TYPE_BOVPN_TLS_TUNNEL_ID = 0x0001B8;
		public static final int TYPE_BOVPN_TLS_TUNNEL_REAL_IP = 0x0001B9;

		public static final int TYPE_MUVPN_USER = 0x0001F5;
		public static final int TYPE_MUVPN_USER_LOGIN_FROM = 0x0001F6;
		public static final int TYPE_MUVPN_USER_SENT = 0x0001F7;
		public static final int TYPE_MUVPN_USER_RECV = 0x0001F8;

		public static final int TYPE_SSLVPN_USER = 0x000259;
		public static final int TYPE_SSLVPN_USER_FROM = 0x00025A;
		public static final int TYPE_SSLVPN_USER_SENT = 0x00025B;
		public static final int TYPE_SSLVPN_USER_RECV = 0x00025C;

		public static final int TYPE_PPTP_USER = 0x0002BD;
		public static final int TYPE_PPTP_LOGIN_FROM = 0x0002BE;
		public static final int TYPE_PPTP_USER_SENT = 0x0002BF;
		public static final int TYPE_PPTP_USER_RECV = 0x0002C0;

		public static final int TYPE_SECRPT_AV = 0x000321;
		public static final int TYPE_SECRPT_IPS = 0x000322;
		public static final int TYPE_SECRPT_SPAM = 0x000323;
		public static final int TYPE_SECRPT_WEBBLOCKER = 0x000324;
		public static final int TYPE_SECRPT_RA = 0x000325;
		public static final int TYPE_SECRPT_DLP = 0x000326;
		public static final int TYPE_SECRPT_APT = 0x000327;
		public static final int TYPE_SECRPT_APP_CONTROL = 0x000328;
		public static final int TYPE_SECRPT_GEO = 0x000329;
		public static final int TYPE_SECRPT_IAV = 0x00032A;

		public static final int TYPE_WARNINGS_ROOT_LICENSE_MISSING = 0x000385;
		public static final int TYPE_WARNINGS_ROOT_FEATURE_EXPIRED = 0x000386;
		public static final int TYPE_WARNINGS_ROOT_FEATURE_EXPIRED_ALMOST = 0x000387;
		public static final int TYPE_WARNINGS_ROOT_SIGNATURE = 0X000388;
		public static final int TYPE_WARNINGS_FEATURE_EXPIRED = 0x000389;
		public static final int TYPE_WARNINGS_FEATURE_EXPIRED_ALMOST = 0x00038A;
		public static final int TYPE_WARNINGS_AV = 0x00038B;
		public static final int TYPE_WARNINGS_AV_ENGINE = 0x00038C;
		public static final int TYPE_WARNINGS_IPS = 0x00038D;
		public static final int TYPE_WARNINGS_WIRELESS_RADIO = 0x00038E;
		public static final int TYPE_WARNINGS_ROOT_DYNROUTE = 0x00038F;
		public static final int TYPE_WARNINGS_DYNROUTE = 0x000390;
		public static final int TYPE_WARNINGS_ROOT_LICENSE_EXPIRED_ALMOST = 0x000391;
		public static final int TYPE_WARNINGS_CLUSTER_VERSION = 0x000392;
		public static final int TYPE_WARNINGS_DLP = 0x000393;
		public static final int TYPE_WARNINGS_BOVPN_TUNNEL_MAX = 0x000394;
		public static final int TYPE_WARNINGS_MUVPN_TUNNEL_MAX = 0x000395;

		public static final int TYPE_SYSTEM_MODE = 0x0003E9;
		public static final int TYPE_SYSTEM_MODE_IP = 0x0003EA;
		public static final int TYPE_SYSTEM_MODE_NETMASK = 0x0003EB;
		public static final int TYPE_SYSTEM_MODE_GATEWAY = 0x0003EC;

		public static final int TYPE_CLUSTER_MEMBER = 0x00044D;
		public static final int TYPE_CLUSTER_MEMBER_ID = 0x00044E;
		public static final int TYPE_CLUSTER_MEMBER_MGMT_IP = 0x00044F;
		public static final int TYPE_CLUSTER_MEMBER_MODEL = 0x000450;
		public static final int TYPE_CLUSTER_MEMBER_VERSION = 0x000451;
		public static final int TYPE_CLUSTER_MEMBER_INFO = 0x000452;
		public static final int TYPE_CLUSTER_MEMBER_UPTIME = 0x000453;
		public static final int TYPE_CLUSTER_MEMBER_LOGSERVER = 0x000454;
		public static final int TYPE_CLUSTER_MEMBER_DIMSERVER = 0x000455;
		public static final int TYPE_CLUSTER_MEMBER_TDR = 0x000456;
		public static final int TYPE_CLUSTER_MEMBER_WGC = 0x000457;
		public static final int TYPE_CLUSTER_MEMBER_DNSWATCH = 0x000458;

		public static final int TYPE_ROOT_WIRELESS_RADIO = 0x0004B1;
		public static final int TYPE_WIRELESS_RADIO_COUNTRY = 0x0004B2;
		public static final int TYPE_WIRELESS_RADIO_MODE = 0x0004B3;
		public static final int TYPE_WIRELESS_RADIO_BAND = 0x0004B4;
		public static final int TYPE_WIRELESS_RADIO_CHANNEL = 0x0004B5;

		public static final int TYPE_L2TP_USER = 0x000515;
		public static final int TYPE_L2TP_LOGIN_FROM = 0x000516;
		public static final int TYPE_L2TP_USER_SENT = 0x000517;
		public static final int TYPE_L2TP_USER_RECV = 0x000518;

		public static final int TYPE_MGMT_SSLVPN_SERVER_SERVER_IP = 0x00057A;
		public static final int TYPE_MGMT_SSLVPN_SERVER_SECURITY = 0x00057B;
		public static final int TYPE_MGMT_SSLVPN_SERVER_NETWORK_LIST = 0x00057C;
		public static final int TYPE_MGMT_SSLVPN_SERVER_NETWORK = 0x00057D;
		public static final int TYPE_MGMT_SSLVPN_SERVER_TUNNEL = 0x00057E;
		public static final int TYPE_MGMT_SSLVPN_SERVER_TUNNEL_SEND = 0x00057F;
		public static final int TYPE_MGMT_SSLVPN_SERVER_TUNNEL_RECEIVE = 0x000580;
		public static final int TYPE_MGMT_SSLVPN_SERVER_TUNNEL_CREATE_TIME = 0x000581;
		public static final int TYPE_MGMT_SSLVPN_SERVER_TUNNEL_CLIENT_IP = 0x000582;
		public static final int TYPE_MGMT_SSLVPN_CLIENT_TUNNEL = 0x000583;
		public static final int TYPE_MGMT_SSLVPN_CLIENT_TUNNEL_SEND = 0x000584;
		public static final int TYPE_MGMT_SSLVPN_CLIENT_TUNNEL_RECEIVE = 0x000585;
		public static final int TYPE_MGMT_SSLVPN_CLIENT_TUNNEL_CREATE_TIME = 0x000586;
		public static final int TYPE_MGMT_SSLVPN_CLIENT_SECURITY = 0x000587;
		public static final int TYPE_MGMT_SSLVPN_CLIENT_SERVER_IP = 0x000588;
		public static final int TYPE_MGMT_SSLVPN_CLIENT_NETWORK_LIST = 0x000589;
		public static final int TYPE_MGMT_SSLVPN_CLIENT_NETWORK = 0x00058A;

		public static final int TYPE_ROOT_DNS_SERVER = 0x0005DD;
		public static final int TYPE_DNS_SERVER_SERVER_IP = 0x0005DE;

		public static final int TYPE_LTE_MODEM_ROOT = 0x000641;
		public static final int TYPE_LTE_MODEM_STATUS = 0x000642;
		public static final int TYPE_LTE_MODEM_SIGNAL_TYPE = 0x000643;
		public static final int TYPE_LTE_MODEM_SIGNAL_STRENGTH = 0x000644;
		public static final int TYPE_LTE_MODEM_PROVIDER = 0x000645;
		public static final int TYPE_LTE_MODEM_APN = 0x000646;
		public static final int TYPE_LTE_MODEM_FIRMWARE = 0x000647;
		public static final int TYPE_LTE_MODEM_IMEI = 0x000648;

		/**
		 * Used for placeholder rows such as "getting tunnel info" and for rows whose text is a
		 * plain string.
		 */
		public static final int TYPE_OTHER = 0x004E21;

		public StatusTreeNode(Object userObj, int type)
		{
			// The type is stored separately from the user object, so one object can back several
			// rows of different types.
			this.setUserObject(userObj);
			this.type = type;
		}

		public int getType()
		{
			return type;
		}

		public void setType(int type)
		{
			// Called by updateBovpnErrors and setTunnelList to reuse existing rows.
			this.type = type;
		}
	}
}
