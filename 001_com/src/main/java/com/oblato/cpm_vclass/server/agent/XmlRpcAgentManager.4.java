package com.oblato.cpm_vclass.server.agent;

import com.welnofen.cpm.client.ManagerCenter;
import com.welnofen.cpm.rmi.CpmException;
import com.welnofen.cpm.rmi.DApplianceActiveFeature;
import com.welnofen.cpm.rmi.DApplianceLicense;
import com.welnofen.cpm.rmi.DApplianceMgmtSettings;
import com.welnofen.cpm.rmi.DCertificate;
import com.welnofen.cpm.rmi.RObject;
import com.welnofen.cpm.server.account.SessionManager;
import com.welnofen.cpm.server.appliance.ApplianceManager;
import com.welnofen.cpm.server.net.NetAgent;
import com.welnofen.cpm.server.status.StatusManager;
import com.welnofen.cpm.server.util.ServerUtil;
import com.welnofen.cpm.server.wsm.WsmServerManager;
import com.welnofen.cpm.util.EZLogger;
import com.welnofen.cpm.util.Utils;
import com.oblato.cpm_vclass.rmi.DVclassApplianceMgmtSettings;
import com.oblato.cpm_vclass.server.Resource;
import com.oblato.cpm_vclass.server.net.VclassNetAgent;
import com.oblato.util.comm.cmm.Messanger;
import com.oblato.util.comm.cmm.MessangerException;
import com.oblato.util.comm.cmm.RSServer;
import com.oblato.util.comm.cmm.WgXmlRpcRequest;
import com.oblato.util.comm.cmm.WgXmlRpcResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.XMLOutputter;

public class XmlRpcAgentManager
{
	// SimpleDateFormat is not thread-safe, so each thread gets its own instance
	private static final ThreadLocal<SimpleDateFormat> isoDateFormat = new ThreadLocal<SimpleDateFormat>()
	{
		@Override
		protected SimpleDateFormat initialValue()
		{
			return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
		}
	};

	/*****************************************************************************
	 * 
	 * Certificate Functions
	 * 
	 * 
	 *****************************************************************************/

	public static RObject certificateMetadata(long sid, long appId, String certName, String purpose, String displayName,
			String passwd, boolean forceLogout) throws CpmException
	{
		String appName = ApplianceManager.getApplianceName(SessionManager.getSDId(sid), appId);
		EZLogger.println("AgentManager::certificateMetadata(" + appName + ") Entered");

		SessionManager.chkPermission(sid, 1, 1);
		RSServer rsServer = null;
		try
		{
			// Only proxy certificates with a display name carry metadata; every other case returns
			// success without contacting the appliance.
			if (!"proxy".equals(purpose))
			{
				return ServerUtil.returnSuccess();
			}
			if ("selfsignedServer".equals(certName))
			{
				return ServerUtil.returnSuccess();
			}

			if (displayName == null)
				return ServerUtil.returnSuccess();

			WgXmlRpcRequest request;

			request = WgXmlRpcRequest.createActionRequest("/certificate/mdata");
			request.addParam("name", certName);
			request.addParam("purpose", "proxy");
			request.addParam("display_name", displayName);
			// With a password a dedicated session is opened and closed in finally; without one the
			// existing managed session for the appliance is reused.
			if (passwd != null)
			{
				rsServer = VclassNetAgent.loginNewSession(sid, appId, true, passwd, forceLogout);
				VclassNetAgent.processXmlRpcMessage(rsServer, request);
			}
			else
			{
				VclassNetAgent.processXmlRpcMessage(appId, sid, request);
			}
		}
		catch (MessangerException me)
		{
			throw new CpmException(getErrorId(me), Resource.getString("XmlRpcAgentManager.certificateMetadata.error")
					+ " " + "\n" + me.getMessage(), me.getUserObject());
		}
		catch (Exception exp)
		{
			EZLogger.printStackTrace(exp);
			throw new CpmException(Resource.getString("XmlRpcAgentManager.certificateMetadata.error") + " "
					+ exp.getMessage());
		}
		finally
		{
			if (rsServer != null)
				VclassNetAgent.logout(rsServer);
		}
		return ServerUtil.returnSuccess();
	}

