/*
 * Lets the user pick a private key file, shows its text in an editable pane, and on verification
 * copies that text into the wizard's shared CertObj. init creates the widgets and wires the choose
 * button to loadPrivateKeyTextArea, and getContentsPane must run after it because it only
 * configures and lays out those widgets. Loading reads the file directly, unless the appliance
 * reports usesXmlRpc(), in which case the text comes from wizard.createCertText. verifyPanel
 * checks a non-blank filename for existence and readability, requires non-blank key text, then
 * stores the key and an action name on the wizard data and, for XML-RPC appliances, asks the
 * wizard to generate the PEM request.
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

/**
 * Wizard panel for loading the private key that belongs to an imported PEM certificate.
 */
public class CertImportPrivateKeyPanel extends AbstractTitleWizPanel {
  private static final long serialVersionUID = 1L;

  // GUI objects
  private CTextArea lblDesc;
  private CTextArea lblCerttext;
  private JLabel lblImportPrivateKey;
  private JTextField txtPrivateKeyFilename;
  private JButton btnPfxChoose;
  private Appliance appliance;
  private CertImportWizard wizard;
  private JTextPane txtPrivateKey;

  public CertImportPrivateKeyPanel(CertImportWizard wizard, CFrame cFrame, Appliance appl) {
    super(wizard, Resource.getString("CertImportPrivateKeyPanel.title"));
    this.appliance = appl;
    this.wizard = wizard;
  }

  /**
   * Builds the components that getContentsPane later configures. The choose button's listener is
   * the only code here that fills the filename field, because that field is made read-only during
   * layout.
   */
  protected void init() {

    lblDesc = new CTextArea();
    lblCerttext = new CTextArea();
    lblImportPrivateKey = new JLabel();
    txtPrivateKeyFilename = new JTextField();
    btnPfxChoose = new JButton();
    txtPrivateKey = new JTextPane();

    btnPfxChoose.addActionListener(e -> loadPrivateKeyTextArea());
  }

