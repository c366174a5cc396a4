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
import java.util.ArrayList;
import javax.swing.SwingUtilities;

public class FrontPanel extends DefaultADPanel implements CmmConst {
  private FrontPanelTreePanel statusTreePanel;
  private FrontPanelGraphicPanel graphicPanel;
	// Graphic Mode
  private int infGraphicMode;
  private String[] ifNames;
  private ArrayList<Integer> naInterfaces; // not available

  // OIDs of the SNMP interface table columns read for each interface.
  private static final OID[] ifInfoOIDs = {
    OIDConst.ifIndex,
    OIDConst.ifDescr, OIDConst.ifPhysAddress, OIDConst.ifOperStatus,
    OIDConst.ifInOctets, OIDConst.ifInUcastPkts, OIDConst.ifOutOctets, OIDConst.ifOutUcastPkts};

  private SystemMode systemMode;
  private InterfaceInfo[] ifInfos;
  private VlanBridgeLaInfo[] vlanBridgeLaInfos;
  private InterfaceTrafficInfo trafficInfo;
  private InterfaceTrafficInfo trstTrafficInfo;
  private InterfaceTrafficInfo extTrafficInfo;
  private InterfaceTrafficInfo optTrafficInfo;
  private String gatewayStr;
  private boolean avSupported;
  private boolean ipsSupported;
  private boolean spamSupported;
  private boolean wbSupported;

  public static class InterfaceTrafficInfo implements Cloneable {
    public int id;
    public long[] outTraffic;
    public long[] inTraffic;
    public long[] denied;

    @Override
    public Object clone() {
      InterfaceTrafficInfo newInfo = null;
      try {
        newInfo = (InterfaceTrafficInfo) super.clone();
        if (outTraffic != null) {
          newInfo.outTraffic = new long[outTraffic.length];
          System.arraycopy(outTraffic, 0, newInfo.outTraffic, 0, outTraffic.length);
        }
        if (inTraffic != null) {
          newInfo.inTraffic = new long[inTraffic.length];
          System.arraycopy(inTraffic, 0, newInfo.inTraffic, 0, inTraffic.length);
        }
      } catch (CloneNotSupportedException e) {
        EZLogger.printStackTrace(e);
      }
      return newInfo;
    }
  }

  public static class SystemMode {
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
}
