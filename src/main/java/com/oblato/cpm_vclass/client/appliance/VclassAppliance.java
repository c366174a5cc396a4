/*
 * Models a managed appliance on the client side and answers feature questions by comparing the
 * device's runtime firmware version (rt_version) and runtime model (rt_model) against fixed
 * thresholds. Each version gate goes through the private compareVersion, which normalises
 * rt_version before handing it to CatalogReader. When a profile arrives, applianceProfileUpdated
 * pulls XPath slices of it through getPartialProfile, which sends a plugin command. It clones the
 * returned JDOM elements into lists and rebuilds lookup tables for policies, services, interfaces,
 * VLANs, link aggregation, wireless, multi-WAN and IKE. Synchronized getters read those tables,
 * and pf_loaded becomes true at the end of that pass. Static helpers format product names and read
 * child text from profile elements.
 */
package com.oblato.cpm_vclass.client.appliance;

import com.welnofen.cpm.client.ManagerCenter;
import com.welnofen.cpm.client.appliance.Appliance;
import com.welnofen.cpm.client.appliance.certs.AbstractCertList;
import com.welnofen.cpm.client.console.Top;
import com.welnofen.cpm.rmi.DApplianceBasicInfo;
import com.welnofen.cpm.rmi.DApplianceRTStatus;
import com.welnofen.cpm.rmi.DProfile;
import com.welnofen.cpm.rmi.RObject;
import com.welnofen.cpm.util.EZLogger;
import com.welnofen.cpm.util.ProductTable;
import com.oblato.cpm_vclass.client.appliance.certs.CertList;
import com.oblato.cpm_vclass.client.plugin.VclassClientPlugin;
import com.oblato.cpm_vclass.rmi.DAgentManagerCommand;
import com.oblato.cpm_vclass.rmi.DVclassApplianceConfigInfo;
import com.oblato.cpm_vclass.server.net.VclassNetAgent;
import com.oblato.cpm_vclass.util.VclassProductEntry;
import com.oblato.util.CatalogReader;
import com.oblato.cpm.util.ipHelper.IpHelper;
import com.oblato.util.ModelInfo;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.jdom.Element;

/**
 * Extends Appliance
 */
public class VclassAppliance extends Appliance {

	/**
	 * Null until the first getCertList call, which creates it for this appliance; every later call
	 * returns the same instance.
	 */
	public CertList certList;
	
	@Override
    public void setRTStatus(DApplianceRTStatus rtStatus) {
    	super.setRTStatus(rtStatus);
    	// This runs after the base class has stored the new status, so each status refresh asks
    	// the net agent again, using the current session id and this appliance's id, whether to
    	// talk XML-RPC. Until the first status arrives, the field keeps its declared default of
    	// true.
    	usesXmlRpc = VclassNetAgent.getInstance().getUsesXmlRpc(Top.getSid(), id);
    }
	
    /**
     * Fixed answers that do not depend on model or version: alarms, IKE start and end, and
     * connecting are always offered for this appliance type.
     */
    public boolean canHaveAlarms() {

        return true;
    }

    public boolean canEndIke() {

        return true;
    }

    public boolean canStartIke() {

        return true;
    }

    public boolean isConnectable() {

        return true;
    }

    /**
     * Configuring, compiling and deploying all hinge on primaryPeerId being 0. isSecondaryTakeover
     * treats 0 as having no primary peer, so a device tied to a primary peer answers false to all
     * three.
     */
    @Override
    public boolean isConfigurable() {
        return this.primaryPeerId == 0;
    }

    @Override
    public boolean isCompilable() {
        return this.primaryPeerId == 0;
    }

    @Override
    public boolean isCfgedUsed() {
        return true;
    }

    @Override
    public boolean isDeployable() {
        return this.primaryPeerId == 0;
    }
    
    public boolean isCloud() {
        // Decided by ModelInfo from the runtime model alone; the firmware version plays no part.
        return ModelInfo.isCloud(rt_model);
    }
    
    public boolean isRTInfoUnknown() {
        // True only for the exact pair runtime model "Unknown" with runtime version "0". A real
        // value in either field makes it false.
        return (rt_model.equals("Unknown") && rt_version.equals("0"));
    }


    @Override
    public boolean canHaveDiscovery() {
        return true;
    }

    @Override
    public boolean canHaveVA() {
        return true;
    }

    public boolean canForceRekey() {
        // Pattern shared by most gates below: compareVersion(threshold) >= 0 means the normalised
        // runtime version is at or above the threshold. Here "9.1" and "11.10" pass, while "9.0"
        // fails.
        return (this.compareVersion("9.1") >= 0);
    }

    public boolean canSyncFeatureKey() {
        // At or above 10.0. For example, "10.1" passes and "8.0" fails, as the assertions in
        // testSupportXXXCalls expect.
        return (this.compareVersion("10.0") >= 0);
    }

    public boolean hasSslVpn() {
        // Same 10.0 threshold as canSyncFeatureKey, so the two always agree for a given runtime
        // version.
        return (this.compareVersion("10.0") >= 0);
    }

    public boolean canSetEventNotifs() {
        // Same 10.0 threshold again; "10.0" itself passes because the comparison is >= 0.
        return (this.compareVersion("10.0") >= 0);
    }

    public boolean usesRsMib() {
        // Half-open window from 8.0 up to but not including 9.1. "9.0.1" is inside; "9.1" and
        // "11.1" are outside.
        return (this.compareVersion("8.0") >= 0) && (this.compareVersion("9.1") < 0);
    }

    public boolean supportsRestart() {
        // Window from 8.0 up to but not including 11.0. "10.2" is inside and "11.10" is outside.
        // The next three gates use the same window.
        return (this.compareVersion("8.0") >= 0) && (this.compareVersion("11.0") < 0);
    }

    public boolean canCalcFirmwareChecksum() {
        // At or above 11.0. "10.0" fails and "11.0" passes.
        return (this.compareVersion("11.0") >= 0);
    }

    public boolean supportsCluster() {
        // Shares the 11.0 threshold with canCalcFirmwareChecksum.
        return (this.compareVersion("11.0") >= 0);
    }


    public boolean supportsGavEngine() {
        // Same 8.0 to 11.0 window as supportsRestart.
        return (this.compareVersion("8.0") >= 0) && (this.compareVersion("11.0") < 0);
    }

    public boolean requiresSigUpdateFeature() {
        // Same 8.0 to 11.0 window as supportsRestart.
        return (this.compareVersion("8.0") >= 0) && (this.compareVersion("11.0") < 0);
    }

    public boolean supportsReviewCsr() {
        // Same 8.0 to 11.0 window as supportsRestart.
        return (this.compareVersion("8.0") >= 0) && (this.compareVersion("11.0") < 0);
    }

    public boolean supportsShowWirelessInf() {
        // Both the version and the model must qualify. A model without wireless radio settings
        // gets false even on 11.7 or later; for example, "XTM21-W" on "11.6" fails only on the
        // version.
        if (this.compareVersion("11.7") >= 0 && supportsWirelessRadio()) {
            return true;
        }
        return false;
    }

    public boolean supportsWirelessRadio() {
        // Model-only check. The firmware version is not consulted, so changing rt_version never
        // changes the answer.
        return ModelInfo.supportsWirelessRadioSettings(this.rt_model);
    }

	public boolean hasDualWifi() {
		// Model-only lookup through ModelInfo on the runtime model.
		return ModelInfo.hasDualWiFi(this.rt_model);
	}

	public boolean supportsWiFi6() {
		// Model-only lookup through ModelInfo on the runtime model.
		return ModelInfo.supportsWiFi6(this.rt_model);
	}

	// returns the wifi chipset type of the model
	public String getApplianceWiFiChipset() {
		return ModelInfo.getApplianceWiFiChipset(this.rt_model);
	}

	// indicates if the wifi chipset is NXP type
	public boolean isWifiNXPChipset() {
		String chipset = ModelInfo.getApplianceWiFiChipset(this.rt_model);
		// The null check comes first, and the match is exact and case-sensitive. A null chipset,
		// or a chipset spelled in any other case, gives false.
		if ( chipset != null && chipset.equals("NXP") ) {
			return true;
		}

		return false;
	}

	// the parameter is ignored; the runtime model is used
	public int getMaxSsidNum(String model_nbr) {
		return ModelInfo.getMaxSsidNum(this.rt_model);
	}

    public boolean supportsActiveHosts() {
        // Needs a model that ModelInfo classes as this edge family and firmware at or above 11.2.
        // "X10e" on "11.2" passes; "XTM520" fails whatever the version.
        return ModelInfo.isXEdgeFirebox(this.rt_model) && this.compareVersion("11.2") >= 0;
    }


    public boolean supportsHotspot() {
        // && binds tighter than ||, so this reads as "at or above 11.7.2, or (a wireless model and
        // at or above 11.3)". A wired "XTM520" on "11.7" fails, but on "11.7.2" it passes.
        // "XTM25-W" already passes on "11.3".
        return this.compareVersion("11.7.2") >= 0 ||
               ModelInfo.hasWireless(this.rt_model) && this.compareVersion("11.3") >= 0;
    }


    public boolean supportsUsbDrive() {
        // Needs a USB-capable model and at least 11.3. For example, "XTM830" on "11.2" fails only
        // because of the version.
        return ModelInfo.hasUsbPort(this.rt_model) && this.compareVersion("11.3") >= 0;
    }


    public boolean supportsRa() {
        // Version-only gate at 11.3. "11.2" fails and "11.3" passes.
        return this.compareVersion("11.3") >= 0;
    }
    

    public boolean supportsAppControl() {
        // Version-only gate at 11.4.
        return this.compareVersion("11.4") >= 0;
    }


    public boolean supportsWids() {
        // Uses the same model test as supportsWirelessRadio, combined with at least 11.4. "XTM520"
        // fails on any version; "XTM22-W" passes from "11.4".
        return ModelInfo.supportsWirelessRadioSettings(this.rt_model) && this.compareVersion("11.4") >= 0;
    }


    public boolean supportsDynRouteStatus() {
        // Strictly greater, unlike most gates here. A runtime version that normalises to exactly
        // "11.5" (such as "11.5.B") fails, while "11.5.1" passes.
        return this.compareVersion("11.5") > 0;
    }

    public boolean cachesAvailSigVersion() {
        // At or above 11.4. "11.4" and "11.4.1" both pass.
        return this.compareVersion("11.4") >= 0;
    }

    public boolean supportsPcapSave() {
        // At or above 11.6.
        return this.compareVersion("11.6") >= 0;
    }

    public boolean supportsVpnDiagReport() {
        // Shares the 11.6 threshold with supportsPcapSave.
        return this.compareVersion("11.6") >= 0;
    }

    public boolean supportsPcapStreaming() {
        // At or above 11.7. Releases 8.0 through 11.6 all fail.
        return this.compareVersion("11.7") >= 0;
    }

    public boolean supportsFeatureKeyAutoSync() {
        // Three-part threshold: "11.6.2" fails and "11.6.3" passes. "11.6.B" normalises to "11.6",
        // which is below "11.6.3".
        return this.compareVersion("11.6.3") >= 0;
    }

    public boolean supportsIpv6BlockedSites() {
        // At or above 11.7. The next three gates use the same threshold.
        return this.compareVersion("11.7") >= 0;
    }

    public boolean supportsUserModeAppControl() {
        // At or above 11.7.
        return this.compareVersion("11.7") >= 0;
    }

    public boolean supportsAuthLoginLimit() {
        // At or above 11.7.
        return this.compareVersion("11.7") >= 0;
    }

    public boolean supportsL2TP() {
        // At or above 11.7.
        return this.compareVersion("11.7") >= 0;
    }

