package com.welnofen.cpm.client.console;

import com.oblato.cpm_vclass.client.appliance.detail.VclassApplianceDetailFrame;

import javax.swing.JComboBox;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;

import org.junit.Test;

import testsupport.Screens;

/**
 * The program started without options shows the connect dialog; typing 127.0.0.1 and the status
 * passphrase there connects to the 10.x stand-in (CMM, CLI, SNMP) and opens the appliance window with
 * the front panel filled from the stand-in's state, a branch office VPN gateway with its tunnel too.
 */
public class SMConnectDialogTest {

    @Test
    public void connectsFromTheDialogAndShowsTheFrontPanel() throws Exception {
        Screens.startConsole("state-10.xml");
        final SMConnectDialog.ConnectFrame dialog = Screens.await(SMConnectDialog.ConnectFrame.class);
        // Both fields are set on the event thread and the call waits, so the OK click queued next
        // on that thread sees the address and passphrase already in place.
        SwingUtilities.invokeAndWait(() -> {
            ((JComboBox) find(dialog, JComboBox.class)).setSelectedItem("127.0.0.1");
            ((JPasswordField) find(dialog, JPasswordField.class)).setText("readonly");
        });
        Screens.click(dialog, "OK");

        // The front panel fills only after the connection is made, so awaitText keeps polling
        // until every text below has appeared.
        VclassApplianceDetailFrame frame = Screens.await(VclassApplianceDetailFrame.class);
        Screens.awaitText(frame,
            "standin-10", "Contact: admin@example.com", "Connections: 12 (3 Active)", // system
            "External [External] - 203.0.113.2", "Gateway: 203.0.113.1", // interfaces and the default route
            "CN=standin-10.example.com, O=Test lab: Valid", // certificates
            "Gateway: Branch-1 - 1 active tunnel", "Local: 10.0.1.0/24 Remote: 10.0.9.0/24", "Remote gateway: 198.51.100.20");
        // the server login of the dialog keeps its session: the heartbeat stamps it within SessionManager.SESSION_TIMEOUT
        org.junit.Assert.assertTrue("no heartbeat", Top.hbThread != null && Top.hbThread.isAlive());
    }

    /**
     * Depth-first search for the first component of TYPE under C; null when there is none.
     */
    private static java.awt.Component find(java.awt.Container c, Class<?> type) {
        for (java.awt.Component child : c.getComponents()) {
            if (type.isInstance(child))
                return child;
            if (child instanceof java.awt.Container && find((java.awt.Container) child, type) != null)
                return find((java.awt.Container) child, type);
        }
        return null;
    }
}
