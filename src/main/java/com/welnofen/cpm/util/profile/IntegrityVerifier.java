package com.welnofen.cpm.util.profile;

import com.welnofen.cpm.rmi.DAppliancePolicy;
import com.welnofen.cpm.rmi.DSchedule;

import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/*
 * This class does a high-level check to see whether the profile makes
 * any sense. Instead of checking for all possible cases, it simply
 * checks for a set of known bad cases.
 */
public class IntegrityVerifier {

    /**
     * A single shared verifier is enough because the object keeps no per-call state: everything it
     * collects lives in locals and in the ProfileInfo passed in.
     */
    private static IntegrityVerifier instance = null;

    public static IntegrityVerifier getInstance() {
        if (instance == null) {
            instance = new IntegrityVerifier();
        }
        return instance;
    }

    private IntegrityVerifier() {
    }

    /*
     * The given profile document is verified, and the result is put in
     * pfInfo, which contains a list of errors (if any).
     */
    public void verifyIntegrity(Document doc, ProfileInfo pfInfo) {
        verifySchdls(doc, pfInfo);
        verifyPolicies(doc, pfInfo);
    }

    private void verifySchdls(Document doc, ProfileInfo pfInfo) {
	//verify policy-off schedule,
	Node pOSchdlNd = ProfileUtil.extractPOSchdlNode(doc);
        // A profile with no policy-off schedule node gets no schedule check at all and no error.
        // Only a node whose name is wrong is reported.
        if (pOSchdlNd == null) {
	    return;
	}
	DSchedule pOSchdl = ProfileUtil.extractSchdlInfo(pOSchdlNd);
	verifyPOSchdl(pOSchdl, pOSchdlNd, doc, pfInfo);
    }

    private void verifyPolicies(Document doc, ProfileInfo pfInfo) {
        // This public IP is passed down so that load-balancing and outbound SNAT mappings can be
        // compared against the appliance's own address.
        String applPubIp = ProfileUtil.extractApplPubIp(doc);
        //verify addr group conf coherence,
        Vector addrGrps = ProfileUtil.extractAddrGrpNds(doc);
        verifyAddrGrpNds(addrGrps, pfInfo);

        //verify appliance policy conf coherence,
        Vector ipsecActs = ProfileUtil.extractIpsecActNds(doc);
        Vector nats = ProfileUtil.extractNatNds(doc);
        Vector pcyNds = ProfileUtil.extractPcyNds(doc);
        // dApplPcys is built from pcyNds, and the loop below pairs them by index. The two vectors
        // must stay the same length and in the same order, or errors are reported against the
        // wrong node.
        Vector dApplPcys = ProfileUtil.extractApplPcys(pcyNds);

        // Both tables are created once per profile and shared by every policy in the loop. That is
        // what lets a later policy be caught reusing an external SNAT IP or a manual-key IPSec
        // that an earlier policy already claimed.
        Hashtable outbndSnatIpHash = new Hashtable();
        //store <ipsec, rule_name>
        Hashtable manIpsecHash = new Hashtable();

        //verification of each __individual__ policy,
        for (int ii = 0; ii < pcyNds.size(); ii++) {
            verifyApplPolicy((Node)pcyNds.elementAt(ii),
                    (DAppliancePolicy)dApplPcys.elementAt(ii), applPubIp,
                    outbndSnatIpHash, manIpsecHash, addrGrps,
                    ipsecActs, nats, pfInfo);
        }
    }