    public boolean supportsBulkSpamCounter() {
        // Works on the raw rt_version with a string prefix test and skips compareVersion, so no B
        // suffix is stripped. Any string starting with one of the three prefixes gives false;
        // "11.7" and "11.8" give true. A null rt_version is not guarded here.
        if (this.rt_version.startsWith("11.7.1") ||
            this.rt_version.startsWith("11.7.2") ||
            this.rt_version.startsWith("11.7.3")) {
            return false;
        }
        return true;
    }

    public boolean supportsGatewayWirelessController() {
        // Needs a GWC-capable model and at least GWC_VERSION (11.7.2). "XTM520" on "11.7" fails
        // only on the version.
        if (ModelInfo.supportsGWC(this.rt_model) && (this.compareVersion(GWC_VERSION) >= 0)) {
            return true;
        }
        return false;
    }

    public boolean supportsDlp() {
        // Needs a model that ModelInfo marks for DLP and at least 11.8.
        if (ModelInfo.supportsDLP(this.rt_model) && (this.compareVersion("11.8") >= 0)) {
            return true;
        }
        return false;
    }

    public boolean supportsTerminateConnection() {
        // At or above 11.8.
        return this.compareVersion("11.8") >= 0;
    }

    public boolean supportsMgmtTunnel() {
        // At or above 11.8.
        return this.compareVersion("11.8") >= 0;
    }

    public boolean supportsManualUpgradeWAPFirmware() {
        // Threshold is MANUAL_UPGRADE_WAP_VERSION (11.8.1), so plain "11.8" fails and "11.8.1"
        // passes.
        return this.compareVersion(MANUAL_UPGRADE_WAP_VERSION) >= 0;
    }

    public boolean supportsManualFlashPowerWAPLEDAndRestartWireless() {
        // At or above 11.9.
        return this.compareVersion("11.9") >= 0;
    }

	public boolean supportsNGTrafficMgmt() {
		// At or above 11.9. "11.8" fails.
		return this.compareVersion("11.9") >= 0;
	}

    public boolean supportsPingIPv6() {
        // At or above 11.9.
        return this.compareVersion("11.9") >= 0;
    }

    public boolean supportsApt() {
        // At or above 11.9.
        return this.compareVersion("11.9") >= 0;
    }

    public boolean supportsRealIdAdmins() {
        // At or above 11.9.
        return (this.compareVersion("11.9") >= 0);
    }


    public boolean supportsWirelessIndependentInterface() {
        // At or above 11.9.
        return this.compareVersion("11.9") >= 0;
    }

    public boolean supportsMaxTunnelCounts() {
        // Three-part threshold 11.9.1. "11.9" fails and "11.9.1" passes, as the assertions expect.
        return this.compareVersion("11.9.1") >= 0;
    }


    public boolean supportsFaultReport() {
        // At or above 11.9.3.
        return this.compareVersion("11.9.3") >= 0;
    }


    public boolean supportsCertPfx() {
        // Shares the 11.9.3 threshold with supportsFaultReport.
        return this.compareVersion("11.9.3") >= 0;
    }

    public boolean supportsFQDN() {
        // At or above 11.10. The comparison goes through CatalogReader rather than string order,
        // and the assertions elsewhere rely on "11.10" ranking above "11.9".
        return this.compareVersion("11.10") >= 0;
    }


    public boolean supportsGuestAdmin() {
        // GUEST_ADMIN_VERSION is 11.9.4.
        return this.compareVersion(GUEST_ADMIN_VERSION) >= 0;
    }

    public boolean needsUsbBackupPreupdate() {
        // Inverted gate: true only below 11.6. "11.5" gives true and "11.6" gives false.
        return this.compareVersion("11.6") < 0;
    }

    public boolean supportsBovpnErrors() {
        // At or above 11.10.
        return this.compareVersion("11.10") >= 0;
    }

    public boolean supportsShowDNSServer() {
        // SHOW_DNS_SERVER_VERSION is 11.9.4.
        return this.compareVersion(SHOW_DNS_SERVER_VERSION) >= 0;
    }

    public boolean supportsHotspotUserName() {
        // SHOW_HOTSPOT_USER_NAME_VERSION is also 11.9.4.
        return this.compareVersion(SHOW_HOTSPOT_USER_NAME_VERSION) >= 0;
    }

    public boolean supportsUserQuotas() {
        // At or above 11.10.
        return this.compareVersion("11.10") >= 0;
    }

    public boolean supportsClearWebBlocker() {
        // CLEAR_WEBBLOCKER_VERSION is 11.9.4.
        return this.compareVersion(CLEAR_WEBBLOCKER_VERSION) >= 0;
    }

    public boolean supportsUpdateTrustedCACertificates() {
        // Threshold constant is 11.10.
        return this.compareVersion(UPDATE_TRUSTED_CA_CERTIFICATES_VERSION) >= 0;
    }

    public boolean supportsDimensionUsers() {
        // Threshold constant is 11.10.
        return this.compareVersion(DIMENSION_USERS_VERSION) >= 0;
    }

    public boolean supportsDimensionCommand() {
        // Threshold constant is 11.10.1, so plain "11.10" fails here but passes
        // supportsDimensionUsers.
        return this.compareVersion(DIMENSION_COMMAND_VERSION) >= 0;
    }

    public boolean supportsWGCloud() {
        // At or above 12.0.
        return this.compareVersion("12.0") >= 0;
    }

    public boolean supportsExportByCertID() {
		// At or above 12.0.
		return this.compareVersion("12.0") >= 0;
	}

    public boolean supportsDNSWatch() {
		// At or above 12.2.
		return this.compareVersion("12.2") >= 0;
	}

    public boolean supportsProxyAutoConfiguration(){
        // At or above 11.11.
        return (this.compareVersion("11.11") >= 0);
    }

    public boolean supportsBotnetDetection() {
        // At or above 11.11.
        return (this.compareVersion("11.11") >= 0);
    }

    public boolean supportsMultipleHotspots() {
        // MULTIPLE_HOTSPOTS is 11.11. "11.10" fails and "11.11" passes.
        return this.compareVersion(MULTIPLE_HOTSPOTS) >= 0;
    }

    public boolean supportForeignBSSID() {
        // FOREIGN_BSSID is 11.11.
        return this.compareVersion(FOREIGN_BSSID) >= 0;
    }
    
    public boolean supportsSwapIntfModule() {
    	try {
    		// Needs both a model that ModelInfo allows to swap interface modules and at least
    		// 11.10.6. Any exception raised while evaluating is logged and answered false.
    		return ModelInfo.supportSwapIntfs(rt_model) && (this.compareVersion(SWAP_INTF_MODULE_VERSION) >= 0);
    	 }catch (Exception e){
         	EZLogger.printStackTrace(e);
         }
    	return false;
    }

    public boolean supportsAppControlStatus() {
        try {
            // compareVersion already catches CatalogReader failures and returns 0, which passes
            // this >= 0 test. The catch here only turns any other exception into false.
            return (this.compareVersion(APP_CONTROL_STATUS) >= 0);
        }catch (Exception e){
            EZLogger.printStackTrace(e);
        }
        return false;
    }
    
    public boolean supportsIkev2() {
        // IKEV2_VERSION is 11.11.2.
        return (this.compareVersion(IKEV2_VERSION) >= 0);
    }
    
    public boolean supportsIntfParameterForKickoffUser() {
        // Threshold constant is 11.11.2.
        return (this.compareVersion(INTF_PARAMATER_FOR_KICKOFF_USER_VERSION) >= 0);
    }
    

    public boolean supportsWAPFirmwareDownload() {
        // Threshold constant is 11.11.2.
        return (this.compareVersion(WAP_FIRMWARE_LSS_DOWNLOAD_VERSION) >= 0);
    }

    public boolean supportsWAPResetFactoryDefault() {
        // Threshold constant is 11.11.2.
        return (this.compareVersion(WAP_RESET_FACTORY_DEFAULT_VERSION) >= 0);
    }
   
    public boolean supportsWAPEraseFirmware() {
        // WAP_ERASE_FIRMWARE is 11.11.4, two maintenance steps above the other WAP actions.
        return (this.compareVersion(WAP_ERASE_FIRMWARE) >= 0);
    }
    
    public boolean supportsGeoLocation() {
        // Threshold constant is 11.12.
        return (this.compareVersion(GEO_LOCATION_VERSION) >= 0);
    }
    
    public boolean supportsTDR() {
        // Threshold constant is 11.12.
        return (this.compareVersion(TDR_VERSION) >= 0);
    }

    public boolean supportsGwcApRadioSSIDList() {
        // Threshold constant is 11.12.1.
        return (this.compareVersion(GWC_AP_RADIO_SSID_LIST_VERSION) >= 0);
    }

    /**
     * GWC/WAP restart wireless is only available before 12.0.0
     */
    public boolean supportsWAPRestartWireless() {
        // Inverted gate below GWC_WAP_REBOOT_ONLY_VERSION (12.0.0). "11.12.2" gives true and
        // "12.1" gives false.
        return compareVersion(GWC_WAP_REBOOT_ONLY_VERSION) < 0;
    }
    
    /**
     * GWC trust mechanism version
     */
    public boolean supportsGwcTrustMech() {
        // Threshold constant is 11.12.2. supportsGwcShowPassword builds on this result.
        return (this.compareVersion(GWC_TRUST_MECH_VERSION) >= 0);
    }
    
    
    /**
     * PPTP is only available before 12.0
     */
    public boolean supportsPPTP() {
        // Inverted gate below 12.0. "11.12" gives true and "12.0" gives false.
        return compareVersion("12.0") < 0;
    }
    
    public boolean supportsRemoteSupportAccess() {
        // At or above 12.0.1.
        return (this.compareVersion("12.0.1") >= 0);
    }
    
    public boolean supportsMobileIkev2() {
        // At or above 12.1.
        return (this.compareVersion("12.1") >= 0);
    }
    
    public boolean supportsClientlessVPN() {
        // At or above 12.1.
        return (this.compareVersion("12.1") >= 0);
    }
    
    /**
     * "Show Password" option is only available with the trust mechanism before 12.1
     */
    public boolean supportsGwcShowPassword() {
    		// Window from 11.12.2 up to but not including 12.1. For example, "12.0" is inside,
    		// "11.12" is too early, and "12.1" is too late.
    		return ( (supportsGwcTrustMech() && (this.compareVersion("12.1") < 0 )) );
    }
    
    public boolean supportsBovpnOverTls() {
        // At or above 12.1.
        return (this.compareVersion("12.1") >= 0);
    }
    
    public boolean supportsMultipleProxyServerCerts() {
    		// At or above 12.2.
    		return (this.compareVersion("12.2") >= 0);
    }
    
	public boolean supportsCertWizard() {
	  // At or above 12.2.1.
	  return this.compareVersion("12.2.1") >= 0;
	}

	public boolean supportsSSOFailover() {
		// At or above 12.2.
		return this.compareVersion("12.2") >= 0;
	}

  public boolean supportsSdWan() {
    // At or above 12.2.1, the same threshold as supportsCertWizard.
    return this.compareVersion("12.2.1") >= 0;
  }

  public boolean supportsFileExceptions() {
    // FILE_EXCEPTIONS_VERSION is 12.2.1.
    return this.compareVersion(FILE_EXCEPTIONS_VERSION) >= 0;
  }

  public boolean supportsUsbBackupRestore() {
    // BACKUP_RESTORE_VERSION is 12.3.
    return compareVersion(BACKUP_RESTORE_VERSION) >= 0;
  }

  /**
   * Support Data rate settings for wireless networks
   */
  public boolean wapsListSupportDataRate() {
    // Threshold constant is 12.3.
    return compareVersion(WAPS_LIST_SUPPORT_DATA_RATE_VERSION) >= 0;
  }
    
