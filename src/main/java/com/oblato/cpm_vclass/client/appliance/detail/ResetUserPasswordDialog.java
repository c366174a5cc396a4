/*
 * Lets an administrator set a new password for a locked user and send it with the
 * /user/admin_user/update action. The constructor keeps the caller's entry and a clone of it,
 * builds the form, fills in the read-only user name and then sets the field states. OK runs
 * handleOK: it validates the two password fields, stores the password in the clone, copies the
 * clone into the caller's entry, asks for confirmation and then sends the update. The dialog
 * closes only when handleOK returns 0.
 */
package com.oblato.cpm_vclass.client.appliance.detail;

import com.welnofen.cpm.client.common.CDialog;
import com.welnofen.cpm.util.EZLogger;
import com.oblato.uiutil.PasswordFieldExtended;
import com.oblato.uiutil.SpringUtilities;
import com.oblato.util.comm.cmm.Messanger;
import com.oblato.util.comm.cmm.RSServer;
import com.oblato.util.comm.cmm.WgXmlRpcRequest;
import com.oblato.vpm.ui.util.UtilDialog;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

/**
* <p/>
* ResetUserPasswordDialog
* <p/>
* Dialog to update the user password and unlock the user
* */
public class ResetUserPasswordDialog extends UtilDialog {
	/**
	 * Labels and messages are read once per class from the package Resource bundle.
	 */
	private static String title		                    = Resource.getString("ResetUserPasswordDialog.ui.title");
	private static String nameLbl                       = Resource.getString("ResetUserPasswordDialog.username");
	private static String passphraseLbl                 = Resource.getString("ResetUserPasswordDialog.passphrase");
	private static String confirmLbl				    = Resource.getString("ResetUserPasswordDialog.confirmPassphrase");
	private static String okBtn						    = Resource.getString("ui.okBtn");
	private static String cancelBtn					    = Resource.getString("ui.cancelBtn");
	private static String areYouSureToResetPasswdAndUnlockUsrMsg    = Resource.getString("ResetUserPasswordDialog.msg.areYouSureToResetPasswdAndUnlockUsrMsg");
	/**
	 * Both this tooltip and the range message are patterns filled with the minimum length and the
	 * literal 32.
	 */
	private static String mustBeBetweenTxt		        = Resource.getString("ResetUserPasswordDialog.ui.mustBeBetweenTxt.tooltip");
	private static String passphraseCannotBeEmptyMsg       = Resource.getString("ResetUserPasswordDialog.msg.passphraseCannotBeEmptyMsg");
	private static String passphraseMustBeBetweenMsg = Resource.getString("ResetUserPasswordDialog.msg.passphraseMustBeBetweenMsg");
	private static String passphraseAndConfirmIdenticalMsg = Resource.getString("ResetUserPasswordDialog.msg.passphraseAndConfirmIdenticalMsg");
	private static String passphraseMustIncludeASCIIOnlyMsg= Resource.getString("ResetUserPasswordDialog.msg.passphraseMustIncludeASCIIOnlyMsg");

	/**
	 * The constructor sets this to false and nothing sets it back, so the name field is always
	 * read-only.
	 */
	private boolean      newMode  		= true;
	/**
	 * entry is the caller's object. clonedEntry receives the edits first and is copied into entry
	 * on OK.
	 */
	private UnlockUserDialog.LockedUserObj entry;
	private UnlockUserDialog.LockedUserObj clonedEntry;
	private RSServer rsServer = null;

	// components
	private JLabel     	 lblName         	= new JLabel(nameLbl);
	private JTextField 	 txtName         	= new JTextField();
	private JLabel     	 lblPassphrase   	= new JLabel(passphraseLbl);
	private JPasswordField   pwdPassphrase   	= new PasswordFieldExtended();
	private JLabel		 lblConfirm			= new JLabel(confirmLbl);
	private JPasswordField 	 pwdConfirm       	= new PasswordFieldExtended();
	private JButton          btnOk             	= new JButton(okBtn);
	private JButton          btnCancel         	= new JButton(cancelBtn);
	/**
	 * Lower bound for the password length. It defaults to 8 and the constructor replaces it with
	 * the caller's value; the upper bound is the literal 32 used in validateValues.
	 */
	private int      		 minPassphaseLen   	= 8;

	/**
	 * Constructor
	 * <p/>
	 * Always opens in edit mode for an existing locked user.
	 *
	 * @param dialog
	 *            ParentDialog
	 */
	public ResetUserPasswordDialog(Dialog         dialog,
								   RSServer       rsServer,
								   UnlockUserDialog.LockedUserObj newob,
								   boolean        modal,
								   int            minPassphaseLen) {
		super(dialog, title, modal);
		newMode = false;

		this.rsServer       	= rsServer;
		this.entry       	= newob;
		// newob must be non-null, because clone() is called on it right away.
		this.clonedEntry 	= (UnlockUserDialog.LockedUserObj) newob.clone();
		this.minPassphaseLen = minPassphaseLen;
		this.setTitle(title);
		// The components are built before populateValues fills them, and initializeState runs last
		// so that it decides editability.
		initUI();
		initialize();
		populateValues();
		initializeState();
	}

