/* Stand-in for com.netaphor.snmp.Counter: SNMP Counter32 value. */
package com.netaphor.snmp;

public class Counter extends UnsignedVariable {
    public Counter(long value) {
        super(value, 0xFFFFFFFFL);
    }
}
