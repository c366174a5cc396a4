/*
 * Displays the generated CSR in the text area returned by the wizard's getCertRequestArea, the
 * same call AlgoKeyPanel uses to get the area it passes to generateCertRequest, and lets the user
 * copy it. init restyles that area and adds a Copy button, and getContentsPane wraps the area in a
 * scroll pane. When shown, the panel selects all of the text, tells the wizard the CSR was
 * requested, and disables Cancel.
 */
package com.oblato.cpm_vclass.client.appliance.certs.wizard.panels;

import com.oblato.cpm_vclass.client.appliance.action.Resource;
import com.oblato.cpm_vclass.client.appliance.certs.wizard.CertRequestWizard;
import com.oblato.util.wizard.panels.AbstractTitleWizPanel;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Wizard panel for showing the CSR and copying it.
 */
public class CertRequestPanel extends AbstractTitleWizPanel
{
	private final static String DESCR_STR = Resource.getString("CertRequestPanel.desc.csr");

	// components in the CertRequest panel
	private JTextArea txtCertRequest;
	private JButton btnCopy;

	public CertRequestPanel(CertRequestWizard wizard) {
		super(wizard, Resource.getString("CertRequestPanel.title"));
	}

	@Override
	protected void init() {
		txtCertRequest = ((CertRequestWizard)wizard).getCertRequestArea();
		// The font name comes from resources, at plain style and size 11.
		txtCertRequest.setFont(new Font(Resource.getString("DialogCertRequest.fontname.nonospace"), Font.PLAIN, 11));

		btnCopy = new JButton(Resource.getString("DialogCertRequest.btn.copy"));
		btnCopy.addActionListener(new ActionListener() {
			@Override
            public void actionPerformed(ActionEvent e) {
				// JTextArea.copy puts only the current selection on the system clipboard;
				// panelShown selects all of the text, so the whole CSR is copied unless the user
				// changes the selection first.
				txtCertRequest.copy();
			}
		});
	}

	@Override
	protected JPanel getContentsPane()
	{
		// desc
		JScrollPane scpTxt = new JScrollPane(txtCertRequest);
		JPanel mainPane = new JPanel(new GridBagLayout());
		mainPane.add(new JLabel(DESCR_STR),
				new GridBagConstraints(
						0, 0, 0, 1, 0, 0, GridBagConstraints.WEST,
						GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

		// Weights of 1 on both axes with BOTH fill let the scroll pane take all of the spare
		// space, between the description and the Copy button.
		mainPane.add(scpTxt,
				new GridBagConstraints(
						0, 1, 0, 1, 1, 1, GridBagConstraints.WEST,
						GridBagConstraints.BOTH, new Insets(5, 0, 5, 0), 0, 0));

		mainPane.add(btnCopy,
				new GridBagConstraints(
						0, 2, 1, 1, 0, 0, GridBagConstraints.WEST,
						GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

		return mainPane;
	}

	@Override
	protected void panelShown() {
		txtCertRequest.selectAll();
		((CertRequestWizard)wizard).setCsrRequested(true);
		actionCancel.setEnabled(false);
	}

	@Override
	protected int getNextPanelId() {
		return 6;
	}

	@Override
	protected boolean verifyPanel(boolean showError) {
		return true;
	}
}
