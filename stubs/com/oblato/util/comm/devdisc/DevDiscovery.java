// Stand-in for the appliance maker's device discovery (com.oblato.util.comm.devdisc): only the
// choice of network interface is called; discovery itself is started by nothing in the program.
package com.oblato.util.comm.devdisc;

import java.net.InetAddress;

public class DevDiscovery {

    private InetAddress netInterface;

    /** Chooses the local interface used for discovering devices. */
    public void setInterface(InetAddress addr) {
        netInterface = addr;
    }
}
