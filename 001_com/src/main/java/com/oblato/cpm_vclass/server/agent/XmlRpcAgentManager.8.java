package com.oblato.cpm_vclass.server.agent;

import com.welnofen.cpm.rmi.CpmException;
import com.welnofen.cpm.rmi.DApplianceRTInfo;
import com.welnofen.cpm.rmi.DApplianceRTStatus;
import com.welnofen.cpm.rmi.RObject;
import com.welnofen.cpm.server.account.SessionManager;
import com.welnofen.cpm.server.agent.ApplProfileTbl;
import com.welnofen.cpm.server.appliance.ApplianceManager;
import com.welnofen.cpm.server.misc.Profile;
import com.welnofen.cpm.server.status.StatusManager;
import com.welnofen.cpm.server.util.ServerUtil;
import com.welnofen.cpm.util.EZLogger;
import com.oblato.cpm_vclass.rmi.DAgentManagerCommand;
import com.oblato.cpm_vclass.server.Resource;
import com.oblato.cpm_vclass.server.net.VclassNetAgent;
import com.oblato.util.comm.cmm.Messanger;
import com.oblato.util.comm.cmm.MessangerException;
import com.oblato.util.comm.cmm.RSServer;
import com.oblato.util.comm.cmm.WgXmlRpcRequest;
import com.oblato.util.comm.cmm.WgXmlRpcResponse;

/**
 * Operations that act on wireless access points through XML-RPC requests,
 * the profile refresh for an appliance, and the helpers that send those
 * requests and map their errors.
 */
public class XmlRpcAgentManager {

	/**
	 * Sends a reboot request for each serial and returns success only if every request was sent
	 * without an exception.
	 */
	public static RObject rebootWaps(long sid, long appId, String passwd, boolean forceLogout, String[] serials) throws CpmException {
		String appName = ApplianceManager.getApplianceName(SessionManager.getSDId(sid), appId);
		EZLogger.println("AgentManager::rebootWaps("+appName+") Entered");
		SessionManager.chkPermission(sid, 1, 1);

		RSServer rsServer  = null;
		String pathInAppliance = null;
		try {
			// send message 
			if(passwd != null) {
				rsServer  = VclassNetAgent.loginNewSession(sid, appId, true, passwd, forceLogout); 
				// Serials are sent one at a time, so an error stops the loop and earlier access
				// points have already received the request.
				for(int i=0;i<serials.length;i++) {
					WgXmlRpcRequest request = WgXmlRpcRequest.createActionRequest("/gwc/reboot_wap");
					request.addParam("serial", serials[i]);
					VclassNetAgent.processXmlRpcMessage(rsServer, request);
				}
			} else {
				for(int i=0;i<serials.length;i++) {
					WgXmlRpcRequest request = WgXmlRpcRequest.createActionRequest("/gwc/reboot_wap");
					request.addParam("serial", serials[i]);
					VclassNetAgent.processXmlRpcMessage(appId, sid, request);
				}
			}
		} catch(MessangerException me) {
			throw new CpmException(getErrorId(me), Resource.getString("XmlRpcAgentManager.rebootWaps.unable")+" \n"+me.getMessage(), me.getUserObject());
		} catch(Exception exp) {
			EZLogger.printStackTrace(exp);
			throw new CpmException(Resource.getString("XmlRpcAgentManager.rebootWaps.error") +" "+ exp.getMessage());
		} finally {
			// Runs on success and on failure, so the session opened above is always logged out; it
			// stays null when no password was given.
			if(rsServer != null) VclassNetAgent.logout(rsServer);
		}

		return ServerUtil.returnSuccess();
	}

