/*
 * Parses statistics log lines, code "pe", into a device name and inbound and outbound octet
 * counts, all kept as strings. The common fields come first from LogEntry, and unrecognized pairs
 * go into details.
 */
package com.oblato.cpm_vclass.client.appliance.detail.lv;

import com.oblato.cpm_vclass.client.plugin.VclassClientPlugin;

import javax.swing.ImageIcon;

public class StatsLogEntry extends LogEntry {
	private final static ImageIcon icon = new ImageIcon(VclassClientPlugin.getInstance().getImage("TrafficMonitor/stats_small.png"));

	protected static final String FIELD_DEVICE = "device";
	protected static final String FIELD_IN_OCTETS = "in_octets";
	protected static final String FIELD_OUT_OCTETS = "out_octets";

	public String device;
	public String inOctets;
	public String outOctets;

	public StatsLogEntry() {
		type = LogType.STATS;
	}

	public ImageIcon getIcon() {
		return icon;
	}

	@Override
	public void parseRawLog(String rawLE) {
		super.parseRawLog(rawLE);

		device = getLogField(FIELD_DEVICE, rawLE);
		inOctets = getLogField(FIELD_IN_OCTETS, rawLE);
		outOctets = getLogField(FIELD_OUT_OCTETS, rawLE);

		// Pairs in the stats field list, in COMMON_FIELDS, or named cname are left out of details.
		details = getOptionalFields(LogViewerPanel.STATS_FIELD_NAMES, rawLE);
	}

	@Override
	public String get(int fieldId) {
		// The column order is: 0 timestamp, 1 device, 2 inbound octets, 3 outbound octets. Unlike
		// the other entry types, repeat is not a column.
		switch (fieldId) {
		case 0:
			return timestamp;
		case 1:
			return device;
		case 2:
			return inOctets;
		case 3:
			return outOctets;

		default:
			return "";
		}
	}

	/**
	 * Get the details fields.
	 * 
	 * @return details value.
	 */
	public String getDetails() {
		return details;
	}

	/**
	 * Get the log message with the device and its octet counters.
	 * 
	 * @return the log message
	 */
	public String getFullMessage() {
		// With device eth0, in_octets 100 and out_octets 200, this gives "device=eth0, in=100,
		// out=200". The repeat count is never included.
		return FIELD_DEVICE + "=" + this.device + ", in=" + this.inOctets + ", out=" + this.outOctets;
	}

}
