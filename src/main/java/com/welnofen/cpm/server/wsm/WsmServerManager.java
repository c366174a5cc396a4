package com.welnofen.cpm.server.wsm;

import com.welnofen.cpm.rmi.IWsmServerManager;
import com.oblato.util.WSMServer;

/**
 * This class has accessor methods for setting and getting the wsmServer object
 */
public class WsmServerManager implements IWsmServerManager {

    private static WsmServerManager instance;

    /**
     * Set from outside and shared by every caller of this singleton.
     */
    private WSMServer wsmServer;

    // whether servers are all managed by Fsm or not.
    private boolean fullyManaged = false;

    // the management server session id given on the command line
    private String wsmSessionId;

    /**
     * Lazily creates the one instance; synchronized so concurrent first calls share it.
     */
    public static synchronized WsmServerManager getInstance() {
        if (instance == null)
            instance = new WsmServerManager();

        return instance;
    }

    private WsmServerManager() {
        /* Nothing to do here */
    }

    /**
     * Sets wsmserver object
     */
    public void setWsmServer(WSMServer wsmServer) {
        this.wsmServer = wsmServer;
    }

    /**
     * Gets wsmserver object
     */
    public WSMServer getWsmServer() {
        return this.wsmServer;
    }

    /**
     * Interface method to get wsmserver ip directly
     */
    public String getWsmServerIp() {
        // No null check here or in the delegating methods below; a WSMServer must be set first.
        return this.wsmServer.getWSMServerIP();
    }

    /**
     * Interface method to get wsmserver login name directly
     */
    public String getWsmUserName() {
        return this.wsmServer.getWSMLogin();
    }

    /**
     * Interface method to get wsmserver login password directly
     */
    public String getWsmUserPassword() {
        return this.wsmServer.getWSMPassword();
    }

    /**
     * Interface method to get wsmserver current device identifier directly
     */
    public String getDeviceId() {
        return this.wsmServer.getCurrentDeviceId();
    }

    /**
     * Interface method to get wsmserver current device ip directly
     */
    public String getDeviceIp() {
        return this.wsmServer.getCurrentDeviceIp();
    }

    /**
     * Asks the WSM server to download the device passwords.
     *
     * @return the result reported by the WSMServer
     */
    public boolean downloadDevicePasswords() {

        return this.wsmServer.downloadDevicesPasswords();
    }




    /**
     * Interface method to get wsmserver current device status password directly
     */
    public String getDeviceStatusPassword() {
        return this.wsmServer.getCurrentDeviceROPass();
    }

    /**
     * Interface method to get wsmserver current device admin password directly
     */
    public String getDeviceAdminPassword() {
        return this.wsmServer.getCurrentDeviceRWPass();
    }

    /**
     * Interface method to append a comment to the WSM log
     */
    public boolean sendAuditLog(int auditCode) {
        // The comment text sent with every audit code is fixed; only auditCode changes.
        return this.wsmServer.sendCommentToServer(auditCode, "User initiated via FSM");
    }

    /**
     * Sets the device certificates on the wsmserver
     * @param certs certs to be set
     * @return result from WSMServer class
     */
    public boolean setDeviceCerts(String certs) {
        return this.wsmServer.setDeviceCerts(certs);
    }


    /**
     * Updates password on the WSM server
     */
    public boolean setNewPasswords(String statusPasswd, String adminPasswd) {

        // Both passwords are stored locally before connecting, so they stay set even when connect
        // fails and false is returned.
        this.wsmServer.setCurrentDeviceROPass(statusPasswd);
        this.wsmServer.setCurrentDeviceRWPass(adminPasswd);

        if (this.wsmServer.connect()) {
            // Saving is only tried after a successful connect.
            return this.wsmServer.saveCurrentDevicePasswords();
        }

        else {
            return false;
        }
    }

    /**
     * @param fullyManaged whether servers are all managed by Fsm or not.
     */
    public void setFullyManaged(boolean fullyManaged) {
        this.fullyManaged = fullyManaged;
    }

    /**
     * @return whether servers are all managed by Fsm or not.
     */
    public boolean isFullyManaged() {
        return this.fullyManaged;
    }

    /**
     * Interface method for the last error encountered
     */
    public String getLastError() {
        return this.wsmServer.getLastError();
    }

    /**
     * The management server session this console was started with (-sid), or null.
     */
    public String getWsmSessionId() {
        return this.wsmSessionId;
    }

    public void setWsmSessionId(String wsmSessionId) {
        this.wsmSessionId = wsmSessionId;
    }


}
