/*
 * Shows a modal dialog, cached per owner frame, that collects a read-write passphrase and
 * optionally a user, auth server and domain. It then runs a caller-supplied ReadWriteAction with
 * that passphrase on a background thread. showDialog fetches or creates the dialog for the owner
 * and resets the password and button state. It stores the action and blocks in setVisible until
 * the OK listener hides the dialog with returnCode 0 or Cancel hides it with returnCode 2. Before
 * calling performAction, the OK listener sends the chosen user and domain to the agent manager;
 * afterwards it keeps the result in respObj and saves the user fields as preferences. A variant
 * that takes a known password fills the fields and presses OK itself once the dialog appears.
 */
package com.welnofen.cpm.client.common;

import com.welnofen.cpm.client.ManagerCenter;
import com.welnofen.cpm.client.console.Top;
import com.welnofen.cpm.rmi.CpmException;
import com.welnofen.cpm.rmi.IAgentManager;
import com.oblato.uiutil.PasswordFieldExtended;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class ReadWriteOpDialog extends CDialog {
	/**
	 * One dialog per owner Frame, created on first request and reused afterwards, so field values
	 * and the remember-password checkbox carry over between calls for the same owner; a null owner
	 * cannot be a Hashtable key.
	 */
	private static Hashtable dialogTable = new Hashtable();
	private ReadWriteAction action;
	/**
	 * Result of the last performAction call, or the exception it threw; showDialog returns it only
	 * when returnCode is 0.
	 */
	private Object respObj;
	
	private JLabel lblDescr = new JLabel(Resource.getString("ReadWriteOpDialog.descr2"));;
	private JLabel lblUsername = new JLabel(Resource.getString("ReadWriteOpDialog.username")+":");
	private JTextField txtUsername = new JTextField();
	private JLabel lblDomain = new JLabel(Resource.getString("ReadWriteOpDialog.domain")+":");
	private JTextField txtDomain = new JTextField();
	private JLabel lblAuthServer = new JLabel(Resource.getString("ReadWriteOpDialog.authserver")+":");
	/**
	 * DOMAIN_LIST is static, so it is already set when this instance initializer runs even though
	 * it is declared further down.
	 */
	private JComboBox cbxAuthServer = new JComboBox(DOMAIN_LIST);
	private PasswordFieldExtended txtPassword = new PasswordFieldExtended();
	private JCheckBox chkSavePassword = new JCheckBox(Resource.getString("ReadWriteOpDialog.rememberPassword"));
	private JButton btnOk = new JButton(Resource.getString("ReadWriteOpDialog.ok"));
	private JButton btnCancel = new JButton(Resource.getString("ReadWriteOpDialog.cancel"));
	private BtnOkActionListener btnOkActionListener;
	private ImageIcon imgFSMIcon = new ImageIcon(CUtil.getImage("com/welnofen/cpm/client/console/images/SMIcon.gif"));
	
	private static final int VCLASS_PLUGIN_TYPE = 1;
	private static final String ADMIN_USERID = "admin";
	/**
	 * DOMAIN_FB is the default auth server both in preferences and when the user rows are hidden;
	 * only DOMAIN_AD enables the free-text domain field.
	 */
	private static final String DOMAIN_FB = "Firebox-DB";
	private static final String DOMAIN_AD = "Active Directory";
	private static final String[] DOMAIN_LIST = new String[] {
		DOMAIN_FB, "RADIUS", "SecurID", "LDAP", DOMAIN_AD
	};

	/**
	 * Preference keys under which saveUserPrefs stores, and loadUserPrefs reads, the last user id,
	 * domain and auth server.
	 */
	private static String USERID_STR = "fsm.login.rw_userid";
	private static String USERDOMAIN_STR = "fsm.login.rw_domain";
	private static String AUTHSERVER_STR = "fsm.login.rw_authserver";

	/**
	 * Same as the four-argument form, keeping the default title.
	 */
	public static Object showDialog(Frame owner, ReadWriteAction action, boolean showUserInfo) {
		return showDialog(owner, action, showUserInfo, null);
	}
	
	/**
	 * Blocks until the dialog is hidden; returns the action's result only when OK succeeded
	 * (returnCode 0), otherwise null, for example after Cancel sets 2.
	 */
	public static Object showDialog(Frame owner, ReadWriteAction action, boolean showUserInfo, String titleStr) {
		ReadWriteOpDialog dialog = getDialogInstance(owner, showUserInfo);
		// On this cached instance, re-enable the controls a previous preset-password call
		// disabled, and let the OK listener re-enable them again afterwards.
		dialog.txtPassword.setEnabled(true);
		dialog.chkSavePassword.setEnabled(true);
		dialog.btnOkActionListener.setUsingWsm(false);
		// The previous password is kept, selected for overwriting, only when remember-password is
		// checked.
		if (!dialog.getSavePassword()) {
			dialog.clearPassword();
		} else {
			dialog.selectPassword();
		}
		dialog.setAction(action);
		dialog.setOperation(titleStr);
		// Runs after the password reset, so OK starts disabled when the field is empty.
		dialog.initOkEnabled();
		dialog.setVisible(true);
		if (dialog.getReturnCode() == 0) {
			return dialog.getRespObj();
		}
		return null;
	}
	
	/**
	 * Runs the action without user input by filling in admin, the given password and the default
	 * auth server; a null password falls back to the interactive form, and any exception thrown
	 * here yields its message as the return value.
	 */
	public static Object showDialog(Frame owner, final String rwPassword, ReadWriteAction action, boolean showUserInfo, String titleStr) {
        if (rwPassword == null) {
            return showDialog(owner, action, showUserInfo, titleStr);
        }

		try {
		    final ReadWriteOpDialog dialog = getDialogInstance(owner, showUserInfo);
			if (!dialog.getSavePassword()) {
				dialog.clearPassword();
			} else {
				dialog.selectPassword();
			}
			dialog.setAction(action);
			dialog.setOperation(titleStr);
			dialog.initOkEnabled();
            // setPassword also locks the password field and checkbox and sets usingWsm, so they
            // stay disabled after the action finishes.
            dialog.setUsername(ADMIN_USERID);
            dialog.setPassword(rwPassword);
			dialog.setAuthServer(DOMAIN_FB);
            
            // The Runnable is handed to invokeLater below, so dialog.actionPerformed runs on the
            // event thread; it only starts the OK listener's own worker thread.
            Thread actionThread = new Thread(new Runnable() {
                public void run() {
                    dialog.actionPerformed();
                }
            });
            
            // Pressed once the dialog shows: the modal setVisible blocks this thread until the
            // dialog is hidden, and a hide that came before the show would be lost.
            dialog.addComponentListener(new ComponentAdapter() {
                public void componentShown(ComponentEvent e) {
                    // Removed on first show, so later shows of this cached dialog do not press OK
                    // again.
                    dialog.removeComponentListener(this);
                    SwingUtilities.invokeLater(actionThread);
                }
            });
			dialog.setVisible(true);
            actionThread.join();
			// Nonzero when the dialog closed without a successful action, for example through
			// Cancel.
			if (dialog.getReturnCode() != 0) {
				return null;
			}
			return dialog.getRespObj();
		} catch (Exception e) {
			return e.getMessage();
		}
	}

	protected Object getRespObj() {
		return respObj;
	}

	/**
	 * Reapplies the showUserInfo layout on every call, because the cached instance may last have
	 * been shown with the other setting.
	 */
	protected static ReadWriteOpDialog getDialogInstance(
			Frame owner,
			boolean showUserInfo) {
		ReadWriteOpDialog dialog = (ReadWriteOpDialog) dialogTable.get(owner);
		if (dialog == null) {
			dialog = new ReadWriteOpDialog(owner);
			dialogTable.put(owner, dialog);
		}
		dialog.updateFields(showUserInfo);
		return dialog;
	}
	
	/**
	 * Lays out the icon in column 0 spanning all rows, labels in column 1 and fields from column 2
	 * on; a stretching strut in column 3 of row 6 pushes OK and Cancel to the right.
	 */
	protected ReadWriteOpDialog(Frame owner) {
		super(owner, Resource.getString("ReadWriteOpDialog.title"), true);
		this.setResizable(false);
		this.getRootPane().setDefaultButton(btnOk);
		
		JPanel textPane = new JPanel(new GridBagLayout());
		textPane.add(new JLabel(imgFSMIcon),
	        		new GridBagConstraints(0, 0, 1, GridBagConstraints.REMAINDER, 0, 0,
											GridBagConstraints.NORTHWEST,
											GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
		textPane.add(lblDescr,
					new GridBagConstraints(1, 0, GridBagConstraints.REMAINDER, 1, 0.0, 0.0,
											GridBagConstraints.WEST,
											GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
		textPane.add(
				lblUsername,
				new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
						GridBagConstraints.EAST, GridBagConstraints.NONE,
						new Insets(0, 0, 0, 0), 0, 0));
		textPane.add(
				txtUsername,
				new GridBagConstraints(2, 1, GridBagConstraints.REMAINDER, 1, 1.0,
						0.0, GridBagConstraints.WEST,
						GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 0),
						0, 0));
		textPane.add(new JLabel(Resource.getString("ReadWriteOpDialog.passphrase")+":"),
				new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
						GridBagConstraints.EAST, GridBagConstraints.NONE,
						new Insets(0, 0, 0, 0), 0, 0));
		textPane.add(txtPassword,
				new GridBagConstraints(2, 2, GridBagConstraints.REMAINDER, 1, 1.0, 0.0,
						GridBagConstraints.WEST,
						GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 0), 0, 0));

		textPane.add(
				lblAuthServer,
				new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0,
						GridBagConstraints.EAST, GridBagConstraints.NONE,
						new Insets(0, 0, 0, 0), 0, 0));
		textPane.add(
				cbxAuthServer,
				new GridBagConstraints(2, 3, GridBagConstraints.REMAINDER, 1, 1.0,
						0.0, GridBagConstraints.WEST,
						GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 0),
						0, 0));
		textPane.add(lblDomain,
				new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
										GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		textPane.add(txtDomain,
				new GridBagConstraints(2, 4, GridBagConstraints.REMAINDER, 1, 1.0,
										0.0, GridBagConstraints.WEST,
										GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0),
										0, 0));

		textPane.add(chkSavePassword,
					new GridBagConstraints(2, 5, GridBagConstraints.REMAINDER, 1, 0.0, 0.0,
											GridBagConstraints.EAST,
											GridBagConstraints.NONE, new Insets(8, 0, 5, 0), 0, 0));
		textPane.add(Box.createHorizontalStrut(5),
					new GridBagConstraints(3, 6, 1, 1, 1.0, 0.0,
											GridBagConstraints.WEST,
											GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		textPane.add(btnOk,
					new GridBagConstraints(4, 6, 1, 1, 0.0, 0.0,
											GridBagConstraints.WEST,
											GridBagConstraints.NONE, new Insets(5, 0, 0, 5), 0, 0));
		textPane.add(btnCancel,
					new GridBagConstraints(5, 6, 1, 1, 0.0, 0.0,
											GridBagConstraints.WEST,
											GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));

		txtPassword.addKeyListener(new KeyAdapter() {
			/**
			 * enables the ok button only while a password is entered
			 */
			public void keyReleased(KeyEvent e) {
				if (txtPassword.getPassword().length == 0) {
					btnOk.setEnabled(false);
				} else {
					btnOk.setEnabled(true);
				}
			}
		});
		
		// Preferences load before the domain field's enabled state is taken from the selected
		// server; a stored server not in DOMAIN_LIST leaves this non-editable combo's selection
		// unchanged.
		loadUserPrefs();
		txtDomain.setEnabled(DOMAIN_AD.equals(cbxAuthServer.getSelectedItem()));
		lblDomain.setEnabled(DOMAIN_AD.equals(cbxAuthServer.getSelectedItem()));

		// Only Active Directory uses a typed domain, so the field is enabled just for it.
		cbxAuthServer.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				boolean adSelected = DOMAIN_AD.equals(cbxAuthServer.getSelectedItem());
				txtDomain.setEnabled(adSelected);
				lblDomain.setEnabled(adSelected);
			}			
		});

		JPanel mainPane = new JPanel();
		mainPane.setLayout(new GridBagLayout());
		mainPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		mainPane.add(textPane,
						new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
												GridBagConstraints.NONE,
												new Insets(0, 0, 0, 5), 0, 0));
		getContentPane().add(mainPane);
		// Packing first means centering uses the final size.
		this.pack();
		this.setLocationRelativeTo(owner);

		
		// Kept in a field so showDialog and setPassword can toggle its usingWsm flag.
		btnOkActionListener = new BtnOkActionListener();
		btnOk.addActionListener(btnOkActionListener);
		btnCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Hides the dialog and sets returnCode 2, which makes showDialog return null.
				setVisible(false);
				returnCode = 2;
			}
		});
	}
	
	/**
	 * Switches the description text, shows or hides the user, auth server and domain rows, then
	 * repacks so the dialog fits the rows now shown.
	 */
	protected void updateFields(boolean showUserInfo) {
		lblDescr.setText(showUserInfo?Resource.getString("ReadWriteOpDialog.descr2")
										:Resource.getString("ReadWriteOpDialog.descr"));
		lblUsername.setVisible(showUserInfo);
		txtUsername.setVisible(showUserInfo);
		lblDomain.setVisible(showUserInfo);
		txtDomain.setVisible(showUserInfo);
		lblAuthServer.setVisible(showUserInfo);
		cbxAuthServer.setVisible(showUserInfo);
		this.pack();
	}

	/**
	 * Falls back to admin, an empty domain and DOMAIN_FB when no preference is stored.
	 */
	protected void loadUserPrefs() {
		String userId = Top.getPref(USERID_STR, ADMIN_USERID);
		String domain = Top.getPref(USERDOMAIN_STR, "");
		String authServer = Top.getPref(AUTHSERVER_STR, DOMAIN_FB);

		txtUsername.setText(userId);
		txtDomain.setText(domain);
		cbxAuthServer.setSelectedItem(authServer);
	}

	protected void saveUserPrefs() {
		// Skipped when the user rows are hidden, so such runs leave the stored values untouched.
		if (!txtUsername.isVisible()) {
			return;
		}
		
		String authServer = (String)cbxAuthServer.getSelectedItem();
		Top.setPref(AUTHSERVER_STR, authServer);
		// The domain is kept only for Active Directory; any other server writes an empty string,
		// e.g. choosing LDAP clears a previously stored domain.
		if (DOMAIN_AD.equals(authServer)) {
			Top.setPref(USERDOMAIN_STR, txtDomain.getText());
		} else {
			Top.setPref(USERDOMAIN_STR, "");
		}
		Top.setPref(USERID_STR, txtUsername.getText());
		Top.savePreference();
	}


	protected void setUsername(String val) {
		txtUsername.setText(val);
	}

	/**
	 * Locks the password field and checkbox after presetting the text; usingWsm stops the OK
	 * listener from re-enabling the password field and OK button when it finishes.
	 */
	protected void setPassword(final String rwPassword) {
		txtPassword.setText(rwPassword);
        txtPassword.setEnabled(false);
        chkSavePassword.setEnabled(false);

        btnOkActionListener.setUsingWsm(true);
	}

	protected void setAuthServer(String val) {
		cbxAuthServer.setSelectedItem(val);
	}

	/**
	 * Presses OK from code; the event's source is the dialog and its command is WSM, though the
	 * listener reads neither.
	 */
	protected void actionPerformed() {
		btnOkActionListener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "WSM"));
    }

	protected void setAction(ReadWriteAction action) {
		this.action = action;
	}
	
	protected void setOperation(String titleStr) {
		if (titleStr != null) {
			setTitle(titleStr);
		}
	}

	/**
	 * OK starts enabled only when the password field already holds text, such as a remembered
	 * password.
	 */
	protected void initOkEnabled() {
		btnOk.setEnabled(txtPassword.getPassword().length != 0);
	}
	
	protected boolean getSavePassword() {
		return chkSavePassword.isSelected();
	}

	protected void selectPassword() {
		txtPassword.requestFocus();
		txtPassword.selectAll();
	}
	
	protected void clearPassword() {
		txtPassword.setText("");
		txtPassword.setCaretPosition(0);
		txtPassword.requestFocus();
	}

	/**
	 * Called on a worker thread with the entered password; its return value becomes showDialog's
	 * result, and any exception it throws is stored in respObj instead.
	 */
	public interface ReadWriteAction {
		public Object performAction(String password) throws CpmException;
	}	
	
	/**
	 * Validates input, sends user info to the agent manager and runs the action on a new thread,
	 * so the event thread stays responsive; controls are disabled while it runs and restored in
	 * finally.
	 */
	class BtnOkActionListener implements ActionListener {
	    
	    /**
	     * True when the password was preset; then the password field and OK stay disabled after
	     * the run.
	     */
	    private boolean usingWsm = false;
	    
	    public void setUsingWsm(boolean usingWsm) {
	        this.usingWsm = usingWsm;
	    }
	    
		public void actionPerformed(ActionEvent e) {
			new Thread(new Runnable() {
				public void run() {

					// Captured before everything is disabled, so finally can restore the domain
					// field's earlier enabled state.
					boolean domainEnabled = txtDomain.isEnabled();
					IAgentManager agtManager;
					String userId;
					String domain;
					String passwd;
	
					try {
						// disable controls
						txtUsername.setEnabled(false);
						txtPassword.setEnabled(false);
						txtDomain.setEnabled(false);
						cbxAuthServer.setEnabled(false);
						btnCancel.setEnabled(false);
						btnOk.setEnabled(false);
	                    
						setCursor(new Cursor(Cursor.WAIT_CURSOR));

						// get passwd
						passwd = new String(txtPassword.getPassword());
						// An empty password shows an error and returns; finally still re-enables
						// the controls.
						if (passwd == null || passwd.length() == 0) {
							error(ReadWriteOpDialog.this,
										Resource.getString("ReadWriteOpDialog.error.passphrase"),
										Resource.getString("ReadWriteOpDialog.error.title"));
							return;
						}
						
						// Defaults used when the user rows are hidden.
						userId = ADMIN_USERID;
						domain = DOMAIN_FB;
						
						if (txtUsername.isVisible()) {
							userId = txtUsername.getText();
	
							// The server name itself is sent as the domain, except for Active
							// Directory, where the typed domain replaces it; e.g. RADIUS sends
							// "RADIUS", while Active Directory with domain "corp" sends "corp".
							domain = cbxAuthServer.getSelectedItem().toString();
							if (DOMAIN_AD.equals(domain)) {
								domain = txtDomain.getText();
							}
						}

						agtManager = ManagerCenter.getAgentManager();
						// The user info is set before the action runs.
						agtManager.setRwUserInfo(userId, domain);
						
						respObj = action.performAction(passwd);
						
						// Reached only when performAction returned without throwing.
						saveUserPrefs();
						
						try {
                            SwingUtilities.invokeLater(new Runnable() {
                                public void run() {
                                    // Set on the event thread, after any activation (which resets it)
                                    returnCode = 0;
                                    setVisible(false);
                                }
                            });
	                    } catch (Exception e1) {
                        }
					} catch (Exception exc) {
                        // On failure the dialog stays open with its controls restored, and the
                        // exception becomes respObj.
                        respObj = exc;
                    } finally {
						if (!usingWsm) {
                            txtPassword.setEnabled(true);
	    					btnOk.setEnabled(true);
	                    }
						txtUsername.setEnabled(true);
						txtDomain.setEnabled(domainEnabled);
						cbxAuthServer.setEnabled(true);
						btnCancel.setEnabled(true);
						setCursor(Cursor.getDefaultCursor());
					}
				}
			}).start();
		}
	}
}
