/* Stand-in for com.netaphor.snmp.Gauge: SNMP Gauge32 value. */
package com.netaphor.snmp;

public class Gauge extends UnsignedVariable {
    public Gauge(long value) {
        super(value, 0xFFFFFFFFL);
    }
}
