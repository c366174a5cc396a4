/*
 * Modal dialog that shows the text of one or more licenses in a scrollable, read-only area, with a
 * HOCPanel underneath. The constructor creates the widgets, and jbInit nests them: the outer panel
 * holds a titled panel, which holds the scroll pane and text pane. Callers fill the text with one
 * of two show methods. Each joins a Vector of DApplianceLicense objects into a single string and
 * sets it on the Swing event thread.
 */
package com.oblato.cpm_vclass.client.appliance.license;

import com.welnofen.cpm.client.common.CBorder;
import com.welnofen.cpm.client.common.CDialog;
import com.welnofen.cpm.client.common.HOCPanel;
import com.welnofen.cpm.rmi.DApplianceLicense;
import com.oblato.cpm_vclass.client.appliance.action.Resource;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

public class LicenseDetailDialog extends CDialog {

	JPanel pnlLicenseD;

	BorderLayout borderLayout1;

	JPanel pnlLicenseDetail;

	Border border1;

	CBorder titledBorder_LicenseDetail;

	JScrollPane jScrollPane1;

	JTextPane txpLicenseDetail;

	BorderLayout borderLayout2;

	HOCPanel hocPanel;

	public LicenseDetailDialog(Frame f) {
		// The final argument true makes the dialog modal.
		super(f, Resource.getString("LicenseDetailDialog.title"), true);
		pnlLicenseD = new JPanel();
		borderLayout1 = new BorderLayout();
		pnlLicenseDetail = new JPanel();
		jScrollPane1 = new JScrollPane();
		txpLicenseDetail = new JTextPane();
		borderLayout2 = new BorderLayout();
		hocPanel = new HOCPanel(this);

		try {
			// jbInit must run before pack so that pack measures the finished component tree; the
			// setSize that follows then replaces the packed size with a fixed 335 by 410.
			jbInit();

			// pack window
			this.pack();

			// set window size
			this.setSize(335, 410);
		} catch (Exception ex) {
			// A layout failure is only printed, so the dialog is still constructed and may be
			// partly assembled.
			ex.printStackTrace();
		}
	}

	void jbInit() throws Exception {
		border1 = BorderFactory.createEmptyBorder(3, 3, 3, 3);
		titledBorder_LicenseDetail = new CBorder(Resource.getString("LicenseDetailDialog.title"), 5, 5, 5, 5);
		pnlLicenseD.setLayout(borderLayout1);
		borderLayout1.setHgap(5);
		borderLayout1.setVgap(5);
		pnlLicenseD.setBorder(border1);
		pnlLicenseD.setPreferredSize(new Dimension(350, 250));
		pnlLicenseDetail.setLayout(borderLayout2);
		pnlLicenseDetail.setBorder(titledBorder_LicenseDetail);
		pnlLicenseDetail.setMinimumSize(new Dimension(250, 100));
		pnlLicenseDetail.setPreferredSize(new Dimension(6, 6));
		txpLicenseDetail.setMinimumSize(new Dimension(250, 100));
		jScrollPane1.setPreferredSize(new Dimension(250, 180));
		getContentPane().add(pnlLicenseD);
		pnlLicenseD.add(pnlLicenseDetail, BorderLayout.CENTER);
		pnlLicenseDetail.add(jScrollPane1, BorderLayout.CENTER);
		// The text pane goes into the scroll pane's viewport so that long license text scrolls
		// instead of growing the dialog.
		jScrollPane1.getViewport().add(txpLicenseDetail, null);
		pnlLicenseD.add(hocPanel, BorderLayout.SOUTH);
	}

	/**
	 * Each license's rawLicenseText is appended, followed by a blank line. An empty vector clears
	 * the pane, and every element must be a DApplianceLicense or the cast throws.
	 */
	public void showLicenseDetail(Vector licenseList) {
		String licenseStr = "";

		for (int i = 0; i < licenseList.size(); i++) {
			DApplianceLicense license = (DApplianceLicense) licenseList.elementAt(i);

			licenseStr += license.rawLicenseText + "\n\n";
		}

		// The anonymous Runnable can only capture a final local, so the built string is copied
		// here.
		final String str = licenseStr;

		SwingUtilities.invokeLater(new Runnable() {

			public void run() {
				txpLicenseDetail.setText(str);
				// Moving the caret to position 0 scrolls the view back to the top after the text
				// is replaced.
				txpLicenseDetail.setCaretPosition(0);
			}
		});
	}

	/**
	 * Builds a labelled text block for each license, using the caller's serial number in every
	 * block and a fixed "Version: 1" line. For example, a license with features A and B produces
	 * "Feature: A\nFeature: B\n" between the Version and Expiration lines.
	 */
	public void showLegacyLicenseDetail(Vector licenseList, String sn) {
		String licenseStr = "";

		for (int i = 0; i < licenseList.size(); i++) {
			DApplianceLicense license = (DApplianceLicense) licenseList.elementAt(i);
			String featureStr = "";

			for (int j = 0; j < license.features.size(); j++) {
				featureStr += "Feature: " + license.features.elementAt(j) + "\n";
			}

			licenseStr += "Serial Number: " + sn + "\n" + "License ID: "
					+ license.licenseId + "\n" + "Name: "
					+ license.name + "\n" + "Model: " + license.model + "\n"
					+ "Version: 1" + "\n" + featureStr + "Expiration: "
					+ license.expireTime + "\n" + "Signature: "
					+ license.signature + "\n\n";
		}

		final String str = licenseStr;

		SwingUtilities.invokeLater(new Runnable() {

			public void run() {
				txpLicenseDetail.setText(str);
				txpLicenseDetail.setCaretPosition(0);
			}
		});

	}

}
