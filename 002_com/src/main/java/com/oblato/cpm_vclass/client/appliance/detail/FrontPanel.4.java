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

public class FrontPanel extends DefaultADPanel implements CmmConst{
	private FrontPanelTreePanel statusTreePanel;

	public enum VlanBridgeLaType {UNKNOWN, VLAN, BRIDGE, LA}
	/**
	 * Locale.US makes the month abbreviations in the appliance's dates parse the same whatever the
	 * client's default locale is.
	 */
	private static final SimpleDateFormat certDateFormat = new SimpleDateFormat("MMMdd HH:mm:ss yyyy z", java.util.Locale.US);
	private WirelessRadioInfo wirelessRadioInfo;
	private Vector<String> dnsServers;

	private DetailInfo detailInfo;
	private ClusterInfo clusterInfo;

	private CertInfo[] certInfos;
	private Hashtable<String, Integer> certIdMap = new Hashtable<String, Integer>();
	private static String WG_LOG_SERVER_DISABLED;
	
	public static class WirelessRadioInfo{
		public boolean enabled = false;
		public String country;
		public int mode;
		public String band;
		public static String CHANNEL_AUTO = "0";
		public String channel;
		public boolean isConfig;
		public int failReason;
	}
	public static class CertInfo implements Utils.HasIdName{
		public int id;
		public String name; // Subject
		public int type; // 0: pending, 5: revoked
		public Date validFrom;
		public Date validTo;
		public String fingerprint;
		public Date sysTime;  // system time on appliance;
		public boolean pending; /** not installed yet */

		/**
		 * @param appTime appliance system current time
		 * @return localized status: revoked, invalid, expired or valid
		 */
		public String getCertStatus(Date appTime){
			// A revoked certificate reports revoked before its dates are compared, so revocation
			// wins over invalid or expired.
			if(type==5) return Resource.getString("FrontPanel.cert.revoked");
			else if(validFrom.getTime()>appTime.getTime()) return Resource.getString("FrontPanel.cert.invalid");
			else if(validTo.getTime()<appTime.getTime()) return Resource.getString("FrontPanel.cert.expired");
			else return Resource.getString("FrontPanel.cert.valid");
		}

		@Override
		public String getName(){
			return name;
		}

		@Override
		public long getId(){
			return (long)id;
		}
	}
	
	//Append the owning VLAN/bridge name to the IP of its member interfaces.
	private void setNameForLAInterfaceIP(Hashtable<String, VlanBridgeLaInfo> vlanBridgeLaInfoList)
	{
		Iterator itr = vlanBridgeLaInfoList.keySet().iterator();
		while(itr.hasNext())
		{
			String key = (String)itr.next();
			VlanBridgeLaInfo infoObj = (VlanBridgeLaInfo)vlanBridgeLaInfoList.get(key);
			VlanBridgeLaType type = infoObj.getIfType();
			// Only VLAN and bridge entries relabel their members. Other types are left as they
			// are.
			if (type.equals(VlanBridgeLaType.VLAN) == false && type.equals(VlanBridgeLaType.BRIDGE) == false )
			{
				continue;
			}
			if(infoObj.members == null)
			{
				continue;
			}

			for(int i=0; i<infoObj.members.length; i++)
			{
				String ifName = infoObj.members[i].ifName;
				VlanBridgeLaInfo laInfo = (VlanBridgeLaInfo)vlanBridgeLaInfoList.get(ifName);
				if(laInfo != null)
				{
					if (laInfo.ip == null || "0.0.0.0".equals(laInfo.ip))
					{
						laInfo.ip = "";
					}
					laInfo.netmask = "";
					laInfo.ip += infoObj.name;
					// The tagged or untagged suffix is added only for VLAN members, not for bridge
					// members.
					if (type.equals(VlanBridgeLaType.VLAN))
					{
						if (infoObj.members[i].tagged == false)
						{
							laInfo.ip += " (Untagged)";
						}
						else
						{
							laInfo.ip += " (Tagged)";
						}
					}
				}
			}
		}
	}
	private boolean isLAIntf(String ifName)
	{
		if (ifName == null)
		{
			return false;
		}
		return ifName.startsWith("bond");
	}

	private boolean isWirelessIntf(String ifName)
	{
		if (ifName == null)
		{
			return false;
		}
		return ifName.startsWith("ath");
	}

	private boolean isPhysIntf(String ifName)
	{
		if (ifName == null)
		{
			return false;
		}
		return ifName.startsWith("eth");
	}

