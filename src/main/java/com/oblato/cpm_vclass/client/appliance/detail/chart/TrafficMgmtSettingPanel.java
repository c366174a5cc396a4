/*
 * Settings panel for the traffic management chart. It copies the monitor panel's lines into a
 * working list, keeping each line's shown or hidden state, and on apply hands that list to the
 * monitor panel instead of using the base class's graph-list handling.
 */
package com.oblato.cpm_vclass.client.appliance.detail.chart;

import com.welnofen.cpm.util.EZLogger;

import javax.swing.SwingUtilities;

public class TrafficMgmtSettingPanel extends ChartSettingPanel {
	protected TrafficMgmtMonitorPanel tmPanel;

	public TrafficMgmtSettingPanel(TrafficMgmtMonitorPanel tmPanel, MainGraph mainGraph) {
		super(mainGraph);
		this.tmPanel = tmPanel;

		jPanel2.setVisible(false);
	}

	@Override
	protected void cloneGraphLists() {
		clonedGraphList = new LineGraphList();
		try {
			// Edits work on clones, so live lines change only when applySetting receives the list.
			for (TrafficMgmtLineGraph g : tmPanel.getMainLineList()) {
				if (g.isVisible())
					clonedGraphList.addToShow(g.clone());
				else
					clonedGraphList.addToUnshow(g.clone());
			}
		}
		catch (Exception e) {
		}
		tempBkColor = mainGraph.getBkColor();
	}

	protected void supperApply() {
		super.apply();
	}

	/**
	 * Left empty because the cloned list is applied through tmPanel.applySetting in apply.
	 */
	@Override
	protected void applyGraphList() {

		// DO NOTHING
	}

	@Override
	public void apply() {

		// Runs on the Swing event thread while holding the monitor panel's line map lock, so code
		// synchronizing on that map cannot change it between the base apply and applySetting.
		SwingUtilities.invokeLater(new Runnable() {

			public void run() {				
				synchronized (tmPanel.getMainLineMap()) {
					try {
						supperApply();

						tmPanel.applySetting(clonedGraphList);
					}
					catch (Exception e) {
						e.printStackTrace();
						EZLogger.println("TrafficMgmtActionInfo: " + "Failed to refreshData with last data");
					}
				}
			}
		});

	}
}
