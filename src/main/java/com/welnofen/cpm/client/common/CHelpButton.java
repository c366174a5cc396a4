package com.welnofen.cpm.client.common;

import com.welnofen.cpm.RuntimeEnv;
import com.welnofen.cpm.util.EZLogger;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.URI;

import javax.swing.JButton;

/**
 * A Help button bound to a numeric help id (HelpConst): it opens that help page in the browser.
 */
public class CHelpButton extends JButton {

    private long helpId;

    public CHelpButton(long helpId) {
        super(Resource.getString("CHelpButton.help"));
        this.helpId = helpId;
        addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The help id is read when the button is clicked, not when it is built.
                displayHelp(CHelpButton.this.helpId);
            }
        });
    }

    /**
     * Opens the page HelpConst maps the id to, under the help folder of the installation.
     */
    public static void displayHelp(long helpId) {
        String page = HelpConst.getHelpConst().getHelpAnchor(helpId);
        // HelpConst returns a page name, which is resolved against the help folder of the
        // installation directory.
        File file = new File(RuntimeEnv.getInstallTopDir() + File.separator + "help", page);
        displayURL(file.toURI().toString());
    }

    public static void displayURL(String url) {
        try {
            // Where Desktop browsing is unsupported or fails, the exception is only logged and no
            // dialog appears.
            Desktop.getDesktop().browse(new URI(url));
        } catch (Exception e) {
            EZLogger.println("Could not launch the URL " + url);
            EZLogger.printStackTrace(e);
        }
    }
}
