/*
 * Declares one callback that hands an EObject to each implementing listener.
 */
package com.welnofen.cpm.server.appliance;

import com.welnofen.cpm.rmi.EObject;

public interface ApplListener {

	void addEObject(EObject e);
}
