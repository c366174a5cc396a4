package com.welnofen.cpm.server.status;

import com.welnofen.cpm.rmi.Const;
import com.welnofen.cpm.rmi.CpmException;
import com.welnofen.cpm.rmi.DApplianceBasicInfo;
import com.welnofen.cpm.rmi.DApplianceConfigInfo;
import com.welnofen.cpm.rmi.DApplianceMgmtSettings;
import com.welnofen.cpm.rmi.DApplianceRTInfo;
import com.welnofen.cpm.rmi.DApplianceRTStatus;
import com.welnofen.cpm.rmi.DuplicateSnException;
import com.welnofen.cpm.rmi.EObject;
import com.welnofen.cpm.rmi.IStatusManager;
import com.welnofen.cpm.rmi.RObject;
import com.welnofen.cpm.server.LightServer;
import com.welnofen.cpm.server.ServerParameter;
import com.welnofen.cpm.server.account.SessionManager;
import com.welnofen.cpm.server.appliance.ApplListener;
import com.welnofen.cpm.server.appliance.Appliance;
import com.welnofen.cpm.server.appliance.ApplianceManager;
import com.welnofen.cpm.server.appliance.ApplianceTbl;
import com.welnofen.cpm.server.capability.CapabilityManager;
import com.welnofen.cpm.server.net.DHandShake;
import com.welnofen.cpm.server.net.MgmtSettingsListener;
import com.welnofen.cpm.server.net.NetAgent;
import com.welnofen.cpm.server.notif.CmmRestartedNotif;
import com.welnofen.cpm.server.notif.HaStatusNotif;
import com.welnofen.cpm.server.notif.HeartBeat;
import com.welnofen.cpm.server.notif.NotifAdaptor;
import com.welnofen.cpm.server.notif.PortStatusNotif;
import com.welnofen.cpm.server.util.ServerUtil;
import com.welnofen.cpm.util.BaseProductEntry;
import com.welnofen.cpm.util.EZLogger;
import com.welnofen.cpm.util.ProductTable;
import com.welnofen.cpm.util.Utils;
import com.welnofen.cpm.util.threadpool.ThreadPool;
import com.oblato.util.comm.cmm.MessangerException;

import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.jdom.Document;

/**
 * The StatusManager tracks the connect status, and information, of all
 * controlled appliances.
 * <p>
 * Status and information changes are passed on to the RTStatusHandler and
 * the RTInfoHandler, which notify the interested clients.
 */
