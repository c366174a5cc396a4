package com.welnofen.cpm.util.profile;

import com.welnofen.cpm.rmi.CpmException;

import java.io.File;
import java.util.Vector;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class is used for CPM to manage the XML documents.
 */

public class CpmMgDoc {
	
	String acpmSrcAddr    = "ANY";
	String acpmInPort     = Integer.toString(0);
	
	CpmMgInfo mgInfo = new CpmMgInfo();

	
	Document  doc;
	
	private boolean        chckingCalled    = false;
	private Node           sysParmsNd       = null;
	private Vector         acpmDestAddrNames      = null;
	private String         private_https_pcy_name = "PRIVATE_HTTPS";

	
	/**
	 * Constructor to create a CPM document.
	 */
	
	public CpmMgDoc(){
		;
	}
	
	/**
	 * Constructor to create a CPM document with 
	 * Document object, acpmSrcAddr and acpmInPort. 
	 * @param iDoc          the document 
	 * @param iAcpmSrcAddr  the acpmSrcAddr
	 * @param iAcpmInPort   the acpmInPort
	 */
	
	public CpmMgDoc(Document iDoc, String iAcpmSrcAddr, String iAcpmInPort){
		doc         = iDoc;
		acpmSrcAddr = iAcpmSrcAddr;
	    acpmInPort  = iAcpmInPort;
	}
	

	/**
	 * This method checks if the document already has the enabled CPM policies. 
	 * The following requirements must be met:
	 * 1) <system-parameters> tag has the subtag <cpm-control-enable> 
	 *        with value "1".
	 * 2) <policy-list> tag has an enabled <policy> that allows HTTPS
	 *        from the acpmSrcAddr to the appliance port 
	 *        indexed by acpmInPort.
	 * 3) <address-group-list> tag has a subtag <address-group> that contains the
	 *        acpmSrcAddr (or such a policy exists).
	 * 4) <service-list> tag has a subtag <service> that contain the service
	 *        HTTPS (or such a policy exists). 
	 * If all the requirements are met, then it returns true; otherwise, it returns false.
	 * In all the cases, 
	 * the field mgInfo in this CpmMgDoc is set with information 
	 * so that other methods in this class can use the information.
	 * @param pfInfo   For collecting the error information in the document.
	 * @return true if the document has the enabled CPM policies;
	 *         otherwise, returns false.
	 * 
	 */
	
	public boolean hasCpmMgPcys(ProfileInfo pfInfo){
		
		// Records that the check ran, so addCpmMgPcys reuses the mgInfo state set here instead of
		// checking again.
		chckingCalled = true;
		
		boolean oldboolean = true;
		
		// The order matters. getAllowCpmPcyNd reads the destination names, source names and
		// service names that are filled in by the three calls before it.
		sysParmsNd       = getSysParmsNd(pfInfo);
		acpmDestAddrNames  = getAcpmDestAddrNames(pfInfo);
		getAcpmSrcAddrNds(pfInfo);
		if(!mgInfo.hasAcpmSrcAddr){
			oldboolean = false;	
		}
		getHttpsSvcNds(pfInfo);
		if(!mgInfo.hasHttpsSvc){
			oldboolean = false;
		}
		getAllowCpmPcyNd(pfInfo);
		// An existing, enabled allow policy outweighs a missing source group or HTTPS service and
		// turns the result back to true. hasHttpsSvc is left as found.
		if(mgInfo.hasAllowCPMPcy && mgInfo.allowCPMPcyEnbled && !oldboolean){
			if(!mgInfo.hasAcpmSrcAddr){
				mgInfo.hasAcpmSrcAddr = true;
			}
			oldboolean = true;
		}
		// A missing or disabled allow policy always makes the result false, even when the source
		// group and service exist.
		if(!mgInfo.hasAllowCPMPcy || mgInfo.hasAllowCPMPcy && !mgInfo.allowCPMPcyEnbled){
			oldboolean = false;
		}
		//
		//     is <cpm-control-enable> 1?
		//
		getCpmCntrlEnblNd(false,pfInfo);
		if(!mgInfo.cpmCntrlEnbl){			
			oldboolean = false;	
		}
		// This only records mgInfo.isDPIP and may add a warning. It never changes the result.
		isApplDPIP(pfInfo);
		return oldboolean; 
	}
	
	
	/**
	 * This method adds the CPM policies to the XML document.
	 * It assumes that all the checkings (e.g., hasCpmMgPcys) 
	 * are called before this method is called.
	 * If the check method is not called, this method will call it first. 
	 * If the document can be modified successfully, 
	 * return true; otherwise, return false 
	 * and the errors are stored in pfInfo.
	 * This method does the following:
	 * <ul>
	 *  <li>1) enables <cpm-control-enable> in <system-parameters>
	 *         (if <cpm-control-enable> is not 1).</li>
	 *  <li>2) enables the Allow CPM policy if it exists but is disabled.</li>
	 *  <li>3) if the Allow CPM policy does not exist,
	 *         it does the following:</li> 
	 *  <ul>
	 *   <li>3.1) adds an <address-group> with acpmSrcAddr
	 *            to the <address-group-list> 
	 *            (if such an <address-group> does not exist).</li>
	 *   <li>3.2) adds an <service> with the service HTTPS (port 443)
	 *            to the <service-list> (if such an <service> does not exist).</li>
	 * <li> 3.3) creates a new policy "!Allow CPM" and inserts it right after 
	 *           the later of the policies "PRIVATE_HTTPS" and 
	 *           "ALLOW_PING_FROM_PVT". 
	 *           If neither exists, it is inserted before the first policy.
	 *           If no policy follows them, it is appended to the list.</li> 
	 *        </ul>
	 * </ul>   
	 * @param pfInfo  For collecting the errors.
	 * @return true if the document is modified successfully, 
	 *         otherwise, return false.
	 */
	
