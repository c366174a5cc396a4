package com.oblato.cpm_vclass.client.appliance.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.oblato.cpm_vclass.client.appliance.EventNotifDialog;
import com.oblato.cpm_vclass.client.appliance.VclassAppliance;
import com.oblato.cpm_vclass.client.appliance.detail.GeoIpLookupDialog;
import com.oblato.cpm_vclass.rmi.AgentCommandUtil;
import com.oblato.cpm_vclass.rmi.DAgentManagerCommand;
import com.oblato.util.comm.cmm.WgXmlRpcRequest;
import com.welnofen.cpm.rmi.CpmException;
import com.welnofen.cpm.rmi.NoPrivilegeException;
import com.welnofen.cpm.server.LightServer;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import testsupport.ActionDriver;
import testsupport.StandInServer;

/**
 * The Tools and File operations on the 12.x (XML-RPC) persona, run as the appliance window runs
 * them: the action asks for the admin passphrase, the server sends the request on a new read-write
 * session, the stand-in records it, and the program shows its own message.
 */
public class ApplianceToolsXmlRpcTest {

    /**
     * Shared by all tests, so its recorded state grows as the class runs; assertions therefore
     * look for a fragment with `contains` rather than comparing the whole log.
     */
    private static StandInServer s;
    private static VclassAppliance appl;
    private ActionDriver d;

    @BeforeClass
    public static void connect() throws Exception {
        s = StandInServer.connect("state-12.xml", "readonly");
        assertEquals(6, s.awaitAvailability(6, 4));
        appl = ActionDriver.clientAppliance(s);
    }

    @AfterClass
    public static void disconnect() throws Exception {
        s.disconnect();
    }

    @Before
    public void driver() {
        // A new driver per test keeps one test's window handler, passphrase and confirm answer out
        // of the next.
        d = new ActionDriver();
    }


    @Test
    public void vpnRekeyAndBovpnErrors() throws Exception {
        // The three rekey variants differ only in the setter called before running: none for all
        // tunnels, `setGateway`, or `setTunnelInfo` with the policy and both SPIs.
        d.shows(new RekeyBovpnTunnelAction(appl, d.frame, true), "Rekey All Tunnels: The keys of the selected tunnels are expired. New keys are made.");
        RekeyBovpnTunnelAction gateway = new RekeyBovpnTunnelAction(appl, d.frame, false);
        gateway.setGateway("gw1");
        d.shows(gateway, "Rekey Gateway: The gateway tunnels are expired. New keys are made.");
        RekeyBovpnTunnelAction tunnel = new RekeyBovpnTunnelAction(appl, d.frame, false);
        tunnel.setTunnelInfo("tun1", "0x1", "0x2");
        d.shows(tunnel, "Rekey Tunnel: The tunnel keys are expired. New keys are made.");
        ClearBovpnErrorAction flush = new ClearBovpnErrorAction(appl, d.frame, null);
        flush.setGateway("gw1");
        d.shows(flush, "Clear All Errors: All errors are cleared.");
        ClearBovpnErrorAction delete = new ClearBovpnErrorAction(appl, d.frame, null);
        delete.setMessageInfo("gw1", "tun1", "3", "IKE error");
        d.shows(delete, "Delete Error: The error is deleted.");
        String log = s.stateText();
        // Rekeying all tunnels sends no parameters, so its recorded element is self-closing.
        assertTrue(log.contains("what=\"action /ipsec/bovpn/rekey\" />"));
        assertTrue(log.contains(">gateway=gw1</done>"));
        // Parameters go as an `&`-joined form string, which appears as `&amp;` once written into
        // the XML state.
        assertTrue(log.contains(">ipsec_policy=tun1&amp;spi_in=0x1&amp;spi_out=0x2</done>"));
        assertTrue(log.contains("what=\"action /ike/messages/flush\">gateway=gw1</done>"));
        assertTrue(log.contains("what=\"action /ike/messages/delete\">gateway=gw1&amp;ipsec_policy=tun1&amp;id=3&amp;data=IKE error</done>"));
    }

