package com.welnofen.cpm.client.chart;

import com.netaphor.snmp.OID;
import com.netaphor.snmp.PDU;
import com.netaphor.snmp.Variable;
import com.netaphor.snmp.VariableBinding;
import com.welnofen.cpm.client.ManagerCenter;
import com.welnofen.cpm.client.common.CErrorHandler;
import com.welnofen.cpm.client.console.Top;
import com.welnofen.cpm.rmi.RObject;
import com.welnofen.cpm.util.EZLogger;
import com.welnofen.cpm.util.snmp.SnmpPDU;

/**
 * Represents a SNMP Dual Counter. A SnmpDualCounter takes 2 SNMP OIDs and charts the
 * ratio of their values.
 */
public class SnmpDualCounter extends SnmpSingleCounter {

  private String oid_1;
  private String oid_2;

  public void setOID(String oid) {
    // Thrown because this counter uses two OIDs, set through setOID_1 and setOID_2.
    throw new UnsupportedOperationException("setOID() is not supported in this class");
  }

  public void setOID_1(String oid_1) { this.oid_1 = oid_1; }
  public void setOID_2(String oid_2) { this.oid_2 = oid_2; }

  /**
   * Create a new chart for this counter.
   */
  public void createChart(boolean showWindow) {
    // create the internal PDU for fetching data (2 OIDs)
    if( pdu == null ) {
      VariableBinding[] vb = new VariableBinding[2];
      vb[0] = new VariableBinding();
      vb[1] = new VariableBinding();
      vb[0].setOid(new OID(oid_1));
      vb[1].setOid(new OID(oid_2));
      // Built once and reused on later calls; both OIDs must be set before the first call.
      pdu = new SnmpPDU(-96, vb);
    }
    try {
      // A clone is charted, so later changes to this object do not reach the charted counter.
      RTChartManager.getInstance(appl).createChart((Counter)clone(), showWindow);
    }
    catch( Exception e ) {
      CErrorHandler.doException(RTChartConfigFrame.getInstance(appl), e);
    }
  }

  /**
   * Poll for SNMP data.
   */
  public Double poll() {
    if( !appl.isInContact() ) {
      return null;
    }
    long val1 = 0;
    long val2 = 0;
    double val = 0;
    try {
      RObject ro = ManagerCenter.getAgentManager().snmpRequest(Top.getSid(), appl.id.intValue(),
        pdu);
      PDU retPdu = (PDU)ro.getData();
      Variable v1 = retPdu.getVariableBinding( 0 ).getVariable();
      Variable v2 = retPdu.getVariableBinding( 1 ).getVariable();
      val1 = getLongFromVariable( v1 );
      val2 = getLongFromVariable( v2 );
    }
    catch( Exception e ) {
      EZLogger.printStackTrace(e);
      return null;
    }

    // the value is the ratio of the two values
    val = 0;
    // A zero denominator gives 0 instead of infinity or NaN; for example 30 and 120 give 0.25.
    if( val2 != 0 ) {
      val = (double) val1 / val2;
    }

    // compute the next point based on the main units and chart units
    Double retVal = computeValue( type, val, lastVal, lastPoll );
    // remember the value and poll time
    lastVal = val;
    // Stored after computeValue so the next poll compares against this value and time.
    lastPoll = System.currentTimeMillis();
    return retVal;
  }

}