	private void refreshXmlRpcPart4() throws Exception
	{
		DAgentManagerCommand.XmlRpcMessage msg = null;
		RObject ro = null;
		Vector<String> commands = new Vector<String>();
		commands.add("/certificate/list");
		// Only commands the appliance supports are requested. The matching field is set to null
		// otherwise, and that null is what the tree panel receives.
		if (((VclassAppliance)appl).supportsWirelessRadio()) {
			commands.add("/network/wireless_radio/info");
			wirelessRadioInfo = new WirelessRadioInfo();
		}
		else {
			wirelessRadioInfo = null;
		}
		if (((VclassAppliance)appl).supportsShowDNSServer()) {
			commands.add("/network/diag/domain");
			dnsServers = new Vector<String>();
		} else {
			dnsServers = null;
		}

		WgXmlRpcRequest request = WgXmlRpcRequest.createStatusRequest(commands.toArray(new String[]{}));
		msg = DAgentManagerCommand.getXmlRpcMessageCommand(appl.id, request);
		ro = AgentCommandUtil.sendCommand(appl, msg);
		WgXmlRpcResponse response = (WgXmlRpcResponse)ro.getData();

		// an error code in the response means the wireless radio info is unavailable
		boolean wirelessRadioError = false;
		// getString throws when the path is absent, so reaching the next line means the appliance
		// returned an error code; the empty catch means no error code was sent.
		try{
			response.getString("/network/wireless_radio/info/error_code");
			wirelessRadioError = true;
		}catch(Exception e){

		}
		if (wirelessRadioInfo !=null && !wirelessRadioError) {
			wirelessRadioInfo.enabled = true;
			wirelessRadioInfo.country = response.getString("/network/wireless_radio/info/country");
			wirelessRadioInfo.mode = response.getInt("/network/wireless_radio/info/mode");
			wirelessRadioInfo.band = response.getString("/network/wireless_radio/info/band");
			wirelessRadioInfo.channel = response.getString("/network/wireless_radio/info/channel");
			// A missing channel is shown as automatic ("0").
			if (wirelessRadioInfo.channel == null) {
				wirelessRadioInfo.channel = WirelessRadioInfo.CHANNEL_AUTO;
			}
			wirelessRadioInfo.isConfig = response.getBoolean("/network/wireless_radio/info/is_config");
			// fail_reason is read only when the radio is not configured, so it keeps its previous
			// value when isConfig is true.
			if (!wirelessRadioInfo.isConfig) {
				wirelessRadioInfo.failReason = response.getInt("/network/wireless_radio/info/fail_reason");
			}
			Vector warnings = new Vector();
			// Only fail reasons 1 and 2 produce a warning. Any other reason leaves the list empty.
			if (!wirelessRadioInfo.isConfig && wirelessRadioInfo.failReason == 1)
				warnings.add(new WarningData(7, Resource.getString("FrontPanel.wireless.warning.1")));
			else if (!wirelessRadioInfo.isConfig && wirelessRadioInfo.failReason == 2)
				warnings.add(new WarningData(7, Resource.getString("FrontPanel.wireless.warning.2")));

			setWarnings(warnings, 7);
		}

		List dnsServerList = response.getList("/network/diag/domain/nameserver");
		// The DNS list is filled only when DNS was requested and at least one nameserver came
		// back.
		if (dnsServers !=null && dnsServerList != null && dnsServerList.size() >0) {
			for (int i=0; i<dnsServerList.size(); i++) {
				Element node = (Element)dnsServerList.get(i);
				dnsServers.add(node.getText());
			}
		}

		//certificate
		List certList = response.getList("/certificate/list/cert");
		ArrayList<CertInfo> certInfoList = new ArrayList<CertInfo>();
		for(int i=0;i<certList.size();i++) {
			Element cert = (Element)certList.get(i);
			String id = cert.getChildText("id");
			String purpose = cert.getChildText("purpose");
			String name = cert.getChildText("name");
			// Certificates whose purpose is "proxy/ca" are not listed.
			if ("proxy/ca".equals(purpose)) {
				//skip this one
				continue;
			}
			CertInfo certInfo = new CertInfo();
			certInfo.type = VclassAppliance.getInt(cert, "type");
			certInfo.fingerprint = VclassAppliance.getString(cert, "finger_print");
			// An empty id becomes -1, which triggers the negative id assignment below.
			if(!id.isEmpty()) certInfo.id = Integer.parseInt(id);
			else certInfo.id=-1;
			certInfo.name = VclassAppliance.getString(cert, "subject");
			// When the subject is missing or empty, the alternative name is shown instead.
			if(certInfo.name==null || certInfo.name.length()==0)
				certInfo.name = VclassAppliance.getString(cert, "alt_name");

			// Type 0 marks a pending certificate. Its validFrom and validTo stay null because no
			// validity dates are parsed for it.
			if(certInfo.type==0){
				certInfo.pending = true;
			}else{
				certInfo.pending = false;
				certInfo.validFrom = certDateFormat.parse(VclassAppliance.getString(cert, "valid_from"));
				certInfo.validTo = certDateFormat.parse(VclassAppliance.getString(cert, "valid_to"));
			}

			// Relies on detailInfo already holding the appliance time, so getCertStatus can
			// compare against the appliance clock rather than the client's.
			certInfo.sysTime = detailInfo.appTime;
			// Certificates without an id get a negative one, kept in certIdMap so the same
			// certificate keeps the same id across refreshes. The key is purpose + name + type
			// when both name and purpose are non-empty, otherwise the fingerprint.
			if ( certInfo.id == -1 ){
				String idBase = certInfo.fingerprint;
				if(!name.isEmpty() && !purpose.isEmpty()){
					idBase = purpose + name + certInfo.type;
				}
				Integer newId = certIdMap.get(idBase);
				if( newId == null){
					//get a negative ID unique in certIdMap
					for ( int j = -1; j > -99999; j-- ){
						newId = new Integer(j);
						if (!certIdMap.containsValue(newId)) {
							// This is a new id that is unique in the map. Use it
							// and break.
							certIdMap.put(idBase, newId);
							certInfo.id = newId.intValue();
							break;
						}
					}
				} else {
					certInfo.id = newId.intValue();
				}
			}

			certInfoList.add(certInfo);
		}
		certInfos = certInfoList.toArray(new CertInfo[0]);
		// remove stale entries from map
		for( Iterator<String> e = certIdMap.keySet().iterator();
		e.hasNext(); ){
			String fp = e.next();
			boolean found = false;
			for ( int j = 0; j < certInfos.length; j++ ) {
				if (fp.equals(certInfos[j].fingerprint)) {
					found = true;
					break;
				}
			}
			if (!found) {
				e.remove();
			}
		}

		//warning
		Vector warnings = new Vector();// Warning data
		{//cluster info
			//check if cluster is enabled
			if(((VclassAppliance)appl).isClusterEnabled()){
				//get cluster info
				if (((VclassAppliance)appl).isZoomInViewViaMgmtIp()) {
					// The standby state is requested only when the view goes through the
					// management IP.
					request = WgXmlRpcRequest.createStatusRequest(new String[] {"/cluster/info", "/cluster/standby"});
				} else {
					request = WgXmlRpcRequest.createStatusRequest("/cluster/info");
				}
				msg = DAgentManagerCommand.getXmlRpcMessageCommand(appl.id, request);
				ro = AgentCommandUtil.sendCommand(appl, msg);
				response = (WgXmlRpcResponse)ro.getData();
				clusterInfo= new ClusterInfo();
				clusterInfo.enabled = true;
				clusterInfo.mode = response.getInt("/cluster/info/mode");
				List memberList = response.getList("/cluster/info/member_list/member");
				clusterInfo.memberInfo = new Vector(memberList.size());
				for(Iterator i=memberList.iterator(); i.hasNext();){
					Element e = (Element)i.next();
					ClusterInfo.MemberInfo memberInfo = new ClusterInfo.MemberInfo();
					memberInfo.name = e.getChildText("name");
					memberInfo.model = e.getChildText("device_model");
					memberInfo.version = e.getChildText("software_version");
					memberInfo.serialNumber = e.getChildText("member_id");
					memberInfo.mgmtIp = e.getChildText("mgmt_ip");
					memberInfo.mgmtIp6 = e.getChildText("mgmt_ip6");
					memberInfo.status = WgXmlRpcResponse.getInt(e, "device_state");
					memberInfo.role = WgXmlRpcResponse.getInt(e, "role");
					if (((VclassAppliance)appl).isZoomInViewViaMgmtIp()) {
						// The standby flag comes from the single cluster response, so every member
						// gets the same value.
						memberInfo.isStandby = response.getBoolean("/cluster/standby/enabled");
					} 
					if (((VclassAppliance)appl).isZoomOutView()) {
						try {
							WgXmlRpcRequest memberRequest = null;
							if (((VclassAppliance)appl).supportsDimensionCommand()) {
								memberRequest = WgXmlRpcRequest.createStatusRequest(new String[] {"/system/info", "/logger/server", "/dxcpd/info"});
							} else {
								memberRequest = WgXmlRpcRequest.createStatusRequest(new String[] {"/system/info", "/logger/server"});
							}

							msg = DAgentManagerCommand.getXmlRpcMessageCommand(appl.id, memberRequest);
							// This per-member request is sent to the member identified by its
							// serial number, giving each member its own uptime and log server.
							ro = AgentCommandUtil.sendCommand(appl, msg, true, false,
									memberInfo.serialNumber);			
							WgXmlRpcResponse memberResponse = (WgXmlRpcResponse)ro.getData();
							memberInfo.upTime = memberResponse.getLong("/system/info/uptime");
							List logHosts = memberResponse.getList("/logger/server");
							if (logHosts != null) {
								if (logHosts.size() > 0) {
									memberInfo.logServer = ((Element)logHosts.get(0)).getText();
								}

								if (logHosts.size() > 1) {
									String logserver2 = ((Element)logHosts.get(1)).getText();
									// A second log server equal to WG_LOG_SERVER_DISABLED is not
									// shown, so logServer2 stays null.
									if (!WG_LOG_SERVER_DISABLED.equals(logserver2))
										memberInfo.logServer2 = logserver2;
								}
							}

							if (((VclassAppliance)appl).supportsDimensionCommand()) {
								try {
									// dimStatus becomes 1 when not enabled, 2 when not connected
									// (with a reason), or 3 when connected (with server address
									// and name). A missing field leaves it at its previous value.
									int dimEnabled = memberResponse.getInt("/dxcpd/info/enabled"); 
									if (dimEnabled == 0) {
										//not enabled
										memberInfo.dimStatus = 1; 
									} else {
										int dimConnected = memberResponse.getInt("/dxcpd/info/connected"); 
										if (dimConnected == 0) {
											//not connected
											memberInfo.dimStatus = 2; 
											memberInfo.dimServerDisconnectReason = memberResponse.getString("/dxcpd/info/disconnect_reason");
										} else {
											//connected
											memberInfo.dimStatus = 3;
											memberInfo.dimServerAddr = memberResponse.getString("/dxcpd/info/serveraddr");
											memberInfo.dimServerName = memberResponse.getString("/dxcpd/info/servername");
										}
									}
								} catch (DataNotFoundException e1) {
									//can't get DIMStatus
								}
							}
						} catch (Exception ex) {
							//if it failed
							memberInfo.upTime = -1;
							memberInfo.logServer = Resource.getString("FrontPanelTreePanel.unknown");
							memberInfo.logServer2 = null;
							memberInfo.dimStatus = 0;
							memberInfo.dimServerName = Resource.getString("FrontPanelTreePanel.unknown");
							memberInfo.dimServerAddr = Resource.getString("FrontPanelTreePanel.unknown");
						}
					}
					clusterInfo.memberInfo.add(memberInfo);
				}

				//check all members have same version information
				if (clusterInfo != null && clusterInfo.memberInfo != null) {
					// The first member's version is the reference. At most one version-mismatch
					// warning is added, however many members differ.
					String ver = null;
					for (ClusterInfo.MemberInfo memberInfo : clusterInfo.memberInfo) {
						if (ver == null) {
							ver = memberInfo.version;
						} else {
							if (!ver.equals(memberInfo.version)) {
								warnings.add(new WarningData(10, Resource.getString("FrontPanelTreePanel.warnings.cluster_version")));
								break;
							}
						}
					}
				}
			} else {
				//this device is not cluster enabled
				this.clusterInfo = new ClusterInfo();
				this.clusterInfo.enabled = false;
			}
		}
		// Called even when there is no warning, including for a cluster that is not enabled.
		setWarnings(warnings, 10);

		// The tree panel is updated on the Swing event thread, and this method waits until the
		// update is done before returning.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				statusTreePanel.setCertList(certInfos);
				statusTreePanel.setClusterInfo(clusterInfo);
				statusTreePanel.setWirelessRadioInfo(wirelessRadioInfo);
				statusTreePanel.setDNSServer(dnsServers);
			}
		});
	}
}
