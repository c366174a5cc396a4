/* Stand-in for com.netaphor.snmp.IpAddress: SNMP IpAddress value (4 bytes, printed dotted). */
package com.netaphor.snmp;

import java.util.Arrays;

public class IpAddress extends Variable {
    private final byte[] value;

    public IpAddress(String dotted) {
        String[] parts = dotted.split("\\.");
        if (parts.length != 4) {
            throw new IllegalArgumentException("Not an IPv4 address: " + dotted);
        }
        value = new byte[4];
        for (int i = 0; i < 4; i++) {
            value[i] = (byte) Integer.parseInt(parts[i]);
        }
    }

    public IpAddress(byte[] value) {
        this.value = value;
    }

    public byte[] getValue() {
        return value;
    }

    public boolean equals(Object o) {
        return o instanceof IpAddress && Arrays.equals(((IpAddress) o).value, value);
    }

    public int hashCode() {
        return Arrays.hashCode(value);
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < value.length; i++) {
            sb.append(i == 0 ? "" : ".").append(value[i] & 0xFF);
        }
        return sb.toString();
    }
}
