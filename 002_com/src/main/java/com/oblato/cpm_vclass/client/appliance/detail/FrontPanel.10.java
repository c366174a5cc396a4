package com.oblato.cpm_vclass.client.appliance.detail;
import com.welnofen.cpm.client.appliance.detail.ApplianceDetailFrame;
import com.welnofen.cpm.client.appliance.detail.DefaultADPanel;
import com.welnofen.cpm.rmi.RObject;
import com.welnofen.cpm.util.EZLogger;
import com.welnofen.cpm.util.Utils;
import com.oblato.cpm_vclass.client.appliance.VclassAppliance;
import com.oblato.cpm_vclass.rmi.AgentCommandUtil;
import com.oblato.cpm_vclass.rmi.DAgentManagerCommand;
import com.oblato.util.IpHelper;
import com.oblato.util.comm.cmm.CmmConst;
import com.oblato.util.comm.cmm.WgXmlRpcRequest;
import com.oblato.util.comm.cmm.WgXmlRpcResponse;
import com.oblato.util.comm.snmp.SnmpUtils;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;
import java.util.Objects;
import org.jdom.Element;

public class FrontPanel extends DefaultADPanel implements CmmConst {
    private FrontPanelTreePanel statusTreePanel;
    private FrontPanelGraphicPanel graphicPanel;

    private int infGraphicMode;

    private static final Object REFRESH_LOCK = new RefreshLock();


    //Data for tree UI
    private InterfaceInfo[] ifInfos;
    private VlanBridgeLaInfo[] vlanBridgeLaInfos;
    private BovpnGwInfo[] bovpnGwInfos;
    private ErrorMessageInfo bovpnGwGlobalError;
    private RasVpnUserInfo[] rasUserInfos;

    //class definitions
    public static class BovpnGwInfo implements Utils.HasIdName, Comparable
    {
        public long id;
        public String gwName;
        public boolean enabled;
        public ErrorMessageInfo[] errMsgList;
        public LRPairInfo[] lrPairInfos;
        /**
         * -1 stands for a count that has not been set.
         */
        public int numConfTunnels = -1;
        public int numActiveTunnels;
        public long[] lrPairIds;

        public String []ikePolicyList;
        public boolean vifEnabled;
        public String vifName;
        public RouteTableInfo []VifRoutesInfo;

        public String getName(){ return gwName; }
        public long getId(){ return id; }

        /**
         * Ordering and equality use only id. Casting fails with ClassCastException for any object
         * that is not a BovpnGwInfo. hashCode is not overridden to match equals.
         */
        public int compareTo(Object o) {
            if(this.id > ((BovpnGwInfo)o).getId())
                return 1;
            else if(this.id < ((BovpnGwInfo)o).getId())
                return -1;
            else
                return 0;
        }
        public boolean equals(Object o) {
            return (id == ((BovpnGwInfo)o).getId());
        }
    }

    public static class TunnelInfo implements Utils.HasIdName
    {
        public long id;
        public String ipsecName;
        public String ikeName;
        public String remoteGwDomainName;
        public boolean active;
        public String localGwAddr;
        public String remoteGwAddr;
        public String mode;
        public String key;
        public long createTime;
        public String createTimeStr;
        public String security;

        //stats
        public long totalSentBytes;
        public long totalSentPackets;
        public long totalRecvBytes;
        public long totalRecvPackets;
        public long saSentBytes;
        public long saSentPackets;
        public long saRecvBytes;
        public long saRecvPackets;
        public long accuBytes;
        public long accuTime;
        public long lifeTime;
        public long lifeSize;
        public long numRekey;
        public String expiration;

        public String spiIn;
        public String spiOut;

        public boolean missingData;

        public String getName(){ return ipsecName; }
        public long getId(){ return id; }
    }

    public static class RouteTableInfo implements Utils.HasIdName {
        public long id;
        public String name;

        public String destination;
        public String gateway;
        public String genmask;
        public String flags;
        public int metrics;
        public String ifname;

        public String getName() { return name; }

        public long getId() { return id; }
    }

