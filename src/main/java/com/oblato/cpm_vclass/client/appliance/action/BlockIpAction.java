/*
 * Lets the user block an IP address on an appliance until a chosen expiration. The action first
 * asks for the expiration in a dialog. It then compares the address against every address of the
 * local machine's network interfaces and against the appliance's own interface addresses, and
 * demands a Yes in a confirmation dialog for either match. The appliance check takes one of two
 * query paths, depending on whether the appliance uses XML-RPC. Only after every prompt passes is
 * a runtime blocked-site command sent, built from the address and expiration, and its response
 * picks an error or success dialog.
 */
package com.oblato.cpm_vclass.client.appliance.action;

import com.welnofen.cpm.client.ManagerCenter;
import com.welnofen.cpm.client.appliance.Appliance;
import com.welnofen.cpm.client.common.CDialog;
import com.welnofen.cpm.client.common.CFrame;
import com.welnofen.cpm.client.console.Top;
import com.welnofen.cpm.rmi.RObject;
import com.welnofen.cpm.util.EZLogger;
import com.oblato.cpm_vclass.client.appliance.ExpirationDialog;
import com.oblato.cpm_vclass.client.appliance.VclassAppliance;
import com.oblato.cpm_vclass.rmi.AgentCommandUtil;
import com.oblato.cpm_vclass.rmi.DAgentManagerCommand;
import com.oblato.cpm_vclass.rmi.DVclassApplianceConfigInfo;
import com.oblato.util.comm.cmm.DataContainer;
import com.oblato.util.comm.cmm.WgXmlRpcRequest;
import com.oblato.util.comm.cmm.WgXmlRpcResponse;

import java.awt.Frame;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;

import org.jdom.Element;

public class BlockIpAction extends AbstractApplianceAction
{
  /**
   * Owner of the expiration and confirmation dialogs; it holds the same CFrame passed to the
   * constructor, typed as a Frame.
   */
  private Frame parentFrame;
  private long appId;
  /**
   * The address to block, also the value compared against local and appliance interface addresses.
   */
  private String ipa;
  /**
   * Shown only in the expiration dialog, to name what is being blocked.
   */
  private String name;

  /**
   * With only an address, the address doubles as the name shown in the expiration dialog, and the
   * label is the plain block text.
   */
  public BlockIpAction(CFrame parent, Appliance appl, String ipa)
  {
    this(parent, appl, ipa, ipa, Resource.getString("BlockIpAction.block"));
  }

  public BlockIpAction(CFrame parent, Appliance appl, String ipa, String hostName)
  {
    // The label is the block-site text, then the host name, then an ellipsis; for host "example"
    // it ends in "example...".
    this(parent, appl, ipa, hostName, Resource.getString("BlockIpAction.blocksite") + hostName + "...");
  }

  public BlockIpAction(CFrame parent, Appliance appl, String ipa, String hostName, String actionName) {
    super(actionName, appl, parent);
    this.parentFrame = parent;
    this.appId = appId;
    this.ipa = ipa;
    this.name = hostName;
  }

  @Override
  protected void action(Appliance appl, CFrame frame)
    throws Exception
  {
    DVclassApplianceConfigInfo.BlockedSite.Site site = new DVclassApplianceConfigInfo.BlockedSite.Site();

    // The dialog comes before any check or request, so any nonzero return code ends the action
    // with nothing sent.
    ExpirationDialog dlgExpiration = ExpirationDialog.showDialog(this.parentFrame, this.name);
    if (dlgExpiration.getReturnCode() != 0) {
      return;
    }

    site.ip = this.ipa;
    site.expiration = dlgExpiration.getExpiration();

    // Warn if the address belongs to this management PC
    boolean found = false;
    // Scans every address of every local interface and stops at the first match. The test is exact
    // string equality with getHostAddress output, so a differently written form of the same
    // address does not count as a match.
    Enumeration<NetworkInterface> infList = NetworkInterface.getNetworkInterfaces();
    while ((infList.hasMoreElements()) && (!found)) {
      Enumeration<InetAddress> addrList = infList.nextElement().getInetAddresses();
      while ((addrList.hasMoreElements()) && (!found)) {
        String ip = addrList.nextElement().getHostAddress();

        if (site.ip.equals(ip)) {
          found = true;
        }
      }

    }

    // Option type 0 is YES_NO_OPTION, and any result other than 0 (YES_OPTION) aborts; with no
    // local match, no prompt appears.
    if ((found) && (JOptionPane.showConfirmDialog(this.parentFrame, Resource.getString("BlockIpAction.confirm.blockpc", site.ip), Resource.getString("BlockIpAction.confirm"), 0) != 0)) {

      return;
    }

    // A non-null name means the address is on one of the appliance's own interfaces. Lookup
    // failures return null and so skip this prompt rather than stop the action.
    String ifName = isFireboxIp(appl, site.ip);
    if ((ifName != null) && (JOptionPane.showConfirmDialog(this.parentFrame, Resource.getString("BlockIpAction.confirm.blockfb", site.ip, ifName), Resource.getString("BlockIpAction.confirm"), 0) != 0))
    {
      return;
    }

    Object resp = processRwRmi(frame, appl, Resource.getString("BlockIpAction.blockip"), DAgentManagerCommand.getAddRuntimeBlockedSite(appl.getId(), site));

    // Null shows nothing, an empty String shows nothing, a non-empty String is shown as an error,
    // and any other object counts as success.
    if (resp != null)
      if ((resp instanceof String)) {
        if (((String)resp).length() != 0)
          CDialog.error(frame, resp, Resource.getString("BlockIpAction.error"));
      }
      else
        CDialog.info(frame, Resource.getString("BlockIpAction.success"), Resource.getString("BlockIpAction.blockip"));
  }

