/*
 * Opens HostWatchFrame on an appliance served by StandInServer for the XML-RPC (state-12) and CMM
 * (state-10) personas, and checks the connection table and graph before and after a policy filter.
 * It then blocks an address and, for XML-RPC, terminates a connection. open sets the shared fields
 * that disconnect releases after each test. shown forces a poll and reads the table and graph on
 * the event thread. block runs BlockIpAction while a helper thread confirms the expiration dialog,
 * and the requests the actions send are looked up in the server's recorded state text.
 */
package com.oblato.cpm_vclass.client.appliance.hostWatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.oblato.cpm_vclass.client.appliance.ExpirationDialog;
import com.oblato.cpm_vclass.client.appliance.VclassAppliance;
import com.oblato.cpm_vclass.client.appliance.action.BlockIpAction;
import com.oblato.cpm_vclass.client.appliance.action.TerminateConnectionAction;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

import testsupport.ActionDriver;
import testsupport.StandInServer;

/**
 * HostWatch against the appliance stand-in: the connections in the table and the graph, a policy
 * filter, blocking an address (its timeout chosen in the expiration dialog) and terminating a
 * connection.
 */
public class HostWatchFrameTest {

    /**
     * Set by open and released by disconnect after each test.
     */
    private StandInServer s;
    private VclassAppliance appl;
    private HostWatchFrame frame;

    @After
    public void disconnect() throws Exception {
        frame.dispose();
        s.disconnect();
    }

    private HostWatchFrame open(String state) throws Exception {
        s = StandInServer.connect(state, "readonly");
        assertEquals(6, s.awaitAvailability(6, 4));
        appl = ActionDriver.clientAppliance(s);
        ActionDriver.readProfile(appl);
        return frame = new HostWatchFrame(appl);
    }

    /** Each connection of the table (source, destination, policy), then the hosts of the graph. */
    private String shown() throws Exception {
        // Polls immediately instead of waiting for the frame's timer, so the reading reflects the
        // current filter.
        frame.refreshConnections();
        String[] shown = {""};
        SwingUtilities.invokeAndWait(() -> { // read as drawn: the frame's own poll swaps the graph's hosts on this thread
            JTable table = (JTable) all(frame.getContentPane(), JTable.class).get(0);
            for (int i = 0; i < table.getRowCount(); i++) {
                // The table model gives the ConnectionInfo behind each row; table order is kept as
                // shown, and it differs between the personas.
                ConnectionInfo c = ((ConnectionTablePanel.ConnectionTableSupporter) table.getModel()).getConnectionAt(i);
                shown[0] += c.srcIp + " -> " + c.dstIp + " " + c.policyName + "; ";
            }
            List<String> hosts = new ArrayList<String>();
            for (Component c : all(frame.getContentPane(), ConnectionGraphPanel.SingleHostPanel.class))
                hosts.add(((ConnectionGraphPanel.SingleHostPanel) c).ipAddr);
            // Host order in the graph is not checked, so the addresses are sorted.
            Collections.sort(hosts);
            shown[0] += "graph " + hosts;
        });
        return shown[0];
    }

    /** The table's headers as drawn, the Bytes one with the first row's cell. */
    private String columns() throws Exception {
        List<String> shown = new ArrayList<String>();
        SwingUtilities.invokeAndWait(() -> {
            JTable table = (JTable) all(frame.getContentPane(), JTable.class).get(0);
            for (int c = 0; c < table.getColumnCount(); c++)
                shown.add(table.getColumnName(c) + (table.getColumnName(c).equals("Bytes") ? " " + table.getValueAt(0, c) : ""));
        });
        return shown.toString();
    }

