/*
 * Runs a certificate signing request wizard for one appliance inside its own dialog. The
 * constructor builds the dialog and eight panels indexed by the PANEL_* constants, then shows it.
 * Panels share one CertRequestData through getData() and call back for appliance capabilities and
 * helpers. generateCertRequest copies that data into a DCertificateRequest and sends it through an
 * inner action. On success, the action puts the returned text into the caller's text area and
 * switches to the request panel. showImportDialog then hides the wizard and opens the import
 * dialog it was given.
 */
package com.oblato.cpm_vclass.client.appliance.certs.wizard;

import com.welnofen.cpm.client.appliance.Appliance;
import com.welnofen.cpm.client.common.CDialog;
import com.welnofen.cpm.client.common.CFrame;
import com.welnofen.cpm.rmi.DCertificateRequest;
import com.welnofen.cpm.rmi.RObject;
import com.oblato.cpm_vclass.client.appliance.VclassAppliance;
import com.oblato.cpm_vclass.client.appliance.action.AbstractApplianceAction;
import com.oblato.cpm_vclass.client.appliance.action.Resource;
import com.oblato.cpm_vclass.client.appliance.certs.DialogImportCert;
import com.oblato.cpm_vclass.client.appliance.certs.wizard.panels.AlgoKeyPanel;
import com.oblato.cpm_vclass.client.appliance.certs.wizard.panels.CancelErrorPanel;
import com.oblato.cpm_vclass.client.appliance.certs.wizard.panels.CertRequestPanel;
import com.oblato.cpm_vclass.client.appliance.certs.wizard.panels.DomainInfoPanel;
import com.oblato.cpm_vclass.client.appliance.certs.wizard.panels.FinishedPanel;
import com.oblato.cpm_vclass.client.appliance.certs.wizard.panels.PurposePanel;
import com.oblato.cpm_vclass.client.appliance.certs.wizard.panels.SubjectNamePanel;
import com.oblato.cpm_vclass.client.appliance.certs.wizard.panels.WelcomePanel;
import com.oblato.cpm_vclass.rmi.DAgentManagerCommand;
import com.oblato.util.wizard.AbstractWizard;
import com.oblato.util.wizard.panels.AbstractWizPanel;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JRootPane;
import javax.swing.JTextArea;
import javax.swing.WindowConstants;

public class CertRequestWizard extends AbstractWizard {
	/**
	 * Each PANEL_* value is an index into the panels array; ids 0 through 7 fill an array of
	 * length NUM_PANELS.
	 */
	public static final int PANEL_WELCOME = 0;
	public static final int PANEL_PURPOSE_NAME = 1;
	public static final int PANEL_SUBJECT_NAME = 2;
	public static final int PANEL_DOMAIN_INFO = 3;
	public static final int PANEL_ALGO_KEY_USAGE = 4;
	public static final int PANEL_CERT_REQUEST = 5;
	public static final int PANEL_FINISHED = 6;
	public static final int PANEL_CANCEL_ERROR = 7;
	public static final int NUM_PANELS = 8;
	/**
	 * Stored by doCancel so the cancel/error panel can tell a user cancel from an error.
	 */
	public static final int ERROR_CANCEL = 0;
	
	private CFrame parent;
	private Appliance appl;
	private String domainName;
	private DialogImportCert dialogImportCert;
	private CDialog wizDialog;
	/**
	 * Last code set through setErrorCode; it starts at 0, the same value as ERROR_CANCEL.
	 */
	private int errorCode = 0;
	private boolean csrRequested = false;
	private CertRequestData data;
	/**
	 * A text area kept for panels through getCertRequestArea; it is a different object from the
	 * one passed to generateCertRequest.
	 */
	private JTextArea txtAreaCertRequest = new JTextArea();
	
	public Appliance getAppliance() {
		return appl;
	}
	
