// Stand-in for the appliance maker's communication library (com.oblato.util.comm.cmm): sends one
// message to the appliance of an RSServer session and holds the reply. The wire format is this
// replacement's own: one TCP connection per message to the session's host and port, carrying one
// serialized java.util.HashMap each way (the request: "op" login/logout/cmm/cli/snmp/xmlrpc/caps,
// "sid" and the op's fields; the reply: its fields, or "error" (a MessangerException type), "text"
// and "object"). Only java.*, this package and the SNMP model classes are read from the wire.
// A connection that fails is reported as type 16, a message sent before login as type 4 "no sid yet".
package com.oblato.util.comm.cmm;

import com.oblato.util.comm.CommLogger;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.zip.GZIPInputStream;

public class Messanger {

    /** The classes a reply may hold. */
    public static final ObjectInputFilter WIRE_FILTER = ObjectInputFilter.Config.createFilter(
        "java.lang.*;java.util.*;java.math.*;com.oblato.util.comm.**;com.netaphor.snmp.*;com.welnofen.cpm.util.snmp.*;[*;!*");

    private DataContainer returnDC;
    private int returnCode;
    private String returnMsg;
    private String fileContents;
    private WgXmlRpcResponse xmlRpcResponse;

    public Messanger(DataContainer returnDC, int returnCode, String returnMsg) {
        this.returnDC = returnDC;
        this.returnCode = returnCode;
        this.returnMsg = returnMsg;
    }

    public DataContainer getReturnDC() {
        return returnDC;
    }

    public String getReturnMsgStr() {
        return returnMsg;
    }

    public String getFileContents() {
        return fileContents;
    }

    public void setFileContents(String s) {
        fileContents = s;
    }

    public WgXmlRpcResponse getXmlRpcResponse() throws MessangerException {
        if (xmlRpcResponse == null)
            throw new MessangerException("The reply holds no XML-RPC response", 1);
        return xmlRpcResponse;
    }

    /** A CMM message (category, message id) without arguments. */
    public static Messanger processMessage(RSServer rs, int cat, int msg) throws MessangerException {
        return processMessage(rs, null, cat, msg);
    }

    /** A CMM message (category, message id) with its DataContainer argument. */
    public static Messanger processMessage(RSServer rs, DataContainer dc, int cat, int msg) throws MessangerException {
        return cmm(rs, dc, cat, msg, null);
    }

    /** A CMM message whose reply carries a file: written to fileName. */
    public static Messanger downloadFiles(RSServer rs, DataContainer dc, int cat, int msg, String fileName) throws MessangerException {
        Messanger m = downloadFileContents(rs, dc, cat, msg);
        try (FileOutputStream out = new FileOutputStream(fileName)) {
            out.write(m.fileContents.getBytes(StandardCharsets.ISO_8859_1));
        } catch (IOException e) {
            throw new MessangerException("Unable to write " + fileName + ": " + e.getMessage(), 1);
        }
        m.fileContents = null;
        return m;
    }

    /** A CMM message whose reply carries a file: returned by getFileContents. */
    public static Messanger downloadFileContents(RSServer rs, DataContainer dc, int cat, int msg) throws MessangerException {
        HashMap req = new HashMap();
        req.put("download", Boolean.TRUE);
        Messanger m = cmm(rs, dc, cat, msg, req);
        byte[] b = (byte[]) m.lastReply.get("bytes");
        try {
            if (b != null && dc != null && dc.isCompressionRequired())
                b = new GZIPInputStream(new ByteArrayInputStream(b)).readAllBytes();
        } catch (IOException e) {
            throw new MessangerException("Bad compressed file from the appliance: " + e.getMessage(), 1);
        }
        // ISO-8859-1 keeps every byte, so downloadFiles writes the file back unchanged.
        m.fileContents = b == null ? null : new String(b, StandardCharsets.ISO_8859_1);
        return m;
    }

    /** A CMM message sending the local file fileName; the reply text is its path on the appliance. */
    public static Messanger uploadFiles(RSServer rs, DataContainer dc, int cat, int msg, String fileName) throws MessangerException {
        HashMap req = new HashMap();
        req.put("upload", readFile(fileName));
        req.put("fileName", new File(fileName).getName());
        return cmm(rs, dc, cat, msg, req);
    }

    /** A CLI command; the reply text is its output. */
    public static Messanger processCliMessage(RSServer rs, String command, boolean waitForOutput) throws MessangerException {
        HashMap req = new HashMap();
        req.put("op", "cli");
        req.put("cmd", command);
        HashMap r = call(rs, req, null);
        return new Messanger(null, 0, (String) r.get("text"));
    }

