/*
 * Logs into the appliance with a login command and, on success, opens the support access dialog
 * with the returned session. The reply from processRwRmi decides the path: null does nothing, a
 * non-empty String shows an error, an empty String shows nothing, and any other object must be an
 * RObject wrapping an RSServer.
 */
package com.oblato.cpm_vclass.client.appliance.action;

import com.welnofen.cpm.client.appliance.Appliance;
import com.welnofen.cpm.client.common.CDialog;
import com.welnofen.cpm.client.common.CFrame;
import com.welnofen.cpm.rmi.RObject;
import com.oblato.cpm_vclass.client.appliance.detail.SupportAccessDialog;
import com.oblato.cpm_vclass.rmi.DAgentManagerCommand;
import com.oblato.util.comm.cmm.RSServer;

public class SupportAccessAction extends AbstractApplianceAction
{
	public SupportAccessAction(Appliance appl, CFrame parent)
	{
		super(Resource.getString("SupportAccessAction.name")+"...", appl, parent);
	}
	
	protected void action(Appliance appl, CFrame frame) throws Exception
	{
		Object resp =
			processRwRmi(
				frame,
				appl,
				Resource.getString("SupportAccessAction.title"),
				false,
				DAgentManagerCommand.getLoginCommand(appl.id, true));
		if(resp != null)
		{
			if(resp instanceof String)
			{
				if(((String)resp).length() != 0)
				{
					CDialog.error(
						frame,
						resp,
						Resource.getString("SupportAccessAction.failed.title"));
				}
			}
			else
			{
				// The RSServer from the login reply is passed to the dialog, which works over that
				// session.
				SupportAccessDialog dlg = new SupportAccessDialog(frame, appl, (RSServer)((RObject)resp).getData(), true);
				dlg.snapToCenter(frame);
				dlg.setVisible(true);
			}
		}
	}
}
