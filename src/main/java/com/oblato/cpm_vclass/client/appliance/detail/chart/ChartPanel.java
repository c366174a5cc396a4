/*
 * Shows the MainGraph chart and lets the user hold the left button to inspect one point. Each
 * paint draws into an off-screen image, adds a dashed focus box while inspection is on, then
 * copies the image to the screen. setDetailPopup must run before the first left press, since the
 * press and release handlers use the popup directly.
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
	private boolean isDetailOn = false; 
	private int pointIndex;
	
	public ChartPanel(MainGraph withMainGraph) {
		super();
		this.mainGraph = withMainGraph;
		addMouseListener(this);
		addMouseMotionListener(this);		
		VclassClientPlugin plugin = VclassClientPlugin.getInstance();
		Image image = plugin.getImage("chart/magnifier1.gif");
		Cursor c = Toolkit.getDefaultToolkit().createCustomCursor(image, new Point(0,0), "zoom");
		this.setCursor(c);		
	}	
	public void setDetailPopup(DetailPopup newPopup) {
		detailPopup = newPopup;
	}
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		update(g);
	}
  	public void  update(Graphics g) {
    	draw(g);
	}
	private synchronized void draw(Graphics g) {
		Graphics2D g2 = (Graphics2D) g;
		Dimension dim = getSize();
		int w = dim.width;
		int h = dim.height;
		// A fresh panel-sized image is made for each paint, so the chart and the focus box reach
		// the screen in one drawImage call.
		BufferedImage bi = (BufferedImage) this.createImage(w, h);
		Graphics2D big = bi.createGraphics();
		mainGraph.drawChart(big, this.getBounds() );
		if (isDetailOn) {
			drawFocusRectangle(big);
		}
		g2.drawImage(bi, 0, 0, this);
	}
	public void moveAndDraw() {
		mainGraph.moveOnePoint();
		// The graph has shifted by one point, so the column under the cursor now holds a different
		// sample and the popup value is refreshed.
		if (isDetailOn) updateDetail();
		this.repaint();
	}
	private void drawFocusRectangle(Graphics2D g2) {
		int recWidth = MainGraph.POINT_SIZE;
		// Columns are POINT_SIZE apart. With a size of 10 and index 3, x is 35, and the box is one
		// point wide and sits 5 pixels in from the top and the bottom.
		int x = (pointIndex * MainGraph.POINT_SIZE) 
						+ (MainGraph.POINT_SIZE / 2);
		float[] dash = {5};
		BasicStroke s = new BasicStroke(1.0f, 
						BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, dash, 0f);
		g2.setStroke(s);
		g2.setPaint(Color.white);
		g2.draw( new RoundRectangle2D.Double(x, 5, 
						recWidth, ChartPanel.this.getBounds().height - 10, 10, 10) );
	}
	
	private void updateDetail() {
		// Integer division maps the cursor x to a column. The popup takes a 1-based index, so
		// column 0 is shown as point 1, and it is placed 32 pixels right of the cursor in screen
		// coordinates.
		pointIndex = mousePoint.x / MainGraph.POINT_SIZE;
		detailPopup.setValue(pointIndex + 1);
		Point p = this.getLocationOnScreen();
		detailPopup.setLocation((int)(p.getX() + mousePoint.x + 32), 
						(int)(p.getY() + mousePoint.y));				
		detailPopup.setVisible(true);
	}
	public void mouseClicked(MouseEvent e) {}
	public void mouseEntered(MouseEvent e) {}
	public void mouseExited(MouseEvent e) {}
	public void mousePressed(MouseEvent e) {
		if (SwingUtilities.isLeftMouseButton(e)) {
			mousePoint = e.getPoint();
			isDetailOn = true;
			updateDetail();
			repaint();
		}
	}
	public void mouseReleased(MouseEvent e) {
		if (SwingUtilities.isLeftMouseButton(e)) {
			isDetailOn = false;
			detailPopup.setVisible(false);
			repaint();
		}
	}
	public void mouseDragged(MouseEvent e) {
		if (SwingUtilities.isLeftMouseButton(e)) {
			mousePoint = e.getPoint();
			int i = mousePoint.x / MainGraph.POINT_SIZE;
			// The popup is updated and the panel repainted only when the drag crosses into another
			// column, not on every pixel moved.
			if (i != pointIndex) {
				updateDetail();
				repaint();
			}
		}
	}
	public void mouseMoved(MouseEvent e) {}
}
