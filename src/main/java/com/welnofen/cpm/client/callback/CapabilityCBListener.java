/*
 * Callback that takes a numeric capability type and the event object that changed.
 */
package com.welnofen.cpm.client.callback;

import java.util.EventListener;

public interface CapabilityCBListener extends EventListener {
	
	public void capabilityChanged(int capabilityType,Object eo);
	
}
