/*
 * Presents a dialog that either asks the appliance to refresh its trusted CA certificates or
 * imports a single CA certificate that the user pastes or loads from a file. Each constructor
 * builds the layout (jbInit, which calls initCATab), wires the listeners (initialize), packs, and
 * then calls guiComponentsState so that the paste, load and text controls are usable only while
 * the import option is selected. On OK, btnOk_actionPerformed hands the work to one of two inner
 * actions, which send a command through processRwRmi and report the reply. Whether the appliance
 * uses XML-RPC decides several branches: pasted or loaded text is cut down to its certificate
 * block, the import command carries extra fields, and the reply may open DialogReviewImport with a
 * certificate list.
 */
package com.oblato.cpm_vclass.client.appliance.certs;

import com.welnofen.cpm.client.appliance.Appliance;
import com.welnofen.cpm.client.common.CDialog;
import com.welnofen.cpm.client.common.CFrame;
import com.welnofen.cpm.client.common.CTextArea;
import com.welnofen.cpm.client.common.CUtil;
import com.welnofen.cpm.rmi.DCertificate;
import com.welnofen.cpm.rmi.RObject;
import com.oblato.cpm.util.help.HelpManager;
import com.oblato.cpm_vclass.client.appliance.VclassAppliance;
import com.oblato.cpm_vclass.client.appliance.action.AbstractApplianceAction;
import com.oblato.cpm_vclass.client.appliance.action.Resource;
import com.oblato.cpm_vclass.rmi.DAgentManagerCommand;
import com.oblato.util.comm.cmm.DataContainer;
import com.oblato.vpm.ui.util.UtilDialog;
import com.oblato.wgpr.builtins.Path;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.Provider;
import java.security.Security;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextPane;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * The base class UtilDialog supplies btnHelp and returnCode, which are used here but not declared
 * in this class.
 */
public class DialogImportProxyCA extends UtilDialog {

    private static final long serialVersionUID = 1L;
    private Appliance appliance = null;
    private CFrame parentFrame = null;
    /**
     * Copied from appliance.id at construction and sent as the target id by
     * ImportProxyCACertAction; DownloadTrustedCACertAction reads the id from its own appliance
     * argument instead.
     */
    private long appId = 0L;
    private JRadioButton rdbDownload = new JRadioButton(Resource.getString("DialogImportProxyCA.lbl.download.latest"));
    private JRadioButton rdbImport = new JRadioButton(Resource.getString("DialogImportProxyCA.lbl.add.ca"));
    private JButton btnOk = new JButton(Resource.getString("DialogImportProxyCA.btn.ok"));
    private JButton btnCancel = new JButton(Resource.getString("ChangePasswordsDialog.cancel.txt"));
    /**
     * Holds the certificate text that OK submits; a successful import clears it.
     */
    private JTextPane txtCert = new JTextPane();
    /**
     * Description text under the import option; guiComponentsState greys its disabled text colour
     * while download is chosen.
     */
    private CTextArea jTextArea = new CTextArea();
    private JButton btnPaste = new JButton(Resource.getString("ImportLicenseDialog.button.paste"));
    private JButton btnLoadCert = new JButton(Resource.getString("DialogImportProxyCA.cert.load"));
    private JScrollPane jScrollPane = new JScrollPane();
    private JPanel pnlCA = new JPanel();
    /**
     * A new chooser is created on every load, so no previously browsed folder is kept.
     */
    private JFileChooser certChooser;

