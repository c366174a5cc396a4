/*
 * A modal dialog that fetches one status page from an appliance and shows it. It sends a
 * compressed XML-RPC status request for xPath, with any params, through the agent command channel.
 * The answer goes into either a caller-supplied JTable (site survey stations, log lines) or a
 * read-only text area (network status). A fetch runs on a new background thread at construction
 * and each time the OK button, labelled Refresh, is pressed. refresh stores the result in
 * siteSurveyAPs or rawMessage, then refreshUI clears the component and refills it on the Swing
 * event thread. The branch used for parsing and filling is chosen by exact match of xPath against
 * three fixed paths; any other path leaves the cleared component empty.
 */
package com.oblato.cpm_vclass.client.appliance.detail;

import com.welnofen.cpm.client.appliance.Appliance;
import com.welnofen.cpm.client.common.CDialog;
import com.welnofen.cpm.client.common.HOCPanel;
import com.welnofen.cpm.rmi.CpmException;
import com.welnofen.cpm.rmi.RObject;
import com.welnofen.cpm.util.EZLogger;
import com.oblato.cpm_vclass.rmi.AgentCommandUtil;
import com.oblato.cpm_vclass.rmi.DAgentManagerCommand;
import com.oblato.util.comm.cmm.WgXmlRpcRequest;
import com.oblato.util.comm.cmm.WgXmlRpcResponse;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import org.jdom.Element;

public class WapDetailInfoDialog extends CDialog {

	// GUI component
	private Appliance appliance;
	private JScrollPane centerScrollPane;
	private JTable table;
	private JTextArea textArea;

	// parameters
	private String xPath;
	/**
	 * Each entry is added as a named parameter of the status request.
	 */
	private HashMap<String,String> params;

	private static final String XPATH_RESULT = "/result";
	private static final int LAYOUT_VGAP = 10;
	private static final int BORDER_SIZE = 5;

	/**
	 * Text result for the log and network-status paths; set back to null at the start of each
	 * fetch.
	 */
	private String rawMessage;
	/**
	 * One entry per station element of a site survey; stays null when the reply held no stations.
	 */
	private SiteSurveyInfo[] siteSurveyAPs;
	private HOCPanel bottomPanel;

	/**
	 * Holds one station row; the NODE_ constants are the child element names parseSiteSurvey
	 * reads, and XPATH_STATION is appended to xPath to find the station list.
	 */
	class SiteSurveyInfo {
		public static final String XPATH_STATION = "/station";


		public static final String NODE_BSSID = "bssid";
		 String bssid;
		public static final String NODE_SSID = "ssid";
		 String ssid;
		public static final String NODE_CH = "ch";
		 String channel;
		public static final String NODE_SIGNAL = "signal";
		 String signalLevel;
		public static final String NODE_TYPE = "type";
		 String type;
		public static final String NODE_SECURITY = "env";
		 String security;
		public static final String NODE_MODE = "mode";
		 String mode;
	}

	/**
	 * Table variant: the table's model must be a DefaultTableModel, since refreshUI and the fill
	 * methods cast it. textArea stays null here.
	 */
	public WapDetailInfoDialog(Frame parent, Appliance appliance, String title,
			String xPath, HashMap<String,String> params, JTable table) {
		super(parent, title, true);

		this.appliance = appliance;
		this.xPath = xPath;
		this.params = params;
		this.table = table;

		initComponents();

		new Thread() {
			public void run() {
				refresh();
			}
		}.start();
	}

	/**
	 * Text-area variant: textArea is created before initComponents so that it is placed in the
	 * scroll pane; table stays null.
	 */
	public WapDetailInfoDialog(Frame parent, Appliance appliance, String title, String xPath, HashMap<String,String> params) {
		super(parent, title, true);

		this.appliance = appliance;
		this.xPath = xPath;
		this.params = params;

		// only network status uses text area component
		textArea = new JTextArea(15, 50);
		textArea.setEditable(false);

		initComponents();

		// Placeholder shown until the first fetch replaces it.
		textArea.setText(Resource.getString("StatusReportPanel.gettingReport"));

		new Thread() {
			public void run() {
				refresh();
			}
		}.start();
	}

