package com.oblato.cpm_vclass.server.agent;
import com.welnofen.cpm.rmi.CpmException;
import com.welnofen.cpm.rmi.RObject;
import com.welnofen.cpm.server.account.SessionManager;
import com.welnofen.cpm.server.appliance.ApplianceManager;
import com.welnofen.cpm.server.util.ServerUtil;
import com.welnofen.cpm.util.EZLogger;
import com.oblato.cpm_vclass.rmi.DAgentManagerCommand;
import com.oblato.cpm_vclass.rmi.DVclassApplianceConfigInfo.BlockedSite.Site;
import com.oblato.cpm_vclass.server.Resource;
import com.oblato.cpm_vclass.server.net.VclassNetAgent;
import com.oblato.util.comm.cmm.DataContainer;
import com.oblato.util.comm.cmm.MessangerException;
import com.oblato.util.comm.cmm.RSServer;
import com.oblato.util.comm.cmm.WgXmlRpcRequest;
import com.oblato.util.comm.cmm.WgXmlRpcResponse;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import org.jdom.Element;

/**
 * This class handles 'AgentManager' specific requests to appliances
 * from Vclass server. This implementation is based on XML-RPC.
 * All methods in this class should be blocking functions.
 */
public class XmlRpcAgentManager {
    /**
     * --------- Configure Event Notification ---------
     * This command is used to configure Event Notification and
     * associated actions on device.
     *
     * @param sid 		   Session id
     * @param appId 	   Server id of the appliance
     * @param cmd	 	   AgentManager command containes all needed information
     * @param commandPrepend  the command will be executed only when all prepended 
                              commands are successful
     * @return Success if completes successfully.
     * @exception CpmException.
     */
    public static RObject eventNotifConfig(
        long sid, long appId, String passwd, boolean forceLogout,
        DAgentManagerCommand.EventNotifConfig cmd, String commandPrepend
    ) throws CpmException {
        // Every public method follows the same order. It looks up the name for logging, checks
        // permission, builds the request, sends it on either a temporary session or the caller's
        // session, and converts failures into CpmException.
        String appName = ApplianceManager.getApplianceName(SessionManager.getSDId(sid), appId);
        EZLogger.println("AgentManager::eventNotifConfig(" + appName + ") Entered");
        SessionManager.chkPermission(
            sid, 1, 1
        );

        RSServer rsServer = null;
        try {
            // commandPrepend is never applied to either request in this method, even though it is
            // accepted as a parameter.
            WgXmlRpcRequest requestList = WgXmlRpcRequest.createActionRequest("/logger/notify-event-list");
            requestList.addParam("request", cmd.eventListXml);
            requestList.setXmlResponse(false);
            // Only the event-list request is compressed, because it carries the event list XML.
            // The alarm request is sent without compression.
            requestList.setCompressRequest(true);
            
            WgXmlRpcRequest requestAlarm = WgXmlRpcRequest.createActionRequest("/alarm/alarm-action-list");
            requestAlarm.addParam("request", cmd.alarmConfigXml);
            requestAlarm.setXmlResponse(false);
            
            if (passwd != null) {
                // When a password is given, a separate appliance session is opened for this call,
                // and both requests below are sent on it. The finally block logs that session out
                // even if one of the requests fails. If passwd is null, the caller's existing
                // session for appId is used, and nothing is logged out.
                rsServer = VclassNetAgent.loginNewSession(sid, appId, true, passwd, forceLogout);
                // The event-list request is sent before the alarm-action request. If the first
                // request fails, the exception is raised and the alarm configuration is not sent.
                VclassNetAgent.processXmlRpcMessage(rsServer, requestList);
                VclassNetAgent.processXmlRpcMessage(rsServer, requestAlarm);
            } else {
                VclassNetAgent.processXmlRpcMessage(appId, sid, requestList);
                VclassNetAgent.processXmlRpcMessage(appId, sid, requestAlarm);
            }
        } catch (MessangerException me) {
            // Messenger failures keep the error id obtained from getErrorId and the exception's
            // user object, so callers can tell appliance errors apart. All other exceptions are
            // logged and wrapped with only their message.
            throw new CpmException(getErrorId(me), Resource.getString("XmlRpcAgentManager.eventNotifConfig.unable") + "\n" + me.getMessage(), me.getUserObject());
        } catch (Exception exp) {
            EZLogger.printStackTrace(exp);
            throw new CpmException(Resource.getString("XmlRpcAgentManager.eventNotifConfig.error") + " " + exp.getMessage());
        } finally {
            // rsServer is set only on the password path, so this logout closes the temporary
            // session and never the caller's own session.
            if (rsServer != null)
                VclassNetAgent.logout(rsServer);
        }
        return ServerUtil.returnSuccess();
    }

