/*
 * Talks to appliances over the CMM messaging layer: logging in and out, building a DHandShake
 * snapshot, reading and clearing alarms, setting the password, listing IPSec peers and running
 * SNMP requests. A caller logs in first, which also starts SSL, and then calls handShake.
 * handShake reads the status container from message 1/603 and looks up the product's capabilities.
 * It then either fills the snapshot itself or passes it to preAresHandShake. Both paths then read
 * the clock through message 4/211 and may re-read the serial number. The session lives in the
 * RSServer, and a type-2 MessangerException during the handshake leads to one re-login and retry.
 * One shared instance comes from getInstance, and the three SnmpVarBind arrays below are reused by
 * every request that names them.
 */
package com.oblato.cpm_vclass.server.net.cmm;

import com.netaphor.snmp.Integer32;
import com.netaphor.snmp.OID;
import com.netaphor.snmp.PDU;
import com.netaphor.snmp.VariableBinding;
import com.welnofen.cpm.rmi.CpmException;
import com.welnofen.cpm.server.net.DHandShake;
import com.welnofen.cpm.server.net.NetAgent;
import com.welnofen.cpm.util.EZLogger;
import com.welnofen.cpm.util.ProductTable;
import com.welnofen.cpm.util.Utils;
import com.oblato.cpm_vclass.server.net.VclassNetAgent;
import com.oblato.cpm_vclass.util.VclassProductEntry;
import com.oblato.util.comm.cmm.CmmConst;
import com.oblato.util.comm.cmm.CommCmm;
import com.oblato.util.comm.cmm.DataContainer;
import com.oblato.util.comm.cmm.DataNotFoundException;
import com.oblato.util.comm.cmm.Messanger;
import com.oblato.util.comm.cmm.MessangerException;
import com.oblato.util.comm.cmm.RSServer;
import com.oblato.util.comm.cmm.SslStarter;
import com.oblato.util.comm.snmp.OIDConst;
import com.welnofen.cpm.util.snmp.SnmpPDU;
import com.welnofen.cpm.util.snmp.SnmpVarBind;

import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.TimeZone;
import java.util.Vector;

/**
 * A Handler to perform Communications with the appliances over CMM.
 */
public class CmmAgent implements CmmConst
{
    /**
     * Bindings read by position after the request: element 0 fills haStatus, element 1 fills
     * haPeerStatus and element 2 fills haPeerSerialNumber, so this order must match those reads.
     */
    private SnmpVarBind [] haInfo = 
    {
        new SnmpVarBind( OIDConst.rsHAStatus ),
        new SnmpVarBind( OIDConst.rsHAPeerStatus),
        new SnmpVarBind( OIDConst.rsHAPeerSerialNumber)
    };
    
    /**
     * Starting columns for getColumns. Because the interface index column comes first and the IP
     * column second, each returned row holds the peer IP at position 1, which is where the HA peer
     * port code reads it.
     */
    private SnmpVarBind [] haPeerIf = 
    {
        new SnmpVarBind( OIDConst.rsHAPeerIfIndex + ".0" ),
        new SnmpVarBind( OIDConst.rsHAPeerIfIpAddr + ".0" )
    };
    
    /**
     * A single binding sent with request type -95 when the appliance is in sysMode 1. The value in
     * the first response binding becomes the IP of every local port.
     */
    private SnmpVarBind [] transpInfo = 
    {
        new SnmpVarBind( OIDConst.rsIfIpAddr + ".0")
    };
    
    
    /**
     * Holds the shared agent that getInstance creates lazily. It stays null until the first call.
     */
    public static CmmAgent instance = null; 
    
    /**
     * Synchronized so that concurrent first calls cannot each create an agent. Every caller gets
     * the same object back.
     */
    public static synchronized CmmAgent getInstance()
    {
        if ( instance == null )
            instance = new CmmAgent();
       
        return instance;
    }
    
    /**
     * Logs into sid(http) server of the appliance using CPM credentials.
     * Also starts SSL.
     * @returns DataContainer returned by the appliance for the login.
     * <!doc>
     * <expt name="false">An error is returned by the appliance.</expt>
     */
    public DataContainer cpmlogin(RSServer rsServer, String password) throws MessangerException {
        // SSL is started before the login request, so the credentials go out only after SslStarter
        // has run.
        SslStarter.startSsl();
        // Passes a null login id so that CommCmm logs in with the CPM credentials and only the
        // password supplied.
        return CommCmm.login( rsServer, null, password );
       
    }
    
