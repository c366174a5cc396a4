/*
 * Shows a sortable table of live connections, with a right-click menu and an optional per-host
 * detail dialog. The panel owns one ConnectionTableModel and one ConnectionTable.
 * setConnectionData copies the incoming vector into the model, re-sorts it and refreshes the
 * table. It also restores the selected row, which the selection listener tracks. ConnCellRenderer
 * draws cells for both the main table and ConnectionDetailDialog through the
 * ConnectionTableSupporter interface, and ByteString and RateString supply numeric sort keys with
 * readable text.
 */
package com.oblato.cpm_vclass.client.appliance.hostWatch;

import com.welnofen.cpm.client.common.CIPString;
import com.welnofen.cpm.client.common.CSortableJTable;
import com.welnofen.cpm.client.common.CUtil;
import com.welnofen.cpm.util.EZLogger;
import com.oblato.cpm_vclass.client.appliance.VclassAppliance;
import com.oblato.cpm_vclass.client.appliance.action.BlockIpAction;
import com.oblato.cpm_vclass.client.appliance.action.Resource;
import com.oblato.cpm_vclass.client.appliance.action.TerminateConnectionAction;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URI;
import java.text.Collator;
import java.text.NumberFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * The panel's state is the model, the table, the tracked selection and the two detachable
 * Bytes/Rate columns, all used on the Swing event thread.
 */
public class ConnectionTablePanel extends JPanel {
	private ConnectionTableModel connModel;
	private ConnectionTable connTable;
	private HostWatchFrame hostWatchFrame;
	/**
	 * -1 means no row is selected. The value is a view position, not a connection, so after a
	 * refresh it re-selects whatever connection now sits at that index.
	 */
	private int selectedRow = -1; // used for saving state during updates
	/**
	 * While true, the selection listener ignores events, so selection changes caused by rebuilding
	 * the table do not overwrite selectedRow.
	 */
	private boolean isUpdating = false; // used for saving state during updates
	private boolean showBytes = true; // show Bytes/Rate columns

	/**
	 * Captured in the constructor while still attached, so setShowBytes can remove these columns
	 * and later add the same objects back.
	 */
	private TableColumn columnBytes; // used to save/restore column
	private TableColumn columnRate; // used to save/restore column

	// constants for the interface index
	private static final int INF_PPTP = 122;
	/**
	 * Special interface indexes that getInterfaceName(int) turns into fixed labels or blanks
	 * instead of looking them up in the frame.
	 */
	private static final int INF_PROXY = 123;
	private static final int INF_TUNNEL = 125;
	private static final int INF_HOST = 126;
	private static final int INF_ANY = 255;

