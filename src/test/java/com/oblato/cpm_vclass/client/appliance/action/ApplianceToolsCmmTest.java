package com.oblato.cpm_vclass.client.appliance.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.oblato.cpm_vclass.client.appliance.DebugLogDialog;
import com.oblato.cpm_vclass.client.appliance.VclassAppliance;
import com.oblato.cpm_vclass.client.appliance.detail.FrontPanel;
import com.oblato.cpm_vclass.client.appliance.detail.VclassApplianceDetailFrame;
import com.oblato.cpm_vclass.rmi.AgentCommandUtil;
import com.oblato.cpm_vclass.rmi.DAgentManagerCommand;
import com.oblato.cpm_vclass.server.net.VclassNetAgent;
import com.welnofen.cpm.client.common.CUtil;
import com.welnofen.cpm.rmi.CpmException;
import com.welnofen.cpm.rmi.DProfileInfo;
import com.welnofen.cpm.server.LightServer;

import java.awt.Component;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JSlider;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import testsupport.ActionDriver;
import testsupport.Screens;
import testsupport.StandInServer;

/**
 * The Tools operations on the 10.x persona (CMM and CLI), run as the appliance window runs them,
 * plus the branches they rest on: read-write access held by another administrator and a refused
 * passphrase. (Power and HA operations, which drop the appliance's sessions, and the passphrase
 * change are in their own classes.)
 */
public class ApplianceToolsCmmTest {

    private static StandInServer s;
    private static VclassAppliance appl;
    private ActionDriver d;

