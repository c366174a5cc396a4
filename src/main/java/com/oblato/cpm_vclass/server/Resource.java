/*
 * Serves localized strings for this server package from a bundle named after this class, passing
 * the key and any format arguments to the inherited helpers.
 */
package com.oblato.cpm_vclass.server;

import com.oblato.uiutil.WgResourceBundleLoader;

import java.util.ResourceBundle;

public class Resource
	extends		com.oblato.cpm_vclass.util.Resource
{
	protected static ResourceBundle rb = WgResourceBundleLoader.getBundle(Resource.class.getName());
	
	public static String getString(String key)
	{
		return getString(rb, key);
	}
	
	public static String getString(String key, Object... arg)
	{
		return getString(rb, key, arg);
	}
	
	public static void testResources()
	{
		// The package name of this class, rather than the bundle, is what the inherited check
		// receives.
		String path = new Resource().getClass().getPackage().getName();
		testResources(path);
	}
}
