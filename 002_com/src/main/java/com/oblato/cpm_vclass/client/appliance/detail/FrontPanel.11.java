package com.oblato.cpm_vclass.client.appliance.detail;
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
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.Vector;
import java.util.stream.Stream;
import org.jdom.Element;

public class FrontPanel extends DefaultADPanel implements CmmConst {

    /**
     * Per-gateway branch office VPN state shown on the panel. Identity and ordering rest only on
     * id, while the name is what links it to the appliance's status response.
     */
    public static class BovpnGwInfo implements Utils.HasIdName, Comparable {
        public long id;
        public String gwName;
        public boolean enabled;
        public ErrorMessageInfo[] errMsgList;
        public LRPairInfo[] lrPairInfos;
        public int numConfTunnels = -1;
        public int numActiveTunnels;
        public long[] lrPairIds;
        public String[] ikePolicyList;
        public boolean vifEnabled;
        public String vifName;
        public RouteTableInfo[] VifRoutesInfo;

        @Override
        public String getName() {
            return gwName;
        }

        @Override
        public long getId() {
            return id;
        }

        /**
         * Orders gateways by ascending id.
         */
        public int compareTo(Object o) {
            if (id > ((BovpnGwInfo) o).getId()) {
                return 1;
            } else if (id < ((BovpnGwInfo) o).getId()) {
                return -1;
            } else {
                return 0;
            }
        }

        /**
         * Two gateways are equal when their ids match, whatever their names.
         */
        public boolean equals(Object o) {
            return id == ((BovpnGwInfo) o).getId();
        }
    }

    private BovpnGwInfo[] bovpnGwInfos;

    /**
     * Refreshes a single gateway by sending a one-name list through the bulk path.
     */
    private synchronized void updateBovpnErrors(final BovpnGwInfo gwObj) {
        // Cleared first so old messages do not remain when the response has nothing for this
        // gateway.
        gwObj.errMsgList = null;
        if (((VclassAppliance) appl).supportsBovpnErrors()) {
            // On appliances that report errors, the tunnel count starts at 0 instead of the
            // field's default of -1. It is only set again if the response names this gateway.
            gwObj.numConfTunnels = 0;
        }
        Vector<String> v = new Vector<String>(1);
        v.add(gwObj.getName());
        updateBovpnErrors(v);
    }