public class StatusManager extends NotifAdaptor
        implements IStatusManager, ApplListener, MgmtSettingsListener, Const {

    //////////////////////////////////////////////////////////////////
    //                     Locals
    //////////////////////////////////////////////////////////////////
    /**
     * The container for the appliance status objects.  Used to quickly
     * retrieve the status of an appliance. 
     * Mapping: "did:id"<->DApplianceStatus
     */
    private Hashtable applStatusTable = new Hashtable();


    /**
     * This container for the appliance status objects is used to track the
     * order of contacts.  When an appliance is logged in again, its status
     * is moved to the back of the list.
     */
    private Vector applStatusVector = new Vector();


    /**
     * This container for the appliance status objects is ordered by polling
     * interval or next handshake time.  It is read by the InfoMonitor.
     */
    private Vector applInfoVector = new Vector();



    /**
     * The container for the appliance serial numbers.  Used to quickly
     * retrieve the status of an appliance based on its serial number. 
     * Mapping:  sn<->DApplianceStatus
     */
    private Hashtable snTable = new Hashtable();


	/**
	 * The RTStatusHandler is used to notify clients of changes in appliance
	 * real-time status. The RTInfoHandler is used to notify clients of
	 * changes in real-time information.
	 */
    private RTStatusHandler statusHandler;
    private RTInfoHandler infoHandler;
    private InfoMonitor infoMonitor;

    /**
     * The singleton instance.
     */
    private static StatusManager instance = null;


    /**
     * Invalid IP address for "no ip".
     */
    public static final String INVALID_IP = "";


    /**
     * The amount of time (in milliseconds) between heartbeat packets.
     */
    public static final long HB_INTERVAL = 60000;


    /**
     * The default amount of time (in milliseconds) between handshakes.
     * Read from the server parameters when the StatusManager is created.
     */
    public static long HS_INTERVAL;
    

    /**
     * The maximum amount of time (in milliseconds) to delay between logging 
     * into appliances when there are multiple appliances to log in. Read from
     * the server parameters when the StatusManager is created.
     */
    public static long MAX_LOGIN_DELAY;
    
    
    /**
     * The time in ms (1 sec) between checking if a login request is in progress.
     * The thread will continue on once the login is complete or the total wait
     * time exceeds TOTAL_LOGIN_WAIT_TIME. 
     */
    public static final long LOGIN_WAIT_TIME = 1000; 
    
    
    /**
     * The maximum time in ms (100 sec) to wait for a login request to finish
     * before giving up. 
     */
    public static final long TOTAL_LOGIN_WAIT_TIME = 100000;
    
    
    /**
     * The maximum number of attempts to reconnect to the appliance if a login
     * or handshake fails (or a communication error occurs)
     */
    public static final int MAX_RECONNECT_ATTEMPTS = 6;
    
    
    /**
     * The static array that keeps the retry intervals (in milliseconds) for all
     * the reconnect attempts.
     */
    public static final long RETRY_INTERVAL[] = {10000, 30000, 60000, 120000, 300000, 600000};
   

	/**
	 * Get the singleton instance.
	 */
	public static synchronized StatusManager getInstance() {
		// The method is synchronized, so concurrent first calls construct only one instance.
		if ( instance == null ) {
			instance = new StatusManager();
		}
		return instance;
	}


    /**
     * Construct a StatusManager
     */
    protected StatusManager() {
    	// The handshake interval parameter is in minutes. For example, 5 becomes 300000 ms.
    	// HS_INTERVAL is static and is set again every time an instance is built.
    	HS_INTERVAL = ServerParameter.getHandshakeInterval() *  60000L;
    	
        ApplianceManager appManager = ApplianceManager.getInstance();
        if (appManager == null) {
            EZLogger.println("StatusManager.constructor(): ApplianceMananger cannot be null.");
        } else {        	
        	// MAX_LOGIN_DELAY is set only when an ApplianceManager exists. Otherwise it keeps its
        	// previous value, and none of the handlers are created.
        	MAX_LOGIN_DELAY = ServerParameter.getMaxLoginDelay();
        	
            this.statusHandler = new RTStatusHandler(this, applStatusTable, applStatusVector);
            this.infoHandler = new RTInfoHandler(this, applStatusTable);
            
            try {
                // The initial logins are queued before the listeners below are registered. A
                // failure is logged and construction continues with an empty list.
                this.loadInitialAppliances(appManager);
            } catch (CpmException x) {
                EZLogger.println("Failed to load the initial appliance list.");
                x.printStackTrace();
            }
            
            /*
             * Sign up to be told when appliance management settings change. This is done
             * to ensure we're using the correct management IP/serial number.
             */
            NetAgent.addMgmtSettingsListener(this, true);
            appManager.addListener(this);
            // The monitor starts last, after the info vector has been filled by the initial
            // logins.
            this.infoMonitor = new InfoMonitor(this, applInfoVector);
            this.infoMonitor.start();
        }
    }

	/**
	 * Loads the initial set of appliances.
	 *
	 * @param applManager The ApplianceManager.
	 */
    private void loadInitialAppliances(ApplianceManager applManager) 
    throws CpmException {
        RObject rObject = applManager.getAllDomainAppliances();
        
        Vector appls = (Vector) rObject.getData();
        loginAppliances(appls);
    }
   
    
    /**
     * Logs in the given appliances, with a delay between logins to avoid
     * overburdening the CPM server.
     *
     * @param appl The vector of DApplianceBasicInfo objects.
     */
    public void loginAppliances(Vector appl) {
    	// An empty list returns before the division by appl.size() below.
    	if (appl.size() == 0) {
    		return;
    	}
    	
    	// Spreads the logins over one handshake interval, capped by MAX_LOGIN_DELAY. For example,
    	// a 60000 ms interval and 4 appliances give 15000 ms between logins, unless
    	// MAX_LOGIN_DELAY is smaller.
    	long delay = Math.min(HS_INTERVAL / appl.size(), MAX_LOGIN_DELAY);
    	long currDelay = 0;
    	
    	Enumeration e = appl.elements();
        while (e.hasMoreElements()) {
        	DApplianceBasicInfo app = (DApplianceBasicInfo) e.nextElement();
        	if (Appliance.isConnectable(app)) {	        	
	        	loginAppliance(app, currDelay);
	        	// The delay grows only for connectable appliances, so skipped entries leave no
	        	// gap. With a 15000 ms step, the appliances start at 0, 15000, 30000 and so on.
	        	currDelay += delay;
        	}
        }
    }
    
    
    /**
     * Adds the specified appliance into the StatusVector if it is not known
     * yet, updating the applStatusTable as well, and starts its login.
     */
    public void loginAppliance(DApplianceBasicInfo appl) {
    	loginAppliance(appl, 0);
    }    
    
    public void loginAppliance(DApplianceBasicInfo appl, long delay) {
        // Appliances are keyed by "domainId:id". A known appliance is moved to the back of the
        // contact order rather than created again.
        DApplianceStatus status = this.getStatus(appl.domainId, appl.id);
        
        if (status == null) {
			status = new DApplianceStatus();
			status.expectsHeartbeats = Appliance.expectsHeartbeats(appl);
			status.appID = appl.id;
			status.ipAddr = NetAgent.getManagementIp(appl.domainId, appl.id);
			status.domainID = appl.domainId;
			status.applianceType = appl.type;
			
			status.appInfo.applianceName = appl.name;
			status.appInfo.applianceID = appl.id;
			status.appStatus.applianceName = appl.name;
			status.appStatus.applianceID = appl.id;
			// New appliances start at availability 3 before their first login.
			status.appStatus.availability = Const.AVAIL_NEVER_CONTACTED;
			this.applStatusVector.add(status);
			// The vector and the table must stay in step. applianceDeleted removes the entry from
			// both.
			applStatusTable.put(status.domainID+":"+status.appID, status);
			makeStatusUnknown(status);
        }
        
        else { // Move to the end of the list
			synchronized(this.applStatusVector) {
				if (this.applStatusVector.remove(status)) {
					this.applStatusVector.add(status);
				}
			}
        }   
        
        // An appliance is put into the info vector only once, with the default interval, the first
        // time it is logged in.
        if (status.hasNoPollingSetting) {
			// Make sure this appliance has a default polling setting
			status.hasNoPollingSetting = false;
			status.pollInterval = 0;
			addToInfoVectorByInterval(status);
    	}
        
        // Init the login task
        this.loginAppliance(status, true, 0, delay); 
    }   
    
    public void loginAppliance(DApplianceStatus status, boolean setNextCounters) {
    	this.loginAppliance(status, setNextCounters, 0, 0);
    }
    
    public void loginAppliance(DApplianceStatus status, boolean setNextCounters, long triggerId) {
    	this.loginAppliance(status, setNextCounters, triggerId, 0);
    }
    
    /**
     * Starts a new LoginTask to log in and handshake with the appliance,
     * unless a login is already in progress. If the appliance has no
     * management IP, its availability and status times are updated and its
     * runtime status is reset instead.
     */
    public void loginAppliance(DApplianceStatus status, 
    		boolean setNextCounters, long triggerId, long delay) {
    	if (status == null)
    		throw new IllegalArgumentException("status object cannot be null");
    	
    	int oldStatus = status.appStatus.availability;
    	
    	if (status.ipAddr == null || status.ipAddr.equals(INVALID_IP)) {
    		synchronized (status) {
    			// Availability 7 is never overwritten here. The management conflict state survives
    			// a missing IP and is cleared only through setManagementConflict.
    			if (status.appStatus.availability != Const.AVAIL_MANAGEMENT_IP_CONFLICT) {
    				status.appStatus.availability = Const.AVAIL_INVALID_MGMT_IP;
    			}
    			
                // Update status timestamps
    			status.appStatusTimes.nextHB =
    				(System.currentTimeMillis() + HB_INTERVAL);
    			status.appStatusTimes.nextHS =
    				System.currentTimeMillis() + getRealPollingInterval(status.pollInterval);
                
	            // Update status (without counting statusChanges)
    			makeStatusUnknown(status);
    		}
    	} else {
			synchronized (status) {
				if (status.ipAddr != null && !status.loginInProgress) {
				    ThreadPool threadPool = LightServer.getThreadPool();
					
					// The delay is passed in whole seconds, so anything under 1000 ms becomes 0.
					// The loginInProgress check in the condition keeps a second LoginTask from
					// being queued while one is running.
					threadPool.execute(new LoginTask(status, setNextCounters,
							oldStatus, triggerId, (int) (delay / 1000) ));
				}
			}
    	}
    }   


    /**
     * Perform login/handshake on the specified appliance.
     *
     * @param sid The Session ID.
     * @param app The appliance.
     * @return Will always be success.
     */
	public RObject loginAppliance(long sid, DApplianceBasicInfo app) {
		return loginAppliance(sid, app.id);
	}
	
    public RObject loginAppliance(long sid, long appId) {
        try {
            SessionManager.getSession(sid);
        } catch (CpmException x) {
            EZLogger.println("StatusManager.loginAppliance(): Error retrieveing session sid=" + sid);
            return new RObject();
        }
        
        // The domain is always 0 here.
        DApplianceStatus stat = getStatus(0, appId);

        if (stat != null) {
	        synchronized(stat) {
	        	// This resets the retry state, so a manual login starts again from the first retry
	        	// interval.
	        	stat.loginRetryCount = 0;
	        	stat.firstLogin = true;
	        }
			this.loginAppliance(stat, false);
        } else {
        	EZLogger.println("StatusManager.loginAppliance(): Request for status on unknown appliance (appID=" + 
        			appId + ")");
        }

        // Return a RObject with no data and no error.
        return new RObject();
    }

    
    /**
     * Stores the handshake data for the appliance and updated the fields in 
     * the DApplianceStatus object appropriately.
     * 
     * @param task The handshake task
     */
    public void finishLogin(LoginTask task) {
    	boolean handshakeFailed = false;
	    DHandShake hs = null;

		// Get the message sent back
		if (task.loginSuccessful) {
			// The handshake runs only after a successful login, and a null result counts as a
			// handshake failure.
			addContactLogEntry(task.status, "Initiating handshake with appliance.");
    		hs = NetAgent.getInstance().handShake(task.status.ipAddr);
    		if (hs == null) {
    			this.addContactLogEntry(task.status, "Handshake failed.");
    	    	EZLogger.println("StatusManager: Handshake failed for " + task.status.ipAddr);
    	    	handshakeFailed = true;
    		} else {
				Appliance app = ApplianceTbl.get(task.status.domainID, task.status.appID);
				
				this.addContactLogEntry(task.status, "Handshake successful.");
    			DApplianceStatus peerStatus = null;
    			
    			// Update the info fields
				synchronized (task.status) {
					
					/*
					 * Appliances that don't expect heartbeats count as having
					 * sent one once their handshake is received.
					 */
					if (!app.expectsHeartbeats()) {
						// The heartbeat flag is set under the status lock because
						// makeStatusUnknown clears it under the same lock.
						task.status.hbReceived = true;
					}
					
					// Add the new values (don't change info id, domain id, appliance id)
	                boolean hasDMZ;
	                boolean hasHA;
	                boolean hasDMZ2;
	                boolean hasInfMode;

                    BaseProductEntry pe = ProductTable.getProductEntry(app.getApplianceType(),
                            hs.model, hs.version);

                    // Unknown products get all capabilities
                    if (pe == null) {
                        hasDMZ = (hs.overrideHasDMZ) ? hs.hasDMZ : true;
                        hasHA  = true;
                        hasDMZ2 = true;
                        hasInfMode = true;

                    } else {
                        hasDMZ = (hs.overrideHasDMZ) ? hs.hasDMZ : pe.hasDMZ();
                        hasHA  = pe.hasHA();
                        hasDMZ2 = pe.hasDMZ2();
                        hasInfMode = pe.hasInfMode();
                    }
                    
                    // The old runtime serial number is saved before it is overwritten, so that
                    // updateSnTable can remove the old snTable key.
                    String oldRtSn = task.status.appInfo.serialNumber;
	                
	                if (hs.name == null) {
	                	task.status.appInfo.name = task.status.appInfo.applianceName;
	                } else {
	                    task.status.appInfo.name = hs.name;
	                }
	                
	                task.status.appInfo.model = hs.model;
	                task.status.appInfo.version = hs.version;
	                task.status.appInfo.patch = hs.patch;
	                task.status.appInfo.contact = hs.contact;
	                task.status.appInfo.location = hs.location;
	                task.status.appInfo.serialNumber = hs.serialNumber;
	                task.status.appInfo.policyVersion = hs.policyVersion;
	                task.status.appInfo.usingCpmProfile = hs.usingCpmProfile;
	                task.status.appInfo.time = hs.time;
	                task.status.appInfo.timeDiff = hs.timeDiff;
	                // New arrays are sized to the port count in the handshake. makeStatusUnknown
	                // relies on localPorts and localPortStatus having the same length.
	                task.status.appInfo.localPorts = new DApplianceRTInfo.Port[hs.localPorts.length];
	                task.status.appStatus.localPortStatus = new int[hs.localPorts.length];
	                for (int i = 0; i < hs.localPorts.length; i++) {
	                	task.status.appInfo.localPorts[i] = new DApplianceRTInfo.Port();
	                	task.status.appInfo.localPorts[i].index = i;
	                	task.status.appInfo.localPorts[i].ip = hs.localPorts[i].ip;
	                	task.status.appInfo.localPorts[i].name = hs.localPorts[i].name;
	                	task.status.appInfo.localPorts[i].type = hs.localPorts[i].type;
	                	
                        // Products without interface modes get mode -1 for every port.
                        task.status.appInfo.localPorts[i].mode = hasInfMode ? hs.localPorts[i].mode : -1;
	                	
	                	task.status.appStatus.localPortStatus[i] = hs.localPorts[i].status;
	                }
                    
                    if (hasHA) {
                        // configureHa returns the peer status when the peer should be logged in
                        // again. That value is held in peerStatus.
                        peerStatus = this.configureHa(task.status, hs, task.triggerId);
                    } else {
                        task.status.appStatus.haStatus = Const.HA_STATUS_UNKNOWN;
                        task.status.appStatus.haPeerStatus = Const.HA_STATUS_PEER_NA;
                        task.status.appStatus.haPeerStatusReason = "";
                    }
                    
                    task.status.appStatus.haPortStatus = hs.haPortStatus;
	                
	                // Set the clustering data
	                task.status.appStatus.clusterStandby = hs.clusterStandby;
	                task.status.appStatus.clusterEnabled = hs.clusterEnabled;
	                task.status.appStatus.clusterMode = hs.clusterMode;
	                task.status.appStatus.clusterUsingMgmtIp = hs.clusterUsingMgmtIp;
	                task.status.appStatus.clusterMemberName = hs.clusterMemberName;
	                task.status.appStatus.clusterName = hs.clusterName;
	                task.status.appStatus.clusterMasterId = hs.clusterMasterId;
                    
                    // A management conflict (7) is kept. Otherwise the availability depends on
                    // whether a heartbeat has been received, which the block above forces for
                    // appliances that do not expect heartbeats.
                    if (task.oldStatus != Const.AVAIL_MANAGEMENT_IP_CONFLICT) {
                       if (task.status.hbReceived) {
                           task.status.appStatus.availability = Const.AVAIL_CONTACTED;
                       } else {
                           task.status.appStatus.availability = Const.AVAIL_INITIAL_CONTACT;
                       }
                    }
                    
                    task.status.nextSeqNum = hs.nextSeqNum;

                    // Update serial number
                    if (hs.serialNumber != null && !"".equals(hs.serialNumber)) {
                        this.updateSnTable(task.status, oldRtSn, task.status.appInfo.serialNumber);
                    }
                    
                    
	                // If a generic appliance, update it to this real appliance.
	                try {
	                    // Only update the config data, not the runtime data.
                        DApplianceConfigInfo appl = (app == null) ? null : app.exportConfigData();

	                    // Only appliances stored with the model "Generic" are rewritten. Both
	                    // model and version are converted from what the handshake reported.
	                    if (appl != null && pe != null && appl.model.equals("Generic")) {
                            ProductTable.getProductEntry(task.status.applianceType, "Generic", "0.0");

                            appl.model = ProductTable.convertModel(task.status.applianceType, task.status.appInfo.model);
                            appl.version = ProductTable.convertVersion(task.status.applianceType, task.status.appInfo.version);

	                		// Update model/version to its correct values
	                		ApplianceManager appMgr = ApplianceManager.getInstance();
	                		appMgr.setApplianceInDomain(0, task.status.domainID, appl);
	                		
                            EZLogger.println("StatusManager: Auto updating " +
		                    	"model and version for appl " + appl.name);
	                	} 
	                } catch (CpmException x) {
	                	EZLogger.println("StatusMananger.finishLogin(): Error retrieving " +
	                			"or setting appliance for auto model/version update: " + 
	                			task.status.appInfo.applianceName + " (dom=" + 
	                			task.status.domainID + ", id=" + task.status.appID + ").");
	                	EZLogger.printStackTrace(x);
	                }

	                // Detect app mismatch
	                this.detectMismatch(task.status);
    			}

            	// Set the management serial number if it is not set yet
        		DApplianceMgmtSettings mgmtSettings = 
                    NetAgent.getMgmtSettingsFromIDs(task.status.domainID, task.status.appID);
        		
            	// The management serial number is filled in only when it is still blank, so a
            	// serial number set by the user is never replaced.
            	if ((mgmtSettings.mgmtSn == null || "".equals(mgmtSettings.mgmtSn)) &&
            	    hs.serialNumber != null && !hs.serialNumber.equals("")) {
            		mgmtSettings.mgmtSn = hs.serialNumber;

            		try {
            			NetAgent.getInstance().setApplMgmtSettings(mgmtSettings.domainId, mgmtSettings);
            		} catch (DuplicateSnException x) {
            			// Keep trying to update the serial number with minor changes
            			for (int i = 1; true; i++) {
            				if (i == 1) {
            					mgmtSettings.mgmtSn = "(Duplicate) " + hs.serialNumber;
            				} else {
            					mgmtSettings.mgmtSn = "(Duplicate " + i + ") " + hs.serialNumber;
            				}
            				
            				try {
                    			NetAgent.getInstance().setApplMgmtSettings(mgmtSettings.domainId, mgmtSettings);
                				break;
            				} catch (DuplicateSnException y) {
            					// Still a duplicate, try the next name.
            				} catch (CpmException y) {
            					EZLogger.println("StatusManager.finishLogin() error trying to set duplicate sn: " + y);
            					break;
            				}
            			}
            		} catch (CpmException x) {
            			EZLogger.println("StatusManager.finishLogin() error trying to set new sn: " + x);
            		}
            	}
    		}
    	} else { // Send the appliance back to the unknown state.
			this.makeStatusUnknown(task.status);
    	}
        
        if (task.loginSuccessful) {
        	synchronized (task.status) {
				task.status.firstLogin = false;
				
	        	if (!handshakeFailed) {
					// Reset poll interval
					task.status.pollInterval = 0;
					task.status.loginRetryCount = 0;	
				} else if (this.handleLoginHsError(task)) {
	                // Called while holding the status lock. The InfoMonitor then re-reads the
	                // retry interval that handleLoginHsError just set.
	                this.infoMonitor.interruptSleep();
	            }
        	}
        	
        } else if ((!task.loginSuccessful || handshakeFailed) && !task.status.firstLogin) {
            if (this.handleLoginHsError(task)) {
                this.infoMonitor.interruptSleep();
            }
        }
        
        if (task.setNextCounters) {
	        synchronized (task.status) {
				// Update status timestamps
				task.status.appStatusTimes.nextHB = 
					System.currentTimeMillis() + HB_INTERVAL;
				task.status.appStatusTimes.nextHS = 
					System.currentTimeMillis() + getRealPollingInterval(task.status.pollInterval);
	        }

	        // Update entry in the status vector (move to last place)
			synchronized(applStatusVector) {
				// remove() returns false if the appliance was deleted in the meantime. Re-adding
				// only after a successful remove keeps a deleted appliance from being put back.
				if (applStatusVector.remove(task.status)) {
					applStatusVector.add(task.status);
				}
			}
			
			// Update entry in the info vector
			synchronized(applInfoVector) {
				// If new polling interval, move to correct place
				if (applInfoVector.remove(task.status)) {
					this.addToInfoVectorByInterval(task.status);
				}
			}
        }

		// A status change is counted once per login, comparing the final availability with the
		// value captured before the task started.
		if (task.status.appStatus.availability != task.oldStatus) {
			synchronized (task.status) {
                // Counted under the status lock because heartbeat and error handlers on other
                // threads also increment statusChanges.
                task.status.appStatusCounts.statusChanges++;
            }
		}
    }
    
	private boolean handleLoginHsError(LoginTask task) {
    	long interval = 0;
    		
    	synchronized (task.status) {
    		// Retries stop once the count reaches MAX_RECONNECT_ATTEMPTS (6), which is the length
    		// of RETRY_INTERVAL. A pollInterval of -1 turns polling off. Because
    		// getRealPollingInterval maps values <= 0 to HS_INTERVAL, the -1 only means something
    		// to code that checks for it directly.
    		if(task.status.loginRetryCount == MAX_RECONNECT_ATTEMPTS) {
    			task.status.appStatusCounts.statusChanges++;
    			task.status.appStatus.availability = Const.AVAIL_NOT_CONNECTED;
    			// Disable polling for this appliance
            	task.status.pollInterval = -1; 
            	this.makeStatusUnknown(task.status, true);
            	return true;
    		} 	
    		
    		// Poll again after the next retry interval
			interval = RETRY_INTERVAL[task.status.loginRetryCount];			            			
			task.status.pollInterval = interval;
			task.status.appStatus.availability = Const.AVAIL_OUT_OF_CONTACT_LONG;						
			// The count goes up only after it has been used as an index. The sixth failure
			// therefore uses RETRY_INTERVAL[5], and the next call takes the branch above.
			task.status.loginRetryCount = task.status.loginRetryCount+1;
			return true;
    	}
	}
    
	
	/**
	 * Refresh the appliance profile with the latest version from the end point
	 * @param task
	 */
	public void updateCapability(LoginTask task) {
		Appliance app = ApplianceTbl.get(task.status.domainID, task.status.appID);
		
		if (task.loginSuccessful) {
			try {
				// The profile is refreshed only after a successful login. Any exception is logged
				// and ignored.
				app.getPlugin().updateApplianceProfile(app.domainId, app.id, false);
			} catch (Exception ex) {
				EZLogger.println("Error occurred while updating the profile of "
						+ app.name);
				EZLogger.printStackTrace(ex);
			}
		}
	}
	
    /**
     * Stop management of the specified appliance. Sends the logout command.
     *
     * @param sid The Session ID.
     * @param appId The appliance ID.
     * @return Will always be success.
     */
    public RObject logoutAppliance(long sid, long appId) {
    	return this.logoutAppliance(sid, appId, true);
    }
    
    /**
     * Stop management of the specified appliance.
     *
     * @param sid The Session ID.
     * @param appId The appliance ID.
     * @param logout true to send the logout command to the appliance,
     * false to merely forget about it.
     * 
     * @return Will always be success.
     */
    public RObject logoutAppliance(long sid, long appId, boolean logout) {
        try {
            SessionManager.getSession(sid);
            long sdId = 0;

            // Domain 0 is assumed. An unknown appliance ID makes getStatus return null, which is
            // not caught here because only CpmException is handled.
            DApplianceStatus status = getStatus(sdId, appId);
			status.appStatus.availability = Const.AVAIL_LOGGED_OUT;
			
			this.statusChanged(status);

			if (logout) {
            	NetAgent.getInstance().logout(sdId, appId);
			}
        } catch (CpmException x) {
            EZLogger.println("StatusManager.logoutAppliance(): Error retrieveing session sid=" + sid);
        }

        return new RObject();
    }
    
    
    /**
     * Handles a MessengerIo communication error reported for the given
     * appliance and updates its status accordingly.
     *
     * @param applId The ApplianceManager ID for the appliance.
     * @param dbId The domain ID of the appliance.
     * @param x The MessengerIo exception.
     * @param ignoreDataError true to treat data errors like any other error.
     */
    public void doCommunicationError(long applId, long dbId, 
             MessangerException x, boolean ignoreDataError) {
        // Errors of type 4 are ignored before any lookup or logging takes place.
        if (x.getType() == 4) {
            // Errors of this type are ignored.
            return;
        }
        
        DApplianceStatus status = null;
        boolean found = false;
        
		// The search runs over the table values instead of using getStatus. A domain ID that does
		// not match leaves found false, and the method returns.
		synchronized( this.applStatusTable ) {
			NetAgent.getInstance();
			for (Enumeration en = this.applStatusTable.elements(); en.hasMoreElements();) {
			    status = (DApplianceStatus) en.nextElement();
	            
			    if (status.appID == applId && status.domainID == dbId) {
			        found = true;
			        break;
			    }
			}
		}

        if (!found) {
        	EZLogger.println("StatusManager.doCommunicationError(): Appliance " + 
        			applId + " not found.");
            return;
        }
        
    	// While in a management conflict, communication errors neither change the status nor get
    	// logged.
    	if (status.appStatus.availability == Const.AVAIL_MANAGEMENT_IP_CONFLICT) {
    		// Ignore the error
    		return;
    	}
        
    	this.addContactLogEntry(status, "Communication error: " + x);

    	boolean statusChanged = false;
    	
        synchronized(status) {
            int type = x.getType();
            
	        // Data errors (type 1 or 128) set availability 4 once. A repeated error while already
	        // at 4 goes through the reconnect and retry path instead. When ignoreDataError is set,
	        // type 128 falls through to the generic retry branch, but type 1 is dropped
	        // completely.
	        if ((type == 1 || type == 128) && 
					!ignoreDataError) {
                if (status.appStatus.availability != Const.AVAIL_NOT_CPM_READY){
                    status.appStatusCounts.statusChanges++;
                    status.appStatus.availability = Const.AVAIL_NOT_CPM_READY;
                    // Send the appliance back to the unknown state.
                    this.makeStatusUnknown(status);
                    statusChanged = true;
                } else {
    	            this.updateReconnectStatus(status);
                    statusChanged = true;
                   }
	        } else if (type == 2) {
            	// Type 2 starts a new login attempt without changing availability here.
            	this.loginAppliance(status, false);
            } else if (type == 101) {
            	status.appStatus.availability = Const.AVAIL_PRIVILEGE_ERROR;
            	status.appStatusCounts.statusChanges++;
            	// Send the appliance back to the unknown state. 
            	this.makeStatusUnknown(status);
                statusChanged = true;
            } else if (type != 1){
                // Got some other error, retry the connection
            	this.updateReconnectStatus(status);
                statusChanged = true;
            }
        }

        // Notifications are sent after the status lock has been released, as statusChanged and
        // infoChanged require.
        if (statusChanged) {
	        // Update status tab and info tab
			this.statusChanged(status);
			this.infoChanged(status);
        }

    }
    
    /**
     * Updates the reconnect status handling retries.
     * This method must be called with the thread having a lock on the
     * DApplianceStatus object.
     * 
     * @param status
     */
    public void updateReconnectStatus(DApplianceStatus status) {
    	long newInterval = 0;
    	
    	// The new interval only takes effect when no login is running. While a first login is in
    	// progress, only the availability is changed.
    	if (status.loginInProgress == false) {
    		this.makeStatusUnknown(status, true);
            
    		// Start retrying again periodically			
			newInterval = RETRY_INTERVAL[status.loginRetryCount];			            			
			status.pollInterval = newInterval;
			status.appStatus.availability = Const.AVAIL_OUT_OF_CONTACT_LONG;						
			status.loginRetryCount++;
            // Wakes the InfoMonitor so it sees the new short retry interval at once, instead of
            // after its current sleep.
            this.infoMonitor.interruptSleep();
        } else if (status.firstLogin) {
            if (status.appStatus.availability == Const.AVAIL_NEVER_CONTACTED ||
		        status.appStatus.availability == Const.AVAIL_OUT_OF_CONTACT_LONG) {
            	return; // No change
	        }
	        
            status.appStatusCounts.statusChanges++;
            status.appStatus.availability = Const.AVAIL_OUT_OF_CONTACT_LONG;		
	        
	        this.makeStatusUnknown(status, true);
        }
    }
    
    
    public void makeStatusUnknown(DApplianceStatus status) {
    	this.makeStatusUnknown(status, false);
    }
    
    /**
     * Resets the runtime status for the given appliance.
     * <p>
     * This method deletes the runtime info obtained in the last handshake 
     * except for the field <i>name</i>, which gets replaced with the 
     * applianceName field. The connection to the appliance is reset.
     *
     * @param status The DApplianceStatus object.
     * @param updateMgmt true to also clear the stored management IP.
     */
    public void makeStatusUnknown(DApplianceStatus status, boolean updateMgmt) {
    	synchronized (status) {
    		status.hbReceived = false;
    		
    		if (status.appStatus.localPortStatus != null) {
				for (int i = 0; i < status.appStatus.localPortStatus.length; i++) {
					// Both arrays have the same length because finishLogin allocates them
					// together.
					status.appStatus.localPortStatus[i] = 4;
					status.appInfo.localPorts[i].ip = INVALID_IP;
				}
    		}
    		
			status.appStatus.haPortStatus = 4;
			status.appStatus.haStatus = Const.HA_STATUS_UNKNOWN;
			status.appStatus.haPeerStatus = Const.HA_STATUS_PEER_NA;
			status.appStatus.haPeerStatusReason = "";
			
			status.appInfo.name = status.appInfo.applianceName;
			status.appInfo.model = "Unknown";
			status.appInfo.policyVersion = 0;
			status.appInfo.usingCpmProfile = false;
			status.appInfo.version = "0";
			status.appInfo.patch = "";
			status.appInfo.contact = "Unknown";
			status.appInfo.location = "Unknown";
			status.appInfo.serialNumber = "";
			status.appInfo.time = null;
    	}
    	
    	// Clear the stored management IP if requested
    	if (updateMgmt) {
            DApplianceMgmtSettings mgmtSettings = NetAgent.getMgmtSettingsFromIDs(status.domainID, status.appID);
    		
    		if (mgmtSettings.mgmtMode == Const.MGMT_MODE_SERIAL_NUMBER && 
    				!mgmtSettings.mgmtIp.equals("")) {
		    	mgmtSettings.mgmtIp = "";
		    	NetAgent.setApplMgmtSettings(mgmtSettings);
    		}
    	}
    	
    	// The connection is reset on every call, including calls made only to reset display
    	// fields.
    	NetAgent.getInstance().resetConnection(status.domainID, status.appID);
    }
    

    /**
     * Update snTable with the correct information.
     *
     * @param status The DApplianceStatus object.
     * @param oldSn The old <i>runtime</i> serial number.
     * @param newSn The new <i>runtime</i> serial number.
     */
    private synchronized void updateSnTable(DApplianceStatus status, String oldSn, String newSn) {
    	if (oldSn == null) {
    		oldSn = "";
    	}
    	
    	if (newSn == null) {
    		newSn = "";
    	}
    	
    	// A null value is treated as "". A serial number that has not changed skips the update, so
    	// a duplicate put does not take ownership of the key from another status.
    	if (oldSn.equals(newSn)) { 
    		// Already in the correct state... Don't do anything
    		return;
    	}
    	
		if (!"".equals(oldSn)) {
			// Removes the key without checking which status owns it. Two appliances reporting the
			// same serial number share a single entry.
			snTable.remove(oldSn);
		}
		
		if (!"".equals(newSn)) {
			snTable.put(newSn, status);
		}
    }
    
    /**
     * Returns the domainId and appliance id based on a serial number.
     *
     * @param sn The serial number.
     * 
     * @return Two long values in an array, null if the serial number doesn't 
     *         correspond to any managed appliance.
     */
    public long[] getIdsFromSn(String sn) {
    	DApplianceStatus status = (DApplianceStatus) snTable.get(sn);
    	
    	if (status == null) {
    		return null;
    	}
    	
    	long[] ret = new long[2];
    	ret[0] = status.domainID;
    	ret[1] = status.appID;
    	return ret;
    }
    
    /**
     * Returns the serial number based on a domain id and an appliance id.
     *
     * @param domainId The domain id.
     * @param applId The appliance id.
     * 
     * @return The serial number, null if it doesn't exist.
     */
    public String getSnFromId(long domainId, long applId) {
        // This is a linear scan over snTable with no lock, used for reverse lookup. It returns the
        // first matching key.
        for (Enumeration keys = snTable.keys(); keys.hasMoreElements(); ) {
            String key = (String) keys.nextElement();
            DApplianceStatus status = (DApplianceStatus) snTable.get(key);

            if (status.domainID == domainId && status.appID == applId) {
                return key;
            }
        }
        
        return null;
    }
    
    /**
     * Configures the HA settings for the appliance from the handshake data.
     * If a secondary does not exist yet, it is created automatically; an
     * existing one gets the peer ID assigned. For a standalone appliance with
     * a stored peer, the peer is split off.
     *
     * @param status The DApplianceStatus.
     * @param hs The handshake data.
     * @param triggerId The ID that triggered ConfigureHA.
     * 
     * @return the peer status if it needs to be refreshed. Otherwise, null.
     */
    private DApplianceStatus configureHa(DApplianceStatus status, DHandShake hs, long triggerId) {
    	boolean clearPeerId = false;
    	boolean primary = false;
    	boolean peerUnknown = false;
    	long newPeerId = -1;
    	
        // Only haStatus values 4 to 7 take the HA path. Any other value, combined with a stored
        // peer and haStatus 0, splits off that peer.
        if (hs.haStatus != Const.HA_STATUS_PRIMARY &&	
    		hs.haStatus != Const.HA_STATUS_SECONDARY &&
    		hs.haStatus != Const.HA_STATUS_PRIMARY_TAKEOVER && 
    		hs.haStatus != Const.HA_STATUS_SECONDARY_TAKEOVER) {
    		// Not HA, delete the existing saved peer since it may be a wrong peer
    		if (hs.haStatus == Const.HA_STATUS_DISABLED && status.appInfo.haPeerId > 0) {
	        	try {

                    DApplianceConfigInfo peerApp = ApplianceTbl.get(status.domainID, status.appInfo.haPeerId).exportConfigData();
	        		if (peerApp != null && peerApp.primaryPeerId > 0){
	        		    EZLogger.println("Start split... "+status.appInfo.applianceName);
	        		    ApplianceManager.getInstance().splitHaAA(1, status.appInfo.applianceName);
    	        		EZLogger.println("Finish split...");
	        			peerApp = ApplianceTbl.get(status.domainID, status.appInfo.haPeerId).exportConfigData();
	        			EZLogger.println("Got peerApp primaryId: "+peerApp.primaryPeerId+" appId: "+peerApp.id+" domainId "+peerApp.domainId);
	        			peerApp.primaryPeerId = 0;
	        			ApplianceManager.getInstance().fireEvent(new EObject(Const.CBE_APPLIANCE_UPDATE, new Date().getTime(), peerApp, 0L));
	        		}
	        	} catch (Exception e) { // Take no action
	        		EZLogger.println("StatusManager.configureHA(): Error updating secondary appliance.  " + e);
                    EZLogger.printStackTrace(e);
	        	}
	        	
	        	// The stored peer ID is cleared even if the split above threw an exception.
	        	clearPeerId = true;
    		}
    	} else {
    		DApplianceMgmtSettings mgmt = 
                NetAgent.getMgmtSettingsFromIDs(status.domainID, status.appID);
    		
    		if (hs.haPeerStatus != Const.HA_STATUS_PEER_ACTIVE) {
	    		// Try to find the management ip in the peer info
	    		primary = hs.haStatus == Const.HA_STATUS_PRIMARY || 
					   	 hs.haStatus == Const.HA_STATUS_PRIMARY_TAKEOVER;
	    			
	    		for (int i = 0; i < hs.haPeerPorts.length; i++) {
	    			if (mgmt.mgmtIp.equals(hs.haPeerPorts[i].ip)) {
	    				primary = hs.haStatus == Const.HA_STATUS_SECONDARY ||
							      hs.haStatus == Const.HA_STATUS_SECONDARY_TAKEOVER;
	    				break;
	    			}
	    		}

	    		// The peer counts as unknown when it cannot be identified: with mgmtMode 1, no
	    		// peer serial number; with mgmtMode 0, no peer ports, or several ports where the
	    		// first one has no usable IP.
	    		if ((mgmt.mgmtMode == Const.MGMT_MODE_SERIAL_NUMBER &&
	    				(hs.haPeerSerialNumber == null || hs.haPeerSerialNumber.equals(""))
	    			) || 
	    			(mgmt.mgmtMode == Const.MGMT_MODE_IP &&
						(hs.haPeerPorts.length == 0 || hs.haPeerPorts.length > 1 &&
						 (hs.haPeerPorts[0].ip == null || hs.haPeerPorts[0].ip.equals("0.0.0.0")))
			    	 )) {
	    			peerUnknown = true;
	    		}
    		} else {
	    		primary = hs.haStatus == Const.HA_STATUS_PRIMARY ||
						hs.haStatus == Const.HA_STATUS_PRIMARY_TAKEOVER;
    		}
    		
    		if (!peerUnknown) {
	    		DApplianceBasicInfo app = null;
	    		String newIp = null;
	    		String newSn = null;
	
	    		/*
	    		 * Try to retrieve an existing appliance for the secondary
	    		 */
	    		if (mgmt.mgmtMode == Const.MGMT_MODE_IP) {
		    		for (int i = 0; i < hs.localPorts.length; i++) {
		    			if (mgmt.mgmtIp.equals(hs.localPorts[i].ip)) {
		    				// Relies on localPorts and haPeerPorts using the same index for
		    				// matching ports.
		    				app = NetAgent.getApplianceFromIP(hs.haPeerPorts[i].ip);
		    				
		    				newIp = hs.haPeerPorts[i].ip;
		    				break;
		    			}
		    		}
		    		
		    		if (newIp == null) {
			    		for (int i = 0; i < hs.haPeerPorts.length; i++) {
			    			if (mgmt.mgmtIp.equals(hs.localPorts[i].ip)) {
			    				app = NetAgent.getApplianceFromIP(hs.localPorts[i].ip);
			    				
			    				newIp = hs.localPorts[i].ip;
			    				break;
			    			}
			    		}
		    		}
		    		
		    		if (newIp == null) {
	    				EZLogger.println("StatusManager.configureHA(): " +
    	    				"Error, the management IP does not match any local or peer IPs.");
		    		}
	    		} else {
					// In serial-number mode, the secondary is looked up by whichever serial number
					// is not the one already managed.
					if (mgmt.mgmtSn.equals(hs.haPeerSerialNumber)) {
		    			app = NetAgent.getApplianceFromSN(hs.haPeerSerialNumber);

		    			newSn = hs.haPeerSerialNumber;
					} else {
	    				app = NetAgent.getApplianceFromSN(hs.serialNumber);

	    				newSn = hs.serialNumber;
					}
	    		}
    		
                // Only the primary side creates or links the secondary. A secondary handshake only
                // records the peer ID.
                if (primary) {
                    if (app == null) {
                        // Must create
                        if (newIp != null || newSn != null) {
                            try {
                                ApplianceManager appMgr = ApplianceManager.getInstance();
                                DApplianceBasicInfo newApp = new DApplianceBasicInfo();            
                                Appliance pappl = ApplianceTbl.get(status.domainID, status.appID);
                                Vector applNames = ApplianceManager.getAllApplianceNames();
                                /*
                                 * First choice is to use the unused secSystemName,
                                 * second choice is to use default WG naming convention.
                                 */
                                if (ServerUtil.isEmpty(pappl.secSystemName) || applNames.contains(pappl.secSystemName)) {
                                	newApp.name = Utils.newName("WG", (Vector) appMgr.getAllDomainAppliances().getData());                	
                                }else{
                                	newApp.name = pappl.secSystemName;
                                }

                                newApp.type = status.applianceType;
                                newApp.model = new String(status.appInfo.model);
                                newApp.version = new String(status.appInfo.version);
                                
    	                		app = (DApplianceBasicInfo) appMgr.addApplianceToDomain(0, status.domainID, status.appID, newApp).getData();
                                
                                // The secondary copies the primary's management settings and
                                // replaces only the appliance ID, IP and serial number.
                                DApplianceMgmtSettings newMgmt = (DApplianceMgmtSettings) mgmt.clone();
                                newMgmt.applId = app.id;
                                newMgmt.mgmtIp = newIp;
                                newMgmt.mgmtSn = newSn;
                                
        	            		NetAgent.getInstance().setApplMgmtSettings(newMgmt);
                            } catch (Exception x) {
                                EZLogger.println("StatusManager.configureHa(): Error creating new secondary appliance.");
                                EZLogger.printStackTrace(x);
                            }
                        }
                    } else {
                        try {
                            ApplianceManager appMgr = ApplianceManager.getInstance();
                            
                            appMgr.assignPeerId(status.domainID, app.id, status.appID);
                        } catch (Exception x) {
                            EZLogger.println("StatusManager.configureHA(): Error updating secondary appliance.  " + x);
                            EZLogger.printStackTrace(x);
                        }
                    }
                }
                
                if (app != null) {
                    newPeerId = app.id;
                }
    		}
    	}
    	
    	boolean loginPeer = false;
    	
    	// A change in HA status is compared before the new value is stored. It is the only event
    	// that makes the peer a candidate for a new login.
    	if (status.appStatus.haStatus != hs.haStatus) {
    		loginPeer = true;
    	}

		synchronized (status) {
			status.appStatus.haStatus = hs.haStatus;
			status.appStatus.haPeerStatus = hs.haPeerStatus;
			status.appStatus.haPeerStatusReason = hs.haPeerStatusReason;
			
			if (clearPeerId) {
	    		status.appInfo.haPeerId = 0;
	    	} else {
				status.appInfo.haPeerId = newPeerId;
	    	}
			
			status.appInfo.haPrimary = primary;
			
            /*
             * Mark the serial number of the peer side with the suffix -PEER
             */
            if (status.appInfo.haPeerId > 0 
                    && (((status.appStatus.haStatus == Const.HA_STATUS_PRIMARY_TAKEOVER && 
                          !status.appInfo.haPrimary) ||
                        (status.appStatus.haStatus == Const.HA_STATUS_SECONDARY_TAKEOVER && 
                          status.appInfo.haPrimary ))
                    )) {
                // The suffix is added on every handshake that matches this condition. It is safe
                // from stacking because finishLogin sets the serial number again from hs right
                // before this call.
                status.appInfo.serialNumber = status.appInfo.serialNumber + "-PEER";
            }
		}
    	
    	// Return the peer if it needs to be logged in again
    	DApplianceStatus peerStatus = this.getStatus(status.domainID, status.appInfo.haPeerId);
    	
    	// The peer is not returned when it is the appliance that triggered this login. This keeps
    	// the two peers from triggering each other's login back and forth.
    	if (loginPeer && peerStatus != null && peerStatus.appID != triggerId) {
    		return peerStatus;
    	}
    	
    	return null;
    }
    
    
    //////////////////////////////////////////////////////////////////
	//                     Status Management
	//////////////////////////////////////////////////////////////////    
    
    /**
     * Get a COPY of the Vector of DApplianceStatus objects maintained by the
     * StatusManager.
     *
     * @return The copy of the vector.
     */
    public Vector getStatusVectorCopy() {
    	Vector v = null;
		synchronized(applStatusVector) {
			// The clone is made while holding the vector lock, so callers can iterate over it
			// while the original changes.
			v = (Vector) applStatusVector.clone();
		}
		return v;
    }
    
    /**
	 * Returns the internal vector that stores the statuses of
	 * all appliances.
	 *
	 * @return the vector of statuses.
     */
    public Vector getStatusVector() {
    	// This returns the live vector. Callers must synchronize on it while iterating.
    	return this.applStatusVector;
    }
    
    /**
     * Returns a clone copy of the DApplianceStatus object of the given
     * appliance.
     *
     * @param domainID The domain ID. By default, 0
     * @param appID The appliance ID.
     *
     * @return The DApplianceStatus object, null if unknown.
     */
    public DApplianceStatus getStatusCopy(long domainID, long appID) {
        DApplianceStatus status = this.getStatus(domainID, appID);
        if (status == null) {
        	return null;
        }
        
        DApplianceStatus statusCopy = null;
        try {
            // The caller gets a clone, so reading appStatus or appInfo from it does not need the
            // status lock.
            statusCopy = (DApplianceStatus) status.clone();
        } catch (CloneNotSupportedException x) {
            EZLogger.println("StatusManager.getStatusCopy(): Clone not supported exception.");
            return null;
        }
        
        return statusCopy; 
    }
    
    public void setAppProfileDoc(long domainID, long appID, Document doc) {
    	DApplianceStatus status = this.getStatus(domainID, appID);
        if (status == null) {
        	throw new RuntimeException("Appliance " + appID + 
        			" does not exist in the StatusManager");
        }
        
        // Throws if the appliance is unknown, unlike the getters, which return null.
        status.appProfileDoc = doc;
    }

    public DApplianceRTStatus getApplianceStatus(long domainID, long appID) {
        DApplianceStatus das = this.getStatusCopy(domainID, appID);
        return das != null ? das.appStatus : null;
    }

    public DApplianceRTInfo getApplianceInfo(long domainID, long appID) {
        DApplianceStatus das = this.getStatusCopy(domainID, appID);
        return das != null ? das.appInfo : null;
    }


    //////////////////////////////////////////////////////////////////
	//                     ApplianceListener interface
	//////////////////////////////////////////////////////////////////
  

	/**
     * Called when an appliance is added, updated or removed.
     *
     * @param event The appliance event.
     */
    public void addEObject(EObject event) {
        DApplianceBasicInfo appl = (DApplianceBasicInfo) event.getData();
    	
		// Deletion (type 2) is handled for every appliance. Add (1) and update (4) are handled
		// only for appliances that are connectable or send heartbeats.
		if (event.getType() == Const.CBE_APPLIANCE_DELETED) {
			this.applianceDeleted(appl);
		} else if (Appliance.isConnectable(appl) || Appliance.expectsHeartbeats(appl)) {
			switch (event.getType()) {
				case Const.CBE_APPLIANCE_ADDED: 
					this.applianceAdded(appl);
					break;
				case Const.CBE_APPLIANCE_UPDATE: 
					this.updateApplName(appl);
					break;

			}
		}
    }
    

	/**
	 * Called when a new appliance is added.  Adds the appliance to the list.
	 */
	public void applianceAdded(DApplianceBasicInfo appl) {
		this.loginAppliance(appl);
	}

	/**
	 * Removes an appliance from the StatusManager.
	 */
	public void applianceDeleted(DApplianceBasicInfo appl) {
		String key = appl.domainId+":"+appl.id;
		DApplianceStatus stat = (DApplianceStatus) this.applStatusTable.remove(key);
		if (stat != null) {
			synchronized(this.applStatusVector) {
				this.applStatusVector.remove(stat);
			}
			
			synchronized(this.applInfoVector) {
				this.applInfoVector.remove(stat);
			}
		}
		
		// Remove the listeners registered for this appliance
		this.statusHandler.removeStatusListener(key);
		this.infoHandler.removeInfoListener(key);
		
        // Remove from snTable 
        if (stat != null) {
            // Passing a null status with newSn "" only removes the old key and never puts a value.
            this.updateSnTable(null, stat.appInfo.serialNumber, "");
        }
		
		CapabilityManager.getInstance().removeCapability(appl.domainId, appl.id);
	}
    
	/**
	 * Updates the appliance name. Sends an RTInfo change.
	 */
	public void updateApplName(DApplianceBasicInfo appl) {
	    DApplianceStatus stat = this.getStatus(appl.domainId, appl.id);
	    
	    // Nothing happens if the name has not changed, so no extra info event is sent.
	    if (stat == null || appl.name.equals(stat.appInfo.applianceName)) {
	        return;
	    }

        synchronized(stat) {
            stat.appInfo.applianceName = appl.name;
            stat.appStatus.applianceName = appl.name; 
        }
    
		this.infoHandler.infoChanged(stat);
	}
    
    /**
     * Updates the management IP of an existing appliance.
     */
    public void mgmtSettingsChanged(DApplianceMgmtSettings mgmtSettings) {
		DApplianceStatus status = this.getStatus(mgmtSettings.domainId, mgmtSettings.applId);
		
		if (status == null) {
        	EZLogger.println("StatusManager.mgmtSettingsChanged(): Unknown appliance " +
        			"did=" + mgmtSettings.domainId + ", appid=" + mgmtSettings.applId);
            return;
		}

		if (status.appStatus.availability == Const.AVAIL_MANAGEMENT_IP_CONFLICT) {
			// Don't allow any updates on this appliance
			return;
		}
		
		boolean relogin = false;
		boolean statusChanged = false;
		synchronized (status) {
			// Notification received, so update the entry
			String oldIP = status.ipAddr;
			
			status.ipAddr = mgmtSettings.mgmtIp;
			
			// An IP that disappears sets availability 5 and sends notifications but no login. An
			// IP that changes sets 3 and logs in again. The same IP changes nothing.
			if (status.ipAddr == null || status.ipAddr.equals("")) {
				// Somehow, there is no longer a management IP.
				status.appStatus.availability = Const.AVAIL_INVALID_MGMT_IP;
				this.makeStatusUnknown(status);				
				statusChanged = true;
			} else if (!status.ipAddr.equals(oldIP)) {
				// New management IP, log in again
				status.appStatus.availability = Const.AVAIL_NEVER_CONTACTED;
				this.makeStatusUnknown(status);				
				
				relogin = true;
			}
		}

		// For this case, don't hold the lock when this is called
		if (relogin) {
			this.statusChanged(status);
			this.infoChanged(status);
			// Do this outside of the synchronized block
			this.loginAppliance(status, true);
		} else if (statusChanged) {
			this.statusChanged(status);
			this.infoChanged(status);
		}
    }

    
    /**
     * If the appliance has a not null IP address, then try to login the 
     * appliance. Otherwise, update its availability and reset its status.
     */
    public void updateAppliance(DApplianceStatus status) {
    	
        // This takes no lock, unlike mgmtSettingsChanged, and does not check whether a login is
        // already in progress.
        if (status.ipAddr == null || status.ipAddr.equals("")) {
        	// Somehow, there is no longer a management IP.
        	status.appStatus.availability = Const.AVAIL_INVALID_MGMT_IP;
	        this.makeStatusUnknown(status);
        } else {
		    ThreadPool threadPool = LightServer.getThreadPool();
		    
		    threadPool.execute(new LoginTask(status, 
		    		false, status.appStatus.availability));
        }
    }
    
	/**
	 * Send the status changed event to everyone interested.
	 * <p>
	 * Locks may be obtained within this method, so any locks (on status,
	 * snTable for example) should be dropped before calling.
	 */
	public void statusChanged(DApplianceStatus status) {
		this.statusHandler.statusChanged(status);
	}
	
	/**
	 * Send the info changed event to everyone interested.
	 * <p>
	 * Locks may be obtained within this method, so any locks (on status,
	 * snTable for example) should be dropped before calling.
	 */
	public void infoChanged(DApplianceStatus status) {
		this.infoHandler.infoChanged(status);
	}
	
	/**
	 * Add a status log entry.
	 */
	public void addContactLogEntry(long[] ids, String entry) {
		DApplianceStatus status = this.getStatus(ids[0], ids[1]);
		
		if (status == null) {
        	EZLogger.println("StatusManager.addContactLogEntry(): Unknown appliance " +
        			"did=" + ids[0] + ", applId=" + ids[1]);
            return;
		}
		
		this.addContactLogEntry(status, entry);
	}
		
    /**
     * Save a log entry of the contact.
     *
     * @param status The status of the appliance.
     * @param entry The entry.
     */
    public void addContactLogEntry(DApplianceStatus status, String entry) {
    	this.infoHandler.addContactLogEntry(status, entry);
    }
	
	
	public RObject trackApplianceRTStatus(long sid, DApplianceBasicInfo app) {
		return this.statusHandler.trackApplianceRTStatus(sid, app.id);
	}

	public RObject trackAllApplianceRTStatuses(long sid) {
		return this.statusHandler.trackAllApplianceRTStatuses(sid);
	}
	
	public RObject stopTrackAllStatuses(long sid) {
		return this.statusHandler.stopTrackAllStatuses(sid);
	}

	public RObject trackApplianceRTInfo(long sid, DApplianceBasicInfo app) {
		return this.infoHandler.trackApplianceRTInfo(sid, app.id);
	}

	public RObject trackAllApplianceRTInfos(long sid) {
		return this.infoHandler.trackAllApplianceRTInfos(sid);
	}
	
	public RObject stopTrackAllInfos(long sid) {
		return this.infoHandler.stopTrackAllInfos(sid);
	}
	
	/**
	 * Passes a received heartbeat to the status handler.
	 */
	public void heartBeatReceived(HeartBeat n) {
		this.statusHandler.heartBeatReceived(n);
	}
	
	public void portStatusReceived(PortStatusNotif n) {
		this.statusHandler.portStatusReceived(n);
	}
    
    public void portStatusReceived(long[] ids, int portId, int portStatus) {
        this.statusHandler.portStatusReceived(ids, portId, portStatus, -1);
    }


	public void haStatusReceived(HaStatusNotif n) {
		this.statusHandler.haStatusReceived(n);
	}
	
	public void cmmRestartedReceived(CmmRestartedNotif n) {
		this.statusHandler.cmmRestartedReceived(n);
	}
    
    //////////////////////////////////////////////////////////////////
	//                     Management Conflict
	//////////////////////////////////////////////////////////////////
  
    
    /**
     * Check if the given appliance is in the management conflict state.
     */
    public boolean isManagementConflict(long did, long applId) {
        DApplianceStatus status = this.getStatus(did, applId);
        
        if (status == null) {
        	EZLogger.println("StatusManager.isManagementConflict(): Unknown appliance " +
        			"did=" + did + ", applId=" + applId);
            return false;
        }
        
        return (status.appStatus.availability == Const.AVAIL_MANAGEMENT_IP_CONFLICT);
    }
    
    
    /**
     * Set the management conflict status of the given appliance. Generates an
     * event so that the interface updates.
     */
    public void setManagementConflict(long did, long applId, boolean state) {
        DApplianceStatus status = this.getStatus(did, applId);
        
        if (status == null) {
        	EZLogger.println("StatusManager.setManagementConflict(): Unknown appliance " +
        			"did=" + did + ", applId=" + applId);
            return;
        }

        synchronized(status) {   
			// Update status (heartbeats received are left unchanged)
			if (state) {
			    // Leaving the conflict resets availability to 3 and does not start a new login.
			    status.appStatus.availability = Const.AVAIL_MANAGEMENT_IP_CONFLICT;
			} else {
				status.appStatus.availability = Const.AVAIL_NEVER_CONTACTED;
			}

			status.appStatusCounts.statusChanges++;
        }
        
		this.statusChanged(status);
    }
    
    /*
     * Mismatch detection.
     */
    
    public boolean detectMismatch(DApplianceStatus status) {
    	DApplianceConfigInfo appl = null;
    	
    	try {
	    	Appliance a = ApplianceTbl.get(status.domainID, status.appID);
	    	appl = a.exportConfigData();
    	} catch(Exception e) {
        	EZLogger.println("StatusMananger.detectMismatch(): Error retrieving " +
        			"appliance " + status.appInfo.applianceName + " (dom=" + 
        			status.domainID + ", id=" + status.appID + ").");
        	
        	return false;
    	}
    	
		return this.detectMismatch(status, appl);
    }
    
    /*
     * This method assumes you are holding a lock to the status object.
     */
    public boolean detectMismatch(DApplianceStatus status, DApplianceConfigInfo appl) {
		boolean ret = false;
    	
		Appliance appliance = 
            ApplianceTbl.get(appl.domainId, appl.id);
		/*
		 * Only compare connectable appliances in one of the availability
		 * states where a handshake has been received.
		 */
		if ((status.appStatus.availability != Const.AVAIL_CONTACTED &&
                status.appStatus.availability != Const.AVAIL_OUT_OF_CONTACT_SHORT &&
                status.appStatus.availability != Const.AVAIL_INITIAL_CONTACT) || 
                !appliance.isConnectable()) {
			return false;
		}
		
		if (!ProductTable.compareModels(appl.type, appl.model, status.appInfo.model)) {
			ret = true;
        	EZLogger.println("StatusMananger: Mismatch model number " +
        			"for appliance " + status.appInfo.applianceName + " (dom=" + 
        			status.domainID + ", id=" + status.appID + ").");
		}

		// The argument order differs from compareModels above: the runtime version comes first.
		if (!ProductTable.compareVersions(appl.type, status.appInfo.version, appl.version)) {
			ret = true;
        	EZLogger.println("StatusMananger: Mismatch release number " +
        			"for appliance " + status.appInfo.applianceName + " (dom=" + 
        			status.domainID + ", id=" + status.appID + ").");
		}
		
		if (appl.profileVersion != status.appInfo.policyVersion) {
			ret = true;
        	EZLogger.println("StatusMananger: Mismatch policy version " +
        			"for appliance " + status.appInfo.applianceName + " (dom=" + 
        			status.domainID + ", id=" + status.appID + ").");
		}
		
		return ret;
    }

    public boolean disableLoginTask(long domainID, long appID) {
		DApplianceStatus status = this.getStatus(domainID, appID);
		
		if (status == null) {
			// An unknown appliance counts as successfully disabled.
			return true;
		} 
		
		long waitTime = 0;

		// The wait is polled once per second for up to 100 seconds, which is 100 checks. Returning
		// true leaves loginInProgress set, so the caller must later call enableLoginTask.
		while (waitTime < TOTAL_LOGIN_WAIT_TIME) {
			// Check if status object is locked by login task
			if (status.loginInProgress == false) {
				// Setting the flag blocks loginAppliance from queuing a LoginTask until
				// enableLoginTask clears it.
				status.loginInProgress = true;
				return true;			
			} else { 
				// Continue waiting
				try {
					Thread.currentThread().sleep(LOGIN_WAIT_TIME);
				} catch (Exception ex) {
				}
				waitTime += LOGIN_WAIT_TIME;
				EZLogger.println("Waiting... there is login task");
			}
		}			
		
		return false;						
	}

    public void enableLoginTask(long domainID, long appID) {
		DApplianceStatus status = this.getStatus(domainID, appID);
		
		if (status != null) {
			// Clears the flag that disableLoginTask set and starts a fresh login without moving
			// the timestamps.
			status.loginInProgress = false; 

			this.loginAppliance(status, false);
		}
	}
    
	/**
	 * Get the DApplianceStatus for this appliance.  If the status does not
	 * yet exist in the hash map, null will be returned.
	 *
	 * @param domainID The domain ID. By default, 0.
	 * @param appID The appliance ID.
	 *
	 * @return The DApplianceStatus object.
	 */
	protected DApplianceStatus getStatus(long domainID, long appID) {
        return (DApplianceStatus)applStatusTable.get(domainID + ":" + appID);
	}
	
	//////////////////////////////////////////////////////////////////
	//                     Monitoring Interval
	//////////////////////////////////////////////////////////////////

	/**
	 * Get the polling interval for the specified appliance.
	 * Always returns 0.
	 *
	 * @param sid The session ID.
	 * @param applId The ApplianceManager ID.
	 */  
	public RObject getAppliancePollingInterval(long sid, long applId) {		
		// These polling APIs return fixed values. Polling is driven only by pollInterval and
		// HS_INTERVAL.
		return new RObject(new Long(0));
	}

	/**
	 * Get the polling intervals for the specified appliances.
	 * Always returns an empty vector.
	 */  
	public RObject getAppliancesPollingIntervals(long sid, Vector applIds) {		
		return new RObject(new Vector());
	}
	
	/**
	 * Set the polling interval of the specified appliances. Does nothing.
	 * @param applIds  @see DApplianceConfigInfo.id
	 * @param interval the interval
	 */
	public RObject setAppliancesPollingInterval(long sid, Vector applIds, long interval) {		
		return new RObject();
	}    
	
    /**
     * Return the default polling interval.
     */    
    public RObject getDefaultPollingInterval(long sid) {
    	return new RObject(new Long(HS_INTERVAL));
    }
    
    /**
     * Change polling interval in the applInfoVector.
     */    
    private void changePollingInterval(long id, long interval) {
		for (int i = 0; i < applInfoVector.size(); i++) {
			DApplianceStatus das = (DApplianceStatus) applInfoVector.elementAt(i);
			
			// Matches only on appID, so the first entry with that ID in any domain is changed.
			if (das.appID == id) {
				das.pollInterval = interval;
   				das.appStatusTimes.nextHS = 
					System.currentTimeMillis() + getRealPollingInterval(interval);

				// If new polling interval, move to correct place
   				if (applInfoVector.remove(das)) {
	                addToInfoVectorByHandshakeTime(das);
   				}
				break;
			}
		}
    }
    
	/**
	 * Add the DApplianceStatus to the applInfoVector in the proper
	 * position based on the polling interval.  The insertion will
	 * have the longer intervals near the end of the Vector and the
	 * shorter intervals near the beginning of the Vector.  This 
	 * method uses the default poll interval if the current DApp-
	 * lianceStatus has one of <= 0.
	 */
	public void addToInfoVectorByInterval(DApplianceStatus status) {
		if (applInfoVector == null || status == null) return;
		
		// Put in correct place based on interval
		synchronized(applInfoVector) {
			boolean found = false;
			// A pollInterval <= 0, including the -1 set after the last retry, sorts as
			// HS_INTERVAL.
			long inputInterval = getRealPollingInterval(status.pollInterval);
			
			for(int i = 0; i < applInfoVector.size(); i++) {
				DApplianceStatus das = (DApplianceStatus) applInfoVector.elementAt(i);
				long compareInterval = getRealPollingInterval(das.pollInterval);
				
				// A strict less-than places an entry after others with the same interval. Equal
				// intervals therefore keep their insertion order.
				if (inputInterval < compareInterval) {
					found = true;
					applInfoVector.insertElementAt(status, i);
					break;
				}
			}
			
			if (!found) {
				applInfoVector.add(status);
			}
		}	
	}
	
	
	/**
	 * Add the DApplianceStatus to the applInfoVector in the proper
	 * position based on the handshake time.  The insertion will
	 * have the farther out times near the end of the Vector and 
	 * the sooner times near the beginning of the Vector.  
	 */
	public void addToInfoVectorByHandshakeTime(DApplianceStatus status) {
		if (applInfoVector == null || status == null) return;
		
		// Put in correct place based on handshake time
		synchronized(applInfoVector) {
			boolean found = false;
			long inputHS = status.appStatusTimes.nextHS;
			
			for(int i = 0; i < applInfoVector.size(); i++) {
				DApplianceStatus das = (DApplianceStatus) applInfoVector.elementAt(i);
				long compareHS = das.appStatusTimes.nextHS;
				
				// A strict less-than means equal handshake times keep the order in which they were
				// inserted.
				if (inputHS < compareHS) {
					found = true;
					applInfoVector.insertElementAt(status, i);
					break;
				}
			}
			
			if (!found) {
				applInfoVector.add(status);
			}
		}	
	}
	
	/**
	 * Returns the input interval unless it is <= 0, in which case
	 * it returns the default handshake interval.
	 */
	public static long getRealPollingInterval(long value) {
		if (value <= 0) {
			// Example: 0 or -1 gives HS_INTERVAL, and 30000 stays 30000.
			return HS_INTERVAL;
		} else {
			return value;
		}
	}
	
	/**
	 * Prints the contents of the information vector.
	 */
	public void printInfoVector() {
		if (this.applInfoVector == null) {
			return;
		}
		
		EZLogger.println("CURRENT  INFO VECTOR:");
		
		for (int i = 0; i < applInfoVector.size(); i++) {
			DApplianceStatus das = (DApplianceStatus) applInfoVector.elementAt(i);
			EZLogger.println(das.appInfo.applianceName + 
				": poll="+das.pollInterval+
				"  nextHS="+new Date(das.appStatusTimes.nextHS).toString());	
		}			
	}
    
}
