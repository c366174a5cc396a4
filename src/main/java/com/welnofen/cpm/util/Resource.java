package com.welnofen.cpm.util;

// This class extends from a base class that does not depend on
// any other classes, so it can be used to generate resource files
// without dependency on the constants in other packages.
//
public class Resource extends ResourceBase {
	
	// do resource verification
	public static void testResources(String packageName) {
		// The path is relative to the working directory, so this only finds sources when run from
		// the matching folder.
		ResourceBase.testResources("../../../src/cpm_fsm/", "", packageName);
	}
}
