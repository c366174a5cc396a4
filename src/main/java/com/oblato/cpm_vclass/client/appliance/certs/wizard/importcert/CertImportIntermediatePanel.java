/*
 * Lets the user supply an intermediate certificate as PEM text and hands it to the wizard. The
 * text can be pasted into the text pane, or loaded from a .pem, .cer or .crt file picked with the
 * Choose button. Each time the wizard shows the panel, panelShown puts the wizard data's error
 * message into the description. It also clears the inputs if the last stored action was this
 * panel's own upload. verifyPanel checks the optional file path and the non-empty text, then
 * writes the text and action name into the wizard's CertObj; for XML-RPC appliances it also asks
 * the wizard to build the upload request.
 */
package com.oblato.cpm_vclass.client.appliance.certs.wizard.importcert;

import com.welnofen.cpm.client.appliance.Appliance;
import com.welnofen.cpm.client.common.CDialog;
import com.welnofen.cpm.client.common.CFrame;
import com.welnofen.cpm.client.common.CTextArea;
import com.welnofen.cpm.client.common.CUtil;
import com.oblato.cpm_vclass.client.appliance.VclassAppliance;
import com.oblato.cpm_vclass.client.appliance.action.Resource;
import com.oblato.cpm_vclass.client.appliance.certs.wizard.CertImportWizard;
import com.oblato.util.wizard.panels.AbstractTitleWizPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.MessageFormat;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;

public class CertImportIntermediatePanel extends AbstractTitleWizPanel {
    
    private static final long serialVersionUID = 1L;
    private CTextArea  lblDesc;
    private CTextArea  lblCerttext;
    private JLabel     lblImportPem;
    /**
     * Shows the path of the last chosen file; getContentsPane makes it non-editable, so it changes
     * only through loadCertIntoTextArea or panelShown.
     */
    private JTextField txtPemFilename;
    private JButton    btnPfxChoose;

    /**
     * Cast to VclassAppliance wherever the XML-RPC mode decides how the certificate text is
     * obtained and whether a request is generated.
     */
    private Appliance appliance;
    private CertImportWizard wizard;

    /**
     * Holds the certificate text that verifyPanel stores; it is not made read-only here, so the
     * text can also be typed or pasted without choosing a file.
     */
    private JTextPane txtCert;

    public CertImportIntermediatePanel(CertImportWizard wizard, CFrame parent, Appliance appl) {
        super(wizard, Resource.getString("CertImportIntermediatePanel.title"));
        this.appliance = appl;
        this.wizard = wizard;  
    }

    protected void init() {
        lblDesc = new CTextArea();
        lblCerttext = new CTextArea();
        lblImportPem = new JLabel();
        txtPemFilename = new JTextField();
        btnPfxChoose = new JButton();
        txtCert = new JTextPane();
        // Each click of the Choose button runs the file selection and loading in
        // loadCertIntoTextArea.
        btnPfxChoose.addActionListener(e -> loadCertIntoTextArea());
    }