    /**
     * Asks the appliance for IKE messages and tunnel routes for the named gateways. It fills
     * errMsgList, adds down local/remote pairs to lrPairInfos and recounts numConfTunnels on the
     * matching entries of bovpnGwInfos. It does nothing when error reporting is unsupported, the
     * list is empty or no gateways are loaded.
     */
    private synchronized void updateBovpnErrors(Vector<String> gwNames) {
        if (!((VclassAppliance) appl).supportsBovpnErrors() ||
                gwNames.size() == 0 ||
                bovpnGwInfos == null) {
            return;
        }

        try {
            // Names are joined with ";" and no trailing separator, for example "gw1;gw2".
            String gwNameList = "";
            String sep = "";
            for (String gwName : gwNames) {
                gwNameList += sep + gwName;
                sep = ";";
            }
            WgXmlRpcRequest request = WgXmlRpcRequest.createStatusRequest("/ike/messages");
            request.addParam("gateway", gwNameList);
            request.addParam("action", "incl_tunnel_routes");
            DAgentManagerCommand.XmlRpcMessage msg = DAgentManagerCommand.getXmlRpcMessageCommand(this.appl.id, request);
            RObject ro = AgentCommandUtil.sendCommand(this.appl, msg);

            WgXmlRpcResponse response = (WgXmlRpcResponse) ro.getData();
            List gwList = response.getList("/ike/messages/gateway_list/gateway");

            // An empty reply leaves every gateway as it was before the call.
            if (gwList == null || gwList.size() == 0) {
                return;
            }

            for (int i = 0; i < gwList.size(); i++) {  // for each gateway
                Element gwElem = (Element) gwList.get(i);

                String gwName = VclassAppliance.getString(gwElem, "name");
                BovpnGwInfo gwObj = null;
                for (BovpnGwInfo gwInfo : bovpnGwInfos) {
                    if (gwName.equals(gwInfo.getName())) {
                        gwObj = gwInfo;
                        break;
                    }
                }
                // Gateways in the reply with no local entry are logged and skipped.
                if (gwObj == null) {
                    EZLogger.println("Unable to find matching gateway in bovpnGwInfos[]: " + gwName);
                    continue;
                }

                // Starts as an empty array rather than null, so its length can be added up later
                // with no null check.
                ErrorMessageInfo[] gwErrMsgList = new ErrorMessageInfo[0];  // gateway-specific error messages
                Element msgListElm = gwElem.getChild("message_list");
                if (msgListElm != null) {
                    List msgList = msgListElm.getChildren("message");
                    if (msgList != null) {
                        gwErrMsgList = new ErrorMessageInfo[msgList.size()];
                        saveBovpnErrors(gwErrMsgList, msgList, null, null, gwName, null);
                    }
                }

                ErrorMessageInfo[] endpointErrMsgList = new ErrorMessageInfo[0];
                Element ikePolicyListElm = gwElem.getChild("ike_policy_list");
                if (ikePolicyListElm != null) {
                    List ikePolicyList = ikePolicyListElm.getChildren("ike_policy");
                    if (ikePolicyList != null) {
                        for (int j = 0; j < ikePolicyList.size(); j++) {
                            Element ikePolicyElem = (Element) ikePolicyList.get(j);

                            String endpointNum = VclassAppliance.getString(ikePolicyElem, "endpoint_number");
                            msgListElm = ikePolicyElem.getChild("message_list");
                            if (msgListElm == null) {
                                continue;
                            }
                            List msgList = msgListElm.getChildren("message");
                            if (msgList == null) {
                                continue;
                            }
                            ErrorMessageInfo[] tmpErrMsgList = new ErrorMessageInfo[msgList.size()];
                            saveBovpnErrors(tmpErrMsgList, msgList, "Endpoint", endpointNum, gwName, null);
                            // Messages from each endpoint are appended after the earlier ones, so
                            // endpoint order is kept.
                            endpointErrMsgList = Stream.concat(Arrays.stream(endpointErrMsgList), Arrays.stream(tmpErrMsgList))
                                    .toArray(ErrorMessageInfo[]::new);
                        }
                    }
                }

                Vector<ErrorMessageInfo> tunnelErrMsgList = new Vector<ErrorMessageInfo>();
                Element ipsecPolicyListElm = gwElem.getChild("ipsec_policy_list");
                if (ipsecPolicyListElm != null) {
                    Vector<LRPairInfo> downLrPairList = new Vector<LRPairInfo>();
                    List ipsecPolicyList = ipsecPolicyListElm.getChildren("ipsec_policy");
                    if (ipsecPolicyList != null) {
                        for (int j = 0; j < ipsecPolicyList.size(); j++) { // for each tunnel
                            Element ipsecPolicyElem = (Element) ipsecPolicyList.get(j);

                            String tunnelName = VclassAppliance.getString(ipsecPolicyElem, "name");
                            ErrorMessageInfo[] msgStrList = null;

                            msgListElm = ipsecPolicyElem.getChild("message_list");
                            if (msgListElm != null) {
                                List msgList = msgListElm.getChildren("message");
                                // msgStrList stays null when the tunnel has no messages. The
                                // checks below depend on that.
                                if (msgList != null && msgList.size() > 0) {
                                    msgStrList = new ErrorMessageInfo[msgList.size()];
                                    saveBovpnErrors(msgStrList, msgList, "Tunnel", tunnelName, gwName, tunnelName);
                                }
                            }
                            if (msgStrList != null && msgStrList.length > 0) {
                                tunnelErrMsgList.addAll(Arrays.asList(msgStrList));
                            }

                            Element lrPairListElm = ipsecPolicyElem.getChild("local_remote_pair_list");
                            if (lrPairListElm != null) {
                                List lrPairList = lrPairListElm.getChildren("local_remote_pair");
                                if (lrPairList != null) {
                                    for (int k = 0; k < lrPairList.size(); k++) {  // for each local/remote pair
                                        Element lrPairElem = (Element) lrPairList.get(k);
                                        String status = VclassAppliance.getString(lrPairElem, "status");
                                        // Only down pairs are collected here. Up pairs are already
                                        // in gwObj.lrPairInfos.
                                        if (!"down".equals(status)) {
                                            continue;
                                        }
                                        LRPairInfo lrPairInfo = new LRPairInfo();
                                        Element selectorEl = lrPairElem.getChild("selector");
                                        // A down pair is expected to carry a selector element. A
                                        // missing one throws, and the catch below then ends the
                                        // whole refresh.
                                        String localStart = (String) selectorEl.getChildText("local_start");
                                        String localEnd = (String) selectorEl.getChildText("local_end");
                                        String localMask = (String) selectorEl.getChildText("local_mask");
                                        String remoteStart = (String) selectorEl.getChildText("remote_start");
                                        String remoteEnd = (String) selectorEl.getChildText("remote_end");
                                        String remoteMask = (String) selectorEl.getChildText("remote_mask");
                                        String key = buildHalfSelectorStr(localStart, localEnd, localMask) +
                                                ":" + buildHalfSelectorStr(remoteStart, remoteEnd, remoteMask);

                                        // the id is derived from the selector text
                                        lrPairInfo.id = key.hashCode();

                                        lrPairInfo.name = tunnelName;
                                        lrPairInfo.showId = false;
                                        lrPairInfo.active = false;
                                        lrPairInfo.protocol = "Any";
                                        lrPairInfo.localIpType = getSelectorIpType(localStart, localEnd, localMask);
                                        lrPairInfo.localIp = localStart;
                                        lrPairInfo.localMask = getSelectorMask(localEnd, localMask);
                                        lrPairInfo.localPort = VclassAppliance.getInt(selectorEl, "local_port");
                                        lrPairInfo.remoteIpType = getSelectorIpType(remoteStart, remoteEnd, remoteMask);
                                        lrPairInfo.remoteIp = remoteStart;
                                        lrPairInfo.remoteMask = getSelectorMask(remoteEnd, remoteMask);
                                        lrPairInfo.remotePort = VclassAppliance.getInt(selectorEl, "remote_port");

                                        // Every down pair of the tunnel gets its own copy of that
                                        // tunnel's messages.
                                        if (msgStrList != null && msgStrList.length > 0) {
                                            lrPairInfo.errMsgList = new ErrorMessageInfo[msgStrList.length];
                                            System.arraycopy(msgStrList, 0, lrPairInfo.errMsgList, 0, msgStrList.length);
                                        }
                                        downLrPairList.add(lrPairInfo);
                                    }
                                }
                            }
                        }

                        // the down local/remote pairs might also exist in the up local/remote pairs list
                        // remove them from the down list
                        if (gwObj.lrPairInfos != null && gwObj.lrPairInfos.length > 0) {
                            // Walk the list backwards so that remove(j) only shifts entries that
                            // have already been checked.
                            for (int j = (downLrPairList.size() - 1); j >= 0; j--) {
                                LRPairInfo downLrPair = downLrPairList.get(j);

                                for (LRPairInfo lrPair : gwObj.lrPairInfos) {
                                    if (lrPair.id == downLrPair.id) {
                                        downLrPairList.remove(j);
                                        break;
                                    }
                                }
                            }
                        }

                        // add the down local/remote pairs to the existing up local/remote pairs arrays
                        int numUpLrPairs = (gwObj.lrPairInfos != null && gwObj.lrPairInfos.length != 0) ? gwObj.lrPairInfos.length : 0;
                        if (downLrPairList.size() > 0) {
                            // Up pairs keep their positions at the front and down pairs follow.
                            // For example, 2 up and 3 down pairs give 5 entries.
                            LRPairInfo[] tmpArr = new LRPairInfo[numUpLrPairs + downLrPairList.size()];
                            if (gwObj.lrPairInfos != null) {
                                System.arraycopy(gwObj.lrPairInfos, 0, tmpArr, 0, numUpLrPairs);
                            }
                            System.arraycopy(downLrPairList.toArray(new LRPairInfo[0]), 0,
                                    tmpArr, numUpLrPairs, downLrPairList.size());
                            gwObj.lrPairInfos = tmpArr;
                        }
                    }
                }

                // Messages are ordered gateway first, then endpoints, then tunnels. For example, 1
                // + 2 + 3 messages give an array of 6.
                gwObj.errMsgList = new ErrorMessageInfo[gwErrMsgList.length + endpointErrMsgList.length + tunnelErrMsgList.size()];
                if (gwObj.errMsgList.length != 0) {
                    System.arraycopy(gwErrMsgList, 0, gwObj.errMsgList, 0, gwErrMsgList.length);
                    System.arraycopy(endpointErrMsgList, 0, gwObj.errMsgList, gwErrMsgList.length, endpointErrMsgList.length);
                    System.arraycopy(tunnelErrMsgList.toArray(new ErrorMessageInfo[0]), 0,
                            gwObj.errMsgList, gwErrMsgList.length + endpointErrMsgList.length, tunnelErrMsgList.size());
                } else {
                    // No messages is stored as null, not as an empty array.
                    gwObj.errMsgList = null;
                }
                // The count covers up pairs plus any down pairs added above.
                gwObj.numConfTunnels = (gwObj.lrPairInfos == null) ? 0 : gwObj.lrPairInfos.length;
            }

        } catch (Exception e) {
            // Gateways already handled before the failure keep their new values.
            EZLogger.printStackTrace(e);
        }
    } // end of updateBovpnErrors

