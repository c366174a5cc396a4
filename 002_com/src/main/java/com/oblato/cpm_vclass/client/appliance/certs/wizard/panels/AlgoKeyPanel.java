/*
 * Builds the wizard step where the user chooses the key algorithm, key length and key usage, then
 * triggers the request. init creates the radio groups and reads the appliance. panelShown hides
 * the usage choice for the two HTTPS-proxy purposes. verifyPanel writes the choices into the
 * shared data and calls generateCertRequest. It returns false so that the wizard advances only
 * when the appliance action succeeds and switches to the request panel itself.
 */
package com.oblato.cpm_vclass.client.appliance.certs.wizard.panels;

import com.welnofen.cpm.client.appliance.Appliance;
import com.oblato.cpm_vclass.client.appliance.VclassAppliance;
import com.oblato.cpm_vclass.client.appliance.action.Resource;
import com.oblato.cpm_vclass.client.appliance.certs.wizard.CertRequestWizard;
import com.oblato.util.wizard.panels.AbstractTitleWizPanel;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

@SuppressWarnings("serial")
public class AlgoKeyPanel extends AbstractTitleWizPanel {
	private JRadioButton rbtnAlgoRsa;
	private JRadioButton rbtnAlgoDsa;
	private JRadioButton rbtnLength1024;
	private JRadioButton rbtnLength512;
	private JRadioButton rbtnUsageEncrypt;
	private JRadioButton rbtnUsageSig;
	private JRadioButton rbtnUsageBoth;

	private JLabel keyUsageLabel;
    
    /**
     * Set in init and read again in verifyPanel, so init must run before any verification.
     */
    private Appliance ap;

	public AlgoKeyPanel(CertRequestWizard wizard) {
		super(wizard, Resource.getString("AlgoKeyPanel.title"));
	}

	@Override
	protected void init() {
		//Algorithm
		ButtonGroup grpAlgo = new ButtonGroup();
		rbtnAlgoRsa = new JRadioButton("RSA");
		rbtnAlgoDsa = new JRadioButton("DSA");
		grpAlgo.add(rbtnAlgoRsa);
		grpAlgo.add(rbtnAlgoDsa);
		// RSA is the default, so an untouched panel yields algorithm 1.
		rbtnAlgoRsa.setSelected(true);
		
		//Length
		ButtonGroup grpLength = new ButtonGroup();
		rbtnLength1024 = new JRadioButton(Resource.getString("AlgoKeyPanel.len1"));
		rbtnLength512 = new JRadioButton(Resource.getString("AlgoKeyPanel.len2"));
		
        ap = ((CertRequestWizard)wizard).getAppliance();
        // For appliances using XML-RPC, the two length buttons are relabelled one step up: the
        // "512" button reads 1024 and the "1024" button reads 2048. verifyPanel applies the same
        // mapping, so the button names no longer equal the bit lengths.
        if ( ((VclassAppliance)ap).usesXmlRpc() ) {
            rbtnLength512.setText("1024");
            rbtnLength1024.setText("2048");
        }
        
		grpLength.add(rbtnLength1024);
		grpLength.add(rbtnLength512);
		// The larger option is preselected, giving 1024 by default or 2048 on XML-RPC appliances.
		rbtnLength1024.setSelected(true);
		
		//KeyUsage
		ButtonGroup grpUsage = new ButtonGroup();
		rbtnUsageEncrypt = new JRadioButton(Resource.getString("DialogCertDetail.encryp"));
		rbtnUsageSig = new JRadioButton(Resource.getString("DialogCertDetail.sig"));
		rbtnUsageBoth = new JRadioButton(Resource.getString("DialogCertRequest.both"));
		grpUsage.add(rbtnUsageEncrypt);
		grpUsage.add(rbtnUsageSig);
		grpUsage.add(rbtnUsageBoth);
		rbtnUsageBoth.setSelected(true);
	}
	
