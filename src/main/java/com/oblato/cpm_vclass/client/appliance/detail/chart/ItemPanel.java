package com.oblato.cpm_vclass.client.appliance.detail.chart;

import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

/**
 * The list beside the chart: each shown line's name and newest value, in its color.
 */
public class ItemPanel extends JPanel {
	private MainGraph mainGraph;

	public ItemPanel(MainGraph withMainGraph) {
		super();
		this.mainGraph = withMainGraph;
	}

	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		// getBounds is in the parent's coordinates, so x and y are the panel's position within its
		// parent, not 0.
		mainGraph.drawItemList((Graphics2D) g, this.getBounds());
	}
}
