/*
 * A modal dialog that asks an appliance for the country and continent of one IPv4 or IPv6 address
 * and lists the answers in a table, newest first. init builds the entry row, the results table
 * with its Clear button, and a button panel that shows only a close button. createListeners wires
 * the Lookup and Clear buttons and moves the default button while the address field has focus.
 * doLookup validates the text, sends a geolocation status request through AgentCommandUtil, reads
 * the first returned element, and passes a LookupResults row to ResultsTableModel. That model
 * keeps its own list of rows and drops an earlier row equal to a new one.
 */
package com.oblato.cpm_vclass.client.appliance.detail;

import com.welnofen.cpm.client.appliance.Appliance;
import com.welnofen.cpm.client.common.CBorder;
import com.welnofen.cpm.client.common.CDialog;
import com.welnofen.cpm.client.common.HOCPanel;
import com.welnofen.cpm.rmi.CpmException;
import com.welnofen.cpm.rmi.RObject;
import com.welnofen.cpm.util.EZLogger;
import com.oblato.cpm_vclass.rmi.AgentCommandUtil;
import com.oblato.cpm_vclass.rmi.DAgentManagerCommand;
import com.oblato.uiutil.DualIPv4IPv6HostField;
import com.oblato.cpm.util.ipHelper.IpHelper;
import com.oblato.util.comm.cmm.WgXmlRpcRequest;
import com.oblato.util.comm.cmm.WgXmlRpcResponse;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

import org.jdom.Element;
import org.jdom.JDOMException;

public class GeoIpLookupDialog extends CDialog {

    /**
     * Passed to the CDialog constructor; init later also sets the modality type to
     * APPLICATION_MODAL, which blocks every other window of the application.
     */
    private static final boolean MODAL = true;
    /**
     * Maps the two-letter continent code in the response to a display name; a code that is not one
     * of the seven keys makes get return null.
     */
    private static final Map<String, String> CONTINENT_LOOKUP_MAP = new HashMap<>();

    // Prefix for the values shown in the results table.
    private static final String SPACE = " ";
    private static final boolean INVALID_IP_ADDRESS = false;
    /**
     * Supplies both the id that addresses the agent command and the target that AgentCommandUtil
     * sends it to.
     */
    private final Appliance m_appliance;

    static {
        CONTINENT_LOOKUP_MAP.put("AF", "Africa");
        CONTINENT_LOOKUP_MAP.put("AN", "Antarctica");
        CONTINENT_LOOKUP_MAP.put("AS", "Asia");
        CONTINENT_LOOKUP_MAP.put("EU", "Europe");
        CONTINENT_LOOKUP_MAP.put("NA", "North America");
        CONTINENT_LOOKUP_MAP.put("OC", "Oceania");
        CONTINENT_LOOKUP_MAP.put("SA", "South America");
    }

    private HOCPanel m_panelButtons;
    private DualIPv4IPv6HostField m_entryLookupIp;
    private JButton m_buttonResultsClear;
    private JButton m_buttonLookup;

    private ResultsTableModel m_resultsTableModel;

    public GeoIpLookupDialog(Frame p_parentFrame, Appliance p_appliance) {
        super(p_parentFrame, Resource.getString("SecurityReportPanel.geoLookup.dialog.title"), MODAL);
        m_appliance = p_appliance;
        // Any exception during setup is printed and swallowed, so the constructor still returns,
        // possibly with a partly built dialog.
        try {
            setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
            init();
            createListeners();
            pack();
        } catch(Exception p_exception) {
            p_exception.printStackTrace();
        }
    }

