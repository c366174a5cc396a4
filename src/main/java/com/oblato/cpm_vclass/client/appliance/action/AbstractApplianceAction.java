/*
 * Provides a Swing action base for appliance operations, plus helpers that send commands to an
 * appliance agent behind a password prompt. actionPerformed moves the work off the event dispatch
 * thread, hands the stored appliance and frame to the subclass's action, and reports any exception
 * through CErrorHandler. Each processRw helper shows a ReadWriteOpDialog whose callback sends the
 * command with the entered password. On error code 1004 the callback reads the other session's
 * account and address, asks whether to log that session out, and resends with forceLogout set. The
 * RMI variants first check a permission code; when a WSM server manager exists they also download
 * device passwords, may ask for confirmation, and send audit logs after success.
 */
package com.oblato.cpm_vclass.client.appliance.action;

import com.welnofen.cpm.client.ManagerCenter;
import com.welnofen.cpm.client.appliance.Appliance;
import com.welnofen.cpm.client.common.CErrorHandler;
import com.welnofen.cpm.client.common.CFrame;
import com.welnofen.cpm.client.common.ReadWriteOpDialog;
import com.welnofen.cpm.client.console.Top;
import com.welnofen.cpm.rmi.CpmException;
import com.welnofen.cpm.rmi.IWsmServerManager;
import com.welnofen.cpm.rmi.RObject;
import com.oblato.cpm_vclass.client.appliance.VclassAppliance;
import com.oblato.cpm_vclass.rmi.AgentCommandUtil;
import com.oblato.cpm_vclass.rmi.DAgentManagerCommand;
import com.oblato.util.comm.cmm.DataContainer;

import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/*
 * An action which handles exceptions.
 */
public abstract class AbstractApplianceAction extends AbstractAction
{
	/**
	 * Captured at construction and passed to action on every invocation.
	 */
	private Appliance appl;
	private CFrame parent;
	
	protected abstract void action( Appliance appl, CFrame parent ) throws Exception;

	public AbstractApplianceAction( String name, Appliance appl, CFrame parent )
	{
		super( name );
		this.appl = appl;
		this.parent = parent;
	}
	
	@Override
	public void actionPerformed( final ActionEvent e )
	{
		// A click arrives on the event dispatch thread, so the work gets its own thread and the UI
		// keeps responding while commands run; a call from any other thread runs inline.
		if ( SwingUtilities.isEventDispatchThread() ) {
			new Thread( new Runnable() {
				@Override
				public void run() {
					_actionPerformed( e );
				}
			}).start();
		}
		else {
			_actionPerformed( e );
		}
	}

	/**
	 * Any Exception from the subclass is reported here, so actionPerformed never passes it on.
	 */
	protected void _actionPerformed( ActionEvent e )
	{
		try {
			Appliance selAppl = appl;
			action( selAppl, parent );
		}
		catch ( Exception excp ) {
			CErrorHandler.doException( parent, "", excp );
		}
	}
	
	/**
	 * Returns the CLI output, an error message string for any failure other than 1004, or null if
	 * the user declines to log out the other session; appl must be a VclassAppliance because of
	 * the cast below.
	 */
	protected String processRwCli( final JFrame frame, final Appliance appl, 
			final String title, final String cmdLine )
	{
		boolean showUserInfo = ((VclassAppliance) appl).supportsRealIdAdmins();
		
		return (String) ReadWriteOpDialog.showDialog( frame,
			new ReadWriteOpDialog.ReadWriteAction() {
	        	@Override
	        	public Object performAction( String passwd ) throws CpmException
		        {
			       	boolean forceLogout = false;
			       	String acctName = null;
			       	String peerIp = null;
			       	
			    	// The first pass sends with forceLogout false and no prompt; after a 1004 the
			    	// loop prompts and, on Yes, resends with forceLogout true, and a further 1004
			    	// prompts again.
			    	while ( true ) {
				    	try {
			        		// promptLogout returns true when the user did not choose Yes, which
			        		// abandons the operation with null.
			        		if ( forceLogout && AbstractApplianceAction.promptLogout( frame, acctName, peerIp ) ) {
			        			return null;
			        		}
			        		
		        			RObject ro = ManagerCenter.getPluginManager().sendPluginCommand( Top.getSid(),
		                    		DAgentManagerCommand.getCliMessageWithNewSessionCommand(appl.id.longValue(), true, passwd, cmdLine, forceLogout) );
		        			return (String) ro.getData();
	        			}
		        		catch ( CpmException e ) {
			        		if ( e.getErrorCode() == 1004 ) {
			        			acctName = AbstractApplianceAction.getAccountName( e );
			        			peerIp = AbstractApplianceAction.getPeerIp( e );
			        			forceLogout = true;
			        			continue;
			        		}
		        			return (Resource.getString("AbstractApplianceAction.error")+" "+e);
		        		}
		        		catch (Exception e) {
		        			return (Resource.getString("AbstractApplianceAction.error")+" "+e);
		        		}
		        	}
		        }
		}, showUserInfo, title );
	}

