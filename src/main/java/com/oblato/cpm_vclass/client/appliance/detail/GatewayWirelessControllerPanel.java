/*
 * Shows a gateway's wireless controller state in a Swing detail panel: summary counters, available
 * firmware, a sortable access point table with an action menu, and foreign BSSIDs from a rogue
 * scan. refreshData fetches XML-RPC status lists through getListElement and parses them into the
 * nested info classes held in the panel's fields. refreshUI then rebuilds the table rows and
 * summary from those fields. Menu items and buttons set actionXPath and selectedWapSerials before
 * calling doActionCommand, whose password dialog calls back into performAction to send the agent
 * command. Selection, tooltips and sorting are carried across each rebuild.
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
import com.oblato.uiutil.InfoIcon;
import com.oblato.util.CatalogReader;
import com.oblato.cpm.util.ipHelper.IpHelper;
import com.oblato.cpm.util.ipHelper.IpHelperException;
import com.oblato.util.comm.cmm.WgXmlRpcRequest;
import com.oblato.util.comm.cmm.WgXmlRpcResponse;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.rmi.RemoteException;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.jdom.Element;
import org.jdom.JDOMException;

/**
 * The panel itself is handed to the password dialog as its read/write action, so the dialog opened
 * by doActionCommand runs performAction with the password the user entered.
 */
public class GatewayWirelessControllerPanel extends DefaultADPanel implements ReadWriteOpDialog.ReadWriteAction
{
    private SummaryPane pnlSummary;
    private FirmwareInfoPane pnlFirmware;
    private AccessPointsPane pnlAccessPoints;
    private RogueAccessPointsPane pnlRogueAccessPoints;
    /**
     * Access points from the last waps_list query, in response order. It is null when the query
     * returned nothing or the controller is disabled, and refreshAccessPointsTab shows that as an
     * empty table.
     */
    private AccessPointInfo[] waps;
    /**
     * Per-AP traffic and client totals, built either from connected_users plus DHCP leases or from
     * waps itself. refreshAccessPointsTab adds up every entry whose wapName equals an AP's name.
     */
    private ConnectedUserInfo[] connectedUsers;
    
    /**
     * Firmware images available on the controller, or null when manual upgrades are unsupported or
     * the list is empty. Upgrade stays disabled while this is null or empty, and menuClicked
     * relies on that when it loops over the array.
     */
    private FirmwareInfo[] firmwareInfo;
    /**
     * Foreign BSSIDs sorted ascending by SSID. It is filled only after the scan status reports
     * done and otherwise stays null, which empties the rogue tab.
     */
    private RogueSSID[] rogueSSIDs;
    /**
     * AP location text keyed by serial, filled for each AP that has both a name and a location.
     */
    private HashMap<String, String> apLocationMap;

	private JTabbedPane tabbedContents;
    private JButton btnWirelessClients;

    private static final int BORDER_SIZE = 5;
    private static final int MAX_CHARS_PER_LINE = 45;
    
    /**
     * Slot in the base class's auto-refresh choice arrays used as the default.
     * getDefaultAutoRefreshIndex reads both the delay and its label from this same slot.
     */
    private static final int autoRefreshIndex = 2;
 	// XPath of the action run by performAction, e.g.
 	// /gwc/upgrade_wap_firmware, /gwc/reboot_wap, /gwc/restart_wifi, /gwc/flash_leds,
 	// /gwc/run_wdm (scan for rogue APs)
 	private String actionXPath = null; 
 	
    /**
     * Placeholder for the cells of access points whose license is not activated. The status
     * renderer also draws it bold in place of the real status.
     */
    private static final String DASHES = "--";
    /**
     * Parses DHCP lease start times so that two leases for the same MAC can be ordered. It is
     * shared by all instances.
     */
    private static final SimpleDateFormat DATE_SDF = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
    private static final ImageIcon wifi1Icon = new ImageIcon(VclassClientPlugin.getInstance().getImage("WAP/wifi1.png"));
    private static final ImageIcon wifi2Icon = new ImageIcon(VclassClientPlugin.getInstance().getImage("WAP/wifi2.png"));
    private static final ImageIcon wifi3Icon = new ImageIcon(VclassClientPlugin.getInstance().getImage("WAP/wifi3.png"));
    private static final ImageIcon wifi4Icon = new ImageIcon(VclassClientPlugin.getInstance().getImage("WAP/wifi4.png"));
    private static final ImageIcon wifi5Icon = new ImageIcon(VclassClientPlugin.getInstance().getImage("WAP/wifi5.png"));
    
    /**
     * Localized strings loaded once when the class initializes. The status strings are also the
     * cell values the table stores, so the renderers and isActionAllowed recognize a status by
     * comparing against them.
     */
    private static String resFilterAll = Resource.getString("GatewayWirelessControllerPanel.RogueAccessPointsPane.FilterAll");
    private static String resTimeFormat = Resource.getString("GatewayWirelessControllerPanel.timeFormat");
    private static String resConnected = Resource.getString("GatewayWirelessControllerPanel.AccessPointsPane.Connected");
    private static String resDisconnected = Resource.getString("GatewayWirelessControllerPanel.AccessPointsPane.Disconnected.1");
    private static String resPassphraseMismatch = Resource.getString("GatewayWirelessControllerPanel.AccessPointsPane.PassphraseMismatch.1");
    private static String resUpdating = Resource.getString("GatewayWirelessControllerPanel.AccessPointsPane.Updating.1");
    private static String resInvalidConfiguration = Resource.getString("GatewayWirelessControllerPanel.AccessPointsPane.InvalidConfiguration");
    private static String resDiscovered = Resource.getString("GatewayWirelessControllerPanel.AccessPointsPane.Discovered");
    private static String resNotActivated = Resource.getString("GatewayWirelessControllerPanel.AccessPointsPane.NotActivated");
    private static String resActivated = Resource.getString("GatewayWirelessControllerPanel.AccessPointsPane.Activated");
    private static String resModelMismatch = Resource.getString("GatewayWirelessControllerPanel.AccessPointsPane.ModelMismatch");
    private static String resUpdatingFirmware = Resource.getString("GatewayWirelessControllerPanel.AccessPointsPane.UpdatingFirmware");
    private static String resNotTrusted = Resource.getString("GatewayWirelessControllerPanel.AccessPointsPane.notTrusted");
    private static String resFilterRogue = Resource.getString("GatewayWirelessControllerPanel.RogueAccessPointsPane.FilterRogueAPs");
    private static String resStatus = Resource.getString("GatewayWirelessControllerPanel.AccessPointsPane.statusMsg");
    private static String resLocation = Resource.getString("GatewayWirelessControllerPanel.AccessPointsPane.locationMsg");
    private static String resIpAddress = Resource.getString("GatewayWirelessControllerPanel.AccessPointsPane.ipAddressMsg");
    private static String resMAC = Resource.getString("GatewayWirelessControllerPanel.AccessPointsPane.macMsg.1");
    private static String resSerial = Resource.getString("GatewayWirelessControllerPanel.AccessPointsPane.serialMsg.1");
    private static String resVersion = Resource.getString("GatewayWirelessControllerPanel.AccessPointsPane.versionMsg");
    private static String resModel = Resource.getString("GatewayWirelessControllerPanel.AccessPointsPane.modelMsg");
    private static String resPowerSource = Resource.getString("GatewayWirelessControllerPanel.AccessPointsPane.powerSourceMsg");
    private static String resUpTime = Resource.getString("GatewayWirelessControllerPanel.AccessPointsPane.upTimeMsg");
    private static String resSSIDs = Resource.getString("GatewayWirelessControllerPanel.AccessPointsPane.ssidsMsg");
    private static String resUsers = Resource.getString("GatewayWirelessControllerPanel.AccessPointsPane.usersMsg");
    private static String resByteSent = Resource.getString("GatewayWirelessControllerPanel.AccessPointsPane.byteSentMsg.1");
    private static String resByteReceived = Resource.getString("GatewayWirelessControllerPanel.AccessPointsPane.byteReceivedMsg.1");
    private static String resKB = Resource.getString("GatewayWirelessControllerPanel.AccessPointsPane.kbMsg");
    private static String resRadio1 = Resource.getString("GatewayWirelessControllerPanel.AccessPointsPane.radio1Msg");
    private static String resChannel = Resource.getString("GatewayWirelessControllerPanel.AccessPointsPane.channelMsg");
    private static String resTxPower = Resource.getString("GatewayWirelessControllerPanel.AccessPointsPane.txPowerMsg");
    private static String resRadio2 = Resource.getString("GatewayWirelessControllerPanel.AccessPointsPane.radio2Msg");
    private static String resLicenseStatus = Resource.getString("GatewayWirelessControllerPanel.AccessPointsPane.col.LicenseStatus");
    
    /**
     * One access point from the waps_list response. The NODE_ constants name the child elements
     * that parseAccessPointsData reads, and the object itself rides along as a hidden last element
     * in each AP table row.
     */
    static class AccessPointInfo {
        public final static String XPATH_WAP = "/wap";

        public final static String NODE_NAME = "name"; 
        String name;
        public final static String NODE_IP = "ip"; 
        String ip;
        public final static String NODE_MAC = "mac"; 
        String mac;
        public final static String NODE_SERIAL = "serial"; 
        String serial;
        public final static String NODE_COUNTRY_CODE = "country_code"; 
        String countryCode;
        public final static String NODE_VERSION = "version"; 
        String version;
        public final static String NODE_MODEL = "model"; 
        String model;
        public final static String NODE_UPTIME = "uptime"; 
        String upTime;
        public final static String NODE_CONNECTED = "connected"; 
        /**
         * Status code as text. refreshAccessPointsTab maps "1" to "8" onto the status strings, and
         * anything else, including a missing value, to disconnected.
         */
        String connected = "0";
        public final static String NODE_SSID_LIST = "ssid_list"; 
        public final static String NODE_SSID = "ssid"; 
        String[] ssids = null;
        public final static String NODE_LOCATION = "location"; 
        String location;
        public final static String NODE_POWER_SOURCE = "power_source"; 
        String powerSource; 
        public final static String NODE_LICENSE_STATUS = "license_status"; 
        String licenseStatus; 
        public final static String NODE_DAYS_LEFT = "days_left"; 
        String daysLeft;
        public final static String NODE_NEVER_EXPIRES = "never_expires"; 
        /**
         * isLicenseActived is true unless a license status is present and does not start with
         * "activated" in any case. When it is false the row hides most details and the name loses
         * its tooltip link.
         */
        boolean neverExpires = false; 
        private boolean isLicenseActived;

        public final static String NODE_RADIO_LIST = "radio_list"; 

        public final static String NODE_NUMBER = "number"; 
        public final static String NODE_RADIO = "radio"; 
        public final static String NODE_SPEED = "speed"; 
        public final static String NODE_CHANNEL = "channel"; 
        public final static String NODE_CHANNEL2 = "channel2"; 
        public final static String NODE_TXPOWER = "txpower"; 
        
        public final static String NODE_RADIO_SSIDS = "ssids"; 
        public final static String NODE_RADIO_SSID_NAME = "name"; 
        public final static String NODE_RADIO_SSID_BSSID = "bssid"; 
        public final static String NODE_RADIO_SSID_CLIENT_COUNT = "client_count"; 
        public final static String NODE_RADIO_SSID_BYTES_SENT = "bytes_sent"; 
        public final static String NODE_RADIO_SSID_BYTES_RECV = "bytes_recv"; 
        
