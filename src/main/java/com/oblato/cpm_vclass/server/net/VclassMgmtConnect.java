package com.oblato.cpm_vclass.server.net;

import com.welnofen.cpm.rmi.DApplianceBasicInfo;
import com.welnofen.cpm.server.net.MgmtConnect;
import com.oblato.cpm_vclass.rmi.DVclassApplianceMgmtSettings;
import com.oblato.util.comm.cmm.RSServer;

/**
 * Connection to one appliance: keeps the RSServer (management address, session id,
 * certificate, clock skew, protocol) that VclassNetAgent sends the requests through.
 */
public class VclassMgmtConnect extends MgmtConnect {
    /**
     * Only the management IP is taken from the settings; the sid, certificate, clock skew and
     * XML-RPC flag are filled in later, by createMgmtConnect or a login.
     */
    private RSServer rsServer;

    public VclassMgmtConnect(DApplianceBasicInfo appl, DVclassApplianceMgmtSettings mgmtSettings) {
        super(appl);
        rsServer = new RSServer(mgmtSettings.mgmtIp);
    }

    public RSServer getRSServer() {
        return rsServer;
    }
}
