package com.oblato.cpm_vclass.client.appliance.detail;
import com.welnofen.cpm.client.ManagerCenter;
import com.welnofen.cpm.client.appliance.detail.DefaultADPanel;
import com.welnofen.cpm.client.console.Top;
import com.welnofen.cpm.rmi.RObject;
import com.welnofen.cpm.util.Utils;
import com.oblato.cpm_vclass.client.appliance.VclassAppliance;
import com.oblato.cpm_vclass.rmi.DAgentManagerCommand;
import com.oblato.util.comm.cmm.CmmConst;
import com.oblato.util.comm.cmm.DataContainer;
import com.oblato.util.comm.cmm.DataNotFoundException;
import java.io.StringReader;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import javax.swing.SwingUtilities;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

// Gathers and refreshes the appliance status shown on the front panel: HA state,
// certificates, VPN gateways and users, and the security service summaries.
public class FrontPanel extends DefaultADPanel implements CmmConst{
    
	private FrontPanelTreePanel statusTreePanel;
	/**
	 * Shared across threads. SimpleDateFormat is not thread-safe, so concurrent refreshes could
	 * corrupt parsing.
	 */
	private static final SimpleDateFormat certDateFormat = new SimpleDateFormat("MMMdd HH:mm:ss yyyy z",Locale.US);
    
    private DetailInfo detailInfo;
    private HaInfo haInfo;
    private String avInfoStr;
    private String ipsInfoStr;
    private String spamInfoStr;
    private String wbInfoStr;
    private CertInfo[] certInfos;
    private BovpnGwInfo[] bovpnGwInfos;
    private RasVpnUserInfo[] rasUserInfos;
    private SslVpnUserInfo[] sslUserInfos;
    private PPTPVpnUserInfo[] pptpUserInfos;
    
    private boolean avSupported;
    private boolean ipsSupported;
    private boolean spamSupported;
    private boolean wbSupported;
    
    
    private long[] expandedBovpnGws;
    private Hashtable<String, Integer> certIdMap = new Hashtable<String, Integer>();

    public static class HaInfo {
        public static final long DB_TS_UNKNOWN = 1000L;
        public boolean isEnabled;
        public boolean isPrimary;
        public Date primaryDbTs;
        public Date secondaryDbTs;
        public String peerConStatus;
        public String peerFailReason;
    }
    
    
    public static class CertInfo implements Utils.HasIdName{
        public int id;
        public String name;
        public int type;
        public Date validFrom;
        public Date validTo;
        public String fingerprint;
        public Date sysTime;
        public boolean pending;
        
        /**
         * Checks in order: revoked (type 5), not yet valid, expired, otherwise valid. appTime is
         * the appliance's clock, not the local one.
         */
        public String getCertStatus(Date appTime){
            if(this.type ==5) {
                return Resource.getString("FrontPanel.cert.revoked");
            } else if( validFrom.getTime() > appTime.getTime()){
                return Resource.getString("FrontPanel.cert.invalid");
            } else if( validTo.getTime() < appTime.getTime()){
                return Resource.getString("FrontPanel.cert.expired");
            } else {
                return Resource.getString("FrontPanel.cert.valid");
            }
        }

		public String getName() {
			return name;
		}
		
		public long getId() {
			return id;
		}
    }
    
    /**
     * Ordering and equality use the id only. equals assumes the argument is a BovpnGwInfo and
     * throws ClassCastException otherwise. hashCode is not overridden to match.
     */
    public static class BovpnGwInfo implements Utils.HasIdName, Comparable{
        public long id;
        public String gwName;
        public  boolean enabled;
        public ErrorMessageInfo[] errMsgList;
        public LRPairInfo[] lrPairInfos;
        /**
         * -1 marks the count of configured tunnels as not yet known.
         */
        public int numConfTunnels = -1;
        public int numActiveTunnels;
        public long[] lrPairIds;
        public String[] ikePolicyList;
        public boolean vifEnabled;
        public String vifName;
        public RouteTableInfo[] VifRoutesInfo;

		public String getName() {
			return gwName;
		}
		