        RadioInfo[] radios = null;

        
        /**
         * Finds the radio whose number equals index and formats it as speed, channel, optional
         * second channel and power: speed "N", channel "36", channel2 "40", txpower "20" gives "N:
         * 36 + 40 (20 dBm)". A radio without SSIDs, an unknown index and an AP without radios all
         * give an empty string.
         */
        public String getRadio(String index) 
        {
            if (radios == null || index == null) {return "";}
            
            for (RadioInfo info: radios)
            {
                if (info == null) {continue;}
                if (info.number.equals(index))
                {
                    if (info.ssids == null || info.ssids.length == 0) {return "";}
                    StringBuilder buff = new StringBuilder();
                    buff.append(info.speed);
                    buff.append(": ");
                    buff.append(info.channel);
                    
                    // A second channel of "0" means none, so it is left out of the text.
                    if (info.channel2 != null && !info.channel2.equals("0")) {
                        buff.append(" + ");
                        buff.append(info.channel2);
                    }
                    
                    if (info.txpower != null)
                    {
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
         * Joins the SSID names with ", ", so {"a", "b"} becomes "a, b". A null list gives an empty
         * string. This is the source used when the appliance lacks per-radio SSID lists.
         */
        public String getSSIDs()
        {
        	
            if (ssids == null) {return "";}
            String ret = "";
            for (int i = 0; i < ssids.length; i++)
            {
                if (i > 0) {ret += ", ";}
                ret += ssids[i];
            }
            return ret;
        }

		
        public String getVersion()
        {
			return version;
        }
		
    }

    /**
     * One radio of an access point, as parsed from radio_list. Values stay as the text sent, and
     * ssids is null when the radio has no ssids child or that child is empty.
     */
    static class RadioInfo {
        String number;
        String speed;
        String channel;
        String channel2;
        String txpower;
     	RadioSsidInfo[] ssids;
    }

    /**
     * Per-radio SSID with raw byte counters. retrieveConnectedDevicesFromWapsList divides these
     * bytes by 1024 to get the kilobytes used elsewhere, and counts that fail to parse are stored
     * as zero.
     */
    static class RadioSsidInfo {
        String name = null;
     	String bssid = null;
     	long sentBytes = 0;
     	long recvBytes = 0;
     	int clientCount = 0;
    }

    /**
     * Traffic totals of one access point, rolled up from devices through SSIDs and radios. Byte
     * totals are in kilobytes, and users_count counts devices.
     */
    static class ConnectedUserInfo {
        public final static String XPATH_WAP = "/waps_list/wap";
        public final static String XPATH_LEASE = "/lease";
        
        public final static String NODE_WAP_NAME = "name"; 
        String wapName;
        public final static String NODE_WAP_MAC = "mac"; 
        String wapMac;
        public final static String NODE_WAP_SERIAL = "serial"; 
        String wapSerial;
        public final static String NODE_RADIO_LIST = "radio_list"; 
        public final static String NODE_RADIO_NUMBER = "radio_number"; 
        ConnectedUsersRadioInfo[] radios;

        public final static String NODE_SSID_LIST = "ssid_list"; 
        public final static String NODE_SSID_NAME = "name"; 

        public final static String NODE_USER_LIST = "user_list"; 
        public final static String NODE_USER = "user";
        public final static String NODE_MAC = "mac";
        public final static String NODE_SENT_BYTES = "rxbytes"; 
        public final static String NODE_RECV_BYTES = "txbytes"; 
        public final static String NODE_IDLE_TIME = "idle"; 
        public final static String NODE_RSSI = "rssi"; 
        public final static String NODE_CHAN = "chan"; 
        public final static String NODE_HOST = "host";
        public final static String NODE_IP = "ip_addr";
        public final static String NODE_MAC_ADDR = "hw_addr";
        public final static String NODE_MODE = "mode";
        public final static String NODE_INTF = "intf"; 
        public final static String NODE_START = "start";
        
        long sentBytes = 0;
        long recvBytes = 0;
        int users_count = 0;
    }

    /**
     * Per-radio totals; each one is the sum of its SSIDs' totals.
     */
    static class ConnectedUsersRadioInfo {
        String radioNumber;
        SsidInfo[] ssids;
        long sentBytes = 0;
        long recvBytes = 0;
        int users_count = 0;
    }

    /**
     * Per-SSID totals. When built from waps_list, devices is an empty array and the counts come
     * straight from the AP's own counters.
     */
    static class SsidInfo {
        String ssid;
        DeviceInfo[] devices;
        long sentBytes = 0;
        long recvBytes = 0;
        int users_count = 0;
    }

    /**
     * One client device. host and ip come from the DHCP lease with the same MAC, or are empty
     * strings when no lease matches.
     */
    static class DeviceInfo {
        String mac;
        long sentBytes;
        long recvBytes;
        String rssi;
        String chan;
        String mode;
        String intf;
        String host;
        String ip;
    }

    /**
     * One foreign BSSID seen by the rogue scan. rogue holds "1" for entries flagged as rogue,
     * which both the filter and the star renderer test for.
     */
    private class RogueSSID implements Comparable
    {
        public final static String XPATH_ROGUE_BSSID = "/gwc/wdm_foreign_bssid/foreign_bssid";
        public final static String XPATH_WDM_STATUS = "/gwc/wdm_status";
        public final static String NODE_BSSID = "bssid"; 
        public final static String NODE_SSID = "ssid"; 
        public final static String NODE_CHANNEL = "channel"; 
        public final static String NODE_CHANNEL2 = "channel2"; 
        public final static String NODE_ROGUE = "rogue"; 
        public final static String NODE_SCAN_STATUS = "scan_status"; 
        public final static String ROGUE_STATUS = "1";
        public final static String ROGUE_SCAN_DONE = "2";
        String bssid;
        String ssid;
        String channel;
        String channel2;
        String rogue;
        String serial;
        String signal;
        
        @Override
        public int compareTo (Object o) {
            if (o instanceof RogueSSID)
            {
                return ssid.compareTo(((RogueSSID)o).ssid);
            }
            else {return 0;}
        }
    }

    /**
     * One firmware image, its model and version text as listed by rescan_firmware. menuClicked
     * matches an image to an AP by exact model.
     */
    static class FirmwareInfo {
        public final static String XPATH_FIRMWARE = "/firmware";
        public final static String NODE_VERSION = "version"; 
        String version;
        public final static String NODE_MODEL = "model";
        String model;
    }
    
    /**
     * Cell value for the IP column, so the sortable table orders addresses by IpHelper's
     * comparison while toString still shows the address text as is.
     */
    private class SortableIPObject implements Comparable<SortableIPObject>
    {
        private String ip;
        
        public SortableIPObject(String ip)
        {
            this.ip = ip;
        }
        
        @Override
        public int compareTo(SortableIPObject other) 
        {
            if (this.ip == null || this.ip.isEmpty())
            {
                return -1;
            }
            
            int result = -1;
            try
            {
                result = IpHelper.compareAddr(this.ip, other.toString());
            }
            catch (IpHelperException exc)
            {
                EZLogger.printStackTrace(exc);
            }
            
            return result;
        }
        
        @Override
        public String toString() {
            return this.ip;
        }

    }
    
    /**
     * Uptime cell: it keeps seconds for ordering and shows them as days, hours, minutes and
     * seconds. Text that is not a number is logged and kept as 0 seconds.
     */
    private class SortableTimeObject implements Comparable<SortableTimeObject>
    {
        private long seconds = 0;
        
        public SortableTimeObject(String timeInSeconds)
        {
            try
            {
                seconds = Long.parseLong(timeInSeconds);
            }
            catch (NumberFormatException e)
            {
                EZLogger.printStackTrace(e);
            }
            
        }
        
        @Override
        public int compareTo(SortableTimeObject other) 
        {
            return (int)(seconds - other.seconds);
        }
        
        @Override
        public String toString() {
            return convertSecondsToDHMS(seconds);
        }
    }

    /**
     * Byte-count cell built from a kilobyte count followed by a two-character unit, such as
     * "2048KB". It orders rows by the number and displays the value scaled.
     */
    static class SortableByteCountObject implements Comparable<SortableByteCountObject>
    {
        private long bytes = 0;
        private String byteCount;
        /**
         * Both thresholds are measured in kilobytes: 1024 * 1024 KB is one gigabyte and 1024 KB is
         * one megabyte.
         */
        private long gB = 1024 * 1024;
        private long mB = 1024;
        
        public SortableByteCountObject(String byteCount)
        {
        	this.byteCount = byteCount;
        	
        	//Trim "KB" (kilo bytes)
            if (byteCount == null || byteCount.length() < 2) {return;}
            
            try
            {
            	// Drops the last two characters whatever they are, so "2048Kb" and "2048KB" both
            	// give 2048. A null or shorter input returns early with 0, and a non-number is
            	// logged and also leaves 0.
            	byteCount = byteCount.substring(0, byteCount.length() - 2);
                bytes = Long.parseLong(byteCount);
            }
            catch (NumberFormatException e)
            {
                EZLogger.printStackTrace(e);
            }
        }
        
        @Override
        public int compareTo(SortableByteCountObject other) 
        {
            return (int)(bytes - other.bytes);
        }
        
        /**
         * Scales by strict greater-than and rounds. 2048 KB is over 1024, so 2048 / 1024 = 2 and
         * it shows "2 MB". Exactly 1024 stays "1024 KB". 3,500,000 KB is 3.34 GB, which rounds and
         * shows as "3 GB".
         */
        public String toString() {

            if (bytes > gB) {
            	float gbNum = (float)bytes / gB;
                return Math.round(gbNum) + " GB";
            }
            else if (bytes > mB) {
            	float mbNum = (float)bytes / mB;
                return Math.round(mbNum) + " MB";
            }
            else {
            	return bytes + " KB";
            }
            
        }
    }
    
    /**
     * Read-only table model used by every table here; all cells refuse edits.
     */
    private class GwcTableModel extends DefaultTableModel
    {
        public GwcTableModel(String[] columnNames, int rowCount)
        {
            super(columnNames, rowCount);
        }
        
        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return false;
        }
    }
    
    /**
     * Titled box that lists firmware images and holds the download button. refreshWapFirmwareInfo
     * clears and refills it on each refresh, so whatever is added here is later replaced.
     */
    private class FirmwareInfoPane extends JPanel
    {
        JButton btnLssUpdates = new JButton();
        
        public FirmwareInfoPane()
        {
            initComponents();
        }
        
        private void initComponents()
        {
            setBorder(CBorder.createTitledBorder5_10_10_10(Resource.getString("GatewayWirelessControllerPanel.FirmwarePane.title")));
            
            setLayout(new GridBagLayout());
            
            // Placeholder labels shown until the first refresh lays out the real contents.
            add(new JLabel(" "));
            add(new JLabel(""));
            btnLssUpdates.setText(Resource.getString("GatewayWirelessControllerPanel.FirmwarePane.updates.1"));
            btnLssUpdates.setMargin(new Insets(0, 4, 0, 4));
            // After a successful download the list is queried again at once and the box is
            // redrawn, so the new image appears without waiting for the next refresh.
            btnLssUpdates.addActionListener(e -> {
                FirmwareDownloadDialog dlg = new FirmwareDownloadDialog(parentFrame, appl, firmwareInfo);
                dlg.snapToCenter(parentFrame);
                dlg.setVisible(true);
                
                if (dlg.firewareWasDownloaded())
                {
                    try
                    {
                        List firmwareInfoList = getListElement(appl, "/gwc/rescan_firmware", "/gwc/rescan_firmware/firmware");
                        firmwareInfo = parseFirmwareInfoData(firmwareInfoList);
                        refreshWapFirmwareInfo();
                    }
                    catch (Exception exc)
                    {
                        EZLogger.println("Error refreshing WAP firmware list after downloading new firmware: " + exc.getMessage());
                        EZLogger.printStackTrace(exc);
                    }
                }
            });
        }
    }
    
    /**
     * Summary box with AP status, client count, SSID count and traffic. The outer class writes the
     * counters during a refresh. tableChanged copies the AP counters to the labels when the AP
     * table model fires, and updateRateConnectedClientLabel copies the traffic counters.
     */
    private class SummaryPane extends JPanel implements TableModelListener
    {
        private JLabel lblApStatus;
        private JLabel lblConnectedClients;
        private JLabel lblAvailableSSIDs;
        private JLabel lblBytes;

        private JPanel pnlUntrusted;
        private JPanel pnlGwcConfigDisabled;

        /**
         * refreshAccessPointsTab resets and recounts the AP and SSID counters. The
         * connected-device parsers sum the byte totals, in kilobytes, and the client count.
         */
        private int connectedAPCount = 0;
        private int disconnectedAPCount = 0;
        private int untrustedLicensedAPCount = 0;
        private int unactivatedAPCount = 0;
        private int unlicensedAPCount = 0;
        private int ssidCount = 0;
        private int clientCount = 0;
        private long bytesSent = 0;
        private long bytesRecv = 0;

        public SummaryPane()
        {
            initComponents();
        }
        
        /**
         * Initialize components.
         */
        private void initComponents ()
        {
            setBorder(CBorder.createTitledBorder5_10_10_10(Resource.getString("GatewayWirelessControllerPanel.summaryPane.title")));
            
            // Two-by-two grid: status and clients on the first row, SSIDs and traffic on the
            // second.
            JPanel contentPane = new JPanel(new GridLayout(2, 2, BORDER_SIZE, BORDER_SIZE));
            
            JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
            panel.add(new JLabel(Resource.getString("GatewayWirelessControllerPanel.SummaryPane.ApStatus") + " "));
            lblApStatus = new JLabel(Resource.getString("GatewayWirelessControllerPanel.SummaryPane.WirelessStatus.1", 0, 0));
            panel.add(lblApStatus);
            contentPane.add(panel);
            
            panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
            panel.add(new JLabel(Resource.getString("GatewayWirelessControllerPanel.SummaryPane.ConnectedClients") + " "));
            lblConnectedClients = new JLabel("0");
            panel.add(lblConnectedClients);
            contentPane.add(panel);
            
            panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
            panel.add(new JLabel(Resource.getString("GatewayWirelessControllerPanel.SummaryPane.AvailableSSIDs") + " "));
            lblAvailableSSIDs = new JLabel("0");
            panel.add(lblAvailableSSIDs);
            contentPane.add(panel);
            
            panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
            panel.add(new JLabel(Resource.getString("GatewayWirelessControllerPanel.SummaryPane.BytesStatus") + " "));
            lblBytes = new JLabel("0 KB / 0 KB");
            panel.add(lblBytes);
            contentPane.add(panel);
            
            // Red warning, hidden at first, shown while at least one activated access point
            // reports the not-trusted status.
            pnlUntrusted = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
            pnlUntrusted.setBorder(BorderFactory.createEmptyBorder(BORDER_SIZE, 0, 0, 0));
            JLabel lblUntrusted = new JLabel(Resource.getString("GatewayWirelessControllerPanel.SummaryPane.untrustedInfo.1"));
            lblUntrusted.setForeground(Color.RED);
            pnlUntrusted.add(lblUntrusted);
            pnlUntrusted.add(Box.createHorizontalStrut(3));
            InfoIcon trustStoreInfoIcon = new InfoIcon(parentFrame, Resource.getString("GatewayWirelessControllerPanel.SummaryPane.untrustedInfoTip.3"));
            pnlUntrusted.add(trustStoreInfoIcon);
            pnlUntrusted.add(Box.createHorizontalGlue());
            pnlUntrusted.setVisible(false);
            
            // Red banner above the grid, shown while the controller configuration reports
            // disabled. refreshData toggles it.
            pnlGwcConfigDisabled = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
            pnlGwcConfigDisabled.setBorder(BorderFactory.createEmptyBorder(0, 0, BORDER_SIZE, 0));
            JLabel lblGWCDisabled = new JLabel(Resource.getString("GatewayWirelessControllerPanel.SummaryPane.gwcConfigDisabledInfo"));
            lblGWCDisabled.setForeground(Color.RED);
            pnlGwcConfigDisabled.add(lblGWCDisabled);
            pnlGwcConfigDisabled.setVisible(false);
            
            setLayout(new BorderLayout());
            
            add(pnlGwcConfigDisabled, BorderLayout.NORTH);
            add(contentPane, BorderLayout.CENTER);
            add(pnlUntrusted, BorderLayout.SOUTH);
            
        }
        
        @Override
        public void tableChanged(TableModelEvent e) 
        {
            Object source = e.getSource();
            if (source == pnlAccessPoints.tableModel)
            {
            	boolean supportsAPLicenseEnforcement = ((VclassAppliance)GatewayWirelessControllerPanel.this.appl).supportsAPLicenseEnforcement();
            	String value = "";
            	if (!supportsAPLicenseEnforcement) {
            	    value = Resource.getString("GatewayWirelessControllerPanel.SummaryPane.WirelessStatus.1",
            	            connectedAPCount + disconnectedAPCount,
            	            disconnectedAPCount);
            	}
            	else {
                    value = Resource.getString("GatewayWirelessControllerPanel.SummaryPane.WirelessStatus.2",
                    		connectedAPCount + disconnectedAPCount,
                    		disconnectedAPCount,
                    		unactivatedAPCount,
                    		unlicensedAPCount);
            	  
            	    }
                lblApStatus.setText(String.format(value));
                lblAvailableSSIDs.setText(String.format("%d", ssidCount));
                pnlUntrusted.setVisible(untrustedLicensedAPCount > 0);
            }
        }
        
        /**
         * Totals are in kilobytes, so a "KB" suffix is added before scaling. 3000 KB sent and 500
         * KB received show as "3 MB / 500 KB", because 3000 / 1024 = 2.93 rounds to 3.
         */
        public void updateRateConnectedClientLabel()
        {
            lblConnectedClients.setText(String.format("%d", clientCount));
            SortableByteCountObject recvSize = new SortableByteCountObject(String.valueOf(bytesRecv) + "KB");
            SortableByteCountObject sentSize = new SortableByteCountObject(String.valueOf(bytesSent) + "KB");
            lblBytes.setText(sentSize.toString() + " / " + recvSize.toString());
        }
        
        public void setGWCConfigStatusPanelVisiable(boolean aFlag)
        {
            this.pnlGwcConfigDisabled.setVisible(aFlag);
        }
    }
    
    /**
     * Tab with the access point table, the trust store controls and the Action popup. Each row
     * holds the ten visible columns followed by the AccessPointInfo at index getColumnCount(),
     * which menuClicked and the selection helpers read back through the model. Menu enablement is
     * recomputed whenever the selection or the model changes.
     */
    private class AccessPointsPane extends JPanel
    {
        private JScrollPane scrollPane;
        private CSortableJTable table;
        private GwcTableModel tableModel;
        private JPanel pnlBottom;
        private JButton btnResetTrustStore;
        private JLabel lblTrustStore;
        private InfoIcon trustStoreInfoIcon;
        private JButton btnAction;
        private JPopupMenu popupMenuAction;
        private JMenuItem mItemSiteSurvey;
        private JMenuItem mItemViewLogs;
        private JMenuItem mItemNetworkStatus;
        private JMenuItem mItemFlashPowerLED;
        private JMenuItem mItemUpgrade;
        private JMenuItem mItemReboot;
        private JMenuItem mItemRestartWireless;
        private JMenuItem mItemMarkTrusted;
        private JMenuItem mItemUpdateLicense;
        private JMenuItem mItemImportLicense;
        private JMenuItem mItemShowPassword;
        private JMenuItem mItemResetFactoryDefault;
        
        /**
         * Holds every menu item, whether or not resetActionMenuItems currently places it in the
         * popup, so each item gets the same click listener.
         */
        private JMenuItem[] mItems;
        private final String[] columnNames = 
            new String[] {Resource.getString("GatewayWirelessControllerPanel.AccessPointsPane.col.Name"),
                          Resource.getString("GatewayWirelessControllerPanel.AccessPointsPane.col.Status"),
                          Resource.getString("GatewayWirelessControllerPanel.AccessPointsPane.col.Bytes"),
                          Resource.getString("GatewayWirelessControllerPanel.AccessPointsPane.col.Clients"),
                          Resource.getString("GatewayWirelessControllerPanel.AccessPointsPane.col.SSIDs"),
                          Resource.getString("GatewayWirelessControllerPanel.AccessPointsPane.col.IP"),
                          Resource.getString("GatewayWirelessControllerPanel.AccessPointsPane.col.Version"),
                          Resource.getString("GatewayWirelessControllerPanel.AccessPointsPane.col.Model"),
                          Resource.getString("GatewayWirelessControllerPanel.AccessPointsPane.col.Uptime"),
                          Resource.getString("GatewayWirelessControllerPanel.AccessPointsPane.col.LicenseStatus")
            };
        /**
         * Selection saved across a refresh, keyed by AP name. Two APs with the same name share one
         * entry.
         */
        private Hashtable<String, AccessPointInfo> selectedAccessPointTable;
        private final int COLUMN_NAME_INDEX = 0;
        private final int COLUMN_STATUS_INDEX = 1;
        /**
         * Model column indexes. The license index follows columnNames and is 9 with ten columns.
         */
        private final int COLUMN_MODEL_INDEX = 7;
        private final int COLUMN_LICENSE_INDEX = columnNames.length - 1;
        /**
         * Kept so that setAPLicenseColumnn can remove the license column from view and later add
         * the same column object back.
         */
        private TableColumn licenseColumn;
        /**
         * Serials of the rows selected when a menu item was clicked, in selection order.
         * performAction sends them with the command, and single-AP commands use the first entry.
         */
        private String selectedWapSerials[];
        
        public AccessPointsPane()
        {
            selectedAccessPointTable = new Hashtable<String, AccessPointInfo>();
            btnResetTrustStore = new JButton(Resource.getString("GatewayWirelessControllerPanel.AccessPointsPane.btnResetTrustStore"));
            lblTrustStore = new JLabel(Resource.getString("GatewayWirelessControllerPanel.AccessPointsPane.lblTrustStore"));
            trustStoreInfoIcon = new InfoIcon(parentFrame, Resource.getString("GatewayWirelessControllerPanel.AccessPointsPane.trustStoreTipText.1"));
            btnAction = new JButton(Resource.getString("GatewayWirelessControllerPanel.AccessPointsPane.btnAction"));
            popupMenuAction = new JPopupMenu();
            this.mItemSiteSurvey = new JMenuItem(Resource.getString("GatewayWirelessControllerPanel.AccessPointsPane.btnSiteSurvery"));
            this.mItemViewLogs = new JMenuItem(Resource.getString("GatewayWirelessControllerPanel.AccessPointsPane.btnViewLogs"));
            this.mItemNetworkStatus = new JMenuItem(Resource.getString("GatewayWirelessControllerPanel.AccessPointsPane.btnNetworkStatus"));
            this.mItemFlashPowerLED = new JMenuItem(Resource.getString("GatewayWirelessControllerPanel.AccessPointsPane.btnFlashPowerLED"));
            this.mItemUpgrade = new JMenuItem(Resource.getString("GatewayWirelessControllerPanel.AccessPointsPane.btnUpgrade"));
            this.mItemReboot = new JMenuItem(Resource.getString("GatewayWirelessControllerPanel.AccessPointsPane.btnReboot"));
            this.mItemRestartWireless = new JMenuItem(Resource.getString("GatewayWirelessControllerPanel.AccessPointsPane.btnRestartWireless"));
            this.mItemMarkTrusted = new JMenuItem(Resource.getString("GatewayWirelessControllerPanel.AccessPointsPane.menuMarkTrusted"));
            this.mItemUpdateLicense = new JMenuItem(Resource.getString("GatewayWirelessControllerPanel.AccessPointsPane.menuUpdateLicense"));
            this.mItemImportLicense = new JMenuItem(Resource.getString("GatewayWirelessControllerPanel.AccessPointsPane.menuImportLicense"));
            this.mItemShowPassword = new JMenuItem(Resource.getString("GatewayWirelessControllerPanel.AccessPointsPane.menuShowPassword"));
            this.mItemResetFactoryDefault = new JMenuItem(Resource.getString("GatewayWirelessControllerPanel.AccessPointsPane.menuResetFactoryDefault"));
            this.mItems = new JMenuItem[] {mItemSiteSurvey, mItemViewLogs, mItemUpgrade, mItemReboot, mItemFlashPowerLED,
            		mItemRestartWireless, mItemNetworkStatus, mItemMarkTrusted, mItemUpdateLicense, mItemImportLicense,
            		mItemShowPassword, mItemResetFactoryDefault};

            initComponents();
        }
        
        /**
         * Initialize components.
         */
        private void initComponents ()
        {
            setLayout(new BorderLayout(0, BORDER_SIZE/2));
            setBorder(BorderFactory.createEmptyBorder(BORDER_SIZE, BORDER_SIZE, BORDER_SIZE, BORDER_SIZE));

            tableModel = new GwcTableModel(columnNames, 0);
            // Recomputes the menu state and the reset button when the rows are replaced. Before
            // the table exists the listener passes false and 0, which disables every row-based
            // item.
            tableModel.addTableModelListener(new TableModelListener(){
                public void tableChanged(TableModelEvent e) 
                {
                    boolean isAllowed = false;
                    int numSelectedRow = 0;
                    if (table != null)
                    {
                        isAllowed = isActionAllowed(table.getSelectedRows());
                        numSelectedRow = table.getSelectedRowCount();
                        btnResetTrustStore.setEnabled(table.getRowCount() > 0);
                    }
                    guiButtonsState(isAllowed, numSelectedRow);
                }});
            
            table = new CSortableJTable(tableModel, -1, true)
            {
                // The clients and name columns get their own comparators; other columns use the
                // table's default sort. The selected row vectors are captured by identity before
                // sorting and found again with indexOf afterwards, so the same APs stay selected.
                protected void sort(DefaultTableModel model, int colIndex, boolean ascending)
                {
                    int[] rows = this.getSelectedRows();
                    Object[] selData = new Object[rows.length];
                    for (int i = 0; i < rows.length; i++)
                    {
                        selData[i] = model.getDataVector().elementAt(rows[i]);
                    }
                    colIndex = this.convertColumnIndexToModel(colIndex);
                    
                    // Client counts are parsed as integers, so 9 sorts before 10. The "--" cells
                    // of unactivated APs fail to parse and compare as equal.
                    if (colIndex == 3) {
                        Collections.sort(model.getDataVector(), new ClientCountSorter(ascending, colIndex));
                    } else if (colIndex == 0){
						Collections.sort(model.getDataVector(), new APNameSorter(colIndex, ascending));
					} else {
						super.sort(model, colIndex, ascending);
					}
                    
                    // restore the previous selection at the rows' new positions
                    this.getSelectionModel().clearSelection();
                    
					for (Object data : selData) {
						int row = model.getDataVector().indexOf(data);
						this.getSelectionModel().addSelectionInterval(row, row);
					}
                }
            };
            
            // resize rows and columns (not the header).
            table.setAutoSizeColumns(true);
            table.setAutoSizeRows(true);
            table.setAutoscrolls(true);
            table.setColumnSelectionAllowed(false);
            table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
            // Selecting rows re-evaluates which menu items apply. With nothing selected, every
            // row-based action is disabled.
            table.getSelectionModel().addListSelectionListener(new ListSelectionListener(){
                @Override
                public void valueChanged(ListSelectionEvent e) 
                {
                    ListSelectionModel lsm = (ListSelectionModel)e.getSource();
                    boolean isAllowed = false;
                    if (!lsm.isSelectionEmpty()) 
                    {
                        isAllowed = isActionAllowed(table.getSelectedRows());
                    }
                    guiButtonsState(isAllowed, table.getSelectedRowCount());
                }});
            
            table.getTableHeader().setReorderingAllowed(false);
            table.getColumnModel().getColumn(0).setCellRenderer(new TooltipLinkTableRenderer());
            table.addMouseListener(new TooltipLinkMouseAdapter(table, 0));
            table.addMouseMotionListener(new TooltipLinkMouseMotionAdapter(table, 0));
            
            // cell render for ap status
            TableColumnModel tcm = table.getColumnModel();
            TableColumn tc = tcm.getColumn(COLUMN_STATUS_INDEX);
            tc.setCellRenderer(new DefaultTableCellRenderer()
            {
                public Component getTableCellRendererComponent(JTable table, Object value,
                        boolean isSelected, boolean hasFocus, int row, int column)
                {
                    // When the license cell holds a status that does not start with "activated",
                    // the status is hidden behind a bold dash. A null license, meaning enforcement
                    // is off, falls through to the normal colouring.
                    if (value instanceof String)
                    {
                        String licenseStatus = (String)tableModel.getValueAt(row, COLUMN_LICENSE_INDEX);
                        if (licenseStatus != null && !licenseStatus.toLowerCase().startsWith("activated")) {
                            JLabel lbl = (JLabel)super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                            // Access points that are not activated show a dash instead of their status.
                            lbl.setText("<html><b>" + DASHES + "</b></html>");
                            lbl.setHorizontalAlignment(SwingConstants.LEFT);
                            lbl.setForeground(Color.BLACK);
                            return lbl;
                        }
                        else
                        {
                            String valueString = (String)value;
                            // Colours follow the status string: green for connected, red for
                            // states that need attention, black for transitional ones.
                            if (resConnected.equals(valueString))
                            {
                                setForeground(Color.GREEN);
                            }
                            else if (resDisconnected.equals(valueString) || 
                                     resPassphraseMismatch.equals(valueString) || 
                                     resInvalidConfiguration.equals(valueString) || 
                                     resUpdatingFirmware.equals(valueString) || 
                                     resNotTrusted.equals(valueString))
                            {
                                setForeground(Color.RED);
                            }
                            else if (resUpdating.equals(valueString) ||
                            		    resDiscovered.equals(valueString) ||
                                    resModelMismatch.equals(valueString) ||
                            		    DASHES.equals(valueString))
                            {
                                setForeground(Color.BLACK);
                            }
                        }
                    }
                    return super.getTableCellRendererComponent(table, value, isSelected,
                            hasFocus, row, column);
                }
            });
            
            // cell render for AP license status
            licenseColumn = tcm.getColumn(COLUMN_LICENSE_INDEX);
            licenseColumn.setCellRenderer(new DefaultTableCellRenderer()
            {
                public Component getTableCellRendererComponent(JTable table, Object value,
                        boolean isSelected, boolean hasFocus, int row, int column)
                {
	                // Green for any status starting with "activated", black for "not available",
	                // and red for the rest, such as expired. The text itself, including an
	                // "(expiring)" suffix, is drawn unchanged.
	                if (value instanceof String valueString)
	                {
	                    if (valueString.toLowerCase().startsWith("activated"))
	                    {
	                        setForeground(Color.GREEN);
	                    }else if(valueString.toLowerCase().equalsIgnoreCase("not available"))
	                    {	setForeground(Color.BLACK);
	                    }
	                    else  {
	                        setForeground(Color.RED);	
	                    }
	                }
                  return super.getTableCellRendererComponent(table, value, isSelected,
                            hasFocus, row, column);
                }
            });

            scrollPane = new JScrollPane(table);
            add(scrollPane, BorderLayout.CENTER);
            
            // setup popup menu to be shown to the user if appropriate
            resetActionMenuItems();

            // Every item gets the same listener; menuClicked tells the items apart by which one is
            // the event source.
            for (JMenuItem mItem : mItems)
            {
            	mItem.addActionListener(new ActionListener(){
            		@Override
            		public void actionPerformed(ActionEvent e)
            		{
            			menuClicked(e);
            		}
            	});
            }
            btnResetTrustStore.setMargin(new Insets(0, 4, 0, 4));
            btnResetTrustStore.addActionListener(e -> {resetTrustStore();});
            btnResetTrustStore.setEnabled(false);
            
            // The popup opens on mouse press, at the pointer position relative to the button.
            btnAction.addMouseListener(new MouseAdapter() {
                public void mousePressed(MouseEvent e) {
                    popupMenuAction.show(e.getComponent() , e.getX(), e.getY());
                }
            });
            
            pnlBottom = new JPanel();
            pnlBottom.setBorder(BorderFactory.createEmptyBorder(3, 0, 0, 0));
            pnlBottom.setLayout(new BoxLayout(pnlBottom, BoxLayout.LINE_AXIS));
            pnlBottom.add(lblTrustStore);
            lblTrustStore.setVisible(false);    // trust store controls start hidden
            pnlBottom.add(Box.createHorizontalStrut(3));
            pnlBottom.add(btnResetTrustStore);
            btnResetTrustStore.setVisible(false);
            pnlBottom.add(Box.createHorizontalStrut(3));
            pnlBottom.add(trustStoreInfoIcon);
            trustStoreInfoIcon.setVisible(false);
            pnlBottom.add(Box.createHorizontalGlue());
            btnAction.setMargin(new Insets(0, 4, 0, 4));
            pnlBottom.add(btnAction);
            add(pnlBottom, BorderLayout.SOUTH);
        }
        
        /**
         * General rule with no specific action: every selected row must be connected or in model
         * mismatch.
         */
        private boolean isActionAllowed(int[] rows)
        {
            return isActionAllowed(rows, null);
        }
        
        private boolean isActionAllowed(JMenuItem action)
        {
            if (table != null)
            {
                return isActionAllowed(table.getSelectedRows(), action);
            }
            return false;
        }
        
        /**
         * Walks the selected view rows, converts each to a model row and applies the rule for
         * action. Mark Trusted is allowed as soon as one row is connected, model mismatch or not
         * trusted. Reset Factory Default is allowed unless enforcement is on and some row is not
         * trusted with an unactivated license. Other actions need every row to be connected or
         * model mismatch. An out-of-range row stops the walk with false.
         */
        private boolean isActionAllowed(int[] rows, JMenuItem action)
        {
            if (rows == null || rows.length == 0)
            {
                return false;
            }
            
            boolean isAllowed = true;
            for (int row : rows)
            {
                if (row <= -1 || row >= table.getRowCount())
                {
                    isAllowed = false;
                    break;
                }
                
                row = table.convertRowIndexToModel(row);

                Object value = tableModel.getValueAt(row, COLUMN_STATUS_INDEX);
                // check the status for each selected rows.
                if (value instanceof String)
                {
                    String valueString = (String)value;
                    if (action == mItemMarkTrusted)
                    {
                        isAllowed = false;
                        // Mark as Trusted can be used for "Connected", "Model Mismatch" or "Not Trusted"
                        if (resConnected.equals(valueString) || resModelMismatch.equals(valueString) || resNotTrusted.equals(valueString))
                        {
                            isAllowed = true;
                            break;
                        }
                    }
                    else if (action == mItemResetFactoryDefault)
                    {
                        isAllowed = true;
                        if (((VclassAppliance)GatewayWirelessControllerPanel.this.appl).supportsAPLicenseEnforcement()) {

                            	Object licenseStatusObj = tableModel.getValueAt(row, COLUMN_LICENSE_INDEX);
                            if (licenseStatusObj instanceof String licenseStatus)
                            {
                                if (resNotTrusted.equals(valueString) && !licenseStatus.toLowerCase().startsWith("activated"))
                                {
                                    isAllowed = false;
                                    break;
                                }
                            }
                        }
                    }                    
                    else if (!resConnected.equals(valueString) && !resModelMismatch.equals(valueString))
                    {
                        isAllowed = false;
                        break;
                    }
                }
            }
            
            return isAllowed;
        }
        
        private boolean isLicenseAllowed(JMenuItem action)
        {
            if (table != null)
            {
                return isLicenseAllowed(table.getSelectedRows(), action);
            }
            return false;
        }
        //Check if the selected item is activated, logic for action buttons.
        private boolean isLicenseAllowed(int[] rows, JMenuItem action)
        {
        	 if (rows == null || rows.length == 0)
             {
                 return false;
             }
             
             // Only the first selected row whose license cell is text decides. Update License,
             // Import License and Reset Factory Default are then allowed outright; other actions
             // only when that status starts with "activated". With enforcement off the license
             // cells are null, so no row decides and the result stays true. An empty selection
             // gives false.
             boolean isAllowed = true;
             for (int row : rows)
             {
                 if (row <= -1 || row >= table.getRowCount())
                 {
                     isAllowed = false;
                     break;
                 }
                 
                 row = table.convertRowIndexToModel(row);
                 
                 Object value = tableModel.getValueAt(row, COLUMN_LICENSE_INDEX);
                 // the first row with a license status decides.
                 if (value instanceof String valueString)
                 {
                	if (action == mItemUpdateLicense || action == mItemImportLicense  || action == mItemResetFactoryDefault)
                     {
                    	 isAllowed = true;
                    	 break;
                     }
                     else if (valueString.toLowerCase().startsWith("activated"))
                     {
                         isAllowed = true;
                     }
                     else
                     {
                         isAllowed = false;
                     }
                	 
                	break;                    
                 }
             }
             
             return isAllowed;
            
        }
        
        /**
         * Four model names, compared without regard to case, support flashing the LEDs.
         */
        private boolean supportFlashLeds(String model) {
			if ("AP100".equalsIgnoreCase(model) || "AP102".equalsIgnoreCase(model) 
					|| "AP200".equalsIgnoreCase(model) || "AP300".equalsIgnoreCase(model)) {
				return true;
			} else {
				return false;
			}
        }
        	
        /**
         * Gates LED flashing on the model of the lowest selected row. When no row or no model text
         * is found, the caller's flag decides alone.
         */
        private boolean isFlashPowerLEDEnabled(boolean isEnabled)
        {
        	String model = null;
        	if (table != null) {
        		int row = table.getSelectedRow();
                if (row > -1)
                {
                    row = table.convertRowIndexToModel(row);
                    
                    Object value = tableModel.getValueAt(row, COLUMN_MODEL_INDEX);
                    
                    if (value instanceof String) model = (String)value;   
                }
        	}
        	
        	if (model != null) {
        		if (supportFlashLeds(model) && isEnabled) {
        			return true;
        		}
        		else {
        			return false;
        		}
        	}
        	else 
        	{
        		return isEnabled;
        	}
        }

        /**
         * Asks for confirmation, then sends revoke_all_trust through the same password dialog path
         * as the menu actions. It needs no selected rows.
         */
        private void resetTrustStore() 
        {
            String title = Resource.getString("GatewayWirelessControllerPanel.AccessPointsPane.titleResetTrustStore");
            String msg = Resource.getString("GatewayWirelessControllerPanel.AccessPointsPane.resetTrustStoreMsg.1");

            if (!(JOptionPane.showConfirmDialog(this, msg, title, JOptionPane.YES_NO_OPTION) == 
                    JOptionPane.YES_OPTION))
            {
                return;
            }
            actionXPath = "/gwc/revoke_all_trust";
            doActionCommand(title);
        }

        /**
         * Sets each menu item from the selection. With several rows and the general check passed,
         * only Reboot, Upgrade and Restart Wireless can apply to all of them, and the single-AP
         * views are turned off; otherwise each item needs the general check plus its own license
         * check. Upgrade also needs firmware on hand. The trust store controls show only when the
         * appliance supports the trust mechanism and has it turned on.
         */
        private void guiButtonsState(boolean isEnabled, int rowCount) {
            if (rowCount > 1 && isEnabled)
            {
            	// command applies to multiple aps
                // disable site survey, logs, and network status...
                // note: reboot supports multiple selected aps..
            	mItemReboot.setEnabled(isLicenseAllowed(mItemReboot));
            
            	if (firmwareInfo != null && firmwareInfo.length > 0) {
            	    mItemUpgrade.setEnabled(isLicenseAllowed(mItemUpgrade));
            	} else {
            	    mItemUpgrade.setEnabled(false);
            	}
                mItemRestartWireless.setEnabled(isLicenseAllowed(mItemRestartWireless));
                mItemSiteSurvey.setEnabled(false);
                mItemViewLogs.setEnabled(false);
                mItemNetworkStatus.setEnabled(false);
                mItemFlashPowerLED.setEnabled(false);

            }
            else 
            {
                mItemSiteSurvey.setEnabled(isEnabled && isLicenseAllowed(mItemSiteSurvey));
                mItemViewLogs.setEnabled(isEnabled && isLicenseAllowed(mItemViewLogs));
                mItemNetworkStatus.setEnabled(isEnabled && isLicenseAllowed(mItemNetworkStatus));
                mItemReboot.setEnabled(isEnabled && isLicenseAllowed(mItemReboot));
                
                if (firmwareInfo != null && firmwareInfo.length > 0) {
                    mItemUpgrade.setEnabled(isEnabled && isLicenseAllowed(mItemUpgrade));
                } else {
                    mItemUpgrade.setEnabled(false);
                }
                
                mItemFlashPowerLED.setEnabled(isFlashPowerLEDEnabled(isEnabled) && isLicenseAllowed(mItemFlashPowerLED));
			
				mItemRestartWireless.setEnabled(isEnabled && isLicenseAllowed(mItemRestartWireless));
				
            }
            
    		mItemMarkTrusted.setEnabled(isLicenseAllowed(mItemMarkTrusted) && isActionAllowed(mItemMarkTrusted));
            // The license and reset items use their own rules: Update License for one or more
            // rows, Import License for exactly one, Show Password for exactly one with an
            // activated license.
            mItemUpdateLicense.setEnabled(rowCount >= 1);
            mItemImportLicense.setEnabled(rowCount == 1);
            mItemShowPassword.setEnabled(rowCount == 1 && isLicenseAllowed(mItemShowPassword));
            mItemResetFactoryDefault.setEnabled(rowCount >= 1 && isActionAllowed(mItemResetFactoryDefault));

            boolean supportsTrustStore = ((VclassAppliance)GatewayWirelessControllerPanel.this.appl).supportsGwcTrustMech() && 
                    ((VclassAppliance)GatewayWirelessControllerPanel.this.appl).isGwcTrustMech();
            lblTrustStore.setVisible(supportsTrustStore);
            btnResetTrustStore.setVisible(supportsTrustStore);
            trustStoreInfoIcon.setVisible(supportsTrustStore);
        }
    	
    	/**
    	 * Fills selectedWapSerials from the hidden AccessPointInfo of each selected row. It then
    	 * either sets actionXPath and hands off to doActionCommand, opens the import dialog, or,
    	 * for the view items, shows details of the first selected row. Returning before
    	 * doActionCommand cancels the action without sending a command.
    	 */
    	protected void menuClicked(ActionEvent e)
    	{
    		int[] selected = table.getSelectedRows();
    		if (selected.length <= 0 || selected.length > table.getRowCount())
    		{
    			return;
    		}

    		selectedWapSerials = new String[selected.length];
			
			JMenuItem mItem = (JMenuItem)e.getSource();
			if (mItem == null) return;
			
			// These items are the commands that act on the selected serials. Site survey, logs and
			// network status fall through to the detail dialogs below.
			if (mItem.equals(mItemUpgrade) || mItem.equals(mItemReboot) || mItem.equals(mItemRestartWireless) || 
			        mItem.equals(mItemFlashPowerLED) || mItem.equals(mItemMarkTrusted) || mItem.equals(mItemShowPassword) ||
			        mItem.equals(mItemResetFactoryDefault) || mItem.equals(mItemUpdateLicense) || mItem.equals(mItemImportLicense))
			{
			    String title = "";
			    // get all selected wap serials when command applies to multiple waps
			    String apFullVersion = "";
                String apModel = "";
			    for (int i = 0; i < selected.length; i++)
			    {
    			    	int rowNum = table.convertRowIndexToModel(selected[i]);
    					AccessPointInfo wapInfo = (AccessPointInfo)tableModel.getValueAt(rowNum, tableModel.getColumnCount());
    			    selectedWapSerials[i] = wapInfo.serial;
    			    // Version and model are taken from the first selected row only. They are used
    			    // only when exactly one row is selected.
    			    if (i ==0) {
    			        apFullVersion = wapInfo.version;
                        apModel = wapInfo.model;
    			    }
			    }
			    
			    if (mItem.equals(mItemUpgrade))
				{
			        actionXPath = "/gwc/upgrade_wap_firmware";
			        title = Resource.getString("GatewayWirelessControllerPanel.AccessPointsPane.btnUpgrade");
			        
			        //read versions if only one wap is selected. 
			        String confirmMsg = null;
			        // Only a single selection gets a version comparison; several rows get one
			        // general confirmation.
			        if (selected.length == 1)
			        {
			            // check if we have a newer version
			            String availFullVersion = null;
			            // firmwareInfo is non-null here because Upgrade is disabled without it. If
			            // several images match the model, the last one wins.
			            for (FirmwareInfo info : firmwareInfo)
			            {
			                if (info.model.equals(apModel))
			                {
			                    availFullVersion = info.version;
			                }
			            }
			            
			            if (availFullVersion == null || availFullVersion.length() == 0)
			            {
			                JOptionPane.showMessageDialog(this, 
			                        Resource.getString("GatewayWirelessControllerPanel.AccessPointsPane.noAvailableVersionMsg"),
			                        title, JOptionPane.ERROR_MESSAGE);
			                return;
			            }
			            
			            String availVersion = "";
			            String apVersion = "";
			            Pattern pattern = Pattern.compile("^\\d+(\\.\\d+)*");  // leading dotted version number
			            // For "12.5.1 build-100" this yields "12.5.1". Text that does not start
			            // with a digit leaves the version empty.
			            Matcher m = pattern.matcher(availFullVersion);
			            if (m.find()) {availVersion = m.group();}
			            m = pattern.matcher(apFullVersion);
			            if (m.find()) {apVersion = m.group();}
			            
			            // compare versions, then add prefix "v"
			            int compare = 0;
			            try
			            {
			                // If the comparison throws, compare stays 0 and the "v" prefixes are
			                // not added.
			                compare = CatalogReader.compareVersion(apVersion, availVersion);
	                        apVersion = "v" + apVersion;
	                        availVersion = "v" + availVersion;
			            }
			            catch (Exception ex)
			            {
			                EZLogger.printStackTrace(ex);
			            }
			            if (compare == 0)
			            {
			                String availVersionBuild = "";
			                String apVersionBuild = "";
			                // When the version numbers are equal, the build numbers decide. "
			                // build-" is seven characters, so substring(7) turns " build-100" into
			                // "100". For AP "12.5.1 build-100" and image "12.5.1 build-120" the
			                // builds compare negative, and the message shows v12.5.1B100 and
			                // v12.5.1B120.
			                pattern = Pattern.compile(" build-\\d+"); 
			                m = pattern.matcher(availFullVersion);
			                if (m.find()) {availVersionBuild = m.group().substring(7);}
			                m = pattern.matcher(apFullVersion);
			                if (m.find()) {apVersionBuild = m.group().substring(7);}
			                if (apVersionBuild.isEmpty() || availVersionBuild.isEmpty())
			                {
			                    // always treat them as same versions if any build number is empty.
			                    apFullVersion = apVersion;
			                    compare = 0;
			                }
			                else
			                {
			                    try {compare = CatalogReader.compareVersion(apVersionBuild, availVersionBuild);
	                                apVersion = apVersion + "B" + apVersionBuild;
	                                availVersion = availVersion + "B" + availVersionBuild;                            
			                    }
			                    catch (Exception ex)
			                    {
    			                EZLogger.printStackTrace(ex);
    			            }
			                }
			            }
			            // A positive result leads to the downgrade question, a negative one to the
			            // upgrade question, and equal versions to the reinstall question showing
			            // the AP's version.
			            if (compare > 0)
			            {
			                confirmMsg = MessageFormat.format(Resource.getString("GatewayWirelessControllerPanel.AccessPointsPane.downgradeConfirmMsg"),
			                        		                          new Object[] {apVersion, availVersion});
			            }
			            else if (compare < 0)
			            {
			                confirmMsg = MessageFormat.format(Resource.getString("GatewayWirelessControllerPanel.AccessPointsPane.upgradeConfirmMsg"),
			                                  new Object[] {apVersion, availVersion});
			            }
			            else
			            {
			                confirmMsg = MessageFormat.format(Resource.getString("GatewayWirelessControllerPanel.AccessPointsPane.sameConfirmMsg"),
			                                                       new Object[] {apFullVersion});
			            }
			        }
			        else
			        {
			            confirmMsg = Resource.getString("GatewayWirelessControllerPanel.AccessPointsPane.allConfirmMsg");
			        }
			        
			        // Declining returns without sending anything.
			        if (JOptionPane.showConfirmDialog(this, confirmMsg, title, JOptionPane.YES_NO_OPTION) != 
			                JOptionPane.YES_OPTION)
			        {
			            return;
			        }
				}
				else if(mItem.equals(mItemReboot))
				{
				    actionXPath = "/gwc/reboot_wap";
					title = Resource.getString("GatewayWirelessControllerPanel.AccessPointsPane.btnReboot");
				} 
				else if (mItem.equals(mItemRestartWireless))
				{
                    // The confirmation comes before actionXPath is set, so declining leaves the
                    // previous value untouched.
                    String confirmMsg = Resource.getString("GatewayWirelessControllerPanel.AccessPointsPane.restartConfirmMsg");
                    if (JOptionPane.showConfirmDialog(this, confirmMsg, title, JOptionPane.YES_NO_OPTION) != 
                            JOptionPane.YES_OPTION)
                    {
                        return;
                    }

				    actionXPath = "/gwc/restart_wifi";
					title = Resource.getString("GatewayWirelessControllerPanel.AccessPointsPane.btnRestartWireless");
				}
				else if (mItem.equals(mItemFlashPowerLED))
				{
					actionXPath = "/gwc/flash_leds";
					title = Resource.getString("GatewayWirelessControllerPanel.AccessPointsPane.btnFlashPowerLED");
				}
			        else if (mItem.equals(mItemMarkTrusted))
			        {				    
			            String confirmMsg = Resource.getString("GatewayWirelessControllerPanel.AccessPointsPane.trustWapMsg");
	                    if (JOptionPane.showConfirmDialog(this, confirmMsg, title, JOptionPane.YES_NO_OPTION) != 
	                            JOptionPane.YES_OPTION)
	                    {
	                        return;
	                    }
			            actionXPath = "/gwc/trust_wap";
			            title = Resource.getString("GatewayWirelessControllerPanel.AccessPointsPane.menuMarkTrusted");
			        }
			        else if (mItem.equals(mItemShowPassword))
			        {
			            actionXPath = "/gwc/reveal_wap_password";
			            title = Resource.getString("GatewayWirelessControllerPanel.AccessPointsPane.menuShowPassword");				    
			        }
		            else if (mItem.equals(mItemResetFactoryDefault))
	                {
		                String confirmMsg = Resource.getString("GatewayWirelessControllerPanel.AccessPointsPane.resetFactoryDefaultConfirmMsg");
	                    if (JOptionPane.showConfirmDialog(this, confirmMsg, title, JOptionPane.YES_NO_OPTION) != 
	                            JOptionPane.YES_OPTION)
	                    {
	                        return;
	                    }
	                    
	                    actionXPath = "/gwc/factory_reset";
	                    title = Resource.getString("GatewayWirelessControllerPanel.AccessPointsPane.menuResetFactoryDefault");				    
	                }
	                else if (mItem.equals(mItemUpdateLicense))
	                {
	                    // Update License asks the controller to query licenses for all selected
	                    // serials. performAction reports success with a message for one AP or for
	                    // many.
	                    actionXPath = "/gwc/query_license";
	                    title = Resource.getString("GatewayWirelessControllerPanel.AccessPointsPane.menuUpdateLicense");
	                }
	                else if (mItem.equals(mItemImportLicense))
	                {
	                    // display dialog and return; no extra feedback is necessary.
	                    GWCImportLicenseDialog d = new GWCImportLicenseDialog(parentFrame,
	                        appl, pnlAccessPoints.selectedWapSerials[0], true);
	                    d.snapToCenter(parentFrame);
	                    d.setVisible(true);
	                    return;
	                }
					
					// Every command item ends here. doActionCommand runs the password dialog,
					// which sends the command, and then resumes or triggers a refresh.
					doActionCommand(title);
					return;
				}

				// The view items use only the first selected row.
				int rowNum = table.convertRowIndexToModel(selected[0]);
				AccessPointInfo wapInfo = (AccessPointInfo)tableModel.getValueAt(rowNum, tableModel.getColumnCount());
				if ((mItem.equals(mItemSiteSurvey)) || 
				        (mItem.equals(mItemViewLogs)))
				{
    				showWapDetailInfoDlgWithTable(mItem, wapInfo);
				}
				else if (mItem.equals(mItemNetworkStatus))
				{
					showWapDetailInfoDlgWithTextArea(mItem, wapInfo);
				}


    	}
    	
    	/**
         * Display a dialog that contains a table that shows the site survey results 
         * or view the logs of a WAP.
         * @param wapInfo - WAP information
         */
		private void showWapDetailInfoDlgWithTable(JMenuItem mItem, AccessPointInfo wapInfo)
    	{
    		if (mItem == null || wapInfo == null)
    		{
    			return;
    		}

            String[] columnNames = null;
            HashMap<String, String> params = null;
            String xPath = null;
            int[] colWidth = null;	// fixed widths for the site survey columns; 0 leaves a column free
            Dimension dimension = null;

    		// Site survey gets seven columns, a fixed dialog size and fixed column widths. Logs
    		// get a single message column and the default size. Both pass the AP serial as the
    		// only parameter.
    		if (mItem.equals(mItemSiteSurvey))
    		{
    			columnNames = new String[] {
    					Resource.getString("GatewayWirelessControllerPanel.SiteSurvery.col.BSSID"),
    					Resource.getString("GatewayWirelessControllerPanel.SiteSurvery.col.SSID"), 
    					Resource.getString("GatewayWirelessControllerPanel.SiteSurvery.col.Channel"),
    					Resource.getString("GatewayWirelessControllerPanel.SiteSurvery.col.SignalLevel"),
    					Resource.getString("GatewayWirelessControllerPanel.SiteSurvery.col.Type"),
    					Resource.getString("GatewayWirelessControllerPanel.SiteSurvery.col.Security"),
    					Resource.getString("GatewayWirelessControllerPanel.SiteSurvery.col.Mode")
    			};
	    		xPath = "/gwc/site_survey";
	    		params = new HashMap<String, String>();
	    		params.put("serial", wapInfo.serial);
	    		dimension = new Dimension(700, 450);
	            colWidth = new int[] {105,0,50,70,50,100,50};	
    		}
    		else if (mItem.equals(mItemViewLogs))
    		{
    			columnNames = new String[] {Resource.getString("GatewayWirelessControllerPanel.ViewLogs.col.Message")};
	    		xPath = "/gwc/wap_logs";
	    		params = new HashMap<String, String>();
	    		params.put("serial", wapInfo.serial);
    		}
    		
    		JTable detailInfoTable = new JTable(new GwcTableModel(columnNames, 0));
    		WapDetailInfoDialog dlg = new WapDetailInfoDialog(parentFrame, appl,
    				mItem.getText() + " : " + wapInfo.name, xPath, params, detailInfoTable);
            // A width of 0 leaves that column free. The others are pinned by setting min and max
            // to the same value, for example 105 pixels for BSSID.
            if (colWidth != null)
            {
                for (int i = 0; i < colWidth.length; i++)
                {
                    if (colWidth[i] != 0)
                    {
                        TableColumn column = detailInfoTable.getColumnModel().getColumn(i);
                        column.setMinWidth(colWidth[i]);
                        column.setMaxWidth(colWidth[i]);
                    }
                }
            }
            if (dimension != null)
            {
                dlg.setPreferredSize(dimension);
            }
    		dlg.pack();
			dlg.snapToCenter(parentFrame);
    		dlg.setVisible(true);
    	}
    	
    	/**
         * Display a dialog that contains a text area and it shows the information of 
         * Network Status of a WAP.
         * @param wapInfo - WAP information
         */
    	private void showWapDetailInfoDlgWithTextArea(JMenuItem mItem, AccessPointInfo wapInfo)
    	{
    		if (mItem == null || wapInfo == null)
    		{
    			return;
    		}

    		HashMap<String, String> params = null;
            String xPath = null;
            if (mItem.equals(mItemNetworkStatus))
            {
                xPath = "/gwc/network_status";
	    		params = new HashMap<String, String>();
	    		params.put("serial", wapInfo.serial);
            }
            
			WapDetailInfoDialog dlg = new WapDetailInfoDialog(parentFrame, appl,
					mItem.getText() + " : " + wapInfo.name, xPath, params);
			dlg.setPreferredSize(new Dimension(750, 600));
			dlg.pack();
			dlg.snapToCenter(parentFrame);
			dlg.setVisible(true);
        }

    	/**
    	 * Create popmenu items to be shown to the user if appropriate.
    	 */
		private void resetActionMenuItems()
		{
			// Rebuilds the popup from scratch from the appliance's capability flags, so repeated
			// calls never duplicate items. Show Password and Mark Trusted appear only behind the
			// trust mechanism check. Items left out keep their listeners but cannot be reached.
			this.popupMenuAction.removeAll();
			popupMenuAction.add(mItemSiteSurvey);
			popupMenuAction.add(mItemViewLogs);
			popupMenuAction.add(mItemNetworkStatus);
			if(((VclassAppliance)GatewayWirelessControllerPanel.this.appl).supportsManualFlashPowerWAPLEDAndRestartWireless())
			{
	            popupMenuAction.add(mItemFlashPowerLED);
			}
			popupMenuAction.addSeparator();
			
			// Restart Wireless needs both capability flags.
			if (((VclassAppliance)GatewayWirelessControllerPanel.this.appl).supportsManualFlashPowerWAPLEDAndRestartWireless())
			{
		        if(((VclassAppliance)GatewayWirelessControllerPanel.this.appl).supportsWAPRestartWireless())
		        {
		        	popupMenuAction.add(mItemRestartWireless);
		        }
			}
			
			popupMenuAction.add(mItemReboot);
			if(((VclassAppliance)GatewayWirelessControllerPanel.this.appl).supportsManualUpgradeWAPFirmware())
			{
			    popupMenuAction.add(mItemUpgrade);
			}			
			if(((VclassAppliance)GatewayWirelessControllerPanel.this.appl).supportsGwcTrustMech())
			{
				if (((VclassAppliance)GatewayWirelessControllerPanel.this.appl).isGwcTrustMech() || 
						((VclassAppliance)GatewayWirelessControllerPanel.this.appl).supportsGwcShowPassword())
				{
					popupMenuAction.addSeparator();
				}					
				if (((VclassAppliance)GatewayWirelessControllerPanel.this.appl).isGwcTrustMech())
		          {
		              popupMenuAction.add(mItemMarkTrusted);
		          }
		  		if(((VclassAppliance)GatewayWirelessControllerPanel.this.appl).supportsGwcShowPassword())
		          {
		              popupMenuAction.add(mItemShowPassword);
		          }
			}
			if (((VclassAppliance)GatewayWirelessControllerPanel.this.appl).supportsAPLicenseEnforcement())
	        {
	            popupMenuAction.addSeparator();
	            popupMenuAction.add(mItemUpdateLicense);
	            popupMenuAction.add(mItemImportLicense);
	        }

            if(((VclassAppliance)GatewayWirelessControllerPanel.this.appl).supportsWAPResetFactoryDefault())
	        {
	            popupMenuAction.addSeparator();
	            popupMenuAction.add(mItemResetFactoryDefault);
	        }
	        
		}
		
    	/**
    	 * Save currently selected rows.
    	 */
    	public void rememberSelectedRows()
    	{
    		// Records the selected APs by name before the rows are rebuilt. resetSelectedRows then
    		// reselects the rows whose AP name matches, so the selection survives a refresh even
    		// when row order changes.
    		this.selectedAccessPointTable.clear();

    		int[] selectedRows = table.getSelectedRows();
    		if (selectedRows == null || selectedRows.length <= 0)
    		{
    			return;
    		}

    		for (int i = 0; i < selectedRows.length; i++)
    		{
    			int rowNum = table.convertRowIndexToModel(selectedRows[i]);
    			AccessPointInfo wapInfo = (AccessPointInfo)tableModel.getValueAt(rowNum, tableModel.getColumnCount());
    			if (wapInfo != null)
    			{
    				this.selectedAccessPointTable.put(wapInfo.name, wapInfo);
    			}
    		}
    	}
    	
    	/**
    	 * Reset selected rows
    	 */
    	public void resetSelectedRows()
    	{
    		// Walks the view rows and selects those whose AP name was saved. It adds to the
    		// current selection without clearing it first.
    		for (int i = 0; i < table.getRowCount(); i++)
    		{	
					int rowNum = table.convertRowIndexToModel(i);
					AccessPointInfo wapInfo =(AccessPointInfo)tableModel.getValueAt(rowNum, tableModel.getColumnCount());
    			if (wapInfo != null && selectedAccessPointTable.get(wapInfo.name) != null)
    			{
    				table.getSelectionModel().addSelectionInterval(i,i);
    			}
    		}
    	}

        /**
         * Display or hide AP License Status.
         */
        public void setAPLicenseColumnn(){
        	
        	// convertColumnIndexToView returns -1 when the license column is not in view. The
        	// column is added when enforcement is supported and the column is missing, and removed
        	// when enforcement is unsupported and the column is present, so repeated calls change
        	// nothing.
        	TableColumnModel licenseStatusModel= GatewayWirelessControllerPanel.this.pnlAccessPoints.table.getColumnModel();
        	int columnIndex = GatewayWirelessControllerPanel.this.pnlAccessPoints.table.convertColumnIndexToView(pnlAccessPoints.COLUMN_LICENSE_INDEX);
        	
        	  boolean supportsAPLicenseEnforcement = ((VclassAppliance)GatewayWirelessControllerPanel.this.appl).supportsAPLicenseEnforcement();
        	  //add License status.
        	  if (supportsAPLicenseEnforcement  && columnIndex == -1)
        	  {
        		  licenseStatusModel.addColumn(GatewayWirelessControllerPanel.this.pnlAccessPoints.licenseColumn);
        	  }else if (!supportsAPLicenseEnforcement && columnIndex != -1)
        	  {
        		  licenseStatusModel.removeColumn(GatewayWirelessControllerPanel.this.pnlAccessPoints.licenseColumn);
        	  }

      	
        }
        
        
        /**
         * Compares row vectors by the integer in column col. A value that does not parse, such as
         * "--" for unactivated APs, is logged and counts as equal.
         */
        private class ClientCountSorter implements Comparator {

            boolean ascending;
            int col;

            ClientCountSorter(boolean ascending, int col) {
                this.ascending = ascending;
                this.col = col;
            }

            @SuppressWarnings("rawtypes")
			public int compare(Object a, Object b) {
                try {
                Vector v1 = (Vector)a;
                Vector v2 = (Vector)b;
					String cs1 = (String) v1.get(col);
					String cs2 = (String) v2.get(col);
					int c1 = Integer.parseInt(cs1);
					int c2 = Integer.parseInt(cs2);
                if(ascending) {
                	return Integer.compare(c1, c2);
                } else {
                    return Integer.compare(c2, c1);
                }
				} catch(Exception e) {
					EZLogger.println("Error parsing AP client for sorting:");
					EZLogger.printStackTrace(e);
					return 0;
					
				}
            }
		} 
		
		/**
		 * Compares row vectors by the toString of the name cell, with nulls last. Activated rows
		 * hold a link object whose toString begins with HTML markup, so they compare by that text
		 * rather than by the bare name.
		 */
		class APNameSorter implements Comparator {
			int colIndex;
			boolean ascending;
			
			APNameSorter(int colIndex, boolean ascending) {
				this.colIndex = colIndex;
				this.ascending = ascending;
			}

			@SuppressWarnings("rawtypes")
			public int compare(Object a, Object b) {
				// Cast objects to vectors.
				Vector v1 = (Vector) a;
				Vector v2 = (Vector) b;
				// Get the names from the vectors.
				Object o1 = v1.get(colIndex);
				Object o2 = v2.get(colIndex);

				if (o1 == null && o2 == null) {
					return 0;
				} else if (o1 == null) { // nulls sort after everything.
					return 1;
				} else if (o2 == null) {
					return -1;
				}

				if (ascending) {
                    return o1.toString().compareTo(o2.toString());
                } else {
                    return o2.toString().compareTo(o1.toString());
                }
			}
		}
                
    }

    /**
     * Tab listing foreign BSSIDs, with a filter that shows all entries or only rogue ones, and the
     * button that starts a scan. refreshRogueSSID rebuilds the rows on each refresh and whenever
     * the filter changes.
     */
    private class RogueAccessPointsPane extends JPanel
    {
        private JScrollPane scrollPane;
        private CSortableJTable table;
        private GwcTableModel tableModel;
        private JPanel pnlBottom;
        private JButton btnScanRogue;
        private final String[] columnNames = 
            new String[] {Resource.getString("GatewayWirelessControllerPanel.RogueAccessPointsPane.col.MACAddress"),
                          Resource.getString("GatewayWirelessControllerPanel.RogueAccessPointsPane.col.SSID"),
                          Resource.getString("GatewayWirelessControllerPanel.RogueAccessPointsPane.col.Channel"),
                          Resource.getString("GatewayWirelessControllerPanel.RogueAccessPointsPane.col.RogueAccessPoints")
            };
        private JPanel pnlTop;
        private JComboBox cbxAPs;
        private ActionListener cbxAPListener;

        private String selectedRowUserMac = null;
        
        public RogueAccessPointsPane()
        {
            btnScanRogue = new JButton(Resource.getString("GatewayWirelessControllerPanel.RogueAccessPointsPane.btnScanRogue.1"));
            cbxAPs = new JComboBox();
        
            initComponents();
        }
        
        /**
         * Initialize components.
         */
        private void initComponents ()
        {
            setLayout(new BorderLayout(0, BORDER_SIZE/2));
            setBorder(BorderFactory.createEmptyBorder(BORDER_SIZE, BORDER_SIZE, BORDER_SIZE, BORDER_SIZE));

            JLabel lblAPs = new JLabel(Resource.getString("GatewayWirelessControllerPanel.RogueAccessPointsPane.FilterAP"));
            lblAPs.setLabelFor(cbxAPs);
            cbxAPs.setMaximumSize(new Dimension(200, 20));
            cbxAPs.setPreferredSize(new Dimension(200, 20));
            // Index 0 shows all entries; refreshRogueSSID treats any other index as rogue only.
            cbxAPs.setModel(new DefaultComboBoxModel<String>(new String[] {resFilterAll, resFilterRogue}));
            cbxAPListener = new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    refreshRogueSSID();
                }
            };
            cbxAPs.addActionListener(cbxAPListener);
            
            pnlTop = new JPanel();
            pnlTop.setLayout(new BoxLayout(pnlTop, BoxLayout.LINE_AXIS));
            pnlTop.setBorder(BorderFactory.createEmptyBorder(0, 0, BORDER_SIZE, 0));
            pnlTop.add(Box.createHorizontalStrut(BORDER_SIZE * 2));
            pnlTop.add(lblAPs);
            pnlTop.add(Box.createHorizontalStrut(BORDER_SIZE * 2));
            pnlTop.add(cbxAPs);
            add(pnlTop, BorderLayout.PAGE_START);
            
            tableModel = new GwcTableModel(columnNames, 0);
            
            table = new CSortableJTable(tableModel, 1, false)
            {
                // The channel and SSID columns get their own comparators. The selection is carried
                // across the sort by row identity, as in the access point table.
                protected void sort(DefaultTableModel model, int colIndex, boolean ascending)
                {
                    int[] rows = this.getSelectedRows();
                    Object[] selData = new Object[rows.length];
                    for (int i = 0; i < rows.length; i++)
                    {
                        selData[i] = model.getDataVector().elementAt(rows[i]);
                    }
                    colIndex = this.convertColumnIndexToModel(colIndex);
                    
                    if (colIndex == 2) {
                        Collections.sort(model.getDataVector(), new ChannelSorter(ascending, colIndex));
                    } else if (colIndex == 1){
                            Collections.sort(model.getDataVector(), new SSIDSorter(colIndex, ascending));
                    } else {
                            super.sort(model, colIndex, ascending);
                        }
                    
                    // restore the previous selection at the rows' new positions
                    this.getSelectionModel().clearSelection();
                    
					for (Object data : selData) {  
					int row = model.getDataVector().indexOf(data); this.getSelectionModel().addSelectionInterval(row,
					row); } 
                }
            };
            table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
            table.setAutoscrolls(true);
            table.setColumnSelectionAllowed(false);
            table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION );
            scrollPane = new JScrollPane(table);
            add(scrollPane, BorderLayout.CENTER);
            
            pnlBottom = new JPanel();
            pnlBottom.setBorder(BorderFactory.createEmptyBorder(3, 0, 0, 0));
            pnlBottom.setLayout(new BoxLayout(pnlBottom, BoxLayout.LINE_AXIS));
            pnlBottom.add(Box.createHorizontalStrut(BORDER_SIZE * 2));
            pnlBottom.add(Box.createHorizontalGlue());
            btnScanRogue.setMargin(new Insets(0, 4, 0, 4));
            // Sets the scan action and runs it through the password dialog, like the other
            // commands.
            btnScanRogue.addMouseListener(new MouseAdapter(){
                public void mouseClicked(MouseEvent evt) {
                    actionXPath = "/gwc/run_wdm"; 
                    doActionCommand(Resource.getString("GatewayWirelessControllerPanel.RogueAccessPointsPane.btnScanRogue.1"));
                }
            });
            pnlBottom.add(btnScanRogue);
            add(pnlBottom, BorderLayout.PAGE_END);
            // Column 3 holds the rogue flag and shows only a star for rogue rows.
            table.getColumnModel().getColumn(3).setCellRenderer(new CustomCellRendererForRogueAPs());
            
        }

