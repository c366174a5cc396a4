/*
 * Gathers the subject name, DNS name, optional IP address and user domain for the request. Caret
 * listeners on the three required fields call verifyPanel(false) after every caret change, so Next
 * is enabled only while the subject, DNS name and user domain are all non-empty; verifyPanel also
 * writes those values into the wizard's CertRequestData. doNext then checks their formats and
 * shows an error dialog, staying on the panel, or moves on. panelShown reloads the subject name
 * from the wizard only when the user arrives from the subject-name panel.
 */
package com.oblato.cpm_vclass.client.appliance.certs.wizard.panels;

import com.welnofen.cpm.client.common.CDialog;
import com.welnofen.cpm.client.common.CIPTextField;
import com.oblato.cpm_vclass.client.appliance.action.Resource;
import com.oblato.cpm_vclass.client.appliance.certs.wizard.CertRequestWizard;
import com.oblato.cpm.util.ipHelper.IpHelper;
import com.oblato.util.wizard.panels.AbstractTitleWizPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;

/**
 * Wizard panel for subject names and domain info
 */
public class DomainInfoPanel extends AbstractTitleWizPanel
{
    // components in the DomainInfo panel
    private JTextField txtSubjectName;
    private JTextField txtDnsName;
    /**
     * Has no caret listener and no required marker, so it never affects whether Next is enabled,
     * and an empty value is accepted.
     */
    private CIPTextField txtIpAddr;
    private JTextField txtUserDomain;

    public DomainInfoPanel(CertRequestWizard wizard) {
        super(wizard, Resource.getString("DomainInfoPanel.title"));
    }

    protected void init()
    {
        // domain names
        txtSubjectName = new JTextField();
        txtDnsName = new JTextField();
        txtIpAddr = new CIPTextField();
        txtUserDomain = new JTextField();

        // Each field gets its own listener instance holding this panel.
        txtSubjectName.addCaretListener(new MyCaretListener(this));
        txtDnsName.addCaretListener(new MyCaretListener(this));
        txtUserDomain.addCaretListener(new MyCaretListener(this));
    }

