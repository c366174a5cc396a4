/*
 * Shows the cancel/error page of the certificate import wizard. It reads the error code from the
 * wizard's shared data when the page is shown. Code 0 shows one message and moves focus to the
 * heading; any other code shows an error message. Back stays enabled and goes to the wizard's
 * previous panel, while the Next button is relabelled Finish and disabled.
 */
package com.oblato.cpm_vclass.client.appliance.certs.wizard.importcert;

import com.oblato.cpm_vclass.client.appliance.action.Resource;
import com.oblato.cpm_vclass.client.appliance.certs.wizard.CertImportWizard;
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

public class CertCancelErrorPanel extends AbstractImageWizPanel {
	private static final long serialVersionUID = 1L;

	private JLabel lblReason;
	private JLabel lblCancel;

	public CertCancelErrorPanel(CertImportWizard wizard) {
		super(wizard);
	}
	
	@Override
	protected void init() {
		// Only the reason label is built here. The heading label is created in getContentsPane, so
		// panelShown depends on that method having run first.
		lblReason = new JLabel();
	}

	@Override
	protected JPanel getContentsPane() {
		JPanel mainPane = new JPanel(new GridBagLayout());
		mainPane.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 5));
		
		lblCancel = new JLabelAA(Resource.getString("CertCancelErrorPanel.label"));
		lblCancel.setIcon(new ImageIcon(CertImportWizard.getCommonImage("Error.png")));
		// A gridwidth of 0 is GridBagConstraints.REMAINDER, so each label spans the rest of its
		// row.
		mainPane.add(lblCancel, new GridBagConstraints(0, 0, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 15, 0), 0, 0));
		mainPane.add(lblReason, new GridBagConstraints(0, 1, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 0, 0));
		
		// The strut in row 6 has weighty 1.0, so it takes all spare height and keeps the two
		// labels at the top.
		mainPane.add(Box.createVerticalStrut(5), new GridBagConstraints(0, 6, 1, 1, 0.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
		
		return mainPane;
	}

	@Override
	protected int getPreviousPanelId() {
		// The back target comes from the wizard instead of a fixed id.
		return wizard.getPreviousPanelId();
	}

	@Override
	protected int getNextPanelId() {
		return 10;
	}

	@Override
	protected boolean verifyPanel(boolean showError) {
		return true;
	}
	
	@Override
	protected void panelShown() {
		actionBack.setEnabled(true);
		actionNext.putValue(Action.NAME, Resource.getString("CertImportWizard.finish"));
		actionNext.setEnabled(false);
		
		// The code comes from the import wizard's data object, not from a field on this panel.
		switch (((CertImportWizard)wizard).getData().getErrorCode()) {
			case 0:
				lblReason.setText(Resource.getString("CertCancelErrorPanel.label.bck"));
				
				lblCancel.requestFocus();
				break;
			default:
				lblReason.setText(Resource.getString("CertCancelErrorPanel.label.error"));
				break;
		}
	}
}