	/**
	 * To delete one or multiple certificates on the same appliance.
	 */
	public static RObject deleteCertificate(long sid, long appId, DCertificate[] dcerts, String passwd,
			boolean forceLogout) throws CpmException
	{
		String appName = "";
		appName = ApplianceManager.getApplianceName(SessionManager.getSDId(sid), appId);
		EZLogger.println("AgentManager:deleteCertificate(" + appName + ") Entered");
		SessionManager.chkPermission(sid, 1, 1);
		WgXmlRpcRequest request = null;
		RSServer rsServer = null;
		try
		{
			if (passwd != null)
			{
				rsServer = VclassNetAgent.loginNewSession(sid, appId, true, passwd, forceLogout);
				for (DCertificate cert : dcerts)
				{
					request = WgXmlRpcRequest.createActionRequest("/certificate/delete");
					// An empty purpose means the certificate is addressed by numeric id; otherwise
					// by purpose plus internal name. The two branches use different id fields
					// (certId here, id below).
					if (cert.certPurpose.equals(""))
					{
						request.addParam("cert_id", Long.valueOf(cert.certId));
					}
					else
					{
						request.addParam("purpose", cert.certPurpose);
						request.addParam("name", cert.certInternalName);
					}
					// Only the password path marks type 0 entries as CSRs.
					if (cert.type == 0)
					{
						request.addParam("csr", new Integer(1));
					}
					VclassNetAgent.processXmlRpcMessage(rsServer, request);
				}
			}
			else
			{
				for (DCertificate cert : dcerts)
				{
					request = WgXmlRpcRequest.createActionRequest("/certificate/delete");
					if (cert.certPurpose.equals(""))
					{
						request.addParam("cert_id", Long.valueOf(cert.id));
					}
					else
					{
						request.addParam("purpose", cert.certPurpose);
						request.addParam("name", cert.certInternalName);
					}
					VclassNetAgent.processXmlRpcMessage(appId, sid, request);
				}
			}
			// Runs only after every delete succeeded; a failure partway leaves earlier
			// certificates removed and the managed list unrefreshed.
			updateWsmServerCerts(appId, sid);

		}
		catch (MessangerException me)
		{
			throw new CpmException(getErrorId(me), Resource.getString("XmlRpcAgentManager.deleteCertificate.unable")
					+ "\n" + me.getMessage(), me.getUserObject());
		}
		catch (Exception exp)
		{
			EZLogger.printStackTrace(exp);
			throw new CpmException(Resource.getString("XmlRpcAgentManager.deleteCertificate.error") + " "
					+ exp.getMessage());
		}
		finally
		{
			if (rsServer != null)
				VclassNetAgent.logout(rsServer);
		}

		return ServerUtil.returnSuccess();
	}

	private static void updateWsmServerCerts(long appId, long sid) throws Exception
	{
		WsmServerManager wsmServer = (WsmServerManager) ManagerCenter.getWsmServerManager();
		// Only set certificates if managed.
		if (wsmServer != null && ManagerCenter.getWsmServerManager().isFullyManaged())
		{
			// update the cert list in system/activation, if it is managed
			WgXmlRpcRequest request = WgXmlRpcRequest.createStatusRequest("/certificate/list");
			Messanger m = VclassNetAgent.processXmlRpcMessage(appId, sid, request);
			WgXmlRpcResponse response = m.getXmlRpcResponse();

			List certList = response.getList("/certificate/list/cert");
			Element newRoot = new Element("list");

			for (int i = 0; i < certList.size(); i++)
			{
				Element certEl = (Element) certList.get(i);
				String purpose = certEl.getChildText("purpose");
				// skip proxy/ca
				if (!"proxy/ca".equals(purpose))
				{
					newRoot.addContent(certEl.detach());
				}
			}
			Document newDoc = new Document(newRoot);
			XMLOutputter outputter = new XMLOutputter();
			String certXml = outputter.outputString(newDoc);
			wsmServer.setDeviceCerts(certXml);
		}
	}

