/* Stand-in for com.netaphor.snmp.Integer32: SNMP INTEGER value. */
package com.netaphor.snmp;

public class Integer32 extends Variable {
    private final int value;

    public Integer32(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public boolean equals(Object o) {
        return o instanceof Integer32 && ((Integer32) o).value == value;
    }

    public int hashCode() {
        return value;
    }

    public String toString() {
        return Integer.toString(value);
    }
}
