/*
 * Shows one appliance's certificates in a sortable table backed by the appliance's shared
 * certificate list model. From that table the user can request, import, remove, export and inspect
 * certificates, and can ask the appliance to update its trusted CA certificates. Buttons reach the
 * public do* methods by name through CReflectiveAction. Each selection change runs checkButtons,
 * which enables or hides controls based on how many rows are selected, the appliance mode and the
 * user's permissions. Every refresh passes the trusted-CA checkbox state only when checkButtons
 * has made that checkbox visible. The request, import and detail dialogs are created on first use
 * and then reused.
 */
package com.oblato.cpm_vclass.client.appliance.certs;

import com.welnofen.cpm.client.ManagerCenter;
import com.welnofen.cpm.client.appliance.Appliance;
import com.welnofen.cpm.client.appliance.CApplFrame;
import com.welnofen.cpm.client.appliance.CApplObjectCenter;
import com.welnofen.cpm.client.appliance.certs.AbstractCertList;
import com.welnofen.cpm.client.common.CDialog;
import com.welnofen.cpm.client.common.CErrorHandler;
import com.welnofen.cpm.client.common.CFrame;
import com.welnofen.cpm.client.common.CReflectiveAction;
import com.welnofen.cpm.client.common.CTable;
import com.welnofen.cpm.client.console.Top;
import com.welnofen.cpm.rmi.DCertificate;
import com.welnofen.cpm.rmi.IWsmPermissionsManager;
import com.welnofen.cpm.rmi.RObject;
import com.oblato.cpm.util.help.HelpButton;
import com.oblato.cpm_vclass.client.appliance.VclassAppliance;
import com.oblato.cpm_vclass.client.appliance.action.AbstractApplianceAction;
import com.oblato.cpm_vclass.client.appliance.action.Resource;
import com.oblato.cpm_vclass.client.appliance.certs.wizard.CertRequestWizard;
import com.oblato.cpm_vclass.client.plugin.VclassClientPlugin;
import com.oblato.cpm_vclass.rmi.AgentCommandUtil;
import com.oblato.cpm_vclass.rmi.DAgentManagerCommand;
import com.oblato.cpm_vclass.rmi.DVclassApplianceConfigInfo;
import com.oblato.util.comm.cmm.WgXmlRpcRequest;
import com.oblato.util.comm.cmm.WgXmlRpcResponse;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class DialogCerts extends CApplFrame {
  private static String CLASS_NAME = "com.oblato.cpm_vclass.client.appliance.certs.DialogCerts";
  
  /**
   * Certificate id that doRemove refuses to delete, alongside any certificate flagged as the
   * active web certificate.
   */
  private static final long WEBSERVER_CERT_ID = 30000L;
  
  /**
   * The appliance's list model, which is also the table model, so refresh and delete calls on it
   * update the table directly.
   */
  private AbstractCertList certList;
  
  private CTable tblCert = new CTable();
  
  private DialogCertRequest dialogCertRequest;
  
  private DialogImportCert dialogImportCert;
  
  private DialogCertDetail dialogCertDetail;
  
  private JButton btnCreateCertRequest = new JButton(Resource.getString("DialogCertRequest.create"));
  
  private JButton btnImportCert = new JButton(Resource.getString("DialogCerts.btn.import"));
  
  private JButton btnRemove = new JButton(Resource.getString("DialogCerts.btn.del"));
  
  private JButton btnExport = new JButton(Resource.getString("DialogCerts.btn.export"));
  
  private JButton btnUpdate = new JButton(Resource.getString("DialogCerts.btn.update"));
  
  private JCheckBox trustedCACheckBox = new JCheckBox(Resource.getString("DialogCerts.proxyca.checkbox2"));
  
  private JButton btnDetail = new JButton(Resource.getString("DialogCerts.btn.detail"));
  
  private JButton btnRefresh = new JButton(Resource.getString("DebugLogDialog.button.refresh"));
  
  private HelpButton btnHelp = new HelpButton();
  
  private JButton btnClose = new JButton(Resource.getString("DebugLogDialog.button.close"));
  
  /**
   * Loads the class through reflection by name, builds it with the base-class factory, and
   * registers the name with CApplObjectCenter before returning the instance.
   */
  public static DialogCerts createInstance(Appliance appl) throws Exception {
    Class<?> objClass = Class.forName(CLASS_NAME);
    DialogCerts me = (DialogCerts)createInstance(objClass, appl);
    CApplObjectCenter.registerApplMustContacted(CLASS_NAME);
    return me;
  }
  
  /**
   * jbInit runs before certList is assigned, and jbInit calls checkButtons. That call is only safe
   * because nothing is selected yet, so checkButtons never reads the list. The closing doRefresh
   * fills the table once the model is attached.
   */
  public DialogCerts(Appliance app) throws Exception {
    super(app, Resource.getString("DialogCerts.title"));
    setIconImage(VclassClientPlugin.getInstance().getImage("Certificate16.gif"));
    jbInit();
    pack();
    this.certList = app.getCertList();
    this.tblCert.setModel(this.certList);
    // The row sorter makes view row indexes differ from model indexes, which is why every lookup
    // below goes through convertRowIndexToModel.
    this.tblCert.setAutoCreateRowSorter(true);
    this.btnCreateCertRequest.addActionListener(new CReflectiveAction(this, "doRequest"));
    this.btnRemove.addActionListener(new CReflectiveAction(this, "doRemove"));
    this.btnImportCert.addActionListener(new CReflectiveAction(this, "doImport"));
    this.btnDetail.addActionListener(new CReflectiveAction(this, "doDetail"));
    this.btnRefresh.addActionListener(new CReflectiveAction(this, "doRefresh"));
    this.btnClose.addActionListener(new CReflectiveAction(this, "doClose"));
    this.btnExport.addActionListener(new CReflectiveAction(this, "doExport"));
    this.btnUpdate.addActionListener(new CReflectiveAction(this, "doUpdate"));
    this.tblCert.addMouseListener(new MouseAdapter() {
          public void mouseClicked(MouseEvent e) {
            if (e.getClickCount() == 2)
              DialogCerts.this.doDetail(); 
          }
        });
    this.tblCert.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
          public void valueChanged(ListSelectionEvent e) {
            // Skips the intermediate events fired while a selection is still being dragged, so
            // buttons are recomputed once per finished change.
            if (e.getValueIsAdjusting())
              return; 
            DialogCerts.this.checkButtons();
          }
        });
    doRefresh();
  }
  
  /**
   * The trusted-CA flag is sent only when the checkbox is visible. checkButtons shows it only for
   * XML-RPC appliances, so all other appliances use the no-argument refresh.
   */
  public void doRefresh() {
    try {
      if (this.trustedCACheckBox.isVisible()) {
        this.certList.refresh(this.trustedCACheckBox.isSelected());
      } else {
        this.certList.refresh();
      } 
    } catch (Exception excp) {
      CErrorHandler.doException(this, excp);
    } 
  }
  
  /**
   * Makes sure the import dialog exists first, because the request dialog is handed that import
   * dialog when it is created.
   */
  void initDialogCertRequest() {
    if (this.dialogCertRequest == null) {
      initDialogImportCert();
      this.dialogCertRequest = new DialogCertRequest(this, Resource.getString("DialogCerts.req"), true);
      this.dialogCertRequest.setImportDialog(this.dialogImportCert);
    } 
  }
  
  void initDialogImportCert() {
    initDialogImportCert(true);
  }
  
  /**
   * The choice between hiding CRL or purpose fields is made once, when the dialog is first built.
   * The allow flag is reapplied on every call, so a previous import with import disabled does not
   * carry over to the next one.
   */
  void initDialogImportCert(boolean allowImportCert) {
    if (this.dialogImportCert == null) {
      this.dialogImportCert = new DialogImportCert(this, this.appliance, this, Resource.getString("DialogCerts.btn.import"), true);
      if (((VclassAppliance)this.appliance).usesXmlRpc()) {
        this.dialogImportCert.hideCrl();
      } else {
        this.dialogImportCert.hidePurpose();
      } 
    } 
    this.dialogImportCert.setAllowCertImport(allowImportCert);
  }
  
  void initDialogCertDetail() {
    if (this.dialogCertDetail == null)
      this.dialogCertDetail = new DialogCertDetail(this, Resource.getString("DialogCerts.cert.details"), true); 
  }
  
  /**
   * The domain name stays empty when the appliance config has no DNS section. The list is
   * refreshed only if the wizard reports that a CSR was requested.
   */
  public void doRequest() {
    String domainName = "";
    DVclassApplianceConfigInfo dapp = (DVclassApplianceConfigInfo)this.appliance.getConfigInfo();
    if (dapp.dns != null)
      domainName = dapp.dns.domainName; 
    initDialogImportCert();
    CertRequestWizard wiz = new CertRequestWizard(this, this.appliance, domainName, this.dialogImportCert);
    if (wiz.isCsrRequested())
      try {
        if (this.trustedCACheckBox.isVisible()) {
          this.certList.refresh(this.trustedCACheckBox.isSelected());
        } else {
          this.certList.refresh();
        } 
      } catch (Exception excp) {
        CErrorHandler.doException(this, "DialogCerts.doRequest", excp);
      }  
  }
  
  public void doExport() throws Exception {
    saveToFile();
  }
  
  // Retries chooser creation a few times, since its construction can fail with an NPE
  private JFileChooser fileChooserInstance() {
    JFileChooser anInstance = null;
    int i = 0;
    while (i++ < 10) {
      try {
        anInstance = new JFileChooser();
        if (anInstance == null)
          continue; 
      } catch (NullPointerException ex) {
        try {
          Thread.sleep(50L);
        } catch (Exception exception) {
        } 
        continue;
      } 
      break;
    } 
    return anInstance;
  }
  
  /**
   * Exports only the first selected row; nothing happens when the selection is empty. The default
   * file name is the certificate's internal name plus the PEM extension.
   */
  private void saveToFile() throws Exception {
    int[] selectedRows = this.tblCert.getSelectedRows();
    if (selectedRows.length == 0)
      return; 
    DCertificate cert = this.certList.getCertAt(this.tblCert.convertRowIndexToModel(selectedRows[0]));
    File file = null;
    File saveFile = null;
    JFileChooser fc = null;
    String extension = Resource.getString("DialogCerts.ext.pem");
    Resource.getString("DialogCerts.desc.export");
    String fileName = cert.certInternalName + extension;
    String filePath = null;
    filePath = "";
    String absConfigPath = filePath + fileName;
    fc = fileChooserInstance();
    File f = new File(fileName);
    fc.setSelectedFile(f);
    int result = fc.showDialog(this, Resource.getString("DialogCerts.dialog.save"));
    // Zero is JFileChooser.APPROVE_OPTION. Cancelling the chooser leaves the method without
    // writing anything.
    if (result == 0) {
      file = fc.getSelectedFile();
      absConfigPath = file.getAbsolutePath();
      // Adds the extension only when it is missing. For example, a chosen file "mycert" becomes
      // "mycert" plus the extension, while a name already ending in it stays as it is.
      if (!absConfigPath.endsWith(extension))
        absConfigPath += extension; 
      fileName = file.getName();
      if (!fileName.endsWith(extension))
        fileName += extension; 
      saveFile = new File(absConfigPath);
      // The file is created before the appliance is contacted. If the request fails, the finally
      // block still closes the writer and the exception reaches the caller.
      BufferedWriter bw = new BufferedWriter(new FileWriter(saveFile));
      try {
        RObject ro = null;
        // Fetches the certificate text from the agent with an XML-RPC "/certificate/get" action,
        // keyed by purpose and internal name. The response value is read back under that same key.
        WgXmlRpcRequest request = WgXmlRpcRequest.createActionRequest("/certificate/get");
        request.addParam("purpose", cert.certPurpose);
        request.addParam("name", cert.certInternalName);
        DAgentManagerCommand.XmlRpcMessage msg = null;
        msg = DAgentManagerCommand.getXmlRpcMessageCommand(this.appliance.id, request);
        String certString = "";
        ro = AgentCommandUtil.sendCommand(this.appliance, msg);
        WgXmlRpcResponse response = (WgXmlRpcResponse)ro.getData();
        certString = response.getString("/certificate/get");
        // Trimming removes leading and trailing whitespace, so the file does not end with a stray
        // blank line.
        certString = certString.trim();
        // Write with the platform's line separator
        for (int i = 0; i < certString.length(); i++) {
          // For example, "A\nB" is written as "A\r\nB" when the platform separator is "\r\n", and
          // is left as it is where the separator is "\n".
          if (certString.charAt(i) == '\n') {
            bw.write(System.getProperty("line.separator"));
            continue;
          } 
          bw.write(certString.charAt(i));
        } 
      } finally {
        bw.close();
      } 
    } 
  }
  
  /**
   * Without a loaded config the import is refused outright. A fully managed appliance with no WSM
   * server manager still opens the dialog, but with certificate import turned off.
   */
  public void doImport() {
    boolean allowImportCert = true;
    if (!((VclassAppliance)this.appliance).isConfigLoaded()) {
      CDialog.info(this, Resource.getString("DialogCerts.noConfig"), 
          Resource.getString("DialogImportCert.btn.import"));
      return;
    } 
    if (((VclassAppliance)this.appliance).isFullyManaged() && 
      ManagerCenter.getWsmServerManager() == null) {
      CDialog.info(this, Resource.getString("DialogCerts.fullyManaged"), 
          Resource.getString("DialogImportCert.btn.import"));
      allowImportCert = false;
    } 
    initDialogImportCert(allowImportCert);
    // setVisible on the modal dialog blocks until it closes, so the return code checked below is
    // the result of this run.
    this.dialogImportCert.snapTo(this, 20, 20);
    this.dialogImportCert.setVisible(true);
    // Refreshes when the import dialog returned 0, or when the request dialog, if it was ever
    // created, reports a CSR request.
    if (0 == this.dialogImportCert.getReturnCode() || (this.dialogCertRequest != null && 
      this.dialogCertRequest.isCsrRequested()))
      try {
        if (this.trustedCACheckBox.isVisible()) {
          this.certList.refresh(this.trustedCACheckBox.isSelected());
        } else {
          this.certList.refresh();
        } 
      } catch (Exception excp) {
        CErrorHandler.doException(this, "DialogCerts.doImport", excp);
      }  
  }
  
  /**
   * Option type 0 is YES_NO_OPTION and return value 0 is YES, so any answer other than yes cancels
   * the update. The action is run directly with an ACTION_PERFORMED event (1001) instead of
   * through a button.
   */
  public void doUpdate() {
    if (JOptionPane.showConfirmDialog(this, 
        Resource.getString("DialogCerts.update.msg"), 
        Resource.getString("DialogCerts.update.title"), 
        0) != 0)
      return; 
    (new UpdateTrustedCACertificatesAction(this.appliance, this)).actionPerformed(
        new ActionEvent(this, 1001, "update trusted CA certificates"));
  }
  
  /**
   * The same config-loaded and fully-managed checks as doImport apply here, but both stop the
   * removal.
   */
  public void doRemove() {
    int[] selectedRows = this.tblCert.getSelectedRows();
    if (selectedRows.length == 0)
      return; 
    if (!((VclassAppliance)this.appliance).isConfigLoaded()) {
      CDialog.info(this, Resource.getString("DialogCerts.noConfig"), 
          Resource.getString("DialogImportCert.btn.import"));
      return;
    } 
    if (((VclassAppliance)this.appliance).isFullyManaged() && 
      ManagerCenter.getWsmServerManager() == null) {
      CDialog.info(this, Resource.getString("DialogCerts.fullyManaged"), 
          Resource.getString("DialogImportCert.btn.import"));
      return;
    } 
    // Selected rows are converted to model indexes in place, so the protection check and the
    // delete both use model rows.
    for (int i = 0; i < selectedRows.length; i++)
      selectedRows[i] = this.tblCert.convertRowIndexToModel(selectedRows[i]); 
    // Every selected row is checked before anything is deleted. For example, selecting three
    // certificates where one is the web server certificate shows the error and deletes none of
    // them.
    for (int row : selectedRows) {
      DCertificate cert = this.certList.getCertAt(row);
      if (cert.getId() == 30000L || cert.isActiveWebCert) {
        JOptionPane.showMessageDialog(this, 
            Resource.getString("DialogCerts.webserver"), 
            Resource.getString("PolicyManagerAction.error"), 0);
        return;
      } 
    } 
    try {
      // With the checkbox hidden, refreshAll is true; otherwise it follows the checkbox state.
      boolean refreshAll = true;
      if (this.trustedCACheckBox.isVisible())
        refreshAll = this.trustedCACheckBox.isSelected(); 
      ((CertList)this.certList).delete(selectedRows, refreshAll, this);
    } catch (Exception excp) {
      CErrorHandler.doException(this, "DialogCerts.doRemove", excp);
    } 
  }
  
  /**
   * getSelectedRow returns the first selected view row, or -1 when nothing is selected, in which
   * case nothing happens. checkButtons runs after the modal detail dialog closes.
   */
  public void doDetail() {
    int selectedRow = this.tblCert.getSelectedRow();
    if (selectedRow == -1)
      return; 
    initDialogCertDetail();
    this.dialogCertDetail.snapTo(this, 10, 10);
    this.dialogCertDetail.setParameters(this.certList.getCertAt(this.tblCert.convertRowIndexToModel(selectedRow)), this.appliance);
    this.dialogCertDetail.setVisible(true);
    checkButtons();
  }
  
  public void doClose() {
    setVisible(false);
  }
  
  public void doOk() {
    setVisible(false);
  }
  
  public void doCancel() {
    setVisible(false);
  }
  
  /**
   * Called from the selection listener, doDetail and jbInit. Later blocks overwrite earlier ones,
   * so the mode checks override the selection-count defaults, and permissions are applied last so
   * they always win.
   */
  public void checkButtons() {
    int[] selectedRows = this.tblCert.getSelectedRows();
    if (selectedRows == null || selectedRows.length == 0) {
      this.btnRemove.setEnabled(false);
      this.btnDetail.setEnabled(false);
    } else if (selectedRows.length == 1) {
      this.btnRemove.setEnabled(true);
      this.btnDetail.setEnabled(true);
    } else {
      this.btnRemove.setEnabled(true);
      this.btnDetail.setEnabled(false);
      // This branch is reached only when more than one row is selected, so export is off for
      // multi-row selections.
      this.btnExport.setEnabled(false);
    } 
    if (((VclassAppliance)this.appliance).usesXmlRpc()) {
      this.btnExport.setVisible(true);
      // In zoom-in view all editing is disabled. Update stays available only on the cluster
      // master.
      if (((VclassAppliance)this.appliance).isZoomInView()) {
        this.btnCreateCertRequest.setEnabled(false);
        this.btnRemove.setEnabled(false);
        this.btnImportCert.setEnabled(false);
        this.btnExport.setEnabled(false);
        if (((VclassAppliance)this.appliance).isClusterMaster()) {
          this.btnUpdate.setEnabled(true);
        } else {
          this.btnUpdate.setEnabled(false);
        } 
      } else {
        this.btnCreateCertRequest.setEnabled(true);
        this.btnRemove.setEnabled(false);
        this.btnImportCert.setEnabled(true);
        this.btnExport.setEnabled(false);
        this.btnUpdate.setEnabled(true);
        // Export needs exactly one row, and that certificate must have both a purpose and a name,
        // because saveToFile sends these to the agent.
        if (selectedRows.length == 1) {
          this.btnExport.setEnabled(true);
          this.btnRemove.setEnabled(true);
          DCertificate cert = this.certList.getCertAt(this.tblCert.convertRowIndexToModel(this.tblCert.getSelectedRow()));
          if (cert.certPurpose.isEmpty() || cert.certName.isEmpty()) {
            this.btnExport.setEnabled(false);
          } else {
            this.btnExport.setEnabled(true);
          } 
        } else if (selectedRows.length > 1) {
          this.btnRemove.setEnabled(true);
        } 
      } 
      // Showing the checkbox here is what makes doRefresh and doRemove start using its state.
      this.trustedCACheckBox.setVisible(true);
    } else {
      // Non-XML-RPC appliances hide export, because saveToFile depends on an XML-RPC request.
      this.btnExport.setVisible(false);
      this.btnCreateCertRequest.setEnabled(true);
      this.btnRemove.setEnabled(true);
      this.btnImportCert.setEnabled(true);
      this.trustedCACheckBox.setVisible(false);
    } 
    if (((VclassAppliance)this.appliance).supportsUpdateTrustedCACertificates()) {
      this.btnUpdate.setVisible(true);
    } else {
      this.btnUpdate.setVisible(false);
    } 
    handlePermissions();
  }
  
  /**
   * Refreshing before the frame is shown means the table is reloaded each time the window is
   * reopened, not only at construction.
   */
  public void setVisible(boolean b) {
    if (b)
      doRefresh(); 
    super.setVisible(b);
  }
  
  private void jbInit() {
    JScrollPane scpCerts = new JScrollPane(this.tblCert);
    scpCerts.setPreferredSize(new Dimension(425, 180));
    JPanel certPane = new JPanel(new GridBagLayout());
    certPane.setBorder(BorderFactory.createCompoundBorder(
          BorderFactory.createTitledBorder(Resource.getString("DialogCerts.title")), 
          BorderFactory.createEmptyBorder(3, 3, 3, 3)));
    // Anchor 17 is WEST. Fill 0 is NONE, 1 is BOTH and 2 is HORIZONTAL. The table spans rows 1 to
    // 6 so that the side buttons stack beside it.
    certPane.add(new JLabel(Resource.getString("DialogCerts.certlabel")), new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(0, 0, 0, 0), 0, 0));
    certPane.add(scpCerts, new GridBagConstraints(0, 1, 1, 6, 1.0D, 1.0D, 17, 1, new Insets(0, 0, 3, 8), 0, 0));
    certPane.add(this.btnDetail, new GridBagConstraints(1, 1, 1, 1, 0.0D, 0.0D, 17, 2, new Insets(0, 0, 5, 0), 0, 0));
    certPane.add(this.btnRemove, new GridBagConstraints(1, 2, 1, 1, 0.0D, 0.0D, 17, 2, new Insets(0, 0, 5, 0), 0, 0));
    certPane.add(this.btnRefresh, new GridBagConstraints(1, 3, 1, 1, 0.0D, 0.0D, 17, 2, new Insets(0, 0, 0, 0), 0, 0));
    certPane.add(this.btnExport, new GridBagConstraints(1, 4, 1, 1, 0.0D, 0.0D, 17, 2, new Insets(5, 0, 0, 0), 0, 0));
    certPane.add(this.btnUpdate, new GridBagConstraints(1, 5, 1, 1, 0.0D, 0.0D, 17, 2, new Insets(5, 0, 0, 0), 0, 0));
    certPane.add(this.trustedCACheckBox, new GridBagConstraints(0, 7, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(0, 0, 0, 0), 0, 0));
    certPane.add(new JLabel(Resource.getString("DialogCerts.active.cert")), new GridBagConstraints(0, 8, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(5, 5, 0, 0), 0, 0));
    // Toggling the checkbox reloads the list right away with the new trusted-CA flag.
    this.trustedCACheckBox.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent arg0) {
            DialogCerts.this.doRefresh();
          }
        });
    getRootPane().setDefaultButton(this.btnClose);
    JPanel buttonPane = new JPanel(new GridBagLayout());
    buttonPane.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));
    buttonPane.add(this.btnHelp, new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(0, 0, 0, 0), 0, 0));
    // Each weighted strut takes up spare width, which pushes help, import, request and close apart
    // across the bottom row.
    buttonPane.add(Box.createHorizontalStrut(1), new GridBagConstraints(1, 0, 1, 1, 1.0D, 0.0D, 17, 2, new Insets(0, 0, 0, 0), 0, 0));
    buttonPane.add(this.btnImportCert, new GridBagConstraints(2, 0, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(0, 0, 0, 0), 0, 0));
    buttonPane.add(Box.createHorizontalStrut(1), new GridBagConstraints(3, 0, 1, 1, 1.0D, 0.0D, 17, 2, new Insets(0, 0, 0, 0), 0, 0));
    buttonPane.add(this.btnCreateCertRequest, new GridBagConstraints(4, 0, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(0, 0, 0, 0), 0, 0));
    buttonPane.add(Box.createHorizontalStrut(1), new GridBagConstraints(5, 0, 1, 1, 1.0D, 0.0D, 17, 2, new Insets(0, 0, 0, 0), 0, 0));
    buttonPane.add(this.btnClose, new GridBagConstraints(6, 0, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(0, 0, 0, 0), 0, 0));
    JPanel mainPane = new JPanel(new BorderLayout());
    mainPane.setBorder(BorderFactory.createEmptyBorder(7, 10, 10, 10));
    mainPane.add(certPane, "Center");
    mainPane.add(buttonPane, "South");
    add(mainPane);
    checkButtons();
  }
  
  /**
   * Only the three buttons that change certificates are disabled for view-only users. Detail,
   * export, refresh and update are left as they were.
   */
  protected void handlePermissions() {
    IWsmPermissionsManager permManager = ManagerCenter.getWsmPermissionsManager();
    boolean viewOnly = permManager.isViewOnlyPermission(208);
    if (viewOnly) {
      this.btnRemove.setEnabled(false);
      this.btnImportCert.setEnabled(false);
      this.btnCreateCertRequest.setEnabled(false);
    } 
  }
  
  class UpdateTrustedCACertificatesAction extends AbstractApplianceAction {
    public UpdateTrustedCACertificatesAction(Appliance appl, CFrame parent) {
      super(Resource.getString("DialogCerts.update.title"), appl, parent);
    }
    
    /**
     * A null response does nothing. A non-empty String response shows the error message. For an
     * RObject, rc 1 reports success and rc 0 reports that no newer certificates exist; any other
     * rc shows nothing.
     */
    protected void action(Appliance appl, CFrame frame) throws Exception {
      Object resp = processRwRmi(frame, appl, 
          Resource.getString("DialogCerts.update.title"), 
          DAgentManagerCommand.getUpdateTrustedCACertificates(appl.id));
      if (resp != null)
        if (resp instanceof String) {
          if (((String)resp).length() != 0)
            CDialog.error(frame, 
                Resource.getString("DialogCerts.update.errorMsg"), 
                Resource.getString("DialogCerts.update.title")); 
        } else {
          int rc = ((RObject)resp).getRc();
          if (rc == 1) {
            CDialog.info(frame, 
                Resource.getString("DialogCerts.update.successMsg"), 
                Resource.getString("DialogCerts.update.title"));
          } else if (rc == 0) {
            CDialog.error(frame, 
                Resource.getString("DialogCerts.update.noNewerMsg"), 
                Resource.getString("DialogCerts.update.title"));
          } 
        }  
    }
  }
  
  /**
   * Starts a standalone run after a fake login, opening the dialog for the appliance with id 1.
   * Any failure is printed to standard output.
   */
  public static void main(String[] argv) {
    Top.fakeLogin();
    new Frame();
    try {
      DialogCerts d = new DialogCerts((VclassAppliance)Top.getApplianceList().getApplianceById(1L));
      d.setVisible(true);
    } catch (Exception excp) {
      excp.printStackTrace(System.out);
    } 
  }
}
