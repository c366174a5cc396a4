/*
 * Parses one alarm line of raw log text into alarm name, id, type and message, on top of the
 * common fields that LogEntry.parseRawLog fills. It then serves those values to a log viewer by
 * column index, as an icon, as details and as a one-line summary. parseRawLog must run before the
 * getters, which otherwise return null fields.
 */
package com.oblato.cpm_vclass.client.appliance.detail.lv;

import com.oblato.cpm_vclass.client.plugin.VclassClientPlugin;

import javax.swing.ImageIcon;

public class AlarmLogEntry extends LogEntry {

    /**
     * Loaded once per class through the plugin singleton; alarm entries reuse the traffic image
     * rather than one of their own.
     */
    private static final ImageIcon icon = new ImageIcon(VclassClientPlugin.getInstance().getImage("TrafficMonitor/traffic_small.png"));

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
	/**
	 * Set only when the raw line contains the text "IPS match"; sigId and ruleId are filled in
	 * that case alone.
	 */
	public boolean ipsMatch;
	
	public AlarmLogEntry() {
	    this.ipsMatch = false;
		this.type = LogType.ALARM;
	}

	public ImageIcon getIcon() {
		return icon;
	}
	
	public void parseRawLog(String rawLE) {
        super.parseRawLog(rawLE);
        alarmName = getLogField(FIELD_ALARM_NAME, rawLE);
        alarmID = getLogField(FIELD_ALARM_ID, rawLE);
        alarmType = getLogField(FIELD_ALARM_TYPE, rawLE);
        msg = getLogField(FIELD_MSG, rawLE);
        // A plain substring test, so "IPS match" anywhere in the line, even inside a message
        // value, turns it on; otherwise sigId and ruleId keep their previous values, which are
        // null on a fresh entry.
        if (rawLE.indexOf(FIELD_IPS_MATCH) != -1) {
            ipsMatch = true;
            sigId = getLogFieldByColon(FIELD_SIGNATURE_ID, rawLE);
            ruleId = getLogFieldByColon(FIELD_RULE_ID, rawLE);
        }
        // details holds the fields listed in LogViewerPanel.ALARM_FIELD_NAMES, as collected by
        // getOptionalFields.
        details = getOptionalFields(LogViewerPanel.ALARM_FIELD_NAMES, rawLE);        
    }
	
    /**
     * Maps a column index to a value: 0 timestamp, 1 name, 2 id, 3 type, 4 msg, 5 repeat count as
     * text; any other index gives an empty string.
     */
    public String get(int fieldId) {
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
        }
        return "";
    }
    
    public String getDetails() {
        return details;
    }
    
    /**
     * The repeat part is added only when repeat is above zero, e.g. repeat 3 ends the text with ",
     * repeat= 3".
     */
    public String getFullMessage() {
        return "alarm_name="+alarmName+", alarm_id="+alarmID+", alarm_type="+alarmType
                +", msg="+msg+(repeat > 0?", repeat= "+repeat:"");
    }
}
