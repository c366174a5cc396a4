package com.oblato.cpm_vclass.server.agent;

import com.welnofen.cpm.rmi.CpmException;
import com.welnofen.cpm.rmi.DCertificate;
import com.welnofen.cpm.rmi.DCertificateRequest;
import com.welnofen.cpm.rmi.RObject;
import com.welnofen.cpm.server.account.SessionManager;
import com.welnofen.cpm.server.appliance.ApplianceManager;
import com.welnofen.cpm.server.util.ServerUtil;
import com.welnofen.cpm.server.wsm.WsmServerManager;
import com.welnofen.cpm.util.EZLogger;
import com.oblato.cpm_vclass.server.Resource;
import com.oblato.cpm_vclass.server.net.VclassNetAgent;
import com.oblato.util.comm.cmm.Messanger;
import com.oblato.util.comm.cmm.MessangerException;
import com.oblato.util.comm.cmm.RSServer;
import com.oblato.util.comm.cmm.WgXmlRpcRequest;
import com.oblato.util.comm.cmm.WgXmlRpcResponse;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.jdom.Element;

public class XmlRpcAgentManager {

    /*
     * Ask the appliance to leave its cluster.
     * With a password a new session is logged in for the call, otherwise the current session is used.
     */
    public static RObject clusterLeave(long sid, long appId, String passwd, boolean forceLogout) throws CpmException {
        String result = "";
        String appName = ApplianceManager.getApplianceName(SessionManager.getSDId(sid), appId);
        EZLogger.println("AgentManager::clusterLeave(" + appName + ") Entered");

        // Permission is checked before any request is built, so a caller without the required
        // permission causes no traffic to the appliance. The appliance name lookup above runs
        // first, only for the log line.
        SessionManager.chkPermission(sid, 1, 1);

        RSServer rsServer = null;
        Messanger m = null;
        try {
            WgXmlRpcRequest request = WgXmlRpcRequest.createActionRequest("/cluster/leave");
            // The raw result is read below, so the reply is not requested as XML.
            request.setXmlResponse(false);

            if (passwd != null) {
                // A session opened here is always logged out in finally, whether the call succeeds
                // or throws; when no password is given, the caller's existing session is used and
                // left open.
                rsServer = VclassNetAgent.loginNewSession(sid, appId, true, passwd, forceLogout);
                m = VclassNetAgent.processXmlRpcMessage(rsServer, request);
            } else {
                m = VclassNetAgent.processXmlRpcMessage(appId, sid, request);
            }
            WgXmlRpcResponse response = m.getXmlRpcResponse();
            result = response.getRawResult();
        } catch (MessangerException me) {
            // Appliance errors keep their error id and user object, so callers can switch on the
            // code; every other exception becomes an untyped CpmException carrying only its
            // message.
            throw new CpmException(getErrorId(me),
                Resource.getString("XmlRpcAgentManager.clusterLeave.unable") + "\n" + me.getMessage(),
                me.getUserObject());
        } catch (Exception exp) {
            EZLogger.printStackTrace(exp);
            throw new CpmException(Resource.getString("XmlRpcAgentManager.clusterLeave.error") + " " + exp.getMessage());
        } finally {
            if (rsServer != null)
                VclassNetAgent.logout(rsServer);
        }
        return ServerUtil.returnSuccess(result);
    }