    //it checks the following:
    //1. src addr!=dst addr,
    //2. dst addr cannot be RAS VPN,
    //3. manual key IPSec policy must use single addresses,
    //4. manual key IPSec tunnel can only match with one policy,
    //5. dst address of inbound SNAT and LOAD BALANCING NATs are single,
    private void verifyApplPolicy(Node pcyNd, DAppliancePolicy dApplPcy,
            String applPubIp, Hashtable outbndSnatIpHash,
            Hashtable manIpsecHash, Vector addrGrps, Vector ipsecActs,
            Vector nats, ProfileInfo pfInfo) {
        String tagVal = null;
        boolean hasError = false;

        // An empty name counts the same as null. Both address checks run before returning, so a
        // policy missing both addresses gets two errors.
        if(null == dApplPcy.srcAddr || dApplPcy.srcAddr.equals("")){
            pfInfo.addError(ProfileError.ERROR,
                    "The source address of a policy cannot be null.", pcyNd);
            hasError = true;
        }
        if(null == dApplPcy.dstAddr || dApplPcy.dstAddr.equals("")){
            pfInfo.addError(ProfileError.ERROR,
                    "The destination address of a policy cannot be null.", pcyNd);
            hasError = true;
        }
        if(hasError){
            return;
        }

        //find address group nodes,
        Node srcNd = null; //source addr group node
        Node dstNd = null; //dest addr group node
        // A name that matches no address group leaves its node null. The checks below then fall
        // back to comparing the raw names, or skip the group-based checks.
        for (int ii = 0; ii < addrGrps.size(); ii++) {
            Node curNd = (Node) addrGrps.elementAt(ii);
            if (dApplPcy.srcAddr.equals(ProfileUtil.getTagValByName(
                    curNd, "name"))) {
                srcNd = curNd;
            }
            if (dApplPcy.dstAddr.equals(ProfileUtil.getTagValByName(
                    curNd, "name"))) {
                dstNd = curNd;
            }
            
            //stop once both src and dst addr groups are found,
            if ((srcNd != null) && (dstNd != null)) {
                break;
            }
        }

        if ((dstNd != null) &&(srcNd != null)){
            // "ANY" on either side is allowed to pair with anything, including "ANY" itself.
            if (!dApplPcy.srcAddr.equals("ANY") && !dApplPcy.dstAddr.equals("ANY")){
                //isAddrGrpsIdentical checks only the names of the
                //addr group nodes,
                if(isAddrGrpsIdentical(srcNd, dstNd)){
                    pfInfo.addError(ProfileError.ERROR,
                            "The source and destination addresses of the policy " +
                        "cannot be identical.", pcyNd);
                    return;
                }
            }
        }else{
            if (!dApplPcy.srcAddr.equals("ANY") && !dApplPcy.dstAddr.equals("ANY")){
                //compare the address names of the policy directly,
                if(dApplPcy.srcAddr.equals(dApplPcy.dstAddr)){
                    pfInfo.addError(ProfileError.ERROR,
                            "The source and destination addresses of the policy " +
                            "cannot be identical.", pcyNd);
                    return;
                }
            }
        }

        //verify the destination should not be RAS Client 
        if (dstNd != null){        
            Node dstAddrGrpMbr = ProfileUtil.getChildNodeByName(dstNd, "addr-group-member");

            NodeList dstMbrs = dstAddrGrpMbr.getChildNodes();
            for (int ii = 0; ii < dstMbrs.getLength(); ii++) {
                Node curNd = dstMbrs.item(ii);

                //if the node type is not element,         
                if (Node.ELEMENT_NODE != curNd.getNodeType()) {
                    continue;
                }
                String nodeName = curNd.getNodeName();

                //if this node is not "member",
                if (!nodeName.equals("member")) {
                    continue;
                }

                //get the type value,
                tagVal = ProfileUtil.getTagValByName(curNd, "type");
                // A missing type only skips this member. The remaining members are still checked,
                // and the policy returns afterwards through hasError.
                if ( (tagVal == null) || (tagVal.equals("")) ) {
                    pfInfo.addError(ProfileError.ERROR,
                            "The address type must be specified.", curNd);
                    hasError = true;
                    continue;
                }

                //verify type : 1 single address
                // type : 3 : user group
                
                int addrType = Integer.parseInt(tagVal);
                if ( (1 == addrType) || (3 == addrType) ) {
                    tagVal = ProfileUtil.getTagValByName(curNd, "ip-mask");

                    //if ip mask exists but its value is not empty,
                    
                    if( (tagVal != null) && (!tagVal.equals("")) ){
                         pfInfo.addError(ProfileError.ERROR,
					 "The destination address of a policy cannot be RAS VPN client.", pcyNd); 
                         hasError = true;
                    }
                }
            }     
        }
     
        if (hasError) {
            return;
        }

        //verify the referenced IPSec action,
        if ( (dApplPcy.ipsec != null) && (!dApplPcy.ipsec.equals("")) ) {
            //find the IPSec action node for comparison,
            Node ipsecActNd = null;
            for (int ii = 0; ii < ipsecActs.size(); ii++) {
                Node curNd = (Node) ipsecActs.elementAt(ii);
                tagVal = ProfileUtil.getTagValByName(curNd, "name");
                // The first IPSec action with a matching name wins. Later duplicates are never
                // looked at.
                if (dApplPcy.ipsec.equals(tagVal)) {
                    ipsecActNd = curNd;
                    break;
                }
            }            

            if (null == ipsecActNd) {
                pfInfo.addError(ProfileError.ERROR,
                        "The IPSec action '" + dApplPcy.ipsec + "' of " +
                        "the policy cannot be located in the profile.", pcyNd);
                return;
            }

            //Can find the referenced ipsec.
            //manual key IPSec policy must use single addresses,
            Node manKeyNd = ProfileUtil.getChildNodeByName(ipsecActNd, "manual-key");
            // Only a manual-key node that has at least one element child triggers the
            // single-address and one-policy rules. An absent or childless node counts as IKE and
            // is not checked.
            if(!isManKeyNdEmpty(manKeyNd)){
                if (srcNd != null){
                    if ( (!isAddrGrpNdSingle(srcNd))) {
                        pfInfo.addError(ProfileError.ERROR,
		      "For a manual IPSec policy the source address must be a single address.", pcyNd);
                        hasError = true;
                    }
                }
                if (dstNd != null){                
                      if ( (!isAddrGrpNdSingle(dstNd))) {
                         pfInfo.addError(ProfileError.ERROR,
                    "For a manual IPSec policy the destination address must be a single address.", pcyNd);
                      hasError = true;
                    }
                }   

                
                //manual key IPSec tunnel can only match with one policy,
                if (manIpsecHash.containsKey(dApplPcy.ipsec)) {
                     pfInfo.addError(ProfileError.ERROR,
			"Policies '"+ manIpsecHash.get(dApplPcy.ipsec).toString() +"' " +
                        "and '" + dApplPcy.name + "' cannot use the same manual key IPSec '" + dApplPcy.ipsec + "'.", pcyNd);                    hasError = true;
                }
                
                manIpsecHash.put(dApplPcy.ipsec, dApplPcy.name);
                if (hasError) {
                    return;
                }                
            }

        }
        
        // NAT checks run only when every earlier check passed. Any earlier error returns before
        // this point.
        if (dApplPcy.nat == null){
            //it is OK.
        }else{
            //it is not null, check for some rules,
            verifyPcyNat(pcyNd, dApplPcy, srcNd, dstNd, applPubIp, outbndSnatIpHash,
                    addrGrps, nats, pfInfo);
        }


    }

