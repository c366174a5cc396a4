/*
 * Collects the six parts of a certificate subject in text fields, copies them, trimmed, into the
 * wizard's shared request data and allows Next only while name, company name and country are not
 * blank. init creates the fields and hooks a caret listener to the three required ones, and
 * getContentsPane lays them out. verifyPanel both stores the values and judges them; it runs on
 * every caret move in a required field and when the panel is shown.
 */
package com.oblato.cpm_vclass.client.appliance.certs.wizard.panels;

import com.oblato.cpm_vclass.client.appliance.action.Resource;
import com.oblato.cpm_vclass.client.appliance.certs.wizard.CertRequestWizard;
import com.oblato.util.wizard.panels.AbstractTitleWizPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

/**
 * Wizard panel for the parts of the certificate subject. Name, company name and country are
 * required; the wizard builds the subject name from all of them.
 */
public class SubjectNamePanel extends AbstractTitleWizPanel
{
    /**
     * In order these fill commonName, departmentName, companyName, cityLocation, stateProvince and
     * country of the request data.
     */
    private JTextField txtCN;
    private JTextField txtOU;
    private JTextField txtO;
    private JTextField txtL;
    private JTextField txtST;
    private JTextField txtC;

    public SubjectNamePanel(CertRequestWizard wizard) {
        super(wizard, Resource.getString("DialogCertRequest.info"));
    }

    protected void init()
    {
        txtCN = new JTextField();
        txtOU = new JTextField();
        txtO = new JTextField();
        txtL = new JTextField();
        txtST = new JTextField();
        txtC = new JTextField();

        // Next is enabled while every required field holds text.
        CaretListener l = new CaretListener() {
            public void caretUpdate(CaretEvent e) {
                // Edits to optional fields cannot change whether Next is allowed, so only the
                // required fields get this listener.
                actionNext.setEnabled(verifyPanel(false));
            }
        };
        txtCN.addCaretListener(l);
        txtO.addCaretListener(l);
        txtC.addCaretListener(l);
    }

    protected JPanel getContentsPane()
    {
        JPanel mainPane = new JPanel(new GridBagLayout());
        // addRow needs the fields made in init, so init must have run before this.
        addRow(mainPane, 0, "DialogCertRequest.name", txtCN, true);
        addRow(mainPane, 1, "DialogCertRequest.dept.name", txtOU, false);
        addRow(mainPane, 2, "DialogCertRequest.com.name", txtO, true);
        addRow(mainPane, 3, "DialogCertRequest.city", txtL, false);
        addRow(mainPane, 4, "DialogCertRequest.state", txtST, false);
        addRow(mainPane, 5, "DialogCertRequest.country", txtC, true);
        txtCN.setToolTipText(Resource.getString("DialogCertRequest.tooltip.name"));

        // Row 7 takes all extra height (weighty 1), keeping the six rows at the top.
        mainPane.add(Box.createVerticalStrut(1),
                new GridBagConstraints(
                        0, 7, 1, 1, 0, 1, GridBagConstraints.WEST,
                        GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
        return mainPane;
    }

    /**
     * Label in column 0, text field in column 1 taking all extra width, and for required rows the
     * wizard's marker in column 2.
     */
    private void addRow(JPanel mainPane, int row, String labelKey, JTextField txt, boolean required)
    {
        mainPane.add(new JLabel(Resource.getString(labelKey)),
                new GridBagConstraints(
                        0, row, 1, 1, 0, 0, GridBagConstraints.WEST,
                        GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
        mainPane.add(txt,
                new GridBagConstraints(
                        1, row, 1, 1, 1, 0, GridBagConstraints.WEST,
                        GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 0, 0));
        if (required) {
            mainPane.add(((CertRequestWizard)wizard).createRequiredLbl(),
                    new GridBagConstraints(
                            2, row, 1, 1, 0, 0, GridBagConstraints.WEST,
                            GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
        }
    }

    protected void panelShown() {
        // Caret events come only from edits, so the Next state is set here too for values already
        // present when the panel appears.
        actionNext.setEnabled(verifyPanel(false));
    }

    protected int getNextPanelId() {
        return CertRequestWizard.PANEL_DOMAIN_INFO;
    }

    /**
     * Writes the fields into the shared request data, then checks the required ones.
     */
    protected boolean verifyPanel(boolean showError) {
        // Every call overwrites all six values, so the request data follows the fields on each
        // keystroke; e.g. a name of three spaces is stored as "" and keeps Next disabled.
        CertRequestWizard.CertRequestData data = ((CertRequestWizard)wizard).getData();
        data.commonName = txtCN.getText().trim();
        data.departmentName = txtOU.getText().trim();
        data.companyName = txtO.getText().trim();
        data.cityLocation = txtL.getText().trim();
        data.stateProvince = txtST.getText().trim();
        data.country = txtC.getText().trim();

        return data.commonName.length() > 0
            && data.companyName.length() > 0
            && data.country.length() > 0;
    }
}
