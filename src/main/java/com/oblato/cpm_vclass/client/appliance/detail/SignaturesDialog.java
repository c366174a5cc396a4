/*
 * Shows an appliance's IPS signatures in a modal dialog, with a sortable read-only table and a
 * search box. initSignatures hands a RetrieveThread to a progress dialog. That thread fetches the
 * signatures in one of two ways: as gzip-compressed XML files over XML-RPC, or as one XML file
 * downloaded through CMM. It turns each signature into a six-cell row and passes all rows to
 * SignaturesTableModel.setData. The model's change event then re-centres the selected row. The
 * appliance's usesXmlRpc, supportsAppControl and supportsTDTS flags decide which columns are
 * hidden, which header texts are used, which XML layout is parsed and how doFind matches.
 */
package com.oblato.cpm_vclass.client.appliance.detail;

import com.welnofen.cpm.RuntimeEnv;
import com.welnofen.cpm.client.ManagerCenter;
import com.welnofen.cpm.client.appliance.Appliance;
import com.welnofen.cpm.client.common.CBorder;
import com.welnofen.cpm.client.common.CDialog;
import com.welnofen.cpm.client.common.CProgressDialog;
import com.welnofen.cpm.client.common.CReflectiveAction;
import com.welnofen.cpm.client.common.CSortableJTable;
import com.welnofen.cpm.client.common.HOCPanel;
import com.welnofen.cpm.client.console.Top;
import com.welnofen.cpm.rmi.CpmException;
import com.welnofen.cpm.rmi.RObject;
import com.welnofen.cpm.util.EZLogger;
import com.oblato.cpm_vclass.client.appliance.VclassAppliance;
import com.oblato.cpm_vclass.rmi.AgentCommandUtil;
import com.oblato.cpm_vclass.rmi.DAgentManagerCommand;
import com.oblato.util.comm.cmm.WgXmlRpcRequest;
import com.oblato.util.comm.cmm.WgXmlRpcResponse;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.zip.GZIPInputStream;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.xpath.XPath;

@SuppressWarnings({"rawtypes", "unchecked"})
public class SignaturesDialog extends CDialog implements TableModelListener {
    JPanel panel1 = new JPanel();
    BorderLayout borderLayout1 = new BorderLayout();
    JPanel jPanel1 = new JPanel();
    BorderLayout borderLayout2 = new BorderLayout();
    HOCPanel pnlHOC = new HOCPanel(this);
    JScrollPane scpSignatures = new JScrollPane();
    CSortableJTable tblSignatures;
    // Each row is a Vector of six cells in the order id, category, severity, status, CVE, message.
    // Columns hidden in jbInit are removed only from the view, so every row still carries all six
    // cells.
    SignaturesTableModel model = new SignaturesTableModel();
    Box box1 = Box.createHorizontalBox();
    JLabel lblFindSID = new JLabel();
    Component component1 = Box.createHorizontalStrut(8);
    JTextField txfSID = new JTextField();
    Component component2 = Box.createHorizontalStrut(8);
    JButton btnFind = new JButton();
    // Every capability check in this class casts this field to VclassAppliance.
    Appliance appl;
	// These maps turn numeric codes into display text. getCategoryName picks tdtsCatMap or
	// idpCatMap, and getSeverityName uses sevMap.
	private HashMap<Integer, String> idpCatMap, tdtsCatMap, sevMap;
	
	// runXmlRpc applies these preferred widths in the order of the visible columns. The five
	// entries fit the view with status removed (id, category, severity, CVE, message). The four
	// entries of the _114 variant fit the view with CVE also removed.
	private static final int[] COL_SIZE_XTM = {90,100, 70, 90, 2400};
	private static final int[] COL_SIZE_XTM_114 = {90, 90, 80, 2400};
	
    // Builds the layout but loads no rows; callers fill the table with initSignatures. Setup
    // exceptions are printed rather than thrown, so the dialog can still appear if setup fails
    // part way.
    public SignaturesDialog(Frame frame, Appliance appl) {
        super(frame, Resource.getString("SignaturesDialog.titleIps"), true);
        this.appl = appl;
        try {
            setDefaultCloseOperation(DISPOSE_ON_CLOSE);
            initMaps();
            jbInit();
            pack();
        } catch(Exception ex) {
            ex.printStackTrace();
        }
        // The action names doFind as a string, so renaming that method means changing this string
        // too.
        btnFind.addActionListener(new CReflectiveAction(this, "doFind"));
    }
    
