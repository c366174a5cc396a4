package com.oblato.cpm_vclass.client.appliance.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static testsupport.ActionDriver.click;
import static testsupport.ActionDriver.find;

import com.oblato.cpm_vclass.client.appliance.VclassAppliance;
import com.oblato.cpm_vclass.client.appliance.detail.chart.TrafficMgmtMonitorPanel;
import com.oblato.cpm_vclass.rmi.AgentCommandUtil;
import com.oblato.cpm_vclass.rmi.DAgentManagerCommand;
import com.oblato.util.comm.cmm.CommCmm;
import com.oblato.util.comm.cmm.DataContainer;
import com.oblato.util.comm.cmm.Messanger;
import com.oblato.util.comm.cmm.RSServer;
import com.oblato.util.comm.cmm.WgXmlRpcRequest;
import com.oblato.util.comm.cmm.WgXmlRpcResponse;
import com.welnofen.cpm.client.console.Top;
import com.welnofen.cpm.rmi.DApplianceRTInfo;
import com.welnofen.cpm.rmi.RObject;

import java.awt.event.ActionEvent;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.jdom.Element;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import testsupport.ActionDriver;
import testsupport.Screens;
import testsupport.StandInServer;

/**
 * The screens of newer firmware (12.x persona of the appliance stand-in): each job through the
 * screen's own code or the command it builds, as the appliance window runs them.
 */
public class NewerFirmwareScreensTest {

    private static StandInServer s;
    private static VclassAppliance appl;

    @BeforeClass
    public static void connect() throws Exception {
        // Connects with the read-only passphrase; write actions carry "readwrite" on their own
        // command instead.
        s = StandInServer.connect("state-12.xml", "readonly");
        // awaitAvailability returns the availability reached, so a failed connection fails the
        // whole class here before any screen is exercised.
        assertEquals(6, s.awaitAvailability(6, 4));
        appl = ActionDriver.clientAppliance(s);
        // loadPreference is not public, so it is reached by reflection; invoking it with a null
        // target means it must be a static method with no arguments.
        Method prefs = Top.class.getDeclaredMethod("loadPreference"); // as Main does at start
        prefs.setAccessible(true);
        prefs.invoke(null);
    }

    @AfterClass
    public static void disconnect() throws Exception {
        s.disconnect();
    }

    /**
     * Sends through the client command path the screens use and casts the returned data to an
     * XML-RPC response; a command whose reply is some other type fails with a ClassCastException.
     */
    private static WgXmlRpcResponse send(DAgentManagerCommand cmd) throws Exception {
        return (WgXmlRpcResponse) AgentCommandUtil.sendCommand(appl, cmd).getData();
    }

    private static WgXmlRpcResponse status(String path) throws Exception {
        // Builds a status request for a single path and sends it without a passphrase, unlike the
        // getXmlRpcMessageWithNewSessionCommand calls below.
        return send(DAgentManagerCommand.getXmlRpcMessageCommand(appl.id, WgXmlRpcRequest.createStatusRequest(path)));
    }

    /**
     * Sets the passphrase on any command that has one and returns the same object, so it can wrap
     * a factory call inline, e.g. rw(getResetUserQuota(...)).
     */
    private static <T extends DAgentManagerCommand.HasPassword> T rw(T cmd) {
        cmd.passwd = "readwrite"; // as processRwRmi sets it from the passphrase dialog
        return cmd;
    }

    /** The stand-in recorded the action (with these parameters). */
    private static boolean logged(String path, String params) throws Exception {
        // Matches the record as plain text. For path /sdwan/failback with params
        // name=SD-WAN-1&amp;operation=force, it looks for what="action
        // /sdwan/failback">name=SD-WAN-1&amp;operation=force, where the ampersand is escaped
        // because the state is XML. With null params only the attribute must match, so any
        // parameters pass.
        return s.stateText().contains("what=\"action " + path + "\"" + (params == null ? "" : ">" + params));
    }

    @Test
    public void versionAndModelOfThePersonaTurnTheScreensOn() {
        // The persona's version and model must turn on every capability the other tests rely on.
        assertTrue(appl.supportsSdWan() && appl.supportsNGTrafficMgmt() && appl.supportsGatewayWirelessController());
        assertTrue(appl.supportsUserQuotas() && appl.supportsRemoteSupportAccess() && appl.supportsLteModem());
        assertTrue(appl.supportsUsbBackupRestore() && appl.supportsProxyAutoConfiguration() && appl.supportsSSOFailover());
        assertTrue(appl.supportsWirelessRadio() && appl.supportsWids());
        assertFalse(appl.isCloud());
        DApplianceRTInfo cloud = appl.getRTInfo();
        VclassAppliance vm = new VclassAppliance(s.appl);
        cloud.model = "V-CLOUD";
        vm.setRTInfo(cloud);
        assertTrue(vm.isCloud()); // the VM information tab; the wireless controller tab is left out
    }

