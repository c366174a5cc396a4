// Stand-in for the appliance maker's communication library (com.oblato.util.comm.cmm): the state of
// one management connection to an appliance: its address ("host" or "host:port"; without a port the
// system property appliance.port, else 4117, is used), the https flag, the session id, the pinned
// certificate and clock skew (only copied between connections), whether the appliance speaks
// XML-RPC (set at login from its reply) and whether logging in again is blocked.
package com.oblato.util.comm.cmm;

import java.io.Serializable;

public class RSServer implements Serializable {

    private String address;
    private boolean https = true;
    private String sid = "";
    private Object certificate;
    private long clockSkew;
    private boolean useXmlRpc;
    private boolean blockLogin;

    public RSServer(String address) {
        this.address = address;
    }

    public RSServer(String address, Object certificate, long clockSkew) {
        this(address);
        this.certificate = certificate;
        this.clockSkew = clockSkew;
    }

    /** The address as the user gave it, which the program uses as the appliance's key. */
    public String getUrlLocation() {
        return address;
    }

    /** With withScheme, the address as a URL (https:// or http://). */
    public String getUrlLocation(boolean withScheme) {
        return withScheme ? (https ? "https://" : "http://") + address : address;
    }

    // host and port to connect to: "host", "host:port", "[v6]", "[v6]:port" or a bare IPv6 address
    String[] hostAndPort() {
        String host = address, port = null;
        int i = address.lastIndexOf(':');
        if (address.startsWith("[")) {
            host = address.substring(1, address.indexOf(']'));
            port = address.endsWith("]") ? null : address.substring(i + 1);
        } else if (i > 0 && address.indexOf(':') == i) {
            host = address.substring(0, i);
            port = address.substring(i + 1);
        }
        return new String[] {host, port != null ? port : System.getProperty("appliance.port", "4117")};
    }

    public void setHttps(boolean b) {
        https = b;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid == null ? "" : sid;
    }

    public Object getCertificate() {
        return certificate;
    }

    public void setCertificate(Object cert) {
        certificate = cert;
    }

    public long getClockSkew() {
        return clockSkew;
    }

    public void setClockSkew(long skew) {
        clockSkew = skew;
    }

    public boolean usesXmlRpc() {
        return useXmlRpc;
    }

    public void setUseXmlRpc(boolean b) {
        useXmlRpc = b;
    }

    public boolean isLoginBlocked() {
        return blockLogin;
    }

    public void setBlockLogin(boolean b) {
        blockLogin = b;
    }
}
