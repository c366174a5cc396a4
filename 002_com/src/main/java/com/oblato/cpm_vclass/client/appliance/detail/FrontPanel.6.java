package com.oblato.cpm_vclass.client.appliance.detail;
import com.welnofen.cpm.client.appliance.detail.DefaultADPanel;
import com.welnofen.cpm.rmi.DApplianceActiveFeature;
import com.welnofen.cpm.rmi.RObject;
import com.welnofen.cpm.util.EZLogger;
import com.oblato.cpm_vclass.client.appliance.VclassAppliance;
import com.oblato.cpm_vclass.rmi.AgentCommandUtil;
import com.oblato.cpm_vclass.rmi.DAgentManagerCommand;
import com.oblato.util.comm.cmm.CmmConst;
import com.oblato.util.comm.cmm.WgXmlRpcRequest;
import com.oblato.util.comm.cmm.WgXmlRpcResponse;
import java.text.NumberFormat;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import javax.swing.SwingUtilities;
import org.jdom.Element;

public class FrontPanel extends DefaultADPanel implements CmmConst {
	private FrontPanelTreePanel statusTreePanel;

	private String avInfoStr;
	private String ipsInfoStr;
	private String spamInfoStr;
	private String wbInfoStr;
	private String raInfoStr;
	private String dlpInfoStr;
	private String aptInfoStr;

	private boolean avSupported;
	private boolean ipsSupported;
	private boolean spamSupported;
	private boolean wbSupported;
	private boolean raSupported;
	private boolean dlpSupported;
	private boolean aptSupported;

	private Hashtable<String, Integer> ifTypeStrMap = new Hashtable<String, Integer>();
	private Hashtable<String, Integer> ifStatusStrMap = new Hashtable<String, Integer>();
	private Hashtable<String, Integer> ifAssignTypeStrMap = new Hashtable<String, Integer>();
	
	// Extra info for a wireless interface
	public static class WirelessInterfaceInfo extends InterfaceInfo {
		public static int WIRELESS_ID_OFFSET = 100000;
	
		public String bridgeInfName;
	}

