/*
 * Shows an appliance's system counters in a grid of name and value labels, and fills them on
 * refresh from two remote sources. getTopPane builds the grid and assigns a new ValueLabel to each
 * field, so refresh writes into the labels from the latest layout. refresh first sends one SNMP
 * GET for the seven OIDs in stats and maps the answers to labels by their position. It then asks
 * the plugin manager for traffic information to fill the IPSec, SA and uptime labels. The refresh
 * button stays disabled and a wait cursor shows while both requests run.
 */
package com.oblato.cpm_vclass.client.appliance.detail;

import com.netaphor.snmp.TimeTicks;
import com.welnofen.cpm.client.ManagerCenter;
import com.welnofen.cpm.client.appliance.Appliance;
import com.welnofen.cpm.client.appliance.detail.AbstractADPanel;
import com.welnofen.cpm.client.appliance.detail.ApplianceDetailFrame;
import com.welnofen.cpm.client.appliance.detail.NameLabel;
import com.welnofen.cpm.client.appliance.detail.ValueLabel;
import com.welnofen.cpm.client.common.CDialog;
import com.welnofen.cpm.client.console.Top;
import com.welnofen.cpm.rmi.DTrafficInfo;
import com.welnofen.cpm.rmi.IAgentManager;
import com.welnofen.cpm.rmi.RObject;
import com.welnofen.cpm.util.EZLogger;
import com.oblato.cpm_vclass.rmi.DAgentManagerCommand;
import com.oblato.util.comm.snmp.OIDConst;
import com.welnofen.cpm.util.snmp.SnmpPDU;
import com.welnofen.cpm.util.snmp.SnmpUtils;
import com.welnofen.cpm.util.snmp.SnmpVarBind;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JPanel;

/**
 * System Stats.
 */

public class SystemCountersPanel extends AbstractADPanel
{
    // JPanel ValueLabels:
    private ValueLabel tSendBytes       = new ValueLabel();
    /**
     * getTopPane replaces every one of these labels with the one it adds to the panel, so any text
     * set on these first instances is lost once it runs.
     */
    private ValueLabel tRecvBytes       = new ValueLabel();
    private ValueLabel tSendPackets     = new ValueLabel();
    private ValueLabel tRecvPackets     = new ValueLabel();
    private ValueLabel tIpsecBytes      = new ValueLabel();
    private ValueLabel tIpsecPackets    = new ValueLabel();
    private ValueLabel tStreamReq       = new ValueLabel();
    private ValueLabel tStreamDrop      = new ValueLabel();
    private ValueLabel tSa              = new ValueLabel();
    private ValueLabel cpu              = new ValueLabel();
    private ValueLabel sysUpTime        = new ValueLabel();

    /** SNMP varbinds we are getting. */
    private SnmpVarBind[] stats = {
        new SnmpVarBind(OIDConst.rsSystemCpuUtil),
        new SnmpVarBind(OIDConst.rsSystemTotalSendBytes),
        new SnmpVarBind(OIDConst.rsSystemTotalRecvBytes),
        new SnmpVarBind(OIDConst.rsSystemTotalSendPackets),
        new SnmpVarBind(OIDConst.rsSystemTotalRecvPackets),
        new SnmpVarBind(OIDConst.rsSystemStreamReqTotal),
        new SnmpVarBind(OIDConst.rsSystemStreamReqDrop)
    };

    /**
     * Create the panel.
     *
     * @param   appl        the Appliance object.
     */
    public SystemCountersPanel(Appliance appl)
    {
        super(appl, null);
        buildPanel();
    }

    /* ******************************* Public Methods ******************************* */

