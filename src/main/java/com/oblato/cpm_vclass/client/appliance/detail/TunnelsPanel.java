/*
 * Shows the appliance's active VPN peers in a table and opens a detail window for one peer. The
 * protected methods supply the column OIDs and take in fetched rows as SNMP bindings. formatData
 * turns each binding into display text, PeerTableModel holds that text, and the start-index
 * methods read paging positions from the ID column. Selecting a row stores its index in
 * selectedRow and enables the Details button. The button or a double-click builds a
 * PeerDetailsFrame for that row and calls refresh. refresh looks up the peer's tunnel IDs by IP,
 * reloads the tunnel list and sends one SNMP GET for the peer's byte and packet counters.
 */
package com.oblato.cpm_vclass.client.appliance.detail;

import com.netaphor.snmp.Counter;
import com.netaphor.snmp.Integer32;
import com.netaphor.snmp.OID;
import com.netaphor.snmp.VariableBinding;
import com.welnofen.cpm.client.ManagerCenter;
import com.welnofen.cpm.client.appliance.Appliance;
import com.welnofen.cpm.client.appliance.detail.ADFrame;
import com.welnofen.cpm.client.appliance.detail.AbstractADTablePanel;
import com.welnofen.cpm.client.appliance.detail.ApplianceDetailFrame;
import com.welnofen.cpm.client.appliance.detail.NameLabel;
import com.welnofen.cpm.client.appliance.detail.ValueLabel;
import com.welnofen.cpm.client.common.CDialog;
import com.welnofen.cpm.client.common.SnmpUtil;
import com.welnofen.cpm.client.console.Top;
import com.welnofen.cpm.rmi.IAgentManager;
import com.welnofen.cpm.rmi.RObject;
import com.welnofen.cpm.util.EZLogger;
import com.oblato.util.comm.snmp.OIDConst;
import com.welnofen.cpm.util.snmp.SnmpPDU;
import com.welnofen.cpm.util.snmp.SnmpVarBind;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

/*
 * <p>Title: Tunnels Panel.  Displays active VPN peers, along with details
 * about tunnels related to each peer.</p>
 */

public class TunnelsPanel extends AbstractADTablePanel {
	
	/**
	 * Created in getTopPane, so the model hooks below, which all read pm, need getTopPane to have
	 * run first.
	 */
	private PeerTableModel pm;

	private JTable peerTable;

	private ValueLabel numPeers = new ValueLabel();

	/**
	 * getDetailsButton replaces this with a new button. The selection listener reads the field
	 * when it fires, so it acts on whichever button is current at that moment.
	 */
	private JButton detailsButton = new JButton();

	/**
	 * Written by the selection listener and read when the details frame opens. It is not cleared
	 * when the selection becomes empty, but the Details button is disabled then.
	 */
	private int selectedRow;

	private static final int INDEX_COL = 0;
	/**
	 * Serves both as the model's column 0 header and as the key getTopPane uses to find that
	 * column for sizing.
	 */
	private static final String INDEX_COL_NAME = "ID";

	/**
	 * Columns in display order. Positions must match PeerTableModel's columnNames and the indexes
	 * formatData reads: index 2 is cast to Integer32, and 3 to 6 are cast to Counter.
	 */
	private OID[] peerTableOIDs = { OIDConst.rsIpsecEndpointPairIndex,
	    		OIDConst.rsIpsecEndpointPairPeerAddr, OIDConst.rsIpsecEndpointPairPeerInSAs,
	    		OIDConst.rsIpsecEndpointPairInPackets, OIDConst.rsIpsecEndpointPairOutPackets,
	    		OIDConst.rsIpsecEndpointPairInAccKBytes, OIDConst.rsIpsecEndpointPairOutAccKBytes };
	    
	public TunnelsPanel(Appliance appl, ApplianceDetailFrame parentFrame) {
		super(appl, parentFrame);
		buildPanel();
	}

