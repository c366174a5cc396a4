package com.welnofen.cpm.client;

import static org.junit.Assert.assertEquals;

import com.oblato.cpm_vclass.client.appliance.hostWatch.HostWatchFrame;
import com.welnofen.cpm.client.appliance.detail.ApplianceDetailFrame;

import java.awt.Frame;
import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import standin.appliance.ApplianceStandIn;

/** -hw -appl ip passphrase: HostWatch alone, without the appliance window. */
public class MainHostWatchTest {

    @Test
    public void hostWatchAlone() throws Exception {
        File home = Files.createTempDirectory("fsm").toFile();
        System.setProperty("APPDATA_TOP", home.getPath());
        File state = new File(home, "appliance.xml");
        Files.copy(new File("stubs/standin/appliance/state-12.xml").toPath(), state.toPath());
        ApplianceStandIn appliance = ApplianceStandIn.start(0, state);
        System.setProperty("appliance.port", String.valueOf(appliance.getPort()));

        Main.main(new String[] {"-hw", "-appl", "127.0.0.1", "readonly"});

        int hostWatch = 0, detail = 0;
        for (int i = 0; i < 50 && hostWatch == 0; i++) {
            Thread.sleep(100);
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
