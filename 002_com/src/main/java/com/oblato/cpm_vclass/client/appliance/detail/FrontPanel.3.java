package com.oblato.cpm_vclass.client.appliance.detail;
import com.welnofen.cpm.client.appliance.detail.DefaultADPanel;
import com.welnofen.cpm.rmi.RObject;
import com.welnofen.cpm.util.EZLogger;
import com.oblato.cpm_vclass.client.appliance.VclassAppliance;
import com.oblato.cpm_vclass.rmi.AgentCommandUtil;
import com.oblato.cpm_vclass.rmi.DAgentManagerCommand;
import com.oblato.util.IpHelper;
import com.oblato.util.comm.cmm.CmmConst;
import com.oblato.util.comm.cmm.WgXmlRpcRequest;
import com.oblato.util.comm.cmm.WgXmlRpcResponse;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import javax.swing.SwingUtilities;
import org.jdom.Element;

public class FrontPanel extends DefaultADPanel implements CmmConst{
    private FrontPanelTreePanel   statusTreePanel;
    private FrontPanelGraphicPanel graphicPanel;
    
    private int infGraphicMode;
    private String[] ifNames;
    
    
    private static final String[] XML_RPC_INTERFACE_INFO = {
        "/network/mode",                     //0
        "/network/interface_list",                    //1
        "/network/counter/if_list",                    //2
        "/firewall/packet",                    //3
        "/network/wan/failback_status"                    //4
     };
    
    private SystemMode systemMode;
    private InterfaceInfo[] ifInfos;
    private VlanBridgeLaInfo[] vlanBridgeLaInfos;
    private InterfaceTrafficInfo trafficInfo;
    private InterfaceTrafficInfo trstTrafficInfo;
    private InterfaceTrafficInfo extTrafficInfo;
    private InterfaceTrafficInfo optTrafficInfo;
    private ClusterInfo clusterInfo;
    
    public static class InterfaceTrafficInfo implements Cloneable {
        public int id;
        public long[] outTraffic;
        public long[] inTraffic;
        public long[] denied;
        