    @Test
    public void sdWanFailback() throws Exception {
        // One status request can carry several paths; item 1 of the combined list is the named
        // SD-WAN object.
        WgXmlRpcRequest req = WgXmlRpcRequest.createStatusRequest(new String[] {"/sdwan/obj/list", "/system/uptime"});
        assertEquals("SD-WAN-1", ((Element) send(DAgentManagerCommand.getXmlRpcMessageCommand(appl.id, req)).getList("//list/item").get(1)).getChildText("name"));
        WgXmlRpcRequest failback = WgXmlRpcRequest.createActionRequest("/sdwan/failback");
        failback.addParam("name", "SD-WAN-1");
        failback.addParam("operation", "force");
        // With XML parsing off, the reply is read as raw text and compared with Success.
        failback.setXmlResponse(false);
        // Sent in a new session with the read-write passphrase, which the failback action needs.
        assertEquals("Success", send(DAgentManagerCommand.getXmlRpcMessageWithNewSessionCommand(appl.id, true, "readwrite", failback, false)).getRawResult());
        assertTrue(logged("/sdwan/failback", "name=SD-WAN-1&amp;operation=force"));
    }

    @Test
    public void trafficManagementSummary() throws Exception {
        WgXmlRpcResponse r = status("/firewall/traffic_management");
        // Reads the response through the panel's own XPath constants, so a change to those
        // constants is caught here.
        assertEquals("7", r.getString(TrafficMgmtMonitorPanel.XPATH_STATUS_TM_REVISION));
        assertEquals("Limit-Web", ((Element) r.getList(TrafficMgmtMonitorPanel.XPATH_STATUS_TM_ACTION_LIST).get(0)).getChildText("tm_name"));
        // The signature list is fetched by a static method, so it is checked without building the
        // panel.
        assertTrue(TrafficMgmtMonitorPanel.downloadAppControlSigListFile(appl).contains("<app_name>Web browsing</app_name>")); // each refresh reads it first
    }

    @Test
    public void wirelessControllerAccessPointsAndOperations() throws Exception {
        // getListElement sends the first path as a status request and selects elements with the
        // second as an XPath.
        assertEquals("AP-Lobby", ((Element) GatewayWirelessControllerPanel.getListElement(appl, "/gwc/waps_list", "/gwc/waps_list/wap").get(0)).getChildText("name"));
        GatewayWirelessControllerPanel.FirmwareInfo[] fw = GatewayWirelessControllerPanel.parseFirmwareInfoData(
            GatewayWirelessControllerPanel.getListElement(appl, "/gwc/rescan_firmware", "/gwc/rescan_firmware/firmware"));
        assertEquals("8.8.1", fw[0].version);
        // Every operation below targets this one access point, so each recorded action must carry
        // serial=20AP0000001.
        String[] serial = {"20AP0000001"};
        long id = appl.id;
        AgentCommandUtil.sendCommand(appl, DAgentManagerCommand.getRebootWapsCommand(id, true, "readwrite", serial, false));
        AgentCommandUtil.sendCommand(appl, DAgentManagerCommand.getRestartWapsCommand(id, true, "readwrite", serial, false));
        AgentCommandUtil.sendCommand(appl, DAgentManagerCommand.getUpgradeWapsCommand(id, true, "readwrite", serial, false));
        AgentCommandUtil.sendCommand(appl, DAgentManagerCommand.getTrustWapsCommand(id, true, "readwrite", serial, false));
        AgentCommandUtil.sendCommand(appl, DAgentManagerCommand.getResetWapsCommand(id, true, "readwrite", serial, false));
        AgentCommandUtil.sendCommand(appl, DAgentManagerCommand.updatelWapsLicenseCommand(id, true, "readwrite", serial, false));
        // importWapsLicenseCommand takes no passphrase argument, so rw supplies it.
        AgentCommandUtil.sendCommand(appl, rw(DAgentManagerCommand.importWapsLicenseCommand(id, serial[0], "LICENSE-TEXT")));
        RObject pw = AgentCommandUtil.sendCommand(appl, DAgentManagerCommand.getRevealWapPasswordCommand(id, true, "readwrite", serial, false));
        assertTrue(String.valueOf(pw.getData()).contains("wap-secret"));
        WgXmlRpcRequest leds = WgXmlRpcRequest.createActionRequest("/gwc/flash_leds");
        leds.addParam("serial", serial[0]);
        send(DAgentManagerCommand.getXmlRpcMessageWithNewSessionCommand(id, true, "readwrite", leds, false));
        // One recorded /gwc path for each command sent above; the assertion message names
        // whichever operation is missing.
        for (String op : new String[] {"reboot_wap", "restart_wifi", "upgrade_wap_firmware", "trust_wap", "factory_reset", "query_license", "import_license", "flash_leds"})
            assertTrue(op, logged("/gwc/" + op, "serial=20AP0000001"));
    }

