package com.welnofen.cpm.server.appliance;

import com.welnofen.cpm.rmi.CpmException;
import com.welnofen.cpm.rmi.DApplianceBasicInfo;
import com.welnofen.cpm.rmi.DApplianceConfigInfo;
import com.welnofen.cpm.rmi.DBatch;
import com.welnofen.cpm.server.plugin.IServerPlugin;
import com.welnofen.cpm.server.plugin.ServerPluginCenter;
import com.welnofen.cpm.util.BaseProductEntry;
import com.welnofen.cpm.util.EZLogger;
import com.welnofen.cpm.util.ProductTable;
import com.welnofen.cpm.util.plugin.PluginNotFoundException;

import java.io.Serializable;

/**
 * Generic appliance. Instances are created through the server plugin that
 * handles the appliance type.
 */
public abstract class Appliance implements Serializable {

	public long id;

	public long domainId;

	public long tdId;

	public long groupId;

	public String name;

	public int type;

	public String model;

	public String version;

	/** Timezone Name. */
	public String timeZone = "(GMT-08:00) Pacific Time (US & Canada); Tijuana";

	/**
	 * Serial No.
	 */
	public String sn = "";

	public int manageViaPort = 1; // 0:private; 1:public; 2:DMZ; 3:DMZ-2

	public boolean manageIpAutochange = true;

	/**
	 * the system name of the secondary appliance
	 */
	public String secSystemName = "";

	/**
	 * Id of the primary peer; 0 if there is none.
	 */
	public long primaryPeerId = 0L;

	public String contact;

	public String location;

	public boolean isRtblIp = false;

	/**
	 * Defaults to dynamic, so routableIp is only used once it is set as static.
	 */
	public boolean isDynamicRtblIp = true;

	public String routableIp = "";

	public String secRoutableIp = "";

	/**
	 * Version stamp on the appliance configuration.
	 */
	public int profileVersion;

	/**
	 * 0: not completed; 1: completed; 2: has a primary peer
	 */
	public int configReady = 0;

	/**
	 * the latest device (system) IP & mask
	 */
	public String sysIp = "";

	public String sysMask = "";

	// =======================================================================

	public DApplianceConfigInfo.Inf inf;

	public DApplianceConfigInfo.Inf haSecInf;

	public DApplianceConfigInfo.Route route;

	public DApplianceConfigInfo.Ha ha;

	private IServerPlugin plugin;

	// =======================================================================
	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public long getTdId() {
		return tdId;
	}

	public int getApplianceType() {
		return type;
	}

	public String getVersion() {
		return version;
	}

	public String getModel() {
		return model;
	}

	public int getManageViaPort() {
		return manageViaPort;
	}

	public IServerPlugin getPlugin() {
		return plugin;
	}

	/**
	 * Creates a brand new instance of the appliance for the given applianceType.
	 *
	 * @param applianceType the appliance type
	 * @return an instance of Appliance subclass
	 * @throws CpmException if no plugin handles the type
	 */
	public static Appliance createAppliance(int applianceType) throws CpmException {
		DApplianceBasicInfo basicInfo = new DApplianceBasicInfo();
		basicInfo.type = applianceType;
		return createAppliance(basicInfo);
	}

	/**
	 * Creates a brand new instance of the appliance through the plugin of the type
	 * given in basicInfo.
	 * 
	 * @param basicInfo
	 * @return a brand new instance created from the given DApplianceBasicInfo.
	 * @throws CpmException if no plugin handles the type
	 */
	public static Appliance createAppliance(DApplianceBasicInfo basicInfo) throws CpmException {
		try {
			// The plugin decides the concrete subclass and its initial state; an unknown type
			// becomes a CpmException naming the type.
			return ServerPluginCenter.getServerPluginFor(basicInfo.type).createAppliance(basicInfo);
		} catch (PluginNotFoundException e) {
			throw new CpmException("No plugin found for the given appliance type " + basicInfo.type);
		}
	}

	/**
	 * only for the use in the plug-ins.
	 * 
	 * @param type   the appliance type
	 * @param plugin the relative IServerPlugin implement
	 */
	protected Appliance(int type, IServerPlugin plugin) {
		this.type = type;
		this.plugin = plugin;
	}

	/**
	 * for creating a brand new instance of the appliance and importing the
	 * information and configuration
	 * 
	 * @param configInfo
	 * @return a brand new instance imported with information and configuration from
	 *         given DApplianceConfigInfo.
	 * @throws CpmException
	 */
	public static Appliance createAppliance(DApplianceConfigInfo configInfo) throws CpmException {
		// Created from the basic data first so the plugin picks the subclass, then the full config
		// is imported onto it.
		Appliance app = createAppliance(configInfo.exportBasicData());
		app.importConfigData(configInfo);
		return app;
	}