    //it verifies:
    //1. NAT of LOAD BALANCING needs single dstAddr
    //2. dstAddr for inbound SNAT must be single,
    //3. srcAddr for outbound SNAT must be single,
    private void verifyPcyNat(Node pcyNd, DAppliancePolicy dApplPcy,
            Node srcNd, Node dstNd,
            String applPubIp, Hashtable outbndSnatIpHash,
            Vector addrGrps, Vector nats, ProfileInfo pfInfo) {
        if (null == dApplPcy.nat) {
            return;
        }

        // Dynamic NAT has no node to look up, so it is accepted without checks.
        if(dApplPcy.nat.name.equals("DYNAMIC_NAT")){
            return;// when nat is dynamic nat, do not have to do check.
        }
        
        // natType holds the raw type from the profile, except that SNAT (2) is rewritten below. It
        // becomes 12 for inbound or 11 for outbound, and 1 means load balancing.
        int natType = 3;
        String tagVal = null;
        Node natNd = null;
        String natExtAddrName = null;
        String natAddrName = null;

        //find the NAT node,
        for (int ii = 0; ii < nats.size(); ii++) {
            Node curNd = (Node) nats.elementAt(ii);
            if (dApplPcy.nat.name.equals(ProfileUtil.getTagValByName(curNd,
                    "name"))) {
                natNd = curNd;
                break;
            }
        }

        if (null == natNd) {
            pfInfo.addError(ProfileError.ERROR,
                    "The NAT specification (" + dApplPcy.nat.name +
                    ") of the policy cannot be located in the profile.", pcyNd);
            return;
        }
        
        // Like other numeric tags, a non-numeric NAT type throws NumberFormatException from
        // parseInt.
        tagVal = ProfileUtil.getTagValByName(natNd, "type");

        //if tag_val is not there or is empty,
        if ((tagVal == null) || tagVal.equals("")) {
            pfInfo.addError(ProfileError.ERROR,
                    "The NAT type '" + tagVal + "' is invalid.", natNd);
            return;
        }
        natType = Integer.parseInt(tagVal);

        //if the NAT is SNAT, decide whether it is inbound or outbound,
        if (2 == natType) {
            boolean inbound = true;

            // If nat-item is missing, the inner lookup's result is passed straight into the outer
            // one, so only a missing member is reported here.
            Node natMbrNd = ProfileUtil.getChildNodeByName(
                    ProfileUtil.getChildNodeByName(natNd, "nat-item"), "member");
            if (null == natMbrNd) {
                pfInfo.addError(ProfileError.ERROR,
                        "The nat-item referred to by policy " + dApplPcy.name +
                        " is invalid.", natNd);
                return;
            }


            //get the ext-addr-name,
            tagVal = ProfileUtil.getTagValByName(natMbrNd, "ext-addr-name");
            if ((tagVal == null) || tagVal.equals("")) {
                pfInfo.addError(ProfileError.ERROR,
                        "The nat-item referred to by policy " + dApplPcy.name +
                        " does not have a valid ext-addr-name.", natNd);
                return;
            }
            natExtAddrName = tagVal;

            //get the addr-name,
            tagVal = ProfileUtil.getTagValByName(natMbrNd, "addr-name");
            if ((tagVal == null) || tagVal.equals("")) {
                pfInfo.addError(ProfileError.ERROR,
                        "The nat-item referred to by policy " + dApplPcy.name +
                        " does not have a valid addr-name.", natNd);
                return;
            }
            natAddrName = tagVal;

            //if the addr-name is the source address of the policy,
            if(natAddrName.equals(dApplPcy.srcAddr)){
                //if the ext-addr-name is the destination address for the policy,
                if(natExtAddrName.equals(dApplPcy.dstAddr)){
                    pfInfo.addError(ProfileError.ERROR,
                            "The nat-item referred to by policy " +
                            dApplPcy.name + " is invalid.", natNd);
                    return;
                }
                inbound = false;
            }

            if (inbound) {
                natType = 12;
            } else {
                natType = 11;
            }
        }

        //it is LOAD BALANCING,
        if (dstNd != null && 1 == natType) {
            if ((dstNd != null) && !isAddrGrpNdSingle(dstNd)) {
                pfInfo.addError(ProfileError.ERROR,
                        "For load balancing to work, destination address " +
                        "must be a single IP address.", pcyNd);
                return;
            } else{
                //Check whether the dst is the appliance's public IP,
                Node grpMbrNd = ProfileUtil.getChildNodeByName(dstNd,
                        "addr-group-member");
                // The single-address check above guarantees exactly one member element, so the
                // first "member" child is that address.
                Node mbrNd = ProfileUtil.getChildNodeByName(grpMbrNd, "member");
                tagVal = ProfileUtil.getTagValByName(mbrNd, "host-ip-addr");

                //getting host ip addr failed,
                if ((tagVal == null) || tagVal.equals("")) {
                    pfInfo.addError(ProfileError.ERROR,
                            "Destination address does not contain a valid " +
                            "host IP address.", pcyNd);
                    return;
                }

                //if host ip addr is not public IP,
                if ( !tagVal.equals(applPubIp) ) {
                    pfInfo.addError(ProfileError.ERROR,
                            "For load balancing to work, destination must " +
			"be the public port of the appliance.", pcyNd);
                    return;
                }
            }
        }

        //for inbound SNAT, the dst addr must be a single address,
        if ((12 == natType)&&(dstNd != null)) {
            if (!isAddrGrpNdSingle(dstNd)) {
                pfInfo.addError(ProfileError.ERROR,
                        "The destination address of an inbound SNAT policy " +
                        "must be a single IP address.", pcyNd);
                return;
            }

        } //for outbound SNAT, the src addr must be a single address,
        else if (11 == natType) {
            if ((srcNd != null) && !isAddrGrpNdSingle(srcNd)) {
                pfInfo.addError(ProfileError.ERROR,
                        "The source address of an outbound SNAT policy " +
                        "must be a single IP address.", pcyNd);
                return;
            }

            //find the mapping external address node,
            Node natAddrNd = null;
            // The external address is looked up by the NAT's ext-addr-name, not by the policy
            // destination. This is the address the source is mapped to.
            for (int ii = 0; ii < addrGrps.size(); ii++) {
                Node curNd = (Node) addrGrps.elementAt(ii);
                if (natExtAddrName.equals(ProfileUtil.getTagValByName(
                        curNd, "name"))) {
                    natAddrNd = curNd;
                    break;
                }
            }


            //if the mapping address is not located in the config file,
            if (null == natAddrNd) {
                pfInfo.addError(ProfileError.ERROR,
                        "The ext-addr-name of the NAT referred to by the " +
                        "policy " + dApplPcy.name +
                        " cannot be located in the profile.", natNd);
                return;
            }

            //retrieve the addr-group-member node,
            Node addrMbrNd = ProfileUtil.getChildNodeByName(
                    ProfileUtil.getChildNodeByName(natAddrNd,
                    "addr-group-member"), "member");

            //if this member node is not valid,
            if (null == addrMbrNd) {
                pfInfo.addError(ProfileError.ERROR,
                        "The addr-group-member is invalid.", natAddrNd);
                return;
            }

            //get its host IP addr,
            String snatIp = ProfileUtil.getTagValByName(addrMbrNd, "host-ip-addr");
            if ((snatIp == null) || snatIp.equals("")) {
                pfInfo.addError(ProfileError.ERROR,
                "The addr-group-member does not have a valid host-ip-addr.", natAddrNd);
                return;
            }

            //if the ip addr is identical to public IP addr of appliance,
            if (snatIp.equals(applPubIp)) {
                pfInfo.addError(ProfileError.ERROR,
                        "Mapping address for static NAT cannot be the same " +
                        "as the appliance's public interface.", pcyNd);
            } else { //ip addr does not match public addr of appliance,

                //check if this IP has been mapped to elsewhere,
                if (outbndSnatIpHash.containsKey(snatIp)) {
                    pfInfo.addError(ProfileError.ERROR,
                            "Policies " +
                            outbndSnatIpHash.get(snatIp).toString() + " and " +
                            dApplPcy.name +
                            "cannot share the same external IP " + snatIp + ".",
                            pcyNd);
                }
                outbndSnatIpHash.put(snatIp, dApplPcy.name);
            }
        }
    }

