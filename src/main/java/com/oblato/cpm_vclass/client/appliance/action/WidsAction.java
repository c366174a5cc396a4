/*
 * Opens a dialog that starts a wireless intrusion scan on one appliance, waits for it to finish,
 * and shows each reported rogue access point as a table row. Showing the dialog starts a
 * background read of the last stored results. The scan button starts a second background thread.
 * That thread sends the scan command, polls the scan status every half second until it is no
 * longer "Running" or 30 minutes pass, then reloads the results. Both paths share the table model,
 * whose rows are rebuilt whole from the XML-RPC reply, and the button, which stays disabled while
 * a scan runs.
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
import javax.swing.table.DefaultTableModel;

import org.jdom.Element;

/**
 * Runs a wireless intrusion detection scan on the appliance and
 * lists the rogue access points it reports.
 */
public class WidsAction extends AbstractApplianceAction
{
	public WidsAction(Appliance appl, CFrame parent)
	{
		super(Resource.getString("WidsAction.title")+"...", appl, parent);
	}
	
	protected void action(Appliance appl, CFrame frame) throws Exception
	{
		// A new dialog is built on each call, so table contents never carry over between openings
		// except what the appliance returns.
		WidsDialog d = new WidsDialog(frame, appl);
		d.setVisible(true);
	}
	
	class WidsDialog extends CDialog
	{
		private Appliance appl;
		private JButton btnScan;
		private DefaultTableModel tblModel;
		/**
		 * 1000 ms * 60 * 30 = 1,800,000 ms; doScan stops polling once this much time has passed
		 * since the scan command returned.
		 */
		private final long MAX_SCAN_TIME = 1000 * 60 * 30;// 30 mins

		/**
		 * Kept as a field because showScanResults passes the same column names to setDataVector
		 * each time it replaces the rows.
		 */
		private final Vector colNames;
		
		public WidsDialog(CFrame parent, Appliance appl)
		{
			super(parent, Resource.getString("WidsAction.title"), true);
			
			this.appl = appl;
			setDefaultCloseOperation(DISPOSE_ON_CLOSE);
			
			btnScan = new JButton(Resource.getString("WidsDialog.scanNow"));
			btnScan.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Disabling on the event thread keeps a second click from starting a parallel
					// scan before the worker thread runs.
					btnScan.setEnabled(false);
					// The scan and its polling can block for up to 30 minutes, so they run off the
					// event thread.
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
			btnPane.setBorder(BorderFactory.createEmptyBorder(7,0,0,0));
			
			colNames = new Vector(7);
			colNames.add(Resource.getString("WidsDialog.col.ssid"));
			colNames.add(Resource.getString("WidsDialog.col.mac"));
			colNames.add(Resource.getString("WidsDialog.col.channel"));
			colNames.add(Resource.getString("WidsDialog.col.encrypt"));
			colNames.add(Resource.getString("WidsDialog.col.groupEncrypt"));
			colNames.add(Resource.getString("WidsDialog.col.pairEncrypt"));
			colNames.add(Resource.getString("WidsDialog.col.auth"));

			// Cells are read-only, and column 2 reports Integer so the row sorter orders channels
			// numerically (2 before 11) rather than as text.
			tblModel = new DefaultTableModel(colNames, 0) {
				public boolean isCellEditable(int row, int col) {
					return false;
				}
				public Class getColumnClass(int col) 
				{
					if (col == 2) // channel
						return Integer.class;
					return String.class;
				}
			};
					
			JTable scanTable = new JTable(tblModel);
			scanTable.setAutoCreateRowSorter(true);
			JScrollPane tblPane = new JScrollPane(scanTable);
			
			JPanel scanPane = new JPanel(new BorderLayout());
			scanPane.setBorder(BorderFactory.createEmptyBorder(3,0,0,0));
			scanPane.add(tblPane, BorderLayout.CENTER);
			scanPane.add(btnPane, BorderLayout.EAST);
			scanPane.add(btnPane, BorderLayout.SOUTH);
			
			HOCPanel hocPane = new HOCPanel(this);
			hocPane.setBorder(BorderFactory.createEmptyBorder(10,0,0,0));
			hocPane.setCancelVisible(false);
			hocPane.setOkText(Resource.getString("WidsDialog.close"));
			
			JPanel mainPane = new JPanel(new BorderLayout());
			mainPane.add(new JLabel(Resource.getString("WidsDialog.descr")), BorderLayout.NORTH);
			mainPane.add(scanPane, BorderLayout.CENTER);
			mainPane.add(hocPane, BorderLayout.SOUTH);
			mainPane.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
			
			setContentPane(mainPane);
			setPreferredSize(new Dimension(700, 250));
			pack();
			snapToCenter(parent);
		}
		
		public void setVisible(boolean vis) 
		{
			if (vis)
			{
				// The earlier results are fetched on a worker thread started before
				// super.setVisible, so the load goes ahead even before the call that shows the
				// dialog returns.
				new Thread(new Runnable() {
					public void run() {
						loadInitialValues();
					}
				}).start();
			}
			super.setVisible(vis);
		}
		
		private void loadInitialValues()
		{
			showScanResults();
		}
		