    /**
     * Logs into sid(http) server of the appliance using existing admin credentials.
     * Also starts SSL.
     * @returns DataContainer returned by the appliance for the login.
     * <!doc>
     * <expt name="false">An error is returned by the appliance.</expt>
     */
    public DataContainer cmmlogin(RSServer rsServer, String loginId, String password, String domain, int privReq) throws MessangerException {
        
        // Starts SSL as cpmlogin does, then forwards the admin login id, password, domain and
        // requested privilege unchanged.
        SslStarter.startSsl();
        return CommCmm.login( rsServer, loginId, password, domain, privReq );
    }
         
    /**
     * Resets the current session. This does not logout. It just resets the session id.
     */
    public void resetConnection( RSServer rsServer ) {
        // Clears only the locally held session id and sends nothing to the appliance, so the
        // server-side session is left as it is.
        rsServer.setSid("");
    }
                
    /**
     * Logout of the sid(httpd) server of appliance.
     */
    public void logout(RSServer rsServer) {
        // Unlike resetConnection, this sends a logout to the appliance through CommCmm.
        CommCmm.logout( rsServer );
    }
          
    /**
     * Performs the handshake, retrying once on an invalid session.
     * @see <code>CmmAgent.handShake()</code>
     */
    public DHandShake handShake(RSServer rsServer) throws MessangerException {
        // Passing true allows exactly one re-login and retry. The retried call passes false, so
        // the recursion stops after one more attempt.
        return handShake(rsServer, true);
    }
    