    //it checks the following:
    //1. exactly one member for default address 'ANY',
    //2. host-ip-addr of DMZ_PORT_IP, DMZ2_PORT_IP,
    //    PRIVATE/PUBLIC_PORT_IP cannot be the same,
    private void verifyAddrGrpNds(Vector addrGrps, ProfileInfo pfInfo) {
        //for checking if the public and private IP addrs are identical,
        Node pvtNd = null;
        Node pubNd = null;
        Node dmzNd = null;
        Node dmz2Nd = null;
        Node infNd = null;
        String pvtIp = null;
        String pubIp = null;
        String dmzIp = null;
        String dmz2Ip = null;
        String tagVal = null;

        // Groups without a name are skipped silently. If a default name appears more than once,
        // the last one found is the one whose IP is compared below.
        for (int ii = 0; ii < addrGrps.size(); ii++) {
            Node curNd = (Node) addrGrps.elementAt(ii);
            tagVal = ProfileUtil.getTagValByName(curNd, "name");
            if ((null == tagVal) || tagVal.equals("")) {
                //if can't read the name tag, proceed to next one,
                continue;
            }

            if (tagVal.equals("ANY")) {
                //verify it contains only one member
                Vector mbrs = ProfileUtil.extractAddrGrpMembers(curNd);
                // With more than one member the error is reported, and the first member is still
                // checked below. Only an empty group skips, because elementAt(0) would throw.
                if(mbrs.size()!=1){
                    pfInfo.addError(ProfileError.ERROR,
                            "The default address group 'ANY' must contain " +
                            "only one member.", curNd);
                    if(0 == mbrs.size()){
                        continue;
                    }
                }

                //verify its member type is 2, with correct address information,
                String type = ProfileUtil.getTagValByName((Node)mbrs.elementAt(0), "type");
                // The type must parse to exactly 2. A non-numeric value throws instead of being
                // reported.
                if( (type == null) || type.equals("") || (2!=Integer.parseInt(type)) ){
                    pfInfo.addError(ProfileError.ERROR,
                            "The member type of the defaut address group 'ANY' " +
                            "must be 2.", curNd);
                }

                String ipNetAddr = ProfileUtil.getTagValByName((Node)mbrs.elementAt(0),
                        "ip-network-addr");
                if( (ipNetAddr==null) || (!ipNetAddr.equals("0.0.0.0")) ){
                    pfInfo.addError(ProfileError.ERROR,
                            "The member ip-network-addr of the defaut address " +
                            "group 'ANY' must be '0.0.0.0'.", curNd);
                }

                String ipMask = ProfileUtil.getTagValByName((Node)mbrs.elementAt(0), "ip-mask");
                if( (ipMask==null) || (!ipMask.equals("0.0.0.0")) ){
                    pfInfo.addError(ProfileError.ERROR,
                            "The member ip-mask of the defaut address " +
                            "group 'ANY' must be '0.0.0.0'.", curNd);
                }

                continue;
            }

            if (tagVal.equals("PRIVATE_PORT_IP")) {
                pvtNd = curNd;

                //extract IP info,
                pvtIp = ProfileUtil.extractInfIp(curNd, tagVal, pfInfo);
                continue;
            }

            if (tagVal.equals("PUBLIC_PORT_IP")) {
                pubNd = curNd;

                //extract IP info,
                pubIp = ProfileUtil.extractInfIp(curNd, tagVal, pfInfo);
                continue;
            }

            if (tagVal.equals("DMZ_PORT_IP")){
                dmzNd = curNd;
                dmzIp = ProfileUtil.extractInfIp(curNd, tagVal, pfInfo);
                continue;
            }
            if (tagVal.equals("DMZ2_PORT_IP")){
                dmz2Nd = curNd;
                dmz2Ip = ProfileUtil.extractInfIp(curNd, tagVal, pfInfo);
                continue;
            }

            if (tagVal.equals("INTERFACE_IPS")) {
                infNd = curNd;

                Vector mbrs = ProfileUtil.extractAddrGrpMembers(curNd);
                if(0 == mbrs.size()){
                    pfInfo.addError(ProfileError.ERROR,
                    "The defaut address group INTERFACE_IPS" +
                    " has no address group members.", curNd);
                }else{
                    for (int jj = 0; jj < mbrs.size(); jj++) {
                        Node mbrNd = (Node) mbrs.elementAt(jj);
                        //verify its grp name
                        String grpName = ProfileUtil.getTagValByName(mbrNd, "addr-group-name");
                        // The null check must come first because of short-circuit evaluation. A
                        // null name is reported with the text "null" in the message.
                        if ( (null==grpName)
                                || (!grpName.equals("PRIVATE_PORT_IP")) && (!grpName.equals("PUBLIC_PORT_IP"))&&  (!grpName.equals("DMZ_PORT_IP"))
                                && (!grpName.equals("DMZ2_PORT_IP")) ) {
                            pfInfo.addError(ProfileError.ERROR,
                                    "The addr-group-name '" + grpName + "' of " +
                                    "the defaut address group INTERFACE_IPS " +
                                    "is invalid. Valid group names are " +
                                    "PRIVATE_PORT_IP, PUBLIC_PORT_IP and DMZ_PORT_IP and DMZ2_PORT_IP.", mbrNd);
                        }
                        //verify its group type
                        String type = ProfileUtil.getTagValByName(mbrNd, "type");
                        // Each member must have type 4. The error is reported against the group
                        // node, not the member node.
                        if( (null==type) || type.equals("") || (Integer.parseInt(type)!=4) ){
                            pfInfo.addError(ProfileError.ERROR,
                                    "The member '" + grpName + "' of the defaut address " +
                            "group 'INTERFACE_IPS' must be of type 4.", curNd);
                        }
                    }
                }

                continue;
            } 
        }

        //verify consistency of the host IPs,
        if( (pvtIp!=null) && (pubIp!=null) ){
            if(pvtIp.equals(pubIp)){
                pfInfo.addError(ProfileError.ERROR,
                "The IP addresses of defaut address groups 'PRIVATE_PORT_IP' and 'PUBLIC_PORT_IP' " +
                "cannot be the same.", pvtNd);
            }
        }

        if( (pvtIp!=null) && (dmzIp!=null)){
             if(pvtIp.equals(dmzIp)){
                pfInfo.addError(ProfileError.ERROR,
                "The IP addresses of defaut address groups 'PRIVATE_PORT_IP' and 'DMZ_PORT_IP' " +
                "cannot be the same.", pvtNd);
            }
        }

        if( (dmzIp!=null) && (pubIp!=null)){
             if(pubIp.equals(dmzIp)){
                pfInfo.addError(ProfileError.ERROR,
                "The IP addresses of defaut address groups 'PUBLIC_PORT_IP' and 'DMZ_PORT_IP' " +
                "cannot be the same.", pubNd);
            }
        }
        if( (dmz2Ip!=null) && (pubIp!=null)){
             if(pubIp.equals(dmz2Ip)){
                pfInfo.addError(ProfileError.ERROR,
                "The IP addresses of defaut address groups 'PUBLIC_PORT_IP' and 'DMZ2_PORT_IP' " +
                "cannot be the same.", pubNd);
            }
        }
        if( (dmz2Ip!=null) && (pvtIp!=null)){
             if(pvtIp.equals(dmz2Ip)){
                pfInfo.addError(ProfileError.ERROR,
                "The IP addresses of defaut address groups 'PRIVATE_PORT_IP' and 'DMZ2_PORT_IP' " +
                "cannot be the same.", pubNd);
            }
        }
         if( (dmz2Ip!=null) && (dmzIp!=null)){
             if(dmzIp.equals(dmz2Ip)){
                pfInfo.addError(ProfileError.ERROR,
                "The IP addresses of defaut address groups 'DMZ_PORT_IP' and 'DMZ2_PORT_IP' " +
                "cannot be the same.", pubNd);
            }
        }
    }

