/* Stand-in for com.netaphor.snmp.VariableBinding: one (OID, value) pair of a PDU. */
package com.netaphor.snmp;

import java.io.Serializable;

public class VariableBinding implements Cloneable, Serializable {
    private OID oid;
    private Variable variable = new Null();

    public VariableBinding() {
    }

    public VariableBinding(OID oid, Variable variable) {
        this.oid = oid;
        this.variable = variable;
    }

    public OID getOid() {
        return oid;
    }

    public void setOid(OID oid) {
        this.oid = oid;
    }

    public Variable getVariable() {
        return variable;
    }

    public void setVariable(Variable variable) {
        this.variable = variable;
    }

    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e);
        }
    }

    public String toString() {
        return oid + " = " + variable;
    }
}
