/*
 * Lists, creates, restores, auto-restores and deletes backup images on a USB drive attached to an
 * appliance, all through agent commands built by DAgentManagerCommand. doRefresh asks for the
 * drive status over XML-RPC, then for the backup list, and replaces the table model's FileData
 * array as a whole; updateButtonState then enables the buttons from the current selection, the
 * permissions and the cluster role. Each button handler collects a key or a file name in a small
 * modal dialog, checks it, and runs one of the inner action classes straight away. On success the
 * create, auto-restore and delete actions call back into doRefresh. The include-OS checkbox and
 * the file name field belong to the outer dialog and are shared with CreateDialog.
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
import com.oblato.util.CatalogReader;
import com.oblato.util.ModelInfo;
import com.oblato.util.comm.cmm.WgXmlRpcRequest;
import com.oblato.util.comm.cmm.WgXmlRpcResponse;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.CompoundBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

import org.jdom.Element;

/**
 * Modal dialog whose table always mirrors the last successful backup-list query; a failed query
 * leaves it empty.
 */
public class UsbDriveDialogNew extends CDialog
{
	private static final long serialVersionUID = 1L;

	/**
	 * The constructor casts its argument to this type, so passing any other Appliance throws a
	 * ClassCastException outside the constructor's try block.
	 */
	private VclassAppliance appl;

	private JLabel lblDriveInfo;

	private JButton btnRestore;

	private JButton btnAutoRestore;

	private JButton btnRefresh;

	private JButton btnDelete;

	private JButton btnCreate;

	private CTextField txtFilename;

	/**
	 * Shared button row at the bottom of the dialog; its OK button is hidden in jbInit.
	 */
	private HOCPanel hocPane = new HOCPanel(this);

	/**
	 * Holds the rows in model order, while the JTable shows them sorted, so every view index must
	 * go through convertRowIndexToModel before getRowData.
	 */
	private FileTableModel tblModel;

	private JTable tblFiles;

	/**
	 * Created once here and placed into each new CreateDialog, so its checked state carries over
	 * between dialogs unless doCreate resets it.
	 */
	private JCheckBox cbIncludeOS;

	/**
	 * Defines the width of table columns.
	 */
	private static final int[] COL_WIDTHS =
	{ 400, 200, 225, 125, 125 };

	/**
	 * The order of these headers must match the column numbers in FileTableModel.getValueAt and
	 * the widths in COL_WIDTHS.
	 */
	private static String[] COL_NAMES =
	{ Resource.getString("UsbDriveDialogNew.table.fileName"), Resource.getString("UsbDriveDialogNew.table.firewareVersion"), Resource.getString("UsbDriveDialogNew.table.date"), Resource.getString("UsbDriveDialogNew.table.size"),
			Resource.getString("UsbDriveDialogNew.table.includesOS"), };

	/**
	 * Parses the date string of each backup entry; the trailing Z is a quoted literal, so the zone
	 * comes only from the setTimeZone call below.
	 */
	private static final SimpleDateFormat fileDateTime = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
	static {
		// Without this the UTC timestamps would be read as local time and shown shifted by the
		// client's offset.
		fileDateTime.setTimeZone(TimeZone.getTimeZone("UTC"));
	}