    /*
     * Ask the appliance to join its cluster.
     * With a password a new session is logged in for the call, otherwise the current session is used.
     */
    public static RObject clusterJoin(long sid, long appId, String passwd, boolean forceLogout) throws CpmException {
        String result = "";
        String appName = ApplianceManager.getApplianceName(SessionManager.getSDId(sid), appId);
        EZLogger.println("AgentManager::clusterJoin(" + appName + ") Entered");

        SessionManager.chkPermission(sid, 1, 1);

        RSServer rsServer = null;
        Messanger m = null;
        try {
            WgXmlRpcRequest request = WgXmlRpcRequest.createActionRequest("/cluster/join");
            request.setXmlResponse(false);

            if (passwd != null) {
                rsServer = VclassNetAgent.loginNewSession(sid, appId, true, passwd, forceLogout);
                m = VclassNetAgent.processXmlRpcMessage(rsServer, request);
            } else {
                m = VclassNetAgent.processXmlRpcMessage(appId, sid, request);
            }
            WgXmlRpcResponse response = m.getXmlRpcResponse();
            result = response.getRawResult();
        } catch (MessangerException me) {
            throw new CpmException(getErrorId(me),
                Resource.getString("XmlRpcAgentManager.clusterJoin.unable") + "\n" + me.getMessage(),
                me.getUserObject());
        } catch (Exception exp) {
            EZLogger.printStackTrace(exp);
            throw new CpmException(Resource.getString("XmlRpcAgentManager.clusterJoin.error") + " " + exp.getMessage());
        } finally {
            if (rsServer != null)
                VclassNetAgent.logout(rsServer);
        }
        return ServerUtil.returnSuccess(result);
    }

    /*
     * Have the appliance generate a certificate signing request and return it.
     * The https proxy purposes create the proxy CA or server certificate instead of a general request.
     */
    public static RObject createCertificateRequest(long sid, long appId, DCertificateRequest certReqInfo, String passwd,
            boolean forceLogout) throws CpmException {
        String appName = ApplianceManager.getApplianceName(SessionManager.getSDId(sid), appId);
        String csr = "";
        EZLogger.println("AgentManager:createCertificateRequest(" + appName + ") Entered");

        SessionManager.chkPermission(sid, 1, 1);

        RSServer rsServer = null;
        try {
            WgXmlRpcRequest request = WgXmlRpcRequest.createActionRequest("/certificate/req");
            // General requests send gen_cert_req, rfc_name and the caller's key usage. The two
            // proxy purposes instead fix the name and key usage and put the rfc name into an email
            // alt name.
            if (!certReqInfo.certPurpose.equals("httpsProxyAuthority")
                    && !certReqInfo.certPurpose.equals("httpsProxyServer")) {
                request.addParam("gen_cert_req", Integer.valueOf(1));
                request.addParam("rfc_name", certReqInfo.rfcName);
                request.addParam("key_usage", certReqInfo.keyUsage);
            } else {
                if (certReqInfo.certPurpose.equals("httpsProxyAuthority")) {
                    request.addParam("name", "selfsignedCA");
                    request.addParam("key_usage", "ca");
                } else {
                    request.addParam("name", "selfsignedServer");
                    request.addParam("key_usage", "server");
                }
                request.addParam("purpose", "proxy");
                request.addParam("ext_alt_name", "email:" + certReqInfo.rfcName);
            }

            // 0 = DSA, 1 = RSA, anything else = ECDSA with the given curve
            if (certReqInfo.algorithm == 0) {
                request.addParam("algorithm", "dsa");
            } else if (certReqInfo.algorithm == 1) {
                request.addParam("algorithm", "rsa");
            } else {
                request.addParam("algorithm", "ecdsa");
                request.addParam("curve", certReqInfo.curve);
            }
            request.addParam("subject", certReqInfo.subject);
            request.addParam("dns_name", certReqInfo.dnsName);
            request.addParam("ip_addr", certReqInfo.ipAddr);
            request.addParam("key_length", Integer.valueOf(certReqInfo.keyLen));

            Messanger m = null;
            if (passwd != null) {
                rsServer = VclassNetAgent.loginNewSession(sid, appId, true, passwd, forceLogout);
                m = VclassNetAgent.processXmlRpcMessage(rsServer, request);
                WgXmlRpcResponse response = m.getXmlRpcResponse();
                // Both branches read the request text from the same response path; they differ
                // only in which session sends the request.
                csr = response.getString("/certificate/req");
            } else {
                m = VclassNetAgent.processXmlRpcMessage(appId, sid, request);
                WgXmlRpcResponse response = m.getXmlRpcResponse();
                csr = response.getString("/certificate/req");
            }
        } catch (MessangerException me) {
            throw new CpmException(getErrorId(me),
                Resource.getString("XmlRpcAgentManager.createCertificateRequest.unable") + "\n" + me.getMessage(),
                me.getUserObject());
        } catch (Exception exp) {
            EZLogger.printStackTrace(exp);
            throw new CpmException(Resource.getString("XmlRpcAgentManager.createCertificateRequest.unable") + "\n"
                + exp.getMessage());
        } finally {
            if (rsServer != null)
                VclassNetAgent.logout(rsServer);
        }
        return ServerUtil.returnSuccess(csr);
    }

