/*
 * Serializable TD record with id, name, description and contact, plus an appliance list that
 * starts as an empty Vector, so a new instance never has a null list.
 */
package com.welnofen.cpm.rmi;

import com.welnofen.cpm.util.ObjectAnalyzer;

import java.io.Serializable;
import java.util.Vector;

public class DTDomain implements Serializable {
    public long id;
    public String name;
    public String description;
    public String contact;
    
    /**
     * each element is a DVAInfo
     */
    public Vector vaList = new Vector();
    
    public String toString() {
        return ObjectAnalyzer.toString(this);
    }    
}