        /**
         * Saves the first-column text of the selected row so that resetSelectedRow can find the
         * row again after the rows are rebuilt.
         */
        public void rememberSelectedRow(){
            selectedRowUserMac = null;
        	
			int selectedRow = table.getSelectedRow() ;
			int selected = table.convertRowIndexToModel (selectedRow) ;
        	if (selected < 0 || selected >= table.getRowCount())
        	{
        		return;
        	}
        	
            Object value = tableModel.getValueAt(selected, 0);
        	if (value == null || !(value instanceof String))
        	{
        		return;
        	}
        	
            selectedRowUserMac = (String)value;
        }
        
        /**
         * Selects every model row whose first column equals the saved text. The loop index is used
         * directly as a view row.
         */
        public void resetSelectedRow()
        {
            Vector<Vector> data = tableModel.getDataVector();
            if (data == null || data.size() <= 0)
            {
                return;
            }
            
            for (int i = 0; i < data.size(); i++)
            {
                String userMac = (String)data.get(i).get(0);
                if (userMac != null && userMac.equals(selectedRowUserMac))
                {
                    table.getSelectionModel().addSelectionInterval(i,i);
                }

            }
        }
        
   
        /**
         * Orders rows by getChannelVal of the channel text. Text that does not parse is logged and
         * counts as equal.
         */
        class ChannelSorter implements Comparator {