	public boolean addCpmMgPcys(ProfileInfo pfInfo){
		
		// Errors from the internal check and from the lookups go into this private ProfileInfo. On
		// some paths they are copied into pfInfo; the early return after the check does not copy
		// them.
		ProfileInfo myPfInfo = new ProfileInfo();
		
		if(!chckingCalled){
			hasCpmMgPcys(myPfInfo);
	    	if(ProfileUtil.hasErrPfInfo(myPfInfo)){
	    		return false;
	    	}
		}
		
		boolean opOK = true;
		
		//
		//   Enable <cpm-control-enable> 
		// if it's already enabled,
		// no need to enable it
		//
		if(!mgInfo.cpmCntrlEnbl){
			opOK = enableCpmControl(pfInfo);	
			if(!opOK){return opOK;}
		}
		
		//
		//  If "!Allow CPM" exists but not enabled, enable it. 
		//  If "!Allow CPM" exists and is enabled, do nothing.
		//
		if(mgInfo.hasAllowCPMPcy && !mgInfo.allowCPMPcyEnbled){
			opOK = enableAllowCPMPcy(pfInfo);
			if(!opOK){return opOK;}
		}
		
		// The allow policy exists and is enabled, possibly only just now, so nothing more is
		// added.
		if(mgInfo.hasAllowCPMPcy && mgInfo.allowCPMPcyEnbled){
			return opOK;
		}
		
		
		// if we reach here, there is no "!Allow CPM" policy 
		
		Node allowCpmRefNd = getAllowCpmRefNd(myPfInfo);
		if(ProfileUtil.hasErrPfInfo(myPfInfo)){
			for(int ii=0;ii<myPfInfo.errors.size();ii++){
				pfInfo.addError((ProfileError)myPfInfo.errors.elementAt(ii));
			}
			return false;
		}
		Node pcyLstNd = getPolicyListNd(myPfInfo);
		if(ProfileUtil.hasErrPfInfo(myPfInfo)){
			for(int ii=0;ii<myPfInfo.errors.size();ii++){
				pfInfo.addError((ProfileError)myPfInfo.errors.elementAt(ii));
			}
			return false;
		}
		
		//   Adds addr-grp-nd with acpmSrcAddr as member, if needed,
	    //          !Allow CPM source 
		//   Add service HTTPS (443), if needed
		opOK = addAllowCpmRltedNds(pfInfo);
		if(!opOK){return opOK;}
				
		//  create pcy nd and insert it before the allowCpm 
		// reference node or append to the policy-list
		//
		
		if(!mgInfo.hasAllowCPMPcy){
			
			Element allowCpmNd = createAllowCpmPcyNd(pfInfo);
			if(null == allowCpmNd){return false;}
			
			// A null reference means no policy comes after the anchors, or there is no policy at
			// all. In that case the new policy goes at the end of the list, with a newline text
			// node before it if the list was empty.
			if(null == allowCpmRefNd){
				if(!pcyLstNd.hasChildNodes()){
					pcyLstNd.appendChild(doc.createTextNode("\n")); 
				}
				//   add the new pcy nd at last
				pcyLstNd.appendChild(allowCpmNd);
				pcyLstNd.appendChild(doc.createTextNode("\n")); 
			}else{
				// insert it before the reference node 
				pcyLstNd.insertBefore(allowCpmNd, allowCpmRefNd);			 
				pcyLstNd.insertBefore(doc.createTextNode("\n"), allowCpmRefNd);
			}

			// The cached state is updated so that a second call returns early and does not add a
			// duplicate policy.
			mgInfo.hasAllowCPMPcy  = true;
			mgInfo.allowCPMPcyEnbled  = true; 
			mgInfo.allowCPMPcyNd   = allowCpmNd;
			
		}
		return opOK;
	}
	

	
	/**
	 * This method writes the document to the xml file.
	 * If it is successful, it returns true; otherwise,
	 * it returns false.
	 * @param xmlFile         the file to which the document 
	 *                          is written.
	 * @param pfInfo          for collecting the errors.
	 * @param addSignature    whether to sign the document.
	 * @return true if it successfully write the modified document
	 *         to file; otherwise, return false
	 *
	 */
	
	public boolean toXml(File xmlFile, ProfileInfo pfInfo, boolean addSignature){
		
		boolean opOK = true;
		try{
			TransformerFactory tfac      = TransformerFactory.newInstance();
			Transformer        trnsfrmr  = tfac.newTransformer();
			// STANDALONE is set to "yes" in the XML declaration that is written out.
			trnsfrmr.setOutputProperty(OutputKeys.STANDALONE, "yes");
			DOMSource          domSrc    =  new DOMSource(doc);
			StreamResult       outRslt   = new  StreamResult(xmlFile);
			trnsfrmr.transform(domSrc, outRslt);
			if(addSignature){
				// Signing runs on the file after it has been written, so the signature covers the
				// serialized output.
				ProfileUtil.signXml(xmlFile.getAbsolutePath());	
			}			
		}catch(TransformerConfigurationException tce){
			pfInfo.addError(ProfileError.ERROR, tce.getMessage(),null);
			return false;
		}catch(TransformerException te){
			pfInfo.addError(ProfileError.ERROR, te.getMessage(),null);
			return false;
		}catch(CpmException cpme){
			pfInfo.addError(ProfileError.ERROR, cpme.getMessage(),null);
			return false;
		}
		
		return opOK;
	}
	
	
	//---------------- private  ---------------
	
	/**
	 * enables the AllowCPM policy if it exists. 
	 */
	
	private boolean enableAllowCPMPcy(ProfileInfo pfInfo){
		
		if(!mgInfo.hasAllowCPMPcy){
			pfInfo.addError(ProfileError.ERROR, 
					"Cannot enable the 'Allow CPM' policy because the " +
					"policy is not in the profile.",null);
			return false;  	
		}

		if(null == mgInfo.allowCPMPcyNd){
			pfInfo.addError(ProfileError.ERROR, 
					"Cannot enable the 'Allow CPM' policy " +
					"because the policy node is not in the profile.",null);
			return false;			
		}
		
		// Enabling an already enabled policy is not a failure. It only records a severity 0
		// message and returns true.
		if(mgInfo.hasAllowCPMPcy && mgInfo.allowCPMPcyEnbled){
			pfInfo.addError(ProfileError.INFO, 
					"No need to enable the 'Allow CPM' policy " +
					"because the policy is already enabled.",null);
			return true;	
		}
		
		Node enblNd = ProfileUtil.getChildNodeByName(mgInfo.allowCPMPcyNd, "enable");
		boolean opOK = ProfileUtil.setTagVal(doc,enblNd,"1",pfInfo);
		
		if(opOK){
			mgInfo.allowCPMPcyEnbled = true;
		}
		
		return opOK;
	}
	
	
	/**
	 * returns the element node of <cpm-control-enable> if exists;
	 * otherwise, returns null.
	 * If <cpm-control-enable> does not exist and toCreate is true, 
	 * it creates this tag.  
	 * sets the field mgInfo.cpmCntrlEnbl to true 
	 * if <cpm-control-enable> is 1; otherwise, set it to false.
	 * @param  toCreate       whether to create this tag if not exist.
	 */
	
	private Element getCpmCntrlEnblNd(boolean toCreate,ProfileInfo pfInfo){
		
		// Both fields are reset first, so a missing system-parameters node or tag leaves control
		// reported as disabled.
		mgInfo.cpmCntrlEnbl   = false;
		mgInfo.cpmCntrlEnblNd  = null;
		
		if(null == sysParmsNd){return null;}
		
		Element cpmCntrlEnblNd = (Element)ProfileUtil.getChildNodeByName
			                      (sysParmsNd, "cpm-control-enable");
		
		if(null == cpmCntrlEnblNd){
			// The created tag already holds "1", so the caller does not need to set the value
			// again.
			if(toCreate){
			  cpmCntrlEnblNd = doc.createElement("cpm-control-enable");
			  cpmCntrlEnblNd.appendChild(doc.createTextNode("1"));
			  sysParmsNd.appendChild(cpmCntrlEnblNd);
			  sysParmsNd.appendChild(doc.createTextNode("\n"));
			  mgInfo.cpmCntrlEnbl = true;
			  mgInfo.cpmCntrlEnblNd = cpmCntrlEnblNd;
			}
		}else{
			mgInfo.cpmCntrlEnblNd = cpmCntrlEnblNd;
			String enbl = ProfileUtil.extractTagVal(cpmCntrlEnblNd);
			// Only the exact text "1" counts as enabled. Values such as " 1" or "true" do not.
			if((null != enbl) && enbl.equals("1")){
				mgInfo.cpmCntrlEnbl = true;
			}
		}
		return cpmCntrlEnblNd;	
	}
	
