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

public class FrontPanel
    extends DefaultADPanel
    implements CmmConst
{
    private static final SimpleDateFormat createdTimeFormat = new SimpleDateFormat("HH:mm:ssz");
    private static final DateFormat createdDateFormat = DateFormat.getDateInstance(DateFormat.SHORT);

    private BovpnGwInfo[] bovpnGwInfos;

    ////////////////////////////////////////////////////////////////////
    // BOVPN Errors                                                   //
    ////////////////////////////////////////////////////////////////////
    public static class BovpnGwInfo
        implements Utils.HasIdName, Comparable
    {
        public long id;
        public String gwName;
        public boolean enabled;
        public String version;
        public ErrorMessageInfo[] errMsgList;
        public LRPairInfo[] lrPairInfos;
        /**
         * -1 means the count has not been filled yet. The update methods set it to 0 or to the
         * pair count.
         */
        public int numConfTunnels = -1;
        public int numActiveTunnels;
        public long[] lrPairIds;
        public String[] ikePolicyList;
        public boolean vifEnabled;
        public String vifName;
        public int vifProto;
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
        public int compareTo(Object o)
        {
            // Orders gateways by numeric id, consistent with equals.
            if (id > ((BovpnGwInfo)o).getId())
                return 1;
            if (id < ((BovpnGwInfo)o).getId())
                return -1;
            return 0;
        }

        @Override
        public boolean equals(Object o)
        {
            // Equality looks at the id alone. It casts without a type check, so passing a
            // non-BovpnGwInfo throws ClassCastException. hashCode is not overridden to match.
            return id == ((BovpnGwInfo)o).getId();
        }
    }

    /**
     * Resets this gateway before the query. errMsgList goes to null, and numConfTunnels goes to 0
     * when errors are supported, so a skipped or failed query leaves a zero count instead of a
     * stale one.
     */
    private synchronized void updateBovpnErrors(BovpnGwInfo gwObj)
    {
        // Clear errors first
        gwObj.errMsgList = null;
        if (((VclassAppliance)appl).supportsBovpnErrors()) {
            // Do this here so that the count goes to zero
            // even if call to updateBovpnErrors(gwNames)
            // gets skipped.
            gwObj.numConfTunnels = 0;
        }
        Vector<String> v = new Vector<>(1);
        v.add(gwObj.getName());
        updateBovpnErrors(v);
    }

    /**
     * Fetches IKE messages for every named gateway in one status request. Gateway, endpoint and
     * tunnel errors are merged into each matching BovpnGwInfo, and down local/remote pairs are
     * appended to lrPairInfos. It returns without changes when errors are unsupported, the name
     * list is empty, or bovpnGwInfos is unset. Any exception is logged and ends processing, so
     * gateways handled before it keep their updates.
     */
    private synchronized void updateBovpnErrors(Vector<String> gwNames)
    {
        if (!((VclassAppliance)appl).supportsBovpnErrors() ||
            gwNames.size() == 0 ||
            bovpnGwInfos == null)
            return;
        try {
            // Names are joined with ";", for example ["gw1","gw2"] becomes "gw1;gw2". A name that
            // itself contains ";" would be split apart in the request.
            String gwNameList = "";
            String sep = "";
            for (String gwName : gwNames) {
                gwNameList += (sep + gwName);
                sep=";";
            }
            WgXmlRpcRequest request =
                WgXmlRpcRequest.createStatusRequest("/ike/messages");
            request.addParam("gateway", gwNameList);
            request.addParam("action", "incl_tunnel_routes");
            DAgentManagerCommand.XmlRpcMessage msg =
                DAgentManagerCommand.getXmlRpcMessageCommand(appl.id, request);
            RObject ro = AgentCommandUtil.sendCommand(appl, msg);
            WgXmlRpcResponse response = (WgXmlRpcResponse)ro.getData();
            // Group IKE errors by gateway
            List gwList =
                response.getList("/ike/messages/gateway_list/gateway");
            if ((gwList == null) || (gwList.size() == 0))
                return;
            for (int i = 0; i < gwList.size(); i++) {
                Element gwElem = (Element)gwList.get(i);
                String gwName = VclassAppliance.getString(gwElem, "name");
                BovpnGwInfo gwObj = null;
                for (BovpnGwInfo gwInfo : bovpnGwInfos) {
                    // Response gateways are matched to local entries by name only. Unmatched names
                    // are logged and skipped.
                    if (gwName.equals(gwInfo.getName())) {
                        gwObj = gwInfo;
                        break;
                    }
                }
                if (gwObj == null) {
                    EZLogger.println("Unable to find matching gateway in bovpnGwInfos[]: " + gwName);
                    continue;
                }

                // Gateway-level errors
                ErrorMessageInfo[] gwErrMsgList = new ErrorMessageInfo[0];
                Element msgListElm = gwElem.getChild("message_list");
                if (msgListElm != null) {
                    List msgList = msgListElm.getChildren("message");
                    if (msgList != null) {
                        gwErrMsgList = new ErrorMessageInfo[msgList.size()];
                        saveBovpnErrors(gwErrMsgList, msgList, null, null, gwName, null);
                    }
                }

                // Endpoint (IKE policy) errors
                ErrorMessageInfo[] endpointErrMsgList = new ErrorMessageInfo[0];
                Element ikePolicyListElm = gwElem.getChild("ike_policy_list");
                if (ikePolicyListElm != null) {
                    List ikePolicyList = ikePolicyListElm.getChildren("ike_policy");
                    if (ikePolicyList != null) {
                        for (int j = 0; j < ikePolicyList.size(); j++) {
                            Element ikePolicyElem = (Element)ikePolicyList.get(j);
                            String endpointNum = VclassAppliance.getString(ikePolicyElem, "endpoint_number");
                            msgListElm = ikePolicyElem.getChild("message_list");
                            if (msgListElm != null) {
                                List msgList = msgListElm.getChildren("message");
                                if (msgList != null) {
                                    ErrorMessageInfo[] tmpErrMsgList = new ErrorMessageInfo[msgList.size()];
                                    saveBovpnErrors(tmpErrMsgList, msgList, "Endpoint", endpointNum, gwName, null);

                                    // Each endpoint's messages are appended to the running array,
                                    // keeping endpoint order.
                                    endpointErrMsgList = Stream.concat(Arrays.stream(endpointErrMsgList),
                                        Arrays.stream(tmpErrMsgList)).toArray(ErrorMessageInfo[]::new);
                                }
                            }
                        }
                    }
                } 

                // Tunnel (IPSec policy) errors and down tunnels
                Vector<ErrorMessageInfo> tunnelErrMsgList = new Vector<ErrorMessageInfo>();
                Element ipsecPolicyListElm = gwElem.getChild("ipsec_policy_list");
                if (ipsecPolicyListElm != null) {
                    Vector<LRPairInfo> downLrPairList = new Vector<LRPairInfo>();
                    List ipsecPolicyList = ipsecPolicyListElm.getChildren("ipsec_policy");
                    if (ipsecPolicyList != null) {
                        for (int j = 0; j < ipsecPolicyList.size(); j++) {
                            Element ipsecPolicyElem = (Element)ipsecPolicyList.get(j);
                            String tunnelName = VclassAppliance.getString(ipsecPolicyElem, "name");

                            ErrorMessageInfo[] msgStrList = null;
                            msgListElm = ipsecPolicyElem.getChild("message_list");
                            if (msgListElm != null) {
                                List msgList = msgListElm.getChildren("message");
                                // An empty message_list leaves msgStrList null, so neither the
                                // tunnel error list nor the down pairs get an entry for it.
                                if ((msgList != null) && (msgList.size() > 0)) {
                                    msgStrList = new ErrorMessageInfo[msgList.size()];
                                    saveBovpnErrors(msgStrList, msgList, "Tunnel", tunnelName, gwName, tunnelName);
                                }
                            }
                            if (msgStrList != null && msgStrList.length > 0) {
                                tunnelErrMsgList.addAll(Arrays.asList(msgStrList));
                            }

                            // Get down LR pair
                            Element lrPairListElm = ipsecPolicyElem.getChild("local_remote_pair_list");
                            if (lrPairListElm != null) {
                                List lrPairList = lrPairListElm.getChildren("local_remote_pair");
                                if (lrPairList != null) {
                                    for (int k = 0; k < lrPairList.size(); k++) {
                                        Element lrPairElem = (Element)lrPairList.get(k);
                                        String status = VclassAppliance.getString(lrPairElem, "status");
                                        if ("down".equals(status)) {
                                            // Build LRPairObj
                                            LRPairInfo lrPairInfo = new LRPairInfo();
                                            // Assumes every down pair carries a selector child. A
                                            // missing one throws here, and the catch at the end
                                            // abandons the rest of the response, including the
                                            // remaining gateways.
                                            Element selectorEl = lrPairElem.getChild("selector");
                                            String localStart = selectorEl.getChildText("local_start");
                                            String localEnd = selectorEl.getChildText("local_end");
                                            String localMask = selectorEl.getChildText("local_mask");
                                            String remoteStart = selectorEl.getChildText("remote_start");
                                            String remoteEnd = selectorEl.getChildText("remote_end");
                                            String remoteMask = selectorEl.getChildText("remote_mask");
                                            String key = buildHalfSelectorStr(localStart, localEnd, localMask) + ":" + buildHalfSelectorStr(remoteStart, remoteEnd, remoteMask);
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
                                            if (msgStrList != null && msgStrList.length > 0) {
                                                // Each down pair gets its own copy of the tunnel's
                                                // errors, so the pair and tunnelErrMsgList do not
                                                // share one array.
                                                lrPairInfo.errMsgList = new ErrorMessageInfo[msgStrList.length];
                                                System.arraycopy(msgStrList, 0, lrPairInfo.errMsgList, 0, msgStrList.length);
                                            }

                                            downLrPairList.add(lrPairInfo);
                                        }
                                    }
                                }
                            }
                        }
                        // Remove up LRPairs from down LRPair list
                        if ((gwObj.lrPairInfos != null) && (gwObj.lrPairInfos.length > 0)) {
                            // Walks the down list backwards so that remove(j) never shifts an
                            // entry that is still to be visited. Any down pair whose id (the
                            // selector key hash) matches a pair already in lrPairInfos is dropped,
                            // so no pair is listed twice.
                            for (int j = downLrPairList.size() - 1; j >= 0; j--) {
                                LRPairInfo downLrPair = downLrPairList.get(j);
                                for (LRPairInfo lrPair : gwObj.lrPairInfos) {
                                    if (lrPair.id == downLrPair.id) {
                                        downLrPairList.remove(j);
                                    }
                                }
                            }
                        }
                        // Add down lr pair to array of up lr pairs
                        int numUpLrPairs = (gwObj.lrPairInfos != null && gwObj.lrPairInfos.length != 0)?gwObj.lrPairInfos.length:0;
                        if (downLrPairList.size() > 0) {
                            LRPairInfo[] tmpArr = new LRPairInfo[numUpLrPairs + downLrPairList.size()];
                            if (gwObj.lrPairInfos != null) {
                                System.arraycopy(gwObj.lrPairInfos, 0, tmpArr, 0, numUpLrPairs);
                            }
                            System.arraycopy(downLrPairList.toArray(new LRPairInfo[0]), 0, tmpArr, numUpLrPairs, downLrPairList.size());
                            gwObj.lrPairInfos = tmpArr;
                        }
                    }
                }

                // Combine gateway, endpoint and tunnel errors
                gwObj.errMsgList = new ErrorMessageInfo[gwErrMsgList.length + endpointErrMsgList.length + tunnelErrMsgList.size()];
                if (gwObj.errMsgList.length != 0) {
                    System.arraycopy(gwErrMsgList, 0, gwObj.errMsgList, 0, gwErrMsgList.length);
                    System.arraycopy(endpointErrMsgList, 0, gwObj.errMsgList, gwErrMsgList.length, endpointErrMsgList.length);
                    System.arraycopy(tunnelErrMsgList.toArray(new ErrorMessageInfo[0]), 0, gwObj.errMsgList, gwErrMsgList.length + endpointErrMsgList.length, tunnelErrMsgList.size());
                } else {
                    gwObj.errMsgList = null;
                }

                // The count covers both up pairs and the down pairs appended above.
                gwObj.numConfTunnels = ((gwObj.lrPairInfos == null) ? 0 : (gwObj.lrPairInfos.length));
            }
        } catch (Exception e) {
            EZLogger.printStackTrace(e);
        }
    }

    /**
     * Fills errMsgList index by index from msgList, so the array must be at least msgList.size()
     * long. When prefixStr is non-null, each message gets a prefix such as "Tunnel t1 - ".
     * Timestamps use the appliance's time zone.
     */
    private void saveBovpnErrors(ErrorMessageInfo[] errMsgList, List msgList, String prefixStr, String prefixVal, String gwName, String tunnelName)
    {
        for (int k = 0; k < msgList.size(); k++) {
            Element msgElem = (Element)msgList.get(k);
            String typeStr = VclassAppliance.getString(msgElem, "type");
            String idStr = VclassAppliance.getString(msgElem, "id");
            String msgStr = VclassAppliance.getString(msgElem, "log");
            String msgStrPrefix = "";
            if (prefixStr != null)
                msgStrPrefix = prefixStr + " " + prefixVal + " - ";

            long atime = VclassAppliance.getLong(msgElem, "atime");
            errMsgList[k] = new ErrorMessageInfo(idStr, typeStr, msgStrPrefix, msgStr, atime, gwName, tunnelName, appl.rt_time.getTimeZone());
        }
    }

    private static String buildHalfSelectorStr(String start, String end, String mask)
    {
        String str = "";
        if (end != null)
            str = start + ":" + end;
        else if ("32".equals(mask))
            str = start;
        else
            str = start + "/" + mask;
        return str;
    }

    // 3 = range, 1 = single address, 2 = address with prefix mask
    private static int getSelectorIpType(String start, String end, String mask)
    {
        // A non-null end takes precedence over the mask, matching the branch order in
        // buildHalfSelectorStr and getSelectorMask.
        if (end != null) {
            return 3;
        } else if ("32".equals(mask)) {
            return 1;
        } else {
            return 2;
        }
    }

    private static String getSelectorMask(String end, String mask)
    {
        if (end != null) {
            return end;
        }
        if ("32".equals(mask)) {
            return "0.0.0.0";
        }
        try {
            int maskInt = Integer.parseInt(mask);
            if (maskInt >= 32) {
                return mask;
            } else {
                // Convert the prefix length to a dotted mask
                return IpHelper.fromSlashIP("1.1.1.1" + "/" + mask)[1];
            }
        } catch (Exception ex) {
            return mask;
        }
    }

    ////////////////////////////////////////////////////////////////////
    // Common Utils                                                   //
    ////////////////////////////////////////////////////////////////////

    // Time Util

    private static String buildCreatedDateTimeStr(long time, TimeZone tz)
    {
        Date d = new Date(time);
        return buildCreatedDateTimeStr(d, tz);
    }

    /**
     * Output is time, then date, for example "14:05:09PST 1/2/24", with the date layout following
     * the default locale. The two formatters are shared statics that are reset to the requested
     * zone on each call. SimpleDateFormat is not thread-safe, so calls need outside serialization.
     */
    private static String buildCreatedDateTimeStr(Date dateTime, TimeZone tz)
    {
        createdTimeFormat.setTimeZone(tz);
        createdDateFormat.setTimeZone(tz);
        return createdTimeFormat.format(dateTime) + " " + createdDateFormat.format(dateTime);
    }
}