  /**
   * Returns a panel which will be iniitally rendered in the content area of the  wizard.
   * @return JPanel
   */
  protected JPanel getContentsPane() {
    JPanel pnlContent = new JPanel();
    pnlContent.setLayout(new GridBagLayout());
    pnlContent.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 0));
    lblImportPrivateKey.setText(Resource.getString("DialogImportCert.filename"));
    // A width of 32767 leaves the field free to stretch across its grid cell, while the height
    // stays fixed at 21.
    txtPrivateKeyFilename.setMaximumSize(new Dimension(32767, 21));
    txtPrivateKeyFilename.setEditable(false);
    btnPfxChoose.setFont(new Font("Dialog", Font.PLAIN, 11));
    btnPfxChoose.setText(Resource.getString("DialogImportCert.cert.pfx.choose"));
    lblDesc.setText(Resource.getString("CertImportPrivateKeyPanel.desc"));
    lblCerttext.setText(Resource.getString("CertImportPrivateKeyPanel.choose.label"));
    JScrollPane scrlPnlCert = new JScrollPane();
    scrlPnlCert.setPreferredSize(new Dimension(250, 500));

    scrlPnlCert.getViewport().add(txtPrivateKey, null);
    scrlPnlCert.setAutoscrolls(true);
    final JPanel scrollPanel = new JPanel(new BorderLayout());
    scrollPanel.add(scrlPnlCert, BorderLayout.CENTER);
    scrollPanel.setPreferredSize(new Dimension(100, 440));
    // Pins the pane's width at 150 and keeps whatever preferred height it has at this point.
    txtPrivateKey.setPreferredSize(new Dimension(150, txtPrivateKey.getPreferredSize().height));
    txtPrivateKey.setMaximumSize(new Dimension(150, txtPrivateKey.getPreferredSize().height));

    JPanel radioPanel = new JPanel(new GridBagLayout());
    radioPanel.add(lblDesc, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
      GridBagConstraints.HORIZONTAL, new Insets(3, 0, 3, 0), 0, 0));
    // The label, filename field and choose button all share grid cell (0,1) and are kept apart
    // only by left insets: the field starts 55 px in and stops 120 px from the right, and the
    // button starts 360 px in. Longer label or button text can therefore overlap its neighbours.
    radioPanel.add(lblImportPrivateKey, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
      GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(3, 0, 3, 0), 0, 0));
    radioPanel.add(txtPrivateKeyFilename, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
      GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(3, 55, 3, 120), 0, 0));
    radioPanel.add(btnPfxChoose, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
      GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 360, 1, 0), 0, 0));
    radioPanel.add(lblCerttext, new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
      GridBagConstraints.HORIZONTAL, new Insets(3, 0, 3, 0), 0, 0));
    // Spans 11 rows and takes all the vertical weight, so the key text area grows when the dialog
    // grows.
    radioPanel.add(scrollPanel, new GridBagConstraints(0, 3, 1, 11, 1.0, 1.0,
      GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(3, 0, 3, 0), 0, 0));

    return radioPanel;
  }

  /**
   * Called when this panel is about to be shown.
   */
  protected void panelShown() {
    // Next is enabled as soon as the panel shows; the content is checked only later, in
    // verifyPanel.
    actionNext.setEnabled(true);
    return;
  }

  /**
   * Returns the id of the next panel.
   * @return int
   */
  protected int getNextPanelId() {
    return 7;
  }

  /**
   * Returns the id of the previous panel.
   * @return int
   */
  protected int getPreviousPanelId() {
    return 7;
  }

  private void loadPrivateKeyTextArea() {
    JFileChooser certChooser = new JFileChooser();
    certChooser.setFileFilter(new CUtil.CFileFilter("key", "key Files"));
    certChooser.setMultiSelectionEnabled(false);
    certChooser.setDialogTitle(Resource.getString("DialogImportCert.select.cert"));
    int returnVal = certChooser.showOpenDialog(this);
    if (returnVal == JFileChooser.APPROVE_OPTION) {
      File selectedFile = certChooser.getSelectedFile();
      // If CUtil rejects the selected file, the method returns and the filename field and key pane
      // keep their earlier contents.
      if (!CUtil.checkSelectedFileToOpen(selectedFile, this))
          return;
      // The path is recorded before reading, so the field shows the new path even if reading then
      // fails with an IOException.
      txtPrivateKeyFilename.setText(selectedFile.getPath());
      try {
        char[] buf = new char[1024];
        int numRead;
        StringBuffer contents = new StringBuffer();
        FileReader reader = new FileReader(selectedFile);
        // For XML-RPC appliances the pane gets the text returned by wizard.createCertText (called
        // with true) instead of the raw file contents.
        if (((VclassAppliance)appliance).usesXmlRpc()) {
          retrieveCertInfo(selectedFile);
        }
        else {
          // Reads in 1024-char chunks and appends only numRead chars, so a short final chunk adds
          // no stale buffer data. For example, a 2500-char file reads 1024, 1024 and 452, then -1
          // ends the loop.
          while ((numRead = reader.read(buf)) != -1) {
            contents.append(buf, 0, numRead);
          }
          txtPrivateKey.setText(contents.toString());
        }
        reader.close();
      }
      catch (IOException ioe) {
        CDialog.error(this, ioe, "Unable to load private key file: ");
      }
    }
  }

  private void retrieveCertInfo(File selectedFile) {
    StringBuilder certBuffer = new StringBuilder();

    try {
      // certBuffer starts empty, so if createCertText throws, the error dialog is shown and the
      // pane is then set to an empty string, which clears any earlier key text.
      certBuffer = wizard.createCertText(selectedFile, true);
    }
    catch (IOException e) {
      CDialog.error(this, e, "Unable to load private key file: ");
    }
    catch (CertImportWizard.FileContentException e) {
      CDialog.error(this, e);
    }
    txtPrivateKey.setText(certBuffer.toString());
  }

  protected boolean verifyPanel(boolean showDialog) {
    String pemFileName = txtPrivateKeyFilename.getText();
    File pfxFile = new File(pemFileName);

    // The file checks run only for a non-blank name. With a blank name, only the key text below
    // decides the result, so key text typed into the pane is enough.
    if (pemFileName != null && !pemFileName.trim().equals("")) {
      // do file existence check if the file name text field is not empty
      if (!pfxFile.exists()) {
        if (showDialog) {
          CDialog.error(this, Resource.getString("DialogImportCert.error.noexistpfxfile"));
        }
        return false;
      }

      if (!pfxFile.canRead()) {
        if (showDialog) {
          CDialog.error(this, Resource.getString("DialogImportCert.error.readerrorpfxfile"));
        }
        return false;
      }
    }
    String certTxt = new String(txtPrivateKey.getText());
    // Whitespace-only text counts as empty. When a dialog is shown, focus and selection move to
    // the pane so the user can replace its text.
    if (certTxt == null || certTxt.trim().equals("")) {
      if (showDialog) {
        CDialog.error(this, Resource.getString("CertImportPrivateKeyPanel.error.invalid.format"));
        txtPrivateKey.requestFocusInWindow();
        txtPrivateKey.selectAll();
      }
      return false;
    }
    else {
      // Writes onto the wizard's shared CertObj, so later steps read the key text and the action
      // name from the same object.
      CertObj data = wizard.getData();
      data.setTxtPvtKey(txtPrivateKey.getText());
      data.setActionName("import_cert_pem_pvk");
      if (((VclassAppliance)appliance).usesXmlRpc()) {
        wizard.generatePemRequest(data);
      }
    }
    return false;
  }
}
