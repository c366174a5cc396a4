/*
 * Charts the ratio of two SNMP counters summed over the rules of a policy. poll either sums each
 * OID's whole column, or uses the rule table indexes that the parent's saveRules placed in
 * indexList. In that second case it sends one GET per OID listing every rule index and sums the
 * returned values. The first total divided by the second goes to computeValue with the previous
 * ratio and poll time, and the ratio and time are then kept for the next poll. setOID is refused,
 * so oid_1 and oid_2 must be set through their own setters.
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

public class PolicyRuleTableDualCounter extends PolicyRuleTableSingleCounter {
	private OID oid_1;
	private OID oid_2;

	public PolicyRuleTableDualCounter() {
	}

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
		if (! appl.isInContact())
			return null;
		// pollable is set by saveRules; while it is false no request is sent and null is returned.
		if (! pollable) {
			return null;
		}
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
			// Perform a "Get" operation with both OIDs.
			//
			val1  = 0L;
			val2  = 0L;

			VariableBinding[] vbList1 = new VariableBinding[indexList.size()];
			VariableBinding[] vbList2 = new VariableBinding[indexList.size()];

			// Example: with indexList holding 3 and 7, pdu1 asks for oid_1.3 and oid_1.7 and pdu2
			// for oid_2.3 and oid_2.7; an empty indexList gives requests with no bindings.
			for (int i = 0; i < indexList.size(); i++) {
				VariableBinding vb1 = new VariableBinding();
				vb1.setOid(new OID(oid_1 + "." + indexList.elementAt(i)));
				vbList1[i] = vb1;
			
				VariableBinding vb2 = new VariableBinding();
				vb2.setOid(new OID(oid_2 + "." + indexList.elementAt(i)));
				vbList2[i] = vb2;
			}
			// -96 is the SNMP GET request PDU type.
			SnmpPDU pdu1 = new SnmpPDU(-96, vbList1);
			SnmpPDU pdu2 = new SnmpPDU(-96, vbList2);

			try {
				RObject ro = ManagerCenter.getAgentManager()
										  .snmpRequest(Top.getSid(), appl.id.intValue(),
													   pdu1);
				PDU retPdu1 = (PDU) ro.getData();

				ro = ManagerCenter.getAgentManager()
										  .snmpRequest(Top.getSid(), appl.id.intValue(),
													   pdu2);
				PDU retPdu2 = (PDU) ro.getData();

				VariableBinding[] vbResultList1 = retPdu1.getVariableBindingList();
				// Every returned binding is added, so each total covers all listed rules of the
				// policy rather than any single one.
				for (int i = 0; i < vbResultList1.length; i++) {
					Variable var = vbResultList1[i].getVariable();
					val1 += getLongFromVariable(var);
				}
				
				VariableBinding[] vbResultList2 = retPdu2.getVariableBindingList();
				for (int i = 0; i < vbResultList2.length; i++) {
					Variable var = vbResultList2[i].getVariable();
					val2 += getLongFromVariable(var);
				}
			} catch (Exception exc) {
				EZLogger.printStackTrace(exc);
				return null;
			}
		}

		// Floating-point division of the two totals: 10 / 4 gives 2.5; a zero denominator gives 0.
		double val = 0;

		// Use the difference between each polling
		// result to compute the counter value.
		//
		if (val2 != 0L)
			val = (double) val1 / val2;

		// computeValue must see the previous ratio and time, so lastVal and lastPoll change only
		// after it returns and never on the null paths above.
		Double retVal = computeValue(type, val, lastVal, lastPoll);

		lastVal = val;
		lastPoll = System.currentTimeMillis();

		return retVal;
	}
}
