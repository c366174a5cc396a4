/*
 * Shows a paged table of the IPsec tunnels on one appliance, fetching each tunnel's attributes by
 * SNMP through the agent manager, and lets the user open a tunnel's details or delete it. The
 * panel keeps a list of tunnel ids. refresh, doPrev and doNext read the start and count fields and
 * pass a 1-based window to doGet. doGet starts a background thread, given the shared lock object,
 * that clears the table model and appends one formatted row per id in the window. Each model row
 * keeps the tunnel id in column 0, hidden from view but read back when a selected row is opened or
 * deleted. A NAT-T column appears only when the product entry for the appliance's model and
 * version reports NAT traversal.
 */
package com.oblato.cpm_vclass.client.appliance.detail;

import com.netaphor.snmp.Integer32;
import com.netaphor.snmp.OctetString;
import com.welnofen.cpm.client.ManagerCenter;
import com.welnofen.cpm.client.appliance.Appliance;
import com.welnofen.cpm.client.appliance.detail.ApplianceDetailFrame;
import com.welnofen.cpm.client.appliance.detail.NameLabel;
import com.welnofen.cpm.client.appliance.detail.SynchronizedRefreshThread;
import com.welnofen.cpm.client.common.CDialog;
import com.welnofen.cpm.client.common.CErrorHandler;
import com.welnofen.cpm.client.common.CReflectiveAction;
import com.welnofen.cpm.client.common.CTextField;
import com.welnofen.cpm.client.console.Top;
import com.welnofen.cpm.rmi.IAgentManager;
import com.welnofen.cpm.rmi.RObject;
import com.welnofen.cpm.util.EZLogger;
import com.welnofen.cpm.util.ProductTable;
import com.oblato.cpm_vclass.rmi.DAgentManagerCommand;
import com.oblato.cpm_vclass.util.VclassProductEntry;
import com.oblato.util.comm.snmp.OIDConst;
import com.welnofen.cpm.util.snmp.SnmpPDU;
import com.welnofen.cpm.util.snmp.SnmpUtils;
import com.welnofen.cpm.util.snmp.SnmpVarBind;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.plaf.basic.BasicArrowButton;
import javax.swing.table.AbstractTableModel;

public class TunnelListPanel extends JPanel
{
    /**
     * Model behind the table; doGet clears and rebuilds its rows on every fetch.
     */
    private TunnelTableModel tm;
    private JTable tunnelTable;
    private Appliance appl;
    private ApplianceDetailFrame parentFrame;
    private VclassProductEntry pe;
    private JButton detailsButton;
    private JButton deleteButton;
    /**
     * Model row last chosen in the view, set by the selection listener and read by Details, Delete
     * and double-click to find the tunnel id.
     */
    private int selectedRow;
    /**
     * Ids of the tunnels the panel can show; paging windows index into this array, so its length
     * bounds how far Next can go.
     */
    private int[] tids = new int[]{};

    /**
     * Bindings of the latest request built in doGet: 17 OIDs, or 18 when NAT traversal is
     * supported.
     */
    private SnmpVarBind[] tunnelDetails;
    private SnmpVarBind[] natDetails;

    /**
     * Preferred table viewport size used when the caller gives none.
     */
    private static Dimension defaultDimension = new Dimension(500, 45);
    private CTextField txtStart = new CTextField(2);   // the starting index
    private CTextField txtCount = new CTextField(2);   // number of entries to display
    private BasicArrowButton btnPrev, btnNext;
    /**
     * Both values are stored by doGet and used by getStartIndex and getTxtRowCount as fallbacks
     * when a field holds unusable text.
     */
    private int oldStartIndex;      // the previous starting index
    private int oldRowCount;        // previous number of entries to display

    /**
     * Handed to every background fetch thread that doGet starts.
     */
    private Object lock = new Object();

    /**
     * The shorter constructors all chain to the last one; a single id becomes a one-element array.
     */
    public TunnelListPanel(Appliance appl, ApplianceDetailFrame parentFrame)
            {
        this(appl, defaultDimension, parentFrame);
    }

    public TunnelListPanel(Appliance appl, java.awt.Dimension d, ApplianceDetailFrame parentFrame)
            {
        // With no tunnel given, the list holds the single id -1.
        this(appl, d, -1, parentFrame);
    }