    /**
     * Sorts routes in ascending order by destination, then by metrics
     */
    class SortByRouteName implements Comparator
    {
        public int compare(Object o1, Object o2)
        {
            try {
                Long dest1 = IpHelper.toLong(((RouteTableInfo)o1).destination);
                Long dest2 = IpHelper.toLong(((RouteTableInfo)o2).destination);
                // Objects.equals is used so that two Long values compare by value; == would
                // compare the objects themselves.
                if (Objects.equals(dest1, dest2)) {
                    // destinations are the same, then sort by metrics
                    if (((RouteTableInfo)o1).metrics > ((RouteTableInfo)o2).metrics) {
                        return 1;
                    } else if (((RouteTableInfo)o1).metrics == ((RouteTableInfo)o2).metrics) {
                        // destinations and metrics are the same
                        return 0;
                    } else {
                        return -1;
                    }
                } else if (dest1 > dest2) {
                    return 1;
                } else  {
                    return -1;
                }
            } catch (Exception e) {
                // When an address can't be parsed, 1 is returned no matter the order of the
                // arguments, so the comparator is not consistent for such entries.
                return 1;
            }
        }
    }

    protected void refreshData() throws Exception
    {
        try {
            // The lock is static, so refreshes of all FrontPanel instances run one at a time.
            // Background refresh is allowed again only after doRefresh has completed without an
            // exception.
            synchronized (REFRESH_LOCK) {
                doRefresh();

                ((VclassApplianceDetailFrame)this.parentFrame).setAllowBgRefresh(true);
            }
        } catch(Exception e) {
            throw e;
        }
    }

    protected void refreshUI()
    {
    }

    public void appConnectedUI()
    {
        statusTreePanel.setConnected(true);
    }

    public void appDisconnectedUI()
    {
        try {
            // Nothing is cleared until bovpnGwInfos has been loaded, and ifInfos is assumed to be
            // loaded by then too. Any failure is logged and never passed on to the caller.
            if (bovpnGwInfos != null) {
                // Mode 2 uses the interface count for both sizes of the graphic, and mode 1 uses a
                // fixed 3 as the first size. Any other mode throws, and that is caught and logged
                // just below.
                if (infGraphicMode == 2) {
                    graphicPanel.setMode(infGraphicMode, ifInfos.length, ifInfos.length);
                    graphicPanel.clearInterfaceTraffic();
                    setInfStarToolTips(ifInfos);
                    graphicPanel.setInterfaceToolTips(getInfStarToolTips());
                } else if (infGraphicMode == 1) {
                    graphicPanel.setMode(infGraphicMode, 3, ifInfos.length);
                    graphicPanel.clearInterfaceTraffic();
                } else {
                    throw new IllegalArgumentException("Unknown interface graphic mode " + infGraphicMode);
                }
                graphicPanel.clearTrafficMeter();
                graphicPanel.clearLoadMeter();
                statusTreePanel.clearTraffic(ifInfos, vlanBridgeLaInfos, bovpnGwGlobalError, bovpnGwInfos, rasUserInfos);
                statusTreePanel.setConnected(false);
            }
        } catch (Throwable t) {
            EZLogger.printStackTrace(t);
        }
    }

    public void setBovpnGwNumTunnels(long id, int numTunnels)
    {
        // The search stops at the first matching id. If no gateway matches, nothing changes.
        synchronized (this) {
            for (int i = 0; i < bovpnGwInfos.length; i++) {
                if (bovpnGwInfos[i].id == id) {
                    bovpnGwInfos[i].numActiveTunnels = numTunnels;
                    break;
                }
            }
        }
    }

    public synchronized void refreshTunnelListData(BovpnGwInfo gwInfo)
    {
        // BOVPN errors are updated only on the XML-RPC path.
        if(((VclassAppliance)appl).usesXmlRpc()) {
            refreshTunnelListDataXmlRpc(gwInfo);
            updateBovpnErrors(gwInfo);
        }
        else
            refreshTunnelListDataCmm(gwInfo);
    }

