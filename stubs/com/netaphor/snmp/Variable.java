/* Stand-in for com.netaphor.snmp.Variable: base of the SNMP value types (data model only). */
package com.netaphor.snmp;

import java.io.Serializable;

public abstract class Variable implements Serializable {
}
