/*
 * Logs off one user session on an appliance and picks the command from the runtime type of the
 * object set through the constructor or setUserObj. action() tests that object against each
 * supported type in turn and builds the matching DAgentManagerCommand. It sends the command
 * through processRwRmi and then reads the reply: a non-empty String is shown as an error, any
 * other non-null reply brings a success notice, and a null or empty reply shows nothing. Several
 * branches choose the command arguments by whether the appliance uses XML-RPC. After a successful
 * management or hotspot logoff, a registered UserRefreshCallback is notified so the caller can
 * reload its lists.
 */
package com.oblato.cpm_vclass.client.appliance.action;

import com.welnofen.cpm.client.appliance.Appliance;
import com.welnofen.cpm.client.common.CDialog;
import com.welnofen.cpm.client.common.CFrame;
import com.oblato.cpm_vclass.client.appliance.VclassAppliance;
import com.oblato.cpm_vclass.client.appliance.detail.FrontPanel;
import com.oblato.cpm_vclass.client.appliance.detail.MgmtUsersDialog;
import com.oblato.cpm_vclass.rmi.DAgentManagerCommand;

import java.util.Vector;

public class LogoffUserAction extends AbstractApplianceAction
{

	/**
	 * Lets the owner of a user list reload it after a logoff. Only the management-session and
	 * hotspot branches call it, and only when the reply is non-null and not a String.
	 */
	public interface UserRefreshCallback
    {
    	void doRefresh(Object user);
    }
    
	
	
	/** the object to logoff */
	private Object userObj = null;
	/**
	 * Optional: when it is null, a successful logoff just skips the refresh step.
	 */
	private UserRefreshCallback refreshCallback;

	public LogoffUserAction( Appliance appl, CFrame parent )
	{
		super(Resource.getString( "LogoffUserAction.title" ),appl,parent); //$NON-NLS-1$
	}
	
	public LogoffUserAction( Appliance appl, CFrame parent, Object userObj )
	{
		super(Resource.getString( "LogoffUserAction.title" ),appl,parent); //$NON-NLS-1$
		// With this constructor the target is set up front. With the two-argument one, setUserObj
		// must be called before action(), or action() throws IllegalArgumentException.
		setUserObj( userObj);
	}
	

	/**
	 * Set the user object to be logged off
	 * @param obj
	 */
	public void setUserObj( Object obj)
	{
	    this.userObj = obj;
	}
	
	/**
	 * Set the Callback object used to perform a refresh of the list of users
	 * (and ports)
	 */
	public void setRefreshCallback(UserRefreshCallback refreshCallback)
	{
		this.refreshCallback = refreshCallback;
	}
	