    /** The wireless controller tab: the access points' summary and uptime, the wireless clients' count. */
    @Test
    public void wirelessControllerSummary() throws Exception {
        // Builds a whole appliance window without showing it, to reach the wireless controller tab
        // it creates.
        VclassApplianceDetailFrame frame = new VclassApplianceDetailFrame(appl);
        GatewayWirelessControllerPanel p = find(frame.getContentPane(), GatewayWirelessControllerPanel.class);
        JTable aps = find(p, JTable.class);
        // Refreshes up to 50 times, waiting 100 ms between tries but none before the first, until
        // the table has a row; that is about five seconds at most.
        for (int i = 0; i < 50 && aps.getRowCount() == 0; i++) {
            Thread.sleep(i == 0 ? 0 : 100);
            p.refresh();
        }
        String shown = Screens.text(p);
        assertTrue(shown, shown.contains("1 total, 0 disconnected, 0 not activated, 0 not licensed"));
        assertEquals("0 d 1 h 0 min 0 s", aps.getValueAt(0, 8).toString()); // Uptime
        assertTrue(Screens.text(new WirelessClientsDialog(frame, appl)).contains("Total users: 0"));
    }

    @Test
    public void firmwareDownloadAsksForTheAdminPassphrase() throws Exception {
        // Created with no owner and a null third argument; the click runs through the driver,
        // which answers the dialog the click raises.
        FirmwareDownloadDialog d = new FirmwareDownloadDialog(null, appl, null);
        ActionDriver driver = new ActionDriver();
        driver.run(click(find(d.getContentPane(), JButton.class, Resource.getString("FirmwareDownloadDialog.download"))), 1);
        assertTrue(d.firewareWasDownloaded());
        assertTrue(logged("/gwc/download_firmware", null));
    }

    @Test
    public void userQuotasReportAndReset() throws Exception {
        UserQuotasPanel p = new UserQuotasPanel(appl, null);
        // An empty invokeAndWait returns only after events queued before it have run, so any table
        // update refreshTable queued is applied before the table is read.
        p.refreshTable();
        SwingUtilities.invokeAndWait(() -> { });
        JTable table = find(p, JTable.class, null);
        assertEquals("alice@Any", table.getValueAt(0, 0));
        // Resetting a quota is a write, so rw supplies the passphrase; the user is recorded as
        // src_user.
        AgentCommandUtil.sendCommand(appl, rw(DAgentManagerCommand.getResetUserQuota(appl.id, new String[] {"alice@Any"})));
        assertTrue(logged("/firewall/quota/reset", "src_user=alice@Any"));
    }

    @Test
    public void vmInformationOfTheVmHostFile() throws Exception {
        VmInformationPanel p = new VmInformationPanel(appl, null);
        p.refreshTable();
        SwingUtilities.invokeAndWait(() -> { });
        JTable table = find(p, JTable.class, null);
        // Row 1 of the name and value table is the license model read from the VM host file.
        assertEquals("license_model", table.getValueAt(1, 0));
        assertEquals("PayAsYouGo", table.getValueAt(1, 1));
    }

    /**
     * Opens a read-write session directly and returns it for the dialogs below to send their own
     * messages. Callers close it with CommCmm.logout, except remoteSupportAccess, where doClose
     * does it.
     */
    private static RSServer login() throws Exception {
        DAgentManagerCommand.LoginCommand login = DAgentManagerCommand.getLoginCommand(appl.id, true);
        login.passwd = "readwrite";
        return (RSServer) AgentCommandUtil.sendCommand(appl, login).getData();
    }

    @Test
    public void remoteSupportAccess() throws Exception {
        RSServer rs = login();
        SupportAccessDialog d = new SupportAccessDialog(null, appl, rs, false); // reads /support/status
        assertEquals("support-1", Messanger.processMessage(rs, WgXmlRpcRequest.createActionRequest("/support/enable")).getXmlRpcResponse().getString("/support/enable/username"));
        assertEquals("N3w-pass", Messanger.processMessage(rs, WgXmlRpcRequest.createActionRequest("/support/regenerate")).getXmlRpcResponse().getString("/support/regenerate/password"));
        assertEquals(1769904000L, Messanger.processMessage(rs, WgXmlRpcRequest.createActionRequest("/support/newexpiration")).getXmlRpcResponse().getLong("/support/newexpiration/expiration"));
        Messanger.processMessage(rs, WgXmlRpcRequest.createActionRequest("/support/disable"));
        d.doClose(); // logs the session out
        // Only disable is checked in the record, after the session is closed.
        assertTrue(logged("/support/disable", null));
    }

