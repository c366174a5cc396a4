/*
 * Turns the body of a notification datagram into a Notif subclass chosen by its numeric type. The
 * sender's IP address is taken from the packet, and the fields are read from dis in a fixed order.
 * Types 1 to 5 give a heartbeat, an alarm, a port status, an HA status or a restart notif; any
 * other type returns null. An IOException is logged and also gives null.
 */
package com.oblato.cpm_vclass.server.notif;

import com.welnofen.cpm.server.notif.AlarmNotif;
import com.welnofen.cpm.server.notif.CmmRestartedNotif;
import com.welnofen.cpm.server.notif.HaStatusNotif;
import com.welnofen.cpm.server.notif.HeartBeat;
import com.welnofen.cpm.server.notif.Notif;
import com.welnofen.cpm.server.notif.PortStatusNotif;
import com.welnofen.cpm.util.EZLogger;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.DatagramPacket;

/**
 * Notif representing a notification event from the appliance.
 *
 */
public class VclassNotif extends Notif {

/** Creates a notif from the notif UDP message and message type. */
    public static Notif createNotif(int type, DataInputStream dis, DatagramPacket message) {
        String ipa = message.getAddress().getHostAddress();
        Notif retVal = null;
        try {
            switch (type) {
            case 1:
                int sysUpTime = dis.readInt();
                int nextAlarmId = dis.readInt();
                int nextSeqNum = dis.readInt();
                String sn = "";
                try {
                    // The trailing serial number is optional: when the stream ends first, the
                    // heartbeat gets an empty serial.
                    sn = dis.readUTF();
                } catch (EOFException e) {
                    // the serial number may be missing from the heartbeat
                }
                retVal = new HeartBeat(ipa, sysUpTime, nextAlarmId, nextSeqNum, sn);
                break;
            case 2:
                // Java evaluates arguments left to right, so the reads follow the order of fields
                // in the message.
                retVal = new AlarmNotif(ipa, dis.readInt(), dis.readInt(), dis.readUTF());
                break;
            case 3:
                retVal = new PortStatusNotif(ipa, dis.readInt(), dis.readInt(), dis.readInt(), dis.readInt());
                break;
            case 4:
                int sysUpTimeTmp = dis.readInt();
                int nextSeqNumTmp = dis.readInt();
                int haStatusTmp = -1;
                try {
                    // Any failure here, not only end of stream, leaves the HA status at -1 and
                    // still builds the notif.
                    haStatusTmp = dis.readInt();
                }
                catch (Exception haEx) {
                    // Ignore, in this case it will be -1
                }
                retVal = new HaStatusNotif(ipa, sysUpTimeTmp, nextSeqNumTmp, haStatusTmp);
                break;
            case 5:
                retVal = new CmmRestartedNotif(ipa, dis.readInt());
                break;
            }
        }
        catch (IOException e) {
            // Fields already read are discarded, and null is returned for a truncated or
            // unreadable message.
            EZLogger.println("Notif.CreateNotif(): Error creating notif. " + e);
        }
        return retVal;
    } // createNotif

}
