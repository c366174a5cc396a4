/*
 * Shows a wireless controller's access points and connected client devices for one appliance, and
 * runs actions on them. refreshData sends status XML-RPC requests and parses the returned JDOM
 * elements into the waps, connectedUsers and firmwareInfo arrays; a firmware request is sent only
 * when the appliance supports manual WAP firmware upgrade. refreshUI then rebuilds both table
 * models from those arrays and fills the firmware pane. The summary pane listens to both table
 * models and shows counters that the refresh methods set before they fire the change. Action
 * handlers store a request path in actionXPath and the selected targets in a pane, then
 * doActionCommand opens ReadWriteOpDialog, which calls performAction back to send the command.
 */
package com.oblato.cpm_vclass.client.appliance.detail;

import com.welnofen.cpm.client.ManagerCenter;
import com.welnofen.cpm.client.appliance.Appliance;
import com.welnofen.cpm.client.appliance.detail.ApplianceDetailFrame;
import com.welnofen.cpm.client.appliance.detail.DefaultADPanel;
import com.welnofen.cpm.client.common.CBorder;
import com.welnofen.cpm.client.common.CDialog;
import com.welnofen.cpm.client.common.CErrorHandler;
import com.welnofen.cpm.client.common.ReadWriteOpDialog;
import com.welnofen.cpm.rmi.CpmException;
import com.welnofen.cpm.rmi.RObject;
import com.welnofen.cpm.util.EZLogger;
import com.oblato.cpm_vclass.client.appliance.VclassAppliance;
import com.oblato.cpm_vclass.client.appliance.action.AbstractApplianceAction;
import com.oblato.cpm_vclass.client.plugin.VclassClientPlugin;
import com.oblato.cpm_vclass.rmi.AgentCommandUtil;
import com.oblato.cpm_vclass.rmi.DAgentManagerCommand;
import com.welnofen.cpm.client.common.CSortableJTable;
import com.oblato.util.CatalogReader;
import com.oblato.cpm.util.ipHelper.IpHelper;
import com.oblato.cpm.util.ipHelper.IpHelperException;
import com.oblato.util.comm.cmm.WgXmlRpcRequest;
import com.oblato.util.comm.cmm.WgXmlRpcResponse;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.rmi.RemoteException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.jdom.Element;
import org.jdom.JDOMException;

/**
 * Detail panel that also acts as the ReadWriteOpDialog callback: the dialog passes the entered
 * password to performAction, which sends whatever actionXPath currently names.
 */
public class GatewayWirelessControllerPanel extends DefaultADPanel implements ReadWriteOpDialog.ReadWriteAction {

	/**
	 * Child panes, built in getTopPane; the refresh methods and listeners reach into their fields
	 * directly.
	 */
	private SummaryPane         pnlSummary;
	private FirmwareInfoPane    pnlFirmware;
	private AccessPointsPane    pnlAccessPoints;
	private ConnectedDevicesPane pnlConnectedDevices;
	
	/**
	 * Parsed results of the latest refreshData; each is null when its request returned no
	 * elements, and the refresh methods treat null as an empty table.
	 */
	private AccessPointInfo[]    waps;
	private ConnectedUserInfo[]  connectedUsers;
	private FirmwareInfo[]       firmwareInfo;
	
	/**
	 * Gap in pixels between the cells of the summary and firmware grids.
	 */
	private static final int BORDER_SIZE = 5;
	/**
	 * Position in the inherited autoRefreshChoices and autoRefreshChoicesLongs arrays used as the
	 * default refresh interval.
	 */
	private static final int autoRefreshIndex = 2;
	
	/**
	 * Request path for the pending action; each handler assigns it before calling doActionCommand,
	 * and it keeps that value afterwards until another handler replaces it.
	 */
	private String actionXPath = null;
	
	/**
	 * Five signal-strength images, chosen by the RSSI thresholds in the connected-devices
	 * renderer: wifi5 for the strongest signal, down to wifi1 for the weakest.
	 */
	private static final ImageIcon wifi1Icon =
		new ImageIcon(VclassClientPlugin.getInstance().getImage(
				"WAP/wifi1.png"));
	private static final ImageIcon wifi2Icon =
		new ImageIcon(VclassClientPlugin.getInstance().getImage(
				"WAP/wifi2.png"));
	private static final ImageIcon wifi3Icon =
		new ImageIcon(VclassClientPlugin.getInstance().getImage(
				"WAP/wifi3.png"));
	private static final ImageIcon wifi4Icon =
		new ImageIcon(VclassClientPlugin.getInstance().getImage(
				"WAP/wifi4.png"));
	private static final ImageIcon wifi5Icon =
		new ImageIcon(VclassClientPlugin.getInstance().getImage(
				"WAP/wifi5.png"));
	
	/**
	 * Localized texts loaded once for the class; resTotalUsers and resTimeFormat are MessageFormat
	 * patterns filled with a count and with days, hours, minutes and seconds.
	 */
	private static String resTotalUsers = Resource.getString("GatewayWirelessControllerPanel.ConnectedDevicesPane.totalUsers");
	private static String resFilterAll =  Resource.getString("GatewayWirelessControllerPanel.ConnectedDevicesPane.FilterAll");
	private static String resTimeFormat = Resource.getString("GatewayWirelessControllerPanel.timeFormat");
	
	/**
	 * Status and activation texts written into table cells; the renderers and isButtonsEnabled
	 * compare cell text against these exact strings, so a cell's text is the only record of a
	 * row's state.
	 */
	private static String resConnected = Resource.getString("GatewayWirelessControllerPanel.AccessPointsPane.Connected");
	private static String resDisconnected = Resource.getString("GatewayWirelessControllerPanel.AccessPointsPane.Disconnected");
	private static String resPassphraseMismatch = Resource.getString("GatewayWirelessControllerPanel.AccessPointsPane.PassphraseMismatch");
	private static String resUpdating = Resource.getString("GatewayWirelessControllerPanel.AccessPointsPane.Updating.1");
	private static String resInvalidConfiguration = Resource.getString("GatewayWirelessControllerPanel.AccessPointsPane.InvalidConfiguration");
	private static String resDiscovered = Resource.getString("GatewayWirelessControllerPanel.AccessPointsPane.Discovered");
	private static String resNotActivated = Resource.getString("GatewayWirelessControllerPanel.AccessPointsPane.NotActivated");
	private static String resActivated = Resource.getString("GatewayWirelessControllerPanel.AccessPointsPane.Activated");
	private static String resModelMismatch = Resource.getString("GatewayWirelessControllerPanel.AccessPointsPane.ModelMismatch");
	private static String resUpdatingFirmware = Resource.getString("GatewayWirelessControllerPanel.AccessPointsPane.UpdatingFirmware");
	
	/**
	 * One access point parsed from a wap element of the /gwc/waps_list response; each NODE_
	 * constant is the name of a child element read by parseAccessPointsData.
	 */
	private class AccessPointInfo {
		/**
		 * Appended to /gwc/waps_list in refreshData to select the wap elements.
		 */
		public static final String XPATH_WAP = "/wap";
		
		public static final String NODE_NAME = "name";
		String name;
		
		public static final String NODE_IP = "ip";
		String ip;
		
		public static final String NODE_MAC = "mac";
		String mac;
		
		public static final String NODE_SERIAL = "serial";
		String serial;

		public static final String NODE_COUNTRY_CODE = "country_code";
		String countryCode;
		
		public static final String NODE_VERSION = "version";
		String version;
		
		public static final String NODE_MODEL = "model";
		String model;
		
		public static final String NODE_UPTIME = "uptime";
		String upTime;
		
		/**
		 * The defaults here are overwritten by parseAccessPointsData with getChildText, which in
		 * JDOM gives null when the element is missing; a null activated value hides the activation
		 * column.
		 */
		public static final String NODE_ACTIVATED = "activated";
		public static final String WAP_NOT_ACTIVATED = "0";
		public static final String WAP_ACTIVATED = "1";
		String activated = WAP_NOT_ACTIVATED;
		
		/**
		 * Codes of the connected element; refreshAccessPointsTab maps each to a status text, and
		 * any other code, null included, is shown as disconnected.
		 */
		public static final String NODE_CONNECTED = "connected";
		public static final String WAP_OFFLINE = "0";
		public static final String WAP_ONLINE = "1";
		public static final String WAP_PASSPHRASE_MISMATCH = "2";
		public static final String WAP_UPDATING = "3";
		public static final String WAP_INVALID_CONFIGURATION = "4";
		public static final String WAP_DISCOVERED = "5";
		public static final String WAP_MODEL_MISMATCH = "6";
		public static final String WAP_FIRMWARE_UPDATE = "7";
		String connected = WAP_OFFLINE;
		
		public static final String NODE_SSID_LIST = "ssid_list";
		public static final String NODE_SSID = "ssid";
		/**
		 * Null when the AP reported no SSIDs; getSSIDs then yields an empty string.
		 */
		String[] ssids = null;
		
		public static final String NODE_RADIO_LIST = "radio_list";
		public static final String NODE_NUMBER = "number";
		public static final String NODE_RADIO = "radio";
		public static final String NODE_SPEED = "speed";
		public static final String NODE_CHANNEL = "channel";
		public static final String NODE_CHANNEL2 = "channel2";
		public static final String NODE_TXPOWER = "txpower";
		RadioInfo[] radios = null;
		
		/**
		 * Builds the display text of the radio whose number equals index, as "speed: channel[ +
		 * channel2][ (txpower dBm)]". For example speed "N", channel "6", channel2 "0" and txpower
		 * "20" give "N: 6 (20 dBm)". Returns an empty string when there are no radios, index is
		 * null or no radio matches.
		 */
		public String getRadio(String index) {
			// Column 4 asks for radio "1" and column 5 for radio "2", so an AP with one radio
			// leaves column 5 blank.
			if(radios == null || index == null) {
				return "";
			}
			for(RadioInfo info : radios) {
				if(info == null)
					continue;
				if(info.number.equals(index)) {
					StringBuilder buff = new StringBuilder();
					buff.append(info.speed);
					buff.append(": ");
					buff.append(info.channel);
					// A second channel of "0" or a missing one is left out, giving a plain "speed:
					// channel".
					if(info.channel2 != null && !info.channel2.equals("0")) {
						buff.append(" + ");
						buff.append(info.channel2);
					}
					// Transmit power is appended only when the element was present.
					if(info.txpower != null) {
						buff.append(" (");
						buff.append(info.txpower);
						buff.append(" dBm)");
					}
					return buff.toString();
				}
			}
			return "";
		}
		
		/**
		 * Joins the SSIDs with ", " for the SSIDs column; {"a", "b"} gives "a, b" and a null array
		 * gives an empty string.
		 */
		public String getSSIDs() {
			if(ssids == null) {
				return "";
			}
			String result = "";
			for(int i = 0; i < ssids.length; i++) {
				if(i > 0) {
					result += ", ";
				}
				result += ssids[i];
			}
			
			return result;
		}
		
