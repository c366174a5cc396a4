/* Stand-in for com.netaphor.snmp.Address: a transport address ("ip:port"). */
package com.netaphor.snmp;

public interface Address {
}
