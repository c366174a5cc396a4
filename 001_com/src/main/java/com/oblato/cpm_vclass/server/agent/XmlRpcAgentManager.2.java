package com.oblato.cpm_vclass.server.agent;

import com.welnofen.cpm.rmi.CpmException;
import com.welnofen.cpm.rmi.RObject;
import com.welnofen.cpm.server.account.SessionManager;
import com.welnofen.cpm.server.appliance.ApplianceManager;
import com.welnofen.cpm.server.status.StatusManager;
import com.welnofen.cpm.server.util.ServerUtil;
import com.welnofen.cpm.util.EZLogger;
import com.oblato.cpm_vclass.server.Resource;
import com.oblato.cpm_vclass.server.net.VclassNetAgent;
import com.oblato.util.comm.cmm.Messanger;
import com.oblato.util.comm.cmm.MessangerException;
import com.oblato.util.comm.cmm.RSServer;
import com.oblato.util.comm.cmm.WgXmlRpcRequest;
import com.oblato.util.comm.cmm.WgXmlRpcResponse;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Every method follows the same pattern. It checks permission on the session, sends a single
 * XML-RPC action to the appliance sdId, and wraps any failure in CpmException. A temporary login
 * is always closed in finally.
 */
public class XmlRpcAgentManager {
    public static RObject logoffSslVpnUser(long sid, long sdId, String sessionID, String rootPasswd, boolean useProxy)
    throws CpmException {
	 			    String status = "";
        String agent = ApplianceManager.getApplianceName(SessionManager.getSDId(sid), sdId);

        EZLogger.println("AgentManager::logoffSslVpnUser("+agent+") Entered");

        // The permission check comes after the appliance name lookup. A caller without rights
        // therefore still triggers that lookup, but no request is ever built or sent.
        SessionManager.chkPermission(sid, 1, 1);

        RSServer rsServer = null;
        Messanger m = null;
        try {
            WgXmlRpcRequest xmlRequest = 
                WgXmlRpcRequest.createActionRequest("/authentication/logoff");

            xmlRequest.addParam("session_id_list", sessionID);
             
            // A non-null root password opens a separate session that finally always logs out. A
            // null one sends the request over the existing session for sdId, and finally leaves
            // that session alone.
            if ( rootPasswd != null) {
                rsServer = VclassNetAgent.loginNewSession(sid, sdId, true, rootPasswd,
                                                          useProxy);
                m = VclassNetAgent.processXmlRpcMessage(rsServer, xmlRequest);
            } else {
                m = VclassNetAgent.processXmlRpcMessage(sdId, sid, xmlRequest);
            }
            WgXmlRpcResponse response_global = m.getXmlRpcResponse();
            status = response_global.getString("/authentication/logoff_list");

        } catch (MessangerException me) {
            throw new CpmException(getErrorId(me), 
                                   Resource.getString("XmlRpcAgentManager.logoffSslVpnUser.unable")+
                                   "\n"+me.getMessage(), me.getUserObject());
        } catch (Exception exp) {
            EZLogger.printStackTrace(exp);
            throw new CpmException(Resource.getString("XmlRpcAgentManager.logoffSslVpnUser.error")+
                                   " "+exp.getMessage());
        } finally {
            if ( rsServer != null ){
                VclassNetAgent.logout(rsServer);
            }
        }
        return ServerUtil.returnSuccess(status);
    }

