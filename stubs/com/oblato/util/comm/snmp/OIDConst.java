/*
 * Stand-in for com.oblato.util.comm.snmp.OIDConst: the named OIDs the console uses.
 * sys*, if*, at*, ip* are MIB-II (RFC 1213) and usm* SNMP-USER-BASED-SM-MIB (RFC 3414).
 * The appliance-private ones are laid out here, not taken from the appliance's MIB: wg* under
 * 1.3.6.1.4.1.3097 and rs* under 1.3.6.1.4.1.4355, the two arcs the code itself names (ServicePanel's
 * policy table 3097.4.2.2.1 / 4355.4.2.2.1, the simulator's sysObjectId). Within each arc the
 * branches follow the order in which VclassSimAppl lists its MIB, since its GETNEXT needs them
 * ascending. Scalars carry their .0 instance; table columns carry none. The appliance stand-in
 * answers SNMP with these same constants.
 */
package com.oblato.util.comm.snmp;

import com.netaphor.snmp.OID;

public class OIDConst {
    // MIB-II system group (RFC 1213), scalar instances
    public static final OID sysDescr = new OID("1.3.6.1.2.1.1.1.0");
    public static final OID sysObjectId = new OID("1.3.6.1.2.1.1.2.0");
    public static final OID sysUpTime = new OID("1.3.6.1.2.1.1.3.0");
    public static final OID sysContact = new OID("1.3.6.1.2.1.1.4.0");
    public static final OID sysName = new OID("1.3.6.1.2.1.1.5.0");
    public static final OID sysLocation = new OID("1.3.6.1.2.1.1.6.0");

    // MIB-II ifTable columns (RFC 1213)
    public static final OID ifIndex = new OID("1.3.6.1.2.1.2.2.1.1");
    public static final OID ifDescr = new OID("1.3.6.1.2.1.2.2.1.2");
    public static final OID ifType = new OID("1.3.6.1.2.1.2.2.1.3");
    public static final OID ifMtu = new OID("1.3.6.1.2.1.2.2.1.4");
    public static final OID ifSpeed = new OID("1.3.6.1.2.1.2.2.1.5");
    public static final OID ifPhysAddress = new OID("1.3.6.1.2.1.2.2.1.6");
    public static final OID ifAdminStatus = new OID("1.3.6.1.2.1.2.2.1.7");
    public static final OID ifOperStatus = new OID("1.3.6.1.2.1.2.2.1.8");
    public static final OID ifLastChange = new OID("1.3.6.1.2.1.2.2.1.9");
    public static final OID ifInOctets = new OID("1.3.6.1.2.1.2.2.1.10");
    public static final OID ifInUcastPkts = new OID("1.3.6.1.2.1.2.2.1.11");
    public static final OID ifInNUcastPkts = new OID("1.3.6.1.2.1.2.2.1.12");
    public static final OID ifInDiscards = new OID("1.3.6.1.2.1.2.2.1.13");
    public static final OID ifInErrors = new OID("1.3.6.1.2.1.2.2.1.14");
    public static final OID ifOutOctets = new OID("1.3.6.1.2.1.2.2.1.16");
    public static final OID ifOutUcastPkts = new OID("1.3.6.1.2.1.2.2.1.17");
    public static final OID ifOutNUcastPkts = new OID("1.3.6.1.2.1.2.2.1.18");
    public static final OID ifOutDiscards = new OID("1.3.6.1.2.1.2.2.1.19");
    public static final OID ifOutErrors = new OID("1.3.6.1.2.1.2.2.1.20");

    // MIB-II atTable columns (RFC 1213)
    public static final OID atIfIndex = new OID("1.3.6.1.2.1.3.1.1.1");
    public static final OID atPhysAddress = new OID("1.3.6.1.2.1.3.1.1.2");
    public static final OID atNetAddress = new OID("1.3.6.1.2.1.3.1.1.3");

    // MIB-II ipAddrTable columns (RFC 1213)
    public static final OID ipAdEntAddr = new OID("1.3.6.1.2.1.4.20.1.1");
    public static final OID ipAdEntIfIndex = new OID("1.3.6.1.2.1.4.20.1.2");
    public static final OID ipAdEntNetMask = new OID("1.3.6.1.2.1.4.20.1.3");