    private synchronized void refreshTunnelListDataXmlRpc(BovpnGwInfo gwInfo)
    {
        // The pair list is cleared first, so an early return or an exception leaves no pairs from
        // an earlier refresh.
        gwInfo.lrPairInfos = new LRPairInfo[0];
        if (gwInfo.ikePolicyList == null || gwInfo.ikePolicyList.length == 0)
            return;

        try {
            // get /ipsec/sa
            String ikePolicyList = "";
            for (int i = 0; i < gwInfo.ikePolicyList.length; i++) {
                ikePolicyList += gwInfo.ikePolicyList[i] + ";";
            }
            // The loop appends ";" after each policy, and this drops the last one. The list is
            // known to be non-empty here because of the early return above. Example: {"a","b"}
            // gives "a;b".
            ikePolicyList = ikePolicyList.substring(0, ikePolicyList.length() - 1);
            WgXmlRpcRequest request = WgXmlRpcRequest.createStatusRequest("/ipsec/sa/list");
            request.addParam("local", Integer.valueOf(1));
            request.addParam("ike_policy", ikePolicyList);
            DAgentManagerCommand.XmlRpcMessage msg = DAgentManagerCommand.getXmlRpcMessageCommand(appl.id, request);
            RObject ro = AgentCommandUtil.sendCommand(appl, msg);
            WgXmlRpcResponse response = (WgXmlRpcResponse)ro.getData();
            List saList = response.getList("/ipsec/sa/list/sa_brief");
            int numSas = saList.size();
            // Virtual-interface routes are fetched only when the interface is enabled. Otherwise
            // VifRoutesInfo keeps its earlier value.
            if (gwInfo.vifEnabled) {
                // get the route table of the virtual interface
                request = WgXmlRpcRequest.createStatusRequest("/network/route_table");
                request.setCompressResponse(true);

                request.addParam("ifname", gwInfo.vifName);
                msg = DAgentManagerCommand.getXmlRpcMessageCommand(appl.id, request);
                ro = AgentCommandUtil.sendCommand(appl, msg);
                response = (WgXmlRpcResponse) ro.getData();
                List routeList = response.getList("/network/route_table/route");

                ArrayList<RouteTableInfo> allRouteList = new ArrayList();
                ArrayList<RouteTableInfo> ipv4RouteList = new ArrayList();
                ArrayList<RouteTableInfo> ipv6RouteList = new ArrayList();

                RouteTableInfo routeTableInfo;
                for (int j = 0; j < routeList.size(); j++) {
                    routeTableInfo = new RouteTableInfo();
                    Element e = (Element) routeList.get(j);
                    routeTableInfo.destination = VclassAppliance.getString(e,"destination");
                    routeTableInfo.gateway = VclassAppliance.getString(e,"gateway");
                    routeTableInfo.genmask = VclassAppliance.getString(e,"genmask");
                    routeTableInfo.flags = VclassAppliance.getString(e,"flags");
                    routeTableInfo.metrics = VclassAppliance.getInt(e,"metrics");
                    routeTableInfo.ifname = VclassAppliance.getString(e,"ifname");
                    // An IPv4 host route is named by its bare address, and any other route in
                    // slash notation. Host routes with flags "UH" and metric 0 are dropped.
                    if (routeTableInfo.genmask.equals("255.255.255.255")) {
                        // skip host routes with flags UH and metric 0
                        if (routeTableInfo.flags.equals("UH") && routeTableInfo.metrics == 0) {
                            continue;
                        }
                        routeTableInfo.name = routeTableInfo.destination + " " +
                                Resource.getString("FrontPanelTreePanel.metric") + " " + routeTableInfo.metrics;
                    } else {
                        String slashIP = IpHelper.toSlashIP(VclassAppliance.getString(e,"destination"),
                                VclassAppliance.getString(e,"genmask"));
                        routeTableInfo.name = slashIP + " " +
                                Resource.getString("FrontPanelTreePanel.metric") + " " + routeTableInfo.metrics;
                    }
                    // The id comes from the display name's hash, so two routes with the same name
                    // share one id.
                    routeTableInfo.id = routeTableInfo.name.hashCode();
                    ipv4RouteList.add(routeTableInfo);
                }
                Collections.sort(ipv4RouteList, new SortByRouteName());

                routeList = response.getList("/network/route_table/route6");
                for (int j = 0; j < routeList.size(); j++) {
                    routeTableInfo = new RouteTableInfo();
                    Element e = (Element) routeList.get(j);
                    routeTableInfo.destination = VclassAppliance.getString(e,"destination");
                    routeTableInfo.flags = VclassAppliance.getString(e,"flags");
                    routeTableInfo.metrics = VclassAppliance.getInt(e,"metrics");
                    routeTableInfo.ifname = VclassAppliance.getString(e,"ifname");
                    routeTableInfo.name = routeTableInfo.destination + " " +
                            Resource.getString("FrontPanelTreePanel.metric") + " " + routeTableInfo.metrics;
                    routeTableInfo.id = routeTableInfo.name.hashCode();
                    ipv6RouteList.add(routeTableInfo);
                }

                // IPv6 routes are ordered only by plain string order of the destination. They are
                // listed after all IPv4 routes.
                Collections.sort(ipv6RouteList, new Comparator<RouteTableInfo>() {
                    public int compare(RouteTableInfo o1, RouteTableInfo o2) {
                        return o1.destination.compareTo(o2.destination);
                    }
                });

                allRouteList.addAll(ipv4RouteList);
                allRouteList.addAll(ipv6RouteList);

                gwInfo.VifRoutesInfo = (RouteTableInfo [])allRouteList.toArray(new RouteTableInfo[0]);
            }

            Hashtable<String, LRPairInfo> pairMap = new Hashtable<String, LRPairInfo>();
            for (int i = 0; i < numSas; i++) {
                Element saEl = (Element)saList.get(i);
                Element selectorEl = saEl.getChild("selector");
                String localStart = selectorEl.getChildText("local_start");
                String localEnd = selectorEl.getChildText("local_end");
                String localMask = selectorEl.getChildText("local_mask");
                String remoteStart = selectorEl.getChildText("remote_start");
                String remoteEnd = selectorEl.getChildText("remote_end");
                String remoteMask = selectorEl.getChildText("remote_mask");
                // For an inbound SA the selector's local and remote sides are swapped, both in the
                // key and in the fields below.
                String dir = saEl.getChildText("dir");        // "1" is outbound

                String key = "";
                if("1".equals(dir))
                {
                    key += buildHalfSelectorStr(localStart, localEnd, localMask);
                    key += ":" + buildHalfSelectorStr(remoteStart, remoteEnd, remoteMask);
                }
                else
                {
                    //Inbound: local and remote swapped
                    key += buildHalfSelectorStr(remoteStart, remoteEnd, remoteMask);
                    key += ":" + buildHalfSelectorStr(localStart, localEnd, localMask);
                }
                // Outbound and inbound SAs of one selector pair build the same key, since inbound
                // swaps the halves. So both land on one LRPairInfo, and each pair keeps a single
                // TunnelInfo that both directions fill in.
                LRPairInfo lrPairInfo = pairMap.get(key);
                if (lrPairInfo == null) {
                    lrPairInfo = new LRPairInfo();
                    pairMap.put(key, lrPairInfo);
                }
                lrPairInfo.id = key.hashCode();
                lrPairInfo.name = saEl.getChildText("ipsec_policy");
                lrPairInfo.showId = false;
                lrPairInfo.active = true;
                lrPairInfo.protocol = "Any";

                if("1".equals(dir))     //Local is sent, remote is received
                {
                    lrPairInfo.localIpType = getSelectorIpType(localStart, localEnd, localMask);
                    lrPairInfo.localIp = localStart;
                    lrPairInfo.localMask = getSelectorMask(localEnd, localMask);
                    lrPairInfo.localPort = VclassAppliance.getInt(selectorEl, "local_port");
                    lrPairInfo.totalSentBytes = VclassAppliance.getLong(saEl, "total_nbytes");
                    lrPairInfo.totalSentPackets = VclassAppliance.getLong(saEl, "total_npkts");

                    lrPairInfo.remoteIpType = getSelectorIpType(remoteStart, remoteEnd, remoteMask);
                    lrPairInfo.remoteIp = remoteStart;
                    lrPairInfo.remoteMask = getSelectorMask(remoteEnd, remoteMask);
                    lrPairInfo.remotePort = VclassAppliance.getInt(selectorEl, "remote_port");
                }
                else                    //Local is received, remote is sent
                {
                    //Inbound selectors are backwards, local and remote are swapped
                    lrPairInfo.remoteIpType = getSelectorIpType(localStart, localEnd, localMask);
                    lrPairInfo.remoteIp = localStart;
                    lrPairInfo.remoteMask = getSelectorMask(localEnd, localMask);
                    lrPairInfo.remotePort = VclassAppliance.getInt(selectorEl, "local_port");
                    lrPairInfo.totalRecvBytes = VclassAppliance.getLong(saEl, "total_nbytes");
                    lrPairInfo.totalRecvPackets = VclassAppliance.getLong(saEl, "total_npkts");

                    //Inbound selectors are backwards, local and remote are swapped
                    lrPairInfo.localIpType = getSelectorIpType(remoteStart, remoteEnd, remoteMask);
                    lrPairInfo.localIp = remoteStart;
                    lrPairInfo.localMask = getSelectorMask(remoteEnd, remoteMask);
                    lrPairInfo.localPort = VclassAppliance.getInt(selectorEl, "remote_port");
                }

                if (lrPairInfo.tunnelInfos == null) {
                    lrPairInfo.tunnelInfos = new TunnelInfo[1];
                    lrPairInfo.tunnelInfos[0] = new TunnelInfo();
                }
                TunnelInfo tunnel = lrPairInfo.tunnelInfos[0];
                // There is only one tunnel per pair, and it shares the pair's id.
                lrPairInfo.tunnelIds = new long[] { lrPairInfo.id };

                tunnel.id = lrPairInfo.id;
                tunnel.active = true;

                tunnel.ikeName = saEl.getChildText("ike_policy");
                tunnel.ipsecName = saEl.getChildText("ipsec_policy");

                //Reverse direction for inbound
                if("1".equals(dir))
                {
                    tunnel.localGwAddr = saEl.getChildText("source");
                    tunnel.remoteGwAddr = saEl.getChildText("destination");
                }
                else
                {
                    tunnel.localGwAddr = saEl.getChildText("destination");
                    tunnel.remoteGwAddr = saEl.getChildText("source");
                }
                tunnel.mode = saEl.getChildText("mode");
                tunnel.key = "Auto";
                // Keep the earlier creation time from one SA to the next
                long tmpCreateTime = VclassAppliance.getLong(saEl, "created_time") * 1000;
                if(tunnel.createTime > tmpCreateTime)
                    tmpCreateTime = tunnel.createTime;
                tunnel.createTime = tmpCreateTime;
                tunnel.createTimeStr = buildCreatedDateTimeStr(tunnel.createTime, appl.rt_time.getTimeZone());

                String encrKeyLen = saEl.getChildText("encr_key_len");
                if(encrKeyLen == null) encrKeyLen = "";
                Element authEl = saEl.getChild("auth");
                String authStr = (authEl == null) ? "" : (" - " + authEl.getText().toUpperCase());
                Element encrAlgoEl = saEl.getChild("encr");
                String encrAlgoStr = "";
                if (encrAlgoEl != null) {
                    encrAlgoStr = encrAlgoEl.getText().replace("(aes)", "(aes" + encrKeyLen + ")");
                    encrAlgoStr = " - " + encrAlgoStr.toUpperCase();
                }
                // Example: proto "esp", encr "cbc(aes)", encr_key_len "256" and auth "sha1" give
                // "ESP - CBC(AES256) - SHA1".
                tunnel.security = saEl.getChildText("proto").toUpperCase() + encrAlgoStr + authStr;

                //Stats
                //Take the totals from the pair when they are not yet set
                if( tunnel.totalSentBytes == 0 ){
                    tunnel.totalSentBytes = lrPairInfo.totalSentBytes;
                    tunnel.totalSentPackets = lrPairInfo.totalSentPackets;
                }
                if( tunnel.totalRecvBytes == 0 ){
                    tunnel.totalRecvBytes = lrPairInfo.totalRecvBytes;
                    tunnel.totalRecvPackets = lrPairInfo.totalRecvPackets;
                }
                if("1".equals(dir))
                {
                    tunnel.saSentBytes = VclassAppliance.getLong(saEl, "nbytes");
                    tunnel.saSentPackets = VclassAppliance.getLong(saEl, "npkts");
                }
                else
                {
                    tunnel.saRecvBytes = VclassAppliance.getLong(saEl, "nbytes");
                    tunnel.saRecvPackets = VclassAppliance.getLong(saEl, "npkts");
                }
                long nbytes = VclassAppliance.getLong(saEl, "nbytes");
                if(nbytes > tunnel.accuBytes)
                    tunnel.accuBytes = nbytes;

                // accuTime is the time elapsed since creation, measured by the appliance's clock.
                // It is stored only when positive, so clock skew never makes it negative. Example:
                // a time 5000 ms after createTime gives accuTime 5000.
                long accuTime = appl.rt_time.getTime().getTime() - tunnel.createTime;
                if(accuTime > 0)
                    tunnel.accuTime = accuTime;
                tunnel.lifeTime = VclassAppliance.getLong(saEl, "life_time") * 1000;    //sec to msec
                tunnel.lifeSize = VclassAppliance.getLong(saEl, "life_bytes");
                if("1".equals(dir))
                {
                    tunnel.numRekey += VclassAppliance.getLong(saEl, "total_rekeys");
                    //A previous outbound SA counts as one more rekey
                    if(tunnel.spiOut != null) tunnel.numRekey += 1;
                    tunnel.spiOut= saEl.getChildText("spi");
                }
                else
                {
                    tunnel.spiIn = saEl.getChildText("spi");
                }

                tunnel.remoteGwDomainName = ((VclassAppliance)appl).getPFIkeDomainName(tunnel.ikeName);

                // The bytes left are counted per direction and floored at 0, and the smaller of
                // the two is shown. Example: lifeSize 1000 with 300 sent and 800 received gives
                // min(700, 200) = 200.
                long remaining_in = (tunnel.lifeSize > tunnel.saRecvBytes ? tunnel.lifeSize - tunnel.saRecvBytes : 0);
                long remaining_out = (tunnel.lifeSize > tunnel.saSentBytes ? tunnel.lifeSize - tunnel.saSentBytes : 0);
                long bytesRemaining = Math.min(remaining_in, remaining_out);
                long timeRemaining = (tunnel.lifeTime - tunnel.accuTime);
                // key is always set to "Auto" above, so the manual-key branch is never reached
                // here.
                if (tunnel.key.toLowerCase().indexOf("auto") == -1) {
                    tunnel.expiration = Resource.getString("FrontPanel.never")
                            + " (" + Resource.getString("FrontPanel.manualKey") + ")";
                } else if(tunnel.lifeSize == 0 && tunnel.lifeTime == 0) {
                    tunnel.expiration = Resource.getString("FrontPanel.never");
                } else {
                    // checked them above
                    if(tunnel.lifeSize == 0) {
                        // timeRemaining is in milliseconds. Dividing by 1000 gives whole seconds
                        // for timeTicksToString, and the result may be negative once accuTime goes
                        // past lifeTime.
                        tunnel.expiration = SnmpUtils.timeTicksToString(timeRemaining/1000);
                    }
                    else if(tunnel.lifeTime == 0) {
                        tunnel.expiration = ApplianceDetailFrame.getLongFormat(bytesRemaining) + " "
                                + Resource.getString("FrontPanel.bytes");
                    }
                    else {
                        tunnel.expiration = SnmpUtils.timeTicksToString(timeRemaining/1000) + " " +
                                Resource.getString("FrontPanel.or") + " " +
                                ApplianceDetailFrame.getLongFormat(bytesRemaining) +
                                " " + Resource.getString("FrontPanel.bytes");
                    }
                }
            }

            // save the pairs in the BOVPN object.
            gwInfo.lrPairInfos = pairMap.values().toArray(new LRPairInfo[0]);
            // assume all are active
            gwInfo.numActiveTunnels = gwInfo.lrPairInfos.length;
        } catch (Exception e) {
            // When any request or parse step fails, the error is only logged, and the gateway
            // keeps whatever pairs were built before the failure or the empty list.
            EZLogger.printStackTrace(e);
        }
    }
}
