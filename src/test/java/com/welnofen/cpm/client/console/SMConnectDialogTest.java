package com.welnofen.cpm.client.console;

import com.oblato.cpm_vclass.client.appliance.detail.VclassApplianceDetailFrame;

import java.nio.file.Files;

import javax.swing.JComboBox;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;

import org.junit.Test;

import testsupport.Screens;
import testsupport.StandInServer;

/**
 * The program started without options shows the connect dialog; typing 127.0.0.1 and the status
 * passphrase there connects to the 10.x stand-in (CMM, CLI, SNMP) and opens the appliance window with
 * the front panel filled from the stand-in's state, a branch office VPN gateway with its tunnel too.
 */
public class SMConnectDialogTest {

    @Test
    public void connectsFromTheDialogAndShowsTheFrontPanel() throws Exception {
        StandInServer s = Screens.startConsole("state-10.xml");
        // a branch office VPN gateway (no "enabled" in the reply) with one active tunnel
        Files.write(s.state.toPath(), s.stateText().replace("(ike-policy-group-num=I:0)(ike-policy-group-list=)</message>",
            "(ike-policy-group-num=I:1)(ike-policy-group-list=(=(id=I:7)(name=S:Branch-1)(num=I:1)))</message>\n"
            + "<message cat=\"4\" msg=\"962\">(active-local-remote-pair-num=I:1)(active-local-remote-pair-list=(=(ipsec-action-name=S:Branch-1)"
            + "(send-bytes=L:100)(send-packets=L:1)(recv-bytes=L:200)(recv-packets=L:2)(protocol=S:0)(local-port=L:0)(remote-port=L:0)"
            + "(selector-local-ip=(ip-type=I:1)(ip-one=S:10.0.1.0)(ip-two=S:255.255.255.0))"
            + "(selector-remote-ip=(ip-type=I:1)(ip-one=S:10.0.9.0)(ip-two=S:255.255.255.0))(tunnel-list=(=L:70))))</message>\n"
            + "<message cat=\"4\" msg=\"963\">(tunnel-list=(=(tunnel-id=L:70)(status=I:1)(ike-policy-name=S:Branch-1)(ipsec-action-name=S:Branch-1)"
            + "(local-gateway-addr=S:203.0.113.2)(remote-gateway-addr=S:198.51.100.20)(mode=S:Tunnel)(key=S:Auto)(create-time=L:1704110400)"
            + "(security=S:ESP-AES-SHA1)(o-total-bytes=L:100)(o-total-packets=L:1)(i-total-bytes=L:200)(i-total-packets=L:2)(accu-bytes=L:0)"
            + "(accu-time=L:0)(life-time=L:0)(life-size=L:0)(num-rekey=L:0)(o-sa-bytes=L:0)(o-sa-packets=L:0)(i-sa-bytes=L:0)(i-sa-packets=L:0)))</message>")
            .getBytes("UTF-8"));
        final SMConnectDialog.ConnectFrame dialog = Screens.await(SMConnectDialog.ConnectFrame.class);
        SwingUtilities.invokeAndWait(() -> {
            ((JComboBox) find(dialog, JComboBox.class)).setSelectedItem("127.0.0.1");
            ((JPasswordField) find(dialog, JPasswordField.class)).setText("readonly");
        });
        Screens.click(dialog, "OK");

        VclassApplianceDetailFrame frame = Screens.await(VclassApplianceDetailFrame.class);
        Screens.awaitText(frame,
            "standin-10", "Contact: admin@example.com", "Connections: 12 (3 Active)", // system
            "External [External] - 203.0.113.2", "Gateway: 203.0.113.1", // interfaces and the default route
            "CN=standin-10.example.com, O=Test lab: Valid", // certificates
            "Gateway: Branch-1 - 1 active tunnel", "Local: 10.0.1.0/24 Remote: 10.0.9.0/24", "Remote gateway: 198.51.100.20");
        // the server login of the dialog keeps its session: the heartbeat stamps it within SessionManager.SESSION_TIMEOUT
        org.junit.Assert.assertTrue("no heartbeat", Top.hbThread != null && Top.hbThread.isAlive());
    }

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
