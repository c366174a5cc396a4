package com.welnofen.cpm.client.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static testsupport.ActionDriver.find;

import com.welnofen.cpm.client.appliance.Appliance;

import java.io.File;
import java.nio.file.Files;
import java.util.Enumeration;

import javax.swing.AbstractButton;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.BeforeClass;
import org.junit.Test;

import testsupport.StandInServer;

/**
 * The performance console: a counter is added from the counter definitions of the appliance's
 * firmware, charted from the appliance stand-in (XML-RPC status, SNMP) and its values exported to a
 * CSV file.
 */
public class PerformanceConsoleTest {

    private static File top;

    @BeforeClass
    public static void documents() throws Exception {
        top = Files.createTempDirectory("console").toFile(); // preferences and chart data go here
        System.setProperty("APPDATA_TOP", top.getPath());
        System.setProperty("APPDOCS_TOP", top.getPath());
    }

    @Test
    public void addChartAndExportCountersWithBothPersonas() throws Exception {
        chart("state-12.xml", "Active Connections", "12.0"); // /firewall/connection/total
        chart("state-10.xml", "Up Time", "86390.0"); // sysUpTime in seconds
    }

    private void chart(String state, String counter, String value) throws Exception {
        StandInServer s = StandInServer.connect(state, "readonly");
        assertEquals(6, s.awaitAvailability(6, 4));
        Appliance appl = s.listedAppliance();
        PerformanceConsoleFrame.getInstance(appl).setAppliance(appl); // Tools > Performance Console

        RTChartConfigFrame add = RTChartConfigFrame.getInstance(appl); // File > Add Chart
        JTree tree = find(add.getContentPane(), JTree.class, null);
        tree.setSelectionPath(new TreePath(node(tree, counter).getPath()));
        find(add.getContentPane(), AbstractButton.class, "Save data to file").doClick();
        find(add.getContentPane(), AbstractButton.class, "Save as CSV").doClick();
        File csv = new File(top, state + ".csv");
        find(add.getContentPane(), JTextField.class, null).setText(csv.getPath()); // as Browse sets it
        add.doOk();

        String data = ""; // the chart polls at once, then every 30 s
        // Waits up to 10 seconds for a header line plus at least one data line. A file that does
        // not exist yet reads as empty.
        for (int i = 0; i < 100 && data.split("\n").length < 2; i++) {
            Thread.sleep(100);
            data = csv.exists() ? new String(Files.readAllBytes(csv.toPath()), "UTF-8") : "";
        }
        assertTrue(data, data.startsWith("#127.0.0.1: " + counter));
        // A data line is a hh:mm:ss time, a comma and a space, then the value with its dot escaped
        // for the regex; for example, 12.0 becomes 12\.0.
        assertTrue(data, data.split("\n")[1].matches("\\d\\d:\\d\\d:\\d\\d, " + value.replace(".", "\\.")));
        assertEquals(1, RTChartManager.getInstance(appl).getCounterList().size());
        RTChartManager.getInstance(appl).closeAllChartFrames();
        s.disconnect();
    }

    @Test
    public void counterDefinitionsFollowTheFirmwareVersionAndKeepTheirPath() throws Exception {
        StandInServer s = StandInServer.connect("state-12.xml", "readonly");
        assertEquals(6, s.awaitAvailability(6, 4));
        Appliance appl = s.listedAppliance();
        RTChartManager m = RTChartManager.getInstance(appl);
        int type = appl.applianceType;
        DefaultMutableTreeNode v11 = m.getCounterTree(type, "11.0");
        assertSame(v11, m.getCounterTree(type, "12.9")); // the newest definitions not above the version
        assertSame(m.getCounterTree(type, "9.1"), m.getCounterTree(type, "10.2"));
        assertSame(m.getCounterTree(type, "8.0"), m.getCounterTree(type, "7.5")); // older: the oldest there is
        assertEquals("Available Counters", v11.toString());

        // a saved counter is found again by its path (the initials of its groups) and name
        RTChartConfigFrame add = RTChartConfigFrame.getInstance(appl);
        // Walks every node of the 11.0 tree. Each counter's path is one letter here, and with A,
        // the initial of the Available Counters root, put in front, it finds the very same counter
        // object.
        for (Enumeration e = v11.depthFirstEnumeration(); e.hasMoreElements();) {
            Object n = e.nextElement();
            if (n instanceof Counter) {
                Counter c = (Counter) n;
                assertTrue(c.getCounterPath().length() == 1);
                assertSame(c, add.findCounterInTree("A" + c.getCounterPath(), c.getName()));
            }
        }
        // In the Add Chart tree, CPU Usage sits under a group with the initial S.
        assertEquals("S", ((Counter) node(find(add.getContentPane(), JTree.class, null), "CPU Usage")).getCounterPath());
        s.disconnect();
    }

    /**
     * Returns the first node, depth first from the model's root, whose label equals NAME, and
     * fails the test if there is none.
     */
    private static DefaultMutableTreeNode node(JTree tree, String name) {
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
        for (Enumeration e = root.depthFirstEnumeration(); e.hasMoreElements();) {
            DefaultMutableTreeNode n = (DefaultMutableTreeNode) e.nextElement();
            if (n.toString().equals(name))
                return n;
        }
        throw new AssertionError("No counter " + name);
    }
}
