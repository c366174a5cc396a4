/*
 * Wizard step that lets the user pick between replacing the default proxy-server certificate and
 * storing the imported certificate under a display name of its own, and records that choice on the
 * wizard's shared CertObj. init builds the widgets and routes radio clicks and text edits to
 * proxyServerCertUIState, which shows or hides the name row and overwrite box and then re-runs
 * verifyPanel to set Next. panelShown seeds the controls from the data the wizard already holds.
 * verifyPanel rejects a display name already present in the wizard's proxy-server cert map unless
 * overwrite is checked, then maps the name to an internal file name through
 * getProxyServerCertFilename. getContentsPane reads fields created in init, so init must run
 * before it.
 */
package com.oblato.cpm_vclass.client.appliance.certs.wizard.importcert;

import com.welnofen.cpm.client.appliance.Appliance;
import com.welnofen.cpm.client.common.CDialog;
import com.welnofen.cpm.client.common.CTextArea;
import com.oblato.cpm_vclass.client.appliance.VclassAppliance;
import com.oblato.cpm_vclass.client.appliance.action.Resource;
import com.oblato.cpm_vclass.client.appliance.certs.wizard.CertImportWizard;
import com.oblato.util.wizard.panels.AbstractTitleWizPanel;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class CertProxyServerPanel extends AbstractTitleWizPanel {
    private static final long serialVersionUID = 1L;
    private ButtonGroup grp;
    private JRadioButton rdbDefaultProxyServer;
    private JRadioButton rdbNonDefaultProxyServer;
    private JLabel lblDisplayName;
    private JLabel chooseLabel;
    private JTextField txtDisplayName;
    private JCheckBox ckbOverwriteIfCertExists;
    private CTextArea proxyAuthorityDescLabel;
    private CTextArea proxyServerDescLabel;
    private JPanel pnlDisplayName;
    private JPanel overWriteCert;
    /**
     * Must be a VclassAppliance, since each use casts it to ask whether several proxy-server certs
     * are supported.
     */
    private Appliance appliance;

    public CertProxyServerPanel(CertImportWizard wizard, Appliance appliance) {
        super(wizard, Resource.getString("CertProxyServerPanel.purpose.title"));
        this.appliance = appliance;
    }

    protected void init() {

        grp = new ButtonGroup();
        rdbDefaultProxyServer = new JRadioButton (Resource.getString("CertProxyServerPanel.btn.rdbDefaultProxyServer"));
        rdbNonDefaultProxyServer = new JRadioButton (Resource.getString("CertProxyServerPanel.btn.rdbNonDefaultProxyServer"));
        lblDisplayName = new JLabel(Resource.getString("DialogImportCert.lbl.displayName"));
        txtDisplayName = new JTextField();
        ckbOverwriteIfCertExists = new JCheckBox(Resource.getString("DialogImportCert.ckb.overwriteIfCertExists"));

        chooseLabel = new JLabel(Resource.getString("CertProxyServerPanel.choose.label"));

        proxyAuthorityDescLabel = new CTextArea( Resource.getString("PurposePanel.httpsProxyAuthority.desc"));
        proxyServerDescLabel = new CTextArea( Resource.getString("PurposePanel.httpsProxyServer.desc"));

        pnlDisplayName = new JPanel();
        overWriteCert = new JPanel();

        // Both radios and all three document events lead to the same refresh, so visibility, the
        // overwrite box and Next stay in step with whatever the user changed.
        rdbDefaultProxyServer.addActionListener(e -> proxyServerCertUIState());
        rdbNonDefaultProxyServer.addActionListener(e -> proxyServerCertUIState());

        DocumentListener docListener = new DocumentListener() {
            @Override
            public void changedUpdate(DocumentEvent e) {
                proxyServerCertUIState();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                proxyServerCertUIState();
            }

            @Override
            public void insertUpdate(DocumentEvent e) {
                proxyServerCertUIState();
            }
        };

        txtDisplayName.getDocument().addDocumentListener(docListener);

    }

    protected JPanel getContentsPane() {

        // Keeps the field's natural height but fixes its width at 200, so the left-aligned
        // FlowLayout does not size it to its empty text.
        Dimension dim = txtDisplayName.getPreferredSize();
        txtDisplayName.setPreferredSize(new Dimension(200, dim.height));

        // Grouping makes the two radios mutually exclusive.
        grp.add(rdbDefaultProxyServer);
        grp.add(rdbNonDefaultProxyServer);

        proxyAuthorityDescLabel.setBorder(BorderFactory.createEmptyBorder(1, 20, 0, 0));
        proxyServerDescLabel.setBorder(BorderFactory.createEmptyBorder(1, 20, 0, 0));

        pnlDisplayName.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
        pnlDisplayName.setBorder(new EmptyBorder(0, 15, 5, 5));
        pnlDisplayName.add(Box.createHorizontalStrut(3));
        pnlDisplayName.add(lblDisplayName);
        pnlDisplayName.add(Box.createHorizontalStrut(9));
        pnlDisplayName.add(txtDisplayName);

        overWriteCert.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
        overWriteCert.setBorder(new EmptyBorder(0, 15, 5, 5));
        overWriteCert.add(ckbOverwriteIfCertExists);

        JPanel radioPanel = new JPanel();
        radioPanel.setLayout(new GridBagLayout());
        // A gridwidth of 0 is GridBagConstraints.REMAINDER, so each component fills the rest of
        // its row and rows 0 to 4 stack as one column.
        radioPanel.add(chooseLabel, new GridBagConstraints(0, 0, 0, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 0), 0, 0));
        radioPanel.add(rdbDefaultProxyServer, new GridBagConstraints(0, 1, 0, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(3, 5, 5, 0), 0, 0));
        radioPanel.add(rdbNonDefaultProxyServer, new GridBagConstraints(0, 2, 0, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 0), 0, 0));
        radioPanel.add(pnlDisplayName, new GridBagConstraints(0, 3, 0, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 0), 0, 0));
        radioPanel.add(overWriteCert, new GridBagConstraints(0, 4, 0, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 0), 0, 0));

        JPanel mainPane = new JPanel(new GridBagLayout());
        mainPane.add(radioPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 5, 5), 0, 0));
        // The strut's weighty of 1.0 takes all extra height, keeping the radio block pinned to the
        // top.
        mainPane.add(Box.createVerticalStrut(1), new GridBagConstraints(0, 1, 1, 1, 0.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
        return mainPane;
    }

    protected void panelShown() {
        // A stored cert name of selfsignedServer selects the default radio; null data, a null or
        // empty name or any other name selects the non-default one. For example certName server-2
        // with displayName web selects non-default and fills the field with web.
        CertObj data = ((CertImportWizard)wizard).getData();
        boolean isDefaultProxyServer = false;
        String displayName = "";
        if (data != null) {
            if (data.getCertName() != null && !data.getCertName().isEmpty()) {
                isDefaultProxyServer = data.getCertName().equals("selfsignedServer");
            }
            if (data.getDisplayName() != null && !data.getDisplayName().isEmpty()) {
                displayName = data.getDisplayName();
            }
        }
        rdbDefaultProxyServer.setSelected(isDefaultProxyServer);
        rdbNonDefaultProxyServer.setSelected(!isDefaultProxyServer);
        txtDisplayName.setText(displayName);
        // setSelected on a radio fires no action event, so this explicit refresh is what updates
        // visibility after the radios are set.
        proxyServerCertUIState();
        // verifyPanel also writes the chosen values back into the wizard data, and may show the
        // duplicate-name error dialog from here.
        actionNext.setEnabled(verifyPanel(true));
    }

    /**
     * Fixed panel ids place this step between panel 1 and panel 3.
     */
    protected int getNextPanelId() {
        return 3;
    }

    protected int getPreviousPanelId() {
        return 1;
    }

    /**
     * On success stores cert name, display name and overwrite flag on the wizard data. If the
     * appliance supports a single proxy cert, all three stay null and are still written. The
     * default radio gives selfsignedServer with overwrite true; otherwise the trimmed text is
     * used.
     */
    protected boolean verifyPanel(boolean showError) {

        String certInternalName = null;
        Boolean overwriteCert = null;
        String displayName = null;
        HashMap<String, String> proxyServerCertsMap = ((CertImportWizard)wizard).getProxyServerCertsMap();

        if (((VclassAppliance)appliance).supportsMultipleProxyServerCerts()) {
            if (rdbDefaultProxyServer.isSelected()) {
                certInternalName = "selfsignedServer";
                overwriteCert = true;
            }
            else {
                displayName = txtDisplayName.getText().trim();

                // An empty name cannot collide, so overwrite counts as off whatever the checkbox
                // shows.
                if (displayName.isEmpty()) {
                    overwriteCert = false;
                }
                else {
                    overwriteCert = ckbOverwriteIfCertExists.isSelected();
                }

                // Compares against map values, the display names, not the keys, which are file
                // names; the match is exact and case-sensitive after trimming. With overwrite
                // checked a duplicate is accepted and its existing file name is reused below.
                if (!displayName.isEmpty() && !overwriteCert) {
                    if (proxyServerCertsMap != null) {
                        Iterator<Map.Entry<String, String>> iterator = proxyServerCertsMap.entrySet().iterator();
                        while (iterator.hasNext()) {
                            Map.Entry<String, String> entry = iterator.next();
                            String dn = entry.getValue();
                            if (displayName.equals(dn)) {
                                CDialog.error(this, Resource.getString("DialogImportCert.error.displayNameIsAlreadyUsed"));
                                return false;
                            }
                        }
                    }
                }

                // An empty name matches no entry and so gets a fresh server-N file name.
                certInternalName = getProxyServerCertFilename(displayName, proxyServerCertsMap);
            }
        }

        // Written on every successful call, including each refresh triggered by a keystroke, so
        // the wizard data follows the current controls.
        CertObj data = ((CertImportWizard)wizard).getData();
        data.setCertName(certInternalName);
        data.setDisplayName(displayName);
        data.setOverwriteCert(overwriteCert);

        return true;
    }

    /**
     * Returns the key whose value equals displayName, so an overwrite reuses the existing file;
     * otherwise returns the first unused server-N key. With a null map the result is the empty
     * string.
     */
    private String getProxyServerCertFilename(String displayName, HashMap<String, String> proxyServerCertsMap) {
        if (proxyServerCertsMap != null) {
            Iterator<Map.Entry<String, String>> iterator = proxyServerCertsMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                String fileName = entry.getKey();
                String dn = entry.getValue();

                if (displayName != null && !displayName.isEmpty() && displayName.equals(dn)) {
                    return fileName;
                }
            }
        }

        // no existing cert with this display name: pick the first free "server-N" name
        int i = 0;
        String filename = "";
        if (proxyServerCertsMap != null) {
            // Example: keys server-1 and server-3 present, i=1 is taken and i=2 is free, giving
            // server-2. A key mapped to null counts as free because get returns null.
            do {
                i++;
                filename = "server-" + i;
            } while (proxyServerCertsMap.get(filename) != null);
        }

        return filename;
    }

    /**
     * Syncs visibility and the overwrite box with the radio choice and text, then re-verifies to
     * set Next. Text that becomes non-empty checks overwrite by default; later edits keep the
     * user's choice.
     */
    private void proxyServerCertUIState() {
        boolean supportsMultiple = ((VclassAppliance)appliance).supportsMultipleProxyServerCerts();
        // Appliances with a single proxy cert get the name and overwrite controls cleared and
        // hidden, so verifyPanel writes null values.
        if (!supportsMultiple) {
            txtDisplayName.setText("");
            txtDisplayName.setVisible(false);

            pnlDisplayName.setVisible(false);

            ckbOverwriteIfCertExists.setSelected(false);
            overWriteCert.setVisible(false);
        }
        else {
            // The box is disabled only while the name is empty, so a false here marks the step
            // from empty to non-empty text. Example: empty field with the box disabled and
            // unchecked, the user types a, the box becomes checked; typing b next finds it enabled
            // and leaves the user's setting alone.
            boolean wasEnabled = ckbOverwriteIfCertExists.isEnabled();
            lblDisplayName.setEnabled(true);
            txtDisplayName.setEnabled(true);
            ckbOverwriteIfCertExists.setEnabled(true);

            if (rdbDefaultProxyServer.isSelected()) {
                pnlDisplayName.setVisible(false);
                overWriteCert.setVisible(false);
            }
            else {
                pnlDisplayName.setVisible(true);
                overWriteCert.setVisible(true);
                String trimmedName = txtDisplayName.getText().trim();
                if (trimmedName.isEmpty()) {
                    ckbOverwriteIfCertExists.setSelected(false);
                    ckbOverwriteIfCertExists.setEnabled(false);
                } else {
                    if (!wasEnabled) {
                        ckbOverwriteIfCertExists.setSelected(true);
                    }
                    ckbOverwriteIfCertExists.setEnabled(true);
                }
            }
        }

        // Next follows verification, which here also stores the current choice on the wizard data.
        actionNext.setEnabled(verifyPanel(true));
    }
}