	/**
	 * Same retry loop as processRwCli, but failures other than 1004 are thrown as CpmException
	 * rather than returned as text; a non-Cpm exception is rewrapped, keeping only its message.
	 */
	protected DataContainer processRwCmm( final JFrame frame, final Appliance appl, 
			final String title, final DataContainer dc,
			final int msgId, final int catId )
	{
		boolean showUserInfo = ((VclassAppliance) appl).supportsRealIdAdmins();
		
		return (DataContainer) ReadWriteOpDialog.showDialog( frame,
			new ReadWriteOpDialog.ReadWriteAction() {
	        	@Override
	        	public Object performAction( String passwd ) throws CpmException
		        {
		        	boolean forceLogout = false;
			       	String acctName = null;
			       	String peerIp = null;
			       	
			    	while ( true ) {
				    	try {
			        		if ( forceLogout && AbstractApplianceAction.promptLogout( frame, acctName, peerIp ) ) {
			        			return null;
			        		}
			        		
		        			RObject ro = ManagerCenter.getPluginManager().sendPluginCommand( Top.getSid(),
		                    	DAgentManagerCommand.getCmmMessageWithNewSessionCommand(appl.id.longValue(), true, passwd, dc, msgId, catId, forceLogout ) );
		        			return (DataContainer) ro.getData();
	        			}
		        		catch ( CpmException e ) {
			        		if ( e.getErrorCode() == 1004 ) {
			        			acctName = AbstractApplianceAction.getAccountName( e );
			        			peerIp = AbstractApplianceAction.getPeerIp( e );
			        			forceLogout = true;
			        			continue;
			        		}
			        		throw e;
		        		}
		        		catch (Exception e) {
		        			throw new CpmException( e.getMessage() );
		        		}
		        	}
		        }
		}, showUserInfo, title );
	}

	/**
	 * Asks for read-write confirmation and returns failures as text.
	 */
	protected Object processRwRmi( final JFrame frame, final Appliance appl,
			final String title, final DAgentManagerCommand.HasPassword cmd )
	{
		return processRwRmi( frame, appl, title, true, cmd );
	}

	/**
	 * Returns failures as message text rather than as exception objects.
	 */
	protected Object processRwRmi( final JFrame frame, final Appliance appl,
			final String title, boolean showRwConfirm, final DAgentManagerCommand.HasPassword cmd )
	{
		return processRwRmi( frame, appl, title, showRwConfirm, cmd, false );
	}

