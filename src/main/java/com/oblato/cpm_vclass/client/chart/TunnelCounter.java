/*
 * Charts a per-tunnel statistic fetched over XML-RPC, either for one tunnel chosen in a combo box
 * or summed over all tunnels. The config pane fills the combo from getTable, which asks the agent
 * for the tunnel list, builds a Selector per row and keys it by a "local-->remote" name; mapTable
 * then assigns combo positions to those names. createChart turns the chosen position back into a
 * Selector, whose policy name becomes the request parameter and whose start addresses filter rows
 * in poll. The combo position and text persist through tableIndex, tableIndexStr and the
 * "table-index" data container entry.
 */
package com.oblato.cpm_vclass.client.chart;

import com.welnofen.cpm.client.chart.Counter;
import com.welnofen.cpm.client.chart.RTChartConfigFrame;
import com.welnofen.cpm.client.chart.RTChartManager;
import com.welnofen.cpm.client.chart.Resource;
import com.welnofen.cpm.client.common.CErrorHandler;
import com.welnofen.cpm.rmi.RObject;
import com.welnofen.cpm.util.EZLogger;
import com.oblato.cpm_vclass.rmi.AgentCommandUtil;
import com.oblato.cpm_vclass.rmi.DAgentManagerCommand;
import com.oblato.util.comm.cmm.DataContainer;
import com.oblato.util.comm.cmm.WgXmlRpcRequest;
import com.oblato.util.comm.cmm.WgXmlRpcResponse;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jdom.Element;

public class TunnelCounter extends XmlRpcSingleCounter
{
    protected String listName;
    protected String paramName;
    protected String indexName;
    protected String paramValue;

    protected String listLabel;
    protected boolean total, individual;
    /**
     * Maps a combo position to a distinct tunnel name; position 0 is the sum entry when total is
     * set.
     */
    protected Hashtable valMap = new Hashtable(); //integer object mapped
                                     //to string object.
    protected Hashtable paramMap = new Hashtable();

    /**
     * Tunnel picked by createChart; null for a sum chart, which makes poll add every row.
     */
    protected Selector savedSelector;

    protected JComboBox indexComboBox;
    protected boolean sum; // value computed from all indexes
    protected String tableIndexStr;
    /**
     * Combo position of the selection, read back by createChart as a valMap key.
     */
    protected int tableIndex;

    /**
     * When false, poll returns null, isValid reports false, and createChart keeps the current
     * selector and policy.
     */
    protected boolean pollable = true;

    public void setListName(String listName)
    {
        this.listName = listName;
    }

    public void setParamName(String paramName)
    {
        this.paramName = paramName;
    }

    public void setIndexName(String indexName)
    {
        this.indexName = indexName;
    }

    public void setListLabel(String listLabel)
    {
        // The appended space is one of the two characters buildMainConfigPane strips when it
        // builds the refresh button text.
        this.listLabel = Resource.getString(listLabel) + " ";
    }

    public void setTotal(String total)
    {
        this.total = Boolean.valueOf(total).booleanValue();
    }

    public void setIndividual(String individual)
    {
        this.individual = Boolean.valueOf(individual).booleanValue();
    }

    public boolean isInIndexCombobox(String item)
    {
        int index = ((DefaultComboBoxModel)indexComboBox.getModel()).
            getIndexOf(item);
        return index >= 0;
    }

    public void setIndexComboboxItem(String item)
    {
        ((DefaultComboBoxModel)indexComboBox.getModel()).setSelectedItem(item);
    }

    public int getTableIndex()
    {
        return tableIndex;
    }

    public void setTableIndex(int tableIndex)
    {
        this.tableIndex = tableIndex;
    }

    public String getTableIndexStr()
    {
        return tableIndexStr;
    }

    public void setTableIndexStr(String tableIndexStr)
    {
        this.tableIndexStr = tableIndexStr;
    }

    public boolean isPollable()
    {
        return pollable;
    }

    public void setPollable(boolean pollable)
    {
        this.pollable = pollable;
    }

    @Override
    public boolean isValid()
    {
        return isPollable();
    }

