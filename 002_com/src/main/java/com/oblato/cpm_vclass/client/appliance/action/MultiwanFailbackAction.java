/*
 * Sends the appliance a multi-WAN failback command through processRwRmi and reports the reply. A
 * non-empty String reply is shown in an error dialog and any other non-null reply brings an info
 * notice. A null reply or an empty String shows no dialog, so the user sees nothing in those
 * cases.
 */
package com.oblato.cpm_vclass.client.appliance.action;

import com.welnofen.cpm.client.appliance.Appliance;
import com.welnofen.cpm.client.common.CDialog;
import com.welnofen.cpm.client.common.CFrame;
import com.oblato.cpm_vclass.rmi.DAgentManagerCommand;

public class MultiwanFailbackAction extends AbstractApplianceAction
{
	public MultiwanFailbackAction( Appliance appl, CFrame parent )
	{
		super(Resource.getString("MultiwanFailbackAction.title"),appl,parent);  //$NON-NLS-1$
	}

	protected void action( Appliance appl, CFrame frame )
		throws Exception
	{
		Object resp = processRwRmi( frame, appl,
			Resource.getString( "MultiwanFailbackAction.wan.msg"), //$NON-NLS-1$ 
			DAgentManagerCommand.getMultiwanFailbackCommand(appl.id) );
		if( resp != null )
		{
			if( resp instanceof String )
			{
				if( ((String) resp).length() != 0 )
				{
	    				CDialog.error(frame,resp,
						Resource.getString("MultiwanFailbackAction.failure.msg")); //$NON-NLS-1$
			}
			}
			else
			{
				CDialog.info(frame,
					Resource.getString("MultiwanFailbackAction.info.msg"), //$NON-NLS-1$ 
					Resource.getString("MultiwanFailbackAction.wan.msg") ); //$NON-NLS-1$ 
			}
		}
	}
}