    // IDP categories use power-of-two keys from 1 to 8192, TDTS categories use 1 to 7, and
    // severities use 1 to 5. Any other code falls back to the unknown texts in getCategoryName and
    // getSeverityName.
    private void initMaps() {
        tdtsCatMap = new HashMap<>();
        tdtsCatMap.put(1, Resource.getString("SignaturesDialog.cat_tdts.1"));
        tdtsCatMap.put(2, Resource.getString("SignaturesDialog.cat_tdts.2"));
        tdtsCatMap.put(3, Resource.getString("SignaturesDialog.cat_tdts.3"));
        tdtsCatMap.put(4, Resource.getString("SignaturesDialog.cat_tdts.4"));
        tdtsCatMap.put(5, Resource.getString("SignaturesDialog.cat_tdts.5"));
        tdtsCatMap.put(6, Resource.getString("SignaturesDialog.cat_tdts.6"));
        tdtsCatMap.put(7, Resource.getString("SignaturesDialog.cat_tdts.7"));
        idpCatMap = new HashMap<>();
        idpCatMap.put(1, Resource.getString("SignaturesDialog.cat.1"));
        idpCatMap.put(2, Resource.getString("SignaturesDialog.cat.2"));
        idpCatMap.put(4, Resource.getString("SignaturesDialog.cat.4"));
        idpCatMap.put(8, Resource.getString("SignaturesDialog.cat.8"));
        idpCatMap.put(16, Resource.getString("SignaturesDialog.cat.16"));
        idpCatMap.put(32, Resource.getString("SignaturesDialog.cat.32"));
        idpCatMap.put(64, Resource.getString("SignaturesDialog.cat.64"));
        idpCatMap.put(128, Resource.getString("SignaturesDialog.cat.128"));
        idpCatMap.put(256, Resource.getString("SignaturesDialog.cat.256"));
        idpCatMap.put(512, Resource.getString("SignaturesDialog.cat.512"));
        idpCatMap.put(1024, Resource.getString("SignaturesDialog.cat.1024"));
        idpCatMap.put(2048, Resource.getString("SignaturesDialog.cat.2048"));
        idpCatMap.put(4096, Resource.getString("SignaturesDialog.cat.4096"));
        idpCatMap.put(8192, Resource.getString("SignaturesDialog.cat.8192"));
       
        sevMap = new HashMap<>();
        sevMap.put(1, Resource.getString("SignaturesDialog.sev.1"));
        sevMap.put(2, Resource.getString("SignaturesDialog.sev.2"));
        sevMap.put(3, Resource.getString("SignaturesDialog.sev.3"));
        sevMap.put(4, Resource.getString("SignaturesDialog.sev.4"));
        sevMap.put(5, Resource.getString("SignaturesDialog.sev.5"));
    }

