package com.oblato.cpm_vclass.client.appliance.detail;
import com.welnofen.cpm.client.appliance.detail.ApplianceDetailFrame;
import com.welnofen.cpm.util.EZLogger;
import com.oblato.cpm_vclass.client.appliance.VclassAppliance;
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

/**
 * Tree panel for the appliance front panel; its renderer picks each row's text and icon from the
 * node's numeric type and its user object.
 */
class FrontPanelTreePanel extends JPanel
    {
	private FrontPanel frontPanel;

	/**
	 * Icons are loaded once, when the class loads, through the plugin instance, so that instance
	 * must exist before this class is first used. All renderer instances share these icons.
	 */
	private static final ImageIcon fbRootIcon         	     = new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/FBRoot.gif"));
	private static final ImageIcon clusterFbRootIcon         = new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/ClusterFBRoot.gif"));
	private static final ImageIcon haRootIcon        	     = new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/HaRoot.gif"));
	private static final ImageIcon infRootIcon        	     = new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/InfRoot.gif"));
	private static final ImageIcon dropInRootIcon            = new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/DropInRoot.gif"));
	private static final ImageIcon secondaryNetRootIcon      = new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/SecondaryNetsRoot.gif"));
	private static final ImageIcon vlanMemberRootIcon        = new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/VlanMemberRoot.gif"));
	private static final ImageIcon certRootIcon     	     = new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/CertRoot.gif"));
	private static final ImageIcon tunnelRootIcon    	     = new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/TunnelRoot.gif"));
	private static final ImageIcon muvpnRootIcon     	     = new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/MuvpnRoot.gif"));
	private static final ImageIcon sslvpnRootIcon     	     = new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/MuvpnRoot.gif")); //Use the same icons as MUVPN
	private static final ImageIcon pptpRootIcon     	     = new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/PptpRoot.gif"));
	private static final ImageIcon l2tpRootIcon     	     = new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/MuvpnRoot.gif")); //Use the same icons as MUVPN
	private static final ImageIcon certIcon 	     	     = new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/Certificate.gif"));
	private static final ImageIcon peerIcon 	     	     = new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/Peer.gif"));
	private static final ImageIcon peerDisabledIcon    	     = new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/PeerDisabled.gif"));
	private static final ImageIcon peerErrorIcon    	     = new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/PeerError.gif"));
	private static final ImageIcon sendIcon            	     = new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/Send.gif"));
	private static final ImageIcon sendInactiveIcon          = new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/SendInactive.gif"));
	private static final ImageIcon receiveIcon         	     = new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/Receive.gif"));
	private static final ImageIcon receiveInactiveIcon       = new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/ReceiveInactive.gif"));
	private static final ImageIcon dotIcon             	     = new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/Dot.gif"));
	private static final ImageIcon warningRootIcon           = new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/WarningRoot.gif"));
	private static final ImageIcon warningRootIcon2          = new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/WarningRoot2.gif"));
	private static final ImageIcon warningIcon               = new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/Warning.gif"));
	private static final ImageIcon securityRootIcon          = new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/SecurityRoot.gif"));
	private static final ImageIcon licInfoIcon               = new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/LicInfo.png"));
	private static final ImageIcon licWarnIcon               = new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/LicWarn.png"));
	private static final ImageIcon licExpiredIcon            = new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/LicExpired.png"));


	/**
	 * Renders one StatusTreeNode per row. Each case of the switch casts the user object to the
	 * class that node type carries, so a node built with the wrong object for its type fails with
	 * ClassCastException while painting.
	 */
	class StatusTreeCellRenderer extends DefaultTreeCellRenderer
	    {
		@Override
		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel,
				boolean expanded, boolean leaf, int row, boolean hasFocus)
		    {
			// Every value in this tree must be a StatusTreeNode. Any other node class throws
			// ClassCastException here.
			StatusTreeNode node = (StatusTreeNode) value;
			// The superclass sets the selection colours, font and default icon, and returns this
			// same renderer. So a bare setText or setIcon call in a case acts on the same label as
			// renderer.setText or renderer.setIcon.
			JLabel renderer = (JLabel) super.getTreeCellRendererComponent(tree, value,
					sel, expanded, leaf, row, hasFocus);
			// by default display on each node 'toString()'
			renderer.setText(node.toString());
			// Types are grouped by hundreds: 1-28 are section roots, 1xx HA, 2xx interfaces, VLANs
			// and secondary PPPoE, 3xx certificates, 4xx branch office VPN, 5xx-7xx and 13xx
			// remote users, 8xx plain text rows, 9xx warnings, 10xx system mode, 11xx cluster
			// members, 12xx wireless, 14xx management SSL VPN, 15xx DNS, 16xx LTE. A new type
			// needs its own case here, or default throws.
			switch (node.type) {
			case 1: {
				// The instanceof test already fails on null, so the null check only repeats it. A
				// root with no BasicInfo falls back to the standalone icon.
				if ((node.getUserObject() != null) && (node.getUserObject() instanceof FrontPanel.BasicInfo)) {
					Object obj = node.getUserObject();
					// A null clusterName marks a standalone appliance. Any non-null name, even an
					// empty one, gets the cluster icon.
					renderer.setIcon((((FrontPanel.BasicInfo) obj).clusterName == null) ? fbRootIcon : clusterFbRootIcon);
				}
				else {
					renderer.setIcon(fbRootIcon);
				}
				break;
			}

			case 2: {
				renderer.setIcon(warningRootIcon);
				break;
			}

			case 3: {
				// This node type must carry an HaInfo. A null user object throws
				// NullPointerException on the next line.
				FrontPanel.HaInfo haInfo = (FrontPanel.HaInfo)node.getUserObject();
				// The primary or secondary role is shown only while HA is enabled. When disabled,
				// isPrimary is not read.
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

			case 4: {
				Object obj = node.getUserObject();
				// The empty default means a root with no Integer user object shows only the plain
				// "Interfaces" label.
				String mode = "";
				if ((obj != null) && (obj instanceof Integer)) {
					// The Integer is used directly as an index, so it must be within
					// SYSTEM_MODE_STR. Any other value throws ArrayIndexOutOfBoundsException.
					mode = " (" + SYSTEM_MODE_STR[((Integer)obj).intValue()] + ")";
				}
				// This unqualified setText is the same call as renderer.setText, because the
				// superclass returned this renderer.
				setText(Resource.getString("FrontPanelTreePanel.interfaces") + mode);
				renderer.setIcon(infRootIcon);
				break;
			}

			case 5: {
				renderer.setIcon(certRootIcon);
				break;
			}

			case 6: {
				renderer.setIcon(tunnelRootIcon);
				break;
			}

			case 7: {
				renderer.setIcon(muvpnRootIcon);
				break;
			}

			case 8: {
				renderer.setIcon(sslvpnRootIcon);
				break;
			}

			case 9: {
				renderer.setIcon(pptpRootIcon);
				break;
			}

			case 10: {
				renderer.setIcon(l2tpRootIcon);
				break;
			}

			case 11: {
				renderer.setIcon(securityRootIcon);
				break;
			}

			case 12: {
				FrontPanel.ClusterInfo clusterInfo = (FrontPanel.ClusterInfo)node.getUserObject();
				if (clusterInfo.enabled) {
					// clusterInfo.mode indexes CLUSTER_MODE_STR directly and must be in range. The
					// mode label is only built while clustering is enabled.
					renderer.setText(Resource.getString("FrontPanelTreePanel.cluster") + " (" + CLUSTER_MODE_STR[clusterInfo.mode] + ")");
				} else {
					// This text is a literal and does not go through Resource lookup.
					renderer.setText("Cluster Disabled");
				}
				renderer.setIcon(haRootIcon);
				break;
			}

			case 13: {
				FrontPanel.MgmtSslVpnServerInfo mgmtSslVpnServerInfo = (FrontPanel.MgmtSslVpnServerInfo) node.getUserObject();
				String activeTunnelsStr = "";
				// Only active tunnels are counted. For example, 3 tunnels with 2 active gives ":
				// - 2" followed by the plural label.
				List<FrontPanel.MgmtSslVpnTunnelInfo> activeTunnelInfoList = new ArrayList<>();
				for (FrontPanel.MgmtSslVpnTunnelInfo tunnel : mgmtSslVpnServerInfo.tunnelInfoList) {
					if (tunnel.active) {
						activeTunnelInfoList.add(tunnel);
					}
				}
				// With no active tunnels the suffix stays empty and only the server label shows.
				if (activeTunnelInfoList.size() > 0) {
					activeTunnelsStr = ":  - " + activeTunnelInfoList.size();
					// Exactly one active tunnel takes the singular resource string; every other
					// count takes the plural.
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
			case 14: {
				renderer.setText(Resource.getString("FrontPanelTreePanel.sslMgmtVpnClient"));
				renderer.setIcon(tunnelRootIcon);
				break;
			}
			case 15: {
				renderer.setIcon(muvpnRootIcon);    // reuse existing muvpn root icon
				break;
			}
			case 27: {
				renderer.setText(Resource.getString("FrontPanelTreePanel.secondaryNets"));
				renderer.setIcon(secondaryNetRootIcon);
				break;
			}
			case 28: {
				renderer.setIcon(dotIcon);
				break;
			}
			case 101: {
				FrontPanel.HaInfo haInfo = (FrontPanel.HaInfo)node.getUserObject();
				// peerConStatus and peerFailReason must both be non-null. The bracketed reason is
				// added only when it is not empty. For example, "Up" with no reason renders "Peer
				// status is up".
				renderer.setText("Peer status is " + haInfo.peerConStatus.toLowerCase() + (haInfo.peerFailReason.length() > 0 ? " [" + haInfo.peerFailReason + "]" : ""));
				break;
			}

			case 102: {
				FrontPanel.HaInfo haInfo = (FrontPanel.HaInfo)node.getUserObject();
				// A timestamp of exactly 1000 ms is shown as unknown instead of being formatted.
				// Any other time goes through dateFormat.
				if (haInfo.primaryDbTs.getTime() == 1000) {
					renderer.setText(Resource.getString("FrontPanelTreePanel.haPrimaryConfig") + ": " + Resource.getString("FrontPanelTreePanel.unknown"));
				} else {
					renderer.setText(Resource.getString("FrontPanelTreePanel.haPrimaryConfig") + ": " + dateFormat.format(haInfo.primaryDbTs));
				}
				break;
			}
			case 103: {
				FrontPanel.HaInfo haInfo = (FrontPanel.HaInfo)node.getUserObject();
				// Same 1000 ms rule as the primary timestamp above, applied to the secondary
				// database time.
				if (haInfo.secondaryDbTs.getTime() == 1000) {
					renderer.setText(Resource.getString("FrontPanelTreePanel.haSecConfig") + ": " + Resource.getString("FrontPanelTreePanel.unknown"));
				} else {
					renderer.setText(Resource.getString("FrontPanelTreePanel.haSecConfig") + ": " + dateFormat.format(haInfo.secondaryDbTs));
				}
				break;
			}
			case 104: {
				// The user object's toString() is shown as is, so the object must not be null.
				renderer.setText(Resource.getString("FrontPanelTreePanel.defaultGw") + ": " + node.getUserObject().toString());
				renderer.setIcon(dotIcon);
				break;
			}
			case 201: {
				// This case is used for physical, wireless and modem interfaces alike. The prefix
				// of the label depends on which kind it is.
				FrontPanel.InterfaceInfo ifInfo = (FrontPanel.InterfaceInfo)node.getUserObject();
				String name;
				// Wireless ids are offset by WIRELESS_ID_OFFSET. Subtracting it gives the radio
				// index used in the device name.
				if (ifInfo instanceof FrontPanel.WirelessInterfaceInfo) {
					// The device name prefix depends on the chipset: uap for the NXP one, ath
					// otherwise. Both use the same offset index.
					if (((VclassAppliance)frontPanel.getAppliance()).isWifiNXPChipset()) {
						name = "uap" + (ifInfo.id - FrontPanel.WirelessInterfaceInfo.WIRELESS_ID_OFFSET) + ": " + ifInfo.name;
					} else {
						name = "ath" + (ifInfo.id - FrontPanel.WirelessInterfaceInfo.WIRELESS_ID_OFFSET) + ": " + ifInfo.name;
					}
				} else if (ifInfo.isModem) {
					// Modem ids are numbered from 100. For example, id 100 gives "modem1" and id
					// 101 gives "modem2".
					name = "modem" + (ifInfo.id - 99) + ": " + ifInfo.name;
				} else {
					// Ordinary interfaces take their label from the appliance, so
					// frontPanel.getAppliance() must be a VclassAppliance.
					name = ((VclassAppliance)frontPanel.getAppliance()).getInterfaceLbl(ifInfo.id) + ": " + ifInfo.name;
				}

				String assignType = "";
				String wanStatus = "";

				// Only LINK_UP and LINK_DOWN add a WAN suffix. Any other wanStatus leaves it
				// empty.
				if (ifInfo.wanStatus == FrontPanel.InterfaceInfo.LINK_UP) {
					wanStatus = ":" + Resource.getString("FrontPanelTreePanel.available");
				} else if (ifInfo.wanStatus == FrontPanel.InterfaceInfo.LINK_DOWN) {
					wanStatus = ":" + Resource.getString("FrontPanelTreePanel.failed");
				}
				// The assignment type is shown only for external interfaces. assignType must index
				// INTERFACE_ASSIGN_TYPE_STR.
				if (ifInfo.type == FrontPanel.InterfaceInfo.TYPE_EXTERNAL) {
					assignType = " (" + INTERFACE_ASSIGN_TYPE_STR[ifInfo.assignType] + ")";
				}

				// Full details and status icons are shown only when the interface is both licensed
				// and enabled. Otherwise the row shows one bracketed state.
				if (ifInfo.licensed && ifInfo.enabled) {

					String ipStr = "";
					// The IP part is built only when there is an assignment label or a non-empty
					// IP. This keeps a bare " - " off interfaces with nothing to show.
					if (!assignType.isEmpty() || !ifInfo.ip.isEmpty()) {
						// The IP is shown only in mode 0, or for an HA interface whatever the
						// mode. In any other mode the IP part is dropped even if an address
						// exists.
						ipStr = (ifInfo.mode == 0 || ifInfo.type == FrontPanel.InterfaceInfo.TYPE_HA) ? (" - " + ifInfo.ip + assignType) : "";
					}

					renderer.setText(name + " [" + frontPanel.getInfTypeStr(ifInfo.type) + wanStatus + "]" + ipStr);
						// A faulty link takes priority over a down link. Only when neither applies
						// does iconState choose the icon.
						if (ifInfo.status == FrontPanel.InterfaceInfo.LINK_FAULTY) {
							renderer.setIcon(interfaceFaultyIconEnabled);
						} else if (ifInfo.status == FrontPanel.InterfaceInfo.LINK_DOWN) {
							renderer.setIcon(interfaceDownIcon);
						} else {
							// iconState indexes interfaceIcons directly and must be within its
							// bounds.
							renderer.setIcon(interfaceIcons[ifInfo.iconState]);
						}
				} else {
					// An unlicensed interface shows "unavailable" whatever its enabled or link
					// state, because this check comes first.
					if (!ifInfo.licensed) {
						renderer.setText(name + " [" + Resource.getString("FrontPanelTreePanel.unavailable") + "]");
						renderer.setIcon(interfaceDisabledIcon);
					} else {
						// A licensed but disabled interface still reports a faulty link, using the
						// disabled-faulty icon rather than the enabled one.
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
			case 202: {
				FrontPanel.InterfaceInfo ifInfo = (FrontPanel.InterfaceInfo)node.getUserObject();
				renderer.setText(Resource.getString("FrontPanelTreePanel.netmask") + ": " + ifInfo.netmask);
				renderer.setIcon(dotIcon);
				break;
			}
			case 203: {
				FrontPanel.InterfaceInfo ifInfo = (FrontPanel.InterfaceInfo)node.getUserObject();
				renderer.setText(Resource.getString("FrontPanelTreePanel.gateway") + ": " + ifInfo.gateway);
				renderer.setIcon(dotIcon);
				break;
			}
			case 204: {
				FrontPanel.InterfaceInfo ifInfo = (FrontPanel.InterfaceInfo)node.getUserObject();
				renderer.setText(Resource.getString("FrontPanelTreePanel.mac") + ": " + ifInfo.macAddr);
				renderer.setIcon(dotIcon);
				break;
			}
			case 205: {
				FrontPanel.InterfaceInfo ifInfo = (FrontPanel.InterfaceInfo)node.getUserObject();
				// Counters are formatted by ApplianceDetailFrame.getLongFormat, so every sent and
				// received row looks the same.
				renderer.setText(Resource.getString("FrontPanelTreePanel.sent") + ": " + ApplianceDetailFrame.getLongFormat(ifInfo.sentBytes) + " " +
						Resource.getString("FrontPanelTreePanel.bytes") + " (" +
						ApplianceDetailFrame.getLongFormat(ifInfo.sentPackets) + " " +
						Resource.getString("FrontPanelTreePanel.packets") + ")");
				renderer.setIcon(sendIcon);
				break;
			}
			case 206: {
				FrontPanel.InterfaceInfo ifInfo = (FrontPanel.InterfaceInfo)node.getUserObject();
				renderer.setText(Resource.getString("FrontPanelTreePanel.received") + ": " + ApplianceDetailFrame.getLongFormat(ifInfo.recvBytes) + " " +
						Resource.getString("FrontPanelTreePanel.bytes") + " (" +
						ApplianceDetailFrame.getLongFormat(ifInfo.recvPackets) + " " +
						Resource.getString("FrontPanelTreePanel.packets") + ")");
				renderer.setIcon(receiveIcon);
				break;
			}
			case 207: {
				renderer.setText(Resource.getString("FrontPanelTreePanel.ipv6"));
				renderer.setIcon(dotIcon);
				break;
			}
			case 208: {
				FrontPanel.InterfaceInfo ifInfo = (FrontPanel.InterfaceInfo)node.getUserObject();
				renderer.setText(Resource.getString("FrontPanelTreePanel.assignment") + ": " + ifInfo.ipv6AssignType);
				renderer.setIcon(dotIcon);
				break;
			}
			case 209: {
				FrontPanel.InterfaceInfo.IPv6Address ipv6Addr = (FrontPanel.InterfaceInfo.IPv6Address)node.getUserObject();
				renderer.setText(ipv6Addr.ipAddr + " (" + ipv6Addr.scope + ")");
				renderer.setIcon(dotIcon);
				break;
			}
			case 210: {
				FrontPanel.InterfaceInfo ifInfo = (FrontPanel.InterfaceInfo)node.getUserObject();
				// An empty prefix is shown as the "none" resource string. A null prefix would
				// throw here.
				renderer.setText(Resource.getString("FrontPanelTreePanel.ipv6Prefix") + ": " + (ifInfo.ipv6Prefix.length() == 0 ? Resource.getString("FrontPanel.none") : ifInfo.ipv6Prefix));
				renderer.setIcon(dotIcon);
				break;
			}
			// VLAN, bridge and link aggregation rows share this layout. Unlike physical interfaces
			// there is no licensed or enabled branch, and the IP is always appended.
			case 221: {
				FrontPanel.VlanBridgeLaInfo vlanInfo = (FrontPanel.VlanBridgeLaInfo)node.getUserObject();
				String assignType = "";
				String wanStatus = "";
				if (vlanInfo.wanStatus == FrontPanel.InterfaceInfo.LINK_UP) {
					wanStatus = ":" + Resource.getString("FrontPanelTreePanel.available");
				} else if (vlanInfo.wanStatus == FrontPanel.InterfaceInfo.LINK_DOWN) {
					wanStatus = ":" + Resource.getString("FrontPanelTreePanel.failed");
				}
				if (vlanInfo.type == FrontPanel.VlanBridgeLaInfo.TYPE_EXTERNAL) {
					assignType = " (" + INTERFACE_ASSIGN_TYPE_STR[vlanInfo.assignType] + ")";
				}
				renderer.setText(vlanInfo.ifName + ": " + vlanInfo.name + " [" + frontPanel.getInfTypeStr(vlanInfo.type) + wanStatus + "] - " + vlanInfo.ip + assignType);
				// iconState indexes vlanIcons directly and must be in range.
				renderer.setIcon(vlanIcons[vlanInfo.iconState]);
				break;
			}
			case 222: {
				FrontPanel.VlanBridgeLaInfo vlanInfo = (FrontPanel.VlanBridgeLaInfo)node.getUserObject();
				renderer.setText(Resource.getString("FrontPanelTreePanel.netmask") + ": " + vlanInfo.netmask);
				renderer.setIcon(dotIcon);
				break;
			}
			case 223: {
				FrontPanel.VlanBridgeLaInfo vlanInfo = (FrontPanel.VlanBridgeLaInfo)node.getUserObject();
				renderer.setText(Resource.getString("FrontPanelTreePanel.sent") + ": " + ApplianceDetailFrame.getLongFormat(vlanInfo.sentBytes) + " " +
						Resource.getString("FrontPanelTreePanel.bytes") + " (" +
						ApplianceDetailFrame.getLongFormat(vlanInfo.sentPackets) + " " +
						Resource.getString("FrontPanelTreePanel.packets") + ")");
				renderer.setIcon(sendIcon);
				break;
			}
			case 224: {
				FrontPanel.VlanBridgeLaInfo vlanInfo = (FrontPanel.VlanBridgeLaInfo)node.getUserObject();
				renderer.setText(Resource.getString("FrontPanelTreePanel.received") + ": " + ApplianceDetailFrame.getLongFormat(vlanInfo.recvBytes) + " " +
						Resource.getString("FrontPanelTreePanel.bytes") + " (" +
						ApplianceDetailFrame.getLongFormat(vlanInfo.recvPackets) + " " +
						Resource.getString("FrontPanelTreePanel.packets") + ")");
				renderer.setIcon(receiveIcon);
				break;
			}
			case 225: {
				FrontPanel.VlanBridgeLaInfo vlanInfo = (FrontPanel.VlanBridgeLaInfo)node.getUserObject();
				// Bridges list bridge members. VLAN and link aggregation entries list physical
				// interface members.
				if (FrontPanel.VlanBridgeLaType.BRIDGE.equals(vlanInfo.getIfType())) {
					renderer.setText(Resource.getString("FrontPanelTreePanel.bridgeMembers"));
				} else {
					renderer.setText(Resource.getString("FrontPanelTreePanel.physInfMembers"));
				}
				renderer.setIcon(vlanMemberRootIcon);
				break;
			}
			case 226: {
				FrontPanel.VlanBridgeLaInfo.Member vlanMemberInfo = (FrontPanel.VlanBridgeLaInfo.Member)node.getUserObject();
				String taggedStr = "";
				// The tagged or untagged flag means something only for VLAN members, so it is
				// hidden for bridge and link aggregation members.
				if (!vlanMemberInfo.bridge && !vlanMemberInfo.la) {
					taggedStr = " (" + (vlanMemberInfo.tagged ? Resource.getString("FrontPanelTreePanel.tagged") : Resource.getString("FrontPanelTreePanel.untagged")) + ")";
				}
				renderer.setText(vlanMemberInfo.ifName + taggedStr);
				renderer.setIcon(dotIcon);
				break;
			}
			case 227: {
				FrontPanel.VlanBridgeLaInfo vlanInfo = (FrontPanel.VlanBridgeLaInfo)node.getUserObject();
				renderer.setText(Resource.getString("FrontPanelTreePanel.gateway") + ": " + vlanInfo.gateway);
				renderer.setIcon(dotIcon);
				break;
			}
			case 228: {
				renderer.setText(Resource.getString("FrontPanelTreePanel.ipv6"));
				renderer.setIcon(dotIcon);
				break;
			}
			case 229: {
				FrontPanel.VlanBridgeLaInfo vlanInfo = (FrontPanel.VlanBridgeLaInfo)node.getUserObject();
				renderer.setText(Resource.getString("FrontPanelTreePanel.assignment") + ": " + vlanInfo.ipv6AssignType);
				renderer.setIcon(dotIcon);
				break;
			}
			case 230: {
				FrontPanel.InterfaceInfo.IPv6Address ipv6Addr = (FrontPanel.InterfaceInfo.IPv6Address)node.getUserObject();
				renderer.setText(ipv6Addr.ipAddr + " (" + ipv6Addr.scope + ")");
				renderer.setIcon(dotIcon);
				break;
			}
			case 231: {
				FrontPanel.VlanBridgeLaInfo vlanInfo = (FrontPanel.VlanBridgeLaInfo)node.getUserObject();
				// Same empty-prefix rule as the physical interface IPv6 prefix row.
				renderer.setText(Resource.getString("FrontPanelTreePanel.ipv6Prefix") + ": " + (vlanInfo.ipv6Prefix.length() == 0 ? Resource.getString("FrontPanel.none") : vlanInfo.ipv6Prefix));
				renderer.setIcon(dotIcon);
				break;
			}

			case 251: {

				FrontPanel.SecPPPoEInfo secPPPoEInfo = (FrontPanel.SecPPPoEInfo)node.getUserObject();

				String assignType = "";
				if (secPPPoEInfo.type == FrontPanel.SecPPPoEInfo.TYPE_EXTERNAL) {
					assignType = " (" + INTERFACE_ASSIGN_TYPE_STR[secPPPoEInfo.assignType] + ")";
				}
				renderer.setText(secPPPoEInfo.ifName + ": " + secPPPoEInfo.name + " [" + frontPanel.getInfTypeStr(secPPPoEInfo.type) + "] - " + secPPPoEInfo.ip +
						assignType);

				// Secondary PPPoE checks only LINK_DOWN. A faulty link falls through to the
				// iconState icon.
				if (secPPPoEInfo.status == FrontPanel.InterfaceInfo.LINK_DOWN) {
					renderer.setIcon(interfaceDownIcon);
				} else {
					renderer.setIcon(interfaceIcons[secPPPoEInfo.iconState]);
				}
				break;
			}
			case 252: {
				FrontPanel.SecPPPoEInfo secPPPoEInfo = (FrontPanel.SecPPPoEInfo)node.getUserObject();
				renderer.setText(Resource.getString("FrontPanelTreePanel.netmask") + ": " + secPPPoEInfo.netmask);
				renderer.setIcon(dotIcon);
				break;
			}
			case 253: {
				FrontPanel.SecPPPoEInfo secPPPoEInfo = (FrontPanel.SecPPPoEInfo)node.getUserObject();
				renderer.setText(Resource.getString("FrontPanelTreePanel.sent") + ": " + ApplianceDetailFrame.getLongFormat(secPPPoEInfo.sentBytes) + " " +
						Resource.getString("FrontPanelTreePanel.bytes") + " (" +
						ApplianceDetailFrame.getLongFormat(secPPPoEInfo.sentPackets) + " " +
						Resource.getString("FrontPanelTreePanel.packets") + ")");
				renderer.setIcon(sendIcon);
				break;
			}
			case 254: {
				FrontPanel.SecPPPoEInfo secPPPoEInfo = (FrontPanel.SecPPPoEInfo)node.getUserObject();
				renderer.setText(Resource.getString("FrontPanelTreePanel.received") + ": " + ApplianceDetailFrame.getLongFormat(secPPPoEInfo.recvBytes) + " " +
						Resource.getString("FrontPanelTreePanel.bytes") + " (" +
						ApplianceDetailFrame.getLongFormat(secPPPoEInfo.recvPackets) + " " +
						Resource.getString("FrontPanelTreePanel.packets") + ")");
				renderer.setIcon(receiveIcon);
				break;
			}
			case 255: {
				FrontPanel.SecPPPoEInfo secPPPoEInfo = (FrontPanel.SecPPPoEInfo)node.getUserObject();
				renderer.setText(Resource.getString("FrontPanelTreePanel.gateway") + ": " + secPPPoEInfo.gateway);
				renderer.setIcon(dotIcon);
				break;
			}
			case 256: {
				FrontPanel.SecPPPoEInfo secPPPoEInfo = (FrontPanel.SecPPPoEInfo)node.getUserObject();
				renderer.setText(Resource.getString("FrontPanelTreePanel.secPppoeAssociatedInterface") + ": " + secPPPoEInfo.associatedIntfName);
				renderer.setIcon(dotIcon);
				break;
			}
			case 301: {
				FrontPanel.CertInfo certInfo = (FrontPanel.CertInfo)node.getUserObject();
				// A pending certificate shows "pending" instead of a computed status.
				// getCertStatus is only called for issued certificates.
				if (certInfo.pending) {
					renderer.setText(certInfo.name + ": " + Resource.getString("FrontPanelTreePanel.pending"));
				} else {
					// The status is worked out against the appliance's reported sysTime, not the
					// local clock.
					renderer.setText(certInfo.name + ": " + certInfo.getCertStatus(certInfo.sysTime));
				}
				renderer.setIcon(certIcon);
				break;
			}
			case 302: {
				FrontPanel.CertInfo certInfo = (FrontPanel.CertInfo)node.getUserObject();
				// A null bound on either side is shown as "unknown". The two dates are then filled
				// into the certValidPeriod resource template.
				String validFrom = Resource.getString("FrontPanelTreePanel.unknown");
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
			case 303: {
				FrontPanel.CertInfo certInfo = (FrontPanel.CertInfo)node.getUserObject();
				renderer.setText(Resource.getString("FrontPanelTreePanel.fingerprint") + ": " + certInfo.fingerprint);
				renderer.setIcon(dotIcon);
				break;
			}
			case 401: {
				FrontPanel.BovpnGwInfo bovpnGwInfo = (FrontPanel.BovpnGwInfo)node.getUserObject();

				// The IKE version is shown in brackets only when one is reported. Null leaves no
				// gap.
				String ikeVersionStr = bovpnGwInfo.version == null ? "" : " [" + bovpnGwInfo.version + "] ";

				// A gateway that is not a virtual interface shows its active tunnel count. A
				// virtual interface gateway shows its interface name, if any, instead.
				if (!bovpnGwInfo.vifEnabled) {
					String activeTunnelsStr = "";
					// A negative count is treated as unknown and hidden. The count is also hidden
					// while the gateway is disabled. For example, 1 renders " - 1" followed by the
					// singular label.
					if (bovpnGwInfo.numActiveTunnels >= 0 && bovpnGwInfo.enabled) {
						activeTunnelsStr = " - " + bovpnGwInfo.numActiveTunnels + (bovpnGwInfo.numActiveTunnels == 1 ? " " + Resource.getString("FrontPanelTreePanel.activeTunnel") : " " + Resource.getString("FrontPanelTreePanel.activeTunnels"));
					}
					renderer.setText(Resource.getString("FrontPanelTreePanel.gateway") + ": " + bovpnGwInfo.gwName + ikeVersionStr + activeTunnelsStr);
				} else if (bovpnGwInfo.vifName != null && !bovpnGwInfo.vifName.equals("")) {
					renderer.setText(Resource.getString("FrontPanelTreePanel.vpnInterface") + " (" + bovpnGwInfo.vifName + "): " + bovpnGwInfo.gwName + ikeVersionStr);
				} else {
					renderer.setText(Resource.getString("FrontPanelTreePanel.vpnInterface") + ": " + bovpnGwInfo.gwName + ikeVersionStr);
				}
				// Disabled wins over errors. A disabled gateway always gets the disabled icon,
				// even when errMsgList has entries.
				if (!bovpnGwInfo.enabled) {
					renderer.setText(renderer.getText() + " [" + Resource.getString("FrontPanelTreePanel.disabled") + "]");
					renderer.setIcon(peerDisabledIcon);
				} else {
					// Any non-empty error list switches to the error icon. A null list counts as
					// no errors.
					if (bovpnGwInfo.errMsgList != null && bovpnGwInfo.errMsgList.length > 0) {
						renderer.setIcon(peerErrorIcon);
					} else {
						renderer.setIcon(peerIcon);
					}
				}
				break;
			}
			case 402: {
				FrontPanel.LRPairInfo lrPairInfo = (FrontPanel.LRPairInfo)node.getUserObject();
				// These defaults are what show if the conversion below throws partway. The
				// selector then stays the bare IP.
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

				// An inactive pair with errors shows the error icon and keeps the normal colour.
				// An inactive pair without errors is greyed out and marked inactive.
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
					// iconState indexes tunnelIcons directly and must be in range.
					renderer.setIcon(tunnelIcons[lrPairInfo.iconState]);
				}
				break;
			}
			case 403: {
				FrontPanel.LRPairInfo lrPairInfo = (FrontPanel.LRPairInfo)node.getUserObject();
				renderer.setText(Resource.getString("FrontPanelTreePanel.sent") + ": " +
						ApplianceDetailFrame.getLongFormat(lrPairInfo.totalSentBytes) + " " +
						Resource.getString("FrontPanelTreePanel.bytes") + " (" +
						ApplianceDetailFrame.getLongFormat(lrPairInfo.totalSentPackets) + " " +
						Resource.getString("FrontPanelTreePanel.packets") + ")");
				// The foreground set here lasts only for this paint. The superclass call resets it
				// on the next row.
				if (!lrPairInfo.active) {
					renderer.setForeground(COLOR_DISABLED_TUNNEL);
					renderer.setIcon(sendInactiveIcon);
				} else {
					renderer.setIcon(sendIcon);
				}
				break;
			}
			case 404: {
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
			case 405: {
				FrontPanel.LRPairInfo lrPairInfo = (FrontPanel.LRPairInfo)node.getUserObject();
				// Per-tunnel details are shown only when the pair maps to exactly one tunnel. Zero
				// tunnels or several tunnels show "<unknown>".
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
			case 406: {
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
			case 407: {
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
			case 408: {
				FrontPanel.LRPairInfo lrPairInfo = (FrontPanel.LRPairInfo)node.getUserObject();
				renderer.setText(Resource.getString("FrontPanelTreePanel.tunnelName") + ": " + lrPairInfo.name);
				renderer.setIcon(dotIcon);
				if (!lrPairInfo.active) {
					renderer.setForeground(COLOR_DISABLED_TUNNEL);
				}
				break;
			}
			case 409: {
				FrontPanel.LRPairInfo lrPairInfo = (FrontPanel.LRPairInfo)node.getUserObject();
				// With showId the row shows the tunnel id plus its rekey count, but only when
				// there is a single tunnel. Without showId only the rekey count shows, read from
				// the first tunnel.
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
			case 410: {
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
			case 411: {
				FrontPanel.LRPairInfo lrPairInfo = (FrontPanel.LRPairInfo)node.getUserObject();
				if (lrPairInfo.tunnelInfos.length == 1) {
					String domainNameStr = "";
					// The domain name is added only when it differs from the address, so a gateway
					// configured by IP does not repeat itself.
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

			case 412: {
				FrontPanel.TunnelInfo tunnelInfo = (FrontPanel.TunnelInfo)node.getUserObject();

				String domainNameStr = "";
				if (tunnelInfo.remoteGwDomainName != null && !tunnelInfo.remoteGwDomainName.equals(tunnelInfo.remoteGwAddr)) {
					domainNameStr = " (" + tunnelInfo.remoteGwDomainName + ")";
				}

				// The creation time always appears in parentheses after the gateways.
				String createStr = " (" + tunnelInfo.createTimeStr + ")";


				String activeStr = "";
				// An inactive tunnel is labelled expired and greyed out.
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

			case 413: {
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

			case 414: {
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

			case 415: {
				FrontPanel.TunnelInfo tunnelInfo = (FrontPanel.TunnelInfo)node.getUserObject();
				renderer.setText(Resource.getString("FrontPanelTreePanel.expiresIn") + ": " + tunnelInfo.expiration);
				renderer.setIcon(dotIcon);
				if (!tunnelInfo.active) {
					renderer.setForeground(COLOR_DISABLED_TUNNEL);
				}
				break;
			}

			case 416: {
				FrontPanel.TunnelInfo tunnelInfo = (FrontPanel.TunnelInfo)node.getUserObject();
				renderer.setText(Resource.getString("FrontPanelTreePanel.security") + ": " + tunnelInfo.security);
				renderer.setIcon(dotIcon);
				if (!tunnelInfo.active) {
					renderer.setForeground(COLOR_DISABLED_TUNNEL);
				}
				break;
			}

			case 417: {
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

			// These rows read tunnelInfos[0] with no length check, so they must only be built for
			// pairs with at least one tunnel.
			case 418: {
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

			case 419: {
				FrontPanel.LRPairInfo lrPairInfo = (FrontPanel.LRPairInfo)node.getUserObject();
				renderer.setText(Resource.getString("FrontPanelTreePanel.numrekeys") + ": " + ApplianceDetailFrame.getLongFormat(lrPairInfo.tunnelInfos[0].numRekey));
				renderer.setIcon(dotIcon);
				break;
			}

			case 420: {
				renderer.setText(Resource.getString("FrontPanelTreePanel.routeto"));
				FrontPanel.BovpnGwInfo bovpnGwInfo = (FrontPanel.BovpnGwInfo)node.getUserObject();
				// The icon shows whether any routes are reported: inactive when the list is empty,
				// active otherwise. VifRoutesInfo must not be null.
				if (bovpnGwInfo.VifRoutesInfo.length == 0) {
					renderer.setIcon(tunnelIconInactive);
				} else {
					renderer.setIcon(tunnelIconActive);
				}
				break;
			}
			case 421: {
				FrontPanel.RouteTableInfo routeTableInfo = (FrontPanel.RouteTableInfo)node.getUserObject();
				renderer.setText(routeTableInfo.getName());
				renderer.setIcon(dotIcon);
				break;
			}
			case 422: {
				FrontPanel.ErrorMessageInfo errorMsgInfo = (FrontPanel.ErrorMessageInfo)node.getUserObject();
				// Icon and colour for the error rows come from the error info itself, so the error
				// types share one look.
				renderer.setIcon(getBovpnWarnErrorIcon(errorMsgInfo));
				renderer.setForeground(getBovpnErrorColor(errorMsgInfo));
				renderer.setText(errorMsgInfo.toString());
				break;
			}
			case 423: {
				FrontPanel.ErrorMessageInfo errorMsgInfo = (FrontPanel.ErrorMessageInfo)node.getUserObject();
				renderer.setIcon(getBovpnWarnErrorIcon(errorMsgInfo));
				renderer.setForeground(getBovpnErrorColor(errorMsgInfo));
				renderer.setText(errorMsgInfo.toString());
				break;
			}
			case 424: {
				FrontPanel.ErrorMessageInfo errorMsgInfo = (FrontPanel.ErrorMessageInfo)node.getUserObject();
				renderer.setForeground(getBovpnErrorColor(errorMsgInfo));
				renderer.setIcon(getBovpnWarnErrorIcon(errorMsgInfo));
				renderer.setText(errorMsgInfo.toString());
				break;
			}
			// Types 425 and 426 render the same as the other error message rows.
			case 425:
			case 426: {
				FrontPanel.ErrorMessageInfo errorMsgInfo = (FrontPanel.ErrorMessageInfo)node.getUserObject();
				renderer.setIcon(getBovpnWarnErrorIcon(errorMsgInfo));
				renderer.setForeground(getBovpnErrorColor(errorMsgInfo));
				renderer.setText(errorMsgInfo.toString());
				break;
			}
			case 427: {
				FrontPanel.BovpnGwInfo bovpnGwInfo = (FrontPanel.BovpnGwInfo)node.getUserObject();
				// vifProto indexes VIF_PROTO_STR directly and must be in range.
				renderer.setText(Resource.getString("FrontPanelTreePanel.vifProto") + ": " + VIF_PROTO_STR[bovpnGwInfo.vifProto]);
				renderer.setIcon(dotIcon);
				break;
			}

			case 428: {
				FrontPanel.BovpnTlsInfo bovpnTlsInfo = (FrontPanel.BovpnTlsInfo)node.getUserObject();
				renderer.setText(Resource.getString("FrontPanelTreePanel.bovpnTlsTunnel")+" ("+bovpnTlsInfo.mode+"): "+bovpnTlsInfo.name);

				renderer.setIcon(peerIcon);

				// Disabled is checked before activity, so a disabled tunnel is never labelled
				// inactive. Both states use the disabled peer icon.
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

			case 429: {
				FrontPanel.BovpnTlsInfo bovpnTlsInfo = (FrontPanel.BovpnTlsInfo)node.getUserObject();
				String str=Resource.getString("FrontPanelTreePanel.bovpnTlsTunnel.servers")+": "+bovpnTlsInfo.server;
				if(bovpnTlsInfo.isClientMode()) {
					str=Resource.getString("FrontPanelTreePanel.bovpnTlsTunnel.server")+": "+bovpnTlsInfo.server+" ("+bovpnTlsInfo.proto+":"+bovpnTlsInfo.port+")";
				}

				// The backup server is appended in both modes whenever it is non-null.
				if(bovpnTlsInfo.backupServer!=null) {
					str+=", "+bovpnTlsInfo.backupServer;
				}

				renderer.setText(str);
				renderer.setIcon(dotIcon);
				break;
			}

			case 430: {
				FrontPanel.BovpnTlsInfo bovpnTlsInfo = (FrontPanel.BovpnTlsInfo)node.getUserObject();
				// The auth part is left out when it is null or empty, leaving the cipher alone.
				// Otherwise it reads auth-cipher.
				if(bovpnTlsInfo.auth==null||bovpnTlsInfo.auth.isEmpty()) {
					renderer.setText(Resource.getString("FrontPanelTreePanel.security")+": "+bovpnTlsInfo.cipher);
				}
				else {
					renderer.setText(Resource.getString("FrontPanelTreePanel.security")+": "+bovpnTlsInfo.auth+"-"+bovpnTlsInfo.cipher);
				}
				renderer.setIcon(dotIcon);
				break;
			}

			case 431: {
				FrontPanel.BovpnTlsInfo bovpnTlsInfo = (FrontPanel.BovpnTlsInfo)node.getUserObject();
				// The mode is compared to the literal "Client Mode" to choose between the virtual
				// IP and client virtual IP labels. Any other mode string counts as server mode.
				if(bovpnTlsInfo.mode.equals("Client Mode")) {
					renderer.setText(Resource.getString("FrontPanelTreePanel.bovpnTlsTunnel.virtualIp")+": "+bovpnTlsInfo.virtualIp);
				}
				else {
					renderer.setText(Resource.getString("FrontPanelTreePanel.bovpnTlsTunnel.clientVirtualIp")+": "+bovpnTlsInfo.virtualIp);
				}

				renderer.setIcon(dotIcon);
				break;
			}

			case 432: {
				FrontPanel.BovpnTlsInfo bovpnTlsInfo = (FrontPanel.BovpnTlsInfo)node.getUserObject();
				renderer.setText(Resource.getString("FrontPanelTreePanel.received")+": "+ApplianceDetailFrame.getLongFormat(bovpnTlsInfo.recvBytes)+" "+Resource.getString("FrontPanelTreePanel.bytes"));
				renderer.setIcon(receiveIcon);
				break;
			}

			case 433: {
				FrontPanel.BovpnTlsInfo bovpnTlsInfo = (FrontPanel.BovpnTlsInfo)node.getUserObject();
				renderer.setText(Resource.getString("FrontPanelTreePanel.sent")+": "+ApplianceDetailFrame.getLongFormat(bovpnTlsInfo.sentBytes)+" "+Resource.getString("FrontPanelTreePanel.bytes"));
				renderer.setIcon(sendIcon);
				break;
			}

			case 434: {
				FrontPanel.BovpnTlsInfo bovpnTlsInfo = (FrontPanel.BovpnTlsInfo)node.getUserObject();
				renderer.setText(Resource.getString("FrontPanelTreePanel.created")+": "+bovpnTlsInfo.createTimeStr);
				renderer.setIcon(dotIcon);
				break;
			}

			case 435: {
				FrontPanel.BovpnTlsInfo bovpnTlsInfo = (FrontPanel.BovpnTlsInfo)node.getUserObject();
				// Same literal mode test as above: the client lists routes to the server, the
				// server lists its own routes.
				if(bovpnTlsInfo.mode.equals("Client Mode")) {
					renderer.setText(Resource.getString("FrontPanelTreePanel.routeto"));
				}
				else {
					renderer.setText(Resource.getString("FrontPanelTreePanel.bovpnTlsTunnel.serverRoutes"));
				}

				renderer.setIcon(tunnelIconActive);
				break;
			}

			case 436: {
				FrontPanel.RouteInfo remRouteInfo = (FrontPanel.RouteInfo)node.getUserObject();
				String hostAddr = remRouteInfo.mask.equalsIgnoreCase("255.255.255.255") ? remRouteInfo.ip : IpHelper.toSlashIP(remRouteInfo.ip, remRouteInfo.mask);
				String metricStr = Resource.getString("FrontPanelTreePanel.metric");
				// Appliances that support route distance label the value "distance". Other
				// appliances call the same number "metric".
				if (((VclassAppliance)frontPanel.getAppliance()).supportsNetworkRouteDistance()) {
					metricStr = Resource.getString("FrontPanelTreePanel.distance");
				}
				String strRem = hostAddr+" "+metricStr+" "+remRouteInfo.metric;
				renderer.setText(strRem);
				renderer.setIcon(dotIcon);
				break;
			}

			case 437: {
				renderer.setText(Resource.getString("FrontPanelTreePanel.bovpnTlsTunnel.clientRoutes"));
				renderer.setIcon(tunnelIconActive);
				break;
			}

			case 438: {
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

			case 439: {
				FrontPanel.BovpnTlsInfo bovpnTlsInfo = (FrontPanel.BovpnTlsInfo)node.getUserObject();
				renderer.setText(Resource.getString("FrontPanelTreePanel.bovpnTlsTunnel.protocol")+": "+bovpnTlsInfo.proto+":"+bovpnTlsInfo.port);
				renderer.setIcon(dotIcon);
				break;
			}

			case 440: {
				FrontPanel.BovpnTlsInfo bovpnTlsInfo = (FrontPanel.BovpnTlsInfo)node.getUserObject();
				renderer.setText(Resource.getString("FrontPanelTreePanel.tunnelId")+": "+bovpnTlsInfo.tunnelId);
				renderer.setIcon(dotIcon);
				break;
			}

			case 441: {
				FrontPanel.BovpnTlsInfo bovpnTlsInfo = (FrontPanel.BovpnTlsInfo)node.getUserObject();
				renderer.setText(Resource.getString("FrontPanelTreePanel.bovpnTlsTunnel.clientRealIp")+": "+bovpnTlsInfo.realIp);
				renderer.setIcon(dotIcon);
				break;
			}

			case 501: {
				FrontPanel.RasVpnUserInfo rasUserInfo = (FrontPanel.RasVpnUserInfo)node.getUserObject();
				renderer.setText(rasUserInfo.name+" - "+rasUserInfo.assignedIp);
				// iconState indexes userIcons directly, as in the other remote user rows, and must
				// be in range.
				renderer.setIcon(userIcons[rasUserInfo.iconState]);
				break;
			}

			case 502: {
				FrontPanel.RasVpnUserInfo rasUserInfo = (FrontPanel.RasVpnUserInfo)node.getUserObject();
				renderer.setText(Resource.getString("FrontPanelTreePanel.loginFrom") + ": " + rasUserInfo.fromIp);
				renderer.setIcon(dotIcon);
				break;
			}

			case 503: {
				FrontPanel.RasVpnUserInfo rasUserInfo = (FrontPanel.RasVpnUserInfo)node.getUserObject();
				renderer.setText(Resource.getString("FrontPanelTreePanel.sent") + ": " +
					ApplianceDetailFrame.getLongFormat(rasUserInfo.sentBytes) + " " +
					Resource.getString("FrontPanelTreePanel.bytes") + " (" +
					ApplianceDetailFrame.getLongFormat(rasUserInfo.sentPackets) + " " +
					Resource.getString("FrontPanelTreePanel.packets") + ")");
				renderer.setIcon(sendIcon);
				break;
			}

			case 504: {
				FrontPanel.RasVpnUserInfo rasUserInfo = (FrontPanel.RasVpnUserInfo)node.getUserObject();
				renderer.setText(Resource.getString("FrontPanelTreePanel.received") + ": " +
					ApplianceDetailFrame.getLongFormat(rasUserInfo.recvBytes) + " " +
					Resource.getString("FrontPanelTreePanel.bytes") + " (" +
					ApplianceDetailFrame.getLongFormat(rasUserInfo.recvPackets) + " " +
					Resource.getString("FrontPanelTreePanel.packets") + ")");
				renderer.setIcon(receiveIcon);
				break;
			}

			case 601: {
				FrontPanel.SslVpnUserInfo sslUserInfo = (FrontPanel.SslVpnUserInfo)node.getUserObject();
				renderer.setText(sslUserInfo.name+" - "+sslUserInfo.assignedIp);
				renderer.setIcon(userIcons[sslUserInfo.iconState]);
				break;
			}

			case 602: {
				FrontPanel.SslVpnUserInfo sslUserInfo = (FrontPanel.SslVpnUserInfo)node.getUserObject();

				String fromStr=Resource.getString("FrontPanelTreePanel.loginFrom") + ": " + sslUserInfo.fromIp;
				if(sslUserInfo.fromPort>0) {
					fromStr+=":"+sslUserInfo.fromPort;
				}

				renderer.setText(fromStr);
				renderer.setIcon(dotIcon);
				break;
			}

			case 603: {
				FrontPanel.SslVpnUserInfo sslUserInfo = (FrontPanel.SslVpnUserInfo)node.getUserObject();
				renderer.setText(Resource.getString("FrontPanelTreePanel.sent") + ": " +
					ApplianceDetailFrame.getLongFormat(sslUserInfo.sentBytes) + " "+Resource.getString("FrontPanelTreePanel.bytes"));
				renderer.setIcon(sendIcon);
				break;
			}

			case 604: {
				FrontPanel.SslVpnUserInfo sslUserInfo = (FrontPanel.SslVpnUserInfo)node.getUserObject();
				renderer.setText(Resource.getString("FrontPanelTreePanel.received") + ": " +
					ApplianceDetailFrame.getLongFormat(sslUserInfo.recvBytes) + " "+Resource.getString("FrontPanelTreePanel.bytes"));
				renderer.setIcon(receiveIcon);
				break;
			}

			case 701: {
				FrontPanel.PPTPVpnUserInfo pptpUserInfo = (FrontPanel.PPTPVpnUserInfo)node.getUserObject();
				renderer.setText(pptpUserInfo.getName()+" - "+pptpUserInfo.assignedIp);
				renderer.setIcon(userIcons[pptpUserInfo.iconState]);
				break;
			}

			case 702: {
				FrontPanel.PPTPVpnUserInfo pptpUserInfo = (FrontPanel.PPTPVpnUserInfo)node.getUserObject();
				renderer.setText(Resource.getString("FrontPanelTreePanel.loginFrom") + ": " + pptpUserInfo.fromIp);
				renderer.setIcon(dotIcon);
				break;
			}

			case 703: {
				FrontPanel.PPTPVpnUserInfo pptpUserInfo = (FrontPanel.PPTPVpnUserInfo)node.getUserObject();
				renderer.setText(Resource.getString("FrontPanelTreePanel.sent") + ": " +
					ApplianceDetailFrame.getLongFormat(pptpUserInfo.sentBytes) + " " +
					Resource.getString("FrontPanelTreePanel.bytes") + " (" +
					ApplianceDetailFrame.getLongFormat(pptpUserInfo.sentPackets) + " " +
					Resource.getString("FrontPanelTreePanel.packets") + ")");
				renderer.setIcon(sendIcon);
				break;
			}

			case 704: {
				FrontPanel.PPTPVpnUserInfo pptpUserInfo = (FrontPanel.PPTPVpnUserInfo)node.getUserObject();
				renderer.setText(Resource.getString("FrontPanelTreePanel.received") + ": " +
					ApplianceDetailFrame.getLongFormat(pptpUserInfo.recvBytes) + " " +
					Resource.getString("FrontPanelTreePanel.bytes") + " (" +
					ApplianceDetailFrame.getLongFormat(pptpUserInfo.recvPackets) + " " +
					Resource.getString("FrontPanelTreePanel.packets") + ")");
				renderer.setIcon(receiveIcon);
				break;
			}

			// These rows show the user object's toString() directly. It must not be null.
			case 801:
			case 802:
			case 803:
			case 804:
			case 805:
			case 806:
			case 807:
			case 808:
			case 809:
			case 810: {
				renderer.setText(node.getUserObject().toString());
				renderer.setIcon(dotIcon);
				break;
			}

			// The warning section roots listed here share one root icon. Types 910, 912, 914, 916
			// and 917 below use the same icon from separate cases.
			case 901:
			case 902:
			case 903:
			case 904:
			case 911:
			case 913: {
				renderer.setIcon(warningRootIcon2);
				break;
			}

			case 905: {
				renderer.setIcon(licExpiredIcon);
				break;
			}

			case 906: {
				// userData must be a non-null Boolean. false gets the license warning icon and
				// true the informational one.
				WarningData d=(WarningData)node.getUserObject();
				if(!((Boolean)d.userData))
					{renderer.setIcon(licWarnIcon);}
				else
					{renderer.setIcon(licInfoIcon);}
				break;
			}

			case 907:
			case 908:
			case 909:
			case 915: {
				renderer.setIcon(warningIcon);
				break;
			}

			case 910: {
				renderer.setIcon(warningRootIcon2);
				break;
			}

			case 912: {
				renderer.setIcon(warningRootIcon2);
				break;
			}

			case 914: {
				renderer.setIcon(warningRootIcon2);
				break;
			}

			case 916:
			case 917: {
				renderer.setIcon(warningRootIcon2);
				break;
			}

			case 1001: {
				FrontPanel.SystemMode systemMode = (FrontPanel.SystemMode)node.getUserObject();
				// externalType indexes INTERFACE_ASSIGN_TYPE_STR directly and must be in range.
				String externalTypeStr = " ("+INTERFACE_ASSIGN_TYPE_STR[systemMode.externalType]+")";
				renderer.setText(Resource.getString("FrontPanelTreePanel.system")+" - "+systemMode.systemIp+externalTypeStr);
				renderer.setIcon(dropInRootIcon);
				break;
			}

			case 1002: {
				FrontPanel.SystemMode systemMode = (FrontPanel.SystemMode)node.getUserObject();
				renderer.setText(Resource.getString("FrontPanelTreePanel.ipAddr")+": "+systemMode.systemIp);
				renderer.setIcon(dotIcon);
				break;
			}

			case 1003: {
				FrontPanel.SystemMode systemMode = (FrontPanel.SystemMode)node.getUserObject();
				renderer.setText(Resource.getString("FrontPanelTreePanel.netmask")+": "+systemMode.systemNetmask);
				renderer.setIcon(dotIcon);
				break;
			}

			case 1004: {
				FrontPanel.SystemMode systemMode = (FrontPanel.SystemMode)node.getUserObject();
				renderer.setText(Resource.getString("FrontPanelTreePanel.gateway")+": "+systemMode.gateway);
				renderer.setIcon(dotIcon);
				break;
			}

			case 1101: {
				FrontPanel.ClusterInfo.MemberInfo clusterMemberInfo = (FrontPanel.ClusterInfo.MemberInfo) node.getUserObject();
				// Standby takes precedence. Only status 6 shows the member's role, and every other
				// status shows the fixed CLUSTER_MEMBER_STATUS_STR entry at index 7.
				if (clusterMemberInfo.isStandby) {
					renderer.setText(Resource.getString("FrontPanelTreePanel.cluster.member") + ": "
						+ clusterMemberInfo.name + " (" + Resource.getString("FrontPanelTreePanel.cluster.standby") + ")");
				} else if (clusterMemberInfo.status == 6) {
					// role indexes CLUSTER_MEMBER_ROLE_STR directly and is read only when status
					// is 6.
					renderer.setText(Resource.getString("FrontPanelTreePanel.cluster.member") + ": "
						+ clusterMemberInfo.name + " (" + CLUSTER_MEMBER_ROLE_STR[clusterMemberInfo.role] + ")");
				} else {
					renderer.setText(Resource.getString("FrontPanelTreePanel.cluster.member") + ": "
						+ clusterMemberInfo.name + " (" + CLUSTER_MEMBER_STATUS_STR[7] + ")");
				}
				renderer.setIcon(fbRootIcon);
				break;
			}
			case 1102: {
				FrontPanel.ClusterInfo.MemberInfo clusterMemberInfo = (FrontPanel.ClusterInfo.MemberInfo) node.getUserObject();
				renderer.setText(Resource.getString("FrontPanelTreePanel.cluster.id")+": "+clusterMemberInfo.serialNumber);
				break;
			}
			case 1103: {
				FrontPanel.ClusterInfo.MemberInfo clusterMemberInfo = (FrontPanel.ClusterInfo.MemberInfo) node.getUserObject();
				renderer.setText(Resource.getString("FrontPanelTreePanel.cluster.mgmtIp")+": "+clusterMemberInfo.getMgmtIpStr());
				break;
			}
			case 1104: {
				FrontPanel.ClusterInfo.MemberInfo clusterMemberInfo = (FrontPanel.ClusterInfo.MemberInfo) node.getUserObject();
				renderer.setText(Resource.getString("FrontPanelTreePanel.cluster.model")+": "+clusterMemberInfo.model);
				break;
			}
			case 1105: {
				FrontPanel.ClusterInfo.MemberInfo clusterMemberInfo = (FrontPanel.ClusterInfo.MemberInfo) node.getUserObject();
				renderer.setText(Resource.getString("FrontPanelTreePanel.cluster.version")+": "+clusterMemberInfo.version);
				break;
			}
			case 1106: {
				FrontPanel.ClusterInfo.MemberInfo clusterMemberInfo = (FrontPanel.ClusterInfo.MemberInfo) node.getUserObject();
				String mgmtIPStr = clusterMemberInfo.getMgmtIpStr();
				// Same standby, status 6, otherwise precedence as the member row, filled into the
				// memberInfo template with the serial number and management IP.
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
			case 1107: {
				FrontPanel.ClusterInfo.MemberInfo clusterMemberInfo = (FrontPanel.ClusterInfo.MemberInfo) node.getUserObject();
				// An upTime of -1 means it was not reported and is shown as unknown. Other values
				// are SNMP time ticks.
				if (clusterMemberInfo.upTime == -1) {
					renderer.setText(Resource.getString("FrontPanelGraphicPanel.upTime")+" "+Resource.getString("FrontPanelTreePanel.unknown"));
				} else {
					renderer.setText(Resource.getString("FrontPanelGraphicPanel.upTime")+" "+SnmpUtils.timeTicksToString(clusterMemberInfo.upTime));
				}
				break;
			}
			case 1108: {
				FrontPanel.ClusterInfo.MemberInfo clusterMemberInfo = (FrontPanel.ClusterInfo.MemberInfo) node.getUserObject();
				String logHostStr = "";
				// With no primary log server the row shows "none", and the second server is
				// ignored.
				if (clusterMemberInfo.logServer != null && clusterMemberInfo.logServer.length() > 0) {
					// A status found in LOG_STATUS_MAP replaces the server address. For status 3,
					// a disconnect reason takes priority over the mapped text when one is present.
					// An unmapped status shows the address, plus the hostname if there is one.
					String logStatus1 = (String)FrontPanel.LOG_STATUS_MAP.get(clusterMemberInfo.logStatus);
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
					// A second server is appended after a comma using the same rules, so the row
					// can read "server1 (host1), status2".
					if (clusterMemberInfo.logServer2 != null && clusterMemberInfo.logServer2.length() > 0) {
						logHostStr += ", ";
						String logStatus2 = (String)FrontPanel.LOG_STATUS_MAP.get(clusterMemberInfo.logStatus2);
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
			case 1109: {
				FrontPanel.ClusterInfo.MemberInfo clusterMemberInfo = (FrontPanel.ClusterInfo.MemberInfo) node.getUserObject();
				String dimServer = "";
				// Only dimStatus 1, 2 and 3 produce text. Any other value leaves the label with
				// nothing after it.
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

			case 1110: {
				FrontPanel.ClusterInfo.MemberInfo clusterMemberInfo = (FrontPanel.ClusterInfo.MemberInfo) node.getUserObject();
				String showTdrStr = "";
				// The TDR status is matched on exact English strings. An unrecognised or null
				// status leaves the value empty.
				if (clusterMemberInfo.tdrStatus == null) {
					showTdrStr = "";
				} else if (clusterMemberInfo.tdrStatus.equals("Connected")) {
					showTdrStr = Resource.getString("FrontPanelGraphicPanel.connected");
				} else if (clusterMemberInfo.tdrStatus.equals("Disabled")) {
					showTdrStr = Resource.getString("FrontPanelGraphicPanel.disabled");
				} else if (clusterMemberInfo.tdrStatus.equals("Disconnected")) {
					// A disconnect reason is shown if present. Otherwise the generic "not
					// connected" text is used.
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

			case 1111: {
				FrontPanel.ClusterInfo.MemberInfo clusterMemberInfo = (FrontPanel.ClusterInfo.MemberInfo) node.getUserObject();
				String showWgcStr = "";
				if (clusterMemberInfo.wgcStatus == null) {
					showWgcStr = "";
				} else if (clusterMemberInfo.wgcStatus.equals("Connected")) {
					// When connected, both the management and visibility states are listed, joined
					// with ", ". A value of 1 means enabled and anything else means disabled.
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

			case 1112: {
				FrontPanel.ClusterInfo.MemberInfo clusterMemberInfo = (FrontPanel.ClusterInfo.MemberInfo) node.getUserObject();
				String showDNSWatchStr = "";
				// DNSWatch matching is case-sensitive except for "Disabled". An unrecognised
				// status is shown raw, not dropped.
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

			case 1201: {
				FrontPanel.WirelessRadioInfo wirelessRadioInfo = (FrontPanel.WirelessRadioInfo)node.getUserObject();
				renderer.setIcon(wirelessRadioIcon);

				// On dual-band appliances the label depends on the band string, "2.4" or "5". Any
				// other band, or null, keeps the earlier default text.
				if (((VclassAppliance)frontPanel.getAppliance()).hasDualWifi()) {
					if (wirelessRadioInfo.band != null && wirelessRadioInfo.band.equals("2.4")) {				
						// Disabled is checked before isConfig. Only the disabled state changes the
						// icon.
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
			case 1202: {
				FrontPanel.WirelessRadioInfo wirelessRadioInfo = (FrontPanel.WirelessRadioInfo)node.getUserObject();
				renderer.setText(Resource.getString("FrontPanelTreePanel.wireless.country")+": "+wirelessRadioInfo.country);
				renderer.setIcon(dotIcon);
				break;
			}
			case 1203: {
				FrontPanel.WirelessRadioInfo wirelessRadioInfo = (FrontPanel.WirelessRadioInfo)node.getUserObject();
				// WiFi 6 capable appliances use a separate table of mode names.
				String [] wirelessRadioModeStr = WIRELESS_RADIO_MODE_STR;
				VclassAppliance appliance = (VclassAppliance)frontPanel.getAppliance();
				if (appliance.supportsWiFi6()) {
					wirelessRadioModeStr = WIRELESS_RADIO_MODE_WIFI6_STR;
				}
				// Mode 0 and out-of-range values show "unknown" with the raw number instead of
				// indexing the table. For example, mode 99 renders "unknown (99)".
				if (wirelessRadioInfo.mode > 0 && wirelessRadioInfo.mode < wirelessRadioModeStr.length) {
					renderer.setText(Resource.getString("FrontPanelTreePanel.wireless.mode")+": "+wirelessRadioModeStr[wirelessRadioInfo.mode]);
				} else {
					renderer.setText(Resource.getString("FrontPanelTreePanel.unknown")+" ("+wirelessRadioInfo.mode+")");
				}
				renderer.setIcon(dotIcon);
				break;
			}
			case 1204: {
				FrontPanel.WirelessRadioInfo wirelessRadioInfo = (FrontPanel.WirelessRadioInfo)node.getUserObject();
				renderer.setText(Resource.getString("FrontPanelTreePanel.wireless.band")+": "+wirelessRadioInfo.band+" GHz");
				renderer.setIcon(dotIcon);
				break;
			}
			case 1205: {
				FrontPanel.WirelessRadioInfo wirelessRadioInfo = (FrontPanel.WirelessRadioInfo)node.getUserObject();
				// The CHANNEL_AUTO constant goes first in the comparison, so a null channel does
				// not throw and is shown as "null".
				if (FrontPanel.WirelessRadioInfo.CHANNEL_AUTO.equals(wirelessRadioInfo.channel)) {
					renderer.setText(Resource.getString("FrontPanelTreePanel.wireless.channel")+": "+Resource.getString("FrontPanelTreePanel.wireless.auto"));
				} else {
					renderer.setText(Resource.getString("FrontPanelTreePanel.wireless.channel")+": "+wirelessRadioInfo.channel);
				}
				renderer.setIcon(dotIcon);
				break;
			}

			case 1301: {
				FrontPanel.L2TPUserInfo l2tpUserInfo = (FrontPanel.L2TPUserInfo)node.getUserObject();
				renderer.setText(l2tpUserInfo.getName()+" - "+l2tpUserInfo.assignedIp);
				renderer.setIcon(userIcons[l2tpUserInfo.iconState]);
				break;
			}

			case 1302: {
				FrontPanel.L2TPUserInfo l2tpUserInfo = (FrontPanel.L2TPUserInfo)node.getUserObject();
				renderer.setText(Resource.getString("FrontPanelTreePanel.loginFrom") + ": " + l2tpUserInfo.fromIp);
				renderer.setIcon(dotIcon);
				break;
			}

			case 1303: {
				FrontPanel.L2TPUserInfo l2tpUserInfo = (FrontPanel.L2TPUserInfo)node.getUserObject();
				renderer.setText(Resource.getString("FrontPanelTreePanel.sent") + ": " +
						ApplianceDetailFrame.getLongFormat(l2tpUserInfo.sentBytes) + " " +
						Resource.getString("FrontPanelTreePanel.bytes"));
				renderer.setIcon(sendIcon);
				break;
			}

			case 1304: {
				FrontPanel.L2TPUserInfo l2tpUserInfo = (FrontPanel.L2TPUserInfo)node.getUserObject();
				renderer.setText(Resource.getString("FrontPanelTreePanel.received") + ": " +
						ApplianceDetailFrame.getLongFormat(l2tpUserInfo.recvBytes) + " " +
						Resource.getString("FrontPanelTreePanel.bytes"));
				renderer.setIcon(receiveIcon);
				break;
			}

			case 1402: {
				FrontPanel.MgmtSslVpnServerInfo mgmtSslVpnServerInfo = (FrontPanel.MgmtSslVpnServerInfo)node.getUserObject();
				String serverIP= mgmtSslVpnServerInfo.primaryServer;
				// The backup server is appended only when non-null. An empty string would still
				// add the comma.
				if (mgmtSslVpnServerInfo.backupServer != null) {
					serverIP += ", " + mgmtSslVpnServerInfo.backupServer;
				}
				renderer.setText(Resource.getString("FrontPanelTreePanel.sslMgmtVpnServerIP") + ": " + serverIP);
				renderer.setIcon(dotIcon);
				break;
			}
			case 1403: {
				FrontPanel.MgmtSslVpnServerInfo mgmtSslVpnServerInfo = (FrontPanel.MgmtSslVpnServerInfo)node.getUserObject();
				renderer.setText(Resource.getString("FrontPanelTreePanel.security") + ": " + mgmtSslVpnServerInfo.security);
				renderer.setIcon(dotIcon);
				break;
			}
			case 1404: {
				FrontPanel.MgmtSslVpnServerInfo mgmtSslVpnServerInfo = (FrontPanel.MgmtSslVpnServerInfo)node.getUserObject();
				renderer.setText(Resource.getString("FrontPanelTreePanel.sslMgmtVpnNetworkList"));
				renderer.setIcon(dotIcon);
				break;
			}
			case 1405: {
				FrontPanel.MgmtSslVpnNetworkInfo mgmtSslVpnNetworkInfo = (FrontPanel.MgmtSslVpnNetworkInfo)node.getUserObject();
				renderer.setText(Resource.getString("FrontPanelTreePanel.sslMgmtVpnNetwork") + ": " + IpHelper.toSlashIP(mgmtSslVpnNetworkInfo.ip, mgmtSslVpnNetworkInfo.mask));
				renderer.setIcon(dotIcon);
				break;
			}
			case 1406: {
				FrontPanel.MgmtSslVpnTunnelInfo mgmtSslVpnTunnelInfo = (FrontPanel.MgmtSslVpnTunnelInfo)node.getUserObject();
				// An active tunnel shows its virtual IP and status icon. An inactive one shows
				// only its name and is greyed out.
				if (mgmtSslVpnTunnelInfo.active) {
					renderer.setText(Resource.getString("FrontPanelTreePanel.sslMgmtVpnServerTunnel") + ": " + mgmtSslVpnTunnelInfo.getName() + " (" + mgmtSslVpnTunnelInfo.virtualIp + ")");
					renderer.setIcon(tunnelIcons[mgmtSslVpnTunnelInfo.iconState]);
				} else {
					renderer.setText(Resource.getString("FrontPanelTreePanel.sslMgmtVpnServerTunnel") + ": " + mgmtSslVpnTunnelInfo.getName());
					renderer.setForeground(COLOR_DISABLED_TUNNEL);
					renderer.setIcon(tunnelIconInactive);
				}
				break;
			}

			case 1407: {
				FrontPanel.MgmtSslVpnTunnelInfo mgmtSslVpnTunnelInfo = (FrontPanel.MgmtSslVpnTunnelInfo)node.getUserObject();
				renderer.setText(Resource.getString("FrontPanelTreePanel.sent") + ": " +
					ApplianceDetailFrame.getLongFormat(mgmtSslVpnTunnelInfo.totalSentBytes) + " "
					+ Resource.getString("FrontPanelTreePanel.bytes"));
				renderer.setIcon(sendIcon);
				break;
			}
			case 1408: {
				FrontPanel.MgmtSslVpnTunnelInfo mgmtSslVpnTunnelInfo = (FrontPanel.MgmtSslVpnTunnelInfo)node.getUserObject();
				renderer.setText(Resource.getString("FrontPanelTreePanel.received") + ": " +
					ApplianceDetailFrame.getLongFormat(mgmtSslVpnTunnelInfo.totalRecvBytes) + " "
					+ Resource.getString("FrontPanelTreePanel.bytes"));
				renderer.setIcon(receiveIcon);
				break;
			}
			case 1409: {
				FrontPanel.MgmtSslVpnTunnelInfo mgmtSslVpnTunnelInfo = (FrontPanel.MgmtSslVpnTunnelInfo)node.getUserObject();
				renderer.setText(Resource.getString("FrontPanelTreePanel.created") + ": " + mgmtSslVpnTunnelInfo.createTimeStr);
				renderer.setIcon(dotIcon);
				break;
			}
			case 1410: {
				FrontPanel.MgmtSslVpnTunnelInfo mgmtSslVpnTunnelInfo = (FrontPanel.MgmtSslVpnTunnelInfo)node.getUserObject();
				renderer.setText(Resource.getString("FrontPanelTreePanel.sslMgmtVpnClientIP") + ": " + mgmtSslVpnTunnelInfo.realIp);
				renderer.setIcon(dotIcon);
				break;
			}
			case 1411: {
				FrontPanel.MgmtSslVpnTunnelInfo mgmtSslVpnTunnelInfo = (FrontPanel.MgmtSslVpnTunnelInfo)node.getUserObject();
				renderer.setText(Resource.getString("FrontPanelTreePanel.sslMgmtVpnClientTunnel") + ": " + mgmtSslVpnTunnelInfo.getName()  + "(" + mgmtSslVpnTunnelInfo.virtualIp + ")");
				renderer.setIcon(tunnelIcons[mgmtSslVpnTunnelInfo.iconState]);
				break;
			}
			case 1412: {
				FrontPanel.MgmtSslVpnTunnelInfo mgmtSslVpnTunnelInfo = (FrontPanel.MgmtSslVpnTunnelInfo)node.getUserObject();
				renderer.setText(Resource.getString("FrontPanelTreePanel.sent") + ": " +
					ApplianceDetailFrame.getLongFormat(mgmtSslVpnTunnelInfo.totalSentBytes) + " "
					+ Resource.getString("FrontPanelTreePanel.bytes"));
				renderer.setIcon(sendIcon);
				break;
			}
			case 1413: {
				FrontPanel.MgmtSslVpnTunnelInfo mgmtSslVpnTunnelInfo = (FrontPanel.MgmtSslVpnTunnelInfo)node.getUserObject();
				renderer.setText(Resource.getString("FrontPanelTreePanel.received") + ": " +
					ApplianceDetailFrame.getLongFormat(mgmtSslVpnTunnelInfo.totalRecvBytes) + " "
					+ Resource.getString("FrontPanelTreePanel.bytes"));
				renderer.setIcon(receiveIcon);
				break;
			}
			case 1414: {
				FrontPanel.MgmtSslVpnTunnelInfo mgmtSslVpnTunnelInfo = (FrontPanel.MgmtSslVpnTunnelInfo)node.getUserObject();
				renderer.setText(Resource.getString("FrontPanelTreePanel.created") + ": " + mgmtSslVpnTunnelInfo.createTimeStr);
				renderer.setIcon(dotIcon);
				break;
			}
			case 1415: {
				FrontPanel.MgmtSslVpnClientInfo mgmtSslVpnClientInfo = (FrontPanel.MgmtSslVpnClientInfo)node.getUserObject();
				renderer.setText(Resource.getString("FrontPanelTreePanel.security") + ": " + mgmtSslVpnClientInfo.security);
				renderer.setIcon(dotIcon);
				break;
			}
			case 1416: {
				FrontPanel.MgmtSslVpnClientInfo mgmtSslVpnClientInfo = (FrontPanel.MgmtSslVpnClientInfo)node.getUserObject();
				renderer.setText(Resource.getString("FrontPanelTreePanel.sslMgmtVpnServerIP") + ": " + mgmtSslVpnClientInfo.serverIP);
				renderer.setIcon(dotIcon);
				break;
			}
			case 1417: {
				FrontPanel.MgmtSslVpnClientInfo mgmtSslVpnClientInfo = (FrontPanel.MgmtSslVpnClientInfo)node.getUserObject();
				renderer.setText(Resource.getString("FrontPanelTreePanel.sslMgmtVpnNetworkList"));
				renderer.setIcon(dotIcon);
				break;
			}
			case 1418: {
				FrontPanel.MgmtSslVpnNetworkInfo mgmtSslVpnNetworkInfo = (FrontPanel.MgmtSslVpnNetworkInfo)node.getUserObject();
				renderer.setText(Resource.getString("FrontPanelTreePanel.sslMgmtVpnNetwork") + ": " + IpHelper.toSlashIP(mgmtSslVpnNetworkInfo.ip, mgmtSslVpnNetworkInfo.mask));
				renderer.setIcon(dotIcon);
				break;
			}
			case 1501: {
				renderer.setText(Resource.getString("FrontPanelTreePanel.dnsServers"));
				renderer.setIcon(dnsServerIcon);
				break;
			}
			case 1502: {
				// The user object for this type must be a String. Any other class throws
				// ClassCastException.
				renderer.setText((String)node.getUserObject());
				renderer.setIcon(dotIcon);
				break;
			}
			case 1601: {
				renderer.setText(Resource.getString("FrontPanelTreePanel.lte.root"));
				renderer.setIcon(dotIcon);
				break;
			}
			case 1602:
			case 1603:
			case 1604:
			case 1605:
			case 1606:
			case 1607:
			case 1608: {
				renderer.setIcon(dotIcon);
				break;
			}

			case 20001: {
				renderer.setIcon(dotIcon);
				break;
			}

			// Unknown types fail loudly during painting rather than rendering a blank row, so
			// every type a node can carry must be listed above.
			default: {
				throw new RuntimeException("Unknown node type ("+node.type+") in status tree");
			}
			} //switch statement

			return renderer;
		}
	}

} //of 'class FrontPanelTreePanel'
