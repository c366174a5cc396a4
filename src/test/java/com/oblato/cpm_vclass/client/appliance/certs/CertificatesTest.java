/*
 * Checks the certificate dialogs and wizards against a StandInServer whose state text records
 * every command it receives. Each test connects from a state file and puts the appliance into the
 * console's list with clientAppliance. It then drives DialogCerts, the request and import wizards,
 * or the import dialogs, and asserts on that state text. The wizards are walked by
 * ActionDriver.other callbacks, fillRequestWizard and fillImportWizard; each finds the
 * AbstractWizPanel that is showing, fills it, and clicks Next or Finish. listDeleteAndImport runs
 * once for each state file, and the After hook disconnects whichever server is left in s.
 */
package com.oblato.cpm_vclass.client.appliance.certs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.oblato.cpm_vclass.client.appliance.action.Resource;
import com.oblato.cpm_vclass.client.appliance.certs.wizard.CertImportWizard;
import com.oblato.cpm_vclass.client.appliance.certs.wizard.importcert.CertFinishedPanel;
import com.oblato.cpm_vclass.client.appliance.certs.wizard.panels.AlgoKeyPanel;
import com.oblato.cpm_vclass.client.appliance.certs.wizard.panels.DomainInfoPanel;
import com.oblato.cpm_vclass.client.appliance.certs.wizard.panels.FinishedPanel;
import com.oblato.cpm_vclass.client.appliance.certs.wizard.panels.PurposePanel;
import com.oblato.cpm_vclass.client.appliance.certs.wizard.panels.SubjectNamePanel;
import com.oblato.cpm_vclass.rmi.AgentCommandUtil;
import com.oblato.cpm_vclass.rmi.DAgentManagerCommand;
import com.welnofen.cpm.rmi.DCertificate;
import com.welnofen.cpm.client.appliance.Appliance;
import com.welnofen.cpm.client.appliance.ApplianceList;
import com.welnofen.cpm.client.console.Top;
import com.welnofen.cpm.client.plugin.ClientPluginCenter;
import com.oblato.util.wizard.panels.AbstractWizPanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.JTextPane;

import org.junit.After;
import org.junit.Test;

import testsupport.ActionDriver;
import testsupport.Screens;
import testsupport.StandInServer;

/**
 * View > Certificates against the appliance stand-in: the list, delete and import of a certificate
 * made with the JDK's keytool, a request made through the request wizard, for both personas; and
 * the program's own messages for bad input.
 */
public class CertificatesTest {

    /**
     * Null until a test connects, which is why disconnect checks it before closing.
     */
    private StandInServer s;
    private final ActionDriver driver = new ActionDriver();

    @After
    public void disconnect() throws Exception {
        if (s != null)
            s.disconnect();
    }

    /** The appliance as the console's list holds it once the server reports it added. */
    static Appliance clientAppliance(StandInServer s) throws Exception {
        ActionDriver.clientAppliance(s); // the console's session with the in-process server
        // Registers the client plugin only when none is registered yet, so calling this again in
        // the same JVM does not register it twice.
        if (ClientPluginCenter.getClientPluginCount() == 0)
            ClientPluginCenter.registerClientPlugin("com.oblato.cpm_vclass.client.plugin.VclassClientPlugin");
        ApplianceList list = Top.getApplianceList();
        // Simulates the server's added notification so that getApplianceById finds the appliance
        // in the list.
        list.applianceAdded(System.currentTimeMillis(), s.appl);
        return list.getApplianceById(s.appl.getId());
    }

    /**
     * Uses the running JDK's keytool to create an RSA key pair in a PKCS12 store with password
     * "secret" in a new temp directory, then exports its certificate as RFC text. Each step must
     * exit with 0 or the assertion fails.
     */
    private static File keytoolCert() throws Exception {
        File dir = Files.createTempDirectory("certs").toFile();
        File ks = new File(dir, "ks.p12"), pem = new File(dir, "cert.pem");
        String keytool = System.getProperty("java.home") + "/bin/keytool";
        assertEquals(0, new ProcessBuilder(keytool, "-genkeypair", "-alias", "a", "-keyalg", "RSA", "-dname", "CN=imported.example.com",
            "-storetype", "PKCS12", "-keystore", ks.getPath(), "-storepass", "secret").inheritIO().start().waitFor());
        assertEquals(0, new ProcessBuilder(keytool, "-exportcert", "-rfc", "-alias", "a", "-keystore", ks.getPath(), "-storepass", "secret",
            "-file", pem.getPath()).inheritIO().start().waitFor());
        return pem;
    }