    // MIB-II ipRouteTable columns (RFC 1213)
    public static final OID ipRouteDest = new OID("1.3.6.1.2.1.4.21.1.1");
    public static final OID ipRouteIfIndex = new OID("1.3.6.1.2.1.4.21.1.2");
    public static final OID ipRouteMetric1 = new OID("1.3.6.1.2.1.4.21.1.3");
    public static final OID ipRouteMetric2 = new OID("1.3.6.1.2.1.4.21.1.4");
    public static final OID ipRouteMetric3 = new OID("1.3.6.1.2.1.4.21.1.5");
    public static final OID ipRouteMetric4 = new OID("1.3.6.1.2.1.4.21.1.6");
    public static final OID ipRouteNextHop = new OID("1.3.6.1.2.1.4.21.1.7");
    public static final OID ipRouteType = new OID("1.3.6.1.2.1.4.21.1.8");
    public static final OID ipRouteProto = new OID("1.3.6.1.2.1.4.21.1.9");
    public static final OID ipRouteAge = new OID("1.3.6.1.2.1.4.21.1.10");
    public static final OID ipRouteMask = new OID("1.3.6.1.2.1.4.21.1.11");
    public static final OID ipRouteMetric5 = new OID("1.3.6.1.2.1.4.21.1.12");
    public static final OID ipRouteInfo = new OID("1.3.6.1.2.1.4.21.1.13");

    // usmStats (SNMP-USER-BASED-SM-MIB, RFC 3414), scalar instances
    public static final OID usmStatsUnsupportedSecLevels = new OID("1.3.6.1.6.3.15.1.1.1.0");
    public static final OID usmStatsNotInTimeWindows = new OID("1.3.6.1.6.3.15.1.1.2.0");
    public static final OID usmStatsUnknownUserNames = new OID("1.3.6.1.6.3.15.1.1.3.0");
    public static final OID usmStatsUnknownEngineIDs = new OID("1.3.6.1.6.3.15.1.1.4.0");
    public static final OID usmStatsWrongDigests = new OID("1.3.6.1.6.3.15.1.1.5.0");
    public static final OID usmStatsDecryptionErrors = new OID("1.3.6.1.6.3.15.1.1.6.0");

    // appliance: serial number
    public static final OID wgSysSerialNumber = new OID("1.3.6.1.4.1.3097.1.1.0");

    // appliance: public interface table
    public static final OID wgDevicePublicIfIndex = new OID("1.3.6.1.4.1.3097.2.1.1.1");
    public static final OID wgDevicePublicIpAddr = new OID("1.3.6.1.4.1.3097.2.1.1.2");
    public static final OID wgDevicePublicMask = new OID("1.3.6.1.4.1.3097.2.1.1.3");
    public static final OID wgDevicePublicMacAddr = new OID("1.3.6.1.4.1.3097.2.1.1.4");

    // appliance: private interface table
    public static final OID wgDevicePrivateIfIndex = new OID("1.3.6.1.4.1.3097.2.2.1.1");
    public static final OID wgDevicePrivateIpAddr = new OID("1.3.6.1.4.1.3097.2.2.1.2");
    public static final OID wgDevicePrivateMask = new OID("1.3.6.1.4.1.3097.2.2.1.3");
    public static final OID wgDevicePrivateMacAddr = new OID("1.3.6.1.4.1.3097.2.2.1.4");

    // appliance: dmz interface table
    public static final OID wgDeviceDmzIfIndex = new OID("1.3.6.1.4.1.3097.2.3.1.1");
    public static final OID wgDeviceDmzIpAddr = new OID("1.3.6.1.4.1.3097.2.3.1.2");
    public static final OID wgDeviceDmzMask = new OID("1.3.6.1.4.1.3097.2.3.1.3");
    public static final OID wgDeviceDmzMacAddr = new OID("1.3.6.1.4.1.3097.2.3.1.4");

    // appliance: policy to tunnel table (index policy.tunnel)
    public static final OID wgPolicyToTunnelTunnelID = new OID("1.3.6.1.4.1.3097.4.2.1.1.1");

