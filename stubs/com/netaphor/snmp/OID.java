/* Stand-in for com.netaphor.snmp.OID: SNMP object identifier, printed in dotted form. */
package com.netaphor.snmp;

import java.util.Arrays;

public class OID extends Variable {
    private int[] ids;

    public OID(String dotted) {
        String s = dotted.startsWith(".") ? dotted.substring(1) : dotted;
        String[] parts = s.isEmpty() ? new String[0] : s.split("\\.");
        ids = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            ids[i] = (int) Long.parseLong(parts[i]);
        }
    }

    public OID(int[] ids) {
        this.ids = ids;
    }

    public int length() {
        return ids.length;
    }

    public int getAt(int index) {
        return ids[index];
    }

    public void setAt(int index, int value) {
        ids[index] = value;
    }

    /** Compares the first n components (unsigned); a component that is missing sorts first. */
    public int leftCompare(int n, OID other) {
        for (int i = 0; i < n; i++) {
            if (i >= ids.length || i >= other.ids.length) {
                return Integer.compare(Math.min(ids.length, n), Math.min(other.ids.length, n));
            }
            int c = Integer.compareUnsigned(ids[i], other.ids[i]);
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    public boolean equals(Object o) {
        return o instanceof OID && Arrays.equals(((OID) o).ids, ids);
    }

    public int hashCode() {
        return Arrays.hashCode(ids);
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < ids.length; i++) {
            sb.append(i == 0 ? "" : ".").append(Integer.toUnsignedString(ids[i]));
        }
        return sb.toString();
    }
}
