/*
 * Runs a daemon thread that repeatedly pulls batches of event objects for one session from the
 * account manager and replays each one on the Swing event thread. There, dispatch drops events
 * whose source sid equals this one's, except deploy-status events, and routes the rest by type
 * code to a fire method for that category. Each fire method walks its own Vector of listeners in
 * registration order. It calls the listener method that matches the event type, passing the event
 * time and the data cast to the type that method expects. Listeners join and leave through
 * synchronized add/remove pairs that keep each Vector free of duplicates.
 */
package com.welnofen.cpm.client.callback;

import com.welnofen.cpm.rmi.Const;
import com.welnofen.cpm.rmi.DAddress;
import com.welnofen.cpm.rmi.DAlarm;
import com.welnofen.cpm.rmi.DAlarmState;
import com.welnofen.cpm.rmi.DApplianceBasicInfo;
import com.welnofen.cpm.rmi.DApplianceConfigInfo;
import com.welnofen.cpm.rmi.DApplianceContactLogEntry;
import com.welnofen.cpm.rmi.DApplianceGroup;
import com.welnofen.cpm.rmi.DApplianceMgmtSettings;
import com.welnofen.cpm.rmi.DApplianceRTInfo;
import com.welnofen.cpm.rmi.DApplianceRTStatus;
import com.welnofen.cpm.rmi.DBatch;
import com.welnofen.cpm.rmi.DBatchLogEntry;
import com.welnofen.cpm.rmi.DDeployStatus;
import com.welnofen.cpm.rmi.DProfile;
import com.welnofen.cpm.rmi.DTDomain;
import com.welnofen.cpm.rmi.EObject;
import com.welnofen.cpm.rmi.IAccountManager;
import com.welnofen.cpm.rmi.RObject;
import com.welnofen.cpm.util.EZLogger;

import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 *Various event Manager can register to call back with this object.
 *It is used to dispatch all events.
 */


public class CBCenter extends Thread implements Const{
	/**
	 * Identifier sent to grabEObjects on every poll, and compared in dispatch with each event's
	 * source sid.
	 */
	long sid; 
	IAccountManager accountManager; 
	/**
	 * Loop flag, set true when run starts and cleared by stopCBCenter or serverLost. It is checked
	 * before each poll and before posting each event of a batch, so a stop skips the rest of the
	 * current batch.
	 */
	boolean cont; 


	/**
	 * Only stores the sid and the manager; polling begins when start() runs run(). The thread is a
	 * daemon, so it does not keep the JVM alive on its own.
	 */
	public CBCenter(long sid, IAccountManager accountManager){
		super("CBCenter");
		this.sid = sid;
		this.accountManager = accountManager;
		setDaemon(true);
	} 
	
