package com.welnofen.cpm.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.welnofen.cpm.client.appliance.Appliance;
import com.welnofen.cpm.client.appliance.detail.ApplianceDetailFrame;
import com.welnofen.cpm.client.console.Top;

import java.awt.Frame;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

import standin.appliance.ApplianceStandIn;
import testsupport.Screens;

/**
 * -appl2 ip user passphrase domain (twice): the first appliance connects at start in its own window;
 * the second is refused by the server's licence limit (one appliance) with the program's message.
 */
public class MainStartTest {

    @Test
    public void appliancesOnTheCommandLineConnectWithinTheLicence() throws Exception {
        ApplianceStandIn appliance = Screens.standIn("state-12.xml").appliance;

        // Main runs on its own thread so that the test thread stays free to poll the windows while
        // the program starts.
        new Thread(() -> Main.main(new String[] {"-appl2", "127.0.0.1", "status", "readonly", "appliance-DB",
                "-appl2", "localhost", "status", "readonly", "appliance-DB"})).start();

        List<String> shown = new ArrayList<String>();
        // Polls every 100 ms for up to 20 seconds, and stops after the first round that recorded a
        // message.
        for (int i = 0; i < 200 && shown.isEmpty(); i++) {
            Thread.sleep(100);
            // Windows are read on the event thread. Setting the pane's value to OK closes its
            // dialog so the program can go on.
            SwingUtilities.invokeAndWait(() -> {
                for (Window w : Window.getWindows()) {
                    JOptionPane pane = w.isShowing() && w instanceof JDialog ? find((JDialog) w) : null;
                    if (pane != null) {
                        shown.add(pane.getMessage().toString());
                        pane.setValue(JOptionPane.OK_OPTION);
                    }
                }
            });
        }
        assertTrue(shown.toString(), shown.get(0).startsWith("The license can only manage up to 1 appliances."));
        assertEquals(1, Top.getApplianceList().getAllAppliances().size());
        Appliance appl = (Appliance) Top.getApplianceList().getAllAppliances().get(0);
        // Waits up to 10 seconds for the listed appliance to reach the availability that the
        // assertion expects.
        for (int i = 0; i < 100 && appl.availability.intValue() != 6; i++)
            Thread.sleep(100);
        assertEquals(6, appl.availability.intValue()); // logged in with the status passphrase
        int frames = 0;
        for (Frame f : Frame.getFrames())
            if (f instanceof ApplianceDetailFrame && f.isShowing())
                frames++;
        assertEquals(1, frames);
        appliance.stop();
    }

    /**
     * Depth-first search for the first JOptionPane inside C. A child that contains one is searched
     * twice, once to test and once to return it, and both searches find the same pane.
     */
    private static JOptionPane find(java.awt.Container c) {
        for (java.awt.Component k : c.getComponents()) {
            if (k instanceof JOptionPane)
                return (JOptionPane) k;
            if (k instanceof java.awt.Container && find((java.awt.Container) k) != null)
                return find((java.awt.Container) k);
        }
        return null;
    }
}