    /**
     * Retrieves basic handshake default info common to all appliances. This includes
     * model, version, timezone, etc.
     * @param retry whether we should retry in case we get an invalid session id. 
     *                retries only for the first attempt.
     * <!doc>
     * <expt name="false">An invalid response is returned for app info.</expt>
     */
    public DHandShake handShake(RSServer rsServer, boolean retry) throws MessangerException {
        DataContainer dcIn,dc;
        DHandShake dhs = null;
        Messanger m = null;
        int retVal = 0;
        VclassProductEntry appCapability;
        
        try {
            // The snapshot is filled step by step. If a step throws, the catch blocks below turn
            // the error into a MessangerException and no partial snapshot is returned.
            dhs = new DHandShake();
            //getting common info first
            m = Messanger.processMessage( rsServer, 1,  603);
            dcIn = m.getReturnDC();
            
            dhs.model = dcIn.getString("model");
            dhs.version = dcIn.getString("version");
            try {
                // A patch field that is missing or unreadable becomes an empty string instead of
                // failing the handshake.
                dhs.patch = dcIn.getString("patch");
            }
            catch( Exception e ) {
                dhs.patch = ""; //patch is not always available
            }
            dhs.location = dcIn.getString("location");
            dhs.contact = dcIn.getString("contact");
            dhs.serialNumber = dcIn.getString("serialNumber");
            try {
                // A policy version that is not numeric becomes 0. A missing key is not caught
                // here, so it reaches the DataNotFoundException handler below.
                dhs.policyVersion = Integer.parseInt( dcIn.getString("policyVersion") );
            }
            catch (NumberFormatException e) {
                dhs.policyVersion = 0;
            }
            
            // Capabilities are looked up by product family 1, model and version. A null entry,
            // meaning an unknown model, is handled the same way as a product without Ares support.
            appCapability = (VclassProductEntry) ProductTable.getProductEntry(1, dhs.model, dhs.version);
            
            if ( appCapability == null || !appCapability.hasAresSupport() ) {
                // Hands over the parsed container and the partly filled snapshot, so
                // preAresHandShake does not re-read the identity fields. It also does its own
                // retry handling.
                return preAresHandShake( rsServer, retry, appCapability, dcIn, dhs );
            }
            
            // Ares-capable appliances report no local ports here, so the array is empty rather
            // than null.
            dhs.localPorts = new DHandShake.Port[0];
                                
            dhs.usingCpmProfile = false;
            try {
                // Only the value 1 sets the flag. A missing key leaves it false because
                // DataNotFoundException is swallowed.
                int ucp = dcIn.getInt( "usingCpmProfile" );
                if ( ucp == 1 )
                    dhs.usingCpmProfile = true;
            }
            catch (DataNotFoundException e) {}
            
            try {
                // The host name comes from SNMP sysName. Any failure, including a non-zero error
                // status, is logged and swallowed, and this method then leaves name unset.
                PDU resp = VclassNetAgent.snmpRequest( rsServer, new SnmpPDU( -96, new SnmpVarBind( OIDConst.sysName) ) );
                    
                if (resp.getErrorStatus().getValue() != 0 )
                    throw new Exception("Error getting sysName handshake info: " + resp.toStringErrorStatus() );
    
                dhs.name = resp.getVariableBinding(0).getVariable().toString();
                // Keeps only the text before the first dot, so "alpha.beta" becomes "alpha". A
                // name without a dot is kept whole.
                int i = dhs.name.indexOf(".");
                if (i != -1 )
                    dhs.name = dhs.name.substring(0, i);
            }
            catch(Exception e) {
                EZLogger.println("CmmAgent.handShake(" + rsServer.getUrlLocation() + "): " + e );
            }

            dhs.haPeerPorts = new DHandShake.Port[0];
            
            boolean needCheckForSameTarget = false;        
            
            try {
                // When HA is enabled, the serial number is checked again at the end of the
                // handshake. If reading this flag fails, the error is only logged, and the HA
                // fields and the check are left as they were.
                if ( dcIn.getInt("hasEnabled") == 1 ) {
                    dhs.haStatus = 1;                    
                    needCheckForSameTarget = true;
                    
                } else {
                    dhs.haStatus = 0;
                    dhs.haPeerStatus = 0;
                }           
            }
            catch (Exception e) {
                EZLogger.println("CmmAgent.handShake(" + rsServer.getUrlLocation() + "): " + e );
            }
                        
             // Sequence num
            dhs.nextSeqNum = (int) dcIn.getLong( "nextSeqNum");
            
            // Time and time zone
            m = Messanger.processMessage( rsServer, 4, 211 );
            dc = m.getReturnDC();
            
            dhs.time = new GregorianCalendar(TimeZone.getTimeZone( Utils.getTimeZoneJavaId(dc.getInt("timeZone")) ));
            // Calendar months are zero-based, hence month - 1. set() leaves the millisecond field
            // as it was when the calendar was created.
            dhs.time.set( dc.getInt( "year" ), dc.getInt("month") - 1, dc.getInt("day"), dc.getInt( "hour" ), dc.getInt( "minute" ), dc.getInt( "second" ) );
            // We need to adjust by the time difference between the app and us
            dhs.timeDiff = new GregorianCalendar( dc.getInt( "year" ), dc.getInt("month") - 1, dc.getInt("day"), dc.getInt( "hour" ), dc.getInt( "minute" ), dc.getInt( "second" ) ).getTime().getTime() - System.currentTimeMillis();
        
            
            // Check to be sure serial number hasn't changed (e.g. that we haven't just logged into a different appliance)
            if ( needCheckForSameTarget ) {
                // Message 1/603 is repeated so that the serial number can be compared. A different
                // serial means another unit answered partway through, so the handshake fails with
                // type 1, which is not retried.
                m = Messanger.processMessage( rsServer, 1,  603);
                dcIn = m.getReturnDC();
                
                if (!dhs.serialNumber.equals( dcIn.getString("serialNumber")) ) {
                    throw new MessangerException( "HA switch over during handshake. Invalid handshake.", 1 );
                    
                }
            }
            
            return dhs;
        }
        catch(DataNotFoundException excp){
            
            // Any missing field in the steps above, not only a session id, ends up here and is
            // reported as a type-1 error with this fixed message.
            throw new MessangerException( "Sid not found in login response", 1 );
        }
        catch(CpmException excp){
            // Any CpmException raised inside the try gets this time zone prefix.
            throw new MessangerException( "Timezone error in handshake: " + excp.getMessage(), 1 );
        }
        catch(MessangerException excp){
            // Only type 2 is retried. Every other type, and type 2 once retry is false, is
            // rethrown unchanged.
            if( excp.getType() == 2 ){
                // Try to login again.
                if(!retry)
                    throw excp;
                
                EZLogger.println("Error initiating hadnshake with appliance " + rsServer.getUrlLocation() + ": Invalid session, retrying..." );
                // The session id is cleared before the re-login, so the login call creates a fresh
                // session instead of reusing the rejected one.
                rsServer.setSid(""); //reset sessionId so it can be created again
                
                // A non-zero return from NetAgent.login leads to a second handShake with retry
                // off. A zero return falls through and rethrows the original exception.
                retVal = NetAgent.getInstance().login( rsServer.getUrlLocation() );
                if ( retVal != 0 )
                    return handShake( rsServer, false );
            }
            
            throw excp;
        }
        
    }
    
