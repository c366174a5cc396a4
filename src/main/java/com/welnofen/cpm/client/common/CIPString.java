package com.welnofen.cpm.client.common;

import com.oblato.cpm.util.ipHelper.IpHelper;
import com.oblato.cpm.util.ipHelper.IpHelperException;

/**
 * An IP address as a table cell value: it shows its text and sorts by address (IPv4 before IPv6);
 * text that is no address sorts after the addresses, by its text.
 */
public class CIPString implements Comparable {

    private String ip;

    public CIPString(String ip) {
        // Null is stored as "", so toString, equals and hashCode never see null.
        this.ip = ip == null ? "" : ip;
    }

    public int compareTo(Object o) {
        String other = o.toString();
        try {
            // IpHelper orders addresses that it can compare. When it cannot compare them, it
            // throws and the fallback below decides the order.
            return IpHelper.compareAddr(ip, other);
        } catch (IpHelperException e) {
            boolean valid = IpHelper.isValidIp(ip) || IpHelper.isValidIPv6(ip);
            boolean otherValid = IpHelper.isValidIp(other) || IpHelper.isValidIPv6(other);
            if (valid != otherValid) {
                // A valid address sorts before text that is not an address.
                return valid ? -1 : 1;
            }
            // When both values are valid or both are invalid, plain text order decides.
            return ip.compareTo(other);
        }
    }

    public boolean equals(Object o) {
        return o instanceof CIPString && ip.equals(o.toString());
    }

    public int hashCode() {
        return ip.hashCode();
    }

    public String toString() {
        return ip;
    }
}