	/**
	 * Used in XML-RPC version of refresh to get all of the active features.
	 */
	private void refreshXMLRpcPart6() throws Exception {
		DAgentManagerCommand.XmlRpcMessage msg = null;
		RObject ro = null;
		// Clearing features so they are not kept across refreshes
		avSupported = false;
		ipsSupported = false;
		spamSupported = false;
		wbSupported = false;
		raSupported = false;
		dlpSupported = false;
		aptSupported = false;

		// First thing is to get the active features
		RObject r = AgentCommandUtil.sendCommand(appl, DAgentManagerCommand
				.getGetActiveFeatureCommand(appl.id.longValue()));

		// Gather the statuses for the installed features
		Vector featureList = (Vector) r.getData();
		for (int i = 0; i < featureList.size(); i++) {
			DApplianceActiveFeature feature = (DApplianceActiveFeature) featureList
					.elementAt(i);
			if (feature.feature.equals(DApplianceActiveFeature.FEATURE_N_AV)
					|| feature
							.feature
							.equals(DApplianceActiveFeature.FEATURE_N_AV_TRIAL)) {
				// The licensed and trial entries set the same flag, so when both are in the list
				// the one that comes later decides the value.
				avSupported = feature.status == 1;
			} else if (feature.feature
					.equals(DApplianceActiveFeature.FEATURE_N_IPS)
					|| feature
							.feature
							.equals(DApplianceActiveFeature.FEATURE_N_IPS_TRIAL)) {
				ipsSupported = feature.status == 1;
			} else if (feature.feature
					.equals(DApplianceActiveFeature.FEATURE_N_WEBBLOCKER)
					|| feature
							.feature
							.equals(DApplianceActiveFeature.FEATURE_N_WEBBLOCKER_TRIAL)) {
				wbSupported = feature.status == 1;
			} else if (feature.feature
					.equals(DApplianceActiveFeature.FEATURE_N_SPAMBLOCKER)
					|| feature
							.feature
							.equals(DApplianceActiveFeature.FEATURE_N_SPAMBLOCKER_TRIAL)) {
				spamSupported = feature.status == 1;
			} else if (feature.feature
					.equals(DApplianceActiveFeature.FEATURE_N_RED)
					|| feature
							.feature
							.equals(DApplianceActiveFeature.FEATURE_N_RED_TRIAL)) {
				/*
				 * RA is only supported if it is licensed and the appliance
				 * reports supporting it.
				 */
				 raSupported = feature.status == 1 && ((VclassAppliance)appl).supportsRa();
			} else if (feature.feature
					.equals(DApplianceActiveFeature.FEATURE_N_DLP)
					|| feature
							.feature
							.equals(DApplianceActiveFeature.FEATURE_N_DLP_TRIAL)) {
				/*
				 * DLP is only supported if it is licensed and the appliance
				 * reports supporting it.
				 */
				 dlpSupported = feature.status == 1 && ((VclassAppliance)appl).supportsDlp();
			} else if (feature.feature
					.equals(DApplianceActiveFeature.FEATURE_N_APT)
					|| feature
							.feature
							.equals(DApplianceActiveFeature.FEATURE_N_APT_TRIAL)) {
				/*
				 * APT is only supported if it is licensed and the appliance
				 * reports supporting it.
				 */
				 aptSupported = feature.status == 1 && ((VclassAppliance)appl).supportsApt();
			}
		}
		
		// The IPS report path is requested only when the appliance supports app control. The
		// firewall IPS reads further down use the same capability checks, so those paths are only
		// read from a response that asked for them.
		WgXmlRpcRequest request = null;
		if( ((VclassAppliance)appl).supportsAppControl() ) {
			request = WgXmlRpcRequest.createStatusRequest(new String[] {
				"/proxy/status",
				"/firewall/ips/report",
			});
		} else {
			request = WgXmlRpcRequest.createStatusRequest("/proxy/status");
		}
		msg = DAgentManagerCommand.getXmlRpcMessageCommand(appl.id, request);
		ro = AgentCommandUtil.sendCommand(appl, msg);

		WgXmlRpcResponse response = (WgXmlRpcResponse) ro.getData();
		List xmlData = response.getList( "/proxy/status" );
		// An empty proxy status list sets all seven service strings to their unknown text, not to
		// the no-licence text.
		if (xmlData.size() > 0) {
			Element root = (Element) xmlData.get(0);
			if (avSupported) {
				Element statElement = root.getChild("av").getChild("stat");

				long vCount = Long.parseLong(statElement
						.getChildText("num_viruses"));
				long fCount = Long.parseLong(statElement
						.getChildText("num_files"));
				long notScanedCount = Long.parseLong(statElement
						.getChildText("num_not_scanned"));
				avInfoStr = Resource.getString(
						"FrontPanel.ss.av",
						new Object[] {
								NumberFormat.getInstance().format(vCount),
								NumberFormat.getInstance().format(
										fCount - notScanedCount) });
			} else {
				avInfoStr = Resource.getString("FrontPanel.av.nolic");
			}

			if (ipsSupported) {
				// Check for the IPS Information, which is different depending
				// on the capabilities. First get the information about the
				// firewall, but only if that capability is present.
				if(((VclassAppliance)appl).supportsUserModeAppControl()) {
					long iCount_firewall = response.getLong("/firewall/ips/report/detected");
					long sCount_firewall = response.getLong("/firewall/ips/report/scanned");
					// Get iCount and sCount
					Element statElement = root.getChild("ips").getChild("stat");
	
					long iCount_stat = Long.parseLong(statElement.getChildText("num_attacks"));
					long sCount_stat = Long.parseLong(statElement.getChildText("num_payloads"));
	
					// For example, a firewall count of 3 detected and a proxy count of 2 attacks
					// shows 5.
					long iCount = iCount_firewall + iCount_stat;
					long sCount = sCount_firewall + sCount_stat;
					
					ipsInfoStr = Resource.getString("FrontPanel.ss.ips",
							NumberFormat.getInstance().format(iCount), NumberFormat
							.getInstance().format(sCount));
				} else if( ((VclassAppliance)appl).supportsAppControl() ) {
					long iCount = response.getLong("/firewall/ips/report/detected");
					long sCount = response.getLong("/firewall/ips/report/scanned");
					ipsInfoStr = Resource.getString("FrontPanel.ss.ips",
							NumberFormat.getInstance().format(iCount), NumberFormat
							.getInstance().format(sCount));
				} else {
					// Only the proxy IPS statistics are available
					Element statElement = root.getChild("ips").getChild("stat");
	
					long iCount = Long.parseLong(statElement.getChildText("num_attacks"));
					long sCount = Long.parseLong(statElement.getChildText("num_payloads"));
					
					ipsInfoStr = Resource.getString("FrontPanel.ss.ips",
							NumberFormat.getInstance().format(iCount), NumberFormat
							.getInstance().format(sCount));
				}
			} else {
				ipsInfoStr = Resource.getString("FrontPanel.ips.nolic");
			}

			if (spamSupported) {
				Element statElement = root.getChild("ctspam").getChild("stat");

				long blockCount = Long.parseLong(statElement
						.getChildText("num_confirmed"));
				// The total adds clean, confirmed, bulk and suspect, so confirmed messages appear
				// in both numbers. For example, 10 clean, 2 confirmed, 3 bulk and 1 suspect shows
				// 2 of 16.
				long totalCount = 0;
				totalCount += Long.parseLong(statElement
						.getChildText("num_clean"));
				totalCount += Long.parseLong(statElement
						.getChildText("num_confirmed"));
				totalCount += Long.parseLong(statElement
						.getChildText("num_bulk"));
				totalCount += Long
						.parseLong(statElement.getChildText("num_suspect"));
				spamInfoStr = Resource.getString(
						"FrontPanel.ss.spam",
						new Object[] {
								NumberFormat.getInstance().format(blockCount),
								NumberFormat.getInstance().format(totalCount) });
			} else {
				spamInfoStr = Resource.getString("FrontPanel.spamblocker.nolic");
			}

			if (wbSupported) {
				Element statElement = root.getChild("wb").getChild("stat");

				long blockCount = Long.parseLong(statElement
						.getChildText("deny"));
				long totalCount = Long.parseLong(statElement
						.getChildText("requests"));
				wbInfoStr = Resource.getString(
						"FrontPanel.ss.wb",
						new Object[] {
								NumberFormat.getInstance().format(blockCount),
								NumberFormat.getInstance().format(totalCount) });
			} else {
				wbInfoStr = Resource.getString("FrontPanel.webblocker.nolic");
			}

			if (raSupported) {
				Element statElement = root.getChild("ra").getChild("stat");

				long blockCount = Long.parseLong(statElement
						.getChildText("num_high_hit"));
				long totalCount = Long.parseLong(statElement
						.getChildText("num_total_score"));
				raInfoStr = Resource.getString(
						"FrontPanel.ss.ra",
						new Object[] {
								NumberFormat.getInstance().format(blockCount),
								NumberFormat.getInstance().format(totalCount) });
			} else {
				raInfoStr = Resource.getString("FrontPanel.ra.nolic");
			}

			if (dlpSupported) {
				Element statElement = root.getChild("dlp").getChild("stat");

				long scannedCount = Long.parseLong(statElement
						.getChildText("num_scanned"));
				long violationsCount = Long.parseLong(statElement
						.getChildText("num_violations"));
				// Violations are passed first and scanned second, which is the reverse of the
				// order they are read in.
				dlpInfoStr = Resource.getString(
						"FrontPanel.ss.dlp",
						new Object[] {
								NumberFormat.getInstance().format(violationsCount),
								NumberFormat.getInstance().format(scannedCount) });
			} else {
				dlpInfoStr = Resource.getString("FrontPanel.dlp.nolic");
			}

			if (aptSupported) {
				Element statElement = root.getChild("apt").getChild("stat");

				long scannedCount = Long.parseLong(statElement
						.getChildText("num_scanned"));
				long notifiedCount = Long.parseLong(statElement
						.getChildText("num_notified"));
				long preventedCount = Long.parseLong(statElement
						.getChildText("num_prevented"));
				// Both notified and prevented count as detected. For example, 4 notified and 6
				// prevented shows 10.
				long detectedCount = notifiedCount + preventedCount;
				aptInfoStr = Resource.getString(
						"FrontPanel.ss.apt",
						new Object[] {
								NumberFormat.getInstance().format(detectedCount),
								NumberFormat.getInstance().format(scannedCount) });
			} else {
				aptInfoStr = Resource.getString("FrontPanel.apt.nolic");
			}
		} else {
			avInfoStr = Resource.getString("FrontPanel.av.unknown");
			ipsInfoStr = Resource.getString("FrontPanel.ips.unknown");
			spamInfoStr = Resource.getString("FrontPanel.spamblocker.unknown");
			wbInfoStr = Resource.getString("FrontPanel.webblocker.unknown");
			raInfoStr = Resource.getString("FrontPanel.ra.unknown");
			dlpInfoStr = Resource.getString("FrontPanel.dlp.unknown");
			aptInfoStr = Resource.getString("FrontPanel.apt.unknown");
		}

		// Lastly, warn about newer signatures if the appliance caches
		// the available signature versions.
		if(((VclassAppliance)appl).cachesAvailSigVersion()) {
			// Grab the current signature versions
			request = WgXmlRpcRequest.createStatusRequest("/signatures/version");
			msg = DAgentManagerCommand.getXmlRpcMessageCommand(appl.id, request);
			ro = AgentCommandUtil.sendCommand(appl, msg);
			response = (WgXmlRpcResponse) ro.getData();

			String gavCurrentVersion = response.getString( "/signatures/version/gav_version" );
			String ipsCurrentVersion = response.getString( "/signatures/version/ips_version" );
			// The DLP version is read only when DLP is supported. It stays null otherwise, and the
			// DLP check below is guarded by the same flag.
			String dlpCurrentVersion = null;
			if (dlpSupported) {
				dlpCurrentVersion = response.getString( "/signatures/version/dlp_version" );
			}

			// Find if there are new signatures available
			request = WgXmlRpcRequest.createActionRequest("/signatures/check");
			msg = DAgentManagerCommand.getXmlRpcMessageCommand(appl.id, request);
			ro = AgentCommandUtil.sendCommand(appl, msg);
			response = (WgXmlRpcResponse) ro.getData();
			response.setCmdPrepend( "" );
			
			// Signature warnings are updated only when the check response has an ok node.
			// Otherwise the warnings set on an earlier refresh are left untouched.
			if (response.hasString("/signatures/check/ok")) {
				Vector warnings = new Vector();
				String availableSignatureVersion = response.getString( "/signatures/check/ok/gav" );
				int warningType = 4;
				String warningMsg = Resource.getString("SecurityReportPanel.warning.avSignature", availableSignatureVersion);
				// An empty available version, or one equal to the installed version, produces no
				// warning. setWarnings is still called with the empty list for this type.
				if( !availableSignatureVersion.isEmpty() && !availableSignatureVersion.equals(gavCurrentVersion) ) {
					warnings.add(new WarningData(warningType, warningMsg, new WarningData.WarningClickListener(){
						public void warningClicked(){
							parentFrame.setSelectedTab(((VclassApplianceDetailFrame)parentFrame).getSecurityPanel());
						}
					}));
				}
				((VclassApplianceDetailFrame)parentFrame).setWarnings(warnings, warningType);
			
				warnings = new Vector();
				availableSignatureVersion = response.getString( "/signatures/check/ok/ips" );
				warningType = 6;
				warningMsg = Resource.getString("SecurityReportPanel.warning.ipSignature", availableSignatureVersion);
				if( !availableSignatureVersion.isEmpty() && !availableSignatureVersion.equals(ipsCurrentVersion) ) {
					warnings.add(new WarningData(warningType, warningMsg, new WarningData.WarningClickListener(){
						public void warningClicked(){
							parentFrame.setSelectedTab(((VclassApplianceDetailFrame)parentFrame).getSecurityPanel());
						}
					}));
				}
				((VclassApplianceDetailFrame)parentFrame).setWarnings(warnings, warningType);

				if (dlpSupported) {
					warnings = new Vector();
					availableSignatureVersion = response.getString( "/signatures/check/ok/dlp" );
					warningType = 11;
					warningMsg = Resource.getString("SecurityReportPanel.warning.dlpSignature", availableSignatureVersion);
					// The comparison is against the version read before the check request. A
					// version installed between the two requests therefore still raises a warning
					// until the next refresh.
					if( !availableSignatureVersion.isEmpty() && !availableSignatureVersion.equals(dlpCurrentVersion) ) {
						warnings.add(new WarningData(warningType, warningMsg, new WarningData.WarningClickListener(){
							public void warningClicked(){
								parentFrame.setSelectedTab(((VclassApplianceDetailFrame)parentFrame).getSecurityPanel());
							}
						}));
					}
					((VclassApplianceDetailFrame)parentFrame).setWarnings(warnings, warningType);
				}
			}
		}
		
		// Set the status of the services
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
						statusTreePanel.setAVInfo(avInfoStr);
						statusTreePanel.setIPSInfo(ipsInfoStr);
						statusTreePanel.setSpamInfo(spamInfoStr);
						statusTreePanel.setWbInfo(wbInfoStr);
						statusTreePanel.setRaInfo(raInfoStr);
						statusTreePanel.setDlpInfo(dlpInfoStr);
						statusTreePanel.setAptInfo(aptInfoStr);
			}
		});
	}
	
	/**
	 * Checking for dynamic route information.
	 * 
	 * @warning The dynamic route information may come back as
	 *              nothing, which is fine.
	 */
	private void refreshXMLRpcPart7() throws Exception {
		
		//
		// Only appliances that support the dynamic routing status
		// report it, so return immediately if this is not supported.
		//
		if( ((VclassAppliance)appl).supportsDynRouteStatus() == false ) {
			// No request is sent, and the dynamic route warnings are left as they were.
			return;
		}

		DAgentManagerCommand.XmlRpcMessage msg = null;
		RObject ro = null;

		WgXmlRpcRequest request = WgXmlRpcRequest.createStatusRequest("/dynroute/status");
		msg = DAgentManagerCommand.getXmlRpcMessageCommand(appl.id, request);
		ro = AgentCommandUtil.sendCommand(appl, msg);

		WgXmlRpcResponse response = (WgXmlRpcResponse) ro.getData();
		List taskList = response.getList( "/dynroute/status/tasks/task" );
		Element taskNode;
		String enable, running, taskName, code;
		Vector warnings = new Vector();
		for (Iterator i = taskList.iterator(); i.hasNext();) {
			taskNode = (Element) i.next();
			enable = taskNode.getChildText("enable"); 
			running = taskNode.getChildText("running");
			
			// The task is enabled but not running
			if ("1".equals(enable) && !"1".equals(running)) {
				
				taskName = taskNode.getChildText("name");

				// make taskName more English-friendly
				if ("ripd".equals(taskName)) {
					// Only these three daemon names are mapped. Any other name appears in the
					// warning as reported.
					taskName = "RIP";
				} else if ("ospfd".equals(taskName)) {
					taskName = "OSPF";
				} else if ("bgpd".equals(taskName)) {
					taskName = "BGP";
				}
				
				Element errorNode = taskNode.getChild("error");
				if (errorNode == null) {
					EZLogger.println("Missing <error> element in /dynroute/status for " + taskName);
					// A task without an error node is logged and skipped, so it adds no warning.
					continue;
				}
				
				code = errorNode.getChildText("code");
				if (code == null) {
					EZLogger.println("Missing <error><code> element in /dynroute/status for " + taskName);
					continue;
				}
				// Code 1 is a configuration error that carries a line number and line text. Code 2
				// carries a free-text reason. Any other code is skipped silently.
				if ("1".equals(code)) {
					String lineno = errorNode.getChildText("lineno");
					String line = errorNode.getChildText("line"); 
					if (line != null) {
						line = line.trim();
					}
					warnings.add(new WarningData(
							8, 
							Resource.getString("FrontPanel.dynroute.warning.config",
									taskName, lineno, line)));
				} else if ("2".equals(code)) {
					String reason = errorNode.getChildText("reason");
					warnings.add(new WarningData(
							8, 
							Resource.getString("FrontPanel.dynroute.warning.generic",
									taskName, reason)));
				} else {
					// unknown error code
					continue;
				}
			}
		}
		// This is called even when the list is empty, so it always holds exactly the tasks found
		// failing in this refresh.
		setWarnings(warnings, 8);
	}
	
	///// Helper methods /////

	/**
	 * Generate a unique interface id based on the interface name.
	 * 
	 * @param  name  name of the interface whose id we want to get
	 * @return 0 if the name is not a known interface name
	 */
	private int getIfIdFromName(String name) {
	
		// A suffix that is not a number throws NumberFormatException to the caller. Only unknown
		// prefixes fall through to 0.
		if (name.startsWith("eth")) {
			int i = name.indexOf("-");
			if (i >= 0) {
				// A dash marks a sub-interface, and only the digits before it are used. For
				// example, "eth1-2" gives 1.
				return Integer.parseInt(name.substring(3, i)); // return just the base id
			} else {
				return Integer.parseInt(name.substring(3));
			}
		} else if (name.startsWith("vlan")) {
			return Integer.parseInt(name.substring(4));
			
		} else if (name.startsWith("br")) {
			return Integer.parseInt(name.substring(2));
			
		} else if (name.startsWith("sslvpn")) {  // SSL VPN tunnel interface
			// SSL VPN ids are shifted by 10000. For example, "sslvpn3" gives 10003.
			return Integer.parseInt(name.substring(6)) + 10000;
		
		} else if (name.startsWith("ath")) { 	   // wireless ath* interface
			// Wireless ids are shifted by WIRELESS_ID_OFFSET. For example, "ath2" gives 100002.
			return Integer.parseInt(name.substring(3)) + WirelessInterfaceInfo.WIRELESS_ID_OFFSET;
			
		} else if (name.startsWith("bond")) { 	  // LAG bonding interface
			return Integer.parseInt(name.substring(4));
		} else if (name.startsWith("pppoe")) { 	   // pppoe interface
			return Integer.parseInt(name.substring(5));
		}
				
		EZLogger.println("Unknown interface id: " + name);
		return 0;  // for unknown interfaces
	}

	private int getIfTypeFromStr(String typeStr) {
		// The lookup uses the lower-case form of the name. An unmatched type falls back to trusted
		// after logging. A null typeStr throws.
		Integer id = ifTypeStrMap.get(typeStr.toLowerCase());
		if (id == null) {
			EZLogger.println("Unknown interface type: " + typeStr);
			id = InterfaceInfo.TYPE_TRUSTED;    // default to trusted
		}
		return id.intValue();
	}

	private int getIfStatusFromStr(String typeStr) {
		Integer id = ifStatusStrMap.get(typeStr);
		if (id == null) {
			EZLogger.println("Unknown interface status: " + typeStr);
		}
		return id.intValue();
	}

	private int getIfAssignTypeFromStr(String typeStr) {
		Integer id = null;
		// A null typeStr is looked up as unknown and gets the default assign type of 1, the same
		// as an unmatched string.
		if (typeStr != null) {
			id = ifAssignTypeStrMap.get(typeStr); 
		}
		if (id == null) {
			EZLogger.println("Unknown interface assign type: " + typeStr);
			id = 1;  // default assign type
		}
		return id.intValue();
	}
	
	/**
	 * Get the unique PPP id from the interface name for a L2TP interface
	 * 
	 * @param  pppIfName
	 * @return the unique PPP interface id
	 */
	private long getIdFromPppIfName(String pppIfName) {

		try {
			// The first three characters are dropped. For example, "ppp7" gives 7. Any failure,
			// including a null or short name, is logged and returns 0 instead of throwing.
			String idStr = pppIfName.substring(3, pppIfName.length());
			long id = Long.parseLong( idStr );
			
			return id;

		} catch (Exception e) {
			
			EZLogger.println("Invalid PPP interface name for L2TP: " + pppIfName );
			EZLogger.printStackTrace(e);
			
			return 0;
		}	
	}
	
	private void doRefreshCmm() throws Exception {
		// Refreshing stops if the button text appears in the continue resource string. The check
		// is repeated before each part, so a change made during a refresh takes effect at the next
		// boundary between parts.
		if( Resource.getString("FrontPanel.continue").indexOf(refreshButton.getText()) >= 0 ) {
			return;
		}
		
		refreshCmmPart1();
		
		if( Resource.getString("FrontPanel.continue").indexOf(refreshButton.getText()) >= 0 ) {
			return;
		}
		
		refreshCmmPart2();
		
		if( Resource.getString("FrontPanel.continue").indexOf(refreshButton.getText()) >= 0 ) {
			return;
		}
		
		refreshCmmPart3();
		
		if( Resource.getString("FrontPanel.continue").indexOf(refreshButton.getText()) >= 0 ) {
			return;
		}
		
		refreshCmmPart4();
		
		if( Resource.getString("FrontPanel.continue").indexOf(refreshButton.getText()) >= 0 ) {
			return;
		}
		
		refreshCmmPart5();
		
		if( Resource.getString("FrontPanel.continue").indexOf(refreshButton.getText()) >= 0 ) {
			return;
		}
		
		refreshCmmPart6();
	}
}
