package com.oblato.cpm_vclass.server.net;

import static org.junit.Assert.assertEquals;

import com.welnofen.cpm.rmi.DApplianceMgmtSettings;
import com.welnofen.cpm.rmi.DApplianceRTInfo;
import com.welnofen.cpm.server.LightServer;
import com.welnofen.cpm.server.account.SessionManager;
import com.welnofen.cpm.server.status.StatusManager;

import java.util.Vector;

import org.junit.After;
import org.junit.Test;

import testsupport.StandInServer;

/**
 * The server's own login of an appliance (management settings, login task, handshake) against the
 * appliance stand-in on this machine, as the connect dialog starts it.
 */
public class ApplianceLoginTest {

    private StandInServer s;

    @After
    public void disconnect() throws Exception {
        s.disconnect();
    }

    /** Connects with the status passphrase and checks what the handshake brought from the state. */
    private void loginAndHandshake(String state, String model, String version, String name) throws Exception {
        s = StandInServer.connect(state, "readonly");
        assertEquals(6, s.awaitAvailability(6, 4)); // known
        DApplianceRTInfo info = StatusManager.getInstance().getApplianceInfo(SessionManager.getSDId(StandInServer.serverSid()), s.appl.getId());
        assertEquals(model, info.model);
        assertEquals(version, info.version);
        assertEquals(name, info.name);
        // a session that starts tracking management settings gets the current ones back
        Vector current = (Vector) LightServer.getAgentManager().trackMgmtSettings(StandInServer.serverSid()).getData();
        LightServer.getAgentManager().stopTrackingMgmtSettings(StandInServer.serverSid());
        assertEquals(1, current.size());
        assertEquals(s.appl.getId(), ((DApplianceMgmtSettings) current.get(0)).applId);
    }

    @Test
    public void loginAndHandshakeWithBothPersonas() throws Exception {
        loginAndHandshake("state-12.xml", "T10-W", "12.9", "standin-12"); // XML-RPC
        disconnect();
        loginAndHandshake("state-10.xml", "T10", "10.2", "standin-10"); // CMM; the name comes over tunnelled SNMP
    }

    @Test
    public void wrongPassphraseMakesTheAppliancePasswordInvalid() throws Exception {
        s = StandInServer.connect("state-12.xml", "not-the-passphrase");
        // 4 is the availability the appliance window answers with the invalid-passphrase dialog
        assertEquals(4, s.awaitAvailability(6, 4));
    }
}
