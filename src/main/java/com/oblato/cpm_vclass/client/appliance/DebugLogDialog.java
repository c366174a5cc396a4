/*
 * Shows and edits an appliance's trace and log levels. On open and on Refresh it fetches the log
 * settings with a plugin command, caches them in the int and boolean fields, and copies them into
 * one checkbox and up to five sliders. Apply builds a new log record from the controls, updates
 * the caches, stores it in the appliance configuration when updateApplLog's condition holds, and
 * sends it back with a plugin command. Reset only redraws the controls from the caches. A change
 * to any control enables Apply and Reset, and redrawing disables them; Save downloads the
 * appliance's trace file block by block into a local file the user picks.
 */
package com.oblato.cpm_vclass.client.appliance;

import com.welnofen.cpm.client.ClientConf;
import com.welnofen.cpm.client.ManagerCenter;
import com.welnofen.cpm.client.common.CBorder;
import com.welnofen.cpm.client.common.CDialog;
import com.welnofen.cpm.client.common.CErrorHandler;
import com.welnofen.cpm.client.common.CTextArea;
import com.welnofen.cpm.client.common.CUtil;
import com.welnofen.cpm.client.common.ClientResources;
import com.welnofen.cpm.client.console.Top;
import com.welnofen.cpm.rmi.IAgentManager;
import com.welnofen.cpm.rmi.IApplianceManager;
import com.welnofen.cpm.rmi.RObject;
import com.welnofen.cpm.util.ProductTable;
import com.oblato.cpm_vclass.client.appliance.action.Resource;
import com.oblato.cpm_vclass.rmi.DAgentManagerCommand;
import com.oblato.cpm_vclass.rmi.DVclassApplianceConfigInfo;
import com.oblato.cpm_vclass.util.VclassProductEntry;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;

/**
 Dialog for the trace and log options of an appliance.
 It shows the current Log and Trace options, and you can modify them.
 */
public class DebugLogDialog extends CDialog {
  BorderLayout borderLayout1 = new BorderLayout();
  JLabel trafficJLabel = new JLabel();
  JLabel cmmJLabel = new JLabel();
  JLabel ikeJLabel = new JLabel();
  JButton btnSave_trace = new JButton();
  JButton btnRefresh = new JButton();
  JLabel nmJLabel = new JLabel();
  JLabel pmmJLabel = new JLabel();
  JLabel blankJLabel = new JLabel();
  JLabel haJLabel = new JLabel();
  JCheckBox cbxTraffic = new JCheckBox();
  JSlider sldrPmm = new JSlider();
  JSlider sldrNm = new JSlider();
  JSlider sldrCmm = new JSlider();
  JSlider sldrIke = new JSlider();
  JSlider sldrHa = new JSlider();
  Component component28;
  Component component29;
  JButton btnApply_trace = new JButton();
  BorderLayout borderLayout3 = new BorderLayout();
  JPanel pnlTraceLog = new JPanel();
  Box box4;
  Box box5;
  GridBagLayout gridBagLayout2 = new GridBagLayout();
  JButton btnReset_trace = new JButton();
  /**
   * Bordered grid that holds the traffic checkbox, the level sliders with their labels, and the
   * Apply/Reset row.
   */
  JPanel jPanel5 = new JPanel();

  CBorder titledBorder_debug;
  CBorder titledBorder_loglevel;
  JButton btnClose = new JButton();
  CTextArea txaMessage = new CTextArea();

  /**
   * Appliance being shown; its id, name, model, version, availability and primaryPeerId drive
   * every server call and the HA check.
   */
  VclassAppliance appl;
  /**
   * Stored configuration last fetched by updateApplLog; it stays null until that method gets past
   * its early return.
   */
  DVclassApplianceConfigInfo dAppl;
  /**
   * Set once in jbInit from hasHa(); it decides the dialog height and whether the HA row is
   * visible, and it is sent with both the get and set log commands.
   */
  private boolean haSupported_ = false;

  // Log states
  int eventFlag;
  /**
   * Cached levels use the server's scale, which is one more than the matching slider value;
   * resetContent_trace and Apply convert between the two.
   */
  int cmmLevel;
  int ikeLevel;
  int nmLevel;
  int pmmLevel;
  int haLevel;
  boolean trafficFlag;
  /**
   * Rebuilt on every Save by initArchiveDebugDialog, so no chooser state carries over from one
   * save to the next.
   */
  JFileChooser fileChooser_debug;

