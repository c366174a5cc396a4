/*
 * Builds a DVclassApplianceConfigInfo from the system settings of a parsed appliance profile.
 * extractSyscfg checks the model and version against ProductTable. It then passes each direct
 * element child of the first <system-parameters> element, in document order, to processSyscfgNode,
 * which matches the element name and writes into the one config object shared by every helper.
 * When two tags set the same field, the later one wins. Messages come only from <gated-conf>
 * errors and QoS bandwidth conversions, and are appended to the caller's vector. A non-numeric
 * value in a tag parsed as a number throws NumberFormatException, except for the secondary-ip
 * index and the route mask.
 */
package com.oblato.cpm_vclass.util.profile;

import com.welnofen.cpm.rmi.DApplianceConfigInfo;
import com.welnofen.cpm.util.ProductTable;
import com.welnofen.cpm.util.Utils;
import com.welnofen.cpm.util.profile.ProfileSyscfg;
import com.welnofen.cpm.util.profile.ProfileUtil;
import com.oblato.cpm_vclass.rmi.DVclassApplianceConfigInfo;
import com.oblato.cpm_vclass.util.VclassProductEntry;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 *  This class extract System configuration info from Profile
 */
public class VclassProfileSyscfg extends ProfileSyscfg {

    /**
     * Created lazily by getInstance. The class keeps no other state: every helper is static, and
     * each result lives in the config object built for that call.
     */
    private static VclassProfileSyscfg instance; 
    
    /**
     * Returns the shared instance, creating it on the first call; later calls return that same
     * object. The declared return type is the base ProfileSyscfg, so callers reach the overriding
     * extractSyscfg through that type.
     */
    public static ProfileSyscfg getInstance()
    {
        if (instance == null) {
            instance = new VclassProfileSyscfg();
        }
        
        return instance;
    }
    /**
     * This sub-routine is used to extract appliance configuration from a profile
     */
    public DApplianceConfigInfo extractSyscfg(Document pfDoc, Vector infVctr, String model, String version)
                    throws Exception
    {
        // A new config object is built for every call and filled by processSyscfgNode and its
        // helpers, so nothing from an earlier extraction carries over.
        DVclassApplianceConfigInfo pfDA = new DVclassApplianceConfigInfo();
        // The model and version must name a known VclassProductEntry. A null lookup aborts the
        // extraction before any profile element is read.
        VclassProductEntry pe = (VclassProductEntry) ProductTable.getProductEntry(
                1, model, version);

        if (null == pe) {
            throw new Exception("Appliance model (" + model + ") or version (" + version + ") not valid.");
        }

        // The default admin password depends only on whether the product entry reports isRssa; no
        // profile tag handled in this class changes it.
        if (pe.isRssa()) {
            pfDA.adminPassword = "rsadmin";
        } else {
            pfDA.adminPassword = "admin";
        }
        
        int ii, jj;

        // Only the first <system-parameters> element is read and any further ones are ignored. A
        // profile without one fails with an exception.
        NodeList sysParms = pfDoc.getElementsByTagName("system-parameters");

        if (sysParms.getLength() < 1) {
            throw new Exception("No <system-parameters> in the appliance profile.");
        }

        Node sysParmsNode = sysParms.item(0);

        NodeList sysParmsChld = sysParmsNode.getChildNodes();

        // Only direct children are visited, so deeper tags are reached only through the branches
        // of processSyscfgNode that read their own children. Text, comment and other non-element
        // nodes between tags are skipped.
        for (ii = 0; ii < sysParmsChld.getLength(); ii++) {
            Node curNode = sysParmsChld.item(ii);

            if (Node.ELEMENT_NODE == curNode.getNodeType()) {
                // Each child element yields its own message vector, which is copied in order into
                // the caller's infVctr. Messages therefore appear in the same order as their tags,
                // and earlier contents of infVctr are never cleared.
                Vector rVctr = processSyscfgNode(curNode, pfDA,model,version);

                for (jj = 0; jj < rVctr.size(); jj++) {
                    infVctr.addElement(rVctr.elementAt(jj));
                }
            }
        }

        // The result is typed as the base DApplianceConfigInfo, but at runtime it is the
        // DVclassApplianceConfigInfo built above.
        return pfDA;
    }

