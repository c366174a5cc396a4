/* Stand-in for com.netaphor.snmp.OctetString: SNMP OCTET STRING value. */
package com.netaphor.snmp;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class OctetString extends Variable {
    private byte[] value;

    public OctetString() {
        this(new byte[0]);
    }

    public OctetString(String value) {
        this(value.getBytes(StandardCharsets.ISO_8859_1));
    }

    public OctetString(OctetString other) {
        this(other.value.clone());
    }

    public OctetString(byte[] value) {
        this.value = value;
    }

    public byte[] getValue() {
        return value;
    }

    public void setValue(byte[] value) {
        this.value = value;
    }

    public int getAt(int index) {
        return value[index];
    }

    public String toHexString() {
        StringBuilder sb = new StringBuilder();
        for (byte b : value) {
            sb.append(String.format("%02x", b & 0xFF));
        }
        return sb.toString();
    }

    public boolean equals(Object o) {
        return o instanceof OctetString && Arrays.equals(((OctetString) o).value, value);
    }

    public int hashCode() {
        return Arrays.hashCode(value);
    }

    public String toString() {
        return new String(value, StandardCharsets.ISO_8859_1);
    }
}
