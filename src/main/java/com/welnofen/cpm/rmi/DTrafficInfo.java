/*
 * Serializable traffic snapshot holding system uptime as a long and packet, byte and tunnel
 * counters as strings.
 */
package com.welnofen.cpm.rmi;

import java.io.Serializable;

public class DTrafficInfo implements Serializable {
    public long sysUpTime;
    public String totalSendPackets, totalSendBytes;
    public String ipsecPackets, ipsecBytes;
    public String totalRecvPackets, totalRecvBytes;
    public String totalTunnels;
}