    /**
     * --------- Flush ARP CACHE ---------
     * This command is used to clear appliance's ARP cache.
     *
     * @param sid 		   Session id
     * @param appId 	   Server id of the appliance
     * @param passwd	   Login password if it doesn't want to logout
     * @param forceLogout  flag to force the logout for user's current session if true
     * @param commandPrepend  the command will be executed only when all prepended 
                              commands are successful
     * @return Success if completes successfully.
     * @exception CpmException.
     */
    public static RObject clearArpCache(
        long sid, long appId, String passwd, boolean forceLogout, String commandPrepend
    ) throws CpmException {
        String appName = ApplianceManager.getApplianceName(SessionManager.getSDId(sid), appId);
        EZLogger.println("AgentManager::clearArpCache(" + appName + ") Entered");
        SessionManager.chkPermission(
            sid, 1, 1
        );

        RSServer rsServer = null;
        try {
            WgXmlRpcRequest request = WgXmlRpcRequest.createActionRequest("/utility/flusharp");
            request.setCmdPrepend(commandPrepend);
            request.setXmlResponse(false);
            
            if (passwd != null) {
                rsServer = VclassNetAgent.loginNewSession(sid, appId, true, passwd, forceLogout);
                VclassNetAgent.processXmlRpcMessage(rsServer, request);
            } else {
                VclassNetAgent.processXmlRpcMessage(appId, sid, request);
            }
        } catch (MessangerException me) {
            throw new CpmException(getErrorId(me), Resource.getString("XmlRpcAgentManager.clearArpCache.unable") + "\n" + me.getMessage(), me.getUserObject());
        } catch (Exception exp) {
            EZLogger.printStackTrace(exp);
            throw new CpmException(Resource.getString("XmlRpcAgentManager.clearArpCache.error") + " " + exp.getMessage());
        } finally {
            if (rsServer != null)
                VclassNetAgent.logout(rsServer);
        }
        
        return ServerUtil.returnSuccess();
    }

    /**
     * --------- Clear Alarms  ---------
     * This command is used to clear alarm on the device. 
     *
     * @param sid 		   Session id
     * @param appId 	   Server id of the appliance
     * @param passwd	   Login password if it doesn't want to logout
     * @param forceLogout  flag to force the logout for user's current session if true
     * @param commandPrepend  the command will be executed only when all prepended 
                              commands are successful
     * @return Success if completes successfully.
     * @exception CpmException.
     */
    public static RObject clearAlarm(long sid, long appId, String passwd, boolean forceLogout, String commandPrepend) throws CpmException {
        String appName = ApplianceManager.getApplianceName(SessionManager.getSDId(sid), appId);
        EZLogger.println("AgentManager::clearAlarm(" + appName + ") Entered");
        SessionManager.chkPermission(
            sid, 1, 1
        );

        RSServer rsServer = null;
        try {
            WgXmlRpcRequest request = WgXmlRpcRequest.createActionRequest("/alarm/clear");
            request.setCmdPrepend(commandPrepend);
            request.setXmlResponse(false);
            
            if (passwd != null) {
                rsServer = VclassNetAgent.loginNewSession(sid, appId, true, passwd, forceLogout);
                VclassNetAgent.processXmlRpcMessage(rsServer, request);
            } else {
                VclassNetAgent.processXmlRpcMessage(appId, sid, request);
            }
        } catch (MessangerException me) {
            throw new CpmException(getErrorId(me), Resource.getString("XmlRpcAgentManager.clearAlarm.unable") + "\n" + me.getMessage(), me.getUserObject());
        } catch (Exception exp) {
            EZLogger.printStackTrace(exp);
            throw new CpmException(Resource.getString("XmlRpcAgentManager.clearAlarm.error") + " " + exp.getMessage());
        } finally {
            if (rsServer != null)
                VclassNetAgent.logout(rsServer);
        }
        
        return ServerUtil.returnSuccess();
    }
    
