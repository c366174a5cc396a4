package com.oblato.cpm_vclass.client.appliance.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.oblato.cpm_vclass.client.appliance.VclassAppliance;
import com.oblato.cpm_vclass.client.appliance.detail.VclassApplianceDetailFrame;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import testsupport.ActionDriver;
import testsupport.StandInServer;

/**
 * Reboot, shut down, restart and the HA operations on the 10.x persona (CMM): the appliance drops
 * its sessions, and the server logs in again after a restart.
 */
public class PowerAndHaCmmTest {

    /**
     * Static and set once in connect, so both tests act on the same appliance and read one
     * accumulated log.
     */
    private static StandInServer s;
    private static VclassAppliance appl;
    private ActionDriver d;

    @BeforeClass
    public static void connect() throws Exception {
        s = StandInServer.connect("state-10.xml", "readonly");
        // Stops the class before any test runs unless awaitAvailability(6, 4) returns 6.
        assertEquals(6, s.awaitAvailability(6, 4));
        appl = ActionDriver.clientAppliance(s);
    }

    @AfterClass
    public static void disconnect() throws Exception {
        s.disconnect();
    }

    @Before
    public void driver() {
        // A new driver per test, so its window and the messages it records start empty.
        d = new ActionDriver();
    }


    /** Reboot, shut down and restart; the server logs in again 10 s after a restart. */
    @Test
    public void rebootShutDownRestart() throws Exception {
        d.shows(new ShutdownApplianceAction(appl, d.frame), "Shut Down Appliance: The appliance is shutting down.");
        d.shows(new RebootApplianceAction(appl, d.frame), "Reboot Appliance: The appliance is rebooting.");
        d.shows(new RestartAction(appl, d.frame), "Restart: The appliance is restarting.");
        // The log is read once, after all three actions, so each check covers every record made so
        // far.
        String log = s.stateText();
        // The shutdown leaves two records, cmm 1/211 and cmm 4/2, and both must be present.
        assertTrue(log.contains("what=\"cmm 1/211\"") && log.contains("what=\"cmm 4/2\""));
        assertTrue(log.contains("what=\"cmm 4/1\""));
        assertTrue(log.contains("what=\"cmm 4/5\""));
        // 11000 ms leaves one second of margin over the 10 s the server waits before logging in
        // again.
        Thread.sleep(11000); // the appliance dropped the server's session: it logs in again
        // A successful time sync here proves that the server's new session works.
        d.shows(new SyncTimeApplianceAction(appl, d.frame), "Synchronize Time: The appliance time is synchronized with this computer.");
    }


    @Test
    public void highAvailability() throws Exception {
        // Tools of the appliance window and its High Availability submenu: each operation under a label of its own
        JMenu tools = ActionDriver.find(new VclassApplianceDetailFrame(appl).getJMenuBar(), JMenu.class, "Tools");
        JMenu ha = ActionDriver.find(tools.getPopupMenu(), JMenu.class, "High Availability");
        List<String> items = new ArrayList<String>();
        for (int i = 0; i < ha.getItemCount(); i++)
            items.add(ha.getItem(i).getText());
        // The order of the submenu items is part of the check, because the joined string must
        // match exactly.
        assertEquals("[Restore Defaults, Synchronize HA Peers, Force HA Failover by Restart, Force HA Failover, Restart HA Peer]", items.toString());
        assertTrue(ActionDriver.find(tools.getPopupMenu(), JMenuItem.class, "Event Notification...") != null);
        // Two messages are expected here: the confirmation prompt and then the result.
        d.shows(new EnableSecondaryAction(appl, d.frame), "Confirm: The appliance is reset to its default settings and restarts. Continue?",
            "Restore Defaults: The appliance restarts with its default settings.");
        d.shows(new HotSyncHaAction(appl, d.frame), "Synchronize HA Peers: The HA peers are synchronizing.");
        d.shows(new HaRestartPeerAction(appl, d.frame), "Restart HA Peer: The HA peer is restarting.");
        d.shows(new HaForceFailoverAdminAction(appl, d.frame), "Confirm Failover: The HA peer takes over and this appliance becomes the backup. Continue?",
            "Force Failover: The failover has started.");
        // Both failover actions show identical messages, so only the records checked below tell
        // them apart.
        d.shows(new HaForceFailoverAction(appl, d.frame), "Confirm Failover: The HA peer takes over and this appliance becomes the backup. Continue?",
            "Force Failover: The failover has started.");
        String log = s.stateText();
        // The record number is passed as the assertion message, so a failure names the missing
        // one.
        for (String msg : new String[] {"4/103", "4/523", "4/524", "4/528", "4/526", "4/5"})
            assertTrue(msg, log.contains("what=\"cmm " + msg + "\""));
    }
}