    @Override
    public Double poll()
    {
        // Returns null without polling when the application is out of contact or the counter is
        // disabled.
        if (!appl.isInContact())
        {
            return null;
        }

        if (!pollable)
        {
            return null;
        }

        double val = 0d;

        try
        {
            RObject ro = null;
            DAgentManagerCommand command = null;
            WgXmlRpcRequest request = WgXmlRpcRequest.createStatusRequest(xpath);
            // For a sum chart paramValue is null, so the parameter goes out with no value; for one
            // tunnel it carries the tunnel's policy name.
            request.addParam(paramName, paramValue);

            command = DAgentManagerCommand.getXmlRpcMessageCommand(appl.id, request);

            ro = AgentCommandUtil.sendCommand(appl, command);
            WgXmlRpcResponse response = (WgXmlRpcResponse) ro.getData();

            List responseList = response.getList(xpath + "/" + listName);

            for (Iterator i = responseList.iterator();
                 i.hasNext(); )
            {
                Element elem = (Element) i.next();
                Element child = elem.getChild(indexName);

                String localIP = child.getChild("local_start").getText();
                String remoteIP = child.getChild("remote_start").getText();

                // Without a selector (sum chart) every row is summed; otherwise only rows whose
                // local and remote start addresses match the chosen selector are summed; masks and
                // ports are not compared, so several matching rows add up into one value.
                if (savedSelector == null ||
                    (savedSelector.localStart.equals(localIP) &&
                    savedSelector.remoteStart.equals(remoteIP)))
                {
                    val += getDouble(elem, fieldName);
                }
            }
        }
        catch(Exception e)
        {
            EZLogger.printStackTrace(e);
            return null;
        }

        // The previous value and time are used before being overwritten, so rate and difference
        // types compare against the last successful poll.
        Double retVal = computeValue(type, val, lastVal, lastPoll);
        lastVal = val;
        lastPoll = System.currentTimeMillis();

        return retVal;
    }

    /**
     * Copies the combo's position and text into the counter so the clone made by createChart
     * carries the selection.
     */
    protected void setChartConfig()
    {
        super.setChartConfig();

        if(indexComboBox != null)
        {
            setTableIndex(indexComboBox.getSelectedIndex());
            setTableIndexStr(indexComboBox.getSelectedItem().toString());
        }
    }

    public void createChart(boolean showWindow)
    {
        sum = false;
        int selIndex = 0;

        // Total without individual always gives a sum chart; with both set, position 0 is the sum
        // entry, e.g. position 0 gives a sum and position 2 gives the second distinct tunnel.
        if(total && !individual) {
            sum = true;
            setTableIndexStr(null);
        }
        else {
            selIndex = getTableIndex();
            if(selIndex == 0 && total) sum = true;
        }
        // A sum chart drops the selector and policy of an earlier single tunnel chart.
        if(sum && pollable)
        {
            savedSelector = null;
            paramValue = null;
        }

        //save the Selector item for the specific tunnel
        if(!sum && pollable)
        {
            // With a total entry the combo index is shifted by one, matching the keys mapTable
            // stores, so the selected index can be looked up in valMap directly.
            String selectedName = (String) valMap.get(new Integer(selIndex));
            // Without a mapped tunnel (list not filled) no chart is created.
            if (selectedName == null)
                return;

            // The name maps back to the Selector getTable stored for it, so paramMap and valMap
            // must come from the same refresh.
            savedSelector = (Selector) paramMap.get(selectedName);
            paramValue = savedSelector.ikePolicyName;

            System.out.println();
        }

        try {
            // A clone is handed to the chart manager, so later changes to this counter's selection
            // do not affect the created chart.
            RTChartManager.getInstance(appl).createChart(
                (Counter)clone(), showWindow);
        }
        catch(Exception e) {
            CErrorHandler.doException(
                RTChartConfigFrame.getInstance(appl), e);
        }
    }