    /** Blocks an address from HostWatch, with the expiration dialog's default timeout. */
    private List<String> block(String ip) throws Exception {
        // The dialog is answered from another thread because the action runs on this one; it
        // checks every 50 ms, up to 200 times, and calls doOk on the event thread to accept the
        // default timeout.
        Thread ok = new Thread(() -> {
            for (int i = 0; i < 200; i++) {
                for (Window w : Window.getWindows())
                    if (w instanceof ExpirationDialog && w.isShowing()) {
                        SwingUtilities.invokeLater(((ExpirationDialog) w)::doOk);
                        return;
                    }
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        ok.start();
        ActionDriver d = new ActionDriver();
        return d.run(new BlockIpAction(frame, appl, ip, ip), 1);
    }

    @Test
    public void withXmlRpc() throws Exception {
        open("state-12.xml");
        assertEquals("10.0.1.21 -> 203.0.113.90 Ping-00; 10.0.1.20 -> 203.0.113.80 HTTP-00; graph [10.0.1.20, 10.0.1.21, 203.0.113.80, 203.0.113.90]", shown());
        assertEquals("[Source, Destination, Protocol, In, Out, Connections, Bytes 800, Rate (bytes/s), Details]", columns());
        JTable rows = (JTable) all(frame.getContentPane(), JTable.class).get(0);
        // The selection is made and then a poll runs, to show that the selected row stays at index
        // 1 across a refresh.
        SwingUtilities.invokeAndWait(() -> rows.setRowSelectionInterval(1, 1)); // the user picks a connection
        shown(); // the next poll
        assertEquals(1, rows.getSelectedRow());
        // Filtering on HTTP-00 drops the Ping connection from the table and its two hosts from the
        // graph.
        frame.setPolicyFilterList(new Vector(Collections.singletonList("HTTP-00")));
        assertEquals("10.0.1.20 -> 203.0.113.80 HTTP-00; graph [10.0.1.20, 203.0.113.80]", shown());

        assertEquals(1, block("203.0.113.80").size());
        JTable table = (JTable) all(frame.getContentPane(), JTable.class).get(0);
        // After the filter, row 0 is the HTTP-00 connection, so its ports appear in the delete
        // request checked below.
        ConnectionInfo c = ((ConnectionTablePanel.ConnectionTableSupporter) table.getModel()).getConnectionAt(0);
        assertEquals(1, new ActionDriver().run(new TerminateConnectionAction(frame, appl, c), 1).size());
        String log = s.stateText();
        // The expiration dialog's default shows up here as timeout=1200 in the hostile-sites
        // request.
        assertTrue(log, log.contains("action /firewall/hostile_sites/add\">ip=203.0.113.80&amp;timeout=1200"));
        assertTrue(log, log.contains("action /firewatch/connection/delete\">protocol=tcp&amp;src=10.0.1.20&amp;src_port=51000&amp;dst=203.0.113.80&amp;dst_port=80"));
    }

    @Test
    public void withCmm() throws Exception {
        open("state-10.xml");
        assertEquals("10.0.1.20 -> 203.0.113.80 HTTP-00; 10.0.1.21 -> 203.0.113.90 Ping-00; graph [10.0.1.20, 10.0.1.21, 203.0.113.80, 203.0.113.90]", shown());
        // The CMM persona reports no byte counts, so both the Bytes and the Rate columns are
        // absent.
        assertEquals("[Source, Destination, Protocol, In, Out, Connections, Details]", columns()); // no byte counts from 10.x
        frame.setPolicyFilterList(new Vector(Collections.singletonList("HTTP-00")));
        assertEquals("10.0.1.20 -> 203.0.113.80 HTTP-00; graph [10.0.1.20, 203.0.113.80]", shown());

        assertEquals(1, block("203.0.113.80").size());
        String log = s.stateText();
        // With CMM the block goes out as message 4/846, carrying the address type and the address.
        assertTrue(log, log.contains("cmm 4/846\">(ipType=I:1)(ipAddr=S:203.0.113.80)"));
    }

    private static List<Component> all(Container c, Class type) {
        // Unlike a first-match search, this collects every match at any depth, in depth-first
        // order; callers take element 0 as the connection table.
        List<Component> found = new ArrayList<Component>();
        for (Component k : c.getComponents()) {
            if (type.isInstance(k))
                found.add(k);
            if (k instanceof Container)
                found.addAll(all((Container) k, type));
        }
        return found;
    }
}
