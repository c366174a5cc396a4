/*
 * A plain data record with public fields and no behaviour. Callers fill and read the fields
 * directly. The int constants give named codes for the connection kind and the proxy kind.
 */
package com.oblato.cpm_vclass.client.appliance.hostWatch;

/**
 * Holds information about one connection.
 */
public class ConnectionInfo {
    public long id;
    public String srcIp;
    public String srcName;
    public String dstIp;
    public String dstName;
    public String protocol;
    public int srcPort;
    public int dstPort;
    /**
     * Interfaces are kept both as numeric ids and as separate name, full name and type strings.
     */
    public int infInId;
    public int infOutId;
    public String infInFullName;
    public String infInName;
    public String infInType;
    public String infOutFullName;
    public String infOutName;
    public String infOutType;
    public int connType;
    public String details;
    public boolean isUser;
    public String userName;
    public String policyName;

    public long sendBytes;
    public long sendPackets;
    public long recvBytes;
    public long recvPackets;
    public long connTime;
    public double dataRate;
    public boolean chainedProxy;
    public int proxyType;

    /**
     * Named codes 0 to 4 for the int connType field. A new object starts at 0, TYPE_UNKNOWN,
     * because Java zeroes int fields.
     */
    public static final int TYPE_UNKNOWN = 0;
    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_NAT = 2;
    public static final int TYPE_PROXY = 3;
    public static final int TYPE_BLOCKED = 4;

    /**
     * Named codes 0 to 9 for proxyType. A fresh object likewise holds 0, PROXY_TYPE_UNKNOWN, until
     * a value is assigned.
     */
    public static final int PROXY_TYPE_UNKNOWN = 0;
    public static final int PROXY_TYPE_HTTP = 1;
    public static final int PROXY_TYPE_SMTP = 2;
    public static final int PROXY_TYPE_FTP = 3;
    public static final int PROXY_TYPE_DNS = 4;
    public static final int PROXY_TYPE_HTTPS = 5;
    public static final int PROXY_TYPE_POP3 = 6;
    public static final int PROXY_TYPE_SIP = 7;
    public static final int PROXY_TYPE_H323 = 8;
    public static final int PROXY_TYPE_QUARANTINE = 9;
}
