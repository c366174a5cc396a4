package com.oblato.cpm_vclass.client.appliance.detail;
import com.welnofen.cpm.client.appliance.detail.DefaultADPanel;
import com.welnofen.cpm.rmi.RObject;
import com.welnofen.cpm.util.EZLogger;
import com.oblato.cpm_vclass.client.appliance.VclassAppliance;
import com.oblato.cpm_vclass.rmi.AgentCommandUtil;
import com.oblato.cpm_vclass.rmi.DAgentManagerCommand;
import com.oblato.util.IpHelper;
import com.oblato.util.comm.cmm.CmmConst;
import com.oblato.util.comm.cmm.DataNotFoundException;
import com.oblato.util.comm.cmm.WgXmlRpcRequest;
import com.oblato.util.comm.cmm.WgXmlRpcResponse;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import javax.swing.SwingUtilities;
import org.jdom.Element;

public class FrontPanel extends DefaultADPanel implements CmmConst
{
    public static class SecPPPoEInfo extends VlanBridgeLaInfo
    {
        public int status;
        public String associatedIntfName;
    };

    public static class WirelessInterfaceInfo extends InterfaceInfo
    {
        // the id of a wireless interface is as follows
        // <if num> + WIRELESS_ID_OFFSET
        public static int WIRELESS_ID_OFFSET = 100000;

        public String bridgeInfName;
    };

    public enum VlanBridgeLaType
    {
        UNKNOWN,
        VLAN,
        BRIDGE,
        LA
    }

    public static class SystemMode
    {
        public static final int MODE_ROUTED = 0;
        public static final int MODE_DROPIN = 1;
        public static final int MODE_BRIDGE = 2;

        public static final int EXT_TYPE_STATIC = 1;
        public static final int EXT_TYPE_DHCP = 2;

        public int mode;
        public int externalType;
        public String systemIp;
        public String systemNetmask;
        public String gateway;
    }

    public static class InterfaceTrafficInfo implements Cloneable
    {
        public int id; // current center inf
        public long outTraffic[];
        public long inTraffic[];
        public long denied[];

        /**
         * Deep copy covers the in and out traffic arrays; denied stays shared with the original.
         */
        public Object clone()
        {
            InterfaceTrafficInfo newObj = null;
            try
            {
                newObj = (InterfaceTrafficInfo) super.clone();
                if (outTraffic != null)
                {
                    newObj.outTraffic = new long[outTraffic.length];
                    System.arraycopy(outTraffic, 0, newObj.outTraffic, 0, outTraffic.length);
                }
                if (inTraffic != null)
                {
                    newObj.inTraffic = new long[inTraffic.length];
                    System.arraycopy(inTraffic, 0, newObj.inTraffic, 0, inTraffic.length);
                }
            }
            catch (CloneNotSupportedException e)
            {
                EZLogger.printStackTrace(e);
            }
            return newObj;
        }
    }

    private FrontPanelTreePanel statusTreePanel;

    private FrontPanelGraphicPanel graphicPanel;

    private int infGraphicMode; // either be MODE_TRANSPARENT or MODE_STAR

    private String []ifNames;

    private ArrayList<Integer> naInterfaces; // interfaces which are not available (no link status)
    private ArrayList<Integer> faultyInterfaces; // interfaces which are faulty

    int numPhysInfForStar;

    private static final String[] XML_RPC_INTERFACE_INFO = new String[]{
            "/network/mode",
            "/network/interface_list",
            "/network/counter/if_list",
            "/firewall/packet",
            "/network/wan/failback_status",
    };

    private static final String[] XML_RPC_INTERFACE_INFO_FOR_CLOUD = new String[]{
        "/network/mode",
        "/network/interface_list",
        "/network/counter/if_list",
        "/firewall/packet",
    };

    private static final String[] XML_RPC_INTERFACE_INFO_SWAP_INF_FOR_SD_WAN = new String[]{
        "/network/mode",
        "/network/interface_list",
        "/network/counter/if_list",
        "/firewall/packet",
        "/system/swap_intf_module_list",
    };

    private static final String[] XML_RPC_INTERFACE_INFO_SWAP_INF = new String[]{
        "/network/mode",
        "/network/interface_list",
        "/network/counter/if_list",
        "/firewall/packet",
        "/network/wan/failback_status",
        "/system/swap_intf_module_list",
    };

    // failback status is not requested on SD-WAN firewalls
    private static final String[] XML_RPC_INTERFACE_INFO_FOR_SD_WAN = new String[]{
        "/network/mode",
        "/network/interface_list",
        "/network/counter/if_list",
        "/firewall/packet",
    };

    private SystemMode systemMode;

    private InterfaceInfo[] ifInfos;

    private VlanBridgeLaInfo[] vlanBridgeLaInfos;

    private InterfaceTrafficInfo trafficInfo;
    private InterfaceTrafficInfo trstTrafficInfo;
    private InterfaceTrafficInfo extTrafficInfo;
    private InterfaceTrafficInfo optTrafficInfo;

    private ClusterInfo clusterInfo;

