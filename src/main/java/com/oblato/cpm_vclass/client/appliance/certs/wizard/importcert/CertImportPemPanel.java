/*
 * Collects a certificate as PEM text and stores it in the wizard's CertObj. The text can be typed
 * or pasted into the text pane, or loaded from a .pem, .cer or .crt file. The Choose button runs
 * loadCertIntoTextArea, which reads the file itself or, for XML-RPC appliances, fills the pane
 * with text produced by the wizard through retrieveCertInfo. verifyPanel checks the optional file
 * path and the non-empty text, then records the text with the action name import_cert_pem; for
 * XML-RPC appliances it also has the wizard build the PEM request. The description is fixed text
 * set once when the contents pane is built.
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

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;

public class CertImportPemPanel extends AbstractTitleWizPanel {
    
    private static final long serialVersionUID = 1L;
    private CTextArea  lblDesc;
    private CTextArea  lblCerttext;
    private JLabel     lblImportPem;
    /**
     * Shows the path of the last chosen file; it is made non-editable in getContentsPane, so only
     * loadCertIntoTextArea writes it.
     */
    private JTextField txtPemFilename;
    private JButton    btnPfxChoose;

    /**
     * Cast to VclassAppliance to decide between reading the file directly and asking the wizard
     * for the certificate text.
     */
    private Appliance appliance;
    private CertImportWizard wizard;

    /**
     * The editable pane whose text verifyPanel stores, whether it came from a file or was pasted
     * in.
     */
    private JTextPane txtCert;

    public CertImportPemPanel(CertImportWizard wizard, CFrame parent, Appliance appl) {
        super(wizard, Resource.getString("CertImportPemPanel.purpose.title"));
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

        // Each click of the Choose button runs loadCertIntoTextArea.
        btnPfxChoose.addActionListener(e -> loadCertIntoTextArea());
    }

    protected JPanel getContentsPane() {
        JPanel pnlContent = new JPanel();
        pnlContent.setLayout(new GridBagLayout());
        pnlContent.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 0));

        // The description is a fixed resource string here; panelShown never changes it.
        lblDesc.setText(Resource.getString("CertImportPemPanel.desc"));
        lblImportPem.setText(Resource.getString("DialogImportCert.filename"));
        txtPemFilename.setMaximumSize(new Dimension(Short.MAX_VALUE, 21));
        txtPemFilename.setEditable(false);
        btnPfxChoose.setFont(new Font("Dialog", 0, 11));
        btnPfxChoose.setText(Resource.getString("DialogImportCert.cert.pfx.choose"));
        lblCerttext.setText(Resource.getString("CertImportPemPanel.cert.pem.certtext.1"));
        
        JScrollPane scrlPnlCert = new JScrollPane();
        scrlPnlCert.setPreferredSize(new Dimension(250, 500));
        
        scrlPnlCert.getViewport().add(txtCert, null);
        scrlPnlCert.setAutoscrolls(true);
        
        JPanel scrollPanel = new JPanel(new BorderLayout());
        
        scrollPanel.add(scrlPnlCert, BorderLayout.CENTER);
        scrollPanel.setPreferredSize(new Dimension(100, 440));

        txtCert.setPreferredSize(new Dimension(150, txtCert.getPreferredSize().height));
        txtCert.setMaximumSize(new Dimension(150, txtCert.getPreferredSize().height));
        
        JPanel radioPanel = new JPanel(new GridBagLayout());
        radioPanel.add(lblDesc,  new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, 
            GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, 
            new Insets(3, 0, 3, 0), 0, 0));
        // The label, the file name field and the button share grid cell (0,1), and their insets
        // keep them apart: the field runs from 100 pixels in to 140 pixels short of the right
        // edge, and the button starts 360 pixels in.
        radioPanel.add(lblImportPem, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, 
            GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, 
            new Insets(3, 2, 3, 0), 0, 0));
        
        
        radioPanel.add(txtPemFilename, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
            new Insets(3, 100, 3, 140), 0, 0));
        
        radioPanel.add(btnPfxChoose, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
            GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
            new Insets(2, 360, 1, 0), 0, 0));
        
        
        radioPanel.add(lblCerttext, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, 
            GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, 
            new Insets(3, 0, 3, 0), 0, 0));
        
        // Spanning 11 rows with the only vertical weight, the certificate area absorbs any extra
        // height.
        radioPanel.add(scrollPanel, new GridBagConstraints(0, 3, 1, 11, 1.0, 1.0, 
            GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, 
            new Insets(3, 0, 3, 0), 0, 0));
        
        return radioPanel;
    }

    protected void panelShown() {
        // Showing the panel keeps any earlier path and text and only enables Next.
        actionNext.setEnabled(true);
    }

    protected int getNextPanelId() {
        // Next leads to panel 5 and Back to panel 3, the same ids the PFX panel returns.
        return 5;  
    }

    protected int getPreviousPanelId() {
        return 3;       
    }

    /**
     * Load the selected pem file to the text area.
     * 
     */
    private void loadCertIntoTextArea() {
        JFileChooser certChooser = new JFileChooser();
        certChooser.setFileFilter(new CUtil.CFileFilter("pem", "Pem Files"));
        certChooser.setFileFilter(new CUtil.CFileFilter("cer", "Cer Files"));
        // Each setFileFilter call replaces the current filter, so crt is the filter active when
        // the dialog opens.
        certChooser.setFileFilter(new CUtil.CFileFilter("crt", "Crt Files"));
        certChooser.setMultiSelectionEnabled(false);
        certChooser.setDialogTitle(
            Resource.getString("DialogImportCert.select.cert"));

        int returnVal = certChooser.showOpenDialog(this);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            File selectedFile = certChooser.getSelectedFile();
            // If CUtil.checkSelectedFileToOpen rejects the file, neither the path field nor the
            // pane changes.
            if (!CUtil.checkSelectedFileToOpen(selectedFile, this))
                return;

            this.txtPemFilename.setText(selectedFile.getPath());
 

            try {
                char[] buf = new char[1024];
                StringBuilder contents = new StringBuilder();
                // Opening the reader before the mode check makes an unopenable file raise the
                // IOException handled below in either mode.
                FileReader reader = new FileReader(selectedFile);

                // XML-RPC appliances get the certificate text from the wizard.
                if (((VclassAppliance)this.appliance).usesXmlRpc()) {
                    retrieveCertInfo(selectedFile);
                }
                else { 
                    int charsRead = 0;
                    // Only the charsRead characters actually filled are appended, since the last
                    // chunk is usually shorter than 1024; a 1500-character file is read as 1024
                    // then 476 characters before -1.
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
        // The builder starts empty, so if createCertText throws, the pane is cleared after the
        // error dialog instead of keeping stale text.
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
    	
        // A blank path is allowed and skips the file checks, because the pane's text alone is what
        // gets stored.
        String pemFileName = txtPemFilename.getText();
        File pfxFile = new File(pemFileName);

        if (!pemFileName.trim().equals("")) {
            // The file is checked again because it may have been removed or made unreadable after
            // it was chosen.
            if (!pfxFile.exists()) {
                // When showError is false the check fails quietly and only the false result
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
        // Whitespace-only text counts as empty; the PEM content is not parsed here.
        if (certTxt.trim().equals("")) {
            if (showError) {
                CDialog.error(this, Resource.getString("CertImportPemPanel.error.invalid.format"));
                txtCert.requestFocusInWindow();
                txtCert.selectAll();
            }
            return false;
        }
        
        CertObj data = wizard.getData();
        // Stores the text on the CertObj shared through the wizard and tags it with the
        // import_cert_pem action name.
        data.setTxtCert(txtCert.getText());
        data.setActionName("import_cert_pem");

        if (((VclassAppliance)this.appliance).usesXmlRpc()) {
            wizard.generatePemRequest(data);
        }
        
        // Every path returns false, including this one after the data and any request have been
        // prepared.
        return false;
    }
}
