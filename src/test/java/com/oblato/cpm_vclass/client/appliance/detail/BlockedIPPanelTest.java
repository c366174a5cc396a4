package com.oblato.cpm_vclass.client.appliance.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testsupport.ActionDriver.find;

import com.oblato.cpm_vclass.client.appliance.VclassAppliance;
import com.oblato.cpm_vclass.rmi.DVclassApplianceConfigInfo.BlockedSite.Site;
import com.welnofen.cpm.client.common.CIPTextField;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

import testsupport.ActionDriver;
import testsupport.StandInServer;

/** The Blocked Sites tab against the appliance stand-in: list, add, change the timeout (10.x), remove. */
public class BlockedIPPanelTest {

    /**
     * Set by panel() and released in disconnect(), so each test must call panel() first.
     */
    private StandInServer s;
    private VclassAppliance appl;

    @After
    public void disconnect() throws Exception {
        s.disconnect();
    }

    /**
     * Unlike the Authentication List test, the detail frame is not kept here.
     */
    private BlockedIPPanel panel(String state) throws Exception {
        s = StandInServer.connect(state, "readonly");
        assertEquals(6, s.awaitAvailability(6, 4));
        appl = ActionDriver.clientAppliance(s);
        return new BlockedIPPanel(appl, new VclassApplianceDetailFrame(appl));
    }

    /** The sites the tab lists after a refresh: address and reason. */
    private String listed(BlockedIPPanel p) throws Exception {
        // The table is found before the refresh, and the same component then shows the refreshed
        // rows.
        JTable table = (JTable) find(p.getTopPane(), JTable.class);
        p.refreshTable();
        // invokeAndWait with an empty task returns only after the events already queued on the
        // Swing thread have run, so the table model is filled before the rows are read.
        SwingUtilities.invokeAndWait(() -> { });
        StringBuilder listed = new StringBuilder();
        for (int i = 0; i < table.getRowCount(); i++)
            listed.append(table.getValueAt(i, 0)).append(' ').append(table.getValueAt(i, 2)).append(';');
        return listed.toString();
    }

    @Test
    public void listAddRemoveWithXmlRpc() throws Exception {
        BlockedIPPanel p = panel("state-12.xml");
        // The XML-RPC state lists two sites; the CMM state lists only the first.
        assertEquals("198.51.100.7 Added by administrator;192.0.2.80 Domain blocked.example.com;", listed(p));
        ActionDriver d = new ActionDriver(), d2 = new ActionDriver();
        Site site = new Site();
        site.ip = "198.51.100.9";
        site.expiration = 3600;
        // An empty list means the add showed no message at all.
        assertTrue(d.run(p.new AddBlockedSiteAction(appl, d.frame, site), 0).isEmpty());
        // The delete action takes an array of sites, here holding the one just added.
        assertEquals("[]", d2.run(p.new DeleteBlockedSiteAction(appl, d2.frame, new Object[] {site}), 0).toString());
        String log = s.stateText();
        // The & between parameters appears as &amp; because the state text is XML.
        assertTrue(log, log.contains("action /firewall/hostile_sites/add\">ip=198.51.100.9&amp;timeout=3600</done>"));
        assertTrue(log, log.contains("action /firewall/hostile_sites/delete\">ip=198.51.100.9</done>"));
    }

    @Test
    public void listAddChangeRemoveWithCmm() throws Exception {
        BlockedIPPanel p = panel("state-10.xml");
        assertEquals("198.51.100.7 Added by administrator;", listed(p));
        // one driver (window) an action: each window has its own passphrase prompt
        ActionDriver d = new ActionDriver(), d2 = new ActionDriver(), d3 = new ActionDriver();
        Site site = new Site();
        site.ip = "198.51.100.9";
        site.expiration = 3600;
        assertTrue(d.run(p.new AddBlockedSiteAction(appl, d.frame, site), 0).isEmpty());
        // The same Site object is changed and passed to the change action, so it carries the
        // address used by the add.
        site.expiration = 7200;
        assertTrue(d2.run(p.new ChangeBlockedSiteAction(appl, d2.frame, site), 0).isEmpty());
        assertEquals("[]", d3.run(p.new DeleteBlockedSiteAction(appl, d3.frame, new Object[] {site}), 0).toString());
        String log = s.stateText();
        // A single address is sent with the mask 255.255.255.255.
        assertTrue(log, log.contains("cmm 4/846\">(ipType=I:1)(ipAddr=S:198.51.100.9)(ipMask=S:255.255.255.255)(assignerCode=L:3)(reasonCode=L:2)(expiration=L:3600)"));
        // The two parts are checked separately, so 7200 need not sit directly after the 4/848
        // header.
        assertTrue(log, log.contains("cmm 4/848\">") && log.contains("(expiration=L:7200)"));
        assertTrue(log, log.contains("cmm 4/847\">(ipType=I:1)(ipAddr=S:198.51.100.9)"));
    }

    /** An empty or malformed address is refused with the program's own message, before anything is sent. */
    @Test
    public void emptyOrBadAddressIsRefused() throws Exception {
        BlockedIPPanel p = panel("state-10.xml");
        // The dialog is an inner class of the panel, so it is created through the panel instance.
        BlockedIPPanel.AddRuntimeBlockedSiteDialog dlg = p.new AddRuntimeBlockedSiteDialog();
        // A null argument leaves the address field empty for the first OK.
        dlg.setData(null);
        ActionDriver d = new ActionDriver();
        AbstractAction ok = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                dlg.doOk();
            }
        };
        // Expects exactly one message, whose text ends with the program's own address error from
        // Resource.
        List<String> shown = d.run(ok, 1);
        assertEquals(1, shown.size());
        assertTrue(shown.get(0), shown.get(0).endsWith(": " + Resource.getString("BlockedIPPanel.error.ip")));
        ((CIPTextField) find(dlg.getContentPane(), CIPTextField.class)).setIpStr("10.0.1.300");
        assertEquals(1, d.run(ok, 1).size());
        // Null shows that neither refused address was taken into the dialog's data.
        assertEquals(null, dlg.getData());
    }
}
