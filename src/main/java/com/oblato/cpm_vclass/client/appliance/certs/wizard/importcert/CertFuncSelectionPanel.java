/*
 * Lets the user pick the use of an imported certificate with three radio buttons, each followed by
 * a description. verifyPanel maps the selected button to a purpose string, stores it in the import
 * wizard's shared data and always returns true. It runs when the panel is shown and after each
 * button click, so the stored purpose follows the selection. The next panel is id 2 only for the
 * proxy server choice on an appliance that supports several proxy server certificates; every other
 * case gives 3.
 */
package com.oblato.cpm_vclass.client.appliance.certs.wizard.importcert;

import com.welnofen.cpm.client.appliance.Appliance;
import com.welnofen.cpm.client.common.CTextArea;
import com.oblato.cpm_vclass.client.appliance.VclassAppliance;
import com.oblato.cpm_vclass.client.appliance.action.Resource;
import com.oblato.cpm_vclass.client.appliance.certs.wizard.CertImportWizard;
import com.oblato.util.wizard.panels.AbstractTitleWizPanel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * This Panel is for the user to describe the certificate's function
 *
 */

public class CertFuncSelectionPanel extends AbstractTitleWizPanel
{
	private static final long serialVersionUID = 1L;
	private ButtonGroup grp;
	private JRadioButton rdbGeneralUse;
	private JRadioButton rdbHttpsProxyAuthority;
	private JRadioButton rdbHttpsProxyServer;
	private JLabel descLabel;
	private CTextArea generalUseDescLabel;
	private CTextArea proxyAuthorityDescLabel;
	private CTextArea proxyServerDescLabel;
	private Appliance appliance;
	
	public CertFuncSelectionPanel(CertImportWizard wizard, Appliance appliance) {
		super(wizard, Resource.getString("CertFuncSelectionPanel.purpose.title"));
		this.appliance = appliance;
	}
	
	protected void init()
	{
		// The group is created here but the buttons join it in getContentsPane, which makes the
		// three choices exclusive.
		grp = new ButtonGroup();
		
		rdbGeneralUse = new JRadioButton(Resource.getString("DialogImportCert.btn.other.1"));
		rdbHttpsProxyAuthority = new JRadioButton(Resource.getString("DialogImportCert.btn.httpsProxyAuthority.4"));
		rdbHttpsProxyServer = new JRadioButton(Resource.getString("DialogImportCert.btn.httpsProxyServer.4"));
		
		// General use is preselected, so a purpose is set even if the user never clicks a button.
		rdbGeneralUse.setSelected(true);
		rdbHttpsProxyServer.setSelected(false);
		rdbHttpsProxyServer.setSelected(false);
		
		descLabel = new JLabel(Resource.getString("CertFuncSelectionPanel.desc"));
		generalUseDescLabel = new CTextArea(Resource.getString("PurposePanel.other.desc"));
		proxyAuthorityDescLabel = new CTextArea(Resource.getString("PurposePanel.httpsProxyAuthority.desc"));
		proxyServerDescLabel = new CTextArea(Resource.getString("PurposePanel.httpsProxyServer.desc"));
		
		// Each click runs verifyPanel, which writes the purpose at once and then enables Next.
		rdbHttpsProxyAuthority.addActionListener(e-> {
			actionNext.setEnabled(verifyPanel(true));
			});
		rdbGeneralUse.addActionListener(e-> {
			actionNext.setEnabled(verifyPanel(true));
			});
		rdbHttpsProxyServer.addActionListener(e-> {
			actionNext.setEnabled(verifyPanel(true));
			});		
	}
	
	protected JPanel getContentsPane()
	{
		generalUseDescLabel.setBorder(BorderFactory.createEmptyBorder(1,20,0,0));
		proxyAuthorityDescLabel.setBorder(BorderFactory.createEmptyBorder(1,20,0,0));
		proxyServerDescLabel.setBorder(BorderFactory.createEmptyBorder(1,20,0,0));
		
		grp.add(rdbGeneralUse);
		grp.add(rdbHttpsProxyAuthority);
		grp.add(rdbHttpsProxyServer);
		
		JPanel panelRadios = new JPanel();
		// A single column with 0 rows stacks the description, each radio button and its text in
		// the order they are added.
		panelRadios.setLayout(new GridLayout(0, 1));
		panelRadios.add(descLabel);
		panelRadios.add(rdbGeneralUse);
		panelRadios.add(generalUseDescLabel);
		panelRadios.add(rdbHttpsProxyAuthority);
		panelRadios.add(proxyAuthorityDescLabel);
		panelRadios.add(rdbHttpsProxyServer);
		panelRadios.add(proxyServerDescLabel);
		panelRadios.setBorder(BorderFactory.createEmptyBorder(0,5,0,0));
		panelRadios.setMinimumSize(new Dimension(610, 300));
		JPanel mainPane = new JPanel(new GridBagLayout());
		mainPane.add(panelRadios, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
						GridBagConstraints.WEST, 13, new Insets(0, 0, 0, 0), 0, 0));
		mainPane.add(Box.createVerticalStrut(1),
				new GridBagConstraints(0, 7, 1, 1, 0.0, 1.0, GridBagConstraints.WEST,
						GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
		return mainPane;
	}
	
	protected void panelShown() {
		actionNext.setEnabled(verifyPanel(true));
	}

	protected int getNextPanelId()
	{
		if (rdbHttpsProxyServer.isSelected()) {
			// The appliance is cast to VclassAppliance only when the proxy server choice is
			// selected, so that choice needs this subclass.
			if(((VclassAppliance)appliance).supportsMultipleProxyServerCerts()) {
				return 2;
			}
			else {
				return 3;
			}
		}
		else {
			return 3;
		}
	}
	
	protected int getPreviousPanelId()
	{
		return 0;
	}
	
	protected boolean verifyPanel(boolean showError)
	{
		// Stays empty only if no button is selected.
		String purpose = "";
		
		if (rdbHttpsProxyServer.isSelected())
			purpose = "httpsProxyServer";
		else if (rdbHttpsProxyAuthority.isSelected())
			purpose = "httpsProxyAuthority";
		else if (rdbGeneralUse.isSelected())
			purpose = "other";
		
		CertObj data = ((CertImportWizard)wizard).getData();
		// Writing here instead of in getNextPanelId means the shared data already holds the
		// purpose before the user leaves the panel.
		data.setPurpose(purpose);
		
		return true;
	}
}
