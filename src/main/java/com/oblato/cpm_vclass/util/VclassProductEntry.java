/*
 * Describes one appliance model and software version as a flat record of feature flags, limits and
 * proxy feature versions, on top of the model, version and interface fields inherited from
 * BaseProductEntry. An entry is filled in one of two ways: positionally, through the protected
 * constructor, or starting from the empty public constructor and then calling parseEntry, which
 * passes a comma-split line and this object to the VclassProductTable singleton. The
 * package-private setters let code in this package set the inherited identity and interface
 * fields. toString gives a labelled multi-line dump, toTableStr gives one comma-separated row, and
 * the other methods read stored values.
 */
package com.oblato.cpm_vclass.util;

import com.welnofen.cpm.util.BaseProductEntry;
import com.oblato.cpm_vclass.rmi.DVclassApplianceConfigInfo;

import java.util.StringTokenizer;

public class VclassProductEntry extends BaseProductEntry {
    /**
     * Count of HA ports; starts at 0, so an entry that never gets a count reports no HA through
     * hasHA.
     */
    public int haCount = 0;
    /**
     * Returned unchanged by getHaMinInterval; nothing in this class checks it against haCount.
     */
    public int haMinInterval;
    public boolean dmz;
    public boolean droute;
    public boolean rasvpn;
    public boolean tswitch;
    public boolean qos;
    public boolean vlan;
    public boolean isVpnClient;
    public boolean dhcpPvt;
    public boolean dynamicPub;
    public boolean tunneledSnmp;
    public boolean snmpExtended1;
    public boolean tenantSupport;
    public boolean haAASupport;
    public boolean tsForProfileVersion;
    public boolean encryptSecret;
    public boolean license;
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
     * proxyHttp, proxySmtp and proxyDns are not parameters of the positional constructor, so after
     * that constructor they stay false unless other code sets them.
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
    public boolean useHA2;
    public boolean proxyFtp;
    public boolean webBlocker;
    public boolean wgLogging;
    public boolean hasAresSupport;
    /**
     * No code in this class assigns this flag, so hasWgMibSupport returns false unless other code
     * writes the public field.
     */
    public boolean hasWgMibSupport;
    public int maxDhcpClients;
    /**
     * Starts at 0 and is overwritten by the positional constructor; getMax2IPs returns it.
     */
    public int maxSecondIPs = 0;
    /**
     * Stored as given and returned by getProductGrade; no range is enforced here.
     */
    public int grade;
    /**
     * The five version numbers are separate from the matching boolean flags, and nothing here
     * keeps a flag and its version consistent.
     */
    public int proxyHttpVersion;
    public int proxySmtpVersion;
    public int proxyDnsVersion;
    public int proxyFtpVersion;
    public int webBlockerVersion;
    /**
     * Package-private and not set by either constructor; toTableStr dereferences it, so it must be
     * assigned before a row is built.
     */
    DVclassApplianceConfigInfo.Qos dAppQos;

    /**
     * Leaves every flag false and every count 0 (haCount and maxSecondIPs explicitly so) for
     * parseEntry or the setters to fill.
     */
    public VclassProductEntry() {
    }

