/*
 * Admin account adding a raw Vector of roles; toString shows only the name.
 */
package com.welnofen.cpm.rmi;

import java.io.Serializable;
import java.util.Vector;

public class DAdminAccount extends DAccount implements Serializable {
	public Vector roles;

    public String toString() {
        return name;
    }
    
    public String toLongString() {
        // String concatenation prints a null roles vector as "null".
        return name + roles;
    }
}
