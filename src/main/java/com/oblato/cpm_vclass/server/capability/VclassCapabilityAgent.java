/*
 * Answers runtime capability queries for one appliance, picked by domain and appliance id, through
 * the connection that VclassNetAgent returns for that pair. For type 1 it starts from the static
 * product table entry for the appliance's model and version. It asks the device which features are
 * active and switches off each capability the model offers but the device does not report as
 * active. For type 2 it reads the certificate list over XML-RPC or CMM, whichever the connection
 * uses, and turns each record into a DCertificate with a usage code and an active web certificate
 * flag. One shared instance is handed out by getInstance.
 */
package com.oblato.cpm_vclass.server.capability;

import com.welnofen.cpm.rmi.CpmException;
import com.welnofen.cpm.rmi.DApplianceRTInfo;
import com.welnofen.cpm.rmi.DCertificate;
import com.welnofen.cpm.rmi.DProductEntry;
import com.welnofen.cpm.server.LightServer;
import com.welnofen.cpm.server.capability.CapabilityAgent;
import com.welnofen.cpm.server.status.StatusManager;
import com.welnofen.cpm.util.BaseProductEntry;
import com.welnofen.cpm.util.ProductTable;
import com.oblato.cpm_vclass.server.net.VclassNetAgent;
import com.oblato.cpm_vclass.util.VclassProductEntry;
import com.oblato.util.comm.cmm.DataContainer;
import com.oblato.util.comm.cmm.DataNotFoundException;
import com.oblato.util.comm.cmm.Messanger;
import com.oblato.util.comm.cmm.MessangerException;
import com.oblato.util.comm.cmm.RSServer;
import com.oblato.util.comm.cmm.WgXmlRpcRequest;
import com.oblato.util.comm.cmm.WgXmlRpcResponse;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.jdom.Element;

/**
 * Capability agent for this appliance family: builds live product entries and certificate lists on
 * top of the static product table.
 */
public class VclassCapabilityAgent extends CapabilityAgent
{
   /**
    * Lazily created shared instance; it is only assigned inside the synchronized getInstance.
    */
   private static VclassCapabilityAgent instance = null;
   /**
    * Synchronized so that two threads calling at once cannot each see null and build separate
    * instances.
    */
   public static synchronized VclassCapabilityAgent getInstance()
   {
      if(instance == null)
         instance = new VclassCapabilityAgent();
      return instance;
   }

