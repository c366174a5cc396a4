package com.welnofen.cpm.rmi;

import java.io.Serializable;

/**
 * DSecurityDomain
 * 
 * This object is both returned by CPM and sent to CPM by WSM. Therefore
 * please make sure any changes are compatible with both WSM and CPM.
 */
public class DSecurityDomain implements Serializable {
    /**
     * Crosses RMI in both directions, so any change to the fields affects the serialized form both
     * sides read.
     */
    public long id;
    public String name = "";
    public String description = "";
}