    /**
     * This sub-routine is used to process a specific node
     */
    private static Vector processSyscfgNode(Node nd, DVclassApplianceConfigInfo pfDA, String model, String version)
                    throws Exception
    {
        // Matches the node name against a chain of fixed tag names, and most branches return once
        // they have handled their tag. A name matching no branch leaves pfDA unchanged and returns
        // the empty vector. The vector gains entries only in the <gated-conf> and <qos-para-list>
        // branches. model and version are used only to look up the product entry again when a
        // password is stored.
        Vector infVctr = new Vector();
        String ndName = nd.getNodeName();
        String tagVal = null;

        // For plain text tags, a null or empty value leaves the existing field untouched, so an
        // empty element never clears a value set earlier in the profile.
        if (ndName.equals("system-name")) {
            tagVal = ProfileUtil.extractTagVal(nd);
            if (tagVal != null && !tagVal.equals("")) {
                pfDA.name = tagVal;
            }

            return infVctr;
        }

        if (ndName.equals("secondary-system-name")) {
            tagVal = ProfileUtil.extractTagVal(nd);
            if (tagVal != null && !tagVal.equals("")) {
                pfDA.secSystemName = tagVal;
            }

            return infVctr;
        }

        if (ndName.equals("location")) {
            tagVal = ProfileUtil.extractTagVal(nd);
            if (tagVal != null && !tagVal.equals("")) {
                pfDA.location = tagVal;
            }

            return infVctr;
        }

        if (ndName.equals("system-contact")) {
            tagVal = ProfileUtil.extractTagVal(nd);
            if (tagVal != null && !tagVal.equals("")) {
                pfDA.contact = tagVal;
            }

            return infVctr;
        }

        if (ndName.equals("time-zone")) {
            tagVal = ProfileUtil.extractTagVal(nd);
            // A non-numeric value makes Integer.parseInt throw NumberFormatException. That
            // exception propagates out of extractSyscfg and aborts the whole extraction; the same
            // holds for every unguarded numeric tag below.
            if (tagVal != null && !tagVal.equals("")) {
                // the profile stores a numeric time zone, convert it to its name
                pfDA.timeZone = Utils.getTimeZoneName(Integer.parseInt(tagVal));
            }

            return infVctr;
        }

        // The system IP and netmask are copied as getTagValByName returns them, without the null
        // or empty check used by the optional tags. Every port of both interface sets is then
        // given mode 1.
        if (ndName.equals("transparent-mode")) {
            pfDA.sysIp = ProfileUtil.getTagValByName(nd, "system-ip");
            pfDA.sysMask = ProfileUtil.getTagValByName(nd, "system-netmask");

            // Both interface sets are checked for null here before their ports are changed. This
            // branch has no early return, so control passes through the remaining name checks,
            // which do not match, to the final return.
            if (pfDA.inf != null) {
                pfDA.inf.getPvt().mode = 1;
                pfDA.inf.getPub().mode = 1;
                pfDA.inf.getDmz().mode = 1;
                pfDA.inf.getDmz2().mode = 1;
            }

            if (pfDA.haSecInf != null) {
                pfDA.haSecInf.getPvt().mode = 1;
                pfDA.haSecInf.getPub().mode = 1;
                pfDA.haSecInf.getDmz().mode = 1;
                pfDA.haSecInf.getDmz2().mode = 1;
            }
        }

        // Only the first <tunnel-switch-para> child is read, and inside it only the first
        // <tunnel-switch-on-off> child. If either is absent, tunnelSwitchEnabled keeps its current
        // value.
        if (ndName.equals("tunnel-switch-list")) {
            NodeList tnlChdLst = nd.getChildNodes();
            Node tnlPara = null;

            int ii;

            for (ii = 0; ii < tnlChdLst.getLength(); ii++) {
                Node curNode = tnlChdLst.item(ii);

                if (Node.ELEMENT_NODE == curNode.getNodeType()
                                && curNode.getNodeName().equals("tunnel-switch-para")) {
                    tnlPara = curNode;

                    break;
                }
            }

            if (null == tnlPara) {
                return infVctr;
            }

            NodeList tnlParaLst = tnlPara.getChildNodes();
            Node tnlSw = null;

            for (ii = 0; ii < tnlParaLst.getLength(); ii++) {
                Node curNode = tnlParaLst.item(ii);

                if (Node.ELEMENT_NODE == curNode.getNodeType()
                                && curNode.getNodeName().equals("tunnel-switch-on-off")) {
                    tnlSw = curNode;

                    break;
                }
            }

            if (null == tnlSw) {
                return infVctr;
            }

            tagVal = ProfileUtil.extractTagVal(tnlSw);

            if (tagVal != null && !tagVal.equals("")) {
                // The value is compared as a number: "1" or "01" enables the switch, and any other
                // number, such as 0 or 2, disables it.
                pfDA.tunnelSwitchEnabled = Integer.parseInt(tagVal) == 1;
            }

            return infVctr;
        }

        // Stored as a raw integer code with no range check.
        if (ndName.equals("manage-ip-type")) {
            tagVal = ProfileUtil.extractTagVal(nd);
            if (tagVal != null && !tagVal.equals("")) {
                pfDA.publicIpType = Integer.parseInt(tagVal);
            }

            return infVctr;
        }

        if (ndName.equals("pppoe-user-name")) {
            tagVal = ProfileUtil.extractTagVal(nd);
            if (tagVal != null && !tagVal.equals("")) {
                pfDA.pppOeUserName = tagVal;
            }

            return infVctr;
        }

        // The product entry is looked up again here because only the model and version strings are
        // passed into this method. A missing entry throws before any password is stored.
        if (ndName.equals("pppoe-password")) {
            tagVal = ProfileUtil.extractTagVal(nd);
            if (tagVal != null && !tagVal.equals("")) {

                VclassProductEntry pe = (VclassProductEntry) ProductTable.getProductEntry(1, model, version);  // get the product entry
                if (pe == null) {
                        throw new Exception("No product entry found for model \"" + model
                                        + "\" version \"" + version + "\"");
                }
                // The password is either stored as given or passed through
                // ProfileUtil.touchSecret, depending only on the entry's needEncryptSecret flag.
                // The LDAP server password follows the same choice.
                if (pe.needEncryptSecret()) {
                        pfDA.pppOePassword = ProfileUtil.touchSecret(tagVal, 3);
                } else {
                    pfDA.pppOePassword = tagVal;
                }
                
            }

            return infVctr;
        }

        // Boolean tags in this method follow one rule. The exact string "0" gives false. Any other
        // non-empty value, including "false" or "2", gives true. A null or empty value leaves the
        // field unchanged.
        if (ndName.equals("pppoe-dial-on-demand")) {
            tagVal = ProfileUtil.extractTagVal(nd);
            if (tagVal != null && !tagVal.equals("")) {
                
                if (tagVal.equals("0")) {
                    pfDA.pppOeDialOnDemand = false;
                }
                else {
                    pfDA.pppOeDialOnDemand = true;
                }
                
            }

            return infVctr;
        }

        // The idle timeout and retry delay are parsed as integers with no range or unit check.
        if (ndName.equals("pppoe-idle-timeout")) {
            tagVal = ProfileUtil.extractTagVal(nd);
            if (tagVal != null && !tagVal.equals("")) {
                pfDA.pppOeIdleTO = Integer.parseInt(tagVal);
            }

            return infVctr;
        }

        if (ndName.equals("pppoe-retry-delay")) {
            tagVal = ProfileUtil.extractTagVal(nd);
            if (tagVal != null && !tagVal.equals("")) {
                pfDA.pppOeRetryDelay = Integer.parseInt(tagVal);
            }

            return infVctr;
        }

        
        // The PPPoE unnumbered, retry and reauth settings are written to the public port of
        // pfDA.inf. Here only the exact string "1" enables unnumbered mode, so "2" gives false,
        // unlike the "0"-means-false rule of the other flags.
        if (ndName.equals("pppoe-unnumbered-enable")) {
            tagVal = ProfileUtil.extractTagVal(nd);
            if (tagVal != null && !tagVal.equals("")) {
                pfDA.inf.getPub().pppOeUnnumberedEnabled = tagVal.equals("1")?true:false;
            }

            return infVctr;
        }

        if (ndName.equals("pppoe-unnumbered-ip")) {
            tagVal = ProfileUtil.extractTagVal(nd);
            if (tagVal != null && !tagVal.equals("")) {
                pfDA.inf.getPub().pppOeUnnumberedIp = tagVal;
            }

            return infVctr;
        }

        // The retry and reauth counters are plain integers with no range check; a non-numeric
        // value aborts the extraction.
        if (ndName.equals("pppoe-retry")) {
            tagVal = ProfileUtil.extractTagVal(nd);
            if (tagVal != null && !tagVal.equals("")) {
                pfDA.inf.getPub().pppOeRetry = Integer.parseInt(tagVal);
            }

            return infVctr;
        }

        
        if (ndName.equals("pppoe-retry-interval")) {
            tagVal = ProfileUtil.extractTagVal(nd);
            if (tagVal != null && !tagVal.equals("")) {
                pfDA.inf.getPub().pppOeRetryInterval = Integer.parseInt(tagVal);
            }

            return infVctr;
        }

        if (ndName.equals("pppoe-reauth-total-interval")) {
            tagVal = ProfileUtil.extractTagVal(nd);
            if (tagVal != null && !tagVal.equals("")) {
                pfDA.inf.getPub().pppOeReauthTotalInterval = Integer.parseInt(tagVal);
            }

            return infVctr;
        }

        
        if (ndName.equals("pppoe-reauth-interval")) {
            tagVal = ProfileUtil.extractTagVal(nd);
            if (tagVal != null && !tagVal.equals("")) {
                pfDA.inf.getPub().pppOeReauthRetryInterval = Integer.parseInt(tagVal);
            }

            return infVctr;
        }

        
        if (ndName.equals("ignore-df-on-ipsec")) {
            tagVal = ProfileUtil.extractTagVal(nd);
            if (tagVal != null && !tagVal.equals("")) {
                
                if (tagVal.equals("0")) {
                    pfDA.ignoreDfOnIpsec = false;
                }
                else {
                    pfDA.ignoreDfOnIpsec = true;
                }
            }

            return infVctr;
        }

        if (ndName.equals("syn-checking-enable")) {
            tagVal = ProfileUtil.extractTagVal(nd);
            if (tagVal != null && !tagVal.equals("")) {
                
                if (tagVal.equals("0")) {
                    pfDA.synChckingEnable = false;
                }
                else {
                    pfDA.synChckingEnable = true;
                }
            }
            
            return infVctr;
        }
        
        if (ndName.equals("ipsec-pass-through")) {
            tagVal = ProfileUtil.extractTagVal(nd);
            if (tagVal != null && !tagVal.equals("")) {
                
                if (tagVal.equals("0")) {
                    pfDA.ipsecPassThru = false;
                }
                else {
                    pfDA.ipsecPassThru = true;
                }
            }
            
            return infVctr;
        }
        
        // Each child element of <icmp-error-handling> sets one ICMP flag, chosen by its name, with
        // the "0"-means-false rule. Unknown child names are ignored, and a flag whose child is
        // absent keeps its value. The branch has no early return and reaches the final return.
        if (ndName.equals("icmp-error-handling")) {
            NodeList cndLst = nd.getChildNodes();
            for (int ii = 0; ii < cndLst.getLength(); ii++) {
                Node cNd = cndLst.item(ii);
                if (Node.ELEMENT_NODE == cNd.getNodeType()) {

                    if (cNd.getNodeName().equals("all-icmp-errors")) {
                        tagVal = ProfileUtil.extractTagVal(cNd);
                        if (tagVal != null && !tagVal.equals("")) {
                            if (tagVal.equals("0")) {
                                pfDA.allIcmpErrs = false;
                            }
                            else {
                                pfDA.allIcmpErrs = true;
                            }
                        }
                    }
                    else if (cNd.getNodeName().equals("pmtu-discovery")) {
                        tagVal = ProfileUtil.extractTagVal(cNd);
                        if (tagVal != null && !tagVal.equals("")) {
                            if (tagVal.equals("0")) {
                                pfDA.pmtuDiscvry = false;
                            }
                            else {
                                pfDA.pmtuDiscvry = true;
                            }
                        }                    
                    }
                    else if (cNd.getNodeName().equals("time-exceed")) {
                        tagVal = ProfileUtil.extractTagVal(cNd);
                        if (tagVal != null && !tagVal.equals("")) {
                            if (tagVal.equals("0")) {
                                pfDA.timeExceeded = false;
                            }
                            else {
                                pfDA.timeExceeded = true;
                            }
                        }
                    }
                    else if (cNd.getNodeName().equals("network-unreachable")) {
                        tagVal = ProfileUtil.extractTagVal(cNd);
                        if (tagVal != null && !tagVal.equals("")) {
                            if (tagVal.equals("0")) {
                                pfDA.netwkUnrchable = false;
                            }
                            else {
                                pfDA.netwkUnrchable = true;
                            }
                        }                    
                    }
                    else if (cNd.getNodeName().equals("host-unreachable")) {
                        tagVal = ProfileUtil.extractTagVal(cNd);
                        if (tagVal != null && !tagVal.equals("")) {
                            if (tagVal.equals("0")) {
                                pfDA.hostUnrchable = false;
                            }
                            else {
                                pfDA.hostUnrchable = true;
                            }
                        }                    
                    }
                    else if (cNd.getNodeName().equals("port-unreachable")) {
                        tagVal = ProfileUtil.extractTagVal(cNd);
                        if (tagVal != null && !tagVal.equals("")) {
                            if (tagVal.equals("0")) {
                                pfDA.portUnrchable = false;
                            }
                            else {
                                pfDA.portUnrchable = true;
                            }
                        }                    
                    }
                }
            }
        }

        
        // Both <mss-adjustment-type> and <mss-maximum-limit> are required. Their values are parsed
        // without a null or empty check, so a missing or empty child throws NumberFormatException.
        if (ndName.equals("mss-adjustment")) {
            pfDA.mssAdjustmentType = Integer.parseInt(ProfileUtil.getTagValByName(nd, "mss-adjustment-type"));
            pfDA.mssAdjustmentLimit = Integer.parseInt(ProfileUtil.getTagValByName(nd, "mss-maximum-limit"));
        }

        if (ndName.equals("dhcp-host-id")) {
            tagVal = ProfileUtil.extractTagVal(nd);
            if (tagVal != null && !tagVal.equals("")) {
                    pfDA.dhcpHostId = tagVal;
            }

            return infVctr;
        }

        if (ndName.equals("dhcp-identifier")) {
            tagVal = ProfileUtil.extractTagVal(nd);
            if (tagVal != null && !tagVal.equals("")) {
                    pfDA.dhcpIdentifier = tagVal;
            }

            return infVctr;
        }

        // use-dhcp-server is stored as an integer code, not reduced to a true or false flag.
        if (ndName.equals("use-dhcp-server")) {
            tagVal = ProfileUtil.extractTagVal(nd);
            if (tagVal != null && !tagVal.equals("")) {
                    pfDA.useDhcpServer = Integer.parseInt(tagVal);
            }

            return infVctr;
        }

        // The DHCP start address is stored on the private port of pfDA.inf, while the other DHCP
        // settings are top-level fields.
        if (ndName.equals("dhcp-server-start-ip")) {
            tagVal = ProfileUtil.extractTagVal(nd);
            if (tagVal != null && !tagVal.equals("")) {
                    pfDA.inf.getPvt().dhcpServerStartIp= tagVal;
            }

            return infVctr;
        }


        if (ndName.equals("dhcp-client-number")) {
            tagVal = ProfileUtil.extractTagVal(nd);
            if (tagVal != null && !tagVal.equals("")) {
                    pfDA.dhcpClientNumber = Integer.parseInt(tagVal);
            }

            return infVctr;
        }

        if (ndName.equals("dhcp-client-lease-time")) {
            tagVal = ProfileUtil.extractTagVal(nd);
            if (tagVal != null && !tagVal.equals("")) {
                    pfDA.dhcpClientLeaseTime = Integer.parseInt(tagVal);
            }

            return infVctr;
        }

        if (ndName.equals("dhcp-relay-server-ip1")) {
            tagVal = ProfileUtil.extractTagVal(nd);
            if (tagVal != null && !tagVal.equals("")) {
                    pfDA.remoteDhcpServer = tagVal;
            }

            return infVctr;
        }

        // Primary interface entries fill the ports of pfDA.inf through setInf; the secondary
        // interface below uses the same parsing for haSecInf.
        if (ndName.equals("interface")) {
            setInf(nd, pfDA.inf);

            return infVctr;
        }

        if (ndName.equals("secondary-interface")) {
            setInf(nd, pfDA.haSecInf);

            return infVctr;
        }

        // Secondary addresses are always attached to ports of pfDA.inf, never to haSecInf.
        if (ndName.equals("secondary-ip-list")) {
            set2ndIps(nd, pfDA.inf);

            return infVctr;
        }

        // Each dynamic-route setting is optional and is looked up by name among the children. An
        // absent or empty one keeps the current route value.
        if (ndName.equals("dynamic-route")) {
            tagVal = ProfileUtil.getTagValByName(nd, "dyn-route-type");
            if (tagVal != null && !tagVal.equals("")) {
                pfDA.route.dRouteType = Integer.parseInt(tagVal);
            }

            tagVal = ProfileUtil.getTagValByName(nd, "dyn-route-ofpf-ip");
            if (tagVal != null && !tagVal.equals("")) {
                pfDA.route.ospfIp = tagVal;
            }

            tagVal = ProfileUtil.getTagValByName(nd, "dyn-route-ofpf-auth-type");
            if (tagVal != null && !tagVal.equals("")) {
                pfDA.route.authType = Integer.parseInt(tagVal);
            }

            tagVal = ProfileUtil.getTagValByName(nd, "dyn-route-ofpf-auth-key");
            if (tagVal != null && !tagVal.equals("")) {
                pfDA.route.authKey = tagVal;
            }

            tagVal = ProfileUtil.getTagValByName(nd, "dyn-route-ofpf-key-id");
            if (tagVal != null && !tagVal.equals("")) {
                pfDA.route.keyId = Integer.parseInt(tagVal);
            }

            tagVal = ProfileUtil.getTagValByName(nd, "dyn-route-ofpf-stub-area");
            if (tagVal != null && !tagVal.equals("")) {
                pfDA.route.stubArea = Integer.parseInt(tagVal);
            }

            return infVctr;
        }

        // Every <route-entry> child becomes a new RouteEntry appended to staticRoutes in profile
        // order. Entries are only added, never replaced, so repeated <route> elements accumulate.
        if (ndName.equals("route")) {
            NodeList chdLst = nd.getChildNodes();
            Node curChd = null;

            if (0 == chdLst.getLength()) {
                return infVctr;
            }

            int ii;

            for (ii = 0; ii < chdLst.getLength(); ii++) {
                curChd = chdLst.item(ii);
                if ((Node.ELEMENT_NODE == curChd.getNodeType())
                                && (curChd.getNodeName().equals("route-entry"))) {
                    // A field whose child tag is missing or empty keeps the RouteEntry default.
                    DApplianceConfigInfo.Route.RouteEntry rtEntry = new DApplianceConfigInfo.Route.RouteEntry();

                    tagVal = ProfileUtil.getTagValByName(curChd, "dest-address");
                    if (tagVal != null && !tagVal.equals("")) {
                        rtEntry.dest = tagVal;
                    }

                    tagVal = ProfileUtil.getTagValByName(curChd, "mask");
                    if (tagVal != null && !tagVal.equals("")) {
                        // a mask given as a single number is converted to dotted form
                        if (!Utils.isValidNetmask(tagVal, true)) {
                            try {
                                // A mask that isValidNetmask rejects is tried as a 32-bit unsigned
                                // number. For example, 4294967040 gives hex ffffff00, which splits
                                // into the byte pairs ff, ff, ff, 00. Those are 255, 255, 255 and
                                // 0, which IPInts2String turns into the address string.
                                long lmask = Long.parseLong(tagVal);
                                // A value outside 0 to 4294967295, or one that is not a number
                                // (caught below), leaves the mask text exactly as given.
                                if ((0 <= lmask) && (lmask <= 4294967295L)) {
                                    String hmask = Long
                                                    .toHexString(lmask);
                                    int imask[] = new int[4];
                                    // Padding on the left to eight hex digits keeps the byte split
                                    // correct for small values: 255 is hex ff, padded to 000000ff,
                                    // giving 0, 0, 0 and 255.
                                    while (hmask.length() < 8) {
                                        hmask = "0"
                                                        + hmask;
                                    }
                                    for (int idx = 0; idx < imask.length; idx++) {
                                        String hh = hmask.substring(
                                                        idx * 2, idx * 2 + 2);
                                        imask[idx] = Integer.parseInt(hh,
                                                        16);
                                    }
                                    tagVal = Utils.IPInts2String(imask);
                                }
                            }
                            catch (NumberFormatException ne) {
                            }
                        }

                        // Whatever text results, converted or original, is stored; an
                        // unconvertible mask produces no message.
                        rtEntry.mask = tagVal;
                    }

                    tagVal = ProfileUtil.getTagValByName(curChd, "gateway-ip");
                    if (tagVal != null && !tagVal.equals("")) {
                        rtEntry.gateway = tagVal;
                    }

                    tagVal = ProfileUtil.getTagValByName(curChd, "port-type");
                    if (tagVal != null && !tagVal.equals("")) {
                        rtEntry.port = Integer.parseInt(tagVal);
                    }

                    tagVal = ProfileUtil.getTagValByName(curChd, "metric");
                    if (tagVal != null && !tagVal.equals("")) {
                        rtEntry.metric = Integer.parseInt(tagVal);
                    }

                    pfDA.route.staticRoutes.addElement(rtEntry);
                }
            }

            return infVctr;
        }
                
        
        // The first <conf-line> must be 'gated_enable', one separator character, and then Yes,
        // yes, No or no; it sets hasDynamicRouting. Each later line is appended to ospfConf with a
        // trailing newline. A malformed first line adds a message and returns at once, so the
        // element's remaining lines are not read.
        if (ndName.equals("gated-conf"))
        {
            boolean isFirstConfLine=true;
            NodeList gfChdLst = nd.getChildNodes();
            for(int ii=0;ii<gfChdLst.getLength();ii++)
            {
                Node aConfLine = gfChdLst.item(ii);
                if(Node.ELEMENT_NODE==aConfLine.getNodeType()&& 
                                aConfLine.getNodeName().equals("conf-line"))
                {
                    if(isFirstConfLine==true)
                    {
                        isFirstConfLine=false;
                        tagVal = ProfileUtil.extractTagVal(aConfLine);
                        
                        if(!tagVal.startsWith("gated_enable")){
                            infVctr.addElement("The first <conf-line> of <gated-conf> " +
                                    "must starts with 'gated_enable'!");
                            return infVctr;
                        }
                        
                        // The substring skips the keyword plus one character. For 'gated_enable
                        // yes' it starts after the space and gives 'yes'. Spellings such as 'YES',
                        // or a value with trailing spaces, fall into the error branch.
                        String yesno = tagVal.substring("gated_enable".length()+1);
                        if(yesno.equals("Yes")||yesno.equals("yes")){
                            pfDA.route.hasDynamicRouting = true;
                        }
                        else if(yesno.equals("No")||yesno.equals("no")){
                            pfDA.route.hasDynamicRouting = false;
                        }
                        else
                        {
                            infVctr.addElement("Valid value for the first <conf-line> " +
                            		"of <gated-conf> is 'gated_enable x', where x is 'Yes', " +
                            		"'yes', 'No', or 'no'!");
                            return infVctr;
                        }
                    }
                    else{
                        tagVal = ProfileUtil.extractTagVal(aConfLine);

                        // Lines are appended to whatever ospfConf already holds, so the text is
                        // not reset at the start of this element.
                        pfDA.route.ospfConf = pfDA.route.ospfConf + tagVal+"\n";
                    }
                }
            }
            
            return infVctr;
        }

    // Reads the protocol-based routing layout: an overall switch plus one <routing-protocol> per
    // protocol type. <dynamic-routing-enabled> is required, and any value other than "0" turns
    // dynamic routing on.
    if (ndName.equals("dynamic-routing"))
    {
        tagVal = ProfileUtil.getTagValByName(nd, "dynamic-routing-enabled");
        pfDA.route.hasDynamicRouting = !tagVal.equals("0") ;

        Node protocolList = ProfileUtil.getChildNodeByName(nd, "routing-protocol-list");
        if (protocolList != null)
        {
            NodeList protocols = protocolList.getChildNodes();
            for(int i = 0; i < protocols.getLength(); i ++)
            {
                Node protocol = protocols.item(i);

                // Children are matched by name only. Each matching protocol must contain
                // <protocol-enabled>, <protocol-conf> and <protocol-type>, because their values
                // are used without a null check.
                if (protocol.getNodeName().equals("routing-protocol"))
                {
                    Node enabledNode = ProfileUtil
                                    .getChildNodeByName(protocol, "protocol-enabled");
                    tagVal = ProfileUtil.extractTagVal(enabledNode);
                    boolean enabled = ! tagVal.equals("0") ;

                    Node content = ProfileUtil.getChildNodeByName(protocol, "protocol-conf");
                    String contentStr = "";
                    // The configuration text is built from every <protocol-conf-line> value, each
                    // followed by a newline: lines 'a' and 'b' give a, newline, b, newline. A
                    // protocol with no lines gets an empty string, which still replaces earlier
                    // text.
                    NodeList lines = content.getChildNodes();
                    for(int j = 0; j < lines.getLength(); j++)
                    {
                        Node line = lines.item(j);
                        if(Node.ELEMENT_NODE==line.getNodeType()&&
                                line.getNodeName().equals("protocol-conf-line"))
                        {
                            contentStr = contentStr + ProfileUtil.extractTagVal(line)+"\n";
                        }
                    }

                    // protocol type: 1 = RIP, 2 = OSPF, 3 = BGP
                    Node typeNode = ProfileUtil.getChildNodeByName(protocol, "protocol-type");
                    tagVal = ProfileUtil.extractTagVal(typeNode);
                    // A type other than 1, 2 or 3 is ignored. A later protocol of the same type
                    // overwrites the flag and text of an earlier one.
                    if (tagVal.equals(String.valueOf(1)))
                    {
                        pfDA.route.ripEnabled = enabled;
                        pfDA.route.ripConf = contentStr;
                    }
                    else if(tagVal.equals(String.valueOf(2)))
                    {
                        pfDA.route.ospfEnabled = enabled;
                        pfDA.route.ospfConf = contentStr;
                    }
                    else if(tagVal.equals(String.valueOf(3)))
                    {
                        pfDA.route.bgpEnabled = enabled;
                        pfDA.route.bgpConf = contentStr;
                    }
                }
            }
        }
        return infVctr;
    }

        // <ntp-enabled> is required: "0" disables NTP and any other value enables it.
        if (ndName.equals("ntp-conf")) {
            tagVal = ProfileUtil.getTagValByName(nd, "ntp-enabled");
            if (tagVal.equals("0"))
                pfDA.ntp.ntpEnable = false;
            else
                pfDA.ntp.ntpEnable = true;

            Node ntpLst = ProfileUtil.getChildNodeByName(nd, "ntp-server-list");
            if(null != ntpLst)
            {
                NodeList ntpips = ntpLst.getChildNodes();
                // A present server list replaces the previous server vector outright, so a second
                // <ntp-conf> discards the earlier servers. When no list is present, the existing
                // servers are kept.
                pfDA.ntp.ntpServers = new Vector();
                for(int ii=0;ii<ntpips.getLength();ii++)
                {
                    Node oneIp = ntpips.item(ii);
                    if(Node.ELEMENT_NODE==oneIp.getNodeType()&&
                            oneIp.getNodeName().equals("ntp-server-ip")){
                        tagVal = ProfileUtil.extractTagVal(oneIp);
                        // Only a null value is skipped, so an empty <ntp-server-ip> still adds a
                        // server with an empty address.
                        if(null!=tagVal){
                            DVclassApplianceConfigInfo.Ntp.NtpServer ntpSvr = new DVclassApplianceConfigInfo.Ntp.NtpServer();
                            ntpSvr.ip = tagVal;
                            pfDA.ntp.ntpServers.add(ntpSvr);
                        }
                    }
                }
            }
            
            return infVctr;
        }

        // Each <blocked-ip-list> starts a fresh vector, discarding addresses from any earlier
        // list. Each <blocked-ip> child must contain an <ip-addr> child, whose value becomes one
        // Site.
        if (ndName.equals("blocked-ip-list")) {

            NodeList blockedSites = nd.getChildNodes();
            pfDA.blockedSite.blockedList = new Vector();

            for (int ii = 0; ii < blockedSites.getLength(); ii++) {
                Node oneSite = blockedSites.item(ii);
                // Matching by name alone is enough, because DOM text nodes are named '#text' and
                // never match 'blocked-ip'.
                if (oneSite.getNodeName().equals("blocked-ip")) {
                    Node addrNode = ProfileUtil.getChildNodeByName(oneSite, "ip-addr");
                    tagVal = ProfileUtil.extractTagVal(addrNode);
                    if(null!=tagVal)
                    {
                        DVclassApplianceConfigInfo.BlockedSite.Site site = new DVclassApplianceConfigInfo.BlockedSite.Site();
                        site.ip = tagVal;
                        pfDA.blockedSite.blockedList.add(site);
                    }
                }
            }

            return infVctr;
        }

        // Handled like the blocked list, but fills exceptionList from <exception-ip> children.
        if (ndName.equals("blocked-ip-exception-list")) {

            NodeList blockedSites = nd.getChildNodes();
            pfDA.blockedSite.exceptionList = new Vector();

            for (int ii = 0; ii < blockedSites.getLength(); ii++) {
                Node oneSite = blockedSites.item(ii);
                if (oneSite.getNodeName().equals("exception-ip")) {
                    Node addrNode = ProfileUtil.getChildNodeByName(oneSite, "ip-addr");
                    tagVal = ProfileUtil.extractTagVal(addrNode);
                    if(null!=tagVal)
                    {
                        DVclassApplianceConfigInfo.BlockedSite.Site site = new DVclassApplianceConfigInfo.BlockedSite.Site();
                        site.ip = tagVal;
                        pfDA.blockedSite.exceptionList.add(site);
                    }
                }
            }

            return infVctr;
        }

        // back up WAN information
        if (ndName.equals("bkwan")) {

            // Most backup WAN children are required. bkwan-enabled is compared without a null
            // check. The connection type, poll interval, poll timeout and dormant values are
            // parsed without one. A missing tag among these throws out of the extraction.
            tagVal = ProfileUtil.getTagValByName(nd, "bkwan-enabled");
            pfDA.bkwanEnabled = !tagVal.equals("0");

            pfDA.bkwanConnectionType = Integer.parseInt(ProfileUtil.getTagValByName(nd, "bkwan-conn-type"));
            // The DHCP host id, PPPoE credentials and static address values are copied as
            // returned, without the empty-value guard. The backup PPPoE password is stored as
            // given, with no touchSecret step.
            pfDA.bkwanDhcpHostId   = ProfileUtil.getTagValByName(nd, "bkwan-conn-dhcp-host-id");
            pfDA.bkwanPppoeUserName= ProfileUtil.getTagValByName(nd, "bkwan-conn-pppoe-username");
            pfDA.bkwanPppoePassword= ProfileUtil.getTagValByName(nd, "bkwan-conn-pppoe-password");

            // The unnumbered settings are stored on the public port, and an empty value is
            // accepted for these two. The retry and reauth values below need a non-empty number.
            String str = ProfileUtil.getTagValByName(nd, "bkwan-conn-pppoe-unnumbered-enable");
            if (str != null) {
                pfDA.inf.getPub().bkwanPppoeUnnumberedEnabled = str.equals("1");
            }
            str = ProfileUtil.getTagValByName(nd, "bkwan-conn-pppoe-unnumbered-ip");
            if (str != null) {
                pfDA.inf.getPub().bkwanPppoeUnnumberedIp = str;
            }
            str = ProfileUtil.getTagValByName(nd, "bkwan-conn-pppoe-retry");
            if (str != null && !str.equals("")) {
                pfDA.inf.getPub().bkwanPppoeRetry = Integer.parseInt(str);
            }
            str = ProfileUtil.getTagValByName(nd, "bkwan-conn-pppoe-retry-interval");
            if (str != null && !str.equals("")) {
                pfDA.inf.getPub().bkwanPppoeRetryInterval = Integer.parseInt(str);
            }
            str = ProfileUtil.getTagValByName(nd, "bkwan-conn-pppoe-reauth-total-interval");
            if (str != null && !str.equals("")) {
                pfDA.inf.getPub().bkwanPppoeReauthTotalInterval = Integer.parseInt(str);
            }
            str = ProfileUtil.getTagValByName(nd, "bkwan-conn-pppoe-reauth-interval");
            if (str != null && !str.equals("")) {
                pfDA.inf.getPub().bkwanPppoeReauthRetryInterval = Integer.parseInt(str);
            }

            pfDA.bkwanStaticIp = ProfileUtil.getTagValByName(nd, "bkwan-conn-static-ip");
            pfDA.bkwanStaticMask = ProfileUtil.getTagValByName(nd, "bkwan-conn-static-netmask");
            pfDA.bkwanStaticGateway = ProfileUtil.getTagValByName(nd, "bkwan-conn-static-gateway");

            pfDA.bkwanPollInterval = Long.parseLong( ProfileUtil.getTagValByName(nd, "bkwan-poll-interval"));
            pfDA.bkwanPollTimeout = Long.parseLong( ProfileUtil.getTagValByName(nd, "bkwan-poll-timeout"));
            pfDA.bkwanDormant = Long.parseLong( ProfileUtil.getTagValByName(nd, "bkwan-dormant"));

            // The ping list is required, since its children are read without a null check. The
            // first three <bkwan-ping-ip> values fill bkwanPingIp1 to bkwanPingIp3 in order;
            // further entries are counted but ignored.
            Node siteLst = ProfileUtil.getChildNodeByName(nd, "bkwan-ping-ip-list");

            NodeList sites = siteLst.getChildNodes();
            int index = 0;
            for (int ii = 0; ii < sites.getLength(); ii++) {
                Node oneSite = sites.item(ii);
                if (oneSite.getNodeName().equals("bkwan-ping-ip")) {
                    tagVal = ProfileUtil.extractTagVal(oneSite);
                    if (index == 0)
                        pfDA.bkwanPingIp1 = tagVal;
                    else if (index == 1)
                        pfDA.bkwanPingIp2 = tagVal;
                    else if (index == 2)
                        pfDA.bkwanPingIp3 = tagVal;
                    index++;
                }
            }

            return infVctr;
        }
        
        if (ndName.equals("domain-name")) {
            tagVal = ProfileUtil.extractTagVal(nd);
            if (tagVal != null && !tagVal.equals("")) {
                    pfDA.dns.domainName = tagVal;
            }

            return infVctr;
        }

        // DNS servers are appended to the existing dnsServers vector, so repeated lists accumulate
        // rather than replace.
        if (ndName.equals("dns-server-list")) {
            setVectorFromEntries(nd, "dns-entry", pfDA.dns.dnsServers);

            return infVctr;
        }

        // The first three <wins-server> values fill winsServer1 to winsServer3 in order. A fourth
        // or later one is ignored, and a null value is stored as is.
        if (ndName.equals("wins-server-list")) {

            NodeList servers = nd.getChildNodes();
            int index = 0;
            for (int ii = 0; ii < servers.getLength(); ii++) {
                Node oneServer = servers.item(ii);
                if (oneServer.getNodeName().equals("wins-server")) {
                    tagVal = ProfileUtil.extractTagVal(oneServer);
                    
                    if (index == 0)
                        pfDA.dns.winsServer1 = tagVal;
                    else if (index == 1)
                        pfDA.dns.winsServer2 = tagVal;
                    else if (index == 2)
                        pfDA.dns.winsServer3 = tagVal;                        
                    
                    index ++;
                }
            }

            return infVctr;
        }

        if (ndName.equals("snmp-comm-string")) {
            tagVal = ProfileUtil.extractTagVal(nd);
            if (tagVal != null && !tagVal.equals("")) {
                pfDA.snmp.communityString = tagVal;
            }

            return infVctr;
        }

        if (ndName.equals("snmp-trap-enable")) {
            tagVal = ProfileUtil.extractTagVal(nd);
            if (tagVal != null && !tagVal.equals("")) {
                if (tagVal.equals("0")) {
                    pfDA.snmp.trapOn = false;
                }
                else {
                    pfDA.snmp.trapOn = true;
                }
                
            }
            return infVctr;
        }

        // Manager stations are appended the same way as DNS servers, skipping empty values.
        if (ndName.equals("mgr-station-list")) {
            setVectorFromEntries(nd, "mgr-ip", pfDA.snmp.stations);

            return infVctr;
        }
        
        // The nested logging layout writes the same trafficOn, eventLevel and remote syslog fields
        // as the flat tags further down, so whichever appears later in the profile wins.
        if (ndName.equals("log-conf")) 
        {
            extractLogConf(nd, pfDA, infVctr);

            return infVctr;
        }

        // Common logging has required children; see extractCommonLogging.
        if (ndName.equals("common-logging"))
        {
            extractCommonLogging(nd, pfDA, infVctr);

            return infVctr;
        }
        
        // Trace levels write the same fields as the flat level tags below, plus the HA level.
        if (ndName.equals("trace-conf"))
        {
            extractTraceConf(nd, pfDA, infVctr);
            return infVctr;
        }
        

        // In this flat tag, 6 switches the traffic log on and -1 switches it off; any other number
        // leaves trafficOn unchanged. The nested <log-conf> form uses 1 and 0 instead.
        if (ndName.equals("traffic-log-enable")) {
            tagVal = ProfileUtil.extractTagVal(nd);
            if (tagVal != null && !tagVal.equals("")) {
                
                if (6 == Integer.parseInt(tagVal)) {
                    pfDA.log.trafficOn = true;
                }
                else if (-1 == Integer.parseInt(tagVal)) {
                    pfDA.log.trafficOn = false;
                }                
            }

            return infVctr;
        }

        // Each flat level tag parses one integer, with no range check, into a log field that
        // <log-conf> or <trace-conf> can also set.
        if (ndName.equals("event-log-level")) {
            tagVal = ProfileUtil.extractTagVal(nd);
            if (tagVal != null && !tagVal.equals("")) {
                    pfDA.log.eventLevel = Integer.parseInt(tagVal);
            }

            return infVctr;
        }

        if (ndName.equals("remote-log-enable")) {
            tagVal = ProfileUtil.extractTagVal(nd);
            if (tagVal != null && !tagVal.equals("")) {
                if (tagVal.equals("0")) {
                    pfDA.log.remoteOn = false;
                }
                else {
                    pfDA.log.remoteOn = true;
                }
                
            }

            return infVctr;
        }

        if (ndName.equals("remote-log-server-ip")) {
            tagVal = ProfileUtil.extractTagVal(nd);
            if (tagVal != null && !tagVal.equals("")) {
                    pfDA.log.remoteServer = tagVal;
            }

            return infVctr;
        }

        if (ndName.equals("pmm-log-level")) {
            tagVal = ProfileUtil.extractTagVal(nd);
            if (tagVal != null && !tagVal.equals("")) {
                    pfDA.log.pmmLevel = Integer.parseInt(tagVal);
            }

            return infVctr;
        }

        if (ndName.equals("ike-log-level")) {
            tagVal = ProfileUtil.extractTagVal(nd);
            if (tagVal != null && !tagVal.equals("")) {
                    pfDA.log.ikeLevel = Integer.parseInt(tagVal);
            }

            return infVctr;
        }

        if (ndName.equals("nw-log-level")) {
            tagVal = ProfileUtil.extractTagVal(nd);
            if (tagVal != null && !tagVal.equals("")) {
                    pfDA.log.nmLevel = Integer.parseInt(tagVal);
            }

            return infVctr;
        }

        if (ndName.equals("cmm-log-level")) {
            tagVal = ProfileUtil.extractTagVal(nd);
            if (tagVal != null && !tagVal.equals("")) {
                    pfDA.log.cmmLevel = Integer.parseInt(tagVal);
            }

            return infVctr;
        }

        // These flat facility and priority tags set the same fields that <remote-syslog-entry>
        // elements set by type inside <log-conf>.
        if (ndName.equals("remote_log_alarm_facility")) {
            tagVal = ProfileUtil.extractTagVal(nd);
            if (tagVal != null && !tagVal.equals("")) {
                    pfDA.log.alarmFac = Integer.parseInt(tagVal);
            }

            return infVctr;
        }

        if (ndName.equals("remote_log_alarm_priority")) {
            tagVal = ProfileUtil.extractTagVal(nd);
            if (tagVal != null && !tagVal.equals("")) {
                    pfDA.log.alarmLev = Integer.parseInt(tagVal);
            }

            return infVctr;
        }

        if (ndName.equals("remote_log_traffic_facility")) {
            tagVal = ProfileUtil.extractTagVal(nd);
            if (tagVal != null && !tagVal.equals("")) {
                    pfDA.log.trafficFac = Integer.parseInt(tagVal);
            }

            return infVctr;
        }

        if (ndName.equals("remote_log_traffic_priority")) {
            tagVal = ProfileUtil.extractTagVal(nd);
            if (tagVal != null && !tagVal.equals("")) {
                    pfDA.log.trafficLev = Integer.parseInt(tagVal);
            }

            return infVctr;
        }

        if (ndName.equals("remote_log_event_facility")) {
            tagVal = ProfileUtil.extractTagVal(nd);
            if (tagVal != null && !tagVal.equals("")) {
                    pfDA.log.eventFac = Integer.parseInt(tagVal);
            }

            return infVctr;
        }

        if (ndName.equals("remote_log_event_priority")) {
            tagVal = ProfileUtil.extractTagVal(nd);
            if (tagVal != null && !tagVal.equals("")) {
                    pfDA.log.eventLev = Integer.parseInt(tagVal);
            }

            return infVctr;
        }

        if (ndName.equals("remote_log_ras_user_facility")) {
            tagVal = ProfileUtil.extractTagVal(nd);
            if (tagVal != null && !tagVal.equals("")) {
                    pfDA.log.rasFac = Integer.parseInt(tagVal);
            }

            return infVctr;
        }

        if (ndName.equals("remote_log_ras_user_priority")) {
            tagVal = ProfileUtil.extractTagVal(nd);
            if (tagVal != null && !tagVal.equals("")) {
                    pfDA.log.rasLev = Integer.parseInt(tagVal);
            }

            return infVctr;
        }

        if (ndName.equals("remote_log_p2sa_facility")) {
            tagVal = ProfileUtil.extractTagVal(nd);
            if (tagVal != null && !tagVal.equals("")) {
                    pfDA.log.p2saFac = Integer.parseInt(tagVal);
            }

            return infVctr;
        }

        if (ndName.equals("remote_log_p2sa_priority")) {
            tagVal = ProfileUtil.extractTagVal(nd);
            if (tagVal != null && !tagVal.equals("")) {
                    pfDA.log.p2saLev = Integer.parseInt(tagVal);
            }

            return infVctr;
        }

        if (ndName.equals("remote_log_p1sa_facility")) {
            tagVal = ProfileUtil.extractTagVal(nd);
            if (tagVal != null && !tagVal.equals("")) {
                    pfDA.log.p1saFac = Integer.parseInt(tagVal);
            }

            return infVctr;
        }

        if (ndName.equals("remote_log_p1sa_priority")) {
            tagVal = ProfileUtil.extractTagVal(nd);
            if (tagVal != null && !tagVal.equals("")) {
                    pfDA.log.p1saLev = Integer.parseInt(tagVal);
            }

            return infVctr;
        }

        // Each LDAP child is optional and read by name; a null or empty value keeps the current
        // field.
        if (ndName.equals("ldap")) {
            tagVal = ProfileUtil.getTagValByName(nd, "use-ldap");
            if (tagVal != null && !tagVal.equals("")) {
                if (tagVal.equals("0")) {
                    pfDA.ldap.useLdap = false;
                }
                else {
                    pfDA.ldap.useLdap = true;
                }   
            }

            tagVal = ProfileUtil.getTagValByName(nd, "ldap-server-password");
            if (tagVal != null && !tagVal.equals("")) {
             
                // As for the PPPoE password, the product entry decides whether the LDAP password
                // passes through touchSecret.
                VclassProductEntry pe = (VclassProductEntry) ProductTable.getProductEntry(1, model, version);
                if (pe == null) {
                        throw new Exception("No product entry found for model \"" + model
                                        + "\" version \"" + version + "\"");
                }                    

                if (pe.needEncryptSecret()) {
                    pfDA.ldap.password= ProfileUtil.touchSecret(tagVal, 3); 
                } else {
                    pfDA.ldap.password = tagVal;
                }
                
            }
            
            tagVal = ProfileUtil.getTagValByName(nd, "ldap-server-ip");
            if (tagVal != null && !tagVal.equals("")) {
                pfDA.ldap.ip = tagVal;
            }            

            tagVal = ProfileUtil.getTagValByName(nd, "ldap-server-port");
            if (tagVal != null && !tagVal.equals("")) {
                pfDA.ldap.port = Integer.parseInt(tagVal);
            }
            return infVctr;
        }

        // Each <dos-item> is mapped by its numeric type to one flag in pfDA.hacker, and for types
        // 1, 2, 3, 9 and 10 also to one threshold. Items of other types reach the default case and
        // change nothing.
        if (ndName.equals("dos-prevention")) {
            NodeList chdLst = nd.getChildNodes();
            for (int ii = 0; ii < chdLst.getLength(); ii++) {
                Node curNd = chdLst.item(ii);
                if (Node.ELEMENT_NODE == curNd.getNodeType()
                                && curNd.getNodeName().equals("dos-item")) {

                    tagVal = ProfileUtil.getTagValByName(curNd, "dos-type");
                    // An item without a type cannot be mapped, so it is skipped before its other
                    // children are read.
                    if (null == tagVal || tagVal.equals("")) {
                        continue;
                    }

                    int dosType = Integer.parseInt(tagVal);

                    // A missing <dos-enable> leaves the protection on. Only the exact value "0"
                    // turns it off, and an empty value keeps it on.
                    boolean dosOn = true;
                    tagVal = ProfileUtil.getTagValByName(curNd, "dos-enable");
                    if (null != tagVal) {
                        if (tagVal.equals("0")) {
                            dosOn = false;
                        }
                    }

                    // A missing threshold, or one of 0, keeps the existing threshold, so a profile
                    // cannot set a threshold to 0. For type 1, threshold 500 sets
                    // syncFloodAttackThreadhold to 500, while threshold 0 leaves it as it was.
                    int dosThrsh = 0;
                    tagVal = ProfileUtil.getTagValByName(curNd,
                                    "dos-threshold");
                    if (tagVal != null && !tagVal.equals("")) {
                        dosThrsh = Integer.parseInt(tagVal);
                    }

                    switch (dosType) {

                        case 1:
                            pfDA.hacker.syncFloodAttackOn = dosOn;
                            if (dosThrsh != 0) {
                                pfDA.hacker.syncFloodAttackThreadhold = dosThrsh;
                            }
                            break;

                        case 2:
                            pfDA.hacker.icmpFloodAttackOn = dosOn;
                            if (dosThrsh != 0) {
                                pfDA.hacker.icmpFloodAttackThreadhold = dosThrsh;
                            }
                            break;

                        case 3:
                            pfDA.hacker.udpFloodAttackOn = dosOn;
                            if (dosThrsh != 0) {
                                pfDA.hacker.udpFloodAttackThreadhold = dosThrsh;
                            }
                            break;

                        // Types 4 and 5 have only an on/off flag; a threshold given for them is
                        // read but unused.
                        case 4:
                            pfDA.hacker.pingOfDeathOn = dosOn;
                            break;

                        case 5:
                            pfDA.hacker.ipSourceRouteOn = dosOn;
                            break;

                        case 9:
                            pfDA.hacker.sameSourceNewConnectionOn = dosOn;
                            if (dosThrsh != 0) {
                                pfDA.hacker.sameSourceNewConnectionThreadhold = dosThrsh;
                            }
                            break;

                        case 10:
                            pfDA.hacker.newConnectionToInternalAttackOn = dosOn;
                            if (dosThrsh != 0) {
                                pfDA.hacker.newConnectionToInternalAttackThreadhold = dosThrsh;
                            }
                            break;

                        default:
                            break;
                    }
                }
            }
            return infVctr;
        }

        // Reads HA settings from the first <ha-para> child; absent or empty children leave the
        // current values. After the settings are read, control passes through the later name
        // checks, which do not match.
        if (ndName.equals("ha-list")) {
            Node haPara = ProfileUtil.getChildNodeByName(nd, "ha-para");
            if (null == haPara) {
                return infVctr;
            }

            tagVal = ProfileUtil.getTagValByName(haPara, "vrid");
            if (null != tagVal && !tagVal.equals("")) {
                pfDA.ha.vrrpId = Integer.parseInt(tagVal);
            }

            tagVal = ProfileUtil.getTagValByName(haPara, "interval");
            if (null != tagVal && !tagVal.equals("")) {
                pfDA.ha.Interval = Integer.parseInt(tagVal);
            }

            tagVal = ProfileUtil.getTagValByName(haPara, "enabled");
            if (null != tagVal && !tagVal.equals("")) {
                if (tagVal.equals("0")) {
                    pfDA.ha.haOn = false; 
                }
                else {
                    pfDA.ha.haOn = true;                    
                }                
            }

            tagVal = ProfileUtil.getTagValByName(haPara, "ha2-enabled");
            if (null != tagVal && !tagVal.equals("")) {
                if (tagVal.equals("0")) {
                    pfDA.ha.ha2Enable= false; 
                }
                else {
                    pfDA.ha.ha2Enable= true;                    
                }                
            }

            // The shared secret always passes through touchSecret here, with no product entry
            // check. It is set to the empty string when absent or empty, so this branch always
            // replaces an earlier secret.
            tagVal = ProfileUtil.getTagValByName(haPara, "shared-secret");
            if (null != tagVal && !tagVal.equals("")) {
                pfDA.ha.sharedSecret= ProfileUtil.touchSecret(tagVal, 3); 
            } else {
                pfDA.ha.sharedSecret = "";
            }
            
            tagVal = ProfileUtil.getTagValByName(haPara, "mha1-ip");
            if (null != tagVal && !tagVal.equals("")) {
                pfDA.ha.masterHaIp = tagVal;
            }

            tagVal = ProfileUtil.getTagValByName(haPara, "mha2-ip");
            if (null != tagVal && !tagVal.equals("")) {
                pfDA.ha.masterHa2Ip = tagVal;
            }

            tagVal = ProfileUtil.getTagValByName(haPara, "mha2-netmask");
            if (null != tagVal && !tagVal.equals("")) {
                pfDA.ha.masterHa2Mask= tagVal;
            }

            tagVal = ProfileUtil.getTagValByName(haPara, "bha1-ip");
            if (null != tagVal && !tagVal.equals("")) {
                pfDA.ha.backupHaIp = tagVal;
            }

            tagVal = ProfileUtil.getTagValByName(haPara, "bha2-ip");
            if (null != tagVal && !tagVal.equals("")) {
                pfDA.ha.backupHa2Ip= tagVal;
            }

            tagVal = ProfileUtil.getTagValByName(haPara, "bha2-netmask");
            if (null != tagVal && !tagVal.equals("")) {
                pfDA.ha.backupHa2Mask= tagVal;
            }

            tagVal = ProfileUtil.getTagValByName(haPara, "monitor-public");
            if (null != tagVal && !tagVal.equals("")) {                    
                if (tagVal.equals("0")) {
                    pfDA.ha.monitorPublic= false;
                }
                else {
                    pfDA.ha.monitorPublic= true;
                }
            }

            tagVal = ProfileUtil.getTagValByName(haPara, "monitor-dmz");
            if (null != tagVal && !tagVal.equals("")) {                    
                if (tagVal.equals("0")) {
                    pfDA.ha.monitorDmz= false;
                }
                else {
                    pfDA.ha.monitorDmz= true;
                }
            }

            tagVal = ProfileUtil.getTagValByName(haPara, "ha1-netmask");
            if(null!=tagVal &&!tagVal.equals("")){
                pfDA.ha.haMask = tagVal;
            }

        }
        
        
        // The newer HA layout. Besides filling pfDA.ha, it mirrors the HA1 and HA2 addresses and
        // masks into the ha1 and ha2 ports of pfDA.inf.
        if (ndName.equals("high-availability")) {

            tagVal = ProfileUtil.getTagValByName(nd, "enabled");
            if (null != tagVal && !tagVal.equals("")) {
                if (tagVal.equals("0")) {
                    pfDA.ha.haOn= false; 
                }
                else {
                    pfDA.ha.haOn= true;                    
                }                
            }
            
            tagVal = ProfileUtil.getTagValByName(nd, "ha-type");
            if (null != tagVal && !tagVal.equals("")) {
                pfDA.ha.haType = Integer.parseInt(tagVal);
            }

            tagVal = ProfileUtil.getTagValByName(nd, "ha2-enabled");
            if (null != tagVal && !tagVal.equals("")) {
                if (tagVal.equals("0")) {
                    pfDA.ha.ha2Enable= false; 
                }
                else {
                    pfDA.ha.ha2Enable= true;                    
                }                
            }
            
            tagVal = ProfileUtil.getTagValByName(nd, "vrid");
            if (null != tagVal && !tagVal.equals("")) {
                pfDA.ha.vrrpId = Integer.parseInt(tagVal);
            }

            tagVal = ProfileUtil.getTagValByName(nd, "shared-secret");
            if (null != tagVal && !tagVal.equals("")) {
                pfDA.ha.sharedSecret= ProfileUtil.touchSecret(tagVal, 3); 
            } else {
                pfDA.ha.sharedSecret = "";
            }

            tagVal = ProfileUtil.getTagValByName(nd, "mha1-ip");
            if (null != tagVal && !tagVal.equals("")) {
                pfDA.ha.masterHaIp = tagVal;
                
                // The HA1 address goes both to pfDA.ha and to the ha1 port; the HA1 mask and the
                // HA2 address and mask are mirrored the same way. Backup addresses stay only in
                // pfDA.ha.
                pfDA.inf.getHa1().ip = tagVal;
            }
            
            tagVal = ProfileUtil.getTagValByName(nd, "bha1-ip");
            if (null != tagVal && !tagVal.equals("")) {
                pfDA.ha.backupHaIp = tagVal;
            }

            tagVal = ProfileUtil.getTagValByName(nd, "ha1-netmask");
            if (null != tagVal && !tagVal.equals("")) {
                pfDA.ha.haMask = tagVal;
                
                pfDA.inf.getHa1().mask = tagVal;
            }
            
            tagVal = ProfileUtil.getTagValByName(nd, "mha2-ip");
            if (null != tagVal && !tagVal.equals("")) {
                pfDA.ha.masterHa2Ip = tagVal;
                
                pfDA.inf.getHa2().ip = tagVal;
            }

            tagVal = ProfileUtil.getTagValByName(nd, "mha2-netmask");
            if (null != tagVal && !tagVal.equals("")) {
                pfDA.ha.masterHa2Mask= tagVal;
                
                pfDA.inf.getHa2().mask = tagVal;
            }
            
            tagVal = ProfileUtil.getTagValByName(nd, "bha2-ip");
            if (null != tagVal && !tagVal.equals("")) {
                pfDA.ha.backupHa2Ip= tagVal;
            }

            tagVal = ProfileUtil.getTagValByName(nd, "bha2-netmask");
            if (null != tagVal && !tagVal.equals("")) {
                pfDA.ha.backupHa2Mask= tagVal;
            }

            // All four monitor flags are cleared before the list is read, so only the interfaces
            // listed in this element end up monitored, even if an earlier <ha-list> set some
            // flags. Without a list, all four stay false.
            pfDA.ha.monitorPublic = false;
            pfDA.ha.monitorPvt = false;
            pfDA.ha.monitorDmz = false;
            pfDA.ha.monitorDmz2 = false;

            Node mntrInfLst = ProfileUtil.getChildNodeByName(nd, "monitor-interface-list");
            if (null == mntrInfLst) {
                return infVctr;
            }
            
            Vector mntInfs = ProfileUtil.getChildElementsByName(mntrInfLst, "monitor-interface");
            
            // interface index: 0 = private, 1 = public, 2 = dmz, 3 = dmz2
            for (int ii = 0; ii < mntInfs.size(); ii++) {
                // Each <monitor-interface> value is an interface index. Values outside 0 to 3 are
                // ignored, and listing the same index twice has no extra effect.
                Node mntInf = (Node)mntInfs.get(ii);
                tagVal = ProfileUtil.extractTagVal(mntInf);
                if (null != tagVal && !tagVal.equals("")) {
                    int inf = Integer.parseInt(tagVal); 
                    switch (inf) {
                        case 0:
                            pfDA.ha.monitorPvt= true;
                            break;
                        case 1:
                            pfDA.ha.monitorPublic = true;
                            break;
                        case 2:
                            pfDA.ha.monitorDmz = true;
                            break;
                        case 3:
                            pfDA.ha.monitorDmz2= true;
                        default:
                            break;
                    }                    
                }                
            }
        }

        // Reads QoS from the first <qos-para> child. Each bandwidth value is converted by
        // cnvrtToLong against the unit flag read just before it, so the unit tag is handled before
        // its bandwidth tag.
        if (ndName.equals("qos-para-list")) {
            Node qosPara = ProfileUtil.getChildNodeByName(nd, "qos-para");
            if (null == qosPara) {
                return infVctr;
            }

            tagVal = ProfileUtil.getTagValByName(qosPara, "on-off");
            if (null != tagVal && !tagVal.equals("")) {
                if (tagVal.equals("0")) {
                    pfDA.qos.qosOn = false;
                }
                else {
                    pfDA.qos.qosOn = true;                    
                }                
            }

            // Unit tags use the "0"-means-false rule: "0" clears the Kbps flag and any other value
            // sets it. The resulting flag is passed into cnvrtToLong.
            tagVal = ProfileUtil.getTagValByName(qosPara, "public-port-bw-unit");
            if (null != tagVal && !tagVal.equals("")) {
                if (tagVal.equals("0")) {
                    pfDA.qos.pubBandwidthIsKb= false;
                }
                else {
                    pfDA.qos.pubBandwidthIsKb= true;                    
                }                
            }
            
            tagVal = ProfileUtil.getTagValByName(qosPara, "public-port-bw");
            if (null != tagVal && !tagVal.equals("")) {
                // Example: public-port-bw 1.5 with the Kbps flag cleared returns no loss, Kbps
                // true and 1500. Because the unit changed, the message reports 1.5 Mbps to 1500
                // Kbps.
                Vector rVctr = cnvrtToLong(tagVal, pfDA.qos.pubBandwidthIsKb);
                boolean lossInfo = ((Boolean) rVctr.elementAt(0)).booleanValue();
                boolean isKb = ((Boolean) rVctr.elementAt(1)).booleanValue();
                pfDA.qos.pubBandwidth = ((Long) rVctr.elementAt(2)).longValue();

                // pubBandwidth may be in a different unit than pubBandwidthIsKb states. The flag is
                // updated to the converted unit after these messages.
                if (lossInfo || (isKb != pfDA.qos.pubBandwidthIsKb)) {
                    // Three cases add a message: a lossy Mbps-to-Kbps conversion, a lossy
                    // truncation within the same unit, and an exact Mbps-to-Kbps conversion. An
                    // exact value kept in its unit adds nothing.
                    String infoStr = "System-wide Qos public port bandwidth " +
                                    "(tag <public-port-bw>) converted from ";

                    if (lossInfo && (isKb != pfDA.qos.pubBandwidthIsKb)) {
                        infVctr.addElement(infoStr + tagVal + " Mbps to " + pfDA.qos.pubBandwidth + " Kbps");
                    }

                    // Example: 1.8 with the Kbps flag set returns loss, Kbps true and 1, giving
                    // '1.8 Kbps to 1 Kbps'.
                    if (lossInfo && (isKb == pfDA.qos.pubBandwidthIsKb)) {
                        String bpsStr = null;
                        if (isKb) {
                            bpsStr = " Kbps";
                        }
                        else {
                            bpsStr = " Mbps";
                        }
                        infVctr.addElement(infoStr + tagVal + bpsStr + " to " + pfDA.qos.pubBandwidth + bpsStr);
                    }

                    if ((lossInfo == false) && (isKb != pfDA.qos.pubBandwidthIsKb)) {
                        infVctr.addElement(infoStr + tagVal + " Mbps to " + pfDA.qos.pubBandwidth + " Kbps");
                    }
                }
                // The unit flag is updated only after the messages, because they compare the
                // converted unit against the original one.
                pfDA.qos.pubBandwidthIsKb = isKb;
            }

            tagVal = ProfileUtil.getTagValByName(qosPara, "private-port-bw-unit");
            if (null != tagVal && !tagVal.equals("")) {
                if (tagVal.equals("0")) {
                    pfDA.qos.pvtBandwidthIsKb= false;
                }
                else {
                    pfDA.qos.pvtBandwidthIsKb= true;                    
                }                
            }
            
            // Private bandwidth follows the same steps as the public one, with its own unit flag
            // and message text.
            tagVal = ProfileUtil.getTagValByName(qosPara, "private-port-bw");
            if (null != tagVal && !tagVal.equals("")) {
                Vector rVctr = cnvrtToLong(tagVal, pfDA.qos.pvtBandwidthIsKb);
                boolean lossInfo = ((Boolean) rVctr.elementAt(0)).booleanValue();
                boolean isKb = ((Boolean) rVctr.elementAt(1)).booleanValue();
                pfDA.qos.pvtBandwidth = ((Long) rVctr.elementAt(2)).longValue();

                if (lossInfo || (isKb != pfDA.qos.pvtBandwidthIsKb)) {
                    String infoStr = "System-wide Qos private port bandwidth " +
                                    "(tag <private-port-bw>) converted from ";

                    if (lossInfo && (isKb != pfDA.qos.pvtBandwidthIsKb)) {
                        infVctr.addElement(infoStr + tagVal + " Mbps to " + pfDA.qos.pvtBandwidth + " Kbps");
                    }

                    if (lossInfo && (isKb == pfDA.qos.pvtBandwidthIsKb)) {
                        String bpsStr = null;
                        if (isKb) {
                            bpsStr = " Kbps";
                        }
                        else {
                            bpsStr = " Mbps";
                        }
                        infVctr.addElement(infoStr + tagVal + bpsStr + " to " + pfDA.qos.pvtBandwidth + bpsStr);
                    }

                    if ((lossInfo == false) && (isKb != pfDA.qos.pvtBandwidthIsKb)) {
                        infVctr.addElement(infoStr + tagVal + " Mbps to " + pfDA.qos.pvtBandwidth + " Kbps");
                    }
                }
                pfDA.qos.pvtBandwidthIsKb = isKb;
            }
        }
        
        // vlan-forward uses the "0"-means-false rule and reaches the final return rather than
        // returning early.
        if (ndName.equals("vlan-forward"))
        {
            tagVal = ProfileUtil.extractTagVal(nd);
            if (tagVal != null && !tagVal.equals("")) {
                if (tagVal.equals("0")) {
                    pfDA.vlanFwdEnabled = false; 
                }
                else {
                    pfDA.vlanFwdEnabled = true;                    
                }                
            }
        }
        
        // Reached by names that match no branch and by branches without an early return. The
        // vector is empty unless the QoS branch added a conversion message.
        return infVctr;
    }

