/*
 * Logs into the appliance, checks over the new session whether the cellular SIM is locked, and
 * opens the unlock dialog only if it is. The check runs in SimCardStatusThread under the progress
 * dialog built in the constructor; action reads the thread's result after showing that dialog, and
 * the thread disposes the dialog when it finishes. If the SIM is not locked, the session is logged
 * out here; otherwise it is handed to UnlockSimCardDialog.
 */
package com.oblato.cpm_vclass.client.appliance.action;

import com.welnofen.cpm.client.appliance.Appliance;
import com.welnofen.cpm.client.common.CDialog;
import com.welnofen.cpm.client.common.CFrame;
import com.welnofen.cpm.client.common.CProgressDialog;
import com.welnofen.cpm.rmi.RObject;
import com.welnofen.cpm.util.EZLogger;
import com.oblato.cpm_vclass.client.appliance.detail.UnlockSimCardDialog;
import com.oblato.cpm_vclass.rmi.DAgentManagerCommand;
import com.oblato.util.comm.cmm.CommCmm;
import com.oblato.util.comm.cmm.DataNotFoundException;
import com.oblato.util.comm.cmm.Messanger;
import com.oblato.util.comm.cmm.MessangerException;
import com.oblato.util.comm.cmm.RSServer;
import com.oblato.util.comm.cmm.WgXmlRpcRequest;

public class UnlockSimCardAction extends AbstractApplianceAction
{
	private RSServer rsServer = null; 
	private boolean isLocked = false;
	private CProgressDialog dlgProgress;
	
	public UnlockSimCardAction(Appliance appl, CFrame parent)
	{
		super(Resource.getString("UnlockSimCardAction.name"), appl, parent);
		this.dlgProgress = 
			new CProgressDialog(
				parent,
				Resource.getString("UnlockSimCardAction.checking.title"),
				true);
	}
	
	protected void action(Appliance appl, CFrame frame) throws Exception
	{
		Object resp =
				processRwRmi(
						frame,
						appl,
						Resource.getString("UnlockSimCardAction.title"),
						false,
						DAgentManagerCommand.getLoginCommand(appl.id, true));
		boolean isLocked = false;
		if(resp != null) {
			if(resp instanceof String) {
				if(((String)resp).length() != 0) {
					CDialog.error(frame, resp, Resource.getString("UnlockSimCardAction.failed.title"));
				}
			} else {
				this.rsServer = (RSServer)((RObject)resp).getData();
				
				SimCardStatusThread tr = new SimCardStatusThread();
				dlgProgress.setThreadToRun(tr);
				dlgProgress.snapToCenter(frame);
				dlgProgress.setVisible(true);
				
				// A failed status read leaves isLocked false, so such errors also end here with a
				// logout and the not-locked message.
				if(!tr.isLocked) {
					CommCmm.logout(this.rsServer);
					CDialog.info(frame, Resource.getString("UnlockSimCardAction.notLocked"));
					return;
				}
				UnlockSimCardDialog dlg = new UnlockSimCardDialog(frame, appl, this.rsServer, true);
				dlg.snapToCenter(frame);
				dlg.setVisible(true);
			}
		}
	}
	
	class SimCardStatusThread extends Thread {
		public boolean isLocked = false;

		@Override
		public void run()
		{
			dlgProgress.setMessage(Resource.getString("UnlockSimCardAction.checking.msg"));
			try {
				WgXmlRpcRequest request = WgXmlRpcRequest.createStatusRequest("/system/lte/status");
				Messanger m = Messanger.processMessage(rsServer, request);
				int status = m.getXmlRpcResponse().getInt("/system/lte/status/cellular_status");
				// A cellular_status of -1 counts as locked; any other value, for example 0, counts
				// as not locked.
				isLocked = status == -1;
			}
			catch(MessangerException | DataNotFoundException ex) {
				EZLogger.printStackTrace(ex);
			}
			finally {
				// Disposing in finally closes the progress dialog even when the request or the
				// value lookup throws.
				dlgProgress.dispose();
			}
		}
	}
}
