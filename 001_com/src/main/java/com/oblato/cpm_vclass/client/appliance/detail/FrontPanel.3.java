package com.oblato.cpm_vclass.client.appliance.detail;

import com.welnofen.cpm.client.appliance.detail.DefaultADPanel;
import com.welnofen.cpm.rmi.RObject;
import com.welnofen.cpm.util.Utils;
import com.oblato.cpm_vclass.client.appliance.VclassAppliance;
import com.oblato.cpm_vclass.rmi.AgentCommandUtil;
import com.oblato.cpm_vclass.rmi.DAgentManagerCommand;
import com.oblato.util.comm.cmm.CmmConst;
import com.oblato.util.comm.cmm.DataNotFoundException;
import com.oblato.util.comm.cmm.WgXmlRpcRequest;
import com.oblato.util.comm.cmm.WgXmlRpcResponse;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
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
	
	/**
	 * SimpleDateFormat is not thread-safe; this shared static instance must only be used from one
	 * thread at a time. Pattern example: "Jan05 13:04:22 2024 GMT" parses with the US locale.
	 */
	private static final SimpleDateFormat certDateFormat = new SimpleDateFormat("MMMdd HH:mm:ss yyyy z", Locale.US);
	
	private WirelessRadioInfo wirelessRadioInfo;
	private WirelessRadioInfo dualWifi5gRadioInfo;

	private Vector<String> dnsServers;
	
	private DetailInfo detailInfo;
	
	private ClusterInfo clusterInfo;
	
	private CertInfo certInfos[];
	
	private boolean lteModemDetected;
	private LteModemInfo lteModemInfo;
	
	
	private Hashtable<String, Integer> certIdMap;  // k:fingerprint or purpose+name+type, v:id
	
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

	public static class CertInfo implements Utils.HasIdName {
		public int id;
		public String name;
		public int type;
		public Date validFrom;
		public Date validTo;
		public String fingerprint;
		
		public Date sysTime;
		
		public boolean pending;
		
		/**
		 * Checks run in order, so a revoked cert (type 5) reads as revoked even if it is also out
		 * of date; a cert is valid when validFrom <= appTime <= validTo. validFrom/validTo must be
		 * non-null for any type other than 5.
		 */
		public String getCertStatus(Date appTime) {
			if (type == 5) {
				return Resource.getString("FrontPanel.cert.revoked");
			} else if (validFrom.getTime() > appTime.getTime()) {
				return Resource.getString("FrontPanel.cert.invalid");
			} else if (validTo.getTime() < appTime.getTime()) {
				return Resource.getString("FrontPanel.cert.expired");
			} else {
				return Resource.getString("FrontPanel.cert.valid");
			}
		}
		
		// ------------------------------------
		// HasIdName (Utils.HasIdName)
		// ------------------------------------
		public String getName() {
			return this.name;
		}
		public long getId() {
			return this.id;
		}
	}

	public static class ServerInfo {
		public int primaryLogServerStatus = 0;
		public String primaryLogServerAddr = "";
		public String primaryLogServerHostname; // store hostname if we have it
		public String primaryLogServerDisconnectReason;
		public int backupLogServerStatus = 0;
		public String backupLogServerAddr = "";
		public String backupLogServerHostname; // store hostname if we have it
		public String backupLogServerDisconnectReason;
		public String tdrStatus = "";
		public String tdrDisconnectReason = "";
		public String wgcStatus = "";
		public int wgcLoggingStatus = 0;
		public int wgcManagementStatus = 0;
		public String wgcDisconnectReason = "";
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
			Element cert = (Element) certList.get(i);
			String id = cert.getChildText("id");
			String purpose = cert.getChildText("purpose");
			String name = cert.getChildText("name");
			
			// proxy/ca certificates are left out of the list and never get an id entry.
			if (! "proxy/ca".equals(purpose)) {
				CertInfo certInfo = new CertInfo();
				certInfo.type = VclassAppliance.getInt(cert, "type");
				certInfo.fingerprint = VclassAppliance.getString(cert, "finger_print");
				
				// id comes from getChildText and is dereferenced directly, so every cert element
				// must carry an id child; an empty id maps to -1 and is reassigned below.
				if (!id.isEmpty()) {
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
			String fp = (String) e.next();
			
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
									String logserver1 = (String) ((Element) logHosts.get(0)).getText();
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
									String logserver2 = (String) ((Element) logHosts.get(1)).getText();
					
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
							int dnswatchEnabled = (int) memberResponse.getInt("/dnswatch/status/enabled");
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
								int dimEnabled = (int) memberResponse.getInt("/dxcpd/info/enabled");
								if (dimEnabled == 0) {
									memberInfo.dimStatus = 1;
								} else {
									int dimConnected = (int) memberResponse.getInt("/dxcpd/info/connected");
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

	

}
