/*
 * Stand-in for the maker's dialog base (com.oblato.vpm.ui.util.UtilDialog): the project's CDialog
 * with a Help button for the subclass to place, and close/cancel hooks. Closing the window
 * cancels.
 */
package com.oblato.vpm.ui.util;

import com.oblato.cpm.util.help.HelpButton;
import com.welnofen.cpm.client.common.CDialog;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JOptionPane;

public class UtilDialog extends CDialog {

    protected JButton btnHelp = new HelpButton();

    public UtilDialog(Frame owner, String title, boolean modal) {
        super(owner, title, modal);
    }

    public UtilDialog(Dialog owner, String title, boolean modal) {
        super(owner, title, modal);
    }

    /**
     * Shows a message or a component (a panel) in an information box.
     */
    public static void info(Component parent, Object msg, String title) {
        showMessage(parent, msg instanceof String ? formating((String) msg) : msg, title,
            JOptionPane.INFORMATION_MESSAGE);
    }

    public void this_windowClosing(WindowEvent e) {
        cancelAction();
    }

    protected void closeAction() {
        returnCode = 0;
        dispose();
    }

    protected void cancelAction() {
        returnCode = 2;
        dispose();
    }
}
