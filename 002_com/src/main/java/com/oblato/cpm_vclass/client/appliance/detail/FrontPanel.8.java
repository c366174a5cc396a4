package com.oblato.cpm_vclass.client.appliance.detail;

import com.netaphor.snmp.Counter;
import com.netaphor.snmp.Null;
import com.netaphor.snmp.OID;
import com.netaphor.snmp.OctetString;
import com.netaphor.snmp.VariableBinding;
import com.welnofen.cpm.client.ManagerCenter;
import com.welnofen.cpm.client.appliance.detail.DefaultADPanel;
import com.welnofen.cpm.client.common.SnmpUtil;
import com.welnofen.cpm.client.console.Top;
import com.welnofen.cpm.rmi.RObject;
import com.welnofen.cpm.util.EZLogger;
import com.oblato.cpm_vclass.client.appliance.VclassAppliance;
import com.oblato.cpm_vclass.rmi.DAgentManagerCommand;
import com.oblato.util.comm.cmm.CmmConst;
import com.oblato.util.comm.cmm.DataContainer;
import com.oblato.util.comm.snmp.OIDConst;
import com.oblato.util.comm.snmp.SnmpPDU;
import com.oblato.util.comm.snmp.SnmpUtils;
import com.oblato.util.comm.snmp.SnmpVarBind;
import javax.swing.SwingUtilities;

/**
 * Front panel of an appliance. Reads the appliance's capability, interface,
 * VLAN and traffic data over SNMP and the command channel, fills the
 * interface and VLAN models, and pushes them to the graphic and tree panels
 * on the Swing thread.
 */
public class FrontPanel extends DefaultADPanel implements CmmConst {
	
	private FrontPanelTreePanel statusTreePanel;
	private FrontPanelGraphicPanel graphicPanel;
	private int infGraphicMode;
	private String[] ifNames;
	
	//SNMP object IDs
	private static final OID[] ifInfoOIDs = {
		OIDConst.ifIndex,
		OIDConst.ifDescr,
		OIDConst.ifPhysAddress,
		OIDConst.ifOperStatus,
		OIDConst.ifInOctets,
		OIDConst.ifInUcastPkts,
		OIDConst.ifOutOctets,
		OIDConst.ifOutUcastPkts,
	};
	
	//data fetched from the device
	private SystemMode systemMode;
	private InterfaceInfo[] ifInfos;
	private VlanBridgeLaInfo[] vlanBridgeLaInfos;
	private InterfaceTrafficInfo trafficInfo;
	private InterfaceTrafficInfo trstTrafficInfo;
	private InterfaceTrafficInfo extTrafficInfo;
	private InterfaceTrafficInfo optTrafficInfo;
	private String gatewayStr;
	
	private boolean avSupported, ipsSupported, spamSupported, wbSupported;
	
