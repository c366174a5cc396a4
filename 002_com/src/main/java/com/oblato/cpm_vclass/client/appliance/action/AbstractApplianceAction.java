/*
 * Base for appliance menu actions. Each instance is bound to one appliance and one parent frame.
 * It runs the subclass's action off the Swing event thread and passes any exception to the shared
 * error handler. Subclasses send their command through one of three helpers, which show the
 * password dialog and send a CLI line, a CMM message or an agent command. Each helper loops on the
 * send. On a CpmException with code 1004 it reads the account and peer IP from the exception, asks
 * through promptLogout, and sends again with forceLogout set. The CLI and agent-command helpers
 * return failures as Strings, while the CMM helper throws them.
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

public abstract class AbstractApplianceAction extends AbstractAction {
	/**
	 * Set once in the constructor, so every invocation acts on this same appliance and frame.
	 */
	private Appliance appl;
	private CFrame parent;
	
	/**
	 * Subclass hook that does the work. It may block on dialogs and remote calls, and
	 * _actionPerformed reports anything it throws.
	 */
	protected abstract void action(Appliance appl, CFrame frame) throws Exception;
	
	/**
	 * 
	 * @param name static "name" of the action
	 * @param appl managed appl
	 * @param parent parent frame
	 */
	public AbstractApplianceAction(String name, Appliance appl, CFrame parent) {
		super(name);
		this.appl = appl;
		this.parent = parent;
	}
	
	/**
	 * Calls action in a new thread when invoked on the event dispatch thread
	 */
	public void actionPerformed(final ActionEvent e) {
		// When invoked on the event dispatch thread, the work moves to a new thread so the dialogs
		// and remote calls below do not hold up Swing. Calls from any other thread run in place.
		if(SwingUtilities.isEventDispatchThread()) {
			new Thread(new Runnable() {
				public void run() {
					_actionPerformed(e);
				}
			}).start();
		}
		else {
			_actionPerformed(e);
		}
	}
	
	protected void _actionPerformed(ActionEvent e) {
		// Any exception from action goes to CErrorHandler with the parent frame, so nothing
		// escapes to the caller or the worker thread.
		try {
			Appliance selAppl = this.appl;
			
			this.action(selAppl, this.parent);
		}
		catch(Exception e2) { CErrorHandler.doException(parent, "", e2); }
	}
	
	/**
	 * Runs cmdLine on the appliance in a new session, using the password typed in the dialog, and
	 * returns the reply data as a String. On failure it returns the error resource followed by the
	 * exception text. It returns null when the user declines the logout prompt. appl must be a
	 * VclassAppliance; its supportsRealIdAdmins gives the showUserInfo flag passed to the dialog.
	 */
	protected String processRwCli(final JFrame frame, final Appliance appl,
			String title, final String cmdLine) {
		final boolean showUserInfo = ((VclassAppliance) appl).supportsRealIdAdmins();
		
		return (String) ReadWriteOpDialog.showDialog(frame,
				new ReadWriteOpDialog.ReadWriteAction() {
			public Object performAction(String passwd) throws CpmException {
				boolean forceLogout = false;
				String acctName = null, peerIp = null;
				
				while(true) {
					try {
						// This runs only on a retry. A true answer from promptLogout means the
						// user keeps the other session, so the operation ends with null.
						if(forceLogout) {
							if(promptLogout(frame, acctName, peerIp))
								return null;
						}
						RObject ro = ManagerCenter.getPluginManager().sendPluginCommand(Top.getSid(),
								DAgentManagerCommand.getCliMessageWithNewSessionCommand(
										appl.id.longValue(), true, passwd, cmdLine, forceLogout));
						
						return (String) ro.getData();
					}
					catch(CpmException e) {
						// Code 1004 keeps the account name and peer IP from the exception and
						// loops again. The next pass prompts the user before sending with
						// forceLogout true.
						if(e.getErrorCode() == 1004) {
							acctName = AbstractApplianceAction.getAccountName(e);
							peerIp = AbstractApplianceAction.getPeerIp(e);
							forceLogout = true; //ask to log out of existing sessions
							continue;
						}
						return Resource.getString("AbstractApplianceAction.error") + " " + e;
					}
					catch(Exception e) {
						return Resource.getString("AbstractApplianceAction.error") + " " + e;
					}
				}
			}
		}, showUserInfo, title);
	}
	
	/**
	 * Follows the same flow as processRwCli, but sends dc as a CMM message with msgId and catId
	 * and returns the reply DataContainer. Errors other than code 1004 are thrown to the dialog: a
	 * CpmException unchanged, and any other exception wrapped in a new CpmException that carries
	 * only its message.
	 */
	protected DataContainer processRwCmm(final JFrame frame, final Appliance appl, String title,
			final DataContainer dc, final int msgId, final int catId) {
		final boolean showUserInfo = ((VclassAppliance) appl).supportsRealIdAdmins();
		
		return (DataContainer) ReadWriteOpDialog.showDialog(frame,
				new ReadWriteOpDialog.ReadWriteAction() {
			public Object performAction(String passwd) throws CpmException {
				boolean forceLogout = false;
				String acctName = null, peerIp = null;
				
				while(true) {
					try {
						if(forceLogout) {
							if(promptLogout(frame, acctName, peerIp))
								return null;
						}
						
						RObject ro = ManagerCenter.getPluginManager().sendPluginCommand(Top.getSid(),
								DAgentManagerCommand.getCmmMessageWithNewSessionCommand(
										appl.id.longValue(), true, passwd, dc, msgId, catId, forceLogout));
						
						return (DataContainer) ro.getData();
					}
					catch(CpmException e) {
						if(e.getErrorCode() == 1004) {
							acctName = AbstractApplianceAction.getAccountName(e);
							peerIp = AbstractApplianceAction.getPeerIp(e);
							forceLogout = true; //ask to log out of existing sessions
							continue;
						}
						throw e;
					}
					catch(Exception e) {
						throw new CpmException(e.getMessage());
					}
				}
			}
		}, showUserInfo, title);
	}
	
	/**
	 * Sends an agent command with the dialog's password and returns the reply, an error String, or
	 * null. A permission code other than -1 must first be allowed by the permissions manager. When
	 * a management server manager exists, device passwords are downloaded first. If a stored admin
	 * password exists, it is passed to the dialog after a yes/no confirmation.
	 */
	protected Object processRwRmi(final JFrame frame, final Appliance appl, String title,
			final DAgentManagerCommand.HasPassword cmd) {
		int permCode = cmd.getPermissionCode();
		if(permCode != -1
				&& !ManagerCenter.getWsmPermissionsManager().isAllowPermission(permCode)) {
			return Resource.getString("AbstractApplianceAction.permissionError");
		}
		
		final IWsmServerManager wsmServerManager = ManagerCenter.getWsmServerManager();
		final boolean showUserInfo = ((VclassAppliance) appl).supportsRealIdAdmins();
		Object retObj;
		
		if(wsmServerManager != null) {
			if(!wsmServerManager.downloadDevicePasswords()) {
				return Resource.getString("AbstractApplianceAction.wsmError");
			}
			
			String rwPass = wsmServerManager.getDeviceAdminPassword();
			
			if(rwPass != null) {
				if(JOptionPane.showConfirmDialog(frame,
						Resource.getString("AbstractApplianceAction.confirm", title.toLowerCase()),
						title, JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
					return null;
				}
			}
			
			retObj = ReadWriteOpDialog.showDialog(frame, rwPass, new ReadWriteOpDialog.ReadWriteAction() {
				public Object performAction(String passwd) throws CpmException {
					boolean forceLogout = false;
					String acctName = null, peerIp = null;
					
					while(true) {
						try {
							if(forceLogout) {
								if(promptLogout(frame, acctName, peerIp))
									return null;
							}
							
							// cmd is reused across retries, so the password and forceLogout are
							// written onto it before each send.
							cmd.passwd = passwd;
							cmd.forceLogout = forceLogout;
							
							return AgentCommandUtil.sendCommand(appl, cmd);
						}
						catch(CpmException e) {
							if(e.getErrorCode() == 1004) {
								acctName = AbstractApplianceAction.getAccountName(e);
								peerIp = AbstractApplianceAction.getPeerIp(e);
								forceLogout = true; //ask to log out of existing sessions
								continue;
							}
							return Resource.getString("AbstractApplianceAction.error") + " " + e;
						}
						catch(Exception e) {
							return Resource.getString("AbstractApplianceAction.error") + " " + e;
						}
					}
				}
			}, showUserInfo, title);
			
			// The audit log is sent only for an RObject reply from a command whose audit code is
			// not -1. Error Strings and null skip it.
			if(retObj instanceof RObject && cmd.getAuditCode() != -1)
				wsmServerManager.sendAuditLog(cmd.getAuditCode());
		}
		else {
			retObj = ReadWriteOpDialog.showDialog(frame, new ReadWriteOpDialog.ReadWriteAction() {
				public Object performAction(String passwd) throws CpmException {
					boolean forceLogout = false;
					String acctName = null, peerIp = null;
					
					while(true) {
						try {
							if(forceLogout) {
								if(promptLogout(frame, acctName, peerIp))
									return null;
							}
							
							cmd.passwd = passwd;
							cmd.forceLogout = forceLogout;
							
							return AgentCommandUtil.sendCommand(appl, cmd);
						}
						catch(CpmException e) {
							if(e.getErrorCode() == 1004) {
								acctName = AbstractApplianceAction.getAccountName(e);
								peerIp = AbstractApplianceAction.getPeerIp(e);
								forceLogout = true; //ask to log out of existing sessions
								continue;
							}
							// Checked only in this branch. For code 1005, only the first line of
							// the exception text, newline included, comes before the privilege
							// message. For "Denied", a newline, then "more", indexOf gives 6 and
							// substring(0, 7) keeps "Denied" plus the newline. If there is no
							// newline, or it is at index 0, the text is dropped.
							if(e.getErrorCode() == 1005) {
								String command = e.toString();
								int i = command.indexOf("\n");
								
								if(i > 0) command = command.substring(0, i+1);
								else command = "";
								return Resource.getString("AbstractApplianceAction.error") + " "
										+ command + Resource
												.getString("AbstractApplianceAction.error.rwprivilege");
							}
							return Resource.getString("AbstractApplianceAction.error") + " " + e;
						}
						catch(Exception e) {
							return Resource.getString("AbstractApplianceAction.error") + " " + e;
						}
					}
				}
			}, showUserInfo, title);
		}
		
		return retObj;
	}
	
	/**
	 * Asks the user if they want to log out existing sessions.
	 * @param parent parent frame
	 * @param acctName account name to be logged out
	 * @param peerIp peer IP of account to be logged out
	 * @return <code>true</code> if the user wants to protect the session
	 * (i.e., cancel operation), <code>false</code> if ok to logout
	 */
	public static boolean promptLogout(JFrame parent, String acctName, String peerIp) {
		// Builds the message from resources: the session text, then the user part only when
		// acctName is non-null, then the IP with a newline, then the confirm text. Any answer but
		// YES, including closing the dialog, returns true.
		StringBuffer buf = new StringBuffer();
		
		buf.append(Resource.getString("AbstractApplianceAction.logout.session"));
		if(acctName != null)
			buf.append(" " + Resource.getString("AbstractApplianceAction.logout.user")
					+ " " + acctName + ",");
		buf.append(" " + Resource.getString("AbstractApplianceAction.logout.ip")
				+ " " + peerIp + "\n");
		buf.append(Resource.getString("AbstractApplianceAction.logout.confirm"));
		
		return JOptionPane.showConfirmDialog(parent, buf.toString(),
				Resource.getString("AbstractApplianceAction.logout.title"),
				JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION;
	}
	
	/**
	 * @param e CpmException
	 * @return account name from CpmException user object
	 */
	public static String getAccountName(CpmException e) {
		// Expects the exception's user object to be an ArrayList holding the account name, then
		// the peer IP. Any other size gives null. The name admin also maps to null, so
		// promptLogout leaves out the user part.
		ArrayList<?> list = (ArrayList<?>) e.getUserObject();
		
		if(list.size() != 2) return null;
		String acctName = (String) list.get(0);
		if("admin".equals(acctName)) return null;
		return acctName;
	}
	
	/**
	 * @param e CpmException
	 * @return peer IP from CpmException user object
	 */
	public static String getPeerIp(CpmException e) {
		// Reads the second entry of the same two-element list; any other size gives null.
		ArrayList<?> list = (ArrayList<?>) e.getUserObject();
		
		if(list.size() != 2) return null;
		return (String) list.get(1);
	}
}
