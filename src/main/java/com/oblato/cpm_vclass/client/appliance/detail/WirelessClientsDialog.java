/*
 * Shows a modal table of the wireless client devices connected through an appliance's access
 * points, with access point and SSID filters, and lets the operator log off one selected client.
 * doRefresh fetches the access point list, the connected-user list and DHCP leases from the
 * appliance, parses the access points into a location map and a license map, then on the Swing
 * event thread stores the parsed users and rebuilds the table through refreshConnectedDevicesData.
 * Cell renderers look up each row's access point in the license map and mask several columns with
 * "--" when it is not activated. The log-off button copies the selected row into selectedUsers and
 * sets actionXPath before doActionCommand opens the read/write dialog with this object as its
 * action, and performAction then builds and sends the kick-off request.
 */
package com.oblato.cpm_vclass.client.appliance.detail;

import com.welnofen.cpm.client.ManagerCenter;
import com.welnofen.cpm.client.appliance.Appliance;
import com.welnofen.cpm.client.common.CDialog;
import com.welnofen.cpm.client.common.CFrame;
import com.welnofen.cpm.client.common.CSortableJTable;
import com.welnofen.cpm.client.common.HOCPanel;
import com.welnofen.cpm.client.common.ReadWriteOpDialog;
import com.welnofen.cpm.util.EZLogger;
import com.oblato.cpm_vclass.client.appliance.VclassAppliance;
import com.oblato.cpm_vclass.client.appliance.action.AbstractApplianceAction;
import com.oblato.cpm_vclass.client.plugin.VclassClientPlugin;
import com.oblato.cpm_vclass.rmi.AgentCommandUtil;
import com.oblato.cpm_vclass.rmi.DAgentManagerCommand;
import com.oblato.util.comm.cmm.WgXmlRpcRequest;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.jdom.Element;

/**
 * Implements ReadWriteOpDialog.ReadWriteAction itself, so the password dialog opened by
 * doActionCommand receives this dialog as the action whose performAction sends the request.
 */
public class WirelessClientsDialog extends CDialog implements ReadWriteOpDialog.ReadWriteAction {
    private CFrame parentFrame;

    private Appliance appl;

    private CSortableJTable table;

    private GwcTableModel tableModel;

    /**
     * Latest parsed users, shared by doRefresh and every table rebuild; null before the first
     * fetch and set back to null at the start of each refresh, so a filter change during a fetch
     * shows an empty table.
     */
    private GatewayWirelessControllerPanel.ConnectedUserInfo[] connectedUsers;

    /**
     * Keyed by access point serial, not name; rebuilt only when parseAccessPointsData receives a
     * non-empty list, otherwise the previous map stays.
     */
    private HashMap<String,String> apLocationMap;

    /**
     * Keyed by access point name; a name with no entry counts as not activated wherever it is
     * looked up.
     */
    private HashMap<String,Boolean> apLicenseStatusMap;

    /**
     * Nine headers; each row built by refreshConnectedDevicesData holds twelve values, and the
     * three past the last header (serial, interface, radio) are not shown but are read back by the
     * log-off handler.
     */
    private final String[] columnNames = new String[] { Resource.getString("WirelessClientsDialog.col.host"),
            Resource.getString("WirelessClientsDialog.col.ip"), Resource.getString("WirelessClientsDialog.col.Client"),
            Resource.getString("WirelessClientsDialog.col.Sent"), Resource.getString("WirelessClientsDialog.col.Received"),
            Resource.getString("WirelessClientsDialog.col.Signal"), Resource.getString("WirelessClientsDialog.col.SSID"),
            Resource.getString("WirelessClientsDialog.col.AccessPoint"),
            Resource.getString("WirelessClientsDialog.col.location") };

    /**
     * These indices must match the order in which refreshConnectedDevicesData appends values to
     * each row vector.
     */
    private final int COLUMN_HOST_INDEX = 0;

    private final int COLUMN_IP_INDEX = 1;

    private final int COLUMN_CLIENT_INDEX = 2;

    private final int COLUMN_RSSI_INDEX = 5;

    private final int COLUMN_SSID_INDEX = 6;

    private final int COLUMN_ACCESS_POINT_INDEX = 7;

    private final int COLUMN_LOCATION_INDEX = 8;

    /**
     * Indices 9 to 11 lie beyond the nine named columns and point at hidden values that rows
     * append straight to the data vector.
     */
    private final int COLUMN_SERIAL_INDEX = 9; 

    private final int COLUMN_INTF = 10; 

    private final int COLUMN_RADIO_INDEX = 11; 

    /**
     * Columns whose renderer replaces the value with "--" for rows of an access point without an
     * activated license; the access point column instead shows the name in dark red.
     */
    private final int[] HIDDEN_COLUMN_INDEX_LIST_FOR_EXPIRED_ACCESS_POINT = {  COLUMN_HOST_INDEX, 
                                                                                COLUMN_IP_INDEX,
                                                                                COLUMN_SSID_INDEX,
                                                                                COLUMN_ACCESS_POINT_INDEX,
                                                                                COLUMN_LOCATION_INDEX
                                                                             };

    private JComboBox<String> cbxAPs = new JComboBox<String>();

    /**
     * Kept in a field so updateFilter can detach it while the combo model is replaced and reattach
     * it afterwards.
     */
    private ActionListener cbxAPListener;

    private JComboBox<String> cbxSSIDs = new JComboBox<String>();

    private ActionListener cbxSSIDListener;

    private JLabel lblCurrentUsers = new JLabel();

    private JButton btnLogoffUser = new JButton();

    /**
     * Bottom button panel whose OK button is relabelled as Refresh and is disabled by
     * enableRefreshButton while a fetch runs.
     */
    private HOCPanel pnlRefresh;

