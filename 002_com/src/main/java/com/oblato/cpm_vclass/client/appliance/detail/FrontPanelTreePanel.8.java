package com.oblato.cpm_vclass.client.appliance.detail;

import com.welnofen.cpm.client.appliance.detail.ApplianceDetailFrame;
import com.welnofen.cpm.util.EZLogger;
import com.oblato.cpm_vclass.client.appliance.VclassAppliance;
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
import com.oblato.cpm_vclass.client.plugin.VclassClientPlugin;
import com.oblato.util.IpHelper;
import com.oblato.util.comm.snmp.SnmpUtils;
import java.awt.Component;
import java.util.ArrayList;
import java.util.List;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

class FrontPanelTreePanel extends JPanel {
    private FrontPanel frontPanel;
    private static final ImageIcon fbRootIcon = new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/FBRoot.gif"));
    private static final ImageIcon clusterFbRootIcon = new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/ClusterFBRoot.gif"));
    private static final ImageIcon haRootIcon = new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/HaRoot.gif"));
    private static final ImageIcon infRootIcon = new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/InfRoot.gif"));
    private static final ImageIcon dropInRootIcon = new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/DropInRoot.gif"));
    private static final ImageIcon secondaryNetRootIcon = new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/SecondaryNetsRoot.gif"));
    private static final ImageIcon vlanMemberRootIcon = new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/VlanMemberRoot.gif"));
    private static final ImageIcon certRootIcon = new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/CertRoot.gif"));
    private static final ImageIcon tunnelRootIcon = new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/TunnelRoot.gif"));
    private static final ImageIcon muvpnRootIcon = new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/MuvpnRoot.gif"));
    private static final ImageIcon sslvpnRootIcon = new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/MuvpnRoot.gif"));
    private static final ImageIcon pptpRootIcon = new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/PptpRoot.gif"));
    private static final ImageIcon l2tpRootIcon = new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/MuvpnRoot.gif"));
    private static final ImageIcon certIcon = new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/Certificate.gif"));
    private static final ImageIcon peerIcon = new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/Peer.gif"));
    private static final ImageIcon peerDisabledIcon = new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/PeerDisabled.gif"));
    private static final ImageIcon peerErrorIcon = new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/PeerError.gif"));
    private static final ImageIcon sendIcon = new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/Send.gif"));
    private static final ImageIcon sendInactiveIcon = new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/SendInactive.gif"));
    private static final ImageIcon receiveIcon = new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/Receive.gif"));
    private static final ImageIcon receiveInactiveIcon = new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/ReceiveInactive.gif"));
    private static final ImageIcon dotIcon = new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/Dot.gif"));
    private static final ImageIcon warningRootIcon = new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/WarningRoot.gif"));
    private static final ImageIcon warningRootIcon2 = new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/WarningRoot2.gif"));
    private static final ImageIcon warningIcon = new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/Warning.gif"));
    private static final ImageIcon securityRootIcon = new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/SecurityRoot.gif"));
    private static final ImageIcon licInfoIcon = new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/LicInfo.png"));
    private static final ImageIcon licWarnIcon = new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/LicWarn.png"));
    private static final ImageIcon licExpiredIcon = new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/LicExpired.png"));
    
    class StatusTreeCellRenderer extends DefaultTreeCellRenderer {
        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
            // Every value must be a StatusTreeNode, or this cast throws; the tree model is
            // expected to hold only such nodes.
            StatusTreeNode node = (StatusTreeNode)value;
            // DefaultTreeCellRenderer returns itself from this call, so "renderer" and "this" are
            // the same label, and every property set below lands on one shared, reused component.
            JLabel renderer = (JLabel) super.getTreeCellRendererComponent(
                    tree, value, sel, expanded, leaf, row, hasFocus);
            // Sets the node's own text first so that cases which only choose an icon still show
            // the node label; cases that need other text overwrite it.
            renderer.setText(node.toString());

