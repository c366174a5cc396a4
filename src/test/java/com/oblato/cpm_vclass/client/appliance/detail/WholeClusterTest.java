package com.oblato.cpm_vclass.client.appliance.detail;

import static org.junit.Assert.assertEquals;

import com.welnofen.cpm.client.Main;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.junit.Test;

import testsupport.ActionDriver;
import testsupport.Screens;
import testsupport.StandInServer;

/**
 * The 12.x stand-in with its cluster switched on (as the README does), the console started with
 * "-appl 127.0.0.1 readonly": the whole cluster, its members shown with the role and state their
 * numbers stand for.
 */
public class WholeClusterTest {

    @Test
    public void membersShownWithTheirRoles() throws Exception {
        StandInServer s = Screens.standIn("state-12.xml");
        Files.write(s.state.toPath(), s.stateText().replaceFirst("(?s)<cluster>(.*?)<enabled>0<", "<cluster>$1<enabled>1<").getBytes("UTF-8"));
        Main.main(new String[] {"-appl", "127.0.0.1", "readonly"});
        VclassApplianceDetailFrame frame = Screens.await(VclassApplianceDetailFrame.class);
        // the front panel's cluster node: role 3 is the master, state 6 an active member
        Screens.awaitText(frame, "Cluster member: standin-12 (Master)", "Cluster member: standin-12-member (Backup Master)");

        // Tools > Cluster > Connect to Member: the members to choose from
        List<String> listed = new ArrayList<String>();
        ActionDriver d = new ActionDriver();
        d.other = w -> {
            JList members = ActionDriver.find(w, JList.class);
            if (members != null && listed.isEmpty()) {
                for (int i = 0; i < members.getModel().getSize(); i++)
                    listed.add(members.getModel().getElementAt(i).toString());
                Screens.click(w, "Close"); // OK stays off until a member is checked
            }
        };
        JMenu cluster = ActionDriver.find(ActionDriver.find(frame.getJMenuBar(), JMenu.class, "Tools").getPopupMenu(), JMenu.class, "Cluster");
        d.run(ActionDriver.click(ActionDriver.find(cluster.getPopupMenu(), JMenuItem.class, "Connect to Member...")), 0);
        Collections.sort(listed);
        assertEquals("[80C1000000012 [standin-12 (Master)], 80C1000000077 [standin-12-member (Backup Master)]]", listed.toString());
    }
}