	/**
	 * Turns an event's type code into the name of its Const constant for log lines; an unmapped
	 * code n gives "type n". It has no effect on routing.
	 */
	public static String getEOName(EObject eo)
	{
		switch(eo.getType())
		{
		case CBE_APPLIANCE_ADDED: return "CBE_APPLIANCE_ADDED";
		case CBE_APPLIANCE_DELETED: return "CBE_APPLIANCE_DELETED";
		case CBE_APPLIANCE_NOTRACKING: return "CBE_APPLIANCE_NOTRACKING";
		case CBE_APPLIANCE_UPDATE: return "CBE_APPLIANCE_UPDATE";
		case CBE_APPLIANCE_MGMT_SETTINGS_UPDATED: return "CBE_APPLIANCE_MGMT_SETTINGS_UPDATED";
		case CBE_STATUS_CHANGED: return "CBE_STATUS_CHANGED";
		case CBE_STATUS_NOTRACKING: return "CBE_STATUS_NOTRACKING";
		case CBE_STATUS_ALL_NOTRACKING: return "CBE_STATUS_ALL_NOTRACKING";
		case CBE_INFO_CHANGED: return "CBE_INFO_CHANGED";
		case CBE_INFO_NOTRACKING: return "CBE_INFO_NOTRACKING";
		case CBE_INFO_ALL_NOTRACKING: return "CBE_INFO_ALL_NOTRACKING";
		case CBE_INFO_NEW_CONTACT_LOG_ENTRY: return "CBE_INFO_NEW_CONTACT_LOG_ENTRY";
		
		case CBE_ALARM_ADDED: return "CBE_ALARM_ADDED";
		case CBE_ALARM_CHANGED: return "CBE_ALARM_CHANGED";
		case CBE_ALARM_PURGED: return "CBE_ALARM_PURGED";
		case CBE_ALARM_NOTRACKING: return "CBE_ALARM_NOTRACKING";
  
		case CBE_APPLIANCE_GROUP_ADDED: return "CBE_APPLIANCE_GROUP_ADDED";
		case CBE_APPLIANCE_GROUP_DELETED: return "CBE_APPLIANCE_GROUP_DELETED";
		case CBE_APPLIANCE_GROUP_CHANGED: return "CBE_APPLIANCE_GROUP_CHANGED";
		case CBE_TDOMAIN_ADDED:  return "CBE_TDOMAIN_ADDED";
		case CBE_TDOMAIN_DELETED:  return "CBE_TDOMAIN_DELETED";
		case CBE_TDOMAIN_CHANGED:  return "CBE_TDOMAIN_CHANGED";
		case CBE_DEPLOY_STATUS_CHANGED: return "CBE_DEPLOY_STATUS_CHANGED";
		case CBE_DISPLAY_MESSAGE: return "CBE_DISPLAY_MESSAGE";
		case CBE_APPLIANCE_ADDRESS_CHANGED: return "CBE_APPLIANCE_ADDRESS_CHANGED"; 
		case CBE_ADDRESS_GROUP_CHANGED: return "CBE_ADDRESS_GROUP_CHANGED"; 
		case CBE_BATCH_ADDED: return "CBE_BATCH_ADDED";
		case CBE_BATCH_DELETED: return "CBE_BATCH_DELETED"; 
		case CBE_BATCH_CHANGED: return "CBE_BATCH_CHANGED"; 
		case CBE_BATCH_STOPPED: return "CBE_BATCH_STOPPED"; 
		case CBE_BATCH_LOG_ADDED: return "CBE_BATCH_LOG_ADDED";
		case CBE_RT_PRODUCT_ENTRY_CHANGED: return "CBE_RT_PRODUCT_ENTRY_CHANGED";
		case CBE_RT_CERTIFICATE_CHANGED: return "CBE_RT_CERTIFICATE_CHANGED";
		case CBE_RT_LICENSE_CHANGED: return "CBE_RT_LICENSE_CHANGED";
		case CBE_CFG_PRODUCT_ENTRY_CHANGED: return "CBE_CFG_PRODUCT_ENTRY_CHANGED";
		case CBE_CFG_CERTIFICATE_CHANGED: return "CBE_CFG_CERTIFICATE_CHANGED";
		case CBE_RT_PROFILE_CHANGED: return "CBE_RT_PROFILE_CHANGED";
		case CBE_RT_PROFILE_NOTRACKING: return "CBE_RT_PROFILE_NOTRACKING";
		case CBE_RT_PROFILE_ALL_NOTRACKING: return "CBE_RT_PROFILE_ALL_NOTRACKING";
		
		
		default: return "type "+eo.getType();
		}
	} 

	/**
	 * Each pass asks the server for pending events and posts each one to the Swing event thread as
	 * its own task, so listeners run there in the order received. A negative rc is logged and the
	 * loop polls again at once. Any exception thrown here, from the remote call or from a cast, is
	 * treated as a lost server and ends the loop. Exceptions raised by listeners happen later on
	 * the event thread and do not stop polling.
	 */
	public void run(){ 
		cont = true; 

		while(cont){ 
			try{
				RObject ro = accountManager.grabEObjects(sid);
				if( ro.getRc()>= 0) {
					// The cast expects every non-negative rc to carry a Vector of EObjects;
					// anything else throws and ends the loop through serverLost.
					Vector events = (Vector) ro.getData();
					for(int i=0;i<events.size() && cont; i++) {
						EObject eo = (EObject) events.elementAt(i);
						EZLogger.println("received EO: "+getEOName(eo));
						CBEventProc ep = new CBEventProc( eo);
						// invokeLater queues the task and returns, so this thread goes straight
						// back to polling without waiting for the listeners.
						SwingUtilities.invokeLater(ep);
					}
				} else {
					EZLogger.println("grab events failed, rc="+ro.getRc());
				}
			} catch(Exception e){ 
				serverLost();
			}
		} 
		EZLogger.println("CBCenter stopped.");
	} 

	/**
	 * Clears the flag and interrupts the thread; the loop exits at its next check of cont, after
	 * the current remote call returns or throws.
	 */
	public void stopCBCenter(){
		cont = false; 
		interrupt();
	} 

