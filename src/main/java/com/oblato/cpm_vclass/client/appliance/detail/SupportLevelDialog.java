/*
 * Swing dialog that saves an appliance's support log archive to a local file and, for appliances
 * that support fault reports (and are not clustered, or are shown zoomed in), lists those reports
 * with refresh, send and delete-all buttons. The constructor stores the frame, appliance and
 * contact flag, then jbInit builds the layout; in the fault-report case jbInit also fetches the
 * report list right away, so the appliance is contacted while the dialog is being built. Send and
 * delete store an action path in actionXPath, then open ReadWriteOpDialog, which calls back
 * performAction with a password. The list is reloaded after that dialog returns.
 */
package com.oblato.cpm_vclass.client.appliance.detail;

import com.welnofen.cpm.RuntimeEnv;
import com.welnofen.cpm.client.ManagerCenter;
import com.welnofen.cpm.client.appliance.Appliance;
import com.welnofen.cpm.client.common.CBorder;
import com.welnofen.cpm.client.common.CDialog;
import com.welnofen.cpm.client.common.CErrorHandler;
import com.welnofen.cpm.client.common.CFrame;
import com.welnofen.cpm.client.common.CReflectiveAction;
import com.welnofen.cpm.client.common.CUtil;
import com.welnofen.cpm.client.common.HOCPanel;
import com.welnofen.cpm.client.common.ReadWriteOpDialog;
import com.welnofen.cpm.rmi.CpmException;
import com.welnofen.cpm.rmi.RObject;
import com.welnofen.cpm.util.EZLogger;
import com.welnofen.cpm.util.Utils;
import com.oblato.cpm_vclass.client.appliance.VclassAppliance;
import com.oblato.cpm_vclass.client.appliance.action.AbstractApplianceAction;
import com.oblato.cpm_vclass.rmi.AgentCommandUtil;
import com.oblato.cpm_vclass.rmi.DAgentManagerCommand;
import com.welnofen.cpm.client.common.CSortableJTable;
import com.oblato.util.comm.cmm.WgXmlRpcRequest;
import com.oblato.util.comm.cmm.WgXmlRpcResponse;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

import org.jdom.Element;

/**
 * Dialog for choosing where to save the support log file of an appliance, and for viewing, sending and deleting
 * the appliance's fault reports.
 */
public class SupportLevelDialog extends CDialog implements ReadWriteOpDialog.ReadWriteAction
{
	JPanel								panel1		= new JPanel();

	BorderLayout						borderLayout1	= new BorderLayout();

	JPanel								jPanel1		= new JPanel();

	JPanel								jPanel2		= new JPanel();

	FaultReportFilePane					pnlFaultReport	= new FaultReportFilePane();

	JButton								btnFaultReportDeleteAll	= new JButton();

    JButton								btnFaultReportSend	= new JButton();

    JButton								btnFaultReportRefresh	= new JButton();

	GridBagLayout						gridBagLayout3	= new GridBagLayout();

	JTextField							txtSupportFname	= new JTextField();

	JButton								btnBrowse		= new JButton();

	JLabel								lblSaveInstruction = new JLabel();

	JLabel								lblSaveAs		= new JLabel();

	JButton								btnClear		= new JButton();

	JButton								btnRetrieve		= new JButton();

	HOCPanel							pnlHOC		= new HOCPanel(this);

	BorderLayout						borderLayout2	= new BorderLayout();

	/**
	 * The action is bound to the method name "doRetrieve" as a string, so renaming doRetrieve must
	 * be matched here.
	 */
	CReflectiveAction					retrieveAction	= new CReflectiveAction(this, "doRetrieve");

	/**
	 * Created in jbInit, not as a field initializer, because its constructor reads appl and
	 * parentFrame from this dialog. Field initializers run before the constructor body assigns
	 * those fields, so they would still be null.
	 */
	ClearLogAction						clearLogAction; // see jbInit

	CFrame								parentFrame;

	Appliance							appl;

	File								saveFile;

	/**
	 * Picks where the support archive comes from in doRetrieve (the appliance, or local management
	 * logs only) and whether the Clear button is enabled.
	 */
	boolean								inContact;
	
