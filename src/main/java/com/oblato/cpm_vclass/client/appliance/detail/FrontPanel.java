package com.oblato.cpm_vclass.client.appliance.detail;

import com.welnofen.cpm.client.appliance.Appliance;
import com.welnofen.cpm.client.appliance.detail.ApplianceDetailFrame;
import com.welnofen.cpm.client.appliance.detail.DefaultADPanel;
import com.welnofen.cpm.client.common.CFrame;
import com.welnofen.cpm.client.console.Top;
import com.welnofen.cpm.rmi.RObject;
import com.oblato.cpm_vclass.client.appliance.VclassAppliance;
import com.oblato.cpm_vclass.rmi.AgentCommandUtil;
import com.oblato.cpm_vclass.rmi.DAgentManagerCommand;
import com.oblato.util.comm.cmm.CmmConst;
import com.oblato.util.comm.cmm.DataNotFoundException;
import com.oblato.util.comm.cmm.WgXmlRpcRequest;
import com.oblato.util.comm.cmm.WgXmlRpcResponse;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import org.jdom.Element;
import org.jdom.JDOMException;
import com.welnofen.cpm.util.EZLogger;
import com.oblato.cpm.util.ipHelper.IpHelper;
import java.util.Collections;
import java.util.Vector;
import com.welnofen.cpm.util.Utils;
import java.text.DateFormat;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.TimeZone;
import com.welnofen.cpm.rmi.DApplianceActiveFeature;
import java.text.NumberFormat;
import com.welnofen.cpm.client.ManagerCenter;
import com.oblato.util.comm.cmm.DataContainer;
import com.netaphor.snmp.Counter;
import com.netaphor.snmp.Null;
import com.netaphor.snmp.OID;
import com.netaphor.snmp.OctetString;
import com.netaphor.snmp.VariableBinding;
import com.welnofen.cpm.client.common.SnmpUtil;
import com.oblato.util.comm.snmp.OIDConst;
import com.welnofen.cpm.util.snmp.SnmpPDU;
import com.welnofen.cpm.util.snmp.SnmpUtils;
import com.welnofen.cpm.util.snmp.SnmpVarBind;
import java.io.StringReader;
import org.jdom.Document;
import org.jdom.input.SAXBuilder;
import java.util.Objects;
import java.util.Arrays;
import java.util.stream.Stream;

// Appliance front panel: status graphic and status tree, with the XML-RPC refresh steps
// that gather their data.
public class FrontPanel extends DefaultADPanel implements CmmConst {

    private FrontPanelTreePanel statusTreePanel;
    private FrontPanelGraphicPanel graphicPanel;
    private long lastRefreshTime;
    private JSplitPane spltPane;
    private int infGraphicMode;
    private JPopupMenu pMenu;
    private JRadioButtonMenuItem cbxTMode;
    private JRadioButtonMenuItem cbxSMode;

    private String ifNames[];
    private ArrayList<Integer> naInterfaces = new ArrayList<Integer>(); // none unless the XML-RPC refresh finds some
    int numPhysInfForStar;

    /**
     * SimpleDateFormat is not thread-safe and this instance is shared by all panels, so concurrent
     * refreshes in different panels could interfere.
     */
    private static final SimpleDateFormat sysTimeFormatXtm = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
    private static final String[] XML_RPC_DETAIL_INFO_STATUS = { "/system/info", "/configuration/changetime", "/firewall/connection/total" };
    private DetailInfo detailInfo;
    private BasicInfo basicInfo;
    private long timeSinceLastRefresh;
    private long trafficMeter;
    private double loadMeter;

    private boolean lteModemDetected;
    private static Hashtable<String,Object> authIpsecTotalParams = null;
    private static Hashtable<String,Object> authSslvpnTotalParams = null;
    private static Hashtable<String,Object> authPptpTotalParams = null;
    private static Hashtable<String,Object> authFwTotalParams = null;

    /**
     * Status codes used here: 0 unknown, 1 disabled, 2 connected, 3 disconnected, 4 connecting.
     */
    public static class ServerInfo {
        public int primaryLogServerStatus = 0;
        public String primaryLogServerAddr = "";
        public String primaryLogServerHostname;
        public String primaryLogServerDisconnectReason;
        public int backupLogServerStatus = 0;
        public String backupLogServerAddr = "";
        public String backupLogServerHostname;
        public String backupLogServerDisconnectReason;
        public String tdrStatus = "";
        public String tdrDisconnectReason = "";
        public String wgcStatus = "";
        public int wgcLoggingStatus = 0;
        public int wgcManagementStatus = 0;
        public String wgcDisconnectReason = "";

        /**
         * These fields start as 0 or "" rather than null so display code can read them before the
         * first update. The log server hostnames and disconnect reasons are not set here and start
         * as null.
         */
        public ServerInfo()
        {
            primaryLogServerStatus = 0;
            primaryLogServerAddr = "";
            backupLogServerStatus = 0;
            backupLogServerAddr= "";
            tdrStatus = "";
            tdrDisconnectReason = "";
            wgcStatus = "";
            wgcLoggingStatus = 0;
            wgcManagementStatus = 0;
            wgcDisconnectReason = "";
        }
    }

    /**
     * Constructor.
     * @param appl			The <code>Appliance</code> shown by this panel.
     * @param parentFrame	The parent frame which is an <code>ApplianceDetailFrame</code>.
     */
    public FrontPanel( Appliance appl, ApplianceDetailFrame parentFrame) {
        super( appl, parentFrame, Resource.getString("FrontPanel.title"));
        buildPanel();

        // These keys are the lowercase type and status strings reported by the appliance and map
        // them onto InterfaceInfo constants. An unlisted string has no mapping, so a lookup
        // returns null.
        ifTypeStrMap.put("trusted", InterfaceInfo.TYPE_TRUSTED);
        ifTypeStrMap.put("external", InterfaceInfo.TYPE_EXTERNAL);
        ifTypeStrMap.put("optional", InterfaceInfo.TYPE_OPTIONAL);
        ifTypeStrMap.put("ha", InterfaceInfo.TYPE_HA);
        ifTypeStrMap.put("vlan", InterfaceInfo.TYPE_VLAN);
        ifTypeStrMap.put("bridge", InterfaceInfo.TYPE_BRIDGE);
        ifTypeStrMap.put("link aggregation", InterfaceInfo.TYPE_LA);
        ifTypeStrMap.put("custom", InterfaceInfo.TYPE_CUSTOM);
        ifStatusStrMap.put("up", InterfaceInfo.LINK_UP);
        ifStatusStrMap.put("down", InterfaceInfo.LINK_DOWN);

        // 1: static, 2: DHCP, 3: PPPoE
        ifAssignTypeStrMap.put("Static", 1);
        ifAssignTypeStrMap.put("DHCP", 2);
        ifAssignTypeStrMap.put("PPPOE", 3);
    }

