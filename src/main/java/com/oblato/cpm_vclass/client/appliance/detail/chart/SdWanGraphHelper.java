/*
 * Formats and compares Long samples for SdWan graphs; the graph must be an SdWanMainGraph, or the
 * constructor's cast fails.
 */
package com.oblato.cpm_vclass.client.appliance.detail.chart;

public class SdWanGraphHelper extends GraphHelper {
	private SdWanMainGraph m_sdWanMainGraph;
	
	public SdWanGraphHelper(MainGraph p_mainGraph) {
		super(p_mainGraph);
		this.m_sdWanMainGraph = (SdWanMainGraph) p_mainGraph;
	}

	@Override
	public String getDetailValue(Object p_object) {
		String postfixString = "";
		double divisor = 1d;
		switch(this.m_sdWanMainGraph.getMetricType()) {
		case LOSS:
			postfixString = "%";
			break;
		case LATENCY:
		case JITTER:
			postfixString = "ms";
			divisor  = 1000d;
			break;
		}
		
		if (p_object == null) {
			return "0" + postfixString;
		} else {
			// Latency and jitter are divided by 1000 and suffixed "ms", so 2500 gives "2.5ms";
			// loss keeps its value and gets "%".
			double correctedValue = ((Long)p_object).longValue() / divisor;
			return correctedValue + postfixString;
		}
	}
	

	@SuppressWarnings("cast")
	public boolean isLarger(Object obj1, Object obj2) {
		Long l1 = (Long) obj1;
		Long l2 = (Long) obj2;
		return l1 > l2;
	}
}
