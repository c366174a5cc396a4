/*
 * Callback for added, removed or changed DTdObject values, each passed with a Class and a time.
 */
package com.welnofen.cpm.client.callback;

import com.welnofen.cpm.rmi.DTdObject;

import java.util.EventListener;

public interface DTdObjectCBListener extends EventListener {
	public void dTdObjectAdded(Class abstractTdObjectType, long time, DTdObject dtdObject);
	public void dTdObjectRemoved(Class abstractTdObjectType,  long time, DTdObject dtdObject);
	public void dTdObjectChanged(Class abstractTdObjectType, long time, DTdObject dtdObject);	
}
