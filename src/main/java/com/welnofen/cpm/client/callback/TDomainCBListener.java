/*
 * Receives domain added, changed and deleted events; a deletion supplies only the domain name as a
 * String.
 */
package com.welnofen.cpm.client.callback;

import com.welnofen.cpm.rmi.DTDomain;

import java.util.EventListener;

public interface TDomainCBListener extends EventListener { 
	
	public void tdomainAdded(long time, DTDomain tdomain);
 
	public void tdomainDeleted(long time, String tdomain);
 
	public void tdomainChanged(long time, DTDomain tdomain);

	public void tdomainTrackingStopped(long time); 
 
}
