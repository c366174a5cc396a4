/*
 * Lets the user view and recompute the firmware checksum that an appliance's agent reports. The
 * action opens a modal ChecksumDialog. Showing the dialog starts a worker thread that reads the
 * last result through the XML-RPC status path /system/checksum_read. The Calculate button starts
 * another worker that sends /system/checksum_begin and then polls the same path until its status
 * is 0. Both workers write into the same five display fields, and each disables the Calculate
 * button while it runs and enables it again at the end.
 */
package com.oblato.cpm_vclass.client.appliance.action;

import com.welnofen.cpm.client.appliance.Appliance;
import com.welnofen.cpm.client.common.CDialog;
import com.welnofen.cpm.client.common.CFrame;
import com.welnofen.cpm.client.common.CTextArea;
import com.welnofen.cpm.rmi.CpmException;
import com.welnofen.cpm.rmi.RObject;
import com.welnofen.cpm.util.EZLogger;
import com.oblato.cpm_vclass.rmi.AgentCommandUtil;
import com.oblato.cpm_vclass.rmi.DAgentManagerCommand;
import com.oblato.util.comm.cmm.WgXmlRpcRequest;
import com.oblato.util.comm.cmm.WgXmlRpcResponse;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.border.Border;

public class FirmwareChecksumAction extends AbstractApplianceAction {
	public FirmwareChecksumAction(Appliance appl, CFrame parent) {
		// The action's menu label adds an ellipsis to the title string, while the dialog's own
		// title uses the bare string.
		super(Resource.getString("FirmwareChecksumAction.title") + "...", appl, parent);
	}

	/**
	 * Each call builds a new dialog, so no result carries over from an earlier opening. Because
	 * the dialog is modal, setVisible(true) blocks here until the dialog is hidden or closed.
	 */
	protected void action(Appliance appl, CFrame frame) throws Exception {
		ChecksumDialog d = new ChecksumDialog(frame, appl);
		d.setVisible(true);
	} //end action

	/**
	 * Worker threads fill its fields one at a time: the start date and time, the checksum, then
	 * the end date and time.
	 */
	class ChecksumDialog extends CDialog {
		private Appliance appl;

		/**
		 * A read-only JTextField with no border, rather than a JLabel, so it looks like the other
		 * value fields but its text can still be selected.
		 */
		private JTextField lblChecksum;
		private JLabel lblStartDate, lblStartTime, lblEndDate, lblEndTime;
		private JButton btnRun, btnClose;
		
