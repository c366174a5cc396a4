/*
 * Collects the key algorithm, the key size or curve, and the key usage for a certificate request,
 * then starts generation of a new CSR. init builds one radio-button group per choice with its
 * defaults and wires the algorithm buttons so that guiComponentsState enables only the sizes or
 * curves of the chosen algorithm. getContentsPane lays these buttons out, adding the 3072 and 4096
 * sizes and the ECDSA rows only when the wizard reports support for them; it uses the buttons init
 * made, so init must run first. panelShown shows or hides the usage choices according to the
 * request purpose, and verifyPanel copies every selection into the wizard's shared CertRequestData
 * before calling generateCertRequest with the wizard's request text area.
 */
package com.oblato.cpm_vclass.client.appliance.certs.wizard.panels;

import com.oblato.cpm_vclass.client.appliance.action.Resource;
import com.oblato.cpm_vclass.client.appliance.certs.wizard.CertRequestWizard;
import com.oblato.util.wizard.panels.AbstractTitleWizPanel;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Wizard panel for algorithms and keys
 */
public class AlgoKeyPanel extends AbstractTitleWizPanel
{
    // components in the algorithm and key panel
    private JRadioButton rbtnAlgoRsa;
    private JRadioButton rbtnAlgoDsa;
    private JRadioButton rbtnAlgoECDSA;

    private JRadioButton rbtnRSALength1024;
    private JRadioButton rbtnRSALength2048;
    private JRadioButton rbtnRSALength3072;
    private JRadioButton rbtnRSALength4096;

    private JRadioButton rbtnDSALength1024;
    private JRadioButton rbtnDSALength2048;

    private JRadioButton rbtnECDSAP256;
    private JRadioButton rbtnECDSAP384;

    private JRadioButton rbtnUsageEncrypt;
    private JRadioButton rbtnUsageSig;
    private JRadioButton rbtnUsageBoth;
    /**
     * Created in getContentsPane rather than init, so panelShown relies on the contents pane
     * having been built before the panel is shown.
     */
    private JLabel keyUsageLabel;

    public AlgoKeyPanel(CertRequestWizard wizard) {
        super(wizard, Resource.getString("AlgoKeyPanel.title"));
    }

