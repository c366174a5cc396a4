/*
 * Describes what one appliance model and firmware version supports, as a flat record of feature
 * flags, counts and protocol-version numbers layered on BaseProductEntry. An entry is built either
 * through the long positional constructor, or empty and then filled by parseEntry, which hands
 * this entry and a comma tokenizer to VclassProductTable's singleton. toTableStr writes the
 * comma-separated row form and toString a labelled multi-line dump, and both also read the
 * inherited model, version and interface fields. The has/get accessors expose the fields, several
 * of them overriding the base class, and toTableStr needs dAppQos assigned before it runs.
 */
package com.oblato.cpm_vclass.util;

import com.welnofen.cpm.util.BaseProductEntry;
import com.oblato.cpm_vclass.rmi.DVclassApplianceConfigInfo;

import java.util.StringTokenizer;

public class VclassProductEntry extends BaseProductEntry {
    /**
     * Reported through the hasDMZ override; dmz2 is a separate flag with its own accessor hasDMZ2,
     * and neither is derived from the other.
     */
    public boolean dmz;
    /**
     * Number of HA ports; 0, the default, means no HA, and hasHA tests only this count: 2 gives
     * hasHA true and getHaPortCount 2, while 0 gives false.
     */
    public int haCount = 0;
    public int haMinInterval;
    public boolean droute;
    public boolean rasvpn;
    public boolean tswitch;
    public boolean qos;
    public boolean vlan;
    /**
     * QoS settings object; package-visible and not a constructor argument, so a newly built entry
     * holds null here until code in this package assigns it. toTableStr dereferences it, while
     * toString only concatenates it.
     */
    DVclassApplianceConfigInfo.Qos dAppQos;
    public boolean isVpnClient;
    public boolean dhcpPvt;
    public int maxDhcpClients;
    public boolean dynamicPub;
    /**
     * Returned to base-class callers through getProductGrade; it is a number rather than a flag,
     * so both string forms write it as plain digits.
     */
    public int grade;
    public boolean tunneledSnmp;
    public boolean snmpExtended1;
    public boolean tenantSupport;
    public boolean haAASupport;
    public boolean tsForProfileVersion;
    public boolean encryptSecret;
    public boolean license;
    /**
     * isVclassButNotRssa is defined as the negation of this flag, so the two answers are always
     * opposite for one entry.
     */
    public boolean isRssa;
    public boolean hasIpDnat;
    public boolean hasSubnetSnat;
    public boolean exportRsSig;
    public boolean icmpErrorHandling;
    public boolean pppoeAutoDisconnect;
    public boolean ipsecPassThrough;
    public boolean ospfActiveMode;
    public boolean ntp;
    public boolean mtu;
    public boolean linkSpeed;
    public boolean dmz2;
    public boolean logFacLevel;
    public boolean perPolicyLog;
    public boolean perTenantLog;
    public boolean dualPowerFan;
    public boolean syncChecking;
    public boolean blockedSite;
    public boolean infMode;
    public boolean backupWan;
    public boolean natTraversal;
    /**
     * The three proxy flags are not constructor parameters, so they stay false unless set
     * directly; toTableStr writes them right after the interface-name column.
     */
    public boolean proxyHttp;
    public boolean proxySmtp;
    public boolean proxyDns;

    public boolean zebraRouting;
    public boolean dhcpRelay;
    public boolean mss;
    public boolean portFwd;
    public boolean authDomain;
    public boolean webGUI;
    public boolean authorizedGroup;
    public boolean hasAESSupport;
    public boolean hasServiceIdleTimeout;
    public boolean hasVPNTSSupport;
    public boolean hasPolicyIdleTimeout;
    public boolean triDES;
    public boolean pppoeUnnumbered;
    public boolean pppoeRetry;
    public boolean dhcpStartIp;
    public boolean winsServer;
    /**
     * Exposed to base-class callers as getMax2IPs; a default-built entry starts at 0.
     */
    public int maxSecondIPs = 0;
    public boolean useHA2;
	public boolean proxyFtp;
	public boolean webBlocker;
    /**
     * Version numbers for each proxy and the web blocker, kept apart from the matching boolean
     * flags; the constructor takes them after webBlocker, and they are written as plain numbers
     * near the end of the table row.
     */
    public int proxyHttpVersion;
    public int proxySmtpVersion;
    public int proxyDnsVersion;
    public int proxyFtpVersion;
    public int webBlockerVersion;
    public boolean wgLogging;
    public boolean hasAresSupport;
    /**
     * Not a constructor parameter, so only direct assignment changes it from false.
     */
    public boolean hasWgMibSupport;

