/*
 * Serializable account record with public fields; getName and getId satisfy Utils.HasIdName.
 */
package com.welnofen.cpm.rmi;

import com.welnofen.cpm.util.Utils;

import java.io.Serializable;

public class DAccount implements Serializable, Utils.HasIdName {
    public long id;
    public String name;
    public String fullName;
    public String password;
    public long expiry;
    public boolean enabled;
    
    public String comment;
    public String contact;
    public long tdId;
    
    public String getName() {
    	return name;
    }
    
    public long getId() {
    	return id;
    }
}
