/*
 * Variable binding built from an OID or its string form, setting only the OID.
 */
package com.welnofen.cpm.util.snmp;

import com.netaphor.snmp.OID;
import com.netaphor.snmp.VariableBinding;

public class SnmpVarBind extends VariableBinding {
  public SnmpVarBind() {}

  public SnmpVarBind(String oidString) {
    this(new OID(oidString));
  }

  public SnmpVarBind(OID oid) {
    setOid(oid);
  }
}
