package com.oblato.cpm_vclass.client.appliance.detail;

import com.welnofen.cpm.client.ManagerCenter;
import com.welnofen.cpm.client.appliance.detail.DefaultADPanel;
import com.welnofen.cpm.client.console.Top;
import com.welnofen.cpm.rmi.RObject;
import com.welnofen.cpm.util.EZLogger;
import com.oblato.cpm_vclass.client.appliance.VclassAppliance;
import com.oblato.cpm_vclass.rmi.AgentCommandUtil;
import com.oblato.cpm_vclass.rmi.DAgentManagerCommand;
import com.oblato.util.comm.cmm.CmmConst;
import com.oblato.util.comm.cmm.DataContainer;
import com.oblato.util.comm.cmm.WgXmlRpcRequest;
import com.oblato.util.comm.cmm.WgXmlRpcResponse;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Vector;
import javax.swing.SwingUtilities;
import org.jdom.Element;

public class FrontPanel extends DefaultADPanel implements CmmConst {

    private FrontPanelTreePanel statusTreePanel;
    private FrontPanelGraphicPanel graphicPanel;

    private long lastRefreshTime;
    /**
     * Locale.US keeps English day and month names parseable whatever the default locale is.
     */
    private final static SimpleDateFormat sysTimeFormatCmm
        = new SimpleDateFormat("EEE MMM dd HH:mm:ss yyyy", Locale.US);

    private DetailInfo detailInfo;
    private BasicInfo basicInfo;
    private DataContainer dcSysCounters;
    private DataContainer dcSysInfo;

    /**
     * An amount of time in milliseconds
     * since the last detail information refresh.
     */
    private long timeSinceLastRefresh;

    /**
     * The total number of bytes transferred so far.
     */
    private long trafficMeter;

    /**
     * The load in percentage.
     */
    private double loadMeter;

    /**
     * Lookup tables from interface strings to their ids.
     */
    private Hashtable<String, Integer> ifTypeStrMap;
    private Hashtable<String, Integer> ifStatusStrMap;
    private Hashtable<String, Integer> ifAssignTypeStrMap;


    ////////////////////////////////////////////////////////////////////////////


    public static class WirelessInterfaceInfo extends InterfaceInfo {

        /**
         * The offset is added to the numbers of ath and uap interfaces in getIfIdFromName.
         */
        public static int WIRELESS_ID_OFFSET = 100000;

        /**
         * The interface name of its parent bridge.
         */
        public String bridgeInfName;
    }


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
            long id = Long.parseLong(idStr);
            return id;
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
}