	/**
	 * Imports the basic data; only data of the same appliance type is accepted.
	 * 
	 * @param basicInfo can be the subclasses
	 */
	public void importBasicData(DApplianceBasicInfo basicInfo) {
		// A mismatched type only logs a stack trace and leaves every field unchanged, so the
		// caller gets no exception.
		if (this.type == basicInfo.type) {
			id = basicInfo.id;
			domainId = basicInfo.domainId;
			tdId = basicInfo.tdId;
			groupId = basicInfo.groupId;
			name = basicInfo.name;
			type = basicInfo.type; // redundant operation
			model = basicInfo.model;
			version = basicInfo.version;
		} else
			EZLogger.printStackTrace("Importing basicInfo of different appl type is not allowed.");
	}

	/**
	 * imports the basic data and the configuration from the given config.
	 * 
	 * @param config snapshot to import
	 */
	public void importConfigData(DApplianceConfigInfo config) {
		// Basic data goes through importBasicData, so a config of another type still has its
		// configuration fields copied below while id, name and the rest stay as they were.
		importBasicData(config.exportBasicData());
		EZLogger.println("Appliance.importConfigData()");
		inf = config.inf;
		route = config.route;
		haSecInf = config.haSecInf;
		ha = config.ha;
		secSystemName = config.secSystemName;
		contact = config.contact;
		location = config.location;
		timeZone = config.timeZone;
		isRtblIp = config.isRtblIp;
		isDynamicRtblIp = config.isDynamicRtblIp;
		routableIp = config.routableIp;
		secRoutableIp = config.secRoutableIp;
		primaryPeerId = config.primaryPeerId;
		profileVersion = config.profileVersion;
		configReady = config.configReady;
		manageViaPort = config.manageViaPort;
		manageIpAutochange = config.manageIpAutochange;
		sysIp = config.sysIp;
		sysMask = config.sysMask;
	}

	/**
	 * returns a representative DApplianceBasicInfo object for this Appliance
	 * object.
	 * 
	 * @return a representative DApplianceBasicInfo object for this Appliance
	 *         object.
	 */
	public DApplianceBasicInfo exportBasicData() {
		DApplianceBasicInfo r = new DApplianceBasicInfo();
		r.id = this.id;
		r.domainId = this.domainId;
		r.tdId = this.tdId;
		r.groupId = this.groupId;
		r.name = this.name;
		r.type = this.type;
		r.model = this.model;
		r.version = this.version;

		return r;
	}

	/**
	 * returns a representative DApplianceBasicInfo object for this Appliance
	 * object, keeping the appliance's own domainId.
	 * 
	 * @param did not used
	 * @return a representative DApplianceBasicInfo object for this Appliance
	 *         object.
	 */
	public DApplianceBasicInfo exportBasicData(long did) {
		// The argument is ignored; the result equals exportBasicData().
		DApplianceBasicInfo basic = exportBasicData();
		basic.domainId = this.domainId;
		return basic;
	}

	/**
	 * returns a representative DApplianceConfigInfo object for this Appliance
	 * object. Resets profileVersion to 0.
	 * 
	 * @return a representative DApplianceConfigInfo object for this Appliance
	 *         object.
	 */
	public DApplianceConfigInfo exportConfigData() {
		EZLogger.println("Appliance.exportConfigData(), " + name);
		DApplianceConfigInfo r = new DApplianceConfigInfo(exportBasicData());
		// Zeroed before the copy below, so every exported config carries profileVersion 0 and this
		// appliance keeps 0 afterwards too.
		profileVersion = 0;
		r.inf = this.inf;
		r.route = this.route;
		r.haSecInf = this.haSecInf;
		r.ha = this.ha;
		r.secSystemName = this.secSystemName;
		r.contact = this.contact;
		r.location = this.location;
		r.timeZone = this.timeZone;
		r.isRtblIp = this.isRtblIp;
		r.isDynamicRtblIp = this.isDynamicRtblIp;
		r.routableIp = this.routableIp;
		r.secRoutableIp = this.secRoutableIp;
		r.profileVersion = this.profileVersion;

		r.configReady = this.configReady;

		r.manageViaPort = this.manageViaPort;
		r.manageIpAutochange = this.manageIpAutochange;

		r.sysIp = this.sysIp;
		r.sysMask = this.sysMask;

		r.primaryPeerId = primaryPeerId;

		// A primary peer overrides completion: configReady becomes 2 whatever the completion
		// state, else 1 or 0 from isCompleted(), so the value copied above is always replaced.
		if (primaryPeerId != 0) {
			r.configReady = 2;
		} else
			r.configReady = isCompleted() ? 1 : 0;
		return r;
	}