	/**
	 * enables the <cpm-control-enable> tag 
	 * if it exists;
	 * otherwise, it creates one. 
	 */
		
	private boolean enableCpmControl(ProfileInfo pfInfo){
		
		boolean opOK = true;
		if(mgInfo.cpmCntrlEnbl){		return opOK;}
		
		Element cpmCntrlEnblNd = mgInfo.cpmCntrlEnblNd;
		if(null ==  cpmCntrlEnblNd){
			// When the tag is missing it is created already enabled. Success is judged from the
			// flag that getCpmCntrlEnblNd sets, which stays false if system-parameters is absent.
			cpmCntrlEnblNd = getCpmCntrlEnblNd(true,pfInfo);
			if(mgInfo.cpmCntrlEnbl){
				return true;
			}else{
				return false;
			}
		}else{
		   opOK = ProfileUtil.setTagVal(doc,cpmCntrlEnblNd,"1",pfInfo);
		   if(opOK){
				mgInfo.cpmCntrlEnbl = true;
			}
		   return opOK;
		}
	}
	 
	/**
	 * returns the <policy-list> element node
	 * if it exists;
	 * otherwise returns null, and error messages will 
	 * be added to pfInfo.
	 */
	
	private Node getPolicyListNd(ProfileInfo pfInfo){
		
		NodeList pcylstNdLst = doc.getElementsByTagName("policy-list");
		
		// Only the first policy-list in the document is used.
		if((null == pcylstNdLst) || (0 == pcylstNdLst.getLength())){ 
			pfInfo.addError(ProfileError.ERROR, 
					"The profile does not have the <policy-list> tag.",null);
			return null;
		}else{
			return pcylstNdLst.item(0);
		}		
	}
	
	
	/**
	 * Get the AllowCpm reference node. 
	 * The reference node is the policy node that follows the later one of
	 * the policies "PRIVATE_HTTPS" and "ALLOW_PING_FROM_PVT".
	 * If neither of them exists, it is the first policy node.
	 * If there's an error, return null and error messages are added to
	 * pfInfo.
	 * @return   null if there's error, there is no policy node, or no policy
	 *           node follows them. Otherwise, return it. 
	 */
	
	private Node getAllowCpmRefNd (ProfileInfo pfInfo){
		
		Node pcyLstNd = getPolicyListNd(pfInfo);
		// This tests all errors already held in pfInfo, not just the one from the lookup above. A
		// caller that passes a ProfileInfo already holding errors gets null back.
		if(ProfileUtil.hasErrPfInfo(pfInfo)){return null;}
				
		Vector pcyNds = ProfileUtil.getChildElementsByName(pcyLstNd,"policy");
		if(0 == pcyNds.size()){return null;}
		
		Node curNd     =  null;
		Node pvtHttpNd   = null;
		Node allowPingNd = null;
		
		int pvtHttpIdx = -1;
		int allowPingIdx = -1;
		
		String pcyName = null;
		
		for(int ii=0;ii<pcyNds.size();ii++){
			
			curNd   = (Node)pcyNds.elementAt(ii);
			
			pcyName = ProfileUtil.getTagValByName(curNd, "name");
			if(null == pcyName){continue;}
			
			if(pcyName.equals(private_https_pcy_name)){
			  pvtHttpNd = (Node)pcyNds.elementAt(ii);	
			  pvtHttpIdx = ii;
			}else if(pcyName.equals("ALLOW_PING_FROM_PVT")){
			  allowPingNd = (Node)pcyNds.elementAt(ii);	
			  allowPingIdx = ii;
			}
		}
		
		// With neither anchor policy present, the new policy goes before the first policy.
		if((null == pvtHttpNd) && (null == allowPingNd)){
			return (Node)pcyNds.elementAt(0);
		}
		
		//    either both exist, or one of them exists
		
		int refNdIdx = 0;
		// Whichever anchor appears later wins, and -1 marks one that is missing. For example,
		// PRIVATE_HTTPS at index 2 and ALLOW_PING_FROM_PVT at index 5 give a reference at index 6.
		if(allowPingIdx > pvtHttpIdx){
			refNdIdx = allowPingIdx + 1;
		}else{
			refNdIdx = pvtHttpIdx + 1;
		}
		// When the later anchor is the last policy, null is returned and the caller appends to the
		// list.
		if(refNdIdx >= pcyNds.size()){
			return null;
		}
		
		return (Node)pcyNds.elementAt(refNdIdx);		
	}
	
	
	/**
	 * gets the address group elements' nodes 
	 * which have an address member with the specified IP address.
	 * @param sip          the specified IP address.
	 * @param dfltName     the default/prefered name for the address-group
	 *                     if getting nothing.
	 * @param addrNds      to collect the Nodes of the address-group.
	 * @param grpNames     to collect the name of address-group.
	 *                     If there isn't a match, it holds a single
	 *                     unused name based on dfltName.
	 * @param pfInfo       for collecting errors
	 * @return             true if there's matches;
	 *                     otherwise false. If returns false, there's a name
	 *                     can be used as the default name.
	 */
	
	private boolean getAddrGrpNdsByIP(String sip, String dfltName, 
			                           Vector addrNds, Vector grpNames, 
			                           ProfileInfo pfInfo){
		
		// Replacing a null argument only affects this local variable. Results reach the caller
		// only through vectors the caller created.
		if(null == addrNds){ addrNds = new Vector();}
		if(null == grpNames){ grpNames = new Vector();}
		if(addrNds.size() > 0){addrNds.clear();}
		if(grpNames.size() > 0){grpNames.clear();}
		
		NodeList addrgrplstNdLst = doc.getElementsByTagName("address-group-list");
		
		if(addrgrplstNdLst.getLength() <= 0){
			pfInfo.addError(ProfileError.ERROR, 
					"The profile does not have the <address-group-list> tag.",null);
			return false;
		}
		
		Vector addrGrpNds = ProfileUtil.getChildElementsByName(addrgrplstNdLst.item(0), "address-group");
		if(addrGrpNds.size() <= 0){
			pfInfo.addError(ProfileError.ERROR, 
					"The profile does not have any <address-group> tag.",null);	
			return false;
		}
		
		Node addrNd  =  null;
		Vector  allAddrNames = new Vector();
		
		String addrName = null;
		for(int ii=0;ii<addrGrpNds.size();ii++){
			addrNd = (Node)addrGrpNds.elementAt(ii);
			addrName = ProfileUtil.getTagValByName(addrNd,"name");
			// Groups without a name are skipped. They can neither match nor take part in picking a
			// new unique name.
			if((null == addrName) || (addrName.equals(""))){continue;}
			
			allAddrNames.add(addrName);
			
			if(containAddr(sip,addrNd,addrNds) || 
					containAddr(dfltName,addrNd,addrNds)){
				grpNames.add(addrName);
				addrNds.add(addrNd);
			}	
		}
		
		if(0 == addrNds.size()){
			// When nothing matches, the only name returned is an unused name built from dfltName.
			// For example, if "!Allow CPM source" is taken, "!Allow CPM source1" is returned.
			grpNames.add(getNewName(allAddrNames,dfltName));
			return false;
		}else{
		  return true; 
		}
	}
	
	
	/**
	 * Test if it contains a address member with the specified IP address.
	 * @param addr          the specified IP address.
	 * @param mbrNode       the member node.
	 * @param addrNds       it it's an address-group member, this is 
	 *                       the list of other address-groups.
	 *                       It can be null if mbrNode is not an address-grp member.  
	 */
	