  public boolean supportsSdWanFailover() {
    // Threshold constant is 12.3.
    return compareVersion(SD_WAN_FAILOVER_VERSION) >= 0;
  }

  public boolean supportsIAV() {
    // IAV_VERSION is 12.2.
    return compareVersion(IAV_VERSION) >= 0;
  }

  public boolean supportsUTCBovpnTls() {
      // BOVPN_TLS_UTC_VERSION is 12.5.
      return (this.compareVersion(BOVPN_TLS_UTC_VERSION) >= 0);
  }

  public boolean supportsAPLicenseEnforcement() {
    // AP_LICENSE_ENFORCEMENT is 12.5.1.
    return compareVersion(AP_LICENSE_ENFORCEMENT) >= 0;
  }

  public boolean supportsTDTS() {
    // TDTS_ENGINE is 12.6.
    return compareVersion(TDTS_ENGINE) >= 0;
  }
  
  public boolean supportsBlockedSitesParamList() {
    // Threshold constant is 12.6.2.
    return compareVersion(BLOCKED_SITES_PARAM_LIST) >= 0;
  }
  
  /**
   * From 12.5.5, Unicode is supported in name and description.
   * Except 12.6.1.
   */
  public boolean supportsUnicode() {
    // The second test removes one exact release. "12.5.5" and "12.6.2" pass, "12.6.1" compares as
    // 0 against the exception and fails, and "12.5" fails the first test.
    return compareVersion(UNICODE_SUPPORT_VERSION) >= 0 && compareVersion(UNICODE_SUPPORT_VERSION_EXCEPTION) != 0;
  }
  
  public boolean supportsECDSA() {
    // ECDSA, RSA3072 and RSA4096 all hold 12.6.2, so these three gates always agree.
    return compareVersion(ECDSA) >= 0;
  }
  
  public boolean supportsRSA3072() {
    return compareVersion(RSA3072) >= 0;
  }
  
  public boolean supportsRSA4096() {
    return compareVersion(RSA4096) >= 0;
  }

  public boolean supportsLteModem() {
    // Needs firmware at or above 12.7.1 and an LTE-capable runtime model.
    return compareVersion(LTE_MODEM_SUPPORT_VERSION) >= 0 && ModelInfo.supportsLteModem(rt_model);
  }

  public boolean supportLteModemImei() {
    // Builds on supportsLteModem, so a model without LTE fails even on 12.8 or later; the
    // effective threshold is 12.8.
    return supportsLteModem() && compareVersion(LTE_MODEM_IMEI_SUPPORT_VERSION) >= 0;
  }

  public boolean supportsNetworkRouteDistance() {
    // Threshold constant is 12.9.
    return compareVersion(NETWORK_ROUTE_DISTANCE_SUPPORT_VERSION) >= 0;
  }
  
    /**
     * Compares the runtime version with the given one.
     * A null given version is treated as "".
     * A null or "0" runtime version is treated as "".
     * If the runtime version contains a B, everything from the character before it is dropped.
     */
    private int compareVersion(String v1) {
        // A null threshold becomes "" and is compared like any other string.
        if (v1 == null) {
            v1 = "";
        }

        String rt = null;

        // A missing version, or the placeholder "0", is compared as "".
        if (this.rt_version == null || this.rt_version.equals("0")) {
            rt = "";
        }
        else {
            // Normalisation example: "11.5.B" has 'B' at index 5, so substring(0, 4) keeps "11.5".
            // The character just before the B, expected to be a separator, is dropped along with
            // the rest.
            if (this.rt_version.indexOf('B') == -1) {
                // no 'B' in the version
                rt = this.rt_version;
            }
            else {
                // has a 'B' in the version: x.Y.B => x.Y
                rt = this.rt_version.substring(0, this.rt_version.indexOf('B') - 1);
            }
        }

        try {
            // Callers read a negative result as "runtime is older than v1". The assertions in
            // testSupportXXXCalls follow that convention, for example "9.0" against "9.1" failing
            // a >= 0 gate.
            return CatalogReader.compareVersion(rt, v1);
        }
        catch (Exception e) {
            EZLogger.printStackTrace(e);
        }

        // Reached only after CatalogReader throws. Reporting 0 means "equal", so >= 0 gates answer
        // true, < 0 gates answer false, and the != 0 test in supportsUnicode answers false.
        return 0;
    }


    public boolean usesXmlRpc() {
    	return usesXmlRpc;
    }

    /**
     * Starts true and is overwritten on each setRTStatus call with the net agent's answer.
     */
    private boolean usesXmlRpc = true;

    /**
     * Name strings from which getFirmwareName, getModelName, getIpsName and getAvName build their
     * results.
     */
    private final static String FIREWARE = "Fireware";
    private final static String FIREWARE_XTM = "Fireware OS";
    private final static String FIREBOX = "Firebox";
    private final static String OBLATO_XTM = "OblaTo";
    private final static String IPS_FIREWARE = "Intrusion Prevention Service";
    private final static String IPS_XTM = "IntrusionBlocker";
    private final static String AV_FIREWARE = "Gateway Antivirus";
    private final static String AV_XTM = "VirusBlocker";
    /**
     * Version thresholds in dotted form, passed as the second argument to compareVersion by the
     * supports gates.
     */
    private final static String GWC_VERSION = "11.7.2";
    private final static String MGMT_SSL_VPN_VERSION = "11.8";
    private final static String MANUAL_UPGRADE_WAP_VERSION = "11.8.1";
    private final static String MANUAL_FLASH_POWER_WAP_LED_AND_RESTART_WIRELESS_VERSION = "11.9";
    private final static String WIRELESS_INTERFACE_VERSION = "11.7";
    private final static String TRAFFIC_MGMT_VERSION = "11.9";
    private final static String PING_IPV6_VERSION = "11.9";
	  private final static String APT_BLOCKER_VERSION = "11.9";
	  private final static String REAL_ID_VERSION = "11.9";
	  private final static String WIRELESS_INDEPENDENT_INTERFACE_VERSION = "11.9";
	  private static final String FAULT_REPORT_VERSION = "11.9.3";
	  private static final String CERT_PFX_VERSION = "11.9.3";
	  private final static String GUEST_ADMIN_VERSION = "11.9.4";
	  private final static String CLEAR_WEBBLOCKER_VERSION = "11.9.4";
	  private final static String BOVPN_ERRORS_VERSION = "11.10";
	  private final static String SHOW_DNS_SERVER_VERSION = "11.9.4";
	  private final static String SHOW_HOTSPOT_USER_NAME_VERSION = "11.9.4";
	  private final static String USER_QUOTAS_VERSION = "11.10";
    private final static String UPDATE_TRUSTED_CA_CERTIFICATES_VERSION = "11.10";
	private final static String DIMENSION_USERS_VERSION = "11.10";
	private final static String FQDN_VERSION = "11.10";
	private final static String DIMENSION_COMMAND_VERSION = "11.10.1";
	private final static String SWAP_INTF_MODULE_VERSION = "11.10.6";
	private final static String PROXY_AUTO_CONFIGURATION_VERSION = "11.11";
	private final static String BOTNET_DETECTION_VERSION = "11.11";
	private final static String MULTIPLE_HOTSPOTS = "11.11";
	private final static String FOREIGN_BSSID = "11.11";
    private final static String APP_CONTROL_STATUS = "11.11.1";
    private final static String IKEV2_VERSION = "11.11.2";
    private final static String INTF_PARAMATER_FOR_KICKOFF_USER_VERSION="11.11.2";
    private final static String WAP_FIRMWARE_LSS_DOWNLOAD_VERSION = "11.11.2";
    private final static String WAP_RESET_FACTORY_DEFAULT_VERSION = "11.11.2";
    private final static String WAP_ERASE_FIRMWARE = "11.11.4";
    private final static String GEO_LOCATION_VERSION = "11.12";
    private final static String TDR_VERSION = "11.12";
    private final static String GWC_AP_RADIO_SSID_LIST_VERSION = "11.12.1";
    private final static String GWC_TRUST_MECH_VERSION = "11.12.2";
    private final static String GWC_WAP_REBOOT_ONLY_VERSION = "12.0.0";
    private final static String PPTP_REMOVED_VERSION = "12.0";
    private final static String OBLATO_CLOUD_VERSION = "12.0";
    private final static String CERT_EXPORT_BY_CERT_ID_VERSION = "12.0";
    private final static String REMOTE_SUPPORT_ACCESS_VERSION = "12.0.1";
    private final static String MOBILE_IKEV2_VERSION = "12.1";
    private final static String CLIENTLESS_VPN_VERSION = "12.1";
    private final static String GWC_STOP_SHOW_PASSWORD_VERSION = "12.1";
    private final static String BOVPN_OVER_TLS_VERSION = "12.1";
    private final static String MULTIPLE_PROXY_SERVER_CERTS_VERSION = "12.2";
    private final static String SSO_FAILOVER_VERSION = "12.2";
    private final static String DNSWATCH_VERSION = "12.2";
    private final static String SD_WAN_VERSION = "12.2.1";
	private final static String CERT_WIZARD_VERSION = "12.2.1";
	private final static String FILE_EXCEPTIONS_VERSION = "12.2.1";
	private final static String BACKUP_RESTORE_VERSION = "12.3";
	private final static String WAPS_LIST_SUPPORT_DATA_RATE_VERSION = "12.3";
	private final static String SD_WAN_FAILOVER_VERSION = "12.3";
	private final static String IAV_VERSION = "12.2";
    private final static String BOVPN_TLS_UTC_VERSION = "12.5";
    private final static String AP_LICENSE_ENFORCEMENT = "12.5.1";
    private final static String TDTS_ENGINE = "12.6";
    private final static String ECDSA = "12.6.2";
    private final static String RSA3072 = "12.6.2";
    private final static String RSA4096 = "12.6.2";
    private final static String BLOCKED_SITES_PARAM_LIST = "12.6.2";
    
    private static final String UNICODE_SUPPORT_VERSION = "12.5.5";
    private static final String UNICODE_SUPPORT_VERSION_EXCEPTION = "12.6.1";
    private static final String LTE_MODEM_SUPPORT_VERSION = "12.7.1";
    private static final String LTE_MODEM_IMEI_SUPPORT_VERSION = "12.8";
    private static final String NETWORK_ROUTE_DISTANCE_SUPPORT_VERSION = "12.9";
    


    /**
     * Models matched exactly and case-sensitively by getModelName through Vector.contains; a
     * listed model gets the "Firebox" prefix.
     */
    private static Vector fireboxModelList = new Vector();

    static {
        // Filled once when the class loads; nothing in this class changes the list afterwards.
        fireboxModelList.add("X500");
        fireboxModelList.add("X700");
        fireboxModelList.add("X1000");
        fireboxModelList.add("X2500");
        fireboxModelList.add("X5000");
        fireboxModelList.add("X5000");
        fireboxModelList.add("X6000");
        fireboxModelList.add("X8000");
        fireboxModelList.add("X550e");
        fireboxModelList.add("X750e");
        fireboxModelList.add("X1250e");
        fireboxModelList.add("X5500e");
        fireboxModelList.add("X6500e");
        fireboxModelList.add("X8500e");
        fireboxModelList.add("X8500e-F");
        fireboxModelList.add("X500");
        fireboxModelList.add("X500");
        fireboxModelList.add("X10e");
        fireboxModelList.add("X10e-W");
        fireboxModelList.add("X20e");
        fireboxModelList.add("X20e-W");
        fireboxModelList.add("X55e");
        fireboxModelList.add("X55e-W");
        fireboxModelList.add("T10");
    }

    public VclassAppliance(DApplianceBasicInfo basicInfo) {
        // The plugin singleton goes to the base class first, then the basic info is stored through
        // setBasicInfo.
        super(VclassClientPlugin.getInstance());

        this.setBasicInfo(basicInfo);
    }

