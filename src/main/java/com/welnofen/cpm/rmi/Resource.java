package com.welnofen.cpm.rmi;

import com.oblato.uiutil.WgResourceBundleLoader;

import java.util.ResourceBundle;

/**
 * A convenient class for all project externalized resources. 
 */
public class Resource extends com.welnofen.cpm.util.Resource {
  /**
   * The bundle is loaded once, when the class is first used, under this class's own name.
   */
  protected static ResourceBundle rb =
    WgResourceBundleLoader.getBundle(Resource.class.getName());

  /**
   * Return the string value associated with the key from the resource defined
   * in this class.
   */
  public static String getString(String key) {
    // Lookup goes through the shared helper in the parent class, always against this package's
    // bundle.
    return getString(rb, key);
  }

  /**
   * Return the string value associated with the key from the resource defined
   * in this class.
   */
  public static String getString(String key, Object ... args) {
    return getString(rb, key, args);
  }

  /**
   * Checks the resources of this package by name.
   */
  public static void testResources() {
    testResources(new Resource().getClass().getPackage().getName());
  }
}