    @Test
    public void syncTimeAndClearCaches() throws Exception {
        // Taken before the sync so the time the appliance received can be checked to within 60
        // seconds.
        long now = System.currentTimeMillis() / 1000;
        d.shows(new SyncTimeApplianceAction(appl, d.frame), "Synchronize Time: The appliance time is synchronized with this computer.");
        d.shows(new ClearArpAction(appl, d.frame), "Clear ARP Cache: The ARP cache is cleared.");
        d.shows(new ClearAlarmAction(appl, d.frame), "Clear Alarm: The alarm is cleared.");
        d.shows(new ClearWebBlockerAction(appl, d.frame), "Clear Web Filter Cache: The web filter cache is cleared.");
        String log = s.stateText();
        // `(?s)` lets `.` span line breaks so the whole log reduces to the digits after `time=`;
        // if nothing matches, `replaceAll` returns the log unchanged and `parseLong` fails the
        // test.
        String time = log.replaceAll("(?s).*what=\"action /system/settime\">time=(\\d+)<.*", "$1");
        assertTrue(Math.abs(Long.parseLong(time) - now) < 60);
        assertTrue(log.contains("what=\"action /utility/flusharp\""));
        assertTrue(log.contains("what=\"action /alarm/clear\""));
        assertTrue(log.contains("what=\"action /webblocker/flush_cache\">type=all</done>"));
    }

    @Test
    public void manageAdministrators() throws Exception {
        List<String> listed = new ArrayList<String>();
        // Called for each window the action opens; the first table with rows has its names
        // recorded, row 1 (monitor1) selected and deleted.
        d.other = w -> { // the administrators window: delete monitor1, then close
            JTable table = ActionDriver.find(w, JTable.class);
            // The confirmation prompt has no table with rows, so it is skipped here and answered
            // by the driver.
            if (table == null || table.getRowCount() == 0)
                return;
            if (listed.isEmpty()) {
                for (int i = 0; i < table.getRowCount(); i++)
                    listed.add(table.getValueAt(i, 0).toString());
                table.setRowSelectionInterval(1, 1);
                click(w, "Delete");
            } else if (deleted()) {
                click(w, "Close");
            }
        };
        // `run` returns the messages shown; here that is just the delete confirmation checked
        // below.
        List<String> shown = d.run(new ChangePasswordAction(appl, d.frame), 1);
        assertEquals(Arrays.asList("admin", "monitor1"), listed);
        assertEquals(Arrays.asList("Manage Administrators: Delete the administrator monitor1?"), shown);
        assertTrue(s.stateText().contains("what=\"action /user/admin_user/delete\">name=monitor1&amp;domain=appliance-DB</done>"));
    }

    /** A session without the right to control the appliance is refused the passphrase change. */
    @Test
    public void changePassphrasesNeedsTheRight() throws Exception {
        // The command goes straight to the plugin manager, not through an action, so the server's
        // privilege check is what refuses it.
        long sid = StandInServer.sessionWithoutRights();
        try {
            LightServer.getPluginManager().sendPluginCommand(sid, new DAgentManagerCommand.ChangeAccountPassword(appl.id, "readwrite", null, "admin-pass1").setUseXmlRpc(true));
            fail("passphrase changed without the right");
        } catch (NoPrivilegeException e) {
            assertFalse(s.stateText().contains("admin-pass1"));
        }
    }

    @Test
    public void firmwareChecksum() throws Exception {
        List<String> read = new ArrayList<String>();
        d.other = w -> { // the checksum window shows the last checksum the appliance calculated
            JTextField checksum = ActionDriver.find(w, JTextField.class);
            // Acts only once the field holds lowercase hex, that is after the checksum has loaded;
            // hiding the window ends the run.
            if (checksum != null && checksum.getText().matches("[0-9a-f]+")) {
                read.add(checksum.getText());
                w.setVisible(false);
            }
        };
        d.run(new FirmwareChecksumAction(appl, d.frame), 0);
        assertEquals(Arrays.asList("9f2c4e1a7b3d5f60"), read);
    }

