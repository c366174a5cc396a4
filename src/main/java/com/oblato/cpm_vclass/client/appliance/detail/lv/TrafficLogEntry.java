/*
 * Parses one traffic log line into named fields and serves them to a log viewer through an indexed
 * column getter, an allow test and a one-line summary. parseRawLog lets the superclass parse the
 * common parts first. It then looks up each traffic key with the inherited getLogField, and
 * finally stores the optional fields named in LogViewerPanel.TRAFFIC_FIELD_NAMES as details. It
 * must run before get, isAllow or getFullMessage read the fields. The icon is static, so it is
 * loaded once when the class initializes and shared by every entry.
 */
package com.oblato.cpm_vclass.client.appliance.detail.lv;

import com.welnofen.cpm.client.common.CIPString;
import com.oblato.cpm_vclass.client.plugin.VclassClientPlugin;

import javax.swing.ImageIcon;

public class TrafficLogEntry extends LogEntry {
    /**
     * One icon object is returned by getIcon for all traffic entries.
     */
    private static final ImageIcon icon = new ImageIcon(VclassClientPlugin.getInstance().getImage("TrafficMonitor/traffic_small.png"));
    /**
     * Keys passed to getLogField to pull each value out of the raw line; FIELD_PATH,
     * FIELD_FILENAME and FIELD_FILE all feed the single filepath field.
     */
    protected static final String FIELD_DISPOSITION = "disp";
    protected static final String FIELD_POLICY = "policy";
    protected static final String FIELD_SRC_IP = "src_ip";
    protected static final String FIELD_SRC_PORT = "src_port";
    protected static final String FIELD_DST_IP = "dst_ip";
    protected static final String FIELD_DST_PORT = "dst_port";
    protected static final String FIELD_PROTOCOL = "pr";
    protected static final String FIELD_SRC_INTF = "src_intf";
    protected static final String FIELD_DST_INTF = "dst_intf";
    protected static final String FIELD_SRC_IP_NAT = "src_ip_nat";
    protected static final String FIELD_DST_IP_NAT = "dst_ip_nat";
    protected static final String FIELD_TCPINFO = "tcpinfo";
    protected static final String FIELD_RETURN_CODE = "rc";
    protected static final String FIELD_PACKET_LENGTH = "pckt_len";
    protected static final String FIELD_TTL = "ttl";
    protected static final String FIELD_MSG = "msg";
    protected static final String FIELD_PROXY_ACTION = "proxy_act";
    protected static final String FIELD_RULE_NAME = "rule_name";
    protected static final String FIELD_CONTENT_TYPE = "content_type";
    protected static final String FIELD_SIGNATURE_ID = "signature_id";
    protected static final String FIELD_APP_ID = "app_id";
    protected static final String FIELD_APP_CAT_ID = "app_cat_id";
    protected static final String FIELD_APP_SIG_VERS = "sig_vers";
    protected static final String FIELD_MD5 = "md5";
    protected static final String FIELD_TASK_UUID = "task_uuid";
    protected static final String FIELD_PATH = "path";
    protected static final String FIELD_FILE = "file";
    protected static final String FIELD_FILENAME = "filename";
    protected static final String FIELD_THREAT_LEVEL = "threat_level";
    /**
     * isAllow compares the disposition to this text exactly, so a different case does not match.
     */
    private static final String ALLOW_STR = "Allow";

    //--------------- Log Specific Fields ------------------//

    public String disposition;
    public String policy;
    /**
     * Only the two addresses are wrapped in CIPString; every other parsed value stays a plain
     * string.
     */
    public CIPString srcIP;
    public String srcPort;
    public CIPString dstIP;
    public String dstPort;
    public String protocol;
    public String srcIntf;
    public String dstIntf;
    public String srcIpNat;
    public String dstIpNat;
    public String tcpInfo;
    public String returnCode;
    public String packetLen;
    public String ttl;
    public String msg;
    public String proxyAction;
    public String ruleName;
    public String contentType;
    public String signatureId;
    public String appId;
    public String appCatId;
    public String appSigVers;
    public String aptMd5;
    public String taskUuid;
    public String filepath;
    public String threatLevel;

    //-------------------------------------------------//
    //  Constructors
    //-------------------------------------------------//

    public TrafficLogEntry() {
        // Tags the entry as a traffic log so code working on the base type can tell it apart.
        type = LogType.TRAFFIC;
    }

    public ImageIcon getIcon() {
        return icon;
    }

    //-------------------------------------------------//
    //  Parse Raw Log
    //-------------------------------------------------//

