/*
 * Reads and edits a parsed profile XML DOM and turns selected sections (schedules, interfaces,
 * address groups, IPsec actions, NAT entries, policies) into node lists or RMI data objects. It
 * also signs a profile file by running an external tool and appending the result. Most extractors
 * find the first list element by tag name with getElementsByTagName, then keep only its direct
 * element children with the wanted name; scalar fields come from getTagValByName, which trims the
 * first text child. Validation problems are recorded on a ProfileInfo rather than thrown. A nested
 * DES helper encodes and decodes secrets once initDes has built its key, and DTD helpers report
 * whether a tag is defined for a version and which numeric ranges it allows.
 */
package com.welnofen.cpm.util.profile;

import com.welnofen.cpm.RuntimeEnv;
import com.welnofen.cpm.rmi.CpmException;
import com.welnofen.cpm.rmi.DAppliancePolicy;
import com.welnofen.cpm.rmi.DNat;
import com.welnofen.cpm.rmi.DSchedule;
import com.welnofen.cpm.util.EZLogger;
import com.welnofen.cpm.util.Utils;
import com.oblato.security.Crypt;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.security.AlgorithmParameters;
import java.security.Provider;
import java.security.Security;
import java.util.Vector;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ProfileUtil 
{
	/**
	 * Entities that escapeXml substitutes, one for each of the five characters XML reserves, when
	 * a value is written into a tag.
	 */
	private static final String XML_ESC_AMP = "&amp;";
    private static final String XML_ESC_LT = "&lt;";
    private static final String XML_ESC_GT = "&gt;";
    private static final String XML_ESC_SINGLE_QUOTE = "&apos;";
    private static final String XML_ESC_DOUBLE_QUOTE = "&quot;";    
    
	/**
	 * Searches only the immediate children, so a grandchild with the same name is ignored. Returns
	 * null both when no such child exists and when the child has no non-null text, so callers
	 * cannot tell those two cases apart.
	 */
	public static String getTagValByName(Node nd, String tagName)
	{
		NodeList ndLst = nd.getChildNodes();
		for (int ii = 0; ii < ndLst.getLength(); ii++)
		{
			Node curNd = ndLst.item(ii);
			if (Node.ELEMENT_NODE == curNd.getNodeType()
					&& curNd.getNodeName().equals(tagName))
			{
				return extractTagVal(curNd);
			}
		}

		return null;
	}
	
	/**
	 * Requires nd to hold nothing but at most one text child. Any element, comment or CDATA child
	 * counts as non-text and makes the call fail, adding an error to pfInfo and returning false
	 * with the document left unchanged.
	 */
	public static boolean setTagVal(Document doc, Node nd, String tagVal, 
								ProfileInfo pfInfo)
	{
		NodeList ndChdLst = nd.getChildNodes();
		Node txtChdNd = null;
		int numTxtChd = 0,
			numNonTxtChd = 0;
		
		for (int ii = 0; ii < ndChdLst.getLength(); ii++)
		{
			Node curChdNd = ndChdLst.item(ii);
			if (Node.TEXT_NODE != curChdNd.getNodeType())
			{
				numNonTxtChd++;
				continue;
			}
			// Only the first text child is kept; any later one just raises the count so the check
			// below rejects the node.
			if (0 == numTxtChd)
			{
				txtChdNd = curChdNd;
			}
			numTxtChd++;
		}

		// An element can't have more than one text child nodes.
		if (0 != numNonTxtChd || numTxtChd > 1)
		{
			pfInfo.addError(ProfileError.ERROR, 
				"Failed to set node value to '" + tagVal + "' for Node '" + nd.getNodeName() 
				+ "' because it has more than one text child node or it has none text child nodes.",
				nd);
			return false;
		}
		
		// An empty element such as <name/> has no text child, so a new one is created and
		// appended.
		if (0 == numTxtChd)
		{
			Node txtNd = doc.createTextNode(tagVal);
			nd.appendChild(txtNd);
		}
		else
		{
			txtChdNd.setNodeValue(tagVal);
		}
		
		return true;
	}
	
	/**
	 * Same search as getTagValByName but returns the node itself; a null nd gives null instead of
	 * throwing.
	 */
	public static Node getChildNodeByName(Node nd, String tagName)
	{
		if (nd == null)
		{
			return null;
		}
		NodeList ndLst = nd.getChildNodes();
		for (int ii = 0; ii < ndLst.getLength(); ii++)
		{
			Node curNd = ndLst.item(ii);
			if (Node.ELEMENT_NODE == curNd.getNodeType()
					&& curNd.getNodeName().equals(tagName))
			{
				return curNd;
			}
		}

		return null;
	}
	
	/**
	 * Keeps matches in document order and always returns a Vector, which is empty when nd is null
	 * or nothing matches.
	 */
	public static Vector getChildElementsByName(Node nd, String tagName)
	{
		Vector chdV = new Vector();
		
		if (nd == null)
		{
			return chdV;
		}
		
		NodeList ndLst = nd.getChildNodes();
		for (int ii = 0; ii < ndLst.getLength(); ii++)
		{
			Node curNd = ndLst.item(ii);
			if (Node.ELEMENT_NODE == curNd.getNodeType()
					&& curNd.getNodeName().equals(tagName))
			{
				chdV.add(curNd);
			}
		}

		return chdV;
	}
	
	/**
	 * Stops at the first entry whose severity value is 2; entries with other severities do not
	 * count, and an empty error list gives false.
	 */
	public static boolean hasErrPfInfo(ProfileInfo pfInfo)
	{
		boolean hasErr = false;
		for (int ii = 0; ii < pfInfo.errors.size(); ii++)
		{
			ProfileError pfErr = (ProfileError)pfInfo.errors.elementAt(ii);
			if (2 == pfErr.severity)
			{
				hasErr = true;
				break;
			}
		}
		
		return hasErr;
	}

	/**
	 * Skips element children and takes the first text child, so <a><b/>x</a> yields "x". A
	 * whitespace-only text node, such as the line break before a nested element, yields "" rather
	 * than null.
	 */
	public static String extractTagVal(Node nd)
	{
		String tagVal = null;
		NodeList ndChdLst = nd.getChildNodes();
		for (int ii = 0; ii < ndChdLst.getLength(); ii++)
		{
			Node curChdNd = ndChdLst.item(ii);
			if (Node.TEXT_NODE == curChdNd.getNodeType()
					&& null != curChdNd.getNodeValue())
			{
				tagVal = curChdNd.getNodeValue().trim();
				break;
			}
		}

		return tagVal;
	}
	
	/**
	 * Only the first schedule-list in document order is examined; returns its first direct
	 * schedule child whose name text is exactly POLICY_OFF, or null.
	 */
	public static Node extractPOSchdlNode(Document doc)
	{
		NodeList schdlLst = doc.getElementsByTagName("schedule-list");
		if (schdlLst.getLength() < 1)
		{
			return null;
		}
		Node schdlNd = schdlLst.item(0);
		NodeList schdls = schdlNd.getChildNodes();
		Node poNd = null;
		for (int ii = 0; ii < schdls.getLength(); ii++)
		{
			Node curNode = schdls.item(ii);
			if (Node.ELEMENT_NODE == curNode.getNodeType())
			{
				String ndName = curNode.getNodeName();
				if (ndName.equals("schedule"))
				{
					String tagVal = getTagValByName(curNode, "name");
					if (tagVal != null && tagVal.equals("POLICY_OFF"))
					{
						poNd = curNode;
						break;
					}
				}
			}
		}
		
		return poNd;
	}
	
	/**
	 * Name, description and type are copied only when non-empty; type goes through
	 * Integer.parseInt, so non-numeric text throws NumberFormatException. Each direct member child
	 * carrying a day-of-week becomes a DDay stored at that index of days.
	 */
	public static DSchedule extractSchdlInfo(Node schNd)
	{
		DSchedule dSchdlObj = new DSchedule();
	
		String tagVal = getTagValByName(schNd, "name");
		if (null != tagVal && !tagVal.equals(""))
		{
			dSchdlObj.name = tagVal;
		}
		
		tagVal = getTagValByName(schNd, "description");
		if (null != tagVal && !tagVal.equals(""))
		{
			dSchdlObj.description = tagVal;
		}

		tagVal = getTagValByName(schNd, "type");
		if (null != tagVal && !tagVal.equals(""))
		{
			dSchdlObj.type = Integer.parseInt(tagVal);
		}
		
		ProfileUtil.getChildNodeByName(schNd, "schedule");
		{
			// Day members are read directly from the children of schNd.
			NodeList schdlItems = schNd.getChildNodes();
			dSchdlObj.days = new Vector();
			for (int ii = 0; ii < schdlItems.getLength(); ii++)
			{
				Node curNd = schdlItems.item(ii);
				if (Node.ELEMENT_NODE == curNd.getNodeType()
					&& curNd.getNodeName().equals("member"))
				{
					tagVal = ProfileUtil.getTagValByName(curNd, "day-of-week");
					int daysIdx = 0;
					if (null != tagVal && !tagVal.equals(""))
					{
						daysIdx = Integer.parseInt(tagVal);
						DSchedule.DDay dday = new DSchedule.DDay();
						dday.periodList = new Vector();
						
						// Each member under the period element becomes one DPeriod; a missing hour
						// or minute tag leaves that field at the DPeriod default.
						Node periodNd = ProfileUtil.getChildNodeByName(curNd, "period");
						NodeList periodMbrs = periodNd.getChildNodes();
						for (int jj = 0; jj < periodMbrs.getLength(); jj++)
						{
							Node mbrNd = periodMbrs.item(jj);
							if (Node.ELEMENT_NODE == mbrNd.getNodeType()
								&& mbrNd.getNodeName().equals("member"))
							{
								DSchedule.DPeriod period = new DSchedule.DPeriod();
								
								tagVal = ProfileUtil.getTagValByName(mbrNd, "from-hour");
								if (null != tagVal && !tagVal.equals(""))
								{
									period.fromHour = Integer.parseInt(tagVal);
								}
								
								tagVal = ProfileUtil.getTagValByName(mbrNd, "from-min");
								if (null != tagVal && !tagVal.equals(""))
								{
									period.fromMinute = Integer.parseInt(tagVal);
								}
								
								tagVal = ProfileUtil.getTagValByName(mbrNd, "to-hour");
								if (null != tagVal && !tagVal.equals(""))
								{
									period.toHour = Integer.parseInt(tagVal);
								}
								
								tagVal = ProfileUtil.getTagValByName(mbrNd, "to-min");
								if (null != tagVal && !tagVal.equals(""))
								{
									period.toMinute = Integer.parseInt(tagVal);
								}
								
								dday.periodList.add(period);
							}
						}

						// Pads days with empty DDay entries so set() has a slot. With days empty
						// and day-of-week 3, four entries (indexes 0 to 3) are added and index 3
						// is then replaced; a later day 1 only replaces. If two members give the
						// same day, the later one overwrites the earlier.
						while (dSchdlObj.days.size() <= daysIdx)
						{
							DSchedule.DDay emptyDay = new DSchedule.DDay();
							emptyDay.periodList = new Vector();
							dSchdlObj.days.add(emptyDay);
						}
						dSchdlObj.days.set(daysIdx, dday);
					}
				}
			}
		}
		
		return dSchdlObj;
	}
	
	/**
	 * Looks under the first system-parameters element for the first interface-entry whose
	 * interface-type is 1 and returns its interface-ip. Returns null when system-parameters is
	 * absent, no entry matches, or the IP is blank.
	 */
	public static String extractApplPubIp(Document doc)
	{
		String applPubIp = null;
		Node sysParms = doc.getElementsByTagName("system-parameters").item(0);
		if (null == sysParms)
		{
			return applPubIp;
		}
		Node intrfcNd = getChildNodeByName(sysParms, "interface");
		NodeList intrfcEntryLst = intrfcNd.getChildNodes();
		for (int ii = 0; ii < intrfcEntryLst.getLength(); ii++)
		{
			Node curNd = intrfcEntryLst.item(ii);
			if (Node.ELEMENT_NODE == curNd.getNodeType()
				&& curNd.getNodeName().equals("interface-entry"))
			{
				String tagVal = getTagValByName(curNd, "interface-type");
				// Short-circuit evaluation means parseInt only sees non-empty text; a non-numeric
				// type still throws.
				if (null != tagVal && !tagVal.equals("")
						&& 1 == Integer.parseInt(tagVal))
				{
					tagVal = getTagValByName(curNd, "interface-ip");
					if (null != tagVal && !tagVal.equals(""))
					{
						applPubIp = tagVal;
					}
					// The search ends at the first type-1 entry even when its IP is empty, so
					// later type-1 entries are never consulted.
					break;
				}
			}
		}
		return applPubIp;
	}
	
	/**
	 * Collects the direct address-group children of the first address-group-list; returns an empty
	 * Vector when that list is absent.
	 */
	public static Vector extractAddrGrpNds(Document doc)
	{
		Vector addrGrps = new Vector();
		
		Node addrGrpLst = doc.getElementsByTagName("address-group-list").item(0);
		if (null == addrGrpLst)
		{
			return addrGrps;
		}
		NodeList addrGrpLstChd = addrGrpLst.getChildNodes();
		for (int ii = 0; ii < addrGrpLstChd.getLength(); ii++)
		{
			Node addrGrpNd = addrGrpLstChd.item(ii);
			if (Node.ELEMENT_NODE == addrGrpNd.getNodeType()
					&& addrGrpNd.getNodeName().equals("address-group"))
			{
				addrGrps.add(addrGrpNd);
			}
		}
		
		return addrGrps;
	}
	
	/**
	 * Returns the member elements under the group's addr-group-member child, or an empty Vector
	 * when that child is absent.
	 */
	public static Vector extractAddrGrpMembers(Node addrGrpNd)
	{
		Vector mbrs = new Vector();
		
		Node addrGrpMbrNd = getChildNodeByName(addrGrpNd, "addr-group-member");
		if (null == addrGrpMbrNd)
		{
			return mbrs;
		}

		NodeList grpMbrNdLst = addrGrpMbrNd.getChildNodes();
		for (int jj = 0; jj < grpMbrNdLst.getLength(); jj++)
		{
			Node grpMbrNd = grpMbrNdLst.item(jj);
			if (Node.ELEMENT_NODE == grpMbrNd.getNodeType()
					&& grpMbrNd.getNodeName().equals("member"))
			{
				mbrs.add(grpMbrNd);
			}
		}
		
		return mbrs;
	}
	
	/**
	 * Requires the group to hold exactly one member and returns that member's host-ip-addr text.
	 * Zero or several members add an error and return null. A member whose type is not 1 also
	 * records an error but its address is still returned, so callers must check pfInfo as well as
	 * the result.
	 */
	public static String extractInfIp(Node infAddrNd, String addrName, ProfileInfo pfInfo)
	{
		Node addrGrpMbrNd = getChildNodeByName(infAddrNd, "addr-group-member");
		Node mbr = null;
		NodeList grpMbrNdLst = addrGrpMbrNd.getChildNodes();
		for (int jj = 0; jj < grpMbrNdLst.getLength(); jj++)
		{
			Node grpMbrNd = grpMbrNdLst.item(jj);
			if (Node.ELEMENT_NODE == grpMbrNd.getNodeType()
					&& grpMbrNd.getNodeName().equals("member"))
			{
				// A second member was found, so the method stops without looking at the rest.
				if (null != mbr)
				{
					pfInfo.addError(ProfileError.ERROR, 
							"The defaut address group '" + addrName  + "' must contain only one member.", 
							infAddrNd);
					return null;
				}
				mbr = grpMbrNd;
			}
		}
		
		if (null == mbr)
		{
			pfInfo
					.addError(ProfileError.ERROR,
							"The defaut address group '" + addrName  + "' must contain a member.", infAddrNd);
			return null;
		}
		
		String type = getTagValByName(mbr, "type");
		if (null == type || type.equals("")
				|| 1 != Integer.parseInt(type))
		{
			pfInfo.addError(ProfileError.ERROR, 
					"The member type of the defaut address group " + addrName + " must be "
					+ 1 + ".", infAddrNd);
		}
		
		return getTagValByName(mbr, "host-ip-addr");
	}
	
	/**
	 * Collects the direct ipsec-action children of the first ipsec-action-list, or returns an
	 * empty Vector when there is none.
	 */
	public static Vector extractIpsecActNds(Document doc)
	{
		Vector ipsecActs = new Vector();
		
		NodeList ipsecActLst = doc.getElementsByTagName("ipsec-action-list");
		if (null == ipsecActLst || 0 == ipsecActLst.getLength())
		{
			return ipsecActs;
		}
		
		NodeList ipsecActLstChlds = ipsecActLst.item(0).getChildNodes();
		for (int ii = 0; ii < ipsecActLstChlds.getLength(); ii++)
		{
			Node curNd = ipsecActLstChlds.item(ii);
			if (Node.ELEMENT_NODE == curNd.getNodeType()
					&& curNd.getNodeName().equals("ipsec-action"))
			{
				ipsecActs.add(curNd);
			}
		}
		
		return ipsecActs;
	}
	
	/**
	 * Collects the direct nat children of the first nat-list, or returns an empty Vector when
	 * there is none.
	 */
	public static Vector extractNatNds(Document doc)
	{
		Vector nats = new Vector();
		
		NodeList natLst = doc.getElementsByTagName("nat-list");
		if (null == natLst || 0 == natLst.getLength())
		{
			return nats;
		}

		NodeList natLstChlds = natLst.item(0).getChildNodes();
		for (int ii = 0; ii < natLstChlds.getLength(); ii++)
		{
			Node curNd = natLstChlds.item(ii);
			if (Node.ELEMENT_NODE == curNd.getNodeType()
					&& curNd.getNodeName().equals("nat"))
			{
				nats.add(curNd);
			}
		}
		
		return nats;
	}

	/**
	 * Keeps only policy children whose enable text, after trimming, is exactly "1"; "0", "true" or
	 * a missing tag drops the policy.
	 */
	public static Vector extractPcyNds(Document doc)
	{
		Vector pcyNds = new Vector();

		NodeList pcyLstLst = doc.getElementsByTagName("policy-list");
		if (pcyLstLst.getLength() <= 0)
		{
			return pcyNds;
		}

		NodeList pcyNdLst = pcyLstLst.item(0).getChildNodes();
		for (int ii = 0; ii < pcyNdLst.getLength(); ii++)
		{
			Node curNd = pcyNdLst.item(ii);
			if (Node.ELEMENT_NODE == curNd.getNodeType()
					&& curNd.getNodeName().equals("policy"))
			{
				String tagVal = getTagValByName(curNd, "enable");
				if (null != tagVal && tagVal.equals("1"))
				{
					pcyNds.add(curNd);
				}
			}
		}
		
		return pcyNds;
	}
	
	/**
	 * Converts each node, normally the output of extractPcyNds, into a DAppliancePolicy in the
	 * same order. enable is set to true without reading the tag, because disabled policies were
	 * filtered out earlier. A field whose tag is missing or empty keeps its DAppliancePolicy
	 * default.
	 */
	public static Vector extractApplPcys(Vector pcyNds)
	{
		Vector dApplPcys = new Vector();
		
		for (int ii = 0; ii < pcyNds.size(); ii++)
		{
			Node pcyNd = (Node)pcyNds.elementAt(ii);
			
			DAppliancePolicy dApplPcy = new DAppliancePolicy();
			dApplPcy.enable = true;
			
			String tagVal = getTagValByName(pcyNd, "name");
			if (null != tagVal && !tagVal.equals(""))
			{
				dApplPcy.name = tagVal;
			}
			
			tagVal = getTagValByName(pcyNd, "description");
			if (null != tagVal && !tagVal.equals(""))
			{
				dApplPcy.description = tagVal;
			}
			
			tagVal = getTagValByName(pcyNd, "tenant-name");
			if (null != tagVal && !tagVal.equals(""))
			{
				dApplPcy.vlan = tagVal;
			}
			
			// Any non-empty value other than "0" means bidirectional, so "2" also gives true.
			tagVal = getTagValByName(pcyNd, "gw-to-gw");
			if (null != tagVal && !tagVal.equals(""))
			{
				if (tagVal.equals("0"))
				{
					dApplPcy.bidirection = false;
				}
				else
				{
					dApplPcy.bidirection = true;
				}
			}
			
			tagVal = getTagValByName(pcyNd, "source");
			if (null != tagVal && !tagVal.equals(""))
			{
				dApplPcy.srcAddr = tagVal;
			}
			
			tagVal = getTagValByName(pcyNd, "destination");
			if (null != tagVal && !tagVal.equals(""))
			{
				dApplPcy.dstAddr = tagVal;
			}
			
			tagVal = getTagValByName(pcyNd, "service");
			if (null != tagVal && !tagVal.equals(""))
			{
				dApplPcy.service = tagVal;
			}
			
			tagVal = getTagValByName(pcyNd, "appl-type");
			if (null != tagVal && !tagVal.equals(""))
			{
				if (tagVal.equals("0"))
				{
					dApplPcy.blockApplet = false;
				}
				else
				{
					dApplPcy.blockApplet = true;
				}
			}
			
			// user-firewall is read first because it alters how the firewall value below is
			// stored.
			int usrFirewall = 0;
			tagVal = getTagValByName(pcyNd, "user-firewall");
			if (null != tagVal && !tagVal.equals(""))
			{
				usrFirewall = Integer.parseInt(tagVal);
			}

			tagVal = getTagValByName(pcyNd, "firewall");
			if (null != tagVal && !tagVal.equals(""))
			{
				dApplPcy.firewall = Integer.parseInt(tagVal);
				// firewall 1 with user-firewall 1 is stored as 3; firewall 2 with user-firewall 1
				// stays 2. When the firewall tag is missing, user-firewall has no effect.
				if (1 == usrFirewall && 1 == dApplPcy.firewall)
				{
					dApplPcy.firewall = 3;
				}
			}
			
			tagVal = getTagValByName(pcyNd, "ipsec");
			if (null != tagVal && !tagVal.equals(""))
			{
				dApplPcy.ipsec = tagVal;
			}
			
			tagVal = getTagValByName(pcyNd, "qos");
			if (null != tagVal && !tagVal.equals(""))
			{
				dApplPcy.qos = tagVal;
			}
			
			tagVal = getTagValByName(pcyNd, "proxy");
			if (null != tagVal && !tagVal.equals(""))
			{
				dApplPcy.proxy = tagVal;
			}
			
			tagVal = getTagValByName(pcyNd, "nat");
			if (null != tagVal && !tagVal.equals(""))
			{
				// Only the NAT name is filled in here; the other DNat fields keep their defaults.
				dApplPcy.nat = new DNat();
				dApplPcy.nat.name = tagVal;
			}

			tagVal = getTagValByName(pcyNd, "schedule");
			if (null != tagVal && !tagVal.equals(""))
			{
				dApplPcy.schedule = tagVal;
			}
			
			dApplPcys.add(dApplPcy);
		}
		
		return dApplPcys;
	}
	
	/**
	 * Runs profile-sign from the CPM directory with the serial number and file path as arguments,
	 * and returns the first line of its standard output as the signature. No output raises a
	 * CpmException. An IOException from starting the tool or reading its output is rethrown as a
	 * CpmException with a fixed message that omits the original cause. The exit status and
	 * standard error are not examined.
	 */
	public static String generateXmlSignature(String serialNo, String xmlfile) throws CpmException
	{
	   String[] cmd = new String[3];
	   cmd[0] = RuntimeEnv.getCpmDir() + File.separator + "profile-sign";
	   cmd[1] = serialNo;
	   cmd[2] = xmlfile;

	   Process process = null;      
	   try {
		      Runtime rt = Runtime.getRuntime();
		      process = rt.exec(cmd);
		      InputStreamReader isr = new InputStreamReader(process.getInputStream());
		      BufferedReader  br = new BufferedReader(isr);
		      String line = null;
		      if ((line = br.readLine()) == null) {
					throw new CpmException("signature is null!");
				}
		      return line;
		    } 
	    	catch (IOException ioe) 
		    {
		        throw new CpmException("Error while signing an xml file!");
		    }  
	}
	
	/**
	 * The signature is computed before the file is opened, so it covers only the existing content.
	 * An <rs-sig> line is then appended after whatever the file already holds. "profile_secret" is
	 * passed in the serial-number argument position.
	 */
	public static void signXml(String xmlPath) throws CpmException
	{
		try
		{
			String signature = generateXmlSignature("profile_secret", xmlPath);
			// true opens the file in append mode rather than truncating it.
			FileWriter fw = new FileWriter(xmlPath, true);
			PrintWriter pw = new PrintWriter(fw);
			pw.println(tagValue("rs-sig", signature));
			pw.close();
		}
		catch (IOException ioe)
		{
			throw new CpmException(ioe.getMessage());
		}
	}
	
    private static String beginTag(String tag)
    {
        return "<" + tag + ">";
    }

    private static String endTag(String tag)
    {
        return "</" + tag + ">";
    }

    /**
     * Null or empty input gives "". Each character is replaced on its own, so "a<b" becomes
     * "a&lt;b" and text that already contains "&lt;" becomes "&amp;lt;".
     */
    private static String escapeXml(String s)
    {
        if (s == null || s.length() == 0)
        {
            return "";
        }
        int len = s.length();
        StringBuffer sb = new StringBuffer(len + 10);
        for (int i = 0; i < len; i++)
        {
            char c = s.charAt(i);
            switch (c)
            {
            case '&':
                sb.append(XML_ESC_AMP);
                break;
            case '<':
                sb.append(XML_ESC_LT);
                break;
            case '>':
                sb.append(XML_ESC_GT);
                break;
            case '\'':
                sb.append(XML_ESC_SINGLE_QUOTE);
                break;
            case '"':
                sb.append(XML_ESC_DOUBLE_QUOTE);
                break;
            default:
                sb.append(c);
                break;
            }
        }
        return sb.toString();
    }

    /**
     * tagValue("rs-sig", "x&y") gives "<rs-sig>x&amp;y</rs-sig>" plus a newline; when this is
     * written with println, a second line break follows.
     */
    private static String tagValue(String tag, String value)
    {
        return beginTag(tag) + escapeXml(value) + endTag(tag) + "\n";
    }
    
    /**
     * Values accepted by the how argument of touchSecret.
     */
    public static final int None			= 0;
    public static final int CRYPT			= 1;
    public static final int DES_ENCRYPT = 2;
    public static final int DES_DECRYPT = 3;    
    
    /**
     * Shared by all callers; its key must be built by initDes before doDes can finish.
     */
    public static final DesTool desTool = new DesTool();
    
	/**
	 * CRYPT returns a one-way crypt hash of the password with the fixed salt "rs". DES_ENCRYPT
	 * returns hex ciphertext, and DES_DECRYPT turns such hex back into text. None, or any other
	 * value, returns the password unchanged.
	 */
	public static String touchSecret(String password, int how)
	{
		if (how == CRYPT) 
		{
			return Crypt.crypt("rs", password);
		}
		else if (how == DES_ENCRYPT)
		{
			return desTool.doDes(password, true);
		}
		else if (how == DES_DECRYPT)
		{ 
			return desTool.doDes(password, false);
		}
		else
		{
			return password;
		}
	}
    
    /**
     * Builds the DES key on a background thread and uses it in CBC mode with PKCS5 padding and the
     * iv field as the IV. The ready flag and the key are guarded by the instance monitor.
     */
    static public class DesTool
    {
		/**
		 * Set only after the key is built; doDes waits on the monitor while this is false.
		 */
		private boolean ready = false;
		private SecretKeySpec secretKey = null;
		private byte[] iv =
		{
			(byte) 0xa5, (byte) 0x5d, (byte) 0x4d, (byte) 0x0b, 
			(byte) 0x7d, (byte) 0x39, (byte) 0xbc, (byte) 0x39 
		};

		/**
		 * Returns at once, and the key is built on a new thread that holds the monitor, so a
		 * concurrent doDes blocks until it finishes. A call made after ready is set does nothing;
		 * a call made while setup is still running starts another thread, which finds ready
		 * already true and skips the work.
		 */
		public void initDes()
		{
			if (ready)
			{
				return;
			}

			Thread initThread = new Thread()
			{
				public void run()
				{
					synchronized (DesTool.this)
					{
						try
						{
							if (!ready)
							{
								Provider provider = Security.getProvider("SunJCE");
								Security.addProvider(provider);
								byte[] key = shuffleKey(
										"DES_KEY_SEED_PLACEHOLDER");
								secretKey = new SecretKeySpec(key, "DES");
								// The returned cipher is not kept; the call fails here if the
								// transformation is unavailable, which leaves ready false.
								Cipher.getInstance("DES/CBC/PKCS5Padding");

								ready = true;
								// Wakes one doDes caller waiting on this monitor.
								DesTool.this.notify();
							}
						}
						catch (Exception e)
						{
							// On failure ready stays false and no notify is sent.
							EZLogger.println("** DES init error *" + e);
						}
					}
				}
			};
			initThread.start();
		}

		/**
		 * To encrypt, the input's bytes in the platform default charset are encrypted and returned
		 * as hex. To decrypt, the input is parsed as hex, decrypted and decoded with the default
		 * charset. Any exception is logged and the input is returned unchanged, so a failed
		 * decrypt hands back the hex text itself.
		 */
		public synchronized String doDes(String in, boolean doEncrypt)
		{
			try
			{
				if (!ready)
				{
					EZLogger.println("** DES Tool not initialized, should be inited by ServerMain ???");
					// wait() releases the monitor so the init thread can enter its synchronized
					// block and set the key.
					wait();
				}

				Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
				AlgorithmParameters params = AlgorithmParameters.getInstance("DES");
				// The same iv array is used for every call, so decryption uses the IV that
				// encryption used.
				params.init(new IvParameterSpec(iv));

				int opMode = doEncrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE;
				cipher.init(opMode, secretKey, params);

				byte[] input = doEncrypt ? in.getBytes() : Utils.hexStringToByteArray(in);
				byte[] output = cipher.doFinal(input);

				String out = doEncrypt ? Utils.byteArrayToHexString(output) : 
						(new String(output));

				return out;
			}
			catch (Exception e)
			{
				EZLogger.println("** DES error *" + e);
				EZLogger.printStackTrace(e);
				return in;
			}
		}

		/**
		 * Mixed into the key by shuffleKey, cycling every 7 positions while the key index cycles
		 * every 8.
		 */
		private static final byte[] salt =
		{ 0, 0, 0, 0, 0, 0, 0 };

		// Folds the seed text with the salt into an 8-byte DES key.
		private static final byte[] shuffleKey(String text)
		{
			byte[] seed = text.getBytes();
			byte[] rslt = new byte[8];

			// The seed is folded in 20 times, and each byte is XORed into rslt[pos % 8] together
			// with salt[pos % 7]. A 10-byte seed gives 200 steps (pos 0 to 199), so each of the 8
			// key bytes receives 25 contributions.
			int pos = 0;
			for (int i = 0; i < 20; i++)
			{
				for (int j = 0; j < seed.length; j++)
				{
					rslt[pos % 8] ^= seed[j] ^ salt[pos % 7];
					pos++;
				}
			}

			return rslt;
		}
    }

    /**
     * Gets the DTD for appType and version from CpmDTDFactory and reports whether it defines
     * globalTag as a global element; an unknown version, which yields a null DTD, gives false.
     */
    public static boolean isTagDefined(int appType, String version, String globalTag)
    {
        CpmDTD dtd = CpmDTDFactory.getInstance(appType).getDTD(version);        
        if (dtd != null) 
        {
            return (null != dtd.getGlobalElement(globalTag));
        }
        return false;
    }
 
    /**
     * Same check with appType fixed at 1.
     */
    public static boolean isTagDefined(String version, String globalTag)
    {
    	return isTagDefined(1, version, globalTag);
    }

    /**
     * Checks whether localTag is defined inside refGlobalTag; a null DTD gives false.
     */
    public static boolean isTagDefined(int appType, String version, String refGlobalTag, String localTag)
    {
        CpmDTD dtd = CpmDTDFactory.getInstance(appType).getDTD(version);        
        if (dtd != null) 
        {
            return (null != dtd.getLocalElement(refGlobalTag, localTag));
        }
        return false;
    }    

    public static boolean isTagDefined(String version, String refGlobalTag, String localTag)
    {
    	return isTagDefined(1, version, refGlobalTag, localTag);
    }
 
    /**
     * Checks the element at index under refGlobalTag and localTag; a null DTD gives false.
     */
    public static boolean isTagDefined(int appType, String version, String refGlobalTag, String localTag, int index)
    {
        CpmDTD dtd = CpmDTDFactory.getInstance(appType).getDTD(version);        
        if (dtd != null) 
        {
            return (null != dtd.getIndexedElement(refGlobalTag, localTag, index));
        }
        return false;
    }
    
    public static boolean isTagDefined(String version, String refGlobalTag, String localTag, int index)
    {
    	return isTagDefined(1, version, refGlobalTag, localTag, index);
    }
    
    /**
     * Inclusive numeric range copied from a DTD numeric data part.
     */
    public static class Range
    {
        long start;
        long end;
        
        public String toString()
        {
            // A single value prints as "5", a span as "[1,10]".
            if(start == end)
                return "" + start;
            else
                return "[" + start + "," + end + "]";
        }
        
        Range(ElementEntry.NumPart.Range range)
        {
            this.start = range.start;
            this.end = range.end;
        }
    
        /**
         * Both bounds are inclusive: [1,10] accepts both 1 and 10.
         */
        public boolean in(long val)
        {
            return val >= start && val <= end;
        }
       
        /**
         * Returns the largest end value regardless of order, so [8,9] and [1,5] give 9. A null or
         * empty array returns Long.MIN_VALUE, which callers should treat as meaning no range.
         */
        static public long max(Range ranges[])
        {
            long maxVal = Long.MIN_VALUE;
            if(ranges != null)
            {
                for(int i=0; i<ranges.length; i++)
                {
                    if(maxVal < ranges[i].end)
                        maxVal = ranges[i].end;
                }
            }
            return maxVal;
        }
    }

    /**
     * Returns null when the element is null (which is logged), when its data part is not a
     * NumPart, or when it has no ranges; otherwise returns one Range per DTD range, in the same
     * order.
     */
    private static Range[] getRange(ElementEntry e)
    {
        if(e != null)
        {
            ElementEntry.DataPart dp = e. locateDataPart(false);
            if(dp != null && dp instanceof ElementEntry.NumPart)
            {
                ElementEntry.NumPart part = (ElementEntry.NumPart)dp;
                if(part.ranges != null)
                {
                    Range retVal[] = new Range[part.ranges.length];
                    for(int i=0; i<part.ranges.length; i++)
                    {
                        retVal[i] = new Range(part.ranges[i]);
                    }
                    return retVal;
                }
            }
        } 
        else
            EZLogger.println("no element is found");
        return null;
    }

    /**
     * Looks up the global element and returns its ranges, or null when the DTD is missing or the
     * tag has no numeric ranges.
     */
    public static Range[] getRangeOfTag(int appType, String version, String globalTag)
    {
        CpmDTD dtd = CpmDTDFactory.getInstance(appType).getDTD(version);        
        if (dtd != null) 
        {
            ElementEntry e = dtd.getGlobalElement(globalTag);
            return getRange(e);
        }
        return null;
    }
 
    /**
     * Same lookup with appType fixed at 1.
     */
    public static Range[] getRangeOfTag(String version, String globalTag)
    {
    	return getRangeOfTag(1, version, globalTag);
    }

    /**
     * Ranges of localTag inside refGlobalTag; null when the DTD or the ranges are missing.
     */
    public static Range[] getRangeOfTag(int appType, String version, String refGlobalTag, String localTag)
    {
        CpmDTD dtd = CpmDTDFactory.getInstance(appType).getDTD(version);        
        if (dtd != null) 
        {
            ElementEntry e = dtd.getLocalElement(refGlobalTag, localTag);
            return getRange(e);
        }
        return null;
    }
    
    public static Range[] getRangeOfTag(String version, String refGlobalTag, String localTag)
    {
    	return getRangeOfTag(1, version, refGlobalTag, localTag);
    }

    /**
     * Ranges of the indexed element; null when the DTD or the ranges are missing.
     */
    public static Range[] getRangeOfTag(int appType, String version, String refGlobalTag, String localTag, int index)
    {
        CpmDTD dtd = CpmDTDFactory.getInstance(appType).getDTD(version);        
        if (dtd != null) 
        {
            ElementEntry e = dtd.getIndexedElement(refGlobalTag, localTag, index);
            return getRange(e);
        }
        return null;
    }
    
    public static Range[] getRangeOfTag(String version, String refGlobalTag, String localTag, int index)
    {
    	return getRangeOfTag(1, version, refGlobalTag, localTag, index);
    }    
    
    public static void main(String args[])
    {
    }
}