		public long getId() {
			return id;
		}
		
		public int compareTo(Object o){
		 
			if(id>((BovpnGwInfo)o).getId()) return 1;
			if(id<((BovpnGwInfo)o).getId()) return -1;
		 
			return 0;
		}

		@Override
		public boolean equals(Object o) {
			return id==((BovpnGwInfo)o).getId();
		}	
    }
    
    public static class RasVpnUserInfo implements Utils.HasIdName{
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
        public int iconState=0;

		public String getName() {
			return name;
		}
		
		public long getId() {
			return id;
		}
    }
    
    public static class SslVpnUserInfo implements Utils.HasIdName{
        public long id;
        public String name;
        public String fromIp;
        public long fromPort;
        public String assignedIp;
        public long sentBytes;
        public long recvBytes;
        public String logonSince;
        public int iconState=0;
        public String sessionID;
        


		public String getName() {
			return name;
		}
		
		public long getId() {
			return id;
		}
    }
    
    public static class PPTPVpnUserInfo implements Utils.HasIdName{
        
        public long id;
        public String time;
        public String fromIp;
        public String assignedIp;
        public String userName;
        public long sentBytes;
        public long sentPackets;
        public long recvBytes;
        public long recvPackets;
        public int iconState=0;
        public String sessionID;

		public String getName() {
			return userName;
		}
		
		public long getId() {
			return id;
		}		
    }
    
