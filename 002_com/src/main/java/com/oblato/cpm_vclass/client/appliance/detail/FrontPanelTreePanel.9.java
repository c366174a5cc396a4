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
     * Both icons are loaded once, when the class initializes, so the plugin instance must already
     * exist by then.
     */
    private static final ImageIcon warningRootIcon2 = new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/WarningRoot2.gif"));
    private static final ImageIcon errorIcon = new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/Error.gif"));

    /**
     * These colors are chosen by severity in getBovpnErrorColor; change them there together so the
     * three levels stay distinct.
     */
    private static final Color COLOR_BOVPN_ERROR = new Color(225, 74, 72);      // Red
    private static final Color COLOR_BOVPN_WARN  = new Color(235, 120, 20);     // Orange
    private static final Color COLOR_BOVPN_INFO  = new Color(58, 135, 173);     // Blue

    /**
     * Maps a message's severity to the color used for its text in the tree. ERROR, WARNING and
     * INFO each have their own color, and any other value is logged and shown as ERROR.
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

        // Reached only when the severity matches none of the three cases, for instance a constant
        // added to the enum later; red is returned so the entry still looks like an error.
        EZLogger.println("Unknown BOVPN error message severity type in FrontPanelTreePanel.getBovpnErrorColor(): "
                + errorMsgInfo.severity
        );
        // Falls back to the error color, so an unknown severity is shown as the most serious kind
        // rather than hidden.
        return COLOR_BOVPN_ERROR;
    }

    /**
     * Chooses the tree icon for a message. Only ERROR gets the error icon; WARNING, INFO and any
     * other severity fall through to the warning icon, so no severity is logged here.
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
     * A tree node tagged with an int type code. The renderer and the popup menu decide what to
     * show from this code, so each code must stay unique among the constants below.
     */
    class StatusTreeNode extends DefaultMutableTreeNode {

        private int type;

        /**
         * TYPE_NULL is negative, so it cannot clash with any real code, all of which are positive.
         */
        public static final int TYPE_NULL = -1;
        /**
         * Roots use 1 to 14. Child codes are grouped by hundreds per section (HA 1xx, interfaces
         * 2xx, certificates 3xx, and so on), so a new code should go in its section's band.
         */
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

        /**
         * These two sit at 27 and 28, outside the banded layout, so new root codes must not take
         * those values.
         */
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
         * Severity-bearing message entries for the BOVPN section; the getBovpn* helpers above
         * choose their color and icon.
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
         * Catch-all code, set far above every band so it cannot collide with them.
         */
        public static final int TYPE_OTHER = 20001;

        /**
         * The type can be changed later with setType, so one node can be reused for a different
         * entry without rebuilding it.
         */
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

    /**
     * The menu holds the shared action instances; they are built once and enabled or disabled to
     * suit the selected node, not rebuilt per popup.
     */
    class TreePopupMenu extends JPopupMenu {

        public TreePopupMenu() {
            // The cast requires the front panel's parent frame to be a VclassApplianceDetailFrame;
            // any other frame type throws ClassCastException when the menu is built.
            add(((VclassApplianceDetailFrame)frontPanel.getParentFrame()).getHideExpiredWarningsPopupItem());
            addSeparator();
            // These fields must be set before this constructor runs, because add() on a null
            // action throws NullPointerException.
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
     * Opens a non-modal diagnostics dialog for one gateway. setGateway must be called with the
     * selected gateway before the action fires.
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
         * Keeps the name until the next call, so a later run without a new selection reuses the
         * previous gateway.
         */
        public void setGateway(String gatewayName) {
            this.gatewayName = gatewayName;
        }

        public void actionPerformed(ActionEvent e) {
            // Without a gateway name the dialog would have no target, so this throws instead of
            // opening.
            if (gatewayName == null) {
                throw new IllegalArgumentException("Gateway name cannot be null.");
            }
            else {
                // false makes the dialog non-modal, so the user can still work in the detail frame
                // while it is open.
                TaskDialog dialog = new TaskDialog(parentFrame, false, appl, gatewayName);
                dialog.setVisible(true);
            }
        }
    }

}