    protected void initConfigInfo() {

        // Supplies the config type that isDynamicPublicIp casts configInfo to, so the cast there
        // depends on this override.
        this.configInfo = new DVclassApplianceConfigInfo();
    }


    /**
     * @see Appliance#getDisplayedName
     */
    public String getDisplayedName() {

        // Adds nothing to the base behaviour; the inherited name is returned unchanged.
        return super.getDisplayedName();
    }

    public boolean isModelGeneric() {

        // Reads the configured model in basicInfo, not rt_model, and the match is exact: "generic"
        // gives false.
        return this.basicInfo.model.equals("Generic");
    }

    /**
     * @see Appliance#isModelMatchRtModel
     */
    public boolean isModelMatchRtModel() {

        // Compares the configured model with the one the device reports; ProductTable decides what
        // counts as a match.
        return ProductTable.compareModels(1, this.model, this.rt_model);
    }

    /**
     * @see Appliance#isVersionMatchRtVersion
     */
    public boolean isVersionMatchRtVersion() {

        // Same as isModelMatchRtModel, but for the configured and runtime versions.
        return ProductTable.compareVersions(1, this.version, this.rt_version);
    }



    /**
     * @see Appliance#isDynamicPublicIp
     */
    public boolean isDynamicPublicIp() {

        // The product entry is looked up from the configured model and version, not the runtime
        // ones.
        VclassProductEntry pe = (VclassProductEntry) ProductTable.getProductEntry(1, this.model, this.version);

        // Two conditions must hold: the product must allow a dynamic public address, and the
        // config must mark the public IP type as 2 or 3. Any other type value gives false even
        // when the product allows it.
        if (!pe.hasDynamicPub()) {
            return false;
        } else {
            DVclassApplianceConfigInfo vclassConfigInfo = (DVclassApplianceConfigInfo) this.configInfo;
            return (vclassConfigInfo.publicIpType == 2 || vclassConfigInfo.publicIpType == 3);
        }
    }

    /**
     * @see Appliance#getCertList
     */
    public AbstractCertList getCertList() throws Exception {

    	// Created on first use and then cached, so all callers share one list for this appliance.
    	if (certList == null) {

    		certList = new CertList(this);
    	}

        return certList;
    }

    /**
     * Returns true when this device has no primary peer, otherwise whether the
     * HA status shows that it has taken over.
     *
     * @return boolean
     */
    private boolean isSecondaryTakeover() {

        // With a primary peer set, the answer comes from haStatus equal to 7. haStatus is unboxed
        // here, so it must be non-null in that case.
        if (this.primaryPeerId != 0) {
        	return this.haStatus.intValue() == 7;
        }
        else {
            return true;
        }
    }

    public String getHaPeerMessageInfo() {
        try {
            // Asks the agent manager for this appliance's HA peer message in the current session.
            // Any failure, including a reply whose data is not a String, yields "".
            RObject result = ManagerCenter.getPluginManager().sendPluginCommand(
                Top.getSid(),
                DAgentManagerCommand.getGetHaPeerMessageInfo(this.id));
            return (String)result.getData();
        }
        catch (Exception e) {
            return "";
        }
    }



    @Override
    public boolean isBatchOpSupported(int code) {
        // Only batch operation codes 1 and 2 are accepted; every other code, including 0 and
        // negative values, is rejected.
        switch (code) {
            case 1:
            case 2:
                return true;
            default:
                return false;
        }
    }



    /**
     * Changed only through setMultiwanFailover. The profile scan does not touch it, so it is
     * independent of pf_multiwanBackupEnabled.
     */
    private boolean mwFailoverStatus = false;
    public void setMultiwanFailover(boolean status) {
        this.mwFailoverStatus = status;
    }
    public boolean isMultiwanFailover() {
        return this.mwFailoverStatus;
    }

    public String getFirmwareName() {
        // Uses the runtime version, so the name follows the firmware the device reports rather
        // than the configured one.
        return getFirmwareName(this.rt_version);
    }

    public static String getFirmwareName(String version) {
        // Prefix test on the version string, so "10.2" gives "Fireware" and "11.10" gives
        // "Fireware OS". A null version also gives "Fireware". The trailing dot keeps "80.1" from
        // matching "8.".
        if (version == null || version.startsWith("8.") || version.startsWith("9.") || version.startsWith("10.")) {
            return FIREWARE;
        }
        else {
            return FIREWARE_XTM;
        }
    }

    /**
     * Prefixes the model with "Firebox" for listed Firebox models, otherwise with "OblaTo".
     */
    public String getModelName() {
    	return getModelName(this.rt_model);
    }
    /**
     * Null stays null. A name that already starts with "Firebox" is returned unchanged. Listed
     * models get the "Firebox " prefix, and all others get "OblaTo ". For example "X10e"
     * becomes "Firebox X10e".
     */
    public static String getModelName(String model) {
        // Returns null for null, so callers such as show3Des must handle a null model before using
        // the result.
        if (model == null) {
            return model;
        }
        else if (model.startsWith(FIREBOX)) {
            return model;
        }
        else if (fireboxModelList.contains(model)) {
            // Example: "T10" is listed and becomes "Firebox T10", while "XTM520" is not listed and
            // becomes "OblaTo XTM520".
            return FIREBOX + " " + model ;
        }
        else {
            return OBLATO_XTM + " " + model;
        }
    }

    public String getIpsName() {
    	return getIpsName(this.rt_model);
    }
    public static String getIpsName(String model) {
    	// The model argument is ignored; every model gets the same IPS name.
    	return (IPS_FIREWARE);
    }

    public String getAvName() {
    	return getAvName(this.rt_model);
    }
    public static String getAvName(String model) {
    	// The model argument is ignored; every model gets the same antivirus name.
    	return  (AV_FIREWARE);
    }



    public boolean show3Des() {
    	// Passes the runtime model to the static check.
    	return show3Des(this.rt_model);
    }
    public static boolean show3Des(String model) {
        // 3DES is hidden exactly when getModelName chose the "OblaTo" prefix. A null model
        // reaches startsWith on null.
        if (getModelName(model).startsWith(OBLATO_XTM)) {
            return false;
        }
        else {
            return true;
        }
    }


    public String getWirelessInterfaceLbl(int index) {
        // Purely index-based, with no model lookup: index 1 gives "ath1".
        return "ath" + index;
    }

    /**
     * Returns ethN, followed by "/" and the model's display name when that name does not start with a digit.
     */
    public String getInterfaceLbl(int index) {
    	String lbl = null;
    	try {
    		// Throwable is caught, so even an Error from the model lookup is logged and the label
    		// falls back to plain ethN.
    		lbl =  ModelInfo.getInterfaceDispName(this.rt_model, index);
    	}catch(Throwable t) {
    		 EZLogger.printStackTrace(t);
    	}
        // Example: if the display name for index 0 is "External", the label is "eth0/External". A
        // name such as "1" or an empty name gives just "eth1".
        if (lbl != null && !lbl.isEmpty() && !Character.isDigit(lbl.charAt(0)) ) {
        	lbl = "eth" + index + "/" + lbl;
        }else  {
        	lbl = "eth" + index;
        }
        return lbl;
    }
    

    /**
     * Each collection in this block is replaced with a new instance, not cleared, by
     * applianceProfileUpdated. A reference obtained from a getter before an update keeps the old
     * contents.
     */
    private List pf_policyList = new Vector();
    private List pf_interfaceList = new Vector();
    private List pf_signatureList = new Vector();
    private List pf_blockedIpList = new Vector();

    private String pf_policyViewView; // "From-To" or "Network-Object"
    private Vector pf_policyNames = new Vector();  // list of all policy names from policy list
    private Vector pf_serviceIconNames = new Vector();  // list of names of service icons
    private Hashtable pf_infNameMap = new Hashtable();  // the ifName for a given id
    private Hashtable pf_infTypeMap = new Hashtable();  // the ifType for a given id
    private Hashtable pf_infTypeNameMap = new Hashtable();  // the ifType for given ifName.  
    private Hashtable pf_infEnabledMap = new Hashtable();  // ifEnabled for a given Id
    private Hashtable pf_servicePolicyMap = new Hashtable(); // a list of policies for a given service
    private Hashtable pf_policyServiceMap = new Hashtable(); // the service for a given policy
    private Hashtable pf_policyFromDvcpMap = new Hashtable(); // a way to show if a given policy is "DVCP" (TRUE) or not (FALSE)
    private Hashtable pf_secondaryNetMap = new Hashtable();  // interface secondary net list
    private Hashtable pf_ikeRemoteDomainNameMap = new Hashtable();  // domain-name for a remote gateway
    /**
     * Parallel vectors: a VLAN's name and id are appended together, so index i in both refers to
     * the same VLAN item.
     */
    private Vector<Integer> pf_vlanIds = new Vector<Integer>();
    private Vector<String> pf_vlanNames = new Vector<String>();
    private Vector<String> pf_gatewayList = new Vector<String>();

    // link aggregation interface name for a given if-num
    private Hashtable<Integer, String> pf_laNameMap = new Hashtable<Integer, String>();

    // wireless interface name, property and enabled state for a given if-num
    private Hashtable<Integer, String> pf_wirelessNameMap = new Hashtable<Integer, String>();
    private Hashtable<Integer, Integer> pf_wirelessTypeMap = new Hashtable<Integer, Integer>();
    private Hashtable<Integer, Boolean> pf_wirelessEnabledMap = new Hashtable<Integer, Boolean>();
    /**
     * Number of wireless items whose enable value is 1; it is reset to 0 and recounted on each
     * profile update.
     */
    private int wirelessEnabledCount = 0;

    /**
     * Both flags are recomputed from the load-balance list on each profile update.
     */
    private boolean pf_multiwanEnabled = false;
    private boolean pf_multiwanBackupEnabled = false;

    /**
     * Taken from the managed and GWC settings of the last profile processed.
     */
    private boolean pf_fullyManaged=false;
    private boolean pf_gwc_trust_mech = false;

    private boolean pf_loaded = false;  // has the config been loaded (profile has loaded)

    /**
     * These list getters are not synchronized. During an update they can return either the
     * previous list or the newly built one.
     */
    public List getPFPolicyList() {
        return pf_policyList;
    }
    public List getPFInterfaceList() {
        return this.pf_interfaceList;
    }
    public List getPFSignatureList() {
        return this.pf_signatureList;
    }
    public List getPFBlockedIpList() {
        return this.pf_blockedIpList;
    }
    public Vector getVlanIds(){
    	return this.pf_vlanIds;
    }
    public Vector getVlanNames(){
    	return this.pf_vlanNames;
    }
    public boolean isConfigLoaded() {
        return pf_loaded;
    }

    public boolean isFullyManaged() {
      return pf_fullyManaged;
    }
    
    public boolean isGwcTrustMech() {
      return pf_gwc_trust_mech;
    }

    public synchronized boolean isFromToView() {
        // A null or unrecognised view makes both isFromToView and isNetworkObjectView false.
        return ("From-To".equals(pf_policyViewView));
    }
    public synchronized boolean isNetworkObjectView() {
        return ("Network-Object".equals(pf_policyViewView));
    }

