/*
 * Shows a modal dialog for managing image files on a USB drive attached to an appliance. It lists
 * the files in a sortable table and starts backup, restore and auto-restore actions for them. The
 * constructor builds the widgets, then doRefresh asks the appliance agent over XML-RPC for the
 * drive status and the file list, and fills the shared FileTableModel. The restore handlers read
 * the selected row back out of that model, after mapping the view index to the model index.
 * updateButtonState is the one place that decides which controls are enabled. Backup and
 * auto-restore refresh the table after they succeed.
 */
package com.oblato.cpm_vclass.client.appliance.detail;

import com.welnofen.cpm.client.ManagerCenter;
import com.welnofen.cpm.client.appliance.Appliance;
import com.welnofen.cpm.client.common.CDialog;
import com.welnofen.cpm.client.common.CFrame;
import com.welnofen.cpm.client.common.CTextField;
import com.welnofen.cpm.client.common.HOCPanel;
import com.welnofen.cpm.rmi.RObject;
import com.welnofen.cpm.util.EZLogger;
import com.oblato.cpm_vclass.client.appliance.VclassAppliance;
import com.oblato.cpm_vclass.client.appliance.action.AbstractApplianceAction;
import com.oblato.cpm_vclass.rmi.AgentCommandUtil;
import com.oblato.cpm_vclass.rmi.DAgentManagerCommand;
import com.oblato.util.ModelInfo;
import com.oblato.util.comm.cmm.WgXmlRpcRequest;
import com.oblato.util.comm.cmm.WgXmlRpcResponse;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import org.jdom.Element;

public class UsbDriveDialog extends CDialog {
	private VclassAppliance appl;
	private JLabel lblDriveInfo;
	private JButton btnRestore;
	private JButton btnAutoRestore;
	private JButton btnBackup;
	private JButton btnRefresh;
	private CTextField txtFilename;
	private JPasswordField txtKey;
	private JPasswordField txtConfirmKey;
	private HOCPanel hocPane = new HOCPanel(this);
	private FileTableModel tblModel;
	private JTable tblFiles;
	/**
	 * Builds the date prefix of the suggested backup file name. It uses the JVM's default time
	 * zone, unlike fileDateTime below, which parses the drive's timestamps as UTC.
	 */
	private static final SimpleDateFormat fnameFormat = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * One preferred width for each table column, applied by index in jbInit. Its length must not
	 * exceed the model's column count, or getColumn throws.
	 */
	private static final int[] COL_WIDTHS = new int[] { 30, 225, 225 };
	/**
	 * Column 0 has an empty header because it only shows the radio indicator for the selected row.
	 */
	private static String[] COL_NAMES = new String[] { "",
				Resource.getString("UsbDriveDialog.table.image"),
				Resource.getString("UsbDriveDialog.table.saved") };
	private static final int COL_FNAME = 1;

	/**
	 * The cast to VclassAppliance will throw ClassCastException if a different Appliance subtype
	 * is passed in.
	 */
	public UsbDriveDialog(JFrame f, Appliance appl) {
		super(f, Resource.getString("UsbDriveDialog.title"), true); 
		this.appl = (VclassAppliance)appl;
		// jbInit must run before doRefresh, because doRefresh writes to the label, buttons and
		// table model that jbInit creates. Any exception is only printed, so the dialog can still
		// be shown half built.
		try {
	        jbInit();
	        pack();
	        doRefresh();
        }
        catch(Exception e) {
	        e.printStackTrace();
        }
	}

