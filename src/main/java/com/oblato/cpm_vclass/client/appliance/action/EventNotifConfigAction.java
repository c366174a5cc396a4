/*
 * Sends event notification settings to the appliance through processRwRmi in one of two forms
 * fixed by the constructor: two DataContainers or two XML strings. After action, getError tells
 * the caller how the request ended.
 */
package com.oblato.cpm_vclass.client.appliance.action;

import com.welnofen.cpm.client.appliance.Appliance;
import com.welnofen.cpm.client.common.CDialog;
import com.welnofen.cpm.client.common.CFrame;
import com.oblato.cpm_vclass.rmi.DAgentManagerCommand;
import com.oblato.util.comm.cmm.DataContainer;

public class EventNotifConfigAction extends AbstractApplianceAction {

    private DataContainer dcNotifSettings;
    private DataContainer dcNotifList;
    private String eventListXml;
    private String alarmConfigXml;
    private String error;

    public EventNotifConfigAction(Appliance appl, CFrame parent, DataContainer dcNotifSettings,
	    DataContainer dcNotifList) {
	super(Resource.getString("EventNotifConfigAction.title"), appl, parent);
	this.dcNotifSettings = dcNotifSettings;
	this.dcNotifList = dcNotifList;
    }

    public EventNotifConfigAction(Appliance appl, CFrame parent, String eventListXml, String alarmConfigXml) {
	super(Resource.getString("EventNotifConfigAction.title"), appl, parent);
	this.eventListXml = eventListXml;
	this.alarmConfigXml = alarmConfigXml;
    }

    protected void action(Appliance appl, CFrame frame) throws Exception {
	// Reset so a result from an earlier run is not reported again.
	error = null;
	DAgentManagerCommand.HasPassword cmd = null;

	// A non-null eventListXml selects the XML form; the first constructor leaves it null, so the
	// DataContainer form is used.
	if (eventListXml != null)
	    cmd = DAgentManagerCommand.getEventNotifConfigCommand(appl.id.longValue(), eventListXml, alarmConfigXml);
	else
	    cmd = DAgentManagerCommand.getEventNotifConfigCommand(appl.id.longValue(), dcNotifSettings, dcNotifList);
	Object resp = processRwRmi(frame, appl,
		Resource.getString("EventNotifConfigAction.event.config"), cmd);
	if (resp != null) {
	    if (resp instanceof String) {
		if (((String)resp).length() != 0) {
		    CDialog.error(frame, resp, Resource.getString("EventNotifConfigAction.failed.configure"));
		    error = (String)resp;
		}
	    }
	    else {
		CDialog.info(frame, Resource.getString("EventNotifConfigAction.update.config"),
			Resource.getString("EventNotifConfigAction.event.config"));
		error = "";
	    }
	}
    }

    /**
     * Null means no reply or an empty String reply, an empty string means a non-String reply taken
     * as success, and other text is the failure message; a reply "timeout" gives "timeout", while
     * a reply "" leaves null.
     */
    public String getError() {
	return error;
    }
}