            // The node type code picks both text and icon. Any code not listed here reaches the
            // default branch and throws, so a new node type needs a case added here as well.
            switch(node.type) {
                case 1:
                    // A BasicInfo with a cluster name shows the cluster root icon; a null cluster
                    // name, or any other user object, falls back to the standalone root icon.
                    if (node.getUserObject() != null && node.getUserObject() instanceof BasicInfo) {
                        Object obj = node.getUserObject();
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
                        // mode indexes CLUSTER_MODE_STR directly and must be in range for that
                        // array.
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
                    // The mode suffix appears only when the user object is an Integer; otherwise
                    // the root shows just the "interfaces" label. The Integer indexes
                    // SYSTEM_MODE_STR directly, so it must be a valid index into that array.
                    if (obj != null && obj instanceof Integer) {
                        mode = " (" + SYSTEM_MODE_STR[((Integer)obj).intValue()] + ")";
                    }

                    // This is the same label as renderer, so the effect matches renderer.setText.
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
                    // Only active tunnels are counted. With none, the suffix stays empty and the
                    // label reads just "server".
                    for (MgmtSslVpnTunnelInfo tunnel : mgmtSslVpnServerInfo.tunnelInfoList) {
                        if (tunnel.active) {
                            activeTunnelInfoList.add(tunnel);
                        }
                    }

                    if (activeTunnelInfoList.size() > 0) {
                        activeTunnelsStr = ":  - " + activeTunnelInfoList.size();

                        // Exactly one active tunnel takes the singular resource, and any larger
                        // count takes the plural. For example, 3 active tunnels gives ":  - 3"
                        // followed by the plural word.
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
                        // peerConStatus and peerFailReason are dereferenced directly, so both must
                        // be non-null. The bracketed reason appears only when it is non-empty.
                        renderer.setText("Peer status is " + haInfo.peerConStatus.toLowerCase() 
                                                  + (haInfo.peerFailReason.length() > 0 ? (" [" + haInfo.peerFailReason + "]") : ""));
                        break;
                    }
                case 102: {
                        HaInfo haInfo = (HaInfo)node.getUserObject();
                        // A timestamp of exactly 1000 ms is shown as "unknown" instead of being
                        // formatted as a date.
                        if (haInfo.primaryDbTs.getTime() == 1000) {
                            renderer.setText(Resource.getString("FrontPanelTreePanel.haPrimaryConfig") + ": " + Resource.getString("FrontPanelTreePanel.unknown"));
                        } else {
                            renderer.setText(Resource.getString("FrontPanelTreePanel.haPrimaryConfig") + ": " + dateFormat.format(haInfo.primaryDbTs));
                        }
                        break;
                    }
                case 103: {
                        HaInfo haInfo = (HaInfo)node.getUserObject();
                        // Same rule as the primary timestamp: exactly 1000 ms is shown as
                        // "unknown".
                        if (haInfo.secondaryDbTs.getTime() == 1000) {
                            renderer.setText(Resource.getString("FrontPanelTreePanel.haSecConfig") + ": " + Resource.getString("FrontPanelTreePanel.unknown"));
                        } else {
                            renderer.setText(Resource.getString("FrontPanelTreePanel.haSecConfig") + ": " + dateFormat.format(haInfo.secondaryDbTs));
                        }
                        break;
                    }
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
                        // userData must be a Boolean, because the cast unboxes it. A false value
                        // shows the warning icon and a true value shows the info icon.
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
                    if (ifInfo instanceof WirelessInterfaceInfo) {
                        // Wireless interfaces are labelled "ath" plus the id minus
                        // WIRELESS_ID_OFFSET. For example, an id 2 above the offset is labelled
                        // "ath2". Other interfaces take their label from the appliance.
                        name = "ath" + (ifInfo.id - WirelessInterfaceInfo.WIRELESS_ID_OFFSET) + ": " + ifInfo.name;
                    } else {
                        name = ((VclassAppliance)frontPanel.getAppliance()).getInterfaceLbl(ifInfo.id) + ": " + ifInfo.name;
                    }
                    String assignType = "";
                    String wanStatus = "";
                    // The WAN status suffix is added only for LINK_UP or LINK_DOWN; any other
                    // value adds nothing.
                    if (ifInfo.wanStatus == InterfaceInfo.LINK_UP) {
                        wanStatus = ":" + Resource.getString("FrontPanelTreePanel.available");
                    } else if (ifInfo.wanStatus == InterfaceInfo.LINK_DOWN) {
                        wanStatus = ":" + Resource.getString("FrontPanelTreePanel.failed");
                    }
                    if (ifInfo.type == InterfaceInfo.TYPE_EXTERNAL) {
                        // Only external interfaces show an assignment type, and assignType must be
                        // a valid index into INTERFACE_ASSIGN_TYPE_STR.
                        assignType = " (" + INTERFACE_ASSIGN_TYPE_STR[ifInfo.assignType] + ")";
                    }

                    // Licensed and enabled interfaces show full status. Unlicensed interfaces show
                    // "unavailable" whether or not they are enabled. Only licensed but disabled
                    // interfaces reach the final "disabled" branch.
                    if (ifInfo.licensed && ifInfo.enabled) {
                        String strIpAssgin = "";
                        // The IP and assignment part is added only when one of them is non-empty,
                        // and then only for mode 0 or HA-type interfaces; every other mode drops
                        // it.
                        if (!assignType.isEmpty() || !ifInfo.ip.isEmpty()) {
                            strIpAssgin = ((ifInfo.mode == 0) || (ifInfo.type == InterfaceInfo.TYPE_HA)) ? (" - " + ifInfo.ip + assignType) :"";
                        }
                        renderer.setText(name + " [" + frontPanel.getInfTypeStr(ifInfo.type) + wanStatus+ "]" + strIpAssgin); 
                        
                        // A link-down status overrides the per-state icon; otherwise iconState
                        // must be a valid index into interfaceIcons.
                        if (ifInfo.status == InterfaceInfo.LINK_DOWN) {
                            renderer.setIcon(interfaceDownIcon);
                        } else {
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
                        renderer.setText(vlanInfo.ifName + ": " + vlanInfo.name + " [" + frontPanel.getInfTypeStr(vlanInfo.type) + wanStatus+ "] - " + vlanInfo.ip + assignType);
                        // iconState must be a valid index into vlanIcons.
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
                        // Bridges show the "bridge members" heading; every other VLAN/bridge/LA
                        // type uses the physical interface heading.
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
                        // The tagged or untagged note applies only to plain VLAN members; bridge
                        // and link-aggregation members show just the interface name.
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
                        // PPPoE follows the interface icon rule: link down takes precedence,
                        // otherwise iconState indexes interfaceIcons.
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
                        // A pending certificate shows "pending" instead of a status computed
                        // against sysTime.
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
                        // A null validity date is shown as "unknown" instead of being formatted,
                        // so partially known periods still render.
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
                    // Gateways without a virtual interface show an active-tunnel count, while
                    // VPN-interface gateways show the interface name instead.
                    if (!bovpnGwInfo.vifEnabled) {
                        String activeTunnelsStr = "";

                        // A negative count suppresses the tunnel suffix, as does a disabled
                        // gateway. For example, 0 active on an enabled gateway still shows " - 0"
                        // with the plural word.
                        if (bovpnGwInfo.numActiveTunnels >= 0 && bovpnGwInfo.enabled) {
                            activeTunnelsStr =  " - " + bovpnGwInfo.numActiveTunnels + ((bovpnGwInfo.numActiveTunnels == 1) ? (" " + Resource.getString ("FrontPanelTreePanel.activeTunnel")) : (" " + Resource.getString ("FrontPanelTreePanel.activeTunnels")));
                        }

                        renderer.setText(Resource.getString ("FrontPanelTreePanel.gateway") + ": " 
                                                  + bovpnGwInfo.gwName 
                                                  + activeTunnelsStr);
                    } else {
                        // The interface name is shown in parentheses only when it is non-null and
                        // non-empty.
                        if(null != bovpnGwInfo.vifName && !bovpnGwInfo.vifName.equals("")) {
                            renderer.setText(Resource.getString ("FrontPanelTreePanel.vpnInterface") + " (" + bovpnGwInfo.vifName + "): " + bovpnGwInfo.gwName);
                        } else {
                            renderer.setText(Resource.getString ("FrontPanelTreePanel.vpnInterface") + ": " + bovpnGwInfo.gwName);
                        }
                    }

                    // A disabled state wins over errors. Only enabled gateways are checked for a
                    // non-empty error list to pick the error icon.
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

                    // The raw IPs are the fallback text if the mask conversion below throws,
                    // because the catch only logs.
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

                    // An inactive pair with no errors is greyed out and marked inactive. An
                    // inactive pair with errors keeps the normal colour but gets the error icon
                    // and tag.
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
                        // An active pair uses its iconState as an index into tunnelIcons, so it
                        // must be in range.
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

                    // Tunnel details are shown only when the pair maps to exactly one tunnel; zero
                    // or several tunnels show "<unknown>".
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
                    // showId chooses between the id with rekey count and a plain rekey count.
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
                        // The domain name is appended only when present and different from the
                        // address, so an address that equals its name is not repeated.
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
                    // Same rule as above: the domain name is shown only when it is non-null and
                    // differs from the address.
                    if (tunnelInfo.remoteGwDomainName != null && !tunnelInfo.remoteGwDomainName.equals(tunnelInfo.remoteGwAddr)) {
                        domainNameStr = " (" + tunnelInfo.remoteGwDomainName + ")";
                    }
                    String createStr = " (" + tunnelInfo.createTimeStr + ")";
                    String activeStr = "";
                    // An inactive tunnel is shown greyed out and tagged "expired".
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
                    case 418: {
                        LRPairInfo lrPairInfo = (LRPairInfo)node.getUserObject();
                        String domainNameStr = "";
                        // This case and the next read tunnelInfos[0] directly, so the pair must
                        // hold at least one tunnel.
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
                    // With no routes the route-to heading shows the inactive tunnel icon;
                    // otherwise it shows the active icon.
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
                case 422: {
                    ErrorMessageInfo errorMsgInfo = (ErrorMessageInfo)node.getUserObject();
                    // The icon and the colour both come from the error info, so warnings and
                    // errors look different under one node type.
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
                    RasVpnUserInfo rasUserInfo = (RasVpnUserInfo)node.getUserObject();
                    renderer.setText(rasUserInfo.name + " - " 
                                              + rasUserInfo.assignedIp);
                    // iconState indexes userIcons and must be in range; the same holds for the
                    // SSL, PPTP and L2TP user rows.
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

                    // The port is appended only when it is positive. For example, port 0 shows
                    // just the IP.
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
                // These detail rows show the user object's own string form; the object must be
                // non-null.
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
                    // Standby takes precedence. Otherwise status 6 shows the role from
                    // CLUSTER_MEMBER_ROLE_STR, and any other status shows entry 7 of
                    // CLUSTER_MEMBER_STATUS_STR.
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
                case 1106:{
                    ClusterInfo.MemberInfo clusterMemberInfo = (ClusterInfo.MemberInfo)node.getUserObject();
                    String mgmtIPStr = clusterMemberInfo.getMgmtIpStr();
                    // Same precedence as the member row: standby first, then the role for status
                    // 6, else status entry 7.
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
                    // An upTime of -1 means unknown; other values are formatted as SNMP time
                    // ticks.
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
                    // The second log server is shown only alongside a non-empty first one; with no
                    // first server the row shows "none" even if a second one is set.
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
                    // Status 1 shows disabled, 2 shows not connected with its reason, and 3 shows
                    // the server name with its address, or the bare address when there is no name.
                    // Any other value leaves the text empty.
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
                    // The radio icon is the default; only a disabled radio replaces it with the
                    // disabled icon.
                    renderer.setIcon(wirelessRadioIcon);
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
                    // Only modes from 1 up to the table length are looked up. Zero, negative or
                    // out-of-range modes show "unknown" with the raw number.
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
                    // The auto sentinel is shown as the localized "auto" word instead of the raw
                    // channel value.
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
                    // A null backup server is left out, so the row lists the primary server alone.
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

                    // An active tunnel shows its virtual IP with the iconState icon; an inactive
                    // one is greyed out without the IP.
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
                // This type shows only a dot icon with the node's own text.
                case 20001:
                    renderer.setIcon(dotIcon);
                    break;
                // An unlisted type throws, which aborts painting of that row instead of showing a
                // blank cell.
                default:
                    throw new RuntimeException("Unknown node type (" + node.type + ") in status tree");
            }
            return renderer;
        }
    }
}
