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

/**
 * XmlRpcTableSingleCounter is a single counter for XML-RPC list items.<br>
 * The counter either sums a field over every entry of the list, or
 * tracks the field of one entry.  The entries available for selection
 * are read from the device and kept in a <tt>Hashtable</tt> that maps
 * the combo box index to the entry label.  When the chart is created,
 * the selected label is used as the request parameter during polling.
 */
public class XmlRpcTableSingleCounter extends XmlRpcSingleCounter {

  protected String listName;        // name of the list
  protected String paramName;       // name of parameter which indexes the list
  protected String indexName;       // name of the element holding the entry label
  protected String paramValue;      // name of table entry this counter is showing
  protected String listLabel;       // list label; displayed in the counter config window

  protected boolean total;         // if true, include the total of all list values as an option
  protected boolean individual;    // if true, include the options for viewing each list value

  // data structure for list index/label; only applies to individual counters
  protected Hashtable valMap = new Hashtable();

  protected JComboBox indexComboBox;

  protected boolean sum;

  protected String tableIndexStr;

  protected int tableIndex;

  // whether client-side polling is supported for this type of counter
  protected boolean pollable = true;

  public void setListName(String listName) {
    this.listName = listName;
  }

  public void setParamName(String paramName) {
    this.paramName = paramName;
  }

  public void setIndexName(String indexName) {
    this.indexName = indexName;
  }

  public void setListLabel(String listLabel) {
    // The label is resolved as a resource key and a trailing space is appended, which
    // buildMainConfigPane relies on when it trims the label.
    this.listLabel = com.welnofen.cpm.client.chart.Resource.getString(listLabel) + " ";
  }

  public void setTotal(String total) {
    this.total = Boolean.valueOf(total);
  }

  public void setIndividual(String individual) {
    this.individual = Boolean.valueOf(individual);
  }

  public boolean isInIndexCombobox(String item) {
    int index = ((DefaultComboBoxModel) indexComboBox.getModel()).getIndexOf(item);
    return index >= 0;
  }