    @Override
    protected JPanel getTopPane() {
        
        // Create popup menu for mode switching
        pMenu = new JPopupMenu();

        cbxTMode = new JRadioButtonMenuItem(Resource.getString("FrontPanel.triangleModel"));
        cbxSMode = new JRadioButtonMenuItem(Resource.getString("FrontPanel.starMode"));
        ButtonGroup modeBtnGroup = new ButtonGroup();
        modeBtnGroup.add(cbxTMode);
        modeBtnGroup.add(cbxSMode);
        cbxTMode.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                changeInfMode(1);
            }
        });

        cbxSMode.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                changeInfMode(2);
            }
        });

        pMenu.add(cbxTMode);
        pMenu.add(cbxSMode);
        // Star mode is the initial mode, kept consistent with the selected radio item.
        infGraphicMode = 2;
        cbxSMode.setSelected(true);

        final JPanel mainPane = new JPanel();
        mainPane.setBorder(ApplianceDetailFrame.compoundBorder);
        spltPane =
            new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, getGraphicPanel(),
                    getTreePanel());
        spltPane.setDividerSize(1);
        spltPane.setContinuousLayout(true);
        
        mainPane.setLayout(new BorderLayout());
        mainPane.add(spltPane, BorderLayout.CENTER);
        // A stored divider position wins over the locale default; values of 0 or below leave the
        // split pane's own layout.
        int divLoc = getPreferredDividerLoc();
        if (divLoc > 0) {
            spltPane.setDividerLocation(divLoc);
        }
        mainPane.addMouseListener(new MouseAdapter() {

            public void mouseClicked(MouseEvent me) {
                // Modifier value 4 is the right mouse button mask alone, so the mode menu opens
                // only on a plain right click.
                if (me.getModifiers() != 4) {
                    return;
                }
                pMenu.show(mainPane, me.getPoint().x, me.getPoint().y);
            }

        });
        
        return mainPane;
    }

    public void savePref() {
        // Nothing is saved before the top pane has been built.
        if ( spltPane != null ) {
            Top.setPref( "fsm.frontPanel.dividerLoc", spltPane.getDividerLocation());
        }
    }
    /**
     * Japanese and French texts get a wider default tree pane; the result is read from preferences
     * with this default, so a saved value always overrides it.
     */
    private int getPreferredDividerLoc() {
        int defValue = 210;
        String country = Locale.getDefault().getDisplayCountry();
        String language = Locale.getDefault().getDisplayLanguage();

        if ( country.equals(Locale.JAPAN.getDisplayCountry()) || 
                language.equals(Locale.JAPANESE.getDisplayLanguage())) {
            defValue = 220;
        } else if ( country.equals(Locale.CHINA.getDisplayCountry()) ||
                language.equals(Locale.CHINESE.getDisplayLanguage())) {
            defValue = 210;
        } else if ( country.equals(Locale.FRANCE.getDisplayCountry()) ||
                language.equals(Locale.FRENCH.getDisplayLanguage())) {
            defValue = 245;
        }
        return Top.getPrefByInt( "fsm.frontPanel.dividerLoc", defValue );
    }

    CFrame getParentFrame() {
        return this.parentFrame;
    }

    Appliance getAppliance() {
        return appl;
    }

    String[] getInterfaceNames() {
        return ifNames;
    }

    void changeInfMode(int newMode) {
        infGraphicMode = newMode;
        // Star mode falls back to 6 interfaces when no physical count is known; triangle mode
        // always draws 3 positions but still passes the star count.
        int numInfForStar = numPhysInfForStar > 0 ? numPhysInfForStar : 6;
        if (infGraphicMode == 2) {
            cbxSMode.setSelected(true);
            graphicPanel.setMode(infGraphicMode, numInfForStar, naInterfaces,
                numInfForStar);
        } else {
            cbxTMode.setSelected(true);
            graphicPanel.setMode(infGraphicMode, 3, naInterfaces,
                numInfForStar);
        }
    }

    public void refreshExpiredServiceWarnings( boolean hideWarnings ) {
        statusTreePanel.refreshExpiredServiceWarnings(hideWarnings);
    }

    /**
     * Appliances whose agent supports XML-RPC use the step-wise refresh; others use the older
     * command protocol.
     */
    private void doRefresh() throws Exception {
        // Check if agent supports XML-RPC.
        if (((VclassAppliance) appl).usesXmlRpc()) {
            doRefreshXmlRpc();
        } else {
            doRefreshCmm();
        }
    }

    private void doRefreshXmlRpc() throws Exception {
        // The refresh stops between steps whenever the refresh button text is contained in the
        // "FrontPanel.continue" resource string, so a pause takes effect at the next step
        // boundary, not in the middle of a request; the same check guards every later step.
        if (Resource.getString("FrontPanel.continue").indexOf(
                refreshButton.getText()) >= 0) {
            return;
        }
        refreshXmlRpcPart1();

        if (Resource.getString("FrontPanel.continue").indexOf(
                refreshButton.getText()) >= 0) {
            return;
        }
        refreshXmlRpcPart2();

        if (Resource.getString("FrontPanel.continue").indexOf(
                refreshButton.getText()) >= 0) {
            return;
        }
        refreshXmlRpcPart3();

        if (Resource.getString("FrontPanel.continue").indexOf(
                refreshButton.getText()) >= 0) {
            return;
        }
        refreshXmlRpcPart4();

        if (Resource.getString("FrontPanel.continue").indexOf(
                refreshButton.getText()) >= 0) {
            return;
        }
        refreshXMLRpcPart5();

        if (Resource.getString("FrontPanel.continue").indexOf(
                refreshButton.getText()) >= 0) {
            return;
        }
        refreshXMLRpcPart5_1();

        if (Resource.getString("FrontPanel.continue").indexOf(
                refreshButton.getText()) >= 0) {
            return;
        }
        refreshXMLRpcPart6();

        if (Resource.getString("FrontPanel.continue").indexOf(
                refreshButton.getText()) >= 0) {
            return;
        }
        refreshXMLRpcPart7();
    }

    private void refreshXmlRpcPart1() throws Exception {
        String version = appl.rt_version;

        // The zoomed-out cluster view shows only the cluster name; the zoomed-in view uses the
        // member name instead of the appliance name.
        if (((VclassAppliance) appl).isZoomOutView()) {
            basicInfo =
                new BasicInfo(((VclassAppliance) appl).getClusterName());
        } else {
            if (((VclassAppliance) appl).isZoomInView()) {
                basicInfo = new BasicInfo(appl.fClusterMemberName,
                    appl.rt_model, appl.manageViaIp, version, "");
            } else {
                basicInfo = new BasicInfo(appl.rt_name, appl.rt_model,
                    appl.manageViaIp, version, "");
            }
        }

        // invokeAndWait runs the update on the Swing event thread and blocks the refresh thread
        // until the tree has taken the new info.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                statusTreePanel.setBasicInfo(basicInfo);
            }
        });
    }

    private void refreshXmlRpcPart2() throws Exception {
        DAgentManagerCommand.XmlRpcMessage msg = null;
        RObject ro = null;

        ArrayList<String> commands = new ArrayList<String>();
        // The fixed status paths come first; the optional ones are appended only for features the
        // appliance supports, so reading an optional path must be guarded by the same support
        // check.
        for (String xpath : XML_RPC_DETAIL_INFO_STATUS) 
        {
            commands.add(xpath);
        }

        if( ((VclassAppliance) appl).supportsTDR() ) {
            commands.add("/logger/server_info");
        } else {
            commands.add("/logger/server");
        }
        
        if (((VclassAppliance) appl).supportsDNSWatch()) {
            commands.add("/dnswatch/status");
        }
        
        if (((VclassAppliance) appl).supportsDimensionCommand()) {
            commands.add("/dxcpd/info");
        }

        if (((VclassAppliance) appl).supportsWGCloud()) {
            commands.add("/dimension/info");
        }

        if (((VclassAppliance) appl).supportsLteModem()) {
            commands.add("/system/lte/detected");
        }
        
        WgXmlRpcRequest request = null;
        request =
            WgXmlRpcRequest.createStatusRequest(commands
                .toArray(new String[0]));

        msg = DAgentManagerCommand.getXmlRpcMessageCommand(appl.id, request);
        ro = AgentCommandUtil.sendCommand(appl, msg);

        WgXmlRpcResponse response = (WgXmlRpcResponse) ro.getData();

        String contact = response.getString("/system/info/contact");
        String location = response.getString("/system/info/location");
        long upTime = response.getLong("/system/info/uptime");
        String serial = response.getString("/system/info/serial");
        long configChangeTime = response.getLong("/configuration/changetime");

        // Local time is expected as ISO-like text with a numeric zone offset, e.g.
        // 2000-01-01T12:00:00-0800; other formats throw ParseException out of the refresh.
        Date sysTime =
            FrontPanel.sysTimeFormatXtm.parse(response
                .getString("/system/info/localtime"));
        loadMeter = response.getDouble("/system/info/cpu_util_1");

        if (((VclassAppliance) appl).supportsLteModem()) {
            lteModemDetected =
                response.getBoolean("/system/lte/detected");
        }
        
        detailInfo = new DetailInfo();
        detailInfo.appTime = sysTime;
        detailInfo.sysUpTime = upTime;

        if( ((VclassAppliance) appl).supportsTDR() ) {
            detailInfo.tdrStatus = "Disabled";
            
            ServerInfo info = getServerInfo( response );
            if ( info != null ) {
                detailInfo.loghost = info.primaryLogServerAddr;
                detailInfo.loghostname = info.primaryLogServerHostname;
                detailInfo.logStatus = info.primaryLogServerStatus;
                detailInfo.logDisconnectReason = info.primaryLogServerDisconnectReason;
                
                detailInfo.loghost2 = info.backupLogServerAddr;
                detailInfo.loghostname2 = info.backupLogServerHostname;
                detailInfo.logStatus2 = info.backupLogServerStatus;
                detailInfo.logDisconnectReason2 = info.backupLogServerDisconnectReason;
                
                detailInfo.tdrStatus = info.tdrStatus;
                detailInfo.tdrDisconnectReason = info.tdrDisconnectReason;
            }
        } else {
            List logHosts = response.getList("/logger/server");
            if (logHosts != null) {

                // Legacy agents send up to two log server strings; the first maps to 1 disabled, 3
                // not connected, 2 connected, matching the codes used by getServerInfo.
                if (logHosts.size() > 0) {
                    String logserver1 = ((Element) logHosts.get(0)).getText();
                    detailInfo.loghost = logserver1;

                    if ("Disabled".equals(logserver1)) {
                        detailInfo.logStatus = 1;
                    } else if ("Not Connected".equals(logserver1)) {
                        detailInfo.logStatus = 3;
                    } else {
                        detailInfo.logStatus = 2;
                    }
                }
                if (logHosts.size() > 1) {
                    String logserver2 = ((Element) logHosts.get(1)).getText();

                    // A disabled second server is left unset rather than recorded with status 1,
                    // unlike the first.
                    if (!"Disabled".equals(logserver2)) {
                        detailInfo.loghost2 = logserver2;

                        if ("Not Connected".equals(logserver2)) {
                            detailInfo.logStatus2 = 3;
                        } else {
                            detailInfo.logStatus2 = 2;
                        }
                    }
                }
            }
            detailInfo.tdrStatus = "Not Supported";
        }
        detailInfo.dimStatus = 0;
        if (((VclassAppliance) appl).supportsDimensionCommand())
        {
            // Missing dimension fields stop the decoding early; dimStatus keeps the last value
            // set, which may be 0 if "enabled" itself is absent.
            try
            {
                int dimEnabled = response.getInt("/dxcpd/info/enabled");
                if (dimEnabled == 0)
                {
                    detailInfo.dimStatus = 1;
                }
                else
                {
                    int dimConnected = response.getInt("/dxcpd/info/connected");
                    if (dimConnected == 0)
                    {
                        detailInfo.dimStatus = 2;
                        detailInfo.dimServerDisconnectReason =  response.getString("/dxcpd/info/disconnect_reason");
                    }
                    else
                    {
                        detailInfo.dimStatus = 3;
                        detailInfo.dimServerAddr =  response.getString("/dxcpd/info/serveraddr");
                        detailInfo.dimServerName = response.getString("/dxcpd/info/servername");
                    }
                }
            }
            catch (DataNotFoundException e)
            {
                // missing dimension data leaves the status as set so far
            }
        }

        detailInfo.dnswatchStatus = "Not Supported";
        if(((VclassAppliance)appl).supportsDNSWatch())
        {
            int dnswatchEnabled = response.getInt("/dnswatch/status/enabled");
            if (dnswatchEnabled == 0)
            {
                detailInfo.dnswatchStatus = "Disabled";
            }
            else
            {
                // Newer agents report a single state string, older ones a registration state plus
                // an error text; "registered" with a non-empty error is shown as failed.
                if (response.hasString("/dnswatch/status/state")) {
                    String dnswatchState = response.getString("/dnswatch/status/state");
                    if (dnswatchState.equals("operational")) {
                        detailInfo.dnswatchStatus = "operational";
                    } else if (dnswatchState.equals("registering")) {
                        detailInfo.dnswatchStatus = "pending";
                    } else if (dnswatchState.equals("retrieving addresses")) {
                        detailInfo.dnswatchStatus = "retrieving addresses";
                    } else if (dnswatchState.equals("error")) {
                        detailInfo.dnswatchStatus = "error";
                    } else {
                        detailInfo.dnswatchStatus = dnswatchState;
                    }
                } else {
                    String dnswatchState = response.getString("/dnswatch/status/registration/state");
                    if (dnswatchState.equals("pending")) {
                        detailInfo.dnswatchStatus = dnswatchState;
                    } else {
                        String dnswatchError = response.getString("/dnswatch/status/error");
                        if(dnswatchState.equals("registered") && dnswatchError.isEmpty()){
                            detailInfo.dnswatchStatus = "operational";
                        }
                        else if(dnswatchState.equals("registered") && !dnswatchError.isEmpty()){
                            detailInfo.dnswatchStatus = "registration failed";
                        }
                        else {
                            detailInfo.dnswatchStatus = dnswatchState;
                        }
                    }
                }
            }
        }

        detailInfo.wgcStatus = "Not Supported";
        if(((VclassAppliance)appl).supportsWGCloud())
        {
            int wgcEnabled = response.getInt("/dimension/info/enabled");
            if (wgcEnabled == 0)
            {
                detailInfo.wgcStatus = "Disabled";
            }
            else
            {
                int wgcConnected = response.getInt("/dimension/info/connected");
                int wgcRegistration = response.getInt("/dimension/info/registration_status");
                // When disconnected, registration codes 0, 1 and 3 name a registration state; any
                // other code is treated as a plain disconnect with a reason.
                if (wgcConnected == 0)
                {
                    if (wgcRegistration == 0)
                    {
                        detailInfo.wgcStatus = "Not Registered";
                    }
                    else if (wgcRegistration == 1)
                    {
                        detailInfo.wgcStatus = "Pending Registration";
                    }
                    else if (wgcRegistration == 3)
                    {
                        detailInfo.wgcStatus = "Failed Registration";
                    }
                    else
                    {
                        detailInfo.wgcStatus = "Disconnected";
                        detailInfo.wgcDisconnectReason =  response.getString("/dimension/info/disconnect_reason");
                    }
                }
                else
                {
                    detailInfo.wgcStatus = "Connected";
                    detailInfo.wgcLoggingStatus = response.getInt("/dimension/info/logging_enabled");
                    detailInfo.wgcManagementStatus = response.getInt("/dimension/info/management_enabled");
                }
            }
        }

        detailInfo.activeConnections =
            response.getLong("/firewall/connection/total/value");

        detailInfo.serialNumber = serial;
        detailInfo.contact = contact;
        detailInfo.location = location;
        // The agent reports the change time in seconds while Date takes milliseconds, so
        // 1,700,000,000 becomes 1,700,000,000,000 ms.
        detailInfo.lastConfigChange = new Date(configChangeTime * 1000);

        request =
            WgXmlRpcRequest.createStatusRequest("/firewall/counter/device");
        // The same xpath is added once per authentication type so the response list holds one
        // entry per type, summed below; PPTP is queried only when supported.
        request.addXpath("/authentication/total", authIpsecTotalParams);
        request.addXpath("/authentication/total", authSslvpnTotalParams);
        if ( ((VclassAppliance) appl).supportsPPTP() ) {
            request.addXpath("/authentication/total", authPptpTotalParams);
        }
        request.addXpath("/authentication/total", authFwTotalParams);
        msg = DAgentManagerCommand.getXmlRpcMessageCommand(appl.id, request);
        ro = AgentCommandUtil.sendCommand(appl, msg);

        response = (WgXmlRpcResponse) ro.getData();

        List authListTotal = response.getList(
                                "/authentication/total"
                            );

        detailInfo.authenticatedUsers = 0;
        // authenticatedUsers is reset before summing so repeated refreshes do not accumulate
        // earlier totals.
        for( Iterator i = authListTotal.iterator(); i.hasNext(); ) {
            detailInfo.authenticatedUsers += VclassAppliance.getLong(((Element)i.next()), "total_count" );
        }

        detailInfo.allowedPackets =
            response.getLong("/firewall/counter/device/allowed_packets");
        detailInfo.deniedPackets =
            response.getLong("/firewall/counter/device/denied_packets");

        trafficMeter = response
            .getLong("/firewall/counter/device/sent_bytes");

        // The interval is measured between consecutive part-2 runs; on the very first refresh
        // lastRefreshTime is still 0, so the interval is the whole epoch time and the first
        // traffic reading is spread over that span.
        timeSinceLastRefresh = System.currentTimeMillis() - lastRefreshTime;
        lastRefreshTime = System.currentTimeMillis();

        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                graphicPanel.setDetailInfo(detailInfo);
                // Bytes and milliseconds are both divided by 1000 with integer division, e.g.
                // 2,500,000 bytes over 5,400 ms passes 2500 and 5; an interval under one second
                // passes 0.
                graphicPanel.setTrafficMeter(trafficMeter / 1000,
                    timeSinceLastRefresh / 1000);
                graphicPanel.setLoadMeter(loadMeter);
            }
        });
    }
    
    private ServerInfo getServerInfo( WgXmlRpcResponse response ) throws JDOMException {
        List<Element> servers = response.getList("/logger/server_info/server");
        // Returns null when the agent sent no server list; the caller then keeps the TDR status at
        // "Disabled" and leaves the log fields unset.
        if (servers == null) return null;
        ServerInfo info = new ServerInfo();
        
        boolean primaryLogserverFound = false;
        for (Element server : servers) {
            String serverType = server.getChildText("type");
            String serverHostName = server.getChildText("hostname");
            String serverIP = server.getChildText("ip");
            String serverStatus = server
                    .getChildText("status");
            String serverDisconnectReason = server.getChildText("disconnect_reason");
            // Entries without a type or status are skipped entirely and cannot claim the primary
            // slot.
            if (serverType == null || serverStatus == null) {
                continue;
            }

            if (serverType.equals("logserver") || serverType.equals("dimension")) {
                
                String logServerAddr;
                String logServerHostname;
                int logServerStatus;
                
                logServerAddr = "";
                logServerHostname = "";
                logServerStatus = 0;
                
                if (serverStatus.equals("Connected")) {
                    if(serverIP != null && !serverIP.isEmpty()) {
                        logServerAddr = serverIP;
                    }
                    if(serverHostName != null && !serverHostName.isEmpty()) {
                        logServerHostname = serverHostName;
                    }
                    logServerStatus = 2;
                } else {
                    // When not connected the status text itself is shown in place of the address;
                    // an unrecognised status keeps code 0.
                    logServerAddr = serverStatus;
                    if ( serverStatus.equals("Disabled")) {
                        logServerStatus = 1;
                    } else if (serverStatus.equals("Disconnected")) {
                        logServerStatus = 3;
                    } else if (serverStatus.equals("Connecting")) {
                        logServerStatus = 4;
                    }
                }
                
                // The first logserver or dimension entry in response order becomes the primary;
                // every later one overwrites the backup slot, so with three entries the last
                // non-disabled one wins.
                if( !primaryLogserverFound ) {
                    primaryLogserverFound = true;
                    
                    info.primaryLogServerAddr = logServerAddr;
                    info.primaryLogServerHostname = logServerHostname;
                    info.primaryLogServerStatus = logServerStatus;
                    if( serverDisconnectReason != null ) {
                        info.primaryLogServerDisconnectReason = serverDisconnectReason;
                    }
                } else {
                    // A disabled later entry is ignored, leaving the backup fields at their
                    // defaults or at an earlier entry's values.
                    if( logServerStatus != 1 ) {
                        info.backupLogServerAddr = logServerAddr;
                        info.backupLogServerHostname = logServerHostname;
                        info.backupLogServerStatus = logServerStatus;
                        if( serverDisconnectReason != null ) {
                            info.backupLogServerDisconnectReason = serverDisconnectReason;
                        }
                    }
                }
            } else if( serverType.equals("tdr") ) {
                info.tdrStatus = serverStatus;
                if( serverDisconnectReason != null ) {
                    info.tdrDisconnectReason = serverDisconnectReason;
                }
            }
        }
        
        return info;
    }

    public static class SecPPPoEInfo extends VlanBridgeLaInfo
    {
        public int status;
        public String associatedIntfName;
    };


    ////////////////////////////////////////////////////////////////////////////


    public static class WirelessInterfaceInfo extends InterfaceInfo {
        /**
         * Added to a wireless interface's id so it cannot collide with wired interface ids.
         */
        public static int WIRELESS_ID_OFFSET = 100000;    // Put WiFi interface ids out of range from wired interface ids

        /**
         * The interface name of its parent bridge.
         */
        public String bridgeInfName;
    };

    public enum VlanBridgeLaType
    {
        UNKNOWN,
        VLAN,
        BRIDGE,
        LA
    }

    public static class SystemMode
    {
        public static final int MODE_ROUTED = 0;
        public static final int MODE_DROPIN = 1;
        public static final int MODE_BRIDGE = 2;

        public static final int EXT_TYPE_STATIC = 1;
        public static final int EXT_TYPE_DHCP = 2;

        public int mode;
        public int externalType;
        public String systemIp;
        public String systemNetmask;
        public String gateway;
    }

    // used to store traffic information in polling
    public static class InterfaceTrafficInfo implements Cloneable{
        public int id; // current center inf
        public long outTraffic[];
        public long inTraffic[];
        public long denied[];
        @Override
        public Object clone()
        {
            // Starts as null so that if cloning fails, callers get null rather than a partial
            // copy.
            InterfaceTrafficInfo newInfo = null;
            try
            {
                newInfo = (InterfaceTrafficInfo)super.clone();
                // The traffic arrays are reallocated so that updating the copy's counters does not
                // change the original's. A null array stays null in the copy.
                if (outTraffic != null)
                {
                    newInfo.outTraffic = new long[outTraffic.length];
                    System.arraycopy(outTraffic, 0, newInfo.outTraffic, 0, outTraffic.length);
                }
                if (inTraffic != null)
                {
                    newInfo.inTraffic = new long[inTraffic.length];
                    System.arraycopy(inTraffic, 0, newInfo.inTraffic, 0, inTraffic.length);
                }
            }
            catch (CloneNotSupportedException e)
            {
                EZLogger.printStackTrace(e);
            }
            return newInfo;
        }
    }
    private ArrayList<Integer> faultyInterfaces; // interfaces which are faulty

    private static final String[] XML_RPC_INTERFACE_INFO = new String[]{
            "/network/mode",
            "/network/interface_list",
            "/network/counter/if_list",
            "/firewall/packet",
            "/network/wan/failback_status",
    };

    private static final String[] XML_RPC_INTERFACE_INFO_FOR_CLOUD = new String[]{
        "/network/mode",
        "/network/interface_list",
        "/network/counter/if_list",
        "/firewall/packet",
    };

    private static final String[] XML_RPC_INTERFACE_INFO_SWAP_INF_FOR_SD_WAN = new String[]{
        "/network/mode",
        "/network/interface_list",
        "/network/counter/if_list",
        "/firewall/packet",
        "/system/swap_intf_module_list",
    };

    private static final String[] XML_RPC_INTERFACE_INFO_SWAP_INF = new String[]{
        "/network/mode",
        "/network/interface_list",
        "/network/counter/if_list",
        "/firewall/packet",
        "/network/wan/failback_status",
        "/system/swap_intf_module_list",
    };

    // failback status is not requested on SD-WAN firewalls
    private static final String[] XML_RPC_INTERFACE_INFO_FOR_SD_WAN = new String[]{
        "/network/mode",
        "/network/interface_list",
        "/network/counter/if_list",
        "/firewall/packet",
    };

    private SystemMode systemMode;

    private InterfaceInfo[] ifInfos;

    private VlanBridgeLaInfo[] vlanBridgeLaInfos;

    private InterfaceTrafficInfo trafficInfo;
    private InterfaceTrafficInfo trstTrafficInfo;
    private InterfaceTrafficInfo extTrafficInfo;
    private InterfaceTrafficInfo optTrafficInfo;

    private ClusterInfo clusterInfo;

    private void refreshXmlRpcPart3() throws Exception
    {
        VclassAppliance vclassApp = (VclassAppliance) appl;

        DAgentManagerCommand.XmlRpcMessage msg = null;
        RObject ro = null;
        WgXmlRpcRequest request = null;

        // The status paths chosen must match what is read below: the swap module list is read only
        // when supportsSwapIntfModule is true, and failback status only when SD-WAN failover is
        // not supported.
        if (((VclassAppliance) appl).supportsSwapIntfModule())
        {
            if (((VclassAppliance) appl).supportsSdWanFailover())
            {
                request = WgXmlRpcRequest.createStatusRequest(XML_RPC_INTERFACE_INFO_SWAP_INF_FOR_SD_WAN);
            }
            else
            {
                request = WgXmlRpcRequest.createStatusRequest(XML_RPC_INTERFACE_INFO_SWAP_INF);
            }
        }
        else
        {
            if (vclassApp.isCloud())
            {
                request = WgXmlRpcRequest.createStatusRequest(XML_RPC_INTERFACE_INFO_FOR_CLOUD);
            }
            else if(((VclassAppliance) appl).supportsSdWanFailover())
            {
                request = WgXmlRpcRequest.createStatusRequest(XML_RPC_INTERFACE_INFO_FOR_SD_WAN);
            }
            else
            {
                request = WgXmlRpcRequest.createStatusRequest(XML_RPC_INTERFACE_INFO);
            }
        }

        msg = DAgentManagerCommand.getXmlRpcMessageCommand(
                appl.id, request);
        ro = com.oblato.cpm_vclass.rmi.AgentCommandUtil.sendCommand(appl, msg);

        WgXmlRpcResponse response = (WgXmlRpcResponse) ro.getData();

        // process system mode
        systemMode = new SystemMode();
        systemMode.mode = response.getInt("/network/mode/mode");
        // Only non-routed modes report a system IP; it arrives in slash form and is split into
        // address and netmask.
        if (systemMode.mode != SystemMode.MODE_ROUTED)
        {
            systemMode.systemIp = response.getString("/network/mode/system_ip");
            String []ip = IpHelper.fromSlashIP(systemMode.systemIp);
            systemMode.systemIp = ip[0];
            systemMode.systemNetmask = ip[1];

            systemMode.gateway = response.getString("/network/mode/gateway");

            /**
             *  Default external type to static when it is not reported
             */
            systemMode.externalType = SystemMode.EXT_TYPE_STATIC;

            try
            {
                systemMode.externalType =
                    response.getInt("/network/mode/external_type");
            }
            catch (DataNotFoundException ex)
            {
                // not reported, assume static
            }

        }

        // process interface
        Hashtable<String, InterfaceInfo> physInfoList =
            new Hashtable<String, InterfaceInfo>();

        int numPhysInf = 0;

        Hashtable<String, VlanBridgeLaInfo> vlanBridgeLaSecPpppoeInfoList =
            new Hashtable<String, VlanBridgeLaInfo>();

        // maps interface id to interface name
        Hashtable<Integer, String> ifNameListMap = new Hashtable<Integer, String>();

        int numWirelessInf = 0;

        // list the interfaces which are not available
        naInterfaces = new ArrayList<Integer>();

        faultyInterfaces = new ArrayList<Integer>();

        if (((VclassAppliance) appl).supportsSwapIntfModule())
        {
            List moduleList = response.getList("/system/swap_intf_module_list/module");
            for (Iterator moduleIter = moduleList.iterator(); moduleIter.hasNext(); )
            {
                Element slotEl = (Element) moduleIter.next();

                String configured = slotEl.getChild("configured").getText();
                String faulty = slotEl.getChild("faulty").getText();
                int maxIf = Integer.parseInt(slotEl.getChild("max_if").getText());
                int ifNumStart = Integer.parseInt(slotEl.getChild("if_num_start").getText());

                // Every port of an unconfigured module is marked not available; a configured
                // module marks all its ports faulty unless its faulty flag is "0". Example:
                // if_num_start 4 and max_if 4 adds ids 4, 5, 6 and 7.
                if ("0".equals(configured))
                {
                    // interface not available
                    for (int i = 0; i < maxIf; i++)
                    {
                        naInterfaces.add(ifNumStart + i);
                    }
                }
                else
                {
                    // configured. Test faulty
                    if ("0".equals(faulty))
                    {
                        continue;
                    }

                    for (int i = 0; i < maxIf; i++)
                    {
                        faultyInterfaces.add(ifNumStart + i);
                    }
                }
            }
        }

        // The physical count starts from the not-available slots of unconfigured modules, so those
        // ports are counted even though they never appear in the interface list; the contains
        // check below keeps a listed port from being counted twice.
        numPhysInf = naInterfaces.size();

        List ifInfoList = response.getList("/network/interface_list/interface");
        for (Iterator ifInfoIter = ifInfoList.iterator(); ifInfoIter.hasNext(); )
        {
            Element ifEl = (Element) ifInfoIter.next();

            String type = ifEl.getChild("type").getText();

            if(!("if".equals(type)) &&
               !("wireless".equals(type)) &&
               !("modem".equals(type)))
            {
                continue; // unknown type
            }

            if ("wireless".equals(type)
                && !((VclassAppliance) appl).supportsShowWirelessInf())
            {
                continue;
            }

            InterfaceInfo ifInfo;
            if ("wireless".equals(type))
            {
                ifInfo = new WirelessInterfaceInfo();
                numWirelessInf++;
            }
            else
            {
                ifInfo = new InterfaceInfo();
            }

            // Physical and wireless interfaces use the id derived from ifname; a wireless id
            // includes WIRELESS_ID_OFFSET, which members subtract before asking for the wireless
            // name.
            ifInfo.id = getIfIdFromName(VclassAppliance.getString(ifEl, "ifname")) + 0;

            ifInfo.type = getIfTypeFromStr(VclassAppliance.getString(ifEl, "zone"));
            ifInfo.name = VclassAppliance.getString(ifEl, "name");
            ifInfo.isModem = "modem".equals(type);
            ifInfo.ip = VclassAppliance.getString(ifEl, "ip");

            ifInfo.enabled = VclassAppliance.getBool(ifEl, "enabled");
            ifInfo.licensed = true; // always have default setting to licensed
            ifInfo.status = getIfStatusFromStr(VclassAppliance.getString(ifEl, "state"));

            // An interface already marked not available by its module is neither counted again nor
            // added again; otherwise a link state of LINK_NA adds it here.
            if (!naInterfaces.contains(ifInfo.id))
            {
                numPhysInf++;

                if (ifInfo.status == InterfaceInfo.LINK_NA)
                {
                    naInterfaces.add(ifInfo.id);
                }
            }

            // Faulty status from the module list overrides the reported link state.
            if (faultyInterfaces.contains(ifInfo.id))
            {
                ifInfo.status = InterfaceInfo.LINK_FAULTY;
            }

            ifInfo.wanStatus = -1;
            if (ifInfo.type == InterfaceInfo.TYPE_EXTERNAL)
            {
                // need to fetch additional info for external type of interface
                ifInfo.assignType = getIfAssignTypeFromStr(VclassAppliance.getString(ifEl, "ip_assignment"));
                ifInfo.gateway = VclassAppliance.getString(ifEl, "gateway");
                if ("0.0.0.0".equals(ifInfo.gateway))
                {
                    ifInfo.gateway = "<none>";
                }
                try
                {
                    ifInfo.wanStatus = VclassAppliance.getInt(ifEl, "wan_target_status");
                }
                catch (Exception ex)
                {
                    // keep the default wan status
                }
            }

            ifInfo.netmask = VclassAppliance.getString(ifEl, "netmask");
            ifInfo.macAddr = VclassAppliance.getString(ifEl, "mac").toUpperCase();

            try
            {
                // in cluster mode, show the multicast mac of non-HA interfaces
                if ( (ifInfo.type != InterfaceInfo.TYPE_HA) &&
                    clusterInfo != null &&
                    clusterInfo.enabled &&
                    clusterInfo.mode == 1 &&
                    (
                      (((VclassAppliance)appl).isZoomOutView()) ||
                      ( ((VclassAppliance)appl).isZoomInView() &&
                          ( ((VclassAppliance)appl).isZoomInViewViaMaster() ) ) )
                    )
                {
                    ifInfo.macAddr = VclassAppliance.getString(ifEl, "multicast_mac").toUpperCase();
                }
            }
            catch (Exception e)
            {
                // multicast_mac not available in interface info - cluster mode out of date
                EZLogger.println("multicast_mac not available in interface info - cluster mode out of date");
            }


            Element secNetList = ifEl.getChild("secondary_ip_list");
            if (secNetList != null)
            {
                List secondaryNetsList = secNetList.getChildren();
                // secondaryNets is created only when the list has entries and otherwise keeps its
                // prior value.
                if (secondaryNetsList.size() > 0)
                {
                    ifInfo.secondaryNets = new Vector<String>();
                }
                for (Iterator secNetIter = secondaryNetsList.iterator(); secNetIter.hasNext(); )
                {
                    Element secNet = (Element) secNetIter.next();
                    ifInfo.secondaryNets.add(secNet.getText());
                }
            }

            ifInfo.ipv6AssignType = null;
            ifInfo.ipv6Prefix = null;
            ifInfo.ipv6Addr = null;
            Element ipv6RootNode = ifEl.getChild("ipv6_info");
            if (ipv6RootNode != null &&
                !ipv6RootNode.getChildren().isEmpty())
            {
                ifInfo.ipv6AssignType =
                    ipv6RootNode.getChildText("ipv6_assignment");
                ifInfo.ipv6Prefix =
                    ipv6RootNode.getChildText("ipv6_prefix");
                Element ipv6ListNode = ipv6RootNode.getChild("ipv6_addr_list");
                if (ipv6ListNode != null)
                {
                    List ipv6List = ipv6ListNode.getChildren("ipv6_addr");
                    if (ipv6List != null)
                    {
                        ifInfo.ipv6Addr = new Vector<InterfaceInfo.IPv6Address>();
                        for (Iterator ipv6Iter = ipv6List.iterator(); ipv6Iter.hasNext();)
                        {
                            Element ipv6Node = (Element) ipv6Iter.next();
                            InterfaceInfo.IPv6Address ipv6Addr =
                                new InterfaceInfo.IPv6Address();
                            ipv6Addr.ipAddr = ipv6Node.getChildText("v6_addr");
                            ipv6Addr.scope = ipv6Node.getChildText("scope");
                            ifInfo.ipv6Addr.add(ipv6Addr);
                        }
                    }
                }

            }

            /**
             *  HA interface IPs are not shown in zoom out view
             */
            if( ((VclassAppliance)appl).isZoomOutView() &&
                 ifInfo.type == InterfaceInfo.TYPE_HA)
            {
                ifInfo.ip = "";
            }

            /**
             *    Bridged interfaces don't have any IP addresses of their own,
             *  so we don't print one for them.  Printing one is misleading
             *  since it appears to apply to that bridged interface, which,
             *  of course, it doesn't.
             */
            if( ifInfo.type == InterfaceInfo.TYPE_BRIDGE )
            {
                ifInfo.ip = "";
            }

            physInfoList.put(ifInfo.name, ifInfo);
            ifNameListMap.put(ifInfo.id, ifInfo.name);
        }

        // 2nd round to process vlan, bridge, LA and PPPoE
        for (Iterator ifInfoIter = ifInfoList.iterator(); ifInfoIter.hasNext(); )
        {
            Element ifEl = (Element) ifInfoIter.next();

            //get the root node type
            String type = ifEl.getChild("type").getText();
            Vector secondaryNets = null;

            String ipv6AssignType = null;
            String ipv6Prefix = null;
            Vector ipv6Addr = null;

            if( "vlan".equals(type) ||
                "bridge".equals(type)||
                "la".equals(type) )
            {
                Element secNetList = ifEl.getChild("secondary_ip_list");
                if (secNetList != null)
                {
                    List secondaryNetsList = secNetList.getChildren();
                    if (secondaryNetsList.size() > 0)
                    {
                        secondaryNets = new Vector<String>();
                    }
                    for (Iterator secNetIter = secondaryNetsList.iterator(); secNetIter.hasNext(); )
                    {
                        Element secNet = (Element) secNetIter.next();
                        secondaryNets.add(secNet.getText());
                    }
                }

                Element ipv6RootNode = ifEl.getChild("ipv6_info");
                if (ipv6RootNode != null &&
                    !ipv6RootNode.getChildren().isEmpty())
                {
                    ipv6AssignType =
                        ipv6RootNode.getChildText("ipv6_assignment");
                    ipv6Prefix =
                        ipv6RootNode.getChildText("ipv6_prefix");
                    Element ipv6ListNode = ipv6RootNode.getChild("ipv6_addr_list");
                    if (ipv6ListNode != null)
                    {
                        List ipv6List = ipv6ListNode.getChildren("ipv6_addr");
                        if (ipv6List != null)
                        {
                            ipv6Addr = new Vector<InterfaceInfo.IPv6Address>();
                            for (Iterator ipv6Iter = ipv6List.iterator(); ipv6Iter.hasNext();)
                            {
                                Element ipv6Node = (Element) ipv6Iter.next();
                                InterfaceInfo.IPv6Address ipv6AddrObj =
                                    new InterfaceInfo.IPv6Address();
                                ipv6AddrObj.ipAddr = ipv6Node.getChildText("v6_addr");
                                ipv6AddrObj.scope = ipv6Node.getChildText("scope");
                                ipv6Addr.add(ipv6AddrObj);
                            }
                        }
                    }
                }
            }

            if ("vlan".equals(type))
            {
                VlanBridgeLaInfo vlanInfo = new VlanBridgeLaInfo();
                vlanInfo.setIfType(VlanBridgeLaType.VLAN);
                vlanInfo.vlanId = VclassAppliance.getLong(ifEl, "id");
                // Virtual interfaces get ids in separate ranges so they sort apart from physical
                // ones: VLAN id + 200000, bridge + 400000, LA + 300000, PPPoE + 100000. Example:
                // VLAN 10 becomes 200010.
                vlanInfo.id = vlanInfo.vlanId + 200000L;
                vlanInfo.name = VclassAppliance.getString(ifEl, "name");
                vlanInfo.ifName = VclassAppliance.getString(ifEl, "ifname");

                vlanInfo.type = getIfTypeFromStr(VclassAppliance.getString(ifEl, "zone"));
                vlanInfo.ip = VclassAppliance.getString(ifEl, "ip");
                vlanInfo.netmask = VclassAppliance.getString(ifEl, "netmask");

                vlanInfo.secondaryNets = secondaryNets;

                vlanInfo.ipv6AssignType = ipv6AssignType;
                vlanInfo.ipv6Prefix = ipv6Prefix;
                vlanInfo.ipv6Addr = ipv6Addr;

                if (vlanInfo.type == InterfaceInfo.TYPE_EXTERNAL)
                {
                    vlanInfo.assignType = getIfAssignTypeFromStr(VclassAppliance.getString(ifEl, "ip_assignment"));
                    vlanInfo.gateway = VclassAppliance.getString(ifEl, "gateway");
                    if ("0.0.0.0".equals(vlanInfo.gateway))
                    {
                        vlanInfo.gateway = "<none>";
                    }
                    try
                    {
                        vlanInfo.wanStatus = VclassAppliance.getInt(ifEl, "wan_target_status");
                    }
                    catch (Exception ex)
                    {
                        // wan_target_status is optional
                    }
                }

                List memberList = ifEl.getChildren("member");
                if (memberList != null)
                {
                    vlanInfo.members = new VlanBridgeLaInfo.Member[memberList.size()];
                    for (int i = 0; i < memberList.size(); i++)
                    {
                        Element member = (Element) memberList.get(i);
                        String ifName = VclassAppliance.getString(member, "ifname");
                        vlanInfo.members[i] = new VlanBridgeLaInfo.Member();
                        // A member with pvid_enabled 0 is tagged; any other value makes it
                        // untagged.
                        vlanInfo.members[i].tagged = (VclassAppliance.getInt(member, "pvid_enabled") == 0);
                        ifName = VclassAppliance.getString(member, "ifname");
                        vlanInfo.members[i].ifNum = getIfIdFromName(ifName);

                        // Members that are not physical, and not wireless on appliances with
                        // independent wireless interfaces, are taken to be link aggregations and
                        // named through getPFLaName.
                        if (!isPhysIntf(ifName) && !(
                                ((VclassAppliance)appl).supportsWirelessIndependentInterface()
                                && isWirelessIntf(ifName)
                                )
                            )
                        {
                            vlanInfo.members[i].ifName = ((VclassAppliance) appl).getPFLaName(vlanInfo.members[i].ifNum);
                        }
                        else
                        {
                            vlanInfo.members[i].ifName = null;

                            if (isPhysIntf(ifName))
                            {
                                vlanInfo.members[i].ifName = ((VclassAppliance) appl).getPFInfName(vlanInfo.members[i].ifNum);
                            }
                            else if( isWirelessIntf(ifName) )
                            {
                                vlanInfo.members[i].ifName = ((VclassAppliance) appl).getPFWirelessName(
                                        vlanInfo.members[i].ifNum - WirelessInterfaceInfo.WIRELESS_ID_OFFSET);
                            }

                            if (vlanInfo.members[i].ifName != null)
                            {
                                InterfaceInfo vlanPhysInfo = physInfoList.get(vlanInfo.members[i].ifName);
                                if (vlanPhysInfo != null)
                                {
                                    vlanPhysInfo.type = InterfaceInfo.TYPE_VLAN;
                                    // A physical VLAN member's IP text is replaced by the VLAN
                                    // name with its tag mode; several VLANs on one port are
                                    // appended one after another.
                                    if(vlanPhysInfo.ip == null || "0.0.0.0".equals(vlanPhysInfo.ip))
                                    {
                                        vlanPhysInfo.ip = "";
                                    }
                                    if (!vlanInfo.members[i].tagged)
                                    {
                                        vlanPhysInfo.ip = vlanPhysInfo.ip + vlanInfo.name +  " (Untagged)";
                                        vlanPhysInfo.netmask = "";
                                    }
                                    else
                                    {
                                        vlanPhysInfo.ip = vlanPhysInfo.ip + vlanInfo.name +  " (Tagged)";
                                        /** clear the netmask; a tagged member is shown by the **
                                        *** VLAN it belongs to, not by its own netmask          **
                                        **/
                                        vlanPhysInfo.netmask = "";
                                    }
                                }
                                else
                                {
                                    // If the mapped name is not among the physical interfaces,
                                    // fall back to the raw ifname so the member still has a name.
                                    vlanInfo.members[i].ifName =
                                        VclassAppliance.getString(member, "ifname");
                                }
                            }
                        }

                        if (vlanInfo.members[i].ifName == null)
                        {
                            vlanInfo.members[i].ifName =
                                VclassAppliance.getString(member, "ifname");
                        }
                    }
                }

                vlanBridgeLaSecPpppoeInfoList.put(vlanInfo.name, vlanInfo);
            }
            else if ("bridge".equals(type))
            {
                VlanBridgeLaInfo bridgeInfo = new VlanBridgeLaInfo();
                bridgeInfo.setIfType(VlanBridgeLaType.BRIDGE);
                bridgeInfo.name = VclassAppliance.getString(ifEl, "name");
                bridgeInfo.id = getIfIdFromName(VclassAppliance.getString(ifEl, "ifname")) + 400000;
                bridgeInfo.ifName = VclassAppliance.getString(ifEl, "ifname");
                bridgeInfo.type = getIfTypeFromStr(VclassAppliance.getString(ifEl, "zone"));
                bridgeInfo.ip = VclassAppliance.getString(ifEl, "ip");
                bridgeInfo.netmask = VclassAppliance.getString(ifEl, "netmask");

                bridgeInfo.secondaryNets = secondaryNets;

                bridgeInfo.ipv6AssignType = ipv6AssignType;
                bridgeInfo.ipv6Prefix = ipv6Prefix;
                bridgeInfo.ipv6Addr = ipv6Addr;

                if (bridgeInfo.type == InterfaceInfo.TYPE_EXTERNAL)
                {
                    bridgeInfo.assignType = getIfAssignTypeFromStr(VclassAppliance.getString(ifEl, "ip_assignment"));
                    bridgeInfo.gateway = VclassAppliance.getString(ifEl, "gateway");
                    if(bridgeInfo.gateway == null ||
                       "0.0.0.0".equals(bridgeInfo.gateway))
                    {
                        bridgeInfo.gateway = "<none>";
                    }
                }

                List memberList = ifEl.getChildren("member");
                if( memberList != null )
                {
                    bridgeInfo.members = new VlanBridgeLaInfo.Member[memberList.size()];
                    for (int i = 0; i < memberList.size(); i++)
                    {
                        Element member = (Element) memberList.get(i);
                        String ifName = VclassAppliance.getString(member, "ifname");
                        bridgeInfo.members[i] = new VlanBridgeLaInfo.Member();
                        bridgeInfo.members[i].ifNum = getIfIdFromName(ifName);

                        bridgeInfo.members[i].bridge = true;
                        bridgeInfo.members[i].la = false;

                        if( isPhysIntf(ifName) )
                        {
                            bridgeInfo.members[i].ifName = ((VclassAppliance) appl).getPFInfName(bridgeInfo.members[i].ifNum);

                            if( bridgeInfo.members[i].ifName != null )
                            {
                                InterfaceInfo vlanPhysInfo = physInfoList.get( bridgeInfo.members[i].ifName );
                                if( vlanPhysInfo!= null )
                                {
                                    vlanPhysInfo.type = InterfaceInfo.TYPE_BRIDGE;
                                    // Bridge names are appended with a trailing ", " so a port in
                                    // several bridges lists them all; the trailing separator is
                                    // trimmed after sorting.
                                    vlanPhysInfo.ip = vlanPhysInfo.ip + bridgeInfo.name +
                                        ", ";
                                    vlanPhysInfo.netmask = "";
                                }
                                else
                                {
                                    bridgeInfo.members[i].ifName =
                                        VclassAppliance.getString(member, "ifname");
                                }
                            }
                        }
                        else if (isWirelessIntf(ifName))
                        {
                            bridgeInfo.members[i].ifName = ((VclassAppliance) appl).getPFWirelessName(
                                    bridgeInfo.members[i].ifNum - WirelessInterfaceInfo.WIRELESS_ID_OFFSET);

                            if( ((VclassAppliance)appl).supportsWirelessIndependentInterface()
                                    && bridgeInfo.members[i].ifName != null)
                            {
                                InterfaceInfo vlanPhysInfo = physInfoList.get(bridgeInfo.members[i].ifName);
                                if (vlanPhysInfo != null)
                                {
                                    vlanPhysInfo.type = InterfaceInfo.TYPE_BRIDGE;
                                    vlanPhysInfo.ip = vlanPhysInfo.ip + bridgeInfo.name + ", ";
                                    vlanPhysInfo.netmask = "";
                                }
                                else
                                {
                                    bridgeInfo.members[i].ifName =
                                        VclassAppliance.getString(member, "ifname");
                                }
                            }
                        }
                        else if( isLAIntf(ifName) )
                        {
                            bridgeInfo.members[i].ifName = ((VclassAppliance) appl).getPFLaName(bridgeInfo.members[i].ifNum);
                        }
                        else
                        {
                            EZLogger.println("Error interface type for " + ifName + " in bridge members.");
                        }

                        if (bridgeInfo.members[i].ifName == null)
                        {
                            bridgeInfo.members[i].ifName =
                                VclassAppliance.getString(member, "ifname");
                        }
                    }
                }
                vlanBridgeLaSecPpppoeInfoList.put(bridgeInfo.name, bridgeInfo);
            }
            else if ("la".equals(type))
            {
                VlanBridgeLaInfo laInfo = new VlanBridgeLaInfo();
                laInfo.setIfType(VlanBridgeLaType.LA);
                laInfo.name = VclassAppliance.getString(ifEl, "name");
                laInfo.ifName = VclassAppliance.getString(ifEl, "ifname");
                laInfo.id = getIfIdFromName(laInfo.ifName) + 300000;
                laInfo.type = getIfTypeFromStr(VclassAppliance.getString(ifEl, "zone"));
                laInfo.ip = VclassAppliance.getString(ifEl, "ip");
                laInfo.netmask = VclassAppliance.getString(ifEl, "netmask");

                laInfo.secondaryNets = secondaryNets;

                laInfo.ipv6AssignType = ipv6AssignType;
                laInfo.ipv6Prefix = ipv6Prefix;
                laInfo.ipv6Addr = ipv6Addr;

                if (laInfo.type == InterfaceInfo.TYPE_EXTERNAL)
                {
                    laInfo.assignType = getIfAssignTypeFromStr(VclassAppliance.getString(ifEl, "ip_assignment"));
                    laInfo.gateway = VclassAppliance.getString(ifEl, "gateway");
                    if ("0.0.0.0".equals(laInfo.gateway))
                    {
                        laInfo.gateway = "<none>";
                    }
                    try
                    {
                        laInfo.wanStatus = VclassAppliance.getInt(ifEl, "wan_target_status");
                    }
                    catch (Exception ex)
                    {
                        // wan_target_status is optional
                    }
                }
                List memberList = ifEl.getChildren("member");
                if( memberList != null )
                {
                    laInfo.members = new VlanBridgeLaInfo.Member[memberList.size()];
                    for (int i = 0; i < memberList.size(); i++)
                    {
                        Element member = (Element) memberList.get(i);
                        laInfo.members[i] = new VlanBridgeLaInfo.Member();
                        laInfo.members[i].ifNum = getIfIdFromName(VclassAppliance.getString(member, "ifname"));
                        laInfo.members[i].bridge = false;
                        laInfo.members[i].la = true;
                        laInfo.members[i].ifName = ((VclassAppliance) appl).getPFInfName(laInfo.members[i].ifNum);

                        if( laInfo.members[i].ifName != null )
                        {
                            InterfaceInfo vlanPhysInfo = physInfoList.get( laInfo.members[i].ifName );
                            if( vlanPhysInfo != null )
                            {
                                vlanPhysInfo.type = InterfaceInfo.TYPE_LA;

                                // An LA member only gets the LA name when it has no address of its
                                // own; an address it already has is left in place.
                                if(vlanPhysInfo.ip == null || "0.0.0.0".equals(vlanPhysInfo.ip))
                                {
                                    vlanPhysInfo.ip = laInfo.name + ", ";
                                    vlanPhysInfo.netmask = "";
                                }

                            }
                            else
                            {
                                laInfo.members[i].ifName =
                                    VclassAppliance.getString(member, "ifname");
                            }
                        }
                        else
                        {
                            laInfo.members[i].ifName = VclassAppliance.getString(member, "ifname");
                        }
                    }
                }
                vlanBridgeLaSecPpppoeInfoList.put(laInfo.name, laInfo);
            }
            else if ("pppoe".equals(type))
            {
                SecPPPoEInfo secPppoeInfo = new SecPPPoEInfo();
                secPppoeInfo.name = VclassAppliance.getString(ifEl, "name");
                secPppoeInfo.ifName = VclassAppliance.getString(ifEl, "ifname");
                secPppoeInfo.id = getIfIdFromName(secPppoeInfo.ifName) + 100000;
                secPppoeInfo.type = getIfTypeFromStr(VclassAppliance.getString(ifEl, "zone"));
                secPppoeInfo.ip = VclassAppliance.getString(ifEl, "ip");
                secPppoeInfo.netmask = VclassAppliance.getString(ifEl, "netmask");

                secPppoeInfo.status =
                    getIfStatusFromStr(VclassAppliance.getString(ifEl, "state"));

                secPppoeInfo.associatedIntfName =
                    VclassAppliance.getString(ifEl, "associated-if");

                if (secPppoeInfo.type == InterfaceInfo.TYPE_EXTERNAL)
                {
                    secPppoeInfo.assignType =
                        getIfAssignTypeFromStr(VclassAppliance.getString(ifEl, "ip_assignment"));
                    secPppoeInfo.gateway =
                        VclassAppliance.getString(ifEl, "gateway");
                    if ("0.0.0.0".equals(secPppoeInfo.gateway))
                    {
                        secPppoeInfo.gateway = "<none>";
                    }
                }

                vlanBridgeLaSecPpppoeInfoList.put(secPppoeInfo.name, secPppoeInfo);
            }
        }

        // Runs after all virtual interfaces are collected, because it looks up members by name in
        // the same table to label LA interfaces that sit inside a VLAN or bridge.
        setNameForLAInterfaceIP(vlanBridgeLaSecPpppoeInfoList);

        List ifCounterList = response.getList("/network/counter/if_list/if");
        for(Iterator counterIter = ifCounterList.iterator(); counterIter.hasNext(); )
        {
            Element counterEl = (Element) counterIter.next();
            String name = VclassAppliance.getString(counterEl, "name");

            /** first find the interface in physical interface list,     ***
             ***  if it is not found, then find it in virtual interface list.  ***/

            Object obj = physInfoList.get(name);
            if (obj != null)
            {
                InterfaceInfo ifInfo = (InterfaceInfo) obj;
                ifInfo.recvBytes = VclassAppliance.getLong(counterEl, "recv_bytes");
                ifInfo.recvPackets = VclassAppliance.getLong(counterEl, "recv_packets");
                ifInfo.sentBytes = VclassAppliance.getLong(counterEl, "send_bytes");
                ifInfo.sentPackets = VclassAppliance.getLong(counterEl, "send_packets");
            }
            else
            {
                obj = vlanBridgeLaSecPpppoeInfoList.get(name);
                if( obj != null )
                {
                    VlanBridgeLaInfo ifInfo = (VlanBridgeLaInfo) obj;
                    ifInfo.recvBytes = VclassAppliance.getLong(counterEl, "recv_bytes");
                    ifInfo.recvPackets = VclassAppliance.getLong(counterEl, "recv_packets");
                    ifInfo.sentBytes = VclassAppliance.getLong(counterEl, "send_bytes");
                    ifInfo.sentPackets = VclassAppliance.getLong(counterEl, "send_packets");
                }
                else
                {
                    EZLogger.println("Interface name " + name + " not found in counter list");
                }

            }
        }

        // transfer ifNameListMap to array. The objective of DOING this is that the elements in ifNames array
        // has ifIndex as its index. However, the ifNameListMap may not have all the ifIndex
        ifNames = new String[ifNameListMap.size()];
        for (int i = 0; i < ifNames.length; i++)
        {
            ifNames[i] = ifNameListMap.get(i);
        }

        // transfer the physical interface list to the array for passing to UI to present.
        ifInfos = new InterfaceInfo[physInfoList.size()];
        physInfoList.values().iterator();
        ArrayList<InterfaceInfo> physList = new ArrayList<InterfaceInfo>(physInfoList.values());

        // Physical interfaces are shown in ascending id order.
        Collections.sort( physList, new java.util.Comparator(){
                    public int compare(Object arg0, Object arg1) {
                        int id1 = ((InterfaceInfo) arg0).id;
                        int id2 = ((InterfaceInfo) arg1).id;
                        if( id1 > id2 )
                        {
                            return 1;
                        }
                        else if( id1 < id2 )
                        {
                            return -1;
                        }
                        return 0;
                    }
        });

        for( int i = 0; i < physList.size(); i++ )
        {
            InterfaceInfo info = physList.get( i );

            ifInfos[i] = info;

            ifInfos[i].mode = systemMode.mode;
        }


        // Removes the ", " left by the last bridge name appended to a member's IP text.
        for( InterfaceInfo ifInfo : ifInfos )
        {
            if( ifInfo.ip.endsWith(", ") )
            {
                ifInfo.ip = ifInfo.ip.substring(0, ifInfo.ip.length() - 2);
            }
        }

        // transfer the vlan/ bridge list to the array for passing to UI to present.
        ArrayList<VlanBridgeLaInfo> tmpValueList = new ArrayList<VlanBridgeLaInfo>(
                vlanBridgeLaSecPpppoeInfoList.values()
        );

        // Virtual interfaces sort in descending id order, so bridges (400000+) come before LAs,
        // then VLANs, then PPPoE.
        java.util.Collections.sort( tmpValueList, new java.util.Comparator<VlanBridgeLaInfo>() {
                    public int compare( VlanBridgeLaInfo arg0, VlanBridgeLaInfo arg1) {
                        if( arg0.id < arg1.id)
                        {
                            return 1;
                        }
                        else if( arg0.id > arg1.id)
                            return -1;
                        else
                            return 0;
                    }
        });

        vlanBridgeLaInfos = tmpValueList.toArray(new VlanBridgeLaInfo[0]);

        int packetListSize, packetIdx = 0;
        List packetList = response.getList("/firewall/packet/if_in");

        /**   If StarMode is being used, we want to remember how many **
        *** interfaces there are                          **
        */

        // The number of physical interfaces is the total number of
        // physical interfaces, minus the number of wireless interfaces.
        numPhysInfForStar = numPhysInf - numWirelessInf;

        packetListSize = packetList.size();
        try
        {
            // Mode 2 keeps one slot per physical interface, indexed directly by the id from
            // getIfIdFromName; a packet entry whose id is at or above numPhysInfForStar throws,
            // which the catch below logs, ending the traffic pass for that refresh.
            if( infGraphicMode == 2 )
            {
                trafficInfo = new InterfaceTrafficInfo();
                trafficInfo.inTraffic = new long[numPhysInfForStar];
                trafficInfo.outTraffic = new long[numPhysInfForStar];
                trafficInfo.denied = new long[numPhysInfForStar];

                trafficInfo.id = graphicPanel.getCenterInf();

                for ( ; packetIdx < packetListSize; packetIdx++ )
                {
                    Element infEl = (Element) packetList.get(packetIdx);

                    // Entries may carry the interface under either "name" or "if_name"; "name" is
                    // tried first.
                    String ifName = infEl.getChildText("name");
                    if (ifName == null)
                    {
                        ifName = infEl.getChildText("if_name");
                    }
                    // The loopback entry has no slot in the per-interface arrays and is skipped.
                    if ("lo".equals(ifName))
                    {
                        continue;
                    }
                    int ifIdx = getIfIdFromName(ifName);

                    // Denied count is recorded for every interface, including the centre one.
                    trafficInfo.denied[ifIdx] = WgXmlRpcResponse.getLong(infEl.getChild("denied"), "value");

                    List list = infEl.getChildren("if_out");

                    // For a non-centre interface only its traffic towards the centre is kept,
                    // stored as inbound to the centre at that interface's slot; the centre's own
                    // entry instead fills outTraffic with what it sends to each other interface.
                    if (ifIdx != trafficInfo.id)
                    {
                        for (int j = 0; j < list.size(); j++)
                        {
                            Element el = (Element) list.get(j);
                            String outName = el.getChildText("if_name");
                            int outIndex = getIfIdFromName(outName);
                            // Skip every destination except the centre; at most one match is taken
                            // per interface.
                            if (outIndex != trafficInfo.id)
                            {
                                continue;
                            }
                            trafficInfo.inTraffic[ifIdx] = WgXmlRpcResponse.getLong(el, "value");
                            break;
                        }
                    }
                    else
                    {
                        for (int j = 0; j < list.size(); j++)
                        {
                            Element el = (Element) list.get(j);
                            String outName = el.getChildText("if_name");
                            int outIndex = getIfIdFromName(outName);
                            trafficInfo.outTraffic[outIndex] = WgXmlRpcResponse.getLong(el, "value");
                        }
                    }
                }
            }
            else if( infGraphicMode == 1 )
            {
                /**
                * index is 0:  trusted
                * index is 1:  external
                * index is 2:   optional
                */
                trstTrafficInfo = new InterfaceTrafficInfo();
                trstTrafficInfo.inTraffic = new long[3];
                trstTrafficInfo.outTraffic= new long[3];
                trstTrafficInfo.denied = new long[1];
                extTrafficInfo = new InterfaceTrafficInfo();
                extTrafficInfo.inTraffic = new long[3];
                extTrafficInfo.outTraffic= new long[3];
                extTrafficInfo.denied = new long[1];
                optTrafficInfo = new InterfaceTrafficInfo();
                optTrafficInfo.inTraffic = new long[3];
                optTrafficInfo.outTraffic= new long[3];
                optTrafficInfo.denied = new long[1];
                // Star-less mode walks the packet list from its second entry: element packetIdx +
                // 1 is read while packetIdx indexes ifInfos and trafficInfo.denied, so entry k of
                // the list pairs with interface k - 1.
                for ( ; packetIdx < packetList.size() - 1; packetIdx++ ) {
                    Element infEl = (Element) packetList.get(packetIdx + 1);
                    int index = packetIdx;
                    if( ifInfos[ index ].type == 1 )
                    {
                        // trafficInfo is only allocated in mode 2; in this branch it holds
                        // whatever the last mode-2 refresh left, and any exception here is caught
                        // below and only logged, leaving the three zone totals partly filled.
                        trafficInfo.denied[packetIdx] =
                            WgXmlRpcResponse.getLong(infEl.getChild("denied"), "value");
                        trstTrafficInfo.denied[0] += trafficInfo.denied[packetIdx];

                        List list = infEl.getChildren("if_out");
                        for (int j = 0; j < list.size( ); j++)
                        {
                            if( ifInfos[ j ].type == 2 )
                            {
                                trstTrafficInfo.outTraffic[1] +=
                                    WgXmlRpcResponse.getLong((Element) list.get(j), "value");
                            }
                            else if( ifInfos[ j ].type == 3 )
                            {
                                trstTrafficInfo.outTraffic[2] +=
                                    WgXmlRpcResponse.getLong((Element) list.get(j), "value");
                            }
                        }
                    }
                    else if( ifInfos[ index ].type == 2 )
                    {
                        trafficInfo.denied[packetIdx] =
                            WgXmlRpcResponse.getLong(infEl.getChild("denied"), "value");
                        extTrafficInfo.denied[0] += trafficInfo.denied[packetIdx];

                        List list = infEl.getChildren("if_out");
                        for (int j = 0; j < list.size(); j++)
                        {
                            if( ifInfos[ j ].type == 1 )
                            {
                                extTrafficInfo.outTraffic[ 0 ] +=
                                    WgXmlRpcResponse.getLong((Element) list.get(j), "value");
                            }
                            else if( ifInfos[ j ].type == 3 )
                            {
                                extTrafficInfo.outTraffic[ 2 ] +=
                                    WgXmlRpcResponse.getLong((Element) list.get(j), "value");
                            }
                        }
                    }
                    else if( ifInfos[ index ].type == 3 )
                    {
                        trafficInfo.denied[packetIdx] =
                            WgXmlRpcResponse.getLong(infEl.getChild("denied"), "value");
                        optTrafficInfo.denied[0] += trafficInfo.denied[packetIdx];

                        List list = infEl.getChildren("if_out");
                        for (int j = 0; j < list.size(); j++)
                        {
                            if( ifInfos[ j ].type == 1 )
                            {
                                optTrafficInfo.outTraffic[ 0 ] +=
                                    WgXmlRpcResponse.getLong((Element) list.get(j), "value");
                            }
                            else if( ifInfos[ j ].type == 2 )
                            {
                                optTrafficInfo.outTraffic[ 1 ] +=
                                    WgXmlRpcResponse.getLong((Element) list.get(j), "value");
                            }
                        }
                    }
                }
            }
            else
            {
                throw new IllegalArgumentException("Unknown interface graphic mode " + infGraphicMode);
            }
        }
        catch (Exception ex)
        {
            EZLogger.println("Error getting traffic info:");
            EZLogger.printStackTrace(ex);
        }


        // failback status is not used on SD-WAN firewalls
        if(! ((VclassAppliance) appl).supportsSdWanFailover() )
        {
            // The failback request path is sent only when neither swap modules nor SD-WAN apply on
            // cloud appliances, so the cloud check must stay ahead of reading this value.
            if( !vclassApp.isCloud() && response.getInt("/network/wan/failback_status/failback_status") == 1)
            {
                parentFrame.getWanFailbackBtn().setVisible(true);
            }
            else
            {
                parentFrame.getWanFailbackBtn().setVisible(false);
            }
        }

        // send the data to UI thread for display
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                if( infGraphicMode == 2 )
                {
                    graphicPanel.setMode(
                            infGraphicMode, numPhysInfForStar, naInterfaces, numPhysInfForStar);
                    graphicPanel.setInterfaceTraffic(
                            new InterfaceTrafficInfo[] { trafficInfo });
                    setInfStarToolTips( ifInfos );
                    graphicPanel.setInterfaceToolTips( getInfStarToolTips() );
                }
                else if( infGraphicMode == 1 )
                {
                    // Mode 1 draws three zone nodes: trusted, external, optional.
                    graphicPanel.setMode(
                            infGraphicMode, 3, naInterfaces, numPhysInfForStar);
                    graphicPanel.setInterfaceTraffic(
                            new InterfaceTrafficInfo[]
                            {
                                    trstTrafficInfo,
                                    extTrafficInfo,
                                    optTrafficInfo
                            });
                }
                else
                {
                    throw new IllegalArgumentException("Unknown interface graphic mode " + infGraphicMode);
                }

                statusTreePanel.setSystemMode(systemMode);
                statusTreePanel.setInterfaceList(ifInfos, vlanBridgeLaInfos);
            }
        });
    }

    private void setNameForLAInterfaceIP(
            Hashtable<String, VlanBridgeLaInfo> vlanBridgeLaInfoList )
    {
        // set the names for LA interface IPs.
        java.util.Iterator itr = vlanBridgeLaInfoList.keySet().iterator();
        while( itr.hasNext() )
        {
            String key = (String) itr.next();
            VlanBridgeLaInfo infoObj = vlanBridgeLaInfoList.get( key );
            VlanBridgeLaType type = infoObj.getIfType();
            if( type.equals( VlanBridgeLaType.VLAN ) ||
                    type.equals( VlanBridgeLaType.BRIDGE ) )
            {
                if( infoObj.members == null )
                {
                    continue;
                }
                for( int i = 0; i < infoObj.members.length; i++ )
                {
                    String ifName = infoObj.members[i].ifName;
                    // A member whose name matches a table entry is taken as an LA inside this VLAN
                    // or bridge; that LA's IP is replaced by the parent's name and its netmask
                    // cleared.
                    VlanBridgeLaInfo laInfo = vlanBridgeLaInfoList.get(ifName);

                    if( laInfo != null )
                    {
                        if(laInfo.ip == null || "0.0.0.0".equals(laInfo.ip))
                            laInfo.ip = "";

                        laInfo.netmask = "";
                        if( type.equals(VlanBridgeLaType.BRIDGE))
                        {
                            // Bridge names are appended with no separator, unlike physical bridge
                            // members.
                            laInfo.ip = laInfo.ip + infoObj.name + "";
                        }
                        else if( type.equals(VlanBridgeLaType.VLAN))
                        {
                            if (!infoObj.members[i].tagged)
                            {
                                laInfo.ip = laInfo.ip + infoObj.name + " (Untagged)";
                            }
                            else
                            {
                                laInfo.ip = laInfo.ip + infoObj.name + " (Tagged)";
                            }
                        }
                    }
                }
            }
        }
    }

    private boolean isLAIntf( String sIfInf )
    {
        if( sIfInf == null )
            return false;

        return sIfInf.startsWith("bond");
    }

    private boolean isWirelessIntf( String sIfInf )
    {
        if( sIfInf == null )
            return false;

        return sIfInf.startsWith("ath") || sIfInf.startsWith("uap");
    }
    private boolean isPhysIntf( String sIfInf )
    {
        if( sIfInf == null )
            return false;

        return sIfInf.startsWith("eth");
    }

    /**
     * SimpleDateFormat is not thread-safe; this shared static instance must only be used from one
     * thread at a time. Pattern example: "Jan05 13:04:22 2024 GMT" parses with the US locale.
     */
    private static final SimpleDateFormat certDateFormat = new SimpleDateFormat("MMMdd HH:mm:ss yyyy z", Locale.US);

    private WirelessRadioInfo wirelessRadioInfo;
    private WirelessRadioInfo dualWifi5gRadioInfo;

    private Vector<String> dnsServers;

    private CertInfo certInfos[];
    private LteModemInfo lteModemInfo;
    /**
     * These are ids assigned to certs that come with id 0. They persist across refreshes and are
     * pruned once the cert is gone.
     */
    private Hashtable<String, Integer> certIdMap = new Hashtable<String, Integer>(); /* fingerprint => id */

    // ----------------------------------------------------------------------

    public static class WirelessRadioInfo {
        public boolean enabled = false;

        public String country;
        public int mode;
        public String band;
        public String channel;

        public boolean isConfig;
        public int failReason;

        /**
         * Stored when the appliance omits the channel, which it does for automatic channel
         * selection.
         */
        public static String CHANNEL_AUTO = "0";
    }

    /**
     * Snapshot of one certificate for the status tree; fields are public and filled by the caller,
     * so validFrom and validTo must be non-null before getCertStatus is called.
     */
    public static class CertInfo
        implements Utils.HasIdName
    {
        public  int id;
        public  String name;
        public  int type;
        public  Date validFrom;
        public  Date validTo;
        public  String fingerprint;
        /**
         * Not used by getCertStatus; the status is judged against the appTime passed in, not
         * against this stamp.
         */
        public Date sysTime;   // System time stamp when this certificate info is saved.
        public boolean pending;   // Indicate whether the certificate is in pending state.

        /**
         * Get the certificate status message
         * @param appTime Application time
         * @return Certificate status message
         */
        public String getCertStatus( Date appTime )
        {
            // type 5 marks a revoked certificate
            if ( type == 5 )
                return Resource.getString( "FrontPanel.cert.revoked" );
            // Order matters: revocation wins over the date checks, and a not-yet-valid certificate
            // is reported before an expired one. The bounds are inclusive, so a time equal to
            // validFrom or validTo still counts as valid.
            if ( validFrom.getTime() > appTime.getTime() )
                return Resource.getString( "FrontPanel.cert.invalid" );
            if ( validTo.getTime() < appTime.getTime() )
                return Resource.getString( "FrontPanel.cert.expired" );
            return Resource.getString( "FrontPanel.cert.valid" );
        }

        // ------------------------------------
        // HasIdName (Utils.HasIdName)
        // ------------------------------------
        public String getName() {
            return this.name;
        }

        public long getId()
        {
            return (long)id;
        }
    }




    // Queries certificate, wireless radio, DNS, LTE and cluster status and updates the status tree
    private void refreshXmlRpcPart4() throws Exception {
        DAgentManagerCommand.XmlRpcMessage msg = null;
        RObject ro = null;

        Vector<String> commands = new Vector<String>();
        commands.add("/certificate/list");

        if (((VclassAppliance) appl).supportsWirelessRadio()) {
            commands.add("/network/wireless_radio/info");

            wirelessRadioInfo = new WirelessRadioInfo();
            if (((VclassAppliance) appl).hasDualWifi()) {
                dualWifi5gRadioInfo = new WirelessRadioInfo();
            }
        } else {
            wirelessRadioInfo = null;
            dualWifi5gRadioInfo = null;
        }

        if (((VclassAppliance) appl).supportsShowDNSServer()) {
            commands.add("/network/diag/domain");

            dnsServers = new Vector<String>();
        } else {
            dnsServers = null;
        }

        if (lteModemDetected) {
            commands.add("/system/lte/modem");
            commands.add("/system/lte/status");
            commands.add("/system/lte/signal");
            commands.add("/system/lte/static");
        }

        WgXmlRpcRequest request = WgXmlRpcRequest.createStatusRequest(commands.toArray(new String[0]));

        //
        // Get the response
        //
        msg = DAgentManagerCommand.getXmlRpcMessageCommand(appl.id, request);

        ro = AgentCommandUtil.sendCommand(appl, msg);
        WgXmlRpcResponse response = (WgXmlRpcResponse) ro.getData();

        //
        // Parse the response
        //
        if (((VclassAppliance) appl).hasDualWifi()) {
            // Dual-radio path: the list may hold one element per radio, and each is routed by its
            // band. Both slots start with band preset, so a radio that reports an error or is
            // absent still shows as disabled with the right band.
            Vector warnings = new Vector();

            List<Element> radios = response.getList("/network/wireless_radio/info");
            wirelessRadioInfo.band = "2.4";
            dualWifi5gRadioInfo.band = "5";

            if (!radios.isEmpty()) {
                for (int j = 0; j < radios.size(); j++) {
                    Element e = radios.get(j);
                    WirelessRadioInfo winfo = new WirelessRadioInfo();
                    try {
                        String errorCode = VclassAppliance.getString(e, "error_code");
                        String errorStr = VclassAppliance.getString(e, "error_string");
                        // A radio that reports any error is skipped; the exception covers a
                        // missing child.
                        if (errorCode != null || errorStr != null) {
                            continue;
                        }
                    } catch (Exception exc) {} // catch case of child not existing

                    winfo.enabled = true;
                    winfo.country = VclassAppliance.getString(e, "country");
                    winfo.mode = VclassAppliance.getInt(e, "mode");
                    winfo.band = VclassAppliance.getString(e, "band");
                    winfo.channel = VclassAppliance.getString(e, "channel"); //note: channel could be 0 (auto) => null
                    // An element whose band is neither "2.4" nor "5" is parsed but shown nowhere,
                    // though its fail reason still adds a warning.
                    if (winfo.band.equals("2.4")) {
                        wirelessRadioInfo = winfo;
                    } else if (winfo.band.equals("5")) {
                        dualWifi5gRadioInfo = winfo;
                    }

                    if (winfo.channel == null) {
                        winfo.channel = WirelessRadioInfo.CHANNEL_AUTO;
                    }

                    winfo.isConfig = VclassAppliance.getBool(e, "is_config");
                    if (! winfo.isConfig) {
                        winfo.failReason = VclassAppliance.getInt(e, "fail_reason");
                    }

                    if (! winfo.isConfig) {
                        if (winfo.failReason == 1) { //FAIL_REASON_CHANNEL 
                            warnings.add(new WarningData(7, Resource.getString("FrontPanel.wireless.warning.1")));
                        } else if (winfo.failReason == 2) { //FAIL_REASON_COUNTRY
                            warnings.add(new WarningData(7, Resource.getString("FrontPanel.wireless.warning.2")));
                        }
                    }
                }
            }

            // Warnings of category 7 are replaced on every refresh, so an empty list clears old
            // wireless warnings.
            setWarnings(warnings, 7);
        } else {
            boolean wirelessRadioError = false;
            // The mere presence of error_code marks an error; the lookup throws when the node is
            // missing, leaving the flag false.
            try {
                response.getString("/network/wireless_radio/info/error_code");
                wirelessRadioError = true;
            } catch (Exception exc) {}

            // wirelessRadioInfo is null when the model has no radio; on error it stays a fresh
            // object with enabled false. Category 7 warnings are only reset on the success path
            // here.
            if (wirelessRadioInfo != null && ! wirelessRadioError) {
                wirelessRadioInfo.enabled = true;
                wirelessRadioInfo.country = response.getString("/network/wireless_radio/info/country");
                wirelessRadioInfo.mode = response.getInt("/network/wireless_radio/info/mode");
                wirelessRadioInfo.band = response.getString("/network/wireless_radio/info/band");
                wirelessRadioInfo.channel = response.getString("/network/wireless_radio/info/channel"); //note: channel could be 0 (auto) => null

                if (wirelessRadioInfo.channel == null) {
                    wirelessRadioInfo.channel = WirelessRadioInfo.CHANNEL_AUTO;
                }

                wirelessRadioInfo.isConfig = response.getBoolean("/network/wireless_radio/info/is_config");
                if (! wirelessRadioInfo.isConfig) {
                    wirelessRadioInfo.failReason = response.getInt("/network/wireless_radio/info/fail_reason");
                }

                Vector warnings = new Vector();
                if (! wirelessRadioInfo.isConfig) {
                    if (wirelessRadioInfo.failReason == 1) { //FAIL_REASON_CHANNEL 
                        warnings.add(new WarningData(7, Resource.getString("FrontPanel.wireless.warning.1")));
                    } else if (wirelessRadioInfo.failReason == 2) { //FAIL_REASON_COUNTRY
                        warnings.add(new WarningData(7, Resource.getString("FrontPanel.wireless.warning.2")));
                    }
                }

                setWarnings(warnings, 7);
            }
        }

        List dnsServerList = response.getList("/network/diag/domain/nameserver");

        // dnsServers is null when the model cannot show DNS, and then the reply is ignored.
        if (dnsServers != null && dnsServerList != null && dnsServerList.size() > 0) {
            for (int i = 0; i < dnsServerList.size(); i++) {
                Element node = (Element) dnsServerList.get(i);
                dnsServers.add(node.getText());
            }
        }

        List<Element> certList = response.getList("/certificate/list/cert");
        ArrayList<CertInfo> certInfoList = new ArrayList<CertInfo>();
        for (int i = 0; i < certList.size(); i++) {
            Element cert = certList.get(i);
            String id = cert.getChildText("id");
            String purpose = cert.getChildText("purpose");
            String name = cert.getChildText("name");

            // proxy/ca certificates are left out of the list and never get an id entry.
            if (! "proxy/ca".equals(purpose)) {
                CertInfo certInfo = new CertInfo();
                certInfo.type = VclassAppliance.getInt(cert, "type");
                certInfo.fingerprint = VclassAppliance.getString(cert, "finger_print");

                // A missing or empty id maps to -1 and is reassigned below.
                if (id != null && !id.isEmpty()) {
                    certInfo.id = Integer.parseInt(id);
                } else {
                    certInfo.id = -1; // invalid id
                }

                certInfo.name = VclassAppliance.getString(cert, "subject"); 
                if (certInfo.name == null || certInfo.name.length() == 0) {
                    certInfo.name = VclassAppliance.getString(cert, "alt_name");
                }

                // Type 0 marks a pending request: it has no validity dates, so validFrom/validTo
                // stay null and getCertStatus must not be called on it.
                if (certInfo.type == 0) {
                    certInfo.pending = true;
                } else {
                    certInfo.pending = false;
                    // A parse failure here aborts the whole refresh, since ParseException is not
                    // caught in this method.
                    certInfo.validFrom = certDateFormat.parse(VclassAppliance.getString(cert, "valid_from"));
                    certInfo.validTo = certDateFormat.parse(VclassAppliance.getString(cert, "valid_to"));
                }

                // Every cert shares the appliance time read earlier into detailInfo, so detailInfo
                // must be set before this method runs.
                certInfo.sysTime = detailInfo.appTime;

                // adjust the valid id
                if (certInfo.id == -1) {
                    String idBase = certInfo.fingerprint;
                    if (! name.isEmpty() && ! purpose.isEmpty()) {
                        idBase = purpose+name+certInfo.type; //combination of name, purpose, cert type
                    }

                    // Hashtable rejects null keys, so a cert with no id, no name or purpose and no
                    // finger_print would throw here.
                    Integer newId = certIdMap.get(idBase);
                    if (newId == null) {
                        for (int j = -1; j > -99999; j--) {
                            newId = new Integer(j);

                            if (! certIdMap.containsValue(newId)) {
                                certIdMap.put(idBase, newId);
                                certInfo.id = newId;
                                break;
                            }
                        }
                    } else {
                        certInfo.id = newId;
                    }

                }

                certInfoList.add(certInfo);
            }
        }

        certInfos = certInfoList.toArray(new CertInfo[0]);

        // remove unused <fingerprint, id> pairs
        for (Iterator<String> e = certIdMap.keySet().iterator(); e.hasNext(); ) {
            String fp = e.next();

            boolean found = false;
            for (int i = 0; i < certInfos.length; i++) {
                if (fp.equals(certInfos[i].fingerprint)) {
                    found = true;
                    break;
                }
            }

            if (! found) {
                e.remove();
            }
        }



        // lteModemDetected must be the same value used when the command list was built, or the LTE
        // paths are missing from the reply.
        if (lteModemDetected) {
            lteModemInfo = createLteModemInfo(response);
        } else {
            lteModemInfo = null;
        }



        // Collects category 10 warnings; set after the cluster block even when clustering is off,
        // which clears any old version warning.
        Vector warnings = new Vector();

        if (((VclassAppliance) appl).isClusterEnabled()) {
            if (((VclassAppliance) appl).isZoomInViewViaMgmtIp()) {
                // The standby path is only requested for the management-IP view, and is read per
                // member only in that case.
                request = WgXmlRpcRequest.createStatusRequest(new String[] {"/cluster/info", "/cluster/standby"});
            } else {
                request = WgXmlRpcRequest.createStatusRequest("/cluster/info");
            }

            //
            // Get the response
            //
            msg = DAgentManagerCommand.getXmlRpcMessageCommand(appl.id, request);
            ro = AgentCommandUtil.sendCommand(appl, msg);
            response = (WgXmlRpcResponse) ro.getData();

            //
            // Parse the response
            //
            clusterInfo = new ClusterInfo();
            clusterInfo.enabled = true;

            clusterInfo.mode = response.getInt("/cluster/info/mode");

            List<Element> memberList = response.getList("/cluster/info/member_list/member");
            clusterInfo.memberInfo = new Vector(memberList.size());

            for (Iterator i = memberList.iterator(); i.hasNext(); ) {
                Element e = (Element) i.next();
                ClusterInfo.MemberInfo memberInfo = new ClusterInfo.MemberInfo();

                memberInfo.name = e.getChildText("name");

                memberInfo.model = e.getChildText("device_model");
                memberInfo.version = e.getChildText("software_version");

                memberInfo.serialNumber = e.getChildText("member_id");
                memberInfo.mgmtIp = e.getChildText("mgmt_ip");
                memberInfo.mgmtIp6 = e.getChildText("mgmt_ip6");

                memberInfo.status = WgXmlRpcResponse.getInt(e, "device_state");
                memberInfo.role = WgXmlRpcResponse.getInt(e, "role");

                if (((VclassAppliance) appl).isZoomInViewViaMgmtIp()) {
                    memberInfo.isStandby = response.getBoolean("/cluster/standby/enabled");
                }

                // In the zoom-out view each member is asked separately, addressed by its member_id
                // through the tree agent. Any failure only marks that member's fields as unknown
                // and does not stop the loop.
                if (((VclassAppliance) appl).isZoomOutView()) {
                    try {
                        request = null;

                        Vector<String> memberCommands = new Vector<String>();
                        memberCommands.add("/system/info");

                        if (((VclassAppliance) appl).supportsTDR()) {
                            memberCommands.add("/logger/server_info");
                        } else {
                            memberCommands.add("/logger/server");
                        }

                        if (((VclassAppliance) appl).supportsDNSWatch()) {
                            memberCommands.add("/dnswatch/status");
                        }

                        if (((VclassAppliance) appl).supportsDimensionCommand()) {
                            memberCommands.add("/dxcpd/info");
                        }

                        if (((VclassAppliance) appl).supportsWGCloud()) {
                            memberCommands.add("/dimension/info");
                        }

                        request = WgXmlRpcRequest.createStatusRequest(memberCommands.toArray(new String[0]));

                        //
                        // Get the response 
                        //
                        msg = DAgentManagerCommand.getXmlRpcMessageCommand(appl.id, request);
                        ro = AgentCommandUtil.sendCommand(appl, msg, 
                            true, // treeAgent
                            false,  // decipher
                            memberInfo.serialNumber // serialNumber
                        );
                        WgXmlRpcResponse memberResponse = (WgXmlRpcResponse) ro.getData();

                        //
                        // Parse the response 
                        //
                        memberInfo.upTime = memberResponse.getLong("/system/info/uptime");


                        if (((VclassAppliance) appl).supportsTDR()) {
                            // Default that remains when getServerInfo returns null.
                            memberInfo.tdrStatus = "Disabled";

                            ServerInfo info = getServerInfo(memberResponse);
                            if (info != null) {
                                memberInfo.logServer = info.primaryLogServerAddr;
                                memberInfo.logHostname = info.primaryLogServerHostname; 
                                memberInfo.logStatus = info.primaryLogServerStatus;

                                memberInfo.logServer2 = info.backupLogServerAddr;
                                memberInfo.logHostname2 = info.backupLogServerHostname;
                                memberInfo.logStatus2 = info.backupLogServerStatus;

                                memberInfo.logDisconnectReason = info.primaryLogServerDisconnectReason;
                                memberInfo.logDisconnectReason2 = info.backupLogServerDisconnectReason;

                                memberInfo.tdrStatus = info.tdrStatus;
                                memberInfo.tdrDisconnectReason = info.tdrDisconnectReason;
                            }
                        } else {
                            List<Element> logHosts = memberResponse.getList("/logger/server");
                            if (logHosts != null) {
                                if (logHosts.size() > 0) {
                                    String logserver1 = logHosts.get(0).getText();
                                    memberInfo.logServer = logserver1;

                                    // Without TDR support log status comes from the text itself: 1
                                    // disabled, 3 not connected, 2 otherwise. A disabled backup
                                    // server leaves logServer2 unset.
                                    if ("Disabled".equals(logserver1)) {
                                        memberInfo.logStatus = 1;
                                    } else if ("Not Connected".equals(logserver1)) {
                                        memberInfo.logStatus = 3;
                                    } else {
                                        memberInfo.logStatus = 2;
                                    }
                                }

                                if (logHosts.size() > 1) {
                                    String logserver2 = logHosts.get(1).getText();

                                    if (! "Disabled".equals(logserver2)) {
                                        memberInfo.logServer2 = logserver2; 
                                        if ("Not Connected".equals(logserver2)) {
                                            memberInfo.logStatus2 = 3;
                                        } else {
                                            memberInfo.logStatus2 = 2;
                                        }
                                    }
                                }
                            }
                        }

                        if (((VclassAppliance) appl).supportsDNSWatch()) {
                            int dnswatchEnabled = memberResponse.getInt("/dnswatch/status/enabled");
                            if (dnswatchEnabled == 0) {
                                memberInfo.dnswatchStatus = "Disabled";
                            } else if (memberResponse.hasString("/dnswatch/status/state")) {
                                String dnswatchState = memberResponse.getString("/dnswatch/status/state");

                                if (dnswatchState.equals("operational")) {
                                    memberInfo.dnswatchStatus = "operational";
                                } else if (dnswatchState.equals("registering")) {
                                    memberInfo.dnswatchStatus = "pending";
                                } else if (dnswatchState.equals("retrieving addresses")) {
                                    memberInfo.dnswatchStatus = "retrieving addresses";
                                } else if (dnswatchState.equals("error")) {
                                    memberInfo.dnswatchStatus = "error";
                                } else {
                                    memberInfo.dnswatchStatus = dnswatchState;
                                }
                            } else {
                                String dnswatchState = memberResponse.getString("/dnswatch/status/registration/state");

                                if (dnswatchState.equals("pending")) {
                                    memberInfo.dnswatchStatus = dnswatchState;
                                } else {
                                    final String dnswatchError = memberResponse.getString("/dnswatch/status/error");
                                    if (dnswatchState.equals("registered") && dnswatchError.isEmpty()) {
                                        memberInfo.dnswatchStatus = "operational";
                                    } else if (dnswatchState.equals("registered") && !dnswatchError.isEmpty()) {
                                        memberInfo.dnswatchStatus = "registration failed";
                                    } else {
                                        memberInfo.dnswatchStatus = dnswatchState;
                                    }
                                }
                            }
                        }

                        if (((VclassAppliance) appl).supportsDimensionCommand()) {
                            try {
                                int dimEnabled = memberResponse.getInt("/dxcpd/info/enabled");
                                if (dimEnabled == 0) {
                                    memberInfo.dimStatus = 1;
                                } else {
                                    int dimConnected = memberResponse.getInt("/dxcpd/info/connected");
                                    if (dimConnected == 0) {
                                        memberInfo.dimStatus = 2;
                                        memberInfo.dimServerDisconnectReason = memberResponse.getString("/dxcpd/info/disconnect_reason");
                                    } else {
                                        memberInfo.dimStatus = 3;
                                        memberInfo.dimServerAddr = memberResponse.getString("/dxcpd/info/serveraddr");
                                        memberInfo.dimServerName = memberResponse.getString("/dxcpd/info/servername");
                                    }
                                }
                            } catch (DataNotFoundException exc) {
                                // do nothing
                            }
                        } 

                        if (((VclassAppliance) appl).supportsWGCloud()) {
                            int wgcEnabled = memberResponse.getInt("/dimension/info/enabled");

                            if (wgcEnabled == 0) {
                                memberInfo.wgcStatus = "Disabled";
                            } else {
                                int wgcConnected = memberResponse.getInt("/dimension/info/connected");
                                int wgcRegistration = memberResponse.getInt("/dimension/info/registration_status"); 

                                if (wgcConnected == 0) {
                                    // Registration 0, 1 and 3 have their own labels; any other
                                    // value while not connected is treated as a plain disconnect
                                    // with a reason.
                                    if (wgcRegistration == 0) {
                                        memberInfo.wgcStatus = "Not Registered";
                                    } else if (wgcRegistration == 1) {
                                        memberInfo.wgcStatus = "Pending Registration";
                                    } else if (wgcRegistration == 3) {
                                        memberInfo.wgcStatus = "Failed Registration";
                                    } else {
                                        memberInfo.wgcStatus = "Disconnected";
                                        memberInfo.wgcDisconnectReason = memberResponse.getString("/dimension/info/disconnect_reason");
                                    }
                                } else {
                                    memberInfo.wgcStatus = "Connected";
                                    memberInfo.wgcLoggingStatus = memberResponse.getInt("/dimension/info/logging_enabled");
                                    memberInfo.wgcManagementStatus = memberResponse.getInt("/dimension/info/management_enabled");
                                }
                            }
                        } 

                    } catch (Exception exc) {
                        memberInfo.upTime = -1;

                        memberInfo.logServer = Resource.getString("FrontPanelTreePanel.unknown");
                        memberInfo.logServer2 = null;

                        memberInfo.dimStatus = 0; 
                        memberInfo.dimServerName = Resource.getString("FrontPanelTreePanel.unknown");
                        memberInfo.dimServerAddr = Resource.getString("FrontPanelTreePanel.unknown"); 

                        memberInfo.tdrStatus = "Not Supported";
                        memberInfo.tdrDisconnectReason = Resource.getString("FrontPanelTreePanel.unknown");
                        memberInfo.wgcStatus = "Not Supported";
                        memberInfo.wgcDisconnectReason = Resource.getString("FrontPanelTreePanel.unknown");

                    }
                }

                clusterInfo.memberInfo.add(memberInfo); 
            }

            // Warns once when members report differing software versions; the first member sets
            // the reference and a null version there would throw on the next compare.
            if (clusterInfo != null) {
                if (clusterInfo.memberInfo != null) {
                    String ver = null;
                    for (ClusterInfo.MemberInfo memberInfo : clusterInfo.memberInfo) {
                        if (ver == null) {
                            ver = memberInfo.version;
                        } else if (! ver.equals(memberInfo.version)) {
                            warnings.add(new WarningData(10, Resource.getString("FrontPanelTreePanel.warnings.cluster_version")));
                            break;
                        }
                    }

                }
            }
        } else {
            clusterInfo = new ClusterInfo();
            clusterInfo.enabled = false;
        }

        setWarnings(warnings, 10);


        // Tree updates run on the Swing event thread; invokeAndWait blocks this worker until they
        // are applied, so it must not be called from the event thread itself.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                statusTreePanel.setCertList(certInfos);
                statusTreePanel.setClusterInfo(clusterInfo);
                if (((VclassAppliance) appl).hasDualWifi()) {
                    statusTreePanel.setWirelessDualRadioInfo(wirelessRadioInfo, dualWifi5gRadioInfo);
                } else {
                    statusTreePanel.setWirelessRadioInfo(wirelessRadioInfo);
                }
                statusTreePanel.setDNSServer(dnsServers);
                statusTreePanel.setLteModemInfo(lteModemInfo);
            }
        });
    }


    /**
     * Plain holder filled by createLteModemInfo; imeiNumber stays null when the appliance does not
     * report an IMEI.
     */
    public static class LteModemInfo {
        public boolean enabled;

        public int status;
        public int connection;
        public String signalType;
        public int signalStrength;
        public String provider;
        public String apn;
        public String firmwareVer;
        public String imeiNumber;
    }

    /**
     * Reads every field from one response; any required path that is absent throws
     * DataNotFoundException, so no partly filled object is returned.
     */
    private LteModemInfo createLteModemInfo(WgXmlRpcResponse res)
            throws DataNotFoundException {
        LteModemInfo m = new LteModemInfo();

        m.enabled = res.getBoolean("/system/lte/modem/enabled");
        m.status = res.getInt("/system/lte/status/cellular_status");
        m.connection = res.getInt("/system/lte/status/cellular_conn");

        m.provider = res.getString("/system/lte/signal/provider");
        m.signalType = res.getString("/system/lte/signal/signal_type");
        m.signalStrength = res.getInt("/system/lte/signal/signal_strength");

        m.apn = res.getString("/system/lte/static/apn");
        m.firmwareVer = res.getString("/system/lte/static/firmware_version");
        // The IMEI is only read from appliances that report it
        if (((VclassAppliance) appl).supportLteModemImei()) {
            m.imeiNumber = res.getString("/system/lte/static/imei");
        }

        return m;
    }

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
        /**
         * The lists start empty rather than null, so callers can add to or iterate over them at
         * once.
         */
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

        /**
         * Ordering is by id alone, matching equals below.
         */
        public int compareTo(Object obj)
        {
            long val = ((MgmtSslVpnServerInfo)obj).getId();
            if (id > val)
                return 1;
            else if (id < val)
                return -1;
            return 0;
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
        /**
         * A tunnel object always exists, so callers can set its fields without a null check.
         */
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

        /**
         * Ordering is by id alone, matching equals below.
         */
        public int compareTo(Object obj)
        {
            long val = ((MgmtSslVpnClientInfo)obj).getId();
            if (id > val)
                return 1;
            else if (id < val)
                return -1;
            return 0;
        }
        @Override
        public boolean equals(Object o) {
            return this.id == ((MgmtSslVpnClientInfo)o).getId();
        }
    }

    ////////////////////////////////////////////////////////////////////
    // BOVPN Errors                                                   //
    ////////////////////////////////////////////////////////////////////
    public static class BovpnGwInfo
        implements Utils.HasIdName, Comparable
    {
        public long id;
        public String gwName;
        // Taken as enabled if the "enabled" element is missing.
        public boolean enabled;
        public String version;
        public ErrorMessageInfo errMsgList[];
        /**
         * Starts at -1 rather than 0, so a count that was never filled in can be told apart from a
         * real count of zero tunnels.
         */
        public int numConfTunnels = -1;
        public int numActiveTunnels;                      //number of active tunnels
        public LRPairInfo lrPairInfos[];
        public long lrPairIds[];
        public String ikePolicyList[];

        // vif info
        public boolean vifEnabled;
        public String vifName;
        public int vifProto;
        public RouteTableInfo VifRoutesInfo[];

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

        {   //Initial value
            // -1 marks the configured tunnel count as not yet known.
            this.numConfTunnels = -1;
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
                    String dstIP = elem.getChildText("destination");
                    if (dstIP.equals(user.fromIp))
                    {
                        user.sentBytes += VclassAppliance.getLong(elem, "nbytes");
                        user.sentPackets += VclassAppliance.getLong(elem, "npkts");
                    }
                }
                else if (elem.getChildText("dir").equals("0"))
                {
                    String srcIP = elem.getChildText("source");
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

    private String    avInfoStr;
    private String    iavInfoStr;
    private String    ipsInfoStr;
    private String    spamInfoStr;
    private String    wbInfoStr;
    private String    raInfoStr;
    private String    dlpInfoStr;
    private String    aptInfoStr;
    private String    appControlInfoStr;
    private String    geoInfoStr;

    private boolean   avSupported;
    private boolean   iavSupported;
    private boolean   ipsSupported;
    private boolean   spamSupported;
    private boolean   wbSupported;
    private boolean   raSupported;
    private boolean   dlpSupported;
    private boolean   aptSupported;
    private boolean   appControlStatusSupported;
    private boolean   geoSupported;

    /**
     * XML RPC part 6: Refreshes the security feature statuses and checks the
     * signature versions.
     *
     * @throws  Exception
     */
    private void refreshXMLRpcPart6()
            throws Exception {

        RObject                              r;
        DAgentManagerCommand.XmlRpcMessage   xrm = null;
        WgXmlRpcRequest                      xrr;
        RObject                              ro = null;

        avSupported                 = false;
        iavSupported                = false;
        ipsSupported                = false;
        spamSupported               = false;
        wbSupported                 = false;
        raSupported                 = false;
        dlpSupported                = false;
        aptSupported                = false;
        appControlStatusSupported   = false;
        geoSupported                = false;

        // Every flag is cleared before the feature list is read, so a feature the appliance no
        // longer reports reads as unlicensed instead of keeping the value from an earlier refresh.
        r  = AgentCommandUtil.sendCommand(
                 appl, DAgentManagerCommand
                     .getGetActiveFeatureCommand(appl.id.longValue()));

        Vector featureList = (Vector) r.getData();

        for (int i = 0; i < featureList.size(); i++) {

            DApplianceActiveFeature feature =
                (DApplianceActiveFeature) featureList.elementAt(i);

            if (feature.feature.equals(DApplianceActiveFeature.FEATURE_N_AV) ||
                    feature.feature.equals(
                        DApplianceActiveFeature.FEATURE_N_AV_TRIAL)) {

                // Only a status of exactly 1 counts as active. The normal and the trial feature
                // name set the same flag, and a later entry in the list overwrites an earlier one.
                avSupported = (feature.status == 1);

            } else if (feature.feature.equals(DApplianceActiveFeature.FEATURE_N_INTELLIGENT_AV) ||
                    feature.feature.equals(
                        DApplianceActiveFeature.FEATURE_N_INTELLIGENT_AV_TRIAL)) {

                // IAV must be both active and supported by the appliance model.
                iavSupported = (feature.status == 1 && ((VclassAppliance)appl).supportsIAV());
            } else if (feature.feature.equals(DApplianceActiveFeature.FEATURE_N_IPS) ||
                       feature.feature.equals(
                           DApplianceActiveFeature.FEATURE_N_IPS_TRIAL)) {

                ipsSupported = (feature.status == 1);

            } else if (feature.feature.equals(DApplianceActiveFeature.FEATURE_N_WEBBLOCKER) ||
                       feature.feature.equals(
                           DApplianceActiveFeature.FEATURE_N_WEBBLOCKER_TRIAL)) {

                wbSupported = (feature.status == 1);

            } else if (feature.feature.equals(DApplianceActiveFeature.FEATURE_N_SPAMBLOCKER) ||
                       feature.feature.equals(
                           DApplianceActiveFeature.FEATURE_N_SPAMBLOCKER_TRIAL)) {

                spamSupported = (feature.status == 1);

            } else if (feature.feature.equals(DApplianceActiveFeature.FEATURE_N_RED) ||
                       feature.feature.equals(
                           DApplianceActiveFeature.FEATURE_N_RED_TRIAL)) {

                // One RED feature entry controls two panels: RA and geolocation. Each also needs
                // its own appliance capability check.
                raSupported = (feature.status == 1 && ((VclassAppliance)appl).supportsRa());
                geoSupported = (feature.status == 1 && ((VclassAppliance)appl).supportsGeoLocation());
            } else if (feature.feature.equals(DApplianceActiveFeature.FEATURE_N_DLP) ||
                feature.feature.equals(
                    DApplianceActiveFeature.FEATURE_N_DLP_TRIAL)) {

                // DLP is shown only when the license is active and the appliance reports DLP
                // support.
                dlpSupported = (feature.status == 1 && ((VclassAppliance)appl).supportsDlp());

            } else if (feature.feature.equals(DApplianceActiveFeature.FEATURE_N_APT) ||
                feature.feature.equals(DApplianceActiveFeature.FEATURE_N_APT_TRIAL)) {

                // APT is shown only when the license is active and the appliance reports APT
                // support.
                aptSupported = (feature.status == 1 && ((VclassAppliance)appl).supportsApt());

           } else if (feature.feature.equals(DApplianceActiveFeature.FEATURE_N_APP_CONTROL) ||
                   feature.feature.equals(DApplianceActiveFeature.FEATURE_N_APP_CONTROL_TRIAL)) {

                // This flag needs the app control status capability, which is checked separately
                // from supportsAppControl.
                appControlStatusSupported = (feature.status == 1 && ((VclassAppliance)appl).supportsAppControlStatus());
           }
        }

        // Get both the security report and the IPS report (app control stats).
        ArrayList<String> xpaths = new ArrayList<String>(); 

        // All report paths go in one status request, so the appliance is contacted once for every
        // counter. The later response lookups only find the paths added here.
        xpaths.add("/proxy/status");

        // If the appliance supports App Control, also request the IPS report.
        if (((VclassAppliance)appl).supportsAppControl()) {
            // This path must be present whenever the IPS branch reads /firewall/ips/report below.
            xpaths.add("/firewall/ips/report");
        }

        if (((VclassAppliance)appl).supportsAppControlStatus()) {
            // This path must be present because the app control branch adds the
            // /firewall/appid/report counters.
            xpaths.add("/firewall/appid/report");
        }

        if (((VclassAppliance)appl).supportsGeoLocation()) {
            // This path must be present because geoSupported needs supportsGeoLocation, and the
            // geo branch reads these counters.
            xpaths.add("/firewall/geolocation/counter");
        }

        xrr = WgXmlRpcRequest.createStatusRequest(xpaths.toArray(new String[0]));
        xrm = DAgentManagerCommand
            .getXmlRpcMessageCommand(appl.id, xrr);

        ro = AgentCommandUtil.sendCommand(appl, xrm);
        WgXmlRpcResponse response = (WgXmlRpcResponse) ro.getData();

        // An empty /proxy/status list means no report came back. Every panel then shows its
        // "unknown" text, whatever its license flag says.
        List xmlData = response.getList("/proxy/status");

        if (xmlData.size() > 0) {
            Element root = (Element)xmlData.get(0);

            if (avSupported) {
                Element statElement = root.getChild("av").getChild("stat");

                long vCount = Long.parseLong(statElement
                    .getChildText("num_viruses"));
                long fCount = Long.parseLong(statElement
                    .getChildText("num_files"));

                // Files that were not scanned are left out of the count
                long notScanedCount =
                    Long.parseLong(statElement.getChildText("num_not_scanned"));

                // The file count excludes files that were not scanned. For example, 1000 files
                // with 40 not scanned and 3 viruses show 3 of 960.
                avInfoStr =
                    Resource.getString("FrontPanel.ss.av.1",
                        NumberFormat.getInstance().format(vCount),
                        NumberFormat.getInstance().format(fCount -
                            notScanedCount));

            } else {

                // The IAV string has no "nolic" branch, because the IAV panel is only updated when
                // iavSupported is true.
                avInfoStr = Resource.getString("FrontPanel.av.nolic");
            }

            if (iavSupported) {
                Element statElement = root.getChild("iav").getChild("stat");

                long vCount = Long.parseLong(statElement
                    .getChildText("num_malicious"));
                long fCount = Long.parseLong(statElement
                    .getChildText("num_scanned"));

                iavInfoStr =
                    Resource.getString("FrontPanel.ss.iav",
                        NumberFormat.getInstance().format(vCount),
                        NumberFormat.getInstance().format(fCount));

            }

            if (ipsSupported) {

                // There are three sources for IPS counts, depending on the appliance. With
                // user-mode app control, the firewall report and the proxy stat are added
                // together. For example, 5+2 detected and 100+50 scanned show 7 of 150.
                if (((VclassAppliance) appl).supportsUserModeAppControl()) {
                    // Get the IPS report for app control stats.
                    long iCount_firewall = response.getLong("/firewall/ips/report/detected");
                    long sCount_firewall = response.getLong("/firewall/ips/report/scanned");

                    // Get the security report for IPS stats
                    Element statElement = root.getChild("ips").getChild("stat");

                    long iCount_stat = Long.parseLong(statElement.getChildText("num_attacks"));
                    long sCount_stat = Long.parseLong(statElement.getChildText("num_payloads"));

                    long iCount = iCount_firewall + iCount_stat;
                    long sCount = sCount_firewall + sCount_stat;

                    ipsInfoStr =
                            Resource.getString("FrontPanel.ss.ips",
                                    NumberFormat.getInstance().format(iCount),
                                    NumberFormat.getInstance().format(sCount));
                } else if (((VclassAppliance) appl).supportsAppControl()) {
                    // In this branch only the firewall report is used. The proxy stat is not read.
                    long iCount = response.getLong("/firewall/ips/report/detected");
                    long sCount = response.getLong("/firewall/ips/report/scanned");

                    ipsInfoStr =
                            Resource.getString("FrontPanel.ss.ips",
                                    NumberFormat.getInstance().format(iCount),
                                    NumberFormat.getInstance().format(sCount));
                } else {
                    Element statElement = root.getChild("ips").getChild("stat");

                    long iCount = Long.parseLong(statElement
                        .getChildText("num_attacks"));
                    long sCount = Long.parseLong(statElement
                        .getChildText("num_payloads"));

                    ipsInfoStr =
                            Resource.getString("FrontPanel.ss.ips",
                                    NumberFormat.getInstance().format(iCount),
                                    NumberFormat.getInstance().format(sCount));

                }


            } else {

                ipsInfoStr = Resource.getString("FrontPanel.ips.nolic");

            }

            if (spamSupported) {
                Element statElement = root.getChild("ctspam").getChild("stat");

                long blockCount = Long.parseLong(statElement
                    .getChildText("num_confirmed"));
                // The total is clean plus confirmed, plus bulk and suspect when those elements
                // exist. For example, 90 clean, 6 confirmed and 4 bulk give 6 blocked of 100.
                long totalCount = 0;
                totalCount += Long.parseLong(statElement
                    .getChildText("num_clean"));
                totalCount += Long.parseLong(statElement
                    .getChildText("num_confirmed"));

                // Bulk and suspect counts are optional in the report, so their presence is checked
                // first. Missing ones add nothing.
                if (statElement.getChild("num_bulk") != null) {
                    totalCount +=
                        Long.parseLong(statElement.getChildText("num_bulk"));

                }

                if (statElement.getChild("num_suspect") != null) {
                    totalCount +=
                        Long
                            .parseLong(statElement.getChildText("num_suspect"));

                }

                spamInfoStr =
                    Resource.getString("FrontPanel.ss.spam",
                        NumberFormat.getInstance().format(blockCount),
                        NumberFormat.getInstance().format(totalCount));
            } else {

                spamInfoStr = Resource.getString("FrontPanel.spamblocker.nolic");
            }

            if (wbSupported) {
                Element statElement = root.getChild("wb").getChild("stat");

                long blockCount = Long.parseLong(statElement
                    .getChildText("deny"));
                long totalCount = Long.parseLong(statElement
                    .getChildText("requests"));

                wbInfoStr =
                    Resource.getString("FrontPanel.ss.wb",
                        NumberFormat.getInstance().format(blockCount),
                        NumberFormat.getInstance().format(totalCount));
            } else {

                wbInfoStr = Resource.getString("FrontPanel.webblocker.nolic");
            }

            if (raSupported) {
                Element statElement = root.getChild("ra").getChild("stat");

                long blockCount = Long.parseLong(statElement
                    .getChildText("num_high_hit"));
                long totalCount = Long.parseLong(statElement
                    .getChildText("num_total_score"));

                raInfoStr =
                    Resource.getString("FrontPanel.ss.ra",
                        NumberFormat.getInstance().format(blockCount),
                        NumberFormat.getInstance().format(totalCount));
            } else {

                raInfoStr = Resource.getString("FrontPanel.ra.nolic");
            }

            if (geoSupported) {
                // srcScanned, srcBlocked, dstScanned, dstBlocked.
                long srcScanned   = response.getLong("/firewall/geolocation/counter/src_tested");
                // Source and destination counters are added together. For example, 2+3 dropped out
                // of 50+70 tested shows 5 of 120.
                long srcBlocked   = response.getLong("/firewall/geolocation/counter/src_dropped");
                long dstScanned   = response.getLong("/firewall/geolocation/counter/dst_tested");
                long dstBlocked   = response.getLong("/firewall/geolocation/counter/dst_dropped");

                geoInfoStr =
                        Resource.getString("FrontPanel.ss.geo",
                                NumberFormat.getInstance().format(srcBlocked + dstBlocked),
                                NumberFormat.getInstance().format(srcScanned + dstScanned));
            } else {
                geoInfoStr = Resource.getString("FrontPanel.geo.nolic");
            }

            if (dlpSupported) {
                Element statElement = root.getChild("dlp").getChild("stat");

                long scannedCount    = Long.parseLong(statElement.getChildText("num_scanned"));
                long violationsCount = Long.parseLong(statElement.getChildText("num_violations"));

                dlpInfoStr =
                    Resource.getString("FrontPanel.ss.dlp",
                        NumberFormat.getInstance().format(violationsCount),
                        NumberFormat.getInstance().format(scannedCount));
            } else {

                dlpInfoStr = Resource.getString("FrontPanel.dlp.nolic");
            }

            if (aptSupported) {
                Element statElement = root.getChild("apt").getChild("stat");

                long scannedCount    = Long.parseLong(statElement.getChildText("num_scanned"));
                long notifiedCount   = Long.parseLong(statElement.getChildText("num_notified"));
                long preventedCount  = Long.parseLong(statElement.getChildText("num_prevented"));
                // Both notified and prevented events count as detected. For example, 4 notified
                // and 1 prevented out of 200 scanned show 5 of 200.
                long detectedCount   = notifiedCount + preventedCount;

                aptInfoStr =
                    Resource.getString("FrontPanel.ss.apt",
                        NumberFormat.getInstance().format(detectedCount),
                        NumberFormat.getInstance().format(scannedCount));
            } else {

                aptInfoStr = Resource.getString("FrontPanel.apt.nolic");
            }

            if (appControlStatusSupported) {
                Element statElement;
                long blockCount = 0;
                long totalCount = 0;

                // The app control totals combine the proxy stat with the firewall appid report.
                // The firewall path was requested because this flag implies
                // supportsAppControlStatus.
                statElement = root.getChild("appc").getChild("stat");

                totalCount += Long.parseLong(statElement.getChildText("num_identified"));
                blockCount += Long.parseLong(statElement.getChildText("num_stopped"));

                totalCount += response.getLong("/firewall/appid/report/identified");
                blockCount += response.getLong("/firewall/appid/report/dropped");

                appControlInfoStr =
                    Resource.getString("FrontPanel.ss.appControl",
                        NumberFormat.getInstance().format(blockCount),
                        NumberFormat.getInstance().format(totalCount));
            } else {

                appControlInfoStr = Resource.getString("FrontPanel.appControl.nolic");
            }

        } else {

            avInfoStr           = Resource.getString("FrontPanel.av.unknown");
            iavInfoStr          = Resource.getString("FrontPanel.iav.unknown");
            ipsInfoStr          = Resource.getString("FrontPanel.ips.unknown");
            spamInfoStr         = Resource.getString("FrontPanel.spamblocker.unknown");
            wbInfoStr           = Resource.getString("FrontPanel.webblocker.unknown");
            raInfoStr           = Resource.getString("FrontPanel.ra.unknown");
            geoInfoStr          = Resource.getString("FrontPanel.geo.unknown");
            dlpInfoStr          = Resource.getString("FrontPanel.dlp.unknown");
            aptInfoStr          = Resource.getString("FrontPanel.apt.unknown");
            appControlInfoStr   = Resource.getString("FrontPanel.appControl.unknown");
        }

        // Signature checks are made only for appliances that cache the available version. These
        // are two extra requests, sent after the status request.
        if (((VclassAppliance)appl).cachesAvailSigVersion()) {

            // Get the current signature version.
            xrr = WgXmlRpcRequest.createStatusRequest("/signatures/version");
            xrm = DAgentManagerCommand.getXmlRpcMessageCommand(appl.id, xrr);

            ro = AgentCommandUtil.sendCommand(appl, xrm);
            response = (WgXmlRpcResponse) ro.getData();

            String gavCurrentVersion = response.getString("/signatures/version/gav_version");
            String ipsCurrentVersion = response.getString("/signatures/version/ips_version");
            // The DLP version is read only when DLP is active. Otherwise it stays null and is
            // never compared.
            String dlpCurrentVersion = null;

            if (dlpSupported) {
                dlpCurrentVersion = response.getString("/signatures/version/dlp_version");
            }

            // Get the available signature version.
            xrr = WgXmlRpcRequest.createActionRequest("/signatures/check");
            xrm = DAgentManagerCommand.getXmlRpcMessageCommand(appl.id, xrr);

            ro = AgentCommandUtil.sendCommand(appl, xrm);
            response = (WgXmlRpcResponse) ro.getData();
            // The prefix is cleared before /signatures/check paths are read from this action
            // response.
            response.setCmdPrepend("");

            // If the check reply has no "ok" entry, no warnings are set, so the warnings already
            // in place are left unchanged.
            if (response.hasString("/signatures/check/ok")) {

                Vector<WarningData> warnings = new Vector<WarningData>();
                // Each warning type is replaced as a group. setWarnings is called even with an
                // empty list, so an outdated warning of that type is cleared once versions match.
                int warningType = 4;

                if (avSupported || iavSupported) {
                    String availableSignatureVersion = response.getString("/signatures/check/ok/gav");
                    String warningMsg = Resource.getString("SecurityReportPanel.warning.avSignature", availableSignatureVersion);

                    // A warning is added only when an available version was reported and it
                    // differs from the installed one.
                    if (!availableSignatureVersion.isEmpty() && !availableSignatureVersion.equals(gavCurrentVersion)) {
                        warnings.add(new WarningData(warningType, warningMsg, new WarningData.WarningClickListener() {

                            @Override
                            public void warningClicked() {
                                // Clicking the warning switches the detail frame to the security
                                // panel.
                                parentFrame.setSelectedTab(((VclassApplianceDetailFrame)parentFrame).getSecurityPanel());
                            }

                        }));                    
                    }
                }

                ((VclassApplianceDetailFrame) parentFrame).setWarnings(warnings, warningType);

                // A new vector is made for each type so that the list passed for the previous type
                // is not changed afterwards.
                warnings = new Vector<WarningData>();
                warningType = 6;

                if (ipsSupported) {
                    String availableSignatureVersion = response.getString("/signatures/check/ok/ips");
                    String warningMsg = Resource.getString("SecurityReportPanel.warning.ipSignature", availableSignatureVersion);

                    if (!availableSignatureVersion.isEmpty() && !availableSignatureVersion.equals(ipsCurrentVersion)) {
                        warnings.add(new WarningData(warningType, warningMsg, new WarningData.WarningClickListener() {

                            @Override
                            public void warningClicked() {
                                parentFrame.setSelectedTab(((VclassApplianceDetailFrame)parentFrame).getSecurityPanel());
                            }

                        }));                    
                    }
                }

                ((VclassApplianceDetailFrame) parentFrame).setWarnings(warnings, warningType);

                warnings = new Vector<WarningData>();
                warningType = 11;

                if (dlpSupported) {
                    String availableSignatureVersion = response.getString("/signatures/check/ok/dlp");
                    String warningMsg = Resource.getString("SecurityReportPanel.warning.dlpSignature", availableSignatureVersion);

                    if (!availableSignatureVersion.isEmpty() && !availableSignatureVersion.equals(dlpCurrentVersion)) {
                        warnings.add(new WarningData(warningType, warningMsg, new WarningData.WarningClickListener() {

                            @Override
                            public void warningClicked() {
                                parentFrame.setSelectedTab(((VclassApplianceDetailFrame)parentFrame).getSecurityPanel());
                            }

                        }));                    
                    }
                }

                ((VclassApplianceDetailFrame) parentFrame).setWarnings(warnings, warningType);

            }
        }

        // Swing components are updated on the event thread. invokeAndWait blocks this worker until
        // the tree shows the new strings, and it can throw, which this method passes on.
        SwingUtilities.invokeAndWait(new Runnable() {

            @Override
            public void run() {
                statusTreePanel.setAVInfo(avInfoStr);

                // The IAV row is set only when IAV is active, since iavInfoStr may not have been
                // assigned in this refresh.
                if (iavSupported) {
                    statusTreePanel.setIAVInfo(iavInfoStr);
                }

                statusTreePanel.setIPSInfo(ipsInfoStr);
                statusTreePanel.setSpamInfo(spamInfoStr);
                statusTreePanel.setWbInfo(wbInfoStr);
                statusTreePanel.setRaInfo(raInfoStr);
                statusTreePanel.setGeoInfo(geoInfoStr);
                statusTreePanel.setDlpInfo(dlpInfoStr);
                statusTreePanel.setAptInfo(aptInfoStr);
                statusTreePanel.setAppControlInfo(appControlInfoStr);

            }

        });


    }
    /**
     * Locale.US keeps English day and month names parseable whatever the default locale is.
     */
    private final static SimpleDateFormat sysTimeFormatCmm
        = new SimpleDateFormat("EEE MMM dd HH:mm:ss yyyy", Locale.US);
    private DataContainer dcSysCounters;
    private DataContainer dcSysInfo;

    /**
     * Lookup tables from interface strings to their ids.
     */
    private Hashtable<String, Integer> ifTypeStrMap = new Hashtable<String, Integer>();
    private Hashtable<String, Integer> ifStatusStrMap = new Hashtable<String, Integer>();
    private Hashtable<String, Integer> ifAssignTypeStrMap = new Hashtable<String, Integer>();


    /**
     * Queries the dynamic routing status and reports tasks that are enabled
     * but not running as warnings.
     */
    private void refreshXMLRpcPart7() throws Exception
    {
        // When the appliance lacks this support, the method returns without touching any existing
        // category 8 warnings.
        if(!((VclassAppliance)appl).supportsDynRouteStatus()) {
            return;
        }

        RObject ro = null;
        DAgentManagerCommand.XmlRpcMessage msg = null;
        WgXmlRpcRequest request = WgXmlRpcRequest.createStatusRequest("/dynroute/status");
        msg = DAgentManagerCommand.getXmlRpcMessageCommand(appl.id, request);
        ro = AgentCommandUtil.sendCommand(appl, msg);
        WgXmlRpcResponse response = (WgXmlRpcResponse) ro.getData();
        List taskList = response.getList("/dynroute/status/tasks/task");

        Vector warnings = new Vector();
        for(Iterator i = taskList.iterator(); i.hasNext(); ) {
            Element taskNode = (Element) i.next();
            String enable = taskNode.getChildText("enable");
            String running = taskNode.getChildText("running");
            // A warning is raised only for a task that is enabled and not running. A missing child
            // text counts as not "1".
            if("1".equals(enable) && !"1".equals(running)) {
                String taskName = taskNode.getChildText("name");
                if("ripd".equals(taskName)) {
                    taskName = "RIP";
                }
                else if("ospfd".equals(taskName)) {
                    taskName = "OSPF";
                }
                else if("bgpd".equals(taskName)) {
                    taskName = "BGP";
                }

                Element errorNode = taskNode.getChild("error");
                // A task with no error details is logged and skipped, so it produces no warning.
                if(errorNode == null) {
                    EZLogger.println("Missing <error> element in /dynroute/status for " + taskName);
                    continue;
                }
                String code = errorNode.getChildText("code");
                if(code == null) {
                    EZLogger.println("Missing <error><code> element in /dynroute/status for " + taskName);
                    continue;
                }

                // Code 1 reports a configuration error with its line. Code 2 carries a free-text
                // reason. Any other code adds no warning.
                if("1".equals(code)) {
                    String lineno = errorNode.getChildText("lineno");
                    String line = errorNode.getChildText("line");
                    // lineno and line may be null; only line is trimmed.
                    if(line != null)
                        line = line.trim();
                    warnings.add(new WarningData(8,
                        Resource.getString("FrontPanel.dynroute.warning.config", taskName, lineno, line)));
                }
                else if("2".equals(code)) {
                    String reason = errorNode.getChildText("reason");
                    warnings.add(new WarningData(8,
                        Resource.getString("FrontPanel.dynroute.warning.generic", taskName, reason)));
                }
            }
        }
        // This replaces all warnings of category 8. An empty list clears the earlier dynamic
        // routing warnings.
        setWarnings(warnings, 8);
    }


    /**
     * Derives the numeric interface id from an interface name.
     */
    private int getIfIdFromName(String name)
    {
        int id = 0;
        if(name.startsWith("eth")) {
            int i = name.indexOf("-");
            if(i >= 0) {
                // Digits between "eth" and the first hyphen are used; for example eth1-x gives 1.
                // A non-numeric part throws NumberFormatException.
                id = Integer.parseInt(name.substring(3, i));
            }
            else {
                id = Integer.parseInt(name.substring(3));
            }
        }
        else if(name.startsWith("vlan")) {
            id = Integer.parseInt(name.substring(4));
        }
        else if(name.startsWith("br")) {
            id = Integer.parseInt(name.substring(2));
        }
        else if(name.startsWith("sslvpn")) {
            // The sslvpn ids are shifted by 10000, so sslvpn0 gives 10000.
            id = Integer.parseInt(name.substring(6)) + 10000;
        }
        else if(name.startsWith("ath") || name.startsWith("uap")) {
            // Wireless ids are shifted by WIRELESS_ID_OFFSET, so ath2 gives 100002.
            id = Integer.parseInt(name.substring(3)) + WirelessInterfaceInfo.WIRELESS_ID_OFFSET;
        }
        else if(name.startsWith("bond")) {
            id = Integer.parseInt(name.substring(4));
        }
        else if(name.startsWith("pppoe")) {
            id = Integer.parseInt(name.substring(5));
        }
        else if(name.startsWith("modem")) {
            // The modem ids are shifted by 99, so modem0 gives 99.
            id = Integer.parseInt(name.substring(5)) + 99;
        }
        else {
            // An unknown prefix is logged and yields id 0.
            EZLogger.println("Unknown interface id: " + name);
        }
        return id;
    }


    /**
     *
     * @param typeStr interface type string.
     * @return one of the interface types.
     * @see InterfaceInfo#TYPE_TRUSTED
     */
    private int getIfTypeFromStr(String typeStr)
    {
        // The lookup is case-insensitive. An unknown type falls back to TYPE_TRUSTED.
        Integer id = ifTypeStrMap.get(typeStr.toLowerCase());
        if(id == null) {
            EZLogger.println("Unknown interface type: " + typeStr);
            id = InterfaceInfo.TYPE_TRUSTED;
        }
        return id;
    }


    /**
     *
     * @param statusStr interface status string.
     * @return one of the interface status constants.
     */
    private int getIfStatusFromStr(String statusStr)
    {
        Integer id = ifStatusStrMap.get(statusStr != null ? statusStr.toLowerCase() : null);
        if(id == null) {
            EZLogger.println("Unknown interface status: " + statusStr);
            id = InterfaceInfo.LINK_DOWN;
        }
        return id;
    }

    private int getIfAssignTypeFromStr(String assignStr)
    {
        Integer id = null;
        if(assignStr != null)
            id = ifAssignTypeStrMap.get(assignStr);
        if(id == null) {
            EZLogger.println("Unknown interface assign type: " + assignStr);
            id = 1;
        }
        return id;
    }


    /**
     * Parses the numeric id from a PPP interface name used for L2TP.
     */
    private long getIdFromPppIfName(String pppIfName)
    {
        try {
            // The first three characters are dropped; for example ppp7 gives 7. Any parse failure
            // is logged and yields 0.
            String idStr = pppIfName.substring(3, pppIfName.length());
            return Long.parseLong(idStr);
        }
        catch(Exception e) {
            EZLogger.println("Invalid PPP interface name for L2TP: " + pppIfName);
            EZLogger.printStackTrace(e);
            return 0;
        }
    }


    // Runs the refresh steps in order, stopping once the refresh button offers to continue.
    private void doRefreshCmm()
        throws Exception
    {
        // The text of the continue label is searched for the button's current text, so the refresh
        // stops as soon as the button offers to continue. The check runs before each step, so a
        // stop takes effect between steps, never in the middle of one.
        if(Resource.getString("FrontPanel.continue").indexOf(refreshButton.getText()) >= 0) return;

        refreshCmmPart1();
        if(Resource.getString("FrontPanel.continue").indexOf(refreshButton.getText()) >= 0) return;

        refreshCmmPart2();
        if(Resource.getString("FrontPanel.continue").indexOf(refreshButton.getText()) >= 0) return;

        refreshCmmPart3();
        if(Resource.getString("FrontPanel.continue").indexOf(refreshButton.getText()) >= 0) return;

        refreshCmmPart4();
        if(Resource.getString("FrontPanel.continue").indexOf(refreshButton.getText()) >= 0) return;

        refreshCmmPart5();
        if(Resource.getString("FrontPanel.continue").indexOf(refreshButton.getText()) >= 0) return;

        refreshCmmPart6();
    }


    /**
     * Refresh the basic info. and pass it to the status tree panel.
     */
    private void refreshCmmPart1()
        throws Exception
    {
        DAgentManagerCommand.CmmMessage msg = null;
        RObject ro = null;

        msg = DAgentManagerCommand.getCmmMessageCommand(appl.id, null, 4, 201);
        ro = ManagerCenter.getPluginManager().sendPluginCommand(Top.getSid(), msg);
        dcSysInfo = (DataContainer)ro.getData();

        basicInfo = new BasicInfo(dcSysInfo.getString("name"),
                                  dcSysInfo.getString("package"),
                                  appl.manageViaIp,
                                  dcSysInfo.getString("version"),
                                  dcSysInfo.getString("patch"));

        // The basic info is set on the Swing thread, and the refresh waits for it to finish before
        // going on.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                statusTreePanel.setBasicInfo(basicInfo);
            }
        });
    }


    /**
     * Refresh the detail info. and send to the graphic panel for auto update.
     */
    private void refreshCmmPart2()
        throws Exception
    {
        DAgentManagerCommand.CmmMessage msg = null;
        DataContainer dcIn = null;
        RObject ro = null;

        msg = DAgentManagerCommand.getCmmMessageCommand(appl.id, null, 1, 603);
        ro = ManagerCenter.getPluginManager().sendPluginCommand(Top.getSid(), msg);
        DataContainer dcHandshake = (DataContainer)ro.getData();

        msg = DAgentManagerCommand.getCmmMessageCommand(appl.id, null, 1, 202);
        ro = ManagerCenter.getPluginManager().sendPluginCommand(Top.getSid(), msg);
        dcSysCounters = (DataContainer)ro.getData();

        detailInfo = new DetailInfo();
        // firmware spoken to over CMM has none of these services
        detailInfo.tdrStatus = detailInfo.dnswatchStatus = detailInfo.wgcStatus = "Not Supported";
        String sysTime = dcSysCounters.getString("sys_time");
        detailInfo.appTime = sysTimeFormatCmm.parse(sysTime);
        detailInfo.sysUpTime = Long.parseLong(dcSysCounters.getString("sys_up_time"));
        detailInfo.loghost =dcSysCounters.getString("log-server-ip");
        detailInfo.logStatus = getLogServerStatus(dcSysCounters.getString("log-server-status"));
        detailInfo.allowedPackets =dcSysCounters.getLong("total_out_packet");
        detailInfo.deniedPackets =dcSysCounters.getLong("total-denied-packets");
        detailInfo.authenticatedUsers =dcSysCounters.getLong("total-auth-users");
        detailInfo.totalConnections =dcSysCounters.getLong("no_stream");
        detailInfo.activeConnections =dcSysCounters.getLong("no_active_stream");
        // Serial number, contact and location come from dcSysInfo, which is filled in
        // refreshCmmPart1, so part 1 must run before this step.
        detailInfo.serialNumber =dcSysInfo.getString("sn");
        detailInfo.contact =dcSysInfo.getString("contact");
        detailInfo.location =dcSysInfo.getString("location");
        // policyVersion is taken as seconds and scaled to milliseconds for Date; for example 1000
        // becomes 1,000,000 ms.
        detailInfo.lastConfigChange = new Date(Long.parseLong(dcHandshake.getString("policyVersion")) * 1000);

        trafficMeter = dcSysCounters.getLong("total_out_byte");
        loadMeter = Float.parseFloat(dcSysCounters.getString("cpu_util_5"));
        // The elapsed time must be measured before lastRefreshTime is overwritten on the next
        // line; swapping the two would always give about zero.
        timeSinceLastRefresh = System.currentTimeMillis() - lastRefreshTime;
        lastRefreshTime = System.currentTimeMillis();

        // Notify the changes to the graphic panel.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // Bytes and milliseconds are both divided by 1000 with integer division. For
                // example, 5,000,000 bytes over 30,000 ms is passed as 5000 and 30.
                graphicPanel.setTrafficMeter(trafficMeter/1000, timeSinceLastRefresh/1000);
                graphicPanel.setLoadMeter(loadMeter);
                graphicPanel.setDetailInfo(detailInfo);
            }
        });
    }

    // OIDs of the SNMP interface table columns read for each interface.
    private static final OID[] ifInfoOIDs = {
      OIDConst.ifIndex,
      OIDConst.ifDescr, OIDConst.ifPhysAddress, OIDConst.ifOperStatus,
      OIDConst.ifInOctets, OIDConst.ifInUcastPkts, OIDConst.ifOutOctets, OIDConst.ifOutUcastPkts};
    private String gatewayStr;

    /**
     * Runs on a background thread. The data is queried via CMM and SNMP, then it is updated
     * on the Swing event thread in the runnable.
     */
    private void refreshCmmPart3() throws Exception {
      // Get interface and stats info
      DAgentManagerCommand.CmmMessage msg = null;
      DataContainer dcIn = null;
      RObject ro = null;
      // Each CMM query blocks on a plugin round trip; their order does not matter, but all replies
      // must be in hand before any field is overwritten below.
      msg = DAgentManagerCommand.getCmmMessageCommand(appl.id, null, 0x00000004, 604);
      ro = ManagerCenter.getPluginManager().sendPluginCommand(Top.getSid(), msg);
      DataContainer dcCapability = (DataContainer) ro.getData();

      dcCapability = dcCapability.getDataContainer("activeFeature");
      // Defaults to 3 enabled interfaces when the capability list has no INTERFACE_NUM entry; the
      // SNMP table read below asks for this many rows plus one.
      int numEnabledInf = 3;
      // Scans from the end and stops at the first match, so if a feature appears twice the last
      // entry wins.
      for (int i = dcCapability.size() - 1; i >= 0 ; i--) {
        DataContainer feature = dcCapability.getDataContainer(i);
        if (feature.getString("feature").equals("INTERFACE_NUM")) {
          numEnabledInf = (int) feature.getLong("capacity");
          break;
        }
      }

      // Reset before each scan so that a feature missing from the reply reads as unsupported rather
      // than keeping an earlier refresh's value.
      avSupported = false;
      ipsSupported = false;
      spamSupported = false;
      wbSupported = false;

      // A feature counts as supported only when its status is exactly 1.
      for (int i = dcCapability.size() - 1; i >= 0 ; i--) {
          DataContainer feature = dcCapability.getDataContainer(i);
          if (feature.getString("feature").equals("AV")) {
              avSupported = (feature.getLong("status") == 1);
              break;
          }
      }

      for (int i = dcCapability.size() - 1; i >= 0 ; i--) {
          DataContainer feature = dcCapability.getDataContainer(i);
          if (feature.getString("feature").equals("IPS")) {
              ipsSupported = (feature.getLong("status") == 1);
              break;
          }
      }

      for (int i = dcCapability.size() - 1; i >= 0 ; i--) {
          DataContainer feature = dcCapability.getDataContainer(i);
          if (feature.getString("feature").equals("SPAMBLOCKER")) {
              spamSupported = (feature.getLong("status") == 1);
              break;
          }
      }

      for (int i = dcCapability.size() - 1; i >= 0 ; i--) {
          DataContainer feature = dcCapability.getDataContainer(i);
          if (feature.getString("feature").equals("WEBBLOCKER")) {
              wbSupported = (feature.getLong("status") == 1);
              break;
          }
      }

      msg = DAgentManagerCommand.getCmmMessageCommand(appl.id, null, 0x00000001, 203);
      ro = ManagerCenter.getPluginManager().sendPluginCommand(Top.getSid(), msg);
      DataContainer dcInfCounters = (DataContainer) ro.getData();

      msg = DAgentManagerCommand.getCmmMessageCommand(appl.id, null, 0x00000004, 831);
      ro = ManagerCenter.getPluginManager().sendPluginCommand(Top.getSid(), msg);
      DataContainer dcSystemMode = (DataContainer) ro.getData();

      dcIn = new DataContainer();
      dcIn.addElement("info-type", 2);
      msg = DAgentManagerCommand.getCmmMessageCommand(appl.id, dcIn, 0x00000004, 100);
      ro = ManagerCenter.getPluginManager().sendPluginCommand(Top.getSid(), msg);
      DataContainer dcInfConf = (DataContainer) ro.getData();

      // Read the MAC address and the byte and packet counters from the SNMP interface table
      VariableBinding[][] ifBinds = SnmpUtil.getTable(appl, ifInfoOIDs, "",
        -1, numEnabledInf + 1,
        140);

      // Get VLAN info
      dcIn = new DataContainer();
      dcIn.addElement("vlanId", 0);
      msg = DAgentManagerCommand.getCmmMessageCommand(appl.id, dcIn, 0x00000004, 971);
      ro = ManagerCenter.getPluginManager().sendPluginCommand(Top.getSid(), msg);
      DataContainer dcVlanInfConf = (DataContainer) ro.getData();

      // Query the next hop of the default route
      SnmpPDU req = new SnmpPDU(-96,
                                new SnmpVarBind(OIDConst.ipRouteNextHop + ".0.0.0.0"));
      ro = ManagerCenter.getAgentManager().snmpRequest(Top.getSid(), appl.id.intValue(), req);
      SnmpPDU resp = (SnmpPDU) ro.getData();

      // Read the system mode, IP address and netmask
      boolean dropInMode = dcSystemMode.getInt("drop-in-mode") == 1;
      systemMode = new SystemMode();
      systemMode.mode = dropInMode ? SystemMode.MODE_DROPIN : SystemMode.MODE_ROUTED;
      systemMode.systemIp = dcSystemMode.getString("ip");
      systemMode.systemNetmask = dcSystemMode.getString("netmask");

      // Initialize the InterfaceInfo objects
      boolean hasExternal = false;
      int numPhysInf = dcInfConf.getInt("phy-if-num");
      int numLicInf = dcInfConf.getInt("lic-if-num");
      dcInfConf = dcInfConf.getDataContainer("if-list");
      // Arrays are sized by the physical interface count but filled by "if-num", so each if-num must
      // lie in 0..phy-if-num-1 and appear once; otherwise the index overflows or a slot stays null
      // and the later loops fail on it.
      ifInfos = new InterfaceInfo[numPhysInf];
      ifNames = new String[ifInfos.length];

      for (int i = 0; i < numPhysInf; i++) {
        DataContainer dcInf = dcInfConf.getDataContainer(i);
        int ifIndex = dcInf.getInt("if-num");

        ifInfos[ifIndex] = new InterfaceInfo();
        ifInfos[ifIndex].mode = dropInMode ? SystemMode.MODE_DROPIN : SystemMode.MODE_ROUTED;
        ifInfos[ifIndex].name = dcInf.getString("if-name");
        ifInfos[ifIndex].id = ifIndex;
        ifInfos[ifIndex].type = dcInf.getInt("if-property");
        if (ifInfos[ifIndex].type == InterfaceInfo.TYPE_EXTERNAL) {
          hasExternal = true;
        }
        ifInfos[ifIndex].ip = dcInf.getString("ip");
        // Keeps "<None>" when the reply has no gateway entry, because the failing read is swallowed.
        ifInfos[ifIndex].gateway = "<None>";
        try {
          ifInfos[ifIndex].gateway= dcInf.getString("gateway");
        } catch (Exception ignored) {
        }
        ifInfos[ifIndex].netmask = dcInf.getString("netmask");
        // The CMM MAC is only a fallback; it is replaced by the SNMP value when the interface has a
        // row in that table.
        ifInfos[ifIndex].macAddr = dcInf.getString("mac").toUpperCase();
        ifInfos[ifIndex].status = dcInf.getInt("link-status");
        ifInfos[ifIndex].assignType = dcInf.getInt("ip-assignment");
        ifInfos[ifIndex].enabled = dcInf.getInt("enabled") == 1;
        // Licensing follows position: with lic-if-num 4, interfaces 0 to 3 are licensed and 4 and up
        // are not.
        ifInfos[ifIndex].licensed = ifIndex < numLicInf;

        // -1 means no WAN target status; it is kept when multi-WAN is off or the field is missing.
        ifInfos[ifIndex].wanStatus = -1;
        if (((VclassAppliance) appl).isMultiwanEnabled()) {
          try {
            ifInfos[ifIndex].wanStatus = dcInf.getInt("wan-target-status");           
          }
          catch (Exception ex) {
              // do nothing
          }
        }

        // SNMP rows are offset by one from the interface number: interface 0 is row 1, so the row
        // exists only when id + 1 is below the row count.
        if ((ifInfos[ifIndex].id + 1) < ifBinds.length) {
          ifInfos[ifIndex].macAddr = SnmpUtils.octetStringToHexString
            ((OctetString) ifBinds[ifInfos[ifIndex].id + 1][2].getVariable()).toUpperCase();
          ifInfos[ifIndex].recvBytes = ((Counter) ifBinds[ifInfos[ifIndex].id + 1][4].getVariable()).getValue();
          ifInfos[ifIndex].recvPackets = ((Counter) ifBinds[ifInfos[ifIndex].id + 1][5].getVariable()).getValue();
          ifInfos[ifIndex].sentBytes = ((Counter) ifBinds[ifInfos[ifIndex].id + 1][6].getVariable()).getValue();
          ifInfos[ifIndex].sentPackets = ((Counter) ifBinds[ifInfos[ifIndex].id + 1][7].getVariable()).getValue();
        }
        else {
          // The SNMP interface table has no row for this interface
          EZLogger.println("Interface id " + ifInfos[ifIndex].id+ "1 is out of range for the SNMP interface table.");
        }

        // retrieve all secondary addresses for this interface
        ifInfos[ifIndex].secondaryNets = ((VclassAppliance) appl).getPFSecondaryNets(ifIndex);
        // An empty secondary list is turned into null, so consumers only need a null check.
        if (ifInfos[ifIndex].secondaryNets != null) {
          if (ifInfos[ifIndex].secondaryNets.size() == 0) {
            ifInfos[ifIndex].secondaryNets = null;
          }
        }

        ifNames[ifIndex] = ifInfos[ifIndex].name;
      }

      // Initialize the VlanBridgeLaInfo objects
      vlanBridgeLaInfos = new VlanBridgeLaInfo[dcVlanInfConf.getInt("vlan-info-num")];
      if (vlanBridgeLaInfos.length > 0) {
        dcVlanInfConf = dcVlanInfConf.getDataContainer("vlan-info-list");
        for (int i = 0; i < vlanBridgeLaInfos.length; i++) {
          DataContainer dcVlan = dcVlanInfConf.getDataContainer(i);
          vlanBridgeLaInfos[i] = new VlanBridgeLaInfo();
          vlanBridgeLaInfos[i].vlanId = dcVlan.getLong("vlanId");
          // The id is scaled by 100; VLAN 5 gets id 500.
          vlanBridgeLaInfos[i].id = 100L * vlanBridgeLaInfos[i].vlanId;
          vlanBridgeLaInfos[i].name = dcVlan.getString("name");
          vlanBridgeLaInfos[i].ifName = "vlan" + vlanBridgeLaInfos[i].vlanId;
          vlanBridgeLaInfos[i].type = dcVlan.getInt("property");
          vlanBridgeLaInfos[i].ip = dcVlan.getString("ip");
          vlanBridgeLaInfos[i].netmask = dcVlan.getString("netmask");
          vlanBridgeLaInfos[i].recvBytes = dcVlan.getLong("recvBytes");
          vlanBridgeLaInfos[i].recvPackets = dcVlan.getLong("recvPkts");
          vlanBridgeLaInfos[i].sentBytes = dcVlan.getLong("sendBytes");
          vlanBridgeLaInfos[i].sentPackets = dcVlan.getLong("sendPkts");

          DataContainer dcMembers = dcVlan.getDataContainer("members");
          vlanBridgeLaInfos[i].members = new VlanBridgeLaInfo.Member[dcMembers.size()];
          for (int j = 0; j < vlanBridgeLaInfos[i].members.length; j++) {
            DataContainer dcMember = dcMembers.getDataContainer(j);
            vlanBridgeLaInfos[i].members[j] = new VlanBridgeLaInfo.Member();
            vlanBridgeLaInfos[i].members[j].ifNum = dcMember.getInt("ifNum");
            // A member with pvidEnable 0 is treated as tagged; any other value means untagged.
            vlanBridgeLaInfos[i].members[j].tagged = dcMember.getInt("pvidEnable") == 0;
            vlanBridgeLaInfos[i].members[j].ifName = ((VclassAppliance) appl).getPFInfName(vlanBridgeLaInfos[i].members[j].ifNum);

            // Set the type of the interface involved in this VLAN
            ifInfos[vlanBridgeLaInfos[i].members[j].ifNum].type = InterfaceInfo.TYPE_VLAN;
            // An untagged member shows only its one VLAN name and replaces any earlier text.
            if (!vlanBridgeLaInfos[i].members[j].tagged) {
              ifInfos[vlanBridgeLaInfos[i].members[j].ifNum].ip = "Untagged VLAN: " + vlanBridgeLaInfos[i].name;
              ifInfos[vlanBridgeLaInfos[i].members[j].ifNum].netmask = "";
            }
            else {
              // Tagged memberships build a list: the prefix is written once, then each VLAN name is
              // appended with ", ". For VLANs "a" and "b" this gives "Tagged VLAN: a, b, ".
              if (ifInfos[vlanBridgeLaInfos[i].members[j].ifNum].ip == null
                  || !ifInfos[vlanBridgeLaInfos[i].members[j].ifNum].ip.startsWith("Tagged VLAN:")) {
                ifInfos[vlanBridgeLaInfos[i].members[j].ifNum].ip = "Tagged VLAN: ";
              }
              ifInfos[vlanBridgeLaInfos[i].members[j].ifNum].ip += vlanBridgeLaInfos[i].name + ", ";

              //Neglect vlan ip display for tagged interfaces
              ifInfos[vlanBridgeLaInfos[i].members[j].ifNum].netmask = "";
            }
          }
        }
        // Removes the trailing ", " that the tagged-list loop leaves; "Tagged VLAN: a, b, " becomes
        // "Tagged VLAN: a, b". This runs only when there is at least one VLAN.
        for (InterfaceInfo ifInfo : ifInfos) {
          if ((ifInfo.ip != null) && ifInfo.ip.endsWith(", ")) {
            ifInfo.ip = ifInfo.ip.substring(0, ifInfo.ip.length() - 2);
          }
        }
      }

      // Initialize the appropriate interface traffic objects and parse the stats
      if (infGraphicMode == 2) {
        trafficInfo = new InterfaceTrafficInfo();
        trafficInfo.inTraffic = new long[numPhysInf];
        trafficInfo.outTraffic = new long[numPhysInf];
        trafficInfo.denied = new long[numPhysInf];
        trafficInfo.id = graphicPanel.getCenterInf();

        dcInfCounters = dcInfCounters.getDataContainer("if-counter-list");
        for (int i = 0; i < dcInfCounters.size(); i++) {
          DataContainer dcInf = dcInfCounters.getDataContainer(i);
          int fromIndex = dcInf.getInt("if-index");

          // "if-index" indexes arrays sized by the physical interface count, so the counter list
          // must use the same numbering as the interface list.
          trafficInfo.denied[fromIndex] = dcInf.getLong("denied-packets");
          if (fromIndex == trafficInfo.id) { // traffic leaving the center interface
            DataContainer dcCounters = dcInf.getDataContainer("counters");
            for (int j = 0; j < dcCounters.size(); j++) {
              // The counter list of the centre interface holds its traffic to every other interface,
              // indexed by destination.
              trafficInfo.outTraffic[j] = dcCounters.getLong(j);
            }
          }
          else { // traffic from this interface to the center interface
            DataContainer dcCounters = dcInf.getDataContainer("counters");
            // For other interfaces only the counter toward the centre is kept.
            trafficInfo.inTraffic[fromIndex] = dcCounters.getLong(trafficInfo.id);
          }
        }
      }
      else if (infGraphicMode == 1) {
        trstTrafficInfo = new InterfaceTrafficInfo();
        // Three slots per group, indexed by type - 1 (trusted 0, external 1, optional 2); each group
        // has a single denied total.
        trstTrafficInfo.inTraffic = new long[3];
        trstTrafficInfo.outTraffic = new long[3];
        trstTrafficInfo.denied = new long[1];

        extTrafficInfo = new InterfaceTrafficInfo();
        extTrafficInfo.inTraffic = new long[3];
        extTrafficInfo.outTraffic = new long[3];
        extTrafficInfo.denied = new long[1];

        optTrafficInfo = new InterfaceTrafficInfo();
        optTrafficInfo.inTraffic = new long[3];
        optTrafficInfo.outTraffic = new long[3];
        optTrafficInfo.denied = new long[1];

        dcInfCounters = dcInfCounters.getDataContainer("if-counter-list");
        for (int i = 0; i < dcInfCounters.size(); i++) {
          DataContainer dcInf = dcInfCounters.getDataContainer(i);
          int fromIndex = dcInf.getInt("if-index");

          // Types 1, 2 and 3 are aggregated; VLAN and other types contribute nothing here. Counters
          // are summed per destination type, and traffic within the same type is not counted.
          if (ifInfos[fromIndex].type == 1) {
            trstTrafficInfo.denied[0] += dcInf.getLong("denied-packets");
            DataContainer dcCounters = dcInf.getDataContainer("counters");
            for (int j = 0; j < dcCounters.size(); j++) {
              // The counter index j must also be a valid index into ifInfos.
              if (ifInfos[j].type == 2) {
                trstTrafficInfo.outTraffic[1] += dcCounters.getLong(j);
              }
              else if (ifInfos[j].type == 3) {
                trstTrafficInfo.outTraffic[2] += dcCounters.getLong(j);
              }
            }
          }
          else if (ifInfos[fromIndex].type == 2) {
            extTrafficInfo.denied[0] += dcInf.getLong("denied-packets");
            DataContainer dcCounters = dcInf.getDataContainer("counters");
            for (int j = 0; j < dcCounters.size(); j++) {
              if (ifInfos[j].type == 1) {
                extTrafficInfo.outTraffic[0] += dcCounters.getLong(j);
              }
              else if (ifInfos[j].type == 3) {
                extTrafficInfo.outTraffic[2] += dcCounters.getLong(j);
              }
            }
          }
          else if (ifInfos[fromIndex].type == 3) {
            optTrafficInfo.denied[0] += dcInf.getLong("denied-packets");
            DataContainer dcCounters = dcInf.getDataContainer("counters");
            for (int j = 0; j < dcCounters.size(); j++) {
              if (ifInfos[j].type == 1) {
                optTrafficInfo.outTraffic[0] += dcCounters.getLong(j);
              }
              else if (ifInfos[j].type == 2) {
                optTrafficInfo.outTraffic[1] += dcCounters.getLong(j);
              }
            }
          }
        }
      }
      else {
        throw new IllegalArgumentException("Unknown interface graphic mode " + infGraphicMode);
      }

      // Set the gateway string if the system is acting in routed mode
      if (hasExternal && !dropInMode) {
        // The gateway is configured per interface
        gatewayStr = null;
      }
      else if (resp.getErrorStatus().getValue() == 0
               && !(resp.getVariableBinding(0).getVariable() instanceof Null)) {
        // Next hop of the default route
        gatewayStr = resp.getVariableBinding(0).getVariable().toString();
      }
      else {
        // The system has no default gateway
        gatewayStr = Resource.getString("FrontPanel.none");
      }

      // In drop-in mode the gateway belongs to the system mode
      if (dropInMode) {
        // Moved here so the tree panel shows it under the system mode, and the separate gateway
        // field stays empty.
        systemMode.gateway = gatewayStr;
        gatewayStr = null;
      }

      numPhysInfForStar = ifInfos.length; // the star tool tips count on it; no wireless here

      // Update the panels on the event dispatch thread and wait for it
      SwingUtilities.invokeAndWait(new Runnable() {
        @Override
        public void run() {
          if (infGraphicMode == 2) {
            // The star layout has one node per physical interface.
            graphicPanel.setMode(infGraphicMode, ifInfos.length, naInterfaces, ifInfos.length);
            graphicPanel.setInterfaceTraffic(new InterfaceTrafficInfo[] {trafficInfo});
            // The tooltips must be set from ifInfos before they are read back for the graphic panel.
            setInfStarToolTips(ifInfos);
            graphicPanel.setInterfaceToolTips(getInfStarToolTips());
          }
          else if (infGraphicMode == 1) {
            // Grouped mode always draws three nodes, one per interface type.
            graphicPanel.setMode(infGraphicMode, 3, naInterfaces, ifInfos.length);
            graphicPanel.setInterfaceTraffic(new InterfaceTrafficInfo[] {
              trstTrafficInfo, extTrafficInfo, optTrafficInfo
            });
          }
          else {
            throw new IllegalArgumentException("Unknown interface graphic mode " + infGraphicMode);
          }
          statusTreePanel.setSystemMode(systemMode);
          statusTreePanel.setInterfaceList(ifInfos, vlanBridgeLaInfos);
          statusTreePanel.setGateway(gatewayStr);

        }
      });
    }

    private HaInfo haInfo;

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

    // Mobile VPN with IPsec
    public static class RasVpnUserInfo implements Utils.HasIdName
    {
        /**
         * These are plain mutable statics, not finals, so any code can reassign them.
         */
        static public int TYPE_IPSEC = 2;
        public static int TYPE_IKEV2 = 14;
        public  long id;
        public  int type;
        public  String name;
        public  String fromIp;
        public  String assignedIp;
        public long sentBytes;
        public long sentPackets;
        public long recvBytes;
        public long recvPackets;
        public long errors;
        public long numTunnels;
        public long logonSince;

        public int iconState = 0;

        public String getName()
        {
            return name;
        }

        public long getId()
        {
            return id;
        }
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
        certInfos[i].validFrom = certDateFormat.parse(dcCert.getString("valid_from"));
        certInfos[i].validTo = certDateFormat.parse(dcCert.getString("valid_to"));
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
        DataContainer dcgwList = dcBovpnGw.getDataContainer("ike-policy-group-list");
        for (int i = 0; i < dcgwList.size (); ++i)
        {
        DataContainer dcGwInfo = dcgwList.getDataContainer(i);
        bovpnGwInfos[i] = new BovpnGwInfo();
        bovpnGwInfos[i].id = dcGwInfo.getInt("id");
        bovpnGwInfos[i].gwName = dcGwInfo.getString("name");
        bovpnGwInfos[i].enabled = dcGwInfo.indexOf("enabled") < 0 || dcGwInfo.getInt("enabled") == 1;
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
        public boolean missingData;   // A flag to indicate whether the data is missing this time.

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
    /**
     * Orders routes by numeric destination address and, on equal destinations, by ascending
     * metric. This is an inner class rather than static, so it can only be created from a
     * FrontPanel instance.
     */
    class SortByRouteName implements Comparator
    {
        public int compare(Object o1, Object o2)
        {
            try
            {
                // A destination that fails to parse lands in the catch below, so such entries sort
                // after the entry they are compared with.
                Long dest1 = IpHelper.toLong(((RouteTableInfo)o1).destination);
                Long dest2 = IpHelper.toLong(((RouteTableInfo)o2).destination);
                // Objects.equals is used because the boxed Long values would compare by identity
                // with ==. It also treats two null destinations as equal.
                if(Objects.equals(dest1, dest2))
                {
                    if(((RouteTableInfo)o1).metrics > ((RouteTableInfo)o2).metrics)
                        return 1;
                    else if(((RouteTableInfo)o1).metrics == ((RouteTableInfo)o2).metrics)
                        return 0;
                    else
                        return -1;
                }
                else if(dest1 > dest2)
                    return 1;
                else
                    return -1;
            }
            catch(Exception ex)
            {
                // Any failure, such as an unparsable destination or a non-RouteTableInfo argument,
                // reports o1 as greater and never throws out of a sort. The result then depends on
                // argument order, so the final position of such entries is not stable.
                return 1;
            }

        }
    } // --SortByRouteName class

    private final static Object REFRESH_LOCK = new RefreshLock();
    private static class RefreshLock {}

    /**
     * Index 0 is empty so that the numeric interface type can be used directly as the array index.
     */
    private static final String[] INTERFACE_TYPE_STR = { "", Resource.getString("FrontPanel.inf.trusted"), Resource.getString("FrontPanel.inf.external"), Resource.getString("FrontPanel.inf.optional"), Resource.getString("FrontPanel.inf.ha"), Resource.getString("FrontPanel.inf.vlan"), Resource.getString("FrontPanel.inf.bridge") };

    /**
     * The XTM list follows the same indexing but uses "cluster" where the other list has "ha", and
     * adds link aggregation and custom types at the end.
     */
    private static final String[] INTERFACE_TYPE_XTM_STR = { "", Resource.getString("FrontPanel.inf.trusted"), Resource.getString("FrontPanel.inf.external"), Resource.getString("FrontPanel.inf.optional"), Resource.getString("FrontPanel.inf.cluster"), Resource.getString("FrontPanel.inf.vlan"), Resource.getString("FrontPanel.inf.bridge"), Resource.getString("FrontPanel.inf.la"), Resource.getString("FrontPanel.inf.custom") };

    /** String constants used for PEER connection status. */
    private static String[] PEER_CONS_STATUS_STR = { Resource.getString("FontPanel.haConsStatus.disabled"), Resource.getString("FontPanel.haConsStatus.init"), Resource.getString("FontPanel.haConsStatus.transit"), Resource.getString("FontPanel.haConsStatus.active"), Resource.getString("FontPanel.haConsStatus.standby"), Resource.getString("FontPanel.haConsStatus.takeover"), Resource.getString("FontPanel.haConsStatus.failed"), Resource.getString("FontPanel.haConsStatus.admin"), Resource.getString("FontPanel.haConsStatus.unavailable"), Resource.getString("FontPanel.haConsStatus.unknown") };

    /** String constants used for PEER error reason. */
    private static String[] PEER_FAIL_REASON_STR = { Resource.getString("FontPanel.peerFailReason.noError"), Resource.getString("FontPanel.peerFailReason.idMismatch"), Resource.getString("FontPanel.peerFailReason.swMismatch"), Resource.getString("FontPanel.peerFailReason.dbMismatch"), Resource.getString("FontPanel.peerFailReason.hwMismatch"), Resource.getString("FontPanel.peerFailReason.forceFail"), Resource.getString("FontPanel.peerFailReason.roleErr"), Resource.getString("FontPanel.peerFailReason.linkDown"), Resource.getString("FontPanel.peerFailReason.miaHbLost"), Resource.getString("FontPanel.peerFailReason.miaNoResp"), Resource.getString("FontPanel.peerFailReason.cmdFailed"), Resource.getString("FontPanel.peerFailReason.detectErr"), Resource.getString("FontPanel.peerFailReason.unavailable"), Resource.getString("FontPanel.peerFailReason.hostSyncFailed"), Resource.getString("FontPanel.peerFailReason.configSyncFailed"), Resource.getString("FontPanel.peerFailReason.hamMax") };

    /**
     * Log server status texts by status code (1 disabled, 3 disconnected, 4 connecting). Codes 0
     * (unknown) and 2 (connected) have no entry, so the callers show the server address for them.
     */
    public static final Hashtable<Integer, String> LOG_STATUS_MAP = new Hashtable<Integer, String>();
    static {
        LOG_STATUS_MAP.put(1, Resource.getString("FrontPanelGraphicPanel.disabled"));
        LOG_STATUS_MAP.put(3, Resource.getString("FrontPanelGraphicPanel.notConnected"));
        LOG_STATUS_MAP.put(4, Resource.getString("FrontPanelGraphicPanel.connecting"));
    }

    // Each table carries the "type" that selects which authentication total is requested.
    static {
        (authIpsecTotalParams = new Hashtable<String,Object>()).put("type", "2");
        (authSslvpnTotalParams = new Hashtable<String,Object>()).put("type", "3");
        (authPptpTotalParams = new Hashtable<String,Object>()).put("type", "4");
        (authFwTotalParams = new Hashtable<String,Object>()).put("type", "5");
    }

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

    private static final SimpleDateFormat createdTimeFormat = new SimpleDateFormat("HH:mm:ssz");
    private static final DateFormat createdDateFormat = DateFormat.getDateInstance(DateFormat.SHORT);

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

    private String[] infStarToolTips = new String[0]; // none until the first refresh sets them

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
        public String loghostname = ""; // set only where the appliance reports log server names
        public String loghostname2 = "";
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

    public static class BasicInfo
    {
        public String       fbName;                 // firebox name
        public String       fbModel;
        public String       fbVersion;
        public String       fbPatch;
        public String       fbManagementIp;
        public String       clusterName;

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
        public static final int STATE_IN_TRANSITION      = 8;

        // Cluster member roles
        public static final int ROLE_UNKNOWN            = 0;
        public static final int ROLE_WORKER             = 1;
        public static final int ROLE_BACKUP_MASTER      = 2;
        public static final int ROLE_MASTER             = 3;
        public static final int ROLE_IDLE               = 4;

        public static class MemberInfo
        {
            public boolean isStandby;   // true if this is the standby firebox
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

    // for testing
    private int refreshCount;
    public static class InterfaceInfo implements Utils.HasIdName
    {
        public static final int MODEM_OFFSET = 99;
        static public int TYPE_TRUSTED = 1;
        static public int TYPE_EXTERNAL = 2;
        static public int TYPE_OPTIONAL = 3;
        static public int TYPE_HA = 4;
        static public int TYPE_VLAN = 5;
        static public int TYPE_BRIDGE = 6;
        static public int TYPE_LA = 7;
        static public int TYPE_CUSTOM = 8;

        static public int LINK_FAULTY = -1;
        static public int LINK_DOWN = 0;
        static public int LINK_UP = 1;
        static public int LINK_NA = 2;
        public  int id;
        public  int type;
        public  String name;
        public  String ip;
        public  String gateway;
        public  String netmask;
        public  boolean enabled;
        public  boolean licensed;
        public  boolean isModem;
        public  int status;
        public int wanStatus;
        public  int assignType;
        public  String macAddr;
        public int  iconState=0;
        public long sentBytes;
        public long sentPackets;
        public long recvBytes;
        public long recvPackets;
        public int mode;
        public Vector secondaryNets;
        public String ipv6AssignType;
        public String ipv6Prefix;
        public Vector<IPv6Address> ipv6Addr;

        public String getName() { return name; }
        /**
         * Widens the int id so this type fits the long id contract of HasIdName.
         */
        public long getId() { return (long)id; }

        public static class IPv6Address
        {
            public String ipAddr;
            public String scope;
        }
    }
    public static class VlanBridgeLaInfo implements Utils.HasIdName
    {
        public static int TYPE_TRUSTED = 1;
        public static int TYPE_EXTERNAL = 2;
        public static int TYPE_OPTIONAL = 3;
        public long id;
        public long vlanId;
        public String name;
        public String ifName;
        public int type;
        public String ip;
        public String netmask;
        /**
         * -1 is the starting value before any WAN status is assigned.
         */
        public int wanStatus=-1;
        public int assignType;
        public String gateway;
        public long sentBytes;
        public long sentPackets;
        public long recvBytes;
        public long recvPackets;
        public Member members[];
        public int iconState=0;
        /**
         * Stays UNKNOWN until setIfType is called, so callers must not assume VLAN, bridge or LA
         * by default.
         */
        private VlanBridgeLaType ifType = VlanBridgeLaType.UNKNOWN;
        public Vector secondaryNets;
        public String ipv6AssignType;
        public String ipv6Prefix;
        public Vector<InterfaceInfo.IPv6Address> ipv6Addr;

        public VlanBridgeLaType getIfType() { return ifType; }
        public void setIfType ( VlanBridgeLaType val) { this.ifType =  val;}

        public String getName() { return name; }
        public long getId() { return id; }

        public static class Member
        {
            public int ifNum;
            public String ifName;
            public boolean tagged;
            public boolean bridge;
            public boolean la;
        }
    }

    /**
     * Identity, ordering and equality all rest on id alone, so two peers with the same id but
     * different addresses compare as equal.
     */
    public static class PeerInfo
        implements Utils.HasIdName, Comparable
    {
        public long id;
        public String peerIp;
        public long[] tunnelIds;
        public TunnelInfo tunnelInfos[];

        public String getName()
        {
            return peerIp;
        }

        public long getId()
        {
            return id;
        }
        /**
         * Compares ids with < and > instead of subtracting, because the difference of two longs
         * can overflow and give the wrong sign. Ordering matches equals, which also uses only the
         * id.
         */
        public int compareTo(Object obj)
        {
            long val = ((PeerInfo)obj).getId();
            if (id > val)
                return 1;
            else if (id < val)
                return -1;
            return 0;
        }

        /**
         * Unlike the usual contract, this throws instead of returning false for null or a foreign
         * type. hashCode is not overridden, so equal peers can land in different hash buckets.
         */
        public boolean equals( Object obj )
        {
            return this.id == ((PeerInfo)obj).getId();
        }
    }
    static public class BovpnTlsInfo implements Utils.HasIdName, Comparable
    {
        static public final String CLIENT_MODE = "Client Mode";
        static public final String SERVER_MODE = "Server Mode";
        public long id;
        public boolean enabled;
        public String name;
        public String version;
        public String server;
        public String backupServer;
        public String mode = CLIENT_MODE;
        public boolean connected;
        public String proto;
        public String port;
        public String cipher;
        public String auth;
        public String virtualIp;
        public String realIp;
        public String status;
        public String tunnelId;
        public long sentBytes;
        public long recvBytes;
        public String logonTime;
        public long createTime;
        public String createTimeStr;
        public RouteInfo[] remRouteList;
        public RouteInfo[] localRouteList;

        public String getName(){ return name; }
        public long getId() { return id; }
        /**
         * mode starts as CLIENT_MODE, so this returns true until mode is set to another value.
         * mode must not be set to null.
         */
        public boolean isClientMode() { return mode.equals(CLIENT_MODE); }
        public boolean isEnabled(){return  enabled;}
        /**
         * A null status counts as not active instead of throwing. Only the exact text "CONNECTED"
         * counts as active.
         */
        public boolean isActive(){return  status!=null && status.equals("CONNECTED");}


        /**
         * Ordering is by id alone, matching equals below.
         */
        public int compareTo(Object obj)
        {
            long val = ((BovpnTlsInfo)obj).getId();
            if (id > val)
                return 1;
            else if (id < val)
                return -1;
            return 0;
        }
        public boolean equals(Object obj)
        {
            return id == ((BovpnTlsInfo)obj).getId();
        }


        /**
         * Copies every field from other into this object in place. The route arrays are assigned,
         * not duplicated, so both objects share the same RouteInfo arrays afterwards.
         */
        public void copy(BovpnTlsInfo other)
        {
            id = other.id;
            name = other.name;
            enabled=other.enabled;
            status = other.status;
            version = other.version;
            tunnelId = other.tunnelId;
            mode = other.mode;
            connected = other.connected;
            server = other.server;
            proto = other.proto;
            port = other.port;
            cipher = other.cipher;
            auth = other.auth;
            remRouteList = other.remRouteList;
            realIp = other.realIp;
            virtualIp = other.virtualIp;
            recvBytes = other.recvBytes;
            sentBytes = other.sentBytes;
            logonTime = other.logonTime;
            createTime = other.createTime;
            createTimeStr = other.createTimeStr;
            localRouteList = other.localRouteList;
            backupServer = other.backupServer;
        }
    }

    static public class LRPairInfo implements Utils.HasIdName
    {
        public long id;
        public boolean showId = true;
        public boolean active;
        public String protocol;
        public String name;
        public int localIpType;
        public String localIp;
        public String localMask;
        public long localPort;
        public int remoteIpType;
        public String remoteIp;
        public String remoteMask;
        public long remotePort;
        public long totalSentBytes;
        public long totalSentPackets;
        public long totalRecvBytes;
        public long totalRecvPackets;
        public long[] tunnelIds;
        public TunnelInfo tunnelInfos[];
        public int iconState =0;
        public ErrorMessageInfo[] errMsgList;

        public String getName(){ return name; }
        public long getId() { return id; }

        /**
         * Ordering is by id alone, consistent with equals below.
         */
        public int compareTo(Object obj)
        {
            long val = ((LRPairInfo)obj).getId();
            if (id > val)
                return 1;
            else if (id < val)
                return -1;
            return 0;
        }
        public boolean equals(Object obj)
        {
            return id == ((LRPairInfo)obj).getId();
        }
    }

    static public class ErrorMessageInfo implements Utils.HasIdName
    {
        public long id;
        public  String idStr;
        public  String rawMsgStr;
        public  String msgStr;
        public  SeverityType severity;
        public  Date date;
        public  String dateStr;
        public  String gwName;
        public String tunnelName;
        public enum SeverityType
        {
            ERROR("ERROR"),
            WARNING("WARN"),
            INFO("INFO");
            private String typeStr;
            private SeverityType(String val) { typeStr = val;}
            public String getTypeStr() { return this.typeStr; }
        }

        /**
         * One formatter is shared by all entries. It prints times such as "3:07PM 04/02/21". Its
         * time zone is supplied by buildCreatedDateTimeStr, not set here.
         */
        protected static SimpleDateFormat dateFormat = new SimpleDateFormat("h:mma MM/dd/yy");
        /**
         * Builds one error entry from raw status fields. idStr is read as hexadecimal, so "1a"
         * gives id 26. If parsing fails, the string hash is used, so the id is still repeatable
         * for the same text but may collide.
         */
        public ErrorMessageInfo(String idStr, String severityTypeStr,
            String msgPrefix, String errorMsg, long atime, String gwName, String tunnelName, TimeZone tz)
        {
            this.idStr = idStr;
            try
            {
                this.id = Long.parseLong(idStr, 16);
            }
            catch (Exception e)
            {
                EZLogger.println("Error parsing error message id: "+idStr);
                id = idStr.hashCode();
            }
            // Matches on the short type string ("WARN", not "WARNING"). If nothing matches,
            // severity stays null.
            SeverityType sType[] = SeverityType.values();
            for (SeverityType type : sType)
            {
                if (type.getTypeStr().equals(severityTypeStr))
                    this.severity = type;
            }
            rawMsgStr = errorMsg;
            // rawMsgStr keeps the text without the prefix. msgStr, which getName and toString
            // show, includes it.
            msgStr = msgPrefix+errorMsg;
            // atime is in seconds, so it is scaled to milliseconds. For example, 1700000000
            // becomes 1700000000000.
            date = new Date(atime*1000);
            // The display string is built once, here, in the given time zone. Later changes to
            // date do not update it.
            dateStr = buildCreatedDateTimeStr(date, tz);
            this.gwName = gwName;
            this.tunnelName = tunnelName;
        }

        public String getName() { return msgStr; }
        public long getId() { return id; }
        public String toString() { return msgStr+" ("+dateStr+")"; }
    }

    static public class L2TPUserInfo implements Utils.HasIdName
    {
        public  long id;
        public  String name;
        public  String pppIfName;
        public  String fromIp;
        public  String assignedIp;
        public long sentBytes;
        public long recvBytes;
        public String logonSince;
        public int  iconState=0;

        public String getName() { return name; }
        public long getId() { return id; }
    }


    // for testing
    private InterfaceTrafficInfo testTrafficInfo;
    /**
     * Test helper. New zeroed six-slot arrays are created only when refreshCount is 1. Every other
     * call returns the object from that call, which is null if the count never reached 1.
     */
    private InterfaceTrafficInfo testGetInterfaceTrafficInfo()
    {
        if (refreshCount == 1)
        {
            testTrafficInfo = new InterfaceTrafficInfo();
            testTrafficInfo.outTraffic = new long[6];
            testTrafficInfo.inTraffic = new long[6];
        }
        return testTrafficInfo;
    }
    /**
     * The product is computed in int and then widened, so refreshCount 3 gives 300.
     */
    private long testGetTraffic()
    {
        return refreshCount*100;
    }
    double load;
    /**
     * Test helper. Steps the load by 5 on each call and, once it has passed 100, drops back to 1.
     * The sequence runs 5, 10, …, 100, 105, then 1, 6, and so on.
     */
    private double testGetLoad()
    {
        // The check happens before adding, so the value 105 is returned once before the reset.
        if (load > 100)
            load = 1;
        else
            load += 5;
        return load;
    }
    private PeerInfo peerInfos[];

    private DetailInfo testDetailInfo;
    private InterfaceInfo testIfInfos[];
    private CertInfo testCertInfos[];
    private BovpnGwInfo testBovnGwInfos[];
    private LRPairInfo testLrPairInfos[];
    private RasVpnUserInfo testRasUserInfos[];

    /**
     * Builds the sample data only on the first refresh; later calls return the same instance.
     * Because testGetBasicInfo increments refreshCount, it has to run first in each refresh or
     * this returns null.
     */
    private DetailInfo testGetDetailInfo()
    {
        if ( refreshCount == 1 )
        {
            testDetailInfo = new DetailInfo();
            testDetailInfo.appTime = new Date();
            testDetailInfo.sysUpTime = 3521091L;
            testDetailInfo.loghost = "192.168.228.215";
            testDetailInfo.loghost2 = "192.168.228.210";
            testDetailInfo.dimServerName = "dimension.example.com";
            testDetailInfo.dimServerAddr = "10.148.29.47";
            testDetailInfo.allowedPackets = 64;
            testDetailInfo.deniedPackets = 2;
            testDetailInfo.authenticatedUsers = 22;
            testDetailInfo.totalConnections = 45;
            testDetailInfo.activeConnections = 20;
            testDetailInfo.serialNumber = "5052007418-A20";
            testDetailInfo.contact = "Who is my contact";
            testDetailInfo.location = "Where am I";
            testDetailInfo.lastConfigChange = new Date();
        }

        return testDetailInfo;
    }

    private BasicInfo testGetBasicInfo()
    {
        // Every test getter keys off this counter, so calling this once per refresh is what keeps
        // the sample arrays from being rebuilt.
        refreshCount++;

        return new BasicInfo( "Demo Firebox", "Firebox X2000", "192.168.228.55",
            "6.0", "" );
    }

    private String testGetGateway()
    {
        return "192.168.228.254";
    }

    /**
     * Builds six interfaces once; indices 0 and 1 are then given types 1 and 2 and the rest keep
     * type 3. Later refreshes return the same array.
     */
    private InterfaceInfo[] testGetInterfaceList()
    {
        if ( refreshCount == 1 )
        {
            testIfInfos = new InterfaceInfo[6];
            for ( int i = 0; i < testIfInfos.length; i++ )
            {
                testIfInfos[i] = new InterfaceInfo();
                testIfInfos[i].id = i;
                testIfInfos[i].ip = "192.168.228.20" + i;
                testIfInfos[i].netmask = "255.255.255.0";
                testIfInfos[i].macAddr = "00:9A:0B:03:2A:4" + i;
                testIfInfos[i].name = "Interface " + i;
                testIfInfos[i].type = 3;
                testIfInfos[i].assignType = 1;
            }
            testIfInfos[0].type = 1;
            testIfInfos[1].type = 2;
        }

        return testIfInfos;
    }

    private CertInfo[] testGetCertList()
    {
        if ( refreshCount == 1 )
        {

            testCertInfos = new CertInfo[2];
            testCertInfos[0] = new CertInfo();
            testCertInfos[1] = new CertInfo();
            testCertInfos[0].id = 0;
            testCertInfos[1].id = 1;
            testCertInfos[0].name = "Sample Vendor Inc";
            testCertInfos[1].name = "Sample Cert";
            // 86400000*10 is 864,000,000, which still fits in an int, so this sample begins ten
            // days before now. Adding a factor of three more would overflow int before the value
            // is widened to long.
            testCertInfos[0].validFrom = new Date( System.currentTimeMillis() - 86400000*10 );
            // The sample already has validFrom in the past and validTo in the future, so both
            // certificates report as valid.
            testCertInfos[1].validFrom = new Date( System.currentTimeMillis() - 50065408 );
            testCertInfos[0].validTo = new Date( System.currentTimeMillis() + 25032704 );
            testCertInfos[1].validTo = new Date( System.currentTimeMillis() + 100130816 );
            testCertInfos[0].fingerprint = "B9:D3:00:3F:1A:C5:A8:0E:80:12:F6:D0:62:D8:16:17";
            testCertInfos[1].fingerprint = "B9:D3:00:3F:1A:C5:A8:0E:80:12:F6:D0:62:D8:16:17";
            testCertInfos[0].sysTime = new Date();
            testCertInfos[1].sysTime = new Date();
        }

        return testCertInfos;
    }

    /**
     * Only lrPairIds holds real ids; the lrPairInfos slots are left null until testGetTunnelList
     * supplies objects.
     */
    private BovpnGwInfo[] testGetBovpnGwList()
    {
        if ( refreshCount == 1 )
        {
            testBovnGwInfos = new BovpnGwInfo[3];
            testBovnGwInfos[0] = new BovpnGwInfo();
            testBovnGwInfos[0].id = 1;
            testBovnGwInfos[0].gwName = "Westin-Two";
            testBovnGwInfos[0].numActiveTunnels = 1;
            testBovnGwInfos[0].lrPairIds = new long[] { 1 };
            testBovnGwInfos[0].lrPairInfos = new LRPairInfo[1];

            testBovnGwInfos[1] = new BovpnGwInfo();
            testBovnGwInfos[1].id = 2;
            testBovnGwInfos[1].gwName = "505";
            testBovnGwInfos[1].numActiveTunnels = 1;
            testBovnGwInfos[1].lrPairIds = new long[] { 2 };
            testBovnGwInfos[1].lrPairInfos = new LRPairInfo[1];

            testBovnGwInfos[2] = new BovpnGwInfo();
            testBovnGwInfos[2].id = 3;
            testBovnGwInfos[2].gwName = "SJC";
            testBovnGwInfos[2].numActiveTunnels = 2;
            testBovnGwInfos[2].lrPairIds = new long[] { 3,4 };
            testBovnGwInfos[2].lrPairInfos = new LRPairInfo[2];
        }

        return testBovnGwInfos;
    }

    /**
     * Rebuilds on every call, sized by gwInfo.lrPairIds, which must be non-null. The shared field
     * is overwritten, so only the result of the last call is kept.
     */
    private LRPairInfo[] testGetTunnelList( BovpnGwInfo gwInfo )
    {
        testLrPairInfos = new LRPairInfo[gwInfo.lrPairIds.length];
        for ( int i = 0; i < testLrPairInfos.length; i++ )
            testLrPairInfos[i] = new LRPairInfo();

        return testLrPairInfos;
    }

    /**
     * Built once on the first refresh, like the other test lists. The traffic counters are set so
     * that one user has no traffic, one only sends and one only receives.
     */
    private RasVpnUserInfo[] testGetRasUserList()
    {
        if ( refreshCount == 1 )
        {
            testRasUserInfos = new RasVpnUserInfo[3];
            testRasUserInfos[0] = new RasVpnUserInfo();
            testRasUserInfos[0].id = 1;
            testRasUserInfos[0].name = "User 1";
            testRasUserInfos[0].fromIp = "10.10.0.1";
            testRasUserInfos[0].sentBytes = 0;
            testRasUserInfos[0].sentPackets = 0;
            testRasUserInfos[0].recvBytes = 0;
            testRasUserInfos[0].recvPackets = 0;
            testRasUserInfos[1] = new RasVpnUserInfo();
            testRasUserInfos[1].id = 2;
            testRasUserInfos[1].name = "User 2";
            testRasUserInfos[1].fromIp = "10.10.0.2";
            testRasUserInfos[1].sentBytes = 10;
            testRasUserInfos[1].sentPackets = 10;
            testRasUserInfos[1].recvBytes = 0;
            testRasUserInfos[1].recvPackets = 0;
            testRasUserInfos[2] = new RasVpnUserInfo();
            testRasUserInfos[2].id = 3;
            testRasUserInfos[2].name = "User 3";
            testRasUserInfos[2].fromIp = "10.10.0.3";
            testRasUserInfos[2].sentBytes = 0;
            testRasUserInfos[2].sentPackets = 0;
            testRasUserInfos[2].recvBytes = 10;
            testRasUserInfos[2].recvPackets = 10;
        }

        return testRasUserInfos;
    }

    // Feeds the status tree with simulated data in a background thread.
    private void testFrontPanel()
    {
        new Thread(
            new Runnable()
            {
                public void run()
                {
                    try
                    {
                        Thread.sleep( 2000 );
                        statusTreePanel.setBasicInfo( new BasicInfo(
                            "Demo Firebox", "Firebox X2000", "192.168.228.55",
                            "6.0", "" ) );

                        Thread.sleep( 2000 );
                        statusTreePanel.setGateway( "192.168.228.254" );
                        Thread.sleep( 1000 );

                        CertInfo[] certs = new CertInfo[2];
                        certs[0] = new CertInfo();
                        certs[1] = new CertInfo();
                        certs[0].id = 0;
                        certs[1].id = 1;
                        certs[0].name = "Sample Vendor Inc";
                        certs[1].name = "Sample Cert";
                        certs[0].validFrom = new Date( System.currentTimeMillis() - 86400000*10 );
                        certs[1].validFrom = new Date( System.currentTimeMillis() - 50065408 );
                        certs[0].validTo = new Date( System.currentTimeMillis() + 25032704 );
                        certs[1].validTo = new Date( System.currentTimeMillis() + 100130816 );
                        certs[0].fingerprint = "B9:D3:00:3F:1A:C5:A8:0E:80:12:F6:D0:62:D8:16:17";
                        certs[1].fingerprint = "B9:D3:00:3F:1A:C5:A8:0E:80:12:F6:D0:62:D8:16:17";
                        certs[0].sysTime = new Date();
                        certs[1].sysTime = new Date();
                        statusTreePanel.setCertList( certs );
                        Thread.sleep( 1000 );

                        InterfaceInfo ifInfos[] = new InterfaceInfo[6];
                        for ( int i = 0; i < ifInfos.length; i++ )
                        {
                            ifInfos[i] = new InterfaceInfo();
                            ifInfos[i].id = i;
                            ifInfos[i].ip = "192.168.228.20" + i;
                            ifInfos[i].netmask = "255.255.255.0";
                            ifInfos[i].macAddr = "00:9A:0B:03:2A:4" + i;
                            ifInfos[i].name = "Interface " + i;
                            ifInfos[i].type = 3;
                            ifInfos[i].assignType = 1;
                        }
                        ifInfos[0].type = 1;
                        ifInfos[1].type = 2;
                        statusTreePanel.setInterfaceList( ifInfos, null );
                        Thread.sleep( 1000 );

                        PeerInfo peerInfos[] = new PeerInfo[3];
                        peerInfos[0] = new PeerInfo();
                        peerInfos[0].id = 1;
                        peerInfos[0].peerIp = "192.168.228.4";
                        peerInfos[0].tunnelIds = new long[] { 1, 2, 3 };
                        peerInfos[1] = new PeerInfo();
                        peerInfos[1].id = 2;
                        peerInfos[1].peerIp = "10.10.5.1";
                        peerInfos[1].tunnelIds = new long[] { 4 };
                        peerInfos[2] = new PeerInfo();
                        peerInfos[2].id = 3;
                        peerInfos[2].peerIp = "192.168.229.1";
                        // This peer is given an empty tunnel array rather than null, as sample
                        // data for a peer with no tunnels.
                        peerInfos[2].tunnelIds = new long[] {  };
                        Thread.sleep( 1000 );

                        RasVpnUserInfo rasUserInfos[] = new RasVpnUserInfo[3];
                        rasUserInfos[0] = new RasVpnUserInfo();
                        rasUserInfos[0].id = 1;
                        rasUserInfos[0].name = "User 1";
                        rasUserInfos[0].fromIp = "10.10.0.1";
                        rasUserInfos[0].sentBytes = 0;
                        rasUserInfos[0].sentPackets = 0;
                        rasUserInfos[0].recvBytes = 0;
                        rasUserInfos[0].recvPackets = 0;
                        rasUserInfos[1] = new RasVpnUserInfo();
                        rasUserInfos[1].id = 2;
                        rasUserInfos[1].name = "User 2";
                        rasUserInfos[1].fromIp = "10.10.0.2";
                        rasUserInfos[1].sentBytes = 10;
                        rasUserInfos[1].sentPackets = 10;
                        rasUserInfos[1].recvBytes = 0;
                        rasUserInfos[1].recvPackets = 0;
                        rasUserInfos[2] = new RasVpnUserInfo();
                        rasUserInfos[2].id = 3;
                        rasUserInfos[2].name = "User 3";
                        rasUserInfos[2].fromIp = "10.10.0.3";
                        rasUserInfos[2].sentBytes = 0;
                        rasUserInfos[2].sentPackets = 0;
                        rasUserInfos[2].recvBytes = 10;
                        rasUserInfos[2].recvPackets = 10;
                        statusTreePanel.setRasUserList( rasUserInfos );
                        Thread.sleep( 1000 );

                        TunnelInfo tunnelInfos[] = new TunnelInfo[1];
                        tunnelInfos[0] = new TunnelInfo();
                        Thread.sleep( 1000 );

                        // Alternates between empty lists, a single entry and full lists so that
                        // the tree has to handle removal and re-adding of rows.
                        statusTreePanel.setInterfaceList( new InterfaceInfo[0], null );
                        Thread.sleep( 2000 );

                        statusTreePanel.setCertList( new CertInfo[0] );
                        Thread.sleep( 2000 );

                        // The same certs array is passed in again after the empty list, so it must
                        // not have been changed by the earlier call.
                        statusTreePanel.setCertList( certs );
                        statusTreePanel.setRasUserList( new RasVpnUserInfo[0] );
                        Thread.sleep( 2000 );

                        statusTreePanel.setRasUserList( new RasVpnUserInfo[]{ rasUserInfos[0] } );
                        Thread.sleep( 2000 );

                        statusTreePanel.setRasUserList( rasUserInfos );
                        Thread.sleep( 2000 );

                        statusTreePanel.setRasUserList( new RasVpnUserInfo[0] );
                        Thread.sleep( 2000 );

                        statusTreePanel.setRasUserList( rasUserInfos );
                        Thread.sleep( 2000 );

                        // Ends only when an exception is thrown; InterruptedException from sleep
                        // falls into the catch below and stops the thread.
                        while ( true )
                        {
                            // Each pass replaces every element with a new object instead of
                            // changing it in place, so the array handed to the panel earlier is
                            // changed underneath it.
                            for ( int i = 0; i < ifInfos.length; i++ )
                            {
                                // Keeps the previous counters before replacing the object so the
                                // totals keep climbing.
                                long oldrb = ifInfos[i].recvBytes;
                                long oldrp = ifInfos[i].recvPackets;
                                long oldsb = ifInfos[i].sentBytes;
                                long oldsp = ifInfos[i].sentPackets;

                                ifInfos[i] = new InterfaceInfo();
                                ifInfos[i].id = i;
                                ifInfos[i].ip = "192.168.228.20" + i;
                                ifInfos[i].netmask = "255.255.255.0";
                                ifInfos[i].macAddr = "00:9A:0B:03:2A:4" + i;
                                ifInfos[i].name = "Interface " + i;
                                ifInfos[i].type = 3;
                                ifInfos[i].assignType = 1;

                                // Index i gains i*10 received bytes per pass, so interface 0 never
                                // changes and interface 5 gains 50 each pass.
                                ifInfos[i].recvBytes = oldrb + i*10;
                                ifInfos[i].recvPackets = oldrp + i*4;
                                ifInfos[i].sentBytes = oldsb + i*5;
                                ifInfos[i].sentPackets = oldsp + i*2;

                                // Repeats the type override used in the first build so that
                                // interfaces 0 and 1 keep types 1 and 2 after each rebuild.
                                if ( i == 0 )
                                    ifInfos[i].type = 1;
                                if ( i == 1 )
                                    ifInfos[i].type = 2;
                            }
                            statusTreePanel.setInterfaceList( ifInfos, null );
                            Thread.sleep( 2000 );
                        }
                    }
                    catch ( Exception e )
                    {
                        e.printStackTrace();
                    }
                }
            }
        ).start();
    }
}
