/*
 * A modal dialog that fetches one category of update history from an appliance and shows it in a
 * read-only five-column table of member, time, version, status and detail. The constructor chosen
 * sets which path is used: the String constructor leaves type at zero and sets typeStr, which
 * makes refresh use XML-RPC; the int constructor leaves typeStr null, which makes refresh send a
 * CLI command. jbInit builds the layout and then calls refresh. On the XML-RPC path in zoom-out
 * view, one worker thread per cluster member queries in parallel, and the merged rows are sorted
 * newest first before their dates are formatted.
 */
package com.oblato.cpm_vclass.client.appliance.detail;

import com.welnofen.cpm.client.ManagerCenter;
import com.welnofen.cpm.client.appliance.Appliance;
import com.welnofen.cpm.client.common.CBorder;
import com.welnofen.cpm.client.common.CDialog;
import com.welnofen.cpm.client.common.HOCPanel;
import com.welnofen.cpm.client.console.Top;
import com.welnofen.cpm.rmi.RObject;
import com.welnofen.cpm.util.EZLogger;
import com.oblato.cpm_vclass.client.appliance.VclassAppliance;
import com.oblato.cpm_vclass.rmi.AgentCommandUtil;
import com.oblato.cpm_vclass.rmi.DAgentManagerCommand;
import com.oblato.util.comm.cmm.WgXmlRpcRequest;
import com.oblato.util.comm.cmm.WgXmlRpcResponse;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.StringReader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
 * Dialog used to display the update history of AV signatures, AV engines or IPS signatures
 *
 */
public class UpdateHistoryDialog extends CDialog {
    JPanel contentPanel = new JPanel();
    BorderLayout contentLayout = new BorderLayout();

    JPanel historyPanel = new JPanel();
    BorderLayout historyLayout = new BorderLayout();
    JScrollPane scpHistory = new JScrollPane();
    JTable tblHistory = new JTable();

    HOCPanel pnlHoc = new HOCPanel(this);

    UpdateHistoryTableModel model = new UpdateHistoryTableModel();

    /**
     * type is read only by refreshCmm, and typeStr is only tested for null by refresh and sent as
     * a request parameter by the worker threads.
     */
    int type;
    String typeStr;
    Appliance appl;