    // appliance: policy table (the base ServicePanel names too)
    public static final OID wgPolicyID = new OID("1.3.6.1.4.1.3097.4.2.2.1.1");
    public static final OID wgPolicyName = new OID("1.3.6.1.4.1.3097.4.2.2.1.2");
    public static final OID wgPolicyBytes = new OID("1.3.6.1.4.1.3097.4.2.2.1.3");
    public static final OID wgPolicyPackets = new OID("1.3.6.1.4.1.3097.4.2.2.1.4");
    public static final OID wgPolicyIpsecDecryptErr = new OID("1.3.6.1.4.1.3097.4.2.2.1.5");
    public static final OID wgPolicyIpsecAuthErr = new OID("1.3.6.1.4.1.3097.4.2.2.1.6");
    public static final OID wgPolicyIpsecReplayErr = new OID("1.3.6.1.4.1.3097.4.2.2.1.7");
    public static final OID wgPolicyIpsecPadErr = new OID("1.3.6.1.4.1.3097.4.2.2.1.8");
    public static final OID wgPolicyIpsecPolicyErr = new OID("1.3.6.1.4.1.3097.4.2.2.1.9");
    public static final OID wgPolicyFwDisc = new OID("1.3.6.1.4.1.3097.4.2.2.1.10");
    public static final OID wgPolicyOtherDisc = new OID("1.3.6.1.4.1.3097.4.2.2.1.11");
    public static final OID wgPolicyActiveStreams = new OID("1.3.6.1.4.1.3097.4.2.2.1.12");
    public static final OID wgPolicyIpsecDisc = new OID("1.3.6.1.4.1.3097.4.2.2.1.13");
    public static final OID wgPolicyDisc = new OID("1.3.6.1.4.1.3097.4.2.2.1.14");
    public static final OID wgPolicyNumTunl = new OID("1.3.6.1.4.1.3097.4.2.2.1.15");
    public static final OID wgPolicySingleCntrNum = new OID("1.3.6.1.4.1.3097.4.2.2.1.16");

    // appliance: IPSec endpoint pair table
    public static final OID wgIpsecEndpointPairIndex = new OID("1.3.6.1.4.1.3097.5.1.1.1");
    public static final OID wgIpsecEndpointPairPeerAddr = new OID("1.3.6.1.4.1.3097.5.1.1.2");
    public static final OID wgIpsecEndpointPairInAccKBytes = new OID("1.3.6.1.4.1.3097.5.1.1.3");
    public static final OID wgIpsecEndpointPairOutAccKBytes = new OID("1.3.6.1.4.1.3097.5.1.1.4");
    public static final OID wgIpsecEndpointPairInPackets = new OID("1.3.6.1.4.1.3097.5.1.1.5");
    public static final OID wgIpsecEndpointPairOutPackets = new OID("1.3.6.1.4.1.3097.5.1.1.6");

    // appliance: endpoint pair to tunnel table (index peer.tunnel)
    public static final OID wgIpsecEndpointPairPeerIPToTunnelTunnelID = new OID("1.3.6.1.4.1.3097.5.2.1.1");

    // appliance: DHCP server
    public static final OID wgInfoDHCPServerEnable = new OID("1.3.6.1.4.1.3097.6.1.1.0");
    public static final OID wgInfoDHCPServerLeaseTime = new OID("1.3.6.1.4.1.3097.6.1.2.0");
    public static final OID wgInfoDHCPServerNum = new OID("1.3.6.1.4.1.3097.6.1.3.0");

    // appliance: DHCP server lease table
    public static final OID wgInfoDHCPServerConnClientHostName = new OID("1.3.6.1.4.1.3097.6.2.1.1");
    public static final OID wgInfoDHCPServerConnIPAddr = new OID("1.3.6.1.4.1.3097.6.2.1.2");
    public static final OID wgInfoDHCPServerConnMACAddr = new OID("1.3.6.1.4.1.3097.6.2.1.3");
    public static final OID wgInfoDHCPServerConnTimeStart = new OID("1.3.6.1.4.1.3097.6.2.1.4");
    public static final OID wgInfoDHCPServerConnTimeEnd = new OID("1.3.6.1.4.1.3097.6.2.1.5");