	/**
	 * Sends a restart request for each serial, with the same session and error handling as
	 * rebootWaps.
	 */
	public static RObject restartWaps(long sid, long appId, String passwd, boolean forceLogout, String[] serials) throws CpmException {
		String appName = ApplianceManager.getApplianceName(SessionManager.getSDId(sid), appId);
		EZLogger.println("AgentManager::restartWaps("+appName+") Entered");
		SessionManager.chkPermission(sid, 1, 1);

		RSServer rsServer  = null;
		String pathInAppliance = null;

		try {
			// send message 
			if(passwd != null) {
				rsServer  = VclassNetAgent.loginNewSession(sid, appId, true, passwd, forceLogout); 
				for(int i=0;i<serials.length;i++) {
					WgXmlRpcRequest request = WgXmlRpcRequest.createActionRequest("/gwc/restart_wifi");
					request.addParam("serial", serials[i]);
					VclassNetAgent.processXmlRpcMessage(rsServer, request);
				}
			} else {
				for(int i=0;i<serials.length;i++) {
					WgXmlRpcRequest request = WgXmlRpcRequest.createActionRequest("/gwc/restart_wifi");
					request.addParam("serial", serials[i]);
					VclassNetAgent.processXmlRpcMessage(appId, sid, request);
				}
			}

		} catch(MessangerException me) {
			throw new CpmException(getErrorId(me), Resource.getString("XmlRpcAgentManager.restartWaps.unable")+" \n"+me.getMessage(), me.getUserObject());
		} catch(Exception exp) {
			EZLogger.printStackTrace(exp);
			throw new CpmException(Resource.getString("XmlRpcAgentManager.restartWaps.error") +" "+ exp.getMessage());
		} finally {
			if(rsServer != null) VclassNetAgent.logout(rsServer);
		}

		return ServerUtil.returnSuccess();
	}

	/**
	 * Sends a trust request for each serial, with the same session and error handling as
	 * rebootWaps.
	 */
	public static RObject trustWaps(long sid, long appId, String passwd, boolean forceLogout, String[] serials) throws CpmException {
		String appName = ApplianceManager.getApplianceName(SessionManager.getSDId(sid), appId);
		EZLogger.println("AgentManager::trustWaps("+appName+") Entered");
		SessionManager.chkPermission(sid, 1, 1);

		RSServer rsServer  = null;

		try {
			// send message 
			if(passwd != null) {
				rsServer  = VclassNetAgent.loginNewSession(sid, appId, true, passwd, forceLogout); 
				for(int i=0;i<serials.length;i++) {
					WgXmlRpcRequest request = WgXmlRpcRequest.createActionRequest("/gwc/trust_wap");
					request.addParam("serial", serials[i]);
					VclassNetAgent.processXmlRpcMessage(rsServer, request);
				}
			} else {
				for(int i=0;i<serials.length;i++) {
					WgXmlRpcRequest request = WgXmlRpcRequest.createActionRequest("/gwc/trust_wap");
					request.addParam("serial", serials[i]);
					VclassNetAgent.processXmlRpcMessage(appId, sid, request);
				}
			}
		} catch(MessangerException me) {
			throw new CpmException(getErrorId(me), Resource.getString("XmlRpcAgentManager.trustWaps.unable")+" \n"+me.getMessage(), me.getUserObject());
		} catch(Exception exp) {
			EZLogger.printStackTrace(exp);
			throw new CpmException(Resource.getString("XmlRpcAgentManager.trustWaps.error") +" "+ exp.getMessage());
		} finally {
			if(rsServer != null) VclassNetAgent.logout(rsServer);
		}

		return ServerUtil.returnSuccess();
	}

