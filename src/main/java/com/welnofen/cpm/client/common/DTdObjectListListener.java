package com.welnofen.cpm.client.common;

import com.welnofen.cpm.rmi.DTdObject;

import java.util.EventListener;

/**
 * Listener for obtaining notifications from a varietey of other objects,
 * such as a policy object or an alarm object.
 */
public interface DTdObjectListListener
	extends EventListener
{

	/**
	 * Called when a DTdObject is added to source list.
	 * @param obj DTdObject that was added.
	 */
	public void dTdObjectAdded(Class type, DTdObject obj);

	/**
	 * Called when a DTdObject is already included, but it changed.
	 * @param obj DTdObject which changed.
	 */
	public void dTdObjectChanged(Class type, DTdObject obj);

	/**
	 * Called when a DTdObject is removed from source list.
	 * @param obj DTdObject that was removed.
	 */
	public void dTdObjectRemoved(Class type, DTdObject obj);

	/**
	 * Called when the entire list is reloaded, for example when a new
	 * 	policy file is loaded.
	 */
	public void dTdObjectListReloaded(Class type);

}
