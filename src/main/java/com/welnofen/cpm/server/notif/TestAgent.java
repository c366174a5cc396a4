/*
 * Command-line sender of test datagrams: for each i from 1 to 9 it writes an alarm record and then
 * a heartbeat record through a DataOutputStream and sends each one as its own UDP packet to the
 * given host and port. Every record starts with the type int that the notification receiver reads
 * first.
 */
package com.welnofen.cpm.server.notif;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class TestAgent implements NotifConst {

    /**
     * Heartbeat record with fixed type HEART_BEAT and uptime 1000; write emits four big-endian
     * ints in field order, 16 bytes in all.
     */
    private class HeartBeatStruct implements Serializable {
        int type = HEART_BEAT;
        int sysUpTime = 1000;
        int nextAlarmId;
        int nextSeqNum;

        HeartBeatStruct( int ai, int sn) {
            nextAlarmId = ai;
            nextSeqNum = sn;
        }

        void write( DataOutputStream dos) throws IOException {
            dos.writeInt( type);
            dos.writeInt( sysUpTime);
            dos.writeInt( nextAlarmId);
            dos.writeInt( nextSeqNum);
        }
    }

    /**
     * Alarm record: three ints, then the message in modified UTF-8 with a two-byte length prefix,
     * so "Alarm1" takes 12 + 2 + 6 = 20 bytes.
     */
    private class AlarmStruct implements Serializable {
        int type = ALARM_NOTIF;
        int sysUpTime = 2000;
        int alarmId;
        String msg;

        AlarmStruct( int ai, String msg) {
            alarmId = ai;
            this.msg = msg;
        }

        void write( DataOutputStream dos) throws IOException {
            dos.writeInt( type);
            dos.writeInt( sysUpTime);
            dos.writeInt( alarmId);
            dos.writeUTF( msg);
        }
    }

    private static int notifPort;
    private static String host;

    public static void main(String args[]) throws IOException {
        // Without exactly two arguments only the usage line is printed and nothing is sent.
        if( args.length != 2) {
            System.out.println("usage: java ...TestAgent host port");
        }
        else {
            host = args[0];
            try{
                notifPort = Integer.parseInt( args[1]);
            } catch( Exception e) {
                System.out.println( "port number " + args[1] + " is not integer");
            }
            (new TestAgent()).doit();
        }
    }

    private void doit() throws IOException {

        DatagramSocket socket = new DatagramSocket();
        ByteArrayOutputStream bos = new ByteArrayOutputStream( 1000);
        DataOutputStream dos = new DataOutputStream( bos);
        for( int i = 1; i < 10; i++) {
            // Emptying the buffer keeps one record per packet; dos writes straight through to bos,
            // so nothing is left pending.
            bos.reset();
            AlarmStruct alarm = new AlarmStruct( i, "Alarm" + i);
            alarm.write( dos);
            sendit( socket, bos);
            bos.reset();
            // Each heartbeat carries nextSeqNum 3 and a nextAlarmId equal to the alarm id just
            // sent.
            HeartBeatStruct hb = new HeartBeatStruct( i, 3);
            hb.write( dos);
            sendit( socket, bos);
        }
        socket.close();
    }

    private void sendit( DatagramSocket socket, ByteArrayOutputStream bos) throws IOException {

        byte buf[] = bos.toByteArray();
        // The host name is resolved again on every send.
        InetAddress address = InetAddress.getByName( host);
        DatagramPacket packet = new DatagramPacket( buf, buf.length, address, notifPort);
        socket.send(packet);
    }
}
