package com.oblato.cpm_vclass.client.appliance.detail;

import com.welnofen.cpm.RuntimeEnv;
import com.welnofen.cpm.client.ManagerCenter;
import com.welnofen.cpm.client.appliance.Appliance;
import com.welnofen.cpm.client.appliance.detail.DefaultADPanel;
import com.welnofen.cpm.client.common.CDialog;
import com.welnofen.cpm.client.common.CErrorHandler;
import com.welnofen.cpm.client.common.CUtil;
import com.welnofen.cpm.client.console.Top;
import com.welnofen.cpm.rmi.CpmException;
import com.welnofen.cpm.rmi.RObject;
import com.welnofen.cpm.util.EZLogger;
import com.welnofen.cpm.util.Utils;
import com.oblato.cpm_vclass.client.appliance.VclassAppliance;
import com.oblato.cpm_vclass.rmi.AgentCommandUtil;
import com.oblato.cpm_vclass.rmi.DAgentManagerCommand;
import com.oblato.uiutil.FindPanel;
import com.oblato.util.comm.cmm.WgXmlRpcRequest;
import com.oblato.util.comm.cmm.WgXmlRpcResponse;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.StringTokenizer;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.apache.commons.lang.StringEscapeUtils;

@SuppressWarnings("serial")
public class StatusReportPanel extends DefaultADPanel implements MouseListener, ActionListener {
  // *********************** GUI Components ***********************
  private JTextArea statusArea;

  private JPopupMenu pMenu; // used for a right-click popup menu
  private JMenuItem cpyItem; // copy selected text option in pMenu

  private JMenuItem sallItem; // select all text option in pMenu

  private JMenuItem searchItem; // find/search option in pMenu

  private JMenuItem svstsItem; // save status option in pMenu

  private JMenuItem sttngsItem; // options setting in pMenu

  private FindPanel findPanel;

  private JButton btnDetails = new JButton(Resource.getString("StatusReportPanel.support"));

  private VclassApplianceDetailFrame parentFrame;

  private String sTxt = "";

  private boolean inContact = false;

  // it has the status text area
  private JScrollPane statusView;

  // sliders
  private static int vsbarVal = 0; // vertical slider value

  private static int hsbarVal = 0; // horizontal slider value

  private static boolean vsbarNotVisible = true; // whole report fits, no

                                                  // vertical scrolling needed

  private static boolean vsbarAtTop = true; // vertical slider is at its

                                                  // top marker

  private static boolean vsbarAtBtm = false; // vertical slider is at its

                                                  // bottom marker

  private static boolean hsbarAtLft = true; // horizontal slider is at its

                                                  // left marker

  private static boolean hsbarAtRgt = false; // horizontal slider is at its

                                                  // right marker

  // ******************** End of GUI components *******************

  private static final String XML_HEADER = 
      "<?xml version=\"1.0\"?>\n" +
      "<status>\n" +
      "<diag>\n" +
      "<report>\n";
  
  private static final String XML_FOOTER = 
      "\n" +
      "</report>\n" +
      "</diag>\n" +
      "</status>";

  // Constructor
  public StatusReportPanel(Appliance appl, VclassApplianceDetailFrame parentFrame) {
    super(appl, parentFrame, Resource.getString("StatusReportPanel.title"));
    this.parentFrame = parentFrame;
    String secondsStr = Resource.getString("StatusReportPanel.seconds");
    String minutesStr = Resource.getString("StatusReportPanel.minutes");
    String[] myAutoRefreshChoices = {
        "30 " + secondsStr,
        "60 " + secondsStr,
        "2 " + minutesStr,
        "5 " + minutesStr
    };
    autoRefreshChoices = myAutoRefreshChoices;
    // Each entry is the millisecond value for the label at the same index in autoRefreshChoices.
    // The two arrays must stay the same length and order.
    long[] myAutoRefreshChoicesLongs = { 
        30 * 1000L, 
        60 * 1000L, 
        2 * 60 * 1000L, 
        5 * 60 * 1000L
    };
    autoRefreshChoicesLongs = myAutoRefreshChoicesLongs;

    // The combo box is built from autoRefreshChoices. That array must be set before this line.
    autoRefreshList = new JComboBox<String>(autoRefreshChoices);
    buildPanel();
  }

