/*
 * Shows an appliance's traffic totals as a single column of name and value labels and fills them
 * from one plugin command. getTopPane creates the value labels, so refresh must not run before it,
 * or it dereferences null fields. refresh copies the received-packet, received-byte, IPSec and SA
 * counts from the returned traffic info into those labels.
 */
package com.oblato.cpm_vclass.client.appliance.detail;

import com.welnofen.cpm.client.ManagerCenter;
import com.welnofen.cpm.client.appliance.Appliance;
import com.welnofen.cpm.client.appliance.detail.AbstractADPanel;
import com.welnofen.cpm.client.appliance.detail.ApplianceDetailFrame;
import com.welnofen.cpm.client.appliance.detail.NameLabel;
import com.welnofen.cpm.client.appliance.detail.ValueLabel;
import com.welnofen.cpm.client.common.CErrorHandler;
import com.welnofen.cpm.client.console.Top;
import com.welnofen.cpm.rmi.DTrafficInfo;
import com.welnofen.cpm.rmi.RObject;
import com.oblato.cpm_vclass.rmi.DAgentManagerCommand;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JPanel;

/**
 * This panel is in charge of displaying traffic activity
 */

public class TrafficPanel extends AbstractADPanel
{
    // Data labels
    private ValueLabel tpks;
    private ValueLabel tbyts;
    private ValueLabel ipks;
    private ValueLabel ibyts;
    private ValueLabel sas;

    /**
     * Create the panel.
     *
     * @param   appl        the Appliance object.
     */
    public TrafficPanel(Appliance appl)
    {
        super(appl, null);
        buildPanel();
    }

    public JPanel getTopPane()
    {
        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints gc = new GridBagConstraints();

        // The grid goes in an inner panel that is added to topPane, which keeps JPanel's default
        // FlowLayout, so the grid is sized by its preferred size inside the bordered pane.
        JPanel topPane = new JPanel();
        topPane.setBorder(ApplianceDetailFrame.compoundBorder);

        // Traffic statistics
        JPanel activityPane = new JPanel();
        activityPane.setLayout(gridbag);

        gc.gridx = 0;
        gc.gridy = 0;
        gc.weightx = 1.0;
        gc.weighty = 1.0;
        gc.anchor = GridBagConstraints.NORTHWEST;
        NameLabel tpksLbl = new NameLabel( "Total Packets:" );
        gridbag.setConstraints(tpksLbl, gc);
        activityPane.add(tpksLbl);
        gc.gridx = 1;
        gc.gridy = 0;
        tpks = new ValueLabel( "0" );
        gridbag.setConstraints(tpks, gc);
        activityPane.add(tpks);
        gc.gridx = 0;
        gc.gridy = 1;
        NameLabel tbytsLbl = new NameLabel( "Total Bytes:" );
        gridbag.setConstraints(tbytsLbl, gc);
        activityPane.add(tbytsLbl);
        gc.gridx = 1;
        gc.gridy = 1;
        tbyts = new ValueLabel( "0" );
        gridbag.setConstraints(tbyts, gc);
        activityPane.add(tbyts);
        gc.gridx = 0;
        gc.gridy = 2;
        NameLabel ipksLbl = new NameLabel( "Total IPSec Packets:" );
        gridbag.setConstraints(ipksLbl, gc);
        activityPane.add(ipksLbl);
        gc.gridx = 1;
        gc.gridy = 2;
        ipks = new ValueLabel( "0" );
        gridbag.setConstraints(ipks, gc);
        activityPane.add(ipks);
        gc.gridx = 2;
        gc.gridy = 2;
        // This strut in column 2 has weightx 10 against 1 for the other cells, so it takes most of
        // any extra width and keeps the labels toward the left; weightx is set back to 1.0 right
        // after.
        gc.weightx = 10.0;
        Component pad = Box.createHorizontalStrut(5);
        gridbag.setConstraints(pad, gc);
        activityPane.add(pad);
        gc.weightx = 1.0;

        gc.gridx = 0;
        gc.gridy = 3;
        NameLabel ibytesLbl = new NameLabel( "Total IPSec Bytes:" );
        gridbag.setConstraints(ibytesLbl, gc);
        activityPane.add(ibytesLbl);
        gc.gridx = 1;
        gc.gridy = 3;
        ibyts = new ValueLabel( "0" );
        gridbag.setConstraints(ibyts, gc);
        activityPane.add(ibyts);

        // Rows 4 and 6 are 5-pixel struts with weighty 10, so they take most of any extra height:
        // one separates the SA row from the counters above and the other sits below it. gridx is
        // still 1 from the row before.
        gc.gridy = 4;
        gc.weighty = 10.0;
        pad = Box.createVerticalStrut(5);
        gridbag.setConstraints(pad, gc);
        activityPane.add(pad);
        gc.weighty = 1.0;

        gc.gridx = 0;
        gc.gridy = 5;
        NameLabel sasLbl = new NameLabel( "Total SA's:" );
        gridbag.setConstraints(sasLbl, gc);
        activityPane.add(sasLbl);
        gc.gridx = 1;
        gc.gridy = 5;
        sas = new ValueLabel( "0" );
        gridbag.setConstraints(sas, gc);
        activityPane.add(sas);
        gc.gridy = 6;
        gc.weighty = 10.0;
        pad = Box.createVerticalStrut(5);
        gridbag.setConstraints(pad, gc);
        activityPane.add(pad);

        topPane.add(activityPane);

        return topPane;
    }

    public void refresh() {
        try {
            // Send plugin command and get traffic stats
            RObject obj = ManagerCenter.getPluginManager().sendPluginCommand(Top.getSid(),
                    DAgentManagerCommand.getGetTrafficInfoCommand(appl.id));
            DTrafficInfo trafficInfo = (DTrafficInfo)obj.getData();
            // Set the text below
            tpks.setText( trafficInfo.totalRecvPackets + " packets" );
            tbyts.setText( trafficInfo.totalRecvBytes + " bytes" );
            ipks.setText( trafficInfo.ipsecPackets + " packets" );
            ibyts.setText( trafficInfo.ipsecBytes + " bytes" );
            sas.setText( trafficInfo.totalTunnels );
        }
        catch (Exception ex) {
            // Any failure, including a wrong reply type, goes to CErrorHandler with this method's
            // name as context; labels set before the failure keep their new text.
            CErrorHandler.doException(this, "TrafficPanel:refresh()", ex);
        }
    }
}