	/**
	 * Every setup step runs before setVisible(true), so the panels, the content pane and the close
	 * listener all exist before the dialog appears.
	 */
	public CertRequestWizard(CFrame parent, Appliance appl, String domainName, DialogImportCert dialogImportCert) {	
		this.parent = parent;
		this.appl = appl;
		this.domainName = domainName;
		this.dialogImportCert = dialogImportCert;		
		wizDialog = new CDialog(parent, Resource.getString("CertRequestWizard.title"), true);
		
		data = new CertRequestData();
		
		panels = new AbstractWizPanel[NUM_PANELS];
		panels[PANEL_WELCOME] = new WelcomePanel(this);
		panels[PANEL_PURPOSE_NAME] = new PurposePanel(this);
		panels[PANEL_SUBJECT_NAME] = new SubjectNamePanel(this);
		panels[PANEL_DOMAIN_INFO] = new DomainInfoPanel(this);
		panels[PANEL_ALGO_KEY_USAGE] = new AlgoKeyPanel(this);
		panels[PANEL_CERT_REQUEST] = new CertRequestPanel(this);
		panels[PANEL_FINISHED] = new FinishedPanel(this);
		panels[PANEL_CANCEL_ERROR] = new CancelErrorPanel(this);
		setPanels(panels);
		setInitialPanel(0);
		
		wizDialog.getContentPane().add(mainPane);
		// The window's close button does nothing on its own; the listener below disposes the
		// dialog directly and does not pass through the cancel panel.
		wizDialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		wizDialog.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				quit();
			}
		});
		wizDialog.pack();
	    // Called after pack(), so this fixed 510x380 size replaces the packed size.
	    wizDialog.setSize (new Dimension(510, 380));	
	    wizDialog.snapToCenter(parent);
	    wizDialog.setResizable(false);
	    wizDialog.setVisible(true);
	}
	
	/**
	 * These capability checks cast the appliance to VclassAppliance, so the wizard must be given
	 * that subclass or the cast throws.
	 */
	public boolean supportsRSA4096() {
		return ((VclassAppliance)appl).supportsRSA4096();
	}
	
	public boolean supportsRSA3072() {
		return ((VclassAppliance)appl).supportsRSA3072();
	}
	
	public boolean supportsECDSA() {
		return ((VclassAppliance)appl).supportsECDSA();
	}
	
	/**
	 * Cancelling from any other panel first shows the cancel/error panel; cancelling again from
	 * that panel closes the dialog.
	 */
	public void doCancel(AbstractWizPanel currentPanel) {
		if (currentPanel instanceof CancelErrorPanel) {
			quit();
		}
		else {
			setErrorCode(ERROR_CANCEL);
			setWizardPanel(PANEL_CANCEL_ERROR, true);
		}
	}
	
	/**
	 * The id one past the last panel, NUM_PANELS (8), is the quit id; the actual panel ids stop at
	 * 7.
	 */
	protected boolean isQuitPanel(int panelId) {
		return (panelId == NUM_PANELS);
	}
	
	protected void quit() {
		wizDialog.dispose();
	}
	
	protected boolean isCancelErrorPanel(int panelId) {
		return (panelId == PANEL_CANCEL_ERROR);
	}
	
	public JDialog getDialog() {
		return wizDialog;		
	}
	
	public JRootPane getRootPane() {
		return wizDialog.getRootPane();
	}
	
	public void setErrorCode(int code) {
		errorCode = code;
	}
		
	public int getErrorCode() {
		return errorCode;
	}
	
	public CertRequestData getData() {
		return data;
	}
	
	public CFrame getParent() {
		return parent;
	}
	
	public static ImageIcon getImage(String name) {
		return null;
	}
	
	/**
	 * The label's font name comes from a resource string, in italic at 11 points.
	 */
	public JLabel createRequiredLbl() {	
		JLabel lbl = new JLabel(Resource.getString("DialogCertRequest.req"));
		
		lbl.setFont(new Font(Resource.getString("DebugLogDialog.fontname"), Font.ITALIC, 11));		
		return lbl;
	}
	
	public String getDomainName() {
		return domainName;
	}
	
	public String getApplianceName() {
		return appl.name;
	}
	
	public void setCsrRequested(boolean csrRequested) {
		this.csrRequested = csrRequested;
	}
	
	public boolean isCsrRequested() {
		return csrRequested;
	}
	
	/**
	 * The subject is read from data.subjectName, not built with getSubjectName, so a panel must
	 * have stored it before this runs.
	 */
	public void generateCertRequest(JTextArea txtArea) {
		DCertificateRequest request = new DCertificateRequest();
		request.subject = data.subjectName;
		request.dnsName = data.dnsName;
		request.ipAddr = data.ipAddr;
		request.rfcName = data.userDomainName;
		request.algorithm = data.algorithm; 
		request.keyLen = data.length;
		request.curve = data.curve;
		request.keyUsage = data.usage;
		request.certPurpose = data.purpose;
		// The action is started directly with a synthesized ActionEvent whose source is this
		// wizard, not through a button.
		new CreateCertRequestAction(appl, parent, request, txtArea).actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "request cert"));
	}
	
	class CreateCertRequestAction extends AbstractApplianceAction
	{
		private DCertificateRequest request;
		private JTextArea txtArea;
		
		public CreateCertRequestAction(Appliance appl, CFrame parent, DCertificateRequest request, JTextArea txtArea)
		{
			super(Resource.getString("DialogCertRequest.create.cert.req"), appl, parent);

			this.request = request;
			this.txtArea = txtArea;
		}
		
		/**
		 * A null reply is ignored. A non-empty String reply is shown as an error and an empty
		 * String is dropped. Any other reply is read as an RObject whose data is the request text.
		 */
		protected void action(Appliance appl, CFrame frame) throws Exception
		{
			Object resp = processRwRmi(frame, appl, Resource.getString("DialogCertRequest.msg.cert.req"), DAgentManagerCommand.getCreateCertificateRequestCommand(appl.id.longValue(), request));
			if (resp != null)
			{
				if (resp instanceof String)	
				{
					if (((String)resp).length() != 0)
						CDialog.error(frame, resp, Resource.getString("DialogCertRequest.failed.cert.req"));
				}
				else
				{
					txtArea.setText((String)((RObject)resp).getData());
					txtArea.selectAll();
					// The wizard moves to the request panel only after the text area has been
					// filled.
					CertRequestWizard.this.setWizardPanel(CertRequestWizard.PANEL_CERT_REQUEST, true);
				}
			}
		}
	}
	
	public JTextArea getCertRequestArea() {
		return txtAreaCertRequest;
	}
	
	public void showImportDialog() {
		// The import dialog is placed at the wizard's position before the wizard is hidden. The
		// wizard is hidden, not disposed, so its data stays in place.
		dialogImportCert.snapTo(wizDialog, 0, 0);
		wizDialog.setVisible(false);
		dialogImportCert.setVisible(true);
	}
		
	/**
	 * Holds the field values the panels collect; the wizard creates one instance and every panel
	 * sees it through getData().
	 */
	public class CertRequestData
	{
		public String commonName;
		public String departmentName;
		public String companyName;
		public String cityLocation;
		public String stateProvince;
		public String country;
		public String purpose;
		public String subjectName;
		public String dnsName;
		public String ipAddr;
		public String userDomainName;
		public int algorithm;
		public int length;
		public String curve;
		public String usage;
	}
	
	/**
	 * At least one of the six name fields must be non-empty, otherwise the buffer is empty and
	 * deleting index -1 throws.
	 */
	public String getSubjectName()
	{
		StringBuffer str = new StringBuffer();
		str.append(addStr(data.commonName, "CN"));
		str.append(addStr(data.departmentName, "OU"));
		str.append(addStr(data.companyName, "O"));
		str.append(addStr(data.cityLocation, "L"));
		str.append(addStr(data.stateProvince, "ST"));
		str.append(addStr(data.country, "C"));

		// drop the trailing comma
		str.deleteCharAt(str.length() - 1);

		// With commonName "web" and country "US", the buffer holds " CN=web, C=US,". Dropping the
		// comma gives " CN=web, C=US", and trimming gives "CN=web, C=US".
		return (new String(str)).trim();
	}

	private String addStr(String str, String tag)
	{
		// Null and empty values add nothing, so an unset attribute is left out of the name.
		if ((str != null) && (!str.equals("")))
			return (" " + tag + "=" + str + ",");
		else
			return ("");
	}
	
	public String getPurpose() {
		return data.purpose;
	}
}
