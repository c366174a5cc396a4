/*
 * Extends Counter with a getter and an updater for a vector of names.
 */
package com.welnofen.cpm.client.chart;

import java.util.Vector;

public interface InterfaceCounter extends Counter {
	public Vector getInfNames();
	public void updateInfName(Vector infNames);

}
