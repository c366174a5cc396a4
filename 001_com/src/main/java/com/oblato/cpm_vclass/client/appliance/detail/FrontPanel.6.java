package com.oblato.cpm_vclass.client.appliance.detail;

import com.welnofen.cpm.client.appliance.detail.DefaultADPanel;
import com.welnofen.cpm.rmi.RObject;
import com.welnofen.cpm.util.Utils;
import com.oblato.cpm_vclass.client.appliance.VclassAppliance;
import com.oblato.cpm_vclass.rmi.AgentCommandUtil;
import com.oblato.cpm_vclass.rmi.DAgentManagerCommand;
import com.oblato.util.comm.cmm.CmmConst;
import com.oblato.util.comm.cmm.WgXmlRpcRequest;
import com.oblato.util.comm.cmm.WgXmlRpcResponse;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import javax.swing.SwingUtilities;
import org.jdom.Element;

public class FrontPanel extends DefaultADPanel implements CmmConst {
    private FrontPanelTreePanel statusTreePanel;

    private BovpnTlsInfo[] bovpnTlsInfos;

    /**
     * A route entry as shown in the tree; getName returns the IP address as the display label.
     */
    public static class RouteInfo implements Utils.HasIdName {
        public String ip;

        public String mask;

        public String metric;

        // id is not used in xml, just for map
        public long id;

        public String getName() {
            return ip;
        }

        public long getId() {
            return id;
        }
    }

