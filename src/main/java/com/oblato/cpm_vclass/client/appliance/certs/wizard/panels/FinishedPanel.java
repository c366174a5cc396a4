/*
 * Shows the closing wizard step: a completion message, a description and an Import button that
 * hands off to the certificate import dialog. On display it disables Back and Cancel and relabels
 * Next as Finish. Next then returns NUM_PANELS, which the wizard treats as the quit id.
 */
package com.oblato.cpm_vclass.client.appliance.certs.wizard.panels;

import com.welnofen.cpm.client.common.CTextArea;
import com.oblato.cpm_vclass.client.appliance.action.Resource;
import com.oblato.cpm_vclass.client.appliance.certs.wizard.CertRequestWizard;
import com.oblato.util.wizard.common.JLabelAA;
import com.oblato.util.wizard.panels.AbstractImageWizPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JPanel;

@SuppressWarnings("serial")
public class FinishedPanel extends AbstractImageWizPanel {
	/**
	 * Static, so the resource text is looked up once when the class loads.
	 */
	private static final String DESC_STR = Resource.getString("FinishedPanel.desc");
	private JButton btnImport;

	public FinishedPanel(CertRequestWizard wizard) {
		super(wizard);
	}

	@Override
	protected void init() {
		btnImport = new JButton(Resource.getString("DialogCertRequest.btn.import"));
		btnImport.addActionListener(new ActionListener() {

			// Hides the wizard and opens the import dialog in its place.
			public void actionPerformed(ActionEvent e) {
				((CertRequestWizard)wizard).showImportDialog();
			}
		});
	}

	@Override
	protected JPanel getContentsPane() {
		CTextArea txtSummary = new CTextArea(DESC_STR);
		
		JPanel mainPane = new JPanel(new GridBagLayout());
		mainPane.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 5));
		
		mainPane.add(new JLabelAA(Resource.getString("FinishedPanel.complete")),
				new GridBagConstraints(0, 0, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
						new Insets(0, 0, 15, 0), 0, 0));
		mainPane.add(txtSummary, 
				new GridBagConstraints(0, 1, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
						new Insets(0, 0, 15, 0), 0, 0));
		mainPane.add(Box.createVerticalStrut(1),
				new GridBagConstraints(0, 2, 1, 1, 0.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.VERTICAL,
						new Insets(0, 0, 0, 0), 0, 0));
		mainPane.add(btnImport, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, 
				GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		
		return mainPane;
	}

	@Override
	protected int getPreviousPanelId() {
		// There is no panel to go back to. Instead of supplying an id, this throws, and panelShown
		// disables Back so the normal controls do not reach it.
		throw new RuntimeException(Resource.getString("FinishedPanel.exception"));
	}
	
	@Override
	protected int getNextPanelId() {
		// NUM_PANELS is the wizard's quit sentinel, so Finish ends the wizard.
		return CertRequestWizard.NUM_PANELS;
	}
	
	@Override
	protected boolean verifyPanel(boolean showError) {
		return true;
	}
	
	@Override
	protected void panelShown() {
		actionBack.setEnabled(false);
		actionCancel.setEnabled(false);
		// "Name" is the Action.NAME key, so this renames the Next button to the Finish text.
		actionNext.putValue("Name", Resource.getString("CertRequestWizard.finish"));
		actionNext.setEnabled(true);
		// Focuses Next, so pressing Enter finishes the wizard.
		btnNext.requestFocusInWindow();
	}
}