    /**
     * Fills the snapshot for appliances with no capability entry or without Ares support. It uses
     * the container and partial DHandShake that handShake has already built, builds the local and
     * HA peer port tables from capability flags, fills in port IPs, reads the clock, and repeats
     * the same serial check and retry rules as handShake. A retry here calls the full handShake
     * rather than this method.
     */
    public DHandShake preAresHandShake(RSServer rsServer, boolean retry, VclassProductEntry appCapability, DataContainer dcIn, DHandShake dhs) throws MessangerException {
        DataContainer dc;
        Messanger m = null;
        int retVal = 0;
        try {
            // Private and Public are always present, and each DMZ flag adds one slot. With both
            // DMZ and DMZ2 the array has 4 entries, indexed 0 to 3.
            int ports = 2;
            if ( appCapability != null && appCapability.hasDMZ() )
                ports++;
            
            if ( appCapability != null && appCapability.hasDMZ2() )
                ports++;
            
            dhs.localPorts = new DHandShake.Port[ports];
            
            // Slot indexes match the ifType codes read later, so 0 is Private, 1 is Public, 2 is
            // DMZ and 3 is DMZ2.
            dhs.localPorts[1] = new DHandShake.Port();
            dhs.localPorts[1].index      = 1;
            dhs.localPorts[1].status     = (int) dcIn.getLong("pubPortStatus");
            dhs.localPorts[1].name       = "Public";
            dhs.localPorts[1].type       = 1;
            
            dhs.localPorts[0] = new DHandShake.Port();
            dhs.localPorts[0].index     = 0;
            dhs.localPorts[0].status    = (int) dcIn.getLong("privPortStatus");
            dhs.localPorts[0].name      = "Private";
            dhs.localPorts[0].type      = 0;
            
            if ( appCapability != null && appCapability.hasDMZ() ) {
                dhs.localPorts[2] = new DHandShake.Port();
                dhs.localPorts[2].index     = 2;
                dhs.localPorts[2].status    = (int) dcIn.getLong("dmzPortStatus");
                dhs.localPorts[2].name      = "DMZ";
                dhs.localPorts[2].type      = 2;
            }
            
            if ( appCapability != null && appCapability.hasDMZ2() ) {
                dhs.localPorts[3] = new DHandShake.Port();
                dhs.localPorts[3].index  = 3;
                dhs.localPorts[3].status = (int) dcIn.getLong("dmz2PortStatus");
                dhs.localPorts[3].name   = "DMZ2";
                dhs.localPorts[3].type   = 3;
            }
                                
            dhs.usingCpmProfile = false;
            try {
                int ucp = dcIn.getInt( "usingCpmProfile" );
                if ( ucp == 1 )
                    dhs.usingCpmProfile = true;
            }
            catch (DataNotFoundException e) {}
            
            try {
                // SNMP is used for the name only when the product tunnels SNMP. Otherwise name is
                // set to null, and an SNMP failure is logged without stopping the handshake.
                if ( appCapability != null && appCapability.hasTunneledSnmp() ) {
                    PDU resp = VclassNetAgent.snmpRequest( rsServer, new SnmpPDU( -96, new SnmpVarBind( OIDConst.sysName) ) );
                    
                    if (resp.getErrorStatus().getValue() != 0 )
                        throw new Exception("Error getting sysName handshake info: " + resp.toStringErrorStatus() );
    
                    dhs.name = resp.getVariableBinding(0).getVariable().toString();
                    int i = dhs.name.indexOf(".");
                    if (i != -1 )
                        dhs.name = dhs.name.substring(0, i);
                } else {
                    dhs.name = null;
                }
            }
            catch(Exception e) {
                EZLogger.println("CmmAgent.handShake(" + rsServer.getUrlLocation() + "): " + e );
            }

            dhs.haPeerPorts = new DHandShake.Port[0];
            
            boolean needCheckForSameTarget = false;        
            
            // With HA AA support, the HA details come from SNMP and message 4/525. Without it,
            // they are derived from flags in the status container.
            if ( appCapability != null && appCapability.hasHaAASupport() ) {
                try {
                    if ( dcIn.getInt("hasEnabled") == 1 ) {
                        needCheckForSameTarget = true;
                        // The serial re-check is enabled before the SNMP call, so it still runs if
                        // the SNMP part below fails and is only logged.
                        PDU resp = VclassNetAgent.snmpRequest( rsServer, new SnmpPDU( -96, haInfo ) );
                        
                        if (resp.getErrorStatus().getValue() != 0 )
                            throw new Exception("Error getting HA handshake info: " + resp.toStringErrorStatus() );
        
                        dhs.haStatus = ((Integer32) resp.getVariableBinding(0).getVariable()).getValue() + 0;
                        dhs.haPeerStatus = ((Integer32) resp.getVariableBinding(1).getVariable()).getValue();
                        dhs.haPeerSerialNumber = resp.getVariableBinding(2).getVariable().toString();

                        // HA Peer Interfaces
                        
                        VariableBinding [][] returnedVbs = getColumns( rsServer, haPeerIf );
                        
                        // The array is as long as the number of returned rows, but only slots 0 to
                        // 3 are filled, and slots 2 and 3 only when the matching DMZ flag is set.
                        // For example, with 3 rows and no DMZ support, slot 2 stays null.
                        dhs.haPeerPorts = new DHandShake.Port[returnedVbs.length];
                        if (returnedVbs.length > 0){
                            dhs.haPeerPorts[0] = new DHandShake.Port();
                            dhs.haPeerPorts[0].index = 0;
                            dhs.haPeerPorts[0].type = 0;
                            dhs.haPeerPorts[0].name = "Private";
                            dhs.haPeerPorts[0].ip = returnedVbs[0][1].getVariable().toString();
                        }
                        
                        if (returnedVbs.length > 1){
                            dhs.haPeerPorts[1] = new DHandShake.Port();
                            dhs.haPeerPorts[1].index = 1;
                            dhs.haPeerPorts[1].type = 1;
                            dhs.haPeerPorts[1].name = "Public";
                            dhs.haPeerPorts[1].ip = returnedVbs[1][1].getVariable().toString();
                        }

                        if ( appCapability != null && appCapability.hasDMZ() ) {
                            if (returnedVbs.length > 2){
                                dhs.haPeerPorts[2] = new DHandShake.Port();
                                dhs.haPeerPorts[2].index = 2;
                                dhs.haPeerPorts[2].type = 2;
                                dhs.haPeerPorts[2].name = "DMZ";
                                dhs.haPeerPorts[2].ip = returnedVbs[2][1].getVariable().toString();
                            }
                        }

                        if ( appCapability != null && appCapability.hasDMZ2() ) {
                            if (returnedVbs.length > 3){
                                dhs.haPeerPorts[3] = new DHandShake.Port();
                                dhs.haPeerPorts[3].index = 3;
                                dhs.haPeerPorts[3].type = 3;
                                dhs.haPeerPorts[3].name = "DMZ2";
                                dhs.haPeerPorts[3].ip = returnedVbs[3][1].getVariable().toString();
                            }
                        }

                        if ( appCapability != null && appCapability.hasHaAASupport() ) {
                            m = Messanger.processMessage( rsServer, 4, 525 );                   
                            dc = m.getReturnDC();
                            
                            // The peer failure reason is taken as the "peer_fail_rc" string from
                            // message 4/525.
                            dhs.haPeerStatusReason = dc.getString("peer_fail_rc");
                        }
                    } else {
                        dhs.haStatus = 0;
                        dhs.haPeerStatus = 0;
                    }           
                }
                catch (Exception e) {
                    EZLogger.println("CmmAgent.handShake(" + rsServer.getUrlLocation() + "): " + e );
                }
            } else {
                // without HA AA support the HA status comes from the system status

                if ( dcIn.getInt("hasEnabled") == 1 ) {
                    if ( dcIn.getInt("isHaMaster") == 1 ) {
                        // Enabled HA gives 2 for master and 3 otherwise, and disabled HA gives 11.
                        // These codes differ from the 1/0 used on the Ares path.
                        dhs.haStatus = 2;
                    } else {
                        dhs.haStatus = 3;
                    }
                    
                } else {                        
                    dhs.haStatus = 11;
                }
                        
                dhs.haPortStatus = (int) dcIn.getLong( "haRemoteStatus");
                dhs.haPeerStatus = 0;
            }
                                    
            
            // Alarm Id and Sequence num
            dhs.nextAlarmId = (int) dcIn.getLong( "nextAlarmId");
            dhs.nextSeqNum = (int) dcIn.getLong( "nextSeqNum");
            
            
            // Message 4/231 supplies sysMode and the interface list, and it replaces dcIn. The
            // serial check later re-fetches its own container.
            m = Messanger.processMessage( rsServer, 4, 231 );
            dcIn = m.getReturnDC();
            
            // In sysMode 1, with mode support, every local port gets the single system IP from
            // SNMP and mode 1. A non-zero SNMP error status aborts the handshake as a
            // CpmException.
            if ( appCapability != null && appCapability.hasInfMode() && dcIn.getInt("sysMode") == 1) {
                PDU resp = VclassNetAgent.snmpRequest( rsServer, new SnmpPDU( -95, transpInfo ) );
                
                if (resp.getErrorStatus().getValue() != 0 )
                    throw new CpmException("Error getting System IP handshake info: " + resp.toStringErrorStatus() );
                
                String sysIp = resp.getVariableBinding(0).getVariable().toString();
                
                for ( int i = 0; i < dhs.localPorts.length; i++ ) {
                    dhs.localPorts[i].ip = sysIp;
                    dhs.localPorts[i].mode = 1;
                }
            } else {
                // Otherwise each entry in originalInterface's ifList sets the IP of the port whose
                // slot equals its ifType, with mode 0. When nIf is 0, no port IP is set.
                dcIn = dcIn.getDataContainer("originalInterface");
                int nIf = dcIn.getInt("nIf");
                if ( nIf != 0 ) {
                    dc = dcIn.getDataContainer("ifList");
                    int ifType;
                    for(int i=0; i<nIf; i++) {
                        DataContainer sub_dc = dc.getDataContainer(i);
                        ifType = sub_dc.getInt("ifType");
                        switch(ifType) {
                        case 0:
                            dhs.localPorts[0].ip = sub_dc.getString("ip");
                            dhs.localPorts[0].mode = 0;
                            break;
                        case 1:
                            dhs.localPorts[1].ip = sub_dc.getString("ip");
                            dhs.localPorts[1].mode = 0;
                            break;
                        case 2:
                            dhs.localPorts[2].ip = sub_dc.getString("ip");
                            dhs.localPorts[2].mode = 0;
                            break;
                        case 3:
                            dhs.localPorts[3].ip = sub_dc.getString("ip");
                            dhs.localPorts[3].mode = 0;
                            break;
                        default:
                            // An unknown ifType is logged and skipped, and the remaining entries
                            // are still processed.
                            EZLogger.println("CmmAgent.handshake(): Unknown ifType " + ifType);
                        }
                    }
                }
            }
                        
            // Time and time zone
            m = Messanger.processMessage( rsServer, 4, 211 );
            dc = m.getReturnDC();
            dhs.time = new GregorianCalendar(TimeZone.getTimeZone( Utils.getTimeZoneJavaId(dc.getInt("timeZone")) ));
            dhs.time.set( dc.getInt( "year" ), dc.getInt("month") - 1, dc.getInt("day"), dc.getInt( "hour" ), dc.getInt( "minute" ), dc.getInt( "second" ) );
            // We need to adjust by the time difference between the app and us
            dhs.timeDiff = new GregorianCalendar( dc.getInt( "year" ), dc.getInt("month") - 1, dc.getInt("day"), dc.getInt( "hour" ), dc.getInt( "minute" ), dc.getInt( "second" ) ).getTime().getTime() - System.currentTimeMillis();
        
                        
            // Check to be sure serial number hasn't changed (e.g. that we haven't just logged into a different appliance)
            if ( needCheckForSameTarget ) {
                m = Messanger.processMessage( rsServer, 1,  603);
                dcIn = m.getReturnDC();
                
                if (!dhs.serialNumber.equals( dcIn.getString("serialNumber")) ) {
                    throw new MessangerException( "HA switch over during handshake. Invalid handshake.", 1 );
                    
                }
            }
            return dhs;
        }
        catch(DataNotFoundException excp){
            
            throw new MessangerException( "Sid not found in login response", 1 );
        }
        catch(CpmException excp){
            throw new MessangerException( "Timezone error in handshake: " + excp.getMessage(), 1 );
        }
        catch(MessangerException excp){
            if( excp.getType() == 2 ){
                // Try to login again.
                if(!retry)
                    throw excp;
                
                EZLogger.println("Error initiating hadnshake with appliance " + rsServer.getUrlLocation() + ": Invalid session, retrying..." );
                rsServer.setSid(""); //reset sessionId so it can be created again
                
                // This re-login retries through handShake, which looks up the capabilities again
                // and re-enters this method only if the product still lacks Ares support.
                retVal = NetAgent.getInstance().login( rsServer.getUrlLocation() );
                if ( retVal != 0 )
                    return handShake( rsServer, false );
            }
            
            throw excp;
        }
        
    }
    