    /**
     * Filled by the log-off handler with a single entry for the selected row and read by
     * performAction; null when the button was pressed with no selection.
     */
    private SelectedUserInfo[] selectedUsers;

    /**
     * Values copied from one table row that the kick-off request needs, taken partly from visible
     * columns and partly from the hidden trailing ones.
     */
    class SelectedUserInfo {
        String wapSerial;

        String userMac;

        String ssid;

        String radioNumber;

        String intf;
    }

    /**
     * MAC text of the row selected before a rebuild, so resetSelectedRow can select the same
     * client again; null when no usable row was selected.
     */
    private String selectedRowUserMac = null;

    /**
     * MessageFormat pattern that receives the device count as argument 0.
     */
    private static String resTotalUsers = Resource.getString("WirelessClientsDialog.totalUsers");

    private static String resFilterAll = Resource.getString("WirelessClientsDialog.FilterAll");

    private static String resHostName = Resource.getString("WirelessClientsDialog.hostNameMsg");

    private static String resIpAddress = Resource.getString("WirelessClientsDialog.ipAddressMsg");

    private static String resMacAddress = Resource.getString("WirelessClientsDialog.macAddressMsg");

    private static String resSent = Resource.getString("WirelessClientsDialog.sentMsg");

    private static String resReceived = Resource.getString("WirelessClientsDialog.receivedMsg");

    private static String resKb = Resource.getString("WirelessClientsDialog.kbMsg");

    private static String resTotal = Resource.getString("WirelessClientsDialog.totalMsg");

    private static String resSignal = Resource.getString("WirelessClientsDialog.signalMsg");

    private static String resSSID = Resource.getString("WirelessClientsDialog.ssidMsg");

    private static String resAccessPoint = Resource.getString("WirelessClientsDialog.accessPointMsg");

    private static String resApLocation = Resource.getString("WirelessClientsDialog.apLocationMsg");

    private static String resRadio = Resource.getString("WirelessClientsDialog.radioMsg");

    private static String resChannel = Resource.getString("WirelessClientsDialog.channelMsg");

    private static String resMode = Resource.getString("WirelessClientsDialog.modeMsg");

    /**
     * Five signal icons, picked by dBm thresholds in the signal column renderer, from wifi1 for
     * the weakest to wifi5 for the strongest.
     */
    private static final ImageIcon wifi1Icon = new ImageIcon(VclassClientPlugin.getInstance().getImage("WAP/wifi1.png"));

    private static final ImageIcon wifi2Icon = new ImageIcon(VclassClientPlugin.getInstance().getImage("WAP/wifi2.png"));

    private static final ImageIcon wifi3Icon = new ImageIcon(VclassClientPlugin.getInstance().getImage("WAP/wifi3.png"));

    private static final ImageIcon wifi4Icon = new ImageIcon(VclassClientPlugin.getInstance().getImage("WAP/wifi4.png"));

    private static final ImageIcon wifi5Icon = new ImageIcon(VclassClientPlugin.getInstance().getImage("WAP/wifi5.png"));

    private static final int BORDER_SIZE = 5;

    /**
     * A location longer than this many characters is placed in a 500-wide paragraph in the tooltip
     * so that it wraps.
     */
    private static final int MAX_CHARS_PER_LINE = 45;

    /**
     * Action path for performAction; set by the log-off handler just before the dialog opens, and
     * while it is null performAction sends nothing.
     */
    private String actionXPath = null; 

    /**
     * Holds a radio number and channel so the radio column sorts numerically by radio and then by
     * channel instead of by text.
     */
    private class SortableRadioObject implements Comparable<SortableRadioObject> {
        private int radio = 0;

        private int chan = 0;

        SortableRadioObject(String radioStr, String chanStr) {
            // Both fields default to 0 for null or empty strings; if the radio parses but the
            // channel does not, the radio keeps its value because the channel is parsed second.
            try {
                if (radioStr != null && radioStr.length() > 0) {
                    radio = Integer.parseInt(radioStr);
                }
                if (chanStr != null && chanStr.length() > 0) {
                    chan = Integer.parseInt(chanStr);
                }
            } catch (NumberFormatException e) {
                EZLogger.printStackTrace(e);
            }
        }

        /**
         * Subtraction ordering: radio 1 channel 6 against radio 1 channel 11 gives -5, so channel
         * 6 sorts first; a radio difference decides before channels are compared.
         */
        public int compareTo(SortableRadioObject other) {
            if (this.radio != other.radio)
                return this.radio - other.radio;
            return this.chan - other.chan;
        }

        public String toString() {
            // A radio of 1 on channel 6 shows as "1 (6)"; a channel of 0, including an unparsable
            // one, shows just "1".
            if (this.chan != 0) {
                return this.radio + " (" + this.chan + ")";
            }
            return String.valueOf(this.radio);
        } 

        /**
         * Only the radio number as text, used as the "radio" parameter of the kick-off request;
         * unparsable input yields "0".
         */
        public String getRadio() {
            return String.valueOf(this.radio);
        } 
    }

