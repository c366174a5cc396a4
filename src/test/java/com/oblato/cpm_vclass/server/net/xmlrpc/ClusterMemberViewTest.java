package com.oblato.cpm_vclass.server.net.xmlrpc;

import static org.junit.Assert.assertEquals;

import com.welnofen.cpm.rmi.DApplianceRTInfo;
import com.welnofen.cpm.server.account.SessionManager;
import com.welnofen.cpm.server.status.StatusManager;

import org.junit.Test;

import testsupport.StandInServer;

/** -memberId id: the handshake reads the status paths under /cluster/member_<id>. */
public class ClusterMemberViewTest {

    @Test
    public void memberViewReadsTheMembersOwnStatus() throws Exception {
        // The last argument is the serial that the assertion below expects back in the appliance
        // info.
        StandInServer.init(false, null, null, null, null, false, "80C1000000077");
        StandInServer s = StandInServer.connect("state-12.xml", "readonly");
        assertEquals(6, s.awaitAvailability(6, 4));
        DApplianceRTInfo info = StatusManager.getInstance().getApplianceInfo(SessionManager.getSDId(StandInServer.serverSid()), s.appl.getId());
        assertEquals("standin-12-member", info.name);
        assertEquals("80C1000000077", info.serialNumber);
        s.disconnect();
    }
}