    public static RObject logoffMUVPNUser(long sid, long sdId, long sessionID, String rootPasswd, boolean useProxy)
    throws CpmException {
	 			    String status = "";
        String agent = ApplianceManager.getApplianceName(SessionManager.getSDId(sid), sdId);

        EZLogger.println("AgentManager::logoffMUVPNUser("+agent+") Entered");

        SessionManager.chkPermission(sid, 1, 1);

        RSServer rsServer = null;
        Messanger m = null;
        try {
            WgXmlRpcRequest xmlRequest = 
                WgXmlRpcRequest.createActionRequest("/authentication/logoff");

            // The numeric id is sent boxed as a Long, unlike the other logoff methods, which send
            // it as a string.
            xmlRequest.addParam("session_id_list", Long.valueOf(sessionID));
	    
            if ( rootPasswd != null) {
                rsServer = VclassNetAgent.loginNewSession(sid, sdId, true, rootPasswd,
                                                          useProxy);
                m = VclassNetAgent.processXmlRpcMessage(rsServer, xmlRequest);
            } else {
                m = VclassNetAgent.processXmlRpcMessage(sdId, sid, xmlRequest);
            }
            WgXmlRpcResponse response_global = m.getXmlRpcResponse();
            status = response_global.getString("/authentication/logoff_list");

        } catch (MessangerException me) {
            throw new CpmException(getErrorId(me), 
                                   Resource.getString("XmlRpcAgentManager.logoffMUVPNUser.unable")+
                                   "\n"+me.getMessage(), me.getUserObject());
        } catch (Exception exp) {
            EZLogger.printStackTrace(exp);
            throw new CpmException(Resource.getString("XmlRpcAgentManager.logoffMUVPNUser.error")+
                                   " "+exp.getMessage());
        } finally {
            if ( rsServer != null ){
                VclassNetAgent.logout(rsServer);
            }
        }
        return ServerUtil.returnSuccess(status);
    }

    public static RObject logoffHotspotUser(long sid, long sdId, Vector<String> sessionID, String rootPasswd, boolean useProxy)
    throws CpmException {
	 			    String status = "";
        String agent = ApplianceManager.getApplianceName(SessionManager.getSDId(sid), sdId);

        EZLogger.println("AgentManager::logoffHotspotUser("+agent+") Entered");

        SessionManager.chkPermission(sid, 1, 1);

        RSServer rsServer = null;
        Messanger m = null;
        try {
            // comma-separated list of the session ids
            String session_idstr = "";
            for (Enumeration f = sessionID.elements(); f.hasMoreElements();) {
                session_idstr += f.nextElement()+",";
            }
            // An empty Vector leaves session_idstr as "", so substring(0, -1) throws
            // StringIndexOutOfBoundsException, which the generic catch turns into the ".error.1"
            // CpmException. Callers must pass at least one id. Example: ids "7" and "9" build
            // "7,9," and this trims it to "7,9".
            session_idstr = session_idstr.substring(0,session_idstr.length() -1);

            WgXmlRpcRequest xmlRequest = 
                WgXmlRpcRequest.createActionRequest("/authentication/logoff");

            xmlRequest.addParam("session_id_list", session_idstr);

            if ( rootPasswd != null) {
                rsServer = VclassNetAgent.loginNewSession(sid, sdId, true, rootPasswd, useProxy);
                m = VclassNetAgent.processXmlRpcMessage(rsServer, xmlRequest);
            } else {
                m = VclassNetAgent.processXmlRpcMessage(sdId, sid, xmlRequest);
            }
            WgXmlRpcResponse response_global = m.getXmlRpcResponse();
            status = response_global.getString("/authentication/logoff_list");

        } catch (MessangerException me) {
            throw new CpmException(getErrorId(me), 
                                   Resource.getString("XmlRpcAgentManager.logoffHotspotUser.unable.1")+
                                   "\n"+me.getMessage(), me.getUserObject());
        } catch (Exception exp) {
            EZLogger.printStackTrace(exp);
            throw new CpmException(Resource.getString("XmlRpcAgentManager.logoffHotspotUser.error.1")+
                                   " "+exp.getMessage());
        } finally {
            if ( rsServer != null ){
                VclassNetAgent.logout(rsServer);
            }
        }
        return ServerUtil.returnSuccess(status);
    }