   /**
    * Returns a DProductEntry for capType 1, a Vector of DCertificate for capType 2, and null for
    * any other type.
    */
   @Override
   public Object getRTCapability(
            int capType,
            long domainId,
            long applId
   ) throws Exception
   {
      // The connection is looked up before the type is checked, so a failed lookup throws even for
      // a type that would return null.
      RSServer rsServer = VclassNetAgent.getRSServer(domainId, applId);
      boolean usesXmlRpc = rsServer.usesXmlRpc();

      // Product capabilities: the model's table entry says what the hardware can do, and the
      // device's active feature list narrows that down.
      if (capType == 1)
      {
          // Model and version come from the status manager's runtime info and pick the product
          // table row.
          DApplianceRTInfo rtInfo = StatusManager.getInstance().getApplianceInfo(domainId, applId);
          VclassProductEntry vPe = (VclassProductEntry) ProductTable.getProductEntry(1, rtInfo.model, rtInfo.version);
          DProductEntry dPe = new DProductEntry();
          // The flags below are cleared on this clone while the checks read vPe, so the table row
          // fetched above is not written to by this method.
          VclassProductEntry productEntry = (VclassProductEntry) vPe.clone();

          dPe.applId = applId;

          // Asks the device for its feature list; the reply's activeFeature container holds one
          // entry per feature, each with a name and a status.
          Messanger m = VclassNetAgent.processCmmMessage(
                   rsServer, null, 4,
                   604);
          DataContainer dc = m.getReturnDC();
          dc = dc.getDataContainer("activeFeature");
          // Collects the names of active features only, for example entries QOS with status 1 and
          // HA with status 0 give a vector holding just QOS.
          Vector features = new Vector();
          for (int i = 0; i < dc.size(); i++)
          {
             DataContainer feature = dc.getDataContainer(i);
             int status = feature.getInt("status");
             // Any status other than 1 counts as inactive, so that feature's capability is cleared
             // below if the model has it.
             if (status == 1)
             {
                features.addElement(feature.getString("feature"));
             }
          }
          
          // Each block has the same form: a capability is cleared only when the model offers it
          // and its feature name is absent from the active list. A capability the model lacks is
          // left as the table has it.
          if (vPe.hasQos())
          {
             if (!features.contains("QOS"))
             {
                productEntry.qos = false;
             }
          }
          if (vPe.hasRasVpn())
          {
             if (!features.contains("RAS_VPN"))
             {
                productEntry.rasvpn = false;
             }
          }
          if (vPe.hasDynamicPub())
          {
              if (!features.contains("DYNAMIC_PUBLIC_IF"))
              {
                 productEntry.dynamicPub = false;
              }
          }
          // Count-valued capabilities are zeroed rather than set false, so a model with nonzero
          // DHCP clients but no active DHCP_SERVER feature reports 0 clients.
          if (vPe.getMaxDhcpClients() != 0)
          {
              if (!features.contains("DHCP_SERVER"))
              {
                 productEntry.maxDhcpClients = 0;
              }
          }
          if (vPe.hasTunnelSwitching())
          {
             if (!features.contains("TUNNEL_SWITCH"))
             {
                productEntry.tswitch = false;
             }
          }
          if (vPe.hasTenantSupport())
          {
             if (!features.contains("MULTI_TENANT"))
             {
                productEntry.tenantSupport = false;
             }
          }
          if (vPe.hasHaAASupport())
          {
             if (!features.contains("HA_AA"))
             {
                productEntry.haAASupport = false;
             }
          }
          // With the HA port count at 4 and no active HA feature, haCount becomes 0. With HA
          // active, it stays at 4.
          if (vPe.getHaPortCount() != 0)
          {
              if (!features.contains("HA"))
              {
                 productEntry.haCount = 0;
              }
          }
          if (vPe.hasTriDES())
          {
              if (!features.contains("3DES"))
              {
                 productEntry.triDES = false;
              }
          }
          if (vPe.hasOSPFActiveMode())
          {
             if (!features.contains("OSPF"))
             {
                productEntry.ospfActiveMode = false;
             }
          }
          if (vPe.hasNatTraversal())
          {
               if (!features.contains("IPSEC_NAT_TRAVERSAL"))
               {
                  productEntry.natTraversal = false;
               }
          }
          if (vPe.hasProxyHttp())
          {
              if (!features.contains("HTTP_PROXY"))
              {
                 productEntry.proxyHttp = false;
              }
          }
          if (vPe.hasProxySmtp())
          {
               if (!features.contains("SMTP_PROXY"))
               {
                  productEntry.proxySmtp = false;
               }
          }
          if (vPe.hasProxyDns())
          {
               if (!features.contains("DNS_PROXY"))
               {
                  productEntry.proxyDns = false;
               }
          }
          if (vPe.hasBlockedSite())
          {
              if (!features.contains("BLOCK_IP"))
              {
                 productEntry.blockedSite = false;
              }
          }
          if (vPe.hasInfMode())
          {
              if (!features.contains("TRANSPARENT"))
              {
                 productEntry.infMode = false;
              }
          }
          if (vPe.hasBackupWan())
          {
              if (!features.contains("WAN_FAILOVER"))
              {
                 productEntry.backupWan = false;
              }
          }
          if (vPe.hasDhcpRelay())
          {
              if (!features.contains("DHCP_RELAY"))
              {
                 productEntry.dhcpRelay = false;
              }
          }
          if (vPe.hasZebraRouting())
          {
              if (!features.contains("BGP"))
              {
                 productEntry.zebraRouting = false;
              }
          }
          if (vPe.hasProxyFtp())
          {
              if (!features.contains("FTP_PROXY"))
              {
                 productEntry.proxyFtp = false;
              }
          }
          if (vPe.hasWebBlocker())
          {
              if (!features.contains("WEB_BLOCKER"))
              {
                 productEntry.webBlocker = false;
              }
          }
          if (vPe.hasAuthorizedGroup())
          {
              if (!features.contains("AUTHORIZED_GROUPS"))
              {
                 productEntry.authorizedGroup = false;
              }
          }
          

          // The entry carries both the adjusted object and its table string form, so both describe
          // the same narrowed capabilities.
          dPe.productEntry = productEntry;
          dPe.content = productEntry.toTableStr();
          return(dPe);
      }
      else if (capType == 2)
      {
            // Certificate list: the transport is chosen by the connection, and both helpers return
            // a Vector of DCertificate for this appliance.
            Vector vtrCertificates;

            if (usesXmlRpc) {
                vtrCertificates = refreshCertsXmlRpc(applId, rsServer);
            }
            else {
                vtrCertificates = refreshCertsCmm(applId, rsServer);
            }

            return vtrCertificates;
      }
      // Any capType other than 1 or 2 gets no result.
      return null;
   }
   
