package com.oblato.cpm_vclass.client.appliance.detail;

import static org.junit.Assert.assertEquals;

import com.ice.tar.TarEntry;
import com.ice.tar.TarOutputStream;
import com.oblato.cpm_vclass.client.appliance.license.BulkLicenseImportDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTable;

import org.junit.BeforeClass;
import org.junit.Test;

import testsupport.ActionDriver;
import testsupport.Screens;
import testsupport.StandInServer;

/**
 * The program started as the README starts it with "-appl 127.0.0.1 readonly" against the 12.x
 * stand-in: it logs in, handshakes, loads the profile and opens the appliance window, whose front
 * panel shows the stand-in's state and follows it on refresh; its View menu matches bulk keys to it.
 */
public class FrontPanelTest {

    /**
     * Static, so all tests of the class share one console and one state file.
     */
    private static StandInServer s;
    private static VclassApplianceDetailFrame frame;

    @BeforeClass
    public static void start() throws Exception {
        s = Screens.startConsole("state-12.xml", "-appl", "127.0.0.1", "readonly");
        frame = Screens.await(VclassApplianceDetailFrame.class);
    }

    @Test
    public void showsTheAppliancesState() throws Exception {
        Screens.awaitText(frame,
            "standin-12", // system
            "Contact: admin@example.com", "Allowed packets: 1,000",
            "eth0: External [External] - 203.0.113.2", "eth1: Trusted [Trusted] - 10.0.1.1", // interfaces
            "CN=standin-12.example.com, O=Test lab: Valid", // certificates
            "Gateway: Branch-1", "bob - 192.168.113.2", // VPN tunnels and users
            "New antivirus signatures (1.1) are available.", // warnings
            "Antivirus: 3 of 960 viruses found");
    }

    @Test
    public void followsAChangedStateOnRefresh() throws Exception {
        Screens.awaitText(frame, "Contact: admin@example.com");
        // Kept so the file can be put back at the end, because the other tests here expect the
        // original contact.
        String state = s.stateText();
        // a tester edits the stand-in's state file while the console runs
        Files.write(s.state.toPath(), state.replace("<contact>admin@example.com</contact>", "<contact>noc@example.com</contact>")
            .replace("<ip>203.0.113.2</ip>", "<ip>203.0.113.9</ip>").getBytes("UTF-8"));
        Screens.awaitText(frame, "Contact: noc@example.com", "eth0: External [External] - 203.0.113.9");
        Files.write(s.state.toPath(), state.getBytes("UTF-8"));
        Screens.awaitText(frame, "Contact: admin@example.com");
    }

    /** View > Install Bulk Licenses: an archive's keys listed for the appliance of their serial number; the key it holds (CMM 4/602) is not installed again. */
    @Test
    public void bulkLicensesShowAKeyAlreadyInstalled() throws Exception {
        File archive = File.createTempFile("keys", ".tar.gz");
        archive.deleteOnExit();
        // Closing the tar, gzip and file streams here completes the archive before the chooser
        // selects it.
        try (TarOutputStream tar = new TarOutputStream(new GZIPOutputStream(new FileOutputStream(archive)))) {
            for (String id : new String[] {"STANDIN-12-0001", "TEST-0003"}) { // a file a key, in the lines the program reads
                // Both keys carry the same serial number, so both are listed for one appliance.
                // Only STANDIN-12-0001 is expected to be found installed.
                byte[] key = ("Serial Number: 80C1000000012\nLicense ID: " + id + "\nName: test\nExpiration: never\n").getBytes("UTF-8");
                TarEntry entry = new TarEntry(id + ".txt");
                // A tar header holds the entry length, so the size must be set before the entry is
                // written and must equal the bytes written.
                entry.setSize(key.length);
                tar.putNextEntry(entry);
                tar.write(key);
                tar.closeEntry();
            }
        }
        ActionDriver d = new ActionDriver();
        d.other = w -> { // the file chooser: the archive is chosen
            JFileChooser chooser = ActionDriver.find(w, JFileChooser.class);
            if (chooser != null) {
                chooser.setSelectedFile(archive);
                chooser.approveSelection();
            }
        };
        JMenu view = ActionDriver.find(frame.getJMenuBar(), JMenu.class, "View");
        d.run(ActionDriver.click(ActionDriver.find(view.getPopupMenu(), JMenuItem.class, "Install Bulk Licenses ...")), 0);
        BulkLicenseImportDialog window = Screens.await(BulkLicenseImportDialog.class);
        JTable table = ActionDriver.find(window.getContentPane(), JTable.class);
        List<String> rows = new ArrayList<String>(); // License ID, Install, Status
        // Reads the rows again every 100 ms, for up to about 10 s, until the installed key shows
        // its status.
        for (int i = 0; i < 100 && !rows.contains("STANDIN-12-0001 false [License Already Installed]"); i++, Thread.sleep(100)) {
            rows.clear();
            for (int r = 0; r < table.getRowCount(); r++)
                rows.add(table.getValueAt(r, 4) + " " + table.getValueAt(r, 0) + " " + table.getValueAt(r, 6));
        }
        window.dispose();
        // Sorted so the check does not depend on the table's row order.
        Collections.sort(rows);
        // "TEST-0003 true " ends in a space because its status cell is empty.
        assertEquals(Arrays.asList("STANDIN-12-0001 false [License Already Installed]", "TEST-0003 true "), rows);
    }
}