    // Construct a default entry
    public VclassProductEntry() {
    }

    /**
     * Positional constructor for building one entry in code. Parameter order is not field order:
     * ospfActiveMode follows exportRsSig, icmpErrorHandling follows perTenantLog, and the five
     * protocol-version ints come after webBlocker. Callers must match this list exactly, because
     * swapping two adjacent booleans still compiles. The ha argument lands in haCount. dAppQos,
     * the three proxy flags and hasWgMibSupport are not set here.
     */
    protected VclassProductEntry(String model, String version, int versionNumber, 
            boolean dmz, int ha, int haMinInterval, 
            boolean droute, boolean rasvpn,
            boolean tswitch, boolean qos, 
            boolean vlan,
            boolean isVpnClient,
            boolean dhcpPvt, int maxDhcpClients,
            boolean dynamicPub, int grade,
            boolean tunneledSnmp, boolean snmpExtended1, 
            boolean tenantSupport,
            boolean haAASupport,
            boolean tsForProfileVersion,
            boolean encryptSecret,
            boolean license, 
            boolean isRssa,
            boolean hasIpDnat,
            boolean hasSubnetSnat,
            boolean exportRsSig,
            boolean ospfActiveMode, 
            boolean ntp,
            boolean mtu,
            boolean linkSpeed,
            boolean dmz2,
            boolean logFacLevel,
            boolean perPolicyLog,
            boolean perTenantLog,
            boolean icmpErrorHandling,
            boolean pppoeAutoDisconnect,
            boolean ipsecPassThrough,
            boolean dualPowerFan,
            boolean syncChecking,
            boolean blockedSite,
            boolean infMode, 
            boolean backupWan,
            boolean natTraversal,
            boolean zebraRouting,
            boolean dhcpRelay,
            boolean mss,
            boolean portFwd,
            boolean authDomain,
            boolean webGUI,
            boolean authorizedGroup,
            boolean hasAESSupport,
            boolean hasServiceIdleTimeout,
            boolean hasVPNTSSupport,
            boolean hasPolicyIdleTimeout,
            boolean triDES,
            boolean pppoeUnnumbered,
            boolean pppoeRetry,
            boolean dhcpStartIp,
            boolean winsServer,
            int maxSecondIPs,
            boolean useHA2, 
            boolean proxyFtp,
            boolean webBlocker,
            
            int proxyHttpVersion,
            int proxySmtpVersion,
            int proxyDnsVersion,
            int proxyFtpVersion,
            int webBlockerVersion, 
            boolean wgLogging,
            boolean hasAresSupport

    		) {
        // model, version and versionNumber are inherited fields, assigned directly here rather
        // than through the package setters.
        this.model = model;
        this.version = version;
        this.versionNumber = versionNumber;
        this.dmz = dmz;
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
        this.blockedSite = blockedSite;
        // Each field is assigned by name, so the order of these lines does not matter, unlike the
        // order of the parameters above.
        this.backupWan = backupWan;
        this.natTraversal = natTraversal;
        this.infMode = infMode;
        this.zebraRouting = zebraRouting;
        this.dhcpRelay = dhcpRelay;
        this.mss = mss;
        this.portFwd = portFwd;
        this.authDomain = authDomain;
        this.webGUI = webGUI;
        this.authorizedGroup = authorizedGroup;
        this.hasAESSupport = hasAESSupport;
        this.hasServiceIdleTimeout = hasServiceIdleTimeout;
        this.hasVPNTSSupport = hasVPNTSSupport;
        this.hasPolicyIdleTimeout=hasPolicyIdleTimeout;
        this.triDES = triDES;
        this.pppoeUnnumbered = pppoeUnnumbered;
        this.pppoeRetry = pppoeRetry;
        this.dhcpStartIp = dhcpStartIp;
        this.winsServer = winsServer;
        this.maxSecondIPs = maxSecondIPs;
        this.useHA2 = useHA2;
        this.proxyFtp = proxyFtp;
        this.webBlocker = webBlocker;
        
        this.proxyHttpVersion = proxyHttpVersion;
        this.proxySmtpVersion = proxySmtpVersion;
        this.proxyDnsVersion = proxyDnsVersion;
        this.proxyFtpVersion = proxyFtpVersion;
        this.webBlockerVersion = webBlockerVersion;
        this.wgLogging = wgLogging;
        this.hasAresSupport = hasAresSupport;
    }

