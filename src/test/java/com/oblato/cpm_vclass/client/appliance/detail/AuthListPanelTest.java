package com.oblato.cpm_vclass.client.appliance.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testsupport.ActionDriver.find;

import com.oblato.cpm_vclass.client.appliance.VclassAppliance;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.nio.file.Files;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JTable;

import org.junit.After;
import org.junit.Test;

import testsupport.ActionDriver;
import testsupport.StandInServer;

/** The Authentication List tab against the appliance stand-in: users listed by type, log a user off. */
public class AuthListPanelTest {

    /**
     * Set by panel() and used by disconnect(), so every test must call panel() before it ends, or
     * the cleanup dereferences null.
     */
    private StandInServer s;
    private VclassAppliance appl;
    private VclassApplianceDetailFrame frame;

    @After
    public void disconnect() throws Exception {
        Thread.sleep(500); // the tab's refresh after a log-off runs on a thread of its own
        frame.dispose(); // its tabs refresh no more
        s.disconnect();
    }

    /**
     * Assigning frame inside the constructor call both hands the frame to the panel and keeps it
     * for disposal after the test.
     */
    private AuthListPanel panel(String state) throws Exception {
        s = StandInServer.connect(state, "readonly");
        assertEquals(6, s.awaitAvailability(6, 4));
        appl = ActionDriver.clientAppliance(s);
        return new AuthListPanel(appl, frame = new VclassApplianceDetailFrame(appl));
    }