  public void setIndexComboboxItem(String item) {
    ((DefaultComboBoxModel) indexComboBox.getModel()).setSelectedItem(item);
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

  /**
   * Validity here depends only on whether client-side polling is supported.
   */
  public boolean isValid() {
    return isPollable();
  }

  /**
   * Polls a value for this counter.
   * @return a Double which is the computed value.  if the computation
   * does not return a value, null is returned.
   */
  public Double poll() {
    if (!appl.isInContact()) {
    return null;
      }
    if (!pollable)
      return null;

    double val = 0;

    try
    {
      // Sum mode fetches the whole list and adds the field of every entry; entries whose field is
      // missing or not numeric count as 0 through getDouble.
      if (sum)
      {
        WgXmlRpcRequest request = WgXmlRpcRequest.createStatusRequest(xpath);
        DAgentManagerCommand command =
          DAgentManagerCommand.getXmlRpcMessageCommand(appl.id,
                                                       request);
        RObject ro = AgentCommandUtil.sendCommand(appl, command);
        WgXmlRpcResponse response = (WgXmlRpcResponse) ro.getData();
        // every item of the list, each read for its field
        List responseList = response.getList(xpath + "/" + listName);
        Iterator i = responseList.iterator();
        while (i.hasNext())
        {
          Element elem = (Element) i.next();
          val += getDouble(elem, fieldName);
        }
      }

      else
      {
        // Single mode asks the device for just the entry named by paramValue and reads one field.
        WgXmlRpcRequest request = WgXmlRpcRequest.createStatusRequest(xpath);
        request.addParam(paramName, paramValue);
        DAgentManagerCommand command =
          DAgentManagerCommand.getXmlRpcMessageCommand(appl.id,
                                                       request);
        RObject ro = AgentCommandUtil.sendCommand(appl, command);
        WgXmlRpcResponse response = (WgXmlRpcResponse) ro.getData();
        val = response.getDouble(xpath + "/" + listName + "/" + fieldName);
      }
    }
    catch (Exception e)
    {
      EZLogger.printStackTrace(e);
      return null;
    }

    // computeValue gets the previous sample and time before they are overwritten, so the order of
    // these three lines matters for rate and difference types.
    Double retVal = computeValue(type, val, lastVal, lastPoll);
    lastVal = val;
    lastPoll = System.currentTimeMillis();
    return retVal;
  }

  protected void setChartConfig() {
    super.setChartConfig();
    // The combo exists only when buildMainConfigPane laid out the list selector; otherwise the
    // table index is left as it was.
    if (indexComboBox != null)   {
      setTableIndex(indexComboBox.getSelectedIndex());
      setTableIndexStr(indexComboBox.getSelectedItem().toString());
    }
  }

  public void createChart(boolean showWindow) {
    sum = false;
    int selIndex = 0;
    // A selection is read from the combo only when individual entries are offered or there is no
    // total; a total-only counter always sums and clears the table label.
    if (!total || individual) {
      selIndex = getTableIndex();
      // if user selects index 0 and both sum/individual is possible, treat as sum
      if (selIndex == 0 && total) {
        sum = true;
      }
    } else {
      sum = true;
      setTableIndexStr(null);
    }
    // paramValue is the entry label sent as the request parameter during polling; it is looked up
    // by the selected combo index in valMap.
    if (!sum && pollable) {
      paramValue = (String) valMap.get(new Integer(selIndex));
    }
    try {
      RTChartManager.getInstance(appl).createChart((Counter) clone(), showWindow);
    } catch (Exception e) {
      CErrorHandler.doException(RTChartConfigFrame.getInstance(appl), e);
    }
  }

  protected int buildMainConfigPane(JPanel pane, int startY, GridBagLayout gridbag) {
    typeComboBox = createTypeComboBox();
    // The type selector from the parent is shown only when at least two of raw, diff and rate are
    // available.
    if ((raw && diff) || (raw && rate) || (diff && rate)) {
      startY = super.buildMainConfigPane(pane, startY, gridbag);
    }
    if (!total || individual) {
      // open interface layout
      refreshButton.setEnabled(true);
      JLabel listLbl = new JLabel(listLabel);
      gridbag.setConstraints(listLbl,
                             new GridBagConstraints(0, startY, 1, 1, 0.0, 0.0,
                                           GridBagConstraints.WEST,
                                           GridBagConstraints.NONE,
                                           new Insets(0, 0, 0, 0), 0, 0));
      pane.add(listLbl);

      indexComboBox = new JComboBox();
      gridbag.setConstraints(indexComboBox,
                             new GridBagConstraints(1, startY, 0, 1, 0.0, 0.0,
                                           GridBagConstraints.WEST,
                                           GridBagConstraints.HORIZONTAL,
                                           new Insets(0, 0, 0, 0), 0, 0));
      pane.add(indexComboBox);
      // change refresh button text to something more appropriate
      refreshButton.setText(com.welnofen.cpm.client.chart.Resource.getString("SnmpTableSingleCounter.refreshList",
                                                         listLabel.substring(0, listLabel.length() - 2)));
      refreshButton.setVisible(true);
      indexComboBox.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          // Clearing the combo in refreshPane fires this listener while it is empty, so the
          // selected item is read only when items exist.
          if (indexComboBox.getItemCount() > 0) {
            setTableIndexStr(indexComboBox.getSelectedItem().toString());
          }
          txtDataFileName.setText(createDataFilename());
        }
      });
      return startY + 1;
    } else {
      return startY;
    }
  }

  public void refreshPane() {
    // Without individual entries there is nothing to list, so refresh is disabled and the combo is
    // not touched.
    if (!individual) {
    refreshButton.setEnabled(false);
    return;
      }
    indexComboBox.removeAllItems();
    if (total) {
      indexComboBox.addItem("<" + com.welnofen.cpm.client.chart.Resource.getString("SnmpTableSingleCounter.sumOfAll") + ">");
    }
    if (individual) {
      mapTable(getTable());
    }
    if (indexComboBox.getItemCount() > 0) {
      setTableIndexStr(indexComboBox.getSelectedItem().toString());
    }
  }

  public String[] getTable() {
    try {
      WgXmlRpcRequest request = WgXmlRpcRequest.createStatusRequest(xpath);
      DAgentManagerCommand command =
        DAgentManagerCommand.getXmlRpcMessageCommand(appl.id, request);
      RObject ro = AgentCommandUtil.sendCommand(appl, command);
      WgXmlRpcResponse response = (WgXmlRpcResponse) ro.getData();
      // Labels are read from the indexName child of each list entry; any failure gives an empty
      // array, which mapTable shows as the "none available" placeholder.
      List list = response.getList(xpath + "/" + listName + "/" + indexName);
      String[] names = new String[list.size()];
      for (int i = 0; i < names.length; i++) {
        Element elem = (Element) list.get(i);
        names[i] = elem.getText();
      }
      return names;
    } catch (Exception e) {
        EZLogger.printStackTrace(e);
      return new String[0];
    }
  }

  public void mapTable(String[] names) {
    // Offset keys by one when the sum entry occupies combo index 0, so for names {a, b} with total
    // set the map is 1->a, 2->b.
    int t = total ? 1 : 0;

    valMap.clear();
    // uniqueNames contains all the unique items in names, for display
    // in the drop down list
    Vector uniqueNames = new Vector();
    for (int i = 0; i < names.length; i++) {
      // Keys follow the combo box positions, which hold only distinct names, so each key maps to
      // the label shown at that position.
      // if there are duplicate elements in the list, just pick the first
      if (!uniqueNames.contains(names[i])) {
        valMap.put(new Integer(uniqueNames.size() + t), names[i]);
        uniqueNames.add(names[i]);
      }
    }

    // to eliminate the dups, we only use what is in the uniqueNames to
    // populate the drop down list
    Enumeration e = uniqueNames.elements();
    while (e.hasMoreElements()) {
      indexComboBox.addItem(e.nextElement());
    }

    // An empty list leaves a single placeholder item, which replaces any sum entry added by
    // refreshPane.
    if ( names.length == 0 ) {
    	indexComboBox.removeAllItems();
    	indexComboBox.addItem ( "<" + com.welnofen.cpm.client.chart.Resource.getString("SnmpTableSingleCounter.noneAvailable") + ">" );
    }

  }

  // the name is generated on the fly, so the suffixes are not
  // looked up as resources
  public String getName() {
    String stg = name;
    if (type == 0) {
      stg += " / Sec";
    } else if (raw && diff) {
      stg += " (" + TYPE_STR[type] + ")";
    }
    // A blank table label adds no suffix; for example "Bytes" with label "eth0" becomes "Bytes -
    // eth0".
    if (getTableIndexStr() != null && !getTableIndexStr().trim().equals("")) {
      stg += " - " + getTableIndexStr();
    }
    return stg;
  }

  /**
   * Example: path "Interfaces", name "Bytes In", label "eth0" gives "I_BI_eth0_" plus the date and
   * the suffix chosen by the save format.
   */
  protected String createDataFilename() {
    // first char of category, underscore, first char of each word of counter name,
    // underscore, table index, underscore, compressed date
    String fname = counterPath.substring(0, 1);
    fname += "_";
    StringTokenizer st = new StringTokenizer(nameEnglish);
    while (st.hasMoreTokens()) {
      // Only the first character of each word is kept, and it is dropped when it cannot start a
      // Java identifier, so digits and symbols are skipped.
      String str = st.nextToken().substring(0, 1);
      if (Character.isJavaIdentifierStart(str.charAt(0))) {
        fname += str;
      }
    }
    fname += "_" + getTableIndexStr();
    fname += "_" + dataFileDateFormat.format(new Date());
    String dir = RTChartManager.getInstance(appl).getDataFileDir();
    // The data directory is created here, so the returned path can be written to directly.
    new File(dir).mkdirs();
    String suffix = (rbtnSaveXml.isSelected()) ? ".xml" : ".csv";
    return dir + java.io.File.separator + fname + suffix;
  }

  public DataContainer createDataContainer() {
    DataContainer counterDc = super.createDataContainer();
    String tiStr = getTableIndexStr();
    // A null or empty label is stored as an empty string, so the element is always present for
    // createCounter to read back.
    if (tiStr != null && tiStr.length() > 0) {
      counterDc.addElement("table-index", tiStr);
    } else {
      counterDc.addElement("table-index", "");
    }
    return counterDc;
  }

  public boolean createCounter(DataContainer counterDc) {
    if (!super.createCounter(counterDc)) {
      return false;
    }
    try {
      setTableIndexStr(counterDc.getString("table-index"));
      return true;
    } catch (Exception e) {
      EZLogger.println("Error creating counter from data container");
      EZLogger.printStackTrace(e);
      return false;
    }
  }

  private double getDouble(Element elem, String name)
  {
    // A missing child yields a null text and an exception that is logged; the entry then counts as
    // 0 in the sum.
    String val = elem.getChildText(name);
    try {
      return Double.parseDouble(val);
    }
    catch (Exception e)
    {
      EZLogger.printStackTrace(e);
      return 0;
    }
  }
}
