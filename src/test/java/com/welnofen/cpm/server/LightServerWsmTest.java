package com.welnofen.cpm.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.welnofen.cpm.rmi.IWsmPermissionsManager;
import com.welnofen.cpm.rmi.IWsmServerManager;
import com.welnofen.cpm.rmi.WsmPermissionConst;
import com.welnofen.cpm.server.wsm.WsmPermissionsManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.wsm.WsmStandIn;

/**
 * Start managed by a management server (-wsm): LightServer.init, called as Main calls it, gets the
 * device passwords and the user's permissions from the management-server stand-in on this machine.
 */
public class LightServerWsmTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File state;
    private WsmStandIn standIn;

    @Before
    public void startStandIn() throws Exception {
        state = tmp.newFile("wsm.properties");
        Files.write(state.toPath(), ("user.admin.password=pw\n"
                + "device.dev1.ro=statuspw\n"
                + "device.dev1.rw=adminpw\n"
                + "permissions.admin.dev1=104:2,200:1\n").getBytes(StandardCharsets.ISO_8859_1));
        standIn = new WsmStandIn(0, state);
        standIn.start();
        System.setProperty("wsm.port", String.valueOf(standIn.getPort()));
    }

    @After
    public void stopStandIn() throws Exception {
        standIn.close();
        System.clearProperty("wsm.port");
        WsmPermissionsManager.getInstance().setAllPermissions(WsmPermissionConst.PERMISSION_ALLOW);
    }

    @Test
    public void managedStartGetsPasswordsAndPermissionsAndWritesBack() throws Exception {
        String statusPassword = LightServer.init(false, "127.0.0.1", "127.0.0.1", "admin", "pw", "dev1", true, null);

        assertEquals("statuspw", statusPassword);
        IWsmServerManager wsm = LightServer.getWsmServerManager();
        assertEquals("adminpw", wsm.getDeviceAdminPassword());
        assertTrue(wsm.isFullyManaged());
        IWsmPermissionsManager permissions = LightServer.getWsmPermissionsManager();
        // The file gives admin 104:2 and 200:1 on dev1, which read back as allow and view-only.
        // 205 is not listed and is denied.
        assertTrue(permissions.isAllowPermission(104));
        assertTrue(permissions.isViewOnlyPermission(200));
        assertTrue(permissions.isDenyPermission(205));

        assertTrue(wsm.sendAuditLog(7));
        assertTrue(wsm.setNewPasswords("statuspw2", "adminpw2"));
        Properties saved = new Properties();
        try (InputStream in = new FileInputStream(state)) {
            saved.load(in);
        }
        assertEquals("statuspw2", saved.getProperty("device.dev1.ro"));
        assertEquals("adminpw2", saved.getProperty("device.dev1.rw"));
        assertTrue(saved.toString().contains("admin dev1 7 User initiated via FSM"));
    }

    @Test
    public void rejectedLoginStartsStandalone() {
        // Same call with a wrong password and the last flag false. Init returns null and keeps no
        // manager, and 205, denied in the managed start, is allowed here.
        String statusPassword = LightServer.init(false, "127.0.0.1", "127.0.0.1", "admin", "wrong", "dev1", false, null);

        assertNull(statusPassword);
        assertNull(LightServer.getWsmServerManager());
        assertTrue(LightServer.getWsmPermissionsManager().isAllowPermission(205));
    }
}
