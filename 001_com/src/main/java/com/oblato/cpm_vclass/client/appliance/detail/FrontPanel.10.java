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

public class FrontPanel extends DefaultADPanel implements CmmConst
{
    private FrontPanelTreePanel statusTreePanel;
    private static final SimpleDateFormat certDateFormat = new SimpleDateFormat("MMMdd HH:mm:ss yyyy z", Locale.US);

    private DetailInfo detailInfo;

    private HaInfo haInfo;
    private String avInfoStr, ipsInfoStr, spamInfoStr, wbInfoStr;
    private CertInfo[] certInfos;
    private BovpnGwInfo[] bovpnGwInfos;
    private RasVpnUserInfo[] rasUserInfos;
    private SslVpnUserInfo[] sslUserInfos;
    private PPTPVpnUserInfo[] pptpUserInfos;
    private boolean avSupported, ipsSupported, spamSupported, wbSupported;
    private long[] expandedBovpnGws;
    /**
     * These are ids assigned to certs that come with id 0. They persist across refreshes and are
     * pruned once the cert is gone.
     */
    private Hashtable<String, Integer> certIdMap; /* fingerprint => id */

    public static class HaInfo
    {
	public static final long DB_TS_UNKNOWN = 1000;

	public boolean isEnabled;
	public boolean isPrimary;
	public String peerConStatus;
	public String peerFailReason;
	public Date primaryDbTs;
	public Date secondaryDbTs;
    }

    public static class CertInfo implements Utils.HasIdName
    {
	public int id;
	public String name;
	public int type;
	public Date validFrom;
	public Date validTo;
	public String fingerprint;
	public Date sysTime;
	public boolean pending;
	
	/**
	 * A revoked cert (type 5) is reported first, regardless of its dates. Otherwise the cert is
	 * not yet valid when validFrom is later than the appliance time, and expired when validTo is
	 * earlier.
	 */
	public String getCertStatus(Date appTime)
	{
	    if (type == 5)
		return Resource.getString("FrontPanel.cert.revoked");
	    else if (validFrom.getTime() > appTime.getTime())
		return Resource.getString("FrontPanel.cert.invalid");
	    else if (validTo.getTime() < appTime.getTime())
		return Resource.getString("FrontPanel.cert.expired");
	    else
		return Resource.getString("FrontPanel.cert.valid");
	}
	
	public String getName() { return name; }
	public long getId() { return id; }
    }

    public static class BovpnGwInfo implements Utils.HasIdName, Comparable
    {
	public long id;
	public String gwName;
	public boolean enabled;
	public String version;
	public ErrorMessageInfo[] errMsgList;
	public LRPairInfo[] lrPairInfos;
	/**
	 * A value of -1 means no tunnel count has been set yet.
	 */
	public int numConfTunnels = -1;
	public int numActiveTunnels;
	public long[] lrPairIds;
	public String[] ikePolicyList;
	public boolean vifEnabled;
	public String vifName;
	public int vifProto;
	public RouteTableInfo[] VifRoutesInfo;
	
	public String getName() { return gwName; }
	public long getId() { return id; }

	/**
	 * Ordering and equality go by id alone. equals casts without a type check, and hashCode is not
	 * overridden to match.
	 */
	public int compareTo(Object o)
	{
	    if ( this.id > ((BovpnGwInfo)o).getId() ) return 1;
	    if ( this.id < ((BovpnGwInfo)o).getId() ) return -1;
	    return 0;
	}

	public boolean equals(Object o)
	{
	    return this.id == ((BovpnGwInfo)o).getId();
	}
    }

    // Mobile VPN with IPsec
    public static class RasVpnUserInfo implements Utils.HasIdName
    {
	public static int TYPE_IPSEC = 2;
	public static int TYPE_IKEV2 = 14; 
	
	public long id;
	public int    type;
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
	
	public String getName() { return name; }
	public long getId() { return id; }
    }

