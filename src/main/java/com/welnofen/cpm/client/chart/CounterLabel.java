/*
 * Stacks a counter-name label above an optional instance label in a vertical box, and shrinks the
 * font the two labels share until both texts fit a given width.
 */
package com.welnofen.cpm.client.chart;

import com.welnofen.cpm.util.EZLogger;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.FontMetrics;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The JPanel object that displays the counter's name, instance, and poll
 * interval. It also scales its font size to fit the given width.
 */
class CounterLabel extends JPanel {
	private JLabel counterLabel = null;

	private JLabel instanceLabel = null;
        
	private Box box = Box.createVerticalBox();

	public CounterLabel(String counterName, String instanceName) {
		counterLabel = new JLabel(counterName, JLabel.CENTER);
		counterLabel.setAlignmentX(LEFT_ALIGNMENT);
		box.add(counterLabel);
		instanceLabel = new JLabel(instanceName == null ? "" : instanceName,
				JLabel.CENTER);
		instanceLabel.setAlignmentX(LEFT_ALIGNMENT);
		// The instance label is always created, so setSize can measure it and set its font, but it
		// is shown only when the instance name has non-blank text.
		if (instanceName != null && !instanceName.trim().equals("")) {
			box.add(instanceLabel);
		}
		add(box, BorderLayout.CENTER);
	}

	public void setCounterName(String counterName) {
		if (counterLabel == null)
			counterLabel = new JLabel(counterName, JLabel.CENTER);
		else
			counterLabel.setText(counterName);
	}

	 public void setInstanceName(String instanceName) {
		 if(instanceLabel == null) instanceLabel = new JLabel(instanceName, JLabel.CENTER);
		 else instanceLabel.setText(instanceName);
			
	 }
	public void setSize(int width) {
		// update the size of the font
		Font fn = null;
		// Tries plain Dialog sizes from 12 down to 6, stopping at the first size where both texts
		// are narrower than the width; a width of 0 keeps 12, and if nothing fits, the loop ends
		// with size 6.
		for (int fsize = 12; fsize > 5; fsize--) {
			fn = new Font("Dialog", Font.PLAIN, fsize);
			FontMetrics fm = getFontMetrics(fn);
			if (width == 0
					|| (fm.stringWidth(counterLabel.getText()) < width && fm
							.stringWidth(instanceLabel.getText()) < width)) {
				break;
			}
		}
		EZLogger.println("fontsize=" + fn.toString());
		counterLabel.setFont(fn);
		instanceLabel.setFont(fn);
	}
}