	public ConnectionTablePanel(HostWatchFrame hostWatchFrame, int sortedColIndex) {
		this.hostWatchFrame = hostWatchFrame;
		connModel = new ConnectionTableModel();
		connTable = new ConnectionTable(connModel, sortedColIndex);

		// Looked up by their localized header text, which must match the entries in the model's
		// COL_NAMES.
		columnBytes = connTable.getColumn(Resource.getString("ConnectionTablePanel.col.bytes"));
		columnRate = connTable.getColumn(Resource.getString("ConnectionTablePanel.col.byterate"));

		JScrollPane tableScrollPane = new JScrollPane(connTable);
		tableScrollPane.getViewport().setBackground(HostWatchFrame.BG_COLOR);

		connTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		ListSelectionModel rowSM = connTable.getSelectionModel();
		rowSM.addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				// Only the final event of a drag or keyboard adjustment is recorded.
				if (e.getValueIsAdjusting())
					return;
				if (!isUpdating) {
					ListSelectionModel lsm = (ListSelectionModel) e.getSource();
					if (lsm.isSelectionEmpty()) {
						selectedRow = -1;
					} else {
						// With SINGLE_SELECTION set just above, the minimum index is the one
						// selected row.
						selectedRow = lsm.getMinSelectionIndex();
					}
				}
			}
		});
		connTable.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {

				// Get the point where the mouse was clicked.
				Point origin = e.getPoint();

				// See if they clicked a cell (and not just the headers or out
				// in the void).
				int row = connTable.rowAtPoint(origin);
				int col = connTable.columnAtPoint(origin);
				// Only a right-click on a real cell opens the menu. rowAtPoint and columnAtPoint
				// return -1 on empty space below the rows.
				if (col > -1 && row > -1 &&
						// Display the popup menu, if they clicked the right mouse button.
						(e.getModifiers() & InputEvent.BUTTON3_MASK) != 0) {
					// Because sort() reorders the model's vector in place, the view row is also
					// the index into the model's list.
					ConnectionInfo cInfo = connModel.getConnectionAt(row);
					connTable.clearSelection();
					// Selects the clicked row first, so the menu visibly applies to that
					// connection.
					connTable.addRowSelectionInterval(row, row);
					JPopupMenu pMenu = new JPopupMenu();
					// Offers two block actions, one for each end of the connection (source, then
					// destination).
					pMenu.add(new BlockIpAction(hostWatchFrame, hostWatchFrame.getAppl(), cInfo.srcIp, cInfo.srcName));
					pMenu.add(new BlockIpAction(hostWatchFrame, hostWatchFrame.getAppl(), cInfo.dstIp, cInfo.dstName));
					pMenu.addSeparator();
					// The terminate entry is added only when the appliance reports that it
					// supports it. The other entries always appear.
					if (((VclassAppliance) hostWatchFrame.getAppl()).supportsTerminateConnection()) {
						pMenu.add(new TerminateConnectionAction(hostWatchFrame, hostWatchFrame.getAppl(), cInfo));
					}
					pMenu.add(new VisitSiteAction(cInfo));
					// Move popup menu to correct location
					Point p = e.getComponent().getLocationOnScreen();
					CUtil.setLocation(pMenu, p.x + e.getX(), p.y + e.getY());
					pMenu.show(e.getComponent(), e.getX(), e.getY()); // Display the popup menu.
				}
			}

		});

		setLayout(new BorderLayout());
		add(tableScrollPane, BorderLayout.CENTER);
	}

	public void setConnectionData(Vector newConnections) {
		// Sets the flag before the model is replaced and the structure-changed event fires,
		// because that event clears the selection and would otherwise reset selectedRow.
		isUpdating = true;
		connModel.setConnectionData(newConnections);
		connTable.sortAllRowsBy();
		connModel.fireTableStructureChanged();
		isUpdating = false;
		// Restores the old selection only if that index still exists. For example, a saved row 12
		// is dropped when the new data has only 10 rows.
		if (selectedRow >= 0 && selectedRow < connModel.getRowCount()) {
			connTable.getSelectionModel().setSelectionInterval(selectedRow, selectedRow);
		}
	}

	// show/hide the bytes columns
	public void setShowBytes(boolean showBytes) {
		this.showBytes = showBytes;
		if (showBytes) {
			// 7 and 9 are visible column counts: 9 columns with Bytes and Rate (10 model columns
			// minus the hidden id), and 7 without them. These checks make repeated calls with the
			// same flag do nothing.
			if (connTable.getColumnModel().getColumnCount() == 7) {

				// save detail col
				TableColumn detailCol = connTable.getColumn(Resource.getString("ConnectionTablePanel.col.det"));
				// move the detail col behind the re-added bytes/rate columns
				connTable.getColumnModel().removeColumn(detailCol);
				connTable.getColumnModel().addColumn(columnBytes);
				connTable.getColumnModel().addColumn(columnRate);
				connTable.getColumnModel().addColumn(detailCol);
			}
		} else {
			if (connTable.getColumnModel().getColumnCount() == 9) {
				connTable.getColumnModel().removeColumn(columnBytes);
				connTable.getColumnModel().removeColumn(columnRate);
			}
		}
	}

	public void showConnectionDetailDialog(String ipAddr, String name, Vector conns, JFrame parent) {
		// The dialog takes a snapshot of conns when it is built, so it does not change when later
		// updates arrive.
		new ConnectionDetailDialog(ipAddr, name, conns, parent).setVisible(true);

	}

	// called when we receive a ip/name update from the appliance
	public void ipNameUpdated(String ip, String name) {
		// The arguments are not used. Firing a data change makes every cell re-read through
		// getValueAt, which reads the names live from each ConnectionInfo.
		connModel.fireTableDataChanged();
	}

	public int getSortColumn() {
		return connTable.getSortColIndex();
	}

	// local interface for supplying common ConnectionTable functionality
	interface ConnectionTableSupporter {
		/**
		 * @return ConnectionInfo
		 */
		public ConnectionInfo getConnectionAt(int row);

		/**
		 * Lets one renderer class serve both the main model and the detail dialog. Each
		 * implementation maps a row to its connection and sets tooltips.
		 */
		public void setToolTipText(JComponent component, ConnectionInfo conn, int row, int column);
	}

	// Action to launch browser with selected site
	// falls back to rundll32 when Desktop is not supported
	class VisitSiteAction extends AbstractAction {

		private String url;

		public VisitSiteAction(ConnectionInfo conn) {
			super(Resource.getString("ConnectionTablePanel.visit"));
			// Starts disabled. It is enabled only when a browsable URL is found in the details.
			setEnabled(false);
			try {
				// Only connections with type 3 (shown as "Proxy" in the table) and proxy type 1
				// qualify. The URL is everything from the first "http" in the details to the end
				// of the string.
				if (conn.connType == 3 && conn.proxyType == 1 && conn.details != null &&
						(conn.details.contains("http://") || conn.details.contains("https://"))) {
					int index = conn.details.indexOf("http");
					url = conn.details.substring(index, conn.details.length());
					this.setEnabled(true);
				}
			} catch (Exception e) {
				EZLogger.printStackTrace(e);
			}
		}

		public void actionPerformed(ActionEvent e) {
			try {
				// Uses the Desktop browse API where available. Otherwise it asks Windows' url.dll
				// handler to open the URL. Any failure, such as a malformed URI, is logged, not
				// thrown.
				if (Desktop.isDesktopSupported()) {

					Desktop desktop = Desktop.getDesktop();
					desktop.browse(new URI(url));

				} else { // create exec environment
					String[] args = new String[3];
					args[0] = "rundll32";
					args[1] = "url.dll,FileProtocolHandler";
					args[2] = url;

					// Start Internet Browser
					Runtime.getRuntime().exec(args);
				}
			} catch (Exception exc) {
				EZLogger.println("Could not launch the URL " + url);
				EZLogger.printStackTrace(exc);
			}
		}
	}

	// connection table
	class ConnectionTable extends CSortableJTable {

		// preferred column widths
		private final int[] COL_WIDTHS = {150, 135, 70, 65, 65, 80, 100, 100, 230, 10};

		public ConnectionTable(DefaultTableModel model, int sortedColIndex) {
			super(model, sortedColIndex, true);
			// remove the ID col
			getColumnModel().removeColumn(getColumn("id"));

			// Reordering Columns should be disabled.
			getTableHeader().setReorderingAllowed(false);

			setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);

			setShowGrid(false);

			setHeaderTextAlignment(JLabel.LEFT);

			for (int i = 0; i < getColumnModel().getColumnCount(); i++)
				getColumnModel().getColumn(i).setCellRenderer(new ConnCellRenderer((ConnectionTableSupporter) model));

			TableColumnModel colModel = getColumnModel();
			int columns = colModel.getColumnCount();
			for (int i = 0; i < columns; i++) {
				TableColumn column = colModel.getColumn(i);
				column.setPreferredWidth(COL_WIDTHS[i]);
			}

		}

		/**
		 * Sorts the model's own vector in place rather than a view-to-model mapping, which is why
		 * view rows and model rows match everywhere in this panel.
		 */
		protected void sort(DefaultTableModel model, int colIndex, boolean ascending) {
			ConnectionTableModel cModel = (ConnectionTableModel) model;

			Collections.sort(cModel.getConnections(), new ConnectionSorter(cModel, colIndex, ascending));
		}

		class ConnectionSorter implements Comparator {
			private int colIndex;
			private boolean ascending;
			private ConnectionTableModel model;
			private Collator collator;

			ConnectionSorter(ConnectionTableModel model, int colIndex, boolean ascending) {
				this.colIndex = colIndex;
				this.ascending = ascending;
				this.model = model;
				collator = Collator.getInstance();
			}

			public int compare(Object first, Object second) {
				ConnectionInfo c1 = (ConnectionInfo) first;
				ConnectionInfo c2 = (ConnectionInfo) second;
				Object o1 = model.getValueAt(c1, colIndex);
				Object o2 = model.getValueAt(c2, colIndex);
				// Column 2 shows "port / protocol" text, so ports are compared numerically first.
				// As text, 80 would sort after 443 because '8' > '4'. Equal ports fall through to
				// a text compare, which orders by protocol.
				if (colIndex == 2) {

					// compare the port numbers numerically
					int i1 = c1.dstPort;
					int i2 = c2.dstPort;
					int lessValue = -1;
					int greaterValue = 1;
					if (ascending == false) {
						lessValue = 1;
						greaterValue = -1;
					}
					if (i1 > i2) {
						return greaterValue;
					} else if (i1 < i2) {
						return lessValue;
					}
				}

				// Empty strings are treated like null. The null checks come before the direction
				// test, so blank cells sort last in both ascending and descending order.
				if (o1 instanceof String && ((String) o1).length() == 0)
					o1 = null;
				if (o2 instanceof String && ((String) o2).length() == 0)
					o2 = null;

				if (o1 == null && o2 == null)
					return 0;
				if (o1 == null) // nulls sort last
					return 1;
				if (o2 == null)
					return -1;

				if (o1 instanceof String && o2 instanceof String) {
					if (ascending == true)
						return collator.compare(o1, o2);
					else
						return collator.compare(o2, o1); // reverse compare
				} else if (o1 instanceof Comparable && o2 instanceof Comparable && o1.getClass().getName().equals(o2
						.getClass().getName())) {
					if (ascending == true)
						return ((Comparable) o1).compareTo(o2);
					else
						return ((Comparable) o2).compareTo(o1); // reverse
				} else {
					// If they are not the same type or not Comparable, just
					// compare the objects'
					// string representation.
					if (ascending == true)
						return collator.compare(o1.toString(), o2.toString());
					else
						return collator.compare(o2.toString(), o1.toString());
				}
			}

		}
	}

	class ConnectionTableModel extends DefaultTableModel implements ConnectionTableSupporter {
		/**
		 * The final "id" header is what ConnectionTable looks up in order to hide that column.
		 */
		private final String[] COL_NAMES = {Resource.getString("ConnectionTablePanel.col.src"),
				Resource.getString("ConnectionTablePanel.col.dest"), Resource.getString("ConnectionTablePanel.col.prt"),
				Resource.getString("ConnectionTablePanel.col.in"), Resource.getString("ConnectionTablePanel.col.out"),
				Resource.getString("ConnectionTablePanel.col.conn"), Resource.getString("ConnectionTablePanel.col" +
				".bytes"), Resource.getString("ConnectionTablePanel.col.byterate"),
				Resource.getString("ConnectionTablePanel.col.det"), "id" // add id column for referencing the correct connection
		};

		private Vector sortedConns = new Vector();

		public ConnectionTableModel() {
		}

		public void setConnectionData(Vector newConnections) {
			// Keeps a shallow copy, so sorting it in place never reorders the caller's vector.
			this.sortedConns = (Vector) newConnections.clone();
		}

		public int getColumnCount() {
			return COL_NAMES.length;
		}

		public int getRowCount() {
			// A null list is reported as an empty table.
			if (sortedConns == null)
				return 0;
			return sortedConns.size();
		}

		public String getColumnName(int col) {
			return COL_NAMES[col];
		}

		public int getRowIndex(ConnectionInfo conn) {
			return sortedConns.indexOf(conn);
		}

		public Vector getConnections() {
			return sortedConns;
		}

		/**
		 * @return ConnectionInfo
		 */
		public ConnectionInfo getConnectionAt(int row) {
			return (ConnectionInfo) sortedConns.elementAt(row);
		}

		public Object getValueAt(int row, int col) {
			ConnectionInfo conn = (ConnectionInfo) sortedConns.elementAt(row);
			return getValueAt(conn, col);
		}

		public Object getValueAt(ConnectionInfo conn, int col) {

			switch (col) {
				case 0: // source name
					// Column 0 shows the user name only for user connections while the frame's
					// user-name option is on. Otherwise it follows the DNS setting, like column 1.
					if (conn.isUser && hostWatchFrame.isShowUserName()) {
						return conn.userName;
					} else {
						// When DNS is off, the IP is wrapped in CIPString rather than returned as
						// a plain String, so the sorter's same-class Comparable branch can compare
						// two of them.
						return hostWatchFrame.isUseDns() ? conn.srcName : new CIPString(conn.srcIp);
					}
				case 1: // destination name
					return (hostWatchFrame.isUseDns()) ? conn.dstName : new CIPString(conn.dstIp);
				case 2: // port / protocol
					return new Integer(conn.dstPort) + " / " + conn.protocol;
				case 3:
					return getInterfaceName(conn.infInFullName);
				case 4:
					return getInterfaceName(conn.infOutFullName);
				case 5: // display Normal/NAT/Denied/Proxy
					// Maps connection types 1, 2, 4 and 3 to Normal, NAT, blocked and Proxy. Any
					// other value shows the localized "unknown" text.
					if (conn.connType == 1)
						return Resource.getString("PropertiesDialog.normal");
					else if (conn.connType == 2)
						return "NAT";
					else if (conn.connType == 4)
						return Resource.getString("PropertiesDialog.blocked");
					else if (conn.connType == 3)
						return "Proxy";
					else
						return Resource.getString("ConnectionTablePanel.unknown");
				case 6:
					// When all 9 columns are visible, this returns the larger of sent and received
					// bytes. For example, 4000 sent and 900 received shows 4000.
					if (connTable.getColumnModel().getColumnCount() == 9) {
						return new ByteString((Math.max(conn.sendBytes, conn.recvBytes)));
					} else {
						return conn.details;
					}
				case 7:
					return new RateString(conn.dataRate);
				case 8:
					return conn.details;
				case 9: // the id
					// Returns the connection id boxed as a Long for the hidden id column.
					return new Long(conn.id);
				default:
					return Resource.getString("ConnectionTablePanel.unsupported");
			}
		}

		public boolean isCellEditable(int r, int c) {
			return false;
		}

		private String getInterfaceName(String ifName) {
			// The frame's special interface name is shown as a blank cell. Every other name is
			// returned unchanged.
			if (HostWatchFrame.INF_FIREBOX_STR.equals(ifName)) {
				return "";
			} else {
				return ifName;
			}

		}

		private String getInterfaceName(int ifIndex) {
			// Host and any map to blank, and the PPTP, proxy and tunnel indexes map to labels. Any
			// other index is looked up in the frame, falling back to "eth" plus the index: 3 with
			// no known name gives "eth3".
			if (ifIndex == INF_HOST || ifIndex == INF_ANY) {
				return "";
			} else if (ifIndex == INF_PPTP) {
				return "PPTP";
			} else if (ifIndex == INF_PROXY) {
				return "Proxy";
			} else if (ifIndex == INF_TUNNEL) {
				return "Tunnel";
			} else {
				String name = hostWatchFrame.getIfName(ifIndex);
				if (name == null)
					return "eth" + ifIndex;
				else
					return name;
			}
		}

		public void setToolTipText(JComponent component, ConnectionInfo conn, int row, int column) {
			switch (column) {
				case 0:
					// The IP appears as a tooltip only when the cell shows something other than
					// the IP. That keeps the address reachable when DNS or user names are
					// displayed.
					if (conn.srcIp.equals(conn.srcName)) {
						component.setToolTipText(null);
					} else {
						component.setToolTipText(conn.srcIp);
					}
					break;
				case 1:
					if (conn.dstIp.equals(conn.dstName)) {
						component.setToolTipText(null);
					} else {
						component.setToolTipText(conn.dstIp);
					}
					break;
				case 3:
					// A non-negative interface id is prefixed to the full name. For example, id 2
					// and name "ext" give "2-ext".
					if (conn.infInId >= 0) {
						component.setToolTipText(conn.infInId + "-" + conn.infInFullName);
					} else {
						component.setToolTipText(conn.infInFullName);
					}
					break;
				case 4:
					if (conn.infOutId >= 0) {
						component.setToolTipText(conn.infOutId + "-" + conn.infOutFullName);
					} else {
						component.setToolTipText(conn.infOutFullName);
					}
					break;

				default:
					break;
			}
		}

	}

	// cell render
	class ConnCellRenderer extends DefaultTableCellRenderer {
		private ConnectionTableSupporter supporter;

		public ConnCellRenderer(ConnectionTableSupporter supporter) {
			this.supporter = supporter;
			// Opaque so the black or white backgrounds below are actually painted.
			setOpaque(true);
			setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 3));
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean
				hasFocus, int row, int column) {

			// Null values render as empty text.
			setText((value == null) ? "" : value.toString());
			// is it selected? if so set foreground and background to match
			// selection
			if (isSelected) {
				setBackground(Color.black);
				setForeground(Color.white);
			} else {
				setBackground(Color.white);
				setForeground(Color.black);
			}

			// icons are special
			ConnectionInfo conn = supporter.getConnectionAt(row);
			if (column == 0) // icon column
			{
				// Picks the icon by destination port: 80 is web, 25/109/110/143 are mail, 20/21
				// are FTP, and 22/23 are terminal sessions. Every other port gets the generic
				// icon.
				switch (conn.dstPort) {
					case (80):
						setIcon(HostWatchFrame.iconWebS);
						break;
					case (25):
					case (109):
					case (110):
					case (143):
						setIcon(HostWatchFrame.iconMailS);
						break;
					case (20):
					case (21):
						setIcon(HostWatchFrame.iconFtpS);
						break;
					case (22):
					case (23):
						setIcon(HostWatchFrame.iconTelnetS);
						break;
					default:
						setIcon(HostWatchFrame.iconOtherS);
				}
			}
			supporter.setToolTipText(this, conn, row, column);
			return this;
		}
	}

	// dialog which shows a table of all active connections with selected hosts
	class ConnectionDetailDialog extends JDialog implements ConnectionTableSupporter {
		private final String[] COL_NAMES = {Resource.getString("ConnectionTablePanel.col.connecetedto"),
				Resource.getString("ConnectionTablePanel.col.prt"), Resource.getString("ConnectionTablePanel.col.dir"),
				Resource.getString("ConnectionTablePanel.col.conn"), Resource.getString("ConnectionTablePanel.col" +
				".bytes"), Resource.getString("ConnectionTablePanel.col.byterate"),
				Resource.getString("ConnectionTablePanel.col.det")};

		// preferred column widths
		private final int[] COL_WIDTHS = {125, 70, 85, 100, 100, 100, 250};

		private Vector conns;
		private String[][] data;
		private String[] ipList;

		/**
		 * Builds the table data once, as strings, from conns. Row i of data, ipList and conns
		 * always describes the same connection, which getConnectionAt and setToolTipText rely on.
		 */
		public ConnectionDetailDialog(String ipAddr, String name, Vector conns, JFrame parent) {
			super(parent, Resource.getString("ConnectionTablePanel.connectionsfor") + name, false); // not modal
			setDefaultCloseOperation(DISPOSE_ON_CLOSE);

			// go through all conns, put them in data
			this.conns = conns;
			data = new String[conns.size()][COL_NAMES.length];
			ipList = new String[conns.size()];

			for (int i = 0; i < conns.size(); i++) {
				ConnectionInfo conn = (ConnectionInfo) conns.elementAt(i);

				// is this the source conn?
				if (conn.srcIp.equals(ipAddr)) {
					data[i][0] = conn.dstName;
					ipList[i] = conn.dstIp;
				} else {
					data[i][0] = conn.srcName;
					ipList[i] = conn.srcIp;
				}
				data[i][1] = String.valueOf(conn.dstPort) + " / " + conn.protocol;

				// get the direction, 1 is outgoing
				int dir = hostWatchFrame.getConnDirection(conn);
				String str;
				if (dir == 1) {
					str = "Out";
				} else {
					str = "In";
				}
				str += " (" + conn.infInFullName + "->" + conn.infOutFullName + ")";
				data[i][2] = str;

				// the connection is not always "Normal".
				switch (conn.connType) {
					case 1:
						data[i][3] = "Normal";
						break;

					case 2:
						data[i][3] = "NAT";
						break;

					case 4:
						data[i][3] = "Denied";
						break;

					case 3:
						data[i][3] = "Proxy";
						break;
				}

				// The dialog shows the total of both directions, while the main table shows the
				// larger one. For example, 1000 sent and 500 received shows 1,500 here and 1000
				// there.
				data[i][4] = new ByteString(conn.sendBytes + conn.recvBytes).toString();
				data[i][5] = new RateString(conn.dataRate).toString();
				data[i][6] = conn.details;
			}

			// table model cannot be editted
			JTable connTable = new JTable(data, COL_NAMES) {
				public boolean isCellEditable(int row, int col) {
					return false;
				}
			};

			// Reordering Columns should be disabled.
			connTable.getTableHeader().setReorderingAllowed(false);

			connTable.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);

			connTable.setShowGrid(false);

			// Only the first column uses the shared renderer, which supplies the port icon and IP
			// tooltip. The other columns keep the default rendering.
			connTable.getColumnModel().getColumn(0).setCellRenderer(new ConnCellRenderer(this));
			TableColumnModel colModel = connTable.getColumnModel();
			int columns = colModel.getColumnCount();
			for (int i = 0; i < columns; i++) {
				TableColumn column = colModel.getColumn(i);
				column.setPreferredWidth(COL_WIDTHS[i]);
			}
			int width = 650;
			// remove Bytes/Rate columns if they're not shown
			if (!showBytes) {
				colModel.removeColumn(connTable.getColumn(Resource.getString("ConnectionTablePanel.col.bytes")));
				colModel.removeColumn(connTable.getColumn(Resource.getString("ConnectionTablePanel.col.byterate")));
				width = 520;
			}
			JScrollPane scrollPane = new JScrollPane(connTable);
			scrollPane.getViewport().setBackground(HostWatchFrame.BG_COLOR);

			getContentPane().add(scrollPane);
			pack();
			setSize(new Dimension(width, 200));
			setLocation(50, 50);
		}

		/**
		 * @return ConnectionInfo
		 */
		public ConnectionInfo getConnectionAt(int row) {
			return (ConnectionInfo) conns.elementAt(row);
		}

		public void setToolTipText(JComponent component, ConnectionInfo conn, int row, int column) {
			switch (column) {
				case 0:
					// Shows the IP as a tooltip only when the listed name differs from it.
					if (data[row][0].equals(ipList[row])) {
						component.setToolTipText(null);
					} else {
						component.setToolTipText(ipList[row]);
					}
					break;

				default:
					break;
			}
		}

	}

	/**
	 * Wraps a byte count so that sorting compares the long value, while the cell shows the count
	 * with the default locale's digit grouping.
	 */
	class ByteString implements Comparable {
		private long bytes;

		public ByteString() {
		}

		public ByteString(long bytes) {
			this.bytes = bytes;
		}

		public long getData() {
			return bytes;
		}

		public String toString() {
			return NumberFormat.getInstance().format(bytes);
		}

		public int compareTo(Object anotherString) {
			if (bytes == ((ByteString) anotherString).getData()) {
				return 0;
			} else if (bytes > ((ByteString) anotherString).getData()) {
				return 1;
			} else {
				return -1;
			}
		}
	}

	class RateString implements Comparable {
		private double rate;

		public RateString() {
		}

		public RateString(double rate) {
			this.rate = rate;
		}

		public double getData() {
			return rate;
		}

		public String toString() {

			double d = rate;
			// The thresholds are strict, so exactly 1000 stays "1,000 Bps" (with the default
			// locale's grouping), while 1500 becomes "1.5 KBps" and 2500000 becomes "2.5 MBps".
			if (d > 1000000000) {
				d /= 1000000000;
				return NumberFormat.getInstance().format(d) + " GBps";
			} else if (d > 1000000) {
				d /= 1000000;
				return NumberFormat.getInstance().format(d) + " MBps";
			} else if (d > 1000) {
				d /= 1000;
				return NumberFormat.getInstance().format(d) + " KBps";
			} else {
				return NumberFormat.getInstance().format(d) + " Bps";
			}
		}

		/**
		 * Compares the raw rates, so 999 Bps sorts below 1.5 KBps even though the text would order
		 * them the other way.
		 */
		public int compareTo(Object anotherString) {
			if (rate == ((RateString) anotherString).getData()) {
				return 0;
			} else if (rate > ((RateString) anotherString).getData()) {
				return 1;
			} else {
				return -1;
			}
		}
	}

}
