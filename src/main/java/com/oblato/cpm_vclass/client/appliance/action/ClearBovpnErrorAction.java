/*
 * Removes BOVPN error entries on an appliance, either flushing all errors for a gateway or tunnel,
 * or deleting one message. One of the three setters should run before the action, because the
 * fields start null and flush starts false, which means the delete path with no target. Each
 * setter also relabels the action and clears the fields the other modes use. After a non-String
 * response, an info dialog is shown and the optional listener is notified.
 */
package com.oblato.cpm_vclass.client.appliance.action;

import com.welnofen.cpm.client.appliance.Appliance;
import com.welnofen.cpm.client.common.CDialog;
import com.welnofen.cpm.client.common.CFrame;
import com.oblato.cpm_vclass.rmi.DAgentManagerCommand;

public class ClearBovpnErrorAction extends AbstractApplianceAction
{
  /**
   * May be null; it is called only after a non-String response, never after an error String.
   */
  private SuccessListener successListener;
  private String gwName;
  private String tunnelName;
  private String msgId;
  private String msgStr;
  private boolean flush;

  public ClearBovpnErrorAction(Appliance appl, CFrame parent, SuccessListener successListener)
  {
    super(Resource.getString("ClearBovpnErrorAction.title.errors"), appl, parent);
    this.successListener = successListener;
  }

  /**
   * Flush mode for one gateway; tunnelName is cleared so only the gateway is sent.
   */
  public void setGateway(String gwName) {
    putValue("Name", Resource.getString("ClearBovpnErrorAction.title.errors"));
    this.gwName = gwName;
    this.tunnelName = null;

    this.msgId = null;
    this.msgStr = null;
    this.flush = true;
  }

  /**
   * Flush mode for one tunnel; gwName is cleared so only the tunnel is sent.
   */
  public void setTunnel(String tunnelName) {
    putValue("Name", Resource.getString("ClearBovpnErrorAction.title.errors"));
    this.gwName = null;
    this.tunnelName = tunnelName;

    this.msgId = null;
    this.msgStr = null;
    this.flush = true;
  }

  /**
   * Delete mode for a single message, given by id and text, keeping both gateway and tunnel; the
   * label switches to the singular error text.
   */
  public void setMessageInfo(String gwName, String tunnelName, String idStr, String msgStr) {
    putValue("Name", Resource.getString("ClearBovpnErrorAction.title.error"));
    this.gwName = gwName;
    this.tunnelName = tunnelName;

    this.msgId = idStr;
    this.msgStr = msgStr;
    this.flush = false;
  }

  @Override
  protected void action(Appliance appl, CFrame frame) throws Exception
  {
    // The two branches send different commands but handle the response the same way: an empty
    // String is silent and a non-empty one is an error.
    if (this.flush) {
      Object resp = processRwRmi(frame, appl, Resource.getString("ClearBovpnErrorAction.flush"), DAgentManagerCommand.getFlushBovpnErrorsCommand(appl.id.longValue(), this.gwName, this.tunnelName));

      if (resp != null)
        if ((resp instanceof String)) {
          if (((String)resp).length() != 0)
            CDialog.error(frame, resp, Resource.getString("ClearBovpnErrorAction.flush.failure"));
        }
        else {
          CDialog.info(frame, Resource.getString("ClearBovpnErrorAction.flush.success"), Resource.getString("ClearBovpnErrorAction.flush"));

          if (this.successListener != null)
            this.successListener.success();
        }
    }
    else {
      Object resp = processRwRmi(frame, appl, Resource.getString("ClearBovpnErrorAction.delete"), DAgentManagerCommand.getDeleteBovpnErrorCommand(appl.id.longValue(), this.gwName, this.tunnelName, this.msgId, this.msgStr));

      if (resp != null)
        if ((resp instanceof String)) {
          if (((String)resp).length() != 0)
            CDialog.error(frame, resp, Resource.getString("ClearBovpnErrorAction.delete.failure"));
        }
        else {
          CDialog.info(frame, Resource.getString("ClearBovpnErrorAction.delete.success"), Resource.getString("ClearBovpnErrorAction.delete"));

          if (this.successListener != null)
            this.successListener.success();
        }
    }
  }

  /**
   * Callback run once for each successful flush or delete.
   */
  public static abstract interface SuccessListener
  {
    public abstract void success();
  }
}
