package com.oblato.cpm_vclass.client.appliance.detail;

import com.welnofen.cpm.client.appliance.detail.DefaultADPanel;
import com.welnofen.cpm.rmi.RObject;
import com.oblato.cpm_vclass.client.appliance.VclassAppliance;
import com.oblato.cpm_vclass.rmi.AgentCommandUtil;
import com.oblato.cpm_vclass.rmi.DAgentManagerCommand;
import com.oblato.util.comm.cmm.CmmConst;
import com.oblato.util.comm.cmm.DataNotFoundException;
import com.oblato.util.comm.cmm.WgXmlRpcRequest;
import com.oblato.util.comm.cmm.WgXmlRpcResponse;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import javax.swing.SwingUtilities;
import org.jdom.Element;

public class FrontPanel extends DefaultADPanel implements CmmConst {

	private FrontPanelTreePanel statusTreePanel;
	private FrontPanelGraphicPanel graphicPanel;

	private long lastRefreshTime = 0;

	/**
	 * SimpleDateFormat is not thread-safe, and this shared static instance is used without
	 * locking.
	 */
	private static final SimpleDateFormat sysTimeFormatXtm = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);

	private static final String[] XML_RPC_DETAIL_INFO_STATUS = new String[] { "/system/info", "/configuration/changetime", "/logger/server", "/firewall/connection/total" };
	private static final String[] XML_RPC_DETAIL_INFO_STATUS_11_10_1 = new String[] { "/system/info", "/configuration/changetime", "/logger/server", "/firewall/connection/total", "/dxcpd/info" };

	private DetailInfo detailInfo;
	private BasicInfo basicInfo;
	/**
	 * time passed to the last time we refreshed the panel
	 */
	private long timeSinceLastRefresh;

	private long trafficMeter;
	private double loadMeter;

	/** For Auth Total */
	private static Hashtable<String, Object> authIpsecTotalParams;
	private static Hashtable<String, Object> authSslvpnTotalParams;
	private static Hashtable<String, Object> authPptpTotalParams;
	private static Hashtable<String, Object> authFwTotalParams;

	private static String WG_LOG_SERVER_DISABLED;

	private void refreshXmlRpcPart1() throws Exception {
		String version = appl.rt_version;
		// The cluster view shows only the cluster name; the member view and single appliance view
		// also pass model, address and version.
		if (((VclassAppliance) appl).isZoomOutView()) {
			basicInfo = new BasicInfo(((VclassAppliance) appl).getClusterName());
		} else if (((VclassAppliance) appl).isZoomInView()) {
			basicInfo = new BasicInfo(appl.fClusterMemberName,
					appl.rt_model,
					appl.manageViaIp,
					version,
					""); /* no error */
		} else {
			basicInfo = new BasicInfo(appl.rt_name,
					appl.rt_model,
					appl.manageViaIp,
					version,
					""); /* no error */
		}

		// update the gui
		SwingUtilities.invokeAndWait(new Runnable() {
			@Override
			public void run() {
				statusTreePanel.setBasicInfo(basicInfo);
			}
		});

	}

	private void refreshXmlRpcPart2() throws Exception {
		DAgentManagerCommand.XmlRpcMessage msg = null;
		RObject ro = null;
		WgXmlRpcRequest request = null;

		// appliances that support the dimension command also report /dxcpd/info
		if (((VclassAppliance) appl).supportsDimensionCommand()) {
			// The longer path list adds /dxcpd/info, which the DIM block below reads only under
			// the same check.
			request = WgXmlRpcRequest.createStatusRequest(XML_RPC_DETAIL_INFO_STATUS_11_10_1);
		} else {
			request = WgXmlRpcRequest.createStatusRequest(XML_RPC_DETAIL_INFO_STATUS);
		}
		msg = DAgentManagerCommand.getXmlRpcMessageCommand(appl.id, request);
		ro = AgentCommandUtil.sendCommand(appl, msg);
		WgXmlRpcResponse response = (WgXmlRpcResponse) ro.getData();

		final String contact = response.getString("/system/info/contact");
		final String location = response.getString("/system/info/location");
		final long upTime = response.getLong("/system/info/uptime");
		final String serial = response.getString("/system/info/serial");
		final long configChangeTime = response.getLong("/configuration/changetime");

		// localtime comes in ISO 8601 form
		final Date sysTime = sysTimeFormatXtm.parse(response.getString("/system/info/localtime"));
		loadMeter = response.getDouble("/system/info/cpu_util_1");

		detailInfo = new DetailInfo();
		detailInfo.appTime = sysTime;
		detailInfo.sysUpTime = upTime;

		List logHosts = response.getList("/logger/server");
		if (logHosts != null) {
			if (logHosts.size() > 0) {
				detailInfo.loghost = ((org.jdom.Element) logHosts.get(0)).getText();
				detailInfo.logStatus = 2;
			}

			// Only the first two log servers are read; any further entries are ignored.
			if (logHosts.size() > 1) {
				String logserver2 = ((org.jdom.Element) logHosts.get(1)).getText();

				// The second log server is shown only when its text differs from
				// WG_LOG_SERVER_DISABLED, which must already be set or this throws.
				if (!FrontPanel.WG_LOG_SERVER_DISABLED.equals(logserver2)) {
					detailInfo.loghost2 = logserver2;
					detailInfo.logStatus2 = 2;
				}
			}
		}

		// dimStatus values: 0 not supported, 1 disabled, 2 enabled but disconnected, 3 connected.
		detailInfo.dimStatus = 0;
		if (((VclassAppliance) appl).supportsDimensionCommand()) {
			try {
				int dimEnabled = response.getInt("/dxcpd/info/enabled");
				if (dimEnabled == 0) {
					detailInfo.dimStatus = 1;
				} else {
					int dimConnected = response.getInt("/dxcpd/info/connected");
					if (dimConnected == 0) {
						detailInfo.dimStatus = 2;
						detailInfo.dimServerDisconnectReason = response.getString("/dxcpd/info/disconnect_reason");
					} else {
						detailInfo.dimStatus = 3;
						detailInfo.dimServerAddr = response.getString("/dxcpd/info/serveraddr");
						detailInfo.dimServerName = response.getString("/dxcpd/info/servername");
					}
				}
			} catch (DataNotFoundException dnfe) {
				// no DIM info in the response
			}

		}


		detailInfo.activeConnections = response.getLong("/firewall/connection/total/value");
		detailInfo.serialNumber = serial;
		detailInfo.contact = contact;
		detailInfo.location = location;
		// The change time is counted in seconds, so it is multiplied by 1000 for Date; for example
		// 1000 becomes 1000000 ms.
		detailInfo.lastConfigChange = new Date(configChangeTime * 1000);

		// 2nd Batch
		request = WgXmlRpcRequest.createStatusRequest("/firewall/counter/device");

		// All four lookups share one path and differ only in their parameters, so each result in
		// the list is one group's count.
		request.addXpath("/authentication/total", FrontPanel.authIpsecTotalParams);
		request.addXpath("/authentication/total", FrontPanel.authSslvpnTotalParams);
		request.addXpath("/authentication/total", FrontPanel.authPptpTotalParams);
		request.addXpath("/authentication/total", FrontPanel.authFwTotalParams);

		msg = DAgentManagerCommand.getXmlRpcMessageCommand(appl.id, request);

		ro = AgentCommandUtil.sendCommand(appl, msg);
		response = (WgXmlRpcResponse) ro.getData();

		List authListTotal = response.getList("/authentication/total");
		// Reset before summing so that counts from an earlier refresh are not added again.
		detailInfo.authenticatedUsers = 0;
		for (Iterator i = authListTotal.iterator(); i.hasNext(); ) {
			detailInfo.authenticatedUsers += VclassAppliance.getLong((Element) i.next(), "total_count");
		}

		detailInfo.allowedPackets = response.getLong("/firewall/counter/device/allowed_packets");
		detailInfo.deniedPackets = response.getLong("/firewall/counter/device/denied_packets");

		trafficMeter = response.getLong("/firewall/counter/device/sent_bytes");
		// The first refresh measures from zero, so this interval is the whole epoch time in
		// milliseconds rather than a real gap between refreshes.
		timeSinceLastRefresh = System.currentTimeMillis() - lastRefreshTime;
		lastRefreshTime = System.currentTimeMillis();

		SwingUtilities.invokeAndWait(new Runnable() {
			@Override
			public void run() {
				FrontPanel.this.graphicPanel.setDetailInfo(FrontPanel.this.detailInfo);
				// Both values are scaled down by 1000: bytes become thousands of bytes and the
				// refresh interval becomes seconds.
				FrontPanel.this.graphicPanel.setTrafficMeter(trafficMeter / 1000L, timeSinceLastRefresh / 1000L);
				FrontPanel.this.graphicPanel.setLoadMeter(loadMeter);
			}
		});
	}
}