    /**
     * Fills errMsgList by index, so it must hold at least msgList.size() entries. With a prefix,
     * each message is labelled like "Tunnel t1 - ". Times use the appliance's time zone.
     */
    private void saveBovpnErrors(ErrorMessageInfo[] errMsgList, List msgList, String prefixStr,
                                 String prefixVal, String gwName, String tunnelName) {
        for (int k = 0; k < msgList.size(); k++) {
            Element msgElem = (Element) msgList.get(k);
            String typeStr = VclassAppliance.getString(msgElem, "type");
            String idStr = VclassAppliance.getString(msgElem, "id");
            String msgStr = VclassAppliance.getString(msgElem, "log");
            String msgStrPrefix = "";
            if (prefixStr != null) {
                msgStrPrefix = prefixStr + " " + prefixVal + " - ";
            }

            long atime = VclassAppliance.getLong(msgElem, "atime");
            errMsgList[k] = new ErrorMessageInfo(idStr, typeStr, msgStrPrefix, msgStr, atime, gwName, tunnelName, appl.rt_time.getTimeZone());
        }
    }



    /**
     * Returns "start:end" for a range, the bare address for a /32 and "start/mask" otherwise.
     */
    private static String buildHalfSelectorStr(String start, String end, String mask) {
        String str = "";
        if (end != null) {
            str = start + ":" + end;
        }
        else if ("32".equals(mask)) {
            str = start;
        }
        else {
            str = start + "/" + mask;
        }
        return str;
    }
    // 3 = IP range, 1 = single host, 2 = subnet
    private static int getSelectorIpType(String start, String end, String mask) {
        if (end != null) {
            return 3;
        }
        else if ("32".equals(mask)) {
            return 1;
        }
        return 2;
    }
    private static String getSelectorMask(String end, String mask) {
        if (end != null) {
            return end;
        }
        else if ("32".equals(mask)) {
            return "0.0.0.0";
        }
        return IpHelper.fromSlashIP("1.1.1.1/" + mask)[1];
    }

    private static final SimpleDateFormat createdTimeFormat = new SimpleDateFormat("HH:mm:ssz");
    private static final DateFormat createdDateFormat = DateFormat.getDateInstance(DateFormat.SHORT);

    private static String buildCreatedDateTimeStr(long time, TimeZone tz) {
        java.util.Date d = new java.util.Date(time);
        return buildCreatedDateTimeStr(d, tz);
    }
    /**
     * The time zone is set on both shared formatters on every call before formatting. The result
     * is the time as HH:mm:ss plus zone, then a space, then the short date.
     */
    private static String buildCreatedDateTimeStr(Date dateTime, TimeZone tz) {
        createdTimeFormat.setTimeZone(tz);
        createdDateFormat.setTimeZone(tz);
        return createdTimeFormat.format(dateTime) + " " + createdDateFormat.format(dateTime);
    }

}
