/*
 * Supplies localized strings for this package from a bundle named after this class, passing
 * lookups and argument formatting to the inherited helpers.
 */
package com.welnofen.cpm.client.common;

import com.oblato.uiutil.WgResourceBundleLoader;

import java.util.ResourceBundle;

public class Resource extends com.welnofen.cpm.util.Resource {
    
    /**
     * Loaded once, when the class initializes.
     */
    protected static ResourceBundle rb = WgResourceBundleLoader.getBundle(Resource.class.getName()); 
    
    public static String getString(String key) {
        return getString(rb, key);
    }
 
    public static String getString(String key, Object... args) {
        return getString(rb, key, args);        
    }
    
    /**
     * An instance is created only to obtain this package's name for the inherited check.
     */
    public static void testResources() {
        testResources(new Resource().getClass().getPackage().getName());
    }
}
