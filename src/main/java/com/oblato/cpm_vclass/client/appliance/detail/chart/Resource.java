/*
 * Localized strings for the chart package, from a bundle named after this class and loaded once
 * when the class initializes; lookups delegate to the parent Resource helpers.
 */
package com.oblato.cpm_vclass.client.appliance.detail.chart;

import com.oblato.uiutil.WgResourceBundleLoader;

import java.util.ResourceBundle;

@SuppressWarnings({ "unused", "deprecation" })
public class Resource extends com.oblato.cpm_vclass.util.Resource {

	protected static ResourceBundle rb = WgResourceBundleLoader.getBundle(Resource.class.getName());

	public static String getString(String s) {
		return getString(rb, s);
	}

	public static String getString(String p_resourceName, Object... objs) {
		return getString(rb, p_resourceName, objs);
	}

	public static void testResources() {
		com.oblato.cpm_vclass.util.Resource r = new Resource();
		testResources(r.getClass().getPackage().getName());
	}
}
