/*
 * Checks whether an appliance's security signatures are out of date and passes the resulting
 * warnings to the detail frame. `refresh` waits for the appliance runtime time and then reads
 * which features are active, using either XML-RPC agent commands or plugin CMM messages. On the
 * XML-RPC path, one worker thread compares installed and available versions for each type string.
 * On the CMM path, up to three worker threads each run a numbered session of start, poll and, on
 * timeout, cancel for one numeric type. Each mismatch becomes a `WarningData` that shares one
 * click listener, and `refresh` blocks until every worker has joined.
 */
package com.oblato.cpm_vclass.client.appliance.detail;

import com.welnofen.cpm.client.ManagerCenter;
import com.welnofen.cpm.client.appliance.Appliance;
import com.welnofen.cpm.client.appliance.detail.AbstractADPanel;
import com.welnofen.cpm.client.appliance.detail.ApplianceDetailFrame;
import com.welnofen.cpm.client.console.Top;
import com.welnofen.cpm.rmi.DApplianceActiveFeature;
import com.welnofen.cpm.rmi.RObject;
import com.welnofen.cpm.util.EZLogger;
import com.oblato.cpm_vclass.client.appliance.VclassAppliance;
import com.oblato.cpm_vclass.rmi.AgentCommandUtil;
import com.oblato.cpm_vclass.rmi.DAgentManagerCommand;
import com.oblato.util.comm.cmm.DataContainer;
import com.oblato.util.comm.cmm.WgXmlRpcRequest;
import com.oblato.util.comm.cmm.WgXmlRpcResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * So-called "security warning panel" on top of the appliance detail frame.
 * 
 */
public class SecurityWarningPanel extends AbstractADPanel
{
	/**
	 * The maximum retry times of checking security updates, including wait
	 * statements.
	 */
	public static final int MAX_CHECK_WAIT = 15;
	/**
	 * One listener instance is shared by every `WarningData` this panel creates, so clicking any
	 * warning runs the same tab switch.
	 */
	private WarningClickListenerImpl wcl;

	/**
	 * Initiate the panel.
	 * 
	 * @param appl
	 *            The appliance selected.
	 * @param parentFrame
	 *            The parent frame rendering this panel.
	 */
	public SecurityWarningPanel(Appliance appl, ApplianceDetailFrame parentFrame)
	{
		super(appl, parentFrame);
		wcl = new WarningClickListenerImpl();
		setSlowBackgroundRefresh(true);

		refreshButton = new JButton("Refresh");
	}

	 
	 
	@Override
	public JPanel getTopPane()
	{
		return null;
	}

	/**
	 * This field is static, so the 15-second initial delay happens on the first refresh of any
	 * instance in the JVM, not once per panel.
	 */
	private static boolean firstRefresh = true;

