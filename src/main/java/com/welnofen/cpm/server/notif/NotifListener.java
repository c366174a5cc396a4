package com.welnofen.cpm.server.notif;

import java.util.EventListener;

/**
 * This interface should be implemented by processors of notifications from
 * appliances.
 */
public interface NotifListener extends EventListener {

    /**
     * Called on a thread pool worker, never on the receiving thread.
     */
    public void heartBeatReceived( HeartBeat n);

    public void alarmReceived( AlarmNotif n);

    public void portStatusReceived( PortStatusNotif n);

    public void haStatusReceived( HaStatusNotif n);

    public void cmmRestartedReceived( CmmRestartedNotif n);
}
