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

/**
 * Swing panel that shows appliance front-panel status as a tree, with a right-click menu of
 * tunnel, user and cluster-member actions. Its icons and label tables are static, so they load
 * once when the class initializes and are shared by every instance.
 */
class FrontPanelTreePanel extends JPanel {

	private StatusTreeModel statusTreeModel;
	private JTree statusTree;

	private FrontPanel frontPanel;

	private TreePopupMenu popupMenu;

	private RekeyBovpnTunnelAction rekeyAllTunnelsAction;
	private RekeyBovpnTunnelAction rekeyTunnelAction;
	private ClearBovpnErrorAction clearBovpnErrorAction;
	private VpnDiagnosticsAction vpnDiagnosticsAction;
	private LogoffUserAction logoffUserAction;
	private ConnectToClusterMemberAction clusterMemberAction;

	private boolean isConnected = false;
	/**
	 * Starts as an empty array, not null, so code that reads it can loop over it before any
	 * gateway has been recorded.
	 */
	private long expandedBovpnGws[] = new long[0];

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
	 * The SSL VPN and L2TP root icons load the same image file as the mobile VPN root, so those
	 * three nodes look alike.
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
	 * Four images, so these detail arrays accept indexes 0 to 3. The same holds for vlanIcons,
	 * tunnelIcons and userIcons.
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

	static private final ImageIcon vlanIcons[] = { new ImageIcon(
			VclassClientPlugin.getInstance().getImage("FrontPanel/VlanInterfaceDetail0.gif")),
			new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/VlanInterfaceDetail1.gif")),
			new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/VlanInterfaceDetail2.gif")),
			new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/VlanInterfaceDetail3.gif")) };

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
	static final private Color COLOR_DISABLED_TUNNEL = Color.LIGHT_GRAY;

	/**
	 * These are RGB colours for BOVPN severity levels: red for error, orange for warning and blue
	 * for info.
	 */
	static final private Color COLOR_BOVPN_ERROR = new Color(225, 74, 72);
	static final private Color COLOR_BOVPN_WARN = new Color(235, 120, 20);
	static final private Color COLOR_BOVPN_INFO = new Color(58, 135, 173);

	/**
	 * These label tables are read by position, so their order has to match the numeric codes used
	 * to look them up. Reordering an entry shifts every label after it.
	 */
	static private final String[] SYSTEM_MODE_STR = { Resource.getString("FrontPanelTreePanel.routedMode"),
			Resource.getString("FrontPanelTreePanel.dropInMode"),
			Resource.getString("FrontPanelTreePanel.bridgeMode") };
	/**
	 * Position 0 is an empty string, so code 0 shows no label. Positions 1 to 3 map to static,
	 * DHCP and PPPoE.
	 */
	static private final String[] INTERFACE_ASSIGN_TYPE_STR = { "", Resource.getString("FrontPanelTreePanel.static"),
			"DHCP", "PPPoE" };

	static private final String[] CLUSTER_MODE_STR = { Resource.getString("FrontPanelTreePanel.cluster.as"),
			Resource.getString("FrontPanelTreePanel.cluster.aa") };
	/**
	 * Nine status labels cover codes 0 to 8. CLUSTER_MEMBER_ROLE_STR below has five role labels
	 * for codes 0 to 4.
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
	static private final String[] CLUSTER_MEMBER_ROLE_STR = {
			Resource.getString("FrontPanelTreePanel.cluster.member.role.0"),
			Resource.getString("FrontPanelTreePanel.cluster.member.role.1"),
			Resource.getString("FrontPanelTreePanel.cluster.member.role.2"),
			Resource.getString("FrontPanelTreePanel.cluster.member.role.3"),
			Resource.getString("FrontPanelTreePanel.cluster.member.role.4") };

	/**
	 * Position 0 is blank, so the radio modes with labels run from 1 to 8. A code of 9 or more
	 * would be out of range for this array.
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
	 * A private class gives this lock a distinct type. No outside code can hold it, so only code
	 * in this file can synchronize on it.
	 */
	static private final Object WARNING_LOCK = new WarningLock();

	static private class WarningLock {
	}

	/**
	 * SimpleDateFormat is not thread-safe. Each panel has its own instance, so sharing one across
	 * threads needs outside locking.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mmz MM/dd/yy");
	/**
	 * This pattern matches the text of Date.toString(), for example "Tue Mar 05 14:07:09 PST
	 * 2024".
	 */
	private SimpleDateFormat certDateFormat = new SimpleDateFormat("EEE MMM dd HH:mm:ss z yyyy");

	/**
	 * Built from the action fields and the frontPanel field, so it must be created only after
	 * those are set. If any of them is still null when this menu is constructed, that call fails.
	 */
	class TreePopupMenu extends JPopupMenu {
		public TreePopupMenu() {
			// The cast assumes the front panel's parent frame is a VclassApplianceDetailFrame. Any
			// other frame type throws ClassCastException when the menu is built.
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
	 * Opens a TaskDialog for one gateway of this appliance. The gateway is chosen through
	 * setGateway rather than through the constructor, so one instance can serve whichever node is
	 * selected.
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

		/**
		 * Holds the name until the next call. The same action instance is reused, so the value
		 * from the last call stays in place until it is replaced.
		 */
		public void setGateway(String name) {
			this.gatewayName = name;
		}

		@Override
		public void actionPerformed(ActionEvent e) {

			// Callers must call setGateway before the action fires. A null name throws here,
			// before any dialog is opened.
			if (gatewayName == null) {
				throw new IllegalArgumentException("Gateway name cannot be null.");
			}

			// The false argument is passed through to TaskDialog, and the dialog is shown as soon
			// as it is built.
			TaskDialog dialog = new TaskDialog(parentFrame, false, appl, gatewayName);
			dialog.setVisible(true);
		}
	}
}
