/*
 * Stand-in for the maker's UI library (com.oblato.uiutil): the properties of one administrator
 * account (name, description, role, passphrase), and the checks of a user name and a passphrase
 * that other dialogs use too.
 */
package com.oblato.uiutil;

import com.oblato.vpm.ui.util.UtilDialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.util.Collection;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class AdminUserPropDialog extends UtilDialog {

    public static final int MIN_PASSWORD_LENGTH = 8;
    public static final int MAX_PASSWORD_LENGTH = 32;
    public static final int MAX_NAME_LENGTH = 32;

    private static final String TITLE = "Administrator";

    private ManageAdminUsersDialog.AdminUserObj user;
    private boolean isNew;
    private boolean supportsUnicode;
    private Collection<String> namesInUse;

    private JTextField txtName = new JTextField(20);
    private JTextField txtDescription = new JTextField(20);
    private JComboBox cbxRole;
    private JPasswordField txtPassword = new PasswordFieldExtended();
    private JPasswordField txtConfirm = new PasswordFieldExtended();

    /**
     * Edits user in place; a new user (no name yet) needs a passphrase, an existing one keeps
     * its passphrase when the fields are left empty.
     */
    public AdminUserPropDialog(Dialog owner, ManageAdminUsersDialog.AdminUserObj user,
            List<String> roles, boolean supportsUnicode, Collection<String> namesInUse) {
        super(owner, TITLE, true);
        this.user = user;
        this.isNew = user.name == null;
        this.supportsUnicode = supportsUnicode;
        this.namesInUse = namesInUse;

        cbxRole = new JComboBox(roles.toArray());
        if (!isNew) {
            txtName.setText(user.name);
            txtName.setEditable(false);
            txtDescription.setText(user.description);
            cbxRole.setSelectedItem(user.role);
        }

        JPanel fields = new JPanel(new GridLayout(0, 2, 5, 5));
        fields.add(new JLabel("Name:"));
        fields.add(txtName);
        fields.add(new JLabel("Description:"));
        fields.add(txtDescription);
        fields.add(new JLabel("Role:"));
        fields.add(cbxRole);
        fields.add(new JLabel("Passphrase:"));
        fields.add(txtPassword);
        fields.add(new JLabel("Confirm:"));
        fields.add(txtConfirm);
        fields.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        JButton btnOk = new JButton("OK");
        JButton btnCancel = new JButton("Cancel");
        btnOk.addActionListener(e -> doOk());
        btnCancel.addActionListener(e -> cancelAction());
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(btnOk);
        buttons.add(btnCancel);

        getContentPane().add(fields, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        getRootPane().setDefaultButton(btnOk);
        pack();
    }

    /**
     * Checks the entries, writes them into the user and closes with return code 0.
     */
    public void doOk() {
        if (isNew && !validateUsername(this, txtName, supportsUnicode, namesInUse)) {
            return;
        }
        if (!validatePassword(this, txtPassword, txtConfirm, isNew, MIN_PASSWORD_LENGTH)) {
            return;
        }
        user.name = txtName.getText().trim();
        user.description = txtDescription.getText().trim();
        user.role = (String) cbxRole.getSelectedItem();
        user.password = new String(txtPassword.getPassword());
        closeAction();
    }

    /**
     * The name must not be empty, longer than MAX_NAME_LENGTH, hold blanks or quotes, hold
     * non-ASCII characters unless supportsUnicode, nor be one of namesInUse (a Collection of
     * names, or null). Shows an error and returns false when it is not valid.
     */
    public static boolean validateUsername(Component parent, JTextField field,
            boolean supportsUnicode, Object namesInUse) {
        String name = field.getText().trim();
        String msg = null;
        if (name.length() == 0) {
            msg = "Type a user name.";
        } else if (name.length() > MAX_NAME_LENGTH) {
            msg = "The user name can have at most " + MAX_NAME_LENGTH + " characters.";
        } else if (!name.matches("[^\\s\"'\\\\]+")) {
            msg = "The user name cannot hold blanks, quotes or backslashes.";
        } else if (!supportsUnicode && !isAscii(name)) {
            msg = "The user name can hold ASCII characters only.";
        } else if (namesInUse instanceof Collection && ((Collection) namesInUse).contains(name)) {
            msg = "A user named " + name + " already exists.";
        }
        return check(parent, field, msg);
    }

    /**
     * The passphrase may be empty only when not required; otherwise it must have minLength to
     * MAX_PASSWORD_LENGTH printable ASCII characters and match the confirmation (when given).
     * Shows an error and returns false when it is not valid.
     */
    public static boolean validatePassword(Component parent, JPasswordField password,
            JPasswordField confirm, boolean required, int minLength) {
        String pw = new String(password.getPassword());
        String msg = null;
        if (pw.length() == 0 && (confirm == null || confirm.getPassword().length == 0)) {
            msg = required ? "Type a passphrase." : null;
        } else if (pw.length() < minLength || pw.length() > MAX_PASSWORD_LENGTH) {
            msg = "The passphrase must have " + minLength + " to " + MAX_PASSWORD_LENGTH
                + " characters.";
        } else if (!isAscii(pw)) {
            msg = "The passphrase can hold printable ASCII characters only.";
        } else if (confirm != null && !pw.equals(new String(confirm.getPassword()))) {
            msg = "The passphrases do not match.";
        }
        return check(parent, password, msg);
    }

    private static boolean check(Component parent, JTextField field, String msg) {
        if (msg == null) {
            return true;
        }
        error(parent, msg, TITLE);
        field.requestFocus();
        return false;
    }

    private static boolean isAscii(String s) {
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) < 0x20 || s.charAt(i) > 0x7e) {
                return false;
            }
        }
        return true;
    }
}