    /** The PIN is typed into the dialog and OK pressed; the appliance refuses all but 1234. */
    private List<String> unlock(RSServer rs, String pin) throws Exception {
        // Built on the caller's open session; the PIN goes into the first text field found in the
        // dialog.
        UnlockSimCardDialog d = new UnlockSimCardDialog(null, appl, rs, false);
        find(d.getContentPane(), JTextField.class, null).setText(pin);
        // doOk runs inside an action so the driver can answer the message dialog it shows; the
        // result is a copy of the texts the driver returns.
        return new ArrayList<String>(new ActionDriver().run(new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                d.doOk();
            }
        }, 1));
    }

    @Test
    public void unlockSimWithRightAndWrongPin() throws Exception {
        RSServer rs = login();
        try {
            assertEquals(-1, Messanger.processMessage(rs, WgXmlRpcRequest.createStatusRequest("/system/lte/status")).getXmlRpcResponse().getInt("/system/lte/status/cellular_status"));
            // The expected text is the error message formatted with an empty argument and trimmed,
            // so only its fixed wording is compared.
            assertTrue(unlock(rs, "0000").get(0).contains(Resource.getString("UnlockSimCardDialog.error", "").trim()));
            assertTrue(unlock(rs, "1234").get(0).contains(Resource.getString("UnlockSimCardDialog.success")));
        } finally {
            // Logout sits in finally, so a failed assertion still closes the read-write session.
            CommCmm.logout(rs);
        }
    }

    @Test
    public void usbDriveImages() throws Exception {
        UsbDriveDialogNew d = new UsbDriveDialogNew(null, appl); // reads the drive status and the images
        assertEquals("Yes", find(d.getContentPane(), JTable.class, null).getValueAt(0, 4)); // the image holds the OS
        d.dispose();
        // Each USB command is a write and gets the passphrase through rw.
        AgentCommandUtil.sendCommand(appl, rw(DAgentManagerCommand.getUsbCreateImageCommand(appl.id, "backup-2", "key", true)));
        AgentCommandUtil.sendCommand(appl, rw(DAgentManagerCommand.getUsbNewRestoreImageCommand(appl.id, "backup-1.fxi", "key", true)));
        AgentCommandUtil.sendCommand(appl, rw(DAgentManagerCommand.getUsbAutoRestoreImageCommand(appl.id, "backup-1.fxi", "key")));
        // getUsbDeleteImageCommand takes a List, built here as a mutable list from the single
        // name.
        AgentCommandUtil.sendCommand(appl, rw(DAgentManagerCommand.getUsbDeleteImageCommand(appl.id, new ArrayList<String>(Arrays.asList("backup-1.fxi")))));
        // The parameters are not checked, only that each action path was recorded.
        for (String op : new String[] {"/system/backup", "/system/restore", "/system/usb/set_auto_restore", "/system/delete_backup"})
            assertTrue(op, logged(op, null));
    }

    @Test
    public void proxyAutoConfigurationFiles() throws Exception {
        RSServer rs = login();
        try {
            ProxyAutoConfigurationDialog d = new ProxyAutoConfigurationDialog(null, rs);
            SwingUtilities.invokeAndWait(() -> { }); // it fills the table on the event thread
            JTable table = find(d.getContentPane(), JTable.class, null);
            assertEquals(2, table.getRowCount());
            d.dispose();
        } finally {
            CommCmm.logout(rs);
        }
    }

    @Test
    public void ssoAgentFailover() throws Exception {
        SSOFailoverDialog d = new SSOFailoverDialog(null, appl, false);
        assertEquals(2, find(d.getContentPane(), JTable.class, null).getRowCount());
        d.dispose();
        AgentCommandUtil.sendCommand(appl, rw(DAgentManagerCommand.getSSOFailoverCommand(appl.id, "10.0.1.6")));
        assertTrue(logged("/authentication/sso/failover", "agent=10.0.1.6"));
    }

    @Test
    public void wirelessRadioSyncAndWidsScan() throws Exception {
        // This reply is a DataContainer, not an XML-RPC response, so it is cast directly instead
        // of going through send.
        DataContainer dc = (DataContainer) AgentCommandUtil.sendCommand(appl, rw(DAgentManagerCommand.getSyncWirelessRadioCommand(appl.id))).getData();
        assertEquals(0, dc.getInt("ret_code")); // SyncWirelessRadioAction's success
        assertTrue(logged("/lsd/country_spec/sync", null));
        // The scan is only recorded; its results come from a separate status request on
        // /widsd/scanresults.
        AgentCommandUtil.sendCommand(appl, rw(DAgentManagerCommand.getWidsScanCommand(appl.id)));
        assertEquals("00:11:22:33:44:55", ((Element) status("/widsd/scanresults").getList("/widsd/scanresults/rogue-AP").get(0)).getChildText("mac-address"));
        assertTrue(logged("/widsd/scannow", null));
    }
}
