/* Stand-in for com.netaphor.snmp.Null: SNMP NULL, also the v2 exceptions (noSuchObject, noSuchInstance, endOfMibView) by name. */
package com.netaphor.snmp;

public class Null extends Variable {
    private final String name;

    public Null() {
        this("Null");
    }

    public Null(String name) {
        this.name = name;
    }

    public String toString() {
        return name;
    }
}
