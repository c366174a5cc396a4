package com.welnofen.cpm.client.appliance.detail;

import com.oblato.uiutil.WgResourceBundleLoader;

import java.util.ResourceBundle;

/**
 * This is mostly a wrapper to com.welnofen.cpm.util.Resource but if
 * we use this class, we don't need to call the screen-ful of
 * verboase string each time we call Resource.getString() b/c the
 * resouce bundle is already associated with this class.
 *
 */
public class Resource extends com.welnofen.cpm.util.Resource
{
    /**
     * The bundle is looked up by this class's fully qualified name, once, when the class is
     * initialized.
     */
    protected static ResourceBundle rb =
        WgResourceBundleLoader.getBundle(Resource.class.getName());

    public static String getString(String key)
    {
        return getString(rb, key);
    }

    public static String getString(String key, Object... args)
    {
        return getString(rb, key, args);
    }

    /**
     * Tests the resources of this package.
     *
     */
    public static void testResources()
    {
        // An instance is created only to reach this package's name, which is passed to the
        // inherited check.
        testResources(new Resource().getClass().getPackage().getName());
    }
}