    protected JPanel getContentsPane() {
        JPanel pnlContent = new JPanel();
        pnlContent.setLayout(new GridBagLayout());
        pnlContent.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 0));

        lblImportPem.setText(Resource.getString("DialogImportCert.filename"));
        txtPemFilename.setMaximumSize(new Dimension(Short.MAX_VALUE, 21));
        txtPemFilename.setEditable(false);
        btnPfxChoose.setFont(new Font("Dialog", 0, 11));
        btnPfxChoose.setText(Resource.getString("DialogImportCert.cert.pfx.choose"));
        lblCerttext.setText(Resource.getString("CertImportIntermediatePanel.choose.label"));
        
        JScrollPane scrlPnlCert = new JScrollPane();
        scrlPnlCert.setPreferredSize(new Dimension(250, 500));
        
        scrlPnlCert.getViewport().add(txtCert, null);
        scrlPnlCert.setAutoscrolls(true);
        
        JPanel scrollPanel = new JPanel(new BorderLayout());
        
        scrollPanel.add(scrlPnlCert, BorderLayout.CENTER);
        scrollPanel.setPreferredSize(new Dimension(100, 440));

        // Fixes the pane's preferred and maximum width at 150 while keeping its current preferred
        // height.
        txtCert.setPreferredSize(new Dimension(150, txtCert.getPreferredSize().height));
        txtCert.setMaximumSize(new Dimension(150, txtCert.getPreferredSize().height));
        
        JPanel radioPanel = new JPanel(new GridBagLayout());
        // Row 0 holds the description, which updateDescription fills in on each showing.
        radioPanel.add(lblDesc,  new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, 
            GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, 
            new Insets(3, 0, 3, 0), 0, 0));
        // The label, the file name field and the button all share grid cell (0,1), and only their
        // insets place them side by side: the field starts 55 pixels in and stops 120 pixels short
        // of the right edge, while the button starts 360 pixels in.
        radioPanel.add(lblImportPem, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, 
            GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, 
            new Insets(3, 0, 3, 0), 0, 0));
        
        
        radioPanel.add(txtPemFilename, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
            new Insets(3, 55, 3, 120), 0, 0));
        
        radioPanel.add(btnPfxChoose, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
            new Insets(2, 360, 1, 0), 0, 0));
        
        
        radioPanel.add(lblCerttext, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, 
            GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, 
            new Insets(3, 0, 3, 0), 0, 0));
        
        // The certificate area spans 11 rows and is the only component with vertical weight 1.0,
        // so it takes any extra height.
        radioPanel.add(scrollPanel, new GridBagConstraints(0, 3, 1, 11, 1.0, 1.0, 
            GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, 
            new Insets(3, 0, 3, 0), 0, 0));
        
        return radioPanel;
    }

    protected void panelShown() {
        CertObj data = wizard.getData();
        // Refreshes the description from the wizard data's error message every time the panel is
        // shown.
        updateDescription(data.getErrorMessage());
        
        // This is the action name verifyPanel sets on this panel, so coming back after an earlier
        // intermediate submission starts with empty fields; the null check avoids calling equals
        // on a missing action name.
        if (data.getActionName() != null && data.getActionName().equals("import_cert_intermediate_pem")) {
            txtPemFilename.setText("");
            txtCert.setText("");
        }

        actionNext.setEnabled(true);
    }

    /**
     * Both the next and the previous panel ids are 7, so either direction leads to the same panel.
     */
    protected int getNextPanelId() {
        return 7;  
    }

    protected int getPreviousPanelId() {
        return 7;       
    }

    /**
     * Load the selected pem file to the text area.
     * 
     */
    private void loadCertIntoTextArea() {
        JFileChooser certChooser = new JFileChooser();
        certChooser.setFileFilter(new CUtil.CFileFilter("pem", "Pem Files"));
        // Each setFileFilter call replaces the current filter, so the crt filter is the one active
        // when the dialog opens.
        certChooser.setFileFilter(new CUtil.CFileFilter("cer", "Cer Files"));
        certChooser.setFileFilter(new CUtil.CFileFilter("crt", "Crt Files"));
        certChooser.setMultiSelectionEnabled(false);
        certChooser.setDialogTitle(
            Resource.getString("DialogImportCert.select.cert"));

        int returnVal = certChooser.showOpenDialog(this);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            File selectedFile = certChooser.getSelectedFile();
            // A file rejected by CUtil.checkSelectedFileToOpen leaves both the path field and the
            // text pane unchanged.
            if (!CUtil.checkSelectedFileToOpen(selectedFile, this))
                return;

            this.txtPemFilename.setText(selectedFile.getPath());

            try {
                char[] buf = new char[1024];
                StringBuffer contents = new StringBuffer();
                // The reader is opened before the mode check, so a file that cannot be opened
                // raises an IOException and shows the error dialog in both modes.
                FileReader reader = new FileReader(selectedFile);

                // XML-RPC appliances get the certificate text from the wizard.
                if (((VclassAppliance)this.appliance).usesXmlRpc()) {
                    retrieveCertInfo(selectedFile);
                }
                else {
                    int charsRead = 0;
                    // read returns how many characters it filled, which can be fewer than 1024, so
                    // only that many are appended; a 2500-character file arrives as 1024, 1024 and
                    // 452 characters before read returns -1.
                    while ((charsRead = reader.read(buf)) != -1) {
                        contents.append(buf, 0, charsRead);
                    }
                    this.txtCert.setText(contents.toString());
                }
                reader.close();
            }
            catch (IOException ioe) {
                CDialog.error(this, ioe, "Unable to load certificate file: ");
            }
        }
    }
    
    private void retrieveCertInfo(File selectedFile) {
        // Because the builder starts empty, when createCertText throws, the error is shown and the
        // text pane ends up cleared instead of keeping earlier text.
        StringBuilder certBuffer=new StringBuilder(); 
            
        try {
            //should parse the input cert.
            certBuffer = wizard.createCertText(selectedFile, false);

        }
        catch (IOException e) {
            CDialog.error(this, e, "Unable to load certificate file: ");
        }
        catch (CertImportWizard.FileContentException e) {
            CDialog.error(this, e);
        }
        this.txtCert.setText(certBuffer.toString());
    }

    protected boolean verifyPanel(boolean showError) {

        // The file name is optional: a blank path skips the existence and readability checks, so
        // text pasted into the pane can pass on its own.
        String pemFileName = txtPemFilename.getText();
        File pfxFile = new File(pemFileName);

        if (!pemFileName.trim().equals("")) {
            // The chosen path is checked again here because the file may have been moved or
            // removed since it was picked.
            if (!pfxFile.exists()) {
                // With showError false each failed check is silent and only the return value
                // reports it.
                if (showError) {
                    CDialog.error(this, Resource.getString("DialogImportCert.error.noexistpfxfile"));
                }
                return false;
            }

            if (!pfxFile.canRead()) {
                if (showError) {
                    CDialog.error(this, Resource.getString("DialogImportCert.error.readerrorpfxfile"));
                }
                return false;
            }
        }

        String certTxt = new String(txtCert.getText());
        // Only blank or whitespace-only text is rejected; the PEM format itself is not examined
        // here.
        if (certTxt.trim().equals("")) {
            if (showError) {
                CDialog.error(this, Resource.getString("CertImportPemPanel.error.invalid.format"));
                txtCert.requestFocusInWindow();
                txtCert.selectAll();
            }
            return false;
        }

        CertObj data = wizard.getData();
        // The text goes into the intermediate field of the shared CertObj, and the action name set
        // next is the one panelShown looks for.
        data.setIntermediatetxtCert(txtCert.getText());
        data.setActionName("import_cert_intermediate_pem");
        
        // generate the request for intermediate certificate upload.
        if (((VclassAppliance)this.appliance).usesXmlRpc()) {
            wizard.generateIntermediatePemRequest(data);
        }
        
        // Every path returns false, including this one after the data and any request have been
        // prepared.
        return false;
    }

    private void updateDescription(String cnMessage) {
 
        // Formats the CertImportIntermediatePanel.desc resource with cnMessage as argument 0;
        // MessageFormat writes a null message as the text null.
        Object args[] = { cnMessage };

        String intermediateDesc = new MessageFormat(
            Resource.getString("CertImportIntermediatePanel.desc")).format(args);

        lblDesc.setText(intermediateDesc);
    }
}
