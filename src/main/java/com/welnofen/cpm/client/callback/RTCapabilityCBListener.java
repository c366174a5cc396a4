/*
 * CBCenter calls this with code 1, 2 or 3 and the whole event object.
 */
package com.welnofen.cpm.client.callback;

import java.util.EventListener;

public interface RTCapabilityCBListener extends EventListener {
    
	public void rtCapabilityChanged(int capabilityType,Object eo);
	
}
