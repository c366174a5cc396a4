/*
 * A modal dialog that lists management user sessions on an appliance and lets the operator log off
 * the selected ones. The constructor builds the table, then doRefresh() sends an
 * authentication-list status request through the agent and turns each returned user element into a
 * six-column row whose first column, the session id, is kept in the model but hidden from view.
 * Logging off hands the selected session ids to LogoffUserAction, which calls back
 * doRefresh(Object) so that the logged-off rows are dropped without a new request. Custom
 * comparators sort the IP and time columns by value rather than by displayed text.
 */
package com.oblato.cpm_vclass.client.appliance.detail;

import com.welnofen.cpm.client.appliance.Appliance;
import com.welnofen.cpm.client.common.CDialog;
import com.welnofen.cpm.rmi.CpmException;
import com.welnofen.cpm.rmi.RObject;
import com.welnofen.cpm.util.EZLogger;
import com.welnofen.cpm.util.snmp.SnmpUtils;
import com.oblato.cpm_vclass.client.appliance.VclassAppliance;
import com.oblato.cpm_vclass.client.appliance.action.LogoffUserAction;
import com.oblato.cpm_vclass.rmi.AgentCommandUtil;
import com.oblato.cpm_vclass.rmi.DAgentManagerCommand;
import com.oblato.cpm.util.ipHelper.IpHelper;
import com.oblato.cpm.util.ipHelper.IpHelperException;
import com.oblato.util.comm.cmm.WgXmlRpcRequest;
import com.oblato.util.comm.cmm.WgXmlRpcResponse;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Hashtable;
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
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableRowSorter;

import org.jdom.Element;

public class MgmtUsersDialog extends CDialog implements LogoffUserAction.UserRefreshCallback {
	
	/**
	 * Only used as the owner frame handed to LogoffUserAction.
	 */
	private VclassApplianceDetailFrame	parentFrame;
	private Appliance					appl;												// appliance reference
	private JButton						btnRefresh, btnLogoff, btnClose;						// buttons
	private JLabel						lblCount;												// entry count label
	private JTable						tblSessions;											// session table
	private DefaultTableModel			tblModel;												// table model
	/**
	 * Column identifiers are kept so that each refresh can pass the same headers back to
	 * setDataVector.
	 */
	private Vector						columnVector;
	
