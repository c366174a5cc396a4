package com.oblato.cpm_vclass.server.net;

import static org.junit.Assert.assertEquals;

import com.oblato.cpm_vclass.rmi.DVclassApplianceMgmtSettings;
import com.oblato.cpm_vclass.util.plugin.VclassPlugin;
import com.welnofen.cpm.rmi.DApplianceBasicInfo;
import com.welnofen.cpm.rmi.DApplianceConfigInfo;
import com.welnofen.cpm.rmi.DApplianceRTInfo;
import com.welnofen.cpm.rmi.DSession;
import com.welnofen.cpm.server.LightServer;
import com.welnofen.cpm.server.account.SessionManager;
import com.welnofen.cpm.server.status.StatusManager;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.appliance.ApplianceStandIn;

/**
 * The server's own login of an appliance (management settings, login task, handshake) against the
 * appliance stand-in on this machine, as the connect dialog starts it.
 */
public class ApplianceLoginTest {

    private static long sid;
    private ApplianceStandIn appliance;
    private DApplianceBasicInfo appl;

    @BeforeClass
    public static void startServer() throws Exception {
        new VclassPlugin(); // the client plugin registers the product table this way
        LightServer.init(false, null, null, null, null, null, false, null);
        sid = ((DSession) LightServer.getAccountManager().login("default", "cpmadmin", "<server-password>").getData()).sid;
    }

    /** Starts the stand-in on a copy of a shipped state and connects to it as the dialog does. */
    private void connect(String state, String passphrase) throws Exception {
        File copy = File.createTempFile("appliance", ".xml");
        copy.deleteOnExit();
        Files.copy(new File("stubs/standin/appliance/" + state).toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
        appliance = ApplianceStandIn.start(0, copy);
        System.setProperty("appliance.port", String.valueOf(appliance.getPort()));

        DApplianceConfigInfo info = new DApplianceConfigInfo();
        info.name = "127.0.0.1";
        info.type = VclassPlugin.APPL_TYPE_VCLASS;
        info.model = "Generic";
        info.version = "0.0";
        info.groupId = 1;
        appl = (DApplianceBasicInfo) LightServer.getApplianceManager().addAppliance(sid, info.exportBasicData()).getData();
        DVclassApplianceMgmtSettings settings = new DVclassApplianceMgmtSettings();
        settings.applId = appl.getId();
        settings.mgmtMode = 0;
        settings.mgmtIp = "127.0.0.1";
        settings.userId = "status";
        settings.rsPassword = passphrase;
        settings.domain = "appliance-DB";
        LightServer.getAgentManager().setApplMgmtSettings(sid, settings);
    }

    /** Waits for the login task to bring the appliance to one of the given availabilities. */
    private int awaitAvailability(int a, int b) throws Exception {
        long did = SessionManager.getSDId(sid);
        int avail = -1;
        for (int i = 0; i < 100 && avail != a && avail != b; i++) {
            Thread.sleep(100);
            avail = StatusManager.getInstance().getApplianceStatus(did, appl.getId()).availability;
        }
        return avail;
    }

    @After
    public void disconnect() throws Exception {
        LightServer.getApplianceManager().deleteAppliance(sid, appl);
        appliance.stop();
    }

    @Test
    public void loginAndHandshakeWithTheXmlRpcPersona() throws Exception {
        connect("state-12.xml", "readonly");
        assertEquals(6, awaitAvailability(6, 4)); // known
        DApplianceRTInfo info = StatusManager.getInstance().getApplianceInfo(SessionManager.getSDId(sid), appl.getId());
        assertEquals("T10-W", info.model);
        assertEquals("12.9", info.version);
        assertEquals("standin-12", info.name);
    }

    @Test
    public void loginAndHandshakeWithTheCmmPersona() throws Exception {
        connect("state-10.xml", "readonly");
        assertEquals(6, awaitAvailability(6, 4));
        DApplianceRTInfo info = StatusManager.getInstance().getApplianceInfo(SessionManager.getSDId(sid), appl.getId());
        assertEquals("T10", info.model);
        assertEquals("10.2", info.version);
        assertEquals("standin-10", info.name); // sysName, read over tunnelled SNMP
    }

    @Test
    public void wrongPassphraseMakesTheAppliancePasswordInvalid() throws Exception {
        connect("state-12.xml", "not-the-passphrase");
        // 4 is the availability the appliance window answers with the invalid-passphrase dialog
        assertEquals(4, awaitAvailability(6, 4));
    }
}