    @Override
    public String toString() {
        // Builds the interface part by quoting each inherited name and appending a space: names
        // eth0 and eth1 give interfaces:'eth0' 'eth1' with a trailing space. infNames must be
        // non-null, or reading its length throws NullPointerException.
        String inames = "interfaces:";
        for(int i=0; i<infNames.length; i++)
            inames += "'" + infNames[i] + "' ";

        // Labelled one-value-per-line dump for diagnostics. dAppQos is inserted through its own
        // string form, with no label or newline added here, and a null value prints as the text
        // null; the interface list closes the dump.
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
               dAppQos +
               "client : " + isVpnClient + "\n"+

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
               "syncChecking :" + syncChecking + "\n" +
               "blockedSite :" + blockedSite + "\n" +
               "backupWan :" + backupWan + "\n" +
               "natTraversal :" + natTraversal + "\n" +
               "infMode :" + infMode + "\n" +
               "zebraRouting :" + zebraRouting + "\n" +
               "dhcpRelay :" + dhcpRelay + "\n" +
               "mss :" + mss + "\n" +
               "portFwd :" + portFwd + "\n" +
               "authDomain :" + authDomain + "\n" +
               "webGUI :" + webGUI + "\n" +
               "authorizedGroup :" + authorizedGroup + "\n" +
               "hasAESSupport :" + hasAESSupport + "\n" +
               "hasServiceIdleTimeout :" + hasServiceIdleTimeout + "\n" +
               "hasVPNTSSupport :" + hasVPNTSSupport + "\n" +
               "hasPolicyIdleTimeout :" + hasPolicyIdleTimeout + "\n" +
               "triDES :" + triDES + "\n" +
               "pppoeUnnumbered :" + pppoeUnnumbered + "\n" +
               "dhcpStartIp :" + dhcpStartIp + "\n" +
               "winsServer :" + winsServer + "\n" +
               "maxSecondIPs :" + maxSecondIPs + "\n" +
               "useHA2 :" + useHA2 + "\n" +
               "proxyFtp :" + proxyFtp + "\n" +
               "webBlocker :" + webBlocker + "\n" +
               "proxyHttpVersion :" + proxyHttpVersion + "\n" +
               "proxySmtpVersion :" + proxySmtpVersion + "\n" +
               "proxyDnsVersion :" + proxyDnsVersion + "\n" +
               "proxyFtpVersion :" + proxyFtpVersion + "\n" +
               "webBlockerVersion :" + webBlockerVersion + "\n" +
               "wgLogging :" + wgLogging + "\n" +
               "hasAresSupport :" + hasAresSupport + "\n" +
               inames + "\n";
    }

