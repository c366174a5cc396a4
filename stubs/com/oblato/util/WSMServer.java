/*
 * Stand-in for the appliance maker's management-server client (used by -wsm): device passwords,
 * user permissions and audit entries, over TCP to the management-server stand-in
 * (stubs/standin/wsm/WsmStandIn). The address is the one the user gave; the port is the system
 * property "wsm.port" (default 4130).
 * Wire format (ours): one request line per connection, "COMMAND login password args...", answered
 * by one line "OK fields..." or "ERR message"; every field is URL-encoded and fields are separated
 * by single spaces.
 */
package com.oblato.util;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

public class WSMServer {

    /** Devices named by their id (hash id) on the management server. */
    public static final int IDTYPE_HASHID = 1;

    private final String serverIp;
    private final String login;
    private final String password;
    private String deviceId;
    private String deviceIp;
    private String roPass;
    private String rwPass;
    private String lastError = "";

    public WSMServer(String serverIp, String login, String password) {
        this.serverIp = serverIp;
        this.login = login;
        this.password = password;
    }

    /** Checks the login with the server. */
    public boolean connect() {
        return request("LOGIN") != null;
    }

    public boolean downloadDevicesPasswords() {
        String[] reply = request("PASSWORDS", deviceId);
        if (reply == null)
            return false;
        roPass = reply[0];
        rwPass = reply[1];
        return true;
    }

    public boolean saveCurrentDevicePasswords() {
        return request("SAVE_PASSWORDS", deviceId, roPass, rwPass) != null;
    }

    /** Operation id to permission (0 deny, 1 view only, 2 allow) of this user on a device; null on error. */
    public HashMap getUserDeviceOperations(int idType, String id) {
        if (idType != IDTYPE_HASHID) {
            lastError = "unknown id type " + idType;
            return null;
        }
        String[] reply = request("OPERATIONS", id);
        if (reply == null)
            return null;
        HashMap<Integer, Integer> operations = new HashMap<Integer, Integer>();
        for (String op : reply) {
            String[] pair = op.split(":");
            operations.put(Integer.valueOf(pair[0].trim()), Integer.valueOf(pair[1].trim()));
        }
        return operations;
    }

    /** Adds an audit entry for the current device. */
    public boolean sendCommentToServer(int auditCode, String comment) {
        return request("AUDIT", deviceId, String.valueOf(auditCode), comment) != null;
    }

    public boolean setDeviceCerts(String certs) {
        return request("CERTS", deviceId, certs) != null;
    }

    /** Sends one request; the reply's fields, or null with lastError set. */
    private String[] request(String command, String... args) {
        StringBuilder line = new StringBuilder(command).append(' ').append(encode(login)).append(' ').append(encode(password));
        for (String arg : args)
            line.append(' ').append(encode(arg));
        int port = Integer.getInteger("wsm.port", 4130);
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(serverIp, port), 10000);
            socket.setSoTimeout(30000);
            Writer out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
            out.write(line.append('\n').toString());
            out.flush();
            String reply = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8)).readLine();
            if (reply == null)
                throw new java.io.EOFException("no reply");
            String[] fields = reply.split(" ", -1);
            if (!fields[0].equals("OK")) {
                lastError = fields.length > 1 ? URLDecoder.decode(fields[1], "UTF-8") : reply;
                return null;
            }
            String[] values = new String[fields.length - 1];
            for (int i = 1; i < fields.length; i++)
                values[i - 1] = URLDecoder.decode(fields[i], "UTF-8");
            lastError = "";
            return values;
        } catch (Exception e) {
            lastError = "management server " + serverIp + ":" + port + ": " + e;
            return null;
        }
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getLastError() { return lastError; }
    public String getWSMServerIP() { return serverIp; }
    public String getWSMLogin() { return login; }
    public String getWSMPassword() { return password; }
    public String getCurrentDeviceId() { return deviceId; }
    public void setCurrentDeviceId(String deviceId) { this.deviceId = deviceId; }
    public String getCurrentDeviceIp() { return deviceIp; }
    public void setCurrentDeviceIp(String deviceIp) { this.deviceIp = deviceIp; }
    public String getCurrentDeviceROPass() { return roPass; }
    public void setCurrentDeviceROPass(String roPass) { this.roPass = roPass; }
    public String getCurrentDeviceRWPass() { return rwPass; }
    public void setCurrentDeviceRWPass(String rwPass) { this.rwPass = rwPass; }
}
