package com.oblato.cpm_vclass.client.appliance.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.oblato.cpm_vclass.client.appliance.VclassAppliance;
import com.oblato.cpm_vclass.client.appliance.action.SyncFeatureKeyApplianceAction;
import com.oblato.cpm_vclass.client.appliance.detail.LicensePanel;
import com.oblato.cpm_vclass.client.appliance.detail.VclassApplianceDetailFrame;
import com.oblato.cpm_vclass.rmi.AgentCommandUtil;
import com.oblato.cpm_vclass.rmi.DAgentManagerCommand;
import com.welnofen.cpm.rmi.DApplianceActiveFeature;
import com.welnofen.cpm.rmi.DApplianceLicense;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.After;
import org.junit.Test;

import testsupport.ActionDriver;
import testsupport.StandInServer;

/**
 * View > Feature Keys against the appliance stand-in, for both personas: the keys and active
 * features the window shows, a key imported from text, and Tools > Synchronize Feature Key. The
 * stand-in only stores what is imported; no key here passes any check.
 */
public class FeatureKeysTest {

    /**
     * A key in the appliance's "Name: value" line form with two Feature lines. The one with "@"
     * carries an expiration.
     */
    private static final String KEY = "SerialNumber: 80C1000000012\nLicenseID: TEST-0002\nName: test\nModel: T10-W\n"
        + "Version: 1\nFeature: QOS\nFeature: AV@Jan-01-2030\nExpiration: never\nSignature: not-signed\n";

    private StandInServer s;

    @After
    public void disconnect() throws Exception {
        // s stays null if connect failed. After the explicit disconnect between personas, this
        // disconnects the second one.
        if (s != null)
            s.disconnect();
    }

    private void viewImportAndSync(String state, String licenseId, String avExpiration, String synced) throws Exception {
        s = StandInServer.connect(state, "readonly");
        assertEquals(6, s.awaitAvailability(6, 4));
        VclassAppliance appl = ActionDriver.clientAppliance(s);

        // what LicenseFrame.refresh asks for
        Vector licenses = (Vector) AgentCommandUtil.sendCommand(appl, DAgentManagerCommand.getGetApplianceLicensesCommand(appl.id)).getData();
        assertEquals(licenseId, ((DApplianceLicense) licenses.get(0)).licenseId);
        assertTrue(((DApplianceLicense) licenses.get(0)).features.contains("QOS"));
        Vector features = (Vector) AgentCommandUtil.sendCommand(appl, DAgentManagerCommand.getGetActiveFeatureCommand(appl.id)).getData();
        DApplianceActiveFeature av = null;
        // If several AV entries exist, the last one wins. With none, av stays null and the next
        // line throws.
        for (Object f : features)
            if (((DApplianceActiveFeature) f).feature.equals("AV"))
                av = (DApplianceActiveFeature) f;
        assertEquals(avExpiration, String.valueOf(av.expiration));

        // Import Feature Key: the text pasted in the dialog goes to the appliance as it is
        ImportLicenseDialog dialog = new ImportLicenseDialog(new ActionDriver().frame, appl);
        dialog.txtLicense.setText(KEY);
        dialog.doOk();
        assertEquals(0, dialog.getReturnCode());
        String recorded = s.stateText();
        // Only the start of the key and its LicenseID are checked in the record, not the whole
        // text.
        assertTrue(recorded, recorded.contains("what=\"cmm 4/601\">(license=S:SerialNumber: 80C1000000012") && recorded.contains("LicenseID: TEST-0002"));

        // Tools > Synchronize Feature Key, as the appliance window runs it, with the admin passphrase
        ActionDriver.readProfile(appl); // the configuration the action waits for
        Field first = LicensePanel.class.getDeclaredField("firstRefresh"); // the window's first refresh, 15 s after it opens, is over
        first.setAccessible(true);
        // The field is static, so this holds for every LicensePanel built later in the same JVM.
        first.set(null, false);
        VclassApplianceDetailFrame window = new VclassApplianceDetailFrame(appl);
        List<String> shown = new ActionDriver().run(new SyncFeatureKeyApplianceAction(appl, window, false), 1);
        window.dispose(); // its panels refresh no more
        assertEquals(Arrays.asList("Synchronize Feature Key: The feature key is synchronized."), shown);
        assertTrue(s.stateText(), s.stateText().contains(synced));
    }

    @Test
    public void viewImportAndSyncWithBothPersonas() throws Exception {
        // The 12.x state's AV expiry is midnight local time, so the expected seconds follow this
        // machine's zone. The 10.x value is a fixed number.
        viewImportAndSync("state-12.xml", "STANDIN-12-0001", String.valueOf(java.time.LocalDateTime.parse("2030-01-01T00:00:00")
            .atZone(java.util.TimeZone.getDefault().toZoneId()).toEpochSecond()), "what=\"action /lsd/license/sync\"");
        // Disconnect before the second persona connects; @After then disconnects the second.
        disconnect();
        viewImportAndSync("state-10.xml", "STANDIN-10-0001", "1893456000", "what=\"cmm 4/606\">(mgmt_sw_type=I:2)");
    }

    /** The key text as the appliance lists it: "Name: value" lines, blanks dropped, every Feature line kept. */
    @Test
    public void licenseTextIsParsedLineByLine() {
        // Surrounding blanks and the blank inside "test box" are dropped: the name reads
        // "testbox".
        DApplianceLicense l = new DApplianceLicense("  " + KEY.replace("Name: test", "Name: test box") + "  ");
        assertEquals("TEST-0002", l.licenseId);
        assertEquals("testbox", l.name);
        assertEquals("80C1000000012", l.serialNumber);
        assertEquals("never", l.expireTime);
        assertEquals("[QOS, AV@Jan-01-2030]", l.features.toString());
        assertEquals("not-signed", l.signature);
    }
}
