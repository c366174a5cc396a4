/*
 * Serializable node of a group tree holding an id, a parent id, a name, a comment and a list of
 * children; toString shows only the name.
 */
package com.welnofen.cpm.rmi;

import java.io.Serializable;
import java.util.Vector;

public class DApplianceGroup implements Serializable {
    public DApplianceGroup() {
    	
    }
    
    public DApplianceGroup(DApplianceGroup dg) {
    	this.id = dg.id;
    	this.parentId = dg.parentId;
    	this.name = dg.name;
    	this.comment = dg.comment;
    	// Vector.clone gives a new list with the same child objects, so adding or removing
    	// children is not shared, but the children themselves are; dg.children must not be null.
    	this.children = (Vector)dg.children.clone();
    }
    
    public String toString() {
    	return name;
    }
    
	public long id;
	public long parentId;
	public String name;
	public String comment;
	public Vector children = new Vector();
}
