/*
 * Shows a table of per-user quota usage read from an appliance and lets the user reset the quotas
 * of the selected users. refreshTable runs under the table model's lock, sends a quota status
 * request, turns each returned XML entry into a row object, then hands the rows to the Swing event
 * thread, which replaces the model data, re-sorts and restores the earlier selection by user name.
 * The Reset button is enabled only when setDetailsButtonEnabled is passed true and at least one
 * row is selected. Pressing it captures the selected user names and runs ResetUserQuotaAction,
 * which refreshes the table when the reset response is not a string. Small value classes format
 * kilobyte and second counts, where a granted value of zero means unlimited.
 */
package com.oblato.cpm_vclass.client.appliance.detail;

import com.welnofen.cpm.client.appliance.Appliance;
import com.welnofen.cpm.client.appliance.detail.ADFrame;
import com.welnofen.cpm.client.appliance.detail.AbstractTablePanel;
import com.welnofen.cpm.client.appliance.detail.ApplianceDetailFrame;
import com.welnofen.cpm.client.common.CDialog;
import com.welnofen.cpm.client.common.CErrorHandler;
import com.welnofen.cpm.client.common.CFrame;
import com.welnofen.cpm.client.common.CSortableJTable;
import com.welnofen.cpm.rmi.RObject;
import com.welnofen.cpm.util.EZLogger;
import com.oblato.cpm_vclass.client.appliance.action.AbstractApplianceAction;
import com.oblato.cpm_vclass.rmi.AgentCommandUtil;
import com.oblato.cpm_vclass.rmi.DAgentManagerCommand;
import com.oblato.util.comm.cmm.WgXmlRpcRequest;
import com.oblato.util.comm.cmm.WgXmlRpcResponse;

import java.awt.Component;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

import org.jdom.Element;

/**
 * Displays the per-user quota usage reported by an appliance and allows
 * the quotas of the selected users to be reset.
 */
public class UserQuotasPanel extends AbstractTablePanel {
	private JButton btnReset;

