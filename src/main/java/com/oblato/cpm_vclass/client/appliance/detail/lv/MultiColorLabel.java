/*
 * A label that paints its own row of text segments left to right, each in its own color, over a
 * background fill. The plain text passed to JLabel.setText is kept as the label's text but is
 * covered by that fill. strs and colors are parallel arrays, and LOCK makes painting see a
 * matching pair from one setText call.
 */
package com.oblato.cpm_vclass.client.appliance.detail.lv;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JLabel;

class MultiColorLabel extends JLabel {

	protected String[] strs;
	protected Color[] colors;
	private Object LOCK = new Object();

	/**
	 * 
	 * use setText(String, String[], Color[]) to set strings.
	 */
	public MultiColorLabel() {
		strs = new String[0];
		colors = new Color[0];
	}

	public MultiColorLabel(String fullStr, String str, Color color) {
		this(fullStr, new String[] { str }, new Color[] { color });
	}

	/**
	 * The arrays are stored as given. colors needs at least as many elements as strs, or painting
	 * throws ArrayIndexOutOfBoundsException.
	 */
	public MultiColorLabel(String fullStr, String[] strs, Color[] colors) {
		super(fullStr);
		this.strs = strs;
		this.colors = colors;
	}

	public void setText(String fullStr, String[] strs, Color[] colors) {
		synchronized (LOCK) {
			// The single-argument JLabel setText runs inside the lock together with the array
			// swap.
			setText(fullStr);
			this.strs = strs;
			this.colors = colors;
		}
	}

	public void setText(String fullStr, String str, Color color) {
		synchronized (LOCK) {
			setText(fullStr);
			this.strs = new String[] { str };
			this.colors = new Color[] { color };
		}
	}

	public String[] getStrings() {
		return strs;
	}

	public Color[] getColors() {
		return colors;
	}

	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		Graphics2D g2 = (Graphics2D) g;
		Color orgColor = g2.getColor();
		Font orgFont = g2.getFont();
		g2.setFont(getFont());
		// The metrics are taken after setFont, so the measured widths match the font that is
		// drawn.
		FontMetrics fm = g.getFontMetrics();
		int i, currX;
		int h = getHeight();
		g2.setColor(getBackground());
		// This fill covers everything super.paintComponent drew, leaving only the colored segments
		// visible.
		g2.fillRect(0, 0, getWidth(), h);
		synchronized (LOCK) {
			for (i=0, currX=0; i<strs.length; i++) {
				g2.setColor(colors[i]);
				// Each baseline sits 4 pixels above the bottom edge. Each segment starts where the
				// previous one ended; if "Err" measures 20 pixels, the next segment starts at
				// x=20.
				g2.drawString(strs[i], currX, h-4);
				currX += fm.stringWidth(strs[i]);
			}
		}
		// The color and font are restored so later painting with the same Graphics is unaffected.
		g2.setColor(orgColor);
		g2.setFont(orgFont);
	}
}