	/**
	 * Fetches capability, counters, system mode, interface and VLAN configuration and the default
	 * route, rebuilds every model field, then hands them to the panels. The panels are only
	 * touched after all fetches succeed, so any exception thrown along the way leaves the panels
	 * showing the previous data.
	 */
	private void refreshCmmPart3() throws Exception {
		DAgentManagerCommand.CmmMessage msg = null;
		DataContainer dcIn = null;
		RObject ro = null;
		
		//get the enabled interface number
		int numEnabledInf;
		msg = DAgentManagerCommand.getCmmMessageCommand(appl.id, null, 4, 604);
		ro = ManagerCenter.getPluginManager().sendPluginCommand(
				Top.getSid(), msg);
		DataContainer dcCapability = (DataContainer) ro.getData();
		dcCapability = dcCapability.getDataContainer("activeFeature");
		// Fallback when the capability list has no INTERFACE_NUM entry. It sets how many SNMP rows
		// are requested below.
		numEnabledInf = 3;
		// Scanning from the end means that if a feature appears more than once, the last entry
		// wins. The four subscription loops below follow the same rule.
		for (int i = dcCapability.size() - 1; i >= 0; i--) {
			DataContainer feature = dcCapability.getDataContainer(i);
			if (feature.getString("feature").equals("INTERFACE_NUM")) {
				numEnabledInf = (int) feature.getLong("capacity");
				break;
			}
		}
		
		//get subscription data
		avSupported = false;
		ipsSupported = false;
		spamSupported = false;
		wbSupported = false;
		for (int i = dcCapability.size() - 1; i >= 0; i--) {
			DataContainer feature = dcCapability.getDataContainer(i);
			if (feature.getString("feature").equals("AV")) {
				avSupported = feature.getLong("status") == 1;
				break;
			}
		}
		for (int i = dcCapability.size() - 1; i >= 0; i--) {
			DataContainer feature = dcCapability.getDataContainer(i);
			if (feature.getString("feature").equals("IPS")) {
				ipsSupported = feature.getLong("status") == 1;
				break;
			}
		}
		for (int i = dcCapability.size() - 1; i >= 0; i--) {
			DataContainer feature = dcCapability.getDataContainer(i);
			if (feature.getString("feature").equals("SPAMBLOCKER")) {
				spamSupported = feature.getLong("status") == 1;
				break;
			}
		}
		for (int i = dcCapability.size() - 1; i >= 0; i--) {
			DataContainer feature = dcCapability.getDataContainer(i);
			if (feature.getString("feature").equals("WEBBLOCKER")) {
				wbSupported = feature.getLong("status") == 1;
				break;
			}
		}

		
		//get interface counters
		msg = DAgentManagerCommand.getCmmMessageCommand(appl.id, null, 1, 203);
		ro = ManagerCenter.getPluginManager().sendPluginCommand(
				Top.getSid(), msg);
		DataContainer dcInfCounters = (DataContainer) ro.getData();
				
		//get system mode
		msg = DAgentManagerCommand.getCmmMessageCommand(appl.id, null, 4, 831);
		ro = ManagerCenter.getPluginManager().sendPluginCommand(
				Top.getSid(), msg);
		DataContainer dcSystemMode = (DataContainer) ro.getData();
		
		//get interface configurations
		dcIn = new DataContainer();
		dcIn.addElement("info-type", 2);
		msg = DAgentManagerCommand.getCmmMessageCommand(appl.id, dcIn, 4, 100);
		ro = ManagerCenter.getPluginManager().sendPluginCommand(
				Top.getSid(), msg);
		DataContainer dcInfConf = (DataContainer) ro.getData();
		
		//get interface information with SNMP
		VariableBinding[][] ifBinds = SnmpUtil.getTable(appl, ifInfoOIDs,
				"", -1, numEnabledInf + 1, 140);
		
		//get VLANs
		dcIn = new DataContainer();
		dcIn.addElement("vlanId", 0);
		msg = DAgentManagerCommand.getCmmMessageCommand(appl.id, dcIn, 4, 971);
		ro = ManagerCenter.getPluginManager().sendPluginCommand(
				Top.getSid(), msg);
		DataContainer dcVlanInfConf = (DataContainer) ro.getData();
		
		//get gateway information
		SnmpPDU req = new SnmpPDU(-96,
				new SnmpVarBind(OIDConst.ipRouteNextHop + ".0.0.0.0"));
		ro = ManagerCenter.getAgentManager().snmpRequest(Top.getSid(),
				appl.id.intValue(), req);
		SnmpPDU resp = (SnmpPDU) ro.getData();
		
		boolean dropInMode =
			dcSystemMode.getInt("drop-in-mode") == 1;
		systemMode = new SystemMode();
		systemMode.mode = dropInMode ? SystemMode.MODE_DROPIN :
									   SystemMode.MODE_ROUTED;
		systemMode.systemIp = dcSystemMode.getString("ip");
		systemMode.systemNetmask = dcSystemMode.getString("netmask");
		
		boolean hasExternal = false;
		int numPhysInf = dcInfConf.getInt("phy-if-num");
		int numLicInf = dcInfConf.getInt("lic-if-num");
		dcInfConf = dcInfConf.getDataContainer("if-list");
		// The array is indexed by each entry's "if-num", not by its position in the list. Each
		// if-num must be unique and lie in 0 .. phy-if-num - 1. An index outside that range
		// throws, and any index not covered stays null.
		ifInfos = new InterfaceInfo[numPhysInf];
		ifNames = new String[ifInfos.length];
		for (int i = 0; i < numPhysInf; i++) {
			DataContainer dcInf = dcInfConf.getDataContainer(i);
			int ifIndex = dcInf.getInt("if-num");
			ifInfos[ifIndex] = new InterfaceInfo();
			ifInfos[ifIndex].mode = dropInMode ? SystemMode.MODE_DROPIN :
				   								 SystemMode.MODE_ROUTED;
			ifInfos[ifIndex].name = dcInf.getString("if-name");
			ifInfos[ifIndex].id = ifIndex;
			ifInfos[ifIndex].type = dcInf.getInt("if-property");
			if (ifInfos[ifIndex].type == InterfaceInfo.TYPE_EXTERNAL) {
				hasExternal = true;
			}
			ifInfos[ifIndex].ip = dcInf.getString("ip");
			// This placeholder survives only when reading "gateway" throws.
			ifInfos[ifIndex].gateway = "<None>";
			try {
				ifInfos[ifIndex].gateway = dcInf.getString("gateway");
			} catch (Exception e) {}
			ifInfos[ifIndex].netmask = dcInf.getString("netmask");
			// When the SNMP table has a row for this interface, the address set here is replaced
			// by the SNMP value.
			ifInfos[ifIndex].macAddr = dcInf.getString("mac").toUpperCase();
			ifInfos[ifIndex].status = dcInf.getInt("link-status");
			ifInfos[ifIndex].assignType = dcInf.getInt("ip-assignment");
			ifInfos[ifIndex].enabled = dcInf.getInt("enabled") == 1;
			// Licensing is positional. With lic-if-num 4, interfaces 0 to 3 are licensed.
			ifInfos[ifIndex].licensed = ifIndex < numLicInf;
			// -1 means the status was not reported. It is read only when multi-WAN is enabled, and
			// a failed read keeps -1.
			ifInfos[ifIndex].wanStatus = -1;
			if (((VclassAppliance) appl).isMultiwanEnabled()) {
				try {
					ifInfos[ifIndex].wanStatus = dcInf.getInt("wan-target-status");
				} catch (Exception e) {}
			}
			// For example, id 3 needs row 4, so ifBinds must hold at least 5 rows. Otherwise only
			// the counters are skipped and the interface is still listed.
			if (ifInfos[ifIndex].id + 1 < ifBinds.length) {
				ifInfos[ifIndex].macAddr = SnmpUtils.octetStringToHexString(
						(OctetString) ifBinds[ifInfos[ifIndex].id + 1][2]
						.getVariable()).toUpperCase();
				ifInfos[ifIndex].recvBytes = ((Counter) ifBinds[
				        ifInfos[ifIndex].id + 1][4].getVariable()).getValue();
				ifInfos[ifIndex].recvPackets = ((Counter) ifBinds[
				        ifInfos[ifIndex].id + 1][5].getVariable()).getValue();
				ifInfos[ifIndex].sentBytes = ((Counter) ifBinds[
				        ifInfos[ifIndex].id + 1][6].getVariable()).getValue();
				ifInfos[ifIndex].sentPackets = ((Counter) ifBinds[
				        ifInfos[ifIndex].id + 1][7].getVariable()).getValue();
			} else {
				EZLogger.println("Interface id " + (ifInfos[ifIndex].id + 1)
						+ " is out of range for the SNMP interface table.");
			}
			ifInfos[ifIndex].secondaryNets =
					((VclassAppliance) appl).getPFSecondaryNets(ifIndex);
			// An empty list is turned into null, so consumers only have to test for null.
			if ((ifInfos[ifIndex].secondaryNets != null)
					&& (ifInfos[ifIndex].secondaryNets.size() == 0)) {
				ifInfos[ifIndex].secondaryNets = null;
			}
			
			ifNames[ifIndex] = ifInfos[ifIndex].name;
		}
		
		vlanBridgeLaInfos = new VlanBridgeLaInfo[dcVlanInfConf.getInt(
				"vlan-info-num")];
		if (vlanBridgeLaInfos.length > 0) {
			dcVlanInfConf = dcVlanInfConf.getDataContainer("vlan-info-list");
			for (int i = 0; i < vlanBridgeLaInfos.length; i++) {
				DataContainer dcVlan = dcVlanInfConf.getDataContainer(i);
				vlanBridgeLaInfos[i] = new VlanBridgeLaInfo();
				vlanBridgeLaInfos[i].vlanId = dcVlan.getLong("vlanId");
				// For example, vlanId 5 gives id 500.
				vlanBridgeLaInfos[i].id = vlanBridgeLaInfos[i].vlanId * 100; 
				vlanBridgeLaInfos[i].name = dcVlan.getString("name");
				vlanBridgeLaInfos[i].ifName = "vlan"
						+ vlanBridgeLaInfos[i].vlanId;
				vlanBridgeLaInfos[i].type = dcVlan.getInt("property");
				vlanBridgeLaInfos[i].ip = dcVlan.getString("ip");
				vlanBridgeLaInfos[i].netmask = dcVlan.getString("netmask"); 
				vlanBridgeLaInfos[i].recvBytes = dcVlan.getLong("recvBytes");
				vlanBridgeLaInfos[i].recvPackets = dcVlan.getLong("recvPkts");
				vlanBridgeLaInfos[i].sentBytes = dcVlan.getLong("sendBytes");
				vlanBridgeLaInfos[i].sentPackets = dcVlan.getLong("sendPkts");
				DataContainer dcMembers = dcVlan.getDataContainer("members");
				vlanBridgeLaInfos[i].members =
						new VlanBridgeLaInfo.Member[dcMembers.size()];
				for (int j = 0; j < vlanBridgeLaInfos[i].members.length; j++) {
					DataContainer dcMember = dcMembers.getDataContainer(j);
					vlanBridgeLaInfos[i].members[j] =
							new VlanBridgeLaInfo.Member();
					vlanBridgeLaInfos[i].members[j].ifNum =
							dcMember.getInt("ifNum");
					vlanBridgeLaInfos[i].members[j].tagged =
							dcMember.getInt("pvidEnable") == 0;
					vlanBridgeLaInfos[i].members[j].ifName =
							((VclassAppliance) appl).getPFInfName(
							vlanBridgeLaInfos[i]
							.members[j].ifNum);
					// This overwrites the interface's type. It must happen before the traffic
					// aggregation in mode 1, which matches on type 1, 2 or 3, so VLAN member
					// interfaces drop out of the trusted, external and optional totals.
					ifInfos[vlanBridgeLaInfos[i].members[j].ifNum].type =
							InterfaceInfo.TYPE_VLAN;
					// An untagged membership replaces the interface's text outright. Tagged
					// memberships accumulate across VLANs instead.
					if (!vlanBridgeLaInfos[i].members[j].tagged) {
						ifInfos[vlanBridgeLaInfos[i].members[j].ifNum].ip =
								"Untagged VLAN: " + vlanBridgeLaInfos[i].name;
						ifInfos[vlanBridgeLaInfos[i].members[j].ifNum]
								.netmask = "";
					} else {
						// The prefix is started only once per interface. Later tagged VLANs append
						// to it, giving "Tagged VLAN: a, b, ".
						if ((ifInfos[vlanBridgeLaInfos[i].members[j].ifNum].ip
								== null)
								|| (!ifInfos[vlanBridgeLaInfos[i].members[
			                        j].ifNum].ip.startsWith("Tagged VLAN:"))) {
							ifInfos[vlanBridgeLaInfos[i].members[j].ifNum].ip =
									"Tagged VLAN: ";
						}
						ifInfos[vlanBridgeLaInfos[i].members[j].ifNum].ip +=
								vlanBridgeLaInfos[i].name + ", ";
						ifInfos[vlanBridgeLaInfos[i].members[j].ifNum]
								.netmask = "";
					}
				}
			}
			// Trims the trailing separator left by the append above, so "Tagged VLAN: a, b, "
			// becomes "Tagged VLAN: a, b". This runs only when at least one VLAN exists.
			for (InterfaceInfo ifInfo : ifInfos) {
				if (ifInfo.ip.endsWith(", ")) {
					ifInfo.ip = ifInfo.ip.substring(
							0, ifInfo.ip.length() - 2);
				}
			}
		}
		
		// Mode 2 is a star around the center interface. Each entry's "counters" list is indexed by
		// destination interface. For the center, counters[j] is its traffic toward j. For any
		// other interface, its counter at the center's index is stored as inTraffic[from].
		if (infGraphicMode == 2) {
			trafficInfo = new InterfaceTrafficInfo();
			trafficInfo.inTraffic = new long[numPhysInf];
			trafficInfo.outTraffic = new long[numPhysInf];
			trafficInfo.denied = new long[numPhysInf];
			trafficInfo.id = graphicPanel.getCenterInf();
			dcInfCounters = dcInfCounters.getDataContainer("if-counter-list"); 
			// Every "if-index" must lie below phy-if-num, because these arrays were sized to it.
			for (int i = 0; i < dcInfCounters.size(); i++) {
				DataContainer dcInf = dcInfCounters.getDataContainer(i);
				final int fromIndex = dcInf.getInt("if-index");
				trafficInfo.denied[fromIndex] =
						dcInf.getLong("denied-packets");
				if (fromIndex == trafficInfo.id) {
					DataContainer dcCounters = dcInf.getDataContainer(
							"counters");
					for (int j = 0; j < dcCounters.size(); j++) {
						trafficInfo.outTraffic[j] = dcCounters.getLong(j);
					}
				} else {
					DataContainer dcCounters = dcInf.getDataContainer(
							"counters");
					trafficInfo.inTraffic[fromIndex] =
							dcCounters.getLong(trafficInfo.id);
				}
			}
		} else if (infGraphicMode == 1) {
			// Mode 1 groups interfaces by type, using slot 0 for trusted (type 1), 1 for external
			// (type 2) and 2 for optional (type 3). Denied packets for each group are summed into
			// slot 0. Traffic between interfaces of the same group is not counted.
			trstTrafficInfo = new InterfaceTrafficInfo();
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
				final int fromIndex = dcInf.getInt("if-index");
				if (ifInfos[fromIndex].type == 1) {
					trstTrafficInfo.denied[0] +=
							dcInf.getLong("denied-packets");
					DataContainer dcCounters = dcInf.getDataContainer(
							"counters");
					// Here j is a destination interface index, so the counters list must not be
					// longer than ifInfos.
					for (int j = 0; j < dcCounters.size(); j++) {
						if (ifInfos[j].type == 2) {
							trstTrafficInfo.outTraffic[1] +=
									dcCounters.getLong(j);
						} else if (ifInfos[j].type == 3) {
							trstTrafficInfo.outTraffic[2] +=
									dcCounters.getLong(j);
						}
					}
				} else if (ifInfos[fromIndex].type == 2) {
					extTrafficInfo.denied[0] += dcInf.getLong("denied-packets");
					DataContainer dcCounters = dcInf.getDataContainer(
							"counters");
					for (int j = 0; j < dcCounters.size(); j++) {
						if (ifInfos[j].type == 1) {
							extTrafficInfo.outTraffic[0] +=
									dcCounters.getLong(j);
						} else if (ifInfos[j].type == 3) {
							extTrafficInfo.outTraffic[2] +=
									dcCounters.getLong(j);
						}
					}
				} else if (ifInfos[fromIndex].type == 3) {
					optTrafficInfo.denied[0] += dcInf.getLong("denied-packets");
					DataContainer dcCounters = dcInf.getDataContainer(
							"counters");
					for (int j = 0; j < dcCounters.size(); j++) {
						if (ifInfos[j].type == 1) {
							optTrafficInfo.outTraffic[0] +=
									dcCounters.getLong(j);
						} else if (ifInfos[j].type == 2) {
							optTrafficInfo.outTraffic[1] +=
									dcCounters.getLong(j);
						}					
					}
				}
			}
		} else {
			throw new IllegalArgumentException("Unknown interface graphic mode "
					+ infGraphicMode);
		}
		