        /**
         * The traffic arrays are copied into new arrays, so changing the copy does not change the
         * original. If cloning fails, the error is logged and null is returned.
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
    
    public static class SystemMode {
        public static final int MODE_ROUTED = 0;
        public static final int MODE_DROPIN = 1;
        public static final int MODE_BRIDGE = 2;
        public int mode;
        public String systemIp;
        public String systemNetmask;
        public String gateway;
    }
    
    public static class WirelessInterfaceInfo extends InterfaceInfo {
        public static int WIRELESS_ID_OFFSET = 100000;
        public String bridgeInfName;        
    }
    
  public enum VlanBridgeLaType  {
        UNKNOWN, VLAN, BRIDGE, LA
    }
    
    public static class SecPPPoEInfo  extends VlanBridgeLaInfo {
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
        
        request = WgXmlRpcRequest.createStatusRequest(XML_RPC_INTERFACE_INFO);
        msg = DAgentManagerCommand.getXmlRpcMessageCommand(
                appl.id, 
                request);
        ro = AgentCommandUtil.sendCommand(appl, msg);
        WgXmlRpcResponse response = (WgXmlRpcResponse) ro.getData();

        systemMode = new SystemMode();
        systemMode.mode = response.getInt("/network/mode/mode");
        if (systemMode.mode != SystemMode.MODE_ROUTED) {
            systemMode.systemIp = response.getString("/network/mode/system_ip");
            String[] ip = IpHelper.fromSlashIP(systemMode.systemIp);
            systemMode.systemIp = ip[0];
            systemMode.systemNetmask = ip[1];
            systemMode.gateway = response.getString("/network/mode/gateway");
        }
        Hashtable<String, InterfaceInfo> physInfoList = new Hashtable<String, InterfaceInfo>();
        Hashtable<String, VlanBridgeLaInfo> vlanBridgeLaSecPpppoeInfoList = new Hashtable<String, VlanBridgeLaInfo>();
        Hashtable<Integer, String> ifNameListMap = new Hashtable<Integer, String>();

        int numWirelessInf = 0;
        
        // Get list of interfaces
        // Get basic information first : type, status.
        //physInfoList, vlanInfoList, bridgeInfoList, laInfoList.
        List ifInfoList = response.getList("/network/interface_list/interface");
        for (Iterator ifInfoIter = ifInfoList.iterator(); ifInfoIter.hasNext();) {
            Element se = (Element) ifInfoIter.next();
            // Only "if" and "wireless" entries become physical records in this pass. Wireless
            // entries are kept only when the appliance supports showing wireless interfaces.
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
                // This counts wireless records so the star view can size its traffic arrays by
                // wired interfaces only.
                numWirelessInf++;
            } else {
                ifInfo = new InterfaceInfo();
            }
            // The id comes from the interface name. It keys ifNameListMap, sets the order of
            // ifInfos and indexes the traffic arrays further down.
            ifInfo.id = getIfIdFromName(VclassAppliance.getString(se, "ifname"));
            ifInfo.type = getIfTypeFromStr(VclassAppliance.getString(se, "zone"));
            ifInfo.name = VclassAppliance.getString(se, "name");
            ifInfo.ip = VclassAppliance.getString(se, "ip");
            ifInfo.enabled = VclassAppliance.getBool(se, "enabled");
            ifInfo.licensed = true;
            ifInfo.status = getIfStatusFromStr(VclassAppliance.getString(se, "state"));
            // -1 stays as the WAN status unless the interface is external and reports
            // wan_target_status. A missing value is ignored, so the -1 remains.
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
                // In a cluster with mode 1, every interface except HA shows its multicast MAC.
                // This holds in zoom-out view, or in zoom-in view reached through the master.
                // Otherwise the unit's own MAC is kept.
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
            
            Element secNetList = se.getChild("secondary_ip_list");
            if (secNetList != null) {
                List secondaryNetsList = secNetList.getChildren();
                if (secondaryNetsList.size() > 0) {
                    // The Vector is created only when there is at least one entry. With no
                    // secondary networks, secondaryNets is left as it was.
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

            // In zoom-out view, HA interfaces show no IP.
            if (((VclassAppliance) appl).isZoomOutView()) {
                if (ifInfo.type == InterfaceInfo.TYPE_HA) {
                    ifInfo.ip = "";
                }
            } 
            
            if (ifInfo.type == InterfaceInfo.TYPE_BRIDGE) {
                ifInfo.ip = "";
            }
            
            // Records are keyed by display name, because VLAN, bridge and LA members are looked up
            // by that name in the second pass. A repeated name replaces the earlier record.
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
                // Each kind of record gets its own id offset, and the combined list is sorted by
                // these ids. For example, VLAN id 5 becomes 200005. PPPoE uses +100000, LA +300000
                // and bridge +400000.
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
                        // A member counts as tagged only when pvid_enabled is 0. Any other value
                        // marks it untagged.
                        vlanInfo.members[memberIndex].tagged = (VclassAppliance.getInt(member, "pvid_enabled") == 0);
                        ifName = VclassAppliance.getString(member, "ifname");
                        vlanInfo.members[memberIndex].ifNum = getIfIdFromName(ifName);
                        // Physical members, and wireless members where the appliance supports
                        // independent wireless interfaces, are resolved to a display name. Any
                        // other member is resolved as an LA name.
                        if (isPhysIntf(ifName) || 
                                (((VclassAppliance) appl).supportsWirelessIndependentInterface() && isWirelessIntf(ifName))) {
                            vlanInfo.members[memberIndex].ifName = null;
                            if (isPhysIntf(ifName)) {
                                vlanInfo.members[memberIndex].ifName = ((VclassAppliance) appl).getPFInfName(vlanInfo.members[memberIndex].ifNum);
                            } else if (isWirelessIntf(ifName)) {
                                // Wireless ids carry WIRELESS_ID_OFFSET. It is taken off before
                                // looking up the wireless display name.
                                vlanInfo.members[memberIndex].ifName = ((VclassAppliance) appl).getPFWirelessName(vlanInfo.members[memberIndex].ifNum - WirelessInterfaceInfo.WIRELESS_ID_OFFSET);
                            }
                            if (vlanInfo.members[memberIndex].ifName != null) {
                                InterfaceInfo vlanPhysInfo = physInfoList.get(vlanInfo.members[memberIndex].ifName);
                                if (vlanPhysInfo != null) {
                                    vlanPhysInfo.type = InterfaceInfo.TYPE_VLAN;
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
                                    // When the display name has no physical record, the member
                                    // keeps the raw ifname from the response.
                                    vlanInfo.members[memberIndex].ifName = VclassAppliance.getString(member, "ifname");
                                }
                            }
                        } else {
                            vlanInfo.members[memberIndex].ifName = ((VclassAppliance) appl).getPFLaName(vlanInfo.members[memberIndex].ifNum);
                        }
                        // When no lookup gives a name, the member falls back to the raw ifname.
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
                                    // Bridge names are appended with a trailing ", ". The last
                                    // separator is trimmed after all records are built.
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
                        laInfo.members[memberIndex].ifName = ((VclassAppliance) appl).getPFInfName(laInfo.members[memberIndex].ifNum);
                        if (laInfo.members[memberIndex].ifName != null) {
                            InterfaceInfo vlanPhysInfo = physInfoList.get(laInfo.members[memberIndex].ifName);
                            if (vlanPhysInfo != null) {
                                vlanPhysInfo.type = InterfaceInfo.TYPE_LA;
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
        
        // This runs after all VLAN, bridge, LA and PPPoE records are collected, so it sees the
        // complete set.
        setNameForLAInterfaceIP(vlanBridgeLaSecPpppoeInfoList);
        
        // Get the counter value for the interface.
        List ifCounterList = response.getList("/network/counter/if_list/if");
        for (Iterator counterIter = ifCounterList.iterator(); counterIter.hasNext();) {
            Element se = (Element) counterIter.next();
            // Counters are matched by display name, first against physical records and then
            // against the others. Names that match neither are only logged.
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
        // The name array is indexed by interface id from 0 to size - 1. If an id in that range is
        // missing, its slot is null, and an id outside the range is not copied.
        ifNames = new String[ifNameListMap.size()];
        for (int nameIndex = 0; nameIndex < ifNames.length; nameIndex++) {
            ifNames[nameIndex] = ifNameListMap.get(nameIndex);
        }
        
        ifInfos = new InterfaceInfo[physInfoList.size()];
        physInfoList.values().iterator();
        ArrayList<InterfaceInfo> physList = new ArrayList<InterfaceInfo>(physInfoList.values());
        // Physical interfaces are sorted by ascending id, so ifInfos follows interface numbering.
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
            // Each physical record is stamped with the system mode just read.
            ifInfos[infIndex].mode = systemMode.mode;
        }
        
        for (InterfaceInfo ifInfo : ifInfos) {
            // This removes the separator left by bridge and LA labels. For example, "br1, br2, "
            // becomes "br1, br2".
            if (ifInfo.ip.endsWith(", ")) {
                ifInfo.ip = ifInfo.ip.substring(0, ifInfo.ip.length() - 2);
            }
        }
        
        ArrayList<VlanBridgeLaInfo> tmpValueList = new ArrayList<VlanBridgeLaInfo>(vlanBridgeLaSecPpppoeInfoList.values());
        // VLAN, bridge, LA and PPPoE records are sorted by descending id. With the offsets above,
        // bridges come first, then LA, then VLAN, then PPPoE.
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
        // Star arrays are sized by wired interfaces only. Wireless records are still counted in
        // physInfoList.
        int numPhysInfForStar = physInfoList.size() - numWirelessInf;
        
        int packetListSize = packetList.size();
        
        // A failure while parsing traffic is logged and does not stop the method. The tree and
        // graphic panels are still updated below with whatever traffic objects exist.
        try {
            //for ie fancy view
            if (infGraphicMode == 2) {
                trafficInfo = new InterfaceTrafficInfo();
                trafficInfo.inTraffic = new long[numPhysInfForStar];
                trafficInfo.outTraffic = new long[numPhysInfForStar];
                trafficInfo.denied = new long[numPhysInfForStar];
                // In mode 2, arrays are indexed by interface id around the centre interface. For
                // other interfaces, inTraffic holds what they sent to the centre. For the centre
                // itself, outTraffic holds what it sent to each interface.
                trafficInfo.id = graphicPanel.getCenterInf();
                for (packetIndex = 0; packetIndex < packetListSize; packetIndex++ ) {
                    Element infEl = (Element) packetList.get(packetIndex);
                    String outerIfName = infEl.getChildText("name");
                    // The interface name is read from "name", or from "if_name" when "name" is
                    // absent.
                    if (outerIfName == null) {
                        outerIfName = infEl.getChildText("if_name");
                    }
                    // The loopback entry has no interface slot and is skipped.
                    if ("lo".equals(outerIfName)) continue;
                    int outerIfIndex = getIfIdFromName(outerIfName);
                    trafficInfo.denied[outerIfIndex] = WgXmlRpcResponse.getLong(infEl.getChild("denied"), "value");
                    List list = infEl.getChildren("if_out");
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
                
                // In mode 1, the first packet entry is skipped, and entry i + 1 is paired with
                // ifInfos[i]. Traffic is summed by interface type 1, 2 or 3 into the trusted,
                // external and optional totals.
                for (packetIndex = 0; packetIndex < packetList.size() - 1; packetIndex ++) {
                    Element infEl = (Element) packetList.get(packetIndex + 1);
                    int fromIndex = packetIndex;
                    if (ifInfos[fromIndex].type == 1) {
                        // The denied count is also written into trafficInfo.denied at the same
                        // position. The per-group total is then added up from it.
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

        // The WAN failback button is visible only when failback_status is exactly 1.
        if (response.getInt("/network/wan/failback_status/failback_status") == 0x1) { //failback enabled
            parentFrame.getWanFailbackBtn().setVisible(true);
        } else {
            parentFrame.getWanFailbackBtn().setVisible(false);
        }
        // Panel updates run on the Swing event thread. invokeAndWait blocks this thread until they
        // finish, so the fields read inside are not replaced by a newer refresh while the update
        // runs.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                if (infGraphicMode == 2) {
                    graphicPanel.setMode(infGraphicMode, numPhysInfForStar, numPhysInfForStar);
                    graphicPanel.setInterfaceTraffic(new InterfaceTrafficInfo[] {trafficInfo});
                    setInfStarToolTips(ifInfos);
                    graphicPanel.setInterfaceToolTips(getInfStarToolTips());
                } else if (infGraphicMode == 1) {
                    // The star view is drawn with three groups (trusted, external, optional) over
                    // the wired interface count.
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
    
}