	// *** UI-specific stuff ***********************
	private void initUI() {

		JPanel pnlMain = createMainPanel();

		JPanel pnlButton = createButtonPanel();

		JPanel pnlRoot = new JPanel();
		pnlRoot.setLayout(new BorderLayout(0, 16));
		pnlRoot.setBorder(new EmptyBorder(12, 12, 11, 11));
		this.getContentPane().add(pnlRoot, BorderLayout.CENTER);

		pnlRoot.add(pnlMain, BorderLayout.CENTER);
		pnlRoot.add(pnlButton, BorderLayout.SOUTH);

		this.pack();
		this.setResizable(true);
	}

	private JPanel createMainPanel() {
		JPanel retPanl = new JPanel(new BorderLayout(5, 5));
		retPanl.setLayout(new BorderLayout());
		retPanl.setBorder(new EmptyBorder(6, 6, 5, 5));

		// The widest of the three labels plus 5 becomes the width of all three, so the fields line
		// up. For example, widths 60, 90 and 110 give each label 115.
		double[] componentSize=new double[]{lblName.getPreferredSize().getWidth(), lblPassphrase.getPreferredSize().getWidth(),lblConfirm.getPreferredSize().getWidth()};
		Arrays.sort(componentSize);
		int preferredSize = (int) componentSize[componentSize.length -1] + 5;
		Dimension dim = lblName.getPreferredSize();
		// All three labels take lblName's height.
		lblName.setPreferredSize(new Dimension(preferredSize,dim.height));
		lblPassphrase.setPreferredSize(new Dimension(preferredSize,dim.height));
		lblConfirm.setPreferredSize(new Dimension(preferredSize,dim.height));
		
		lblName.setHorizontalAlignment(SwingConstants.RIGHT);
		lblPassphrase.setHorizontalAlignment(SwingConstants.RIGHT);
		lblConfirm.setHorizontalAlignment(SwingConstants.RIGHT);

        JPanel pnlCont = new JPanel(new SpringLayout());
        retPanl.add(pnlCont, BorderLayout.CENTER);
        
        pnlCont.add(lblName);
        pnlCont.add(txtName);
        pnlCont.add(lblPassphrase);
        pnlCont.add(pwdPassphrase);
        pnlCont.add(lblConfirm);
        pnlCont.add(pwdConfirm);
		
		JComponent[] comps = { txtName, pwdPassphrase, pwdConfirm };
		for( JComponent comp: comps ) {
			// The inputs get a fixed preferred width of 220 and keep their natural height.
			comp.setPreferredSize(new Dimension(220, comp.getPreferredSize().height));
		}

		// The six components, added in label-then-field order, are arranged as three label-field
		// rows.
		SpringUtilities.makeCompactGrid(pnlCont, 3, 2, 0, 0, 11, 5);

		return retPanl;
	}

	private JPanel createButtonPanel() {
		JPanel retPanl = new JPanel();
		FlowLayout layout = new FlowLayout();
		retPanl.setLayout(layout);
		layout.setAlignment(FlowLayout.RIGHT);
		layout.setHgap(0);
		layout.setVgap(0);
		GridLayout gridLayout = new GridLayout();
		gridLayout.setRows(1);
		gridLayout.setColumns(0);
		gridLayout.setHgap(5);
		JPanel pnlButtons = new JPanel();
		pnlButtons.setLayout(gridLayout);
		retPanl.add(pnlButtons, null);
		retPanl.setMaximumSize(new Dimension(65535, 47));

		pnlButtons.add(btnOk, null);
		pnlButtons.add(btnCancel, null);
		return retPanl;
	}

