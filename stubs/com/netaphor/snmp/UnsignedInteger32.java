/* Stand-in for com.netaphor.snmp.UnsignedInteger32: SNMP Unsigned32 value. */
package com.netaphor.snmp;

public class UnsignedInteger32 extends UnsignedVariable {
    public UnsignedInteger32(long value) {
        super(value, 0xFFFFFFFFL);
    }
}
