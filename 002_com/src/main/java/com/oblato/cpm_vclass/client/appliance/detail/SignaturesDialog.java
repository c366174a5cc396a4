/*
 * Shows an appliance's intrusion prevention signatures in a modal, read-only, sortable table with
 * a search box, once initSignatures has been called. initSignatures runs RetrieveThread under a
 * progress dialog. That thread fetches signature data either over XML-RPC or as a downloaded file,
 * depending on usesXmlRpc, and builds one six-entry row per signature: id, category, severity,
 * status, CVE and message. It hands all rows to SignaturesTableModel in a single setData call.
 * doFind searches those same model rows, and SignatureTableCellRenderer reads their status entry
 * to grey out rows that are not enabled.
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

/**
 * Listens to its own table model so that every data change re-centres the view on the selected
 * row.
 */
public class SignaturesDialog extends CDialog implements TableModelListener {
   JPanel panel1 = new JPanel();
   BorderLayout borderLayout1 = new BorderLayout();
   JPanel jPanel1 = new JPanel();
   BorderLayout borderLayout2 = new BorderLayout();
   HOCPanel pnlHOC = new HOCPanel(this);
   JScrollPane scpSignatures = new JScrollPane();
   CSortableJTable tblSignatures;
   SignaturesTableModel model = new SignaturesTableModel();
   Box box1 = Box.createHorizontalBox();
   JLabel lblFindSID = new JLabel();
   Component component1 = Box.createHorizontalStrut(8);
   JTextField txfSID = new JTextField();
   Component component2 = Box.createHorizontalStrut(8);
   JButton btnFind = new JButton();

   Appliance appl;
	
   /**
    * Keys are the single-bit category codes 1 through 8192; a combined code such as 3 has no entry
    * and shows as unknown.
    */
   private HashMap<Integer, String> catMap;
   private HashMap<Integer, String> sevMap;

   /**
    * Preferred widths for the visible columns in XML-RPC mode, where the status column is removed,
    * leaving five columns. The last width gives the message column the spare room.
    */
   private static final int COL_SIZE_XTM[] = { 90, 100, 70, 90, 2400 };
   /**
    * Used when app control is supported as well, where both status and CVE are removed and four
    * columns remain; the array lengths must match those counts or runXmlRpc indexes past the end.
    */
   private static final int COL_SIZE_XTM_114[] = { 90, 90, 80, 2400 };

   public SignaturesDialog(Frame frame, Appliance appl) {
      super(frame, Resource.getString("SignaturesDialog.titleIps"), true);

      this.appl = appl;

      // Any exception while building the layout is only printed, so the dialog is still created,
      // possibly incomplete.
      try {
         setDefaultCloseOperation(DISPOSE_ON_CLOSE);
         initMaps();
         jbInit();
         pack();
      } catch (Exception exception) {
         exception.printStackTrace();
      }

      // The action is built from this dialog and the name of the public doFind method below.
      btnFind.addActionListener(new CReflectiveAction(this, "doFind"));
   }

   /**
    * Fills the lookup tables that getCategoryName and getSeverityName use to turn numeric codes
    * into localized text.
    */
   private void initMaps() {
      catMap = new HashMap<Integer, String>();
      catMap.put(1, Resource.getString("SignaturesDialog.cat.1"));
      catMap.put(2, Resource.getString("SignaturesDialog.cat.2"));
      catMap.put(4, Resource.getString("SignaturesDialog.cat.4"));
      catMap.put(8, Resource.getString("SignaturesDialog.cat.8"));
      catMap.put(16, Resource.getString("SignaturesDialog.cat.16"));
      catMap.put(32, Resource.getString("SignaturesDialog.cat.32"));
      catMap.put(64, Resource.getString("SignaturesDialog.cat.64"));
      catMap.put(128, Resource.getString("SignaturesDialog.cat.128"));
      catMap.put(256, Resource.getString("SignaturesDialog.cat.256"));
      catMap.put(512, Resource.getString("SignaturesDialog.cat.512"));
      catMap.put(1024, Resource.getString("SignaturesDialog.cat.1024"));
      catMap.put(2048, Resource.getString("SignaturesDialog.cat.2048"));
      catMap.put(4096, Resource.getString("SignaturesDialog.cat.4096"));
      catMap.put(8192, Resource.getString("SignaturesDialog.cat.8192"));

      sevMap = new HashMap<Integer, String>();
      sevMap.put(1, Resource.getString("SignaturesDialog.sev.1"));
      sevMap.put(2, Resource.getString("SignaturesDialog.sev.2"));
      sevMap.put(3, Resource.getString("SignaturesDialog.sev.3"));
      sevMap.put(4, Resource.getString("SignaturesDialog.sev.4"));
      sevMap.put(5, Resource.getString("SignaturesDialog.sev.5"));
   }

