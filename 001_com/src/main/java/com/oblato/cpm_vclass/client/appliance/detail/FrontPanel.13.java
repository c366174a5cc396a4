package com.oblato.cpm_vclass.client.appliance.detail;

import com.welnofen.cpm.client.ManagerCenter;
import com.welnofen.cpm.client.appliance.detail.ApplianceDetailFrame;
import com.welnofen.cpm.client.appliance.detail.DefaultADPanel;
import com.welnofen.cpm.client.console.Top;
import com.welnofen.cpm.rmi.RObject;
import com.welnofen.cpm.util.EZLogger;
import com.welnofen.cpm.util.Utils;
import com.oblato.cpm_vclass.client.appliance.VclassAppliance;
import com.oblato.cpm_vclass.rmi.DAgentManagerCommand;
import com.oblato.util.comm.cmm.CmmConst;
import com.oblato.util.comm.cmm.DataContainer;
import com.oblato.util.comm.snmp.SnmpUtils;
import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

public class FrontPanel extends DefaultADPanel implements CmmConst
{
	private FrontPanelTreePanel statusTreePanel; 
	private FrontPanelGraphicPanel graphicPanel; 

	private JPopupMenu pMenu; // used to display popup menu from whole panel

	private String[] infStarToolTips; 
	int numPhysInfForStar; 

	private InterfaceInfo[] ifInfos;

	public static class WirelessInterfaceInfo extends InterfaceInfo 
	{
		/**
		 * Added to a wireless interface's id so it cannot collide with wired interface ids.
		 */
		public static int WIRELESS_ID_OFFSET = 100000;    // Put WiFi interface ids out of range from wired interface ids

		public String bridgeInfName;

	}

	public static class BovpnGwInfo implements Utils.HasIdName, Comparable {
		public long id;
		public String gwName;
		public boolean enabled;
		public String version;
		public ErrorMessageInfo[] errMsgList;             //gateway message list
		public LRPairInfo[] lrPairInfos;                  //local remote pair list
		public int numConfTunnels = -1;                   //number of tunnels in the gateway           
		public int numActiveTunnels;                      //number of active tunnels
		public long[] lrPairIds;                          //local-remote pair ids
		public String[] ikePolicyList;
		public boolean vifEnabled;
		public String vifName;
		public int vifProto;
		public RouteTableInfo[] VifRoutesInfo; 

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
			if(id > ((BovpnGwInfo)o).getId())  
				return 1;
			if(id < ((BovpnGwInfo)o).getId())
				return -1;
			return 0;
		}

		@Override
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
		public long createTime; //ms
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
		public boolean missingData;  //true if tunnel info cannot be found in the tunnel info reply

