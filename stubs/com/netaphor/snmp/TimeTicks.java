/* Stand-in for com.netaphor.snmp.TimeTicks: SNMP TimeTicks (hundredths of a second) value. */
package com.netaphor.snmp;

public class TimeTicks extends UnsignedVariable {
    public TimeTicks(long value) {
        super(value, 0xFFFFFFFFL);
    }
}
