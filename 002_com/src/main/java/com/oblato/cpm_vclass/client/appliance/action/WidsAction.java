/*
 * Opens a dialog that lists the rogue-AP entries from an appliance's scan results and lets the
 * user start a new scan. Showing the dialog starts a thread that loads the current results. The
 * scan button disables itself and runs doScan on its own thread. doScan triggers the scan through
 * processRwRmi, then polls /widsd/scanstatus every 500 ms until the status is not "Running" or the
 * time limit passes, and then calls showScanResults. showScanResults asks for /widsd/scanresults
 * and rebuilds every table row, joining repeated child values with colons.
 */
package com.oblato.cpm_vclass.client.appliance.action;

import com.welnofen.cpm.client.appliance.Appliance;
import com.welnofen.cpm.client.common.CDialog;
import com.welnofen.cpm.client.common.CFrame;
import com.welnofen.cpm.client.common.HOCPanel;
import com.welnofen.cpm.rmi.RObject;
import com.welnofen.cpm.util.EZLogger;
import com.oblato.cpm_vclass.client.appliance.VclassAppliance;
import com.oblato.cpm_vclass.rmi.AgentCommandUtil;
import com.oblato.cpm_vclass.rmi.DAgentManagerCommand;
import com.oblato.util.comm.cmm.WgXmlRpcRequest;
import com.oblato.util.comm.cmm.WgXmlRpcResponse;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import org.jdom.Element;

public class WidsAction extends AbstractApplianceAction {
	public WidsAction(Appliance appl, CFrame parent) {
		super(Resource.getString("WidsAction.title")+"...", appl, parent);
	}
	
	protected void action(Appliance appl, CFrame frame) throws Exception {
		WidsDialog d = new WidsDialog(frame, appl);
		d.setVisible(true);
	}
	
	/**
	 * An inner class, so it can call the enclosing action's processRwRmi with the appliance it
	 * holds.
	 */
	class WidsDialog extends CDialog {

		private Appliance appl;
		private JButton btnScan;
		private DefaultTableModel tblModel;
		
		/**
		 * Milliseconds, since it is compared with differences of System.currentTimeMillis:
		 * 1,800,000 ms is a 30-minute polling limit.
		 */
		private final long MAX_SCAN_TIME = 1800000L;
		/**
		 * Kept as a field because showScanResults passes the same header vector to setDataVector,
		 * which resets the columns along with the rows.
		 */
		private final Vector colNames;
		