		private void doScan()
		{
			try
			{
				btnScan.setEnabled(false);
				btnScan.setText(Resource.getString("WidsDialog.scanning"));
				
				// A non-empty String reply is shown as the failure text, but the method still goes
				// on to poll the status.
				Object resp = processRwRmi((CFrame)getParent(), appl, Resource.getString("WidsAction.title"),
									DAgentManagerCommand.getWidsScanCommand(appl.id));
				if (resp!=null && resp instanceof String && ((String)resp).length()!=0) {
					CDialog.error((CFrame)getParent().getParent(), resp, Resource.getString("WidsAction.failure.msg")+(String)resp);
				}
				
				// Timing starts after the scan command returns, so the limit covers only the
				// polling loop.
				long startTime = System.currentTimeMillis();
				while (true)
				{
					WgXmlRpcRequest request = WgXmlRpcRequest.createStatusRequest("/widsd/scanstatus");
					DAgentManagerCommand.XmlRpcMessage m = DAgentManagerCommand.getXmlRpcMessageCommand(appl.id, request);
					RObject ro = AgentCommandUtil.sendCommand(appl, m, true, false, null);
					WgXmlRpcResponse response = (WgXmlRpcResponse)ro.getData();
					String status = response.getString("/widsd/scanstatus/error-msg");
					// Any status other than "Running", including null or an error text, ends the
					// wait, and the results are then read.
					if (!"Running".equals(status))
						break;

					// Because the sleep comes before the timeout check, about 3,600 polls
					// (1,800,000 / 500) pass before the exception, not counting request time.
					Thread.sleep(500);

					long delta = (System.currentTimeMillis() - startTime);
					if (delta > MAX_SCAN_TIME) {
						throw new Exception("Scan timeout");
					}
				}
				showScanResults();
			}
			catch (Exception ex)
			{
				EZLogger.printStackTrace(ex);
				CDialog.error(this.getParent(), Resource.getString("")+": "+ex.getMessage());
			}
			finally
			{
				// Runs after success, timeout or failure alike, so the button always returns to
				// its idle label and state.
				btnScan.setText(Resource.getString("WidsDialog.scanNow"));
				btnScan.setEnabled(true);
			}
		}
		
		private void showScanResults()
		{
			try
			{
				// Rows are collected in a fresh Vector and swapped in at once, so a failed request
				// leaves the previous table unchanged.
				Vector data = new Vector();

				WgXmlRpcRequest request = WgXmlRpcRequest.createStatusRequest("/widsd/scanresults");
				DAgentManagerCommand.XmlRpcMessage m = DAgentManagerCommand.getXmlRpcMessageCommand(appl.id, request);
				RObject ro = AgentCommandUtil.sendCommand(appl, m, true, false, null);
				WgXmlRpcResponse response = (WgXmlRpcResponse)ro.getData();
				String status = response.getString("/widsd/scanresults/error-msg");
				// Only an "ok" status rebuilds the table; any other status leaves the current rows
				// as they are and shows no message.
				if ("ok".equals(status))
				{
					List rogueApList = response.getList("/widsd/scanresults/rogue-AP");
					Iterator i = rogueApList.iterator();
					while (i.hasNext())
					{
						Element e = (Element)i.next();
						String ssidStr = "";
						String channelStr = "";
						String macAddr = VclassAppliance.getString(e, "mac-address");

						// An access point may list several essid, channel and encryption children;
						// each field joins their texts with ':', so two SSIDs "a" and "b" give
						// "a:" and then "a:b" after trimLast.
						List ssidList = e.getChildren("essid");
						Iterator ii = ssidList.iterator();
						while (ii.hasNext())
						{
							String ssid = ((Element)ii.next()).getText();
							ssidStr += ssid+":";
						}
						List channelList = e.getChildren("channel");
						Iterator ii1 = channelList.iterator();
						while (ii1.hasNext())
						{
							String channel = ((Element)ii1.next()).getText();
							channelStr += channel + ":";
						}

						String encrStr = "";
						String groupStr = "";
						String pairStr = "";
						String authStr = "";
						List encrList = e.getChildren("encryption");
						Iterator ii2 = encrList.iterator();
						while (ii2.hasNext())
						{
							String encr = ((Element)ii2.next()).getText();
							encrStr += encr + ":";
							// Each encryption text names a child element built from its lower-case
							// form plus "-crypt", so "WPA2" reads wpa2-crypt; its group cipher,
							// pair cipher and auth values are joined in the same order as the
							// encryption list.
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
						
						// A single channel such as "6" becomes 6, but a joined value such as
						// "6:11" or an empty string fails to parse; the failure is logged and the
						// cell is left null.
						Integer channel = null;
						try
						{
							int c = Integer.parseInt(channelStr);
							channel = new Integer(c);
						}
						catch (Exception ex)
						{
							EZLogger.printStackTrace(ex);
						}

						Vector v = new Vector(7);
						v.add(ssidStr);
						v.add(macAddr);
						v.add(channel);
						v.add(encrStr);
						v.add(groupStr);
						v.add(pairStr);
						v.add(authStr);
						data.add(v);
					}
					// setDataVector replaces every row and reuses the same column names, so the
					// column classes above still apply.
					tblModel.setDataVector(data, colNames);
					tblModel.fireTableDataChanged();
				}
			}
			catch (Exception ex)
			{
				EZLogger.printStackTrace(ex);
				CDialog.error(this.getParent(), Resource.getString("")+": "+ex.getMessage());
			}
		}
		
		/**
		 * Removes the final character, which callers use to strip the trailing ':'; an empty
		 * string, left when there were no matching children, is returned unchanged.
		 */
		private String trimLast(String str)
		{
			if (str.isEmpty())
				return str;
			return str.substring(0, str.length()-1);
		}
	}
}
