/*
 * Exercises the passphrase change end to end against one server connection opened once for the
 * class. ActionDriver runs ChangePasswordAction, and its callback fills the
 * ChangePasswordsDialog's private fields by reflection and presses OK. Each step then checks the
 * server's state text. The steps depend on their order: the first changes the admin passphrase
 * away from "readwrite", which is why the second, still offering "readwrite", is refused. The last
 * step sends the plugin command directly from a session without rights and expects
 * NoPrivilegeException.
 */
package com.oblato.cpm_vclass.client.appliance.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.oblato.cpm_vclass.client.appliance.ChangePasswordsDialog;
import com.oblato.cpm_vclass.client.appliance.VclassAppliance;
import com.oblato.cpm_vclass.rmi.DAgentManagerCommand;
import com.welnofen.cpm.rmi.NoPrivilegeException;
import com.welnofen.cpm.server.LightServer;

import java.lang.reflect.Method;

import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import testsupport.ActionDriver;
import testsupport.StandInServer;

/**
 * Tools > Change Passphrase on the 10.x persona (CMM): the status and admin passphrases change on
 * the appliance, the server logs in again with the new one, and a wrong current passphrase is
 * refused with the program's own message.
 */
public class ChangePassphrasesCmmTest {

    /**
     * Shared by the class: set in connect and released in disconnect, so the test sees one server
     * and one appliance throughout.
     */
    private static StandInServer s;
    private static VclassAppliance appl;
    private ActionDriver d;

    @BeforeClass
    public static void connect() throws Exception {
        s = StandInServer.connect("state-10.xml", "readonly");
        // The test goes on only once awaitAvailability returns 6, the same check repeated after
        // the change to prove the server logged in again.
        assertEquals(6, s.awaitAvailability(6, 4));
        appl = ActionDriver.clientAppliance(s);
    }

    @AfterClass
    public static void disconnect() throws Exception {
        s.disconnect();
    }

    @Before
    public void driver() {
        // A fresh driver for each test, so callbacks and the passphrase set on one driver never
        // carry over.
        d = new ActionDriver();
    }


    @Test
    public void changePassphrases() throws Exception {
        d.other = w -> {
            // The callback can fire more than once for the same window; naming the dialog
            // "answered" makes sure its fields are typed and OK is pressed only the first time.
            if (w instanceof ChangePasswordsDialog && !"answered".equals(w.getName())) {
                w.setName("answered");
                type(w, "txtStatus", "status-pass1");
                type(w, "txtStatusC", "status-pass1");
                type(w, "txtAdmin", "admin-pass1");
                type(w, "txtAdminC", "admin-pass1");
                // Queued rather than called here, so doOk runs on the event queue after this
                // callback has returned.
                SwingUtilities.invokeLater(() -> ok(w)); // the dialog's OK
            }
        };
        d.shows(new ChangePasswordAction(appl, d.frame), "Change Passphrases: The passphrases are changed.");
        String state = s.stateText();
        assertTrue(state.contains("<user name=\"status\" password=\"status-pass1\" />"));
        assertTrue(state.contains("<user name=\"admin\" password=\"admin-pass1\" rw=\"true\" />"));
        assertTrue(state.contains("what=\"cmm 4/305\">(name=S:admin)(privilege=I:2)(password=S:admin-pass1)"));
        assertEquals(6, s.awaitAvailability(6, 4)); // logged in again with the new status passphrase

        d.other = w -> {
            if (w instanceof ChangePasswordsDialog && !"answered".equals(w.getName())) {
                w.setName("answered");
                type(w, "txtAdmin", "admin-pass2");
                type(w, "txtAdminC", "admin-pass2");
                SwingUtilities.invokeLater(() -> ok(w));
            }
        };
        // The driver answers the read-write prompt with this; after the first step the admin
        // passphrase is "admin-pass1", so the appliance must reject it.
        d.passphrase = "readwrite"; // no longer the current one
        d.shows(new ChangePasswordAction(appl, d.frame),
            "Cannot Change Passphrases: Error: Unable to change passwords:\nInvalid passphrase for admin");
        // A refused change must leave the new passphrase nowhere in the state.
        assertFalse(s.stateText().contains("admin-pass2"));

        // a session without the right to control the appliance is refused
        long sid = StandInServer.sessionWithoutRights();
        try {
            // Goes straight through the plugin manager, bypassing the dialog, so the privilege
            // check is the only thing that can stop it; reaching fail means it did not.
            LightServer.getPluginManager().sendPluginCommand(sid, new DAgentManagerCommand.ChangeAccountPassword(appl.id, "admin-pass1", null, "admin-pass3"));
            fail("passphrase changed without the right");
        } catch (NoPrivilegeException e) {
            assertFalse(s.stateText().contains("admin-pass3"));
        }
    }

    /**
     * Sets the text of the named private JPasswordField by reflection; the name must match a field
     * declared on ChangePasswordsDialog. Checked reflection errors are wrapped so the lambda
     * callers need not declare them.
     */
    private static void type(Object dialog, String field, String text) {
        try {
            java.lang.reflect.Field f = ChangePasswordsDialog.class.getDeclaredField(field);
            f.setAccessible(true);
            ((JPasswordField) f.get(dialog)).setText(text);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Invokes the dialog's private doOk by reflection, the same handler its OK button runs.
     */
    private static void ok(Object dialog) {
        try {
            Method ok = ChangePasswordsDialog.class.getDeclaredMethod("doOk");
            ok.setAccessible(true);
            ok.invoke(dialog);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