    protected int buildMainConfigPane(JPanel pane, int startY,
                                      GridBagLayout gridbag)
    {
        // The inherited type controls are only built when at least two of raw, diff and rate are
        // enabled.
        typeComboBox = createTypeComboBox();
        if((raw && diff) || (raw && rate) || (diff && rate)) {
            startY = super.buildMainConfigPane(pane, startY, gridbag);
        }

        // A pure sum counter has no tunnel to pick, so no label or combo is added and the row
        // count is unchanged.
        if(total && !individual) return startY;

        refreshButton.setEnabled(true);

        JLabel listLbl = new JLabel(listLabel);
        gridbag.setConstraints(listLbl, new GridBagConstraints(0,startY,
            1,1, 0,0, GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(0,0,0,0), 0,0));
        pane.add(listLbl);

        indexComboBox = new JComboBox();
        gridbag.setConstraints(indexComboBox, new GridBagConstraints(1,startY,
            GridBagConstraints.REMAINDER,1, 0,0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, new Insets(0,0,0,0), 0,0));
        pane.add(indexComboBox);

        // Drops the last two characters of the label, one of them the space setListLabel appends.
        refreshButton.setText(Resource.getString(
            "SnmpTableSingleCounter.refreshList", listLabel.substring(0,
            listLabel.length()-2)));
        refreshButton.setVisible(true);

        indexComboBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
		//action to be performed on Index combo box
                if(indexComboBox.getItemCount() > 0) {
                    setTableIndexStr(
                        indexComboBox.getSelectedItem().toString());
                }
                // The data file name embeds the selected tunnel, so it is rebuilt on every combo
                // change.
                txtDataFileName.setText(createDataFilename());
            }
        });

        // The label and combo take one grid row.
        return startY+1;
    }

    public void refreshPane()
    {
        // Without individual tunnels there is nothing to list, so refreshing is disabled.
        if(!individual) {
            refreshButton.setEnabled(false);
            return;
        }

        indexComboBox.removeAllItems();
        if (total) indexComboBox.addItem("<" +
                                         Resource.getString("SnmpTableSingleCounter.sumOfAll") + ">");
        // The sum entry is added before mapTable so that its key offset of one matches combo
        // positions.
        if (individual) mapTable(getTable());

        if(indexComboBox.getItemCount() > 0) {
            setTableIndexStr(indexComboBox.getSelectedItem().toString());
        }
    }

    public String[] getTable()
    {
        // Fetches the tunnel list and rebuilds paramMap; on any failure an empty array is
        // returned, which mapTable turns into a single "none available" entry.
        String[] names;
        try
        {
            Selector selector;
            paramMap.clear();
            RObject ro = null;
            DAgentManagerCommand command = null;
            WgXmlRpcRequest request = WgXmlRpcRequest.createStatusRequest(xpath);

            command = DAgentManagerCommand.getXmlRpcMessageCommand(appl.id, request);

            ro = AgentCommandUtil.sendCommand(appl, command);
            WgXmlRpcResponse response = (WgXmlRpcResponse) ro.getData();

            List list = response.getList(xpath + "/" + listName);
            names = new String[list.size()];

            for(int i = 0; i < names.length; i++)
            {
                Element elem = (Element) list.get(i);
                Element child = elem.getChild(paramName);

                selector = new Selector();
                selector.ikePolicyName = child.getText();

                child = elem.getChild(indexName);

                selector.localStart = child.getChild("local_start").getText();
                selector.localMask = child.getChild("local_mask").getText();
                selector.localPort = Integer.parseInt(child.getChild(
                    "local_port").getText());
                selector.remoteStart = child.getChild("remote_start").getText();
                selector.remoteMask = child.getChild("remote_mask").getText();
                selector.remotePort = Integer.parseInt(child.getChild(
                    "remote_port").getText());

                // Only the start addresses form the name, so tunnels differing just in mask or
                // port share one name and one combo entry.
                names[i] = selector.localStart + "-->" + selector.remoteStart;

                paramMap.put(names[i], selector);

            }
        }
        catch (Exception e)
        {
            EZLogger.printStackTrace(e);
            names = new String[0];
        }
        return names;
    }

    /**
     * Fills the combo with distinct names in response order and records each one's position in
     * valMap.
     */
    public void mapTable(String names[])
    {

        int t = total ? 1 : 0;

        valMap.clear();

        // remove duplicate values before populated
        // to combo box

        Vector uniqueNames = new Vector();

        for(int i = 0; i < names.length; i++)
        {
            // valMap keeps one entry per distinct name under its combo position: with total
            // set, the first name is key 1, since key 0 is the sum entry.
            // The combo list is kept free of duplicates in the same order, so combo
            // positions line up with valMap keys.
            if(!uniqueNames.contains(names[i]))
            {
                valMap.put(new Integer(uniqueNames.size() + t), names[i]);
                uniqueNames.add(names[i]);
            }
        }

        Enumeration e = uniqueNames.elements();

        while(e.hasMoreElements())
        {
            indexComboBox.addItem(e.nextElement());
        }

        // With no names the sum entry is removed too, leaving only the "none available" item,
        // which has no valMap key.
        if(names.length == 0) {
            indexComboBox.removeAllItems();
            indexComboBox.addItem("<" + Resource.getString(
                "SnmpTableSingleCounter.noneAvailable")+">");
        }
    }

    /**
     * Rate type (0) gets " / Sec"; with raw and diff both enabled the type name is appended
     * instead, then the selected tunnel if any.
     */
    public String getName()
    {
        String stg = name;
        if(type == 0) stg += " / Sec";
        else if(raw && diff) stg += " (" + TYPE_STR[type] + ")";

        if(getTableIndexStr() != null && !getTableIndexStr().trim().equals("")) {
            stg += " - " + getTableIndexStr();
        }
        return stg;
    }

    protected String createDataFilename()
    {
        String fname = counterPath.substring(0,1);
        fname += "_";

        StringTokenizer st = new StringTokenizer(nameEnglish);
        while(st.hasMoreTokens())
        {
            String str = st.nextToken().substring(0,1);
            if(Character.isJavaIdentifierStart(str.charAt(0))) fname += str;
        }

        // A null selection is concatenated as the text "null".
        fname += "_" + getTableIndexStr();

        fname += "_" + dataFileDateFormat.format(new Date());

        String dir = RTChartManager.getInstance(appl).getDataFileDir();
        new File(dir).mkdirs();

        // Angle brackets from the sum and "none available" entries become underscores.
        fname = fname.replaceAll("<", "_");
        fname = fname.replaceAll(">", "_");
        String suffix = rbtnSaveXml.isSelected() ? ".xml" : ".csv";

        return dir + File.separator + fname + suffix;
    }

    /**
     * Stores the selection text, or an empty string when there is none, so createCounter can
     * restore it.
     */
    public DataContainer createDataContainer()
    {
        DataContainer counterDc = super.createDataContainer();
        String tiStr = getTableIndexStr();
        if(tiStr != null && tiStr.length() > 0)
            counterDc.addElement("table-index", tiStr);
        else counterDc.addElement("table-index", "");

        return counterDc;
    }

    /**
     * Restores the selection text after the inherited fields; a missing entry makes the whole
     * restore fail.
     */
    public boolean createCounter(DataContainer counterDc)
    {
        if(!super.createCounter(counterDc)) return false;

        try {
            setTableIndexStr(counterDc.getString("table-index"));
        } catch(Exception e) {
            EZLogger.println("Error creating counter from data container");
            EZLogger.printStackTrace(e);
            return false;
        }

        return true;
    }

    /**
     * Returns 0.0 when the child is missing or not a number, since Double.parseDouble throws on
     * null and bad text, so such rows add nothing to the sum.
     */
    private double getDouble(Element elem, String name)
    {
        String val = elem.getChildText(name);

        try
        {
            return Double.parseDouble(val);
        }
        catch(Exception e)
        {
            EZLogger.printStackTrace(e);
        }

        return 0.0;
    }

    /**
     * One tunnel row: its policy name is sent as the poll parameter, and only the two start
     * addresses are compared when rows are filtered.
     */
    class Selector
    {
        public String ikePolicyName;
        public String localStart;
        public String localMask;
        public int localPort;

        public String remoteStart;
        public String remoteMask;
        public int remotePort;
    }

}