    @Override
    protected void init()
    {
        // algorithm components
        ButtonGroup grpAlgo = new ButtonGroup();
        rbtnAlgoRsa = new JRadioButton(Resource.getString("AlgoKeyPanel.rsa"));
        rbtnAlgoDsa = new JRadioButton(Resource.getString("AlgoKeyPanel.dsa"));
        rbtnAlgoECDSA = new JRadioButton(Resource.getString("AlgoKeyPanel.ecdsa"));

        // Each group starts with one selected button, so verifyPanel always finds an algorithm, a
        // size or curve, and a usage to record.
        rbtnAlgoRsa.setSelected(true);
        grpAlgo.add(rbtnAlgoRsa);
        grpAlgo.add(rbtnAlgoDsa);
        grpAlgo.add(rbtnAlgoECDSA);

        ButtonGroup grpRSALength = new ButtonGroup();
        rbtnRSALength1024 = new JRadioButton(Resource.getString("AlgoKeyPanel.len1024"));
        rbtnRSALength2048 = new JRadioButton(Resource.getString("AlgoKeyPanel.len2048"));
        rbtnRSALength3072 = new JRadioButton(Resource.getString("AlgoKeyPanel.len3072"));
        rbtnRSALength4096 = new JRadioButton(Resource.getString("AlgoKeyPanel.len4096"));

        grpRSALength.add(rbtnRSALength1024);
        grpRSALength.add(rbtnRSALength2048);
        grpRSALength.add(rbtnRSALength3072);
        grpRSALength.add(rbtnRSALength4096);
        // The default RSA size follows the wizard's support: 3072 when supportsRSA3072 is true,
        // otherwise 2048; 4096 is never preselected, even when it is offered.
        boolean supportsRSA3072 = ((CertRequestWizard)wizard).supportsRSA3072();

        if (supportsRSA3072) {
            rbtnRSALength3072.setSelected(true);
        } else {
            rbtnRSALength2048.setSelected(true);
        }

        ButtonGroup grpDSALength = new ButtonGroup();
        rbtnDSALength1024 = new JRadioButton(Resource.getString("AlgoKeyPanel.len1024"));
        rbtnDSALength2048 = new JRadioButton(Resource.getString("AlgoKeyPanel.len2048"));

        rbtnDSALength2048.setSelected(true);

        grpDSALength.add(rbtnDSALength1024);
        grpDSALength.add(rbtnDSALength2048);

        ButtonGroup grpCurve = new ButtonGroup();
        rbtnECDSAP256 = new JRadioButton(Resource.getString("AlgoKeyPanel.curveP256"));
        rbtnECDSAP384 = new JRadioButton(Resource.getString("AlgoKeyPanel.curveP384"));

        rbtnECDSAP256.setSelected(true);
        grpCurve.add(rbtnECDSAP256);
        grpCurve.add(rbtnECDSAP384);

        // An ItemListener fires on both selection and deselection, so switching from RSA to DSA
        // calls guiComponentsState twice; both calls read the current selection and give the same
        // result.
        rbtnAlgoRsa.addItemListener(e -> {
            guiComponentsState();
        });

        rbtnAlgoDsa.addItemListener(e -> {
            guiComponentsState();
        });

        rbtnAlgoECDSA.addItemListener(e -> {
            guiComponentsState();
        });

        ButtonGroup grpUsage = new ButtonGroup();
        rbtnUsageEncrypt = new JRadioButton(Resource.getString("DialogCertDetail.encryp"));
        rbtnUsageSig = new JRadioButton(Resource.getString("DialogCertDetail.sig"));
        rbtnUsageBoth = new JRadioButton(Resource.getString("DialogCertRequest.both"));
        grpUsage.add(rbtnUsageEncrypt);
        grpUsage.add(rbtnUsageSig);
        grpUsage.add(rbtnUsageBoth);

        rbtnUsageBoth.setSelected(true);
        // Runs once with RSA preselected, so the DSA and curve buttons start out disabled.
        guiComponentsState();
    }

    /**
     * Enables the size or curve buttons of the selected algorithm and disables the other two sets.
     * Disabling does not clear a group's selection, so if a user picks DSA 1024, switches to RSA
     * and then back to DSA, 1024 is still chosen. If no algorithm were selected, every button
     * would keep its current state.
     */
    private void guiComponentsState() {
        if (rbtnAlgoRsa.isSelected()) {

            rbtnRSALength1024.setEnabled(true);
            rbtnRSALength2048.setEnabled(true);
            rbtnRSALength3072.setEnabled(true);
            rbtnRSALength4096.setEnabled(true);

            rbtnDSALength1024.setEnabled(false);
            rbtnDSALength2048.setEnabled(false);

            rbtnECDSAP256.setEnabled(false);
            rbtnECDSAP384.setEnabled(false);

        } else if (rbtnAlgoDsa.isSelected()) {
            rbtnDSALength1024.setEnabled(true);
            rbtnDSALength2048.setEnabled(true);

            rbtnRSALength1024.setEnabled(false);
            rbtnRSALength2048.setEnabled(false);
            rbtnRSALength3072.setEnabled(false);
            rbtnRSALength4096.setEnabled(false);

            rbtnECDSAP256.setEnabled(false);
            rbtnECDSAP384.setEnabled(false);
        } else if (rbtnAlgoECDSA.isSelected()) {
            rbtnECDSAP256.setEnabled(true);
            rbtnECDSAP384.setEnabled(true);

            rbtnRSALength1024.setEnabled(false);
            rbtnRSALength2048.setEnabled(false);
            rbtnRSALength3072.setEnabled(false);
            rbtnRSALength4096.setEnabled(false);

            rbtnDSALength1024.setEnabled(false);
            rbtnDSALength2048.setEnabled(false);
        }
    }