	protected void action( Appliance appl, CFrame frame )
		throws Exception
	{
		// A null target fails every instanceof test below, as does any type that is not listed,
		// and it reaches the throw at the end.
		if( userObj instanceof FrontPanel.PPTPVpnUserInfo )
		{ // PPTP user
			FrontPanel.PPTPVpnUserInfo pptpObj =
				(FrontPanel.PPTPVpnUserInfo) userObj;
			
			Object resp = null;
			
			// for the xmlrpc version the sessionID is used
			if ( ((VclassAppliance) appl).usesXmlRpc() ) 
			{
				// XML-RPC appliances identify the PPTP session by its sessionID alone. Older ones
				// need the user id, the assigned IP and the source IP.
				resp = processRwRmi( frame, appl,
					Resource.getString( "LogoffUserAction.pptp.msg"), //$NON-NLS-1$ 
					DAgentManagerCommand.getLogoffPptpUserCommand(appl.id.longValue(), pptpObj.sessionID));
			} else {	// old non-xmlrpc way
				resp = processRwRmi( frame, appl,
						Resource.getString( "LogoffUserAction.pptp.msg"), //$NON-NLS-1$ 
						DAgentManagerCommand.getLogoffPptpUserCommand(appl.id.longValue(),
						pptpObj.id, pptpObj.assignedIp, pptpObj.fromIp) );
			}
			
			if( resp != null )
			{
				// The same reply handling repeats in every branch: an empty String counts as
				// neither error nor success, so no dialog appears.
				if( resp instanceof String )
				{
					if( ((String) resp).length() != 0 )
					{
	    					CDialog.error(frame,resp,
								Resource.getString("LogoffUserAction.failed.msg")); //$NON-NLS-1$ 
					}
				}
				else
				{
					CDialog.info(
						frame,
						Resource.getString(
							"LogoffUserAction.info.msg"), //$NON-NLS-1$ 
						Resource.getString(
							"LogoffUserAction.pptp.msg")); //$NON-NLS-1$ 
				}
			}
		}
		else if( userObj instanceof FrontPanel.RasVpnUserInfo )
		{ // Mobile VPN user
			FrontPanel.RasVpnUserInfo muvpnObj =
				(FrontPanel.RasVpnUserInfo) userObj;
			
			Object resp = null;
			
			// for the xmlrpc version
			if ( ((VclassAppliance) appl).usesXmlRpc() ) {
				resp = processRwRmi( frame, appl,
					Resource.getString( "LogoffUserAction.muvpn.msg"), //$NON-NLS-1$ 
					DAgentManagerCommand.getLogoffMuvpnUserCommand(appl.id, muvpnObj.id));
			} else {	// old non-xmlrpc way
				resp = processRwRmi( frame, appl,
						Resource.getString( "LogoffUserAction.muvpn.msg"), //$NON-NLS-1$ 
						DAgentManagerCommand.getLogoffMuvpnUserCommand(appl.id,muvpnObj.id) );
			}

			if( resp != null )
			{
				if( resp instanceof String )
				{
					if( ((String) resp).length() != 0 )
					{
	    					CDialog.error(frame,resp,
								Resource.getString("LogoffUserAction.failed.muvpn")); //$NON-NLS-1$ 
					}
				}
				else
				{
					CDialog.info(
						frame,
						Resource.getString(
							"LogoffUserAction.info.muvpn"), //$NON-NLS-1$ 
						Resource.getString(
							"LogoffUserAction.muvpn.msg")); //$NON-NLS-1$ 
				}
			}
		} else if (userObj instanceof FrontPanel.SslVpnUserInfo ) {
			FrontPanel.SslVpnUserInfo sslvpnObj = (FrontPanel.SslVpnUserInfo) userObj;
			
			Object resp = null;

			if ( ((VclassAppliance) appl).usesXmlRpc()) {
				// XML-RPC appliances end the SSL VPN session by sessionID. Older ones use the
				// source IP and port, with the port passed as text, so 443 becomes "443".
				resp = processRwRmi( frame, appl,
						Resource.getString( "LogoffUserAction.sslvpn.msg"), //$NON-NLS-1$ 
						DAgentManagerCommand.getLogoffSslVpnUserCommand(appl.id.longValue(),sslvpnObj.sessionID));
			} else {
				// older non-xmlrpc version
				resp = processRwRmi( frame, appl,
						Resource.getString( "LogoffUserAction.sslvpn.msg"), //$NON-NLS-1$ 
						DAgentManagerCommand.getLogoffSslVpnUserCommand(appl.id.longValue(),sslvpnObj.fromIp,String.valueOf(sslvpnObj.fromPort)));					
			}

			if( resp != null )
			{
				if( resp instanceof String )
				{
					if( ((String) resp).length() != 0 )
					{
	    					CDialog.error(frame,resp,
								Resource.getString("LogoffUserAction.failed.msg")); //$NON-NLS-1$ 
					}
				}
				else
				{
					CDialog.info(
						frame,
						Resource.getString(
							"LogoffUserAction.info.sslvpn"), //$NON-NLS-1$ 
						Resource.getString(
							"LogoffUserAction.sslvpn.msg")); //$NON-NLS-1$ 
				}
			}
			
		} else if( userObj instanceof MgmtUsersDialog.MgmtUserSessionList )
		{ // management client users
			Object resp = null;
			// Management sessions are logged off only on XML-RPC appliances; otherwise this branch
			// sends nothing and shows nothing. The object is cast to Vector, and this test comes
			// before the plain Vector test below so that session lists take this route.
			if(((VclassAppliance)appl).usesXmlRpc()){
				resp = processRwRmi( frame, appl,
						Resource.getString( "LogoffUserAction.mgmtuser.msg"), //$NON-NLS-1$ 
						DAgentManagerCommand.getLogoffMgmtUserCommand(
								appl.id,(Vector) userObj) );
				if( resp != null )
				{
					if( resp instanceof String )
					{
						if( ((String) resp).length() != 0 )
						{
	    						CDialog.error(frame,resp,
								Resource.getString(
									"LogoffUserAction.mgmtuser.msg")); //$NON-NLS-1$ 
						}
					}
					else
					{
						// Chooses the wording by list size: 1 session uses info.1, while 3
						// sessions, or an empty list, use info.2.
						if( ((Vector) userObj).size() == 1 )
						{
							CDialog.info(
								frame,
								Resource.getString(
									"LogoffUserAction.mgmtuser.info.1"), //$NON-NLS-1$ 
								Resource.getString(
									"LogoffUserAction.mgmtuser.msg") ); //$NON-NLS-1$ 
						}
						else
						{
							CDialog.info(
								frame,
								Resource.getString(
									"LogoffUserAction.mgmtuser.info.2"), //$NON-NLS-1$ 
								Resource.getString(
									"LogoffUserAction.mgmtuser.msg") ); //$NON-NLS-1$ 
						}
						// refresh is decoupled from this action:
						// the caller registers a callback object which is called if the
						// logoff succeeds
						if (refreshCallback != null) {
							// The callback receives the whole list that was logged off, not a
							// single entry.
							refreshCallback.doRefresh( userObj );
						}
					}
				}
			}
						
		}
		else if( userObj instanceof Vector )
		{ // Network hotspot user
			
			Object resp = null;
			// Any other Vector is treated as a list of hotspot users. As in the branch above,
			// nothing is sent to a non-XML-RPC appliance.
			if(((VclassAppliance)appl).usesXmlRpc()){
				resp = processRwRmi( frame, appl,
						Resource.getString( "LogoffUserAction.hotspot.msg.1"), //$NON-NLS-1$ 
						DAgentManagerCommand.getLogoffHotspotUserCommand(
								appl.id,(Vector) userObj) );
				if( resp != null )
				{
					if( resp instanceof String )
					{
						if( ((String) resp).length() != 0 )
						{
	    						CDialog.error(frame,resp,
								Resource.getString(
									"LogoffUserAction.hotspot.msg.1")); //$NON-NLS-1$ 
						}
					}
					else
					{
						CDialog.info(
							frame,
							Resource.getString(
								"LogoffUserAction.hotspot.info.1"), //$NON-NLS-1$ 
							Resource.getString(
								"LogoffUserAction.hotspot.msg.1") ); //$NON-NLS-1$ 
						// refresh is decoupled from this action:
						// the caller registers a callback object which is called if the
						// logoff succeeds
						if (refreshCallback != null) {
							refreshCallback.doRefresh( userObj );
						}
					}
				}
			}
						
		}
		else if( userObj instanceof FrontPanel.L2TPUserInfo )
		{ // L2TP user
			FrontPanel.L2TPUserInfo l2tpObj =
				(FrontPanel.L2TPUserInfo) userObj;
			// L2TP sessions are ended by PPP interface name, with one command whatever the
			// appliance's XML-RPC support.
			Object resp = processRwRmi( frame, appl,
				Resource.getString( "LogoffUserAction.l2tp.msg"),  //$NON-NLS-1$ 
				DAgentManagerCommand.getTerminateL2tpSessionCommand(appl.id, l2tpObj.pppIfName) );
			if( resp != null )
			{
				if( resp instanceof String )
				{
					if( ((String) resp).length() != 0 )
					{
						CDialog.error(frame,resp,
								Resource.getString("LogoffUserAction.failed.l2tp")); //$NON-NLS-1$
					}
				}
				else
				{
					CDialog.info(frame,
						Resource.getString("LogoffUserAction.info.l2tp"), //$NON-NLS-1$ 
						Resource.getString("LogoffUserAction.l2tp.msg"));  //$NON-NLS-1$ 
				}
			}
		} else {
			// Also reached for a null target, in which case the message reads "Unsupported user
			// type: null".
			throw new IllegalArgumentException("Unsupported user type: " + userObj);
		}
	}
}
