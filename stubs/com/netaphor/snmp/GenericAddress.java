/* Stand-in for com.netaphor.snmp.GenericAddress: a UDP address written "ip:port". */
package com.netaphor.snmp;

import java.io.Serializable;

public class GenericAddress implements Address, Serializable {
    private final String host;
    private final int port;

    public GenericAddress(String address) {
        int colon = address.lastIndexOf(':');
        host = address.substring(0, colon);
        port = Integer.parseInt(address.substring(colon + 1));
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public boolean equals(Object o) {
        return o instanceof GenericAddress && o.toString().equals(toString());
    }

    public int hashCode() {
        return toString().hashCode();
    }

    public String toString() {
        return host + ":" + port;
    }
}
