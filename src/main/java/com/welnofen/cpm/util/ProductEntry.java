package com.welnofen.cpm.util;

/***********************************************
 * The class to contain the product info
 *
 * maxDhcpClients: to indicate the max number of
 *    DHCP clients the product supports
 *
 ************************************************/
public class ProductEntry {
	// the following are the member data
	String model;
	String version;
	int versionNumber;
	int haCount = 0;
	int haMinInterval;
	boolean dmz;
	boolean droute;
	boolean rasvpn;
	boolean tswitch;
	boolean qos;
	boolean vlan;
	boolean isVpnClient;
	boolean dhcpPvt;
	boolean dynamicPub;
	boolean tunneledSnmp;
	boolean snmpExtended1;
	boolean tenantSupport;
	boolean haAASupport;
	boolean tsForProfileVersion;
	boolean encryptSecret;
	boolean license;
	boolean isRssa;
	boolean hasIpDnat;
	boolean hasSubnetSnat;
	boolean exportRsSig;
	boolean icmpErrorHandling;
	boolean pppoeAutoDisconnect;
	boolean ipsecPassThrough;
	boolean ospfActiveMode;
	boolean ntp;
	boolean mtu;
	boolean linkSpeed;
	boolean dmz2;
	boolean logFacLevel;
	boolean perPolicyLog;
	boolean perTenantLog;
	boolean dualPowerFan;
	boolean syncChecking;
	int maxDhcpClients;
	int grade;

	/**
	 * Leaves every field at its Java default: null strings, zero counts and false flags, so
	 * hasHA() answers false until haCount is set.
	 */
	ProductEntry() {
		// do nothing
	}

	// a constructor
	protected ProductEntry(String model, String version, int versionNumber,
			boolean dmz, int ha, int haMinInterval, boolean droute,
			boolean rasvpn, boolean tswitch, boolean qos, boolean vlan,
			boolean isVpnClient, boolean dhcpPvt, int maxDhcpClients,
			boolean dynamicPub, int grade, boolean tunneledSnmp,
			boolean snmpExtended1, boolean tenantSupport,
			boolean haAASupport, boolean tsForProfileVersion,
			boolean encryptSecret, boolean license, boolean isRssa,
			boolean hasIpDnat, boolean hasSubnetSnat, boolean exportRsSig,
			boolean ospfActiveMode, boolean ntp, boolean mtu, boolean linkSpeed, 
			boolean dmz2, boolean logFacLevel, boolean perPolicyLog,
			boolean perTenantLog, boolean icmpErrorHandling,
			boolean pppoeAutoDisconnect, boolean ipsecPassThrough,
			boolean dualPowerFan, boolean syncChecking)
	{
		this.model = model;
		this.version = version;
		this.versionNumber = versionNumber;
		this.dmz = dmz;
		// The count passed as ha is stored as haCount; hasHA() derives from it, so zero means no
		// HA and any non-zero value, even negative, means HA.
		this.haCount = ha;
		this.haMinInterval = haMinInterval;
		this.droute = droute;
		this.rasvpn = rasvpn;
		this.tswitch = tswitch;
		this.qos = qos;
		this.vlan = vlan;
		this.isVpnClient = isVpnClient;
		this.dhcpPvt = dhcpPvt;
		this.maxDhcpClients = maxDhcpClients;
		this.dynamicPub = dynamicPub;
		this.grade = grade;
		this.tunneledSnmp = tunneledSnmp;
		this.snmpExtended1 = snmpExtended1;
		this.tenantSupport = tenantSupport;
		this.haAASupport = haAASupport;
		this.tsForProfileVersion = tsForProfileVersion;
		this.encryptSecret = encryptSecret;
		this.license = license;
		this.isRssa = isRssa;
		this.hasIpDnat = hasIpDnat;
		this.hasSubnetSnat = hasSubnetSnat;
		this.exportRsSig = exportRsSig;
		this.ospfActiveMode = ospfActiveMode;
		this.ntp = ntp;
		this.mtu = mtu;
		this.linkSpeed = linkSpeed;
		this.dmz2 = dmz2;
		this.logFacLevel = logFacLevel;
		this.perPolicyLog = perPolicyLog;
		this.perTenantLog = perTenantLog;
		this.icmpErrorHandling = icmpErrorHandling;
		this.pppoeAutoDisconnect = pppoeAutoDisconnect;
		this.ipsecPassThrough = ipsecPassThrough;
		this.dualPowerFan = dualPowerFan;
		this.syncChecking = syncChecking;
	}

