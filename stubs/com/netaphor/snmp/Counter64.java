/* Stand-in for com.netaphor.snmp.Counter64: SNMP Counter64 value (held in a signed long). */
package com.netaphor.snmp;

public class Counter64 extends UnsignedVariable {
    public Counter64(long value) {
        super(value, -1L);
    }

    public String toString() {
        return Long.toUnsignedString(getValue());
    }
}