	private void jbInit() throws Exception {
		hocPane.setOkVisible(false);

		JPanel filePane = new JPanel(new GridBagLayout());
		filePane.setBorder(BorderFactory.createTitledBorder(Resource.getString("UsbDriveDialog.files.title")));

		tblModel = new FileTableModel();
		tblFiles = new JTable(tblModel);
		// Single selection lets doRestore and doAutoRestore act on exactly one getSelectedRow
		// value.
		tblFiles.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		tblFiles.setFillsViewportHeight(true);
		// The automatic row sorter means view rows and model rows can differ once the user sorts.
		// Every lookup into tblModel therefore goes through convertRowIndexToModel first.
		tblFiles.setAutoCreateRowSorter(true);
		tblFiles.setPreferredScrollableViewportSize(new Dimension(430, 255));
		for(int i = 0; i < COL_WIDTHS.length; i++) {
			TableColumn column = tblFiles.getColumnModel().getColumn(i);
			column.setPreferredWidth(COL_WIDTHS[i]);
		}
		// Renderers are picked by column class, so these two only apply because
		// FileTableModel.getColumnClass reports Boolean for column 0 and Date for column 2 when
		// there are rows.
		tblFiles.setDefaultRenderer(Boolean.class, new RadioButtonRenderer());
		tblFiles.setDefaultRenderer(Date.class, new DateRenderer());
		tblFiles.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				// Skips the intermediate events sent while a selection drag is in progress, so the
				// buttons are recomputed once per final selection.
				if(e.getValueIsAdjusting()) {
					return;
				}

				// Selection events always pass true for the drive flag. Backup controls are then
				// limited only by the permission and cluster checks inside updateButtonState.
				updateButtonState(true);
			}
		});
		JScrollPane scpTbl = new JScrollPane(tblFiles);

		btnRestore = new JButton(Resource.getString("UsbDriveDialog.btn.restore"));
		btnRestore.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				doRestore();
			}
		});

		btnAutoRestore = new JButton(Resource.getString("UsbDriveDialog.btn.autoRestore"));
		btnAutoRestore.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				doAutoRestore();
			}
		});

		// A gridwidth of 0 is GridBagConstraints.REMAINDER, so the table spans the whole row above
		// the two buttons. The same value makes the panels in mainPane span all three columns.
		filePane.add(scpTbl,
				new GridBagConstraints(0, 0, 0, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 5, 0), 0, 0));
		filePane.add(btnRestore,
				new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 3, 0), 0, 0));
		filePane.add(btnAutoRestore,
				new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 3, 0, 0), 0, 0));

		JPanel backupPane = new JPanel(new GridBagLayout());
		
		btnBackup = new JButton(Resource.getString("UsbDriveDialog.btn.backup"));
		btnBackup.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				doBackup();
			}
		});


		txtFilename = new CTextField("/\\?%*:|\"<>", false, 255);
		txtKey = new JPasswordField();
		txtConfirmKey = new JPasswordField();

		backupPane.setBorder(BorderFactory.createTitledBorder(Resource.getString("UsbDriveDialog.backup.title")));
		backupPane.add(
				new JLabel(Resource.getString("UsbDriveDialog.filename") + ":"),
				new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
		backupPane.add(txtFilename,
				new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		backupPane.add(
				new JLabel(Resource.getString("UsbDriveDialog.key") + ":"),
				new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
		backupPane.add(txtKey,
				new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 0), 0, 0));
		backupPane.add(
				new JLabel(Resource.getString("UsbDriveDialog.confirmKey") + ":"),
				new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
		backupPane.add(txtConfirmKey,
				new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
		backupPane.add(btnBackup,
				new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

		JPanel mainPane = new JPanel(new GridBagLayout());
		mainPane.setBorder(BorderFactory.createEmptyBorder(7, 7, 7, 7));

		lblDriveInfo = new JLabel(Resource.getString("UsbDriveDialog.noDrive"));

		btnRefresh = new JButton(Resource.getString("VclassApplianceDetailFrame.refresh"));
		btnRefresh.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				doRefresh();
			}
		});

		mainPane.add(new JLabel(Resource.getString("VclassApplianceDetailFrame.usbDrive") + ":"),
					new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 5), 0, 0));
		mainPane.add(lblDriveInfo,
					new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
		mainPane.add(btnRefresh,
					new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5), 0, 0));
		mainPane.add(filePane,
					new GridBagConstraints(0, 1, 0, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(7, 0, 7, 0), 0, 0));
		mainPane.add(backupPane,
					new GridBagConstraints(0, 2, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 7, 0), 0, 0));
		mainPane.add(hocPane,
				new GridBagConstraints(0, 3, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

		getContentPane().add(mainPane);

		// Both restore buttons start disabled because nothing is selected yet.
		btnRestore.setEnabled(false);
		btnAutoRestore.setEnabled(false);

		// Trims a build suffix from the runtime version. For a version like a.b.Bnn, indexOf(".B")
		// finds the dot before B, and the substring keeps "a.b". The suggested name then becomes
		// the yyyy-MM-dd date followed by ".va.b.fxi". If ".B" is absent or at index 0, the whole
		// version is kept.
		String version = appl.rt_version;
		int i = version.indexOf(".B");
		if(i > 0) {
			version = version.substring(0, i);
		}

		String filename = fnameFormat.format(new Date()) + ".v" + version + ".fxi";
		txtFilename.setText(filename);

		// Backup fields stay disabled until doRefresh reports a mounted drive.
		updateButtonState(false);
	}

	/**
	 * Works in layers. First, row selection enables restore, and auto-restore only for rows whose
	 * isAuto is false. Next, hasDrive enables the backup controls. After that, the permission
	 * checks and the cluster check can only turn controls off. The last step ties the three text
	 * fields to the final state of btnBackup.
	 */
	private void updateButtonState(boolean hasDrive) {
		int row = tblFiles.getSelectedRow();
		btnRestore.setEnabled(row != -1);
		btnAutoRestore.setEnabled(row != -1);
		if(row >= 0) {
			// The view row must be converted before getRowData, because the sorter may have
			// reordered the rows.
			row = tblFiles.convertRowIndexToModel(row);
			btnAutoRestore.setEnabled(!tblModel.getRowData(row).isAuto);
		}

		btnBackup.setEnabled(hasDrive);
		txtFilename.setEnabled(hasDrive);
		txtKey.setEnabled(hasDrive);
		txtConfirmKey.setEnabled(hasDrive);
		
		// If permission 204 is not granted, both restore buttons are disabled regardless of
		// selection.
		if (!ManagerCenter.getWsmPermissionsManager().isAllowPermission(204)) {
			btnRestore.setEnabled(false);
			btnAutoRestore.setEnabled(false);
		}
		
		// If permission 203 is not granted, backup is disabled even when a drive is present.
		if (!ManagerCenter.getWsmPermissionsManager().isAllowPermission(203)) {
			btnBackup.setEnabled(false);
		}
		
		// On a cluster member that is not the master, all three operations are turned off.
		if(appl.isClusterEnabled() && !appl.isClusterMaster()) {
			btnBackup.setEnabled(false);
			btnRestore.setEnabled(false);
			btnAutoRestore.setEnabled(false);
		}

		// Keeps the file name and key fields in step with the backup button, whichever earlier
		// rule disabled it.
		if(!btnBackup.isEnabled()) {
			txtFilename.setEnabled(false);
			txtKey.setEnabled(false);
			txtConfirmKey.setEnabled(false);
		}
	}

	/**
	 * Makes up to two blocking agent round trips: a status query, then a file listing only when a
	 * drive is usable. It then updates the label, the buttons and the table together. Any
	 * exception, including a failed date parse, resets the view to the no-drive state with an
	 * empty table.
	 */
	private void doRefresh() {
		try {
			DAgentManagerCommand.XmlRpcMessage msg = null;
			RObject ro = null;

			WgXmlRpcRequest request = WgXmlRpcRequest.createStatusRequest("/system/usb/status");
			msg = DAgentManagerCommand.getXmlRpcMessageCommand(appl.id, request);
			ro = AgentCommandUtil.sendCommand(appl, msg);
			WgXmlRpcResponse response = (WgXmlRpcResponse) ro.getData();

			// A drive counts as present only if the disk is found, a partition is found and the
			// mount succeeded. Each flag is read only when the previous one was true.
			boolean hasDrive = response.getBoolean("/system/usb/status/find_disk");
			if(hasDrive) {
				hasDrive = response.getBoolean("/system/usb/status/find_partition");
			}
			if(hasDrive) {
				hasDrive = response.getBoolean("/system/usb/status/mount_ok");
			}

			ArrayList<FileData> fileData = new ArrayList<FileData>();
			String infoStr = "";
			if(hasDrive) {
				// Sizes are formatted with the default locale's grouping, so 1234567 shows as
				// "1,234,567" in a locale that groups with commas.
				String totalBytes = NumberFormat.getInstance().format(
						response.getLong("/system/usb/status/partition_size"));
				NumberFormat.getInstance().format(
						response.getLong("/system/usb/status/used_size"));
				String availBytes = NumberFormat.getInstance().format(
						response.getLong("/system/usb/status/avail_size"));
				String name = response.getString("/system/usb/status/partition_name");

				// The label text comes from a resource pattern filled with the partition name,
				// then the available bytes, then the total bytes.
				infoStr = Resource.getString("UsbDriveDialog.deviceInfo", name, availBytes, totalBytes);

				request = WgXmlRpcRequest.createStatusRequest("/system/usb/list");
				// Lists files under the same flash image and auto-restore image sections that are
				// read below.
				request.addParam("type", "0");
				msg = DAgentManagerCommand.getXmlRpcMessageCommand(appl.id, request);
				ro = AgentCommandUtil.sendCommand(appl, msg);
				response = (WgXmlRpcResponse) ro.getData();

				List flashList = response.getList("/system/usb/list/flash_images/file");
				Iterator flashIterator = flashList.iterator();
				while(flashIterator.hasNext()) {
					Element file = (Element)flashIterator.next();
					String fname = VclassAppliance.getString(file, "name");
					String createTime = VclassAppliance.getString(file, "create_time");
					boolean needsPassword = VclassAppliance.getBool(file, "user_encrypt");
					// create_time is parsed with the UTC pattern, so a value ending in 'Z' becomes
					// the matching instant. A value that doesn't match throws ParseException, and
					// the whole refresh falls into the catch below.
					fileData.add(new FileData(fname, fileDateTime.parse(createTime), needsPassword));
				}

				// Auto-restore images are added after the regular flash images and marked isAuto.
				// That flag disables the auto-restore button for them and is passed on to
				// RestoreAction.
				List autoList = response.getList("/system/usb/list/auto_restore_images/file");
				Iterator autoIterator = autoList.iterator();
				while(autoIterator.hasNext()) {
					Element file = (Element)autoIterator.next();
					String fname = VclassAppliance.getString(file, "name");
					String createTime = VclassAppliance.getString(file, "create_time");
					boolean needsPassword = VclassAppliance.getBool(file, "user_encrypt");
					fileData.add(new FileData(fname, fileDateTime.parse(createTime), needsPassword, true));
				}
			} else {
				infoStr = Resource.getString("UsbDriveDialog.noDrive");
			}

			lblDriveInfo.setText(infoStr);
			updateButtonState(hasDrive);
			// The new array replaces the model's rows outright. fireTableDataChanged is needed so
			// the JTable and its sorter pick up the new row count.
			tblModel.setData(fileData.toArray(new FileData[0]));
			tblModel.fireTableDataChanged();
		}
		catch(Exception e) {
			EZLogger.printStackTrace(e);

			lblDriveInfo.setText(Resource.getString("UsbDriveDialog.noDrive"));
			updateButtonState(false);
			tblModel.setData(new FileData[0]);
			tblModel.fireTableDataChanged();
		}
	}

	/**
	 * A file without user encryption is restored with an empty key. An encrypted one asks for its
	 * key first, and cancelling that prompt aborts the restore. The user must then answer Yes to a
	 * warning before RestoreAction runs.
	 */
	private void doRestore() {
		int row = tblFiles.getSelectedRow();
		if(row >= 0) {
			row = tblFiles.convertRowIndexToModel(row);
			FileData data = tblModel.getRowData(row);

			String key = "";
			if(data.needsPassword) {
				key = getRestoreKey(Resource.getString("UsbDriveDialog.restore.title"));
				if(key == null) {
					return;
				}
			}

			if(JOptionPane.showConfirmDialog(this, Resource.getString("UsbDriveDialog.restore.warning"),
							Resource.getString("UsbDriveDialog.restore.title"),
							JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
				return;
			}

			// Calls the action's actionPerformed directly instead of through a button. That runs
			// the action's shared handling, which ends in RestoreAction.action.
			new RestoreAction(appl, (CFrame)getOwner(), data.name, key, data.isAuto)
				.actionPerformed(new ActionEvent(btnBackup, ActionEvent.ACTION_PERFORMED, Resource.getString("UsbDriveDialog.backup")));
		} else {
			EZLogger.println("No rows are selected for USB restore operation!");
		}
	}

	/**
	 * Follows the same key prompt as doRestore but asks for no Yes/No confirmation before
	 * AutoRestoreAction runs.
	 */
	private void doAutoRestore() {
		int row = tblFiles.getSelectedRow();
		if(row >= 0) {
			row = tblFiles.convertRowIndexToModel(row);
			FileData data = tblModel.getRowData(row);

			String key = "";
			if(data.needsPassword) {
				key = getRestoreKey(Resource.getString("UsbDriveDialog.autoRestore.title"));
				if(key == null) {
					return;
				}
			}

			new AutoRestoreAction(appl, (CFrame)getOwner(), data.name, key)
				.actionPerformed(new ActionEvent(btnBackup, ActionEvent.ACTION_PERFORMED, Resource.getString("UsbDriveDialog.backup")));
		} else {
			EZLogger.println("No rows are selected for USB auto-restore operation!");
		}
	}

	/**
	 * Checks run in this order and each stops at the first failure with an error dialog: file name
	 * empty, key and confirmation differ, key shorter than 8 characters, key longer than 15, key
	 * not ASCII. For example, an 8-character key passes the length checks and a 16-character key
	 * fails.
	 */
	private void doBackup() {
		String filename = txtFilename.getText();
		if(filename.isEmpty()) {
			JOptionPane.showMessageDialog(this, Resource.getString("UsbDriveDialog.backup.err.filename"), 
					Resource.getString("UsbDriveDialog.backup"), JOptionPane.ERROR_MESSAGE);
			return;
		}

		// The password arrays are turned into Strings so they can be compared with equals and
		// measured with length.
		String key = new String(txtKey.getPassword());
		if(!key.equals(new String(txtConfirmKey.getPassword()))) {
			JOptionPane.showMessageDialog(this, Resource.getString("UsbDriveDialog.backup.err.keyMatch"), 
					Resource.getString("UsbDriveDialog.backup"), JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		if (key.length() < 8) {
			JOptionPane.showMessageDialog(this, Resource.getString("UsbDriveDialog.backup.err.keySmall"), 
					Resource.getString("UsbDriveDialog.backup"), JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		if (key.length() > 15) {
			JOptionPane.showMessageDialog(this, Resource.getString("UsbDriveDialog.backup.err.keyBig"), 
					Resource.getString("UsbDriveDialog.backup"), JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		// isAscii also rejects a key made only of whitespace, even one that passed the length
		// checks.
		if(!isAscii(key)) {
			JOptionPane.showMessageDialog(this, Resource.getString("UsbDriveDialog.backup.err.keyChars"), 
					Resource.getString("UsbDriveDialog.backup"), JOptionPane.ERROR_MESSAGE);
			return;
		}

		// An extra confirmation is required only when the model check on rt_model passes and the
		// appliance reports that a USB backup pre-update is needed.
		if(ModelInfo.isRichlandFirebox(appl.rt_model) && appl.needsUsbBackupPreupdate()) {
			if(JOptionPane.showConfirmDialog(this, Resource.getString("UsbDriveDialog.backup.warning"),
										Resource.getString("UsbDriveDialog.backup"),
										JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
				return;
			}
		}

		new BackupAction(appl, (CFrame)getOwner(), filename, key)
			.actionPerformed(new ActionEvent(btnBackup, ActionEvent.ACTION_PERFORMED, Resource.getString("UsbDriveDialog.backup")));
	}

	/**
	 * setVisible blocks until the modal RestoreDialog closes. A return code of 0 gives back the
	 * typed key, which may be empty. Any other code gives null, and both callers treat null as a
	 * cancel.
	 */
	private String getRestoreKey(String title) {
		RestoreDialog d = new RestoreDialog(this, title);
		d.snapToCenter(this);
		d.setVisible(true);
		if(d.getReturnCode() == 0) {
			return d.getKey();
		} else {
			return null;
		}
	}

	/**
	 * Shared by every refresh to parse the drive's create_time values. The static block pins its
	 * time zone to UTC so the literal 'Z' suffix is read correctly.
	 */
	static private final SimpleDateFormat fileDateTime = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
	static {
		fileDateTime.setTimeZone(TimeZone.getTimeZone("UTC"));
	}
	
	/**
	 * Holds the current rows as a FileData array that doRefresh replaces as a whole. Columns map
	 * to the selected flag, the file name and the save date.
	 */
	class FileTableModel extends AbstractTableModel {
		private FileData[] data = new FileData[0];

		@Override
		public int getColumnCount() {
			return COL_NAMES.length;
		}

		@Override
		public int getRowCount() {
			return data.length;
		}

		public String getColumnName(int col) {
			return COL_NAMES[col];
		}

		@Override
		public Object getValueAt(int row, int col) {
			switch(col) {
				case 0:
					return data[row].selected;
				case 1:
					return data[row].name;
				case 2:
					return data[row].saveDate;
			}
			// Any column index outside 0 to 2 yields an empty string instead of throwing.
			return "";
		}

		@Override
		public Class getColumnClass(int c) {
			// Reports the runtime class of row 0's value, so the table can pick the Boolean and
			// Date renderers. With no rows every column reports Object.
			if(getRowCount() > 0) {
				return getValueAt(0, c).getClass();
			} else {
				return Object.class;
			}
		}

		/**
		 * Written by RadioButtonRenderer on every paint, with a model row index, to mirror the
		 * table selection into FileData.selected.
		 */
		public void setSelected(int row, boolean isSelected) {
			data[row].selected = isSelected;
		}

		public void setData(FileData[] data) {
			this.data = data;
		}

		public FileData getRowData(int row) {
			return data[row];
		}
	}

	/**
	 * Draws column 0 as a radio button that is checked exactly when its row is selected. Colours
	 * and focus borders follow the table and UIManager defaults, so the cell matches the other
	 * columns.
	 */
	class RadioButtonRenderer extends JRadioButton implements TableCellRenderer {  
		protected Border noFocusBorder = new EmptyBorder(1, 6, 1, 1);
		protected Border focusBorder = BorderFactory.createEmptyBorder(0, 5, 0, 0);

		public RadioButtonRenderer() {
			super();
		}

		public Component
					getTableCellRendererComponent(JTable table, Object	value,
												boolean isSelected, boolean	hasFocus,
												int row, int column) {
			if(isSelected) {
				super.setForeground(table.getSelectionForeground());
				super.setBackground(table.getSelectionBackground());
			} else {
				super.setForeground(table.getForeground());
				super.setBackground(table.getBackground());
			}

			if(hasFocus) {
				Border border = null;
				// Prefers the selected-cell focus border and falls back to the plain focus border
				// when the look and feel defines none. An inner empty border pads the button.
				if(isSelected) {
					border = UIManager.getBorder("Table.focusSelectedCellHighlightBorder");
				}
				if(border == null) {
					border = UIManager.getBorder("Table.focusCellHighlightBorder");
				}
				setBorder(BorderFactory.createCompoundBorder(border, focusBorder));

				// Focus colours are applied only to unselected editable cells, so selected rows
				// keep the selection colours.
				if(!isSelected && table.isCellEditable(row, column)) {
					Color col;
					col = UIManager.getColor("Table.focusCellForeground");
					if(col != null) {
						super.setForeground(col);
					}
					col = UIManager.getColor("Table.focusCellBackground");
					if(col != null) {
						super.setBackground(col);
					}
				}
			} else {
				setBorder(noFocusBorder);
			}
			// The row's selection state doubles as the radio state, then is stored in the model at
			// the converted row index because the table may be sorted.
			setSelected(isSelected);
			setAlignmentX(0.5f);
			((FileTableModel)table.getModel()).setSelected(table.convertRowIndexToModel(row), isSelected);
			return this;
		}
	}

	/**
	 * Shows Date cells in the default locale's short date and time form, in the JVM's default time
	 * zone. A null value renders as blank.
	 */
	class DateRenderer extends DefaultTableCellRenderer {
		DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);

		public DateRenderer() {
			super();
		}

		public Component
					getTableCellRendererComponent(JTable table, Object value,
									boolean isSelected, boolean hasFocus,
									int row, int column) {
			// The superclass call still sets colours and borders. Only the text it produced is
			// replaced afterwards.
			super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			setText(value == null ? "" : dateFormat.format((Date)value));
			return this;
		}
	}

	/**
	 * One table row, describing one image file on the drive. needsPassword comes from the file's
	 * user_encrypt flag, and isAuto marks entries from the auto-restore list.
	 */
	class FileData {
		public boolean selected;
		public String name;
		public Date saveDate;
		public boolean needsPassword;
		public boolean isAuto;

		/**
		 * Rows built with this constructor start unselected and are not auto-restore images.
		 */
		public FileData(String name, Date saveDate, boolean needsPassword) {
			this(false, name, saveDate, needsPassword, false);
		}

		public FileData(String name, Date saveDate, boolean needsPassword, boolean isAuto) {
			this(false, name, saveDate, needsPassword, isAuto);
		}

		public FileData(boolean selected, String name, Date saveDate, boolean needsPassword, boolean isAuto) {
			this.selected = selected;
			this.name = name;
			this.saveDate = saveDate;
			this.needsPassword = needsPassword;
			this.isAuto = isAuto;
		}
	}

	/**
	 * Runs the USB backup command for the chosen file name and key. needsPreupdate is read again
	 * from the appliance when the action runs, not taken from the dialog's earlier check.
	 */
	public class BackupAction extends AbstractApplianceAction {
		private String fname;
		private String key;

		public BackupAction(Appliance appl, CFrame parent, String fname, String key) {
			super(Resource.getString("UsbDriveDialog.backup"), appl, parent);
			this.fname = fname;
			this.key = key;
		}

		@Override
		protected void action(Appliance appl, CFrame frame) throws Exception {
			boolean needsPreupdate = ((VclassAppliance)appl).needsUsbBackupPreupdate();
			Object resp = processRwRmi(frame, appl, Resource.getString("UsbDriveDialog.backup"),
							DAgentManagerCommand.getUsbBackupImageCommand(appl.id, fname, key, needsPreupdate));
			// A null response does nothing and an empty String is silent. A non-empty String is
			// shown as an error. Any other response counts as success and reloads the file list so
			// the new image appears.
			if(resp != null) {
				if(resp instanceof String) {
					if(((String)resp).length() != 0) {
						CDialog.error(frame, resp, Resource.getString("UsbDriveDialog.backup"));
					}
				} else {
					CDialog.info(frame, Resource.getString("UsbDriveDialog.backup.success"), Resource.getString("UsbDriveDialog.backup"));
					UsbDriveDialog.this.doRefresh();
				}
			}
		}
	}

	/**
	 * Restores the named image, passing isAuto through so the command knows which list the file
	 * came from. On success it shows a message but does not refresh the file list.
	 */
	public class RestoreAction extends AbstractApplianceAction {
		private String fname;
		private String key;
		private boolean isAuto;

		public RestoreAction(Appliance appl, CFrame parent, String fname, String key, boolean isAuto) {
			super(Resource.getString("UsbDriveDialog.restore.title"), appl, parent);
			this.fname = fname;
			this.key = key;
			this.isAuto = isAuto;
		}

		@Override
		protected void action(Appliance appl, CFrame frame) throws Exception {
			Object resp = processRwRmi(frame, appl, Resource.getString("UsbDriveDialog.restore.title"),
							DAgentManagerCommand.getUsbRestoreImageCommand(appl.id, fname, key, isAuto));
			if(resp != null) {
				if(resp instanceof String) {
					if(((String)resp).length() != 0) {
						CDialog.error(frame, resp, Resource.getString("UsbDriveDialog.restore.title"));
					}
				} else {
					CDialog.info(frame, Resource.getString("UsbDriveDialog.restore.success"),
							Resource.getString("UsbDriveDialog.restore.title"));
				}
			}
		}
	}

	/**
	 * Sends the auto-restore command for the chosen image. Its response is handled like
	 * BackupAction's, including the refresh after success.
	 */
	public class AutoRestoreAction extends AbstractApplianceAction {
		private String fname;
		private String key;

		public AutoRestoreAction(Appliance appl, CFrame parent, String fname, String key) {
			super(Resource.getString("UsbDriveDialog.autoRestore.title"), appl, parent);
			this.fname = fname;
			this.key = key;
		}

		@Override
		protected void action(Appliance appl, CFrame frame) throws Exception {
			Object resp = processRwRmi(frame, appl, Resource.getString("UsbDriveDialog.autoRestore.title"),
							DAgentManagerCommand.getUsbAutoRestoreImageCommand(appl.id, fname, key));
			if(resp != null) {
				if(resp instanceof String) {
					if(((String)resp).length() != 0) {
						CDialog.error(frame, resp, Resource.getString("UsbDriveDialog.autoRestore.title"));
					}
				} else {
					CDialog.info(frame, Resource.getString("UsbDriveDialog.autoRestore.success"),
							Resource.getString("UsbDriveDialog.autoRestore.title"));
					UsbDriveDialog.this.doRefresh();
				}
			}
		}
	}

	/**
	 * A small modal prompt with one password field. Its owner reads the result through
	 * getReturnCode and getKey once setVisible returns.
	 */
	class RestoreDialog extends CDialog {
		JPasswordField txtPassword;

		public RestoreDialog(JDialog parent, String title) {
			super(parent, title, true);

			JPanel keyPane = new JPanel(new GridBagLayout());
			txtPassword = new JPasswordField();
			// Fifteen columns matches the longest key that doBackup accepts.
			txtPassword.setColumns(15);
			keyPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
			keyPane.add(new JLabel(Resource.getString("UsbDriveDialog.key") + ":"), 
							new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
			keyPane.add(txtPassword, new GridBagConstraints(1, 0, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

			HOCPanel hocPane = new HOCPanel(this);
			// The help button is hidden, so the panel offers only the confirm and cancel choices.
			hocPane.hideHelp();

			JPanel mainPane = new JPanel();
			mainPane.setBorder(BorderFactory.createEmptyBorder(7, 7, 7, 7));
			mainPane.setLayout(new BoxLayout(mainPane, BoxLayout.Y_AXIS));
			mainPane.add(keyPane);
			mainPane.add(Box.createVerticalStrut(5));
			mainPane.add(hocPane);
			add(mainPane);
			pack();
		}

		public String getKey() {
			return new String(txtPassword.getPassword());
		}
	}
	
	/**
	 * ASCIIチェック
	 * @param name チェック対象の文字列
	 * @return null・空白のみでなく、すべての文字がASCIIならtrue
	 */
	public static boolean isAscii(String name) {
        if(name == null) return false;
        if(name.trim().equals("")) return false;

        boolean ret = true;

        // Stops at the first character above 127, so a single non-ASCII character anywhere makes
        // the result false.
        for(int i = 0; i < name.length(); i++){
           char ch = name.charAt(i);
           ret = (ch <= 127);
           if(!ret){
              break;
           }
        }
        return ret;
   }
}