	public void refresh()
	{

		try
		{

			if (firstRefresh)
			{
				// Wait a bit on the first refresh.
				try
				{
					Thread.sleep(15000L);
				}
				catch (Exception e)
				{
				}
				firstRefresh = false;
			}

			// Wait at most one minute for the appliance runtime time to become
			// available.
			long waitTime = 0;
			// Polls every 15 s, so after four sleeps `waitTime` reaches 60000 and the loop ends
			// whether or not `rt_time` has been set.
			while ((appl.rt_time == null) && (waitTime < 60 * 1000))
			{
				try
				{
					Thread.sleep(15000L);
				}
				catch (Exception e)
				{
				}

				waitTime += 15000L;
			}

			// still null: give up this refresh
			if (waitTime >= 60 * 1000)
			{
				// This is reached only after all four sleeps have run (60000 ms).
				return;
			}

			// Every flag starts false, so a feature missing from the response leaves its check
			// disabled.
			boolean avSupported = false;
			boolean ipsSupported = false;
			boolean avRenewSupported = false;
			boolean avEngineRenewSupported = false;
			boolean ipsRenewSupported = false;
			boolean dlpSupported = false;
			boolean dlpRenewSupported = false;

			// Picks the transport: agent XML-RPC commands here, or CMM plugin messages in the else
			// branch.
			if (((VclassAppliance) appl).usesXmlRpc())
			{
				RObject r = AgentCommandUtil.sendCommand(appl,
						DAgentManagerCommand.getGetActiveFeatureCommand(appl.id.longValue()));
				// The data is cast to a `Vector` of `DApplianceActiveFeature`, and a status of 1
				// counts as active.
				Vector featureList = (Vector) r.getData();

				for (int i = 0; i < featureList.size(); i++)
				{
					DApplianceActiveFeature feature = (DApplianceActiveFeature) featureList.elementAt(i);

					if (feature.feature.equals(DApplianceActiveFeature.FEATURE_N_AV))
					{
						avSupported = feature.status == 1;
					}
					else if (feature.feature.equals(DApplianceActiveFeature.FEATURE_N_IPS))
					{
						ipsSupported = feature.status == 1;
					}
					else if (feature.feature.equals(DApplianceActiveFeature.FEATURE_N_AV_UPDATE))
					{
						avRenewSupported = feature.status == 1;
						avEngineRenewSupported = feature.status == 1;
					}
					else if (feature.feature.equals(DApplianceActiveFeature.FEATURE_N_IPS_UPDATE))
					{
						ipsRenewSupported = feature.status == 1;
					}
					else if (feature.feature.equals(DApplianceActiveFeature.FEATURE_N_DLP))
					{
						// DLP counts only when the feature is active and the appliance also
						// reports `supportsDlp`. The same rule applies to DLP renewal below.
						dlpSupported = (feature.status == 1)
								&& ((VclassAppliance) appl).supportsDlp();
					}
					else if (feature.feature.equals(DApplianceActiveFeature.FEATURE_N_DLP_UPDATE))
					{
						dlpRenewSupported = (feature.status == 1)
								&& ((VclassAppliance) appl).supportsDlp();
					}
				}

				// Copies are made into final locals so the anonymous `Runnable` can capture them.
				final boolean avSupportedFinal = avSupported;
				final boolean avRenewSupportedFinal = avRenewSupported;
				final boolean dlpSupportedFinal = dlpSupported;
				final boolean dlpRenewSupportedFinal = dlpRenewSupported;
				final boolean ipsSupportedFinal = ipsSupported;
				final boolean ipsRenewSupportedFinal = ipsRenewSupported;
				// Example: if AV, AV_UPDATE, IPS and IPS_UPDATE are active but DLP is not, the
				// list becomes {"gav","eng","ips"}. The join below makes `refresh` wait for this
				// check to finish.
				Thread checkThread = new Thread(new Runnable()
				{
					public void run()
					{
						List<String> supportedTypeList = new ArrayList<String>();
						if (avSupportedFinal && avRenewSupportedFinal)
						{
							// AV covers the signatures and the engine ("gav", "eng"); IPS is
							// checked on its own flags below.
							supportedTypeList.addAll(Arrays.asList(new String[] { //
											"gav", //
											"eng" }));
						}
						if (ipsSupportedFinal && ipsRenewSupportedFinal)
							supportedTypeList.add("ips");
						if (dlpSupportedFinal && dlpRenewSupportedFinal)
							supportedTypeList.add("dlp");
						// No XML-RPC request is sent when no type qualifies.
						if (supportedTypeList.size() > 0)
						{
							refreshUpdatePanel(supportedTypeList.toArray(new String[0]));
						}
					}
				});
				checkThread.start();
				checkThread.join();
			}
			else
			{
				// Message: get active features
				DataContainer dcCapability;
				DAgentManagerCommand.CmmMessage msg;
				// This message carries no payload, only the appliance id and the codes 4 and 604.
				msg = DAgentManagerCommand.getCmmMessageCommand( //
						appl.id, //
						null, //
						4, //
						604);
				RObject ro = ManagerCenter.getPluginManager().sendPluginCommand(Top.getSid(), msg);
				dcCapability = (DataContainer) ro.getData();

				// Each child container has a string "feature" and a long "status". Because the
				// loop runs from the end, a repeated feature name takes the status of its earliest
				// entry.
				dcCapability = dcCapability.getDataContainer("activeFeature");
				for (int i = dcCapability.size() - 1; i >= 0; i--)
				{
					DataContainer feature = dcCapability.getDataContainer(i);

					if (feature.getString("feature").equals("AV"))
					{
						avSupported = feature.getLong("status") == 1L;
					}
					else if (feature.getString("feature").equals("IPS"))
					{
						ipsSupported = feature.getLong("status") == 1L;
					}
					else if (feature.getString("feature").equals("AV_UPDATE"))
					{
						avRenewSupported = feature.getLong("status") == 1L;
						avEngineRenewSupported = feature.getLong("status") == 1L;
					}
					else if (feature.getString("feature").equals("IPS_UPDATE"))
					{
						ipsRenewSupported = feature.getLong("status") == 1L;
					}
				}

				final boolean avSupportedFinal = avSupported;
				final boolean avRenewSupportedFinal = avRenewSupported;
				// Type numbers 2, 3 and 1 map to warning types 4, 5 and 6 in
				// `refreshUpdatePanel(int)`.
				Thread avSigThread = new Thread(new Runnable()
				{
					public void run()
					{
						if (avSupportedFinal && avRenewSupportedFinal)
							refreshUpdatePanel(2);
					}
				});

				final boolean avEngineRenewSupportedFinal = avEngineRenewSupported;
				Thread avEngThread = new Thread(new Runnable()
				{
					public void run()
					{
						if (avSupportedFinal && avEngineRenewSupportedFinal)
							refreshUpdatePanel(3);
					}
				});

				final boolean ipsSupportedFinal = ipsSupported;
				final boolean ipsRenewSupportedFinal = ipsRenewSupported;
				Thread ipsSigThread = new Thread(new Runnable()
				{
					public void run()
					{
						if (ipsSupportedFinal && ipsRenewSupportedFinal)
							refreshUpdatePanel(1);
					}
				});

				// All three threads start before any join, so the checks run at the same time.
				avSigThread.start();
				avEngThread.start();
				ipsSigThread.start();

				// The joins make `refresh` return only after every check is done. An
				// `InterruptedException` from a join lands in the outer catch.
				avSigThread.join();
				avEngThread.join();
				ipsSigThread.join();
			}
		}
		catch (Exception e)
		{
			EZLogger.println("Error occurred while refreshing security status from the front panel:");
			EZLogger.printStackTrace(e);
		}
	}