	private boolean hasAddr(String addr,Node mbrNode, Vector addrNds){
	
		
		String tagVal = ProfileUtil.getTagValByName(mbrNode, "type");
		if(null == tagVal){return false;}
			
		if(tagVal.equals(Integer.toString(1))){
			
			tagVal = ProfileUtil.getTagValByName(mbrNode, "host-ip-addr");
			if((null != tagVal) && 
			   ((tagVal.equals(addr)) ||
			   (tagVal.equals("ANY")) ||
			   (tagVal.equals("0.0.0.0")))){
				return true;				
			}
		}else if((null != tagVal) &&   
				  tagVal.equals(Integer.toString(4))){
			
			String mbrAddrName = ProfileUtil.getTagValByName(mbrNode, "addr-group-name");  
			                     // member's addr-grp name
			if(mbrAddrName.equals(addr)){
				return true;
			}
			
			// A nested group is only searched among the groups already collected in addrNds.
			// Groups that have not matched yet are not resolved.
			Node mbrAddrNode = findAddrNode(mbrAddrName,addrNds);
			if(containAddr(addr,mbrAddrNode,addrNds)){
				return true;
			}
		}
		return false;
	}
	
	private boolean containAddr(String addr,Node addrNd, Vector addrNds){
		
		if(addrNd == null){
			return false;
		}
		Node addrMbrNd = ProfileUtil.getChildNodeByName(addrNd, "addr-group-member");
		if(null == addrMbrNd){return false;}
		
		Vector mbrNds = ProfileUtil.getChildElementsByName(addrMbrNd, "member");
		
		for(int k=0;k<mbrNds.size(); k++){
			Node mbrNode = (Node)mbrNds.elementAt(k);
			
			if(hasAddr(addr, mbrNode,addrNds)){
				return true;
			}
		}
		return false;
	}
	
	private Node findAddrNode(String name, Vector addrNds){
		
		Node   addrNd     = null;
		String addrName = null;
		for(int s=0;s<addrNds.size();s++){
			
			addrNd = (Node)addrNds.elementAt(s);
			addrName = ProfileUtil.getTagValByName(addrNd, "name");
			if(null == addrName){continue;}
			if(addrName.equals(name)){
		    	return addrNd;	
			}	
		}
		return null;	
	}
	
	/**
	 * Adds an address node to the profile.
	 * The node contains IP addr addrIP.
	 * @param addrName     the name of the node.
	 * @param desc         the description of the address node.
	 * @param addrIP       the IP of the node.
	 * @param pfInfo       for collecting errors.
	 * @return the address element node that's added to the 
	 * 				<address-group-list> if successful;
	 *         otherwise return null.
	 */
	
	private Element addAddrNdByIP(String addrName, String desc, String addrIP, ProfileInfo pfInfo){
		
		NodeList addrgrplstNdLst = doc.getElementsByTagName("address-group-list");
		
		if(addrgrplstNdLst.getLength() <= 0){
			pfInfo.addError(ProfileError.ERROR, 
					"The profile does not have the <address-group-list> tag.",null);
			return null;
		}
					
		//  <name>
		
		Element  addrNameNd = doc.createElement("name");
		addrNameNd.appendChild(doc.createTextNode(addrName));
		
		//  <description> 
		
		Element addrDescNd = doc.createElement("description");
		addrDescNd.appendChild(doc.createTextNode(desc));
		
		// <member>
		
		Element addrTypeNd = doc.createElement("type");
		addrTypeNd.appendChild(doc.createTextNode(Integer.toString(1)));
		Element addrIPNd = doc.createElement("host-ip-addr");
		addrIPNd.appendChild(doc.createTextNode(addrIP));
		Element addrMbrNd = doc.createElement("member");
		// add a new node begins with a new line
		addrMbrNd.appendChild(doc.createTextNode("\n"));
		addrMbrNd.appendChild(addrTypeNd);
		addrMbrNd.appendChild(doc.createTextNode("\n"));
		addrMbrNd.appendChild(addrIPNd);
		addrMbrNd.appendChild(doc.createTextNode("\n"));
		
		// <addr-group-member> -- <member>
		
		Element addrGrpMbrNd = doc.createElement("addr-group-member");
		// add a new node begins with a new line
		addrGrpMbrNd.appendChild(doc.createTextNode("\n"));
		addrGrpMbrNd.appendChild(addrMbrNd);
		addrGrpMbrNd.appendChild(doc.createTextNode("\n"));
		
		// <address-group> -- <name>==addrName, <description>,
		//                       <addr-group-member>
		
		Element addrGrpNd = doc.createElement("address-group");
		// add a new node begins with a new line
		addrGrpNd.appendChild(doc.createTextNode("\n"));
		addrGrpNd.appendChild(addrNameNd);
		addrGrpNd.appendChild(doc.createTextNode("\n"));
		addrGrpNd.appendChild(addrDescNd);
		addrGrpNd.appendChild(doc.createTextNode("\n"));
		addrGrpNd.appendChild(addrGrpMbrNd);
		addrGrpNd.appendChild(doc.createTextNode("\n"));
		
		addrgrplstNdLst.item(0).appendChild(addrGrpNd);	
		addrgrplstNdLst.item(0).appendChild(doc.createTextNode("\n")); 
		
		return addrGrpNd;
	}
	
	/**
	 * Gets the address nodes which have an address
	 * member with #acpmSrcAddr.
	 * @return the list of address nodes.
	 */
	
	private Vector getAcpmSrcAddrNds(ProfileInfo pfInfo){
		
		Vector acpmSrcAddrNds = new Vector();
		Vector acpmSrcAddrNames = new Vector();
		String dfltName = "!Allow CPM source";
		if(acpmSrcAddr.equals("ANY") || acpmSrcAddr.equals("0.0.0.0")){
			acpmSrcAddr = "0.0.0.0";
			dfltName = "ANY";
		}
		mgInfo.hasAcpmSrcAddr = getAddrGrpNdsByIP
		(acpmSrcAddr,dfltName,acpmSrcAddrNds,acpmSrcAddrNames,pfInfo);
		mgInfo.acpmSrcAddrNds = acpmSrcAddrNds;
		mgInfo.acpmSrcAddrNames = acpmSrcAddrNames;
		
		for(int j=0;j<acpmSrcAddrNames.size();j++){}
		return acpmSrcAddrNds;
	}

	
	/**
	 * Add a source address node with acpmSrcAddr to the document
	 * in <address-group-list>.
	 * Return true if successful; otherwise, return false and 
	 * errors are collected in pfInfo. 
	 */
	
	private boolean addAcpmSrcAddrNd(ProfileInfo pfInfo){
		
		// Index 0 holds the unused name chosen by getAddrGrpNdsByIP when no group matched. This
		// must run after getAcpmSrcAddrNds.
		Element addrGrpNd = addAddrNdByIP((String)mgInfo.acpmSrcAddrNames.elementAt(0), 
				            "Source Address for Allow CPM policy",acpmSrcAddr,pfInfo);
		if(null == addrGrpNd){return false;}	
		
		// add this node to mgInfo.acpmSrcAddrNds;
		
		mgInfo.hasAcpmSrcAddr = true;
		if(null == mgInfo.acpmSrcAddrNds){mgInfo.acpmSrcAddrNds = new Vector();}
		mgInfo.acpmSrcAddrNds.add(addrGrpNd);
		return true;
	}	
	