		public String getVersion() {
			return version;
		}
	}
	
	/**
	 * Raw text of one radio element's children, kept as strings and formatted by getRadio.
	 */
	private class RadioInfo {
		String number;
		String speed;
		String channel;
		String channel2;
		String txpower;
	}
	
	//ConnectedDevicesPane
	private class ConnectedUserInfo {
		/**
		 * Appended to /gwc/connected_users; each wap element nests radio_list, then radio elements
		 * with ssid_list, then ssid elements with user_list, then user elements, which
		 * parseConnectedDevicesData walks level by level.
		 */
		public static final String XPATH_WAP = "/waps_list/wap";
		
		public static final String NODE_WAP_NAME = "name";
		String wapName;
		public static final String NODE_WAP_MAC = "mac";
		String wapMac;
		public static final String NODE_WAP_SERIAL = "serial";
		String wapSerial;
		
		public static final String NODE_RADIO_LIST = "radio_list";
		public static final String NODE_RADIO_NUMBER = "radio_number";
		ConnectedUsersRadioInfo[] radios;
		
		public static final String NODE_SSID_LIST = "ssid_list";
		public static final String NODE_SSID_NAME = "name";
		
		public static final String NODE_USER_LIST = "user_list";
		public static final String NODE_USER = "user";
		
		public static final String NODE_MAC = "mac";
		/**
		 * The Sent column reads the rxbytes element and the Received column reads the txbytes
		 * element.
		 */
		public static final String NODE_SENT_BYTES = "rxbytes";
		public static final String NODE_RECV_BYTES = "txbytes";
		public static final String NODE_IDLE_TIME = "idle";
		public static final String NODE_RSSI = "rssi";
		public static final String NODE_CHAN = "chan";
	}
	
	/**
	 * One radio of an AP in the connected-users data; ssids stays null when the radio listed no
	 * SSIDs.
	 */
	private class ConnectedUsersRadioInfo {
		String           radioNumber;
		SsidInfo[]       ssids;
	}
	
	/**
	 * One SSID on a radio; devices stays null when the SSID listed no users.
	 */
	private class SsidInfo {
		String           ssid;
		DeviceInfo[]     devices;
	}
	
	/**
	 * One connected client, with every value kept as the text received; the table wraps them in
	 * sortable objects.
	 */
	private class DeviceInfo {
		String mac;
		String lastActivity;
		String sentBytes;
		String recvBytes;
		
		String rssi;
		String chan;
	}

	//FirmwareInfoPane
	private class FirmwareInfo {
		/**
		 * One available firmware image: a model and its version, from
		 * /gwc/rescan_firmware/firmware. buttonClicked looks up an AP's model here to decide
		 * between upgrade, downgrade and reinstall wording.
		 */
		public static final String XPATH_FIRMWARE = "/firmware";
		
		public static final String NODE_VERSION = "version";
		String version;
		public static final String NODE_MODEL = "model";
		String model;
	}
	
	/**
	 * Table cell for an IP address that sorts by IpHelper.compareAddr instead of by text, while
	 * toString supplies the shown text.
	 */
	private class SortableIPObject implements Comparable<SortableIPObject> {
		private String ip;
		
		public SortableIPObject(String ip) {
			this.ip = ip;
		}
		
		@Override
		public int compareTo(SortableIPObject other) {
			// A null or empty address sorts before any other value.
			if (ip == null || ip.isEmpty()) {
				return -1;
			}
			// When compareAddr throws, the logged exception leaves result at -1, so the pair is
			// treated as less.
			int result = -1;
			try {
				result = IpHelper.compareAddr(ip, other.toString());
			} catch (IpHelperException exc) {
				EZLogger.printStackTrace(exc);
			}
			return result;
		}
		
		@Override
		public String toString() {
			return ip;
		}
	}
	
	/**
	 * Table cell for a duration in seconds that sorts numerically and displays as days, hours,
	 * minutes and seconds.
	 */
	private class SortableTimeObject implements Comparable<SortableTimeObject> {
		private long seconds = 0;
		
		/**
		 * Text that is null or not a number is logged and leaves seconds at 0, so such a row sorts
		 * as a zero duration.
		 */
		public SortableTimeObject(String timeInSeconds) {
			try {
				seconds = Long.parseLong(timeInSeconds);
			} catch (NumberFormatException e) {
				EZLogger.printStackTrace(e);
			}
		}
		
		@Override
		public int compareTo(SortableTimeObject other) {
			// Orders by the number of seconds, shortest first.
			return (int) (seconds - other.seconds);
		}
		
		@Override
		public String toString() {
			return convertSecondsToDHMS(seconds);
		}
	}
	
	/**
	 * Table cell for a byte count that sorts numerically and displays as "<n> KB".
	 */
	private class SortableByteCountObject implements Comparable<SortableByteCountObject> {
		private long bytes = 0;
		private String byteCount;
		
		public SortableByteCountObject(String byteCount) {
			this.byteCount = byteCount;
			// Null text or text shorter than two characters leaves bytes at 0, shown as "0 KB".
			if (byteCount == null || byteCount.length() < 2) {
				return;
			}
			try {
				// The last two characters are dropped before parsing, so "512kB" becomes "512" and
				// then 512; text that still is not a number logs and leaves 0.
				byteCount = byteCount.substring(0, byteCount.length() - 2);
				bytes = Long.parseLong(byteCount);
			} catch (NumberFormatException e) {
				EZLogger.printStackTrace(e);
			}
		}
		
		@Override
		public int compareTo(SortableByteCountObject other) {
			return (int) (bytes - other.bytes);
		}
		
		@Override
		public String toString() {
			// Shows the parsed number, not the raw text kept in byteCount.
			return bytes + " KB";
		}
	}
	
	/**
	 * Table cell holding a radio number and channel, sorting by radio first and then by channel.
	 */
	private class SortableRadioObject implements Comparable<SortableRadioObject> {
		private int radio = 0;
		private int chan = 0;
		
		/**
		 * An empty or null string leaves its field at 0; if the radio text fails to parse, the
		 * channel is never parsed and also stays 0.
		 */
		public SortableRadioObject(String radioStr, String chanStr) {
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
		
		@Override
		public int compareTo(SortableRadioObject other) {
			// Equal radios fall through to the channel, so radio 1 channel 6 sorts before radio 1
			// channel 11 and both before radio 2.
			if (this.radio != other.radio) {
				return this.radio - other.radio;
			}
			return this.chan - other.chan;
		}
		
		@Override
		public String toString() {
			// A zero channel is left out of the text: radio 1 on channel 8 shows "1 (8)", radio 2
			// without a channel shows "2".
			if (chan != 0) {
				return radio + " (" + chan + ")";
			}
			return String.valueOf(radio);
		}
		
		/**
		 * Radio number alone, used as the radio parameter of the log-off request.
		 */
		public String getRadio() {
			return String.valueOf(radio);
		}
	}
	
	/**
	 * Table model shared by every table here; rows may carry elements beyond the named columns,
	 * which stay hidden but are still readable through getValueAt at their index.
	 */
	private class GwcTableModel extends DefaultTableModel {
		public GwcTableModel(String[] columnNames, int rowCount) {
			super(columnNames, rowCount);
		}
		
		/**
		 * All cells are read-only; the tables are for viewing and selecting.
		 */
		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return false;
		}
	}
	
	/**
	 * Lists available firmware as "model: version" labels in two columns; the two placeholder
	 * labels stay until refreshWapFirmwareInfo replaces them.
	 */
	private class FirmwareInfoPane extends JPanel {
		public FirmwareInfoPane() {
			initComponents();
		}
		
		private void initComponents() {
			setBorder(CBorder.createTitledBorder5_10_10_10(
					Resource.getString("GatewayWirelessControllerPanel.FirmwarePane.title")));
			
			// Starts with one row; refreshWapFirmwareInfo resets the row count from the number of
			// firmware entries.
			setLayout(new GridLayout(1, 2, BORDER_SIZE, BORDER_SIZE));
			add(new JLabel(" "));
			add(new JLabel(""));
		}
	}
	
	/**
	 * Shows AP, SSID and client totals. The outer class writes the counters directly and then
	 * fires a table change, and tableChanged copies the counters into the labels, so a counter
	 * changed without a later fire is not shown.
	 */
	private class SummaryPane extends JPanel implements TableModelListener {
		private JLabel lblConnectedAPsCount;
		private JLabel lblDisconnctedAPsCount;
		private JLabel lblAvailiableSSIDsCount;
		private JLabel lblConnectedClientsCount;
		
		/**
		 * Set by refreshAccessPointsTab (the AP and SSID counts) and refreshConnectedDevicesTab
		 * (clientCount).
		 */
		private int    connectedAPCount = 0;
		private int    disconnectedAPCount = 0;
		private int    ssidCount = 0;
		private int    clientCount = 0;
		
		public SummaryPane() {
			initComponents();
		}
		
		private void initComponents() {
			setBorder(CBorder.createTitledBorder5_10_10_10(
					Resource.getString("GatewayWirelessControllerPanel.summaryPane.title")));
			
			// The grid fills row by row, so the top row shows connected APs and available SSIDs
			// and the bottom row shows disconnected APs and connected clients.
			setLayout(new GridLayout(2, 2, BORDER_SIZE, BORDER_SIZE));
			
			JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
			panel.add(new JLabel(Resource.getString("GatewayWirelessControllerPanel.SummaryPane.ConnectedAPs") + " "));
			lblConnectedAPsCount = new JLabel("0");
			panel.add(lblConnectedAPsCount);
			add(panel);
			
			panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
			panel.add(new JLabel(Resource.getString("GatewayWirelessControllerPanel.SummaryPane.AvailableSSIDs") + " "));
			lblAvailiableSSIDsCount = new JLabel("0");
			panel.add(lblAvailiableSSIDsCount);
			add(panel);

			panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
			panel.add(new JLabel(Resource.getString("GatewayWirelessControllerPanel.SummaryPane.DisconnectedAPs") + " "));
			lblDisconnctedAPsCount = new JLabel("0");
			panel.add(lblDisconnctedAPsCount);
			add(panel);

			panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
			panel.add(new JLabel(Resource.getString("GatewayWirelessControllerPanel.SummaryPane.ConnectedClients") + " "));
			lblConnectedClientsCount = new JLabel("0");
			panel.add(lblConnectedClientsCount);
			add(panel);
		}

		/**
		 * Which labels are updated depends on which model fired the event; pnlAccessPoints and
		 * pnlConnectedDevices must already be assigned, which getTopPane does before registering
		 * this listener.
		 */
		@Override
		public void tableChanged(TableModelEvent e) {
			Object source = e.getSource();
			// The access-point refresh sets all three AP-related counters before it fires, so they
			// are updated together.
			if(source == pnlAccessPoints.tableModel) {
				lblConnectedAPsCount.setText(String.format("%d", connectedAPCount));
				lblDisconnctedAPsCount.setText(String.format("%d", disconnectedAPCount));
				lblAvailiableSSIDsCount.setText(String.format("%d", ssidCount));
			} else if(source == pnlConnectedDevices.tableModel) {
				lblConnectedClientsCount.setText(String.format("%d", clientCount));
			}
		}
	}
	