    /**
     * --------- Flush Web Blocker Cache ---------
     * This command is used to clear device's web blocker cache.
     *
     * @param sid 		   Session id
     * @param appId 	   Server id of the appliance
     * @param passwd	   Login password if it doesn't want to logout
     * @param forceLogout  flag to force the logout for user's current session if true
     * @param commandPrepend  the command will be executed only when all prepended 
                              commands are successful
     * @return Success if completes successfully.
     * @exception CpmException.
     */
    public static RObject clearWebBlockerCache(long sid, long appId, String passwd, boolean forceLogout, String commandPrepend) throws CpmException {
        String appName = ApplianceManager.getApplianceName(SessionManager.getSDId(sid), appId);
        EZLogger.println("AgentManager::clearWebBlockerCache(" + appName + ") Entered");
        SessionManager.chkPermission(
            sid, 1, 1
        );

        RSServer rsServer = null;
        try {
            WgXmlRpcRequest request = WgXmlRpcRequest.createActionRequest("/webblocker/flush_cache");
            // The type "all" flushes both the requested entries and the cache in a single call.
            request.addParam("type", "all"); // Let's flush the requested and the cache together
            // Unlike the other requests, this one is built with the two-argument setCmdPrepend so
            // that it accepts more than one prepended command.
            request.setCmdPrepend(commandPrepend, true); // This request accepts multiple prepended commands
            request.setXmlResponse(false);
            
            if (passwd != null) {
                rsServer = VclassNetAgent.loginNewSession(sid, appId, true, passwd, forceLogout);
                VclassNetAgent.processXmlRpcMessage(rsServer, request);
            } else {
                VclassNetAgent.processXmlRpcMessage(appId, sid, request);
            }
        } catch (MessangerException me) {
            throw new CpmException(getErrorId(me), Resource.getString("XmlRpcAgentManager.clearWebBlockerCache.unable") + "\n" + me.getMessage(), me.getUserObject());
        } catch (Exception exp) {
            EZLogger.printStackTrace(exp);
            throw new CpmException(Resource.getString("XmlRpcAgentManager.clearWebBlockerCache.error") + " " + exp.getMessage());
        } finally {
            if (rsServer != null)
                VclassNetAgent.logout(rsServer);
        }
        
        return ServerUtil.returnSuccess();
    }
    