    /**
     * Handles the nested <log-conf> element: traffic logging as 1 or 0, the event level, and an
     * optional <remote-syslog> child. infVctr is only passed on; no message is added.
     */
    private static void extractLogConf(Node nd,
                                                                    DVclassApplianceConfigInfo pfDA, Vector infVctr)
    {
        String tagVal = ProfileUtil.getTagValByName(nd, "traffic-log-enable");
        if (tagVal != null && !tagVal.equals("")) {
            // Only 1 and 0 change trafficOn; other numbers leave it unchanged, and a non-numeric
            // value throws.
            if (1 == Integer.parseInt(tagVal)) {
                pfDA.log.trafficOn = true;
            }
            else if (0 == Integer.parseInt(tagVal)) {
                pfDA.log.trafficOn = false;
            }
        }

        tagVal = ProfileUtil.getTagValByName(nd, "event-log-level");
        if (tagVal != null && !tagVal.equals("")) {
            pfDA.log.eventLevel = Integer.parseInt(tagVal);
        }
        
        Node rsyslog = ProfileUtil.getChildNodeByName(nd, "remote-syslog");
        if (rsyslog != null) {
            extractRemoteSysLog(rsyslog, pfDA, infVctr);
        }
        
    }

     /**
      * Common logging needs <enabled>, <encryption>, <log-server> and its <port>, all read without
      * null checks. Only the exact value "1" turns enabled or encryption on. Up to four backup
      * hosts are taken in order from an optional list.
      */
     private static void extractCommonLogging(Node nd, 
                                                                    DVclassApplianceConfigInfo pfDA, Vector infVctr)
     {
         String tagVal = ProfileUtil.getTagValByName(nd, "enabled");
         pfDA.log.wgLogEnabled = tagVal.equals("1");

         tagVal = ProfileUtil.getTagValByName(nd, "encryption");
         pfDA.log.wgLogEncryption = tagVal.equals("1");

         Node logServer = ProfileUtil.getChildNodeByName(nd, "log-server");

         // Host and password are copied as returned; this password is stored as given, with no
         // touchSecret step.
         pfDA.log.wgLogPrimaryHost = ProfileUtil.getTagValByName(logServer, "host");
         tagVal = ProfileUtil.getTagValByName(logServer, "port");
         pfDA.log.wgLogPrimaryPort = Integer.parseInt(tagVal);
         pfDA.log.wgLogPrimaryPassword = ProfileUtil.getTagValByName(logServer, "password");

         Node backupLst = ProfileUtil.getChildNodeByName(nd, "backup-log-server-list");
         if (backupLst == null) {
             return;
         }

         NodeList backups = backupLst.getChildNodes();
         int index = 0;
         for (int ii = 0; ii < backups.getLength(); ii++) {
             Node backupServer = backups.item(ii);
             if (backupServer.getNodeName().equals("backup-log-server")) {
                 String host = ProfileUtil.getTagValByName(backupServer, "host");
                 // Backup servers beyond the fourth are counted but ignored. Backup host fields
                 // are not cleared when fewer servers are listed.
                 if (index == 0)
                     pfDA.log.wgLogBackupHost1 = host;
                 else if (index == 1) {
                    pfDA.log.wgLogBackupHost2 = host;
                 }
                 else if (index == 2) {
                    pfDA.log.wgLogBackupHost3 = host;
                 }
                 else if (index == 3) {
                    pfDA.log.wgLogBackupHost4 = host;
                 }
                 index ++;
             }
         }
     }

