/*
 * Tests TaskDialog against a server connected from a state file, reading the dialog's private
 * widgets by reflection. run selects a task, types an address and clicks Run on the event thread,
 * and result polls an output area until it settles. The state-12.xml test covers ping, traceroute,
 * DNS lookup, TCP dump and the VPN report tab. The state-10.xml test covers ping and traceroute.
 * The After hook disposes dlg and disconnects, so each test must have opened a dialog.
 */
package com.oblato.cpm_vclass.client.appliance.detail.lv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.oblato.cpm_vclass.client.appliance.VclassAppliance;
import com.welnofen.cpm.client.common.CFrame;

import java.lang.reflect.Field;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Test;

import testsupport.ActionDriver;
import testsupport.StandInServer;

/**
 * Diagnostic tasks against the appliance stand-in: ping, traceroute, DNS lookup (and a name that
 * does not resolve), TCP dump and the VPN diagnostic report over XML-RPC; ping and traceroute by
 * CLI on the older firmware.
 */
public class TaskDialogTest {

    private StandInServer s;
    private VclassAppliance appl;
    private final CFrame frame = new CFrame("appliance");
    private TaskDialog dlg;

    @After
    public void disconnect() throws Exception {
        dlg.dispose();
        s.disconnect();
    }

    private void connect(String state) throws Exception {
        s = StandInServer.connect(state, "readonly");
        assertEquals(6, s.awaitAvailability(6, 4));
        appl = ActionDriver.clientAppliance(s);
    }

    /**
     * Reads a private field of the current dialog by reflection; the name must match a field
     * declared on TaskDialog.
     */
    private Object field(String name) throws Exception {
        Field f = TaskDialog.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(dlg);
    }

    /** Waits until the text area shows something other than the given transient texts, and returns it. */
    private String result(String area, String... transients) throws Exception {
        // Polls up to 100 times, 50 ms apart, which is about five seconds. Each round first
        // flushes pending event-thread work with an empty invokeAndWait. Once the limit is
        // reached, whatever text is there is returned so the assertion shows it.
        JTextComponent t = (JTextComponent) field(area);
        for (int i = 0; i < 100; i++) {
            SwingUtilities.invokeAndWait(() -> { });
            String text = t.getText();
            // Settled means the text is non-empty and the matching action button is enabled again:
            // btnAction for txtResults, btnVpnDiagAction for the VPN area.
            boolean settled = !text.isEmpty() && ((AbstractButton) field(area.equals("txtResults") ? "btnAction" : "btnVpnDiagAction")).isEnabled();
            for (String tr : transients)
                settled &= !text.startsWith(tr);
            if (settled)
                return text;
            Thread.sleep(50);
        }
        return t.getText();
    }

    /** Selects the task, types the address and presses Run, as a user does. */
    private String run(TaskDialog.Task task, String address) throws Exception {
        // Selection, typing and the click happen in one event-thread task so that the click sees
        // the new task and address.
        SwingUtilities.invokeAndWait(() -> {
            try {
                ((JComboBox) field("cbxTask")).setSelectedItem(task);
                ((JTextComponent) field("txtAddress")).setText(address);
                ((AbstractButton) field("btnAction")).doClick();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        return result("txtResults");
    }

    @Test
    public void networkAndVpnDiagnosticsWithXmlRpc() throws Exception {
        connect("state-12.xml");
        dlg = new TaskDialog(frame, false, appl, TaskDialog.Task.TASK_PING_IPV4, "10.0.1.1"); // Tools > Diagnostic Tasks, address given
        // No click is needed here: the dialog opened with a task and an address produces this
        // result by itself.
        assertEquals("PING 10.0.1.1: 3 packets transmitted, 3 received, 0% packet loss", result("txtResults"));
        assertEquals("ping -c3 198.18.7.7: no answer, 100% packet loss", run(TaskDialog.Task.TASK_PING_IPV4, "198.18.7.7"));
        assertEquals("traceroute to 10.0.1.1: 1  10.0.1.1  0.5 ms", run(TaskDialog.Task.TASK_TRACERT, "10.0.1.1"));
        assertEquals("203.0.113.10", run(TaskDialog.Task.TASK_DNSLOOKUP, "www.example.com"));
        assertEquals("unable to resolve 'other.example.org'", run(TaskDialog.Task.TASK_DNSLOOKUP, "other.example.org"));
        assertEquals("tcpdump: listening on eth0: 12 packets captured", run(TaskDialog.Task.TASK_TCPDUMP, ""));

        // the VPN diagnostics tab: the gateways listed (its refresh button), a report run for the one selected
        JComboBox gateways = (JComboBox) field("cbxVpnDiagGateway");
        dlg.vpnDiagDoRefreshGwList();
        // Waits up to about five seconds for the refreshed gateway list to fill.
        for (int i = 0; i < 100 && gateways.getItemCount() == 0; i++)
            Thread.sleep(50);
        assertEquals("Branch-1", gateways.getItemAt(0));
        SwingUtilities.invokeAndWait(() -> {
            try {
                ((AbstractButton) field("btnVpnDiagAction")).doClick();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        assertEquals("VPN diagnostic report for gateway Branch-1: phase 1 ok, phase 2 ok",
                     result("txtVpnDiagResults", Resource.getString("TaskDialog.vpnDiagnostics.statusPercent", 0).substring(0, 6)));
        String log = s.stateText();
        assertTrue(log, log.contains("action /utility/ping\">args=-c3 10.0.1.1"));
        assertTrue(log, log.contains("action /ike/autodiag\">cmd=start&amp;gateway=Branch-1&amp;timer="));
        assertTrue(log, log.contains("action /utility/drop\">args=104"));
    }

    @Test
    public void pingAndTracerouteWithCli() throws Exception {
        connect("state-10.xml");
        dlg = new TaskDialog(frame, false, appl, TaskDialog.Task.TASK_PING_IPV4, "10.0.1.1");
        // Text starting with "Ping" counts as still running; the finished output starts with
        // "PING", which startsWith treats as different.
        assertEquals("PING 10.0.1.1: 1 packets transmitted, 1 received, 0% packet loss", result("txtResults", "Ping"));
        SwingUtilities.invokeAndWait(() -> {
            try {
                ((JTextComponent) field("txtResults")).setText("");
                ((JComboBox) field("cbxTask")).setSelectedIndex(1);
                ((AbstractButton) field("btnAction")).doClick();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        assertEquals("traceroute to 10.0.1.1: 1  10.0.1.1  0.5 ms", result("txtResults", "Ping", "Trace"));
        dlg.dispose();
        // A new dialog opened with traceroute as its task produces the same output with no click.
        dlg = new TaskDialog(frame, false, appl, TaskDialog.Task.TASK_TRACERT, "10.0.1.1"); // the task given: traceroute
        assertEquals("traceroute to 10.0.1.1: 1  10.0.1.1  0.5 ms", result("txtResults", "Ping", "Trace"));
    }
}