	public MgmtUsersDialog(VclassApplianceDetailFrame frame, Appliance appl) {
		// The third argument makes the dialog modal.
		super(frame, Resource.getString("MgmtUsersDialog.title"), true);
		parentFrame = frame;
		this.appl = appl;
		this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		try {
			jbInit();
			pack();
			// The refresh runs synchronously after pack(), so the first session list is fetched
			// before the dialog is shown; any exception is only printed.
			doRefresh();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	private void jbInit() {
		btnRefresh = new JButton(Resource.getString("VclassApplianceDetailFrame.refresh"));
		btnRefresh.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				doRefresh();
			}
		});
		btnLogoff = new JButton(Resource.getString("MgmtUsersDialog.logoff"));
		btnLogoff.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				doLogoff();
			}
		});
		// The label starts at a count of "0" until the first refresh replaces it.
		lblCount = new JLabel(Resource.getString("MgmtUsersDialog.count", "0"));
		// Returning false for every cell keeps the table read-only.
		tblModel = new DefaultTableModel() {
			public boolean isCellEditable(int row, int column) {
				return false;
			}
		};
		columnVector = new Vector();
		columnVector.add("session_id");
		columnVector.add(Resource.getString("AuthListPanel.user"));
		columnVector.add(Resource.getString("MgmtUsersDialog.role"));
		columnVector.add(Resource.getString("AuthListPanel.ipaddresss"));
		columnVector.add(Resource.getString("MgmtUsersDialog.elapsedTime"));
		columnVector.add(Resource.getString("MgmtUsersDialog.lastActivity"));
		tblModel.setDataVector(new Vector(), columnVector);
		tblModel.fireTableDataChanged();
		tblSessions = new JTable(tblModel);
		tblSessions.setPreferredScrollableViewportSize(new Dimension(640, 250));
		tblSessions.setShowGrid(false);
		tblSessions.setFillsViewportHeight(true);
		tblSessions.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent le) {
				// Events with getValueIsAdjusting() true are ignored, so the logoff button is
				// updated once per completed selection change.
				if (le.getValueIsAdjusting()) return;
				int[] rows = tblSessions.getSelectedRows();
				btnLogoff.setEnabled(rows.length > 0);
			}
		});
		// setupTable must run before the widths are applied, because it removes the session_id
		// column from the view and leaves five visible columns to match the five widths.
		setupTable();
		JScrollPane tblPane = new JScrollPane(tblSessions);
		// The loop indexes this array by visible column count, so it needs at least one entry per
		// visible column. After session_id is hidden there are five: user, role, IP, elapsed time
		// and last activity.
		int[] colWidths = { 100, 80, 75, 65, 65 };
		for (int i = 0; i < tblSessions.getColumnModel().getColumnCount(); i++) {
			tblSessions.getColumnModel().getColumn(i).setWidth(colWidths[i]);
			tblSessions.getColumnModel().getColumn(i).setPreferredWidth(colWidths[i]);
		}
		JPanel hostListPane = new JPanel(new GridBagLayout());
		hostListPane.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(Resource.getString("MgmtUsersDialog.title")), BorderFactory.createEmptyBorder(5, 5, 5, 5)));
		// A gridwidth of 0 equals GridBagConstraints.REMAINDER, so the label, table and count each
		// span the whole row.
		hostListPane.add(new JLabel(Resource.getString("MgmtUsersDialog.table.label")), new GridBagConstraints(0, 0, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		hostListPane.add(tblPane, new GridBagConstraints(0, 1, 0, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		hostListPane.add(lblCount, new GridBagConstraints(0, 2, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 0, 7, 0), 0, 0));
		hostListPane.add(btnRefresh, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		// glue for button spacing
		hostListPane.add(Box.createHorizontalGlue(), new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		// The logoff button shares cell (1,3) with the glue and is anchored EAST, so it sits at
		// the right edge of the column that the glue's weightx stretches.
		hostListPane.add(btnLogoff, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		btnClose = new JButton(Resource.getString("VclassApplianceDetailFrame.close"));
		btnClose.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				MgmtUsersDialog.this.dispose();
			}
		});
		JPanel closePane = new JPanel(new BorderLayout());
		closePane.add(btnClose, BorderLayout.EAST);
		JPanel mainPane = new JPanel(new BorderLayout());
		mainPane.add(hostListPane, BorderLayout.CENTER);
		mainPane.add(closePane, BorderLayout.SOUTH);
		mainPane.setBorder(BorderFactory.createEmptyBorder(7, 7, 7, 7));
		closePane.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
		getContentPane().add(mainPane);
	}
	
	private void setupTable() {
		// removeColumn hides session_id from the view only; the model keeps it at index 0, where
		// doLogoff and doRefresh(Object) read it.
		tblSessions.getColumnModel().removeColumn(tblSessions.getColumn("session_id"));
		TableRowSorter tableSorter = new TableRowSorter(tblModel);
		// Comparator indexes are model columns, so 3 is the IP column and 4 and 5 are the two
		// ElapsedTime columns, not view positions.
		tableSorter.setComparator(3, new IPSorter());
		tableSorter.setComparator(4, new ElapsedTimeSorter());
		tableSorter.setComparator(5, new ElapsedTimeSorter());
		// One toggle gives an ascending sort on the user@domain column.
		tableSorter.toggleSortOrder(1); // sort by user IDs
		tblSessions.setRowSorter(tableSorter);
	}
	
	/**
	 * Performs a refresh of the management authenticated host table.
	 */
	public void doRefresh() {
		int count = 0;
		try {
			// Controls are disabled during the request; the finally block turns refresh and the
			// table back on, but logoff comes back only through the selection listener.
			btnRefresh.setEnabled(false);
			btnLogoff.setEnabled(false);
			tblSessions.setEnabled(false);
			
			WgXmlRpcRequest request;
			Hashtable params1 = new Hashtable();
			params1.put("type", 6);
			// When supportsDimensionUsers() is true, one request carries two
			// "/authentication/list" queries, one with type 6 and one with type 12. Otherwise it
			// carries only the type 6 query.
			if (((VclassAppliance) appl).supportsDimensionUsers()) {
				Hashtable params2 = new Hashtable(); // also request Dimension users
				params2.put("type", 12);
				request = WgXmlRpcRequest.createStatusRequest(new String[] { "/authentication/list", "/authentication/list" }, new Hashtable[] { params1, params2 });
			} else { // just get management users
				request = WgXmlRpcRequest.createStatusRequest("/authentication/list", params1);
			}
			DAgentManagerCommand.XmlRpcMessage msg = DAgentManagerCommand.getXmlRpcMessageCommand(appl.id, request);
			request.setCompressResponse(true);
			RObject ro = AgentCommandUtil.sendCommand(appl, msg);
			WgXmlRpcResponse response = (WgXmlRpcResponse) ro.getData();
			// The count shown in the label is the number of user elements returned under this
			// path.
			List userList = response.getList("/authentication/list/user");
			count = userList.size();
			Vector data = new Vector();
			Iterator i = userList.iterator();
			while (i.hasNext()) {
				Vector row = new Vector();
				Element user = (Element) i.next();
				String sessionId = VclassAppliance.getString(user, "session_id");
				String userId = VclassAppliance.getString(user, "user_id");
				String authDomain = VclassAppliance.getString(user, "auth_domain");
				// A missing or empty domain is replaced by a fixed default, so every user column
				// reads as user@domain.
				if (authDomain == null || authDomain.isEmpty()) authDomain = "Firebox-DB"; // default to Firebox-DB when no domain is given
				String ipAddr = VclassAppliance.getString(user, "user_ip");
				String startTimeStr = VclassAppliance.getString(user, "sess_start_time"), lastActivityStr = VclassAppliance.getString(user, "sess_last_activity_time");
				long startTime = 0, lastActivity = 0;
				// If parsing fails, startTime stays 0 and the raw string is displayed unchanged.
				// That row then sorts as if its value were 0.
				try {
					startTime = Long.parseLong(startTimeStr);
					startTimeStr = SnmpUtils.timeTicksToString(Long.parseLong(startTimeStr), new boolean[] { true });
				} catch (Exception e) {
					EZLogger.println("Invalid management user session start time: " + startTime);
				}
				try {
					lastActivity = Long.parseLong(lastActivityStr);
					lastActivityStr = SnmpUtils.timeTicksToString(lastActivity, new boolean[] { true });
				} catch (Exception e) {
					EZLogger.println("Invalid management user session last activity time: " + lastActivity);
				}
				String privGranted = "";
				// If reading priv_granted throws, it stays "" and the role cell is left blank.
				try {
					privGranted = VclassAppliance.getString(user, "priv_granted");
				} catch (Exception e) {
					EZLogger.println("Missing <priv_granted> from management user.");
				}
				String role = "";
				// Privilege codes map as follows: "1" gives the monitor role, "2" and "4" give the
				// admin role and "3" gives the guest admin role. Any other value leaves the role
				// blank.
				if ("1".equals(privGranted)) role = Resource.getString("MgmtUsersDialog.deviceMonitor");
				else if ("2".equals(privGranted) || "4".equals(privGranted)) role = Resource.getString("MgmtUsersDialog.deviceAdmin");
				else if ("3".equals(privGranted)) role = Resource.getString("MgmtUsersDialog.guestAdmin");
				// The row order must match columnVector, with session id, user@domain, role, IP
				// and the two ElapsedTime values at model indexes 0 to 5.
				row.add(sessionId);
				row.add(userId + "@" + authDomain);
				row.add(role);
				row.add(ipAddr);
				row.add(new ElapsedTime(startTime, startTimeStr));
				row.add(new ElapsedTime(lastActivity, lastActivityStr));
				data.add(row);
			}
			// Visible column widths are saved here because setDataVector fires a structure change.
			// The JTable then rebuilds its columns from the model, which resets widths and brings
			// session_id back.
			ArrayList<Integer> colWidths = new ArrayList();
			TableColumnModel colModel = tblSessions.getColumnModel();
			for (int i1 = 0; i1 < colModel.getColumnCount(); i1++) {
				colWidths.add(colModel.getColumn(i1).getWidth());
			}
			tblModel.setDataVector(data, columnVector);
			tblModel.fireTableDataChanged();
			// This re-hides session_id and reapplies the comparators and the initial sort after
			// the column rebuild. The saved widths are then restored by index.
			setupTable();
			for (int i1 = 0; i1 < colModel.getColumnCount(); i1++) {
				colModel.getColumn(i1).setWidth(colWidths.get(i1));
				colModel.getColumn(i1).setPreferredWidth(colWidths.get(i1));
			}
			lblCount.setText(Resource.getString("MgmtUsersDialog.count", count));
		} catch (CpmException e) {
			// Error code 1002 is reported to the user as a reconnect message; any other
			// CpmException is only logged.
			if (e.getErrorCode() == 1002) {
				CDialog.error(this, Resource.getString("MgmtUsersDialog.err.reconnect"));
			} else EZLogger.printStackTrace(e);
		} catch (Exception e) {
			EZLogger.printStackTrace(e);
		} finally {
			btnRefresh.setEnabled(true);
			tblSessions.setEnabled(true);
		}
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.oblato.cpm_vclass.client.appliance.action.LogoffUserAction.UserRefreshCallback#doRefresh(Object)
	 */
	@Override
	public void doRefresh(Object sessionList) {
		// This is the callback used by LogoffUserAction. sessionList must be a Vector of
		// session-id strings, matched against model column 0. The i-- keeps the index on the row
		// that moved up after a removal. For example, with rows a, b, c and a list holding a and
		// b, both are removed in turn at index 0 and only c remains.
		for (int i = 0; i < tblModel.getRowCount(); i++) {
			String host = tblModel.getValueAt(i, 0).toString();
			if (((Vector) sessionList).contains(host)) tblModel.removeRow(i--);
		}
	}
	
	/**
	 * Logs off the management sessions selected in the management session list.
	 */
	private void doLogoff() {
		// Selected rows are view indexes under sorting, so each is converted to a model index
		// before reading the hidden session id.
		int[] rows = tblSessions.getSelectedRows();
		MgmtUserSessionList sessions = new MgmtUserSessionList(rows.length);
		for (int i = 0; i < rows.length; i++) {
			sessions.add(tblModel.getValueAt(tblSessions.convertRowIndexToModel(rows[i]), 0).toString());
		}
		LogoffUserAction loAction = new LogoffUserAction(appl, parentFrame, sessions);
		loAction.setRefreshCallback(this);
		loAction.actionPerformed(new ActionEvent(btnLogoff, ActionEvent.ACTION_FIRST, Resource.getString("MgmtUsersDialog.logoff")));
	}
	
	/**
	 * Keeps the numeric tick value for sorting alongside the text shown in the cell. The table
	 * renders the cell through toString(), which returns timeStr.
	 */
	class ElapsedTime {
		public long timeVal;
		public String timeStr;
		
		public ElapsedTime(long timeVal, String timeStr) {
			this.timeVal = timeVal;
			this.timeStr = timeStr;
		}
		
		public String toString() {
			return timeStr;
		}
	}
	
	class ElapsedTimeSorter implements Comparator {
		public ElapsedTimeSorter() {}
		
		/**
		 * Sorts by timeVal only, ignoring the displayed text. It throws if either cell holds
		 * something other than an ElapsedTime.
		 */
		public int compare(Object a, Object b) {
			if (a instanceof ElapsedTime && b instanceof ElapsedTime) {
				ElapsedTime ta = (ElapsedTime) a, tb = (ElapsedTime) b;
				if (ta.timeVal > tb.timeVal) return 1;
				else if (ta.timeVal < tb.timeVal) return -1;
				else return 0;
			} else throw new IllegalArgumentException("The ElapsedTimeSorter can only be used with ElapsedTime objects.");
		}
	}
		
	class IPSorter implements Comparator {
		public IPSorter() {}
		
		public int compare(Object a, Object b) {
			// keep them in order IPv4, IPv6, Console/Unknown
			String ipa = a.toString(), ipb = b.toString();
			boolean ipaIs6 = false, ipaIs4 = IpHelper.isValidIp(ipa),
					ipbIs6 = false, ipbIs4 = IpHelper.isValidIp(ipb),
					ipaIsOther, ipbIsOther;
			// IPv6 validation is tried only when the IPv4 check fails.
			if (!ipaIs4) ipaIs6 = IpHelper.isValidIPv6(ipa);
			if (!ipbIs4) ipbIs6 = IpHelper.isValidIPv6(ipb);
			ipaIsOther = (!ipaIs4 && !ipaIs6) ? true : false;
			ipbIsOther = (!ipbIs4 && !ipbIs6) ? true : false;
			if (ipaIs4 && ipbIs4) return compareIPv4(ipa, ipb);
			else if (ipaIs6 && ipbIs6) return compareIPv6(ipa, ipb);
			else if ((ipaIs4 && !ipbIs4) || (ipaIs6 && ipbIsOther)) return 1;
			else if ((ipbIs4 && !ipaIs4) || (ipbIs6 && ipaIsOther)) return -1;
			else return ipa.compareTo(ipb);
		}
		
		/**
		 * An address that IpHelper.toLong rejects is logged and counted as 0. The result is the
		 * reverse of the numeric order, so a larger first value returns -1.
		 */
		private int compareIPv4(String ipa, String ipb) {
			long ipaVal = 0, ipbVal = 0;
			try { ipaVal = IpHelper.toLong(ipa); } catch (IpHelperException e) { EZLogger.println("Invalid IPv4 address for sorting: " + ipa); }
			try { ipbVal = IpHelper.toLong(ipb); } catch (IpHelperException e) { EZLogger.println("Invalid IPv4 address for sorting: " + ipb); }
			if (ipaVal == ipbVal) return 0;
			else if (ipaVal > ipbVal) return -1;
			else return 1;
		}
		
		private int compareIPv6(String ipa, String ipb) {
			BigInteger ipaVal = IpHelper.IPv6AddrToBigInteger(ipa), ipbVal = IpHelper.IPv6AddrToBigInteger(ipb);
			// Multiplying by -1 reverses the BigInteger order, matching the reversed sign used for
			// IPv4.
			return ipaVal.compareTo(ipbVal) * -1;
		}
		
		/**
		 * These asserts run only when this method is invoked with JVM assertions enabled. They
		 * list expected results for same-family and mixed-family pairs.
		 */
		private void testCompare() {
			/* as expected */
			assert compareIPv4("1.1.1.1", "1.1.1.1") == 0;
			assert compare("1.1.1.1", "1.1.1.1") == 0;
			assert compareIPv4("1.1.1.1", "1.1.1.2") == -1;
			assert compare("1.1.1.1", "1.1.1.2") == -1;
			assert compareIPv4("1.1.1.2", "1.1.1.1") == 1;
			assert compare("1.1.1.2", "1.1.1.1") == 1;
			assert compareIPv4("10.1.1.1", "2.1.1.1") == 1;
			assert compare("10.1.1.1", "2.1.1.1") == 1;
			assert compareIPv6("2607:f0d0:1002:51::4", "2607:f0d0:1002:51::4") == 0;
			assert compare("2607:f0d0:1002:51::4", "2607:f0d0:1002:51::4") == 0;
			assert compareIPv6("2607:f0d0:1002:51::4", "FE80::0202:B3FF:FE1E:8329") == -1;
			assert compare("2607:f0d0:1002:51::4", "FE80::0202:B3FF:FE1E:8329") == -1;
			assert compareIPv6("2607:f0d0:1002:51::4", "2001:db8::1") == 1;
			assert compare("2607:f0d0:1002:51::4", "2001:db8::1") == 1;
			// mixed cases
			assert compare("1.1.1.1", "2607:f0d0:1002:51::4") == 1;
			assert compare("1.1.1.1", "console") == 1;
			assert compare("console", "1.1.1.1") == -1;
			assert compare("2607:f0d0:1002:51::4", "1.1.1.1") == -1;
			assert compare("2607:f0d0:1002:51::4", "console") == 1;
			assert compare("console", "2607:f0d0:1002:51::4") == -1;
			assert compare("console", "console") == 0;
		}
	}
	
	/**
	 * A list of management user sessions to be used as the argument in logoff commands.
	 */
	public class MgmtUserSessionList extends Vector {
		
		public MgmtUserSessionList(int capacity) {
			super(capacity);
		}
	}
	
	/**
	 * Returns a Vector of test data for the sessions table.
	 * 
	 * @return a Vector of test data
	 */
	private Vector getTestSessions() {
		// Builds five rows in the same six-column layout as doRefresh, except that the first
		// column holds an Integer instead of a session-id string.
		Vector data = new Vector();
		Vector row;
		
		row = new Vector();
		row.add(1);
		row.add("jdoe@Firebox-DB");
		row.add("Device Administrator");
		row.add("1.1.1.1");
		row.add(new ElapsedTime(1234, SnmpUtils.timeTicksToString(1234, new boolean[] { true })));
		row.add(new ElapsedTime(2345, SnmpUtils.timeTicksToString(2345, new boolean[] { true })));
		data.add(row);
		
		row = new Vector();
		row.add(2);
		row.add("jdoe@corp.example");
		row.add("Device Administrator");
		row.add("1.1.1.2");
		row.add(new ElapsedTime(3234, SnmpUtils.timeTicksToString(3234, new boolean[] { true })));
		row.add(new ElapsedTime(2345, SnmpUtils.timeTicksToString(2345, new boolean[] { true })));
		data.add(row);
		
		row = new Vector();
		row.add(3);
		row.add("jdoe@corp.example");
		row.add("Device Administrator");
		row.add("2.1.1.1");
		row.add(new ElapsedTime(32, SnmpUtils.timeTicksToString(32, new boolean[] { true })));
		row.add(new ElapsedTime(200, SnmpUtils.timeTicksToString(200, new boolean[] { true })));
		data.add(row);
		
		row = new Vector();
		row.add(4);
		row.add("admin@test.example");
		row.add("Device Monitor");
		row.add("2607:f0d0:1002:51::4");
		row.add(new ElapsedTime(32, SnmpUtils.timeTicksToString(32, new boolean[] { true })));
		row.add(new ElapsedTime(200, SnmpUtils.timeTicksToString(200, new boolean[] { true })));
		data.add(row);
		
		row = new Vector();
		row.add(5);
		row.add("admin@test.example");
		row.add("Device Administrator");
		row.add("FE80::0202:B3FF:FE1E:8329");
		row.add(new ElapsedTime(32000, SnmpUtils.timeTicksToString(32000, new boolean[] { true })));
		row.add(new ElapsedTime(20000, SnmpUtils.timeTicksToString(20000, new boolean[] { true })));
		data.add(row);
		
		return data;
	}

}