    /** An XML-RPC request; read the reply with getXmlRpcResponse. */
    public static Messanger processMessage(RSServer rs, WgXmlRpcRequest request) throws MessangerException {
        HashMap req = new HashMap();
        req.put("op", "xmlrpc");
        req.put("req", request);
        if ("upload".equals(request.getMethodName()))
            req.put("upload", readFile(request.getXpaths()[0]));
        Object[] keep = "stream_start".equals(request.getMethodName()) ? new Object[2] : null;
        HashMap r = call(rs, req, keep);
        Integer rc = (Integer) r.get("returnCode");
        WgXmlRpcResponse resp = new WgXmlRpcResponse((byte[]) r.get("bytes"), request.isXmlResponse(), request.getMethodName(),
            request.getCmdPrepend(), rc == null ? 0 : rc.intValue(), (String) r.get("errorStr"));
        if (keep != null && keep[0] != null)
            resp.setConnection(streamConnection(rs, (Socket) keep[0], (InputStream) keep[1]));
        Messanger m = new Messanger(null, resp.getReturnCode(), resp.getRawResult());
        m.xmlRpcResponse = resp;
        return m;
    }

    /** Whether the appliance can compress the files it sends; false when it can't be asked. */
    public static boolean doesApplianceSupportCompression(RSServer rs) {
        HashMap req = new HashMap();
        req.put("op", "caps");
        try {
            return Boolean.TRUE.equals(call(rs, req, null).get("compression"));
        } catch (MessangerException e) {
            return false;
        }
    }

    private HashMap lastReply;

    private static Messanger cmm(RSServer rs, DataContainer dc, int cat, int msg, HashMap req) throws MessangerException {
        if (req == null)
            req = new HashMap();
        req.put("op", "cmm");
        req.put("cat", Integer.valueOf(cat));
        req.put("msg", Integer.valueOf(msg));
        req.put("dc", dc);
        HashMap r = call(rs, req, null);
        DataContainer rdc = (DataContainer) r.get("dc");
        Messanger m = new Messanger(rdc != null ? rdc : new DataContainer(), 0, (String) r.get("text"));
        m.lastReply = r;
        return m;
    }

    private static byte[] readFile(String fileName) throws MessangerException {
        try {
            return Files.readAllBytes(new File(fileName).toPath());
        } catch (IOException e) {
            throw new MessangerException("Unable to read " + fileName + ": " + e.getMessage(), 1);
        }
    }

    /**
     * Sends one request and returns the reply; an error reply is thrown as its MessangerException.
     * Every op but login and caps needs the session's sid. With keep, the socket stays open for the
     * stream that follows the reply (as block data of the same object stream): keep = {socket, in}.
     */
    static HashMap call(RSServer rs, HashMap req, Object[] keep) throws MessangerException {
        String op = (String) req.get("op");
        if (!op.equals("login") && !op.equals("caps")) {
            if (rs.getSid() == null || rs.getSid().length() == 0)
                throw new MessangerException("no sid yet", 4);
            req.put("sid", rs.getSid());
        }
        String[] hp = rs.hostAndPort();
        CommLogger.println("Comm", rs.getUrlLocation() + " <- " + describe(req, true));
        Socket s = new Socket();
        HashMap r;
        ObjectInputStream in;
        try {
            s.connect(new InetSocketAddress(hp[0], Integer.parseInt(hp[1])), 15000);
            s.setSoTimeout(180000);
            ObjectOutputStream out = new ObjectOutputStream(s.getOutputStream());
            out.writeObject(req);
            out.flush();
            in = new ObjectInputStream(s.getInputStream());
            in.setObjectInputFilter(WIRE_FILTER);
            r = (HashMap) in.readObject();
        } catch (IOException | ClassNotFoundException | ClassCastException | NumberFormatException e) {
            close(s);
            CommLogger.println("Comm", rs.getUrlLocation() + " failed: " + e);
            throw new MessangerException("Unable to contact the appliance " + rs.getUrlLocation() + ": " + e.getMessage(), 16);
        }
        if (keep != null && r.get("error") == null) {
            keep[0] = s;
            keep[1] = in;
        } else
            close(s);
        CommLogger.println("Comm", rs.getUrlLocation() + " -> " + describe(r, false));
        if (r.get("error") != null)
            throw new MessangerException((String) r.get("text"), ((Integer) r.get("error")).intValue(), r.get("object"));
        return r;
    }

    // What the communication log shows of a request or reply: no passphrases, no file bytes, and of
    // a request's DataContainer (which may carry a new password) only its size.
    private static String describe(HashMap m, boolean request) {
        StringBuffer sb = new StringBuffer();
        for (Object k : m.keySet()) {
            Object v = m.get(k);
            if (!"pass".equals(k) && !"secret".equals(k) && !"sid".equals(k))
                sb.append(k).append('=').append(v instanceof byte[] ? ((byte[]) v).length + " bytes"
                    : request && v instanceof DataContainer ? ((DataContainer) v).size() + " entries" : v).append(' ');
        }
        return sb.toString();
    }

    private static void close(Socket s) {
        try {
            s.close();
        } catch (IOException e) {
            // nothing left to do
        }
    }

    // The stream that follows a stream_start reply on the same socket, as a URLConnection.
    private static URLConnection streamConnection(RSServer rs, Socket s, final InputStream in) throws MessangerException {
        try {
            return new URLConnection(new URL(rs.getUrlLocation(true))) {
                public void connect() {
                }

                public InputStream getInputStream() throws IOException {
                    return in;
                }
            };
        } catch (IOException e) {
            close(s);
            throw new MessangerException("Bad appliance address " + rs.getUrlLocation() + ": " + e.getMessage(), 1);
        }
    }
}
