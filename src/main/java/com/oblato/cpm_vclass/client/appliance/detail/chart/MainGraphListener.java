/*
 * Callback that MainGraph.fireGraphChanged invokes on each registered listener.
 */
package com.oblato.cpm_vclass.client.appliance.detail.chart;

public interface MainGraphListener {
	void graphChanged();
}
