/*
 * Stand-in for com.netaphor.snmp.Session: receives SNMP traps on UDP. Decodes the BER of SNMPv1
 * Trap and SNMPv2c Trap PDUs (and v3 ones sent without privacy; no USM check is made) and hands
 * each to the TrapListener. Packets it cannot decode are dropped.
 */
package com.netaphor.snmp;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

public class Session {
    private final Map<Address, DatagramSocket> sockets = new HashMap<Address, DatagramSocket>();

    public synchronized boolean enableTrapReception(Address address, TrapListener listener) {
        if (sockets.containsKey(address)) {
            return true;
        }
        GenericAddress ga = new GenericAddress(address.toString());
        final DatagramSocket socket;
        try {
            socket = new DatagramSocket(new InetSocketAddress(ga.getHost(), ga.getPort()));
        } catch (IOException e) {
            return false;
        }
        sockets.put(address, socket);
        Thread t = new Thread(() -> receive(socket, listener), "SNMP trap receiver " + address);
        t.setDaemon(true);
        t.start();
        return true;
    }

    public synchronized void disableTrapReception(Address address, TrapListener listener) {
        DatagramSocket socket = sockets.remove(address);
        if (socket != null) {
            socket.close();
        }
    }

    private void receive(DatagramSocket socket, TrapListener listener) {
        byte[] buf = new byte[65535];
        while (!socket.isClosed()) {
            DatagramPacket p = new DatagramPacket(buf, buf.length);
            try {
                socket.receive(p);
            } catch (IOException e) {
                return;
            }
            TrapEvent event;
            try {
                event = decode(java.util.Arrays.copyOf(buf, p.getLength()),
                    new GenericAddress(p.getAddress().getHostAddress() + ":" + p.getPort()));
            } catch (RuntimeException e) {
                continue;
            }
            if (event != null) {
                listener.onTrap(event);
            }
        }
    }

    /** Decodes one SNMP message; returns null if it holds no trap. */
    TrapEvent decode(byte[] data, Address from) {
        Ber in = new Ber(data);
        in.enter(0x30);
        int version = (int) in.integer(0x02);
        if (version == 3) {
            in.skip();                          // msgGlobalData
            in.skip();                          // msgSecurityParameters
            in.enter(0x30);                     // plaintext scopedPDU, else the tag check throws
            in.skip();                          // contextEngineID
            in.skip();                          // contextName
        } else {
            in.skip();                          // community
        }
        int tag = in.tag();
        PDU pdu;
        if (tag == 0xA4 && version == 0) {
            in.enter(0xA4);
            pdu = new TrapPDU((OID) in.value(), (IpAddress) in.value(), (Integer32) in.value(),
                (Integer32) in.value(), (TimeTicks) in.value());
        } else if (tag == 0xA7) {
            in.enter(0xA7);
            pdu = new PDU();
            pdu.type = -89;
            in.value();                         // request-id
            pdu.setErrorStatus((Integer32) in.value());
            pdu.setErrorIndex((Integer32) in.value());
        } else {
            return null;
        }
        int end = in.enter(0x30);
        while (in.pos < end) {
            in.enter(0x30);
            pdu.append(new VariableBinding((OID) in.value(), in.value()));
        }
        pdu.setPeerAddress(from);
        return new TrapEvent(this, pdu, version);
    }

    /** Reader of the BER (X.690) subset SNMP uses. */
    private static class Ber {
        final byte[] b;
        int pos;

        Ber(byte[] b) {
            this.b = b;
        }

        int tag() {
            return b[pos] & 0xFF;
        }

        int length() {
            int len = b[pos++] & 0xFF;
            if (len >= 0x80) {
                int n = len & 0x7F;
                len = 0;
                for (int i = 0; i < n; i++) {
                    len = (len << 8) | (b[pos++] & 0xFF);
                }
            }
            if (len < 0 || pos + len > b.length) {
                throw new IllegalArgumentException("bad BER length");
            }
            return len;
        }

        /** Steps into a constructed value of the given tag; returns the offset where it ends. */
        int enter(int expected) {
            if ((b[pos++] & 0xFF) != expected) {
                throw new IllegalArgumentException("unexpected BER tag");
            }
            int len = length();
            return pos + len;
        }

        void skip() {
            pos++;
            int len = length();
            pos += len;
        }

        long integer(int expected) {
            if ((b[pos++] & 0xFF) != expected) {
                throw new IllegalArgumentException("unexpected BER tag");
            }
            int len = length();
            long v = (expected == 0x02 && b[pos] < 0) ? -1 : 0;   // INTEGER is signed, the application types not
            for (int i = 0; i < len; i++) {
                v = (v << 8) | (b[pos++] & 0xFF);
            }
            return v;
        }

        Variable value() {
            int t = tag();
            switch (t) {
            case 0x02: return new Integer32((int) integer(t));
            case 0x41: return new Counter(integer(t));
            case 0x42: return new Gauge(integer(t));
            case 0x43: return new TimeTicks(integer(t));
            case 0x46: return new Counter64(integer(t));
            case 0x47: return new UnsignedInteger32(integer(t));
            default:
                break;
            }
            pos++;
            int len = length();
            byte[] v = java.util.Arrays.copyOfRange(b, pos, pos + len);
            pos += len;
            switch (t) {
            case 0x04: case 0x44: return new OctetString(v);
            case 0x40: return new IpAddress(v);
            case 0x05: return new Null();
            case 0x80: return new Null("noSuchObject");
            case 0x81: return new Null("noSuchInstance");
            case 0x82: return new Null("endOfMibView");
            case 0x06: return oid(v);
            default: throw new IllegalArgumentException("unknown BER tag " + t);
            }
        }

        private static OID oid(byte[] v) {
            int[] ids = new int[v.length + 1];
            int n = 0;
            long sub = 0;
            for (byte x : v) {
                sub = (sub << 7) | (x & 0x7F);
                if ((x & 0x80) == 0) {
                    if (n == 0) {
                        ids[n++] = (int) Math.min(sub / 40, 2);
                        sub -= ids[0] * 40L;
                    }
                    ids[n++] = (int) sub;
                    sub = 0;
                }
            }
            return new OID(java.util.Arrays.copyOf(ids, n));
        }
    }
}
