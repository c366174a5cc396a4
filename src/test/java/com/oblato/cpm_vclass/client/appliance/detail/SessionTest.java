package com.oblato.cpm_vclass.client.appliance.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.welnofen.cpm.client.appliance.Appliance;
import com.welnofen.cpm.client.common.CNumberSpinner;
import com.welnofen.cpm.client.console.Top;
import com.oblato.cpm_vclass.client.appliance.detail.lv.LogViewerPanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.SwingUtilities;

import org.junit.Test;

import standin.appliance.ApplianceStandIn;
import testsupport.Screens;
import testsupport.StandInServer;

/**
 * Started with -appl: File > Disconnect, the appliance going away and coming back, Connect again;
 * View > Communication Log holds what happened; File > Settings are applied, used and saved.
 */
public class SessionTest {

    @Test
    public void disconnectReconnectLogAndSettings() throws Exception {
        StandInServer s = Screens.startConsole("state-12.xml", "-appl", "127.0.0.1", "readonly");
        // The data directory where the preference file is checked at the end.
        File home = new File(System.getProperty("APPDATA_TOP")), state = s.state;
        ApplianceStandIn appliance = s.appliance;
        int port = appliance.getPort();
        Appliance appl = (Appliance) Top.getApplianceList().getAllAppliances().get(0);
        assertEquals(6, await(appl, 6));
        VclassApplianceDetailFrame frame = null;
        // Picks the detail window the console opened from all open frames.
        for (Frame f : Frame.getFrames())
            if (f instanceof VclassApplianceDetailFrame)
                frame = (VclassApplianceDetailFrame) f;

        frame.doConnectAction(); // File > Disconnect
        // await(appl, -1) waits until availability is -1 or about ten seconds pass, then only
        // requires that it has left 6.
        assertTrue(await(appl, -1) != 6);
        appliance.stop(); // the appliance goes away
        frame.doConnectBtnAction();
        Thread.sleep(1000);
        assertTrue(appl.availability.intValue() != 6);
        // Same port and state file, so the console reconnects to the same appliance.
        appliance = ApplianceStandIn.start(port, state); // and comes back
        frame.doConnectBtnAction();
        assertEquals(6, await(appl, 6));
        String log = Arrays.toString(appl.getAllContactLogEntries()); // what the log dialog shows
        // Both the failed attempt and the later login must appear in the log.
        assertTrue(log, log.contains("Login of appliance failed.") && log.contains("Login of appliance successful."));

        final VclassApplianceDetailFrame f = frame;
        SwingUtilities.invokeLater(() -> f.showSettingDialog()); // File > Settings, Traffic Monitor tab
        SettingDialog settings = null;
        // Looks every 100 ms, for up to about five seconds, for a SettingDialog that is showing.
        for (int i = 0; i < 50 && settings == null; i++) {
            Thread.sleep(100);
            for (Window w : Window.getWindows())
                if (w instanceof SettingDialog && w.isShowing())
                    settings = (SettingDialog) w;
        }
        final SettingDialog d = settings;
        // Setting the spinner and pressing OK run on the event thread, as user input would; the
        // value 5 must become 5000 entries.
        SwingUtilities.invokeAndWait(() -> {
            ((CNumberSpinner) find(d, CNumberSpinner.class)).setValue(5); // x 1000 log messages
            d.doOk();
        });
        assertEquals(5000, LogViewerPanel.maxLogEntries);
        SwingUtilities.invokeAndWait(() -> f.dispose()); // closing the window saves the settings
        // The saved key and value are checked as text in fsm_preference under the data directory.
        assertTrue(new String(Files.readAllBytes(new File(home, "fsm_preference").toPath())).contains("fsm.tmonitor.maxLogEntries=5000"));
        appliance.stop();
    }

    /**
     * Polls every 100 ms, at most 100 times (about ten seconds), and returns the availability at
     * the end whether or not it matched.
     */
    private static int await(Appliance appl, int availability) throws Exception {
        for (int i = 0; i < 100 && appl.availability.intValue() != availability; i++)
            Thread.sleep(100);
        return appl.availability.intValue();
    }

    /**
     * Depth-first search for the first showing component of the type; a match in a nested
     * container is searched for twice, once to test for it and once to return it.
     */
    private static Component find(Container c, Class<?> type) {
        for (Component k : c.getComponents()) {
            if (type.isInstance(k) && k.isShowing())
                return k;
            if (k instanceof Container && find((Container) k, type) != null)
                return find((Container) k, type);
        }
        return null;
    }
}
