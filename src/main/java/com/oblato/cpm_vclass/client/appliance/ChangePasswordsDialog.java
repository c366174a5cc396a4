/*
 * Modal dialog that collects two passphrases, one in the status pair of fields and one in the
 * admin pair, each typed twice for confirmation. One shared caret listener enables OK once either
 * pair has text in both of its fields. doOk then runs its checks in a fixed order and calls
 * super.doOk only if every check passes. Callers read the results through getStatusPasswd and
 * getAdminPasswd, which return null for an empty field.
 */
package com.oblato.cpm_vclass.client.appliance;

import com.welnofen.cpm.client.common.CBorder;
import com.welnofen.cpm.client.common.CDialog;
import com.welnofen.cpm.client.common.CFrame;
import com.welnofen.cpm.client.common.HOCPanel;
import com.oblato.cpm_vclass.client.appliance.action.Resource;
import com.oblato.uiutil.PasswordFieldExtended;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

public class ChangePasswordsDialog extends CDialog {
	private PasswordFieldExtended txtStatus;
	private PasswordFieldExtended txtStatusC;
	private PasswordFieldExtended txtAdmin;
	private PasswordFieldExtended txtAdminC;
	private HOCPanel hocPane;
	/**
	 * Both length bounds are inclusive: lengths 8 through 32 pass, and 7 or 33 are rejected. They
	 * apply only to a field that is non-empty.
	 */
	private final int  MIN_PASSWD_LENGTH = 8;
	private final int  MAX_PASSWD_LENGTH = 32;