    /*
     * Import a certificate revocation list from the given file on the appliance.
     */
    public static RObject importCRL(long sid, long appId, String fileName, String passwd, boolean forceLogout)
            throws CpmException {
        String appName = ApplianceManager.getApplianceName(SessionManager.getSDId(sid), appId);
        EZLogger.println("AgentManager::importCRL(" + appName + ") Entered");

        SessionManager.chkPermission(sid, 1, 1);

        RSServer rsServer = null;
        Messanger m = null;
        try {
            WgXmlRpcRequest request = WgXmlRpcRequest.createActionRequest("/certificate/crl");
            // fileName is passed through as a path the appliance resolves; this method uploads
            // nothing.
            request.addParam("import_crl", fileName);

            if (passwd != null) {
                rsServer = VclassNetAgent.loginNewSession(sid, appId, true, passwd, forceLogout);
                // No reply content is used; success means only that no exception was thrown.
                VclassNetAgent.processXmlRpcMessage(rsServer, request);
            } else {
                VclassNetAgent.processXmlRpcMessage(appId, sid, request);
            }
        } catch (MessangerException me) {
            throw new CpmException(getErrorId(me),
                Resource.getString("XmlRpcAgentManager.importCRL.error") + " \n" + me.getMessage(),
                me.getUserObject());
        } catch (Exception exp) {
            EZLogger.printStackTrace(exp);
            throw new CpmException(Resource.getString("XmlRpcAgentManager.importCRL.error") + " " + exp.getMessage());
        } finally {
            if (rsServer != null)
                VclassNetAgent.logout(rsServer);
        }
        return ServerUtil.returnSuccess();
    }

