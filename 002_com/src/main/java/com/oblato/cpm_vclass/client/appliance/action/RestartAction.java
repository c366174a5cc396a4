/*
 * Asks the appliance to restart by sending one DAgentManagerCommand through processRwRmi, with its
 * title and messages taken from the HaRestartLocalAction resource keys. A non-empty String reply
 * is shown in an error dialog and any other non-null reply brings an info notice. A null reply or
 * an empty String shows no dialog.
 */
package com.oblato.cpm_vclass.client.appliance.action;

import com.welnofen.cpm.client.appliance.Appliance;
import com.welnofen.cpm.client.common.CDialog;
import com.welnofen.cpm.client.common.CFrame;
import com.oblato.cpm_vclass.rmi.DAgentManagerCommand;

public class RestartAction extends AbstractApplianceAction
{
	public RestartAction( Appliance appl, CFrame parent )
	{
		super(Resource.getString("HaRestartLocalAction.title" ),appl,parent); //$NON-NLS-1$
	}

	protected void action( Appliance appl, CFrame frame )
		throws Exception
	{
		Object resp = processRwRmi( frame, appl,
			Resource.getString( "HaRestartLocalAction.reset.msg"), //$NON-NLS-1$ 
			DAgentManagerCommand.getRestartApplianceCommand(appl.id));
		
		if( resp != null )
		{
			if( resp instanceof String )
			{
				if( ((String) resp).length() != 0 )
				{
						CDialog.error(frame,resp,
							Resource.getString("HaRestartLocalAction.failure.msg")); //$NON-NLS-1$
			}
			}
			else
			{
				CDialog.info(frame,
					Resource.getString("HaRestartLocalAction.info.msg"), //$NON-NLS-1$ 
					Resource.getString("HaRestartLocalAction.reset.msg") ); //$NON-NLS-1$ 
			}
		}			
	}

}
