/*
 * PDU subclass whose constructors all pass through the type constructor, so the type is always set
 * via PDUHelper. The no-argument form uses the type that toString labels GET. The copy constructor
 * carries over the source PDU's context, error and bulk fields and its bindings.
 */
package com.welnofen.cpm.util.snmp;

import com.netaphor.snmp.PDU;
import com.netaphor.snmp.PDUHelper;
import com.netaphor.snmp.VariableBinding;

public class SnmpPDU extends PDU {

  public SnmpPDU() {
    this(-96);
  }

  public SnmpPDU(PDU pdu) {
    this(pdu.getType());
    setContextEngineID(pdu.getContextEngineID());
    setContextName(pdu.getContextName());
    setErrorIndex(pdu.getErrorIndex());
    setErrorStatus(pdu.getErrorStatus());
    setMaxRepetitions(pdu.getMaxRepetitions());
    setNonRepeaters(pdu.getNonRepeaters());
    setVariableBindingList(pdu.getVariableBindingList());
  }

  public SnmpPDU(int type, VariableBinding[] vbs) {
    this(type);
    setVariableBindingList(vbs);
  }

  public SnmpPDU(int type, VariableBinding vbs) {
    this(type);
    append(vbs);
  }

  public SnmpPDU(int type) {
    setType(type);
  }

  public void setType(int type) {
	  PDUHelper.setType(this, type);
  }

  public String toString() {
    String stg = "";
    switch(getType()) {
    case -96:
      stg="GET ";
      break;
    case -95:
      stg="GETNEXT ";
      break;
    case -93:
      stg="SET ";
      break;
    case -91:
      stg="GETBULK ";
      break;
    default:
       break;
    }

    VariableBinding[] vb = getVariableBindingList();
    stg += (vb.length + " bindings, ");
    for (int i=0; i<vb.length; i++) {
      stg += "(" + vb[i].getOid() + ", " + 
             SnmpUtils.getPrintableVString(vb[i].getVariable()) + "),";
    }
    // Drops the last character, which is the comma after the final binding. With no bindings it
    // drops the trailing space instead, leaving e.g. "GET 0 bindings,".
    stg = stg.substring(0, stg.length()-1);

    return stg;
  }
}