    /**
     * Extract all trace configuration values from profile
     */
    private static void extractTraceConf(Node nd, DVclassApplianceConfigInfo pfDA, Vector infVctr)
    {
        // Each trace tag is optional. It overwrites the same level fields as the flat cmm, pmm,
        // ike and nw level tags, so document order decides which value stays.
        String tagVal = null;
        
        tagVal = ProfileUtil.getTagValByName(nd, "trace-cmm");
        if(tagVal != null && !tagVal.equals("")) {
            pfDA.log.cmmLevel = Integer.parseInt(tagVal);
        }
        
        tagVal = ProfileUtil.getTagValByName(nd, "trace-pmm");
        if(tagVal != null && !tagVal.equals("")) {
            pfDA.log.pmmLevel = Integer.parseInt(tagVal);
        }
        
        tagVal = ProfileUtil.getTagValByName(nd, "trace-ike");
        if(tagVal != null && !tagVal.equals("")) {
            pfDA.log.ikeLevel = Integer.parseInt(tagVal);
        }
        
        tagVal = ProfileUtil.getTagValByName(nd, "trace-nm");
        if(tagVal != null && !tagVal.equals("")) {
            pfDA.log.nmLevel = Integer.parseInt(tagVal);
        }
        
        tagVal = ProfileUtil.getTagValByName(nd, "trace-ha");
        if(tagVal != null && !tagVal.equals("")) {
            // haLevel is set only here, not by any flat level tag.
            pfDA.log.haLevel = Integer.parseInt(tagVal);
        }
    }
    