   private void jbInit() throws Exception {
      component2 = Box.createHorizontalStrut(8);
      box1 = Box.createHorizontalBox();
      panel1.setBorder(CBorder.createDialogBorder());
      panel1.setLayout(borderLayout1);
      jPanel1.setLayout(borderLayout2);
      borderLayout1.setVgap(30);
      txfSID.setText("");

      // The label and button text reflect the search mode doFind uses: free-text search with app
      // control, exact id lookup without.
      if (((VclassAppliance) appl).supportsAppControl()) {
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

      // The table is built before initTable and the column removals below, because both look up
      // columns on it by header name.
      tblSignatures = new CSortableJTable(model, 0, true);
      initTable();
      // Registered after initTable so the listener is attached to the model the table already
      // uses.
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
      // Only a Close (cancel) button is shown, because the dialog never edits anything.
      pnlHOC.setOkVisible(false);
      pnlHOC.setCancelText(Resource.getString("SignaturesDialog.close"));
      // While the search field has focus, Enter triggers Find; on focus loss the default button
      // goes back to the panel's OK button.
      txfSID.addFocusListener(new FocusListener() {
         public void focusGained(FocusEvent e) {
            getRootPane().setDefaultButton(btnFind);
         }

         public void focusLost(FocusEvent e) {
            getRootPane().setDefaultButton(pnlHOC.getOkButton());
         }
      });

		// Columns are removed from the view only; the model keeps all six entries per row, so
		// isEnabled and the searches still see status and CVE. XML-RPC rows always carry a fixed
		// "enabled" status, so that column is hidden there; the file-based path has no CVE, so
		// that column is hidden instead.
		TableColumn statusCol;
		if(((VclassAppliance)appl).usesXmlRpc()){
         statusCol = tblSignatures.getColumn(Resource.getString("SignaturesDialog.status"));
         tblSignatures.getColumnModel().removeColumn(statusCol);
		} else {
         statusCol = tblSignatures.getColumn(Resource.getString("SignaturesDialog.cveid"));
         tblSignatures.getColumnModel().removeColumn(statusCol);
		}

      // With app control the CVE column is hidden too, because those rows hold only "NA" there.
      if (((VclassAppliance) appl).supportsAppControl()) {
         statusCol = tblSignatures.getColumn(Resource.getString("SignaturesDialog.cveid"));
         tblSignatures.getColumnModel().removeColumn(statusCol);
      }
   }

   /**
    * Handles the Find button and Enter in the search field, and reports empty input or no hit
    * through a message dialog instead of changing the selection.
    */
   public void doFind() {
      String sid = txfSID.getText();

      if (sid.length() < 1) {
         String errStr = "";
         if (((VclassAppliance) appl).supportsAppControl())
            errStr = Resource.getString("SignaturesDialog.error.emptySearchStr");
         else
            errStr = Resource.getString("SignaturesDialog.error.signatureId");
         CDialog.error(this, errStr);
         return;
      }
      // App-control mode selects every row in which any cell contains the text as a substring, so
      // "10" matches ids 10 and 2100 alike. Only the first selected row is scrolled into view.
      if (((VclassAppliance) appl).supportsAppControl()) {
            ArrayList<Integer> list = model.findInTable(sid);
            tblSignatures.clearSelection();

            for (int i = 0; i < list.size(); i++)
               tblSignatures.addRowSelectionInterval(((Integer) list.get(i)).intValue(), ((Integer) list.get(i)).intValue());

            if (list.size() > 0)
               adjustScrollBar();
            else
               CDialog.info(this, Resource.getString("SignaturesDialog.error.noMatches"));
      } else {
         // Otherwise the text must equal a row's id exactly, and only the first such row is
         // selected.
         int index = model.findBySid(sid);
         if (index >= 0) {
            tblSignatures.setRowSelectionInterval(index, index);
            adjustScrollBar();
         } else
            CDialog.info(this, Resource.getString("SignaturesDialog.error.noSignature"));
      }
   }

   /**
    * Scrolls so the first selected row sits near the vertical middle of the view. For example, a
    * row at y = 400 in a 300-pixel-high view gives a scroll value of 400 - 150 = 250; values below
    * the scroll bar's minimum are clamped by its range model.
    */
   protected void adjustScrollBar() {
      int index = tblSignatures.getSelectedRow();
      if (index >= 0) {
         Rectangle rec = tblSignatures.getCellRect(index, 0, false);
         Rectangle viewRec = tblSignatures.getVisibleRect();
         scpSignatures.getVerticalScrollBar().setValue(rec.y - viewRec.height / 2);
      }
   }

   /**
    * Called on every model change, including setData after a download, and does nothing when no
    * row is selected.
    */
   public void tableChanged(TableModelEvent te) {
      adjustScrollBar();
   }

   /**
    * Entry point that fills the table. The progress dialog is modal, so this call returns after
    * the dialog is disposed, which both retrieval paths do in their finally blocks.
    */
   public void initSignatures() {
      dlgProgress.setThreadToRun(new RetrieveThread());
      dlgProgress.snapToCenter(this);
      dlgProgress.setVisible(true);
   }

   /**
    * Sets the initial sort on the first column (id), then gives every column one shared renderer
    * so that whole rows are shaded by status.
    */
   private void initTable() {
      tblSignatures.setColNumSort(0, true);
      tblSignatures.setAutoSizeColumns(true);
      tblSignatures.setHeaderTextAlignment(JLabel.LEFT);

      SignatureTableCellRenderer renderer = new SignatureTableCellRenderer();
      for (int i = 0; i < model.getColumnCount(); i++) {
         TableColumn column = tblSignatures.getColumn(model.getColumnName(i));
         column.setCellRenderer(renderer);
      }

      // The copy menu opens on release when the platform reports that as a popup trigger.
      tblSignatures.addMouseListener(new MouseAdapter() {
         public void mouseReleased(MouseEvent e) {
            if (e.isPopupTrigger()) {
               VclassApplianceDetailFrame.CopyPopupMenu popup = new VclassApplianceDetailFrame.CopyPopupMenu(tblSignatures);
               popup.show(e.getComponent(), e.getX(), e.getY());
            }
         }
      });
   }

   /**
    * Returns the localized category for a numeric string. A value that is not in catMap, including
    * a combined bit value, gives the "unknown" text with the raw value. A non-numeric or null
    * value makes parseInt throw; the exception is logged and the same fallback text is returned.
    */
   private String getCategoryName(String catStr) {
      String retStr = Resource.getString("SignaturesDialog.cat.unknown", catStr);

      try {
         int cat = Integer.parseInt(catStr);
         String str = (String) catMap.get(cat);

         if (str != null)
            retStr = str;
      } catch (Exception e) {
         EZLogger.printStackTrace(e);
      }

      return retStr;
   }

   /**
    * Same lookup as getCategoryName for severities 1 to 5; for example "3" gives the sev.3 text
    * and "9" gives the unknown text with 9 in it.
    */
   private String getSeverityName(String sevStr) {
      String retStr = Resource.getString("SignaturesDialog.sev.unknown", sevStr);

      try {
         int sev = Integer.parseInt(sevStr);
         String str = (String) sevMap.get(sev);

         if (str != null)
            retStr = str;
      } catch (Exception e) {
         EZLogger.printStackTrace(e);
      }

      return retStr;
   }

   /**
    * Field initializers run before the constructor body, so this dialog already exists when
    * RetrieveThread's constructor sizes it.
    */
   private final CProgressDialog dlgProgress = new CProgressDialog(this, Resource.getString("SignaturesDialog.progress"), true);

   /**
    * Does the download and parsing off the event thread while the progress dialog is shown; it
    * writes its results into the shared model.
    */
   class RetrieveThread extends Thread {
      public RetrieveThread() {
         dlgProgress.setSize(350, 100);
      }

      public void run() {
         if (((VclassAppliance)appl).usesXmlRpc())
            runXmlRpc();
         else
            runCmm();
      }

      /**
       * Asks the appliance for its list of signature files, then downloads and parses each one.
       * Rows from all files are gathered into one vector and set only after every file succeeded,
       * so any failure leaves the table's earlier contents and shows one processing error.
       */
      private void runXmlRpc() {
         try {
            // Auto-sizing is turned off so the fixed widths below are kept. The loop walks the
            // view's columns after the removals in jbInit, so its count must match the chosen
            // width array.
            tblSignatures.setAutoSizeColumns(false);
            TableColumnModel columnModel = tblSignatures.getColumnModel();
            for (int i = 0; i < columnModel.getColumnCount(); i++) {
               TableColumn column = columnModel.getColumn(i);
               if (((VclassAppliance) appl).supportsAppControl())
                  column.setPreferredWidth(COL_SIZE_XTM_114[i]);
               else
                  column.setPreferredWidth(COL_SIZE_XTM[i]);
            }

            dlgProgress.setMessage(Resource.getString("SignaturesDialog.downloading"));

            // Get signature file list
            WgXmlRpcRequest request = WgXmlRpcRequest.createStatusRequest("/signatures/ipslist");

                                 // The status request returns the file names under file-list/file;
                                 // each is then fetched with its own action request.
                                 DAgentManagerCommand.XmlRpcMessage msg = DAgentManagerCommand.getXmlRpcMessageCommand(appl.id, request);
            RObject ro = AgentCommandUtil.sendCommand(appl, msg);
            WgXmlRpcResponse response = (WgXmlRpcResponse)ro.getData();
            List sigFileList = response.getList("/signatures/ipslist/file-list/file");
            Vector v = new Vector();
            for (int i=0; i<sigFileList.size(); i++) {
               String fname = ((Element)sigFileList.get(i)).getText();
               // With app control only files whose names start with ips_list are read; the
               // progress text still counts every listed file, so it may read 3 of 5 with files
               // skipped.
               if (!((VclassAppliance)appl).supportsAppControl() || fname.startsWith("ips_list")) {
                  // Download file
                  dlgProgress.setMessage(Resource.getString("SignaturesDialog.processing", Integer.valueOf(i + 1), Integer.valueOf(sigFileList.size())));
                  request = WgXmlRpcRequest.createActionRequest("/signatures/ipslistfile");
                  request.addParam("file", fname);
                  // Asks for the raw result bytes rather than an XML response, because the file
                  // content arrives gzip-compressed.
                  request.setXmlResponse(false);
                  msg = DAgentManagerCommand.getXmlRpcMessageCommand(appl.id, request);

                                                    ro = AgentCommandUtil.sendCommand(appl, msg);
                  response = (WgXmlRpcResponse)ro.getData();
                  byte[] data = response.getResultBytes();

                  // Convert to string, then parse xml file
                  GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(data));
                  // Decompresses in 1 KB chunks, turning each chunk into text with the platform
                  // default charset.
                  byte[] buf = new byte[1024];
                  StringBuffer sb = new StringBuffer();
                  int len;
                  while ((len = in.read(buf, 0, buf.length)) != -1)
                     sb.append(new String(buf, 0, len));

                  String sigXml = sb.toString();

                  StringReader pfReader = new StringReader(sigXml);
                  SAXBuilder builder = new SAXBuilder();
                  // Do not resolve external entities
                  builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
                  builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                  Document doc = builder.build(pfReader);

                  // The two file formats use different element names; both are mapped onto the
                  // same six-entry row layout that the model and renderer expect.
                  if (((VclassAppliance)appl).supportsAppControl()) {
                     XPath xp = XPath.newInstance("/ips_list/ips");
                     List list = xp.selectNodes(doc);

                     for (int j=0; j<list.size(); j++) {
                        Element sig = (Element)list.get(j);
                        Vector subV = new Vector(5);
                        subV.addElement(sig.getChildText("Rule_ID"));
                        // Only this format has its numeric category and severity turned into
                        // names; the other formats show the raw values.
                        subV.addElement(getCategoryName(sig.getChildText("Category")));
                        subV.addElement(getSeverityName(sig.getChildText("Severity")));
                        // Stored in lower case so isEnabled treats these rows as enabled and they
                        // are drawn normally.
                        subV.addElement("enabled");         // Does not have status; assumes enabled
                        subV.addElement("NA");
                        // Display name along with desc if available
                        String message = sig.getChildText("Name");
                        String descr = sig.getChildText("Desc");
                        // The message becomes "name - description" when a description is present,
                        // otherwise just the name.
                        if ((descr != null) && (!descr.isEmpty()))
                           message += " - " + descr;
                        subV.addElement(message);
                        v.addElement(subV);
                     }
                  } else {
                     XPath xp = XPath.newInstance("/ipslist/signature");
                     List list = xp.selectNodes(doc);

                     for (int j=0; j<list.size(); j++) {
                        Element sig = (Element)list.get(j);
                        Vector subV = new Vector(5);
                        // In this format severity comes from threat-level, and the real CVE value
                        // is kept even though jbInit hides that column when app control is on.
                        subV.addElement(sig.getChildText("id"));
                        subV.addElement(sig.getChildText("category"));
                        subV.addElement(sig.getChildText("threat-level"));
                        subV.addElement("enabled");
                        subV.addElement(sig.getChildText("cve"));
                        // Display msg along with desc if available
                        String message = sig.getChildText("msg");
                        String descr = sig.getChildText("description");
                        if ((descr != null) && (!descr.isEmpty()))
                           message += " - " + descr;
                        subV.addElement(message);
                        v.addElement(subV);
                     }
                  }
               }
            }

            // Set vector of data to model
            model.setData(v);
            tblSignatures.sortAllRowsBy();
         } catch (Exception ex) {
            CDialog.error(dlgProgress, Resource.getString("SignaturesDialog.error.processing"));
            EZLogger.printStackTrace(ex);
         } finally {
            // Disposing here ends the modal progress dialog on success and on failure alike, which
            // lets initSignatures return.
            dlgProgress.dispose();
         }
      }

      /**
       * File-based path: the appliance's signature list is saved to signatures.xml in the
       * application documents folder and then parsed. If the file is missing after the command,
       * the table is left as it was and no message is shown.
       */
      private void runCmm() {
         try {
            dlgProgress.setMessage(Resource.getString("SignaturesDialog.downloading"));

            String fileName = RuntimeEnv.getAppDocsTopDir() + File.separator + "signatures.xml";

            DAgentManagerCommand.CmmMessageDownload cmmDownload = DAgentManagerCommand.getCmmMessageDownloadCommand(appl.id, null,  
                                                         4, 912, fileName);
            // The download command is sent through the plugin manager with the current session id,
            // and the code then expects the file at fileName.
            ManagerCenter.getPluginManager().sendPluginCommand(Top.getSid(), cmmDownload);

            File file = new File(fileName);
            if (file.exists()) {
               SAXBuilder builder = new SAXBuilder();
               // Do not resolve external entities
               builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
               builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
               FileReader reader = new FileReader(file);

               Document doc = builder.build(reader);
               Element root = doc.getRootElement();

               // Reads only the direct signature children of the root element, taking each value
               // from attributes instead of child elements.
               List sigs = root.getChildren("signature");
               Vector v = new Vector(sigs.size());
               Iterator ite = sigs.iterator();

               while (ite.hasNext()) {
                  Element sig = (Element) ite.next();
                  Vector subV = new Vector(5);
                  subV.addElement(sig.getAttributeValue("sid"));
                  subV.addElement(sig.getAttributeValue("category"));
                  subV.addElement(sig.getAttributeValue("severity"));
                  subV.addElement(sig.getAttributeValue("status"));
                  // This format carries no CVE value, so an empty string keeps the row at six
                  // entries with the message at index 5.
                  subV.addElement("");
                  subV.addElement(sig.getAttributeValue("msg"));
                  v.addElement(subV);
               }
               
               model.setData(v);
               tblSignatures.sortAllRowsBy();
            }
         } catch (CpmException ce) {
            // A CpmException from the download gets its own downloading error; any other
            // exception, such as a parse failure, gets the processing error.
            CDialog.error(dlgProgress, Resource.getString("SignaturesDialog.error.downloading"));
            EZLogger.printStackTrace(ce);
         } catch (Exception ex) {
            CDialog.error(dlgProgress, Resource.getString("SignaturesDialog.error.processing"));
            EZLogger.printStackTrace(ex);
         } finally {
            dlgProgress.dispose();
         }
      }
   }

