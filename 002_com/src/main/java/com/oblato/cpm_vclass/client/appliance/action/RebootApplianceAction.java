/*
 * Asks the appliance to reboot by sending one DAgentManagerCommand through processRwRmi, then
 * reports the reply. A non-empty String reply is shown in an error dialog and any other non-null
 * reply brings an info notice. A null reply or an empty String shows no dialog, so the user gets
 * no feedback in those cases.
 */
package com.oblato.cpm_vclass.client.appliance.action;

import com.welnofen.cpm.client.appliance.Appliance;
import com.welnofen.cpm.client.common.CDialog;
import com.welnofen.cpm.client.common.CFrame;
import com.oblato.cpm_vclass.rmi.DAgentManagerCommand;

public class RebootApplianceAction extends AbstractApplianceAction
{

	public RebootApplianceAction( Appliance appl, CFrame parent )
	{
		super(Resource.getString("RebootApplianceAction.title"),appl,parent); //$NON-NLS-1$
	}

	protected void action( Appliance appl, CFrame frame )
		throws Exception
	{
		Object resp = processRwRmi( frame, appl,
			Resource.getString( "RebootApplianceAction.app.info"), //$NON-NLS-1$ 
			DAgentManagerCommand.getRebootApplianceCommand(appl.id) );
			
		if( resp != null )
		{
			if( resp instanceof String )
			{
				if( ((String) resp).length() != 0 )
				{
	    				CDialog.error(frame,resp,
						Resource.getString("RebootApplianceAction.failure.msg")); //$NON-NLS-1$
			}
			}
			else
			{
				CDialog.info(frame,
					Resource.getString("RebootApplianceAction.app.msg"), //$NON-NLS-1$ 
					Resource.getString("RebootApplianceAction.app.info") ); //$NON-NLS-1$ 
			}
		}
	}
}