	/**
	 * Derives the profile into the given buffer. Not supported by default.
	 */
	public void deriveProfile(long sdid, StringBuffer profile) throws CpmException {
		throw new CpmException("deriveProfile() not supported for this appliance type!");
	}

	/**
	 * @return TRUE -the appliance supports being connected to CPM.
	 */
	public static boolean isConnectable(DApplianceBasicInfo app) {

		// The static helpers look the appliance up by domain and id and call it directly; a
		// missing entry surfaces as a NullPointerException if the table returns null.
		Appliance appl = ApplianceTbl.get(app.domainId, app.id);

		return appl.isConnectable();
	}

	/**
	 * @return the rsappl has a configurable user interface.
	 */
	public static boolean isConfigurable(DApplianceBasicInfo app) {

		Appliance appl = ApplianceTbl.get(app.domainId, app.id);

		return appl.isConfigurable();
	}

	/**
	 * @return TRUE - the Appliance is of a type that expects periodical
	 *         heartbeat-stats.
	 */
	public static boolean expectsHeartbeats(DApplianceBasicInfo app) {
		Appliance appl = ApplianceTbl.get(app.domainId, app.id);

		return appl.expectsHeartbeats();
	}

	/**
	 * @return true if the current type of the appliance has alarms
	 */
	public static boolean hasAlarms(DApplianceBasicInfo app) {

		Appliance appl = ApplianceTbl.get(app.domainId, app.id);

		return appl.hasAlarms();
	}

	/**
	 * @return TRUE -the appliance supports being connected to CPM.
	 */
	public abstract boolean isConnectable();

	/**
	 * @return the rsappl has a configurable user interface.
	 */
	public abstract boolean isConfigurable();

	/**
	 * @return the rsappl has a compilable component
	 */
	public abstract boolean isCompilable();

	/**
	 * @return the rsappl is deployable.
	 */
	public abstract boolean isDeployable();

	/**
	 * @return true if the current type of the appliance has alarms
	 */
	public abstract boolean hasAlarms();

	/**
	 * @return TRUE - the Appliance is of a type that expects periodical
	 *         heartbeat-stats.
	 */
	public abstract boolean expectsHeartbeats();

	/**
	 * Executes batch operation for the appliance subclass. Not supported by
	 * default.
	 * 
	 * @param batch
	 * @throws CpmException
	 */
	public void executeBatchOp(DBatch batch) throws CpmException {
		throw new CpmException("Batch operation not supported by appliance");
	}

	/**
	 * Compilable appliances must override this.
	 * 
	 * @return TRUE if the appliance is configured enough; always TRUE for a
	 *         non-compilable appliance.
	 */
	public boolean isCompleted() {

		// Non-compilable types count as complete; a compilable subclass that does not override
		// this throws, and exportConfigData then fails when there is no primary peer.
		if (!isCompilable())
			return true;

		throw new RuntimeException(
				"Appliance.isCompleted() should be overriden in the plugin specific Appliance subclass");
	}

	/**
	 * @return TRUE if there is any difference in the interfaces.
	 */
	public boolean isInterfaceDifferentFrom(Appliance rsappl) {
		// A missing interface set on the other side counts as different; a null inf on this side
		// throws in diff.
		if (rsappl.inf == null)
			return true;

		if (diff(inf, rsappl.inf))
			return true;

		return false;
	}

	/**
	 * @return the public ip; the routable ip when it is static, the system ip when
	 *         the public port uses it.
	 */
	public String getPublicIp() {
		// A static routable ip wins over the port setting: isRtblIp true and isDynamicRtblIp false
		// returns routableIp even if it is still empty.
		if (isRtblIp && !isDynamicRtblIp) {
			return this.routableIp;
		}
		
		// mode 1: the port uses the system IP
		if (1 == this.inf.getPub().mode) {
			return sysIp;
		}
		return this.inf.getPub().ip;
	}

	/**
	 * @return the ip for the port belonging to the appliance of the host specified.
	 */
	public static String getIp(long dId, String applName, int portType) throws CpmException {
		Appliance appl = ApplianceTbl.get(dId, applName);
		return appl.getIp(portType);
	}

	/**
	 * @return the ip for the port belonging to the appliance of the host specified.
	 */
	public static String getIp(long dId, long applId, int portType) throws CpmException {
		Appliance appl = ApplianceTbl.get(dId, applId);
		return appl.getIp(portType);
	}

