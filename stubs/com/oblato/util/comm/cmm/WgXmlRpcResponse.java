// Stand-in for the appliance maker's communication library (com.oblato.util.comm.cmm): the reply to
// one XML-RPC request. An XML reply is a document whose root holds the tree of the requested paths
// (e.g. <status><system><info><model>..</model>..); the getters evaluate an xpath such as
// "/system/info/model" below that root, after the command prefix (/cluster/member_<id>) when one is
// set. A raw reply (setXmlResponse(false)) keeps its bytes. Only the raw text crosses to the client;
// the document is parsed again where it is read.
package com.oblato.util.comm.cmm;

import java.io.Serializable;
import java.io.StringReader;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.xpath.XPath;

public class WgXmlRpcResponse implements Serializable {

    private byte[] result;
    private boolean xml;
    private String methodName;
    private String cmdPrepend;
    private int returnCode;
    private String errorStr;
    private transient Document doc;
    private transient URLConnection connection;

    public WgXmlRpcResponse(String rawResult, boolean parseAsXml, String methodName, String cmdPrepend) {
        this(rawResult == null ? null : rawResult.getBytes(StandardCharsets.UTF_8), parseAsXml, methodName, cmdPrepend, 0, null);
    }

    WgXmlRpcResponse(byte[] result, boolean parseAsXml, String methodName, String cmdPrepend, int returnCode, String errorStr) {
        this.result = result;
        this.xml = parseAsXml;
        this.methodName = methodName;
        this.cmdPrepend = cmdPrepend == null ? "" : cmdPrepend;
        this.returnCode = returnCode;
        this.errorStr = errorStr;
    }

    public String getRawResult() {
        return result == null ? "" : new String(result, StandardCharsets.UTF_8);
    }

    public byte[] getResultBytes() {
        return result;
    }

    public boolean isXml() {
        return xml;
    }

    public String getMethodName() {
        return methodName;
    }

    public String getCmdPrepend() {
        return cmdPrepend;
    }

    /** The prefix put before every xpath the getters read ("" reads the paths as given). */
    public void setCmdPrepend(String prefix) {
        cmdPrepend = prefix == null ? "" : prefix;
    }

    /** 0 done, 1 the tool failed (getErrorStr says why), other codes as the appliance gave them. */
    public int getReturnCode() {
        return returnCode;
    }

    public String getErrorStr() {
        return errorStr;
    }

    /** The open connection a stream request goes on reading from. */
    public URLConnection getConnection() {
        return connection;
    }

    void setConnection(URLConnection c) {
        connection = c;
    }

    /** The elements the xpath selects; an empty list when none or when the reply is not XML. */
    public List getList(String xpath) throws JDOMException {
        Element root = root();
        if (root == null)
            return Collections.EMPTY_LIST;
        String p = cmdPrepend + xpath;
        return XPath.newInstance(p.startsWith("/") && !p.startsWith("//") ? p.substring(1) : p).selectNodes(root);
    }

    public String getString(String xpath) throws DataNotFoundException {
        List l;
        try {
            l = getList(xpath);
        } catch (JDOMException e) {
            throw new DataNotFoundException("Bad xpath " + xpath + ": " + e.getMessage());
        }
        if (l.isEmpty())
            throw new DataNotFoundException("Not found in reply: " + cmdPrepend + xpath);
        Object o = l.get(0);
        return o instanceof Element ? ((Element) o).getText() : text(o);
    }

    private static String text(Object o) {
        return o instanceof org.jdom.Attribute ? ((org.jdom.Attribute) o).getValue()
             : o instanceof org.jdom.Text ? ((org.jdom.Text) o).getText() : String.valueOf(o);
    }

    /** The text of the one node the xpath (which may hold predicates) selects. */
    public String getSingleValue(String xpath) throws DataNotFoundException {
        return getString(xpath);
    }

    public boolean hasString(String xpath) {
        try {
            getString(xpath);
            return true;
        } catch (DataNotFoundException e) {
            return false;
        }
    }

    public int getInt(String xpath) throws DataNotFoundException {
        return (int) getLong(xpath);
    }

    public long getLong(String xpath) throws DataNotFoundException {
        String s = getString(xpath).trim();
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            throw new DataNotFoundException("Not a number at " + xpath + ": " + s);
        }
    }

    public double getDouble(String xpath) throws DataNotFoundException {
        String s = getString(xpath).trim();
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            throw new DataNotFoundException("Not a number at " + xpath + ": " + s);
        }
    }

    /** "1" and "true" are true. */
    public boolean getBoolean(String xpath) throws DataNotFoundException {
        String s = getString(xpath).trim();
        return s.equals("1") || s.equalsIgnoreCase("true");
    }

    /** The text of the child element, null when the element has no such child. */
    public static String getString(Element e, String child) {
        return e.getChildText(child);
    }

    public static int getInt(Element e, String child) {
        return (int) getLong(e, child);
    }

    /** 0 when the child is absent or not a number. */
    public static long getLong(Element e, String child) {
        try {
            return Long.parseLong(e.getChildTextTrim(child));
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    private Element root() {
        if (doc == null && xml && result != null && result.length > 0) {
            try {
                doc = new SAXBuilder().build(new StringReader(getRawResult()));
            } catch (Exception e) {
                xml = false;
            }
        }
        return doc == null ? null : doc.getRootElement();
    }
}
