/*
 * Resolves localized strings for the certificate screens from a bundle loaded once for this class,
 * delegating formatting and the resource self-test to the shared util Resource base.
 */
package com.welnofen.cpm.client.appliance.certs;

import com.oblato.uiutil.WgResourceBundleLoader;

import java.util.ResourceBundle;

public class Resource extends com.welnofen.cpm.util.Resource {

    protected static ResourceBundle rb = WgResourceBundleLoader.getBundle(Resource.class.getName());

    public static String getString(String key) {
        return getString(rb, key);
    }

    public static String getString(String key, Object... args) {
        return getString(rb, key, args);
    }

    public static void testResources() {
        Resource rsc = new Resource();
        Class<?> cls = rsc.getClass();
        Package pkg = cls.getPackage();
        // Holds the package name, not a class name, and that package name is what gets passed to
        // testResources.
        String className = pkg.getName();
        testResources(className);
    }
}