	/**
	 * Builds a new model and table on every call, so any earlier model is dropped.
	 */
	public JPanel getTopPane() {

		// Build the peer list
		pm = new PeerTableModel();
		peerTable = new JTable(pm);

		peerTable.setPreferredScrollableViewportSize(new Dimension(500, 200));
		peerTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// JTable.getColumn looks a column up by its header value and throws
		// IllegalArgumentException if none matches, so this depends on INDEX_COL_NAME being
		// columnNames[0].
		peerTable.getColumn(INDEX_COL_NAME).setPreferredWidth(20);

		peerTable.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				java.awt.Point origin = e.getPoint();
				// rowAtPoint and columnAtPoint return -1 when the point is outside the cells; the
				// check below filters that case.
				int row = peerTable.rowAtPoint(origin);
				int col = peerTable.columnAtPoint(origin);

				// modifiers must include BUTTON1_MASK (from Java API)
				if (col > -1 && row > -1 &&	(e.getModifiers() & MouseEvent.BUTTON1_MASK) != 0) {
					if (e.getClickCount() == 2) {
						try {
							setCursor(new Cursor(Cursor.WAIT_CURSOR));
							// Uses selectedRow rather than the clicked row. The first click of the
							// double-click has already selected the row, and the selection
							// listener has stored it.
							new PeerDetailsFrame(selectedRow).refresh();
						} finally {
							setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
						}
					}
				}
			}
		});

		ListSelectionModel rowSM = peerTable.getSelectionModel();
		rowSM.addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				// Ignores intermediate events while a selection is still changing, so selectedRow
				// is written once per final selection.
				if (e.getValueIsAdjusting()) return;
				ListSelectionModel lsm = (ListSelectionModel) e.getSource();
				if (lsm.isSelectionEmpty()) {
					detailsButton.setEnabled(false);
				} else {
					// Under single selection, the minimum index is the only selected row.
					selectedRow = lsm.getMinSelectionIndex();
					detailsButton.setEnabled(true);
				}
			}
		});

		return getTablePane(peerTable, "Active VPN Peer List", "Peers");
	}

	public Component getDetailsButton() {
		// Starts disabled until the selection listener sees a row selected.
		detailsButton = new JButton("Details...");
		detailsButton.setEnabled(false);
		detailsButton.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					setCursor(new Cursor(Cursor.WAIT_CURSOR));
					// The frame shows itself from its constructor, and refresh then fills in its
					// values. The wait cursor covers the SNMP calls in both steps.
					new PeerDetailsFrame(selectedRow).refresh();
				} finally {
					setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
				}
			}
		});
		
		return detailsButton;
	}

	/**
	 * Get the tunnel Ids for the selected peer in the table.
	 * @param row The selected row in the peer list.
	 * @return An array of tunnel Ids for the selected peer.
	 */
	public int[] getSelectedTunnelIds(int row) {
		// The peer IP is in model column 1.
		String ip = pm.getPeerIp(row);
		return getPeerTunnelIds(ip);
	}


	/**
	 * Get the tunnel Ids for the provided peer ip
	 * @param ip Peer IP address.
	 * @return An array of tunnel Ids.
	 */
	public int[] getPeerTunnelIds(String ip) {
		return getPeerTunnelIds(appl, ip, this);
	}

	/**
	 * Appends the peer's dotted IP text to the tunnel-ID column OID and returns the first binding
	 * of each returned row as an int. It is static, so it needs only an Appliance and a parent
	 * component for its error dialog.
	 */
	public static int[] getPeerTunnelIds(Appliance appl, String ip, java.awt.Component parent) {
		int[] ids = {};
		// Failures are shown as a dialog against parent and logged, not thrown. If the fetch
		// itself fails, the caller gets the empty array.
		try {
			VariableBinding[][] binds = SnmpUtil.getTable(appl, new OID[] {
					new OID(OIDConst.rsIpsecEndpointPairPeerIPToTunnelTunnelID + "." + ip)},
					".0", -1, 30, 40);
			ids = new int[binds.length];
			for (int i = 0; i < ids.length; i++) {
				// Each binding's value must be an Integer32, or the cast throws and the catch
				// below handles it.
				ids[i] = ((Integer32)binds[i][0].getVariable()).getValue();
			}
		} catch (Exception e) {
			CDialog.error(parent, "An error occurred while getting tunnel id for peer ip: " + e);
			EZLogger.printStackTrace(e);
		}
		return ids;
	}

	protected String getStartIndexName() {
		return INDEX_COL_NAME;
	}
	
	/**
	 * Returns the first row's ID as text, since column 0 holds the index binding's toString. When
	 * the page is empty it falls back to incInt(oldStartIndex).
	 */
	protected String getCurrentStartIndex() {
		int rows = pm.getRowCount();
		if (rows > 0) {
			return (String) pm.getValueAt(0, INDEX_COL);
		} else {
			return incInt(oldStartIndex);
		}
	}
	
	/**
	 * With rows present, the last row's ID marks where the next page continues. With no rows,
	 * oldStartIndex is returned unchanged.
	 */
	protected String getStartIndexNext() {
		int rows = pm.getRowCount();
		if (rows > 0) {
			return (String) pm.getValueAt(rows - 1, INDEX_COL);
		} else {
			return oldStartIndex;
		}
	}
	
	protected String decStartIndex(String startIndex) {
		return decInt(startIndex);
	}
	
	protected void setTableData(VariableBinding[][] data) {
		String[][] strData;
		if (data.length > 0) {
			// Every row is sized to the first row's width. formatData writes seven cells, so each
			// row needs at least seven bindings in peerTableOIDs order. Empty input gives a model
			// with zero rows.
			strData = new String[data.length][data[0].length];
		} else {
			strData = new String[data.length][];
		}
		for (int i = 0; i < data.length; i++){
			formatData(data[i], strData[i]);
		}
		// setData copies the rows into the model's own arrays. fireTableDataChanged then makes the
		// JTable redraw every row.
		pm.setData(strData);
		pm.fireTableDataChanged();
	}
	
	/**
	 * Adds one fetched row. An empty binding array leaves strData empty, which appendData ignores,
	 * but the change event is still fired.
	 */
	protected void appendTableData(VariableBinding[] data) {
		String[] strData = new String[data.length];
		if (data.length > 0) {
			formatData(data, strData);
		}
		// Needs setData to have run before, because the model's rowData starts as null.
		pm.appendData(strData);
		pm.fireTableDataChanged();
	}
	
	protected OID[] getTableOIDs() {
		return peerTableOIDs;
	}
	
	protected int getRowSizeEstimate() {
		return 140;
	}

	/**
	 * Columns 0 and 1 use the plain toString of their values. Column 2 is an integer count, and
	 * columns 3 to 6 are counters formatted by getLongFormat. The two byte columns, 5 and 6, also
	 * get a "K" suffix.
	 */
	private void formatData(VariableBinding[] vbData, String[] strData) {
		strData[0] = vbData[0].getVariable().toString();
		strData[1] = vbData[1].getVariable().toString();
		strData[2] = ApplianceDetailFrame.getLongFormat(((Integer32)vbData[2].getVariable()).getValue());
		strData[3] = ApplianceDetailFrame.getLongFormat(((Counter)vbData[3].getVariable()).getValue());
		strData[4] = ApplianceDetailFrame.getLongFormat(((Counter)vbData[4].getVariable()).getValue());
		strData[5] = ApplianceDetailFrame.getLongFormat(((Counter)vbData[5].getVariable()).getValue())+ "K";
		strData[6] = ApplianceDetailFrame.getLongFormat(((Counter)vbData[6].getVariable()).getValue())+ "K";
	}

	/**
	 * setData replaces all rows and appendData grows the table by copying into a new array, so the
	 * model never keeps the caller's row arrays.
	 */
	class PeerTableModel extends AbstractTableModel {
		private String[] columnNames = { INDEX_COL_NAME, "Peer IP",	"# of Tunnels",
				"In Packets", "Out Packets", "In Bytes", "Out Bytes" };

		private String[][] rowData;

		public String getPeerIp(int row) {
			return (String) getValueAt(row, 1);
		}

		/**
		 * Each target row takes the first row's length. A later row that is longer makes arraycopy
		 * throw an IndexOutOfBoundsException.
		 */
		public synchronized void setData(String[][] data) {
			if (data.length > 0) {
				rowData = new String[data.length][data[0].length];
			} else {
				rowData = new String[data.length][];
			}
			for (int i = 0; i < data.length; i++) {
				System.arraycopy(data[i], 0, rowData[i], 0, data[i].length);
			}
		}
		
		/**
		 * The new array takes its width from data[0].length, and neither old nor new rows may be
		 * wider. For example, 3 existing rows plus 2 new ones give 5 rows, with the new rows at
		 * indexes 3 and 4.
		 */
		public synchronized void appendData(String[][] data) {
		    if (data.length <= 0) {
			    return;
		    }
			String[][] newRowData = new String[rowData.length + data.length][data[0].length];
			for (int i = 0; i < rowData.length; i++) {
				System.arraycopy(rowData[i], 0, newRowData[i], 0, rowData[i].length);
			}
			for (int i = 0; i < (data.length); i++) {
				System.arraycopy(data[i], 0, newRowData[rowData.length + i], 0, data[i].length);
			}
			rowData = newRowData;
		}
		
		/**
		 * Same copy for a single row, which lands at index rowData.length.
		 */
		public synchronized void appendData(String[] data) {
		    if (data.length <= 0) {
			    return;
		    }
			String[][] newRowData = new String[rowData.length + 1][data.length];
			for (int i = 0; i < rowData.length; i++) {
				System.arraycopy(rowData[i], 0, newRowData[i], 0, rowData[i].length);
			}
			
			System.arraycopy(data, 0, newRowData[rowData.length], 0, data.length);
			rowData = newRowData;
		}
		
		public String getColumnName(int col) {
			return columnNames[col].toString();
		}

		public int getRowCount() {
			// rowData stays null until setData runs, and the JTable asks for the row count as soon
			// as it is built.
			if (rowData == null) return 0;
			return rowData.length;
		}

		public int getColumnCount() {
			return columnNames.length;
		}

		public Object getValueAt(int row, int col) {
			return rowData[row][col];
		}
	}

	class PeerDetailsFrame extends ADFrame {

		private ValueLabel peerIp = new ValueLabel();
		private ValueLabel inBytes = new ValueLabel();
		private ValueLabel inPackets = new ValueLabel();
		private ValueLabel numTunnels = new ValueLabel();
		private ValueLabel outBytes = new ValueLabel();
		private ValueLabel outPackets = new ValueLabel();

		private TunnelListPanel tunnelPane;

		private JLabel refreshTimeLabel = new JLabel();
			
		private String peerIpStr;
		private SnmpVarBind[] peerDetails;

		public PeerDetailsFrame (int selectedRow) {
			// The model row supplies the title and the IP. The IP is kept here so that later
			// refreshes query the same peer even if the table's rows change.
			super(parentFrame, pm.getPeerIp(selectedRow), 5);
			peerIpStr = pm.getPeerIp(selectedRow);
			
			int pairIndex = 0;
			try {
				// If the ID cell is not a number, the error is only logged and pair index 0 goes
				// into the OIDs.
				pairIndex = Integer.parseInt((String)pm.getValueAt(selectedRow, 0));
			} catch (Exception e) {
				EZLogger.printStackTrace(e);
			}
			
			// This order fixes the response indexes refresh reads: 0 in KB, 1 out KB, 2 in
			// packets, 3 out packets.
			peerDetails = new SnmpVarBind[4];
			peerDetails[0] = new SnmpVarBind(new OID(OIDConst.rsIpsecEndpointPairInAccKBytes + "." + pairIndex));
			peerDetails[1] = new SnmpVarBind(new OID(OIDConst.rsIpsecEndpointPairOutAccKBytes + "." + pairIndex));
			peerDetails[2] = new SnmpVarBind(new OID(OIDConst.rsIpsecEndpointPairInPackets + "." + pairIndex));
			peerDetails[3] = new SnmpVarBind(new OID(OIDConst.rsIpsecEndpointPairOutPackets + "." + pairIndex));
			
			JPanel display = new JPanel();
			GridBagLayout gridbag = new GridBagLayout();
			GridBagConstraints gc = new GridBagConstraints();
			
			// Info
			JPanel topPane = new JPanel();
			topPane.setBorder(BorderFactory.createTitledBorder("Info"));
			topPane.setLayout(gridbag);
		
			gc.anchor = GridBagConstraints.WEST;
			gc.fill = GridBagConstraints.BOTH;
			gc.weightx = 1.0;
			gc.weighty = 0.0;
			
			//First column.
			gc.gridy = 0;
			// The Info box is a grid with label/value pairs at gridx 0–1 and gridx 3–4.
			gc.gridx = 0;
			NameLabel peerIpLbl = new NameLabel("Peer IP:");
			gridbag.setConstraints(peerIpLbl, gc);
			topPane.add(peerIpLbl);
			gc.gridx = 1;
			peerIp = new ValueLabel(peerIpStr);
			gridbag.setConstraints(peerIp, gc);
			topPane.add(peerIp);
	
			gc.gridy = 1;
			gc.gridx = 0;
			NameLabel inBytesLbl = new NameLabel("Incomming Bytes:");
			gridbag.setConstraints(inBytesLbl, gc);
			topPane.add(inBytesLbl);
			gc.gridx = 1;
			inBytes = new ValueLabel("130");
			gridbag.setConstraints(inBytes, gc);
			topPane.add(inBytes);
	
			gc.gridy = 2;
			gc.gridx = 0;
			NameLabel inPacketsLbl = new NameLabel("Incomming Packets:");
			gridbag.setConstraints(inPacketsLbl, gc);
			topPane.add(inPacketsLbl);
			gc.gridx = 1;
			inPackets = new ValueLabel("130");
			gridbag.setConstraints(inPackets, gc);
			topPane.add(inPackets);
	
			//Second column.
			gc.gridy = 0;
			gc.gridx = 3;
			NameLabel numTunnelsLbl = new NameLabel("Number of Tunnels:");
			gridbag.setConstraints(numTunnelsLbl, gc);
			topPane.add(numTunnelsLbl);
			gc.gridx = 4;
			numTunnels = new ValueLabel("1");
			gridbag.setConstraints(numTunnels, gc);
			topPane.add(numTunnels);
			
			gc.gridy = 1;
			gc.gridx = 3;
			NameLabel outBytesLbl = new NameLabel("Outgoing Bytes:");
			gridbag.setConstraints(outBytesLbl, gc);
			topPane.add(outBytesLbl);
			gc.gridx = 4;
			outBytes = new ValueLabel("130");
			gridbag.setConstraints(outBytes, gc);
			topPane.add(outBytes);
	
			gc.gridy = 2;
			gc.gridx = 3;
			NameLabel outPacketsLbl = new NameLabel("Outgoing Packets:");
			gridbag.setConstraints(outPacketsLbl, gc);
			topPane.add(outPacketsLbl);
			gc.gridx = 4;
			outPackets = new ValueLabel("130");
			gridbag.setConstraints(outPackets, gc);
			topPane.add(outPackets);
	
			//Adjustable padding.
			gc.gridx = 2;
			gc.weightx = 1.0;
			Component pad = Box.createHorizontalStrut(5);
			gridbag.setConstraints(pad, gc);
			topPane.add(pad);
			
			// The tunnel IDs are first fetched here, during construction, before the frame is
			// shown. refresh fetches them again.
			int[] ids = getSelectedTunnelIds(selectedRow);
			tunnelPane = new TunnelListPanel(appl, new Dimension(600,200), ids, parentFrame);
	
			// Button pane.
			JButton refreshButton = new JButton("Refresh");
			refreshButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(ActionEvent e) {
					refresh();
				}
			});

			JButton closeButton = new JButton("Close");
			closeButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(ActionEvent e) {
					PeerDetailsFrame.this.setVisible(false);
					PeerDetailsFrame.this.dispose();
				}
			});
			refreshTimeLabel.setForeground(java.awt.Color.gray);
			JPanel buttonPane = ApplianceDetailFrame.buildRCButtonPane(refreshTimeLabel, refreshButton, closeButton);
	
			gridbag = new GridBagLayout();
			JPanel statsPane = new JPanel(gridbag);
	
			gc.fill = GridBagConstraints.BOTH;
			gc.anchor = GridBagConstraints.NORTHWEST;
	
			// The Info box keeps its natural size, while the tunnel list below takes all spare
			// space through its weights of 1.0.
			gc.gridy = 0; gc.gridx = 0; gc.gridwidth = 1; gc.weightx = 0.0; gc.weighty = 0.0;
			gridbag.setConstraints(topPane, gc);
			statsPane.add(topPane);
	
			gc.gridy = 1; gc.gridwidth = 1; gc.weightx = 1.0; gc.weighty = 1.0;
			gridbag.setConstraints(tunnelPane, gc);
			statsPane.add(tunnelPane);
			
			Container cp = getContentPane();
			cp.setLayout(new java.awt.BorderLayout());
			cp.add(statsPane, java.awt.BorderLayout.CENTER);
			cp.add(buttonPane, java.awt.BorderLayout.SOUTH);
	
			// The frame is shown here, so callers only need to call refresh afterwards.
			pack();
			snapToCenter(parentFrame);
			showFrame();
		}

		public void refresh() {
			// The panel's inherited refresh button stays disabled while this runs. The finally
			// block re-enables it, even when a call fails.
			TunnelsPanel.this.refreshButton.setEnabled(false);
			setCursor(new Cursor(java.awt.Cursor.WAIT_CURSOR));
			refreshTimeLabel.setText(ApplianceDetailFrame.getFormattedLocalTime());
			int[] ids = {};
			try {
				// getPeerTunnelIds reports its own errors and returns an empty array, so this
				// catch handles failures from tunnelPane.
				ids = getPeerTunnelIds(peerIpStr);
				tunnelPane.setTunnelId(ids);
				tunnelPane.refresh();
			} catch (Exception e) {
				CDialog.error(this, "An error occurred while getting tunnel info: " + e);
				EZLogger.printStackTrace(e);
			}
			updateTitle("peer=" + peerIpStr);
			try {
				IAgentManager agentMgr = ManagerCenter.getAgentManager();
				// -96 is the SNMP GET request PDU type
				SnmpPDU req = new SnmpPDU(-96, peerDetails);
				// Sends the GET through the agent manager with Top.getSid() and the appliance's
				// id. The response PDU comes back as the RObject's data.
				RObject ro =agentMgr.snmpRequest(Top.getSid(), appl.id.intValue(), req);
				SnmpPDU resp = (SnmpPDU)ro.getData();
				// A non-zero error status throws before any label changes, so the previously shown
				// values stay in place.
				if (resp.getErrorStatus().getValue() != 0) {
					throw new Exception("Error getting peer details: " + resp.toStringErrorStatus());
				}
				if (ids != null) {
					// The tunnel count shown is the number of IDs found, not the table's "# of
					// Tunnels" column.
					numTunnels.setText(String.valueOf(ids.length));
				} else {
					numTunnels.setText("0");
				}
				// Bindings are read by position, in the order peerDetails was built.
				inBytes.setText(resp.getVariableBinding(0).getVariable().toString()+ " KB");
				outBytes.setText(resp.getVariableBinding(1).getVariable().toString() + " KB");
				inPackets.setText(resp.getVariableBinding(2).getVariable().toString() + " packets");
				outPackets.setText(resp.getVariableBinding(3).getVariable().toString() + " packets");
			} catch (Exception e) {
				CDialog.error(this, "An error occurred while getting peer details: " + e);
				EZLogger.printStackTrace(e);
			} finally {
				setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
				TunnelsPanel.this.refreshButton.setEnabled(true);
			}
		}
		
	}

}
