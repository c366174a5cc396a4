/*
 * Builds a DHandShake describing an appliance by sending XML-RPC status and config requests
 * through Messanger and reading named paths from each response. The first request gets system
 * info, clock and timezone; a second gets cluster state, and when clustering is on, a third
 * fetches the cluster name. handShake(rsServer) turns on one retry. On error type 2 it clears the
 * session id, logs in through NetAgent and calls itself once more with retry off. resetConnection
 * clears the session id the same way, and logout delegates to CommCmm. All callers share one
 * static timestamp parser, which is locked while in use, and getInstance hands out one shared
 * agent.
 */
package com.oblato.cpm_vclass.server.net.xmlrpc;

import com.welnofen.cpm.server.LightServer;
import com.welnofen.cpm.server.net.DHandShake;
import com.welnofen.cpm.server.net.NetAgent;
import com.welnofen.cpm.util.EZLogger;
import com.welnofen.cpm.util.Utils;
import com.oblato.cpm.util.ipHelper.IpHelper;
import com.oblato.util.comm.cmm.CmmConst;
import com.oblato.util.comm.cmm.CommCmm;
import com.oblato.util.comm.cmm.Messanger;
import com.oblato.util.comm.cmm.MessangerException;
import com.oblato.util.comm.cmm.RSServer;
import com.oblato.util.comm.cmm.WgXmlRpcRequest;
import com.oblato.util.comm.cmm.WgXmlRpcResponse;

import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.jdom.Element;

/**
 * XML-RPC agent.  This class handles the connection and handshake functions for Vclass appliances.
 *
 */
public class XmlRpcAgent implements CmmConst {

    /**
     * Reset the connection for mgmt connect.
     */
    public void resetConnection(RSServer rsServer) {
        // The empty session id means the next request through this server does not reuse the old
        // session; handShake's retry path clears it in the same way before logging in again.
        rsServer.setSid("");
    }

    /**
     * Log out from a mgmt connect.
     */
    public void logout(RSServer rsServer) {
        CommCmm.logout(rsServer);
    }

    /**
     * Handshake with the appliance and get handshake information.
     */
    public DHandShake handShake(RSServer rsServer) throws MessangerException {
        // Retry is enabled, so a session error can trigger at most one re-login followed by a
        // second handshake attempt.
        return handShake(rsServer, true);
    }