    // appliance: DHCP client
    public static final OID wgInfoDHCPClientEnable = new OID("1.3.6.1.4.1.3097.6.3.1.0");
    public static final OID wgInfoDHCPClientDomainName = new OID("1.3.6.1.4.1.3097.6.3.2.0");
    public static final OID wgInfoDHCPClientDefaultGateway = new OID("1.3.6.1.4.1.3097.6.3.3.0");
    public static final OID wgInfoDHCPClientDNSOne = new OID("1.3.6.1.4.1.3097.6.3.4.0");
    public static final OID wgInfoDHCPClientDNSTwo = new OID("1.3.6.1.4.1.3097.6.3.5.0");

    // appliance: PPPoE client
    public static final OID wgInfoPPPoEClientEnable = new OID("1.3.6.1.4.1.3097.6.4.1.0");
    public static final OID wgInfoPPPoEClientADSLStatus = new OID("1.3.6.1.4.1.3097.6.4.2.0");
    public static final OID wgInfoPPPoEClientRemoteIPAddr = new OID("1.3.6.1.4.1.3097.6.4.3.0");
    public static final OID wgInfoPPPoEClientDNSOne = new OID("1.3.6.1.4.1.3097.6.4.4.0");
    public static final OID wgInfoPPPoEClientDNSTwo = new OID("1.3.6.1.4.1.3097.6.4.5.0");
    public static final OID wgInfoPPPoEClientConnTime = new OID("1.3.6.1.4.1.3097.6.4.6.0");

    // appliance: system statistics
    public static final OID wgSystemCpuUtil = new OID("1.3.6.1.4.1.3097.7.1.0");
    public static final OID wgSystemTotalSendBytes = new OID("1.3.6.1.4.1.3097.7.2.0");
    public static final OID wgSystemTotalRecvBytes = new OID("1.3.6.1.4.1.3097.7.3.0");
    public static final OID wgSystemTotalSendPackets = new OID("1.3.6.1.4.1.3097.7.4.0");
    public static final OID wgSystemTotalRecvPackets = new OID("1.3.6.1.4.1.3097.7.5.0");
    public static final OID wgSystemStreamReqTotal = new OID("1.3.6.1.4.1.3097.7.6.0");
    public static final OID wgSystemStreamReqDrop = new OID("1.3.6.1.4.1.3097.7.7.0");

    // appliance: remote access VPN user table (index group.user)
    public static final OID wgRASVPNUserGroupID = new OID("1.3.6.1.4.1.3097.8.1.1.1");
    public static final OID wgRASVPNUserID = new OID("1.3.6.1.4.1.3097.8.1.1.2");
    public static final OID wgRASVPNUserName = new OID("1.3.6.1.4.1.3097.8.1.1.3");
    public static final OID wgRASVPNUserDBType = new OID("1.3.6.1.4.1.3097.8.1.1.4");
    public static final OID wgRASVPNUserLogonFrom = new OID("1.3.6.1.4.1.3097.8.1.1.5");
    public static final OID wgRASVPNUserLogonSince = new OID("1.3.6.1.4.1.3097.8.1.1.6");
    public static final OID wgRASVPNUserInnerIP = new OID("1.3.6.1.4.1.3097.8.1.1.7");
    public static final OID wgRASVPNUserPhaseOneSA = new OID("1.3.6.1.4.1.3097.8.1.1.8");
    public static final OID wgRASVPNUserSessionTime = new OID("1.3.6.1.4.1.3097.8.1.1.9");
    public static final OID wgRASVPNUserOnlineTime = new OID("1.3.6.1.4.1.3097.8.1.1.10");
    public static final OID wgRASVPNUserTotalBytes = new OID("1.3.6.1.4.1.3097.8.1.1.11");
    public static final OID wgRASVPNUserTotalPackets = new OID("1.3.6.1.4.1.3097.8.1.1.12");
    public static final OID wgRASVPNUserTunnelNum = new OID("1.3.6.1.4.1.3097.8.1.1.13");

    // appliance: remote access VPN user to tunnel table
    public static final OID wgRASVPNToTunnelTunnelID = new OID("1.3.6.1.4.1.3097.8.2.1.1");

