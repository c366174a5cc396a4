/*
 * Builds the wizard step that collects the subject name, DNS name, IP address and user domain name
 * for the request. panelShown pre-fills the fields from the wizard's assembled subject name, the
 * appliance name and the domain name. verifyPanel stores all four fields into the shared data and
 * refuses to advance while the subject name or DNS name is empty. The next step is the algorithm
 * panel.
 */
package com.oblato.cpm_vclass.client.appliance.certs.wizard.panels;

import com.welnofen.cpm.client.common.CIPTextField;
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

@SuppressWarnings("serial")
public class DomainInfoPanel extends AbstractTitleWizPanel {
	private JTextField txtSubjectName;
	private JTextField txtDnsName;
	private CIPTextField txtIpAddr;
	private JTextField txtUserDomain;
	
	public DomainInfoPanel(CertRequestWizard wizard) {
		super(wizard, Resource.getString("DomainInfoPanel.title"));
	}

	@Override
	protected void init() {
		txtSubjectName = new JTextField();
		txtDnsName = new JTextField();
		txtIpAddr = new CIPTextField();
		txtUserDomain = new JTextField();
		
		// Only the two required fields get caret listeners.
		txtSubjectName.addCaretListener(new MyCaretListener(this));
		txtDnsName.addCaretListener(new MyCaretListener(this));
	}

	@Override
	protected JPanel getContentsPane() {
		JPanel mainPane = new JPanel(new GridBagLayout());
		//Subject name
		mainPane.add(new JLabel(Resource.getString("DialogCertRequest.subname")), new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
		mainPane.add(txtSubjectName, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 0, 0));
		// Each required field gets its own marker label from createRequiredLbl.
		mainPane.add(((CertRequestWizard)wizard).createRequiredLbl(), new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
		
		//DNS name
		mainPane.add(new JLabel(Resource.getString("DialogCertRequest.dnsname")), new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
		mainPane.add(txtDnsName, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 0, 0));
		mainPane.add(((CertRequestWizard)wizard).createRequiredLbl(), new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));

		//IP address
		mainPane.add(new JLabel(Resource.getString("DialogCertRequest.ipaddr")), new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
		mainPane.add(txtIpAddr, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));

		//User domain name
		mainPane.add(new JLabel(Resource.getString("DialogCertRequest.userdomain")), new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
		mainPane.add(txtUserDomain, new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 0, 0));

		mainPane.add(Box.createVerticalStrut(1),
				new GridBagConstraints(0, 7, 1, 1, 0.0, 1.0, GridBagConstraints.WEST, 
						GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
		
		return mainPane;
	}
	
	@Override
	protected void panelShown() {
		// The subject name is rebuilt from the name parts only when arriving from the welcome or
		// purpose panel. On other arrivals, text the user typed here is kept.
		if (wizard.isPreviousPanelId(CertRequestWizard.PANEL_WELCOME) || 
				wizard.isPreviousPanelId(CertRequestWizard.PANEL_PURPOSE_NAME)) {
			txtSubjectName.setText(((CertRequestWizard)wizard).getSubjectName());
		}
		
		// domainName is trimmed below, so it must be non-null.
		String domainName = ((CertRequestWizard)wizard).getDomainName();
		String applianceName = ((CertRequestWizard)wizard).getApplianceName();
		
		// The following if/else only runs when the DNS field is empty, so a value the user entered
		// is never overwritten. For example, appliance "gw1" with domain "corp.local" gives
		// "gw1.corp.local", and with a blank domain it gives just "gw1".
		if (txtDnsName.getText().length() == 0)
		if (domainName.trim().equals("")) {
		    txtDnsName.setText(applianceName);
		}
		else {
		    txtDnsName.setText(applianceName + "." + domainName);
		}
		
		if (txtUserDomain.getText().length() == 0)
		if (domainName.trim().equals("")) {
		    txtUserDomain.setText(Resource.getString("DialogCertRequest.email.format"));
		}
		else {
		    txtUserDomain.setText("admin@" + domainName);
		}
		
	}
	
	@Override
	protected int getNextPanelId() {
		return CertRequestWizard.PANEL_ALGO_KEY_USAGE;
	}

	@Override
	protected boolean verifyPanel(boolean showError) {
		CertRequestWizard.CertRequestData data = ((CertRequestWizard)wizard).getData();

		// The data field is written before the check, so a rejected value is still stored in the
		// shared data.
		data.subjectName = txtSubjectName.getText();
		if ((data.subjectName == null) || (data.subjectName.length() == 0)) {
		    return false;
		}

		data.dnsName = txtDnsName.getText();
		// A DNS name is required just like the subject name, and the wizard stays on this panel
		// until both are non-empty.
		if ((data.dnsName == null) || (data.dnsName.length() == 0)) {
		    return false;
		}

		// The IP address and user domain are optional and stored exactly as entered, which may be
		// empty.
		data.ipAddr = txtIpAddr.getIpStr();
		data.userDomainName = txtUserDomain.getText();
		return true;
	}
}
