/*
 * Runs a modal multi-page wizard that imports certificates onto an appliance. The constructor
 * fills the page array indexed by the PANEL_ constants and shows the dialog. Callers then use the
 * generate…Request methods with a CertObj; each runs one of three inner actions against the
 * appliance and moves the wizard to a page chosen from the response. The PEM and intermediate
 * actions share the cmds list, so a command queued by one is resent with the next call of either
 * unless a failure branch removes it, while the PFX action sends its command alone. createCertText
 * splits a PEM file into certificate text and private-key text.
 */
package com.oblato.cpm_vclass.client.appliance.certs.wizard;

import com.welnofen.cpm.client.appliance.Appliance;
import com.welnofen.cpm.client.common.CDialog;
import com.welnofen.cpm.client.common.CFrame;
import com.welnofen.cpm.rmi.CpmException;
import com.welnofen.cpm.rmi.DCertificate;
import com.welnofen.cpm.rmi.RObject;
import com.oblato.cpm_vclass.client.appliance.VclassAppliance;
import com.oblato.cpm_vclass.client.appliance.action.AbstractApplianceAction;
import com.oblato.cpm_vclass.client.appliance.action.Resource;
import com.oblato.cpm_vclass.client.appliance.certs.wizard.importcert.CertCancelErrorPanel;
import com.oblato.cpm_vclass.client.appliance.certs.wizard.importcert.CertFinishedPanel;
import com.oblato.cpm_vclass.client.appliance.certs.wizard.importcert.CertFuncSelectionPanel;
import com.oblato.cpm_vclass.client.appliance.certs.wizard.importcert.CertImportIntermediatePanel;
import com.oblato.cpm_vclass.client.appliance.certs.wizard.importcert.CertImportPemPanel;
import com.oblato.cpm_vclass.client.appliance.certs.wizard.importcert.CertImportPfxPanel;
import com.oblato.cpm_vclass.client.appliance.certs.wizard.importcert.CertImportPrivateKeyPanel;
import com.oblato.cpm_vclass.client.appliance.certs.wizard.importcert.CertImportTypePane;
import com.oblato.cpm_vclass.client.appliance.certs.wizard.importcert.CertObj;
import com.oblato.cpm_vclass.client.appliance.certs.wizard.importcert.CertProxyServerPanel;
import com.oblato.cpm_vclass.client.appliance.certs.wizard.importcert.CertWelcomePanel;
import com.oblato.cpm_vclass.rmi.DAgentManagerCommand;
import com.oblato.util.wizard.AbstractWizard;
import com.oblato.util.wizard.panels.AbstractWizPanel;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JRootPane;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class CertImportWizard extends AbstractWizard {
	/*
	 * error codes for invalid file content
	 */
	private static final int INVALID_PRIVATE_KEY =2;
	/**
	 * Codes carried by FileContentException to tell which part createCertText could not find: 1
	 * for the certificate, 2 for the private key.
	 */
	private static final int INVALID_CERT = 1;
	/**
	 * Indexes into panels, not in page order: for example PANEL_FINISHED is 5 while
	 * PANEL_IMPORT_PEM is 7.
	 */
	public static final int PANEL_WELCOME = 0;
	public static final int PANEL_FUNC_SELECTION = 1;
	public static final int PANEL_PROXY_SERVER = 2;
	public static final int PANEL_IMPORT_TYPE = 3;
	public static final int PANEL_IMPORT_PFX = 4;
	public static final int PANEL_FINISHED = 5;
	public static final int PANEL_CANCEL_ERROR = 6;
	public static final int PANEL_IMPORT_PEM = 7;
	public static final int PANEL_IMPORT_PRIVATE_KEY = 8;
	public static final int PANEL_IMPORT_INTERMEDIATE= 9;

	/**
	 * Size of the panels array, and also the index the actions pass to setWizardPanel to end the
	 * wizard: isQuitPanel matches exactly this value, one past the last page.
	 */
	public static final int NUM_PANELS = 10;
	public static final int PANEL_CANCEL = 0;
	

	private CFrame parent;
	private Appliance appl;
	private CDialog wizDialog;
	private boolean certRequested = false;
	private CertObj data;
	/**
	 * Import commands kept across PEM and intermediate runs and sent together on each call. An
	 * entry stays until a failure branch removes it, so a certificate held back after error 982
	 * goes out again together with the intermediate.
	 */
	private ArrayList<DAgentManagerCommand.HasPassword> cmds = new ArrayList<DAgentManagerCommand.HasPassword>();
	/**
	 * Stored as given by the caller and only handed back by getProxyServerCertsMap.
	 */
	private HashMap<String, String> proxyServerCertsMap = null;

	public Appliance getAppliance() {
		return appl;
	}

	public CertImportWizard(CFrame parent, Appliance appl,
			HashMap<String, String> hash) {
		/* Init variables */
		this.parent = parent;
		this.appl = appl;
		this.proxyServerCertsMap = hash;

		wizDialog = new CDialog(parent, Resource.getString("CertImportWizard.title"),
			true);
		// create data;
		data = new CertObj();
		// create the panels
		panels = new AbstractWizPanel[NUM_PANELS];
		panels[PANEL_WELCOME] = new CertWelcomePanel(this);
		panels[PANEL_FUNC_SELECTION] = new CertFuncSelectionPanel(this, appl);
		panels[PANEL_PROXY_SERVER] = new CertProxyServerPanel(this, appl);
		panels[PANEL_IMPORT_TYPE] = new CertImportTypePane(this);
		panels[PANEL_IMPORT_PFX] = new CertImportPfxPanel(this, parent, appl);
		panels[PANEL_IMPORT_PEM] = new CertImportPemPanel(this, parent, appl);
		panels[PANEL_IMPORT_PRIVATE_KEY] = new CertImportPrivateKeyPanel(this, parent, appl);
		panels[PANEL_IMPORT_INTERMEDIATE] = new CertImportIntermediatePanel(this, parent, appl);
		panels[PANEL_FINISHED] = new CertFinishedPanel(this, appl);
		panels[PANEL_CANCEL_ERROR] = new CertCancelErrorPanel(this);

		/* Set up the wizard */
		this.setPanels(panels);
		this.setInitialPanel(PANEL_WELCOME);

		wizDialog.getContentPane().add(mainPane);

		/* Set up the dialog */
		wizDialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		wizDialog.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				quit();
			}
		});

		wizDialog.pack();
		// The fixed size replaces what pack computed, and resizing is then turned off, so every
		// page must fit in 530 by 420 pixels.
		wizDialog.setSize(new Dimension(530, 420));
		wizDialog.snapToCenter(parent);
		wizDialog.setResizable(false);

		// The dialog was created with its modal flag true, so this call blocks until the dialog is
		// hidden or disposed; the constructor returns only then.
		wizDialog.setVisible(true);

	}

	/**
	 * On the cancel/error page itself, a cancel disposes the dialog, and the switch to that page
	 * below still runs afterwards. On any other page, the error code in the shared data is reset
	 * to 0 before the cancel/error page is shown.
	 */
	public void doCancel(AbstractWizPanel currPanel) {
		if (currPanel instanceof CertCancelErrorPanel){
			quit();
		}			
		else {
			getData().setErrorCode(0);
		}
			
		this.setWizardPanel(PANEL_CANCEL_ERROR, true);
	}

	/*
	 * 
	 * @see com.oblato.util.wizard.AbstractWizard#isQuitPanel(int)
	 */
	protected boolean isQuitPanel(int num) {
		// True only for NUM_PANELS; every real page index, including PANEL_FINISHED and
		// PANEL_CANCEL_ERROR, is below it.
		return (num == NUM_PANELS);
	}

	/*
	 * 
	 * @see com.oblato.util.wizard.AbstractWizard#quit()
	 */
	protected void quit() {
		// Disposes rather than hides, which also ends the modal wait in the constructor.
		wizDialog.dispose();
	}

	protected boolean isCancelErrorPanel(int num) {
		return (num == PANEL_CANCEL_ERROR);
	}

	public boolean wantsHelpBtn() {
		return true;
	}

	public JDialog getDialog() {
		return wizDialog;
	}

	/**
	 * Returns the dialog's root pane, so default buttons and key bindings set through it act on
	 * the wizard dialog.
	 */
	public JRootPane getRootPane() {
		return wizDialog.getRootPane();
	}

	public void setCertRequested(boolean crsRequested) {
		this.certRequested = crsRequested;
	}

	public boolean isCertRequested() {
		return certRequested;
	}

	public CertObj getData() {
		return this.data;
	}
	
    /**
     * Each request builds a fresh action, which reads the CertObj fields once when constructed,
     * and fires it with a synthetic ActionEvent whose source is this wizard.
     */
    public void generatePfxRequest(CertObj certObj) {
        ActionEvent e = new ActionEvent(this,
                ActionEvent.ACTION_PERFORMED, "import cert");
        ImportPfxAction action = new ImportPfxAction(this.appl, parent, certObj);
        
        action.actionPerformed(e);
    }

	public void generatePemRequest(CertObj certObj) {
	    ActionEvent e = new ActionEvent(this,
	            ActionEvent.ACTION_PERFORMED, "import cert");
		ImportPemAction action = new ImportPemAction(this.appl, parent, certObj);
	   
		action.actionPerformed(e);

	}
	
	public void generateIntermediatePemRequest(CertObj certObj) {
	    ActionEvent e = new ActionEvent(this,
	            ActionEvent.ACTION_PERFORMED, "import cert");
		ImportIntermediateAction action = new ImportIntermediateAction(this.appl, parent, certObj);
	   
		action.actionPerformed(e);

	}
	
    /**
     * Only hides the dialog; it is not disposed.
     */
    public void showImportDialog() {
        wizDialog.setVisible(false);
    }

	/*
	 * Import PKCS#12 (PFX) certificate
	 */
	class ImportPfxAction extends AbstractApplianceAction {
		private static final long serialVersionUID = 1L;
		
		private String fname;
		private String importPurpose;
		private String importPasswd;
		private String certName = null;
		private Boolean overwriteCert = null;
		private String displayName = null;

		public ImportPfxAction(Appliance appl, CFrame parent, CertObj certObj) {
			super(Resource.getString("DialogImportCert.import.acert.pfx"), appl,
					parent);
			this.fname = certObj.getPfxFileName();
			this.importPasswd = certObj.getImportPasswd();
			this.importPurpose = certObj.getPurpose();
			this.certName = certObj.getCertName();
			this.overwriteCert = certObj.getOverwriteCert();
			this.displayName = certObj.getDisplayName();
		}

		/**
		 * Sends only this PFX command, outside the shared cmds list. A String response is an error
		 * text, shown only when non-empty, and the wizard stays on its page. If the response is an
		 * RObject holding a non-empty certificate vector, the certificates are added to the data
		 * and the finished page shows; any other non-null response gives an info message and ends
		 * the wizard.
		 */
		protected void action(Appliance appl, CFrame parent) throws Exception {

			Object resp = processRwRmi(parent, appl, Resource
					.getString("DialogImportCert.import.acert.pfx"),
					DAgentManagerCommand.getImportPfxCommand(appl.id.longValue(),
							fname, importPurpose, importPasswd, certName, overwriteCert, displayName));

			Vector<DCertificate> certList = null;
			if (resp != null) {
				if (resp instanceof String) {
					if (((String) resp).length() != 0) {
						CDialog.error(parent, resp, Resource
								.getString("DialogImportCert.import.failed"));
					}
				} else {
					String msgStr = Resource
					.getString("DialogImportCert.cert.success");
		            String titleStr = Resource
		                .getString("DialogImportCert.import.success");

		            if (resp instanceof RObject) {
		                certList = (Vector<DCertificate>) ((RObject) resp).getData();
		            }

		            if (certList == null || certList.isEmpty()) {
		                CDialog.info(parent, msgStr, titleStr);
		                CertImportWizard.this.setWizardPanel(CertImportWizard.NUM_PANELS, true);
		            } else {
		            	CertImportWizard.this.data.addCerts(certList);
		            	/* show the upload result panel */
		            	CertImportWizard.this.setWizardPanel(CertImportWizard.PANEL_FINISHED, true);
		            }
				}
			}
		}

	}
	
	public HashMap<String, String> getProxyServerCertsMap() {
		return this.proxyServerCertsMap;
	}

	/*
	 * import cert in PEM format
	 */
	class ImportPemAction extends AbstractApplianceAction {
		private static final long serialVersionUID = 1L;

		private String cert;
		private String importPurpose;
		private String certName;
		private Boolean overwriteCert;
		private String displayName;
		//intermediate_pem button is clicked, some error happened, need to know
		private String actionName;

		public ImportPemAction(Appliance appl, CFrame parent, CertObj certObj) {
			super(Resource.getString("DialogImportCert.import.cert"), appl,
					parent);
			// Certificate and private-key text are joined with a newline into one payload, so a
			// single command carries both.
			this.cert = certObj.getTxtCert() + "\n" + certObj.getTxtPvtKey();
			this.importPurpose = certObj.getPurpose();
			this.certName = certObj.getCertName();
			this.overwriteCert = certObj.getOverwriteCert();
			this.displayName = certObj.getDisplayName();
			this.actionName = certObj.getActionName();
		}

		protected void action(Appliance appl, CFrame parent) throws Exception {
			Object resp = null;
			DAgentManagerCommand.ImportCertificate importCertCommand = null;
			Vector<DCertificate> certList  = new Vector<DCertificate>();

			// Purpose, name, overwrite flag and display name are sent only to appliances using
			// XML-RPC; others get just the id and the text.
			if (((VclassAppliance)appl).usesXmlRpc()) {
				importCertCommand = DAgentManagerCommand.getImportCertificateCommand(appl.getId(), cert, importPurpose, certName, overwriteCert, displayName);
			}
			else{
				importCertCommand = DAgentManagerCommand.getImportCertificateCommand(appl.getId(), cert);
			}
			
			// contains relies on the command's equals, so a retry with an equal command is not
			// queued twice.
			if(!cmds.contains(importCertCommand)){
				cmds.add(importCertCommand);
			}

			// The whole cmds list goes out, including commands left over from earlier runs.
			resp = processRwRmi(parent, appl, Resource
		                .getString("DialogImportCert.btn.import"), true,
		                cmds, true);

			// A null response leaves the wizard on its current page.
			if (resp != null) {
				if (resp instanceof CpmException) {
					CertImportWizard.this.getData()
							.setErrorMessage(
									((CpmException) resp)
											.getErrorMessage());
					int errorId = ((CpmException) resp).getErrorCode();
					// Error 982 keeps the command queued and moves to the intermediate page, so
					// the next intermediate import resends it along with the new certificate. The
					// error dialog appears only when actionName is "import_cert_intermediate_pem".
					if(errorId == 982){
						if (actionName.equals("import_cert_intermediate_pem")){
							showErrorMessage(parent, resp);
						}
						CertImportWizard.this.setWizardPanel(
								CertImportWizard.PANEL_IMPORT_INTERMEDIATE, true);

					}
					else if(errorId == 979){
						if(actionName.equals("import_cert_pem_pvk")){
							showErrorMessage(parent, resp);
						}
						if(cmds.contains(importCertCommand))
							cmds.remove(importCertCommand);
						CertImportWizard.this.setWizardPanel(
								CertImportWizard.PANEL_IMPORT_PRIVATE_KEY, true);

					}
					else{
						// Any other error is shown and its command dropped. The wizard then
						// returns to the private-key page for "import_cert_pem_pvk" and to the PEM
						// page otherwise.
						showErrorMessage(parent, resp);
						cmds.remove(importCertCommand);
						if(actionName.equals("import_cert_pem_pvk")){
							CertImportWizard.this.setWizardPanel(
									CertImportWizard.PANEL_IMPORT_PRIVATE_KEY, true);
						}
						else{
							CertImportWizard.this.setWizardPanel(
									CertImportWizard.PANEL_IMPORT_PEM, true);
						}
					}
					
					
				}

				else {
		            String msgStr = Resource
		                .getString("DialogImportCert.cert.success");
		            String titleStr = Resource
		                .getString("DialogImportCert.import.success.1");

		            // Each RObject in the array holds a certificate vector, and these are
		            // flattened into one list. A response of any other type leaves the list empty,
		            // which is handled as a success with nothing returned.
		            if (resp instanceof RObject[]) {
		                RObject[] rObjects = (RObject[])resp;
		                for (RObject rObject : rObjects){
		                	for (DCertificate cert : (Vector<DCertificate>)rObject.getData())
		                		certList.add(cert);
		                }
		            }

		            // certList is never null here, so only emptiness decides: with no certificates
		            // an info message shows and the wizard quits; otherwise the certificates are
		            // added to the data and the finished page shows.
		            if (certList == null || certList.isEmpty()) {
		                CDialog.info(parent, msgStr, titleStr);
		                CertImportWizard.this.setWizardPanel(CertImportWizard.NUM_PANELS, true);
		            } else {
		            	CertImportWizard.this.data.addCerts(certList);
		            	/* show the upload result panel */
		            	CertImportWizard.this.setWizardPanel(CertImportWizard.PANEL_FINISHED, true);
		            }

				}
			}
		}

	}
	
	class ImportIntermediateAction extends AbstractApplianceAction {
		private static final long serialVersionUID = 1L;

		private String cert;
		private String certName;
		private Boolean overwriteCert;
		private String displayName;

		public ImportIntermediateAction(Appliance appl, CFrame parent, CertObj certObj) {
			super(Resource.getString("DialogImportCert.import.cert"), appl,
					parent);
			this.cert = certObj.getIntermediatetxtCert();
			this.certName = certObj.getCertName();
			this.overwriteCert = certObj.getOverwriteCert();
			this.displayName = certObj.getDisplayName();
		}

		protected void action(Appliance appl, CFrame parent) throws Exception {
			Object resp = null;
			// Intermediate certificates are always imported with purpose "other", whatever the
			// CertObj holds.
			String importPurpose = "other";
			Vector<DCertificate> certList  = new Vector<DCertificate>();
			DAgentManagerCommand.ImportCertificate importCertCommand = null;

			
			if (((VclassAppliance)appl).usesXmlRpc()) {
				importCertCommand = DAgentManagerCommand.getImportCertificateCommand(appl.getId(), cert, importPurpose, certName, overwriteCert, displayName);
			}
			
			else{
				importCertCommand = DAgentManagerCommand.getImportCertificateCommand(appl.getId(), cert);
			}
			
			// As in the PEM action, a command already queued (for example one left after error
			// 982) is sent together with this one.
			if(!cmds.contains(importCertCommand)){
				cmds.add(importCertCommand);
			}
			resp =  processRwRmi(parent, appl, Resource
		                .getString("DialogImportCert.btn.import"), true,
		                cmds, true);


			if (resp != null) {
				if (resp instanceof CpmException) {
					CertImportWizard.this.getData()
							.setErrorMessage(
									((CpmException) resp)
											.getErrorMessage());
					int errorId = ((CpmException) resp).getErrorCode();
					// Another 982 keeps the command queued and stays on the intermediate page
					// without an error dialog.
					if(errorId == 982){
						
						CertImportWizard.this.setWizardPanel(
								CertImportWizard.PANEL_IMPORT_INTERMEDIATE, true);

					}
					else if(errorId == 979){
						// Unlike the PEM action, this one changes panels before emptying cmds. The
						// certificate queued without its key goes too: it comes back with the key.
						CertImportWizard.this.setWizardPanel(
								CertImportWizard.PANEL_IMPORT_PRIVATE_KEY, true);
						cmds.clear();

					}
					else{
						// Other errors drop only this command; anything queued earlier stays for
						// the next attempt.
						showErrorMessage(parent, resp);
						cmds.remove(importCertCommand);
						CertImportWizard.this.setWizardPanel(CertImportWizard.PANEL_IMPORT_INTERMEDIATE, true);
					}
					
					
					
					}
					

				else {
		            String msgStr = Resource
		                .getString("DialogImportCert.cert.success");
		            String titleStr = Resource
		                .getString("DialogImportCert.import.success.1");

		            if (resp instanceof RObject[]) {
		                RObject[] rObjects = (RObject[])resp;
		                for (RObject rObject : rObjects){
		                	for (DCertificate cert : (Vector<DCertificate>)rObject.getData())
		                		certList.add(cert);
		                }
		            }

		            if (certList == null || certList.isEmpty()) {
		                CDialog.info(parent, msgStr, titleStr);
		                CertImportWizard.this.setWizardPanel(CertImportWizard.NUM_PANELS, true);
		            } else {
		            	CertImportWizard.this.data.addCerts(certList);
		            	/* show the upload result panel */
		            	CertImportWizard.this.setWizardPanel(CertImportWizard.PANEL_FINISHED, true);
		            }

				}
			}
		}

	}
	
	
	/**
	 * Returns either the certificate text or the private-key text read from a PEM file, depending
	 * on returnPrivateKey, and throws FileContentException when the requested part is empty.
	 */
	public StringBuilder createCertText (File selectedFile, boolean returnPrivateKey) throws IOException, FileContentException {
		// register the BouncyCastle provider
		Provider provider = new BouncyCastleProvider();
		// Security.addProvider returns -1 without adding anything when a provider of the same name
		// is already installed, so repeated calls do not stack providers.
		Security.addProvider(provider);

		StringBuilder certBuffer = new StringBuilder();
		StringBuilder privateKeyBuffer = new StringBuilder();
		
		try (FileInputStream inStream = new FileInputStream(selectedFile)) {
            BufferedReader myInput = new BufferedReader(new InputStreamReader(
                            inStream));
            String tmpString = null;
            String thisLine;

	    	// Lines before the first line containing "CERTIFICATE" or "PRIVATE KEY" are dropped. A
	    	// line containing both words counts as a certificate line because that test comes
	    	// first.
	    	while((tmpString = myInput.readLine()) != null){
	    		if(tmpString.contains("CERTIFICATE")){
		    		certBuffer.append(tmpString).append("\n");
		            while ((thisLine = myInput.readLine()) != null) {
		            	certBuffer.append (thisLine).append("\n");
		            	if(thisLine.contains("CERTIFICATE"))
		            		break;
		            }
		            
					// After the block's closing line, every remaining line goes to the key buffer,
					// including any further certificates. Because this reads to the end of the
					// file, the outer loop ends after the first block. Example: certificate block,
					// then key block gives the certificate in certBuffer and the key lines in
					// privateKeyBuffer.
					while ((thisLine = myInput.readLine()) != null) {
						privateKeyBuffer.append(thisLine).append("\n");
					}
		    	}
	    		else if(tmpString.contains("PRIVATE KEY")){
					privateKeyBuffer.append(tmpString).append("\n");
					while ((thisLine = myInput.readLine()) != null) {
						privateKeyBuffer.append(thisLine).append("\n");
						if (thisLine.contains("PRIVATE KEY"))
							break;
					}
					// Mirror case: when the key comes first, everything after its closing line
					// becomes certificate text.
					while ((thisLine = myInput.readLine()) != null) {
						certBuffer.append(thisLine).append("\n");
					}
	    	}
	    		
	    }
		// Only the buffer that will be returned is checked; the other one may be empty.
		if (!returnPrivateKey) {
			if (certBuffer.length() == 0) {
				throw new FileContentException(INVALID_CERT,
						Resource.getString("CertImportPemPanel.error.invalid.format"));
			}
		} else {
			if (privateKeyBuffer.length() == 0) {
				throw new FileContentException(INVALID_PRIVATE_KEY,
						Resource.getString("CertImportPrivateKeyPanel.error.invalid.format"));
			}
		}
		    
		} catch(IOException e1){
		     // I/O failures, including a missing file, are rethrown unchanged after
		     // try-with-resources has closed the stream.
		     throw e1;
		}
		    if (returnPrivateKey) {
		    	return privateKeyBuffer;
		    }
		    return certBuffer;
    }
		
	/**
	 * Inner, non-static class, so creating one needs a wizard instance. getErrorCode returns the
	 * INVALID_CERT or INVALID_PRIVATE_KEY value set by createCertText, and toString gives only the
	 * message.
	 */
	public class FileContentException extends Exception {
		
		private static final long serialVersionUID = 1L; 
		private int errorCode;

		public FileContentException(int errorCode, String msg) {
			super(msg);
			this.errorCode = errorCode;
		}

		public int getErrorCode() {
			return this.errorCode;
		}

		public String toString() {
			return this.getMessage();
		}

	}
	
	
	/**
	 * resp must be a CpmException or the cast throws. No dialog appears when the message is null
	 * or empty, and the whole exception object, not the message string, is passed to
	 * CDialog.error.
	 */
	private void showErrorMessage(CFrame parent, Object resp) {
		CpmException excep = (CpmException) resp;
		String errorMessage = excep.getErrorMessage();
		if(errorMessage != null && !errorMessage.isEmpty())
			CDialog.error(parent, resp, Resource.getString("DialogImportCert.import.failed"));
	}
		
	
}