    /**
     * The setup order matters: the controls must exist before listeners are attached, and
     * guiComponentsState runs last so the enabled state matches the radio selection made in
     * initCATab. Any exception during setup is printed and the constructor still returns.
     */
    public DialogImportProxyCA(Dialog dialog, Appliance appliance, CFrame parentFrame, String title, boolean modal) {
        super(dialog, title, modal);
        this.appliance = appliance;
        this.parentFrame = parentFrame;
        this.appId = appliance.id;
        try {
            jbInit();
            initialize();
            pack();

            guiComponentsState();
            HelpManager.registerHelpKey(this);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same setup as the Dialog-owner constructor, except that this one forces the size to 510x500
     * after pack, while the other keeps the packed size.
     */
    public DialogImportProxyCA(Frame frame, Appliance appliance, CFrame parentFrame, String title, boolean modal) {
        super(frame, title, modal);
        this.appliance = appliance;
        this.parentFrame = parentFrame;
        this.appId = appliance.id;
        try {
            jbInit();
            initialize();
            pack();

            guiComponentsState();
            HelpManager.registerHelpKey(this);
            setSize(new Dimension(510, 500));

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds the titled panel with the two radio options, the description, the paste and load
     * buttons, and the scrolled certificate pane; later rules override the default download
     * selection.
     */
    private JPanel initCATab() {
        int paddingLeft = 20;

        // by default, download Trusted CA Certificates
        ButtonGroup rdbGroup = new ButtonGroup();
        rdbGroup.add(rdbDownload);
        rdbGroup.add(rdbImport);
        rdbDownload.setSelected(true);
        rdbImport.setSelected(false);

        // In an XML-RPC zoomed-in view, only a cluster master may download; any other node gets
        // download disabled and import forced on.
        if (((VclassAppliance) appliance).usesXmlRpc() && ((VclassAppliance) appliance).isZoomInView()) {
            if (((VclassAppliance) appliance).isClusterMaster()) {
                rdbDownload.setEnabled(true);
                rdbDownload.setSelected(true);
                rdbImport.setSelected(false);
            } else {
                rdbDownload.setEnabled(false);
                rdbDownload.setSelected(false);
                rdbImport.setSelected(true);
            }

        }
        // This hides the download option and selects the import option instead when updates are
        // not supported.
        if (((VclassAppliance) appliance).supportsUpdateTrustedCACertificates()) {
            rdbDownload.setVisible(true);
        } else {
            rdbDownload.setVisible(false);
            rdbImport.setSelected(true);
        }

        jTextArea.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 0));
        jTextArea.setText(Resource.getString("DialogImportProxyCA.lbl.desc"));

        btnPaste.setFont(new Font(Resource.getString("DebugLogDialog.fontname"), Font.PLAIN, 11));
        btnPaste.setMargin(new Insets(0, 4, 0, 4));

        btnLoadCert.setFont(new Font(Resource.getString("DebugLogDialog.fontname"), Font.PLAIN, 11));
        btnLoadCert.setMargin(new Insets(0, 4, 0, 4));

        txtCert.setPreferredSize(new Dimension(300, 180));
        txtCert.setMinimumSize(new Dimension(250, 100));
        jScrollPane.setPreferredSize(new Dimension(300, 180));
        // txtCert sits in the scroll pane's viewport, so long PEM text scrolls rather than growing
        // the dialog.
        jScrollPane.getViewport().add(txtCert, null);

        Box box = Box.createHorizontalBox();
        box.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 0));
        box.add(btnPaste, null);
        box.add(Box.createGlue(), null);
        box.add(btnLoadCert, null);

        JPanel panelCombo = new JPanel();
        panelCombo.setLayout(new GridBagLayout());
        panelCombo.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        // A gridwidth of 0 is GridBagConstraints.REMAINDER, so each control fills its own row;
        // only the scroll pane in row 4 has weight 1.0, so it alone absorbs extra space on resize.
        panelCombo.add(rdbDownload, new GridBagConstraints(0, 0, 0, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 3, 0), 0, 0));
        panelCombo.add(rdbImport, new GridBagConstraints(0, 1, 0, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 3, 0), 0, 0));
        // The description, button box and text pane are indented by paddingLeft (20 px) so they
        // line up under the import option they belong to.
        panelCombo.add(jTextArea, new GridBagConstraints(0, 2, 0, 1, 0.00, 0.00,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, paddingLeft, 3, 0), 0, 0));
        panelCombo.add(box, new GridBagConstraints(0, 3, 0, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, paddingLeft, 3, 0), 0, 0));
        panelCombo.add(jScrollPane, new GridBagConstraints(0, 4, 0, 1, 1.00, 1.00,
                GridBagConstraints.WEST, GridBagConstraints.BOTH,
                new Insets(0, paddingLeft, 3, 0), 0, 0));

        pnlCA.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(Resource.getString("DialogImportProxyCA.title")), BorderFactory.createEmptyBorder(3, 3, 3, 3)));
        pnlCA.setLayout(new GridBagLayout());
        pnlCA.add(panelCombo, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(3, 3, 3, 3), 0, 0));

        return pnlCA;
    }

    /**
     * The help button sits on the left; the glue pushes OK and Cancel to the right, with an 8 px
     * strut between them.
     */
    private void jbInit() {
        JPanel pnlCA = initCATab();

        Box box = Box.createHorizontalBox();
        box.add(btnHelp, null);
        box.add(Box.createGlue(), null);
        box.add(btnOk, null);
        box.add(Box.createHorizontalStrut(8), null);
        box.add(btnCancel, null);

        JPanel mainPanel = new JPanel();
        BorderLayout borderLayout = new BorderLayout();
        borderLayout.setVgap(5);
        mainPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        mainPanel.setLayout(borderLayout);
        mainPanel.add(box, BorderLayout.SOUTH);
        mainPanel.add(pnlCA, BorderLayout.CENTER);

        getContentPane().add(mainPanel);
    }

    private void initialize() {
        // ItemEvents fire on both selection and deselection, so switching options in either
        // direction re-runs guiComponentsState.
        rdbDownload.addItemListener((ItemEvent e) -> guiComponentsState());

        rdbImport.addItemListener((ItemEvent e) -> guiComponentsState());

        btnLoadCert.addActionListener((ActionEvent e) -> loadCertIntoTextArea());

        btnPaste.addActionListener((ActionEvent e) -> btnPaste_actionPerformed());

        btnOk.addActionListener((ActionEvent e) -> btnOk_actionPerformed());

        btnCancel.addActionListener((ActionEvent e) -> btnCancel_actionPerformed());
    }

    /**
     * Enables input only for import: the certificate pane stays visible but becomes non-editable
     * when download is selected.
     */
    private void guiComponentsState() {
        boolean enable = rdbImport.isSelected();

        btnPaste.setEnabled(enable);
        btnLoadCert.setEnabled(enable);
        txtCert.setEditable(enable);

        jTextArea.setDisabledTextColor(enable ? Color.BLACK : Color.GRAY);
        jTextArea.repaint();
    }

    /**
     * Scans the file line by line. The first line containing "CERTIFICATE" starts a copy that runs
     * up to and including the next such line; all remaining lines are then read into
     * privateKeyBuffer, which exhausts the reader and ends the outer loop. For example, a header
     * line, a BEGIN line, 20 body lines, an END line and a trailer put 22 lines into txtCert. If
     * no line matches, txtCert is set to empty text.
     */
    private void retrieveCertInfo(File selectedFile) {
        Provider provider = new BouncyCastleProvider();
        Security.addProvider(provider);

        try {
            FileInputStream inStream = new FileInputStream(selectedFile);
            StringBuffer certBuffer = new StringBuffer();
            StringBuffer privateKeyBuffer = new StringBuffer();

            // retrieve X.509 CERTIFICATE PEM
            BufferedReader myInput = new BufferedReader(new InputStreamReader(inStream));
            String thisLine, tmpString = null;

            // Only the first certificate block is kept, because the inner loops consume the rest
            // of the input.
            while ((tmpString = myInput.readLine()) != null) {
                if (tmpString.contains("CERTIFICATE")) {
                    certBuffer.append(tmpString + "\n");
                    while ((thisLine = myInput.readLine()) != null) {
                        certBuffer.append(thisLine + "\n");
                        if (thisLine.contains("CERTIFICATE")) {
                            break;
                        }
                    }
                    while ((thisLine = myInput.readLine()) != null) {
                        privateKeyBuffer.append(thisLine + "\n");
                    }
                }
            }

            // Replaces whatever txtCert held before, even when nothing matched.
            txtCert.setText(certBuffer.toString());
            myInput.close();

        } catch (FileNotFoundException e1) {
            CDialog.error(this, e1, "Unable to load certificate file: ");
        } catch (IOException e) {
            CDialog.error(this, e, "Unable to load certificate file: ");
        }
    }

    /**
     * With XML-RPC, the clipboard is pasted into an off-screen text area, written to a temporary
     * .pem file under the common app-data path, and passed through retrieveCertInfo so that only
     * the certificate block reaches txtCert; the file is then deleted. Otherwise the clipboard is
     * pasted directly into txtCert at the caret. I/O failures are only printed.
     */
    private void btnPaste_actionPerformed() {
        if (((VclassAppliance) appliance).usesXmlRpc()) {
            JTextArea tmpArea = new JTextArea();
            tmpArea.paste();

            try {
                File tmpFile = File.createTempFile("tmp", ".pem", new File(Path.getPath(Path.APPDATA_COMMON)));
                BufferedWriter out = new BufferedWriter(new FileWriter(tmpFile));
                out.write(tmpArea.getText());
                out.close();
                retrieveCertInfo(tmpFile);
                tmpFile.delete();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        } else {
            txtCert.paste();
        }
    }

    /**
     * Lets the user pick one file and fills txtCert from it; nothing happens on cancel or when
     * CUtil.checkSelectedFileToOpen rejects the file.
     */
    public void loadCertIntoTextArea() {
        certChooser = new JFileChooser();
        certChooser.setMultiSelectionEnabled(false);
        certChooser.setDialogTitle(Resource.getString("DialogImportProxyCA.select.cert"));

        int returnVal = certChooser.showOpenDialog(this);

        if (returnVal == JFileChooser.APPROVE_OPTION) {
            File selectedFile = certChooser.getSelectedFile();
            if (!CUtil.checkSelectedFileToOpen(selectedFile, this)) {
                return;
            }

            try {
                char[] buf = new char[1024];
                StringBuffer str = new StringBuffer();

                FileReader reader = new FileReader(selectedFile);

                // The XML-RPC path reparses the file through retrieveCertInfo, so the reader
                // opened above is only closed; the other path copies the whole file verbatim.
                if (((VclassAppliance) appliance).usesXmlRpc()) {
                    retrieveCertInfo(selectedFile);
                } else {
                    int data;
                    // read returns the number of characters filled, or -1 at end of file;
                    // appending only that count keeps a short last chunk from adding stale buffer
                    // contents.
                    while ((data = reader.read(buf)) != -1) {
                        str.append(buf, 0, data);
                    }

                    txtCert.setText(str.toString());
                }
                reader.close();
            } catch (IOException ioe) {
                CDialog.error(this, ioe, "Unable to load certificate file: ");
            }
        }
    }

    // Handles the OK button: downloads trusted CA certificates or imports the entered certificate
    private void btnOk_actionPerformed() {
        if (rdbDownload.isSelected()) {
            // Declining or closing the confirmation leaves the dialog open with nothing sent.
            if (JOptionPane.showConfirmDialog(DialogImportProxyCA.this, Resource.getString("DialogCerts.update.msg"), Resource.getString("DialogCerts.update.title"), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
                return;
            }
            new DownloadTrustedCACertAction(appliance, parentFrame).actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "update trusted CA certificates"));
        } else {
            // Text made up only of whitespace counts as empty and is rejected before any command
            // is built.
            if (txtCert.getText().trim().equals("")) {
                CDialog.error(this, Resource.getString("DialogImportProxyCA.error.emptyCert"));
                return;
            }

            // Without XML-RPC the certificate is imported through the non-XML-RPC path of
            // ImportProxyCACertAction.
            if (((VclassAppliance) appliance).usesXmlRpc()) {
                // The XML-RPC import always uses purpose "proxy/ca" and passes null for the name,
                // overwrite flag and display name.
                String purpose = "proxy/ca";
                String certInternalName = null;
                Boolean overwriteCert = null;
                String displayName = null;

                new ImportProxyCACertAction(appliance, parentFrame, txtCert.getText(), purpose, certInternalName, overwriteCert, displayName).actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "import cert"));
            } else {
                new ImportProxyCACertAction(appliance, parentFrame, txtCert.getText()).actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "import cert"));
            }
        }
    }

    /**
     * Close the dialog using the <CANCEL> button
     */
    private void btnCancel_actionPerformed() {
        // Hides the dialog rather than disposing of it, leaving returnCode 2 for whoever reads it
        // afterwards.
        returnCode = 2;
        setVisible(false);
    }

    /**
     * Carries the certificate text and, for XML-RPC, the optional import fields; the two
     * constructors match the two forms of the import command.
     */
    class ImportProxyCACertAction extends AbstractApplianceAction {

        private String cert;
        private String importPurpose = null;
        private String certName = null;
        private Boolean overwriteCert = null;
        private String displayName = null;

        public ImportProxyCACertAction(Appliance appl, CFrame parent, String cert) {
            super(Resource.getString("DialogImportProxyCA.btn.import"), appl, parent);
            this.cert = cert;
        }

        public ImportProxyCACertAction(Appliance appl, CFrame parent, String cert, String importPurpose, String certName, Boolean overwriteCert, String displayName) {
            super(Resource.getString("DialogImportProxyCA.btn.import"), appl, parent);
            this.cert = cert;
            this.importPurpose = importPurpose;
            this.certName = certName;
            this.overwriteCert = overwriteCert;
            this.displayName = displayName;
        }

        /**
         * A non-empty String reply is shown as an error and an empty one is ignored; in both cases
         * the dialog stays open. Any other non-null reply counts as success: txtCert is cleared,
         * the result is reported, and the dialog is hidden with returnCode 0.
         */
        @Override
        protected void action(Appliance appl, CFrame frame) throws Exception {
            // send import request to server
            Object resp = null;
            Vector<DCertificate> certList = null;

            // The branch follows the enclosing dialog's appliance, not the appl argument passed to
            // this method.
            if (((VclassAppliance) DialogImportProxyCA.this.appliance).usesXmlRpc()) {
                resp = processRwRmi(frame, appl, Resource.getString("DialogImportProxyCA.btn.import"), DAgentManagerCommand.getImportCertificateCommand(DialogImportProxyCA.this.appId, cert, importPurpose, certName, overwriteCert, displayName));

            } else {
                resp = processRwRmi(frame, appl, Resource.getString("DialogImportProxyCA.btn.import"), DAgentManagerCommand.getImportCertificateCommand(DialogImportProxyCA.this.appId, cert));
            }

            if (resp != null) {
                if (resp instanceof String) {
                    if (((String) resp).length() != 0) {
                        CDialog.error(frame, resp, Resource.getString("DialogImportProxyCA.import.failed"));
                    }

                } else {
                    DialogImportProxyCA.this.txtCert.setText("");

                    String msgStr = Resource.getString("DialogImportProxyCA.cert.success");
                    String titleStr = Resource.getString("DialogImportProxyCA.import.success");

                    // A reply that is not an RObject still succeeds, with the default message.
                    if (resp instanceof RObject) {
                        if (!((VclassAppliance) DialogImportProxyCA.this.appliance).usesXmlRpc()) {
                            DataContainer dc = (DataContainer) ((RObject) resp).getData();

                            // A certId of 0 in the returned container switches the success message
                            // and title to the DialogImportCert variants.
                            if (dc.getInt("certId") == 0) {
                                msgStr = Resource.getString("DialogImportCert.certpk.msg");
                                titleStr = Resource.getString("DialogImportCert.import.ca");
                            }
                        } else {
                            certList = (Vector<DCertificate>) ((RObject) resp).getData();
                        }
                    }

                    // certList can be non-empty only on the XML-RPC RObject path; an empty list
                    // falls back to the plain info message.
                    if (certList != null && !certList.isEmpty()) {
                        DialogReviewImport dialogReviewImport = new DialogReviewImport(DialogImportProxyCA.this, appl, titleStr, certList, true);

                        // Places the review dialog at an offset of 10, 50 relative to this dialog
                        // before showing it.
                        dialogReviewImport.snapTo(DialogImportProxyCA.this, 10, 50);
                        dialogReviewImport.setVisible(true);

                        DialogImportProxyCA.this.returnCode = 0;
                        DialogImportProxyCA.this.setVisible(false);
                    } else {
                        CDialog.info(DialogImportProxyCA.this, msgStr, titleStr);

                        DialogImportProxyCA.this.returnCode = 0;
                        DialogImportProxyCA.this.setVisible(false);
                    }
                }
            }
        }
    }

    /**
     * Asks the appliance identified by appl.id to update its trusted CA certificates and reports
     * the outcome; this dialog stays visible afterwards.
     */
    class DownloadTrustedCACertAction extends AbstractApplianceAction {

        public DownloadTrustedCACertAction(Appliance appl, CFrame parent) {
            super(Resource.getString("DialogCerts.update.title"), appl, parent);
        }

        @Override
        protected void action(Appliance appl, CFrame frame) throws Exception {
            Object resp = processRwRmi(frame, appl, Resource.getString("DialogCerts.update.title"), DAgentManagerCommand.getUpdateTrustedCACertificates(appl.id.longValue()));
            if (resp != null) {
                if (resp instanceof String) {
                    if (((String) resp).length() != 0) {
                        CDialog.error(frame, Resource.getString("DialogCerts.update.errorMsg"), Resource.getString("DialogCerts.update.title"));
                    }
                } else {
                    // Any reply that is not a String is cast to RObject. Return code 1 reports an
                    // update, 0 reports that nothing newer was found, and any other code shows no
                    // message.
                    int rc = ((RObject) resp).getRc();
                    if (rc == 1) {
                        CDialog.info(frame, Resource.getString("DialogCerts.update.successMsg"), Resource.getString("DialogCerts.update.title"));
                    } else if (rc == 0) {
                        CDialog.info(frame, Resource.getString("DialogCerts.update.noNewerMsg"), Resource.getString("DialogCerts.update.title"));
                    }
                }
            }
        }
    }

}