	private void initComponents() {
		centerScrollPane = new JScrollPane();

		if (table != null) {
			table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
			table.setColumnSelectionAllowed(false);
			table.addMouseListener(new MouseAdapter() {
				public void mouseReleased(MouseEvent e) {
					// Offers the copy menu when the release is the platform's popup trigger.
					if (e.isPopupTrigger()) {
						VclassApplianceDetailFrame.CopyPopupMenu popup = new VclassApplianceDetailFrame.CopyPopupMenu(
								table);
						popup.show(e.getComponent(), e.getX(), e.getY());
					}
				}
			});
			centerScrollPane.setViewportView(table);
		} else if(textArea != null) {
			centerScrollPane.setViewportView(textArea);
		}

		bottomPanel = new HOCPanel(this);
		bottomPanel.hideHelp();
		// OK acts as Refresh (see doOk) and Cancel as Close.
		bottomPanel.setOkText(Resource.getString("WapDetailInfoDialog.btnRefresh"));
		bottomPanel.setCancelText(Resource.getString("WapDetailInfoDialog.btnClose"));

		// layout dialog
		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new BorderLayout(0, LAYOUT_VGAP));
		mainPanel.setBorder(BorderFactory.createEmptyBorder(BORDER_SIZE, BORDER_SIZE, BORDER_SIZE, BORDER_SIZE));
		mainPanel.add(centerScrollPane, BorderLayout.CENTER);
		mainPanel.add(bottomPanel, BorderLayout.SOUTH);