		public WidsDialog(CFrame parent, Appliance appl) {
			super(parent, Resource.getString("WidsAction.title"), true);
			this.appl = appl;
			setDefaultCloseOperation(CDialog.DISPOSE_ON_CLOSE);
			
			btnScan = new JButton(Resource.getString("WidsDialog.scanNow"));
			// The button is disabled before the worker thread starts, so the button cannot be
			// clicked again until doScan's finally block turns it back on.
			btnScan.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					btnScan.setEnabled(false);
					btnScan.setText(Resource.getString("WidsDialog.scanning"));
					new Thread(new Runnable() {
						public void run() {
							doScan();
						}
					}).start();
				}
			});
			
			JPanel btnPane = new JPanel(new BorderLayout());
			btnPane.add(btnScan, BorderLayout.WEST);
			btnPane.add(Box.createHorizontalGlue(), BorderLayout.CENTER);
			btnPane.setBorder(BorderFactory.createEmptyBorder(7, 0, 0, 0));
			
			colNames = new Vector(7);
			colNames.add(Resource.getString("WidsDialog.col.ssid"));
			colNames.add(Resource.getString("WidsDialog.col.mac"));
			colNames.add(Resource.getString("WidsDialog.col.channel"));
			colNames.add(Resource.getString("WidsDialog.col.encrypt"));
			colNames.add(Resource.getString("WidsDialog.col.groupEncrypt"));
			colNames.add(Resource.getString("WidsDialog.col.pairEncrypt"));
			colNames.add(Resource.getString("WidsDialog.col.auth"));

			// Overriding isCellEditable makes every cell read-only, since the rows only mirror
			// what the appliance reports.
			tblModel = new DefaultTableModel(colNames, 0) {
				public boolean isCellEditable(int row, int col) {
					return false;
				}
			};
			JTable scanTable = new JTable(tblModel);
			// Sorting affects only the view; the model keeps the row order built by
			// showScanResults.
			scanTable.setAutoCreateRowSorter(true);
			JScrollPane tblPane = new JScrollPane(scanTable);
			
			JPanel scanPane = new JPanel(new BorderLayout());
			scanPane.setBorder(BorderFactory.createEmptyBorder(3, 0, 0, 0));
			scanPane.add(tblPane, BorderLayout.CENTER);
			scanPane.add(btnPane, BorderLayout.EAST);
			scanPane.add(btnPane, BorderLayout.SOUTH);
			
			HOCPanel hocPane = new HOCPanel(this);
			hocPane.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));	
			hocPane.setCancelVisible(false);
			hocPane.setOkText(Resource.getString("WidsDialog.close"));
			
			JPanel mainPane = new JPanel(new BorderLayout());
			mainPane.add(new JLabel(Resource.getString("WidsDialog.descr")), BorderLayout.NORTH);
			mainPane.add(scanPane, BorderLayout.CENTER);
			mainPane.add(hocPane, BorderLayout.SOUTH);
			mainPane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
			
			this.setContentPane(mainPane);
			// The preferred size is set before pack() so that pack lays the dialog out at 700 by
			// 250.
			this.setPreferredSize(new Dimension(700, 250));
			this.pack();
			this.snapToCenter(parent);
		}
		
		/**
		 * Every show reloads the current results. The loader thread is started before
		 * super.setVisible, which for a modal dialog does not return until the dialog is closed.
		 */
		public void setVisible(boolean vis) {
			if (vis) {
				new Thread(new Runnable() {
					public void run() {
						loadInitialValues();
					}
				}).start();
			}
			super.setVisible(vis);
		}
		
		/**
		 * Reads whatever results the appliance already holds, without starting a new scan.
		 */
		private void loadInitialValues() {
			showScanResults();
		}
		
		/**
		 * Runs on a background thread started by the button listener, so the dialog stays
		 * responsive during the whole polling loop, up to MAX_SCAN_TIME.
		 */
		private void doScan() {
			try {
				btnScan.setEnabled(false);
				btnScan.setText(Resource.getString("WidsDialog.scanning"));
				
				// A non-empty String reply is shown as an error, but the polling below runs
				// whatever the reply is.
				Object resp = processRwRmi((CFrame) getParent(), appl, Resource.getString("WidsAction.title"), DAgentManagerCommand.getWidsScanCommand(appl.id));
				if (resp != null && resp instanceof String && ((String) resp).length() != 0) {
					CDialog.error((CFrame) getParent().getParent(), resp, Resource.getString("WidsAction.failure.msg") + (String) resp);
				}
				
				// The clock starts after the trigger call returns, so the time limit covers only
				// the polling.
				long startTime = System.currentTimeMillis();
				
				// Poll the scan status until it is no longer running or the time limit is reached
				do {
					// Each pass sends a fresh status request; the scan state comes back in the
					// error-msg field.
					WgXmlRpcRequest request = WgXmlRpcRequest.createStatusRequest("/widsd/scanstatus");
					DAgentManagerCommand.XmlRpcMessage msg = DAgentManagerCommand.getXmlRpcMessageCommand(appl.id, request);
					RObject ro = AgentCommandUtil.sendCommand(appl, msg, true, false, null);
					
					WgXmlRpcResponse response = (WgXmlRpcResponse) ro.getData();
					String status = response.getString("/widsd/scanstatus/error-msg");
					// Any value other than exactly "Running", including null when the field is
					// missing, ends polling and loads the results.
					if (!"Running".equals(status)) {
						showScanResults();
						return;
					}
					else {
						Thread.sleep(500);
					}
					
				} while ( (System.currentTimeMillis() - startTime) <= MAX_SCAN_TIME );
				
				// Reached only while the status is still "Running" after the limit. It is caught
				// just below, so it is logged and shown like any other failure.
				throw new Exception("Scan timeout");
			} catch (Exception e) {
				EZLogger.printStackTrace(e);
				CDialog.error(getParent(), Resource.getString("")+": "+e.getMessage());
			} finally {
				// Restores the button on the event thread whether the scan finished, timed out or
				// failed.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						btnScan.setText(Resource.getString("WidsDialog.scanNow"));
						btnScan.setEnabled(true);
					}
				});
			}
		}
		
		/**
		 * Called from the background threads of setVisible and doScan. The table is replaced only
		 * when error-msg is "ok"; any other status leaves the existing rows in place.
		 */
		private void showScanResults() {
			try {
				Vector data = new Vector();

				WgXmlRpcRequest request = WgXmlRpcRequest.createStatusRequest("/widsd/scanresults");
				DAgentManagerCommand.XmlRpcMessage msg = DAgentManagerCommand.getXmlRpcMessageCommand(appl.id, request);
				RObject ro = AgentCommandUtil.sendCommand(appl, msg, true, false, null);
				
				WgXmlRpcResponse response = (WgXmlRpcResponse) ro.getData();
				String status = response.getString("/widsd/scanresults/error-msg");
				if ("ok".equals(status)) {
					List rogueApList = response.getList("/widsd/scanresults/rogue-AP");
					Iterator i = rogueApList.iterator();
					while (i.hasNext()) {
						Element e = (Element) i.next();
						String ssidStr = "";
						String channelStr = "";
						// Each rogue-AP element becomes one row. Repeated children are joined with
						// ':' so that several SSIDs or channels fit in one cell.
						String macAddr = VclassAppliance.getString(e, "mac-address");
						List ssidList = e.getChildren("essid");
						Iterator ii = ssidList.iterator();
						while (ii.hasNext()) {
							String ssid = ((Element) ii.next()).getText();
							// For example, essid children "Lab" and "Guest" build "Lab:Guest:",
							// which trimLast turns into "Lab:Guest".
							ssidStr += ssid + ":";
						}
						List channelList = e.getChildren("channel");
						ii = channelList.iterator();
						while (ii.hasNext()) {
							String channel = ((Element) ii.next()).getText();
							channelStr += channel + ":";
						}
						String encrStr = "";
						String groupStr = "";
						String pairStr = "";
						String authStr = "";
						List encrList = e.getChildren("encryption");
						ii = encrList.iterator();
						while (ii.hasNext()) {
							String encr = ((Element) ii.next()).getText();
							encrStr += encr + ":";
							// Each encryption value names a sibling element; for example, "WPA2"
							// looks up "wpa2-crypt". The cipher and auth columns therefore line
							// up, one position at a time, with the encryption column.
							Element ee = e.getChild(encr.toLowerCase()+"-crypt");
							groupStr += VclassAppliance.getString(ee, "group-cipher") + ":";
							pairStr += VclassAppliance.getString(ee, "pair-cipher") + ":";
							authStr += VclassAppliance.getString(ee, "auth") + ":";
						}
						
						ssidStr = trimLast(ssidStr);
						channelStr = trimLast(channelStr);
						encrStr = trimLast(encrStr);
						groupStr = trimLast(groupStr);
						pairStr = trimLast(pairStr);
						authStr = trimLast(authStr);
						
						// The order of these values must match the order of colNames, or cells
						// land under the wrong headers.
						Vector v = new Vector(7);
						v.add(ssidStr);
						v.add(macAddr);
						v.add(channelStr);
						v.add(encrStr);
						v.add(groupStr);
						v.add(pairStr);
						v.add(authStr);
						
						data.add(v);
					}
					// setDataVector swaps in the whole new row set, so entries missing from the
					// latest results disappear.
					tblModel.setDataVector(data, colNames);
					tblModel.fireTableDataChanged();
				}
			} catch (Exception e) {
				EZLogger.printStackTrace(e);
				CDialog.error(getParent(), Resource.getString("")+": "+e.getMessage());
			}
		}
		
		/**
		 * Drops the trailing ':' added by the joining loops. An empty string is returned
		 * unchanged, so an entry with no matching children shows an empty cell.
		 */
		private String trimLast(String str) {
			if (str.isEmpty())
				return str;
			else
				return str.substring(0, str.length() - 1);
		}
	}
}
