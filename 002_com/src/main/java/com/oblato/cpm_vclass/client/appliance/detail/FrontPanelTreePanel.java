/*
 * Shows an appliance's live status as a Swing tree: a root row, optional warnings, cluster and HA
 * sections, then interfaces, certificates, BOVPN gateways with their tunnels, remote-user VPN
 * lists, management SSL VPN and security service summaries. FrontPanel pushes refreshed data
 * through this panel's setters, which validate it and hand it to the inner StatusTreeModel. The
 * model matches incoming info objects to existing StatusTreeNodes by type and id, inserts, removes
 * or rebinds rows, and fires the matching model events so the JTree repaints. StatusTreeNode tags
 * each row with an integer type; StatusTreeCellRenderer switches on that type for text, icon and
 * colour, and the right-click popup uses it to decide which actions to enable. Gateway tunnel rows
 * load lazily: expanding a gateway records its id and asks FrontPanel to refresh it, collapsing
 * discards the rows and puts back a placeholder, and setBasicInfo must run before the section
 * setters because it creates the section nodes they fill.
 */
package com.oblato.cpm_vclass.client.appliance.detail;

import com.welnofen.cpm.client.appliance.Appliance;
import com.welnofen.cpm.client.common.CFrame;
import com.oblato.cpm_vclass.client.appliance.action.ClearBovpnErrorAction;
import com.oblato.cpm_vclass.client.appliance.action.ConnectToClusterMemberAction;
import com.oblato.cpm_vclass.client.appliance.action.LogoffUserAction;
import com.oblato.cpm_vclass.client.appliance.action.RekeyBovpnTunnelAction;
import com.oblato.cpm_vclass.client.appliance.detail.lv.TaskDialog;
import com.oblato.cpm_vclass.client.plugin.VclassClientPlugin;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.text.SimpleDateFormat;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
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
import java.util.Vector;
import javax.swing.BorderFactory;
import javax.swing.JScrollPane;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;
import com.welnofen.cpm.rmi.DApplianceActiveFeature;
import java.util.Enumeration;
import javax.swing.tree.DefaultTreeModel;
import java.util.Iterator;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import com.welnofen.cpm.util.Utils;
import javax.swing.tree.TreeNode;
import com.welnofen.cpm.client.appliance.detail.ApplianceDetailFrame;
import com.oblato.cpm_vclass.client.appliance.detail.FrontPanel.BasicInfo;
import com.oblato.cpm_vclass.client.appliance.detail.FrontPanel.BovpnGwInfo;
import com.oblato.cpm_vclass.client.appliance.detail.FrontPanel.CertInfo;
import com.oblato.cpm_vclass.client.appliance.detail.FrontPanel.ClusterInfo;
import com.oblato.cpm_vclass.client.appliance.detail.FrontPanel.ErrorMessageInfo;
import com.oblato.cpm_vclass.client.appliance.detail.FrontPanel.HaInfo;
import com.oblato.cpm_vclass.client.appliance.detail.FrontPanel.InterfaceInfo;
import com.oblato.cpm_vclass.client.appliance.detail.FrontPanel.L2TPUserInfo;
import com.oblato.cpm_vclass.client.appliance.detail.FrontPanel.LRPairInfo;
import com.oblato.cpm_vclass.client.appliance.detail.FrontPanel.MgmtSslVpnClientInfo;
import com.oblato.cpm_vclass.client.appliance.detail.FrontPanel.MgmtSslVpnNetworkInfo;
import com.oblato.cpm_vclass.client.appliance.detail.FrontPanel.MgmtSslVpnServerInfo;
import com.oblato.cpm_vclass.client.appliance.detail.FrontPanel.MgmtSslVpnTunnelInfo;
import com.oblato.cpm_vclass.client.appliance.detail.FrontPanel.PPTPVpnUserInfo;
import com.oblato.cpm_vclass.client.appliance.detail.FrontPanel.RasVpnUserInfo;
import com.oblato.cpm_vclass.client.appliance.detail.FrontPanel.RouteTableInfo;
import com.oblato.cpm_vclass.client.appliance.detail.FrontPanel.SecPPPoEInfo;
import com.oblato.cpm_vclass.client.appliance.detail.FrontPanel.SslVpnUserInfo;
import com.oblato.cpm_vclass.client.appliance.detail.FrontPanel.SystemMode;
import com.oblato.cpm_vclass.client.appliance.detail.FrontPanel.TunnelInfo;
import com.oblato.cpm_vclass.client.appliance.detail.FrontPanel.VlanBridgeLaInfo;
import com.oblato.cpm_vclass.client.appliance.detail.FrontPanel.WirelessInterfaceInfo;
import com.oblato.cpm_vclass.client.appliance.detail.FrontPanel.WirelessRadioInfo;
import com.oblato.cpm.util.ipHelper.IpHelper;
import com.welnofen.cpm.util.snmp.SnmpUtils;
import java.awt.Component;
import java.util.ArrayList;
import javax.swing.JLabel;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Hosts one JTree in a scroll pane. Tree content changes go through StatusTreeModel, while this
 * outer class owns the popup actions, the expansion listener and the list of expanded gateway ids
 * that getExpandedBovpnGws hands out.
 */
class FrontPanelTreePanel extends JPanel {

	/**
	 * The single model instance for statusTree; it is created in the constructor before the tree,
	 * and the data setters below delegate to it.
	 */
	private StatusTreeModel statusTreeModel;
	private JTree statusTree;

	/**
	 * Source of the appliance, the parent frame and the tunnel refresh calls; several casts in
	 * this class assume its appliance is a VclassAppliance and its frame a
	 * VclassApplianceDetailFrame.
	 */
	private FrontPanel frontPanel;

	/**
	 * Built once in the constructor after the actions exist, because TreePopupMenu adds those
	 * action fields; only their enabled state and targets change between shows.
	 */
	private TreePopupMenu popupMenu;

	/**
	 * Shared between the popup menu and maybeShowPopup, which retargets and re-enables them for
	 * the node that is selected when the popup trigger fires.
	 */
	private RekeyBovpnTunnelAction rekeyAllTunnelsAction;
	private RekeyBovpnTunnelAction rekeyTunnelAction;
	private ClearBovpnErrorAction clearBovpnErrorAction;
	private VpnDiagnosticsAction vpnDiagnosticsAction;
	private LogoffUserAction logoffUserAction;
	private ConnectToClusterMemberAction clusterMemberAction;

	/**
	 * Set by FrontPanel through setConnected; while false, maybeShowPopup leaves rekey-all and
	 * every node-specific action disabled.
	 */
	private boolean isConnected = false;
	/**
	 * Ids of the BOVPN gateway nodes currently expanded. Additions and removals replace the array
	 * with a new one instead of editing it, and getExpandedBovpnGws hands out a further copy, so a
	 * caller's array does not change underneath it.
	 */
	private long expandedBovpnGws[] = new long[0];

	/**
	 * Icons are loaded once per class from the plugin's image resources; the renderer picks among
	 * them by node type and state.
	 */
	static private final ImageIcon fbRootIcon = new ImageIcon(
			VclassClientPlugin.getInstance().getImage("FrontPanel/FBRoot.gif"));
	static private final ImageIcon clusterFbRootIcon = new ImageIcon(
			VclassClientPlugin.getInstance().getImage("FrontPanel/ClusterFBRoot.gif"));
	static private final ImageIcon statusRootIcon = new ImageIcon(
			VclassClientPlugin.getInstance().getImage("FrontPanel/StatusRoot.gif"));
	static private final ImageIcon haRootIcon = new ImageIcon(
			VclassClientPlugin.getInstance().getImage("FrontPanel/HaRoot.gif"));
	static private final ImageIcon infRootIcon = new ImageIcon(
			VclassClientPlugin.getInstance().getImage("FrontPanel/InfRoot.gif"));
	static private final ImageIcon dropInRootIcon = new ImageIcon(
			VclassClientPlugin.getInstance().getImage("FrontPanel/DropInRoot.gif"));
	static private final ImageIcon secondaryNetRootIcon = new ImageIcon(
			VclassClientPlugin.getInstance().getImage("FrontPanel/SecondaryNetsRoot.gif"));
	static private final ImageIcon vlanMemberRootIcon = new ImageIcon(
			VclassClientPlugin.getInstance().getImage("FrontPanel/VlanMemberRoot.gif"));
	static private final ImageIcon certRootIcon = new ImageIcon(
			VclassClientPlugin.getInstance().getImage("FrontPanel/CertRoot.gif"));
	static private final ImageIcon tunnelRootIcon = new ImageIcon(
			VclassClientPlugin.getInstance().getImage("FrontPanel/TunnelRoot.gif"));
	static private final ImageIcon muvpnRootIcon = new ImageIcon(
			VclassClientPlugin.getInstance().getImage("FrontPanel/MuvpnRoot.gif"));
	/**
	 * The SSL VPN and L2TP section roots load the same image as the MUVPN root, so the three
	 * sections differ only by their labels.
	 */
	static private final ImageIcon sslvpnRootIcon = new ImageIcon(
			VclassClientPlugin.getInstance().getImage("FrontPanel/MuvpnRoot.gif"));
	static private final ImageIcon pptpRootIcon = new ImageIcon(
			VclassClientPlugin.getInstance().getImage("FrontPanel/PptpRoot.gif"));
	static private final ImageIcon l2tpRootIcon = new ImageIcon(
			VclassClientPlugin.getInstance().getImage("FrontPanel/MuvpnRoot.gif"));
	static final private ImageIcon certIcon = new ImageIcon(
			VclassClientPlugin.getInstance().getImage("FrontPanel/Certificate.gif"));
	static final private ImageIcon peerIcon = new ImageIcon(
			VclassClientPlugin.getInstance().getImage("FrontPanel/Peer.gif"));
	static final private ImageIcon peerDisabledIcon = new ImageIcon(
			VclassClientPlugin.getInstance().getImage("FrontPanel/PeerDisabled.gif"));
	static final private ImageIcon peerErrorIcon = new ImageIcon(
			VclassClientPlugin.getInstance().getImage("FrontPanel/PeerError.gif"));
	static final private ImageIcon sendIcon = new ImageIcon(
			VclassClientPlugin.getInstance().getImage("FrontPanel/Send.gif"));
	static final private ImageIcon sendInactiveIcon = new ImageIcon(
			VclassClientPlugin.getInstance().getImage("FrontPanel/SendInactive.gif"));
	static final private ImageIcon receiveIcon = new ImageIcon(
			VclassClientPlugin.getInstance().getImage("FrontPanel/Receive.gif"));
	static final private ImageIcon receiveInactiveIcon = new ImageIcon(
			VclassClientPlugin.getInstance().getImage("FrontPanel/ReceiveInactive.gif"));
	static final private ImageIcon blankIcon = new ImageIcon(
			VclassClientPlugin.getInstance().getImage("FrontPanel/Blank.gif"));

	static final private ImageIcon lineIcon = new ImageIcon(
			VclassClientPlugin.getInstance().getImage("FrontPanel/WinLine.gif"));
	static final private ImageIcon dotIcon = new ImageIcon(
			VclassClientPlugin.getInstance().getImage("FrontPanel/Dot.gif"));

	static private final ImageIcon warningRootIcon = new ImageIcon(
			VclassClientPlugin.getInstance().getImage("FrontPanel/WarningRoot.gif"));
	static private final ImageIcon warningRootIcon2 = new ImageIcon(
			VclassClientPlugin.getInstance().getImage("FrontPanel/WarningRoot2.gif"));

	static private final ImageIcon warningIcon = new ImageIcon(
			VclassClientPlugin.getInstance().getImage("FrontPanel/Warning.gif"));

	static private final ImageIcon securityRootIcon = new ImageIcon(
			VclassClientPlugin.getInstance().getImage("FrontPanel/SecurityRoot.gif"));
	static private final ImageIcon licInfoIcon = new ImageIcon(
			VclassClientPlugin.getInstance().getImage("FrontPanel/LicInfo.png"));
	static private final ImageIcon licWarnIcon = new ImageIcon(
			VclassClientPlugin.getInstance().getImage("FrontPanel/LicWarn.png"));
	static private final ImageIcon licExpiredIcon = new ImageIcon(
			VclassClientPlugin.getInstance().getImage("FrontPanel/LicExpired.png"));

	static private final ImageIcon errorIcon = new ImageIcon(
			VclassClientPlugin.getInstance().getImage("FrontPanel/Error.gif"));

