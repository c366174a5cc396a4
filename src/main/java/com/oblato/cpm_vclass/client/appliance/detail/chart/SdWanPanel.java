/*
 * Shows SD-WAN link metrics for one appliance as a live line chart above a table of SD-WAN
 * actions, and lets the user trigger a failback on an action. On the first refreshData call it
 * waits for the appliance to report interfaces. buildGraph then asks the appliance over XML-RPC
 * for the monitored interface aliases, creates one LineGraph per alias and applies preferences
 * saved through Top. Each later refresh reads loss, latency or jitter for each shown graph, using
 * the appliance uptime as a clock so the first sample only sets a baseline, and refills the shared
 * m_actionList that backs the table model. A card panel swaps the chart for a message for some
 * cluster roles, and savePref writes settings only after loadPref has run once.
 */
package com.oblato.cpm_vclass.client.appliance.detail.chart;

import com.welnofen.cpm.client.ManagerCenter;
import com.welnofen.cpm.client.appliance.Appliance;
import com.welnofen.cpm.client.appliance.detail.ApplianceDetailFrame;
import com.welnofen.cpm.client.common.CDialog;
import com.welnofen.cpm.client.common.ReadWriteOpDialog;
import com.welnofen.cpm.client.console.Top;
import com.welnofen.cpm.rmi.CpmException;
import com.welnofen.cpm.rmi.RObject;
import com.welnofen.cpm.util.EZLogger;
import com.oblato.cpm_vclass.client.appliance.VclassAppliance;
import com.oblato.cpm_vclass.client.appliance.detail.VclassApplianceDetailFrame;
import com.oblato.cpm_vclass.rmi.AgentCommandUtil;
import com.oblato.cpm_vclass.rmi.DAgentManagerCommand;
import com.welnofen.cpm.client.common.CSortableJTable;
import com.oblato.util.comm.cmm.DataNotFoundException;
import com.oblato.util.comm.cmm.WgXmlRpcRequest;
import com.oblato.util.comm.cmm.WgXmlRpcResponse;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Event;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.stream.Collectors;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

import org.jdom.Element;

public class SdWanPanel extends MainPanel {

    /**
     * Metric plotted by the chart; each constant carries its localized label, which savePref
     * stores and loadPref reads back.
     */
    public enum PerformanceMetricType {
        LOSS(Resource.getString("SdWanSettingPanel.loss")),
        LATENCY(Resource.getString("SdWanSettingPanel.latency")),
        JITTER(Resource.getString("SdWanSettingPanel.jitter"));

        private final String m_performanceMetric;

        PerformanceMetricType(String p_performanceMetric) {
            m_performanceMetric = p_performanceMetric;
        }

        public String getMetric() {
            return m_performanceMetric;
        }

        /**
         * Matches the constant name regardless of case, so "latency" gives LATENCY; null or
         * unknown text makes toUpperCase or valueOf throw, and the catch falls back to LOSS so
         * loading a bad preference never fails.
         */
        public static PerformanceMetricType convertToPerformanceMetricType(String p_enumTypeString) {
            try {
                return PerformanceMetricType.valueOf(p_enumTypeString.toUpperCase());
            } catch (Exception e) {
                return LOSS;
            }
        }
    }

    /* XPath query strings */
    private static final String[] XPATH_STATUS_METRICS_MONITOR_QUERY = { "/monitor/stats/list", "/system/uptime" };
    /**
     * Both status queries also ask for /system/uptime as their second path; refreshDataXmlRpc
     * reads index 1 of the monitor query as the sample timestamp.
     */
    private static final String[] XPATH_STATUS_SDWAN_QUERY = { "/sdwan/obj/list", "/system/uptime" };
    private static final String XPATH_STATUS_METRIC_INTERFACE = "/monitor/stats/list/interface/alias";
    /**
     * Left open before the closing bracket: refreshDataXmlRpc appends ="alias"]/loss, /latency or
     * /jitter to select one interface's value.
     */
    private static final String XPATH_STATUS_METRIC_ALIAS = "/monitor/stats/list/interface[alias";
    /**
     * Descendant path for each SD-WAN object in the sdwan query response; each match becomes one
     * SdWanAction row.
     */
    private static final String XPATH_STATUS_SDWAN_LIST = "//list/item";

    /* SD-WAN failback operations */
    private static final String IMMEDIATE = "Immediate failback";
    /**
     * Display labels for the failback column; createPopupMenu switches on these to decide which
     * actions to offer.
     */
    private static final String GRADUAL = "Gradual failback";
    private static final String NO_FAILBACK = "No failback";

    private static final String NAME = "name";
    private static final String OPERATION = "operation";
    /**
     * Lowercase values sent as the operation parameter of the failback request.
     */
    private static final String FORCE = "force";
    private static final String GRADUAL_LOWER = "gradual";
    private static final String IMMEDIATE_LOWER = "immediate";
    /* SD-WAN algorithm values */
    private static final String DISABLED = "Disabled";
    /**
     * Labels shown for the numeric algorithm codes parsed in SdWanAction.
     */
    private static final String FAILOVER = "Failover";
    private static final String ROUND_ROBIN = "Round Robin";
    private static final String INTERFACE_OVERFLOW = "Interface Bandwidth Threshold";
    private static final String ROUTING_TABLE = "Routing Table";
    private static final String INVALID = "Invalid";
    /* Element strings from SD-WAN obj list. */
    private static final String ALGORITHM = "algorithm";
    private static final String GRACE = "grace";
    private static final String IF_LIST = "if_list";
    private static final String INTERFACE = "interface";
    private static final String PREFERRED = "preferred";
    private static final String USAGE = "usage";
    private static final String ALIAS = "alias";
    /**
     * The SD-WAN object with this name shows N/A as its failback option in most grace cases.
     */
    private static final String GLOBAL = "Global";
    private static final String IFNAME = "ifname";

    /**
     * Card names in m_cardPanel; refreshDataXmlRpc picks SDWAN_PANEL or MESSAGE_PANEL, and
     * EMPTY_PANEL shows until then.
     */
    private static final String SDWAN_PANEL = "SD WAN";
    private static final String EMPTY_PANEL = "EMPTY";
    private static final String MESSAGE_PANEL = "MESSAGE";
    private static final String N_A = "N/A";