	/**
	 * Result is the agent's reply object on success, a message string on denial or failure, the
	 * exception itself when returnException is set, or null when the user cancels a confirmation
	 * or logout prompt.
	 */
	protected Object processRwRmi( final JFrame frame, final Appliance appl,
		final String title, boolean showRwConfirm, final DAgentManagerCommand.HasPassword cmd,
		final boolean returnException )
	{
		// A code of -1 means no permission check; a denied permission returns a message before any
		// prompt appears.
		int permCode = cmd.getPermissionCode();
		if ( permCode != -1 ) {
			if ( !ManagerCenter.getWsmPermissionsManager().isAllowPermission( permCode) ) {
				return (Resource.getString("AbstractApplianceAction.permissionError"));
			}
		}

		IWsmServerManager wsmServerManager = ManagerCenter.getWsmServerManager();
		
		boolean showUserInfo = ((VclassAppliance) appl).supportsRealIdAdmins();
		
		// With a WSM server manager present, device passwords are downloaded first and its admin
		// password is handed to the dialog; without one, the plain dialog at the end is used.
		if ( wsmServerManager != null ) {
			if ( !wsmServerManager.downloadDevicePasswords() ) {
				return (Resource.getString("AbstractApplianceAction.wsmError"));
			}
			
			String rwPass = wsmServerManager.getDeviceAdminPassword();
			// The yes/no confirmation appears only when a stored admin password exists and
			// showRwConfirm is true; any answer but Yes returns null.
			if ( rwPass != null && showRwConfirm ) {
				if ( JOptionPane.showConfirmDialog( frame,
					Resource.getString("AbstractApplianceAction.confirm", title.toLowerCase()),
					title, JOptionPane.YES_NO_OPTION) != 0 ) {
					return null;
				}
			}

			Object retObj = ReadWriteOpDialog.showDialog( frame, rwPass,
				new ReadWriteOpDialog.ReadWriteAction() {
		        	@Override
		        	public Object performAction( String passwd ) throws CpmException
			        {
			        	boolean forceLogout = false;
			        	String acctName = null;
			        	String peerIp = null;
				       	
		        		while ( true ) {
				        	try {
					        	if ( forceLogout && AbstractApplianceAction.promptLogout( frame, acctName, peerIp ) ) {
					        		return null;
					        	}
			        			// The same command object is updated in place before every
			        			// attempt, so a retry carries the password with forceLogout
			        			// switched on.
			        			cmd.passwd = passwd;
			        			cmd.forceLogout = forceLogout;
			        			return AgentCommandUtil.sendCommand( appl, cmd );
			        		}
			        		catch ( CpmException e ) {
			        			if ( e.getErrorCode() == 1004 ) {
								acctName = AbstractApplianceAction.getAccountName( e );
			        				peerIp = AbstractApplianceAction.getPeerIp( e );
			        				forceLogout = true;
			        				continue;
			        			}
			        			if ( returnException ) {
			        				return e;
			        			}
			        			return (Resource.getString("AbstractApplianceAction.error")+" "+e);
				        	}
				        	catch (Exception e) {
		        				if ( returnException ) {
				        			return e;
				        		}
		        				return (Resource.getString("AbstractApplianceAction.error")+" "+e);
		        			}
		        		}
			        }
			}, showUserInfo, title );
			
			// Only a successful reply is an RObject, so strings, exceptions and null skip the
			// audit log; an audit code of -1 means no log.
			if ( retObj instanceof RObject ) {
				if ( cmd.getAuditCode() != -1 ) {
					wsmServerManager.sendAuditLog( cmd.getAuditCode() );
				}
			}
			return retObj;
		}
		
		return ReadWriteOpDialog.showDialog( frame,
			new ReadWriteOpDialog.ReadWriteAction() {
	        	@Override
	        	public Object performAction( String passwd ) throws CpmException
		        {
		        	boolean forceLogout = false;
		        	String acctName = null;
		        	String peerIp = null;
		        	
		        	while ( true ) {
				    	try {
				        	if ( forceLogout && AbstractApplianceAction.promptLogout( frame, acctName, peerIp ) ) {
				        		return null;
				        	}
			        		cmd.passwd = passwd;
			        		cmd.forceLogout = forceLogout;
			        		return AgentCommandUtil.sendCommand( appl, cmd );
			        	}
			        	catch ( CpmException e ) {
			        		if ( e.getErrorCode() == 1004 ) {
							acctName = AbstractApplianceAction.getAccountName( e );
			        			peerIp = AbstractApplianceAction.getPeerIp( e );
			        			forceLogout = true;
			        			continue;
			        		}
			        		// For 1005, only the first line of the exception text is kept, newline
			        		// included, and the read-write privilege note is appended; e.g. text
			        		// "A\nB" gives i = 1 and keeps "A\n", while text with no newline, or
			        		// starting with one, drops the detail. This returns a string even when
			        		// returnException is set.
			        		if ( e.getErrorCode() == 1005 ) {
			        			String command = e.toString(); 
			        			int i = command.indexOf( "\n" );
			        			if ( i > 0 ) {
			        				command = command.substring( 0, i+1 );
			        			}
			        			else {
			        				command = "";
			        			}
			        			return (Resource.getString("AbstractApplianceAction.error")+" "
		        					+command+Resource.getString("AbstractApplianceAction.error.rwprivilege"));
			        		}
			        		if ( returnException ) {
			        			return e;
			        		}
			        		return (Resource.getString("AbstractApplianceAction.error")+" "+e);
			        	}
			        	catch (Exception  e) {
		        			if ( returnException ) {
			        			return e;
			        		}
			        		return (Resource.getString("AbstractApplianceAction.error")+" "+e);
			        	}
		        	}
		        }
		}, showUserInfo, title );
	}