	/**
	 * Only logs and clears the flag; the polling thread then leaves its loop and prints its final
	 * line.
	 */
	public void serverLost(){
		EZLogger.println("****** Server lost connection!!!!!");
		cont = false; 
	} 
	
	/**
	 * Carries one event onto the event thread; dispatch is called only from here, so it always
	 * runs there and never on the polling thread.
	 */
	private class CBEventProc implements Runnable {
		private EObject eo;
		CBEventProc(EObject eo) {
			this.eo = eo;
		}
		public void run() {	
			dispatch(eo);
		}
	}
 
	
	public static String SERVER_LOST_CONNECTION = "Connection to the server is lost. Click OK to exit.";
	public static String SERVER_RESTORED = "Restore completed and CPM Client will be closed. Click OK to exit.";

	
	/**
	 * Current exit text, starting as SERVER_LOST_CONNECTION; setExitMessage replaces it, for
	 * example with SERVER_RESTORED.
	 */
	private static String exitMessage = SERVER_LOST_CONNECTION;
	public static void setExitMessage(String s) { 
		exitMessage = s;
	}

	
	/**
	 * Decides for each event whether listeners see it and which fire method handles it. The
	 * deploy-status check must stay ahead of the sid check: if the two were swapped, this
	 * session's own deploy-status events would be dropped.
	 */
	private void dispatch(EObject eo) {
		
		//deploy status is dispatched even when it comes from this session
		if(eo.getType()==CBE_DEPLOY_STATUS_CHANGED) { 
			EZLogger.println("dispatched EO: "+getEOName(eo));
			fireDeployStatusEvent(eo);
			return;
		}
		
		//other events originating from this session are ignored
		if(eo.getSrcSid()==sid) { 
			EZLogger.println("dropped EO: "+getEOName(eo));
			return;
		}
		
		EZLogger.println("dispatched EO: "+getEOName(eo));
		// Type codes with no case here, such as CBE_STATUS_ALL_NOTRACKING or
		// CBE_INFO_ALL_NOTRACKING, reach default and are only logged.
		switch(eo.getType()) {
			case CBE_APPLIANCE_ADDED:
			case CBE_APPLIANCE_DELETED:
			// CBE_APPLIANCE_NOTRACKING is routed on, but fireApplianceEvents has no case for it,
			// so no listener method is called.
			case CBE_APPLIANCE_NOTRACKING:
			case CBE_APPLIANCE_UPDATE:
			case CBE_APPLIANCE_MGMT_SETTINGS_UPDATED: 
				fireApplianceEvents( eo);
				break;
	
			case CBE_STATUS_CHANGED: 
			// CBE_STATUS_NOTRACKING falls to the default branch of fireStatusEvents, which logs it
			// once per registered listener.
			case CBE_STATUS_NOTRACKING:
				fireStatusEvents( eo);
				break;
	
			case CBE_INFO_CHANGED: 
			case CBE_INFO_NEW_CONTACT_LOG_ENTRY:
				fireInfoEvents( eo);
				break;
 
			case CBE_ALARM_ADDED:
			case CBE_ALARM_CHANGED:
			case CBE_ALARM_PURGED:
			case CBE_ALARM_NOTRACKING:
				fireAlarmEvents(eo);
				break;
 
	  
			case CBE_APPLIANCE_GROUP_ADDED:
			case CBE_APPLIANCE_GROUP_DELETED:
			case CBE_APPLIANCE_GROUP_CHANGED:
				fireApplianceGroupEvents(eo);
				break;
	   
			case CBE_TDOMAIN_ADDED:
			case CBE_TDOMAIN_DELETED:
			case CBE_TDOMAIN_CHANGED:
				fireTDomainEvents(eo);
				break; 
	   
			// fireDispMsgEvent throws a RuntimeException, which leaves dispatch on the event
			// thread; the polling thread is not affected.
			case CBE_DISPLAY_MESSAGE:
				fireDispMsgEvent(eo);
				break;
	
			case CBE_APPLIANCE_ADDRESS_CHANGED:
			case CBE_ADDRESS_GROUP_CHANGED:
				fireAddressEvent(eo);
				break;
	
		
			case CBE_BATCH_ADDED:
			case CBE_BATCH_DELETED:
			case CBE_BATCH_CHANGED:
			case CBE_BATCH_STOPPED: 
				fireBatchEvent(eo);
				break;
			
			case CBE_BATCH_LOG_ADDED:
				fireBatchLogEvent(eo);
				break;
			
			// The code passed on is fixed per event type: runtime product entry 1, certificate 2,
			// license 3, and configuration product entry 1, certificate 2. Listeners get it
			// together with the whole EObject.
			case CBE_RT_PRODUCT_ENTRY_CHANGED:
				   fireRTCapabilityEvent(1, eo);
				   break;
				
			case CBE_RT_CERTIFICATE_CHANGED:
				   fireRTCapabilityEvent(2, eo);
				   break;
				   
			case CBE_RT_LICENSE_CHANGED:
				   fireRTCapabilityEvent(3, eo);
				   break;
				   
			case CBE_CFG_PRODUCT_ENTRY_CHANGED:
				   fireCfgCapabilityEvent(1, eo);
				   break;
				
				case CBE_CFG_CERTIFICATE_CHANGED:
				    fireCfgCapabilityEvent(2, eo);
				    break;
				
            case CBE_RT_PROFILE_CHANGED:
            case CBE_RT_PROFILE_NOTRACKING:
            case CBE_RT_PROFILE_ALL_NOTRACKING:
            	fireApplianceProfileEvent(eo);
            	break;
            	
			default:
				EZLogger.println("CBCenter.dispacth(): Unknown event "+eo);
				break;
		}
	}
 
