/*
 * Keeps one DProxyAction configuration per proxy version in a Hashtable keyed by the version as an
 * Integer.
 */
package com.welnofen.cpm.rmi;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Proxy default action data structure.
 */
public class DProxyDefaultAction extends DProxyAction {

    /** Hashtable<Integer, DProxyAction> - version, config */
    private Hashtable versionMap = new Hashtable();


    public void addConfigurationForVersion(DProxyAction config, int version) {
        // Adding a version that is already present replaces its configuration.
        versionMap.put(new Integer(version), config);
    }


    /**
     * Returns null when no configuration was added for that version.
     */
    public DProxyAction getConfigurationForVersion(int version) {
        return (DProxyAction) versionMap.get(new Integer(version));
    }


    public Vector getSupportedProxyVersions() {
        Vector v = new Vector();
        // The versions come back as Integer objects in Hashtable order, which is not sorted.
        for (Enumeration e = versionMap.keys(); e.hasMoreElements();) {
            v.add(e.nextElement());
        }
        return v;
    }

}