    public synchronized Vector getPFPoliciesForServiceIcon(String svcIconName) {
        // Returns null for a service icon name that is not in the last profile.
        return (Vector) this.pf_servicePolicyMap.get(svcIconName);
    }
    public synchronized String getPFServiceForPolicyName(String pcyName) {
        return (String) this.pf_policyServiceMap.get(pcyName);
    }
    public synchronized Vector getPFServiceIconNames() {
        return this.pf_serviceIconNames;
    }
    public synchronized Vector getPFPolicyNames() {
        return this.pf_policyNames;
    }
    public synchronized boolean isPolicyFromDvcp(String pcyName) {
        Boolean b = (Boolean) pf_policyFromDvcpMap.get(pcyName);
        // A policy not seen in the last profile counts as not from DVCP.
        return (b == null) ? false : b.booleanValue();
    }
    public synchronized String getPFInfName(int ifIndex) {
        // Returns null for an index with no physical-interface item.
        return (String) pf_infNameMap.get(new Integer(ifIndex));
    }
    public synchronized int getPFInfType(int ifIndex) {
        // The index must be among getPFInfIds() and have a parsed type; otherwise there is no
        // Integer to unbox.
        return ((Integer) pf_infTypeMap.get(new Integer(ifIndex))).intValue();
    }
    public synchronized int getPFInfType(String ifName) {
        // Keyed by interface name rather than index, with the same requirement that the name was
        // recorded with a type.
        return (Integer) pf_infTypeNameMap.get(ifName);
    }
    public synchronized boolean getPFInfEnabled(int ifIndex) {
        return ((Boolean) pf_infEnabledMap.get(new Integer(ifIndex))).booleanValue();
    }
    public synchronized Set getPFInfIds() {
        // Key view of the current map. After the next update it still reflects the map that was
        // replaced.
        return this.pf_infNameMap.keySet();
    }
    public synchronized int getPFInfCount() {
        // Counts only interfaces that have a physical item, because only those are put in the name
        // map.
        return this.pf_infNameMap.keySet().size();
    }
    public synchronized Vector getPFSecondaryNets(int ifIndex) {
        // Null when the interface has no secondary networks, since only non-empty lists are
        // stored.
        return (Vector) pf_secondaryNetMap.get(new Integer(ifIndex));
    }
    public synchronized boolean isMultiwanEnabled() {
        return pf_multiwanEnabled;
    }
    public synchronized boolean isMultiwanBackupEnabled() {
        return pf_multiwanBackupEnabled;
    }
    public synchronized String getPFIkeDomainName(String ikePolicyName) {
        // Null unless the IKE policy of that name carries a peer-auth domain name.
        return (String) pf_ikeRemoteDomainNameMap.get(ikePolicyName);
    }
    public synchronized Vector<String> getPFGatewayList(){
    	// Returns the live vector of IKE gateway names from the last profile.
    	return this.pf_gatewayList;
    }

    public synchronized String getPFLaName(int ifIndex) {
        // Null for an index that has no link-aggregation item.
        return this.pf_laNameMap.get(new Integer(ifIndex));
    }

    public synchronized String getPFWirelessName(int ifIndex) {
        return this.pf_wirelessNameMap.get(new Integer(ifIndex));
    }
    public synchronized int getPFWirelessType(int ifIndex) {
        // Unboxed, so the index must come from getPFWirelessIds() and its if-property must have
        // parsed.
        return this.pf_wirelessTypeMap.get(new Integer(ifIndex));
    }
    public synchronized int getPFWirelessCount() {
        return this.pf_wirelessNameMap.keySet().size();
    }
    public synchronized Set<Integer> getPFWirelessIds() {
        return this.pf_wirelessNameMap.keySet();
    }

    public synchronized boolean getPFWirelessEnabled(int ifIndex) {
        // Unboxed, so the index must come from getPFWirelessIds().
        return this.pf_wirelessEnabledMap.get(new Integer(ifIndex)).booleanValue();
    }

    public synchronized int getPFWirelessEnabledCount() {
        return this.wirelessEnabledCount;
    }