    @BeforeClass
    public static void connect() throws Exception {
        s = StandInServer.connect("state-10.xml", "readonly");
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
    public void vpnRekey() throws Exception {
        d.shows(new RekeyBovpnTunnelAction(appl, d.frame, true), "Rekey All Tunnels: The keys of the selected tunnels are expired. New keys are made.");
        RekeyBovpnTunnelAction tunnel = new RekeyBovpnTunnelAction(appl, d.frame, false);
        tunnel.setTunnelId(7);
        d.shows(tunnel, "Rekey Tunnel: The tunnel keys are expired. New keys are made.");
        String log = s.stateText();
        assertTrue(log.contains("what=\"cmm 4/966\">(type=I:1)</done>"));
        assertTrue(log.contains("what=\"cmm 4/967\">(tunnel-list-num=I:1)(tunnel-list=(tunnel-id=L:7))</done>"));
    }

    @Test
    public void syncTimeAndClearArpAndAlarm() throws Exception {
        d.shows(new SyncTimeApplianceAction(appl, d.frame), "Synchronize Time: The appliance time is synchronized with this computer.");
        d.shows(new ClearArpAction(appl, d.frame)); // the CLI answers nothing on success, and nothing is shown
        d.shows(new ClearAlarmAction(appl, d.frame));
        String log = s.stateText();
        assertTrue(log.contains("what=\"cmm 4/212\">(location=S:Test lab)(systemContact=S:admin@example.com)(timeZone=I:19)(year=I:"));
        assertTrue(log.contains("what=\"cli\">arp flush</done>"));
        assertTrue(log.contains("what=\"cli\">clear log-content user alarm</done>"));
    }

    @Test
    public void multiWanFailback() throws Exception {
        // multi-WAN is on in the profile: the window shows the button once the appliance reports failback pending
        ActionDriver.readProfile(appl);
        VclassApplianceDetailFrame window = new VclassApplianceDetailFrame(appl);
        Files.write(s.state.toPath(), s.stateText().replace("(failback_status=I:0)", "(failback_status=I:1)").getBytes("UTF-8"));
        FrontPanel front = ActionDriver.find(window.getContentPane(), FrontPanel.class);
        for (int i = 0; i < 50 && !window.getWanFailbackBtn().isVisible(); i++) { // the edit dropped the server's session: it logs in again
            Thread.sleep(i == 0 ? 0 : 100);
            front.refresh();
        }
        assertTrue(window.getWanFailbackBtn().isVisible());
        d.shows(new MultiwanFailbackAction(appl, d.frame), "Fail Back to Primary WAN: The failback to the primary WAN has started.");
        assertTrue(s.stateText().contains("what=\"cmm 4/950\""));
    }

    /** Tools > Diagnostic Log Level: the levels the appliance reports (a slider shows each less one); CMM raised and applied. */
    @Test
    public void diagnosticLogLevel() throws Exception {
        List<Integer> shown = new ArrayList<Integer>();
        d.other = w -> {
            JSlider cmm = ActionDriver.find(w, JSlider.class);
            if (!shown.isEmpty() || cmm == null) {
                Screens.click(w, "Close");
                return;
            }
            for (Component c : cmm.getParent().getComponents())
                if (c instanceof JSlider && c.isVisible())
                    shown.add(((JSlider) c).getValue());
            cmm.setValue(4);
            Screens.click(w, "Apply");
        };
        d.run(new DebugLogApplianceAction(appl, d.frame), 0);
        assertEquals(Arrays.asList(2, 1, 3, 1, 1), shown); // CMM, IKE, NM, PMM, HAM
        assertTrue(s.stateText().contains("what=\"cmm 4/272\">(trafficFlag=I:-1)(eventFlag=I:1)(cmmLevel=I:5)(ikeLevel=I:2)(nmLevel=I:4)(pmmLevel=I:2)(haLevel=I:2)"));
    }

    /** Diagnostic Log Level > Save: the trace log comes block by block; a file outside the server's temporary folder is refused. */
    @Test
    public void saveTraceLog() throws Exception {
        File saved = File.createTempFile("trace", ".rsl", new File("target"));
        saved.delete();
        d.other = w -> {
            JFileChooser chooser = ActionDriver.find(w, JFileChooser.class);
            if (chooser != null) {
                chooser.setSelectedFile(saved);
                chooser.approveSelection();
            } else if (w instanceof DebugLogDialog && !"saving".equals(w.getName())) {
                w.setName("saving");
                Screens.click(w, "Save");
            } else if (w instanceof DebugLogDialog && !d.shown.isEmpty())
                Screens.click(w, "Close");
        };
        d.shows(new DebugLogApplianceAction(appl, d.frame), "Diagnostic Log: The diagnostic log is saved to " + saved.getPath());
        assertEquals("support snapshot of standin-10", new String(Files.readAllBytes(saved.toPath()), "UTF-8"));
        try {
            LightServer.getAgentManager().getFileBlock(StandInServer.serverSid(), appl.name, saved.getAbsolutePath(), 0);
            fail("a file outside the temporary folder is sent");
        } catch (CpmException e) {
            assertTrue(saved.delete()); // still there
        }
    }

    /** The profile the server fetches from the appliance, downloaded by the name it gives; its copy then goes. */
    @Test
    public void applianceProfile() throws Exception {
        DProfileInfo info = (DProfileInfo) AgentCommandUtil.sendCommand(appl, DAgentManagerCommand.getGetApplianceProfileCommand(appl.id, true)).getData();
        File local = File.createTempFile("profile", ".xml", new File("target"));
        CUtil.getFileFromAppliance(LightServer.getAgentManager(), StandInServer.serverSid(), appl.name, info.fileName, local.getPath());
        assertTrue(new String(Files.readAllBytes(local.toPath()), "UTF-8").startsWith("<profile><rs-version>7</rs-version>"));
        assertFalse(new File(info.fileName).exists());
        local.delete();
    }

    /** Another administrator holds read-write access: the program asks to log that session out. */
    @Test
    public void readWriteHeldByAnotherAdministrator() throws Exception {
        // the other administrator's read-write session (another console on this machine)
        String other = VclassNetAgent.loginNewSession(StandInServer.serverSid(), appl.id, true, "readwrite", false).getSid();
        String prompt = "Log Off Session: Another read-write session is open from 127.0.0.1\nLog off this session?";
        d.confirmAnswer = JOptionPane.NO_OPTION;
        d.shows(new MultiwanFailbackAction(appl, d.frame), prompt);
        assertFalse(s.stateText().contains("cmm 1/4"));
        d.confirmAnswer = JOptionPane.YES_OPTION;
        d.shows(new MultiwanFailbackAction(appl, d.frame), prompt, "Fail Back to Primary WAN: The failback to the primary WAN has started.");
        assertTrue(s.stateText().contains("what=\"cmm 1/4\">(peer_sid=S:" + other + ")</done>"));
    }

    @Test
    public void refusedPassphrase() throws Exception {
        d.passphrase = "not-the-passphrase";
        int rekeys = s.stateText().split("cmm 4/966").length;
        d.shows(new RekeyBovpnTunnelAction(appl, d.frame, true),
            "Cannot Rekey: Error: Unable to force rekey of all tunnels.\nInvalid passphrase for admin");
        assertEquals(rekeys, s.stateText().split("cmm 4/966").length); // nothing sent
    }

}