    @Test
    public void clusterOperations() throws Exception {
        // The cluster member id is sent as `member_id`, and the reboot and shutdown requests add
        // `logout=1`.
        ArrayList members = new ArrayList(Arrays.asList("80C1000000077"));
        d.shows(new ClusterDiscoverAction(appl, d.frame), "Discover Cluster Members: Discovery has started.");
        d.shows(new ClusterFailoverAction(appl, d.frame), "Fail Over Cluster Master: The cluster master failover has started.");
        d.shows(new ClusterRebootAction(appl, d.frame, members), "Reboot Cluster Member: The cluster member is rebooting.");
        d.shows(new ClusterShutDownAction(appl, d.frame, members), "Shut Down Cluster Member: The cluster member is shutting down.");
        d.shows(new ClusterLeaveAction(appl, d.frame), "Leave Cluster: The appliance has left the cluster.");
        d.shows(new ClusterJoinAction(appl, d.frame), "Join Cluster: The appliance is joining the cluster.");
        String log = s.stateText();
        assertTrue(log.contains("what=\"action /cluster/discover\""));
        assertTrue(log.contains("what=\"action /cluster/failover\""));
        assertTrue(log.contains("what=\"action /cluster/reboot\">member_id=80C1000000077&amp;logout=1</done>"));
        assertTrue(log.contains("what=\"action /cluster/shutdown\">member_id=80C1000000077&amp;logout=1</done>"));
        assertTrue(log.contains("what=\"action /cluster/leave\""));
        assertTrue(log.contains("what=\"action /cluster/join\""));
    }

    @Test
    public void rebootAndShutDown() throws Exception {
        d.shows(new RebootApplianceAction(appl, d.frame), "Reboot Appliance: The appliance is rebooting.");
        d.shows(new ShutdownApplianceAction(appl, d.frame), "Shut Down Appliance: The appliance is shutting down.");
        String log = s.stateText();
        assertTrue(log.contains("what=\"action /system/reboot\""));
        assertTrue(log.contains("what=\"action /system/shutdown\""));
    }

    /** Restart and the HA operations exist only for firmware before 11.0: the program says so. */
    @Test
    public void operationsTheFirmwareDoesNotSupport() throws Exception {
        // `(?s)` lets the match cross the line breaks in the error text; the message itself is the
        // assertion text, so a failure shows what was displayed.
        String restart = d.run(new RestartAction(appl, d.frame), 1).get(0);
        assertTrue(restart, restart.matches("(?s)Cannot Restart: Error: .*RestartAppliance not supported\\."));
        String peer = d.run(new HaRestartPeerAction(appl, d.frame), 1).get(0);
        assertTrue(peer, peer.matches("(?s)Cannot Restart Peer: Error: .*SetHaFailoverOrRestart not supported\\."));
    }

    /** Tools > Unlock User: the users the appliance lists as locked out; the management user is unlocked. */
    @Test
    public void unlockUser() throws Exception {
        List<String> listed = new ArrayList<String>();
        d.other = w -> {
            JTable table = ActionDriver.find(w, JTable.class);
            // Rows are recorded only on the first pass with data; row 1 (monitor1) is then
            // unlocked.
            if (table != null && listed.isEmpty() && table.getRowCount() > 0) {
                for (int i = 0; i < table.getRowCount(); i++)
                    listed.add(table.getValueAt(i, 0) + ", " + table.getValueAt(i, 1) + ", " + table.getValueAt(i, 2));
                table.setRowSelectionInterval(1, 1);
                click(w, "Unlock");
            } else if (table != null && table.getRowCount() == 1) {
                click(w, "Close");
            }
        };
        List<String> shown = d.run(new UnlockUserAction(appl, d.frame), 1);
        assertEquals(Arrays.asList("alice, Firewall user, 10 minutes", "monitor1, Management user, Permanent"), listed);
        assertEquals(Arrays.asList("Unlock Users: Unlock the selected users?"), shown);
        assertTrue(s.stateText().contains("what=\"action /authentication/user/unlock\">type=1&amp;name=monitor1</done>"));
    }