    /*
     * Upload a PFX file to the appliance, add the certificates it holds and
     * return them as a list of DCertificate.
     */
    public static RObject importPFX(long sid, long appId, String fName, String importPurpose, String importPassword,
            String certName, Boolean overwriteCert, String displayName, String passwd, boolean forceLogout)
            throws CpmException {
        String appName = ApplianceManager.getApplianceName(SessionManager.getSDId(sid), appId);
        EZLogger.println("AgentManager::importPFX(" + appName + ") Entered");

        SessionManager.chkPermission(sid, 1, 1);

        RSServer rsServer = null;
        Messanger m = null;
        WgXmlRpcResponse response = null;
        Vector<DCertificate> certList = null;
        String pathInAppliance = null;
        try {
            // upload the file first; the reply holds its path on the appliance
            WgXmlRpcRequest request = WgXmlRpcRequest.createUploadRequest(fName);
            if (passwd != null) {
                rsServer = VclassNetAgent.loginNewSession(sid, appId, true, passwd, forceLogout);
                m = VclassNetAgent.processXmlRpcMessage(rsServer, request);
            } else {
                m = VclassNetAgent.processXmlRpcMessage(appId, sid, request);
            }
            pathInAppliance = m.getReturnMsgStr();

            request = WgXmlRpcRequest.createActionRequest("/certificate/add");
            // Any purpose other than the two proxy ones sends neither name nor purpose, only the
            // file and its password.
            if (importPurpose.equals("httpsProxyAuthority")) {
                request.addParam("name", "selfsignedCA");
                request.addParam("purpose", "proxy");
            } else if (importPurpose.equals("httpsProxyServer")) {
                // A null certName and "selfsignedServer" both target the built-in server slot, but
                // only the explicit name sends an overwrite flag. Any other name overwrites only
                // when overwriteCert is TRUE; null counts as false.
                if (certName == null) {
                    request.addParam("name", "selfsignedServer");
                    request.addParam("purpose", "proxy");
                } else if ("selfsignedServer".equals(certName)) {
                    request.addParam("name", "selfsignedServer");
                    request.addParam("purpose", "proxy");
                    request.addParam("overwrite ", "1");
                } else {
                    // A null overwriteCert is treated as false, so the parameter is "0".
                    String overwrite = (overwriteCert != null && overwriteCert.booleanValue()) ? "1" : "0";
                    request.addParam("name", certName);
                    request.addParam("purpose", "proxy");
                    request.addParam("overwrite ", overwrite);
                }
            }
            request.addParam("pfx_file", pathInAppliance);
            request.addParam("pfx_passwd", importPassword);

            if (passwd != null) {
                m = VclassNetAgent.processXmlRpcMessage(rsServer, request);
            } else {
                m = VclassNetAgent.processXmlRpcMessage(appId, sid, request);
            }
            response = m.getXmlRpcResponse();

            // A non-XML reply leaves certList null, and that null is what returns to the caller.
            if (response.isXml()) {
                certList = parseAddedCerts(appId, response);
            }
            // The display name is set in a separate mdata call, and only for a named, non-default
            // proxy server cert. It runs after the add, so if it fails, the certificate is already
            // added while the call still throws.
            if (importPurpose.equals("httpsProxyServer") && certName != null &&
                    !"selfsignedServer".equals(certName) && displayName != null) {
                request = WgXmlRpcRequest.createActionRequest("/certificate/mdata");
                request.addParam("name", certName);
                request.addParam("purpose", "proxy");
                request.addParam("display_name", displayName);
                if (passwd != null)
                    VclassNetAgent.processXmlRpcMessage(rsServer, request);
                else
                    VclassNetAgent.processXmlRpcMessage(appId, sid, request);
            }
        } catch (MessangerException me) {
            Object uo = me.getUserObject();
            // Only the codes listed below and 982 get their own message; any other Integer code,
            // or a user object that is not an Integer, falls through to the generic import error
            // built from getErrorId.
            if (uo instanceof Integer errCode) {
                Integer errorCodeArray[] = new Integer[] {937, 938, 939, 940, 975, 978, 979};
                List<Integer> errCodeList = Arrays.asList(errorCodeArray);
                if (errCodeList.contains(errCode)) {
                    throw new CpmException(errCode.intValue(),
                       Resource.getString("XmlRpcAgentManager.importCertificate.error.code_" + errCode),
                       me.getUserObject());
                }
                // The user object is known to be an Integer here, so the cast cannot fail; for 982
                // the message carries the name the appliance reported.
                if (((Integer) me.getUserObject()).intValue() == 982) {
                    // the name reported by the appliance is enclosed in angle brackets
                    Pattern pattern = Pattern.compile("<(.*?)>");
                    Matcher matcher = pattern.matcher(me.getMessage());
                    String cnInfo = "unknown";
                    // Only the first bracketed part is used, and the match is non-greedy, so "a
                    // <x> b <y>" yields "x"; without brackets the text stays "unknown".
                    if (matcher.find()) {
                        cnInfo = matcher.group(1);
                    }
                    String errStr = MessageFormat.format(
                        Resource.getString("XmlRpcAgentManager.importCertificate.error.code_982_fmt.1"), cnInfo);
                    throw new CpmException(errCode.intValue(), errStr, uo);
                }
            }
            throw new CpmException(getErrorId(me),
                Resource.getString("XmlRpcAgentManager.importCertificate.error") + " \n" + me.getMessage(),
                me.getUserObject());
        } catch (Exception exp) {
            EZLogger.printStackTrace(exp);
            throw new CpmException(Resource.getString("XmlRpcAgentManager.importCertificate.error") + " "
                + exp.getMessage());
        } finally {
            if (rsServer != null)
                VclassNetAgent.logout(rsServer);
        }
        return ServerUtil.returnSuccess(certList);
    }

