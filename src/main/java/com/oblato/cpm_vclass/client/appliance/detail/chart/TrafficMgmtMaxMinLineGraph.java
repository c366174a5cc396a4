/*
 * Draws a constant-value line at a fixed rate and builds its detail text from that same rate. The
 * model is seeded with the rate twice, but drawChart reads only the rate field and spans the full
 * element range.
 */
package com.oblato.cpm_vclass.client.appliance.detail.chart;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.text.NumberFormat;

/**
 * Max/Min Line model and graph. A line will always be drawn.
 * 
 */
public class TrafficMgmtMaxMinLineGraph extends TrafficMgmtLineGraph {
	protected long rate;

	public TrafficMgmtMaxMinLineGraph(String name, GraphHelper helper, int type, Color c, long rate) {
		super(name, new LineModel(), helper, null, c);
		setColor(c);
		this.rate = rate;
		this.type = type;

		setLineWidth(2);

		// Two identical elements give the model a flat series at the rate; drawing here does not
		// read them.
		getModel().addNewElement(rate);
		getModel().addNewElement(rate);
	}

	@Override	
	public void drawChart(Graphics2D g2, Rectangle bound) {		
		g2.setPaint(getColor());

		GraphHelper gh = getHelper();
		Point2D p1 = gh.calPointPosition(rate, 0, bound);
		// The end point uses the model's maximum element count rather than its current size, so
		// the line covers index 0 to LineModel.DEFAULT_MAX_NUM_ELEMENTS however few elements
		// exist.
		Point2D p2 = gh.calPointPosition(rate, LineModel.DEFAULT_MAX_NUM_ELEMENTS, bound);
		g2.setStroke(new BasicStroke(getLineWidth()));
		g2.draw(new Line2D.Double(p1, p2));
	}

	@Override
	protected String getDetailStr(int index) {

		// The index is ignored, so every point reports the same value; for example, a rate of 1536
		// gives 1.5, formatted with up to three fraction digits.
		double d = rate / 1024.0;
		NumberFormat f = NumberFormat.getNumberInstance();
		f.setMaximumFractionDigits(3);

		return getName() + ": " + f.format(d) + " " + Resource.getString("chart.kbps");
	}
}