	/**
	 * returns the list of service nodes in service-list
	 * which contain HTTPS service. 
	 * @return the list of service nodes.
	 */
	
	private Vector getHttpsSvcNds(ProfileInfo pfInfo){
		
		Vector httpsSvcNds = new Vector();
		Vector defltSvcName = new Vector();
		defltSvcName.add("HTTPS");
		// Reset before any lookup, so that on error the state says no HTTPS service and offers the
		// default name "HTTPS".
		mgInfo.hasHttpsSvc = false;
		mgInfo.httpsSvcNds = httpsSvcNds;
		mgInfo.httpsSvcNames = defltSvcName;
		
		NodeList svclstNdLst = doc.getElementsByTagName("service-list");
		
		if(svclstNdLst.getLength() <= 0){
			pfInfo.addError(ProfileError.ERROR, 
					"The profile does not have the <service-list> tag.",null);
			return httpsSvcNds;
		}
		
		Vector svcNds = ProfileUtil.getChildElementsByName(svclstNdLst.item(0),"service");
		
		if(svcNds.size() <= 0){ 
			pfInfo.addError(ProfileError.ERROR, 
					"The profile does not have the <service> tag.",null);
			return httpsSvcNds;
		}
		
		Vector svcNames = new Vector();
		Vector allSvcNames = new Vector();
		Node svcNd = null;
		String svcName = null;
		for(int ii=0;ii<svcNds.size();ii++){
			svcNd = (Node)svcNds.elementAt(ii);
			svcName = ProfileUtil.getTagValByName(svcNd, "name");
			if(null == svcName || svcName.equals("")){continue;}
			
			allSvcNames.add(svcName);
			
			// Every matching service is collected. Any of their names is accepted later when the
			// service of an existing policy is compared.
			if(containHttpService(svcNd,svcNds)){
				httpsSvcNds.add(svcNd);	
				svcNames.add(svcName);
                // there may be more than one service node 
                // which contains HTTPS service
			}
		}
	
		if(0 != httpsSvcNds.size()){	
			mgInfo.hasHttpsSvc = true;
			mgInfo.httpsSvcNames = svcNames;
		}else{
			// When no service matches, the single name is an unused one, such as "HTTPS1" if
			// "HTTPS" is taken. addHttpsSvcNd and the new policy both use it.
			String newName = getNewName(allSvcNames,"HTTPS");
			Vector nv = new Vector();
			nv.add(newName); // this is the name to be added
			                 // when addHttpsSvcNd is called
			mgInfo.httpsSvcNames = nv;  // this List of names will be referenced
			                                     // by the "!Allow CPM" policy...
		}
		
		for(int j=0;j<svcNames.size();j++){}
		
		return httpsSvcNds;
	}
	
	/**
	 * tests if it contains a HTTPS service.
	 * @param mbrNode  it is a member node
	 * @param svcNds   the list of all the service nodes.
	 */
	
	private boolean hasHttpService( Node mbrNode, Vector svcNds){
		
		String tagVal = ProfileUtil.getTagValByName(mbrNode, "type");
		if(null == tagVal){return false;}
		
		if(tagVal.equals(Integer.toString(1))){
			tagVal = ProfileUtil.getTagValByName(mbrNode, "protocol");
			if((null != tagVal) &&  tagVal.equals(Integer.toString(6))){

				tagVal = ProfileUtil.getTagValByName(mbrNode, "server-port");
				
				if(null == tagVal){return false;}
				
				// A server port of "0" counts as matching HTTPS, as does 443. This only applies to
				// members of type 1 with protocol 6.
				if(((null != tagVal) && 
				   (tagVal.equals(Integer.toString(443))))
				    || tagVal.equals("0")){
					return true;
				}
			}
		}else if((null != tagVal) && 
				  tagVal.equals(Integer.toString(3))){
			
			String mbrServiceName = ProfileUtil.getTagValByName(mbrNode, "service-group-name");
			// For a group member (type 3), the referenced service is looked up among all services
			// and checked recursively.
			Node mbrSrvNode = findServiceNode(mbrServiceName,svcNds);
			if(containHttpService(mbrSrvNode,svcNds)){
		    	return true;	
			}
		}
		return false;
	}
	
	private boolean containHttpService(Node svcNd, Vector svcNds){
		
		if(svcNd == null){
			return false;
		}
		Node svcItemNd = ProfileUtil.getChildNodeByName(svcNd, "service-item");
		if(null == svcItemNd){return false;}
		
		Vector mbrNds = ProfileUtil.getChildElementsByName(svcItemNd, "member");
		
		for(int k=0;k<mbrNds.size(); k++){
			Node mbrNode = (Node)mbrNds.elementAt(k);
			if(hasHttpService(mbrNode, svcNds)){
				return true;
			}
		}
		
		return false;
	}
	
	private Node findServiceNode(String name, Vector svcNds){
		
		Node svcNd = null;
		String svcName = null;
		
		for(int s=0;s<svcNds.size();s++){
			
			svcNd = (Node)svcNds.elementAt(s);
			svcName = ProfileUtil.getTagValByName(svcNd, "name");
			if(null == svcName){continue;}
			if(svcName.equals(name)){
		    	return svcNd;	
			}	
		}
		return null;	
	}
	
	
	/**
	 * Adds HTTPS service node (443) to the profile
	 */
	
	private boolean addHttpsSvcNd(ProfileInfo pfInfo){
		
		boolean opOK = true;
		
		NodeList svclstNdLst = doc.getElementsByTagName("service-list");
		
		if(svclstNdLst.getLength() <= 0){
			pfInfo.addError(ProfileError.ERROR, 
					"The profile does not have the <service-list> tag.",null);
			return false;
		}
		
		//  <name>
		
		Element  svcNameNd = doc.createElement("name");
		// Index 0 is the name picked by getHttpsSvcNds, so that method must have run first.
		svcNameNd.appendChild(doc.createTextNode((String)mgInfo.httpsSvcNames.elementAt(0)));
		
		//  <description> 
		
		Element svcDescNd = doc.createElement("description");
		svcDescNd.appendChild(doc.createTextNode("Secure HTTP"));
		
		//  <member>
		
		Element svcTypeNd = doc.createElement("type");
		svcTypeNd.appendChild(doc.createTextNode(Integer.toString(1)));
		Element svcProtoNd = doc.createElement("protocol");
		svcProtoNd.appendChild(doc.createTextNode(Integer.toString(6)));  // TCP
		Element svcPortNd = doc.createElement("server-port");  
		svcPortNd.appendChild(doc.createTextNode(Integer.toString(443))); // HTTPS
		Element  svcMbrNd = doc.createElement("member");
		svcMbrNd.appendChild(svcTypeNd);
		svcMbrNd.appendChild(svcProtoNd);
		svcMbrNd.appendChild(svcPortNd);	
		
		//  <service-item> -- <member>
		
		Element svcItemNd = doc.createElement("service-item");
		svcItemNd.appendChild(svcMbrNd);
		
		// <service> -- <name>, <description>,
		//   <service-item>
		
		Element svcNd = doc.createElement("service");
		svcNd.appendChild(svcNameNd);
		svcNd.appendChild(svcDescNd);
		svcNd.appendChild(svcItemNd);
		
		svclstNdLst.item(0).appendChild(svcNd); 
		
		mgInfo.hasHttpsSvc = true;
		if(null == mgInfo.httpsSvcNds){
			mgInfo.httpsSvcNds = new Vector();
		}
		mgInfo.httpsSvcNds.add(svcNd);
		return opOK;
		
	}
	
	
	/**
	 * returns the !AllowCPM policy node and 
	 * sets the boolean value of #hasAllowCPMPcy.
	 * Otherwise, returns null.
	 */
	