    /**
     * --------- Rekey all BOVPN Tunnels ---------
     * This command is used to rekey all BOVPN tunnels.
     *
     * @param sid 		   Session id
     * @param appId 	   Server id of the appliance
     * @param passwd	   Login password if it doesn't want to logout
     * @param forceLogout  flag to force the logout for user's current session if true
     * @param commandPrepend  the command will be executed only when all prepended 
                              commands are successful
     * @return Success if completes successfully.
     * @exception CpmException.
     */
    public static RObject rekeyAllBovpnTunnels(long sid, long appId, String passwd, boolean forceLogout, String commandPrepend) throws CpmException {
        String appName = ApplianceManager.getApplianceName(SessionManager.getSDId(sid), appId);
        EZLogger.println("AgentManager::rekeyAllBovpnTunnels(" + appName + ") Entered");
        SessionManager.chkPermission(
            sid, 1, 1
        );

        RSServer rsServer = null;
        try {
            WgXmlRpcRequest request = WgXmlRpcRequest.createActionRequest("/ipsec/bovpn/rekey");
            request.setCmdPrepend(commandPrepend);
            request.setXmlResponse(false);
            
            if (passwd != null) {
                rsServer = VclassNetAgent.loginNewSession(sid, appId, true, passwd, forceLogout);
                VclassNetAgent.processXmlRpcMessage(rsServer, request);
            } else {
                VclassNetAgent.processXmlRpcMessage(appId, sid, request);
            }
        } catch (MessangerException me) {
            throw new CpmException(getErrorId(me), Resource.getString("XmlRpcAgentManager.rekeyAllBovpnTunnels.unable") + "\n" + me.getMessage(), me.getUserObject());
        } catch (Exception exp) {
            EZLogger.printStackTrace(exp);
            throw new CpmException(Resource.getString("XmlRpcAgentManager.rekeyAllBovpnTunnels.error") + " " + exp.getMessage());
        } finally {
            if (rsServer != null)
                VclassNetAgent.logout(rsServer);
        }
        
        return ServerUtil.returnSuccess();
    }

    /**
     * --------- Rekey BOVPN Gateway ---------
     * This command is used to rekey a BOVPN gateway and all of its tunnels.
     *
     * @param sid 		   Session id
     * @param appId 	   Server id of the appliance
     * @param passwd	   Login password if it doesn't want to logout
     * @param forceLogout  flag to force the logout for user's current session if true
     * @param cmd		   command contain</b>
     *						gateway in which tunnels reside
     * @param commandPrepend  the command will be executed only when all prepended 
                              commands are successful
     * @return Success if completes successfully.
     * @exception CpmException.
     */
    public static RObject rekeyBovpnGateway(
        long sid, long appId, String passwd, boolean forceLogout,
        DAgentManagerCommand.RekeyBovpnGateway cmd, String commandPrepend
    ) throws CpmException {
        String appName = ApplianceManager.getApplianceName(SessionManager.getSDId(sid), appId);
        EZLogger.println("AgentManager::rekeyBovpnGateway(" + appName + ") Entered");
        SessionManager.chkPermission(
            sid, 1, 1
        );

        RSServer rsServer = null;
        try {
            // The same rekey path serves several scopes. With no parameters it rekeys all tunnels,
            // with a gateway it rekeys that gateway, and with a policy plus SPIs it rekeys one
            // tunnel.
            WgXmlRpcRequest request = WgXmlRpcRequest.createActionRequest("/ipsec/bovpn/rekey");
            request.addParam("gateway", cmd.gateway);
            request.setCmdPrepend(commandPrepend);
            request.setXmlResponse(false);
            
            if (passwd != null) {
                rsServer = VclassNetAgent.loginNewSession(sid, appId, true, passwd, forceLogout);
                VclassNetAgent.processXmlRpcMessage(rsServer, request);
            } else {
                VclassNetAgent.processXmlRpcMessage(appId, sid, request);
            }
        } catch (MessangerException me) {
            throw new CpmException(getErrorId(me), Resource.getString("XmlRpcAgentManager.rekeyBovpnGateway.unable") + "\n" + me.getMessage(), me.getUserObject());
        } catch (Exception exp) {
            EZLogger.printStackTrace(exp);
            throw new CpmException(Resource.getString("XmlRpcAgentManager.rekeyBovpnGateway.error") + " " + exp.getMessage());
        } finally {
            if (rsServer != null)
                VclassNetAgent.logout(rsServer);
        }
        
        return ServerUtil.returnSuccess();
    }
    
