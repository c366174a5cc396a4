/*
 * Logs into the appliance and, when the reply carries a session with a non-empty id, opens the
 * unlock user dialog with that session. A non-empty String reply shows an error. A null reply, an
 * empty String or a session without an id shows nothing.
 */
package com.oblato.cpm_vclass.client.appliance.action;

import com.welnofen.cpm.client.appliance.Appliance;
import com.welnofen.cpm.client.common.CDialog;
import com.welnofen.cpm.client.common.CFrame;
import com.welnofen.cpm.rmi.RObject;
import com.oblato.cpm_vclass.client.appliance.detail.UnlockUserDialog;
import com.oblato.cpm_vclass.rmi.DAgentManagerCommand;
import com.oblato.util.comm.cmm.RSServer;

public class UnlockUserAction extends AbstractApplianceAction
{
	public UnlockUserAction(Appliance appl, CFrame parent)
	{
		super(Resource.getString("UnlockUserAction.title"), appl, parent);
	}

	protected void action(Appliance appl, CFrame frame) throws Exception
	{
		Object resp =
			processRwRmi(
				frame,
				appl,
				Resource.getString("UnlockUserAction.title"),
				DAgentManagerCommand.getLoginCommand(appl.id, true));
		if(resp != null)
		{
			if(resp instanceof String)
			{
				if(((String)resp).length() != 0)
				{
					CDialog.error(frame, resp, Resource.getString("UnlockUserAction.failed"));
				}
			}
			else
			{
				RSServer rsServer = (RSServer)((RObject)resp).getData();
				// The checks run left to right, so getSid is only called on a non-null session.
				if(rsServer != null && rsServer.getSid() != null && rsServer.getSid().length() != 0)
				{
					UnlockUserDialog d = new UnlockUserDialog(frame, (RSServer)((RObject)resp).getData(), true);
					d.snapToCenter(frame);
					d.setVisible(true);
				}
			}
		}
	}
}