    private void jbInit() throws Exception {
        // These freshly created instances replace the ones from the field initializers, and they
        // are the ones added to the layout below.
        component2 = Box.createHorizontalStrut(8);
        box1 = Box.createHorizontalBox();
        panel1.setBorder(CBorder.createDialogBorder());
        panel1.setLayout(borderLayout1);
        jPanel1.setLayout(borderLayout2);
        borderLayout1.setVgap(30);
        txfSID.setText("");  
        
        // The label and button text follow doFind's two modes: app-control appliances search free
        // text in any cell, while others look up one exact signature id.
        if (((VclassAppliance)appl).supportsAppControl()){
        	lblFindSID.setText(Resource.getString("SignaturesDialog.findStr") + " ");
        	btnFind.setText(Resource.getString("SignaturesDialog.search"));
        } else {
        	lblFindSID.setText(Resource.getString("SignaturesDialog.findById") + " ");
        	btnFind.setText(Resource.getString("SignaturesDialog.find"));
        }
        
        btnFind.setMargin(new Insets(0, 8, 0, 8));

        borderLayout2.setVgap(10);
        getContentPane().add(panel1);
        panel1.add(jPanel1, BorderLayout.CENTER);
        panel1.add(pnlHOC, BorderLayout.SOUTH);
        // initTable looks up every model column by its header name, so it must run before the
        // removeColumn calls below. JTable.getColumn throws IllegalArgumentException for a header
        // that is no longer in the view.
        tblSignatures = new CSortableJTable(model, 0, true);
        initTable();
        // This listener re-centres the selected row after each data change.
        model.addTableModelListener(this);
        scpSignatures.getViewport().add(tblSignatures);
        scpSignatures.setPreferredSize(new Dimension(600, 300));
        jPanel1.add(scpSignatures, BorderLayout.CENTER);
        jPanel1.add(box1, BorderLayout.SOUTH);
        box1.add(lblFindSID);
        box1.add(component1);
        box1.add(txfSID);
        box1.add(component2);
        box1.add(btnFind);
        pnlHOC.setOkVisible(false);
        pnlHOC.setCancelText(Resource.getString("SignaturesDialog.close"));
        // While the search field has focus, Enter triggers Find. On focus loss the default button
        // goes back to the OK button, which setOkVisible(false) has hidden.
        txfSID.addFocusListener(new FocusListener() {
            public void focusGained(FocusEvent e) {
                getRootPane().setDefaultButton(btnFind);
            }
            public void focusLost(FocusEvent e) {
                getRootPane().setDefaultButton(pnlHOC.getOkButton());
            }
        });
        // Columns are removed by header text, so this depends on what getColumnName returns.
        // XML-RPC rows always read "enabled", so their status column is hidden. CMM rows carry an
        // empty CVE cell, so their CVE column is hidden instead.
        if(((VclassAppliance)appl).usesXmlRpc()) {
        	TableColumn statusCol = tblSignatures.getColumn(Resource.getString("SignaturesDialog.status"));
            tblSignatures.getColumnModel().removeColumn(statusCol);
        } else {
        	TableColumn cveCol = tblSignatures.getColumn(Resource.getString("SignaturesDialog.cveid"));
            tblSignatures.getColumnModel().removeColumn(cveCol);
        }
        // App-control rows fill the CVE cell with "NA", so that column is hidden for them as well.
        if (((VclassAppliance)appl).supportsAppControl()){
        	TableColumn cveCol = tblSignatures.getColumn(Resource.getString("SignaturesDialog.cveid"));
        	tblSignatures.getColumnModel().removeColumn(cveCol);
        }
        
    }

    // An empty query shows an error and stops. On app-control appliances every row with the text
    // anywhere in any cell is selected, and the view scrolls to the first selected row. Otherwise
    // one row whose id matches exactly is selected. Matching is case-sensitive in both modes, so
    // "SQL" finds "SQL Injection" but "sql" does not.
    public void doFind() {
        String sid = txfSID.getText();
        if(sid.length() < 1) {
        	String errStr = "";
            if (((VclassAppliance)appl).supportsAppControl()){
            	errStr = Resource.getString("SignaturesDialog.error.emptySearchStr");
            }
            else{
            	errStr = Resource.getString("SignaturesDialog.error.signatureId");
            }
            error(this, errStr);
            return;
        }
        
        if (((VclassAppliance)appl).supportsAppControl()){
            // clearSelection comes first so that rows from an earlier search do not stay selected
            // next to the new matches.
            ArrayList<Integer> list = model.findInTable(sid);
            tblSignatures.clearSelection();
            for (int i = 0; i < list.size(); i++){
            	tblSignatures.addRowSelectionInterval(
            			list.get(i), list.get(i));
            }
            
            if(list.size() > 0){
            	adjustScrollBar();
            } else{
            	info(this, Resource.getString("SignaturesDialog.error.noMatches"));
            }
            
            
        } else {
        	int index = model.findBySid(sid);
            if(index >= 0) {
                tblSignatures.setRowSelectionInterval(index, index);
                adjustScrollBar();
            } else {
                info(this, Resource.getString("SignaturesDialog.error.noSignature"));
            }
        }
    }
    