   /**
    * Holds the six-column row data for the table. Cells are never editable, and its search helpers
    * work on the rows in the model's own storage order.
    */
   class SignaturesTableModel extends DefaultTableModel {
      /**
       * Fixed header names. Column lookups elsewhere use these same strings, so the status and CVE
       * texts must stay distinct from the others.
       */
      private String[] columnNames = {
            Resource.getString("SignaturesDialog.signatureId"),
            Resource.getString("SignaturesDialog.category"),
            Resource.getString("SignaturesDialog.severity"),
            Resource.getString("SignaturesDialog.status"),
            Resource.getString("SignaturesDialog.cveid"),
            Resource.getString("SignaturesDialog.message")};
      
      /**
       * Replace the severity and message headers in app-control mode; see getColumnName.
       */
      private String colNameThreat = Resource.getString("SignaturesDialog.threatLevel");
      private String colNameName = Resource.getString("SignaturesDialog.desc");

      /**
       * Swaps in the caller's vector as the row storage without copying it, then notifies
       * listeners, which triggers tableChanged and a repaint.
       */
      public void setData(Vector v) {
         dataVector = v;
         fireTableDataChanged();
      }

      /**
       * With app control, column 2 is titled as threat level and column 5 as description; every
       * other index uses the fixed names.
       */
      public String getColumnName(int col) {
         if (((VclassAppliance)appl).supportsAppControl()) {
            if (col == 2)
               return colNameThreat;
            else if (col == 5)
               return colNameName;
            else
               return columnNames[col];
         }

         return columnNames[col];
      }

