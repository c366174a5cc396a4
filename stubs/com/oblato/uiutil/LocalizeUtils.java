/*
 * Stand-in for the maker's UI library (com.oblato.uiutil): string lookup in a resource bundle.
 */
package com.oblato.uiutil;

import java.util.ResourceBundle;

public class LocalizeUtils {

    /**
     * Returns the bundle's string; throws MissingResourceException for a key it lacks.
     */
    public static String getResStr(ResourceBundle rb, String key) {
        return rb.getString(key);
    }
}