    // getSelectedRow gives the lowest selected index. Setting the scroll value to that row's top
    // minus half the visible height places the row in the middle of the view. For example, a row
    // at y=2000 in a 300-pixel-high view gives a value of 1850. Negative results for rows near the
    // top are clamped by the scroll bar's range model.
    protected void adjustScrollBar() {
        int index = tblSignatures.getSelectedRow();
        if(index >= 0) {
            Rectangle rec = tblSignatures.getCellRect(index, 0, false);
            Rectangle viewRec = tblSignatures.getVisibleRect();
            scpSignatures.getVerticalScrollBar().setValue(rec.y - viewRec.height / 2);
        }
    }

    // This runs on every model change, including setData. It does nothing when no row is selected.
    public void tableChanged(TableModelEvent te) {
        adjustScrollBar();
    }

    // Gives the progress dialog a fresh RetrieveThread and shows it centred over this dialog. Both
    // retrieve paths dispose dlgProgress in a finally block, so it closes whether loading succeeds
    // or fails.
    public void initSignatures() {
    	dlgProgress.setThreadToRun(new RetrieveThread());
    	dlgProgress.snapToCenter(this);
    	dlgProgress.setVisible(true);
    }
    
    private void initTable() {
        tblSignatures.setColNumSort(0, true);
        tblSignatures.setAutoSizeColumns(true);
        tblSignatures.setHeaderTextAlignment(SwingConstants.LEFT);
        // One renderer is shared by every column, so the enabled or disabled shading covers the
        // whole row.
        SignatureTableCellRenderer renderer = new SignatureTableCellRenderer();
        for(int i = 0; i < model.getColumnCount(); i++) {
            TableColumn column = tblSignatures.getColumn(model.getColumnName(i));
            column.setCellRenderer(renderer);
        }
        
        // When a mouse release is the platform's popup trigger, the detail frame's copy menu opens
        // for this table at the pointer position.
        tblSignatures.addMouseListener(new MouseAdapter() {
            public void mouseReleased(MouseEvent e) {
                if(e.isPopupTrigger()) {
                    VclassApplianceDetailFrame.CopyPopupMenu popup = new VclassApplianceDetailFrame.CopyPopupMenu(tblSignatures);
                    popup.show(e.getComponent(), e.getX(), e.getY());
                }
            }
        });
    }

    // Field initializers run before the constructor body, so this dialog exists when the
    // constructor and later initSignatures use it, even though it is declared lower down.
    private final CProgressDialog dlgProgress = new CProgressDialog(this, Resource.getString("SignaturesDialog.progress"), true);

    /** Builds a SAX builder that does not resolve external entities or DTDs. */
    private static SAXBuilder createSafeBuilder() {
        SAXBuilder builder = new SAXBuilder();
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        return builder;
    }

    // The constructor sizes the shared progress dialog. run then picks the XML-RPC or CMM path
    // from usesXmlRpc.
    class RetrieveThread extends Thread {
        public RetrieveThread() {
        	dlgProgress.setSize(350, 100);
        }

        public void run() {
            // appliances using XML-RPC download a light-weight signature list
            if(((VclassAppliance)appl).usesXmlRpc()) {
            	runXmlRpc();
            } else {
            	// signature download via CMM file transfer
            	runCmm();
            }
        }
        