		getContentPane().add(mainPanel, BorderLayout.CENTER);
	}

	private void refresh() {

		// Nothing to request or nowhere to show it; this returns before the button is touched, so
		// its state is unchanged.
		if (xPath == null || (table == null && textArea == null) ) {
			return;
		}

		enableRefreshButton(false);

		try {

			// Clears earlier results so a fetch that yields nothing does not redisplay old data.
			siteSurveyAPs = null;
			rawMessage = null;
			WgXmlRpcRequest request = WgXmlRpcRequest.createStatusRequest(xPath);
			if (params != null) {
				Iterator iterator = params.entrySet().iterator();
				while (iterator.hasNext()) {
					Map.Entry entry = (Map.Entry) iterator.next();
					request.addParam((String)entry.getKey(), (String)entry.getValue());
				}
			}
			request.setCompressResponse(true);
		
			DAgentManagerCommand.XmlRpcMessage msg = DAgentManagerCommand.getXmlRpcMessageCommand(appliance.id, request);

			RObject ro = null;
			try {
				// On failure the error is shown, and refreshUI, with the fields already cleared,
				// empties the component; the finally block still re-enables the button.
				ro = AgentCommandUtil.sendCommand(appliance, msg, false);
			} catch (Exception ex) {
				showErrorMessage(ex);
				refreshUI();
				return;
			}

			// A null reply returns without touching the display, so the previous contents stay;
			// the finally block still runs.
			if (ro == null) {
				return;
			}

			WgXmlRpcResponse response = (WgXmlRpcResponse) ro.getData();

			try {
				// The site survey reply is a list of station elements under xPath + "/station".
				if ( xPath.equals("/gwc/site_survey") ) {
					List list = response.getList(xPath + SiteSurveyInfo.XPATH_STATION);
					if (list == null) {
						return;
					}
					parseSiteSurvey(list);
				} else if (xPath.equals("/gwc/wap_logs")) {
					// Log text is read from xPath + "/result", while network status is read
					// directly at xPath.
					rawMessage = response.getString(xPath+XPATH_RESULT);
					if(rawMessage == null){
						return;
					}
				} else if (xPath.equals("/gwc/network_status")) {
					rawMessage = response.getString(xPath);
					if(rawMessage == null){
						return;
					}
				}
			} catch (Exception ex) {
				EZLogger.printStackTrace(ex);
			}
			refreshUI();
		} catch (Exception e) {
			EZLogger.printStackTrace(e);
		} finally {
			enableRefreshButton(true);
		}
	}

	private void enableRefreshButton(boolean enable) {
		if (enable) {
			bottomPanel.setOkText(Resource.getString("WapDetailInfoDialog.btnRefresh"));
		}else {
			bottomPanel.setOkText(Resource.getString("WapDetailInfoDialog.btnRefreshing"));
		}
		bottomPanel.getOkButton().setEnabled(enable);
	}

	private void showErrorMessage(Throwable t) {
		EZLogger.println("An error occurred while calling xpath "+xPath+" data: "+t.toString());
		EZLogger.printStackTrace(t);

		if ( xPath.equals("/gwc/site_survey") ) {
			if ( t instanceof CpmException ) {
				CpmException e = (CpmException)t;
				// Error code 1001 gets the timeout message and other site survey errors get a
				// generic one. The network-status path gets no dialog, only the log.
				if ( e.getErrorCode() == 1001 ) {
					CDialog.error(this, Resource.getString("WapDetailInfoDialog.err.siteSurvey.timeout"));
					return;
				}
			}
			CDialog.error(this, Resource.getString("WapDetailInfoDialog.err.siteSurvey"));
		} else if (xPath.equals("/gwc/wap_logs")) {
			CDialog.error(this, Resource.getString("WapDetailInfoDialog.err.viewLogs"));
		}

	}

	private void refreshUI() {

		// Queued onto the event thread because refresh runs on a background thread.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {

				if ( table != null ) {
					DefaultTableModel model = (DefaultTableModel) table.getModel();
					// Removing rows straight from the data vector fires no model event; the fill
					// methods then fire one through addRow, or through fireTableDataChanged when
					// there is no data.
					model.getDataVector().removeAllElements();
				}

				if(textArea != null){
					textArea.setText("");
				}

				if ( xPath.equals("/gwc/site_survey") ) {
					refreshSiteSurveryTable();
				} else if ( xPath.equals("/gwc/wap_logs") ) {
					refreshAPLogsTable();
				} else if (xPath.equals("/gwc/network_status")) {
					refreshNetworkStatusArea();
				}

			}
		});
	}

	/**
	 * Refresh the Network status text area and display the text at the top of the view port.
	 */
	protected void refreshNetworkStatusArea() {

			if(rawMessage != null && textArea != null){
				textArea.setText(rawMessage);
				// Queued as a further event so it runs after the events caused by setText, leaving
				// the view at the first line.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						centerScrollPane.getVerticalScrollBar().setValue(0);
					}
				});
			}

	}

	private void parseSiteSurvey(List data) {
		if (data == null || data.size() == 0) {
			// no data to update table
			return;
		}

		// The array matches the list size; each field takes getChildText of the named child.
		siteSurveyAPs = new SiteSurveyInfo[data.size()];

		for (int i = 0; i < data.size(); ++i) {
			Element siteSurveyElement = (Element) data.get(i);

			SiteSurveyInfo siteSurveyInfo = new SiteSurveyInfo();
			siteSurveyAPs[i] = siteSurveyInfo;
			siteSurveyInfo.bssid = siteSurveyElement.getChildText(SiteSurveyInfo.NODE_BSSID);
			siteSurveyInfo.ssid = siteSurveyElement.getChildText(SiteSurveyInfo.NODE_SSID);
			siteSurveyInfo.mode = siteSurveyElement.getChildText(SiteSurveyInfo.NODE_MODE);
			siteSurveyInfo.channel = siteSurveyElement.getChildText(SiteSurveyInfo.NODE_CH);
			
			// The signal text is passed through a resource message pattern rather than stored raw.
			siteSurveyInfo.signalLevel = MessageFormat.format(Resource.getString("WapDetailInfoDialog.strSignalLevel"), siteSurveyElement
			        .getChildText(SiteSurveyInfo.NODE_SIGNAL));
			
			siteSurveyInfo.security = siteSurveyElement.getChildText(SiteSurveyInfo.NODE_SECURITY);
			siteSurveyInfo.type = siteSurveyElement.getChildText(SiteSurveyInfo.NODE_TYPE);
		}
	}

	private void refreshAPLogsTable() {

		if(rawMessage == null){
			((DefaultTableModel) table.getModel()).fireTableDataChanged();
			return;
		}

		// Trimming before the split keeps leading and trailing blank lines from becoming rows;
		// each remaining line becomes a one-column row, so "a\nb\n" gives two rows.
		rawMessage = rawMessage.trim();
		String[] splitData = rawMessage.split("\n");
		int columnSize = table.getModel().getColumnCount();

		if (table == null || columnSize == 0) {
			// no data to update table
			return;
		}

		int dataSize = splitData.length;

		if (dataSize <= 0) {
			return;
		}
		for (int i = 0; i < dataSize; ++i) {
			Vector<String> item = new Vector<String>();
			item.add(splitData[i].trim());
			((DefaultTableModel) table.getModel()).addRow(item);
		}
	}

	private void refreshSiteSurveryTable() {

		if (siteSurveyAPs == null) {
			((DefaultTableModel) table.getModel()).fireTableDataChanged();
			return;
		}

		// Values are added in the model's column order: bssid, ssid, channel, signal, type,
		// security, mode.
		for (SiteSurveyInfo siteSurveyInfo : siteSurveyAPs) {
			if (siteSurveyInfo != null) {
				Vector<String> item = new Vector<String>();
				// The column should be the same as the table model
				item.add(siteSurveyInfo.bssid);
				item.add(siteSurveyInfo.ssid);
				item.add(siteSurveyInfo.channel);
				item.add(siteSurveyInfo.signalLevel);
				item.add(siteSurveyInfo.type);
				item.add(siteSurveyInfo.security);
				item.add(siteSurveyInfo.mode);
				((DefaultTableModel) table.getModel()).addRow(item);
			}
		}
	}

	/**
	 * Pressing OK fetches again on a new thread and leaves the dialog open.
	 */
	@Override
	public void doOk() {
		// refresh
		new Thread() {
			public void run() {
				refresh();
			}
		}.start();
	}

}