	private Element getAllowCpmPcyNd(ProfileInfo pfInfo){
		
		// All policy state is reset, so a repeated check does not keep a match from an earlier
		// run.
		mgInfo.hasAllowCPMPcy     = false;
		mgInfo.allowCPMPcyEnbled  = false;
		mgInfo.allowCPMPcyNd      = null;
		mgInfo.allowCPMPcyName    = null;
		
		NodeList pcylstNdLst = doc.getElementsByTagName("policy-list");
		if((null == pcylstNdLst) || (0 == pcylstNdLst.getLength())){ 
			mgInfo.allowCPMPcyName = "!Allow CPM";
			return null;
		}
		
		// All child nodes are scanned, including text nodes. Those have no name and are skipped
		// below.
		NodeList pcyNdLst = pcylstNdLst.item(0).getChildNodes();
		
		if((null == pcyNdLst) || (0 == pcyNdLst.getLength())){ 
			mgInfo.allowCPMPcyName = "!Allow CPM";
			return null;
		}
		
		Node pcyNd = null;
		String tagVal = null; 
		boolean isMatch = false;
		boolean skipPcyChecking = false;
		
		// if there's no one of the necessary requirements,
		// the key check conditions is not neccessary
		
		if(!mgInfo.hasHttpsSvc || !mgInfo.hasAcpmSrcAddr){
			skipPcyChecking = true;
		}
		
		String pcyName = null;
		boolean hasPrivateHttps = false;
		Vector pcyNames = new Vector();
		
		Element allowCpmPcyNd = null;
		
		for(int ii=0;ii<pcyNdLst.getLength();ii++){
			
			pcyNd = pcyNdLst.item(ii); 
			isMatch = false;
			
			//
			//  check <name>
			//
			pcyName = ProfileUtil.getTagValByName(pcyNd, "name");
			if((null == pcyName) || (pcyName.equals(""))){continue;}
			
			pcyNames.add(pcyName);
			
			if(pcyName.equals(private_https_pcy_name)){
				hasPrivateHttps = true;
			}
			
			// When the inbound port is the private port, the source, destination and service
			// checks run even if the source group or HTTPS service was not found.
			if(!skipPcyChecking || acpmInPort.equals(Integer.toString(0))){
			
				//
				//  check <source> ** important **
				//
				tagVal = ProfileUtil.getTagValByName(pcyNd, "source");
				if(null == tagVal){continue;}
				
				for(int jj=0;jj<mgInfo.acpmSrcAddrNames.size();jj++){
				    if(tagVal.equals
				    	((String)mgInfo.acpmSrcAddrNames.elementAt(jj))){
				    	isMatch = true;
				    	break;
				    }
				}
				
				//  support cases where the "PRIVATE_HTTPS" policy exists and the source is "ANY"
				if(!isMatch
				  && (pcyName.equals(private_https_pcy_name))
				  && (tagVal.equals("ANY"))
				  ){
					isMatch = true;
				}
				
				if(!isMatch){continue;}
			
				//
				//  check <destination> ** important ** 
			    //
				
				isMatch = false;
				tagVal = ProfileUtil.getTagValByName(pcyNd, "destination");
				
				if(null == tagVal){continue;}
				
				for(int jj=0;jj<acpmDestAddrNames.size();jj++){
				  if(tagVal.equals
				    	((String)acpmDestAddrNames.elementAt(jj))){
					  isMatch = true;
				    	break;
				  }
				}
				
				if(!isMatch){continue;}
				
				isMatch = false;
				
				//  check <schedule>
				
				tagVal = ProfileUtil.getTagValByName(pcyNd, "schedule");
				// A policy with any schedule is rejected, because it would not allow traffic at
				// all times.
				if((null != tagVal) && !tagVal.equals("")){continue;}
				
				//
				// check <service> ** important **
				tagVal = ProfileUtil.getTagValByName(pcyNd, "service");
				
				if(null == tagVal){continue;}
				
				for(int jj=0;jj<mgInfo.httpsSvcNames.size();jj++){
				    if(tagVal.equals
				    	((String)mgInfo.httpsSvcNames.elementAt(jj))){
				    	isMatch = true;
				    	break;
				    }
				}
				
				if(!isMatch){continue;}
				
				isMatch = false;
			
				//
				// check <in-port> ** important **
				//
				tagVal = ProfileUtil.getTagValByName(pcyNd, "in-port");
				// To match, the policy needs the exact inbound port, firewall 1, user-firewall 0,
				// and empty ipsec and nat.
				if((null != tagVal) &&
				  (tagVal.equals(acpmInPort))){		
					
					//
					// check <firewall> ** important **
					//	
					tagVal = ProfileUtil.getTagValByName(pcyNd, "firewall");
					if((null != tagVal) &&  
					   tagVal.equals(Integer.toString(1))){
						   
					//
					// check <user-firewall 0> ** important **
					//	
						tagVal = ProfileUtil.getTagValByName(pcyNd, "user-firewall");
		                if((null == tagVal) ||
		                   !tagVal.equals("0")){continue;}
		                
					//
					// check <ipsec> 
					//		
		                tagVal = ProfileUtil.getTagValByName(pcyNd, "ipsec");
						if((null != tagVal) && !tagVal.equals("")){continue;}  
				
		            //
					// check <nat> 
					//		
		                tagVal = ProfileUtil.getTagValByName(pcyNd, "nat");
						if((null != tagVal) && !tagVal.equals("")){continue;}  
						
					//
					// check <enable> ** important **
					//		
		                tagVal = ProfileUtil.getTagValByName(pcyNd, "enable");
		            
		                // A disabled match (enable "0") is still recorded, so addCpmMgPcys can
		                // enable it instead of adding a new policy. A disabled PRIVATE_HTTPS
		                // policy is not recorded.
		                if((null != tagVal)
		                   && (tagVal.equals("0") 
		                   || tagVal.equals("1"))
		                   // a "PRIVATE_HTTPS" policy is only accepted when it is enabled 
		                   && (!pcyName.equals(private_https_pcy_name) || tagVal.equals("1"))
		                   ){
						  
		                	if(tagVal.equals("1")){
								mgInfo.allowCPMPcyEnbled = true;
							}
		                	
		                	mgInfo.allowCPMPcyName = pcyName;
							mgInfo.hasAllowCPMPcy = true;
							mgInfo.allowCPMPcyNd = (Element)pcyNd;
							allowCpmPcyNd = (Element)pcyNd; 
							
							// The first matching policy in document order wins.
							break;  // found the pcy with the right structure
		                }
					}
				}
			}
		}

		// If CPM comes in on the private port and there is no "PRIVATE_HTTPS" policy,
		// treat the policy as existing and enabled so the rest of the profile is not modified 		
		if(acpmInPort.equals(Integer.toString(0)) && !hasPrivateHttps)
		{
			// Without a PRIVATE_HTTPS policy on the private port, the check reports the policy as
			// present and enabled, so addCpmMgPcys inserts nothing. It does not set allowCPMPcyNd,
			// so enableAllowCPMPcy would report an error if it were called on this state.
			mgInfo.allowCPMPcyName = private_https_pcy_name; 
			mgInfo.hasAllowCPMPcy = true;
			mgInfo.allowCPMPcyEnbled = true;
		}
		
		
		
		// When no policy is found, this picks an unused name for the policy to be created. For
		// example, it gives "!Allow CPM1" if "!Allow CPM" is taken.
		if(!mgInfo.hasAllowCPMPcy){  // allowCPMPolicy does not exist --> new name
			mgInfo.allowCPMPcyName = getNewName(pcyNames,"!Allow CPM");
		}
		
		return allowCpmPcyNd;
	}
	
