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

public class FrontPanel
    extends DefaultADPanel
    implements CmmConst
{
    private FrontPanelTreePanel statusTreePanel;
    private FrontPanelGraphicPanel graphicPanel;
    private int infGraphicMode;
    private ArrayList<Integer> naInterfaces;

    static public class BovpnGwInfo
        implements Utils.HasIdName, Comparable
    {
        public long id;
        public String gwName;
        public boolean enabled;
        public String version;
        public ErrorMessageInfo[] errMsgList;
        public LRPairInfo[] lrPairInfos;
        public int numConfTunnels;
        public int numActiveTunnels;
        public long[] lrPairIds;

        public String getName()
        {
            return this.gwName;
        }

        public long getId()
        {
            return this.id;
        }

        /**
         * Ordering and equality use id only. equals casts without a check, so it throws on a
         * non-BovpnGwInfo argument. hashCode is not overridden, so instances should not be used as
         * hash keys.
         */
        public int compareTo(Object obj)
        {
            if (this.id > ((BovpnGwInfo)obj).getId()) {
                return 1;
            }
            else if (this.id < ((BovpnGwInfo)obj).getId()) {
                return -1;
            }
            else {
                return 0;
            }
        }

        public boolean equals(Object obj)
        {
            if (this.id == ((BovpnGwInfo)obj).getId()) {
                return true;
            }
            else {
                return false;
            }
        }

        public String[] ikePolicyList;
        public boolean vifEnabled;
        public String vifName;
        public int vifProto;
        public RouteTableInfo[] VifRoutesInfo;

        {   //Initial value
            // -1 marks the configured tunnel count as not yet known.
            this.numConfTunnels = -1;
        }
    } //--class

    // Tunnel Info
    static public class TunnelInfo
        implements Utils.HasIdName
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

        public String getName()
        {
            return this.ipsecName;
        }

        public long getId()
        {
            return this.id;
        }
    } // --static public class TunnelInfo

    // Route table entry of a virtual interface
    static public class RouteTableInfo
       implements Utils.HasIdName
    {
        public long id;
        public String name;
        public String destination;
        public String gateway;
        public String genmask;
        public String flags;
        public int metrics;
        public String ifname;

        public String getName()
        {
            return this.name;
        }

        public long getId()
        {
            return this.id;
        }
    } // --static public class RouteTableInfo

    // Orders routes by destination address, then by metric
    class SortByRouteName
        implements Comparator
    {
        public int compare(Object o1, Object o2)
        {
            try {
                 Long dest1 = IpHelper.toLong(((FrontPanel.RouteTableInfo)o1).destination);
                 Long dest2 = IpHelper.toLong(((FrontPanel.RouteTableInfo)o2).destination);
                 // Routes are ordered by numeric IPv4 destination, then by metric. If either
                 // destination can't be converted, 1 is returned, which breaks comparator
                 // symmetry; such entries may land in any order.
                 if (Objects.equals(dest1, dest2))
                      if (((FrontPanel.RouteTableInfo)o1).metrics > ((FrontPanel.RouteTableInfo)o2).metrics)
                          return 1;
                      else if (((FrontPanel.RouteTableInfo)o1).metrics == ((FrontPanel.RouteTableInfo)o2).metrics)
                          return 0;
                      else
                          return -1;
                 else if (dest1 > dest2)
                     return 1;
                 else
                     return -1;
            } catch (Exception e)
            {
                   return 1;
            }
        }
    } // --SortByRouteName class

    private final static Object REFRESH_LOCK = new RefreshLock();

    private InterfaceInfo[] ifInfos;
    private VlanBridgeLaInfo[] vlanBridgeLaInfos;
    private BovpnGwInfo[] bovpnGwInfos;
    private ErrorMessageInfo bovpnGwGlobalError;
    private RasVpnUserInfo[] rasUserInfos;

    protected void refreshData()
        throws Exception
    {
        try {
            // Serialize refreshes across all FrontPanel instances
            synchronized (REFRESH_LOCK) {
                doRefresh();

                ((VclassApplianceDetailFrame) this.parentFrame).setAllowBgRefresh(true);
            }
        } catch (Exception e) {
            throw e;
        }
    }

    protected void refreshUI()
    {
    }

    public void appConnectedUI()
    {
        this.statusTreePanel.setConnected(true);
    }

    public void appDisconnectedUI()
    {
        try {
            // Nothing is cleared until data has been loaded once. Mode 2 shows one star per
            // interface, mode 1 uses a fixed layout of 3, and any other mode is logged through the
            // catch.
            if (bovpnGwInfos != null) {
                if (this.infGraphicMode == 2) {
                    this.graphicPanel.setMode(this.infGraphicMode,
                        this.ifInfos.length, this.naInterfaces, this.ifInfos.length);
                    this.graphicPanel.clearInterfaceTraffic();
                    setInfStarToolTips(this.ifInfos);
                    this.graphicPanel.setInterfaceToolTips(getInfStarToolTips());
                }
                else if (this.infGraphicMode == 1) {
                    this.graphicPanel.setMode(this.infGraphicMode, 3, this.naInterfaces,
                        this.ifInfos.length);
                    this.graphicPanel.clearInterfaceTraffic();
                }
                else {
                    throw new IllegalArgumentException(
                        "Unknown interface graphic mode " + this.infGraphicMode);
                }

                this.graphicPanel.clearTrafficMeter();
                this.graphicPanel.clearLoadMeter();

                this.statusTreePanel.clearTraffic(this.ifInfos, this.vlanBridgeLaInfos,
                    this.bovpnGwGlobalError, this.bovpnGwInfos, this.rasUserInfos);

                this.statusTreePanel.setConnected(false);
            }
        }
        catch (Throwable t) {
            EZLogger.printStackTrace(t);
        }
    }

    // set the number of active tunnels for a gateway
    public void setBovpnGwNumTunnels(long gwId, int numTunnels)
    {
        // bovpnGwInfos must be loaded before this is called, or it throws NullPointerException. An
        // unknown gwId is ignored.
        synchronized (this) {
            for (int i = 0; i < this.bovpnGwInfos.length; i++) {
                if (this.bovpnGwInfos[i].id == gwId) {
                    this.bovpnGwInfos[i].numActiveTunnels = numTunnels;
                    break;
                }
            }
        }
    }

    public synchronized void refreshTunnelListData(BovpnGwInfo gwInfo)
    {

    	// Only the XML-RPC path refreshes the BOVPN error state after the tunnel list.
    	if (((VclassAppliance)appl).usesXmlRpc()) {
		    refreshTunnelListDataXmlRpc(gwInfo);
		    updateBovpnErrors(gwInfo);
        }
        else {
            refreshTunnelListDataCmm(gwInfo);
        }
    }

    // Active tunnel list XML API
    private synchronized void refreshTunnelListDataXmlRpc(BovpnGwInfo gwInfo) 
    {
    	// Reset SAs
        gwInfo.lrPairInfos = new LRPairInfo[0];

        // Nothing to query without IKE policies
        if (gwInfo.ikePolicyList == null || 0 == gwInfo.ikePolicyList.length) {
            return;
        }

        try {
            // Build IKE list for next API call
            String ikePolicyList = "";
            for (int i = 0; i < gwInfo.ikePolicyList.length; i++) {
                ikePolicyList = ikePolicyList + gwInfo.ikePolicyList[i] + ";";
            }
            // Drops the trailing ';' added by the loop, giving a list separated by ';', e.g.
            // {"a","b"} -> "a;b;" -> "a;b". An empty array never reaches here because of the check
            // above, so length is at least 1.
            ikePolicyList = ikePolicyList.substring(0, ikePolicyList.length() - 1);

            // Send request
            WgXmlRpcRequest request = WgXmlRpcRequest.createStatusRequest("/ipsec/sa/list");
            request.addParam("local", Integer.valueOf(1));
            request.addParam("ike_policy", ikePolicyList);

            DAgentManagerCommand.XmlRpcMessage msg = DAgentManagerCommand.getXmlRpcMessageCommand(this.appl.id, request);
            RObject ro = AgentCommandUtil.sendCommand(this.appl, msg);

            // Get response
            WgXmlRpcResponse response = (WgXmlRpcResponse) ro.getData();
            List saList = response.getList("/ipsec/sa/list/sa_brief");
            int numSas = saList.size();

            // VIF data - fill also the metric/distance text according to revision version
            String metricStr = Resource.getString("FrontPanelTreePanel.metric");
            String metricXmlName = "metrics";
            if (((VclassAppliance)this.appl).supportsNetworkRouteDistance()) { 
                metricStr = Resource.getString("FrontPanelTreePanel.distance");
                metricXmlName = "distance";
            }
           if (gwInfo.vifEnabled) {
                request = WgXmlRpcRequest.createStatusRequest("/network/route_table");                
                request.setCompressResponse(true);
                request.addParam("ifname",gwInfo.vifName);

                msg = DAgentManagerCommand.getXmlRpcMessageCommand(this.appl.id, request);
                ro = AgentCommandUtil.sendCommand(this.appl, msg);
                response = (WgXmlRpcResponse)ro.getData();
                List routeList = response.getList("/network/route_table/route");
                ArrayList<RouteTableInfo> allRouteList = new ArrayList<RouteTableInfo>();
                ArrayList<RouteTableInfo> ipv4RouteList = new ArrayList<RouteTableInfo>();
                ArrayList<RouteTableInfo> ipv6RouteList = new ArrayList<RouteTableInfo>();
                for (int resp=0; resp<routeList.size(); resp++) {
                     RouteTableInfo routeTableInfo = new RouteTableInfo();
                     Element e = (Element)routeList.get(resp);
                     routeTableInfo.destination = VclassAppliance.getString(e,"destination");
                     routeTableInfo.gateway = VclassAppliance.getString(e,"gateway");
                     routeTableInfo.genmask = VclassAppliance.getString(e,"genmask");
                     routeTableInfo.flags = VclassAppliance.getString(e,"flags");
                     routeTableInfo.metrics = VclassAppliance.getInt(e,metricXmlName);
                     routeTableInfo.ifname = VclassAppliance.getString(e,"ifname");
                     if (routeTableInfo.genmask.equals("255.255.255.255")) {                        
                          if (routeTableInfo.flags.equals("UH") && routeTableInfo.metrics==0)
                              continue;
                          else
                              routeTableInfo.name = routeTableInfo.destination + " " + metricStr + " " +  routeTableInfo.metrics;                            
                      }
                      else {
                          String slashIP = IpHelper.toSlashIP(VclassAppliance.getString(e,"destination"),VclassAppliance.getString(e,"genmask"));
                          routeTableInfo.name = slashIP + " " + metricStr + " " + routeTableInfo.metrics;                            
                      }
                      // The id comes from the display name, so two routes with the same
                      // destination and metric share an id.
                      routeTableInfo.id = routeTableInfo.name.hashCode();                                            
                      ipv4RouteList.add(routeTableInfo);
                 }

                // Sort Static Routing Rules using ROUTE DESTINATION
                Collections.sort(ipv4RouteList, new SortByRouteName());
                routeList = response.getList("/network/route_table/route6"); 
                for (int resp=0; resp<routeList.size(); resp++) {
                     RouteTableInfo routeTableInfo = new RouteTableInfo();
                     Element e = (Element)routeList.get(resp);
                     routeTableInfo.destination = VclassAppliance.getString(e,"destination");
                     routeTableInfo.flags = VclassAppliance.getString(e,"flags");
                     routeTableInfo.metrics = VclassAppliance.getInt(e,metricXmlName);
                     routeTableInfo.ifname = VclassAppliance.getString(e,"ifname");
                     routeTableInfo.name = routeTableInfo.destination + " " + metricStr + " " + routeTableInfo.metrics;                                        
                     routeTableInfo.id = routeTableInfo.name.hashCode();                                            
                     ipv6RouteList.add(routeTableInfo);
                }              
                // IPv6 routes are sorted as plain strings, not numerically, and they follow all
                // IPv4 routes in the final list.
                Collections.sort(ipv6RouteList, new Comparator<RouteTableInfo>() {
                     @Override
                     public int compare(RouteTableInfo o1, RouteTableInfo o2) {                
                          return o1.destination.compareTo(o2.destination);
                     }
                });
                allRouteList.addAll(ipv4RouteList);
                allRouteList.addAll(ipv6RouteList);                
                gwInfo.VifRoutesInfo = allRouteList.toArray(new RouteTableInfo[0]);
            } // if vif info

            // Collate the two SAs of a selector pair into a single entry,
            // keyed by the pair's selectors
            Hashtable<String, LRPairInfo> pairMap = new Hashtable<String, LRPairInfo>();
            for (int i = 0; i < numSas; i++) {
                Element saEl = (Element)saList.get(i);
                Element selectorEl = saEl.getChild("selector");

                // Build key using selector fields
                String localStart = selectorEl.getChildText("local_start");
                String localEnd = selectorEl.getChildText("local_end");
                String localMask = selectorEl.getChildText("local_mask");
                String remoteStart = selectorEl.getChildText("remote_start");
                String remoteEnd = selectorEl.getChildText("remote_end");
                String remoteMask = selectorEl.getChildText("remote_mask");
                String dir = saEl.getChildText("dir");
                String key = "";
                // Direction "1" keeps local:remote order and any other value swaps the halves, so
                // both SAs of one selector pair get the same key and merge into one LRPairInfo.
                // Keep this order in step with the local/remote assignments below.
                if ("1".equals(dir)) {
                    key += buildHalfSelectorStr(localStart, localEnd, localMask);
                    key += ":" + buildHalfSelectorStr(remoteStart, remoteEnd, remoteMask);
                }
                else {
                    key += buildHalfSelectorStr(remoteStart, remoteEnd, remoteMask);
                    key += ":" + buildHalfSelectorStr(localStart, localEnd, localMask);
                }

                // Create new pair if this is the first SA with these selectors
                LRPairInfo lrPairInfo = pairMap.get(key);
                if (lrPairInfo == null) {
                    lrPairInfo = new LRPairInfo();
                    pairMap.put(key, lrPairInfo);
                }

                // Basic data
                lrPairInfo.id = key.hashCode();
                lrPairInfo.name = saEl.getChildText("ipsec_policy");
                lrPairInfo.showId = false;
                lrPairInfo.active = true;
                lrPairInfo.protocol = "Any";

                // Local data
                if ("1".equals(dir)) {
                    lrPairInfo.localIpType = getSelectorIpType(localStart, localEnd, localMask);
                    lrPairInfo.localIp = localStart;
                    lrPairInfo.localMask = getSelectorMask(localEnd, localMask);
                    lrPairInfo.localPort = VclassAppliance.getInt(selectorEl, "local_port");
                    lrPairInfo.totalSentBytes = VclassAppliance.getLong(saEl, "total_nbytes");
                    lrPairInfo.totalSentPackets = VclassAppliance.getLong(saEl, "total_npkts");
                }
                else {
                    // For a SA with dir other than "1", the selector's local fields describe the
                    // remote side of the pair, and the remote fields describe the local side (see
                    // the branch further down).
                    lrPairInfo.remoteIpType = getSelectorIpType(localStart, localEnd, localMask);
                    lrPairInfo.remoteIp = localStart;
                    lrPairInfo.remoteMask = getSelectorMask(localEnd, localMask);
                    lrPairInfo.remotePort = VclassAppliance.getInt(selectorEl, "local_port");
                    lrPairInfo.totalRecvBytes = VclassAppliance.getLong(saEl, "total_nbytes");
                    lrPairInfo.totalRecvPackets = VclassAppliance.getLong(saEl, "total_npkts");
                }

                // Remote data
                if ("1".equals(dir)) {
                    lrPairInfo.remoteIpType = getSelectorIpType(remoteStart, remoteEnd, remoteMask);
                    lrPairInfo.remoteIp = remoteStart;
                    lrPairInfo.remoteMask = getSelectorMask(remoteEnd, remoteMask);
                    lrPairInfo.remotePort = VclassAppliance.getInt(selectorEl, "remote_port");
                }
                else {
                    lrPairInfo.localIpType = getSelectorIpType(remoteStart, remoteEnd, remoteMask);
                    lrPairInfo.localIp = remoteStart;
                    lrPairInfo.localMask = getSelectorMask(remoteEnd, remoteMask);
                    lrPairInfo.localPort = VclassAppliance.getInt(selectorEl, "remote_port");
                }

                // Build tunnel info - just create one per pair
                if (lrPairInfo.tunnelInfos == null) {
                    lrPairInfo.tunnelInfos = new TunnelInfo[1];
                    lrPairInfo.tunnelInfos[0] = new TunnelInfo();
                }
                TunnelInfo tunnel = lrPairInfo.tunnelInfos[0];
                // One tunnel per pair, and it shares the pair's id, so the tree can match a tunnel
                // to its pair by id.
                lrPairInfo.tunnelIds = new long[]{lrPairInfo.id};
                tunnel.id = lrPairInfo.id;
                tunnel.active = true;
                tunnel.ikeName = saEl.getChildText("ike_policy");
                tunnel.ipsecName = saEl.getChildText("ipsec_policy");

                if ("1".equals(dir)) {
                     //Local
                     tunnel.localGwAddr = saEl.getChildText("source");
                     tunnel.remoteGwAddr = saEl.getChildText("destination");
                }
                else {
                     //Remote
                     tunnel.localGwAddr = saEl.getChildText("destination");
                    tunnel.remoteGwAddr = saEl.getChildText("source");
                }

                tunnel.mode = saEl.getChildText("mode");

                tunnel.key = "Auto";

                // Keep the latest creation time seen for this pair
                long tmpCreateTime = VclassAppliance.getLong(saEl, "created_time") * 1000L;
                if (tunnel.createTime > tmpCreateTime) {
                    tmpCreateTime = tunnel.createTime;
                }

                tunnel.createTime = tmpCreateTime;
                tunnel.createTimeStr = buildCreatedDateTimeStr(tunnel.createTime,
                    this.appl.rt_time.getTimeZone());

                String encrKeyLen = saEl.getChildText("encr_key_len");
                if (encrKeyLen == null) {
                    encrKeyLen = "";
                }
                Element authEl = saEl.getChild("auth");
                String authStr = authEl == null ? "" : " - " + authEl.getText().toUpperCase();
                Element encrAlgoEl = saEl.getChild("encr"); // may be absent
                String encrAlgoStr = "";
                if(encrAlgoEl != null) {
                    encrAlgoStr = encrAlgoEl.getText().replace("(aes)", "(aes" + encrKeyLen + ")");
                    encrAlgoStr = " - " + encrAlgoStr.toUpperCase();
                }
                String protoStr = saEl.getChildText("proto").toUpperCase();
                tunnel.security = protoStr + encrAlgoStr + authStr;

                // Take the pair totals if the tunnel has none yet
                if (tunnel.totalSentBytes == 0) {
                    tunnel.totalSentBytes = lrPairInfo.totalSentBytes;
                    tunnel.totalSentPackets = lrPairInfo.totalSentPackets;
                }
                if (tunnel.totalRecvBytes == 0) {
                    tunnel.totalRecvBytes = lrPairInfo.totalRecvBytes;
                    tunnel.totalRecvPackets = lrPairInfo.totalRecvPackets;
                }

                if ("1".equals(dir)) {
                    tunnel.saSentBytes = VclassAppliance.getLong(saEl, "nbytes");
                    tunnel.saSentPackets = VclassAppliance.getLong(saEl, "npkts");
                }
                else {
                    tunnel.saRecvBytes = VclassAppliance.getLong(saEl, "nbytes");
                    tunnel.saRecvPackets = VclassAppliance.getLong(saEl, "npkts");
                }

                // take the largest accumulated byte count
                long nbytes = VclassAppliance.getLong(saEl, "nbytes");
                if (nbytes > tunnel.accuBytes) {
                    tunnel.accuBytes = nbytes;
                }

                // time elapsed since the SA was created
                long accuTime = this.appl.rt_time.getTime().getTime() - tunnel.createTime;
                if (accuTime > 0) {
                    tunnel.accuTime = accuTime;
                }

                tunnel.lifeTime = VclassAppliance.getLong(saEl, "life_time") * 1000L;
                tunnel.lifeSize = VclassAppliance.getLong(saEl, "life_bytes");

                if ("1".equals(dir)) { // Local
                    // Rekeys are counted only from the outbound SA. Seeing a second outbound SA
                    // for the same pair, where spiOut is already set, adds one more.
                    tunnel.numRekey += VclassAppliance.getLong(saEl, "total_rekeys");

                    // a new outbound SPI counts as one more rekey
                    if (tunnel.spiOut != null) {
                        tunnel.numRekey++;
                    }
                    tunnel.spiOut = saEl.getChildText("spi");
                }
                else {
                    tunnel.spiIn = saEl.getChildText("spi");
                }

                tunnel.remoteGwDomainName = ((VclassAppliance)this.appl).getPFIkeDomainName(tunnel.ikeName);;

                // Remaining bytes per direction are floored at 0, and the smaller one is shown.
                // For example, lifeSize 1000 with 300 received and 900 sent gives min(700, 100) =
                // 100.
                long remaining_in = tunnel.lifeSize > tunnel.saRecvBytes ? tunnel.lifeSize - tunnel.saRecvBytes : 0;
                long remaining_out = tunnel.lifeSize > tunnel.saSentBytes ? tunnel.lifeSize - tunnel.saSentBytes : 0;
                long bytesRemaining = Math.min(remaining_in, remaining_out);

                // Both values are in milliseconds, and the result is divided by 1000 before
                // formatting. It can be negative if the SA is older than its lifetime.
                long timeRemaining = tunnel.lifeTime - tunnel.accuTime;

                // key is always "Auto" in this method, so the manual-key branch is never taken
                // here. A lifeSize or lifeTime of 0 means there is no limit of that kind.
                if (tunnel.key.toLowerCase().indexOf("auto") == -1) // manual key ?
                {
                    tunnel.expiration = Resource.getString("FrontPanel.never") + " (" +
                        Resource.getString("FrontPanel.manualKey") + ")";
                }
                else if (tunnel.lifeSize == 0 && tunnel.lifeTime == 0) {
                    tunnel.expiration = Resource.getString("FrontPanel.never");
                }
                else if (tunnel.lifeSize == 0) {
                    tunnel.expiration = SnmpUtils.timeTicksToString(timeRemaining / 1000);
                }
                else if (tunnel.lifeTime == 0) {
                    tunnel.expiration =
                        ApplianceDetailFrame.getLongFormat(bytesRemaining) + " " + Resource.getString("FrontPanel.bytes");
                }
                else {
                    tunnel.expiration =
                        SnmpUtils.timeTicksToString(timeRemaining / 1000) +
                        " " + Resource.getString("FrontPanel.or") + " " +
                        ApplianceDetailFrame.getLongFormat(bytesRemaining) + " " +
                        Resource.getString("FrontPanel.bytes");
                }
            }

            // Convert pairs to standard array
            gwInfo.lrPairInfos = pairMap.values().toArray(new LRPairInfo[0]);
            gwInfo.numActiveTunnels = gwInfo.lrPairInfos.length;
        }
        catch (Exception ex) {
            EZLogger.printStackTrace(ex);
        }
    }

} // FrontPanel class
