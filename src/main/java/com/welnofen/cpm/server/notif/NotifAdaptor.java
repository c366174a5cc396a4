package com.welnofen.cpm.server.notif;

/**
 * This class is a null adaptor for receiving appliance notifications.
 * Clients of appliance notification may derive custom handlers
 * from this instead of implementing the NotifListener interface
 * directly.
 *
 */
public class NotifAdaptor implements NotifListener {
	public void heartBeatReceived( HeartBeat n){}
	public void alarmReceived( AlarmNotif n){}
    public void portStatusReceived( PortStatusNotif n){}
	public void haStatusReceived( HaStatusNotif n){}
    public void cmmRestartedReceived( CmmRestartedNotif n){}
}