	/**
	 * gets a name that is not appeared in existingNames,
	 * which is started with defaultName.
	 * 
	 * @param existingNames  the names of existing names.
	 * @param defaultName    the default name.
	 */
	
	private String getNewName(Vector existingNames, String defaultName){
		
		// make the existing names into lower case
		
		Vector lowerNames = new Vector();
		String name = null;
		// Names are compared case-insensitively. Because of this, "https" already present makes
		// the result "HTTPS1".
		for(int ii=0;ii<existingNames.size();ii++){
			name = (String)existingNames.elementAt(ii);
			lowerNames.add(name.toLowerCase());
		}
		
		if(!lowerNames.contains(defaultName.toLowerCase())){
			return defaultName;	
		}
		
		String newName = null;
		boolean gotName = false;
		int idx =1; 
		while(!gotName){
			// The counter starts at 1 and goes up until it finds a free name, for example
			// "HTTPS1", "HTTPS2" and so on.
			newName = defaultName + Integer.toString(idx);
			if(lowerNames.contains(newName.toLowerCase())){
				idx++; continue;
			}else{
			  gotName = true;	
			}
		}
		return newName;
	}
	 
	
	/**
	 * Adds  the relavant elements (including <address-group>, 
	 * and <service>) to the profile 
	 */
	
	private boolean  addAllowCpmRltedNds(ProfileInfo pfInfo){
		
		boolean opOK = true;
		
		//
		//  Add (Allow CPM) source addr-grp, 
		//  if it does not have one yet
		//
		
		if(!mgInfo.hasAcpmSrcAddr){
			opOK = addAcpmSrcAddrNd(pfInfo);
			if(!opOK){return opOK;}
		}
		
		if(!mgInfo.hasHttpsSvc){
			opOK = addHttpsSvcNd(pfInfo);
			if(!opOK){return opOK;}
		}
		
		return opOK;
	}

	
	/**
	 * Creates the !Allow CPM policy element, 
	 * including all its children.
	 * @param pfInfo  for collecting the error messages. 
	 * @return the policy element node.
	 */
	
	private Element createAllowCpmPcyNd(ProfileInfo pfInfo){
		
		Element allowCpmNd   = doc.createElement("policy");
		allowCpmNd.appendChild(doc.createTextNode("\n"));
		
		// <name>
		
		Element nameNd = doc.createElement("name");
		nameNd.appendChild(doc.createTextNode(mgInfo.allowCPMPcyName));
		allowCpmNd.appendChild(nameNd);
		allowCpmNd.appendChild(doc.createTextNode("\n"));
		
		// <description>
		
		Element descNd = doc.createElement("description");
		descNd.appendChild(doc.createTextNode("CPM generated Allow CPM HTTPS Policy"));
		allowCpmNd.appendChild(descNd);
		allowCpmNd.appendChild(doc.createTextNode("\n"));
		
		// <gw-to-gw> 0
		
		Element gwNd = doc.createElement("gw-to-gw");
		gwNd.appendChild(doc.createTextNode("0"));
		allowCpmNd.appendChild(gwNd);
		allowCpmNd.appendChild(doc.createTextNode("\n"));
		
		// <property> 0
		
		Element prprtyNd = doc.createElement("property");
		prprtyNd.appendChild(doc.createTextNode("0"));
		allowCpmNd.appendChild(prprtyNd);
		allowCpmNd.appendChild(doc.createTextNode("\n"));
		
		// <tos-flag> 0
		
		Element tosflgNd  = doc.createElement("tos-flag");
		tosflgNd.appendChild(doc.createTextNode("0"));
		allowCpmNd.appendChild(tosflgNd);
		allowCpmNd.appendChild(doc.createTextNode("\n"));
		
		// <tos-value> 0
		
		Element tosvalNd = doc.createElement("tos-value");
		tosvalNd.appendChild(doc.createTextNode("0"));
		allowCpmNd.appendChild(tosvalNd);
		allowCpmNd.appendChild(doc.createTextNode("\n"));
		
		// <rev-tos-flag> 0
		
		Element revtosflgNd = doc.createElement("rev-tos-flag");
		revtosflgNd.appendChild(doc.createTextNode("0"));
		allowCpmNd.appendChild(revtosflgNd);
		allowCpmNd.appendChild(doc.createTextNode("\n"));
		
		// <rev-tos-value> 0
		
		Element revtosvalNd = doc.createElement("rev-tos-value");
		revtosvalNd.appendChild(doc.createTextNode("0"));
		allowCpmNd.appendChild(revtosvalNd);
		allowCpmNd.appendChild(doc.createTextNode("\n"));
		
		// <tos-type>   1
		
		Element tostypeNd = doc.createElement("tos-type");
		tostypeNd.appendChild(doc.createTextNode(Integer.toString(1)));
		allowCpmNd.appendChild(tostypeNd);
		allowCpmNd.appendChild(doc.createTextNode("\n"));
		
		// <source>    it is in the <address-group-list>
		
		Element srcNd    = doc.createElement("source");
		// Uses the first matching source group, or the newly chosen name when no group matched.
		srcNd.appendChild(doc.createTextNode((String)mgInfo.acpmSrcAddrNames.elementAt(0)));
		allowCpmNd.appendChild(srcNd);
		allowCpmNd.appendChild(doc.createTextNode("\n"));
		
		// <destination>   it is in the <address-group-list>
		
		Element dstNd    = doc.createElement("destination");
		
		// Port indexes 0 to 3 map to the default port address names. Any other value leaves the
		// destination element empty.
		if(acpmInPort.equals(Integer.toString(0))){
			dstNd.appendChild(doc.createTextNode("PRIVATE_PORT_IP"));
		}else if(acpmInPort.equals(Integer.toString(1))){
			dstNd.appendChild(doc.createTextNode("PUBLIC_PORT_IP"));
		}else if(acpmInPort.equals(Integer.toString(2))){
			dstNd.appendChild(doc.createTextNode("DMZ_PORT_IP"));
		}else if(acpmInPort.equals(Integer.toString(3))){
			dstNd.appendChild(doc.createTextNode("DMZ2_PORT_IP"));
		}
		
		allowCpmNd.appendChild(dstNd);
		allowCpmNd.appendChild(doc.createTextNode("\n"));
		
		// <service>    it is in the <service-list>
		
		Element svcNd  = doc.createElement("service");
		// The first matching service, or the newly chosen name, is the one the policy refers to.
		svcNd.appendChild(doc.createTextNode((String)mgInfo.httpsSvcNames.elementAt(0)));
		allowCpmNd.appendChild(svcNd);
		allowCpmNd.appendChild(doc.createTextNode("\n"));
		
		// <appl-type>    0
		
		Element appltypeNd = doc.createElement("appl-type");
		appltypeNd.appendChild(doc.createTextNode("0"));
		allowCpmNd.appendChild(appltypeNd);
		allowCpmNd.appendChild(doc.createTextNode("\n"));
		
		// <in-port>   acpmInPort
		
		Element inportNd    = doc.createElement("in-port");
		inportNd.appendChild(doc.createTextNode(acpmInPort));
		allowCpmNd.appendChild(inportNd);
		allowCpmNd.appendChild(doc.createTextNode("\n"));
		
		// <firewall>   1
		
		Element fwNd = doc.createElement("firewall");
		fwNd.appendChild(doc.createTextNode(String.valueOf(1)));
		allowCpmNd.appendChild(fwNd);
		allowCpmNd.appendChild(doc.createTextNode("\n"));
		
		// <user-firewall>  0
		
		Element usrfwNd  = doc.createElement("user-firewall");
		usrfwNd.appendChild(doc.createTextNode("0"));
		allowCpmNd.appendChild(usrfwNd);
		allowCpmNd.appendChild(doc.createTextNode("\n"));
		
		// <ipsec>
		
		allowCpmNd.appendChild(doc.createElement("ipsec"));
		allowCpmNd.appendChild(doc.createTextNode("\n"));
		
		// <qos>
		
		allowCpmNd.appendChild(doc.createElement("qos"));
		allowCpmNd.appendChild(doc.createTextNode("\n"));
		
		// <nat>
		
		allowCpmNd.appendChild(doc.createElement("nat"));
		allowCpmNd.appendChild(doc.createTextNode("\n"));
		
		// <schedule>
		
		allowCpmNd.appendChild(doc.createElement("schedule"));
		allowCpmNd.appendChild(doc.createTextNode("\n"));
		
		// <enable>  1
		
		Element enblNd = doc.createElement("enable");
		enblNd.appendChild(doc.createTextNode("1"));
		allowCpmNd.appendChild(enblNd);
		allowCpmNd.appendChild(doc.createTextNode("\n"));
		
		return allowCpmNd;
	}
   
	
	/**
	 * tests if the appliance has a public IP which is dynamically assigned,
	 * judged by the value of <manage-ip-type>.
	 * @param pfInfo  for collecting the warning messages.
	 * @return true if the public IP is dynamic; otherwise false.
	 */
	