        /**
         * Turns off auto-sizing and sets fixed widths first. A status request then lists the
         * signature files. Each file is fetched with its own action request, gunzipped into a
         * string and parsed. Rows from all files are gathered in one Vector that is handed to the
         * model once, at the end.
         */
        private void runXmlRpc() {
            try {
            	tblSignatures.setAutoSizeColumns(false);
            	TableColumnModel columnModel = tblSignatures.getColumnModel();
            	for (int i = 0; i < columnModel.getColumnCount(); i++){
            		TableColumn column = columnModel.getColumn(i);
            		if (((VclassAppliance)appl).supportsAppControl()){
            			column.setPreferredWidth(COL_SIZE_XTM_114[i]);
            		} else {
            			column.setPreferredWidth(COL_SIZE_XTM[i]);
            		}
            	}
            	dlgProgress.setMessage(Resource.getString("SignaturesDialog.downloading"));
                WgXmlRpcRequest request = WgXmlRpcRequest.createStatusRequest("/signatures/ipslist");
                DAgentManagerCommand.XmlRpcMessage msg = DAgentManagerCommand.getXmlRpcMessageCommand(appl.id, request);
                RObject ro = AgentCommandUtil.sendCommand(appl, msg);
                WgXmlRpcResponse response = (WgXmlRpcResponse) ro.getData();
                List sigFileList = response.getList("/signatures/ipslist/file-list/file");
                Vector v = new Vector();
                for (int i = 0; i < sigFileList.size(); i++) {
                    Element e = (Element) sigFileList.get(i);
                    String fname = e.getText();
                    // On app-control appliances only files whose names start with "ips_list" are
                    // read. Skipped files still count toward the total shown in the progress
                    // message.
                    if(((VclassAppliance)appl).supportsAppControl() && !fname.startsWith("ips_list")){
                    	continue;
                    }
                    
                    // For example, the third of five listed files shows the values 3 and 5.
                    dlgProgress.setMessage(Resource.getString("SignaturesDialog.processing",
                            i + 1, sigFileList.size()));
                    
                    request = WgXmlRpcRequest.createActionRequest("/signatures/ipslistfile");
                    request.addParam("file", fname);
                    // The file content is read as raw bytes through getResultBytes below, not
                    // through XML paths.
                    request.setXmlResponse(false);
                    msg = DAgentManagerCommand.getXmlRpcMessageCommand(appl.id, request);
                    ro = AgentCommandUtil.sendCommand(appl, msg);
                    response = (WgXmlRpcResponse) ro.getData();
                    
                    byte[] data = response.getResultBytes();
                    // The data is decompressed in 1024-byte chunks, and each chunk is turned into
                    // text with the platform default charset.
                    GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data));     
                    byte[] buf = new byte[1024];
                    StringBuffer sb = new StringBuffer();
                    int len;
                    while ((len = in.read(buf, 0, buf.length)) != -1) {
                        sb.append(new String(buf, 0, len));
                    }
                    String sigXml = sb.toString();  

                    StringReader pfReader = new StringReader(sigXml);
                    SAXBuilder builder = createSafeBuilder();
                    Document doc = builder.build(pfReader);
                    // The two appliance types use different XML layouts. App-control files hold
                    // ips_list/ips elements whose Category and Severity codes are mapped to text.
                    // Other files hold ipslist/signature elements whose values are copied as they
                    // are.
                    if (((VclassAppliance)appl).supportsAppControl()){
	                    XPath xp = XPath.newInstance("/ips_list/ips");
	                    List list = xp.selectNodes(doc);
	                    for (int j = 0; j < list.size(); j++) {
	                        Element sig = (Element) list.get(j);
	                        Vector subV = new Vector(5);
	                        subV.addElement(sig.getChildText("Rule_ID"));
	                        subV.addElement(getCategoryName(sig.getChildText("Category")));
	                        subV.addElement(getSeverityName(sig.getChildText("Severity")));
	                        // A fixed "enabled" status keeps these rows from ever being greyed,
	                        // and "NA" fills the CVE cell that jbInit hides.
	                        subV.addElement("enabled"); 
	                        subV.addElement("NA");
	                        // The message becomes the name, followed by " - " and the description
	                        // when the description is not empty. For example, name "A" and
	                        // description "B" give "A - B".
	                        String message = sig.getChildText("Name");
	                        String descr = sig.getChildText("Desc");
	                        if(descr != null && !descr.isEmpty()) {
	                            message += " - " + descr;
	                        }                        
	                        subV.addElement(message);
	                        v.addElement(subV);
	                    }
                    } else {
	                    XPath xp = XPath.newInstance("/ipslist/signature");
	                    List list = xp.selectNodes(doc);
	                    for (int j = 0; j < list.size(); j++) {
	                        Element sig = (Element) list.get(j);
	                        Vector subV = new Vector(5);
	                        subV.addElement(sig.getChildText("id"));
	                        subV.addElement(sig.getChildText("category"));
	                        subV.addElement(sig.getChildText("threat-level"));
	                        subV.addElement("enabled"); // all xmlrpc signatures are shown as enabled
	                        subV.addElement(sig.getChildText("cve"));
	                        String message = sig.getChildText("msg");
	                        String descr = sig.getChildText("description");
	                        if(descr != null && !descr.isEmpty()) {
	                            message += " - " + descr;
	                        }                        
	                        subV.addElement(message);
	                        v.addElement(subV);
	                    }
                    }
	                
                }
                // setData fires the change event, and sortAllRowsBy then re-sorts the table over
                // the new rows.
                model.setData(v);
                tblSignatures.sortAllRowsBy();
                
            } catch(Exception ex) {
                error(dlgProgress, Resource.getString("SignaturesDialog.error.processing"));
                EZLogger.printStackTrace(ex);
            } finally {
            	dlgProgress.dispose();
            }        	
        }
        /**
         * Downloads signatures.xml into the application docs directory through a plugin command.
         * It then parses the root's signature children, reading the attributes sid, category,
         * severity, status and msg, and leaves the CVE cell empty. A CpmException reports a
         * download error, and any other exception reports a processing error.
         */
        private void runCmm() {
            try {
            	dlgProgress.setMessage(Resource.getString("SignaturesDialog.downloading"));

                // Each retrieval uses the same fixed path. The exists check decides whether any
                // parsing happens; if the file is missing, the table keeps its rows and no message
                // appears.
                String fileName = RuntimeEnv.getAppDocsTopDir() + File.separator + "signatures.xml";
                DAgentManagerCommand.CmmMessageDownload cmmDownload =                     
                    DAgentManagerCommand.getCmmMessageDownloadCommand(appl.id, null, 4, 912, fileName);
                ManagerCenter.getPluginManager().sendPluginCommand(Top.getSid(), cmmDownload);
                
                File file = new File(fileName);
                if(file.exists()) {
                    SAXBuilder builder = createSafeBuilder();
                    FileReader reader = new FileReader(file);
                    Document doc = builder.build(reader);
                    Element root = doc.getRootElement();
                    List sigs = root.getChildren("signature");
                    Vector v = new Vector(sigs.size());
                    Iterator ite = sigs.iterator();
                    while(ite.hasNext()) {
                        Element sig = (Element)ite.next();
                        Vector subV = new Vector(5);
                        subV.addElement(sig.getAttributeValue("sid"));
                        subV.addElement(sig.getAttributeValue("category"));
                        subV.addElement(sig.getAttributeValue("severity"));
                        subV.addElement(sig.getAttributeValue("status"));
                        subV.addElement("");
                        subV.addElement(sig.getAttributeValue("msg"));
                        v.addElement(subV);
                    }
                    model.setData(v);
                    tblSignatures.sortAllRowsBy();
                }
            } catch(CpmException ce) {
                error(dlgProgress, Resource.getString("SignaturesDialog.error.downloading"));
                EZLogger.printStackTrace(ce);
               
            } catch(Exception ex) {
                error(dlgProgress, Resource.getString("SignaturesDialog.error.processing"));
                EZLogger.printStackTrace(ex);
            } finally {
            	dlgProgress.dispose();
            }        	
        }

    }

    // The six header names fix the column count. getColumnName swaps two of the headers on
    // app-control appliances.
    class SignaturesTableModel extends DefaultTableModel {
        private String[] columnNames = new String[] {
            Resource.getString("SignaturesDialog.signatureId"),
            Resource.getString("SignaturesDialog.category"),
            Resource.getString("SignaturesDialog.severity"),
            Resource.getString("SignaturesDialog.status"),
            Resource.getString("SignaturesDialog.cveid"),
            Resource.getString("SignaturesDialog.message"),
        };
        private String colNameThreat = Resource.getString("SignaturesDialog.threatLevel");
        private String colNameName = Resource.getString("SignaturesDialog.desc");
        
        /**
         * The given Vector becomes the model's data as it is, so it must hold one Vector per row.
         * fireTableDataChanged then refreshes the table and notifies this dialog's listener.
         */
        public void setData(Vector v) {
            this.dataVector = v;
            fireTableDataChanged();
        }

        /**
         * On app-control appliances column 2 shows the threat-level header and column 5 the
         * description header. jbInit and initTable find columns by these texts, so the same text
         * must come back on every call.
         */
        public String getColumnName(int col) {
        	if (((VclassAppliance)appl).supportsAppControl()){
        		if (col == 2){
        			return colNameThreat;
        		} else if (col == 5){
        			return colNameName;
        		} else{
        			return columnNames[col];
        		}
        	}
        	else {
        		return columnNames[col];
        	}
        }
        
        public int getColumnCount() {
            return columnNames.length;
        }
        public boolean isCellEditable(int row, int col) {
            return false;
        }
        /**
         * The status cell is lower-cased before the comparison, so "Enabled" counts as enabled,
         * while "disabled" or any other value causes grey shading.
         */
        public boolean isEnabled(int row) {
            Vector v = dataVector.elementAt(row);
            String status = v.elementAt(3).toString().toLowerCase();
            return status.equals("enabled");
        }
        
        /**
         * Compares the query with each row's first cell exactly. Returns the index of the first
         * matching row, or -1 if none matches.
         */
        public int findBySid(String sid) {
            for(int i = 0; i < dataVector.size(); i++) {
                Vector v = dataVector.elementAt(i);
                if(sid.equals(v.elementAt(0))) {
                    return i;
                }
            }
            return -1;
        }
        
        /**
         * Checks each cell's text with indexOf, so any substring matches. The inner break adds
         * each row at most once, even when several of its cells match.
         */
        public ArrayList<Integer> findInTable(String str) {
        	ArrayList<Integer> list = new ArrayList<Integer>();
        	
        	for (int i = 0; i < dataVector.size(); i++) {
        		Vector row = dataVector.elementAt(i);
        		for (int j = 0; j < row.size(); j++){
        			if (row.elementAt(j).toString().indexOf(str) >= 0){
        				list.add(i);
        				break;
        			}
        		}
        	}
            return list;
        }
    }
    

    // Unselected cells are painted black on white when the row is enabled, and grey on light grey
    // (224, 224, 224) when it is not. Selected cells keep the colours the superclass sets. Because
    // one renderer instance paints every cell, the colours are set on every unselected call.
    class SignatureTableCellRenderer extends DefaultTableCellRenderer {
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            if(!isSelected) {
                if(model.isEnabled(row)) {
                    setForeground(Color.black);
                    setBackground(Color.white);
                } else {
                    setForeground(Color.gray);
                    setBackground(new Color(224, 224, 224));
                }
            }
            return comp;
        }
    }
    
    // The default is the unknown-category text formatted with the raw value. The map is chosen by
    // supportsTDTS. A value that fails to parse is logged and the default is kept. For example,
    // "3" on a TDTS appliance gives the cat_tdts.3 text, but on an IDP appliance 3 is not a key,
    // so the result is the unknown text with "3".
    private String getCategoryName(String catStr) {
    	String retStr = Resource.getString("SignaturesDialog.cat.unknown", catStr);
    	
    	HashMap<Integer, String> catMap = 
    			((VclassAppliance)appl).supportsTDTS() ? tdtsCatMap : idpCatMap;

    	try{
    		int cat = Integer.parseInt(catStr);
    		String str = catMap.get(cat);
    		if (str != null){
    			retStr = str;
    		}
    	} catch (Exception e){
    		EZLogger.printStackTrace(e);
    	}
    	
    	return retStr;
    }
    
    // Works like getCategoryName but always uses sevMap. For example, "5" gives the sev.5 text,
    // while "7" or a value that fails to parse gives the unknown-severity text built from the raw
    // string.
    private String getSeverityName(String sevStr) {
    	String retStr = Resource.getString("SignaturesDialog.sev.unknown", sevStr);

    	try{
    		int sev = Integer.parseInt(sevStr);
    		String str = sevMap.get(sev);
    		if (str != null){
    			retStr = str;
    		}
    	} catch (Exception e){
    		EZLogger.printStackTrace(e);
    	}
    	
    	return retStr;
    }
}
