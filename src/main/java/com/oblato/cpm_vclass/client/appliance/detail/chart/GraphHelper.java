/*
 * Maps line values to chart points through the graph's scale, and leaves value comparison and
 * detail text to subclasses.
 */
package com.oblato.cpm_vclass.client.appliance.detail.chart;

import java.awt.Rectangle;
import java.awt.geom.Point2D;

public abstract class GraphHelper {
	protected MainGraph mainGraph;

	public GraphHelper(MainGraph p_mainGraph) {
		mainGraph = p_mainGraph;
	}

	public abstract boolean isLarger(Object obj1, Object obj2);

	public abstract String getDetailValue(Object obj);

	public Point2D calPointPosition(Object p_object, int index, Rectangle bound) {
		if (p_object == null) {
			return null;
		}

		Point2D.Double point = new Point2D.Double();
		Scale scale = mainGraph.getScale();

		point.x = index * MainGraph.POINT_SIZE;
		// Uses integer long arithmetic: with height 300, scaleNum 1000 and value 500 this gives
		// 300 - 150 = 150, and values above scaleNum land above the top.
		point.y = bound.height - (Long) p_object * bound.height / scale.scaleNum;

		return point;
	}
}
