/*
 * Builds and drives the feature-key window for one appliance: init lays out a summary panel, a
 * feature table and buttons, and refresh fills them by sending agent commands to the appliance.
 * Showing the window calls refresh first, so data is fetched on each show and after an import that
 * returns code 0. Cluster-enabled appliances list their licenses in a SummaryTable, while others
 * show the first license's fields in labels, updated on the Swing event thread. The last fetched
 * license list is kept in a field so the detail dialog can show it later without another request.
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
import com.oblato.util.VmHostInfo;
import com.oblato.util.comm.cmm.WgXmlRpcRequest;
import com.oblato.util.comm.cmm.WgXmlRpcResponse;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.nio.charset.StandardCharsets;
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
     * Fully qualified name that createInstance uses to load this class and to register it with
     * CApplObjectCenter, so it must match this class's package and name.
     */
    private static String CLASS_NAME = "com.oblato.cpm_vclass.client.appliance.license.LicenseFrame";

    private FeatureTable tblFeatures;
    private SummaryTable summaryTable;

    private ImportLicenseDialog dlgImportLicense;
    private LicenseDetailDialog dlgLicenseDetail;

    /**
     * Last license list fetched by refresh, holding DApplianceLicense entries; it stays null until
     * the first refresh and is what doDetail shows.
     */
    private Vector licenseList;

    private JButton btnDetail = new JButton(Resource.getString("LicenseFrame.btn.detail"));
    private JButton btnRefresh = new JButton(Resource.getString("DebugLogDialog.button.refresh"));
    private HOCPanel hocPanel = new HOCPanel(this);

    private JLabel lblLicenseId = new JLabel(Resource.getString("LicenseFrame.no.lic"));
    private JLabel lblSn = new JLabel(" ");
    private JLabel lblModel = new JLabel(" ");
    private JLabel lblExpiration = new JLabel(" ");
    private JLabel lblExpirationName = new JLabel(Resource.getString("LicenseFrame.expiration"));
    private JLabel lblSoftwareEditionName = new JLabel(Resource.getString("LicenseFrame.software.edition"));
    private JLabel lblSignature = new JLabel(" ");
    private JLabel lblName = new JLabel(" ");
    private JLabel lblSoftwareEdition = new JLabel(" ");
    private JLabel lblExpirationNote = new JLabel("<html>"+Resource.getString("LicenseFrame.expirationNote")+"</html>");
    private JLabel lblFeatureKeyAutoSyncVal = new JLabel();

    /**
     * Pattern the expiration text is parsed with, for example Jan-05-2030, before it is shown
     * again in the locale's long date style.
     */
    private static final SimpleDateFormat expireDateFormat = new SimpleDateFormat("MMM-dd-yyyy");

    /**
     * Builds the frame through the inherited createInstance, using the class looked up by name,
     * and registers that name with CApplObjectCenter before returning it.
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

        // Errors during layout are printed and swallowed, so the frame is still constructed,
        // possibly with an incomplete layout.
        try {
            init();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void init() {
        // Stays false unless the appliance is cloud hosted and its VM host data names the
        // PayAsYouGo license model; FeatureTable receives the result.
        boolean isPayAsYouGoLicenseModel = false;
        if (((VclassAppliance)getAppliance()).isCloud()) {
            // The download is skipped when VM host data is already available. The file comes back
            // as raw bytes in the XML-RPC response and is decoded as UTF-8 before VmHostInfo
            // parses it; a null result leaves the data unavailable.
            if (!VmHostInfo.isAvailable()) {
                try {
                    WgXmlRpcRequest request = WgXmlRpcRequest.createDownloadCloudVmhostFileRequest();
                    DAgentManagerCommand.XmlRpcMessage msg = DAgentManagerCommand.getXmlRpcMessageCommand(getAppliance().id, request);
                    RObject ro = AgentCommandUtil.sendCommand(getAppliance(), msg, false);
                    WgXmlRpcResponse response = (WgXmlRpcResponse)ro.getData();
                    if (response.getResultBytes() != null) {
                        String vmHostInfo = new String(response.getResultBytes(), StandardCharsets.UTF_8);
                        VmHostInfo.init(vmHostInfo);
                    }
                } catch (Exception ex) {
                    // A failed download is reported but does not stop the layout; the check below
                    // then finds no VM data and the flag stays false.
                    CErrorHandler.doException(this, ex);
                }
            }
            isPayAsYouGoLicenseModel = VmHostInfo.isAvailable() && VmHostInfo.getVmData() != null && "PayAsYouGo".equals(VmHostInfo.getVmData().getLicenseModel());
        }

        JPanel pnlSummary = null;
        tblFeatures = new FeatureTable(getAppliance(), isPayAsYouGoLicenseModel);

        // If appliance is cluster enabled, display the license summary in a table
        if(((VclassAppliance)getAppliance()).isClusterEnabled()) {
            pnlSummary = new JPanel(new BorderLayout());
            pnlSummary.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0),
                                BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(Resource.getString("LicenseFrame.summary")),
                                                                    BorderFactory.createEmptyBorder(5, 5, 5, 5))));
            
            JScrollPane p = new JScrollPane();
            // summaryTable is created only in this branch, and refresh uses it only when the
            // appliance is cluster enabled.
            summaryTable = new SummaryTable(getAppliance());
            p.getViewport().add(summaryTable);
            p.setPreferredSize(new Dimension(428, 100));
            pnlSummary.add(p, BorderLayout.CENTER);
        }
        else {
            // Two-column grid: captions in column 0 with a 15 pixel right gap, values in column 1
            // stretching horizontally; the rows are model, serial, edition, expiration and
            // signature.
            pnlSummary = new JPanel(new GridBagLayout());
            pnlSummary.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0),
                                BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(Resource.getString("LicenseFrame.summary")),
                                BorderFactory.createEmptyBorder(5, 5, 5, 5))));

            pnlSummary.add(new JLabel(Resource.getString("LicenseFrame.model")),        new GridBagConstraints(0,0,1,1,0.0,0.0,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,0,0,15),0,0));
            pnlSummary.add(lblModel,                                                    new GridBagConstraints(1,0,1,1,1,0,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,0,0,0),0,0));

            pnlSummary.add(new JLabel(Resource.getString("LicenseFrame.serial")),       new GridBagConstraints(0,1,1,1,0.0,0.0,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,0,0,15),0,0));
            pnlSummary.add(lblSn,                                                       new GridBagConstraints(1,1,1,1,1,0,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,0,0,0),0,0));

            pnlSummary.add(lblSoftwareEditionName,                                      new GridBagConstraints(0,2,1,1,0.0,0.0,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,0,0,15),0,0));
            pnlSummary.add(lblSoftwareEdition,                                          new GridBagConstraints(1,2,1,1,1,0,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,0,0,0),0,0));

            pnlSummary.add(lblExpirationName,                                           new GridBagConstraints(0,3,1,1,0.0,0.0,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,0,0,15),0,0));
            pnlSummary.add(lblExpiration,                                               new GridBagConstraints(1,3,1,1,1,0,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,0,0,0),0,0));

            pnlSummary.add(new JLabel(Resource.getString("LicenseFrame.signature")),    new GridBagConstraints(0,4,1,1,0.0,0.0,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,0,0,15),0,0));
            pnlSummary.add(lblSignature,                                                new GridBagConstraints(1,4,1,1,1,0,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,0,0,0),0,0));
        }


        JScrollPane spane = new JScrollPane(tblFeatures);

        JPanel pnlFeatures = new JPanel(new BorderLayout(0,5));
        pnlFeatures.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(Resource.getString("LicenseFrame.licensedFeatures")),
                              BorderFactory.createEmptyBorder(5, 5, 5, 5)));
        pnlFeatures.add(spane, BorderLayout.CENTER);
        pnlFeatures.add(lblExpirationNote, BorderLayout.SOUTH);

        btnDetail.addActionListener(new CReflectiveAction(this, "doDetail"));
        btnRefresh.addActionListener(new CReflectiveAction(this, "refresh"));


        Box verticalBox = Box.createVerticalBox();

        // The auto-sync status row is added only for appliances that support it, the same check
        // refresh uses before filling its value label.
        if(((VclassAppliance)appliance).supportsFeatureKeyAutoSync()) {
            JPanel fkAutoSyncStatusPane = new JPanel(new FlowLayout(FlowLayout.LEFT));
            fkAutoSyncStatusPane.add(new JLabel(Resource.getString("LicenseFrame.lbl.featureKeyAutoSync")));
            fkAutoSyncStatusPane.add(lblFeatureKeyAutoSyncVal);
            verticalBox.add(fkAutoSyncStatusPane);
        }

        JPanel pnlButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        pnlButtons.add(btnDetail);
        pnlButtons.add(btnRefresh);
        verticalBox.add(pnlButtons);

        hocPanel.setHelpId(131174L, 1);

        JPanel topPane = new JPanel(new BorderLayout());

        // Summary on top, the feature list filling the middle, and the optional status row plus
        // buttons at the bottom.
        topPane.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0),
					     BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(Resource.getString("LicenseFrame.feature.key")),
					     BorderFactory.createEmptyBorder(5, 5, 0, 5))));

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
     * Active features are fetched before licenses because the first license's model is overwritten
     * from the feature list before display. Any failed command or unexpected reply ends the
     * refresh early and goes to CErrorHandler; controls already updated keep their new values.
     */
    public void refresh() {
        RObject r;
        Vector activeFeatureList;

        try {
            r = AgentCommandUtil.sendCommand(appliance, DAgentManagerCommand.getGetActiveFeatureCommand(appliance.id.longValue()));
            activeFeatureList = (Vector)r.getData();
            tblFeatures.setFeatures(activeFeatureList);

            r = AgentCommandUtil.sendCommand(appliance, DAgentManagerCommand.getGetApplianceLicensesCommand(appliance.id.longValue()));
            Vector licenseList = (Vector)r.getData();
            // When the active features include the model feature, its capacity text replaces the
            // model of the first license only; the loop stops at the first match.
            if(!licenseList.isEmpty()) {
                for(Iterator i = activeFeatureList.iterator(); i.hasNext();) {
                    DApplianceActiveFeature f = (DApplianceActiveFeature)i.next();
                    if(f.feature.equals(DApplianceActiveFeature.FEATURE_N_MODEL)) {
                       ((DApplianceLicense)licenseList.get(0)).model = f.capacityStr;
                       break;
                    }
                 }
            }

            // Cluster view: the table shows the licenses and the expiration note is hidden;
            // otherwise the labels show the first license.
            if(((VclassAppliance)getAppliance()).isClusterEnabled()) {
                this.licenseList = licenseList;
                summaryTable.setSummaryLicList(licenseList);

                lblExpirationNote.setVisible(false);
            }
            else {
                setLicenseSummary(licenseList);
            }

            // Details stay disabled when no license was returned.
            btnDetail.setEnabled(licenseList.size() > 0);


            if(((VclassAppliance)appliance).supportsFeatureKeyAutoSync()) {
                // Reads the auto-sync flag with a status request; 1 shows the enabled text and any
                // other value the alternative text.
                WgXmlRpcRequest request = WgXmlRpcRequest.createStatusRequest("/lsd/license/auto_sync");
                DAgentManagerCommand.XmlRpcMessage msg = DAgentManagerCommand.getXmlRpcMessageCommand(appliance.id, request);
                r = AgentCommandUtil.sendCommand(appliance, msg,true, false, null);
                WgXmlRpcResponse response = (WgXmlRpcResponse) r.getData();
                int featureKeyAutoSync = response.getInt("/lsd/license/auto_sync/enable");
                lblFeatureKeyAutoSyncVal.setText(featureKeyAutoSync == 1 ? Resource.getString("LicenseFrame.enabled") : Resource.getString("LicenseFrame.disenabled"));
            }
        }
        catch (Exception ex) {
            CErrorHandler.doException(this, ex);
        }

    }


    /**
     * Stores the list for doDetail, then updates the labels on the event dispatch thread: directly
     * when already on it, otherwise queued with invokeLater.
     */
    private void setLicenseSummary(final Vector licenseList) {
        this.licenseList = licenseList;

        if(SwingUtilities.isEventDispatchThread()) {
            updateLicenseSummary(licenseList);
        }
        else {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    updateLicenseSummary(licenseList);
                }
            });
        }
    }


    private void updateLicenseSummary(Vector licenseList) {
        // An empty list blanks every value and puts the activation prompt in the model row
        // instead.
        if (licenseList.size() == 0) {
            lblLicenseId.setText(" ");
            lblName.setText(" ");
            lblSn.setText(" ");
            lblModel.setText(Resource.getString("LicenseFrame.activate"));
            lblExpiration.setText(" ");
            lblSignature.setText(" ");
            lblSoftwareEdition.setText(" ");

        }
        else {
            DApplianceLicense license = (DApplianceLicense)licenseList.get(0);
            lblLicenseId.setText(license.licenseId);
            lblName.setText(license.name);
            // The serial shown is the appliance's runtime serial number; the license's own serial
            // is used only to find the model name for the isYakima check.
            lblSn.setText(appliance.rt_serialNumber);
            lblModel.setText(VclassAppliance.getModelName(license.model));
            lblExpiration.setText(license.expireTime);
            lblSignature.setText(license.signature);

            boolean isEdge = ModelInfo.isYakima(ModelInfo.getModelName(license.serialNumber));
            // The edition is Pro when FW_PRO, EDGE_PRO, XTM_PRO or HA is licensed, or WAN_FAILOVER
            // on a model that isYakima accepts; otherwise it is the plain firmware name.
            if (license.features.contains("FW_PRO") || license.features.contains("EDGE_PRO") || license.features.contains("XTM_PRO") || license.features.contains("HA") || (isEdge && license.features.contains("WAN_FAILOVER"))) {
                lblSoftwareEdition.setText(((VclassAppliance) getAppliance()).getFirmwareName() + " Pro");
            }
            else {
                lblSoftwareEdition.setText(((VclassAppliance) getAppliance()).getFirmwareName());
            }
        }

        // The exact text never hides the expiration caption, value and note. Any other text is
        // parsed again, so Jan-05-2030 becomes the long locale date, such as January 5, 2030 in US
        // English. Text that fails to parse, including the blank left by an empty list, is only
        // logged and stays shown unchanged.
        boolean showExpiration = true;
        if("never".equals(lblExpiration.getText())) {
            showExpiration = false;
        }
        else {
            try {
                Date d = expireDateFormat.parse(lblExpiration.getText());
                lblExpiration.setText(DateFormat.getDateInstance(DateFormat.LONG).format(d));
            }
            catch(Exception e) {
                EZLogger.printStackTrace(e);
            }

        }
        lblExpiration.setVisible(showExpiration);
        lblExpirationName.setVisible(showExpiration);
        lblExpirationNote.setVisible(showExpiration);
    }

    /**
     * The import dialog is created once and reused; the frame refreshes only when the dialog
     * reports return code 0.
     */
    public void doAdd() {
        if (dlgImportLicense == null)
            dlgImportLicense = new ImportLicenseDialog(this, appliance);
        dlgImportLicense.snapToCenter(this);
        dlgImportLicense.setVisible(true);

        if (dlgImportLicense.getReturnCode() == 0)
            refresh();
    }

    /**
     * Shows whatever list the last refresh stored. The dialog method depends on whether the
     * appliance uses XML-RPC, and the legacy view also receives the runtime serial number.
     */
    public void doDetail() {
        if (dlgLicenseDetail == null) {
            dlgLicenseDetail = new LicenseDetailDialog(this);
        }
        if (((VclassAppliance) getAppliance()).usesXmlRpc()) {
            dlgLicenseDetail.showLicenseDetail(licenseList);
        }
        else
        {
            dlgLicenseDetail.showLegacyLicenseDetail(licenseList, appliance.rt_serialNumber);
        }
        dlgLicenseDetail.snapToCenter(this);
        dlgLicenseDetail.setVisible(true);
    }

    /**
     * Close, OK and Cancel each only hide the frame.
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
     * Each show refreshes the data before the frame becomes visible; hiding fetches nothing.
     */
    public void setVisible(boolean b) {
        if (b) refresh();
        super.setVisible(b);
    }

}
