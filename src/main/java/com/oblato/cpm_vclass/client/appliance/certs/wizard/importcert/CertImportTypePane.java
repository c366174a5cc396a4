/*
 * Lets the user choose between PEM and PFX import and records the choice as "pem" or "pfx" on the
 * wizard's shared CertObj. Each radio button's listener, and panelShown, call verifyPanel, which
 * stores the type and returns true, so Next stays enabled. getNextPanelId routes by the selected
 * button, and getPreviousPanelId routes by the purpose already stored on the data.
 */
package com.oblato.cpm_vclass.client.appliance.certs.wizard.importcert;

import com.oblato.cpm_vclass.client.appliance.action.Resource;
import com.oblato.cpm_vclass.client.appliance.certs.wizard.CertImportWizard;
import com.oblato.util.wizard.panels.AbstractTitleWizPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class CertImportTypePane extends AbstractTitleWizPanel {
  private static final long serialVersionUID = 1L;
  private ButtonGroup grp;
  private JRadioButton rdbPem;
  private JRadioButton rdbPfx;
  private JLabel chooseLabel;

  /**
   * Panel that allows for selecting the type of cert
   * @param wizard
   */
  public CertImportTypePane(CertImportWizard wizard) {
    super(wizard, Resource.getString("CertImportTypePanel.purpose.title"));
  }

  protected void init() {
    grp = new ButtonGroup();
    rdbPem = new JRadioButton(Resource.getString("DialogImportCert.certtype.pem"));
    rdbPfx = new JRadioButton(Resource.getString("DialogImportCert.certtype.pfx"));
    chooseLabel = new JLabel(Resource.getString("CertImportTypePanel.choose.label"));

    // Clicking either button re-runs verifyPanel, so the stored type follows the selection
    // immediately.
    rdbPem.addActionListener(e -> actionNext.setEnabled(verifyPanel(true)));

    rdbPfx.addActionListener(e -> actionNext.setEnabled(verifyPanel(true)));
  }

  protected JPanel getContentsPane() {
    JPanel radioPanel = new JPanel();
    // The buttons are grouped here and PEM is preselected, so once the pane is built exactly one
    // of the two is selected.
    grp.add(rdbPem);
    grp.add(rdbPfx);
    rdbPem.setSelected(true);
    radioPanel.setLayout(new GridBagLayout());
    JPanel mainPane = new JPanel(new GridBagLayout());
    radioPanel.add(chooseLabel, new GridBagConstraints(0, 0, 0, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
      GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 0), 0, 0));
    radioPanel.add(rdbPem, new GridBagConstraints(0, 1, 0, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
      GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 0), 0, 0));
    radioPanel.add(rdbPfx, new GridBagConstraints(0, 2, 0, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
      GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 0), 0, 0));
    mainPane.add(radioPanel, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
      13, new Insets(0, 5, 5, 5), 0, 0));
    // The strut at row 7 takes all the vertical weight and soaks up extra height, which keeps the
    // radio panel at the top.
    mainPane.add(Box.createVerticalStrut(1), new GridBagConstraints(0, 7, 1, 1, 0.0, 1.0,
      GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
    return mainPane;
  }

  protected void panelShown() {
    // Both branches call verifyPanel, which ignores showDialog and returns true, so Next is
    // enabled either way and the current type is written to the data.
    if(!rdbPem.isSelected() && !rdbPfx.isSelected()) {
      actionNext.setEnabled(verifyPanel(false));
    }
    else {
      actionNext.setEnabled(verifyPanel(true));
    }
    return;
  }

  protected int getNextPanelId() {
    // Returns 4 only when PFX is selected; any other state, including neither button selected,
    // returns 7.
    if (!rdbPfx.isSelected()) {
      return 7;
    }
    return 4;
  }

  protected int getPreviousPanelId() {
    CertObj data = ((CertImportWizard)wizard).getData();
    // Returns 2 when the stored purpose is "httpsProxyServer" and 1 for any other purpose or when
    // there is no data.
    if(data != null && data.getPurpose().equals("httpsProxyServer")) {
      return 2;
    }
    return 1;
  }

  protected boolean verifyPanel(boolean showDialog) {
    CertObj data = ((CertImportWizard) wizard).getData();
    // If neither button is selected, the empty string stays as the stored type.
    String certType = "";
    if(rdbPfx.isSelected()) {
      certType = "pfx";
    }
    else if(rdbPem.isSelected()) {
      certType = "pem";
    }
    data.setCertType(certType);
    return true;
  }
}
