/*
 * First page of the certificate request wizard: shows a welcome title, a description and a note
 * about going on, with Back disabled and Next always allowed. Leaving it makes sure the shared
 * request data has a non-null purpose before the purpose page is reached.
 */
package com.oblato.cpm_vclass.client.appliance.certs.wizard.panels;

import com.oblato.cpm_vclass.client.appliance.action.Resource;
import com.oblato.cpm_vclass.client.appliance.certs.wizard.CertRequestWizard;
import com.welnofen.cpm.client.common.CTextArea;
import com.oblato.util.wizard.common.JLabelAA;
import com.oblato.util.wizard.panels.AbstractImageWizPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JPanel;

/**
 * First page of the certificate request wizard.
 */
public class WelcomePanel extends AbstractImageWizPanel {

    public WelcomePanel(CertRequestWizard wizard) {
        super(wizard);
    }

    protected void init() {
        //do nothing
    }

    protected JPanel getContentsPane() {
        // Gridwidth 0 is GridBagConstraints.REMAINDER, so each text spans the rest of its row; the
        // strut at row 3 takes all extra height (weighty 1) and pushes the closing note to the
        // bottom.
        JPanel mainPane = new JPanel(new GridBagLayout());
        mainPane.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 5));

        // welcome label
        mainPane.add(new JLabelAA(Resource.getString("WelcomePanel.label.welcome")), new GridBagConstraints(0, 0, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 15, 0), 0, 0));

        // description
        mainPane.add(new CTextArea(Resource.getString("WelcomePanel.desc"), this, COLOR_TITLE_PANE), new GridBagConstraints(0, 1, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 15, 0), 0, 0));

        // to handle extra vertical space
        mainPane.add(Box.createVerticalStrut(5), new GridBagConstraints(0, 3, 1, 1, 0.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));

        // next text
        mainPane.add(new CTextArea(Resource.getString("WelcomePanel.next"), this, COLOR_TITLE_PANE), new GridBagConstraints(0, 4, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 10, 0), 0, 0));
        return mainPane;
    }

    /**
     * This is the first panel and Back is disabled in panelShown.
     */
    protected int getPreviousPanelId() {
        // Asking for the previous panel throws, with a message from the resources.
        throw new RuntimeException(Resource.getString("WelcomePanel.exception"));
    }

    protected int getNextPanelId() {
        return CertRequestWizard.PANEL_PURPOSE_NAME;
    }

    /**
     * The purpose page restores its choice from the request data when reached from here, so the
     * purpose starts as "" (none chosen).
     */
    protected boolean verifyPanel(boolean showError) {
        CertRequestWizard.CertRequestData data = ((CertRequestWizard) wizard).getData();
        // An existing purpose is kept, so coming back here and going on again keeps the choice
        // made before.
        if (data.purpose == null) {
            data.purpose = "";
        }
        // Nothing to check on this page, so Next is always allowed.
        return true;
    }

    protected void panelShown() {
        actionBack.setEnabled(false);
        actionNext.setEnabled(verifyPanel(false));
    }
}
