package com.welnofen.cpm.client.appliance.detail;

import static org.junit.Assert.assertTrue;

import com.oblato.cpm_vclass.client.appliance.VclassAppliance;
import com.oblato.cpm_vclass.client.appliance.action.HostWatchAction;
import com.oblato.cpm_vclass.client.appliance.detail.VclassApplianceDetailFrame;
import com.oblato.cpm_vclass.client.appliance.hostWatch.HostWatchFrame;
import com.oblato.uiutil.AboutDialog;
import com.welnofen.cpm.client.Main;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;

import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.junit.Test;

import testsupport.ActionDriver;
import testsupport.StandInServer;

/**
 * Help > Help and F1 open the page the help map gives for the window (the log tells which, as no
 * browser runs here); Help > About shows the program's version and build.
 */
public class HelpAboutTest {

    @Test
    public void helpThroughTheMapAndAboutWithVersionAndBuild() throws Exception {
        final ByteArrayOutputStream log = new ByteArrayOutputStream();
        final PrintStream out = System.out;
        // Each byte goes to both the buffer and the original stream, so the output still shows;
        // the stream flushes on each println.
        System.setOut(new PrintStream(new OutputStream() { // the program logs to System.out
            public void write(int b) {
                log.write(b);
                out.write(b);
            }
        }, true));
        System.setProperty("APPDATA_TOP", java.nio.file.Files.createTempDirectory("fsm").toString()); // own preferences
        System.setProperty("INSTALL_TOP", "src/main/resources");
        Main.initHelp();
        StandInServer s = StandInServer.connect("state-12.xml", "readonly");
        s.awaitAvailability(6, 4);
        VclassAppliance appl = ActionDriver.clientAppliance(s);
        final VclassApplianceDetailFrame frame = new VclassApplianceDetailFrame(appl);
        // Menu 3 of the frame's menu bar is the one whose items 0 and 1 are clicked below as Help
        // and About.
        final JMenu help = frame.getJMenuBar().getMenu(3);

        SwingUtilities.invokeAndWait(() -> help.getItem(0).doClick());
        assertTrue(log.toString().contains("help/maps/en/index.html")); // the map's main page
        new HostWatchAction(appl, frame).actionPerformed(null);
        // F1 runs through the action bound to it in the root pane of each showing HostWatch frame,
        // as a key press would.
        for (Window w : Window.getWindows())
            if (w instanceof HostWatchFrame && w.isShowing()) // F1 in HostWatch: its own page
                SwingUtilities.invokeAndWait(() -> ((HostWatchFrame) w).getRootPane()
                        .getActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0)).actionPerformed(null));
        assertTrue(log.toString().contains("help/maps/en/hostwatch.html"));

        // Posted with invokeLater so that the test thread does not wait for the click and can look
        // for the dialog itself, for up to 5 seconds.
        SwingUtilities.invokeLater(() -> help.getItem(1).doClick());
        String text = null;
        for (int i = 0; i < 50 && text == null; i++) {
            Thread.sleep(100);
            for (Window w : Window.getWindows())
                if (w instanceof AboutDialog && w.isShowing()) {
                    // The first label found depth first holds the version and build text. Setting
                    // text ends the polling loop.
                    text = ((JLabel) find((Container) w)).getText();
                    w.dispose();
                }
        }
        assertTrue(text, text.contains("Version: 12.0") && text.contains("Build: 1"));
        s.disconnect();
    }

    /**
     * Depth-first search for the first JLabel. A child that contains one is searched again to
     * return it.
     */
    private static Component find(Container c) {
        for (Component k : c.getComponents()) {
            if (k instanceof JLabel)
                return k;
            if (k instanceof Container && find((Container) k) != null)
                return find((Container) k);
        }
        return null;
    }
}
