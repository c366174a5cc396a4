/*
 * Charts a single SNMP counter summed over the rules of a policy on a VclassAppliance. refreshPane
 * reads the rule table through getRules and passes it to mapRules, which builds ruleMap from rule
 * name to table index and fills the combo box with policy names. saveRules, run by createChart
 * before the chart is built, turns the selected policy's rules into indexList and sets pollable.
 * poll then sums the counter over either the whole column or the rows in indexList, and hands the
 * total with the previous value and poll time to computeValue.
 */
package com.oblato.cpm_vclass.client.chart;

import com.netaphor.snmp.Counter;
import com.netaphor.snmp.Integer32;
import com.netaphor.snmp.OID;
import com.netaphor.snmp.PDU;
import com.netaphor.snmp.Variable;
import com.netaphor.snmp.VariableBinding;
import com.welnofen.cpm.client.ManagerCenter;
import com.welnofen.cpm.client.chart.PolicyCounter;
import com.welnofen.cpm.client.chart.SnmpTableSingleCounter;
import com.welnofen.cpm.client.common.SnmpUtil;
import com.welnofen.cpm.client.console.Top;
import com.welnofen.cpm.rmi.RObject;
import com.welnofen.cpm.util.EZLogger;
import com.oblato.cpm_vclass.client.appliance.VclassAppliance;
import com.welnofen.cpm.util.snmp.SnmpPDU;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class PolicyRuleTableSingleCounter extends SnmpTableSingleCounter
implements PolicyCounter {

	/**
	 * Maps rule name to rule table index; filled by mapRules and read by saveRules.
	 */
	protected Hashtable ruleMap = new Hashtable();
	/**
	 * Table indexes of the selected policy's rules; null until saveRules first runs.
	 */
	protected Vector indexList;

	public PolicyRuleTableSingleCounter() {
		super();
	}

	/**
	 * Poll for counter data.
	 *
	 * @return	A double.
	 */
	public synchronized Double poll() {
		if (! appl.isInContact())
			return null;

		if (! pollable) {
			return null;
		}

		long val  = 0L;
		if (sum) {
			VariableBinding[] vb;
			try {
				vb = SnmpUtil.getColumn(appl, new OID(oid + ".0"));
			} catch (Exception e) {
				EZLogger.printStackTrace(e);
				return null;
			}
			for (int i = 0; i < vb.length; i++) {
				val += ((Counter) vb[i].getVariable()).getValue();
			}
		} else {
			val  = 0L;

			VariableBinding[] vbList = new VariableBinding[indexList.size()];

			for (int i = 0; i < indexList.size(); i++) {
				VariableBinding vb = new VariableBinding();
				vb.setOid(new OID(oid + "." + indexList.elementAt(i)));
				vbList[i] = vb;
			}
			// -96 is the SNMP GET request PDU type.
			pdu = new SnmpPDU(-96, vbList);

			try {
				RObject ro = ManagerCenter.getAgentManager()
										  .snmpRequest(Top.getSid(), appl.id.intValue(),
													   pdu);
				PDU retPdu = (PDU) ro.getData();

				VariableBinding[] vbResultList = retPdu.getVariableBindingList();

				for (int i = 0; i < vbResultList.length; i++) {
					Variable var = vbResultList[i].getVariable();
					val += getLongFromVariable(var);
				}
			} catch (Exception exc) {
				EZLogger.printStackTrace(exc);
				return null;
			}
		}

		Double retVal = computeValue(type, val, lastVal, lastPoll);

		lastVal = val;
		lastPoll = System.currentTimeMillis();

		return retVal;
	}

	public void createChart(boolean showWindow) {
		// indexList and pollable must be ready before the parent builds the chart, so saveRules
		// runs first.
		saveRules();
		super.createChart(showWindow);
	}

	public void refreshPane() {
		if (! individual) {
			refreshButton.setEnabled(false);
			return;
		}

		if (individual) {
			mapRules(getRules());
		}
	}

	public void saveRules() {
		indexList = new Vector();
		
		Vector rules = ((VclassAppliance) appl).getPFPoliciesForServiceIcon(getTableIndexStr());
		if (rules == null) {
			EZLogger.println("No rules were found for policy named '" + getTableIndexStr() + "'.");
			pollable = false;
			return;
		}
		Enumeration e = rules.elements();
		while (e.hasMoreElements()) {
			String rule = (String) e.nextElement();
			Integer ruleIndex = (Integer) ruleMap.get(rule);
			// A rule missing from ruleMap is left out of indexList, and the remaining rules are
			// still added.
			if (ruleIndex == null) {
				EZLogger.println("Unknown SNMP table index for rule '" + rule + "'.  Skipping...");
				pollable = false;
				continue;
			}
			indexList.add(ruleIndex);
		}
		pollable = true;
	}

	public VariableBinding[][] getRules() {
		try {
			int size = (indexOID.length() + 14) * 2;
			VariableBinding[][] vb = SnmpUtil.getTable(appl,
									new OID[] { indexOID, nameOID },
									".0", -1, 20, size);
			return vb;
		} catch (Exception e) {
			EZLogger.printStackTrace(e);
			// An empty result makes mapRules clear the combo box down to "<None Available>".
			return new VariableBinding[0][0];
		}
	}

	public void mapRules(VariableBinding[][] vb) {
		int t = total ? 1 : 0;

		ruleMap.clear();
		for (int i = 0; i < vb.length; i++) {
			// Column 1 holds the rule name and column 0 its Integer32 index; a repeated name keeps
			// the index from the last such row.
			ruleMap.put(vb[i][1].getVariable().toString(), new Integer(((Integer32) vb[i][0].getVariable()).getValue()));
		}
		indexComboBox.removeAllItems();
		if (total)
			indexComboBox.addItem("<Sum of All>");

		Vector list = ((VclassAppliance) appl).getPFServiceIconNames();
		valMap.clear();

		int i = 0;

		Enumeration e = list.elements();
		while (e.hasMoreElements()) {
			indexComboBox.addItem(e.nextElement());
			// Every policy maps to -1; positions start after "<Sum of All>" when it is present.
			valMap.put(new Integer(t + i++), new Integer(-1));
		}

		// An empty rule table replaces the whole list, including any policy names just added, with
		// "<None Available>".
		if (vb.length == 0) {
			indexComboBox.removeAllItems();
			indexComboBox.addItem("<None Available>");
		}
	}
}
