/*
 * Shows an appliance's certificates in a table with a view filter, and offers buttons to inspect,
 * remove, export, import and request certificates and to import a trusted CA for the proxy. The
 * constructor builds the layout, binds the table to the appliance's shared cert list model, and
 * wires each button to a public do* method by name through CReflectiveAction, so renaming one of
 * those methods silently unhooks its button. Actions that change certificates end in doRefresh,
 * which reloads the list for the view picked in the combo box. Selection changes run checkButtons,
 * which sets button state from the selection, then the appliance's capabilities, then the user's
 * permissions. Sub-dialogs are built lazily on first use and reused afterwards.
 */
package com.oblato.cpm_vclass.client.appliance.certs;

import com.welnofen.cpm.client.ManagerCenter;
import com.welnofen.cpm.client.appliance.Appliance;
import com.welnofen.cpm.client.appliance.CApplFrame;
import com.welnofen.cpm.client.appliance.CApplObjectCenter;
import com.welnofen.cpm.client.appliance.certs.AbstractCertList;
import com.welnofen.cpm.client.appliance.certs.AbstractCertList.CertView;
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
import com.oblato.cpm_vclass.client.appliance.certs.wizard.CertImportWizard;
import com.oblato.cpm_vclass.client.appliance.certs.wizard.CertRequestWizard;
import com.oblato.cpm_vclass.client.plugin.VclassClientPlugin;
import com.oblato.cpm_vclass.rmi.AgentCommandUtil;
import com.oblato.cpm_vclass.rmi.DAgentManagerCommand;
import com.oblato.cpm_vclass.rmi.DVclassApplianceConfigInfo;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableColumn;

public class DialogCerts extends CApplFrame {
	/**
	 * Fully qualified name of this class, loaded reflectively by createInstance and registered
	 * with CApplObjectCenter; it must match the package and class name exactly or Class.forName
	 * fails.
	 */
	private static String CLASS_NAME = "com.oblato.cpm_vclass.client.appliance.certs.DialogCerts";
	/**
	 * Certificate id that doRemove refuses to delete, alongside any certificate flagged as the
	 * active web certificate.
	 */
	private static final long WEBSERVER_CERT_ID = 30000;

    /**
     * Localized labels for the view combo box; getCertView compares the selected text against
     * these strings to pick a CertView, so each label must stay distinct.
     */
    private static String FILTER_VIEW_ALL = Resource.getString("DialogCerts.filterView.all.1");
    private static String FILTER_VIEW_ALL_WITH_TRUSTED_CA = Resource.getString("DialogCerts.filterView.allwithtrustedca");    
    private static String FILTER_VIEW_PROXY = Resource.getString("DialogCerts.filterView.proxy.1");
    private static String FILTER_VIEW_WEB = Resource.getString("DialogCerts.filterView.web.1");
    private static String FILTER_VIEW_TRUSTED_CA = Resource.getString("DialogCerts.filterView.trustedCA.1");
    private static String FILTER_VIEW_CA_CERT = Resource.getString("DialogCerts.filterView.caCert.1");

	/**
	 * Shared table model taken from the appliance in the constructor; several methods cast it to
	 * CertList to reach delete, changeCertView and the proxy server certificate map.
	 */
	private AbstractCertList certList;

	private CTable tblCert = new CTable();
	private DialogCertRequest dialogCertRequest;
	private DialogImportCert dialogImportCert;
	private DialogImportCRL dialogImportCRL;
	private DialogCertDetail dialogCertDetail;
	private DialogImportProxyCA dialogImportProxyCA;

	private JButton btnCreateCertRequest = new JButton(
			Resource.getString("DialogCertRequest.createCSR"));
	private JButton btnImportCert = new JButton(
			Resource.getString("DialogCerts.btn.importcert"));
	private JButton btnImportCertWizard = new JButton(
			Resource.getString("DialogCerts.btn.importcert"));
	private JButton btnImportCRL = new JButton(
			Resource.getString("DialogCerts.btn.importcrl"));
	private JButton btnRemove = new JButton(
			Resource.getString("DialogCerts.btn.del"));
	private JButton btnExport = new JButton(
			Resource.getString("DialogCerts.btn.export"));
	private JButton btnDetail = new JButton(
			Resource.getString("DialogCerts.btn.detail"));
	private JButton btnRefresh = new JButton(
			Resource.getString("DebugLogDialog.button.refresh"));
	private JButton btnTrustedCAProxy = new JButton(
	        Resource.getString("DialogCerts.btn.trustedCAProxy"));
	private HelpButton btnHelp = new HelpButton();
	private JButton btnClose = new JButton(
			Resource.getString("DebugLogDialog.button.close"));
	
