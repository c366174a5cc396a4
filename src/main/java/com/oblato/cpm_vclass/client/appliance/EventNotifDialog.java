package com.oblato.cpm_vclass.client.appliance;

import com.welnofen.cpm.client.ManagerCenter;
import com.welnofen.cpm.client.common.CDialog;
import com.welnofen.cpm.client.common.CFrame;
import com.welnofen.cpm.client.common.HOCPanel;
import com.welnofen.cpm.client.console.Top;
import com.welnofen.cpm.rmi.RObject;
import com.welnofen.cpm.util.EZLogger;
import com.oblato.cpm_vclass.client.appliance.action.EventNotifConfigAction;
import com.oblato.cpm_vclass.client.appliance.action.Resource;
import com.oblato.cpm_vclass.rmi.AgentCommandUtil;
import com.oblato.cpm_vclass.rmi.DAgentManagerCommand;
import com.oblato.util.comm.cmm.DataContainer;
import com.oblato.util.comm.cmm.WgXmlRpcRequest;
import com.oblato.util.comm.cmm.WgXmlRpcResponse;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.table.AbstractTableModel;

import org.apache.commons.lang.StringEscapeUtils;
import org.jdom.Element;

/**
 * Dialog to configure email notification of event log messages.
 */
public class EventNotifDialog extends CDialog {
	
	// Static strings
	private static final String TITLE = Resource.getString("EventNotifDialog.title");		//text displayed in title bar of dialog
	private static final String TABLE_DESCR_STR = Resource.getString("EventNotifDialog.config");	//description displayed above table of notify options
	private static final String TABLE_NOTE_STR = Resource.getString("EventNotifDialog.enable");	//note displayed at bottom of table of notify options
	private static final int HEIGHT_PAD = 20;	// amount of padding needed on height of window
	private static final String DEFAULT_ALARM_NAME = Resource.getString("EventNotifDialog.log.alarm");	// action name of event log alarm
	
	// UI components
	private JTable table;						// table with log notification options
	private EventNotifTableModel tableModel;	// custom model for table of log notification options
	private JRadioButton rbtnEmail = new JRadioButton(Resource.getString("EventNotifDialog.email"));
	private JRadioButton rbtnPopup = new JRadioButton(Resource.getString("EventNotifDialog.popup"));
	private JSpinner spnrInterval = new JSpinner();		// spinner for interval between sending emails
	private JSpinner spnrRepeat = new JSpinner();		// spinner for repeat count
	private HOCPanel hocPane;							// contains OK/Cancel buttons
	
	// Miscellaneous data
	private DataContainer dcNotifSettings;		// gets DataContainer from response to list settings cmm command and passes it back to set settings command
	private VclassAppliance appl;				// reference to parent appliance
	private CFrame parentFrame;					// reference to parent frame
	