    //it checks if the schedule POLICY_OFF exists,
    private void verifyPOSchdl(DSchedule pOSchdl,
                Node pONd, Document doc, ProfileInfo pfInfo) {
        // A schedule node with the wrong name is reported with severity 1, unlike the 2 used by
        // every other check here.
        if(!pOSchdl.name.equals("POLICY_OFF")){
            pfInfo.addError(ProfileError.WARNING,
                    "The profile does not have the POLICY_OFF schedule.", pONd);
        }
    }

    //it checks to see if two addr groups are identical, in terms of their
    //    names,
    //if both names do not exist, it considers the two addresses as identical;
    //if only one name exists, it considers the two addresses as not identical;
    //otherwise, it compares the names and returns the comparison result;
    private boolean isAddrGrpsIdentical(Node srcNd, Node dstNd) {
        boolean isIdentical = false;
        String srcName = ProfileUtil.getTagValByName(srcNd, "name");
        String dstName = ProfileUtil.getTagValByName(dstNd, "name");
        if ((null != srcName) && (null != dstName)) {
            if (srcName.equals(dstName)) {
                isIdentical = true;
            } else {
                isIdentical = false;
            }
        } else {
            if ((null == srcName) && (null == dstName)) {
                isIdentical = true;
            } else {
                isIdentical = false;
            }
        }

        return isIdentical;
    }