    /** Lists the users (name, type, address), selects the first and logs it off from the popup menu. */
    private String listAndLogOff(AuthListPanel p) throws Exception {
        // Loads the rows from the server first, because the table is read straight after.
        p.refreshData();
        JTable table = (JTable) find(p, JTable.class);
        StringBuilder listed = new StringBuilder();
        for (int i = 0; i < table.getRowCount(); i++)
            listed.append(table.getValueAt(i, 0)).append(' ').append(table.getValueAt(i, 1)).append(' ')
                  .append(table.getValueAt(i, 2)).append(';');
        // The log-off acts on the selected row, here always the first one.
        table.setRowSelectionInterval(0, 0);
        ActionDriver d = new ActionDriver();
        AbstractAction logoff = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                // The command string comes from the same resource key the panel uses, so
                // actionPerformed takes the log-off branch.
                p.actionPerformed(new ActionEvent(table, ActionEvent.ACTION_PERFORMED, Resource.getString("AuthListPanel.logoffuser")));
            }
        };
        // "[]" means the driver recorded no message, so the log-off is expected to run silently.
        assertEquals("[]", d.run(logoff, 0).toString());
        return listed.toString();
    }

    @Test
    public void listAndLogOffWithXmlRpc() throws Exception {
        AuthListPanel p = panel("state-12.xml");
        // Over XML-RPC the name carries the "@appliance-DB" suffix; over CMM it does not.
        assertEquals("alice@appliance-DB " + AuthListPanel.AuthUser.FIREWALL_USER_STR + " 10.0.1.20;", listAndLogOff(p));
        String log = s.stateText();
        // The XML-RPC log-off names the session id (101) rather than the address.
        assertTrue(log, log.contains("action /authentication/logoff\">session_id_list=101"));
    }

    @Test
    public void listAndLogOffWithCmm() throws Exception {
        AuthListPanel p = panel("state-10.xml");
        assertEquals("alice " + AuthListPanel.AuthUser.FIREWALL_USER_STR + " 10.0.1.20;", listAndLogOff(p));
        String log = s.stateText();
        // The CMM log-off names the user by a list of one IP address instead.
        assertTrue(log, log.contains("cmm 1/13\">(num-user=I:1)(user-ip-list=(=S:10.0.1.20))"));
    }

    /** An SSL VPN user with an IPv6 source, over CMM: the log-off names its address and port. */
    @Test
    public void logOffSslVpnUserWithCmm() throws Exception {
        AuthListPanel p = panel("state-10.xml");
        // Replaces the empty 585 tunnel list with one SSL VPN user, bob, and adds a 586 message
        // marked record="true", which the final check finds as "cmm 2/586".
        Files.write(s.state.toPath(), s.stateText().replace("<message cat=\"2\" msg=\"585\">(num=I:0)(tunnel-list=)</message>",
            "<message cat=\"2\" msg=\"585\">(num=I:1)(tunnel-list=(=(user=S:bob)(real-ip=S:2001:db8::7)(real-port=L:443)"
            + "(virtual-ip=S:192.168.113.2)))</message><message cat=\"2\" msg=\"586\" record=\"true\"></message>").getBytes("UTF-8"));
        // Up to 101 attempts 100 ms apart, about 10 s; on the attempt where i reaches 100 the last
        // exception is rethrown.
        for (int i = 0; ; i++) { // the stand-in drops its sessions when it reads the state again; the server logs in anew
            try {
                p.refreshData();
                break;
            } catch (Exception e) {
                if (i == 100)
                    throw e;
                Thread.sleep(100);
            }
        }
        JTable table = (JTable) find(p, JTable.class);
        // Selects each row of the SSL VPN type; if more than one matched, only the last would stay
        // selected, which the count check rules out.
        for (int i = 0; i < table.getRowCount(); i++)
            if (AuthListPanel.AuthUser.SSLVPN_USER_STR.equals(table.getValueAt(i, 1)))
                table.setRowSelectionInterval(i, i);
        assertEquals(1, table.getSelectedRowCount());
        AbstractAction logoff = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                p.actionPerformed(new ActionEvent(table, ActionEvent.ACTION_PERFORMED, Resource.getString("AuthListPanel.logoffuser")));
            }
        };
        assertEquals("[]", new ActionDriver().run(logoff, 0).toString());
        String log = s.stateText();
        // The port is sent as a string (S:443), although the state file gives it as L:443.
        assertTrue(log, log.contains("cmm 2/586\">(real-ip=S:2001:db8::7)(real-port=S:443)"));
    }

    /** Active hosts (shown for that model family; delete one), hotspot users and management users (log off), all over XML-RPC. */
    @Test
    public void activeHostsHotspotAndManagementUsers() throws Exception {
        // Only the connection and frame are needed here; the panel built by this call is
        // discarded.
        panel("state-12.xml");
        // an appliance of the model family with active hosts: the tab shows its button
        Files.write(s.state.toPath(), s.stateText().replace("<model>T10-W</model>", "<model>E10</model>").getBytes("UTF-8"));
        // Polls up to 100 times, 100 ms apart, fetching a new client appliance until rt_model
        // reads E10.
        for (int i = 0; i < 100 && !"E10".equals(appl.rt_model); i++) { // the server reads it when it logs in again
            Thread.sleep(100);
            appl = ActionDriver.clientAppliance(s);
        }
        // A new panel is built from the refreshed appliance, so the model-dependent hosts button
        // is evaluated for E10.
        AuthListPanel p = new AuthListPanel(appl, frame);
        p.refresh();
        assertTrue(find(p, JButton.class, Resource.getString("AuthListPanel.hosts")).isVisible());

        ActiveHostsDialog hosts = new ActiveHostsDialog(frame, appl);
        // With 0 columns, rows() still prints the first column, because of Math.max(columns, 1).
        assertEquals("10.0.1.9;10.0.1.20;", rows(hosts, 0));
        ((JTable) find(hosts.getContentPane(), JTable.class)).setRowSelectionInterval(0, 0);
        assertEquals("[]", new ActionDriver().run(click(hosts, Resource.getString("ActiveHostsDialog.delete")), 0).toString());

        HotspotUsersDialog hotspot = new HotspotUsersDialog(frame, appl);
        assertEquals("Lobby guest1 10.0.5.30;", rows(hotspot, 3));
        ((JTable) find(hotspot.getContentPane(), JTable.class)).setRowSelectionInterval(0, 0);
        // Unlike the deletes, disconnect and log-off each show exactly one message.
        assertEquals(1, new ActionDriver().run(click(hotspot, Resource.getString("HotspotUsersDialog.disconnect")), 1).size());

        MgmtUsersDialog mgmt = new MgmtUsersDialog(frame, appl);
        assertEquals("admin@appliance-DB " + Resource.getString("MgmtUsersDialog.deviceAdmin") + " 10.0.1.2;", rows(mgmt, 3));
        ((JTable) find(mgmt.getContentPane(), JTable.class)).setRowSelectionInterval(0, 0);
        assertEquals(1, new ActionDriver().run(click(mgmt, Resource.getString("MgmtUsersDialog.logoff")), 1).size());

        String log = s.stateText();
        // Host deletion is recorded by address, while the hotspot and management log-offs are
        // recorded by session ids 201 and 401.
        assertTrue(log, log.contains("action /firewall/fw_users/delete\">ip=10.0.1.9"));
        assertTrue(log, log.contains("action /authentication/logoff\">session_id_list=201"));
        assertTrue(log, log.contains("action /authentication/logoff\">session_id_list=401"));
    }

    /** The first columns of each row the dialog's table shows, space separated. */
    private static String rows(java.awt.Window w, int columns) {
        JTable t = (JTable) find(w, JTable.class);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < t.getRowCount(); i++) {
            for (int c = 0; c < Math.max(columns, 1); c++)
                b.append(c == 0 ? "" : " ").append(t.getValueAt(i, c));
            b.append(';');
        }
        return b.toString();
    }

    /**
     * The button is looked up only when the action runs, after the driver has the dialog showing.
     */
    private static AbstractAction click(java.awt.Window w, String text) {
        return new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                button(w, text).doClick();
            }
        };
    }

    /**
     * Depth-first search for the first button whose text matches exactly; with no match it returns
     * null, and click then fails on doClick.
     */
    private static javax.swing.AbstractButton button(Container c, String text) {
        for (Component k : c.getComponents()) {
            if (k instanceof javax.swing.AbstractButton && text.equals(((javax.swing.AbstractButton) k).getText()))
                return (javax.swing.AbstractButton) k;
            if (k instanceof Container && button((Container) k, text) != null)
                return button((Container) k, text);
        }
        return null;
    }
}