    /**
     * Create GUI for top part.
     *
     * We simply list counters fetched in the refresh method.
     *
     */
    public JPanel getTopPane()
    {
        // Lays out five grid columns: names in 0 and 3, values in 1 and 4, and a 5-pixel strut in
        // column 2 of the first row that keeps a gap between the two pairs on every row. Every
        // cell uses anchor NORTHWEST and weightx 1.0, and gc is reused, so each step only changes
        // gridx and gridy.
        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints gc = new GridBagConstraints();
        JPanel mainPane = new JPanel();
        mainPane.setBorder(ApplianceDetailFrame.compoundBorder);
        mainPane.setLayout(gridbag);
        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.weightx = 1.0;
        gc.gridy = 0; gc.gridx = 0;

        NameLabel tSendPacketsLbl = new NameLabel( "Total Sent Packets:" );

        gridbag.setConstraints( tSendPacketsLbl, gc );
        mainPane.add(tSendPacketsLbl);
        gc.gridx = 1;
        // Replaces the field's label, so refresh updates this instance; "value1" stays as the text
        // until a refresh succeeds.
        tSendPackets = new ValueLabel("value1");
        gridbag.setConstraints(tSendPackets, gc);
        mainPane.add(tSendPackets);
        gc.gridx = 2;
        Component pad = Box.createHorizontalStrut(5);
        gridbag.setConstraints(pad, gc);
        mainPane.add(pad);
        gc.gridx = 3;
        NameLabel tSendBytesLbl = new NameLabel( "Total Sent Bytes:" );
        gridbag.setConstraints( tSendBytesLbl, gc );
        mainPane.add(tSendBytesLbl);
        gc.gridx = 4;
        tSendBytes = new ValueLabel("value1");
        gridbag.setConstraints(tSendBytes, gc);
        mainPane.add(tSendBytes);

        gc.gridy = 1; gc.gridx = 0;
        NameLabel tRevPacketsLbl = new NameLabel( "Total Recvd Packets:" );
        gridbag.setConstraints( tRevPacketsLbl, gc );
        mainPane.add(tRevPacketsLbl);
        gc.gridx = 1;
        tRecvPackets = new ValueLabel("value1");
        gridbag.setConstraints(tRecvPackets, gc);
        mainPane.add(tRecvPackets);

        // Next column
        gc.gridx = 3;
        NameLabel tRecvBytesLbl = new NameLabel( "Total Recvd Bytes:" );
        gridbag.setConstraints(tRecvBytesLbl, gc);
        mainPane.add(tRecvBytesLbl);
        gc.gridx = 4;
        tRecvBytes = new ValueLabel("value1");
        gridbag.setConstraints(tRecvBytes, gc);
        mainPane.add(tRecvBytes);

        gc.gridy = 2; gc.gridx = 0;
        NameLabel tIpsecPacketsLbl = new NameLabel( "Total IPSec Packets:" );
        gridbag.setConstraints( tIpsecPacketsLbl, gc );
        mainPane.add(tIpsecPacketsLbl);
        gc.gridx = 1;
        tIpsecPackets = new ValueLabel("value1");
        gridbag.setConstraints(tIpsecPackets, gc);
        mainPane.add(tIpsecPackets);

        // Next column
        gc.gridx = 3;
        NameLabel tIpsecBytesLbl = new NameLabel( "Total IPSec Bytes:" );
        gridbag.setConstraints(tIpsecBytesLbl, gc);
        mainPane.add(tIpsecBytesLbl);
        gc.gridx = 4;
        tIpsecBytes = new ValueLabel("value1");
        gridbag.setConstraints(tIpsecBytes, gc);
        mainPane.add(tIpsecBytes);
        // Row 3 holds only a 10-pixel vertical strut that separates the traffic counters above
        // from the stream, SA and CPU rows below; row 6 does the same before the uptime row.
        gc.gridy = 3; gc.gridx = 0;

        // Push next row down
        pad = Box.createVerticalStrut(10);
        gridbag.setConstraints(pad, gc);
        mainPane.add(pad);
        gc.gridy = 4; gc.gridx = 0;

        NameLabel tStreamReqLbl = new NameLabel( "Total Stream Reqs:" );
        gridbag.setConstraints( tStreamReqLbl, gc );
        mainPane.add(tStreamReqLbl);
        gc.gridx = 1;
        tStreamReq = new ValueLabel("value1");
        gridbag.setConstraints(tStreamReq, gc);
        mainPane.add(tStreamReq);

        // Next column
        gc.gridx = 3;
        NameLabel tStreamDropLbl = new NameLabel( "Total Stream Drops:" );
        gridbag.setConstraints( tStreamDropLbl, gc );
        mainPane.add(tStreamDropLbl);
        gc.gridx = 4;
        tStreamDrop = new ValueLabel("value1");
        gridbag.setConstraints(tStreamDrop, gc);
        mainPane.add(tStreamDrop);

        // Row 5 pairs the SA count, which comes from the traffic info, with CPU use, which comes
        // from the SNMP reply.
        gc.gridy = 5; gc.gridx = 0;
        NameLabel tSaLbl = new NameLabel("Total SA's:");
        gridbag.setConstraints(tSaLbl, gc);
        mainPane.add(tSaLbl);
        gc.gridx = 1;
        tSa = new ValueLabel("value1");
        gridbag.setConstraints(tSa, gc);
        mainPane.add(tSa);

        // Next column
        gc.gridx = 3;
        NameLabel cpuLbl = new NameLabel( "CPU Util:" );
        gridbag.setConstraints( cpuLbl, gc );
        mainPane.add( cpuLbl );
        gc.gridx = 4;
        cpu = new ValueLabel("value1");
        gridbag.setConstraints(cpu, gc);
        mainPane.add(cpu);

        gc.gridy = 6; gc.gridx = 0;

        // Push next row down
        pad = Box.createVerticalStrut(10);
        gridbag.setConstraints(pad, gc);
        mainPane.add(pad);
        gc.gridy = 7; gc.gridx = 0;

        NameLabel sysUpTimeLbl = new NameLabel( "System Up Time:" );
        gridbag.setConstraints( sysUpTimeLbl, gc );
        mainPane.add( sysUpTimeLbl );
        gc.gridx = 1;
        sysUpTime = new ValueLabel("value1");
        gridbag.setConstraints(sysUpTime, gc);
        mainPane.add(sysUpTime);

        // Pad everything to the top
        gc.gridx = 0; gc.gridy = 8; gc.weighty = 1.0;
        // Row 8 is the only cell with a nonzero weighty, so all extra height goes to this strut
        // and the rows above stay at the top.
        pad = Box.createVerticalStrut(5);
        gridbag.setConstraints(pad, gc);
        mainPane.add(pad);

        return mainPane;
    }