    @Override
    protected JPanel getContentsPane()
    {
        // 1024 and 2048 are always shown; 3072 and 4096 are added only when supported. A button
        // that is left out still belongs to its group, but the user cannot select it.
        JPanel rsaPane = new JPanel(new FlowLayout(FlowLayout.LEADING, 5, 0));
        rsaPane.add(rbtnRSALength1024);
        rsaPane.add(rbtnRSALength2048);
        boolean supportsRSA3072 = ((CertRequestWizard)wizard).supportsRSA3072();
        if (supportsRSA3072) {
            rsaPane.add(rbtnRSALength3072);
        }

        boolean supportsRSA4096 = ((CertRequestWizard)wizard).supportsRSA4096();
        if (supportsRSA4096) {
            rsaPane.add(rbtnRSALength4096);
        }

        JPanel dsaPane = new JPanel(new FlowLayout(FlowLayout.LEADING, 5, 0));
        dsaPane.add(rbtnDSALength1024);
        dsaPane.add(rbtnDSALength2048);

        JPanel ecdsaPane = new JPanel(new FlowLayout(FlowLayout.LEADING, 5, 0));
        ecdsaPane.add(rbtnECDSAP256);
        ecdsaPane.add(rbtnECDSAP384);

        JPanel usagePane = new JPanel(new FlowLayout(FlowLayout.LEADING, 5, 0));
        usagePane.add(rbtnUsageEncrypt);
        usagePane.add(rbtnUsageSig);
        usagePane.add(rbtnUsageBoth);

        JPanel mainPane = new JPanel(new GridBagLayout());
        // Row counter: each component takes the next row, so later rows move up when ECDSA is left
        // out. For example, the key usage label lands on row 5 without ECDSA and on row 7 with it.
        int i = 0;
        mainPane.add(new JLabel(Resource.getString("AlgoKeyPanel.algo.len.curve")),	//$NON-NLS-1$
                new GridBagConstraints(
                        0, i++, 1, 1, 0, 0, GridBagConstraints.WEST,
                        GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));

        mainPane.add(rbtnAlgoRsa,
                new GridBagConstraints(
                        0, i++, 1, 1, 0, 0, GridBagConstraints.WEST,
                        GridBagConstraints.NONE, new Insets(5, 15, 0, 5), 0, 0));

        // A gridwidth of 0 is GridBagConstraints.REMAINDER, so the sub-pane spans the rest of the
        // row, and weightx 1 gives it the spare width.
        mainPane.add(rsaPane,
                new GridBagConstraints(
                        0, i++, 0, 1, 1, 0, GridBagConstraints.WEST,
                        GridBagConstraints.HORIZONTAL, new Insets(0, 25, 0, 0), 0, 0));

        mainPane.add(rbtnAlgoDsa,
                new GridBagConstraints(
                        0, i++, 1, 1, 0, 0, GridBagConstraints.WEST,
                        GridBagConstraints.NONE, new Insets(10, 15, 0, 5), 0, 0));

        mainPane.add(dsaPane,
                new GridBagConstraints(
                        0, i++, 0, 1, 1, 0, GridBagConstraints.WEST,
                        GridBagConstraints.HORIZONTAL, new Insets(0, 25, 0, 0), 0, 0));

        // Without ECDSA support its button is never shown, and because RSA starts selected, the
        // ECDSA branch in verifyPanel cannot be reached from this panel.
        boolean supportsECDSA = ((CertRequestWizard)wizard).supportsECDSA();
        if (supportsECDSA) {
            mainPane.add(rbtnAlgoECDSA,
                    new GridBagConstraints(
                            0, i++, 1, 1, 0, 0, GridBagConstraints.WEST,
                            GridBagConstraints.NONE, new Insets(10, 15, 0, 5), 0, 0));

            mainPane.add(ecdsaPane,
                    new GridBagConstraints(
                            0, i++, 0, 1, 1, 0, GridBagConstraints.WEST,
                            GridBagConstraints.HORIZONTAL, new Insets(0, 25, 0, 0), 0, 0));
        }

        keyUsageLabel = new JLabel(Resource.getString("DialogCertRequest.keyusage"));
        mainPane.add(keyUsageLabel,
                new GridBagConstraints(
                        0, i++, 1, 1, 0, 0, GridBagConstraints.WEST,
                        GridBagConstraints.NONE, new Insets(15, 0, 0, 5), 0, 0));

        mainPane.add(usagePane,
                new GridBagConstraints(
                        0, i++, 0, 1, 1, 0, GridBagConstraints.WEST,
                        GridBagConstraints.HORIZONTAL, new Insets(5, 25, 0, 0), 0, 0));

        // The strut has weighty 1, so it absorbs the spare vertical space and keeps the rows
        // packed at the top.
        mainPane.add(Box.createVerticalStrut(1), new GridBagConstraints(0, i++, 1, 1, 0, 1,
                GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));

        return mainPane;
    }

