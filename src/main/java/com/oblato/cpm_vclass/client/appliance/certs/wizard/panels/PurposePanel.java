/*
 * Wizard step in which the user chooses a certificate request's purpose from three mutually
 * exclusive radio buttons. init builds the buttons and the panel holding them, and must run before
 * getContentsPane, which places that panel. When a button is chosen or the panel is shown,
 * verifyPanel writes the matching purpose string into the wizard's request data, and its result
 * enables or disables Next. When arriving from the welcome panel, the choice is first restored
 * from the wizard's stored purpose.
 */
package com.oblato.cpm_vclass.client.appliance.certs.wizard.panels;

import com.oblato.cpm_vclass.client.appliance.action.Resource;
import com.oblato.cpm_vclass.client.appliance.certs.wizard.CertRequestWizard;
import com.oblato.util.wizard.panels.AbstractTitleWizPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class PurposePanel
	extends AbstractTitleWizPanel
{
	private ButtonGroup grp;
	private JRadioButton rdbHttpsProxyAuthority;
	private JRadioButton rdbHttpsProxyServer;
	private JRadioButton rdbOther;
	/**
	 * Shared between init, which fills it, and getContentsPane, which lays it out.
	 */
	JPanel panelCombo;

	public PurposePanel(CertRequestWizard wizard)
	{
		super(wizard, Resource.getString("PurposePanel.purpose.title"));
	}

	protected void init()
	{
		grp = new ButtonGroup();
		rdbHttpsProxyAuthority = new JRadioButton(Resource.getString(
			"DialogImportCert.btn.httpsProxyAuthority2"));
		rdbHttpsProxyServer = new JRadioButton(Resource.getString(
			"DialogImportCert.btn.httpsProxyServer2"));
		rdbOther = new JRadioButton(Resource
				.getString("DialogImportCert.btn.other"));

		panelCombo = new JPanel();
		grp.add(rdbHttpsProxyAuthority);
		grp.add(rdbHttpsProxyServer);
		grp.add(rdbOther);
		
		// Four rows: the prompt label followed by the three radio buttons.
		GridLayout layout = new GridLayout(4, 1);
		panelCombo.setLayout(layout);
		
		JLabel chooseLabel = new JLabel(Resource.getString(
				"DialogImportCert.choose.label"));
		panelCombo.add(chooseLabel);
		panelCombo.add(rdbHttpsProxyAuthority);
		panelCombo.add(rdbHttpsProxyServer);
		panelCombo.add(rdbOther);

		panelCombo.setBorder(BorderFactory.createEmptyBorder(0, 2, 15, 0));
		
		//add listener
		rdbHttpsProxyAuthority.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// Validating on each selection turns Next on and stores the purpose right away.
				if (rdbHttpsProxyAuthority.isSelected())
					actionNext.setEnabled(verifyPanel(true));
			}
		});
		
		rdbOther.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				if (rdbOther.isSelected())
					actionNext.setEnabled(verifyPanel(true));
			}
		});

		//add listener
		rdbHttpsProxyServer.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				if (rdbHttpsProxyServer.isSelected())
					actionNext.setEnabled(verifyPanel(true));
			}
		});
	}

	protected JPanel getContentsPane()
	{
		JPanel mainPane = new JPanel(new GridBagLayout());
		mainPane.add(panelCombo, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.EAST, new Insets(0, 10, 5, 5), 0, 0));



		// The strut's weighty of 1.0 absorbs any extra height, so the choices stay at the top.
		mainPane.add(Box.createVerticalStrut(1), new GridBagConstraints(0, 7,
				1, 1, 0.0, 1.0, GridBagConstraints.WEST,
				GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));

		return mainPane;
	}

	protected void panelShown()
	{
		//set the value from data object
		if (wizard.isPreviousPanelId(CertRequestWizard.PANEL_WELCOME))
		{
			// A purpose that matches none of the three strings leaves no button selected.
			String purpose = ((CertRequestWizard) wizard).getPurpose();
			
			if(purpose.equals("httpsProxyAuthority"))
			{
				rdbHttpsProxyAuthority.setSelected(true);
			}
			else if (purpose.equals("httpsProxyServer"))
			{
				rdbHttpsProxyServer.setSelected(true);
			}
			else if (purpose.equals("other"))
			{
				rdbOther.setSelected(true);
			}
		}
		
		// Both branches call verifyPanel, and its result does not depend on the flag; the call
		// also stores the current purpose in the request data.
		if (!rdbHttpsProxyAuthority.isSelected() &&
		    !rdbHttpsProxyServer.isSelected() &&
		    !rdbOther.isSelected())
		{
			actionNext.setEnabled(verifyPanel(false));
		} else {
			actionNext.setEnabled(verifyPanel(true));
		}
	}
	
	protected int getNextPanelId()
	{
		// The subject-name panel always follows, whatever purpose was chosen.
		return (CertRequestWizard.PANEL_SUBJECT_NAME);
	}
	
	protected boolean verifyPanel(boolean showError)
	{
		CertRequestWizard.CertRequestData data = ((CertRequestWizard) wizard).getData();
		
		// Stays empty when no button is selected, which fails the length check below; for example,
		// on a first visit with nothing chosen, Next is disabled.
		String purpose = "";
		if(rdbHttpsProxyServer.isSelected())
		{
			purpose = "httpsProxyServer";
		} else if(rdbHttpsProxyAuthority.isSelected()) {
			purpose = "httpsProxyAuthority";
		} else if(rdbOther.isSelected()) {
			purpose = "other";
		}
		data.purpose = purpose;
		
		if (data.purpose == null || data.purpose.length() == 0)
		{			
			return (false);
		}
		else
		{			
			return (true);
		}
	}
}