    /**
     * Real work is done here. We do a snmp get operation and fetch traffic info.
     */
    public void refresh()
    {
        // Disables the button and shows a wait cursor before the remote calls, which block this
        // thread; the finally block restores both whether the calls succeed or throw.
        refreshButton.setEnabled(false);
        setCursor(new Cursor(Cursor.WAIT_CURSOR));

        // Set tooltip time
        refreshTimeLabel.setToolTipText(ApplianceDetailFrame.getRefreshToolTipStr());

        try {
            IAgentManager agentMgr = ManagerCenter.getAgentManager();

            // -96 is the SNMP GET request PDU type
            SnmpPDU req = new SnmpPDU(-96, stats);
            // Sends the GET through the agent manager with the console session id and the
            // appliance's numeric id; the reply PDU comes back wrapped in an RObject.
            RObject ro = agentMgr.snmpRequest(Top.getSid(), appl.id.intValue(), req);
            SnmpPDU resp = (SnmpPDU)ro.getData();
            // A nonzero error status stops the method before any label changes, so the panel keeps
            // its previous values and the catch block shows the status text.
            if(resp.getErrorStatus().getValue() != 0) {
                throw new Exception("Error getting system statistics: " + resp.toStringErrorStatus());
            }

            // Update appropriate text fields. We are getting a very specific order of varbinds from
            // the stats array, otherwise, this wouldn't work.  Should check OIDs to be more secure.
            cpu.setText(ApplianceDetailFrame.getPercentFormat(resp.getVariableBinding(0).getVariable().toString()));
            // Binding indexes follow the order of stats: 0 CPU, 1 sent bytes, 2 received bytes, 3
            // sent packets, 4 received packets, 5 stream requests, 6 stream drops. If stats is
            // reordered without matching changes to these indexes, values land under the wrong
            // labels.
            tSendBytes.setText(resp.getVariableBinding(1).getVariable().toString() + " bytes");
            tRecvBytes.setText(resp.getVariableBinding(2).getVariable().toString() + " bytes");
            tSendPackets.setText(resp.getVariableBinding(3).getVariable().toString() + " packets");
            tRecvPackets.setText(resp.getVariableBinding(4).getVariable().toString() + " packets");
            tStreamReq.setText(resp.getVariableBinding(5).getVariable().toString());
            tStreamDrop.setText(resp.getVariableBinding(6).getVariable().toString());

            // Send plugin command and get traffic stats
            RObject obj = ManagerCenter.getPluginManager().sendPluginCommand(Top.getSid(),
                DAgentManagerCommand.getGetTrafficInfoCommand(appl.id));
            // If this second request fails, the SNMP-based labels above keep their new values
            // while the IPSec, SA and uptime labels keep their old ones.
            DTrafficInfo trafficInfo = (DTrafficInfo)obj.getData();

            tIpsecPackets.setText( trafficInfo.ipsecPackets + " packets");
            tIpsecBytes.setText( trafficInfo.ipsecBytes + " bytes");
            tSa.setText( trafficInfo.totalTunnels );
            // TimeTicks count hundredths of a second, so the value is multiplied by 100 in long
            // arithmetic: a value of 90 becomes 9000 ticks, which is 90 seconds, before it is
            // formatted.
            sysUpTime.setText( SnmpUtils.timeTicksToString(new TimeTicks( trafficInfo.sysUpTime * 100L) ) );

        }
        catch( Exception e ) {
            // Any exception, including a failed cast of the reply data, shows its message in an
            // error dialog and logs the stack trace; the finally block then turns refresh back on.
            CDialog.error(this, "An error occurred while getting system statistics: " + e.getMessage());
            EZLogger.printStackTrace(e);
            // we will fall through to finally to set cursor back
        }
        finally {
            setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            refreshButton.setEnabled(true);
        }
    }

}
