/*
 * Asks the appliance to shut down by sending one DAgentManagerCommand through processRwRmi, then
 * reports the reply. A non-empty String reply is shown in an error dialog and any other non-null
 * reply brings an info notice. A null reply or an empty String shows no dialog, so the user gets
 * no feedback in those cases.
 */
package com.oblato.cpm_vclass.client.appliance.action;

import com.welnofen.cpm.client.appliance.Appliance;
import com.welnofen.cpm.client.common.CDialog;
import com.welnofen.cpm.client.common.CFrame;
import com.oblato.cpm_vclass.rmi.DAgentManagerCommand;

public class ShutdownApplianceAction extends AbstractApplianceAction
{
	public ShutdownApplianceAction( Appliance appl, CFrame parent )
	{
		super(Resource.getString( "ShutdownApplianceAction.title" ),appl,parent); //$NON-NLS-1$ 
	}
	
	protected void action( Appliance appl, CFrame frame )
		throws Exception
	{
		Object resp = processRwRmi( frame, appl,
			Resource.getString( "ShutdownApplianceAction.app.msg"), //$NON-NLS-1$ 
			DAgentManagerCommand.getShutdownApplianceCommand(appl.id) );
		if( resp != null )
		{
			if( resp instanceof String )
			{
				if( ((String) resp).length() != 0 )
				{
	    				CDialog.error(frame,resp,
						Resource.getString("ShutdownApplianceAction.failure.msg")); //$NON-NLS-1$
			}
			}
			else
			{
				CDialog.info(frame,
					Resource.getString("ShutdownApplianceAction.info.msg"), //$NON-NLS-1$ 
					Resource.getString("ShutdownApplianceAction.app.msg") ); //$NON-NLS-1$ 
			}
		}
	}
}