    /**
     * Gets an array of alarm ids.
     * @return null if no alarm present otherwise returns array of alarm ids.
     * <!doc>
     * <expt name="false">App returns an invalid response for list of alarms</expt>
     */
    public int[] getAlarmIds( RSServer rsServer ) throws MessangerException {
        DataContainer dc, dcIn, rdcData;
        int retVal[];
        // Message 3/201 returns the alarm count and list. The request is sent outside the try, so
        // its own MessangerException passes straight through.
        Messanger m = Messanger.processMessage( rsServer, 3,  201);
        dcIn = m.getReturnDC();
        try {
            int numAlarm = dcIn.getInt( "nAlarm" );
            
            // A count of zero returns null rather than an empty array, so callers must check for
            // null.
            if ( numAlarm == 0 )
                return null;
            
            retVal = new int[numAlarm];
            rdcData = dcIn.getDataContainer( "alarmList" );
            for (int i=0; i<numAlarm; i++) {
                // Entries are read by position 0 to nAlarm-1. A count larger than the list raises
                // DataNotFoundException, which is reported as "bad AlarmList".
                dc = rdcData.getDataContainer( i );
                retVal[i] = dc.getInt( "alarmId" );
            }
            return retVal;
        }
        catch(DataNotFoundException excp) {
            throw new MessangerException( "bad AlarmList", 1 );
        }
        
    }
    
