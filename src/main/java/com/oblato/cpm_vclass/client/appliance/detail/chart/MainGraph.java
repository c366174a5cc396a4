/*
 * Renders a whole chart as background, grid, each shown LineGraph and then the scale labels, in
 * that order so that later layers paint over earlier ones. With an auto scale, every drawChart
 * call first rescales to the largest value among the shown lines, so those values must be Longs. A
 * separate legend view draws each shown line's newest value, and registered listeners are notified
 * when fireGraphChanged is called.
 */
package com.oblato.cpm_vclass.client.appliance.detail.chart;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

/**
 * This class represent a whole diagram including the background, grids, lines and scale labels.
 * 
 */
@SuppressWarnings("unused")
public class MainGraph {
	public static int TEXT_HEIGHT = 15;
	public static int GRID_SIZE_X = 10;
	public static int GRID_SIZE_Y = 30;
	public static int POINT_SIZE = 12;
	public static Color DEFAULT_BACKGROUND = Color.BLACK;
	public static Color DEFAULT_GRID = new Color(19, 105, 32);

	protected Color bkColor = DEFAULT_BACKGROUND;
	protected Color gridColor = DEFAULT_GRID;

	protected LineGraphList lineGraphList;
	protected Scale scale;
	protected boolean itemAlign = false;

	/**
	 * Horizontal offset of the first vertical grid line; moveOnePoint keeps it between 0 and
	 * GRID_SIZE_X - 1.
	 */
	private int gridIndent = 0;

	private Vector listeners;

	public MainGraph() {
		lineGraphList = new LineGraphList();
		listeners = new Vector();
	}

	public Color getBkColor() {
		return bkColor;
	}

	public Color getGridColor() {
		return gridColor;
	}

	public LineGraphList getLineGraphList() {
		return this.lineGraphList;
	}

	public void setLineGraphList(LineGraphList p_list) {
		this.lineGraphList = p_list;
	}

	public Scale getScale() {
		return scale;
	}

	public void setScale(Scale p_scale) {
		scale = p_scale;
	}

	public boolean isItemAligned() {
		return itemAlign;
	}

	public void setItemAligned(boolean p_b) {
		itemAlign = p_b;
	}

	/**
	 * scale must be set before this is called, because it is read for auto scaling and for both
	 * labels.
	 */
	public void drawChart(Graphics2D g2d, Rectangle bound) {
		// draw background
		g2d.setPaint(bkColor);
		g2d.fill(new Rectangle2D.Double(0, 0, bound.width, bound.height));

		// draw grids
		this.drawGrid(g2d, bound);

		// build autoScale
		if (this.scale.isAutoScale()) {
			// Rescaling before the lines are drawn lets this same pass use the new scaleNum.
			buildAutoScale();
		}

		Vector showList = this.getLineGraphList().getShowList();
		LineGraph nowItem;
		for (int i = 0; i < showList.size(); i++) {
			nowItem = (LineGraph) showList.elementAt(i);
			nowItem.drawChart(g2d, bound);
		}

		// draw Text on top
		g2d.setPaint(Color.yellow);
		g2d.drawString(scale.getChartStr(), 0, TEXT_HEIGHT);
		// draw the bottom text

		g2d.drawString(scale.getChartBottomStr(), 0, bound.height);

	}

	private void buildAutoScale() {
		Object largest = null;
		Object nowLargest;
		LineGraph nowLoad;

		LineGraphList list = getLineGraphList();

		Vector sList = list.getShowList();
		for (int i = 0; i < sList.size(); i++) {
			nowLoad = (LineGraph) sList.elementAt(i);
			// The cast requires Long values; only non-null maxima are compared, each through its
			// own line's helper.
			nowLargest = (Long) nowLoad.getLargest();
			if (nowLargest != null) {
				if (largest == null) {
					largest = nowLargest;
				}
				else if (nowLoad.getHelper().isLarger(nowLargest, largest)) {
					largest = nowLargest;
				}
			}
		}

		// When no shown line has data, the previous scale is kept.
		if (largest != null) {
			scale.setAutoScale(largest);
		}

	}

	private void drawGrid(Graphics2D g2d, Rectangle bound) {
		g2d.setPaint(gridColor);

		for (int i = gridIndent; i < bound.width; i += GRID_SIZE_X) {
			g2d.draw(new Line2D.Double(i, 0, i, bound.height));
		}

		// Horizontal lines start at the bottom edge and step upward, so a height of 100 gives
		// lines at 100, 70, 40 and 10.
		for (int i = bound.height; i > 0; i -= GRID_SIZE_Y) {
			g2d.draw(new Line2D.Double(0, i, bound.width, i));
		}
	}

	public void moveOnePoint() {
		// With POINT_SIZE 12 and GRID_SIZE_X 10, the indent goes 0, 2, 4, 6, 8, 0, moving the grid
		// two pixels per call.
		gridIndent = (gridIndent + POINT_SIZE) % GRID_SIZE_X;
	}

	public void drawItemList(Graphics2D g2d, Rectangle bound) {
		// Draw background
		g2d.setPaint(bkColor);
		g2d.fill(new Rectangle2D.Double(0, 0, bound.width, bound.height));

		// draw items
		Vector v = this.getLineGraphList().getShowList();
		LineGraph load;
		for (int i = 0; i < v.size(); i++) {
			load = (LineGraph) v.elementAt(i);
			// The row index i places each legend entry when items are not aligned.
			load.drawItem(g2d, bound, i, itemAlign);
		}
	}

	public void addListener(MainGraphListener p_list) {
		if (!listeners.contains(p_list)) {
			listeners.addElement(p_list);
		}
	}

	public void removeListener(MainGraphListener p_list) {
		if (listeners.contains(p_list)) {
			listeners.removeElement(p_list);
		}
	}

	public void fireGraphChanged() {
		MainGraphListener list;
		for (int i = 0; i < listeners.size(); i++) {
			list = (MainGraphListener) listeners.elementAt(i);
			// Listeners are called in registration order, and addListener never adds duplicates.
			list.graphChanged();
		}
	}

}
