/*
 * Collects a PFX file path and its password, checks them, and stores both in the wizard's CertObj.
 * The Choose button runs choosePfxFile, which writes the picked path into the file name field.
 * verifyPanel also runs choosePfxFile when that field is still blank. verifyPanel requires a
 * non-blank password before looking at the file, then checks that the file exists and is readable.
 * For XML-RPC appliances it then asks the wizard to generate the PFX request.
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
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class CertImportPfxPanel extends AbstractTitleWizPanel {
    
    private static final long serialVersionUID = 1L;
    private CTextArea textPfxDesc;
    private JLabel lblPassword;  
    /**
     * Read as a character array in verifyPanel and turned into the String stored on the CertObj.
     */
    private JPasswordField txtPassword;
    private JLabel lblImportPfx ;
    /**
     * The path field is not made read-only, so a typed path is checked the same way as a chosen
     * one.
     */
    private JTextField txtPfxFilename;
    private JButton btnPfxChoose;
    private JPanel pnlCertPFX;

    private Appliance appliance;
    private CertImportWizard wizard;

    public CertImportPfxPanel(CertImportWizard wizard, CFrame parent, Appliance appl) {
        super(wizard, Resource.getString("CertImportPfxPanel.purpose.title"));
        this.appliance = appl;
        this.wizard = wizard;
    }

    protected void init() {
        textPfxDesc = new CTextArea();
        lblPassword = new JLabel();  
        txtPassword = new JPasswordField();
        lblImportPfx = new JLabel();
        txtPfxFilename = new JTextField();
        btnPfxChoose = new JButton();
        pnlCertPFX = new JPanel();

        // Each click of the Choose button opens the file dialog; the returned path is ignored here
        // because choosePfxFile already fills the field.
        btnPfxChoose.addActionListener(e -> choosePfxFile());
    }

    protected JPanel getContentsPane() {
        textPfxDesc.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 0));
        textPfxDesc.setText(Resource.getString("CertImportPfxPanel.choose.label"));

        JPanel pnlContent = new JPanel();
        BorderLayout layoutContent = new BorderLayout();
        layoutContent.setVgap(5);
        pnlContent.setLayout(layoutContent);
        pnlContent.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 0));

        // Password Panel.
        JPanel pnlPassword = new JPanel(new java.awt.FlowLayout(FlowLayout.LEFT, 0, 0));
        lblPassword.setText(Resource.getString("DialogImportCert.cert.pfx.password"));

        Dimension dim = lblPassword.getPreferredSize();
        // Both row labels get the same 143-pixel width and the password label's height, so the
        // password field and the file name field start at the same x position.
        lblPassword.setPreferredSize(new Dimension(143, dim.height));
        pnlPassword.add(lblPassword);

        // The password field is fixed at 200 by 21 pixels, the same preferred size as the file
        // name field.
        txtPassword.setMaximumSize(new Dimension(200, 21 ));
        txtPassword.setPreferredSize(new Dimension(200, 21 ));
        pnlPassword.add(txtPassword);

        JPanel pnlImport = new JPanel(new java.awt.FlowLayout(FlowLayout.LEFT, 0, 0));
        lblImportPfx.setText(Resource.getString("DialogImportCert.cert.pfx.import"));

        lblImportPfx.setPreferredSize(new Dimension(143, dim.height));
        txtPfxFilename.setMaximumSize(new Dimension(Short.MAX_VALUE, 21));
        txtPfxFilename.setPreferredSize(new Dimension(200, 21));

        btnPfxChoose.setFont(new Font("Dialog", 0, 11));
        btnPfxChoose.setAlignmentY(Component.CENTER_ALIGNMENT);
        btnPfxChoose.setMargin(new Insets(0, 4, 0, 4));
        btnPfxChoose.setText(Resource.getString("DialogImportCert.cert.pfx.choose"));

        pnlImport.add(lblImportPfx);                
        pnlImport.add(txtPfxFilename);
        // Keeps an 8-pixel gap between the file name field and the Choose button.
        pnlImport.add(Box.createHorizontalStrut(8));
        pnlImport.add(btnPfxChoose);

        // The file row sits above the password row, with the 5-pixel vertical gap set on
        // layoutContent.
        pnlContent.add(pnlImport, BorderLayout.NORTH);
        pnlContent.add(pnlPassword, BorderLayout.CENTER);

        BorderLayout pfxLayout = new BorderLayout();
        pfxLayout.setVgap(5);
        pnlCertPFX.setLayout(pfxLayout);
        pnlCertPFX.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        // The description sits above the two input rows inside pnlCertPFX.
        pnlCertPFX.add(textPfxDesc, BorderLayout.NORTH);
        pnlCertPFX.add(pnlContent, BorderLayout.CENTER);

        JPanel mainPane = new JPanel(new GridBagLayout());

        mainPane.add(pnlCertPFX, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
             GridBagConstraints.WEST, GridBagConstraints.EAST, new Insets(5, 5, 5, 5), 0, 0));

        // The strut in row 7 is the only component with vertical weight, so it takes the spare
        // height and keeps the form at the top.
        mainPane.add(Box.createVerticalStrut(1), new GridBagConstraints(0, 7, 1, 1, 0.0, 1.0,
             GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));

        return mainPane;
    }

    protected void panelShown() {
        actionNext.setEnabled(true);
    }

    protected int getNextPanelId() {
        // Next leads to panel 5 and Back to panel 3.
        return 5;
    }

    protected int getPreviousPanelId() {
        return 3;        
    }

    /**
     * Choose the pfx file to import
     *
     */
    private String choosePfxFile() {
        JFileChooser pfxCertChooser = new JFileChooser();
        pfxCertChooser.setFileFilter(new CUtil.CFileFilter("pfx", "Pfx Files"));
        pfxCertChooser.setMultiSelectionEnabled(false);
        pfxCertChooser.setDialogTitle(
            Resource.getString("DialogImportCert.cert.select.pfx"));

        int returnVal = pfxCertChooser.showOpenDialog(this);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            File selectedFile = pfxCertChooser.getSelectedFile();
            if (!CUtil.checkSelectedFileToOpen(selectedFile, this))
                return null;

            this.txtPfxFilename.setText(selectedFile.getPath());
            return selectedFile.getPath();
        }

        return null;
    }
    
    protected boolean verifyPanel(boolean showError) {
        // getting the password
        String password = new String(txtPassword.getPassword());
        // The password is checked first, so a blank password fails before any file dialog can
        // open; whitespace alone counts as blank.
        if (password == null || password.trim().equals("")) {
            if (showError) {
                CDialog.error(this, Resource.getString("DialogImportCert.error.emptypassword"));
                txtPassword.requestFocusInWindow();
                txtPassword.selectAll();
            }
            return false;
        }

        // Get Certificate file
        String pfxFileName = txtPfxFilename.getText();

        if (pfxFileName == null || pfxFileName.trim().equals("")) {
            // A blank path opens the chooser even when showError is false; cancelling it ends
            // verification with false and no message.
            pfxFileName = choosePfxFile();
            if (pfxFileName == null) {
                return false;
            }
        }

        File pfxFile = new File(pfxFileName);

        // Existence and readability are checked for typed and chosen paths alike.
        if (!pfxFile.exists()) {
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

        CertObj data = wizard.getData();
        // The file path and the password are stored together on the shared CertObj before any
        // request is built.
        data.setPfxFileName(pfxFileName);
        data.setImportPasswd(password);

        if (((VclassAppliance)this.appliance).usesXmlRpc()) {
            wizard.generatePfxRequest(data);
        }

        // Every path returns false, including this one after the data and any request have been
        // prepared.
        return false;
    }
}
