/*
 * Client-side model of one managed appliance that copies data from several server records into
 * flat public fields, so views can read them directly. The setters setBasicInfo, setConfigInfo,
 * setRTStatus, setRTInfo and setMgmtSettings each store their record and copy its values.
 * setRTStatus and setRTInfo then run setFailedOverIfNeeded, which can override availability and
 * blank the runtime fields. getDisplayedName builds the label from name, HA state and runtime
 * name. toString and compareTo reuse that label, so list order follows what users see. Subclasses
 * supply the capability checks and may replace how the config record is created.
 */
package com.welnofen.cpm.client.appliance;

import com.welnofen.cpm.client.Main;
import com.welnofen.cpm.client.ManagerCenter;
import com.welnofen.cpm.client.appliance.certs.AbstractCertList;
import com.welnofen.cpm.client.console.Top;
import com.welnofen.cpm.client.plugin.IClientPlugin;
import com.welnofen.cpm.rmi.DApplianceBasicInfo;
import com.welnofen.cpm.rmi.DApplianceConfigInfo;
import com.welnofen.cpm.rmi.DApplianceContactLogEntry;
import com.welnofen.cpm.rmi.DApplianceMgmtSettings;
import com.welnofen.cpm.rmi.DApplianceRTInfo;
import com.welnofen.cpm.rmi.DApplianceRTStatus;
import com.welnofen.cpm.rmi.DProductEntry;
import com.welnofen.cpm.rmi.DProfile;
import com.welnofen.cpm.rmi.DTdObject;
import com.welnofen.cpm.rmi.RObject;
import com.welnofen.cpm.util.BaseProductEntry;
import com.welnofen.cpm.util.EZLogger;
import com.welnofen.cpm.util.ProductTable;

import java.util.GregorianCalendar;
import java.util.Vector;

public abstract class Appliance extends DTdObject implements Comparable {

    /**
     * Last records passed to the setters. The public fields below are copies taken at set time, so
     * reassigning a record field afterwards does not change the matching public field.
     */
    protected DApplianceBasicInfo basicInfo;
    protected DApplianceConfigInfo configInfo;
    protected DApplianceRTStatus rtStatus;
    protected DApplianceRTInfo rtInfo;
    /**
     * Stays null until setMgmtSettings is called, so getMgmtSettings can return null.
     */
    protected DApplianceMgmtSettings mgmtSettings;
    protected ContactLog contactLog;
    public Long id;
    public Long groupId;
    public String name = "";
    public String manageViaIp = "";
    public String model = "";
    /**
     * The rt_ fields are filled by setRTInfo from what the device reports. Their unprefixed twins
     * come from setBasicInfo or setConfigInfo, so configured and reported values are held side by
     * side.
     */
    public String rt_model = "";
    public String version = "";
    public String rt_version = "";
    public String rt_name = "";
    /**
     * Copy of rtStatus.availability, except that setFailedOverIfNeeded may replace it with 8.
     * isInContact reads this copy.
     */
    public Integer availability = new Integer(1);
    public String location = "";
    public String rt_location = "";
    public String contact = "";
    public String rt_contact = "";
    public String serialNumber = "";
    public String rt_serialNumber = "";
    /** using public ip - true, not using public ip - false */
    public boolean isRtblIp = false;
    /** dynamic public ip - true, fixed public ip - false */
    public boolean isDynamicRtblIp = true;
    /** public ip */
    public String routableIp = "";
    public BaseProductEntry productEntry = null;
    /** number of active alarm(s) */
    public Integer openedAlarmCount = new Integer(1);
    /** status of all alarm(s): FATAL, CRITICAL, MAJOR, MINOR */
    public Integer alarmConsStatus = new Integer(1);
    /** policy version */
    public Integer policyVersion = new Integer(1);
    public Integer rt_policyVersion = new Integer(1);
    /** status of 4 local port(pub, priv, dmz, dmz2) */
    public Integer pubPortStatus = new Integer(1);
    public Integer privPortStatus = new Integer(1);
    public Integer dmzPortStatus = new Integer(1);
    public Integer dmz2PortStatus = new Integer(1);
    /** status of HA */
    public Integer haStatus = new Integer(11);
    /** status of HA port */
    public Integer haPortStatus = new Integer(4);
    /** status of the remote peer */
    public Integer haPeerStatus = new Integer(1);
    /** status info provided by remote peer */
    public String haPeerStatusReason = "";
    /** Clustered: standby */
    public boolean fClusterStandby = false;
    /** Clustered */
    public boolean fClusterEnabled = false;
    public boolean fClusterUsingMgmtIp = false;
    public int fClusterMode = 0;
    /**
     * These stay null until setRTStatus runs; isClusterMaster checks for null before comparing.
     */
    public String fClusterMemberName, fClusterName, fClusterMasterId;
    public GregorianCalendar rt_time = new GregorianCalendar();
    public boolean rt_primary;
    public boolean ignoreAllStatus;
    public boolean ignoreCfgedModel = false;
    public boolean ignoreCfgedRelease = false;
    public boolean ignoreCfgedSerialNumber = false;
    public boolean ignoreCfgedPolicyVersion = false;
    public boolean ignorePubPort = false;
    public boolean ignorePrivPort = false;
    public boolean ignoreDmzPort = false;
    public boolean ignoreDmz2Port = false;
    public boolean ignoreHa = false;
    public boolean ignoreHaPeer = false;
    public boolean ignoreHaRemote = false;
    public boolean ignoreAlarms = false;
    IClientPlugin plugin = null;