		public ChecksumDialog(CFrame parent, Appliance appl) {
			super(parent, Resource.getString("FirmwareChecksumAction.title"), true); //modal dlg
			this.appl = appl;
			// Closing the window disposes the dialog, while the Close button only hides it through
			// setVisible(false).
			setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
			
			lblStartDate = new JLabel();
			lblStartTime = new JLabel();
			// Returning a new empty border from getBorder overrides any border that is later set
			// with setBorder.
			lblChecksum = new JTextField() {
				public Border getBorder() { return BorderFactory.createEmptyBorder(); }
			};
			lblChecksum.setEditable(false);
			lblEndDate = new JLabel();
			lblEndTime = new JLabel();
			
			btnRun = new JButton(Resource.getString("FirmwareChecksumAction.calculate"));
			btnRun.addActionListener(new ActionListener() { //put on separate thead or dialog gets frozen
				public void actionPerformed(ActionEvent e) {
					new Thread(new Runnable() {
						// Passing true asks the appliance to start a new calculation before
						// polling begins.
						public void run() { calculateChecksum(true); }
					}).start();
				}
			});
			
			btnClose = new JButton(Resource.getString("FirmwareChecksumAction.close"));
			btnClose.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) { setVisible(false); }
			});
			
			//layout
			JPanel checksumPane = new JPanel(new GridBagLayout());
			checksumPane.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createTitledBorder(Resource.getString("FirmwareChecksumAction.title")),
				BorderFactory.createEmptyBorder(7, 7, 7, 7)));
			
			// A gridwidth of 0 equals GridBagConstraints.REMAINDER, so the description spans the
			// whole first row.
			checksumPane.add(new CTextArea(Resource.getString("FirmwareChecksumAction.descr")), new GridBagConstraints(
				0, 0, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 10, 0), 0, 0));
			
			// Placed in column 4 across rows 1 and 2, so the button sits at the top right, beside
			// the start date and start time.
			checksumPane.add(btnRun, new GridBagConstraints(
				4, 1, 1, 2, 0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			
			// A fill of 0 equals GridBagConstraints.NONE. Captions go in column 0 and values in
			// column 1, in rows 1 to 5: start date, start time, checksum, end date, end time.
			checksumPane.add(new JLabel(Resource.getString("FirmwareChecksumAction.startDate") + ":"), new GridBagConstraints(
				0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, 0/*default*/, new Insets(0, 0, 5, 10), 0, 0));
			
			checksumPane.add(lblStartDate, new GridBagConstraints(
				1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, 0/*default*/, new Insets(0, 0, 5, 0), 0, 0));
			
			checksumPane.add(new JLabel(Resource.getString("FirmwareChecksumAction.startTime") + ":"), new GridBagConstraints(
				0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, 0/*default*/, new Insets(0, 0, 5, 10), 0, 0));
			
			checksumPane.add(lblStartTime, new GridBagConstraints(
				1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, 0/*default*/, new Insets(0, 0, 5, 0), 0, 0));
			
			checksumPane.add(new JLabel(Resource.getString("FirmwareChecksumAction.checksum") + ":"), new GridBagConstraints(
				0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, 0/*default*/, new Insets(0, 0, 5, 10), 0, 0));
			
			// Spans columns 1 to 3 and takes horizontal weight, so a long checksum gets the spare
			// width.
			checksumPane.add(lblChecksum, new GridBagConstraints(
				1, 3, 3, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
			
			checksumPane.add(new JLabel(Resource.getString("FirmwareChecksumAction.endDate") + ":"), new GridBagConstraints(
				0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, 0/*default*/, new Insets(0, 0, 5, 10), 0, 0));
			
			checksumPane.add(lblEndDate, new GridBagConstraints(
				1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, 0/*default*/, new Insets(0, 0, 5, 0), 0, 0));
			
			checksumPane.add(new JLabel(Resource.getString("FirmwareChecksumAction.endTime") + ":"), new GridBagConstraints(
				0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, 0/*default*/, new Insets(0, 0, 5, 10), 0, 0));
			
			checksumPane.add(lblEndTime, new GridBagConstraints(
				1, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, 0/*default*/, new Insets(0, 0, 5, 0), 0, 0));
			
			// This weighted strut in column 2 absorbs spare width, which pushes the Calculate
			// button to the right edge.
			checksumPane.add(Box.createHorizontalStrut(5), new GridBagConstraints( //extra spacing
				2, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
			// Row 6 takes all spare height, which keeps the rows above it packed at the top.
			checksumPane.add(Box.createVerticalStrut(10), new GridBagConstraints( //extra spacing
				0, 6, 1, 1, 0.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
			
			//buttons
			JPanel btnPane = new JPanel(new BorderLayout());
			btnPane.setBorder(BorderFactory.createEmptyBorder(7, 0, 0, 0));
			btnPane.add(btnClose, BorderLayout.EAST);

			//--create main content
			JPanel mainPane = new JPanel(new BorderLayout());
			mainPane.add(checksumPane, BorderLayout.CENTER);
			mainPane.add(btnPane, BorderLayout.SOUTH);
			mainPane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
	
			//show the dialog
			setContentPane(mainPane);
			// The preferred size is set before pack(), so pack() sizes the dialog to 440x250
			// instead of to the computed layout size.
			setPreferredSize(new Dimension(440, 250));
			pack();
			snapToCenter(parent);
		} //end constructor

		/**
		 * The loader thread has to start before super.setVisible(true). On a modal dialog that
		 * call blocks until the dialog closes, so a thread started after it would only run once
		 * the dialog had gone.
		 */
		public void setVisible(boolean vis) {
			if(vis) {
				new Thread(new Runnable() { //put on separate thread or dialog gets frozen
					public void run() { loadInitialValues(); }
				}).start();
			}
			super.setVisible(vis);
		}

		/**
		 * The first read decides what to do. Status 0 shows the stored result. Status 1 hands over
		 * to calculateChecksum(false), which keeps polling the running job without sending a new
		 * begin. Any other status leaves the "checking" text in place.
		 */
		private void loadInitialValues() {
			try {
				lblStartDate.setText("");
				lblStartTime.setText("");
				lblChecksum.setText(Resource.getString("FirmwareChecksumAction.checking"));
				lblEndDate.setText("");
				lblEndTime.setText("");
				btnRun.setEnabled(false);
				WgXmlRpcRequest request = WgXmlRpcRequest.createStatusRequest("/system/checksum_read");
				DAgentManagerCommand.XmlRpcMessage msg = DAgentManagerCommand.getXmlRpcMessageCommand(appl.id, request);
				RObject ro = AgentCommandUtil.sendCommand(appl, msg);

				WgXmlRpcResponse response = (WgXmlRpcResponse)ro.getData();
				int status = response.getInt("/system/checksum_read/status");
				if(status == 0) {
					lblStartDate.setText(response.getString("/system/checksum_read/start_date"));
					lblStartTime.setText(response.getString("/system/checksum_read/start_time"));
					lblChecksum.setText(response.getString("/system/checksum_read/checksum"));
					lblEndDate.setText(response.getString("/system/checksum_read/end_date"));
					lblEndTime.setText(response.getString("/system/checksum_read/end_time"));
				} else if(status == 1) { //we're in progress
					calculateChecksum(false);
				}
			} catch (CpmException e) {
				// Error code 1003 starts a new calculation. Any other CpmException code is
				// dropped, which leaves the "checking" text shown and the button enabled again.
				if(e.getErrorCode() == 1003)
					calculateChecksum(true); //begin calculating
			} catch (Exception e) {
				EZLogger.printStackTrace(e);
				lblChecksum.setText("Error: "+e.getMessage());
			}
			// This runs on every path, including after a nested calculateChecksum call that has
			// already enabled the button itself.
			btnRun.setEnabled(true);
		}
		
		/**
		 * With initiate true, sends checksum_begin first. It then waits 500 ms and reads the
		 * status once per second until status 0 arrives, and the loop ends only then or when a
		 * call throws. Example: for a job that takes 2.2 s, the reads happen at roughly 0.5, 1.5
		 * and 2.5 s plus round-trip time, and the third read shows the result.
		 */
		private void calculateChecksum(boolean initiate) {
			try {
				lblStartDate.setText("");
				lblStartTime.setText("");
				lblChecksum.setText(Resource.getString("FirmwareChecksumAction.calculating"));
				lblEndDate.setText("");
				lblEndTime.setText("");
				btnRun.setEnabled(false);
				
				if(initiate) {
					WgXmlRpcRequest request = WgXmlRpcRequest.createActionRequest("/system/checksum_begin");
					DAgentManagerCommand.XmlRpcMessage msg = DAgentManagerCommand.getXmlRpcMessageCommand(appl.id, request);
					RObject ro = AgentCommandUtil.sendCommand(appl, msg);
					WgXmlRpcResponse data = (WgXmlRpcResponse)ro.getData();
				}
				Thread.sleep(500);
				
				while(true) {
					WgXmlRpcRequest request = WgXmlRpcRequest.createStatusRequest("/system/checksum_read");
					DAgentManagerCommand.XmlRpcMessage msg = DAgentManagerCommand.getXmlRpcMessageCommand(appl.id, request);
					RObject ro = AgentCommandUtil.sendCommand(appl, msg);

					WgXmlRpcResponse response = (WgXmlRpcResponse)ro.getData();
					int status = response.getInt("/system/checksum_read/status");
					if(status == 0) {
						lblStartDate.setText(response.getString("/system/checksum_read/start_date"));
						lblStartTime.setText(response.getString("/system/checksum_read/start_time"));
						lblChecksum.setText(response.getString("/system/checksum_read/checksum"));
						lblEndDate.setText(response.getString("/system/checksum_read/end_date"));
						lblEndTime.setText(response.getString("/system/checksum_read/end_time"));
						break;
					} else
						Thread.sleep(1000); //wait a while before trying again
				}
			} catch (Exception e) {
				EZLogger.printStackTrace(e);
				// On failure the fields keep the "calculating" text. The error dialog is parented
				// to the dialog's parent, and the exception message follows the localized prefix.
				CDialog.error(getParent(), Resource.getString("FirmwareChecksumAction.error")+": "+e.getMessage());
			}
			// The button is enabled again whether the loop ended on status 0 or on an exception.
			btnRun.setEnabled(true);
		}
	} //end ChecksumDialog class
} //end FirmwareChecksumAction