    /*
     * Retrieve a set of certificates from the XML RPC response message and return
     * as java object list.
     */
    private static Vector<DCertificate> parseAddedCerts(long applId, WgXmlRpcResponse response) throws Exception {
        // An empty cert list from the response yields an empty Vector rather than null.
        Vector vtrCertificates = new Vector();
 
        List certList = response.getList("/certificate/add/cert");
        int webserverId = -1;

        for(Iterator i=certList.iterator(); i.hasNext(); ) {
            Element certData = (Element) i.next();

            DCertificate cert = new DCertificate();
            cert.type = WgXmlRpcResponse.getInt(certData, "type");
            // getChildText returns null when the child element is missing, and isEmpty would then
            // throw, so each entry is expected to carry id, purpose and name, even if they are
            // empty.
            String id = certData.getChildText("id");
            String purpose = certData.getChildText("purpose");
            String name = certData.getChildText("name");

            if(WgXmlRpcResponse.getString(certData, "finger_print") != null) {
                cert.fingerPrint = WgXmlRpcResponse.getString(certData, "finger_print");
            }

            // The id is chosen in order: numeric id, then the hash of purpose followed by name,
            // then the hash of the fingerprint. If all three are absent, certId keeps whatever
            // default DCertificate gives it. Integer.parseInt throws on a non-numeric id, which
            // aborts the whole parse.
            if (! id.isEmpty()) {
                cert.certId = Integer.parseInt(id);
            } else if (! purpose.isEmpty() && ! name.isEmpty()) {
                // The purpose and name are joined with no separator, so "proxy" plus "A" and
                // "prox" plus "yA" give the same id; hashCode values may also collide.
                cert.certId = (purpose+name).hashCode();
                cert.certPurpose = purpose;
                cert.certInternalName = name;
            } else if (cert.fingerPrint != null){
                cert.certId = cert.fingerPrint.hashCode();
            }
            cert.subject = WgXmlRpcResponse.getString(certData, "subject");

            if(WgXmlRpcResponse.getString(certData, "dns") != null) {
                cert.dnsName = WgXmlRpcResponse.getString(certData, "dns");
            }

            if(WgXmlRpcResponse.getString(certData, "issuer") != null) {
                cert.issuer = WgXmlRpcResponse.getString(certData, "issuer");
            }

            if(WgXmlRpcResponse.getString(certData, "ip") != null) {
                cert.ipAddr = WgXmlRpcResponse.getString(certData, "ip");
            }
            cert.keyUsage = WgXmlRpcResponse.getString(certData, "usage");

            if(WgXmlRpcResponse.getString(certData, "valid_from") != null) {
                cert.validFrom = WgXmlRpcResponse.getString(certData, "valid_from");
            }

            if(WgXmlRpcResponse.getString(certData, "valid_to") != null) {
                cert.validTo = WgXmlRpcResponse.getString(certData, "valid_to");
            }

            cert.algorithm = WgXmlRpcResponse.getInt(certData, "algo");
            cert.keyLen = WgXmlRpcResponse.getInt(certData, "keylen");
            cert.certName = WgXmlRpcResponse.getString(certData, "subject");

            if(WgXmlRpcResponse.getString(certData, "rfc") != null) {
                cert.rfcName = WgXmlRpcResponse.getString(certData, "rfc");
            }

            if(WgXmlRpcResponse.getString(certData, "alt_name") != null) {
                cert.subjectAlt = WgXmlRpcResponse.getString(certData, "alt_name");
            }

            if(WgXmlRpcResponse.getString(certData, "importDateTime") != null) {
                cert.importDate = WgXmlRpcResponse.getString(certData, "importDateTime");
            }

            if(WgXmlRpcResponse.getString(certData, "display_name") != null) {
                cert.displayName = WgXmlRpcResponse.getString(certData, "display_name");
            }

            cert.applId = applId;

            boolean webCert = false;
            boolean vpnCert = false;
            boolean webClient = false;
            String usage = "";
            // A missing ext_key_usage gives null, and the resulting exception is swallowed here,
            // which leaves all three flags false and extKeyUsage at 0.
            try {
                usage = certData.getChildText("ext_key_usage");
                if (usage.contains("1.3.6.1.5.5.7.3.1")) {
                    webCert = true;    
                } 
                if (usage.contains("1.3.6.1.5.5.8.2.2")) {
                    vpnCert = true;    
                } 
                if (usage.contains("1.3.6.1.5.5.7.3.2")) {
                    webClient = true;    
                } 
            } catch (Exception e) {;}

            // Precedence matters: web plus vpn gives 3, vpn alone gives 2, web alone gives 1, and
            // client gives 5 only when neither web nor vpn is set. A cert with web and client
            // flags therefore gets 1.
            if (webCert && vpnCert) 
                cert.extKeyUsage = 3;
            else if (vpnCert)
                cert.extKeyUsage = 2;
            else if (webCert)
                cert.extKeyUsage = 1;
            else if (webClient)
                cert.extKeyUsage = 5;
            else
                cert.extKeyUsage = 0;

            // webserverId stays at -1 inside this method, so isActiveWebCert is set only for a
            // cert whose computed id equals -1.
            if (cert.certId == webserverId) {
                cert.isActiveWebCert = true;
            }
         
            vtrCertificates.addElement(cert);
        }
        return vtrCertificates;
    }

