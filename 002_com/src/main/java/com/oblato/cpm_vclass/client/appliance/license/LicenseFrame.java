/*
 * Window that shows an appliance's feature-key state: a license summary, a table of active
 * features and, where supported, the feature-key auto-sync status. Each time it is made visible,
 * refresh sends agent commands for the active features and the licenses, copies a model capacity
 * value into the first license, and fills one of two summary views. Which summary view is used
 * depends on isClusterEnabled, the same test init uses to decide which summary panel to build. The
 * fetched license list is kept in the licenseList field so the Detail button can pass it to
 * LicenseDetailDialog. The import and detail dialogs are created on first use and reused
 * afterwards.
 */
package com.oblato.cpm_vclass.client.appliance.license;

import com.welnofen.cpm.client.appliance.Appliance;
import com.welnofen.cpm.client.appliance.CApplFrame;
import com.welnofen.cpm.client.appliance.CApplObjectCenter;
import com.welnofen.cpm.client.common.CErrorHandler;
import com.welnofen.cpm.client.common.CReflectiveAction;
import com.welnofen.cpm.client.common.CUtil;
import com.welnofen.cpm.client.common.HOCPanel;
import com.welnofen.cpm.rmi.DApplianceActiveFeature;
import com.welnofen.cpm.rmi.DApplianceLicense;
import com.welnofen.cpm.rmi.RObject;
import com.welnofen.cpm.util.EZLogger;
import com.oblato.cpm_vclass.client.appliance.VclassAppliance;
import com.oblato.cpm_vclass.client.appliance.action.Resource;
import com.oblato.cpm_vclass.rmi.AgentCommandUtil;
import com.oblato.cpm_vclass.rmi.DAgentManagerCommand;
import com.oblato.util.ModelInfo;
import com.oblato.util.comm.cmm.WgXmlRpcRequest;
import com.oblato.util.comm.cmm.WgXmlRpcResponse;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public class LicenseFrame extends CApplFrame {

	/**
	 * Used both to load this class by name in createInstance and as the key registered there, so
	 * it must match the class's real package and name.
	 */
	private static String CLASS_NAME =
			"com.oblato.cpm_vclass.client.appliance.license.LicenseFrame";
	/**
	 * Always created in init and filled on each refresh from the active-feature command.
	 */
	private FeatureTable tblFeatures;
	/**
	 * Created only in the cluster branch of init and left null otherwise, so refresh may touch it
	 * only under the same isClusterEnabled check.
	 */
	private SummaryTable summaryTable;
	private ImportLicenseDialog dlgImportLicense;
	private LicenseDetailDialog dlgLicenseDetail;
	/**
	 * Holds the license list from the most recent refresh. It is null until a refresh succeeds,
	 * and doDetail passes it on.
	 */
	private Vector licenseList;
	private JButton btnDetail= new JButton(Resource.getString("LicenseFrame.btn.detail"));
	private JButton btnRefresh = new JButton(Resource.getString("DebugLogDialog.button.refresh"));
	private HOCPanel hocPanel = new HOCPanel(this);
	private JLabel lblLicenseId = new JLabel(Resource.getString("LicenseFrame.no.lic"));
	private JLabel lblSn = new JLabel(" ");
	private JLabel lblModel = new JLabel(" ");
	private JLabel lblExpiration = new JLabel(" ");
	private JLabel lblExpirationName = new JLabel(Resource.getString("LicenseFrame.expiration"));
	private JLabel lblSoftwareEditionName = new JLabel( Resource.getString("LicenseFrame.software.edition") );
	private JLabel lblSignature = new JLabel(" ");
	private JLabel lblName = new JLabel(" ");
	private JLabel lblSoftwareEdition = new JLabel(" ");
	private JLabel lblExpirationNote = new JLabel("<html>" + Resource.getString("LicenseFrame.expirationNote") + "</html>");
	private JLabel lblFeatureKeyAutoSyncVal = new JLabel();
	/**
	 * Parses expiry text such as "Jan-05-2030"; the shared static formatter is used only in
	 * updateLicenseSummary, which setLicenseSummary runs on the event thread.
	 */
	private static final SimpleDateFormat expireDateFormat = new SimpleDateFormat("MMM-dd-yyyy");

	/**
	 * Loads the class from CLASS_NAME, builds it through the inherited createInstance, then
	 * registers the name with CApplObjectCenter before returning the window.
	 */
	public static LicenseFrame createInstance(Appliance appl) throws Exception {
		Class objClass = Class.forName(CLASS_NAME);
		LicenseFrame me = (LicenseFrame) createInstance(objClass, appl);
		CApplObjectCenter.registerApplMustContacted(CLASS_NAME);
		return me;
	}

	public LicenseFrame(Appliance appl) {
		super(appl, Resource.getString("LicenseFrame.feature.key"));
		setIconImage(CUtil.getImage("com/welnofen/cpm/client/appliance/images/Appliance16.gif"));
		try {
			// Exceptions from building the layout are only printed, leaving a window that may be
			// incomplete.
			init();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The summary layout is fixed here when the window is built: a SummaryTable in cluster mode,
	 * or a label grid otherwise. refresh repeats the cluster test to decide which of the two to
	 * fill.
	 */
	private void init() {
	    JPanel pnlSummary = null;
	    
	    tblFeatures = new FeatureTable(getAppliance());

	    if (((VclassAppliance) getAppliance()).isClusterEnabled()) {
	        pnlSummary = new JPanel(new BorderLayout());
    		pnlSummary.setBorder(
        			BorderFactory.createCompoundBorder(
        					BorderFactory.createEmptyBorder(0, 0, 5, 0),
        					BorderFactory.createCompoundBorder(
        							BorderFactory.createTitledBorder(
        									Resource.getString("LicenseFrame.summary")),
        									BorderFactory.createEmptyBorder(5, 5, 5, 5))));
    		JScrollPane p = new JScrollPane();
    		summaryTable = new SummaryTable(getAppliance());
    		p.getViewport().add(summaryTable);
    		p.setPreferredSize(new Dimension(428, 100));
    		pnlSummary.add(p, BorderLayout.CENTER);
	    } else {
    		// Two-column grid with rows 0 to 4 for model, serial, edition, expiration and
    		// signature. Column 0 has no weight and a 15-pixel right inset, and column 1 has
    		// weightx 1.0 and fills horizontally to take the spare width.
    		pnlSummary = new JPanel(new GridBagLayout());
    		pnlSummary.setBorder(
        			BorderFactory.createCompoundBorder(
        					BorderFactory.createEmptyBorder(0, 0, 5, 0),
        					BorderFactory.createCompoundBorder(
        							BorderFactory.createTitledBorder(
        									Resource.getString("LicenseFrame.summary")),
        									BorderFactory.createEmptyBorder(5, 5, 5, 5))));
    		pnlSummary.add(new JLabel(Resource.getString("LicenseFrame.model")),
    				new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
    						new Insets(0, 0, 0, 15), 0, 0));
    		pnlSummary.add(lblModel, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
    						new Insets(0, 0, 0, 0), 0, 0));
    
    		pnlSummary.add(new JLabel(Resource.getString("LicenseFrame.serial")),
    				new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
    						new Insets(0, 0, 0, 15), 0, 0));
    		pnlSummary.add(lblSn, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
    						new Insets(0, 0, 0, 0), 0, 0));
    		
    		pnlSummary.add( lblSoftwareEditionName, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
					new Insets(0, 0, 0, 15), 0, 0));
    		pnlSummary.add( lblSoftwareEdition, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
					new Insets(0, 0, 0, 0), 0, 0));
    		
    		// The expiration caption is a field rather than an inline label because
    		// updateLicenseSummary hides it together with its value.
    		pnlSummary.add(lblExpirationName,
    				new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
    						new Insets(0, 0, 0, 15), 0, 0));
    		pnlSummary.add(lblExpiration,
    				new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
    						new Insets(0, 0, 0, 0), 0, 0));
    
    		pnlSummary.add(new JLabel(Resource.getString("LicenseFrame.signature")),
    				new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
    						new Insets(0, 0, 0, 15), 0, 0));
    		pnlSummary.add(lblSignature,
    				new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
    						new Insets(0, 0, 0, 0), 0, 0));
	    }
        
	    JScrollPane spane = new JScrollPane(tblFeatures);
		JPanel pnlFeatures = new JPanel(new BorderLayout(0, 5));
		pnlFeatures.setBorder(
				BorderFactory.createCompoundBorder(
						BorderFactory.createTitledBorder(
								Resource.getString("LicenseFrame.licensedFeatures")),
								BorderFactory.createEmptyBorder(5, 5, 5, 5)));
		pnlFeatures.add(spane, BorderLayout.CENTER);
		pnlFeatures.add(lblExpirationNote, BorderLayout.SOUTH);
		// The button handlers are given as method-name strings, so renaming doDetail or refresh
		// would not be caught by the compiler here.
		btnDetail.addActionListener(new CReflectiveAction(this, "doDetail"));
		btnRefresh.addActionListener(new CReflectiveAction(this, "refresh"));
		Box verticalBox = Box.createVerticalBox();
		// The auto-sync row is added only when supportsFeatureKeyAutoSync is true; refresh makes
		// the same check before querying the status.
		if(((VclassAppliance)appliance).supportsFeatureKeyAutoSync()){
			JPanel fkAutoSyncStatusPane = new JPanel(new FlowLayout(FlowLayout.LEFT));
			fkAutoSyncStatusPane.add(new JLabel(Resource.getString("LicenseFrame.lbl.featureKeyAutoSync")));
			fkAutoSyncStatusPane.add(lblFeatureKeyAutoSyncVal);
			verticalBox.add(fkAutoSyncStatusPane);
		}
		JPanel pnlButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		pnlButtons.add(btnDetail);
		pnlButtons.add(btnRefresh);
		verticalBox.add(pnlButtons);
		// --------------HELP--------------
		hocPanel.setHelpId(131174L, 1);
		JPanel topPane = new JPanel(new BorderLayout());
		topPane.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0), BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(Resource.getString("LicenseFrame.feature.key")),
				BorderFactory.createEmptyBorder( 5, 5, 0, 5))));
		topPane.add(pnlSummary, BorderLayout.NORTH);
		topPane.add(pnlFeatures, BorderLayout.CENTER);
		topPane.add(verticalBox, BorderLayout.SOUTH);
		JPanel mainPane = new JPanel(new BorderLayout());
		mainPane.setBorder(BorderFactory.createEmptyBorder(7, 7, 7, 7));
		mainPane.add(topPane, BorderLayout.CENTER);
		mainPane.add(hocPanel, BorderLayout.SOUTH);
		setLayout(new BorderLayout());
		add(mainPane, BorderLayout.CENTER);
	}

	/**
	 * Sends up to three commands in turn: active features, licenses, then optionally the auto-sync
	 * status. Any exception goes to CErrorHandler and skips the remaining steps, but updates
	 * already made stay. For example, if the license command fails, the feature table is already
	 * refreshed while the summary keeps its old values.
	 */
	public void refresh() {
		try {
			RObject r = AgentCommandUtil
					.sendCommand(
							appliance,
							DAgentManagerCommand
									.getGetActiveFeatureCommand(appliance.id
											.longValue()));
			Vector activeFeatureList = (Vector) r.getData();
			tblFeatures.setFeatures(activeFeatureList);

			r = AgentCommandUtil
					.sendCommand(
							appliance,
							DAgentManagerCommand
									.getGetApplianceLicensesCommand(appliance.id
											.longValue()));
			Vector licenseList = (Vector) r.getData();
			
			// Only the first license is changed. Its model becomes the capacityStr of the first
			// active feature equal to FEATURE_N_MODEL, the loop stops there, and if no feature
			// matches the model stays as the appliance returned it.
			if (!licenseList.isEmpty()) {
		          for (Iterator i =
		              activeFeatureList.iterator(); i.hasNext();) {
		            DApplianceActiveFeature f =
		              (DApplianceActiveFeature) i.next();
		            if (f.feature.equals(DApplianceActiveFeature.FEATURE_N_MODEL)) {
		              ((DApplianceLicense) licenseList.get(0)).model = f.capacityStr;
		              break;
		            }
		        }
			}
			
			// In cluster mode the list is stored directly, given to the summary table, and the
			// expiration note is always hidden. Otherwise setLicenseSummary stores it and updates
			// the labels.
			if (((VclassAppliance) getAppliance()).isClusterEnabled()) {
			    this.licenseList = licenseList;
			    summaryTable.setSummaryLicList(licenseList);
			    lblExpirationNote.setVisible(false);
			} else {
			    setLicenseSummary(licenseList);
			}

			// Detail is enabled only when at least one license was returned.
			btnDetail.setEnabled(licenseList.size() > 0);
			
			if(((VclassAppliance)appliance).supportsFeatureKeyAutoSync()){
				// Asks for the status under the auto_sync path. A value of 1 at ".../enable" shows
				// the enabled text, and any other value, such as 0, shows the other resource
				// string.
				WgXmlRpcRequest request = WgXmlRpcRequest.createStatusRequest("/lsd/license/auto_sync");
				DAgentManagerCommand.XmlRpcMessage msg = DAgentManagerCommand.getXmlRpcMessageCommand(appliance.id, request);
				r = AgentCommandUtil.sendCommand(appliance, msg, true, false, null);
				
				WgXmlRpcResponse response = (WgXmlRpcResponse)r.getData();
				int featureKeyAutoSync = response.getInt("/lsd/license/auto_sync/enable");
				lblFeatureKeyAutoSyncVal.setText(featureKeyAutoSync == 1 ? Resource.getString("LicenseFrame.enabled"):Resource.getString("LicenseFrame.disenabled"));
			}
			
		} catch (Exception ex) {
			CErrorHandler.doException(this, ex);
		}
	}

	/**
	 * Stores the list, then updates the labels on the event thread: directly if already on it,
	 * otherwise by queueing. The queued task reads the parameter, which is never reassigned, so it
	 * sees the same list.
	 */
	private void setLicenseSummary(Vector licenseList) {
	    this.licenseList = licenseList;

	    if (SwingUtilities.isEventDispatchThread()) {
	        updateLicenseSummary(licenseList);
	    } else {
          SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                updateLicenseSummary(licenseList);
            }
          });
	    }
	}

	/**
	 * An empty list blanks every label and puts the activation prompt in the model label;
	 * otherwise only the first license is shown.
	 */
	private void updateLicenseSummary(Vector licenseList) {
        if (licenseList.size() == 0) {
            // reset
            lblLicenseId.setText(" ");
            lblName.setText(" ");
            lblSn.setText(" ");
            lblModel.setText(Resource.getString("LicenseFrame.activate"));
            lblExpiration.setText(" ");
            lblSignature.setText(" ");
            lblSoftwareEdition.setText( " " );
        } else {
            DApplianceLicense license =
                (DApplianceLicense) licenseList.get(0);

            lblLicenseId.setText(license.licenseId);
            lblName.setText(license.name);
            // The serial shown comes from the appliance's runtime serial number, while the edge
            // test below uses the license's own serialNumber.
            lblSn.setText(appliance.rt_serialNumber);
            lblModel.setText(VclassAppliance.getModelName(license.model));
            lblExpiration.setText(license.expireTime);
            lblSignature.setText(license.signature);
            
            boolean isEdge = ModelInfo.isYakima(ModelInfo.getModelName(license.serialNumber));
            
            // The edition is shown as Pro if the license has FW_PRO, EDGE_PRO, XTM_PRO or HA, or
            // has WAN_FAILOVER on a model for which isEdge is true. For example, WAN_FAILOVER
            // alone on a model where isEdge is false gives the plain firmware name.
            if (license.features.contains("FW_PRO") ||
                    license.features.contains("EDGE_PRO") ||
                    license.features.contains("XTM_PRO") ||
                    license.features.contains("HA") ||
                    (isEdge && license.features.contains("WAN_FAILOVER"))) {
                lblSoftwareEdition.setText(  ((VclassAppliance) getAppliance()).getFirmwareName() + " Pro"  ) ;
    		}
    		else {
                lblSoftwareEdition.setText(  ((VclassAppliance) getAppliance()).getFirmwareName()  ) ;
    		}
        }
        
        // "never" hides the expiration. Any other text is parsed as MMM-dd-yyyy and reformatted in
        // the long locale style. If parsing fails, the error is logged and the raw text stays
        // visible, which also happens with the single space set for an empty list.
        boolean showExpiration = true;

        if ("never".equals(lblExpiration.getText())) {
          showExpiration = false;
        }
        else {
          try {
            Date d = expireDateFormat.parse(lblExpiration.getText());
            lblExpiration.setText(DateFormat.getDateInstance(DateFormat.LONG).format(d));
          }
          catch (Exception e) {
            EZLogger.printStackTrace(e);
          }
        }
        
        lblExpiration.setVisible(showExpiration);
        lblExpirationName.setVisible(showExpiration);
        // The expiration note follows the same visibility as the date; in cluster mode refresh
        // hides it instead.
        lblExpirationNote.setVisible(showExpiration);
     }

	/**
	 * Reuses one import dialog. getReturnCode is read as soon as setVisible returns, and only a
	 * return code of 0 triggers a refresh.
	 */
	public void doAdd() {
		if (dlgImportLicense == null) {
			dlgImportLicense = new ImportLicenseDialog(this, appliance);
		}
		dlgImportLicense.snapToCenter(this);
		dlgImportLicense.setVisible(true);

		if (dlgImportLicense.getReturnCode() == 0) {
			refresh();
		}
	}

	/**
	 * Passes the list from the last refresh. Appliances for which usesXmlRpc is true get the raw
	 * license text, and the others get the labelled legacy form with the appliance's runtime
	 * serial number.
	 */
	public void doDetail() {
		if (dlgLicenseDetail == null) {
			dlgLicenseDetail = new LicenseDetailDialog(this);
		}

		if (((VclassAppliance)getAppliance()).usesXmlRpc()) {
			dlgLicenseDetail.showLicenseDetail(licenseList);
		} else {
			dlgLicenseDetail.showLegacyLicenseDetail(licenseList, appliance.rt_serialNumber);
		}
		dlgLicenseDetail.snapToCenter(this);
		dlgLicenseDetail.setVisible(true);
	}

	/**
	 * doClose, doOk and doCancel all just hide the window, which keeps its state and dialogs for
	 * the next time it is shown.
	 */
	public void doClose() {
		setVisible(false);
	}

	public void doOk() {
		setVisible(false);
	}

	public void doCancel() {
		setVisible(false);
	}

	/**
	 * Showing the window first runs refresh on the caller's thread, so the data is current when it
	 * appears but the caller waits for the agent commands; hiding it does not refresh.
	 */
	public void setVisible(boolean b) {
		if (b) {
			refresh();
		}
		super.setVisible(b);
	}
}