	@Override
	public String toString() {
		// One "name :value" line per field, each ending in a newline; isVpnClient is labelled
		// "client" and versionNumber has no colon, so text parsers must not assume uniform labels.
		return "model :" + model + "\n" +
		"version :" + version + "\n" +
		"versionNumber " + versionNumber + "\n" +
		"dmz :" + dmz + "\n" +
		"haCount :" + haCount + "\n" +
		"haMinInterval :" + haMinInterval + "\n" +
		"droute :" + droute + "\n" +
		"rasvpn :" + rasvpn + "\n" +
		"tswitch :" + tswitch + "\n" +
		"qos :" + qos + "\n" +
		"vlan :" + vlan + "\n" +
		"client : " + isVpnClient + "\n" +
		"dhcpPvt :" + dhcpPvt + "\n" +
		"maxDhcpClients :" + maxDhcpClients + "\n" +
		"dynamicPub :" + dynamicPub + "\n" +
		"grade :" + grade + "\n" +
		"tunneledSnmp :" + tunneledSnmp + "\n" +
		"snmpExtended1 :" + snmpExtended1 + "\n" +
		"tenantSupport :" + tenantSupport + "\n" +
		"haAASupport :" + haAASupport + "\n" +
		"tsForProfileVersion :" + tsForProfileVersion + "\n" +
		"encryptSecret :" + encryptSecret + "\n" +
		"license :" + license + "\n" +
		"isRssa :" + isRssa + "\n" +
		"hasIpDnat :" + hasIpDnat + "\n" +
		"hasSubnetSnat :" + hasSubnetSnat + "\n" +
		"exportRsSig :" + exportRsSig + "\n" +
		"ospfActiveMode :" + ospfActiveMode + "\n" +
		"ntp :" + ntp + "\n" +
		"mtu :" + mtu + "\n" +
		"linkSpeed :" + linkSpeed + "\n" +
		"dmz2 :" + dmz2 + "\n" +
		"logFacLevel :" + logFacLevel + "\n" +
		"perPolicyLog :" + perPolicyLog + "\n" +
		"perTenantLog :" + perTenantLog + "\n" +
		"icmpErrorHandling :" + icmpErrorHandling + "\n" +
		"pppoeAutoDisconnect :" + pppoeAutoDisconnect + "\n" +
		"ipsecPassThrough :" + ipsecPassThrough + "\n" +
		"dualPowerFan :" + dualPowerFan + "\n" +
		"syncChecking :" + syncChecking + "\n";
	}

	// to return what normalized model presents
	public String getModel() {
		return model;
	}

	// to return what normalized version presents
	public String getVersion() {
		return version;
	}

	// to return what's the product grade
	public int getProductGrade() {	
		return grade;
	}

	public int getVersionNumber() {
		return versionNumber;
	}
	
	// to indicate if the model version supports DMZ
	public boolean hasDMZ() { return dmz; }

	// to indicate if the model version supports HA
	public boolean hasHA() { return (haCount != 0); }

	// how many HA port the model supports
	public int getHaPortCount() { return haCount; }

	// to return the minimum interval the model supports
	public int getHaMinInterval() { return haMinInterval; }

	// to indicate if the model version supports Dynamic Routing
	public boolean hasDRoute() { return droute; }

	// to indicate if the model version supports Remote VPN
	public boolean hasRasVpn() { return rasvpn; }

	// to indicate if the model version supports tunnel switching
	public boolean hasTunnelSwitching() { return tswitch; }

	// to indicate if the model version supports QoS
	public boolean hasQos() { return qos; }

	// to indicate if the model version supports VLAN
	public boolean hasVLan() { return vlan; }

	// to indicate if the model version supports VPN client
	public boolean hasVpnClient() { return isVpnClient; }

	// to indicate if the model version supports DHCP for private
	public boolean hasDhcpPvt() { return dhcpPvt; }

	// to indicate how many DHCP client the model supports
	public int getMaxDhcpClients() { return maxDhcpClients; }
	
	public boolean hasDynamicPub() { return dynamicPub; }

	// to indicate if the model version supports tunneled SNMP
	public boolean hasTunneledSnmp() { return tunneledSnmp; }

	// to indicate if the model version supports interface SNMP
	public boolean hasSnmpExtended1() { return snmpExtended1; }

	// to indicate if the model version supports Tenant
	public boolean hasTenantSupport() { return tenantSupport; }

	// to indicate if the model version supports HA-AA
	public boolean hasHaAASupport() { return haAASupport; }

	// to indicate if the model version supports Tunnel Switching with svc ver
	public boolean hasTSForProfileVersion() { return tsForProfileVersion; }

	// to indicate if the model version need encrypt secret field
	public boolean needEncryptSecret() { return encryptSecret; }

	// to indicate if the model has license present
	public boolean hasLicense() { return license; }

	// to indicate if the model is of RSSA
	public boolean isRssa() { return isRssa; }

	public boolean hasIpDnat() { return hasIpDnat; }

	public boolean hasSubnetSnat() { return hasSubnetSnat; }

	public boolean exportRsSig() { return exportRsSig; }

	public boolean hasOSPFActiveMode() { return ospfActiveMode; }

	public boolean hasNTP() { return ntp; }
	
	public boolean hasMTU() { return mtu; }
	
	public boolean hasLinkSpeed() { return linkSpeed; }
	
	public boolean hasDMZ2() { return dmz2; }
	
	public boolean hasLogFacLevel() { return logFacLevel; }

	public boolean hasPerPolicyLog() { return perPolicyLog; }

	public boolean hasPerTenantLog() { return perTenantLog; }

	public boolean hasIcmpErrorHandling() { return icmpErrorHandling; }
	
	public boolean hasPppoeAutoDisconnect() { return pppoeAutoDisconnect; }

	public boolean hasIPSecPassThrough() { return ipsecPassThrough; }
	
	public boolean hasDualPowerFan() { return dualPowerFan; }
	
	public boolean hasSyncChecking() { return syncChecking; }
}