	/**
	 * The data cast depends on the type: DApplianceBasicInfo for added and deleted,
	 * DApplianceConfigInfo for update, DApplianceMgmtSettings for management settings. A failing
	 * cast throws before any listener method is called.
	 */
	private void fireApplianceEvents(EObject eo){
		for(int i=0;i<appliancesCBListeners.size();i++){ 
			AppliancesCBListener l = (AppliancesCBListener)appliancesCBListeners.elementAt(i);
			switch(eo.getType()) {
				case CBE_APPLIANCE_ADDED:
					l.applianceAdded(eo.getTime(),(DApplianceBasicInfo) eo.getData());
					break;
					
				case CBE_APPLIANCE_DELETED:
					l.applianceDeleted(eo.getTime(),(DApplianceBasicInfo) eo.getData());
					break;
					
				case CBE_APPLIANCE_UPDATE:
					l.applianceUpdated(eo.getTime(),(DApplianceConfigInfo) eo.getData());
					break;
				
				case CBE_APPLIANCE_MGMT_SETTINGS_UPDATED:
					l.applianceMgmtSettingsUpdated(eo.getTime(),(DApplianceMgmtSettings) eo.getData());
					break;
			}
		} 
	} 
 
	/**
	 * Only CBE_STATUS_CHANGED reaches listeners, with DApplianceRTStatus data. Any other type is
	 * logged inside the loop, so with three listeners it is logged three times.
	 */
	private void fireStatusEvents(EObject eo){
		for(int i=0;i<statusCBListeners.size();i++){ 
			StatusCBListener l = (StatusCBListener)statusCBListeners.elementAt(i);
			switch(eo.getType()) {
				case CBE_STATUS_CHANGED:
					l.statusChanged(eo.getTime(),(DApplianceRTStatus)eo.getData());
					break;
					
				default:
					EZLogger.println("CBCenter.fireStatusEvents(): Unknown event "+eo.getType());
					break;
			}
		} 
	}
	
	/**
	 * Passes DApplianceRTInfo for info changes and DApplianceContactLogEntry for new contact log
	 * entries.
	 */
	private void fireInfoEvents(EObject eo){
		for(int i=0;i<infoCBListeners.size();i++){ 
			InfoCBListener l = (InfoCBListener)infoCBListeners.elementAt(i);
			switch(eo.getType()) {
				case CBE_INFO_CHANGED:
					l.infoChanged(eo.getTime(),(DApplianceRTInfo)eo.getData());
					break;
				case CBE_INFO_NEW_CONTACT_LOG_ENTRY:
					l.infoNewContactLogEntry(eo.getTime(),(DApplianceContactLogEntry)eo.getData());
					break;
				default:
					EZLogger.println("CBCenter.fireInfoEvents(): Unknown event "+eo.getType());
					break;
			}
		} 
	}
 
