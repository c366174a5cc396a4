package com.oblato.cpm.util.help;

import com.welnofen.cpm.client.common.Resource;

import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

/**
 * A Help button: it opens the help page of the window it is in.
 */
public class HelpButton extends JButton {

    public HelpButton() {
        super(Resource.getString("CHelpButton.help"));
        addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Help is for the window active at click time; a null window gets the main page.
                HelpManager.showHelp(KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow());
            }
        });
    }
}
