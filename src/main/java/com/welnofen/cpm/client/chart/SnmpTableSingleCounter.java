/*
 * Extends the single SNMP counter to a table column, letting the user chart one table entry or the
 * sum of all entries. buildMainConfigPane creates the entry combo box, refreshPane fills it
 * through getTable and mapTable, and setChartConfig stores the chosen position and label.
 * createChart turns that position into sum mode or, through valMap, into snmpIndex, and then hands
 * a clone to the chart manager. poll reads oid at snmpIndex or totals the column. The label in
 * tableIndexStr also feeds the chart name, the data file name and the saved container.
 */
package com.welnofen.cpm.client.chart;

import com.netaphor.snmp.Integer32;
import com.netaphor.snmp.OID;
import com.netaphor.snmp.PDU;
import com.netaphor.snmp.Variable;
import com.netaphor.snmp.VariableBinding;
import com.welnofen.cpm.client.ManagerCenter;
import com.welnofen.cpm.client.common.CErrorHandler;
import com.welnofen.cpm.client.common.SnmpUtil;
import com.welnofen.cpm.client.console.Top;
import com.welnofen.cpm.rmi.RObject;
import com.welnofen.cpm.util.EZLogger;
import com.oblato.util.comm.cmm.DataContainer;
import com.welnofen.cpm.util.snmp.SnmpPDU;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class SnmpTableSingleCounter extends SnmpSingleCounter {
    /**
     * Columns read by getTable: indexOID gives each entry's integer index, and nameOID gives the
     * label shown in the combo box.
     */
    protected OID nameOID, indexOID;       
    /**
     * Resource text plus the trailing space that setListLabel appends.
     */
    protected String listLabel;
    /**
     * total offers the sum of all entries and individual offers single entries; with total alone,
     * no entry list is shown.
     */
    protected boolean total, individual;
    /**
     * Maps combo box positions, as Integer, to the table index values read from indexOID.
     */
    protected Hashtable valMap = new Hashtable();
    protected JComboBox indexComboBox;
    /**
     * True when poll should total the whole column instead of reading one entry; it is decided in
     * createChart.
     */
    protected boolean sum;    
    /**
     * Table index appended to oid in individual mode; createChart resolves it from valMap.
     */
    protected int snmpIndex;
    protected String tableIndexStr;
    /**
     * Combo box position of the chosen entry; position 0 is the sum entry when total is set.
     */
    protected int tableIndex;
    /**
     * When false, poll returns null and createChart keeps the existing snmpIndex; isValid reports
     * the same flag.
     */
    protected boolean pollable = true;
    
    public SnmpTableSingleCounter() {
    }

    public void setNameOID(String oid) {
        nameOID = new OID(oid);
    }

    public void setIndexOID(String oid) {
        indexOID = new OID(oid);
    }

    public void setListLabel(String listLabel) {
        this.listLabel = Resource.getString(listLabel) + " ";
    }

    public void setTotal(String total) {
        this.total = Boolean.valueOf(total).booleanValue();
    }

    public void setIndividual(String individual) {
        this.individual = Boolean.valueOf(individual).booleanValue();
    }
    
    public boolean isInIndexCombobox(String item) {
        // getIndexOf returns -1 for an absent item; indexComboBox must already exist, which needs
        // buildMainConfigPane to have run with individual entries.
        int index = ((DefaultComboBoxModel)indexComboBox.getModel()).getIndexOf(item);
        
        return (index >= 0);
    }
    
    public void setIndexComboboxItem(String item) {
        ((DefaultComboBoxModel)indexComboBox.getModel()).setSelectedItem(item);
    }
    
    public int getTableIndex() {
        return tableIndex;
    }
    
    public void setTableIndex(int tableIndex) {
        this.tableIndex = tableIndex;
    }
    
    public String getTableIndexStr() {
        return tableIndexStr;
    }
    
    public void setTableIndexStr(String tableIndexStr) {
        this.tableIndexStr = tableIndexStr;
    }

    public boolean isPollable() {
        return pollable;
    }
    
    public void setPollable(boolean pollable) {
        this.pollable = pollable;
    }
    
    public boolean isValid() {
        return isPollable();
    }    
    
    public Double poll() {
        if (!appl.isInContact()) {
            return null;
        }

        if (!pollable) {
            return null;
        }
        
        long val = 0;

        // The column under oid plus .0 is read in one call and the values of all returned bindings
        // are added, so the sample is the total over all entries.
        if (sum) {
            VariableBinding[] vb;

            try {
                vb = SnmpUtil.getColumn(appl, new OID(oid + ".0"));
            } catch (Exception e) {
                EZLogger.printStackTrace(e);
                return null;
            }

            for (int i = 0; i < vb.length;i++) {
                val += ((com.netaphor.snmp.Counter) vb[i].getVariable()).getValue();
            }            
        } else {
            VariableBinding vb = new VariableBinding();
            vb.setOid(new OID(oid + "." + snmpIndex));
            // The request is rebuilt on each poll from oid and snmpIndex, replacing the inherited
            // pdu that setOID built.
            pdu = new SnmpPDU(-96, vb);
            
            try {
                RObject ro = ManagerCenter.getAgentManager().snmpRequest(Top.getSid(), appl.id.intValue(), pdu);
                PDU retPdu = (PDU) ro.getData();
                Variable v = retPdu.getVariableBinding(0).getVariable();

                val = getLongFromVariable(v);
            } catch (Exception e) {
                EZLogger.printStackTrace(e);
                return null;
            }
        }

        Double retVal = computeValue(type, val, lastVal, lastPoll);
        lastVal = val;
        lastPoll = System.currentTimeMillis();
        return retVal;
    }

    protected void setChartConfig() {        
        super.setChartConfig();
        
        // indexComboBox is null when only the total is offered, because buildMainConfigPane
        // returns before creating it.
        if (indexComboBox != null) {
            setTableIndex(indexComboBox.getSelectedIndex());        
            setTableIndexStr(indexComboBox.getSelectedItem().toString());
        }
    }

    public void createChart(boolean showWindow) {
        // sum is reset first so that the mode of an earlier chart does not carry over to this one.
        sum = false;        
        
        int selIndex = 0;        
        if (total && !individual) {
            sum = true;
            // A total-only counter has no entry label, so getName adds no entry suffix.
            setTableIndexStr(null);
        } else {
            selIndex = getTableIndex();
            
            // Position 0 holds the sum entry only when total is on; without total, position 0 is
            // the first table entry.
            if (selIndex == 0 && total) {
                sum = true;
            }
        }
        
        if (!sum) {
            // valMap maps the combo box position to the table's index value. If refreshPane has
            // not filled it, get returns null and no chart is created.
            if (pollable) {
                // For example, with total on and entries sum, eth0, eth1, selecting eth1 stores
                // tableIndex 2, and valMap maps 2 to that row's index value.
                Integer mapped = (Integer) valMap.get(new Integer(selIndex));
                if (mapped == null) {
                    return;
                }
                snmpIndex = mapped.intValue();
            }
        }
        
        try {
            RTChartManager.getInstance(appl).createChart((Counter) clone(), showWindow);
        } catch (Exception e) {
            CErrorHandler.doException(RTChartConfigFrame.getInstance(appl), e);
        }
    }

    protected int buildMainConfigPane(JPanel pane, int startY, GridBagLayout gridbag) {
        // typeComboBox is created here even when the type row is not added, because the inherited
        // setChartConfig reads its selection; with one allowed type it holds that single item.
        typeComboBox = createTypeComboBox();
        if ((raw && diff) || (raw && rate) || (diff && rate)) {
            // When two or more types are allowed, the parent builds the type row itself and
            // replaces this combo box.
            startY = super.buildMainConfigPane(pane, startY, gridbag);
        }

        // A total-only counter needs no entry list, so no row is added and the refresh button is
        // left untouched.
        if ((total && !individual)) {
            return startY;
        } else {
            refreshButton.setEnabled(true);
        }

        JLabel listLbl = new JLabel(listLabel);
        gridbag.setConstraints(listLbl, new GridBagConstraints(0, startY, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        pane.add(listLbl);

        indexComboBox = new JComboBox();
        gridbag.setConstraints(indexComboBox, new GridBagConstraints(1, startY, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        pane.add(indexComboBox);

        // Drops the last two characters of listLabel: the space that setListLabel appended and the
        // character before it, so a resource text Interface: gives Interface.
        refreshButton.setText(Resource.getString("SnmpTableSingleCounter.refreshList", listLabel.substring(0, listLabel.length() - 2)));
        refreshButton.setVisible(true);

        indexComboBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The guard skips events fired while the combo box is empty, as during
                // removeAllItems in refreshPane; the data file name is refreshed either way.
                if (indexComboBox.getItemCount() > 0) {
                    setTableIndexStr(indexComboBox.getSelectedItem().toString());
                }

                txtDataFileName.setText(createDataFilename());
            }
        });

        return startY + 1;
    }
    
    public void refreshPane() {
        // Without individual entries there is nothing to list, so the refresh button is disabled.
        if (!individual) {
            refreshButton.setEnabled(false);
            return;
        }

        indexComboBox.removeAllItems();
        
        // The sum entry goes in first so that it takes position 0, which the offset in mapTable
        // and the check in createChart rely on.
        if (total) {
            indexComboBox.addItem("<" + Resource.getString("SnmpTableSingleCounter.sumOfAll") + ">");
        }

        if (individual) {
            mapTable(getTable());
        }

        // Records the label of whatever is selected after refilling, which is usually the first
        // item.
        if (indexComboBox.getItemCount() > 0) {
            setTableIndexStr(indexComboBox.getSelectedItem().toString());                                    
        }
    }

    public VariableBinding[][] getTable() {
        VariableBinding[][] vb = null;

        try {
            int size = (indexOID.length() + 14) * 2;
            vb = SnmpUtil.getTable(appl, new OID[]{indexOID, nameOID}, ".0", -1, 25, size);
        } catch (Exception e) {
            EZLogger.printStackTrace(e);
            return new VariableBinding[0][0];
        }

        return vb;
    }

    public void mapTable(VariableBinding[][] vb) {
        // Offset that shifts table entries past the sum entry at position 0.
        int t = total ? 1 : 0;
        valMap.clear();

        Vector tmpList = new Vector();
        
        for (int i = 0; i < vb.length; i++) {
            // Each row holds the index column at [0] and the name column at [1].
            String item = vb[i][1].getVariable().toString();

            // remove dup
            if (!tmpList.contains(item)) {
                // With total on, rows named eth0, eth1, eth0 with indexes 1, 2, 3 give entries
                // eth0 and eth1 at positions 1 and 2, and valMap maps 1 to 1 and 2 to 2; the
                // second eth0 and its index 3 are dropped.
                valMap.put(new Integer(tmpList.size() + t), new Integer(((Integer32) vb[i][0].getVariable()).getValue()));
                tmpList.add(item);
            }
        }

        Enumeration e = tmpList.elements(); 

        while (e.hasMoreElements()) {
            indexComboBox.addItem(e.nextElement());
        }

        // An empty table replaces all items, including any sum entry, with a single none-available
        // placeholder that has no valMap entry.
        if (vb.length == 0) {
            indexComboBox.removeAllItems();
            indexComboBox.addItem("<" + Resource.getString("SnmpTableSingleCounter.noneAvailable") + ">");
        }
    }

    public String getName() {
        String stg = name;

        if (type == RATE) {
            stg += " / Sec";
        } else if (raw && diff) {
            stg += " (" + TYPE_STR[type] + ")";
        }

        // A blank entry label adds nothing; otherwise the label follows a dash, as in Bytes / Sec
        // - eth0.
        if (getTableIndexStr() != null && !getTableIndexStr().trim().equals("")) {
            stg += " - " + getTableIndexStr();
        }

        return stg;
    }

    /**
     * Builds the data file name from the counter path, the initials of the counter name,
     * the selected table entry and the current date.
     */
    protected String createDataFilename() {
        // For example, counter path Network, English name Bytes In and entry eth0 give N_BI_eth0_
        // followed by the formatted date, with .csv or .xml appended.
        String fname = counterPath.substring(0, 1);
        fname += "_";

        StringTokenizer st = new StringTokenizer(nameEnglish);

        while (st.hasMoreTokens()) {            
            String str = st.nextToken().substring(0, 1); 
            // A word whose first character cannot start a Java identifier, such as a digit, adds
            // nothing.
            if (Character.isJavaIdentifierStart(str.charAt(0))) {
                fname += str;
            }
        }
        
        // A null entry label is concatenated as the text null.
        fname += "_" + getTableIndexStr();
        fname += "_" + dataFileDateFormat.format(new Date());

        String dir = RTChartManager.getInstance(appl).getDataFileDir();

        // Make sure the folders are created. Without existing folders, file creation would fail. 
        new File(dir).mkdirs();

        // The extension follows the save-format radio button, either XML or CSV.
        String suffix = rbtnSaveXml.isSelected() ? ".xml" : ".csv";

        return dir + File.separator + fname + suffix;
    }    
    
    public DataContainer createDataContainer() {
        DataContainer counterDc = super.createDataContainer();


        String tiStr = getTableIndexStr();
        // An empty string is written for a missing label, so the table-index key is always present
        // for createCounter to read.
        if (tiStr != null && tiStr.length() > 0)
            counterDc.addElement("table-index", tiStr);
        else
            counterDc.addElement("table-index", "");
        
        return counterDc;
    }
    
    public boolean createCounter(DataContainer counterDc) {
        if (!super.createCounter(counterDc)) {
            return false;
        }
                
        try {            
            // Only the label is restored; tableIndex and snmpIndex are not part of the container.
            setTableIndexStr(counterDc.getString("table-index"));
            return true;
        } catch (Exception e) {
            EZLogger.println("Error creating counter from data container");
            EZLogger.printStackTrace(e);
            return false;
        }
    }   
}
