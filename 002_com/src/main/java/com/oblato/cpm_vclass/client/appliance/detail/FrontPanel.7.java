package com.oblato.cpm_vclass.client.appliance.detail;

import com.welnofen.cpm.client.ManagerCenter;
import com.welnofen.cpm.client.appliance.detail.DefaultADPanel;
import com.welnofen.cpm.client.console.Top;
import com.welnofen.cpm.rmi.RObject;
import com.oblato.cpm_vclass.rmi.DAgentManagerCommand;
import com.oblato.util.comm.cmm.CmmConst;
import com.oblato.util.comm.cmm.DataContainer;
import java.util.Date;
import java.util.Locale;
import javax.swing.SwingUtilities;

public class FrontPanel extends DefaultADPanel implements CmmConst {
	/**
	* panel to show the basic info of the appliance
	*/
	private FrontPanelTreePanel statusTreePanel;

	private FrontPanelGraphicPanel graphicPanel;

	/**
	 * Zero until the first refreshCmmPart2 completes.
	 */
	private long lastRefreshTime = 0;

    static private final java.text.SimpleDateFormat sysTimeFormatCmm = 
        new java.text.SimpleDateFormat("EEE MMM dd HH:mm:ss yyyy", Locale.US);

    // parameters
    private DetailInfo detailInfo;
    private BasicInfo basicInfo;
    private DataContainer dcSysCounters;
    private DataContainer dcSysInfo;
    private long timeSinceLastRefresh;
    private long trafficMeter;
    private double loadMeter;

    /**
     * Fetches the appliance's system info, keeps it in dcSysInfo for refreshCmmPart2, and blocks
     * until the tree panel shows it.
     */
    private void refreshCmmPart1() throws Exception {
        DAgentManagerCommand.CmmMessage msg = null;
        RObject ro = null;

        msg = DAgentManagerCommand.getCmmMessageCommand(appl.id, null, 
                4,
                201);
        ro = ManagerCenter.getPluginManager().sendPluginCommand(Top.getSid(), msg);
        dcSysInfo = (DataContainer) ro.getData();

        basicInfo = new BasicInfo(dcSysInfo.getString("name"),
                dcSysInfo.getString("package"),
                appl.manageViaIp,
                dcSysInfo.getString("version"),
                dcSysInfo.getString("patch"));

        // schedule a job in awt to update status tree panel with basic info
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                statusTreePanel.setBasicInfo(basicInfo);
            }
        }); // end of statusTreePanel.setBasicInfo
    }

    private void refreshCmmPart2() throws Exception {
        DAgentManagerCommand.CmmMessage msg = null;
        DataContainer dcIn = null;
        RObject ro = null;

        msg = DAgentManagerCommand.getCmmMessageCommand(appl.id, null, 
                1,
                603);
        ro = ManagerCenter.getPluginManager().sendPluginCommand(Top.getSid(), msg);
        DataContainer dcHandshake = (DataContainer) ro.getData();

        msg = DAgentManagerCommand.getCmmMessageCommand(appl.id, null, 
                1,
                202);
        ro = ManagerCenter.getPluginManager().sendPluginCommand(Top.getSid(), msg);
        dcSysCounters = (DataContainer) ro.getData();

        // convert into DetailInfo
        detailInfo = new DetailInfo();
        String sysTime = dcSysCounters.getString("sys_time");
        // The time must match "EEE MMM dd HH:mm:ss yyyy" with English day and month names, e.g.
        // "Mon Jan 05 13:04:00 2004"; any other shape throws ParseException. SimpleDateFormat is
        // not thread-safe, and this formatter is shared by all instances.
        detailInfo.appTime = sysTimeFormatCmm.parse(sysTime);
        detailInfo.sysUpTime = Long.parseLong(dcSysCounters.getString("sys_up_time"));
        detailInfo.loghost = dcSysCounters.getString("log-server-ip");
        detailInfo.logStatus = getLogServerStatus(dcSysCounters.getString("log-server-status"));

        detailInfo.allowedPackets = dcSysCounters.getLong("total_out_packet");
        detailInfo.deniedPackets = dcSysCounters.getLong("total-denied-packets");
        detailInfo.authenticatedUsers = dcSysCounters.getLong("total-auth-users");
        detailInfo.totalConnections = dcSysCounters.getLong("no_stream");
        detailInfo.activeConnections = dcSysCounters.getLong("no_active_stream");

        // Serial number, contact and location come from dcSysInfo, which refreshCmmPart1 sets, so
        // part 1 must run first or this line fails on null.
        detailInfo.serialNumber 
        = dcSysInfo.getString("sn");
        detailInfo.contact
        = dcSysInfo.getString("contact");
        detailInfo.location
        = dcSysInfo.getString("location");
        // policy version holds the time of the last configuration change in seconds
        detailInfo.lastConfigChange
        = new Date(Long.parseLong(
                dcHandshake.getString("policyVersion")) * 1000);

        // values for the graphic panel
        trafficMeter = dcSysCounters.getLong("total_out_byte");
        // cpu_util_5 arrives as a string and is parsed as a float; a missing or non-numeric value
        // throws and abandons the refresh before the graphic panel is updated.
        loadMeter = Float.parseFloat(dcSysCounters.getString("cpu_util_5"));
        // The elapsed interval is measured before lastRefreshTime is overwritten; on the first
        // refresh lastRefreshTime is 0, so the interval spans the whole epoch rather than one
        // poll.
        timeSinceLastRefresh = System.currentTimeMillis() - lastRefreshTime;
        lastRefreshTime = System.currentTimeMillis();

        // refresh graphic panel on the Swing thread
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // Both values are divided by 1000 with integer division, so an interval under one
                // second becomes 0 seconds.
                graphicPanel.setTrafficMeter(trafficMeter / 1000, 
                        timeSinceLastRefresh / 1000);
                graphicPanel.setLoadMeter(loadMeter);
                graphicPanel.setDetailInfo(detailInfo);
            }
        }); // end of SwingUtilities.invokeAndWait
    }
}
