/*
 * Callback interface for SNMP variable bindings, with one overload each for a single binding, an
 * array and a two-dimensional array.
 */
package com.welnofen.cpm.client.common;

import com.netaphor.snmp.VariableBinding;

import java.util.EventListener;

public interface SnmpDataListener extends EventListener {
    public void dataReceived(VariableBinding varBind);
    public void dataReceived(VariableBinding[] varBinds);
    public void dataReceived(VariableBinding[][] varBinds);
}
