/*
 * Draws a chart supplied by MainGraph and, while the left mouse button is held, outlines the
 * POINT_SIZE-wide column under the pointer and shows a DetailPopup beside it. A press records the
 * pointer and turns the detail view on. A drag updates it only when the pointer crosses into
 * another column, and a release hides the popup. moveAndDraw advances the graph one point and
 * reapplies the stored pointer position, so the popup follows the shifted data. setDetailPopup has
 * to be called before the first left press, because updateDetail uses the popup without a null
 * check.
 */
package com.oblato.cpm_vclass.client.appliance.detail.chart;

import com.oblato.cpm_vclass.client.plugin.VclassClientPlugin;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputListener;

public class ChartPanel extends JPanel implements MouseInputListener {
	private MainGraph mainGraph;
	private DetailPopup detailPopup;
	private Point mousePoint;
	private int pointIndex;
	private boolean isDetailOn = false;

	public ChartPanel(MainGraph graph) {
		this.mainGraph = graph;
		addMouseListener(this);
		addMouseMotionListener(this);

		// The hotspot is at (0, 0), so the click position is the top-left pixel of the magnifier
		// image.
		Image cursorImage = VclassClientPlugin.getInstance().getImage("chart/magnifier1.gif");
		Cursor cursor = Toolkit.getDefaultToolkit().createCustomCursor(cursorImage, new Point(0, 0),
		        "zoom");
		setCursor(cursor);
	}

	public void setDetailPopup(DetailPopup popup) {
		detailPopup = popup;
	}

	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		update(g);
	}

	public void update(Graphics g) {
		draw(g);
	}

	/**
	 * Renders the chart and focus box into a fresh off-screen image the size of the panel, then
	 * copies it with one drawImage call, so both appear together.
	 */
	private synchronized void draw(Graphics g) {
		Graphics2D g2 = (Graphics2D) g;

		Dimension dim = getSize();
		int w = dim.width;
		int h = dim.height;

		// Back buffer for double buffer
		BufferedImage bi = (BufferedImage) createImage(w, h);
		Graphics2D big = bi.createGraphics();

		// This renders the chart
		mainGraph.drawChart(big, getBounds());

		if (isDetailOn)
			drawFocusRectangle(big);

		g2.drawImage(bi, 0, 0, this);
	}

	public void moveAndDraw() {
		mainGraph.moveOnePoint();

		if (isDetailOn)
			updateDetail();

		repaint();
	}

	private void drawFocusRectangle(Graphics2D g2) {
		// Starts the box half a column to the right of the column's left edge; with a POINT_SIZE
		// of 10, index 3 gives x = 35.
		int x = pointIndex * MainGraph.POINT_SIZE + MainGraph.POINT_SIZE / 2;

		float[] dash1 = { 5.0f };
		BasicStroke dashed = new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER,
		        10.0f, dash1, 0.0f);

		g2.setStroke(dashed);
		g2.setPaint(Color.white);
		// The box is inset 5 px at the top and bottom (height minus 10) and has 10 px corner arcs.
		g2.draw(new RoundRectangle2D.Double(x, 5, MainGraph.POINT_SIZE,
		        getBounds().height - 10, 10, 10));
	}

	private void updateDetail() {
		// Integer division maps a pixel to a column: with a POINT_SIZE of 10, x = 47 gives index
		// 4, and the popup is passed the 1-based value 5.
		pointIndex = mousePoint.x / MainGraph.POINT_SIZE;

		detailPopup.setValue(pointIndex + 1);
		// Places the popup 32 px to the right of the pointer, level with it.
		detailPopup.snapTo(this, mousePoint.x + 32, mousePoint.y);
		detailPopup.setVisible(true);
	}

	public void mouseClicked(MouseEvent me) {
	}

	public void mouseEntered(MouseEvent me) {
	}

	public void mouseExited(MouseEvent me) {
	}

	public void mousePressed(MouseEvent me) {
		if (!SwingUtilities.isLeftMouseButton(me))
			return;

		mousePoint = me.getPoint();
		isDetailOn = true;

		updateDetail();
		repaint();
	}

	public void mouseReleased(MouseEvent me) {
		if (!SwingUtilities.isLeftMouseButton(me))
			return;

		isDetailOn = false;
		detailPopup.setVisible(false);
		repaint();
	}

	public void mouseDragged(MouseEvent me) {
		if (!SwingUtilities.isLeftMouseButton(me))
			return;

		mousePoint = me.getPoint();
		int index = mousePoint.x / MainGraph.POINT_SIZE;

		// Detail showing point is not changed. Don't need to update popup
		if (index == pointIndex)
			return;

		updateDetail();
		repaint();
	}

	public void mouseMoved(MouseEvent me) {
	}
}
