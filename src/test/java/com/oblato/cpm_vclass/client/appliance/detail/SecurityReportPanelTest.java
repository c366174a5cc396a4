package com.oblato.cpm_vclass.client.appliance.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testsupport.ActionDriver.find;

import com.oblato.cpm_vclass.client.appliance.VclassAppliance;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

import org.junit.After;
import org.junit.Test;

import testsupport.ActionDriver;
import testsupport.StandInServer;

/**
 * The Security Services tab against the appliance stand-in: statistics, signature versions and the
 * check for a newer one, an update, the update history and the IPS signature list.
 */
public class SecurityReportPanelTest {

    /**
     * Set by panel, so disconnect depends on each test having called panel.
     */
    private StandInServer s;
    private VclassAppliance appl;
    private VclassApplianceDetailFrame frame;

    @After
    public void disconnect() throws Exception {
        frame.dispose();
        s.disconnect();
    }

    private SecurityReportPanel panel(String state) throws Exception {
        // the frame's warning panel waits 15 s on the event thread before its first refresh (after an update)
        java.lang.reflect.Field first = SecurityWarningPanel.class.getDeclaredField("firstRefresh");
        first.setAccessible(true);
        // The field is private and static, so clearing it once affects every frame built
        // afterwards in this JVM.
        first.set(null, false);
        s = StandInServer.connect(state, "readonly");
        assertEquals(6, s.awaitAvailability(6, 4));
        appl = ActionDriver.clientAppliance(s);
        // The frame is created here and kept in the field for disconnect and the dialogs in run.
        return new SecurityReportPanel(appl, frame = new VclassApplianceDetailFrame(appl));
    }

    /** Statistics and versions; an update; then the history's first row and the signatures listed. */
    private String run(SecurityReportPanel p, Object historyType) throws Exception {
        p.refreshData();
        // Lets the updates refreshData queued on the event thread run before the text fields are
        // read.
        SwingUtilities.invokeAndWait(() -> { });
        String shown = p.txtFilesScannedValue.getText() + " " + p.txtVirusesFoundValue.getText() + " " + p.txtCurrentVersionValue.getText()
            + " " + p.txtVersionAvailableValue.getText();
        AbstractAction update = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                p.doAVUpdate();
            }
        };
        // Exactly one message must appear, the update's success text, compared by its fixed
        // wording.
        java.util.List<String> messages = new ActionDriver().run(update, 1);
        assertEquals(messages.toString(), 1, messages.size());
        assertTrue(messages.get(0), messages.get(0).contains(Resource.getString("SecurityReportPanel.update.success", "").trim()));
        SwingUtilities.invokeAndWait(() -> { });
        shown += " -> " + p.txtCurrentVersionValue.getText();

        // The history dialog takes a type name for XML-RPC ("gav") and a number for CMM, so the
        // runtime type of historyType picks the constructor.
        UpdateHistoryDialog history = historyType instanceof String ? new UpdateHistoryDialog(frame, appl, (String) historyType)
            : new UpdateHistoryDialog(frame, appl, ((Integer) historyType).intValue());
        TableModel h = ((JTable) find(history.getContentPane(), JTable.class)).getModel();
        // Columns 2 and 3 of the first row are the update's version and result, e.g. 1.0
        // Succeeded.
        shown += "; " + h.getRowCount() + " update: " + h.getValueAt(0, 2) + " " + h.getValueAt(0, 3);

        SignaturesDialog signatures = new SignaturesDialog(frame, appl);
        signatures.initSignatures();
        TableModel sigs = signatures.tblSignatures.getModel();
        shown += "; signatures:";
        for (int i = 0; i < sigs.getRowCount(); i++)
            shown += " " + sigs.getValueAt(i, 0) + " " + sigs.getValueAt(i, 3);
        return shown;
    }

    @Test
    public void withXmlRpc() throws Exception {
        // Traced: 960 files scanned, 3 viruses found, version 1.0 with 1.1 available; after the
        // update the current version reads 1.1.
        assertEquals("960 3 1.0 1.1 -> 1.1; 1 update: 1.0 Succeeded; signatures: 1055001 enabled 1055002 enabled",
                     run(panel("state-12.xml"), "gav"));
        assertTrue(s.stateText().contains("what=\"action /signatures/update\">type=gav"));
    }

    @Test
    public void withCmm() throws Exception {
        // Here files scanned shows with grouping as 1,000, the version stays 1.0 after the update,
        // and the second signature is disabled.
        assertEquals("1,000 3 1.0 1.1 -> 1.0; 1 update: 1.0 Succeeded; signatures: 1055001 enabled 1055002 disabled",
                     run(panel("state-10.xml"), Integer.valueOf(3))); // the AV engine's history
        // The CMM update is recorded as message 4/124 with typed integer parameters.
        assertTrue(s.stateText().contains("what=\"cmm 4/124\">(type=I:2)(update=I:2)(action=I:0)"));
    }
}