    /**
     * Wraps the runnable in an action so driver.run performs it and collects the messages shown.
     * Callers pass 0 where none should appear and 1 where exactly one is expected.
     */
    private List<String> run(Runnable r, int messages) throws Exception {
        return driver.run(new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                r.run();
            }
        }, messages);
    }

    /**
     * The last three arguments are substrings the server's state text must contain after the
     * delete, the import and the wizard's request, in that form for the given state file.
     */
    private void listDeleteAndImport(String state, String deleted, String imported, String requested) throws Exception {
        s = StandInServer.connect(state, "readonly");
        assertEquals(6, s.awaitAvailability(6, 4));
        Appliance appl = clientAppliance(s);
        DialogCerts dialog = new DialogCerts(appl); // refreshes the list as it opens
        CertList list = (CertList) appl.getCertList();
        // The state file holds two entries: row 0 is signed and is the active web certificate, row
        // 1 is a pending request. The signed-only list model therefore has size 1.
        assertEquals(2, list.getRowCount());
        assertEquals(1, list.getCertAt(0).type); // signed
        assertTrue(list.getCertAt(0).isActiveWebCert);
        assertEquals(0, list.getCertAt(1).type); // a pending request
        assertEquals(1, list.getCertLCM().getSize()); // the signed certificates, of any algorithm

        // Delete and Import send these commands with the admin passphrase the read-write prompt takes
        DAgentManagerCommand.HasPassword delete = DAgentManagerCommand.getDeleteCertificateCommand(appl.id, new DCertificate[] { list.getCertAt(1) });
        delete.passwd = "readwrite";
        AgentCommandUtil.sendCommand(appl, delete);
        // The full state text is the assertion message, so a failure shows what the server
        // actually recorded.
        assertTrue(s.stateText(), s.stateText().contains(deleted));
        // The PEM text is read as UTF-8 and imported with type "other".
        String pem = new String(Files.readAllBytes(keytoolCert().toPath()), "UTF-8");
        DAgentManagerCommand.HasPassword add = DAgentManagerCommand.getImportCertificateCommand(appl.id, pem, "other", null);
        add.passwd = "readwrite";
        AgentCommandUtil.sendCommand(appl, add);
        assertTrue(s.stateText(), s.stateText().contains(imported));

        // Create Certificate Request: the wizard's pages filled as a user does, Next through them and Finish
        Set<Class<?>> done = new HashSet<Class<?>>();
        driver.other = d -> fillRequestWizard(d, done);
        // "[]" means the whole wizard ran without any message box.
        assertEquals("[]", run(dialog::doRequest, 0).toString());
        assertTrue(done.toString(), done.contains(FinishedPanel.class));
        assertTrue(s.stateText(), s.stateText().contains(requested));

        // The request dialog's two steps filled as a user does, the 2048 length chosen and Next
        DialogCertRequest req = new DialogCertRequest(dialog, "Request", true);
        req.setParameters(appl, "example.com");
        req.showCard(1);
        req.txtCN.setText("req.example.com");
        req.txtO.setText("Test lab");
        req.gotoStep(2);
        ActionDriver.find(req.getContentPane(), JRadioButton.class, "2048").doClick();
        run(() -> req.gotoStep(3), 0);
        // The pattern fits both state formats, for example "key_length=2048<" and
        // "(key_length=I:2048)<". Because of [^<]*, the CN and the key length must sit in the same
        // record.
        assertTrue(s.stateText(), s.stateText().matches("(?s).*CN=req\\.example\\.com[^<]*key_length=(I:)?2048\\)?<.*"));
    }

    /** Fills the wizard page showing, once, and presses Next (Finish on the last page). */
    private static void fillRequestWizard(JDialog d, Set<Class<?>> done) {
        // Searches the dialog's whole component tree and takes the first wizard page that is
        // currently showing.
        AbstractWizPanel page = find(d, AbstractWizPanel.class, new ArrayList<>()).stream().filter(Component::isShowing).findFirst().orElse(null);
        // Nothing to do when no page shows, or when this page class was already filled; Set.add
        // returns false for the repeat.
        if (page == null || !done.add(page.getClass()))
            return;
        // Text fields come in component-tree order, so the indexes used below depend on the order
        // in which each panel adds its fields.
        List<JTextField> f = find(page, JTextField.class, new ArrayList<>());
        if (page instanceof PurposePanel) {
            Screens.click(d, Resource.getString("DialogImportCert.btn.other"));
        } else if (page instanceof SubjectNamePanel) {
            f.get(0).setText("csr.example.com");
            f.get(2).setText("Test lab");
            f.get(5).setText("US");
        } else if (page instanceof DomainInfoPanel) { // the subject name comes from the page before
            f.get(1).setText("csr.example.com");
            f.get(f.size() - 1).setText("admin@example.com");
        } else if (page instanceof AlgoKeyPanel) { // Next here sends the request with the admin passphrase
            Screens.click(d, Resource.getString("AlgoKeyPanel.rsa"));
            Screens.click(d, Resource.getString("AlgoKeyPanel.len2048"));
        }
        // On the finished page the localized Finish label is clicked; every other page uses the
        // literal "Next >" button.
        Screens.click(d, page instanceof FinishedPanel ? Resource.getString("CertRequestWizard.finish") : "Next >");
    }

    /**
     * Depth-first search that appends each match in tree order to found and returns that same
     * list. Containers are searched whether or not they match themselves.
     */
    private static <T> List<T> find(Container c, Class<T> type, List<T> found) {
        for (Component k : c.getComponents()) {
            if (type.isInstance(k))
                found.add(type.cast(k));
            if (k instanceof Container)
                find((Container) k, type, found);
        }
        return found;
    }

    @Test
    public void listDeleteAndImportWithBothPersonas() throws Exception {
        // Both runs use the same assertions. The explicit disconnect frees the first server before
        // the second state file is connected, and expected request strings carry &amp; because the
        // state text is XML.
        listDeleteAndImport("state-12.xml", "what=\"action /certificate/delete\">cert_id=2&amp;csr=1", "what=\"action /certificate/add\"",
            "what=\"action /certificate/req\">gen_cert_req=1&amp;rfc_name=admin@example.com&amp;key_usage=both&amp;algorithm=rsa&amp;subject=CN=csr.example.com, O=Test lab, C=US&amp;dns_name=csr.example.com&amp;ip_addr=&amp;key_length=2048<");
        disconnect();
        listDeleteAndImport("state-10.xml", "what=\"cmm 4/135\">(type=I:0)(id=L:2)", "what=\"cmm 4/132\">(cert=S:-----BEGIN CERTIFICATE-----",
            "what=\"cmm 4/131\">(subject=S:CN=csr.example.com, O=Test lab, C=US)(dns_name=S:csr.example.com)(ip_addr=S:)(rfc_name=S:admin@example.com)(algorithm=I:1)(key_usage=S:both)(key_length=I:2048)<");
    }

    @Test
    public void pemImportAskedForTheIssuerThenTheKeySendsTheCertificateWithItsKey() throws Exception {
        s = StandInServer.connect("state-12.xml", "readonly");
        assertEquals(6, s.awaitAvailability(6, 4));
        Appliance appl = clientAppliance(s);
        // the appliance asks for the issuer of the certificate alone (982), then, with the issuer, for its key (979)
        String add = "<action path=\"/certificate/add\">", mdata = "<action path=\"/certificate/mdata\" />";
        // Rewrites the state file before the wizard runs. The original add entry is replaced by a
        // faulting entry with code 979 for cert_data=ISSUER, followed by the original entry, now
        // conditioned on cert_data of CERT, a newline (&#10;) and KEY. A faulting add with code
        // 982 is also inserted ahead of the mdata entry.
        Files.write(s.state.toPath(), s.stateText().replace(add, "<action path=\"/certificate/add\" when=\"cert_data=ISSUER\" fault=\"1\" code=\"979\" />"
            + "<action path=\"/certificate/add\" when=\"cert_data=CERT&#10;KEY\">").replace(mdata,
            "<action path=\"/certificate/add\" fault=\"1\" code=\"982\" error=\"issuer &lt;CA&gt; not found\" />" + mdata).getBytes("UTF-8"));
        List<String> pages = new ArrayList<>();
        driver.other = d -> fillImportWizard(d, pages);
        run(() -> new CertImportWizard(driver.frame, appl, null), 0);
        // The expected order shows the PEM page answered by the issuer page and then the key page;
        // a page appearing twice would fail this.
        assertEquals("[CertWelcomePanel, CertFuncSelectionPanel, CertImportTypePane, CertImportPemPanel, CertImportIntermediatePanel, "
            + "CertImportPrivateKeyPanel, CertFinishedPanel]", pages.toString());
    }

    /** Fills the import wizard's page showing as a user does and presses Next (Finish); closes the wizard on a page shown again. */
    private static void fillImportWizard(JDialog d, List<String> pages) {
        AbstractWizPanel page = find(d, AbstractWizPanel.class, new ArrayList<>()).stream().filter(Component::isShowing).findFirst().orElse(null);
        String name = page == null ? null : page.getClass().getSimpleName();
        // Callbacks keep firing while a page waits for the appliance, so the same page as the last
        // recorded one is skipped.
        if (page == null || !pages.isEmpty() && pages.get(pages.size() - 1).equals(name))
            return; // the same page, waiting for the appliance
        pages.add(name);
        // A page already recorded earlier has come back, so the wizard is closed to end the run.
        // The repeat stays in pages and fails the assertion.
        if (pages.indexOf(name) < pages.size() - 1) {
            d.dispose(); // shown again: the import went round
            return;
        }
        JTextPane text = ActionDriver.find(page, JTextPane.class);
        if (text != null)
            text.setText(name.equals("CertImportPemPanel") ? "CERT" : name.equals("CertImportIntermediatePanel") ? "ISSUER" : "KEY");
        Screens.click(d, page instanceof CertFinishedPanel ? Resource.getString("CertImportWizard.finish") : "Next >");
    }

    @Test
    public void emptyCertificateAndMissingPfxGetTheProgramsMessages() throws Exception {
        s = StandInServer.connect("state-12.xml", "readonly");
        assertEquals(6, s.awaitAvailability(6, 4));
        Appliance appl = clientAppliance(s);
        DialogCerts dialog = new DialogCerts(appl);
        DialogImportCert d = new DialogImportCert(dialog, appl, dialog, "Import", true);
        // OK with nothing pasted must show exactly the empty-certificate message.
        assertEquals(Resource.getString("DialogImportCert.error.emptyCert"), message(run(() -> d.btnOk_actionPerformed(null), 1)));

        // Switching to the PFX type checks the password before the file: first an empty password,
        // then a password with a file that does not exist.
        d.curCertType = d.certTypePfx;
        assertEquals(Resource.getString("DialogImportCert.error.emptypassword"), message(run(() -> d.btnOk_actionPerformed(null), 1)));
        d.txtPassword.setText("secret");
        d.txtPfxFilename.setText(new File("no-such-file.pfx").getAbsolutePath());
        assertEquals(Resource.getString("DialogImportCert.error.noexistpfxfile"), message(run(() -> d.btnOk_actionPerformed(null), 1)));
        // None of the three refusals may reach the server as an add action.
        assertTrue(!s.stateText().contains("what=\"action /certificate/add\""));
    }

    @Test
    public void trustedCaImportOnOlderPersona() throws Exception {
        // 10.x: no download option; OK imports the pasted certificate
        s = StandInServer.connect("state-10.xml", "readonly");
        assertEquals(6, s.awaitAvailability(6, 4));
        Appliance appl = clientAppliance(s);
        DialogCerts dialog = new DialogCerts(appl);
        DialogImportProxyCA d = new DialogImportProxyCA(dialog, appl, dialog, "Import", true);
        ActionDriver.find(d.getContentPane(), JTextPane.class).setText(new String(Files.readAllBytes(keytoolCert().toPath()), "UTF-8"));
        assertEquals(Resource.getString("DialogImportProxyCA.cert.success"),
            message(driver.run(ActionDriver.click(ActionDriver.find(d.getContentPane(), JButton.class, Resource.getString("DialogImportProxyCA.btn.ok"))), 1)));
        assertTrue(s.stateText(), s.stateText().contains("what=\"cmm 4/132\">(cert=S:-----BEGIN CERTIFICATE-----"));
    }

    /**
     * Asserts exactly one message was shown and returns its text after the first ": ". For
     * example, "Title: text" gives "text".
     */
    private static String message(List<String> shown) {
        assertEquals(shown.toString(), 1, shown.size());
        return shown.get(0).substring(shown.get(0).indexOf(": ") + 2);
    }
}