	/**
	 * A purge carries no data, so alarmsPurged gets only the time; CBE_ALARM_NOTRACKING is
	 * accepted and ignored for every listener.
	 */
	private void fireAlarmEvents(EObject eo){
		for(int i=0;i<alarmCBListeners.size();i++){ 
			AlarmCBListener l = (AlarmCBListener)alarmCBListeners.elementAt(i);
			switch(eo.getType()) {
			case CBE_ALARM_ADDED:
				l.alarmAdded( eo.getTime(), (DAlarm) eo.getData());
				break;
			
			case CBE_ALARM_CHANGED:
				l.alarmChanged( eo.getTime(), (DAlarmState) eo.getData());
				break;
				
			case CBE_ALARM_PURGED:
				l.alarmsPurged( eo.getTime());
				break;
				
			case CBE_ALARM_NOTRACKING:
				break;
			}
		} 
	}
 
	/**
	 * All three group events pass their data as a DApplianceGroup; only the listener method
	 * differs.
	 */
	private void fireApplianceGroupEvents(EObject eo){	
		for(int i=0;i<groupCBListeners.size();i++){ 
			ApplianceGroupCBListener l = (ApplianceGroupCBListener)groupCBListeners.elementAt(i);
			switch(eo.getType()) {
			case CBE_APPLIANCE_GROUP_ADDED:
				l.applianceGroupAdded( eo.getTime(), (DApplianceGroup) eo.getData());
				break;
			
			case CBE_APPLIANCE_GROUP_DELETED:
				l.applianceGroupDeleted( eo.getTime(), (DApplianceGroup) eo.getData());
				break;
				
			case CBE_APPLIANCE_GROUP_CHANGED:
				l.applianceGroupChanged( eo.getTime(), (DApplianceGroup) eo.getData());
				break;
				
			default:
				 EZLogger.println("CBCenter.fireApplianceGroupEvents(): Unknown event "+eo.getType());
				 break;
			}

		} 
	} 
	
  
	/**
	 * Deletion hands listeners only the name field of the DTDomain, while added and changed pass
	 * the whole DTDomain.
	 */
	private void fireTDomainEvents(EObject eo){
		for(int i=0;i<tdomainCBListeners.size();i++){ 
			TDomainCBListener l = (TDomainCBListener)tdomainCBListeners.elementAt(i);
			switch(eo.getType()) {
				case CBE_TDOMAIN_ADDED:
					l.tdomainAdded( eo.getTime(), (DTDomain) eo.getData());
					break;
				
				case CBE_TDOMAIN_DELETED:
					l.tdomainDeleted( eo.getTime(), ((DTDomain) eo.getData()).name);
					break;
					
					
				case CBE_TDOMAIN_CHANGED:
					l.tdomainChanged( eo.getTime(), (DTDomain) eo.getData());
					break;
					
				default:
					EZLogger.println("CBCenter.fireTDomainEvents(): Unknown event "+eo.getType());
					break;
			}
		} 
	}	
	

	/**
	 * An address change carries the appliance's DApplianceBasicInfo; a group change carries a
	 * DAddress.
	 */
	private void fireAddressEvent(EObject eo){
	for(int i=0;i<addressCBListeners.size();i++){ 
		AddressCBListener l = (AddressCBListener)addressCBListeners.elementAt(i);
		switch(eo.getType()) {
		case CBE_APPLIANCE_ADDRESS_CHANGED:
			l.addressChanged( eo.getTime(), (DApplianceBasicInfo) eo.getData());
			break;
		
		case CBE_ADDRESS_GROUP_CHANGED:
			l.addressGroupChanged( eo.getTime(), (DAddress) eo.getData());
			break;
			
		default:
			 EZLogger.println("CBCenter.fireAddressEvent(): Unknown event "+eo.getType());
			 break;
		}

	} 
}

	/**
	 * Does not check the type: dispatch sends only CBE_DEPLOY_STATUS_CHANGED here, and every
	 * listener gets the data as DDeployStatus.
	 */
	private void fireDeployStatusEvent(EObject eo){
	for(int i=0;i<deployStatusCBListeners.size();i++){ 
		DeployStatusCBListener l = (DeployStatusCBListener)deployStatusCBListeners.elementAt(i);
		l.deployStatusChanged( eo.getTime(), (DDeployStatus) eo.getData());
	} 
	}
	
