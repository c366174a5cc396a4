/* Stand-in for com.netaphor.snmp.TimeTicks: SNMP TimeTicks (hundredths of a second) value. */
package com.netaphor.snmp;

public class TimeTicks extends UnsignedInteger32 { // an unsigned 32-bit value, read as one where counters are
    public TimeTicks(long value) {
        super(value);
    }
}
