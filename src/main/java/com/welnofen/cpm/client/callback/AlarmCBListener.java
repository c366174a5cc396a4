package com.welnofen.cpm.client.callback;

import com.welnofen.cpm.rmi.DAlarm;
import com.welnofen.cpm.rmi.DAlarmState;

import java.util.EventListener;

/**
 * The Listener interface for <code>AlarmCB</code>.
 * The class that wants to add themselves via <code>addAlarmCBListener</code>
 * method of <code>AlarmCB</code> must implement this interface.
 *
 * @see AlarmCB
 *
 */
public interface AlarmCBListener extends EventListener
{
    /**
     * alarmAdded carries the full DAlarm, alarmChanged only a DAlarmState, and alarmsPurged no
     * alarm data.
     */
    public void alarmAdded(long agentId, DAlarm alarm);
    public void alarmChanged(long agentId, DAlarmState alarmState);
    public void alarmsPurged(long agentId);
}
