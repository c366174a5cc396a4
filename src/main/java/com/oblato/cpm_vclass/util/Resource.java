/*
 * Adds a resource check that calls the inherited three-argument testResources with a fixed
 * relative source directory and bundle prefix.
 */
package com.oblato.cpm_vclass.util;

import com.welnofen.cpm.util.ResourceBase;

public class Resource extends ResourceBase {
    public Resource() {
    }

    public static void testResources(String entryBundle) {
        testResources("../../../src/cpm_fsm/plugin/vclass/", "plugin/vclass/", entryBundle);
    }
}
