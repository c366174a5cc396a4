/*
 * Gives every SnmpDataListener callback an empty body, so a subclass overrides only the ones it
 * needs.
 */
package com.welnofen.cpm.client.common;

import com.netaphor.snmp.VariableBinding;

public class SnmpDataAdapter implements SnmpDataListener {
	public void dataReceived(VariableBinding varBind) {}
	public void dataReceived(VariableBinding[] varBinds) {}
	public void dataReceived(VariableBinding[][] varBinds) {}
}