		// A routed appliance with an external interface shows no global gateway. Otherwise the
		// default route's next hop is used, or "none" when the SNMP reply reports an error or a
		// Null value.
		if (hasExternal && (!dropInMode)) {
			gatewayStr = null;
		} else if ((resp.getErrorStatus().getValue() == 0)
				&& (!(resp.getVariableBinding(0).getVariable() instanceof Null)
			)) {
			gatewayStr = resp.getVariableBinding(0).getVariable().toString();
		} else {
			gatewayStr = Resource.getString("FrontPanel.none");
		}
		// In drop-in mode the gateway belongs to the system mode, and the tree panel's gateway is
		// cleared.
		if (dropInMode) {
			systemMode.gateway = gatewayStr;
			gatewayStr = null;
		}

		// Panel updates must run on the Swing thread. invokeAndWait blocks until they finish, so
		// the fields read inside are not replaced by another refresh in the meantime. Its checked
		// exceptions propagate through the throws clause.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				if (infGraphicMode == 2) {
					graphicPanel.setMode(infGraphicMode, ifInfos.length,
							ifInfos.length);
					graphicPanel.setInterfaceTraffic(new InterfaceTrafficInfo[] {
							trafficInfo});
					setInfStarToolTips(ifInfos);
					graphicPanel.setInterfaceToolTips(getInfStarToolTips());
				} else if (infGraphicMode == 1) {
					// In mode 1 three groups are drawn, whatever the number of interfaces.
					graphicPanel.setMode(infGraphicMode, 3, ifInfos.length);
					graphicPanel.setInterfaceTraffic(
							new InterfaceTrafficInfo[] {trstTrafficInfo,
							extTrafficInfo, optTrafficInfo});					
				} else {
					throw new IllegalArgumentException("Unknown interface graphic mode " + infGraphicMode);
				}
				statusTreePanel.setSystemMode(systemMode);
				statusTreePanel.setInterfaceList(ifInfos, vlanBridgeLaInfos);
				statusTreePanel.setGateway(gatewayStr);
			}
		});
	}

	/**
	 * Traffic snapshot for the graphic panel. In mode 2, id is the center interface.
	 */
	public static class InterfaceTrafficInfo implements Cloneable {
		public int id;
		public long[] outTraffic;
		public long[] inTraffic;
		public long[] denied;
		
		/**
		 * Copies outTraffic and inTraffic into new arrays, so changing the clone's counters leaves
		 * the original unchanged. If cloning fails, the failure is logged and null is returned.
		 */
		public Object clone() {
			InterfaceTrafficInfo newInfo = null;
			try {
				newInfo = (InterfaceTrafficInfo) super.clone();
				if (outTraffic != null) {
					newInfo.outTraffic = new long[outTraffic.length];
					System.arraycopy(outTraffic, 0, newInfo.outTraffic, 0,
							outTraffic.length);
				}
				if (inTraffic != null) {
					newInfo.inTraffic = new long[inTraffic.length];
					System.arraycopy(inTraffic, 0, newInfo.inTraffic, 0,
							inTraffic.length);
				}
			} catch (CloneNotSupportedException e) {EZLogger.printStackTrace(e);}
			return newInfo;
		}
	}
	
	/**
	 * Only MODE_ROUTED and MODE_DROPIN are assigned by this panel. The gateway is filled in only
	 * for drop-in mode.
	 */
	public static class SystemMode {
		public static final int MODE_ROUTED = 0;
		public static final int MODE_DROPIN = 1;
		public static final int MODE_BRIDGE = 2;
		public int mode;
		public String systemIp;
		public String systemNetmask;
		public String gateway;
	}
}