    @Override
    public String toTableStr() {
        // Bandwidth text is the number followed by K when the matching IsKb flag is set and M
        // otherwise: pvtBandwidth 512 with pvtBandwidthIsKb true gives 512K, and 10 with the flag
        // false gives 10M. dAppQos must be non-null here, or this line throws
        // NullPointerException.
        String pvtBandWidth;
        if(dAppQos.pvtBandwidthIsKb)
            pvtBandWidth = dAppQos.pvtBandwidth + "K";
        else
            pvtBandWidth = dAppQos.pvtBandwidth + "M";

        // Public bandwidth follows the same rule, decided independently of the private one, so one
        // row can carry 512K and 10M side by side.
        String pubBandWidth;
        if(dAppQos.pubBandwidthIsKb)
            pubBandWidth = dAppQos.pubBandwidth + "K";
        else
            pubBandWidth = dAppQos.pubBandwidth + "M";

        // Comma-separated row in which a value's meaning comes only from its column position,
        // because the row carries no labels. The order differs from both the fields and toString:
        // vlan precedes tswitch, the two bandwidth strings follow qos, and the inherited
        // getIfNames column comes after syncChecking, followed by the three proxy flags. Inserting
        // or moving a column shifts every later value for anything that reads the row by position.
        // Booleans pass through the inherited getStrByBoolean, while counts and versions are plain
        // numbers.
        return  this.model + "," + this.version + "," +
                getStrByBoolean(this.dmz) + "," + this.haCount + "," + this.haMinInterval + "," +
                getStrByBoolean(this.droute) + "," + getStrByBoolean(this.rasvpn) + "," +
                getStrByBoolean(this.vlan) + "," + getStrByBoolean(this.tswitch) + "," + 
                getStrByBoolean(this.qos) + "," + pvtBandWidth + "," + pubBandWidth + "," +
                getStrByBoolean(this.isVpnClient) + "," + getStrByBoolean(this.dhcpPvt) + "," +
                this.maxDhcpClients + "," + getStrByBoolean(this.dynamicPub) + "," +
                this.grade + "," + getStrByBoolean(this.tunneledSnmp) + "," +
                getStrByBoolean(this.snmpExtended1) + "," + getStrByBoolean(this.tenantSupport) + "," +
                getStrByBoolean(this.haAASupport) + "," + getStrByBoolean(this.tsForProfileVersion) + "," +
                getStrByBoolean(this.encryptSecret) + "," + getStrByBoolean(this.license) + "," +
                getStrByBoolean(this.isRssa) + "," + getStrByBoolean(this.hasIpDnat) + "," +
                getStrByBoolean(this.hasSubnetSnat) + "," + getStrByBoolean(this.exportRsSig) + "," +
                getStrByBoolean(this.ospfActiveMode) + "," + getStrByBoolean(this.ntp) + "," +
                getStrByBoolean(this.mtu) + "," + getStrByBoolean(this.linkSpeed) + "," + 
                getStrByBoolean(this.dmz2) + "," + getStrByBoolean(this.logFacLevel) + "," + 
                getStrByBoolean(this.perPolicyLog) + "," + getStrByBoolean(this.perTenantLog) + "," +
                getStrByBoolean(this.icmpErrorHandling) + "," + getStrByBoolean(this.pppoeAutoDisconnect) + "," +
                getStrByBoolean(this.ipsecPassThrough) + "," + getStrByBoolean(this.dualPowerFan) + "," +
                getStrByBoolean(this.syncChecking) + "," + getIfNames() + "," + 
                getStrByBoolean(this.proxyHttp) + "," + getStrByBoolean(this.proxySmtp) + "," + getStrByBoolean(this.proxyDns) + "," +
                getStrByBoolean(this.blockedSite) + "," + getStrByBoolean(this.infMode) + "," +
                getStrByBoolean(this.backupWan) + "," + getStrByBoolean(this.natTraversal) + "," +
                getStrByBoolean(this.zebraRouting) + "," + getStrByBoolean(this.dhcpRelay) + "," +
                getStrByBoolean(this.mss) + "," + getStrByBoolean(this.portFwd) + "," +
                getStrByBoolean(this.authDomain) + "," + getStrByBoolean(this.webGUI) + "," +
                getStrByBoolean(this.authorizedGroup) + "," + getStrByBoolean(this.hasAESSupport) + "," 
                + getStrByBoolean(this.hasServiceIdleTimeout) + "," + getStrByBoolean(this.hasVPNTSSupport) + "," 
                + getStrByBoolean(this.hasPolicyIdleTimeout) + "," + getStrByBoolean(this.triDES) + ","
                + getStrByBoolean(this.pppoeUnnumbered) + "," + getStrByBoolean(this.pppoeRetry) + ","
                + getStrByBoolean(this.dhcpStartIp) + "," + getStrByBoolean(this.winsServer) + ","
                + this.maxSecondIPs + "," + getStrByBoolean(this.useHA2) + "," + getStrByBoolean(this.proxyFtp) + "," +getStrByBoolean(this.webBlocker) + ","
                + this.proxyHttpVersion + "," + this.proxySmtpVersion + "," + this.proxyDnsVersion + "," + this.proxyFtpVersion + "," + this.webBlockerVersion + "," 
                + getStrByBoolean(this.wgLogging) + "," + getStrByBoolean(this.hasAresSupport);
    }