	/**
     * Create a Appliance which has empty DApplianceBasicInfo,
     * DApplianceConfigInfo, DApplianceRTStatus, DApplianceRTInfo,
     * and ContactLog.
     */
    protected Appliance(IClientPlugin plugin) {
        // initConfigInfo must run here because setBasicInfo later writes through configInfo and
        // needs it non-null. initConfigInfo is overridable and runs before subclass field
        // initializers, so an override must not rely on subclass fields.
        basicInfo = new DApplianceBasicInfo();
        initConfigInfo();
        rtStatus = new DApplianceRTStatus();
        rtInfo = new DApplianceRTInfo();
        mgmtSettings = null;
        contactLog = new ContactLog();
        this.plugin = plugin;
    }

    /**
     * Hook that lets a subclass create a different config record; it is called from the
     * constructor.
     */
    protected void initConfigInfo() {
        configInfo = new DApplianceConfigInfo();
    }

    /**
     * Set this appliance's basic info.
     * This call will also set the id, groupId, name, model, version fields
     */
    public void setBasicInfo(DApplianceBasicInfo basicInfo) {
        this.basicInfo = basicInfo;
        // This writes into the current configInfo. When called from setConfigInfo, that is still
        // the previous record, which is replaced right afterwards.
        this.configInfo.setBasicData(basicInfo);
        this.id = new Long(basicInfo.id);
        this.groupId = new Long(basicInfo.groupId);
        this.name = basicInfo.name;
	    this.model = basicInfo.model;
        this.version = basicInfo.version;
        this.applianceType = basicInfo.type;
    }

    /**
     * Set this appliance's config info.
     * This call will also set the fields defined in DApplianceBasicInfo
     */
    public void setConfigInfo(DApplianceConfigInfo configInfo) {
        // The config record is passed as basic info, so id, group, name, model, version and type
        // are refreshed first. This runs before the replacement, so setBasicData is applied to the
        // old record rather than to the new record itself.
        setBasicInfo(configInfo);
        this.configInfo = configInfo;
        this.contact = configInfo.contact;
        this.location = configInfo.location;
        this.isRtblIp = configInfo.isRtblIp;
        this.isDynamicRtblIp = configInfo.isDynamicRtblIp;
        this.routableIp = configInfo.routableIp;
        // The configured profile version is stored as policyVersion, the counterpart of
        // rt_policyVersion.
        this.policyVersion = new Integer(configInfo.profileVersion);
        this.configReady = new Integer(configInfo.configReady);
        this.primaryPeerId = configInfo.primaryPeerId;
    }

    /**
     * Change this appliance's RTStatus info.
     */
    public void setRTStatus(DApplianceRTStatus newRtStatus) {
        this.rtStatus = newRtStatus;
        this.availability = new Integer(rtStatus.availability);
        // Port slots are mapped as index 0 private, 1 public, 2 dmz and 3 dmz2. For a 2-entry
        // array only pub and priv change, and dmz and dmz2 keep their previous values. A null or
        // empty array leaves all four unchanged.
        if (rtStatus.localPortStatus != null &&
            rtStatus.localPortStatus.length > 0) {
            this.pubPortStatus = new Integer(rtStatus.localPortStatus[1]);
            this.privPortStatus = new Integer(rtStatus.localPortStatus[0]);
			if (rtStatus.localPortStatus.length > 2) {
            	this.dmzPortStatus = new Integer(rtStatus.localPortStatus[2]);
			}
			if (rtStatus.localPortStatus.length > 3) {
            	this.dmz2PortStatus = new Integer(rtStatus.localPortStatus[3]);
			}
        }
        this.haPortStatus = new Integer(rtStatus.haPortStatus);
        this.haStatus = new Integer(rtStatus.haStatus);
        this.haPeerStatus = new Integer(rtStatus.haPeerStatus);
        this.haPeerStatusReason = rtStatus.haPeerStatusReason;
        this.fClusterEnabled = rtStatus.clusterEnabled;
        this.fClusterMode = rtStatus.clusterMode;
        this.fClusterStandby = rtStatus.clusterStandby;
        this.fClusterUsingMgmtIp = rtStatus.clusterUsingMgmtIp;
        this.fClusterMemberName = rtStatus.clusterMemberName;
        this.fClusterName = rtStatus.clusterName;
        this.fClusterMasterId = rtStatus.clusterMasterId;
        // performFailover
        setFailedOverIfNeeded();
    }