	/**
	 * Indexed by iconState, which the model computes as 1 when sent bytes changed since the last
	 * refresh plus 2 when received bytes changed: index 0 is idle, 1 send only, 2 receive only, 3
	 * both.
	 */
	static private final ImageIcon interfaceIcons[] = { new ImageIcon(
			VclassClientPlugin.getInstance().getImage("FrontPanel/InterfaceDetail0.gif")),
			new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/InterfaceDetail1.gif")),
			new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/InterfaceDetail2.gif")),
			new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/InterfaceDetail3.gif")) };

	static final private ImageIcon interfaceDownIcon = new ImageIcon(
			VclassClientPlugin.getInstance().getImage("FrontPanel/InterfaceDown.gif"));
	static final private ImageIcon interfaceDisabledIcon = new ImageIcon(
			VclassClientPlugin.getInstance().getImage("FrontPanel/InterfaceDisabled.gif"));

	/**
	 * Same iconState indexing as interfaceIcons, used for VLAN, bridge and link aggregation rows
	 * (type 221).
	 */
	static private final ImageIcon vlanIcons[] = { new ImageIcon(
			VclassClientPlugin.getInstance().getImage("FrontPanel/VlanInterfaceDetail0.gif")),
			new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/VlanInterfaceDetail1.gif")),
			new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/VlanInterfaceDetail2.gif")),
			new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/VlanInterfaceDetail3.gif")) };

	/**
	 * Indexed by iconState for active LR pair rows and management SSL VPN tunnel rows; the active,
	 * inactive and error icons below are used where traffic direction is not shown.
	 */
	static private final ImageIcon tunnelIcons[] = {
			new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/TunnelDetail0.gif")),
			new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/TunnelDetail1.gif")),
			new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/TunnelDetail2.gif")),
			new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/TunnelDetail3.gif")) };
	static final private ImageIcon tunnelIconActive = new ImageIcon(
			VclassClientPlugin.getInstance().getImage("FrontPanel/TunnelActive.gif"));
	static final private ImageIcon tunnelIconInactive = new ImageIcon(
			VclassClientPlugin.getInstance().getImage("FrontPanel/TunnelInactive.gif"));
	static final private ImageIcon tunnelIconError = new ImageIcon(
			VclassClientPlugin.getInstance().getImage("FrontPanel/TunnelError.gif"));

	/**
	 * Indexed by iconState for MUVPN, SSL VPN, PPTP and L2TP user rows.
	 */
	static private final ImageIcon userIcons[] = { new ImageIcon(
			VclassClientPlugin.getInstance().getImage("FrontPanel/UserDetail0.gif")),
			new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/UserDetail1.gif")),
			new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/UserDetail2.gif")),
			new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/UserDetail3.gif")) };

	static final private ImageIcon wirelessRadioIcon = new ImageIcon(
			VclassClientPlugin.getInstance().getImage("FrontPanel/WirelessRoot.gif"));
	static final private ImageIcon wirelessRadioDisabledIcon = new ImageIcon(
			VclassClientPlugin.getInstance().getImage("FrontPanel/WirelessRootDisabled.gif"));

	static final private ImageIcon dnsServerIcon = new ImageIcon(
			VclassClientPlugin.getInstance().getImage("FrontPanel/DNSServer.gif"));

	static final private Color TREE_BACKGROUND_COLOR = (Color.white);
	/**
	 * Foreground for inactive tunnels and their detail rows; the renderer sets it after the
	 * superclass call has set the normal colour, so only those rows turn grey.
	 */
	static final private Color COLOR_DISABLED_TUNNEL = Color.LIGHT_GRAY;

	/**
	 * Text colours for BOVPN messages, chosen by getBovpnErrorColor from the message severity.
	 */
	static final private Color COLOR_BOVPN_ERROR = new Color(225, 74, 72);
	static final private Color COLOR_BOVPN_WARN = new Color(235, 120, 20);
	static final private Color COLOR_BOVPN_INFO = new Color(58, 135, 173);

	/**
	 * Indexed by the Integer user object of the interfaces root, which setInterfaceList sets from
	 * the first interface's mode; a mode outside 0 to 2 would throw in the renderer.
	 */
	static private final String[] SYSTEM_MODE_STR = { Resource.getString("FrontPanelTreePanel.routedMode"),
			Resource.getString("FrontPanelTreePanel.dropInMode"),
			Resource.getString("FrontPanelTreePanel.bridgeMode") };
	/**
	 * Indexed by assignType for external interfaces; entry 0 is empty, so assignType 0 renders as
	 * empty parentheses after the IP.
	 */
	static private final String[] INTERFACE_ASSIGN_TYPE_STR = { "", Resource.getString("FrontPanelTreePanel.static"),
			"DHCP", "PPPoE" };

	/**
	 * Indexed by ClusterInfo.mode for the cluster root label.
	 */
	static private final String[] CLUSTER_MODE_STR = { Resource.getString("FrontPanelTreePanel.cluster.as"),
			Resource.getString("FrontPanelTreePanel.cluster.aa") };
	/**
	 * Member status labels; the renderer reads only entry 7, as the label for members that are
	 * neither standby nor in status 6.
	 */
	static private final String[] CLUSTER_MEMBER_STATUS_STR = {
			Resource.getString("FrontPanelTreePanel.cluster.member.status.0"),
			Resource.getString("FrontPanelTreePanel.cluster.member.status.1"),
			Resource.getString("FrontPanelTreePanel.cluster.member.status.2"),
			Resource.getString("FrontPanelTreePanel.cluster.member.status.3"),
			Resource.getString("FrontPanelTreePanel.cluster.member.status.4"),
			Resource.getString("FrontPanelTreePanel.cluster.member.status.5"),
			Resource.getString("FrontPanelTreePanel.cluster.member.status.6"),
			Resource.getString("FrontPanelTreePanel.cluster.member.status.7"),
			Resource.getString("FrontPanelTreePanel.cluster.member.status.8") };
	/**
	 * Indexed by a member's role when its status is 6.
	 */
	static private final String[] CLUSTER_MEMBER_ROLE_STR = {
			Resource.getString("FrontPanelTreePanel.cluster.member.role.0"),
			Resource.getString("FrontPanelTreePanel.cluster.member.role.1"),
			Resource.getString("FrontPanelTreePanel.cluster.member.role.2"),
			Resource.getString("FrontPanelTreePanel.cluster.member.role.3"),
			Resource.getString("FrontPanelTreePanel.cluster.member.role.4") };

	/**
	 * Indexed by the radio mode; entry 0 is empty and the renderer only indexes values from 1 to
	 * length-1, printing the raw number for anything else.
	 */
	static private final String[] WIRELESS_RADIO_MODE_STR = { "",
			Resource.getString("FrontPanelTreePanel.wireless.mode.1"),
			Resource.getString("FrontPanelTreePanel.wireless.mode.2"),
			Resource.getString("FrontPanelTreePanel.wireless.mode.3"),
			Resource.getString("FrontPanelTreePanel.wireless.mode.4"),
			Resource.getString("FrontPanelTreePanel.wireless.mode.5"),
			Resource.getString("FrontPanelTreePanel.wireless.mode.6"),
			Resource.getString("FrontPanelTreePanel.wireless.mode.7"),
			Resource.getString("FrontPanelTreePanel.wireless.mode.8") };

	/**
	 * Static, so one lock is shared by all panels of this class; setWarnings and
	 * refreshExpiredServiceWarnings hold it while the warning subtree and the cached expired list
	 * are rewritten.
	 */
	static private final Object WARNING_LOCK = new WarningLock();

	/**
	 * Empty marker type whose only instance is WARNING_LOCK.
	 */
	static private class WarningLock {
	}

	/**
	 * Formats HA configuration timestamps in the default time zone.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mmz MM/dd/yy");
	/**
	 * Formats certificate validity dates; the constructor switches it to GMT, so the shown dates
	 * do not depend on the client's zone.
	 */
	private SimpleDateFormat certDateFormat = new SimpleDateFormat("EEE MMM dd HH:mm:ss z yyyy");

	/**
	 * Item order is fixed: the hide-expired-warnings toggle from the detail frame, the BOVPN
	 * actions, user logoff, then cluster member connect. It must be constructed after the
	 * constructor has created the action fields it adds.
	 */
	class TreePopupMenu extends JPopupMenu {
		public TreePopupMenu() {
			// Throws ClassCastException unless the front panel's parent frame is a
			// VclassApplianceDetailFrame.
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
	 * Opens a TaskDialog for one gateway; maybeShowPopup sets the gateway name before enabling the
	 * action for a gateway node.
	 */
	class VpnDiagnosticsAction extends AbstractAction {

		private Appliance appl;
		private CFrame parentFrame;
		/**
		 * Stays null until setGateway; later calls overwrite it, so the dialog opens for the
		 * gateway chosen at the most recent popup.
		 */
		private String gatewayName = null;

		public VpnDiagnosticsAction(Appliance appl, CFrame parentFrame) {
			super(Resource.getString("FrontPanelTreePanel.vpnDiagnostics"));

			this.appl = appl;
			this.parentFrame = parentFrame;
		}

		/**
		 * Called from maybeShowPopup only when the appliance supports the diagnostics report.
		 */
		public void setGateway(String name) {
			this.gatewayName = name;
		}

		@Override
		public void actionPerformed(ActionEvent e) {

			// Throws instead of opening a dialog when no gateway has been set yet.
			if (gatewayName == null) {
				throw new IllegalArgumentException("Gateway name cannot be null.");
			}

			// The dialog is built per invocation from the stored appliance, frame and gateway
			// name.
			TaskDialog dialog = new TaskDialog(parentFrame, false, appl, gatewayName);
			dialog.setVisible(true);
		}
	}

	/**
	 * **************************** public constructor
	 * FrontPanelTreePanel.FrontPanelTreePanel
	 * *****************************
	 *
	 * This constructor sets default values and sets up the GUI.
	 *
	 */
	public FrontPanelTreePanel(FrontPanel frontPanel, JPopupMenu pMenu) {

		// Stored before anything else because the action constructors, TreePopupMenu and the
		// model's later callbacks all read frontPanel.
		this.frontPanel = frontPanel;
		this.certDateFormat.setTimeZone(new SimpleTimeZone(0, "GMT"));

		// Setup GUI components.
		setBorder(BorderFactory.createEtchedBorder());
		setPreferredSize(new Dimension(490, 460));
		setLayout(new BorderLayout());

		// The model starts with only its never-contacted root; section nodes appear once
		// setBasicInfo runs.
		statusTreeModel = new StatusTreeModel();
		statusTree = new JTree(statusTreeModel);
		statusTree.setBackground(TREE_BACKGROUND_COLOR);
		// The renderer switches on each node's type, and its default case throws, so every node
		// type the model creates needs a case there.
		statusTree.setCellRenderer(new StatusTreeCellRenderer());
		statusTree.setRootVisible(true);
		statusTree.setShowsRootHandles(true);
		// Keeps BOVPN gateway children lazy: tunnel rows are fetched when a gateway is expanded
		// and discarded when it is collapsed.
		statusTree.addTreeExpansionListener(new TreeExpansionListener() {
			public void treeCollapsed(TreeExpansionEvent e) {
				StatusTreeNode n = (StatusTreeNode) e.getPath().getLastPathComponent();

				// TYPE_BOVPN_GW; collapsing any other node type does nothing here.
				if (n.getType() == 401) { // Nodes of this type represent BOVPN gateways
					long id = ((FrontPanel.BovpnGwInfo)n.getUserObject()).id;

					// Also resets the gateway's tunnel count in FrontPanel through
					// removeExpandedBovpnGwNode.
					removeExpandedBovpnGwNode(id);

					// Replacing the tunnel rows with the placeholder keeps the gateway non-leaf,
					// so it stays expandable and the next expansion shows fresh data instead of
					// stale rows.
					n.removeAllChildren();
					n.insert(new StatusTreeNode(Resource.getString("FrontPanelTreePanel.gettingTunnelInfo"), 20001), 0);
					// Structural event so the JTree drops the discarded rows.
					statusTreeModel.nodeStructureChanged(n);
				}
			}

			public void treeExpanded(TreeExpansionEvent e) {
				StatusTreeNode n = (StatusTreeNode) e.getPath().getLastPathComponent();

				if (n.getType() == 401) { // Nodes of this type represent BOVPN gateways
					// Appends the id under the array's lock. Example: [4] becomes [4, 9] when
					// gateway 9 expands.
					synchronized (expandedBovpnGws) {
						long id = ((FrontPanel.BovpnGwInfo)n.getUserObject()).id;

						// Add the BOVPN gateway id to the list of expanded BOVPN gateway.
						long[] newExpandedGws = new long[expandedBovpnGws.length + 1];
						System.arraycopy(expandedBovpnGws, 0, newExpandedGws, 0, expandedBovpnGws.length);
						newExpandedGws[expandedBovpnGws.length] = id;
						expandedBovpnGws = newExpandedGws;
					}

					// The refresh runs on the event thread inside the listener, so the wait cursor
					// is visible while it blocks; the finally block restores the default cursor
					// even when the refresh throws.
					try {
						setCursor(new Cursor(Cursor.WAIT_CURSOR));
						// Data refresh first, then the UI refresh, both for the gateway just
						// expanded.
						frontPanel.refreshTunnelListData((FrontPanel.BovpnGwInfo)n.getUserObject());
						frontPanel.refreshTunnelListUI((FrontPanel.BovpnGwInfo)n.getUserObject());
					} finally {
						setCursor(Cursor.getDefaultCursor());
					}
				}

				// Update the warning subnodes of the expanded node.
				statusTreeModel.expandWarnings(e);
			}
		});
		JScrollPane scrollPane = new JScrollPane(statusTree);
		add(scrollPane, BorderLayout.CENTER);

		// Setup actions
		ClearBovpnErrorAction.SuccessListener successListener = new ClearBovpnErrorAction.SuccessListener() {
			// Runs after a clear-errors request succeeds. The selection at that moment is the
			// tunnel or error row the action came from; the nearest gateway ancestor is found and
			// collapsed, and the expansion listener then clears its rows so the next expansion
			// reloads them.
			public void success() {
				TreePath path = statusTree.getSelectionPath(); // Tunnel/Tunnel-error node when this action was issued.
				StatusTreeNode gwNode = null;
				TreePath gwNodePath = null;
				// Nothing is selected, so there is no gateway to collapse; the event is only
				// logged.
				if (path == null) {
					EZLogger.println("No tree nodes selected after clearing the BOVPN errors.");
				} else {
					// Find the BOVPN gateway node to collapse.
					while (path != null) {
						// Walks up parent paths until a TYPE_BOVPN_GW node is found or the path
						// runs out past the root.
						DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();

						if (node instanceof StatusTreeNode) {
							if (((StatusTreeNode)node).getType() == 401) {
								gwNode = (StatusTreeNode)node;
								gwNodePath = path;
								break;
							}
						}
						path = path.getParentPath();
					}
					// The selection was outside the BOVPN section, so nothing is collapsed.
					if (gwNodePath == null) {
						EZLogger.println("Unable to find parent BOVPN gateway node to collapse after clearing errors.");
					} else {
						FrontPanel.BovpnGwInfo bovpnGwInfo = (FrontPanel.BovpnGwInfo)gwNode.getUserObject();
						// Clears the cached errors on the gateway's info object so the renderer
						// drops the error icon before the next refresh replaces the object.
						bovpnGwInfo.errMsgList = null;
						// Collapsing triggers treeCollapsed above, which removes the gateway from
						// the expanded list and restores its placeholder child.
						statusTree.collapsePath(gwNodePath);
					}
				}
			} // End of function ClearBovpnErrorAction.SuccessListener.success
		};

		// Two instances of the same action class that differ only in the boolean passed in;
		// maybeShowPopup retargets rekeyTunnelAction per selection, while rekeyAllTunnelsAction
		// gets no target and depends only on isConnected.
		rekeyAllTunnelsAction = new RekeyBovpnTunnelAction(frontPanel.getAppliance(),
				frontPanel.getParentFrame(), true);
		rekeyTunnelAction = new RekeyBovpnTunnelAction(frontPanel.getAppliance(),
				frontPanel.getParentFrame(), false);

		clearBovpnErrorAction = new ClearBovpnErrorAction(frontPanel.getAppliance(),
				frontPanel.getParentFrame(), successListener);

		// Uses the inner VpnDiagnosticsAction, which keeps the gateway name itself.
		vpnDiagnosticsAction = new VpnDiagnosticsAction(frontPanel.getAppliance(), frontPanel.getParentFrame());

		logoffUserAction = new LogoffUserAction(frontPanel.getAppliance(),
				frontPanel.getParentFrame());

		// Enabled only for a cluster member row in the zoom-out layout.
		clusterMemberAction = new ConnectToClusterMemberAction(frontPanel.getAppliance(), frontPanel.getParentFrame());

		// Right-click popup menu for the status tree
		popupMenu = new TreePopupMenu();

		// Handles both press and release because Swing reports the popup trigger on different
		// mouse events depending on the platform.
		statusTree.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				maybeShowPopup(e);
			}

			public void mouseReleased(MouseEvent e) {
				maybeShowPopup(e);
			}

			public void maybeShowPopup(MouseEvent me) {
				// No popup appears at all unless the appliance reports canForceRekey, even for
				// rows whose actions are unrelated to rekeying.
				if (me.isPopupTrigger() && (((VclassAppliance)frontPanel.getAppliance()).canForceRekey())) {
					// Works on the current selection, not on the row under the pointer.
					DefaultMutableTreeNode node = (DefaultMutableTreeNode)statusTree.getLastSelectedPathComponent();

					// Every action is reset before the type checks so targets and enabled flags
					// from the previous popup do not carry over; of these, only rekey-all can
					// start enabled, and only when connected.
					rekeyAllTunnelsAction.setEnabled(isConnected);
					clusterMemberAction.setEnabled(false);
					rekeyTunnelAction.setEnabled(false);
					clearBovpnErrorAction.setEnabled(false);
					logoffUserAction.setEnabled(false);
					vpnDiagnosticsAction.setEnabled(false);

					// Node-specific actions are considered only while connected and when a
					// StatusTreeNode is selected.
					if (isConnected && node != null && node instanceof StatusTreeNode) {
						Object nodeInfo = node.getUserObject();
						int type = ((StatusTreeNode)node).getType();

						// Gateway row on an XML-RPC appliance: tunnel id 0 with a gateway name
						// targets the whole gateway, and rekey is enabled only if the gateway
						// itself is enabled.
						if (type == 401 && ((VclassAppliance)frontPanel.getAppliance()).usesXmlRpc()) {
							rekeyTunnelAction.setTunnelId(0);
							rekeyTunnelAction.setGateway(((FrontPanel.BovpnGwInfo)nodeInfo).gwName);
							rekeyTunnelAction.setEnabled(((FrontPanel.BovpnGwInfo)nodeInfo).enabled);

							// Clear-errors and diagnostics depend on separate appliance capability
							// checks, independent of each other.
							if (((VclassAppliance)frontPanel.getAppliance()).supportsBovpnErrors()) {
								clearBovpnErrorAction.setGateway(((FrontPanel.BovpnGwInfo)nodeInfo).gwName);
								clearBovpnErrorAction.setEnabled(((FrontPanel.BovpnGwInfo)nodeInfo).enabled);
							}
							if (((VclassAppliance)frontPanel.getAppliance()).supportsVpnDiagReport()) {
								vpnDiagnosticsAction.setGateway(((FrontPanel.BovpnGwInfo)nodeInfo).gwName);
								vpnDiagnosticsAction.setEnabled(true);
							}
						} else if (type == 412) {
							// Per-tunnel row: rekey is enabled only for an active tunnel.
							if (((FrontPanel.TunnelInfo)nodeInfo).active) {
								// XML-RPC appliances identify the tunnel by IPsec name and inbound
								// and outbound SPIs with tunnel id 0; other appliances use the
								// numeric tunnel id.
								if (((VclassAppliance)frontPanel.getAppliance()).usesXmlRpc()) {
									rekeyTunnelAction.setTunnelId(0);
									rekeyTunnelAction.setTunnelInfo(((FrontPanel.TunnelInfo)nodeInfo).ipsecName, ((FrontPanel.TunnelInfo) nodeInfo).spiIn, ((FrontPanel.TunnelInfo) nodeInfo).spiOut);

									if (((VclassAppliance)frontPanel.getAppliance()).supportsBovpnErrors()) {
										clearBovpnErrorAction.setTunnel(((FrontPanel.TunnelInfo)nodeInfo).ipsecName);
										clearBovpnErrorAction.setEnabled(true);
									}
								} else {
									rekeyTunnelAction.setTunnelId(((FrontPanel.TunnelInfo)nodeInfo).id);
								}
								// Clearing the gateway makes the action target the tunnel set
								// above rather than a gateway left from an earlier popup.
								rekeyTunnelAction.setGateway(null);
								rekeyTunnelAction.setEnabled(true);
							}
						} else if (type == 402) { // Find out whether to enable the force rekey menu by checking
							// if there is only one tunnel and that tunnel is active.
							FrontPanel.LRPairInfo lrPairNode = (FrontPanel.LRPairInfo)nodeInfo;

							// LR pair without tunnel details: clear-errors is offered when the
							// pair is active or carries at least one error.
							if (((FrontPanel.LRPairInfo)nodeInfo).tunnelInfos == null) { // If there are no tunnels below this node.
								if (((VclassAppliance)frontPanel.getAppliance()).supportsBovpnErrors()) {
									if (lrPairNode.active || (lrPairNode.errMsgList != null && lrPairNode.errMsgList.length > 0)) {
										clearBovpnErrorAction.setTunnel(lrPairNode.name);
										clearBovpnErrorAction.setEnabled(true);
									}
								}
							} else if (lrPairNode.tunnelInfos.length == 1 && lrPairNode.active) {
								// Exactly one tunnel and the pair active: rekey targets that
								// single tunnel, addressed the same two ways as for a tunnel row.
								if (((VclassAppliance)frontPanel.getAppliance()).usesXmlRpc()) {
									rekeyTunnelAction.setTunnelId(0);
									rekeyTunnelAction.setTunnelInfo(lrPairNode.tunnelInfos[0].ipsecName, lrPairNode.tunnelInfos[0].spiIn, lrPairNode.tunnelInfos[0].spiOut);
								} else {
									rekeyTunnelAction.setTunnelId(lrPairNode.tunnelInfos[0].id);
								}
								rekeyTunnelAction.setGateway(null);
								rekeyTunnelAction.setEnabled(true);
							}
						} else if (type == 423 ||
								type == 424 ||
								type == 425 ||
								type == 426) { // BOVPN error nodes
							// Error rows of types 423 to 426 carry the gateway, tunnel, id and raw
							// message needed to clear that one message.
							FrontPanel.ErrorMessageInfo errorInfo = (FrontPanel.ErrorMessageInfo)nodeInfo;
							clearBovpnErrorAction.setMessageInfo(errorInfo.gwName, errorInfo.tunnelName, errorInfo.idStr, errorInfo.rawMsgStr);
							clearBovpnErrorAction.setEnabled(true);
						} else if (type == 501) {
							// MUVPN user row: the user info object itself is handed to the logoff
							// action; the PPTP, SSL VPN and L2TP rows below do the same.
							logoffUserAction.setUserObj(nodeInfo);
							logoffUserAction.setEnabled(true);
						} else if (type == 701) {
							logoffUserAction.setUserObj(nodeInfo);
							logoffUserAction.setEnabled(true);
						} else if (type == 601) {
							logoffUserAction.setUserObj(nodeInfo);
							logoffUserAction.setEnabled(true);
						} else if (type == 1301) {
							logoffUserAction.setUserObj(nodeInfo);
							logoffUserAction.setEnabled(true);
						} else if (type == 1101) {
							// Cluster member row, present only in the zoom-out layout built by
							// setClusterInfo.
							clusterMemberAction.setUserObj(nodeInfo);
							clusterMemberAction.setEnabled(true);
						}

						// In the 'View cluster member' mode, the following actions don't apply.
						if (((VclassAppliance)frontPanel.getAppliance()).isZoomInView()) {
							// Runs after the type branches so it overrides them: in the zoom-in
							// view rekey and logoff are off, while clear-errors, diagnostics and
							// cluster connect keep what was set above.
							rekeyTunnelAction.setEnabled(false);
							rekeyAllTunnelsAction.setEnabled(false);
							logoffUserAction.setEnabled(false);
						}
					}

					// Shown even when nothing is selected or the appliance is disconnected, with
					// the actions left in their reset state.
					popupMenu.show(statusTree, me.getPoint().x, me.getPoint().y);
				}
			} // End of function FrontPanelTreePanel.maybeShowPopup
		});

		// One selection at a time; the popup and the clear-errors callback each read a single
		// selection path.
		statusTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
	} // End of public constructor FrontPanelTreePanel.FrontPanelTreePanel

	/**
	 * ***************************** public function
	 * FrontPanelTreePanel.setConnected
	 * ******************************
	 *
	 * This function sets if device is connected or not.
	 * 
	 */
	public void setConnected(boolean val) {
		// Read by maybeShowPopup when the next popup opens; it does not change a menu already
		// showing.
		isConnected = val;
	} // End of function FrontPanelTreePanel.setConnected

	/**
	 * ***************************** public function
	 * FrontPanelTreePanel.getExpandedBovpnGws
	 * ******************************
	 *
	 * This function returns a list of BOVPN gateways whose node
	 * is currently expanded in the tree.
	 */
	public long[] getExpandedBovpnGws() {
		// The copy is made under the array's lock so callers get a stable snapshot while the
		// expansion listener swaps in new arrays.
		long[] copy = null;
		synchronized (expandedBovpnGws) {
			copy = new long[expandedBovpnGws.length];
			System.arraycopy(expandedBovpnGws, 0, copy, 0, expandedBovpnGws.length);
		}
		return copy;
	} // End of function FrontPanelTreePanel.getExpandedBovpnGws

	/**
	 * ***************************** private function
	 * FrontPanelTreePanel.removeExpandedBovpnGwNode
	 * ******************************
	 *
	 * This function removes an expanded BOVPN gateway node from the
	 * list. This is called when a node in the list is collapsed.
	 */
	private void removeExpandedBovpnGwNode(long id) {
		// Two passes: the first confirms the id is present and resets FrontPanel's tunnel count
		// for it to -1, the second copies every other id into an array one shorter. Example: [5,
		// 9, 12] without 9 becomes [5, 12]; an absent id leaves the array and the count untouched.
		// Called on collapse, on gateway re-add and when gateways are removed.
		synchronized (expandedBovpnGws) {
			boolean found = false;

			for (int i = 0; i < expandedBovpnGws.length; i++) {
				if (expandedBovpnGws[i] == id) {
					found = true;
					frontPanel.setBovpnGwNumTunnels(id, -1);
					break;
				}
			}

			if (found) {
				long [] newExpandedGws = new long[expandedBovpnGws.length - 1];
				int j = 0;

				for (int i = 0; i < expandedBovpnGws.length; i++) {
					if (expandedBovpnGws[i] != id) {
						newExpandedGws[j++] = expandedBovpnGws[i];
					}
				}

				expandedBovpnGws = newExpandedGws;
			}
		}
	} // End of function FrontPanelTreePanel.removeExpandedBovpnGwNode

	/**
	 * ***************************** PUBLIC METHODS TO OUTSIDERS
	 * ******************************
	 *
	 * This part includes various public functions that can be called by
	 * outsiders to set various kinds of information.
	 *
	 */

	/**
	 * ***************************** public function
	 * FrontPanelTreePanel.setRefreshError
	 * ******************************
	 *
	 * This function passes a refresh error to the tree model.
	 *
	 * @param   errMsg      possible error received while refreshing data
	 *
	 */
	public void setRefreshError(String errMsg) {

		if (statusTreeModel == null) {
			throw new IllegalArgumentException("statusTreeModel cannot be null");
		}

		// The model replaces the root's user object with the message, so the root row shows the
		// error text until setBasicInfo puts a BasicInfo back.
		statusTreeModel.setRefreshError(errMsg);
	} // End of function FrontPanelTreePanel.setRefreshError

	/**
	 * ***************************** public function
	 * FrontPanelTreePanel.setBasicInfo
	 * ******************************
	 *
	 * This function sets the basic information list.
	 *
	 * @param   basicInfo   basic information list
	 *
	 */
	public void setBasicInfo(FrontPanel.BasicInfo basicInfo) {

		if (statusTreeModel == null) {
			throw new IllegalArgumentException("statusTreeModel cannot be null");
		}

		// On the first call the model also builds the section nodes, so this must precede the
		// setters that fill those sections.
		statusTreeModel.setBasicInfo(basicInfo);
	} // End of function FrontPanelTreePanel.setBasicInfo

	/**
	 * ***************************** public function
	 * FrontPanelTreePanel.setClusterInfo
	 * ******************************
	 *
	 * This function sets the cluster information list.
	 *
	 * @param   clusterInfo cluster information list
	 *
	 */
	public void setClusterInfo(FrontPanel.ClusterInfo clusterInfo) {

		if (statusTreeModel == null) {
			throw new IllegalArgumentException("statusTreeModel cannot be null");
		}

		// The model adds, resizes or removes the cluster subtree according to clusterInfo.enabled
		// and its member list.
		statusTreeModel.setClusterInfo(clusterInfo);
	} // End of function FrontPanelTreePanel.setClusterInfo

	/**
	 * ***************************** public function
	 * FrontPanelTreePanel.setHaInfo
	 * ******************************
	 *
	 * This function sets the high-availability information list.
	 *
	 * @param   haInfo  High-availability information list
	 *
	 */
	public void setHaInfo(FrontPanel.HaInfo haInfo) {

		if (statusTreeModel == null) {
			throw new IllegalArgumentException("statusTreeModel cannot be null");
		}

		// The model adds the HA node with three detail rows when HA is enabled and removes it when
		// disabled.
		statusTreeModel.setHaInfo(haInfo);
	} // End of function FrontPanelTreePanel.setHaInfo

	/**
	 * ***************************** public function
	 * FrontPanelTreePanel.setGateway
	 * ******************************
	 *
	 * This function sets the default gateway.
	 *
	 * @param   gateway default gateway
	 *
	 */
	public void setGateway(String gateway) {

		if (statusTreeModel == null) {
			throw new IllegalArgumentException("statusTreeModel cannot be null");
		}

		// A null gateway removes the default gateway row; a non-null one adds or relabels it.
		statusTreeModel.setGateway(gateway);
	} // End of function FrontPanelTreePanel.setGateway

	/**
	 * ***************************** public function
	 * FrontPanelTreePanel.setSystemMode
	 * ******************************
	 *
	 * This function sets the system mode.
	 *
	 * @param   systemMode  system mode information
	 *
	 */
	public void setSystemMode(FrontPanel.SystemMode systemMode) {

		if (statusTreeModel == null) {
			throw new IllegalArgumentException("statusTreeModel cannot be null");
		}

		// A non-zero mode adds or refreshes the system mode row; mode 0 removes it.
		statusTreeModel.setSystemMode(systemMode);
	} // End of function FrontPanelTreePanel.setSystemMode

	/**
	 * ***************************** public function
	 * FrontPanelTreePanel.setInterfaceList
	 * ******************************
	 *
	 * This function sets the physical interface info list as well as the VLAN, bridge and link aggregation interfaces.
	 *
	 * @param   ifInfos         physical interface info list
	 * @param   vlanBrLaInfos   VLAN bridge link aggregation interface information list
	 *
	 */
	public void setInterfaceList(FrontPanel.InterfaceInfo[] ifInfos, FrontPanel.VlanBridgeLaInfo[] vlanBrLaInfos) {

		if (statusTreeModel == null) {
			throw new IllegalArgumentException("statusTreeModel cannot be null");
		}

		// Both arrays are required: the model rejects a null ifInfos and iterates vlanBrLaInfos
		// without a null check.
		statusTreeModel.setInterfaceList(ifInfos, vlanBrLaInfos);
	} // End of function FrontPanelTreePanel.setInterfaceList

	/**
	 * ***************************** public function
	 * FrontPanelTreePanel.setWirelessRadioInfo
	 * ******************************
	 *
	 * This function sets the wireless RF info list.
	 *
	 * @param   wirelessRadioInfo   wireless RF information entry list
	 *
	 */
	public void setWirelessRadioInfo(FrontPanel.WirelessRadioInfo wirelessRadioInfo) {

		if (statusTreeModel == null) {
			throw new IllegalArgumentException("statusTreeModel cannot be null");
		}

		// A null radio info removes the wireless row; a disabled radio keeps only the header row.
		statusTreeModel.setWirelessRadioInfo(wirelessRadioInfo);
	} // End of function FrontPanelTreePanel.setWirelessRadioInfo

	/**
	 * ***************************** public function
	 * FrontPanelTreePanel.setDNSServer
	 * ******************************
	 *
	 * This function sets the DNS server info list.
	 *
	 * @param   dnsServers      DNS server list
	 *
	 */
	public void setDNSServer(Vector<String> dnsServers) {

		if (statusTreeModel == null) {
			throw new IllegalArgumentException("statusTreeModel cannot be null");
		}

		// An empty or null list removes the DNS row.
		statusTreeModel.setDNSServer(dnsServers);
	} // End of function FrontPanelTreePanel.setDNSServer

	/**
	 * ***************************** public function
	 * FrontPanelTreePanel.setCertList
	 * ******************************
	 *
	 * This function sets the certificate info list.
	 *
	 * @param   certInfos       certificate information
	 *
	 */
	public void setCertList(FrontPanel.CertInfo[] certInfos) {

		if (statusTreeModel == null) {
			throw new IllegalArgumentException("statusTreeModel cannot be null");
		}

		// The model removes certificates whose ids are gone before adding or updating the rest.
		statusTreeModel.setCertList(certInfos);
	} // End of function FrontPanelTreePanel.setCertList

	/**
	 * ***************************** public function
	 * FrontPanelTreePanel.setBovpnGwList
	 * ******************************
	 *
	 * This function sets the BOVPN gateway info list.
	 *
	 * @param   globalError     global BOVPN error
	 * @param   bovpnGwInfos    BOVPN gateway info list
	 *
	 */
	public void setBovpnGwList(FrontPanel.ErrorMessageInfo globalError, FrontPanel.BovpnGwInfo[] bovpnGwInfos) {

		if (statusTreeModel == null) {
			throw new IllegalArgumentException("statusTreeModel cannot be null");
		}

		// Gateway nodes are matched by id; gateways no longer listed are removed and dropped from
		// the expanded list.
		statusTreeModel.setBovpnGwList(globalError, bovpnGwInfos);
	} // End of function FrontPanelTreePanel.setBovpnGwList

	/**
	 * ***************************** public function
	 * FrontPanelTreePanel.setTunnelList
	 * ******************************
	 *
	 * This function sets the BOVPN tunnel list.
	 *
	 * @param   lrPairInfos     tunnel pair information.
	 * @param   bovpnGwId       identifier of the BOVPN gateway whose member tunnels are specified in lrPairInfos
	 *
	 */
	public void setTunnelList(FrontPanel.LRPairInfo[] lrPairInfos, long bovpnGwId) {

		if (statusTreeModel == null) {
			throw new IllegalArgumentException("statusTreeModel cannot be null");
		}

		// The gateway node must already be in the tree; otherwise the model logs and ignores the
		// list.
		statusTreeModel.setTunnelList(lrPairInfos, bovpnGwId);
	} // End of function FrontPanelTreePanel.setTunnelList

	/**
	 * ***************************** public function
	 * FrontPanelTreePanel.setRasUserList
	 * ******************************
	 *
	 * This function sets the RAS user list.
	 *
	 * @param   rasInfos        RAS user entries list
	 *
	 */
	public void setRasUserList(FrontPanel.RasVpnUserInfo[] rasInfos) {

		if (statusTreeModel == null) {
			throw new IllegalArgumentException("statusTreeModel cannot be null");
		}

		// User rows are matched by id and kept sorted by name and assigned IP.
		statusTreeModel.setRasUserList(rasInfos);
	} // End of function FrontPanelTreePanel.setRasUserList

	/**
	 * ***************************** public function
	 * FrontPanelTreePanel.setSslUserList
	 * ******************************
	 *
	 * This function sets the SSL VPN user list.
	 *
	 * @param   sslInfos        SSL VPN user entry list
	 *
	 */
	public void setSslUserList(FrontPanel.SslVpnUserInfo[] sslInfos) {

		if (statusTreeModel == null) {
			throw new IllegalArgumentException("statusTreeModel cannot be null");
		}

		// Requires the SSL VPN section, which exists only when the appliance reported SSL VPN at
		// setBasicInfo time.
		statusTreeModel.setSslUserList(sslInfos);
	} // End of function FrontPanelTreePanel.setSslUserList

	/**
	 * ***************************** public function
	 * FrontPanelTreePanel.setPptpUserList
	 * ******************************
	 *
	 * This function sets the PPTP user list.
	 *
	 * @param   pptpInfos       PPTP entry list
	 *
	 */
	public void setPptpUserList(FrontPanel.PPTPVpnUserInfo[] pptpInfos) {

		if (statusTreeModel == null) {
			throw new IllegalArgumentException("statusTreeModel cannot be null");
		}

		// Same matching and sorting as the RAS list, keyed by the PPTP user id.
		statusTreeModel.setPptpUserList(pptpInfos);
	} // End of function FrontPanelTreePanel.setPptpUserList

	/**
	 * ***************************** public function
	 * FrontPanelTreePanel.setL2tpUserList
	 * ******************************
	 *
	 * This function sets the L2TP user list.
	 *
	 * @param   l2tpInfos       L2TP user entry list
	 *
	 */
	public void setL2tpUserList(FrontPanel.L2TPUserInfo[] l2tpInfos) {

		if (statusTreeModel == null) {
			throw new IllegalArgumentException("statusTreeModel cannot be null");
		}

		// The model ignores the list when the appliance did not support L2TP at setBasicInfo time.
		statusTreeModel.setL2tpUserList(l2tpInfos);
	} // End of function FrontPanelTreePanel.setL2tpUserList

	/**
	 * ***************************** public function
	 * FrontPanelTreePanel.setAVInfo
	 * ******************************
	 *
	 * This function sets the AV info.
	 *
	 * @param   avInfo          AV information
	 *
	 */
	public void setAVInfo(String avInfo) {

		// Unlike the setters above, this one validates its argument rather than the model; the
		// model repeats the check.
		if (avInfo == null) {
			throw new IllegalArgumentException("avInfo cannot be null");
		}

		// Security service rows sit at fixed indices under the security section; the AV row is
		// index 0.
		statusTreeModel.setAVInfo(avInfo);
	} // End of function FrontPanelTreePanel.setAVInfo

	/**
	 * @param ipsInfo ipsInfo cannot be null
	 */
	public void setIPSInfo(String ipsInfo){
		if(ipsInfo == null)
			throw new IllegalArgumentException("ipsInfo cannot be null");

		// The IPS row goes to index 1, so on first population the AV row must already exist or the
		// insert throws.
		statusTreeModel.setIPSInfo(ipsInfo);
	}

	/**
	 * @param spamInfo spamInfo cannot be null
	 */
	public void setSpamInfo(String spamInfo){
		if(spamInfo == null)
			throw new IllegalArgumentException("spamInfo cannot be null");

		// The spam row goes to index 2, after the AV and IPS rows.
		statusTreeModel.setSpamInfo(spamInfo);
	}

	/**
	 * @param wbInfo wbInfo cannot be null
	 */
	public void setWbInfo(String wbInfo){
		if(wbInfo == null)
			throw new IllegalArgumentException("wbInfo cannot be null");

		// The TYPE_SECRPT_WEBBLOCKER row goes to index 3.
		statusTreeModel.setWbInfo(wbInfo);
	}

	/**
	 * @param raInfo raInfo cannot be null
	 */
	public void setRaInfo(String raInfo){
		if(raInfo == null)
			throw new IllegalArgumentException("raInfo cannot be null");

		// The TYPE_SECRPT_RA row goes to index 4.
		statusTreeModel.setRaInfo(raInfo);
	}

	/**
	 * @param dlpInfo dlpInfo cannot be null
	 */
	public void setDlpInfo(String dlpInfo){
		if(dlpInfo == null)
			throw new IllegalArgumentException("dlpInfo cannot be null");

		// The TYPE_SECRPT_DLP row goes to index 5.
		statusTreeModel.setDlpInfo(dlpInfo);
	}

	/**
	 * Same contract as the setters above: a null argument is rejected, and the model places the
	 * TYPE_SECRPT_APT row at index 6.
	 */
	public void setAptInfo(String aptInfo) {
		if (aptInfo == null)
			throw new IllegalArgumentException("aptInfo cannot be null");
		statusTreeModel.setAptInfo(aptInfo);
	}

	/**
	 * Protected, unlike its neighbours; a null serverInfo removes the management SSL VPN server
	 * node.
	 */
	protected void setMgmtSslVpnServer(FrontPanel.MgmtSslVpnServerInfo serverInfo) {
		if(statusTreeModel == null)
			throw new IllegalArgumentException("statusTreeModel cannot be null");

		statusTreeModel.setMgmtSslVpnServer(serverInfo);
	}

	/**
	 * A null clientInfo removes the management SSL VPN client node.
	 */
	protected void setMgmtSslVpnClient(FrontPanel.MgmtSslVpnClientInfo clientInfo) {
		if(statusTreeModel == null)
			throw new IllegalArgumentException("statusTreeModel cannot be null");

		statusTreeModel.setMgmtSslVpnClient(clientInfo);
	}

	public void refreshExpiredServiceWarnings(boolean hideExpiredServiceWarnings) {
		if (statusTreeModel == null)
			throw new IllegalArgumentException("statusTreeModel cannot be null");
		// Taken because the model replays its cached expired-service warnings and rebuilds the
		// warning subtree, which setWarnings also edits.
		synchronized(WARNING_LOCK) {
			statusTreeModel.refreshExpiredServiceWarnings(hideExpiredServiceWarnings);
		}
	}


	public void setWarnings(Vector warnings, int warningType) {
		if (statusTreeModel == null)
			throw new IllegalArgumentException("statusTreeModel cannot be null");

		// Same lock as refreshExpiredServiceWarnings, so the two cannot interleave their edits of
		// the warnings subtree and the cached list.
		synchronized(WARNING_LOCK) {
			statusTreeModel.setWarnings(warnings, warningType);
		}
	}

	/**
	 * Resends the listed data in one call; the tunnel lists go last because setTunnelList looks up
	 * each gateway node by id and aborts with a log entry when that node is not in the tree yet.
	 */
	public void clearTraffic(FrontPanel.InterfaceInfo[] ifInfos,
							 FrontPanel.VlanBridgeLaInfo[] vlanBrLaInfos,
							 FrontPanel.ErrorMessageInfo globalBovpnError,
							 FrontPanel.BovpnGwInfo[] bovpnGwInfos,
							 FrontPanel.RasVpnUserInfo[] rasInfos){
		setInterfaceList(ifInfos, vlanBrLaInfos);
		// bovpnGwInfos must be non-null: setBovpnGwList rejects null, and the loop below reads its
		// length.
		setBovpnGwList(globalBovpnError, bovpnGwInfos);
		setRasUserList(rasInfos);
		// Only gateways whose info already carries LR pair data get their tunnel rows rebuilt.
		for(int i = 0; i < bovpnGwInfos.length; i++) {
			if(bovpnGwInfos[i].lrPairInfos != null)
				setTunnelList(bovpnGwInfos[i].lrPairInfos, bovpnGwInfos[i].id);
		}
	}


	// Tree model that keeps the front panel status tree in step with tunnel, VPN user
	// and SSL VPN data.
	class StatusTreeModel extends DefaultTreeModel {
		/**
		 * Set by refreshExpiredServiceWarnings; while true, type-2 warnings naming a service
		 * feature are filtered out.
		 */
		private boolean hideExpiredServiceWarnings = false;

		/**
		 * Unfiltered copy of the last type-2 warning list, so toggling the hide flag can rebuild
		 * the section without waiting for new data.
		 */
		private Vector expiredFeatureWarningList = new Vector();

		/**
		 * Display names of service features; a type-2 warning whose text contains any of them is
		 * hidden while hideExpiredServiceWarnings is true.
		 */
		String[] serviceFeatureList= {
				DApplianceActiveFeature.getStringByType(DApplianceActiveFeature.FEATURE_N_AV),
				DApplianceActiveFeature.getStringByType(DApplianceActiveFeature.FEATURE_N_AV_UPDATE),
				DApplianceActiveFeature.getStringByType(DApplianceActiveFeature.FEATURE_N_AV_TRIAL),
				DApplianceActiveFeature.getStringByType(DApplianceActiveFeature.FEATURE_N_IPS),
				DApplianceActiveFeature.getStringByType(DApplianceActiveFeature.FEATURE_N_IPS_UPDATE),
				DApplianceActiveFeature.getStringByType(DApplianceActiveFeature.FEATURE_N_IPS_TRIAL),
				DApplianceActiveFeature.getStringByType(DApplianceActiveFeature.FEATURE_N_WEBBLOCKER),
				DApplianceActiveFeature.getStringByType(DApplianceActiveFeature.FEATURE_N_WEBBLOCKER_TRIAL),
				DApplianceActiveFeature.getStringByType(DApplianceActiveFeature.FEATURE_N_SPAMBLOCKER),
				DApplianceActiveFeature.getStringByType(DApplianceActiveFeature.FEATURE_N_SPAMBLOCKER_TRIAL),
				DApplianceActiveFeature.getStringByType(DApplianceActiveFeature.FEATURE_N_RED),
				DApplianceActiveFeature.getStringByType(DApplianceActiveFeature.FEATURE_N_RED_TRIAL),
				DApplianceActiveFeature.getStringByType(DApplianceActiveFeature.FEATURE_N_APP_CONTROL),
				DApplianceActiveFeature.getStringByType(DApplianceActiveFeature.FEATURE_N_APP_CONTROL_TRIAL),
				DApplianceActiveFeature.getStringByType(DApplianceActiveFeature.FEATURE_N_LIVESECURITY),
				DApplianceActiveFeature.getStringByType(DApplianceActiveFeature.FEATURE_N_DLP),
				DApplianceActiveFeature.getStringByType(DApplianceActiveFeature.FEATURE_N_DLP_UPDATE),
				DApplianceActiveFeature.getStringByType(DApplianceActiveFeature.FEATURE_N_DLP_TRIAL),
				DApplianceActiveFeature.getStringByType(DApplianceActiveFeature.FEATURE_N_APT_TRIAL),
				DApplianceActiveFeature.getStringByType(DApplianceActiveFeature.FEATURE_N_APT)
		};

		/**
		 * Starts with only the root, labelled never contacted. The section fields stay null until
		 * setBasicInfo creates them, so the other setters depend on it having run. Node edits are
		 * paired with the model's event methods because DefaultMutableTreeNode changes alone do
		 * not notify the JTree.
		 */
		protected StatusTreeModel() {
			super(new StatusTreeNode(Resource.getString("FrontPanelTreePanel.neverContacted"), 1));
			// fbRoot can only be assigned after super, which installed the root.
			fbRoot = (StatusTreeNode)getRoot();
		}

		/**
		 * Expanding the warnings root also expands each category under it, so one click shows the
		 * individual warnings.
		 */
		protected void expandWarnings(TreeExpansionEvent e){
			TreePath path = e.getPath();
			if(path.getLastPathComponent() == nWarnings){
				for(int i = 0; i < nWarnings.getChildCount(); i++){
					statusTree.expandPath(path.pathByAddingChild(nWarnings.getChildAt(i)));
				}
			}
		}

		protected void setRefreshError(String errmn){
			// Any non-BasicInfo user object makes the renderer fall back to the plain root icon.
			fbRoot.setUserObject(errmn);
			nodeChanged(fbRoot);
		}

		/**
		 * Refreshes the root info and, on first contact, builds the fixed sections in order:
		 * interfaces, certificates, BOVPN, MUVPN, optional SSL VPN, PPTP, optional L2TP and
		 * security services.
		 */
		protected void setBasicInfo(FrontPanel.BasicInfo basicInfo){
			if(basicInfo == null)
				throw new IllegalArgumentException("basicInfo cannot be null");

			// Read once per call; support appearing on a later contact is handled in the else
			// branch below.
			boolean supportsL2TP = ((VclassAppliance)frontPanel.getAppliance()).supportsL2TP();
			fbRoot.setUserObject(basicInfo);


			// Zero children means first contact; one child is also accepted because a section such
			// as the warnings root may already have been placed at index 0.
			if(fbRoot.getChildCount() == 0 ||
					fbRoot.getChildCount() ==  1){
				//Firebox is being contacted for the first time; populate the nodes
				nInterfaces = new StatusTreeNode(Resource.getString("FrontPanelTreePanel.interfaces"), 4);

				nCerts = new StatusTreeNode(Resource.getString("FrontPanelTreePanel.certs"), 5);
				nBoVpn = new StatusTreeNode(Resource.getString("FrontPanelTreePanel.bovpn"), 6);
				nMuvpn = new StatusTreeNode(Resource.getString("FrontPanelTreePanel.muvpn"), 7);

				// The management SSL VPN nodes are created here with null user objects but not
				// inserted; setMgmtSslVpnServer and setMgmtSslVpnClient attach them when data
				// arrives.
				if(((VclassAppliance)frontPanel.getAppliance()).hasSslVpn()) {
					nSslvpn = new StatusTreeNode(Resource.getString("FrontPanelTreePanel.sslvpn"), 8);
					nMgmtSslVpnServer = new StatusTreeNode(null, 13);
					nMgmtSslVpnClient = new StatusTreeNode(null, 14);
				}

				nPptp = new StatusTreeNode(Resource.getString("FrontPanelTreePanel.pptp"), 9);
				if(supportsL2TP)
					nL2tp = new StatusTreeNode(Resource.getString("FrontPanelTreePanel.l2tp"), 10);

				nSecRpt = new StatusTreeNode(Resource.getString("FrontPanelTreePanel.securityServices"), 11);

				// offset pushes every section past a child already present and grows by one for
				// each optional section inserted. Example with one existing child, SSL VPN and
				// L2TP: interfaces 1, certs 2, BOVPN 3, MUVPN 4, SSL VPN 5, PPTP 6, L2TP 7,
				// security 8.
				int offset = fbRoot.getChildCount();

				fbRoot.insert(nInterfaces, 0 + offset);
				fbRoot.insert(nCerts, 1 + offset);
				fbRoot.insert(nBoVpn, 2 + offset);
				fbRoot.insert(nMuvpn, 3 + offset);
				if(((VclassAppliance)frontPanel.getAppliance()).hasSslVpn()) {
					fbRoot.insert(nSslvpn, 4 + offset);
					offset++;
				}
				fbRoot.insert(nPptp, 4 + offset);
				if(supportsL2TP) {
					fbRoot.insert(nL2tp, 5 + offset);
					offset ++;
				}
				fbRoot.insert(nSecRpt, 5 + offset);

				// One structural event for the root covers the inserts above, none of which fired
				// events themselves.
				nodeStructureChanged(fbRoot);
			}else{
				// L2TP support detected on a later contact: the section is added right after PPTP.
				if(supportsL2TP && nL2tp == null){
					// getIndex gives PPTP's current slot, so L2TP lands right after it even when
					// other rows were inserted above in the meantime.
					int pptpIndex = fbRoot.getIndex(nPptp);
					nL2tp = new StatusTreeNode(Resource.getString("FrontPanelTreePanel.l2tp"), 10);
					fbRoot.insert(nL2tp, pptpIndex + 1);
					nodeStructureChanged(fbRoot);                   
				}
				else
					nodeChanged(fbRoot);
			}
		}

		/**
		 * Cluster subtree: in the zoom-out view each member gets its own node with detail rows;
		 * otherwise each member is a single summary row. The method then resizes the member list
		 * and rebinds user objects by position.
		 */
		protected void setClusterInfo(FrontPanel.ClusterInfo clusterInfo) {
			// id -1 matches the first cluster root by type alone.
			StatusTreeNode clusterNode = findNode(fbRoot, -1, 12);

			// Enabled but absent: the whole subtree is built before it is attached, so a single
			// insert event covers it.
			if (clusterInfo.enabled && clusterNode == null) {
				clusterNode = new StatusTreeNode(clusterInfo, 12);
				if(((VclassAppliance)frontPanel.getAppliance()).isZoomOutView()) {
					for (int i = 0; i < clusterInfo.memberInfo.size(); i++) {
						StatusTreeNode memberNode = new StatusTreeNode(clusterInfo.memberInfo.get(i), 1101);
						memberNode.insert(new StatusTreeNode(clusterInfo.memberInfo.get(i),1102),0 );
						memberNode.insert(new StatusTreeNode(clusterInfo.memberInfo.get(i),1103),1 );
						memberNode.insert(new StatusTreeNode(clusterInfo.memberInfo.get(i),1104),2 );
						memberNode.insert(new StatusTreeNode(clusterInfo.memberInfo.get(i),1105),3 );
						memberNode.insert(new StatusTreeNode(clusterInfo.memberInfo.get(i),1108),4 );

						// With the dimension command the member gets a dimension server row before
						// uptime, giving seven rows instead of six.
						if (((VclassAppliance)frontPanel.getAppliance()).supportsDimensionCommand()) {
							memberNode.insert(new StatusTreeNode(clusterInfo.memberInfo.get(i),1109),5 );
							memberNode.insert(new StatusTreeNode(clusterInfo.memberInfo.get(i),1107),6 );
						} else {
							memberNode.insert(new StatusTreeNode(clusterInfo.memberInfo.get(i),1107),5 );
						}
						// Member nodes are filled before being attached to a cluster root that is
						// not yet in the tree, so no events are needed here.
						clusterNode.insert(memberNode, i);
					}
				} else {
					for (int i = 0; i < clusterInfo.memberInfo.size(); i++) {
						clusterNode.insert(new StatusTreeNode(clusterInfo.memberInfo.get(i), 1106), i);
					}   
				}
				insertClusterNode(clusterNode);
			} else if (!clusterInfo.enabled && clusterNode != null) {
				// Disabled but present: the node is removed, and clearing the local variable skips
				// the update block below.
				removeClusterNode(clusterNode);
				clusterNode = null;
			}

			if (clusterNode != null) {
				clusterNode.setUserObject(clusterInfo);
				// Trims members from the end. Example: four member nodes and two members removes
				// index 3, then index 2.
				if (clusterNode.getChildCount() > clusterInfo.memberInfo.size()) {
					for (int i = clusterNode.getChildCount(); i > clusterInfo.memberInfo.size(); i--)
						removeNodeFromParent((DefaultMutableTreeNode) clusterNode.getChildAt(i-1));
				} else if (clusterNode.getChildCount() < clusterInfo.memberInfo.size()) {
					// Appends missing members with the same layout as above.
					if(((VclassAppliance)frontPanel.getAppliance()).isZoomOutView()) {
						for (int i = clusterNode.getChildCount(); i < clusterInfo.memberInfo.size(); i++) {
							StatusTreeNode memberNode = new StatusTreeNode(clusterInfo.memberInfo.get(i), 1101);
							memberNode.insert(new StatusTreeNode(clusterInfo.memberInfo.get(i),1102),0 );
							memberNode.insert(new StatusTreeNode(clusterInfo.memberInfo.get(i),1103),1 );
							memberNode.insert(new StatusTreeNode(clusterInfo.memberInfo.get(i),1104),2 );
							memberNode.insert(new StatusTreeNode(clusterInfo.memberInfo.get(i),1105),3 );
							memberNode.insert(new StatusTreeNode(clusterInfo.memberInfo.get(i),1108),4 );
							if (((VclassAppliance)frontPanel.getAppliance()).supportsDimensionCommand()) {
								memberNode.insert(new StatusTreeNode(clusterInfo.memberInfo.get(i),1109),5 );
								memberNode.insert(new StatusTreeNode(clusterInfo.memberInfo.get(i),1107),6 );
							} else {
								memberNode.insert(new StatusTreeNode(clusterInfo.memberInfo.get(i),1107),5 );
							}

							// The cluster root is already in the tree here, so each insert goes
							// through insertNodeInto, which fires its event.
							insertNodeInto(memberNode,
									clusterNode,
									i);
						}
					} else {
						for (int i = clusterNode.getChildCount(); i < clusterInfo.memberInfo.size(); i++) {
							insertNodeInto(new StatusTreeNode(clusterInfo.memberInfo.get(i), 1106),
									clusterNode,
									i);
						}   
					}
				}

				// Rebinds by position, so node i shows memberInfo[i]; summary rows in the zoom-in
				// layout have no children, so the inner loop does nothing for them.
				for (int i = 0; i < clusterNode.getChildCount(); i++) {
					StatusTreeNode memberNode = (StatusTreeNode) clusterNode.getChildAt(i);
					memberNode.setUserObject(clusterInfo.memberInfo.get(i));

					for (int j = 0; j < memberNode.getChildCount(); j++) {
						StatusTreeNode childNode = (StatusTreeNode) memberNode.getChildAt(j);
						childNode.setUserObject(clusterInfo.memberInfo.get(i));
						nodeChanged(childNode);
					}
					nodeChanged(memberNode);        
				}         

				nodeChanged(clusterNode);
			}
		}

		/**
		 * Places the node right after any leading warnings roots (TYPE_WARNINGS_ROOT). Example:
		 * [warnings, interfaces, ...] gives index 1; with no warnings root it goes to 0. HA uses
		 * the same rule, so whichever of HA and cluster is inserted later sits above the other.
		 */
		protected int insertClusterNode(StatusTreeNode clusterNode) {
			int i;
			for (i = 0; i < fbRoot.getChildCount(); i++) {
				StatusTreeNode node = (StatusTreeNode) fbRoot.getChildAt(i);
				if (node.type != 2)
					break;
			}
			fbRoot.insert(clusterNode, i);
			nodesWereInserted(fbRoot, new int[] {i});
			return i;
		}

		protected void removeClusterNode(StatusTreeNode clusterNode) {
			removeNodeFromParent(clusterNode);
		}

		/**
		 * HA subtree with peer status and both configuration timestamps, all bound to the same
		 * HaInfo; enabled adds it, disabled removes it.
		 */
		protected void setHaInfo(FrontPanel.HaInfo haInfo) {
			StatusTreeNode haNode = findNode(fbRoot, -1, 3);

			if (haInfo.isEnabled && haNode == null) {
				haNode = new StatusTreeNode(haInfo, 3);
				// Peer status, primary timestamp and secondary timestamp rows, in that order.
				haNode.insert(new StatusTreeNode(haInfo,101),0 );
				haNode.insert(new StatusTreeNode(haInfo,102),1 );
				haNode.insert(new StatusTreeNode(haInfo,103),2 );
				insertHaNode(haNode);
			} else if (!haInfo.isEnabled && haNode != null) {
				// HA turned off: its node leaves the tree.
				removeHaNode(haNode);
			}

			if (haNode != null) {
				haNode.setUserObject(haInfo);

				Enumeration enumeration = haNode.children();
				while (enumeration.hasMoreElements()) {
					StatusTreeNode childNode = (StatusTreeNode) enumeration.nextElement();
					childNode.setUserObject(haInfo);
					nodeChanged(childNode);
				}

				nodeChanged(haNode);
			}            
		}

		protected int insertHaNode(StatusTreeNode haNode) {
			int i;
			for (i = 0; i < fbRoot.getChildCount(); i++) {
				StatusTreeNode node = (StatusTreeNode) fbRoot.getChildAt(i);
				if (node.type != 2)
					break;
			}
			fbRoot.insert(haNode, i);
			nodesWereInserted(fbRoot, new int[] {i});
			return i;
		}

		protected void removeHaNode(StatusTreeNode haNode) {
			removeNodeFromParent(haNode);
		}

		/**
		 * Default gateway row under interfaces, handled in three cases: add when missing, remove
		 * when the gateway becomes null, relabel otherwise.
		 */
		protected void setGateway(String gateway) {
			// id -1 matches the gateway row by type alone.
			StatusTreeNode oldNode = findNode(nInterfaces, -1, 104);
			if (oldNode == null && gateway != null) {
				StatusTreeNode newNode = new StatusTreeNode(gateway, 104);
				insertGatewayNode(newNode);
			} else if (oldNode != null && gateway == null) {
				removeNodeFromParent(oldNode);
			} else if (oldNode != null) {
				oldNode.setUserObject(gateway);
				nodeChanged(oldNode);
			}            
		}

		/**
		 * Puts the row at index 0, or at 1 when the first child is the wireless radio node and
		 * there is more than one child. setSystemMode uses it too, so the system mode row lands in
		 * the same slot.
		 */
		protected int insertGatewayNode(StatusTreeNode gatewayNode) {
			int i = 0;

			// With only one child the new row goes to index 0, even if that child is the radio
			// node.
			if (nInterfaces.getChildCount() > 1) {
				StatusTreeNode firstNode = (StatusTreeNode) nInterfaces.getChildAt(0);
				if (firstNode.type == 1201)
					i++;
			}

			nInterfaces.insert(gatewayNode, i);
			nodesWereInserted(nInterfaces, new int[] {i});
			return i;
		}

		/**
		 * A non-zero mode creates a system mode row with netmask and gateway children; mode 0
		 * removes it; otherwise the row and its children are rebound to the new SystemMode.
		 */
		protected void setSystemMode(FrontPanel.SystemMode systemMode) {
			StatusTreeNode oldNode = findNode(nInterfaces, -1, 1001);
			if (oldNode == null && systemMode.mode != 0) {
				StatusTreeNode newNode = new StatusTreeNode(systemMode, 1001);
				newNode.insert(new StatusTreeNode(systemMode, 1003), 0);
				newNode.insert(new StatusTreeNode(systemMode, 1004), 1);
				insertGatewayNode(newNode);
			} else if (oldNode != null && systemMode.mode == 0) {
				removeNodeFromParent(oldNode);
			} else if (oldNode != null) {
				oldNode.setUserObject(systemMode);
				Enumeration e = oldNode.children();
				while (e.hasMoreElements()) {
					StatusTreeNode childNode = (StatusTreeNode) e.nextElement();
					childNode.setUserObject(systemMode);
					nodeChanged(childNode);
				}
				nodeChanged(oldNode);
			}                        
		}

		protected int insertSystemModeNode(StatusTreeNode systemModeNode) {
			int i = 0;
			nInterfaces.insert(systemModeNode, i);
			nodesWereInserted(nInterfaces, new int[] {i});
			return i;
		}

		/**
		 * Three removal passes by type: physical interfaces against ifInfos, and both
		 * VLAN/bridge/LA rows and secondary PPPoE rows against vlanBrLaInfos, since both kinds
		 * arrive in that array.
		 */
		protected void setInterfaceList(FrontPanel.InterfaceInfo[] ifInfos, FrontPanel.VlanBridgeLaInfo[] vlanBrLaInfos){
			if(ifInfos == null)
				throw new IllegalArgumentException("ifInfos cannot be null");


			//node removal
			removeMissingNodes(nInterfaces, ifInfos, 201);
			removeMissingNodes(nInterfaces, vlanBrLaInfos, 221);
			removeMissingNodes(nInterfaces, vlanBrLaInfos, 251);

			// Then each entry is added or updated in turn, physical interfaces first.
			for(int i = 0; i < ifInfos.length; i++)
				setInterface(ifInfos[i]);

			for(int i = 0; i < vlanBrLaInfos.length; i++) {
				// Overloads are chosen by static type, so the explicit cast is what routes
				// secondary PPPoE entries to the SecPPPoEInfo version instead of the VLAN one.
				if(vlanBrLaInfos[i] instanceof FrontPanel.SecPPPoEInfo)
					setInterface((FrontPanel.SecPPPoEInfo)vlanBrLaInfos[i]);
				else
					setInterface(vlanBrLaInfos[i]);
			}

			// The first interface's mode becomes the root's boxed Integer user object, which the
			// renderer turns into the mode suffix; an empty list leaves the previous label.
			if(ifInfos.length > 0){
				nInterfaces.setUserObject(ifInfos[0].mode);
				nodeChanged(nInterfaces);
			}       
		}


		/**
		 * Interfaces section, created by setBasicInfo.
		 */
		private StatusTreeNode nInterfaces;

		/**
		 * Adds or updates one physical interface row. A new row gets detail children only when
		 * licensed and enabled, in this order: gateway (type 2 in mode 0), netmask (mode 0, not
		 * VLAN/bridge/LA), MAC, IPv6 subtree, sent, received, secondary networks. The update path
		 * infers which optional leading rows exist from child counts.
		 */
		protected void setInterface(FrontPanel.InterfaceInfo ifInfo) {
			StatusTreeNode oldNode =
				findNode(nInterfaces, ifInfo.id, 201);

			// Not in the tree yet: iconState starts at 0 because there is no previous sample to
			// compare with.
			if (oldNode == null) {
				// no children yet
				ifInfo.iconState = 0;
				StatusTreeNode newNode = new StatusTreeNode(ifInfo, 
															201);
				int i = 0;
				// Unlicensed or disabled interfaces get a bare row; the renderer labels it
				// unavailable or disabled.
				if (ifInfo.licensed && ifInfo.enabled) {
					if (ifInfo.type == 2 && 
						ifInfo.mode == 0) {
						newNode.insert(new StatusTreeNode(ifInfo, 
														  203), 
									   i++);
					}
					if (ifInfo.mode == 0 &&
						ifInfo.type != FrontPanel.InterfaceInfo.TYPE_VLAN &&
						ifInfo.type != FrontPanel.InterfaceInfo.TYPE_BRIDGE &&
						ifInfo.type != FrontPanel.InterfaceInfo.TYPE_LA) {
						newNode.insert(new StatusTreeNode(ifInfo, 
														  202), 
									   i++);
					}

					// Example: a licensed, enabled interface that gets both the gateway and
					// netmask rows, with no IPv6 or secondary networks, has five rows: gateway,
					// netmask, MAC, sent, received.
					newNode.insert(new StatusTreeNode(ifInfo, 204), 
								   i++);

					// Add IPv6 details to the tree model
					if((ifInfo.ipv6Addr != null && ! ifInfo.ipv6Addr.isEmpty())
						|| ifInfo.ipv6AssignType != null) {

						// The IPv6 root holds the assign type row, an optional prefix row and one
						// row per address; the address rows take the IPv6Address objects, not the
						// interface info.
						StatusTreeNode ipv6AddrNode = new StatusTreeNode(ifInfo, 207);
						newNode.insert(ipv6AddrNode, i++);

						// Add the "assign type" child node
						ipv6AddrNode.add(new StatusTreeNode(ifInfo, 208));

						if(ifInfo.ipv6Prefix != null) {
							ipv6AddrNode.add(new StatusTreeNode(ifInfo, 210));
						}

						if(ifInfo.ipv6Addr != null) {
							for(Iterator iter = ifInfo.ipv6Addr.iterator() ; iter.hasNext() ; ) {
								ipv6AddrNode.add(new StatusTreeNode(iter.next(), 209));
							}
						}

					}

					newNode.insert(new StatusTreeNode(ifInfo, 
													  205), 
								   i++);
					newNode.insert(new StatusTreeNode(ifInfo, 
													  206), 
								   i++);


					// Secondary network rows hold plain strings; the root's label comes from the
					// renderer.
					if (ifInfo.secondaryNets != null) {
						StatusTreeNode secNode = new StatusTreeNode(Resource.
																	getString("FrontPanelTreePanel.secondaryNets"),
																	27);
						int j = 0;
						String str;
						for (Enumeration e = ifInfo.secondaryNets.elements(); 
							 e.hasMoreElements(); ) {
							str = (String)e.nextElement();
							secNode.insert(new StatusTreeNode(str, 28), 
										   j++);
						}
						newNode.insert(secNode, i++);
					}


				}
				// Sorted insert among the interface rows, which also fires the insert event.
				insertInterfaceNode(newNode, ifInfo);

			}
			else {

				// Recomputes traffic direction against the previous sample. Example: sent bytes
				// changed and received bytes unchanged gives 1; both changed gives 3.
				ifInfo.iconState = 0;
				if (((FrontPanel.InterfaceInfo)oldNode.getUserObject()).sentBytes !=
					ifInfo.sentBytes) {
					ifInfo.iconState++;
				}
				if (((FrontPanel.InterfaceInfo)oldNode.getUserObject()).recvBytes !=
					ifInfo.recvBytes) {
					ifInfo.iconState += 2;
				}

				// interface became licensed and enabled: add its detail nodes
				if (oldNode.getChildCount() == 0 && ifInfo.licensed && ifInfo.enabled) {
					int i = 0;
					if (ifInfo.type == 2 && 
						ifInfo.mode == 0) {
						oldNode.insert(new StatusTreeNode(ifInfo, 203), i++);
					}
					if (ifInfo.mode == 0 &&
						ifInfo.type != FrontPanel.InterfaceInfo.TYPE_VLAN &&
						ifInfo.type != FrontPanel.InterfaceInfo.TYPE_BRIDGE &&
						ifInfo.type != FrontPanel.InterfaceInfo.TYPE_LA) {
						oldNode.insert(new StatusTreeNode(ifInfo, 202), i++);
					}
					oldNode.insert(new StatusTreeNode(ifInfo, 204), i++);
					oldNode.insert(new StatusTreeNode(ifInfo, 205), i++);
					oldNode.insert(new StatusTreeNode(ifInfo, 206), i++);
					// The insert event lists as many indices as rows were added by the same
					// conditions: five with gateway and netmask, four with netmask only, three
					// otherwise.
					if (ifInfo.type == 2 && 
						ifInfo.mode == 0) {
						nodesWereInserted(oldNode, new int[] { 0, 1, 2, 3, 4 });
					} else if (ifInfo.mode == 0 &&
							   ifInfo.type != FrontPanel.InterfaceInfo.TYPE_VLAN &&
							   ifInfo.type != FrontPanel.InterfaceInfo.TYPE_BRIDGE &&
							   ifInfo.type != FrontPanel.InterfaceInfo.TYPE_LA) {
						nodesWereInserted(oldNode, new int[] { 0, 1, 2, 3 });
					} else {
						nodesWereInserted(oldNode, new int[] { 0, 1, 2 });
					}
				}
				// interface is no longer licensed or enabled: drop its detail nodes
				else if (oldNode.getChildCount() > 0 && (!ifInfo.licensed || !ifInfo.enabled)) {
					// Removes from index 0 until empty so each removal fires its own event with a
					// valid index.
					while (oldNode.getChildCount() > 0) {
						removeNodeFromParent((DefaultMutableTreeNode)oldNode.getChildAt(0));
					}
				}

				// Get the IPv6 address

				int offset = 0;
				boolean isExpanded;
				// offset becomes 1 while an IPv6 row exists, so the count checks below account for
				// it.
				StatusTreeNode ipv6AddrNode = findNode(oldNode, -1, 207);

				if (ifInfo.enabled && ((ifInfo.ipv6Addr != null && !ifInfo.ipv6Addr.isEmpty())
						|| ifInfo.ipv6AssignType != null)) {

					int insertAt;
					isExpanded = false;
					// The IPv6 row goes just before the sent row (205).
					insertAt = oldNode.getIndex(findNode(oldNode, -1, 205));

					if(ipv6AddrNode != null) {

						// Captured before the children are dropped so it can be reapplied after
						// the structure event below.
						isExpanded = statusTree.isExpanded(new TreePath(ipv6AddrNode.getPath()));
						ipv6AddrNode.removeAllChildren();

					} else {
						// insert the ipv6AddrNode in the appropriate place
						ipv6AddrNode = new StatusTreeNode(ifInfo, 207);
						oldNode.insert(ipv6AddrNode, insertAt);
						nodesWereInserted(oldNode, new int[] { insertAt });
					}

					// Add the "assign type" child node
					ipv6AddrNode.add(new StatusTreeNode(ifInfo, 208));

					if(ifInfo.ipv6Prefix != null) {
						ipv6AddrNode.add(new StatusTreeNode(ifInfo, 210));
					}

					if(ifInfo.ipv6Addr != null) {
						for(Iterator iter = ifInfo.ipv6Addr.iterator() ; iter.hasNext() ; ) {
							ipv6AddrNode.add(new StatusTreeNode(iter.next(), 209));
						}
					}

					nodeStructureChanged(ipv6AddrNode);
					if(isExpanded) {
						statusTree.expandPath(new TreePath(ipv6AddrNode.getPath()));
					}
					offset = 1;

				} else {

					// No IPv6 data: the row is dropped if present and offset stays 0.
					if (ipv6AddrNode != null) {
						removeNodeFromParent(ipv6AddrNode);
					}

				}

				// Child counts without optional leading rows: MAC, sent and received give 3;
				// netmask makes 4 and gateway 5; add offset for IPv6 and 1 for the secondary
				// networks row. Here a type 2 interface with netmask but no gateway gets a gateway
				// at index 0, and a non-type-2 interface with both loses its first row.
				StatusTreeNode secNetNode = findNode(oldNode, -1, 27);
				if (ifInfo.type == 2 && 
					((oldNode.getChildCount() == (4+offset) && secNetNode == null) || 
					 (secNetNode != null && oldNode.getChildCount() == (5+offset)))
					) {
					// node inserted
					oldNode.insert(new StatusTreeNode(ifInfo, 203), 0);
					nodesWereInserted(oldNode, new int[] { 0 });
				} else if (ifInfo.type != 2 && 
						   ( (oldNode.getChildCount() == (5+offset) && secNetNode == null) || 
							 (secNetNode != null && oldNode.getChildCount() == (6+offset))
							 )
						   ) {
					// node removed
					removeNodeFromParent((DefaultMutableTreeNode)
										 oldNode.getChildAt(0));
				}
				// Not mode 0: the leading gateway and netmask rows are removed. Example: type 2
				// with 5+offset rows loses two, with 4+offset rows loses one.
				if (ifInfo.mode != 0) {
					if (ifInfo.type == 2 && 
						((oldNode.getChildCount() == (5+offset) && secNetNode == null) || 
						 (secNetNode != null && oldNode.getChildCount() == (6+offset)))
						) {
						removeNodeFromParent((DefaultMutableTreeNode)
											 oldNode.getChildAt(0));

						removeNodeFromParent((DefaultMutableTreeNode)
											 oldNode.getChildAt(0));
					} else if (ifInfo.type == 2 && 
							   ((oldNode.getChildCount() == (4+offset) && secNetNode == null) || 
								(secNetNode != null && oldNode.getChildCount() == (5+offset)))
							   ) {
						removeNodeFromParent((DefaultMutableTreeNode)
											 oldNode.getChildAt(0));
					} else if (ifInfo.type != 2 &&
							   ((oldNode.getChildCount() == (4+offset) && secNetNode == null) ||
								(secNetNode != null && oldNode.getChildCount() == (5+offset)))
							   ) {
						removeNodeFromParent((DefaultMutableTreeNode)
											 oldNode.getChildAt(0));
					}
				} else {
					// Mode 0: rows missing after a mode change come back. A type 2 interface at
					// 3+offset rows regains gateway and netmask; other physical types at that
					// count regain netmask; VLAN, bridge and LA types at 4+offset rows lose the
					// first row.
					if (ifInfo.type == 2 && 
						((oldNode.getChildCount() == (3+offset) && secNetNode == null) || 
						 (secNetNode != null && oldNode.getChildCount() == (4+offset)))
						) {
						// node inserted
						oldNode.insert(new StatusTreeNode(ifInfo, 203), 0);

						// node inserted
						oldNode.insert(new StatusTreeNode(ifInfo, 202), 1);
						nodesWereInserted(oldNode, new int[] { 0,1 });
					} else if (ifInfo.type != FrontPanel.InterfaceInfo.TYPE_VLAN &&
							   ifInfo.type != FrontPanel.InterfaceInfo.TYPE_BRIDGE &&
							   ifInfo.type != FrontPanel.InterfaceInfo.TYPE_LA) {
						if (ifInfo.type != 2 &&
							((oldNode.getChildCount() == (3+offset) && secNetNode == null) ||
							 (secNetNode != null && oldNode.getChildCount() == (4+offset)))
							) {
							// node inserted
							oldNode.insert(new StatusTreeNode(ifInfo, 202), 0);
							nodesWereInserted(oldNode, new int[] { 0 });
						}
					} else if (oldNode.getChildCount() == (4+offset)) {
						removeNodeFromParent((DefaultMutableTreeNode)
											 oldNode.getChildAt(0));
					}
				}

				// Get the secondary networks
				if (secNetNode != null && ifInfo.secondaryNets != null &&
					ifInfo.licensed && ifInfo.enabled &&
					secNetNode.getChildCount() == ifInfo.secondaryNets.size()) {
					// Same number of secondary networks: the rows are rebound in place; otherwise
					// the row is rebuilt and appended.
					StatusTreeNode tmp;
					for (int j = 0; j < secNetNode.getChildCount(); j++) {
						tmp = (StatusTreeNode)secNetNode.getChildAt(j);
						tmp.setUserObject(ifInfo.secondaryNets.elementAt(j));
						nodeChanged(tmp);
					}
				} else {
					if (secNetNode != null) {
						removeNodeFromParent(secNetNode);
					}
					if (ifInfo.secondaryNets != null && ifInfo.licensed && ifInfo.enabled) {
						StatusTreeNode secNode = new StatusTreeNode(Resource.
																	getString("FrontPanelTreePanel.secondaryNets"),
																	27);
						int j = 0;
						String str;
						for (Enumeration e = ifInfo.secondaryNets.elements(); 
							 e.hasMoreElements(); ) {
							str = (String)e.nextElement();
							secNode.insert(new StatusTreeNode(str, 
															  28), 
										   j++);
						}
						// Appended last, so the secondary networks row stays the final child.
						oldNode.insert(secNode, oldNode.getChildCount());
						nodesWereInserted(oldNode, new int[] { oldNode.getChildCount()-1 });
					}
				}

				// main node
				oldNode.setUserObject(ifInfo);
				// under nodes
				for (Enumeration e = oldNode.children(); e.hasMoreElements(); ) {
					// Direct children get the new info; the IPv6 address rows and secondary
					// network strings below them keep their own objects, and renderer case 27
					// ignores its user object.
					StatusTreeNode tmp = (StatusTreeNode)e.nextElement();
					tmp.setUserObject(ifInfo);
					nodeChanged(tmp);
				}
				// Header row change event last, after its children.
				nodeChanged(oldNode);
			}
		}

		/**************************** VLAN/Bridge\LA Start ************************************/

		protected void setInterface(FrontPanel.VlanBridgeLaInfo vlanInfo) {

			// Fixed slot used when the members row has to be rebuilt in the update path.
			final int MEMBER_ROOT_NODE_INDEX = 3;
			int j;

			StatusTreeNode oldNode = findNode(nInterfaces, vlanInfo.id, 221);

			if (oldNode == null) {
				// no children yet
				vlanInfo.iconState = 0;
				StatusTreeNode newNode = new StatusTreeNode(vlanInfo, 221);
				int i = 0;

				// New VLAN/bridge/LA row, in order: gateway for type 2, netmask unless it is an LA
				// interface of VLAN or bridge type, IPv6 subtree, sent, received, members and
				// secondary networks.
				if (vlanInfo.type == 2) {
					newNode.insert(new StatusTreeNode(vlanInfo, 227), i++);
				}
				if (! (vlanInfo.getIfType().equals(FrontPanel.VlanBridgeLaType.LA)
					   && (vlanInfo.type == FrontPanel.InterfaceInfo.TYPE_VLAN ||
						   vlanInfo.type == FrontPanel.InterfaceInfo.TYPE_BRIDGE))) {
					newNode.insert(new StatusTreeNode(vlanInfo, 222), i++);
				}

				// Add IPv6 details to the tree model
				if(
				   (vlanInfo.ipv6Addr != null && ! vlanInfo.ipv6Addr.isEmpty()) ||
				   vlanInfo.ipv6AssignType != null) {

					StatusTreeNode ipv6AddrNode = new StatusTreeNode(vlanInfo, 228);
					newNode.insert(ipv6AddrNode, i++);

					// Add the "assign type" child node
					ipv6AddrNode.add(new StatusTreeNode(vlanInfo, 229));

					if(vlanInfo.ipv6Prefix != null) {
						ipv6AddrNode.add(new StatusTreeNode(vlanInfo, 231)); 
					}

					if(vlanInfo.ipv6Addr != null) {
						for(Iterator iter = vlanInfo.ipv6Addr.iterator() ; iter.hasNext() ; ) {
							ipv6AddrNode.add(new StatusTreeNode(iter.next(),
																230));
						}
					}
				}

				newNode.insert(new StatusTreeNode(vlanInfo, 223), i++);
				newNode.insert(new StatusTreeNode(vlanInfo, 224), i++);

				// Member rows carry the Member objects; the members root carries the VLAN info,
				// which the renderer reads to choose the bridge or physical label.
				if (vlanInfo.members != null) {
					StatusTreeNode rootNode = new StatusTreeNode(vlanInfo, 225);

					j = 0;
					for (FrontPanel.VlanBridgeLaInfo.Member member : vlanInfo.members) {
						rootNode.insert(new StatusTreeNode(member, 226), j++);
					}
					newNode.insert(rootNode, i++);
				}

				if (vlanInfo.secondaryNets != null) {
					StatusTreeNode secNode = new StatusTreeNode(Resource.
																getString("FrontPanelTreePanel.secondaryNets"),
																27);
					j = 0;
					for (Enumeration e = vlanInfo.secondaryNets.elements();
						 e.hasMoreElements(); ) {
						String str = (String)e.nextElement();
						secNode.insert(new StatusTreeNode(str, 28),
									   j++);
					}
					newNode.insert(secNode, i++);
				}
				insertInterfaceNode(newNode, vlanInfo);

			} else {

				// Same iconState rule as physical interfaces: 1 for changed sent bytes plus 2 for
				// changed received bytes.
				vlanInfo.iconState = 0;
				if (((FrontPanel.VlanBridgeLaInfo)oldNode.getUserObject()).sentBytes !=
					vlanInfo.sentBytes) {
					vlanInfo.iconState++;
				}
				if (((FrontPanel.VlanBridgeLaInfo)oldNode.getUserObject()).recvBytes !=
					vlanInfo.recvBytes) {
					vlanInfo.iconState += 2;
				}

				// Get the VLAN gateway interface node
				StatusTreeNode vlanGatewayIntNode = null;

				// Here the gateway row is detected by the first child's type rather than by
				// counting children.
				if(oldNode.getChildCount() > 0) {
					StatusTreeNode dummyNode  = (StatusTreeNode) oldNode.getChildAt(0);
					if(dummyNode.getType() == 227)
						vlanGatewayIntNode = dummyNode;
				}

				if (vlanInfo.type == 2) {
					if(vlanGatewayIntNode == null) {
						// node inserted
						oldNode.insert(new StatusTreeNode(vlanInfo, 227), 0);
						nodesWereInserted(oldNode, new int[] { 0 });
					}
				}
				else if (vlanInfo.type != 2){
					 if(vlanGatewayIntNode != null) {
						 removeNodeFromParent(vlanGatewayIntNode);
					 }
				}

				// Get the IPv6 address

				StatusTreeNode ipv6AddrNode = findNode(oldNode, -1, 228);         

				// Rebuild the ipv6AddrNode if IPv6 addresses or an assign type are present, otherwise remove it
				if (
					(vlanInfo.ipv6Addr != null && ! vlanInfo.ipv6Addr.isEmpty()) ||
					vlanInfo.ipv6AssignType != null) {

					boolean isExpanded = false;
					// The IPv6 row is placed just before the sent row (223).
					int insertAt = oldNode.getIndex(findNode(oldNode, -1, 223)); 

					if(ipv6AddrNode != null) {

						// Captured for the same reason as in the physical path, then reapplied
						// after the structure event.
						isExpanded = statusTree.isExpanded(new TreePath(ipv6AddrNode.getPath()));
						ipv6AddrNode.removeAllChildren();

					} else {
						// insert the ipv6AddrNode in the appropriate place
						ipv6AddrNode = new StatusTreeNode(vlanInfo, 228);
						oldNode.insert(ipv6AddrNode, insertAt);
						nodesWereInserted(oldNode, new int[] { insertAt });
					}

					// Add the "assign type" child node
					ipv6AddrNode.add(new StatusTreeNode(vlanInfo, 229));

					if(vlanInfo.ipv6Prefix != null) {
						ipv6AddrNode.add(new StatusTreeNode(vlanInfo, 231)); 
					}

					if(vlanInfo.ipv6Addr != null) {
						for(Iterator iter = vlanInfo.ipv6Addr.iterator() ; iter.hasNext() ; ) {
							ipv6AddrNode.add(new StatusTreeNode(iter.next(),
																230));
						}
					}

					nodeStructureChanged(ipv6AddrNode);

					if(isExpanded) {
						statusTree.expandPath(new TreePath(ipv6AddrNode.getPath()));
					}

				} else {

					if (ipv6AddrNode != null) {
						removeNodeFromParent(ipv6AddrNode);
					}

				}

				// Get the members
				StatusTreeNode d;
				StatusTreeNode memberNode = findNode(oldNode, -1, 225);
				// Same member count: rows are rebound in place; otherwise the members row is
				// removed and rebuilt.
				if(memberNode != null && vlanInfo.members != null
				   && memberNode.getChildCount() == vlanInfo.members.length) {
					memberNode.setUserObject(vlanInfo);
					for(j = 0; j < memberNode.getChildCount(); ++j) {
						d = (StatusTreeNode) memberNode.getChildAt(j);
						d.setUserObject(vlanInfo.members[j]);
						nodeChanged(d);
					}
				}
				else {
					if (memberNode != null) {
						removeNodeFromParent(memberNode);
					}

					if (vlanInfo.members != null) {
						StatusTreeNode rootNode = new StatusTreeNode(vlanInfo, 225);
						j = 0;
						for (FrontPanel.VlanBridgeLaInfo.Member m : vlanInfo.members) {
							StatusTreeNode s;
							s = new StatusTreeNode(m, 226);
							rootNode.insert(s, j++);
						}
						// Reinserted at MEMBER_ROOT_NODE_INDEX with its own insert event.
						oldNode.insert(rootNode, MEMBER_ROOT_NODE_INDEX);
						nodesWereInserted(oldNode, new int[] { MEMBER_ROOT_NODE_INDEX });
					}
				}

				// Get the secondary networks
				StatusTreeNode secNetNode = findNode(oldNode, -1, 27);

				// Secondary networks follow the physical interface rule: rebind when the count
				// matches, else rebuild and append last; unlike there, no licence or enabled check
				// applies.
				if (secNetNode != null && vlanInfo.secondaryNets != null 
					&& secNetNode.getChildCount() == vlanInfo.secondaryNets.size()) {
					StatusTreeNode sec;

					for (int i = 0; i < secNetNode.getChildCount(); i++) {
						sec = (StatusTreeNode)secNetNode.getChildAt(i);
						sec.setUserObject(vlanInfo.secondaryNets.elementAt(i));
						nodeChanged(sec);
					}
				} else {
					if (secNetNode != null) {
						removeNodeFromParent(secNetNode);
					}

					if (vlanInfo.secondaryNets != null) {
						StatusTreeNode secNode = new StatusTreeNode(Resource.
																	getString("FrontPanelTreePanel.secondaryNets"),
																	27);
						int i = 0;
						String str;
						for (Enumeration e = vlanInfo.secondaryNets.elements(); 
							 e.hasMoreElements(); ) {
							str = (String)e.nextElement();
							secNode.insert(new StatusTreeNode(str, 
															  28), 
										   i++);
						}
						oldNode.insert(secNode, oldNode.getChildCount());
						nodesWereInserted(oldNode, new int[] { oldNode.getChildCount()-1 });
					}
				}

				// main node
				oldNode.setUserObject(vlanInfo);
				// under nodes
				for (Enumeration e = oldNode.children(); e.hasMoreElements(); ) {
					// Rebinds direct children; member rows and secondary network strings keep
					// their own objects.
					StatusTreeNode tmp = (StatusTreeNode)e.nextElement();
					tmp.setUserObject(vlanInfo);
					nodeChanged(tmp);
				}
				nodeChanged(oldNode);
			}

		}

		/***************************  VLAN/Bridge\LA End ***************************************/

		protected void setInterface(FrontPanel.SecPPPoEInfo secPPPoEInfo) {
			StatusTreeNode d;
			// Secondary PPPoE row; a new one gets associated interface, optional gateway (type 2),
			// netmask, sent and received rows.
			StatusTreeNode oldNode = findNode(nInterfaces, secPPPoEInfo.id, 251);

			if (oldNode == null) {
				// no children yet
				secPPPoEInfo.iconState = 0;
				StatusTreeNode newNode = new StatusTreeNode(secPPPoEInfo, 251);
				int i = 0;
				newNode.insert(new StatusTreeNode(secPPPoEInfo, 256), i++);
				if (secPPPoEInfo.type == 2) {
					newNode.insert(new StatusTreeNode(secPPPoEInfo, 255), i++);
				}
				// The netmask row reuses TYPE_VLAN_INTERFACE_NETMASK; renderer case 222 reads it
				// as a VlanBridgeLaInfo, which SecPPPoEInfo is a subtype of, as the cast in
				// setInterfaceList shows.
				newNode.insert(new StatusTreeNode(secPPPoEInfo, 222), i++);
				newNode.insert(new StatusTreeNode(secPPPoEInfo, 253), i++);
				newNode.insert(new StatusTreeNode(secPPPoEInfo, 254), i++);
				insertInterfaceNode(newNode, secPPPoEInfo);
			}
			else {

				secPPPoEInfo.iconState = 0;
				if (((FrontPanel.SecPPPoEInfo)oldNode.getUserObject()).sentBytes !=
					secPPPoEInfo.sentBytes) {
					secPPPoEInfo.iconState++;
				}
				if (((FrontPanel.SecPPPoEInfo)oldNode.getUserObject()).recvBytes !=
					secPPPoEInfo.recvBytes) {
					secPPPoEInfo.iconState += 2;
				}
				// A child count of four or five decides whether a gateway row is added or removed
				// when the type changes.
				if (secPPPoEInfo.type == 2 &&
					oldNode.getChildCount() == 4 ) {
					// node inserted
					oldNode.insert(new StatusTreeNode(secPPPoEInfo, 255), 0);
					nodesWereInserted(oldNode, new int[] { 0 });
				} else if (secPPPoEInfo.type != 2 && 
						   oldNode.getChildCount() == 5 ) {
					// node removed
					removeNodeFromParent((DefaultMutableTreeNode)
										 oldNode.getChildAt(0));
				}

				// main node
				oldNode.setUserObject(secPPPoEInfo);
				// under nodes
				for (Enumeration e = oldNode.children(); e.hasMoreElements(); ) {
					d = (StatusTreeNode)e.nextElement();
					d.setUserObject(secPPPoEInfo);
					nodeChanged(d);
				}
				nodeChanged(oldNode);
			}
		}
		/**
		 * Certificates section, kept sorted by name.
		 */
		private StatusTreeNode nCerts;

		// BOVPN
		private StatusTreeNode nBoVpn;

		/**
		 * Inserts the given interface info into the interfaces tree node. The node
		 * is placed before the first logical interface with a higher id or before
		 * the first vlan node. Wireless interface ids are shifted back by their
		 * offset before they are compared.
		 *
		 * @param node
		 *          The node to insert.
		 * @param ifInfo
		 *          The interface info from which the node was created.
		 * @return The index of the inserted node.
		 */
		protected int insertInterfaceNode(StatusTreeNode node, FrontPanel.InterfaceInfo ifInfo) {
		  // Wireless ids are shifted down by WIRELESS_ID_OFFSET + 10 before comparing. Example: id
		  // WIRELESS_ID_OFFSET + 3 compares as -7, so the row lands before any physical interface
		  // row with a larger id.
		  long ifId = ifInfo.id;
		  if (ifInfo instanceof FrontPanel.WirelessInterfaceInfo)
			ifId -= (long) (FrontPanel.WirelessInterfaceInfo.WIRELESS_ID_OFFSET + 10);

		  int i;
		  for (i = 0; i < nInterfaces.getChildCount(); i++) {
			StatusTreeNode n = (StatusTreeNode) nInterfaces.getChildAt(i);
			// Rows without an InterfaceInfo user object, such as the default gateway string and
			// the DNS list, are passed over.
			if (n.getUserObject() instanceof FrontPanel.InterfaceInfo) {
			  long nId = ((FrontPanel.InterfaceInfo) n.getUserObject()).id;
			  if ((FrontPanel.InterfaceInfo) n.getUserObject() instanceof FrontPanel.WirelessInterfaceInfo)
				nId -= (long) (FrontPanel.WirelessInterfaceInfo.WIRELESS_ID_OFFSET + 10);
			  // Among rows holding an InterfaceInfo, stops at the first physical row with a larger
			  // id or at a VLAN row, so physical rows stay ahead of VLAN rows.
			  if (((n.type == 201) && (ifId < nId)) || (n.type == 221))
				break;
			}
		  }

		  nInterfaces.insert(node, i);
		  nodesWereInserted(nInterfaces, new int[] { i });
		  return i;
		}

		/**
		 * Inserts the given VLAN Bridge or VLAN Aggregation info into the
		 * interfaces tree node, ordered by id among the other vlan nodes.
		 * 
		 * @param node
		 *          The node to insert.
		 * @param vlanInfo
		 *          The vlan bridge / vlan aggregation info from which the node was
		 *          created.
		 * @return The index of the inserted node.
		 */
		protected int insertInterfaceNode(StatusTreeNode node, FrontPanel.VlanBridgeLaInfo vlanInfo) {
		  int i;
		  for (i = 0; i < nInterfaces.getChildCount(); i++) {
			StatusTreeNode n = (StatusTreeNode) nInterfaces.getChildAt(i);
			// Ordered by id among VLAN and secondary PPPoE rows. Example: rows with ids 3 and 7
			// and a new id 5 give the slot before 7; with no larger id the row is appended.
			if (((n.type == 221) || (n.type == 251)) && (vlanInfo.id < ((FrontPanel.VlanBridgeLaInfo) n.getUserObject()).id))
			  break;
		  }

		  nInterfaces.insert(node, i);
		  nodesWereInserted(nInterfaces, new int[] { i });
		  return i;
		}

		/**
		 * Sets the wireless radio info for the interfaces tree. This method is very
		 * similar to setTunnel(), see it for more documentation.
		 *
		 * @param wirelessRadioInfo
		 *          The wireless radio info to set.
		 */
		protected void setWirelessRadioInfo(FrontPanel.WirelessRadioInfo wirelessRadioInfo) {
		  // The radio row, when present, is the first child of the interfaces section. nInterfaces
		  // must have at least one child here, since DefaultMutableTreeNode.getChildAt(0) throws
		  // on a node with none.
		  StatusTreeNode node = (StatusTreeNode) nInterfaces.getChildAt(0);

		  // Null info: the radio row is removed if it is there.
		  if (wirelessRadioInfo == null) {
			if ((node != null) && (node.type == 1201)) {
			  nInterfaces.remove(0);
			  nodesWereRemoved(nInterfaces, new int[] { 0 }, new Object[] { node });
			}
		  } else if (!wirelessRadioInfo.enabled) {
			// Disabled: an existing header row is kept and stripped of its detail rows; otherwise
			// a bare header row is created at index 0.
			if ((node != null) && (node.type == 1201)) {
			  // Strips the detail rows from the front, one event per row.
			  while (node.getChildCount() > 0) {
				Object child = node.getChildAt(0);
				node.remove(0);
				nodesWereRemoved(node, new int[] {0}, new Object[] { child });
			  }
			  node.setUserObject(wirelessRadioInfo);
			  nodeChanged(node);
			} else {
			  StatusTreeNode newNode = new StatusTreeNode(wirelessRadioInfo, 1201);
			  nInterfaces.insert(newNode, 0);
			  nodesWereInserted(nInterfaces, new int[] { 0 });
			}
		  } else {
			// Enabled: existing detail rows are rebound in place, or country, mode, band and
			// channel rows are added if the header has none.
			if ((node != null) && (node.type == 1201)) {
			  node.setUserObject(wirelessRadioInfo);
			  if (node.getChildCount() > 0) {
				// Do not remove the nodes.
				// We just update the userobject and do a nodeChanged().
				for (int i = 0; i < node.getChildCount(); i++) {
				  StatusTreeNode childNode = (StatusTreeNode) node.getChildAt(i);
				  childNode.setUserObject(wirelessRadioInfo);
				  nodeChanged(childNode);
				}
			  } else {
				// Detail rows: country, mode, band and channel, in that order.
				node.insert(new StatusTreeNode(wirelessRadioInfo, 1202), 0);

				node.insert(new StatusTreeNode(wirelessRadioInfo, 1203), 1);

				node.insert(new StatusTreeNode(wirelessRadioInfo, 1204), 2);

				node.insert(new StatusTreeNode(wirelessRadioInfo, 1205), 3);

				nodesWereInserted(node, new int[] { 0, 1, 2, 3 });
			  }
			  nodeChanged(node);
			} else {
			  // New enabled radio: built with its four detail rows and inserted at index 0 with
			  // one event.
			  StatusTreeNode newNode = new StatusTreeNode(wirelessRadioInfo, 1201);

			  newNode.insert(new StatusTreeNode(wirelessRadioInfo, 1202), 0);

			  newNode.insert(new StatusTreeNode(wirelessRadioInfo, 1203), 1);

			  newNode.insert(new StatusTreeNode(wirelessRadioInfo, 1204), 2);

			  newNode.insert(new StatusTreeNode(wirelessRadioInfo, 1205), 3);

			  nInterfaces.insert(newNode, 0);
			  nodesWereInserted(nInterfaces, new int[] { 0 });
			}
		  }
		}

		/**
		 * Sets the dns servers info for the interface tree. This method is very
		 * similar to setTunnel(), see it for more documentation.
		 *
		 * @param dnsServers
		 *          The dns servers to set.
		 */
		protected void setDNSServer(Vector<String> dnsServers) {
		  // The DNS row holds the whole Vector, and each child holds one address string.
		  StatusTreeNode node = findNode(nInterfaces, -1L, 1501);

		  // No DNS row yet: one is created only for a non-empty list.
		  if (node == null) {
			if (dnsServers != null && dnsServers.size() > 0) {
			  StatusTreeNode newNode = new StatusTreeNode(dnsServers, 1501);

			  for (int i = 0; i < dnsServers.size(); i++) {
				newNode.insert(new StatusTreeNode(dnsServers.get(i), 1502), i);
			  }

			  insertDNSServerNode(newNode);
			}
		  } else {
			if ((dnsServers == null) || (dnsServers.size() == 0)) {
			  removeNodeFromParent(node);
			} else {
			  // Trims extra children from the end so indices stay valid. Example: three rows and
			  // two servers removes index 2, then rows 0 and 1 are relabelled.
			  if (node.getChildCount() > dnsServers.size()) {
				for (int i = node.getChildCount() - 1; i >= dnsServers.size(); i--) {
				  StatusTreeNode childNode = (StatusTreeNode) node.getChildAt(i);
				  node.remove(i);
				  nodesWereRemoved(node, new int[] { i }, new Object[] {childNode});
				}
			  }

			  // Rows that exist are relabelled; missing ones are appended with an insert event.
			  for (int i = 0; i < dnsServers.size(); i++) {
				String ip = dnsServers.get(i);
				if (i < node.getChildCount()) {
				  StatusTreeNode childNode = (StatusTreeNode) node.getChildAt(i);
				  childNode.setUserObject(ip);
				  nodeChanged(childNode);
				} else {
				  node.insert(new StatusTreeNode(ip, 1502), i);
				  nodesWereInserted(node, new int[] { i });
				}
			  }
			  // The header's user object is not replaced here; its renderer label is fixed text.
			  nodeChanged(node);
			}
		  }
		}

		/**
		 * Inserts the given DNS server node into the node list in the appropriate
		 * position. The position depends on the types of the first two interface
		 * nodes.
		 * 
		 * @param node The DNS node to be added.
		 * @return The index inserted into the tree.
		 */
		protected int insertDNSServerNode(StatusTreeNode node) {
		  // Example: [radio, system mode, ...] gives 2; [system mode, iface, ...] or [radio,
		  // iface, ...] gives 1; fewer than two children gives 0.
		  int index = 0;
		  if (nInterfaces.getChildCount() > 1) {
			StatusTreeNode firstChild = (StatusTreeNode) nInterfaces.getChildAt(0);
			if (firstChild.type == 1201 || firstChild.type == 1001) {
			  index = 1;
			}
			StatusTreeNode secondChild = (StatusTreeNode) nInterfaces.getChildAt(1);
			if (secondChild.type == 1001) {
			  index = 2;
			}
		  }
		  nInterfaces.insert(node, index);
		  nodesWereInserted(nInterfaces, new int[] { index });
		  return index;
		}


		/**
		 * Sets the given certificate info in the certificate tree. See
		 * setTunnelList() for an in-depth explanation of the update algorithm.
		 * 
		 * @param certInfos
		 *          The status info for the certs.
		 */
		protected void setCertList(FrontPanel.CertInfo[] certInfos) {
		  if (certInfos == null)
			throw new IllegalArgumentException("certInfos cannot be null");

		  // Check for certs that no longer exist and remove them
		  removeMissingNodes(nCerts, certInfos, 301);

		  // Check to see which certs need to be added or updated
		  for (int i = 0; i < certInfos.length; i++) {
			setCert(certInfos[i]);
		  }
		}

		/**
		 * Sets the given cert node in the cert tree. This method is very similar to
		 * setTunnel(), see it for more documentation.
		 * 
		 * @param certInfo
		 *          The status info for the cert.
		 */
		protected void setCert(FrontPanel.CertInfo certInfo) {
		  // checkNegativeIds is true, so a negative certificate id is compared literally instead
		  // of matching any certificate.
		  StatusTreeNode oldNode = findNode(nCerts, certInfo.id, 301, true);

		  if (oldNode == null) {
			StatusTreeNode newNode = new StatusTreeNode(certInfo, 301);
			// A pending certificate has no validity or fingerprint rows.
			if (!certInfo.pending) {
			  newNode.insert(new StatusTreeNode(certInfo, 302), 0);
			  newNode.insert(new StatusTreeNode(certInfo, 303), 1);
			}
			insertCertNode(newNode, certInfo);
		  } else {
			oldNode.setUserObject(certInfo);

			// Pending certificate now issued: its validity and fingerprint rows are added.
			if (!certInfo.pending && oldNode.getChildCount() == 0) {
			  oldNode.insert(new StatusTreeNode(certInfo, 302), 0);
			  oldNode.insert(new StatusTreeNode(certInfo, 303), 1);
			}

			// Update child nodes
			Enumeration e = oldNode.children();
			while (e.hasMoreElements()) {
			  StatusTreeNode childNode = (StatusTreeNode) e.nextElement();
			  childNode.setUserObject(certInfo);
			  nodeChanged(childNode);
			}

			nodeChanged(oldNode);
		  }
		}

		/**
		 * Inserts the certificate such that they are sorted alphabetically.
		 * 
		 * @param node
		 *          The node to add.
		 * @param certInfo
		 *          The cert info for the cert.
		 * @return An int index of where the node was inserted.
		 */
		protected int insertCertNode(StatusTreeNode node, FrontPanel.CertInfo certInfo) {
		  int i;
		  for (i = 0; i < nCerts.getChildCount(); i++) {
			StatusTreeNode n = (StatusTreeNode) nCerts.getChildAt(i);
			// Case-insensitive order; a name equal to an existing one goes before it. Example:
			// 'beta' among 'Alpha' and 'Gamma' goes to index 1.
			if (certInfo.name.compareToIgnoreCase(((FrontPanel.CertInfo) n.getUserObject()).name) <= 0)
			  break;
		  }
		  nCerts.insert(node, i);
		  nodesWereInserted(nCerts, new int[] { i });
		  return i;
		}

		/**
		 * Sets the given bovpn gateway list in the bovpn tree. See setTunnelList()
		 * for an in-depth explanation of the update algorithm.
		 * 
		 * @param globalError
		 *          Error message that is not associated with a particular BOVPN gw.
		 * @param bovpnGwInfos
		 *          The status info for the bovpn gateways.
		 */
		protected void setBovpnGwList(FrontPanel.ErrorMessageInfo globalError, FrontPanel.BovpnGwInfo[] bovpnGwInfos) {
		  if (bovpnGwInfos == null)
			throw new IllegalArgumentException("bovpnGwInfos cannot be null");

		  // Check for bovpn gws that no longer exist and remove them
		  removeMissingNodes(nBoVpn, bovpnGwInfos, 401);

		  // Check to see which bovpn gws need to be added or updated
		  for (int i = 0; i < bovpnGwInfos.length; i++) {
			// Gateways are updated first; the global error row at index 0 is handled after them.
			setBovpnGw(bovpnGwInfos[i]);
		  }

		  // Add or remove the global (appliance-wide) error message node
		  if (globalError != null) {
			// A non-null global error is inserted as a new row at index 0.
			StatusTreeNode newNode = new StatusTreeNode(globalError, 422);
			nBoVpn.insert(newNode, 0);
			nodesWereInserted(nBoVpn, new int[] { 0 });
		  } else {
			// A null global error removes such a row only if it sits at index 0.
			if (nBoVpn.getChildCount() > 0 && ((StatusTreeNode) nBoVpn.getChildAt(0)).getType() == 422) {
			  StatusTreeNode oldNode = (StatusTreeNode) nBoVpn.getChildAt(0);
			  nBoVpn.remove(oldNode);
			  nodesWereRemoved(nBoVpn, new int[] { 0 }, new Object[] { oldNode });
			}
		  }
		}

		/**
		 * Sets an individual bovpn gateway node in the bovpn tree. Basically, this
		 * method is very similar to setTunnel(). See it for more documentation.
		 * However, it has the additional task of checking whether the "Getting
		 * tunnel info..." node should be added or removed.
		 * 
		 * @param bovpnGwInfo
		 *          The status info for the bovpn gw.
		 */
		protected void setBovpnGw(FrontPanel.BovpnGwInfo bovpnGwInfo) {
		  // Matched by id with checkNegativeIds true.
		  StatusTreeNode oldNode = findNode(nBoVpn, bovpnGwInfo.id, 401, true);

		  if (oldNode == null) { // Bovpn gw has not been added to the tree yet
			StatusTreeNode newNode = new StatusTreeNode(bovpnGwInfo, 401);
			// A new enabled gateway with a non-zero active count, including -1, gets the
			// placeholder so it shows an expand handle.
			if (bovpnGwInfo.enabled && (bovpnGwInfo.numActiveTunnels != 0)) {
			  // Display "<Getting tunnel info...>"
			  newNode.insert(new StatusTreeNode(Resource.getString("FrontPanelTreePanel.gettingTunnelInfo"), 20001), 0);
			}
			insertBovpnGwNode(newNode, bovpnGwInfo);
		  } else {
			// First check to see if we need to remove the node and re-add it
			// (to display or remove the "Getting tunnel data..." info)
			boolean needReAdd = false;

			// Check whether the "getting tunnel info..." node should be added or
			// removed
			FrontPanel.BovpnGwInfo oldGwInfo = (FrontPanel.BovpnGwInfo) oldNode.getUserObject();

			// Counts active plus configured tunnels, treating a negative configured count as 0.
			// Example: active 2 and configured 3 gives 5; active 0 and configured -1 gives 0.
			// Crossing between zero and a positive total forces a re-add.
			int oldNumTuns = oldGwInfo.numActiveTunnels + (oldGwInfo.numConfTunnels > 0 ? oldGwInfo.numConfTunnels : 0); 
			int newNumTuns = bovpnGwInfo.numActiveTunnels + (bovpnGwInfo.numConfTunnels > 0 ? bovpnGwInfo.numConfTunnels : 0); 
			if ((oldNumTuns <= 0) && (newNumTuns > 0)) {
			  // need to add the "getting data..." node
			  needReAdd = true;
			} else if ((oldNumTuns > 0) && (newNumTuns <= 0)) {
			  // need to remove the "getting data..." node
			  needReAdd = true;
			}

			// The replacement node starts collapsed, so the gateway's id is also dropped from the
			// expanded list before the new node is inserted in sorted position.
			if (needReAdd) {
			  int index = nBoVpn.getIndex(oldNode);
			  nBoVpn.remove(oldNode);
			  nodesWereRemoved(nBoVpn, new int[] { index }, new Object[] { oldNode });
			  removeExpandedBovpnGwNode(bovpnGwInfo.id);

			  StatusTreeNode newNode = new StatusTreeNode(bovpnGwInfo, 401);

			  // Placeholder only for a positive active count or -1.
			  if ((bovpnGwInfo.numActiveTunnels > 0) || (bovpnGwInfo.numActiveTunnels == -1)) {
				// Display "<Getting tunnel info...>"
				newNode.insert(new StatusTreeNode(Resource.getString("FrontPanelTreePanel.gettingTunnelInfo"), 20001), 0);
			  }

			  insertBovpnGwNode(newNode, bovpnGwInfo);
			} else {
			  // If there are no active tunnels, replace the "<Getting tunnel
			  // info...>" child node with a "No Tunnels" child node
			  if (bovpnGwInfo.numActiveTunnels == 0 && oldNode.getChildCount() == 1) {
				StatusTreeNode node = (StatusTreeNode) oldNode.getChildAt(0);
				if (node.getType() == 20001) {
				  node.setUserObject((bovpnGwInfo.numConfTunnels == 0 && !bovpnGwInfo.vifEnabled) ? Resource
					  .getString("FrontPanelTreePanel.noConfTunnels") : Resource
					  .getString("FrontPanelTreePanel.noActiveTunnels"));
				  nodeChanged(node);
				}

				oldNode.setUserObject(bovpnGwInfo);
				nodeChanged(oldNode);
			  } else {
				oldNode.setUserObject(bovpnGwInfo);
				nodeChanged(oldNode);
			  }
			}

			// An enabled gateway with no children gets the placeholder back so it can be expanded.
			if ((oldNode.getChildCount() == 0) && bovpnGwInfo.enabled) {
			  // Insert "Getting tunnel info..." child node
			  oldNode.insert(new StatusTreeNode(Resource
				  .getString("FrontPanelTreePanel.gettingTunnelInfo"), 20001), 0);
			  nodesWereInserted(oldNode, new int[] { 0 });
			}

			// A disabled gateway keeps no children; they are removed one by one with events.
			if (!bovpnGwInfo.enabled) {
			  while (oldNode.getChildCount() > 0) {
				Object child = oldNode.getChildAt(0);
				oldNode.remove(0);
				nodesWereRemoved(oldNode, new int[] { 0 }, new Object[] {child});
			  }
			}
		  }
		}

		/**
		 * Inserts the given bovpn gw node into the bovpn tree. Gateways without a
		 * virtual interface come before gateways with one. In each group, the
		 * gateways are sorted alphabetically.
		 * 
		 * @param node
		 *          The bovpn gw node to add.
		 * @param bovpnGwInfo
		 *          The status info for the bovpn gw.
		 * @return The int index of where the node was inserted.
		 */
		protected int insertBovpnGwNode(StatusTreeNode node, FrontPanel.BovpnGwInfo bovpnGwInfo) {
		  int i;
		  for (i = 0; i < nBoVpn.getChildCount(); i++) {
			StatusTreeNode n = (StatusTreeNode) nBoVpn.getChildAt(i);
			FrontPanel.BovpnGwInfo tmpGwInfo = (FrontPanel.BovpnGwInfo) n.getUserObject();
			// Gateways without a virtual interface come first, then by name. Example: existing [A,
			// C] without and [B] with one; inserting D without one stops at B (index 2), inserting
			// A2 with one passes A and C and also stops at B (index 2). Equal names go before the
			// existing one.
			if ((!bovpnGwInfo.vifEnabled || tmpGwInfo.vifEnabled)
				&& ((!bovpnGwInfo.vifEnabled && tmpGwInfo.vifEnabled) || (bovpnGwInfo.gwName
					.compareToIgnoreCase(tmpGwInfo.gwName) <= 0)))
			  break;
		  }
		  nBoVpn.insert(node, i);
		  nodesWereInserted(nBoVpn, new int[] { i });
		  return i;
		}

		/**
		 * Given a list of l/r pairs, this method will update the tree to match the
		 * list.
		 * 
		 * Note: One lr pair may have multiple tunnels.
		 * 
		 * This method will perform the following:
		 * <ol>
		 * <li>Removes the l/r pairs in the tree whose id is not in the incoming
		 * list.
		 * <li>If the lr pair list is empty and the gateway node has one child, that
		 * child is set to read 'No Active Tunnels' or 'No Configured Tunnels'.
		 * <li>Otherwise each lr pair in the list is added or updated.
		 * <li>Finally the gateway's error messages are updated.
		 * </ol>
		 * 
		 * @param lrPairInfos
		 *          The list of l/r pairs to update.
		 * @param bovpnGwId
		 *          The id of the bovpn gateway to which the list of l/r pairs
		 *          apply.
		 */
		protected void setTunnelList(FrontPanel.LRPairInfo[] lrPairInfos, long bovpnGwId) {
		  if (lrPairInfos == null)
			throw new IllegalArgumentException("lrPairInfos cannot be null");

		  // checkNegativeIds is true, so a negative gateway id is matched literally.
		  StatusTreeNode bovpnGwNode = findNode(nBoVpn, bovpnGwId, 401, true);

		  if (bovpnGwNode == null) {
			EZLogger
				.println("Error: While updating l/r pair list, unable to find bovpn gw (id=" + bovpnGwId + "); update aborted");
			return;
		  }

		  // Its errMsgList also drives the error rows refreshed at the end, as
		  // TYPE_BOVPN_VIF_GW_ERROR for virtual interface gateways and TYPE_BOVPN_GW_ERROR
		  // otherwise.
		  FrontPanel.BovpnGwInfo bovpnGwInfo = (FrontPanel.BovpnGwInfo) bovpnGwNode.getUserObject();

		  // Check for l/r pairs that no longer exist and remove them
		  removeMissingNodes(bovpnGwNode, lrPairInfos, 402);

		  // Check to see which l/r pairs need to be added or updated
		  if (lrPairInfos.length == 0) {
			// If we do not have any lr pairs and there is one child, turn it
			// into the 'no active tunnels' info.
			if (bovpnGwNode.getChildCount() == 1) {
			  // With no pairs and one child, that child becomes the info row when it already is
			  // the placeholder or the gateway has no errors; otherwise it is left as is.
			  StatusTreeNode node = (StatusTreeNode) bovpnGwNode.getChildAt(0);
			  if ((node.getType() == 20001)
				  || (bovpnGwInfo.errMsgList == null || bovpnGwInfo.errMsgList.length == 0)) {
				// setType turns a reused row back into TYPE_OTHER so the renderer draws it as
				// plain text.
				node.setType(20001);
				node.setUserObject((bovpnGwInfo.numConfTunnels == 0 && !bovpnGwInfo.vifEnabled) ? Resource
				  .getString("FrontPanelTreePanel.noConfTunnels") : Resource
				  .getString("FrontPanelTreePanel.noActiveTunnels"));
				nodeChanged(node);
			  }
			}
		  } else {
			for (int i = 0; i < lrPairInfos.length; i++) {
			  // Gateways with a virtual interface show the pair's details directly under the
			  // gateway instead of under a pair node.
			  if ( ! bovpnGwInfo.vifEnabled) {
				setTunnel(lrPairInfos[i], bovpnGwNode);
			  } else {
				setVifTunnel(lrPairInfos[i], bovpnGwNode);
			  }
			}
		  }

		  // Now update the error messages list
		  updateBovpnErrors(bovpnGwInfo.errMsgList, bovpnGwNode, bovpnGwInfo.vifEnabled ? 425 : 423);
		}

		/**
		 * Sets an individual tunnel node in the tunnel tree. If the LR Pair id is
		 * already in the tree, this method will simply replace the user object of
		 * the node and its children (doesn't affect any other node). If the LR Pair
		 * id is not in the tree, this method will add it to the tree.
		 * 
		 * Note that if this is the first LR Pair node to be added to the bovpn tree
		 * (for a particular BOVPN gw), the "<Getting tunnel info...>" node must
		 * be removed.
		 * 
		 * @param lrPairInfo
		 *          Info about the tunnel.
		 * @param bovpnGwNode
		 *          The parent bovpn gw node.
		 */
		protected void setTunnel(FrontPanel.LRPairInfo lrPairInfo, StatusTreeNode bovpnGwNode) {
		  // Keep track of whether this is the first LR Pair node to be added to the
		  // tree (meaning we'll have to remove the '<Getting tunnel info...>' node)
		  boolean removeLastNode = false;
		  // A sole placeholder child means this is the first pair for the gateway, and the
		  // placeholder must go once the pair row is in.
		  if (bovpnGwNode.getChildCount() == 1 && ((StatusTreeNode) bovpnGwNode.getChildAt(0)).type == 20001)
			removeLastNode = true;

		  StatusTreeNode oldNode = findNode(bovpnGwNode, lrPairInfo.id, 402, true);
		  if (oldNode != null) {
			FrontPanel.LRPairInfo oldLrPairInfo = (FrontPanel.LRPairInfo) oldNode.getUserObject();

			// First check to see if we need to remove the node and re-add it
			// (only if the status or number of tunnels changed)
			boolean needReAdd = false;
			// Re-add when active status flips, when tunnel ids appear or vanish, or when their
			// count changes, since the pair's child layout depends on these.
			if (lrPairInfo.active != oldLrPairInfo.active) {
			  // Status changed
			  needReAdd = true;
			} else if ((lrPairInfo.tunnelIds == null && oldLrPairInfo.tunnelIds != null)
				|| (lrPairInfo.tunnelIds != null && oldLrPairInfo.tunnelIds == null)) {
			  needReAdd = true;
			} else if (lrPairInfo.tunnelIds != null && oldLrPairInfo.tunnelIds != null
				&& lrPairInfo.tunnelIds.length != oldLrPairInfo.tunnelIds.length) {
			  needReAdd = true;
			}

			if (needReAdd) {
			  // Check if we need to add back '<Getting tunnel info...>'
			  if (bovpnGwNode.getChildCount() == 1) {
				// If the pair is the gateway's only child, a placeholder is added first so the
				// gateway keeps a child while the pair is removed; it is flagged for removal
				// afterwards.
				bovpnGwNode.insert(new StatusTreeNode(Resource.getString("FrontPanelTreePanel.gettingTunnelInfo"), 20001),
					1);
				nodesWereInserted(bovpnGwNode, new int[] { 1 });
				removeLastNode = true;
			  }

			  // Remove and re-add
			  bovpnGwNode.remove(oldNode);
			  nodesWereRemoved(bovpnGwNode, new int[] { 0 }, new Object[] { oldNode });
			  oldNode = null;
			}
		  }

		  if (oldNode == null) {
			// Node is not in the tree
			StatusTreeNode newNode = new StatusTreeNode(lrPairInfo, 402);
			// Active pair rows: sent and received, then either the single tunnel's details or the
			// name plus one subtree per tunnel.
			if (lrPairInfo.active) {
			  newNode.insert(new StatusTreeNode(lrPairInfo, 403), 0);
			  newNode.insert(new StatusTreeNode(lrPairInfo, 404), 1);

			  if (lrPairInfo.tunnelInfos.length == 1) {
				newNode.insert(new StatusTreeNode(lrPairInfo, 405), 2);
				newNode.insert(new StatusTreeNode(lrPairInfo, 406), 3);
				newNode.insert(new StatusTreeNode(lrPairInfo, 407), 4);
				newNode.insert(new StatusTreeNode(lrPairInfo, 408), 5);
				// XML-RPC appliances show gateways and rekey count rows, eight rows in all; others
				// show tunnel id, local and remote gateway, nine rows.
				if (((VclassAppliance) frontPanel.getAppliance()).usesXmlRpc()) {
				  newNode.insert(new StatusTreeNode(lrPairInfo, 418), 6);
				  newNode.insert(new StatusTreeNode(lrPairInfo, 419), 7);
				} else {
				  newNode.insert(new StatusTreeNode(lrPairInfo, 409), 6);
				  newNode.insert(new StatusTreeNode(lrPairInfo, 410), 7);
				  newNode.insert(new StatusTreeNode(lrPairInfo, 411), 8);
				}
			  } else {
				// Several tunnels: the name row, then tunnels newest first from index 3 on.
				// Example: three tunnels give six rows, with tunnels at 3, 4 and 5.
				newNode.insert(new StatusTreeNode(lrPairInfo, 408), 2);
				// A sorted copy, so the pair's own tunnelInfos order is unchanged.
				FrontPanel.TunnelInfo[] tunnelList = getSortedTunnelList(lrPairInfo);
				for (int i = 0; i < tunnelList.length; i++) {
				  StatusTreeNode tNode;
				  tNode = new StatusTreeNode(tunnelList[i], 412);

				  tNode.insert(new StatusTreeNode(tunnelList[i], 413), 0);
				  tNode.insert(new StatusTreeNode(tunnelList[i], 414), 1);
				  tNode.insert(new StatusTreeNode(tunnelList[i], 415), 2);
				  tNode.insert(new StatusTreeNode(tunnelList[i], 416), 3);
				  tNode.insert(new StatusTreeNode(tunnelList[i], 417), 4);

				  // Each tunnel subtree holds sent, received, expiry, security and id rows.
				  newNode.insert(tNode, 3 + i);
				}
			  }
			} else if ((lrPairInfo.errMsgList != null) && (lrPairInfo.errMsgList.length > 0)) {
			  // An inactive pair with errors shows one error row per message; an inactive pair
			  // without errors has no children.
			  for (int i = 0; i < lrPairInfo.errMsgList.length; i++) {
				newNode.insert(new StatusTreeNode(lrPairInfo.errMsgList[i], 424), i);
			  }
			}

			// insertTunnelNode places the pair among its siblings and fires the insert event.
			insertTunnelNode(bovpnGwNode, newNode, lrPairInfo);

			// insertTunnelNode passes over non-pair rows, so the new pair lands after the
			// placeholder and index 0 is still the placeholder being removed.
			if (removeLastNode) {
			  StatusTreeNode n = (StatusTreeNode) bovpnGwNode.getChildAt(0);
			  bovpnGwNode.remove(n);
			  nodesWereRemoved(bovpnGwNode, new int[] { 0 }, new Object[] { n });
			}
		  } else {
			// Compare old traffic and recent traffic, so that the icon
			// can show the direction of the traffic.
			lrPairInfo.iconState = 0;
			// Same iconState rule, using the pair's total byte counters.
			if (((FrontPanel.LRPairInfo) oldNode.getUserObject()).totalSentBytes != lrPairInfo.totalSentBytes) {
			  lrPairInfo.iconState++;
			}

			if (((FrontPanel.LRPairInfo) oldNode.getUserObject()).totalRecvBytes != lrPairInfo.totalRecvBytes) {
			  lrPairInfo.iconState += 2;
			}

			// Just replace the user object of the node and its children, but
			// don't remove
			oldNode.setUserObject(lrPairInfo);
			// Existing active pair: the rows are rebound in place; tunnel subtrees take the sorted
			// tunnel list by position and other rows take the pair info.
			if (lrPairInfo.active) {
			  // Sorted the same way as when the rows were built, so position i refers to the same
			  // tunnel while creation times are unchanged.
			  FrontPanel.TunnelInfo[] tunnelList = getSortedTunnelList(lrPairInfo);

			  // Now go through and update the children, but don't add/remove
			  int i = 0;
			  Enumeration e = oldNode.children();
			  while (e.hasMoreElements()) {
				StatusTreeNode childNode = (StatusTreeNode) e.nextElement();
				if (childNode.type == 412) {
				  // Child is actually a tunnel node, and it has children which are
				  // of fixed order.
				  // So use the TunnelInfo and not LRPairInfo for the UserObject.
				  Enumeration ee = childNode.children();
				  while (ee.hasMoreElements()) {
					StatusTreeNode childChildNode = (StatusTreeNode) ee.nextElement();
					// Tunnel detail rows take the TunnelInfo rather than the pair info.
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
			  // Existing inactive pair: its error rows are reconciled with the new messages.
			  updateBovpnErrors(lrPairInfo.errMsgList, oldNode, 424);
			}
			nodeChanged(oldNode);
		  }
		}

		/**
		 * Root node, set in the constructor.
		 */
		private StatusTreeNode fbRoot;

		// MUVPN
		private StatusTreeNode nMuvpn;

		// MGMT SSL VPN
		private StatusTreeNode nMgmtSslVpnServer;
		/**
		 * Both management SSL VPN nodes are created only when the appliance reports SSL VPN, and
		 * stay detached until data arrives.
		 */
		private StatusTreeNode nMgmtSslVpnClient;

		// === Modify tree model ==========
		protected void setVifTunnel(FrontPanel.LRPairInfo lrPairInfo, StatusTreeNode bovpnGwNode) {
		// A sole placeholder child means these are the gateway's first rows; the placeholder is
		// removed at the end.
		boolean removeLastNode = false;
		if (bovpnGwNode.getChildCount() == 1
			&& ((StatusTreeNode)bovpnGwNode.getChildAt(0)).type == 20001)
			removeLastNode = true;

		StatusTreeNode oldNode;
		StatusTreeNode routesNode = null;
		FrontPanel.BovpnGwInfo bovpnGwInfo = (FrontPanel.BovpnGwInfo)bovpnGwNode.getUserObject();
		// Detection uses the sent row (TYPE_BOVPN_LRPAIR_SEND) matched by the pair id, since
		// virtual interface gateways have no pair node.
		oldNode = findNode(bovpnGwNode, lrPairInfo.id, 403, true);
		if (oldNode == null) {
			// Active: eight rows at the top, with routes at index 7.
			if (lrPairInfo.active) {
			bovpnGwNode.insert(new StatusTreeNode(lrPairInfo, 403), 0);
			bovpnGwNode.insert(new StatusTreeNode(lrPairInfo, 404), 1);
			bovpnGwNode.insert(new StatusTreeNode(lrPairInfo, 405), 2);
			bovpnGwNode.insert(new StatusTreeNode(lrPairInfo, 406), 3);
			bovpnGwNode.insert(new StatusTreeNode(lrPairInfo, 407), 4);
			bovpnGwNode.insert(new StatusTreeNode(lrPairInfo, 418), 5);
			bovpnGwNode.insert(new StatusTreeNode(lrPairInfo, 419), 6);

			// BOVPN routes
			routesNode = new StatusTreeNode(bovpnGwInfo, 420);
			// The routes row is bound to the gateway info; its route children are built further
			// down.
			bovpnGwNode.insert(routesNode, 7);

			// One event covers all eight rows.
			nodesWereInserted(bovpnGwNode, new int[] {0, 1, 2, 3, 4, 5, 6, 7});
			} else {
			// if error on BovpnGwInfo
			if (bovpnGwInfo.errMsgList != null && bovpnGwInfo.errMsgList.length > 0) {
				// Inactive: gateway errors then pair errors are inserted at the top. Example: two
				// gateway errors and one pair error give [pair error, gateway error 1, gateway
				// error 2] ahead of the placeholder.
				for (int i = 0; i < bovpnGwInfo.errMsgList.length; i++)
				bovpnGwNode.insert(new StatusTreeNode(bovpnGwInfo.errMsgList[i], 425), i /*Insert at top*/);
			}
			if (lrPairInfo.errMsgList != null && lrPairInfo.errMsgList.length > 0) {
				for (int i = 0; i < lrPairInfo.errMsgList.length; i++)
				bovpnGwNode.insert(new StatusTreeNode(lrPairInfo.errMsgList[i], 426), i /*Insert at top*/);
			}
			}
		} else {
			// If has BovpnGwInfo error
			boolean hasError = false;
			// Existing rows: each error list that has entries is reconciled with
			// updateBovpnErrors.
			if (bovpnGwInfo.errMsgList != null && bovpnGwInfo.errMsgList.length > 0) {
			updateBovpnErrors(bovpnGwInfo.errMsgList, bovpnGwNode, 425);
			hasError = true;
			}
			// If has LRPairInfo error
			if (lrPairInfo.errMsgList != null && lrPairInfo.errMsgList.length > 0) {
			updateBovpnErrors(lrPairInfo.errMsgList, bovpnGwNode, 426);
			hasError = true;
			}
			// No errors: remove any error nodes
			if (!hasError) {
			// No errors: rows of both error types are removed; i-- keeps the index on the row that
			// shifted into the removed slot.
			for (int i = 0; i < bovpnGwNode.getChildCount(); i++) {
				StatusTreeNode node = (StatusTreeNode)bovpnGwNode.getChildAt(i);
				if (node.getType() == 425 || node.getType() == 426) {
				bovpnGwNode.remove(i);
				nodesWereRemoved(bovpnGwNode, new int[] {i}, new Object[] {node});
				i--;
				}
			}
			}
			// Rebinds every non-error row: the routes row gets the gateway info, the others get
			// the pair info.
			Enumeration e = bovpnGwNode.children();
			while (e.hasMoreElements()) {
			oldNode = (StatusTreeNode)e.nextElement();
			if (oldNode.getType() != 425 && oldNode.getType() != 426) {
				if (oldNode.type == 420)
				oldNode.setUserObject(bovpnGwInfo);
				else
				oldNode.setUserObject(lrPairInfo);
				nodeChanged(oldNode);
			}
			}
		}

		// BOVPN routes
		if (bovpnGwNode != null && bovpnGwNode.getChildCount() > 7) {
			// Takes child 7 and uses it only if it is the routes row.
			routesNode = (StatusTreeNode)bovpnGwNode.getChildAt(7);
			if (routesNode != null && routesNode.type == 420) {
			// A different route count rebuilds the route rows with one structure event; the same
			// count rebinds them in place.
			if (routesNode.getChildCount() != bovpnGwInfo.VifRoutesInfo.length) {
				routesNode.removeAllChildren();
				for (int i = 0; i < bovpnGwInfo.VifRoutesInfo.length; i++) {
				routesNode.insert(new StatusTreeNode(bovpnGwInfo.VifRoutesInfo[i], 421), i);
				}
				nodeStructureChanged(routesNode);
			} else {
				for (int i = 0; i < bovpnGwInfo.VifRoutesInfo.length; i++) {
				StatusTreeNode n = (StatusTreeNode)routesNode.getChildAt(i);
				n.setUserObject(bovpnGwInfo.VifRoutesInfo[i]);
				nodeChanged(n);
				}
			}
			}
		}

		// Removes the placeholder, which the inserts at the top have pushed to the end.
		if (removeLastNode && bovpnGwNode.getChildCount() > 0) {
			// The last child is the placeholder at this point.
			int index = bovpnGwNode.getChildCount() - 1;
			StatusTreeNode n = (StatusTreeNode)bovpnGwNode.getChildAt(index);
			bovpnGwNode.remove(n);
			nodesWereRemoved(bovpnGwNode, new int[] {index}, new Object[] {n});
		}
		}

		protected int insertTunnelNode(StatusTreeNode peerNode, StatusTreeNode node, FrontPanel.LRPairInfo lrPairInfo) {
		int i = 0;

		for (; i < peerNode.getChildCount(); i++) {
			boolean hasErr1, hasErr2;

			StatusTreeNode n = (StatusTreeNode)peerNode.getChildAt(i);
			if (n.type == 402) {
			FrontPanel.LRPairInfo tmpLrpInfo = (FrontPanel.LRPairInfo)n.getUserObject();

			String state1, state2;
			hasErr1 = (lrPairInfo.errMsgList != null && lrPairInfo.errMsgList.length > 0);
			if (hasErr1)
				state1 = "a"; // Error first
			else
				state1 = lrPairInfo.active ? "b" : "c";
			hasErr2 = (tmpLrpInfo.errMsgList != null && tmpLrpInfo.errMsgList.length > 0);
			if (hasErr2)
				state2 = "a"; // Error first
			else
				state2 = tmpLrpInfo.active ? "b" : "c";

			// The key is built from the fields as text, so within each field the order is textual.
			String cmpStr1 = state1 +
				" " + lrPairInfo.localIp + " " + lrPairInfo.remoteIp +
				" " + lrPairInfo.protocol + " " + lrPairInfo.remotePort + " " + lrPairInfo.localPort;
			String cmpStr2 = state2 +
				" " + tmpLrpInfo.localIp + " " + tmpLrpInfo.remoteIp +
				" " + tmpLrpInfo.protocol + " " + tmpLrpInfo.remotePort + " " + tmpLrpInfo.localPort;

			// The new pair goes before the first existing pair whose key is not smaller.
			if (cmpStr1.compareToIgnoreCase(cmpStr2) <= 0)
				break;
			}
		}

		peerNode.insert(node, i);
		nodesWereInserted(peerNode, new int[] {i});
		return i;
		}

		private FrontPanel.TunnelInfo[] getSortedTunnelList(FrontPanel.LRPairInfo lrPairInfo) {
		// Sorts a copy so the pair's own array keeps its order; newest createTime first. Example:
		// 100, 300, 200 becomes 300, 200, 100.
		FrontPanel.TunnelInfo[] tunnelList = new FrontPanel.TunnelInfo[lrPairInfo.tunnelInfos.length];
		System.arraycopy(lrPairInfo.tunnelInfos, 0, tunnelList, 0, lrPairInfo.tunnelInfos.length);
		Arrays.sort(tunnelList, new Comparator <FrontPanel.TunnelInfo>() {
			public int compare(FrontPanel.TunnelInfo t1, FrontPanel.TunnelInfo t2) {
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
			}
		);

		return tunnelList;
		}

		/**
		 * Reconciles error rows at the top of rootNode. Leading rows that are placeholders or
		 * already of errorNodeType count as reusable; the count is adjusted at the top, then the
		 * first numErrors rows are retyped and rebound. Example: [placeholder, error, pair] with
		 * three errors: two reusable, one inserted, rows 0 to 2 become errors and the placeholder
		 * is consumed.
		 */
		private void updateBovpnErrors(FrontPanel.ErrorMessageInfo[] errorList, StatusTreeNode rootNode, int errorNodeType) {
		if (errorList != null && errorList.length > 0) {
			int i;
			int numErrors = errorList.length;
			StatusTreeNode node;

			// Get free nodes
			int numFreeNodes = 0;
			// numFreeNodes stops at the first row that is neither a placeholder nor an error row
			// of this type.
			for (numFreeNodes = 0; numFreeNodes < rootNode.getChildCount(); numFreeNodes++) {
			node = (StatusTreeNode)rootNode.getChildAt(numFreeNodes);
			if (node.getType() != 20001
				&& node.getType() != errorNodeType)
				break;
			}

			// Surplus reusable rows are removed from the top, each with its own index-0 event.
			if (numFreeNodes > numErrors) { // remove extra
			for (i = 0; i < numFreeNodes - numErrors; i++) {
				node = (StatusTreeNode)rootNode.getChildAt(0);
				rootNode.remove(0);
				nodesWereRemoved(rootNode, new int[] {0/* Delete at top */}, new Object[] {node});
			}
			} else if (numFreeNodes < numErrors) { // Insert extra
			for (i = 0; i < numErrors - numFreeNodes; i++) {
				// Inserted rows are rebound in the loop below, so the object passed here is
				// provisional.
				rootNode.insert(new StatusTreeNode(errorList[i], errorNodeType), 0 /*INSERT at top*/);
				nodesWereInserted(rootNode, new int[] {0});
			}
			}
			// Rebinding runs over the first numErrors rows, whether they were reused or just
			// inserted.
			for (i = 0; i < numErrors; i++) { // Modify
			node = (StatusTreeNode)rootNode.getChildAt(i);
			// setType is needed because a reused placeholder had TYPE_OTHER.
			node.setType(errorNodeType); // Reused nodes may have had another type
			node.setUserObject(errorList[i]);
			nodeChanged(node);
			}
		} else { // Remove all error nodes
			// No errors: rows of this error type are removed, iterating backwards so indices stay
			// valid.
			for (int i = rootNode.getChildCount() - 1; i >= 0; i--) {
			StatusTreeNode node = (StatusTreeNode)rootNode.getChildAt(i);
			if (node.getType() == errorNodeType) {
				rootNode.remove(i);
				nodesWereRemoved(rootNode, new int[] {i}, new Object[] {node});
			}
			}
		}
		}

		protected void setMgmtSslVpnServer(FrontPanel.MgmtSslVpnServerInfo serverInfo) {
		// Read before the user object is replaced; it is the previous sample for the
		// traffic-direction icons.
		FrontPanel.MgmtSslVpnServerInfo oldServerInfo = (FrontPanel.MgmtSslVpnServerInfo)nMgmtSslVpnServer.getUserObject();
		nMgmtSslVpnServer.setUserObject(serverInfo);

		// Null detaches the node if attached, keeping it for later reuse.
		if (serverInfo == null) {
			if (nMgmtSslVpnServer.getParent() != null) {
			StatusTreeNode parentNode = (StatusTreeNode)nMgmtSslVpnServer.getParent();
			int index = parentNode.getIndex(nMgmtSslVpnServer);
			parentNode.remove(index);
			nodesWereRemoved(parentNode, new int[] {index}, new Object[] {nMgmtSslVpnServer});
			}
			// Nothing else is updated for a null server.
			return;
		} else if (nMgmtSslVpnServer.getParent() == null) {
			// Attached right after the BOVPN section on first data.
			synchronized (fbRoot) {
			int insertIndex = fbRoot.getIndex(nBoVpn) + 1;
			fbRoot.insert(nMgmtSslVpnServer, insertIndex); // Right after bovpn
			nodesWereInserted(fbRoot, new int[] {insertIndex});
			}
		}

		// Check iconState update
		if (oldServerInfo != null) {
			for (int i = 0; i < serverInfo.tunnelInfoList.size(); i++) {
			FrontPanel.MgmtSslVpnTunnelInfo tunnelInfo = serverInfo.tunnelInfoList.get(i);
			// Tunnels are matched to the previous sample with List.indexOf, which relies on the
			// tunnel info's equals; unmatched tunnels keep iconState 0.
			int index = oldServerInfo.tunnelInfoList.indexOf(tunnelInfo);
			// Reset before comparing, so a tunnel without a previous sample shows no traffic
			// direction.
			tunnelInfo.iconState = 0;
			if (index != -1) {
				FrontPanel.MgmtSslVpnTunnelInfo oldTunnelInfo = oldServerInfo.tunnelInfoList.get(index);
				if (oldTunnelInfo.totalSentBytes != tunnelInfo.totalSentBytes)
				tunnelInfo.iconState += 1;
				if (oldTunnelInfo.totalRecvBytes != tunnelInfo.totalRecvBytes)
				tunnelInfo.iconState += 2;
			}
			}
		}

		// The first three rows are fixed: server address, security and network list; tunnel rows
		// start at index 3.
		int fixNodeNum = 3;
		// First data: the three fixed rows are added with one event.
		if (nMgmtSslVpnServer.getChildCount() == 0) {
			nMgmtSslVpnServer.add(new StatusTreeNode(serverInfo, 1402));
			nMgmtSslVpnServer.add(new StatusTreeNode(serverInfo, 1403));
			nMgmtSslVpnServer.add(new StatusTreeNode(serverInfo, 1404));
			nodesWereInserted(nMgmtSslVpnServer, new int[] {0, 1, 2});
		} else {
			// Later data: the fixed rows are rebound with one change event for all three.
			for (int i = 0; i < fixNodeNum; i++)
			((StatusTreeNode)nMgmtSslVpnServer.getChildAt(i)).setUserObject(serverInfo);
			nodesChanged(nMgmtSslVpnServer, new int[] {0, 1, 2});
		}

		// Tunnel rows after the fixed rows follow serverInfo.tunnelInfoList by position.
		updateChildNodesByUserObjectList(
			nMgmtSslVpnServer, fixNodeNum, 1406,
			serverInfo.tunnelInfoList);
		// Network rows live under the fixed network list row at index 2.
		StatusTreeNode nNetworkList = (StatusTreeNode)nMgmtSslVpnServer.getChildAt(2);
		updateChildNodesByUserObjectList(
			nNetworkList, 0, 1418,
			serverInfo.networkInfoList);

		// Update tunnel details
		for (int i = fixNodeNum; i < nMgmtSslVpnServer.getChildCount(); i++) {
			StatusTreeNode nTunnel = (StatusTreeNode)nMgmtSslVpnServer.getChildAt(i);
			FrontPanel.MgmtSslVpnTunnelInfo tunnelInfo = (FrontPanel.MgmtSslVpnTunnelInfo)nTunnel.getUserObject();
			// An active tunnel without detail rows gets sent, received, created and client IP
			// rows; an active tunnel with rows is rebound; an inactive one loses its rows.
			if (nTunnel.getChildCount() == 0 && tunnelInfo.active) {
			nTunnel.add(new StatusTreeNode(tunnelInfo, 1407));
			nTunnel.add(new StatusTreeNode(tunnelInfo, 1408));
			nTunnel.add(new StatusTreeNode(tunnelInfo, 1409));
			nTunnel.add(new StatusTreeNode(tunnelInfo, 1410));
			nodesWereInserted(nTunnel, new int[] {0, 1, 2, 3});
			} else if (tunnelInfo.active) {
			for (int j = 0; j < nTunnel.getChildCount(); j++) {
				StatusTreeNode node = (StatusTreeNode)nTunnel.getChildAt(j);
				node.setUserObject(tunnelInfo);
				nodeChanged(node);
			}
			} else {
			// The structure event refreshes the tunnel row after its children are dropped.
			nTunnel.removeAllChildren();
			nodeStructureChanged(nTunnel);
			}
		}
		}

		protected void setMgmtSslVpnClient(FrontPanel.MgmtSslVpnClientInfo clientInfo) {
		// Null detaches the client node; otherwise it is attached after the BOVPN section if
		// needed.
		if (clientInfo == null) {
			if (nMgmtSslVpnClient.getParent() != null) {
			StatusTreeNode parentNode = (StatusTreeNode)nMgmtSslVpnClient.getParent();
			int index = parentNode.getIndex(nMgmtSslVpnClient);
			parentNode.remove(index);
			nodesWereRemoved(parentNode, new int[] {index}, new Object[] {nMgmtSslVpnClient});
			}
			return;
		} else if (nMgmtSslVpnClient.getParent() == null) {
			synchronized (fbRoot) {
			int insertIndex = fbRoot.getIndex(nBoVpn) + 1;
			fbRoot.insert(nMgmtSslVpnClient, insertIndex); // Right after bovpn
			nodesWereInserted(fbRoot, new int[] {insertIndex});
			}
		}

		// Previous sample read before replacement; the changes add 1 and 2 to the incoming
		// tunnel's iconState.
		FrontPanel.MgmtSslVpnClientInfo oldClientInfo = (FrontPanel.MgmtSslVpnClientInfo)nMgmtSslVpnClient.getUserObject();
		if (oldClientInfo != null) {
			if (oldClientInfo.tunnelInfo.totalSentBytes != clientInfo.tunnelInfo.totalSentBytes)
			clientInfo.tunnelInfo.iconState += 1;
			if (oldClientInfo.tunnelInfo.totalRecvBytes != clientInfo.tunnelInfo.totalRecvBytes)
			clientInfo.tunnelInfo.iconState += 2;
		}
		nMgmtSslVpnClient.setUserObject(clientInfo);
		FrontPanel.MgmtSslVpnTunnelInfo tunnelInfo = clientInfo.tunnelInfo;
		StatusTreeNode nNetworkList = null;

		// Seven fixed rows: four bound to the tunnel info, then security, server address and the
		// network list bound to the client info.
		if (nMgmtSslVpnClient.getChildCount() == 0) {
			nMgmtSslVpnClient.add(new StatusTreeNode(tunnelInfo, 1411));
			nMgmtSslVpnClient.add(new StatusTreeNode(tunnelInfo, 1412));
			nMgmtSslVpnClient.add(new StatusTreeNode(tunnelInfo, 1413));
			nMgmtSslVpnClient.add(new StatusTreeNode(tunnelInfo, 1414));
			nMgmtSslVpnClient.add(new StatusTreeNode(clientInfo, 1415));
			nMgmtSslVpnClient.add(new StatusTreeNode(clientInfo, 1416));
			nNetworkList = new StatusTreeNode(clientInfo, 1417);
			nMgmtSslVpnClient.add(nNetworkList);
		} else {
			for (int i = 0; i < 4; i++) {
			StatusTreeNode node = (StatusTreeNode)nMgmtSslVpnClient.getChildAt(i);
			node.setUserObject(tunnelInfo);
			}
			for (int i = 4; i < 7; i++) {
			StatusTreeNode node = (StatusTreeNode)nMgmtSslVpnClient.getChildAt(i);
			node.setUserObject(clientInfo);
			}
			nodesChanged(nMgmtSslVpnClient, new int[] {0, 1, 2, 3, 4, 5, 6});
			// The network list is the last child, index 6.
			nNetworkList = (StatusTreeNode)nMgmtSslVpnClient.getLastChild();
		}

		updateChildNodesByUserObjectList(
			nNetworkList, 0, 1418,
			clientInfo.networkInfoList);
		}

		/**
		 * Keeps rows from offset onward in step with userObjList: reuses the first min(old, new)
		 * rows, then appends or trims at the end; rows before offset are untouched. Example:
		 * offset 3, five children and four items: two rows reused, items 2 and 3 appended at
		 * indices 5 and 6.
		 */
		protected void updateChildNodesByUserObjectList(StatusTreeNode parentNode, int offset, int childNodeType, List userObjList) {
		// nodeNum is the list size minus the existing list rows; positive appends, negative trims.
		int nodeNum = userObjList.size() - (parentNode.getChildCount() - offset);
		int oldChildNodeCount = parentNode.getChildCount() - offset;
		int newChildNodeCount = userObjList.size();
		int reUseNodeCount = oldChildNodeCount > newChildNodeCount ? newChildNodeCount : oldChildNodeCount;

		for (int i = 0; i < reUseNodeCount; i++) {
			StatusTreeNode node = (StatusTreeNode)parentNode.getChildAt(i+offset);
			node.setUserObject(userObjList.get(i));
			nodeChanged(node);
		}

		if (nodeNum > 0) {
			int startIndex = oldChildNodeCount;
			int[] insertedIndex = new int[userObjList.size() - oldChildNodeCount];
			for (int i = 0; i < insertedIndex.length; i++) {
			// Each appended index is the child count before the add, so indices run consecutively.
			insertedIndex[i] = parentNode.getChildCount();
			parentNode.add(new StatusTreeNode(userObjList.get(i+startIndex), childNodeType));
			}
			nodesWereInserted(parentNode, insertedIndex);
		}
		else if (nodeNum < 0) {
			// Trim example: offset 0, four children and one item: three rows removed at index 1 in
			// turn, reported as 1, 2 and 3.
			int startIndex = userObjList.size() + offset;
			int[] deletedIndex = new int[parentNode.getChildCount() - startIndex];
			Object[] deletedObj = new Object[deletedIndex.length];

			for (int i = 0; i < deletedIndex.length; i++) {
			deletedIndex[i] = startIndex+i;
			// Removes at startIndex repeatedly because each removal shifts the next row into that
			// slot.
			deletedObj[i] = parentNode.getChildAt(startIndex);
			parentNode.remove(startIndex);
			}
			nodesWereRemoved(parentNode, deletedIndex, deletedObj);
		}
		}

		protected void setRasUserList(FrontPanel.RasVpnUserInfo[] rasInfos) {
		if (rasInfos == null)
			throw new IllegalArgumentException("rasInfos cannot be null");

		// Users no longer listed are removed by id before the rest are added or updated.
		removeMissingNodes(nMuvpn, rasInfos, 501);

		for (int i = 0; i < rasInfos.length; i++)
			setRasUser(rasInfos[i]);
		}

		protected void setRasUser(FrontPanel.RasVpnUserInfo rasInfos) {
		StatusTreeNode oldNode = findNode(nMuvpn, rasInfos.id, 501);

		// New user: login source, sent and received rows.
		if (oldNode == null) {
			StatusTreeNode newNode = new StatusTreeNode(rasInfos, 501);
			newNode.insert(new StatusTreeNode(rasInfos, 502),  0);
			newNode.insert(new StatusTreeNode(rasInfos, 503),  1);
			newNode.insert(new StatusTreeNode(rasInfos, 504),  2);
			insertRasUserNode(newNode, rasInfos);
		} else {
			// Existing user: the iconState rule, then the row and its children are rebound.
			rasInfos.iconState = 0;
			if (((FrontPanel.RasVpnUserInfo)oldNode.getUserObject()).sentBytes != rasInfos.sentBytes)
			rasInfos.iconState += 1;
			if (((FrontPanel.RasVpnUserInfo)oldNode.getUserObject()).recvBytes != rasInfos.recvBytes)
			rasInfos.iconState += 2;
			oldNode.setUserObject(rasInfos);
			Enumeration e = oldNode.children();
			while (e.hasMoreElements()) {
			StatusTreeNode childNode = (StatusTreeNode)e.nextElement();
			childNode.setUserObject(rasInfos);
			nodeChanged(childNode);
			}
			nodeChanged(oldNode);
		}
		}

		protected int insertRasUserNode(StatusTreeNode node, FrontPanel.RasVpnUserInfo rasUserInfo) {
		// Sorted case-insensitively by 'name - assigned IP'; ties go before the existing row.
		String displayName = rasUserInfo.name + " - " + rasUserInfo.assignedIp;
		int i = 0;
		for (; i < nMuvpn.getChildCount(); i++) {
			StatusTreeNode n = (StatusTreeNode)nMuvpn.getChildAt(i);
			String stg = (((FrontPanel.RasVpnUserInfo)n.getUserObject()).name + " - "
				+ ((FrontPanel.RasVpnUserInfo)n.getUserObject()).assignedIp);

			// Breaks before the first existing user whose label is not smaller, keeping the list
			// sorted.
			if (displayName.compareToIgnoreCase(stg) <= 0)
			break;
		}
		nMuvpn.insert(node, i);
		nodesWereInserted(nMuvpn, new int[] { i });
		return i;
		}
		/**
		 * Created lazily by setWarnings and set back to null when it has no children.
		 */
		private StatusTreeNode nWarnings;
		private StatusTreeNode nSslvpn;
		private StatusTreeNode nPptp;
		private StatusTreeNode nL2tp;
		private StatusTreeNode nSecRpt;

		protected void setSslUserList(FrontPanel.SslVpnUserInfo[] sslInfos) {
			if (sslInfos == null)
				throw new IllegalArgumentException("sslInfos cannot be null");

			// Requires the SSL VPN section; nSslvpn is null when the appliance lacked SSL VPN at
			// setBasicInfo time.
			removeMissingNodes(nSslvpn, sslInfos, 601);

			for (int i = 0; i < sslInfos.length; i++)
				setSslUser(sslInfos[i]);
		}

		protected void setSslUser(FrontPanel.SslVpnUserInfo sslInfos) {
			StatusTreeNode oldNode = findNode(nSslvpn, sslInfos.id,
											  601);

			if (oldNode == null) {
				StatusTreeNode newNode = new StatusTreeNode(sslInfos,
						601);
				newNode.insert(new StatusTreeNode(sslInfos,
						602), 0);
				newNode.insert(new StatusTreeNode(sslInfos,
						603), 1);
				newNode.insert(new StatusTreeNode(sslInfos,
						604), 2);

				insertSslUserNode(newNode, sslInfos);
			} else {
				FrontPanel.SslVpnUserInfo oldUserInfo
					= (FrontPanel.SslVpnUserInfo)oldNode.getUserObject();

				// 1 = bytes sent changed, 2 = bytes received changed
				sslInfos.iconState = 0;
				if (oldUserInfo.sentBytes != sslInfos.sentBytes)
					sslInfos.iconState += 1;
				if (oldUserInfo.recvBytes != sslInfos.recvBytes)
					sslInfos.iconState += 2;

				oldNode.setUserObject(sslInfos);

				Enumeration e = oldNode.children();
				while (e.hasMoreElements()) {
					StatusTreeNode childNode =(StatusTreeNode)e.nextElement();
					childNode.setUserObject(sslInfos);
					nodeChanged(childNode);
				}
				nodeChanged(oldNode);
			}
		}

		protected int insertSslUserNode(StatusTreeNode node,
				FrontPanel.SslVpnUserInfo sslUserInfo) {

			int i;
			String displayName
				= sslUserInfo.name + " - " + sslUserInfo.assignedIp;

			for (i = 0; i < nSslvpn.getChildCount(); i++) {
				StatusTreeNode n = (StatusTreeNode)nSslvpn.getChildAt(i);

				String stg = ((FrontPanel.SslVpnUserInfo)n.getUserObject()).name +
							 " - " + ((FrontPanel.SslVpnUserInfo)n.getUserObject()).assignedIp;
				// Same ordering rule as MUVPN users.
				if (displayName.compareToIgnoreCase(stg) <= 0)
					break;
			}
			nSslvpn.insert(node, i);
			nodesWereInserted(nSslvpn, new int[]{i});

			return i;
		}

		protected void setPptpUserList(FrontPanel.PPTPVpnUserInfo[] pptpInfos) {
			if (pptpInfos == null)
				throw new IllegalArgumentException("pptpInfos cannot be null");

			// Same reconcile-then-update pattern as the RAS list.
			removeMissingNodes(nPptp, pptpInfos, 701);

			for (int i = 0; i < pptpInfos.length; i++)
				setPptpUser(pptpInfos[i]);
		}

		protected void setPptpUser(FrontPanel.PPTPVpnUserInfo pptpInfos) {
			// PPTP users are matched through getId.
			StatusTreeNode oldNode = findNode(nPptp, pptpInfos.getId(),
											  701);

			if (oldNode == null) {
				StatusTreeNode newNode = new StatusTreeNode(pptpInfos,
						701);
				newNode.insert(new StatusTreeNode(pptpInfos,
						702), 0);
				newNode.insert(new StatusTreeNode(pptpInfos,
						703), 1);
				newNode.insert(new StatusTreeNode(pptpInfos,
						704), 2);

				insertPptpUserNode(newNode, pptpInfos);
			} else {
				FrontPanel.PPTPVpnUserInfo oldUserInfo
					= (FrontPanel.PPTPVpnUserInfo)oldNode.getUserObject();

				pptpInfos.iconState = 0;
				if (oldUserInfo.sentBytes != pptpInfos.sentBytes)
					pptpInfos.iconState += 1;
				if (oldUserInfo.recvBytes != pptpInfos.recvBytes)
					pptpInfos.iconState += 2;

				oldNode.setUserObject(pptpInfos);

				Enumeration e = oldNode.children();
				while (e.hasMoreElements()) {
					StatusTreeNode childNode =(StatusTreeNode)e.nextElement();
					childNode.setUserObject(pptpInfos);
					nodeChanged(childNode);
				}
				nodeChanged(oldNode);
			}
		}

		/**
		 * Same ordering rule, using getName and the assigned IP.
		 */
		protected int insertPptpUserNode(StatusTreeNode node,
				FrontPanel.PPTPVpnUserInfo pptpUserInfo) {

			int i;
			String displayName
				= pptpUserInfo.getName() + " - " + pptpUserInfo.assignedIp;

			for (i = 0; i < nPptp.getChildCount(); i++) {
				StatusTreeNode n = (StatusTreeNode)nPptp.getChildAt(i);

				String stg = ((FrontPanel.PPTPVpnUserInfo)n.getUserObject()).getName() +
							 " - " + ((FrontPanel.PPTPVpnUserInfo)n.getUserObject()).assignedIp;
				if (displayName.compareToIgnoreCase(stg) <= 0)
					break;
			}
			nPptp.insert(node, i);
			nodesWereInserted(nPptp, new int[]{i});

			return i;
		}

		protected void setL2tpUserList(FrontPanel.L2TPUserInfo[] l2tpInfos) {
			if (l2tpInfos == null)
				throw new IllegalArgumentException("l2tpInfos cannot be null");

			// No L2TP section: the list is ignored.
			if (nL2tp == null){
				return;
			}

			removeMissingNodes(nL2tp, l2tpInfos, 1301);

			for (int i = 0; i < l2tpInfos.length; i++)
				setL2tpUser(l2tpInfos[i]);
		}

		protected void setL2tpUser(FrontPanel.L2TPUserInfo l2tpInfos) {
			StatusTreeNode oldNode = findNode(nL2tp, l2tpInfos.getId(),
											  1301);

			if (oldNode == null) {
				StatusTreeNode newNode = new StatusTreeNode(l2tpInfos,
					1301);
				newNode.insert(new StatusTreeNode(l2tpInfos,
					1302), 0);
				newNode.insert(new StatusTreeNode(l2tpInfos,
					1303), 1);
				newNode.insert(new StatusTreeNode(l2tpInfos,
					1304), 2);

				insertL2tpUserNode(newNode, l2tpInfos);
			} else {
				FrontPanel.L2TPUserInfo oldUserInfo = (FrontPanel.L2TPUserInfo)oldNode.getUserObject();

				l2tpInfos.iconState = 0;
				if (oldUserInfo.sentBytes != l2tpInfos.sentBytes)
					l2tpInfos.iconState += 1;
				if (oldUserInfo.recvBytes != l2tpInfos.recvBytes)
					l2tpInfos.iconState += 2;

				oldNode.setUserObject(l2tpInfos);

				Enumeration e = oldNode.children();
				while (e.hasMoreElements()) {
					StatusTreeNode childNode =(StatusTreeNode)e.nextElement();
					childNode.setUserObject(l2tpInfos);
					nodeChanged(childNode);
				}
				nodeChanged(oldNode);
			}
		}

		/**
		 * Same ordering rule for L2TP users.
		 */
		protected int insertL2tpUserNode(StatusTreeNode node,
				FrontPanel.L2TPUserInfo l2tpUserInfo) {

			int i;
			String displayName
				= l2tpUserInfo.getName() + " - " + l2tpUserInfo.assignedIp;

			for (i = 0; i < nL2tp.getChildCount(); i++) {
				StatusTreeNode n = (StatusTreeNode)nL2tp.getChildAt(i);

				String stg = ((FrontPanel.L2TPUserInfo)n.getUserObject()).getName() +
							 " - " + ((FrontPanel.L2TPUserInfo)n.getUserObject()).assignedIp;
				if (displayName.compareToIgnoreCase(stg) <= 0)
					break;
			}
			nL2tp.insert(node, i);
			nodesWereInserted(nL2tp, new int[]{i});

			return i;
		}

		protected void setAVInfo(String avInfo) {
			if (avInfo == null)
				throw new IllegalArgumentException("avInfo cannot be null");

			// Each security row type has a fixed slot; a found row is relabelled, a missing one is
			// inserted at its index.
			StatusTreeNode avNode = findNode(nSecRpt, -1, 801);

			if (avNode == null) {
				avNode = new StatusTreeNode(avInfo, 801);
				nSecRpt.insert(avNode, 0);

				nodesWereInserted(nSecRpt, new int[]{0});
			} else {
				avNode.setUserObject(avInfo);
			}

			// Fires a change event for both new and existing rows.
			nodeChanged(avNode);
		}

		protected void setIPSInfo(String ipsInfo) {
			if (ipsInfo == null)
				throw new IllegalArgumentException("ipsInfo cannot be null");

			StatusTreeNode ipsNode = findNode(nSecRpt, -1, 802);

			if (ipsNode == null) {
				ipsNode = new StatusTreeNode(ipsInfo, 802);
				nSecRpt.insert(ipsNode, 1);

				nodesWereInserted(nSecRpt, new int[]{1});
			} else {
				ipsNode.setUserObject(ipsInfo);
			}

			nodeChanged(ipsNode);
		}

		protected void setSpamInfo(String spamInfo) {
			if (spamInfo == null)
				throw new IllegalArgumentException("spamInfo cannot be null");

			StatusTreeNode spamNode = findNode(nSecRpt, -1, 803);

			if (spamNode == null) {
				spamNode = new StatusTreeNode(spamInfo, 803);
				nSecRpt.insert(spamNode, 2);

				nodesWereInserted(nSecRpt, new int[]{2});
			} else {
				spamNode.setUserObject(spamInfo);
			}

			nodeChanged(spamNode);
		}

		protected void setWbInfo(String wbInfo) {
			if (wbInfo == null)
				throw new IllegalArgumentException("wbInfo cannot be null");

			StatusTreeNode wbNode = findNode(nSecRpt, -1, 804);

			if (wbNode == null) {
				wbNode = new StatusTreeNode(wbInfo, 804);
				nSecRpt.insert(wbNode, 3);

				nodesWereInserted(nSecRpt, new int[]{3});
			} else {
				wbNode.setUserObject(wbInfo);
			}

			nodeChanged(wbNode);
		}

		protected void setRaInfo(String raInfo) {
			if (raInfo == null)
				throw new IllegalArgumentException("raInfo cannot be null");

			StatusTreeNode raNode = findNode(nSecRpt, -1, 805);

			if (raNode == null) {
				raNode = new StatusTreeNode(raInfo, 805);
				// Index 4 also needs rows 0 to 3 to exist on first population.
				nSecRpt.insert(raNode, 4);

				nodesWereInserted(nSecRpt, new int[]{4});
			} else {
				raNode.setUserObject(raInfo);
			}

			nodeChanged(raNode);            
		}

		protected void setDlpInfo(String dlpInfo) {
			if (dlpInfo == null)
				throw new IllegalArgumentException("dlpInfo cannot be null");

			StatusTreeNode dlpNode = findNode(nSecRpt, -1, 806);

			if (dlpNode == null) {
				dlpNode = new StatusTreeNode(dlpInfo, 806);
				nSecRpt.insert(dlpNode, 5);

				nodesWereInserted(nSecRpt, new int[]{5});
			} else {
				dlpNode.setUserObject(dlpInfo);
			}

			nodeChanged(dlpNode);
		}

		protected void setAptInfo(String aptInfo) {
			if (aptInfo == null)
				throw new IllegalArgumentException("aptInfo cannot be null");

			StatusTreeNode aptNode = findNode(nSecRpt, -1, 807);

			if (aptNode == null) {
				aptNode = new StatusTreeNode(aptInfo, 807);
				nSecRpt.insert(aptNode, 6);

				nodesWereInserted(nSecRpt, new int[]{6});
			} else {
				aptNode.setUserObject(aptInfo);
			}

			nodeChanged(aptNode);
		}

		protected void refreshExpiredServiceWarnings(boolean hideWarnings) {
			// The flag is stored before replaying the cached list through the normal type-2 path.
			hideExpiredServiceWarnings = hideWarnings;
			// Passes the cached Vector; setWarnings copies it into a new cache before filtering,
			// so the cache stays complete and hidden warnings can return later.
			setWarnings(expiredFeatureWarningList, 2);
		}

		protected void setWarnings(Vector warnings, int warningType) {
			// Type 2 is the expired-service list: the unfiltered copy is cached first, then
			// matching entries are removed from the caller's Vector when hiding is on.
			if (warningType == 2) {
				expiredFeatureWarningList = new Vector<>(warnings);
				if (hideExpiredServiceWarnings) {
					// i-- revisits the index after a removal shifts the next entry into it.
					for (int i = 0; i < warnings.size(); i++) {
						String text = ((WarningData)warnings.get(i)).displayText;
						for (String feature : serviceFeatureList) {
							if (text.indexOf(feature) >= 0) {
								warnings.remove(i--);
								break;
							}
						}

					}
				}
				// The detail frame's renew-license button follows the hide flag: hidden when
				// warnings are hidden and nothing is almost expired, shown when warnings are
				// visible and a license is expired or almost expired.
				VclassApplianceDetailFrame frame =
					(VclassApplianceDetailFrame)(VclassApplianceDetailFrame)frontPanel.getParentFrame();
				if(hideExpiredServiceWarnings && !frame.isRenewLicenseAlmostExpired()) {
					frame.showRenewLicenseButton(false);
				} else if (!hideExpiredServiceWarnings && (frame.isRenewLicenseExpired() || frame.isRenewLicenseAlmostExpired())) {
					frame.showRenewLicenseButton(true);
				}
			}
			int i;
			TreeNode n;
			int numWarnings = 0;
			if (warnings != null)
				numWarnings = warnings.size();

			boolean insertRoot = false;
			TreePath warningPath = null;
			boolean expanded = false;
			// The first warning call creates the warnings root with a count label; it is inserted
			// below only once it has children.
			if (nWarnings == null) {
				nWarnings = new StatusTreeNode(Resource.getString(
							"FrontPanelTreePanel.warnings") +
										   " (" + numWarnings + ")",
					2);
				insertRoot = true;
			} else {
				// Expansion is remembered so it can be restored after relabelling.
				warningPath = new TreePath (nWarnings.getPath());
				if (statusTree.isExpanded(warningPath))
					expanded = true;
			}

			String dataStr = "";

			// Each warning type maps to a category root type, label, preferred index and entry
			// type. An entry type of -1 puts entries straight under the warnings root with no
			// category root; types 4, 5, 6 and 11 share the out-of-date root 904 with different
			// entry types.
			switch (warningType) {
			case 1:
				setWarnings(warnings, 901, dataStr, 0, -1);
				break;
			// Expired service warnings: category root 902 at index 1 with entries of type 905.
			case 2:
				setWarnings(warnings, 902,
								   Resource.getString(
					"FrontPanelTreePanel.warnings.expiredService"), 1,
					905);
				break;
			case 3:
				setWarnings(warnings, 903,
								   Resource.getString(
					"FrontPanelTreePanel.warnings.almostExpiredService"), 2,
					906);
				break;
			case 4:
				setWarnings(warnings, 904,
								   Resource.getString(
					"FrontPanelTreePanel.warnings.outOfDateService"), 3,
					907);
				break;
			case 5:
				setWarnings(warnings, 904,
								   Resource.getString(
					"FrontPanelTreePanel.warnings.outOfDateService"), 3,
					908);
				break;
			case 6:
				setWarnings(warnings, 904,
								   Resource.getString(
					"FrontPanelTreePanel.warnings.outOfDateService"), 3,
					909);
				break;
			// Types 7, 10, 12 and 13 pass the first warning's text as the label.
			case 7:
				if (warnings.size() > 0){
					dataStr = ((WarningData)warnings.get(0)).displayText;
				}
				setWarnings(warnings, 910, dataStr, 4, -1);
				break;
			// Dynamic routing warnings: category root 911 at index 5 with entries of type 912.
			case 8:
				setWarnings(warnings, 911,
								   Resource.getString(
					"FrontPanelTreePanel.warnings.dynroute"), 5,
					912);
				break;
			// Type 9 entries go directly under the warnings root as type 913 rows.
			case 9:
				setWarnings(warnings, 913, "", 0, -1);
				break;
			case 10:
				if (warnings.size() > 0){
					dataStr = ((WarningData)warnings.get(0)).displayText;
				}
				setWarnings(warnings, 914, dataStr, 6, -1);
				break;
			case 11:
				setWarnings(warnings, 904,
								   Resource.getString(
					"FrontPanelTreePanel.warnings.outOfDateService"), 3,
					915);
				break;
			case 12:
				if (warnings.size() > 0){
					dataStr = ((WarningData)warnings.get(0)).displayText;
				} 
				setWarnings(warnings, 916, dataStr, 0, -1);
				break;
			case 13:
				if (warnings.size() > 0) {
					dataStr = ((WarningData)warnings.get(0)).displayText;
				} 
				setWarnings(warnings, 917, dataStr, 0, -1);
				break;                  
			// Unknown types are logged and the method returns before the root is inserted or
			// relabelled.
			default:
				EZLogger.println("Unknown warning type: " + warningType);

				return;
			}

			// Empty warnings root: it is removed if it was in the tree, reported at index 0 where
			// it was inserted, and the field is reset.
			if (nWarnings.getChildCount() == 0) {
				if (insertRoot == false) {
					fbRoot.remove(nWarnings);
					nodesWereRemoved(fbRoot, new int[]{0},
									 new Object[]{nWarnings});
				}

				// Clearing the field makes the next warning call build a fresh root.
				nWarnings = null;
			} else if (insertRoot == true) {
				// A new root with children goes to the top of the tree.
				fbRoot.insert(nWarnings, 0);
				nodesWereInserted(fbRoot, new int[]{0});
			}

			if (nWarnings != null) {
				// Single-entry warning types count once; grouped ones count their children
				numWarnings = 0;
				// Example: a license-missing row plus an expired-service root with three entries
				// gives a count of 4.
				for (i = 0; i < nWarnings.getChildCount(); i++) {
					n = nWarnings.getChildAt(i);
					if (((StatusTreeNode)n).getType() == 913 ||
							((StatusTreeNode)n).getType() == 901 ||
							((StatusTreeNode)n).getType() == 910 ||
							((StatusTreeNode)n).getType() == 914 ||
							((StatusTreeNode)n).getType() == 916 ||
							((StatusTreeNode)n).getType() == 917)   {
						numWarnings += 1;
					} else {
						numWarnings += n.getChildCount();
					}
				}
				// The label carries the recomputed count.
				nWarnings.setUserObject(Resource.getString(
					"FrontPanelTreePanel.warnings") + " (" + numWarnings + ")");

				nodeChanged(nWarnings);
				if (expanded) {
					statusTree.expandPath(warningPath);
				}
			}
		}

		/**
		 * Rebuilds one warning category from scratch: removeMissingNodes with an empty id array
		 * removes every existing node of the entry type, then each warning is inserted in order.
		 * The category root is added at rootIndex, clamped to the child count, or removed when it
		 * ends up empty.
		 */
		protected void setWarnings(Vector warnings, int rootNodeType,
				String rootName, int rootIndex, int warningNodeType) {

			boolean insertRoot = false;
			TreePath warningPath = null;
			boolean expanded = false;
			StatusTreeNode rootNode;

			// nWarnings must exist here; the four-argument setWarnings creates it before calling
			// this.
			rootNode = findNode(nWarnings, -1, rootNodeType, false);

			int numWarnings = 0;
			if (warnings != null)
				numWarnings = warnings.size();
			// Missing root: created here and attached below only if it ends up with children.
			if (rootNode == null) {
				rootNode = new StatusTreeNode(rootName, rootNodeType);
				insertRoot = true;
			} else {
				warningPath = new TreePath (rootNode.getPath());
				if (statusTree.isExpanded(warningPath))
					expanded = true;
			}

			// With -1 the entries are rootNodeType rows directly under the warnings root, so those
			// are cleared there.
			if (warningNodeType == -1)
				removeMissingNodes(nWarnings, new Utils.HasIdName[0], rootNodeType);
			else
				removeMissingNodes(rootNode, new Utils.HasIdName[0],
								   warningNodeType);

			// Entries are fresh nodes on each call; the old ones were removed just above.
			for (int i = 0; i < numWarnings; i++) {
				WarningData wData = (WarningData)warnings.elementAt(i);

				StatusTreeNode node;

				if (warningNodeType == -1) {
					node = new StatusTreeNode(wData, rootNodeType);
					insertWarningNode(nWarnings, node, wData);
				} else {
					node = new StatusTreeNode(wData, warningNodeType);
					insertWarningNode(rootNode, node, wData);
				}
			}

			// An emptied category root is removed at its current index rather than rootIndex.
			if (rootNode.getChildCount() == 0 && warningNodeType != -1) {
				if (insertRoot == false) {
					rootIndex = nWarnings.getIndex(rootNode);
					nWarnings.remove(rootNode);
					nodesWereRemoved(nWarnings, new int[]{rootIndex},
									 new Object[]{rootNode});
				}

				rootNode = null;
			} else if (insertRoot == true && warningNodeType != -1) {
				// Clamping keeps the insert from throwing when earlier categories are absent.
				// Example: rootIndex 3 with one existing category gives index 1.
				if (rootIndex > nWarnings.getChildCount())
					rootIndex = nWarnings.getChildCount();

				nWarnings.insert(rootNode, rootIndex);
				nodesWereInserted(nWarnings, new int[]{rootIndex});
			}

			// An existing root is relabelled, since the label can carry the first warning's text.
			if (insertRoot == false && rootNode != null) {
				rootNode.setUserObject(rootName);
				nodeChanged(rootNode);
				if (expanded) {
					statusTree.expandPath(warningPath);
				}
			}
		}

		/**
		 * Ascending WarningData.type; equal types go after existing ones. Under the warnings root,
		 * entries land before the first category root, whose user object is a String.
		 */
		protected int insertWarningNode(StatusTreeNode rootNode,
				StatusTreeNode node, WarningData wData) {

			int i;

			for (i = 0; i < rootNode.getChildCount(); i++) {
				StatusTreeNode n = (StatusTreeNode)rootNode.getChildAt(i);

				if (n.getUserObject() instanceof WarningData) {
					WarningData warningData = (WarningData)n.getUserObject();

					if (wData.type < warningData.type)
						break;
				} else {
					break;
				}
			}

			rootNode.insert(node, i);
			nodesWereInserted(rootNode, new int[]{i});

			return i;
		}

		/**
		 * Wildcard form: a negative id matches the first child of the given type.
		 */
		protected StatusTreeNode findNode(StatusTreeNode root, long id,
				int type) {

			return findNode(root, id, type, false);
		}

		/**
		 * checkNegativeIds true compares negative ids literally; false turns any negative id into
		 * a wildcard.
		 */
		protected StatusTreeNode findNode(StatusTreeNode root, long id,
				int type, boolean checkNegativeIds) {

			// Scans direct children only, not the whole subtree.
			Enumeration e = root.children();

			while (e.hasMoreElements()) {
				StatusTreeNode node = (StatusTreeNode)e.nextElement();

				if (node.type == type) {
					// When the id is compared, the user object of a matching-type node must
					// implement Utils.HasIdName, or the cast throws.
					if ((checkNegativeIds == false && id < 0) ||
						((Utils.HasIdName)node.getUserObject()).getId() == id)
						return node;
				}
			}

			return null;
		}

		/**
		 * Remove child nodes of the given type whose ids are not in the array.
		 */
		private void removeMissingNodes(StatusTreeNode root,
				Utils.HasIdName[] nodes, int type) {
			// Indices are collected in one pass before any removal, so they refer to original
			// positions and come out ascending for the single nodesWereRemoved call. Example:
			// children [a, b, c] with b and c gone reports indices 1 and 2.
			int i, j;
			StatusTreeNode n;
			StatusTreeNode node;

			Vector removedIndecies = new Vector();
			Vector removedNodes = new Vector();

			for (i = 0; i < root.getChildCount(); i++) {
				n = (StatusTreeNode)root.getChildAt(i);

				if (n.type == type) {
					// Linear search of the incoming ids for this node's id.
					for (j = 0; j < nodes.length; j++) {
						if (nodes[j].getId() == ((Utils.HasIdName)n.getUserObject())
																  .getId())
							break;
					}

					// No match: the node is scheduled for removal.
					if (j == nodes.length) {
						removedIndecies.add(new Integer(i));
						removedNodes.add(n);
					}
				}
			}

			if (removedIndecies.size() > 0) {
				int[] indecies = new int[removedIndecies.size()];

				for (i = 0; i < indecies.length; i++) {
					indecies[i] = ((Integer)removedIndecies.elementAt(i))
																.intValue();
					node = (StatusTreeNode)removedNodes.elementAt(i);
					// Removal by node rather than by index, so earlier removals in this loop do
					// not shift the target.
					root.remove(node);
					// Removed gateways are also dropped from the expanded list.
					if (node.type == 401) {
						long id =
							((FrontPanel.BovpnGwInfo)node.getUserObject()).id;
						removeExpandedBovpnGwNode(id);
					}
				}

				// One event with the original indices and nodes.
				nodesWereRemoved(root, indecies, removedNodes.toArray());
			}
		}
	}

	/**
	 * Switches on the node type for text, icon and colour; each branch runs after the superclass
	 * call and overrides its defaults.
	 */
	class StatusTreeCellRenderer extends DefaultTreeCellRenderer {
		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
			StatusTreeNode node = (StatusTreeNode)value;
			// The superclass call resets the shared label's colours for the selection state, so
			// per-row setForeground calls below do not leak into later rows.
			JLabel renderer = (JLabel) super.getTreeCellRendererComponent(
					tree, value, sel, expanded, leaf, row, hasFocus);
			// Default text is the user object's toString; cases that only set an icon keep it.
			renderer.setText(node.toString());

			switch(node.type) {
				case 1:
					if (node.getUserObject() != null && node.getUserObject() instanceof BasicInfo) {
						Object obj = node.getUserObject();
						// A cluster name switches the root to the cluster icon; a non-BasicInfo
						// root, such as a refresh error string, gets the plain icon.
						renderer.setIcon(((BasicInfo)obj).clusterName == null ? fbRootIcon : clusterFbRootIcon);
					} else {
						renderer.setIcon(fbRootIcon);
					}
					break;
				case 2:
					renderer.setIcon(warningRootIcon);
					break;
				case 3: {
					HaInfo haInfo = (HaInfo)node.getUserObject();
					// HA root label: primary, secondary or disabled.
					if (haInfo.isEnabled) {
						if (haInfo.isPrimary) {
							renderer.setText(Resource.getString("FrontPanelTreePanel.haPrimary"));
						} else {
							renderer.setText(Resource.getString("FrontPanelTreePanel.haSecondary"));
						}
					} else {
						renderer.setText(Resource.getString("FrontPanelTreePanel.haDisabled"));
					}
					renderer.setIcon(haRootIcon);
					break;
					}
				case 12: {
					ClusterInfo clusterInfo = (ClusterInfo)node.getUserObject();
					if (clusterInfo.enabled) {
						renderer.setText(Resource.getString("FrontPanelTreePanel.cluster")  + " (" +  CLUSTER_MODE_STR[clusterInfo.mode] + ")");
					} else {
						renderer.setText("Cluster Disabled");
					}
					renderer.setIcon(haRootIcon);
					break;
					}
				case 4: {
					Object obj = node.getUserObject();
					String mode = "";
					// The mode suffix appears only after setInterfaceList has stored the boxed
					// mode.
					if (obj != null && obj instanceof Integer) {
						mode = " (" + SYSTEM_MODE_STR[((Integer)obj).intValue()] + ")";
					}

					// this is the same label as renderer, since the superclass returns itself.
					this.setText(Resource.getString("FrontPanelTreePanel.interfaces") + mode);
					renderer.setIcon(infRootIcon);
					break;
					}
				case 5:
					renderer.setIcon(certRootIcon);
					break;
				case 6:
					renderer.setIcon(tunnelRootIcon);
					break;
				case 7:
					renderer.setIcon(muvpnRootIcon);
					break;
				case 8:
					renderer.setIcon(sslvpnRootIcon);
					break;
				case 9:
					renderer.setIcon(pptpRootIcon);
					break;
				case 10:
					renderer.setIcon(l2tpRootIcon);
					break;
				case 11:
					renderer.setIcon(securityRootIcon);
					break;
				case 13: {
					MgmtSslVpnServerInfo mgmtSslVpnServerInfo = (MgmtSslVpnServerInfo)node.getUserObject();
					String activeTunnelsStr = "";
					List<MgmtSslVpnTunnelInfo> activeTunnelInfoList = new ArrayList<MgmtSslVpnTunnelInfo>();
					// Counts active tunnels for the label. Example: two active give ':  - 2' plus
					// the plural word; none gives no suffix.
					for (MgmtSslVpnTunnelInfo tunnel : mgmtSslVpnServerInfo.tunnelInfoList) {
						if (tunnel.active) {
							activeTunnelInfoList.add(tunnel);
						}
					}

					if (activeTunnelInfoList.size() > 0) {
						activeTunnelsStr = ":  - " + activeTunnelInfoList.size();

						if (activeTunnelInfoList.size() == 1) {
							activeTunnelsStr = activeTunnelsStr + " " + Resource.getString ("FrontPanelTreePanel.activeTunnel");
						} else {
							activeTunnelsStr = activeTunnelsStr + " " + Resource.getString ("FrontPanelTreePanel.activeTunnels");
						}
					}

					renderer.setText(Resource.getString ("FrontPanelTreePanel.sslMgmtVpnServer") + activeTunnelsStr);
					renderer.setIcon(tunnelRootIcon);
					break;
					}
				case 14:
					renderer.setText(Resource.getString ("FrontPanelTreePanel.sslMgmtVpnClient"));
					renderer.setIcon(tunnelRootIcon);
					break;
				case 1501:
					renderer.setText(Resource.getString ("FrontPanelTreePanel.dnsServers"));
					renderer.setIcon(dnsServerIcon);
					break;
				case 1502:
					renderer.setText((String)node.getUserObject());
					renderer.setIcon(dotIcon);
					break;
				case 27:
					renderer.setText(Resource.getString ("FrontPanelTreePanel.secondaryNets"));
					renderer.setIcon(secondaryNetRootIcon);
					break;
				case 28:
					renderer.setIcon(dotIcon);
					break;
				case 101: {
						HaInfo haInfo = (HaInfo)node.getUserObject();
						// Peer status is lowercased; the failure reason in brackets appears only
						// when non-empty.
						renderer.setText("Peer status is " + haInfo.peerConStatus.toLowerCase() 
												  + (haInfo.peerFailReason.length() > 0 ? (" [" + haInfo.peerFailReason + "]") : ""));
						break;
					}
				case 102: {
						HaInfo haInfo = (HaInfo)node.getUserObject();
						// A timestamp of exactly 1000 ms renders as unknown instead of a date.
						if (haInfo.primaryDbTs.getTime() == 1000) {
							renderer.setText(Resource.getString("FrontPanelTreePanel.haPrimaryConfig") + ": " + Resource.getString("FrontPanelTreePanel.unknown"));
						} else {
							renderer.setText(Resource.getString("FrontPanelTreePanel.haPrimaryConfig") + ": " + dateFormat.format(haInfo.primaryDbTs));
						}
						break;
					}
				case 103: {
						HaInfo haInfo = (HaInfo)node.getUserObject();
						if (haInfo.secondaryDbTs.getTime() == 1000) {
							renderer.setText(Resource.getString("FrontPanelTreePanel.haSecConfig") + ": " + Resource.getString("FrontPanelTreePanel.unknown"));
						} else {
							renderer.setText(Resource.getString("FrontPanelTreePanel.haSecConfig") + ": " + dateFormat.format(haInfo.secondaryDbTs));
						}
						break;
					}
				// The user object is the gateway string set by setGateway.
				case 104:
					renderer.setText(Resource.getString("FrontPanelTreePanel.defaultGw") + ": " + node.getUserObject().toString());
					renderer.setIcon(dotIcon);
					break;
				case 901:
				case 902:
				case 903:
				case 904:
				case 911:
				case 913:
					renderer.setIcon(warningRootIcon2);
					break;
				case 905:
					renderer.setIcon(licExpiredIcon);
					break;
				case 906: {
						WarningData d = (WarningData)node.getUserObject();
						// userData is unboxed as a Boolean: false gives the warning icon, true the
						// info icon.
						if (!(Boolean)d.userData) {
							renderer.setIcon(licWarnIcon);
						} else {
							renderer.setIcon(licInfoIcon);
						}
						break;
					}
				case 907:
				case 908:
				case 909:
				case 915:
					renderer.setIcon(warningIcon);
					break;
				case 910:
					renderer.setIcon(warningRootIcon2);
					break;
				case 912:
					renderer.setIcon(warningRootIcon2);
					break;
				case 914:
					renderer.setIcon(warningRootIcon2);
					break;
				case 916:
				case 917:
					renderer.setIcon(warningRootIcon2);
					break;
				// Interface info details
				case 201:{
					InterfaceInfo ifInfo = (InterfaceInfo)node.getUserObject();
					String name;
					// Wireless interfaces are labelled 'ath' plus their id minus
					// WIRELESS_ID_OFFSET; others use the appliance's label for the id.
					if (ifInfo instanceof WirelessInterfaceInfo) {
						name = "ath" + (ifInfo.id - WirelessInterfaceInfo.WIRELESS_ID_OFFSET) + ": " + ifInfo.name;
					} else {
						name = ((VclassAppliance)frontPanel.getAppliance()).getInterfaceLbl(ifInfo.id) + ": " + ifInfo.name;
					}
					String assignType = "";
					String wanStatus = "";
					// WAN status suffix only for link up or link down values.
					if (ifInfo.wanStatus == InterfaceInfo.LINK_UP) {
						wanStatus = ":" + Resource.getString("FrontPanelTreePanel.available");
					} else if (ifInfo.wanStatus == InterfaceInfo.LINK_DOWN) {
						wanStatus = ":" + Resource.getString("FrontPanelTreePanel.failed");
					}
					if (ifInfo.type == InterfaceInfo.TYPE_EXTERNAL) {
						assignType = " (" + INTERFACE_ASSIGN_TYPE_STR[ifInfo.assignType] + ")";
					}

					if (ifInfo.licensed && ifInfo.enabled) {
						String strIpAssgin = "";
						// The IP part appears in mode 0 or for TYPE_HA interfaces, and only when
						// there is an assign type or an IP.
						if (!assignType.isEmpty() || !ifInfo.ip.isEmpty()) {
							strIpAssgin = ((ifInfo.mode == 0) || (ifInfo.type == InterfaceInfo.TYPE_HA)) ? (" - " + ifInfo.ip + assignType) :"";
						}
						renderer.setText(name + " [" + frontPanel.getInfTypeStr(ifInfo.type) + wanStatus+ "]" + strIpAssgin); 

						if (ifInfo.status == InterfaceInfo.LINK_DOWN) {
							renderer.setIcon(interfaceDownIcon);
						} else {
							// iconState from the model is at most 3, the sum of 1 and 2.
							renderer.setIcon(interfaceIcons[ifInfo.iconState]);
						}
					} else if (!ifInfo.licensed) {
						renderer.setText(name + " [" + Resource.getString("FrontPanelTreePanel.unavailable") + "]");
						renderer.setIcon(interfaceDisabledIcon);
					} else {
						renderer.setText(name + " [" + Resource.getString("FrontPanelTreePanel.disabled") + "]");
						renderer.setIcon(interfaceDisabledIcon);
					}
					break;
				}
				case 202: {
						InterfaceInfo ifInfo = (InterfaceInfo)node.getUserObject();
						renderer.setText(Resource.getString("FrontPanelTreePanel.netmask") + ": " + ifInfo.netmask);
						renderer.setIcon(dotIcon);
						break;
					}
				case 203: {
						InterfaceInfo ifInfo = (InterfaceInfo)node.getUserObject();
						renderer.setText(Resource.getString("FrontPanelTreePanel.gateway") + ": " + ifInfo.gateway);
						renderer.setIcon(dotIcon);
						break;
					}
				case 204: {
						InterfaceInfo ifInfo = (InterfaceInfo)node.getUserObject();
						renderer.setText(Resource.getString("FrontPanelTreePanel.mac") + ": " + ifInfo.macAddr);
						renderer.setIcon(dotIcon);
						break;
					}
				case 205: {
						InterfaceInfo ifInfo = (InterfaceInfo)node.getUserObject();
						renderer.setText(Resource.getString("FrontPanelTreePanel.sent") + ": " + ApplianceDetailFrame.getLongFormat(ifInfo.sentBytes) 
												  + " "  + Resource.getString("FrontPanelTreePanel.bytes") + " (" + ApplianceDetailFrame.getLongFormat(ifInfo.sentPackets) + " " 
												  + Resource.getString("FrontPanelTreePanel.packets") + ")");
						renderer.setIcon(sendIcon);
						break;
					}
				case 206: {
						InterfaceInfo ifInfo = (InterfaceInfo)node.getUserObject();
						renderer.setText(Resource.getString("FrontPanelTreePanel.received") + ": " + ApplianceDetailFrame.getLongFormat(ifInfo.recvBytes) 
												  + " " + Resource.getString("FrontPanelTreePanel.bytes") + " (" + ApplianceDetailFrame.getLongFormat(ifInfo.recvPackets) + " " 
												  + Resource.getString("FrontPanelTreePanel.packets") + ")");
						renderer.setIcon(receiveIcon);
						break;
					}
				case 207:
					renderer.setText(Resource.getString("FrontPanelTreePanel.ipv6"));
					renderer.setIcon(dotIcon);
					break;
				case 208: {
						InterfaceInfo ifInfo = (InterfaceInfo)node.getUserObject();
						renderer.setText(Resource.getString("FrontPanelTreePanel.assignment") + ": " + ifInfo.ipv6AssignType);
						renderer.setIcon(dotIcon);
						break;
					}
				case 210: {
						InterfaceInfo ifInfo = (InterfaceInfo)node.getUserObject();
						// An empty prefix renders as the none label.
						renderer.setText(Resource.getString("FrontPanelTreePanel.ipv6Prefix") + ": " + ((ifInfo.ipv6Prefix.length() == 0) ? Resource.getString("FrontPanel.none") : ifInfo.ipv6Prefix));
						renderer.setIcon(dotIcon);
						break;
					}
				case 209:{
						InterfaceInfo.IPv6Address ipv6Addr = (InterfaceInfo.IPv6Address)node.getUserObject();
						renderer.setText(ipv6Addr.ipAddr + " (" + ipv6Addr.scope + ")");
						renderer.setIcon(dotIcon);
						break;
					}
				case 221: {
						VlanBridgeLaInfo vlanInfo = (VlanBridgeLaInfo)node.getUserObject();
						String assignType = "";
						String wanStatus = "";
						if (vlanInfo.wanStatus == InterfaceInfo.LINK_UP) {
							wanStatus = ":" + Resource.getString("FrontPanelTreePanel.available");
						} else if (vlanInfo.wanStatus == InterfaceInfo.LINK_DOWN) {
							wanStatus = ":" + Resource.getString("FrontPanelTreePanel.failed");
						}
						if (vlanInfo.type == VlanBridgeLaInfo.TYPE_EXTERNAL) {
							assignType = " (" + INTERFACE_ASSIGN_TYPE_STR[vlanInfo.assignType] + ")";
						}
						// VLAN rows show the IP and assign type regardless of mode.
						renderer.setText(vlanInfo.ifName + ": " + vlanInfo.name + " [" + frontPanel.getInfTypeStr(vlanInfo.type) + wanStatus+ "] - " + vlanInfo.ip + assignType);
						renderer.setIcon(vlanIcons[vlanInfo.iconState]);
						break;
					}
				case 222: {
						VlanBridgeLaInfo vlanInfo = (VlanBridgeLaInfo)node.getUserObject();
						renderer.setText(Resource.getString("FrontPanelTreePanel.netmask") + ": " + vlanInfo.netmask);
						renderer.setIcon(dotIcon);
						break;
					}
				case 223:{
						VlanBridgeLaInfo vlanInfo = (VlanBridgeLaInfo)node.getUserObject();
						renderer.setText(Resource.getString("FrontPanelTreePanel.sent") + ": " + ApplianceDetailFrame.getLongFormat(vlanInfo.sentBytes) 
												  + " "  + Resource.getString("FrontPanelTreePanel.bytes") + " (" + ApplianceDetailFrame.getLongFormat(vlanInfo.sentPackets) + " " 
												  + Resource.getString("FrontPanelTreePanel.packets") + ")");
						renderer.setIcon(sendIcon);
						break;
					}
				case 224:{
						VlanBridgeLaInfo vlanInfo = (VlanBridgeLaInfo)node.getUserObject();
						renderer.setText(Resource.getString("FrontPanelTreePanel.received") + ": " + ApplianceDetailFrame.getLongFormat(vlanInfo.recvBytes) 
												  + " " + Resource.getString("FrontPanelTreePanel.bytes") + " (" + ApplianceDetailFrame.getLongFormat(vlanInfo.recvPackets) + " " 
												  + Resource.getString("FrontPanelTreePanel.packets") + ")");
						renderer.setIcon(receiveIcon);
						break;
					}
					case 225: {
						VlanBridgeLaInfo vlanInfo = (VlanBridgeLaInfo) node.getUserObject();
						// Bridge interfaces label their members as bridge members; VLAN and LA use
						// the physical interface label.
						if(FrontPanel.VlanBridgeLaType.BRIDGE.equals(vlanInfo.getIfType())) {
							renderer.setText(Resource.getString("FrontPanelTreePanel.bridgeMembers"));
						} else {
							renderer.setText(Resource.getString("FrontPanelTreePanel.physInfMembers"));
						}
						renderer.setIcon(vlanMemberRootIcon);
						break;
					}
					case 226: {
						VlanBridgeLaInfo.Member vlanMemberInfo = (VlanBridgeLaInfo.Member) node.getUserObject();
						String taggedStr = "";
						// Tagged or untagged is shown only for members that are neither bridge nor
						// LA members.
						if (!vlanMemberInfo.bridge && !vlanMemberInfo.la) {
							taggedStr = " (" + ((vlanMemberInfo.tagged) ? Resource.getString("FrontPanelTreePanel.tagged") : Resource.getString("FrontPanelTreePanel.untagged")) + ")";
						}
						renderer.setText(vlanMemberInfo.ifName + taggedStr);
						renderer.setIcon(dotIcon);
						break;
					}
					case 227: {
						VlanBridgeLaInfo vlanInfo = (VlanBridgeLaInfo)node.getUserObject();
						renderer.setText(Resource.getString("FrontPanelTreePanel.gateway") + ": " + vlanInfo.gateway);
						renderer.setIcon(dotIcon);
						break;
					}
					case 228:{
						renderer.setText(Resource.getString("FrontPanelTreePanel.ipv6"));
						renderer.setIcon(dotIcon);
						break;
					}
					case 229:{
						VlanBridgeLaInfo vlanInfo = (VlanBridgeLaInfo)node.getUserObject();
						renderer.setText(Resource.getString("FrontPanelTreePanel.assignment") + ": " + vlanInfo.ipv6AssignType);
						renderer.setIcon(dotIcon);
						break;
					}
					case 230:{
						InterfaceInfo.IPv6Address ipv6Addr = (InterfaceInfo.IPv6Address)node.getUserObject();
						renderer.setText(ipv6Addr.ipAddr + " (" + ipv6Addr.scope + ")");
						renderer.setIcon(dotIcon);
						break;
					}
					case 231: {
						VlanBridgeLaInfo vlanInfo = (VlanBridgeLaInfo)node.getUserObject();
						renderer.setText(Resource.getString("FrontPanelTreePanel.ipv6Prefix") + ": " + ((vlanInfo.ipv6Prefix.length() == 0) ? Resource.getString("FrontPanel.none") : vlanInfo.ipv6Prefix));
						renderer.setIcon(dotIcon);
						break;
					}
				case 251:{
						SecPPPoEInfo secPPPoEInfo = (SecPPPoEInfo)node.getUserObject();
						String assignType = "";
						if (secPPPoEInfo.type == SecPPPoEInfo.TYPE_EXTERNAL) {
							assignType = " (" + INTERFACE_ASSIGN_TYPE_STR[secPPPoEInfo.assignType] + ")";
						}
						renderer.setText(secPPPoEInfo.ifName + ": " + secPPPoEInfo.name + " [" + frontPanel.getInfTypeStr(secPPPoEInfo.type) 
											  + "] - " + secPPPoEInfo.ip + assignType);
						// A link-down PPPoE row uses the down icon; otherwise iconState picks the
						// traffic icon.
						if (secPPPoEInfo.status == InterfaceInfo.LINK_DOWN) {
							renderer.setIcon(interfaceDownIcon);
						} else {
							renderer.setIcon(interfaceIcons[secPPPoEInfo.iconState]);
						}
						break;
					}
				case 252: {
						SecPPPoEInfo secPPPoEInfo = (SecPPPoEInfo)node.getUserObject();
						renderer.setText(Resource.getString("FrontPanelTreePanel.netmask") + ": " + secPPPoEInfo.netmask);
						renderer.setIcon(dotIcon);
						break;
					}
				case 255: {
						SecPPPoEInfo secPPPoEInfo = (SecPPPoEInfo)node.getUserObject();
						renderer.setText(Resource.getString("FrontPanelTreePanel.gateway") + ": " + secPPPoEInfo.gateway);
						renderer.setIcon(dotIcon);
						break;
					}
				case 256: {
						SecPPPoEInfo secPPPoEInfo = (SecPPPoEInfo)node.getUserObject();
						renderer.setText(Resource.getString("FrontPanelTreePanel.secPppoeAssociatedInterface") + ": " + secPPPoEInfo.associatedIntfName);
						renderer.setIcon(dotIcon);
						break;
					}
				case 253: {
						SecPPPoEInfo secPPPoEInfo = (SecPPPoEInfo)node.getUserObject();
						renderer.setText(Resource.getString("FrontPanelTreePanel.sent") + ": " + ApplianceDetailFrame.getLongFormat(secPPPoEInfo.sentBytes) 
											  + " "  + Resource.getString("FrontPanelTreePanel.bytes") + " (" + ApplianceDetailFrame.getLongFormat(secPPPoEInfo.sentPackets) + " " 
											  + Resource.getString("FrontPanelTreePanel.packets") + ")");
						renderer.setIcon(sendIcon);
						break;
					}
				case 254: {
						SecPPPoEInfo secPPPoEInfo = (SecPPPoEInfo)node.getUserObject();
						renderer.setText(Resource.getString("FrontPanelTreePanel.received") + ": " + ApplianceDetailFrame.getLongFormat(secPPPoEInfo.recvBytes) 
											  + " " + Resource.getString("FrontPanelTreePanel.bytes") + " (" + ApplianceDetailFrame.getLongFormat(secPPPoEInfo.recvPackets) + " " 
											  + Resource.getString("FrontPanelTreePanel.packets") + ")");
						renderer.setIcon(receiveIcon);
						break;
					}
				case 301: {
						CertInfo certInfo = (CertInfo)node.getUserObject();
						// Pending certificates show a pending label instead of the status computed
						// from the certificate's system time.
						if (certInfo.pending) {
							renderer.setText(certInfo.name + ": " + Resource.getString("FrontPanelTreePanel.pending"));
						} else {
							renderer.setText(certInfo.name + ": " + certInfo.getCertStatus(certInfo.sysTime));
						}
						renderer.setIcon(certIcon);
						break;
					}
				case 302: {
						CertInfo certInfo = (CertInfo)node.getUserObject();
						String validFrom = Resource.getString("FrontPanelTreePanel.unknown");
						// Missing validity dates show as unknown; present ones use the GMT
						// formatter.
						if (certInfo.validFrom != null) {
							validFrom = certDateFormat.format(certInfo.validFrom);
						}
						String validTo = Resource.getString("FrontPanelTreePanel.unknown");
						if (certInfo.validTo != null) {
							validTo = certDateFormat.format(certInfo.validTo);
						}
						renderer.setText(Resource.getString("FrontPanelTreePanel.certValidPeriod",
																 validFrom, validTo));
						renderer.setIcon(dotIcon);
						break;
					}
				case 303: {
						CertInfo certInfo = (CertInfo)node.getUserObject();
						renderer.setText(Resource.getString("FrontPanelTreePanel.fingerprint") + ": " + certInfo.fingerprint);
						renderer.setIcon(dotIcon);
						break;
					}
				case 401: {
					BovpnGwInfo bovpnGwInfo = (BovpnGwInfo)node.getUserObject();
					// Classic gateways show the active count when it is non-negative and the
					// gateway is enabled. Example: 1 gives the singular word, 3 the plural.
					if (!bovpnGwInfo.vifEnabled) {
						String activeTunnelsStr = "";

						if (bovpnGwInfo.numActiveTunnels >= 0 && bovpnGwInfo.enabled) {
							activeTunnelsStr =  " - " + bovpnGwInfo.numActiveTunnels + ((bovpnGwInfo.numActiveTunnels == 1) ? (" " + Resource.getString ("FrontPanelTreePanel.activeTunnel")) : (" " + Resource.getString ("FrontPanelTreePanel.activeTunnels")));
						}

						renderer.setText(Resource.getString ("FrontPanelTreePanel.gateway") + ": " 
												  + bovpnGwInfo.gwName 
												  + activeTunnelsStr);
					} else {
						// Virtual interface gateways show the interface name when one is set.
						if(null != bovpnGwInfo.vifName && !bovpnGwInfo.vifName.equals("")) {
							renderer.setText(Resource.getString ("FrontPanelTreePanel.vpnInterface") + " (" + bovpnGwInfo.vifName + "): " + bovpnGwInfo.gwName);
						} else {
							renderer.setText(Resource.getString ("FrontPanelTreePanel.vpnInterface") + ": " + bovpnGwInfo.gwName);
						}
					}

					// Disabled takes precedence over errors: disabled suffix and icon; otherwise
					// errors pick the error icon.
					if (!bovpnGwInfo.enabled) {
						renderer.setText(renderer.getText() + " [" + Resource.getString ("FrontPanelTreePanel.disabled") + "]");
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
				case 402: {
					LRPairInfo lrPairInfo = (LRPairInfo)node.getUserObject();

					// Selectors start as the bare IPs; values set before any conversion failure
					// below are kept.
					String srcSelector = lrPairInfo.localIp;
					String dstSelector = lrPairInfo.remoteIp;

					try{
						if (lrPairInfo.localMask.equals("0.0.0.0")) {
							srcSelector = lrPairInfo.localIp;
						} else if (IpHelper.isNetmask(lrPairInfo.localMask)) {
							srcSelector = lrPairInfo.localIp + "/" + IpHelper.netmaskToSlash(IpHelper.toInt(lrPairInfo.localMask));
						} else {
							srcSelector = lrPairInfo.localIp + "-" + lrPairInfo.localMask;
						}

						if (lrPairInfo.remoteMask.equals("0.0.0.0")) {
							dstSelector = lrPairInfo.remoteIp;
						} else if (IpHelper.isNetmask(lrPairInfo.remoteMask)) {
							dstSelector = lrPairInfo.remoteIp + "/" + IpHelper.netmaskToSlash(IpHelper.toInt(lrPairInfo.remoteMask));
						} else {
							dstSelector = lrPairInfo.remoteIp + "-" + lrPairInfo.remoteMask;
						}
					} catch(Exception e) {
						EZLogger.println("Error converting tunnel selectors (localIp=" +  lrPairInfo.localIp + ", localMask=" + lrPairInfo.localMask + ", remoteIp=" + lrPairInfo.remoteIp + ", remoteMask=" + lrPairInfo.remoteMask + ")");
						EZLogger.printStackTrace(e);
					}

					// Inactive pairs are grey with an inactive label when error-free, or keep the
					// normal colour with the error icon and label.
					if (!lrPairInfo.active) {
						String text = Resource.getString ("FrontPanelTreePanel.local") + ": " 
												  + srcSelector + " " 
												  + Resource.getString ("FrontPanelTreePanel.remote") + ": " 
												  + dstSelector;

						if (lrPairInfo.errMsgList == null || lrPairInfo.errMsgList.length == 0) {
							renderer.setForeground(COLOR_DISABLED_TUNNEL);
							renderer.setIcon(tunnelIconInactive);
							renderer.setText(text + " [" + Resource.getString ("FrontPanelTreePanel.inactive") + "]");
						} else {
							renderer.setIcon(tunnelIconError);
							renderer.setText(text + " [" + Resource.getString ("FrontPanelTreePanel.error") + "]");
						}
					} else {
						renderer.setText(Resource.getString ("FrontPanelTreePanel.local") + ": " 
												  + srcSelector +  " " 
												  + Resource.getString ("FrontPanelTreePanel.remote") + ": " 
												  + dstSelector);
						renderer.setIcon(tunnelIcons[lrPairInfo.iconState]);
					}
					break;
					}
				case 403: {
					LRPairInfo lrPairInfo = (LRPairInfo)node.getUserObject();
					renderer.setText(Resource.getString ("FrontPanelTreePanel.sent") + ": " 
											  + ApplianceDetailFrame.getLongFormat(lrPairInfo.totalSentBytes) + " " + Resource.getString ("FrontPanelTreePanel.bytes") + " (" 
											  + ApplianceDetailFrame.getLongFormat(lrPairInfo.totalSentPackets) + " " 
											  + Resource.getString ("FrontPanelTreePanel.packets") + ")");
					if (!lrPairInfo.active) {
						renderer.setForeground(COLOR_DISABLED_TUNNEL);
						renderer.setIcon(sendInactiveIcon);
					} else {
						renderer.setIcon(sendIcon);
					}
					break;
					}
				case 404: {
					LRPairInfo lrPairInfo = (LRPairInfo)node.getUserObject();
					renderer.setText(Resource.getString ("FrontPanelTreePanel.received") + ": "
											  + ApplianceDetailFrame.getLongFormat(lrPairInfo.totalRecvBytes) 
											  + " " + Resource.getString ("FrontPanelTreePanel.bytes") + " ("
											  + ApplianceDetailFrame.getLongFormat(lrPairInfo.totalRecvPackets) + " "
											  + Resource.getString ("FrontPanelTreePanel.packets") + ")");
					if (!lrPairInfo.active) {
						renderer.setForeground(COLOR_DISABLED_TUNNEL);
						renderer.setIcon(receiveInactiveIcon);
					} else {
						renderer.setIcon(receiveIcon);
					}
					break;
					}
				case 405: {
					LRPairInfo lrPairInfo = (LRPairInfo)node.getUserObject();

					// With a single tunnel the row shows that tunnel's value; otherwise unknown in
					// angle brackets.
					if (lrPairInfo.tunnelInfos.length == 1) {
						renderer.setText(Resource.getString ("FrontPanelTreePanel.created") + ": " 
												  + lrPairInfo.tunnelInfos[0].createTimeStr);
					} else {
						renderer.setText(Resource.getString ("FrontPanelTreePanel.created") + ": <" + Resource.getString ("FrontPanelTreePanel.unknown").toLowerCase () + ">");
					}
					renderer.setIcon(dotIcon);
					if (!lrPairInfo.active) {
						renderer.setForeground(COLOR_DISABLED_TUNNEL);
					} 
					break;
					}
				case 406: {
					LRPairInfo lrPairInfo = (LRPairInfo)node.getUserObject();

					if (lrPairInfo.tunnelInfos.length == 1) {
						renderer.setText(Resource.getString ("FrontPanelTreePanel.expiresIn") + ": " 
												  + lrPairInfo.tunnelInfos[0].expiration);
					} else {
						renderer.setText(Resource.getString ("FrontPanelTreePanel.expiresIn") + ": <" + Resource.getString ("FrontPanelTreePanel.unknown").toLowerCase () + ">");
					}
					renderer.setIcon(dotIcon);
					if (!lrPairInfo.active) {
						renderer.setForeground(COLOR_DISABLED_TUNNEL);
					} 
					break;
					}
				case 407: {
					LRPairInfo lrPairInfo = (LRPairInfo)node.getUserObject();
					if (lrPairInfo.tunnelInfos.length == 1) {
						renderer.setText(Resource.getString ("FrontPanelTreePanel.security") + ": " 
												  + lrPairInfo.tunnelInfos[0].security);
					} else {
						renderer.setText(Resource.getString ("FrontPanelTreePanel.security") + ": <" + Resource.getString ("FrontPanelTreePanel.unknown").toLowerCase () + ">");
					}
					renderer.setIcon(dotIcon);
					if (!lrPairInfo.active) {
						renderer.setForeground(COLOR_DISABLED_TUNNEL);
					} 
					break;
					}
					case 408: {
						LRPairInfo lrPairInfo = (LRPairInfo)node.getUserObject();
						renderer.setText(Resource.getString ("FrontPanelTreePanel.tunnelName") + ": " 
												  + lrPairInfo.name);
						renderer.setIcon(dotIcon);
						if (!lrPairInfo.active) {
							renderer.setForeground(COLOR_DISABLED_TUNNEL);
						} 
						break;
					}
				case 409: {
					LRPairInfo lrPairInfo = (LRPairInfo)node.getUserObject();
					// showId selects the tunnel id with its rekey count; otherwise only the first
					// tunnel's rekey count is shown.
					if (lrPairInfo.showId) {
						if (lrPairInfo.tunnelInfos.length == 1) {
							renderer.setText(Resource.getString ("FrontPanelTreePanel.tunnelId") + ": " 
													  + lrPairInfo.tunnelInfos[0].id + " (" 
													  + ApplianceDetailFrame.getLongFormat(lrPairInfo.tunnelInfos[0].numRekey) + " " 
													  + Resource.getString ("FrontPanelTreePanel.rekeys") + ")");
						} else {
							renderer.setText(Resource.getString ("FrontPanelTreePanel.tunnelId") + ": <" + Resource.getString ("FrontPanelTreePanel.unknown").toLowerCase () + ">");
						}
					} else {
						renderer.setText(Resource.getString ("FrontPanelTreePanel.numrekeys") + ": " 
												  + ApplianceDetailFrame.getLongFormat(lrPairInfo.tunnelInfos[0].numRekey));
					}
					renderer.setIcon(dotIcon);
					if (!lrPairInfo.active) {
						renderer.setForeground(COLOR_DISABLED_TUNNEL);
					} 
					break;
					}
				case 410: {
					LRPairInfo lrPairInfo = (LRPairInfo)node.getUserObject();
					if (lrPairInfo.tunnelInfos.length == 1) {
						renderer.setText(Resource.getString ("FrontPanelTreePanel.localGateway") + ": " 
												  + lrPairInfo.tunnelInfos[0].localGwAddr);
					} else {
						renderer.setText(Resource.getString ("FrontPanelTreePanel.localGateway") + ": <" + Resource.getString ("FrontPanelTreePanel.unknown").toLowerCase () + ">");            
					}
					renderer.setIcon(dotIcon);
					if (!lrPairInfo.active) {
						renderer.setForeground(COLOR_DISABLED_TUNNEL);
					} 
					break;
					}
				case 411: {
					LRPairInfo lrPairInfo = (LRPairInfo)node.getUserObject();
					if (lrPairInfo.tunnelInfos.length == 1) {
						String domainNameStr = "";
						// The domain name is appended only when it differs from the address.
						if (lrPairInfo.tunnelInfos[0].remoteGwDomainName != null && !lrPairInfo.tunnelInfos[0].remoteGwDomainName.equals(lrPairInfo.tunnelInfos[0].remoteGwAddr)) {
							domainNameStr = " (" + lrPairInfo.tunnelInfos[0].remoteGwDomainName + ")";
						}
						renderer.setText(Resource.getString ("FrontPanelTreePanel.remoteGateway") + ": " 
												  + lrPairInfo.tunnelInfos[0].remoteGwAddr 
												  + domainNameStr);
					} else {
						renderer.setText(Resource.getString ("FrontPanelTreePanel.remoteGateway") + ": <" + Resource.getString ("FrontPanelTreePanel.unknown").toLowerCase () + ">");
					}
					renderer.setIcon(dotIcon);
					if (!lrPairInfo.active) {
						renderer.setForeground(COLOR_DISABLED_TUNNEL);
					} 
					break;
					}
				case 412: {
					TunnelInfo tunnelInfo = (TunnelInfo)node.getUserObject();
					String domainNameStr = "";
					if (tunnelInfo.remoteGwDomainName != null && !tunnelInfo.remoteGwDomainName.equals(tunnelInfo.remoteGwAddr)) {
						domainNameStr = " (" + tunnelInfo.remoteGwDomainName + ")";
					}
					String createStr = " (" + tunnelInfo.createTimeStr + ")";
					String activeStr = "";
					// Per-tunnel rows: inactive tunnels are grey and marked expired.
					if (!tunnelInfo.active) {
						renderer.setIcon(tunnelIconInactive);
						renderer.setForeground(COLOR_DISABLED_TUNNEL);
						activeStr = " [" + Resource.getString ("FrontPanelTreePanel.expired") + "]";
					} else {
						renderer.setIcon(tunnelIconActive);
					}
					renderer.setText(Resource.getString ("FrontPanelTreePanel.tunnel") + ": " 
											  + tunnelInfo.localGwAddr + " - " 
											  + tunnelInfo.remoteGwAddr + domainNameStr 
											  + createStr + activeStr);
					break;
					}
				case 413: {
					TunnelInfo tunnelInfo = (TunnelInfo)node.getUserObject();
					renderer.setText(Resource.getString ("FrontPanelTreePanel.sent") + ": " 
											  + ApplianceDetailFrame.getLongFormat(tunnelInfo.totalSentBytes) + " " + Resource.getString ("FrontPanelTreePanel.bytes") 
											  + " (" + ApplianceDetailFrame.getLongFormat(tunnelInfo.totalSentPackets) + " " 
											  + Resource.getString ("FrontPanelTreePanel.packets") + ")");
					if (!tunnelInfo.active) {
						renderer.setForeground(COLOR_DISABLED_TUNNEL);
						renderer.setIcon(sendInactiveIcon);
					} else {
						renderer.setIcon(sendIcon);
					}
					break;
					}
				case 414: {
					TunnelInfo tunnelInfo = (TunnelInfo)node.getUserObject();
					renderer.setText(Resource.getString ("FrontPanelTreePanel.received") + ": " 
											  + ApplianceDetailFrame.getLongFormat(tunnelInfo.totalRecvBytes) + " " + Resource.getString ("FrontPanelTreePanel.bytes") 
											  + " (" + ApplianceDetailFrame.getLongFormat(tunnelInfo.totalRecvPackets) + " " 
											  + Resource.getString ("FrontPanelTreePanel.packets") + ")");
					if (!tunnelInfo.active) {
						renderer.setForeground(COLOR_DISABLED_TUNNEL);
						renderer.setIcon(receiveInactiveIcon);
					} else {
						renderer.setIcon(receiveIcon);
					}
					break;
					}
				case 415: {
					TunnelInfo tunnelInfo = (TunnelInfo)node.getUserObject();
					renderer.setText(Resource.getString ("FrontPanelTreePanel.expiresIn") + ": " 
											  + tunnelInfo.expiration);
					renderer.setIcon(dotIcon);
					if (!tunnelInfo.active) {
						renderer.setForeground(COLOR_DISABLED_TUNNEL);
					} 
					break;
					}
				case 416: {
					TunnelInfo tunnelInfo = (TunnelInfo)node.getUserObject();
					renderer.setText(Resource.getString ("FrontPanelTreePanel.security") + ": " 
											  + tunnelInfo.security);
					renderer.setIcon(dotIcon);
					if (!tunnelInfo.active) {
						renderer.setForeground(COLOR_DISABLED_TUNNEL);
					} 
					break;
					}
				case 417: {
					TunnelInfo tunnelInfo = (TunnelInfo)node.getUserObject();
					renderer.setText(Resource.getString ("FrontPanelTreePanel.tunnelId") + ": " 
											  + tunnelInfo.id + " (" 
											  + ApplianceDetailFrame.getLongFormat(tunnelInfo.numRekey) + " " 
											  + Resource.getString ("FrontPanelTreePanel.rekeys") + ")");
					renderer.setIcon(dotIcon);
					if (!tunnelInfo.active) {
						renderer.setForeground(COLOR_DISABLED_TUNNEL);
					} 
					break;
					}
					// Reads the first tunnel; setTunnel adds this row only for single-tunnel
					// pairs.
					case 418: {
						LRPairInfo lrPairInfo = (LRPairInfo)node.getUserObject();
						String domainNameStr = "";
						if (lrPairInfo.tunnelInfos[0].remoteGwDomainName != null && !lrPairInfo.tunnelInfos[0].remoteGwDomainName.equals(lrPairInfo.tunnelInfos[0].remoteGwAddr)) {
							domainNameStr = " (" + lrPairInfo.tunnelInfos[0].remoteGwDomainName + ")";
						}
						renderer.setText(Resource.getString ("FrontPanelTreePanel.gateways") + ": " 
												  + lrPairInfo.tunnelInfos[0].localGwAddr + " - "
												  + lrPairInfo.tunnelInfos[0].remoteGwAddr + domainNameStr);
						renderer.setIcon(dotIcon);
						break;
					}
					case 419: {
						LRPairInfo lrPairInfo = (LRPairInfo)node.getUserObject();
						renderer.setText(Resource.getString ("FrontPanelTreePanel.numrekeys") + ": "
												  + ApplianceDetailFrame.getLongFormat(lrPairInfo.tunnelInfos[0].numRekey));
						renderer.setIcon(dotIcon);
						break;
					}
				case 420: {
					renderer.setText(Resource.getString ("FrontPanelTreePanel.routeto"));
					BovpnGwInfo bovpnGwInfo = (BovpnGwInfo)node.getUserObject();
					// The routes row icon shows whether any routes exist.
					if (bovpnGwInfo.VifRoutesInfo.length == 0) {
						renderer.setIcon(tunnelIconInactive);
					} else {
						renderer.setIcon(tunnelIconActive);
					}
					break;                
				}
				case 421: {
					RouteTableInfo routeTableInfo = (RouteTableInfo)node.getUserObject();
					renderer.setText(routeTableInfo.getName());
					renderer.setIcon(dotIcon);
					break;                
				}
				// Error rows take colour and icon from the message severity.
				case 422: {
					ErrorMessageInfo errorMsgInfo = (ErrorMessageInfo)node.getUserObject();
					renderer.setIcon(getBovpnWarnErrorIcon(errorMsgInfo));
					renderer.setForeground(getBovpnErrorColor(errorMsgInfo));
					renderer.setText(errorMsgInfo.toString());
					break;                
				}
				case 423:
				case 425:
				case 426: {
					ErrorMessageInfo errorMsgInfo = (ErrorMessageInfo)node.getUserObject();
					renderer.setIcon(getBovpnWarnErrorIcon(errorMsgInfo));
					renderer.setForeground(getBovpnErrorColor(errorMsgInfo));
					renderer.setText(errorMsgInfo.toString());
					break;                
				}
				case 424: {
					ErrorMessageInfo errorMsgInfo = (ErrorMessageInfo)node.getUserObject();
					renderer.setForeground(getBovpnErrorColor(errorMsgInfo));
					renderer.setIcon(getBovpnWarnErrorIcon(errorMsgInfo));
					renderer.setText(errorMsgInfo.toString());
					break;                
				}
				// MUVPN user details
				case 501: {
					// User rows show name and assigned IP; iconState picks the traffic icon.
					RasVpnUserInfo rasUserInfo = (RasVpnUserInfo)node.getUserObject();
					renderer.setText(rasUserInfo.name + " - " 
											  + rasUserInfo.assignedIp);
					renderer.setIcon(userIcons[rasUserInfo.iconState]);
					break;                                    
				}
				case 502: {
					RasVpnUserInfo rasUserInfo = (RasVpnUserInfo)node.getUserObject();
					renderer.setText(Resource.getString ("FrontPanelTreePanel.loginFrom") + ": " 
											  + rasUserInfo.fromIp);
					renderer.setIcon(dotIcon);
					break;                    
				}
				case 503: {
					RasVpnUserInfo rasUserInfo = (RasVpnUserInfo)node.getUserObject();
					renderer.setText(Resource.getString ("FrontPanelTreePanel.sent") + ": " 
											  + ApplianceDetailFrame.getLongFormat(rasUserInfo.sentBytes) + " " + Resource.getString ("FrontPanelTreePanel.bytes") 
											  + " (" + ApplianceDetailFrame.getLongFormat(rasUserInfo.sentPackets) + " " 
											  + Resource.getString ("FrontPanelTreePanel.packets") + ")");
					renderer.setIcon(sendIcon);
					break;                                    
				}
				case 504: {
					RasVpnUserInfo rasUserInfo = (RasVpnUserInfo)node.getUserObject();
					renderer.setText(Resource.getString ("FrontPanelTreePanel.received") + ": " 
											  + ApplianceDetailFrame.getLongFormat(rasUserInfo.recvBytes) 
											  + " " + Resource.getString ("FrontPanelTreePanel.bytes") + " (" 
											  + ApplianceDetailFrame.getLongFormat(rasUserInfo.recvPackets) + " " 
											  + Resource.getString ("FrontPanelTreePanel.packets") + ")");
					renderer.setIcon(receiveIcon);
					break;
					}
				// SSLVPN user details
				case 601: {
					SslVpnUserInfo sslUserInfo = (SslVpnUserInfo)node.getUserObject();
					renderer.setText(sslUserInfo.name + " - " 
											  + sslUserInfo.assignedIp);
					renderer.setIcon(userIcons[sslUserInfo.iconState]);
					break;                                    
				}
				case 602: {
					SslVpnUserInfo sslUserInfo = (SslVpnUserInfo)node.getUserObject();
					String fromStr = Resource.getString ("FrontPanelTreePanel.loginFrom") + ": " + sslUserInfo.fromIp;

					// The source port is appended only when positive.
					if (sslUserInfo.fromPort > 0) {
						fromStr += ":" + sslUserInfo.fromPort;
					}

					renderer.setText(fromStr);
					renderer.setIcon(dotIcon);
					break;                    
				}
				case 603: {
					SslVpnUserInfo sslUserInfo = (SslVpnUserInfo)node.getUserObject();
					renderer.setText(Resource.getString ("FrontPanelTreePanel.sent") + ": " 
											  + ApplianceDetailFrame.getLongFormat(sslUserInfo.sentBytes) + " " 
											  + Resource.getString ("FrontPanelTreePanel.bytes"));
					renderer.setIcon(sendIcon);
					break;                                    
				}
				case 604: {
					SslVpnUserInfo sslUserInfo = (SslVpnUserInfo)node.getUserObject();
					renderer.setText(Resource.getString ("FrontPanelTreePanel.received") + ": " 
											  + ApplianceDetailFrame.getLongFormat(sslUserInfo.recvBytes) + " " 
											  + Resource.getString ("FrontPanelTreePanel.bytes"));
					renderer.setIcon(receiveIcon);
					break;
				}
				// PPTP user details
				case 701: {
					PPTPVpnUserInfo pptpUserInfo = (PPTPVpnUserInfo)node.getUserObject();
					renderer.setText(pptpUserInfo.getName() + " - " 
											  + pptpUserInfo.assignedIp);
					renderer.setIcon(userIcons[pptpUserInfo.iconState]);
					break;                                    
				}
				case 702: {
					PPTPVpnUserInfo pptpUserInfo = (PPTPVpnUserInfo)node.getUserObject();
					renderer.setText(Resource.getString ("FrontPanelTreePanel.loginFrom") + ": " 
											  + pptpUserInfo.fromIp);
					renderer.setIcon(dotIcon);
					break;                    
				}
				case 703: {
					PPTPVpnUserInfo pptpUserInfo = (PPTPVpnUserInfo)node.getUserObject();
					renderer.setText(Resource.getString ("FrontPanelTreePanel.sent") + ": " 
											  + ApplianceDetailFrame.getLongFormat(pptpUserInfo.sentBytes) + " " 
											  + Resource.getString ("FrontPanelTreePanel.bytes") + " (" 
											  + ApplianceDetailFrame.getLongFormat(pptpUserInfo.sentPackets) + " " 
											  + Resource.getString ("FrontPanelTreePanel.packets") + ")");
					renderer.setIcon(sendIcon);
					break;                                    
				}
				case 704: {
					PPTPVpnUserInfo pptpUserInfo = (PPTPVpnUserInfo)node.getUserObject();
					renderer.setText(Resource.getString ("FrontPanelTreePanel.received") + ": " 
											  + ApplianceDetailFrame.getLongFormat(pptpUserInfo.recvBytes) 
											  + " " + Resource.getString ("FrontPanelTreePanel.bytes") + " ("
											  + ApplianceDetailFrame.getLongFormat(pptpUserInfo.recvPackets) + " " 
											  + Resource.getString ("FrontPanelTreePanel.packets") + ")");
					renderer.setIcon(receiveIcon);
					break;
				}
				// Security service rows show their summary string as is.
				case 801: {
					renderer.setText(node.getUserObject().toString());
					renderer.setIcon(dotIcon);
					break;                    
				}
				case 802: {
					renderer.setText(node.getUserObject().toString());
					renderer.setIcon(dotIcon);
					break;                    
				}
				case 803: {
					renderer.setText(node.getUserObject().toString());
					renderer.setIcon(dotIcon);
					break;                    
				}
				case 804: {
					renderer.setText(node.getUserObject().toString());
					renderer.setIcon(dotIcon);
					break;                    
				}
				case 805: {
					renderer.setText(node.getUserObject().toString());
					renderer.setIcon(dotIcon);
					break;                    
				}
				case 806: {
					renderer.setText(node.getUserObject().toString());
					renderer.setIcon(dotIcon);
					break;                    
				}
				case 807: {
					renderer.setText(node.getUserObject().toString());
					renderer.setIcon(dotIcon);
					break;                    
				}
				// Drop-in mode
				case 1001: {
					// System mode root shows the system IP.
					SystemMode systemMode = (SystemMode)node.getUserObject();
					renderer.setText(Resource.getString ("FrontPanelTreePanel.system") + " - " + systemMode.systemIp);
					renderer.setIcon(dropInRootIcon);
					break;                    
				}
				case 1002: {
					SystemMode systemMode = (SystemMode)node.getUserObject();
					renderer.setText(Resource.getString ("FrontPanelTreePanel.ipAddr") + ": " + systemMode.systemIp);
					renderer.setIcon(dotIcon);
					break;                    
				}
				case 1003: {
					SystemMode systemMode = (SystemMode)node.getUserObject();
					renderer.setText(Resource.getString ("FrontPanelTreePanel.netmask") + ": " + systemMode.systemNetmask);
					renderer.setIcon(dotIcon);
					break;                    
				}
				case 1004: {
					SystemMode systemMode = (SystemMode)node.getUserObject();
					renderer.setText(Resource.getString ("FrontPanelTreePanel.gateway") + ": " + systemMode.gateway);
					renderer.setIcon(dotIcon);
					break;                    
				}
				case 1101:{
					ClusterInfo.MemberInfo clusterMemberInfo = (ClusterInfo.MemberInfo)node.getUserObject();
					// Standby members show standby; status 6 shows the role; other statuses show
					// status entry 7.
					if(clusterMemberInfo.isStandby) {
						renderer.setText(Resource.getString("FrontPanelTreePanel.cluster.member") + ": " + clusterMemberInfo.name + " (" + Resource.getString("FrontPanelTreePanel.cluster.standby") + ")");
					} else if(clusterMemberInfo.status == 6){
						renderer.setText(Resource.getString("FrontPanelTreePanel.cluster.member") + ": " + clusterMemberInfo.name + " (" + CLUSTER_MEMBER_ROLE_STR[clusterMemberInfo.role] + ")");
					} else{
						renderer.setText(Resource.getString("FrontPanelTreePanel.cluster.member") + ": " + clusterMemberInfo.name + " (" + CLUSTER_MEMBER_STATUS_STR[7] + ")");
					}
					renderer.setIcon(fbRootIcon);
					break;
				}
				case 1102:{
					ClusterInfo.MemberInfo clusterMemberInfo = (ClusterInfo.MemberInfo)node.getUserObject();
					renderer.setText(Resource.getString("FrontPanelTreePanel.cluster.id") + ": " + clusterMemberInfo.serialNumber);
					break;
				}
				case 1103:{
					ClusterInfo.MemberInfo clusterMemberInfo = (ClusterInfo.MemberInfo)node.getUserObject();
					renderer.setText(Resource.getString("FrontPanelTreePanel.cluster.mgmtIp") + ": " + clusterMemberInfo.getMgmtIpStr());
					break;
				}
				case 1104:{
					ClusterInfo.MemberInfo clusterMemberInfo = (ClusterInfo.MemberInfo)node.getUserObject();
					renderer.setText(Resource.getString("FrontPanelTreePanel.cluster.model") + ": " + clusterMemberInfo.model);
					break;
				}
				case 1105:{
					ClusterInfo.MemberInfo clusterMemberInfo = (ClusterInfo.MemberInfo)node.getUserObject();
					renderer.setText(Resource.getString("FrontPanelTreePanel.cluster.version") + ": " + clusterMemberInfo.version);
					break;
				}
				// Compact member row used outside the zoom-out view, formatted from one resource
				// pattern.
				case 1106:{
					ClusterInfo.MemberInfo clusterMemberInfo = (ClusterInfo.MemberInfo)node.getUserObject();
					String mgmtIPStr = clusterMemberInfo.getMgmtIpStr();
					if(clusterMemberInfo.isStandby) {
						renderer.setText(Resource.getString("FrontPanelTreePanel.cluster.memberInfo", clusterMemberInfo.serialNumber, mgmtIPStr, Resource.getString("FrontPanelTreePanel.cluster.standby")));
					} else if(clusterMemberInfo.status == 6){
						renderer.setText(Resource.getString("FrontPanelTreePanel.cluster.memberInfo", clusterMemberInfo.serialNumber, mgmtIPStr, CLUSTER_MEMBER_ROLE_STR[clusterMemberInfo.role]));
					}else{
						renderer.setText(Resource.getString("FrontPanelTreePanel.cluster.memberInfo",clusterMemberInfo.serialNumber, mgmtIPStr, CLUSTER_MEMBER_STATUS_STR[7]));
					}
					break;
				}
				case 1107:{
					ClusterInfo.MemberInfo clusterMemberInfo = (ClusterInfo.MemberInfo)node.getUserObject();
					// Uptime -1 renders as unknown; other values go through
					// SnmpUtils.timeTicksToString.
					if (clusterMemberInfo.upTime == -1) {
						renderer.setText(Resource.getString("FrontPanelGraphicPanel.upTime") + " " + Resource.getString("FrontPanelTreePanel.unknown"));
					} else {
						renderer.setText(Resource.getString("FrontPanelGraphicPanel.upTime") + " " + SnmpUtils.timeTicksToString(clusterMemberInfo.upTime));
					}
					break;
				}
				case 1108:{
					ClusterInfo.MemberInfo clusterMemberInfo = (ClusterInfo.MemberInfo)node.getUserObject();
					String logHostStr = "";
					// The second log server is appended only when the first is set.
					if (clusterMemberInfo.logServer != null && clusterMemberInfo.logServer.length() > 0) {
						logHostStr = clusterMemberInfo.logServer;
						if (clusterMemberInfo.logServer2 != null && clusterMemberInfo.logServer2.length() > 0) {
							logHostStr += ", " + clusterMemberInfo.logServer2;
						}
					} else {
						logHostStr = Resource.getString("FrontPanelGraphicPanel.none");
					}
					renderer.setText(Resource.getString("FrontPanelGraphicPanel.logServer") + " " + logHostStr);
					break;
				}
				case 1109:{
					ClusterInfo.MemberInfo clusterMemberInfo = (ClusterInfo.MemberInfo)node.getUserObject();
					String dimServer = "";
					// Dimension status 1, 2 and 3 pick disabled, not connected with a reason, or
					// the server; other values leave the text empty after the label.
					if (clusterMemberInfo.dimStatus == 1) {
						dimServer = Resource.getString("FrontPanelGraphicPanel.disabled");
					} else if (clusterMemberInfo.dimStatus == 2) {
						dimServer = Resource.getString("FrontPanelGraphicPanel.notConnected") + " ("  + clusterMemberInfo.dimServerDisconnectReason + ")";
					} else if (clusterMemberInfo.dimStatus == 3) {
						if (clusterMemberInfo.dimServerName != null && clusterMemberInfo.dimServerName.length() > 0) {
							dimServer = clusterMemberInfo.dimServerName + " (" + clusterMemberInfo.dimServerAddr + ")";
						} else {
							dimServer = clusterMemberInfo.dimServerAddr;
						}
					}
					renderer.setText(Resource.getString("FrontPanelGraphicPanel.dimServer") + " " + dimServer);
					break;
				}
				case 1201: {
					WirelessRadioInfo wirelessRadioInfo = (WirelessRadioInfo)node.getUserObject();
					renderer.setIcon(wirelessRadioIcon);
					// Disabled overrides the radio icon; an unconfigured radio gets the default
					// label.
					if (!wirelessRadioInfo.enabled) {
						renderer.setText(Resource.getString("FrontPanelTreePanel.wireless.disabled"));
						renderer.setIcon(wirelessRadioDisabledIcon);
					} else if (!wirelessRadioInfo.isConfig) {
						renderer.setText(Resource.getString("FrontPanelTreePanel.wireless.default"));
					} else {
						renderer.setText(Resource.getString("FrontPanelTreePanel.wireless"));
					}
					break;
				}
				case 1202: {
					WirelessRadioInfo wirelessRadioInfo = (WirelessRadioInfo)node.getUserObject();
					renderer.setText(Resource.getString("FrontPanelTreePanel.wireless.country") + ": " + wirelessRadioInfo.country);
					renderer.setIcon(dotIcon);
					break;                    
				}
				case 1203: {
					WirelessRadioInfo wirelessRadioInfo = (WirelessRadioInfo)node.getUserObject();
					// Modes outside 1 to length-1 show unknown with the raw number.
					if (wirelessRadioInfo.mode > 0 && wirelessRadioInfo.mode < WIRELESS_RADIO_MODE_STR.length) {
						renderer.setText(Resource.getString("FrontPanelTreePanel.wireless.mode") + ": " + WIRELESS_RADIO_MODE_STR[wirelessRadioInfo.mode]);
					} else {
						renderer.setText(Resource.getString("FrontPanelTreePanel.unknown") + " (" + wirelessRadioInfo.mode + ")");
					}
					renderer.setIcon(dotIcon);
					break;                    
				}
				case 1204: {
					WirelessRadioInfo wirelessRadioInfo = (WirelessRadioInfo)node.getUserObject();
					renderer.setText(Resource.getString("FrontPanelTreePanel.wireless.band") + ": " + wirelessRadioInfo.band + " GHz");
					renderer.setIcon(dotIcon);
					break;                    
				}
				case 1205: {
					WirelessRadioInfo wirelessRadioInfo = (WirelessRadioInfo)node.getUserObject();
					// CHANNEL_AUTO shows the auto label instead of a channel.
					if (WirelessRadioInfo.CHANNEL_AUTO.equals(wirelessRadioInfo.channel)) {
						renderer.setText(Resource.getString("FrontPanelTreePanel.wireless.channel") + ": " + Resource.getString("FrontPanelTreePanel.wireless.auto"));
					} else {
						renderer.setText(Resource.getString("FrontPanelTreePanel.wireless.channel") + ": " + wirelessRadioInfo.channel);
					}
					renderer.setIcon(dotIcon);
					break;                    
				}
				case 1301: {
					L2TPUserInfo l2tpUserInfo = (L2TPUserInfo)node.getUserObject();
					renderer.setText(l2tpUserInfo.getName() + " - " + l2tpUserInfo.assignedIp);
					renderer.setIcon(userIcons[l2tpUserInfo.iconState]);
					break;                                    
				}
				case 1302: {
					L2TPUserInfo l2tpUserInfo = (L2TPUserInfo)node.getUserObject();
					renderer.setText(Resource.getString("FrontPanelTreePanel.loginFrom") + ": " + l2tpUserInfo.fromIp);
					renderer.setIcon(dotIcon);
					break;                    
				}
				case 1303: {
					L2TPUserInfo l2tpUserInfo = (L2TPUserInfo)node.getUserObject();
					renderer.setText(Resource.getString("FrontPanelTreePanel.sent") + ": " + ApplianceDetailFrame.getLongFormat(l2tpUserInfo.sentBytes) + " " + Resource.getString("FrontPanelTreePanel.bytes"));
					renderer.setIcon(sendIcon);
					break;                                    
				}
				case 1304: {
					L2TPUserInfo l2tpUserInfo = (L2TPUserInfo)node.getUserObject();
					renderer.setText(Resource.getString("FrontPanelTreePanel.received") + ": " + ApplianceDetailFrame.getLongFormat(l2tpUserInfo.recvBytes) + " " + Resource.getString("FrontPanelTreePanel.bytes"));
					renderer.setIcon(receiveIcon);
					break;
				}

				case 1402: {
					MgmtSslVpnServerInfo mgmtSslVpnServerInfo = (MgmtSslVpnServerInfo)node.getUserObject();
					String serverIP = mgmtSslVpnServerInfo.primaryServer;
					// The backup server is appended when set.
					if (mgmtSslVpnServerInfo.backupServer != null) {
						serverIP += ", " + mgmtSslVpnServerInfo.backupServer;
					}
					renderer.setText(Resource.getString ("FrontPanelTreePanel.sslMgmtVpnServerIP") + ": " + serverIP);
					renderer.setIcon(dotIcon);
					break;
				}
				case 1403: {
					MgmtSslVpnServerInfo mgmtSslVpnServerInfo = (MgmtSslVpnServerInfo)node.getUserObject();
					renderer.setText(Resource.getString ("FrontPanelTreePanel.security") + ": " + mgmtSslVpnServerInfo.security);
					renderer.setIcon(dotIcon);
					break;
				}
				case 1404: {
					MgmtSslVpnServerInfo mgmtSslVpnServerInfo = (MgmtSslVpnServerInfo)node.getUserObject();
					renderer.setText(Resource.getString ("FrontPanelTreePanel.sslMgmtVpnNetworkList"));
					renderer.setIcon(dotIcon);
					break;
				}
				case 1405: {
					MgmtSslVpnNetworkInfo mgmtSslVpnNetworkInfo = (MgmtSslVpnNetworkInfo)node.getUserObject();
					renderer.setText(Resource.getString ("FrontPanelTreePanel.sslMgmtVpnNetwork") + ": " + IpHelper.toSlashIP(mgmtSslVpnNetworkInfo.ip, mgmtSslVpnNetworkInfo.mask));
					renderer.setIcon(dotIcon);
					break;
				}
				case 1406: {
					MgmtSslVpnTunnelInfo mgmtSslVpnTunnelInfo = (MgmtSslVpnTunnelInfo)node.getUserObject();

					// Active server tunnels show the virtual IP and the traffic icon; inactive
					// ones are grey.
					if (mgmtSslVpnTunnelInfo.active) {
						renderer.setText(Resource.getString ("FrontPanelTreePanel.sslMgmtVpnServerTunnel") + ": " + mgmtSslVpnTunnelInfo.getName() + " (" + mgmtSslVpnTunnelInfo.virtualIp + ")");
						renderer.setIcon(tunnelIcons[mgmtSslVpnTunnelInfo.iconState]);
					} else {
						renderer.setText(Resource.getString ("FrontPanelTreePanel.sslMgmtVpnServerTunnel") + ": " + mgmtSslVpnTunnelInfo.getName());
						renderer.setForeground(COLOR_DISABLED_TUNNEL);
						renderer.setIcon(tunnelIconInactive);
					}
					break;
				}
				case 1407: {
					MgmtSslVpnTunnelInfo mgmtSslVpnTunnelInfo = (MgmtSslVpnTunnelInfo)node.getUserObject();
					renderer.setText(Resource.getString ("FrontPanelTreePanel.sent") + ": " + ApplianceDetailFrame.getLongFormat(mgmtSslVpnTunnelInfo.totalSentBytes) + " " + Resource.getString ("FrontPanelTreePanel.bytes"));
					renderer.setIcon(sendIcon);
					break;
				}
				case 1408: {
					MgmtSslVpnTunnelInfo mgmtSslVpnTunnelInfo = (MgmtSslVpnTunnelInfo)node.getUserObject();
					renderer.setText(Resource.getString ("FrontPanelTreePanel.received") + ": " + ApplianceDetailFrame.getLongFormat(mgmtSslVpnTunnelInfo.totalRecvBytes) + " " + Resource.getString ("FrontPanelTreePanel.bytes"));
					renderer.setIcon(receiveIcon);
					break;
				}
				case 1409: {
					MgmtSslVpnTunnelInfo mgmtSslVpnTunnelInfo = (MgmtSslVpnTunnelInfo)node.getUserObject();
					renderer.setText(Resource.getString ("FrontPanelTreePanel.created") + ": " + mgmtSslVpnTunnelInfo.createTimeStr);
					renderer.setIcon(dotIcon);
					break;
				}
				case 1410: {
					MgmtSslVpnTunnelInfo mgmtSslVpnTunnelInfo = (MgmtSslVpnTunnelInfo)node.getUserObject();
					renderer.setText(Resource.getString ("FrontPanelTreePanel.sslMgmtVpnClientIP") + ": " + mgmtSslVpnTunnelInfo.realIp);
					renderer.setIcon(dotIcon);
					break;
				}
				case 1411: {
					MgmtSslVpnTunnelInfo mgmtSslVpnTunnelInfo = (MgmtSslVpnTunnelInfo)node.getUserObject();
					renderer.setText(Resource.getString ("FrontPanelTreePanel.sslMgmtVpnClientTunnel") + ": " + mgmtSslVpnTunnelInfo.getName() + "(" + mgmtSslVpnTunnelInfo.virtualIp + ")");
					renderer.setIcon(tunnelIcons[mgmtSslVpnTunnelInfo.iconState]);
					break;
				}
				case 1412: {
					MgmtSslVpnTunnelInfo mgmtSslVpnTunnelInfo = (MgmtSslVpnTunnelInfo)node.getUserObject();
					renderer.setText(Resource.getString ("FrontPanelTreePanel.sent") + ": " + ApplianceDetailFrame.getLongFormat(mgmtSslVpnTunnelInfo.totalSentBytes) + " " + Resource.getString ("FrontPanelTreePanel.bytes"));
					renderer.setIcon(sendIcon);
					break;
				}
				case 1413: {
					MgmtSslVpnTunnelInfo mgmtSslVpnTunnelInfo = (MgmtSslVpnTunnelInfo)node.getUserObject();
					renderer.setText(Resource.getString ("FrontPanelTreePanel.received") + ": " + ApplianceDetailFrame.getLongFormat(mgmtSslVpnTunnelInfo.totalRecvBytes) + " " + Resource.getString ("FrontPanelTreePanel.bytes"));
					renderer.setIcon(receiveIcon);
					break;
				}
				case 1414: {
					MgmtSslVpnTunnelInfo mgmtSslVpnTunnelInfo = (MgmtSslVpnTunnelInfo)node.getUserObject();
					renderer.setText(Resource.getString ("FrontPanelTreePanel.created") + ": " + mgmtSslVpnTunnelInfo.createTimeStr);
					renderer.setIcon(dotIcon);
					break;
				}
				case 1415: {
					MgmtSslVpnClientInfo mgmtSslVpnClientInfo = (MgmtSslVpnClientInfo)node.getUserObject();
					renderer.setText(Resource.getString ("FrontPanelTreePanel.security") + ": " + mgmtSslVpnClientInfo.security);
					renderer.setIcon(dotIcon);
					break;
				}
				case 1416: {
					MgmtSslVpnClientInfo mgmtSslVpnClientInfo = (MgmtSslVpnClientInfo)node.getUserObject();
					renderer.setText(Resource.getString ("FrontPanelTreePanel.sslMgmtVpnServerIP") + ": " + mgmtSslVpnClientInfo.serverIP);
					renderer.setIcon(dotIcon);
					break;
				}
				case 1417: {
					MgmtSslVpnClientInfo mgmtSslVpnClientInfo = (MgmtSslVpnClientInfo)node.getUserObject();
					renderer.setText(Resource.getString ("FrontPanelTreePanel.sslMgmtVpnNetworkList"));
					renderer.setIcon(dotIcon);
					break;
				}
				case 1418: {
					MgmtSslVpnNetworkInfo mgmtSslVpnNetworkInfo = (MgmtSslVpnNetworkInfo)node.getUserObject();
					renderer.setText(Resource.getString ("FrontPanelTreePanel.sslMgmtVpnNetwork") + ": " + IpHelper.toSlashIP(mgmtSslVpnNetworkInfo.ip, mgmtSslVpnNetworkInfo.mask));
					renderer.setIcon(dotIcon);
					break;
				}
				// Placeholder and info rows keep their string text.
				case 20001:
					renderer.setIcon(dotIcon);
					break;
				// Unknown types throw, so adding a node type requires a case here.
				default:
					throw new RuntimeException("Unknown node type (" + node.type + ") in status tree");
			}
			return renderer;
		}
	}

	/**
	 * Unknown severities are logged and fall back to the error colour.
	 */
	private static Color getBovpnErrorColor(FrontPanel.ErrorMessageInfo errorMsgInfo) {
		switch (errorMsgInfo.severity) {
			case ERROR:
				return COLOR_BOVPN_ERROR;
			case WARNING:
				return COLOR_BOVPN_WARN;
			case INFO:
				return COLOR_BOVPN_INFO;
		}

		EZLogger.println("Unknown BOVPN error message severity type in FrontPanelTreePanel.getBovpnErrorColor(): "
				+ errorMsgInfo.severity
		);
		return COLOR_BOVPN_ERROR;
	}

	/**
	 * Only ERROR gets the error icon; other severities use the warning icon.
	 */
	private static ImageIcon getBovpnWarnErrorIcon(FrontPanel.ErrorMessageInfo errorMsgInfo) {
		switch (errorMsgInfo.severity) {
			case ERROR:
				return errorIcon;

			case WARNING:
				// no break
			case INFO:
				// no break
			default:
				return warningRootIcon2;
		}
	}

	/**
	 * Tree node tagged with an integer type that drives rendering, popup actions and lookups. The
	 * constants name the codes, while the model and renderer use the literal values.
	 */
	class StatusTreeNode extends DefaultMutableTreeNode {

		/**
		 * Mutable: updateBovpnErrors and setTunnelList retype reused rows.
		 */
		private int type;

		public static final int TYPE_NULL = -1;
		public static final int TYPE_ROOT = 1;
		public static final int TYPE_WARNINGS_ROOT = 2;
		public static final int TYPE_HA_ROOT = 3;
		public static final int TYPE_INTERFACE_ROOT = 4;
		public static final int TYPE_CERTIFICATE_ROOT = 5;
		public static final int TYPE_BOVPN_ROOT = 6;
		public static final int TYPE_MUVPN_ROOT = 7;
		public static final int TYPE_SSLVPN_ROOT = 8;
		public static final int TYPE_PPTP_ROOT = 9;
		public static final int TYPE_L2TP_ROOT = 10;
		public static final int TYPE_SECRPT_ROOT = 11;
		public static final int TYPE_CLUSTER_ROOT = 12;
		public static final int TYPE_MGMT_SERVER_ROOT = 13;
		public static final int TYPE_MGMT_CLIENT_ROOT = 14;

		public static final int TYPE_HA_PEER_STATUS = 101;
		public static final int TYPE_HA_TIMESTAMP_PRIMARY = 102;
		public static final int TYPE_HA_TIMESTAMP_SECONDARY = 103;
		public static final int TYPE_GATEWAY = 104;

		public static final int TYPE_INTERFACE = 201;
		public static final int TYPE_INTERFACE_NETMASK = 202;
		public static final int TYPE_INTERFACE_GATEWAY = 203;
		public static final int TYPE_INTERFACE_MAC = 204;
		public static final int TYPE_INTERFACE_SEND = 205;
		public static final int TYPE_INTERFACE_RECV = 206;

		public static final int TYPE_INTERFACE_V6_ROOT = 207;
		public static final int TYPE_INTERFACE_V6_ASSIGNTYPE = 208;
		public static final int TYPE_INTERFACE_V6_ADDR = 209;
		public static final int TYPE_INTERFACE_V6_PREFIX = 210;

		public static final int TYPE_VLAN_INTERFACE = 221;
		public static final int TYPE_VLAN_INTERFACE_NETMASK = 222;
		public static final int TYPE_VLAN_INTERFACE_SEND = 223;
		public static final int TYPE_VLAN_INTERFACE_RECV = 224;
		public static final int TYPE_VLAN_INTERFACE_MEMBER_ROOT = 225;
		public static final int TYPE_VLAN_INTERFACE_MEMBER = 226;
		public static final int TYPE_VLAN_INTERFACE_GATEWAY = 227;

		public static final int TYPE_VLAN_INTERFACE_V6_ROOT = 228;
		public static final int TYPE_VLAN_INTERFACE_V6_ASSIGNTYPE = 229;
		public static final int TYPE_VLAN_INTERFACE_V6_ADDR = 230;
		public static final int TYPE_VLAN_INTERFACE_V6_PREFIX = 231;

		public static final int TYPE_SEC_PPPOE_INTERFACE = 251;
		public static final int TYPE_SEC_PPPOE_INTERFACE_NETMASK = 252;
		public static final int TYPE_SEC_PPPOE_INTERFACE_SEND = 253;
		public static final int TYPE_SEC_PPPOE_INTERFACE_RECV = 254;
		public static final int TYPE_SEC_PPPOE_INTERFACE_GATEWAY = 255;
		public static final int TYPE_SEC_PPPOE_ASSOCIATED_INTERFACE = 256;

		public static final int TYPE_SECONDARY_NETWORK_ROOT = 27;
		public static final int TYPE_SECONDARY_NETWORK_DATA = 28;

		public static final int TYPE_CERT = 301;
		public static final int TYPE_CERT_VALID = 302;
		public static final int TYPE_CERT_FINGERPRINT = 303;

		public static final int TYPE_BOVPN_GW = 401;
		public static final int TYPE_BOVPN_LRPAIR = 402;
		public static final int TYPE_BOVPN_LRPAIR_SEND = 403;
		public static final int TYPE_BOVPN_LRPAIR_RECV = 404;
		public static final int TYPE_BOVPN_LRPAIR_CREATE_TIME = 405;
		public static final int TYPE_BOVPN_LRPAIR_EXPIRE = 406;
		public static final int TYPE_BOVPN_LRPAIR_SECURITY = 407;
		public static final int TYPE_BOVPN_LRPAIR_NAME = 408;
		public static final int TYPE_BOVPN_LRPAIR_ID = 409;
		public static final int TYPE_BOVPN_LRPAIR_LOCAL_GW = 410;
		public static final int TYPE_BOVPN_LRPAIR_REMOTE_GW = 411;
		public static final int TYPE_BOVPN_LRPAIR_TUNNEL = 412;
		public static final int TYPE_BOVPN_LRPAIR_TUNNEL_SEND = 413;
		public static final int TYPE_BOVPN_LRPAIR_TUNNEL_RECV = 414;
		public static final int TYPE_BOVPN_LRPAIR_TUNNEL_EXPIRE = 415;
		public static final int TYPE_BOVPN_LRPAIR_TUNNEL_SECURITY = 416;
		public static final int TYPE_BOVPN_LRPAIR_TUNNEL_ID = 417;
		public static final int TYPE_BOVPN_LRPAIR_GATEWAYS = 418;
		public static final int TYPE_BOVPN_LRPAIR_REKEYS = 419;
		public static final int TYPE_BOVPN_LRPAIR_ROUTES = 420;
		public static final int TYPE_BOVPN_LRPAIR_ROUTES_MEMBER = 421;

		/**
		 * Error row types: global, gateway, pair, and the two kinds used under virtual interface
		 * gateways.
		 */
		public static final int TYPE_BOVPN_GW_GLOBAL_ERROR = 422;
		public static final int TYPE_BOVPN_GW_ERROR = 423;
		public static final int TYPE_BOVPN_LRPAIR_ERROR = 424;
		public static final int TYPE_BOVPN_VIF_GW_ERROR = 425;
		public static final int TYPE_BOVPN_VIF_TUNNEL_ERROR = 426;

		public static final int TYPE_MUVPN_USER = 501;
		public static final int TYPE_MUVPN_USER_LOGIN_FROM = 502;
		public static final int TYPE_MUVPN_USER_SENT = 503;
		public static final int TYPE_MUVPN_USER_RECV = 504;

		public static final int TYPE_SSLVPN_USER = 601;
		public static final int TYPE_SSLVPN_USER_FROM = 602;
		public static final int TYPE_SSLVPN_USER_SENT = 603;
		public static final int TYPE_SSLVPN_USER_RECV = 604;

		public static final int TYPE_PPTP_USER = 701;
		public static final int TYPE_PPTP_LOGIN_FROM = 702;
		public static final int TYPE_PPTP_USER_SENT = 703;
		public static final int TYPE_PPTP_USER_RECV = 704;

		public static final int TYPE_SECRPT_AV = 801;
		public static final int TYPE_SECRPT_IPS = 802;
		public static final int TYPE_SECRPT_SPAM = 803;
		public static final int TYPE_SECRPT_WEBBLOCKER = 804;
		public static final int TYPE_SECRPT_RA = 805;
		public static final int TYPE_SECRPT_DLP = 806;
		public static final int TYPE_SECRPT_APT = 807;

		/**
		 * Warning category roots and entries; setWarnings maps each incoming warning type to a
		 * pair of these.
		 */
		public static final int TYPE_WARNINGS_ROOT_LICENSE_MISSING = 901;
		public static final int TYPE_WARNINGS_ROOT_FEATURE_EXPIRED = 902;
		public static final int TYPE_WARNINGS_ROOT_FEATURE_EXPIRED_ALMOST = 903;
		public static final int TYPE_WARNINGS_ROOT_SIGNATURE = 904;
		public static final int TYPE_WARNINGS_FEATURE_EXPIRED = 905;
		public static final int TYPE_WARNINGS_FEATURE_EXPIRED_ALMOST = 906;
		public static final int TYPE_WARNINGS_AV = 907;
		public static final int TYPE_WARNINGS_AV_ENGINE = 908;
		public static final int TYPE_WARNINGS_IPS = 909;
		public static final int TYPE_WARNINGS_WIRELESS_RADIO = 910;
		public static final int TYPE_WARNINGS_ROOT_DYNROUTE = 911;
		public static final int TYPE_WARNINGS_DYNROUTE = 912;
		public static final int TYPE_WARNINGS_ROOT_LICENSE_EXPIRED_ALMOST = 913;
		public static final int TYPE_WARNINGS_CLUSTER_VERSION = 914;
		public static final int TYPE_WARNINGS_DLP = 915;
		public static final int TYPE_WARNINGS_BOVPN_TUNNEL_MAX = 916;
		public static final int TYPE_WARNINGS_MUVPN_TUNNEL_MAX = 917;

		public static final int TYPE_SYSTEM_MODE = 1001;
		public static final int TYPE_SYSTEM_MODE_IP = 1002;
		public static final int TYPE_SYSTEM_MODE_NETMASK = 1003;
		public static final int TYPE_SYSTEM_MODE_GATEWAY = 1004;

		public static final int TYPE_CLUSTER_MEMBER = 1101;
		public static final int TYPE_CLUSTER_MEMBER_ID = 1102;
		public static final int TYPE_CLUSTER_MEMBER_MGMT_IP = 1103;
		public static final int TYPE_CLUSTER_MEMBER_MODEL = 1104;
		public static final int TYPE_CLUSTER_MEMBER_VERSION = 1105;
		public static final int TYPE_CLUSTER_MEMBER_INFO = 1106;
		public static final int TYPE_CLUSTER_MEMBER_UPTIME = 1107;
		public static final int TYPE_CLUSTER_MEMBER_LOGSERVER = 1108;
		public static final int TYPE_CLUSTER_MEMBER_DIMSERVER = 1109;

		public static final int TYPE_ROOT_WIRELESS_RADIO = 1201;
		public static final int TYPE_WIRELESS_RADIO_COUNTRY = 1202;
		public static final int TYPE_WIRELESS_RADIO_MODE = 1203;
		public static final int TYPE_WIRELESS_RADIO_BAND = 1204;
		public static final int TYPE_WIRELESS_RADIO_CHANNEL = 1205;

		public static final int TYPE_L2TP_USER = 1301;
		public static final int TYPE_L2TP_LOGIN_FROM = 1302;
		public static final int TYPE_L2TP_USER_SENT = 1303;
		public static final int TYPE_L2TP_USER_RECV = 1304;

		public static final int TYPE_MGMT_SSLVPN_SERVER_SERVER_IP = 1402;
		public static final int TYPE_MGMT_SSLVPN_SERVER_SECURITY = 1403;
		public static final int TYPE_MGMT_SSLVPN_SERVER_NETWORK_LIST = 1404;
		public static final int TYPE_MGMT_SSLVPN_SERVER_NETWORK = 1405;
		public static final int TYPE_MGMT_SSLVPN_SERVER_TUNNEL = 1406;
		public static final int TYPE_MGMT_SSLVPN_SERVER_TUNNEL_SEND = 1407;
		public static final int TYPE_MGMT_SSLVPN_SERVER_TUNNEL_RECEIVE = 1408;
		public static final int TYPE_MGMT_SSLVPN_SERVER_TUNNEL_CREATE_TIME = 1409;
		public static final int TYPE_MGMT_SSLVPN_SERVER_TUNNEL_CLIENT_IP = 1410;

		public static final int TYPE_MGMT_SSLVPN_CLIENT_TUNNEL = 1411;
		public static final int TYPE_MGMT_SSLVPN_CLIENT_TUNNEL_SEND = 1412;
		public static final int TYPE_MGMT_SSLVPN_CLIENT_TUNNEL_RECEIVE = 1413;
		public static final int TYPE_MGMT_SSLVPN_CLIENT_TUNNEL_CREATE_TIME = 1414;
		public static final int TYPE_MGMT_SSLVPN_CLIENT_SECURITY = 1415;
		public static final int TYPE_MGMT_SSLVPN_CLIENT_SERVER_IP = 1416;
		public static final int TYPE_MGMT_SSLVPN_CLIENT_NETWORK_LIST = 1417;
		public static final int TYPE_MGMT_SSLVPN_CLIENT_NETWORK = 1418;

		public static final int TYPE_ROOT_DNS_SERVER = 1501;
		public static final int TYPE_DNS_SERVER_SERVER_IP = 1502;

		/**
		 * Placeholder and info rows such as the getting-tunnel-info text.
		 */
		public static final int TYPE_OTHER = 20001;

		public StatusTreeNode(Object userObj, int type) {
			setUserObject(userObj);
			this.type = type;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}
	}
}