    /**
     * The model is created first because the JTable is constructed on it, and doLookup and
     * doClearTable later reach the table only through this model field.
     */
    private void init() {
        m_resultsTableModel = new ResultsTableModel();
        JPanel panelResults = new JPanel();
        JPanel panelDialog = new JPanel();
        JPanel panelEntry = new JPanel();
        JScrollPane scrollPaneResultsTable = new JScrollPane();
        JLabel labelLookupIpAddress = new JLabel();
        // The button panel is bound to this dialog; init below hides OK and help and relabels
        // Cancel as the close button.
        m_panelButtons = new HOCPanel(this);
        m_entryLookupIp = new DualIPv4IPv6HostField();
        m_buttonResultsClear = new JButton();
        m_buttonLookup = new JButton();
        JTable tableResults = new JTable(m_resultsTableModel);

        ((DefaultTableCellRenderer)tableResults.getTableHeader().getDefaultRenderer()).setHorizontalAlignment(SwingConstants.CENTER);

        //======== this ========
        setTitle(Resource.getString("SecurityReportPanel.geoLookup.dialog.title"));
        setName("dialog");
        setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
        Container contentPane = getContentPane();

        //======== panelDialog ========
        {
            panelDialog.setBorder(CBorder.createDialogBorder());
            panelDialog.setName("panelDialog");
            panelDialog.setLayout(new BorderLayout());

            //======== panelEntry ========
            {
                panelEntry.setBorder(new CompoundBorder(
                    new TitledBorder(Resource.getString("SecurityReportPanel.geoLookup.dialog.entry.panel.border")),
                    new EmptyBorder(0, 5, 0, 0)));
                panelEntry.setName("entryPanel");
                panelEntry.setLayout(new GridBagLayout());

                //---- labelLookupIpAddress ----
                labelLookupIpAddress.setText(Resource.getString("SecurityReportPanel.geoLookup.dialog.ip.address.label"));
                labelLookupIpAddress.setHorizontalAlignment(SwingConstants.RIGHT);
                labelLookupIpAddress.setName("lookupIpAddressLabel");
                // The entry row is one GridBag row: the label in column 0, the address field in
                // column 1 and the Lookup button in column 2.
                panelEntry.add(labelLookupIpAddress, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 5, 5),
                    0, 0));
                ((GridBagLayout)panelEntry.getLayout()).columnWidths = new int[] {0, 0, 0, 0};
                ((GridBagLayout)panelEntry.getLayout()).rowHeights = new int[] {0, 0, 0};
                ((GridBagLayout)panelEntry.getLayout()).columnWeights = new double[] {0.0, 0.0, 0.0, 1.0E-4};
                ((GridBagLayout)panelEntry.getLayout()).rowWeights = new double[] {0.0, 0.0, 1.0E-4};

                //---- m_entryLookupIp ----
                m_entryLookupIp.setText("");
                m_entryLookupIp.setToolTipText(Resource.getString("SecurityReportPanel.geoLookup.dialog.ip.entry.tooltip"));
                // Setting the minimum and preferred size to the same 90 by 20 keeps the field from
                // collapsing when the layout is short of space.
                m_entryLookupIp.setMinimumSize(new Dimension(90, 20));
                m_entryLookupIp.setPreferredSize(new Dimension(90, 20));
                m_entryLookupIp.setHorizontalAlignment(SwingConstants.RIGHT);
                m_entryLookupIp.setName("lookupIpEntry");
                panelEntry.add(m_entryLookupIp, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 5, 5), 0,
                    0));

                //---- m_buttonLookup ----
                m_buttonLookup.setText(Resource.getString("SecurityReportPanel.geoLookup.dialog.button.lookup"));
                m_buttonLookup.setName("lookupButton");
                panelEntry.add(m_buttonLookup, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 5, 0), 0, 0));
            }
            panelDialog.add(panelEntry, BorderLayout.NORTH);

            //======== panelResults ========
            {
                panelResults.setBorder(new CompoundBorder(
                    new EmptyBorder(5, 0, 5, 0),
                    new TitledBorder(Resource.getString("SecurityReportPanel.geoLookup.dialog.results.panel.border"))));
                panelResults.setName("resultsPanel");
                panelResults.setLayout(new GridBagLayout());
                ((GridBagLayout)panelResults.getLayout()).columnWidths = new int[] {0, 0};
                ((GridBagLayout)panelResults.getLayout()).rowHeights = new int[] {0, 0, 0};
                ((GridBagLayout)panelResults.getLayout()).columnWeights = new double[] {0.0, 1.0E-4};
                ((GridBagLayout)panelResults.getLayout()).rowWeights = new double[] {0.0, 0.0, 1.0E-4};

                //======== scrollPaneResultsTable ========
                {
                    scrollPaneResultsTable.setName("lookupResultsScrollPane");

                    //---- resultsTable ----
                    tableResults.setFillsViewportHeight(true);
                    tableResults.setName("resultsTable");
                    tableResults.setRowSelectionAllowed(false);
                    tableResults.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
                    tableResults.setColumnSelectionAllowed(false);
                    scrollPaneResultsTable.setViewportView(tableResults);
                }
                // The table spans both grid columns and gets weight 1.0 in each direction, so it
                // takes all extra space when the dialog is resized; the Clear button sits in the
                // row below.
                panelResults.add(scrollPaneResultsTable, new GridBagConstraints(0, 0, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));

                //---- clearButton ----
                m_buttonResultsClear.setText(Resource.getString("SecurityReportPanel.geoLookup.dialog.button.clear"));
                m_buttonResultsClear.setName("resultsClearButton");
                panelResults.add(m_buttonResultsClear, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.VERTICAL, new Insets(0, 5, 5, 5), 0, 0));
            }
            panelDialog.add(panelResults, BorderLayout.CENTER);

            // The panel is left with Cancel as its only visible button, relabelled from the close
            // resource string.
            m_panelButtons.hideHelp();
            m_panelButtons.setOkVisible(false);
            m_panelButtons.setCancelText(Resource.getString("SecurityReportPanel.geoLookup.dialog.button.close"));
            m_panelButtons.setCancelVisible(true);
            m_panelButtons.setBorder(new EmptyBorder(5, 0, 0, 2));
            panelDialog.add(m_panelButtons, BorderLayout.SOUTH);
        }
        contentPane.setLayout(new BorderLayout());
        contentPane.add(panelDialog, BorderLayout.CENTER);
    }

    private void createListeners() {
        // Steal the 'default button-ness' from the dialog's button panel.
        m_entryLookupIp.addFocusListener(new FocusListener() {
            @Override
            public void focusGained(FocusEvent e) {
                // While the address field has focus, pressing Enter triggers Lookup instead of the
                // button panel's default.
                getRootPane().setDefaultButton(m_buttonLookup);
            }

            @Override
            public void focusLost(FocusEvent e) {
                // On focus loss the default button goes back to the panel's OK button, which init
                // has hidden.
                getRootPane().setDefaultButton(m_panelButtons.getOkButton());
            }
        });

        m_buttonLookup.addActionListener(p_event -> doLookup());

        m_buttonResultsClear.addActionListener(p_event -> doClearTable());
    }

    private void doClearTable() {
        m_resultsTableModel.clearTable();
    }

    private void doLookup() {
        // Reads the raw field text; no trimming is done before validation.
        String ipAddress = m_entryLookupIp.getText();

        // Rejects null, empty, or text that neither the IPv4 check nor the IPv6 check accepts,
        // shows an error and refocuses the field, so no request is sent for bad input.
        if(ipAddress == null || ipAddress.isEmpty() || (!IpHelper.isValidIp(ipAddress) && !IpHelper.isValidIPv6(ipAddress))) {
            CDialog.error(this, Resource.getString("SecurityReportPanel.error") + ": " + Resource.getString("SecurityReportPanel.geoLookup.dialog.lookup.ip.address.error"));
            m_entryLookupIp.requestFocus();
            return;
        }

        // The same path names the status request here and selects the list read from the response
        // below.
        WgXmlRpcRequest request = WgXmlRpcRequest.createStatusRequest("/firewall/geolocation/country");
        request.addParam("ip", ipAddress);

        // Wraps the request in an agent command addressed by the appliance id; the actual send
        // happens inside the try.
        DAgentManagerCommand.XmlRpcMessage msg = DAgentManagerCommand.getXmlRpcMessageCommand(m_appliance.id, request);
        try {
            RObject responseObject = AgentCommandUtil.sendCommand(m_appliance, msg);
            // A null response ends the lookup silently: no row is added and no message is shown.
            if(responseObject == null) {
                return;
            }

            WgXmlRpcResponse response = (WgXmlRpcResponse)responseObject.getData();

            // Only the first element of this list is read; further elements are ignored.
            final List xmlData = response.getList("/firewall/geolocation/country");
            final String countryString;
            final String continent;

            // An empty list still produces a row, with both country and continent set to the
            // unknown string.
            if(xmlData.isEmpty()) {
                EZLogger.println("WgXmlRpcResponse.getList returned an empty List.");
                countryString = Resource.getString("SecurityReportPanel.geoLookup.dialog.unknown");
                continent = Resource.getString("SecurityReportPanel.geoLookup.dialog.unknown");
            } else {
                final Element countryElement = (Element)xmlData.get(0);
                final Element infoElement = countryElement.getChild("info");
                final String country = infoElement.getChildText("name");
                final String threeLetterCountryAbbreviation = infoElement.getChildText("alpha3");
                final String continentAbbreviation = infoElement.getChildText("continent");

                // If either the name or the three-letter code is empty, both columns show unknown,
                // even when a continent code is present.
                if(country.isEmpty() || threeLetterCountryAbbreviation.isEmpty()) {
                    countryString = Resource.getString("SecurityReportPanel.geoLookup.dialog.unknown");
                    continent = Resource.getString("SecurityReportPanel.geoLookup.dialog.unknown");
                } else {
                    // For example, name France and alpha3 FRA give the cell text France (FRA).
                    countryString = country + " (" + threeLetterCountryAbbreviation + ")";
                    // A continent code missing from the map gives null here, which LookupResults
                    // turns into the text " null" through string concatenation.
                    continent = CONTINENT_LOOKUP_MAP.get(continentAbbreviation);
                }
            }

            LookupResults lookupResults = new LookupResults(countryString, continent, ipAddress);
            // addRow puts this result at the top and removes an earlier identical row.
            m_resultsTableModel.addRow(lookupResults);
        } catch (CpmException | RemoteException | JDOMException p_exception) {
            EZLogger.println(p_exception.getMessage());
            p_exception.printStackTrace();
        }
    }

    @Override
    public String toString() {
        // Returns just the simple class name, GeoIpLookupDialog, rather than the component's
        // default description.
        return getClass().getSimpleName();
    }

    // ========================================================================

    private class ResultsTableModel extends DefaultTableModel {
        /**
         * This list, not DefaultTableModel's own data vector, is what getRowCount and getValueAt
         * read; index 0 is the newest row.
         */
        private List<LookupResults> m_resultList = new ArrayList<>();

        /**
         * The header order must match the indexes in LookupResults.getData: 0 address, 1 country,
         * 2 continent.
         */
        private String[] columnNames = {
            Resource.getString("SecurityReportPanel.geoLookup.dialog.table.ip.address.header"),
            Resource.getString("SecurityReportPanel.geoLookup.dialog.table.country.header"),
            Resource.getString("SecurityReportPanel.geoLookup.dialog.table.continent.header")
        };

        @Override
        public String getColumnName(int col) {
            return columnNames[col];
        }

        @Override
        public int getRowCount() {
            // The superclass constructor can call this override before this class's field
            // initializers run, when m_resultList is still null, so zero is returned then.
            if(m_resultList==null) return 0;
            return m_resultList.size();
        }

        @Override
        public int getColumnCount() {
            return columnNames.length;
        }

        @Override
        public boolean isCellEditable(int row, int col) {
            return false;
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            // With no rows every cell value is null; otherwise the row's getData picks the column.
            if(m_resultList.isEmpty()) return null;
            LookupResults lookupResults = m_resultList.get(rowIndex);
            return lookupResults.getData(columnIndex);
        }

        /**
         * A null row is ignored. remove uses equals, so only a row matching on all three fields is
         * moved; the same address with a different country gives a second row. Example: looking up
         * A, then B, then A again leaves A on top and B below, two rows in all.
         */
        void addRow(LookupResults p_newRow) {
            if(p_newRow == null) return;
            // If the new row is already in the Table, remove it and put the new one at the top.
            m_resultList.remove(p_newRow);
            m_resultList.add(0, p_newRow);
            // A full data-changed event is fired because inserting at index 0 shifts every
            // existing row down.
            fireTableDataChanged();
        }

        void clearTable() {
            m_resultList.clear();
            fireTableDataChanged();
        }
    }

    /**
     * One immutable table row; each value is stored with a leading space that pads it in its cell,
     * and that padded text is also what equals compares.
     */
    private class LookupResults {
        private final String m_country;
        private final String m_continent;
        private final String m_ipAddress;
        /**
         * Computed once in the constructor because all three fields are final; it hashes the same
         * padded strings equals compares, keeping the two consistent.
         */
        private final int m_hashCode;
        LookupResults(String p_country, String p_continent, String p_ipAddress) {
            m_country = SPACE + p_country;
            m_continent = SPACE + p_continent;
            m_ipAddress = SPACE + p_ipAddress;
            m_hashCode = Objects.hash(m_country, m_continent, m_ipAddress);
        }

        /**
         * Maps a column index to its value; any index other than 0 to 2 yields an empty string.
         */
        public String getData(int p_whichData) {
            switch(p_whichData) {
                case 0:
                    return m_ipAddress;
                case 1:
                    return m_country;
                case 2:
                    return m_continent;
                default:
                    return "";
            }
        }

        @Override
        public boolean equals(Object p_that) {
            if(this == p_that) return true;
            if(!(p_that instanceof LookupResults)) return false;
            LookupResults that = (LookupResults)p_that;
            return (Objects.equals(m_country,   that.m_country  ) &&
                    Objects.equals(m_continent, that.m_continent) &&
                    Objects.equals(m_ipAddress, that.m_ipAddress));
        }

        @Override
        public int hashCode() {
            return m_hashCode;
        }

    }
}