    /**
     * --------- Rekey BOVPN Tunnel ---------
     * This command is used to rekey a BOVPN tunnel.
     *
     * @param sid 		   Session id
     * @param appId 	   Server id of the appliance
     * @param passwd	   Login password if it doesn't want to logout
     * @param forceLogout  flag to force the logout for user's current session if true
     * @param cmd		   command containing <b>
     *						ipsecName  the name (ID) of the policy containing the tunnel
     *						spiIn The SPI value for the inbound SA of the tunnel
     *						spiOut The SPI value for the outbound SA of the tunnel</b>
     * @param commandPrepend  the command will be executed only when all prepended 
                              commands are successful
     * @return Success if completes successfully.
     * @exception CpmException.
     */
    public static RObject rekeyBovpnTunnel(
        long sid, long appId, String passwd, boolean forceLogout,
        DAgentManagerCommand.RekeyBovpnTunnel cmd, String commandPrepend
    ) throws CpmException {
        String appName = ApplianceManager.getApplianceName(SessionManager.getSDId(sid), appId);
        EZLogger.println("AgentManager::rekeyBovpnTunnel(" + appName + ") Entered");
        SessionManager.chkPermission(
            sid, 1, 1
        );

        RSServer rsServer = null;
        try {
            WgXmlRpcRequest request = WgXmlRpcRequest.createActionRequest("/ipsec/bovpn/rekey");
            // The tunnel is identified by its policy name together with the inbound and outbound
            // SPI values, and all three are sent as separate parameters.
            request.addParam("ipsec_policy", cmd.ipsecName);
            request.addParam("spi_in", cmd.spiIn);
            request.addParam("spi_out", cmd.spiOut);
            request.setCmdPrepend(commandPrepend);
            request.setXmlResponse(false);
            
            if (passwd != null) {
                rsServer = VclassNetAgent.loginNewSession(sid, appId, true, passwd, forceLogout);
                VclassNetAgent.processXmlRpcMessage(rsServer, request);
            } else {
                VclassNetAgent.processXmlRpcMessage(appId, sid, request);
            }
        } catch (MessangerException me) {
            throw new CpmException(getErrorId(me), Resource.getString("XmlRpcAgentManager.rekeyBovpnTunnel.unable") + "\n" + me.getMessage(), me.getUserObject());
        } catch (Exception exp) {
            EZLogger.printStackTrace(exp);
            throw new CpmException(Resource.getString("XmlRpcAgentManager.rekeyBovpnTunnel.error") + " " + exp.getMessage());
        } finally {
            if (rsServer != null)
                VclassNetAgent.logout(rsServer);
        }
        
        return ServerUtil.returnSuccess();
    }
    
    
    /**
     * --------- Synch LSS Licenses ---------
     * This command is used to sync appliance licenses.
     *
     * @param sid 		   Session id
     * @param appId 	   Server id of the appliance
     * @param passwd	   Login password if it doesn't want to logout
     * @param forceLogout  flag to force the logout for user's current session if true
     * @param commandPrepend  the command will be executed only when all prepended 
                              commands are successful
     * @return RObject within a DataContainer containing int ret_code (1 to 4)
     * @exception CpmException.
     */
    public static RObject syncLssLicense(long sid, long appId, String passwd, boolean forceLogout, String commandPrepend) throws CpmException {
        String appName = ApplianceManager.getApplianceName(SessionManager.getSDId(sid), appId);
        EZLogger.println("AgentManager::syncLssLicense(" + appName + ") Entered");
        SessionManager.chkPermission(
            sid, 1, 1
        );
        
        RSServer rsServer = null;
        int retCode = 0;
		try {
            WgXmlRpcRequest request = WgXmlRpcRequest.createActionRequest("/lsd/license/sync");
            request.setCmdPrepend(commandPrepend);
            request.setXmlResponse(false);
            
            if (passwd != null) {
                rsServer = VclassNetAgent.loginNewSession(sid, appId, true, passwd, forceLogout);
                // The response is fetched but not used. The outcome of the sync is known only from
                // whether a type-131 exception arrives.
                VclassNetAgent.processXmlRpcMessage(rsServer, request).getXmlRpcResponse();
            } else {
                VclassNetAgent.processXmlRpcMessage(appId, sid, request).getXmlRpcResponse();
            }
        } catch (MessangerException me) {
			// For this request, a MessangerException of type 131 is treated as a result and not as
			// a failure. Any other type is reported as an error. When the type is 131, the user
			// object is read as the Integer code that the appliance returned.
			if (me.getType() != 131) {
				throw new CpmException(getErrorId(me), Resource.getString("XmlRpcAgentManager.syncLssLicense.unable") + "\n" + me.getMessage(), me.getUserObject());
			}
			
            // Valid the error code
            retCode = ((Integer)me.getUserObject()).intValue();			
            // Codes from 0 to 99 count as valid sync outcomes and fall through to the mapping
            // below. Anything larger is thrown as a failure with the same message used for other
            // messenger errors. A negative code is not rejected here and is mapped to 4 like every
            // other unlisted value.
            if (retCode > 99) {
				throw new CpmException(getErrorId(me), Resource.getString("XmlRpcAgentManager.syncLssLicense.unable") + "\n" + me.getMessage(), me.getUserObject());			
            }
        } catch (Exception exp) {
            EZLogger.printStackTrace(exp);
            throw new CpmException(Resource.getString("XmlRpcAgentManager.syncLssLicense.error") + " " + exp.getMessage());
        } finally {
            if (rsServer != null)
                VclassNetAgent.logout(rsServer);
        }

        // Map the appliance code to the returned ret_code
        DataContainer dc = new DataContainer();
        int newRetCode = 0;
        // Translates the appliance's license-sync code into the value callers see in ret_code: 0
        // becomes 1, 1 becomes 3, 2 becomes 2, and anything else from 3 to 99 becomes 4. Codes
        // above 99 never reach this point because the catch block throws for them. A sync that
        // raised no exception leaves retCode at 0, so a plain success reports 1.
        if (retCode == 0) {
            newRetCode = 1;
        } else if (retCode == 1) {
            newRetCode = 3;
        } else if (retCode == 2) {
            newRetCode = 2;
        } else {
            newRetCode = 4;
        }
        dc.addElement("ret_code", newRetCode);
        // need-restart is always reported as 0 from this method.
        dc.addElement("need-restart", 0);
        
        return ServerUtil.returnSuccess(dc);
    }
    
