/*
 * Builds a modal dialog in a GridBagLayout with two header labels, two password fields and an
 * HOCPanel given this dialog. doOk checks the entries and calls CDialog's doOk only when they
 * pass. Once it closes, callers use okClicked and getNewPassword, both reading state the dialog
 * keeps.
 */
package com.welnofen.cpm.client.console;

import com.welnofen.cpm.client.common.CBorder;
import com.welnofen.cpm.client.common.CDialog;
import com.welnofen.cpm.client.common.HOCPanel;
import com.welnofen.cpm.client.common.Resource;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

/**
 * A modal dialog that asks for a new password twice. OK is taken only when both entries match
 * and are not empty.
 */
public class SetPasswordDialog extends CDialog {

    /**
     * Left public, so callers can read or preset the fields directly.
     */
    public JPasswordField varNewPasswd = new JPasswordField(20);
    public JPasswordField varConfirmPasswd = new JPasswordField(20);

    /**
     * Both header labels start empty and are filled later through setTopText1 and setTopText2.
     */
    private JLabel lblTop1 = new JLabel();
    private JLabel lblTop2 = new JLabel();

    public SetPasswordDialog(JFrame frame, String title, boolean modal) {
        super(frame, title, modal);
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

        JPanel mainPane = new JPanel(new GridBagLayout());
        mainPane.setBorder(CBorder.createDialogBorder());
        // Rows 0 and 1 hold the header labels across both columns, rows 2 and 3 hold the label and
        // field pairs, and row 4 holds the panel. A weightx of 1.0 lets the fields and headers
        // take any extra width.
        mainPane.add(lblTop1, new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
        mainPane.add(lblTop2, new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 15, 0), 0, 0));
        mainPane.add(new JLabel(Resource.getString("SetPasswordDialog.new")),
            new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
        mainPane.add(varNewPasswd, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        mainPane.add(new JLabel(Resource.getString("SetPasswordDialog.confirm")),
            new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(3, 0, 0, 5), 0, 0));
        mainPane.add(varConfirmPasswd, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(3, 0, 0, 0), 0, 0));
        mainPane.add(new HOCPanel(this), new GridBagConstraints(0, 4, 2, 1, 1.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(15, 0, 0, 0), 0, 0));

        getContentPane().add(mainPane);
        pack();
    }

    public void setTopText1(String text) {
        lblTop1.setText(text);
    }

    public void setTopText2(String text) {
        lblTop2.setText(text);
    }

    public void doOk() {
        String pw = new String(varNewPasswd.getPassword());
        // The empty test comes first, so a blank entry in both fields is reported as empty instead
        // of passing the equality test.
        if (pw.length() == 0) {
            CDialog.error(this, Resource.getString("SetPasswordDialog.empty"),
                Resource.getString("CDialog.error"));
            varNewPasswd.requestFocus();
            return;
        }
        // On a mismatch only the confirm field is cleared and focused, so the first entry stays as
        // typed.
        if (!pw.equals(new String(varConfirmPasswd.getPassword()))) {
            CDialog.error(this, Resource.getString("SetPasswordDialog.mismatch"),
                Resource.getString("CDialog.error"));
            varConfirmPasswd.setText("");
            varConfirmPasswd.requestFocus();
            return;
        }
        super.doOk();
    }

    public boolean okClicked() {
        // Counts a returnCode of 0, from CDialog, as OK.
        return returnCode == 0;
    }

    /**
     * Reads the field anew on each call, so it returns whatever the field holds now.
     */
    public String getNewPassword() {
        return new String(varNewPasswd.getPassword());
    }
}