    /**
     * Change this appliance's RTInfo info.
     */
    public void setRTInfo(DApplianceRTInfo newRtInfo) {
        this.rtInfo = newRtInfo;
        this.rt_model = rtInfo.model;
        this.rt_version = rtInfo.version;
        this.rt_patch = rtInfo.patch;
        this.rt_location = rtInfo.location;
        this.rt_contact = rtInfo.contact;
        this.rt_serialNumber = rtInfo.serialNumber;
        this.rt_policyVersion = new Integer(rtInfo.policyVersion);
        this.rt_usingCpmProfile = rtInfo.usingCpmProfile;
        this.rt_peerId = rtInfo.haPeerId;
        this.rt_primary = rtInfo.haPrimary;
        // A null time keeps the previous timestamp instead of clearing it.
        if (rtInfo.time != null) {
            this.rt_time = rtInfo.time;
        }
        this.rt_name = rtInfo.name;
        // Same slot mapping as the port statuses in setRTStatus: 0 private, 1 public, 2 dmz, 3
        // dmz2.
        if (rtInfo.localPorts != null &&
            rtInfo.localPorts.length > 0
        ) {
            this.pubPortIp = rtInfo.localPorts[1].ip;
            this.pvtPortIp = rtInfo.localPorts[0].ip;
			if (rtInfo.localPorts.length > 2) {
            	this.dmzPortIp = rtInfo.localPorts[2].ip;
			}
			if (rtInfo.localPorts.length > 3) {
            	this.dmz2PortIp = rtInfo.localPorts[3].ip;
			}
        }
        // performFailover
        setFailedOverIfNeeded();
    }

    /**
     * Change this appliance's mgmtsettings.
     */
    public void setMgmtSettings(DApplianceMgmtSettings newMgmtSettings) {
        this.mgmtSettings = newMgmtSettings;
        // The argument is dereferenced at once, so it must be non-null.
        this.manageMode = mgmtSettings.mgmtMode;
        this.manageSn = mgmtSettings.mgmtSn;
        this.manageViaIp = mgmtSettings.mgmtIp;
        // serialNumber follows the management serial, the same value isSnMatchRtSn compares with
        // rt_serialNumber.
        this.serialNumber = manageSn;
    }

     /** change GroupId, also change basicInfo and configInfo */
    public void setGroupId(Long newGroupId) {
        // All three copies of the group id are updated together so later reads of any of them
        // agree.
        this.groupId = newGroupId;
        this.basicInfo.groupId = groupId;
        this.configInfo.groupId = groupId;
    }

    public DApplianceBasicInfo getBasicInfo() {
        return this.basicInfo;
    }

    public DApplianceConfigInfo getConfigInfo() {
        return this.configInfo;
    }

    public DApplianceRTStatus getRTStatus() {
        return this.rtStatus;
    }

    public DApplianceRTInfo getRTInfo() {
        return this.rtInfo;
    }

    public DApplianceMgmtSettings getMgmtSettings() {
        return this.mgmtSettings;
    }

    //
    // convenient methods
    //
	public boolean isClusterEnabled() {
		// Reads the raw status record rather than fClusterEnabled; the two agree once setRTStatus
		// has run.
		return rtStatus.clusterEnabled;
	}
	public boolean isZoomOutView() {
		// True only when clustering is on and neither a global member id from Main nor the
		// management-IP path is in use.
		return fClusterEnabled && !isZoomInView();
	}
	public boolean isZoomInView() {
		return fClusterEnabled &&
			(Main.getClusterMemberId() != null || fClusterUsingMgmtIp);
	}
	/**
	 * This does not consult the member id. With clustering on, no member id and no management IP,
	 * both this and isZoomOutView return true.
	 */
	public boolean isZoomInViewViaMaster() {
		return fClusterEnabled && !fClusterUsingMgmtIp;
	}
	public boolean isZoomInViewViaMgmtIp() {
		return fClusterEnabled && fClusterUsingMgmtIp;
	}
	public boolean inClusterStandby() {
		return fClusterStandby;
	}
	public boolean isClusterMaster() {
		// With both ids set, zoom-out view always counts as master. In zoom-in view, the reported
		// serial must equal the master id, for example "S1" versus master "S1".
		if (rt_serialNumber == null || fClusterMasterId == null) {
			return false;
		}
		return isZoomOutView() ||
			(isZoomInView() && rt_serialNumber.equals(fClusterMasterId));
	}

