/*
 * Sends a wireless radio sync command for the appliance and turns the reply into one dialog. A
 * non-empty String reply is shown as an error, and null or an empty String shows nothing. A
 * non-String reply is unwrapped as an RObject holding a DataContainer, whose ret_code picks the
 * message.
 */
package com.oblato.cpm_vclass.client.appliance.action;

import com.welnofen.cpm.client.appliance.Appliance;
import com.welnofen.cpm.client.common.CDialog;
import com.welnofen.cpm.client.common.CFrame;
import com.welnofen.cpm.rmi.RObject;
import com.oblato.cpm_vclass.client.appliance.detail.VclassApplianceDetailFrame;
import com.oblato.cpm_vclass.rmi.DAgentManagerCommand;
import com.oblato.util.comm.cmm.DataContainer;

public class SyncWirelessRadioAction extends AbstractApplianceAction
{
	private VclassApplianceDetailFrame detailFrame;
	
	public SyncWirelessRadioAction(Appliance appl, VclassApplianceDetailFrame parent) 
	{
		super(Resource.getString("SyncWirelessRadioAction.title"), appl, parent);
		this.detailFrame = parent;
	}

	protected void action(Appliance appl, CFrame frame) throws Exception  
	{
		Object resp = processRwRmi(
				frame,
				appl,
				Resource.getString("SyncWirelessRadioAction.title"),
				DAgentManagerCommand.getSyncWirelessRadioCommand(appl.id));
		
		if(resp != null)
		{
			if(resp instanceof String)
			{
				if(((String)resp).length() != 0)
				{
					CDialog.error(frame, resp, Resource.getString("SyncWirelessRadioAction.failed"));
				}
			}
			else
			{
				DataContainer dc = (DataContainer)((RObject)resp).getData();
				
				// A ret_code of 0 is success, and 1, 2 and 3 map to the connect, export and
				// unsupported failures. Any other code goes to the generic failure text.
				int rc = dc.getInt("ret_code");
				if(rc == 0) {
					CDialog.info(frame, Resource.getString("SyncWirelessRadioAction.success"),
						Resource.getString("SyncWirelessRadioAction.success.title"));
				}
				else if(rc == 1) {
					CDialog.error(frame, Resource.getString("SyncWirelessRadioAction.failed.connect"),
						Resource.getString("SyncWirelessRadioAction.failed"));
				}
				else if(rc == 2) {
					CDialog.error(frame, Resource.getString("SyncWirelessRadioAction.failed.export"),
						Resource.getString("SyncWirelessRadioAction.failed"));
				} 
				else if(rc == 3) {
					CDialog.error(frame, Resource.getString("SyncWirelessRadioAction.failed.unsupported"),
						Resource.getString("SyncWirelessRadioAction.failed"));
				} 
				else {
					// The code is passed into the resource string, so a ret_code of 7 yields the
					// failed.other message with 7 filled in.
					CDialog.error(frame, Resource.getString("SyncWirelessRadioAction.failed.other", rc),
						Resource.getString("SyncWirelessRadioAction.failed"));
				}
			}
		}
	}
}
