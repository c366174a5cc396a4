/*
 * Parses one alarm log line of name="value" pairs into public fields, after LogEntry.parseRawLog
 * has read the sequence number, repeat count, origin and date. IPS signature and rule IDs use a
 * colon form instead of the quoted form. The entry then feeds a table through get(int), a detail
 * view through getDetails, and a one-line summary through getFullMessage.
 */
package com.oblato.cpm_vclass.client.appliance.detail.lv;

import com.oblato.cpm_vclass.client.plugin.VclassClientPlugin;

import javax.swing.ImageIcon;

public class AlarmLogEntry extends LogEntry {

	private final static ImageIcon icon = new ImageIcon(VclassClientPlugin.getInstance().getImage("TrafficMonitor/traffic_small.png"));

	private static final String FIELD_ALARM_NAME = "alarm_name";
	private static final String FIELD_ALARM_ID = "alarm_id";
	private static final String FIELD_ALARM_TYPE = "alarm_type";
	private static final String FIELD_MSG = "msg";
	private static final String FIELD_IPS_MATCH = "IPS match";
	private static final String FIELD_SIGNATURE_ID = "signature_id";
	private static final String FIELD_RULE_ID = "Rule ID";

	public String alarmName;

	public String alarmID;
	public String alarmType;
	public String msg;

	public String sigId;
	public String ruleId;
	public boolean ipsMatch = false;

	public AlarmLogEntry() {
		type = LogType.ALARM;
	}

	@Override
	public ImageIcon getIcon() {
		return icon;
	}

	@Override
	public void parseRawLog(String rawLE) {
		super.parseRawLog(rawLE);

		alarmName = getLogField(FIELD_ALARM_NAME, rawLE);
		alarmID = getLogField(FIELD_ALARM_ID, rawLE);
		alarmType = getLogField(FIELD_ALARM_TYPE, rawLE);
		msg = getLogField(FIELD_MSG, rawLE);

		// The marker may appear anywhere in the line. Without it, ipsMatch stays false and sigId
		// and ruleId stay null. With it, both IDs are read as "name: value" text, so a line
		// containing "signature_id: 1,234 " yields "1234".
		if (rawLE.indexOf(FIELD_IPS_MATCH) != -1) {
			ipsMatch = true;
			sigId = getLogFieldByColon(FIELD_SIGNATURE_ID, rawLE);
			ruleId = getLogFieldByColon(FIELD_RULE_ID, rawLE);
		}

		// Every pair not named in the alarm field list or in COMMON_FIELDS is collected into
		// details.
		details = getOptionalFields(LogViewerPanel.ALARM_FIELD_NAMES, rawLE);
	}

	@Override
	public String get(int fieldId) {
		// The column order is: 0 timestamp, 1 name, 2 ID, 3 type, 4 message, 5 repeat count. Any
		// other index gives "", and the IPS fields are never a column.
		switch (fieldId) {
		case 0:
			return timestamp;
		case 1:
			return alarmName;
		case 2:
			return alarmID;
		case 3:
			return alarmType;
		case 4:
			return msg;
		case 5:
			return String.valueOf(repeat);

		default:
			return "";
		}

	}

	public String getDetails() {
		return details;
	}

	public String getFullMessage() {

		// The repeat part is appended only when repeat is above zero, so a line without repeat
		// ends after the message.
		return FIELD_ALARM_NAME + "=" + this.alarmName + ", " + FIELD_ALARM_ID + "=" + this.alarmID + ", " + FIELD_ALARM_TYPE + "=" + this.alarmType + ", " + FIELD_MSG + "="
				+ this.msg + (this.repeat > 0 ? ", " + FIELD_REPEAT + "= " + this.repeat : "");

	}

}