    /**
     * Copies each argument into the field of the same meaning; ha goes to haCount, vpnc to
     * isVpnClient, dhcppvt to dhcpPvt and dynamicpub to dynamicPub. Most parameters are booleans
     * taken by position, so swapping two of them compiles silently and mislabels a feature.
     * Interface names, interface count, dAppQos and the three HTTP/SMTP/DNS proxy flags are not
     * set here.
     */
    protected VclassProductEntry(String model, String version, int versionNumber, boolean dmz, int ha, int haMinInterval, boolean droute, boolean rasvpn, boolean tswitch, boolean qos, boolean vlan, boolean vpnc, boolean dhcppvt, int maxDhcpClients, boolean dynamicpub, int grade, boolean tunneledSnmp, boolean snmpExtended1, boolean tenantSupport, boolean haAASupport, boolean tsForProfileVersion, boolean encryptSecret, boolean license, boolean isRssa, boolean hasIpDnat, boolean hasSubnetSnat, boolean exportRsSig, boolean ospfActiveMode, boolean ntp, boolean mtu, boolean linkSpeed, boolean dmz2, boolean logFacLevel, boolean perPolicyLog, boolean perTenantLog, boolean icmpErrorHandling, boolean pppoeAutoDisconnect, boolean ipsecPassThrough, boolean dualPowerFan, boolean syncChecking, boolean blockedSite, boolean infMode, boolean backupWan, boolean natTraversal, boolean zebraRouting, boolean dhcpRelay, boolean mss, boolean portFwd, boolean authDomain, boolean webGUI, boolean authorizedGroup, boolean hasAESSupport, boolean hasServiceIdleTimeout, boolean hasVPNTSSupport, boolean hasPolicyIdleTimeout, boolean triDES, boolean pppoeUnnumbered, boolean pppoeRetry, boolean dhcpStartIp, boolean winsServer, int maxSecondIPs, boolean useHA2, boolean proxyFtp, boolean webBlocker, int proxyHttpVersion, int proxySmtpVersion, int proxyDnsVersion, int proxyFtpVersion, int webBlockerVersion, boolean wgLogging, boolean hasAresSupport) {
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
        this.isVpnClient = vpnc;
        this.dhcpPvt = dhcppvt;
        this.maxDhcpClients = maxDhcpClients;
        this.dynamicPub = dynamicpub;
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
        this.hasPolicyIdleTimeout = hasPolicyIdleTimeout;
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

    public String toString() {
        // Each interface name is wrapped in single quotes and followed by a space, so
        // {"eth0","eth1"} yields "interfaces:'eth0' 'eth1' ".
        String inames = "interfaces:";

        // Requires infNames to be non-null; a null array throws NullPointerException at length.
        for(int i = 0; i < this.infNames.length; ++i) {
            inames = inames + "'" + this.infNames[i] + "' ";
        }

        // dAppQos is concatenated directly, so a null value prints as the text null rather than
        // throwing.
        return "model :" + this.model + "\n" + "version :" + this.version + "\n" + "versionNumber " + this.versionNumber + "\n" + "dmz :" + this.dmz + "\n" + "haCount :" + this.haCount + "\n" + "haMinInterval :" + this.haMinInterval + "\n" + "droute :" + this.droute + "\n" + "rasvpn :" + this.rasvpn + "\n" + "tswitch :" + this.tswitch + "\n" + "qos :" + this.qos + "\n" + "vlan :" + this.vlan + "\n" + this.dAppQos + "client : " + this.isVpnClient + "\n" + "dhcpPvt :" + this.dhcpPvt + "\n" + "maxDhcpClients :" + this.maxDhcpClients + "\n" + "dynamicPub :" + this.dynamicPub + "\n" + "grade :" + this.grade + "\n" + "tunneledSnmp :" + this.tunneledSnmp + "\n" + "snmpExtended1 :" + this.snmpExtended1 + "\n" + "tenantSupport :" + this.tenantSupport + "\n" + "haAASupport :" + this.haAASupport + "\n" + "tsForProfileVersion :" + this.tsForProfileVersion + "\n" + "encryptSecret :" + this.encryptSecret + "\n" + "license :" + this.license + "\n" + "isRssa :" + this.isRssa + "\n" + "hasIpDnat :" + this.hasIpDnat + "\n" + "hasSubnetSnat :" + this.hasSubnetSnat + "\n" + "exportRsSig :" + this.exportRsSig + "\n" + "ospfActiveMode :" + this.ospfActiveMode + "\n" + "ntp :" + this.ntp + "\n" + "mtu :" + this.mtu + "\n" + "linkSpeed :" + this.linkSpeed + "\n" + "dmz2 :" + this.dmz2 + "\n" + "logFacLevel :" + this.logFacLevel + "\n" + "perPolicyLog :" + this.perPolicyLog + "\n" + "perTenantLog :" + this.perTenantLog + "\n" + "icmpErrorHandling :" + this.icmpErrorHandling + "\n" + "pppoeAutoDisconnect :" + this.pppoeAutoDisconnect + "\n" + "ipsecPassThrough :" + this.ipsecPassThrough + "\n" + "dualPowerFan :" + this.dualPowerFan + "\n" + "syncChecking :" + this.syncChecking + "\n" + "blockedSite :" + this.blockedSite + "\n" + "backupWan :" + this.backupWan + "\n" + "natTraversal :" + this.natTraversal + "\n" + "infMode :" + this.infMode + "\n" + "zebraRouting :" + this.zebraRouting + "\n" + "dhcpRelay :" + this.dhcpRelay + "\n" + "mss :" + this.mss + "\n" + "portFwd :" + this.portFwd + "\n" + "authDomain :" + this.authDomain + "\n" + "webGUI :" + this.webGUI + "\n" + "authorizedGroup :" + this.authorizedGroup + "\n" + "hasAESSupport :" + this.hasAESSupport + "\n" + "hasServiceIdleTimeout :" + this.hasServiceIdleTimeout + "\n" + "hasVPNTSSupport :" + this.hasVPNTSSupport + "\n" + "hasPolicyIdleTimeout :" + this.hasPolicyIdleTimeout + "\n" + "triDES :" + this.triDES + "\n" + "pppoeUnnumbered :" + this.pppoeUnnumbered + "\n" + "dhcpStartIp :" + this.dhcpStartIp + "\n" + "winsServer :" + this.winsServer + "\n" + "maxSecondIPs :" + this.maxSecondIPs + "\n" + "useHA2 :" + this.useHA2 + "\n" + "proxyFtp :" + this.proxyFtp + "\n" + "webBlocker :" + this.webBlocker + "\n" + "proxyHttpVersion :" + this.proxyHttpVersion + "\n" + "proxySmtpVersion :" + this.proxySmtpVersion + "\n" + "proxyDnsVersion :" + this.proxyDnsVersion + "\n" + "proxyFtpVersion :" + this.proxyFtpVersion + "\n" + "webBlockerVersion :" + this.webBlockerVersion + "\n" + "wgLogging :" + this.wgLogging + "\n" + "hasAresSupport :" + this.hasAresSupport + "\n" + inames + "\n";
    }

    /**
     * Builds one comma-separated row whose column order differs from the constructor's: vlan comes
     * before tswitch, the two bandwidth columns follow qos, and interface names and the
     * HTTP/SMTP/DNS proxy flags appear in the middle. Boolean columns use the base class
     * getStrByBoolean, and counts and versions are printed as plain integers.
     */
    public String toTableStr() {
        String pvtBandWidth;
        // Requires dAppQos to be non-null. The unit suffix comes from the Kb flag, so a private
        // bandwidth of 512 with pvtBandwidthIsKb true gives "512K", and 10 with the flag false
        // gives "10M".
        if (this.dAppQos.pvtBandwidthIsKb) {
            pvtBandWidth = this.dAppQos.pvtBandwidth + "K";
        } else {
            pvtBandWidth = this.dAppQos.pvtBandwidth + "M";
        }

        String pubBandWidth;
        // Same suffix rule for the public bandwidth, chosen independently, so one column can be in
        // K and the other in M.
        if (this.dAppQos.pubBandwidthIsKb) {
            pubBandWidth = this.dAppQos.pubBandwidth + "K";
        } else {
            pubBandWidth = this.dAppQos.pubBandwidth + "M";
        }

        return this.model + "," + this.version + "," + this.getStrByBoolean(this.dmz) + "," + this.haCount + "," + this.haMinInterval + "," + this.getStrByBoolean(this.droute) + "," + this.getStrByBoolean(this.rasvpn) + "," + this.getStrByBoolean(this.vlan) + "," + this.getStrByBoolean(this.tswitch) + "," + this.getStrByBoolean(this.qos) + "," + pvtBandWidth + "," + pubBandWidth + "," + this.getStrByBoolean(this.isVpnClient) + "," + this.getStrByBoolean(this.dhcpPvt) + "," + this.maxDhcpClients + "," + this.getStrByBoolean(this.dynamicPub) + "," + this.grade + "," + this.getStrByBoolean(this.tunneledSnmp) + "," + this.getStrByBoolean(this.snmpExtended1) + "," + this.getStrByBoolean(this.tenantSupport) + "," + this.getStrByBoolean(this.haAASupport) + "," + this.getStrByBoolean(this.tsForProfileVersion) + "," + this.getStrByBoolean(this.encryptSecret) + "," + this.getStrByBoolean(this.license) + "," + this.getStrByBoolean(this.isRssa) + "," + this.getStrByBoolean(this.hasIpDnat) + "," + this.getStrByBoolean(this.hasSubnetSnat) + "," + this.getStrByBoolean(this.exportRsSig) + "," + this.getStrByBoolean(this.ospfActiveMode) + "," + this.getStrByBoolean(this.ntp) + "," + this.getStrByBoolean(this.mtu) + "," + this.getStrByBoolean(this.linkSpeed) + "," + this.getStrByBoolean(this.dmz2) + "," + this.getStrByBoolean(this.logFacLevel) + "," + this.getStrByBoolean(this.perPolicyLog) + "," + this.getStrByBoolean(this.perTenantLog) + "," + this.getStrByBoolean(this.icmpErrorHandling) + "," + this.getStrByBoolean(this.pppoeAutoDisconnect) + "," + this.getStrByBoolean(this.ipsecPassThrough) + "," + this.getStrByBoolean(this.dualPowerFan) + "," + this.getStrByBoolean(this.syncChecking) + "," + this.getIfNames() + "," + this.getStrByBoolean(this.proxyHttp) + "," + this.getStrByBoolean(this.proxySmtp) + "," + this.getStrByBoolean(this.proxyDns) + "," + this.getStrByBoolean(this.blockedSite) + "," + this.getStrByBoolean(this.infMode) + "," + this.getStrByBoolean(this.backupWan) + "," + this.getStrByBoolean(this.natTraversal) + "," + this.getStrByBoolean(this.zebraRouting) + "," + this.getStrByBoolean(this.dhcpRelay) + "," + this.getStrByBoolean(this.mss) + "," + this.getStrByBoolean(this.portFwd) + "," + this.getStrByBoolean(this.authDomain) + "," + this.getStrByBoolean(this.webGUI) + "," + this.getStrByBoolean(this.authorizedGroup) + "," + this.getStrByBoolean(this.hasAESSupport) + "," + this.getStrByBoolean(this.hasServiceIdleTimeout) + "," + this.getStrByBoolean(this.hasVPNTSSupport) + "," + this.getStrByBoolean(this.hasPolicyIdleTimeout) + "," + this.getStrByBoolean(this.triDES) + "," + this.getStrByBoolean(this.pppoeUnnumbered) + "," + this.getStrByBoolean(this.pppoeRetry) + "," + this.getStrByBoolean(this.dhcpStartIp) + "," + this.getStrByBoolean(this.winsServer) + "," + this.maxSecondIPs + "," + this.getStrByBoolean(this.useHA2) + "," + this.getStrByBoolean(this.proxyFtp) + "," + this.getStrByBoolean(this.webBlocker) + "," + this.proxyHttpVersion + "," + this.proxySmtpVersion + "," + this.proxyDnsVersion + "," + this.proxyFtpVersion + "," + this.webBlockerVersion + "," + this.getStrByBoolean(this.wgLogging) + "," + this.getStrByBoolean(this.hasAresSupport);
    }

    public void parseEntry(String content) {
        // StringTokenizer treats a run of commas as a single delimiter, so an empty column yields
        // no token and does not count as an empty value. The table singleton reads the tokens and
        // writes the fields of this entry.
        VclassProductTable.getInstance().parseToProductEntry(this, new StringTokenizer(content, ","));
    }

    void setModel(String model) {
        this.model = model;
    }

    void setVersion(String version) {
        this.version = version;
    }

    void setVersionNumber(int versionNumber) {
        this.versionNumber = versionNumber;
    }

    /**
     * Stores the array reference itself, not a copy, and does not update numInf; the caller keeps
     * the two consistent.
     */
    void setInfNames(String[] ifNames) {
        super.infNames = ifNames;
    }

    /**
     * Sets only the inherited count; infNames is left as it was.
     */
    void setNumInf(int numIf) {
        super.numInf = numIf;
    }

    public int getProductGrade() {
        return this.grade;
    }

    public boolean hasDMZ() {
        return this.dmz;
    }

    /**
     * True for any non-zero haCount, including a negative one; a count of 2 gives true and 0 gives
     * false.
     */
    public boolean hasHA() {
        return this.haCount != 0;
    }

    public int getHaPortCount() {
        return this.haCount;
    }

    public int getHaMinInterval() {
        return this.haMinInterval;
    }

    public boolean hasDRoute() {
        return this.droute;
    }

    public boolean hasRasVpn() {
        return this.rasvpn;
    }

    public boolean hasTunnelSwitching() {
        return this.tswitch;
    }

    public boolean hasQos() {
        return this.qos;
    }

    public boolean hasVLan() {
        return this.vlan;
    }

    /**
     * Returns the shared Qos object itself, so changes made through it are seen by this entry and
     * by toTableStr.
     */
    public DVclassApplianceConfigInfo.Qos getQos() {
        return this.dAppQos;
    }

    public boolean hasVpnClient() {
        return this.isVpnClient;
    }

    public boolean hasDhcpPvt() {
        return this.dhcpPvt;
    }

    public int getMaxDhcpClients() {
        return this.maxDhcpClients;
    }

    public boolean hasDynamicPub() {
        return this.dynamicPub;
    }

    public boolean hasTunneledSnmp() {
        return this.tunneledSnmp;
    }

    public boolean hasSnmpExtended1() {
        return this.snmpExtended1;
    }

    public boolean hasTenantSupport() {
        return this.tenantSupport;
    }

    public boolean hasHaAASupport() {
        return this.haAASupport;
    }

    public boolean hasTSForProfileVersion() {
        return this.tsForProfileVersion;
    }

    public boolean needEncryptSecret() {
        return this.encryptSecret;
    }

    public boolean hasLicense() {
        return this.license;
    }

    public boolean isRssa() {
        return this.isRssa;
    }

    /**
     * Plain negation of isRssa; it does not check any other field to confirm the model family.
     */
    public boolean isVclassButNotRssa() {
        return !this.isRssa;
    }

    public boolean hasIpDnat() {
        return this.hasIpDnat;
    }

    public boolean hasSubnetSnat() {
        return this.hasSubnetSnat;
    }

    public boolean exportRsSig() {
        return this.exportRsSig;
    }

    public boolean hasOSPFActiveMode() {
        return this.ospfActiveMode;
    }

    public boolean hasNTP() {
        return this.ntp;
    }

    public boolean hasMTU() {
        return this.mtu;
    }

    public boolean hasLinkSpeed() {
        return this.linkSpeed;
    }

    public boolean hasDMZ2() {
        return this.dmz2;
    }

    public boolean hasLogFacLevel() {
        return this.logFacLevel;
    }

    public boolean hasPerPolicyLog() {
        return this.perPolicyLog;
    }

    public boolean hasPerTenantLog() {
        return this.perTenantLog;
    }

    public boolean hasIcmpErrorHandling() {
        return this.icmpErrorHandling;
    }

    public boolean hasPppoeAutoDisconnect() {
        return this.pppoeAutoDisconnect;
    }

    public boolean hasIPSecPassThrough() {
        return this.ipsecPassThrough;
    }

    public boolean hasDualPowerFan() {
        return this.dualPowerFan;
    }

    public boolean hasSyncChecking() {
        return this.syncChecking;
    }

    public boolean hasBlockedSite() {
        return this.blockedSite;
    }

    public boolean hasInfMode() {
        return this.infMode;
    }

    /**
     * Backed by a flag the positional constructor never sets, as are hasProxySmtp and hasProxyDns.
     */
    public boolean hasProxyHttp() {
        return this.proxyHttp;
    }

    public boolean hasProxySmtp() {
        return this.proxySmtp;
    }

    public boolean hasProxyDns() {
        return this.proxyDns;
    }

    public boolean hasBackupWan() {
        return this.backupWan;
    }

    public boolean hasNatTraversal() {
        return this.natTraversal;
    }

    public boolean hasZebraRouting() {
        return this.zebraRouting;
    }

    public boolean hasDhcpRelay() {
        return this.dhcpRelay;
    }

    public boolean hasMss() {
        return this.mss;
    }

    public boolean hasPortFwd() {
        return this.portFwd;
    }

    public boolean hasAuthDomain() {
        return this.authDomain;
    }

    public boolean hasWebGUI() {
        return this.webGUI;
    }

    public boolean hasAuthorizedGroup() {
        return this.authorizedGroup;
    }

    public boolean hasAESSupport() {
        return this.hasAESSupport;
    }

    public boolean hasTriDES() {
        return this.triDES;
    }

    public boolean hasServiceIdleTimeout() {
        return this.hasServiceIdleTimeout;
    }

    public boolean hasVPNTSSupport() {
        return this.hasVPNTSSupport;
    }

    public boolean hasPolicyIdleTimeout() {
        return this.hasPolicyIdleTimeout;
    }

    public boolean hasPPPoEUnnumbered() {
        return this.pppoeUnnumbered;
    }

    public boolean hasPPPoERetry() {
        return this.pppoeRetry;
    }

    public boolean hasDhcpStartIp() {
        return this.dhcpStartIp;
    }

    public boolean hasWinsServer() {
        return this.winsServer;
    }

    /**
     * Returns maxSecondIPs; 0 is both the field default and the value after an entry that never
     * sets it.
     */
    public int getMax2IPs() {
        return this.maxSecondIPs;
    }

    public boolean hasUseHA2() {
        return this.useHA2;
    }

    public boolean hasProxyFtp() {
        return this.proxyFtp;
    }

    public boolean hasWebBlocker() {
        return this.webBlocker;
    }

    /**
     * Returns the stored number whatever hasProxyHttp reports; the same holds for the other proxy
     * and web blocker version getters.
     */
    public int getProxyHttpVersion() {
        return this.proxyHttpVersion;
    }

    public int getProxySmtpVersion() {
        return this.proxySmtpVersion;
    }

    public int getProxyDnsVersion() {
        return this.proxyDnsVersion;
    }

    public int getProxyFtpVersion() {
        return this.proxyFtpVersion;
    }

    public int getWebBlockerVersion() {
        return this.webBlockerVersion;
    }

    public boolean hasWGLogging() {
        return this.wgLogging;
    }

    public boolean hasAresSupport() {
        return this.hasAresSupport;
    }

    /**
     * Reads a field that no constructor or setter here assigns.
     */
    public boolean hasWgMibSupport() {
        return this.hasWgMibSupport;
    }
}
