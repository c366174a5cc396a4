/*
 * First wizard page, showing a welcome heading, a description and a closing hint about continuing,
 * and always allowing a move on to panel 1. Back is disabled when it is shown, and any request for
 * a previous panel throws, since no panel comes before it.
 */
package com.oblato.cpm_vclass.client.appliance.certs.wizard.importcert;

import com.oblato.cpm_vclass.client.appliance.action.Resource;
import com.oblato.cpm_vclass.client.appliance.certs.wizard.CertImportWizard;
import com.welnofen.cpm.client.common.CTextArea;
import com.oblato.util.wizard.common.JLabelAA;
import com.oblato.util.wizard.panels.AbstractImageWizPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JPanel;

public class CertWelcomePanel extends AbstractImageWizPanel {
    private static final long serialVersionUID = 1L;

    /**
     * Loaded once during class initialization, so later resource changes are not picked up.
     */
    private static final String DESC_TEXT = Resource.getString("CertWelcomePanel.desc");

    public CertWelcomePanel(CertImportWizard wizard) {
        super(wizard);
    }

    protected void init() {
        //do nothing
    }

    protected JPanel getContentsPane() {

        // main panel holds the welcome label, description and next text
        JPanel mainPane = new JPanel(new GridBagLayout());
        // A gridwidth of 0 means REMAINDER, so each text spans the full row. Rows 0, 1, 3 and 4
        // are used, and the row-3 strut with weighty 1.0 takes the extra height, pushing the
        // closing text to the bottom.
        mainPane.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 5));

        // welcome label
        mainPane.add(new JLabelAA(Resource.getString("CertWelcomePanel.label.welcome")), new GridBagConstraints(0, 0, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 15, 0), 0, 0));

        // description
        mainPane.add(new CTextArea(DESC_TEXT, this, COLOR_TITLE_PANE), new GridBagConstraints(0, 1, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 15, 0), 0, 0));

        // to handle extra vertical space
        mainPane.add(Box.createVerticalStrut(5), new GridBagConstraints(0, 3, 1, 1, 0.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));

        // next text
        mainPane.add(new CTextArea(Resource.getString("CertWelcomePanel.next"), this, COLOR_TITLE_PANE), new GridBagConstraints(0, 4, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 10, 0), 0, 0));
        return mainPane;
    }

    protected int getPreviousPanelId() {
        // Normal navigation never reaches this, because panelShown disables Back.
        throw new RuntimeException(Resource.getString("WelcomePanel.exception"));
    }

    protected int getNextPanelId() {
        return 1;
    }

    protected boolean verifyPanel(boolean showError) {
        return true;
    }

    protected void panelShown() {
        actionBack.setEnabled(false);
        // verifyPanel is constantly true, so Next is always enabled on this page.
        actionNext.setEnabled(verifyPanel(false));
    }
}
