/*
 * Extends Counter with saving, reading and mapping of rules held as two-dimensional arrays of SNMP
 * variable bindings.
 */
package com.welnofen.cpm.client.chart;

import com.netaphor.snmp.VariableBinding;

public interface PolicyCounter extends Counter{

	public void saveRules();

	public VariableBinding[][] getRules();

	public void mapRules(VariableBinding[][] varbindss);
	
	
	
}
