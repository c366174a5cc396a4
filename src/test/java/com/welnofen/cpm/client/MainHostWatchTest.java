package com.welnofen.cpm.client;

import static org.junit.Assert.assertEquals;

import com.oblato.cpm_vclass.client.appliance.hostWatch.HostWatchFrame;
import com.welnofen.cpm.client.appliance.detail.ApplianceDetailFrame;

import java.awt.Frame;

import org.junit.Test;

import standin.appliance.ApplianceStandIn;
import testsupport.Screens;

/** -hw -appl ip passphrase: HostWatch alone, without the appliance window. */
public class MainHostWatchTest {

    @Test
    public void hostWatchAlone() throws Exception {
        ApplianceStandIn appliance = Screens.startConsole("state-12.xml", "-hw", "-appl", "127.0.0.1", "readonly").appliance;
        Screens.await(HostWatchFrame.class);

        // login, handshake and profile take under a second, HostWatch refreshes every 5 s: watch 8 s
        int hostWatch = 0, detail = 0;
        // Stops early only once a detail window shows. Otherwise it runs the full 80 × 100 ms = 8
        // s, which covers one HostWatch refresh.
        for (int i = 0; i < 80 && detail == 0; i++) {
            Thread.sleep(100);
            // Reset on each pass so only the last pass counts HostWatch windows. Detail windows
            // add up over all passes.
            hostWatch = 0;
            for (Frame f : Frame.getFrames()) {
                if (f.isShowing() && f instanceof HostWatchFrame)
                    hostWatch++;
                if (f.isShowing() && f instanceof ApplianceDetailFrame)
                    detail++;
            }
        }
        assertEquals(1, hostWatch);
        assertEquals(0, detail);
        appliance.stop();
    }
}