	/**
	 * Sends a status request for each serial and returns the password text from the reply.
	 */
	public static RObject revealWapPassword(long sid, long appId, String passwd, boolean forceLogout, String[] serials) throws CpmException {
		String appName = ApplianceManager.getApplianceName(SessionManager.getSDId(sid), appId);
		EZLogger.println("AgentManager::revealWapPassword("+appName+") Entered");
		SessionManager.chkPermission(sid, 1, 1);

		RSServer rsServer  = null;
		Messanger messanger = null;
		String pswd = "";
		try {
			// send message 
			if(passwd != null) {
				rsServer  = VclassNetAgent.loginNewSession(sid, appId, true, passwd, forceLogout); 
				for(int i=0;i<serials.length;i++) {
					WgXmlRpcRequest request = WgXmlRpcRequest.createStatusRequest("/gwc/reveal_wap_password");
					request.addParam("serial", serials[i]);
					messanger = VclassNetAgent.processXmlRpcMessage(rsServer, request);
				}
			} else {
				for(int i=0;i<serials.length;i++) {
					WgXmlRpcRequest request = WgXmlRpcRequest.createStatusRequest("/gwc/reveal_wap_password");
					request.addParam("serial", serials[i]);
					messanger = VclassNetAgent.processXmlRpcMessage(appId, sid, request);
				}
			}

		} catch(MessangerException me) {
			throw new CpmException(getErrorId(me), Resource.getString("XmlRpcAgentManager.revealWapPassword.unable")+" \n"+me.getMessage(), me.getUserObject());
		} catch(Exception exp) {
			EZLogger.printStackTrace(exp);
			throw new CpmException(Resource.getString("XmlRpcAgentManager.revealWapPassword.error") +" "+ exp.getMessage());
		} finally {
			if(rsServer != null) VclassNetAgent.logout(rsServer);
		}

		try {
			// Only the reply to the last serial is read here, because each pass of the loop above
			// overwrites messanger.
			WgXmlRpcResponse response = messanger.getXmlRpcResponse();
			pswd = response.getString("/gwc/reveal_wap_password");
		}catch(Exception exp) {
			EZLogger.printStackTrace(exp);
			throw new CpmException(Resource.getString("XmlRpcAgentManager.revealWapPassword.error") +" "+ exp.getMessage());
		}
		return new RObject(pswd);
	}

	/**
	 * Sends a factory reset request for each serial, with the same session and error handling as
	 * rebootWaps.
	 */
	public static RObject resetWaps(long sid, long appId, String passwd, boolean forceLogout, String[] serials) throws CpmException {
		String appName = ApplianceManager.getApplianceName(SessionManager.getSDId(sid), appId);
		EZLogger.println("AgentManager::resetWaps("+appName+") Entered");
		SessionManager.chkPermission(sid, 1, 1);

		RSServer rsServer  = null;
		String pathInAppliance = null;

		try {
			// send message 
			if(passwd != null) {
				rsServer  = VclassNetAgent.loginNewSession(sid, appId, true, passwd, forceLogout); 
				for(int i=0;i<serials.length;i++) {
					WgXmlRpcRequest request = WgXmlRpcRequest.createActionRequest("/gwc/factory_reset");
					request.addParam("serial", serials[i]);
					VclassNetAgent.processXmlRpcMessage(rsServer, request);
				}
			} else {
				for(int i=0;i<serials.length;i++) {
					WgXmlRpcRequest request = WgXmlRpcRequest.createActionRequest("/gwc/factory_reset");
					request.addParam("serial", serials[i]);
					VclassNetAgent.processXmlRpcMessage(appId, sid, request);
				}
			}
		} catch(MessangerException me) {
			throw new CpmException(getErrorId(me), Resource.getString("XmlRpcAgentManager.resetWaps.unable")+" \n"+me.getMessage(), me.getUserObject());
		} catch(Exception exp) {
			EZLogger.printStackTrace(exp);
			throw new CpmException(Resource.getString("XmlRpcAgentManager.resetWaps.error") +" "+ exp.getMessage());
		} finally {
			if(rsServer != null) VclassNetAgent.logout(rsServer);
		}

		return ServerUtil.returnSuccess();
	}