   /**
    * Builds a product entry of this family's type from its string content, leaving the parsing to
    * parseEntry.
    */
   @Override
   public BaseProductEntry parseProductEntry(String content)
   {
      VclassProductEntry vPe = new VclassProductEntry();
      vPe.parseEntry(content);
      return(vPe);     
   }
   
   /**
    * Reads the certificate list and the active web server certificate in one status request. Each
    * cert element is mapped to a DCertificate.
    */
   private Vector refreshCertsXmlRpc(long applId, RSServer rsServer) throws Exception {
       Vector vtrCertificates = new Vector();

       // Both paths go in one request, so the list and the web server certificate come from the
       // same reply.
       WgXmlRpcRequest request = WgXmlRpcRequest.createStatusRequest(
               new String[] {"/certificate/list", "/certificate/webserver"});
       // On a cluster member every command is prefixed with /cluster/member_ and the member id, so
       // the request goes to that member.
       if (LightServer.getClusterMemberId() != null) {
           request.setCmdPrepend("/cluster/member_" + LightServer.getClusterMemberId());
       }
       Messanger m = VclassNetAgent.processXmlRpcMessage(
               rsServer,
               request);
       WgXmlRpcResponse response = m.getXmlRpcResponse();
       // Each list item is a JDOM element whose child elements carry the certificate fields read
       // below.
       List certList = response.getList("/certificate/list/cert");

       // Stays at -1 only if the numeric read succeeds with -1. Otherwise it is a reported id or a
       // hash, and it is compared with each certificate's id at the end of the loop.
       int webserverId = -1;
       try {
           webserverId = response.getInt("/certificate/webserver/id");
       }
       catch (Exception e) {
           // no numeric id reported, so derive one from purpose and name
           String name = response.getString("/certificate/webserver/name");
           String purpose = response.getString("/certificate/webserver/purpose");
           // Built as purpose followed by name, the same way a certificate without an id gets its
           // id below. For purpose p and name n, both sides hash the string pn and so match.
           webserverId = (purpose+name).hashCode();
       }

       Iterator i = certList.iterator();
       while (i.hasNext())
       {
           Element certData = (Element)i.next();
           DCertificate cert = new DCertificate();

           cert.type = WgXmlRpcResponse.getInt(certData, "type");

           String id = certData.getChildText("id");
           String purpose = certData.getChildText("purpose");
           String name = certData.getChildText("name");

           // Optional fields are copied only when present, so a missing element leaves the field
           // at the DCertificate default instead of writing null.
           if (WgXmlRpcResponse.getString(certData, "finger_print") != null)
               cert.fingerPrint = WgXmlRpcResponse.getString(certData, "finger_print");

           // Id order: a numeric id is used first, then a hash of purpose plus name, which also
           // keeps purpose and name on the certificate, and last a hash of the fingerprint. With
           // none of these, certId keeps its default.
           if (id != null && !id.isEmpty())
               cert.certId = Integer.parseInt(id);
           else if (purpose != null && !purpose.isEmpty() && name != null && !name.isEmpty()) {
               // invent an id from purpose and name, with a fallback to fingerprint
               cert.certId = (purpose+name).hashCode();
               cert.certPurpose = purpose;
               cert.certInternalName = name;
           }
           else if (cert.fingerPrint != null)
               cert.certId = cert.fingerPrint.hashCode();

           cert.subject = WgXmlRpcResponse.getString(certData, "subject");

           if (WgXmlRpcResponse.getString(certData, "dns") != null)
               cert.dnsName = WgXmlRpcResponse.getString(certData, "dns");

           if (WgXmlRpcResponse.getString(certData, "issuer") != null)
               cert.issuer = WgXmlRpcResponse.getString(certData, "issuer");

           if (WgXmlRpcResponse.getString(certData, "ip") != null)
               cert.ipAddr = WgXmlRpcResponse.getString(certData, "ip");

           // Unlike the guarded fields, usage, subject and name are assigned straight from the
           // reply, even when absent.
           cert.keyUsage = WgXmlRpcResponse.getString(certData, "usage");

           if (WgXmlRpcResponse.getString(certData, "valid_from") != null)
               cert.validFrom = WgXmlRpcResponse.getString(certData, "valid_from");

           if (WgXmlRpcResponse.getString(certData, "valid_to") != null)
               cert.validTo = WgXmlRpcResponse.getString(certData, "valid_to");

           // Subject is stored as both the subject and the certificate name.
           cert.algorithm = WgXmlRpcResponse.getInt(certData, "algo");
           cert.keyLen = WgXmlRpcResponse.getInt(certData, "keylen");
           cert.certName = WgXmlRpcResponse.getString(certData, "subject");

           if (WgXmlRpcResponse.getString(certData, "rfc") != null)
               cert.rfcName = WgXmlRpcResponse.getString(certData, "rfc");

           if (WgXmlRpcResponse.getString(certData, "alt_name") != null)
               cert.subjectAlt = WgXmlRpcResponse.getString(certData, "alt_name");

           cert.applId = applId;

           // Flags for the usage identifiers found in ext_key_usage. They stay false when the
           // element is missing, because getChildText then returns null and the call on it throws
           // into the empty catch.
           boolean webCert = false;
           boolean vpnCert = false;
           boolean webClient = false;
           String usage = "";
           try {
               usage = certData.getChildText("ext_key_usage");

               if (usage.contains("1.3.6.1.5.5.7.3.1"))
                   webCert = true;
               if (usage.contains("1.3.6.1.5.5.8.2.2"))
                   vpnCert = true;
               if (usage.contains("1.3.6.1.5.5.7.3.2"))
                   webClient = true;
           }
           catch (Exception e) {
           }
           // Codes: both web and VPN give 3, VPN alone 2, web alone 1, client only 5, none 0. For
           // example, a usage string holding only the web identifier gives 1.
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

           // Marks the certificate whose id, however it was derived, equals the web server id read
           // above.
           if (cert.certId == webserverId) {
               cert.isActiveWebCert = true;
           }

           vtrCertificates.addElement(cert);
       }
       return vtrCertificates;
   }