            boolean ascending;
            int col;

            ChannelSorter(boolean ascending, int col) {
                this.ascending = ascending;
                this.col = col;
            }

            @SuppressWarnings("rawtypes")
            public int compare(Object a, Object b) {
                try {
                Vector v1 = (Vector)a;
                Vector v2 = (Vector)b;
                    String cs1 = (String) v1.get(col);
                    String cs2 = (String) v2.get(col);
                    int c1 = getChannelVal(cs1);
                    int c2 = getChannelVal(cs2);
                if(ascending) {
                        return Integer.compare(c1, c2);
                } else {
                        return Integer.compare(c2, c1);
                   }
                } catch(Exception e) {
                    EZLogger.println("Error parsing AP channel for sorting:");
                    EZLogger.printStackTrace(e);
                    return 0;
                
            }
            }

        } 
        
        /**
         * Packs a primary and an optional secondary channel into one number. "36 + 40" gives 36 *
         * 1000 + 40 = 36040 and "6" gives 6000, so rows sort by primary channel, then by
         * secondary. Non-numeric parts throw NumberFormatException.
         */
        private int getChannelVal(String chanStr)
        {
            String sepStr = " + ";
            int i = chanStr.indexOf(sepStr);
            int chan;
            if (i > 0)
            {
                chan = 1000 * Integer.parseInt(chanStr.substring(0, i));
                chan += Integer.parseInt(chanStr.substring(i+sepStr.length(), chanStr.length()));
                
            }
            else
            {
                chan = 1000 * Integer.parseInt(chanStr);
            }
            return chan;
        }
        