	public boolean isClusterAPMode() {
		return fClusterMode == 0;
	}

	public String getClusterMemberId() {
		return Main.getClusterMemberId();
	}

	public String getClusterName() {
		return rtStatus.clusterName;
	}

    /**
     * Reads the record, not the id field, which stays null until setBasicInfo runs.
     */
    public long getId() {
        return basicInfo.id;
    }

    public String getName() {
        return basicInfo.name;
    }

    public boolean isEditable() {
        return true;
    }

    public boolean isDynamicPublicIp() {
        throw new RuntimeException("Move this method to plugin?");
    }

	public IClientPlugin getPlugin() {
		return plugin;
	}

    public abstract boolean isConnectable();

    public abstract boolean isConfigurable();

    public abstract boolean isCompilable();

    public abstract boolean isCfgedUsed();

    public abstract boolean isDeployable();

    public abstract boolean isModelMatchRtModel();

    public abstract boolean isVersionMatchRtVersion();

    public abstract boolean canHaveAlarms();

    public abstract boolean canStartIke();

    public abstract boolean canEndIke();

    public abstract boolean canHaveDiscovery();

    public abstract boolean canHaveVA();

    public void addContactLogEntry(DApplianceContactLogEntry entry) {
        this.contactLog.addContactLogEntry(entry);
    }

    public String[] getAllContactLogEntries() {
        return contactLog.getAllContactLogEntries();
    }

    public String getContactLogEntry() {
        return contactLog.getContactLogEntry();
    }

    public void clearContactLog() {
        this.contactLog.clearContactLog();
    }

    /**
     * Uses the cached availability, so after setFailedOverIfNeeded forces it to 8 this returns
     * false. isClusterInContact checks the same codes against the raw rtStatus value, which that
     * override does not touch.
     */
    public boolean isInContact() {
        return (
                this.availability.intValue() == 0 ||
                this.availability.intValue() == 6 ||
                this.availability.intValue() == 1
        );
    }

    public boolean isClusterInContact() {
        return (
                rtStatus.availability == 0 ||
                rtStatus.availability == 6 ||
                rtStatus.availability == 1
        );
    }

    protected abstract void applianceProfileUpdated(DProfile profile);

    /**
     * Three triggers apply: haStatus 6 while not primary, haStatus 7 while primary, or haStatus 1
     * with availability already 8. For example, haStatus 6 with rt_primary false forces
     * availability to 8 and blanks the reported data.
     */
    protected void setFailedOverIfNeeded() {
        if (haStatus == null) {
            return;
        }
        if ((this.haStatus.intValue() == 6 && !this.rt_primary) ||
            (this.haStatus.intValue() == 7 && this.rt_primary) ||
            (this.haStatus.intValue() == 1 &&
             this.availability.intValue() == 8)
        ) {
            // Because the clearing leaves haStatus 1 and availability 8, the third trigger keeps
            // matching on later calls until setRTStatus copies new values.
            this.availability = new Integer(8);

            // clear all backup device data
            this.rtInfo.name = "";
            this.rt_contact = "";
            this.rt_location = "";
            this.rt_model = "";
            this.rt_usingCpmProfile = false;
			this.rt_policyVersion = new Integer(0);
            this.rt_serialNumber = "";
            this.rt_version = "";
            this.rt_patch = "";
            this.dmzPortStatus = new Integer(4);
            this.privPortStatus = new Integer(4);
            this.pubPortStatus = new Integer(4);
            this.dmz2PortStatus = new Integer(4);
            this.haStatus = new Integer(1);
            this.haPeerStatus = new Integer(0);
            this.haPeerStatusReason = "";
            this.pubPortIp = "";
            this.pvtPortIp = "";
            this.dmzPortIp = "";
            this.dmz2PortIp = "";
        }

    }

    public String getDisplayedName() {
        return getDisplayedName(true);
    }

