/*
 * Looks up localized strings for this package from a bundle named after this class, and hands
 * lookup and argument formatting to the parent's static helpers. testResources checks this
 * package's bundle.
 */
package com.oblato.cpm_vclass.client.appliance.detail.lv;

import com.oblato.uiutil.WgResourceBundleLoader;

import java.util.ResourceBundle;

public class Resource extends com.oblato.cpm_vclass.util.Resource {
	protected static ResourceBundle rb = WgResourceBundleLoader.getBundle(Resource.class.getName());

	public static String getString(String key) {
		return getString(rb, key);
	}

	public static String getString(String key, Object... args) {
		return getString(rb, key, args);
	}

	public static void testResources() {
		testResources(new Resource().getClass().getPackage().getName());
	}

}
