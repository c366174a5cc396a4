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
    private ArrayList<Integer> naInterfaces;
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
}