	/*****************************************************************************
	 * 
	 * License Functions
	 * 
	 * 
	 *****************************************************************************/

	public static RObject getApplianceLicenses(long sid, long appId, String commandPrepend) throws CpmException
	{
		String appName = ApplianceManager.getApplianceName(SessionManager.getSDId(sid), appId);
		EZLogger.println("AgentManager::getApplianceLicenses(" + appName + ") Entered");

		SessionManager.chkPermission(sid, 1, 1);
		Vector licenses = new Vector();
		try
		{
			WgXmlRpcRequest request = WgXmlRpcRequest.createStatusRequest("/license/get");
			request.setCmdPrepend(commandPrepend);
			Messanger m = VclassNetAgent.processXmlRpcMessage(appId, sid, request);
			WgXmlRpcResponse response = m.getXmlRpcResponse();

			List licenseList = response.getList("/license/get/" + "license_key_list/license");

			Iterator i = licenseList.iterator();
			while (i.hasNext())
			{
				Element se = (Element) i.next();
				String licenseText = se.getText();
				DApplianceLicense license = new DApplianceLicense(licenseText);
				licenses.addElement(license);
			}
		}
		catch (MessangerException me)
		{
			throw new CpmException(getErrorId(me), Resource.getString("XmlRpcAgentManager.getApplianceLicenses.error")
					+ "\n" + me.getMessage());
		}
		catch (Exception exp)
		{
			EZLogger.printStackTrace(exp);
			throw new CpmException(Resource.getString("XmlRpcAgentManager.getApplianceLicenses.error") + "\n"
					+ exp.getMessage());
		}
		return new RObject(licenses);
	}

	public static RObject getActiveFeature(long sid, long appId, String commandPrepend) throws CpmException
	{

		String appName = ApplianceManager.getApplianceName(SessionManager.getSDId(sid), appId);
		EZLogger.println("AgentManager::getActiveFeature(" + appName + ") Entered");

		SessionManager.chkPermission(sid, 1, 1);
		try
		{
			WgXmlRpcRequest request = WgXmlRpcRequest.createStatusRequest("/license/active_features");
			request.setCmdPrepend(commandPrepend);
			Messanger m = VclassNetAgent.processXmlRpcMessage(appId, sid, request);
			WgXmlRpcResponse response = m.getXmlRpcResponse();

			List featureList = response.getList("/license/active_features/feature");

			Vector features = new Vector();
			Iterator i = featureList.iterator();

			while (i.hasNext())
			{
				Element feature = (Element) i.next();
				DApplianceActiveFeature applActiveFeature = new DApplianceActiveFeature();
				applActiveFeature.feature = feature.getChildText("name");
				// Status starts as the parsed "status" value but may be overridden below when
				// "left" is negative; a non-numeric status throws and fails the whole call through
				// the generic handler.
				applActiveFeature.status = Integer.parseInt(feature.getChildText("status"));
				String expirationDate = feature.getChildText("expiration");
				// Expiration is parsed as UTC-style ISO text and stored in seconds, e.g.
				// "2020-01-01T00:00:00Z" becomes millis divided by 1000. An empty string maps to
				// 0; a missing element would throw on length().
				if (expirationDate.length() > 0)
					applActiveFeature.expiration = (isoDateFormat.get().parse(expirationDate).getTime())/1000;
				else
					applActiveFeature.expiration = 0;
				// Capacity may be non-numeric text; in that case the raw text is kept in
				// capacityStr and the numeric capacity is 0, so callers must check both fields.
				try
				{
					applActiveFeature.capacity = Long.parseLong((feature.getChildText("capacity")));
				}
				catch (Exception e)
				{
					applActiveFeature.capacityStr = feature.getChildText("capacity");
					applActiveFeature.capacity = 0;
				}
				String left = feature.getChildText("left");
				// A negative remaining count forces status 2 regardless of what the appliance
				// reported. This check runs on the raw text, so "-" alone still triggers it even
				// though the parse below falls back to 0.
				if (left != null && left.startsWith("-"))
				{
					applActiveFeature.status = 2;
				}

				try
				{
					applActiveFeature.left = Long.parseLong(feature.getChildText("left"));
				}
				catch (Exception e)
				{
					applActiveFeature.left = 0;
				}

				// SESSIONS/3DES are not listed
				if (applActiveFeature.feature.equals("SESSIONS") || applActiveFeature.feature.equals("3DES"))
				{
					continue;
				}
				features.addElement(applActiveFeature);
			}
			return new RObject(features);
		}
		catch (MessangerException me)
		{
			throw new CpmException(getErrorId(me), Resource.getString("XmlRpcAgentManager.getActiveFeature.error")
					+ "\n" + me.getMessage());
		}
		catch (Exception exp)
		{
			EZLogger.printStackTrace(exp);
			throw new CpmException(Resource.getString("XmlRpcAgentManager.getActiveFeature.error") + "\n"
					+ exp.getMessage());
		}

	}

