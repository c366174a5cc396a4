package com.welnofen.cpm.server.appliance;

import java.util.Vector;

/**
 * Abstract class acting as an adaptor to get information from an
 * appliance plugin.
 */
public abstract class AppliancePluginHelper {

    /**
     * @return DNS servers if the appliance doesn't have DNS, null is returned.
     */
    public abstract Vector getDnsServers(Appliance appl);
}
