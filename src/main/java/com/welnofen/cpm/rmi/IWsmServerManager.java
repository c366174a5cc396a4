/*
 * Interface for a WSM server link: it holds the WSMServer and reports its address, user
 * credentials and session id, gets and sets device passwords, sends audit codes, tracks the
 * fully-managed flag and gives the last error.
 */
package com.welnofen.cpm.rmi;

import com.oblato.util.WSMServer;

import java.rmi.Remote;

public interface IWsmServerManager extends Remote {
    void setWsmServer(WSMServer wsmServer);
    
    WSMServer getWsmServer();
    
    String getWsmServerIp();
    
    String getWsmUserName();
    
    String getWsmUserPassword();
    
    boolean downloadDevicePasswords();
    
    String getDeviceStatusPassword();
    
    String getDeviceAdminPassword();
    
    String getDeviceId();
    
    String getDeviceIp();
    
    boolean sendAuditLog(int auditCode);
    
    boolean setNewPasswords(String adminPassword, String statusPassword);
    
    void setFullyManaged(boolean managed);
    
    boolean isFullyManaged();
    
    String getLastError();

    String getWsmSessionId();
}