    @Override
    public void parseEntry(String content) {
        // Fills this entry from one comma-separated row by passing it and a tokenizer to the table
        // singleton. StringTokenizer treats a run of commas as one delimiter and returns no empty
        // tokens, so an empty column between two commas is dropped and every later value moves
        // left. A value that contains a comma likewise splits into two tokens.
        VclassProductTable.getInstance().parseToProductEntry(this, new StringTokenizer(content, ","));
    }

    /**
     * Package-visible setters for the inherited identity fields; code outside this package cannot
     * reach them and must use the constructor or parseEntry instead.
     */
    void setModel(String model) { this.model = model; }
    void setVersion(String version) { this.version = version; }
    void setVersionNumber(int versionNumber) { this.versionNumber = versionNumber; }
    /**
     * Stores the caller's array itself, so later changes to that array show up in toString. numInf
     * is set separately, and nothing here keeps it equal to the array length.
     */
    void setInfNames(String[] ifNames) { this.infNames = ifNames; }
    void setNumInf(int numIf) { this.numInf = numIf; }

    @Override
    public int getProductGrade() { return grade; }
    @Override
    public boolean hasDMZ() { return dmz; }
    /**
     * True for any nonzero count, including a negative one; getHaPortCount returns the count
     * itself.
     */
    @Override
    public boolean hasHA() { return haCount != 0; }
    public int getHaPortCount() { return haCount; }
    public int getHaMinInterval() { return haMinInterval; }
    public boolean hasDRoute() { return droute; }
    @Override
    public boolean hasRasVpn() { return rasvpn; }
    public boolean hasTunnelSwitching() { return tswitch; }
    public boolean hasQos() { return qos; }
    public boolean hasVLan() { return vlan; }
    /**
     * Returns the stored object itself, so callers share it with this entry; the value is null
     * until something assigns it.
     */
    public DVclassApplianceConfigInfo.Qos getQos() { return dAppQos; }
    public boolean hasVpnClient() { return isVpnClient; }
    public boolean hasDhcpPvt() { return dhcpPvt; }
    public int getMaxDhcpClients() { return maxDhcpClients; }
    @Override
    public boolean hasDynamicPub() { return dynamicPub; }
    public boolean hasTunneledSnmp() { return tunneledSnmp; }
    @Override
    public boolean hasSnmpExtended1() { return snmpExtended1; }
    @Override
    public boolean hasTenantSupport() { return tenantSupport; }
    @Override
    public boolean hasHaAASupport() { return haAASupport; }
    @Override
    public boolean hasTSForProfileVersion() { return tsForProfileVersion; }
    @Override
    public boolean needEncryptSecret() { return encryptSecret; }
    public boolean hasLicense() { return license; }
    public boolean isRssa() { return isRssa; }
    /**
     * Negation of isRssa, so exactly one of isRssa and isVclassButNotRssa is true for any entry.
     */
    @Override
    public boolean isVclassButNotRssa() { return false == isRssa; }
    @Override
    public boolean hasIpDnat() { return hasIpDnat; }
    @Override
    public boolean hasSubnetSnat() { return hasSubnetSnat; }
    public boolean exportRsSig() { return exportRsSig; }
    public boolean hasOSPFActiveMode() { return ospfActiveMode; }
    public boolean hasNTP() { return ntp; }
    public boolean hasMTU() { return mtu; }
    public boolean hasLinkSpeed() { return linkSpeed; }
    @Override
    public boolean hasDMZ2() { return dmz2; }
    public boolean hasLogFacLevel() { return logFacLevel; }
    @Override
    public boolean hasPerPolicyLog() { return perPolicyLog; }
    public boolean hasPerTenantLog() { return perTenantLog; }
    public boolean hasIcmpErrorHandling() { return icmpErrorHandling; }
    public boolean hasPppoeAutoDisconnect() { return pppoeAutoDisconnect; }
    public boolean hasIPSecPassThrough() { return ipsecPassThrough; }
    public boolean hasDualPowerFan() { return dualPowerFan; }
    public boolean hasSyncChecking() { return syncChecking; }
    public boolean hasBlockedSite() { return blockedSite; }
    @Override
    public boolean hasInfMode() { return infMode; }
    /**
     * These three read flags that the constructor never sets, so they report false unless the
     * fields were assigned directly.
     */
    public boolean hasProxyHttp(){ return proxyHttp; }
    public boolean hasProxySmtp(){ return proxySmtp; }
    public boolean hasProxyDns(){ return proxyDns; }
    public boolean hasBackupWan(){return backupWan; }
    @Override
    public boolean hasNatTraversal(){return natTraversal; }
    public boolean hasZebraRouting(){return zebraRouting; }
    public boolean hasDhcpRelay(){return dhcpRelay; }
    public boolean hasMss(){return mss; }
    public boolean hasPortFwd(){return portFwd; }
    public boolean hasAuthDomain(){return authDomain; }
    public boolean hasWebGUI(){return webGUI; }
    public boolean hasAuthorizedGroup(){return authorizedGroup; }
    public boolean hasAESSupport(){return hasAESSupport; }
    public boolean hasTriDES(){return triDES; }