	/**
	 * Access-point table plus action buttons. Each row holds the ten visible columns followed by
	 * the row's AccessPointInfo, which buttonClicked reads to find serial, model and version.
	 */
	private class AccessPointsPane extends JPanel {
		private JScrollPane scrollPane;
		private CSortableJTable table;
		private GwcTableModel tableModel;
		/**
		 * Holds the activation column while it is removed from the view; null while it is shown.
		 */
		private TableColumn activationColumn = null;
		private JPanel pnlBottom;
		
		private JButton btnSiteSurvery = new JButton(Resource.getString(
				"GatewayWirelessControllerPanel.AccessPointsPane.btnSiteSurvery"));
		private JButton btnViewLogs = new JButton(Resource.getString(
				"GatewayWirelessControllerPanel.AccessPointsPane.btnViewLogs"));
		private JButton btnUpgrade = new JButton(Resource.getString(
				"GatewayWirelessControllerPanel.AccessPointsPane.btnUpgrade"));
		private JButton btnReboot = new JButton(Resource.getString(
				"GatewayWirelessControllerPanel.AccessPointsPane.btnReboot"));
		private JButton btnFlashPowerLED = new JButton(Resource.getString(
				"GatewayWirelessControllerPanel.AccessPointsPane.btnFlashPowerLED"));
		private JButton btnRestartWireless = new JButton(Resource.getString(
				"GatewayWirelessControllerPanel.AccessPointsPane.btnRestartWireless"));
		private JButton btnNetworkStatus = new JButton(Resource.getString(
				"GatewayWirelessControllerPanel.AccessPointsPane.btnNetworkStatus"));
		
		/**
		 * Order of this array is the left-to-right order of the buttons in the bottom bar.
		 */
		private JButton[] buttons = {btnSiteSurvery, btnViewLogs, btnNetworkStatus, btnReboot,
				btnUpgrade, btnFlashPowerLED, btnRestartWireless};
		
		/**
		 * Each index must match the order in which refreshAccessPointsTab adds cells to a row.
		 */
		private final String[] columnNames = {
				Resource.getString("GatewayWirelessControllerPanel.AccessPointsPane.col.Name"),         //0
				Resource.getString("GatewayWirelessControllerPanel.AccessPointsPane.col.Status"),       //1
				Resource.getString("GatewayWirelessControllerPanel.AccessPointsPane.col.SSIDs"),        //2
				Resource.getString("GatewayWirelessControllerPanel.AccessPointsPane.col.IP"),           //3
				Resource.getString("GatewayWirelessControllerPanel.AccessPointsPane.col.Radio1"),       //4
				Resource.getString("GatewayWirelessControllerPanel.AccessPointsPane.col.Radio2"),       //5
				Resource.getString("GatewayWirelessControllerPanel.AccessPointsPane.col.Version"),      //6
				Resource.getString("GatewayWirelessControllerPanel.AccessPointsPane.col.Model"),        //7
				Resource.getString("GatewayWirelessControllerPanel.AccessPointsPane.col.Activation"),   //8
				Resource.getString("GatewayWirelessControllerPanel.AccessPointsPane.col.Uptime"),       //9
		};
		
		/**
		 * Must match the positions of the Activation and Status entries in columnNames.
		 */
		private final int COLUMN_ACTIVATION_INDEX = 8;
		private final int COLUMN_STATUS_INDEX = 1;
		
		private static final int SPACE_INBETWEEN = 10;
		/**
		 * Serials of the selected APs, filled by buttonClicked for reboot, upgrade, restart
		 * wireless and flash LEDs, and read by performAction when it builds the command.
		 */
		private String[] selectedWapSerials;
		
		public AccessPointsPane() {
			initComponents();
		}
		
		private void initComponents()
		{
			setLayout(new BorderLayout(0, 2));
			setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

			tableModel   = new GwcTableModel(columnNames, 0);
			// A data refresh can change a selected row's status without changing the selection, so
			// button states are recomputed after every model change.
			tableModel.addTableModelListener(new TableModelListener() {
				@Override
				public void tableChanged(TableModelEvent e) {
					boolean isEnabled = false;
					int numSelectedRow = 0;
					if (table != null) {
						isEnabled = isButtonsEnabled(table.getSelectedRows());
						numSelectedRow = table.getSelectedRowCount();
					}
					guiButtonsState(isEnabled, numSelectedRow);
				}
			});
			table        = new CSortableJTable(tableModel, -1, true);
			table.setAutoSizeColumns(true);
			table.setAutoSizeRows(true);
			table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
			table.setColumnSelectionAllowed(false);
			table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			// Recomputes button states from the rows selected after every selection change.
			table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
				@Override
				public void valueChanged(ListSelectionEvent e) {
					ListSelectionModel lsm = (ListSelectionModel) e.getSource();
					boolean isEnabled = false;
					if(!lsm.isSelectionEmpty()) {
						isEnabled = isButtonsEnabled(table.getSelectedRows());
					}
					guiButtonsState(isEnabled, table.getSelectedRowCount());
				}
			});
			
			TableColumnModel tcm = table.getColumnModel();
			
