/*
 * Holds a server group's id, name, duress flag, encryption type and priority order; toString
 * delegates to ObjectAnalyzer.
 */
package com.welnofen.cpm.rmi;

import com.welnofen.cpm.util.ObjectAnalyzer;

import java.io.Serializable;

public class DRasAceServerGrp implements Serializable {
    public long id;
    public String name;
    public boolean useDuress;
    public String encryptType;
    public String priorityOrder;

    public String toString() {
        return ObjectAnalyzer.toString(this);
    }
}
