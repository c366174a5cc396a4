// Stand-in for an appliance: a small program that listens on 127.0.0.1 and answers what the
// communication library's replacement (com.oblato.util.comm.cmm, see Messanger for the wire format)
// sends, from a state file a tester edits. Start: java standin.appliance.ApplianceStandIn <port>
// <state.xml>. The state file (an XML document, root <appliance xmlrpc="true|false">) holds:
//   <login><user name= password= rw="true"/>..</login>      the passphrases; rw users may get read-write
//   <sessions><session sid= name= src_ip= account_admin=/>  open sessions (2 = holds read-write)
//   <status>  tree answered to XML-RPC status paths (e.g. <system><info><model>..)
//   <config><profile>..  answered to config gets (full xpaths)
//   <actions><action path= [file=] [rc=] [error=] [fault= code=]>reply tree or value</action>  XML-RPC actions
//     ({name} in error=: the request's parameter of that name)
//     (bare="true": the reply tree right under the reply's root, not below elements named as the path)
//   <cmm><message cat= msg= [file=] [record="true"]>DataContainer text form</message>  CMM messages
//   <cli><command text= [prefix="true"] [record="true"]>output</command>                CLI commands
//   <snmp><object oid= type="OctetString|PhysAddress|Integer32|TimeTicks|Counter|Gauge|Counter64|IpAddress|OID">
//   <files><file path= [encoding="base64"]>content</file>   files sent, uploaded and streamed
//   <log>  where actions record themselves (the file is saved after each)
// The file is read again when it changes on disk, so a tester may edit it while the stand-in runs.
// Entries with when="name=value[;name=value]" answer only requests with those parameters (a bare
// name: with that parameter, whatever its value).
// A status path asked for a cluster member or the whole cluster (/cluster/member_ID/.., /cluster/aggregate/..)
// that the state holds nothing for under that node is answered as the appliance's own.
// Action and CMM entries with restarts="true" (reboot, shutdown...) drop every session once answered;
// an action with logout=1 logs its own session out. CMM 4/305 and /user/change_password set passphrases.
// Status, CLI and SNMP entries with turn="true" answer in turn: each answers one request, then goes
// behind the last of its kind (same name, oid, when=) that answers in turn (samples over time, e.g.
// counters and uptime).
package standin.appliance;

import com.netaphor.snmp.Counter;
import com.netaphor.snmp.Counter64;
import com.netaphor.snmp.Gauge;
import com.netaphor.snmp.Integer32;
import com.netaphor.snmp.IpAddress;
import com.netaphor.snmp.Null;
import com.netaphor.snmp.OID;
import com.netaphor.snmp.OctetString;
import com.netaphor.snmp.PDU;
import com.netaphor.snmp.TimeTicks;
import com.netaphor.snmp.Variable;
import com.netaphor.snmp.VariableBinding;
import com.oblato.util.SmbEncrypt;
import com.oblato.util.comm.cmm.DataContainer;
import com.oblato.util.comm.cmm.DataNotFoundException;
import com.oblato.util.comm.cmm.Messanger;
import com.oblato.util.comm.cmm.MessangerException;
import com.oblato.util.comm.cmm.WgXmlRpcRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Iterator;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import org.jdom.xpath.XPath;

public class ApplianceStandIn implements Runnable {

    private final ServerSocket server;
    private final File stateFile;
    private Element root;
    private long loaded; // the state file's time when last read or written
    private int nextId = 1;