    /**
     * Shows the WAN failback button only when multi-WAN is on and the appliance reports
     * failback_status 1. With multi-WAN off, the button is left untouched.
     */
    private void refreshCmmPart4() throws Exception{
    	
        RObject ro=null;
        		if(((VclassAppliance)appl).isMultiwanEnabled()){
        			DAgentManagerCommand.CmmMessage msg = DAgentManagerCommand.getCmmMessageCommand(appl.id, null, 4, 951);
        			ro = ManagerCenter.getPluginManager().sendPluginCommand(Top.getSid(), msg);
        			DataContainer dc = (DataContainer)ro.getData();
        			if(dc.getInt("failback_status")==1) parentFrame.getWanFailbackBtn().setVisible(true);
        			else  parentFrame.getWanFailbackBtn().setVisible(false);
        		}    	
    }
    
    
    /**
     * Queries HA, certificates, branch office VPN gateways and remote VPN users in turn, builds
     * the info objects, then pushes them to the status tree in one step on the Swing thread.
     */
    private void refreshCmmPart5() throws Exception{
           DAgentManagerCommand.CmmMessage msg = null;
        RObject ro = null;
        msg = DAgentManagerCommand.getCmmMessageCommand(
            appl.id,
            null, 4, 525);
        ro = ManagerCenter.getPluginManager().sendPluginCommand(Top.getSid(), msg);
        
        DataContainer dcHaStatus = (DataContainer)ro.getData();

        msg = DAgentManagerCommand.getCmmMessageCommand(
            appl.id,
            null, 4, 134);
        ro = ManagerCenter.getPluginManager().sendPluginCommand(Top.getSid(), msg);
        DataContainer dcCerts = (DataContainer)ro.getData();
        msg = DAgentManagerCommand.getCmmMessageCommand(
            appl.id,
            null, 4, 961);
        ro = ManagerCenter.getPluginManager().sendPluginCommand(Top.getSid(), msg);
        DataContainer dcBovpnGw = (DataContainer)ro.getData();
        msg = DAgentManagerCommand.getCmmMessageCommand(
            appl.id,
            null, 2, 505);
        ro = ManagerCenter.getPluginManager().sendPluginCommand(Top.getSid(), msg);
        DataContainer dcRasUsers = (DataContainer)ro.getData();
		
		DataContainer dcSslUsers=null;
		if(((VclassAppliance)appl).hasSslVpn()){
			msg = DAgentManagerCommand.getCmmMessageCommand(appl.id, null, 2, 585);
			ro = ManagerCenter.getPluginManager().sendPluginCommand(Top.getSid(), msg);
			dcSslUsers = (DataContainer) ro.getData();
		}
		msg = DAgentManagerCommand.getCmmMessageCommand(appl.id, null, 2, 582);
		ro = ManagerCenter.getPluginManager().sendPluginCommand(Top.getSid(), msg);
		DataContainer dcPptpUsers = (DataContainer) ro.getData();

        haInfo = new HaInfo();
        haInfo.isEnabled = dcHaStatus.getInt("enabled")==1;
        haInfo.isPrimary = dcHaStatus.getInt("is_primary")==1;
        // The timestamps arrive in seconds and Date expects milliseconds. For example, 1000 s
        // becomes 1,000,000 ms.
        haInfo.primaryDbTs = new Date(dcHaStatus.getLong("primary_db_timestamp") * 1000L);
        haInfo.secondaryDbTs = new Date(dcHaStatus.getLong("secondary_db_timestamp") * 1000L);

        try {
        	// Prefers the numeric status codes and maps them through the lookup tables. If the
        	// appliance does not send them, it falls back to the plain status strings. An
        	// out-of-range code is not caught here.
        	haInfo.peerConStatus = PEER_CONS_STATUS_STR[dcHaStatus.getInt("peer_cons_status_int")];
        	haInfo.peerFailReason = PEER_FAIL_REASON_STR[dcHaStatus.getInt("peer_fail_rc_int")];
        } catch( DataNotFoundException e) {
        	haInfo.peerConStatus = dcHaStatus.getString("peer_cons_status");
        	haInfo.peerFailReason = dcHaStatus.getString("peer_fail_rc");
        }        

        int numCerts = dcCerts.getInt("no_certs");
        dcCerts = dcCerts.getDataContainer("certs");
        // The array length comes from no_certs. If fewer certificate entries than that are
        // present, getDataContainer(i) fails for the missing ones.
        certInfos = new CertInfo[numCerts];
        
        for(int i=0;i<numCerts;i++){
            DataContainer dcCert = dcCerts.getDataContainer(i);
            certInfos[i] = new CertInfo();
            
            certInfos[i].type = (int)dcCert.getInt("type");
            certInfos[i].id = (int)dcCert.getInt("cert_id");
            certInfos[i].name = dcCert.getString("name");
            certInfos[i].fingerprint = dcCert.getString("finger_print");
            
            // a cert without a fingerprint is sign pending: mark it and skip
            // parsing its validity dates.
            
            if(certInfos[i].fingerprint==null || certInfos[i].fingerprint.equals("")){
            	certInfos[i].pending = true;
            } else {
            	certInfos[i].pending = false;               
				certInfos[i].validFrom = certDateFormat.parse(dcCert.getString("valid_from"));
				certInfos[i].validTo = certDateFormat.parse(dcCert.getString("valid_to"));            
            }
            certInfos[i].sysTime = detailInfo.appTime;
            
            // Certificates the appliance reports with id 0 get a negative synthetic id keyed by
            // fingerprint, so the same certificate keeps the same id across refreshes and never
            // collides with a real, non-negative id.
            if(certInfos[i].id==0){
                Integer newId = (Integer) certIdMap.get(certInfos[i].fingerprint);
                if(newId==null){
                    // search for a new id number from the back side.
                    search:
                    for(int j=-1;j>-99999;j--){
                        newId = new Integer(j);
                        if(!certIdMap.containsValue(newId)){
                            certIdMap.put(certInfos[i].fingerprint, newId);
                            certInfos[i].id = j;
                            break search;
                        }
                    }
                } else {                
                    certInfos[i].id = ((Integer)newId).intValue();
                }
            }
        }
        // Drops synthetic ids whose fingerprint is no longer in the current certificate list. This
        // keeps the map from growing and lets their numbers be reused.
        Iterator e = certIdMap.keySet().iterator();
        while(e.hasNext()){
            String fp = (String)e.next();
            boolean found = false;
            for(int i=0;i<certInfos.length;i++){
                if(fp.equals(certInfos[i].fingerprint)){
                    found = true;
                    break;
                }
            }
            if(!found){
                e.remove();
            }
        }
        
        
        
        dcRasUsers = dcRasUsers.getDataContainer("users");
        rasUserInfos = new RasVpnUserInfo[dcRasUsers.size()];
        for(int i=0;i<rasUserInfos.length;i++){
            DataContainer dcUser = dcRasUsers.getDataContainer(i);
            rasUserInfos[i] = new RasVpnUserInfo();
            rasUserInfos[i].id = dcUser.getLong("userid");
            rasUserInfos[i].name = dcUser.getString("name");
            rasUserInfos[i].fromIp = dcUser.getString("fromip");
            rasUserInfos[i].assignedIp = dcUser.getString("assignedip");
            rasUserInfos[i].sentBytes = dcUser.getLong("send-bytes");
            rasUserInfos[i].sentPackets = dcUser.getLong("send-packets");
            rasUserInfos[i].recvBytes = dcUser.getLong("receive-bytes");
            rasUserInfos[i].recvPackets = dcUser.getLong("receive-packets");
            rasUserInfos[i].errors = dcUser.getLong("errors");
            rasUserInfos[i].numTunnels = dcUser.getLong("numtunnels");
            rasUserInfos[i].logonSince = dcUser.getLong("logonsince");
        }

        if (dcSslUsers != null) {
        	int num=0;
        	// An empty container means no SSL data was returned, so the count stays 0 rather than
        	// failing on a missing "num" key.
        	if(dcSslUsers.size()!=0 ) {
        		num = dcSslUsers.getInt("num");
        	}
        	
        	if(num>0){
        		DataContainer dcSslTmpUsers = dcSslUsers.getDataContainer("tunnel-list");
        		// The loop uses the actual list size, not "num", so a mismatched count cannot
        		// overrun the list.
        		num = dcSslTmpUsers.size();
        		ArrayList<SslVpnUserInfo> tmpSslUserInfos = new ArrayList<SslVpnUserInfo>(num);
				for (int i = 0; i < num; i++) {
					DataContainer dcUser = dcSslTmpUsers.getDataContainer(i);
					// Entries with an "UNDEF" user name are skipped.
					SslVpnUserInfo tmpSslUser= new SslVpnUserInfo(); 	
					tmpSslUser.name = dcUser.getString("user");
					if(! "UNDEF".equals(tmpSslUser.name)) {
						tmpSslUser.fromIp = dcUser.getString("real-ip");
						tmpSslUser.fromPort = dcUser.getLong("real-port");
						tmpSslUser.assignedIp = dcUser.getString("virtual-ip");
						tmpSslUser.sentBytes = dcUser.getLong("send-bytes");
						tmpSslUser.recvBytes = dcUser.getLong("recv-bytes");
						tmpSslUser.logonSince = dcUser.getString("logon-time");
						// The id is derived from the user name plus the source port. For example,
						// "bob" with port 443 hashes the string "bob443". Math.abs of
						// Integer.MIN_VALUE stays negative, so the id is not guaranteed to be
						// non-negative.
						tmpSslUser.id = Math.abs((tmpSslUser.name + tmpSslUser.fromPort).hashCode());
						tmpSslUserInfos.add(tmpSslUser);
					}
				}
				// The array can be shorter than the tunnel list because UNDEF entries are dropped.
				sslUserInfos = tmpSslUserInfos.toArray(new SslVpnUserInfo[0]);
        	}else{
        		sslUserInfos = null;
        	}	
        } else {
			sslUserInfos = null;
        }
        
		int numPptpUsers = dcPptpUsers.getInt("num");
		// With zero users the array is empty, not null, so the tree is always given a list to
		// show.
		pptpUserInfos = new PPTPVpnUserInfo[numPptpUsers];
		if (numPptpUsers > 0) {
			dcPptpUsers = dcPptpUsers.getDataContainer("tunnel-list");

			for (int i = 0; i < numPptpUsers; i++) {
				DataContainer dcTunnel = dcPptpUsers.getDataContainer(i);
				pptpUserInfos[i] = new PPTPVpnUserInfo();
				pptpUserInfos[i].time = dcTunnel.getString("time");
				pptpUserInfos[i].id = dcTunnel.getLong("session-id");
				pptpUserInfos[i].fromIp = dcTunnel.getString("from-ip");
				pptpUserInfos[i].assignedIp = dcTunnel.getString("assign-ip");
				pptpUserInfos[i].userName = dcTunnel.getString("user");
				pptpUserInfos[i].recvBytes = dcTunnel.getLong("recv-bytes");
				pptpUserInfos[i].recvPackets = dcTunnel.getLong("recv-packets");
				pptpUserInfos[i].sentBytes = dcTunnel.getLong("send-bytes");
				pptpUserInfos[i].sentPackets = dcTunnel.getLong("send-packets");
			}
			
		}

        
        int numGwGroups = dcBovpnGw.getInt("ike-policy-group-num");
        bovpnGwInfos = new BovpnGwInfo[numGwGroups];
        
        if(numGwGroups>0){
        	DataContainer dcgwList = dcBovpnGw.getDataContainer("ike-policy-group-list");
        	// The loop runs over the list's own size while the array is sized by the group count.
        	// A longer list overruns the array, and a shorter one leaves null slots that the loop
        	// below would dereference.
        	for(int i=0;i<dcgwList.size();i++){
        		DataContainer dcGwInfo = dcgwList.getDataContainer(i);
        		bovpnGwInfos[i] = new BovpnGwInfo();
        		bovpnGwInfos[i].id = dcGwInfo.getInt("id");
        		bovpnGwInfos[i].gwName = dcGwInfo.getString("name");
        		bovpnGwInfos[i].numActiveTunnels = dcGwInfo.getInt("num");    	
        	}
        }
        
        expandedBovpnGws = statusTreePanel.getExpandedBovpnGws();
        
        for(int i=0;i<bovpnGwInfos.length;i++){
        	int j=0;
    		// Leaves j at expandedBovpnGws.length when the gateway id is not among the expanded
    		// ones. Any smaller j means the gateway's tree node was expanded.
    		for(j=0;j<expandedBovpnGws.length && bovpnGwInfos[i].id!=expandedBovpnGws[j];j++) ;
    		if(j!=expandedBovpnGws.length){
    			// Tunnel data is fetched here, off the Swing thread. Only the UI update is done
    			// later inside invokeAndWait.
    			refreshTunnelListData(bovpnGwInfos[i]);
    		}
        }
        
        // Blocks until the tree panel has taken the new data. Runs on the event dispatch thread
        // because Swing components must only be touched there.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                statusTreePanel.setHaInfo(haInfo);
                statusTreePanel.setCertList(certInfos);
                // Installs the gateway list before the tunnel lists, so the expanded gateways'
                // tunnel nodes have parents to attach to.
                statusTreePanel.setBovpnGwList(null,bovpnGwInfos);
                for(int i=0;i<bovpnGwInfos.length;i++){
                	int j=0;
            		for(j=0;j<expandedBovpnGws.length && bovpnGwInfos[i].id!=expandedBovpnGws[j];j++) ;
            		if(j!=expandedBovpnGws.length){
            			refreshTunnelListUI(bovpnGwInfos[i]);
            		}
                }
                statusTreePanel.setRasUserList(rasUserInfos);
    			// A null SSL list, from no SSL VPN support or no sessions, leaves the tree's
    			// current SSL entries as they were.
    			if (sslUserInfos != null) {
    				statusTreePanel.setSslUserList(sslUserInfos);
    			}
    			statusTreePanel.setPptpUserList(pptpUserInfos);
            }
        });

    }
    
    /**
     * Fetches service counters through the CLI and formats one summary line for each security
     * service.
     */
    private void refreshCmmPart6() throws Exception{
        DAgentManagerCommand.CmmMessage msg = null;
        DataContainer dcIn = null;
        RObject ro = null;
        //get counter
        DAgentManagerCommand.CliMessage cliMsg =
            DAgentManagerCommand.getCliMessageCommand(
                appl.id,
                "cfm counter");
        ro = ManagerCenter.getPluginManager().sendPluginCommand(Top.getSid(), cliMsg);
        String xmlData = (String)ro.getData();
        if(xmlData!=null&&xmlData.trim().length()>0){
            // The counter output has several top-level elements, so it is wrapped in one root to
            // make it well-formed XML.
            xmlData = "<cfm>"+xmlData+"</cfm>";
            SAXBuilder builder = new SAXBuilder();
            StringReader reader = new StringReader(xmlData);
            Document doc = builder.build(reader);
            Element root = doc.getRootElement();
            
            if(avSupported){            
                Element avElement = (Element)root.getChild("av");
                Element statElement = (Element)avElement.getChild("stat");
                long vCount = Long.parseLong(statElement.getChildText("num_viruses"));
                long fCount = Long.parseLong(statElement.getChildText("num_files"));                    
                avInfoStr = Resource.getString("FrontPanel.ss.av", NumberFormat.getInstance().format(vCount),
                		NumberFormat.getInstance().format(fCount));
            } else {
                // An unlicensed service keeps any earlier text and only sets the no-license
                // message the first time.
                if( avInfoStr == null ) 
                avInfoStr = Resource.getString("FrontPanel.av.nolic");
            }
            if(ipsSupported){
                Element ipsElement = (Element)root.getChild("ips");
                Element statElement = (Element)ipsElement.getChild("stat");
                long iCount = Long.parseLong(statElement.getChildText("num_attacks"));
                long sCount = Long.parseLong(statElement.getChildText("num_payloads"));
                ipsInfoStr = Resource.getString("FrontPanel.ss.ips",
                        NumberFormat.getInstance().format(iCount), NumberFormat.getInstance().format(sCount));
            } else {
            	if(ipsInfoStr == null)
                ipsInfoStr = Resource.getString("FrontPanel.ips.nolic");
            }    
            if(spamSupported){            
                Element ctSpamElement = (Element)root.getChild("ctspam");
                Element statElement = (Element)ctSpamElement.getChild("stat");
                long blockCount = Long.parseLong(statElement.getChildText("num_confirmed"));
                // The total counts every classified message: clean, confirmed, bulk and suspect.
                // The blocked count is the confirmed ones only.
                long totalCount = 0;
                totalCount += Long.parseLong(statElement.getChildText("num_clean"));
                totalCount += Long.parseLong(statElement.getChildText("num_confirmed"));
                totalCount += Long.parseLong(statElement.getChildText("num_bulk"));
                totalCount += Long.parseLong(statElement.getChildText("num_suspect"));                    
                spamInfoStr = Resource.getString("FrontPanel.ss.spam",NumberFormat.getInstance().format(blockCount),
                		NumberFormat.getInstance().format(totalCount));
            } else {
            	if(spamInfoStr==null)
                spamInfoStr = Resource.getString("FrontPanel.spamblocker.nolic");
            }
            if(wbSupported){
                Element wbElement = (Element)root.getChild("wb");
                Element statElement = (Element)wbElement.getChild("stat");
                long blockCount = Long.parseLong(statElement.getChildText("deny"));
                long totalCount = Long.parseLong(statElement.getChildText("requests"));
                wbInfoStr = Resource.getString("FrontPanel.ss.wb", NumberFormat.getInstance().format(blockCount),
                		NumberFormat.getInstance().format(totalCount));
            } else {
	        	if(wbInfoStr==null)
	            wbInfoStr = Resource.getString("FrontPanel.webblocker.nolic");
            }
        } else {
            avInfoStr = Resource.getString("FrontPanel.av.unknown");
            ipsInfoStr = Resource.getString("FrontPanel.ips.unknown");
            spamInfoStr = Resource.getString("FrontPanel.spamblocker.unknown");
            wbInfoStr = Resource.getString("FrontPanel.webblocker.unknown");
        }
        
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                statusTreePanel.setAVInfo(avInfoStr);
                statusTreePanel.setIPSInfo(ipsInfoStr);
                statusTreePanel.setSpamInfo(spamInfoStr);
                statusTreePanel.setWbInfo(wbInfoStr);
            }
        });
    }
}