    // appliance: IPSec tunnel table (39 columns, the order TunnelDetailsFrame reads)
    public static final OID wgIpsecTunnelID = new OID("1.3.6.1.4.1.3097.9.1.1.1");
    public static final OID wgIpsecTunnelLocalAddr = new OID("1.3.6.1.4.1.3097.9.1.1.2");
    public static final OID wgIpsecTunnelPeerAddr = new OID("1.3.6.1.4.1.3097.9.1.1.3");
    public static final OID wgIpsecTunnelInSpi = new OID("1.3.6.1.4.1.3097.9.1.1.4");
    public static final OID wgIpsecTunnelOutSpi = new OID("1.3.6.1.4.1.3097.9.1.1.5");
    public static final OID wgIpsecTunnelCreateTime = new OID("1.3.6.1.4.1.3097.9.1.1.6");
    public static final OID wgIpsecTunnelDeviceID = new OID("1.3.6.1.4.1.3097.9.1.1.7");
    public static final OID wgIpsecTunnelEncryptAlg = new OID("1.3.6.1.4.1.3097.9.1.1.8");
    public static final OID wgIpsecTunnelAuthAlg = new OID("1.3.6.1.4.1.3097.9.1.1.9");
    public static final OID wgIpsecTunnelAhAuthAlg = new OID("1.3.6.1.4.1.3097.9.1.1.10");
    public static final OID wgIpsecTunnelMode = new OID("1.3.6.1.4.1.3097.9.1.1.11");
    public static final OID wgIpsecTunnelKeyMode = new OID("1.3.6.1.4.1.3097.9.1.1.12");
    public static final OID wgIpsecTunnelLifeTime = new OID("1.3.6.1.4.1.3097.9.1.1.13");
    public static final OID wgIpsecTunnelLifeLength = new OID("1.3.6.1.4.1.3097.9.1.1.14");
    public static final OID wgIpsecTunnelInSaBytes = new OID("1.3.6.1.4.1.3097.9.1.1.15");
    public static final OID wgIpsecTunnelOutSaBytes = new OID("1.3.6.1.4.1.3097.9.1.1.16");
    public static final OID wgIpsecTunnelAccSecs = new OID("1.3.6.1.4.1.3097.9.1.1.17");
    public static final OID wgIpsecTunnelSelectorProtocol = new OID("1.3.6.1.4.1.3097.9.1.1.18");
    public static final OID wgIpsecTunnelSelectorSrcIPType = new OID("1.3.6.1.4.1.3097.9.1.1.19");
    public static final OID wgIpsecTunnelSelectorSrcIPOne = new OID("1.3.6.1.4.1.3097.9.1.1.20");
    public static final OID wgIpsecTunnelSelectorSrcIPTwo = new OID("1.3.6.1.4.1.3097.9.1.1.21");
    public static final OID wgIpsecTunnelSelectorSrcPort = new OID("1.3.6.1.4.1.3097.9.1.1.22");
    public static final OID wgIpsecTunnelSelectorDstIPType = new OID("1.3.6.1.4.1.3097.9.1.1.23");
    public static final OID wgIpsecTunnelSelectorDstIPOne = new OID("1.3.6.1.4.1.3097.9.1.1.24");
    public static final OID wgIpsecTunnelSelectorDstIPTwo = new OID("1.3.6.1.4.1.3097.9.1.1.25");
    public static final OID wgIpsecTunnelSelectorDstPort = new OID("1.3.6.1.4.1.3097.9.1.1.26");
    public static final OID wgIpsecTunnelNumRekey = new OID("1.3.6.1.4.1.3097.9.1.1.27");
    public static final OID wgIpsecTunnelInKBytes = new OID("1.3.6.1.4.1.3097.9.1.1.28");
    public static final OID wgIpsecTunnelOutKBytes = new OID("1.3.6.1.4.1.3097.9.1.1.29");
    public static final OID wgIpsecTunnelInPackets = new OID("1.3.6.1.4.1.3097.9.1.1.30");
    public static final OID wgIpsecTunnelOutPackets = new OID("1.3.6.1.4.1.3097.9.1.1.31");
    public static final OID wgIpsecTunnelInDecryptErrors = new OID("1.3.6.1.4.1.3097.9.1.1.32");
    public static final OID wgIpsecTunnelInAuthErrors = new OID("1.3.6.1.4.1.3097.9.1.1.33");
    public static final OID wgIpsecTunnelInReplayErrors = new OID("1.3.6.1.4.1.3097.9.1.1.34");
    public static final OID wgIpsecTunnelInOtherErrors = new OID("1.3.6.1.4.1.3097.9.1.1.35");
    public static final OID wgIpsecTunnelOutDecryptErrors = new OID("1.3.6.1.4.1.3097.9.1.1.36");
    public static final OID wgIpsecTunnelOutAuthErrors = new OID("1.3.6.1.4.1.3097.9.1.1.37");
    public static final OID wgIpsecTunnelOutReplayErrors = new OID("1.3.6.1.4.1.3097.9.1.1.38");
    public static final OID wgIpsecTunnelOutOtherErrors = new OID("1.3.6.1.4.1.3097.9.1.1.39");