    // Mobile VPN with SSL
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

	public String getName() { return name; }
	public long getId() { return id; }
    }

    // Mobile VPN with PPTP
    public static class PPTPVpnUserInfo implements Utils.HasIdName
    {
	public long id;
	public String time;
	public String fromIp;
	public String assignedIp;
	public String userName;
	public long sentBytes;
	public long sentPackets;
	public long recvBytes;
	public long recvPackets;
	public int iconState = 0;
	public String sessionID;
	
	public String getName() { return userName; }
	public long getId() { return id; }
    }

    
    /**
     * If MultiWan is enabled, the failback button is shown or hidden by the failback status.
     */
    private void refreshCmmPart4() throws Exception 
    {
        if( ((VclassAppliance)appl).isMultiwanEnabled())
        {
	    DAgentManagerCommand.CmmMessage msg =
		DAgentManagerCommand.getCmmMessageCommand(appl.id, null, 4, 951);
	    RObject ro = ManagerCenter.getPluginManager().sendPluginCommand(Top.getSid(), msg);
	    DataContainer dc = (DataContainer)ro.getData();
            // The failback button is shown only when the status is 1. When MultiWan is off, its
            // visibility is left unchanged.
            if(dc.getInt("failback_status") == 1)
                parentFrame.getWanFailbackBtn().setVisible(true);
            else
                parentFrame.getWanFailbackBtn().setVisible(false);

        }
    }
    
    
    private void refreshCmmPart5() throws Exception
    {
	DAgentManagerCommand.CmmMessage msg = null;
	RObject ro = null;  

	msg = DAgentManagerCommand.getCmmMessageCommand(appl.id, null, 4, 525);
	ro = ManagerCenter.getPluginManager().sendPluginCommand(Top.getSid(), msg);
	DataContainer dcHaStatus = (DataContainer) ro.getData();

	msg = DAgentManagerCommand.getCmmMessageCommand(appl.id, null, 4, 134);
	ro = ManagerCenter.getPluginManager().sendPluginCommand(Top.getSid(), msg);
	DataContainer dcCerts = (DataContainer) ro.getData();

	msg = DAgentManagerCommand.getCmmMessageCommand(appl.id, null, 4, 961);
	ro = ManagerCenter.getPluginManager().sendPluginCommand(Top.getSid(), msg);
	DataContainer dcBovpnGw = (DataContainer) ro.getData();

	msg = DAgentManagerCommand.getCmmMessageCommand(appl.id, null, 2, 505);
	ro = ManagerCenter.getPluginManager().sendPluginCommand(Top.getSid(), msg);
	DataContainer dcRasUsers = (DataContainer) ro.getData();

	//Get MobileVPN with SSL status
	DataContainer dcSslUsers = null;
	if (((VclassAppliance)appl).hasSslVpn()) {
		msg = DAgentManagerCommand.getCmmMessageCommand(appl.id, null, 2, 585);
		ro = ManagerCenter.getPluginManager().sendPluginCommand(Top.getSid(), msg);
		dcSslUsers = (DataContainer) ro.getData();
	}

        //Get MobileVPN with PPTP status
	msg = DAgentManagerCommand.getCmmMessageCommand(appl.id, null, 2, 582);
	ro = ManagerCenter.getPluginManager().sendPluginCommand(Top.getSid(), msg);
	DataContainer dcPptpUsers = (DataContainer) ro.getData();

	haInfo = new HaInfo();
	haInfo.isEnabled = (dcHaStatus.getInt("enabled") == 1);
	haInfo.isPrimary = (dcHaStatus.getInt("is_primary") == 1);
	// The appliance sends timestamps in seconds and Date takes milliseconds, so the value is
	// scaled. For example, 1200000000 seconds becomes 1200000000000 ms.
	haInfo.primaryDbTs = new Date(dcHaStatus.getLong("primary_db_timestamp") * 1000L);
	haInfo.secondaryDbTs = new Date(dcHaStatus.getLong("secondary_db_timestamp") * 1000L);
		
	try
	{
	    // Newer data carries integer codes that index the local string tables. When a key is
	    // absent, getInt throws DataNotFoundException and the raw strings are read instead. A code
	    // outside the table's range throws an index exception, which is not caught here.
	    haInfo.peerConStatus =
		PEER_CONS_STATUS_STR[dcHaStatus.getInt("peer_cons_status_int")];
	    haInfo.peerFailReason =
		PEER_FAIL_REASON_STR[dcHaStatus.getInt("peer_fail_rc_int")];
	}
	catch (DataNotFoundException e)
	{
	    haInfo.peerConStatus = dcHaStatus.getString("peer_cons_status");
	    haInfo.peerFailReason = dcHaStatus.getString("peer_fail_rc");
	}

	    	    
	int numCerts = dcCerts.getInt("no_certs");
	dcCerts = dcCerts.getDataContainer("certs");
	certInfos = new CertInfo[numCerts];
	for (int i = 0; i < numCerts; ++i)
	{
	    DataContainer dcCert = dcCerts.getDataContainer(i);
	    certInfos[i] = new CertInfo();
	    certInfos[i].type = dcCert.getInt("type");
	    certInfos[i].id = dcCert.getInt("cert_id");
	    certInfos[i].name = dcCert.getString("name");
	    certInfos[i].fingerprint = dcCert.getString("finger_print");
	    // A cert with no fingerprint is treated as pending and keeps null validity dates.
	    // getCertStatus reads those dates unless the type is 5, so callers must check pending
	    // first.
	    if (certInfos[i].fingerprint == null
		|| certInfos[i].fingerprint.equals(""))
		certInfos[i].pending = true;
	    else
	    {
		certInfos[i].pending = false;
		// The dates must match "MMMdd HH:mm:ss yyyy z" in US English, for example "Jan05 12:00:00
		// 2030 GMT". A mismatch throws ParseException and aborts the whole refresh. The shared
		// static format is not thread safe, so all parsing has to stay on one thread.
		certInfos[i].validFrom = (Date) certDateFormat.parse(dcCert.getString("valid_from"));
		certInfos[i].validTo = (Date) certDateFormat.parse(dcCert.getString("valid_to"));
	    }
	    certInfos[i].sysTime = this.detailInfo.appTime;

	    // A certificate with id 0 gets a stable negative id keyed by its
	    // fingerprint, so that its id stays the same between refreshes.
	    if (certInfos[i].id == 0)
	    {
		// The same fingerprint maps to the same negative id on every refresh, so a tree node keyed
		// by id stays put. All pending certs have a null or empty fingerprint, so they share one
		// map entry and one id.
		Integer newId = certIdMap.get(certInfos[i].fingerprint);
		if (newId == null)
		{
		    int j;
		    // Free ids are searched downward from -1 and stop above -99999, so a cert with id 0
		    // never collides with the positive ids sent by the appliance. If every value in that
		    // range is already taken, the loop ends without a match and the cert keeps id 0.
		    for (j = -1; j > -99999; --j)
		    {
			newId = j;
			if (!certIdMap.containsValue(newId))
			{
			    certIdMap.put(certInfos[i].fingerprint, newId);
			    certInfos[i].id = j;
			    break;
			}
		    }
		}
		else
		    certInfos[i].id = newId;
	    }
	}
	// drop fingerprint ids of certificates that are gone
	for (Iterator<String> it = certIdMap.keySet().iterator(); it.hasNext();)
	{
	    String fp = it.next();
	    boolean found = false;
	    for (int i = 0; i < certInfos.length; ++i)
	    {
		if (fp.equals(certInfos[i].fingerprint))
		    found = true;
	    }
	    if (!found)
		it.remove();
	}


	    	    
	dcRasUsers = dcRasUsers.getDataContainer("users");
	rasUserInfos = new RasVpnUserInfo[dcRasUsers.size()];
	for (int i = 0; i < rasUserInfos.length; ++i)
	{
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
	    int num = 0;
	    // An empty container has no "num" key, so it is only read when data exists. A zero count
	    // leaves sslUserInfos null, and the tree then keeps its previous SSL list.
	    if (dcSslUsers.size() != 0) {
		num = dcSslUsers.getInt("num");
	    }
	    if (num > 0) {
		dcSslUsers = dcSslUsers.getDataContainer("tunnel-list");	    
		// The count is taken from the actual list size, not from "num". Entries with user "UNDEF"
		// are dropped, so the array can be shorter than the list.
		num=dcSslUsers.size();
		ArrayList<SslVpnUserInfo> tmpSslUserInfos=new ArrayList<SslVpnUserInfo>(num);
		for (int i = 0; i < num; ++i) {
		    DataContainer dcUser = dcSslUsers.getDataContainer(i);
		    SslVpnUserInfo tmpSslUser = new SslVpnUserInfo();
		    // skip entries whose user is "UNDEF"
		    tmpSslUser.name=dcUser.getString("user");
		    if (!"UNDEF".equals(tmpSslUser.name)) {
			tmpSslUser.fromIp=dcUser.getString("real-ip");
			tmpSslUser.fromPort=dcUser.getLong("real-port");
			tmpSslUser.assignedIp=dcUser.getString("virtual-ip");
			tmpSslUser.sentBytes=dcUser.getLong("send-bytes");
			tmpSslUser.recvBytes=dcUser.getLong("recv-bytes");
			tmpSslUser.logonSince=dcUser.getString("logon-time");
			// The id is derived from the user name plus port, so a tunnel keeps the same id across
			// refreshes. Math.abs of Integer.MIN_VALUE stays negative, and two different tunnels
			// can still hash to the same id.
			tmpSslUser.id=Math.abs((tmpSslUser.name+tmpSslUser.fromPort).hashCode());
			tmpSslUserInfos.add(tmpSslUser);
		    }
		}
		sslUserInfos=tmpSslUserInfos.toArray(new SslVpnUserInfo[0]);
	    } else {
		sslUserInfos = null;
	    }
	} else {
	    sslUserInfos=null;
	}


        
        //MobileVPN with PPTP Tunnel list
        int numPptpUsers = dcPptpUsers.getInt("num");
        // This array is sized by "num", and the loop reads exactly that many entries. If "num" is
        // larger than the tunnel list, getDataContainer fails.
        pptpUserInfos=new PPTPVpnUserInfo[numPptpUsers];
        if(numPptpUsers>0)
        {
            dcPptpUsers=dcPptpUsers.getDataContainer("tunnel-list");
        
            for(int i=0;i<numPptpUsers;i++)
            {
                DataContainer dcTunnel=dcPptpUsers.getDataContainer(i);
                this.pptpUserInfos[i]=new PPTPVpnUserInfo();

                this.pptpUserInfos[i].time=dcTunnel.getString("time");
                this.pptpUserInfos[i].id=dcTunnel.getLong("session-id");
                this.pptpUserInfos[i].fromIp=dcTunnel.getString("from-ip");
                this.pptpUserInfos[i].assignedIp=dcTunnel.getString("assign-ip");
                this.pptpUserInfos[i].userName=dcTunnel.getString("user");

                this.pptpUserInfos[i].recvBytes=dcTunnel.getLong("recv-bytes");
                this.pptpUserInfos[i].recvPackets=dcTunnel.getLong("recv-packets");
                this.pptpUserInfos[i].sentBytes=dcTunnel.getLong("send-bytes");
                this.pptpUserInfos[i].sentPackets=dcTunnel.getLong("send-packets");
            }
        }
            

	    	    
	int numGwGroups = dcBovpnGw.getInt("ike-policy-group-num");
	// The array is sized by the group count, but the loop below runs over the list size. If the
	// list is shorter, some slots stay null and the later id checks fail on them.
	bovpnGwInfos = new BovpnGwInfo[numGwGroups];
	if (numGwGroups > 0)
	{
	    DataContainer dcgwList = (DataContainer) dcBovpnGw.getDataContainer("ike-policy-group-list");
	    for (int i = 0; i < dcgwList.size (); ++i)
	    {
		DataContainer dcGwInfo = dcgwList.getDataContainer(i);
		bovpnGwInfos[i] = new BovpnGwInfo();
		bovpnGwInfos[i].id = dcGwInfo.getInt("id");
		bovpnGwInfos[i].gwName = dcGwInfo.getString("name");
		bovpnGwInfos[i].numActiveTunnels = dcGwInfo.getInt("num");
	    }
	}
	    



	// The expanded state is captured once on this thread and then reused inside the Swing task.
	// Tunnel data and tunnel UI are therefore refreshed for the same set of gateways.
	expandedBovpnGws = statusTreePanel.getExpandedBovpnGws();

	for (int i = 0; i < bovpnGwInfos.length; ++i)
	{
	    // only gateways that are expanded in the tree
	    int j;
	    // This is a linear search with an empty body. When j reaches the array length, the gateway
	    // is not expanded and its tunnel list is skipped.
	    for (j = 0;
		 j < expandedBovpnGws.length && bovpnGwInfos[i].id != expandedBovpnGws[j];
		 ++j);
	    if (j != expandedBovpnGws.length)
	    {
		refreshTunnelListData(bovpnGwInfos[i]);
	    }
	}


	    
	// All tree updates run on the event thread. invokeAndWait blocks until they are done, so the
	// fields are not replaced by the next refresh while the UI is still reading them.
	SwingUtilities.invokeAndWait(new Runnable() {
		public void run()
		{
		    statusTreePanel.setHaInfo(haInfo);
		    statusTreePanel.setCertList(certInfos);
		    statusTreePanel.setBovpnGwList(null, bovpnGwInfos);

		    // refresh tunnels information
		    for (int i = 0; i < bovpnGwInfos.length; ++i)
		    {
			// only gateways that are expanded in the tree
			int j;
			for (j = 0;
			     j < expandedBovpnGws.length
				 && bovpnGwInfos[i].id != expandedBovpnGws[j];
			     ++j);
			if (j != expandedBovpnGws.length)
			{
			    refreshTunnelListUI(bovpnGwInfos[i]);
			}
		    }
		
		    statusTreePanel.setRasUserList(rasUserInfos); //VPN user with IPsec
		    if (sslUserInfos != null)
			statusTreePanel.setSslUserList(sslUserInfos); //Mobile VPN with SSL
                    
                    statusTreePanel.setPptpUserList(pptpUserInfos);//PPTP users


		}
	    });
    }


    private void refreshCmmPart6() throws Exception
    {
	DAgentManagerCommand.CmmMessage msg = null;
	DataContainer dcIn = null;
	RObject ro = null;  


	DAgentManagerCommand.CliMessage cliMsg = DAgentManagerCommand.getCliMessageCommand(appl.id, "cfm counter");
	ro = ManagerCenter.getPluginManager().sendPluginCommand(Top.getSid(), cliMsg);
	String xmlData = (String)ro.getData();
	if(xmlData != null && xmlData.trim().length()>0) {

	    // The CLI output holds several top-level elements, so it is wrapped in one root to form
	    // well-formed XML.
	    xmlData = "<cfm>" + xmlData + "</cfm>";
        
	    SAXBuilder builder = new SAXBuilder();
	    StringReader reader = new StringReader(xmlData);
	    Document doc = builder.build( reader );
	    Element root = doc.getRootElement();

	    // Without a license, the "no license" text is set only while no value exists yet, so a
	    // value already shown is kept.
	    if( avSupported != true ) {
		if( avInfoStr == null ) {
		    avInfoStr = Resource.getString("FrontPanel.av.nolic");
		}
	    } else {
		// A missing element or child text throws here, for example a NullPointerException or
		// NumberFormatException, and the whole method ends without updating the UI.
		Element e=root.getChild("av");
		Element f=e.getChild("stat");
		long num_viruses=Long.parseLong(f.getChildText("num_viruses"));
		long num_files=Long.parseLong(f.getChildText("num_files"));
		avInfoStr = Resource.getString("FrontPanel.ss.av",
					    NumberFormat.getInstance().format(num_viruses),
					    NumberFormat.getInstance().format(num_files));
	    }

	    if( ipsSupported != true ) {
		if( ipsInfoStr == null ) {
		    ipsInfoStr = Resource.getString("FrontPanel.ips.nolic");
		}
	    } else {
		Element e=root.getChild("ips");
		Element f=e.getChild("stat");
		long num_attack=Long.parseLong(f.getChildText("num_attacks"));
		long num_payloads=Long.parseLong(f.getChildText("num_payloads"));
		ipsInfoStr = Resource.getString("FrontPanel.ss.ips",
					    NumberFormat.getInstance().format(num_attack),
					    NumberFormat.getInstance().format(num_payloads));
	    }

	    
	    if( spamSupported != true ) {
		if( spamInfoStr == null ) {
		    spamInfoStr = Resource.getString("FrontPanel.spamblocker.nolic");
		}
	    } else {
		Element e = root.getChild("ctspam");
		Element f = e.getChild("stat");
		long total, block;
		block = Long.parseLong(f.getChildText("num_confirmed"));
		total = 0;
		// The total counts clean plus confirmed messages. It adds bulk and suspect only when the
		// appliance reports them. For example, clean 90, confirmed 10 and bulk 5 give 10 blocked
		// of 105.
		total += Long.parseLong(f.getChildText("num_clean"));
		total += Long.parseLong(f.getChildText("num_confirmed"));
		if (f.getChild("num_bulk") != null)
		    total += Long.parseLong(f.getChildText("num_bulk"));
		if (f.getChild("num_suspect") != null)
		    total += Long.parseLong(f.getChildText("num_suspect"));
		spamInfoStr = Resource.getString("FrontPanel.ss.spam",
					      NumberFormat.getInstance().format(block),
					      NumberFormat.getInstance().format(total));
	    }
	    
	    if( wbSupported != true ) {
		if( wbInfoStr == null ) {
		    wbInfoStr = Resource.getString("FrontPanel.webblocker.nolic");
		}
	    } else {
		Element e=root.getChild("wb");
		Element f=e.getChild("stat");
		long block, total;
		block = Long.parseLong(f.getChildText("deny"));
		total = Long.parseLong(f.getChildText("requests"));
		wbInfoStr = Resource.getString("FrontPanel.ss.wb",
					    NumberFormat.getInstance().format(block),
					    NumberFormat.getInstance().format(total));
	    }
	} else {
	    // An empty CLI reply marks all four services as unknown, whether or not they are licensed.
	    avInfoStr = Resource.getString("FrontPanel.av.unknown");
	    ipsInfoStr = Resource.getString("FrontPanel.ips.unknown");
	    spamInfoStr = Resource.getString("FrontPanel.spamblocker.unknown");
	    wbInfoStr = Resource.getString("FrontPanel.webblocker.unknown");
	}

	SwingUtilities.invokeAndWait(new Runnable() {
		public void run()
		{
		    statusTreePanel.setAVInfo(avInfoStr);
		    statusTreePanel.setIPSInfo(ipsInfoStr);
		    statusTreePanel.setSpamInfo(spamInfoStr);
		    statusTreePanel.setWbInfo(wbInfoStr);
		}
	    });
    }

}