    /**
     * --------- Synch Wireless Radio power settings ---------
     * This command is used to sync wireless radio power settings.
     *
     * @param sid 		   Session id
     * @param appId 	   Server id of the appliance
     * @param passwd	   Login password if it doesn't want to logout
     * @param forceLogout  flag to force the logout for user's current session if true
     * @param commandPrepend  the command will be executed only when all prepended 
                              commands are successful
     * @return RObject within a DataContainer containing int ret_code, the appliance's code
     * @throws CpmException
    */
    public static RObject syncWirelessRadio(long sid, long appId, String passwd, boolean forceLogout, String commandPrepend) throws CpmException {
        String appName = ApplianceManager.getApplianceName(SessionManager.getSDId(sid), appId);
        EZLogger.println("AgentManager::syncWirelessRadio(" + appName + ") Entered");
        SessionManager.chkPermission(
            sid, 1, 1
        );
        
        RSServer rsServer = null;
        int retCode = 0;
		try {
            WgXmlRpcRequest request = WgXmlRpcRequest.createActionRequest("/lsd/country_spec/sync");
            request.setCmdPrepend(commandPrepend);
            request.setXmlResponse(false);
            
            if (passwd != null) {
                rsServer = VclassNetAgent.loginNewSession(sid, appId, true, passwd, forceLogout);
                VclassNetAgent.processXmlRpcMessage(rsServer, request).getXmlRpcResponse();
            } else {
                VclassNetAgent.processXmlRpcMessage(appId, sid, request).getXmlRpcResponse();
            }
        } catch (MessangerException me) {
			// As in syncLssLicense, a MessangerException of type 131 carries the appliance's
			// Integer result code in its user object and is not treated as a failure. Any other
			// type aborts the call.
			if (me.getType() != 131) {
				throw new CpmException(getErrorId(me), Resource.getString("XmlRpcAgentManager.syncWirelessRadio.unable") + "\n" + me.getMessage(), me.getUserObject());
			}
			
            // Valid the error code
            retCode = ((Integer)me.getUserObject()).intValue();			
            // Only codes up to 99 are passed back. Larger codes are raised as errors, and a code
            // of 0 or below passes through unchanged.
            if (retCode > 99) {
				throw new CpmException(getErrorId(me), Resource.getString("XmlRpcAgentManager.syncWirelessRadio.unable") + "\n" + me.getMessage(), me.getUserObject());			
            }
        } catch (Exception exp) {
            EZLogger.printStackTrace(exp);
            throw new CpmException(Resource.getString("XmlRpcAgentManager.syncWirelessRadio.error") + " " + exp.getMessage());
        } finally {
            if (rsServer != null)
                VclassNetAgent.logout(rsServer);
        }

        // Time to return value
        DataContainer dc = new DataContainer();
        // Unlike syncLssLicense, the appliance code is returned without being mapped. When no
        // exception occurred, the value is 0.
        dc.addElement("ret_code", retCode);
        
        return ServerUtil.returnSuccess(dc);
    }

