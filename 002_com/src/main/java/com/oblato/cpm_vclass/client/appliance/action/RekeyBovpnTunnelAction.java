/*
 * Forces new keys on branch-office VPN tunnels, either all of them or one target chosen through
 * the setters before action() runs. The constructor fixes the mode and picks the title from it.
 * For a single target, a gateway name takes priority over an IPsec name with its SPIs, which takes
 * priority over the numeric tunnel id. setTunnelId clears the gateway and the IPsec name, so
 * calling it last makes the id the target. A non-empty String reply is an error. Otherwise the
 * returned tunnel list is checked for failures before a success notice is shown.
 */
package com.oblato.cpm_vclass.client.appliance.action;

import com.welnofen.cpm.client.appliance.Appliance;
import com.welnofen.cpm.client.common.CDialog;
import com.welnofen.cpm.client.common.CFrame;
import com.welnofen.cpm.rmi.RObject;
import com.welnofen.cpm.util.EZLogger;
import com.oblato.cpm_vclass.rmi.DAgentManagerCommand;
import com.oblato.util.comm.cmm.DataContainer;

public class RekeyBovpnTunnelAction extends AbstractApplianceAction
{	
	private boolean allTunnels = false;
	
	/**
	 * Stays 0 until setTunnelId is called. It is used only when neither a gateway nor an IPsec
	 * name is set.
	 */
	private long tid = 0;
	private String gateway;
	private String ipsecName;
	/**
	 * The SPIs are sent together with ipsecName. setTunnelId leaves them as they are, but they go
	 * unused once ipsecName is null.
	 */
	private String spiIn;
	private String spiOut;
	
	public RekeyBovpnTunnelAction( Appliance appl, CFrame parent,
														boolean allTunnels )
	{
		super(
			allTunnels ?
				Resource.getString( "RekeyBovpnTunnelAction.rekey.all") //$NON-NLS-1$
			:
				Resource.getString( "RekeyBovpnTunnelAction.rekey.selected"), //$NON-NLS-1$
			appl,parent);
		this.allTunnels = allTunnels;
	}

	
	public void setTunnelId( long tid )
	{
		this.tid = tid;
		this.gateway = null;
		this.ipsecName = null;
	}
	public void setGateway( String gatewayName )
	{
		this.gateway = gatewayName;
	}
	public void setTunnelInfo( String ipsecName, String spiIn, String spiOut )
	{
		this.ipsecName = ipsecName;
		this.spiIn = spiIn;
		this.spiOut = spiOut;
	}

	protected void action( Appliance appl, CFrame frame )
		throws Exception
	{
		// In all-tunnels mode, every value given through the setters is ignored.
		if( allTunnels )
		{
			Object resp = processRwRmi( frame, appl,
				Resource.getString("RekeyBovpnTunnelAction.rekey.bovpn") , //$NON-NLS-1$ 
			DAgentManagerCommand.getRekeyAllBovpnTunnelsCommand(appl.id) );
			if( resp != null )
			{
				if( resp instanceof String )
				{
					if( ((String) resp).length() != 0 )
					{
						CDialog.error(frame,resp,
							Resource.getString("RekeyBovpnTunnelAction.rekey.failure")); //$NON-NLS-1$
				}
				}
				else
				{
					CDialog.info(frame,
						Resource.getString("RekeyBovpnTunnelAction.keys.expired"), //$NON-NLS-1$ 
						Resource.getString("RekeyBovpnTunnelAction.rekey.bovpn")); //$NON-NLS-1$ 
				}
			}
		}
		else
		{
			Object resp;
			if( this.gateway != null )
			{
				resp = processRwRmi( frame, appl,
					Resource.getString("RekeyBovpnTunnelAction.rekey.gateway"), //$NON-NLS-1$ 
					DAgentManagerCommand.getRekeyBovpnGatewayCommand(
					appl.id, this.gateway) );
			}
			else if( ipsecName != null )
			{
				resp = processRwRmi( frame, appl,
					Resource.getString("RekeyBovpnTunnelAction.rekey.single"), //$NON-NLS-1$ 
					DAgentManagerCommand.getRekeyBovpnTunnelCommand(
						appl.id.longValue(), ipsecName, spiIn, spiOut) );
			}
			else
			{
				resp = processRwRmi( frame, appl,
					Resource.getString("RekeyBovpnTunnelAction.rekey.single"), //$NON-NLS-1$ 
					DAgentManagerCommand.getRekeyBovpnTunnelCommand(
						appl.id.longValue(), this.tid) );
			}
			if( resp != null )
			{
				if( resp instanceof String )
				{
					if( ((String) resp).length() != 0 )
					{
						// The error title follows the gateway-or-single choice, so the IPsec-name
						// and tunnel-id cases share the single-tunnel title.
						if( this.gateway != null )
						{
							CDialog.error(frame,resp,
								Resource.getString("RekeyBovpnTunnelAction.rekey.failed.gateway")); //$NON-NLS-1$
						}
						else
						{
    						CDialog.error(frame,resp,
								Resource.getString("RekeyBovpnTunnelAction.rekey.failed.single")); //$NON-NLS-1$
						}
					}
				}
				else
				{
					// This RPC call returns 'DataContainer' -- so we need to
					// look at the content to check if we were successful
					// note: we may have some empty data container
                                    DataContainer dc = (DataContainer) ((RObject) resp).getData();
					// Only a non-null container is inspected; a null one goes straight to the
					// success notice.
					if (dc != null) {
						try {
							// If this lookup or any read below throws, including a call on a null
							// container, the exception is only logged and the success notice still
							// follows.
							dc = dc.getDataContainer("tunnel-list");
						    // An empty tunnel list counts as a failure: it shows an error and
						    // returns without a success notice.
						    if (dc.size() < 1)
						    {
						    	CDialog.error(frame,
						    		     Resource.getString("RekeyBovpnTunnelAction.rekey.failed.empty"), //$NON-NLS-1$
									     Resource.getString("RekeyBovpnTunnelAction.rekey.failed.single")//$NON-NLS-1$
								        );
						    	return;
						    }
						    for (int i = 0; i < dc.size(); i++)
						    {
							DataContainer tunnelDc = dc.getDataContainer(i);
							// A nonzero rc marks a failed tunnel. The first failure found names
							// its tunnel-id in the error and ends the method, so rc values 0, 2, 5
							// stop at the second entry.
							if (tunnelDc.getInt("rc") != 0)
							{
								long tunnelId = tunnelDc.getLong("tunnel-id");
								CDialog.error(frame, 
										     Resource.getString("RekeyBovpnTunnelAction.rekey.failed.noExists", tunnelId), //$NON-NLS-1$
										     Resource.getString("RekeyBovpnTunnelAction.rekey.failed.single")//$NON-NLS-1$
									        );
								return;
							}
						    }
	    
						} catch(Exception e) {
							EZLogger.printStackTrace(e);
						}
					}
                
					// Like the error title, the success wording depends only on whether a gateway
					// was set.
					if( this.gateway != null )
					{
						CDialog.info(frame,
							Resource.getString("RekeyBovpnTunnelAction.rekey.successGateway"), //$NON-NLS-1$ 
							Resource.getString("RekeyBovpnTunnelAction.rekey.gateway")); //$NON-NLS-1$ 
					}
					else
					{
						CDialog.info(frame,
							Resource.getString("RekeyBovpnTunnelAction.rekey.success"), //$NON-NLS-1$ 
							Resource.getString("RekeyBovpnTunnelAction.rekey.single")); //$NON-NLS-1$ 
					}
				}
			}
		}
	}
}
