/*
 * Final wizard panel shown after a cancel or an error: it shows an error icon with a fixed
 * message, plus a reason line chosen by the wizard's error code. Back returns to the panel the
 * wizard recorded as previous, while Next is relabelled Finish and disabled. lblReason is created
 * in init, but its text is set only in panelShown; lblCancel is created in getContentsPane, which
 * must run before panelShown focuses it.
 */
package com.oblato.cpm_vclass.client.appliance.certs.wizard.panels;

import com.oblato.cpm_vclass.client.appliance.action.Resource;
import com.oblato.cpm_vclass.client.appliance.certs.wizard.CertRequestWizard;
import com.oblato.util.wizard.common.JLabelAA;
import com.oblato.util.wizard.panels.AbstractImageWizPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * This panel is to allow the user to cancel the wizard or continue from the previous panel
 */
public class CancelErrorPanel extends AbstractImageWizPanel
{
    private JLabel lblReason;
    private JLabel lblCancel;

    /**
     * Constructor
     */
    public CancelErrorPanel(CertRequestWizard wizard)
    {
        super(wizard);
    }

    protected void init()
    {
        // Starts empty; panelShown fills it each time the panel is displayed.
        lblReason = new JLabel();
    }

    protected JPanel getContentsPane() {
        JPanel mainPane = new JPanel(new GridBagLayout());
        mainPane.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 5));

        lblCancel = new JLabelAA(Resource.getString("CancelErrorPanel.label"));
        lblCancel.setIcon(new ImageIcon(CertRequestWizard.getCommonImage("Error.png")));
        mainPane.add(lblCancel,
                new GridBagConstraints(
                        0, 0, 0, 1, 1, 0, GridBagConstraints.WEST,
                        GridBagConstraints.HORIZONTAL, new Insets(0, 0, 15, 0), 0, 0));

        mainPane.add(lblReason,
                new GridBagConstraints(
                        0, 1, 0, 1, 1, 0, GridBagConstraints.WEST,
                        GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 0, 0));

        // The strut sits at row 6, leaving rows 2 to 5 empty, and its weighty of 1 pushes the
        // message rows to the top.
        mainPane.add(Box.createVerticalStrut(5), new GridBagConstraints(0, 6, 1, 1, 0, 1,
                GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));

        return mainPane;
    }

    protected int getPreviousPanelId() {
        // Delegating to the wizard lets Back return to whichever panel led here, rather than to a
        // fixed panel.
        return wizard.getPreviousPanelId();
    }

    protected int getNextPanelId() {
        return 8;
    }

    protected boolean verifyPanel(boolean showError) {
        return true;
    }

    /**
     * ERROR_CANCEL shows the text for going back and focuses the message; any other error code
     * shows the generic error text.
     */
    protected void panelShown() {
        actionBack.setEnabled(true);
        actionNext.putValue(Action.NAME, Resource.getString("CertRequestWizard.finish"));
        actionNext.setEnabled(false);

        switch (((CertRequestWizard)wizard).getErrorCode()) {
            case CertRequestWizard.ERROR_CANCEL:
                lblReason.setText(Resource.getString("CancelErrorPanel.label.bck"));
                lblCancel.requestFocus();
                break;
            default:
                lblReason.setText(Resource.getString("CancelErrorPanel.label.error"));
                break;
        }
    }
}
