/*
 * Tooltip that shows its text in a scrollable label with a fixed 300 by 200 preferred size, using
 * the look-and-feel tooltip colours and font.
 */
package com.oblato.cpm_vclass.client.appliance.detail.chart;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JToolTip;
import javax.swing.LookAndFeel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;

class TreeTableTooltip extends JToolTip {
	
	protected JLabel lblTooltip = null;
	protected JScrollPane scrollPane = null;
	
	public TreeTableTooltip() {
		// These delays are set on the shared ToolTipManager, so they apply to every standard Swing
		// tooltip in the application each time one of these is built.
		ToolTipManager.sharedInstance().setDismissDelay(8 * 1000); // 8 seconds
		ToolTipManager.sharedInstance().setReshowDelay(1 * 1000); // 1 second
		
		lblTooltip = new JLabel();
		lblTooltip.setVerticalAlignment(SwingConstants.TOP);
		lblTooltip.setOpaque(true);
		
		scrollPane = new JScrollPane(lblTooltip);
		// A transparent viewport lets the opaque label's tooltip background show through.
		scrollPane.getViewport().setOpaque(false);
		scrollPane.setBorder(null);
		scrollPane.setAutoscrolls(false);
		
		LookAndFeel.installColorsAndFont(lblTooltip, 
				"ToolTip.background", 
				"ToolTip.foreground", 
				"ToolTip.font");
		
		setLayout(new BorderLayout());
		add(scrollPane, BorderLayout.CENTER);
		
		setPreferredSize(new Dimension(300, 200)); 
	}
	
	@Override
	public void setTipText(String tipText) {
		lblTooltip.setText(tipText);
		// Scrolling to the top is deferred to the event queue so it runs after the label takes the
		// new text, leaving each new tip at its start.
		SwingUtilities.invokeLater(new Runnable() {

			@Override
			public void run() {
				lblTooltip.scrollRectToVisible(new Rectangle(0, 0, 0, 0));
			}
		});
	}
	
	public String getTipText() {
		// Returns empty text while the label has not been created.
		if(lblTooltip == null) {
			return "";
		}
		else {
			return lblTooltip.getText();
		}		
	}
	
}