	/**
	 * @param port 0:private; 1:public; 2:DMZ; 3:DMZ-2; 4:HA; 5:admin
	 * @return the ip for the port of this appliance.
	 */
	public String getIp(int port) {
		// inf is not configured yet
		if (this.inf == null)
			return "";

		switch (port) {
		case 0:
			if (null == this.inf.getPvt())
				return "";
			if (1 == this.inf.getPvt().mode) {
				return sysIp;
			}
			return this.inf.getPvt().ip;

		case 1:
			if (null == this.inf.getPub())
				return "";
			// Checked only after the public port exists; with no public port the result is empty
			// even when a static routable ip is set.
			if (isRtblIp && !isDynamicRtblIp)
				return this.routableIp;
			if (1 == this.inf.getPub().mode) {
				return sysIp;
			}
			return this.inf.getPub().ip;

		case 2:
			if (null == this.inf.getDmz())
				return "";
			if (1 == this.inf.getDmz().mode) {
				return sysIp;
			}
			return this.inf.getDmz().ip;

		case 3:
			if (null == this.inf.getDmz2())
				return "";
			if (1 == this.inf.getDmz2().mode) {
				return sysIp;
			}
			return this.inf.getDmz2().ip;

		case 4:
			if (null == this.inf.ha)
				return "";
			if (1 == this.inf.ha.mode) {
				return sysIp;
			}
			return this.inf.ha.ip;

		case 5:
			if (null == this.inf.adm)
				return "";
			if (1 == this.inf.adm.mode) {
				return sysIp;
			}
			return this.inf.adm.ip;

		default:
			return "";
		}
	}

	/**
	 * Password of the appliance; empty by default.
	 */
	public String getPassword() {
		return "";
	}

	public boolean isManageIpAutochange() {
		return this.manageIpAutochange;
	}

	/**
	 * Appliances which have a configurable public IP reimplement it.
	 */
	public int getPublicIpType() {
		return 0;
	}

	// @return the currently active bkWanConnectionType of the appl.
	public int getBkWanConnectionType() {
		return 1;
	}

	/**
	 *
	 * @return the currently active bkWanEnabled status of the appl.
	 */
	public boolean getBkWanEnabled() {
		return false;
	}

	public String getBkWanStaticIp() {
		return "";
	}

	/**
	 * @return the ip of the port the appliance is managed via, or null.
	 */
	public String getManageViaIp() {

		// No null check on inf, so calling this before interfaces are configured throws; an
		// unknown manageViaPort or absent port gives null rather than an empty string.
		switch (this.manageViaPort) {
		case 0:
			if (null == this.inf.getPvt())
				return null;
			if (1 == this.inf.getPvt().mode) {
				return this.sysIp;
			}
			return this.inf.getPvt().ip;

		case 1:
			if (null == this.inf.getPub())
				return null;
			if (1 == this.inf.getPub().mode) {
				// Both branches give a static routable ip priority; only the fallback differs,
				// sysIp for mode 1 and the port ip otherwise.
				if (isRtblIp && !isDynamicRtblIp) {
					return this.routableIp;
				}
				return this.sysIp;
			} else {
				if (isRtblIp && !isDynamicRtblIp) {
					return this.routableIp;
				}
			}
			return this.inf.getPub().ip;

		case 2:
			if (null == this.inf.getDmz())
				return null;
			if (1 == this.inf.getDmz().mode) {
				return this.sysIp;
			}
			return this.inf.getDmz().ip;

		case 3:
			if (null == this.inf.getDmz2())
				return null;
			if (1 == this.inf.getDmz2().mode) {
				return this.sysIp;
			}
			return this.inf.getDmz2().ip;

		default:
			return null;
		}
	}

	public boolean isClientGrade() {
		BaseProductEntry pe = ProductTable.getProductEntry(type, model, version);
		if (null == pe)
			return false;
		// product grade 1: client grade
		return pe.getProductGrade() == 1;
	}

	/**
	 * @return whether the appliance has dynamic public IP.
	 */
	public boolean isDynamicPublicIp() throws CpmException {
		BaseProductEntry appCapability = ProductTable.getProductEntry(getApplianceType(), getModel(), getVersion());
		if (null != appCapability && appCapability.hasDynamicPub()) {
			boolean hasBkWan = ProductTable.isBkWanSupported(getApplianceType(), getModel(), getVersion());
			if (hasBkWan) {
				// The result is discarded; only the enabled flag decides here.
				getBkWanConnectionType();
				// An enabled backup WAN makes the public ip dynamic regardless of the routable ip
				// settings below.
				if (getBkWanEnabled())
					return true;
			}

			int pubIpType = getPublicIpType();
			// Example: no routable ip and public ip type 1 gives false; routable ip on and static
			// gives false; any other combination gives true.
			if (isRtblIp == false && 1 == pubIpType)
				return false;
			if (isRtblIp == true && isDynamicRtblIp == false)
				return false; // a static routable ip

			return true;
		}
		return false;
	}

