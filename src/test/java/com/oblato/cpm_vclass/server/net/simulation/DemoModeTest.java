package com.oblato.cpm_vclass.server.net.simulation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.netaphor.snmp.VariableBinding;
import com.oblato.cpm_vclass.client.appliance.VclassAppliance;
import com.oblato.cpm_vclass.client.appliance.action.ClearArpAction;
import com.oblato.cpm_vclass.client.appliance.action.RestartAction;
import com.oblato.cpm_vclass.client.appliance.action.SyncTimeApplianceAction;
import com.oblato.cpm_vclass.client.appliance.detail.FrontPanel;
import com.oblato.cpm_vclass.client.appliance.detail.VclassApplianceDetailFrame;
import com.oblato.util.comm.snmp.OIDConst;
import com.welnofen.cpm.client.common.SnmpUtil;

import java.util.List;

import org.junit.Test;

import testsupport.ActionDriver;
import testsupport.Screens;
import testsupport.StandInServer;

/**
 * -demo: the program's own simulator (product table, simulated appliance) stands in for the
 * appliance; it answers the older firmware's messages and refuses the rest with its own error.
 */
public class DemoModeTest {

    @Test
    public void simulatorAnswersOlderFirmwareJobsAndRefusesTheRest() throws Exception {
        // A fresh temporary directory, so the preferences this run writes start empty and stay
        // apart from others.
        System.setProperty("APPDATA_TOP", java.nio.file.Files.createTempDirectory("fsm").toString()); // own preferences
        StandInServer s = StandInServer.demo();
        assertEquals(6, s.awaitAvailability(6, 4));
        VclassAppliance appl = ActionDriver.clientAppliance(s);
        assertEquals("10.2", appl.rt_version); // the last row of the product table
        assertFalse(appl.usesXmlRpc());

        // the front panel's refresh fills the tree, the simulator's VLAN on interface 5 too
        FrontPanel front = ActionDriver.find(new VclassApplianceDetailFrame(appl).getContentPane(), FrontPanel.class);
        front.refresh();
        String tree = Screens.text(front);
        assertTrue(tree, tree.contains("eth5: Optional-4") && tree.contains("vlan2: My-VLAN-2"));

        // Service Watch walks the policy table with GETNEXT, as ServicePanel.getRules does
        VariableBinding[][] rules = SnmpUtil.getTable(appl, new com.netaphor.snmp.OID[] {OIDConst.wgPolicyID, OIDConst.wgPolicyName}, ".0", -1, 20, 52);
        // More than one row shows the GETNEXT walk continued past the first entry.
        assertTrue(rules.length > 1);

        // Each action gets a new ActionDriver so its shown messages are collected apart from the
        // previous one's.
        ActionDriver d = new ActionDriver();
        assertEquals("[Synchronize Time: The appliance time is synchronized with this computer.]",
                d.run(new SyncTimeApplianceAction(appl, d.frame), 1).toString());
        d = new ActionDriver(); // the simulator answers "???" to the CLI command
        assertEquals("[Cannot Clear ARP Cache: ???]", d.run(new ClearArpAction(appl, d.frame), 1).toString());
        d = new ActionDriver(); // a message the simulator does not know
        List<String> shown = d.run(new RestartAction(appl, d.frame), 1);
        // contains, not equals: only the simulator's wording inside the shown message is checked.
        assertTrue(shown.toString(), shown.get(0).contains("Unknown CMM message with cat SYS and msgId 5"));
    }
}
