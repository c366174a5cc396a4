/*
 * CBCenter calls this with code 1 or 2 and the whole event object.
 */
package com.welnofen.cpm.client.callback;

public interface CfgCapabilityCBListener {
	
	public void cfgCapabilityChanged(int capabilityType,Object eo);

}
