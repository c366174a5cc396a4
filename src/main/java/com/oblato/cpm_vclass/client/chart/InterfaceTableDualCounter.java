/*
 * Charts the ratio of two SNMP counters for interfaces, using OIDs set through setOID_1 and
 * setOID_2. poll either sums each OID's whole column or reads the single row at snmpIndex for each
 * OID, then divides the first total by the second. The ratio goes to the inherited computeValue
 * together with the previous ratio and poll time, and the new ratio and time are then stored for
 * the next call. The inherited single-OID setter is refused, so both OIDs must be set before
 * polling.
 */
package com.oblato.cpm_vclass.client.chart;

import com.netaphor.snmp.Counter;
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

public class InterfaceTableDualCounter extends InterfaceTableSingleCounter {
	private OID oid_1;
	private OID oid_2;

	public InterfaceTableDualCounter() {
	}

	/**
	 * Throws on every call so that only the two setters below can supply OIDs; poll here never
	 * reads the parent's single oid.
	 */
	public void setOID(String oid) {
		throw new UnsupportedOperationException("setOID() is not supported in this class");
	}

	public void setOID_1(String oid_1) {
		this.oid_1 = new OID(oid_1);
	}

	public void setOID_2(String oid_2) {
		this.oid_2 = new OID(oid_2);
	}

	/**
	 * Poll for counter data.
	 *
	 * @return	A double.
	 */
	public Double poll() {
		// Returns null without touching lastVal or lastPoll, and each caught failure below
		// likewise returns null before they are updated.
		if (! appl.isInContact())
			return null;

		long val1  = 0L;
		long val2  = 0L;

		if (sum) {
			// Perform getColumn() for both OIDs.
			//
			VariableBinding[] vb1, vb2;
			try {
				vb1 = SnmpUtil.getColumn(appl, new OID(oid_1 + ".0"));
				vb2 = SnmpUtil.getColumn(appl, new OID(oid_2 + ".0"));
			} catch (Exception e) {
				EZLogger.printStackTrace(e);
				return null;
			}

			// Sum up the results.
			//
			for (int i = 0; i < vb1.length; i++) {
				val1 += ((Counter) vb1[i].getVariable()).getValue();
			}

			for (int i = 0; i < vb2.length; i++) {
				val2 += ((Counter) vb2[i].getVariable()).getValue();
			}
		} else {
			// Perform a "Get" operation with both OIDs
			// (-96 is the SNMP GET request PDU type).
			//
			VariableBinding vb1 = new VariableBinding();
			vb1.setOid(new OID(oid_1 + "." + snmpIndex));
			SnmpPDU pdu1 = new SnmpPDU(-96, vb1);

			VariableBinding vb2 = new VariableBinding();
			vb2.setOid(new OID(oid_2 + "." + snmpIndex));
			SnmpPDU pdu2 = new SnmpPDU(-96, vb2);

			try {
				// Two separate requests are sent; if the second one fails, the first value already
				// read is discarded.
				RObject ro = ManagerCenter.getAgentManager()
										  .snmpRequest(Top.getSid(), appl.id.intValue(),
													   pdu1);
				PDU retPdu = (PDU) ro.getData();
				Variable v = retPdu.getVariableBinding(0).getVariable();
				val1 = getLongFromVariable(v);

				ro = ManagerCenter.getAgentManager()
										  .snmpRequest(Top.getSid(), appl.id.intValue(),
													   pdu2);
				retPdu = (PDU) ro.getData();
				v = retPdu.getVariableBinding(0).getVariable();
				val2 = getLongFromVariable(v);
			} catch (Exception exc) {
				EZLogger.printStackTrace(exc);
				return null;
			}
		}

		// val1 / val2 is computed in floating point: 7 / 2 gives 3.5, and 1 / 2
		// gives 0.5.
		double val = 0;

		// Use the difference between each polling
		// result to compute the counter value.
		//
		if (val2 != 0L)
			val = (double) val1 / val2;

		// computeValue must see the previous ratio and poll time, so lastVal and lastPoll are
		// updated only after it returns.
		Double retVal = computeValue(type, val, lastVal, lastPoll);

		lastVal = val;
		lastPoll = System.currentTimeMillis();

		return retVal;
	}
}