	/**
	 * Asks the appliance to query licenses for the given serials in a single request.
	 */
	public static RObject updatelWapsLicense(long sid, long appId, String passwd, boolean forceLogout, String[] serials) throws CpmException {
		String appName = ApplianceManager.getApplianceName(SessionManager.getSDId(sid), appId);
		EZLogger.println("AgentManager::updatelWapsLicense("+appName+") Entered");
		SessionManager.chkPermission(sid, 1, 1);

		RSServer rsServer  = null;
		try {
			// All serials go out in one request as a comma-separated list, not one request per
			// serial as in the other operations.
			String serialNumbers = String.join(",", serials);
			// send message 
			if(passwd != null) {
				rsServer  = VclassNetAgent.loginNewSession(sid, appId, true, passwd, forceLogout); 
				WgXmlRpcRequest request = WgXmlRpcRequest.createActionRequest("/gwc/query_license");
				request.addParam("serial", serialNumbers);
				// The force flag is sent only on the new-session path; the shared-session request
				// below omits it.
				request.addParam("force", Integer.valueOf(1));
				VclassNetAgent.processXmlRpcMessage(rsServer, request);
			} else {
				WgXmlRpcRequest request = WgXmlRpcRequest.createActionRequest("/gwc/query_license");
				request.addParam("serial", serialNumbers);
				VclassNetAgent.processXmlRpcMessage(appId, sid, request);
			}
		} catch(MessangerException me) {
			throw new CpmException(getErrorId(me), Resource.getString("XmlRpcAgentManager.updatelWapsLicense.unable")+" \n"+me.getMessage(), me.getUserObject());
		} catch(Exception exp) {
			EZLogger.printStackTrace(exp);
			throw new CpmException(Resource.getString("XmlRpcAgentManager.updatelWapsLicense.error") +" "+ exp.getMessage());
		} finally {
			if(rsServer != null) VclassNetAgent.logout(rsServer);
		}
		return ServerUtil.returnSuccess();
	}

	/**
	 * Imports one license for one serial; a result other than "ok" is returned as a warning, not
	 * thrown.
	 */
	public static RObject importWapLicense(long sid, long appId, String passwd, boolean forceLogout, String serial, String license) throws CpmException {
		String appName = ApplianceManager.getApplianceName(SessionManager.getSDId(sid), appId);
		EZLogger.println("AgentManager::importWapLicense("+appName+") Entered");
		SessionManager.chkPermission(sid, 1, 1);

		RSServer rsServer  = null;
		Messanger responseMessanger = null;
		try {
			WgXmlRpcRequest request = WgXmlRpcRequest.createActionRequest("/gwc/import_license");
			request.addParam("serial", serial);
			request.addParam("license", license);
			// The reply is read as raw text rather than a parsed XML-RPC response, which is why
			// the result is found below by searching for fixed tag strings.
			request.setXmlResponse(false);
			// send message 
			if(passwd != null) {
				rsServer  = VclassNetAgent.loginNewSession(sid, appId, true, passwd, forceLogout); 
				responseMessanger = VclassNetAgent.processXmlRpcMessage(rsServer, request);
			} else {
				responseMessanger = VclassNetAgent.processXmlRpcMessage(appId, sid, request);
			}
		} catch(MessangerException me) {
			throw new CpmException(getErrorId(me), Resource.getString("XmlRpcAgentManager.importWapLicense.unable")+"\n"+me.getMessage(), me.getUserObject());
		} catch(Exception exp) {
			EZLogger.printStackTrace(exp);
			throw new CpmException(Resource.getString("XmlRpcAgentManager.importWapLicense.error") +" "+ exp.getMessage());
		} finally {
			if(rsServer != null) VclassNetAgent.logout(rsServer);
		}
		// A reply without both tags, or with no return text at all, falls through and is reported
		// as plain success.
		if( responseMessanger != null && responseMessanger.getReturnMsgStr() != null) {
			String msgStr = responseMessanger.getReturnMsgStr();
			// extract the result text between <gwc><import_license><result> and </result></import_license></gwc>
			String startStr = "<gwc><import_license><result>";
			String endStr = "</result></import_license></gwc>";
			int startIndex = msgStr.indexOf(startStr);
			int endIndex = msgStr.indexOf(endStr);
			if(startIndex != -1 && endIndex != -1 ) {
				// The text between the result tags is taken as is; only its trimmed, lower-cased
				// form is compared with "ok", so "OK " counts as success and any other text goes
				// back to the caller as a warning.
				String rmsg = msgStr.substring(startIndex+startStr.length(),endIndex);
				if(!rmsg.trim().toLowerCase().equals("ok") ) {
					return ServerUtil.returnWarning(rmsg, null);
				}
			}
		}
		return ServerUtil.returnSuccess();
	}

