/*
 * Groups appliance ids, interfaces and address ids under a named cloud that is equal by id and
 * ordered by name.
 */
package com.welnofen.cpm.rmi;

import java.util.Hashtable;
import java.util.Vector;

public class DNetworkCloud
	extends DTdObject
	implements Cloneable, Comparable
{
	public String description;
	// Vector of long's (CpmIds)
	public Vector appIds = new Vector();
	public Hashtable interfaces = new Hashtable();
	public Vector addressIds = new Vector();

	public int compareTo(Object obj) {
		return name.compareTo(((DNetworkCloud) obj).name);
	}
	
   public boolean equals(Object obj) {
   	if (obj instanceof DNetworkCloud && 
   		id == ((DNetworkCloud) obj).id)
   		return true;
   	else
      	return false;
   }

   public int hashCode()
   {
   	return (int) id;
   }

	public Object clone()
	{
		try {
			DNetworkCloud cloud = (DNetworkCloud) super.clone();
			// Each collection is copied shallowly, so the clone's appIds, interfaces and
			// addressIds can change without touching this one while their elements stay shared.
			cloud.appIds = (Vector) appIds.clone();
			cloud.interfaces = (Hashtable) interfaces.clone();
			cloud.addressIds = (Vector) addressIds.clone();
			return cloud;
		} catch (CloneNotSupportedException ex) {
			return null;
		}
	}
}