  public JPanel getTopPane() {

    AbstractAction showSearchAction = new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        showSearch();
      }
    };
  
    // popup menu / right-click menu
    pMenu = new JPopupMenu();
    cpyItem = pMenu.add(Resource.getString("StatusReportPanel.copy"));
    cpyItem.addActionListener(this);
    sallItem = pMenu.add(Resource.getString("StatusReportPanel.selectAll"));
    sallItem.addActionListener(this);
    pMenu.add(new JPopupMenu.Separator());
    searchItem = pMenu.add(Resource.getString("StatusReportPanel.find"));
    searchItem.addActionListener(showSearchAction);
    pMenu.addSeparator(); 
    svstsItem = pMenu.add(Resource.getString("StatusReportPanel.saveToFile")); 
    svstsItem.addActionListener(this);

    // Status text area
    statusArea = new JTextArea(15, 50);
    statusArea.setEditable(false); // make sure cannot change text
    statusArea.addMouseListener(this);

    KeyStroke findStroke = KeyStroke.getKeyStroke("control F");
    // Ctrl+F is bound on both the text area and the panel, so search opens when focus is in either
    // one.
    statusArea.getActionMap().put("find", showSearchAction);
    statusArea.getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(findStroke, "find");
    getActionMap().put("find", showSearchAction);
    getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(findStroke, "find");

    // embed the status text area in a scroll pane
    statusView = new JScrollPane(statusArea);

    findPanel = new FindPanel(statusArea);
    findPanel.setVisible(false);

    JPanel tPane = new JPanel(); // top most panel

    // setup the top level panel
    tPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    tPane.setLayout(new BorderLayout());
    tPane.add(statusView, BorderLayout.CENTER);
    tPane.add(findPanel, BorderLayout.SOUTH);

    return tPane;
  }

  private void showSearch() {
    if (findPanel.isVisible()) {
        // If the find panel is already shown, it only takes focus again.
        findPanel.setFocus();
    } else {
        findPanel.setVisible(true);
    }    
  }
  
  public void tabSelected() {
    super.tabSelected();
    statusArea.requestFocus();
  }
  
  protected Component getDetailsButton() {
    // add the action
    btnDetails.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        SupportLevelDialog dlg = new SupportLevelDialog(parentFrame, appl, inContact);
        dlg.snapToCenter(StatusReportPanel.this);
        dlg.setVisible(true);
      }
    });
    
    return btnDetails;
  }

  public void enableRefresh(boolean enable) {
    // btnDetails follows the permission and not the enable flag. inContact records whether the
    // appliance is reachable and is passed to SupportLevelDialog.
    boolean allow = ManagerCenter.getWsmPermissionsManager().isAllowPermission(229);
    super.enableRefresh(enable);
    btnDetails.setEnabled(allow);
    
    inContact = enable;
  }
  
  protected void appDisconnectedUI() {
    boolean allow = ManagerCenter.getWsmPermissionsManager().isAllowPermission(229);
    btnDetails.setEnabled(allow);
    
    inContact = false;
  }

  protected void appConnectedUI() {
    boolean allow = ManagerCenter.getWsmPermissionsManager().isAllowPermission(229);
    btnDetails.setEnabled(allow);

    inContact = true;
  }
  
  public void refreshData() throws Exception {
    // Transfer the status report from Appliance and update the status panel
    // when status panel is enabled

    if (statusArea.getText().trim().equals("")) {
      // The placeholder is shown only when the area is empty, so an existing report stays visible
      // while the new one loads.
      statusArea.setText(Resource.getString("StatusReportPanel.gettingReport"));
    }
    
    String returnData = "";
    try {
      if (((VclassAppliance)appl).usesXmlRpc()) {
        WgXmlRpcRequest request = WgXmlRpcRequest.createStatusRequest("/diag/report");
        request.setXmlResponse(false);
        request.setCompressResponse(true);
        
        DAgentManagerCommand.XmlRpcMessage msg = DAgentManagerCommand.getXmlRpcMessageCommand(appl.id, request);
        RObject ro = AgentCommandUtil.sendCommand(appl, msg);
        WgXmlRpcResponse response = (WgXmlRpcResponse)ro.getData();
       
        returnData = response.getRawResult();
        
        // Only responses over 1000 characters are trimmed. The XML wrapper is cut away so that
        // only the report body stays: with "<?xml
        // ...>\n<status>\n<diag>\n<report>\nABC\n</report>..." the result is "ABC". Both the
        // opening and the closing tag must be found past index 0, or the raw result is kept as is.
        if (returnData.length() > 1000) {
          int i = returnData.indexOf("<report>");
          int j = returnData.lastIndexOf("\n</report>");
          if ( i > 0 && j > 0 ) {
            // The offset skips "<report>" plus the newline after it, which is 9 characters.
            returnData = returnData.substring(i + "<report>\n".length(), j);
          }
        } 
      } else {
        DAgentManagerCommand.CliMessage msg = DAgentManagerCommand.getCliMessageCommand(appl.id,
            "diagnose brief");
        RObject ro = ManagerCenter.getPluginManager().sendPluginCommand(
            Top.getSid(), msg);
        returnData = (String) ro.getData();
      }
    } catch (CpmException e) {
      EZLogger.println("Exception caught in refreshing Status Report (diagnose brief).");
      EZLogger.printStackTrace(e);
    } catch (Exception exc) {          
      EZLogger.println("Exception caught in refreshing Status Report (diagnose brief).");
      EZLogger.printStackTrace(exc);
      CDialog.error(StatusReportPanel.this, exc.getMessage(), "Status Report");
    }

    /** Caret and scroll handling when the status report is refreshed:
     *  +.  If the entire text was selected, the whole new report is selected again
     *  +.  The scroll bars return to the top/left or bottom/right marker if they were there,
     *      otherwise to their previous value; if the whole report was visible before
     *      and no longer is, the vertical scroll bar goes to the top
     */    
    statusArea.getCaretPosition();
    vsbarVal = 0; // reset the scroll bar value to the top (zero)
    hsbarVal = 0; // reset the scroll bar value to the top (zero)
    // The old scroll positions are read only when the area already holds text. On the first
    // refresh both stay 0, which places the view at the top and left.
    if (statusArea.getText().length() > 0) {
      vsbarVal = statusView.getVerticalScrollBar().getValue();
      hsbarVal = statusView.getHorizontalScrollBar().getValue();
    }

    // make note of whether or not we can see the entire status report
    vsbarNotVisible = false;
    // When the visible amount equals the maximum, the whole old report fit in the view. The
    // deferred block below uses this to jump to the top if the new report no longer fits.
    if (statusView.getVerticalScrollBar().getVisibleAmount() == statusView.getVerticalScrollBar().getMaximum()) {
      vsbarNotVisible = true;
    }

    // reset top and bottom markers for viewing portion of status report
    vsbarAtTop = false;
    vsbarAtBtm = false;
    // The top and bottom checks are mutually exclusive, so a report that fits entirely counts as
    // being at the top.
    if (statusView.getVerticalScrollBar().getMinimum() == vsbarVal) {
      vsbarAtTop = true;
    } else if ((vsbarVal + statusView.getVerticalScrollBar().getVisibleAmount()) == statusView.getVerticalScrollBar().getMaximum()) {
      vsbarAtBtm = true;
    }

    // reset left and right markers for viewing portion of status report
    hsbarAtLft = false;
    hsbarAtRgt = false;
    if (statusView.getHorizontalScrollBar().getMinimum() == hsbarVal) {
      hsbarAtLft = true;
    } else if ((hsbarVal + statusView.getHorizontalScrollBar().getVisibleAmount()) == statusView.getHorizontalScrollBar().getMaximum()) {
      hsbarAtRgt = true;
    }

    // deal with the selected text when refreshing the status report: keep
    // it if it was
    // selected.
    boolean selAll = false;
    int textLen = 0;
    try {
      textLen = statusArea.getText().length();
    } catch (NullPointerException npe) {
    }
    int selStart = statusArea.getSelectionStart();
    int selEnd = statusArea.getSelectionEnd();
    // A selection counts as "all" only if it starts at 0 and reaches the end of the text, and the
    // text is not empty. The new report is then fully selected again after setText.
    if (textLen > 0 && 0 == selStart && selEnd >= textLen)
      selAll = true;

    // strip the progress preamble lines of the diagnose output
    if (returnData.startsWith("diagnostic may take")) {
      int idx;
      idx = returnData.indexOf("\n");
      returnData = returnData.substring(idx+1);
      if (returnData.startsWith("In progress")) {
        idx = returnData.indexOf("\n");
        returnData = returnData.substring(idx+1);
      }
      if (returnData.startsWith("---------------")) {
        idx = returnData.indexOf("\n");
        returnData = returnData.substring(idx+1);
      }
    }
    
    // The renaming happens before unescaping, so it only matches the literal text in the raw
    // response and not text produced by entities.
    returnData = returnData.replaceAll("welnofen", "wgrd");
    // Decoding happens last, so the XML entities in the raw result are shown as plain characters.
    returnData = StringEscapeUtils.unescapeXml(returnData);
    statusArea.setText(returnData);
    if (selAll) {
      statusArea.selectAll();
      statusArea.requestFocus();
    }

    // This is deferred because setText changes the scroll bar ranges only after layout. Setting
    // the values at once would use the old maximums.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        // keep the scroll bar in the vertical direction where it should be
        if (vsbarNotVisible && statusView.getVerticalScrollBar().getVisibleAmount() != statusView.getVerticalScrollBar().getMaximum()) {
          // reset top and bottom markers for viewing portion of status
          // report
          vsbarAtBtm = false;
          vsbarAtTop = true;
        }
        if (vsbarAtTop) {
          statusView.getVerticalScrollBar().setValue(0);
        } else if (vsbarAtBtm) {
          // Setting the maximum is clamped by the scroll bar to maximum minus visible amount,
          // which is the bottom.
          statusView.getVerticalScrollBar().setValue(
            statusView.getVerticalScrollBar().getMaximum());
        } else {
          statusView.getVerticalScrollBar().setValue(vsbarVal);
        }

        if (hsbarAtLft) {
          statusView.getHorizontalScrollBar().setValue(0);
        } else if (hsbarAtRgt) {
          statusView.getHorizontalScrollBar().setValue(
            statusView.getHorizontalScrollBar().getMaximum());
        } else {
          statusView.getHorizontalScrollBar().setValue(hsbarVal);
        }
      }
    });
  }
  
  public void mouseClicked(MouseEvent me) {
    // The menu opens only when the modifiers exactly equal button 3. A right click with Shift or
    // Ctrl held does not open it.
    if (me.getModifiers() != InputEvent.BUTTON3_MASK)
      return;
    sTxt = statusArea.getSelectedText();
    // Copy is disabled when nothing is selected.
    if (null == sTxt)
      cpyItem.setEnabled(false);
    else
      cpyItem.setEnabled(true);
    pMenu.show(statusArea, me.getPoint().x, me.getPoint().y);
  }

  public void mouseEntered(MouseEvent me) {
  }

  public void mouseExited(MouseEvent me) {
  }

  public void mousePressed(MouseEvent me) {
  }

  public void mouseReleased(MouseEvent me) {
  }

  public void actionPerformed(ActionEvent ae) {
    String actName = ae.getActionCommand();
    // A menu item's action command is its label. These comparisons must therefore use the same
    // resource strings as getTopPane, or the action is ignored.
    if (actName.equals(Resource.getString("StatusReportPanel.copy"))) {
      statusArea.copy();
      return;
    }
    if (actName.equals(Resource.getString("StatusReportPanel.selectAll"))) {
      statusArea.selectAll();
      statusArea.requestFocus();
      return;
    }
    if (actName.equals(Resource.getString("StatusReportPanel.saveToFile"))) {
      String txtStr = "";
      try {
        txtStr = statusArea.getText();
      } catch (NullPointerException npe) {
      }

      JFileChooser chooser = new JFileChooser();
      CUtil.CFileFilter filter = new CUtil.CFileFilter("txt", "Text Files");
      chooser.setFileFilter(filter);
      chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
      chooser.setDialogTitle(Resource.getString("StatusReportPanel.saveAs"));

      String prefPrfx = "fsm.statusreport.";
      // existing save-to-dir
      String save2FileDir = Top.getPref(prefPrfx + "save2FileDir");
      if (!Utils.isNullOrEmpty(save2FileDir)) {
        chooser.setCurrentDirectory(new File(save2FileDir));
      }

      // The first suggested file lies in the support log path. A stored save directory still sets
      // the chooser's current directory.
      String currDir = RuntimeEnv.getFsmSupportLogPath() + File.separator;
      String fname = appl.name + "_status_report.txt";
      File selFile = new File(currDir + fname);
      try {
        // If canonicalizing fails, the plain path is kept.
        selFile = selFile.getCanonicalFile();
      } catch (Exception ex) {
      }
      chooser.setSelectedFile(selFile);

      boolean doneSave = false;
      // Loops so that answering "No" to overwrite shows the chooser again. Cancelling the chooser
      // leaves the method without saving.
      while (!doneSave) {
        int returnVal = chooser.showSaveDialog(this);
        if (returnVal != JFileChooser.APPROVE_OPTION) {
          return;
        }

        try {
          String fPath = chooser.getSelectedFile().getAbsolutePath();
          String fName = chooser.getSelectedFile().getName();
          int dotPos = fName.lastIndexOf(".");
          // ".txt" is appended only when the name has no dot at all. So "report.v2" is saved
          // unchanged.
          if (dotPos < 0) {
            fPath = fPath + ".txt";
          }

          File saveFile = new File(fPath);
          // the directory where the file is supposed to be in must be
          // there
          if (false == CUtil.ensureParentDirCreated(saveFile, this)) {
            // parent failed, see common error
            return;
          }

          // file exist, do you want to overwrite?
          if (saveFile.exists()) {
            String msg = Resource.getString("StatusReportPanel.alreadyExists",
              fPath);
            // "No" is the default button, so pressing Enter does not overwrite.
            Object[] options = {
                Resource.getString("StatusReportPanel.yes"),
                Resource.getString("StatusReportPanel.no") 
              };
            int rOpt = JOptionPane.showOptionDialog(this, msg,
              Resource.getString("StatusReportPanel.saveAs"),
              JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, null,
              options, options[1]);
            if (rOpt != JOptionPane.YES_OPTION) {
              continue;
            }
          }

          // save the textArea into file, line by line
          BufferedWriter bfWrtr = new BufferedWriter(new FileWriter(saveFile));
          String tArea = statusArea.getText();
          // StringTokenizer returns no empty tokens, so blank lines of the report are not written
          // to the file. Each line ends with the platform line separator.
          StringTokenizer taTokenizer = new StringTokenizer(tArea, "\n", false);
          while (taTokenizer.hasMoreTokens()) {
            String tStr = taTokenizer.nextToken();
            bfWrtr.write(tStr, 0, tStr.length());
            bfWrtr.newLine();
          }
          bfWrtr.close();

          // update the "fsm.statusreport.save2FileDir" preference
          String newSave2FileDir = saveFile.getParent();
          // The preference is written only when the directory differs from the stored one.
          // getParent can be null for a path with no parent.
          if (null != newSave2FileDir) {
            if (Utils.isNullOrEmpty(save2FileDir) || !newSave2FileDir.equals(save2FileDir))
              Top.setPref(prefPrfx + "save2FileDir", newSave2FileDir);
          }

        } catch (IOException ioe) {
          // An I/O error ends the save without retrying.
          CErrorHandler.doException(parentFrame,
            "actionPerformed(): Save Status Report to File", ioe,
            "Error in saving Status Report to file");
          return;
        }
        doneSave = true;
      }
      return;
    }
  }
}