	/*****************************************************************************
	 * 
	 * status Functions
	 * 
	 * 
	 *****************************************************************************/

	public static RObject rebootAppliance(long sid, long appId, String passwd, boolean forceLogout,
			String commandPrepend) throws CpmException
	{
		String appName = ApplianceManager.getApplianceName(SessionManager.getSDId(sid), appId);
		EZLogger.println("AgentManager.rebootAppliance(" + appName + ")");
		SessionManager.chkPermission(sid, 1, 1);

		RSServer rsServer = null;
		try
		{
			WgXmlRpcRequest request = WgXmlRpcRequest.createActionRequest("/system/reboot");
			request.setCmdPrepend(commandPrepend);
			request.setXmlResponse(false);
			if (passwd != null)
			{
				rsServer = VclassNetAgent.loginNewSession(sid, appId, true, passwd, forceLogout);
				VclassNetAgent.processXmlRpcMessage(rsServer, request);
			}
			else
			{
				VclassNetAgent.processXmlRpcMessage(appId, sid, request);
			}

			// withdraw existing session if there is any
			StatusManager.getInstance().logoutAppliance(sid, appId, false);
			// Cleared so the finally block does not try to log out a session the appliance drops
			// while rebooting.
			rsServer = null; // server session should have been freed due to
							// reboot

			final long l_sid = sid;
			final long l_appId = appId;
			// The status session is re-established on a detached thread after a fixed 10 second
			// delay; failures there are swallowed, so a login that happens before the appliance is
			// reachable is not retried here.
			new Thread(new Runnable()
			{
				public void run()
				{
					try
					{
						// force StatusSession to login again
						Thread.sleep(10000);
						StatusManager.getInstance().loginAppliance(l_sid, l_appId);
					}
					catch (Exception e)
					{
					}
				}
			}).start();
		}
		catch (MessangerException me)
		{
			throw new CpmException(getErrorId(me), Resource.getString("XmlRpcAgentManager.rebootAppliance.unable")
					+ "\n" + me.getMessage(), me.getUserObject());
		}
		catch (Exception exp)
		{
			EZLogger.printStackTrace(exp);
			throw new CpmException(Resource.getString("XmlRpcAgentManager.rebootAppliance.error") + "\n"
					+ exp.getMessage());
		}
		finally
		{
			if (rsServer != null)
				VclassNetAgent.logout(rsServer);
		}
		return ServerUtil.returnSuccess();
	}