    /**
     * Static, so the palette rotation is shared by every SdWanPanel instance in the client.
     */
    private static int colorIndex = 0;

    private static final Color[] DEFAULT_COLORS = {new Color(0x99ff00),
        new Color(0xccff99),
        new Color(0x0099ff),
        new Color(0x66ccff),
        new Color(0x00cccc),
        new Color(0x66ffcc),
        new Color(0xff9999),
        new Color(0xffcccc),
        new Color(0xff33ff),
        new Color(0xff99ff),
        new Color(0xcccc00),
        new Color(0xffff99)};

    /**
     * Returns the next palette color and advances the index modulo the palette size: with 12
     * colors, the 13th call returns the first color again.
     */
    private static int getDefaultColor() {
        int color = DEFAULT_COLORS[colorIndex].getRGB();
        colorIndex++;
        colorIndex = colorIndex % DEFAULT_COLORS.length;
        return color;
    }

    // Keep track of last update time.
    private long lastTimestamp = -1;

    /**
     * Radio items of the graph type submenu; null until addCustomPopupMenuItems runs, which
     * updateGraphType checks for.
     */
    private JRadioButtonMenuItem lossMenuItem;
    private JRadioButtonMenuItem latencyMenuItem;
    private JRadioButtonMenuItem jitterMenuItem;

    /**
     * Cards of the CardLayout built in getTopPane.
     */
    private JPanel m_cardPanel;
    private JPanel m_emptyPanel;
    private JPanel m_sdWanPanel;
    private JPanel m_messagePanel;
    private JLabel m_emptyLabel;

    /**
     * The table model holds a reference to the same m_actionList, so refreshing that list and
     * firing fireTableDataChanged is how rows change.
     */
    private SdWanActionTable m_sdWanActionTable;
    private SdWanActionTableModel m_sdWanActionModel;

    // SD-WAN actions shown in the action table
    private List<SdWanAction> m_actionList;

    /**
     * mainGraph must already be set when the superclass constructor returns, since the helper is
     * built on it; every graph created by addNewGraph shares this helper.
     */
    public SdWanPanel(Appliance appl, VclassApplianceDetailFrame f) {
        super(appl, f, Resource.getString("SdWanPanel.title"));
        helper = new SdWanGraphHelper(mainGraph);
    }

    /**
     * Persists settings under keys prefixed by the managing IP plus a resource name, so each
     * appliance keeps its own settings. It returns without writing until loadPref has completed,
     * so untouched defaults never overwrite stored values.
     */
    public void savePref() {

        if (!loadPref) {
            return;
        }

        SdWanMainGraph sdWanGraph = (SdWanMainGraph) mainGraph;
        LineGraphList lineGraphList = sdWanGraph.getLineGraphList();
        String ip = appl.manageViaIp;
        String key = ip + Resource.getString("SdWanPanel.persist.name");

        /* Save performance metric graph type */
        PerformanceMetricType metric = sdWanGraph.getMetricType();
        Top.setPref(key + Resource.getString("SdWanPanel.persist.metric"), metric.m_performanceMetric);

        /* Save show list */
        StringBuilder sb = new StringBuilder();
        // Shown graph names are joined with "|" in display order, e.g. "eth0 Interface|eth1
        // Interface"; loadPref splits on the same character.
        Vector showList = lineGraphList.getShowList();
        for (int i = 0; i < showList.size(); i++) {
            LineGraph g = (LineGraph) showList.elementAt(i);
            if (i != 0) {
                sb.append("|");
            }
            sb.append(g.getName());
        }
        Top.setPref(key + "show_list", sb.toString());
        // Colors are saved for shown and hidden graphs alike, keyed by graph name, so a hidden
        // graph keeps its color when shown again.
        for (int i = 0; i < showList.size(); i++) {
            LineGraph g = (LineGraph) showList.elementAt(i);
            Top.setPref(key + g.getName() + ".color", g.getColor().getRGB());
        }
        Vector list = lineGraphList.getUnshowList();
        for (int i = 0; i < list.size(); i++) {
            LineGraph g = (LineGraph) list.elementAt(i);
            Top.setPref(key + g.getName() + ".color", g.getColor().getRGB());
        }
        Top.setPref(key + "background_color", sdWanGraph.bkColor.getRGB());
        Top.setPref(key + "grid_color", sdWanGraph.gridColor.getRGB());
        Top.setPref(key + "scale", sdWanGraph.getScale().name);
        // The custom value is stored only while the custom scale is active; loadPref reads it back
        // under the same condition.
        if (sdWanGraph.getScale().isCustomScale()) {
            Top.setPref(key + "custom_scale", sdWanGraph.getScale().scaleNum);
        }
        Top.setPref(key + "item_position", sdWanGraph.isItemAligned());

        // Divider position is restored by loadPref, which falls back to the current position.
        int pos = splitPane.getDividerLocation();
        Top.setPref(key + "divider_loc", pos);
    }