    // appliance: high availability
    public static final OID wgHAStatus = new OID("1.3.6.1.4.1.3097.10.1.0");
    public static final OID wgHAPeerStatus = new OID("1.3.6.1.4.1.3097.10.2.0");
    public static final OID wgHAPeerSerialNumber = new OID("1.3.6.1.4.1.3097.10.3.0");

    // appliance: high availability peer interface table
    public static final OID wgHAPeerIfIndex = new OID("1.3.6.1.4.1.3097.10.4.1.1");
    public static final OID wgHAPeerIfIpAddr = new OID("1.3.6.1.4.1.3097.10.4.1.2");

    // appliance: system
    public static final OID wgCPSystemCurrentTime = new OID("1.3.6.1.4.1.3097.11.1.0");
    public static final OID wgCPSystemDescr = new OID("1.3.6.1.4.1.3097.11.2.0");
    public static final OID wgCPSystemModel = new OID("1.3.6.1.4.1.3097.11.3.0");
    public static final OID wgCPSystemVersion = new OID("1.3.6.1.4.1.3097.11.4.0");
    public static final OID wgCPSystemPatch = new OID("1.3.6.1.4.1.3097.11.5.0");
    public static final OID wgCPSystemSerialNumber = new OID("1.3.6.1.4.1.3097.11.6.0");
    public static final OID wgCPSystemCpuUtil = new OID("1.3.6.1.4.1.3097.11.7.0");
    public static final OID wgCPSystemMemTotal = new OID("1.3.6.1.4.1.3097.11.8.0");
    public static final OID wgCPSystemMemUsed = new OID("1.3.6.1.4.1.3097.11.9.0");
    public static final OID wgCPSystemMemAvail = new OID("1.3.6.1.4.1.3097.11.10.0");
    public static final OID wgCPSystemUpsStatus = new OID("1.3.6.1.4.1.3097.11.11.0");
    public static final OID wgCPSystemTotalConnection = new OID("1.3.6.1.4.1.3097.11.12.0");

    // older appliance: interface address table
    public static final OID rsIfIpAddr = new OID("1.3.6.1.4.1.4355.2.1.1.2");

    // older appliance: IPSec endpoint pair table
    public static final OID rsIpsecEndpointPairIndex = new OID("1.3.6.1.4.1.4355.5.1.1.1");
    public static final OID rsIpsecEndpointPairPeerAddr = new OID("1.3.6.1.4.1.4355.5.1.1.2");
    public static final OID rsIpsecEndpointPairInAccKBytes = new OID("1.3.6.1.4.1.4355.5.1.1.3");
    public static final OID rsIpsecEndpointPairOutAccKBytes = new OID("1.3.6.1.4.1.4355.5.1.1.4");
    public static final OID rsIpsecEndpointPairInPackets = new OID("1.3.6.1.4.1.4355.5.1.1.5");
    public static final OID rsIpsecEndpointPairOutPackets = new OID("1.3.6.1.4.1.4355.5.1.1.6");
    public static final OID rsIpsecEndpointPairPeerInSAs = new OID("1.3.6.1.4.1.4355.5.1.1.7");

    // older appliance: endpoint pair to tunnel table (index peer.tunnel)
    public static final OID rsIpsecEndpointPairPeerIPToTunnelTunnelID = new OID("1.3.6.1.4.1.4355.5.2.1.1");