    public String getDisplayedName(boolean withRTName) {
        String str = "";
        String showName = null;

		// Example: name "fw1", HA active-active, not primary, rt_peerId 42 naming appliance "fw0".
		// The label becomes "fw0 (#2)", and showName becomes "fw0".
		if (ApplianceTableHelper.isHaAAEnabled(haStatus, availability)) {
            if (rt_primary) {
                str = this.name + " (#1)";
            } else if (rt_peerId > 0) {
                // If the peer lookup fails or finds nothing, the label falls back to this
                // appliance's own name with " (#2)".
                try {
                    Appliance app = Top.getApplianceList().getApplianceById(rt_peerId);
                    if (app != null) {
                        str = app.name + " (#2)";
                        showName = app.name;
                    } else {
                        str = this.name + " (#2)";
                    }
                } catch (Exception e) {
                    str = this.name + " (#2)";
                }
            } else {
                str = this.name + " (#2)";
            }
        } else {
            str = this.name;
        }


        if (showName == null) {
            showName = this.name;
        }
        // The runtime name is appended only when availability is known and it differs from the
        // shown name. For example, "fw0 (#2)" with rtInfo.name "box" becomes "fw0 (#2) [box]".
        if (withRTName
            && ApplianceTableHelper.isAvailabilityKnown(this)
            && !showName.equals(this.rtInfo.name)) {
            str += " [" + this.rtInfo.name + "]";
        }

        return str;
    }

    /**
     * When a product entry is found and it is not isVclassButNotRssa, the input comes back
     * unchanged. Otherwise a dash is inserted before the last four characters, but only when
     * serialNumberOnly is set or the text contains "--", and only for lengths over 4. For example,
     * "ABCDEFGH" becomes "ABCD-EFGH". A null input yields "".
     */
    public static String formatSerialNumberString(String input, boolean serialNumberOnly, int type, String model, String version) {
        BaseProductEntry pe = ProductTable.getProductEntry(type, model, version);
        if (pe!=null && !pe.isVclassButNotRssa()) return input;

        String str = "";

        if (input != null) {
            str = input;
            int len = str.length();

            if (
                (serialNumberOnly || str.indexOf("--") >= 0)
                &&
                len > 4
            ) {
                str = str.substring(0, len-4) + "-" + str.substring(len-4, len);
            }
        }

        return str;
	}

	/**
	 * Removes only the first dash: "ABCD-EFGH" becomes "ABCDEFGH", and "A-B-C" becomes "AB-C". A
	 * null input is returned as null.
	 */
	public static String formatUserInputSNString(String input) {
        String str = input;

        if (str != null) {
            int len = str.length();
			int index = str.indexOf("-");

			if (index >= 0) {
				str = str.substring(0, index) + str.substring(index+1, len);
			}
        }
        return str;
	}

    public String toString() {
        return getDisplayedName(false);
    }

    /** Compares two appliance objects for order by their string form.
     */
    public int compareTo(Object o) {
        // Since toString omits the bracketed runtime name, sorting uses the name plus any (#1) or
        // (#2) suffix.
        return this.toString().compareTo(o.toString());
    }

    public boolean isConfigReady() {
        // Reads configReady from the config record, not the public configReady field, though
        // setConfigInfo sets both from the same value.
        return this.configInfo.configReady == 1;
    }
	
    public boolean isSnMatchRtSn() {
		if (manageSn == null) {
			return false;
		}
        return manageSn.equals(rt_serialNumber);
    }

    public boolean isBatchOpSupported(int opType) {
        return false;
    }

    public AbstractCertList getCertList() throws Exception {
        return null; // override it in sub-class
    }

    /**
     * Although declared at the end, these fields are still initialized before the constructor body
     * runs.
     */
    public Integer configReady = new Integer(1);
    public String pubPortIp = "";
    public String pvtPortIp = "";
    public String dmzPortIp = "";
    public String dmz2PortIp = "";
    public int manageMode;
    public String manageSn = "";

    //
    // QX1 HA related
    //
    public long primaryPeerId;
    public long rt_peerId;
    public String rt_patch = "";
    public boolean rt_usingCpmProfile;
    public int applianceType;
    public int scope;
    public Vector vaList = new Vector();
    /**
     * Fetched lazily and cached after the first non-null result. If the call throws or returns no
     * data, productEntry stays null and the next call tries again. The call passes id, so it needs
     * setBasicInfo to have run first.
     */
    public BaseProductEntry getProductEntry() {
		if (productEntry == null) {
			try {
				RObject obj = ManagerCenter.getCapabilityManager().getCapability(
					Top.getSid(), 1, id);
				DProductEntry dPe = (DProductEntry) obj.getData();
				if (dPe != null) {
					productEntry = dPe.productEntry;
				}

			} catch (Exception ex) {
				EZLogger.println("Appliance.getProductEntry() Error: " + ex.getMessage());
			}
		}
		return productEntry;
    }

}
