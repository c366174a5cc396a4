/*
 * Callback contract for parties that track the appliance list: an appliance is added, deleted or
 * changed. String constants name the kinds of change. Each wants method lets a listener say yes or
 * no per kind, plus a kind for unidentified changes.
 */
package com.welnofen.cpm.client.appliance;

import java.util.EventListener;

public interface ApplianceChangeListener extends EventListener
{
    public static final String INFO_CHANGED = "info_changed"; // (all/general)
    public static final String STATUS_CHANGED = "status_changed";
    public static final String AVAILABILITY_CHANGED = "availability_changed";
    public static final String ALARM_STATUS_CHANGED = "alarm_status_changed";
    public static final String NAME_CHANGED = "name_changed";
    public static final String DISPLAYED_NAME_CHANGED = "displayed_name_changed";
    public static final String MGMT_IP_CHANGED = "mgmt_ip_changed";
    public static final String MODEL_VER_CHANGED = "model_ver_changed";
    public static final String GROUP_CHANGED = "group_changed";
    public static final String CONTACT_LOG_ENTRY_ADDED = "contact_log_entry_added";
    public static final String CAPABILITY_CHANGED = "capability_changed";
    public static final String APPLIANCE_PROFILE_CHANGED = "appliance_profile_changed";
    
    /**
     * A more general event.
     */
    public static final String APPLIANCE_CHANGED = "appliance_changed";

    public void applianceAdded(final Appliance app);

    public void applianceDeleted(final Appliance app);

	/**
	 * Besides the appliance, a change carries its group id, an event type and the old and new
	 * values. ApplianceLCModel uses only the appliance.
	 */
	public void applianceChanged(final Appliance app,
       int    groupId,
       String eventType,
       Object oldValue,
       Object newValue);
    
    // the following methods are used to adjust the change event.
    //

    public boolean wantsInfoChangeEvent();
    
    public boolean wantsStatusChangeEvent();
    
    public boolean wantsAvailabilityChangeEvent();
    
    public boolean wantsAlarmStatusChangeEvent();
    
    public boolean wantsNameChangeEvent();
    
    public boolean wantsDisplayedNameChangeEvent();
    
    public boolean wantsMgmtIpChangeEvent();
    
    public boolean wantsModelVersionChangeEvent();
    
    public boolean wantsGroupChangeEvent();

    public boolean wantsContactLogChangeEvent();
    
    public boolean wantsCapabilityChangeEvent();
    
    public boolean wantsApplianceProfileChangeEvent();
    
    public boolean wantsUnidentifiedApplianceChangeEvent();
    
}
