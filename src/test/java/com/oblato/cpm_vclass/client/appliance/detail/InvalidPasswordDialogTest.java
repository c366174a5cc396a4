package com.oblato.cpm_vclass.client.appliance.detail;

import static org.junit.Assert.assertTrue;

import java.awt.Window;

import javax.swing.JDialog;

import org.junit.Test;

import testsupport.Screens;

/**
 * Started with a wrong passphrase ("-appl 127.0.0.1 wrong"), the appliance refuses the login and
 * the appliance window answers with the program's invalid-passphrase message, then opens the
 * connect dialog again with what was stored.
 */
public class InvalidPasswordDialogTest {

    @Test
    public void wrongPassphraseGetsTheInvalidPassphraseDialog() throws Exception {
        Screens.startConsole("state-12.xml", "-appl", "127.0.0.1", "not-the-passphrase");
        VclassApplianceDetailFrame frame = Screens.await(VclassApplianceDetailFrame.class);

        // The first dialog to show after the frame is expected to be the error message.
        JDialog message = Screens.await(JDialog.class);
        Screens.awaitText(message, Resource.getString("VclassApplianceDetailFrame.error.password"));
        Screens.click(message, "OK");

        // Polls for up to about 10 s.
        for (int i = 0; i < 100 && !reopened(frame); i++)
            Thread.sleep(100);
        assertTrue("connect dialog opened again", reopened(frame));
    }

    // The connect dialog, owned by the appliance window, with the stored user filled in
    private static boolean reopened(VclassApplianceDetailFrame frame) throws Exception {
        for (Window w : frame.getOwnedWindows()) {
            // Hidden windows count as empty text, so a dialog that is disposed or not yet shown
            // does not match.
            String shown = w.isShowing() ? Screens.text(w) : "";
            if (shown.contains("127.0.0.1") && shown.contains("status"))
                return true;
        }
        return false;
    }
}