    /**
     * Applies stored settings to the graphs built by buildInterfaces, then sets loadPref so that
     * savePref may write, and calls graphChanged to redraw.
     */
    private void loadPref() {

        SdWanMainGraph sdWanGraph = (SdWanMainGraph) mainGraph;
        LineGraphList lineGraphList = sdWanGraph.getLineGraphList();
        String ip = appl.manageViaIp;
        String key = ip + Resource.getString("SdWanPanel.persist.name");

        /* Load performance metric graph type */
        String performanceMetricString = Top.getPref(key + Resource.getString("SdWanPanel.persist.metric"));
        // A missing preference yields null here, which the converter maps to LOSS.
        PerformanceMetricType metricType = PerformanceMetricType.convertToPerformanceMetricType(performanceMetricString);
        sdWanGraph.setMetricType(metricType);

        /* Load show list */
        String show = Top.getPref(key + "show_list");
        if (show != null) {
            // The saved show list is split back into names; any current graph not named in it is
            // moved to the hidden list.
            StringTokenizer token = new StringTokenizer(show, "|");
            Vector s = new Vector();
            while (token.hasMoreElements()) {
                s.addElement((String) token.nextElement());
            }
            Vector showList = lineGraphList.getShowList();
            for (int i = 0; i < showList.size(); i++) {
                LineGraph g = (LineGraph) showList.elementAt(i);
                if (!s.contains(g.getName())) {
                    lineGraphList.moveToUnshow(g);
                    // Index stepped back because the loop expects g to leave the show vector it is
                    // walking, which puts the next graph at slot i.
                    i--;
                }
            }
        } else {
            // With no saved list, every hidden graph is appended to the show list.
            lineGraphList.getShowList().addAll(lineGraphList.getUnshowList());
        }
        Vector showList = lineGraphList.getShowList();
        for (int i = 0; i < showList.size(); i++) {
            LineGraph g = (LineGraph) showList.elementAt(i);
            // getDefaultColor() is evaluated before the lookup even when a color is stored, so the
            // palette rotation advances once per graph whether or not the default is used.
            int rgb = Top.getPrefByInt(key + g.getName() + ".color", getDefaultColor());
            g.setColor(new Color(rgb));
        }
        Vector list = lineGraphList.getUnshowList();
        for (int i = 0; i < list.size(); i++) {
            LineGraph g = (LineGraph) list.elementAt(i);
            int rgb = Top.getPrefByInt(key + g.getName() + ".color", getDefaultColor());
            g.setColor(new Color(rgb));
        }
        sdWanGraph.bkColor = new Color(Top.getPrefByInt(key + "background_color", MainGraph.DEFAULT_BACKGROUND.getRGB()));
        sdWanGraph.gridColor = new Color(Top.getPrefByInt(key + "grid_color", MainGraph.DEFAULT_GRID.getRGB()));
        // A missing or unknown scale name matches nothing in the loop and leaves the current
        // scale, the auto scale from createMainGraph, in place.
        String scaleName = Top.getPref(key + "scale", Scale.AUTO_SCALE_NAME);
        Vector scaleList = SdWanScale.getScaleList(mainGraph);
        for (int i = 0; i < scaleList.size(); i++) {
            Scale scale = (Scale) scaleList.elementAt(i);
            if (scale.name.equals(scaleName)) {
                sdWanGraph.setScale(scale);
                break;
            }
        }
        // The custom scale number applies only to the custom scale; other scales ignore it.
        if (sdWanGraph.getScale().isCustomScale()) {
            long customScale = Top.getPrefByLong(key + "custom_scale", BandwidthScale.DEFAULT_CUSTOM_SCALE);
            sdWanGraph.getScale().setCustomScaleNum(customScale);
        }
        sdWanGraph.setItemAligned(Top.getPrefByBoolean(key + "item_position", false));

        int pos = splitPane.getDividerLocation();
        int loadPos = Top.getPrefByInt(key + "divider_loc", pos);
        splitPane.setDividerLocation(loadPos);
        loadPref = true;

        graphChanged();
    }

    /**
     * Runs once the appliance has interfaces: it builds the graphs, applies preferences, clears
     * firstTimeRefresh and sizes the table rows. If buildInterfaces throws, the exception is
     * logged here and firstTimeRefresh stays true, so the next refreshData tries again.
     */
    private void buildGraph() {
        try {
            buildInterfaces();
            loadPref();
            firstTimeRefresh = false;
            updateRowHeights();
        } catch (Exception ex) {
            EZLogger.println("An error occurred while getting the bandwidth meter data:");
            EZLogger.printStackTrace(ex);
        }
    }

