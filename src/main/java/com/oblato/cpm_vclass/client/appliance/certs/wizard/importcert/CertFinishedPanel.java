/*
 * Shows the last page of the certificate import wizard, which lists the certificates in the
 * wizard's shared data. Each time the page is shown, panelShown locks navigation to Finish only
 * and calls setCertRequested(true) on the wizard. It then loads the data's certificate vector into
 * a CertList model on the table. Without an appliance no CertList exists, and the table gets no
 * model.
 */
package com.oblato.cpm_vclass.client.appliance.certs.wizard.importcert;

import com.welnofen.cpm.client.appliance.Appliance;
import com.welnofen.cpm.client.appliance.certs.AbstractCertList;
import com.welnofen.cpm.client.common.CErrorHandler;
import com.welnofen.cpm.client.common.CTable;
import com.welnofen.cpm.rmi.DCertificate;
import com.oblato.cpm_vclass.client.appliance.action.Resource;
import com.oblato.cpm_vclass.client.appliance.certs.CertList;
import com.oblato.cpm_vclass.client.appliance.certs.wizard.CertImportWizard;
import com.oblato.util.wizard.panels.AbstractTitleWizPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableColumn;

/**
 * Final panel of the import wizard, listing the imported certificates
 */
public class CertFinishedPanel extends AbstractTitleWizPanel {
	private static final long serialVersionUID = 1L;
	/**
	 * Null when the panel is built without an appliance; updateCertList checks for that before
	 * using it.
	 */
	private CertList certList;
	private CTable tblCert;
	/**
	 * Used as both the minimum and the preferred size of the scroll pane, so the table area is
	 * kept at 500x80.
	 */
	private static int certTableWidth = 500;
	private static int certTableHeight = 80;
	/**
	 * A typed copy of the wizard, so getData and setCertRequested can be called without a cast.
	 */
	private CertImportWizard wizard;
	private Appliance appliance;

	public CertFinishedPanel(CertImportWizard wizard, Appliance appliance) {
		super(wizard, Resource.getString("CertFinishedPanel.purpose.title"));
		this.wizard = wizard;
		this.appliance = appliance;
		
		if (this.appliance != null) {
			certList = new CertList(appliance);
		}
	}

	@Override
	protected void init() {
		tblCert = new CTable();
	}

	@Override
	protected JPanel getContentsPane() {
		JPanel certPanel = new JPanel();
		certPanel.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
		BorderLayout borderLayout1 = new BorderLayout();
		borderLayout1.setVgap(5);
		certPanel.setLayout(borderLayout1);
		JPanel certListPane = new JPanel (new GridBagLayout ());
		JScrollPane scpCerts = new JScrollPane (tblCert);
		scpCerts.setMinimumSize (new Dimension (certTableWidth, certTableHeight));
		scpCerts.setPreferredSize (new Dimension (certTableWidth, certTableHeight));
		scpCerts.getViewport ().setBackground (Color.white);
		scpCerts.getViewport ().add (tblCert, null);
			
		certListPane.setBorder (BorderFactory.createEmptyBorder(3,3,3,3));
		certListPane.add (scpCerts, new GridBagConstraints (0, 0, 1, 8, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets (0, 0, 0, 0), 0, 0));
		certPanel.add (new JLabel (Resource.getString ("DialogReviewImport.lbl.certlist")), BorderLayout.NORTH);
		certPanel.add (certListPane, BorderLayout.CENTER);
		return certPanel;
	}

	@Override
	protected int getPreviousPanelId() {
		// Back is disabled when this panel is shown, and any request for a previous id throws with
		// a resource message.
		throw new RuntimeException (Resource.getString ("CertFinishedPanel.exception"));
	}

	@Override
	protected int getNextPanelId() {
		return 10;
	}

	@Override
	protected boolean verifyPanel(boolean showError) {
		return true;
	}
	
	/**
	 * The model is set again on every display, so the table reflects the data's vector at that
	 * moment.
	 */
	public void panelShown() {
		actionBack.setEnabled(false);
		actionCancel.setEnabled(false);
		actionNext.putValue(Action.NAME, Resource.getString("CertImportWizard.finish"));
		actionNext.setEnabled(true);
		btnNext.requestFocusInWindow();
		wizard.setCertRequested(true);
		CertObj data = wizard.getData();
		updateCertList (data.getCertVector());
	}
	
	private void updateCertList (Vector<DCertificate> addedCertList) {
		// init the table	
		try {
			Vector<DCertificate> cert = new Vector<DCertificate> ();
			// A null vector is replaced by an empty one, so the list shows no rows instead of
			// failing.
			if (addedCertList != null)
				cert = addedCertList;
			
			if (certList != null) {
				tblCert.setModel (certList);
				tblCert.setAutoCreateRowSorter (true);
				certList.setAllCerts (cert);
				certList.changeCertView(AbstractCertList.CertView.ALL_WITH_TRUSTED_CA);	
				// hide columns 1 and 4
				TableColumn tc = tblCert.getColumnModel ().getColumn (1);
				tc.setWidth (0);
				tc.setMinWidth (0);
				tc.setMaxWidth (0);			
				tc = tblCert.getColumnModel ().getColumn (4);
				tc.setWidth (0);
				tc.setMinWidth (0);
				tc.setMaxWidth (0);						
				tblCert.setAutoResizeMode (JTable.AUTO_RESIZE_LAST_COLUMN);	
			}
		}
		catch (Exception excp) {
			// A failure while filling the table goes to the shared error handler instead of
			// leaving this method.
			CErrorHandler.doException (this, excp);
		}
	}

}
