package com.welnofen.cpm.util;

import org.apache.commons.lang.builder.ReflectionToStringBuilder;

/**
 * Dumps the fields of an object for logging.
 */
public class ObjectAnalyzer {

    /**
     * Returns the class name and every field of the object with its value,
     * or "null" for a null object.
     */
    public static String toString(Object obj) {
        // Fields are read by reflection; the object's own toString is not used.
        return (obj == null) ? "null" : ReflectionToStringBuilder.toString(obj);
    }
}