	public static RObject shutdownAppliance(long sid, long appId, String passwd, boolean forceLogout,
			String commandPrepend) throws CpmException
	{
		String appName = ApplianceManager.getApplianceName(SessionManager.getSDId(sid), appId);
		EZLogger.println("AgentManager.shutdownAppliance (" + appName + ")");
		SessionManager.chkPermission(sid, 1, 1);

		RSServer rsServer = null;
		try
		{
			WgXmlRpcRequest request = WgXmlRpcRequest.createActionRequest("/system/shutdown");
			request.setCmdPrepend(commandPrepend);
			request.setXmlResponse(false);
			if (passwd != null)
			{
				rsServer = VclassNetAgent.loginNewSession(sid, appId, true, passwd, forceLogout);
				VclassNetAgent.processXmlRpcMessage(rsServer, request);
			}
			else
			{
				VclassNetAgent.processXmlRpcMessage(appId, sid, request);
			}

			// withdraw existing session if there is any
			StatusManager.getInstance().logoutAppliance(sid, appId, false);
			// Cleared so the finally block skips logout on a session that shutdown has already
			// ended.
			rsServer = null; // server session should have been freed due to
							// shutdown

			final long l_sid = sid;
			final long l_appId = appId;
			// Same delayed re-login as reboot; after a shutdown the appliance may stay
			// unreachable, and any failure is ignored.
			new Thread(new Runnable()
			{
				public void run()
				{
					try
					{
						// force StatusSession to login again
						Thread.sleep(10000);
						StatusManager.getInstance().loginAppliance(l_sid, l_appId);
					}
					catch (Exception e)
					{
					}
				}
			}).start();
		}
		catch (MessangerException me)
		{
			throw new CpmException(getErrorId(me), Resource.getString("XmlRpcAgentManager.shutdownAppliance.unable")
					+ "\n" + me.getMessage(), me.getUserObject());
		}
		finally
		{
			if (rsServer != null)
			{
				VclassNetAgent.logout(rsServer);
			}
		}
		return ServerUtil.returnSuccess();
	}

	public static RObject syncTime(long sid, long appId, String passwd, boolean forceLogout, String commandPrepend)
			throws CpmException
	{
		String appName = ApplianceManager.getApplianceName(SessionManager.getSDId(sid), appId);
		EZLogger.println("AgentManager::syncTime(" + appName + ") Entered");
		SessionManager.chkPermission(sid, 1, 1);
		RSServer rsServer = null;
		try
		{
			WgXmlRpcRequest request = WgXmlRpcRequest.createActionRequest("/system/settime");
			request.setCmdPrepend(commandPrepend);
			// Appliance time is sent in epoch seconds taken from this server's clock.
			request.addParam("time", new Long(new Date().getTime() / 1000));
			if (passwd != null)
			{
				rsServer = VclassNetAgent.loginNewSession(sid, appId, true, passwd, forceLogout);
				VclassNetAgent.processXmlRpcMessage(rsServer, request);
			}
			else
			{
				VclassNetAgent.processXmlRpcMessage(appId, sid, request);
			}
		}
		catch (MessangerException me)
		{
			throw new CpmException(getErrorId(me), Resource.getString("XmlRpcAgentManager.syncTime.unable") + "\n"
					+ me.getMessage(), me.getUserObject());
		}
		catch (Exception exp)
		{
			EZLogger.printStackTrace(exp);
			throw new CpmException(Resource.getString("XmlRpcAgentManager.syncTime.error") + " " + exp.getMessage());
		}
		finally
		{
			if (rsServer != null)
				VclassNetAgent.logout(rsServer);
		}
		return ServerUtil.returnSuccess();
	}

	/*****************************************************************************
	 * 
	 * Appliance manager Functions (data fetching)
	 * 
	 * 
	 *****************************************************************************/

