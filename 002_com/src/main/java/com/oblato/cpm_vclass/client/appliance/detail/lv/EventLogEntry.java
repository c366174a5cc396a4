/*
 * Turns one event line of raw log text into process id, priority, message and message id, on top
 * of the common LogEntry fields. It then serves them by column index, as an icon, as details and
 * as summary text. Call parseRawLog first; until then the parsed fields are null.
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
		this.type = LogType.EVENT;		
	}

	public ImageIcon getIcon() {
		return icon;
	}
	
	public void parseRawLog(String rawLE) {
        super.parseRawLog(rawLE);
        procId = getLogField(FIELD_PROC_ID, rawLE);
        // priority is not declared in this class, so this fills an inherited field.
        priority = getLogField(FIELD_PRIORITY, rawLE);
        msg = getLogField(FIELD_MSG, rawLE);
        msgId = getLogField(FIELD_MSG_ID, rawLE);
        details = getOptionalFields(LogViewerPanel.EVENT_FIELD_NAMES, rawLE);
    }
	
    /**
     * Only four columns: 0 timestamp, 1 process id, 2 message, 3 repeat count; msgId and priority
     * are not columns, and other indexes give an empty string.
     */
    public String get(int fieldId) {
        switch (fieldId) {
        case 0:
            return timestamp;
        case 1:
            return procId;
        case 2:
            return msg;
        case 3:
            return String.valueOf(repeat);
        }
        return "";
    }
    
    public String getDetails() {
        return details;
    }

    /**
     * repeat appears only when it is above zero; with repeat 0 the text ends at the message.
     */
    public String getFullMessage() {
        return "processId="+procId+", priority="+priority
                +", message="+msg+(repeat > 0?", repeat= "+repeat:"");
    }
}
