/*
 * Parses event log lines. The common fields come from LogEntry, then this class reads process ID,
 * priority, message and message ID. Unrecognized pairs go into details, and the result is exposed
 * as table columns and as a one-line summary.
 */
package com.oblato.cpm_vclass.client.appliance.detail.lv;

import com.oblato.cpm_vclass.client.plugin.VclassClientPlugin;

import javax.swing.ImageIcon;

public class EventLogEntry extends LogEntry {

	private static final ImageIcon icon = new ImageIcon(VclassClientPlugin.getInstance().getImage("TrafficMonitor/event_small.png"));

	private static final String FIELD_PROC_ID = "proc_id";
	private static final String FIELD_PRIORITY = "pri";
	private static final String FIELD_MSG = "msg";
	private static final String FIELD_MSG_ID = "msg_id";

	public String procId;
	public String msg;
	public String msgId;

	public EventLogEntry() {
		type = LogType.EVENT;
	}

	@Override
	public ImageIcon getIcon() {
		return icon;
	}

	@Override
	public void parseRawLog(String rawLE) {
		super.parseRawLog(rawLE);

		procId = getLogField(FIELD_PROC_ID, rawLE);
		// priority is declared in LogEntry but only filled here, so other entry types leave it
		// null.
		priority = getLogField(FIELD_PRIORITY, rawLE);
		msg = getLogField(FIELD_MSG, rawLE);
		msgId = getLogField(FIELD_MSG_ID, rawLE);

		details = getOptionalFields(LogViewerPanel.EVENT_FIELD_NAMES, rawLE);

	}

	@Override
	public String get(int fieldId) {
		// The column order is: 0 timestamp, 1 process ID, 2 message, 3 repeat count. msgId and
		// priority are not columns.
		switch (fieldId) {
		case 0:
			return timestamp;
		case 1:
			return procId;
		case 2:
			return msg;
		case 3:
			return String.valueOf(repeat);

		default:
			return "";
		}

	}

	public String getDetails() {
		return details;
	}

	public String getFullMessage() {
        // The repeat part appears only when repeat is above zero.
        return "processId="+ this.procId + ", priority="+ this.priority +", message="+this.msg + (this.repeat >0? ", repeat= "+this.repeat : "");
	}

}