    /** Tools > Event Notification: the events and the log alarm the appliance holds, saved back with OK. */
    @Test
    public void eventNotification() throws Exception {
        // The dialog reads and saves through the server's session, which may still be reconnecting
        // after another test.
        serverSessionAnswers();
        List<String> listed = new ArrayList<String>();
        d.other = w -> {
            // Records the rows of the first event dialog shown, then presses OK, which sends the
            // list back to the appliance.
            if (w instanceof EventNotifDialog && listed.isEmpty()) {
                JTable table = ActionDriver.find(w, JTable.class);
                for (int i = 0; i < table.getRowCount(); i++)
                    listed.add(table.getValueAt(i, 0) + " " + table.getValueAt(i, 1) + " " + table.getValueAt(i, 2));
                click(w, "OK");
            }
        };
        // Wraps the dialog in an action so the driver can run it and collect the message it shows.
        d.shows(new AbstractAction() { // as the window's Tools menu opens it
            public void actionPerformed(ActionEvent e) {
                new EventNotifDialog(appl, d.frame, true, null).setVisible(true);
            }
        }, "Event Notification: The event notification settings are saved.");
        assertEquals(Arrays.asList("true 3E00-0002 Management user logged in", "false 4001-0003 Branch office VPN tunnel down"), listed);
        String log = s.stateText();
        // The request body is XML placed inside the state's XML, so its tags appear escaped as
        // `&lt;` and `&gt;`.
        assertTrue(log, log.contains("what=\"action /logger/notify-event-list\">request=&lt;notify-event-list&gt;&lt;notify-event&gt;&lt;enable&gt;1&lt;/enable&gt;&lt;id&gt;3E00-0002&lt;/id&gt;&lt;module&gt;sessiond&lt;/module&gt;"));
        assertTrue(log, log.contains("&lt;action-type&gt;1&lt;/action-type&gt;&lt;/remote-action&gt;&lt;launch-interval&gt;900&lt;/launch-interval&gt;&lt;repeat-count&gt;3&lt;/repeat-count&gt;"));
    }

    /** Tools > Geolocation Lookup: the country and continent the appliance gives for an address. */
    @Test
    public void geoIpLookup() throws Exception {
        serverSessionAnswers();
        List<String> found = new ArrayList<String>();
        d.other = w -> {
            JTable table = ActionDriver.find(w, JTable.class);
            JTextField ip = ActionDriver.find(w, JTextField.class);
            if (table == null || ip == null)
                return;
            // First pass types the address and looks it up; a later pass with results copies the
            // three cells of row 0, trimmed, then closes.
            if (ip.getText().isEmpty()) {
                ip.setText("203.0.113.10");
                click(w, "Look Up");
            } else if (table.getRowCount() > 0 && found.isEmpty()) {
                for (int i = 0; i < 3; i++)
                    found.add(table.getValueAt(0, i).toString().trim());
                click(w, "Close");
            }
        };
        d.run(new AbstractAction() { // as the window's Tools menu opens it
            public void actionPerformed(ActionEvent e) {
                new GeoIpLookupDialog(d.frame, appl).setVisible(true);
            }
        }, 0);
        assertEquals(Arrays.asList("203.0.113.10", "Canada (CAN)", "North America"), found);
    }

    // Waits until the server's own session answers again (rebootAndShutDown drops every session; the server logs in anew).
    private static void serverSessionAnswers() throws Exception {
        // Tries up to 50 times, sleeping 100 ms after each failure (about 5 seconds in all); after
        // the last failure it returns without error and the caller goes on.
        for (int i = 0; i < 50; i++, Thread.sleep(100))
            try {
                AgentCommandUtil.sendCommand(appl, DAgentManagerCommand.getXmlRpcMessageCommand(appl.id, WgXmlRpcRequest.createStatusRequest("/system/info")));
                return;
            } catch (CpmException e) {
                // not yet
            }
    }

    /**
     * Rethrows any failure to read the state as an unchecked exception, so the caller's condition
     * needs no try block.
     */
    private static boolean deleted() {
        try {
            return s.stateText().contains("what=\"action /user/admin_user/delete\"");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // Pressed after the answering pass: the button may open a modal dialog of its own.
    private static void click(java.awt.Container c, String text) {
        // If no button has that text, `b` is null and the method reference `b::doClick` throws
        // NullPointerException at once, not later on the event thread.
        JButton b = button(c, text);
        SwingUtilities.invokeLater(b::doClick);
    }

    private static JButton button(java.awt.Container c, String text) {
        // Depth-first over the component tree, returning the first button whose text matches
        // exactly.
        for (java.awt.Component k : c.getComponents()) {
            if (k instanceof JButton && text.equals(((JButton) k).getText()))
                return (JButton) k;
            // A match inside a subcontainer is searched for twice, once to test and once to return
            // it.
            if (k instanceof java.awt.Container && button((java.awt.Container) k, text) != null)
                return button((java.awt.Container) k, text);
        }
        return null;
    }
}