	//XML node names for campusmgr's fault report
    /**
     * All the fault and hardware status related logs has one category tag for this purpose
     */
    private static final String NODE_CATEGORY = "category";
    /**
     * The subtags under <category> for different fault report types and hardware status
     */
    private static final String NODE_SUBCATEGORY = "subCategory";
    /**
     * The subtags for the time stamp when this log is generated, in UTC.
     */
    private static final String NODE_DATETIME = "generate_time_utc";
    /**
     * The subtags to indicate if this fault report is sent to the server. "0" means it is not sent.
     */
    private static final String NODE_SEND = "upload";
    /**
     * This reason tag however is used to indicate the failure reason why the report is not sent out.
     */
    private static final String NODE_REASON = "reason";
    
    /**
     * Shared between doActionCommand, which sets it before opening the read-write dialog, and
     * performAction, which reads it to build the request. While it is null, performAction returns
     * without sending anything.
     */
    private String actionXPath = null;


	/**
	 * CONSTRUCTOR
	 */
	public SupportLevelDialog(CFrame frame, Appliance appl, boolean inContact)
	{
		// The third argument makes the dialog modal.
		super(frame, Resource.getString("SupportLevelDialog.title.1"), true);
		parentFrame = frame;
		this.appl = appl;
		this.inContact = inContact;
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		// If jbInit throws, for example from getCanonicalPath or from the appliance cast, the
		// trace is only printed and pack is skipped.
		try
		{
			jbInit();
			pack();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

	}

	/**
	 * Initialize GUI Components
	 */
	private void jbInit() throws Exception
	{
		panel1.setLayout(borderLayout1);
		jPanel1.setLayout(borderLayout2);
		jPanel2.setLayout(gridBagLayout3);

		clearLogAction = new ClearLogAction();
		btnClear.setMargin(new Insets(0, 8, 0, 8));
		btnClear.setText(Resource.getString("SupportLevelDialog.clear"));
		btnClear.addActionListener(clearLogAction);

		btnRetrieve.setMargin(new Insets(0, 8, 0, 8));
		btnRetrieve.setText(Resource.getString("SupportLevelDialog.retrieve"));
		btnRetrieve.addActionListener(retrieveAction);

		btnBrowse.setMargin(new Insets(0, 8, 0, 8));
		btnBrowse.setText(Resource.getString("SupportLevelDialog.browse"));
		// The trailing separator lets the file name be appended directly, giving a path inside the
		// default support-log directory.
		final String currDir = RuntimeEnv.getFsmSupportLogPath()+File.separator;
		String fname = appl.name+"_support.tgz";
		
		// Replace colons from the appliance name, which are not valid in file names.
		fname = fname.replace(':', '_');

		// For an appliance named "fw:1" the default target is "<log dir>/fw_1_support.tgz".
		saveFile = new File(currDir+fname);
		// getCanonicalPath can throw IOException, which propagates out of jbInit into the
		// constructor's catch.
		txtSupportFname.setText(saveFile.getCanonicalPath());
		// The small column count only sets a minimal preferred width; the GridBag weight and BOTH
		// fill below stretch the field.
		txtSupportFname.setColumns(5);
		// Clearing logs needs a live appliance, so the button follows inContact.
		btnClear.setEnabled(inContact);

		btnBrowse.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				// The chooser opens in the default log directory with the current text
				// preselected, so the suggested name is kept unless the user changes it.
				JFileChooser fc = new JFileChooser(currDir);
				File f = new File(txtSupportFname.getText());

				fc.setSelectedFile(f);
				if (fc.showDialog(SupportLevelDialog.this.parentFrame, Resource.getString("SupportLevelDialog.select")) == JFileChooser.APPROVE_OPTION) {
					File selectedFile = fc.getSelectedFile();
					// Only the text field is updated; doRetrieve rereads the field, so a typed
					// path works just as well as a chosen one.
					txtSupportFname.setText(selectedFile.getAbsolutePath());
				}
			}
		});

		lblSaveInstruction.setText(Resource.getString("SupportLevelDialog.instructions"));

		lblSaveAs.setText(Resource.getString("SupportLevelDialog.saveAs"));

		borderLayout1.setVgap(30);

		getContentPane().add(panel1);
		panel1.setBorder(CBorder.createDialogBorder());
		panel1.add(jPanel1, BorderLayout.CENTER);
		panel1.add(pnlHOC, BorderLayout.SOUTH);

		// The OK button is hidden because the work is done by the buttons inside the panels.
		pnlHOC.setOkVisible(false);

		JPanel pnl = new JPanel(new GridBagLayout());
		// appl must be a VclassAppliance here, or the cast throws and the constructor's catch only
		// prints it. The fault-report panel appears only if the appliance supports it and is
		// either not clustered or shown in the zoomed-in view.
		if(((VclassAppliance)appl).supportsFaultReport() && (!appl.isClusterEnabled() || appl.isZoomInView()))
		{
			JPanel frPanel = new JPanel();
			frPanel.setLayout(new BorderLayout());
			frPanel.setBorder(CBorder.createTitledBorder0505(Resource.getString("SupportLevelDialog.faultReport.title")));
			JPanel btnPanel = new JPanel();
			btnPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
			btnFaultReportRefresh.setMargin(new Insets(0, 8, 0, 8));
			btnFaultReportRefresh.setText(Resource.getString("SupportLevelDialog.faultReport.refresh"));
			btnFaultReportRefresh.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e)
				{
					loadFaultReports();	
				}
			});
			btnPanel.add(btnFaultReportRefresh);
			
			btnFaultReportDeleteAll.setMargin(new Insets(0, 8, 0, 8));
			btnFaultReportDeleteAll.setText(Resource.getString("SupportLevelDialog.faultReport.delete"));
			btnFaultReportDeleteAll.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e)
				{
					doActionCommand(Resource.getString("SupportLevelDialog.faultReport.delete.title"),
						 "/wgsync/fault_clear");	
				}
			});
			btnPanel.add(btnFaultReportDeleteAll);
			
			btnFaultReportSend.setMargin(new Insets(0, 8, 0, 8));
			btnFaultReportSend.setText(Resource.getString("SupportLevelDialog.faultReport.send"));
			btnFaultReportSend.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e)
				{
					doActionCommand(Resource.getString("SupportLevelDialog.faultReport.send.title"),
						 "/wgsync/fault_report");	
				}
			});
			btnPanel.add(btnFaultReportSend);

			frPanel.add(pnlFaultReport, BorderLayout.CENTER);
			frPanel.add(btnPanel, BorderLayout.SOUTH);

			// Fault-report panel takes grid row 0 and the save-log panel row 1; without fault
			// reports the save-log panel moves up to row 0.
			pnl.add(frPanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
			pnl.add(jPanel2, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
			// The first load runs synchronously during construction, before the dialog is shown.
			loadFaultReports();
		}
		else
		{
			pnl.add(jPanel2, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		}
		jPanel1.add(pnl, BorderLayout.CENTER);

		jPanel2.setBorder(CBorder.createTitledBorder0505(Resource.getString("SupportLevelDialog.saveLog")));

		// The instruction label spans all three columns of row 0; row 1 holds label, path field
		// and Browse.
		jPanel2.add(lblSaveInstruction, new GridBagConstraints(0, 0, 3, 1, 1.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 10, 0), 0, 0));
		jPanel2.add(lblSaveAs, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
		jPanel2.add(txtSupportFname, new GridBagConstraints(1, 1, 1, 1, 0.8, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		jPanel2.add(btnBrowse, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
				GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
		// Weighty 1.0 on Clear gives row 2 any extra vertical space, keeping Retrieve (column 1)
		// and Clear (column 2) at the bottom.
		jPanel2.add(btnClear, new GridBagConstraints(2, 2, 1, 1, 0.0, 1.0, GridBagConstraints.EAST,
				GridBagConstraints.NONE, new Insets(10, 5, 5, 0), 0, 0));
		jPanel2.add(btnRetrieve, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST,
				GridBagConstraints.NONE, new Insets(10, 0, 5, 0), 0, 0));
	}

	// Retrieves the support log and saves it to the chosen file.
	public void doRetrieve()
	{
		try
		{
			// The path is reread from the field, so edits made after browsing are honoured.
			saveFile = new File(txtSupportFname.getText());
			// If either CUtil check returns false, retrieval stops before the appliance is
			// contacted.
			if (!CUtil.checkSelectedFileToSave(saveFile, this))
			{
				return;
			}
			if (!CUtil.ensureParentDirCreated(saveFile, this))
			{
				return;
			}

			String tmpName = null;
			if (inContact)
			{
				// The appliance command returns the path of a temporary support archive as its
				// data.
				RObject rov = AgentCommandUtil.sendCommand(appl, new DAgentManagerCommand.GetSupportFileCommand(appl.getId()));
				tmpName = (String) rov.getData();
			}
			else
			{
				// Not in contact with the appliance: collect the management application logs only.
				tmpName = Utils.addMgmtAppLogs(null);
			}

			File tmpFile = new File(tmpName);

			// An existing target is deleted first because File.renameTo may refuse to overwrite on
			// some platforms.
			if (saveFile.exists())
			{
				saveFile.delete();
			}
			// renameTo can fail, for example across file systems; Files.move with REPLACE_EXISTING
			// is then used instead.
			if (!tmpFile.renameTo(saveFile))
			{
				Files.move(tmpFile.toPath(), saveFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
			JOptionPane.showMessageDialog(parentFrame, Resource.getString("SupportLevelDialog.logfilePath") + " "
					+ saveFile.getAbsolutePath(), Resource.getString("SupportLevelDialog.complete"),
					JOptionPane.INFORMATION_MESSAGE);
		}
		catch (Exception exc)
		{
			exc.printStackTrace();
			CDialog.error(this, Resource.getString("SupportLevelDialog.error.saving") + "\n" + exc.toString(),
					Resource.getString("SupportLevelDialog.error.title"));
		}
	}

	public void doCancel()
	{
		dispose();
	}
	
	/**
	 * Fetches the fault-report list with a compressed status request, rebuilds the table rows in
	 * place, and then sets the buttons. Refresh is always re-enabled. Delete All is enabled only
	 * when at least one report exists, and Send only when at least one report is still unsent.
	 */
	protected void loadFaultReports()
	{
		List data = null;
		boolean needSent = false; //only need to send if there is one not yet sent
		try{
			// All three buttons stay disabled while the list is fetched; the finally block decides
			// which come back.
			btnFaultReportRefresh.setEnabled(false);
			btnFaultReportDeleteAll.setEnabled(false);
			btnFaultReportSend.setEnabled(false);
			// Send the command to load
			
			WgXmlRpcRequest request = WgXmlRpcRequest.createStatusRequest("/wgsync/fault_report_list");
			DAgentManagerCommand.XmlRpcMessage msg = DAgentManagerCommand.getXmlRpcMessageCommand(appl.id, request);
			request.setCompressResponse(true);
			RObject ro = AgentCommandUtil.sendCommand(appl, msg);
			WgXmlRpcResponse response = (WgXmlRpcResponse)ro.getData();
			
			// Each list entry is a jdom fault_report element whose children are read below.
			data = response.getList("/wgsync/fault_report_list/fault_report");
			
			// Rows are cleared and added directly on the model's vector, which raises no events;
			// fireTableDataChanged below then notifies the table once.
			Vector dataVector = pnlFaultReport.tableModel.getDataVector();
            dataVector.removeAllElements();
            if(data != null && data.size() > 0)
            {
				for (int i = 0; i < data.size(); i++)
				{
					Element apElement = (Element) data.get(i);
					String category = apElement.getChildText(NODE_CATEGORY);
					String status = apElement.getChildText(NODE_SEND);
					
					Vector<String> item = new Vector<String>();
					// The category text is looked up as a resource key, so category X shows the
					// text of "SupportLevelDialog.faultReport.category_X".
					item.add(Resource.getString("SupportLevelDialog.faultReport.category_" + category));
					item.add(apElement.getChildText(NODE_SUBCATEGORY));
					String dateTime = apElement.getChildText(NODE_DATETIME);
					if(dateTime != null)
					{
						// The stamp is an ISO-style UTC string with a literal trailing Z. It is
						// parsed in UTC, then reformatted in the default locale and time zone. A
						// parse failure lands in the catch and abandons the whole load.
						SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
						timestampFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
						dateTime = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM).format(timestampFormat.parse(dateTime));
					}
					item.add(dateTime);
					// Only the exact value "0" counts as unsent; any other value, or a missing
					// upload child, shows as sent.
					if("0".equals(status))
					{
						item.add(Resource.getString("SupportLevelDialog.faultReport.send_0"));
						needSent = true;
					}
					else
					{
						item.add(Resource.getString("SupportLevelDialog.faultReport.send_1"));
					}
					dataVector.add(item);
				}
            }
            // Column order category, subcategory, time, send status must match columnNames in
            // FaultReportFilePane.
            pnlFaultReport.tableModel.fireTableDataChanged();
		} catch (Exception e) {
			EZLogger.printStackTrace(e);
			return;
		}
		finally
		{
			btnFaultReportRefresh.setEnabled(true);
			if(data != null && data.size() > 0)
			{
				btnFaultReportDeleteAll.setEnabled(true);
				if(needSent)
				{
					btnFaultReportSend.setEnabled(true);
				}
				else
				{
					btnFaultReportSend.setEnabled(false);
				}
			}
			else
			{
				btnFaultReportDeleteAll.setEnabled(false);
				btnFaultReportSend.setEnabled(false);
			}
			// A zoomed-in cluster access point that is not the master never gets Send, whatever
			// the list holds.
			if (appl.isZoomInView() && appl.isClusterAPMode() && !appl.isClusterMaster())
			{
				btnFaultReportSend.setEnabled(false);
			}
		}
	}
	/**
	 * Runs a fault-report action through the read-write password dialog, then reloads the list so
	 * the send status and row count shown are current.
	 */
	private void doActionCommand(String dialogTitle, String action) 
	{
		String password = null;
		// Without a server manager, a null password is passed and the dialog handles it.
		if(ManagerCenter.getWsmServerManager() != null)
		{
			password = ManagerCenter.getWsmServerManager().getDeviceAdminPassword();
		}
		
		boolean showUserInfo = ((VclassAppliance)appl).supportsRealIdAdmins();

		// Must be set before showDialog, since performAction reads it during that call.
		actionXPath = action;
		
		// show the RW dialog
		ReadWriteOpDialog.showDialog(parentFrame, password, this, showUserInfo, dialogTitle);
		
		//refresh
		loadFaultReports();
	}
	
    /**
     * Callback from ReadWriteOpDialog. Usually one pass: send the action in a new session, then
     * report the outcome. On CpmException code 1004, the account name and peer IP are kept and the
     * loop repeats with forceLogout set. On the next pass promptLogout runs first, and if it
     * returns true the method returns without resending. Every path returns null.
     */
    @Override
    public Object performAction(String password) throws CpmException {
        boolean forceLogout = false;
        String acctName = null;
        String peerIp = null;
        
        while (true) {
            if (forceLogout) {
                if (AbstractApplianceAction.promptLogout(parentFrame, acctName, peerIp)) {
                    return null;
                }
            }
            
            if(actionXPath == null)
            {
            	return null;
            }
            WgXmlRpcRequest request = WgXmlRpcRequest.createActionRequest(actionXPath);
            //get readable operation name
            String operationName = null;
            if(actionXPath.equals("/wgsync/fault_clear"))
            {
            	operationName = Resource.getString("SupportLevelDialog.faultReport.delete.title");
            }
            else if(actionXPath.equals("/wgsync/fault_report"))
            {
            	operationName = Resource.getString("SupportLevelDialog.faultReport.send.title");
            }
            DAgentManagerCommand.XmlRpcMessageWithNewSession command = null;
            RObject ro = null;
            
            
            // The forceLogout flag goes into the new-session command, so the retry after code 1004
            // differs from the first attempt.
            command = DAgentManagerCommand.getXmlRpcMessageWithNewSessionCommand(
                appl.id, true, password, request, forceLogout);

            try {
                ro = AgentCommandUtil.sendCommand(appl, command);

                WgXmlRpcResponse response = (WgXmlRpcResponse) ro.getData();
                
                response.setCmdPrepend("");//there is no action name in the response
                String msg = null;
                if(actionXPath.equals("/wgsync/fault_report"))
                {
                	List data = null;
                	String error = null;
                	// The first element whose upload child is not "success" supplies the failure
                	// reason. An empty or missing list leaves error null and shows the success
                	// text.
                	data = response.getList("/wgsync/fault_report");
                	if(data != null && data.size() > 0)
					{
						for (int i = 0; i < data.size(); i++)
						{
							Element element = (Element) data.get(i);
							if(!"success".equals(element.getChildText("upload")))
							{				
								error = element.getChildText("reason");
								break;
							}
						}
					}
					if(error == null)
                	{
                		msg = Resource.getString("SupportLevelDialog.faultReport.msg.send.success");
                	}
                	else
                	{
                		// The reason is passed to the resource pattern as argument 0.
                		msg = MessageFormat.format(Resource.getString("SupportLevelDialog.faultReport.msg.send.fail"), error);
                	}
				}
				else if(actionXPath.equals("/wgsync/fault_clear"))
                {
                	// Delete is reported as successful only for the exact status "ok".
                	String status = response.getSingleValue("/wgsync/fault_clear");
                	if("ok".equals(status))
                	{
                		msg = Resource.getString("SupportLevelDialog.faultReport.msg.delete.success");
                	}
                	else
                	{
                		msg = Resource.getString("SupportLevelDialog.faultReport.msg.delete.fail");
                	}
				}
                if(msg != null)
                {
                	CDialog.info(parentFrame, msg);
                }
            } catch (CpmException exc) {
                if (exc.getErrorCode() == 1004) {
                    acctName = AbstractApplianceAction.getAccountName(exc);
                    peerIp = AbstractApplianceAction.getPeerIp(exc);
                    forceLogout = true;
                    continue;
                } else {
                    // Wrapped in html so the Swing message can break between the operation name
                    // and the error text.
                    String errMsg = "<html>" + operationName + "<br>"
                        + exc.getMessage() + "</html>";
                    EZLogger.printStackTrace(exc);
                    CErrorHandler.doException(parentFrame, "actionPerformed(): "
                        + operationName, exc, errMsg);
                }
            } catch (Exception exc) {
                EZLogger.printStackTrace(exc);
                CErrorHandler.doException(parentFrame, "actionPerformed(): "
                    + operationName, exc, exc.getMessage());
            }
            return null;
        }
    }
     

// Clears the support logs on the appliance.
class ClearLogAction extends AbstractApplianceAction
{
	public ClearLogAction()
	{
		super(Resource.getString("SupportLevelDialog.clear"), SupportLevelDialog.this.appl, SupportLevelDialog.this.parentFrame);
	}

	protected void action(Appliance appl, CFrame frame) throws Exception
	{
		// processRwRmi's result decides the message. A non-empty String is shown as an error, any
		// other non-null object gives the success note, and null or an empty String shows nothing.
		Object resp = processRwRmi(frame, appl, Resource.getString("SupportLevelDialog.clearLogs"),
				DAgentManagerCommand.getClearSupportLogCommand(appl.id));

		if (resp != null)
		{
			if (resp instanceof String)
			{
				if (((String) resp).length() != 0)
				{
					CDialog.error(SupportLevelDialog.this, resp, Resource.getString("SupportLevelDialog.error.clear"));
				}
			}
			else
			{
				CDialog.info(SupportLevelDialog.this, Resource.getString("SupportLevelDialog.success.clear"));
			}
		}
	}
}

/** The table pane that lists the fault reports of the appliance */

private class FaultReportFilePane extends JPanel
{
    private JScrollPane scrollPane;
    private CSortableJTable table;
    private FaultReportTableModel tableModel;

    /**
     * Header order must match the order loadFaultReports adds cells to each row.
     */
    private final String [] columnNames = {
            Resource.getString("SupportLevelDialog.faultReport.col.category"),
            Resource.getString("SupportLevelDialog.faultReport.col.subcategory"),
            Resource.getString("SupportLevelDialog.faultReport.col.datetime"),
            Resource.getString("SupportLevelDialog.faultReport.col.sendstatus")
    };


    /** Creates a new FaultReportFilePane object. */
    public FaultReportFilePane() 
    {
        initComponents();
    }

    private static final int BORDER_SIZE = 5;

    private void initComponents() {
        setLayout(new BorderLayout(0, 2));
        setBorder(BorderFactory.createEmptyBorder(BORDER_SIZE, BORDER_SIZE,
                BORDER_SIZE, BORDER_SIZE));

        // Starts with zero rows; loadFaultReports fills the model's data vector.
        tableModel = new FaultReportTableModel(columnNames, 0);
        table = new CSortableJTable(tableModel, -1, true);

        table.setAutoSizeColumns(true);
        table.setAutoSizeRows(true);

        table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);

        // Lets the table fill the viewport, so an empty list still shows the full table area.
        table.setFillsViewportHeight(true);
        table.setAutoscrolls(true);

        //Set height of fault report table
        Dimension dim = table.getPreferredScrollableViewportSize();
        // Keeps the computed width but fixes the visible height at 250 pixels, with scrolling for
        // longer lists.
        table.setPreferredScrollableViewportSize(new Dimension(dim.width, 250));
        scrollPane = new JScrollPane(table);
        add(scrollPane, BorderLayout.CENTER);
    }
}

private class FaultReportTableModel extends DefaultTableModel
{
    public FaultReportTableModel(String [] columnNames, int rows)
    {
        super(columnNames, rows);
    }

    /**
     * All cells are read-only; the table only displays data fetched from the appliance.
     */
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return false;
    }
}

}