	private void initialize() {
		// With a minimum of 8, the pattern is filled with 8 and 32.
		Object[] args = { this.minPassphaseLen, 32 };
		String toolTip = MessageFormat.format(mustBeBetweenTxt, args);
		this.pwdPassphrase.setToolTipText(toolTip);
		this.pwdConfirm.setToolTipText(toolTip);

		btnOk.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if( handleOK() != 0 )
					return;
				dispose();
				returnCode = 0;
			}
		});

		btnCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cancelAction();
				// 2 marks a cancel, while the OK path sets 0.
				returnCode = 2;
			}
		});
	}

	private void initializeState() {
		// Name is only editable in new mode
		this.txtName.setEditable(this.newMode);

		guiComponentsState();
	}

	/**
	 * set components state
	 */
	private void guiComponentsState() {
		this.pwdPassphrase.setEnabled(true);
		this.pwdConfirm.setEnabled(true);
	}

	// *** data manipulation ***********************
	/**
	 * initialize data to show
	 */
	private void populateValues() {
		this.txtName.setText( this.clonedEntry.getName() );

		String domain = this.clonedEntry.getDomain();
		// For one specific domain value both password fields are explicitly cleared.
		if(domain.equals("Firebox-DB")) {
			this.pwdPassphrase.setText("");
			this.pwdConfirm.setText("");
		}

	}

	/**
	 * check to see if all values are valid
	 */
	private boolean validateValues() {
		// Checks run in a fixed order: empty, length range, confirmation match, then ASCII. The
		// first failure shows its message, focuses the offending field and returns false.
		String password = new String(this.pwdPassphrase.getPassword());

		int pwdLen = password.length();
		if(pwdLen == 0){
			UtilDialog.error(this, passphraseCannotBeEmptyMsg, title);

			this.pwdPassphrase.requestFocusInWindow();
			return false;
		} else {
			// With a minimum of 8, a password of 7 characters is rejected, 8 through 32 are
			// accepted, and 33 is rejected.
			if( pwdLen < this.minPassphaseLen || pwdLen > 32 ) {
				Object[] args = { this.minPassphaseLen, 32 };
				String msg = MessageFormat.format(passphraseMustBeBetweenMsg, args);
				UtilDialog.error(this, msg, title);

				this.pwdPassphrase.requestFocusInWindow();
				return false;
			}

			String confirm = new String(this.pwdConfirm.getPassword());
			if(!password.equals(confirm)){
				UtilDialog.error(this, passphraseAndConfirmIdenticalMsg, title);

				this.pwdConfirm.requestFocusInWindow();
				return false;
			}
			
			// Passphrase is required to be ASCII-only
			if(!isAscii(password)){
				UtilDialog.error(this, passphraseMustIncludeASCIIOnlyMsg, title);
				this.pwdPassphrase.requestFocusInWindow();
				return false;
			}
		}
		return true;
	}

	/**
	 * even if readonly, still have to synchronize this. <br>
	 * There could have been Passphrase changes. This isn't synchronized just
	 * by ref to the pwdPassphrase object.
	 */
	private void syncValues() {
		// The typed password goes into the clone's hash field, which updAdminUsersXpath later
		// sends as the pwd parameter.
		String pw = new String( this.pwdPassphrase.getPassword() );
		this.clonedEntry.setHash( pw );
	}
	
	
	/**
	 * action when Ok is clicked. Check/verify values; persist and then close
	 * the dialog.
	 * <p/>
	 *
	 * @return int 0 on success, 1 otherwise
	 * */
	private int handleOK() {
		try {
			// A validation failure returns 1 before any object is touched.
			if( this.validateValues() == false )
				return 1;
			this.syncValues();
			
			// Copy new values to passed down object;
            if( this.clonedEntry != this.entry ) 
                this.clonedEntry.copyContentTo(this.entry);
            
    		// Confirm update
    		int ret = UtilDialog.confirm_yes_no(this, areYouSureToResetPasswdAndUnlockUsrMsg, title);
    		// An answer of 1 returns without sending anything; the copy into entry above has
    		// already happened by this point.
    		if (ret == 1) 
    			return 1;
    		
            // Update to the appliance
            this.updAdminUsersXpath( this.clonedEntry );
		} catch (Throwable ex) {
			EZLogger.printStackTrace(ex);
			CDialog.error(getParent(), ex.getMessage());
			return 1;
		}

		return 0;
	}
	

	/**
	 * call /user/admin_user/update. Does not do anything with the xml
	 * response; but if an exception occurs, use internal reporting for
	 * notification.
	 */
	private void updAdminUsersXpath(UnlockUserDialog.LockedUserObj toUpd) {
		// Failures are logged and shown here and are not rethrown, so handleOK still returns 0 and
		// the dialog closes even when the update fails.
		try {
			WgXmlRpcRequest request = WgXmlRpcRequest
					.createActionRequest("/user/admin_user/update");
			request.addParam("name", toUpd.getName());
			request.addParam("domain", toUpd.getDomain());
			// name and domain are always sent, while pwd is added only for a non-empty hash.
			if(!toUpd.getHash().equals("")){
				request.addParam("pwd", toUpd.getHash());
			}
			Messanger m = Messanger.processMessage(rsServer, request);
			m.getXmlRpcResponse();
		} catch( Throwable ex ) {
			EZLogger.printStackTrace(ex);
			CDialog.error(getParent(), ex.getMessage());
		}
	}

	/**
	 * return the locked user entry
	 */
	public Object getUserObject() {
		return entry;
	}
	
	/**
	 * Function aimed to check whether the passphrase has all characters in the
	 * ASCII set
	 */
	public static boolean isAscii(String str){
		// Both null and empty give false. Otherwise every char must be at most 127, so "abc1"
		// passes and "café" fails because é is 233.
		if (str == null) {
			return false;
		} else if (str.equals("")) {
			return false;
		} else {
			boolean valid = true;
			for (int i = 0; i < str.length(); i ++){
				char ch = str.charAt(i);
				// Each char is a UTF-16 unit, so any non-ASCII character, including either half of
				// a surrogate pair, exceeds 127.
				valid = ch <= 127;
				if (!valid) {
					break;
				}
			}
			return valid;
		}		
	}
}
