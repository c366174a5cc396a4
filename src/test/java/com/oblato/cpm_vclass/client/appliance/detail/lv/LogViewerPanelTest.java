/*
 * Runs the traffic monitor panel against a StandInServer for both personas, then checks LogEntry's
 * parsing of single log lines on its own. trafficMonitor connects, shows the panel in a frame, and
 * then steps through refresh, the type buttons, the search combo box and the search menu in that
 * order, counting table rows after each step. Every read or click goes through invokeAndWait, so
 * it runs on the event thread after any updates already queued there. find walks the component
 * tree depth-first, and menuItem looks only in the menus currently open.
 */
package com.oblato.cpm_vclass.client.appliance.detail.lv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.welnofen.cpm.client.common.JXSplitButton;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import testsupport.StandInServer;

/**
 * The traffic monitor tab: log entries from the appliance stand-in (XML-RPC /syslog/xml, CLI
 * "show log-cache"), the type filter, search as filter and as highlight, and new entries following.
 */
public class LogViewerPanelTest {

    @BeforeClass
    public static void documents() throws Exception {
        // Both properties point at the same new temporary directory, so preferences the panel
        // saves don't carry over from other runs.
        String top = Files.createTempDirectory("console").toString(); // preferences go here
        System.setProperty("APPDATA_TOP", top);
        System.setProperty("APPDOCS_TOP", top);
    }

    @Test
    public void entriesShowFilterSearchHighlightAndFollowWithBothPersonas() throws Exception {
        trafficMonitor("state-12.xml", "Management user status logged in");
        // the CLI's prompt lines, a FWAllowEnd record and a line without log_type are not shown
        trafficMonitor("state-10.xml", "Management user status logged in");
    }

    private void trafficMonitor(String state, String newEntry) throws Exception {
        StandInServer s = StandInServer.connect(state, "readonly");
        assertEquals(6, s.awaitAvailability(6, 4));
        final LogViewerPanel panel = new LogViewerPanel(s.listedAppliance(), null);
        final JFrame f = new JFrame();
        // The panel is put in a shown, packed frame so its components have real sizes; the search
        // button's width is used later to aim a press at its arrow.
        SwingUtilities.invokeAndWait(() -> { f.add(panel); f.pack(); f.setVisible(true); });
        LogViewerTable table = find(panel, LogViewerTable.class, null);

        panel.refresh(); // as the tab's timer does
        assertEquals(3, rows(table)); // an allowed and a denied packet, an IPS alarm
        // "Show traffic messages" leaves the two packet entries and drops the IPS alarm; "Show all
        // messages" restores all three before the search steps.
        click(find(panel, AbstractButton.class, "Show traffic messages"));
        assertEquals(2, rows(table));
        click(find(panel, AbstractButton.class, "Show all messages"));

        search(panel, "Deny"); // filters by default
        assertEquals(1, rows(table));
        // Column 1 holds the LogEntry itself; getAllData gives its full text, which shows that the
        // remaining row is the denied packet.
        assertTrue(panel.getAllData((LogEntry) table.getValueAt(0, 1)).contains("10.0.1.21"));
        final JXSplitButton searchButton = find(panel, JXSplitButton.class, null);
        // A press 4 pixels from the right edge lands on the split button's arrow, which opens its
        // menu; menuItem then finds the radio item in that open menu.
        SwingUtilities.invokeAndWait(() -> searchButton.dispatchEvent(new MouseEvent(searchButton, MouseEvent.MOUSE_PRESSED,
            System.currentTimeMillis(), 0, searchButton.getWidth() - 4, 4, 1, false))); // the arrow: the search menu
        click(menuItem("Highlight results"));
        // In highlight mode the search no longer removes rows, so all three are back.
        assertEquals(3, rows(table));
        SwingUtilities.invokeAndWait(() -> {
            // For each row the cell background must equal the highlight color exactly when the
            // row's text contains "Deny".
            for (int r = 0; r < 3; r++) {
                boolean deny = panel.getAllData((LogEntry) table.getValueAt(r, 1)).contains("Deny");
                Component c = table.prepareRenderer(table.getCellRenderer(r, 1), r, 1);
                assertEquals(deny, panel.getHighlightColor().equals(c.getBackground()));
            }
        });
        // Clearing the search keeps the following row counts unfiltered.
        search(panel, "");

        panel.refresh(); // asks for the entries after the last one seen
        assertEquals(4, rows(table));
        assertTrue(panel.getAllData((LogEntry) table.getValueAt(3, 1)).contains(newEntry));
        // A further refresh adds nothing, so entries already shown are not appended a second time.
        panel.refresh();
        assertEquals(4, rows(table));
        SwingUtilities.invokeAndWait(f::dispose);
        s.disconnect();
    }

