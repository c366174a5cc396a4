/* Stand-in for com.netaphor.snmp.PDUHelper: sets the type of a PDU from outside the package. */
package com.netaphor.snmp;

public class PDUHelper {
    public static void setType(PDU pdu, int type) {
        pdu.type = type;
    }
}