    public static RObject logoffPPTPUser(long sid, long sdId, String sessionID, String rootPasswd, boolean useProxy)
    throws CpmException {
        String status = "";
        String agent = ApplianceManager.getApplianceName(SessionManager.getSDId(sid), sdId);

        EZLogger.println("AgentManager::logoffPPTPUser("+agent+") Entered");

        SessionManager.chkPermission(sid, 1, 1);

        RSServer rsServer = null;
        Messanger m = null;
        try {
            WgXmlRpcRequest xmlRequest = 
                WgXmlRpcRequest.createActionRequest("/authentication/logoff");

            xmlRequest.addParam("session_id_list", sessionID);

            if ( rootPasswd != null) {
                rsServer = VclassNetAgent.loginNewSession(sid, sdId, true, rootPasswd,
                                                          useProxy);
                m = VclassNetAgent.processXmlRpcMessage(rsServer, xmlRequest);
            } else {
                m = VclassNetAgent.processXmlRpcMessage(sdId, sid, xmlRequest);
            }
            WgXmlRpcResponse response_global = m.getXmlRpcResponse();
            status = response_global.getString("/authentication/logoff_list");

        } catch (MessangerException me) {
            throw new CpmException(getErrorId(me), 
                                   Resource.getString("XmlRpcAgentManager.logoffPPTPUser.unable")+
                                   "\n"+me.getMessage(), me.getUserObject());
        } catch (Exception exp) {
            EZLogger.printStackTrace(exp);
            throw new CpmException(Resource.getString("XmlRpcAgentManager.logoffPPTPUser.error")+
                                   " "+exp.getMessage());
        } finally {
            if ( rsServer != null ){
                VclassNetAgent.logout(rsServer);
            }
        }
        return ServerUtil.returnSuccess(status);
    }

    public static RObject logoffL2tpUser(long sid, long sdId, String sessionID, String rootPasswd, boolean useProxy)
    throws CpmException {
        String status = "";
        String agent = ApplianceManager.getApplianceName(SessionManager.getSDId(sid), sdId);

        EZLogger.println("AgentManager::logoffL2tpUser("+agent+") Entered");

        SessionManager.chkPermission(sid, 1, 1);

        RSServer rsServer = null;
        Messanger m = null;
        try {
            WgXmlRpcRequest xmlRequest = 
                WgXmlRpcRequest.createActionRequest("/authentication/logoff");

            xmlRequest.addParam("session_id_list", sessionID);

            if ( rootPasswd != null) {
                rsServer = VclassNetAgent.loginNewSession(sid, sdId, true, rootPasswd,
                                                          useProxy);
                m = VclassNetAgent.processXmlRpcMessage(rsServer, xmlRequest);
            } else {
                m = VclassNetAgent.processXmlRpcMessage(sdId, sid, xmlRequest);
            }
            WgXmlRpcResponse response_global = m.getXmlRpcResponse();
            status = response_global.getString("/authentication/logoff_list");

        } catch (MessangerException me) {
            throw new CpmException(getErrorId(me), 
                                   Resource.getString("XmlRpcAgentManager.logoffL2tpUser.unable")+
                                   "\n"+me.getMessage(), me.getUserObject());
        } catch (Exception exp) {
            EZLogger.printStackTrace(exp);
            throw new CpmException(Resource.getString("XmlRpcAgentManager.logoffL2tpUser.error")+
                                   " "+exp.getMessage());
        } finally {
            if ( rsServer != null ){
                VclassNetAgent.logout(rsServer);
            }
        }
        return ServerUtil.returnSuccess(status);
    }

    public static RObject terminateL2tpSession(long sid, long sdId, String pppIfName, String rootPasswd, boolean useProxy)
    throws CpmException {
        String status = "";
        String agent = ApplianceManager.getApplianceName(SessionManager.getSDId(sid), sdId);

        EZLogger.println("AgentManager::terminateL2tpSession("+agent+") Entered");

        SessionManager.chkPermission(sid, 1, 1);

        RSServer rsServer = null;
        Messanger m = null;
        try {
            WgXmlRpcRequest xmlRequest = 
                WgXmlRpcRequest.createActionRequest("/vpn/l2tp/session/terminate");

            xmlRequest.addParam("if", pppIfName);

            if ( rootPasswd != null) {
                rsServer = VclassNetAgent.loginNewSession(sid, sdId, true, rootPasswd,
                                                          useProxy);
                m = VclassNetAgent.processXmlRpcMessage(rsServer, xmlRequest);
            } else {
                m = VclassNetAgent.processXmlRpcMessage(sdId, sid, xmlRequest);
            }
            WgXmlRpcResponse response_global = m.getXmlRpcResponse();
            // The status is read from the same path as the action, unlike the logoff methods,
            // which read "/authentication/logoff_list".
            status = response_global.getString("/vpn/l2tp/session/terminate");

        } catch (MessangerException me) {
            // Error messages reuse the logoffL2tpUser resource keys.
            throw new CpmException(getErrorId(me), 
                                   Resource.getString("XmlRpcAgentManager.logoffL2tpUser.unable")+
                                   "\n"+me.getMessage(), me.getUserObject());
        } catch (Exception exp) {
            EZLogger.printStackTrace(exp);
            throw new CpmException(Resource.getString("XmlRpcAgentManager.logoffL2tpUser.error")+
                                   " "+exp.getMessage());
        } finally {
            if ( rsServer != null ){
                VclassNetAgent.logout(rsServer);
            }
        }
        return ServerUtil.returnSuccess(status);
    }