    @Override
    protected void panelShown() {
        // A null purpose leaves the title and usage visibility as they were. Hidden usage buttons
        // keep their selection, so verifyPanel still records a usage, which is "both" unless the
        // user changed it before the buttons were hidden.
        CertRequestWizard.CertRequestData data = ((CertRequestWizard)wizard).getData();
        if (data.purpose != null) {
            if (data.purpose.equals("httpsProxyAuthority") ||
                    data.purpose.equals("httpsProxyServer")) {

                setTitle(Resource.getString("AlgoKeyPanel.title.nokeyusage"));
                keyUsageLabel.setVisible(false);
                rbtnUsageEncrypt.setVisible(false);
                rbtnUsageSig.setVisible(false);
                rbtnUsageBoth.setVisible(false);
            } else {
                setTitle(Resource.getString("AlgoKeyPanel.title2"));
                keyUsageLabel.setVisible(true);
                rbtnUsageEncrypt.setVisible(true);
                rbtnUsageSig.setVisible(true);
                rbtnUsageBoth.setVisible(true);
            }
        }
    }

    @Override
    protected int getNextPanelId() {
        return 5;
    }

    @Override
    protected boolean verifyPanel(boolean showError) {
        CertRequestWizard.CertRequestData data = ((CertRequestWizard)wizard).getData();
        // Maps the selections to CertRequestData. For example, RSA with 3072 gives length 3072, an
        // empty curve and algorithm 1; ECDSA with P384 gives curve "p384", length 0 and algorithm
        // 2.
        if (rbtnAlgoRsa.isSelected()) {
            if (rbtnRSALength1024.isSelected()) {
                data.length = 1024;
            } else if (rbtnRSALength2048.isSelected()) {
                data.length = 2048;
            } else if (rbtnRSALength3072.isSelected()) {
                data.length = 3072;
            } else if (rbtnRSALength4096.isSelected()) {
                data.length = 4096;
            }
            data.curve = "";
            data.algorithm = 1; // RSA
        } else if (rbtnAlgoDsa.isSelected()) {
            if (rbtnDSALength1024.isSelected()) {
                data.length = 1024;
            } else if (rbtnDSALength2048.isSelected()) {
                data.length = 2048;
            }
            data.curve = "";
            data.algorithm = 0; // DSA
        } else if (rbtnAlgoECDSA.isSelected()) {
            // Any curve other than P256 is recorded as "p384".
            data.curve = rbtnECDSAP256.isSelected() ? "p256" : "p384";
            data.length = 0;
            data.algorithm = 2; // ECDSA
        }
        // Encrypt maps to "enc" and signature to "sig"; anything else maps to "both". Every field
        // of data is set before the CSR generation call that follows.
        data.usage = rbtnUsageEncrypt.isSelected() ? "enc" : (rbtnUsageSig.isSelected() ? "sig" : "both");

        // generate a new CSR
        ((CertRequestWizard)wizard).generateCertRequest(((CertRequestWizard)wizard).getCertRequestArea());
        return false;
    }
}
