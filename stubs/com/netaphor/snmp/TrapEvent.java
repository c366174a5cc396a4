/* Stand-in for com.netaphor.snmp.TrapEvent: one received trap and the SNMP version it came in (0 = v1, 1 = v2c, 3 = v3). */
package com.netaphor.snmp;

import java.util.EventObject;

public class TrapEvent extends EventObject {
    private final PDU pdu;
    private final int version;

    public TrapEvent(Object source, PDU pdu, int version) {
        super(source);
        this.pdu = pdu;
        this.version = version;
    }

    public PDU getPDU() {
        return pdu;
    }

    public int getVersion() {
        return version;
    }
}