    /**
     * Read-only model: every cell refuses edits, so clicks on the client link never start an
     * editor.
     */
    private class GwcTableModel extends DefaultTableModel {
        GwcTableModel(String[] columnNames, int rowCount) {
            super(columnNames, rowCount);
        }

        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return false;
        }
    }

    /**
     * Builds the UI, packs, then refreshes on the calling thread, so construction waits for the
     * appliance queries; any exception from the setup is only printed.
     */
    public WirelessClientsDialog(CFrame parent, Appliance appl) {
        super(parent, Resource.getString("WirelessClientsDialog.title"), true);
        parentFrame = parent;
        this.appl = appl;

        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

        try {
            // jbInit must run first because doRefresh uses the table, the combo boxes and
            // pnlRefresh that it creates.
            jbInit();
            pack();

            doRefresh();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void jbInit() {

        JLabel lblAPs = new JLabel(Resource.getString("WirelessClientsDialog.FilterAP"));
        lblAPs.setLabelFor(cbxAPs);
        cbxAPs.setMaximumSize(new Dimension(200, 20));
        cbxAPs.setPreferredSize(new Dimension(100, 20));
        // Starts with only the "all" entry, so nothing is filtered until the first full refresh
        // fills the list.
        cbxAPs.setModel(new DefaultComboBoxModel<String>(new String[] { resFilterAll }));

        // A filter change re-filters the cached connectedUsers without querying the appliance, and
        // passes true so the combo lists are not rebuilt while one of them is in use.
        cbxAPListener = e -> {
            if (cbxAPs.getSelectedItem() != null) {
                refreshConnectedDevicesData(true);
            }
        };
        cbxAPs.addActionListener(cbxAPListener);

        JLabel lblSSIDs = new JLabel(Resource.getString("WirelessClientsDialog.FilterSSID"));
        lblSSIDs.setLabelFor(cbxSSIDs);
        cbxSSIDs.setMaximumSize(new Dimension(200, 20));
        cbxSSIDs.setPreferredSize(new Dimension(100, 20));
        cbxSSIDs.setModel(new DefaultComboBoxModel<String>(new String[] { resFilterAll }));

        cbxSSIDListener = e -> {
            if (cbxSSIDs.getSelectedItem() != null) {
                refreshConnectedDevicesData(true);
            }
        };
        cbxSSIDs.addActionListener(cbxSSIDListener);

        JPanel pnlTop = new JPanel();
        pnlTop.setLayout(new BoxLayout(pnlTop, BoxLayout.LINE_AXIS));
        pnlTop.setBorder(BorderFactory.createEmptyBorder(0, 0, BORDER_SIZE, 0));
        pnlTop.add(Box.createHorizontalStrut(10));
        pnlTop.add(lblAPs);
        pnlTop.add(Box.createHorizontalStrut(5));
        pnlTop.add(cbxAPs);
        pnlTop.add(Box.createHorizontalStrut(20));
        pnlTop.add(lblSSIDs);
        pnlTop.add(Box.createHorizontalStrut(5));
        pnlTop.add(cbxSSIDs);

        tableModel = new GwcTableModel(columnNames, 0);
        table = new CSortableJTable(tableModel, -1, true) {
            // keep the selected rows selected across a sort
            @Override
            protected void sort(DefaultTableModel model, int colIndex, boolean ascending) {
                // The row vectors themselves are saved rather than indices, so after super.sort
                // reorders the data vector each one is found again by indexOf and reselected at
                // its new position.
                int rows[] = getSelectedRows();
                Object rowValues[] = new Object[rows.length];
                for (int i = 0; i < rows.length; i++) {
                    rowValues[i] = model.getDataVector().elementAt(rows[i]);
                }
                super.sort(model, colIndex, ascending);
                getSelectionModel().clearSelection();
                for (Object rv : rowValues) {
                    int row = model.getDataVector().indexOf(rv);
                    getSelectionModel().addSelectionInterval(row, row);
                }
            }
        };
        table.setAutoSizeColumns(true);
        table.setAutoSizeRows(true);
        table.setAutoscrolls(true);
        table.setColumnSelectionAllowed(false);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // The log-off button is enabled only when a row is selected and its access point license
        // is activated; adjusting events during a mouse drag are skipped.
        table.getSelectionModel().addListSelectionListener(e -> {
            ListSelectionModel lsm = (ListSelectionModel) e.getSource();
            if (!lsm.getValueIsAdjusting()) {
                btnLogoffUser.setEnabled(!lsm.isSelectionEmpty() && apLicenseActivated(table.getSelectedRow()));
            }
        });
        table.getTableHeader().setReorderingAllowed(false);

        // For licensed rows the client cell shows the MAC as an HTML link with the device tooltip
        // built during refresh; the text is escaped so characters in it cannot break the markup.
        table.getColumnModel().getColumn(COLUMN_CLIENT_INDEX).setCellRenderer(new DefaultTableCellRenderer() {
            @Override
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                    boolean hasFocus, int row, int column) {
                JLabel lbl = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row,
                        column);

                if (apLicenseActivated(row) && value instanceof GatewayWirelessControllerPanel.TooltipLinkDataObj) {
                    lbl.setText("<html><a href=\"\">" + escapeHtml(value.toString()) + "</a></html>");
                    lbl.setToolTipText(((GatewayWirelessControllerPanel.TooltipLinkDataObj) value).tooltip);
                    lbl.setHorizontalAlignment(SwingConstants.LEFT);
                } else {
                    lbl.setText("<html><b>--</b></html>");
                    lbl.setHorizontalAlignment(SwingConstants.CENTER);
                }

                return lbl;
            }
        });
        // The same column index is passed to the mouse and motion adapters as to the renderer, so
        // they act on the link column.
        table.addMouseListener(new GatewayWirelessControllerPanel.TooltipLinkMouseAdapter(table, COLUMN_CLIENT_INDEX));
        table.addMouseMotionListener(new GatewayWirelessControllerPanel.TooltipLinkMouseMotionAdapter(table,
                COLUMN_CLIENT_INDEX));

        TableColumnModel tcm = table.getColumnModel();
        TableColumn tc = tcm.getColumn(COLUMN_RSSI_INDEX);
        // show the signal strength (dBm) as a bar icon
        tc.setCellRenderer(new DefaultTableCellRenderer() {
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                    boolean hasFocus, int row, int column) {
                // Strings are read as dBm: -65 fails the -60 test but passes -70 and gets wifi4,
                // while -85 falls through to wifi1; null, non-string and empty values use default
                // rendering.
                if (value != null && value instanceof String) {
                    String valueString = (String) value;
                    if (valueString.length() <= 0)
                        return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                    int rssi = Integer.parseInt((String) value);
                    ImageIcon icon = null;

                    if (rssi >= -60) {
                        icon = wifi5Icon;
                    } else if (rssi >= -70) {
                        icon = wifi4Icon;
                    } else if (rssi >= -75) {
                        icon = wifi3Icon;
                    } else if (rssi >= -80) {
                        icon = wifi2Icon;
                    } else {
                        icon = wifi1Icon;
                    }

                    // A new opaque label is returned on every call, with the table's selection or
                    // normal background, so the icon cell follows row highlighting.
                    JLabel label = new JLabel(icon);
                    label.setBorder(BorderFactory.createEmptyBorder(1, 0, 0, 0));
                    label.setOpaque(true);

                    if (isSelected) {
                        label.setBackground(table.getSelectionBackground());
                    } else {
                        label.setBackground(table.getBackground());
                    }
                    return label;
                } else {
                    return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                }
            }
        });

        // rows of access points without an activated license show "--", except the access point name in red
        for (int i = 0; i < HIDDEN_COLUMN_INDEX_LIST_FOR_EXPIRED_ACCESS_POINT.length; i++) {
            // One renderer per masked column, each deciding per row from the license map.
            tc = tcm.getColumn(HIDDEN_COLUMN_INDEX_LIST_FOR_EXPIRED_ACCESS_POINT[i]);
            tc.setCellRenderer(new DefaultTableCellRenderer() {
                public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                        boolean hasFocus, int row, int column) {
                    JLabel lbl = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row,
                            column);

                    // The same renderer instance paints every row of its column, so the alignment
                    // changed by a masked row is set back to left here, and the second super call
                    // sets text and colours again from the table and selection state.
                    if (apLicenseActivated(row)) {

                        lbl.setForeground(Color.BLACK);
                        lbl.setHorizontalAlignment(SwingConstants.LEFT);
                        return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                    } else if (column == COLUMN_ACCESS_POINT_INDEX && value != null && value instanceof String) {
                        lbl.setForeground(Color.RED.darker());
                        lbl.setHorizontalAlignment(SwingConstants.LEFT);
                    } else {
                        // Any other masked cell of an unlicensed row shows a bold centred "--" in
                        // place of the value.
                        lbl.setText("<html><b>--</b></html>");
                        lbl.setHorizontalAlignment(SwingConstants.CENTER);
                    }

                    return lbl;
                }
            });
        }

        JScrollPane scrollPane = new JScrollPane(table);
        scrollPane.setPreferredSize(new Dimension(830, 350));

        // The count shows 0 until the first rebuild calls updateDevicesCount.
        lblCurrentUsers.setText(MessageFormat.format(resTotalUsers, 0));

        JPanel pnlBottom = new JPanel();
        pnlBottom.setBorder(BorderFactory.createEmptyBorder(3, 0, 0, 0));
        pnlBottom.setLayout(new BoxLayout(pnlBottom, BoxLayout.LINE_AXIS));
        pnlBottom.add(Box.createHorizontalStrut(10));
        pnlBottom.add(lblCurrentUsers);
        pnlBottom.add(Box.createHorizontalGlue());
        btnLogoffUser = new JButton(Resource.getString("WirelessClientsDialog.btnLogoffUser"));
        btnLogoffUser.setEnabled(false);
        btnLogoffUser.addActionListener(new ActionListener() {
            @SuppressWarnings({ "unchecked", "rawtypes" })
            public void actionPerformed(ActionEvent e) {
                // With no selected row, selectedUsers is cleared and no action starts.
                int selected = table.getSelectedRow();
                if (selected == -1) {
                    selectedUsers = null;
                    return;
                }
                selectedUsers = new SelectedUserInfo[1];
                // The view index is converted to a model index before the data vector is read.
                selected = table.convertRowIndexToModel(selected);
                Vector data = tableModel.getDataVector();

                SelectedUserInfo userInfo = new SelectedUserInfo();
                // Rows built by refreshConnectedDevicesData have twelve values; a shorter row ends
                // the handler before any action starts.
                if (((Vector) data.get(selected)).size() < 6) {
                    return;
                }
                // The MAC comes from the link object's text, the serial and interface from the
                // hidden columns, and the radio number from SortableRadioObject.getRadio.
                userInfo.userMac = ((GatewayWirelessControllerPanel.TooltipLinkDataObj) ((Vector) data.get(selected))
                        .get(COLUMN_CLIENT_INDEX)).getText();
                userInfo.ssid = (String) ((Vector) data.get(selected)).get(COLUMN_SSID_INDEX);
                userInfo.radioNumber = ((SortableRadioObject) ((Vector) data.get(selected)).get(COLUMN_RADIO_INDEX))
                        .getRadio();
                userInfo.wapSerial = (String) ((Vector) data.get(selected)).get(COLUMN_SERIAL_INDEX);
                userInfo.intf = (String) ((Vector) data.get(selected)).get(COLUMN_INTF);
                selectedUsers[0] = userInfo;

                // Must be set before doActionCommand, because performAction reads it to choose the
                // request and its parameters.
                actionXPath = "/gwc/kick_off_user";
                doActionCommand(Resource.getString("WirelessClientsDialog.btnLogoffUser"));
            }
        });

        pnlBottom.add(btnLogoffUser);

        // The HOCPanel gets this dialog; help is hidden and OK and Cancel are relabelled as
        // Refresh and Close.
        pnlRefresh = new HOCPanel(this);
        pnlRefresh.hideHelp();
        pnlRefresh.setOkText(Resource.getString("WapDetailInfoDialog.btnRefresh"));
        pnlRefresh.setCancelText(Resource.getString("WapDetailInfoDialog.btnClose"));

        JPanel mainPane = new JPanel(new BorderLayout());
        mainPane.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createTitledBorder(Resource.getString("WirelessClientsDialog.title")),
                BorderFactory.createEmptyBorder(BORDER_SIZE, BORDER_SIZE, BORDER_SIZE, BORDER_SIZE)));
        mainPane.add(pnlTop, BorderLayout.NORTH);
        mainPane.add(scrollPane, BorderLayout.CENTER);
        mainPane.add(pnlBottom, BorderLayout.SOUTH);

        JPanel totalPane = new JPanel(new BorderLayout());
        totalPane.add(mainPane, BorderLayout.CENTER);
        totalPane.add(pnlRefresh, BorderLayout.SOUTH);
        totalPane.setBorder(BorderFactory.createEmptyBorder(14, 14, 14, 14));

        getContentPane().add(totalPane);
    }

    private void updateFilterAPs(Vector<String> apItem) {
        updateFilter(this.cbxAPs, apItem, this.cbxAPListener);
    }

    private void updateFilterSSIDs(Vector<String> ssidItem) {
        updateFilter(this.cbxSSIDs, ssidItem, this.cbxSSIDListener);
    }

    /**
     * Prepends the "all" entry to the passed vector, which the caller's list is changed by, and
     * swaps in a new model with the listener detached so neither the swap nor the reselection
     * triggers a table refresh.
     */
    private void updateFilter(JComboBox<String> cbx, Vector<String> item, ActionListener listener) {
        if (cbx == null || item == null || listener == null)
            return;

        item.insertElementAt(resFilterAll, 0);

        cbx.removeActionListener(listener);

        // Read before setModel, which replaces the old selection; if that value is missing from
        // the new list, a non-editable combo keeps the new model's first entry, the "all" item.
        String oldSelected = (String) cbx.getSelectedItem();
        cbx.setModel(new DefaultComboBoxModel<String>(item));

        if (oldSelected != null) {
            cbx.setSelectedItem(oldSelected);
        }

        cbx.addActionListener(listener);
    }

    private void updateDevicesCount(int deviceCount) {
        this.lblCurrentUsers.setText(MessageFormat.format(resTotalUsers, deviceCount));
    }

    private String getSelectedAP() {
        return (String) this.cbxAPs.getSelectedItem();
    }

    private String getSelectedSSID() {
        return (String) this.cbxSSIDs.getSelectedItem();
    }

    @SuppressWarnings({ "rawtypes" })
    private void rememberSelectedRow() {
        selectedRowUserMac = null;
        int selectedRow = table.getSelectedRow();

        int selected = table.convertRowIndexToModel(selectedRow);
        // Returns when there is no usable row, leaving selectedRowUserMac null.
        if (selected < 0 || selected >= table.getRowCount())
            return;

        Vector<Vector> data = tableModel.getDataVector();

        // Short rows carry no client column, so there is no MAC to remember.
        if (data.get(selected).size() < 6) {
            return;
        }

        selectedRowUserMac = ((GatewayWirelessControllerPanel.TooltipLinkDataObj) data.get(selected)
                .get(COLUMN_CLIENT_INDEX)).getText();
    }

    @SuppressWarnings({ "rawtypes" })
    private void resetSelectedRow() {
        Vector<Vector> data = tableModel.getDataVector();
        if (data != null && data.size() > 0) {
            for (int i = 0; i < data.size(); i++) {

                if (data.get(i).size() < 6) {
                    continue;
                }
                String userMac = data.get(i).get(COLUMN_CLIENT_INDEX).toString();
                if (userMac != null && userMac.equals(selectedRowUserMac)) {
                    table.getSelectionModel().addSelectionInterval(i, i);
                }
            }
        }
    }

    /**
     * Maps the view row to the model row, reads the access point name from column 7 and looks it
     * up; a missing map or missing name gives false, which masks the row and keeps log-off
     * disabled.
     */
    private boolean apLicenseActivated(int row) {
        String apName = (String) tableModel.getValueAt(table.convertRowIndexToModel(row), COLUMN_ACCESS_POINT_INDEX);
        if (this.apLicenseStatusMap != null) {
            Boolean value = this.apLicenseStatusMap.get(apName);
            if (value != null) {
                return value;
            }
        }
        return false;
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    private void refreshConnectedDevicesData(boolean refreshTableOnly) {

        rememberSelectedRow();

        Vector<Vector> dataVector = tableModel.getDataVector();
        dataVector.removeAllElements();
        int deviceCount = 0;

        // With no user data the table is emptied, the count set to 0, and the filter lists left
        // unchanged.
        if (this.connectedUsers == null) {
            tableModel.fireTableDataChanged();
            updateDevicesCount(deviceCount);
            return;
        }

        Vector<String> apItem = new Vector<>();
        Vector<String> ssidItem = new Vector<>();

        for (GatewayWirelessControllerPanel.ConnectedUserInfo userInfo : this.connectedUsers) {
            if (userInfo == null)
                continue;

            // License is looked up by access point name; a missing entry counts as not activated.
            boolean apIsActivated = false;
            Boolean apLicenseStatus = this.apLicenseStatusMap.get(userInfo.wapName);
            if (apLicenseStatus != null && apLicenseStatus) {
                apIsActivated = true;
            }

            // Filter lists take each activated access point and each SSID seen on one only once,
            // so unlicensed ones cannot be chosen, though their devices still appear under "all".
            if (apItem.contains(userInfo.wapName) == false && apIsActivated) {
                apItem.add(userInfo.wapName);
            }

            if (userInfo.radios == null)
                continue;

            for (GatewayWirelessControllerPanel.ConnectedUsersRadioInfo radioInfo : userInfo.radios) {
                if (radioInfo.ssids == null)
                    continue;

                for (GatewayWirelessControllerPanel.SsidInfo ssidInfo : radioInfo.ssids) {
                    if (ssidInfo == null)
                        continue;

                    if (ssidItem.contains(ssidInfo.ssid) == false && apIsActivated) {
                        ssidItem.add(ssidInfo.ssid);
                    }

                    if (ssidInfo.devices != null) {
                        // A null selection counts as no filter, the same as the "all" entry.
                        String filterAP = getSelectedAP();
                        if (filterAP == null || filterAP.equals(resFilterAll) || filterAP.equals(userInfo.wapName)) {
                            String filterSSID = getSelectedSSID();
                            if (filterSSID == null || filterSSID.equals(resFilterAll)
                                    || filterSSID.equals(ssidInfo.ssid)) {
                                // The count adds the array length of every SSID that passes both
                                // filters.
                                deviceCount += ssidInfo.devices.length;
                                for (GatewayWirelessControllerPanel.DeviceInfo device : ssidInfo.devices) {
                                    if (device != null) {
                                        // Row order is host, IP, client link, sent, received,
                                        // RSSI, SSID, access point, location, serial, interface,
                                        // radio, matching the column index constants.
                                        Vector<Object> item = new Vector<Object>();
                                        item.add(device.host);
                                        item.add(device.ip);

                                        GatewayWirelessControllerPanel.TooltipLinkDataObj dataObj = new GatewayWirelessControllerPanel.TooltipLinkDataObj(
                                                device.mac);
                                        item.add(dataObj);

                                        // Byte counts are wrapped with a "Kb" suffix in
                                        // SortableByteCountObject for the table cells.
                                        item.add(new GatewayWirelessControllerPanel.SortableByteCountObject(
                                                String.valueOf(device.sentBytes) + "Kb"));
                                        item.add(new GatewayWirelessControllerPanel.SortableByteCountObject(
                                                String.valueOf(device.recvBytes) + "Kb"));
                                        item.add(device.rssi);
                                        item.add(ssidInfo.ssid);
                                        item.add(userInfo.wapName);

                                        // Location is looked up by the access point serial and is
                                        // empty when the map is empty or has no entry for it.
                                        String location = "";
                                        if (this.apLocationMap != null && !this.apLocationMap.isEmpty()) {
                                            location = this.apLocationMap.get(userInfo.wapSerial);
                                            if (location == null) {
                                                location = "";
                                            }
                                        }
                                        item.add(location);

                                        item.add(userInfo.wapSerial);
                                        item.add(device.intf);
                                        item.add(new SortableRadioObject(radioInfo.radioNumber, device.chan));
                                        // Total for the tooltip only: 120 sent plus 30 received
                                        // gives 150.
                                        long total = device.sentBytes + device.recvBytes;
                                        String rssd = "";
                                        if (device.rssi != null) {
                                            rssd = device.rssi + " dBm";
                                        }
                                        String widthStartStr = "";
                                        String widthEndStr = "";
                                        // A 60-character location exceeds 45, so it is wrapped in
                                        // a 500-wide paragraph; shorter ones are left unwrapped.
                                        if (location.length() > MAX_CHARS_PER_LINE) {
                                            widthStartStr = "<p width=\"500\">";
                                            widthEndStr = "</p>";
                                        }
                                        // Tooltip rows pair resource labels with escaped device
                                        // values; the labels themselves are inserted unescaped.
                                        String content = "<tr><td>" + resIpAddress + "</td><td>" + escapeHtml(device.ip)
                                                + "</td></tr>" + "<tr><td>" + resMacAddress + "</td><td>" + escapeHtml(device.mac)
                                                + "</td></tr>" + "<tr><td>" + resSent + "</td><td>"
                                                + new GatewayWirelessControllerPanel.SortableByteCountObject(
                                                        String.valueOf(device.sentBytes) + resKb)
                                                + "</td></tr>" + "<tr><td>" + resReceived + "</td><td>"
                                                + new GatewayWirelessControllerPanel.SortableByteCountObject(
                                                        String.valueOf(device.recvBytes) + resKb)
                                                + "</td></tr>" + "<tr><td>" + resTotal + "</td><td>"
                                                + new GatewayWirelessControllerPanel.SortableByteCountObject(
                                                        String.valueOf(total) + resKb)
                                                + "</td></tr>" + "<tr><td>" + resSignal + "</td><td>" + escapeHtml(rssd)
                                                + "</td></tr>" + "<tr><td>" + resSSID + "</td><td>" + escapeHtml(ssidInfo.ssid)
                                                + "</td></tr>" + "<tr><td>" + resAccessPoint + "</td><td>"
                                                + escapeHtml(userInfo.wapName) + "</td></tr>" + "<tr><td>" + resApLocation
                                                + "</td><td>" + widthStartStr + escapeHtml(location) + widthEndStr + "</td></tr>"
                                                + "<tr><td>" + resRadio + "</td><td>" + escapeHtml(radioInfo.radioNumber)
                                                + "</td></tr>" + "<tr><td>" + resChannel + "</td><td>" + escapeHtml(device.chan)
                                                + "</td></tr>" + "<tr><td>" + resMode + "</td><td>" + escapeHtml(device.mode)
                                                + "</td></tr></html>";
                                        // With an empty IP the tooltip starts with the host name
                                        // row; otherwise a bold IP heading comes first, and a null
                                        // IP takes that branch and shows as the text null.
                                        if ("".equals(device.ip)) {
                                            dataObj.tooltip = "<html>" + "<tr><td>" + resHostName + "</td><td>"
                                                    + escapeHtml(device.host) + "</td></tr>" + content;
                                        } else {
                                            dataObj.tooltip = "<html><b>" + escapeHtml(device.ip) + "</b><br><br>" + "<tr><td>"
                                                    + resHostName + "</td><td>" + escapeHtml(device.host) + "</td></tr>" + content;
                                        }

                                        dataVector.add(item);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // The table is notified before resetSelectedRow so that the rows to be selected exist in
        // it.
        tableModel.fireTableDataChanged();
        resetSelectedRow();
        updateDevicesCount(deviceCount);

        // Only a full refresh replaces the combo lists; filter-triggered passes leave them as they
        // are.
        if (!refreshTableOnly) {

            updateFilterAPs(apItem);

            updateFilterSSIDs(ssidItem);
        }
    }

    /**
     * String.valueOf turns null into "null"; the five HTML-special characters become entities, so
     * a<b yields a&lt;b.
     */
    private static String escapeHtml(Object value) {
        String s = String.valueOf(value);
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
            case '<':
                sb.append("&lt;");
                break;
            case '>':
                sb.append("&gt;");
                break;
            case '&':
                sb.append("&amp;");
                break;
            case '"':
                sb.append("&quot;");
                break;
            case '\'':
                sb.append("&#39;");
                break;
            default:
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Also relabels the OK button, showing the refreshing text while it is disabled.
     */
    private void enableRefreshButton(boolean enable) {
        if (enable) {
            this.pnlRefresh.setOkText(Resource.getString("WapDetailInfoDialog.btnRefresh"));
        } else {
            this.pnlRefresh.setOkText(Resource.getString("WapDetailInfoDialog.btnRefreshing"));
        }
        this.pnlRefresh.getOkButton().setEnabled(enable);
    }

    @SuppressWarnings({ "rawtypes" })
    public void doRefresh() {

        try {
            runOnEdt(() -> enableRefreshButton(false));

            List apList = GatewayWirelessControllerPanel.getListElement(this.appl,
                    "/gwc/waps_list", "/gwc/waps_list/wap");
            runOnEdt(() -> parseAccessPointsData(apList));

            // Clearing users before the slow queries means a filter change made meanwhile rebuilds
            // an empty table, not stale rows.
            runOnEdt(() -> this.connectedUsers = null);

            List connectedUserList = GatewayWirelessControllerPanel.getListElement(this.appl,
                    "/gwc/connected_users", "/gwc/connected_users/waps_list/wap");
            List dhcp = GatewayWirelessControllerPanel.getListElement(this.appl,
                    "/network/dhcp_service", "/network/dhcp_service/lease");
            GatewayWirelessControllerPanel.ConnectedUserInfo[] users = GatewayWirelessControllerPanel
                    .parseConnectedDevicesData(connectedUserList, dhcp, null);

            // Users are stored and the table rebuilt in one event-thread step, so no rebuild sees
            // the new users before the table is updated.
            runOnEdt(() -> {
                this.connectedUsers = users;
                refreshConnectedDevicesData(false);
            });
        } catch (Exception e) {
            EZLogger.printStackTrace(e);
        } finally {
            // Runs on every path, including failures, so the Refresh button is always re-enabled;
            // invokeLater queues the step without waiting for it.
            SwingUtilities.invokeLater(() -> enableRefreshButton(true));
        }

    }

    /**
     * Runs directly when already on the event thread, because SwingUtilities.invokeAndWait throws
     * an Error when called from that thread; exceptions from r reach the caller wrapped in
     * InvocationTargetException.
     */
    private static void runOnEdt(Runnable r) throws Exception {
        if (SwingUtilities.isEventDispatchThread()) {
            r.run();
        } else {
            SwingUtilities.invokeAndWait(r);
        }
    }

    @SuppressWarnings({ "rawtypes" })
    private void parseAccessPointsData(List data) {
        if (data == null || data.size() == 0)
            return;

        // Both maps are replaced, not merged, so access points no longer reported lose their
        // entries.
        this.apLocationMap = new HashMap<String, String>();
        this.apLicenseStatusMap = new HashMap<String, Boolean>();

        for (int i = 0; i < data.size(); i++) {
            Element apElement = (Element) data.get(i);
            GatewayWirelessControllerPanel.AccessPointInfo apInfo = new GatewayWirelessControllerPanel.AccessPointInfo();
            apInfo.name = apElement.getChildText("name");
            apInfo.ip = apElement.getChildText("ip");
            apInfo.mac = apElement.getChildText("mac");
            apInfo.upTime = apElement.getChildText("uptime");
            apInfo.model = apElement.getChildText("model");
            apInfo.serial = apElement.getChildText("serial");
            apInfo.version = apElement.getChildText("version");
            apInfo.countryCode = apElement.getChildText("country_code");
            apInfo.connected = apElement.getChildText("connected");
            apInfo.location = apElement.getChildText("location");
            apInfo.licenseStatus = apElement.getChildText("license_status");

            boolean isLicenseActived = false;
            // A missing license_status counts as activated; "Activated" in any letter case at the
            // start of the text also does, while any other value does not.
            if (apInfo.licenseStatus == null
                    || (apInfo.licenseStatus != null && apInfo.licenseStatus.toLowerCase().startsWith("activated"))) {
                isLicenseActived = true;
            }

            if (apInfo.name != null) {
                // Keyed by name; duplicate names keep the last status.
                this.apLicenseStatusMap.put(apInfo.name, isLicenseActived);
            }

            // Location is stored by serial, but only when both name and location are present.
            if (apInfo.name != null && apInfo.location != null)
                this.apLocationMap.put(apInfo.serial, apInfo.location);

            Element ssidListElement = apElement.getChild("ssid_list");
            List ssidList = ssidListElement.getChildren();
            if (ssidList != null && ssidList.size() != 0) {
                apInfo.ssids = new String[ssidList.size()];
                for (int j = 0; j < ssidList.size(); j++) {
                    Element ssidElement = (Element) ssidList.get(j);
                    apInfo.ssids[j] = ssidElement.getText();
                }
            }

            Element radioListElement = apElement.getChild("radio_list");
            List radioList = radioListElement.getChildren();
            if (radioList != null && radioList.size() != 0) {
                apInfo.radios = new GatewayWirelessControllerPanel.RadioInfo[radioList.size()];
                for (int j = 0; j < radioList.size(); j++) {
                    Element radioElement = (Element) radioList.get(j);
                    GatewayWirelessControllerPanel.RadioInfo radioInfo = new GatewayWirelessControllerPanel.RadioInfo();
                    radioInfo.number = radioElement.getChildText("number");
                    radioInfo.channel = radioElement.getChildText("channel");
                    radioInfo.channel2 = radioElement.getChildText("channel2");
                    radioInfo.speed = radioElement.getChildText("speed");
                    radioInfo.txpower = radioElement.getChildText("txpower");

                    Element radioSsidsElement = radioElement.getChild("ssids");
                    if (radioSsidsElement != null) {
                        List ssids = radioSsidsElement.getChildren();
                        if (ssids != null && ssids.size() != 0) {
                            radioInfo.ssids = new GatewayWirelessControllerPanel.RadioSsidInfo[ssids.size()];
                            for (int ssidIndex = 0; ssidIndex < ssids.size(); ssidIndex++) {
                                Element radiossid = (Element) ssids.get(ssidIndex);
                                radioInfo.ssids[ssidIndex] = new GatewayWirelessControllerPanel.RadioSsidInfo();
                                radioInfo.ssids[ssidIndex].name = radiossid.getChildText("name");
                                radioInfo.ssids[ssidIndex].bssid = radiossid.getChildText("bssid");
                                // Missing or unparsable counts fall back to 0;
                                // Integer.parseInt(null) throws NumberFormatException, which the
                                // catch handles.
                                try {
                                    radioInfo.ssids[ssidIndex].clientCount = Integer
                                            .parseInt(radiossid.getChildText("client_count"));
                                } catch (Exception e) {
                                    radioInfo.ssids[ssidIndex].clientCount = 0;
                                }

                                try {
                                    radioInfo.ssids[ssidIndex].sentBytes = Long
                                            .parseLong(radiossid.getChildText("bytes_sent"));
                                } catch (Exception e) {
                                    radioInfo.ssids[ssidIndex].sentBytes = 0;
                                }

                                try {
                                    radioInfo.ssids[ssidIndex].recvBytes = Long
                                            .parseLong(radiossid.getChildText("bytes_recv"));
                                } catch (Exception e) {
                                    radioInfo.ssids[ssidIndex].recvBytes = 0;
                                }
                            }
                        }
                    }

                    apInfo.radios[j] = radioInfo;
                }
            }
        }
    }

    /**
     * Takes the device admin password from the server manager when one exists, opens the
     * read/write dialog with this object as the action, then starts a refresh on a new thread.
     */
    private void doActionCommand(String dialogTitle) {

        String password = null;
        if (ManagerCenter.getWsmServerManager() != null) {
            password = ManagerCenter.getWsmServerManager().getDeviceAdminPassword();
        }
        // The appliance is cast to VclassAppliance to ask whether the dialog should show user
        // info.
        boolean showUserInfo = ((VclassAppliance) appl).supportsRealIdAdmins();

        ReadWriteOpDialog.showDialog(parentFrame, password, this, showUserInfo, dialogTitle);

        new Thread(() -> doRefresh()).start();
    }

    @Override
    public Object performAction(String password) {

        boolean forceLogout = false;
        String acctName = null;
        String peerIp = null;
        String operationName = null;

        if (forceLogout && AbstractApplianceAction.promptLogout(parentFrame, acctName, peerIp)) {
            return null;
        }

        if (actionXPath == null)
            return null;

        WgXmlRpcRequest request = WgXmlRpcRequest.createActionRequest(actionXPath);

        if (actionXPath.equals("/gwc/kick_off_user")) {
            operationName = Resource.getString("WirelessClientsDialog.btnLogoffUser");
            if (selectedUsers != null) {
                for (SelectedUserInfo selectedUser : selectedUsers) {
                    request.addParam("serial", selectedUser.wapSerial);
                    request.addParam("user_mac", selectedUser.userMac);
                    // Appliances that accept an interface get it as the only target parameter;
                    // others get the SSID and radio number instead.
                    if (((VclassAppliance) appl).supportsIntfParameterForKickoffUser()) {
                        request.addParam("intf", selectedUser.intf);
                    } else {
                        request.addParam("ssid", selectedUser.ssid);
                        request.addParam("radio", selectedUser.radioNumber);
                    }
                }
            }
        }

        // The message carries the appliance id, the password and the request built above.
        DAgentManagerCommand msg = DAgentManagerCommand.getXmlRpcMessageWithNewSessionCommand(appl.id, true, password,
                request, forceLogout);
        try {
            AgentCommandUtil.sendCommand(this.appl, msg);

        } catch (Exception exc) {
            // A send failure is shown to the user with the exception message and logged; the
            // method still returns null.
            CDialog.error(this, Resource.getString("WirelessClientsDialog.error") + ": " + exc.getMessage());
            EZLogger.printStackTrace(exc);
            return null;
        }

        return null;
    }

    /**
     * Refreshes on a new thread so the appliance queries do not block the event thread; doRefresh
     * hands its UI updates back through runOnEdt.
     */
    public void doOk() {
        new Thread(() -> doRefresh()).start();
    }
}
