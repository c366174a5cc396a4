package com.oblato.cpm_vclass.client.appliance.certs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.oblato.cpm_vclass.client.appliance.action.Resource;
import com.oblato.cpm_vclass.rmi.AgentCommandUtil;
import com.oblato.cpm_vclass.rmi.DAgentManagerCommand;
import com.welnofen.cpm.rmi.DCertificate;
import com.welnofen.cpm.client.appliance.Appliance;
import com.welnofen.cpm.client.appliance.ApplianceList;
import com.welnofen.cpm.client.console.Top;
import com.welnofen.cpm.client.plugin.ClientPluginCenter;

import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.AbstractAction;

import org.junit.After;
import org.junit.Test;

import testsupport.ActionDriver;
import testsupport.StandInServer;

/**
 * View > Certificates against the appliance stand-in: the list, delete and import of a certificate
 * made with the JDK's keytool, for both personas; and the program's own messages for bad input.
 */
public class CertificatesTest {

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
        if (ClientPluginCenter.getClientPluginCount() == 0)
            ClientPluginCenter.registerClientPlugin("com.oblato.cpm_vclass.client.plugin.VclassClientPlugin");
        ApplianceList list = Top.getApplianceList();
        list.applianceAdded(System.currentTimeMillis(), s.appl);
        return list.getApplianceById(s.appl.getId());
    }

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

    private List<String> run(Runnable r, int messages) throws Exception {
        return driver.run(new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                r.run();
            }
        }, messages);
    }

    private void listDeleteAndImport(String state, String deleted, String imported) throws Exception {
        s = StandInServer.connect(state, "readonly");
        assertEquals(6, s.awaitAvailability(6, 4));
        Appliance appl = clientAppliance(s);
        DialogCerts dialog = new DialogCerts(appl); // refreshes the list as it opens
        CertList list = (CertList) appl.getCertList();
        assertEquals(2, list.getRowCount());
        assertEquals(1, list.getCertAt(0).type); // signed
        assertTrue(list.getCertAt(0).isActiveWebCert);
        assertEquals(0, list.getCertAt(1).type); // a pending request

        // Delete and Import send these commands with the admin passphrase the read-write prompt takes
        DAgentManagerCommand.HasPassword delete = DAgentManagerCommand.getDeleteCertificateCommand(appl.id, new DCertificate[] { list.getCertAt(1) });
        delete.passwd = "readwrite";
        AgentCommandUtil.sendCommand(appl, delete);
        assertTrue(s.stateText(), s.stateText().contains(deleted));
        String pem = new String(Files.readAllBytes(keytoolCert().toPath()), "UTF-8");
        DAgentManagerCommand.HasPassword add = DAgentManagerCommand.getImportCertificateCommand(appl.id, pem, "other", null);
        add.passwd = "readwrite";
        AgentCommandUtil.sendCommand(appl, add);
        assertTrue(s.stateText(), s.stateText().contains(imported));
    }

    @Test
    public void listDeleteAndImportWithBothPersonas() throws Exception {
        listDeleteAndImport("state-12.xml", "what=\"action /certificate/delete\">cert_id=2&amp;csr=1", "what=\"action /certificate/add\"");
        disconnect();
        listDeleteAndImport("state-10.xml", "what=\"cmm 4/135\">(type=I:0)(id=L:2)", "what=\"cmm 4/132\">(cert=S:-----BEGIN CERTIFICATE-----");
    }

    @Test
    public void emptyCertificateAndMissingPfxGetTheProgramsMessages() throws Exception {
        s = StandInServer.connect("state-12.xml", "readonly");
        assertEquals(6, s.awaitAvailability(6, 4));
        Appliance appl = clientAppliance(s);
        DialogCerts dialog = new DialogCerts(appl);
        DialogImportCert d = new DialogImportCert(dialog, appl, dialog, "Import", true);
        assertEquals(Resource.getString("DialogImportCert.error.emptyCert"), message(run(() -> d.btnOk_actionPerformed(null), 1)));

        d.curCertType = d.certTypePfx;
        assertEquals(Resource.getString("DialogImportCert.error.emptypassword"), message(run(() -> d.btnOk_actionPerformed(null), 1)));
        d.txtPassword.setText("secret");
        d.txtPfxFilename.setText(new File("no-such-file.pfx").getAbsolutePath());
        assertEquals(Resource.getString("DialogImportCert.error.noexistpfxfile"), message(run(() -> d.btnOk_actionPerformed(null), 1)));
        assertTrue(!s.stateText().contains("what=\"action /certificate/add\""));
    }

    private static String message(List<String> shown) {
        assertEquals(shown.toString(), 1, shown.size());
        return shown.get(0).substring(shown.get(0).indexOf(": ") + 2);
    }
}