    public static RObject logoffMgmtUser(long sid, long sdId, Vector<String> sessionID, String rootPasswd, boolean useProxy)
    throws CpmException {
	 			    String status = "";
        String agent = ApplianceManager.getApplianceName(SessionManager.getSDId(sid), sdId);

        EZLogger.println("AgentManager::logoffmgmtUser("+agent+") Entered");

        SessionManager.chkPermission(sid, 1, 1);

        RSServer rsServer = null;
        Messanger m = null;
        try {
            // comma-separated list of the session ids
            String session_idstr = "";
            for (Enumeration f = sessionID.elements(); f.hasMoreElements();) {
                session_idstr += f.nextElement()+",";
            }
            // An empty Vector makes this substring(0, -1) throw, which is reported through the
            // ".error" CpmException; at least one id is required. Example: ids "3" and "12" give
            // "3,12," and then "3,12".
            session_idstr = session_idstr.substring(0,session_idstr.length() -1);

            WgXmlRpcRequest xmlRequest = 
                WgXmlRpcRequest.createActionRequest("/authentication/logoff");

            xmlRequest.addParam("session_id_list", session_idstr);

            if ( rootPasswd != null) {
                rsServer = VclassNetAgent.loginNewSession(sid, sdId, true, rootPasswd, useProxy);
                m = VclassNetAgent.processXmlRpcMessage(rsServer, xmlRequest);
            } else {
                m = VclassNetAgent.processXmlRpcMessage(sdId, sid, xmlRequest);
            }
            WgXmlRpcResponse response_global = m.getXmlRpcResponse();
            status = response_global.getString("/authentication/logoff_list");

        } catch (MessangerException me) {
            throw new CpmException(getErrorId(me), 
                                   Resource.getString("XmlRpcAgentManager.logoffMgmtUser.unable")+
                                   "\n"+me.getMessage(), me.getUserObject());
        } catch (Exception exp) {
            EZLogger.printStackTrace(exp);
            throw new CpmException(Resource.getString("XmlRpcAgentManager.logoffMgmtUser.error")+
                                   " "+exp.getMessage());
        } finally {
            if ( rsServer != null ){
                VclassNetAgent.logout(rsServer);
            }
        }

        return ServerUtil.returnSuccess(status);
    }

