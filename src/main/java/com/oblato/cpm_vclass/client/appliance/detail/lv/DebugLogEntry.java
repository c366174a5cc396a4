/*
 * Debug entries parse, tabulate and summarize exactly as event entries do; only the LogType tag
 * and the table icon differ.
 */
package com.oblato.cpm_vclass.client.appliance.detail.lv;

import com.oblato.cpm_vclass.client.plugin.VclassClientPlugin;

import javax.swing.ImageIcon;

public class DebugLogEntry extends EventLogEntry {
	private static final ImageIcon icon = new ImageIcon(VclassClientPlugin.getInstance().getImage("TrafficMonitor/debug_small.png"));

	public DebugLogEntry() {
		type = LogType.DEBUG;
	}

	@Override
	public ImageIcon getIcon() {
		return icon;
	}
}
