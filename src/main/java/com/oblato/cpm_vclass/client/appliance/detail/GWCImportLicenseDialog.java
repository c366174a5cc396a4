/*
 * Collects license text for an appliance and sends it as an import request together with the
 * serial given to the constructor. The user can type the text, paste it, or load a key file with
 * Browse. A file is read whole into the text area, line by line through createCertText when the
 * appliance uses XML-RPC, and in raw character chunks otherwise. OK runs handleFailover, which
 * rejects blank text, asks for confirmation and then hands the text to generatePemRequest. That
 * method fires an ImportPemAction, which sends the command, reports failure or success, and
 * disposes the dialog only on success.
 */
package com.oblato.cpm_vclass.client.appliance.detail;

import com.welnofen.cpm.client.appliance.Appliance;
import com.welnofen.cpm.client.common.CDialog;
import com.welnofen.cpm.client.common.CFrame;
import com.welnofen.cpm.client.common.CUtil;
import com.welnofen.cpm.rmi.CpmException;
import com.welnofen.cpm.rmi.RObject;
import com.welnofen.cpm.util.EZLogger;
import com.oblato.cpm.util.help.HelpManager;
import com.oblato.cpm_vclass.client.appliance.VclassAppliance;
import com.oblato.cpm_vclass.client.appliance.action.AbstractApplianceAction;
import com.oblato.cpm_vclass.rmi.DAgentManagerCommand;
import com.oblato.uiutil.SpringUtilities;
import com.oblato.vpm.ui.util.UtilDialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.Provider;
import java.security.Security;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SpringLayout;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class GWCImportLicenseDialog extends UtilDialog {

	/**
	 * Passed as names to the Paste and Clear actions; jbInit calls setText after setAction, so the
	 * visible labels come from the resource strings.
	 */
	private static String clearText;
	private static String pasteText;
	/**
	 * Static, so it is resolved once when the class loads and shared by every instance; it is used
	 * both as the dialog title and as the confirmation box title.
	 */
	private static String title = Resource.getString("GWCImportLicenseDialog.dialog.add.title");
	private final BorderLayout borderLayout1 = new BorderLayout();
	private final FlowLayout flowLayout1 = new FlowLayout();
	private final JPanel pnlButtonCont = new JPanel();
	private final JPanel pnlTop = new JPanel();
	private final JPanel pnlBottom = new JPanel();
	private final JPanel pnlRoot = new JPanel();
	private Border border1;
	
	private final JScrollPane scpServices = new JScrollPane();
	private final JTextArea txaLicenses = new JTextArea();
	private final JButton btnBrowse = new JButton();
	private final GridLayout gridLayout1 = new GridLayout();
	private final JLabel lblMsg = new JLabel();
	private JFileChooser fileChooser = new JFileChooser();
	private final JButton btnCancel = new JButton(Resource.getString("button.cancel"));
	private final JButton btnOk = new JButton(Resource.getString("button.ok"));
	private final JButton btnPaste = new JButton(Resource.getString("button.paste"));
	private final JButton btnClear = new JButton();
	private Appliance appl;
	/**
	 * Fixed size of the text scroll pane, 330 by 300 pixels, applied as both its minimum and
	 * preferred size.
	 */
	private static int mainTableWidth = 330;
	private static int mainTableHeight = 300;
	private CFrame parent;
	/**
	 * Forwarded unchanged to the import command when OK is confirmed.
	 */
	private String serial;
	
	
	/**
	 * The window is packed before initialize adds the OK listener. Any Throwable during setup is
	 * logged and shown as an error instead of being thrown, so the caller still gets a dialog
	 * object.
	 */
	public GWCImportLicenseDialog(CFrame frame, Appliance appl, String seriasl, boolean modal) {
		super(frame, title, modal);
		this.parent = frame;
		serial = seriasl;
		try {
			this.appl = appl;
			jbInit();
			this.pack();	
			initialize();
			HelpManager.registerHelpKey(this);
		}catch (Throwable ex) {
			EZLogger.printStackTrace(ex);
			CDialog.error(getParent(), ex.getMessage());
		}
	}
	
	/**
	 * returnCode, inherited from UtilDialog, is set to 0 only when handleFailover returns 0, that
	 * is, when the text is non-blank and the user did not answer No. The listener does not close
	 * the dialog.
	 */
	private void initialize() {
		btnOk.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				if(handleFailover()!=0)
					return;
				returnCode = 0;
			}});
		
	}

	private void jbInit() throws Exception {
		border1 = BorderFactory.createEmptyBorder(12, 12, 11, 11);
		flowLayout1.setAlignment(FlowLayout.RIGHT);
		flowLayout1.setHgap(0);
		flowLayout1.setVgap(0);
		pnlButtonCont.setLayout(gridLayout1);
		pnlBottom.setLayout(flowLayout1);
		pnlRoot.setLayout(borderLayout1);
		borderLayout1.setVgap(20);
		pnlRoot.setBorder(border1);
		btnOk.setAlignmentX(0.0F);
		btnOk.setRequestFocusEnabled(true);
		btnOk.setText(Resource.getString("button.ok"));
		btnCancel.setText(Resource.getString("button.cancel"));
		btnCancel.addActionListener(new java.awt.event.ActionListener()
				{

					public void actionPerformed(ActionEvent ae) {
						cancelAction();
					}});
				
		// btnHelp comes from UtilDialog and is pinned to 73 by 27 pixels so it matches the other
		// buttons in the grid row.
		btnHelp.setMaximumSize(new Dimension(73, 27));
		btnHelp.setMinimumSize(new Dimension(73, 27));
		
		flowLayout1.setAlignment(FlowLayout.RIGHT);
		flowLayout1.setHgap(0);
		flowLayout1.setVgap(0);

		btnBrowse.setMargin(new Insets(1, 12, 1, 12));
		btnBrowse.setText(Resource.getString("button.browse"));
		btnBrowse.addActionListener(e -> {
            loadLicenseTextArea();
        });

		this.setResizable(false);
		gridLayout1.setHgap(5);
		lblMsg.setText(Resource.getString("GWCImportLicenseDialog.dialog.add.message"));
		btnPaste.setFocusPainted(true);
		btnPaste.setMargin(new Insets(1, 12, 1, 12));
		btnPaste.setAction(new PasteAction());
		btnPaste.setText(Resource.getString("button.paste"));
		btnClear.setMargin(new Insets(1, 12, 1, 12));
		btnClear.setAction(new ClearAction());
		btnClear.setText(Resource.getString("button.clear"));
		// Layout: the message label sits on top, the text area with its column of buttons in the
		// middle, and the OK, Cancel and Help row at the bottom right.
		pnlRoot.add(lblMsg, BorderLayout.NORTH);
		pnlRoot.add(pnlTop, BorderLayout.CENTER);
		pnlRoot.add(pnlBottom, BorderLayout.SOUTH);
		pnlBottom.add(pnlButtonCont, null);
		pnlButtonCont.add(btnOk, null);
		pnlButtonCont.add(btnCancel, null);

		pnlButtonCont.add(btnHelp, null);
		this.getContentPane().add(pnlRoot, BorderLayout.NORTH);

		txaLicenses.setRows(15);	
		scpServices.setMinimumSize(new Dimension(mainTableWidth, mainTableHeight));
		scpServices.setPreferredSize(new Dimension(mainTableWidth, mainTableHeight));
		scpServices.getViewport().add(txaLicenses, null);
		JPanel scrollPanel = new JPanel(new BorderLayout());
		pnlTop.setLayout(new BorderLayout (10,10));
		scrollPanel.add(scpServices, BorderLayout.CENTER);
		pnlTop.add(scrollPanel, BorderLayout.CENTER);


		JPanel b = new JPanel(new SpringLayout());
		b.add(btnBrowse);
		b.add(btnPaste);
		b.add(btnClear);
		// Stacks Browse, Paste and Clear as 3 rows in 1 column with no offset or horizontal
		// padding and 5 pixels between rows.
		SpringUtilities.makeCompactGrid(b, 3, 1, 0, 0, 0, 5);
		pnlTop.add(b, BorderLayout.EAST);

		fileChooser.setAcceptAllFileFilterUsed(true);
		fileChooser.setMultiSelectionEnabled(false);
		fileChooser.setDialogTitle(Resource.getString("dialog.filechooser.title"));
		fileChooser.setApproveButtonText(Resource.getString("button.select"));
		fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);		
	}

	/**
	 * Returns 1 to abort and 0 once the import has been started. Text such as "  \n" trims to
	 * empty and is rejected with an error.
	 */
	private int handleFailover() {
		String licensesStr = txaLicenses.getText();
		licensesStr = licensesStr.trim();
		if (licensesStr.isEmpty()) {
			CDialog.error(getParent(), Resource.getString("GWCImportLicenseDialog.err.empty"));
			return 1;
		}
		String confirmFailoverMsg = Resource
				.getString("GWCImportLicenseDialog.msg.areYouSureToImportMsg");
		int ret = CDialog.confirm_yes_no(this, confirmFailoverMsg,
				title);

		// Only NO_OPTION stops here; any other value returned by confirm_yes_no goes on to the
		// import.
		if (ret == JOptionPane.NO_OPTION)
			return 1;
		
		// The untrimmed text is sent, so surrounding whitespace from the area reaches the command.
		generatePemRequest(serial, txaLicenses.getText());
		
		return 0;
	}
	
	/**
	 * A new chooser restricted to the "key" extension is built on each call. A cancelled chooser,
	 * or a file refused by checkSelectedFileToOpen, leaves the text area unchanged.
	 */
	private void loadLicenseTextArea() {
		JFileChooser certChooser = new JFileChooser();
		certChooser.setFileFilter(new CUtil.CFileFilter("key","key Files"));
		certChooser.setMultiSelectionEnabled(false);
		certChooser.setDialogTitle(Resource.getString("GWCImportLicenseDialog.select.license"));		
		int returnVal = certChooser.showOpenDialog(this);		
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			File selectedFile = certChooser.getSelectedFile();
			
			if (! CUtil.checkSelectedFileToOpen(selectedFile, this))
				return;
			
			try {
				char[] buf = new char[1024];
				StringBuffer str = new StringBuffer();
				FileReader reader = new FileReader (selectedFile);
				// The XML-RPC branch rebuilds the text line by line and ends every line with "\n".
				// The other branch copies the characters exactly as they are in the file.
				if(((VclassAppliance)appl).usesXmlRpc()) {
					retrieveCertInfo(selectedFile);
				} else {
					int p;
					// read returns how many chars it filled, up to 1024, or -1 at end of file, so
					// only the first p chars of each chunk are appended.
					while ( (p = reader.read(buf)) != -1)
						str.append (buf, 0, p);
					txaLicenses.setText (str.toString());
				}
				reader.close();
				
			} catch (IOException ioe) {
				// This also covers FileNotFoundException, which the FileReader constructor throws
				// for an unreadable path.
				CDialog.error (this, ioe, "Unable to load AP license file: ");
			}
			
		}
	}

	/**
	 * Reads the selected file and shows its contents in the license text area
	 * @param selectedFile - the file selected by the user
	 */
	private void retrieveCertInfo(File selectedFile) {

		// Buffer contains cert information
		StringBuilder certBuffer = new StringBuilder();
		
		/* 
		 * Read the file; on failure the error is shown and the text area is left empty.
		 */
		try {
			certBuffer	= createCertText(selectedFile);

		} catch (IOException e) {
			CDialog.error(this, e, "Unable to load AP license file: " );

		} catch (FileContentException e) {
			CDialog.error(this, e);
		}
		this.txaLicenses.setText(certBuffer.toString());
	}
	/**
	 * Opens a file, reads in each line and returns the contents
	 * @param selectedFile - the file to read
	 * @return StringBuilder representing the file's contents found in the file
	 * @throws IOException 	
	 * @throws FileContentException 
	 */
	public StringBuilder createCertText(File selectedFile) throws IOException, FileContentException {

		// Security.addProvider does nothing and returns -1 if a provider with the same name is
		// already installed, so repeated calls add it only once; the reading below does not use
		// it.
		Provider provider = new BouncyCastleProvider();
		Security.addProvider(provider);

		StringBuilder certBuffer = new StringBuilder();
		BufferedReader myInput = null;

		try {

			FileInputStream inStream = new FileInputStream(selectedFile);
			// InputStreamReader without a charset decodes with the platform default encoding.
			myInput = new BufferedReader(new InputStreamReader(inStream));
			String tmpString = null;

			// readLine strips CR, LF or CRLF terminators, so "a\r\nb" becomes "a\nb\n".
			while ((tmpString = myInput.readLine()) != null) {
				certBuffer.append(tmpString).append("\n");
			}

		} catch (IOException e1) {
			throw e1;

		} finally {
			// Closing the BufferedReader also closes the wrapped FileInputStream.
			myInput.close();
		}

		return certBuffer;
	}
	
	/**
	 * Runs the action at once on the calling thread, the event thread when reached from OK, with a
	 * synthetic event whose source is this dialog.
	 */
	public void generatePemRequest(final String serials, final String license) {
		(new ImportPemAction(appl, this.parent, serials, license)).actionPerformed(new ActionEvent(this,
				ActionEvent.ACTION_PERFORMED, "import cert"));
	}
	
	/**
	 * Holds the serial and license text for one import; the appliance and frame go to the
	 * superclass together with a localized title.
	 */
	class ImportPemAction extends AbstractApplianceAction {
		private static final long serialVersionUID = 1L;
		private String license;
		private String serial;
		
		public ImportPemAction(Appliance appl, CFrame parent, String serial, String license) {
			super(Resource.getString("GWCImportLicenseDialog.title.import.access.point"), appl, parent);
			this.serial = serial;
			this.license = license;
		}

		/**
		 * The command is built only for appliances that use XML-RPC, then sent through
		 * processRwRmi with a progress message. The response is handled in three ways: a
		 * CpmException or an RObject with rc 1 is shown as a failure, and anything else counts as
		 * success.
		 */
		@Override
		protected void action(Appliance appl, final CFrame frame) throws Exception {
			Object resp = null;

			// Construct commandObject
			DAgentManagerCommand.ImportWapLicense importCertCommand = null; 

			if (((VclassAppliance)appl).usesXmlRpc()) {
				importCertCommand = DAgentManagerCommand.importWapsLicenseCommand(appl.getId(), serial, license);
			}
					
			// Send the license import command.
			resp = processRwRmi(frame, appl, Resource.getString("GWCImportLicenseDialog.msg.import.access.point"), true,
					importCertCommand,	true);

			// A null response shows nothing and leaves the dialog open.
			if (resp != null) {
				if (resp instanceof CpmException) {
					CpmException excep = (CpmException) resp;
					String errorMessage = excep.getErrorMessage();
					String titleStr = Resource.getString("GWCImportLicenseDialog.msg.import.failed");
					// A CpmException with a null or empty error message produces no dialog at all.
					if (errorMessage != null && !errorMessage.isEmpty()) {
						CDialog.error(frame, resp, titleStr);
					}
				} else if (resp instanceof RObject && ((RObject) resp).getRc() == 1) {
					String msgStr = ((RObject) resp).getMessage();
					String titleStr = Resource.getString("GWCImportLicenseDialog.msg.import.failed");
					CDialog.error(frame, msgStr, titleStr);
				} else {
					// The success message and the dispose call are queued on the event dispatch
					// thread. The dialog closes only after the info box returns.
					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							String msgStr = Resource.getString("GWCImportLicenseDialog.msg.import.success");
							String titleStr = Resource.getString("GWCImportLicenseDialog.title.import.success");
							CDialog.info(frame, msgStr, titleStr);
							GWCImportLicenseDialog.this.dispose();
				}});
				}
			}

		}
	}

	/**
	 * Has the same effect as ClearAction, but can be called from code.
	 */
	public void clearContent() {
		this.txaLicenses.setText("");
	}

	/**
	 * JTextComponent.paste inserts the system clipboard text at the caret and replaces any
	 * selection.
	 */
	class PasteAction extends AbstractAction {
		private static final long serialVersionUID = 1L;

		public PasteAction() {
			super(pasteText); 
		}

		public void actionPerformed(ActionEvent ae) {
			txaLicenses.paste();
		}
	}

	class ClearAction extends AbstractAction {
		private static final long serialVersionUID = 1L;

		public ClearAction() {
			super(clearText);
		}

		public void actionPerformed(ActionEvent ae) {
			GWCImportLicenseDialog.this.txaLicenses.setText("");
		}
	}

	/**
	 * Carries an int error code next to the message. toString returns the message alone, so error
	 * displays that use it leave out the class name.
	 */
	public class FileContentException extends Exception {

		private static final long serialVersionUID = 1L;

		private int errorCode;

		public FileContentException(int errorCode, String message) {
			super(message);

			this.errorCode = errorCode;
		}

		public int getErrorCode() {
			return errorCode;
		}

		public String toString() {
			return this.getMessage();
		}
		
		
	}
	
	

}