    /**
     * Handshake with the appliance and get handshake information.
     */
    public DHandShake handShake(RSServer rsServer, boolean retry) throws MessangerException {

        // The inner catch and the first outer catch let MessangerException through, or retry it.
        // Any other failure, such as a bad timestamp from parse, is logged and wrapped as a
        // MessangerException of type 1.
        try {
            DHandShake dhs = new DHandShake();

            // Get system info
            WgXmlRpcRequest request = WgXmlRpcRequest.createStatusRequest(HANDSHAKE_STATUS);
            // When this server has a cluster member id, the request is routed to that member by
            // prefixing its command path.
            if (LightServer.getClusterMemberId() != null) {
                request.setCmdPrepend("/cluster/member_" + LightServer.getClusterMemberId());
            }
            Messanger m = Messanger.processMessage(rsServer, request);
            WgXmlRpcResponse response = m.getXmlRpcResponse();

            // Get system info from XmlRpcResponse info
            dhs.name = response.getString("/system/info/name");
            dhs.model = response.getString("/system/info/model");
            dhs.version = response.getString("/system/info/version");
            dhs.serialNumber = response.getString("/system/info/serial");
            dhs.contact = response.getString("/system/info/contact");
            dhs.location = response.getString("/system/info/location");

            dhs.policyVersion = response.getInt("/configuration/changetime");

            // get system timezone and time
            String time = response.getString("/system/info/localtime");
            // GMT stays the zone if the timezone lookup throws; that failure is only logged and
            // the handshake goes on.
            String tz = "GMT";
            try {
                tz = Utils.getTimeZoneJavaId(response.getInt("/system/info/timezone"));
            }
            catch (Exception e) {
                EZLogger.printStackTrace(e);
            }
            Date sysTime;
            // SimpleDateFormat is not thread-safe, and sysTimeFormat is a shared static, so
            // parsing is serialized on it.
            synchronized (sysTimeFormat) {
                sysTime = sysTimeFormat.parse(time);
            }
            dhs.time = new GregorianCalendar(TimeZone.getTimeZone(tz));
            dhs.time.setTime(sysTime);
            // A positive timeDiff means the appliance clock is ahead: appliance 12:00:05 against
            // local 12:00:00 gives 5000 ms.
            dhs.timeDiff = sysTime.getTime() - System.currentTimeMillis();

            // skip port handshake
            dhs.localPorts = new DHandShake.Port[0];

            dhs.usingCpmProfile = false;

            // Cluster information.
            try {

                // A member-routed request asks only for /cluster/info, so the standby section may
                // be missing from the response; that is why its flag is checked before reading.
                if (LightServer.getClusterMemberId() != null) {
                    request = WgXmlRpcRequest.createStatusRequest("/cluster/info");
                    request.setCmdPrepend("/cluster/member_" + LightServer.getClusterMemberId());
                }
                else {
                    request = WgXmlRpcRequest.createStatusRequest(new String[]{
                            "/cluster/info", "/cluster/standby"
                    });
                }
                m = Messanger.processMessage(rsServer, request);
                response = m.getXmlRpcResponse();

                // Cluster info
                if (response.hasString("/cluster/standby/enabled")) {
                    // If the response has no standby flag, clusterStandby keeps whatever value
                    // DHandShake already holds.
                    dhs.clusterStandby = response.getBoolean("/cluster/standby/enabled");
                }
                dhs.clusterEnabled = response.getBoolean("/cluster/info/enabled");

                if (dhs.clusterEnabled) {
                    dhs.clusterMode = response.getInt("/cluster/info/mode");

                    // The host this server connects to is compared with each member's management
                    // address to set clusterUsingMgmtIp.
                    String currentIp = rsServer.getUrlLocation(false);
                    dhs.clusterUsingMgmtIp = false;
                    // IPv6 addresses are compared as numbers, so different spellings of one
                    // address match, for example "::1" and "0:0:0:0:0:0:0:1". IPv4 addresses are
                    // compared as exact strings.
                    if (IpHelper.isValidIPv6(currentIp)) {
                        // IPv6 addr
                        BigInteger nCurrentIp = IpHelper.IPv6AddrToBigInteger(currentIp);

                        List mgmtIpv6List = response.getList("/cluster/info/member_list/member/mgmt_ip6");
                        for (Iterator i = mgmtIpv6List.iterator(); i.hasNext();) {
                            String memberIp = ((Element) i.next()).getText();
                            if (nCurrentIp.equals(IpHelper.IPv6AddrToBigInteger(memberIp))) {
                                dhs.clusterUsingMgmtIp = true;
                                break;
                            }
                        }
                    }
                    else {
                        List mgmtIpList = response.getList("/cluster/info/member_list/member/mgmt_ip");
                        for (Iterator i = mgmtIpList.iterator(); i.hasNext();) {
                            String memberIp = ((Element) i.next()).getText();
                            if (currentIp.equals(memberIp)) {
                                dhs.clusterUsingMgmtIp = true;
                                break;
                            }
                        }
                    }

                    // The member whose member_id equals this appliance's serial number supplies
                    // the name; the first match is used, and clusterMemberName stays unset when
                    // none matches.
                    List nameList = response.getList(
                            "/cluster/info/member_list/member[member_id='" + dhs.serialNumber + "']/name");
                    if (nameList != null && nameList.size() > 0) {
                        dhs.clusterMemberName = ((Element) nameList.get(0)).getText();
                    }
                    // cluster master id
                    List masterList = response.getList(
                            "/cluster/info/member_list/member[device_state='6' and role='3']/member_id");
                    // The first member_id with device_state 6 and role 3 becomes clusterMasterId;
                    // it is left unset if the list is empty.
                    if (masterList != null && masterList.size() > 0) {
                        dhs.clusterMasterId = ((Element) masterList.get(0)).getText();
                    }

                    // Get clustering name
                    request = WgXmlRpcRequest.createConfigGetRequest("/profile/system-parameters/device-conf/system-name");
                    // The raw text result is requested instead of parsed XML, and the name is cut
                    // out of that text below.
                    request.setXmlResponse(false);
                    m = Messanger.processMessage(rsServer, request);
                    response = m.getXmlRpcResponse();
                    String cname = response.getRawResult();
                    if (cname.length() > 0) {
                        // The name is the text between the first 13 and the last 14 characters. A
                        // 40-character result gives substring(13, 26), which is 13 characters. An
                        // empty result gives "Unknown".
                        dhs.clusterName = cname.substring(13, (cname.length() - 14));
                    }
                    else {
                        dhs.clusterName = "Unknown";
                    }
                }

            }
            catch (MessangerException e) {
                // If getting cluster info fails with error type 130, treat the cluster as disabled.
                if (e.getType() == 130) {
                    dhs.clusterEnabled = false;
                }
                else {
                    // Any other cluster error is rethrown to the outer catch, where a type-2 error
                    // can still trigger the re-login retry.
                    throw e;
                }
            }
            return dhs;

        }
        catch (MessangerException excp) {
            // The recursive call passes retry=false, so a second session error is rethrown instead
            // of looping.
            if (excp.getType() == 2 && retry) {
                // invalid session, re-login and try again
                EZLogger.println("Error initiating hadnshake with appliance " +
                        rsServer.getUrlLocation() + ": Invalid session, retrying...");
                // new connection that uses new SID
                rsServer.setSid("");
                // Any nonzero login result counts as success and leads to one more handshake; zero
                // rethrows the original error.
                int retVal = NetAgent.getInstance().login(rsServer.getUrlLocation(false));
                // if logged in, then call handshake again. Otherwise, re-throw the exception.
                if (retVal != 0) {
                    return handShake(rsServer, false);
                }
                else {
                    throw excp;
                }
            }
            else {
                throw excp;
            }
        }
        catch (Exception excp) {
            EZLogger.printStackTrace(excp);
            throw new MessangerException("Error processing handshake: " +
                    excp.getMessage(), 1);
        }
    }

    /**
     * These are the status paths asked for in the first request; the response is then read under
     * /system/info and /configuration/changetime.
     */
    private static final String[] HANDSHAKE_STATUS = {
            "/system/info",  // 0
            "/configuration/changetime"
    };
    // Time stamp parser
    private static SimpleDateFormat sysTimeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
    // Instance
    private static XmlRpcAgent instance = null;

    /**
     * Get the default instance of XmlRpcAgent from the instance store.
     *
     * @return XmlRpc agent instance.
     */
    public static synchronized XmlRpcAgent getInstance() {
        // The agent is created lazily on first call. Because the method is synchronized,
        // concurrent first callers still share one agent.
        if (instance == null) {
            instance = new XmlRpcAgent();
        }
        return instance;
    }
}