    public void parseRawLog(String rawLE) {
        // The base class parses the shared parts of the line before the traffic-specific keys are
        // read.
        super.parseRawLog(rawLE);
        disposition = getLogField(FIELD_DISPOSITION, rawLE);
        policy = getLogField(FIELD_POLICY, rawLE);
        srcIP = new CIPString(getLogField(FIELD_SRC_IP, rawLE));
        srcPort = getLogField(FIELD_SRC_PORT, rawLE);
        dstIP = new CIPString(getLogField(FIELD_DST_IP, rawLE));
        dstPort = getLogField(FIELD_DST_PORT, rawLE);
        protocol = getLogField(FIELD_PROTOCOL, rawLE);
        srcIntf = getLogField(FIELD_SRC_INTF, rawLE);
        dstIntf = getLogField(FIELD_DST_INTF, rawLE);
        srcIpNat = getLogField(FIELD_SRC_IP_NAT, rawLE);
        dstIpNat = getLogField(FIELD_DST_IP_NAT, rawLE);
        tcpInfo = getLogField(FIELD_TCPINFO, rawLE);
        returnCode = getLogField(FIELD_RETURN_CODE, rawLE);
        packetLen = getLogField(FIELD_PACKET_LENGTH, rawLE);
        ttl = getLogField(FIELD_TTL, rawLE);
        msg = getLogField(FIELD_MSG, rawLE);

        appCatId = getLogField(FIELD_APP_CAT_ID, rawLE);
        appId = getLogField(FIELD_APP_ID, rawLE);
        appSigVers = getLogField(FIELD_APP_SIG_VERS, rawLE);
        aptMd5 = getLogField(FIELD_MD5, rawLE);
        taskUuid = getLogField(FIELD_TASK_UUID, rawLE);
        // md5 and task uuid are only kept for proxy match entries
        if (!rawLE.startsWith("<ProxyMatch ")) {
            // Lines not starting with "<ProxyMatch " keep blank values here even when the keys are
            // present.
            aptMd5 = "";
            taskUuid = "";
        }
        threatLevel = getLogField(FIELD_THREAT_LEVEL, rawLE);
        filepath = getLogField(FIELD_PATH, rawLE);

        // The file path falls back from path to filename to file, and the first non-empty one
        // wins. For example, a line with no path, filename=a.exe and file=b yields a.exe.
        if (filepath.isEmpty()) {
            filepath = getLogField(FIELD_FILENAME, rawLE);
        }

        if (filepath.isEmpty()) {
            filepath = getLogField(FIELD_FILE, rawLE);
        }

        proxyAction = getLogField(FIELD_PROXY_ACTION, rawLE);
        ruleName = getLogField(FIELD_RULE_NAME, rawLE);
        contentType = getLogField(FIELD_CONTENT_TYPE, rawLE);
        signatureId = getLogField(FIELD_SIGNATURE_ID, rawLE);
        // The optional fields listed for the traffic view are collected into the inherited details
        // text, which getDetails returns.
        details = getOptionalFields(LogViewerPanel.TRAFFIC_FIELD_NAMES, rawLE);
    }

    /**
     * Maps a column number 0 to 14 to its value. For example, 2 gives the source address as text
     * and 14 gives the repeat count.
     */
    public String get(int fieldId) {
        switch (fieldId) {
            case 0:
                return timestamp;
            case 1:
                return disposition;
            case 2:
                return srcIP.toString();
            case 3:
                return dstIP.toString();
            case 4:
                return protocol;
            case 5:
                return srcPort;
            case 6:
                return dstPort;
            case 7:
                return srcIntf;
            case 8:
                return dstIntf;
            case 9:
                return msg;
            case 10:
                return packetLen;

            case 11:
                return ttl;
            case 12:
                return policy;
            case 13:
                return proxyAction;
            case 14:
                // The repeat count is numeric, so it is turned into text for the column.
                return String.valueOf(repeat);


            default:
                // Any other number, such as 15 or -1, yields an empty string rather than failing.
                return "";
        }
    }

    public boolean isAllow() {
        return ALLOW_STR.equals(disposition);
    }

    public String getDetails() {
        return details;
    }

    //-------------------------------------------------//
    //  Full Entry Message
    //-------------------------------------------------//

    public String getFullMessage() {
        // Builds the summary text. An HTML font close and open pair follows the disposition, so
        // when the text is shown as HTML the disposition and the rest fall in separate font
        // elements. The repeat suffix appears only when repeat is above zero; repeat 3 adds ",
        // repeat= 3".
        return "disposition=" + disposition +
                "</font><font color=white>" +
                ", policy=" + policy +
                ", srcIP=" + srcIP +
                ", dstIP=" + dstIP +
                ", protocol=" + protocol +
                ", srcPort=" + srcPort +
                ", dstPort=" + dstPort +
                ", srcIntf=" + srcIntf +
                ", dstIntf=" + dstIntf +
                ", tcpInfo=" + tcpInfo +
                ", rc=" + returnCode +
                ", packetLen=" + packetLen +
                ", ttl=" + ttl +
                ", proxyAction=" + proxyAction +
                (repeat > 0 ? ", repeat= " + repeat : "");
    }
}
