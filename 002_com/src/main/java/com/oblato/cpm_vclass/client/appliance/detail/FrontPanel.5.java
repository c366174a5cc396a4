package com.oblato.cpm_vclass.client.appliance.detail;
import com.welnofen.cpm.client.appliance.detail.DefaultADPanel;
import com.welnofen.cpm.rmi.RObject;
import com.welnofen.cpm.util.Utils;
import com.oblato.cpm_vclass.client.appliance.VclassAppliance;
import com.oblato.cpm_vclass.rmi.AgentCommandUtil;
import com.oblato.cpm_vclass.rmi.DAgentManagerCommand;
import com.oblato.util.comm.cmm.CmmConst;
import com.oblato.util.comm.cmm.DataNotFoundException;
import com.oblato.util.comm.cmm.WgXmlRpcRequest;
import com.oblato.util.comm.cmm.WgXmlRpcResponse;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;
import javax.swing.SwingUtilities;
import org.jdom.Element;

/**
 * Front panel for the status information of the device.
 */
public class FrontPanel extends DefaultADPanel
        implements CmmConst
{
    private FrontPanelTreePanel statusTreePanel;
    
    
    /**
     * This class is a shared data model structure for each Bovpn GW.
     * 
     */
    public static class BovpnGwInfo implements Utils.HasIdName, Comparable
    {
        public long id;
        public String gwName;
        public boolean enabled; // true if the gateway is enabled
        public ErrorMessageInfo [] errMsgList;
        public LRPairInfo [] lrPairInfos;
        public int numConfTunnels = -1;
        public int numActiveTunnels;
        public long [] lrPairIds;
        public String [] ikePolicyList;
        public boolean vifEnabled;
        public String vifName;  // read from "vif_dev_name"
        public RouteTableInfo [] VifRoutesInfo;
        
        public String getName()
        { return gwName; }
        
        public long getId()
        { return id; }
        /**
         * Order and equality use id alone. equals casts without a type check, and hashCode is not
         * overridden.
         */
        public int compareTo(Object o) {
            if (id > ((BovpnGwInfo) o).getId()) return 1;
            if (id < ((BovpnGwInfo) o).getId()) return -1;
            return 0;
        }
        public boolean equals(Object o) {
            return id == ((BovpnGwInfo) o).getId();
        }
    }
    
    public static class MgmtSslVpnServerInfo implements Utils.HasIdName, Comparable
    {
        public long id;
        public String name;
        public String primaryServer;
        public String backupServer;
        public String security;
        public List<MgmtSslVpnNetworkInfo> networkInfoList = new LinkedList<MgmtSslVpnNetworkInfo>();
        public List<MgmtSslVpnTunnelInfo> tunnelInfoList = new LinkedList<MgmtSslVpnTunnelInfo>();
        
        public String getName()
        { return name; }
        
        public long getId()
        { return id; }
        public int compareTo(Object o) {
            if (id > ((MgmtSslVpnServerInfo) o).getId()) return 1;
            if (id < ((MgmtSslVpnServerInfo) o).getId()) return -1;
            return 0;
        }
        public boolean equals(Object o) {
            return id == ((MgmtSslVpnServerInfo) o).getId();
        }
        
    }
    
    /**
     * Two tunnels are equal only if both are active with the same id and real IP, or both are
     * inactive with the same id and name. An active tunnel never equals an inactive one.
     */
    public static class MgmtSslVpnTunnelInfo implements Utils.HasIdName
    {
        public long id;
        public boolean active = true;
        public String name;
        public String virtualIp;
        public String realIp;
        public long totalSentBytes;
        public long totalRecvBytes;
        public long createTime;
        public String createTimeStr;
        
        public int iconState = 0;
        
        public long getId()
        { return id; }
        
        // strips the "DVCP-" prefix from the tunnel name
        public String getName() {
            if (name != null && name.startsWith("DVCP-"))
                return name.substring(5);
            return name;
        }
        
        public boolean equals(Object obj) {
            MgmtSslVpnTunnelInfo tunnelInfo = (MgmtSslVpnTunnelInfo) obj;
            if (active && tunnelInfo.active)
                return id == tunnelInfo.id && realIp.equals(tunnelInfo.realIp);
            
            if (!active && !tunnelInfo.active)
                return id == tunnelInfo.id && name.equals(tunnelInfo.name);
            else return false;
        }
    }

    public static class MgmtSslVpnNetworkInfo implements Utils.HasIdName
    {
        public long id;
        public String name;
        public String ip;
        public String mask;
        
        public String getName()
        { return name; }
        
        public long getId()
        { return id; }
    }
    
    public static class MgmtSslVpnClientInfo implements Utils.HasIdName, Comparable
    {
        public long id;
        public String name;
        public String serverIP;
        public String security;
        public List<MgmtSslVpnNetworkInfo> networkInfoList = new LinkedList<MgmtSslVpnNetworkInfo>();
        public MgmtSslVpnTunnelInfo tunnelInfo = new MgmtSslVpnTunnelInfo();
        
        public String getName()
        { return name; }
        
        public long getId()
        { return id; }
        public int compareTo(Object o) {
            if (id > ((MgmtSslVpnClientInfo) o).getId()) return 1;
            if (id < ((MgmtSslVpnClientInfo) o).getId()) return -1;
            return 0;
        }
        public boolean equals(Object o) {
            return id == ((MgmtSslVpnClientInfo) o).getId();
        }
    }
    
    /**
     * this class stores RasVpnUser information.
     * 
     */
    public static class RasVpnUserInfo implements Utils.HasIdName
    {
        public long id;
        public String name;
        public String fromIp;
        public String assignedIp;
        public long sentBytes;
        public long sentPackets;
        public long recvBytes;
        public long recvPackets;
        public long errors;
        public long numTunnels;
        public long logonSince;
        public int iconState = 0;
        public String getName()
        { return name; }
        
        public long getId()
        { return id; }
    }
    
    private BovpnGwInfo [] bovpnGwInfos;
    private ErrorMessageInfo bovpnGwGlobalError;
    private RasVpnUserInfo [] rasUserInfos;
    private SslVpnUserInfo [] sslUserInfos;
    private PPTPVpnUserInfo[] pptpUserInfos;
    private L2TPUserInfo[] l2tpUserInfos;
    private long [] expandedBovpnGws;
    private MgmtSslVpnServerInfo mgmtServerInfo;
    private MgmtSslVpnClientInfo mgmtClientInfo;
    
    private void refreshXMLRpcPart5() throws Exception {
        DAgentManagerCommand.XmlRpcMessage msg = null;
        RObject ro = null;
        
        // IKE STATUS REQUEST
        WgXmlRpcRequest request;
        // The request shape depends on appliance support. Gateway list only; list plus counters;
        // or list, global messages and counters, where only the messages path takes the "type" =
        // "global" parameter. The params array is index-matched to the path array.
        if (((VclassAppliance) appl).supportsMaxTunnelCounts()) {
            if (((VclassAppliance)appl).supportsBovpnErrors()) {
                Hashtable ikeMsgParams = new Hashtable();
                ikeMsgParams.put("type","global");
                request = WgXmlRpcRequest.createStatusRequest(
                    new String[] {"/ike/gateway/list",
                              "/ike/messages",
                              "/ike/counters"},
                    new Hashtable[] {new Hashtable(), ikeMsgParams, 
                                     new Hashtable()}); 
            } else {
            request = WgXmlRpcRequest.createStatusRequest(
                                             new String[] {"/ike/gateway/list","/ike/counters"});
            }
        } else request = WgXmlRpcRequest.createStatusRequest("/ike/gateway/list");
        request.setCompressResponse(true);
        msg = DAgentManagerCommand.getXmlRpcMessageCommand(appl.id,request);
        
        ro = AgentCommandUtil.sendCommand(appl, msg);
        WgXmlRpcResponse response = (WgXmlRpcResponse) ro.getData();
        
        List bovpnGwList = response.getList("/ike/gateway/list/gateway");
        
        // The global IKE error is cleared first. Any exception while reading it, such as a missing
        // node or an appliance without /ike/messages, leaves it null.
        bovpnGwGlobalError = null;
        try {
            String typeStr = response.getString("/ike/messages/global_list/message/type");
            String idStr = response.getString("/ike/messages/global_list/message/id");
            String msgStr = response.getString("/ike/messages/global_list/message/log");
            long atime = response.getLong("/ike/messages/global_list/message/atime");
            bovpnGwGlobalError = new ErrorMessageInfo(idStr, typeStr, "", msgStr, atime, null, null, appl.rt_time.getTimeZone());
        } catch (Exception e1) {}
        
        // Gateway infos and the expanded set are rebuilt under the panel lock. The tunnel-list
        // refresh runs only for gateways whose id is currently expanded in the tree.
        synchronized(this) {
            bovpnGwInfos = new BovpnGwInfo[bovpnGwList.size()];
            for (int i=0; i < bovpnGwInfos.length; i++) {
                Element gw = (Element) bovpnGwList.get(i);
                bovpnGwInfos[i] = new BovpnGwInfo();
                bovpnGwInfos[i].gwName = gw.getChildText("name");
                // A gateway with no "enabled" child is treated as enabled.
                if (gw.getChildText("enabled") != null)
                    bovpnGwInfos[i].enabled = VclassAppliance.getBool(gw, "enabled");
                else
                    bovpnGwInfos[i].enabled = true;
                
                // When the appliance supports BOVPN errors the configured count starts at 0;
                // otherwise it starts at 1. numActiveTunnels is set to -1 below.
                bovpnGwInfos[i].numConfTunnels = ((VclassAppliance)appl).supportsBovpnErrors() ? 0 : 1;
                // The gateway id is the hash of its name, so the same name keeps the same id
                // across refreshes, and expanded tree nodes can be matched by id. Two names with
                // equal hash codes would share one id and compare equal.
                bovpnGwInfos[i].id = bovpnGwInfos[i].gwName.hashCode();
                bovpnGwInfos[i].numActiveTunnels = -1;
                bovpnGwInfos[i].vifEnabled = VclassAppliance.getBool(gw,"vif_enabled");
                bovpnGwInfos[i].vifName = VclassAppliance.getString(gw,"vif_dev_name");
                
                List ikePolicyList = gw.getChild("ike_policy_list").getChildren();
                bovpnGwInfos[i].ikePolicyList = new String[ikePolicyList.size()];
                for (int j = 0; j < bovpnGwInfos[i].ikePolicyList.length; j++)
                    bovpnGwInfos[i].ikePolicyList[j] = ((Element)ikePolicyList.get(j)).getText();
            }
            expandedBovpnGws = statusTreePanel.getExpandedBovpnGws();
            Vector<String> expandedGwNames = new Vector<String>(expandedBovpnGws.length);
            // for tunnel lists only
            for (int i=0;i<bovpnGwInfos.length;i++)  {
                int j;
                for (j=0; j < expandedBovpnGws.length; j++) {
                    if (bovpnGwInfos[i].id == expandedBovpnGws[j]) break;
                }
                if (j != expandedBovpnGws.length) {
                    refreshTunnelListDataXmlRpc(bovpnGwInfos[i]);
                    expandedGwNames.add(bovpnGwInfos[i].getName());
                }
            }
            // Error lookup runs only when at least one expanded gateway matched, so an empty name
            // list is never sent.
            if (expandedGwNames.size() > 0)
                updateBovpnErrors(expandedGwNames);
        }
        
        // The max-tunnel warnings use ids 12 (BOVPN) and 13 (MUVPN). A limit of 0 or less means no
        // limit, so no warning is raised.
        if (((VclassAppliance) appl).supportsMaxTunnelCounts()) {
        int maxTunnels = response.getInt("/ike/counters/max_bovpn_tunnel_limit");
        int activeTunnels = response.getInt("/ike/counters/active_bovpn_tunnel_count");
        
        int maxMuvpnUsers = response.getInt("/ike/counters/max_muvpn_user_limit");
        int activeMuvpnUsers = response.getInt("/ike/counters/active_muvpn_user_count");
        
        Vector warnings = new Vector();
        if (maxTunnels > 0 && activeTunnels >= maxTunnels)
            warnings.add(new WarningData(12,
                    Resource.getString("FrontPanelTreePanel.warnings.bovpnMax",
                            new Integer(maxTunnels))));
        setWarnings(warnings, 12);

        warnings = new Vector();
        if (maxMuvpnUsers > 0 && activeMuvpnUsers >= maxMuvpnUsers)
            warnings.add(new WarningData(13,
                    Resource.getString("FrontPanelTreePanel.warnings.muvpnMax",
                            new Integer(maxMuvpnUsers))));
        setWarnings(warnings, 13);
        } else {    // empty warning Vectors to remove old ones
            Vector warnings = new Vector();
            setWarnings(warnings, 12);
            setWarnings(warnings, 13);
        }
        
        // Collect the VPN data
        request = WgXmlRpcRequest.createStatusRequest(
                "/authentication/list");
        request.setCompressResponse(true);
        request.addParam("type", new Integer(2));
        msg = DAgentManagerCommand.getXmlRpcMessageCommand(appl.id,request);
        ro = AgentCommandUtil.sendCommand(appl, msg);
        response = (WgXmlRpcResponse) ro.getData();
        
        List userList = response.getList("/authentication/list/user");
        
        String p1saIdList = "";
        Hashtable<String, RasVpnUserInfo> p1saIdMap = new Hashtable<String, RasVpnUserInfo>();
        for(int i = 0; i < userList.size(); i++)
        {
            Element user = (Element) userList.get(i);
            RasVpnUserInfo userInfo = new RasVpnUserInfo();
            
            userInfo.id = VclassAppliance.getLong(user, "session_id");
            userInfo.fromIp = VclassAppliance.getString(user, "vpn_from_ip");
            userInfo.assignedIp = VclassAppliance.getString(user, "vpn_virtual_ip");
            userInfo.name = VclassAppliance.getString(user, "user_id");
            
            String saID = VclassAppliance.getString(user, "p1sa_id");
            p1saIdList = p1saIdList + saID + ";";
            p1saIdMap.put(saID, userInfo);
        }
        
        // An empty p1saIdList means the user list was empty, and the SA request is skipped. The
        // check compares the concatenated string, so a single user whose p1sa_id text is empty
        // still gives ";" and still sends the request.
        if(p1saIdList.isEmpty())
        {
            rasUserInfos = new RasVpnUserInfo[0];
        }
        else
        {
            // Drops the trailing ";" so the joined ids read "a;b" rather than "a;b;". With user
            // ids "a" and "b", p1saIdList was "a;b;" before this line.
            p1saIdList = p1saIdList.substring(0, p1saIdList.length() - 1);
            request = WgXmlRpcRequest.createStatusRequest(
                    "/ipsec/sa/list");
            
            request.addParam("p1sa_id", p1saIdList);
            request.addParam("local", "1");
            DAgentManagerCommand command = DAgentManagerCommand.getXmlRpcMessageCommand(appl.id, request);
            
            ro = AgentCommandUtil.sendCommand(appl, command);
            response = (WgXmlRpcResponse) ro.getData();
            
            List responseList = response.getList("/ipsec/sa/list/sa_brief");
            // The array is sized by the SA list, not the user list, and a slot stays null when an
            // SA's p1sa_id is not in p1saIdMap. A user with two matching SAs, one per direction,
            // fills two slots with the same object. A user with no SA fills none.
            rasUserInfos = new RasVpnUserInfo[responseList.size()];
            for(int i = 0; i < responseList.size(); i++)
            {
                Element elem = (Element) responseList.get(i);
                String p1saId = elem.getChildText("p1sa_id");
                RasVpnUserInfo user = p1saIdMap.get(p1saId);
                if(user != null)
                {
                    rasUserInfos[i] = user;
                    // Direction "1" counts toward sent totals and "0" toward received totals. An
                    // SA counts only when its destination or source equals the user's vpn_from_ip.
                    if(elem.getChildText("dir").equals("1"))
                    {
                        String dstIP="";
                        dstIP = elem.getChildText("destination");
                        
                        if(dstIP.equals(user.fromIp))
                        {
                            user.sentBytes = VclassAppliance.getLong(elem, "nbytes");
                            user.sentPackets = VclassAppliance.getLong(elem, "npkts");
                        }
                    }
                    else if(elem.getChildText("dir").equals("0")) //incoming
                    {
                        String srcIP="";
                        srcIP = elem.getChildText("source");
                        if(srcIP.equals(user.fromIp))
                        {
                            user.recvBytes = VclassAppliance.getLong(elem, "nbytes");
                            user.recvPackets = VclassAppliance.getLong(elem, "npkts");
                        }
                    }
                }
            }
        }

        // Get all PPTP users
        request = WgXmlRpcRequest.createStatusRequest("/vpn/pptp/list");
        msg = DAgentManagerCommand.getXmlRpcMessageCommand(appl.id, request);
        ro = AgentCommandUtil.sendCommand(appl, msg);
        response = (WgXmlRpcResponse) ro.getData();
        List pptpList = response.getList("/vpn/pptp/list/user");

        ArrayList arrayList = new ArrayList(pptpList.size());
        for (int i = 0; i < pptpList.size(); i++) {
            Element user = (Element) pptpList.get(i);
            PPTPVpnUserInfo pptpUserInfo = new PPTPVpnUserInfo();
            pptpUserInfo.id = VclassAppliance.getLong(user, "session_id");
            pptpUserInfo.userName = user.getChildText("name");
            pptpUserInfo.assignedIp = user.getChildText("virtual_ip");
            pptpUserInfo.fromIp = user.getChildText("real_ip");
            pptpUserInfo.recvBytes = Long.parseLong(user.getChildText("recv_bytes"));
            pptpUserInfo.sentBytes = Long.parseLong(user.getChildText("sent_bytes"));
            pptpUserInfo.sentPackets = Long.parseLong(user.getChildText("sent_packets"));
            pptpUserInfo.recvPackets = Long.parseLong(user.getChildText("recv_packets"));
            pptpUserInfo.time = user.getChildText("logon_time");
            pptpUserInfo.sessionID = user.getChildText("session_id");
            // Entries with an empty name are left out of the PPTP list. The null test on
            // pptpUserInfo is always true here.
            if (pptpUserInfo != null && !pptpUserInfo.userName.isEmpty())
                arrayList.add(pptpUserInfo);
        }
        
        pptpUserInfos = (PPTPVpnUserInfo[])arrayList.toArray(new PPTPVpnUserInfo[0]);

        // Get all SSL-VPN users
        request = WgXmlRpcRequest.createStatusRequest("/vpn/sslvpn/list");
        msg = DAgentManagerCommand.getXmlRpcMessageCommand(appl.id, request);
        ro = AgentCommandUtil.sendCommand(appl, msg);
        response = (WgXmlRpcResponse) ro.getData();
        List sslvpnList = response.getList("/vpn/sslvpn/list/user");

        sslUserInfos = new SslVpnUserInfo[sslvpnList.size()];
        for (int i = 0; i < sslUserInfos.length; i++) {
            Element user = (Element) sslvpnList.get(i);
            sslUserInfos[i] = new SslVpnUserInfo();
            sslUserInfos[i].id = VclassAppliance.getLong(user, "session_id");
            sslUserInfos[i].name = user.getChildText("name");
            sslUserInfos[i].assignedIp = user.getChildText("virtual_ip");
            sslUserInfos[i].fromIp = user.getChildText("real_ip");
            sslUserInfos[i].recvBytes = Long.parseLong(user.getChildText("recv_bytes"));
            sslUserInfos[i].sentBytes = Long.parseLong(user.getChildText("sent_bytes"));
            sslUserInfos[i].logonSince = user.getChildText("logon_time");
            sslUserInfos[i].sessionID = user.getChildText("session_id");
        }

        // Get the Management SSL-VPN Server list
        mgmtServerInfo = null;
        mgmtClientInfo = null;
        // mgmtServerInfo and mgmtClientInfo were reset to null above, so without management tunnel
        // support, or without matching data, the tree receives null for both.
        if (((VclassAppliance) appl).supportsMgmtTunnel()) {
            Hashtable params = new Hashtable();
            params.put("type", "1");
            request = WgXmlRpcRequest.createStatusRequest("/vpn/sslvpn/list", params);
            msg = DAgentManagerCommand.getXmlRpcMessageCommand(appl.id, request);
            ro = AgentCommandUtil.sendCommand(appl, msg);
            response = (WgXmlRpcResponse) ro.getData();
            // logon_time is parsed as yyyy-MM-dd'T'HH:mm:ss'Z'. The format sets no time zone, so
            // the text is read in the JVM default zone even though it ends in a literal Z.
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");

            List userElemList = response.getList("/vpn/sslvpn/list/user");
            List<MgmtSslVpnTunnelInfo> tunnelInfoList = new LinkedList<MgmtSslVpnTunnelInfo>();
            for (int i = 0; i < userElemList.size(); i++) {
                Element user = (Element) userElemList.get(i);
                MgmtSslVpnTunnelInfo tunnelInfo = new MgmtSslVpnTunnelInfo();
                tunnelInfoList.add(tunnelInfo);
                
                tunnelInfo.name = user.getChildText("name");
                // A user entry with no session_id is an inactive tunnel. Only its name is kept,
                // and its id stays 0.
                if (user.getChildText("session_id") != null) {
                    tunnelInfo.id = VclassAppliance.getLong(user, "session_id");
                    tunnelInfo.active = true;
                    tunnelInfo.virtualIp = user.getChildText("virtual_ip");
                    tunnelInfo.realIp = user.getChildText("real_ip");
                    tunnelInfo.totalRecvBytes = Long.parseLong(user.getChildText("recv_bytes"));
                    tunnelInfo.totalSentBytes = Long.parseLong(user.getChildText("sent_bytes"));
                    tunnelInfo.createTime = df.parse(user.getChildText("logon_time")).getTime();
                    tunnelInfo.createTimeStr = buildCreatedDateTimeStr(tunnelInfo.createTime, appl.rt_time.getTimeZone());
                } else {
                    tunnelInfo.active = false;
                }
            }

            Collections.sort(tunnelInfoList, new Comparator<MgmtSslVpnTunnelInfo>() {
                public int compare(MgmtSslVpnTunnelInfo t1, MgmtSslVpnTunnelInfo t2) {
                    if (t1.active && t2.active)
                        return t1.virtualIp.compareTo(t2.virtualIp);
                    if (t1.active)
                        return -1;
                    if (t2.active)
                        return 1;
                    
                    return t1.name.compareTo(t2.name);
                }
            });

            // A server entry is built only when at least one tunnel is listed. Missing server
            // fields are ignored, so any of them may stay null.
            if (tunnelInfoList.size() > 0) {
                mgmtServerInfo = new MgmtSslVpnServerInfo();
                mgmtServerInfo.id = -1;
                mgmtServerInfo.tunnelInfoList = tunnelInfoList;
                String security = null;
                try {
                    mgmtServerInfo.security = response.getString("/vpn/sslvpn/list/server/security");
                    mgmtServerInfo.primaryServer = response.getString("/vpn/sslvpn/list/server/primary_server");
                    mgmtServerInfo.backupServer = response.getString("/vpn/sslvpn/list/server/backup_server");
                } catch (DataNotFoundException e1) {}
                
                List networkElemList = response.getList("/vpn/sslvpn/list/server/mgmt_network_list/network");
                List<MgmtSslVpnNetworkInfo> networkInfoList = new ArrayList<MgmtSslVpnNetworkInfo>();
                mgmtServerInfo.networkInfoList = networkInfoList;
                for (int i = 0; i < networkElemList.size(); i++) {
                    Element elem = (Element) networkElemList.get(i);
                    MgmtSslVpnNetworkInfo networkInfo = new MgmtSslVpnNetworkInfo();
                    // Network ids are the element's position in the response, assigned before
                    // sorting by IP text.
                    networkInfo.id = i;
                    networkInfo.ip = elem.getChildText("ip");
                    networkInfo.mask = elem.getChildText("mask");
                    
                    networkInfoList.add(networkInfo);
                }
                
                Collections.sort(networkInfoList, new Comparator<MgmtSslVpnNetworkInfo>() {
                    public int compare(MgmtSslVpnNetworkInfo t1, MgmtSslVpnNetworkInfo t2) {
                        return t1.ip.compareTo(t2.ip);
                    }
                });
            }
            
            // Get the Management SSLVPN Client info
            request = WgXmlRpcRequest.createStatusRequest("/vpn/sslvpn/mgmt_tunnel_client");
            msg = DAgentManagerCommand.getXmlRpcMessageCommand(appl.id, request);
            ro = AgentCommandUtil.sendCommand(appl, msg);
            response = (WgXmlRpcResponse) ro.getData();
            List clientUserElemList = response.getList("/vpn/sslvpn/mgmt_tunnel_client");
            
            if (clientUserElemList.size() > 0) {
                // 14 is the only status value that builds client info; any other status leaves
                // mgmtClientInfo null.
                int STATUS_CONNECTED = 14;
                
                int status = response.getInt("/vpn/sslvpn/mgmt_tunnel_client/status");
                if (status == STATUS_CONNECTED) { // connected
                    mgmtClientInfo = new MgmtSslVpnClientInfo();
                    mgmtClientInfo.id = -1;
                    mgmtClientInfo.security = response.getString("/vpn/sslvpn/mgmt_tunnel_client/security");
                    mgmtClientInfo.serverIP = response.getString("/vpn/sslvpn/mgmt_tunnel_client/server");
                    
                    MgmtSslVpnTunnelInfo tunnelInfo = new MgmtSslVpnTunnelInfo();
                    mgmtClientInfo.tunnelInfo = tunnelInfo;

                    // Only the first client entry is used, and its tunnel id is always -1.
                    Element user = (Element) clientUserElemList.get(0);
                    tunnelInfo.id = -1;
                    tunnelInfo.name = user.getChildText("name");
                    tunnelInfo.virtualIp = user.getChildText("virtual_ip");
                    tunnelInfo.realIp = user.getChildText("real_ip");
                    tunnelInfo.totalRecvBytes = Long.parseLong(user.getChildText("recv_bytes"));
                    tunnelInfo.totalSentBytes = Long.parseLong(user.getChildText("sent_bytes"));
                    tunnelInfo.createTime = df.parse(user.getChildText("logon_time")).getTime();
                    tunnelInfo.createTimeStr = buildCreatedDateTimeStr(tunnelInfo.createTime, appl.rt_time.getTimeZone());
                    
                    List networkElemList = response.getList("/vpn/sslvpn/mgmt_tunnel_client/mgmt_network_list/network");
                    List networkInfoList = new ArrayList<MgmtSslVpnNetworkInfo>();
                    mgmtClientInfo.networkInfoList = networkInfoList;
                    for (int i = 0; i < networkElemList.size(); i++) {
                        Element elem = (Element) networkElemList.get(i);
                        MgmtSslVpnNetworkInfo networkInfo = new MgmtSslVpnNetworkInfo();
                        networkInfo.id = i;
                        networkInfo.ip = elem.getChildText("ip");
                        networkInfo.mask = elem.getChildText("mask");
                        
                        networkInfoList.add(networkInfo);
                    }
                    
                    Collections.sort(networkInfoList, new Comparator<MgmtSslVpnNetworkInfo>() {
                        public int compare(MgmtSslVpnNetworkInfo t1, MgmtSslVpnNetworkInfo t2) {
                            return t1.ip.compareTo(t2.ip);
                        }
                    });
                }
            }
        }
        
        // Get all L2TP users
        if (((VclassAppliance)appl).supportsL2TP()) {
            request = WgXmlRpcRequest.createStatusRequest("/vpn/l2tp/session/list");
            msg = DAgentManagerCommand.getXmlRpcMessageCommand(appl.id, request);
            ro = AgentCommandUtil.sendCommand(appl, msg);
            response = (WgXmlRpcResponse) ro.getData();
            List l2tpList = response.getList("/vpn/l2tp/session/list/session");

            l2tpUserInfos = new L2TPUserInfo[l2tpList.size()];
            for (int i = 0; i < l2tpUserInfos.length; i++) {
                Element user = (Element) l2tpList.get(i);
                l2tpUserInfos[i] = new L2TPUserInfo();
                l2tpUserInfos[i].pppIfName = user.getChildText("ppp_if_name");
                // L2TP ids come from the PPP interface name rather than a session id.
                l2tpUserInfos[i].id = getIdFromPppIfName(l2tpUserInfos[i].pppIfName);
                l2tpUserInfos[i].name = user.getChildText("user_name");
                l2tpUserInfos[i].assignedIp = user.getChildText("virtual_ip");
                l2tpUserInfos[i].fromIp = user.getChildText("real_ip");
                l2tpUserInfos[i].recvBytes = Long.parseLong(user.getChildText("recv_bytes"));
                // The sent count is read from "send_bytes", not "sent_bytes".
                l2tpUserInfos[i].sentBytes = Long.parseLong(user.getChildText("send_bytes"));
                l2tpUserInfos[i].logonSince = user.getChildText("uptime");
            }
        } else l2tpUserInfos = new L2TPUserInfo[0];
        
        // invokeAndWait blocks this worker thread until the tree is updated, so the arrays built
        // above are not replaced by the next refresh while the Swing thread still reads them.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                statusTreePanel.setBovpnGwList(bovpnGwGlobalError, bovpnGwInfos);
                for (int i=0;i<bovpnGwInfos.length;i++)  {
                    int j;
                    for (j=0; j < expandedBovpnGws.length; j++) {
                        if (bovpnGwInfos[i].id == expandedBovpnGws[j]) break;
                    }
                    if (j != expandedBovpnGws.length) {
                        refreshTunnelListUI(bovpnGwInfos[i]);
                    }
                }
                
                // rasUserInfos, sslUserInfos, pptpUserInfos and l2tpUserInfos are all assigned
                // before invokeAndWait runs, so these null checks only matter if a request above
                // throws first; in that case the method exits before reaching here.
                if(rasUserInfos != null)
                    statusTreePanel.setRasUserList(rasUserInfos);
                
                if(sslUserInfos != null)
                    statusTreePanel.setSslUserList(sslUserInfos);
                
                if(pptpUserInfos != null)
                    statusTreePanel.setPptpUserList(pptpUserInfos);
                
                if(l2tpUserInfos != null)
                    statusTreePanel.setL2tpUserList(l2tpUserInfos);
                
                statusTreePanel.setMgmtSslVpnClient(mgmtClientInfo);
                statusTreePanel.setMgmtSslVpnServer(mgmtServerInfo);
            }
        });
    }
    
}