    public synchronized boolean isInOutView() {
        // Always false on this appliance type.
        return false;
    }
    @Override
    protected synchronized void applianceProfileUpdated(DProfile dProfile) {

        // Each call to getPartialProfile fetches one XPath slice through a separate plugin
        // command, and returns null when that command fails.
        List nodes = getPartialProfile("profile/policy-list/*");

        // A failed policy fetch leaves every earlier table and the pf_loaded flag exactly as they
        // were.
        if (nodes == null) {
            return;
        }

        this.pf_policyList = new ArrayList(nodes.size());

        Iterator policyIt = nodes.iterator();

        while (policyIt.hasNext()) {
            Element node = (Element) policyIt.next();

            // JDOM clone gives a detached deep copy, so the stored elements do not depend on the
            // fetched list or its parents.
            this.pf_policyList.add((Element) node.clone());
        }


    	nodes = getPartialProfile("profile/system-parameters/dvcp-client/managed");
    	// Fully managed only when exactly one managed node exists and its text is "1". Zero nodes,
    	// several nodes or any other text give false.
    	if (nodes.size() == 1) {
    		Element e = (Element)nodes.get(0);
    		if ("1".equals(e.getText())) {
    			this.pf_fullyManaged=true;
    		}else {
    			this.pf_fullyManaged=false;
    		}
    	} else {
    		this.pf_fullyManaged=false;
    	}
    	// The shared server manager is told the result only when one exists.
    	if( ManagerCenter.getWsmServerManager() != null ) {
    		ManagerCenter.getWsmServerManager().setFullyManaged(this.pf_fullyManaged);
    	}

    	// Reset first so the flag never carries over from a previous profile. Example: gwc-enabled
    	// "1" with disable-trust "1" gives false; gwc-enabled "1" with disable-trust absent gives
    	// true.
    	this.pf_gwc_trust_mech = false;
    	nodes = getPartialProfile("profile/global-settings/gwc-enabled");
    	if (nodes.size() == 1) {
    		Element e = (Element)nodes.get(0);
    		if ("1".equals(e.getText())) {
    			this.pf_gwc_trust_mech=true;

				nodes = getPartialProfile("profile/global-settings/disable-trust");
				if (nodes.size() == 1) {
					e = (Element)nodes.get(0);
					if ("1".equals(e.getText())) {
						this.pf_gwc_trust_mech=false;
					}
				}
    		}
    	}

    	nodes = getPartialProfile("profile/interface-list/*");

        this.pf_interfaceList = new ArrayList(nodes.size());

        Iterator interfaceIt = nodes.iterator();

        while (interfaceIt.hasNext()) {
            Element node = (Element) interfaceIt.next();

            this.pf_interfaceList.add((Element) node.clone());
        }


        nodes = getPartialProfile("profile/signature-update-list/*");

        // When the list container is empty, the single signature-update element (if any) becomes a
        // one-element list.
        if (nodes.size() == 0) {
        	// fall back to the single signature-update node
        	nodes = getPartialProfile("profile/signature-update");
        }

        this.pf_signatureList = new ArrayList(nodes.size());

        Iterator signatureIt = nodes.iterator();

        while (signatureIt.hasNext()) {
            Element node = (Element) signatureIt.next();

            this.pf_signatureList.add((Element) node.clone());
        }


        nodes = getPartialProfile("profile/system-parameters/blocked-ip-list/*");

        this.pf_blockedIpList = new ArrayList(nodes.size());

        Iterator blockedIpIt = nodes.iterator();

        while (blockedIpIt.hasNext()) {
            Element node = (Element) blockedIpIt.next();

            this.pf_blockedIpList.add((Element) node.clone());
        }

        // to determine "From-To" or "Network-Object"
        List viewList = getPartialProfile("profile/policy-view/view");
        // If the service-icon branch is empty, abs-policy-list entries are read instead. Their
        // name and policy-list children are used the same way.
        List serviceMapList = getPartialProfile("profile/policy-view/ui-pm/service-icon-list/*");

        // we have to check another branch...
        if (serviceMapList.isEmpty()) {
            serviceMapList = getPartialProfile("profile/abs-policy-list/*");
        }


        // Cleared before reading, so an empty view list (get(0) throws and is logged) leaves
        // neither view selected.
        this.pf_policyViewView = null;

        try {
            if (viewList != null) {
                Element viewElement = (Element) viewList.get(0);

                this.pf_policyViewView = viewElement.getText();
            }
        } catch (Exception e) {
            EZLogger.printStackTrace(e);
        }


        // New maps are built on each pass, so services or policies that disappeared from the
        // profile vanish from the lookups.
        this.pf_servicePolicyMap = new Hashtable();
        this.pf_policyServiceMap = new Hashtable();
        this.pf_secondaryNetMap = new Hashtable();

        this.pf_serviceIconNames = new Vector();

        try {
            if (serviceMapList != null) {

                Iterator serviceIt = serviceMapList.iterator();

                while (serviceIt.hasNext()) {
                    Element se = (Element) serviceIt.next();

                    // An entry without a name child throws here, which ends the loop. Entries
                    // already processed keep their mappings.
                    String svcName = se.getChild("name").getText();
                    Element child = se.getChild("policy-list");

                    List pl = new Vector();

                    if (child == null) {
                        // A service without a policy-list is still recorded, mapped to an empty
                        // vector.
                        EZLogger.println("Missing policy-list for '" + svcName + "'.");
                    }
                    else {
                        pl = se.getChild("policy-list").getChildren();
                    }

                    Vector v = new Vector();
                    Iterator ii = pl.iterator();

                    while (ii.hasNext()) {
                        Element pe = (Element) ii.next();
                        String pName = pe.getText();
                        v.add(pName);

                        // If a policy is listed under two services, the later service wins in this
                        // reverse map, while both services still list it.
                        this.pf_policyServiceMap.put(pName, svcName);
                    }

                    this.pf_servicePolicyMap.put(svcName, v);
                    this.pf_serviceIconNames.add(svcName);
                }
            }

        } catch (Exception e) {
            EZLogger.printStackTrace(e);
        }

        this.pf_policyNames = new Vector();
        this.pf_policyFromDvcpMap = new Hashtable();

        // collects the policy names from the policy list and whether each one is a DVCP policy
        try {
            // Works from the cloned policy list built at the start of this method.
            if (this.pf_policyList != null) {
                Iterator policyNameIt = this.pf_policyList.iterator();

                while (policyNameIt.hasNext()) {
                    Element policy = (Element) policyNameIt.next();

                    String name = policy.getChild("name").getText();

                    this.pf_policyNames.add(name);

                    String dvcp = "0";

                    try {
                        // A missing property child leaves dvcp at "0", so the policy is recorded
                        // as not from DVCP.
                        dvcp = policy.getChild("property").getText();
                    } catch (Exception e) {}

                    // Only the exact text "8" marks a DVCP policy; any other property value maps
                    // to false.
                    this.pf_policyFromDvcpMap.put(name, new Boolean("8".equals(dvcp)));
                }
            }
        } catch (Exception e) {
            EZLogger.printStackTrace(e);
        }

        // All interface tables and the wireless counter are rebuilt from scratch, in step with the
        // fresh interface list.
        this.pf_infNameMap = new Hashtable();
        this.pf_infTypeMap = new Hashtable();
        this.pf_infTypeNameMap = new Hashtable();
        this.pf_infEnabledMap = new Hashtable();
        this.pf_vlanIds = new Vector<Integer>();
        this.pf_vlanNames = new Vector<String>();

        this.pf_laNameMap = new Hashtable<Integer, String>();
        this.pf_wirelessNameMap = new Hashtable<Integer, String>();
        this.pf_wirelessTypeMap = new Hashtable<Integer, Integer>();
        this.pf_wirelessEnabledMap = new Hashtable<Integer, Boolean>();
        this.wirelessEnabledCount = 0;

        // collects the interface names and properties for each if-num from the interface list
        try {
            if (this.pf_interfaceList != null) {
                Iterator ifIt = this.pf_interfaceList.iterator();

                while (ifIt.hasNext()) {
                    Element ie = (Element) ifIt.next();

                    String name = ie.getChild("name").getText();

                    Element ifItemList = ie.getChild("if-item-list");

                    if (ifItemList != null) {
                        List list = ifItemList.getChildren("item");
                        Iterator itemIt = list.iterator();

                        while (itemIt.hasNext()) {
                            Element item = (Element) itemIt.next();
                            // item-type selects the branch: "1" physical, "2" VLAN, "9" link
                            // aggregation, "7" wireless. Other types are skipped.
                            String type = item.getChild("item-type").getText();

                            if ("1".equals(type)) {

                            	// PORT_IF
                                Element ifNode = item.getChild("physical-if");

                                // A missing or non-numeric if-num throws past the inner guards and
                                // ends the whole interface scan, leaving later interfaces
                                // unrecorded.
                                String num = ifNode.getChild("if-num").getText();

                                this.pf_infNameMap.put(new Integer(Integer.parseInt(num)), name);

                                // Type and enabled state are read in separate try blocks, so a bad
                                // value in one does not stop the other or the secondary-network
                                // step.
                                try {
                            	    int infType = Integer.parseInt(ifNode.getChild("if-property").getText());
                        		    this.pf_infTypeMap.put(new Integer(Integer.parseInt(num)), new Integer(infType));
                        		    this.pf_infTypeNameMap.put(name, infType);
                                } catch (Exception exc) {
                                    EZLogger.println("Error getting interface type from profile for interface: " + name);
                                    EZLogger.printStackTrace(exc);
                                }

                                try {
                            	    int infType = Integer.parseInt(ifNode.getChild("enabled").getText());
                        		    this.pf_infEnabledMap.put(new Integer(Integer.parseInt(num)), new Boolean(infType == 1));
                                } catch (Exception exc) {
                                    EZLogger.println("Error getting interface type from profile for interface: " + name);
                                    EZLogger.printStackTrace(exc);
                                }

                                try {

                                    ifNode = ifNode.getChild("secondary-ip-list");
                                    if (ifNode != null) {
                                        List secondaryNets = ifNode.getChildren("secondary-ip");

                                        if (secondaryNets != null && secondaryNets.size() > 0) {
                                            Vector nets = new Vector();

                                            Iterator secIt = secondaryNets.iterator();

                                            while (secIt.hasNext()) {
                                                Element secIp = (Element) secIt.next();

                                                String ip = secIp.getChild("ip").getText();
                                                String netmask = secIp.getChild("netmask").getText();

                                                // Each ip and netmask pair is stored in slash form
                                                // as produced by IpHelper.toSlashIP.
                                                nets.add(IpHelper.toSlashIP(ip, netmask));
                                            }

                                            if (nets.size() > 0) {
                                                this.pf_secondaryNetMap.put(new Integer(Integer.parseInt(num)), nets);
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    EZLogger.printStackTrace(e);
                                }

                                // a physical interface ends the item list of this interface
                                break;

                            } else if ("2".equals(type)) {
                            	// VLAN
                            	this.pf_vlanNames.add(name);

                                // The name is appended before the id is parsed. A failure here
                                // stops the scan and can leave pf_vlanNames one entry longer than
                                // pf_vlanIds.
                                Element vlanIf = item.getChild("vlan-if");
                                String id = vlanIf.getChild("vlan-id").getText();
                                this.pf_vlanIds.add(Integer.valueOf(Integer.parseInt(id)));

                            } else if ("9".equals(type)) {
                            	// LINK_AGGREGATION
                                Element laIf = item.getChild("la-if");
                                String id = laIf.getChild("if-num").getText();
                                // Maps the aggregation if-num to the interface's name; a repeated
                                // if-num keeps the last name seen.
                                this.pf_laNameMap.put(Integer.parseInt(id), name);

                            } else if ("7".equals(type)) {
                                // WIRELESS
                                Element wirelessIf = item.getChild("wireless-if");

                                // Defaults to enabled, so a missing or unparseable enable value
                                // counts the wireless interface as enabled.
                                int enabled = 1;
                                try {
                                    enabled = Integer.parseInt(wirelessIf.getChild("enable").getText());
                                } catch (Exception exc) {
                                    EZLogger.println("Error getting enable from profile for interface: " + name);
                                    EZLogger.printStackTrace(exc);
                                }

                                String id = wirelessIf.getChild("if-num").getText();
                                int ifNum = Integer.parseInt(id);
                                this.pf_wirelessNameMap.put(ifNum, name);
                                try {
                                    int infProperty = Integer.parseInt(wirelessIf.getChild("if-property").getText());
                                    this.pf_wirelessTypeMap.put(ifNum, infProperty);
                                } catch (Exception exc) {
                                    EZLogger.println("Error getting interface property from profile for interface: " + name);
                                    EZLogger.printStackTrace(exc);
                                }
                                // Recorded even when if-property failed, so a wireless id can be
                                // present in the name and enabled maps without a type entry.
                                this.pf_wirelessEnabledMap.put(ifNum, (enabled == 1));

                                if (enabled == 1) {
                                  this.wirelessEnabledCount++;
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            EZLogger.printStackTrace(e);
        }


        // The Multi-WAN section
        List mwList = getPartialProfile("profile/load-balance-list/*");

        // Both flags start false, so a failed or empty fetch reports multi-WAN off.
        this.pf_multiwanEnabled = false;
        this.pf_multiwanBackupEnabled = false;
        try {
            if (mwList != null) {
                Iterator mwIt = mwList.iterator();
                while (mwIt.hasNext()) {
                    // Any load-balance entry at all turns multi-WAN on, whatever its algorithm.
                    this.pf_multiwanEnabled = true;
                    Element ie = (Element) mwIt.next();

                    if (ie.getChild("algorithm") == null) {
                        continue;
                    }
                    String algorithm = ie.getChild("algorithm").getText();

                    // The first entry with algorithm "2" sets backup mode and stops the scan.
                    // Entries without an algorithm child are skipped.
                    if ("2".equals(algorithm)) {
                        this.pf_multiwanBackupEnabled = true;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            EZLogger.printStackTrace(e);
        }

        List ikeGwList = getPartialProfile("profile/ike-policy-group-list/*");
        this.pf_gatewayList = new Vector<String>();
        try {
            if (ikeGwList != null) {
                Iterator ikeGwIt = ikeGwList.iterator();
                while (ikeGwIt.hasNext()) {
                    Element ie = (Element) ikeGwIt.next();

                    // Gateway names keep profile order; a gateway without a name child throws and
                    // ends the list at that point.
                    String name = ie.getChild("name").getText();
                    if (name != null) {
                    	this.pf_gatewayList.add(name);
                    }
                }
            }
        } catch (Exception e) {
            EZLogger.printStackTrace(e);
        }

        List ikeList = getPartialProfile("profile/ike-policy-list/*");
        this.pf_ikeRemoteDomainNameMap = new Hashtable();
        try {
            if (ikeList != null) {
                Iterator ikeIt = ikeList.iterator();
                while (ikeIt.hasNext()) {
                    Element ie = (Element) ikeIt.next();

                    String pName = ie.getChild("name").getText();
                    Element peer = ie.getChild("peer-auth");
                    // Only policies with both peer-auth and domain-name children get an entry; the
                    // others are simply absent from the map.
                    if (peer != null) {
                	    Element dName = peer.getChild("domain-name");
                	    if (dName != null) {
                            this.pf_ikeRemoteDomainNameMap.put(pName, dName.getText());
                	    }
                    }
                }
            }
        } catch (Exception e) {
            EZLogger.printStackTrace(e);
        }

        try {
            // Once the tables are built, the agent manager is asked to drop its copy of this
            // appliance's profile. If that command fails, the cleanup thread below is not started
            // either.
            ManagerCenter.getPluginManager().sendPluginCommand(
                Top.getSid(),
                DAgentManagerCommand.removeProfileDoc(this.id));

            // A named background thread requests several garbage collections and logs heap use
            // before and after, without blocking this synchronized method.
            new Thread(new Runnable() {
                public void run() {
                    EZLogger.println("Forcing the GC to run (using " + (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) + " of " + Runtime.getRuntime().totalMemory() + ")");
                    Runtime.getRuntime().gc();
                    Runtime.getRuntime().gc();
                    Runtime.getRuntime().gc();
                    Runtime.getRuntime().gc();
                    Runtime.getRuntime().gc();
                    Runtime.getRuntime().gc();
                    EZLogger.println("GC done (using " + (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) + " of " + Runtime.getRuntime().totalMemory() + ")");
                }
            }, "Profile Cleanup").start();

        } catch (Exception e) {
            EZLogger.printStackTrace(e);
        }

        // Set even when individual sections above failed and were only logged, so it signals that
        // a pass completed, not that every table is complete.
        this.pf_loaded = true;
    }

    private List getPartialProfile(String xpath) {
        try {
            // Fetches the elements that match xpath in this appliance's profile, in the current
            // session.
            RObject result = ManagerCenter.getPluginManager().sendPluginCommand(
                Top.getSid(),
                DAgentManagerCommand.getGetPartialProfile(this.id, xpath));
            return (List)result.getData();
        }
        catch (Exception e) {
            // Every failure, including a reply whose data is not a List, becomes null, which
            // callers must check before use.
            return null;
        }
    }

    public static String getString(Element e, String key) {

        // JDOM returns null when the child is absent, so callers receive null rather than an
        // exception.
        return e.getChildText(key);
    }

    public static int getInt(Element e, String key) {

        // A missing child passes null to parseInt, which throws NumberFormatException, as does
        // non-numeric text; nothing is caught here.
        return Integer.parseInt(getString(e, key));
    }

    public static long getLong(Element e, String key) {

    	try {
        // Unlike getInt, a missing child or bad number is logged and read as 0.
        return Long.parseLong(getString(e, key));
    	}catch(NumberFormatException ex) {
    		 EZLogger.printStackTrace(ex);

    		 return 0;
    	}

    }

    public static boolean getBool(Element e, String key) {

        String val = getString(e, key);

        // Case-sensitive: only "1", "yes" and "on" count as true. "Yes", "true" or a missing child
        // give false.
        if ("1".equals(val) || "yes".equals(val) || "on".equals(val)) {
            return true;
        } else {
        	return false;
        }
    }

    // run this function with -ea to check out that the canXXX functions work

    private static void testSupportXXXCalls() {
        // Builds an appliance from an empty DApplianceBasicInfo and sets rt_model and rt_version
        // directly. Each assert sees whatever the earlier lines left, so reordering lines changes
        // what is checked.
        VclassAppliance appl = new VclassAppliance(new DApplianceBasicInfo());


        // ---------------------------------------------
        // check versions for canForceRekey
        appl.rt_model = "XTM520";

        // rt_model stays "XTM520" for all the version-only checks that follow, until the wireless
        // checks replace it.
        appl.rt_version = "8.0"; assert (!appl.canForceRekey());
        appl.rt_version = "9.0"; assert (!appl.canForceRekey());
        appl.rt_version = "9.1"; assert ( appl.canForceRekey());
        appl.rt_version = "11.10"; assert ( appl.canForceRekey());
        appl.rt_version = "11.11"; assert ( appl.canForceRekey());


        // ---------------------------------------------
        // check versions for canSyncFeatureKey
        appl.rt_version = "8.0"; assert (!appl.canSyncFeatureKey());
        appl.rt_version = "10.0"; assert ( appl.canSyncFeatureKey());
        appl.rt_version = "10.1"; assert ( appl.canSyncFeatureKey());
        appl.rt_version = "11.10"; assert ( appl.canSyncFeatureKey());
        appl.rt_version = "11.11"; assert ( appl.canSyncFeatureKey());


        // ---------------------------------------------
        // check versions for hasSslVpn
        appl.rt_version = "8.0"; assert (!appl.hasSslVpn());
        appl.rt_version = "10.0"; assert ( appl.hasSslVpn());
        appl.rt_version = "10.1"; assert ( appl.hasSslVpn());
        appl.rt_version = "11.10"; assert ( appl.hasSslVpn());
        appl.rt_version = "11.11"; assert ( appl.hasSslVpn());


        // ---------------------------------------------
        // check versions for canSetEventNotifs
        appl.rt_version = "8.0"; assert (!appl.canSetEventNotifs());
        appl.rt_version = "10.0"; assert ( appl.canSetEventNotifs());
        appl.rt_version = "10.1"; assert ( appl.canSetEventNotifs());
        appl.rt_version = "11.10"; assert ( appl.canSetEventNotifs());
        appl.rt_version = "11.11"; assert ( appl.canSetEventNotifs());


        // ---------------------------------------------
        // check versions for usesRsMib
        appl.rt_version = "8.0"; assert ( appl.usesRsMib());
        appl.rt_version = "8.1"; assert ( appl.usesRsMib());
        appl.rt_version = "9.0"; assert ( appl.usesRsMib());
        appl.rt_version = "9.0.1"; assert ( appl.usesRsMib());

        // "11.1" lies past the 9.1 upper bound of the usesRsMib window, so false is expected.
        appl.rt_version = "11.1"; assert (!appl.usesRsMib());


        // ---------------------------------------------
        // check versions for supportsRestart
        appl.rt_version = "8.0"; assert ( appl.supportsRestart());
        appl.rt_version = "9.1"; assert ( appl.supportsRestart());
        appl.rt_version = "10.2"; assert ( appl.supportsRestart());
        appl.rt_version = "11.10"; assert (!appl.supportsRestart());
        appl.rt_version = "11.11"; assert (!appl.supportsRestart());


        // ---------------------------------------------
        // check versions for canCalcFirmwareChecksum
        appl.rt_version = "10.0"; assert (!appl.canCalcFirmwareChecksum());
        appl.rt_version = "11.0"; assert ( appl.canCalcFirmwareChecksum());
        appl.rt_version = "11.1"; assert ( appl.canCalcFirmwareChecksum());
        appl.rt_version = "11.10"; assert ( appl.canCalcFirmwareChecksum());
        appl.rt_version = "11.11"; assert ( appl.canCalcFirmwareChecksum());


        // ---------------------------------------------
        // check versions for supportsCluster
        appl.rt_version = "10.0"; assert (!appl.supportsCluster());
        appl.rt_version = "11.0"; assert ( appl.supportsCluster());
        appl.rt_version = "11.1"; assert ( appl.supportsCluster());
        appl.rt_version = "11.10"; assert ( appl.supportsCluster());
        appl.rt_version = "11.11"; assert ( appl.supportsCluster());


        // ---------------------------------------------
        // check versions for supportsGavEngine
        appl.rt_version = "8.0"; assert ( appl.supportsGavEngine());
        appl.rt_version = "9.1"; assert ( appl.supportsGavEngine());
        appl.rt_version = "10.2"; assert ( appl.supportsGavEngine());
        appl.rt_version = "11.10"; assert (!appl.supportsGavEngine());
        appl.rt_version = "11.11"; assert (!appl.supportsGavEngine());


        // ---------------------------------------------
        // check versions for requiresSigUpdateFeature
        appl.rt_version = "8.0"; assert ( appl.requiresSigUpdateFeature());
        appl.rt_version = "9.1"; assert ( appl.requiresSigUpdateFeature());
        appl.rt_version = "10.2"; assert ( appl.requiresSigUpdateFeature());
        appl.rt_version = "11.10"; assert (!appl.requiresSigUpdateFeature());
        appl.rt_version = "11.11"; assert (!appl.requiresSigUpdateFeature());


        // ---------------------------------------------
        // check versions for supportsReviewCsr
        appl.rt_version = "8.0"; assert ( appl.supportsReviewCsr());
        appl.rt_version = "9.1"; assert ( appl.supportsReviewCsr());
        appl.rt_version = "10.2"; assert ( appl.supportsReviewCsr());
        appl.rt_version = "11.10"; assert (!appl.supportsReviewCsr());
        appl.rt_version = "11.11"; assert (!appl.supportsReviewCsr());


        // ---------------------------------------------
        // check models for supportsShowWirelessInf
        appl.rt_model = "XTM21-W";

        // Now a wireless model, so only the 11.7 version threshold decides
        // supportsShowWirelessInf.
        appl.rt_version = "10.1"; assert (!appl.supportsShowWirelessInf());
        appl.rt_version = "11.6"; assert (!appl.supportsShowWirelessInf());
        appl.rt_version = "11.7"; assert ( appl.supportsShowWirelessInf());
        appl.rt_version = "11.10"; assert ( appl.supportsShowWirelessInf());
        appl.rt_version = "11.11"; assert ( appl.supportsShowWirelessInf());


        // ---------------------------------------------
        // check models for supportsWirelessRadio
        //
        appl.rt_model = "XTM21-W"; assert ( appl.supportsWirelessRadio());

        // Same check without the wireless suffix in the model name, expected to fail.
        appl.rt_model = "XTM21"; assert (!appl.supportsWirelessRadio());


        // ---------------------------------------------
        // check models for supportsActiveHosts
        appl.rt_model = "X10e";

        appl.rt_version = "11.1"; assert (!appl.supportsActiveHosts());
        appl.rt_version = "11.2"; assert ( appl.supportsActiveHosts());

        // Version stays "11.2" from the line above, so this isolates the model condition.
        appl.rt_model = "XTM520"; assert (!appl.supportsActiveHosts());


        // ---------------------------------------------
        // check models for supportsHotspot

        appl.rt_model = "X10e-W";
        // Hotspot walk: on a wireless model the 11.3 threshold decides, as the two lines here
        // expect.
        appl.rt_version = "11.2";  assert (!appl.supportsHotspot());
        appl.rt_version = "11.3";  assert ( appl.supportsHotspot());
        appl.rt_model = "XTM25-W";
        appl.rt_version = "11.2";  assert (!appl.supportsHotspot());
        appl.rt_version = "11.3";  assert ( appl.supportsHotspot());
        appl.rt_version = "11.7";  assert ( appl.supportsHotspot());
        appl.rt_model = "XTM520";
        // Model "XTM520" with the version left at "11.7": it is not a wireless model and is below
        // 11.7.2, so false is expected.
        assert (!appl.supportsHotspot());
        appl.rt_version = "11.7.2";  assert ( appl.supportsHotspot());
        appl.rt_version = "11.10";  assert ( appl.supportsHotspot());

        appl.rt_model = "XTM25-W";
        // The version is still "11.10" from the line above, which already passes the 11.7.2
        // branch.
        assert ( appl.supportsHotspot());


        // ---------------------------------------------
        // check models for supportsUsbDrive
        appl.rt_model = "XTM830";
        // "XTM830" is used as a USB-capable model, so only the 11.3 threshold varies here.
        appl.rt_version = "11.2";  assert (!appl.supportsUsbDrive());
        appl.rt_version = "11.3"; assert ( appl.supportsUsbDrive());
        appl.rt_version = "11.10"; assert ( appl.supportsUsbDrive());
        appl.rt_version = "11.11"; assert ( appl.supportsUsbDrive());


        //----------------------------------------------
        // check models for supportsRa
        appl.rt_version = "11.2"; assert (!appl.supportsRa());
        appl.rt_version = "11.3"; assert ( appl.supportsRa());
        appl.rt_version = "11.10"; assert ( appl.supportsRa());
        appl.rt_version = "11.11"; assert ( appl.supportsRa());


        //----------------------------------------------
        // check models for supportsAppControl
        appl.rt_version = "11.2" ; assert (!appl.supportsAppControl());
        appl.rt_version = "11.4" ; assert ( appl.supportsAppControl());
        appl.rt_version = "11.10"; assert ( appl.supportsAppControl());
        appl.rt_version = "11.11"; assert ( appl.supportsAppControl());


        //----------------------------------------------
        // check models for supportsWids

        appl.rt_model = "XTM520";
        // A wired model fails on any version, so both lines expect false.
        appl.rt_version = "11.2" ; assert (!appl.supportsWids());
        appl.rt_version = "11.4" ; assert (!appl.supportsWids());

        appl.rt_model = "XTM22-W";
        appl.rt_version = "11.2" ; assert (!appl.supportsWids());
        appl.rt_version = "11.4" ; assert ( appl.supportsWids());
        appl.rt_version = "11.10"; assert ( appl.supportsWids());
        appl.rt_version = "11.11"; assert ( appl.supportsWids());


        // ---------------------------------------------
        // check models for supportsDynRouteStatus
        appl.rt_version = "11.2"  ; assert (!appl.supportsDynRouteStatus());
        appl.rt_version = "11.4"  ; assert (!appl.supportsDynRouteStatus());
        // "11.5.B" normalises to "11.5", which is not strictly greater than "11.5".
        appl.rt_version = "11.5.B"; assert (!appl.supportsDynRouteStatus());
        appl.rt_version = "11.5.1"; assert ( appl.supportsDynRouteStatus());
        appl.rt_version = "11.10"; assert ( appl.supportsDynRouteStatus());
        appl.rt_version = "11.11"; assert ( appl.supportsDynRouteStatus());


        // ---------------------------------------------
        // check models for cachesAvailSigVersion
        appl.rt_version = "11.2"  ; assert (!appl.cachesAvailSigVersion());
        appl.rt_version = "11.4"  ; assert ( appl.cachesAvailSigVersion());
        appl.rt_version = "11.4.1"; assert ( appl.cachesAvailSigVersion());
        appl.rt_version = "11.10"; assert ( appl.cachesAvailSigVersion());
        appl.rt_version = "11.11"; assert ( appl.cachesAvailSigVersion());



        // ---------------------------------------------
        // check models for supportsPcapSave
        appl.rt_version = "11.5"  ; assert (!appl.supportsPcapSave());
        appl.rt_version = "11.6"  ; assert ( appl.supportsPcapSave());
        appl.rt_version = "11.6.1"; assert ( appl.supportsPcapSave());
        appl.rt_version = "11.10"; assert ( appl.supportsPcapSave());
        appl.rt_version = "11.11"; assert ( appl.supportsPcapSave());


        // ---------------------------------------------
        // check models for supportsVpnDiagReport
        appl.rt_version = "11.5"  ; assert (!appl.supportsVpnDiagReport());
        appl.rt_version = "11.6"  ; assert ( appl.supportsVpnDiagReport());
        appl.rt_version = "11.6.1"; assert ( appl.supportsVpnDiagReport());
        appl.rt_version = "11.10"; assert ( appl.supportsVpnDiagReport());
        appl.rt_version = "11.11"; assert ( appl.supportsVpnDiagReport());


        // ---------------------------------------------
        // check models for supportsPcapStreaming
        appl.rt_version = "8.0"  ; assert (!appl.supportsPcapStreaming());
        appl.rt_version = "9.1"  ; assert (!appl.supportsPcapStreaming());
        appl.rt_version = "10.2"  ; assert (!appl.supportsPcapStreaming());
        appl.rt_version = "11.6"  ; assert (!appl.supportsPcapStreaming());
        appl.rt_version = "11.7"  ; assert ( appl.supportsPcapStreaming());
        appl.rt_version = "11.7.1"; assert ( appl.supportsPcapStreaming());
        appl.rt_version = "11.10"; assert ( appl.supportsPcapStreaming());
        appl.rt_version = "11.11"; assert ( appl.supportsPcapStreaming());

        // ---------------------------------------------
        // check models for supportsFeatureKeyAutoSync
        appl.rt_version = "11.6.B"; assert (!appl.supportsFeatureKeyAutoSync());
        // The line above relies on "11.6.B" normalising to "11.6", below 11.6.3. Here "11.6.2"
        // checks the boundary from the other side.
        appl.rt_version = "11.6.2"; assert (!appl.supportsFeatureKeyAutoSync());
        appl.rt_version = "11.6.3"; assert ( appl.supportsFeatureKeyAutoSync());
        appl.rt_version = "11.10"; assert ( appl.supportsFeatureKeyAutoSync());
        appl.rt_version = "11.11"; assert ( appl.supportsFeatureKeyAutoSync());


        // ---------------------------------------------
        // check models for supportsIpv6BlockedSites
        appl.rt_version = "11.6"  ; assert (!appl.supportsIpv6BlockedSites());
        appl.rt_version = "11.7"  ; assert ( appl.supportsIpv6BlockedSites());
        appl.rt_version = "11.7.1"; assert ( appl.supportsIpv6BlockedSites());
        appl.rt_version = "11.10"; assert ( appl.supportsIpv6BlockedSites());
        appl.rt_version = "11.11"; assert ( appl.supportsIpv6BlockedSites());


        // ---------------------------------------------
        // check models for supportsUserModeAppControl
        appl.rt_version = "11.6"  ; assert (!appl.supportsUserModeAppControl());
        appl.rt_version = "11.7"  ; assert ( appl.supportsUserModeAppControl());
        appl.rt_version = "11.7.1"; assert ( appl.supportsUserModeAppControl());
        appl.rt_version = "11.10"; assert ( appl.supportsUserModeAppControl());
        appl.rt_version = "11.11"; assert ( appl.supportsUserModeAppControl());


        // ---------------------------------------------
        // check models for supportsAuthLoginLimit
        appl.rt_version = "11.6"  ; assert (!appl.supportsAuthLoginLimit());
        appl.rt_version = "11.7"  ; assert ( appl.supportsAuthLoginLimit());
        appl.rt_version = "11.7.1"; assert ( appl.supportsAuthLoginLimit());
        appl.rt_version = "11.10"; assert ( appl.supportsAuthLoginLimit());
        appl.rt_version = "11.11"; assert ( appl.supportsAuthLoginLimit());


        // ---------------------------------------------
        // check models for supportsL2TP
        appl.rt_version = "11.6"  ; assert (!appl.supportsL2TP());
        appl.rt_version = "11.7"  ; assert ( appl.supportsL2TP());
        appl.rt_version = "11.7.1"; assert ( appl.supportsL2TP());
        appl.rt_version = "11.10"; assert ( appl.supportsL2TP());
        appl.rt_version = "11.11"; assert ( appl.supportsL2TP());


        // ---------------------------------------------
        // check models for supportsBulkSpamCounter
        appl.rt_version = "11.6" ; assert ( appl.supportsBulkSpamCounter());
        appl.rt_version = "11.7" ; assert ( appl.supportsBulkSpamCounter());
        // These three lines exercise the prefix exclusions in supportsBulkSpamCounter; "11.8"
        // afterwards confirms that support returns.
        appl.rt_version = "11.7.1"; assert (!appl.supportsBulkSpamCounter());
        appl.rt_version = "11.7.2"; assert (!appl.supportsBulkSpamCounter());
        appl.rt_version = "11.7.3"; assert (!appl.supportsBulkSpamCounter());
        appl.rt_version = "11.8"; assert ( appl.supportsBulkSpamCounter());
        appl.rt_version = "11.10"; assert ( appl.supportsBulkSpamCounter());


        // ---------------------------------------------
        // check models for supportsGatewayWirelessController
        appl.rt_model = "XTM21"; appl.rt_version = "11.9"; assert (!appl.supportsGatewayWirelessController());
        // "XTM520" on "11.7" fails the 11.7.2 threshold even though the model is GWC-capable, per
        // the next line's expectation.
        appl.rt_model = "XTM520"; appl.rt_version = "11.7"; assert (!appl.supportsGatewayWirelessController());
        appl.rt_version = "11.7.2"; assert ( appl.supportsGatewayWirelessController());
        appl.rt_version = "11.10"; assert ( appl.supportsGatewayWirelessController());
        appl.rt_version = "11.11"; assert ( appl.supportsGatewayWirelessController());


        // ---------------------------------------------
        // check models for supportsDlp
        appl.rt_version = "11.7"  ; assert (!appl.supportsDlp());
        // The model is still "XTM520" from the GWC checks, so the DLP outcome also rests on
        // ModelInfo's DLP answer for it.
        appl.rt_version = "11.8"  ; assert ( appl.supportsDlp());
        appl.rt_version = "11.8.1"; assert ( appl.supportsDlp());
        appl.rt_version = "11.10"; assert ( appl.supportsDlp());
        appl.rt_version = "11.11"; assert ( appl.supportsDlp());


        // ---------------------------------------------
        // check models for supportsTerminateConnection
        appl.rt_version = "11.7"  ; assert (!appl.supportsTerminateConnection());
        appl.rt_version = "11.8"  ; assert ( appl.supportsTerminateConnection());
        appl.rt_version = "11.8.1"; assert ( appl.supportsTerminateConnection());
        appl.rt_version = "11.10"; assert ( appl.supportsTerminateConnection());
        appl.rt_version = "11.11"; assert ( appl.supportsTerminateConnection());


        // ---------------------------------------------
        // check models for supportsMgmtTunnel
        appl.rt_version = "11.7"  ; assert (!appl.supportsMgmtTunnel());
        appl.rt_version = "11.8"  ; assert ( appl.supportsMgmtTunnel());
        appl.rt_version = "11.8.1"; assert ( appl.supportsMgmtTunnel());
        appl.rt_version = "11.10"; assert ( appl.supportsMgmtTunnel());
        appl.rt_version = "11.11"; assert ( appl.supportsMgmtTunnel());


        // ---------------------------------------------
        // check models for supportsManualUpgradeWAPFirmware
        appl.rt_version = "11.7"  ; assert (!appl.supportsManualUpgradeWAPFirmware());
        // "11.8" is below the three-part threshold 11.8.1, so false is expected.
        appl.rt_version = "11.8"  ; assert (!appl.supportsManualUpgradeWAPFirmware());
        appl.rt_version = "11.8.1"; assert ( appl.supportsManualUpgradeWAPFirmware());
        appl.rt_version = "11.8.2"; assert ( appl.supportsManualUpgradeWAPFirmware());
        appl.rt_version = "11.10"; assert ( appl.supportsManualUpgradeWAPFirmware());
        appl.rt_version = "11.11"; assert ( appl.supportsManualUpgradeWAPFirmware());


        // ---------------------------------------------
        // check models for supportsManualFlashPowerWAPLEDAndRestartWireless
        appl.rt_version = "11.7"  ; assert (!appl.supportsManualFlashPowerWAPLEDAndRestartWireless());
        appl.rt_version = "11.8"  ; assert (!appl.supportsManualFlashPowerWAPLEDAndRestartWireless());
        appl.rt_version = "11.9"  ; assert ( appl.supportsManualFlashPowerWAPLEDAndRestartWireless());
        appl.rt_version = "11.10"; assert ( appl.supportsManualFlashPowerWAPLEDAndRestartWireless());
        appl.rt_version = "11.11"; assert ( appl.supportsManualFlashPowerWAPLEDAndRestartWireless());


        // ---------------------------------------------
		// check models for support traffic mgmt
        appl.rt_version = "11.7"; assert (!appl.supportsNGTrafficMgmt());
        appl.rt_version = "11.8"; assert (!appl.supportsNGTrafficMgmt());
        appl.rt_version = "11.9"; assert (appl.supportsNGTrafficMgmt());
        appl.rt_version = "11.10"; assert ( appl.supportsNGTrafficMgmt());
        appl.rt_version = "11.11"; assert ( appl.supportsNGTrafficMgmt());

		// ---------------------------------------------
        // check models for supportsPingIPv6
        appl.rt_version = "11.7"; assert (!appl.supportsPingIPv6());
        appl.rt_version = "11.8"; assert (!appl.supportsPingIPv6());
        appl.rt_version = "11.9"; assert (appl.supportsPingIPv6());
        appl.rt_version = "11.10"; assert ( appl.supportsPingIPv6());
        appl.rt_version = "11.11"; assert ( appl.supportsPingIPv6());

        // ---------------------------------------------
        // check models for supportsApt
        appl.rt_version = "11.7"; assert (!appl.supportsApt());
        appl.rt_version = "11.8"; assert (!appl.supportsApt());
        appl.rt_version = "11.9"; assert (appl.supportsApt());
        appl.rt_version = "11.10"; assert ( appl.supportsApt());
        appl.rt_version = "11.11"; assert ( appl.supportsApt());

        // ---------------------------------------------
        // check models for supportsRealIdAdmins
        appl.rt_version = "11.7"; assert (!appl.supportsRealIdAdmins());
        appl.rt_version = "11.8"; assert (!appl.supportsRealIdAdmins());
        appl.rt_version = "11.9"; assert (appl.supportsRealIdAdmins());
        appl.rt_version = "11.10"; assert ( appl.supportsRealIdAdmins());
        appl.rt_version = "11.11"; assert ( appl.supportsRealIdAdmins());

        // ---------------------------------------------
        // check if wireless interface is independently managed
        appl.rt_version = "11.7"; assert (!appl.supportsWirelessIndependentInterface());
        appl.rt_version = "11.8"; assert (!appl.supportsWirelessIndependentInterface());
        appl.rt_version = "11.9"; assert (appl.supportsWirelessIndependentInterface());
        appl.rt_version = "11.10"; assert ( appl.supportsWirelessIndependentInterface());
        appl.rt_version = "11.11"; assert ( appl.supportsWirelessIndependentInterface());


	    //----------------------------------------------
        // USB backup automatic upgrade versions
        appl.rt_version = "10.1" ; assert ( appl.needsUsbBackupPreupdate());
        appl.rt_version = "11.1"  ; assert ( appl.needsUsbBackupPreupdate());
        appl.rt_version = "11.5"  ; assert ( appl.needsUsbBackupPreupdate());
        // Boundary of the inverted gate: "11.6" is not below 11.6, so no pre-update is expected.
        appl.rt_version = "11.6"  ; assert (!appl.needsUsbBackupPreupdate());
        appl.rt_version = "11.10"  ; assert ( !appl.needsUsbBackupPreupdate());
        appl.rt_version = "11.11"  ; assert ( !appl.needsUsbBackupPreupdate());
        
        // ---------------------------------------------
        // check models for supportsMaxTunnelCounts
        appl.rt_version = "11.8"; assert (!appl.supportsMaxTunnelCounts());
        appl.rt_version = "11.9"; assert (!appl.supportsMaxTunnelCounts());
        appl.rt_version = "11.9.1"; assert (appl.supportsMaxTunnelCounts());
        appl.rt_version = "11.10"; assert ( appl.supportsMaxTunnelCounts());
        appl.rt_version = "11.11"; assert ( appl.supportsMaxTunnelCounts());

        // ---------------------------------------------
        // check models for supportsSwapIntfModule
        appl.rt_version = "11.10"; assert (!appl.supportsSwapIntfModule());
        // The model is still "XTM520". The expectations depend on ModelInfo allowing module swaps
        // for it, on "11.10" being below 11.10.6 and on "11.11" being above it.
        appl.rt_version = "11.11"; assert (appl.supportsSwapIntfModule());
        
        // ---------------------------------------------
        // check models for supportsMultipleHotspot
        appl.rt_version = "11.10"; assert (!appl.supportsMultipleHotspots());
        // The 11.11 threshold: "11.10" is expected to fail and "11.11" to pass.
        appl.rt_version = "11.11"; assert (appl.supportsMultipleHotspots());

        // ---------------------------------------------
        // check models for supportsForeignBSSID
        appl.rt_version = "11.10"; assert (!appl.supportForeignBSSID());
        appl.rt_version = "11.11"; assert (appl.supportForeignBSSID());
    }
}
