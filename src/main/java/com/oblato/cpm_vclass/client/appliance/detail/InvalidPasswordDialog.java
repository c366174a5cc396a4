/*
 * Shows an invalid-password error for an appliance and then reopens the connect dialog for it. A
 * static flag, checked and set under the parent frame's lock, makes a call return at once while
 * another call's error message is still open. The message dialog blocks until dismissed; the
 * reconnect is then queued with invokeLater and the flag is cleared, so the flag may clear before
 * the connect dialog appears.
 */
package com.oblato.cpm_vclass.client.appliance.detail;

import com.welnofen.cpm.client.appliance.Appliance;
import com.welnofen.cpm.client.console.SMConnectDialog;
import com.oblato.cpm_vclass.client.appliance.VclassAppliance;
import com.oblato.cpm_vclass.rmi.DVclassApplianceMgmtSettings;

import java.awt.Frame;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

class InvalidPasswordDialog {
    private static boolean showing = false;
    
    public static void show(final Frame parent, final Appliance appl) {
        synchronized (parent) {
            if (showing) {
                return;
            }
            showing = true;
        }
        
        JOptionPane.showMessageDialog(parent,
                                      Resource.getString("VclassApplianceDetailFrame.error.password"),
                                      Resource.getString("VclassApplianceDetailFrame.error.invalidPassword"),
                                      JOptionPane.ERROR_MESSAGE);
        
        // reopen the connect dialog with the stored credentials
        SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    // The settings are cast to DVclassApplianceMgmtSettings to read the user id,
                    // password and domain, while the IP comes from the base settings.
                    DVclassApplianceMgmtSettings mgmtS =
                        (DVclassApplianceMgmtSettings)((VclassAppliance)appl).getMgmtSettings();
                    
                    SMConnectDialog.init(appl.getMgmtSettings().mgmtIp,
                                         mgmtS.userId,
                                         mgmtS.rsPassword,
                                         mgmtS.domain,
                                         appl.id.longValue(),
                                         parent);
                }
            });
        
        synchronized (parent) {
            showing = false;
        }
    }
}