    // older appliance: system statistics
    public static final OID rsSystemCpuUtil = new OID("1.3.6.1.4.1.4355.7.1.0");
    public static final OID rsSystemTotalSendBytes = new OID("1.3.6.1.4.1.4355.7.2.0");
    public static final OID rsSystemTotalRecvBytes = new OID("1.3.6.1.4.1.4355.7.3.0");
    public static final OID rsSystemTotalSendPackets = new OID("1.3.6.1.4.1.4355.7.4.0");
    public static final OID rsSystemTotalRecvPackets = new OID("1.3.6.1.4.1.4355.7.5.0");
    public static final OID rsSystemStreamReqTotal = new OID("1.3.6.1.4.1.4355.7.6.0");
    public static final OID rsSystemStreamReqDrop = new OID("1.3.6.1.4.1.4355.7.7.0");

    // older appliance: IPSec tunnel table; TunnelDetailsFrame reads columns 1-39 of rsIpsecTunnelEntry, laid out as the appliance tunnel table
    public static final OID rsIpsecTunnelEntry = new OID("1.3.6.1.4.1.4355.9.1.1");
    public static final OID rsIpsecTunnelID = new OID("1.3.6.1.4.1.4355.9.1.1.1");
    public static final OID rsIpsecTunnelPeerAddr = new OID("1.3.6.1.4.1.4355.9.1.1.3");
    public static final OID rsIpsecTunnelCreateTime = new OID("1.3.6.1.4.1.4355.9.1.1.6");
    public static final OID rsIpsecTunnelEncryptAlg = new OID("1.3.6.1.4.1.4355.9.1.1.8");
    public static final OID rsIpsecTunnelAuthAlg = new OID("1.3.6.1.4.1.4355.9.1.1.9");
    public static final OID rsIpsecTunnelAhAuthAlg = new OID("1.3.6.1.4.1.4355.9.1.1.10");
    public static final OID rsIpsecTunnelMode = new OID("1.3.6.1.4.1.4355.9.1.1.11");
    public static final OID rsIpsecTunnelKeyMode = new OID("1.3.6.1.4.1.4355.9.1.1.12");
    public static final OID rsIpsecTunnelSelectorProtocol = new OID("1.3.6.1.4.1.4355.9.1.1.18");
    public static final OID rsIpsecTunnelSelectorSrcIPType = new OID("1.3.6.1.4.1.4355.9.1.1.19");
    public static final OID rsIpsecTunnelSelectorSrcIPOne = new OID("1.3.6.1.4.1.4355.9.1.1.20");
    public static final OID rsIpsecTunnelSelectorSrcIPTwo = new OID("1.3.6.1.4.1.4355.9.1.1.21");
    public static final OID rsIpsecTunnelSelectorSrcPort = new OID("1.3.6.1.4.1.4355.9.1.1.22");
    public static final OID rsIpsecTunnelSelectorDstIPType = new OID("1.3.6.1.4.1.4355.9.1.1.23");
    public static final OID rsIpsecTunnelSelectorDstIPOne = new OID("1.3.6.1.4.1.4355.9.1.1.24");
    public static final OID rsIpsecTunnelSelectorDstIPTwo = new OID("1.3.6.1.4.1.4355.9.1.1.25");
    public static final OID rsIpsecTunnelSelectorDstPort = new OID("1.3.6.1.4.1.4355.9.1.1.26");
    public static final OID rsIpsecTunnelOrigPeerAddr = new OID("1.3.6.1.4.1.4355.9.1.1.40");
    public static final OID rsIpsecTunnelPeerUdpPort = new OID("1.3.6.1.4.1.4355.9.1.1.41");
    public static final OID rsIpsecTunnelUdpEncap = new OID("1.3.6.1.4.1.4355.9.1.1.42");

    // older appliance: high availability
    public static final OID rsHAStatus = new OID("1.3.6.1.4.1.4355.10.1.0");
    public static final OID rsHAPeerStatus = new OID("1.3.6.1.4.1.4355.10.2.0");
    public static final OID rsHAPeerSerialNumber = new OID("1.3.6.1.4.1.4355.10.3.0");

    // older appliance: high availability peer interface table
    public static final OID rsHAPeerIfIndex = new OID("1.3.6.1.4.1.4355.10.4.1.1");
    public static final OID rsHAPeerIfIpAddr = new OID("1.3.6.1.4.1.4355.10.4.1.2");
}