	private boolean isApplDPIP  ( ProfileInfo pfInfo){
		
		mgInfo.isDPIP = false;
		
	    if(null == sysParmsNd){
	        return mgInfo.isDPIP;
	    }
	    
	    Element mgIpTYpeNd = (Element)ProfileUtil.getChildNodeByName
	                                 (sysParmsNd, "manage-ip-type");
	    
	    if(null == mgIpTYpeNd)
	    {
	    	return mgInfo.isDPIP;
	    }
	   
	    String pubIpType = ProfileUtil.extractTagVal(mgIpTYpeNd  );
	    
	    // Any manage-ip-type other than 1, 4 or 5 is treated as a dynamic public IP. A warning is
	    // added only when the inbound port is 1.
	    if(	(null != pubIpType  )  && 
	    	!pubIpType.equals(Integer.toString(1) ) &&
	    	!pubIpType.equals(Integer.toString(4) ) &&
	    	!pubIpType.equals(Integer.toString(5) )
	      )
	    {
	    	if(acpmInPort.equals( Integer.toString(1)  ) ){
	    		pfInfo.addError(ProfileError.INFO, 
	    				"The appliance has dynamic public IP. " +
	    			    "Please ensure that you have the policy that allows the appliance to " +
	    				"send heartbeat signals to CPM Server.",null);
	    	}
	    	mgInfo.isDPIP = true;
	    }
	    
	    return mgInfo.isDPIP;
	}
	
	
	
	private Node getSysParmsNd(ProfileInfo pfInfo){
		
		NodeList sysParmsNdLst = doc.getElementsByTagName("system-parameters");
		if((null == sysParmsNdLst) || (0 == sysParmsNdLst.getLength())){ 
			pfInfo.addError(ProfileError.ERROR, 
					"The profile does not have <system-parameters> tag.",null);
			return null;
		}else{
			return sysParmsNdLst.item(0);
		}
	}
	
	
	
	/**
	 * gets all the names of address objects that will be used as destination address
	 * of allow cpm policies
	 * @param pfInfo  provides the appliance port IPs and collects errors.
	 * @return the default port names and the names of the address groups
	 *         that contain the port IPs.
	 */
	
	private Vector getAcpmDestAddrNames(ProfileInfo pfInfo){
		Vector acpmDstAddrNames   = new Vector();
		Vector acpmDstAddrNamesAcc   = new Vector();
		Vector acpmDstAddrNds     = new Vector();
		
		String[] dfltNames = new String[4];
		String[] dstIPs = new String[4];

	    dfltNames[0] = "PRIVATE_PORT_IP";	 
        // pfInfo must provide the appliance interfaces. The port IPs are read from it before any
        // matching takes place.
        dstIPs[0] = pfInfo.getDAppl().inf.getPvt().ip;
	    
	    dfltNames[1] =  "PUBLIC_PORT_IP";	 
        dstIPs[1] = pfInfo.getDAppl().inf.getPub().ip;
	    
	    dfltNames[2] =  "DMZ_PORT_IP";	
        dstIPs[2] = pfInfo.getDAppl().inf.getDmz().ip;
	    
	    dfltNames[3] =  "DMZ2_PORT_IP";
        dstIPs[3] = pfInfo.getDAppl().inf.getDmz2().ip;

        boolean hasMatch = false;
        
        for(int i = 0; i < 4; i++){
        	hasMatch = getAddrGrpNdsByIP(dstIPs[i],dfltNames[i],
                    acpmDstAddrNds,acpmDstAddrNames,pfInfo);
        	
        	// Every default port name is accepted as a destination, whether or not a group holds
        	// that port IP.
        	acpmDstAddrNamesAcc.add(dfltNames[i]);
        	
        	if(hasMatch){
        		
        		for(int j=0; j<acpmDstAddrNames.size(); j++ ){
        			String s = (String)acpmDstAddrNames.get(j);
        			// Duplicates are dropped when group names are collected across the four ports.
        			if(!acpmDstAddrNamesAcc.contains(s))
        			{
        				acpmDstAddrNamesAcc.add(s) ;	
        			}
        		}
        	}
        	// The vector is cleared for the next port. Without this, a later call would replace
        	// the default-name entry anyway, but matches from earlier ports would be added again.
        	acpmDstAddrNames.clear();
        }
        
        for(int j=0;j<acpmDstAddrNamesAcc.size();j++){}
		return acpmDstAddrNamesAcc;	
	}
	
	public CpmMgInfo getMgInfo() {
		return mgInfo;
	}

}