    /**
     * --------- Get the runtime blocked sites  ---------
     * This command is used to get the runtime blocked sites 
     * or fully qualified domain name (FQDN) the appliance.
     *
     * @param sid 		   Session id
     * @param appId 	   Server id of the appliance
     * @param commandPrepend  the command will be executed only when all prepended 
                              commands are successful
     * @param supportsFQDN  boolean flag indicating whether the FQDN blocked sites are requested too
     * @return RObject within a Vector of DVclassApplianceConfigInfo.BlockedSite.Site instances
     * @exception CpmException.
     */
    public static RObject getRuntimeBlockedSites(long sid, long appId, String commandPrepend, boolean supportsFQDN) throws CpmException {
        String appName = ApplianceManager.getApplianceName(SessionManager.getSDId(sid), appId);
        EZLogger.println("AgentManager::getRuntimeBlockedSites(" + appName + ") Entered");
        SessionManager.chkPermission(
            sid, 1, 1
        );

        RSServer rsServer = null;
        WgXmlRpcResponse response = null;
        int retCode = 0;
		try {
		    String[] requests = null;
		    // Both status paths are requested together in one status request, so a single round
		    // trip returns hostile sites and, when asked for, FQDN blocked sites.
		    if (supportsFQDN) {
		        requests = new String[] {
		            "/firewall/hostile_sites",
		            "/firewall/fqdn_blocked_sites" 
		        };
		    } else {
		        requests = new String[] {
		            "/firewall/hostile_sites"
		        };
		    }
		    
            WgXmlRpcRequest request = WgXmlRpcRequest.createStatusRequest(requests);
            request.setCmdPrepend(commandPrepend);
            
            // This method has no passwd or forceLogout parameter, so it always runs on the
            // caller's existing session. For that reason rsServer stays null and the logout in the
            // finally block never runs here.
            response = VclassNetAgent.processXmlRpcMessage(appId, sid, request).getXmlRpcResponse();
            // Extract site information and return
            Vector<Site> sites = new Vector<Site>();
            List siteList = response.getList("/firewall/hostile_sites/site");
            for (Iterator i = siteList.iterator(); i.hasNext(); ) {
                Element elem = (Element)i.next();
                Site site = new Site();
                site.ip = elem.getChildText("ip");
                site.source = elem.getChildText("source");
                site.reasonStr = elem.getChildText("reason");
                // expiration is read as a long from the expiration child of each site element. The
                // other fields are read as plain child text and are null when that child is
                // absent.
                site.expiration = WgXmlRpcResponse.getLong(elem, "expiration");
                sites.addElement(site);
            }
            List fqdnList = response.getList("/firewall/fqdn_blocked_sites/site");
            // The FQDN list is checked for null and for being empty because the FQDN path is only
            // requested when supportsFQDN is true. The hostile_sites list above is iterated
            // without such a check, since it is requested in every case.
            if ((fqdnList != null) && (fqdnList.size() > 0)) {
                for (Object fqdn : fqdnList) {
                    Element elem = (Element)fqdn;
                    Site site = new Site();
                    site.ip = elem.getChildText("ip");
                    // FQDN entries carry no source, reason or expiration of their own. They are
                    // labelled as administrator entries, their reason is built from the domain
                    // name, and expiration is 0.
                    site.source = Resource.getString("XmlRpcAgentManager.getRuntimeBlockedSites.admin");
                    site.reasonStr = Resource.getString("XmlRpcAgentManager.getRuntimeBlockedSites.fqdn") + " " + elem.getChildText("domain");
                    site.expiration = 0L;
                    sites.addElement(site);
                }
            }
            return new RObject(sites);
        } catch (MessangerException me) {
			throw new CpmException(getErrorId(me), Resource.getString("XmlRpcAgentManager.getRuntimeBlockedSites.unable") + "\n" + me.getMessage(), me.getUserObject());
        } catch (Exception exp) {
            EZLogger.printStackTrace(exp);
            throw new CpmException(Resource.getString("XmlRpcAgentManager.getRuntimeBlockedSites.error") + " " + exp.getMessage());
        } finally {
            if (rsServer != null)
                VclassNetAgent.logout(rsServer);
        }
    }
    