	/**
	 * Sends both requests once, covering all types, then reads each type's installed version at
	 * "/signatures/version/<type>_version" and its available version at
	 * "/signatures/check/ok/<type>".
	 */
	private void refreshUpdatePanel(String[] types)
	{
		try
		{
			WgXmlRpcRequest request = WgXmlRpcRequest.createStatusRequest("/signatures/version");
			DAgentManagerCommand.XmlRpcMessage msg = DAgentManagerCommand.getXmlRpcMessageCommand(appl.id, request);
			RObject ro = AgentCommandUtil.sendCommand(appl, msg);
			WgXmlRpcResponse responseCurrent = (WgXmlRpcResponse) ro.getData();

			request = WgXmlRpcRequest.createActionRequest("/signatures/check");
			msg = DAgentManagerCommand.getXmlRpcMessageCommand(appl.id, request);
			ro = AgentCommandUtil.sendCommand(appl, msg);
			WgXmlRpcResponse responseServer = (WgXmlRpcResponse) ro.getData();

			for (int i = 0; i < types.length; i++)
			{
				// Example: for "gav" the key is "/signatures/version/gav_version".
				String sCurrentVersion = responseCurrent.getString("/signatures/version" + "/" + types[i]
						+ "_version");

				// Engine signature versions only make sense for vclasses that
				// support it.
				if (types[i].equals("eng")
						&& !((VclassAppliance) appl).supportsGavEngine())
					continue;

				// If the check response has no ok string, no type gets `setWarnings`, and the
				// frame keeps whatever it already shows.
				if (responseServer.hasString("/signatures/check" + "/ok"))
				{

					String availableSignatureVersion = responseServer.getString("/signatures/check"
							+ "/ok/" + types[i]);
					Vector warnings = new Vector();

					int warningType;
					String warningMsg;

					if (types[i].equals("gav"))
					{
						warningType = 4;
						warningMsg = Resource.getString("SecurityReportPanel.warning.avSignature",
								availableSignatureVersion);
					}
					else if (types[i].equals("eng"))
					{
						warningType = 5;
						warningMsg = Resource.getString("SecurityReportPanel.warning.avEngine",
								availableSignatureVersion);
					}
					else if (types[i].equals("dlp") && ((VclassAppliance) appl).supportsDlp())
					{
						warningType = 11;
						warningMsg = Resource.getString("SecurityReportPanel.warning.dlpSignature",
								availableSignatureVersion);
					}
					else
					{
						// This branch covers "ips", and also "dlp" when the appliance does not
						// report `supportsDlp`, so both get warning type 6.
						warningType = 6;
						warningMsg = Resource.getString("SecurityReportPanel.warning.ipSignature",
								availableSignatureVersion);
					}

					// An empty available version never adds a warning. `setWarnings` is still
					// called with the empty vector for that warning type.
					if (!availableSignatureVersion.isEmpty() && !availableSignatureVersion.equals(sCurrentVersion))
					{
						warnings.add(new WarningData(warningType, warningMsg, wcl));
					}
					((VclassApplianceDetailFrame) parentFrame).setWarnings(warnings, warningType);
				}
			}
		}
		catch (Exception e)
		{
			EZLogger.println("Error updating security sevices warnings: " + e);
			EZLogger.printStackTrace(e);
		}
	}

