/*
 * Shows the details of one IPsec tunnel on an appliance in a Swing window, with the values read
 * over SNMP through the agent manager. The constructor builds two fixed lists of variable bindings
 * indexed by the tunnel number. It then lays out info, stats and selector panes, a table of
 * current SAs and a button row. refresh sends the 39-binding request and decodes each reply
 * binding by its position into the value labels and the SA table model. It then calls
 * refreshNatTStatus, which fetches the three NAT-T bindings only when the product supports them.
 * The constructor itself never calls refresh, so nothing is fetched until refresh runs.
 */
package com.oblato.cpm_vclass.client.appliance.detail;

import com.netaphor.snmp.Counter;
import com.netaphor.snmp.Integer32;
import com.netaphor.snmp.Null;
import com.netaphor.snmp.OID;
import com.netaphor.snmp.OctetString;
import com.netaphor.snmp.TimeTicks;
import com.welnofen.cpm.client.ManagerCenter;
import com.welnofen.cpm.client.appliance.Appliance;
import com.welnofen.cpm.client.appliance.detail.ADFrame;
import com.welnofen.cpm.client.appliance.detail.ApplianceDetailFrame;
import com.welnofen.cpm.client.appliance.detail.NameLabel;
import com.welnofen.cpm.client.appliance.detail.ValueLabel;
import com.welnofen.cpm.client.common.CDialog;
import com.welnofen.cpm.client.console.Top;
import com.welnofen.cpm.rmi.IAgentManager;
import com.welnofen.cpm.rmi.RObject;
import com.welnofen.cpm.util.EZLogger;
import com.welnofen.cpm.util.ProductTable;
import com.oblato.cpm_vclass.util.VclassProductEntry;
import com.oblato.util.comm.snmp.OIDConst;
import com.welnofen.cpm.util.snmp.SnmpPDU;
import com.welnofen.cpm.util.snmp.SnmpUtils;
import com.welnofen.cpm.util.snmp.SnmpVarBind;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;

/**
 * Detail window for a single tunnel, identified by the appliance and the tunnel index given to the
 * constructor. Every ValueLabel is created once and is later updated in place by refresh, so the
 * layout never has to be rebuilt.
 */
public class TunnelDetailsFrame extends ADFrame
{
    // -- member variables
    private ValueLabel tunnelId = new ValueLabel();
    private ValueLabel peerIp = new ValueLabel();
    private ValueLabel createdAt = new ValueLabel();
    private ValueLabel mode = new ValueLabel();
    private ValueLabel key = new ValueLabel();
    private ValueLabel security = new ValueLabel();
    private ValueLabel natT = new ValueLabel();
    private ValueLabel natTUDPPort = new ValueLabel();
    private ValueLabel natTPeerIP = new ValueLabel();
    /**
     * The NAT-T name labels are kept as fields, unlike the other name labels, so that
     * refreshNatTStatus can hide them together with their value labels.
     */
    private NameLabel natLbl, natUdpPort, natPeerIP;
    private ValueLabel lifeSize = new ValueLabel();
    private ValueLabel lifeTime = new ValueLabel();
    private ValueLabel rekeys = new ValueLabel();
    private ValueLabel accBytes = new ValueLabel();
    private ValueLabel accPackets = new ValueLabel();
    private ValueLabel establishedTime = new ValueLabel();
    private ValueLabel localIp = new ValueLabel();
    private ValueLabel remoteIp = new ValueLabel();
    private ValueLabel protocol = new ValueLabel();
    private ValueLabel localPort = new ValueLabel();
    private ValueLabel remotePort = new ValueLabel();
    /**
     * Disabled while refresh runs and re-enabled in its finally block.
     */
    private JButton refreshButton = null;
    private JLabel refreshTimeLabel = new JLabel();

    /**
     * Backs saTable; refresh replaces its rows through setData and then notifies the table.
     */
    private SaTableModel saTm;
    private JTable saTable;

    private Appliance appl = null;
    private ApplianceDetailFrame parentFrame = null;
    /**
     * Tunnel index, used as the last OID component of every request and in the window title.
     */
    private int tid;

    /**
     * Binding k asks for column k+1 of the tunnel entry row, so refresh reads the reply purely by
     * position and this order must not change.
     */
    private SnmpVarBind[] tunnelDetails = null;
    /**
     * Order is UDP encapsulation flag, peer UDP port, original peer address; refreshNatTStatus
     * reads the reply at positions 0, 1 and 2 in that order.
     */
    private SnmpVarBind[] natDetails = null;
    /**
     * Product capabilities for this appliance's model and version; refreshNatTStatus asks it
     * whether NAT-T rows apply.
     */
    private VclassProductEntry pe;