      /**
       * Always six, counting the status and CVE columns that jbInit hides from the view.
       */
      public int getColumnCount() {
         return columnNames.length;
      }

      /**
       * A row counts as enabled only when its status entry (index 3) equals "enabled" ignoring
       * case; for example "Disabled" or "off" make it render grey.
       */
      public boolean isEnabled(int row) {
         Vector v = (Vector) dataVector.elementAt(row);
         String status = v.elementAt(3).toString().toLowerCase();
         
         return status.equals("enabled");
      }

      /**
       * Returns the index of the first row whose id equals the text exactly, or -1 when none does.
       */
      public int findBySid(String sid) {
         for (int i = 0; i < dataVector.size(); i++) {
            Vector v = (Vector) dataVector.elementAt(i);
            if (sid.equals(v.elementAt(0)))
               return i;
         }

         return -1;
      }

      /**
       * Collects each row index once, at its first matching cell, by a case-sensitive substring
       * test over all six entries, so text in hidden columns also matches. An empty list means no
       * hits.
       */
      public ArrayList<Integer> findInTable(String str) {
         ArrayList<Integer> list = new ArrayList<Integer>();

         for (int i = 0; i < dataVector.size(); i++) {
            Vector row = (Vector) dataVector.elementAt(i);
            for (int j = 0; j < row.size(); j++) {
               if (row.elementAt(j).toString().indexOf(str) >= 0) {
                  list.add(Integer.valueOf(i));
                  break;
               }
            }
         }

         return list;
      }

      public boolean isCellEditable(int row, int col) {
         return false;
      }
   }

   /**
    * Shades whole rows by their enabled status instead of by cell content.
    */
   class SignatureTableCellRenderer extends DefaultTableCellRenderer {
      public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
         // The superclass reuses one component and sets the selection colours, so the colours
         // below must be set for both states on every call or old colours would carry over to
         // other rows.
         Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

         // Selected rows keep the selection colours; other rows are black on white when enabled
         // and grey on light grey when not.
         if (!isSelected) {
            if (model.isEnabled(row)) {
               setForeground(Color.black);
               setBackground(Color.white);
            } else {
               setForeground(Color.gray);
               setBackground(new Color(0xE0, 0xE0, 0xE0));
            }
         }

         return comp;
      }
   }
}