	/**
	 * Runs a session of CMM messages. Message 123 reads the current version for the type. Message
	 * 124 with action 0 starts a check and returns a session id, action 1 with that session polls
	 * for the result, and action 2 cancels after a timeout.
	 */
	private void refreshUpdatePanel(int type)
	{
		try
		{
			DataContainer dc;
			DAgentManagerCommand.CmmMessage msg;

			dc = new DataContainer();
			dc.addElement("type", type);
			msg = DAgentManagerCommand.getCmmMessageCommand( //
					appl.id, //
					dc, //
					4, //
					123);
			RObject ro = ManagerCenter.getPluginManager().sendPluginCommand(Top.getSid(), msg);
			DataContainer dcResponse = (DataContainer) ro.getData();
			String sCurrentVersion = dcResponse.getString("version");

			// Adds "update" and "action" to the same container that still holds "type", so the
			// start request carries all three.
			dc.addElement("update", 0);
			dc.addElement("action", 0);
			msg = DAgentManagerCommand.getCmmMessageCommand( //
					appl.id, //
					dc, //
					4, //
					124);
			ro = ManagerCenter.getPluginManager().sendPluginCommand(Top.getSid(), msg);
			long session = ((DataContainer) ro.getData()).getLong("session");

			DataContainer dcCheckResult = new DataContainer();
			dcCheckResult.addElement("type", type);
			dcCheckResult.addElement("update", 0);
			dcCheckResult.addElement("action", 1);
			dcCheckResult.addElement("session", session);

			// Poll the check result once a second, at most MAX_CHECK_WAIT times
			int start;
			// Makes at most `MAX_CHECK_WAIT` (15) polls, one second apart, so a check gets about
			// 15 s before it is cancelled.
			for (start = 0; start < MAX_CHECK_WAIT; start++)
			{
				try
				{
					Thread.sleep(1000);
				}
				catch (InterruptedException e)
				{
				}

				msg = DAgentManagerCommand.getCmmMessageCommand( //
						appl.id, //
						dcCheckResult, //
						4, //
						124);
				ro = ManagerCenter.getPluginManager().sendPluginCommand(Top.getSid(), msg);
				DataContainer dcResult = (DataContainer) ro.getData();
				int code = -1;
				boolean sigd = false;
				// The result carries either "code" or, if that read throws, "sigd_code". Which key
				// was read sets the pending value: 2 for "code", 1 for "sigd_code". A value of 0
				// means done for both.
				try
				{
					code = dcResult.getInt("code");
				}
				catch (Exception e)
				{
					code = dcResult.getInt("sigd_code");
					sigd = true;
				}

				int doneCode;
				int pendingCode;
				if (sigd)
				{
					doneCode = 0;
					pendingCode = 1;
				}
				else
				{
					doneCode = 0;
					pendingCode = 2;
				}

				if (code == pendingCode)
				{
					continue;
				}
				else if (code == doneCode)
				{
					String availableSignatureVersion = dcResult.getString("version");
					Vector warnings = new Vector();

					int warningType;
					String warningMsg;

					if (type == 2)
					{
						warningType = 4;
						warningMsg = Resource.getString("SecurityWarningPanel.avSignatures",
								availableSignatureVersion);
					}
					else if (type == 3)
					{
						warningType = 5;
						warningMsg = Resource.getString("SecurityWarningPanel.avEngine", availableSignatureVersion);
					}
					else
					{
						warningType = 6;
						warningMsg = Resource.getString("SecurityWarningPanel.ipsSignature",
								availableSignatureVersion);
					}

					// Any difference from the version read by message 123 produces a warning,
					// including when the current version is null.
					if (!availableSignatureVersion.equals(sCurrentVersion))
					{
						warnings.add(new WarningData(warningType, warningMsg, wcl));
					}
					((VclassApplianceDetailFrame) parentFrame).setWarnings(warnings, warningType);
				}

				// Any code other than pending ends the polling, whether it is done or
				// unrecognised. An unrecognised code produces no warning and no cancel.
				break;
			}

			// Timeout: cancel the check
			if (start >= MAX_CHECK_WAIT)
			{
				// `start` equals `MAX_CHECK_WAIT` only when every poll reported pending. The
				// cancel reuses the session id, and its response is ignored.
				DataContainer dcCancel = new DataContainer();

				dcCancel.addElement("type", type);
				dcCancel.addElement("update", 0);
				dcCancel.addElement("action", 2);
				dcCancel.addElement("session", session);

				msg = DAgentManagerCommand.getCmmMessageCommand( //
						appl.id, //
						dcCancel, //
						4, //
						124);
				ro = ManagerCenter.getPluginManager().sendPluginCommand(Top.getSid(), msg);
			}
		}
		catch (Exception e)
		{
			EZLogger.println("Error updating security sevices warnings: " + e);
			EZLogger.printStackTrace(e);
		}
	}

	public class WarningClickListenerImpl implements WarningData.WarningClickListener
	{
		public void warningClicked()
		{
			// The cast requires `parentFrame` to be a `VclassApplianceDetailFrame`. Its security
			// panel becomes the selected tab.
			parentFrame.setSelectedTab(((VclassApplianceDetailFrame) parentFrame).getSecurityPanel());
		}
	}

}
