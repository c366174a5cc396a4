package com.oblato.cpm_vclass.client.appliance.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.oblato.cpm_vclass.client.appliance.VclassAppliance;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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
        d = new ActionDriver();
    }


    @Test
    public void vpnRekeyAndBovpnErrors() throws Exception {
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
        assertTrue(log.contains("what=\"action /ipsec/bovpn/rekey\" />"));
        assertTrue(log.contains(">gateway=gw1</done>"));
        assertTrue(log.contains(">ipsec_policy=tun1&amp;spi_in=0x1&amp;spi_out=0x2</done>"));
        assertTrue(log.contains("what=\"action /ike/messages/flush\">gateway=gw1</done>"));
        assertTrue(log.contains("what=\"action /ike/messages/delete\">gateway=gw1&amp;ipsec_policy=tun1&amp;id=3&amp;data=IKE error</done>"));
    }

    @Test
    public void syncTimeAndClearCaches() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        d.shows(new SyncTimeApplianceAction(appl, d.frame), "Synchronize Time: The appliance time is synchronized with this computer.");
        d.shows(new ClearArpAction(appl, d.frame), "Clear ARP Cache: The ARP cache is cleared.");
        d.shows(new ClearAlarmAction(appl, d.frame), "Clear Alarm: The alarm is cleared.");
        d.shows(new ClearWebBlockerAction(appl, d.frame), "Clear Web Filter Cache: The web filter cache is cleared.");
        String log = s.stateText();
        String time = log.replaceAll("(?s).*what=\"action /system/settime\">time=(\\d+)<.*", "$1");
        assertTrue(Math.abs(Long.parseLong(time) - now) < 60);
        assertTrue(log.contains("what=\"action /utility/flusharp\""));
        assertTrue(log.contains("what=\"action /alarm/clear\""));
        assertTrue(log.contains("what=\"action /webblocker/flush_cache\">type=all</done>"));
    }

    @Test
    public void manageAdministrators() throws Exception {
        List<String> listed = new ArrayList<String>();
        d.other = w -> { // the administrators window: delete monitor1, then close
            JTable table = ActionDriver.find(w, JTable.class);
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
        List<String> shown = d.run(new ChangePasswordAction(appl, d.frame), 1);
        assertEquals(Arrays.asList("admin", "monitor1"), listed);
        assertEquals(Arrays.asList("Manage Administrators: Delete the administrator monitor1?"), shown);
        assertTrue(s.stateText().contains("what=\"action /user/admin_user/delete\">name=monitor1&amp;domain=appliance-DB</done>"));
    }

    @Test
    public void firmwareChecksum() throws Exception {
        List<String> read = new ArrayList<String>();
        d.other = w -> { // the checksum window shows the last checksum the appliance calculated
            JTextField checksum = ActionDriver.find(w, JTextField.class);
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
        String restart = d.run(new RestartAction(appl, d.frame), 1).get(0);
        assertTrue(restart, restart.matches("(?s)Cannot Restart: Error: .*RestartAppliance not supported\\."));
        String peer = d.run(new HaRestartPeerAction(appl, d.frame), 1).get(0);
        assertTrue(peer, peer.matches("(?s)Cannot Restart Peer: Error: .*SetHaFailoverOrRestart not supported\\."));
    }

    private static boolean deleted() {
        try {
            return s.stateText().contains("what=\"action /user/admin_user/delete\"");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // Pressed after the answering pass: the button may open a modal dialog of its own.
    private static void click(java.awt.Container c, String text) {
        JButton b = button(c, text);
        SwingUtilities.invokeLater(b::doClick);
    }

    private static JButton button(java.awt.Container c, String text) {
        for (java.awt.Component k : c.getComponents()) {
            if (k instanceof JButton && text.equals(((JButton) k).getText()))
                return (JButton) k;
            if (k instanceof java.awt.Container && button((java.awt.Container) k, text) != null)
                return button((java.awt.Container) k, text);
        }
        return null;
    }
}
