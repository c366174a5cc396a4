package com.oblato.cpm_vclass.client.appliance.detail;

import com.welnofen.cpm.client.appliance.detail.DefaultADPanel;
import com.welnofen.cpm.rmi.DApplianceActiveFeature;
import com.welnofen.cpm.rmi.RObject;
import com.oblato.cpm_vclass.client.appliance.VclassAppliance;
import com.oblato.cpm_vclass.rmi.AgentCommandUtil;
import com.oblato.cpm_vclass.rmi.DAgentManagerCommand;
import com.oblato.util.comm.cmm.CmmConst;
import com.oblato.util.comm.cmm.WgXmlRpcRequest;
import com.oblato.util.comm.cmm.WgXmlRpcResponse;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import javax.swing.SwingUtilities;
import org.jdom.Element;

public class FrontPanel extends DefaultADPanel
    implements CmmConst {

	private FrontPanelTreePanel statusTreePanel;

    private String    avInfoStr;
    private String    iavInfoStr;
    private String    ipsInfoStr;
    private String    spamInfoStr;
    private String    wbInfoStr;
    private String    raInfoStr;
    private String    dlpInfoStr;
    private String    aptInfoStr;
    private String    appControlInfoStr;
    private String    geoInfoStr;

    private boolean   avSupported;
    private boolean   iavSupported;
    private boolean   ipsSupported;
    private boolean   spamSupported;
    private boolean   wbSupported;
    private boolean   raSupported;
    private boolean   dlpSupported;
    private boolean   aptSupported;
    private boolean   appControlStatusSupported;
    private boolean   geoSupported;

    /**
     * XML RPC part 6: Refreshes the security feature statuses and checks the
     * signature versions.
     *
     * @throws  Exception
     */
    private void refreshXMLRpcPart6()
            throws Exception {

        RObject                              r;
        DAgentManagerCommand.XmlRpcMessage   xrm = null;
        WgXmlRpcRequest                      xrr;
        RObject                              ro = null;

        avSupported                 = false;
        iavSupported                = false;
        ipsSupported                = false;
        spamSupported               = false;
        wbSupported                 = false;
        raSupported                 = false;
        dlpSupported                = false;
        aptSupported                = false;
        appControlStatusSupported   = false;
        geoSupported                = false;

        // Every flag is cleared before the feature list is read, so a feature the appliance no
        // longer reports reads as unlicensed instead of keeping the value from an earlier refresh.
        r  = AgentCommandUtil.sendCommand(
                 appl, DAgentManagerCommand
                     .getGetActiveFeatureCommand(appl.id.longValue()));

        Vector featureList = (Vector) r.getData();

        for (int i = 0; i < featureList.size(); i++) {

            DApplianceActiveFeature feature =
                (DApplianceActiveFeature) featureList.elementAt(i);

            if (feature.feature.equals(DApplianceActiveFeature.FEATURE_N_AV) ||
                    feature.feature.equals(
                        DApplianceActiveFeature.FEATURE_N_AV_TRIAL)) {

                // Only a status of exactly 1 counts as active. The normal and the trial feature
                // name set the same flag, and a later entry in the list overwrites an earlier one.
                avSupported = (feature.status == 1);

            } else if (feature.feature.equals(DApplianceActiveFeature.FEATURE_N_INTELLIGENT_AV) ||
                    feature.feature.equals(
                        DApplianceActiveFeature.FEATURE_N_INTELLIGENT_AV_TRIAL)) {

            	// IAV must be both active and supported by the appliance model.
            	iavSupported = (feature.status == 1 && ((VclassAppliance)appl).supportsIAV());
            } else if (feature.feature.equals(DApplianceActiveFeature.FEATURE_N_IPS) ||
                       feature.feature.equals(
                           DApplianceActiveFeature.FEATURE_N_IPS_TRIAL)) {

                ipsSupported = (feature.status == 1);

            } else if (feature.feature.equals(DApplianceActiveFeature.FEATURE_N_WEBBLOCKER) ||
                       feature.feature.equals(
                           DApplianceActiveFeature.FEATURE_N_WEBBLOCKER_TRIAL)) {

                wbSupported = (feature.status == 1);

            } else if (feature.feature.equals(DApplianceActiveFeature.FEATURE_N_SPAMBLOCKER) ||
                       feature.feature.equals(
                           DApplianceActiveFeature.FEATURE_N_SPAMBLOCKER_TRIAL)) {

                spamSupported = (feature.status == 1);

            } else if (feature.feature.equals(DApplianceActiveFeature.FEATURE_N_RED) ||
                       feature.feature.equals(
                           DApplianceActiveFeature.FEATURE_N_RED_TRIAL)) {

                // One RED feature entry controls two panels: RA and geolocation. Each also needs
                // its own appliance capability check.
                raSupported = (feature.status == 1 && ((VclassAppliance)appl).supportsRa());
                geoSupported = (feature.status == 1 && ((VclassAppliance)appl).supportsGeoLocation());
            } else if (feature.feature.equals(DApplianceActiveFeature.FEATURE_N_DLP) ||
                feature.feature.equals(
                    DApplianceActiveFeature.FEATURE_N_DLP_TRIAL)) {

                // DLP is shown only when the license is active and the appliance reports DLP
                // support.
                dlpSupported = (feature.status == 1 && ((VclassAppliance)appl).supportsDlp());

            } else if (feature.feature.equals(DApplianceActiveFeature.FEATURE_N_APT) ||
                feature.feature.equals(DApplianceActiveFeature.FEATURE_N_APT_TRIAL)) {
            	
                // APT is shown only when the license is active and the appliance reports APT
                // support.
                aptSupported = (feature.status == 1 && ((VclassAppliance)appl).supportsApt());

           } else if (feature.feature.equals(DApplianceActiveFeature.FEATURE_N_APP_CONTROL) ||
                   feature.feature.equals(DApplianceActiveFeature.FEATURE_N_APP_CONTROL_TRIAL)) {

            	// This flag needs the app control status capability, which is checked separately
            	// from supportsAppControl.
            	appControlStatusSupported = (feature.status == 1 && ((VclassAppliance)appl).supportsAppControlStatus());
           }
        }
        
        // Get both the security report and the IPS report (app control stats).
        ArrayList<String> xpaths = new ArrayList<String>(); 
        
        // All report paths go in one status request, so the appliance is contacted once for every
        // counter. The later response lookups only find the paths added here.
        xpaths.add("/proxy/status");
        
        // If the appliance supports App Control, also request the IPS report.
        if (((VclassAppliance)appl).supportsAppControl()) {
            // This path must be present whenever the IPS branch reads /firewall/ips/report below.
            xpaths.add("/firewall/ips/report");
        }
        
        if (((VclassAppliance)appl).supportsAppControlStatus()) {
        	// This path must be present because the app control branch adds the
        	// /firewall/appid/report counters.
        	xpaths.add("/firewall/appid/report");
        }
        
        if (((VclassAppliance)appl).supportsGeoLocation()) {
        	// This path must be present because geoSupported needs supportsGeoLocation, and the
        	// geo branch reads these counters.
        	xpaths.add("/firewall/geolocation/counter");
        }

        xrr = WgXmlRpcRequest.createStatusRequest(xpaths.toArray(new String[0]));
        xrm = DAgentManagerCommand
            .getXmlRpcMessageCommand(appl.id, xrr);

        ro = AgentCommandUtil.sendCommand(appl, xrm);
        WgXmlRpcResponse response = (WgXmlRpcResponse) ro.getData();
    
        // An empty /proxy/status list means no report came back. Every panel then shows its
        // "unknown" text, whatever its license flag says.
        List xmlData = response.getList("/proxy/status");
    
        if (xmlData.size() > 0) {
            Element root = (Element)xmlData.get(0);
            
            if (avSupported) {
                Element statElement = root.getChild("av").getChild("stat");

                long vCount = Long.parseLong(statElement
                    .getChildText("num_viruses"));
                long fCount = Long.parseLong(statElement
                    .getChildText("num_files"));

                // Files that were not scanned are left out of the count
                long notScanedCount =
                    Long.parseLong(statElement.getChildText("num_not_scanned"));

                // The file count excludes files that were not scanned. For example, 1000 files
                // with 40 not scanned and 3 viruses show 3 of 960.
                avInfoStr =
                    Resource.getString("FrontPanel.ss.av.1",
                        NumberFormat.getInstance().format(vCount),
                        NumberFormat.getInstance().format(fCount -
                            notScanedCount));

            } else {

                // The IAV string has no "nolic" branch, because the IAV panel is only updated when
                // iavSupported is true.
                avInfoStr = Resource.getString("FrontPanel.av.nolic");
            }

            if (iavSupported) {
                Element statElement = root.getChild("iav").getChild("stat");

                long vCount = Long.parseLong(statElement
                    .getChildText("num_malicious"));
                long fCount = Long.parseLong(statElement
                    .getChildText("num_scanned"));

                iavInfoStr =
                    Resource.getString("FrontPanel.ss.iav",
                        NumberFormat.getInstance().format(vCount),
                        NumberFormat.getInstance().format(fCount));

            }

            if (ipsSupported) {

                // There are three sources for IPS counts, depending on the appliance. With
                // user-mode app control, the firewall report and the proxy stat are added
                // together. For example, 5+2 detected and 100+50 scanned show 7 of 150.
                if (((VclassAppliance) appl).supportsUserModeAppControl()) {
                    // Get the IPS report for app control stats.
                    long iCount_firewall = response.getLong("/firewall/ips/report/detected");
                    long sCount_firewall = response.getLong("/firewall/ips/report/scanned");

                    // Get the security report for IPS stats
                    Element statElement = root.getChild("ips").getChild("stat");

                    long iCount_stat = Long.parseLong(statElement.getChildText("num_attacks"));
                    long sCount_stat = Long.parseLong(statElement.getChildText("num_payloads"));

                    long iCount = iCount_firewall + iCount_stat;
                    long sCount = sCount_firewall + sCount_stat;

                    ipsInfoStr =
                            Resource.getString("FrontPanel.ss.ips",
                                    NumberFormat.getInstance().format(iCount),
                                    NumberFormat.getInstance().format(sCount));
                } else if (((VclassAppliance) appl).supportsAppControl()) {
                    // In this branch only the firewall report is used. The proxy stat is not read.
                    long iCount = response.getLong("/firewall/ips/report/detected");
                    long sCount = response.getLong("/firewall/ips/report/scanned");

                    ipsInfoStr =
                            Resource.getString("FrontPanel.ss.ips",
                                    NumberFormat.getInstance().format(iCount),
                                    NumberFormat.getInstance().format(sCount));
                } else {
                    Element statElement = root.getChild("ips").getChild("stat");

                    long iCount = Long.parseLong(statElement
                        .getChildText("num_attacks"));
                    long sCount = Long.parseLong(statElement
                        .getChildText("num_payloads"));

                    ipsInfoStr =
                            Resource.getString("FrontPanel.ss.ips",
                                    NumberFormat.getInstance().format(iCount),
                                    NumberFormat.getInstance().format(sCount));

                }


            } else {

                ipsInfoStr = Resource.getString("FrontPanel.ips.nolic");

            }

            if (spamSupported) {
                Element statElement = root.getChild("ctspam").getChild("stat");

                long blockCount = Long.parseLong(statElement
                    .getChildText("num_confirmed"));
                // The total is clean plus confirmed, plus bulk and suspect when those elements
                // exist. For example, 90 clean, 6 confirmed and 4 bulk give 6 blocked of 100.
                long totalCount = 0;
                totalCount += Long.parseLong(statElement
                    .getChildText("num_clean"));
                totalCount += Long.parseLong(statElement
                    .getChildText("num_confirmed"));

                // Bulk and suspect counts are optional in the report, so their presence is checked
                // first. Missing ones add nothing.
                if (statElement.getChild("num_bulk") != null) {
                    totalCount +=
                        Long.parseLong(statElement.getChildText("num_bulk"));

                }

                if (statElement.getChild("num_suspect") != null) {
                    totalCount +=
                        Long
                            .parseLong(statElement.getChildText("num_suspect"));

                }

                spamInfoStr =
                    Resource.getString("FrontPanel.ss.spam",
                        NumberFormat.getInstance().format(blockCount),
                        NumberFormat.getInstance().format(totalCount));
            } else {

                spamInfoStr = Resource.getString("FrontPanel.spamblocker.nolic");
            }

            if (wbSupported) {
                Element statElement = root.getChild("wb").getChild("stat");

                long blockCount = Long.parseLong(statElement
                    .getChildText("deny"));
                long totalCount = Long.parseLong(statElement
                    .getChildText("requests"));

                wbInfoStr =
                    Resource.getString("FrontPanel.ss.wb",
                        NumberFormat.getInstance().format(blockCount),
                        NumberFormat.getInstance().format(totalCount));
            } else {

                wbInfoStr = Resource.getString("FrontPanel.webblocker.nolic");
            }

            if (raSupported) {
                Element statElement = root.getChild("ra").getChild("stat");

                long blockCount = Long.parseLong(statElement
                    .getChildText("num_high_hit"));
                long totalCount = Long.parseLong(statElement
                    .getChildText("num_total_score"));

                raInfoStr =
                    Resource.getString("FrontPanel.ss.ra",
                        NumberFormat.getInstance().format(blockCount),
                        NumberFormat.getInstance().format(totalCount));
            } else {

                raInfoStr = Resource.getString("FrontPanel.ra.nolic");
            }

            if (geoSupported) {
                // srcScanned, srcBlocked, dstScanned, dstBlocked.
                long srcScanned   = response.getLong("/firewall/geolocation/counter/src_tested");
                // Source and destination counters are added together. For example, 2+3 dropped out
                // of 50+70 tested shows 5 of 120.
                long srcBlocked   = response.getLong("/firewall/geolocation/counter/src_dropped");
                long dstScanned   = response.getLong("/firewall/geolocation/counter/dst_tested");
                long dstBlocked   = response.getLong("/firewall/geolocation/counter/dst_dropped");

                geoInfoStr =
                        Resource.getString("FrontPanel.ss.geo",
                                NumberFormat.getInstance().format(srcBlocked + dstBlocked),
                                NumberFormat.getInstance().format(srcScanned + dstScanned));
            } else {
                geoInfoStr = Resource.getString("FrontPanel.geo.nolic");
            }

            if (dlpSupported) {
                Element statElement = root.getChild("dlp").getChild("stat");

                long scannedCount    = Long.parseLong(statElement.getChildText("num_scanned"));
                long violationsCount = Long.parseLong(statElement.getChildText("num_violations"));

                dlpInfoStr =
                    Resource.getString("FrontPanel.ss.dlp",
                        NumberFormat.getInstance().format(violationsCount),
                        NumberFormat.getInstance().format(scannedCount));
            } else {

                dlpInfoStr = Resource.getString("FrontPanel.dlp.nolic");
            }

            if (aptSupported) {
                Element statElement = root.getChild("apt").getChild("stat");

                long scannedCount    = Long.parseLong(statElement.getChildText("num_scanned"));
                long notifiedCount   = Long.parseLong(statElement.getChildText("num_notified"));
                long preventedCount  = Long.parseLong(statElement.getChildText("num_prevented"));
                // Both notified and prevented events count as detected. For example, 4 notified
                // and 1 prevented out of 200 scanned show 5 of 200.
                long detectedCount   = notifiedCount + preventedCount;

                aptInfoStr =
                    Resource.getString("FrontPanel.ss.apt",
                        NumberFormat.getInstance().format(detectedCount),
                        NumberFormat.getInstance().format(scannedCount));
            } else {

                aptInfoStr = Resource.getString("FrontPanel.apt.nolic");
            }

            if (appControlStatusSupported) {
                Element statElement;
                long blockCount = 0;
                long totalCount = 0;

                // The app control totals combine the proxy stat with the firewall appid report.
                // The firewall path was requested because this flag implies
                // supportsAppControlStatus.
                statElement = root.getChild("appc").getChild("stat");

                totalCount += Long.parseLong(statElement.getChildText("num_identified"));
                blockCount += Long.parseLong(statElement.getChildText("num_stopped"));

                totalCount += response.getLong("/firewall/appid/report/identified");
                blockCount += response.getLong("/firewall/appid/report/dropped");

                appControlInfoStr =
                    Resource.getString("FrontPanel.ss.appControl",
                        NumberFormat.getInstance().format(blockCount),
                        NumberFormat.getInstance().format(totalCount));
            } else {

                appControlInfoStr = Resource.getString("FrontPanel.appControl.nolic");
            }

        } else {

            avInfoStr           = Resource.getString("FrontPanel.av.unknown");
            iavInfoStr          = Resource.getString("FrontPanel.iav.unknown");
            ipsInfoStr          = Resource.getString("FrontPanel.ips.unknown");
            spamInfoStr         = Resource.getString("FrontPanel.spamblocker.unknown");
            wbInfoStr           = Resource.getString("FrontPanel.webblocker.unknown");
            raInfoStr           = Resource.getString("FrontPanel.ra.unknown");
            geoInfoStr          = Resource.getString("FrontPanel.geo.unknown");
            dlpInfoStr          = Resource.getString("FrontPanel.dlp.unknown");
            aptInfoStr          = Resource.getString("FrontPanel.apt.unknown");
            appControlInfoStr   = Resource.getString("FrontPanel.appControl.unknown");
        }
        
        // Signature checks are made only for appliances that cache the available version. These
        // are two extra requests, sent after the status request.
        if (((VclassAppliance)appl).cachesAvailSigVersion()) {
        	
        	// Get the current signature version.
        	xrr = WgXmlRpcRequest.createStatusRequest("/signatures/version");
        	xrm = DAgentManagerCommand.getXmlRpcMessageCommand(appl.id, xrr);
            
        	ro = AgentCommandUtil.sendCommand(appl, xrm);
            response = (WgXmlRpcResponse) ro.getData();
            
            String gavCurrentVersion = response.getString("/signatures/version/gav_version");
            String ipsCurrentVersion = response.getString("/signatures/version/ips_version");
            // The DLP version is read only when DLP is active. Otherwise it stays null and is
            // never compared.
            String dlpCurrentVersion = null;
            
            if (dlpSupported) {
            	dlpCurrentVersion = response.getString("/signatures/version/dlp_version");
            }
            
        	// Get the available signature version.
            xrr = WgXmlRpcRequest.createActionRequest("/signatures/check");
            xrm = DAgentManagerCommand.getXmlRpcMessageCommand(appl.id, xrr);
            
            ro = AgentCommandUtil.sendCommand(appl, xrm);
            response = (WgXmlRpcResponse) ro.getData();
            // The prefix is cleared before /signatures/check paths are read from this action
            // response.
            response.setCmdPrepend("");
            
            // If the check reply has no "ok" entry, no warnings are set, so the warnings already
            // in place are left unchanged.
            if (response.hasString("/signatures/check/ok")) {
            	
	            Vector<WarningData> warnings = new Vector<WarningData>();
				// Each warning type is replaced as a group. setWarnings is called even with an
				// empty list, so an outdated warning of that type is cleared once versions match.
				int warningType = 4;
	
	            if (avSupported || iavSupported) {
		            String availableSignatureVersion = response.getString("/signatures/check/ok/gav");
					String warningMsg = Resource.getString("SecurityReportPanel.warning.avSignature", availableSignatureVersion);
		    		
		            // A warning is added only when an available version was reported and it
		            // differs from the installed one.
		            if (!availableSignatureVersion.isEmpty() && !availableSignatureVersion.equals(gavCurrentVersion)) {
		            	warnings.add(new WarningData(warningType, warningMsg, new WarningData.WarningClickListener() {
							
							@Override
							public void warningClicked() {
								// Clicking the warning switches the detail frame to the security
								// panel.
								parentFrame.setSelectedTab(((VclassApplianceDetailFrame)parentFrame).getSecurityPanel());
							}
							
						}));					
		            }
	            }

            	((VclassApplianceDetailFrame) parentFrame).setWarnings(warnings, warningType);
            	
            	// A new vector is made for each type so that the list passed for the previous type
            	// is not changed afterwards.
            	warnings = new Vector<WarningData>();
	            warningType = 6;

	            if (ipsSupported) {
		            String availableSignatureVersion = response.getString("/signatures/check/ok/ips");
					String warningMsg = Resource.getString("SecurityReportPanel.warning.ipSignature", availableSignatureVersion);
		    		
		            if (!availableSignatureVersion.isEmpty() && !availableSignatureVersion.equals(ipsCurrentVersion)) {
		            	warnings.add(new WarningData(warningType, warningMsg, new WarningData.WarningClickListener() {
							
							@Override
							public void warningClicked() {
								parentFrame.setSelectedTab(((VclassApplianceDetailFrame)parentFrame).getSecurityPanel());
							}
							
						}));					
		            }
	            }

            	((VclassApplianceDetailFrame) parentFrame).setWarnings(warnings, warningType);

            	warnings = new Vector<WarningData>();
	            warningType = 11;

	            if (dlpSupported) {
		            String availableSignatureVersion = response.getString("/signatures/check/ok/dlp");
					String warningMsg = Resource.getString("SecurityReportPanel.warning.dlpSignature", availableSignatureVersion);
		    		
		            if (!availableSignatureVersion.isEmpty() && !availableSignatureVersion.equals(dlpCurrentVersion)) {
		            	warnings.add(new WarningData(warningType, warningMsg, new WarningData.WarningClickListener() {
							
							@Override
							public void warningClicked() {
								parentFrame.setSelectedTab(((VclassApplianceDetailFrame)parentFrame).getSecurityPanel());
							}
							
						}));					
		            }
	            }

            	((VclassApplianceDetailFrame) parentFrame).setWarnings(warnings, warningType);

            }
        }
        
        // Swing components are updated on the event thread. invokeAndWait blocks this worker until
        // the tree shows the new strings, and it can throw, which this method passes on.
        SwingUtilities.invokeAndWait(new Runnable() {

            @Override
			public void run() {
                statusTreePanel.setAVInfo(avInfoStr);

                // The IAV row is set only when IAV is active, since iavInfoStr may not have been
                // assigned in this refresh.
                if (iavSupported) {
                	statusTreePanel.setIAVInfo(iavInfoStr);
                }

                statusTreePanel.setIPSInfo(ipsInfoStr);
                statusTreePanel.setSpamInfo(spamInfoStr);
                statusTreePanel.setWbInfo(wbInfoStr);
                statusTreePanel.setRaInfo(raInfoStr);
                statusTreePanel.setGeoInfo(geoInfoStr);
                statusTreePanel.setDlpInfo(dlpInfoStr);
                statusTreePanel.setAptInfo(aptInfoStr);
                statusTreePanel.setAppControlInfo(appControlInfoStr);

            }

        });

		
    }

}