    /**
     * Returns the string representation the alarm entry for given alarm id.
     * <!doc>
     * <expt name="false">App returns invalid response.</expt>
     */
    public String getAlarm(RSServer rsServer, int alarmId) throws MessangerException {
        Messanger m;
        DataContainer dcOut = new DataContainer();
        dcOut.addElement( "alarmId", alarmId );
        
        // The alarm is returned as the reply's message string, not as a parsed container.
        m = Messanger.processMessage( rsServer, dcOut, 3, 208);
        return m.getReturnMsgStr();
    }
    
    /**
     * Clears the alarms with given ids.
     * <!doc>
     * <expt name="false">App returns invalid response.</expt>
     */
    public void clearAlarm(RSServer rsServer, int[] alarmId) throws MessangerException {
        DataContainer dcOut = new DataContainer();
        // The count is sent alongside the list. An empty array still sends a request with nAlarm 0
        // and an empty list.
        dcOut.addElement( "nAlarm", alarmId.length );
        DataContainer innerDc = new DataContainer();
        
        for(int i=0; i<alarmId.length; i++)
            innerDc.addElement( "alarmId", alarmId[i] );
        
        dcOut.addElement( "alarmList",  innerDc);
        Messanger.processMessage( rsServer, dcOut, 3, 210);
    }
    