	/**
	 * Builds the UI, then queries the drive at once, so the dialog opens showing either the file
	 * list or the no-drive text.
	 */
	public UsbDriveDialogNew(JFrame f, Appliance appl)
	{
		super(f, Resource.getString("UsbDriveDialog.title"), true);
		this.appl = (VclassAppliance) appl;
		try
		{
			// pack must follow jbInit so the preferred sizes of the finished components set the
			// dialog size.
			jbInit();
			pack();

			// the status of the USB drive is revealed via the refresh operation
			doRefresh();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Lays out the table with the action buttons stacked to its right, wires every listener, and
	 * leaves all buttons except Refresh disabled until doRefresh finds a drive.
	 */
	private void jbInit()
	{
		// Hides the shared panel's OK button, since every operation here runs from its own button.
		hocPane.setOkVisible(false);

		tblModel = new FileTableModel();
		tblFiles = new JTable(tblModel);
		tblFiles.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		tblFiles.setFillsViewportHeight(true);

		// Sorting relies on getColumnClass, so the date column sorts chronologically once rows
		// exist.
		tblFiles.setAutoCreateRowSorter(true);
		// Toggling the date column twice sets ascending and then descending order, so the newest
		// backups appear first.
		tblFiles.getRowSorter().toggleSortOrder(2);
		tblFiles.getRowSorter().toggleSortOrder(2);

		tblFiles.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
		for (int i = 0; i < COL_WIDTHS.length; i++)
		{
			TableColumn column = tblFiles.getColumnModel().getColumn(i);
			column.setPreferredWidth(COL_WIDTHS[i]);

		}

		// Only takes effect for columns whose getColumnClass returns Date, which is the date
		// column once the table has rows.
		tblFiles.setDefaultRenderer(Date.class, new DateRenderer());

		// Every selection change passes true, so here hasDrive only decides whether Create is
		// enabled; the permission and cluster checks still apply.
		tblFiles.getSelectionModel().addListSelectionListener((e) -> updateButtonState(true));

		JScrollPane scpTbl = new JScrollPane(tblFiles);
		scpTbl.setPreferredSize(new Dimension(625, 280));

		btnCreate = new JButton(Resource.getString("UsbDriveDialogNew.btn.create"));
		btnCreate.addActionListener((e) -> doCreate());

		btnRestore = new JButton(Resource.getString("UsbDriveDialogNew.btn.restore"));
		btnRestore.addActionListener((e) -> doRestore());

		btnAutoRestore = new JButton(Resource.getString("UsbDriveDialogNew.btn.autoRestore"));
		btnAutoRestore.addActionListener((e) -> doAutoRestore());

		btnDelete = new JButton(Resource.getString("UsbDriveDialogNew.btn.delete"));
		btnDelete.addActionListener((e) -> doDelete());

		btnRefresh = new JButton(Resource.getString("VclassApplianceDetailFrame.refresh"));
		btnRefresh.addActionListener((e) -> doRefresh());

		cbIncludeOS = new JCheckBox(Resource.getString("UsbDriveDialogNew.create.includeOS"));
		cbIncludeOS.addActionListener((e) -> doClick());
		lblDriveInfo = new JLabel(Resource.getString("UsbDriveDialogNew.noDrive"));

		JPanel filePane = new JPanel(new GridBagLayout());

		CompoundBorder filePane_border = BorderFactory.createCompoundBorder( //
				BorderFactory.createTitledBorder(Resource.getString("UsbDriveDialog.files.title")), //
				BorderFactory.createEmptyBorder(3, 3, 3, 3));

		filePane.setBorder(filePane_border);
		// The scroll pane spans grid rows 0 to 7 in column 0, so the five buttons stack beside it
		// in column 1 and the drive label sits below at row 9.
		filePane.add(scpTbl, new GridBagConstraints(0, 0, 1, 8, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 3, 8), 0, 0));
		filePane.add(btnRefresh, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
		filePane.add(btnCreate, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
		filePane.add(btnRestore, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
		filePane.add(btnAutoRestore, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		filePane.add(btnDelete, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
		filePane.add(lblDriveInfo, new GridBagConstraints(0, 9, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 3, 8), 0, 0));

		JPanel mainPane = new JPanel(new BorderLayout());
		mainPane.setBorder(BorderFactory.createEmptyBorder(7, 10, 10, 10));

		mainPane.add(filePane, BorderLayout.NORTH);
		mainPane.add(hocPane, BorderLayout.SOUTH);
		getContentPane().add(mainPane);

		// disable the restore, auto-restore and delete buttons by default
		btnRestore.setEnabled(false);
		btnAutoRestore.setEnabled(false);
		btnDelete.setEnabled(false);

		// Passing false keeps Create disabled until a refresh confirms a usable drive.
		updateButtonState(false);
	}

	/**
	 * Derives the enabled state of all four action buttons from the selection, then applies
	 * overrides in a fixed order: permission checks and then the cluster role. Because the
	 * overrides come last they always win over the selection rules. hasDrive affects only the
	 * Create button. Any exception is printed and leaves the buttons as they were at that point.
	 */
	private void updateButtonState(boolean hasDrive)
	{
		try
		{
			int[] selectedRows = tblFiles.getSelectedRows();
			// With nothing selected, no row-based action is possible.
			if (selectedRows == null || selectedRows.length == 0)
			{
				btnRestore.setEnabled(false);
				btnAutoRestore.setEnabled(false);
				btnDelete.setEnabled(false);
			}
			else
			{
				// Only a single selection can be restored or auto-restored; with several rows,
				// only delete stays available.
				if (selectedRows.length == 1)
				{
					int row = tblFiles.getSelectedRow();
					if (row >= 0)
					{
						row = tblFiles.convertRowIndexToModel(row);
						FileData data = tblModel.getRowData(row);

						// An image without the OS can be restored and deleted but is not offered
						// for auto-restore.
						if (data.included_os.equals("No"))
						{
							btnRestore.setEnabled(true);
							btnDelete.setEnabled(true);
							btnAutoRestore.setEnabled(false);
						}
						else if (Resource.getString("UsbDriveDialogNew.data.autoRestoreFile").equals(data.name))
						{
							// The row whose name equals the auto-restore file name from the
							// resources can only be deleted.
							btnRestore.setEnabled(false);
							btnAutoRestore.setEnabled(false);
							btnDelete.setEnabled(true);
						}
						else
						{
							btnRestore.setEnabled(true);
							btnAutoRestore.setEnabled(true);
							btnDelete.setEnabled(true);
						}
					}
				}
				else
				{
					// A multi-row selection allows only a batch delete.
					btnRestore.setEnabled(false);
					btnAutoRestore.setEnabled(false);
					btnDelete.setEnabled(true);

				}
			}

			// Set after the selection rules, because Create does not depend on any selected row.
			btnCreate.setEnabled(hasDrive);

			// Without permission 204 both restore buttons are turned off, whatever the selection
			// allowed.
			if (!ManagerCenter.getWsmPermissionsManager().isAllowPermission(204))
			{
				btnRestore.setEnabled(false);
				btnAutoRestore.setEnabled(false);
			}

			// Without permission 203, Create is turned off even when a drive is present.
			if (!ManagerCenter.getWsmPermissionsManager().isAllowPermission(203))
			{
				btnCreate.setEnabled(false);
			}

			// On a cluster member that is not the master, all four actions are disabled,
			// overriding everything above.
			if (appl.isClusterEnabled() && !appl.isClusterMaster())
			{
				btnCreate.setEnabled(false);
				btnRestore.setEnabled(false);
				btnAutoRestore.setEnabled(false);
				btnDelete.setEnabled(false);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Runs two agent queries in sequence: the USB status and, only when a drive is usable, the
	 * backup list on it. The results replace the label text, the button states and the whole table
	 * data. Any exception, including a date that fails to parse, falls into the catch, which shows
	 * the no-drive text, disables the actions and empties the table.
	 */
	private void doRefresh()
	{

		try
		{
			DAgentManagerCommand.XmlRpcMessage msg = null;
			RObject ro = null;
			WgXmlRpcRequest request = WgXmlRpcRequest.createStatusRequest("/system/usb/status");
			msg = DAgentManagerCommand.getXmlRpcMessageCommand(appl.id, request);

			ro = AgentCommandUtil.sendCommand(appl, msg);
			WgXmlRpcResponse response = (WgXmlRpcResponse) ro.getData();

			// The drive counts as usable only when the disk is found, it has a partition and it is
			// mounted; each later flag is read only if the earlier ones were true.
			boolean hasDrive = response.getBoolean("/system/usb/status/find_disk");
			if (hasDrive) hasDrive = response.getBoolean("/system/usb/status/find_partition");
			if (hasDrive) hasDrive = response.getBoolean("/system/usb/status/mount_ok");

			ArrayList<FileData> fileData = new ArrayList<FileData>();
			String infoStr = "";
			if (hasDrive)
			{
				int availableStorage = response.getInt("/system/usb/status/avail_size"); // kilobytes

				infoStr = getInfoStr(availableStorage);

				request = WgXmlRpcRequest.createStatusRequest("/system/backup_list");
				// The usb parameter set to 1 makes the backup list query ask for the images on the
				// USB drive.
				request.addParam("usb", Integer.valueOf(1));
				msg = DAgentManagerCommand.getXmlRpcMessageCommand(appl.id, request);

				ro = AgentCommandUtil.sendCommand(appl, msg);
				response = (WgXmlRpcResponse) ro.getData();

				// Each backup element becomes one table row; an empty list gives an empty table.
				List<Element> flashList = response.getList("/system/backup_list/backups/backup");

				for (Element element : flashList)
				{
					String fname = VclassAppliance.getString(element, "name");
					String version = VclassAppliance.getString(element, "version");
					String date = VclassAppliance.getString(element, "date");
					String size = VclassAppliance.getString(element, "size");
					String included_os = VclassAppliance.getString(element, "include_sysa");
					// A date in any other form makes parse throw, which abandons the whole refresh
					// and clears the table.
					fileData.add(new FileData(fname, version, fileDateTime.parse(date), size, included_os));
				}
			}
			else
			{
				infoStr = Resource.getString("UsbDriveDialogNew.noDrive");
			}

			// The label always starts with the available-storage caption, followed by a size or
			// the no-drive text.
			lblDriveInfo.setText(Resource.getString("UsbDriveDialogNew.data.availableStorage") + ": " + infoStr);

			// Called before the new data is set, so the buttons are first computed against the
			// previous selection.
			updateButtonState(hasDrive);

			tblModel.setData(fileData.toArray(new FileData[0]));
			tblModel.fireTableDataChanged();
		}
		catch (Exception e)
		{
			// Failure path: the state matches a missing drive, so no action can run against stale
			// rows.
			EZLogger.printStackTrace(e);
			lblDriveInfo.setText(Resource.getString("UsbDriveDialogNew.noDrive"));
			updateButtonState(false);

			tblModel.setData(new FileData[0]);
			tblModel.fireTableDataChanged();
		}
	}

	/**
	 * Turns a size in kilobytes into a display string, dividing by powers of 1024 and keeping at
	 * most two decimals. For example, 2097152 is at least 1048576 and becomes 2 with the GB
	 * format, 1536 becomes 1.5 with the MB format, and 512 stays as 512 with the KB format. The
	 * table's size column reuses this for each backup's size.
	 */
	private String getInfoStr(int availableStorage)
	{
		int kiloByptes_int = 1024;
		DecimalFormat df = new DecimalFormat();
		df.setMaximumFractionDigits(2);

		String infoStr = null;

		if (availableStorage >= (kiloByptes_int * kiloByptes_int))
		{
			float storageNumber = (float) availableStorage / (float) (kiloByptes_int * kiloByptes_int);
			infoStr = MessageFormat.format(Resource.getString("UsbDriveDialogNew.data.sizeGbFmt"), df.format(storageNumber));
		}
		else if (availableStorage >= kiloByptes_int)
		{
			float storageNumber = (float) availableStorage / (float) kiloByptes_int;
			infoStr = MessageFormat.format(Resource.getString("UsbDriveDialogNew.data.sizeMbFmt"), df.format(storageNumber));
		}
		else
		{
			infoStr = MessageFormat.format(Resource.getString("UsbDriveDialogNew.data.sizeKbFmt"), availableStorage);
		}

		return infoStr;
	}

	/**
	 * Restores the single selected image after asking for its key and confirming. For an image
	 * without the OS it restores only when the image's version and build equal the appliance's
	 * running version and build. Cancelling the key dialog, a key outside 8 to 32 characters, a
	 * declined confirmation or a version mismatch ends without running the action.
	 */
	private void doRestore()
	{
		boolean enableRestore = false;
		boolean includedOS = false;
		int row = tblFiles.getSelectedRow();
		if (row != -1 && row < tblModel.getRowCount())
		{
			if (row >= 0)
			{
				row = tblFiles.convertRowIndexToModel(row);
				FileData data = tblModel.getRowData(row);

				// Only the exact text Yes marks an image as containing the OS; any other value
				// takes the same-version path.
				if (data.included_os.equals("Yes")) includedOS = true;

				// A null key means the dialog was cancelled; an empty string means OK was pressed
				// with no input.
				String key = getRestoreKey(Resource.getString("UsbDriveDialog.restore.title"));
				// the key dialog was cancelled
				if (key == null) return;

				// Keys shorter than 8 characters go to the too-short error in the outer else; the
				// length check that follows rejects anything over 32.
				if (!key.isEmpty() && key.length() >= 8)
				{
					if (key.length() > 32)
					{
						JOptionPane.showMessageDialog(this, Resource.getString("UsbDriveDialogNew.backup.err.keyBig"), Resource.getString("UsbDriveDialog.backup"), JOptionPane.ERROR_MESSAGE);
						return;
					}
					// The two confirmations differ only in their warning text; answering anything
					// but Yes aborts.
					if (includedOS)
					{
						if (JOptionPane.showConfirmDialog(this, Resource.getString("UsbDriveDialog.restore.warning"), Resource.getString("UsbDriveDialog.restore.title"), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
							return;
					}
					else
					{
						if (JOptionPane.showConfirmDialog(this, Resource.getString("UsbDriveDialogNew.restore.withoutOS.warning"), Resource.getString("UsbDriveDialog.restore.title"), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
							return;
					}
					if (!includedOS)
					{
						// an image without the OS can only be restored onto the same version and build
						try
						{
							// Version strings carry the build after .B, so for example 3.1.B42
							// splits into version 3.1 and build 42.
							String sys_version_build_num = appl.rt_version;
							String sys_version = sys_version_build_num;
							String sys_buildNum = "";
							// A .B only counts when it appears after the first character;
							// otherwise the whole string is the version and the build is empty.
							int i = sys_version_build_num.indexOf(".B");
							if (i > 0)
							{
								sys_version = sys_version_build_num.substring(0, i);
								sys_buildNum = sys_version_build_num.substring(i + 2);
							}

							String image_version_build_num = data.version;
							String image_version = image_version_build_num;
							String image_buildNum = "";
							int j = image_version_build_num.indexOf(".B");
							if (j > 0)
							{
								image_version = image_version_build_num.substring(0, j);
								image_buildNum = image_version_build_num.substring(j + 2);
							}

							// Both parts must match: the versions must compare as equal by
							// CatalogReader and the build texts must be identical, so 3.1.B42
							// against 3.1.B43 is refused.
							enableRestore = (CatalogReader.compareVersion(image_version, sys_version) == 0) && (image_buildNum.equals(sys_buildNum));
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}

						// If the comparison threw, enableRestore is still false and the user sees
						// the version-mismatch error.
						if (!enableRestore)
						{
							CDialog.error(this, Resource.getString("UsbDriveDialogNew.restore.different.warning"));

							return;
						}
						else
						{
							// Builds the action and runs it right away with a synthetic event,
							// instead of attaching it to a button.
							new RestoreAction(appl, (CFrame) getOwner(), data.name, key, includedOS).actionPerformed(
									new ActionEvent(btnCreate, ActionEvent.ACTION_PERFORMED, Resource.getString("UsbDriveDialog.backup")));
						}
					}
					else
					{
						new RestoreAction(appl, (CFrame) getOwner(), data.name, key, includedOS).actionPerformed(
								new ActionEvent(btnCreate, ActionEvent.ACTION_PERFORMED, Resource.getString("UsbDriveDialog.backup")));
					}
				}
				else
				{
					JOptionPane.showMessageDialog(this, Resource.getString("UsbDriveDialog.backup.err.keySmall"), Resource.getString("UsbDriveDialog.backup"), JOptionPane.ERROR_MESSAGE);
					return;
				}
				return;
			}
			else
			{
				EZLogger.println("No rows are selected for USB restore operation!");
				return;
			}
		}
	}

	/**
	 * Auto-restore follows the same key rules as restore, 8 to 32 characters, but has no version
	 * check or confirmation prompt. Any exception is logged and the dialog stays open.
	 */
	private void doAutoRestore()
	{
		try
		{
			int row = tblFiles.getSelectedRow();
			// Returns silently when nothing is selected or the index is outside the model.
			if (row == -1 || row >= tblModel.getRowCount()) return;
			if (row < 0)
			{
				EZLogger.println("No rows are selected for USB auto-restore operation!");
				return;
			}
			row = tblFiles.convertRowIndexToModel(row);
			FileData data = tblModel.getRowData(row);

			String key = getRestoreKey(Resource.getString("UsbDriveDialogNew.autoRestore.title"));
			// the key dialog was cancelled
			if (key == null) return;

			// The isEmpty test is already covered by the length test; both lead to the too-short
			// error.
			if (key.isEmpty() || key.length() < 8)
			{
				JOptionPane.showMessageDialog(this, Resource.getString("UsbDriveDialog.backup.err.keySmall"), Resource.getString("UsbDriveDialog.backup"), JOptionPane.ERROR_MESSAGE);
				return;
			}
			if (key.length() > 32)
			{
				JOptionPane.showMessageDialog(this, Resource.getString("UsbDriveDialogNew.backup.err.keyBig"), Resource.getString("UsbDriveDialog.backup"), JOptionPane.ERROR_MESSAGE);
				return;
			}

			// Runs the auto-restore action at once; on success that action refreshes this dialog.
			new AutoRestoreAction(appl, (CFrame) getOwner(), data.name, key).actionPerformed(new ActionEvent(btnCreate, ActionEvent.ACTION_PERFORMED, Resource.getString("UsbDriveDialog.backup")));
		}
		catch (Exception e)
		{
			EZLogger.printStackTrace(e);
		}
	}

	/**
	 * Deletes every selected image in one command after a single Yes/No confirmation. Names are
	 * collected in view order from the sorted table.
	 */
	private void doDelete()
	{
		try
		{
			int[] selectedRows = tblFiles.getSelectedRows();
			if (selectedRows.length == 0) return;

			if (JOptionPane.showConfirmDialog(this, Resource.getString("UsbDriveDialogNew.delete.warning"), Resource.getString("UsbDriveDialogNew.delete.title"), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) return;

			ArrayList<String> imageNameList = new ArrayList<String>();
			for (int row : selectedRows)
			{
				// Each view index must be mapped to the model, since sorting changes the row
				// order.
				row = tblFiles.convertRowIndexToModel(row);
				FileData data = tblModel.getRowData(row);

				imageNameList.add(data.name);
			}

			new DeleteAction(appl, (CFrame) getOwner(), imageNameList).actionPerformed(new ActionEvent(btnCreate, ActionEvent.ACTION_PERFORMED, Resource.getString("UsbDriveDialog.backup")));
		}
		catch (Exception e)
		{
			EZLogger.printStackTrace(e);
		}
	}

	/**
	 * Collects a file name, a key and the include-OS choice from CreateDialog, checks them in
	 * order, and runs the create action. The checks are: name not empty, name at most 123
	 * characters, key 8 to 32 characters, confirmation equal to the key, and key all ASCII. The
	 * first check that fails shows its error and stops.
	 */
	private void doCreate()
	{

		try
		{
			// The checkbox is shared with every CreateDialog, so it is cleared first; this way
			// each new backup starts with the OS not included.
			cbIncludeOS.setSelected(false);

			String title = Resource.getString("UsbDriveDialogNew.create.title");
			String strName;
			CreateDialog d = new CreateDialog(this, title);
			d.snapToCenter(this);
			d.setVisible(true);
			// A return code other than 0 is treated as cancelled.
			if (d.getReturnCode() != 0) return;

			strName = d.getName();
			if (strName.isEmpty())
			{
				JOptionPane.showMessageDialog(this, Resource.getString("UsbDriveDialog.backup.err.empty.filename"), Resource.getString("UsbDriveDialog.backup"), JOptionPane.ERROR_MESSAGE);
				return;
			}

			// The 123-character limit applies to the name before the extension is appended.
			if (strName.length() > 123)
			{
				JOptionPane.showMessageDialog(this, Resource.getString("UsbDriveDialog.backup.err.maxLength.filename"), Resource.getString("UsbDriveDialog.backup"), JOptionPane.ERROR_MESSAGE);
				return;
			}

			String key = d.getKey();

			if (key.isEmpty() || key.length() < 8)
			{
				JOptionPane.showMessageDialog(this, Resource.getString("UsbDriveDialog.backup.err.keySmall"), Resource.getString("UsbDriveDialog.backup"), JOptionPane.ERROR_MESSAGE);
				return;
			}

			if (key.length() > 32)
			{
				JOptionPane.showMessageDialog(this, Resource.getString("UsbDriveDialogNew.backup.err.keyBig"), Resource.getString("UsbDriveDialog.backup"), JOptionPane.ERROR_MESSAGE);
				return;
			}

			// Compared after the length checks, so a mismatch is reported only for a key of valid
			// length.
			if (!key.equals(d.getConfirmKey()))
			{
				JOptionPane.showMessageDialog(this, Resource.getString("UsbDriveDialog.backup.err.keyMatch"), Resource.getString("UsbDriveDialog.backup"), JOptionPane.ERROR_MESSAGE);
				return;
			}
			// isAscii rejects any character above 0x7F; for example, a key containing é fails here
			// even though its length is valid.
			if (!isAscii(key))
			{
				JOptionPane.showMessageDialog(this, Resource.getString("UsbDriveDialog.backup.err.keyChars"), Resource.getString("UsbDriveDialog.backup"), JOptionPane.ERROR_MESSAGE);
				return;
			}

			// For models flagged by ModelInfo.isRichlandFirebox, an extra confirmation must be
			// accepted before the backup starts.
			if (ModelInfo.isRichlandFirebox(appl.rt_model))
			{
				if (JOptionPane.showConfirmDialog(this, Resource.getString("UsbDriveDialog.backup.warning"), Resource.getString("UsbDriveDialog.backup"), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) return;
			}

			// The resource extension is appended here and also shown next to the name field in
			// CreateDialog, so users type only the base name.
			String filename = strName + Resource.getString("UsbDriveDialogNew.create.fileExt");

			new CreateAction(appl, (CFrame) getOwner(), filename, key, cbIncludeOS.isSelected()).actionPerformed(
					new ActionEvent(btnCreate, ActionEvent.ACTION_PERFORMED, Resource.getString("UsbDriveDialog.backup")));
		}
		catch (Exception e)
		{
			EZLogger.printStackTrace(e);
		}
	}

	private void doClick()
	{
		if (cbIncludeOS.isSelected())
			cbIncludeOS.setSelected(true);
		else
			cbIncludeOS.setSelected(false);
	}

	/**
	 * Shows the key dialog modally and returns the typed key, or null when the return code is not
	 * 0. Callers treat null as cancel, so they must check it before the length rules.
	 */
	private String getRestoreKey(String title)
	{
		RestoreDialog d = new RestoreDialog(this, title);
		d.snapToCenter(this);
		d.setVisible(true);
		if (d.getReturnCode() == 0) return d.getKey();

		return null;
	}

	/**
	 * Table model over a FileData array that setData replaces as a whole; callers must call
	 * fireTableDataChanged afterwards so the JTable and its sorter see the change.
	 */
	class FileTableModel extends AbstractTableModel
	{
		private FileData[] data = new FileData[0];

		public int getColumnCount()
		{
			return COL_NAMES.length;
		}

		public int getRowCount()
		{
			return data.length;
		}

		public String getColumnName(int col)
		{
			return COL_NAMES[col];
		}

		/**
		 * Column numbers follow COL_NAMES; a number outside 0 to 4 returns an empty string.
		 */
		public Object getValueAt(int row, int col)
		{
			Object retObj = "";
			switch (col)
			{
				case 0:
					return data[row].name;
				case 1:
					return data[row].version;
				case 2:
					return data[row].saveDate;
				case 3:
					// The size text is parsed as an integer for formatting, so a size that is not
					// numeric throws NumberFormatException while the cell is rendered.
					return UsbDriveDialogNew.this.getInfoStr(Integer.parseInt(data[row].size));
				case 4:
					return data[row].included_os;

			}
			return retObj;
		}

		/**
		 * Takes each column's class from the first row, so the date column reports Date, which
		 * picks DateRenderer and date sorting; an empty table reports Object.
		 */
		public Class getColumnClass(int c)
		{
			if (getRowCount() > 0) return getValueAt(0, c).getClass();
			return Object.class;
		}

		public void setData(FileData[] data)
		{
			this.data = data;
		}

		public FileData getRowData(int row)
		{
			return data[row];
		}
	}

	/**
	 * Shows backup dates in the client's default locale and time zone, with a short date and a
	 * medium time; a null value gives an empty cell.
	 */
	class DateRenderer extends DefaultTableCellRenderer
	{
		DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM);

		public DateRenderer()
		{}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
		{

			super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

			// The base call sets colours and focus; the text is then replaced, because the default
			// renderer would print the Date with toString.
			setText(value == null ? "" : dateFormat.format((Date) value));
			return this;
		}
	}

	/**
	 * One backup entry, holding the values from the backup list response as returned, except for
	 * the parsed date.
	 */
	class FileData
	{
		public String name;

		public String version;

		public Date saveDate;

		public String size;

		/**
		 * Compared with the exact texts Yes and No by the button logic and by doRestore.
		 */
		public String included_os;

		public FileData(String name, String version, Date saveDate, String size, String included_os)
		{
			this.name = name;
			this.version = version;
			this.saveDate = saveDate;
			this.size = size;
			this.included_os = included_os;
		}
	}

	/**
	 * Runs the USB create-image command with the file name, the key and whether to include the OS.
	 */
	public class CreateAction extends AbstractApplianceAction
	{
		private String fname;

		private String key;

		private boolean included_os;

		public CreateAction(Appliance appl, CFrame parent, String fname, String key, boolean included_os)
		{
			super(Resource.getString("UsbDriveDialogNew.create.title"), appl, parent);
			this.fname = fname;
			this.key = key;
			this.included_os = included_os;
		}

		@Override
		protected void action(Appliance appl, CFrame frame) throws Exception
		{
			// The response decides the outcome: null does nothing, a non-empty String is shown as
			// an error, an empty String is ignored, and any other object counts as success and
			// triggers a refresh.
			Object resp = processRwRmi(frame, appl, Resource.getString("UsbDriveDialogNew.create.title"), DAgentManagerCommand.getUsbCreateImageCommand(appl.id, fname, key, included_os));
			if (resp != null)
			{
				if (resp instanceof String)
				{
					if (((String) resp).length() != 0) CDialog.error(frame, resp, Resource.getString("UsbDriveDialogNew.create.title"));
				}
				else
				{
					CDialog.info(frame, Resource.getString("UsbDriveDialog.backup.success"), Resource.getString("UsbDriveDialogNew.create.title"));
					UsbDriveDialogNew.this.doRefresh();
				}
			}
		}
	}

	/**
	 * Runs the USB restore-image command. Its success message depends on whether the OS was
	 * included, and unlike the other actions it does not refresh the table afterwards.
	 */
	public class RestoreAction extends AbstractApplianceAction
	{
		private String fname;

		private String key;

		private boolean includedOS;

		public RestoreAction(Appliance appl, CFrame parent, String fname, String key, boolean includedOS)
		{
			super(Resource.getString("UsbDriveDialog.restore.title"), appl, parent);
			this.fname = fname;
			this.key = key;
			this.includedOS = includedOS;
		}

		@Override
		protected void action(Appliance appl, CFrame frame) throws Exception
		{
			Object resp = processRwRmi(frame, appl, Resource.getString("UsbDriveDialog.restore.title"),
					DAgentManagerCommand.getUsbNewRestoreImageCommand(appl.id, fname, key, includedOS));

			if (resp != null)
			{
				if (resp instanceof String)
				{
					if (((String) resp).length() != 0) CDialog.error(frame, resp, Resource.getString("UsbDriveDialog.restore.title"));
				}
				else
				{
					// A restore without the OS gets its own success text.
					if (includedOS)
						CDialog.info(frame, Resource.getString("UsbDriveDialog.restore.success"), Resource.getString("UsbDriveDialog.restore.title"));
					else
						CDialog.info(frame, Resource.getString("UsbDriveDialogNew.restore.success.withoutOS"), Resource.getString("UsbDriveDialog.restore.title"));
				}
			}
		}
	}

	/**
	 * Runs the USB auto-restore command for one image; on success it reports and refreshes the
	 * table.
	 */
	public class AutoRestoreAction extends AbstractApplianceAction
	{
		private String fname;

		private String key;

		public AutoRestoreAction(Appliance appl, CFrame parent, String fname, String key)
		{
			super(Resource.getString("UsbDriveDialogNew.autoRestore.title"), appl, parent);
			this.fname = fname;
			this.key = key;
		}

		@Override
		protected void action(Appliance appl, CFrame frame) throws Exception
		{
			Object resp = processRwRmi(frame, appl, Resource.getString("UsbDriveDialogNew.autoRestore.title"),
					DAgentManagerCommand.getUsbAutoRestoreImageCommand(appl.id, fname, key));
			if (resp != null)
			{
				if (resp instanceof String)
				{
					if (((String) resp).length() != 0) CDialog.error(frame, resp, Resource.getString("UsbDriveDialogNew.autoRestore.title"));
				}
				else
				{
					CDialog.info(frame, Resource.getString("UsbDriveDialogNew.autoRestore.success"), Resource.getString("UsbDriveDialogNew.autoRestore.title"));
					UsbDriveDialogNew.this.doRefresh();
				}
			}
		}
	}

	/**
	 * Sends all selected image names in one delete command, then refreshes on success so the
	 * deleted rows disappear.
	 */
	public class DeleteAction extends AbstractApplianceAction
	{
		private ArrayList<String> imageNameList;

		public DeleteAction(Appliance appl, CFrame parent, ArrayList<String> imageNameList)
		{
			super(Resource.getString("UsbDriveDialogNew.delete.title"), appl, parent);
			this.imageNameList = imageNameList;
		}

		@Override
		protected void action(Appliance appl, CFrame frame) throws Exception
		{
			Object resp = processRwRmi(frame, appl, Resource.getString("UsbDriveDialogNew.delete.title"), DAgentManagerCommand.getUsbDeleteImageCommand(appl.id, imageNameList));
			if (resp != null)
			{
				if (resp instanceof String)
				{
					if (((String) resp).length() != 0) CDialog.error(frame, resp, Resource.getString("UsbDriveDialogNew.delete.title"));
				}
				else
				{
					CDialog.info(frame, Resource.getString("UsbDriveDialogNew.delete.success"), Resource.getString("UsbDriveDialogNew.delete.title"));
					UsbDriveDialogNew.this.doRefresh();
				}
			}
		}
	}

	/**
	 * Modal prompt with a single masked key field; the caller reads the key after the dialog
	 * closes, using the return code to tell OK from cancel.
	 */
	class RestoreDialog extends CDialog
	{
		JPasswordField txtPassword = new JPasswordField(40);

		public RestoreDialog(JDialog parent, String title)
		{
			super(parent, title, true);

			JPanel pnlTop = new JPanel(new FlowLayout(FlowLayout.LEFT));
			pnlTop.add(new JLabel(Resource.getString("UsbDriveDialogNew.restore.key")));

			JPanel pnlCenter = new JPanel(new FlowLayout(FlowLayout.LEFT));
			pnlCenter.add(new JLabel(Resource.getString("UsbDriveDialog.key") + ":"));
			pnlCenter.add(txtPassword);

			HOCPanel hocPane = new HOCPanel(this);
			hocPane.hideHelp();

			JPanel mainPane = new JPanel(new BorderLayout());
			mainPane.setBorder(BorderFactory.createEmptyBorder(7, 7, 7, 7));
			mainPane.add(pnlTop, BorderLayout.NORTH);
			mainPane.add(pnlCenter, BorderLayout.CENTER);
			mainPane.add(hocPane, BorderLayout.SOUTH);

			add(mainPane);
			pack();
		}

		/**
		 * Builds a new String from the password chars on each call; an empty field gives an empty
		 * string, not null.
		 */
		public String getKey()
		{
			return new String(txtPassword.getPassword());
		}
	}

	/**
	 * Modal form for a new backup. It reassigns the outer txtFilename and places the shared
	 * cbIncludeOS checkbox, so doCreate reads the name and the OS choice through those outer
	 * fields after the dialog closes.
	 */
	class CreateDialog extends CDialog
	{
		JPasswordField txtKey = new JPasswordField(40);

		JPasswordField txtConfirmKey = new JPasswordField(40);

		public CreateDialog(JDialog parent, String title)
		{
			super(parent, title, true);

			// characters not allowed in the file name: / \ ? % * : | " < >
			txtFilename = new CTextField("/\\?%*:|\"<>", false, 255);
			// Pre-fills the name as system name, model, the word backup, the current local time
			// and the running version, joined by hyphens.
			String filename = createDefaultImageName(appl.rt_model, appl.rt_version, appl.rt_name);
			txtFilename.setText(filename);

			JPanel pnlTop = new JPanel(new FlowLayout(FlowLayout.LEFT));
			pnlTop.add(new JLabel(Resource.getString("UsbDriveDialogNew.create.Filenamekey")));

			JPanel pnlName = new JPanel(new FlowLayout(FlowLayout.RIGHT));
			pnlName.add(new JLabel(Resource.getString("UsbDriveDialog.filename") + ":"));
			pnlName.add(txtFilename);
			pnlName.add(new JLabel(Resource.getString("UsbDriveDialogNew.create.fileExt")));

			JPanel pnlKey = new JPanel(new FlowLayout(FlowLayout.RIGHT));
			pnlKey.add(new JLabel(Resource.getString("UsbDriveDialog.key") + ":"));
			pnlKey.add(txtKey);

			JPanel pnlComfirmKey = new JPanel(new FlowLayout(FlowLayout.RIGHT));
			pnlComfirmKey.add(new JLabel(Resource.getString("UsbDriveDialog.confirmKey") + ":"));
			pnlComfirmKey.add(txtConfirmKey);

			JPanel pnlCenter = new JPanel(new BorderLayout());
			pnlCenter.add(pnlName, BorderLayout.NORTH);
			pnlCenter.add(pnlKey, BorderLayout.CENTER);
			pnlCenter.add(pnlComfirmKey, BorderLayout.SOUTH);

			JPanel pnlCheck = new JPanel(new FlowLayout(FlowLayout.LEFT));
			// Adding the shared checkbox to this panel takes it out of any earlier CreateDialog,
			// since a Swing component has only one parent.
			pnlCheck.add(cbIncludeOS);

			JPanel pnlComb = new JPanel(new BorderLayout());
			pnlComb.add(pnlCenter, BorderLayout.NORTH);
			pnlComb.add(pnlCheck, BorderLayout.SOUTH);

			HOCPanel hocPane = new HOCPanel(this);
			hocPane.hideHelp();

			JPanel mainPane = new JPanel(new BorderLayout());
			mainPane.setBorder(BorderFactory.createEmptyBorder(7, 7, 7, 7));
			mainPane.add(pnlTop, BorderLayout.NORTH);
			mainPane.add(pnlComb, BorderLayout.CENTER);
			mainPane.add(hocPane, BorderLayout.SOUTH);

			add(mainPane);
			pack();
		}

		public String getKey()
		{
			return new String(txtKey.getPassword());
		}

		public String getConfirmKey()
		{
			return new String(txtConfirmKey.getPassword());
		}

		public String getName()
		{
			return txtFilename.getText();
		}

		/**
		 * Pattern yyyy-MM-dd-hh-mm-ss uses the 12-hour hh field with no AM/PM marker, so the time
		 * in the name reads the same for morning and evening.
		 */
		public String createDefaultImageName(String model, String version, String systemName)
		{
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-hh-mm-ss", Locale.US);
			return systemName + "-" + model + "-backup-" + dateFormat.format(new Date()) //
					+ "-" + version;
		}
	}

	/**
	 * Returns true only when the string is not null, not blank after trimming, and every character
	 * is at most 0x7F. Leading or trailing spaces still pass, because the trim is used only for
	 * the blank test.
	 */
	public static boolean isAscii(String name)
	{
		if (name == null || name.trim().equals("")) return false;
		boolean valid = true;
		for (int i = 0; i < name.length(); i++)
		{
			char ch = name.charAt(i);
			// Stops at the first character above 0x7F, so valid is false exactly when such a
			// character exists.
			valid = ch <= (char) 0x7F;
			if (!valid)
			{
				break;
			}
		}
		return valid;
	}

}
