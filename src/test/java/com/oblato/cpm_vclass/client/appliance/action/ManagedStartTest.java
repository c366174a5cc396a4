package com.oblato.cpm_vclass.client.appliance.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.oblato.cpm_vclass.client.appliance.VclassAppliance;
import com.welnofen.cpm.client.common.ReadWriteOpDialog;

import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.AbstractAction;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.wsm.WsmStandIn;
import testsupport.ActionDriver;
import testsupport.StandInServer;

/**
 * -wsm 127.0.0.1 -login admin -pw pw -id dev1 -ip 127.0.0.1 -mng: the status passphrase, the admin
 * passphrase and the user's permissions come from the management server stand-in; a denied
 * operation is refused, an allowed one runs and is audited there; a plain passphrase prompt on the
 * same window afterwards takes the passphrase the user types.
 */
public class ManagedStartTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void passwordsAndPermissionsFromTheManagementServer() throws Exception {
        System.setProperty("APPDATA_TOP", java.nio.file.Files.createTempDirectory("fsm").toString()); // own preferences
        File wsmState = tmp.newFile("wsm.properties");
        Files.write(wsmState.toPath(), ("user.admin.password=pw\n"
                + "device.dev1.ro=readonly\n"
                + "device.dev1.rw=readwrite\n"
                + "permissions.admin.dev1=228:2,227:0\n").getBytes(StandardCharsets.ISO_8859_1));
        WsmStandIn wsm = new WsmStandIn(0, wsmState);
        wsm.start();
        System.setProperty("wsm.port", String.valueOf(wsm.getPort()));

        // init returns the status passphrase, and connect then uses it in place of a literal.
        String statusPassword = StandInServer.init(false, "127.0.0.1", "admin", "pw", "dev1", true, null);
        StandInServer s = StandInServer.connect("state-12.xml", statusPassword);
        assertEquals(6, s.awaitAvailability(6, 4));
        VclassAppliance appl = ActionDriver.clientAppliance(s);

        ActionDriver d = new ActionDriver();
        // Each action gets a fresh driver, so one run's messages never count toward the next.
        assertEquals("[Cannot Clear ARP Cache: You do not have permission to do this.]", d.run(new ClearArpAction(appl, d.frame), 1).toString());
        d = new ActionDriver();
        d.run(new ClearAlarmAction(appl, d.frame), 2);
        assertTrue(d.shown.toString(), s.stateText().contains("/alarm/clear"));
        assertTrue(new String(Files.readAllBytes(wsmState.toPath()), StandardCharsets.ISO_8859_1).contains("admin dev1 40 "));
        // the plain passphrase prompt on the same window, after the one filled from the management server
        String[] typed = new String[1];
        // The driver and window are the same ones used for the managed run. The result goes into
        // an array because the lambda can only capture effectively final locals.
        final ActionDriver same = d;
        same.run(new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                ReadWriteOpDialog.showDialog(same.frame, password -> typed[0] = password, false);
            }
        }, 0);
        assertEquals("readwrite", typed[0]);
        wsm.close();
    }
}