    /**
     * Updates the user password to the given new password.
     */
    public void updatePassword(RSServer rsServer, String newPassword ) throws CpmException {
        try {
            DataContainer dcOut = new DataContainer();
            dcOut.addElement( "password", newPassword );
            // Message 1/32 carries the new password.
            Messanger.processMessage( rsServer, dcOut, 1, 32 );
        }
        catch ( MessangerException me ) {
            // The failure is first handed to VclassNetAgent.handleException and logged. It is then
            // replaced by a CpmException with a fixed message that does not include the original
            // cause.
            VclassNetAgent.handleException(rsServer, me);
            EZLogger.printStackTrace( me );
            throw new CpmException( "Error while setting password" );
            
        }
        
    }
        
          
    /**
     * Returns a table of vpn peer info from the IPSec tunnel list.
     * <!doc>
     * <expt name="false">App returns invalid response.</expt>
     */
    public Hashtable getPeerInstances( RSServer rsServer ) throws MessangerException {
        int num;
        Hashtable peerTable;
        
        try {
            // Message 3/121 lists the IPSec tunnels together with a count.
            Messanger m = Messanger.processMessage( rsServer, 3, 121 );
            DataContainer rdc = m.getReturnDC();
            
            num = rdc.getInt( "nIPSecTunnel");
            // An empty table is returned when the count is 0, so callers never get null here.
            peerTable = new Hashtable( num );
            if ( num == 0 )
                return peerTable;
            
            DataContainer dc = rdc.getDataContainer( "ipsecTunnelList" );
            
            for (int i=0; i<num; i++) {
                DataContainer theDc = dc.getDataContainer( i );
                // Each entry maps the integer at position 1 to the string at position 0. A
                // repeated integer key overwrites the earlier entry, so the table can end up with
                // fewer entries than the count.
                peerTable.put( new Integer( theDc.getInt( 1 ) ), theDc.getString( 0 ) );
            }
            return peerTable;
        }
        catch( DataNotFoundException excp ) {
            throw new MessangerException( "nIPSecTunnel or ipsecTunnelList not found", 1 );
        }
    }
    
