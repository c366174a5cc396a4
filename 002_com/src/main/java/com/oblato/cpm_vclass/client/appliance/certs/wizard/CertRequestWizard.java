/*
 * Runs a fixed-size modal dialog hosting an eight-panel wizard that gathers certificate-request
 * fields into one shared CertRequestData, sends them to the appliance as a
 * create-certificate-request command, and shows the returned request text. Panels reach the shared
 * state through getData() and the other getters. AlgoKeyPanel calls generateCertRequest. On a
 * non-string reply, CreateCertRequestAction fills the shared text area and jumps to the request
 * panel itself. Cancelling from any panel routes to the cancel/error panel, and cancelling there
 * or closing the window disposes the dialog through quit().
 */
package com.oblato.cpm_vclass.client.appliance.certs.wizard;

import com.welnofen.cpm.client.appliance.Appliance;
import com.welnofen.cpm.client.common.CDialog;
import com.welnofen.cpm.client.common.CFrame;
import com.welnofen.cpm.rmi.DCertificateRequest;
import com.welnofen.cpm.rmi.RObject;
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

@SuppressWarnings("serial")
public class CertRequestWizard extends AbstractWizard {
	//Panels
	public static final int PANEL_WELCOME 			= 0;
	public static final int PANEL_PURPOSE_NAME	    = 1;
	public static final int PANEL_SUBJECT_NAME		= 2;
	public static final int PANEL_DOMAIN_INFO       = 3;
	public static final int PANEL_ALGO_KEY_USAGE	= 4;
	public static final int PANEL_CERT_REQUEST  	= 5;
	public static final int PANEL_FINISHED 			= 6;
	public static final int PANEL_CANCEL_ERROR		= 7;
	/**
	 * Doubles as the array size and as the quit sentinel: isQuitPanel treats this id as the end of
	 * the wizard, which is what FinishedPanel returns as its next id.
	 */
	public static final int NUM_PANELS				= 8;
	
	//Error code
	public static final int ERROR_CANCEL			= 0;
	
	private CFrame parent;
	private Appliance appl;
	private String domainName;
	private DialogImportCert dialogImportCert;
	
	private CDialog wizDialog;
	
	/**
	 * Only ERROR_CANCEL is defined, so doCancel is the only shown setter and the value is always
	 * ERROR_CANCEL here.
	 */
	private int errorCode = ERROR_CANCEL;
	/**
	 * Holds no value of its own until set; only the accessors below read and write it.
	 */
	private boolean csrRequested = false;
	
	/**
	 * Inner (non-static) holder filled in piecemeal by the panels and read when the request is
	 * built. The six name parts feed getSubjectName, while subjectName holds the final
	 * distinguished-name text that is actually sent.
	 */
	public class CertRequestData {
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
		public String usage;
	}
	
	private CertRequestData data;
	
	/**
	 * Created once and handed out by getCertRequestArea, so the action's setText lands in the same
	 * component every time the request is regenerated.
	 */
	private JTextArea txtAreaCertRequest = new JTextArea();

    public Appliance getAppliance()
    {
        return this.appl;
    }

	/**
	 * The dialog is shown as the very last step, so every field and panel must be set up before
	 * setVisible is reached.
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
		
		// setPanels must run before setInitialPanel so that the initial id refers to an installed
		// panel.
		setPanels(panels);
		setInitialPanel(PANEL_WELCOME);
		
		wizDialog.getContentPane().add(mainPane);
		// Ignoring the default close and routing windowClosing to quit() makes the title-bar close
		// button dispose the dialog the same way a second Cancel does.
		wizDialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		
		wizDialog.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				quit();
			}
		});
		wizDialog.pack();
		// Called after pack(), so this fixed 510x380 size replaces the packed preferred size. The
		// dialog is then made non-resizable.
		wizDialog.setSize(new Dimension(510, 380));
		wizDialog.snapToCenter(parent);
		wizDialog.setResizable(false);
		wizDialog.setVisible(true);
	}

	/**
	 * Cancel is two-step: the first press shows the cancel/error panel, and a Cancel pressed on
	 * that panel closes the wizard.
	 */
	public void doCancel(AbstractWizPanel currentPanel) {
		if (currentPanel instanceof CancelErrorPanel) {
			quit();
		} else {
			setErrorCode(ERROR_CANCEL);
			setWizardPanel(PANEL_CANCEL_ERROR, true);
		}
	}
	
	protected boolean isQuitPanel(int panelId) {
		return panelId == NUM_PANELS;
	}

