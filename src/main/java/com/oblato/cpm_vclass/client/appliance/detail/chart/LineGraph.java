/*
 * Draws one data series from its LineModel as connected segments, as a detail text line, or as a
 * legend entry, using a GraphHelper to place points, compare values and format text. The helper
 * must be set, through the three-argument constructor or setHelper, before any drawing, getLargest
 * or getDetailStr call, since each of these dereferences it. Element index 0 is the newest value,
 * so it sits at the left edge and feeds the legend.
 */
package com.oblato.cpm_vclass.client.appliance.detail.chart;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Iterator;

/**
 * A single data line of a chart, drawn from the values of its LineModel.
 */
@SuppressWarnings({ "unused", "rawtypes", "unchecked" })
public class LineGraph implements Cloneable {
	public final static float DEFAULT_LINE_WIDTH = 1.0f;
	public final static float THICK_LINE_WIDTH = 2.0f;
	private String name;
	private LineModel model;
	private GraphHelper helper;
	private Color color;
	private float lineWidth = DEFAULT_LINE_WIDTH;
	private int infId;
	private String infName;
	private boolean isVlan = false;

	/**
	 * The constructor
	 * 
	 * @param p_name
	 *            The name of the to be drawn data
	 */
	public LineGraph(String p_name, LineModel p_model) {
		this(p_name, p_model, null);
	}

	public LineGraph(String p_name, LineModel p_model, GraphHelper p_helper) {
		this.name = p_name;
		this.model = p_model;
		this.helper = p_helper;
	}

	public int getInfId() {
		return infId;
	}

	public void setInfId(int id) {
		this.infId = id;
	}
	
	public String getInfName() {
		return infName;
	}
	
	public void setInfName(String name) {
		this.infName = name;
	}
	
	public boolean isVlan() {
		return this.isVlan;
	}
	
	public void setIsVlan(boolean val) {
		this.isVlan = val;
	}

	public LineModel getModel() {
		return model;
	}

	public void setHelper(GraphHelper p_helper) {
		this.helper = p_helper;
	}

	public GraphHelper getHelper() {
		return helper;
	}

	public void setColor(Color p_color) {
		this.color = p_color;
	}

	public Color getColor() {
		return this.color;
	}

	public String getName() {
		return name;
	}

	public void setName(String p_name) {
		name = p_name;
	}

	public float getLineWidth() {
		return lineWidth;
	}

	public void setLineWidth(float p_width) {
		this.lineWidth = p_width;
	}

	public void drawChart(Graphics2D g2d, Rectangle bound) {

		g2d.setPaint(this.color);

		Point2D point0 = null;
		Point2D point1;
		Iterator iter = model.getIterator();

		int j = 0;
		while (iter.hasNext()) {
			// j advances even when a point is null, so later points keep their x position; a null
			// point leaves a gap because a segment needs both ends.
			point1 = helper.calPointPosition(iter.next(), j++, bound);
			if (point0 != null && point1 != null) {
				g2d.setStroke(new BasicStroke(lineWidth));
				g2d.draw(new Line2D.Double(point0, point1));
			}

			// Carrying a null forward also breaks the line, so the next non-null point starts a
			// new segment.
			point0 = point1;
		}
	}

	public Rectangle2D drawDetail(Graphics2D g2d, int p_elementIndex, int p_row) {
		String msg = getDetailStr(p_elementIndex);
		g2d.setPaint(this.color);
		// Rows are stacked by TEXT_HEIGHT: with 15, row 0 has its baseline at 15 and row 1 at 30.
		// The returned bounds are the message's size in the current font.
		g2d.drawString(msg, 0, (p_row + 1) * MainGraph.TEXT_HEIGHT);
		return g2d.getFont().getStringBounds(msg, g2d.getFontRenderContext());
	}

	// Scans a snapshot of the model using the helper's ordering, and returns null when the model
	// is empty.
	public Object getLargest() {
		Iterator iter = model.getIterator();

		Object largest = null;
		Object current = null;

		while (iter.hasNext()) {
			current = iter.next();
			if (largest == null || helper.isLarger(current, largest)) {
				largest = current;
			}
		}

		return largest;

	}

	protected String getDetailStr(int p_elementIndex) {
		Object newObj = model.getElementAt(p_elementIndex);
		return name + ": " + helper.getDetailValue(newObj);
	}

	public void drawItem(Graphics2D g2d, Rectangle bound, int index, boolean itemAligned) {
		String str = getDetailStr(0);
		g2d.setPaint(color);
		// Aligned mode draws a horizontal rule at the newest value's height with its label on it;
		// if that value is missing, the label falls back to the stacked row for index.
		if (itemAligned) {
			Object newLoad = model.getElementAt(0);
			Point2D newPoint = helper.calPointPosition(newLoad, 0, bound);
			if (newPoint != null) {
				g2d.draw(new Line2D.Double(0, newPoint.getY(), bound.width, newPoint.getY()));
				g2d.drawString(str, 5, (int) newPoint.getY());
				return;
			}
		}
		g2d.drawString(str, 0, (index + 1) * MainGraph.TEXT_HEIGHT);
	}

	public void drawSetting(Graphics2D g2d) {
		g2d.setPaint(color);
		g2d.drawString(name, 0, MainGraph.TEXT_HEIGHT);
	}

	public Object clone() throws CloneNotSupportedException {
		LineGraph newObj = (LineGraph) super.clone();

		// give the clone its own color instance
		newObj.color = new Color(color.getRGB());
		return newObj;
	}
}
