package com.welnofen.cpm.client.common;

/**
 * A client-side list of DTdObjects of one type.
 */
public class DTdObjectList {

    protected Class type;

    public DTdObjectList(Class type) {
        // The element type is stored as given and is not checked.
        this.type = type;
    }
}