	/**
	 * The prompt holds the session text, then the account clause only when acctName is non-null,
	 * then the peer address and the confirm question. Returns true for any answer but Yes,
	 * including closing the box, and callers treat that as cancel.
	 */
	public static boolean promptLogout( JFrame parent, String acctName, String peerIp )
	{
		StringBuffer buf = new StringBuffer();
		buf.append( Resource.getString("AbstractApplianceAction.logout.session") );
		if ( acctName != null ) {
			buf.append( " "+Resource.getString("AbstractApplianceAction.logout.user")+" "+acctName+"," );
	    	}
		buf.append( " "+Resource.getString("AbstractApplianceAction.logout.ip")+" "+peerIp+"\n" );
		buf.append( Resource.getString("AbstractApplianceAction.logout.confirm") );
			
		return JOptionPane.showConfirmDialog( parent, buf.toString(),
		    Resource.getString("AbstractApplianceAction.logout.title"),
		    JOptionPane.YES_NO_OPTION) != 0;
	}
	
	/**
	 * The exception's user object must be a list; exactly two entries, account then address, are
	 * expected, and any other size gives null. The account "admin" also gives null, so the prompt
	 * leaves out the user clause.
	 */
	public static String getAccountName( CpmException e )
	{
	    	ArrayList list = (ArrayList) e.getUserObject();
	    	if ( list.size() != 2 ) {
	    		return null;
	    	}
	    	
	    	String acctName = (String) list.get( 0 );
	    	if ( "admin".equals(acctName) ) {
    			return null;
    		}
	    	
        	return acctName;
    	}
	
	/**
	 * Reads the address from the second entry of the same two-entry list; any other size gives
	 * null.
	 */
	public static String getPeerIp( CpmException e )
    	{
    		ArrayList list = (ArrayList) e.getUserObject();
    		if ( list.size() != 2 ) {
    			return null;
    		}
	    	return (String) list.get( 1 );
	}
	
	/**
	 * Sends a batch under one dialog and one password, and returns null for an empty list. The
	 * permission check uses only the first command's code, while on success every command whose
	 * audit code is not -1 gets its own audit log.
	 */
	protected Object processRwRmi( final JFrame frame, final Appliance appl,
		final String title, boolean showRwConfirm, final ArrayList<DAgentManagerCommand.HasPassword> cmds, 
		final boolean returnException )
	{
		if ( cmds.size() == 0 ) return null;
		
		int permCode = cmds.get( 0 ).getPermissionCode();
		if ( permCode != -1 ) {
			if ( !ManagerCenter.getWsmPermissionsManager().isAllowPermission( permCode) ) {
				return (Resource.getString("AbstractApplianceAction.permissionError"));
			}
		}

		// Collects the replies inside sendCommands; a successful return is this list turned into
		// an array.
		final ArrayList<RObject> rObjects = new ArrayList<RObject>();
		
		IWsmServerManager wsmServerManager = ManagerCenter.getWsmServerManager();
		
		boolean showUserInfo = ((VclassAppliance) appl).supportsRealIdAdmins();
		
		if ( wsmServerManager != null ) {
			if ( !wsmServerManager.downloadDevicePasswords() ) {
				return (Resource.getString("AbstractApplianceAction.wsmError"));
			}
			
			String rwPass = wsmServerManager.getDeviceAdminPassword();
			if ( rwPass != null && showRwConfirm ) {
				if ( JOptionPane.showConfirmDialog( frame,
					Resource.getString("AbstractApplianceAction.confirm", title.toLowerCase()),
					title, JOptionPane.YES_NO_OPTION) != 0 ) {
					return null;
				}
			}

			Object retObj = sendCommands( frame, appl, title, cmds, rwPass, returnException, rObjects, showUserInfo );
			
			if ( retObj instanceof RObject[] ) {
				for ( DAgentManagerCommand.HasPassword cmd : cmds ) {
					if ( cmd.getAuditCode() != -1 ) {
						wsmServerManager.sendAuditLog( cmd.getAuditCode() );
					}
				}
			}
			return retObj;
		}
		
		// Without a WSM server manager, no stored password is offered and no confirmation or audit
		// takes place.
		return sendCommands( frame, appl, title, cmds, null, returnException, rObjects, showUserInfo );
	}