			//status
			TableColumn tc = tcm.getColumn(COLUMN_STATUS_INDEX);
			// Colors the status text: green for connected, red for disconnected, passphrase
			// mismatch, invalid configuration and firmware updating, black for updating,
			// discovered and model mismatch. Each status text that refreshAccessPointsTab writes
			// matches one of these branches.
			tc.setCellRenderer(new DefaultTableCellRenderer () {
				@Override
				public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
						boolean hasFocus, int row, int column) {
					
					if(value instanceof String) {
						String valueString = (String) value;
						if(resConnected.equals(valueString)) {
							setForeground(Color.GREEN);
						} else if(resDisconnected.equals(valueString) 
								|| resPassphraseMismatch.equals(valueString) 
								|| resInvalidConfiguration.equals(valueString)
								|| resUpdatingFirmware.equals(valueString)) {
							setForeground(Color.RED);
						} else if(resUpdating.equals(valueString) 
								|| resDiscovered.equals(valueString) 
								|| resModelMismatch.equals(valueString)) {
							setForeground(Color.BLACK);
						}
					}
					// The color is set first because DefaultTableCellRenderer applies it to
					// unselected cells; selected cells take the table's selection colors.
					return super.getTableCellRendererComponent(table, value, isSelected, hasFocus,
							row, column);
				}
				
			});

			//activation
			tc = tcm.getColumn(COLUMN_ACTIVATION_INDEX);
			// Activation column: green for activated, red for not activated.
			tc.setCellRenderer(new DefaultTableCellRenderer () {
				@Override
				public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
						boolean hasFocus, int row, int column) {
					
					if(value instanceof String) {
						String valueString = (String) value;
						if(valueString.equals(resActivated)) {
							setForeground(Color.GREEN);
						} else if(valueString.equals(resNotActivated)) {
							setForeground(Color.RED);
						}
					}
					return super.getTableCellRendererComponent(table, value, isSelected, hasFocus,
							row, column);
				}
			});
			
			scrollPane    = new JScrollPane(table);
			add(scrollPane, BorderLayout.CENTER);

			pnlBottom = new JPanel();
			pnlBottom.setLayout(new BoxLayout(pnlBottom, BoxLayout.LINE_AXIS));
			// The leading glue pushes the buttons to the right edge.
			pnlBottom.add(Box.createHorizontalGlue());
			// Buttons start disabled and are enabled by guiButtonsState once a suitable selection
			// exists; every button sends its click to buttonClicked, which tells them apart by
			// source.
			for(JButton btn : buttons) {
				btn.setEnabled(false);
				btn.addActionListener(new ActionListener(){
					@Override
					public void actionPerformed(ActionEvent e) {
						buttonClicked(e);
					}
				});
				
				pnlBottom.add(Box.createHorizontalStrut(SPACE_INBETWEEN));
				pnlBottom.add(btn);
			}
			add(pnlBottom, BorderLayout.SOUTH);
		}
		
		/**
		 * True when every selected row is within the table and its status is Connected or Model
		 * mismatch; one row with any other status disables all actions. For example, selecting a
		 * Connected and a Discovered AP returns false.
		 */
		private boolean isButtonsEnabled(int[] rows) {
			if(rows == null || rows.length == 0) {
				return false;
			}
			
			boolean isEnabled = true;
			for(int row : rows) {
				// A stale view index, after the rows were replaced, disables the buttons instead
				// of reading outside the table.
				if(row <= -1 || row >= table.getRowCount()) {
					isEnabled = false;
					break;
				}
				// The table is sortable, so the view index must be converted before reading the
				// model.
				row = table.convertRowIndexToModel(row);
				Object value = tableModel.getValueAt(row, 1);
				// Only String values are checked; column 1 holds the status text.
				if(value instanceof String) {
					String valueString = (String) value;
					if(!resConnected.equals(valueString)
							&& !resModelMismatch.equals(valueString)) {
						isEnabled = false;
						break;
					}
				}
			}
			
			return isEnabled;
		}
		
		/**
		 * With several eligible rows selected, only reboot, upgrade and restart wireless are
		 * enabled, as these send all selected serials; with one row, every button follows
		 * isEnabled. Upgrade is then switched off when no firmware was reported, so three
		 * connected APs and no firmware leave only reboot and restart wireless enabled.
		 */
		private void guiButtonsState(boolean isEnabled, int rowCount) {
			// row count > 1, only enabled 3 buttons
			if (rowCount > 1 && isEnabled) {
				btnReboot.setEnabled(true);
				btnUpgrade.setEnabled(true);
				btnRestartWireless.setEnabled(true);
				btnSiteSurvery.setEnabled(false);
				btnViewLogs.setEnabled(false);
				btnNetworkStatus.setEnabled(false);
				btnFlashPowerLED.setEnabled(false);
			} else {
				btnSiteSurvery.setEnabled(isEnabled);
				btnViewLogs.setEnabled(isEnabled);
				btnNetworkStatus.setEnabled(isEnabled);
				btnReboot.setEnabled(isEnabled);
				btnUpgrade.setEnabled(isEnabled);
				btnFlashPowerLED.setEnabled(isEnabled);
				btnRestartWireless.setEnabled(isEnabled);
			}

			// no firmwareInfo, disabled btnUpgrade
			if (firmwareInfo == null || !(firmwareInfo.length > 0)) {
				// Applied after the cases above so that it overrides both of them.
				btnUpgrade.setEnabled(false);
			}
		}
		
		/**
		 * Runs the action of the clicked button on the selected APs. Reboot, upgrade, restart
		 * wireless and flash LEDs collect the selected serials and go through doActionCommand and
		 * the password dialog; site survey, logs and network status open an info dialog for the
		 * first selected AP.
		 */
		protected void buttonClicked(ActionEvent e) {
			int[] selected = table.getSelectedRows();
			// Nothing happens without a selection; a selection longer than the row count means the
			// rows changed under it.
			if(selected.length <= 0 || selected.length > table.getRowCount()) {
				return;
			}
			// Replaced on every click, so performAction sees the targets of the latest click.
			this.selectedWapSerials = new String[selected.length];

			JButton btn = (JButton)e.getSource();
			if(btn == null) {
				return;
			}
			String title = "";
			// Flash LEDs belongs to this group but performAction sends only its first serial;
			// guiButtonsState keeps it disabled for multiple selections.
			if(btn.equals(btnUpgrade) || btn.equals(btnReboot) || btn.equals(btnRestartWireless) || btn.equals(btnFlashPowerLED)) {
				String apFullVersion = "";
				String apModel = "";

				// Version and model are taken from the first selected row; they matter only for
				// the single-AP upgrade check.
				for (int i=0; i<selected.length; i++) {
					int rowNum = table.convertRowIndexToModel(selected[i]);
					// Index columnNames.length (10) is the hidden element after the last visible
					// column, which holds the row's AccessPointInfo.
					AccessPointInfo wapInfo = (AccessPointInfo)tableModel.getValueAt(rowNum, columnNames.length);
					this.selectedWapSerials[i] = wapInfo.serial;
					if (i == 0) {
						apFullVersion = wapInfo.getVersion();
						apModel = wapInfo.model;
					}
				}
				String confirmMsg = null;
				// Upgrade asks for confirmation: for one AP the message names its current and
				// available versions, for several APs a general message is used.
				if(btn.equals(btnUpgrade)) {
					actionXPath = "/gwc/upgrade_wap_firmware";
					title = Resource.getString("GatewayWirelessControllerPanel.AccessPointsPane.btnUpgrade");
					// The upgrade button is enabled only while firmwareInfo has entries, so the
					// loop below has data to search.
					if (selected.length == 1) {
						String avaiVersion = null;
						String apVersion = "";
						String apAvaiVersion = "";
						// Finds the available firmware for the AP's model; if several entries
						// share the model, the last one wins.
						for(FirmwareInfo info : firmwareInfo) {
							if(info.model.equals(apModel)) {
								avaiVersion = info.version;
							}
						}

						// No firmware for this model ends the action with an error message before
						// anything is sent.
						if (avaiVersion == null || avaiVersion.length() == 0) {
							JOptionPane.showMessageDialog(this,
									Resource.getString("GatewayWirelessControllerPanel.AccessPointsPane.noAvailableVersionMsg"),
									title, JOptionPane.ERROR_MESSAGE);
							return;
						}

						// Only the text before " build" is compared first; without " build" that
						// part stays empty. For current "5.0.1 build 7-120 (a)" and available
						// "5.0.1 build 7-121 (a)", both give "5.0.1", so the second comparison is
						// needed.
						int index = apFullVersion.indexOf(" build");
						if (index > -1) {
							apVersion = apFullVersion.substring(0, index);
						}
						index = avaiVersion.indexOf(" build");
						if (index > -1) {
							apAvaiVersion = avaiVersion.substring(0, index);
						}

						// Starts at 0 so a comparison that throws is treated as equal versions. A
						// positive result means the AP's version is the greater one.
						int compare = 0;
						try {
							compare = CatalogReader.compareVersion(apVersion, apAvaiVersion);
						} catch (Exception ex) {
							EZLogger.printStackTrace(ex);
						}
						// Equal leading versions are then compared on the text between the first
						// "-" and " ("; in the example above that is "120" against "121", which
						// makes compare negative and selects the upgrade message.
						if (compare == 0) {
							int apIndex_first = apFullVersion.indexOf("-");
							int apIndex_two = apFullVersion.indexOf(" (");
							int apAvaiIndex_first = avaiVersion.indexOf("-");
							int apAvaiIndex_two = avaiVersion.indexOf(" (");
							// The second comparison runs only when both version strings contain
							// both markers; otherwise compare stays 0 and the same-version message
							// is shown.
							if (!(apIndex_first > -1 && apIndex_two > -1 && apAvaiIndex_first > -1 && apAvaiIndex_two > -1)) {
								// skip compareVersion
							} else {
								apVersion = apFullVersion.substring(apIndex_first + 1, apIndex_two);
								apAvaiVersion = avaiVersion.substring(apAvaiIndex_first + 1, apAvaiIndex_two);
								try {
									compare = CatalogReader.compareVersion(apVersion, apAvaiVersion);
								} catch (Exception ex) {
									EZLogger.printStackTrace(ex);
								}
							}
						}
						
						if (compare > 0) {
							// if the WAP's current firmware is NEWER than the currently available one
							confirmMsg = MessageFormat.format(
									Resource.getString("GatewayWirelessControllerPanel.AccessPointsPane.downgradeConfirmMsg"),
									apFullVersion, avaiVersion);
						} else if (compare < 0) {
							// if the WAP's current firmware is OLDER than the currently available one
							confirmMsg = MessageFormat.format(
									Resource.getString("GatewayWirelessControllerPanel.AccessPointsPane.upgradeConfirmMsg"),
									apFullVersion, avaiVersion);
						} else {
							confirmMsg = MessageFormat.format(
									Resource.getString("GatewayWirelessControllerPanel.AccessPointsPane.sameConfirmMsg"),
									apFullVersion);
						}
					} else {
						// Several selected APs may have different models and versions, so one
						// general message covers them all.
						confirmMsg = Resource.getString("GatewayWirelessControllerPanel.AccessPointsPane.allConfirmMsg");
					}
					// Any answer other than Yes ends the action before actionXPath is used.
					if (JOptionPane.showConfirmDialog(this, confirmMsg, title, JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
						return;
					}
				} else if(btn.equals(btnReboot)) {
					// Reboot, restart wireless and flash LEDs need no confirmation here; the
					// password dialog opened by doActionCommand still has to be completed.
					actionXPath = "/gwc/reboot_wap";
					title = Resource.getString("GatewayWirelessControllerPanel.AccessPointsPane.btnReboot");
				} else if(btn.equals(btnRestartWireless)) {
					actionXPath = "/gwc/restart_wifi";
					title = Resource.getString("GatewayWirelessControllerPanel.AccessPointsPane.btnRestartWireless");
				} else if(btn.equals(btnFlashPowerLED)) {
					actionXPath = "/gwc/flash_leds";
					title = Resource.getString("GatewayWirelessControllerPanel.AccessPointsPane.btnFlashPowerLED");
				}
				// The action runs from the stored actionXPath and selectedWapSerials rather than
				// from arguments.
				doActionCommand(title);
			} else {
				// Site survey, logs and network status are enabled only for a single selection, so
				// the first selected row is the target.
				int rowNum = table.convertRowIndexToModel(selected[0]);
				AccessPointInfo wapInfo = (AccessPointInfo)tableModel.getValueAt(rowNum, columnNames.length);
				if(btn.equals(btnSiteSurvery) || btn.equals(btnViewLogs)) {
					showWapDetailInfoDlgWithTable(btn, wapInfo);
				} else if(btn.equals(btnNetworkStatus)) {
					showWapDetailInfoDlgWithTextArea(btn, wapInfo);
				}
			}
		}

		/**
		 * Opens a dialog whose table is filled from a site-survey or log request for the AP's
		 * serial. Site survey fixes the width of most columns and sizes the dialog to 600x450;
		 * logs use one message column and the size from pack.
		 */
		private void showWapDetailInfoDlgWithTable(JButton btn, AccessPointInfo wapInfo) {
			if(btn == null || wapInfo == null) {
				return;
			}
			
			String[] columnNames = null;
			HashMap<String, String> params = null;
			String xPath = null;
			int[] colWidth = null;
			Dimension dimension = null;
			// Site-survey columns are BSSID, SSID, channel, signal level, type, security and mode;
			// colWidth below gives their widths in the same order.
			if(btn.equals(btnSiteSurvery)) {
				columnNames = new String[] {
						Resource.getString("GatewayWirelessControllerPanel.SiteSurvery.col.BSSID"),         //0
						Resource.getString("GatewayWirelessControllerPanel.SiteSurvery.col.SSID"),          //1
						Resource.getString("GatewayWirelessControllerPanel.SiteSurvery.col.Channel"),       //2
						Resource.getString("GatewayWirelessControllerPanel.SiteSurvery.col.SignalLevel"),   //3
						Resource.getString("GatewayWirelessControllerPanel.SiteSurvery.col.Type"),          //4
						Resource.getString("GatewayWirelessControllerPanel.SiteSurvery.col.Security"),      //5
						Resource.getString("GatewayWirelessControllerPanel.SiteSurvery.col.Mode"),         //6
				};
				
				xPath = "/gwc/site_survey";
				params = new HashMap<String, String>();
				params.put("serial", wapInfo.serial);
				dimension = new Dimension(600, 450);
				// A width of 0 leaves that column (SSID) free to take the remaining space; every
				// other width is fixed by setting both minimum and maximum.
				colWidth = new int[]{105, 0, 50, 70, 50, 100, 50};
			} else if(btn.equals(btnViewLogs)) {
				columnNames = new String[] {
						Resource.getString("GatewayWirelessControllerPanel.ViewLogs.col.Message")         //0
				};
				
				xPath = "/gwc/wap_logs";
				params = new HashMap<String, String>();
				params.put("serial", wapInfo.serial);
			}

			// The dialog receives this table, so the column widths set afterwards apply to the
			// table it shows.
			JTable detailInfoTable = new JTable(new GwcTableModel(columnNames, 0));

			WapDetailInfoDialog dlg = new WapDetailInfoDialog(
					GatewayWirelessControllerPanel.this.parentFrame,
					GatewayWirelessControllerPanel.this.appl,
					btn.getText() + " : " + wapInfo.name, xPath, params, detailInfoTable);
			
			// Only site survey sets widths; the log table keeps default sizing.
			if(colWidth != null) {
				for(int i = 0; i < colWidth.length; i++) {
					if(colWidth[i] != 0) {
						TableColumn column = detailInfoTable.getColumnModel().getColumn(i);
						column.setMinWidth(colWidth[i]);
						column.setMaxWidth(colWidth[i]);
					}
				}
			}
			if(dimension != null) {
				dlg.setPreferredSize(dimension);
			}
			dlg.pack();
			dlg.snapToCenter(GatewayWirelessControllerPanel.this.parentFrame);
			dlg.setVisible(true);
		}

		/**
		 * Opens a text dialog with the network-status reply for the AP's serial; no other button
		 * leads here.
		 */
		private void showWapDetailInfoDlgWithTextArea(JButton btn, AccessPointInfo wapInfo) {
			if(btn == null || wapInfo == null) {
				return;
			}
			
			HashMap<String, String> params = null;
			String xPath = null;
			if(btn.equals(btnNetworkStatus)) {
				xPath = "/gwc/network_status";
				params = new HashMap<String, String>();
				params.put("serial", wapInfo.serial);
			}

			WapDetailInfoDialog dlg = new WapDetailInfoDialog(
					GatewayWirelessControllerPanel.this.parentFrame,
					GatewayWirelessControllerPanel.this.appl,
					btn.getText() + " : " + wapInfo.name, xPath, params);
			
			// Fixed 750x600 size, then centered on the parent frame.
			dlg.setPreferredSize(new Dimension(750, 600));
			dlg.pack();
			dlg.snapToCenter(GatewayWirelessControllerPanel.this.parentFrame);
			dlg.setVisible(true);
		}
		
		/**
		 * Hides or restores the activation column in the view only; the model keeps the activation
		 * cells. Repeated calls with the same flag do nothing, because activationColumn records
		 * whether the column is currently removed.
		 */
		public void showActivationColumn(boolean show) {
			if(show) {
				// addColumn appends at the end, so the column is moved back to its model index
				// (8); this lands in place as long as the other view columns keep their model
				// order.
				if (activationColumn != null) {
					table.addColumn(activationColumn);
	                table.moveColumn(table.getColumnCount() - 1, activationColumn.getModelIndex());
					activationColumn = null;
				}
			} else {
				// The removed TableColumn is kept so its renderer returns with it.
				if (activationColumn == null) {
					activationColumn = table.getColumnModel().getColumn(COLUMN_ACTIVATION_INDEX);
					table.removeColumn(activationColumn);
				}
			}
		}
	}
	
	/**
	 * Connected-client table with AP and SSID filters and a log-off button. Each row has eight
	 * visible cells plus the AP serial as a hidden ninth element, which the log-off handler reads.
	 */
	private class ConnectedDevicesPane extends JPanel {
		private JScrollPane scrollPane;
		private CSortableJTable table;
		private GwcTableModel tableModel;
		
		/**
		 * Order must match the cells that refreshConnectedDevicesTab adds to each row.
		 */
		private final String[] columnNames = {
				Resource.getString("GatewayWirelessControllerPanel.ConnectedDevicesPane.col.Client"),
				Resource.getString("GatewayWirelessControllerPanel.ConnectedDevicesPane.col.Sent"),
				Resource.getString("GatewayWirelessControllerPanel.ConnectedDevicesPane.col.Received"),
				Resource.getString("GatewayWirelessControllerPanel.ConnectedDevicesPane.col.Signal"),
				Resource.getString("GatewayWirelessControllerPanel.ConnectedDevicesPane.col.SSID"),
				Resource.getString("GatewayWirelessControllerPanel.ConnectedDevicesPane.col.AccessPoint"),
				Resource.getString("GatewayWirelessControllerPanel.ConnectedDevicesPane.col.Radio"),
				Resource.getString("GatewayWirelessControllerPanel.ConnectedDevicesPane.col.LastActivity"),
		};
		
		/**
		 * Model indexes read by the log-off handler; COLUMN_SERIAL_INDEX (8) is the hidden element
		 * after the eight visible columns.
		 */
		private final int COLUMN_CLIENT_INDEX = 0;
		private final int COLUMN_RSSI_INDEX = 3;
		private final int COLUMN_SSID_INDEX = 4;
		private final int COLUMN_RADIO_INDEX = 6;
		private final int COLUMN_SERIAL_INDEX = 8;

		private JPanel pnlTop;
		/**
		 * Filter combos; the listeners are kept in fields so updateFilter can detach them while it
		 * swaps a combo's model.
		 */
		private JComboBox cbxAPs = new JComboBox();
		private ActionListener cbxAPListener;
		private JComboBox cbxSSIDs = new JComboBox();
		private ActionListener cbxSSIDListener;
		
		private JPanel pnlBottom;
		private JLabel lblCurrentUsers = new JLabel();
		private JButton btnLogoffUser;
		
		/**
		 * One-element array describing the client to log off, set by the log-off click and read by
		 * performAction for /gwc/kick_off_user.
		 */
		private SelectedUserInfo[] selectedUsers;

		/**
		 * Log-off parameters of one client, copied from a table row.
		 */
		class SelectedUserInfo {
			String wapSerial;
			String userMac;
			String ssid;
			String radioNumber;
		}
		
		public ConnectedDevicesPane() {
			initComponents();
		}
		
		private void initComponents()
		{
			setLayout(new BorderLayout(0, 2));
			setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
			
			// filter
			JLabel lblAPs = new JLabel(Resource.getString("GatewayWirelessControllerPanel.ConnectedDevicesPane.FilterAP"));
			lblAPs.setLabelFor(cbxAPs);
			cbxAPs.setMaximumSize(new Dimension(200, 20));
			cbxAPs.setPreferredSize(new Dimension(100, 20));
			// Each combo starts with only the All entry, so no filtering happens before the first
			// refresh.
			cbxAPs.setModel(new DefaultComboBoxModel(new String[] { resFilterAll }));
			// Choosing a filter rebuilds only the table from the data already fetched;
			// refreshTableOnly true leaves both filter lists as they are.
			cbxAPListener = new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					if(cbxAPs.getSelectedItem() != null) {
						refreshConnectedDevicesTab(true);
					}
				}
			};
			cbxAPs.addActionListener(cbxAPListener);

			JLabel lblSSIDs = new JLabel(Resource.getString("GatewayWirelessControllerPanel.ConnectedDevicesPane.FilterSSID"));
			lblSSIDs.setLabelFor(cbxSSIDs);
			cbxSSIDs.setMaximumSize(new Dimension(200, 20));
			cbxSSIDs.setPreferredSize(new Dimension(100, 20));
			cbxSSIDs.setModel(new DefaultComboBoxModel(new String[] { resFilterAll }));
			cbxSSIDListener = new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					if(cbxSSIDs.getSelectedItem() != null) {
						refreshConnectedDevicesTab(true);
					}
				}
			}; 
			cbxSSIDs.addActionListener(cbxSSIDListener);

			pnlTop = new JPanel();
			pnlTop.setLayout(new BoxLayout(pnlTop, BoxLayout.LINE_AXIS));
			pnlTop.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));
			pnlTop.add(Box.createHorizontalStrut(AccessPointsPane.SPACE_INBETWEEN));
			pnlTop.add(lblAPs);
			pnlTop.add(Box.createHorizontalStrut(AccessPointsPane.SPACE_INBETWEEN / 2));
			pnlTop.add(cbxAPs);
			pnlTop.add(Box.createHorizontalStrut(2 * AccessPointsPane.SPACE_INBETWEEN));
			pnlTop.add(lblSSIDs);
			pnlTop.add(Box.createHorizontalStrut(AccessPointsPane.SPACE_INBETWEEN / 2));
			pnlTop.add(cbxSSIDs);
			add(pnlTop, BorderLayout.PAGE_START);
			
			// table
			tableModel   = new GwcTableModel(columnNames, 0);
			table        = new CSortableJTable(tableModel, -1, true);
			table.setAutoSizeColumns(true);
			table.setAutoSizeRows(true);
			table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
			table.setColumnSelectionAllowed(false);
			// One client at a time, since the log-off handler reads a single selected row.
			table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			table.getSelectionModel().addListSelectionListener(new ListSelectionListener () {
				@Override
				public void valueChanged(ListSelectionEvent e) {
					ListSelectionModel lsm = (ListSelectionModel) e.getSource();
					// Log-off follows the selection alone; no status check is made.
					btnLogoffUser.setEnabled(!lsm.isSelectionEmpty());
				}
			});
			
			TableColumnModel tcm = table.getColumnModel();
			
			// Replaces the RSSI number with a signal image: -60 or higher gives wifi5, -70 to -61
			// wifi4, -75 to -71 wifi3, -80 to -76 wifi2, below -80 wifi1. For example -72 shows
			// wifi3.
			TableColumn tc = tcm.getColumn(COLUMN_RSSI_INDEX);
			tc.setCellRenderer(new DefaultTableCellRenderer () {

				@Override
				public Component getTableCellRendererComponent(
						JTable table, Object value, boolean isSelected, boolean hasFocus,
						int row, int column) {
					// Values that are not strings, and empty strings below, are drawn as plain
					// text by the default renderer.
					if(value == null || !(value instanceof String)) {
						return super.getTableCellRendererComponent(table, value, isSelected, hasFocus,
								row, column);
					}
					
					String valueString = (String)value;
					if(valueString.length() > 0) {
						int rssi = Integer.parseInt(valueString);
						ImageIcon icon = null;
						if(rssi >= -60) {
							icon = wifi5Icon;
						} else if(rssi >= -70) {
							icon = wifi4Icon;
						} else if(rssi >= -75) {
							icon = wifi3Icon;
						} else if(rssi >= -80) {
							icon = wifi2Icon;
						} else {
							icon = wifi1Icon;
						}
						// A new opaque label is returned per cell, so its background is set here
						// to follow the selection state.
						JLabel label = new JLabel(icon);
						label.setBorder(BorderFactory.createEmptyBorder(1,0,0,0));
						label.setOpaque(true);
						if(isSelected) {
							label.setBackground(table.getSelectionBackground());
						} else {
							label.setBackground(table.getBackground());
						}
						return label;
					}
					
					return super.getTableCellRendererComponent(table, value, isSelected, hasFocus,
							row, column);
				}
			});
			scrollPane    = new JScrollPane(table);
			add(scrollPane, BorderLayout.CENTER);

			// lblCurrentUsers
			lblCurrentUsers.setText(MessageFormat.format(resTotalUsers, 0));

			pnlBottom = new JPanel();
			pnlBottom.setLayout(new BoxLayout(pnlBottom, BoxLayout.LINE_AXIS));
			pnlBottom.add(Box.createHorizontalStrut(AccessPointsPane.SPACE_INBETWEEN));
			pnlBottom.add(lblCurrentUsers);
			pnlBottom.add(Box.createHorizontalGlue());
			
			// logoff button
			btnLogoffUser = new JButton(Resource.getString("GatewayWirelessControllerPanel.ConnectedDevicesPane.btnLogoffUser"));
			btnLogoffUser.setEnabled(false);
			// Copies the selected row into selectedUsers, sets the kick-off path and runs the
			// action through the password dialog. The row is converted to a model index because
			// the table is sortable.
			btnLogoffUser.addMouseListener(new MouseAdapter() {

				@Override
				public void mouseClicked(MouseEvent evt) {
					// A click with no selected row clears selectedUsers and sends nothing.
					int selected = table.getSelectedRow();
					if(selected == -1) {
						selectedUsers = null;
						return;
					}
					
					selectedUsers = new SelectedUserInfo[1];
					selected = table.convertRowIndexToModel(selected);
					Vector<Vector> data = tableModel.getDataVector();
					
					SelectedUserInfo userInfo = new SelectedUserInfo();
					if(data.get(selected).size() < COLUMN_SERIAL_INDEX - 2) {
						return;
					}
					userInfo.userMac = (String)data.get(selected).get(COLUMN_CLIENT_INDEX);
					userInfo.ssid = (String)data.get(selected).get(COLUMN_SSID_INDEX);
					// Only the radio number is sent; the channel shown in the same cell is
					// dropped.
					userInfo.radioNumber = ((SortableRadioObject)data.get(selected).get(COLUMN_RADIO_INDEX)).getRadio();
					// Serial of the AP the client is on, from the hidden ninth element of the row.
					userInfo.wapSerial = (String)data.get(selected).get(COLUMN_SERIAL_INDEX);
					
					selectedUsers[0] = userInfo;
					
					actionXPath = "/gwc/kick_off_user";
					doActionCommand(Resource.getString("GatewayWirelessControllerPanel.ConnectedDevicesPane.btnLogoffUser"));
				}
			});
			pnlBottom.add(btnLogoffUser);
			add(pnlBottom, BorderLayout.PAGE_END);
		}
		
		/**
		 * Replaces the AP filter's choices after a full refresh.
		 */
		public void updateFilterAPs(Vector<String> apItem) {
			updateFilter(cbxAPs, apItem, cbxAPListener);
		}
		
		public void updateFilterSSIDs(Vector<String> ssidItem) {
			updateFilter(cbxSSIDs, ssidItem, cbxSSIDListener);
		}
		
		/**
		 * Puts All at the head of the new list, swaps the combo's model and restores the previous
		 * choice. The listener is detached meanwhile so that swapping the model does not start
		 * another table refresh.
		 */
		private void updateFilter(JComboBox cbx, Vector<String> item, ActionListener listener) {
			if(cbx == null || item == null || listener == null) {
				return;
			}
			
			// Modifies the caller's vector in place.
			item.insertElementAt(resFilterAll, 0);

			cbx.removeActionListener(listener);
			String oldSelected = (String)cbx.getSelectedItem();
			cbx.setModel(new DefaultComboBoxModel(item));
			// A previous choice that is no longer in the list is not selected, and the All entry
			// that a new DefaultComboBoxModel selects first stays selected.
			if(oldSelected != null) {
				cbx.setSelectedItem(oldSelected);
			}
			cbx.addActionListener(listener);
		}
		
		/**
		 * Shows the number of clients that pass the current filters, not the total.
		 */
		public void updateDevicesCount(int deviceCount) {
			lblCurrentUsers.setText(MessageFormat.format(resTotalUsers, deviceCount));
		}
		
		public String getSelectedAP() {
			return (String)cbxAPs.getSelectedItem();
		}
		
		public String getSelectedSSID() {
			return (String)cbxSSIDs.getSelectedItem();
		}
	}
	
	/**
	 * Only stores the appliance and frame in the superclass and builds the panel; no data is
	 * fetched here.
	 */
	public GatewayWirelessControllerPanel(Appliance appl, ApplianceDetailFrame parentFrame) {
		super(appl, parentFrame, Resource.getString("GatewayWirelessControllerPanel.title"));
		
		buildPanel();
	}

	/**
	 * Besides returning the default index, sets the inherited refresh delay and its label to the
	 * entry at autoRefreshIndex.
	 */
	@Override
	protected int getDefaultAutoRefreshIndex() {
		autoRefreshDelay = autoRefreshChoicesLongs[autoRefreshIndex];
		oldAutoRefreshStr = autoRefreshChoices[autoRefreshIndex];
		
		return autoRefreshIndex;
	}

	/**
	 * Builds the summary and firmware panes above a tabbed pane with the access-point and
	 * connected-device tabs. The summary pane is registered on both table models only after both
	 * tab panes exist, because its tableChanged reads their models.
	 */
	@Override
	protected JPanel getTopPane() {
		pnlSummary  = new SummaryPane();
		pnlFirmware = new FirmwareInfoPane();

		JTabbedPane tabbedContents = new JTabbedPane();
		tabbedContents.setBorder( CBorder.createTitledBorder0505(
				Resource.getString("GatewayWirelessControllerPanel.detail")));
		pnlAccessPoints = new AccessPointsPane();
		pnlConnectedDevices = new ConnectedDevicesPane();
		tabbedContents.addTab(Resource.getString("GatewayWirelessControllerPanel.AccessPointsPane.title"), pnlAccessPoints);
		tabbedContents.addTab(Resource.getString("GatewayWirelessControllerPanel.ConnectedDevicesPane.title"), pnlConnectedDevices);
		
		// From here on every fireTableDataChanged on either model updates the summary labels.
		pnlAccessPoints.tableModel.addTableModelListener(pnlSummary);
		pnlConnectedDevices.tableModel.addTableModelListener(pnlSummary);
		
		JPanel pnlNorth = new JPanel(new BorderLayout());
		pnlNorth.add(pnlSummary, BorderLayout.CENTER);
		pnlNorth.add(pnlFirmware, BorderLayout.SOUTH);
		
		JPanel mainPane = new JPanel(new BorderLayout());
		mainPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		mainPane.add(pnlNorth, BorderLayout.PAGE_START);
		mainPane.add(tabbedContents, BorderLayout.CENTER);
		return mainPane;
	}

	/**
	 * Fetches the firmware list (when supported), the APs and the connected users, in that order.
	 * Each array is set to null just before its request; if a request throws, the method stops and
	 * the arrays not yet reached keep their earlier contents.
	 */
	@Override
	protected void refreshData() throws Exception {
		List xmlRpcElementList = null;

		firmwareInfo = null;
		// Without manual firmware upgrade support firmwareInfo stays null, which keeps the upgrade
		// button disabled.
		if(((VclassAppliance)appl).supportsManualUpgradeWAPFirmware()) {
			xmlRpcElementList = getListElement("/gwc/rescan_firmware", "/gwc/rescan_firmware" + FirmwareInfo.XPATH_FIRMWARE);
			parseFirmwareInfoData(xmlRpcElementList);
		}
		
		waps = null;
		xmlRpcElementList = getListElement("/gwc/waps_list", "/gwc/waps_list" + AccessPointInfo.XPATH_WAP);
		parseAccessPointsData(xmlRpcElementList);
		
		connectedUsers = null;
		xmlRpcElementList = getListElement("/gwc/connected_users", "/gwc/connected_users" + ConnectedUserInfo.XPATH_WAP);
		parseConnectedDevicesData(xmlRpcElementList);
	}
	
	/**
	 * Sends a status request for xPath to the appliance's agent and returns the elements the
	 * response holds at responsePath, which is xPath followed by the element name of one entry.
	 */
	private List getListElement(String xPath, String responsePath) throws RemoteException, JDOMException,
			CpmException {
		WgXmlRpcRequest request = WgXmlRpcRequest.createStatusRequest(xPath);
		
	    DAgentManagerCommand.XmlRpcMessage msg = DAgentManagerCommand.getXmlRpcMessageCommand(appl.id, request);
	    request.setCompressResponse(true);
	    RObject ro = AgentCommandUtil.sendCommand(appl, msg, false);
		
	    WgXmlRpcResponse response = (WgXmlRpcResponse)ro.getData();
	    return response.getList(responsePath);
	}
	
	/**
	 * One FirmwareInfo per element; a null or empty list leaves firmwareInfo null.
	 */
	private void parseFirmwareInfoData(List data) {
		if(data == null || data.size() == 0) {
			return;
		}
		
		firmwareInfo = new FirmwareInfo[data.size()];
		for(int i = 0; i < data.size(); i++) {
			Element elem = (Element)data.get(i);
			firmwareInfo[i] = new FirmwareInfo();
			firmwareInfo[i].version = elem.getChildText(FirmwareInfo.NODE_VERSION);
			firmwareInfo[i].model = elem.getChildText(FirmwareInfo.NODE_MODEL);
		}
	}
	
	/**
	 * Walks waps, radios, SSIDs and users into nested arrays. An empty level is skipped with its
	 * array left null, and refreshConnectedDevicesTab checks each level for null.
	 */
	private void parseConnectedDevicesData(List data) {
		if(data == null || data.size() == 0) {
			return;
		}
		
		connectedUsers = new ConnectedUserInfo[data.size()];

		for(int i = 0; i < data.size(); i++) {
			Element wapElement = (Element)data.get(i);
			ConnectedUserInfo userInfo = new ConnectedUserInfo();
			connectedUsers[i] = userInfo;
			
			userInfo.wapName = wapElement.getChildText(ConnectedUserInfo.NODE_WAP_NAME);
			userInfo.wapMac = wapElement.getChildText(ConnectedUserInfo.NODE_WAP_MAC);
			userInfo.wapSerial = wapElement.getChildText(ConnectedUserInfo.NODE_WAP_SERIAL);
			Element radioListElement = wapElement.getChild(ConnectedUserInfo.NODE_RADIO_LIST);
			// An AP without radios keeps its name and serial, so it still appears in the AP filter
			// list.
			List radioList = radioListElement.getChildren();
			if (radioList == null || radioList.size() == 0) {
				continue;
			}

			// Array positions follow the element order of the response.
			userInfo.radios = new ConnectedUsersRadioInfo[radioList.size()];
			for (int j = 0; j < radioList.size(); j++) {
				Element radioElement = (Element) radioList.get(j);
				ConnectedUsersRadioInfo radioInfo = new ConnectedUsersRadioInfo();
				userInfo.radios[j] = radioInfo;
				radioInfo.radioNumber = radioElement.getChildText(ConnectedUserInfo.NODE_RADIO_NUMBER);
				
				Element ssidListElement = radioElement.getChild(ConnectedUserInfo.NODE_SSID_LIST);
				List ssidList = ssidListElement.getChildren();
				if (ssidList == null || ssidList.size() == 0) {
					continue;
				}
				radioInfo.ssids = new SsidInfo[ssidList.size()];
				for (int k = 0; k < ssidList.size(); k++) {
					Element ssidElement = (Element) ssidList.get(k);
					SsidInfo ssidInfo = new SsidInfo();
					radioInfo.ssids[k] = ssidInfo;
					ssidInfo.ssid = ssidElement.getChildText(ConnectedUserInfo.NODE_SSID_NAME);
					
					Element userListElement = ssidElement.getChild(ConnectedUserInfo.NODE_USER_LIST);
					List deviceList = userListElement.getChildren();
					if (deviceList == null || deviceList.size() == 0) {
						continue;
					}
					ssidInfo.devices = new DeviceInfo[deviceList.size()];
					for (int m = 0; m < deviceList.size(); m++) {
						Element deviceElement = (Element) deviceList.get(m);
						DeviceInfo deviceInfo = new DeviceInfo();
						ssidInfo.devices[m] = deviceInfo;
						deviceInfo.mac = deviceElement.getChildText(ConnectedUserInfo.NODE_MAC);
						// recvBytes comes from NODE_RECV_BYTES and sentBytes from NODE_SENT_BYTES;
						// see those constants for the element names.
						deviceInfo.recvBytes = deviceElement.getChildText(ConnectedUserInfo.NODE_RECV_BYTES);
						deviceInfo.sentBytes = deviceElement.getChildText(ConnectedUserInfo.NODE_SENT_BYTES);
						deviceInfo.lastActivity = deviceElement.getChildText(ConnectedUserInfo.NODE_IDLE_TIME);
						deviceInfo.rssi = deviceElement.getChildText(ConnectedUserInfo.NODE_RSSI);
						deviceInfo.chan = deviceElement.getChildText(ConnectedUserInfo.NODE_CHAN);
					}
				}
			}
		}
	}
	
	/**
	 * Builds one AccessPointInfo per wap element, in response order; a null or empty list leaves
	 * waps null.
	 */
	private void parseAccessPointsData(List data) {
		if(data == null || data.size() == 0) {
			return;
		}
		
		waps = new AccessPointInfo[data.size()];
		for (int i = 0; i < data.size(); i++) {
			Element apElement = (Element) data.get(i);
			AccessPointInfo apInfo = new AccessPointInfo();
			apInfo.name = apElement.getChildText(AccessPointInfo.NODE_NAME);
			apInfo.ip = apElement.getChildText(AccessPointInfo.NODE_IP);
			apInfo.mac = apElement.getChildText(AccessPointInfo.NODE_MAC);
			apInfo.upTime = apElement.getChildText(AccessPointInfo.NODE_UPTIME);
			apInfo.model = apElement.getChildText(AccessPointInfo.NODE_MODEL);
			apInfo.serial = apElement.getChildText(AccessPointInfo.NODE_SERIAL);
			apInfo.version = apElement.getChildText(AccessPointInfo.NODE_VERSION);
			apInfo.countryCode = apElement.getChildText(AccessPointInfo.NODE_COUNTRY_CODE);
			// Replaces the default status code with the element text, or with null when the
			// element is missing, which shows as disconnected.
			apInfo.connected = apElement.getChildText(AccessPointInfo.NODE_CONNECTED);
			// A missing activated element gives null here, which hides the whole activation column
			// in refreshAccessPointsTab.
			apInfo.activated = apElement.getChildText(AccessPointInfo.NODE_ACTIVATED);
			
			// SSIDs and radios stay null when their lists are empty.
			Element ssidListElement = apElement.getChild(AccessPointInfo.NODE_SSID_LIST);
			List ssidList = ssidListElement.getChildren();
			if (ssidList != null && ssidList.size() != 0) {
				apInfo.ssids = new String[ssidList.size()];
				for (int j = 0; j < ssidList.size(); j++) {
					Element ssidElement = (Element) ssidList.get(j);
					// Each SSID is the text of its element rather than of a child element.
					apInfo.ssids[j] = ssidElement.getText();
				}
			}
			
			Element radioListElement = apElement.getChild(AccessPointInfo.NODE_RADIO_LIST);
			List radioList = radioListElement.getChildren();
			if (radioList != null && radioList.size() != 0) {
				apInfo.radios = new RadioInfo[radioList.size()];
				for (int j = 0; j < radioList.size(); j++) {
					Element radioElement = (Element) radioList.get(j);
					RadioInfo radioInfo = new RadioInfo();
					radioInfo.number = radioElement.getChildText(AccessPointInfo.NODE_NUMBER);
					radioInfo.channel = radioElement.getChildText(AccessPointInfo.NODE_CHANNEL);
					radioInfo.channel2 = radioElement.getChildText(AccessPointInfo.NODE_CHANNEL2);
					radioInfo.speed = radioElement.getChildText(AccessPointInfo.NODE_SPEED);
					radioInfo.txpower = radioElement.getChildText(AccessPointInfo.NODE_TXPOWER);
					
					apInfo.radios[j] = radioInfo;
				}
			}
			
			waps[i] = apInfo;
		}
	}

	/**
	 * Rebuilds both tables from the parsed arrays and refreshes the firmware pane; the devices tab
	 * is rebuilt in full, filter lists included.
	 */
	@Override
	protected void refreshUI() {
		refreshAccessPointsTab();
		refreshWapFirmwareInfo();
		refreshConnectedDevicesTab(false);
	}
	
	/**
	 * Rebuilds the AP rows in place in the existing data vector and recounts the summary figures,
	 * then fires one change so the summary labels and button states update together.
	 */
	private void refreshAccessPointsTab() {
		Vector dataVector = pnlAccessPoints.tableModel.getDataVector();
		// The rows are replaced in place, so the view's selection indexes may point at other APs
		// until the selection changes.
		dataVector.removeAllElements();
		
		// Counters are reset before the null check so that an empty fetch shows zeros.
		pnlSummary.connectedAPCount = 0;
		pnlSummary.disconnectedAPCount = 0;
		pnlSummary.ssidCount = 0;
		// With no APs the table is emptied, and the activation column and the flash and restart
		// buttons keep their previous visibility.
		if(waps == null) {
			pnlAccessPoints.tableModel.fireTableDataChanged();
			return;
		}
		
		ArrayList<String> knownSSIDs = new ArrayList<String>();
		
		// The activation column is shown only when every AP reported an activated value; one
		// missing value hides it for all rows.
		boolean showActivation = true;
		
		for(int i = 0; i < waps.length; i++) {
			Vector item = new Vector();
			AccessPointInfo info = waps[i];
			item.add(info.name);
			
			// Only status code 1 counts as connected and only the fallback branch counts as
			// disconnected; APs in the other states are in neither count.
			if(AccessPointInfo.WAP_ONLINE.equals(info.connected)) {
				item.add(resConnected);
				pnlSummary.connectedAPCount++;
			} else if(AccessPointInfo.WAP_PASSPHRASE_MISMATCH.equals(info.connected)) {
				item.add(resPassphraseMismatch);
			} else if(AccessPointInfo.WAP_UPDATING.equals(info.connected)) {
				item.add(resUpdating);
			} else if(AccessPointInfo.WAP_INVALID_CONFIGURATION.equals(info.connected)) {
				item.add(resInvalidConfiguration);
			} else if(AccessPointInfo.WAP_DISCOVERED.equals(info.connected)) {
				item.add(resDiscovered);
			} else if(AccessPointInfo.WAP_MODEL_MISMATCH.equals(info.connected)) {
				item.add(resModelMismatch);
			} else if(AccessPointInfo.WAP_FIRMWARE_UPDATE.equals(info.connected)) {
				item.add(resUpdatingFirmware);
			} else {
				item.add(resDisconnected);
				pnlSummary.disconnectedAPCount++;
			}
			
			// SSIDs are counted once across all APs: AP1 with {a, b} and AP2 with {b, c} give 3.
			if(info.ssids != null) {
				for(String ssid : info.ssids) {
					if(!knownSSIDs.contains(ssid)) {
						knownSSIDs.add(ssid);
						pnlSummary.ssidCount++;
					}
				}
			}
			item.add(info.getSSIDs());
			item.add(new SortableIPObject(info.ip));
			item.add(info.getRadio("1"));
			item.add(info.getRadio("2"));
			item.add(info.getVersion());
			item.add(info.model);

			// Any activated value other than "1" shows as not activated.
			if (info.activated != null) {
				if (info.activated.equals(AccessPointInfo.WAP_ACTIVATED)) {
					item.add(resActivated);
				} else {
					item.add(resNotActivated);
				}
			} else {
				showActivation = false;
				item.add("");
			}

			item.add(new SortableTimeObject(info.upTime));
			// Hidden eleventh element read back by buttonClicked through getValueAt(row,
			// columnNames.length).
			item.add(info);
			
			dataVector.add(item);
		}

		// Column visibility is set before the change is fired, so the view and its renderers match
		// the new rows.
		pnlAccessPoints.showActivationColumn(showActivation);

		pnlAccessPoints.tableModel.fireTableDataChanged();
		
		// Flash LEDs and restart wireless are shown only for appliances that support them; this
		// runs on each refresh that has AP data.
		if(((VclassAppliance)appl).supportsManualFlashPowerWAPLEDAndRestartWireless()) {
			pnlAccessPoints.btnFlashPowerLED.setVisible(true);
			pnlAccessPoints.btnRestartWireless.setVisible(true);
		} else {
			pnlAccessPoints.btnFlashPowerLED.setVisible(false);
			pnlAccessPoints.btnRestartWireless.setVisible(false);
		}
	}
	
	/**
	 * Shows the firmware pane and upgrade button only when manual upgrade is supported, then lays
	 * the firmware entries out two per row.
	 */
	private void refreshWapFirmwareInfo() {
		if(((VclassAppliance)appl).supportsManualUpgradeWAPFirmware()) {
			pnlFirmware.setVisible(true);
			pnlAccessPoints.btnUpgrade.setVisible(true);
		} else {
			pnlFirmware.setVisible(false);
			pnlAccessPoints.btnUpgrade.setVisible(false);
			return;
		}
		
		// With no firmware reported, the pane keeps its current labels.
		if(firmwareInfo == null || !(firmwareInfo.length > 0)) {
			return;
		}
		
		// Rows are the entry count rounded up to the next whole number of pairs: 5 entries give 2,
		// then 3.
		int rows = firmwareInfo.length/2;
		if(firmwareInfo.length%2 != 0) {
			rows++;
		}
		
		// getLayout returns the GridLayout set in FirmwareInfoPane, so the cast holds.
		GridLayout layout = (GridLayout)pnlFirmware.getLayout();
		layout.setRows(rows);
		// The placeholder labels are removed along with the previous entries.
		pnlFirmware.removeAll();

		for (int i = 0; i < firmwareInfo.length; i++) {
			pnlFirmware.add(new JLabel(firmwareInfo[i].model + ": " + firmwareInfo[i].version));
		}
	}
	
	/**
	 * Rebuilds the client rows, applying the AP and SSID filters. refreshTableOnly is true when a
	 * filter changed, so the filter lists are rebuilt only on a full refresh, and choosing a
	 * filter does not reset the other combo.
	 */
	private void refreshConnectedDevicesTab(boolean refreshTableOnly) {
		Vector dataVector = pnlConnectedDevices.tableModel.getDataVector();
		dataVector.removeAllElements();
		
		// Summary clients count every client, while deviceCount counts only those that pass the
		// filters. With 2 clients on AP1 and 3 on AP2 and the filter set to AP1, the summary shows
		// 5 and the total label shows 2.
		pnlSummary.clientCount = 0;
		int deviceCount = 0;
		
		// With no data the filter lists keep their previous entries.
		if(connectedUsers == null) {
			pnlConnectedDevices.tableModel.fireTableDataChanged();
			pnlConnectedDevices.updateDevicesCount(deviceCount);
			return;
		}
		
		Vector<String> apItem = new Vector<String>();
		Vector<String> ssidItem = new Vector<String>();
		
		for(ConnectedUserInfo userInfo : connectedUsers) {
			if(userInfo == null) {
				continue;
			}
			// Filter entries are collected before any filtering, so every AP and SSID stays
			// selectable.
			if(!apItem.contains(userInfo.wapName)) {
				apItem.add(userInfo.wapName);
			}
			
			
			if (userInfo.radios == null) {
				continue;
			}
			for (ConnectedUsersRadioInfo radioInfo : userInfo.radios) {
				if (radioInfo.ssids == null) {
					continue;
				}
				
				for (SsidInfo ssidInfo : radioInfo.ssids) {
					if(ssidInfo == null) {
						continue;
					}
					
					if(!ssidItem.contains(ssidInfo.ssid)) {
						ssidItem.add(ssidInfo.ssid);
					}
					if (ssidInfo.devices == null) {
						continue;
					}

					// Added before the filter checks so the summary total ignores the filters.
					pnlSummary.clientCount += ssidInfo.devices.length;
					
					// A filter still set to All, or to null, lets every AP through.
					String filterAP = pnlConnectedDevices.getSelectedAP();
					if(filterAP != null && !filterAP.equals(resFilterAll) && !filterAP.equals(userInfo.wapName)) {
						continue;
					}

					String filterSSID = pnlConnectedDevices.getSelectedSSID();
					if(filterSSID != null && !filterSSID.equals(resFilterAll) && !filterSSID.equals(ssidInfo.ssid)) {
						continue;
					}
					
					// Counts the length of the array, which is the number of clients that pass
					// both filters.
					deviceCount += ssidInfo.devices.length;
					for (DeviceInfo device : ssidInfo.devices) {
						if (device == null) {
							continue;
						}

						Vector item = new Vector();
						// mac: mac address
						item.add(device.mac);
						// sent bytes
						item.add(new SortableByteCountObject(device.sentBytes));
						// received bytes
						item.add(new SortableByteCountObject(device.recvBytes));
						// rssi
						item.add(device.rssi);
						// ssid
						item.add(ssidInfo.ssid);
						// access point name
						item.add(userInfo.wapName);
						// radio number & channel e.g. 1 (8)
						item.add(new SortableRadioObject(radioInfo.radioNumber, device.chan));
						// last activity
						item.add(new SortableTimeObject(device.lastActivity));
						// access point serial
						item.add(userInfo.wapSerial);
							
						dataVector.add(item);
					}
				}
			}
		}
		// Fires the change so the summary client label updates, then refreshes the filtered total.
		pnlConnectedDevices.tableModel.fireTableDataChanged();
		pnlConnectedDevices.updateDevicesCount(deviceCount);
		
		// Filter lists are rebuilt after the table, from the names gathered in the loop.
		if(!refreshTableOnly) {
			pnlConnectedDevices.updateFilterAPs(apItem);
			pnlConnectedDevices.updateFilterSSIDs(ssidItem);
		}
	}
	
	/**
	 * Run the given action command.
	 */
	private void doActionCommand(final String dialogTitle)
	{
		// Auto refresh is stopped while the password dialog runs and restarted afterwards if it
		// was on; otherwise one refresh runs on a new thread so the new state is loaded without
		// blocking the caller.
		boolean autoMode = false;
		if (autoRefreshCB.isEnabled () && autoRefreshCB.isSelected ()) {
			stopAutoRefresh();
			autoMode = true;
		}
		
		String password = null;
		// With no server manager the dialog gets a null password.
		if (ManagerCenter.getWsmServerManager() != null) {
			password = ManagerCenter.getWsmServerManager().getDeviceAdminPassword();
		}
		// Whether the dialog also shows user fields depends on the appliance's support for real-ID
		// admins.
		final boolean showUserInfo = ((VclassAppliance)appl).supportsRealIdAdmins();
		ReadWriteOpDialog.showDialog(parentFrame, password, this, showUserInfo, dialogTitle);
		
		if (autoMode) {
			startAutoRefresh();
		} else {
			// run refresh in a separate thread
			new Thread(new Runnable() {
				@Override
				public void run() {
					refresh();
				}
			}).start();
		}
	}
	
	/**
	 * Sends the pending action with the password from the dialog. When the appliance answers with
	 * error code 1004, the account and peer IP are read from the exception and the send is
	 * repeated with forceLogout true after promptLogout. Every path returns null.
	 */
	@Override
	public Object performAction(String password) throws CpmException {
		boolean forceLogout = false;
		String acctName = null;
		String peerIp = null;
		String operationName = null;

		// Runs until one send succeeds, fails with another error, or promptLogout returns true.
		while (true) {
			// Checked at the top so the prompt comes only after a 1004 error; a true result from
			// promptLogout stops without sending.
			if (forceLogout && AbstractApplianceAction.promptLogout(parentFrame, acctName, peerIp)) {
				return null;
			}

			// No pending action means there is nothing to send.
			if (actionXPath == null) {
				return null;
			}

			// The request is used only by the generic branch below (log off and flash LEDs);
			// reboot, upgrade and restart wireless use dedicated commands that take the serial
			// array.
			final WgXmlRpcRequest request = WgXmlRpcRequest.createActionRequest(actionXPath);
			operationName = null;
			// Each selected client adds serial, user_mac, ssid and radio parameters; the log-off
			// handler always stores exactly one client.
			if(actionXPath.equals("/gwc/kick_off_user")) {
				operationName = Resource.getString("GatewayWirelessControllerPanel.ConnectedDevicesPane.btnLogoffUser");
				if(pnlConnectedDevices.selectedUsers != null) {
					for(int i = 0; i < pnlConnectedDevices.selectedUsers.length; i ++) {
						request.addParam("serial", pnlConnectedDevices.selectedUsers[i].wapSerial);
						request.addParam("user_mac", pnlConnectedDevices.selectedUsers[i].userMac);
						request.addParam("ssid", pnlConnectedDevices.selectedUsers[i].ssid);
						request.addParam("radio", pnlConnectedDevices.selectedUsers[i].radioNumber);
					}
				}
			} else if(actionXPath.equals("/gwc/flash_leds")) {
				operationName = Resource.getString("GatewayWirelessControllerPanel.AccessPointsPane.btnFlashPowerLED");
				// Only the first serial is sent, matching the single-selection rule for this
				// button.
				request.addParam("serial", pnlAccessPoints.selectedWapSerials[0]);
			}
			// construct message
			DAgentManagerCommand msg = null;
			// These three commands send every serial in selectedWapSerials at once.
			if (actionXPath.equals("/gwc/reboot_wap")) {
				operationName = Resource.getString("GatewayWirelessControllerPanel.AccessPointsPane.btnReboot");
				msg = DAgentManagerCommand.getRebootWapsCommand(appl.getId(), true, password, pnlAccessPoints.selectedWapSerials, forceLogout);
			} else if (actionXPath.equals("/gwc/upgrade_wap_firmware")) {
				operationName = Resource.getString("GatewayWirelessControllerPanel.AccessPointsPane.btnUpgrade");
				msg = DAgentManagerCommand.getUpgradeWapsCommand(appl.getId(), true, password, pnlAccessPoints.selectedWapSerials, forceLogout);
			} else if (actionXPath.equals("/gwc/restart_wifi")) {
				operationName = Resource.getString("GatewayWirelessControllerPanel.AccessPointsPane.btnRestartWireless");
				msg = DAgentManagerCommand.getRestartWapsCommand(appl.getId(), true, password, pnlAccessPoints.selectedWapSerials, forceLogout);
			} else {
				// Log off and flash LEDs go out as an XML-RPC message carrying the request and the
				// password.
				msg = DAgentManagerCommand.getXmlRpcMessageWithNewSessionCommand(appl.id, true, password, request, forceLogout);
			}

			// Success shows a message for flash LEDs and upgrade only; the upgrade message depends
			// on whether one AP or several were targeted.
			try {
				AgentCommandUtil.sendCommand(appl, msg);
				if(actionXPath.equals("/gwc/flash_leds")) {
					CDialog.info(parentFrame, Resource.getString("GatewayWirelessControllerPanel.AccessPointsPane.FlashPowerLEDSuccessMsg"));
				} else if (actionXPath.equals("/gwc/upgrade_wap_firmware")) {
					String returnMsg = null;
					if (pnlAccessPoints.selectedWapSerials != null && pnlAccessPoints.selectedWapSerials.length == 1) {
						returnMsg = Resource.getString("GatewayWirelessControllerPanel.AccessPointsPane.oneUpgradingMsg");
					} else {
						returnMsg = Resource.getString("GatewayWirelessControllerPanel.AccessPointsPane.allUpgradingMsg");
					}
					CDialog.info(parentFrame, returnMsg);
				}
				return null;
			} catch (CpmException exc) {
				// 1004 is the code that starts the forced-logout retry; any other code is reported
				// below.
				if (exc.getErrorCode() == 1004) {
					// extract user name and IP
					acctName = AbstractApplianceAction.getAccountName(exc);
					peerIp = AbstractApplianceAction.getPeerIp(exc);
					// The next pass prompts first and then sends the command again with
					// forceLogout set.
					forceLogout = true;
					continue; // try again
				}

				// The operation name and the exception message are joined as HTML for the error
				// dialog.
				String errMsg = "<html>" + operationName + "<br>" + exc.getMessage() + "</html>";
				EZLogger.printStackTrace(exc);
				CErrorHandler.doException(parentFrame, "actionPerformed(): " + operationName, exc, errMsg);
				return null;
			} catch (Exception exc) {
				String errMsg = Resource.getString("GatewayWirelessControllerPanel.ConnectedDevicesPane.error.logoffusers");
				EZLogger.printStackTrace(exc);
				CErrorHandler.doException(parentFrame, "actionPerformed(): " + operationName, exc, errMsg);
				return null;
			}
		}
	}

	/**
	 * Parses text seconds and formats them; unparseable text is logged and gives null instead of a
	 * time.
	 */
	private String convertSecondsToDHMS(String timeInSeconds) {
		long seconds = 0;
		try {
			seconds = Long.parseLong(timeInSeconds);
		} catch (NumberFormatException e) {
			EZLogger.printStackTrace(e);
			return null;
		}
		return convertSecondsToDHMS(seconds);
	}
	
	/**
	 * Splits seconds into whole days, hours, minutes and seconds for resTimeFormat. For 90061
	 * seconds: 1 day, 25 total hours minus 24 gives 1 hour, 1501 total minutes minus 25 times 60
	 * gives 1 minute, and 90061 minus 1501 times 60 gives 1 second.
	 */
	private String convertSecondsToDHMS(long seconds) {
		int days = (int) TimeUnit.SECONDS.toDays(seconds);
		// Subtracting the hours already counted in whole days leaves 0 to 23.
		long hours = TimeUnit.SECONDS.toHours(seconds) - TimeUnit.DAYS.toHours(days);
		// Total minutes minus the minutes inside whole hours leaves 0 to 59.
		long minutes = TimeUnit.SECONDS.toMinutes(seconds) - TimeUnit.SECONDS.toHours(seconds) * 60;
		// The same remainder step for seconds reuses the parameter, which still holds the full
		// count on the right-hand side.
		seconds = seconds - (TimeUnit.SECONDS.toMinutes(seconds) * 60);
		return MessageFormat.format(resTimeFormat, days, hours, minutes, seconds);
	}
}