	private JLabel lblCertView = new JLabel(
            Resource.getString("DialogCerts.lbl.certView.1"));
	
	private JComboBox<String> cbxCertView = new JComboBox<>();

	/**
	 * Value of DCertificate.type that marks a certificate signing request; saveToFile adds the csr
	 * parameter when a certificate has this type.
	 */
	private static int CSR_TYPE = 0;
	/**
	 * Captured once in the constructor; when true, checkButtons disables Remove for multi-row
	 * selections.
	 */
	private boolean isClusterEnabled = false;

	/**
	 * Loads this class by its name and hands it to the inherited createInstance with the
	 * appliance, then registers the class name with CApplObjectCenter before returning the dialog.
	 */
	public static DialogCerts createInstance(Appliance appl) throws Exception {
		Class objClass = Class.forName(CLASS_NAME);
		DialogCerts me = (DialogCerts) createInstance(objClass, appl);
		CApplObjectCenter.registerApplMustContacted(CLASS_NAME);
		return me;
	}

	public DialogCerts(Appliance app) throws Exception {
		super(app, Resource.getString("DialogCerts.title"));
		setIconImage(VclassClientPlugin.getInstance().getImage("Certificate16.gif"));

		// jbInit runs before the model is set, so its checkButtons call sees an empty selection
		// and starts with Remove and Detail disabled.
		jbInit();
		pack();
		isClusterEnabled = app.isClusterEnabled();
		certList = app.getCertList();
		tblCert.setModel(certList);
		// With sorting on, view rows differ from model rows, so every lookup into certList
		// converts the view index with convertRowIndexToModel first.
		tblCert.setAutoCreateRowSorter(true);

		btnCreateCertRequest.addActionListener(new CReflectiveAction(this, "doRequest"));
		btnRemove.addActionListener(new CReflectiveAction(this, "doRemove"));
		btnImportCert.addActionListener(new CReflectiveAction(this, "doImport"));
		btnImportCertWizard.addActionListener(new CReflectiveAction(this, "doImporCertWizard"));
		btnDetail.addActionListener(new CReflectiveAction(this, "doDetail"));
		btnRefresh.addActionListener(new CReflectiveAction(this, "doRefresh"));
		btnClose.addActionListener(new CReflectiveAction(this, "doClose"));
		btnExport.addActionListener(new CReflectiveAction(this, "doExport"));
		btnImportCRL.addActionListener(new CReflectiveAction(this, "doImportCRL"));
		btnTrustedCAProxy.addActionListener(new CReflectiveAction(this, "doImportTrustedCAProxy"));

		tblCert.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2)
					doDetail();
			}
		});

		tblCert.getSelectionModel().addListSelectionListener(
				new ListSelectionListener() {
					public void valueChanged(ListSelectionEvent e) {
						// Skips intermediate events while the user is still dragging a selection,
						// so buttons are recomputed once per finished change.
						if (e.getValueIsAdjusting()) return;
						checkButtons();
					}
				});

		// The combo listener is attached after this first refresh and after jbInit has selected
		// the default item, so neither of those fires a view change.
		doRefresh();

		cbxCertView.addItemListener(e->{
		    int state = e.getStateChange();
            // An item change fires a DESELECTED event for the old item and a SELECTED event for
            // the new one; acting only on SELECTED switches the view once per choice.
            if (state == ItemEvent.SELECTED) {
                hideShowDisplayNameColumn();
                ((CertList) certList).changeCertView( getCertView());
            }
		});
	}
	
	/**
	 * Maps the selected combo label to a CertView; a label that matches none of the filter
	 * strings, or no selection, falls through to ALL, which is also where the ALL label lands.
	 */
	private CertView getCertView() {
	    String choice = (String) cbxCertView.getSelectedItem();
	    CertView view = CertView.ALL;
	    if ( FILTER_VIEW_PROXY.equals(choice))
	        view = CertView.PROXY;
	    else if (FILTER_VIEW_WEB.equals(choice))
	        view = CertView.WEB;
	    else if (FILTER_VIEW_TRUSTED_CA.equals(choice))
            view = CertView.TRUSTED_CA;
	    else if (FILTER_VIEW_CA_CERT.equals(choice))
            view = CertView.CA_CERT;
	    else if ( FILTER_VIEW_ALL_WITH_TRUSTED_CA.equals(choice)) 
	        view = CertView.ALL_WITH_TRUSTED_CA;
	    return view;
	}

	/**
	 * Errors from the reload are reported through CErrorHandler rather than thrown, which is why
	 * callers that wrap it in try/catch never reach their catch block from here.
	 */
	public void doRefresh() {
		try {
		    hideShowDisplayNameColumn();
			certList.refresh(getCertView());
		} catch (Exception excp) {
			CErrorHandler.doException(this, excp);
		}
	}
	
	/**
	 * Only appliances that support multiple proxy server certificates get this column logic; for
	 * others the column is left as the model creates it.
	 */
	private void hideShowDisplayNameColumn() {
	    boolean newTableView = ((VclassAppliance) appliance).supportsMultipleProxyServerCerts();
        if ( !newTableView)
            return;
	    CertView view = getCertView();
	    // Column index 4 is shown at 120 to 200 pixels in the PROXY view and collapsed to zero
	    // width in every other view; the column stays in the model and is only hidden by its
	    // width.
	    if ( view == CertView.PROXY) {
	        TableColumn tc = tblCert.getColumnModel().getColumn(4);
	        tc.setWidth( 120);
	        tc.setMinWidth( 120);
	        tc.setMaxWidth( 200);
	    }else {
	        TableColumn tc = tblCert.getColumnModel().getColumn(4);
            tc.setWidth( 0);
            tc.setMinWidth( 0);
            tc.setMaxWidth( 0);	        
	    }
	}

	/**
	 * Creates the request dialog once and links it to the import dialog, which is created first so
	 * the link is never null.
	 */
	void initDialogCertRequest() {
		if (dialogCertRequest == null) {
			initDialogImportCert();
			dialogCertRequest = new DialogCertRequest(this, Resource.getString("DialogCerts.req"), true);
			dialogCertRequest.setImportDialog(dialogImportCert);
		}
	}

	void initDialogImportCert() {
		initDialogImportCert(true);
	}

	/**
	 * The import dialog is built only once, but the import permission flag is reapplied on every
	 * call, so a later call with false restricts a dialog that was earlier opened with true.
	 */
	void initDialogImportCert(boolean allowImportCert) {
		if (dialogImportCert == null) {
			dialogImportCert = new DialogImportCert(this, appliance, 
					this, Resource.getString("DialogCerts.btn.importcert"), true);
			// Appliances that talk XML-RPC get a dialog without the CRL part; the others get one
			// without the purpose field.
			if ( ((VclassAppliance) appliance).usesXmlRpc()) 
			    dialogImportCert.hideCrl();
			else
				dialogImportCert.hidePurpose();
		}
		dialogImportCert.setAllowCertImport( allowImportCert);
	}

	/**
	 * Built once and reused, like the other sub-dialogs.
	 */
	void initDialogImportCRL() {
		if (dialogImportCRL == null) {
			dialogImportCRL = new DialogImportCRL(this, appliance, 
					this, Resource.getString("DialogCerts.btn.importcrl"), true);
		}
	}
	
	void initDialogImportTrustedCAProxy() {
        if (dialogImportProxyCA == null) {
            dialogImportProxyCA = new DialogImportProxyCA(this, appliance, 
                    this, Resource.getString("DialogCerts.btn.trustedCAProxy"), true);
        }
    }

	/**
	 * Built once; doDetail refills it with the selected certificate before each showing.
	 */
	void initDialogCertDetail() {
		if (dialogCertDetail == null) {
			dialogCertDetail = new DialogCertDetail(this, appliance,
			        this, Resource.getString("DialogCerts.cert.details"), true);
		}
	}

	/**
	 * Uses the appliance's DNS domain name as the default for the request, or an empty string when
	 * the configuration has no DNS section.
	 */
	public void doRequest() {
		String domainName = "";
		DVclassApplianceConfigInfo dapp = (DVclassApplianceConfigInfo) appliance
				.getConfigInfo();
		if (dapp.dns != null) {
			domainName = dapp.dns.domainName;
		}
		
		initDialogImportCert();
		CertRequestWizard wiz = new CertRequestWizard(this, appliance, domainName, dialogImportCert);
		// The list is reloaded only when the wizard reports that a request was made.
		if ( wiz.isCsrRequested()) {
			try {
				doRefresh();
			} catch (Exception excp) {
				CErrorHandler.doException(this, "DialogCerts.doRequest", excp);
			}
		}
	}

	public void doExport() throws Exception {
		saveToFile();
	}

	/**
	 * Tries to construct a JFileChooser up to ten times, pausing 50 ms after each
	 * NullPointerException; the loop test i++ < 10 is true for i = 0 through 9, so there are ten
	 * attempts, and the result is null if every attempt throws.
	 */
	private JFileChooser fileChooserInstance() {
		JFileChooser anInstance = null;
		
		for(int i=0;i++ < 10;)  { 
			try { 
				anInstance = new JFileChooser(); 
				if (anInstance == null)
					continue;
			} 
			catch (java.lang.NullPointerException ex) { 
				try { Thread.sleep(50); } catch (Exception e) {} 
				continue; 
			} 		
			break;
		}
		
		return anInstance;
	}
	
	/**
	 * Exports only the first selected certificate: it fetches the certificate text from the
	 * appliance and writes it to a file chosen by the user.
	 */
	private void saveToFile() throws Exception {
		int[] selectedRows = tblCert.getSelectedRows();
		if (selectedRows.length == 0)
			return;

		DCertificate cert = certList.getCertAt(tblCert.convertRowIndexToModel(selectedRows[0]));
		File file = null;
		JFileChooser fc = null;
		
		String extension = Resource.getString("DialogCerts.ext.pem");

		// Suggested file name: the internal name plus the extension, else the id plus the
		// extension, else the bare extension. For example, an empty internal name and certId 42
		// give "42" followed by the extension.
		String fileName = extension;
		if(!cert.certInternalName.isEmpty()){
			fileName = cert.certInternalName + fileName;
		}else if(cert.certId!=0){
			fileName = String.valueOf(cert.certId) + fileName;
		}

		String absConfigPath;
		absConfigPath = fileName;
		
		fc = fileChooserInstance();
		File f = new File(fileName);
		fc.setSelectedFile(f);
	
		int result = fc.showDialog(this, Resource.getString("DialogCerts.dialog.save"));
		if (result == JFileChooser.APPROVE_OPTION) {
			file = fc.getSelectedFile();
			absConfigPath = file.getAbsolutePath();
			
			// Adds the extension when the user typed a name without it, so a chosen path "mycert"
			// is saved as "mycert" plus the extension.
			if (!absConfigPath.endsWith(extension))
				absConfigPath = absConfigPath + extension;
			
			fileName = file.getName();
			if (!fileName.endsWith(extension))
				fileName = fileName + extension;
			
			File saveFile = new File(absConfigPath);
			BufferedWriter bw = new BufferedWriter(new FileWriter(saveFile));
			
			String certString;
			RObject ro = null;
			com.oblato.util.comm.cmm.WgXmlRpcRequest request = com.oblato.util.comm.cmm.WgXmlRpcRequest.createActionRequest("/certificate/get");
			// Asks for the certificate by purpose and internal name when both are present,
			// otherwise by its numeric id.
			if ( !cert.certPurpose.isEmpty() && !cert.certInternalName.isEmpty() ){
				request.addParam("purpose", cert.certPurpose);
				request.addParam("name", cert.certInternalName);
			}else{
				request.addParam("cert_id", Long.valueOf(cert.certId));
			}
			
			if (cert.type == CSR_TYPE)
				request.addParam("csr", Integer.valueOf(1));

			DAgentManagerCommand.XmlRpcMessage msg = DAgentManagerCommand.getXmlRpcMessageCommand(appliance.id, request);
			certString = "";
			ro = AgentCommandUtil.sendCommand(appliance, msg);
			com.oblato.util.comm.cmm.WgXmlRpcResponse response = (com.oblato.util.comm.cmm.WgXmlRpcResponse) ro.getData();
			certString = response.getString("/certificate/get");
			
			// The text is trimmed, then each '\n' is written as the platform line separator, so
			// the file uses native line endings; other characters are copied as they are.
			certString = certString.trim();
			for(int i = 0; i < certString.length(); i++) {
				if (certString.charAt(i) == '\n'){
					bw.write(System.getProperty("line.separator"));
				} else {
					bw.write(certString.charAt(i));
				} 
			}
			bw.close();
		}
	}

	/**
	 * A missing configuration stops the import outright. A fully managed appliance without a WSM
	 * server manager still opens the dialog, but with certificate import turned off after an info
	 * message.
	 */
	public void doImport() {
		boolean allowImportCert = true;
	    if (!((VclassAppliance) appliance).isConfigLoaded()) {
			CDialog.info(this, Resource.getString("DialogCerts.noConfig"), 
			        Resource.getString("DialogImportCert.btn.import"));
			return;
		}
	    if( ((VclassAppliance) appliance).isFullyManaged()
	            && ManagerCenter.getWsmServerManager() == null) {
	        CDialog.info(this, Resource.getString("DialogCerts.fullyManaged"), 
                Resource.getString("DialogImportCert.btn.import"));
	        allowImportCert = false;
	    }
	    
	    initDialogImportCert(allowImportCert);
	    // Passes the current proxy server certificate map so the import dialog can check names
	    // against existing proxy certificates.
	    dialogImportCert.setProxyServerCertsMap( 
	            ((CertList) certList).getProxyServerCertsMap());
		dialogImportCert.snapTo(this, 20, 20);
		dialogImportCert.setVisible(true);

		// Reloads when the import dialog returns 0, or when a request dialog exists and reports
		// that a CSR was requested.
		if ((0 == dialogImportCert.getReturnCode())
				|| ((dialogCertRequest != null) && dialogCertRequest.isCsrRequested())) {
			try {
				doRefresh();
			} catch (Exception excp) {
				CErrorHandler.doException(this, "DialogCerts.doImport", excp);
			}
		}
	}

	/**
	 * Hands the proxy server certificate map to the import wizard and reloads the list only when
	 * it reports that a certificate was requested.
	 */
	public void doImporCertWizard(){
	    HashMap<String, String> hash = ((CertList) certList).getProxyServerCertsMap();
	    CertImportWizard wiz = new CertImportWizard(this, appliance, hash);
	    if(wiz.isCertRequested()){
            try {
                doRefresh();
            } catch (Exception excp){
            	CErrorHandler.doException(this, "DialogCerts.doImporCertWizard", excp);
            }
	    }   
	}

    /**
     * Asks for confirmation, then runs the update action directly with a synthetic ActionEvent;
     * answering anything but Yes does nothing.
     */
    public void doUpdate() {
    		if ( JOptionPane.showConfirmDialog(this, Resource.getString("DialogCerts.update.msg"), 
    				Resource.getString("DialogCerts.update.title"), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
    			return;
    		UpdateTrustedCACertificatesAction ua = new UpdateTrustedCACertificatesAction(appliance, this);
    		ua.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "update trusted CA certificates"));
    }

	/**
	 * Removes every selected certificate, after the same configuration and fully managed checks as
	 * doImport; here, however, the fully managed case stops the removal entirely.
	 */
	public void doRemove() {
		int[] selectedRows = tblCert.getSelectedRows();
		if (selectedRows.length == 0) return;

		if (!((VclassAppliance) appliance).isConfigLoaded()) {
			CDialog.info(this, Resource.getString("DialogCerts.noConfig"), 
			        Resource.getString("DialogImportCert.btn.import"));
			return;
		}
		
		if( ((VclassAppliance) appliance).isFullyManaged()
                && ManagerCenter.getWsmServerManager() == null) {
		    CDialog.info(this, Resource.getString("DialogCerts.fullyManaged"), 
                    Resource.getString("DialogImportCert.btn.import"));
		    return;
	    }
		
		// get model rows before removing row
		// refresh is called later and rows changes and the wrong cert might be deleted
		for(int i=0;i<selectedRows.length;i++)
		    selectedRows[i] = tblCert.convertRowIndexToModel(selectedRows[i]);		

		// don't allow user to delete webserver certificate
		for (int row : selectedRows) {
			DCertificate cert = certList.getCertAt(row);
			// One protected certificate in the selection blocks the whole removal, even if the
			// other rows could be deleted.
			if (cert.getId() == WEBSERVER_CERT_ID	|| cert.isActiveWebCert) {
				JOptionPane.showMessageDialog(this,
						Resource.getString("DialogCerts.webserver"),
						Resource.getString("PolicyManagerAction.error"),
						JOptionPane.ERROR_MESSAGE);
				return;
			}
		}

		try {
		 	((CertList) certList).delete(selectedRows, getCertView(), this);
		} catch (Exception excp) {
			CErrorHandler.doException(this, "DialogCerts.doRemove", excp);
		}
	}

	/**
	 * Opens details for the lead selected row; also triggered by a double-click on the table.
	 */
	public void doDetail() {
		int selectedRow = tblCert.getSelectedRow();
		if (selectedRow == -1)
            return;

		initDialogCertDetail();
		dialogCertDetail.snapTo(this, 10, 10);
		
		// get model row
		DCertificate cert = certList.getCertAt(tblCert.convertRowIndexToModel(selectedRow));
		String certType = certList.getCertType(cert);
		dialogCertDetail.setParameters(cert, appliance, certType);
		// Only proxy server certificates get the map of existing proxy certificates, which the
		// detail dialog uses when a display name is edited.
		if ( AbstractCertList.PROXY_SERVER_TYPE.equals(certType)) 
		    dialogCertDetail.setProxyServerCertsMap( ((CertList) certList).getProxyServerCertsMap());
		
		dialogCertDetail.setVisible(true);

		// Reloads only when the detail dialog reports a changed display name, then recomputes the
		// buttons because the reload may change the selection.
		if ( dialogCertDetail.getDoUpdateDisplayName())
	        doRefresh();
		
		checkButtons();
	}

	public void doClose() {
		this.setVisible(false);
	}

	public void doOk() {
		this.setVisible(false);
	}

	public void doCancel() {
		this.setVisible(false);
	}

	/**
	 * Same flow as doImport for CRLs: a configuration is required, the dialog is shown, and a
	 * return code of 0 triggers a reload.
	 */
	public void doImportCRL() {
		if (!((VclassAppliance) appliance).isConfigLoaded()) {
			CDialog.info(this, Resource.getString("DialogCerts.noConfig"), 
			        Resource.getString("DialogCerts.btn.importcrl"));
			return;
		}
		initDialogImportCRL();
		dialogImportCRL.snapTo(this, 30, 30);
		dialogImportCRL.setVisible(true);

		if (0 == dialogImportCRL.getReturnCode()) {
			try {
				doRefresh();
			} catch (Exception excp) {
				CErrorHandler.doException(this, "DialogCerts.doImport", excp);
			}
		}
	}
	
	/**
	 * Same flow as doImportCRL, using the trusted CA proxy import dialog.
	 */
	public void doImportTrustedCAProxy() {
        if (!((VclassAppliance) appliance).isConfigLoaded()) {
            CDialog.info(this, Resource.getString("DialogCerts.noConfig"), 
                    Resource.getString("DialogCerts.btn.importcrl"));
            return;
        }
        
        initDialogImportTrustedCAProxy();
        dialogImportProxyCA.snapTo(this, 30, 30);
        dialogImportProxyCA.setVisible(true);

        if (0 == dialogImportProxyCA.getReturnCode()) {
            try {
                doRefresh();
            } catch (Exception excp) {
                CErrorHandler.doException(this, "DialogCerts.doImport", excp);
            }
        }
    }

	/**
	 * Sets button state in three passes, where later passes override earlier ones: first by
	 * selection size, then by the appliance's XML-RPC and zoom-in state, then by permissions.
	 */
	public void checkButtons() {
		int[] selectedRows = tblCert.getSelectedRows();
		boolean bExportByCertID = ((VclassAppliance) appliance).supportsExportByCertID();
		
		if ((selectedRows == null) || (selectedRows.length == 0)) {
			btnRemove.setEnabled(false);
			btnDetail.setEnabled(false);
		} else if(selectedRows.length == 1){
			btnRemove.setEnabled(true);
			btnDetail.setEnabled(true);
		} else {
			btnRemove.setEnabled(!isClusterEnabled);
			btnDetail.setEnabled(false);
			btnExport.setEnabled(false);
		}

		// For XML-RPC appliances, the choices made from the selection size are redone here, so the
		// result depends only on this branch and the permissions pass.
		if ( ((VclassAppliance) appliance).usesXmlRpc()) {
			btnExport.setVisible(true);
			// In zoom-in view every editing button is disabled whatever the selection.
			if(((VclassAppliance) appliance).isZoomInView()){	
				btnCreateCertRequest.setEnabled(false);
				btnRemove.setEnabled(false);
				btnImportCert.setEnabled(false);
				btnExport.setEnabled(false);
			} else{
				btnCreateCertRequest.setEnabled(true);
				btnRemove.setEnabled(false);
				btnImportCert.setEnabled(true);
				btnExport.setEnabled(false);
				if(selectedRows.length == 1){
					btnExport.setEnabled(true);
					btnRemove.setEnabled(true);

					DCertificate cert = certList.getCertAt(tblCert.convertRowIndexToModel(tblCert.getSelectedRow()));
					// Export needs either appliance support for export by certificate id, or a
					// certificate with both purpose and name set, since saveToFile can request
					// only by one of those.
					if(bExportByCertID || (!cert.certPurpose.isEmpty() && !cert.certName.isEmpty() )){
						btnExport.setEnabled(true);
					} else{
						btnExport.setEnabled(false);
					} 
				} else if( selectedRows.length > 1){
					btnRemove.setEnabled(!isClusterEnabled);
				}
			}
		} else {
			// Non-XML-RPC appliances hide Export and enable Remove even with no selection;
			// doRemove then returns early on an empty selection.
			btnExport.setVisible(false);
			btnCreateCertRequest.setEnabled(true);
			btnRemove.setEnabled(true);
			btnImportCert.setEnabled(true);
		}
		
		// Runs last so a view-only permission always wins over the states set above.
		handlePermissions();
	}

	/**
	 * Reloads the list every time the dialog is shown, not only on first creation.
	 */
	public void setVisible(boolean b) {
		if (b)
			doRefresh();
		super.setVisible(b);
	}

	private void jbInit() {
	    // The order here sets the order of entries in the combo box; ALL is preselected, so the
	    // first load uses the unfiltered view.
	    String[] choices = { FILTER_VIEW_ALL,FILTER_VIEW_ALL_WITH_TRUSTED_CA, 
	            FILTER_VIEW_PROXY, FILTER_VIEW_WEB, FILTER_VIEW_CA_CERT, FILTER_VIEW_TRUSTED_CA};
	    cbxCertView.setModel( new DefaultComboBoxModel<>( choices));
	    cbxCertView.setSelectedItem( FILTER_VIEW_ALL);
	    Dimension dim = cbxCertView.getPreferredSize();
	    // Widens the combo box by 20 pixels beyond its preferred width.
	    cbxCertView.setPreferredSize( new Dimension( dim.width+20, dim.height));
	    
	    JPanel pnlTmp = new JPanel( new BorderLayout());
	    pnlTmp.add ( new JLabel(Resource.getString("DialogCerts.certlabel.1")), BorderLayout.CENTER);
	    JPanel pnlTmp2 = new JPanel( new FlowLayout( FlowLayout.RIGHT, 0,0));
	    pnlTmp.add( pnlTmp2, BorderLayout.EAST);
        pnlTmp2.add( lblCertView);
        pnlTmp2.add( Box.createHorizontalStrut(5));
	    pnlTmp2.add( cbxCertView);
	    pnlTmp2.add( Box.createHorizontalStrut(8));
        
		tblCert.setFillsViewportHeight( true);

		JScrollPane scpCerts = new JScrollPane(tblCert);
		scpCerts.setPreferredSize(new Dimension(680, 280));
		
		JPanel certPane = new JPanel(new GridBagLayout());
		certPane.setBorder(BorderFactory.createCompoundBorder(
						BorderFactory.createTitledBorder(Resource.getString("DialogCerts.title")),
						BorderFactory.createEmptyBorder(3, 3, 3, 3)));    
		
    	certPane.add(  pnlTmp, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 3, 0), 0, 0));
        // The table occupies column 0 across rows 1 to 8 and takes all extra space, while the
        // action buttons stack in column 1 from row 1 to row 7.
        certPane.add(scpCerts, new GridBagConstraints(0, 1, 1, 8, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 3, 8), 0, 0));
        certPane.add(btnDetail, new GridBagConstraints(1, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
    	certPane.add(btnRemove, new GridBagConstraints(1, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
    	certPane.add(btnRefresh, new GridBagConstraints(1, 3, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    	certPane.add(btnExport, new GridBagConstraints(1, 4, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
    	// Only one of the two import buttons is placed: the plain import dialog button, or the
    	// wizard button when the appliance supports the certificate wizard.
    	if( !((VclassAppliance) appliance).supportsCertWizard()){
        	certPane.add(btnImportCert, new GridBagConstraints(1, 5, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
    	}
    	else{
    		certPane.add(btnImportCertWizard, new GridBagConstraints(1, 5, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
    	}
     	certPane.add(btnImportCRL, new GridBagConstraints(1, 6, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
    	certPane.add(btnCreateCertRequest, new GridBagConstraints(1, 7, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
    	
    	certPane.add(new JLabel(Resource.getString("DialogCerts.active.cert")),
                new GridBagConstraints(0, 9, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
    	
    	JPanel trustedCAPane = new JPanel(new GridBagLayout());
    	trustedCAPane.setBorder(BorderFactory.createCompoundBorder(
                    BorderFactory.createTitledBorder(Resource.getString("DialogCerts.title.trustedCAProxy")),
                    BorderFactory.createEmptyBorder(3, 3, 3, 3)));    
        trustedCAPane.add( new JLabel( Resource.getString("DialogCerts.lbl.trustedCAProxy")), 
                new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 5, 0), 0, 0));
        trustedCAPane.add( btnTrustedCAProxy, 
                new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(3, 5, 5, 0), 0, 0));
        trustedCAPane.add( Box.createHorizontalGlue(), new GridBagConstraints(2, 0, 1, 1, 2.0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        
        // A vertical strut with vertical weight at row 6 takes up the pane's spare height, keeping
        // the label and button pinned to the top.
        trustedCAPane.add( Box.createVerticalStrut( 1), new GridBagConstraints(0, 6, 1, 1, 0, 1, GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
    	
		this.getRootPane().setDefaultButton(btnClose);
		JPanel buttonPane = new JPanel(new GridBagLayout());
		buttonPane.setBorder(BorderFactory.createEmptyBorder(10,0,0,0));
		
		buttonPane.add( trustedCAPane, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0) );
		
		buttonPane.add(btnHelp, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		// A weighted strut between Help and Close pushes Close to the right edge.
		buttonPane.add(Box.createHorizontalStrut(1), new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		
		buttonPane.add(btnClose, new GridBagConstraints(2, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

		JPanel mainPane = new JPanel(new BorderLayout());
		mainPane.setBorder(BorderFactory.createEmptyBorder(7, 10, 10, 10));
		mainPane.add(certPane, BorderLayout.CENTER);
		mainPane.add(buttonPane, BorderLayout.SOUTH);

		this.add(mainPane);

		// Sets the starting button state before any data is loaded.
		this.checkButtons();
	}

	/**
	 * Disables the remove, import, wizard and request buttons for users with view-only access;
	 * Detail, Export, Refresh and the trusted CA proxy button are not affected.
	 */
	protected void handlePermissions()
    {
    	IWsmPermissionsManager permManager = ManagerCenter.getWsmPermissionsManager();
		// 208 is the certificates permission id
		boolean viewOnly = permManager.isViewOnlyPermission( 208);
		    
		if ( viewOnly) {
			this.btnRemove.setEnabled( false);
			this.btnImportCert.setEnabled( false);
			this.btnImportCertWizard.setEnabled( false);
			this.btnCreateCertRequest.setEnabled( false);
		}
	}   
	/**
	 * Sends the update trusted CA certificates command to the appliance and reports the outcome in
	 * a dialog.
	 */
	class UpdateTrustedCACertificatesAction extends AbstractApplianceAction {

		public UpdateTrustedCACertificatesAction(Appliance appl, CFrame parent) {
			super(Resource.getString("DialogCerts.update.title"), appl, parent);
		}

		@Override
		protected void action(Appliance appl, CFrame frame) throws Exception {
			
			// A null response shows nothing. A non-empty String response shows the error message.
			// An RObject with rc 1 shows success, rc 0 shows the "no newer" message, and any other
			// rc shows nothing.
			Object resp = processRwRmi(frame, appl, Resource.getString("DialogCerts.update.title"), DAgentManagerCommand.getUpdateTrustedCACertificates(appl.id.longValue()));
			if (resp != null) {
				if (resp instanceof String) {
					if (((String)resp).length() != 0)
						CDialog.error(frame, Resource.getString("DialogCerts.update.errorMsg"), Resource.getString("DialogCerts.update.title"));
				} else {
					int rc = ((RObject)resp).getRc();
					if (rc == 1)
						CDialog.info(frame, Resource.getString("DialogCerts.update.successMsg"), Resource.getString("DialogCerts.update.title"));
					else if (rc == 0)
						CDialog.error(frame, Resource.getString("DialogCerts.update.noNewerMsg"), Resource.getString("DialogCerts.update.title"));
				}				
			}
		}
	
	}	

	/**
	 * Runs the dialog on its own: it calls Top.fakeLogin, creates a Frame, and opens the dialog
	 * for the appliance with id 1, printing any failure to standard output.
	 */
	public static void main(String[] argv) {
		Top.fakeLogin();

		new Frame();
		try {
			DialogCerts d = new DialogCerts((VclassAppliance)(Top.getApplianceList().getApplianceById(1L)));
			d.setVisible(true);
		} catch (Exception excp) {
			excp.printStackTrace(System.out);
		}
	}
}
