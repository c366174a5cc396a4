/*
 * Describes a named group built from items that reference auth domains, users, memberships or
 * groups; groups are equal by id, sort by name and clone with their own items list.
 */
package com.welnofen.cpm.rmi;

import java.util.Vector;

public class DAuthorizedGroup
	extends DTdObject
	implements Cloneable, Comparable
{
	public String description = "";

	// Vector of DAuthorizedGroup.Item
	public Vector items = new Vector();

	// -1 for domain-wise authorized group.
	public long appId = -1;

	public static class Item
		extends DTdObject
		implements Cloneable
	{
		public int type = 1;
		public long authDomainId;
		public String userId;
		public String membershipId;
		public long authGroupId;

		public Object clone()
		{
			try {
				return super.clone();
			} catch (CloneNotSupportedException ex) {
				return null;
			}
		}
	}

	public String toString() {
		return name;
	}

	public int compareTo(Object obj) {
		return name.compareTo(((DAuthorizedGroup) obj).name);
	}

   public boolean equals(Object obj) {
   	if (obj instanceof DAuthorizedGroup &&
   		id == ((DAuthorizedGroup) obj).id)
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
			DAuthorizedGroup ag = (DAuthorizedGroup) super.clone();
			// Only the Vector is copied; the Item objects inside stay shared, so clone an item too
			// before changing it through the copy.
			ag.items = (Vector) items.clone();
			return ag;
		} catch (CloneNotSupportedException ex) {
			return null;
		}
	}
}