	/**
	 * Refreshes the cached profile of an appliance and returns true only when a new profile was
	 * fetched and its version stored.
	 */
	public static boolean updateApplianceProfile(long sdId, long appId, boolean force) {
		DApplianceRTInfo applRTInfo = StatusManager.getInstance().getApplianceInfo(sdId, appId);
		boolean retVal = false;
		try {
			// The profile is fetched again only when the cached version differs from the version
			// the appliance reports, unless force is set.
			if ((applRTInfo.policyVersion != ApplProfileTbl.getApplPfVrsn(sdId, appId)) || force) {
				VclassNetAgent.getInstance();
				RSServer rsServer = VclassNetAgent.getRSServer(sdId, appId);
				WgXmlRpcRequest request = WgXmlRpcRequest.createConfigGetRequest(
						  						"/profile/rs-version | " +
												"/profile/policy-list | " +
												"/profile/system-parameters | " +
												"/profile/signature-update-list | " +
												"/profile/signature-update | " +
												"/profile/policy-view | " +
												"/profile/abs-policy-list | " +
												"/profile/load-balance-list | " +
												"/profile/ike-policy-group-list | " +
												"/profile/ike-policy-list | "+
												"/profile/gateway-wireless-controller/global-settings");
				request.setXmlResponse(false);
				request.setCompressResponse(true);
				Messanger messanger = VclassNetAgent.processXmlRpcMessage(rsServer, request);           // send message
				WgXmlRpcResponse response = messanger.getXmlRpcResponse();

				// The buffer is sized to the first reply plus 10000 characters of room for the
				// interface list that is appended after it.
				StringBuilder configBuff = new StringBuilder(response.getRawResult().length()+10000);

				// The two replies are wrapped by hand into one <profile> document, with the
				// interface list nested inside <interface-list>, so the cached profile has a
				// single root element.
				configBuff.append("<profile>");
				configBuff.append(response.getRawResult());

				// now add interface list, leaving out interfaces whose item type is 4
				request = WgXmlRpcRequest.createConfigGetRequest("/profile/interface-list/interface[if-item-list/item/item-type!=4]");
				request.setXmlResponse(false);
				request.setCompressResponse(true);
				messanger = VclassNetAgent.processXmlRpcMessage(rsServer, request);           // send message
				response = messanger.getXmlRpcResponse();
				configBuff.append("<interface-list>");
				configBuff.append(response.getRawResult());
				configBuff.append("</interface-list></profile>");

				// The profile is cached before the change time is read, so a failure in the
				// change-time request leaves the new profile cached but the stored version
				// unchanged and the method returning false.
				VclassAgentManager.cacheProfileInDB(sdId, appId, configBuff);

				request = WgXmlRpcRequest.createStatusRequest("/configuration/changetime");
				messanger = VclassNetAgent.processXmlRpcMessage(rsServer, request); 
				response = messanger.getXmlRpcResponse();
				long time = response.getLong("/configuration/changetime");

				Profile p = ApplProfileTbl.get(sdId, appId);
				// The appliance's configuration change time becomes the stored profile version
				// that line 297 compares against on the next call.
				p.setVersion(time);
				retVal = true;
			}
		} catch(MessangerException me) {
			EZLogger.printStackTrace(me);
		} catch(Exception ex) {
			EZLogger.printStackTrace(ex);
		}
		return retVal;
	}

	/**
	 * Sends the request through the appliance's existing session, after setting the cluster
	 * command prefix.
	 */
	private static RObject xmlRpcMessage(long sid, long appId, WgXmlRpcRequest request, String commandPrepend) throws CpmException {
		try {
			request.setCmdPrepend(commandPrepend); 
			Messanger messanger  = VclassNetAgent.processXmlRpcMessage(appId, sid, request);           // send message
			return new RObject(messanger.getXmlRpcResponse());
		} catch(MessangerException me) {
			throw new CpmException(getErrorId(me), Resource.getString("XmlRpcAgentManager.xmlRpcMessage.error") +"\n"+ me.getMessage());
		} catch(Exception exp) {
			EZLogger.printStackTrace(exp);
			throw new CpmException(Resource.getString("XmlRpcAgentManager.xmlRpcMessage.error") +"\n"+exp.getMessage());
		}
	}