    /**
     * Reads the remote syslog switch and server, then one facility and priority pair per
     * <remote-syslog-entry>, routed by the entry's type.
     */
    private static void extractRemoteSysLog(Node rsyslog, 
                DVclassApplianceConfigInfo pfDA, Vector infVctr)
    {
        String tagVal = ProfileUtil.getTagValByName(rsyslog, "remote-syslog-enabled");
        if (tagVal != null && !tagVal.equals("")) {
            if (1 == Integer.parseInt(tagVal)) {
                pfDA.log.remoteOn = true;
            }
            else if (0 == Integer.parseInt(tagVal)) {
                pfDA.log.remoteOn = false;
            } 
        }
        
        tagVal = ProfileUtil.getTagValByName(rsyslog, "remote-syslog-server-ip");
        if (tagVal != null && !tagVal.equals("")) {
            pfDA.log.remoteServer = tagVal;
        }

        // syslog type: 1 = alarm, 2 = traffic, 3 = event, 5 = ras user, 6 = p2sa, 7 = p1sa
        Vector rentries = ProfileUtil.getChildElementsByName(rsyslog, "remote-syslog-entry");
        for (int ii = 0; ii < rentries.size(); ii ++) {
            
            Node anEntry = (Node)rentries.get(ii);
            // An entry without a type keeps 0, which matches no case, so its facility and priority
            // are parsed but dropped. A non-numeric facility or priority still throws.
            int type = 0;
            
            tagVal = ProfileUtil.getTagValByName(anEntry, "remote-syslog-type");
            if (tagVal != null && !tagVal.equals("")) {
                type = Integer.parseInt(tagVal);
            }
            
            tagVal = ProfileUtil.getTagValByName(anEntry, "remote-syslog-facility");
            if (tagVal != null && !tagVal.equals("")) {

                int rmtFac = Integer.parseInt(tagVal);
                // Example: type 2 with facility 19 sets trafficFac to 19. Type 4 has no field and
                // is ignored like the default.
                switch (type) {
                    case 1 :
                        pfDA.log.alarmFac = rmtFac;
                        break;
                    case 2 :
                        pfDA.log.trafficFac = rmtFac;
                        break;
                    case 3 :
                        pfDA.log.eventFac = rmtFac;
                        break;
                    case 5 :
                        pfDA.log.rasFac = rmtFac;
                        break;
                    case 6 :
                        pfDA.log.p2saFac = rmtFac;
                        break;
                    case 7 :
                        pfDA.log.p1saFac = rmtFac;
                        break;
                    default : 
                        break;
                }
            }

            tagVal = ProfileUtil.getTagValByName(anEntry, "remote-syslog-priority");
            if (tagVal != null && !tagVal.equals("")) {
                int rmtLev = Integer.parseInt(tagVal);
                switch (type) {
                    case 1 :
                        pfDA.log.alarmLev = rmtLev;
                        break;
                    case 2 :
                        pfDA.log.trafficLev = rmtLev;
                        break;
                    case 3 :
                        pfDA.log.eventLev = rmtLev;
                        break;
                    case 5 :
                        pfDA.log.rasLev = rmtLev;
                        break;
                    case 6 :
                        pfDA.log.p2saLev = rmtLev;
                        break;
                    case 7 :
                        pfDA.log.p1saLev = rmtLev;
                        break;
                    default : 
                        break;
                }                
            }
        }        
    }
    
