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

    private InterfaceInfo[] ifInfos;

    private FrontPanelTreePanel statusTreePanel;
    private FrontPanelGraphicPanel graphicPanel;
    private JPopupMenu pMenu;

    private String[] infStarToolTips = new String[0];

    public static class WirelessInterfaceInfo extends InterfaceInfo
    {
      /**
       * Offset added to wireless interface ids to keep them apart from wired ones.
       */
      public static int WIRELESS_ID_OFFSET = 100000;
      public String bridgeInfName;
    }

    public static class BovpnGwInfo implements Utils.HasIdName, Comparable
    {
        public long id;
        public String gwName;

        public boolean enabled;

        /**
         * -1 until set elsewhere.
         */
        public int numConfTunnels=-1;
        public int numActiveTunnels;
        public long[] lrPairIds;

        public ErrorMessageInfo[] errMsgList;

        public LRPairInfo[] lrPairInfos;

        public String[] ikePolicyList;

        public boolean vifEnabled;
        public String vifName;

        public RouteTableInfo[] VifRoutesInfo;



        @Override
        public String getName()
        {
            return gwName;
        }

        @Override
        public long getId()
        {
            return id;
        }

        @Override
        public int compareTo(Object o)   {
            // Ordered by id only; casting throws ClassCastException for objects of other types.
            if (id > ((BovpnGwInfo) o).getId())   {
                return 1;
            }
            if (id < ((BovpnGwInfo) o).getId())   {
                return -1;
            }
            return 0;
        }

        @Override
        public boolean equals(Object o) {
            // Equality is by id alone, matching compareTo; casting throws for other types and
            // null.
            return id == ((BovpnGwInfo) o).getId() ? true : false;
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
        public long createTime; // creation time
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

        public String expiration; // calculated

        public String spiIn;
        public String spiOut;

        public boolean missingData;

        @Override
        public String getName()
        {
            return ipsecName;
        }

        @Override
        public long getId()
        {
            return id;
        }
    }

    /**
     * Update the local tunnel list of the gateway
     *
     * @param gwInfo in which # of tunnels is stored
     **/
    private synchronized void refreshTunnelListDataCmm(BovpnGwInfo gwInfo)
    {
        // Reset first so that if either command fails, the catch leaves the gateway with an empty
        // pair list instead of stale or half-filled arrays.
        gwInfo.lrPairInfos = new LRPairInfo[0];

        try {
            int nonEmptyLrPairs=0;
            int numActiveTunnels=0;
            DataContainer dcIn = new DataContainer();
            dcIn.addElement("ike-policy-group-id", gwInfo.id);
            // get the local/remote pair list
            DAgentManagerCommand.CmmMessage msg = DAgentManagerCommand.getCmmMessageCommand(
                appl.id, dcIn, 4, 962);

            RObject ro = ManagerCenter.getPluginManager().sendPluginCommand(Top.getSid(), msg);

            DataContainer dcLRInfo = (DataContainer) ro.getData();
            int numLRPairs = dcLRInfo.getInt("active-local-remote-pair-num");

            dcLRInfo = dcLRInfo.getDataContainer("active-local-remote-pair-list");


            // Both arrays are sized from the reported count, but the loop below walks the list
            // size; a list longer than the count throws out of bounds and the catch swallows it.
            gwInfo.lrPairInfos = new LRPairInfo[numLRPairs];
            gwInfo.lrPairIds = new long[numLRPairs]; // always fetch the 1st tunnel id to serve as id

            Vector<Long> tunnelIdList = new Vector<Long>(); //container to merge all tunnel ids

            // A mismatch is only logged; processing continues using the list size for the loop.
            if ( (numLRPairs != dcLRInfo.size()) )
                EZLogger.println("active-local-remote-pair-num != active-local-remote-pair-list.size()");

            for (int i=0; i<dcLRInfo.size(); ++i)
            {
                DataContainer dcLRPair = dcLRInfo.getDataContainer(i);

                gwInfo.lrPairInfos[i] = new LRPairInfo();
                gwInfo.lrPairInfos[i].name = dcLRPair.getString("ipsec-action-name");

                gwInfo.lrPairInfos[i].totalSentBytes   = dcLRPair.getLong("send-bytes");
                gwInfo.lrPairInfos[i].totalSentPackets = dcLRPair.getLong("send-packets");
                gwInfo.lrPairInfos[i].totalRecvBytes   = dcLRPair.getLong("recv-bytes");
                gwInfo.lrPairInfos[i].totalRecvPackets = dcLRPair.getLong("recv-packets");
                gwInfo.lrPairInfos[i].protocol = dcLRPair.getString("protocol");

                DataContainer dcSelector = dcLRPair.getDataContainer("selector-local-ip");
                gwInfo.lrPairInfos[i].localIpType  = dcSelector.getInt("ip-type");
                gwInfo.lrPairInfos[i].localIp = dcSelector.getString("ip-one");
                gwInfo.lrPairInfos[i].localMask = dcSelector.getString("ip-two");
                gwInfo.lrPairInfos[i].localPort = dcLRPair.getLong("local-port");

                dcSelector = dcLRPair.getDataContainer("selector-remote-ip");
                gwInfo.lrPairInfos[i].remoteIpType  = dcSelector.getInt("ip-type");
                gwInfo.lrPairInfos[i].remoteIp = dcSelector.getString("ip-one");
                gwInfo.lrPairInfos[i].remoteMask = dcSelector.getString("ip-two");
                gwInfo.lrPairInfos[i].remotePort = dcLRPair.getLong("remote-port");

                //get tunnel id's
                DataContainer dcTunnelList = dcLRPair.getDataContainer("tunnel-list");
                gwInfo.lrPairInfos[i].tunnelIds = new long[dcTunnelList.size()];
                gwInfo.lrPairInfos[i].tunnelInfos = new TunnelInfo[dcTunnelList.size()];
                for (int j=0; j<dcTunnelList.size(); ++j)
                {
                    long tid = dcTunnelList.getLong(j);
                    gwInfo.lrPairInfos[i].tunnelIds[j] = tid;
                    gwInfo.lrPairInfos[i].tunnelInfos[j] = new TunnelInfo();
                    gwInfo.lrPairInfos[i].tunnelInfos[j].id=tid;
                    // Ids from all pairs are merged in pair order so one second request fetches
                    // every tunnel, and the reply is expected in the same order.
                    tunnelIdList.add(tid);
                }

                // use the 1st tunnel id as the id of a lrPair
                if (gwInfo.lrPairInfos[i].tunnelIds.length >0)
                {
                    // The first tunnel id stands in as the pair's id; a pair with no tunnels keeps
                    // id 0 here and is dropped further down.
                    gwInfo.lrPairIds[i] = gwInfo.lrPairInfos[i].tunnelIds[0];
                    gwInfo.lrPairInfos[i].id = gwInfo.lrPairIds[i];
                }

            }

            //now get tunnel info
            dcIn = new DataContainer();
            dcIn.addElement("tunnel-list-num", tunnelIdList.size());
            DataContainer dcInList = new DataContainer();

            for (Long l: tunnelIdList)
            {
                long tid = l;
                dcInList.addElement("tunnel-id",tid);
            }

            dcIn.addElement("tunnel-list", dcInList);
            msg = DAgentManagerCommand.getCmmMessageCommand(
                appl.id, dcIn, 4, 963);


            ro = ManagerCenter.getPluginManager().sendPluginCommand(Top.getSid(), msg);
            DataContainer dcTunnelInfoList = (DataContainer) ro.getData();
            dcTunnelInfoList = dcTunnelInfoList.getDataContainer("tunnel-list");

            // dcTunnelInfoList should have the exact same # of entries as tunnelIds

            int count = 0;

            int numRetTunnels = dcTunnelInfoList.size();

            for (LRPairInfo lrPair: gwInfo.lrPairInfos)
            {
                int validTunnels = 0;
                for (TunnelInfo tunnel: lrPair.tunnelInfos)
                {
                    //check if the tunnel info returns a tunnel id same as from the lrlist
                    long tid = -1;
                    DataContainer dcTunnelInfo=null;
                    // Fast path: the reply is consumed in order with a running index shared across
                    // all pairs, so the nth tunnel overall is tried against the nth reply entry
                    // first.
                    if (count < numRetTunnels)
                    {
                        dcTunnelInfo = dcTunnelInfoList.getDataContainer(count++);
                        tid = dcTunnelInfo.getLong("tunnel-id");
                    }

                    //search for the tunnel id in case the tunnel info order is different
                    if (tid != tunnel.id)
                    {
                        int i = 0;
                        for (i=0; i<dcTunnelInfoList.size(); ++i)
                        {
                            dcTunnelInfo = dcTunnelInfoList.getDataContainer(i);
                            tid = dcTunnelInfo.getLong("tunnel-id");
                            if (tid == tunnel.id) break;
                        }
                        // When no entry matches, the tunnel is flagged and skipped; it is removed
                        // from the pair after this loop.
                        if (i==dcTunnelInfoList.size()) //search fails
                        {
                            EZLogger.println("Tunnel info not found for tunnel-id=" + tunnel.id);
                            tunnel.missingData = true;
                            continue;
                        }
                    }

                    ++validTunnels;

                    tunnel.active= dcTunnelInfo.getInt("status") == 1;
                    tunnel.ikeName= dcTunnelInfo.getString("ike-policy-name");
                    tunnel.ipsecName= dcTunnelInfo.getString("ipsec-action-name");
                    tunnel.localGwAddr= dcTunnelInfo.getString("local-gateway-addr");
                    tunnel.remoteGwAddr= dcTunnelInfo.getString("remote-gateway-addr");
                    tunnel.mode= dcTunnelInfo.getString("mode");
                    tunnel.key= dcTunnelInfo.getString("key");

                    //hard coded to sec
                    tunnel.createTime= dcTunnelInfo.getLong("create-time") * 1000;
                    tunnel.createTimeStr= buildCreatedDateTimeStr(tunnel.createTime, appl.rt_time.getTimeZone());

                    tunnel.security= dcTunnelInfo.getString("security");

                    tunnel.totalSentBytes= dcTunnelInfo.getLong("o-total-bytes");
                    tunnel.totalSentPackets= dcTunnelInfo.getLong("o-total-packets");
                    tunnel.totalRecvBytes= dcTunnelInfo.getLong("i-total-bytes");
                    tunnel.totalRecvPackets= dcTunnelInfo.getLong("i-total-packets");

                    tunnel.accuBytes= dcTunnelInfo.getLong("accu-bytes");
                    tunnel.accuTime= dcTunnelInfo.getLong("accu-time");

                    tunnel.lifeTime= dcTunnelInfo.getLong("life-time");
                    tunnel.lifeSize= dcTunnelInfo.getLong("life-size");
                    tunnel.numRekey= dcTunnelInfo.getLong("num-rekey");

                    tunnel.saSentBytes= dcTunnelInfo.getLong("o-sa-bytes");
                    tunnel.saSentPackets= dcTunnelInfo.getLong("o-sa-packets");
                    tunnel.saRecvBytes= dcTunnelInfo.getLong("i-sa-bytes");
                    tunnel.saRecvPackets= dcTunnelInfo.getLong("i-sa-packets");

                  tunnel.remoteGwDomainName = ((VclassAppliance)appl).getPFIkeDomainName(tunnel.ikeName);

                    //remaining, bytes,sec
                    long remaining_in = (tunnel.lifeSize>tunnel.saRecvBytes)? (tunnel.lifeSize - tunnel.saRecvBytes): 0;
                    long remaining_out= (tunnel.lifeSize>tunnel.saSentBytes)? (tunnel.lifeSize - tunnel.saSentBytes): 0;
                    long bytesRemaining = Math.min(remaining_in, remaining_out);
                    // Not clamped, so this can go negative if accuTime passes lifeTime.
                    long timeRemaining = tunnel.lifeTime - tunnel.accuTime;
                    // Any key text without "auto" (case-insensitive) is treated as manual keying,
                    // which never expires; a null key throws and aborts the whole refresh.
                    if (tunnel.key.toLowerCase().indexOf("auto") == -1) {
                        tunnel.expiration = Resource.getString("FrontPanel.never")+" ("+Resource.getString("FrontPanel.manualKey")+")";
                    } else if (tunnel.lifeSize==0 && tunnel.lifeTime==0) {
                        tunnel.expiration = Resource.getString("FrontPanel.never");
                    } else {
                        tunnel.expiration = SnmpUtils.timeTicksToString(timeRemaining) + " "+
                                            Resource.getString("FrontPanel.or")+" "+
                                            ApplianceDetailFrame.getLongFormat(bytesRemaining) + " "+
                                            Resource.getString("FrontPanel.bytes");
                    }

                }

                // in case of missing data of tunnel(s), this lrpair has to strip out those tunnel infos
                TunnelInfo[] oldTunnels = lrPair.tunnelInfos;
                // Rebuild the pair's arrays with only the tunnels that received data; validTunnels
                // matches the number of unflagged tunnels, so the index cannot overrun.
                lrPair.tunnelIds = new long[validTunnels];
                lrPair.tunnelInfos = new TunnelInfo[validTunnels];

                // A pair is active if at least one of its kept tunnels is active; only kept
                // tunnels count toward the gateway's active total.
                lrPair.active=false;
                int i=0;
                for(TunnelInfo tunnel: oldTunnels)
                {
                    if (tunnel.missingData) continue;
                    lrPair.tunnelIds[i]=tunnel.id;
                    lrPair.tunnelInfos[i++] = tunnel;
                    if (tunnel.active)
                    {
                        ++numActiveTunnels;
                        lrPair.active= true;
                    }
                }

                if (lrPair.tunnelInfos.length>0) ++nonEmptyLrPairs; //count lrpairs that have tunnels
            }

            // strip out lrpairs with zero tunnels
            LRPairInfo[] oldPairs = gwInfo.lrPairInfos;
            {
                // Drop pairs left with no tunnels. lrPairIds keeps its original length, so entries
                // past nonEmptyLrPairs still hold old ids.
                gwInfo.lrPairInfos = new LRPairInfo[nonEmptyLrPairs];
                int i=0;

                for (LRPairInfo lrPair: oldPairs)
                {
                    if (lrPair.tunnelInfos.length>0)
                    {
                        gwInfo.lrPairIds[i]=lrPair.id;
                        gwInfo.lrPairInfos[i++] = lrPair;
                    }
                }
            }

            // Only set on success; when an exception occurs the previous count remains while
            // lrPairInfos may already be replaced.
            gwInfo.numActiveTunnels = numActiveTunnels;

        } catch (Exception _e) {
            EZLogger.printStackTrace(_e);
        }
    }

    public void refreshTunnelListUI(BovpnGwInfo bovpnGwInfo){
      statusTreePanel.setTunnelList(bovpnGwInfo.lrPairInfos, bovpnGwInfo.id);
    }

    public String[] getInfStarToolTips()
    {
      return infStarToolTips;
    }

    public String getInfStarToolTip(int ifIndex){
      // Indices past the end return an empty string instead of throwing.
      return ifIndex < infStarToolTips.length?infStarToolTips[ifIndex]:"";
    }

    public void setInfStarToolTips(InterfaceInfo[] ifInfos){
      ArrayList<String> tips = new ArrayList<String>();
      // The label is looked up by position i in the full list, wireless entries included, while
      // the tip list skips wireless ones, so tip positions shift after any wireless entry.
      for (int i = 0; i<ifInfos.length; i++)
        if(!(ifInfos[i] instanceof WirelessInterfaceInfo)) //skip wireless interfaces
          tips.add(((VclassAppliance)appl).getInterfaceLbl(i)+": "+ifInfos[i].name+" ["+getInfTypeStr(ifInfos[i].type)+"]");
      infStarToolTips=(String[]) tips.toArray(new String[0]);
    }

    /**
     * Created lazily and reused on later calls.
     */
    private JPanel getGraphicPanel() {
        if (graphicPanel == null)
            graphicPanel = new FrontPanelGraphicPanel(this);

        return graphicPanel;
    }

    private JPanel getTreePanel() {
        // Created lazily; pMenu is passed in as it is when the panel is first requested.
        if (statusTreePanel == null)
            statusTreePanel = new FrontPanelTreePanel(this, pMenu);

        return statusTreePanel;
    }

    public void setWarnings(Vector warnings, int warningType) {
        // Warnings that arrive before the tree panel exists are dropped.
        if (statusTreePanel != null)
            statusTreePanel.setWarnings(warnings, warningType);
    }

    public String getInfTypeStr(int type) {
        // Index into the type name table for the appliance kind; a type outside the table throws.
        if (((VclassAppliance)appl).supportsCluster())
            return INTERFACE_TYPE_XTM_STR[type];
        else
            return INTERFACE_TYPE_STR[type];
    }

    private int getLogServerStatus(String status) {
        // Exact, case-sensitive match against the status text; anything else maps to unknown.
        if ("Disabled".equals(status))
            return DetailInfo.LOG_SERVER_DISABLED;
        else if ("Connected".equals(status))
            return DetailInfo.LOG_SERVER_CONNECTED;
        else if ("Disconnected".equals(status))
            return DetailInfo.LOG_SERVER_DISCONNECTED;

        return DetailInfo.LOG_SERVER_UNKNOWN;
    }

    public static class DetailInfo
    {
        public Date appTime;
        public long sysUpTime;
        public String loghost;
        public String loghost2;
        public int    logStatus;
        public int    logStatus2;
        public String dimServerName;
        public String dimServerAddr;
        public String dimServerDisconnectReason;
        public int    dimStatus;
        public long allowedPackets;
        public long deniedPackets;
        public long authenticatedUsers;
        public long activeConnections;
        public long totalConnections;
        public String serialNumber;
        public String contact;
        public String location;
        public Date   lastConfigChange;

        public static final int LOG_SERVER_UNKNOWN = 0;
        public static final int LOG_SERVER_DISABLED = 1;
        public static final int LOG_SERVER_CONNECTED = 2;
        public static final int LOG_SERVER_DISCONNECTED = 3;

        public static final int DIM_SERVER_NOT_SUPPORT = 0;
        public static final int DIM_SERVER_DISABLED = 1;
        public static final int DIM_SERVER_NOT_CONNECTED= 2;
        public static final int DIM_SERVER_CONNECTED= 3;
    }

    public static class InterfaceTrafficInfo implements Cloneable
    {
        public int id;
        public long[] outTraffic;
        public long[] inTraffic;
        public long[] denied;

        /**
         * Copies the traffic arrays so the clone can change without affecting the source. denied
         * is not copied and stays shared with the original.
         */
        public Object clone() {
            InterfaceTrafficInfo newInfo=null;
            try{
                newInfo = (InterfaceTrafficInfo) super.clone();
                if(outTraffic!=null){
                    newInfo.outTraffic=new long[outTraffic.length];
                    System.arraycopy(outTraffic,0,newInfo.outTraffic,0,outTraffic.length);
                }
                if(inTraffic!=null){
                    newInfo.inTraffic=new long[inTraffic.length];
                    System.arraycopy(inTraffic,0,newInfo.inTraffic,0,inTraffic.length);
                }
            }catch(CloneNotSupportedException e){EZLogger.printStackTrace(e);}
            // null if cloning fails.
            return newInfo;
        }

    }

    public static class BasicInfo
    {
        public String fbName;
        public String fbModel;
        public String fbVersion;
        public String fbPatch;
        public String fbManagementIp;
        public String clusterName;

        public BasicInfo(String name) {
            clusterName = name;
        }

        public BasicInfo(String name, String model, String ip, String version, String patch) {
            fbName = name;
            fbModel = model;
            fbVersion = version;
            fbPatch = patch;
            fbManagementIp = ip;
        }
        
        public String toString() {
            // A cluster name takes precedence; the single-appliance constructor leaves it null.
            if (clusterName!=null) {
                return Resource.getString("VclassApplianceDetailFrame.cluster")+" "+clusterName;
            } else {
                String patchStr = "";
                // A null patch is not equal to "" and appends " null".
                if (!"".equals(fbPatch)) {
                    patchStr = " "+fbPatch; 
                }
                return fbName+" - "+VclassAppliance.getModelName(fbModel)+" ["+VclassAppliance.getFirmwareName(fbVersion)+" v"+fbVersion+patchStr+"]";
            }
        }
    }

    public static class ClusterInfo
    {
        public boolean enabled;
        public int mode;
        public Vector<MemberInfo> memberInfo;

        public static final int STATE_NOT_YET_DISC        = 1;
        public static final int STATE_DISC_IN_PROCESS     = 2;
        public static final int STATE_DISC_DONE           = 3;
        public static final int STATE_READY_TO_JOIN       = 4;
        public static final int STATE_JOIN_IN_PROGRESS    = 5;
        public static final int STATE_ACTIVE_MEMBER       = 6;
        public static final int STATE_INACTIVE_MEMBER     = 7;
        public static final int STATE_IN_TRANSITION       = 8;

        public static final int ROLE_UNKNOWN              = 0;
        public static final int ROLE_WORKER               = 1;
        public static final int ROLE_BACKUP_MASTER        = 2;
        public static final int ROLE_MASTER               = 3;
        public static final int ROLE_IDLE                 = 4;

        public static class MemberInfo
        {
            public boolean isStandby; //standby member
            public String  name;
            public String  model;
            public String  version;
            public String  serialNumber;
            public String  mgmtIp;
            public String  mgmtIp6;
            public long    upTime;
            public String  logServer;
            public String  logServer2;
            public int     dimStatus;
            public String  dimServerName;
            public String  dimServerAddr;
            public String  dimServerDisconnectReason;
            public int     status;
            public int     role;

            public static final int DIM_SERVER_NOT_SUPPORT     = 0;
            public static final int DIM_SERVER_DISABLED     = 1;
            public static final int DIM_SERVER_NOT_CONNECTED= 2;
            public static final int DIM_SERVER_CONNECTED    = 3;

            public String getMgmtIpStr() {
                String mgmtIPStr = "";

                if (!"0.0.0.0".equals(mgmtIp))
                    mgmtIPStr = mgmtIp;

                if (mgmtIp6 != null) {
                    if (mgmtIPStr.length()>0)
                        mgmtIPStr += ", ";

                        mgmtIPStr += mgmtIp6;
                }

                return mgmtIPStr;
            }
        }
    }

    public static class HaInfo
    {
        public boolean isEnabled;
        public boolean isPrimary;//false - standby, true - master

        public String peerConStatus;
        public String peerFailReason;
        public Date primaryDbTs;
        public Date secondaryDbTs;

        /**
         * Database timestamp unknown
         */
        public static final long DB_TS_UNKNOWN = 1000;
    }
}