    /**
    * Import certificate
    * 
    * @param sid session id
    * @param appId an appliance id 
    * @param cert certificate data
    * @param importPurpose purpose of the certificate: httpsProxyAuthority, httpsProxyServer or proxy/ca
    * @param certName name of the https proxy server certificate, may be null
    * @param overwriteCert whether an existing certificate of that name is overwritten
    * @param displayName TLS proxy certificate display name
    * @param passwd if not null, a new session is logged in with this password for the call
    * @param forceLogout passed on when logging in the new session
    * @return RObject holding the list of added DCertificate objects
    * @throws com.welnofen.cpm.rmi.CpmException
    */    
    public static RObject importCertificate(long sid, long appId, String cert, 
            String importPurpose, String certName, Boolean overwriteCert, 
            String displayName, String passwd, 
            boolean forceLogout) throws CpmException{
           
    	String appName = ApplianceManager.getApplianceName(SessionManager.getSDId(sid), appId);
        EZLogger.println("AgentManager::importCertificate(" + appName + ") Entered");

        SessionManager.chkPermission(sid, 1, 1);

        WsmServerManager wsmServer = null;
        RSServer rsServer = null;
        Messanger m = null;    
        WgXmlRpcResponse response = null;
        Vector<DCertificate> certList = null;
        try {
            WgXmlRpcRequest request = WgXmlRpcRequest.createActionRequest("/certificate/add");
            if (importPurpose.equals("httpsProxyAuthority")) {
                request.addParam("name", "selfsignedCA");
                request.addParam("purpose", "proxy");
            } else if (importPurpose.equals("httpsProxyServer")) {
                if (certName == null) {
                    request.addParam("name", "selfsignedServer");
                    request.addParam("purpose", "proxy");
                } else if ("selfsignedServer".equals(certName)) {
                    request.addParam("name", "selfsignedServer");
                    request.addParam("purpose", "proxy");
                    request.addParam("overwrite ", "1");
                } else {
                    String overwrite = (overwriteCert != null && overwriteCert.booleanValue()) ? "1" : "0"; 
                    request.addParam("name", certName);
                    request.addParam("purpose", "proxy");
                    request.addParam("overwrite ", overwrite);
                }
                
            } else if (importPurpose.equals("proxy/ca")) {
               request.addParam("purpose", "proxy/ca"); 
            }
            request.addParam("cert_data", cert);
            
            if (passwd != null) {
                rsServer = VclassNetAgent.loginNewSession(sid, appId, true, passwd, forceLogout);
                m = VclassNetAgent.processXmlRpcMessage(rsServer, request);
            } else {     
                m = VclassNetAgent.processXmlRpcMessage(appId, sid, request);
            }
            response = m.getXmlRpcResponse();
            
            if (response.isXml()) {
                certList = parseAddedCerts(appId, response);
            }
            if(importPurpose.equals("httpsProxyServer") && certName != null &&
                    !"selfsignedServer".equals(certName)) {
                if (displayName != null) {
                    request = WgXmlRpcRequest.createActionRequest("/certificate/mdata");
                    request.addParam("name", certName);
                    request.addParam("purpose", "proxy");
                    request.addParam("display_name", displayName);
                    // This checks rsServer rather than passwd, and the two are equivalent:
                    // rsServer is non-null exactly when a password was given and login succeeded.
                    if (rsServer != null) 
                        VclassNetAgent.processXmlRpcMessage(rsServer, request);
                    else
                        VclassNetAgent.processXmlRpcMessage(appId, sid, request);
                }
            }
            // This runs only after the add and the optional mdata call succeed, so the WSM
            // certificates are not refreshed when the import throws.
            updateWsmServerCerts(appId, sid);
           
        } catch (MessangerException me) {
            Object uo = me.getUserObject();
            // Same mapping as in importPFX: the listed codes each have a resource key ending in
            // the code number, so a code added to the array needs a matching resource entry.
            if ( uo instanceof Integer) {                
                Integer errCode = (Integer)uo;
                Integer errorCodeArray[] = new Integer[] {937, 938, 939, 940, 975, 978, 979};
                List<Integer>errCodeList = Arrays.asList(errorCodeArray);
                if (errCodeList.contains(errCode)) {                                      
                    throw new CpmException((int)errCode, 
                       Resource.getString("XmlRpcAgentManager.importCertificate.error.code_" + ((Integer)errCode).intValue()), 
                       me.getUserObject());
                } else if (errCode == 982) {
                    // the name reported by the appliance is enclosed in angle brackets
                    Pattern pattern = Pattern.compile("<(.*?)>"); 
                    Matcher matcher = pattern.matcher(me.getMessage());
                    String cnInfo = "unknown";
                    // Non-greedy match takes the first bracketed part only, for example "x" from
                    // "cert <x> exists <y>"; with no brackets the message shows "unknown".
                    if (matcher.find()) { 
                        cnInfo  = matcher.group(1); 
                    } 
                    String errStr = MessageFormat.format(
                        Resource.getString("XmlRpcAgentManager.importCertificate.error.code_982_fmt.1"), cnInfo);
                    throw new CpmException((int)errCode, errStr, uo);
                }
            }
            throw new CpmException(getErrorId(me), 
                Resource.getString("XmlRpcAgentManager.importCertificate.error") + " \n" + me.getMessage(),
                me.getUserObject());
        } catch (Exception exp) {
            EZLogger.printStackTrace(exp);
            throw new CpmException(Resource.getString("XmlRpcAgentManager.importCertificate.error")+ " " + exp.getMessage());
        } finally {
            if (rsServer != null) 
                VclassNetAgent.logout(rsServer);
        }
        // certList is null when the appliance reply was not XML.
        return ServerUtil.returnSuccess(certList);   
    }
        
}
