// Stand-in for the appliance maker's communication library (com.oblato.util.comm.cmm): login and
// logout of a management session, and SNMP tunnelled through it, over the wire format of Messanger.
package com.oblato.util.comm.cmm;

import com.welnofen.cpm.util.snmp.SnmpPDU;

import java.util.HashMap;

public class CommCmm {

    /** Logs in read-only with the CPM credentials (user null). */
    public static DataContainer login(RSServer rs, String user, String password) throws MessangerException {
        return login(rs, user, password, null, 1);
    }

    /**
     * Logs in; privReq 1 read-only, 2 read-write. Stores the sid and whether the appliance speaks
     * XML-RPC in rs, and returns the appliance's reply (e_right/account_admin, peer_sid). A rejected
     * passphrase is type 128.
     */
    public static DataContainer login(RSServer rs, String user, String password, String domain, int privReq)
        throws MessangerException {
        HashMap req = new HashMap();
        req.put("op", "login");
        req.put("user", user);
        req.put("pass", password);
        req.put("domain", domain);
        req.put("priv", Integer.valueOf(privReq));
        HashMap r = Messanger.call(rs, req, null);
        rs.setSid((String) r.get("sid"));
        rs.setUseXmlRpc(Boolean.TRUE.equals(r.get("xmlrpc")));
        DataContainer dc = (DataContainer) r.get("dc");
        return dc != null ? dc : new DataContainer();
    }

    /** Ends the session; a session the appliance no longer knows is simply forgotten. */
    public static void logout(RSServer rs) {
        HashMap req = new HashMap();
        req.put("op", "logout");
        try {
            Messanger.call(rs, req, null);
        } catch (MessangerException e) {
            // the session is gone either way
        }
        rs.setSid("");
    }

    /** An SNMP request tunnelled through the session; secret is the encrypted status passphrase. */
    public static <T extends SnmpPDU> T snmpRequest(RSServer rs, String secret, T pdu) throws MessangerException {
        HashMap req = new HashMap();
        req.put("op", "snmp");
        req.put("secret", secret);
        req.put("pdu", pdu);
        return (T) Messanger.call(rs, req, null).get("pdu");
    }
}