	public static RObject getSupportFileCommand(long sid, long appId, String commandPrepend) throws CpmException
	{
		SessionManager.getSession(sid);
		// The domain id is fixed at 0 here rather than taken from the session, unlike the other
		// methods.
		long sdId = 0L;
		String appName = ApplianceManager.getApplianceName(sdId, appId);
		String fileName = new String();
		try
		{
			// ':' is replaced in [appName] because it is not allowed in file names
			fileName = File.createTempFile("Support_" + sid + "_" + appName.replace(':', '_'), ".tgz").getAbsolutePath();
		}
		catch (IOException ioe)
		{
			EZLogger.printStackTrace(ioe);
			throw new CpmException(Resource.getString("XmlRpcAgentManager.getSupportFileCommand.failed") + " "
					+ ioe.getMessage());
		}
		try
		{
			WgXmlRpcRequest request = WgXmlRpcRequest.createActionRequest("/diag/snapshot");
			request.setCmdPrepend(commandPrepend, true);
			request.setXmlResponse(false);
			Messanger messanger = VclassNetAgent.processXmlRpcMessage(appId, sid, request);
			WgXmlRpcResponse response = messanger.getXmlRpcResponse();
			// The snapshot bytes are written raw; if write throws, the stream is not closed and
			// the partial temp file remains.
			FileOutputStream fos = new FileOutputStream(fileName);
			fos.write(response.getResultBytes(), 0, response.getResultBytes().length);
			fos.close();
			// Management application logs are merged in and may change the returned path.
			fileName = Utils.addMgmtAppLogs(fileName);
		}
		catch (MessangerException me)
		{
			throw new CpmException(getErrorId(me), Resource.getString("XmlRpcAgentManager.getSupportFileCommand.error")
					+ " " + me.toString());
		}
		catch (IOException ioe)
		{
			throw new CpmException(Resource.getString("XmlRpcAgentManager.getSupportFileCommand.error") + " "
					+ ioe.toString());
		}
		return new RObject(fileName);
	}

	/*****************************************************************************
	 * 
	 * Management Session Functions
	 * 
	 * 
	 *****************************************************************************/

	private static RObject changeAccountPassword(long sid, long appId, String passwd, String newStatusPasswd,
			String newAdminPasswd, boolean forceLogout, String commandPrepend) throws CpmException
	{
		RSServer rsServer = null;
		try
		{
			if (passwd != null)
			{
				rsServer = VclassNetAgent.loginNewSession(sid, appId, true, passwd, forceLogout);

				if (newStatusPasswd != null)
				{
					// withdraw existing session from status polling
					StatusManager.getInstance().logoutAppliance(sid, appId, true);

					WgXmlRpcRequest request = WgXmlRpcRequest.createActionRequest("/user/change_password");

					request.addParam("user", "status");
					// Both accounts are changed with the same old password, the one used to open
					// this session.
					request.addParam("old", passwd);
					request.addParam("new", newStatusPasswd);

					request.setXmlResponse(false);

					VclassNetAgent.processXmlRpcMessage(rsServer, request);
				}
				if (newAdminPasswd != null)
				{
					WgXmlRpcRequest request = WgXmlRpcRequest.createActionRequest("/user/change_password");

					request.addParam("user", "admin");
					request.addParam("old", passwd);
					request.addParam("new", newAdminPasswd);

					request.setXmlResponse(false);

					VclassNetAgent.processXmlRpcMessage(rsServer, request);
				}

				// The stored status password is updated only after both changes succeeded; if the
				// admin change fails, the appliance already has the new status password but the
				// stored settings keep the old one and polling stays logged out.
				if (newStatusPasswd != null)
				{
					DApplianceMgmtSettings mgmtSettings = NetAgent.getMgmtSettingsFromIDs(SessionManager.getSDId(sid),
							appId);
					if (mgmtSettings instanceof DVclassApplianceMgmtSettings)
					{
						((DVclassApplianceMgmtSettings) mgmtSettings).rsPassword = newStatusPasswd;
						NetAgent.setApplMgmtSettings(mgmtSettings.domainId, mgmtSettings);
					}

					// reconnect the appliance using the new password
					StatusManager.getInstance().loginAppliance(sid, appId);
				}

			}
			else
			{
				// shouldn't happen, but log
				EZLogger.println("Internal Error: changeAccountPassword(): password should not be empty");
			}
		}
		catch (MessangerException me)
		{
			throw new CpmException(getErrorId(me), Resource.getString("XmlRpcAgentManager.changeAccountPassword.unable")
					+ "\n" + me.getMessage(), me.getUserObject());
		}
		catch (Exception exp)
		{
			EZLogger.printStackTrace(exp);
			throw new CpmException(Resource.getString("XmlRpcAgentManager.changeAccountPassword.error") + " "
					+ exp.getMessage());
		}
		finally
		{
			if (rsServer != null)
				VclassNetAgent.logout(rsServer);
		}
		return ServerUtil.returnSuccess();
	}

}
