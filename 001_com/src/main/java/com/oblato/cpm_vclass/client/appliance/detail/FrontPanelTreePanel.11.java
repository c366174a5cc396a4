package com.oblato.cpm_vclass.client.appliance.detail;

import com.welnofen.cpm.client.appliance.Appliance;
import com.welnofen.cpm.client.common.CFrame;
import com.welnofen.cpm.util.EZLogger;
import com.oblato.cpm_vclass.client.appliance.action.ClearBovpnErrorAction;
import com.oblato.cpm_vclass.client.appliance.action.ConnectToClusterMemberAction;
import com.oblato.cpm_vclass.client.appliance.action.LogoffUserAction;
import com.oblato.cpm_vclass.client.appliance.action.RekeyBovpnTunnelAction;
import com.oblato.cpm_vclass.client.appliance.detail.lv.TaskDialog;
import com.oblato.cpm_vclass.client.plugin.VclassClientPlugin;
import java.awt.Color;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;

class FrontPanelTreePanel extends JPanel {

	private FrontPanel frontPanel;
	
	private RekeyBovpnTunnelAction rekeyAllTunnelsAction;
	private RekeyBovpnTunnelAction rekeyTunnelAction;
	private ClearBovpnErrorAction clearBovpnErrorAction;
	private VpnDiagnosticsAction vpnDiagnosticsAction;
	private LogoffUserAction logoffUserAction;
	private ConnectToClusterMemberAction clusterMemberAction;

	/**
	 * Both icons load when the class initialises, so VclassClientPlugin.getInstance() must already
	 * return the plugin before this class is first touched.
	 */
	private static final ImageIcon warningRootIcon2 = new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/WarningRoot2.gif"));
	private static final ImageIcon errorIcon = new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/Error.gif"));
	
	/**
	 * Colours for BOVPN messages, chosen by getBovpnErrorColor from the message severity.
	 */
	private static final Color COLOR_BOVPN_ERROR = new Color(225, 74, 72);
	private static final Color COLOR_BOVPN_WARN = new Color(235, 120, 20);
	private static final Color COLOR_BOVPN_INFO = new Color(58, 135, 173);
	
	/**
	 * Reports whether str parses as a base-10 int. Any exception counts as false, so null, "",
	 * "12.5" and values outside the int range (e.g. "2147483648") all give false; a leading sign
	 * such as "-7" or "+7" gives true.
	 */
	private boolean strIsInt(String str)
	{
		try {
			Integer.parseInt(str);
			return true;
		}
		catch(Exception ex) {
			return false;
		}
	}
    
	/**
	 * Maps a BOVPN message severity to its display colour. The switch dereferences severity, so a
	 * null severity throws NullPointerException rather than reaching the default branch.
	 */
	private static Color getBovpnErrorColor(FrontPanel.ErrorMessageInfo errorMsgInfo) {
		switch(errorMsgInfo.severity) {
		case ERROR:
			return (COLOR_BOVPN_ERROR);
		case WARNING:
			return (COLOR_BOVPN_WARN);
		case INFO:
			return (COLOR_BOVPN_INFO);
		// A severity added later without its own case is logged and shown in the error colour, so
		// new severities are never shown as less severe than an error.
		default:
			EZLogger.println("Unknown BOVPN error message severity type in FrontPanelTreePanel.getBovpnErrorColor(): " + errorMsgInfo.severity);
			return (COLOR_BOVPN_ERROR);
		}
	}
	
	/**
	 * Only ERROR gets the error icon; WARNING, INFO and any other severity share the warning icon,
	 * unlike the colours, which tell WARNING and INFO apart.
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
	 * Tree node that carries a type code next to its user object, so handlers can branch on the
	 * code instead of parsing the node text.
	 */
	class StatusTreeNode extends DefaultMutableTreeNode {
		
		private int type;
		
		/**
		 * Marks a node with no type; it is below every other code, which are all positive.
		 */
		public static final int TYPE_NULL = -1;
		
		/**
		 * Codes are grouped by the hundreds digit in decimal: roots are 1 to 15, HA items start at
		 * 0x65 (101), interfaces at 0xC9 (201), certificates at 0x12D (301), BOVPN at 0x191 (401),
		 * and so on. Every code must stay unique, since nodes are told apart only by this number.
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
		
		/**
		 * 0x68 is 104, so this code sits inside the HA block next to the HA timestamps.
		 */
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

		/**
		 * 0x1B is 27, so these two codes fall below the HA block at 101 rather than beside the
		 * interface codes in the 200s.
		 */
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
		
		/**
		 * The warning codes start at 0x385 (901); the root-level warnings and the per-item
		 * warnings share this one block.
		 */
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
		 * 0x4E21 is 20001, well above every grouped block, so no new block in the hundreds reaches
		 * it.
		 */
		public static final int TYPE_OTHER = 0x004E21;
		
		/**
		 * The type is kept apart from the user object; setType can change it later without
		 * touching the shown value.
		 */
		public StatusTreeNode(Object userObj, int type)
		{
			this.setUserObject(userObj);
			this.type = type;
		}
		
		public int getType()
		{
			return type;
		}
		
		public void setType(int type)
		{
			this.type = type;
		}
	}
	
	/**
	 * Context menu for the tree. The field actions must be assigned before a menu is built,
	 * because they are added as they stand when this constructor runs.
	 */
	class TreePopupMenu extends JPopupMenu {

		public TreePopupMenu() {
			super();
			
			// The cast requires the front panel's parent frame to be a VclassApplianceDetailFrame;
			// any other frame throws ClassCastException here.
			add(((VclassApplianceDetailFrame)frontPanel.getParentFrame()).getHideExpiredWarningsPopupItem());
			// Separators split the menu into groups: the warning filter, VPN tunnel actions, user
			// logoff, and cluster member connection.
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
	 * Opens a TaskDialog for one gateway. setGateway must be called with the selected gateway
	 * before the action fires.
	 */
	class VpnDiagnosticsAction extends AbstractAction {
		
		private Appliance appl;
		private CFrame parentFrame;
		/**
		 * Starts as null, so firing the action before any setGateway call throws.
		 */
		private String gatewayName = null;

		public VpnDiagnosticsAction(Appliance appl, CFrame parentFrame) {
			super(Resource.getString("FrontPanelTreePanel.vpnDiagnostics"));
			
			this.appl = appl;
			this.parentFrame = parentFrame;
		}
		
		/**
		 * Keeps only the last gateway name set; the same action object is reused for each
		 * selection.
		 */
		public void setGateway(String gatewayName) {
			this.gatewayName = gatewayName;
		}
		
		public void actionPerformed(ActionEvent e) {
			// A null gateway is rejected with IllegalArgumentException instead of opening a dialog
			// with no gateway.
			if (gatewayName == null) {
				throw new IllegalArgumentException("Gateway name cannot be null.");
			}
			
			// Each run builds a new dialog, so firing the action twice opens two dialogs.
			TaskDialog dlg = new TaskDialog(parentFrame, false, appl, gatewayName);
			dlg.setVisible(true);
		}
		
	}
	
}