    /**
     * Same result built from a CMM reply: a count, an optional active web certificate id, and a
     * certs container with one entry per certificate.
     */
    private Vector refreshCertsCmm(long applId, RSServer rsServer) throws CpmException, MessangerException, DataNotFoundException {
        Vector vtrCertificates = new Vector();

        Messanger m = VclassNetAgent.processCmmMessage(
                rsServer,
                null,
                4,
                134);
        DataContainer rdc = m.getReturnDC();

        // The loop runs exactly no_certs times over the certs container, so the count and the
        // container must agree.
        int no_certs = rdc.getInt("no_certs");
        long activeWebServerId = -1;

        // A missing webserver_cert_id leaves -1, which turns on the fallback for certificate 30000
        // at the end of the loop.
        try {
            activeWebServerId = rdc.getLong("webserver_cert_id");
        }
        catch (Exception e) {
            // active web cert id not reported
            activeWebServerId = -1;
        }

        // With a count of zero the certs container is never read, and an empty vector is returned.
        if (no_certs != 0)
        {
            DataContainer sub_dc = rdc.getDataContainer("certs");
            DataContainer theDc;
            DCertificate cert;
            for (int i = 0; i < no_certs; i++)
            {
                theDc = sub_dc.getDataContainer(i);
                cert = new DCertificate();
                cert.type = theDc.getInt("type");
                cert.certId = theDc.getInt("cert_id");
                cert.subject = theDc.getString("subject");
                cert.dnsName = theDc.getString("dns_name");
                cert.issuer = theDc.getString("issuer");
                cert.ipAddr = theDc.getString("ip_addr");
                cert.fingerPrint = theDc.getString("finger_print");
                cert.keyUsage = theDc.getString("key_usage");
                cert.validFrom = theDc.getString("valid_from");
                cert.validTo = theDc.getString("valid_to");
                cert.algorithm = theDc.getInt("algorithm");
                cert.keyLen = theDc.getInt("key_length");
                cert.certName = theDc.getString("name");
                cert.rfcName = theDc.getString("rfc_name");
                cert.applId = applId;
                try
                {
                   cert.subjectAlt = theDc.getString("subject_alt_name");
                }
                catch (Exception ex)
                {
                   if ((cert.dnsName != null) && (cert.dnsName.length() > 0))
                   {
                      cert.subjectAlt = "dns=" + cert.dnsName;
                   }
                   // The comma is added only when a DNS part was written first, so an IP-only
                   // value and a DNS-only value need no separator.
                   if ((cert.ipAddr != null) && (cert.ipAddr.length() > 0))
                   {
                      if ((cert.dnsName != null) && (cert.dnsName.length() > 0))
                      {
                         cert.subjectAlt += ", ";
                      }
                      cert.subjectAlt += "ip=" + cert.ipAddr;
                   }
                }
                // If no usage code is reported, it is derived from the id: 0 for id 0, 1 for id
                // 30000, 2 otherwise.
                try
                {
                   cert.extKeyUsage = theDc.getInt("ext_key_usage");
                }
                catch (Exception ex)
                {
                   if (cert.certId == 0)
                   {
                      cert.extKeyUsage = 0;
                   }
                   else if (cert.certId == 30000)
                   {
                      cert.extKeyUsage = 1; // default web cert
                   }
                   else
                   {
                       cert.extKeyUsage = 2;
                   }
                   // Type 0 overrides the id rule, so a type 0 certificate with id 30000 ends with
                   // 4, not 1.
                   if (cert.type == 0)
                   {
                      cert.extKeyUsage = 4;
                   }
                }

                // A reported id picks the active certificate by exact match. With none reported,
                // certificate 30000 is chosen.
                if (cert.certId == activeWebServerId) {
                    cert.isActiveWebCert = true;
                }
                else if ((activeWebServerId == -1) && (cert.certId == 30000)) {
                    // without a reported id, cert 30000 is taken as the active web cert
                    cert.isActiveWebCert = true;
                }
                // Certificates are added in reply order.
                vtrCertificates.addElement(cert);
            }
        }
        return vtrCertificates;
    }
}
