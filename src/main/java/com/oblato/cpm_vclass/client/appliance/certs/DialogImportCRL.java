/*
 * A dialog that lets the user pick a certificate revocation list file and import it into one
 * appliance. The constructors build the layout, wire the three buttons and pack the window. Browse
 * fills the filename field from a file chooser. OK, or the chooser if the field is blank, supplies
 * the filename. Depending on the appliance's transport, either the file's text or its path is
 * passed to the inner ImportCrlAction, which sends the import command and closes the dialog on
 * success. Cancel and a successful import each set the inherited returnCode before hiding the
 * dialog.
 */
package com.oblato.cpm_vclass.client.appliance.certs;

import com.welnofen.cpm.client.appliance.Appliance;
import com.welnofen.cpm.client.common.CDialog;
import com.welnofen.cpm.client.common.CFrame;
import com.welnofen.cpm.client.common.CTextArea;
import com.welnofen.cpm.client.common.CUtil;
import com.welnofen.cpm.util.Utils;
import com.oblato.cpm.util.help.HelpManager;
import com.oblato.cpm_vclass.client.appliance.VclassAppliance;
import com.oblato.cpm_vclass.client.appliance.action.AbstractApplianceAction;
import com.oblato.cpm_vclass.client.appliance.action.Resource;
import com.oblato.cpm_vclass.rmi.DAgentManagerCommand;
import com.oblato.vpm.ui.util.UtilDialog;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class DialogImportCRL extends UtilDialog
{
	private static final long serialVersionUID = 1L;
	private Appliance  appliance;
	private CFrame     parentFrame;

	private long appId;
	/**
	 * The resource key read here is used as a font family name for the Browse button.
	 */
	private String selectCrlStr = Resource.getString("DialogImportCRL.select.crl");
	private String fileNameStr  = Resource.getString("DialogImportCRL.filename");
	private String dialogStr    = Resource.getString("DebugLogDialog.fontname");
	private String browseStr    = Resource.getString("DialogImportCRL.btn.browse");
    private String okStr        = Resource.getString("DialogImportCRL.btn.ok");
    private String cancelStr    = Resource.getString("ChangePasswordsDialog.cancel.txt");

	/**
	 * Instance fields initialise in textual order, so the label strings above must stay before
	 * these buttons or the buttons would get null labels.
	 */
	private JButton btnOk     = new JButton(okStr);
	private JButton btnCancel = new JButton(cancelStr);
	private JButton btnBrowse = new JButton(browseStr);

	private JTextField txtFilename = new JTextField();

	public DialogImportCRL(Dialog parent, Appliance appliance, CFrame parentFrame, String title, boolean modal)
	{
		super( parent, title, modal );
		this.appliance   = appliance;
		this.parentFrame = parentFrame;
		// The appliance id is captured once and used later by ImportCrlAction to build the import
		// command.
		this.appId       = appliance.id;

		// Any exception while building the dialog is only printed, and the constructor still
		// returns a possibly half-built dialog.
		try {
			jbInit();
			initialize();
			pack();
			HelpManager.registerHelpKey(this);
		} catch( Exception ex ) {
			ex.printStackTrace();
		}
	}

	public DialogImportCRL(Frame parent, Appliance appliance, CFrame parentFrame, String title, boolean modal)
	{
		super( parent, title, modal );
		this.appliance   = appliance;
		this.parentFrame = parentFrame;
		this.appId       = appliance.id;

		try {
			jbInit();
			initialize();
			pack();
			HelpManager.registerHelpKey(this);
			// Only this constructor replaces the packed size with a fixed 500x180 window. The
			// Dialog-parent constructor keeps the size pack() produced.
			setSize(new Dimension(500, 180));
		} catch( Exception ex ) {
			ex.printStackTrace();
		}
	}

	private JPanel initCrlTab()
	{
		JPanel   pnlCRL = new JPanel(new GridBagLayout());

		// The huge maximum width lets the field stretch across the horizontal box while its height
		// stays at 21.
		txtFilename.setMaximumSize(new Dimension(32767, 21));
		txtFilename.setPreferredSize(new Dimension(150, 21));

		btnBrowse.setFont(new Font(dialogStr, 0, 11));
		btnBrowse.setAlignmentY(0.5F);
		btnBrowse.setMargin(new Insets(0, 4, 0, 4));

		Box box = Box.createHorizontalBox();

		box.add(new JLabel(fileNameStr + " "), null);
		box.add(txtFilename, null);
		box.add(Box.createHorizontalStrut(8), null);
		box.add(btnBrowse, null);

		pnlCRL.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		// Row 0 holds the instructions and row 1 the filename box, whatever order they are added
		// in. The empty label in row 2 has weighty 1.0, so it takes all extra height and keeps the
		// content at the top.
		pnlCRL.add(new CTextArea(selectCrlStr), new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 10, 0), 0, 0));
		pnlCRL.add(new JLabel(), new GridBagConstraints(0, 2, 2, 1, 0.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		pnlCRL.add(box, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

		return pnlCRL;
	}

	private void jbInit()
	{
		JPanel pnlCRL   = initCrlTab();
		JPanel crlPanel = new JPanel();
		crlPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		BorderLayout borderLayout = new BorderLayout();
		borderLayout.setVgap(5);
		crlPanel.setLayout(borderLayout);

		Box box = Box.createHorizontalBox();
		// btnHelp comes from the superclass. The glue pushes OK and Cancel to the right edge.
		box.add(btnHelp, null);
		box.add(Box.createGlue(), null);
		box.add(btnOk, null);
		box.add(Box.createHorizontalStrut(8), null);
		box.add(btnCancel, null);
		getContentPane().add(crlPanel);
		crlPanel.add(box, BorderLayout.SOUTH);
		crlPanel.add(pnlCRL, BorderLayout.CENTER);

	}

	private void initialize()
	{
		// The path returned by chooseCrlFile is discarded here, because only its update of the
		// text field matters.
		btnBrowse.addActionListener(e -> chooseCrlFile());
		btnOk.addActionListener(e -> btnOk_actionPerformed());
		btnCancel.addActionListener(e -> btnCancel_actionPerformed());
	}

	/**
	 * Open file chooser to choose CRL file.
	 *
	 * @return  file path selected otherwise <b>null</b>
	 */
	private String chooseCrlFile()
	{
		final  JFileChooser fc = new JFileChooser();
		fc.setMultiSelectionEnabled(false);
		fc.setDialogTitle(selectCrlStr);
		final int returnVal = fc.showOpenDialog(this);

		if ( returnVal == JFileChooser.APPROVE_OPTION ) {
			final File f = fc.getSelectedFile();

			// If the selected file is rejected by this check, the text field keeps its old value.
			if ( !CUtil.checkSelectedFileToOpen(f, this) ) {
				return  null;
			}
			txtFilename.setText(f.getPath());
			return  f.getPath();
		}
		return  null;
	}

	/**
	 * "Ok" button click event handler.
	 */
	private void btnOk_actionPerformed()
	{
		String filename = txtFilename.getText().trim();
		// A blank field opens the chooser instead of raising an error. Cancelling the chooser ends
		// the handler and leaves the dialog open.
		if ( Utils.isEmptyAfterTrim(filename) ) {

			filename = chooseCrlFile();

			if ( filename == null ) {
				return; // user did not choose any file
			}
		}
		
		// For XML-RPC appliances the file is read locally and its text is sent. Otherwise only the
		// path string is sent to the appliance.
		if (((VclassAppliance)appliance).usesXmlRpc()){
			try {
				FileInputStream inStream;
				StringBuffer certBuffer = new StringBuffer();
				inStream = new FileInputStream(filename);
				BufferedReader myInput = new BufferedReader(new InputStreamReader(inStream));
				String tmpString = "";
				while ((tmpString = myInput.readLine()) != null){
					// Lines are rejoined with "\n", so CRLF endings become LF and a final newline
					// is always present.
					certBuffer.append(tmpString + "\n");
				}
				myInput.close();
				new ImportCrlAction(appliance, parentFrame, certBuffer.toString()).actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "import cert"));				
			} catch (Exception e) {
				// A read or import failure shows an error and leaves the dialog open for another
				// attempt.
				CDialog.error(this, e, "Unable to load CRL: ");
				return;
			}
		} else {
			new ImportCrlAction(appliance, parentFrame, filename).actionPerformed(new ActionEvent(this,ActionEvent.ACTION_PERFORMED, "import cert"));
		}
		
	}

	/**
	 * "Cancel" button click event handler.
	 */
	private void btnCancel_actionPerformed()
	{
		// Cancel sets 2, while a successful import sets 0 in ImportCrlAction.
		returnCode = 2;
		setVisible( false );
	}

	// --- INTERNAL CLASSES ---

	/**
	 * Action class to import a CRL through the RMI service
	 */
	class ImportCrlAction extends AbstractApplianceAction
	{
		/**
		 * Holds either a file path or the whole file text, depending on which branch of the OK
		 * handler created the action.
		 */
		private String fname;

		public ImportCrlAction( Appliance appl, CFrame parent, String fname )
		{
			super( Resource.getString("DialogImportCRL.import.crl"), appl, parent );
			this.fname = fname;
		}

		protected void action( Appliance appl, CFrame frame ) throws Exception
		{
			Object resp = processRwRmi(frame, appl, Resource.getString("DialogImportCRL.import.crl"), DAgentManagerCommand.getImportCRLCommand( appId, fname ) );
			// A null response or an empty String does nothing, and the dialog stays open. A
			// non-empty String is shown as the failure text. Any other object counts as success.
			if ( resp != null ) {
				if ( resp instanceof String ) {
					if (((String)resp).length() != 0) {
						CDialog.error(frame, resp, Resource.getString("DialogImportCRL.import.failed"));
					}
				} else {
					CDialog.info(DialogImportCRL.this, Resource.getString("DialogImportCRL.crl.successs"), Resource.getString("DialogImportCRL.import.success"));
					// returnCode is set before hiding, so code waiting on a modal dialog sees 0
					// once it becomes invisible.
					DialogImportCRL.this.returnCode = 0;
					DialogImportCRL.this.setVisible(false);
				}
			}
		}
	}

}