    /**
     * True only when the group has exactly one "member" element and that member's type parses to
     * 1. No members, several members, or any other type give false.
     */
    private boolean isAddrGrpNdSingle(Node addrGrpNd) {
        Node addrGrpMbr = ProfileUtil.getChildNodeByName(addrGrpNd,
                "addr-group-member");
        // The group must have an addr-group-member child, because the result of the lookup is
        // dereferenced directly.
        NodeList addrMbrs = addrGrpMbr.getChildNodes();
        Vector mbrs = new Vector();
        for (int ii = 0; ii < addrMbrs.getLength(); ii++) {
            Node curNd = addrMbrs.item(ii);

            //if this node is not an element node,
            if (Node.ELEMENT_NODE != curNd.getNodeType()) {
                continue;
            }

            //collect "member" nodes; more than one means not single,
            String nodeName = curNd.getNodeName();
            if (nodeName.equals("member")) {
                mbrs.add(curNd);
                // The method stops at the second member, since one more member can never make the
                // group single again.
                if (mbrs.size() > 1) {
                    return false;
                }
            }
        }

        if (0 == mbrs.size()) {
            return false;
        }

        //get the first and the only address node,
        Node addrNd = (Node) mbrs.elementAt(0);

        boolean hasType = false;
        String tagVal = ProfileUtil.getTagValByName(addrNd, "type");
        if ((tagVal != null) && (!tagVal.equals(""))) {
            if (1 == Integer.parseInt(tagVal)) {
                hasType = true;
            }
        }

        if (!hasType) {
            return false;
        } else {
            return true;
        }
    }

    private boolean isAddrDefault(String addrName) {
        boolean isDefault = false;
        if(addrName.equals("PRIVATE_PORT_IP") || addrName.equals("PUBLIC_PORT_IP") || addrName.equals("DMZ_PORT_IP") || addrName.equals("DMZ2_PORT_IP")
                || addrName.equals("INTERFACE_IPS") || addrName.equals("ANY") ){
            isDefault = true;
        }
        return isDefault;
    }
    
    /**
     * Text and comment children do not count. A manual-key element that contains only whitespace
     * is still empty.
     */
    private boolean isManKeyNdEmpty(Node manKeyNd){
        //manKeyNd will be null if it is not specified,
        if(null == manKeyNd){
            return true;
        }
        
        //the manual-key node exists, but it could be empty,
        boolean isEmpty = true;
        
        NodeList ndLst = manKeyNd.getChildNodes();
        for(int ii=0; ii<ndLst.getLength(); ii++){
            Node curNd = ndLst.item(ii);
            
            //if it is an element type,
            if(Node.ELEMENT_NODE == curNd.getNodeType()){
                isEmpty = false;
                break;
            }
        }
        
        return isEmpty;
    }
}