	public UserQuotasPanel(Appliance appl, ApplianceDetailFrame parentFrame) {
		super(appl, parentFrame, Resource.getString("UserQuotasPanel.title"));
		table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

		// Adds 3 pixels of padding to the left and right of each cell's label.
		TableCellRenderer render = new DefaultTableCellRenderer() {
			public Component getTableCellRendererComponent(JTable table,Object value, boolean isSelected,boolean hasFocus,int row,int col) {
				Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);
				((JLabel)c).setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 3));
				return c;
			}
		};
		
		// --- Configure the cell renderer of the columns
		for (int i = table.getColumnCount() - 1; i >= 0; i--) {
			table.setDefaultRenderer(table.getColumnClass(i), render);
		}
		
		TableCellRenderer renderer = table.getTableHeader().getDefaultRenderer();
		// The cast assumes the header's default renderer is a JLabel; otherwise it throws
		// ClassCastException.
		JLabel lbl = (JLabel)renderer;
		lbl.setHorizontalAlignment(SwingConstants.LEFT);		
		lbl.setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 3));

	}

	@Override
	protected AbstractTableModel createTableModel() {
		return new UserQuotasTableModel();
	}

	@Override
	protected JTable createTable() {
		UserQuotasTableModel quotaTM = (UserQuotasTableModel) tm;
		CSortableJTable ct = new CSortableJTable(quotaTM, 0, true);
		ct.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		ct.setColumnSelectionAllowed(false);
		return ct;
	}

	@Override
	protected void refreshTable() {
		// The lock is held across the whole network round trip, so doReset and
		// setDetailsButtonEnabled wait until the reply is parsed.
		synchronized (tm) {
			try {
				// Save the current row selection
				int[] selectedRows = table.getSelectedRows();
				// The selection is saved by user name rather than row index, because row positions
				// change once the data is replaced and re-sorted.
				String[] selectedUsers = new String[selectedRows.length];
				for (int i = 0; i < selectedRows.length; i++) {
					selectedUsers[i] = ((UserQuotasTableModel) tm).getUser(selectedRows[i]);
				}

				DAgentManagerCommand.XmlRpcMessage command = null;
				WgXmlRpcRequest request = null;
				WgXmlRpcResponse response = null;
				RObject ro = null;

				// --- Build the request and send it to the appliance.
				request = WgXmlRpcRequest.createStatusRequest("/firewall/quota/report");
				command = DAgentManagerCommand.getXmlRpcMessageCommand(appl.id, request);
				ro = AgentCommandUtil.sendCommand(appl, command);
				response = (WgXmlRpcResponse) ro.getData();

				List quotas = response.getList("/firewall/quota/report/quota_usage");
				Vector data = new Vector();
				for (Object quota : quotas) {
					Element element = (Element) quota;

					UserQuotasObject quotaObj = new UserQuotasObject();
					String src = element.getChildText("src_user");
					// Case-insensitive match for six colon-separated hex pairs, such as
					// "00:1a:2B:3c:4d:5e".
					String regex = "(?i)^([0-9a-f]{2}:){5}[0-9a-f]{2}$";
					int index = src.indexOf("@");
					// A name with no "@" that is not such a pair list gets "@Any" appended, so
					// "alice" becomes "alice@Any", while "bob@corp" and a pair list stay
					// unchanged.
					if (index <= -1 && !src.matches(regex)) {
						quotaObj.user = (src + "@Any");
					} else {
						quotaObj.user = src;
					}

					Element grantedElement = element.getChild("quota_granted");
					quotaObj.quotaAction = grantedElement.getChildText("name");
					// A missing or non-numeric value throws here, the catch below logs it, and the
					// whole refresh is dropped, so the table keeps its old rows.
					quotaObj.grantedBandwidth = Long.parseLong(grantedElement.getChildText("bandwidth"));
					quotaObj.grantedTime = Integer.parseInt(grantedElement.getChildText("time"));

					Element consumedElement = element.getChild("quota_consumed");
					quotaObj.usedBandwidth = Long.parseLong(consumedElement.getChildText("bandwidth"));
					quotaObj.usedTime = Integer.parseInt(consumedElement.getChildText("time"));
					data.add(quotaObj);
				}

				final Vector fData = data;
				final String[] fSelectedUsers = selectedUsers;
				// The model is changed only on the event thread; the outer lock is released by the
				// time this runs, so it is taken again.
				SwingUtilities.invokeLater(() -> {
					synchronized (tm) {
						((UserQuotasTableModel) tm).setData(fData);
						((UserQuotasTableModel) tm).fireTableDataChanged();
						
						((CSortableJTable)table).sortAllRowsBy();
			
						table.getSelectionModel().clearSelection();
						for (int i = 0; i < fSelectedUsers.length; i++) {
							int row = ((UserQuotasTableModel) tm).getUserIndex(fSelectedUsers[i]);
							// getUserIndex returns -1 for a user who is no longer reported, and
							// the default selection model ignores an interval of -1.
							table.getSelectionModel().addSelectionInterval(row, row);
						}
					}
				});
			} catch (Exception e) {
				EZLogger.printStackTrace(e);
			}
		}
	}

	@Override
	protected boolean supportsDetailsButton() {
		return false;
	}

	@Override
	protected Component getDetailsButton() {
		btnReset = new JButton(Resource.getString("UserQuotasPanel.reset"));
		btnReset.setMargin(new Insets(0, 4, 0, 4));
		Box box = Box.createHorizontalBox();
		box.add(Box.createHorizontalGlue());
		box.add(btnReset);

		btnReset.addActionListener(e -> doReset());
		// Starts disabled; setDetailsButtonEnabled turns it on once rows are selected.
		btnReset.setEnabled(false);
		return box;
	}

	@Override
	protected void setDetailsButtonEnabled(boolean val) {
		// Enabled only when val is true and at least one row is selected; a false val disables the
		// button whatever the selection.
		boolean enabled = false;
		
		if (val) {
			synchronized (tm) {
				int[] selectedRows = table.getSelectedRows();
				if ((selectedRows.length > 0)) {
					enabled = true;
				}
			}
		}

		btnReset.setEnabled(enabled);
	}

	@Override
	public void appDisconnected() {
		super.appDisconnected();
		setDetailsButtonEnabled(false);
	}

	@Override
	public void appConnected() {
		super.appConnected();
		setDetailsButtonEnabled(true);
	}

	@Override
	protected ADFrame createDetailsFrame(int selRow) {
		return null;
	}

	// An inner class to handle row data
	class UserQuotasObject {
		public String user;
		public String quotaAction;
		public long usedBandwidth;
		public long grantedBandwidth;
		public int usedTime;
		public int grantedTime;
	}

	// Inner class to handle table data
	class UserQuotasTableModel extends DefaultTableModel {
		private String[] columnNames = {Resource.getString("UserQuotasPanel.user"),
										Resource.getString("UserQuotasPanel.quotaAction"),
										Resource.getString("UserQuotasPanel.usedGrantedBandwidth"),
										Resource.getString("UserQuotasPanel.usedGrantedTime")};

		
		/**
		 * Rebuilds every row as four cells: user, action, a bandwidth cell and a time text. A
		 * granted time of 0 shows as unlimited; otherwise 5400 used of 7200 granted seconds shows
		 * as "01:30 of 02:00".
		 */
		public void setData(Vector v) {
			dataVector = new Vector();
			for (int i = 0; i < v.size(); i++) {
				UserQuotasObject obj = (UserQuotasObject) v.elementAt(i);
				Vector rowData = new Vector();
				rowData.addElement(obj.user);
				rowData.addElement(obj.quotaAction);

				// A granted bandwidth of 0 gives a zero-valued cell that prints as unlimited and
				// sorts after all limited rows.
				if (obj.grantedBandwidth == 0) {
					rowData.addElement(new KiloByteMixString());
				} else {
					rowData.addElement(new KiloByteMixString(obj.usedBandwidth, obj.grantedBandwidth));
				}

				if (obj.grantedTime == 0) {
					rowData.addElement(Resource.getString("UserQuotasPanel.unlimited"));
				} else {
					rowData.addElement(new TimeString(obj.usedTime) + " of "+ new TimeString(obj.grantedTime));
				}

				dataVector.addElement(rowData);
			}
		}

		@Override
		public String getColumnName(int col) {
			return columnNames[col];
		}

		@Override
		public int getColumnCount() {
			return columnNames.length;
		}

		/**
		 * Reads column 0 of the given model row.
		 */
		public String getUser(int row) {
			Vector v = dataVector.elementAt(row);
			return v.elementAt(0).toString();
		}

		/**
		 * Returns the first row whose user equals the name, or -1 for null or a name not present.
		 */
		public int getUserIndex(String user) {
			if (user == null) {
				return -1;
			}
			for (int i = 0; i < dataVector.size(); i++) {
				Vector v = dataVector.elementAt(i);
				if (user.equals(v.elementAt(0))) {
					return i;
				}
			}
			return -1;
		}
	}
		
	// ========================================================================
	// Event support
	// ========================================================================
	public void doReset() {
		String[] selectedUsers = null;
		int[] selectedIndexes = null;
		
		// The names are read under the model lock so a refresh cannot replace the rows while they
		// are being copied.
		synchronized (tm) {
			selectedIndexes = table.getSelectedRows();
			selectedUsers = new String[selectedIndexes.length];
			for (int i = 0; i < selectedIndexes.length; i++) {
				selectedUsers[i] = ((UserQuotasTableModel)tm).getUser(selectedIndexes[i]);
			}
		}
		
		try {
			// Guards against an empty selection; any exception from the guard or the action goes
			// to CErrorHandler.doException.
			CErrorHandler.cpmassert(this, selectedIndexes.length > 0, Resource.getString("UserQuotasPanel.error.reset"));
			new ResetUserQuotaAction(appl, parentFrame, selectedUsers).actionPerformed(new ActionEvent(btnReset, ActionEvent.ACTION_PERFORMED, Resource.getString("UserQuotasPanel.resetQuota")));
		} 
		catch (Exception ex) {
			CErrorHandler.doException(this, ex);
		}

	}

	// Action to reset the quota for selected user(s)
	class ResetUserQuotaAction extends AbstractApplianceAction {
		private String[] selectedUsers;

		public ResetUserQuotaAction(Appliance appl, CFrame parent, String[] selectedUsers) {
			super(Resource.getString("UserQuotasPanel.resetQuota"), appl, parent);
			this.selectedUsers = selectedUsers;
		}

		@Override
		protected void action(final Appliance appl, final CFrame frame) throws Exception {
			// processRwRmi sends the reset command for the users captured when the button was
			// pressed.
			Object resp = processRwRmi(frame, appl, Resource.getString("UserQuotasPanel.resetQuotas"),
			DAgentManagerCommand.getResetUserQuota(appl.id, selectedUsers));
			// A non-empty string response is shown as an error, an empty string or null does
			// nothing, and any other object triggers a table refresh.
			if (resp != null) {
				if (resp instanceof String) {
					if (((String)resp).length() != 0) {
						CDialog.error(frame, resp,Resource.getString("UserQuotasPanel.resetQuota.error"));
					}
				} else {
					UserQuotasPanel.this.refreshTable();
				}
			}
		}
	}

	//KiloByteString 
	protected class KiloByteString {
		private long kbytes;
		private String displayTxt = null;

		public KiloByteString() {
		}

		public KiloByteString(long kbytes) {
			this.kbytes = kbytes;
		}

		public KiloByteString(String displayTxt) {
			this.displayTxt = displayTxt;
		}

		public long getData() {
			return this.kbytes;
		}

		/**
		 * Text set through the string constructor is returned unchanged; otherwise the value is
		 * scaled by powers of 1024 and printed with at most two HALF_UP-rounded decimals in the
		 * default locale.
		 */
		public String toString() {
			if (displayTxt != null) {
				return displayTxt;
			}

			NumberFormat format = NumberFormat.getNumberInstance();
			format.setMaximumFractionDigits(2);
			format.setRoundingMode(RoundingMode.HALF_UP);

			double d = this.kbytes * 1.0;
			// 3145728 gives "3 GB", 1536 gives "1.5 MB", and 500 gives "500 KB".
			if (d >= (1024 * 1024)) {
				d = d / (1024 * 1024);
				return format.format(d) + " GB";
			} else if (d >= 1024) {
				d = d / 1024;
				return format.format(d) + " MB";
			} else {
				return format.format(d) + " KB";
			}
		}
	}

	//KiloByteMixString
	protected class KiloByteMixString implements Comparable {
		private KiloByteString used;
		private KiloByteString granted;

		public KiloByteMixString() {
			used = new KiloByteString(0);
			granted = new KiloByteString(0);
		}

		public KiloByteMixString(long usedKbytes, long grantedKbytes) {
			used = new KiloByteString(usedKbytes);
			granted = new KiloByteString(grantedKbytes);
		}

		/**
		 * Prints unlimited when the granted amount is zero, otherwise used and granted such as
		 * "1.5 MB of 2 GB".
		 */
		public String toString() {
			if (granted.getData() == 0) {
				return Resource.getString("UserQuotasPanel.unlimited");
			} else {
				return used + " of " + granted;
			}
		}

		@Override
		public int compareTo(Object another) {
			KiloByteMixString obj = (KiloByteMixString) another;
			if (this.granted.getData() == 0) {
				return 1;
			} else if (obj.granted.getData() == 0) {
				return -1;
			} else {
				if (this.used.getData() == obj.used.getData()) {
					return 0;
				} else if (this.used.getData() > obj.used.getData()) {
					return 1;
				} else {
					return -1;
				}
			}
		}
	}

	// TimeString
	protected class TimeString {
		private int time; // time in seconds
		private String displayTxt = null;

		public TimeString() {
		}

		public TimeString(int time) {
			this.time = time;
		}

		public TimeString(String displayTxt) {
			this.displayTxt = displayTxt;
		}

		public int getData() {
			return this.time;
		}

		/**
		 * Text set through the string constructor is returned unchanged; otherwise the seconds are
		 * shown as hours and minutes of today's clock.
		 */
		public String toString() {
			if (displayTxt != null) {
				return displayTxt;
			}

			SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
			Calendar now = Calendar.getInstance();
			// Seconds are cut to whole minutes, then split, so 5400 gives 90 minutes, 1 hour 30,
			// printed "01:30"; a remainder under a minute is dropped.
			time = time / 60; // get minute
			int hours = time / 60;
			int minutes = time % 60;
			now.set(Calendar.HOUR_OF_DAY, hours);
			now.set(Calendar.MINUTE, minutes);
			return formatter.format(now.getTime());
		}
	}
}
