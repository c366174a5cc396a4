/*
 * Charts the ratio of two SNMP table columns, oid_1 over oid_2, read either at one table entry or
 * summed over all entries. It reuses the table selection, type handling and computeValue of
 * SnmpTableSingleCounter. Each poll computes the ratio first and then applies the rate, difference
 * or raw transformation to it. setOID_1 and setOID_2 take the place of setOID and must both be
 * called before polling.
 */
package com.welnofen.cpm.client.chart;

import com.netaphor.snmp.OID;
import com.netaphor.snmp.PDU;
import com.netaphor.snmp.Variable;
import com.netaphor.snmp.VariableBinding;
import com.welnofen.cpm.client.ManagerCenter;
import com.welnofen.cpm.client.common.SnmpUtil;
import com.welnofen.cpm.client.console.Top;
import com.welnofen.cpm.rmi.RObject;
import com.welnofen.cpm.util.EZLogger;
import com.welnofen.cpm.util.snmp.SnmpPDU;

/**
 * Counter that polls two SNMP table columns and charts their ratio.
 */
public class SnmpTableDualCounter extends SnmpTableSingleCounter {
    /**
     * Numerator and denominator column OIDs used by poll.
     */
    private OID oid_1, oid_2;

    public SnmpTableDualCounter() {
    }

    public void setOID(String oid) {
        // Configurations must use setOID_1 and setOID_2; poll here never reads the inherited oid
        // or pdu.
        throw new UnsupportedOperationException("setOID() is not supported in this class");
    }

    public void setOID_1(String oid_1) {
        this.oid_1 = new OID(oid_1);
    }

    public void setOID_2(String oid_2) {
        this.oid_2 = new OID(oid_2);
    }

    public Double poll() {
        if (!appl.isInContact()) {
            return null;
        }

        if (!pollable) {
            return null;
        }

        long val1 = 0;
        long val2 = 0;

        // In sum mode each column is totalled over every binding SnmpUtil.getColumn returns, and
        // the ratio is taken of the two totals.
        if (sum) {
            VariableBinding[] vb1, vb2;

            try {
                vb1 = SnmpUtil.getColumn(appl, new OID(oid_1 + ".0"));
                vb2 = SnmpUtil.getColumn(appl, new OID(oid_2 + ".0"));
            } catch (Exception e) {
                EZLogger.printStackTrace(e);
                return null;
            }

            for (int i = 0; i < vb1.length;i++) {
                val1 += ((com.netaphor.snmp.Counter) vb1[i].getVariable()).getValue();
            }

            for (int i = 0; i < vb2.length;i++) {
                val2 += ((com.netaphor.snmp.Counter) vb2[i].getVariable()).getValue();
            }
        } else {
            // Fresh PDUs are built on every poll from the current snmpIndex; the two values come
            // from separate requests, so a failure in either one drops the whole sample.
            VariableBinding vb1 = new VariableBinding();
            vb1.setOid(new OID(oid_1 + "." + snmpIndex));
            SnmpPDU pdu1 = new SnmpPDU(-96, vb1);
            
            VariableBinding vb2 = new VariableBinding();
            vb2.setOid(new OID(oid_2 + "." + snmpIndex));            
            SnmpPDU pdu2 = new SnmpPDU(-96, vb2);            

            try {
                RObject ro = ManagerCenter.getAgentManager().snmpRequest(Top.getSid(), appl.id.intValue(), pdu1);
                PDU retPdu = (PDU) ro.getData();
                Variable v = retPdu.getVariableBinding(0).getVariable();

                val1 = getLongFromVariable(v);
                
                ro = ManagerCenter.getAgentManager().snmpRequest(Top.getSid(), appl.id.intValue(), pdu2);
                retPdu = (PDU) ro.getData();
                v = retPdu.getVariableBinding(0).getVariable();

                val2 = getLongFromVariable(v);                
            } catch (Exception e) {
                EZLogger.printStackTrace(e);
                return null;
            }
        }
        
        double val = 0.0;
        // The cast avoids integer division, so 30 over 120 gives 0.25 instead of 0; a zero
        // denominator yields 0.0.
        if (val2 != 0) {
            val = (double) val1 / val2;
        }
        
        // lastVal keeps the previous ratio as a double, so DIFF and RATE work on fractional
        // changes.
        Double retVal = computeValue(type, val, lastVal, lastPoll);
        lastVal = val;
        lastPoll = System.currentTimeMillis();
        return retVal;
    }
}