    /**
     * Maps each <interface-entry> to a port by its <interface-type>: 0 private, 1 public, 2 dmz, 3
     * dmz2; other types are skipped. The type child is required, since it is compared without a
     * null check. A later entry of the same type overwrites the earlier one.
     */
    private static void setInf(Node nd, DApplianceConfigInfo.Inf inf)
    {
        NodeList ndLst = nd.getChildNodes();

        for (int ii = 0; ii < ndLst.getLength(); ii++) {
            if ((Node.ELEMENT_NODE == ndLst.item(ii).getNodeType())
                            && (ndLst.item(ii).getNodeName().equals("interface-entry"))) {
                Node entry = ndLst.item(ii);

                String intType = ProfileUtil.getTagValByName(entry, "interface-type");
                if (intType.equals("0")) {
                    fillPort(entry, inf.getPvt());
                }
                else if (intType.equals("1")) {
                    fillPort(entry, inf.getPub());
                }
                else if (intType.equals("2")) {
                    fillPort(entry, inf.getDmz());
                }
                else if (intType.equals("3")) {
                    fillPort(entry, inf.getDmz2());
                }
            }
        }
    }

    /**
     * Fills one port from an interface entry. IP and netmask are always overwritten with whatever
     * getTagValByName returns. Link properties are optional, and each is set only when its tag
     * returns non-null.
     */
    private static void fillPort(Node nd, DApplianceConfigInfo.Inf.Port prt)
    {
        prt.ip = ProfileUtil.getTagValByName(nd, "interface-ip");
        prt.mask = ProfileUtil.getTagValByName(nd, "interface-netmask");

        Node lnkP = ProfileUtil.getChildNodeByName(nd, "interface-link-property");
        if (null != lnkP) {
            String tagVal = ProfileUtil.getTagValByName(lnkP, "interface-auto-negotiation");
            if (null != tagVal) {
                if (tagVal.equals("0")) {
                    prt.linkSpeedAuto = false;
                }
                else {
                    prt.linkSpeedAuto = true;
                }
            }

            tagVal = ProfileUtil.getTagValByName(lnkP, "interface-link-speed");
            if (null != tagVal) {
                // Only null is checked, so an empty or non-numeric speed or MTU value throws
                // NumberFormatException.
                prt.linkSpeedMbSec = Integer.parseInt(tagVal);
            }

            tagVal = ProfileUtil.getTagValByName(lnkP, "interface-full-duplex");
            if (null != tagVal) {
                if (tagVal.equals("0")) {
                    prt.linkSpeedFDplx = false;
                }
                else {
                    prt.linkSpeedFDplx = true;
                }
            }

            tagVal = ProfileUtil.getTagValByName(lnkP, "interface-mtu-size");
            if (null != tagVal) {
                prt.mtuSize = Integer.parseInt(tagVal);
            }
        }
    }

