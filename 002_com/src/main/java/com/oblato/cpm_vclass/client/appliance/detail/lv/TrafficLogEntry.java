/*
 * Parses one traffic line of raw log text into connection fields such as disposition, addresses,
 * ports, interfaces, NAT addresses, application ids and file details, on top of the common
 * LogEntry fields. A log viewer then reads them by column index through get, checks isAllow, and
 * shows getDetails and getFullMessage. parseRawLog must run first, because get for columns 2 and 3
 * calls toString on the address objects it creates.
 */
package com.oblato.cpm_vclass.client.appliance.detail.lv;

import com.welnofen.cpm.client.common.CIPString;
import com.oblato.cpm_vclass.client.plugin.VclassClientPlugin;

import javax.swing.ImageIcon;

public class TrafficLogEntry extends LogEntry {

    /**
     * Loaded once at class initialisation through the plugin singleton and shared by every
     * instance.
     */
    private static final ImageIcon icon = new ImageIcon(VclassClientPlugin.getInstance().getImage("TrafficMonitor/traffic_small.png"));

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
    // APT related fields
    protected static final String FIELD_MD5 = "md5";
    protected static final String FIELD_TASK_UUID = "task_uuid";
    protected static final String FIELD_PATH = "path";
    protected static final String FIELD_FILE = "file";
    protected static final String FIELD_FILENAME = "filename";
    protected static final String FIELD_THREAT_LEVEL = "threat_level";

    /**
     * Compared case-sensitively by isAllow against the whole disposition value.
     */
    private static final String ALLOW_STR = "Allow";

    public String disposition;
    public String policy;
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
    // APT
    public String aptMd5;
    public String taskUuid;
    public String filepath;
    public String threatLevel;

    public TrafficLogEntry() {
        this.type = LogType.TRAFFIC;        
    }

    public ImageIcon getIcon() {
        return icon;
    }

    public void parseRawLog(String rawLE) {
        super.parseRawLog(rawLE);
        disposition = getLogField(FIELD_DISPOSITION, rawLE);
        policy = getLogField(FIELD_POLICY, rawLE);
        // Both addresses are wrapped in CIPString, the only fields not kept as plain strings, so
        // get returns their toString form.
        srcIP = new CIPString(getLogField(FIELD_SRC_IP, rawLE));
        srcPort = getLogField(FIELD_SRC_PORT, rawLE);
        dstIP = new CIPString (getLogField(FIELD_DST_IP, rawLE));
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
        
        
        // md5 and task_uuid are read for every line but kept only for lines that begin with
        // "<ProxyMatch " (including the trailing space); any other line ends with both set to
        // empty strings, even when the keys are present.
        aptMd5 = getLogField(FIELD_MD5, rawLE);
        taskUuid = getLogField(FIELD_TASK_UUID, rawLE);
        if (!rawLE.startsWith("<ProxyMatch ")) {
            aptMd5 = "";
            taskUuid = "";
        }
        
        threatLevel = getLogField(FIELD_THREAT_LEVEL, rawLE);
        // Fallback chain for the file location: path first, then filename when path is empty, then
        // file; e.g. a line carrying only the file key ends with that value in filepath.
        filepath = getLogField(FIELD_PATH, rawLE);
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
        // details collects the fields named in LogViewerPanel.TRAFFIC_FIELD_NAMES through
        // getOptionalFields.
        details = getOptionalFields(LogViewerPanel.TRAFFIC_FIELD_NAMES, rawLE);
    }

    /**
     * Column order 0 to 14: timestamp, disposition, source IP, destination IP, protocol, source
     * port, destination port, source and destination interface, message, packet length, ttl,
     * policy, proxy action, repeat; other indexes give an empty string. Many parsed fields, such
     * as NAT addresses, app ids and file data, have no column.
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
            return String.valueOf(repeat);
        }
        return "";
    }

    /**
     * True only for an exact, case-sensitive "Allow"; a null disposition gives false because
     * equals is called on the constant.
     */
    public boolean isAllow() {
        return ALLOW_STR.equals(disposition);
    }

    public String getDetails() {
        return details;
    }

    /**
     * After the disposition the text closes a font tag and opens a white one, so it is meant to be
     * placed inside HTML that already opened a font element; repeat is appended only when above
     * zero. msg, app ids and file fields are left out.
     */
    public String getFullMessage() {
        return "disposition="+disposition+"</font><font color=white>, policy="+policy+", srcIP="+srcIP+", dstIP="+dstIP+", protocol="+protocol
                +", srcPort="+srcPort+", dstPort="+dstPort+", srcIntf="+srcIntf+", dstIntf="+dstIntf+", tcpInfo="+tcpInfo
                +", rc="+returnCode+", packetLen="+packetLen+", ttl="+ttl+", proxyAction="+proxyAction+(repeat > 0?", repeat= "+repeat:"");
    }
}