    @Test
    public void logFieldsAreReadByNameAndTypesByTheirCode() {
        String line = "<log seq=\"7\" d=\"2024-01-01T12:00:01\" log_type=\"ev\" msg_id=\"3E00\" msg=\"a &quot;b&quot;\" />";
        assertEquals("7", LogEntry.getLogField("seq", line));
        assertEquals("3E00", LogEntry.getLogField("msg_id", line));
        // getLogField returns an empty string both when the attribute is missing and when its
        // value's closing quote never comes.
        assertEquals("", LogEntry.getLogField("policy", line)); // absent
        assertEquals("", LogEntry.getLogField("msg", "<log msg=\"no end />")); // not closed
        assertTrue(LogEntry.LogType.createInstance("tr") instanceof TrafficLogEntry);
        assertTrue(LogEntry.LogType.createInstance("al") instanceof AlarmLogEntry);
        assertTrue(LogEntry.LogType.createInstance("ev") instanceof EventLogEntry);
        // An unknown type code yields null rather than some default entry type.
        assertNull(LogEntry.LogType.createInstance("xx"));
        LogEntry e = LogEntry.LogType.createInstance("ev");
        e.parseRawLog(line);
        assertEquals(7, e.seqNum);
        assertEquals(1704110401000L, e.timestampRaw); // the date is GMT
    }

    private static int rows(final LogViewerTable t) throws Exception {
        final int[] n = new int[1];
        // The count is read on the event thread and passed out through a one-element array, since
        // the lambda can only capture effectively final variables.
        SwingUtilities.invokeAndWait(() -> n[0] = t.getRowCount());
        return n[0];
    }

    private static void search(Container panel, final String text) throws Exception {
        final JComboBox cbx = find(panel, JComboBox.class, null);
        // An empty string clears the search.
        SwingUtilities.invokeAndWait(() -> cbx.setSelectedItem(text)); // as typed and entered
    }

    private static void click(final AbstractButton b) throws Exception {
        SwingUtilities.invokeAndWait(b::doClick);
    }

    private static JRadioButtonMenuItem menuItem(String text) throws Exception {
        final JRadioButtonMenuItem[] item = new JRadioButtonMenuItem[1];
        SwingUtilities.invokeAndWait(() -> {
            // Only the open menu path is searched; if no radio item has that text, null is
            // returned.
            for (MenuElement m : MenuSelectionManager.defaultManager().getSelectedPath())
                for (MenuElement c : m.getSubElements())
                    if (c instanceof JRadioButtonMenuItem && text.equals(((JRadioButtonMenuItem) c).getText()))
                        item[0] = (JRadioButtonMenuItem) c;
        });
        return item[0];
    }

    private static <T> T find(Container c, Class<T> type, String tip) {
        for (Component k : c.getComponents()) {
            // A non-null tip narrows the match to a button with that exact tool tip; with null,
            // the first component of the type in depth-first order is returned.
            if (type.isInstance(k) && (tip == null || tip.equals(((AbstractButton) k).getToolTipText())))
                return type.cast(k);
            if (k instanceof Container) {
                T t = find((Container) k, type, tip);
                if (t != null)
                    return t;
            }
        }
        return null;
    }
}
