/*
 * Serializable record for a named RADIUS server group, carrying its authentication method and
 * priority order as plain strings.
 */
package com.welnofen.cpm.rmi;

import com.welnofen.cpm.util.ObjectAnalyzer;

import java.io.Serializable;

public class DRasRadiusServerGrp implements Serializable {
    public long id;
    public String name;

    public String authMethod;
    public String priorityOrder;

    public String toString() {
        return ObjectAnalyzer.toString(this);
    }
}
