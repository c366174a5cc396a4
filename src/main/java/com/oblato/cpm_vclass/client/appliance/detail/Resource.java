/*
 * Gives this package its own message bundle, loaded under this class's name, and passes it to the
 * parent class's lookup helpers.
 */
package com.oblato.cpm_vclass.client.appliance.detail;

import com.oblato.uiutil.WgResourceBundleLoader;

import java.util.ResourceBundle;

/*
 * Extends a broader class that has the code pertaining to this package;
 */
public class Resource extends com.oblato.cpm_vclass.util.Resource {
	/**
	 * Loaded once when the class initializes; both getString methods read from it.
	 */
	protected static ResourceBundle rb = WgResourceBundleLoader.getBundle( Resource.class.getName() );
	
	public static String getString(String key) {
		return getString(rb, key);
	}

	public static String getString(String key, Object ... args) {
		return getString(rb, key, args);
	}

	public static void testResources() {
		// An instance is created only to get the package name passed to the parent's check.
		String pkgName = new com.oblato.cpm_vclass.client.appliance.detail.Resource().getClass().getPackage().getName();
		
		com.oblato.cpm_vclass.util.Resource.testResources(pkgName);
	}	
}