    /**
     * On the first call it waits for interfaces and builds the graphs. It then fetches new samples
     * and actions and queues the table and chart updates on the event dispatch thread. Fetch
     * errors are logged and the chart is still redrawn.
     */
    @Override
    public void refreshData() throws Exception {

        if (firstTimeRefresh) {
            // wait until the appliance reports its interfaces
            while (true) {
                // Polls every two seconds on the calling thread and keeps waiting as long as
                // getPFInfCount returns zero; an interrupted sleep is logged and the loop
                // continues.
                VclassAppliance clApp = (VclassAppliance) appl;
                if (clApp.getPFInfCount() == 0) {
                    try {
                        Thread.sleep(2000);
                    } catch (Exception ex) {
                        EZLogger.printStackTrace(ex);
                    }
                } else {
                    break;
                }
            }
            buildGraph();
        }

        try {
            refreshDataXmlRpc();
            // Table refresh and row sizing are Swing calls, so they are queued to the event
            // dispatch thread.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    m_sdWanActionModel.fireTableDataChanged();
                    updateRowHeights();
                }
            });
        } catch (Exception p_ex) {
            EZLogger.println("Error occurred while refreshing SD-WAN data: " + p_ex);
            EZLogger.printStackTrace(p_ex);
        }

        SwingUtilities.invokeLater(this::redraw);
    }

    /**
     * Picks the visible card from the cluster role, then queries the monitor stats and appends one
     * sample to each shown graph, and finally replaces the action list.
     */
    private void refreshDataXmlRpc() throws Exception {
        boolean isClusterEnabled = appl.isClusterEnabled();
        boolean isMaster = appl.isClusterMaster();
        boolean isActivePassiveMode = appl.isClusterAPMode();
        boolean isZoomOutMode = appl.isZoomOutView();

        // A non-master member in Active-Passive mode, or an Active-Active cluster in zoom-out
        // view, gets the message card; every other case, including any appliance outside a
        // cluster, gets the chart card. Data is still fetched below while the message shows.
        if (isClusterEnabled) {
            // Show a message instead of the panel for non-master members in Act-Passive mode, and in zoom-out view in Act-Active mode
            if (isActivePassiveMode && !isMaster) {
                m_emptyLabel.setText(Resource.getString("SdWanPanel.no.sdwan.tab.ap.message"));
                ((CardLayout) m_cardPanel.getLayout()).show(m_cardPanel, MESSAGE_PANEL);
            } else if (!isActivePassiveMode && isZoomOutMode) {
                m_emptyLabel.setText(Resource.getString("SdWanPanel.no.sdwan.tab.aa.message"));
                ((CardLayout) m_cardPanel.getLayout()).show(m_cardPanel, MESSAGE_PANEL);
            }
             else {
                 ((CardLayout) m_cardPanel.getLayout()).show(m_cardPanel, SDWAN_PANEL);
             }
        } else {
            ((CardLayout) m_cardPanel.getLayout()).show(m_cardPanel, SDWAN_PANEL);
        }

        LineGraphList lineGraphList = mainGraph.getLineGraphList();
        Vector showList = lineGraphList.getShowList();

        WgXmlRpcRequest xmlRpc = WgXmlRpcRequest.createStatusRequest(XPATH_STATUS_METRICS_MONITOR_QUERY);
        DAgentManagerCommand.XmlRpcMessage cmmMessage = DAgentManagerCommand.getXmlRpcMessageCommand(appl.id, xmlRpc);
        // This send uses the two-argument form, unlike buildInterfaces and the other queries,
        // which also pass the zoom-out view flag and the cluster member id.
        RObject object = AgentCommandUtil.sendCommand(appl, cmmMessage);
        WgXmlRpcResponse response = (WgXmlRpcResponse) object.getData();

        long duration = -1;
        // Uptime is the sample clock. On the first call lastTimestamp is -1, so duration stays -1
        // and only the baseline is stored. Uptime 1000 then 1005 gives duration 5 and samples are
        // added. An uptime that does not advance or goes back, such as 3000 then 50, is skipped
        // but becomes the new baseline.
        long timestamp = response.getLong(XPATH_STATUS_METRICS_MONITOR_QUERY[1]);
        if (lastTimestamp > 0) {
            duration = timestamp - lastTimestamp;
        }
        lastTimestamp = timestamp;
        // This early return also skips the action list refresh for this cycle.
        if (duration <= 0) {
            return; // no valid interval yet
        }

        for (int i = 0; i < showList.size(); i++) {
            LineGraph g = (LineGraph) showList.elementAt(i);
            LineModel model = g.getModel();

            SdWanMainGraph sdWanGraph = (SdWanMainGraph) getMainGraph();
            PerformanceMetricType metricType = sdWanGraph.getMetricType();

            Long metricMeasurement = 0L;
            String metricMeasurementSting = "0";
            // The graph's interface alias builds the path: alias eth0 with LOSS queries
            // /monitor/stats/list/interface[alias="eth0"]/loss.
            String interfaceAlias = g.getInfName();
            try {
                switch (metricType) {
                    case LOSS:
                        metricMeasurementSting = response.getSingleValue(XPATH_STATUS_METRIC_ALIAS + "=\"" +
                                interfaceAlias + "\"]/loss");
                        break;
                    case LATENCY:
                        metricMeasurementSting = response.getSingleValue(XPATH_STATUS_METRIC_ALIAS + "=\"" +
                                interfaceAlias + "\"]/latency");
                        break;
                    case JITTER:
                        metricMeasurementSting = response.getSingleValue(XPATH_STATUS_METRIC_ALIAS + "=\"" +
                                interfaceAlias + "\"]/jitter");
                        break;
                }
            } catch (DataNotFoundException p_e) {
                EZLogger.println("SD-WAN - Missing data for interface \"" + interfaceAlias + "\"");
            }
            // Text that is not a whole number throws NumberFormatException, which ends this method
            // and is logged by refreshData; graphs after this one get no sample in that cycle.
            metricMeasurement = Long.parseLong(metricMeasurementSting);
            model.addNewElement(metricMeasurement);
        }

        // Actions are fetched on this thread; only the list swap and the table notification run on
        // the event dispatch thread, so the model never reads a half-filled list.
        List<SdWanAction> sdWanActions = getSdWanActions();
        SwingUtilities.invokeLater(() -> {
            m_actionList.clear();
            m_actionList.addAll(sdWanActions);
            m_sdWanActionModel.fireTableDataChanged();
        });
    }

    /**
     * Synchronized with resetGraph so two rebuilds of the graph list cannot overlap. It returns
     * quietly until management settings exist. The graph list is cleared before the query, so a
     * failed query leaves no graphs, and the failure is rethrown unchecked for buildGraph to log.
     */
    private synchronized void buildInterfaces() {

        if (appl.getMgmtSettings() == null) {
            return; // yet to get the mgmt settings, cannot refresh yet
        }
        LineGraphList lineGraphList = mainGraph.getLineGraphList();
        int ifCount = 0;
        lineGraphList.cleanup();
        try {
            WgXmlRpcRequest xmlRpc = WgXmlRpcRequest.createStatusRequest(XPATH_STATUS_METRICS_MONITOR_QUERY);
            DAgentManagerCommand.XmlRpcMessage cmmMessage =
                    DAgentManagerCommand.getXmlRpcMessageCommand(appl.id, xmlRpc);
            RObject object =
                    AgentCommandUtil.sendCommand(appl, cmmMessage, true, appl.isZoomOutView(), appl.getClusterMemberId());
            WgXmlRpcResponse response = (WgXmlRpcResponse) object.getData();

            // Each alias becomes one graph named after the alias plus the localized interface
            // word, with infId counting 0, 1, 2 in response order.
            List<Element> aliasList = response.getList(XPATH_STATUS_METRIC_INTERFACE);

            for (Element e : aliasList) {
                String alias = e.getText();
                addNewGraph(alias + " " + Resource.getString("SdWanPanel.interface"), ifCount, alias);
                ifCount++;
            }
        } catch (Exception p_e) {
            p_e.printStackTrace();
            throw new RuntimeException(p_e);
        }

        // loadPref also runs here, so colors and the show list apply right after a rebuild.
        loadPref();
        repaint();
    }

    /**
     * Called on an app profile change. It refreshes the action list, then rebuilds the graphs only
     * if the monitored interface set differs from the current graphs.
     */
    private synchronized void resetGraph() {
        boolean needToRebuild = false;

        LineGraphList lineGraphList = mainGraph.getLineGraphList();
        List<String> newInterfaceList = getLinkMonitoredInterfaces();

        List<SdWanAction> sdWanActions = getSdWanActions();
        m_actionList.clear();
        m_actionList.addAll(sdWanActions);

        // An equal count still needs a name check: graphs eth0 and eth1 against a new list of eth0
        // and eth2 fail on eth1 and trigger a rebuild; a different count rebuilds at once.
        if (lineGraphList.getListCount() == newInterfaceList.size()) {
            List allGraphObjectsList = lineGraphList.getItemsInLists();
            for (Object objectItem : allGraphObjectsList) {
                LineGraph g = (LineGraph) objectItem;
                String infName = g.getInfName();

                if (!newInterfaceList.contains(infName)) {
                    // Interface list changed
                    needToRebuild = true;
                    break;
                }
            }
        }
        else { // Interface count changed
            needToRebuild = true;
        }
        // Rebuild all graphs
        if (needToRebuild) {
            EZLogger.println("SD-WAN interfaces have changed; rebuilding graphs...");
            buildGraph();
            graphChanged();
        }
    }

    /**
     * Returns monitored interface aliases in response order. Any failure prints the trace and
     * returns an empty list, which counts as a change against existing graphs and triggers a
     * rebuild.
     */
    private List<String> getLinkMonitoredInterfaces() {

        List returnList = new ArrayList<String>();
        try {
            WgXmlRpcRequest xmlRpc = WgXmlRpcRequest.createStatusRequest(XPATH_STATUS_METRICS_MONITOR_QUERY);
            DAgentManagerCommand.XmlRpcMessage cmmMessage =
                    DAgentManagerCommand.getXmlRpcMessageCommand(appl.id, xmlRpc);
            RObject object =
                    AgentCommandUtil.sendCommand(appl, cmmMessage, true, appl.isZoomOutView(), appl.getClusterMemberId());
            WgXmlRpcResponse response = (WgXmlRpcResponse) object.getData();
            List<Element> aliasList = response.getList(XPATH_STATUS_METRIC_INTERFACE);

            for (Element e : aliasList) {
                String alias = e.getText();
                returnList.add(alias);
            }
        } catch (Exception p_e) {
            p_e.printStackTrace();
        }

        return returnList;
    }

    /**
     * Each SD-WAN list item becomes one SdWanAction. Any failure, including an exception from an
     * SdWanAction constructor while the stream runs, is logged and yields an empty list, so the
     * table empties rather than showing part of the data.
     */
    private List<SdWanAction> getSdWanActions() {

        List<SdWanAction> returnList = new ArrayList<>();
        try {
            WgXmlRpcRequest xmlRpc = WgXmlRpcRequest.createStatusRequest(XPATH_STATUS_SDWAN_QUERY);
            DAgentManagerCommand.XmlRpcMessage cmmMessage = DAgentManagerCommand.getXmlRpcMessageCommand(appl.id, xmlRpc);
            RObject object =
                    AgentCommandUtil.sendCommand(appl, cmmMessage, true, appl.isZoomOutView(), appl.getClusterMemberId());
            WgXmlRpcResponse response = (WgXmlRpcResponse) object.getData();
            List<Element> sdWanElements = response.getList(XPATH_STATUS_SDWAN_LIST);
            returnList = sdWanElements.stream().map(e -> new SdWanAction(e)).collect(Collectors.toList());
        } catch (Exception p_exception) {
            EZLogger.printStackTrace(p_exception);
        }
        return returnList;
    }

    private void addNewGraph(String name, int infId, String infName) {
        addNewGraph(name, infId, infName, false);
    }

    /**
     * New graphs go to the show list with an empty model; loadPref may then move them to the
     * hidden list.
     */
    private void addNewGraph(String name, int infId, String infName, boolean isVlan) {
        LineGraphList lineGraphList = mainGraph.getLineGraphList();
        LineGraph g = new LineGraph(name, new LineModel());
        g.setHelper(helper);
        g.setInfId(infId);
        g.setInfName(infName);
        g.setIsVlan(isVlan);
        lineGraphList.addToShow(g);
    }

    /**
     * Creates the chart and also builds the detail popup and settings panel bound to it. The chart
     * starts on auto scale, which loadPref may replace.
     */
    @Override
    public MainGraph createMainGraph() {
        SdWanMainGraph mg = new SdWanMainGraph();
        mg.setScale(SdWanScale.getAutoScale());
        detailPopup = new DetailPopup(frame, Resource.getString("SdWanPanel.title"), mg);
        pnlSetting = new SdWanSettingPanel(mg, this);
        return mg;
    }

    @Override
    public Vector getScaleList() {
        return SdWanScale.getScaleList(mainGraph);
    }

    @Override
    public void appProfileChanged() {
        resetGraph();
    }

    /**
     * Adds the graph type submenu to the chart popup. Each choice sets the metric, returns to auto
     * scale and clears the samples of every shown graph, so values of the old metric are not
     * plotted on the same axis as the new one. The ButtonGroup keeps one item selected, and
     * updateGraphType then marks the current metric.
     */
    @Override
    protected void addCustomPopupMenuItems(JPopupMenu p_popupMenu) {
        JMenu graphTypeMenu = new JMenu(Resource.getString("SdWanPanel.graphType"));

        lossMenuItem = new JRadioButtonMenuItem(Resource.getString("SdWanSettingPanel.loss"));
        lossMenuItem.addActionListener((ActionEvent p_actionEvent) -> {
            ((SdWanMainGraph) mainGraph).setMetricType(PerformanceMetricType.LOSS);
            lossMenuItem.setSelected(true);
            mainGraph.setScale(SdWanScale.getAutoScale());
            Vector show = mainGraph.lineGraphList.getShowList();
            for (int i = 0; i < show.size(); i++) {    // Clear old values when metric type changes
                LineGraph sdwanItem = (LineGraph) show.elementAt(i);
                sdwanItem.getModel().clearAll();
            }
        });

        latencyMenuItem = new JRadioButtonMenuItem(Resource.getString("SdWanSettingPanel.latency"));
        latencyMenuItem.addActionListener((ActionEvent p_actionEvent) -> {
            ((SdWanMainGraph) mainGraph).setMetricType(PerformanceMetricType.LATENCY);
            latencyMenuItem.setSelected(true);
            mainGraph.setScale(SdWanScale.getAutoScale());
            Vector show = mainGraph.lineGraphList.getShowList();
            for (int i = 0; i < show.size(); i++) {    // Clear old values when metric type changes
                LineGraph sdwanItem = (LineGraph) show.elementAt(i);
                sdwanItem.getModel().clearAll();
            }
        });

        jitterMenuItem = new JRadioButtonMenuItem(Resource.getString("SdWanSettingPanel.jitter"));
        jitterMenuItem.addActionListener((ActionEvent p_actionEvent) -> {
            ((SdWanMainGraph) mainGraph).setMetricType(PerformanceMetricType.JITTER);
            jitterMenuItem.setSelected(true);
            mainGraph.setScale(SdWanScale.getAutoScale());
            Vector show = mainGraph.lineGraphList.getShowList();
            for (int i = 0; i < show.size(); i++) {    // Clear old values when metric type changes
                LineGraph sdwanItem = (LineGraph) show.elementAt(i);
                sdwanItem.getModel().clearAll();
            }
        });

        graphTypeMenu.add(lossMenuItem);
        graphTypeMenu.add(latencyMenuItem);
        graphTypeMenu.add(jitterMenuItem);

        p_popupMenu.add(graphTypeMenu);
        p_popupMenu.addSeparator();

        ButtonGroup buttonGroup = new ButtonGroup();
        buttonGroup.add(lossMenuItem);
        buttonGroup.add(latencyMenuItem);
        buttonGroup.add(jitterMenuItem);

        updateGraphType();
    }

    /**
     * For a custom scale, its current scaleNum is passed back through setCustomScaleNum before the
     * scale is applied.
     */
    @Override
    public void doSelectScale() {
        SdWanScale scale = (SdWanScale) getSelectedScale();
        if (scale.isCustomScale()) {
            scale.setCustomScaleNum(scale.scaleNum);
        }
        mainGraph.setScale(scale);
        repaint();
    }

    /**
     * Grows each row to fit the multi-line interfaces list in column 2, never below the table's
     * default row height; e.g. a default of 16 and a three-line list preferring 48 gives 48.
     */
    private void updateRowHeights() {
        for (int row = 0; row < m_sdWanActionTable.getRowCount(); row++) {
            int rowHeight = m_sdWanActionTable.getRowHeight();
            Component comp = m_sdWanActionTable.prepareRenderer(m_sdWanActionTable.getCellRenderer(row, 2), row, 2);
            rowHeight = Math.max(rowHeight, comp.getPreferredSize().height);
            m_sdWanActionTable.setRowHeight(row, rowHeight);
        }
    }

    /**
     * Syncs the radio items with the graph's metric; an item not yet created is skipped.
     */
    void updateGraphType() {

        switch (((SdWanMainGraph) mainGraph).getMetricType()) {
            case LOSS:
                if (lossMenuItem != null)
                    lossMenuItem.setSelected(true);
                break;
            case LATENCY:
                if (latencyMenuItem != null)
                    latencyMenuItem.setSelected(true);
                break;
            case JITTER:
                if (jitterMenuItem != null)
                    jitterMenuItem.setSelected(true);
                break;
            default:
                break;
        }
    }

    /**
     * Builds three cards: the chart above the action table in a vertical split, an empty card and
     * a message card. It starts on the empty card until refreshDataXmlRpc picks one.
     */
    @Override
    protected JPanel getTopPane() {
        topPane = new JPanel();

        topPane.setLayout(new BorderLayout());

        m_cardPanel = new JPanel(new CardLayout());
        m_emptyPanel = new JPanel(new BorderLayout());
        m_messagePanel = new JPanel(new BorderLayout());
        m_sdWanPanel = new JPanel(new BorderLayout());

        m_sdWanPanel.setBorder(ApplianceDetailFrame.compoundBorder);

        m_emptyLabel = new JLabel();
        m_emptyLabel.setHorizontalAlignment(SwingConstants.CENTER);
        m_emptyLabel.setVerticalAlignment(SwingConstants.CENTER);

        m_messagePanel.add(m_emptyLabel, BorderLayout.CENTER);

        // This list instance is shared with the table model and refilled in place by each refresh.
        m_actionList = new ArrayList<>();

        m_sdWanActionModel = new SdWanActionTableModel(m_actionList);
        m_sdWanActionTable = new SdWanActionTable(m_sdWanActionModel);
        scrlPane = new JScrollPane(m_sdWanActionTable,
                JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

        // Column 2 holds String arrays, so it needs the list-based renderer; updateRowHeights
        // sizes rows from that renderer.
        m_sdWanActionTable.getColumnModel().getColumn(2).setCellRenderer(new MultiLineTableCellRenderer());
        scrlPane.setBorder(BorderFactory.createEmptyBorder());
        scrlPane.getViewport().setBackground(m_sdWanActionTable.getBackground());

        splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, pnlChart, scrlPane);
        // Initial divider position; loadPref may replace it.
        splitPane.setDividerLocation(300);
        splitPane.setDividerSize(10);
        splitPane.setOneTouchExpandable(true);

        m_sdWanPanel.add(splitPane, BorderLayout.CENTER);

        m_cardPanel.add(m_sdWanPanel, SDWAN_PANEL);
        m_cardPanel.add(m_emptyPanel, EMPTY_PANEL);
        m_cardPanel.add(m_messagePanel, MESSAGE_PANEL);

        ((CardLayout) m_cardPanel.getLayout()).show(m_cardPanel, EMPTY_PANEL);

        topPane.add(m_cardPanel, BorderLayout.CENTER);

        return topPane;
    }

    /**
     * Read-only action table with single-row selection; a popup press on a row opens the failback
     * menu for that row.
     */
    private class SdWanActionTable extends CSortableJTable {

        /**
         * One preferred width per model column; the model has four columns.
         */
        private final int[] COL_WIDTHS = new int[]{250, 50, 50, 50};

        SdWanActionTable(DefaultTableModel p_tableModel) {
            super(p_tableModel);
            setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
            setColumnSelectionAllowed(false);
            getTableHeader().setReorderingAllowed(false);
            setHeaderTextAlignment(SwingConstants.CENTER);
            setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            int count = getColumnModel().getColumnCount();
            for (int i = 0; i < count; i++) {
                getColumnModel().getColumn(i).setPreferredWidth(COL_WIDTHS[i]);
            }
            addMouseListener(
                    new MouseAdapter() {
                        @Override
                        public void mousePressed(MouseEvent p_mouseEvent) {
                            // Event.META_MASK has the same value as the third mouse button mask,
                            // so this fires on a right-button press as well as with the meta key
                            // held.
                            if ((p_mouseEvent.getModifiers() & Event.META_MASK) != 0) {
                                int rowSelected = m_sdWanActionTable.rowAtPoint(p_mouseEvent.getPoint());
                                // A press outside any row clears the selection and shows no menu.
                                if ((rowSelected < 0) || (rowSelected >= m_sdWanActionTable.getRowCount())) {
                                    m_sdWanActionTable.clearSelection();
                                    return;
                                }
                                m_sdWanActionTable.setRowSelectionInterval(rowSelected, rowSelected);
                                // The row under the pointer picks the action from the shared list.
                                SdWanAction sdWanAction = m_actionList.get(rowSelected);
                                JPopupMenu popupMenu = createPopupMenu(sdWanAction);
                                if (popupMenu != null)
                                    popupMenu.show(p_mouseEvent.getComponent(), p_mouseEvent.getX(), p_mouseEvent.getY());
                            }
                        }
                    });
        }
    }

    /**
     * Builds failback choices from the action's current option: Gradual offers force, No failback
     * offers gradual or immediate, and N/A or Immediate return null so no menu opens. Any other
     * value, such as the empty string, leaves the menu empty.
     */
    private JPopupMenu createPopupMenu(SdWanAction p_sdWanAction) {
        JPopupMenu returnMenu = new JPopupMenu();

        switch (p_sdWanAction.m_operation) {
            case N_A:
            case IMMEDIATE:
                return null;
            case GRADUAL: {
                JMenuItem forceFailback = new JMenuItem(Resource.getString("SdWanPanel.action.forceFailback"));
                forceFailback.addActionListener((ActionEvent p_event) -> doFailback(FORCE, p_sdWanAction));
                returnMenu.add(forceFailback);
                break;
            }
            case NO_FAILBACK: {
                JMenuItem gradualFailback = new JMenuItem(Resource.getString("SdWanPanel.action.gradualFailback"));
                gradualFailback.addActionListener((ActionEvent p_event) -> doFailback(GRADUAL_LOWER, p_sdWanAction));
                returnMenu.add(gradualFailback);
                JMenuItem immediateFailback = new JMenuItem(Resource.getString("SdWanPanel.action.immediateFailback"));
                immediateFailback.addActionListener((ActionEvent p_event) -> doFailback(IMMEDIATE_LOWER, p_sdWanAction));
                returnMenu.add(immediateFailback);
                break;
            }
        }

        return returnMenu;
    }

    /**
     * Sends /sdwan/failback with the action name and the chosen lowercase operation over a new
     * session that uses the admin password from the read-write dialog. The dialog is prefilled
     * with the stored password when a server manager is present.
     */
    private void doFailback(String p_failbackType, final SdWanAction p_sdWanAction) {
        String rwPass = null;
        if (ManagerCenter.getWsmServerManager() != null) {
            rwPass = ManagerCenter.getWsmServerManager().getDeviceAdminPassword();
        }
        ReadWriteOpDialog.ReadWriteAction a = new ReadWriteOpDialog.ReadWriteAction() {
            @Override
            public Object performAction(String p_deviceAdminPassword) {
                WgXmlRpcRequest xmlReq =
                        WgXmlRpcRequest.createActionRequest("/sdwan/failback");
                xmlReq.addParam(NAME, p_sdWanAction.m_name);
                xmlReq.addParam(OPERATION, p_failbackType);
                xmlReq.setXmlResponse(false);
                DAgentManagerCommand.XmlRpcMessageWithNewSession cmm =
                        DAgentManagerCommand.getXmlRpcMessageWithNewSessionCommand(appl.id, true, p_deviceAdminPassword, xmlReq, false);

                try {
                    RObject object = AgentCommandUtil.sendCommand(appl, cmm);
                    // A null reply or a raw result other than "Success" shows an error dialog with
                    // the response's error text, yet still returns null below.
                    if (object == null || !"Success".equals(((WgXmlRpcResponse) object.getData()).getRawResult())) {
                        CDialog.error(parentFrame,
                                Resource.getString("SdWanPanel.error") + ": " +
                                        Resource.getString("SdWanPanel.action.error") + " " +
                                        (object == null ? "" : ((WgXmlRpcResponse) object.getData()).getErrorStr()));
                    }
                } catch (CpmException p_e) {
                    CDialog.error(parentFrame, Resource.getString("SdWanPanel.error") + ": " + p_e.getMessage());

                    return Resource.getString("SdWanPanel.error") + ": " + p_e;
                } catch (RemoteException p_e) {
                    EZLogger.printStackTrace(p_e);
                    CDialog.error(parentFrame, Resource.getString("SdWanPanel.error") + ": " + p_e.getMessage());
                    return Resource.getString("SdWanPanel.error") + ": " + p_e;
                }

                return null;
            }
        };
        ReadWriteOpDialog.showDialog(parentFrame, rwPass, a, false, Resource.getString("SdWanPanel.action.forceFailback"));
    }

    /**
     * Table model that reads straight from the shared action list; its columns are name,
     * algorithm, interfaces and failback option.
     */
    private class SdWanActionTableModel extends DefaultTableModel {

        /**
         * Set in the constructor to the panel's list, so both names refer to one list.
         */
        List<SdWanAction> m_actionList;
        String[] m_headerTextArray = new String[]{
                Resource.getString("SdWanPanel.header.action"),
                Resource.getString("SdWanPanel.header.mwanConfiguration"),
                Resource.getString("SdWanPanel.header.interfaces"),
                Resource.getString("SdWanPanel.header.failbackOption")};


        SdWanActionTableModel(List<SdWanAction> p_actionList) {
            m_actionList = p_actionList;
        }

        @Override
        public boolean isCellEditable(int row, int col) {
            return false;
        }

        @Override
        public int getColumnCount() {
            return m_headerTextArray.length;
        }

        /**
         * The null check covers calls made while DefaultTableModel's constructor runs, before
         * m_actionList is assigned.
         */
        @Override
        public int getRowCount() {
            return (m_actionList == null) ? 0 : m_actionList.size();
        }

        /**
         * The index selects the header text; four headers give four columns.
         */
        @Override
        public String getColumnName(int p_row) {
            return m_headerTextArray[p_row];
        }

        /**
         * Column 2 returns the String array of HTML interface lines for
         * MultiLineTableCellRenderer; the other columns return strings.
         */
        @Override
        public Object getValueAt(int p_row, int p_column) {
            SdWanAction sdWanAction = m_actionList.get(p_row);

            if (sdWanAction == null) {
                return "";
            }

            switch (p_column) {
                case 0:
                    return sdWanAction.m_name;
                case 1:
                    return sdWanAction.m_algorithm;
                case 2:
                    return sdWanAction.m_interfaces;
                case 3:
                    return sdWanAction.m_operation;
            }

            return "";
        }

        /**
         * Every column reports String; column 2 still renders as a list because its renderer is
         * set directly on the column.
         */
        public Class<?> getColumnClass(int p_i) {
            return String.class;
        }

        /**
         * Cells are not editable and the value is ignored; the call only queues a table refresh
         * and row resizing on the event dispatch thread.
         */
        public void setValueAt(Object p_o, int p_i, int p_i1) {
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    m_sdWanActionModel.fireTableDataChanged();
                    updateRowHeights();
                }
            });
        }

    }

    /**
     * One SD-WAN object parsed from a list item; name, algorithm and if_list must be present, or a
     * NullPointerException is thrown.
     */
    private class SdWanAction {
        final String m_name;
        final String m_algorithm;
        final String m_operation;
        final String[] m_interfaces;

        SdWanAction(Element p_sdWanElement) {
            m_name = p_sdWanElement.getChild(NAME).getTextTrim();
            boolean isGlobal = GLOBAL.equals(m_name);
            boolean isNotFailover = true;

            // Algorithm codes 0, 1, 2, 4 and 5 map to labels, and any other code, such as 3, shows
            // Invalid. Only code 2 marks a failover algorithm.
            switch (p_sdWanElement.getChildTextTrim(ALGORITHM)) {
                case "0":
                    m_algorithm = DISABLED;
                    break;
                case "1":
                    m_algorithm = ROUND_ROBIN;
                    break;
                case "2":
                    m_algorithm = FAILOVER;
                    isNotFailover = false;
                    break;
                case "4":
                    m_algorithm = INTERFACE_OVERFLOW;
                    break;
                case "5":
                    m_algorithm = ROUTING_TABLE;
                    break;
                default:
                    m_algorithm = INVALID;
            }

            // A missing grace becomes N/A. Grace 0 means Immediate unless the object is Global
            // with a non-failover algorithm; 1 means No failback and -1 Gradual, both N/A for
            // Global; any other value leaves the option empty. E.g. Global with algorithm 2 and
            // grace 0 shows Immediate.
            String grace = Optional.ofNullable(p_sdWanElement.getChildTextTrim(GRACE)).orElse(N_A);

            switch (grace) {
                case "0":
                    m_operation = (isGlobal && isNotFailover) ? N_A : IMMEDIATE;
                    break;
                case "1":
                    m_operation = isGlobal ? N_A : NO_FAILBACK;
                    break;
                case "-1":
                    m_operation = isGlobal ? N_A : GRADUAL;
                    break;
                case N_A:
                    m_operation = N_A;
                    break;
                default:
                    m_operation = "";
            }

            Element ifList = p_sdWanElement.getChild(IF_LIST);

            List<Element> interfaceList = ifList.getChildren(INTERFACE);

            m_interfaces = new String[interfaceList.size()];
            StringBuilder stringBuilder = new StringBuilder();

            // Each interface becomes its own HTML line for the list renderer. It is bold when
            // preferred is 1, named by alias or else ifname, and shows usage as a percent: alias
            // eth1, usage 40, preferred 1 gives <HTML><B>eth1 (40%)</B></HTML>.
            for (int i = 0; i < interfaceList.size(); i++) {
                Element interfaceElement = interfaceList.get(i);

                stringBuilder.append("<HTML>");
                boolean bold = Optional.ofNullable(interfaceElement.getChildTextTrim(PREFERRED)).orElse("0").equals("1");
                String usage = interfaceElement.getChildTextTrim(USAGE);
                if (bold) {
                    stringBuilder.append("<B>");
                }
                Element aliasName = interfaceElement.getChild(ALIAS);
                if (aliasName == null) {
                    aliasName = interfaceElement.getChild(IFNAME);
                }
                stringBuilder.append(aliasName.getTextTrim());
                if (usage != null) {
                    stringBuilder.append(" (" + usage + "%)");
                }
                if (bold) {
                    stringBuilder.append("</B>");
                }
                m_interfaces[i] = stringBuilder.append("</HTML>").toString();
                // The builder is reset so the next interface starts a new string.
                stringBuilder.setLength(0);
            }
        }

        /**
         * Returns the action name.
         */
        @Override
        public String toString() {
            return m_name;
        }
    }

    /**
     * Draws a String array cell as a vertical list, one entry per line, using the table's
     * selection or normal background.
     */
    private class MultiLineTableCellRenderer extends JList<String> implements TableCellRenderer {

        @Override
        public Component getTableCellRendererComponent(JTable p_table,
                                                       Object p_object,
                                                       boolean p_isSelected,
                                                       boolean p_hasFocus,
                                                       int p_row,
                                                       int p_column) {
            if (p_object instanceof String[]) {
                this.setListData((String[]) p_object);
            }
            if (p_isSelected) {
                this.setBackground(UIManager.getColor("Table.selectionBackground"));
            } else {
                this.setBackground(UIManager.getColor("Table.background"));
            }
            return this;
        }
    }
}
