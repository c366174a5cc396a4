/*
 * Looks up this package's localized strings in a bundle loaded under this class's fully qualified
 * name, handing each lookup and any argument formatting to the inherited helpers.
 */
package com.welnofen.cpm.client.chart;

import com.oblato.uiutil.WgResourceBundleLoader;

import java.util.ResourceBundle;

/**
 * Resource string lookups for this package.
 */
public class Resource extends com.welnofen.cpm.util.Resource {
  static protected ResourceBundle rb = WgResourceBundleLoader.getBundle(Resource.class.getName());
  static public String getString(String key)
  { return getString(rb, key); }
  static public String getString(String key, Object ... args)
  { return getString(rb, key, args); }
  /**
   * Creates a throwaway instance only to reach its package name, which is passed to the inherited
   * testResources.
   */
  static public void testResources()
  { testResources(new Resource().getClass().getPackage().getName()); }
}