        /**
         * Compares row vectors by the text of the SSID cell, with nulls sorted after everything.
         */
        class SSIDSorter implements Comparator {
            int colIndex;
            boolean ascending;
            SSIDSorter(int colIndex, boolean ascending) {
                this.colIndex = colIndex;
                this.ascending = ascending;
            }

            @SuppressWarnings("rawtypes")
            public int compare(Object a, Object b) {
                // Cast objects to vectors.
                Vector v1 = (Vector)a;
                Vector v2 = (Vector)b;
                // Get the SSIDs from the vectors.
                Object o1 = v1.get(colIndex);
                Object o2 = v2.get(colIndex);
                if (o1 == null && o2 == null) {
                    return 0;
                } else if (o1 == null) { // nulls sort after everything.
                    return 1;
                } else if (o2 == null) {
                    return -1;
                }
                if (ascending) {
                    return o1.toString().compareTo(o2.toString());
                } else {
                    return o2.toString().compareTo(o1.toString());
                }
            }
        }
                
    }

	/**
	 * Returns a new plain label for every cell: a centered star icon when the value is "1", and
	 * nothing otherwise.
	 */
	private class CustomCellRendererForRogueAPs extends DefaultTableCellRenderer {
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
					boolean hasFocus, int row, int column) {
				JLabel color = new JLabel("");
				// mark rogue access points with a star icon
				if (value instanceof String && "1".equals(value)) {
                ImageIcon redStart = new ImageIcon(VclassClientPlugin.getInstance().getImage("FrontPanel/InfStarBlock.gif"));                                     
                    color = new JLabel(redStart, SwingConstants.CENTER);
				}
				return color;
			}
        }
	
    /**
     * Construct class and components.
     */
    public GatewayWirelessControllerPanel (Appliance appl, ApplianceDetailFrame parentFrame)
    {
        // Passes the appliance, the owning frame and the localized title to the base panel, then
        // builds the layout.
        super(appl, parentFrame, 
                Resource.getString("GatewayWirelessControllerPanel.title"));
        
        buildPanel();
    }
    
    /**
     * Stores the delay and its label from the same slot of the base class arrays, so the stored
     * setting matches the index returned.
     */
    @Override
    protected int getDefaultAutoRefreshIndex() {
    	// set default auto refresh value
    	autoRefreshDelay = this.autoRefreshChoicesLongs[autoRefreshIndex];
    	oldAutoRefreshStr = this.autoRefreshChoices[autoRefreshIndex];
        return autoRefreshIndex;
    }

    /**
     * Get top pane of panel.
     */
    protected JPanel getTopPane ()
    {
        // Top Components: Summary, firmware, Access Points, Rogue APs
        pnlSummary = new SummaryPane();
        // Creates all panes and both tabs. refreshData later removes or re-adds the rogue tab
        // according to the appliance.
        pnlFirmware = new FirmwareInfoPane();
		tabbedContents = new JTabbedPane();
		tabbedContents.setBorder(CBorder.createTitledBorder0505(Resource.getString("GatewayWirelessControllerPanel.detail")));
        pnlAccessPoints = new AccessPointsPane();
        pnlRogueAccessPoints = new RogueAccessPointsPane();
		tabbedContents.addTab(Resource.getString("GatewayWirelessControllerPanel.AccessPointsPane.title"), pnlAccessPoints);
		tabbedContents.addTab(Resource.getString("GatewayWirelessControllerPanel.RogueAccessPointsPane.title.1"), pnlRogueAccessPoints);
        // The summary listens to the AP table model, so every fireTableDataChanged on it updates
        // the summary labels. The AP pane must therefore exist before this line.
        pnlAccessPoints.tableModel.addTableModelListener(pnlSummary);
        
        btnWirelessClients = new JButton(Resource.getString("GatewayWirelessControllerPanel.wirelessClients"));
        btnWirelessClients.setVisible(true);
        btnWirelessClients.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e) 
            {
            	// Opens the wireless clients dialog centered on this panel.
            	WirelessClientsDialog dlg = new WirelessClientsDialog(parentFrame, appl);
            	dlg.snapToCenter(GatewayWirelessControllerPanel.this);
        		dlg.setVisible(true);			
            }
        });
        
        JPanel pnlNorth = new JPanel(new BorderLayout());
        pnlNorth.add(pnlSummary, BorderLayout.CENTER);
        pnlNorth.add(pnlFirmware, BorderLayout.SOUTH);
        
        JPanel mainPane = new JPanel(new BorderLayout());
        mainPane.setBorder(BorderFactory.createEmptyBorder(BORDER_SIZE, BORDER_SIZE, BORDER_SIZE, BORDER_SIZE));
        mainPane.add(pnlNorth, BorderLayout.BEFORE_FIRST_LINE);
        mainPane.add(tabbedContents, BorderLayout.CENTER);
        
        return mainPane;
    }

	@Override
	protected Component getDetailsButton() {

		JPanel pane = new JPanel(new GridBagLayout());

		pane.add(btnWirelessClients, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST, 
    			GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

		return pane;
	}


    /**
     * Queries the controller and fills waps, connectedUsers, firmwareInfo and rogueSSIDs, along
     * with the summary's traffic totals. It changes only the tab set and the disabled banner
     * directly, and leaves the rest of the widgets to refreshUI. Remote and parse errors propagate
     * to the caller.
     */
    protected void refreshData() throws Exception 
    {
       	//Show the Rogue Access Points tab only when the appliance supports it.
       	SwingUtilities.invokeAndWait(new Runnable() {
			// This runs on the event thread through invokeAndWait, which blocks the caller until
			// it is done and throws if the caller is itself the event thread. refreshData must
			// therefore run on a worker thread.
			public void run() {
		       	if (!((VclassAppliance)GatewayWirelessControllerPanel.this.appl).supportForeignBSSID()) {
		       		tabbedContents.remove(pnlRogueAccessPoints);
		       	}
		       	else {
		       	    if (tabbedContents.indexOfComponent(pnlRogueAccessPoints) == -1) 
		       	    {
		       	        tabbedContents.addTab(Resource.getString("GatewayWirelessControllerPanel.RogueAccessPointsPane.title.1"), 
		       	                pnlRogueAccessPoints);
		       	    }
		       	}
			}
       	});

        // default values
        waps = null;
        // These fields are cleared first so that data from the previous refresh never mixes with a
        // partial or failed one.
        apLocationMap = null;
        connectedUsers = null;
        rogueSSIDs = null;

        // gwc_config
        // when the gateway wireless controller is disabled, stop here
        List configStatus = getListElement(appl, "/gwc_config/enabled", "/gwc_config/enabled");
        // A value of "0" means the controller is disabled: the banner is shown and the method
        // stops with the AP, user and rogue data null, so refreshUI shows empty tables.
        // firmwareInfo is not cleared on this path.
        if (configStatus != null && configStatus.size() > 0)
        {
            Element element = (Element)configStatus.get(0);
            String status = element.getText();
            if (status.equals("0"))
            {
            	pnlSummary.setGWCConfigStatusPanelVisiable(true);
            	return;
            }
            else
            {
            	pnlSummary.setGWCConfigStatusPanelVisiable(false);
            }
        }//END Gwc configuration
   
        // firmware
        firmwareInfo = null;
        if (((VclassAppliance)appl).supportsManualUpgradeWAPFirmware())
        {
            List firmwareInfoList = getListElement(appl, "/gwc/rescan_firmware", "/gwc/rescan_firmware/firmware");
            firmwareInfo = parseFirmwareInfoData(firmwareInfoList);
        }

        // wap list
        List apList = getListElement(appl, "/gwc/waps_list", "/gwc/waps_list/wap");
        // The AP list must be parsed before the connected-device step, which reads waps when the
        // list carries data rates.
        parseAccessPointsData(apList);

        // connected users
        // connected_users + dhcp_service when waps_list has no data rates
        if (!((VclassAppliance)appl).wapsListSupportDataRate())
        {
            // Without data rates in waps_list, traffic comes from connected_users, and the DHCP
            // leases supply host names and addresses. Otherwise the per-SSID counters already in
            // waps are used.
            List connectedUserList = getListElement(appl, "/gwc/connected_users", "/gwc/connected_users/waps_list/wap");
            List dhcp = getListElement(appl, "/network/dhcp_service", "/network/dhcp_service/lease");
            connectedUsers = parseConnectedDevicesData(connectedUserList, dhcp, pnlSummary);
        }
        else	//get bytes and client counts from waps_list
        {
        	retrieveConnectedDevicesFromWapsList();
        }

        if (((VclassAppliance)appl).supportForeignBSSID())
        {
            // check if it's scanned.
            List status = getListElement(appl, "/gwc/wdm_status", "/gwc/wdm_status");
            // Rogue entries are fetched only when scan_status equals "2", the value of
            // ROGUE_SCAN_DONE. Otherwise rogueSSIDs stays null and the tab is emptied.
            if (status != null && status.size() > 0)
            {
                Element scanStatus = (Element)status.get(0);
                if ("2".equals(scanStatus.getChildText(RogueSSID.NODE_SCAN_STATUS)))
                {
                    List ssids = getListElement(appl, "/gwc/wdm_foreign_bssid", "/gwc/wdm_foreign_bssid/foreign_bssid");
                    parseRogueBSSID(ssids);
                }
            }
        }
    }
    
    protected void appDisconnectedUI ()
    {
        // The firmware download button follows the appliance's connection state.
        pnlFirmware.btnLssUpdates.setEnabled(false);
    }
    
    protected void appConnectedUI ()
    {
        pnlFirmware.btnLssUpdates.setEnabled(true);
    }

	// COMMON AGENT METHOD
    static List getListElement(Appliance appl, String xPath, String responsePath)
    throws RemoteException, JDOMException, CpmException
    {
    	 // Sends a status request for xPath through the agent command channel and returns the
    	 // elements at responsePath in the reply; the request asks for a compressed response. It
    	 // is used both during a refresh and right after a firmware download.
    	 WgXmlRpcRequest request = WgXmlRpcRequest.createStatusRequest(xPath);
         DAgentManagerCommand.XmlRpcMessage msg = DAgentManagerCommand.getXmlRpcMessageCommand(appl.id, request);
         request.setCompressResponse(true);
         RObject ro = AgentCommandUtil.sendCommand(appl, msg, false);
         WgXmlRpcResponse response = (WgXmlRpcResponse)ro.getData();
         return response.getList(responsePath);
    }
    
    /**
     * Maps each firmware element, in order, to a FirmwareInfo. A missing or empty list returns
     * null rather than an empty array, and the rest of the class treats null as no firmware.
     */
    static FirmwareInfo[] parseFirmwareInfoData(List data)
    {
        if (data == null || data.size() == 0) {return null;}
        FirmwareInfo[] firmwareInfo = new FirmwareInfo[data.size()];
        for (int i = 0; i < data.size(); i++)
        {
            Element elem = (Element)data.get(i); 
            firmwareInfo[i] = new FirmwareInfo();
            firmwareInfo[i].version = elem.getChildText(FirmwareInfo.NODE_VERSION);
            firmwareInfo[i].model = elem.getChildText(FirmwareInfo.NODE_MODEL);
        }
        return firmwareInfo;
    }
    
    /**
     * Builds traffic totals per AP from connected_users, rolling devices up into SSIDs, radios and
     * the AP, and adds each AP's totals into the summary counters after zeroing them. Host and IP
     * for each device come from the DHCP lease map. A missing or empty list returns null before
     * the summary counters are reset.
     */
    static ConnectedUserInfo[] parseConnectedDevicesData(List data, List dhcp, SummaryPane pnlSummary)
    {	
    	if (data == null || data.size() == 0) {return null;}
    	 
    	// Lease data keyed by upper-cased MAC. Each value maps "ip", "host" and "start" to text,
    	// with a missing ip or host stored as an empty string.
    	HashMap dhcpMap = new HashMap();
        if (dhcp != null && dhcp.size() > 0) 
        {
            for (int i = 0; i < dhcp.size(); i++)
            {
            	HashMap macMap = new HashMap();
            	Element leaseElement = (Element)dhcp.get(i);
            	if (leaseElement.getChildText(ConnectedUserInfo.NODE_IP) != null)
            		macMap.put("ip", leaseElement.getChildText(ConnectedUserInfo.NODE_IP));
            	else 
            		macMap.put("ip", "");

            	if (leaseElement.getChildText(ConnectedUserInfo.NODE_HOST) != null)
            		macMap.put("host", leaseElement.getChildText(ConnectedUserInfo.NODE_HOST));
            	else
            		macMap.put("host", "");

                String macAddress =  leaseElement.getChildText(ConnectedUserInfo.NODE_MAC_ADDR);
                // The hw_addr child must be present; when it is absent this line throws.
                macAddress = macAddress.toUpperCase(); 
                
                String startDate = leaseElement.getChildText(ConnectedUserInfo.NODE_START);
                // When a MAC has several leases, the one with the later start is kept: if this
                // lease starts before the stored one, the stored map is put back. Start times that
                // do not parse are logged and the lease later in the list wins, and leases without
                // a start simply replace earlier ones.
                if (startDate != null)
                {
	                macMap.put("start", startDate);
	                Object obj = dhcpMap.get(macAddress);
	                if (obj != null)
	                {
	                	HashMap anotherLeaseMap = (HashMap)obj;
	                	String startDateInAnotherLease = (String)anotherLeaseMap.get("start");
	                	if (startDateInAnotherLease != null)
	                	{
	                		Date currentLeaseStartDate;
							try {
								currentLeaseStartDate = DATE_SDF.parse(startDate);
		                		Date anotherLeaseStartDate = DATE_SDF.parse(startDateInAnotherLease);
		                		if (currentLeaseStartDate.compareTo(anotherLeaseStartDate) < 0)
		                		{
		                			macMap = anotherLeaseMap;
		                		}
							} catch (ParseException ex) {
								EZLogger.printStackTrace(ex);
							}
	                	}
	                }
                }
                dhcpMap.put(macAddress, macMap);
            }
        }
        
        if (pnlSummary != null)
        {
            pnlSummary.bytesRecv = 0;
            pnlSummary.bytesSent = 0;
            pnlSummary.clientCount = 0;
        }
        
        ConnectedUserInfo[] connectedUsers = new ConnectedUserInfo[data.size()];
        for (int i = 0; i < data.size(); i++)
        {
            Element wapElement = (Element)data.get(i); 
            ConnectedUserInfo userInfo = new ConnectedUserInfo();
            connectedUsers[i] = userInfo;

            userInfo.wapName = wapElement.getChildText(ConnectedUserInfo.NODE_WAP_NAME);
            userInfo.wapMac = wapElement.getChildText(ConnectedUserInfo.NODE_WAP_MAC);
            userInfo.wapSerial = wapElement.getChildText(ConnectedUserInfo.NODE_WAP_SERIAL);
            
            Element radioListElement = wapElement.getChild(ConnectedUserInfo.NODE_RADIO_LIST);
            // Each wap element must carry radio_list, each radio an ssid_list and each SSID a
            // user_list. An empty list leaves that level's array null and moves on to the next
            // entry.
            List radioList = radioListElement.getChildren();
            if (radioList == null || radioList.size() == 0) {continue;}
            userInfo.radios = new ConnectedUsersRadioInfo[radioList.size()];
            for (int j = 0; j < radioList.size(); j++)
            {
                Element radioElement = (Element)radioList.get(j);
                ConnectedUsersRadioInfo radioInfo = new ConnectedUsersRadioInfo();
                userInfo.radios[j] = radioInfo;
                radioInfo.radioNumber = radioElement.getChildText(ConnectedUserInfo.NODE_RADIO_NUMBER);
                
                Element ssidListElement = radioElement.getChild(ConnectedUserInfo.NODE_SSID_LIST);
                List ssidList = ssidListElement.getChildren();
                if (ssidList == null || ssidList.size() == 0) {continue;}
                radioInfo.ssids = new SsidInfo[ssidList.size()];
                for (int k = 0; k < ssidList.size(); k++)
                {
                    Element ssidElement = (Element)ssidList.get(k);
                    SsidInfo ssidInfo = new SsidInfo();
                    radioInfo.ssids[k] = ssidInfo;
                    ssidInfo.ssid = ssidElement.getChildText(ConnectedUserInfo.NODE_SSID_NAME);
                    
                    Element userListElement = ssidElement.getChild(ConnectedUserInfo.NODE_USER_LIST);
                    List deviceList = userListElement.getChildren();
                    if (deviceList == null || deviceList.size() == 0) {continue;}
                    ssidInfo.devices = new DeviceInfo[deviceList.size()];
                    for (int m = 0; m < deviceList.size(); m++)
                    {
                        Element deviceElement = (Element)deviceList.get(m);
                        DeviceInfo deviceInfo = new DeviceInfo();
                        ssidInfo.devices[m] = deviceInfo;
                        deviceInfo.mac = deviceElement.getChildText(ConnectedUserInfo.NODE_MAC);

                        String recvString = deviceElement.getChildText(ConnectedUserInfo.NODE_RECV_BYTES);
                        if (recvString == null) 
                        {
                        	deviceInfo.recvBytes = 0;
                        }
                        else 
                        {
                        	// Counts arrive as text such as "120Kb". The suffix is removed and the
                        	// rest parsed as an int, so totals are in kilobytes. A value that
                        	// still is not a number throws out of refreshData.
                        	deviceInfo.recvBytes = Integer.parseInt(recvString.replace("Kb", ""));
                        }

                        String sentString = deviceElement.getChildText(ConnectedUserInfo.NODE_SENT_BYTES);
                        if (sentString == null) 
                        {
                        	deviceInfo.sentBytes = 0;
                        }
                        else
                        {
                        	deviceInfo.sentBytes = Integer.parseInt(sentString.replace("Kb", ""));
                        }

                        deviceInfo.rssi = deviceElement.getChildText(ConnectedUserInfo.NODE_RSSI);
                        deviceInfo.chan = deviceElement.getChildText(ConnectedUserInfo.NODE_CHAN);
                        deviceInfo.mode = deviceElement.getChildText(ConnectedUserInfo.NODE_MODE);
                        deviceInfo.intf = deviceElement.getChildText(ConnectedUserInfo.NODE_INTF);
                        
                        // The lookup uses the device MAC exactly as sent, while the map keys are
                        // upper case, so only upper-case device MACs find their lease; the others
                        // get an empty host and IP.
                        HashMap macMap = (HashMap)dhcpMap.get(deviceInfo.mac);
                        if (macMap != null)
                        {
                        	deviceInfo.host = (String)macMap.get("host");
                        	deviceInfo.ip = (String)macMap.get("ip");
                        }
                        else
                        {
                        	deviceInfo.host = "";
                        	deviceInfo.ip = "";
                        }
                        // Each device adds one user and its counters to its SSID. The same sums
                        // then flow on to the radio, the AP and the summary.
                        ssidInfo.recvBytes += deviceInfo.recvBytes;
                        ssidInfo.sentBytes += deviceInfo.sentBytes;
                        ssidInfo.users_count++;
                    }
                    
                    radioInfo.recvBytes += ssidInfo.recvBytes;
                    radioInfo.sentBytes += ssidInfo.sentBytes;
                    radioInfo.users_count += ssidInfo.users_count;
                }    
            
                // sum up per radio
                userInfo.recvBytes += radioInfo.recvBytes;
                userInfo.sentBytes += radioInfo.sentBytes;
                userInfo.users_count += radioInfo.users_count;
            }
            
            if (pnlSummary != null)
            {
                pnlSummary.bytesRecv += userInfo.recvBytes;
                pnlSummary.bytesSent += userInfo.sentBytes;
                pnlSummary.clientCount += userInfo.users_count;
            }
        }
        return connectedUsers;
    }
    
    /**
     * Builds the same per-AP totals from the per-SSID counters already parsed into waps, for
     * controllers whose AP list carries data rates. Byte counters are divided by 1024 with integer
     * division, so 1500 bytes count as 1 KB. Summary totals are zeroed first, even when there are
     * no APs.
     */
    private void retrieveConnectedDevicesFromWapsList()
    {
        pnlSummary.bytesRecv = 0;
        pnlSummary.bytesSent = 0;
        pnlSummary.clientCount = 0;

        if(waps == null)
        {
            return;
        }
        
    	connectedUsers = new ConnectedUserInfo[waps.length];
    	for (int i = 0; i < waps.length; i++)
    	{
    		ConnectedUserInfo userInfo = new ConnectedUserInfo();
    		connectedUsers[i] = userInfo;
    		userInfo.wapName = waps[i].name;
    		userInfo.wapMac = waps[i].mac;
    		userInfo.wapSerial = waps[i].serial;
    		
    		if (waps[i].radios != null)
    		{
    		userInfo.radios = new ConnectedUsersRadioInfo[waps[i].radios.length];
    		for (int j = 0; j < waps[i].radios.length; j++)
    		{
    			ConnectedUsersRadioInfo radioInfo = new ConnectedUsersRadioInfo();
    			userInfo.radios[j] = radioInfo;
    			radioInfo.radioNumber = waps[i].radios[j].number;
    			
    			if (waps[i].radios[j].ssids != null)
    			{
		    			radioInfo.ssids = new SsidInfo[waps[i].radios[j].ssids.length];
		    			for (int k = 0; k < radioInfo.ssids.length; k++)
		    			{
		    				SsidInfo ssidInfo = new SsidInfo();
		    				radioInfo.ssids[k] = ssidInfo;
		    				ssidInfo.ssid = waps[i].radios[j].ssids[k].name;
		    				ssidInfo.recvBytes = waps[i].radios[j].ssids[k].recvBytes/1024;
		    				ssidInfo.sentBytes = waps[i].radios[j].ssids[k].sentBytes/1024;
		    				ssidInfo.users_count = waps[i].radios[j].ssids[k].clientCount;
		    				
		    				// No per-device data exists on this path, so each SSID gets an empty
		    				// device array.
		    				ssidInfo.devices = new DeviceInfo[0];
		    				
		    				radioInfo.recvBytes += ssidInfo.recvBytes;
		    	            radioInfo.sentBytes += ssidInfo.sentBytes;
		    	            radioInfo.users_count += ssidInfo.users_count;
		    			}
		    			
		    			userInfo.recvBytes += radioInfo.recvBytes;
		    	            userInfo.sentBytes += radioInfo.sentBytes;
		    	            userInfo.users_count += radioInfo.users_count;
    			}
    		}
    		}

            pnlSummary.bytesRecv += userInfo.recvBytes;
            pnlSummary.bytesSent += userInfo.sentBytes;
    		pnlSummary.clientCount += userInfo.users_count;
    	}
    	
    }
    
    /**
     * Turns each wap element into an AccessPointInfo, including its SSID names and its radios with
     * per-SSID counters, and records locations by serial. An empty or missing list leaves waps
     * null. Each wap element must carry ssid_list and radio_list children; a radio's ssids child
     * may be absent.
     */
    private void parseAccessPointsData(List data)
    {
        if (data == null || data.size() == 0) {return;}
        waps = new AccessPointInfo[data.size()];
        apLocationMap = new HashMap<String, String>();
        for (int i = 0; i < data.size(); i++)
        {
            Element apElement = (Element)data.get(i);
            AccessPointInfo apInfo = new AccessPointInfo();
            apInfo.name = apElement.getChildText(AccessPointInfo.NODE_NAME);
            apInfo.ip = apElement.getChildText(AccessPointInfo.NODE_IP);
            apInfo.mac = apElement.getChildText(AccessPointInfo.NODE_MAC);
            apInfo.upTime = apElement.getChildText(AccessPointInfo.NODE_UPTIME);
            apInfo.model = apElement.getChildText(AccessPointInfo.NODE_MODEL);
            apInfo.serial = apElement.getChildText(AccessPointInfo.NODE_SERIAL);
            apInfo.version = apElement.getChildText(AccessPointInfo.NODE_VERSION);
            apInfo.countryCode = apElement.getChildText(AccessPointInfo.NODE_COUNTRY_CODE);
            apInfo.connected = apElement.getChildText(AccessPointInfo.NODE_CONNECTED);
            apInfo.location = apElement.getChildText(AccessPointInfo.NODE_LOCATION);
            apInfo.powerSource = apElement.getChildText(AccessPointInfo.NODE_POWER_SOURCE);
            apInfo.licenseStatus = apElement.getChildText(AccessPointInfo.NODE_LICENSE_STATUS);
            // A missing license status counts as activated
            if (apInfo.licenseStatus != null && !(apInfo.licenseStatus != null && apInfo.licenseStatus.toLowerCase().startsWith("activated")))
            {
            	apInfo.isLicenseActived = false;
            }
            else
            {
            	apInfo.isLicenseActived = true;
            }
            apInfo.daysLeft = apElement.getChildText(AccessPointInfo.NODE_DAYS_LEFT);
            String neverExpiresText = apElement.getChildText(AccessPointInfo.NODE_NEVER_EXPIRES);
            // never_expires counts only when its trimmed text is exactly "1".
            if (neverExpiresText != null && neverExpiresText.trim().equals("1"))
            {
              apInfo.neverExpires = true;
            }else 
            {
              	apInfo.neverExpires = false;
            }
            
            if (apInfo.name != null && apInfo.location != null)
            {
                apLocationMap.put(apInfo.serial, apInfo.location);
            }
            
            Element ssidListElement = apElement.getChild(AccessPointInfo.NODE_SSID_LIST);
            List ssidList = ssidListElement.getChildren();
            if (ssidList != null && ssidList.size() != 0) {
                apInfo.ssids = new String[ssidList.size()];
                for (int j = 0; j < ssidList.size(); j++)
                {
                    Element ssidElement = (Element)ssidList.get(j);
                    apInfo.ssids[j] = ssidElement.getText();
                }
            }
            
            Element radioListElement = apElement.getChild(AccessPointInfo.NODE_RADIO_LIST);
            List radioList = radioListElement.getChildren();
            if (radioList != null && radioList.size() != 0) {
                apInfo.radios = new RadioInfo[radioList.size()];
                for (int j = 0; j < radioList.size(); j++)
                {
                    Element radioElement = (Element)radioList.get(j);
                    RadioInfo radioInfo = new RadioInfo();
                    radioInfo.number = radioElement.getChildText(AccessPointInfo.NODE_NUMBER);
                    radioInfo.channel = radioElement.getChildText(AccessPointInfo.NODE_CHANNEL);
                    radioInfo.channel2 = radioElement.getChildText(AccessPointInfo.NODE_CHANNEL2);
                    radioInfo.speed = radioElement.getChildText(AccessPointInfo.NODE_SPEED);
                    radioInfo.txpower = radioElement.getChildText(AccessPointInfo.NODE_TXPOWER);
                   
                    Element radioSsidsElement = radioElement.getChild(AccessPointInfo.NODE_RADIO_SSIDS);
                    if (radioSsidsElement != null)
                    {
                    	List ssids  =	radioSsidsElement.getChildren();
                    	if (ssids != null && ssids.size() != 0) {
                    		radioInfo.ssids = new RadioSsidInfo[ssids.size()];
                    		for (int ssidIndex = 0; ssidIndex < ssids.size(); ssidIndex++ )
                    		{
	                    		Element radiossid =	(Element)ssids.get(ssidIndex);
	                    		radioInfo.ssids[ssidIndex] = new RadioSsidInfo();
	                    		
	                    		radioInfo.ssids[ssidIndex].name = radiossid.getChildText(AccessPointInfo.NODE_RADIO_SSID_NAME);
	                    		radioInfo.ssids[ssidIndex].bssid = radiossid.getChildText(AccessPointInfo.NODE_RADIO_SSID_BSSID);
	                    		// Missing or non-numeric counters become 0, because parsing null
	                    		// also throws.
	                    		try	{
	                    			radioInfo.ssids[ssidIndex].clientCount = Integer.parseInt(radiossid.getChildText(AccessPointInfo.NODE_RADIO_SSID_CLIENT_COUNT));
	                    		}
	                    		catch(Exception ex)	{
	                    			radioInfo.ssids[ssidIndex].clientCount = 0;
	                    		}
	                    		try {
	                    			radioInfo.ssids[ssidIndex].sentBytes = Long.parseLong(radiossid.getChildText(AccessPointInfo.NODE_RADIO_SSID_BYTES_SENT));
	                    		}
	                    		catch(Exception ex)	{
	                    			radioInfo.ssids[ssidIndex].sentBytes = 0;
	                    		}	
	                    		try {
	                    			radioInfo.ssids[ssidIndex].recvBytes = Long.parseLong(radiossid.getChildText(AccessPointInfo.NODE_RADIO_SSID_BYTES_RECV));	                    			
	                    		}
	                    		catch(Exception ex)	{
	                    			radioInfo.ssids[ssidIndex].recvBytes = 0;		
	                    		}
                    		}
                    	}

                    }
                    
                    apInfo.radios[j] = radioInfo;
                }
            }
            waps[i] = apInfo;
        }
    }

    /**
     * Parses the foreign BSSID elements and sorts them ascending by SSID. An empty list leaves
     * rogueSSIDs null.
     */
    private void parseRogueBSSID(List data)
    {
        if (data == null || data.size() == 0) {return;}
        rogueSSIDs = new RogueSSID[data.size()];
        for (int i = 0; i < data.size(); i++)
        {
            Element ssidElm = (Element)data.get(i);
            RogueSSID rogueSSID = new RogueSSID();
            rogueSSID.bssid = ssidElm.getChildText(RogueSSID.NODE_BSSID);
            rogueSSID.ssid = ssidElm.getChildText(RogueSSID.NODE_SSID);
            rogueSSID.channel = ssidElm.getChildText(RogueSSID.NODE_CHANNEL);
            rogueSSID.channel2 = ssidElm.getChildText(RogueSSID.NODE_CHANNEL2);
            rogueSSID.rogue = ssidElm.getChildText(RogueSSID.NODE_ROGUE);
            rogueSSIDs[i] = rogueSSID;
        }
        Arrays.sort(rogueSSIDs);
    }

    /**
     * Refresh UI.
     */
    protected void refreshUI() 
    {
        // Pushes the fetched data into the widgets: the AP table (which also recounts the
        // summary), the firmware box, the rogue table, and then the traffic labels, whose counters
        // were already filled during refreshData.
        refreshAccessPointsTab();
        refreshWapFirmwareInfo();
        refreshRogueSSID();
        pnlSummary.updateRateConnectedClientLabel();
    }

    /**
     * Refresh the content of window with the new data records.
     */
    private void refreshAccessPointsTab() 
    {
        // Rebuilds every AP row from waps and recounts the summary. The selection is saved here,
        // before the rows are cleared, because saving it reads the AccessPointInfo stored in each
        // row; it is restored after the rebuild.
        pnlAccessPoints.rememberSelectedRows();
        
        // refresh data table with model.
        Vector dataVector = pnlAccessPoints.tableModel.getDataVector();
        // Rows are removed directly from the model's vector, so listeners learn of the change only
        // through the fire calls below.
        dataVector.removeAllElements();
        
        // reset variables of summary panel
        pnlSummary.connectedAPCount = 0;
        pnlSummary.disconnectedAPCount = 0;
        pnlSummary.ssidCount = 0;
        pnlSummary.untrustedLicensedAPCount = 0;
        pnlSummary.unactivatedAPCount = 0;
        pnlSummary.unlicensedAPCount = 0;
        
        // With no APs the empty table is still announced, so the summary labels show the zeroed
        // counters.
        if (waps == null) 
        {
            pnlAccessPoints.tableModel.fireTableDataChanged();
            return;
        }
        
        // update connected accesspoints, accesspoints details for table & summary, and available ssids
        ArrayList<String> knownSSIDs = new ArrayList<String>();
        
        // Each row gets the ten visible cells in column order, then the AccessPointInfo as a
        // hidden eleventh element.
        for (int i = 0; i < waps.length; i++ )
        {
        	// parse waps data for refreshing access point and summary table
			long size = 0;			
			long recv_size = 0;
			long sent_size = 0;			
			int users_count = 0;
        	
			Vector item = new Vector();
			AccessPointInfo info = waps[i];
			
			// Activated APs get a link object that carries the tooltip built below. The others get
			// the plain name, which the mouse adapters ignore.
			TooltipLinkDataObj dataObj = new TooltipLinkDataObj(info.name);
			if (info.isLicenseActived)
			{
				item.add(dataObj);
			}else
			{
				item.add(info.name);
			}
			
			String status;
			// Status codes "1" to "8" map to the localized strings in order; anything else counts
			// as disconnected.
			if ("1".equals(info.connected))
			{
				status = resConnected;
			}
			else if ("2".equals(info.connected))
			{
				status = resPassphraseMismatch;
			}
			else if ("3".equals(info.connected))
			{
				status = resUpdating;
			}
			else if ("4".equals(info.connected))
			{
				status = resInvalidConfiguration;
			}
			else if ("5".equals(info.connected))
			{
				status = resDiscovered;
			}
			else if ("6".equals(info.connected))
			{
				status = resModelMismatch;
			}
			else if ("7".equals(info.connected))
			{
				status = resUpdatingFirmware;
			}
			else if ("8".equals(info.connected))
			{
				status = resNotTrusted;
				if (info.isLicenseActived)
				{
					pnlSummary.untrustedLicensedAPCount++;
				}
			}
			else
			{
				status = resDisconnected;
				pnlSummary.disconnectedAPCount++;
			}
			item.add(status);
			
			// Every status other than exactly "0" adds to connectedAPCount, including the
			// not-trusted and mismatch states.
			if ("0".equals(info.connected))
			{
			}
			else
			{
				pnlSummary.connectedAPCount++;
			}
			
		    // unactivated and unlicensed Access Points
			if (info.licenseStatus != null)
			{
				// The license text sets the two counters by prefix, ignoring case: "not activated"
				// counts as unactivated, and "expired" or "not available" as unlicensed.
				if (info.licenseStatus.toLowerCase().startsWith("not activated"))
				{
					pnlSummary.unactivatedAPCount++;				
				}
				if (info.licenseStatus.toLowerCase().startsWith("not available") || info.licenseStatus.toLowerCase().startsWith("expired"))
			{
					pnlSummary.unlicensedAPCount++;
				}
			}							
			
			// Traffic is matched by AP name, so all ConnectedUserInfo entries with that name are
			// added together.
			if (this.connectedUsers != null)
			{
				for (ConnectedUserInfo connectedInfo: this.connectedUsers)
				{
					if (info.name.equals(connectedInfo.wapName))
					{
					size += connectedInfo.recvBytes + connectedInfo.sentBytes;
					recv_size += connectedInfo.recvBytes;
					sent_size += connectedInfo.sentBytes;
					users_count += connectedInfo.users_count;
					}
				}
			}
			// The total is in kilobytes; SortableByteCountObject cuts the "Kb" suffix off again.
			item.add(new SortableByteCountObject(String.valueOf(size) + "Kb"));

			// access points that are not activated show no user count
			if (info.isLicenseActived)
			{
				item.add(String.valueOf(users_count));
			}else
			{
				item.add("--");
			}
				
			// SSIDs are counted across all APs, each distinct name once, for the summary.
			if (info.ssids != null)
			{
				for (String ssid: info.ssids)
				{
					if (!knownSSIDs.contains(ssid))
					{
						knownSSIDs.add(ssid);
						pnlSummary.ssidCount++;
					}
				}
			}
			
			if (info.isLicenseActived)
			{
				item.add(getSSIDs(info));
				item.add(new SortableIPObject(info.ip));
				item.add(info.getVersion());
				item.add(info.model);
				item.add(new SortableTimeObject(info.upTime));
			}else
			{
				// Five dashes stand in for the SSID, IP, version, model and uptime cells, which
				// keeps the column count equal.
				for (int j=0; j<5;j++)
				{
					item.add("--");
				}
			}
				
			// license status, marked as expiring when fewer than 90 days are left
			boolean supportsAPLicenseEnforcement = ((VclassAppliance)appl).supportsAPLicenseEnforcement();						
		    // Without enforcement or a license status the cell is null. The status renderer and
		    // isLicenseAllowed treat null as no license information.
		    if (supportsAPLicenseEnforcement && info.licenseStatus != null)
		    {
				if (info.isLicenseActived && info.daysLeft != null)
				{
					 try {
						 // daysLeft is trimmed and parsed. With no never-expires flag, 30 gives
						 // the status plus " (expiring)" while 120 leaves it plain. A non-number
						 // shows the status unchanged.
						 int daysLeft = Integer.parseInt(info.daysLeft.trim());
						 if (daysLeft < 90 && !info.neverExpires)
						 {
							 item.add(info.licenseStatus + " (expiring)");
						 }
						 else
						 {
							item.add(info.licenseStatus);
						 }
					} 
					catch (Exception ex) {
						item.add(info.licenseStatus);
					}
				}
				else 
				{
					item.add(info.licenseStatus);
				}
		    }
		    else 
		    {
		    	item.add(null);
		    }
			
            // This is the hidden trailing element, read back with getValueAt(row,
            // getColumnCount()).
            item.add(info);

            // add the tooltip information
            if (info.isLicenseActived)
			{
	            String radio1_channel = "";
	            String radio1_speed = "";
	            String radio1_txpower = "";
	            String radio2_channel = "";
	            String radio2_speed = "";
	            String radio2_txpower = "";
	            if (info.radios != null && info.radios.length > 0)
	            {
	                // The first radio fills the radio 1 slot only when its number is "1",
	                // otherwise the radio 2 slot; a second radio always fills radio 2. A channel2
	                // other than "0" is shown joined, as in "36+40".
	                if (info.radios[0].number.equals("1"))
	                {
	                    radio1_channel = info.radios[0].channel;
	                    // number must be present here; a null throws, unlike
	                    // getRadio.
	                    if(info.radios[0].channel2 != null && !info.radios[0].channel2.equals("0"))
	                    {
	                        radio1_channel = info.radios[0].channel + "+" + info.radios[0].channel2;
	                    }
	                    radio1_speed = info.radios[0].speed;
	                    radio1_txpower = info.radios[0].txpower + " dBm";
	                }
	                else
	                {
	                    radio2_channel = info.radios[0].channel;
	                    if(info.radios[0].channel2 != null && !info.radios[0].channel2.equals("0"))
	                    {
	                        radio2_channel = info.radios[0].channel + "+" + info.radios[0].channel2;
	                    }
	                    radio2_speed = info.radios[0].speed;
	                    radio2_txpower = info.radios[0].txpower + " dBm";
	                }
	            }
	                
	            if (info.radios != null && info.radios.length > 1)
	            {
                   radio2_channel = info.radios[1].channel;
                    if(info.radios[1].channel2 != null && !info.radios[1].channel2.equals("0"))
                    {
                        radio2_channel = info.radios[1].channel + "+" + info.radios[1].channel2;
                    }
                   radio2_speed = info.radios[1].speed;
                   radio2_txpower = info.radios[1].txpower + " dBm";
	            }
	                
	            // The "--" placeholder is written back into the AccessPointInfo itself.
	            if (info.powerSource == null)
	            {
	                info.powerSource = "--";
	            }

				String widthStartStr = "";
				String widthEndStr = "";
				// A null location is skipped here. A location or SSID text over 45 characters gets a
				// fixed-width paragraph so the tooltip wraps.
				if ((info.location != null && info.location.length() > MAX_CHARS_PER_LINE) || 
				        this.getSSIDs(info).length() > MAX_CHARS_PER_LINE)
				{
					widthStartStr = "<p width=\"500\">";
				    widthEndStr = "</p>";
				}

	            // Tooltip HTML. The license row appears only with enforcement and adds the days
	            // left unless the license never expires. Uptime and byte values reuse the sortable
	            // cell classes to format them.
	            dataObj.tooltip =
					"<html><b>" + info.name + "</b><br><br>" + 
	                "<tr><td>" + resStatus + "</td><td>" + status + "</td></tr>" + 
	                "<tr><td>" + resLocation + "</td><td>" + widthStartStr + info.location + widthEndStr + "</td></tr>" +
	                "<tr><td>" + resIpAddress + "</td><td>" + info.ip + "</td></tr>" + 
	                "<tr><td>" + resMAC + "</td><td>" + info.mac + "</td></tr>" +
	                "<tr><td>" + resSerial + "</td><td>" + info.serial + "</td></tr>" +
					(((VclassAppliance)appl).supportsAPLicenseEnforcement() ? 
							("<tr><td>"+ resLicenseStatus + "</td><td>" + info.licenseStatus + ( info.neverExpires ? "" : ", expires in "+ info.daysLeft + " days" ) + "</td></tr>") : "") +
	                "<tr><td>" + resVersion + "</td><td>" + info.getVersion() + "</td></tr>" + 
	                "<tr><td>" + resModel + "</td><td>" + info.model + "</td></tr>" +
	                "<tr><td>" + resPowerSource + "</td><td>" + info.powerSource + "</td></tr>" +
	                "<tr><td>" + resUpTime + "</td><td>" + new SortableTimeObject(info.upTime) + "</td></tr>" +
	                "<tr><td>" + resSSIDs + "</td><td>" + widthStartStr + this.getSSIDs(info) + widthEndStr + "</td></tr>" +
	                "<tr><td>" + resUsers + "</td><td>" + String.valueOf(users_count) + "</td></tr>" +
	                "<tr><td>" + resByteSent + "</td><td>" + new SortableByteCountObject(String.valueOf(sent_size) + resKB) + "</td></tr>" +
	                "<tr><td>" + resByteReceived + "</td><td>" + new SortableByteCountObject(String.valueOf(recv_size) + resKB) + "</td></tr>" +
	                "<br>" +
	                "<tr><td>" + resRadio1 + "</td><td>" + radio1_speed + "</td></tr>" +
	                "<tr><td>" + resChannel + "</td><td>" + radio1_channel + "</td></tr>" +
	                "<tr><td>" + resTxPower + "</td><td>" + radio1_txpower + "</td></tr>" +
	                "<tr><td>" + resRadio2 + "</td><td>" + radio2_speed + "</td></tr>" +
	                "<tr><td>" + resChannel + "</td><td>" + radio2_channel + "</td></tr>" +
	                "<tr><td>" + resTxPower + "</td><td>" + radio2_txpower + "</td></tr>" +
	                "</html>";
			}else
			{
				dataObj.tooltip = null;
			}
            dataVector.add(item);
        }
        
        pnlAccessPoints.setAPLicenseColumnn();
        // Order matters here: fireTableDataChanged clears the table selection, so the saved rows
        // are reselected only afterwards, and the popup is rebuilt last to follow any capability
        // change.
        pnlAccessPoints.tableModel.fireTableDataChanged();
        pnlAccessPoints.resetSelectedRows();
        pnlAccessPoints.resetActionMenuItems();
    }
	
    /**
     * Refresh the content of window with the new data records.
     */
    private void refreshWapFirmwareInfo() 
    {
        // Redraws the firmware box in a two-column grid, where entry i goes to column i % 2 and
        // row i / 2. With three images they sit at (0,0), (1,0) and (0,1), and the download button
        // goes on row 3 / 2 + 1 = 2. With no images the button sits alone at the top left. The box
        // is hidden when manual upgrades are unsupported.
        if (((VclassAppliance)appl).supportsManualUpgradeWAPFirmware())
        {
            pnlFirmware.setVisible(true);
            // Clears both the labels and the button; the button is added back below only when
            // downloads are supported.
            pnlFirmware.removeAll();
            
            if (firmwareInfo != null && firmwareInfo.length > 0)
            {
                int cols = 2;
                for (int i = 0; i < firmwareInfo.length; i++)
                {
                    int row = i / cols;
                    int col = i % cols;
                    pnlFirmware.add(new JLabel(firmwareInfo[i].model + ": " + firmwareInfo[i].version), 
                            new GridBagConstraints(col, row, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, 
                                    GridBagConstraints.HORIZONTAL, new Insets(0, 0, BORDER_SIZE, 0), 0, 0));
                }
            }
            
            boolean supportsLssUpdates = ((VclassAppliance)appl).supportsWAPFirmwareDownload();
            
            if (supportsLssUpdates)
            {
                if (firmwareInfo == null)
                {
                    pnlFirmware.add(pnlFirmware.btnLssUpdates, 
                            new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, 
                                    GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
                    pnlFirmware.add(Box.createHorizontalGlue(), 
                            new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, 
                                    GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
                }
                else
                {
                    int row = firmwareInfo.length / 2 + 1;
                    pnlFirmware.add(pnlFirmware.btnLssUpdates, 
                            new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, 
                                    GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
                }
            }
        }
        else
        {
            pnlFirmware.setVisible(false);
        }
    }

    /**
     * Rebuilds the rogue table from rogueSSIDs using the current filter, and keeps the selected
     * BSSID across the rebuild. The array is walked from last to first, so rows are added in
     * descending SSID order before sortAllRowsBy runs.
     */
    private void refreshRogueSSID()
    {
        pnlRogueAccessPoints.rememberSelectedRow();

        // refresh data table with model.
        Vector dataVector = pnlRogueAccessPoints.tableModel.getDataVector();
        dataVector.removeAllElements();
        
        if (rogueSSIDs == null)
        {
            pnlRogueAccessPoints.tableModel.fireTableDataChanged();
            return;
        }
        
        boolean showAll = pnlRogueAccessPoints.cbxAPs.getSelectedIndex() == 0;
        for (int i = rogueSSIDs.length-1; i>=0; i--)
        {
            Vector item = new Vector();
            RogueSSID rogueSSID = rogueSSIDs[i];

            item.add(rogueSSID.bssid);
            item.add(rogueSSID.ssid);
            String channel = rogueSSID.channel;
            // A channel2 of "0" means no second channel; otherwise the channels are shown as "36 +
            // 40", the form that getChannelVal parses.
            if (!"0".equals(rogueSSID.channel2))
            {
                channel += " + " + rogueSSID.channel2;
            }
            item.add(channel);
            item.add(rogueSSID.rogue);
            if (showAll)
            {
                dataVector.add(item);
            }
            else if ("1".equals(rogueSSID.rogue))
            {
                dataVector.add(item);
            }
        }
        pnlRogueAccessPoints.tableModel.fireTableDataChanged();
        pnlRogueAccessPoints.resetSelectedRow();
        pnlRogueAccessPoints.table.sortAllRowsBy();
    }
    
    /**
     * Display password dialog to commit action. 
     */
    private void doActionCommand(String dialogTitle)
    {
    	// Runs whichever action actionXPath names. The password dialog is given this panel as its
    	// action, so performAction is what actually sends the command. Auto refresh is paused
    	// around the dialog and resumed afterwards; if it was not running, a one-off refresh
    	// starts on a new thread so the tables reflect the result.
    	boolean autoMode = false;
	    // if auto-refresh timer is in effect, need to turn it off temporarily and then resume after 
    	// operation is complete
	    if (autoRefreshCB.isEnabled() && autoRefreshCB.isSelected())
	    {
	         // pause the auto refresh for the duration of this operation
	         stopAutoRefresh(); 
	         autoMode = true;
	    }
		
		String password = null;
		// The device admin password from the server manager is passed to the dialog when a manager
		// exists; otherwise the dialog gets null.
		if (ManagerCenter.getWsmServerManager() != null)
		{
			password =	ManagerCenter.getWsmServerManager().getDeviceAdminPassword();
		}
		
		boolean showUserInfo = ((VclassAppliance)appl).supportsRealIdAdmins();
		ReadWriteOpDialog.showDialog(parentFrame, password, this, showUserInfo, dialogTitle);
        
	    if (autoMode)
	    {
	         // resume the auto refresh 
             startAutoRefresh();
	    } else {
        	// trigger an immediate refresh since auto-refresh is not running
	        new Thread(new Runnable() {
	            public void run() {
	                refresh();
	            }
	        }).start();
        }
    }
    
    /**
     * Performs a given XML-RPC action.
     * Display exception if any.
     */
    public Object performAction(String password)
    throws CpmException
    {
    	// Builds and sends the agent command for actionXPath with the given password, shows a
    	// result message for some actions, and returns null. Send errors are reported to the user
    	// here. When the agent answers that another session exists, the loop asks whether to log
    	// that session out and resends with forceLogout set.
    	String acctName=null;		
		String peerIp=null;
		boolean forceLogout = false;
		// The loop repeats only after the other-session error; every other path returns.
		do{
			// another session exists: ask the user whether to log it out
			if (forceLogout && AbstractApplianceAction.promptLogout(parentFrame,acctName,peerIp))
			{
				return null;
			}
			if (actionXPath == null) {return null;}
			
            WgXmlRpcRequest request = WgXmlRpcRequest.createActionRequest(actionXPath);
            String operationName = null; 
            
            // flash_leds goes out as a plain XML-RPC request with a serial parameter, through the
            // generic command at the end of the chain.
            if (actionXPath.equals("/gwc/flash_leds"))
            {
            	operationName = Resource.getString("GatewayWirelessControllerPanel.AccessPointsPane.btnFlashPowerLED");
				// flash_leds takes a single serial
				request.addParam("serial", pnlAccessPoints.selectedWapSerials[0]);
            }
            
            DAgentManagerCommand msg = null;
            // Actions with their own agent commands get the full serial array. The remaining ones
            // (run_wdm, revoke_all_trust, flash_leds) go through the generic request with a new
            // session.
            if (actionXPath.equals("/gwc/reboot_wap"))
            {
            	operationName = Resource.getString("GatewayWirelessControllerPanel.AccessPointsPane.btnReboot");
				msg = DAgentManagerCommand.getRebootWapsCommand(appl.getId(), true, password, pnlAccessPoints.selectedWapSerials, forceLogout);
            }
			else if (actionXPath.equals("/gwc/upgrade_wap_firmware"))
			{
			    operationName = Resource.getString("GatewayWirelessControllerPanel.AccessPointsPane.btnUpgrade");
				msg = DAgentManagerCommand.getUpgradeWapsCommand(appl.getId(), true, password, pnlAccessPoints.selectedWapSerials, forceLogout);
			}
			else if (actionXPath.equals("/gwc/restart_wifi"))
			{
			    operationName = Resource.getString("GatewayWirelessControllerPanel.AccessPointsPane.btnRestartWireless");
				msg = DAgentManagerCommand.getRestartWapsCommand(appl.getId(), true, password, 
                        pnlAccessPoints.selectedWapSerials, forceLogout);
			}
			else if (actionXPath.equals("/gwc/trust_wap"))
			{
			    operationName = Resource.getString("GatewayWirelessControllerPanel.AccessPointsPane.menuMarkTrusted");
				msg = DAgentManagerCommand.getTrustWapsCommand(appl.getId(), true, password, pnlAccessPoints.selectedWapSerials, forceLogout);
			}
			else if (actionXPath.equals("/gwc/reveal_wap_password"))
			{
			    operationName = Resource.getString("GatewayWirelessControllerPanel.AccessPointsPane.menuShowPassword");
				msg = DAgentManagerCommand.getRevealWapPasswordCommand(appl.getId(), true, password, pnlAccessPoints.selectedWapSerials, forceLogout);
			}
			else if (actionXPath.equals("/gwc/factory_reset"))
			{
			    operationName = Resource.getString("GatewayWirelessControllerPanel.AccessPointsPane.menuResetFactoryDefault");
				msg = DAgentManagerCommand.getResetWapsCommand(appl.getId(), true, password, pnlAccessPoints.selectedWapSerials, forceLogout);
			}
			else if (actionXPath.equals("/gwc/query_license"))
			{
				operationName = Resource.getString("GatewayWirelessControllerPanel.AccessPointsPane.menuUpdateLicense");
			    msg = DAgentManagerCommand.updatelWapsLicenseCommand(appl.getId(), true, password, pnlAccessPoints.selectedWapSerials, forceLogout);
			}
            else 
            {
                if (actionXPath.equals("/gwc/run_wdm"))
                {
                    operationName = Resource.getString("GatewayWirelessControllerPanel.RogueAccessPointsPane.btnScanRogue.1");
                }                
                else if (actionXPath.equals("/gwc/revoke_all_trust"))
                {
                    operationName = Resource.getString("GatewayWirelessControllerPanel.AccessPointsPane.titleResetTrustStore");
                }
                msg = DAgentManagerCommand.getXmlRpcMessageWithNewSessionCommand(appl.id, true, password, request, forceLogout);
            }

            try 
            {
            	
            	RObject ro = AgentCommandUtil.sendCommand(appl, msg);
				
				if (actionXPath.equals("/gwc/flash_leds"))
				{
					CDialog.info(parentFrame, Resource.getString("GatewayWirelessControllerPanel.AccessPointsPane.FlashPowerLEDSuccessMsg"));
				}
				else if (actionXPath.equals("/gwc/upgrade_wap_firmware"))
				{
				    // general message, with a separate one for a single wap
				    String returnMsg = null;
				    if (pnlAccessPoints.selectedWapSerials != null && pnlAccessPoints.selectedWapSerials.length == 1)
				    {
				        returnMsg = Resource.getString("GatewayWirelessControllerPanel.AccessPointsPane.oneUpgradingMsg");
				    }
				    else
				    {
				        returnMsg = Resource.getString("GatewayWirelessControllerPanel.AccessPointsPane.allUpgradingMsg");
				    }
				    
					CDialog.info(parentFrame, returnMsg);
				}
				else if (actionXPath.equals("/gwc/reveal_wap_password"))
				{
					SwingUtilities.invokeLater(() -> {
							JPanel p = new JPanel();
							JLabel msgLbl = new JLabel(Resource.getString("GatewayWirelessControllerPanel.AccessPointsPane.showPasswordMsg"));

							// The returned password is shown in a read-only, borderless text field
							// styled like the label, so it can be selected and copied. The lambda
							// runs later on the event thread.
							JTextField pswFld = new JTextField(ro.getData().toString());

							pswFld.setEditable(false);
							pswFld.setBackground(msgLbl.getBackground());
							pswFld.setForeground(msgLbl.getForeground());
							pswFld.setBorder(null);

							p.add(msgLbl);
							p.add(pswFld);
							Dimension d = pswFld.getPreferredSize();
							pswFld.setPreferredSize(new Dimension((int) d.getWidth()+5, (int) d.getHeight()));
							JOptionPane.showMessageDialog(parentFrame, p, Resource.getString("GatewayWirelessControllerPanel.AccessPointsPane.menuShowPassword"),
	                    JOptionPane.INFORMATION_MESSAGE);
					});
				}
				else if (actionXPath.equals("/gwc/query_license"))
				{
				    String returnMsg = null;
				    if (pnlAccessPoints.selectedWapSerials != null && pnlAccessPoints.selectedWapSerials.length == 1)
				    {
				        returnMsg = Resource.getString("GatewayWirelessControllerPanel.AccessPointsPane.oneLicenseUpgradeMsg");
				    }
				    else
				    {
				        returnMsg = Resource.getString("GatewayWirelessControllerPanel.AccessPointsPane.allLicensesUpgradeMsg");
				    }
					CDialog.info(parentFrame, returnMsg);
				}
				return null;
            } 
            catch (CpmException exc)
            {
            	// 1004: another session exists
            	if (exc.getErrorCode()==1004)
	    		{
	    			// The account name and peer address taken from the error feed the logout
	    			// prompt on the next pass.
	    			acctName = AbstractApplianceAction.getAccountName(exc);
					peerIp = AbstractApplianceAction.getPeerIp(exc);
	    			forceLogout = true;
	    		}
            	else
            	{
					// Scan failures with code 1007, or the internal-error case, get a
					// scan-specific message instead of the raw error.
					if (actionXPath.equals("/gwc/run_wdm") && 
							(exc.getErrorCode() == 1007 || 
									isInternalError(exc)))
					{
						String errMsg = Resource.getString("GatewayWirelessControllerPanel.RogueAccessPointsPane.error.scanRogue.1");
						EZLogger.printStackTrace(exc);
						CErrorHandler.doException(parentFrame, "actionPerformed(): " + operationName, exc, errMsg);
						return null;
					}
					// Other errors show the operation name and the message, with newlines turned
					// into HTML breaks.
					String errMsg = "<html>" + operationName + "<br>" + exc.getMessage() + "</html>";
					errMsg = errMsg.replaceAll("\n", "<br>");
					EZLogger.printStackTrace(exc);
					CErrorHandler.doException(parentFrame, "actionPerformed(): " + operationName, exc, errMsg);
					return null;
            	}
            } 
            catch (RemoteException e)
				{
					String errMsg = "<html>" + operationName + "<br>" + e.getMessage() + "</html>";
					errMsg = errMsg.replaceAll("\n", "<br>");
					EZLogger.printStackTrace(e);
					CErrorHandler.doException(parentFrame, "actionPerformed(): " + operationName, e, errMsg);
				return null;
			}
		}while(true);
    }
    
    // utility method - joins the SSIDs with a comma as delimiter.
	private String getSSIDs(AccessPointInfo apInfo) {
		// When per-radio SSID lists are supported, the names come from the radios; otherwise they
		// come from the AP's ssid_list.
		if (((VclassAppliance)appl).supportsGwcApRadioSSIDList()) {
			return getActiveSSIDs(apInfo);
		}
		else {
			return apInfo.getSSIDs();
		}
	}
	
	/**
	 * Collects distinct SSID names across all radios in first-seen order and joins them with ", ".
	 * Two radios that both carry "a" give just "a".
	 */
	private String getActiveSSIDs(AccessPointInfo apInfo) {
		Vector<String> activeSSIDs = new Vector<String>();
		if (apInfo.radios != null) {
			for (RadioInfo radio : apInfo.radios) {
				if (radio.ssids != null) {
					for (RadioSsidInfo ssid: radio.ssids) {
						if (!activeSSIDs.contains(ssid.name)) {
							activeSSIDs.add(ssid.name);
						}
					}
				}
			}
		}
		
		return String.join(", ", activeSSIDs);
	}
    
	/**
	 * True only for error code 1003 whose user object is the Integer 500. It is used to pick the
	 * scan error message.
	 */
	private boolean isInternalError(CpmException exc)
	{
		if (exc.getErrorCode() == 1003)
		{
			Object errCode = exc.getUserObject();
			if (errCode != null && (errCode instanceof Integer)) 
			{
				return ((Integer)errCode) == 500;
			}
		}
		return false;
	}
	
	/**
	 * Text variant that returns null when the text is not a number.
	 */
	private String convertSecondsToDHMS(String timeInSeconds)
	{   
		long seconds = 0;
        try
        {
            seconds = Long.parseLong(timeInSeconds);
        }
        catch (NumberFormatException e)
        {
            EZLogger.printStackTrace(e);
            return null;
        }
        
	    return convertSecondsToDHMS(seconds);     
    }
	
    /**
     * Splits seconds into days, hours, minutes and seconds by subtracting the larger units. 90061
     * s gives 1 day, 25 - 24 = 1 hour, 1501 - 1500 = 1 minute and 90061 - 90060 = 1 second, which
     * are then formatted with resTimeFormat.
     */
    private String convertSecondsToDHMS(long seconds)
    {
	    int days = (int)TimeUnit.SECONDS.toDays(seconds);        
	    long hours = TimeUnit.SECONDS.toHours(seconds) - 
	                  TimeUnit.DAYS.toHours(days);
	    long minutes = TimeUnit.SECONDS.toMinutes(seconds) - 
	      		        TimeUnit.SECONDS.toHours(seconds)*60;
	    seconds = seconds -       
	    TimeUnit.SECONDS.toMinutes(seconds)*60;         
	             
	    return MessageFormat.format(resTimeFormat, days, hours, minutes, seconds);        
    }
    
	static class TooltipLinkDataObj
	{
	    /*
	     * This class will be used as the object for table cell values that
	     * should have rollover popup tooltip and links.
	     */
		private String text;
		/**
		 * Tooltip HTML assigned by refreshAccessPointsTab. The one-argument constructor starts it
		 * as empty text, and non-activated rows set it to null.
		 */
		public String tooltip;
		
		public TooltipLinkDataObj(String text)
		{
			this(text, "");
		}
		
		public TooltipLinkDataObj(String text, String tooltip)
		{
			this.text = text;
			this.tooltip = tooltip;
		}
		
		public String getText()
		{
			return this.text;
		}
		
		@Override
		public String toString()
		{
			return "<html><a href=\"\">" + text + "</html";
		}
	}
	
	static class TooltipLinkTableRenderer extends DefaultTableCellRenderer
	{
	    /*
	     * This class renders the cell so that it appears like a link, and shows the tooltip text when rolled over.
	     */
	    @Override
	    public Component getTableCellRendererComponent(JTable table, Object value,
	            boolean isSelected, boolean hasFocus, int row, int column)
	    {
	        JLabel lbl = (JLabel)super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
	        
	        if (value instanceof TooltipLinkDataObj)
	        {
	        	lbl.setText("<html><a href=\"\">" + value.toString() + "</a></html>");
	        	lbl.setToolTipText(((TooltipLinkDataObj)value).tooltip);        	
	        }
	        
	        return lbl;
	    }
	}
	
	/*
	 *  Shows the tooltip at once when the linked text is clicked, and keeps
	 *  tooltips open longer while the mouse is over the table.
	 */
    static class TooltipLinkMouseAdapter extends MouseAdapter
    {
    	private JTable table;
    	private int linkCol;
    	/**
    	 * Captured when the adapter is created, so mouseExited restores the shared manager's delay
    	 * as it was at that time.
    	 */
    	private final int defaultDismissDelay = ToolTipManager.sharedInstance().getDismissDelay();
    	
    	TooltipLinkMouseAdapter(JTable table, int linkCol)
    	{
    		this.table = table;
    		this.linkCol = linkCol;
    	}
    	
		@Override
		public void mouseClicked(MouseEvent e)
		{
			// if the table cell has something other than the linked data object, return
			int col = table.columnAtPoint(e.getPoint());
			// Plain, non-empty names that do not start with "<html>" belong to non-activated rows
			// and get no link behaviour. Link objects and empty or HTML text go on to the hit
			// test.
			if (col == linkCol)
			{    		
				int row = table.rowAtPoint(e.getPoint());
				Object val = table.getValueAt(row, col);
				if (val instanceof String)
				{    			
					String name = (String)val;    			
					if (name != null && !name.isEmpty() && !name.startsWith("<html>"))
					{           		
						return;
					}
				}
			
				/* Check if the mouse is over the text on the linked column */
				TableCellRenderer cellRenderer = table.getCellRenderer(row, col);
				// Hit test on the text. x must lie within the renderer's preferred width from the
				// cell's left edge. The y offset, taken modulo the fixed row height, must lie
				// strictly between twice the vertical spacing and the row height minus the
				// spacing: with a 16-pixel row and spacing 1, offsets above 2 and below 15
				// qualify.
				Component c = table.prepareRenderer(cellRenderer, row, col);
				int labelWidth = c.getPreferredSize().width;
	
				int rowHeight = table.getRowHeight();
				double cellY = e.getPoint().getY() % rowHeight;
				int spacingY = table.getIntercellSpacing().height;
	
				Rectangle rect = table.getCellRect(row, col, true);
				double pointX = e.getPoint().getX();
				if (pointX > rect.x && pointX <= (rect.x + labelWidth) &&
						cellY > spacingY * 2 && cellY < rowHeight - spacingY)
				{    			
					// Shows the tooltip at once by setting the initial delay to 0 and feeding the
					// manager a synthetic move, then restores the delay.
					ToolTipManager ttm = ToolTipManager.sharedInstance();
					int delay = ttm.getInitialDelay(); 
					ttm.setInitialDelay(0);
					ttm.mouseMoved(new MouseEvent(table,MouseEvent.MOUSE_MOVED,System.currentTimeMillis(),
		                    0, e.getPoint().x, e.getPoint().y, 0, false));
					ttm.setInitialDelay(delay);
				}
			}
		}
		
    	/**
    	 * The dismiss delay becomes 60000 ms, one minute, for the whole shared manager until the
    	 * mouse leaves the table.
    	 */
    	@Override
    	public void mouseEntered(MouseEvent e)
    	{
    		// make the tooltip close much more slowly since it's on a link
    		ToolTipManager.sharedInstance().setDismissDelay(60000);
    	}
    	    
    	@Override
    	public void mouseExited(MouseEvent e)
    	{
    		// reset the tooltip dismiss delay to default
    		ToolTipManager.sharedInstance().setDismissDelay(defaultDismissDelay);
    	}
    }
    
	/*
	 *  Changes the cursor to a hand while the mouse is over the linked text.
	 */
	static class TooltipLinkMouseMotionAdapter extends MouseMotionAdapter
	{   	
		private JTable table;
		private int linkCol;
		private final Cursor defaultCursor = new Cursor(Cursor.DEFAULT_CURSOR);
		private final Cursor handCursor = new Cursor(Cursor.HAND_CURSOR); 
		
		TooltipLinkMouseMotionAdapter(JTable table, int linkCol)
		{
			this.table = table;
			this.linkCol = linkCol;
		}
		
		@Override
		public void mouseMoved(MouseEvent e)
		{
			int col = table.columnAtPoint(e.getPoint());
			if (col == this.linkCol)
			{    		
				int row = table.rowAtPoint(e.getPoint());
				Object val = table.getValueAt(row, col);
				if (val instanceof String)
				{    			
					String name = (String)val;    			
					if (name != null && !name.isEmpty() && !name.startsWith("<html>"))
					{           		
						return;
					}
				}
			
				/* Check if the mouse is over the text on the linked column */
				TableCellRenderer cellRenderer = table.getCellRenderer(row, col);
				Component c = table.prepareRenderer(cellRenderer, row, col);
				int labelWidth = c.getPreferredSize().width;
				
				int rowHeight = table.getRowHeight();
				double cellY = e.getPoint().getY() % rowHeight;
				int spacingY = table.getIntercellSpacing().height;
	    		
				Rectangle rect = table.getCellRect(row, col, true);
				double pointX = e.getPoint().getX();
				// Same hit test as the click adapter. Outside the text the cursor resets, and a
				// synthetic exit hides any open tooltip.
				if (pointX > rect.x && pointX <= (rect.x + labelWidth) &&
					    cellY > spacingY * 2 && cellY < rowHeight - spacingY)
				{     			
					table.setCursor(handCursor);
				}
				else
	    		{
	    			table.setCursor(defaultCursor);
	    			ToolTipManager.sharedInstance().mouseExited(new MouseEvent(table,MouseEvent.MOUSE_MOVED,System.currentTimeMillis(),
		                    0, e.getPoint().x, e.getPoint().y, 0, false));
	    		}
			}
			else
			{
				table.setCursor(defaultCursor);
				ToolTipManager.sharedInstance().mouseExited(new MouseEvent(table,MouseEvent.MOUSE_MOVED,System.currentTimeMillis(),
	                                          0, e.getPoint().x, e.getPoint().y, 0, false));
			}
			
		}
	}
	
}
