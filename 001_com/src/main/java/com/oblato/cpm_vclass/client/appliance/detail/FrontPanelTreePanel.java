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

class FrontPanelTreePanel extends JPanel {
	
	/**
	 * Fixed context menu for the status tree; separators split the warnings item, the tunnel
	 * actions, user logoff, and the cluster member action.
	 */
	class TreePopupMenu extends JPopupMenu {
		public TreePopupMenu() {
			// The parent frame is cast to VclassApplianceDetailFrame, so this menu can only be
			// built when the panel's front panel sits in that frame type; any other frame raises
			// ClassCastException at construction.
			add(((VclassApplianceDetailFrame) frontPanel.getParentFrame()).getHideExpiredWarningsPopupItem());
			addSeparator();
			// The action fields are read when this constructor runs, so they must be assigned
			// before the popup is created or null items are added.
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
	 * Opens a TaskDialog for one gateway of the appliance given at construction.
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
		 * This is called on every popup selection so the diagnostics dialog targets the gateway
		 * under the cursor; the value persists until the next call, even after the selection
		 * changes.
		 */
		public void setGateway(String gatewayName) {
			this.gatewayName = gatewayName;
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			// The gateway must be set through setGateway before the action fires; a null gateway
			// raises IllegalArgumentException instead of opening a dialog with no target.
			if (gatewayName == null) {
				throw new IllegalArgumentException("Gateway name cannot be null.");
			}
			
			// The dialog is created non-modal, so the tree stays usable while it is open, and each
			// invocation opens a new dialog for whichever gateway was set last.
			new TaskDialog(parentFrame, false, appl, gatewayName).setVisible(true);
		}
	}
	

	
	// components
	private StatusTreeModel statusTreeModel;	
	private JTree statusTree;
	private FrontPanel frontPanel;
	private TreePopupMenu popupMenu;

	
	// actions
	private RekeyBovpnTunnelAction rekeyAllTunnelsAction;
	private RekeyBovpnTunnelAction rekeyTunnelAction;
	private ClearBovpnErrorAction clearBovpnErrorAction;
	private VpnDiagnosticsAction vpnDiagnosticsAction;
	private LogoffUserAction logoffUserAction;
	private ConnectToClusterMemberAction clusterMemberAction;
	private UnlockSimCardAction unlockSimCardAction;
	
	/**
	 * The SIM unlock item and its separator are kept as fields, apart from the fixed items in
	 * TreePopupMenu, so they can be handled on their own.
	 */
	private JMenuItem unlockSimMenu;
	private JPopupMenu.Separator unlockSimSeparator;
	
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
	
	private static final Color TREE_BACKGROUND_COLOR; 
	
	private static final Color COLOR_DISABLED_TUNNEL;
	private static final Color COLOR_BOVPN_ERROR;
	private static final Color COLOR_BOVPN_WARN;
	private static final Color COLOR_BOVPN_INFO;
	
	/**
	 * Indexed by system mode code: 0 routed, 1 drop-in, 2 bridge. A code outside 0..2 raises
	 * ArrayIndexOutOfBoundsException.
	 */
	private static final String SYSTEM_MODE_STR[] = {
		Resource.getString("FrontPanelTreePanel.routedMode"), 
		Resource.getString("FrontPanelTreePanel.dropInMode"),
		Resource.getString("FrontPanelTreePanel.bridgeMode"),
	};

	/**
	 * Index 0 is an empty label, so assignment types 1..3 map straight to static, DHCP and PPPoE.
	 * "DHCP" and "PPPoE" are protocol names and are not localized.
	 */
	private static final String INTERFACE_ASSIGN_TYPE_STR[] = {
		"",
		Resource.getString("FrontPanelTreePanel.static"),
		"DHCP",
		"PPPoE"
	};
	
	/**
	 * Two entries only, indexed by cluster mode code 0 and 1.
	 */
	private static final String CLUSTER_MODE_STR[] = {
		Resource.getString("FrontPanelTreePanel.cluster.as"),
		Resource.getString("FrontPanelTreePanel.cluster.aa")
	};
	
	/**
	 * Nine statuses, indexed 0..8 by member status code; the resource keys follow the index, so a
	 * new status needs both a key and an entry here.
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
	 * Five roles, indexed 0..4 by member role code, with the same key-to-index naming as the
	 * status table.
	 */
	private static final String CLUSTER_MEMBER_ROLE_STR[] = {
		Resource.getString("FrontPanelTreePanel.cluster.member.role.0"),
		Resource.getString("FrontPanelTreePanel.cluster.member.role.1"),
		Resource.getString("FrontPanelTreePanel.cluster.member.role.2"),
		Resource.getString("FrontPanelTreePanel.cluster.member.role.3"),
		Resource.getString("FrontPanelTreePanel.cluster.member.role.4")		
	};
	
	/**
	 * Index 0 is blank so radio mode codes start at 1; indices 9 and 10 share one label. This
	 * table must stay the same length as the WiFi 6 table so one index works in either.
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
	 * Matches the table above except at indices 4 and 8, which use the WiFi 6 variants of those
	 * labels.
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
	 * Index 0 is blank; indices 1..3 name the virtual interface protocol for each code.
	 */
	private static final String VIF_PROTO_STR[] = {
		"",
		Resource.getString("FrontPanelTreePanel.vifproto.gre"),		
		Resource.getString("FrontPanelTreePanel.vifproto.wg"),
		Resource.getString("FrontPanelTreePanel.vifproto.wgvti6")
	};
	
	/**
	 * A dedicated private lock type gives a monitor no outside code can synchronize on; being
	 * static, it is shared by every panel instance.
	 */
	private static final Object WARNING_LOCK = new WarningLock();
	
	/**
	 * These SimpleDateFormat instances are per panel and not thread-safe, so they should only be
	 * used from one thread, such as the Swing event thread.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mmz MM/dd/yy");
	private SimpleDateFormat certDateFormat = new SimpleDateFormat("EEE MMM dd HH:mm:ss z yyyy");
	
	/**
	 * Six levels indexed 0..5 from no signal to very strong; a strength outside that range raises
	 * ArrayIndexOutOfBoundsException.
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
		// All icons load once per class from the plugin's image resources; a missing image shows
		// as an empty icon instead of failing here.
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
		// The SSL VPN and L2TP roots reuse the mobile VPN root image, so they look the same.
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
		
		// These four-entry arrays are indexed 0..3, one image per detail state; the interface,
		// VLAN, tunnel and user sets must keep the same length.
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
									
		TREE_BACKGROUND_COLOR = Color.white;
		COLOR_DISABLED_TUNNEL = Color.LIGHT_GRAY;
		// BOVPN status colors: red for error, orange for warning, blue for info.
		COLOR_BOVPN_ERROR = new Color(225, 74, 72);
		COLOR_BOVPN_WARN = new Color(235, 120, 20);
		COLOR_BOVPN_INFO = new Color(58, 135, 173);
	}
	

	private static class WarningLock {
	}
}
