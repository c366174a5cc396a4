/*
 * Rekeys BOVPN tunnels on an appliance, either all of them or a single target set before the
 * action runs. The constructor flag fixes the mode and the menu title. In single mode the setters
 * choose the target: a gateway name takes precedence over an IPsec name with its SPI pair, which
 * in turn takes precedence over a numeric tunnel id. For single-mode success responses, the
 * returned tunnel-list is checked, and an empty list or the first entry with a non-zero rc is
 * reported as an error in place of the success message.
 */
package com.oblato.cpm_vclass.client.appliance.action;

import com.welnofen.cpm.client.appliance.Appliance;
import com.welnofen.cpm.client.common.CDialog;
import com.welnofen.cpm.client.common.CFrame;
import com.welnofen.cpm.rmi.RObject;
import com.welnofen.cpm.util.EZLogger;
import com.oblato.cpm_vclass.rmi.DAgentManagerCommand;
import com.oblato.util.comm.cmm.DataContainer;

/**
 * Action to rekey BOVPN tunnels.
 */
public class RekeyBovpnTunnelAction extends AbstractApplianceAction {
  /**
   * Fixed by the constructor; when it is true, the target setters have no effect on action.
   */
  private boolean allTunnels = false;

  /**
   * Used only when neither gateway nor ipsecName is set; it defaults to 0.
   */
  private long tid = 0;

  private String gateway;

  private String ipsecName;

  private String spiIn;

  private String spiOut;

  public RekeyBovpnTunnelAction(Appliance appl, CFrame parent, boolean allTunnels) {
    super(allTunnels ? Resource.getString("RekeyBovpnTunnelAction.rekey.all") : Resource.getString("RekeyBovpnTunnelAction.rekey.selected"),
      appl, parent);
    this.allTunnels = allTunnels;
  }

  public void setTunnelId(long tid) {
    this.tid = tid;
    // Clearing gateway and ipsecName makes this id the target, since both of them take precedence
    // over it in action.
    this.gateway = null;
    this.ipsecName = null;
  }

  public void setGateway(String gatewayName) {
    this.gateway = gatewayName;
  }

  /**
   * Used only when no gateway is set; spiIn and spiOut are sent exactly as given, together with
   * the IPsec name.
   */
  public void setTunnelInfo(String ipsecName, String spiIn, String spiOut) {
    this.ipsecName = ipsecName;
    this.spiIn = spiIn;
    this.spiOut = spiOut;
  }

  @Override
  protected void action(Appliance appl, CFrame frame) throws Exception {
    if (allTunnels) {
      Object resp = processRwRmi(frame, appl, Resource.getString("RekeyBovpnTunnelAction.rekey.bovpn"),
        DAgentManagerCommand.getRekeyAllBovpnTunnelsCommand(appl.id.longValue()));

      if (resp != null) {
        if (resp instanceof String) { // Error occurred.
          if (((String) resp).length() != 0)
            CDialog.error(frame, resp, Resource.getString("RekeyBovpnTunnelAction.rekey.failure"));
        } else
          CDialog.info(frame, Resource.getString("RekeyBovpnTunnelAction.keys.expired"),
            Resource.getString("RekeyBovpnTunnelAction.rekey.bovpn"));
      }
    } else {
      Object resp;

      // gateway or single tunnel
      if (gateway != null) {
        resp = processRwRmi(frame, appl, Resource.getString("RekeyBovpnTunnelAction.rekey.gateway"),
          DAgentManagerCommand.getRekeyBovpnGatewayCommand(appl.id.longValue(), gateway));
      } else if (ipsecName != null) {
        resp = processRwRmi(frame, appl, Resource.getString("RekeyBovpnTunnelAction.rekey.single"),
          DAgentManagerCommand.getRekeyBovpnTunnelCommand(appl.id.longValue(), ipsecName,
            spiIn, spiOut));
      } else {
        resp = processRwRmi(frame, appl, Resource.getString("RekeyBovpnTunnelAction.rekey.single"),
          DAgentManagerCommand.getRekeyBovpnTunnelCommand(appl.id.longValue(), tid));
      }

      if (resp != null) {
        if (resp instanceof String) {
          // Error occurred.
          if (((String) resp).length() != 0) {
            // The failure title depends on whether a gateway or a single tunnel was targeted.
            if (gateway != null) {
              CDialog.error(frame, resp,
                Resource.getString("RekeyBovpnTunnelAction.rekey.failed.gateway"));
            } else {
              CDialog.error(frame, resp, Resource.getString("RekeyBovpnTunnelAction.rekey.failed.single"));
            }
          }
        } else {
          boolean RCErrorCured = false;

          // Error can be occured when rekey a single tunnel
          DataContainer dc = (DataContainer) ((RObject) resp).getData();
          // A null data container skips all checks and goes straight to the success message.
          if (dc != null) {
            try {
              dc = dc.getDataContainer("tunnel-list");
              // An empty tunnel-list means nothing was rekeyed, so the error is shown and the
              // method returns before the success message.
              if (dc.size() < 1) {
                CDialog.error(frame, Resource.getString("RekeyBovpnTunnelAction.rekey.failed.empty"),
                  Resource.getString("RekeyBovpnTunnelAction.rekey.failed.single"));
                return;
              }

              // check tunnel id was corrected or not. (If we found a non-zero rc, there is invalid
              // tunnel id)
              for (int i = 0; i < dc.size(); i++) {
                DataContainer tunnelDc = dc.getDataContainer(i);
                // Only the first failing entry is reported; with rc values 0, 5 and 2, the second
                // entry's tunnel-id is shown and the loop stops.
                if (tunnelDc.getInt("rc") != 0) {
                  long tunnelId = tunnelDc.getLong("tunnel-id");
                  CDialog.error(frame,
                    Resource.getString("RekeyBovpnTunnelAction.rekey.failed.noExists", tunnelId),
                    Resource.getString("RekeyBovpnTunnelAction.rekey.failed.single"));
                  RCErrorCured = true;
                  break;
                }
              }

              if (RCErrorCured)
                return;
            } catch (Exception e) {
              // A failure while reading the list, such as a missing tunnel-list, is only logged,
              // and control falls through to the success message.
              EZLogger.printStackTrace(e);
            }
          }

          if (gateway != null) {
            CDialog.info(frame, Resource.getString("RekeyBovpnTunnelAction.rekey.successGateway"),
              Resource.getString("RekeyBovpnTunnelAction.rekey.gateway"));
          } else {
            CDialog.info(frame, Resource.getString("RekeyBovpnTunnelAction.rekey.success"),
              Resource.getString("RekeyBovpnTunnelAction.rekey.single"));
          }
        }
      }
    }
  }
}