    // -- constructor
    public TunnelDetailsFrame(Appliance appl, int tid, ApplianceDetailFrame parentFrame)
    {
        super(parentFrame, tid, 4);

        this.appl = appl;
        // The lookup result is cast without a check. refreshNatTStatus dereferences it outside its
        // own try block, so its absence would only surface through refresh's error handler.
        pe = (VclassProductEntry)ProductTable.getProductEntry(1, appl.model, appl.version);

        this.tid = tid;

        // For tid 7 this builds OIDs rsIpsecTunnelEntry.1.7 through rsIpsecTunnelEntry.39.7, one
        // per table column.
        tunnelDetails = new SnmpVarBind[39];
        for(int i = 0; i < 39; i++)
        {
            tunnelDetails[i] = new SnmpVarBind(new OID(OIDConst.rsIpsecTunnelEntry+"."+(i+1)+"."+tid));
        }

        natDetails = new SnmpVarBind[3];
        // These three objects are indexed by the tunnel number alone, without a column component.
        natDetails[0] = new SnmpVarBind(new OID(OIDConst.rsIpsecTunnelUdpEncap+"."+tid));
        natDetails[1] = new SnmpVarBind(new OID(OIDConst.rsIpsecTunnelPeerUdpPort+"."+tid));
        natDetails[2] = new SnmpVarBind(new OID(OIDConst.rsIpsecTunnelOrigPeerAddr+"."+tid));

        JPanel leftPane = new JPanel();
        GridBagLayout gridbag = null;
        // One constraints object is shared by every pane and by the content pane, so settings
        // carry over. Each section therefore resets gridx, gridy and weighty before it adds
        // components.
        GridBagConstraints gc = new GridBagConstraints();
        // ===============================================================================================
        // ======================================  info pane  ============================================
        // ===============================================================================================
        JPanel infoPane = new JPanel();
        infoPane.setBorder(BorderFactory.createTitledBorder("Info"));

        gridbag = new GridBagLayout();
        infoPane.setLayout(gridbag);

        // == tunnel ID
        gc.anchor = gc.NORTHWEST;
        // Fill BOTH with weightx 1.0 lets each cell stretch to the pane width, so the value column
        // grows with the window.
        gc.fill = gc.BOTH;
        gc.weightx = 1.0;
        gc.weighty = 0;
        gc.ipadx = 3;
        gc.ipady = 3;
        gc.gridx = 0;
        gc.gridy = 0;

        NameLabel tunnelIdLbl = new NameLabel("Tunnel ID:");
        gridbag.setConstraints(tunnelIdLbl, gc);
        infoPane.add(tunnelIdLbl);

        gc.gridx = 1;
        // The 20-pixel strut in column 1 is added only on the first row; the column keeps that
        // width for every later row, which separates names from values.
        Component pad = Box.createHorizontalStrut(20);
        gridbag.setConstraints(pad, gc);
        infoPane.add(pad);

        gc.gridx = 2;
        tunnelId = new ValueLabel("1");
        gridbag.setConstraints(tunnelId, gc);
        infoPane.add(tunnelId);

        // == peer IP
        gc.gridy = 1;
        gc.gridx = 0;
        NameLabel peerIpLbl = new NameLabel("Peer IP:");
        gridbag.setConstraints(peerIpLbl, gc);
        infoPane.add(peerIpLbl);

        gc.gridx = 2;
        peerIp = new ValueLabel("10.50.0.131");
        gridbag.setConstraints(peerIp, gc);
        infoPane.add(peerIp);

        // == created at
        gc.gridy = 2;
        gc.gridx = 0;
        NameLabel createdAtLbl = new NameLabel("Created At:");
        gridbag.setConstraints(createdAtLbl, gc);
        infoPane.add(createdAtLbl);

        gc.gridx = 2;
        createdAt = new ValueLabel("1/3/01 6:37pm");
        gridbag.setConstraints(createdAt, gc);
        infoPane.add(createdAt);

        // == mode
        gc.gridy = 3;
        gc.gridx = 0;
        NameLabel modeLbl = new NameLabel("Mode:");
        gridbag.setConstraints(modeLbl, gc);
        infoPane.add(modeLbl);

        gc.gridx = 2;
        mode = new ValueLabel("Tunnel");
        gridbag.setConstraints(mode, gc);
        infoPane.add(mode);

        // == key
        gc.gridy = 4;
        gc.gridx = 0;
        NameLabel keyLbl = new NameLabel("Key:");
        gridbag.setConstraints(keyLbl, gc);
        infoPane.add(keyLbl);

        gc.gridx = 2;
        key = new ValueLabel("Auto (IKE)");
        gridbag.setConstraints(key, gc);
        infoPane.add(key);

        // == security
        gc.gridy = 5;
        gc.gridx = 0;
        NameLabel securityLbl = new NameLabel("Security:");
        gridbag.setConstraints(securityLbl, gc);
        infoPane.add(securityLbl);

        gc.gridx = 2;
        security = new ValueLabel("ESP-DES-MD5");
        gridbag.setConstraints(security, gc);
        infoPane.add(security);

        // NAT-T --------------------------------------------
        gc.gridy = 6;
        gc.gridx = 0;
        // The NAT-T rows are always laid out; refreshNatTStatus shows or hides them per product,
        // so the grid rows stay reserved.
        natLbl = new NameLabel("NAT-T:");
        gridbag.setConstraints(natLbl, gc);
        infoPane.add(natLbl);

        gc.gridx = 2;
        natT = new ValueLabel("Disabled");
        gridbag.setConstraints(natT, gc);
        infoPane.add(natT);

        gc.gridy = 7;
        gc.gridx = 0;
        natUdpPort = new NameLabel("NAT-T Peer UDP Port:");
        gridbag.setConstraints(natUdpPort, gc);
        infoPane.add(natUdpPort);

        natTUDPPort = new ValueLabel(" ");
        gc.gridx = 2;
        gridbag.setConstraints(natTUDPPort, gc);
        infoPane.add(natTUDPPort);

        gc.gridy = 8;
        gc.gridx = 0;
        natPeerIP = new NameLabel("NAT-T Original Peer IP:");
        gridbag.setConstraints(natPeerIP, gc);
        infoPane.add(natPeerIP);

        natTPeerIP = new ValueLabel(" ");
        gc.gridx = 2;
        gridbag.setConstraints(natTPeerIP, gc);
        infoPane.add(natTPeerIP);

        // == vertical glue
        gc.gridy = 9;
        // A weighty of 1.0 on this last strut row absorbs extra height, keeping the label rows
        // packed at the top of the pane.
        gc.weighty = 1.0;
        pad = Box.createVerticalStrut(5);
        gridbag.setConstraints(pad, gc);
        infoPane.add(pad);

        // ===============================================================================================
        // =======================================  stats pane  ==========================================
        // ===============================================================================================

        gridbag = new GridBagLayout();
        JPanel saPane = new JPanel();
        saPane.setBorder(BorderFactory.createTitledBorder("Stats"));
        saPane.setLayout(gridbag);

        // == SA Life Size
        gc.gridy = 0;
        gc.gridx = 0;
        // Reset here because the previous pane left weighty at 1.0 on the shared constraints.
        gc.weighty = 0;
        NameLabel lifeSizeLbl = new NameLabel("SA Life Size:");
        gridbag.setConstraints(lifeSizeLbl, gc);
        saPane.add(lifeSizeLbl);

        gc.gridx = 1;
        pad = Box.createHorizontalStrut(20);
        gridbag.setConstraints(pad, gc);
        saPane.add(pad);

        gc.gridx = 2;
        lifeSize = new ValueLabel("50,000 KB");
        gridbag.setConstraints(lifeSize, gc);
        saPane.add(lifeSize);

        // == SA Life Time
        gc.gridy = 1;
        gc.gridx = 0;
        NameLabel lifeTimeLbl = new NameLabel("SA Life Time:");
        gridbag.setConstraints(lifeTimeLbl, gc);
        saPane.add(lifeTimeLbl);

        gc.gridx = 2;
        lifeTime = new ValueLabel("8 Hours");
        gridbag.setConstraints(lifeTime, gc);
        saPane.add(lifeTime);

        // == Number of Rekeys
        gc.gridy = 2;
        gc.gridx = 0;
        NameLabel rekeysLbl = new NameLabel("Num of Rekeys:");
        gridbag.setConstraints(rekeysLbl, gc);
        saPane.add(rekeysLbl);

        gc.gridx = 2;
        rekeys = new ValueLabel("12");
        gridbag.setConstraints(rekeys, gc);
        saPane.add(rekeys);

        // == Acc. bytes
        gc.gridy = 3;
        gc.gridx = 0;
        NameLabel accBytesLbl = new NameLabel("Acc Bytes:");
        gridbag.setConstraints(accBytesLbl, gc);
        saPane.add(accBytesLbl);

        gc.gridx = 2;
        accBytes = new ValueLabel("432,214 KBytes");
        gridbag.setConstraints(accBytes, gc);
        saPane.add(accBytes);

        // == Acc. packets
        gc.gridy = 4;
        gc.gridx = 0;
        NameLabel accPacketsLbl = new NameLabel("Acc Packets:");
        gridbag.setConstraints(accPacketsLbl, gc);
        saPane.add(accPacketsLbl);

        gc.gridx = 2;
        accPackets = new ValueLabel("780 Packets");
        gridbag.setConstraints(accPackets, gc);
        saPane.add(accPackets);

        // == established for
        gc.gridy = 5;
        gc.gridx = 0;
        NameLabel establishedTimeLbl = new NameLabel("Established For:");
        gridbag.setConstraints(establishedTimeLbl, gc);
        saPane.add(establishedTimeLbl);

        gc.gridx = 2;
        establishedTime = new ValueLabel("12m, 3s");
        gridbag.setConstraints(establishedTime, gc);
        saPane.add(establishedTime);

        // == vertical glue
        gc.gridy = 6;
        gc.weighty = 1.0;
        pad = Box.createVerticalStrut(5);
        gridbag.setConstraints(pad, gc);
        saPane.add(pad);

        // ===============================================================================================
        // ======================================  selectors pane  =======================================
        // ===============================================================================================

        gridbag = new GridBagLayout();
        JPanel selectorPane = new JPanel();
        selectorPane.setBorder(BorderFactory.createTitledBorder("Selectors"));
        selectorPane.setLayout(gridbag);

        // == local IP
        gc.gridy = 0;
        gc.gridx = 0;
        // Same reset as in the stats pane, for the same reason.
        gc.weighty = 0;
        NameLabel localIpLbl = new NameLabel("Local IP:");
        gridbag.setConstraints(localIpLbl, gc);
        selectorPane.add(localIpLbl);

        gc.gridx = 1;
        pad = Box.createHorizontalStrut(20);
        gridbag.setConstraints(pad, gc);
        selectorPane.add(pad);

        gc.gridx = 2;
        localIp = new ValueLabel("192.168.0.0");
        gridbag.setConstraints(localIp, gc);
        selectorPane.add(localIp);

        // == remote IP
        gc.gridy = 1;
        gc.gridx = 0;
        NameLabel remoteIpLbl = new NameLabel("Remote IP:");
        gridbag.setConstraints(remoteIpLbl, gc);
        selectorPane.add(remoteIpLbl);

        gc.gridx = 2;
        remoteIp = new ValueLabel("192.168.10.1");
        gridbag.setConstraints(remoteIp, gc);
        selectorPane.add(remoteIp);

        // == protocol
        gc.gridy = 2;
        gc.gridx = 0;
        NameLabel protocolLbl = new NameLabel("Protocol:");
        gridbag.setConstraints(protocolLbl, gc);
        selectorPane.add(protocolLbl);

        gc.gridx = 2;
        protocol = new ValueLabel("ANY");
        gridbag.setConstraints(protocol, gc);
        selectorPane.add(protocol);

        // == local port
        gc.gridy = 3;
        gc.gridx = 0;
        NameLabel localPortLbl = new NameLabel("Local Port:");
        gridbag.setConstraints(localPortLbl, gc);
        selectorPane.add(localPortLbl);

        gc.gridx = 2;
        localPort = new ValueLabel("ANY");
        gridbag.setConstraints(localPort, gc);
        selectorPane.add(localPort);

        // == remote port
        gc.gridy = 4;
        gc.gridx = 0;
        NameLabel remotePortLbl = new NameLabel("Remote Port:");
        gridbag.setConstraints(remotePortLbl, gc);
        selectorPane.add(remotePortLbl);

        gc.gridx = 2;
        remotePort = new ValueLabel("ANY");
        gridbag.setConstraints(remotePort, gc);
        selectorPane.add(remotePort);

        // == vertical glue
        gc.gridy = 5;
        gc.weighty = 1.0;
        pad = Box.createVerticalStrut(5);
        gridbag.setConstraints(pad, gc);
        selectorPane.add(pad);

        // ===============================================================================================
        // ===========================================  SA pane  =========================================
        // ===============================================================================================

        JPanel saTablePane = new JPanel();
        saTablePane.setBorder(BorderFactory.createTitledBorder("Current SAs"));

        saTm = new SaTableModel();
        saTable = new JTable(saTm);
        // A short, wide viewport fits the two SA rows. AUTO_RESIZE_OFF keeps column widths fixed
        // and lets the scroll pane scroll horizontally instead of squeezing the nine columns.
        saTable.setPreferredScrollableViewportSize(new Dimension(700,40));
        saTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        saTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        JScrollPane scrollPane = new JScrollPane(saTable);

        gridbag.setConstraints(scrollPane, gc);
        saTablePane.add(scrollPane);

        // ===============================================================================================
        // =======================================  shared buttons pane  =================================
        // ===============================================================================================

        refreshTimeLabel = new JLabel("February 30, 2001, 11:43am");
        refreshTimeLabel.setForeground(Color.gray);

        refreshButton = new JButton("Refresh");
        // The listener calls refresh directly, so the SNMP round trip happens synchronously inside
        // this event callback.
        refreshButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                refresh();
            }
        });
        JButton closeButton = new JButton("Close");
        closeButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Hiding first and then disposing releases the window's native resources; the
                // frame is not reused after Close.
                TunnelDetailsFrame.this.setVisible(false);
                TunnelDetailsFrame.this.dispose();
            }
        });

        // The shared helper from ApplianceDetailFrame arranges the refresh time label and both
        // buttons in one pane.
        JPanel buttonPane = ApplianceDetailFrame.buildRCButtonPane(refreshTimeLabel, refreshButton, closeButton);

        // ===============================================================================================
        // ======================================  panel layout  =========================================
        // ===============================================================================================

        Container cp = getContentPane();
        // The content pane places the three detail panes side by side in row 0, with the SA table
        // in row 1 and the buttons in row 2.
        gridbag = new GridBagLayout();
        cp.setLayout(gridbag);

        gc.gridy = 0;
        gc.gridx = 0;

        gridbag.setConstraints(infoPane, gc);
        cp.add(infoPane);

        gc.gridx = 1;
        gridbag.setConstraints(saPane, gc);
        cp.add(saPane);

        gc.gridx = 2;
        gridbag.setConstraints(selectorPane, gc);
        cp.add(selectorPane);

        gc.gridy = 1;
        gc.gridx = 0;
        // REMAINDER makes the SA pane span all three columns. It is not reset, so the button pane
        // in row 2 spans them too.
        gc.gridwidth = gc.REMAINDER;
        gridbag.setConstraints(saTablePane, gc);
        cp.add(saTablePane);

        gc.gridy = 2;
        gridbag.setConstraints(buttonPane, gc);
        cp.add(buttonPane);

        // pack sizes the window from the panes' preferred sizes before snapToCenter positions it.
        pack();

        snapToCenter();
    }

    /**
     * refresh nat-t status
     */
    private void refreshNatTStatus()
    {
        // All six NAT-T components follow this one flag. When it is false they are hidden and no
        // SNMP request is sent.
        boolean visible = pe.hasNatTraversal();

        natT.setVisible(visible);
        natTUDPPort.setVisible(visible);
        natTPeerIP.setVisible(visible);
        natLbl.setVisible(visible);
        natUdpPort.setVisible(visible);
        natPeerIP.setVisible(visible);

        if (!visible)
            // we only need to refresh the nat-t status if we support it!
            return;

        try
        {
            IAgentManager agentMgr = ManagerCenter.getAgentManager();

            // All three NAT-T bindings go out in one request, so the reply positions match
            // natDetails.
            SnmpPDU req = new SnmpPDU(-96, natDetails);
            RObject ro = agentMgr.snmpRequest(Top.getSid(), appl.id.intValue(), req);
            SnmpPDU resp = (SnmpPDU)ro.getData();

            // The flag is read from the first binding's text. If that text is not an integer,
            // parseInt throws and the catch below resets the fields.
            int nat = Integer.parseInt(resp.getVariableBinding(0).getVariable().toString());
            // With 0 the label reads "No" and port and peer IP are blanked. A flag of 1 reads
            // "Yes" and fills the port and original peer IP from positions 1 and 2.
            if (nat == 0)
            {
                natT.setText(TunnelDetailsFrame.getNatTraversalString(nat));
                natTUDPPort.setText(" ");
                natTPeerIP.setText(" ");
            }
            else
            {
                String udpPort = resp.getVariableBinding(1).getVariable().toString();
                String peerIp = resp.getVariableBinding(2).getVariable().toString();

                natT.setText(TunnelDetailsFrame.getNatTraversalString(nat));
                natTUDPPort.setText(udpPort);
                natTPeerIP.setText(peerIp);
            }
        }
        catch (Exception e)
        {
            // Any failure here, including a remote call error, resets the NAT-T fields and is not
            // reported. refresh therefore shows no error dialog for NAT-T problems raised inside
            // this try.
            natT.setText("Disabled");
            natTUDPPort.setText(" ");
            natTPeerIP.setText(" ");
        }
    }

    /**
     * Fetches every tunnel value in one SNMP request and updates all labels and the SA table. The
     * button and cursor are restored in finally whatever happens.
     */
    public void refresh()
    {
        refreshButton.setEnabled(false);
        setCursor(new Cursor(Cursor.WAIT_CURSOR));
        // The time label is set before the request, so it shows when the attempt started even if
        // the request then fails.
        refreshTimeLabel.setText(ApplianceDetailFrame.getFormattedLocalTime());

        updateTitle("tunnelID=" + String.valueOf(tid));

        try
        {
            IAgentManager agentMgr = ManagerCenter.getAgentManager();

            SnmpPDU req = new SnmpPDU(-96, tunnelDetails);
            RObject ro = agentMgr.snmpRequest(Top.getSid(), appl.id.intValue(), req);
            SnmpPDU resp = (SnmpPDU)ro.getData();

            // A non-zero error status is thrown, so the catch below shows it in an error dialog
            // and the NAT-T refresh is skipped.
            if(resp.getErrorStatus().getValue() != 0)
            {
                throw new Exception("Error getting tunnel details.  The tunnel may no longer exist.\nError: "+resp.toStringErrorStatus());
            }
            else if(resp.getVariableBinding(0).getVariable() instanceof Null)
            {
                CDialog.error(this, "Error:  This tunnel no longer exists.", "Error");
                setVisible(false);
            }
            else
            {
                // From here each reply binding k holds column k+1, so the indices below must match
                // the order built in the constructor.
                tunnelId.setText( resp.getVariableBinding(0).getVariable().toString() );
                peerIp.setText( resp.getVariableBinding(2).getVariable().toString() );
                createdAt.setText( SnmpUtils.dateTimeToString( (OctetString)resp.getVariableBinding(5).getVariable() ) );
                // Bindings 7, 8 and 9 go to getSecurityString as the encryption, authentication
                // and AH codes, in that parameter order.
                security.setText(TunnelDetailsFrame.getSecurityString( ((Integer32)resp.getVariableBinding(7).getVariable()).getValue(),
                    ((Integer32)resp.getVariableBinding(8).getVariable()).getValue(), ((Integer32)resp.getVariableBinding(9).getVariable()).getValue() ));

                mode.setText(TunnelDetailsFrame.getTunnelModeString( ((Integer32)resp.getVariableBinding(10).getVariable()).getValue() ));
                // key must be set before the two lines below, because they test its text for
                // "Manual"; getKeyModeString returns that text only for code 1.
                key.setText(TunnelDetailsFrame.getKeyModeString( ((Integer32)resp.getVariableBinding(11).getVariable()).getValue() ));

                // In manual key mode both life values read "UnLimited" regardless of the values
                // received.
                lifeTime.setText(TunnelDetailsFrame.lifeTimeFormat(((TimeTicks)resp.getVariableBinding(12).getVariable()), (key.getText().indexOf("Manual") != -1)));
                lifeSize.setText(TunnelDetailsFrame.lifeSizeFormat( ((Counter)resp.getVariableBinding(13).getVariable()).getValue(), (key.getText().indexOf("Manual") != -1)));

                // Binding 16 is read as a Counter and formatted by the shared time formatter. The
                // same value is subtracted from the lifetime for the table's Remaining Time.
                establishedTime.setText(ApplianceDetailFrame.getTimeFormat(((Counter)resp.getVariableBinding(16).getVariable()).getValue()));

                protocol.setText(TunnelDetailsFrame.getProtocolString( ((Integer32)resp.getVariableBinding(17).getVariable()).getValue() ));

                // The remote selector uses type 18 with addresses 19 and 20, and the local
                // selector uses 22 with 23 and 24. Each triple is formatted by
                // getSelectorIpString.
                remoteIp.setText(TunnelDetailsFrame.getSelectorIpString( ((Integer32)resp.getVariableBinding(18).getVariable()).getValue(),
                    resp.getVariableBinding(19).getVariable().toString(), resp.getVariableBinding(20).getVariable().toString() ));

                remotePort.setText(TunnelDetailsFrame.getPortString( ((Integer32)resp.getVariableBinding(21).getVariable()).getValue() ));

                localIp.setText(TunnelDetailsFrame.getSelectorIpString( ((Integer32)resp.getVariableBinding(22).getVariable()).getValue(),
                    resp.getVariableBinding(23).getVariable().toString(), resp.getVariableBinding(24).getVariable().toString() ));

                localPort.setText(TunnelDetailsFrame.getPortString( ((Integer32)resp.getVariableBinding(25).getVariable()).getValue() ));

                rekeys.setText(resp.getVariableBinding(26).getVariable().toString());

                // Accumulated bytes are the sum of the inbound and outbound counters 27 and 28.
                // For example, 409720 + 409720 gives 819440, which is passed to getByteFormat.
                accBytes.setText( ApplianceDetailFrame.getByteFormat( ((Counter)resp.getVariableBinding(27).getVariable()).getValue()
                    + ((Counter)resp.getVariableBinding(28).getVariable()).getValue() ) + " bytes" );

                // Packets are summed the same way from 29 and 30, but also go through
                // getByteFormat before " packets" is appended.
                accPackets.setText( ApplianceDetailFrame.getByteFormat( ((Counter)resp.getVariableBinding(29).getVariable()).getValue()
                     + ((Counter)resp.getVariableBinding(30).getVariable()).getValue() ) + " packets" );

                // Two rows of nine cells match the nine column names in SaTableModel: direction,
                // SPI, remaining time, bytes, packets and four error counters.
                String[][] data = new String[2][9];
                data[0][0] = "InBound";
                // The SPI is shown in hex; a value of 255 becomes "0xff".
                data[0][1] = "0x"+Long.toHexString( ((Integer32)resp.getVariableBinding(3).getVariable()).getValue() );
                // Remaining time is the lifetime ticks minus the established seconds. The inbound
                // and outbound rows always show the same value.
                data[0][2] = SnmpUtils.timeTicksToString( SnmpUtils.timeTicksMinusSecs( (TimeTicks)resp.getVariableBinding(12).getVariable(), ((Counter)resp.getVariableBinding(16).getVariable()).getValue() ) );
                data[0][3] = resp.getVariableBinding(27).getVariable().toString();
                data[0][4] = resp.getVariableBinding(29).getVariable().toString();
                // Inbound error counters come from bindings 31 to 34, in the column order Decrypt,
                // Auth, Replay, Other.
                data[0][5] = resp.getVariableBinding(31).getVariable().toString();
                data[0][6] = resp.getVariableBinding(32).getVariable().toString();
                data[0][7] = resp.getVariableBinding(33).getVariable().toString();
                data[0][8] = resp.getVariableBinding(34).getVariable().toString();

                data[1][0] = "OutBound";
                data[1][1] = "0x"+Long.toHexString( ((Integer32)resp.getVariableBinding(4).getVariable()).getValue() );
                data[1][2] = SnmpUtils.timeTicksToString( SnmpUtils.timeTicksMinusSecs( (TimeTicks)resp.getVariableBinding(12).getVariable(), ((Counter)resp.getVariableBinding(16).getVariable()).getValue() ) );
                data[1][3] = resp.getVariableBinding(28).getVariable().toString();
                data[1][4] = resp.getVariableBinding(30).getVariable().toString();
                // Outbound error counters come from bindings 35 to 38, in the same column order as
                // the inbound row.
                data[1][5] = resp.getVariableBinding(35).getVariable().toString();
                data[1][6] = resp.getVariableBinding(36).getVariable().toString();
                data[1][7] = resp.getVariableBinding(37).getVariable().toString();
                data[1][8] = resp.getVariableBinding(38).getVariable().toString();

                // setData copies the rows into the model; fireTableDataChanged makes the JTable
                // re-query the row count and every cell.
                saTm.setData(data);
                saTm.fireTableDataChanged();
            }

            refreshNatTStatus();
        }
        catch(Exception e)
        {
            // Class cast errors from unexpected binding types also land here, as do remote
            // failures and the thrown error status.
            CDialog.error(this, "An error occurred while getting tunnel details: "+e);
            EZLogger.printStackTrace(e);
        }
        finally
        {
            // Runs after every dialog or exception as well, so the window never stays in the wait
            // state.
            setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            refreshButton.setEnabled(true);
        }
    }

    // -- selector utils
    public static String getSelectorIpString(int type, String ip1, String ip2)
    {
        String str = "";
        switch(type)
        {
            case 1: // single address
                str = ip1; break;
            case 2: // subnet address
                str = ip1+"/"+ip2; break;
            case 3: // range address
                str = ip1+"-"+ip2; break;
            default:
                str = ip1 + "," + ip2;
        }

        return str;
    }

    // -- conversion utils
    public static String getSecurityString(int enc, int auth, int ah)
    {
        // A code of 0 leaves its part out; when both ah and enc are 0 the result is the empty
        // string.
        String str = "";

        // The AH part comes first. Codes 2 and 3 are named, and any other non-zero code is printed
        // as its number.
        if(ah != 0)
        {
            str = "AH-";
            switch(ah)
            {
                case 2: // md5
                    str += "MD5"; break;
                case 3: // sha
                    str += "SHA"; break;
                default:
                    str += ah;
            }
        }

        if(enc != 0)
        {
            // The separator is added only when an AH part already exists. For example, enc 3, auth
            // 3 and ah 2 give "AH-MD5; ESP-3DES-SHA".
            if(ah != 0)
            {
                str += "; ";
            }

            str += "ESP-";
            switch(enc)
            {
                case 2: // des
                    str += "DES"; break;
                case 3: // 3des
                    str += "3DES"; break;
                default:
                    str += enc;
            }

            // The ESP authentication part is always appended once enc is non-zero. Unnamed codes,
            // 0 included, print as numbers, so enc 2 with auth 0 gives "ESP-DES-0".
            str += "-";
            switch(auth)
            {
                case 2: // md5
                    str += "MD5"; break;
                case 3: // sha
                    str += "SHA"; break;
                default:
                    str += auth;
            }
        }

        return str;
    }

    public static String getTunnelModeString(int mode)
    {
        // Codes other than 1 and 2 keep their number in the text; 5 gives "Unknown (5)".
        switch(mode)
        {
            case 1: // tunnelMode
                return "Tunnel";
            case 2: // transportMode
                return "Transport";
            default:
                return "Unknown ("+mode+")";
        }
    }

    public static String getKeyModeString(int mode)
    {
        // refresh checks the returned text for "Manual", so only code 1 switches the life fields
        // to "UnLimited".
        switch(mode)
        {
            case 0: // unknown
                return "Unknown";
            case 1: // manual
                return "Manual";
            case 2: // autoIke
                return "Auto (IKE)";
            case 3: // other
                return "Other";
            default:
                return "Unknown ("+mode+")";
        }
    }

    public static String getProtocolString(int proto)
    {
        // Maps IP protocol numbers to short names, with 0 meaning any protocol. For example, 6
        // gives "TCP" and an unlisted 99 gives "Unknown (99)".
        switch(proto)
        {
            case 0: return "ANY";
            case 1: return "ICMP";
            case 2: return "IGMP";
            case 4: return "IPIP";
            case 6: return "TCP";
            case 8: return "EGP";
            case 12: return "PUP";
            case 17: return "UDP";
            case 22: return "IDP";
            case 29: return "TP";
            case 41: return "IPv6";
            case 43: return "IPv6-Routing";
            case 44: return "IPv6-Frag";
            case 46: return "RSVP";
            case 47: return "GRE";
            case 50: return "ESP";
            case 51: return "AH";
            case 58: return "ICMPv6";
            case 59: return "None";
            case 60: return "Dstopts";
            case 92: return "MTP";
            case 98: return "Encap";
            case 103: return "PIM";
            case 255: return "Raw";
            default:
                return "Unknown ("+proto+")";
        }
    }

    /**
     * get nat-traversal string
     */
    public static String getNatTraversalString(int natTraversal)
    {
        // Only 1 maps to "Yes"; 0 and every other value give "No".
        if (natTraversal == 1)
            return "Yes";
        else
            return "No";
    }

    /**
     * get port string
     */
    public static String getPortString(int port)
    {
        // Port 0 stands for any port; any other value, such as 500, is shown as its number.
        if (port == 0)
            return "ANY";
        else
            return String.valueOf(port);
    }

    /**
     * display life size
     */
    public static String lifeSizeFormat(long ls, boolean manual)
    {
        // Starting empty means a negative size outside manual mode returns an empty string,
        // because neither branch below matches it.
        String retStr = "";

        if(manual)
        {
            // if it is unlimited
            retStr = "UnLimited";
        }
        else
        {
            // if it is 0 or greater 0
            if(ls == 0)
            {
                // if it is 0 then it should be NOT restricted.
                retStr = "UnRestricted";
            }
            else if(ls > 0)
                {
                    // if it is over 0 then it should format bytes to KB.
                    retStr = ApplianceDetailFrame.getFormatKb(ls);
                }
        }

        return retStr;
    }

    /**
     * display life time
     */
    public static String lifeTimeFormat(TimeTicks lt, boolean manual)
    {
        // Same rules as lifeSizeFormat, but positive values are shown through TimeTicks' own
        // toString. A negative tick value outside manual mode returns an empty string.
        String retStr = "";

        if(manual)
        {
            // if it is unlimited
            retStr = "UnLimited";
        }
        else
        {
            // if it is 0 or greater 0
            if(lt.getValue() == 0)
            {
                // if it is 0 then it should be NOT restricted.
                retStr = "UnRestricted";
            }
            else if(lt.getValue() > 0)
                {
                    // if it is over 0 then it should display lifetime.
                    retStr = lt.toString();
                }
        }

        return retStr;
    }

    // ===============================================================================================
    // =====================================  sa table model  =========================================
    // ===============================================================================================

    class SaTableModel extends AbstractTableModel
    {
        /**
         * Column order must match the cell order refresh writes into each row.
         */
        private String[] columnNames = { "Direction", "SPI", "Remaining Time", "Bytes", "Packets", "Decrypt Err", "Auth Err", "Replay Err", "Other Err" };
        /**
         * These rows are what the table shows before the first setData.
         */
        private String[][] rowData = { { "InBound", "0x4b9900a", "7h, 53m, 23s", "409720", "3900", "0", "0", "0", "0" },
                                                { "OutBound", "0xd00e2c1", "7h, 53m, 23s", "409720", "3900", "0", "0", "0", "0" } };

        public void setData(String[][] bindings)
        {
            // Every new row is sized from the first row's length. A later, longer row would make
            // arraycopy throw, so all rows must be the same length. Empty input yields zero rows.
            if(bindings.length > 0)
                rowData = new String[bindings.length][bindings[0].length];
            else
                rowData = new String[bindings.length][];

            for(int i = 0; i < bindings.length; i++)
            {
                // Rows are copied, so later changes to the caller's arrays do not reach the table.
                System.arraycopy(bindings[i], 0, rowData[i], 0, bindings[i].length);
            }
        }

        public String getColumnName(int col)
        {
            return columnNames[col].toString();
        }

        public int getRowCount()
        {
            // Guards a null rowData, which would otherwise fail on the length read; the table then
            // shows no rows.
            if(rowData == null)
                return 0;
            else
                return rowData.length;
        }

        public int getColumnCount() { return columnNames.length; }

        public int getPreferredWidth(int col)
        {
            switch(col)
            {
                default:
                    return 300;
            }
        }

        public Object getValueAt(int row, int col)
        {
            // No bounds check is made; JTable asks only within getRowCount and getColumnCount.
            return rowData[row][col];
        }
    }
}
