/*
 * Stand-in for the maker's UI library (com.oblato.uiutil): loads a resource bundle from the
 * .properties files on the classpath.
 */
package com.oblato.uiutil;

import java.util.Locale;
import java.util.ResourceBundle;

public class WgResourceBundleLoader {

    /**
     * Loads base name's .properties bundle (UTF-8, or ISO-8859-1 when not UTF-8) for the default
     * locale; throws MissingResourceException when there is none.
     */
    public static ResourceBundle getBundle(String baseName) {
        return ResourceBundle.getBundle(baseName, Locale.getDefault(),
            WgResourceBundleLoader.class.getClassLoader(),
            ResourceBundle.Control.getControl(ResourceBundle.Control.FORMAT_PROPERTIES));
    }
}