    // Cluster commands
    public static RObject clusterReboot (long sid, long sdId, ArrayList memberList, String myId, String rootPasswd, boolean useProxy)
    throws CpmException {
        String status = "";
        String agent = ApplianceManager.getApplianceName(SessionManager.getSDId(sid), sdId);

        EZLogger.println("AgentManager::clusterReboot("+agent+") Entered");

        SessionManager.chkPermission(sid, 1, 1);

        RSServer rsServer = null;
        Messanger m = null;
        try {
            // An empty member list sends nothing and returns success with an empty status.
            if (memberList.size() != 0) {
                for(int i = 0; i < memberList.size(); i++) {
                    WgXmlRpcRequest xmlRequest = 
                        WgXmlRpcRequest.createActionRequest("/cluster/reboot");
                    
                    xmlRequest.addParam("member_id", memberList.get(i));
                    xmlRequest.addParam("logout",  Integer.valueOf(1));
                    xmlRequest.setXmlResponse(false);
                    
                    if ( rootPasswd != null) {
                        // With a root password, each member gets its own new session in turn;
                        // rsServer only ever points at the one made in the current pass.
                        rsServer = VclassNetAgent.loginNewSession(sid, sdId, true, rootPasswd,
                                                                  useProxy);
                        m = VclassNetAgent.processXmlRpcMessage(rsServer, xmlRequest);
                    } else {
                        m = VclassNetAgent.processXmlRpcMessage(sdId, sid, xmlRequest);
                    }
                    
                    WgXmlRpcResponse response_global = m.getXmlRpcResponse();
                    // setXmlResponse(false) means the reply is read as raw text, not by path. Only
                    // the last member's result is kept and returned, so earlier results are
                    // overwritten.
                    status = response_global.getRawResult();
                    // the request asks for logout, so no logout in finally
                    rsServer = null;
                    // When the member being rebooted is the one this manager talks to, its status
                    // session is dropped now and reopened about 10 seconds later on a background
                    // thread. Any failure during that re-login is swallowed, so the caller never
                    // hears about it.
                    if (memberList.get(i).equals(myId)) {
                        // log back in to the appliance after a delay
                        StatusManager.getInstance().logoutAppliance(sid, sdId, false);
                        new Thread( new Runnable() {
                                public void run() {
                                    try {        
                                        Thread.sleep(10 * 1000); //sleep for 10 secs
                                        StatusManager.getInstance().loginAppliance(sid, sdId);
                                    }
                                    catch (Exception exp) {}
                                }
                            }).start();
		    }
                }
            }
        } catch (MessangerException me) {
            throw new CpmException(getErrorId(me), 
                                   Resource.getString("XmlRpcAgentManager.clusterReboot.unable")+
                                   "\n"+me.getMessage(), me.getUserObject());
        } catch (Exception exp) {
            EZLogger.printStackTrace(exp);
            throw new CpmException(Resource.getString("XmlRpcAgentManager.clusterReboot.error")+
                                   " "+exp.getMessage());
        } finally {
            if ( rsServer != null ){
                VclassNetAgent.logout(rsServer);
            }
        }
        
        return ServerUtil.returnSuccess(status);
   }

    public static RObject clusterShutDown (long sid, long sdId, ArrayList memberList, String myId, String rootPasswd, boolean useProxy)
    throws CpmException {
        String status = "";
        String agent = ApplianceManager.getApplianceName(SessionManager.getSDId(sid), sdId);

        EZLogger.println("AgentManager::clusterShutDown("+agent+") Entered");

        SessionManager.chkPermission(sid, 1, 1);

        RSServer rsServer = null;
        Messanger m = null;
        try {
	
            if (memberList.size() != 0) {
                for(int i = 0; i < memberList.size(); i++) {
                    WgXmlRpcRequest xmlRequest = 
                        WgXmlRpcRequest.createActionRequest("/cluster/shutdown");
                    
                    xmlRequest.addParam("member_id", memberList.get(i));
                    xmlRequest.addParam("logout", Integer.valueOf(1));
                    xmlRequest.setXmlResponse(false);
                    
                    if ( rootPasswd != null) {
                        rsServer = VclassNetAgent.loginNewSession(sid, sdId, true, rootPasswd,
                                                                  useProxy);
                        m = VclassNetAgent.processXmlRpcMessage(rsServer, xmlRequest);
                    } else {
                        m = VclassNetAgent.processXmlRpcMessage(sdId, sid, xmlRequest);
                    }
                    
                    WgXmlRpcResponse response_global = m.getXmlRpcResponse();
                    // The raw result of the last member in the list is the only one returned to
                    // the caller.
                    status = response_global.getRawResult();
                    // the request asks for logout, so no logout in finally
                    rsServer = null;
                    // When the member shut down is the local one, the status session is dropped
                    // and a login is tried again after 10 seconds on a detached thread. Errors
                    // from that attempt are silently discarded.
                    if (memberList.get(i).equals(myId)) {
                        // log back in to the appliance after a delay
                        StatusManager.getInstance().logoutAppliance(sid, sdId, false);
                        new Thread( new Runnable() {
                                public void run() {
                                    try {        
                                        Thread.sleep(10 * 1000); //sleep for 10 secs
                                        StatusManager.getInstance().loginAppliance(sid, sdId);
                                    }
                                    catch (Exception exp) {}
                                }
                            }).start();
                    }
                }
            }
        } catch (MessangerException me) {
            throw new CpmException(getErrorId(me), 
                                   Resource.getString("XmlRpcAgentManager.clusterShutDown.unable")+
                                   "\n"+me.getMessage(), me.getUserObject());
        } catch (Exception exp) {
            EZLogger.printStackTrace(exp);
            throw new CpmException(Resource.getString("XmlRpcAgentManager.clusterShutDown.error")+
                                   " "+exp.getMessage());
        } finally {
            if ( rsServer != null ){
                VclassNetAgent.logout(rsServer);
            }
        }

        return ServerUtil.returnSuccess(status);
   }