    public boolean hasServiceIdleTimeout(){ return hasServiceIdleTimeout; }
    public boolean hasVPNTSSupport(){ return hasVPNTSSupport; }
    public boolean hasPolicyIdleTimeout(){ return hasPolicyIdleTimeout; }
    
    public boolean hasPPPoEUnnumbered() { return pppoeUnnumbered; }
    public boolean hasPPPoERetry() { return pppoeRetry; }
    public boolean hasDhcpStartIp() { return dhcpStartIp;}
    public boolean hasWinsServer() { return winsServer;}
    /**
     * Base-class name for maxSecondIPs, the count of second IP addresses.
     */
    @Override
    public int getMax2IPs() { return maxSecondIPs;}
    public boolean hasUseHA2() { return useHA2;}
    
    public boolean hasProxyFtp() { return proxyFtp;}
    public boolean hasWebBlocker() { return webBlocker;}

    /**
     * Protocol-version getters return the stored ints as given; unlike hasHA, no flag is derived
     * from them.
     */
    public int getProxyHttpVersion() { return proxyHttpVersion;}
    public int getProxySmtpVersion() { return proxySmtpVersion;}
    public int getProxyDnsVersion() { return proxyDnsVersion;}
    public int getProxyFtpVersion() { return proxyFtpVersion;}
    public int getWebBlockerVersion() { return webBlockerVersion;}
    
    public boolean hasWGLogging() { return wgLogging;}
    public boolean hasAresSupport() { return hasAresSupport;}
    public boolean hasWgMibSupport() { return hasWgMibSupport;}
    
}
