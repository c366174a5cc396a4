/*
 * Carries an alarm notification: the shared type, address and uptime fields set through the Notif
 * constructor with ALARM_NOTIF, plus an alarm id and message.
 */
package com.welnofen.cpm.server.notif;

public class AlarmNotif extends Notif implements NotifConst {

    private int alarmId;            //!< JSM generated alarm id
    private String alarmMsg;        //!< JSM generated alarm message

    public AlarmNotif(String ipa, int sysUpTime, int alarmId, String alarmMsg) {
        super( ALARM_NOTIF, ipa, sysUpTime);
        this.alarmId = alarmId;
        this.alarmMsg = alarmMsg;
    }

    public int getAlarmId() {
        return alarmId;
    }

    public String getAlarmMsg() {
        return alarmMsg;
    }

    public String toString() {
        // Appends the alarm fields to the base text, e.g. "Alarm from <ipa> at 2000 sec: alarmId=3
        // message=Alarm3".
        return super.toString()+ ": " + "alarmId=" + alarmId + " message=" + alarmMsg;
    }

}
