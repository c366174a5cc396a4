/*
 * Static registry mapping integer application types to factories that supply a CpmDTD for a
 * version string; registering a type again replaces its factory, and unregistered types give null.
 */
package com.welnofen.cpm.util.profile;

import com.welnofen.cpm.util.EZLogger;

import java.util.Hashtable;

public abstract class CpmDTDFactory {
    private static Hashtable factoryTable = new Hashtable();

    public static void addFactory(int appType, CpmDTDFactory factory) {
        factoryTable.put(new Integer(appType), factory);
        EZLogger.println("Factory added: " + appType);
    }

    public static CpmDTDFactory getInstance(int appType) {
        return (CpmDTDFactory) factoryTable.get(new Integer(appType));
    }

    public abstract CpmDTD getDTD(String version);
}
