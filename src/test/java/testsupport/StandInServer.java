package testsupport;

import com.oblato.cpm_vclass.client.appliance.VclassAppliance;
import com.oblato.cpm_vclass.rmi.DVclassApplianceMgmtSettings;
import com.oblato.cpm_vclass.util.plugin.VclassPlugin;
import com.welnofen.cpm.client.appliance.Appliance;
import com.welnofen.cpm.client.console.Top;
import com.welnofen.cpm.client.plugin.ClientPluginCenter;
import com.welnofen.cpm.rmi.DApplianceBasicInfo;
import com.welnofen.cpm.rmi.DApplianceConfigInfo;
import com.welnofen.cpm.rmi.DSession;
import com.welnofen.cpm.rmi.WsmPermissionConst;
import com.welnofen.cpm.server.LightServer;
import com.welnofen.cpm.server.account.SessionManager;
import com.welnofen.cpm.server.status.LoginTask;
import com.welnofen.cpm.server.status.StatusManager;
import com.welnofen.cpm.server.wsm.WsmPermissionsManager;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import standin.appliance.ApplianceStandIn;

/**
 * The in-process server of the program (LightServer, logged in as the connect dialog does) and the
 * appliance stand-in on a copy of a shipped state, connected the way the connect dialog connects.
 */
public class StandInServer {

    private static long sid;

    public ApplianceStandIn appliance;
    public File state;
    public DApplianceBasicInfo appl;

    /** Starts the server once per JVM and returns the session id of the console's login. */
    public static synchronized long serverSid() throws Exception {
        if (sid == 0)
            init(false, null, null, null, null, false, null);
        return sid;
    }

    /** Logs in another session while every permission is denied; the server is standalone again after. */
    public static long sessionWithoutRights() throws Exception {
        WsmPermissionsManager.getInstance().setAllPermissions(WsmPermissionConst.PERMISSION_DENY);
        long noRights = ((DSession) LightServer.getAccountManager().login("default", "cpmadmin", "127.0.0.1").getData()).sid;
        WsmPermissionsManager.getInstance().setAllPermissions(WsmPermissionConst.PERMISSION_ALLOW);
        return noRights;
    }

    /**
     * Starts the server with LightServer.init's arguments as Main passes them (-demo; -wsm ip -login
     * -pw -id [-mng], the device being 127.0.0.1; -memberId) and returns what init returns.
     */
    public static synchronized String init(boolean demo, String wsmIp, String login, String pw, String deviceId,
            boolean managed, String memberId) throws Exception {
        new VclassPlugin(); // the client plugin registers the product table this way
        String statusPassword = LightServer.init(demo, "127.0.0.1", wsmIp, login, pw, deviceId, managed, memberId);
        sid = ((DSession) LightServer.getAccountManager().login("default", "cpmadmin", "<server-password>").getData()).sid;
        return statusPassword;
    }

    /** In demo mode (-demo): adds 127.0.0.1, which the program's own simulator answers. */
    public static StandInServer demo() throws Exception {
        init(true, null, null, null, null, false, null);
        StandInServer s = new StandInServer();
        s.add("x");
        return s;
    }

    /** Starts the stand-in on a copy of stubs/standin/appliance/STATE and adds it as the dialog does. */
    public static StandInServer connect(String state, String passphrase) throws Exception {
        serverSid();
        StandInServer s = standIn(state);
        s.add(passphrase);
        return s;
    }

    /** Starts the stand-in on a copy of stubs/standin/appliance/STATE and points the console at it. */
    public static StandInServer standIn(String state) throws Exception {
        StandInServer s = new StandInServer();
        s.state = File.createTempFile("appliance", ".xml");
        s.state.deleteOnExit();
        Files.copy(new File("stubs/standin/appliance/" + state).toPath(), s.state.toPath(), StandardCopyOption.REPLACE_EXISTING);
        s.appliance = ApplianceStandIn.start(0, s.state);
        System.setProperty("appliance.port", String.valueOf(s.appliance.getPort()));
        return s;
    }

    // Adds 127.0.0.1 and sets its management settings as the connect dialog does.
    private void add(String passphrase) throws Exception {
        StandInServer s = this;
        DApplianceConfigInfo info = new DApplianceConfigInfo();
        info.name = "127.0.0.1";
        info.type = VclassPlugin.APPL_TYPE_VCLASS;
        info.model = "Generic";
        info.version = "0.0";
        info.groupId = 1;
        s.appl = (DApplianceBasicInfo) LightServer.getApplianceManager().addAppliance(sid, info.exportBasicData()).getData();
        DVclassApplianceMgmtSettings settings = new DVclassApplianceMgmtSettings();
        settings.applId = s.appl.getId();
        settings.mgmtMode = 0;
        settings.mgmtIp = "127.0.0.1";
        settings.userId = "status";
        settings.rsPassword = passphrase;
        settings.domain = "appliance-DB";
        LightServer.getAgentManager().setApplMgmtSettings(sid, settings);
    }

    /** Waits for the login task to bring the appliance to one of the given availabilities. */
    public int awaitAvailability(int a, int b) throws Exception {
        long did = SessionManager.getSDId(sid);
        int avail = -1;
        for (int i = 0; i < 100 && avail != a && avail != b; i++) {
            Thread.sleep(100);
            avail = StatusManager.getInstance().getApplianceStatus(did, appl.getId()).availability;
        }
        return avail;
    }

    /**
     * The console's own Appliance object for the stand-in, made as the appliance list makes it when
     * the server reports the appliance (runtime info, status and the profile's interfaces and
     * policies read), with the console logged in to the server as Top does and its plug-in registered.
     */
    public Appliance listedAppliance() throws Exception {
        if (Top.getSid() == 0) {
            ClientPluginCenter.registerClientPlugin("com.oblato.cpm_vclass.client.plugin.VclassClientPlugin");
            Top.fakeLogin();
        }
        Top.getApplianceList().applianceAdded(System.currentTimeMillis(), appl);
        Appliance listed = Top.getApplianceList().getApplianceById(appl.getId());
        ActionDriver.readProfile((VclassAppliance) listed); // the server fetches it after the login: read once it has it
        return listed;
    }

    /** The stand-in's state file as it is now (actions record themselves in its log). */
    public String stateText() throws Exception {
        synchronized (appliance) { // not while it saves the file (it answers holding this lock)
            return new String(Files.readAllBytes(state.toPath()), "UTF-8");
        }
    }

    /**
     * Deletes the appliance once the server's login task has returned: the task fetches the profile
     * after it sets the availability, and a request it sent later would reach the next stand-in on
     * 127.0.0.1, whose "invalid session" the server charges to the appliance then at that address.
     */
    public void disconnect() throws Exception {
        for (int i = 0; i < 100 && loginTaskRunning(); i++)
            Thread.sleep(100);
        LightServer.getApplianceManager().deleteAppliance(sid, appl);
        if (appliance != null)
            appliance.stop();
    }

    // Whether a thread of the server's pool is inside a login task.
    private static boolean loginTaskRunning() {
        for (StackTraceElement[] t : Thread.getAllStackTraces().values())
            for (StackTraceElement f : t)
                if (f.getClassName().equals(LoginTask.class.getName()))
                    return true;
        return false;
    }
}