    /**
     * --------- Add a runtime (TEMPORARY) blocked site command ---------
     * This command is used to add a runtime (TEMPORARY) blocked site command.
     *
     * @param sid 		   Session id
     * @param appId 	   Server id of the appliance
     * @param site	       <b>
                            section: PRIVATE
                            tableName: BLOCKEDSITE (Site)
                                COLUMN_NAME DEFTYPE  Comment
                                IP STRING= ip address to blocke
                                SOURCE STRING= where used to blocke
                                REASON STRING= explanation where blocked
                                EXPIRATION LONG= number of seconds from now to automatically remove block in appliance
                            </b>
     * @param passwd	 Login password if it doesn't want to logout
     * @param forceLogout  flag to force the logout for user's current session if true
     * @param commandPrepend  the command will be executed only when all prepended 
                              commands are successful
     * @return Success if completes successfully.
     * @exception CpmException.
     */
    public static RObject addRuntimeBlockedSite(long sid, long appId, Site site, String passwd, boolean forceLogout, String commandPrepend) throws CpmException {
        String appName = ApplianceManager.getApplianceName(SessionManager.getSDId(sid), appId);
        EZLogger.println("AgentManager::addRuntimeBlockedSite(" + appName + ") Entered");
        SessionManager.chkPermission(
            sid, 1, 1
        );

        RSServer rsServer = null;
        try {
            WgXmlRpcRequest request = WgXmlRpcRequest.createActionRequest("/firewall/hostile_sites/add");
            request.addParam("ip", site.ip);
            // The site's expiration is sent as the timeout parameter, and it is boxed because
            // addParam receives an object.
            request.addParam("timeout", Long.valueOf(site.expiration));
            request.setCmdPrepend(commandPrepend);
            request.setXmlResponse(false);
            
            if (passwd != null) {
                rsServer = VclassNetAgent.loginNewSession(sid, appId, true, passwd, forceLogout);
                VclassNetAgent.processXmlRpcMessage(rsServer, request);
            } else {
                VclassNetAgent.processXmlRpcMessage(appId, sid, request);
            }
        } catch (MessangerException me) {
            throw new CpmException(getErrorId(me), Resource.getString("XmlRpcAgentManager.addRuntimeBlockedSite.unable") + "\n" + me.getMessage(), me.getUserObject());
        } catch (Exception exp) {
            EZLogger.printStackTrace(exp);
            throw new CpmException(Resource.getString("XmlRpcAgentManager.addRuntimeBlockedSite.error") + " " + exp.getMessage());
        } finally {
            if (rsServer != null)
                VclassNetAgent.logout(rsServer);
        }
        
        return ServerUtil.returnSuccess();
    }

}