	@Override
	protected JPanel getContentsPane() {
		JPanel algoPane = new JPanel(new FlowLayout(FlowLayout.LEADING));
		algoPane.add(rbtnAlgoRsa);
		algoPane.add(rbtnAlgoDsa);
		
		JPanel lengthPane = new JPanel(new FlowLayout(FlowLayout.LEADING));
		// The smaller-length button is added first so the two options read in ascending order
		// whatever their labels.
		lengthPane.add(rbtnLength512);
		lengthPane.add(rbtnLength1024);
		
		JPanel usagePane = new JPanel(new FlowLayout(FlowLayout.LEADING));
		usagePane.add(rbtnUsageEncrypt);
		usagePane.add(rbtnUsageSig);
		usagePane.add(rbtnUsageBoth);
		
		JPanel mainPane = new JPanel(new GridBagLayout());
		//First row
		mainPane.add(new JLabel(Resource.getString("DialogCertRequest.algo")), 
				new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, 
						GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
		mainPane.add(algoPane, 
				new GridBagConstraints(1, 1, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, 
						GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

		//Second row
		mainPane.add(new JLabel(Resource.getString("DialogCertRequest.len")), 
				new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, 
						GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
		mainPane.add(lengthPane, 
				new GridBagConstraints(1, 2, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, 
						GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

		//Third row
		keyUsageLabel = new JLabel(Resource.getString("DialogCertRequest.keyusage"));
		mainPane.add(keyUsageLabel, 
				new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, 
						GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
		mainPane.add(usagePane, 
				new GridBagConstraints(1, 3, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, 
						GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		
		//Fourth row
		mainPane.add(Box.createVerticalStrut(1),
				new GridBagConstraints(0, 4, 1, 1, 0.0, 1.0, GridBagConstraints.WEST, 
						GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
		
		return mainPane;
	}
	
	@Override
	protected void panelShown() {
		CertRequestWizard.CertRequestData data = ((CertRequestWizard)wizard).getData();
		// With no purpose chosen yet, the visibility is left as it was.
		if (data.purpose != null) {
			// The two HTTPS-proxy purposes get a different title and no key-usage controls. The
			// hidden buttons still keep their selection, which verifyPanel reads.
			if ((data.purpose.equals("httpsProxyAuthority")) ||
					(data.purpose.equals("httpsProxyServer"))) {
				setTitle(Resource.getString("AlgoKeyPanel.title.nokeyusage"));						 
				keyUsageLabel.setVisible(false);
				rbtnUsageEncrypt.setVisible(false);
				rbtnUsageSig.setVisible(false);
				rbtnUsageBoth.setVisible(false);
			}
			else {
				setTitle(Resource.getString("AlgoKeyPanel.title"));
				keyUsageLabel.setVisible(true);
				rbtnUsageEncrypt.setVisible(true);
				rbtnUsageSig.setVisible(true);
				rbtnUsageBoth.setVisible(true);
			}
		}
	}
	
	@Override
	protected int getNextPanelId() {
	    return CertRequestWizard.PANEL_CERT_REQUEST;
	}
	

	@Override
	protected boolean verifyPanel(boolean showError) {
		CertRequestWizard.CertRequestData data = ((CertRequestWizard)wizard).getData();
		// Maps RSA to 1 and DSA to 0.
		data.algorithm = rbtnAlgoRsa.isSelected() ? 1 : 0;
		if ( ((VclassAppliance)ap).usesXmlRpc() ) {
			// For example, on an XML-RPC appliance the default selection (rbtnLength1024) stores
			// 2048, and picking the other button stores 1024.
			data.length = rbtnLength512.isSelected() ? 1024 : 2048;
		}
		else {
			data.length = rbtnLength512.isSelected() ? 512 : 1024;
		}
		// Falls through to "both" when neither encryption nor signature is selected, which is also
		// the default.
		data.usage = rbtnUsageEncrypt.isSelected() ? "enc" : rbtnUsageSig.isSelected() ? "sig" : "both"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		
		((CertRequestWizard)wizard).generateCertRequest(((CertRequestWizard)wizard).getCertRequestArea());
		// Returning false keeps the wizard from moving on by itself. A successful reply from
		// generateCertRequest switches to PANEL_CERT_REQUEST, and a failure leaves the user on
		// this panel.
		return false;
	}

	}