  /**
   * Constructor
   *
   * @param frame
   *          The parent frame you want to place.
   * @param title
   *          The title of the dialog.
   * @param modal
   *          Whether you make the dialog modal or not.
   */
  public DebugLogDialog(VclassAppliance app, Frame frame, String title, boolean modal) {
    super(frame, title, modal);
    appl = app;
    try {
      jbInit();
      pack();

            // The fixed size set after pack replaces the packed size; with HA the extra row gets
            // 30 more pixels, 360 against 330.
            if( haSupported_)
            {
                setSize( 300, 360);

            }
            else
            {
                setSize( 300, 330);
            }        
    } catch (Exception ex) {
      // A failure while building the dialog is only printed, and the dialog object is still
      // returned to the caller.
      ex.printStackTrace();
    }
  }

  /**
   * Builds borders, labels, sliders and buttons, lays them out, and ends with myInit, so the
   * server's log settings load only after every control and haSupported_ exist.
   */
  private void jbInit() throws Exception {
    titledBorder_debug = new CBorder(Resource.getString( "DebugLogDialog.debug"), 5, 5, 5, 5);
    titledBorder_loglevel = new CBorder(Resource.getString( "DebugLogDialog.log"), 5, 5, 5, 5);
    component28 = Box.createGlue();
    component29 = Box.createHorizontalStrut(8);
    box4 = Box.createHorizontalBox();
    box5 = Box.createHorizontalBox();
    pnlTraceLog.setLayout(borderLayout3);
    blankJLabel.setText("       ");
        trafficJLabel.setText( Resource.getString("DebugLogDialog.traffic"));
    cmmJLabel.setText("CMM");
    ikeJLabel.setText("IKE");
    pmmJLabel.setText("PMM");
    nmJLabel.setText("NM");
        haJLabel.setText("HAM");

    cbxTraffic.addChangeListener(new javax.swing.event.ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        cbxTraffic_stateChanged(e);
      }
    });
    sldrCmm.addChangeListener(new javax.swing.event.ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        sldrCmm_stateChanged(e);
      }
    });
        sldrCmm.setFont( new Font( Resource.getString("DebugLogDialog.fontname"), 0, 11));
    sldrCmm.setPaintTicks(true);
    sldrCmm.setMajorTickSpacing(1);
    // Each slider runs from 1 to 6 with a tick per step and snapping, so only whole values can be
    // chosen; the start value 2 is overwritten by myInit.
    sldrCmm.setMinimum(1);
    sldrCmm.setSnapToTicks(true);
    sldrCmm.setMaximum(6);
    sldrCmm.setValue(2);
    sldrIke.setValue(2);
    sldrIke.setMaximum(6);
    sldrIke.setSnapToTicks(true);
    sldrIke.setMinimum(1);
    sldrIke.setMajorTickSpacing(1);
    sldrIke.setPaintTicks(true);
    sldrIke.addChangeListener(new javax.swing.event.ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        sldrIke_stateChanged(e);
      }
    });
    sldrNm.addChangeListener(new javax.swing.event.ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        sldrNm_stateChanged(e);
      }
    });
    sldrNm.setPaintTicks(true);
    sldrNm.setMajorTickSpacing(1);
    sldrNm.setMinimum(1);
    sldrNm.setSnapToTicks(true);
    sldrNm.setMaximum(6);
    sldrNm.setValue(2);
    sldrPmm.addChangeListener(new javax.swing.event.ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        sldrPmm_stateChanged(e);
      }
    });
    // Only the PMM slider paints numeric labels here, as it is the last visible slider row without
    // HA; initializeHaSupport moves the labels to the HA slider.
    sldrPmm.setPaintLabels(true);
    sldrPmm.setMajorTickSpacing(1);
    sldrPmm.setMinimum(1);
    sldrPmm.setSnapToTicks(true);
    sldrPmm.setMaximum(6);
    sldrPmm.setValue(2);

    // The assignment stores hasHa()'s result in haSupported_ before the branch; this must happen
    // before myInit at the end of jbInit, since the log commands send this flag.
    if( haSupported_ = hasHa()) {
      initializeHaSupport();
    }
    else {
      // Without HA the slider and label stay in the grid but hidden, and the HA slider has no
      // listener; it still gets haLevel - 1 on reset, and its value + 1 is still sent as haLevel
      // on Apply.
      sldrHa.setVisible(false);
            haJLabel.setVisible( false);
    }

    borderLayout3.setVgap(5);
    btnApply_trace.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnApply_trace_actionPerformed(e);
      }
    });
        btnApply_trace.setFont( new Font( Resource.getString("DebugLogDialog.fontname"), 0, 11));
    btnApply_trace.setMargin(new Insets(0, 8, 0, 8));
        btnApply_trace.setText( Resource.getString("DebugLogDialog.button.apply"));
        btnRefresh.setText( Resource.getString("DebugLogDialog.button.refresh"));
        btnRefresh.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnRefresh_actionPerformed(e);
      }
    });
    btnSave_trace.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnSave_trace_actionPerformed(e);
      }
    });
        btnSave_trace.setText( Resource.getString("DebugLogDialog.button.save"));
    // Save is enabled from the appliance availability checked once here; Refresh does not check it
    // again.
    setBtnSave();
    getContentPane().setLayout(borderLayout1);
        btnReset_trace.setFont( new Font( Resource.getString("DebugLogDialog.fontname"), 0, 11));
    btnReset_trace.setMargin(new Insets(0, 8, 0, 8));
        btnReset_trace.setText( Resource.getString("DebugLogDialog.button.reset"));
    btnReset_trace.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnReset_trace_actionPerformed(e);
      }
    });
    jPanel5.setLayout(gridBagLayout2);
    jPanel5.setBorder(titledBorder_loglevel);
        btnClose.setText( Resource.getString("DebugLogDialog.button.close"));
    btnClose.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(ActionEvent e) {
        btnClose_actionPerformed(e);
      }
    });
    pnlTraceLog.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    getContentPane().add(pnlTraceLog, BorderLayout.CENTER);
    pnlTraceLog.add(jPanel5, BorderLayout.CENTER);
    // Column 0 holds the labels and column 1 the checkbox and sliders, in rows 0 to 5 in the order
    // traffic, CMM, IKE, NM, PMM, HA.
    jPanel5.add(trafficJLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
    jPanel5.add(cmmJLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    jPanel5.add(ikeJLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    jPanel5.add(nmJLabel, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    jPanel5.add(pmmJLabel, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    jPanel5.add(haJLabel, new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0
        , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    jPanel5.add(cbxTraffic, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
      , GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 0), 0, 0));
    jPanel5.add(sldrCmm, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
        , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    jPanel5.add(sldrIke, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
        , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    jPanel5.add(sldrNm, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0
        , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    jPanel5.add(sldrPmm, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0
        , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    jPanel5.add(sldrHa, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0
        , GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    // The blank label spans three columns with weight 1.0 both ways, so it takes up spare space
    // and keeps the Apply and Reset row at the bottom of the grid.
    jPanel5.add(blankJLabel, new GridBagConstraints(0, 6, 3, 1, 1.0, 1.0
        , GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    jPanel5.add(box4, new GridBagConstraints(0, 7, 3, 1, 0.0, 0.0
        , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    box4.add(component28, null);
    box4.add(btnApply_trace, null);
    box4.add(component29, null);
    box4.add(btnReset_trace, null);
    // Refresh, Save and Close sit right-aligned below the bordered panel, pushed over by leading
    // glue, with 4-pixel gaps between them.
    pnlTraceLog.add(box5, BorderLayout.SOUTH);
    box5.add(Box.createGlue(), null);
    box5.add(btnRefresh, null);
    box5.add(Box.createHorizontalStrut(4), null);
    box5.add(btnSave_trace, null);
    box5.add(Box.createHorizontalStrut(4), null);
    box5.add(btnClose, null);
        txaMessage.setText( Resource.getString("DebugLogDialog.txtmsg"));
    pnlTraceLog.add(txaMessage, BorderLayout.NORTH);

    myInit();
  }

  /**
   * Refresh calls this too, so a refresh fetches again from the appliance and discards unapplied
   * edits.
   */
  void myInit() {
    initContent_trace();
  }

  // For Trace Pane
  void initContent_trace() {
    try {
      // Get log info
      RObject obj = ManagerCenter.getPluginManager().sendPluginCommand(Top.getSid(),
        DAgentManagerCommand.getGetLogInfoCommand(appl.id, haSupported_));

      DVclassApplianceConfigInfo.Log log = (DVclassApplianceConfigInfo.Log) obj.getData();
      // Keep them
      trafficFlag = log.trafficOn;
      eventFlag = log.eventLevel;
      cmmLevel = log.cmmLevel;
      ikeLevel = log.ikeLevel;
      nmLevel = log.nmLevel;
      pmmLevel = log.pmmLevel;
      haLevel = log.haLevel;
            
      // If the appliance is primary, update the appliance log.
      updateApplLog(log);
            
      resetContent_trace();

    } catch (Exception excp) {
      CErrorHandler.doException(this, "initContent_trace()", excp, Resource.getString( "DebugLogDialog.error.log"));
    }
  }

  /**
   * Runs only when primaryPeerId is negative. It fetches the stored configuration and copies its
   * remoteOn and remoteServer into the given log so those two settings survive. It then replaces
   * the stored log with this object and saves, so the caller's log is changed and becomes part of
   * dAppl.
   */
  private void updateApplLog(DVclassApplianceConfigInfo.Log log) throws Exception {
    // If the appliance is primary, update the appliance log.
    if (appl.primaryPeerId >= 0L)
      return;

    IApplianceManager appMgr = ManagerCenter.getApplianceManager();
    RObject ro = appMgr.getAppliance(Top.getSid(), appl.getBasicInfo());
    dAppl = (DVclassApplianceConfigInfo) ro.getData();
    log.remoteOn = dAppl.log.remoteOn;
    log.remoteServer = dAppl.log.remoteServer;
    dAppl.log = log;
    appMgr.setAppliance(Top.getSid(), dAppl);
  }

  /**
   * Setting the controls fires their change listeners for each value that actually changes, which
   * enables Apply and Reset, so setChanged_trace(false) has to run last. Sliders get level - 1: a
   * cached level of 4 shows as 3.
   */
  void resetContent_trace() {
    cbxTraffic.setSelected(trafficFlag);
    sldrCmm.setValue(cmmLevel - 1);
    sldrIke.setValue(ikeLevel - 1);
    sldrNm.setValue(nmLevel - 1);
    sldrPmm.setValue(pmmLevel - 1);
    sldrHa.setValue(haLevel - 1);
    setChanged_trace(false);
  }

  /**
   * Returns true only when both the stored-configuration update and the set command succeed. The
   * chained assignments refresh the caches from the controls before sending, each level being
   * slider + 1, so slider 3 gives level 4; eventFlag has no control and goes back as it was read.
   */
  boolean btnApply_trace_actionPerformed(ActionEvent e) {
    // Set log info
    DVclassApplianceConfigInfo.Log log = new DVclassApplianceConfigInfo.Log();
    log.trafficOn = trafficFlag = cbxTraffic.isSelected();
    log.eventLevel = eventFlag;
    log.cmmLevel = cmmLevel = sldrCmm.getValue() + 1;
    log.ikeLevel = ikeLevel = sldrIke.getValue() + 1;
    log.nmLevel = nmLevel = sldrNm.getValue() + 1;
    log.pmmLevel = pmmLevel = sldrPmm.getValue() + 1;
    log.haLevel = haLevel = sldrHa.getValue() + 1;

    try {
      // If the appliance is primary, update the appliance log.
      updateApplLog(log);

      ManagerCenter.getPluginManager().sendPluginCommand(
        Top.getSid(),
        DAgentManagerCommand.getSetLogInfoCommand(appl.id, log, haSupported_));
                    
      // Redraws from the caches just updated, which leaves the control values as they are and
      // disables Apply and Reset.
      resetContent_trace();
      return true;
    }
    catch (Exception excp) {
      CErrorHandler.doException(this, "btnApply_trace_actionPerformed()", excp, Resource.getString( "DebugLogDialog.error.log1"));
    }
    return false;
  }

  /**
   * Discards unapplied edits by redrawing from the caches, without contacting the appliance.
   */
  void btnReset_trace_actionPerformed(ActionEvent e) {
    resetContent_trace();
  }

  void btnRefresh_actionPerformed(ActionEvent e) {
    myInit();
  }

  /**
   * Stops without a message when no file is chosen or either CUtil check returns false.
   */
  void btnSave_trace_actionPerformed(ActionEvent e) {
    File selectedFile = showArchiveDebugDialog();
    if(selectedFile == null) {
      return;
    }
    
    // Check if the file already exists. If it exists, check if it is able to overwrite.
    if(!CUtil.checkSelectedFileToSave(selectedFile,this)) {
      return;
    }    

    // Check if the directory exists. if it doesn't exist, the directory should be created.
    if(!CUtil.checkCreateParentDir(selectedFile, this)) {
      return;
    }
        
    try {
      // Get filename
      RObject obj = ManagerCenter.getPluginManager().sendPluginCommand(Top.getSid(),
        DAgentManagerCommand.getGetTraceLogCommand(appl.id));
            
      String fileName = (String) obj.getData();
      
      // Get block count
      IAgentManager agtManager = ManagerCenter.getAgentManager();
      obj = agtManager.getBlockCount(Top.getSid(), appl.name, fileName);
      long blockCount = ((Long) obj.getData()).longValue();
      
      // Copy log files from appliance to local filesystem
      String downloadfileName = selectedFile.getPath();
      // FileWriter truncates any existing file at this path; blocks are written in index order as
      // returned, so a block count of zero leaves an empty file.
      BufferedWriter bwriter = new BufferedWriter(new FileWriter(downloadfileName));
      for (int i = 0; i < blockCount; i++) {
        obj = agtManager.getFileBlock(Top.getSid(), appl.name, fileName, i);
        bwriter.write((String) obj.getData());
      }
      bwriter.close();          
      
      // Show download message
      CDialog.info(this, Resource.getString( "DebugLogDialog.debug.info") + selectedFile.getPath(), Resource.getString( "DebugLogDialog.debug"));
    }
    catch (Exception excp) {
      CErrorHandler.doException(this, "btnSave_trace_actionPerformed()", excp, Resource.getString( "DebugLogDialog.error.saving"));
    }
  }

  /**
   * Each call creates a new single-selection chooser filtered to the rsl extension.
   */
  void initArchiveDebugDialog()
  {
    fileChooser_debug = new JFileChooser();
    fileChooser_debug.setMultiSelectionEnabled(false);
        fileChooser_debug.setDialogTitle( Resource.getString("DebugLogDialog.select.file"));
    fileChooser_debug.setApproveButtonText( Resource.getString("DebugLogDialog.select"));
    fileChooser_debug.setFileFilter(new CUtil.CFileFilter("rsl", ClientResources.applFrame.getString( "I_RSL_FILE_TYPE")));
  }

  /**
   * Browsing starts at policy.rsl in the default misc directory; the caller treats a null result
   * as nothing chosen.
   */
  File showArchiveDebugDialog() {
    initArchiveDebugDialog();
    File selectedFile = null;
    selectedFile = CUtil.showBrowseDialog(fileChooser_debug, ClientConf.getDefaultMiscDir()
        + File.separator + "policy"
        + ".rsl", this);
    return selectedFile;

  }

  /**
   * Each control listener only enables Apply and Reset; no control value is read until Apply.
   */
  void cbxTraffic_stateChanged(ChangeEvent e) {
    setChanged_trace(true);
  }

  void sldrCmm_stateChanged(ChangeEvent e) {
    setChanged_trace(true);
  }

  void sldrIke_stateChanged(ChangeEvent e) {
    setChanged_trace(true);
  }

  void sldrNm_stateChanged(ChangeEvent e) {
    setChanged_trace(true);
  }

  void sldrPmm_stateChanged(ChangeEvent e) {
    setChanged_trace(true);
  }

  void sldrHa_stateChanged(ChangeEvent e) {
    setChanged_trace(true);
  }

  void setChanged_trace(boolean changed) {
    btnApply_trace.setEnabled(changed);
    btnReset_trace.setEnabled(changed);
  }

  void btnClose_actionPerformed(ActionEvent e) {
    // Sets the inherited returnCode to 2 before closing; Close sends nothing, so unapplied edits
    // are lost.
    returnCode = 2;
    dispose();
  }

  // Get whether the appliance is OK or not
  boolean isContacted() {
    // Availability codes 0, 1 and 6 count as contacted; any other value disables Save.
    int avail = appl.availability;
    boolean isContacted = ((avail == 0)
      || (avail == 1)
      || (avail == 6));
    return isContacted;
  }
    
  // To enable the "Save" button, the appliance should be OK status
  void setBtnSave() {
    if (isContacted()) {
      btnSave_trace.setEnabled(true);
    } else {
      btnSave_trace.setEnabled(false);
    }
  }

  // Whether the appliance's product entry supports HA
  private boolean hasHa() {
    // A missing product entry for the appliance's model and version means no HA support; the cast
    // assumes that any entry found is a VclassProductEntry.
    VclassProductEntry pe =(VclassProductEntry) ProductTable.getProductEntry(
      1, appl.model, appl.version);
    return (pe != null && pe.hasHA());
  }

  // Initialize the HA trace & log option
  private void initializeHaSupport() {
    // Unlike the other sliders, the HA slider gets its listener only here, so without HA its
    // changes never enable Apply.
    sldrHa.addChangeListener(new javax.swing.event.ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        sldrHa_stateChanged(e);
      }
    });
    sldrHa.setPaintLabels(true);
    sldrHa.setMajorTickSpacing(1);
    sldrHa.setMinimum(1);
    sldrHa.setSnapToTicks(true);
    sldrHa.setMaximum(6);
    sldrHa.setValue(2);

    // Labels move from the PMM slider to the HA slider, which is now the last row.
    sldrPmm.setPaintLabels(false);
    sldrPmm.setPaintTicks(true);
  }

}
