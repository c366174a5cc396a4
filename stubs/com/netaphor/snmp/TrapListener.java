/* Stand-in for com.netaphor.snmp.TrapListener: receives the traps a Session decodes. */
package com.netaphor.snmp;

public interface TrapListener {
    void onTrap(TrapEvent event);
}