    private void refreshXmlRpcPart3() throws Exception
    {
        VclassAppliance vclassApp = (VclassAppliance) appl;

        DAgentManagerCommand.XmlRpcMessage msg = null;
        RObject ro = null;
        WgXmlRpcRequest request = null;

        // The status paths chosen must match what is read below: the swap module list is read only
        // when supportsSwapIntfModule is true, and failback status only when SD-WAN failover is
        // not supported.
        if (((VclassAppliance) appl).supportsSwapIntfModule())
        {
            if (((VclassAppliance) appl).supportsSdWanFailover())
            {
                request = WgXmlRpcRequest.createStatusRequest(XML_RPC_INTERFACE_INFO_SWAP_INF_FOR_SD_WAN);
            }
            else
            {
                request = WgXmlRpcRequest.createStatusRequest(XML_RPC_INTERFACE_INFO_SWAP_INF);
            }
        }
        else
        {
            if (vclassApp.isCloud())
            {
                request = WgXmlRpcRequest.createStatusRequest(XML_RPC_INTERFACE_INFO_FOR_CLOUD);
            }
            else if(((VclassAppliance) appl).supportsSdWanFailover())
            {
                request = WgXmlRpcRequest.createStatusRequest(XML_RPC_INTERFACE_INFO_FOR_SD_WAN);
            }
            else
            {
                request = WgXmlRpcRequest.createStatusRequest(XML_RPC_INTERFACE_INFO);
            }
        }

        msg = DAgentManagerCommand.getXmlRpcMessageCommand(
                appl.id, request);
        ro = com.oblato.cpm_vclass.rmi.AgentCommandUtil.sendCommand(appl, msg);

        WgXmlRpcResponse response = (WgXmlRpcResponse) ro.getData();

        // process system mode
        systemMode = new SystemMode();
        systemMode.mode = response.getInt("/network/mode/mode");
        // Only non-routed modes report a system IP; it arrives in slash form and is split into
        // address and netmask.
        if (systemMode.mode != SystemMode.MODE_ROUTED)
        {
            systemMode.systemIp = response.getString("/network/mode/system_ip");
            String []ip = IpHelper.fromSlashIP(systemMode.systemIp);
            systemMode.systemIp = ip[0];
            systemMode.systemNetmask = ip[1];

            systemMode.gateway = response.getString("/network/mode/gateway");

            /**
             *  Default external type to static when it is not reported
             */
            systemMode.externalType = SystemMode.EXT_TYPE_STATIC;

            try
            {
                systemMode.externalType =
                    response.getInt("/network/mode/external_type");
            }
            catch (DataNotFoundException ex)
            {
                // not reported, assume static
            }

        }

        // process interface
        Hashtable<String, InterfaceInfo> physInfoList =
            new Hashtable<String, InterfaceInfo>();

        int numPhysInf = 0;

        Hashtable<String, VlanBridgeLaInfo> vlanBridgeLaSecPpppoeInfoList =
            new Hashtable<String, VlanBridgeLaInfo>();

        // maps interface id to interface name
        Hashtable<Integer, String> ifNameListMap = new Hashtable<Integer, String>();

        int numWirelessInf = 0;

        // list the interfaces which are not available
        naInterfaces = new ArrayList<Integer>();

        faultyInterfaces = new ArrayList<Integer>();

        if (((VclassAppliance) appl).supportsSwapIntfModule())
        {
            List moduleList = response.getList("/system/swap_intf_module_list/module");
            for (Iterator moduleIter = moduleList.iterator(); moduleIter.hasNext(); )
            {
                Element slotEl = (Element) moduleIter.next();

                String configured = slotEl.getChild("configured").getText();
                String faulty = slotEl.getChild("faulty").getText();
                int maxIf = Integer.parseInt(slotEl.getChild("max_if").getText());
                int ifNumStart = Integer.parseInt(slotEl.getChild("if_num_start").getText());

                // Every port of an unconfigured module is marked not available; a configured
                // module marks all its ports faulty unless its faulty flag is "0". Example:
                // if_num_start 4 and max_if 4 adds ids 4, 5, 6 and 7.
                if ("0".equals(configured))
                {
                    // interface not available
                    for (int i = 0; i < maxIf; i++)
                    {
                        naInterfaces.add(ifNumStart + i);
                    }
                }
                else
                {
                    // configured. Test faulty
                    if ("0".equals(faulty))
                    {
                        continue;
                    }

                    for (int i = 0; i < maxIf; i++)
                    {
                        faultyInterfaces.add(ifNumStart + i);
                    }
                }
            }
        }

        // The physical count starts from the not-available slots of unconfigured modules, so those
        // ports are counted even though they never appear in the interface list; the contains
        // check below keeps a listed port from being counted twice.
        numPhysInf = naInterfaces.size();

        List ifInfoList = response.getList("/network/interface_list/interface");
        for (Iterator ifInfoIter = ifInfoList.iterator(); ifInfoIter.hasNext(); )
        {
            Element ifEl = (Element) ifInfoIter.next();

            String type = ifEl.getChild("type").getText();

            if(!("if".equals(type)) &&
               !("wireless".equals(type)) &&
               !("modem".equals(type)))
            {
                continue; // unknown type
            }

            if ("wireless".equals(type)
                && !((VclassAppliance) appl).supportsShowWirelessInf())
            {
                continue;
            }

            InterfaceInfo ifInfo;
            if ("wireless".equals(type))
            {
                ifInfo = new WirelessInterfaceInfo();
                numWirelessInf++;
            }
            else
            {
                ifInfo = new InterfaceInfo();
            }

            // Physical and wireless interfaces use the id derived from ifname; a wireless id
            // includes WIRELESS_ID_OFFSET, which members subtract before asking for the wireless
            // name.
            ifInfo.id = getIfIdFromName(VclassAppliance.getString(ifEl, "ifname")) + 0;

            ifInfo.type = getIfTypeFromStr(VclassAppliance.getString(ifEl, "zone"));
            ifInfo.name = VclassAppliance.getString(ifEl, "name");
            ifInfo.isModem = "modem".equals(type);
            ifInfo.ip = VclassAppliance.getString(ifEl, "ip");

            ifInfo.enabled = VclassAppliance.getBool(ifEl, "enabled");
            ifInfo.licensed = true; // always have default setting to licensed
            ifInfo.status = getIfStatusFromStr(VclassAppliance.getString(ifEl, "state"));

            // An interface already marked not available by its module is neither counted again nor
            // added again; otherwise a link state of LINK_NA adds it here.
            if (!naInterfaces.contains(ifInfo.id))
            {
                numPhysInf++;

                if (ifInfo.status == InterfaceInfo.LINK_NA)
                {
                    naInterfaces.add(ifInfo.id);
                }
            }

            // Faulty status from the module list overrides the reported link state.
            if (faultyInterfaces.contains(ifInfo.id))
            {
                ifInfo.status = InterfaceInfo.LINK_FAULTY;
            }

            ifInfo.wanStatus = -1;
            if (ifInfo.type == InterfaceInfo.TYPE_EXTERNAL)
            {
                // need to fetch additional info for external type of interface
                ifInfo.assignType = getIfAssignTypeFromStr(VclassAppliance.getString(ifEl, "ip_assignment"));
                ifInfo.gateway = VclassAppliance.getString(ifEl, "gateway");
                if ("0.0.0.0".equals(ifInfo.gateway))
                {
                    ifInfo.gateway = "<none>";
                }
                try
                {
                    ifInfo.wanStatus = VclassAppliance.getInt(ifEl, "wan_target_status");
                }
                catch (Exception ex)
                {
                    // keep the default wan status
                }
            }

            ifInfo.netmask = VclassAppliance.getString(ifEl, "netmask");
            ifInfo.macAddr = VclassAppliance.getString(ifEl, "mac").toUpperCase();

            try
            {
                // in cluster mode, show the multicast mac of non-HA interfaces
                if ( (ifInfo.type != InterfaceInfo.TYPE_HA) &&
                    clusterInfo != null &&
                    clusterInfo.enabled &&
                    clusterInfo.mode == 1 &&
                    (
                      (((VclassAppliance)appl).isZoomOutView()) ||
                      ( ((VclassAppliance)appl).isZoomInView() &&
                          ( ((VclassAppliance)appl).isZoomInViewViaMaster() ) ) )
                    )
                {
                    ifInfo.macAddr = VclassAppliance.getString(ifEl, "multicast_mac").toUpperCase();
                }
            }
            catch (Exception e)
            {
                // multicast_mac not available in interface info - cluster mode out of date
                EZLogger.println("multicast_mac not available in interface info - cluster mode out of date");
            }


            Element secNetList = ifEl.getChild("secondary_ip_list");
            if (secNetList != null)
            {
                List secondaryNetsList = secNetList.getChildren();
                // secondaryNets is created only when the list has entries and otherwise keeps its
                // prior value.
                if (secondaryNetsList.size() > 0)
                {
                    ifInfo.secondaryNets = new Vector<String>();
                }
                for (Iterator secNetIter = secondaryNetsList.iterator(); secNetIter.hasNext(); )
                {
                    Element secNet = (Element) secNetIter.next();
                    ifInfo.secondaryNets.add(secNet.getText());
                }
            }

            ifInfo.ipv6AssignType = null;
            ifInfo.ipv6Prefix = null;
            ifInfo.ipv6Addr = null;
            Element ipv6RootNode = ifEl.getChild("ipv6_info");
            if (ipv6RootNode != null &&
                !ipv6RootNode.getChildren().isEmpty())
            {
                ifInfo.ipv6AssignType =
                    ipv6RootNode.getChildText("ipv6_assignment");
                ifInfo.ipv6Prefix =
                    ipv6RootNode.getChildText("ipv6_prefix");
                Element ipv6ListNode = ipv6RootNode.getChild("ipv6_addr_list");
                if (ipv6ListNode != null)
                {
                    List ipv6List = ipv6ListNode.getChildren("ipv6_addr");
                    if (ipv6List != null)
                    {
                        ifInfo.ipv6Addr = new Vector<InterfaceInfo.IPv6Address>();
                        for (Iterator ipv6Iter = ipv6List.iterator(); ipv6Iter.hasNext();)
                        {
                            Element ipv6Node = (Element) ipv6Iter.next();
                            InterfaceInfo.IPv6Address ipv6Addr =
                                new InterfaceInfo.IPv6Address();
                            ipv6Addr.ipAddr = ipv6Node.getChildText("v6_addr");
                            ipv6Addr.scope = ipv6Node.getChildText("scope");
                            ifInfo.ipv6Addr.add(ipv6Addr);
                        }
                    }
                }

            }

            /**
             *  HA interface IPs are not shown in zoom out view
             */
            if( ((VclassAppliance)appl).isZoomOutView() &&
                 ifInfo.type == InterfaceInfo.TYPE_HA)
            {
                ifInfo.ip = "";
            }

            /**
             *    Bridged interfaces don't have any IP addresses of their own,
             *  so we don't print one for them.  Printing one is misleading
             *  since it appears to apply to that bridged interface, which,
             *  of course, it doesn't.
             */
            if( ifInfo.type == InterfaceInfo.TYPE_BRIDGE )
            {
                ifInfo.ip = "";
            }

            physInfoList.put(ifInfo.name, ifInfo);
            ifNameListMap.put(ifInfo.id, ifInfo.name);
        }

        // 2nd round to process vlan, bridge, LA and PPPoE
        for (Iterator ifInfoIter = ifInfoList.iterator(); ifInfoIter.hasNext(); )
        {
            Element ifEl = (Element) ifInfoIter.next();

            //get the root node type
            String type = ifEl.getChild("type").getText();
            Vector secondaryNets = null;

            String ipv6AssignType = null;
            String ipv6Prefix = null;
            Vector ipv6Addr = null;

            if( "vlan".equals(type) ||
                "bridge".equals(type)||
                "la".equals(type) )
            {
                Element secNetList = ifEl.getChild("secondary_ip_list");
                if (secNetList != null)
                {
                    List secondaryNetsList = secNetList.getChildren();
                    if (secondaryNetsList.size() > 0)
                    {
                        secondaryNets = new Vector<String>();
                    }
                    for (Iterator secNetIter = secondaryNetsList.iterator(); secNetIter.hasNext(); )
                    {
                        Element secNet = (Element) secNetIter.next();
                        secondaryNets.add(secNet.getText());
                    }
                }

                Element ipv6RootNode = ifEl.getChild("ipv6_info");
                if (ipv6RootNode != null &&
                    !ipv6RootNode.getChildren().isEmpty())
                {
                    ipv6AssignType =
                        ipv6RootNode.getChildText("ipv6_assignment");
                    ipv6Prefix =
                        ipv6RootNode.getChildText("ipv6_prefix");
                    Element ipv6ListNode = ipv6RootNode.getChild("ipv6_addr_list");
                    if (ipv6ListNode != null)
                    {
                        List ipv6List = ipv6ListNode.getChildren("ipv6_addr");
                        if (ipv6List != null)
                        {
                            ipv6Addr = new Vector<InterfaceInfo.IPv6Address>();
                            for (Iterator ipv6Iter = ipv6List.iterator(); ipv6Iter.hasNext();)
                            {
                                Element ipv6Node = (Element) ipv6Iter.next();
                                InterfaceInfo.IPv6Address ipv6AddrObj =
                                    new InterfaceInfo.IPv6Address();
                                ipv6AddrObj.ipAddr = ipv6Node.getChildText("v6_addr");
                                ipv6AddrObj.scope = ipv6Node.getChildText("scope");
                                ipv6Addr.add(ipv6AddrObj);
                            }
                        }
                    }
                }
            }

            if ("vlan".equals(type))
            {
                VlanBridgeLaInfo vlanInfo = new VlanBridgeLaInfo();
                vlanInfo.setIfType(VlanBridgeLaType.VLAN);
                vlanInfo.vlanId = VclassAppliance.getLong(ifEl, "id");
                // Virtual interfaces get ids in separate ranges so they sort apart from physical
                // ones: VLAN id + 200000, bridge + 400000, LA + 300000, PPPoE + 100000. Example:
                // VLAN 10 becomes 200010.
                vlanInfo.id = vlanInfo.vlanId + 200000L;
                vlanInfo.name = VclassAppliance.getString(ifEl, "name");
                vlanInfo.ifName = VclassAppliance.getString(ifEl, "ifname");

                vlanInfo.type = getIfTypeFromStr(VclassAppliance.getString(ifEl, "zone"));
                vlanInfo.ip = VclassAppliance.getString(ifEl, "ip");
                vlanInfo.netmask = VclassAppliance.getString(ifEl, "netmask");

                vlanInfo.secondaryNets = secondaryNets;

                vlanInfo.ipv6AssignType = ipv6AssignType;
                vlanInfo.ipv6Prefix = ipv6Prefix;
                vlanInfo.ipv6Addr = ipv6Addr;

                if (vlanInfo.type == InterfaceInfo.TYPE_EXTERNAL)
                {
                    vlanInfo.assignType = getIfAssignTypeFromStr(VclassAppliance.getString(ifEl, "ip_assignment"));
                    vlanInfo.gateway = VclassAppliance.getString(ifEl, "gateway");
                    if ("0.0.0.0".equals(vlanInfo.gateway))
                    {
                        vlanInfo.gateway = "<none>";
                    }
                    try
                    {
                        vlanInfo.wanStatus = VclassAppliance.getInt(ifEl, "wan_target_status");
                    }
                    catch (Exception ex)
                    {
                        // wan_target_status is optional
                    }
                }

                List memberList = ifEl.getChildren("member");
                if (memberList != null)
                {
                    vlanInfo.members = new VlanBridgeLaInfo.Member[memberList.size()];
                    for (int i = 0; i < memberList.size(); i++)
                    {
                        Element member = (Element) memberList.get(i);
                        String ifName = VclassAppliance.getString(member, "ifname");
                        vlanInfo.members[i] = new VlanBridgeLaInfo.Member();
                        // A member with pvid_enabled 0 is tagged; any other value makes it
                        // untagged.
                        vlanInfo.members[i].tagged = (VclassAppliance.getInt(member, "pvid_enabled") == 0);
                        ifName = VclassAppliance.getString(member, "ifname");
                        vlanInfo.members[i].ifNum = getIfIdFromName(ifName);

                        // Members that are not physical, and not wireless on appliances with
                        // independent wireless interfaces, are taken to be link aggregations and
                        // named through getPFLaName.
                        if (!isPhysIntf(ifName) && !(
                                ((VclassAppliance)appl).supportsWirelessIndependentInterface()
                                && isWirelessIntf(ifName)
                                )
                            )
                        {
                            vlanInfo.members[i].ifName = ((VclassAppliance) appl).getPFLaName(vlanInfo.members[i].ifNum);
                        }
                        else
                        {
                            vlanInfo.members[i].ifName = null;

                            if (isPhysIntf(ifName))
                            {
                                vlanInfo.members[i].ifName = ((VclassAppliance) appl).getPFInfName(vlanInfo.members[i].ifNum);
                            }
                            else if( isWirelessIntf(ifName) )
                            {
                                vlanInfo.members[i].ifName = ((VclassAppliance) appl).getPFWirelessName(
                                        vlanInfo.members[i].ifNum - WirelessInterfaceInfo.WIRELESS_ID_OFFSET);
                            }

                            if (vlanInfo.members[i].ifName != null)
                            {
                                InterfaceInfo vlanPhysInfo = physInfoList.get(vlanInfo.members[i].ifName);
                                if (vlanPhysInfo != null)
                                {
                                    vlanPhysInfo.type = InterfaceInfo.TYPE_VLAN;
                                    // A physical VLAN member's IP text is replaced by the VLAN
                                    // name with its tag mode; several VLANs on one port are
                                    // appended one after another.
                                    if(vlanPhysInfo.ip == null || "0.0.0.0".equals(vlanPhysInfo.ip))
                                    {
                                        vlanPhysInfo.ip = "";
                                    }
                                    if (!vlanInfo.members[i].tagged)
                                    {
                                        vlanPhysInfo.ip = vlanPhysInfo.ip + vlanInfo.name +  " (Untagged)";
                                        vlanPhysInfo.netmask = "";
                                    }
                                    else
                                    {
                                        vlanPhysInfo.ip = vlanPhysInfo.ip + vlanInfo.name +  " (Tagged)";
                                        /** clear the netmask; a tagged member is shown by the **
                                        *** VLAN it belongs to, not by its own netmask          **
                                        **/
                                        vlanPhysInfo.netmask = "";
                                    }
                                }
                                else
                                {
                                    // If the mapped name is not among the physical interfaces,
                                    // fall back to the raw ifname so the member still has a name.
                                    vlanInfo.members[i].ifName =
                                        VclassAppliance.getString(member, "ifname");
                                }
                            }
                        }

                        if (vlanInfo.members[i].ifName == null)
                        {
                            vlanInfo.members[i].ifName =
                                VclassAppliance.getString(member, "ifname");
                        }
                    }
                }

                vlanBridgeLaSecPpppoeInfoList.put(vlanInfo.name, vlanInfo);
            }
            else if ("bridge".equals(type))
            {
                VlanBridgeLaInfo bridgeInfo = new VlanBridgeLaInfo();
                bridgeInfo.setIfType(VlanBridgeLaType.BRIDGE);
                bridgeInfo.name = VclassAppliance.getString(ifEl, "name");
                bridgeInfo.id = getIfIdFromName(VclassAppliance.getString(ifEl, "ifname")) + 400000;
                bridgeInfo.ifName = VclassAppliance.getString(ifEl, "ifname");
                bridgeInfo.type = getIfTypeFromStr(VclassAppliance.getString(ifEl, "zone"));
                bridgeInfo.ip = VclassAppliance.getString(ifEl, "ip");
                bridgeInfo.netmask = VclassAppliance.getString(ifEl, "netmask");

                bridgeInfo.secondaryNets = secondaryNets;

                bridgeInfo.ipv6AssignType = ipv6AssignType;
                bridgeInfo.ipv6Prefix = ipv6Prefix;
                bridgeInfo.ipv6Addr = ipv6Addr;

                if (bridgeInfo.type == InterfaceInfo.TYPE_EXTERNAL)
                {
                    bridgeInfo.assignType = getIfAssignTypeFromStr(VclassAppliance.getString(ifEl, "ip_assignment"));
                    bridgeInfo.gateway = VclassAppliance.getString(ifEl, "gateway");
                    if(bridgeInfo.gateway == null ||
                       "0.0.0.0".equals(bridgeInfo.gateway))
                    {
                        bridgeInfo.gateway = "<none>";
                    }
                }

                List memberList = ifEl.getChildren("member");
                if( memberList != null )
                {
                    bridgeInfo.members = new VlanBridgeLaInfo.Member[memberList.size()];
                    for (int i = 0; i < memberList.size(); i++)
                    {
                        Element member = (Element) memberList.get(i);
                        String ifName = VclassAppliance.getString(member, "ifname");
                        bridgeInfo.members[i] = new VlanBridgeLaInfo.Member();
                        bridgeInfo.members[i].ifNum = getIfIdFromName(ifName);

                        bridgeInfo.members[i].bridge = true;
                        bridgeInfo.members[i].la = false;

                        if( isPhysIntf(ifName) )
                        {
                            bridgeInfo.members[i].ifName = ((VclassAppliance) appl).getPFInfName(bridgeInfo.members[i].ifNum);

                            if( bridgeInfo.members[i].ifName != null )
                            {
                                InterfaceInfo vlanPhysInfo = physInfoList.get( bridgeInfo.members[i].ifName );
                                if( vlanPhysInfo!= null )
                                {
                                    vlanPhysInfo.type = InterfaceInfo.TYPE_BRIDGE;
                                    // Bridge names are appended with a trailing ", " so a port in
                                    // several bridges lists them all; the trailing separator is
                                    // trimmed after sorting.
                                    vlanPhysInfo.ip = vlanPhysInfo.ip + bridgeInfo.name +
                                        ", ";
                                    vlanPhysInfo.netmask = "";
                                }
                                else
                                {
                                    bridgeInfo.members[i].ifName =
                                        VclassAppliance.getString(member, "ifname");
                                }
                            }
                        }
                        else if (isWirelessIntf(ifName))
                        {
                            bridgeInfo.members[i].ifName = ((VclassAppliance) appl).getPFWirelessName(
                                    bridgeInfo.members[i].ifNum - WirelessInterfaceInfo.WIRELESS_ID_OFFSET);

                            if( ((VclassAppliance)appl).supportsWirelessIndependentInterface()
                                    && bridgeInfo.members[i].ifName != null)
                            {
                                InterfaceInfo vlanPhysInfo = physInfoList.get(bridgeInfo.members[i].ifName);
                                if (vlanPhysInfo != null)
                                {
                                    vlanPhysInfo.type = InterfaceInfo.TYPE_BRIDGE;
                                    vlanPhysInfo.ip = vlanPhysInfo.ip + bridgeInfo.name + ", ";
                                    vlanPhysInfo.netmask = "";
                                }
                                else
                                {
                                    bridgeInfo.members[i].ifName =
                                        VclassAppliance.getString(member, "ifname");
                                }
                            }
                        }
                        else if( isLAIntf(ifName) )
                        {
                            bridgeInfo.members[i].ifName = ((VclassAppliance) appl).getPFLaName(bridgeInfo.members[i].ifNum);
                        }
                        else
                        {
                            EZLogger.println("Error interface type for " + ifName + " in bridge members.");
                        }

                        if (bridgeInfo.members[i].ifName == null)
                        {
                            bridgeInfo.members[i].ifName =
                                VclassAppliance.getString(member, "ifname");
                        }
                    }
                }
                vlanBridgeLaSecPpppoeInfoList.put(bridgeInfo.name, bridgeInfo);
            }
            else if ("la".equals(type))
            {
                VlanBridgeLaInfo laInfo = new VlanBridgeLaInfo();
                laInfo.setIfType(VlanBridgeLaType.LA);
                laInfo.name = VclassAppliance.getString(ifEl, "name");
                laInfo.ifName = VclassAppliance.getString(ifEl, "ifname");
                laInfo.id = getIfIdFromName(laInfo.ifName) + 300000;
                laInfo.type = getIfTypeFromStr(VclassAppliance.getString(ifEl, "zone"));
                laInfo.ip = VclassAppliance.getString(ifEl, "ip");
                laInfo.netmask = VclassAppliance.getString(ifEl, "netmask");

                laInfo.secondaryNets = secondaryNets;

                laInfo.ipv6AssignType = ipv6AssignType;
                laInfo.ipv6Prefix = ipv6Prefix;
                laInfo.ipv6Addr = ipv6Addr;

                if (laInfo.type == InterfaceInfo.TYPE_EXTERNAL)
                {
                    laInfo.assignType = getIfAssignTypeFromStr(VclassAppliance.getString(ifEl, "ip_assignment"));
                    laInfo.gateway = VclassAppliance.getString(ifEl, "gateway");
                    if ("0.0.0.0".equals(laInfo.gateway))
                    {
                        laInfo.gateway = "<none>";
                    }
                    try
                    {
                        laInfo.wanStatus = VclassAppliance.getInt(ifEl, "wan_target_status");
                    }
                    catch (Exception ex)
                    {
                        // wan_target_status is optional
                    }
                }
                List memberList = ifEl.getChildren("member");
                if( memberList != null )
                {
                    laInfo.members = new VlanBridgeLaInfo.Member[memberList.size()];
                    for (int i = 0; i < memberList.size(); i++)
                    {
                        Element member = (Element) memberList.get(i);
                        laInfo.members[i] = new VlanBridgeLaInfo.Member();
                        laInfo.members[i].ifNum = getIfIdFromName(VclassAppliance.getString(member, "ifname"));
                        laInfo.members[i].bridge = false;
                        laInfo.members[i].la = true;
                        laInfo.members[i].ifName = ((VclassAppliance) appl).getPFInfName(laInfo.members[i].ifNum);

                        if( laInfo.members[i].ifName != null )
                        {
                            InterfaceInfo vlanPhysInfo = physInfoList.get( laInfo.members[i].ifName );
                            if( vlanPhysInfo != null )
                            {
                                vlanPhysInfo.type = InterfaceInfo.TYPE_LA;

                                // An LA member only gets the LA name when it has no address of its
                                // own; an address it already has is left in place.
                                if(vlanPhysInfo.ip == null || "0.0.0.0".equals(vlanPhysInfo.ip))
                                {
                                    vlanPhysInfo.ip = laInfo.name + ", ";
                                    vlanPhysInfo.netmask = "";
                                }

                            }
                            else
                            {
                                laInfo.members[i].ifName =
                                    VclassAppliance.getString(member, "ifname");
                            }
                        }
                        else
                        {
                            laInfo.members[i].ifName = VclassAppliance.getString(member, "ifname");
                        }
                    }
                }
                vlanBridgeLaSecPpppoeInfoList.put(laInfo.name, laInfo);
            }
            else if ("pppoe".equals(type))
            {
                SecPPPoEInfo secPppoeInfo = new SecPPPoEInfo();
                secPppoeInfo.name = VclassAppliance.getString(ifEl, "name");
                secPppoeInfo.ifName = VclassAppliance.getString(ifEl, "ifname");
                secPppoeInfo.id = getIfIdFromName(secPppoeInfo.ifName) + 100000;
                secPppoeInfo.type = getIfTypeFromStr(VclassAppliance.getString(ifEl, "zone"));
                secPppoeInfo.ip = VclassAppliance.getString(ifEl, "ip");
                secPppoeInfo.netmask = VclassAppliance.getString(ifEl, "netmask");

                secPppoeInfo.status =
                    getIfStatusFromStr(VclassAppliance.getString(ifEl, "state"));

                secPppoeInfo.associatedIntfName =
                    VclassAppliance.getString(ifEl, "associated-if");

                if (secPppoeInfo.type == InterfaceInfo.TYPE_EXTERNAL)
                {
                    secPppoeInfo.assignType =
                        getIfAssignTypeFromStr(VclassAppliance.getString(ifEl, "ip_assignment"));
                    secPppoeInfo.gateway =
                        VclassAppliance.getString(ifEl, "gateway");
                    if ("0.0.0.0".equals(secPppoeInfo.gateway))
                    {
                        secPppoeInfo.gateway = "<none>";
                    }
                }

                vlanBridgeLaSecPpppoeInfoList.put(secPppoeInfo.name, secPppoeInfo);
            }
        }

        // Runs after all virtual interfaces are collected, because it looks up members by name in
        // the same table to label LA interfaces that sit inside a VLAN or bridge.
        setNameForLAInterfaceIP(vlanBridgeLaSecPpppoeInfoList);

        List ifCounterList = response.getList("/network/counter/if_list/if");
        for(Iterator counterIter = ifCounterList.iterator(); counterIter.hasNext(); )
        {
            Element counterEl = (Element) counterIter.next();
            String name = VclassAppliance.getString(counterEl, "name");

            /** first find the interface in physical interface list,   	 ***
             ***  if it is not found, then find it in virtual interface list.  ***/

            Object obj = physInfoList.get(name);
            if (obj != null)
            {
                InterfaceInfo ifInfo = (InterfaceInfo) obj;
                ifInfo.recvBytes = VclassAppliance.getLong(counterEl, "recv_bytes");
                ifInfo.recvPackets = VclassAppliance.getLong(counterEl, "recv_packets");
                ifInfo.sentBytes = VclassAppliance.getLong(counterEl, "send_bytes");
                ifInfo.sentPackets = VclassAppliance.getLong(counterEl, "send_packets");
            }
            else
            {
                obj = vlanBridgeLaSecPpppoeInfoList.get(name);
                if( obj != null )
                {
                    VlanBridgeLaInfo ifInfo = (VlanBridgeLaInfo) obj;
                    ifInfo.recvBytes = VclassAppliance.getLong(counterEl, "recv_bytes");
                    ifInfo.recvPackets = VclassAppliance.getLong(counterEl, "recv_packets");
                    ifInfo.sentBytes = VclassAppliance.getLong(counterEl, "send_bytes");
                    ifInfo.sentPackets = VclassAppliance.getLong(counterEl, "send_packets");
                }
                else
                {
                    EZLogger.println("Interface name " + name + " not found in counter list");
                }

            }
        }

        // transfer ifNameListMap to array. The objective of DOING this is that the elements in ifNames array
        // has ifIndex as its index. However, the ifNameListMap may not have all the ifIndex
        ifNames = new String[ifNameListMap.size()];
        for (int i = 0; i < ifNames.length; i++)
        {
            ifNames[i] = ifNameListMap.get(i);
        }

        // transfer the physical interface list to the array for passing to UI to present.
        ifInfos = new InterfaceInfo[physInfoList.size()];
        physInfoList.values().iterator();
        ArrayList<InterfaceInfo> physList = new ArrayList<InterfaceInfo>(physInfoList.values());

        // Physical interfaces are shown in ascending id order.
        Collections.sort( physList, new java.util.Comparator(){
                    public int compare(Object arg0, Object arg1) {
                        int id1 = ((InterfaceInfo) arg0).id;
                        int id2 = ((InterfaceInfo) arg1).id;
                        if( id1 > id2 )
                        {
                            return 1;
                        }
                        else if( id1 < id2 )
                        {
                            return -1;
                        }
                        return 0;
                    }
        });

        for( int i = 0; i < physList.size(); i++ )
        {
            InterfaceInfo info = physList.get( i );

            ifInfos[i] = info;

            ifInfos[i].mode = systemMode.mode;
        }


        // Removes the ", " left by the last bridge name appended to a member's IP text.
        for( InterfaceInfo ifInfo : ifInfos )
        {
            if( ifInfo.ip.endsWith(", ") )
            {
                ifInfo.ip = ifInfo.ip.substring(0, ifInfo.ip.length() - 2);
            }
        }

        // transfer the vlan/ bridge list to the array for passing to UI to present.
        ArrayList<VlanBridgeLaInfo> tmpValueList = new ArrayList<VlanBridgeLaInfo>(
                vlanBridgeLaSecPpppoeInfoList.values()
        );

        // Virtual interfaces sort in descending id order, so bridges (400000+) come before LAs,
        // then VLANs, then PPPoE.
        java.util.Collections.sort( tmpValueList, new java.util.Comparator<VlanBridgeLaInfo>() {
                    public int compare( VlanBridgeLaInfo arg0, VlanBridgeLaInfo arg1) {
                        if( arg0.id < arg1.id)
                        {
                            return 1;
                        }
                        else if( arg0.id > arg1.id)
                            return -1;
                        else
                            return 0;
                    }
        });

        vlanBridgeLaInfos = tmpValueList.toArray(new VlanBridgeLaInfo[0]);

        int packetListSize, packetIdx = 0;
        List packetList = response.getList("/firewall/packet/if_in");

        /**   If StarMode is being used, we want to remember how many **
        *** interfaces there are						  **
        */

        // The number of physical interfaces is the total number of
        // physical interfaces, minus the number of wireless interfaces.
        numPhysInfForStar = numPhysInf - numWirelessInf;

        packetListSize = packetList.size();
        try
        {
            // Mode 2 keeps one slot per physical interface, indexed directly by the id from
            // getIfIdFromName; a packet entry whose id is at or above numPhysInfForStar throws,
            // which the catch below logs, ending the traffic pass for that refresh.
            if( infGraphicMode == 2 )
            {
                trafficInfo = new InterfaceTrafficInfo();
                trafficInfo.inTraffic = new long[numPhysInfForStar];
                trafficInfo.outTraffic = new long[numPhysInfForStar];
                trafficInfo.denied = new long[numPhysInfForStar];

                trafficInfo.id = graphicPanel.getCenterInf();

                for ( ; packetIdx < packetListSize; packetIdx++ )
                {
                    Element infEl = (Element) packetList.get(packetIdx);

                    // Entries may carry the interface under either "name" or "if_name"; "name" is
                    // tried first.
                    String ifName = infEl.getChildText("name");
                    if (ifName == null)
                    {
                        ifName = infEl.getChildText("if_name");
                    }
                    // The loopback entry has no slot in the per-interface arrays and is skipped.
                    if ("lo".equals(ifName))
                    {
                        continue;
                    }
                    int ifIdx = getIfIdFromName(ifName);

                    // Denied count is recorded for every interface, including the centre one.
                    trafficInfo.denied[ifIdx] = WgXmlRpcResponse.getLong(infEl.getChild("denied"), "value");

                    List list = infEl.getChildren("if_out");

                    // For a non-centre interface only its traffic towards the centre is kept,
                    // stored as inbound to the centre at that interface's slot; the centre's own
                    // entry instead fills outTraffic with what it sends to each other interface.
                    if (ifIdx != trafficInfo.id)
                    {
                        for (int j = 0; j < list.size(); j++)
                        {
                            Element el = (Element) list.get(j);
                            String outName = el.getChildText("if_name");
                            int outIndex = getIfIdFromName(outName);
                            // Skip every destination except the centre; at most one match is taken
                            // per interface.
                            if (outIndex != trafficInfo.id)
                            {
                                continue;
                            }
                            trafficInfo.inTraffic[ifIdx] = WgXmlRpcResponse.getLong(el, "value");
                            break;
                        }
                    }
                    else
                    {
                        for (int j = 0; j < list.size(); j++)
                        {
                            Element el = (Element) list.get(j);
                            String outName = el.getChildText("if_name");
                            int outIndex = getIfIdFromName(outName);
                            trafficInfo.outTraffic[outIndex] = WgXmlRpcResponse.getLong(el, "value");
                        }
                    }
                }
            }
            else if( infGraphicMode == 1 )
            {
                /**
                * index is 0:  trusted
                * index is 1:  external
                * index is 2:	optional
                */
                trstTrafficInfo = new InterfaceTrafficInfo();
                trstTrafficInfo.inTraffic = new long[3];
                trstTrafficInfo.outTraffic= new long[3];
                trstTrafficInfo.denied = new long[1];
                extTrafficInfo = new InterfaceTrafficInfo();
                extTrafficInfo.inTraffic = new long[3];
                extTrafficInfo.outTraffic= new long[3];
                extTrafficInfo.denied = new long[1];
                optTrafficInfo = new InterfaceTrafficInfo();
                optTrafficInfo.inTraffic = new long[3];
                optTrafficInfo.outTraffic= new long[3];
                optTrafficInfo.denied = new long[1];
                // Star-less mode walks the packet list from its second entry: element packetIdx +
                // 1 is read while packetIdx indexes ifInfos and trafficInfo.denied, so entry k of
                // the list pairs with interface k - 1.
                for ( ; packetIdx < packetList.size() - 1; packetIdx++ ) {
                    Element infEl = (Element) packetList.get(packetIdx + 1);
                    int index = packetIdx;
                    if( ifInfos[ index ].type == 1 )
                    {
                        // trafficInfo is only allocated in mode 2; in this branch it holds
                        // whatever the last mode-2 refresh left, and any exception here is caught
                        // below and only logged, leaving the three zone totals partly filled.
                        trafficInfo.denied[packetIdx] =
                            WgXmlRpcResponse.getLong(infEl.getChild("denied"), "value");
                        trstTrafficInfo.denied[0] += trafficInfo.denied[packetIdx];

                        List list = infEl.getChildren("if_out");
                        for (int j = 0; j < list.size( ); j++)
                        {
                            if( ifInfos[ j ].type == 2 )
                            {
                                trstTrafficInfo.outTraffic[1] +=
                                    WgXmlRpcResponse.getLong((Element) list.get(j), "value");
                            }
                            else if( ifInfos[ j ].type == 3 )
                            {
                                trstTrafficInfo.outTraffic[2] +=
                                    WgXmlRpcResponse.getLong((Element) list.get(j), "value");
                            }
                        }
                    }
                    else if( ifInfos[ index ].type == 2 )
                    {
                        trafficInfo.denied[packetIdx] =
                            WgXmlRpcResponse.getLong(infEl.getChild("denied"), "value");
                        extTrafficInfo.denied[0] += trafficInfo.denied[packetIdx];

                        List list = infEl.getChildren("if_out");
                        for (int j = 0; j < list.size(); j++)
                        {
                            if( ifInfos[ j ].type == 1 )
                            {
                                extTrafficInfo.outTraffic[ 0 ] +=
                                    WgXmlRpcResponse.getLong((Element) list.get(j), "value");
                            }
                            else if( ifInfos[ j ].type == 3 )
                            {
                                extTrafficInfo.outTraffic[ 2 ] +=
                                    WgXmlRpcResponse.getLong((Element) list.get(j), "value");
                            }
                        }
                    }
                    else if( ifInfos[ index ].type == 3 )
                    {
                        trafficInfo.denied[packetIdx] =
                            WgXmlRpcResponse.getLong(infEl.getChild("denied"), "value");
                        optTrafficInfo.denied[0] += trafficInfo.denied[packetIdx];

                        List list = infEl.getChildren("if_out");
                        for (int j = 0; j < list.size(); j++)
                        {
                            if( ifInfos[ j ].type == 1 )
                            {
                                optTrafficInfo.outTraffic[ 0 ] +=
                                    WgXmlRpcResponse.getLong((Element) list.get(j), "value");
                            }
                            else if( ifInfos[ j ].type == 2 )
                            {
                                optTrafficInfo.outTraffic[ 1 ] +=
                                    WgXmlRpcResponse.getLong((Element) list.get(j), "value");
                            }
                        }
                    }
                }
            }
            else
            {
                throw new IllegalArgumentException("Unknown interface graphic mode " + infGraphicMode);
            }
        }
        catch (Exception ex)
        {
            EZLogger.println("Error getting traffic info:");
            EZLogger.printStackTrace(ex);
        }


        // failback status is not used on SD-WAN firewalls
        if(! ((VclassAppliance) appl).supportsSdWanFailover() )
        {
            // The failback request path is sent only when neither swap modules nor SD-WAN apply on
            // cloud appliances, so the cloud check must stay ahead of reading this value.
            if( !vclassApp.isCloud() && response.getInt("/network/wan/failback_status/failback_status") == 1)
            {
                parentFrame.getWanFailbackBtn().setVisible(true);
            }
            else
            {
                parentFrame.getWanFailbackBtn().setVisible(false);
            }
        }

        // send the data to UI thread for display
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                if( infGraphicMode == 2 )
                {
                    graphicPanel.setMode(
                            infGraphicMode, numPhysInfForStar, naInterfaces, numPhysInfForStar);
                    graphicPanel.setInterfaceTraffic(
                            new InterfaceTrafficInfo[] { trafficInfo });
                    setInfStarToolTips( ifInfos );
                    graphicPanel.setInterfaceToolTips( getInfStarToolTips() );
                }
                else if( infGraphicMode == 1 )
                {
                    // Mode 1 draws three zone nodes: trusted, external, optional.
                    graphicPanel.setMode(
                            infGraphicMode, 3, naInterfaces, numPhysInfForStar);
                    graphicPanel.setInterfaceTraffic(
                            new InterfaceTrafficInfo[]
                            {
                                    trstTrafficInfo,
                                    extTrafficInfo,
                                    optTrafficInfo
                            });
                }
                else
                {
                    throw new IllegalArgumentException("Unknown interface graphic mode " + infGraphicMode);
                }

                statusTreePanel.setSystemMode(systemMode);
                statusTreePanel.setInterfaceList(ifInfos, vlanBridgeLaInfos);
            }
        });
    }

    private void setNameForLAInterfaceIP(
            Hashtable<String, VlanBridgeLaInfo> vlanBridgeLaInfoList )
    {
        // set the names for LA interface IPs.
        java.util.Iterator itr = vlanBridgeLaInfoList.keySet().iterator();
        while( itr.hasNext() )
        {
            String key = (String) itr.next();
            VlanBridgeLaInfo infoObj = vlanBridgeLaInfoList.get( key );
            VlanBridgeLaType type = infoObj.getIfType();
            if( type.equals( VlanBridgeLaType.VLAN ) ||
                    type.equals( VlanBridgeLaType.BRIDGE ) )
            {
                if( infoObj.members == null )
                {
                    continue;
                }
                for( int i = 0; i < infoObj.members.length; i++ )
                {
                    String ifName = infoObj.members[i].ifName;
                    // A member whose name matches a table entry is taken as an LA inside this VLAN
                    // or bridge; that LA's IP is replaced by the parent's name and its netmask
                    // cleared.
                    VlanBridgeLaInfo laInfo = vlanBridgeLaInfoList.get(ifName);

                    if( laInfo != null )
                    {
                        if(laInfo.ip == null || "0.0.0.0".equals(laInfo.ip))
                            laInfo.ip = "";

                        laInfo.netmask = "";
                        if( type.equals(VlanBridgeLaType.BRIDGE))
                        {
                            // Bridge names are appended with no separator, unlike physical bridge
                            // members.
                            laInfo.ip = laInfo.ip + infoObj.name + "";
                        }
                        else if( type.equals(VlanBridgeLaType.VLAN))
                        {
                            if (!infoObj.members[i].tagged)
                            {
                                laInfo.ip = laInfo.ip + infoObj.name + " (Untagged)";
                            }
                            else
                            {
                                laInfo.ip = laInfo.ip + infoObj.name + " (Tagged)";
                            }
                        }
                    }
                }
            }
        }
    }

    private boolean isLAIntf( String sIfInf )
    {
        if( sIfInf == null )
            return false;

        return sIfInf.startsWith("bond");
    }

    private boolean isWirelessIntf( String sIfInf )
    {
        if( sIfInf == null )
            return false;

        return sIfInf.startsWith("ath") || sIfInf.startsWith("uap");
    }
    private boolean isPhysIntf( String sIfInf )
    {
        if( sIfInf == null )
            return false;

        return sIfInf.startsWith("eth");
    }

}