    // Reads the BOVPN over TLS tunnel status (client mode first, then server mode)
    // and hands it to the status tree panel.
    private void refreshXMLRpcPart5_1() throws Exception {
        if (!((VclassAppliance)appl).supportsBovpnOverTls()) {
            return;
        }

        DAgentManagerCommand.XmlRpcMessage msg = null;
        RObject ro = null;
        boolean isClientMode = false;
        List bovpnTlsTunnelList = new ArrayList();

        // First check client mode
        WgXmlRpcRequest request = WgXmlRpcRequest
                .createStatusRequest("/vpn/sslvpn/client/bvpn_tunnel_list");
        request.setCompressResponse(true);
        msg = DAgentManagerCommand.getXmlRpcMessageCommand(appl.id, request);
        ro = AgentCommandUtil.sendCommand(appl, msg);

        WgXmlRpcResponse responseClient = (WgXmlRpcResponse) ro.getData();
        List bovpnTlsClientModeList = responseClient
                .getList("/vpn/sslvpn/client/bvpn_tunnel_list/bvpn_tunnel");

        if (bovpnTlsClientModeList != null && bovpnTlsClientModeList.size() > 0) {
            isClientMode = true;
            bovpnTlsTunnelList.addAll(bovpnTlsClientModeList);
        }

        // Server configuration and status
        List bovpnTlsServerModeInfo = null;
        String server = null;
        String backupServer = null; // backup server only exists in server mode
        String proto = null;
        String port = null;
        String cipher = null;
        String auth = null;
        // The server query runs only when the client list came back empty, so an appliance with
        // client tunnels never reports server tunnels.
        if (!isClientMode) {
            request = WgXmlRpcRequest.createStatusRequest("/vpn/sslvpn/server/bvpn_tunnel_list");
            request.setCompressResponse(true);
            msg = DAgentManagerCommand.getXmlRpcMessageCommand(appl.id, request);
            ro = AgentCommandUtil.sendCommand(appl, msg);

            WgXmlRpcResponse responseServer = (WgXmlRpcResponse) ro.getData();
            bovpnTlsServerModeInfo = responseServer
                    .getList("/vpn/sslvpn/server/bvpn_tunnel_list/server_info");
            List bovpnTlsServerModeList = responseServer
                    .getList("/vpn/sslvpn/server/bvpn_tunnel_list/bvpn_tunnel");
            // Unlike the client list, this result is added without a null check, so a response
            // with no server tunnel list makes addAll throw.
            bovpnTlsTunnelList.addAll(bovpnTlsServerModeList);

            Element bvpnTunnelServer = null;
            if (bovpnTlsServerModeInfo != null && bovpnTlsServerModeInfo.size() > 0) {
                // Every server-mode tunnel shares the values read from this one element; later
                // server_info items are ignored.
                bvpnTunnelServer = (Element) bovpnTlsServerModeInfo.get(0); // only the first server_info item is used

                if (bvpnTunnelServer != null) {
                    server = bvpnTunnelServer.getChildText("primary_server");
                    backupServer = bvpnTunnelServer.getChildText("backup_server");
                    proto = bvpnTunnelServer.getChildText("proto");
                    port = bvpnTunnelServer.getChildText("port");

                    // A server_info without a security child throws here; the error is not caught
                    // and leaves the method.
                    cipher = bvpnTunnelServer.getChild("security").getChildText("cipher");
                    auth = bvpnTunnelServer.getChild("security").getChildText("auth");
                }
            }
        }

        // Sized from the merged list, so it holds either the client tunnels only or the server
        // tunnels only, never both.
        bovpnTlsInfos = new BovpnTlsInfo[bovpnTlsTunnelList.size()];

        // ISO 8601 date string, e.g. 1958-04-01T12:34:56Z; read as UTC where the appliance supports it
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        if (((VclassAppliance)appl).supportsUTCBovpnTls()) {
            df.setTimeZone(TimeZone.getTimeZone("UTC"));
        }

        for (int i = 0; i < bovpnTlsInfos.length; i++) {
            Element bvpnTunnel = (Element) bovpnTlsTunnelList.get(i);
            bovpnTlsInfos[i] = new BovpnTlsInfo();
            bovpnTlsInfos[i].name = bvpnTunnel.getChildText("name");
            bovpnTlsInfos[i].enabled = VclassAppliance.getBool(bvpnTunnel, "enable");
            bovpnTlsInfos[i].status = bvpnTunnel.getChildText("status");
            // The id is the hash of the tunnel name, so a tunnel with no name child throws here,
            // and two tunnels with the same name get the same id.
            bovpnTlsInfos[i].id = bovpnTlsInfos[i].name.hashCode();
            bovpnTlsInfos[i].tunnelId = bvpnTunnel.getChildText("tunnel_id");

            if (isClientMode) {
                bovpnTlsInfos[i].mode = "Client Mode";
            } else {
                bovpnTlsInfos[i].mode = "Server Mode";

            }

            if (bovpnTlsInfos[i].enabled) {

                bovpnTlsInfos[i].status = bvpnTunnel.getChildText("status");
                bovpnTlsInfos[i].connected = false;
                // Only the exact text CONNECTED counts; any other value, or a missing status,
                // leaves the tunnel disconnected and skips every detail below.
                if (bovpnTlsInfos[i].status != null && bovpnTlsInfos[i].status.equals("CONNECTED")) {
                    bovpnTlsInfos[i].connected = true;
                }
                if (bovpnTlsInfos[i].connected) {
                    if (isClientMode) {
                        bovpnTlsInfos[i].server = bvpnTunnel.getChildText("server");
                        bovpnTlsInfos[i].proto = bvpnTunnel.getChildText("proto");
                        bovpnTlsInfos[i].port = bvpnTunnel.getChildText("port");

                        bovpnTlsInfos[i].cipher = bvpnTunnel.getChild("security").getChildText(
                            "cipher");
                        bovpnTlsInfos[i].auth = bvpnTunnel.getChild("security").getChildText(
                            "auth");

                    } else {
                        // Server mode takes the endpoint and security settings from the shared
                        // server_info values and only the real IP from the tunnel itself.
                        bovpnTlsInfos[i].server = server;
                        bovpnTlsInfos[i].backupServer = backupServer;
                        bovpnTlsInfos[i].proto = proto;
                        bovpnTlsInfos[i].port = port;
                        bovpnTlsInfos[i].cipher = cipher;
                        bovpnTlsInfos[i].auth = auth;
                        bovpnTlsInfos[i].realIp = bvpnTunnel.getChildText("real_ip");
                    }

                    List routeList = null;
                    String metricXmlName = "metric";
                    // Appliances that support route distance report it under "distance" instead of
                    // "metric"; either way the value is stored in the metric field.
                    if (((VclassAppliance)appl).supportsNetworkRouteDistance()) {
                        metricXmlName = "distance";
                    }
                    // A missing route list leaves the array null rather than empty, so readers
                    // must check for null.
                    if (bvpnTunnel.getChild("rem_route_list") != null) {
                        routeList = bvpnTunnel.getChild("rem_route_list").getChildren();
                        bovpnTlsInfos[i].remRouteList = new RouteInfo[routeList.size()];
                        for (int j = 0; j < bovpnTlsInfos[i].remRouteList.length; j++) {
                            bovpnTlsInfos[i].remRouteList[j] = new RouteInfo();
                            bovpnTlsInfos[i].remRouteList[j].ip = ((Element) routeList.get(j))
                                    .getChildText("ip");
                            bovpnTlsInfos[i].remRouteList[j].mask = ((Element) routeList.get(j))
                                    .getChildText("mask");
                            bovpnTlsInfos[i].remRouteList[j].metric = ((Element) routeList.get(j))
                                    .getChildText(metricXmlName);
                            bovpnTlsInfos[i].remRouteList[j].id = (bovpnTlsInfos[i].remRouteList[j].ip
                                + bovpnTlsInfos[i].remRouteList[j].mask + bovpnTlsInfos[i].remRouteList[j].metric)
                                    .hashCode();
                        }
                    }

                    if (bvpnTunnel.getChild("loc_route_list") != null) {
                        routeList = bvpnTunnel.getChild("loc_route_list").getChildren();
                        bovpnTlsInfos[i].localRouteList = new RouteInfo[routeList.size()];
                        for (int j = 0; j < bovpnTlsInfos[i].localRouteList.length; j++) {
                            bovpnTlsInfos[i].localRouteList[j] = new RouteInfo();
                            bovpnTlsInfos[i].localRouteList[j].ip = ((Element) routeList.get(j))
                                    .getChildText("ip");
                            bovpnTlsInfos[i].localRouteList[j].mask = ((Element) routeList.get(j))
                                    .getChildText("mask");
                            bovpnTlsInfos[i].localRouteList[j].metric = ((Element) routeList.get(j))
                                    .getChildText(metricXmlName);
                            bovpnTlsInfos[i].localRouteList[j].id = (bovpnTlsInfos[i].localRouteList[j].ip
                                + bovpnTlsInfos[i].localRouteList[j].mask + bovpnTlsInfos[i].localRouteList[j].metric)
                                    .hashCode();
                        }
                    }

                    bovpnTlsInfos[i].virtualIp = bvpnTunnel.getChildText("virtual_ip");

                    String recvBs = bvpnTunnel.getChildText("recv_bytes");
                    // A missing counter becomes 0, but text that is not a number throws
                    // NumberFormatException and stops the whole refresh.
                    bovpnTlsInfos[i].recvBytes = recvBs == null ? 0 : Long.parseLong(recvBs);
                    String sentBs = bvpnTunnel.getChildText("sent_bytes");
                    bovpnTlsInfos[i].sentBytes = sentBs == null ? 0 : Long.parseLong(sentBs);

                    bovpnTlsInfos[i].logonTime = bvpnTunnel.getChildText("logon_time");
                    // A logon time that is missing or empty leaves createTime and createTimeStr
                    // unset.
                    if (bovpnTlsInfos[i].logonTime != null && !bovpnTlsInfos[i].logonTime.isEmpty()) {
                        // The parse is strict about the pattern, so a logon time in any other form
                        // throws ParseException out of this method.
                        bovpnTlsInfos[i].createTime = df.parse(
                            bvpnTunnel.getChildText("logon_time")).getTime();
                        bovpnTlsInfos[i].createTimeStr = buildCreatedDateTimeStr(
                            bovpnTlsInfos[i].createTime, appl.rt_time.getTimeZone());
                    }

                }
            }

        }

        // Swing components are updated only on the event thread. invokeAndWait blocks this worker
        // until the tree panel has taken the array.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // An empty result never reaches the panel, so tunnels that have disappeared stay
                // on display from the previous refresh.
                if (bovpnTlsInfos != null && bovpnTlsInfos.length > 0) {
                    statusTreePanel.setBovpnTlsList(bovpnTlsInfos);
                }

            }
        });

    }
}
