/*
 * Holds one RADIUS server record: id, name, IP address, port, password and group name.
 */
package com.welnofen.cpm.rmi;

import java.io.Serializable;

/**
 * RADIUS server database object.
 */
public class DRadiusServer implements Serializable {
    public long id;
    public String name = "";
    public String ip = "";
    public int port;
    public String password = "";
    public String groupName = "";
}