	/**
	 * All four batch events pass a DBatch; only the listener method differs.
	 */
	private void fireBatchEvent(EObject eo){
		for(int i=0;i<batchCBListeners.size();i++){ 
			BatchCBListener l = (BatchCBListener)batchCBListeners.elementAt(i);
			switch(eo.getType()){
			case CBE_BATCH_ADDED:
					l.batchAdded( eo.getTime(), (DBatch) eo.getData());
					break;
			case CBE_BATCH_DELETED:
				l.batchDeleted( eo.getTime(), (DBatch) eo.getData());
				break;
			case CBE_BATCH_CHANGED:
				l.batchChanged(eo.getTime(), (DBatch) eo.getData());
				break;
			case CBE_BATCH_STOPPED:
				l.batchStopped(eo.getTime(), (DBatch) eo.getData());
				break;
				
			default:
				 EZLogger.println("CBCenter.fireBatchEvent(): Unknown event "+eo.getType());
				 break;
			}
		} 
	}
	
	private void fireBatchLogEvent(EObject eo){
		for(int i=0;i<batchLogCBListeners.size();i++){ 
			BatchLogCBListener l = (BatchLogCBListener)batchLogCBListeners.elementAt(i);
			switch(eo.getType()){
			case CBE_BATCH_LOG_ADDED:
				l.batchLogAdded(eo.getTime(), (DBatchLogEntry)eo.getData());
				break;

			default:
				EZLogger.println("CBCenter.fireBatchLogEvent(): Unknown event "+eo.getType());
				break;
			
			}
		}
	}
	
	/**
	 * Always throws, so display-message events reach no listener.
	 */
	private void fireDispMsgEvent(EObject eo){
		throw new RuntimeException("Messages not supported!!!");
	} 
	
	/**
	 * Forwards the whole EObject rather than its data, with the capability code chosen in
	 * dispatch; listeners read the time and data from it themselves.
	 */
	private void fireRTCapabilityEvent(int capabilityType, EObject eo){
		for(int i=0;i<rtCapabilityCBListeners.size();i++){ 
			RTCapabilityCBListener l = (RTCapabilityCBListener)rtCapabilityCBListeners.elementAt(i);
				l.rtCapabilityChanged(capabilityType,eo);
						
		}
	}
	
	private void fireCfgCapabilityEvent(int capabilityType, EObject eo){
		for(int i=0;i<cfgCapabilityCBListeners.size();i++){ 
			 CfgCapabilityCBListener l = (CfgCapabilityCBListener)cfgCapabilityCBListeners.elementAt(i);
				l.cfgCapabilityChanged(capabilityType,eo);
						
		}
	}
	
	/**
	 * Changed and both no-tracking profile events are handled alike: every listener gets
	 * applianceProfileChanged with the data cast to DProfile.
	 */
	private void fireApplianceProfileEvent(EObject eo){
        for(int i=0;i<applianceProfileCBListeners.size();i++){ 
            ApplianceProfileCBListener l = (ApplianceProfileCBListener)applianceProfileCBListeners.elementAt(i);
            l.applianceProfileChanged(eo.getTime(), (DProfile)eo.getData());                     
        }
    }

  
	/**
	 * One Vector per listener category, each starting with room for two and growing by two. Fire
	 * methods read them by index on the event thread, while the add and remove methods change them
	 * under this object's lock.
	 */
	Vector appliancesCBListeners = new Vector(2,2); 
	Vector statusCBListeners = new Vector(2,2); 
	Vector infoCBListeners = new Vector(2,2); 
	Vector alarmCBListeners = new Vector(2,2); 
	Vector tdomainCBListeners = new Vector(2,2); 
	Vector groupCBListeners = new Vector(2,2);  
	Vector deployStatusCBListeners = new Vector(2,2); 
	Vector addressCBListeners = new Vector(2,2);
	Vector batchCBListeners = new Vector(2,2);
	Vector batchLogCBListeners = new Vector(2,2);
	Vector rtCapabilityCBListeners = new Vector(2,2);
	Vector cfgCapabilityCBListeners = new Vector(2,2);
	Vector applianceProfileCBListeners = new Vector(2,2);



	/**
	 * Each add method appends only when no equal listener is present, so a listener registered
	 * twice still gets one call per event; listeners are called in the order added.
	 */
	public synchronized void addAppliancesCBListener(AppliancesCBListener l) { 
		if(!appliancesCBListeners.contains(l)) appliancesCBListeners.addElement(l); 
	}
	