  private String isFireboxIp(Appliance appl, String ip)
  {
    // The cast assumes appl is a VclassAppliance; any other Appliance makes it throw.
    if (((VclassAppliance)appl).usesXmlRpc()) {
      return isFireboxIpXmlRpc(appl, ip);
    }
    return isFireboxIpCmm(appl, ip);
  }

  /**
   * Requests the interface-list status and returns the name of the first interface element whose
   * ip child equals ip. An error reading one element is logged and the scan continues. An error in
   * the request itself is logged and gives null, as does finding no match.
   */
  private String isFireboxIpXmlRpc(Appliance appl, String ip)
  {
    try
    {
      WgXmlRpcRequest request = WgXmlRpcRequest.createStatusRequest("/network/interface_list");

      DAgentManagerCommand.XmlRpcMessage msg = DAgentManagerCommand.getXmlRpcMessageCommand(appl.id, request);
      RObject ro = AgentCommandUtil.sendCommand(appl, msg);
      WgXmlRpcResponse response = (WgXmlRpcResponse)ro.getData();

      List ifInfoList = response.getList("/network/interface_list/interface");

      Iterator i = ifInfoList.iterator();
      while (i.hasNext()) {
        Element se = (Element)i.next();
        try
        {
          if (ip.equals(VclassAppliance.getString(se, "ip"))) {
            return VclassAppliance.getString(se, "name");
          }
        }
        catch (Exception e) {
          EZLogger.printStackTrace(e);
        }
      }
    }
    catch (Exception ep) {
      EZLogger.printStackTrace(ep);
    }
    return null;
  }

  /**
   * Checks physical interfaces first and then VLAN interfaces, each through its own command, and
   * returns the first matching interface or VLAN name. Any exception in either request is logged
   * and yields null, so the caller treats the address as not belonging to the appliance.
   */
  private String isFireboxIpCmm(Appliance appl, String ip)
  {
    try
    {
      DataContainer dcIn = new DataContainer();
      dcIn.addElement("info-type", 2);

      DAgentManagerCommand.CmmMessage msg = DAgentManagerCommand.getCmmMessageCommand(appl.id, dcIn, 4, 100);

      RObject ro = ManagerCenter.getPluginManager().sendPluginCommand(Top.getSid(), msg);

      DataContainer dcInfConf = (DataContainer)ro.getData();
      // Only the first phy-if-num entries of if-list are checked, by position.
      int numPhysInf = dcInfConf.getInt("phy-if-num");
      dcInfConf = dcInfConf.getDataContainer("if-list");

      for (int i = 0; i < numPhysInf; i++) {
        DataContainer dcInf = dcInfConf.getDataContainer(i);
        String tmpIp = dcInf.getString("ip");

        if (ip.equals(tmpIp)) {
          return dcInf.getString("if-name");
        }
      }

      dcIn = new DataContainer();
      dcIn.addElement("vlanId", 0);
      msg = DAgentManagerCommand.getCmmMessageCommand(appl.id, dcIn, 4, 971);

      ro = ManagerCenter.getPluginManager().sendPluginCommand(Top.getSid(), msg);

      DataContainer dcVlanInfConf = (DataContainer)ro.getData();
      int numVlanInf = dcVlanInfConf.getInt("vlan-info-num");

      // The VLAN list is read only for a positive count, so a count of zero ends the search with
      // null.
      if (numVlanInf > 0) {
        dcVlanInfConf = dcVlanInfConf.getDataContainer("vlan-info-list");
        for (int i = 0; i < numVlanInf; i++) {
          DataContainer dcVlan = dcVlanInfConf.getDataContainer(i);
          String tmpIp = dcVlan.getString("ip");
          if (ip.equals(tmpIp))
            return dcVlan.getString("name");
        }
      }
    }
    catch (Exception e)
    {
      EZLogger.printStackTrace(e);
      return null;
    }

    return null;
  }
}