	protected void quit() {
		wizDialog.dispose();
	}
	
	protected boolean isCancelErrorPanel(int panelId) {
		return panelId == PANEL_CANCEL_ERROR;
	}

	public JDialog getDialog() {
		return wizDialog;
	}
	
	public JRootPane getRootPane() {
		return wizDialog.getRootPane();
	}
	
	public void setErrorCode(int code) {
		this.errorCode = code;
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

	/**
	 * Returns null for every name, so callers must accept a missing icon.
	 */
	public static ImageIcon getImage(String name) {
		//Currently there is no image for the icon.
		return null;
	}
	
	/**
	 * Builds a new label per call because a Swing component can sit in only one container, and
	 * DomainInfoPanel places one beside each of two fields.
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
	 * Copies the collected fields into the RMI request, with userDomainName going to rfcName. It
	 * uses the subjectName the user edited, not a fresh getSubjectName(), and then fires the
	 * action directly with a synthetic event instead of waiting for a button press.
	 */
	public void generateCertRequest(JTextArea txtArea) {
		DCertificateRequest request = new DCertificateRequest();
		
		request.subject = data.subjectName;
		request.dnsName = data.dnsName;
		request.ipAddr = data.ipAddr;
		request.rfcName = data.userDomainName;
		request.algorithm = data.algorithm;
		request.keyLen = data.length;
		request.keyUsage = data.usage;
		request.certPurpose = data.purpose;
		
		CreateCertRequestAction action = new CreateCertRequestAction(appl, parent, request, txtArea);
		action.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "request cert"));
	}
	
	class CreateCertRequestAction extends AbstractApplianceAction {
		private DCertificateRequest request;
		private JTextArea txtArea;
		
		public CreateCertRequestAction(Appliance appl, CFrame parent, DCertificateRequest request, JTextArea txtArea) {
			super(Resource.getString("DialogCertRequest.create.cert.req"), appl, parent);
			this.request = request;
			this.txtArea = txtArea;
		}

		@Override
		protected void action(Appliance appl, CFrame frame) throws Exception {
			// The reply decides the outcome. A null reply or an empty String does nothing. A
			// non-empty String is treated as an error message. Any other object is read as an
			// RObject whose data is the request text.
			Object resp = processRwRmi(frame, appl, Resource.getString("DialogCertRequest.msg.cert.req"), 
					DAgentManagerCommand.getCreateCertificateRequestCommand(appl.id, request));
			if (resp != null) {
				if (resp instanceof String) {
					if (((String)resp).length() != 0)
						CDialog.error(frame, resp, Resource.getString("DialogCertRequest.failed.cert.req"));
				} else {
					txtArea.setText((String) ((RObject)resp).getData());
					// Selecting all of the text leaves the whole request highlighted, ready to
					// copy.
					txtArea.selectAll();
					// This jump is what moves the wizard forward after a successful request, since
					// AlgoKeyPanel.verifyPanel itself returns false.
					CertRequestWizard.this.setWizardPanel(PANEL_CERT_REQUEST, true);
				}
			}
		}
	}

	public JTextArea getCertRequestArea() {
		return txtAreaCertRequest;
	}

	public void showImportDialog() {
		// Positions the import dialog from the wizard's location before the wizard is hidden, so
		// it appears where the wizard was.
		dialogImportCert.snapTo(wizDialog, 0, 0);
		wizDialog.setVisible(false);
		dialogImportCert.setVisible(true);
	}

	/**
	 * Joins the non-empty parts as " TAG=value," and then drops the last comma and trims. For
	 * example, commonName "host1" and country "US" give " CN=host1, C=US," and the result is
	 * "CN=host1, C=US". At least one part must be non-empty, or deleteCharAt receives -1.
	 */
	public String getSubjectName() {
		StringBuffer str = new StringBuffer();
		str.append(addStr(data.commonName, "CN"));
		str.append(addStr(data.departmentName, "OU"));
		str.append(addStr(data.companyName, "O"));
		str.append(addStr(data.cityLocation, "L"));
		str.append(addStr(data.stateProvince, "ST"));
		str.append(addStr(data.country, "C"));
		str.deleteCharAt(str.length() - 1);
		
		return (new String(str).trim());
	}
	
	/**
	 * Null and empty values contribute nothing, so their tag is left out of the name entirely.
	 */
	private String addStr(String str, String tag) {
		if (str != null && !str.equals("")) {
			return " " + tag + "=" + str + ",";
		} else {
			return "";
		}
	}

	public String getPurpose() {
		return data.purpose;
	}
}