		@Override
		public String getName() {
			return ipsecName;
		}
		@Override
		public long getId() {
			return id;
		}
	}

	/**
	 * Rebuilds gwInfo's local-remote pairs and tunnels from two CMM requests: the pair list (962),
	 * then details for every tunnel id it names (963). lrPairInfos is reset to an empty array
	 * first, so any exception leaves it empty rather than stale; the catch only logs.
	 */
	private synchronized void refreshTunnelListDataCmm(BovpnGwInfo gwInfo) {
		gwInfo.lrPairInfos = new LRPairInfo[0];

		try {
			// numValidLrPairs counts only LRPairs that have at least one tunnel (used to determine new size of lrPairInfos array)
			int numValidLrPairs = 0;

			// numActiveTunnels is the number of active tunnels
			int numActiveTunnels = 0;

			//send local-remote pair list command
			DataContainer dcIn = new DataContainer();
			dcIn.addElement("ike-policy-group-id",gwInfo.id);
			DAgentManagerCommand.CmmMessage msg = DAgentManagerCommand.getCmmMessageCommand(appl.id,dcIn,4, 962);
			RObject ro = ManagerCenter.getPluginManager().sendPluginCommand(Top.getSid(), msg);
			DataContainer dcLRInfo = (DataContainer)ro.getData(); 
			//get local-remote pairs
			int numLRPairs = dcLRInfo.getInt("active-local-remote-pair-num");
			dcLRInfo = dcLRInfo.getDataContainer("active-local-remote-pair-list");
			// Both arrays are sized from the reported count, but the loop below walks the list
			// size. If the list holds more entries than the count, the index runs past the array
			// and the catch ends the refresh.
			gwInfo.lrPairInfos = new LRPairInfo[numLRPairs];
			gwInfo.lrPairIds = new long[numLRPairs];

			Vector<Long> tunnelIdList = new Vector<Long>();
			if(numLRPairs != dcLRInfo.size())
				EZLogger.println("active-local-remote-pair-num != active-local-remote-pair-list.size()");

			for(int i=0; i<dcLRInfo.size(); i++){
				DataContainer dcLRPair = dcLRInfo.getDataContainer(i);
				gwInfo.lrPairInfos[i] = new LRPairInfo(); 
				gwInfo.lrPairInfos[i].name = dcLRPair.getString("ipsec-action-name");
				gwInfo.lrPairInfos[i].totalSentBytes = dcLRPair.getLong("send-bytes");
				gwInfo.lrPairInfos[i].totalSentPackets = dcLRPair.getLong("send-packets");
				gwInfo.lrPairInfos[i].totalRecvBytes = dcLRPair.getLong("recv-bytes");
				gwInfo.lrPairInfos[i].totalRecvPackets = dcLRPair.getLong("recv-packets");
				gwInfo.lrPairInfos[i].protocol = dcLRPair.getString("protocol");
				DataContainer dcSelector = dcLRPair.getDataContainer("selector-local-ip");
				gwInfo.lrPairInfos[i].localIpType = dcSelector.getInt("ip-type");
				gwInfo.lrPairInfos[i].localIp = dcSelector.getString("ip-one");
				gwInfo.lrPairInfos[i].localMask = dcSelector.getString("ip-two");
				gwInfo.lrPairInfos[i].localPort = dcLRPair.getLong("local-port"); 
				dcSelector = dcLRPair.getDataContainer("selector-remote-ip");
				gwInfo.lrPairInfos[i].remoteIpType = dcSelector.getInt("ip-type");
				gwInfo.lrPairInfos[i].remoteIp = dcSelector.getString("ip-one");
				gwInfo.lrPairInfos[i].remoteMask = dcSelector.getString("ip-two");
				gwInfo.lrPairInfos[i].remotePort = dcLRPair.getLong("remote-port");
				DataContainer dcTunnelList = dcLRPair.getDataContainer("tunnel-list");
				gwInfo.lrPairInfos[i].tunnelIds = new long[dcTunnelList.size()];
				gwInfo.lrPairInfos[i].tunnelInfos = new TunnelInfo[dcTunnelList.size()];
				for(int j=0; j<dcTunnelList.size(); j++) {
					long tid = dcTunnelList.getLong(j);
					gwInfo.lrPairInfos[i].tunnelIds[j] = tid;
					gwInfo.lrPairInfos[i].tunnelInfos[j] = new TunnelInfo();
					gwInfo.lrPairInfos[i].tunnelInfos[j].id = tid;
					tunnelIdList.add(tid);
				}
				
				// A pair takes the id of its first tunnel. A pair with no tunnels keeps id 0 and
				// is dropped in the cleanup below.
				if (gwInfo.lrPairInfos[i].tunnelIds.length > 0){
					gwInfo.lrPairIds[i] = gwInfo.lrPairInfos[i].tunnelIds[0];
					gwInfo.lrPairInfos[i].id = gwInfo.lrPairIds[i];
				}
			}

			//send tunnel info list command
			dcIn = new DataContainer();
			// tunnelIdList keeps pair order then tunnel order, so a reply in request order can be
			// matched by position.
			dcIn.addElement("tunnel-list-num",tunnelIdList.size());
			DataContainer dcInList = new DataContainer();
			for(long tid : tunnelIdList)
				dcInList.addElement("tunnel-id",tid);
			dcIn.addElement("tunnel-list",dcInList);
			msg = DAgentManagerCommand.getCmmMessageCommand(appl.id,dcIn,4, 963);
			ro = ManagerCenter.getPluginManager().sendPluginCommand(Top.getSid(), msg);
			DataContainer dcTunnelInfoList = (DataContainer)ro.getData(); 

			//get tunnel info list
			dcTunnelInfoList = dcTunnelInfoList.getDataContainer("tunnel-list");

			// count walks the reply in step with the request order. It moves on once per tunnel,
			// even when that tunnel needs the fallback search, so the positions stay aligned for
			// the tunnels after it.
			int count = 0;
			int numRetTunnels = dcTunnelInfoList.size();
			//Find matching tunnel info that corresponds to received tunnel info.
			//If data does not exist, remove tunnel from display
			for (LRPairInfo lrPair : gwInfo.lrPairInfos)   
			{
				int validTunnels = 0;

				for (TunnelInfo tunnel : lrPair.tunnelInfos)   
				{
					DataContainer dcTunnelInfo = null;
					long tid = -1;

					if(count < numRetTunnels) {
						dcTunnelInfo = dcTunnelInfoList.getDataContainer(count++);
						tid = dcTunnelInfo.getLong("tunnel-id");
					}

					// On a position mismatch, or once the reply runs out, do a linear search of
					// the whole reply by tunnel-id. A tunnel that is still not found is marked
					// missingData and skipped, so its fields stay at their defaults.
					if(tid != tunnel.id) {
						int i;
						for(i=0; i<dcTunnelInfoList.size(); i++){
							dcTunnelInfo = dcTunnelInfoList.getDataContainer(i);
							if(dcTunnelInfo.getLong("tunnel-id") == tunnel.id)
								break;
						}
						if(i == dcTunnelInfoList.size()) {
							EZLogger.println("Tunnel info not found for tunnel-id=" + tunnel.id);
							tunnel.missingData = true;
							continue;
						}
					}

					validTunnels++;
					tunnel.active = (dcTunnelInfo.getInt("status") == 1);
					tunnel.ikeName = dcTunnelInfo.getString("ike-policy-name");
					tunnel.ipsecName = dcTunnelInfo.getString("ipsec-action-name");
					tunnel.localGwAddr = dcTunnelInfo.getString("local-gateway-addr");
					tunnel.remoteGwAddr = dcTunnelInfo.getString("remote-gateway-addr");
					tunnel.mode = dcTunnelInfo.getString("mode");
					tunnel.key = dcTunnelInfo.getString("key");
					// create-time arrives in seconds and is scaled to ms, e.g. 1000 becomes
					// 1000000.
					tunnel.createTime = dcTunnelInfo.getLong("create-time") * 1000;
					tunnel.createTimeStr = buildCreatedDateTimeStr(tunnel.createTime, appl.rt_time.getTimeZone());
					tunnel.security = dcTunnelInfo.getString("security");
					tunnel.totalSentBytes = dcTunnelInfo.getLong("o-total-bytes");
					tunnel.totalSentPackets = dcTunnelInfo.getLong("o-total-packets");
					tunnel.totalRecvBytes = dcTunnelInfo.getLong("i-total-bytes");
					tunnel.totalRecvPackets = dcTunnelInfo.getLong("i-total-packets");
					tunnel.accuBytes = dcTunnelInfo.getLong("accu-bytes");
					tunnel.accuTime = dcTunnelInfo.getLong("accu-time");
					tunnel.lifeTime = dcTunnelInfo.getLong("life-time");
					tunnel.lifeSize = dcTunnelInfo.getLong("life-size");
					tunnel.numRekey = dcTunnelInfo.getLong("num-rekey");
					tunnel.saSentBytes = dcTunnelInfo.getLong("o-sa-bytes");
					tunnel.saSentPackets = dcTunnelInfo.getLong("o-sa-packets");
					tunnel.saRecvBytes = dcTunnelInfo.getLong("i-sa-bytes");
					tunnel.saRecvPackets = dcTunnelInfo.getLong("i-sa-packets");

					tunnel.remoteGwDomainName = ((VclassAppliance)appl).getPFIkeDomainName(tunnel.ikeName);
					//build expiration string
					long remaining_in = tunnel.lifeSize > tunnel.saRecvBytes ? tunnel.lifeSize - tunnel.saRecvBytes : 0;
					long remaining_out = tunnel.lifeSize > tunnel.saSentBytes ? tunnel.lifeSize - tunnel.saSentBytes : 0;
					long bytesRemaining = Math.min(remaining_in, remaining_out);
					// timeRemaining = life-time - accu-time
					long timeRemaining = tunnel.lifeTime - tunnel.accuTime;
					// A key without "auto" in any case is taken as manual keying and never
					// expires. Auto keying with both life limits at 0 also never expires. A null
					// key throws here and aborts the whole refresh.
					if (tunnel.key.toLowerCase().indexOf("auto") == -1)
						//key exchange = Manual
						tunnel.expiration = Resource.getString("FrontPanel.never") + " (" + Resource.getString("FrontPanel.manualKey") + ")";
					else if (tunnel.lifeSize == 0 && tunnel.lifeTime == 0)
						tunnel.expiration = Resource.getString("FrontPanel.never");
					else{
						tunnel.expiration = SnmpUtils.timeTicksToString(timeRemaining) + " " + Resource.getString("FrontPanel.or") + " " + 
						ApplianceDetailFrame.getLongFormat(bytesRemaining) + " " + Resource.getString("FrontPanel.bytes"); 
					}
				}

				// Clean up tunnel list for LR pair, removing deleted tunnels and adjusting 'active' tunnel count
				TunnelInfo oldTunnels[] = lrPair.tunnelInfos;
				// Compacts the pair's arrays to only the tunnels found in the reply. The pair
				// counts as active if any kept tunnel is active.
				lrPair.tunnelIds = new long[validTunnels];
				lrPair.tunnelInfos = new TunnelInfo[validTunnels];
				lrPair.active = false;

				int i = 0;
				for (TunnelInfo tunnel : oldTunnels)
				{
					if (tunnel.missingData == false)
					{
						lrPair.tunnelIds[i] = tunnel.id;
						lrPair.tunnelInfos[i++] = tunnel;
						if (tunnel.active == true)
						{
							numActiveTunnels++;
							lrPair.active = true;
						}
					}
				}

				// If LRPair has at least one valid tunnel, it is a valid LRPair
				if (lrPair.tunnelInfos.length > 0)
					numValidLrPairs++;
			}

			// Clean up LRPair list, removing LRPairs with no valid tunnels
			LRPairInfo oldPairs[] = gwInfo.lrPairInfos;
			// Keeps only pairs that still have tunnels. lrPairIds keeps its original length, so
			// entries past numValidLrPairs hold stale ids.
			gwInfo.lrPairInfos = new LRPairInfo[numValidLrPairs];

			int i = 0;
			for (LRPairInfo lrPair : oldPairs)
			{
				if (lrPair.tunnelInfos.length > 0)
				{
					gwInfo.lrPairIds[i] = lrPair.id;
					gwInfo.lrPairInfos[i++] = lrPair;
				}
			}

			// Counts active tunnels only among those that had reply data.
			gwInfo.numActiveTunnels = numActiveTunnels;
		}
		catch(Exception e){
			EZLogger.printStackTrace(e);
		}
	}

	public void refreshTunnelListUI(BovpnGwInfo bovpnGwInfo) {

		statusTreePanel.setTunnelList(bovpnGwInfo.lrPairInfos, bovpnGwInfo.id);
	}

	public String[] getInfStarToolTips(){
		return infStarToolTips;
	}

	public String getInfStarToolTip(int ifIndex){
		// Indexes past the array give an empty tip. A negative index is not guarded.
		return ifIndex < infStarToolTips.length ?  infStarToolTips[ifIndex] : "";
	}

	/**
	 * Generates array of tool tips associated with by interface row label, organized
	 * by interface row index
	 * @param ifInfos - array of current interface data
	 */
	public void setInfStarToolTips(InterfaceInfo[] ifInfos){

		ArrayList<String> tips = new ArrayList<String>();

		for(int i=0; i < numPhysInfForStar; i++){		
			int ii = 0;
			//locate interface array index where interface row index matches interface id number)
			for( ii = 0; ii < ifInfos.length; ii++){
				if(ifInfos[ii].id == i){
					break;  //stop looping and keep current value of 'ii'
				}
			}

			if( ii != ifInfos.length && !(ifInfos[ii] instanceof WirelessInterfaceInfo)){ //if found interface id, add associated tool tip using current value of 'ii'
				tips.add(
						((VclassAppliance)appl).getInterfaceLbl(ifInfos[ii].id)
						+ ": "
						+ ifInfos[ii].name
						+ " [" + getInfTypeStr(ifInfos[ii].type) + "]"
				);
			} 
			else //iterated all interfaces, but did not find id; add blank tip
				tips.add("");
		}

		// numPhysInfForStar must be set before this call, or the result is empty.
		infStarToolTips = tips.toArray(new String[0]);
	}

	private JPanel getGraphicPanel(){
		if(graphicPanel == null){
			graphicPanel = new FrontPanelGraphicPanel(this);
		}
		return graphicPanel;
	}

	private JPanel getTreePanel(){
		if(statusTreePanel == null){
			statusTreePanel = new FrontPanelTreePanel(this, pMenu);
		}
		return statusTreePanel;
	}

	public void setWarnings(Vector warnings, int warningType)
	{
		if (statusTreePanel != null)
			statusTreePanel.setWarnings(warnings, warningType);
	}

	/**
	 * type indexes the table directly, so it must be in range for the chosen table; the
	 * cluster-capable table is used when supportsCluster is true.
	 */
	public String getInfTypeStr(int type){
		if (((VclassAppliance)appl).supportsCluster())
			return INTERFACE_TYPE_XTM_STR[type];
		else
			return INTERFACE_TYPE_STR[type];
	}

	/*
	 * Convert Log Server status string to int value 
	 */
	private int getLogServerStatus(String status)
	{
		// Unknown or null status maps to 0. The matches are exact and case-sensitive.
		if ("Disabled".equals(status)) {
			return 1;
		} else if ("Connected".equals(status)) {
			return 2;
		} else if ("Disconnected".equals(status)) {
			return 3;
		}
		return 0;
	}

	public static class DetailInfo{
		public Date appTime;
		public long sysUpTime;
		public String loghost;
		public String loghost2;
		public String loghostname;
		public String loghostname2;
		public int logStatus;
		public int logStatus2;
		public String logDisconnectReason;
		public String logDisconnectReason2;
		public String dimServerName;
		public String dimServerAddr;
		public String dimServerDisconnectReason;
		public int dimStatus;
		public String tdrStatus;
		public String tdrDisconnectReason;
		public String dnswatchStatus;
		public String wgcStatus;
		public int wgcLoggingStatus;
		public int wgcManagementStatus;
		public String wgcDisconnectReason;
		public long allowedPackets;
		public long deniedPackets;
		public long authenticatedUsers;
		public long activeConnections;
		public long totalConnections;

		public String serialNumber;
		public String contact;
		public String location;
		public Date lastConfigChange;

		public static final int DIM_SERVER_NOT_SUPPORT    = 0;
		public static final int DIM_SERVER_DISABLED       = 1;
		public static final int DIM_SERVER_NOT_CONNECTED  = 2;
		public static final int DIM_SERVER_CONNECTED      = 3;
	}

	// used to store traffic information in polling
	public static class InterfaceTrafficInfo implements Cloneable{
		public int id;
		public long[] outTraffic;
		public long[] inTraffic;
		public long[] denied;

		@Override
		public Object clone(){
			InterfaceTrafficInfo newInfo = null;

			try{
				newInfo = (InterfaceTrafficInfo)super.clone();

				if(outTraffic != null){
					newInfo.outTraffic = new long[outTraffic.length]; 
					System.arraycopy(outTraffic, 0, newInfo.outTraffic, 0, outTraffic.length);
				}

				if(inTraffic != null){
					newInfo.inTraffic = new long[inTraffic.length]; 
					System.arraycopy(inTraffic, 0, newInfo.inTraffic, 0, inTraffic.length);
				}
			}
			catch(CloneNotSupportedException e){
				EZLogger.printStackTrace(e);
			}

			return newInfo;
		}
	}

	public static class BasicInfo
	{
		public String 		fbName;					// firebox name
		public String 		fbModel;
		public String 		fbVersion;
		public String 		fbPatch;
		public String 		fbManagementIp;
		public String 		clusterName;

		public BasicInfo(String clusterName)
		{
			this.clusterName = clusterName;
		}

		public BasicInfo(String fbName, String fbModel, String fbManagementIp, String fbVersion, String fbPatch)
		{
			this.fbName = fbName;
			this.fbModel = fbModel;
			this.fbVersion = fbVersion;
			this.fbPatch = fbPatch;
			this.fbManagementIp = fbManagementIp;
		}

		@Override
		public String toString()
		{
			// A cluster name takes precedence over the single-appliance fields.
			if (clusterName != null)
				return Resource.getString("VclassApplianceDetailFrame.cluster") + " " + clusterName;
			else
			{
				String patchStr = "";
				// A null fbPatch is appended as " null", since only "" is excluded.
				if (!"".equals(fbPatch))
					patchStr = " " + fbPatch;
				return fbName + " - " + VclassAppliance.getModelName(fbModel) + " [" + VclassAppliance.getFirmwareName(fbVersion) + " v" + fbVersion + patchStr + "]";
			}
		}
	}

	public static class ClusterInfo {
		public boolean enabled; // true if clustering is enabled
		public int mode;        // clustering mode
		public Vector<MemberInfo> memberInfo;

		// Cluster member health states (for display)
		public static final int STATE_NOT_YET_DISC       = 1;	
		public static final int STATE_DISC_IN_PROCESS    = 2;	
		public static final int STATE_DISC_DONE          = 3;
		public static final int STATE_READY_TO_JOIN      = 4;
		public static final int STATE_JOIN_IN_PROGRESS   = 5;
		public static final int STATE_ACTIVE_MEMBER      = 6;
		public static final int STATE_INACTIVE_MEMBER    = 7;
		public static final int STATE_IN_TRANSITION  	 = 8;

		// Cluster member roles
		public static final int ROLE_UNKNOWN            = 0;
		public static final int ROLE_WORKER             = 1;
		public static final int ROLE_BACKUP_MASTER      = 2;
		public static final int ROLE_MASTER             = 3;
		public static final int ROLE_IDLE               = 4;

		public static class MemberInfo
		{
			public boolean isStandby;	// true if this is the standby firebox
			public String name;
			public String model;
			public String version;
			public String serialNumber;
			public String mgmtIp;
			public String mgmtIp6;
			public long upTime;
			public String logServer;
			public String logHostname;
			public String logServer2;
			public String logHostname2;
			public int logStatus;
			public int logStatus2;
			public String logDisconnectReason;
			public String logDisconnectReason2;
			public String dnswatchStatus;
			public int dimStatus;
			public String dimServerName;
			public String dimServerAddr;
			public String dimServerDisconnectReason;
			public int status;
			public int role;

			public String tdrStatus;
			public String tdrDisconnectReason;
			
			public String wgcStatus;
			public int wgcLoggingStatus;
			public int wgcManagementStatus;
			public String wgcDisconnectReason;

			// DIM server status
			public static final int DIM_SERVER_NOT_SUPPORT    = 0;
			public static final int DIM_SERVER_DISABLED       = 1;
			public static final int DIM_SERVER_NOT_CONNECTED  = 2;
			public static final int DIM_SERVER_CONNECTED      = 3;

			public String getMgmtIpStr()
			{
				String mgmtIPStr = "";

				if ((!"0.0.0.0".equals(mgmtIp))) {
					mgmtIPStr = mgmtIp;
				}

				if (mgmtIp6 != null) {
					if (mgmtIPStr.length() > 0)
						mgmtIPStr += ", ";
					mgmtIPStr += mgmtIp6;
				}

				return mgmtIPStr;
			}
		}
	}
}
