package com.oblato.cpm_vclass.client.appliance.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testsupport.ActionDriver.click;
import static testsupport.ActionDriver.find;

import com.welnofen.cpm.client.appliance.Appliance;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JTable;
import javax.swing.JTextArea;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import testsupport.ActionDriver;
import testsupport.StandInServer;

/**
 * The status report tab and its support dialog against the appliance stand-in: the report
 * (XML-RPC /diag/report, CLI "diagnose brief"), the support file, clearing the support log and the
 * fault reports (12.x only).
 */
public class StatusReportPanelTest {

    private static File top;
    private StandInServer s;
    /**
     * Its frame owns the dialogs, and run returns the texts of the messages an action shows.
     */
    private final ActionDriver driver = new ActionDriver();

    @BeforeClass
    public static void documents() throws Exception {
        top = Files.createTempDirectory("console").toFile(); // preferences go here
        // Set as system properties once, before any panel or dialog is created.
        System.setProperty("APPDATA_TOP", top.getPath());
        System.setProperty("APPDOCS_TOP", top.getPath());
    }

    @After
    public void disconnect() throws Exception {
        s.disconnect();
    }

    @Test
    public void reportSupportFileAndFaultReportsOf12x() throws Exception {
        Appliance appl = connect("state-12.xml");
        String report = report(appl);
        assertTrue(report, report.startsWith("Appliance standin-12 (T10-W)")); // the XML around it taken off
        assertTrue(report.endsWith("End of status report"));

        // The 12.x dialog has a fault report table; row 0 is an unsent crash, so Send is enabled.
        SupportLevelDialog dlg = new SupportLevelDialog(driver.frame, appl, true);
        JTable faults = find(dlg.getContentPane(), JTable.class);
        assertEquals(2, faults.getRowCount());
        assertEquals("Crash", faults.getValueAt(0, 0));
        assertEquals("No", faults.getValueAt(0, 3)); // not sent yet
        assertTrue(dlg.btnFaultReportSend.isEnabled());
        // Sending and then deleting all reports each show one message, checked by its ending.
        assertTrue(driver.run(click(dlg.btnFaultReportSend), 1).get(0).endsWith("The fault reports are sent."));
        assertTrue(driver.run(click(dlg.btnFaultReportDeleteAll), 1).get(0).endsWith("The fault reports are deleted."));
        supportFileAndClearLog(dlg, "action /logger/storage_clear");
        String log = s.stateText();
        assertTrue(log.contains("action /wgsync/fault_report") && log.contains("action /wgsync/fault_clear"));
    }

    @Test
    public void reportSupportFileAndClearLogOf10x() throws Exception {
        Appliance appl = connect("state-10.xml");
        // The 10.x report is plain text with no XML to strip, so the whole text is compared.
        assertEquals("Appliance T10 10.2, up 1 day.", report(appl));
        SupportLevelDialog dlg = new SupportLevelDialog(driver.frame, appl, true);
        assertEquals(null, find(dlg.getContentPane(), JTable.class)); // no fault reports before 11.9.3
        // On 10.x the clear is recorded as CMM message 4/115 instead of an XML-RPC action.
        File saved = supportFileAndClearLog(dlg, "cmm 4/115");
        assertEquals("support snapshot of standin-10", new String(Files.readAllBytes(saved.toPath()), "UTF-8"));
    }

    private Appliance connect(String state) throws Exception {
        s = StandInServer.connect(state, "readonly");
        assertEquals(6, s.awaitAvailability(6, 4));
        return s.listedAppliance();
    }

    private static String report(Appliance appl) throws Exception {
        // Built with a null owner; the text area is read right after refresh returns, so refresh
        // must fill it synchronously.
        StatusReportPanel panel = new StatusReportPanel(appl, null);
        panel.refresh(); // as the tab's timer does
        return find(panel, JTextArea.class).getText();
    }

    // Retrieve (to a file the user chose) and Clear, the way the dialog's buttons run them.
    private File supportFileAndClearLog(SupportLevelDialog dlg, String clearRecorded) throws Exception {
        // The name follows the state file, e.g. state-12.xml_support.tgz in the temporary
        // directory.
        File saved = new File(top, s.state.getName() + "_support.tgz");
        dlg.txtSupportFname.setText(saved.getPath());
        // retrieveAction saves to the path in the name field and reports its absolute path.
        List<String> shown = driver.run(dlg.retrieveAction, 1);
        assertEquals("Complete: The support file is saved to " + saved.getAbsolutePath(), shown.get(0));
        assertTrue(saved.length() > 0);
        assertTrue(driver.run(dlg.clearLogAction, 1).get(0).endsWith("The support logs are cleared."));
        assertTrue(s.stateText().contains(clearRecorded)); // done in a read-write session
        return saved;
    }
}
