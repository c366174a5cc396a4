/*
 * Stand-in for the management server behind -wsm (WSMServer): a small TCP server on this machine.
 * Start: java -cp <classes> standin.wsm.WsmStandIn <port> <state file>   (port 0 picks a free one)
 * The state file holds properties a tester edits:
 *   user.<login>.password=...              who may log in
 *   device.<id>.ro=...  device.<id>.rw=... the device's status and admin passwords
 *   permissions.<login>.<id>=104:2,200:1   operation id:permission (0 deny, 1 view only, 2 allow)
 * The server appends what the console sends: new device passwords, device.<id>.certs, and
 * audit.<n>=<login> <device> <code> <comment>. A key given again later wins.
 * Wire format: see WSMServer.
 */
package standin.wsm;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class WsmStandIn extends Thread {

    private final ServerSocket server;
    private final File stateFile;

    public WsmStandIn(int port, File stateFile) throws IOException {
        this.server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        this.stateFile = stateFile;
        setDaemon(true);
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 2) {
            System.err.println("usage: WsmStandIn <port> <state file>");
            System.exit(2);
        }
        WsmStandIn standIn = new WsmStandIn(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("management server stand-in on port " + standIn.getPort());
        standIn.run();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public void close() throws IOException {
        server.close();
    }

    public void run() {
        while (!server.isClosed()) {
            try (Socket s = server.accept()) {
                String line = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8)).readLine();
                Writer out = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8);
                out.write(answer(line) + "\n");
                out.flush();
            } catch (IOException e) {
                if (!server.isClosed())
                    System.err.println("management server stand-in: " + e);
            }
        }
    }

    /** The reply line to one request line. */
    synchronized String answer(String line) throws IOException {
        if (line == null)
            return "ERR " + enc("empty request");
        String[] f = line.split(" ", -1);
        for (int i = 0; i < f.length; i++)
            f[i] = URLDecoder.decode(f[i], "UTF-8");
        Properties state = load();
        if (f.length < 3 || !f[2].equals(state.getProperty("user." + f[1] + ".password")))
            return "ERR " + enc("login failed");
        String command = f[0], login = f[1];
        if (command.equals("LOGIN"))
            return "OK";
        if (f.length < 4 || state.getProperty("device." + f[3] + ".ro") == null)
            return "ERR " + enc("unknown device");
        String device = f[3];
        if (command.equals("PASSWORDS"))
            return "OK " + enc(state.getProperty("device." + device + ".ro")) + " " + enc(state.getProperty("device." + device + ".rw", ""));
        if (command.equals("OPERATIONS")) {
            String ops = state.getProperty("permissions." + login + "." + device);
            if (ops == null)
                return "ERR " + enc("no permissions for " + login + " on " + device);
            StringBuilder reply = new StringBuilder("OK");
            for (String op : ops.split(","))
                if (!op.trim().isEmpty())
                    reply.append(' ').append(enc(op.trim()));
            return reply.toString();
        }
        if (command.equals("SAVE_PASSWORDS") && f.length == 6) {
            append("device." + device + ".ro", f[4]);
            append("device." + device + ".rw", f[5]);
            return "OK";
        }
        if (command.equals("AUDIT") && f.length == 6) {
            append("audit." + System.currentTimeMillis() + "." + state.size(), login + " " + device + " " + f[4] + " " + f[5]);
            return "OK";
        }
        if (command.equals("CERTS") && f.length == 5) {
            append("device." + device + ".certs", f[4]);
            return "OK";
        }
        return "ERR " + enc("bad request " + command);
    }

    private Properties load() throws IOException {
        Properties p = new Properties();
        if (stateFile.exists())
            try (InputStream in = new FileInputStream(stateFile)) {
                p.load(in);
            }
        return p;
    }

    /** Appends one property line to the state file, leaving the tester's lines as they are. */
    private void append(String key, String value) throws IOException {
        Properties p = new Properties();
        p.setProperty(key, value);
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        p.store(b, null);
        String entry = b.toString("ISO-8859-1").replaceAll("(?m)^#.*\\R", "");
        try (OutputStream out = new FileOutputStream(stateFile, true)) {
            out.write(("\n" + entry).getBytes(StandardCharsets.ISO_8859_1));
        }
    }

    private static String enc(String s) throws IOException {
        return URLEncoder.encode(s, "UTF-8");
    }
}
