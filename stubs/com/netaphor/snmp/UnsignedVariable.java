/* Stand-in for the unsigned 32/64-bit value types of com.netaphor.snmp: their common base. */
package com.netaphor.snmp;

public abstract class UnsignedVariable extends Variable {
    private final long value;

    protected UnsignedVariable(long value, long mask) {
        this.value = value & mask;
    }

    public long getValue() {
        return value;
    }

    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && ((UnsignedVariable) o).value == value;
    }

    public int hashCode() {
        return (int) (value ^ (value >>> 32));
    }

    public String toString() {
        return Long.toString(value);
    }
}
