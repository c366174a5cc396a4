package com.welnofen.cpm.util;

import com.oblato.uiutil.WgResourceBundleLoader;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * This class is a wrapper for the ResourceBundle class. It loads
 * the bundle through WgResourceBundleLoader, returns an empty string
 * for missing keys and offers MessageFormat helpers.
 * 
 */
public class RSResourceBundle {
	
	protected ResourceBundle _resource;
	
	/**
	 * Always returns an object; when the bundle is missing it is logged and _resource stays null,
	 * and getString then returns "" for every key.
	 */
	public static RSResourceBundle getBundle(String baseName) {
		RSResourceBundle rsresourceBundle = new RSResourceBundle();
		try {
			rsresourceBundle._resource = WgResourceBundleLoader.getBundle(baseName);
		} catch(MissingResourceException mre) {
			EZLogger.println("[Internal Error] ResouceBundle " +
					"file \"" + baseName + "\" not found.");
		}
		return rsresourceBundle;
	}

	public String getString(String key) {
		try {
			// A null _resource throws NullPointerException here, which the catch below turns into
			// "" like a missing key.
			return _resource.getString(key);
		}
		catch (Exception e) {
			return "";
		}
	}

	public String msgFormat(String pattern, String arg0) {
		// A missing key yields the pattern "", so the result is "" and the argument is dropped
		// without error.
		return MessageFormat.format(this.getString(pattern), arg0);
	}

	public String msgFormat(String pattern, String arg0, String arg1) {
		return MessageFormat.format(this.getString(pattern), arg0, arg1);
	}
}