	/**
	 * Like xmlRpcMessage, but opens a new session with the given password; the messanger error
	 * text is passed on without the resource prefix.
	 */
	private static RObject xmlRpcMessageWithNewSession(long sid, long appId, boolean rw, String passwd, WgXmlRpcRequest request, boolean forceLogout, String commandPrepend) throws CpmException {
		try {
			request.setCmdPrepend(commandPrepend); 
			Messanger messanger  = VclassNetAgent.processXmlRpcMessageWithNewSession(appId, sid, rw, passwd, request, forceLogout);           // send message
			return new RObject(messanger.getXmlRpcResponse());
		} catch(MessangerException me) {
			throw new CpmException(getErrorId(me), me.getMessage(), me.getUserObject());
		} catch(Exception exp) {
			EZLogger.printStackTrace(exp);
			throw new CpmException(Resource.getString("XmlRpcAgentManager.xmlRpcMessage.error") +"\n"+exp.getMessage());
		}
	}

	/**
	 * Opens a new session and returns the server handle; the caller is then responsible for
	 * logging it out.
	 */
	private static RObject xmlRpcLogin(long sid, long appId, boolean rw, String password, boolean forceLogout) throws CpmException {
		try {
			RSServer rsserver = VclassNetAgent.loginNewSession(sid, appId, rw, password, forceLogout);
			return new RObject(rsserver);
		} catch(MessangerException me) {
			throw new CpmException(getErrorId(me), Resource.getString("XmlRpcAgentManager.xmlRpcMessage.error") +"\n"+me.getMessage());
		} catch(Exception exp) {
			EZLogger.printStackTrace(exp);
			throw new CpmException(Resource.getString("XmlRpcAgentManager.xmlRpcMessage.error") +"\n"+exp.getMessage());
		}
	}

	/**
	 * Picks the cluster prefix for a command: an explicit non-empty prefix on the request wins,
	 * then the aggregate flag, then a member path for a member that is not the master.
	 */
	private static String getClusterPrepend(long sid, DAgentManagerCommand cmd) {
		//See if we got this command explicitely
		if((cmd instanceof DAgentManagerCommand.XmlRpcMessage)) {
			String pp = ((DAgentManagerCommand.XmlRpcMessage) cmd).request.getCmdPrepend();
			if(pp != null && !pp.isEmpty()) {
				return pp; // we have set something explicitely
			}
		}
		boolean isMaster = false;
		try {
			// If the status lookup fails, isMaster stays false, so a command with a member id is
			// sent to that member's path.
			DApplianceRTStatus status = StatusManager.getInstance().getApplianceStatus(SessionManager.getSDId(sid), cmd.appId);
			if(status.clusterMasterId != null && status.clusterMasterId.equals(cmd.clusterMemberId)) {
				isMaster = true;
			}
		} catch (CpmException e) {
			EZLogger.printStackTrace(e);
		}
		if(cmd.clusterAggregate) {
			return "/cluster/aggregate";
		} else if ((cmd.clusterMemberId != null) && !(isMaster)) {
			return "/cluster/member_" + cmd.clusterMemberId;
		} else {
			return "";
		}
	}

	// maps a messanger error type to a result code
	private static int getErrorId(MessangerException me) {
		int type = me.getType();
		// Several messanger types share one result code; any type not listed falls back to 1003.
		if(   (type == 0) 
				|| (type == 8)
				|| (type == 16)
				|| (type == 32) ) {
			return 1001;
		} else if ( type == 2 ) {
			return 1002;
		} else if ( type == 100 ) {
			return 1004;
		} else if ( type == 101 ) {
			return 1005;
		} else if ( type == 130 ) {
			return 1007;
		} else if ( type == 128 ) {
			return 1006;
		} else if ( type == 132 ) {
			return 1008;
		} else if ( type == 133 ) {
			return 1009;
		} 
		else return 1003;

	}

}
