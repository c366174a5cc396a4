package com.oblato.cpm_vclass.client.appliance.action;

import com.oblato.uiutil.WgResourceBundleLoader;

import java.util.ResourceBundle;

/**
 * Provide String and Icon access to the resources.
 *
 */
public class Resource extends com.oblato.cpm_vclass.util.Resource
{
	/**
	 * Loaded once per class; both getString overloads read from this bundle.
	 */
	protected static ResourceBundle rb = WgResourceBundleLoader.getBundle(
		Resource.class.getName());

	public static String getString( String key )
	{
		return( getString( rb, key ) );
	}
  
  /**
   * Args fill placeholders in the message, e.g. a tunnel id in a rekey failure text.
   */
  public static String getString(String key, Object... args){
    return( getString( rb, key , args));
  }

  /**
	 * Developer function to test and dump the resources.
	 */
	public static void testResources()
	{
		Resource r = new Resource();
		testResources( r.getClass().getPackage().getName() );
	}
}