    public static void main(String[] args) throws Exception {
        ApplianceStandIn s = new ApplianceStandIn(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("Appliance stand-in listening on 127.0.0.1:" + s.getPort() + ", state " + args[1]);
        s.run();
    }

    /** Opens the port (0: a free one) and reads the state; run() then answers. */
    public ApplianceStandIn(int port, File stateFile) throws IOException, JDOMException {
        this.stateFile = stateFile;
        root = new SAXBuilder().build(stateFile).getRootElement();
        loaded = stateFile.lastModified();
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    }

    /** Starts answering in a background thread. */
    public static ApplianceStandIn start(int port, File stateFile) throws IOException, JDOMException {
        ApplianceStandIn s = new ApplianceStandIn(port, stateFile);
        Thread t = new Thread(s, "appliance stand-in");
        t.setDaemon(true);
        t.start();
        return s;
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public void stop() throws IOException {
        server.close();
    }

    public void run() {
        while (!server.isClosed()) {
            try {
                final Socket s = server.accept();
                new Thread(() -> serve(s)).start();
            } catch (IOException e) {
                if (!server.isClosed())
                    System.err.println("Appliance stand-in: " + e);
            }
        }
    }

    private void serve(Socket s) {
        try (Socket sock = s) {
            ObjectInputStream in = new ObjectInputStream(sock.getInputStream());
            in.setObjectInputFilter(Messanger.WIRE_FILTER);
            HashMap req = (HashMap) in.readObject();
            HashMap reply = new HashMap();
            byte[] stream = null;
            try {
                synchronized (this) {
                    if (stateFile.lastModified() != loaded) { // a tester edited the state: read it again
                        try {
                            root = new SAXBuilder().build(stateFile).getRootElement();
                            loaded = stateFile.lastModified();
                        } catch (JDOMException halfWritten) {
                            // answer from the state as it was; read it again on the next request
                        }
                    }
                    stream = answer(req, reply, sock.getInetAddress().getHostAddress());
                }
            } catch (MessangerException e) {
                reply.clear();
                reply.put("error", Integer.valueOf(e.getType()));
                reply.put("text", e.getMessage());
                reply.put("object", e.getUserObject());
            }
            ObjectOutputStream out = new ObjectOutputStream(sock.getOutputStream());
            out.writeObject(reply);
            if (stream != null && reply.get("error") == null)
                out.write(stream);
            out.flush();
        } catch (Exception e) {
            System.err.println("Appliance stand-in: " + e);
        }
    }

    // Fills reply; returns the bytes of a stream that follows it, if any.
    private byte[] answer(HashMap req, HashMap reply, String srcIp) throws MessangerException, IOException, JDOMException {
        String op = (String) req.get("op");
        if (op.equals("caps")) {
            reply.put("compression", Boolean.valueOf("true".equals(root.getAttributeValue("compression"))));
            return null;
        }
        if (op.equals("login")) {
            login(req, reply, srcIp);
            return null;
        }
        Element session = session((String) req.get("sid"));
        if (session == null)
            throw new MessangerException("Invalid session", 2);
        if (op.equals("logout")) {
            session.detach();
        } else if (op.equals("cli")) {
            reply.put("text", cli((String) req.get("cmd")));
        } else if (op.equals("snmp")) {
            reply.put("pdu", snmp((String) req.get("secret"), (PDU) req.get("pdu")));
        } else if (op.equals("cmm")) {
            cmm(req, reply);
        } else if (op.equals("xmlrpc")) {
            return xmlRpc(req, reply);
        } else {
            throw new MessangerException("Unknown request " + op, 1);
        }
        return null;
    }

    // --- sessions ---

    private void login(HashMap req, HashMap reply, String srcIp) throws MessangerException, JDOMException {
        String name = req.get("user") == null ? "status" : (String) req.get("user");
        Element user = null;
        for (Iterator i = root.getChild("login").getChildren("user").iterator(); i.hasNext();) {
            Element u = (Element) i.next();
            if (u.getAttributeValue("name").equals(name) && u.getAttributeValue("password").equals(req.get("pass")))
                user = u;
        }
        boolean rw = ((Integer) req.get("priv")).intValue() == 2;
        if (user == null || (rw && !"true".equals(user.getAttributeValue("rw"))))
            throw new MessangerException("Invalid passphrase for " + name, 128);
        Element holder = rw ? single("sessions/session[@account_admin='2']") : null;
        Element session = new Element("session").setAttribute("sid", "s" + System.nanoTime() + "." + nextId++)
            .setAttribute("name", name).setAttribute("src_ip", srcIp)
            .setAttribute("account_admin", rw && holder == null ? "2" : "1");
        root.getChild("sessions").addContent(session);
        DataContainer right = new DataContainer();
        right.addElement("account_admin", Integer.parseInt(session.getAttributeValue("account_admin")));
        DataContainer dc = new DataContainer();
        dc.addElement("e_right", right);
        dc.addElement("peer_sid", holder == null ? "" : holder.getAttributeValue("sid"));
        reply.put("sid", session.getAttributeValue("sid"));
        reply.put("dc", dc);
        reply.put("xmlrpc", Boolean.valueOf("true".equals(root.getAttributeValue("xmlrpc"))));
    }

    private Element session(String sid) throws JDOMException {
        return sid == null ? null : single("sessions/session[@sid='" + sid.replace("'", "") + "']");
    }

    private Element single(String xpath) throws JDOMException {
        return (Element) XPath.selectSingleNode(root, xpath);
    }

    // --- CMM ---

    private void cmm(HashMap req, HashMap reply) throws MessangerException, IOException, JDOMException {
        int cat = ((Integer) req.get("cat")).intValue(), msg = ((Integer) req.get("msg")).intValue();
        DataContainer dc = req.get("dc") == null ? new DataContainer() : (DataContainer) req.get("dc");
        if (cat == 1 && msg == 4 || cat == 4 && msg == 324) { // log out another session
            Element other = session(get(dc, cat == 1 ? "peer_sid" : "sid_proxy"));
            if (other != null)
                other.detach();
            record("cmm " + cat + "/" + msg, dc.toString());
            return;
        }
        if (cat == 4 && msg == 321) { // the open sessions
            DataContainer list = new DataContainer();
            for (Iterator i = root.getChild("sessions").getChildren().iterator(); i.hasNext();) {
                Element s = (Element) i.next();
                DataContainer e = new DataContainer();
                e.addElement("name", s.getAttributeValue("name"));
                e.addElement("src_ip", s.getAttributeValue("src_ip"));
                e.addElement("account_admin", Integer.parseInt(s.getAttributeValue("account_admin")));
                e.addElement("sid_proxy", s.getAttributeValue("sid"));
                list.addElement("", e);
            }
            DataContainer r = new DataContainer();
            r.addElement("no_sessions", list.size());
            r.addElement("sessions", list);
            reply.put("dc", r);
            return;
        }
        if (cat == 4 && msg == 305) // an account's record with its new passphrase
            passphrase(get(dc, "name"), null, get(dc, "password"));
        Element entry = null;
        for (Iterator i = root.getChild("cmm").getChildren("message").iterator(); i.hasNext() && entry == null;) {
            Element e = (Element) i.next();
            if (e.getAttributeValue("cat").equals(String.valueOf(cat)) && e.getAttributeValue("msg").equals(String.valueOf(msg))
                && matches(e, name -> get(dc, name)))
                entry = e;
        }
        if (entry == null)
            throw new MessangerException("Message " + cat + "/" + msg + " is not supported", 130);
        reply.put("dc", DataContainer.parseString(entry.getText().trim()));
        reply.put("text", entry.getAttributeValue("text", ""));
        if (req.get("upload") != null)
            reply.put("text", store((String) req.get("fileName"), (byte[]) req.get("upload")));
        if (req.get("download") != null) {
            byte[] b = file(entry.getAttributeValue("file"));
            reply.put("bytes", dc.isCompressionRequired() ? gzip(b) : b);
        }
        if ("true".equals(entry.getAttributeValue("record")) || req.get("upload") != null)
            record("cmm " + cat + "/" + msg, dc.toString());
        restarts(entry);
    }

    private static String get(DataContainer dc, String name) {
        try {
            return dc.getString(name);
        } catch (DataNotFoundException e) {
            return null;
        }
    }

    // --- CLI ---

    private String cli(String cmd) throws MessangerException, IOException {
        for (Iterator i = root.getChild("cli").getChildren("command").iterator(); i.hasNext();) {
            Element e = (Element) i.next();
            String text = e.getAttributeValue("text");
            if (cmd.trim().equals(text) || "true".equals(e.getAttributeValue("prefix")) && cmd.startsWith(text)) {
                if ("true".equals(e.getAttributeValue("record")))
                    record("cli", cmd);
                used(e);
                return e.getText();
            }
        }
        throw new MessangerException("Unknown command: " + cmd, 1);
    }

    // --- SNMP ---

    private PDU snmp(String secret, PDU pdu) throws JDOMException {
        List objects = new ArrayList(root.getChild("snmp").getChildren("object"));
        objects.sort((a, b) -> compare(oid((Element) a), oid((Element) b)));
        Element user = single("login/user[@name='status']");
        String status = user == null ? "" : user.getAttributeValue("password");
        VariableBinding[] in = pdu.getVariableBindingList();
        ArrayList out = new ArrayList();
        int reps = pdu.getType() == -91 ? Math.max(1, pdu.getMaxRepetitions().getValue()) : 1;
        int nonRepeaters = pdu.getType() == -91 ? pdu.getNonRepeaters().getValue() : in.length;
        OID[] at = new OID[in.length]; // a GETBULK answers row by row: each repetition steps every repeater once
        for (int r = 0; r < reps; r++) {
            for (int i = r == 0 ? 0 : nonRepeaters; i < in.length; i++) {
                OID oid = at[i] == null ? in[i].getOid() : at[i];
                Element found = null;
                for (Iterator j = objects.iterator(); j.hasNext() && found == null;) {
                    Element o = (Element) j.next();
                    int c = compare(oid(o), oid);
                    if (pdu.getType() == -96 ? c == 0 : c > 0)
                        found = o;
                }
                if (!SmbEncrypt.ntEncrypt(status).equals(secret)) {
                    out.add(new VariableBinding(oid, new Null("endOfMibView")));
                } else if (found == null) {
                    pdu.setErrorStatus(new Integer32(2)); // noSuchName
                    pdu.setErrorIndex(new Integer32(i + 1));
                    out.add(in[i]);
                } else {
                    at[i] = oid = oid(found);
                    found.setAttribute("answered", "true");
                    out.add(new VariableBinding(oid, value(found)));
                }
            }
        }
        objects.forEach(o -> used((Element) o));
        pdu.setVariableBindingList((VariableBinding[]) out.toArray(new VariableBinding[0]));
        return pdu;
    }

    private static OID oid(Element o) {
        return new OID(o.getAttributeValue("oid"));
    }

    private static int compare(OID a, OID b) {
        int c = a.leftCompare(Math.min(a.length(), b.length()), b);
        return c != 0 ? c : Integer.compare(a.length(), b.length());
    }

    private static Variable value(Element o) {
        String t = o.getAttributeValue("type", "OctetString"), v = o.getText().trim();
        switch (t) {
        case "Integer32": return new Integer32(Integer.parseInt(v));
        case "TimeTicks": return new TimeTicks(Long.parseLong(v));
        case "Counter": return new Counter(Long.parseLong(v));
        case "Gauge": return new Gauge(Long.parseLong(v));
        case "Counter64": return new Counter64(Long.parseLong(v));
        case "IpAddress": return new IpAddress(v);
        case "OID": return new OID(v);
        case "PhysAddress": return new OctetString(HexFormat.ofDelimiter(":").parseHex(v)); // a MAC as xx:xx:..: its bytes
        default: return new OctetString(v);
        }
    }

    // --- XML-RPC ---

    private byte[] xmlRpc(HashMap req, HashMap reply) throws MessangerException, IOException, JDOMException {
        WgXmlRpcRequest r = (WgXmlRpcRequest) req.get("req");
        String method = r.getMethodName(), prefix = r.getCmdPrepend();
        String[] paths = r.getXpaths();
        Element out = new Element(method);
        byte[] raw = null, stream = null;
        if (method.equals("status")) {
            for (int i = 0; i < paths.length; i++) {
                final Object[][] params = r.getParams(i);
                Element found = null, at = out;
                List nodes = XPath.selectNodes(root.getChild("status"), (prefix + paths[i]).substring(1));
                if (nodes.isEmpty() && prefix.startsWith("/cluster/")) { // a member or the whole cluster answers as this appliance where the state holds nothing for it
                    nodes = XPath.selectNodes(root.getChild("status"), paths[i].substring(1));
                    for (String seg : prefix.substring(1).split("/")) {
                        if (at.getChild(seg) == null)
                            at.addContent(new Element(seg));
                        at = at.getChild(seg);
                    }
                }
                for (Iterator j = nodes.iterator(); j.hasNext() && found == null;) {
                    Element e = (Element) j.next();
                    if (matches(e, name -> param(params, name)))
                        found = e;
                }
                if (found == null)
                    throw new MessangerException("Path not supported: " + prefix + paths[i], 130);
                graft(at, found, root.getChild("status"));
                used(found);
            }
        } else if (method.equals("config")) {
            Document profile = new Document((Element) root.getChild("config").getChild("profile").clone());
            StringBuffer sb = new StringBuffer();
            for (Iterator j = XPath.selectNodes(profile, paths[0]).iterator(); j.hasNext();) {
                Element e = (Element) j.next();
                sb.append(new XMLOutputter(Format.getRawFormat().setOmitDeclaration(true)).outputString(e));
                graft(out, e, null);
            }
            if (!r.isXmlResponse())
                raw = sb.toString().getBytes(StandardCharsets.UTF_8);
        } else if (method.equals("upload")) {
            raw = store(new File(paths[0]).getName(), (byte[]) req.get("upload")).getBytes(StandardCharsets.UTF_8);
            record("upload", paths[0]);
        } else if (method.equals("download")) {
            raw = file(paths[0]);
        } else if (method.equals("stream_stop")) {
            record("stream_stop", String.valueOf(param(r.getParams(0), "id")));
        } else { // action, stream_start
            Element entry = null;
            final Object[][] params = r.getParams(0);
            for (Iterator j = root.getChild("actions").getChildren("action").iterator(); j.hasNext() && entry == null;) {
                Element e = (Element) j.next();
                if (e.getAttributeValue("path").equals(paths[0]) && matches(e, name -> param(params, name)))
                    entry = e;
            }
            if (entry == null)
                throw new MessangerException("Action not supported: " + paths[0], 130);
            if (paths[0].equals("/user/change_password"))
                passphrase((String) param(params, "user"), String.valueOf(param(params, "old")), (String) param(params, "new"));
            if ("1".equals(String.valueOf(param(params, "logout")))) // the caller asked to be logged out
                session((String) req.get("sid")).detach();
            StringBuffer p = new StringBuffer(prefix);
            for (int i = 0; i < params.length; i++)
                p.append(i == 0 ? " " : "&").append(params[i][0]).append('=').append(params[i][1]);
            record(method + " " + paths[0], p.toString());
            restarts(entry);
            if (entry.getAttributeValue("fault") != null)
                throw new MessangerException(said(entry.getAttributeValue("error", "Action failed"), params), Integer.parseInt(entry.getAttributeValue("fault")),
                                             Integer.valueOf(entry.getAttributeValue("code", "0")));
            reply.put("returnCode", Integer.valueOf(entry.getAttributeValue("rc", "0")));
            reply.put("errorStr", said(entry.getAttributeValue("error"), params));
            if (method.equals("stream_start")) {
                raw = ("stream-" + nextId++).getBytes(StandardCharsets.UTF_8);
                stream = file(entry.getAttributeValue("file"));
            } else if (entry.getAttributeValue("file") != null) {
                raw = file(entry.getAttributeValue("file"));
            } else {
                Element leaf = out;
                if (!"true".equals(entry.getAttributeValue("bare")))
                    for (String seg : (prefix + paths[0]).substring(1).split("/"))
                        leaf.addContent(leaf = new Element(seg));
                for (Iterator j = entry.getChildren().iterator(); j.hasNext();)
                    leaf.addContent((Element) ((Element) j.next()).clone());
                if (entry.getChildren().isEmpty()) // a reply that is a value at the path itself
                    leaf.setText(entry.getText());
            }
        }
        // a raw status reply (no XML response asked for) keeps the state's text as written, line for line
        Format f = method.equals("status") && !r.isXmlResponse() ? Format.getRawFormat().setLineSeparator("\n") : Format.getPrettyFormat();
        reply.put("bytes", raw != null ? raw : new XMLOutputter(f).outputString(new Document(out)).getBytes(StandardCharsets.UTF_8));
        return stream;
    }

    private static Object param(Object[][] params, String name) {
        for (int i = 0; i < params.length; i++)
            if (params[i][0].equals(name))
                return params[i][1];
        return null;
    }

    // An entry's error text with each {name} in it replaced by the request's parameter of that name.
    private static String said(String text, Object[][] params) {
        for (int i = 0; text != null && i < params.length; i++)
            text = text.replace("{" + params[i][0] + "}", String.valueOf(params[i][1]));
        return text;
    }

    // Puts a copy of e under out, below copies of its ancestors up to (not including) top.
    private static void graft(Element out, Element e, Element top) {
        ArrayList chain = new ArrayList();
        for (Element a = e.getParentElement(); a != null && a != top; a = a.getParentElement())
            chain.add(0, a.getName());
        Element at = out;
        for (Iterator i = chain.iterator(); i.hasNext();) {
            String name = (String) i.next();
            Element next = at.getChild(name);
            if (next == null)
                at.addContent(next = new Element(name));
            at = next;
        }
        Element copy = (Element) e.clone();
        copy.removeAttribute("when");
        copy.removeAttribute("turn");
        at.addContent(copy);
    }

    // --- common ---

    private interface Lookup {
        Object get(String name);
    }

    // An entry without when= answers every request; with it, the named values must be as given.
    private static boolean matches(Element e, Lookup values) {
        String when = e.getAttributeValue("when");
        if (when == null)
            return true;
        for (String cond : when.split(";")) {
            String[] kv = cond.split("=", 2);
            Object v = values.get(kv[0].trim());
            if (v == null || kv.length > 1 && !v.toString().equals(kv[1].trim()))
                return false;
        }
        return true;
    }

    // Sets an account's passphrase; a wrong current one (old, when given) is refused.
    private void passphrase(String name, String old, String pass) throws MessangerException, JDOMException {
        Element user = single("login/user[@name='" + String.valueOf(name).replace("'", "") + "']");
        if (user == null || old != null && !old.equals(user.getAttributeValue("password")))
            throw new MessangerException("Invalid passphrase for " + name, 128);
        user.setAttribute("password", pass);
    }

    private void restarts(Element entry) {
        if ("true".equals(entry.getAttributeValue("restarts")))
            root.getChild("sessions").removeContent();
    }

    // Puts an entry that answers in turn behind the others of its kind (an SNMP object: when it was
    // answered in this request).
    private static void used(Element e) {
        if ("true".equals(e.getAttributeValue("turn")) && (!e.getName().equals("object") || e.getAttribute("answered") != null)) {
            Element parent = e.getParentElement(), last = e;
            for (Iterator i = parent.getChildren(e.getName()).iterator(); i.hasNext();) {
                Element o = (Element) i.next();
                if ("true".equals(o.getAttributeValue("turn")) && String.valueOf(o.getAttributeValue("oid")).equals(String.valueOf(e.getAttributeValue("oid")))
                    && String.valueOf(o.getAttributeValue("when")).equals(String.valueOf(e.getAttributeValue("when"))))
                    last = o;
            }
            if (last != e) {
                e.detach();
                parent.addContent(parent.indexOf(last) + 1, e);
            }
        }
        e.removeAttribute("answered");
    }

    private byte[] file(String path) throws MessangerException {
        for (Iterator i = root.getChild("files").getChildren("file").iterator(); i.hasNext();) {
            Element f = (Element) i.next();
            if (f.getAttributeValue("path").equals(path))
                return "base64".equals(f.getAttributeValue("encoding")) ? Base64.getDecoder().decode(f.getTextTrim())
                                                                       : f.getText().getBytes(StandardCharsets.UTF_8);
        }
        throw new MessangerException("No such file: " + path, 4);
    }

    // Keeps an uploaded file in the state; returns its path on the appliance.
    private String store(String name, byte[] b) throws IOException {
        String path = "/tmp/upload/" + name;
        root.getChild("files").addContent(new Element("file").setAttribute("path", path).setAttribute("encoding", "base64")
            .setText(Base64.getEncoder().encodeToString(b)));
        save();
        return path;
    }

    private static byte[] gzip(byte[] b) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try (OutputStream z = new GZIPOutputStream(bos)) {
            z.write(b);
        }
        return bos.toByteArray();
    }

    private void record(String what, String args) throws IOException {
        root.getChild("log").addContent(new Element("done").setAttribute("time", new Date().toString())
            .setAttribute("what", what).setText(args));
        save();
    }

    private void save() throws IOException {
        try (OutputStream o = new FileOutputStream(stateFile)) {
            new XMLOutputter(Format.getPrettyFormat()).output(root.getDocument(), o);
        }
        loaded = stateFile.lastModified();
    }
}