	public static boolean isDynamicPublicIp(long sdId, long applId) throws CpmException {

		// Negative ids are treated as no appliance and answer false without a lookup.
		if (applId < 0)
			return false;

		Appliance appl = ApplianceTbl.get(sdId, applId);
		// Unlike the other static helpers, a missing appliance here raises CpmException.
		if (null == appl) {
			throw new CpmException(
					"Failed to retrieve appliance [appliance Id: " + applId + "] from the database.");
		}
		return appl.isDynamicPublicIp();
	}

	public BaseProductEntry getProductEntry() {
		return ProductTable.getProductEntry(type, model, version);
	}

	/**
	 * @return if the appliance has HA set to enable.
	 */
	public boolean isHaEnabled() {
		if (ha == null)
			return false;
		else
			return ha.haOn;
	}

	/**
	 * @return if the appliance HA is enabled in active-active mode.
	 */
	public boolean isHaAAEnabled() {
		if (ha == null)
			return false;

		// The null check above is repeated by isHaEnabled; both return false for no HA config.
		if (!isHaEnabled())
			return false;

		// HA type 1: active-active
		if(1 == ha.haType)
			return true;
		else
			return false;
	}

	/**
	 * @return the secondary ip for the port belonging to the appliance, or an empty
	 *         string.
	 */
	public String getSecIp(int port) {
		// Secondary ips exist only in active-active HA; otherwise every port answers an empty
		// string.
		if (!isHaAAEnabled())
			return "";
		if (haSecInf == null)
			return "";
		switch (port) {
		case 0:
			// Secondary ports return their ip directly; mode and sysIp are not consulted for the
			// secondary.
			return haSecInf.getPvt() == null ? "" : haSecInf.getPvt().ip;

		case 1:
			return haSecInf.getPub() == null ? "" : haSecInf.getPub().ip;

		case 2:
			return haSecInf.getDmz() == null ? "" : haSecInf.getDmz().ip;

		case 3:
			return haSecInf.getDmz2() == null ? "" : haSecInf.getDmz2().ip;

		case 4:
			return haSecInf.ha == null ? "" : haSecInf.ha.ip;

		case 5:
			return haSecInf.adm == null ? "" : haSecInf.adm.ip;

		default:
			return "";
		}
	}

	/**
	 * @return the secondary public ip of the appliance, or an empty string.
	 */
	public String getSecPublicIp() throws CpmException {
		// Requires only an HA config, not active-active, unlike getSecIp.
		if (ha == null || haSecInf == null)
			return "";
		if (haSecInf.getPub() == null)
			return "";
		// A static routable ip maps to secRoutableIp for the secondary, mirroring routableIp for
		// the primary.
		if (isRtblIp && !isDynamicRtblIp) {
			return this.secRoutableIp;
		}
		return this.haSecInf.getPub().ip;
	}

	/**
	 * @return the timeZone of this Appliance.
	 */
	public String getTimeZone() {
		return timeZone;
	}

	// =======================================================================
	private boolean diff(DApplianceConfigInfo.Inf iInf, DApplianceConfigInfo.Inf oInf) {
		if (diff(iInf.getPvt(), oInf.getPvt()))
			return true;
		if (diff(iInf.getPub(), oInf.getPub()))
			return true;
		if (diff(iInf.getDmz(), oInf.getDmz()))
			return true;
		if (diff(iInf.getDmz2(), oInf.getDmz2()))
			return true;
		if (diff(iInf.ha, oInf.ha))
			return true;
		if (diff(iInf.adm, oInf.adm))
			return true;
		return false;
	}

	/**
	 * Two absent ports are equal and exactly one absent is a difference; otherwise on, ip and mask
	 * are compared, and a null ip or mask on this side throws.
	 */
	private boolean diff(DApplianceConfigInfo.Inf.Port iPort, DApplianceConfigInfo.Inf.Port oPort) {

		if (iPort == null && oPort == null)
			return false;
		else if ((iPort != null && oPort == null) || (iPort == null && oPort != null))
		{	
		    return true;
		}

		if (iPort.on != oPort.on)
			return true;

		// Mode is not compared, so a change only in mode is not reported as a difference.
		if (!iPort.ip.equals(oPort.ip)) {
			return true;
		}

		if (!iPort.mask.equals(oPort.mask)) {
			return true;
		}
		return false;
	}

}