	/**
	 * Builds the callback and shows the dialog. Returns RObject[] on success; otherwise a message
	 * string, the exception when returnException is set, or null if the user declines a logout.
	 */
	private Object sendCommands( final JFrame frame, final Appliance appl, final String title,
		final ArrayList<DAgentManagerCommand.HasPassword> cmds, String rwPass, final boolean returnException, 
		final ArrayList<RObject> rObjects, boolean showUserInfo )
	{
		if ( cmds.size() == 0 ) return null;
		
		ReadWriteOpDialog.ReadWriteAction  action = new ReadWriteOpDialog.ReadWriteAction() {
	        	@Override
	        	public Object performAction( String passwd ) throws CpmException
			        {
			        	boolean forceLogout = false;
			        	String acctName = null;
			        	String peerIp = null;
			        	
			        	while ( true ) {
					    	try {
					        	if ( forceLogout && AbstractApplianceAction.promptLogout( frame, acctName, peerIp ) ) {
					        		return null;
					        	}
					        	// Commands are sent from last to first, so the returned array
					        	// holds the replies in reverse order of cmds; the first failing
					        	// command ends the pass.
					        	for ( int i=cmds.size()-1; i>=0; i-- ) {
					        		DAgentManagerCommand.HasPassword cmd = cmds.get( i );
				        			cmd.passwd = passwd;
				        			cmd.forceLogout = forceLogout;
				        			RObject rObj = AgentCommandUtil.sendCommand( appl, cmd );
				        			rObjects.add( rObj );
				        		}
				        		return rObjects.toArray( new RObject[0] );
				        	}
				        	catch ( CpmException e ) {
				        		if ( e.getErrorCode() == 1004 ) {
								acctName = AbstractApplianceAction.getAccountName( e );
				        			peerIp = AbstractApplianceAction.getPeerIp( e );
				        			forceLogout = true;
				        			continue;
				        		}
				        		if ( e.getErrorCode() == 1005 ) {
				        			// Here returnException is checked before the 1005 message is
				        			// built, so the exception object comes back in that case.
				        			if ( returnException ) {
				        				return e;
				        			}
				        			String eMessage = e.toString();
				        			int i = eMessage.indexOf( "\n" );
				        			if ( i > 0 ) {
				        				eMessage = eMessage.substring( 0, i+1 );
				        			}
				        			else {
				        				eMessage = "";
				        			}
				        			return (Resource.getString("AbstractApplianceAction.error")+" "
			        					+eMessage+Resource.getString("AbstractApplianceAction.error.rwprivilege"));
				        		}
				        		if ( returnException ) {
				        			return e;
				        		}
				        		return (Resource.getString("AbstractApplianceAction.error")+" "+e);
				        	}
				        	catch (Exception  e) {
			        			if ( returnException ) {
				        			return e;
				        		}
				        		return (Resource.getString("AbstractApplianceAction.error")+" "+e);
				        	}
			        	}
			        }
		};
		return ReadWriteOpDialog.showDialog( frame, rwPass, action, showUserInfo, title );
	}
}