    public static RObject clusterDiscover (long sid, long sdId, String rootPasswd, boolean useProxy)
    throws CpmException {
        String agent = ApplianceManager.getApplianceName(SessionManager.getSDId(sid), sdId);

        EZLogger.println("AgentManager::getClusterDiscover("+agent+") Entered");

        SessionManager.chkPermission(sid, 1, 1);

        WgXmlRpcRequest xmlRequest = null;
        RSServer rsServer = null;
        
        try {
            // The request is sent only when rootPasswd is given. With a null password nothing
            // reaches the appliance, yet success is still returned.
            if ( rootPasswd != null) {
                rsServer = VclassNetAgent.loginNewSession(sid, sdId, true, rootPasswd,
                                                          useProxy);
                
                xmlRequest = 
                    WgXmlRpcRequest.createActionRequest("/cluster/discover");

                xmlRequest.setXmlResponse(false);
                Messanger m = VclassNetAgent.processXmlRpcMessage(rsServer, xmlRequest);
                // The response is read only so that errors come back as MessangerException; its
                // content is not used.
                m.getXmlRpcResponse();
            }
         } catch (MessangerException me) {
            throw new CpmException(getErrorId(me), 
                                   Resource.getString("XmlRpcAgentManager.clusterDiscover.unable")+
                                   "\n"+me.getMessage(), me.getUserObject());
        } catch (Exception exp) {
            EZLogger.printStackTrace(exp);
            throw new CpmException(Resource.getString("XmlRpcAgentManager.clusterDiscover.error")+
                                   " "+exp.getMessage());
        } finally {
            if ( rsServer != null ){
                VclassNetAgent.logout(rsServer);
            }
        }
        
        return ServerUtil.returnSuccess();
   }

    public static RObject clusterFailover (long sid, long sdId, String rootPasswd, boolean useProxy)
    throws CpmException {
        String agent = ApplianceManager.getApplianceName(SessionManager.getSDId(sid), sdId);

        EZLogger.println("AgentManager::clusterFailover("+agent+") Entered");

        SessionManager.chkPermission(sid, 1, 1);

        WgXmlRpcRequest xmlRequest = null;
        RSServer rsServer = null;
        
        try {
            // A null rootPasswd skips the failover request entirely and still reports success.
            if ( rootPasswd != null) {
                rsServer = VclassNetAgent.loginNewSession(sid, sdId, true, rootPasswd,
                                                          useProxy);
                
                xmlRequest = 
                    WgXmlRpcRequest.createActionRequest("/cluster/failover");

                xmlRequest.setXmlResponse(false);
                Messanger m = VclassNetAgent.processXmlRpcMessage(rsServer, xmlRequest);
                // The response is read to bring out appliance errors; the value itself is
                // discarded.
                m.getXmlRpcResponse();
            }
         } catch (MessangerException me) {
            throw new CpmException(getErrorId(me), 
                                   Resource.getString("XmlRpcAgentManager.clusterFailover.unable")+
                                   "\n"+me.getMessage(), me.getUserObject());
        } catch (Exception exp) {
            EZLogger.printStackTrace(exp);
            throw new CpmException(Resource.getString("XmlRpcAgentManager.clusterFailover.error")+
                                   " "+exp.getMessage());
        } finally {
            if ( rsServer != null ){
                VclassNetAgent.logout(rsServer);
            }
        }
        
        return ServerUtil.returnSuccess();
   }
}
