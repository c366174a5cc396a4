// Stand-in for the appliance maker's communication library (com.oblato.util.comm.cmm): one XML-RPC
// request to an appliance, addressed by path. The method is status (one or more xpaths, each with
// its own parameters), action, config (config get of a full xpath), upload (a local file), download
// or stream_start/stream_stop. The command prefix (e.g. /cluster/member_<id>) re-targets the paths.
package com.oblato.util.comm.cmm;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class WgXmlRpcRequest implements Serializable {

    private String methodName;
    private ArrayList xpaths = new ArrayList();
    private ArrayList params = new ArrayList(); // per xpath: ArrayList of {name, value}
    private String cmdPrepend = "";
    private boolean multiplePrepend;
    private boolean xmlResponse = true;
    private boolean compressResponse;
    private boolean compressRequest;
    private boolean wantsReturnCode;
    private String[] hideParamList = new String[0];
    private String[] hideResponseList = new String[0];

    private WgXmlRpcRequest(String methodName, String xpath) {
        this.methodName = methodName;
        if (xpath != null)
            addXpath(xpath, null);
    }

    public static WgXmlRpcRequest createStatusRequest(String xpath) {
        return new WgXmlRpcRequest("status", xpath);
    }

    public static WgXmlRpcRequest createStatusRequest(String xpath, Hashtable params) {
        WgXmlRpcRequest r = new WgXmlRpcRequest("status", null);
        r.addXpath(xpath, params);
        return r;
    }

    public static WgXmlRpcRequest createStatusRequest(String[] xpaths) {
        return createStatusRequest(xpaths, null);
    }

    public static WgXmlRpcRequest createStatusRequest(String[] xpaths, Hashtable[] params) {
        WgXmlRpcRequest r = new WgXmlRpcRequest("status", null);
        for (int i = 0; i < xpaths.length; i++)
            r.addXpath(xpaths[i], params == null ? null : params[i]);
        return r;
    }

    public static WgXmlRpcRequest createActionRequest(String xpath) {
        return new WgXmlRpcRequest("action", xpath);
    }

    public static WgXmlRpcRequest createActionRequest(String xpath, Hashtable params) {
        WgXmlRpcRequest r = new WgXmlRpcRequest("action", null);
        r.addXpath(xpath, params);
        return r;
    }

    public static WgXmlRpcRequest createConfigGetRequest(String xpath) {
        return new WgXmlRpcRequest("config", xpath);
    }

    /** Upload of a local file; the reply's raw result is the file's path on the appliance. */
    public static WgXmlRpcRequest createUploadRequest(String localFileName) {
        return new WgXmlRpcRequest("upload", localFileName);
    }

    /** Download of the VM host information file of a cloud model. */
    public static WgXmlRpcRequest createDownloadCloudVmhostFileRequest() {
        WgXmlRpcRequest r = new WgXmlRpcRequest("download", "/system/vmhost");
        r.setXmlResponse(false);
        return r;
    }

    /** Starts a stream (e.g. a packet capture) of the task at that path; the raw result is its id. */
    public static WgXmlRpcRequest createStreamStartRequest(String xpath) {
        return new WgXmlRpcRequest("stream_start", xpath);
    }

    public static WgXmlRpcRequest createStreamStopRequest(String streamId) {
        WgXmlRpcRequest r = new WgXmlRpcRequest("stream_stop", null);
        r.addParam("id", streamId);
        return r;
    }

    public void addXpath(String xpath, Hashtable p) {
        xpaths.add(xpath);
        params.add(new ArrayList());
        if (p != null)
            for (Enumeration e = p.keys(); e.hasMoreElements();) {
                Object k = e.nextElement();
                addParam(xpaths.size() - 1, k.toString(), p.get(k));
            }
    }

    public void addParam(String name, Object value) {
        addParam(0, name, value);
    }

    /** Adds a parameter to the xpath at that index of a multi-xpath request. */
    public void addParam(int xpathIndex, String name, Object value) {
        while (params.size() <= xpathIndex)
            params.add(new ArrayList());
        ((ArrayList) params.get(xpathIndex)).add(new Object[] {name, value});
    }

    public String getMethodName() {
        return methodName;
    }

    public String[] getXpaths() {
        return (String[]) xpaths.toArray(new String[0]);
    }

    /** The parameters of one xpath, each {name, value}, in the order added. */
    public Object[][] getParams(int xpathIndex) {
        return xpathIndex < params.size() ? (Object[][]) ((ArrayList) params.get(xpathIndex)).toArray(new Object[0][])
                                          : new Object[0][];
    }

    public void setCmdPrepend(String prefix) {
        setCmdPrepend(prefix, false);
    }

    /** allowMultiple: the request may carry a prefix already set on it by its caller. */
    public void setCmdPrepend(String prefix, boolean allowMultiple) {
        cmdPrepend = prefix == null ? "" : prefix;
        multiplePrepend = allowMultiple;
    }

    public String getCmdPrepend() {
        return cmdPrepend;
    }

    public void setXmlResponse(boolean b) {
        xmlResponse = b;
    }

    public boolean isXmlResponse() {
        return xmlResponse;
    }

    public void setCompressResponse(boolean b) {
        compressResponse = b;
    }

    public void setCompressRequest(boolean b) {
        compressRequest = b;
    }

    public void setWantsReturnCode(boolean b) {
        wantsReturnCode = b;
    }

    public boolean wantsReturnCode() {
        return wantsReturnCode;
    }

    /** Parameter names whose values the communication log masks (e.g. passwords). */
    public void setHideParamList(String[] names) {
        hideParamList = names == null ? new String[0] : names;
    }

    /** Names whose values the communication log masks in the reply. */
    public void setHideResponseList(String[] names) {
        hideResponseList = names == null ? new String[0] : names;
    }

    /** The request as the communication log shows it, hidden parameters masked. */
    public String toString() {
        StringBuffer sb = new StringBuffer(methodName).append(' ').append(cmdPrepend);
        for (int i = 0; i < xpaths.size(); i++) {
            sb.append(i > 0 ? ", " : "").append(xpaths.get(i));
            Object[][] p = getParams(i);
            for (int j = 0; j < p.length; j++)
                sb.append(j == 0 ? " " : "&").append(p[j][0]).append('=')
                  .append(java.util.Arrays.asList(hideParamList).contains(p[j][0]) ? "***" : p[j][1]);
        }
        return sb.toString();
    }
}