    /**
     * Performs an SNMP request and returns the snmp response.
     */
    public SnmpPDU snmpRequest(RSServer rsServer, String secret, SnmpPDU pdu) throws MessangerException {
        // Unlike the handshake, which calls VclassNetAgent.snmpRequest, this passes the caller's
        // secret straight to CommCmm.
        return CommCmm.snmpRequest(rsServer, secret, pdu);
    }
    
    /**
     * Walks the SNMP table columns starting at the given OIDs and returns
     * the rows of VariableBindings found.
     */
    public VariableBinding [][] getColumns( RSServer rsServer, VariableBinding[] vbs ) throws MessangerException {
        SnmpPDU req, resp;
        
        VariableBinding [] currOids = vbs;
        
        // the first OID bounds the walk
        OID oid = new OID( vbs[0].getOid().toString() );
        Vector bindings = new Vector();
        
   
        // Each pass sends the previous response's bindings as the next request. The walk stops on
        // a non-zero error status, when the first OID comes back unchanged, or when leftCompare
        // against the starting OID returns non-zero.
        while( true ) {
            req = new SnmpPDU( -95, currOids );
            VclassNetAgent.getInstance();
            resp = VclassNetAgent.snmpRequest(rsServer, req);
            
            if (resp.getErrorStatus().getValue() != 0) {
                break;
            }
            VariableBinding varBind = resp.getVariableBinding(0);
            if ( currOids[0].getOid().equals(varBind.getOid()) ) {
                // no more data
                break;
            }
            
            currOids = resp.getVariableBindingList();
            if ( oid.leftCompare( oid.length()-1, currOids[0].getOid() ) != 0 ) {
                break;
            }
            // A row is stored only after both checks pass, so the binding that ends the walk is
            // never included.
            bindings.add( resp.getVariableBindingList() );
           
        }
        
        // Every row is sized to the number of requested columns and filled by copying the stored
        // response bindings. With no rows the result is an empty outer array, not null.
        VariableBinding [][] bindArray = new VariableBinding[bindings.size()][ vbs.length ];
        VariableBinding [] vb;
        for( int i =0; i<bindArray.length; i++ )  {
            vb = (VariableBinding []) bindings.elementAt( i );
            System.arraycopy( vb, 0, bindArray[i], 0, vb.length );
        }
        
        return bindArray;
       
    }
       
}