    /**
     * Each <secondary-ip> is attached to the port whose index <interface-index> gives. An index
     * that is missing or not a number skips that entry instead of failing the extraction.
     */
    private static void set2ndIps(Node nd, DApplianceConfigInfo.Inf inf)
    {
        NodeList ndLst = nd.getChildNodes();
        int ii;

        for (ii = 0; ii < ndLst.getLength(); ii++) {
            if ((Node.ELEMENT_NODE == ndLst.item(ii).getNodeType())
                            && (ndLst.item(ii).getNodeName().equals("secondary-ip"))) {
                Node entry = ndLst.item(ii);
                String infIdx = ProfileUtil.getTagValByName(entry, "interface-index");

                int infIdxInt = 0;

                try {
                    infIdxInt = Integer.parseInt(infIdx);
                }
                catch (NumberFormatException ne) {
                    // Skipping keeps the remaining secondary addresses in the list usable.
                    continue;
                }

                fillPort2ndIp(entry, infIdxInt, inf);
            }
        }
    }

    /**
     * Creates one SecondaryIP from the <ip> and <netmask> children, copied as returned, and
     * appends it to the port at portIdx in inf.portList. An index outside the list makes elementAt
     * throw ArrayIndexOutOfBoundsException.
     */
    private static void fillPort2ndIp(Node nd, int portIdx, DApplianceConfigInfo.Inf inf)
    {
        String ip = ProfileUtil.getTagValByName(nd, "ip");
        String netmask = ProfileUtil.getTagValByName(nd, "netmask");

        DApplianceConfigInfo.Inf.Port.SecondaryIP sip = new DApplianceConfigInfo.Inf.Port.SecondaryIP();

        sip.ip = ip;
        sip.mask = netmask;

        DApplianceConfigInfo.Inf.Port thisPort = (DApplianceConfigInfo.Inf.Port) inf.portList.elementAt(portIdx);
        thisPort.secondIPs.add(sip);
    }