    protected JPanel getContentsPane()
    {
        JPanel mainPane = new JPanel(new GridBagLayout());
        mainPane.add(new JLabel(Resource.getString("DialogCertRequest.subname")),	//$NON-NLS-1$
                new GridBagConstraints(
                        0, 1, 1, 1, 0, 0, GridBagConstraints.WEST,
                        GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));

        mainPane.add(txtSubjectName,
                new GridBagConstraints(
                        1, 1, 1, 1, 1, 0, GridBagConstraints.WEST,
                        GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 0, 0));

        // createRequiredLbl is called once per required row, because a Swing component can have
        // only one parent.
        mainPane.add(((CertRequestWizard)wizard).createRequiredLbl(),
                new GridBagConstraints(
                        2, 1, 1, 1, 0, 0, GridBagConstraints.WEST,
                        GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));

        mainPane.add(new JLabel(Resource.getString("DialogCertRequest.dnsname")),	//$NON-NLS-1$
                new GridBagConstraints(
                        0, 2, 1, 1, 0, 0, GridBagConstraints.WEST,
                        GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));

        mainPane.add(txtDnsName,
                new GridBagConstraints(
                        1, 2, 1, 1, 1, 0, GridBagConstraints.WEST,
                        GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 0, 0));
        mainPane.add(((CertRequestWizard)wizard).createRequiredLbl(),
                new GridBagConstraints(2, 2, 1, 1, 0,
                        0, GridBagConstraints.WEST,
                        GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));

        mainPane.add(new JLabel(Resource.getString("DialogCertRequest.ipaddr")),	//$NON-NLS-1$
                new GridBagConstraints(
                        0, 3, 1, 1, 0, 0, GridBagConstraints.WEST,
                        GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));

        // weightx 0 with NONE fill keeps the IP field at its preferred width, unlike the other
        // fields, which stretch.
        mainPane.add(txtIpAddr,
                new GridBagConstraints(
                        1, 3, 1, 1, 0, 0, GridBagConstraints.WEST,
                        GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));

        mainPane.add(new JLabel(Resource.getString("DialogCertRequest.userdomain")),	//$NON-NLS-1$
                new GridBagConstraints(
                        0, 4, 1, 1, 0, 0, GridBagConstraints.WEST,
                        GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));

        mainPane.add(txtUserDomain,
                new GridBagConstraints(
                        1, 4, 1, 1, 1, 0, GridBagConstraints.WEST,
                        GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 0, 0));
        mainPane.add(((CertRequestWizard)wizard).createRequiredLbl(),
                new GridBagConstraints(
                        2, 4, 1, 1, 0, 0, GridBagConstraints.WEST,
                        GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));

        // Row 0 and rows 5 and 6 are empty; this strut at row 7 takes the spare height and keeps
        // the fields at the top.
        mainPane.add(Box.createVerticalStrut(1),
                new GridBagConstraints(
                        0, 7, 1, 1, 0, 1, GridBagConstraints.WEST,
                        GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
        return mainPane;
    }

    @Override
    protected void panelShown() {
        // The subject name is only reloaded from the wizard when coming from the subject name
        // page, so edits survive a trip back from a later panel.
        if (wizard.isPreviousPanelId(CertRequestWizard.PANEL_SUBJECT_NAME)) {
        	txtSubjectName.setText(((CertRequestWizard)wizard).getSubjectName());
        }
    }

	private boolean isValidEmail(String userDomainName) {
		if (userDomainName == null || userDomainName.isEmpty()) {
			return false;
		}

		// local part (or "*") @ domain (or "*"), the domain may have several labels
		String pattern = "^(\\*|[\\w@+\\-%\\.]+)@(\\*|[\\w+\\-]+)(\\.[\\w+\\-]+)*\\.?$";
		return userDomainName.matches(pattern);
	}

    protected int getNextPanelId() {
        return 4;
    }

	@Override
	protected void doNext() {
		CertRequestWizard.CertRequestData data = ((CertRequestWizard)wizard).getData();
		data.dnsName = txtDnsName.getText();
		data.userDomainName = txtUserDomain.getText();
		// An empty IP field is stored as "" rather than whatever getIpStr would return.
		data.ipAddr = txtIpAddr.isEmpty() ? "" : txtIpAddr.getIpStr();

		// The checks run in order and stop at the first failure, which shows one dialog and skips
		// super.doNext, so the panel stays put. The DNS name passes if it is either a valid IP or
		// a valid FQDN.
		if (!IpHelper.isValidIp(data.dnsName) && !IpHelper.isValidFqdnDomainName(data.dnsName, true)) {
			CDialog.error(this, Resource.getString("DomainInfoPanel.error.invalid.dnsName"));
		} else if (!isValidEmail(data.userDomainName)) {
			CDialog.error(this, Resource.getString("DomainInfoPanel.error.invalid.userDomainName"));
		} else if (data.ipAddr != null && data.ipAddr.length() > 0 && !IpHelper.isValidIp(data.ipAddr)) {
			CDialog.error(this, Resource.getString("DomainInfoPanel.error.invalid.ipAddr"));
		} else {
			super.doNext();
		}
	}

	@Override
	protected boolean verifyPanel(boolean showError) {
		// check the subject name
		CertRequestWizard.CertRequestData data = ((CertRequestWizard)wizard).getData();

		// Writes into the wizard's data even when the check fails, and returns at the first empty
		// field, so the fields after it are not updated on that call.
		data.subjectName = txtSubjectName.getText();
		if ((data.subjectName == null) || data.subjectName.length() == 0) {
			return false;
		}

		data.dnsName = txtDnsName.getText();
		if ((data.dnsName == null) || data.dnsName.length() == 0) {
			return false;
		}

		data.userDomainName = txtUserDomain.getText();
		if ((data.userDomainName == null) || data.userDomainName.length() == 0) {
			return false;
		}

		return true;
	}

	/**
	 * Enables Next while the required fields hold text.
	 */
	private static class MyCaretListener implements CaretListener {
		private DomainInfoPanel panel;

		MyCaretListener(DomainInfoPanel panel) {
			this.panel = panel;
		}

		public void caretUpdate(CaretEvent e) {
			// Runs on every caret move, including each keystroke, so the data fields track the
			// text as it is typed.
			panel.actionNext.setEnabled(panel.verifyPanel(false));
		}
	}
}