	/**
	 * selMsgIds may be null, in which case no rows are preselected. Load failures are only
	 * printed, and the dialog still opens with whatever data was loaded.
	 */
	public EventNotifDialog(VclassAppliance appl, CFrame frame, boolean modal, String[] selMsgIds) {
		super(frame, TITLE, modal);
		this.appl = appl;
		this.parentFrame = frame;
		try {
			buildUI();
			if (appl.usesXmlRpc()) {
				setDataXmlRpc();
			}
			else {
				setDataCmm();
			}
			selectData(selMsgIds);
			pack();
			snapToCenter(frame);
		} 
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	private void buildUI() throws Exception {
		tableModel = new EventNotifTableModel();
		table = new JTable(tableModel);
		// Row indices used in selectData are taken from the model. They match view rows only while
		// no column has been sorted, which holds when the dialog is first built.
		table.setAutoCreateRowSorter(true);			// allow column sorting
		table.setFillsViewportHeight(true);
		table.setShowGrid(false);
		table.getTableHeader().setReorderingAllowed(false);		// makes it so users can't change column order
		// fix column widths
		table.getColumnModel().getColumn(0).setPreferredWidth(50);
		table.getColumnModel().getColumn(1).setPreferredWidth(75);
		table.getColumnModel().getColumn(2).setPreferredWidth(375);
		// put it all together
		JScrollPane scrpTable = new JScrollPane(table);
		scrpTable.setPreferredSize(new Dimension(500,335));	//fix dimensions of table
		JPanel pnlTop = new JPanel(new BorderLayout(0,3));
		pnlTop.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(Resource.getString("EventNotifDialog.border.title")), 
				BorderFactory.createEmptyBorder(0,5,5,5)));
		pnlTop.add(new JLabel(TABLE_DESCR_STR), BorderLayout.NORTH);
		pnlTop.add(scrpTable, BorderLayout.CENTER);
		pnlTop.add(new JLabel(TABLE_NOTE_STR), BorderLayout.SOUTH);
		// bottom half of dialog
		spnrInterval.setModel(new SpinnerNumberModel(15, 1, 65535, 1));
		// The default repeat count is 10, within a range of 1 to 256.
		spnrRepeat.setModel(new SpinnerNumberModel(10, 1, 256, 1));
		ButtonGroup btnGrp = new ButtonGroup();
		btnGrp.add(rbtnEmail);
		btnGrp.add(rbtnPopup);
		rbtnEmail.setSelected(true);			// default to sending emails
		JPanel pnlBottom = new JPanel(new GridBagLayout());
		pnlBottom.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(Resource.getString("EventNotifDialog.border.notify")), BorderFactory.createEmptyBorder(0,5,5,5)));
		pnlBottom.add(new JLabel(Resource.getString("EventNotifDialog.settings.notify")), new GridBagConstraints(0, 0, GridBagConstraints.REMAINDER, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,0,5,0),0,0));
		pnlBottom.add(rbtnEmail, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,5,3,0),0,0));
		pnlBottom.add(rbtnPopup, new GridBagConstraints(1, 1, 2, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,0,3,0),0,0));
		pnlBottom.add(new JLabel(Resource.getString("EventNotifDialog.launch")), new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,10,5,5),0,0));
		pnlBottom.add(spnrInterval, new GridBagConstraints(1, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,0,5,0),0,0));
		pnlBottom.add(new JLabel(Resource.getString("EventNotifDialog.min")), new GridBagConstraints(2, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,5,5,0),0,0));
		pnlBottom.add(new JLabel(Resource.getString("EventNotifDialog.count")), new GridBagConstraints(0, 3, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,10,0,5),0,0));
		pnlBottom.add(spnrRepeat, new GridBagConstraints(1, 3, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,0,0,0),0,0));
		pnlBottom.add(Box.createHorizontalGlue(), new GridBagConstraints(3, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,0,0,0),0,0));
		
		// Join together halves of dialog
		JPanel mainPane = new JPanel();
		mainPane.setBorder(new EmptyBorder(10, 10, 0, 10));
		mainPane.setLayout(new BorderLayout(0,10));
		mainPane.add(pnlTop, BorderLayout.CENTER);
		mainPane.add(pnlBottom, BorderLayout.SOUTH);
		
		// Add HOC panel
		hocPane = new HOCPanel(this);
		hocPane.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
		
		setLayout(new BorderLayout());
		add(mainPane, BorderLayout.CENTER);
		add(hocPane, BorderLayout.SOUTH);
		
		// Handle cluster mode
		if ((appl.isClusterEnabled()) && (!appl.isClusterMaster())) {
			table.setEnabled(false);
			rbtnEmail.setEnabled(false);
			rbtnPopup.setEnabled(false);
			spnrInterval.setEnabled(false);
			spnrRepeat.setEnabled(false);
			hocPane.setOkEnabled(false);
		}
	}
	
	/**
	 * Retrieves the notification settings over XML-RPC and populates the dialog with them.
	 */
	private void setDataXmlRpc() {
		try {
	        // Both paths are requested in one status call, and the response is compressed.
	        WgXmlRpcRequest request = WgXmlRpcRequest.createStatusRequest(new String[] { "/logger/notify-event-list", "/alarm/alarm-action-list" });
	        request.setCompressResponse(true);
			DAgentManagerCommand.XmlRpcMessage msg = DAgentManagerCommand.getXmlRpcMessageCommand(appl.id, request);
			RObject ro = AgentCommandUtil.sendCommand(appl, msg);
			WgXmlRpcResponse response = (WgXmlRpcResponse) ro.getData();

	        // get log-alarm options
	        List logAction = response.getList("/alarm/alarm-action-list/alarm-action[name='Log-Alarm']");
	        if (!logAction.isEmpty()) {
		        Element logAlarm = (Element) logAction.get(0);
		        // Action type 1 means email, and any other value selects pop-up.
		        if (WgXmlRpcResponse.getInt(logAlarm.getChild("remote-action"), "action-type") == 1) {
		        	rbtnEmail.setSelected(true);
		        	rbtnPopup.setSelected(false);
		        }
		        else {
		        	rbtnEmail.setSelected(false);
		        	rbtnPopup.setSelected(true);
		        }
		        // The appliance stores the interval in seconds, while the spinner shows minutes.
		        // Integer division truncates, so 900 becomes 15 and 90 becomes 1.
		        spnrInterval.setValue(WgXmlRpcResponse.getInt(logAlarm, "launch-interval") / 60);
		        spnrRepeat.setValue(WgXmlRpcResponse.getInt(logAlarm, "repeat-count"));
	        }

	        // get log notification messages
	        List entryList = response.getList("/logger/notify-event-list/notify-event");
	        // Rows carry one more column than getColumnCount() reports. Index 3 holds the module
	        // name, which the table never displays but which is sent back on OK.
	        Object[][] data = new Object[entryList.size()][tableModel.getColumnCount()+1];	// extra column is hidden column with module name

	        for (int i=0; i<data.length; i++) {
	        	Element entry = (Element)entryList.get(i);
	        	data[i][0] = "1".equals(entry.getChildText("enable"));
	        	data[i][1] = entry.getChildText("id");
	        	data[i][2] = entry.getChildText("message");
	        	data[i][3] = entry.getChildText("module");
	        }
			tableModel.setTableData(data);
		}
		catch (Exception e) {
			EZLogger.printStackTrace(e);
		}
	}
	
	private void setDataCmm() {
		// Get notification settings
		try {
			DAgentManagerCommand.CmmMessage msg = DAgentManagerCommand.getCmmMessageCommand(appl.id, null, 4, 993);	//993 is CMAS::LIST_ALARM
			RObject ro = ManagerCenter.getPluginManager().sendPluginCommand(Top.getSid(), msg);
			dcNotifSettings = (DataContainer)ro.getData();
			// The loaded settings are reused only when exactly one alarm action is present.
			// Otherwise a default container is built below, so later code can always read
			// "alarm-action" and "remote-action".
			if (dcNotifSettings.size() > 0 && dcNotifSettings.getInt("num-action") == 1) {
				DataContainer dcAlarmAction = dcNotifSettings.getDataContainer("alarm-action");
				DataContainer dcRemoteAction = dcAlarmAction.getDataContainer("remote-action");
				if (dcRemoteAction.getInt("action-type") == 1) {
					rbtnEmail.setSelected(true);
					rbtnPopup.setSelected(false);
				}
				else {
					rbtnEmail.setSelected(false);
					rbtnPopup.setSelected(true);
				}
				// Stored seconds are converted to minutes and truncated, the same way as in the
				// XML-RPC path.
				spnrInterval.setValue(dcAlarmAction.getInt("launch-interval") / 60);
				spnrRepeat.setValue(dcAlarmAction.getInt("repeat-count"));
				int remoteEnableIndex = dcAlarmAction.indexOf("remote-enable");
				if (remoteEnableIndex >= 0) {
					// Forces remote notification on in the loaded settings, because the radio
					// buttons only choose the remote action type.
					dcAlarmAction.setElement("remote-enable", remoteEnableIndex, 1);		// enable remote notification
				}
				// Action 3 marks the container for a set command. The default branch below uses
				// action 1 instead.
				dcNotifSettings.addElement("action", 3);			// set should use this action
			}
			else {
				// Use default values if no data is on appliance
				dcNotifSettings = new DataContainer();
				dcNotifSettings.addElement("action", 1);		// get action
				dcNotifSettings.addElement("num-action", 1);		// we're configuring one alarm
				DataContainer dcAlarmAction = new DataContainer();
				dcAlarmAction.addElement("alarm-action-type", 7);	// 7 is ACT_EVENT_LOG_ALARM
				dcAlarmAction.addElement("name", DEFAULT_ALARM_NAME);
				dcAlarmAction.addElement("property", 0);
				dcAlarmAction.addElement("enable", 1);
				dcAlarmAction.addElement("event-type", 4);			// 4 is CCDS::EVENT_ALARM_LOG
				dcAlarmAction.addElement("severity", 1);			// 1 is CCDS::EVENT_LOW_PRI_MSG
				dcAlarmAction.addElement("trap-enable", 0);			// trap notification disabled
				dcAlarmAction.addElement("remote-enable", 1);		// remote notification enabled
				// Empty remote-action, filled in when OK is pressed
				dcAlarmAction.addElement("remote-action", new DataContainer());
				
				dcNotifSettings.addElement("alarm-action", dcAlarmAction);
			}
			
			// Get log messages
			msg = DAgentManagerCommand.getCmmMessageCommand(appl.id, null, 4, 991);		//991 is CMAS::EVENT_MSG_LIST
			ro = ManagerCenter.getPluginManager().sendPluginCommand(Top.getSid(), msg);
	
			DataContainer dcNotifList = (DataContainer) ro.getData();
			int numIds = dcNotifList.getInt("num-messages");
			// The CMM listing has no module field, so index 3 is filled with an empty string to
			// keep every row four wide.
			Object[][] data = new Object[numIds][tableModel.getColumnCount()+1];	//add extra column beyond what table displays to hold module name
			dcNotifList = dcNotifList.getDataContainer("message-id-list");
			for (int i=0; i<numIds; i++) {
				DataContainer dcItem = dcNotifList.getDataContainer(i);
				data[i][0] = (dcItem.getInt("on") == 0) ? Boolean.FALSE : Boolean.TRUE;
				data[i][1] = dcItem.getString("id");
				// Surrounding whitespace is trimmed, so any message sent back later uses the
				// trimmed text.
				data[i][2] = dcItem.getString("msg").trim();	// strip surrounding whitespace from message text
				data[i][3] = "";
			}

			tableModel.setTableData(data);
		} 
		catch (Exception ex) {
			EZLogger.printStackTrace(ex);
		}
	}
	
	/**
	 * Highlights the notification options that match the passed event log id's.
	 * Automatically scrolls table to make the first id visible.
	 * @param selMsgIds	event log id's for which to select the corresponding notification option
	 */
	private void selectData(String[] selMsgIds) {
		// Check for null
		if (selMsgIds == null) return;
		// Select rows
		boolean first = true;	//notes first item for scrolling
		for (String id: selMsgIds) {
			// Returns the first row whose id matches, or -1 when there is none. Unknown ids are
			// logged and skipped.
			int row = tableModel.getRowForId(id);
			if (row >= 0) {
				// select the row
				table.addRowSelectionInterval(row, row);
				// scroll to first selected node
				if (first) {
					Rectangle rect = table.getCellRect(row, 0, true);
					table.scrollRectToVisible(rect);
					first = false;					
				}
			}
			else {
				EZLogger.println("Unknown event log message ID "+id);
			}
		}
	}

	/**
	 * Sends the notification settings to the appliance.
	 * The dialog is closed once the command has completed without error.
	 */
	@Override
	public void doOk() {
		if (appl.usesXmlRpc()) {
			doOkXmlRpc();
		}
		else {
			doOkCmm();
		}
	}

	/**
	 * Sends the notification settings to the appliance over XML-RPC.
	 */
	private void doOkXmlRpc() {
		StringBuffer sb = new StringBuffer();
		sb.append("<notify-event-list>");
		// Create list of message-id's that should be notified
		Object[][] data = tableModel.getData();
		for (int i=0; i<data.length; i++) {
			sb.append("<notify-event>");
			// Every row is sent with its enable flag as "1" or "0", and column 0 must hold a
			// Boolean for this cast.
			sb.append("<enable>"+(((Boolean)data[i][0]).booleanValue() ? "1" : "0")+"</enable>");	//send enable flag
			sb.append("<id>"+data[i][1]+"</id>");
			sb.append("<module>"+data[i][3]+"</module>");
			// Only the message text is XML-escaped. The id and module are inserted exactly as
			// received.
			sb.append("<message>"+StringEscapeUtils.escapeXml((data[i][2]).toString())+"</message>");
			sb.append("</notify-event>");
		}
		sb.append("</notify-event-list>");
		final String eventListXml = sb.toString();

		// set notifications
		int actionType = 3; //3 is pop-up
		if (rbtnEmail.isSelected())
			actionType = 1;		//1 is email
		// Converts spinner minutes back to seconds, so 15 becomes 900. The spinner range of 1 to
		// 65535 minutes therefore sends 60 to 3932100 seconds.
		int interval = ((Integer)spnrInterval.getValue()).intValue() * 60;
		String repeat = spnrRepeat.getValue().toString();		
		
		final String alarmXml = "<alarm-action-list><alarm-action>"+
		"<name>Log-Alarm</name>"+
		"<enable>1</enable>"+
		"<trap-enable>0</trap-enable>"+
		"<remote-enable>1</remote-enable>"+
		"<remote-action>"+
			"<action-type>"+actionType+"</action-type>"+
		"</remote-action>"+
		"<launch-interval>"+interval+"</launch-interval>"+
		"<repeat-count>"+repeat+"</repeat-count>"+
		"</alarm-action></alarm-action-list>";

		new Thread(new Runnable() {
			public void run() {
				try {
					// Send command
					final EventNotifConfigAction action = new EventNotifConfigAction(appl, parentFrame, eventListXml, alarmXml);
					action.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, ""));
					// getError() stays null while the command is still running; an empty string
					// means it succeeded, and any other text is an error message. This worker
					// thread polls every 100 ms so the Swing thread is never blocked.
					while (action.getError() == null) {
						Thread.sleep(100);
					}

					// Close dialog in AWT thread
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							try {
								if (!"".equals(action.getError())) {
									throw new Exception(action.getError());
								}
								EventNotifDialog.super.doOk();	//close dialog
							} 
							catch (Exception ex) {
								EZLogger.printStackTrace(ex);
							}
						}
					});
				}
				catch (Exception ex) {
					EZLogger.printStackTrace(ex);
				}
			}
		}).start();
	}

	/**
	 * Sends the notification settings to the appliance over CMM.
	 */
	private void doOkCmm() {
		try {			
			// Set notification method and interval
			DataContainer dcAlarmAction = dcNotifSettings.getDataContainer("alarm-action");
			DataContainer dcRemoteAction = dcAlarmAction.getDataContainer("remote-action");
			// indexOf returns a negative value when the element is absent, for example with the
			// default settings built in setDataCmm. In that case the value is added rather than
			// set.
			int actionTypeIndex = dcRemoteAction.indexOf("action-type");
			if (actionTypeIndex >= 0) {
				if (rbtnEmail.isSelected()) {
					dcRemoteAction.setElement("action-type", actionTypeIndex, 1);	//sets notification method to email
				}
				else {
					dcRemoteAction.setElement("action-type", actionTypeIndex, 3);	//sets notification method to pop-up
				}
			}
			else {
				if (rbtnEmail.isSelected()) {
					dcRemoteAction.addElement("action-type", 1);	//sets notification method to email
				}
				else {
					dcRemoteAction.addElement("action-type", 3);	//sets notification method to pop-up
				}
			}
			int intervalIndex = dcAlarmAction.indexOf("launch-interval");
			if (intervalIndex >= 0) {
				// Overwrites the existing element if one is present, otherwise appends it. Either
				// way "launch-interval" ends up holding exactly one value, in seconds.
				dcAlarmAction.setElement("launch-interval", intervalIndex, ((Integer)spnrInterval.getValue()).intValue() * 60);	//sets interval between popups/emails
			}
			else {
				dcAlarmAction.addElement("launch-interval", ((Integer)spnrInterval.getValue()).intValue() * 60);
			}
			int repeatIndex = dcAlarmAction.indexOf("repeat-count");
			if (repeatIndex >= 0) {
				dcAlarmAction.setElement("repeat-count", repeatIndex, spnrRepeat.getValue().toString());				//sets number of popups/emails to send
			}
			else {
				dcAlarmAction.addElement("repeat-count", spnrRepeat.getValue().toString());
			}
			// Create list of message-id's that should be notified
			final DataContainer dcNotifList = new DataContainer();
			// Only checked rows are sent over CMM, while the XML-RPC path sends every row with its
			// enable flag.
			String ids[] = tableModel.getEnabledIds();
			dcNotifList.addElement("num-messages", ids.length);
			dcNotifList.addElement("action", 3);											// gets remote action later using this action int
			DataContainer dcIdList = new DataContainer();
			for (String id: ids) {
				dcIdList.addElement("id", id);
			}
			dcNotifList.addElement("message-id-list", dcIdList);

			new Thread(new Runnable() {
				public void run() {
					try {
						// Send command
						final EventNotifConfigAction action = new EventNotifConfigAction(appl, parentFrame, dcNotifSettings, dcNotifList);
						action.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, ""));
						// Same completion rule as the XML-RPC path: null means still running, ""
						// means success, and any other value is an error that keeps the dialog
						// open.
						while (action.getError() == null) {
							Thread.sleep(100);
						}

						// Close dialog in AWT thread
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								try {
									if (!"".equals(action.getError())) {
										throw new Exception(action.getError());
									}
									EventNotifDialog.super.doOk();	//close dialog
								} 
								catch (Exception ex) {
									EZLogger.printStackTrace(ex);
								}
							}
						});
					}
					catch (Exception ex) {
						EZLogger.printStackTrace(ex);
					}
				}
			}).start();
		} 
		catch (Exception ex) {
			EZLogger.printStackTrace(ex);
		}
	}
	
	class EventNotifTableModel extends AbstractTableModel { 
		private final String[] columnNames = { 
				Resource.getString("EventNotifDialog.col.notify"),		//table title for notification checkbox column
				Resource.getString("EventNotifDialog.col.msg"),		//table title for msg-id column
				Resource.getString("EventNotifDialog.col.desc"),		//table title for log message column
				"hidden"														//column to hold module names, not displayed
		};
		private Object[][] rowData = new Object[0][0];
		
		/**
		 * The array is stored as passed, not copied, and no table-changed event is fired here.
		 * Data is loaded before the dialog is packed and shown.
		 */
		public void setTableData(Object[][] data) {
			this.rowData = data;
		}

		public String getColumnName(int col) { 
			return columnNames[col].toString(); 
		} 

		public int getRowCount() {
			return rowData.length; 
		}

		public int getColumnCount() { 
			// Subtracts one so the hidden module column is never shown, even though rowData still
			// holds it.
			return columnNames.length-1;		//hidden column is not to be included in count
		}

		public Object getValueAt(int row, int col) { 
			return rowData[row][col]; 
		}

		// Returns the class of the first row's value so boolean columns get checkbox editors
		public Class getColumnClass(int c) { 
			if (rowData.length == 0) {
				return Object.class;
			}
			return getValueAt(0, c).getClass(); 
		} 

		public boolean isCellEditable(int row, int col) { 
			// Only NOTIFY column is editable 
			if (col==0) { 
				return true; 
			} 
			else { 
				return false; 
			} 
		} 

		public void setValueAt(Object value, int row, int col) { 
			rowData[row][col] = value; 
		}
		
		/**
		 * Returns 2-D array of all the data in the table.
		 * @return	2-D array of table data
		 */
		public Object[][] getData() {
			// Returns the live backing array, so edits made through setValueAt appear in it.
			return rowData;
		}
		
		/**
		 * Returns the message id's for which the notify checkbox is set to true.
		 */
		public String[] getEnabledIds() {
			ArrayList<String> idList = new ArrayList<String>();
			for (int i=0; i<getRowCount(); i++) {
				// A null in column 0 would fail here, since the value is unboxed. Both loaders
				// always store a Boolean.
				if ((Boolean)getValueAt(i,0))
					idList.add((String)getValueAt(i,1));
			}
			return idList.toArray(new String[0]);
		}
		
		/**
		 * Returns the row containing the message with the given id.
		 * @param msgId					message id of item to find
		 */
		public int getRowForId(String msgId) {
			for (int i=0; i<rowData.length; i++) {
				// msgId must not be null, because equals is called on it.
				if (msgId.equals(getValueAt(i, 1)))
					return i;
			}
			return -1;
		}
	}
}
