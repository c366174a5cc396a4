package com.oblato.cpm_vclass.client.appliance.detail;

import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

import testsupport.Screens;
import testsupport.StandInServer;

/**
 * The program started as the README starts it with "-appl 127.0.0.1 readonly" against the 12.x
 * stand-in: it logs in, handshakes, loads the profile and opens the appliance window, whose front
 * panel shows the stand-in's state and follows it on refresh.
 */
public class FrontPanelTest {

    private static StandInServer s;
    private static VclassApplianceDetailFrame frame;

    @BeforeClass
    public static void start() throws Exception {
        s = Screens.startConsole("state-12.xml", "-appl", "127.0.0.1", "readonly");
        frame = Screens.await(VclassApplianceDetailFrame.class);
    }

    @Test
    public void showsTheAppliancesState() throws Exception {
        Screens.awaitText(frame,
            "standin-12", // system
            "Contact: admin@example.com", "Allowed packets: 1,000",
            "eth0: External [External] - 203.0.113.2", "eth1: Trusted [Trusted] - 10.0.1.1", // interfaces
            "CN=standin-12.example.com, O=Test lab: Valid", // certificates
            "Gateway: Branch-1", "bob - 192.168.113.2", // VPN tunnels and users
            "New antivirus signatures (1.1) are available.", // warnings
            "Antivirus: 3 of 960 viruses found");
    }

    @Test
    public void followsAChangedStateOnRefresh() throws Exception {
        Screens.awaitText(frame, "Contact: admin@example.com");
        String state = s.stateText();
        // a tester edits the stand-in's state file while the console runs
        Files.write(s.state.toPath(), state.replace("<contact>admin@example.com</contact>", "<contact>noc@example.com</contact>")
            .replace("<ip>203.0.113.2</ip>", "<ip>203.0.113.9</ip>").getBytes("UTF-8"));
        Screens.awaitText(frame, "Contact: noc@example.com", "eth0: External [External] - 203.0.113.9");
        Files.write(s.state.toPath(), state.getBytes("UTF-8"));
        Screens.awaitText(frame, "Contact: admin@example.com");
    }
}