    /**
     * Appends the non-empty text of every direct child element named tagName to vctr, in document
     * order. The vector is never cleared, and duplicates are kept.
     */
    private static void setVectorFromEntries(Node nd, String tagName, Vector vctr)
    {
        Node curChd = null;

        String tagVal = null;

        NodeList chdLst = nd.getChildNodes();
        if (0 == chdLst.getLength()) {
            return;
        }

        int ii;

        for (ii = 0; ii < chdLst.getLength(); ii++) {
            curChd = chdLst.item(ii);

            if (Node.ELEMENT_NODE != curChd.getNodeType()) {
                continue;
            }

            if (!curChd.getNodeName().equals(tagName)) {
                continue;
            }

            tagVal = ProfileUtil.extractTagVal(curChd);

            if (tagVal != null && !tagVal.equals("")) {
                vctr.addElement(tagVal);
            }
        }
    }

    /**
     * Converts a bandwidth string to a whole number, possibly switching from Mbps to Kbps. Returns
     * three elements: whether digits were lost, whether the result is in Kbps, and the value as a
     * Long. A non-numeric string throws NumberFormatException.
     */
    private static Vector cnvrtToLong(String tagVal, boolean isKb)
    {
        Vector rVctr = new Vector();
        long longVal = 0;
        boolean unitIsKb = isKb;
        boolean hasInfoLoss = false;

        int decIdx = tagVal.indexOf('.');

        if (-1 != decIdx) {
            //
            // There is a decimal point (.) : 1.0 , 1.001
            // We need to get remaining string : 0 , 001 
            //
            String remStr = tagVal.substring(decIdx + 1);

            // Example: '5.' has an empty fraction and '4.000' a zero one, so both are truncated to
            // 5 and 4 with no loss and no unit change.
            if ((null == remStr) || (remStr.equals("")) || (0 == Long.parseLong(remStr))) {
                //
                // The substring is 0 or empty, no need to go through the processing
                // eg, 1.0, 2, 4.000
                // We just convert the front integer part without
                // doing the following processing.
                //
                longVal = (long) Double.parseDouble(tagVal);
            }
            else {
                //
                // The substring is not 0, need to do the processing
                //
                if (isKb) {
                    // has decimal and kb, eg 1.8 or 23.45
                    // the fraction is dropped, giving 1 or 23
                    longVal = (long) Double.parseDouble(tagVal);
                    // In Kbps there is no smaller unit, so any non-zero fraction is lost: 23.45
                    // becomes 23 with the loss flag set.
                    hasInfoLoss = true;
                }
                else {
                    // any non-zero digit beyond the third decimal place is lost
                    if (remStr.length() > 3) {
                        // In Mbps, three decimal places fit exactly into Kbps, so only a non-zero
                        // digit after them is lost. For 2.2505 the part after the third decimal is
                        // '5', so loss is flagged.
                        if (0 != Long.parseLong(remStr.substring(3))) {
                            hasInfoLoss = true;
                        }
                    }

                    // check the first 3 character (kbps) to see if the unit 
                    // can be converted from mbps to kbps
                    int len = 3;
                    if (remStr.length() < 3) {
                        len = remStr.length();
                    }
                    // If the first three decimals are non-zero, the value is scaled to Kbps:
                    // 2.2505 becomes 2250 with loss, and 1.5 becomes 1500 without loss. If they
                    // are zero, as in 1.0004, the value stays in Mbps and truncates to 1 with
                    // loss.
                    if (0 != Long.parseLong(remStr.substring(0, len))) {
                        // convert unit to kb
                        longVal = (long) (Double.parseDouble(tagVal) * 1000);
                        unitIsKb = true;
                    }
                    else {
                        longVal = (long) Double.parseDouble(tagVal);
                    }
                }
            }
        }
        else {
            // Without a decimal point the whole string must parse as a long, so a value such as
            // '1e3' throws.
            longVal = Long.parseLong(tagVal);
        }
        
        // Callers read and cast the elements by position 0, 1 and 2, so this order must not
        // change.
        rVctr.addElement(new Boolean(hasInfoLoss));
        rVctr.addElement(new Boolean(unitIsKb));
        rVctr.addElement(new Long(longVal));
        return rVctr;
    }
}