	public ChangePasswordsDialog(CFrame frame) {
		super(frame, Resource.getString("ChangePasswordsDialog.title"), true);

		this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

		txtStatus = new PasswordFieldExtended();
		txtStatusC = new PasswordFieldExtended();
		txtAdmin = new PasswordFieldExtended();
		txtAdminC = new PasswordFieldExtended();

		// A single listener instance is attached to all four fields, so a caret change in any of
		// them re-evaluates the OK button state.
		MyCaretListener cl = new MyCaretListener();
		txtStatus.addCaretListener(cl);
		txtStatusC.addCaretListener(cl);
		txtAdmin.addCaretListener(cl);
		txtAdminC.addCaretListener(cl);


		JPanel borderPane = new JPanel();
		borderPane.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createMatteBorder(1, 0, 0, 0, Color.black),
				BorderFactory.createEmptyBorder(0, 0, 0, 0)));

		JPanel mainPane = new JPanel(new GridBagLayout());
		mainPane.setBorder(CBorder.createDialogBorder());

		// A gridwidth of 0 is GridBagConstraints.REMAINDER, so this label spans to the end of its
		// row. The same holds for the separator and the button row below.
		mainPane.add(new JLabel(Resource.getString("ChangePasswordsDialog.type.passphrase")), new GridBagConstraints(
				0, 0, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 15, 0), 0, 0));
		mainPane.add(new JLabel(Resource.getString("ChangePasswordsDialog.status.passphrase")), new GridBagConstraints(0,
				1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));

		mainPane.add(txtStatus, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 20), 0, 0));
		mainPane.add(new JLabel(Resource.getString("ChangePasswordsDialog.confirm.passphrase")), new GridBagConstraints(
				0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 10, 0, 0), 0, 0));
		mainPane.add(txtStatusC, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(3, 5, 0, 20), 0, 0));
		// The panel has only a 1-pixel black top border, so it draws a horizontal line between the
		// status pair and the admin pair.
		mainPane.add(borderPane, new GridBagConstraints(0, 3, 0, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(8, 0, 0, 0), 0, 0));

		mainPane.add(new JLabel(Resource.getString("ChangePasswordsDialog.config.passphrase")),
				new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(0, 10, 0, 0), 0, 0));
		mainPane.add(txtAdmin, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 20), 0, 0));
		mainPane.add(new JLabel(Resource.getString("ChangePasswordsDialog.confirm.passphrase")), new GridBagConstraints(
				0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 10, 0, 0), 0, 0));
		mainPane.add(txtAdminC, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(3, 5, 0, 20), 0, 0));
		hocPane = new HOCPanel(this);
		hocPane.setBorder(BorderFactory.createEmptyBorder(8, 0, 0, 0));
		hocPane.hideHelp();
		// OK starts disabled, and only MyCaretListener turns it on.
		hocPane.setOkEnabled(false);
		hocPane.setCancelText(Resource.getString("ChangePasswordsDialog.cancel.txt"));
		mainPane.add(hocPane, new GridBagConstraints(0, 6, 0, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

		getContentPane().add(mainPane);
		pack();

		// centre the dialog
		setLocationRelativeTo(frame);

	}

	/**
	 * Each check shows an error and returns, which leaves the dialog open. The checks run in this
	 * order: confirmation mismatch, length, both empty, identical, non-ASCII. For example, status
	 * "abc" typed twice with admin empty passes the match checks and then fails the length check,
	 * since 3 < 8.
	 */
	public void doOk() {
		String status = new String(txtStatus.getPassword());
		String statusC = new String(txtStatusC.getPassword());

		if (!status.equals(statusC)) {
			JOptionPane.showMessageDialog(this, Resource.getString("ChangePasswordsDialog.statusphrase.notmatch"), Resource.getString("ChangePasswordsDialog.mismatch"), JOptionPane.ERROR_MESSAGE);
			return;
		}

		String admin = new String(txtAdmin.getPassword());
		String adminC = new String(txtAdminC.getPassword());

		if (!admin.equals(adminC)) {
			JOptionPane.showMessageDialog(this, Resource.getString("ChangePasswordsDialog.configphrase.notmatch"), Resource.getString("ChangePasswordsDialog.mismatch"), JOptionPane.ERROR_MESSAGE);
			return;
		}


		if(status.length()>0){
			if (status.length()<MIN_PASSWD_LENGTH || status.length() > MAX_PASSWD_LENGTH ){
                Object args[] = {MIN_PASSWD_LENGTH, MAX_PASSWD_LENGTH};
                JOptionPane.showMessageDialog(this, Resource.getString("ChangePasswordsDialog.char.len", args), Resource.getString("ChangePasswordsDialog.length.invalid"), JOptionPane.ERROR_MESSAGE);
				return;
			}
		}


		if(admin.length()>0){
			if (admin.length()<MIN_PASSWD_LENGTH || admin.length() > MAX_PASSWD_LENGTH ){
                Object args[] = {MIN_PASSWD_LENGTH, MAX_PASSWD_LENGTH};
                JOptionPane.showMessageDialog(this, Resource.getString("ChangePasswordsDialog.config.charlen",args), Resource.getString("ChangePasswordsDialog.length.invalid"), JOptionPane.ERROR_MESSAGE);
				return;
			}
		}

		// Runs after the length checks, so when both fields are empty the length checks have been
		// skipped and this message is the one shown.
		if (status.length() == 0 && admin.length() == 0) {
			JOptionPane.showMessageDialog(this, Resource.getString("ChangePasswordsDialog.msg"), Resource.getString("ChangePasswordsDialog.nochange.passphrase"), JOptionPane.ERROR_MESSAGE);
			return;
		}

		// Both-empty has already returned, so equality here means the same non-empty passphrase
		// was entered for both.
		if (status.equals(admin)) {
			JOptionPane.showMessageDialog(this, Resource.getString("ChangePasswordsDialog.not.identical"), Resource.getString("ChangePasswordsDialog.nochange.passphrase"), JOptionPane.ERROR_MESSAGE);
			return;
		}

		// The isEmpty guard is required because isAscii returns false for an empty string. Without
		// it, leaving this field blank would be rejected as non-ASCII.
		if (!status.isEmpty() && !isAscii(status)) {
			JOptionPane.showMessageDialog(this, Resource.getString("ChangePasswordsDialog.nonAscii.status"), Resource.getString("ChangePasswordsDialog.invalid"), JOptionPane.ERROR_MESSAGE);
			return;
		}

		if (!admin.isEmpty() && !isAscii(admin)) {
			JOptionPane.showMessageDialog(this, Resource.getString("ChangePasswordsDialog.nonAscii.admin"), Resource.getString("ChangePasswordsDialog.invalid"), JOptionPane.ERROR_MESSAGE);
			return;
		}

		// Reached only when every check above has passed.
		super.doOk();

	}

	/**
	 * Reads the field again rather than caching it, and maps an empty field to null. Otherwise it
	 * returns the text exactly as typed, untrimmed.
	 */
	public String getStatusPasswd() {
		String status = new String(txtStatus.getPassword());
		return (status.length() > 0) ? status : null;
	}

	public String getAdminPasswd() {
		String admin = new String(txtAdmin.getPassword());
		return (admin.length() > 0) ? admin : null;
	}


	/**
	 * Returns false for null or whitespace-only input because of the trim. A passphrase of eight
	 * spaces therefore passes the length check but fails here. Otherwise it is true only if every
	 * char is at most 127, so "pässword" fails at 'ä' (228).
	 */
	public static boolean isAscii(String name){
		if(name==null || name.trim().equals("")) return false;
		boolean valid = true;

		for (int i = 0; i<name.length(); i++){
			char ch = name.charAt(i);
			valid = (ch <= 127);
					if (!valid) break;
		}
		return valid;
	}


	class MyCaretListener implements CaretListener {
		public void caretUpdate(CaretEvent e) {

			// && binds tighter than ||, so OK is enabled when both status fields are non-empty or
			// both admin fields are non-empty. Whether the two entries match is checked only in
			// doOk.
			if ((txtStatus.getPassword().length > 0) && (txtStatusC.getPassword().length > 0)
					|| ((txtAdmin.getPassword().length > 0) && (txtAdminC.getPassword().length > 0))) {
				hocPane.setOkEnabled(true);
			}
			else {
				hocPane.setOkEnabled(false);
			}
            // The cancel button text is set again on every caret update.
            hocPane.setCancelText(Resource.getString("ChangePasswordsDialog.cancel.txt"));
        }
	}

}