    /**
     * Shared and not thread-safe, but it is only used in sortData, which runs on the calling
     * thread after every worker has been joined.
     */
    private static DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);

    /**
     * Preferred widths follow the model's column order: member 100, time 115, version 65, status
     * 65, detail 105.
     */
    private static final int[] COL_WIDTHS = {
        100, 115, 65, 65, 105
    };


    public UpdateHistoryDialog(Frame frame, Appliance appl, String type) {
        super(frame, Resource.getString("UpdateHistoryDialog.title"), true);
        this.typeStr = type;

        this.appl = appl;

        // Any typeStr other than these three keeps the generic title passed to super.
        if (typeStr.equals("gav")) {
            this.setTitle(Resource.getString("UpdateHistoryDialog.avSignatureUpdate"));
        } else if (typeStr.equals("eng")) {
            this.setTitle(Resource.getString("UpdateHistoryDialog.avEdgineUpdate"));
        } else if (typeStr.equals("ips")) {
            this.setTitle(Resource.getString("UpdateHistoryDialog.ipsSignatureUpdate"));
        }

        try {
            jbInit();
            this.pack();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public UpdateHistoryDialog(Frame frame, Appliance appl, int type) {
        super(frame, Resource.getString("UpdateHistoryDialog.title"), true);
        this.type = type;

        this.appl = appl;

        // Any other number keeps the generic title, but refreshCmm treats every value except 2 and
        // 3 as the ips command.
        if (type == 2) {
            this.setTitle(Resource.getString("UpdateHistoryDialog.avSignatureUpdate"));
        } else if (type == 3) {
            this.setTitle(Resource.getString("UpdateHistoryDialog.avEdgineUpdate"));
        } else if (type == 1) {
            this.setTitle(Resource.getString("UpdateHistoryDialog.ipsSignatureUpdate"));
        }

        try {
            jbInit();
            this.pack();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        this.contentPanel.setLayout(contentLayout);
        this.historyPanel.setLayout(historyLayout);
        this.contentLayout.setHgap(0);
        this.contentLayout.setVgap(30);

        this.getContentPane().add(contentPanel);
        this.contentPanel.setBorder(CBorder.createDialogBorder());
        this.contentPanel.add(historyPanel, BorderLayout.CENTER);
        this.contentPanel.add(pnlHoc, BorderLayout.SOUTH);

        this.pnlHoc.setCancelText(Resource.getString("UpdateHistoryDialog.close"));
        this.pnlHoc.hideHelp();
        this.pnlHoc.setOkVisible(false);

        this.historyPanel.add(scpHistory, BorderLayout.CENTER);
        this.scpHistory.getViewport().add(tblHistory, null);

        tblHistory.setModel(model);

        tblHistory.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        tblHistory.setColumnSelectionAllowed(false);

        tblHistory.addMouseListener(new MouseAdapter() {
            public void mouseReleased(MouseEvent e) {
                if (e.isPopupTrigger()) {
                    VclassApplianceDetailFrame.CopyPopupMenu popup = new VclassApplianceDetailFrame.CopyPopupMenu(tblHistory);
                    popup.show(e.getComponent(), e.getX(), e.getY());
                }
            }
        });

        TableColumn column = null;
        // Widths are set while all five columns are still in the view; once the member column is
        // removed, the view indexes shift and index 4 would no longer exist.
        for (int i = 0; i < 5; i++) {
            column = tblHistory.getColumnModel().getColumn(i);
            column.setPreferredWidth(COL_WIDTHS[i]);
        }

        // The cast requires appl to be a VclassAppliance; otherwise the ClassCastException leaves
        // jbInit and is only printed by the constructor, so refresh never runs.
        if (!((VclassAppliance) appl).isZoomOutView()) {
            // Only the view column is removed, so the model still expects five cells per row, with
            // the member id in cell 0.
            tblHistory.removeColumn(tblHistory.getColumn(Resource.getString("UpdateHistoryDialog.member")));
        }

        // Runs synchronously inside the constructor, so the dialog is not packed until every
        // request has answered.
        refresh();
    }

    protected void refresh() {
        if (typeStr != null) {
            refreshXmlRpc();
        } else {
            refreshCmm();
        }
    }

    private void refreshXmlRpc() {
        try {
            Vector<String> memberIds = new Vector<String>();
            // Outside zoom-out view memberIds stays empty, and a single unrouted request is sent.
            if (((VclassAppliance) appl).isZoomOutView()) {
                WgXmlRpcRequest request = WgXmlRpcRequest.createStatusRequest("/cluster/info");
                DAgentManagerCommand.XmlRpcMessage msg = DAgentManagerCommand.getXmlRpcMessageCommand(appl.id, request);

                RObject ro = AgentCommandUtil.sendCommand(appl, msg);
                WgXmlRpcResponse response = (WgXmlRpcResponse) ro.getData();

                List memberList = response.getList("/cluster/info/member_list/member");
                Iterator i = memberList.iterator();
                while (i.hasNext()) {
                    Element member = (Element) i.next();
                    String id = member.getChildText("member_id");
                    String role = member.getChildText("role");
                    // Members whose role is missing or outside 1 to 3 get no thread, so their
                    // history is left out.
                    if ("1".equals(role) || "2".equals(role) || "3".equals(role)) {
                        memberIds.add(id);
                    }
                }
            }

            HistoryThreadXmlRpc[] threads;
            // An empty member list, which also covers a cluster reply with no members, falls back
            // to one thread with a null member id.
            if (memberIds.isEmpty()) {
                threads = new HistoryThreadXmlRpc[1];
                threads[0] = new HistoryThreadXmlRpc();
            } else {
                threads = new HistoryThreadXmlRpc[memberIds.size()];
                for (int i = 0; i < threads.length; i++) {
                    threads[i] = new HistoryThreadXmlRpc(memberIds.get(i));
                }
            }

            for (int i = 0; i < threads.length; i++) {
                threads[i].start();
            }

            // Waiting on every thread before reading any data vector means no worker can still be
            // appending while the rows are merged. It also blocks the caller for as long as the
            // slowest member takes.
            for (int i = 0; i < threads.length; i++) {
                threads[i].join();
            }

            Vector data = new Vector();
            for (int i = 0; i < threads.length; i++) {
                data.addAll(threads[i].getData());
            }

            sortData(data);

            model.setData(data);

        } catch (Exception ex) {
            EZLogger.printStackTrace(ex);
        }
    }

    /**
     * Each XML child of the root becomes one row whose member cell is the literal "0", with time,
     * version, status and detail copied as raw attribute strings, so no sorting or date formatting
     * is applied on this path. For example, type 3 sends "show update-history av-eng xml".
     */
    private void refreshCmm() {
        try {
            Vector data = new Vector();
            String cliCommand = null;
            if (type == 2)
                cliCommand = "show update-history av-sig xml";
            else if (type == 3)
                cliCommand = "show update-history av-eng xml";
            else
                cliCommand = "show update-history ips xml";

            DAgentManagerCommand.CliMessage cliMsg = DAgentManagerCommand.getCliMessageCommand( appl.id , cliCommand );
            RObject ro = ManagerCenter.getPluginManager().sendPluginCommand( Top.getSid(), cliMsg );
            String xmlData = (String) ro.getData();

            // A null or blank reply skips parsing, and the table is set to an empty vector.
            if( xmlData != null && xmlData.trim( ).length() > 0 )
            {
                SAXBuilder builder = new SAXBuilder();
                // do not resolve external entities in the appliance output
                builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
                builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                StringReader reader = new StringReader(xmlData);
                Document doc = builder.build(reader);
                Element root = doc.getRootElement();
                List updateList = root.getChildren();
                Iterator ite = updateList.iterator();
                while (ite.hasNext()) {
                    Element update = (Element) ite.next();
                    Vector entry = new Vector();
                    entry.addElement("0");
                    entry.addElement(update.getAttributeValue("time"));
                    entry.addElement(update.getAttributeValue("version"));
                    entry.addElement(update.getAttributeValue("status"));
                    entry.addElement(update.getAttributeValue("detail"));
                    data.addElement(entry);
                }
            }
            model.setData(data);
        } catch (Exception ex1) {

        }
    }

    private void sortData(Vector data) {
        if (data.isEmpty()) {
            return;
        }
        // Only the first row is inspected, so the sort and format decisions apply to all rows as a
        // group.
        Vector row = (Vector) data.elementAt(0);

        // newest first; only rows that carry a member id are sorted
        if (row.elementAt(0) != null && row.elementAt(1) instanceof Date) {
            Collections.sort(data, new Comparator() {
                public int compare(Object o1, Object o2) {
                    if (o1 instanceof Vector && o2 instanceof Vector) {
                        // Rows without a Date in cell 1 compare as equal to everything and are
                        // left in place relative to their neighbours.
                        if (((Vector) o1).size() < 2 || !(((Vector) o1).elementAt(1) instanceof Date)) {
                            return 0;
                        }
                        if (((Vector) o2).size() < 2 || !(((Vector) o2).elementAt(1) instanceof Date)) {
                            return 0;
                        }

                        // Comparing o2 with o1 reverses natural date order, so the most recent
                        // update comes first.
                        return ((Date) ((Vector) o2).elementAt(1)).compareTo(
                                (Date) ((Vector) o1).elementAt(1));
                    } else {
                        return 0;
                    }
                }

                public boolean equals(Object o) {
                    return true;
                }
            });
        }

        // Replaces the Date in cell 1 with its short text form. For example, [m, Date, v, s, d]
        // becomes [m, "text", Date, v, s, d] after the insert, and removing index 2 restores five
        // cells as [m, "text", v, s, d].
        if (row.elementAt(1) instanceof Date) {
            Vector vec = null;
            for (int i = 0; i < data.size(); i++) {
                vec = (Vector) data.elementAt(i);
                vec.insertElementAt(dateFormat.format((Date) vec.elementAt(1)), 1);
                vec.remove(2);
            }
        }
    }


    /**
     * Table model whose rows are the caller's own Vector of row Vectors; the column count is fixed
     * at five by the names array, and no cell can be edited.
     */
    class UpdateHistoryTableModel extends DefaultTableModel {
        private String[] columnNames = {
            Resource.getString("UpdateHistoryDialog.member"),
            Resource.getString("UpdateHistoryDialog.time"),
            Resource.getString("UpdateHistoryDialog.version"),
            Resource.getString("UpdateHistoryDialog.status"),
            Resource.getString("UpdateHistoryDialog.detail")
        };

        public void setData(Vector v) {
            // The vector passed in is stored directly rather than copied. The fire call makes the
            // JTable reread both the row count and every cell.
            dataVector = v;
            fireTableDataChanged();
        }

        public String getColumnName(int col) {
            return columnNames[col];
        }

        public int getColumnCount() {
            return columnNames.length;
        }

        public boolean isCellEditable(int row, int col) {
            return false;
        }
    }

    /**
     * Worker that fetches one member's history, or the unrouted appliance's history when memberId
     * is null, and collects one five-cell row per history element. The caller reads its rows with
     * getData only after join.
     */
    class HistoryThreadXmlRpc extends Thread {
        private String memberId;
        private Vector data = new Vector();
        /**
         * Each thread owns its own SimpleDateFormat, because the threads parse at the same time
         * and one shared instance would be used from several threads. The Z is a quoted literal,
         * so the parser's time zone is set to UTC in the constructor.
         */
        private final SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);

        public HistoryThreadXmlRpc() {
            this(null);
        }

        public HistoryThreadXmlRpc(String memberId) {
            this.memberId = memberId;
            isoFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        }

        public void run() {
            try {
                WgXmlRpcRequest request = WgXmlRpcRequest.createStatusRequest("/signatures/history");
                request.addParam("type", typeStr);
                request.setCompressResponse(true);
                DAgentManagerCommand.XmlRpcMessage msg = DAgentManagerCommand.getXmlRpcMessageCommand(appl.id, request);

                RObject ro;
                if (memberId == null)
                    ro = AgentCommandUtil.sendCommand(appl, msg);
                else
                    ro = AgentCommandUtil.sendCommand(appl, msg, true, false, memberId);

                WgXmlRpcResponse response = (WgXmlRpcResponse) ro.getData();
                List historyList = response.getList("/signatures/history/update_history/history");
                Iterator i = historyList.iterator();
                while (i.hasNext()) {
                    Element history = (Element) i.next();
                    Vector entry = new Vector();
                    // Cell 0 holds the member id, or null for the unrouted request, which is what
                    // sortData checks before sorting.
                    entry.addElement(memberId);

                    // When iso_time exists, cell 1 holds a parsed Date in UTC. Otherwise it holds
                    // the raw date text, which the comparator treats as unsortable.
                    String date = history.getChildText("iso_time");
                    if (date != null)
                        entry.addElement(isoFormat.parse(date));
                    else
                        entry.addElement(history.getChildText("date"));
                    entry.addElement(history.getChildText("version"));
                    entry.addElement(history.getChildText("result"));
                    entry.addElement(history.getChildText("detail"));
                    data.addElement(entry);
                }
            } catch (Exception ex) {
                EZLogger.printStackTrace(ex);
            }
        }

        /**
         * Returns the live vector of row Vectors, not a copy; it is meant to be read only after
         * the thread has finished.
         */
        public Vector<String> getData() {
            return data;
        }
    }
}