    public TunnelListPanel(Appliance appl, int tid, ApplianceDetailFrame parentFrame)
            {
        this(appl, defaultDimension, new int[]{tid}, parentFrame);
    }

    public TunnelListPanel(Appliance appl, java.awt.Dimension d, int tid, ApplianceDetailFrame parentFrame)
            {
        this(appl, d, new int[]{tid}, parentFrame);
    }

    public TunnelListPanel(Appliance appl, int[] tids, ApplianceDetailFrame parentFrame)
            {
        this(appl, defaultDimension, tids, parentFrame);
    }

    /**
     * Builds the table, its listeners and the paging and button bar; the table stays empty until
     * refresh, doPrev or doNext is called.
     */
    public TunnelListPanel(Appliance appl, Dimension d, int[] tid, ApplianceDetailFrame parentFrame)
            {
        super();

        this.appl = appl;
        this.parentFrame = parentFrame;
        // The product entry may be null, so every NAT traversal check below tests pe != null
        // first.
        this.pe = (VclassProductEntry)ProductTable.getProductEntry(1, appl.model, appl.version);

        // set the tunnel id
        setTunnelId(tid);
        // Default page is 15 rows starting at tunnel 1; these seed the text fields below and act
        // as fallbacks for bad input.
        oldRowCount = 15;
        oldStartIndex = 1;

        setLayout(new BorderLayout());
        setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createTitledBorder("Tunnels"),
                BorderFactory.createEmptyBorder(3, 3, 3, 3)));

        // Whether the NAT-T column exists is fixed here and never changes for this panel.
        tm = new TunnelTableModel(pe != null && pe.hasNatTraversal());
        tunnelTable = new JTable(tm);

        tunnelTable.setPreferredScrollableViewportSize(d);
        // With auto-resize off the columns keep their widths and the scroll pane scrolls sideways
        // instead of squeezing them.
        tunnelTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        tunnelTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Removing the column from the column model only hides it; the model still holds the id at
        // index 0, which getTunnelId reads.
        tunnelTable.getColumnModel().removeColumn(
                tunnelTable.getColumn("Tunnel ID"));

        JScrollPane tunnelView = new JScrollPane(tunnelTable);

        tunnelTable.addMouseListener(new MouseAdapter()
        {
            // Double left-clicking a row opens the tunnel details
            public void mouseClicked(MouseEvent e)
            {
                Point origin = e.getPoint();
                int row = tunnelTable.rowAtPoint(origin);
                int col = tunnelTable.columnAtPoint(origin);

                // Reacts only to a double click of the left button over a cell; the frame opened
                // is for selectedRow, as kept by the selection listener.
                if (col > -1 && row > -1 &&
                    ((e.getModifiers() & e.BUTTON1_MASK) != 0) &&
                    (e.getClickCount() == 2))
                {
                    TunnelDetailsFrame tdf = new TunnelDetailsFrame(appl, tm.getTunnelId(selectedRow), parentFrame);
                    tdf.showFrame();
                    tdf.refresh();
                }
            }
        });

        ListSelectionModel rowSM = tunnelTable.getSelectionModel();

        rowSM.addListSelectionListener(new ListSelectionListener()
        {
            public void valueChanged(ListSelectionEvent e)
            {
                // While the user drags, Swing sends a series of adjusting events; waiting for the
                // final one updates the buttons once.
                if (e.getValueIsAdjusting())        // ignore intermediate events
                    return;

                ListSelectionModel lsm = (ListSelectionModel)e.getSource();
                if (lsm.isSelectionEmpty()) // selection cleared
                {
                    detailsButton.setEnabled(false);
                    deleteButton.setEnabled(false);
                }
                else                        // selection changed
                {
                    // In single-selection mode the minimum index is the only selected row.
                    selectedRow = lsm.getMinSelectionIndex();
                    detailsButton.setEnabled(true);
                    deleteButton.setEnabled(true);
                }
            }
        });

        add(tunnelView, BorderLayout.CENTER);

        JPanel btnPane = new JPanel();
        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints gc = new GridBagConstraints();

        btnPane.setLayout(gridbag);
        btnPane.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));

        // The bar reads left to right: arrows, "Display N tunnels starting at M", a stretching
        // strut, Delete, Details.
        gc.gridy = 0;
        gc.gridx = 0;
        gc.weighty = 0.0;
        gc.weightx = 0.0;
        gc.gridwidth = 1;
        gc.fill = GridBagConstraints.NONE;
        gc.anchor = GridBagConstraints.WEST;
        gc.insets = new Insets(0, 5, 0, 0);

        btnPrev = new BasicArrowButton(BasicArrowButton.WEST);
        btnPrev.addActionListener(new CReflectiveAction(this, "doPrev"));
        btnPrev.setToolTipText("Previous Tunnels");
        gridbag.setConstraints(btnPrev, gc);
        btnPane.add(btnPrev);

        gc.gridx = 1;
        gc.insets = new Insets(0, 5, 0, 5);
        btnNext = new BasicArrowButton(BasicArrowButton.EAST);
        btnNext.addActionListener(new CReflectiveAction(this, "doNext"));
        btnNext.setToolTipText("Next Tunnels");
        gridbag.setConstraints(btnNext, gc);
        btnPane.add(btnNext);

        gc.gridx = 2;
        gc.weightx = 0.0;
        gc.fill = GridBagConstraints.NONE;
        gc.insets = new Insets(0, 0, 0, 0);
        NameLabel lbl1 = new NameLabel("Display");
        gridbag.setConstraints(lbl1, gc);
        btnPane.add(lbl1);

        gc.gridx = 3;
        gc.insets = new Insets(0, 5, 0, 5);
        txtCount.setText(String.valueOf(oldRowCount));
        txtCount.setColumns(3);
        // An action on either field runs refresh with the values now typed.
        txtCount.addActionListener(new CReflectiveAction(this,
                "refresh"));
        gridbag.setConstraints(txtCount, gc);
        btnPane.add(txtCount);

        gc.gridx = 4;
        gc.insets = new Insets(0, 0, 0, 0);
        NameLabel lbl2 = new NameLabel("tunnels starting at");
        gridbag.setConstraints(lbl2, gc);
        btnPane.add(lbl2);

        gc.gridx = 5;
        gc.insets = new Insets(0, 5, 0, 5);
        txtStart.setText(String.valueOf(oldStartIndex));
        txtStart.setColumns(4);
        txtStart.addActionListener(new CReflectiveAction(this,
                "refresh"));
        gridbag.setConstraints(txtStart, gc);
        btnPane.add(txtStart);

        gc.gridx = 6;
        // Weight 1.0 gives the strut all the spare width, pushing Delete and Details to the right
        // edge.
        gc.weightx = 1.0;
        gc.insets = new Insets(0, 0, 0, 0);
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.anchor = GridBagConstraints.EAST;
        Component pad = Box.createHorizontalStrut(5);
        gridbag.setConstraints(pad, gc);
        btnPane.add(pad);

        gc.gridx = 7;
        gc.weightx = 0.0;
        gc.anchor = GridBagConstraints.EAST;
        gc.fill = GridBagConstraints.NONE;
        deleteButton = new JButton("Delete");
        deleteButton.setEnabled(false);
        deleteButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                try {
                    // Read the id from the hidden model column before refresh rebuilds the rows.
                    int tid = tm.getTunnelId(selectedRow);
                    // Issue a command to the plugin
                    ManagerCenter.getPluginManager()
                                 .sendPluginCommand(Top.getSid(),
                                         DAgentManagerCommand.getDeleteTunnelCommand(
                                                 appl.id,
                                                 tid));
                    // Only after the command is sent is the id dropped, so the refreshed page no
                    // longer asks the agent for it; if sending throws, the list is left as it was
                    // and the error is reported.
                    removeTunnelId(tid);
                    refresh();
                } catch (Exception ex) {
                    CErrorHandler.doException("DeleteTunnel", ex);
                }
            }
        });
        gridbag.setConstraints(deleteButton, gc);
        btnPane.add(deleteButton);

        gc.gridx = 8;
        detailsButton = new JButton("Details...");
        detailsButton.setEnabled(false);
        detailsButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                TunnelDetailsFrame tdf = new TunnelDetailsFrame(appl, tm.getTunnelId(selectedRow), parentFrame);
                tdf.showFrame();
                tdf.refresh();
            }
        });
        gridbag.setConstraints(detailsButton, gc);
        btnPane.add(detailsButton);

        add(btnPane, BorderLayout.SOUTH);
    }

    /**
     * Replaces the whole list; the table is not reloaded until refresh is called.
     */
    public synchronized void setTunnelId(int tid)
            {
        tids = new int[]{tid};
    }

    public synchronized void setTunnelId(int[] tids)
            {
        // Create a new array
        this.tids = new int[tids.length];
        // Copying keeps later changes to the caller's array from altering the panel's list.
        System.arraycopy(tids, 0, this.tids, 0, tids.length);
    }

    public int[] getTunnelId()
    {
        // Returns the panel's own array, not a copy.
        return tids;
    }

    /**
     * Removes every occurrence of tid; for example {4, 7, 4} minus 4 fills newTids with 7, j ends
     * at 1, the list becomes {7} and true is returned; if tid is absent the same ids come back in
     * a new array and false is returned.
     */
    public boolean removeTunnelId(int tid)
            {
        // Create a new array
        int[] newTids = new int[tids.length];
        boolean found = false;
        int j = 0;

        for (int i = 0; i<tids.length; i++)
        {
            if (tids[i] == tid)
                found = true;
            else
                newTids[j++] = tids[i];
        }

        tids = Arrays.copyOf(newTids, j);
        return found;
    }

    /**
     * Reloads the page described by the start and count fields.
     */
    public void refresh()
    {
        int startIndex = getStartIndex();
        int rowCount = getTxtRowCount();
        doGet(startIndex, rowCount);
    }

    public void doPrev()
    {
        int startIndex = getStartIndex();
        int rowCount = getTxtRowCount();

        // Example: start 20 with count 15 moves to 5; start 10 would give -5 and is clamped to 1.
        startIndex -= rowCount;
        if (startIndex < 1)
            startIndex = 1;

        doGet(startIndex, rowCount);
        // The field is updated after doGet has already taken the values as arguments.
        txtStart.setText(String.valueOf(startIndex));
    }

    public void doNext()
    {
        int startIndex = getStartIndex();
        int rowCount = getTxtRowCount();

        // No upper clamp here; the Next button is disabled by doGet once the window reaches the
        // end of the list.
        startIndex += rowCount;

        doGet(startIndex, rowCount);
        txtStart.setText(String.valueOf(startIndex));
    }

    private void doGet(final int startIndex, final int rowCount)
    {
        // Both arrows stay disabled while the fetch runs; the finally block below sets them for
        // the new window.
        btnPrev.setEnabled(false);
        btnNext.setEnabled(false);

        new Thread(new SynchronizedRefreshThread(lock)
        {
            public void refresh()
            {
                // Converts the 1-based start to an index into tids.
                final int currStartIndex = startIndex - 1;    // use index starting from zero

                try {
                    setCursor(new Cursor(Cursor.WAIT_CURSOR));

                    // Clearing first and appending row by row lets the table fill in as each SNMP
                    // response arrives.
                    tm.setData(new String[][]{});
                    tm.fireTableDataChanged();

                    // Trims the last page: with 40 tunnels, start 31 and count 15, currStartIndex
                    // is 30, 30 + 15 > 40, so 10 rows are fetched. A start past the end gives a
                    // negative count and no rows.
                    int rows = currStartIndex + rowCount > tids.length
                            ? tids.length - currStartIndex : rowCount;
                    // One array is reused for every row; appendData copies it into a fresh row, so
                    // earlier rows are not altered.
                    String[] data = new String[tm.getColumnCount()];
                    RObject ro;
                    SnmpPDU req;
                    SnmpPDU resp;
                    IAgentManager agentMgr = ManagerCenter.getAgentManager();
                    int i=currStartIndex;

                    for (int j=0; j<rows; j++)
                    {
                        // The binding order fixes the response positions read below; the NAT form
                        // adds an 18th binding at position 17.
                        if(pe != null && pe.hasNatTraversal())
                        {
                            tunnelDetails = new SnmpVarBind[]{
                                new SnmpVarBind(OIDConst.rsIpsecTunnelID + "." + tids[i]),
                                new SnmpVarBind(OIDConst.rsIpsecTunnelPeerAddr + "." + tids[i]),
                                new SnmpVarBind(OIDConst.rsIpsecTunnelCreateTime + "." + tids[i]),
                                new SnmpVarBind(OIDConst.rsIpsecTunnelEncryptAlg + "." + tids[i]),
                                new SnmpVarBind(OIDConst.rsIpsecTunnelAuthAlg + "." + tids[i]),
                                new SnmpVarBind(OIDConst.rsIpsecTunnelAhAuthAlg + "." + tids[i]),
                                new SnmpVarBind(OIDConst.rsIpsecTunnelMode + "." + tids[i]),
                                new SnmpVarBind(OIDConst.rsIpsecTunnelKeyMode + "." + tids[i]),
                                new SnmpVarBind(OIDConst.rsIpsecTunnelSelectorDstIPType + "." + tids[i]),
                                new SnmpVarBind(OIDConst.rsIpsecTunnelSelectorDstIPOne + "." + tids[i]),
                                new SnmpVarBind(OIDConst.rsIpsecTunnelSelectorDstIPTwo + "." + tids[i]),
                                new SnmpVarBind(OIDConst.rsIpsecTunnelSelectorSrcIPType + "." + tids[i]),
                                new SnmpVarBind(OIDConst.rsIpsecTunnelSelectorSrcIPOne + "." + tids[i]),
                                new SnmpVarBind(OIDConst.rsIpsecTunnelSelectorSrcIPTwo + "." + tids[i]),
                                new SnmpVarBind(OIDConst.rsIpsecTunnelSelectorProtocol + "." + tids[i]),
                                new SnmpVarBind(OIDConst.rsIpsecTunnelSelectorDstPort + "." + tids[i]),
                                new SnmpVarBind(OIDConst.rsIpsecTunnelSelectorSrcPort+ "." + tids[i]),
                                new SnmpVarBind(OIDConst.rsIpsecTunnelUdpEncap + "." + tids[i])};
                        }
                        else
                        {
                            tunnelDetails = new SnmpVarBind[]{
                                new SnmpVarBind(OIDConst.rsIpsecTunnelID + "." + tids[i]),
                                new SnmpVarBind(OIDConst.rsIpsecTunnelPeerAddr + "." + tids[i]),
                                new SnmpVarBind(OIDConst.rsIpsecTunnelCreateTime + "." + tids[i]),
                                new SnmpVarBind(OIDConst.rsIpsecTunnelEncryptAlg + "." + tids[i]),
                                new SnmpVarBind(OIDConst.rsIpsecTunnelAuthAlg + "." + tids[i]),
                                new SnmpVarBind(OIDConst.rsIpsecTunnelAhAuthAlg + "." + tids[i]),
                                new SnmpVarBind(OIDConst.rsIpsecTunnelMode + "." + tids[i]),
                                new SnmpVarBind(OIDConst.rsIpsecTunnelKeyMode + "." + tids[i]),
                                new SnmpVarBind(OIDConst.rsIpsecTunnelSelectorDstIPType + "." + tids[i]),
                                new SnmpVarBind(OIDConst.rsIpsecTunnelSelectorDstIPOne + "." + tids[i]),
                                new SnmpVarBind(OIDConst.rsIpsecTunnelSelectorDstIPTwo + "." + tids[i]),
                                new SnmpVarBind(OIDConst.rsIpsecTunnelSelectorSrcIPType + "." + tids[i]),
                                new SnmpVarBind(OIDConst.rsIpsecTunnelSelectorSrcIPOne + "." + tids[i]),
                                new SnmpVarBind(OIDConst.rsIpsecTunnelSelectorSrcIPTwo + "." + tids[i]),
                                new SnmpVarBind(OIDConst.rsIpsecTunnelSelectorProtocol + "." + tids[i]),
                                new SnmpVarBind(OIDConst.rsIpsecTunnelSelectorDstPort + "." + tids[i]),
                                new SnmpVarBind(OIDConst.rsIpsecTunnelSelectorSrcPort+ "." + tids[i])};
                        }

                        // One request per tunnel carries all of its bindings.
                        req = new SnmpPDU(-96, tunnelDetails);

                        // Sent through the agent manager with the console session id; the returned
                        // object's data is the response PDU.
                        ro = agentMgr.snmpRequest(Top.getSid(), appl.id.intValue(), req);

                        resp = (SnmpPDU)ro.getData();

                        // A non-zero error status aborts the whole fetch: rows already appended
                        // stay, later tunnels are not requested, and the catch block shows the
                        // message.
                        if (resp.getErrorStatus().getValue() != 0)
                            throw new Exception("Error getting tunnel details (tunnelID="+tids[i]+"): "+resp.toStringErrorStatus());
                        // Response bindings are read by position in request order: 0 and 1 direct,
                        // 2 as a date, 3 to 5 merged into one security string, 8 to 10 and 11 to
                        // 13 into the two selector address columns, 14 to 16 into protocol and
                        // ports.
                        data[0] = resp.getVariableBinding(0).getVariable().toString();
                        data[1] = resp.getVariableBinding(1).getVariable().toString();
                        data[2] = SnmpUtils.dateTimeToString(
                                (OctetString)resp.getVariableBinding(2).getVariable());
                        data[3] = TunnelDetailsFrame.getSecurityString(((Integer32)resp.getVariableBinding(3).getVariable()).getValue(),
                                ((Integer32)resp.getVariableBinding(4).getVariable()).getValue(),
                                ((Integer32)resp.getVariableBinding(5).getVariable()).getValue());
                        data[4] = TunnelDetailsFrame.getTunnelModeString(((Integer32)resp.getVariableBinding(6).getVariable()).getValue());
                        data[5] = TunnelDetailsFrame.getKeyModeString(((Integer32)resp.getVariableBinding(7).getVariable()).getValue());
                        data[6] = TunnelDetailsFrame.getSelectorIpString(((Integer32)resp.getVariableBinding(8).getVariable()).getValue(),
                                resp.getVariableBinding(9).getVariable().toString(),
                                resp.getVariableBinding(10).getVariable().toString());
                        data[7] = TunnelDetailsFrame.getSelectorIpString(((Integer32)resp.getVariableBinding(11).getVariable()).getValue(),
                                resp.getVariableBinding(12).getVariable().toString(),
                                resp.getVariableBinding(13).getVariable().toString());
                        data[8] = TunnelDetailsFrame.getProtocolString(((Integer32)resp.getVariableBinding(14).getVariable()).getValue());
                        data[9] = TunnelDetailsFrame.getPortString(((Integer32)resp.getVariableBinding(15).getVariable()).getValue());
                        data[10] = TunnelDetailsFrame.getPortString(((Integer32)resp.getVariableBinding(16).getVariable()).getValue());
                        // Column 11 is filled only when the model was built with the NAT-T column,
                        // so the row width matches the column count.
                        if (pe != null && pe.hasNatTraversal())
                            data[11] = TunnelDetailsFrame.getNatTraversalString(((Integer32)resp.getVariableBinding(17).getVariable()).getValue());

                        tm.appendData(data);
                        // Firing after each append redraws the table as rows arrive.
                        tm.fireTableDataChanged();
                        i++;
                    }
                } catch (Exception e) {
                    CDialog.error(parentFrame, "An error occurred while getting table info: "+e);
                    EZLogger.printStackTrace(e);
                    // The finally block still runs after this return, restoring the cursor and
                    // arrows.
                    return;
                } finally {
                    setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                    // Prev is enabled unless the window starts at 1; Next only while ids remain
                    // past the window, so with 40 tunnels, start 31 and count 15, 30 + 15 < 40
                    // fails and Next stays off.
                    btnPrev.setEnabled(startIndex != 1);
                    btnNext.setEnabled(currStartIndex + rowCount < tids.length);
                }
            }
        }).start();

        // Stored as soon as the thread is started, not when it finishes; these become the
        // fallbacks for unusable field input.
        oldStartIndex = startIndex;
        oldRowCount = rowCount;
    }

    /**
     * get/check start index from txtStart.
     * the return startIndex starts from 1.
     *
     * @return starting index (counts from 1)
     */
    protected int getStartIndex()
    {
        // check start index
        int startIndex = 0;
        // Text that does not parse leaves 0, so bad input and a typed 0 both fall back to the
        // previous start; negative numbers pass through unchanged.
        try {
            startIndex = Integer.parseInt(txtStart.getText().trim());
        } catch (Exception e) {}
        if (startIndex == 0)
        {
            startIndex = oldStartIndex;
            txtStart.setText(String.valueOf(startIndex));
        }
        return startIndex;
    }

    protected int getTxtRowCount()
    {
        // check row count
        int rowCount = 0;
        // Same rule as the start field: unparsable text or 0 falls back to the previous count, and
        // negatives pass through.
        try {
            rowCount = Integer.parseInt(txtCount.getText().trim());
        } catch (Exception e) {}
        if (rowCount == 0)
        {
            rowCount = oldRowCount;
            txtCount.setText(String.valueOf(rowCount));
        }
        return rowCount;
    }

    /**
     * Rows currently in the model, which may be fewer than requested while a fetch is still adding
     * them.
     */
    public int getRowCount()
    {
        return tm.getRowCount();
    }

    /**
     * Keeps rows as string arrays under a column set chosen once by the constructor.
     */
    class TunnelTableModel extends AbstractTableModel
    {
        private String[] columnNamesNoNat =
                {"Tunnel ID", "Peer IP", "Creation Time", "Security", "Mode", "Key", "Local IP", "Remote IP", "Protocol", "Local Port", "Remote Port"};

        private String[] columnNamesWithNat =
                {"Tunnel ID", "Peer IP", "Creation Time", "Security", "Mode", "Key", "Local IP", "Remote IP", "Protocol", "Local Port", "Remote Port", "NAT-T"};

        private String[] columnNames;

        /**
         * Position of "NAT-T" in the NAT column names, matching data[11] in doGet.
         */
        public static final int NAT_COLUMN = 11;

        /**
         * Null until setData first runs; getRowCount treats null as empty, but both appendData
         * methods read its length, so setData must come first, as doGet does.
         */
        private String rowData[][];

        public TunnelTableModel(boolean natTSupported)
        {
            if(natTSupported)
            {
                columnNames = columnNamesWithNat;
            }
            else
            {
                columnNames = columnNamesNoNat;
            }
        }

        /**
         * Returns -1 when the id cell is not a number, after logging it.
         */
        public int getTunnelId(int row)
        {
            String val = (String) getValueAt(row, 0);
            int id = -1;
            try
            {
                id = Integer.parseInt(val);
            } catch (Exception e)
            {
                EZLogger.println("TunnelListPanel: Invalid tunnel id " + val);
                EZLogger.printStackTrace(e);
            }
            return id;
        }

        public void setData(String[][] bindings)
                {
            // Every row is sized from the first row's width; empty input yields zero rows rather
            // than null.
            if (bindings.length > 0)
                rowData = new String[bindings.length][bindings[0].length];
            else
                rowData = new String[bindings.length][];
            for (int i=0; i<bindings.length; i++)
                System.arraycopy(bindings[i], 0, rowData[i], 0, bindings[i].length);
        }

        public synchronized void appendData(String[][] data)
                {
            if (data.length <= 0)
                return;
            // The combined rows all take the width of the first appended row.
            String[][] newRowData = new String[rowData.length+data.length][data[0].length];
            for (int i=0; i<rowData.length; i++)
                System.arraycopy(rowData[i], 0, newRowData[i], 0, rowData[i].length);
            for (int i=0; i<data.length; i++)
                System.arraycopy(data[i], 0, newRowData[rowData.length+i], 0, data[i].length);
            rowData = newRowData;
        }

        public synchronized void appendData(String[] data)
                {
            if (data.length <= 0)
                return;
            // The new row is a copy of data, which lets callers such as doGet reuse their array.
            String[][] newRowData = new String[rowData.length+1][data.length];
            for (int i=0; i<rowData.length; i++)
                System.arraycopy(rowData[i], 0, newRowData[i], 0, rowData[i].length);
            System.arraycopy(data, 0, newRowData[rowData.length], 0, data.length);
            rowData = newRowData;
        }

        public String getColumnName(int col)
        {
            // col is a model index, so the hidden "Tunnel ID" still answers at 0.
            return columnNames[col].toString();
        }

        public int getRowCount()
        {
            if (rowData == null)
                return 0;
            else
                return rowData.length;
        }

        public int getColumnCount()
        {
            return columnNames.length;
        }

        public Object getValueAt(int row, int col)
        {
            return rowData[row][col];
        }

        public Class getColumnClass(int col)
        {
            // Every column holds strings.
            switch (col)
            {
                default:
                    return String.class;
            }
        }
    }
}