	/**
	 * Each remove method drops the first equal entry and does nothing if the listener is absent.
	 */
	public synchronized void removeAppliancesCBListener(AppliancesCBListener l) { 
		appliancesCBListeners.removeElement(l); 
	}
	
	public synchronized void addStatusCBListener(StatusCBListener l) { 
		if(!statusCBListeners.contains(l)) statusCBListeners.addElement(l); 
	}
	
	public synchronized void removeStatusCBListener(StatusCBListener l) { 
		statusCBListeners.removeElement(l); 
	}
	
	public synchronized void addInfoCBListener(InfoCBListener l) { 
		if(!infoCBListeners.contains(l)) infoCBListeners.addElement(l); 
	}
	
	public synchronized void removeInfoCBListener(InfoCBListener l) { 
		infoCBListeners.removeElement(l); 
	}
	
	public synchronized void addAlarmCBListener(AlarmCBListener l) { 
		if(!alarmCBListeners.contains(l)) alarmCBListeners.addElement(l); 
	}
	
	public synchronized void removeAlarmCBListener(AlarmCBListener l) { 
		alarmCBListeners.removeElement(l); 
	}
	

	
	public synchronized void addApplianceGroupCBListener(ApplianceGroupCBListener l) { 
		if(!groupCBListeners.contains(l)) groupCBListeners.addElement(l); 
	}
	public synchronized void addBatchCBListener(BatchCBListener l){
		if(!batchCBListeners.contains(l)) batchCBListeners.addElement(l);
	}
	public synchronized void addBatchLogCBListener(BatchLogCBListener l){
		if(!batchLogCBListeners.contains(l)) batchLogCBListeners.addElement(l);
	}
	
	public synchronized void removeApplianceGroupCBListener(ApplianceGroupCBListener l) { 
		groupCBListeners.removeElement(l); 
	}

	
	public synchronized void addTDomainCBListener(TDomainCBListener l) { 
		if(!tdomainCBListeners.contains(l)) tdomainCBListeners.addElement(l); 
	}	
	
	
	public synchronized void removeTDomainCBListener(TDomainCBListener l) { 
		tdomainCBListeners.removeElement(l); 
	}

	public synchronized void addDeployStatusCBListener(DeployStatusCBListener l) { 
		if(!deployStatusCBListeners.contains(l)) deployStatusCBListeners.addElement(l); 
	}
	
	public synchronized void removeDeployStatusCBListener(DeployStatusCBListener l) { 
		deployStatusCBListeners.removeElement(l); 
	}

	public synchronized void addAddressCBListener(AddressCBListener l) { 
		if(!addressCBListeners.contains(l)) addressCBListeners.addElement(l); 
	}
	
	public synchronized void removeAddressDBListener(AddressCBListener l) { 
		addressCBListeners.removeElement(l); 
	}
	
	public synchronized void removeBatchCBListener(BatchCBListener l){
		batchCBListeners.removeElement(l);
	}

	public synchronized void removeBatchLogCBListener(BatchLogCBListener l)
	{
		batchLogCBListeners.removeElement(l);
			
	}
	public synchronized void addRTCapabilityCBListener(RTCapabilityCBListener l) {
		    
			if(!rtCapabilityCBListeners.contains(l)){
					rtCapabilityCBListeners.addElement(l);
			}
			
	}
			
	public synchronized void removeRTCapabilityCBListener(RTCapabilityCBListener l) {
		    
		    if(rtCapabilityCBListeners.contains(l)){
					rtCapabilityCBListeners.removeElement(l);
			}
	}
			
	public synchronized void addCfgCapabilityCBListener(CfgCapabilityCBListener l) { 
			if(!cfgCapabilityCBListeners.contains(l)){
				cfgCapabilityCBListeners.addElement(l);
			}	
	}
			
	public synchronized void removeCfgCapabilityCBListener(CfgCapabilityCBListener l) { 
			if(cfgCapabilityCBListeners.contains(l)){
				cfgCapabilityCBListeners.removeElement(l);
			}
	}
	
	public synchronized void addApplianceProfileCBListener(ApplianceProfileCBListener l) { 
        if(!applianceProfileCBListeners.contains(l)){
            applianceProfileCBListeners.addElement(l);
        }   
}
	
	   public synchronized void removeApplianceProfileCBListener(ApplianceProfileCBListener l) { 
	        if(applianceProfileCBListeners.contains(l)){
	            applianceProfileCBListeners.removeElement(l);
	        }   
}
	
	
			
}
