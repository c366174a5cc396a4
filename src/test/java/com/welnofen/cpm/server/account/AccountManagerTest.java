/*
 * Logs in to the in-process account manager as the default user. A session registered for settings
 * changes gets one event from grabEObjects and an empty list once drained, and time-stamping works
 * until logout and throws after it. A wrong password throws, and with every permission denied an
 * appliance delete throws NoPrivilegeException. Permissions live in a single shared manager, so
 * they are reset to allow after each test.
 */
package com.welnofen.cpm.server.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.oblato.cpm_vclass.rmi.DVclassApplianceMgmtSettings;
import com.welnofen.cpm.rmi.Const;
import com.welnofen.cpm.rmi.CpmException;
import com.welnofen.cpm.rmi.DApplianceBasicInfo;
import com.welnofen.cpm.rmi.DSession;
import com.welnofen.cpm.rmi.EObject;
import com.welnofen.cpm.rmi.ErrorCode;
import com.welnofen.cpm.rmi.IAccountManager;
import com.welnofen.cpm.rmi.NoPrivilegeException;
import com.welnofen.cpm.rmi.WsmPermissionConst;
import com.welnofen.cpm.server.appliance.ApplianceManager;
import com.welnofen.cpm.server.net.NetAgent;
import com.welnofen.cpm.server.wsm.WsmPermissionsManager;

import java.util.Vector;

import org.junit.After;
import org.junit.Test;

/**
 * Login to the in-process server, its session's events and its rights.
 */
public class AccountManagerTest {

    private IAccountManager accounts = AccountManager.getInstance();

    @After
    public void allowAll() {
        WsmPermissionsManager.getInstance().setAllPermissions(WsmPermissionConst.PERMISSION_ALLOW);
    }

    /**
     * Returns the session id held by the DSession that comes back as the login result's data.
     */
    private long login() throws Exception {
        return ((DSession) accounts.login("default", "cpmadmin", "127.0.0.1").getData()).sid;
    }

    @Test
    public void loginGrabEventsAndKeepSession() throws Exception {
        // Also called first, so this test does not rely on permissions left by an earlier test.
        allowAll();
        long sid = login();

        // the session hears of changed management settings, and grabEObjects drains them
        NetAgent.addMgmtSettingsListener(sid);
        DVclassApplianceMgmtSettings settings = new DVclassApplianceMgmtSettings();
        NetAgent.setApplMgmtSettings(settings);
        Vector events = (Vector) accounts.grabEObjects(sid).getData();
        assertEquals(1, events.size());
        EObject eo = (EObject) events.get(0);
        assertEquals(Const.CBE_APPLIANCE_MGMT_SETTINGS_UPDATED, eo.getType());
        // An identity check: the event carries the very settings object that was set, not a copy.
        assertTrue(eo.getData() == settings);
        // A second grab finds nothing, which shows that grabbing removes the events it returns.
        assertTrue(((Vector) accounts.grabEObjects(sid).getData()).isEmpty());

        assertEquals(0, accounts.timeStampSession(sid).getRc());
        accounts.logout(sid);
        try {
            accounts.timeStampSession(sid);
            fail("session still alive after logout");
        } catch (CpmException e) {
            // expected
        }
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        try {
            accounts.login("default", "wrong", "127.0.0.1");
            fail("login with a wrong password");
        } catch (CpmException e) {
            // expected
        }
    }

    @Test
    public void deniedPermissionRefusesTheAction() throws Exception {
        WsmPermissionsManager.getInstance().setAllPermissions(WsmPermissionConst.PERMISSION_DENY);
        long sid = login();
        try {
            // An empty DApplianceBasicInfo is used because the permission check is expected to
            // refuse before the appliance matters.
            ApplianceManager.getInstance().deleteAppliance(sid, new DApplianceBasicInfo());
            fail("appliance deleted without the right");
        } catch (NoPrivilegeException e) {
            assertEquals(ErrorCode.ERR_NO_PRIVILEGE, e.getErrorCode());
        } finally {
            // Logged out in finally, so the session ends whether the delete was refused or not.
            accounts.logout(sid);
        }
    }
}
