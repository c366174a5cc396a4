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
import java.util.TimeZone;
import java.util.Vector;
import javax.swing.SwingUtilities;
import org.jdom.Element;

public class FrontPanel extends DefaultADPanel implements CmmConst
{
    private FrontPanelTreePanel statusTreePanel;
    
    private BovpnGwInfo[] bovpnGwInfos;
    private ErrorMessageInfo bovpnGwGlobalError;
    private RasVpnUserInfo rasUserInfos[];
    private SslVpnUserInfo sslUserInfos[];
    private PPTPVpnUserInfo pptpUserInfos[];
    private L2TPUserInfo l2tpUserInfos[];
    private long[] expandedBovpnGws;
    private MgmtSslVpnServerInfo mgmtServerInfo;
    private MgmtSslVpnClientInfo mgmtClientInfo;

    public static class MgmtSslVpnNetworkInfo implements Utils.HasIdName
    {
        public long id;
        public String name;
        public String ip;
        public String mask;

        @Override
        public String getName()
        {
            return name;
        }
        @Override
        public long getId()
        {
            return id;
        }
    }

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

        @Override
        public long getId()
        {
            return id;
        }
        @Override
        public String getName()
        {
            // Cut off the prefix "DVCP-".
            if (name != null && name.startsWith("DVCP-"))
            {
                return name.substring(5);
            }
            else
            {
                return name;
            }
        }
        @Override
        public boolean equals(Object obj)
        {
            // Compare tunnel info based on active state first, then
            // IP address if active, the name if not active
            MgmtSslVpnTunnelInfo tunnelInfo = (MgmtSslVpnTunnelInfo)obj;
            // Active tunnels match on id and real IP, and inactive ones on id and name. An active
            // tunnel never equals an inactive one. hashCode is not overridden to match.
            if (active && tunnelInfo.active)
            {
                return (id == tunnelInfo.id && realIp.equals(tunnelInfo.realIp));
            }
            else if (!active && !tunnelInfo.active)
            {
                return (id == tunnelInfo.id && name.equals(tunnelInfo.name));
            }
            else
            {
                return false;
            }
        }
    }

    /**
     * This class represents full/secure SSLVPN (server) tunnel status.
     */
    public static class MgmtSslVpnServerInfo implements Utils.HasIdName, Comparable
    {
        /**
         * Only one server entry exists per panel, so the fixed id of -1 keeps it equal to itself
         * across refreshes.
         */
        public long id; //always -1
        public String name;
        public String primaryServer;
        public String backupServer;
        public String security;
        public List<MgmtSslVpnNetworkInfo> networkInfoList = new LinkedList<MgmtSslVpnNetworkInfo>();
        public List<MgmtSslVpnTunnelInfo> tunnelInfoList = new LinkedList<MgmtSslVpnTunnelInfo>();

        @Override
        public String getName()
        {
            return name;
        }
        @Override
        public long getId()
        {
            return id;
        }
        @Override
        public int compareTo(Object o) {
            if (this.id > ((MgmtSslVpnServerInfo)o).getId()) {
            	return 1;
            } else if (this.id < ((MgmtSslVpnServerInfo)o).getId()) {
            	return -1;
            } else {
            	return 0;
            }
        }
        @Override
        public boolean equals(Object o) {
        	// Equality uses only the id, so any two server entries are equal because both have id
        	// -1.
        	return this.id == ((MgmtSslVpnServerInfo)o).getId();
        }

    }

    /**
     * This class represents full/secure SSLVPN (client) tunnel status.
     */
    public static class MgmtSslVpnClientInfo implements Utils.HasIdName, Comparable
    {
        public long id; //always -1
        public String name;
        public String serverIP;
        public String security;
        public List<MgmtSslVpnNetworkInfo> networkInfoList = new LinkedList<MgmtSslVpnNetworkInfo>();
        public MgmtSslVpnTunnelInfo tunnelInfo = new MgmtSslVpnTunnelInfo();

        @Override
        public String getName()
        {
            return name;
        }
        @Override
        public long getId()
        {
            return id;
        }
        @Override
        public int compareTo(Object o) {
            if (this.id > ((MgmtSslVpnClientInfo)o).getId()) {
            	return 1;
            } else if (this.id < ((MgmtSslVpnClientInfo)o).getId()) {
            	return -1;
            } else {
            	return 0;
            }
        }
        @Override
        public boolean equals(Object o) {
        	return this.id == ((MgmtSslVpnClientInfo)o).getId();
        }
    }
    
    public static class BovpnGwInfo implements Utils.HasIdName, Comparable
    {
    	public long id;
        public String gwName;
        // Taken as enabled if the "enabled" element is missing.
        public boolean enabled;
        public String version;
        public ErrorMessageInfo errMsgList[];
        /**
         * The refresh code always replaces this default.
         */
        public int numConfTunnels = -1;
        public int numActiveTunnels;
        public LRPairInfo lrPairInfos[];
        public long lrPairIds[];
        public String ikePolicyList[];
        
        // vif info
        public boolean vifEnabled;
        public String vifName;
        public int vifProto;
        public RouteTableInfo VifRoutesInfo[];
        
        @Override
        public String getName() {
        	return gwName;
        }
        @Override
        public long getId() {
        	return id;
        }
        @Override
        public int compareTo(Object o) {
        	if (this.id > ((BovpnGwInfo)o).getId()) {
            	return 1;
        	}
        	else if (this.id < ((BovpnGwInfo)o).getId()) {
            	return -1;
        	} 
        	else {
            	return 0;
        	}
        }
        @Override
        public boolean equals(Object o) {
        	return (this.id == ((BovpnGwInfo)o).getId());
        }
    }
    
    /**
     * Holds information about SSL-VPN.
     */
    public static class SslVpnUserInfo implements Utils.HasIdName
    {
        public long id;
        public String name;
        public String fromIp;
        public long fromPort;
        public String assignedIp;
        public long sentBytes;
        public long recvBytes;
        public String logonSince;
        public int iconState = 0;
        public String sessionID;

        @Override
        public String getName()
        {
            return name;
        }
        @Override
        public long getId()
        {
            return id;
        }
    }
    
    private void refreshXMLRpcPart5() throws Exception
    {
        // Send /ike/gateway/list -------------
        DAgentManagerCommand.XmlRpcMessage msg = null;
        RObject ro = null;
        WgXmlRpcRequest request;
        
        // The reply paths depend on what is requested: /ike/counters is read further down only
        // when max tunnel counts are supported, so these two checks must stay in step.
        if (((VclassAppliance)appl).supportsMaxTunnelCounts())
        {
        	// Add error status to the request
        	if(((VclassAppliance)appl).supportsBovpnErrors())
        	{
        			Hashtable ikeMsgParams = new Hashtable();
                	ikeMsgParams.put("type", "global");

            		request = WgXmlRpcRequest.createStatusRequest(new String[] 
                							{"/ike/gateway/list", "/ike/messages", "/ike/counters"}
                    						, new Hashtable[] 
                								{new Hashtable(), ikeMsgParams, new Hashtable()});
        		
        	}            		
        	else
        	{
                  request = WgXmlRpcRequest.createStatusRequest(new String[] {"/ike/gateway/list", "/ike/counters"});
        		   
        	}            		  
        }
        else
        {
            request = WgXmlRpcRequest.createStatusRequest("/ike/gateway/list");
        }
        request.setCompressResponse(true);
        msg = DAgentManagerCommand.getXmlRpcMessageCommand(appl.id, request);
        ro = AgentCommandUtil.sendCommand(appl, msg);
        
        // Process result ----------------------------------------
        WgXmlRpcResponse response = (WgXmlRpcResponse)ro.getData();
        
        List bovpnGwList = response.getList("/ike/gateway/list/gateway");
        
        // It is cleared before the read so that when the reply has no global message, no error
        // from an earlier refresh stays on the panel.
        bovpnGwGlobalError = null;
        try
        {
            String typeStr = response.getString("/ike/messages/global_list/message/type");
            String idStr = response.getString("/ike/messages/global_list/message/id");
            String msgStr = response.getString("/ike/messages/global_list/message/log");
            long atime = response.getLong("/ike/messages/global_list/message/atime");
            bovpnGwGlobalError = new ErrorMessageInfo(idStr, typeStr, "", msgStr, atime, null, null, appl.rt_time.getTimeZone());
        }
        catch (Exception e) {/*couldn't get global node*/}
        
        synchronized (this)
        {
        	// Bovpn gateway info including vif information
        	bovpnGwInfos = new BovpnGwInfo[bovpnGwList.size()];
            for (int i = 0; i < bovpnGwInfos.length; ++i) 
            {
                Element gw = (Element)bovpnGwList.get(i);
                bovpnGwInfos[i] = new BovpnGwInfo();
                bovpnGwInfos[i].gwName = gw.getChildText("name");
                // Taken as enabled if it's missing.
                if (gw.getChildText("enabled") != null)
                {
                    bovpnGwInfos[i].enabled = VclassAppliance.getBool(gw, "enabled");
                }
                else
                {
                    bovpnGwInfos[i].enabled = true;
                }
                
                bovpnGwInfos[i].version = ((VclassAppliance)appl).supportsIkev2() ? VclassAppliance.getString(gw, "version") : null;
                // Appliances that report BOVPN errors start at 0 configured tunnels, and the rest
                // start at 1; numActiveTunnels is set to -1 below.
                bovpnGwInfos[i].numConfTunnels = ((VclassAppliance)appl).supportsBovpnErrors() ? 0 : 1;
                // The gateway id is the hash of its name. Expanded gateways are matched by this
                // id, so a gateway keeps its expanded state across refreshes only while its name
                // stays the same. Two names with the same hash share an id, and equals and
                // compareTo treat them as equal.
                bovpnGwInfos[i].id = bovpnGwInfos[i].gwName.hashCode();
                bovpnGwInfos[i].numActiveTunnels = -1;
                bovpnGwInfos[i].vifEnabled = VclassAppliance.getBool(gw, "vif_enabled");
                bovpnGwInfos[i].vifName = VclassAppliance.getString(gw, "vif_dev_name");
                if (gw.getChildText("vif_proto") != null)
                {
                    bovpnGwInfos[i].vifProto =  VclassAppliance.getInt(gw, "vif_proto");                    	
                }
                else
                {
                    bovpnGwInfos[i].vifProto =  0;
                }

                List ikePolicyList = gw.getChild("ike_policy_list").getChildren();
                bovpnGwInfos[i].ikePolicyList = new String[ikePolicyList.size()];
                
                for (int j = 0; j < bovpnGwInfos[i].ikePolicyList.length; ++j)
                {
                	bovpnGwInfos[i].ikePolicyList[j] = ((Element)ikePolicyList.get(j)).getText();
                }
            }
            
            // This reads the tree's expanded gateways while holding the panel lock. Only the
            // expanded gateways get their tunnel lists and errors refreshed, which keeps the
            // number of requests per refresh small.
            expandedBovpnGws = statusTreePanel.getExpandedBovpnGws();
            
            Vector<String> expandedGwNames = new Vector<String>(expandedBovpnGws.length);
                         
            // This loop and the one in the Swing runnable must pick the same gateways, so the
            // tunnel data loaded here is the same data drawn there.
            for (int i = 0; i < bovpnGwInfos.length; ++i) 
            {
                int j;
                for (j = 0; j < expandedBovpnGws.length; ++j)
                {
                    if (bovpnGwInfos[i].id == expandedBovpnGws[j])
                    {
                        break;
                    }
                }
                
                if (j != expandedBovpnGws.length)
                {
                   refreshTunnelListDataXmlRpc(bovpnGwInfos[i]);
                   
                   expandedGwNames.add(bovpnGwInfos[i].getName());                            
                }
            }
            
            if (expandedGwNames.size() > 0)
            {
                updateBovpnErrors(expandedGwNames);
            }
        }
        
        if (((VclassAppliance)appl).supportsMaxTunnelCounts())
        {
            int maxTunnels = response.getInt("/ike/counters/max_bovpn_tunnel_limit");
            int activeTunnels = response.getInt("/ike/counters/active_bovpn_tunnel_count");
            
            int maxMuvpnUsers = response.getInt("/ike/counters/max_muvpn_user_limit");
            int activeMuvpnUsers = response.getInt("/ike/counters/active_muvpn_user_count");

            Vector warnings;
            
            warnings = new Vector();
            // A limit of 0 or less turns the warning off. With a limit of 10, the warning shows at
            // 10 or more active tunnels.
            if ( (maxTunnels > 0) && (activeTunnels >= maxTunnels) )
            {
                warnings.add(new WarningData(
                    12,
                    Resource.getString("FrontPanelTreePanel.warnings.bovpnMax", maxTunnels)));//$NON-NLS-1$
            }
            // Setting an empty list for an id clears any warning shown by an earlier refresh.
            setWarnings(warnings, 12);
            
            warnings = new Vector();
            if ( (maxMuvpnUsers > 0) && (activeMuvpnUsers >= maxMuvpnUsers) )
            {
                warnings.add(new WarningData(
                    13,
                    Resource.getString("FrontPanelTreePanel.warnings.muvpnMax", maxMuvpnUsers)));//$NON-NLS-1$
            }
            setWarnings(warnings, 13);
        }
        else
        {
            // Without counter support, both warning ids get the same empty list, so stale warnings
            // are cleared.
            Vector warnings = new Vector();
            setWarnings(warnings, 12);
            setWarnings(warnings, 13);
        }
        
        // Send /authentication/list -----------------------------
        // type = 2
        
        if (((VclassAppliance)appl).supportsMobileIkev2())
        {
        	Hashtable ike1MsgParams = new Hashtable();
        	ike1MsgParams.put("type", Integer.toString(RasVpnUserInfo.TYPE_IPSEC));
        	Hashtable ike2MsgParams = new Hashtable();
        	ike2MsgParams.put("type", Integer.toString(RasVpnUserInfo.TYPE_IKEV2));

        	request = WgXmlRpcRequest.createStatusRequest(new String[] 
        				{"/authentication/list", "/authentication/list"}
        			,  new Hashtable[] 
        				{ike1MsgParams, ike2MsgParams});
        }            		
        else
        {
            request = WgXmlRpcRequest.createStatusRequest("/authentication/list");
            request.addParam("type", new Integer(2));
        }            		
        request.setCompressResponse(true);
        msg = DAgentManagerCommand.getXmlRpcMessageCommand(appl.id, request);
        ro = AgentCommandUtil.sendCommand(appl, msg);
        
        // Process result ----------------------------------------
        response = (WgXmlRpcResponse)ro.getData();
        List userList = response.getList("/authentication/list/user");
        String p1saIdList = "";
        Hashtable<String, RasVpnUserInfo> p1saIdMap = new Hashtable<String, RasVpnUserInfo>();
        for (int i = 0; i < userList.size(); ++i)
        {
            Element user = (Element)userList.get(i);
            RasVpnUserInfo userInfo = new RasVpnUserInfo();
            userInfo.type = VclassAppliance.getInt(user, "type");
            userInfo.id = VclassAppliance.getLong(user, "session_id");
            userInfo.fromIp = VclassAppliance.getString(user, "vpn_from_ip");
            userInfo.assignedIp = VclassAppliance.getString(user, "vpn_virtual_ip");
            userInfo.name = VclassAppliance.getString(user, "user_id");
            String saID = VclassAppliance.getString(user, "p1sa_id");
            p1saIdList += saID + ";";
            p1saIdMap.put(saID, userInfo);
        }
        // With no users, no SA query is sent and the list is set to empty rather than null, so the
        // tree still gets updated.
        if (p1saIdList.isEmpty())
        {
            rasUserInfos = new RasVpnUserInfo[0];
        }
        else
        {
            // The p1sa_id values are sent back joined by ";", so the trailing separator added in
            // the loop above is dropped here; with one id "a", "a;" becomes "a".
            p1saIdList = p1saIdList.substring(0, p1saIdList.length()-1);  //remove trailing ";"
            
            // Send /ipsec/sa/list -----------------------------------
            request = WgXmlRpcRequest.createStatusRequest("/ipsec/sa/list");
            request.addParam("p1sa_id", p1saIdList);
            request.addParam("local", "1");
            DAgentManagerCommand command = DAgentManagerCommand.getXmlRpcMessageCommand(appl.id, request);
            ro = AgentCommandUtil.sendCommand(appl, command);
            
            // Process result ----------------------------------------
            response = (WgXmlRpcResponse)ro.getData();
            List responseList = response.getList("/ipsec/sa/list/sa_brief");
            // The array is sized by the SA reply, not by the user count, and a slot stays null
            // when an SA's p1sa_id matches no listed user. One user with an inbound and an
            // outbound SA fills two slots with the same object, and the counters of both SAs add
            // up on it.
            rasUserInfos = new RasVpnUserInfo[responseList.size()];
            for (int i=0; i < responseList.size(); i++)
            {
                Element elem = (Element)responseList.get(i);
                String p1saId = elem.getChildText("p1sa_id");
                // p1saIdMap keeps only the last user for each p1sa_id, so when two users report
                // the same id, the earlier one is replaced and gets no traffic counts.
                RasVpnUserInfo user = p1saIdMap.get(p1saId);
                if (user == null)
                {
                    continue;
                }
                rasUserInfos[i] = user;
                // Direction "1" counts as sent and "0" as received, and only SAs whose destination
                // (for "1") or source (for "0") equals the user's fromIp are counted. Any other
                // direction value is ignored.
                if (elem.getChildText("dir").equals("1"))
                {
                    String dstIP = "";
                    dstIP = elem.getChildText("destination");
                    if (dstIP.equals(user.fromIp))
                    {
                        user.sentBytes += VclassAppliance.getLong(elem, "nbytes");
                        user.sentPackets += VclassAppliance.getLong(elem, "npkts");
                    }
                }
                else if (elem.getChildText("dir").equals("0"))
                {
                    String srcIP = "";
                    srcIP = elem.getChildText("source");
                    if(srcIP.equals(user.fromIp))
                    {
                        user.recvBytes += VclassAppliance.getLong(elem, "nbytes");
                        user.recvPackets += VclassAppliance.getLong(elem, "npkts");
                    }
                }
            }
        }   
        // PPTP VPN
        if (((VclassAppliance)appl).supportsPPTP())
        {
            request = WgXmlRpcRequest.createStatusRequest("/vpn/pptp/list");
            msg = DAgentManagerCommand.getXmlRpcMessageCommand(appl.id, request);
            ro = AgentCommandUtil.sendCommand(appl, msg);
        
            // Process result ----------------------------------------
            response = (WgXmlRpcResponse)ro.getData();
            List pptpList = response.getList("/vpn/pptp/list/user");
            
            ArrayList<PPTPVpnUserInfo> pptpUserArrayList = new ArrayList<PPTPVpnUserInfo>(pptpList.size());
            
            for (int i = 0; i < pptpList.size(); i++)
            {
                Element user = (Element)pptpList.get(i);
                PPTPVpnUserInfo pptpUserInfo = new PPTPVpnUserInfo();
                pptpUserInfo.id = VclassAppliance.getLong(user, "session_id");
                pptpUserInfo.userName = user.getChildText("name");
                pptpUserInfo.assignedIp = user.getChildText("virtual_ip");
                pptpUserInfo.fromIp = user.getChildText("real_ip");
                pptpUserInfo.recvBytes=Long.parseLong(user.getChildText("recv_bytes"));
                pptpUserInfo.sentBytes=Long.parseLong(user.getChildText("sent_bytes"));
                pptpUserInfo.sentPackets = Long.parseLong(user.getChildText("sent_packets"));
                pptpUserInfo.recvPackets = Long.parseLong(user.getChildText("recv_packets"));
                pptpUserInfo.time = user.getChildText("logon_time");
                pptpUserInfo.sessionID = user.getChildText("session_id");
                // pptpUserInfo is never null at this point. Sessions with an empty name are left
                // out, but a missing name element gives a null userName, and isEmpty would then
                // fail.
                if (pptpUserInfo != null && !pptpUserInfo.userName.isEmpty())
                {
                    pptpUserArrayList.add(pptpUserInfo);
                }
            }
              
            pptpUserInfos = pptpUserArrayList.toArray(new PPTPVpnUserInfo[0]);
        }
        else
        {
            // null skips the PPTP update in the Swing runnable, so the tree keeps its last PPTP
            // list.
            pptpUserInfos = null;
        }
        
        // Send /vpn/sslvpn/list -----------------------------
        request = WgXmlRpcRequest.createStatusRequest("/vpn/sslvpn/list");
        msg = DAgentManagerCommand.getXmlRpcMessageCommand(appl.id, request);
        ro = AgentCommandUtil.sendCommand(appl, msg);
        
        // Process result ----------------------------------------
        response = (WgXmlRpcResponse)ro.getData();
        List sslvpnList = response.getList("/vpn/sslvpn/list/user");
        sslUserInfos = new SslVpnUserInfo[sslvpnList.size()];
        for (int i = 0; i < sslUserInfos.length; i++)
        {
            Element user = (Element)sslvpnList.get(i);
            sslUserInfos[i] = new SslVpnUserInfo();
            sslUserInfos[i].id = VclassAppliance.getLong(user, "session_id");
            sslUserInfos[i].name=user.getChildText("name");
            sslUserInfos[i].assignedIp=user.getChildText("virtual_ip");
            sslUserInfos[i].fromIp=user.getChildText("real_ip");
            sslUserInfos[i].recvBytes=Long.parseLong(user.getChildText("recv_bytes"));
            sslUserInfos[i].sentBytes=Long.parseLong(user.getChildText("sent_bytes"));
            sslUserInfos[i].logonSince = user.getChildText("logon_time");
            sslUserInfos[i].sessionID = user.getChildText("session_id");

        }

        // Both are cleared before the lookup. They stay null when the tunnel is not supported,
        // when there are no tunnel users, or when the client is not connected, and the tree is
        // then passed null.
        mgmtServerInfo = null;
        mgmtClientInfo = null;
        if (((VclassAppliance)appl).supportsMgmtTunnel())
        {
            Hashtable params = new Hashtable();
            params.put("type", "1");
            request = WgXmlRpcRequest.createStatusRequest("/vpn/sslvpn/list", params);
            msg = DAgentManagerCommand.getXmlRpcMessageCommand(appl.id, request);
            ro = AgentCommandUtil.sendCommand(appl, msg);
            response = (WgXmlRpcResponse)ro.getData();

            // logon_time is parsed as UTC, for example "2020-01-02T03:04:05Z". The millisecond
            // value is then formatted in the appliance time zone.
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            df.setTimeZone(TimeZone.getTimeZone("UTC"));
            List userElemList = response.getList("/vpn/sslvpn/list/user");
            List<MgmtSslVpnTunnelInfo> tunnelInfoList = new LinkedList<MgmtSslVpnTunnelInfo>();
            for (int i = 0; i < userElemList.size(); i++)
            {
                Element user = (Element)userElemList.get(i);
                MgmtSslVpnTunnelInfo tunnelInfo = new MgmtSslVpnTunnelInfo();
                tunnelInfoList.add(tunnelInfo);
                tunnelInfo.name = user.getChildText("name");
                // A user entry with no session_id is treated as inactive. Its id stays 0 and only
                // its name is kept.
                if (user.getChildText("session_id") != null)
                {
                    tunnelInfo.id = VclassAppliance.getLong(user, "session_id");
                    tunnelInfo.active = true;
                    tunnelInfo.virtualIp = user.getChildText("virtual_ip");
                    tunnelInfo.realIp = user.getChildText("real_ip");
                    tunnelInfo.totalRecvBytes = Long.parseLong(user.getChildText("recv_bytes"));
                    tunnelInfo.totalSentBytes = Long.parseLong(user.getChildText("sent_bytes"));
                    tunnelInfo.createTime = df.parse(user.getChildText("logon_time")).getTime();
                    tunnelInfo.createTimeStr = FrontPanel.buildCreatedDateTimeStr(tunnelInfo.createTime, appl.rt_time.getTimeZone());
                }
                else
                {
                    tunnelInfo.active = false;
                }
            }
            //Active tunnels first, sorted by virtual IP,
            //then inactive ones, sorted by name
            Collections.sort(tunnelInfoList, new Comparator<MgmtSslVpnTunnelInfo>(){
                @Override
                public int compare(MgmtSslVpnTunnelInfo t1, MgmtSslVpnTunnelInfo t2)
                {
                    if (t1.active && t2.active)
                    {
                        return t1.virtualIp.compareTo(t2.virtualIp);
                    }
                    else if (t1.active)
                    {
                        return -1;
                    }
                    else if (t2.active)
                    {
                        return 1;
                    }
                    else
                    {
                        return t1.name.compareTo(t2.name);
                    }
                }
            });

            // The server node is created only when at least one tunnel user is listed. Without
            // users, no server info is shown even if a server section exists.
            if (tunnelInfoList.size() > 0)
            {
                mgmtServerInfo = new MgmtSslVpnServerInfo();
                mgmtServerInfo.id = -1;
                mgmtServerInfo.tunnelInfoList = tunnelInfoList;
                String security = null;
                // The three server strings are read in order, and a missing one ends the block
                // early. Each field after the missing one stays null.
                try
                {
                    mgmtServerInfo.security = response.getString("/vpn/sslvpn/list/server/security");
                    mgmtServerInfo.primaryServer = response.getString("/vpn/sslvpn/list/server/primary_server");
                    mgmtServerInfo.backupServer = response.getString("/vpn/sslvpn/list/server/backup_server");
                }
                catch (DataNotFoundException e)
                {
                }
                List networkElemList = response.getList("/vpn/sslvpn/list/server/mgmt_network_list/network");
                List<MgmtSslVpnNetworkInfo> networkInfoList = new ArrayList<MgmtSslVpnNetworkInfo>();
                mgmtServerInfo.networkInfoList = networkInfoList;
                for (int i = 0; i < networkElemList.size(); i++)
                {
                    Element elem = (Element)networkElemList.get(i);
                    MgmtSslVpnNetworkInfo networkInfo = new MgmtSslVpnNetworkInfo();
                    networkInfo.id = i;
                    networkInfo.ip = elem.getChildText("ip");
                    networkInfo.mask = elem.getChildText("mask");
                    networkInfoList.add(networkInfo);
                }
                Collections.sort(networkInfoList, new Comparator<MgmtSslVpnNetworkInfo>(){
                    @Override
                    public int compare(MgmtSslVpnNetworkInfo t1, MgmtSslVpnNetworkInfo t2)
                    {
                        return t1.ip.compareTo(t2.ip);
                    }
                });
            }

            request = WgXmlRpcRequest.createStatusRequest("/vpn/sslvpn/mgmt_tunnel_client");
            msg = DAgentManagerCommand.getXmlRpcMessageCommand(appl.id, request);
            ro = AgentCommandUtil.sendCommand(appl, msg);
            response = (WgXmlRpcResponse)ro.getData();
            List clientUserElemList = response.getList("/vpn/sslvpn/mgmt_tunnel_client");
            if (clientUserElemList.size() > 0)
            {
                // Only status 14 counts as connected. Any other status leaves mgmtClientInfo null.
                final int STATUS_CONNECTED = 14;
                int status = response.getInt("/vpn/sslvpn/mgmt_tunnel_client/status");
                if (status == STATUS_CONNECTED)
                {
                    mgmtClientInfo = new MgmtSslVpnClientInfo();
                    mgmtClientInfo.id = -1;
                    mgmtClientInfo.security = response.getString("/vpn/sslvpn/mgmt_tunnel_client/security");
                    mgmtClientInfo.serverIP = response.getString("/vpn/sslvpn/mgmt_tunnel_client/server");
                    MgmtSslVpnTunnelInfo tunnelInfo = new MgmtSslVpnTunnelInfo();
                    mgmtClientInfo.tunnelInfo = tunnelInfo;
                    // Only the first client element is used.
                    Element user = (Element)clientUserElemList.get(0);
                    tunnelInfo.id = -1;
                    tunnelInfo.name = user.getChildText("name");
                    tunnelInfo.virtualIp = user.getChildText("virtual_ip");
                    tunnelInfo.realIp = user.getChildText("real_ip");
                    tunnelInfo.totalRecvBytes = Long.parseLong(user.getChildText("recv_bytes"));
                    tunnelInfo.totalSentBytes = Long.parseLong(user.getChildText("sent_bytes"));
                    tunnelInfo.createTime = df.parse(user.getChildText("logon_time")).getTime();
                    tunnelInfo.createTimeStr = FrontPanel.buildCreatedDateTimeStr(tunnelInfo.createTime, appl.rt_time.getTimeZone());
                    List networkElemList = response.getList("/vpn/sslvpn/mgmt_tunnel_client/mgmt_network_list/network");
                    List<MgmtSslVpnNetworkInfo> networkInfoList = new ArrayList<MgmtSslVpnNetworkInfo>();
                    mgmtClientInfo.networkInfoList = networkInfoList;
                    for (int i = 0; i < networkElemList.size(); i++)
                    {
                        Element elem = (Element)networkElemList.get(i);
                        MgmtSslVpnNetworkInfo networkInfo = new MgmtSslVpnNetworkInfo();
                        networkInfo.id = i;
                        networkInfo.ip = elem.getChildText("ip");
                        networkInfo.mask = elem.getChildText("mask");
                        networkInfoList.add(networkInfo);
                    }
                    Collections.sort(networkInfoList, new Comparator<MgmtSslVpnNetworkInfo>(){
                        @Override
                        public int compare(MgmtSslVpnNetworkInfo t1, MgmtSslVpnNetworkInfo t2)
                        {
                            return t1.ip.compareTo(t2.ip);
                        }
                    });
                }
            }
        }

        // Send /vpn/l2tp/session/list -----------------------------
        if (((VclassAppliance)appl).supportsL2TP())
        {
            request = WgXmlRpcRequest.createStatusRequest("/vpn/l2tp/session/list");
            msg = DAgentManagerCommand.getXmlRpcMessageCommand(appl.id, request);
            ro = AgentCommandUtil.sendCommand(appl, msg);

            // Process result
            response = (WgXmlRpcResponse)ro.getData();
            List l2tpList = response.getList("/vpn/l2tp/session/list/session");
            l2tpUserInfos = new L2TPUserInfo[l2tpList.size()];
            for (int i = 0; i < l2tpUserInfos.length; i++) 
            {
                Element user = (Element)l2tpList.get(i);
                l2tpUserInfos[i] = new L2TPUserInfo();
                l2tpUserInfos[i].pppIfName=user.getChildText("ppp_if_name");
                l2tpUserInfos[i].id=getIdFromPppIfName(l2tpUserInfos[i].pppIfName);
                l2tpUserInfos[i].name=user.getChildText("user_name");
                l2tpUserInfos[i].assignedIp=user.getChildText("virtual_ip");
                l2tpUserInfos[i].fromIp=user.getChildText("real_ip");
                l2tpUserInfos[i].recvBytes=Long.parseLong(user.getChildText("recv_bytes"));
                // The L2TP reply reports sent bytes as "send_bytes", not "sent_bytes".
                l2tpUserInfos[i].sentBytes=Long.parseLong(user.getChildText("send_bytes"));
                l2tpUserInfos[i].logonSince = user.getChildText("uptime");
            } 
        } 
        else
        {
            // Without L2TP support the list is empty, not null, so the tree is cleared instead of
            // keeping old entries.
            l2tpUserInfos =new L2TPUserInfo[0];
        }
        
        // Update UI ---------------------------------------------
        SwingUtilities.invokeAndWait(new Runnable()
        {
            @Override
            public void run()
            {
                statusTreePanel.setBovpnGwList(bovpnGwGlobalError, bovpnGwInfos);
                for (int i = 0; i < bovpnGwInfos.length; ++i) 
                {
                    int j;
                    for (j = 0; j < expandedBovpnGws.length; ++j)
                    {
                        if (bovpnGwInfos[i].id == expandedBovpnGws[j])
                        {
                            break;
                        }
                    }
                    
                    if (j != expandedBovpnGws.length)
                    {
                        refreshTunnelListUI(bovpnGwInfos[i]);
                    }
                }
                
                // Set Ras VPN User List
                if (rasUserInfos != null)
                {
                    statusTreePanel.setRasUserList(rasUserInfos);
                }
                if (sslUserInfos != null)
                {
                    statusTreePanel.setSslUserList(sslUserInfos);
                }
                
                if (pptpUserInfos != null)
                {
                    statusTreePanel.setPptpUserList(pptpUserInfos);
                }
                
                if (l2tpUserInfos != null)
                {
                    statusTreePanel.setL2tpUserList(l2tpUserInfos);
                }

                statusTreePanel.setMgmtSslVpnClient(mgmtClientInfo);
                statusTreePanel.setMgmtSslVpnServer(mgmtServerInfo);
            }
        });
    }
}
