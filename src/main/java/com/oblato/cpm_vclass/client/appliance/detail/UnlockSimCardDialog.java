/*
 * Shows a dialog that asks for a SIM PIN and sends it to an appliance over an RSServer session.
 * The constructor builds the layout and starts a background thread that sends a status request
 * while its flag stays set. On OK, the PIN length is checked, then the unlock request runs on a
 * worker thread handed to a modal progress dialog, and a shared flag decides whether a success
 * message appears and the dialog closes. Closing logs the session out and clears the polling flag,
 * but only when the server has a non-empty session id.
 */
package com.oblato.cpm_vclass.client.appliance.detail;

import com.welnofen.cpm.client.appliance.Appliance;
import com.welnofen.cpm.client.common.CDialog;
import com.welnofen.cpm.client.common.CProgressDialog;
import com.welnofen.cpm.client.common.HOCPanel;
import com.welnofen.cpm.util.EZLogger;
import com.oblato.util.comm.cmm.CommCmm;
import com.oblato.util.comm.cmm.DataNotFoundException;
import com.oblato.util.comm.cmm.Messanger;
import com.oblato.util.comm.cmm.MessangerException;
import com.oblato.util.comm.cmm.RSServer;
import com.oblato.util.comm.cmm.WgXmlRpcRequest;
import com.oblato.vpm.ui.util.UtilDialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class UnlockSimCardDialog extends CDialog {

	private static String title = Resource.getString("UnlockSimCardDialog.title");
	private static int width = 200;
	private static int height = 150;
	private JFrame parent = null;
	private RSServer rsServer = null;
	private Appliance appl;
	private JLabel lblSimPin = new JLabel(Resource.getString("UnlockSimCardDialog.simPin"));
	private JTextField txtSimPin = new JTextField();
	private CProgressDialog dlgProgress = new CProgressDialog(this, Resource.getString("UnlockSimCardDialog.progress"), true);
	/**
	 * Read by the polling thread on each pass; set true just before that thread starts and set
	 * false only in logout.
	 */
	private boolean runningThread = false;
	/**
	 * Set true before the unlock runs and cleared on any failure, then read by doOk after the
	 * progress dialog call returns.
	 */
	private boolean unlockSuccess = false;

	public UnlockSimCardDialog(Frame frame, Appliance appl, RSServer rsServer, boolean modal) {
		super(frame, UnlockSimCardDialog.title, modal);
		// The cast runs outside the try, so a frame that is not a JFrame throws ClassCastException
		// from the constructor.
		this.parent = (JFrame) frame;
		this.rsServer = rsServer;
		this.appl = appl;
		try {
			initUI();
			initializeState();
		} catch (Throwable ex) {
			UtilDialog.error(this, ex.getMessage(), title);
			EZLogger.printStackTrace(ex);
		}
	}

	private void initUI() {

		JPanel pnlMain = new JPanel(new BorderLayout(0, 16));
		JPanel pnlCenter = new JPanel(new GridBagLayout());
		pnlCenter.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		pnlCenter.add(this.lblSimPin, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		pnlCenter.add(this.txtSimPin, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 8));
		pnlMain.add(pnlCenter, BorderLayout.CENTER);
		HOCPanel pnlBot = new HOCPanel(this);
		pnlBot.hideHelp();
		pnlBot.setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 5));
		pnlMain.add(pnlBot, BorderLayout.SOUTH);

		this.add(pnlMain);
		this.pack();
		// Setting the size after pack replaces the packed size with the fixed 200 by 150.
		this.setSize(new Dimension(width, height));
	}

	private void initializeState() {
		// Polls the appliance every 20 seconds until logout stops the loop
		Thread tr = new Thread() {
			public void run() {
				while (runningThread) {
					try {
						WgXmlRpcRequest request = WgXmlRpcRequest.createStatusRequest("/system/version");
						Messanger m = Messanger.processMessage(rsServer, request);
						// The response is read and discarded; any failure is logged and the loop
						// still reaches the sleep.
						m.getXmlRpcResponse();
					} catch (Throwable ex) {
						EZLogger.printStackTrace(ex);
					}
					try {
						Thread.sleep(20000);
					} catch (Throwable ignore) {
					}
				}
			}
		};
		// The flag must be set before start so the loop's first check sees true; otherwise the
		// thread could exit at once.
		runningThread = true;
		tr.start();
	}

	@Override
	public void doOk() {
		if (!validatePin()) {
			CDialog.warn(parent, Resource.getString("UnlockSimCardDialog.invalidPin"));
			return;
		}
		// Only the failure paths in the worker have to reset the flag.
		unlockSuccess = true;
		dlgProgress.setSize(120, 80);
		dlgProgress.setMessage(Resource.getString("UnlockSimCardDialog.unlocking"), true);
		dlgProgress.setThreadToRun(new Thread() {
			@Override
			public void run() {
				try {
					unlockSimCard();
				} catch (MessangerException ex) {
					String errMsg = Resource.getString("UnlockSimCardDialog.error", ex.toString());
					CDialog.warn(parent, errMsg);
					unlockSuccess = false;
				} catch (Throwable ex) {
					ex.printStackTrace();
					unlockSuccess = false;
				} finally {
					// Disposing in finally closes the progress dialog on both success and failure.
					dlgProgress.dispose();
				}
			}
		});
		dlgProgress.snapToCenter(this);
		dlgProgress.setVisible(true);

		if (unlockSuccess) {
			CDialog.info(parent, Resource.getString("UnlockSimCardDialog.success"));
			super.doOk();
		}
	}

	@Override
	public void doClose() {
		logout();
		super.doClose();
	}

	private void logout() {
		try {
			// Returns early with no session; a null or empty sid also leaves the polling flag
			// unchanged.
			if (rsServer == null || rsServer.getSid() == null || rsServer.getSid().length() == 0) {
				return;
			}
			runningThread = false;
			CommCmm.logout(rsServer);
		} catch (Throwable ex) {
			EZLogger.printStackTrace(ex);
		}
	}

	private void unlockSimCard() throws MessangerException, DataNotFoundException {
		WgXmlRpcRequest request = WgXmlRpcRequest.createActionRequest("/system/lte/cpin");
		// The PIN text is sent unchanged as the pin parameter; a MessangerException here becomes a
		// warning in doOk.
		request.addParam("pin", txtSimPin.getText());
		Messanger m = Messanger.processMessage(rsServer, request);
		m.getXmlRpcResponse();
	}

	private boolean validatePin() {
		String pin = txtSimPin.getText();
		// Only the length is checked: "1234" passes, while "123" or a nine-character entry fails,
		// and non-digits are not rejected.
		if(pin.length() >= 4 && pin.length() <=8) {
			return true;
		} else {
			return false;
		}
	}
}
