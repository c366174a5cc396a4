/*
 * Carries an authentication domain: its servers and the ids of appliances holding it, equal by id
 * but ordered by name, so two domains can compare as 0 yet be unequal.
 */
package com.welnofen.cpm.rmi;

import java.io.Serializable;
import java.util.Vector;

public class DAuthDomain
	extends DTdObject
	implements Serializable, Cloneable, Comparable
{
	public int serverType = 1;
	public boolean isShared = true;

	// Vector of DCpmId, appliance ids that have the domains
	public Vector appIds = new Vector();

	// The auth servers of the domain
	public Vector servers = new Vector();

	public String toString() {
		return name;
	}

	public int compareTo(Object obj) {
		return name.compareTo(((DAuthDomain) obj).name);
	}

   public boolean equals(Object obj) {
   	if (obj instanceof DAuthDomain &&
   		id == ((DAuthDomain) obj).id)
   		return true;
   	else
      	return false;
   }

   /**
    * Casts id to int, keeping its low 32 bits, which stays consistent with the id-based equals.
    */
   public int hashCode()
   {
   	return (int) id;
   }

	public Object clone()
	{
		try {
			DAuthDomain ad = (DAuthDomain) super.clone();
			// Vector.clone copies only the list, so the clone can add or remove entries
			// independently while sharing the element objects.
			ad.appIds = (Vector) (appIds.clone());
			ad.servers = (Vector) (servers.clone());
			return ad;
		} catch (CloneNotSupportedException ex) {
			return null;
		}
	}

}
