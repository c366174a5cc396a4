/*
 * Shows traffic management bandwidth for one appliance as a line chart above a tree-backed table,
 * refreshed by polling the agent with XML-RPC status requests. refreshData first loads the
 * application catalog and saved preferences, then reads cluster membership, then rebuilds the line
 * graphs from a summary of the configured actions, and finally parses per-action statistics into
 * row models. updateChart appends each sample to the matching line, and updateChartAndTable pushes
 * the actions of visible lines into the table. The revision string ties summary and detail
 * together: when the two differ, the summary is reloaded before statistics are applied. In
 * active-active clusters each member is queried separately and a combo box picks whose rows are
 * shown. Line graph state, table data and the show list are all changed while holding the
 * mainLineMap lock.
 */
package com.oblato.cpm_vclass.client.appliance.detail.chart;

import com.welnofen.cpm.client.appliance.Appliance;
import com.welnofen.cpm.client.appliance.detail.ApplianceDetailFrame;
import com.welnofen.cpm.client.console.Top;
import com.welnofen.cpm.rmi.RObject;
import com.welnofen.cpm.util.EZLogger;
import com.oblato.cpm_vclass.client.appliance.detail.VclassApplianceDetailFrame;
import com.oblato.cpm_vclass.rmi.AgentCommandUtil;
import com.oblato.cpm_vclass.rmi.DAgentManagerCommand;
import com.welnofen.cpm.client.common.CSortableJTable;
import com.oblato.util.ApplicationControl;
import com.oblato.util.CatalogReader;
import com.oblato.util.ModelInfo;
import com.oblato.util.comm.cmm.WgXmlRpcRequest;
import com.oblato.util.comm.cmm.WgXmlRpcResponse;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.math.RoundingMode;
import java.text.Collator;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.GZIPInputStream;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.Popup;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

import org.jdom.Element;
import org.jdom.JDOMException;

/**
 * Display bandwidth monitoring catalog "Firewall/Traffic Management"
 */
public class TrafficMgmtMonitorPanel extends MainPanel {
	private static final long serialVersionUID = 3157620443217896789L;
	/**
	 * Localized labels looked up once, when the class is loaded; they are reused in display
	 * strings, HTML tooltips and table cells throughout the panel and its inner classes.
	 */
	public static final String strTMPolicy = Resource.getString("TrafficMgmtPanel.action.label.policy");
	public static final String strTMApp = Resource.getString("TrafficMgmtPanel.action.label.appl");
	public static final String strTMMultiplePolicy = Resource.getString("TrafficMgmtPanel.action.label.multiple");
	public static final String strPolicyNone = Resource.getString("TrafficMgmtPanel.pol.none");
	/**
	 * Wrapped in brackets; used by TrafficMgmtAppInfo for both the category and the application
	 * name when the catalog has no entry for the category, and for the application name when only
	 * the application is missing.
	 */
	public static final String strAppUnknown = "[" + Resource.getString("TrafficMgmtPanel.app.unknown") + "]";
	/**
	 * Shown as the application name when the category is found but the app id equals
	 * TrafficMgmtAppInfo.EMPTY_ID.
	 */
	public static final String strAllApp = "[" + Resource.getString("TrafficMgmtPanel.app.all") + "]";
	public static final String strUnmatchedApp = Resource.getString("TrafficMgmtPanel.app.unmatchedApp");
	public static final String strAppNone = Resource.getString("TrafficMgmtPanel.app.none");
	public static final String strIPNone = Resource.getString("TrafficMgmtPanel.ip.none");
	public static final String strTitle = Resource.getString("TrafficMgmtPanel.panel.title");
	public static final String strMinBandwidth = Resource.getString("TrafficMgmtPanel.minBandwidth");
	public static final String strMaxBandwidth = Resource.getString("TrafficMgmtPanel.maxBandwidth");
	/**
	 * Text shown in the min and max columns when the bandwidth is zero; RateString.compareTo ranks
	 * the undefined-max text above every numeric rate.
	 */
	public static final String strUndefinedMinBandwidth = Resource.getString("TrafficMgmtPanel.undefinedMinBandwidth");
	public static final String strUndefinedMaxBandwidth = Resource.getString("TrafficMgmtPanel.undefinedMaxBandwidth");
	public static final String strDirectionForward = Resource.getString("TrafficMgmtPanel.direction.forward");
	public static final String strDirectionReverse = Resource.getString("TrafficMgmtPanel.direction.reverse");
	public static final String strDirectionBoth = Resource.getString("TrafficMgmtPanel.direction.both");
	public static final String strDirectionNone = Resource.getString("TrafficMgmtPanel.direction.none");
	public static final String strDropPackets = Resource.getString("TrafficMgmtPanel.packets.drops");
	public static final String strTotalPackets = Resource.getString("TrafficMgmtPanel.packets.totalPackets");
	
	/** Includes statistics for all AA cluster member */
	public static final String strAllClusterMembers = Resource.getString("TrafficMgmtPanel.cluster.member.all");
	public static final String strClusterMember = Resource.getString("TrafficMgmtPanel.cluster.member");

	/**
	 * XPath to the action elements of a status response; both the summary and the detail parsers
	 * iterate the elements found here.
	 */
	public static final String XPATH_STATUS_TM_ACTION_LIST = "/firewall/traffic_management/action_list/action";
	/**
	 * The revision from the summary is stored in the revision field and compared with the one in
	 * each detail response to decide whether the lines must be rebuilt.
	 */
	public static final String XPATH_STATUS_TM_REVISION = "/firewall/traffic_management/revision";
	/**
	 * Column name: COLOR, ACTION, RATE, USAGE, MAX BANDWIDTH, MIN BANDWIDTH,
	 * BYTES, PACKETS
	 * 
	 */
	public static final String[] colNames = { Resource.getString("TrafficMgmtPanel.color"),
			Resource.getString("TrafficMgmtPanel.action"),
			Resource.getString("TrafficMgmtPanel.rate"), Resource.getString("TrafficMgmtPanel.usage"),
			Resource.getString("TrafficMgmtPanel.maxBandwidth"),
			Resource.getString("TrafficMgmtPanel.minBandwidth"),
			Resource.getString("TrafficMgmtPanel.bytes"),
			Resource.getString("TrafficMgmtPanel.packets") };
	
	/**
	 * Twelve-entry palette cycled by getDefaultColor; each new main line takes the next entry,
	 * wrapping back to the first after the twelfth.
	 */
	public static final Color[] DEFAULT_COLORS = {
		      new Color(0x99ff00),
		      new Color(0xccff99),
		      new Color(0x0099ff),
		      new Color(0x66ccff),
		      new Color(0x00cccc),
		      new Color(0x66ffcc),
		      new Color(0xff9999),
		      new Color(0xffcccc),
		      new Color(0xff33ff),
		      new Color(0xff99ff),
		      new Color(0xcccc00),
		      new Color(0xffff99),
		   };
	
	/**
	 * Static, so one palette cursor is shared by every panel instance in the JVM; each call to
	 * getDefaultColor advances it by one.
	 */
	protected static int colorIndex = 0;

	/**
	 * Value of sortColIndex meaning the user has not sorted; parseTrafficMgmtActionList and
	 * updateChartAndTable skip all sorting in that case.
	 */
	public static final int NO_SORTED = -1;
	/** Last sort column number */
	protected int sortColIndex = NO_SORTED;
	/** Last sort order ascending */
	protected boolean sortAscending = false;
	/** TRUE once the saved line settings have been loaded */
	protected boolean loadedSavedMainLineMap = false;

	/**
	 * Traffic management status report revision. This is for this class
	 * detecting Traffic management configuration changed at agent side
	 **/
	protected String revision = null;
	/** Saving all line graphs of this chart including invisible ones */
	protected List<TrafficMgmtLineGraph> mainLineList = new LinkedList<TrafficMgmtLineGraph>();

	/**
	 * Maps main line graph name to its object. Also used as the lock for
	 * updating lines and table data.
	 **/
	protected Map<String, TrafficMgmtLineGraph> mainLineMap = new HashMap<String, TrafficMgmtLineGraph>();
	/**
	 * Last Traffic management query result data for table view to refresh
	 **/
	protected List<TrafficMgmtActionInfo> lastMgmtActionInfoList = null;

	/**
	 * No cluster mode: null<br>
	 * Active Active mode: all cluster member <br>
	 * Active Standby mode: null 
	 */
	protected Map<String, List<TrafficMgmtActionInfo>> clusterMemberTMActionsMap = null;
	
	/**
	 * Catalog used by TrafficMgmtAppInfo to turn category and application ids into names;
	 * refreshApplicationControl reloads it when the appliance reports a different signature
	 * version.
	 */
	protected ApplicationControl appControl = ApplicationControl.instance();

	//Table panel context
	protected JTable dataTable;
	/**
	 * Holds the row hierarchy; TrafficMgmtTableModel reports the tree's visible rows as table
	 * rows, so expanding or collapsing a node changes the row count.
	 */
	protected TableTreeRender tree;

	protected TrafficMgmtTableModel dataTableModel;
	/**
	 * Built over the table, the tree and column 0; its tooltip manager is hidden whenever the
	 * member combo box drops a selection.
	 */
	protected TreeTableHelper treeTableHelper;
	
	/**
	 * AA: for cluster member selection<br>
	 * AS:for none cluster it's hidden 
	 */
	protected JComboBox cbxClusterMembers;
	
	/**
	 * Reset to CLUSTER_MODE_UNKNOWN at the start of each refreshFireClusterMembers call and then
	 * set from /cluster/info/mode; getMapKey reads it to decide whether keys carry the member
	 * serial.
	 */
	protected int clusterMode = CLUSTER_MODE_UNKNOWN;
	
	/**
	 * Display all cluster members in combo box if true<br>
	 * AA cluster: true<br>
	 * AS cluster: false<br>
	 * others: false
	 */
	protected boolean displayAAClusterMemberComboBox = false;
	/**
	 * AA cluster member list<br>
	 * Include zoom out option "All"
	 */
	protected Vector<ClusterMember> clusterMemberObjList;
	
	/**
	 * Member id to member name, read by TrafficMgmtActionInfo.calcTooltipText to label each action
	 * with its member.
	 */
	protected Map<String, String> clusterSerialNumberMemberNameMap;
	
	
	/** Member id of the entry covering all AA cluster members */
	protected static final String ALL_AA_MEMBER_ID = "0";
	/** No Cluster */ 
	protected static final int CLUSTER_MODE_UNKNOWN = -1;
	/** Cluster mode: AS */
	protected static final int CLUSTER_MODE_AS = 0;
	/** Cluster mode: AA */
	protected static final int CLUSTER_MODE_AA = 1;
	
	/**
	 * helper is assigned after the base constructor returns and is then passed to every line graph
	 * this class creates.
	 */
	public TrafficMgmtMonitorPanel(Appliance appl, VclassApplianceDetailFrame f) {
		super(appl, f, strTitle);
		helper = new BandwidthGraphHelper(mainGraph);
	}

	/**
	 * Returns the member combo box, hidden until refreshFireClusterMembers finds an active-active
	 * cluster with more than one member; choosing a member only switches which cached list is
	 * drawn and sends no query.
	 */
	protected Component getDetailsButton() {
		cbxClusterMembers = new JComboBox();
		cbxClusterMembers.setVisible(false);
		cbxClusterMembers.addItemListener(new ItemListener(){

			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					ClusterMember selItem = (ClusterMember) e.getItem();
					if (selItem != null) {
						// When the map holds no list for the chosen member, the chart and table
						// keep what they showed before.
						List<TrafficMgmtActionInfo> selTMActionList = clusterMemberTMActionsMap.get(selItem.memberId);
						if (selTMActionList != null) {
							lastMgmtActionInfoList = selTMActionList;
							updateChartAndTable(lastMgmtActionInfoList);
						}
					}
				} else if (e.getStateChange() == ItemEvent.DESELECTED) {
					// Hide the table tooltip when the selection changes
					treeTableHelper.getTooltipManager().hideTooltip();
				}
			}
		});
		return cbxClusterMembers;
	}

	/**
	 * Layout chart and table
	 * 
	 * 
	 */
	@Override
	protected JPanel getTopPane() {
		topPane = new JPanel();
		topPane.setBorder(ApplianceDetailFrame.compoundBorder);
		
		topPane.setLayout(new BorderLayout());
		
		tree = new TableTreeRender();
		tree.setCellRenderer(new TMActionNameCellRenderer());
		dataTableModel = new TrafficMgmtTableModel(tree);
		dataTable = new TrafficMgmtTable(dataTableModel);
		treeTableHelper = new TreeTableHelper(dataTable,tree,0);
		dataTable.setBorder(BorderFactory.createEmptyBorder());
		
		// On each table selection, replaces the chart's show list with the selected row's line or
		// lines plus the two bandwidth reference lines.
		dataTable.getSelectionModel().addListSelectionListener(new ListSelectionListener(){

			public void valueChanged(ListSelectionEvent e) {
				int row = dataTable.getSelectedRow();
				if(row != -1){
					// Column 0 always holds the row model itself, because fillColumnValues stores
					// this as the first value.
					DefaultTrafficMgmtRowModel rowModel = (DefaultTrafficMgmtRowModel) dataTable.getValueAt(row, 0);
					if(rowModel == null)
						return;
					
					TrafficMgmtActionInfo mgmtActionInfo = rowModel.mgmtActionInfo;
					
					// Process Main line
					TrafficMgmtLineGraph newLine = mainLineMap.get(mgmtActionInfo.getMapKey());
					
					
					// Process Detail Chart
					if (rowModel != mgmtActionInfo) {
						String lineName = mgmtActionInfo.getDetailLineName(rowModel.name);
						newLine = newLine.getDetailLineMap().get(lineName);
					}
					
					// Same lock as refreshData and updateChartAndTable, so the show list is not
					// rebuilt while the lines are being given new samples.
					synchronized(mainLineMap){
						Vector showList = mainGraph.getLineGraphList().getShowList();
						// Clearing first removes the previous selection's lines, including its
						// earlier reference lines.
						showList.clear();
						if (newLine != null) {
							/* Display all clients bandwidth statics */
							if ((rowModel == mgmtActionInfo)
									&& ((mgmtActionInfo.type == TrafficMgmtActionInfo.TM_ACTION_TYPE_PER_POLICY) || (mgmtActionInfo.type == TrafficMgmtActionInfo.TM_ACTION_TYPE_PER_IP))) {
								for (int i = 0; i < mgmtActionInfo.getChildList().size(); i++) {
									DefaultTrafficMgmtRowModel childRowModel = (DefaultTrafficMgmtRowModel) mgmtActionInfo.getChildList().get(i);
									String lineName = mgmtActionInfo.getDetailLineName(childRowModel.name);
									TrafficMgmtLineGraph childLine = newLine.getDetailLineMap().get(lineName);
									
									if(childLine != null){
										showList.add(childLine);
									}
								}
							} else {
								showList.add(newLine);
							}
						}
						
						// The reference lines are added whether or not a data line was found; they
						// use the row's own min and max (already multiplied by 1024 when parsed),
						// not the child-count totals shown in the table.
						DefaultTrafficMgmtRowModel defaultTMRowModel = rowModel;
						
						// 102: minimum bandwidth line, 103: maximum bandwidth line
						showList.add(new TrafficMgmtMaxMinLineGraph(TrafficMgmtMonitorPanel.strMinBandwidth,helper,102,Color.gray,defaultTMRowModel.minBandwidth));
						showList.add(new TrafficMgmtMaxMinLineGraph(TrafficMgmtMonitorPanel.strMaxBandwidth,helper,103,Color.gray,defaultTMRowModel.maxBandwidth));
					}
					// Repaint so the new show list is drawn at once instead of waiting for the
					// next refresh.
					pnlChart.repaint();

				}
			}
		});
		// Horizontal scrolling is disabled; the table's AUTO_RESIZE_LAST_COLUMN mode fits the
		// columns to the viewport width.
		scrlPane = new JScrollPane(dataTable, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		scrlPane.setBorder(BorderFactory.createEmptyBorder());

		// Matching the viewport to the table keeps the empty area below the last row the same
		// color as the rows.
		scrlPane.getViewport().setBackground(dataTable.getBackground());
		// Chart above, table below; the initial divider at 300 pixels can be replaced by the saved
		// divider_loc in loadPref.
		splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, pnlChart, scrlPane);
		splitPane.setDividerLocation(300);
		splitPane.setDividerSize(10);
		splitPane.setOneTouchExpandable(true);

		topPane.add(splitPane, BorderLayout.CENTER);
		
		return topPane;
	}

	public Vector getScaleList() {
		return BandwidthScale.getScaleList();
	}

	/**
	 * Starts on the automatic bandwidth scale; as a side effect assigns detailPopup and
	 * pnlSetting, both bound to the new graph.
	 */
	public MainGraph createMainGraph() {
		MainGraph mainGraph = new MainGraph();
		mainGraph.setScale(BandwidthScale.getAutoScale());
		detailPopup = new TrafficMgmtDetailPopup(frame, strTitle, mainGraph);
		pnlSetting = new TrafficMgmtSettingPanel(this, mainGraph);
		return mainGraph;
	}

	/**
	 * Order matters: the application catalog is refreshed before parsing so policy apps resolve to
	 * names; loadPref reads splitPane, so getTopPane must have run; and cluster data must be read
	 * before the summary because cloning and getMapKey depend on it.
	 */
	@Override
	public void refreshData() throws Exception {
		synchronized(mainLineMap){
			refreshApplicationControl();
			
			if(!loadedSavedMainLineMap){
				// Set before loadPref runs, so saved settings are applied at most once per panel
				// even if loading fails.
				loadedSavedMainLineMap = true;
				// Restore saved line settings once
				loadPref();
			}
			
			refreshFireClusterMembers();
			
			// revision is null only before the first summary; later configuration changes are
			// caught by the revision check in refreshDetailData.
			if (revision == null) {
				refreshSummaryData();
			}
			refreshDetailData(true);
		}
	}

	/**
	 * Reload Traffic management action summary<br>
	 * Root tag: /firewall/traffic_management <br>
	 * Reads the revision and the action list
	 */
	protected void refreshSummaryData()throws Exception {
		WgXmlRpcRequest request = WgXmlRpcRequest.createStatusRequest("/firewall/traffic_management");
		
		DAgentManagerCommand.XmlRpcMessage msg = DAgentManagerCommand.getXmlRpcMessageCommand(appl.id, request);
		request.setCompressResponse(true);

		RObject ro = AgentCommandUtil.sendCommand(appl, msg);
		WgXmlRpcResponse summaryResponse = (WgXmlRpcResponse) ro.getData();

		// The local appliance's serial tags the uncopied entries, so their keys match the detail
		// results parsed under the same serial.
		String serialNumber = appl.getRTInfo().serialNumber;
		this.revision = summaryResponse.getString(XPATH_STATUS_TM_REVISION);
		List tmActionElemList = summaryResponse.getList(XPATH_STATUS_TM_ACTION_LIST);
		List<TrafficMgmtActionSummaryInfo> newSummaryInfoList = new Vector<TrafficMgmtActionSummaryInfo>();
		
		Iterator ite = tmActionElemList.iterator();
		while (ite.hasNext()) {
			Element mgmtActionElem = (Element) ite.next();
			TrafficMgmtActionSummaryInfo summaryInfo = new TrafficMgmtActionSummaryInfo();
			summaryInfo.serialNumber = serialNumber;
			summaryInfo.parseXML(mgmtActionElem);
			newSummaryInfoList.add(summaryInfo);
			
			// Add a copy of the action for each other AA cluster member
			if(displayAAClusterMemberComboBox){
				for(int i=0;i<clusterMemberObjList.size();i++){
					ClusterMember tmpMember = clusterMemberObjList.get(i);
					// The local member already has the uncopied entry, and the all-members entry
					// owns no lines of its own.
					if(tmpMember.memberId.equals(serialNumber) || ALL_AA_MEMBER_ID.equals(tmpMember.memberId)){
						continue;
					}
					
					// The copy gets its own detail name list and statistics, so changing its
					// serialNumber leaves the original untouched.
					TrafficMgmtActionSummaryInfo clonedSummaryInfo = (TrafficMgmtActionSummaryInfo)summaryInfo.clone();
					clonedSummaryInfo.serialNumber = tmpMember.memberId;
					newSummaryInfoList.add(clonedSummaryInfo);
				}
			}
		}
		updateMainLineBySummaryInfo(newSummaryInfoList);
	}

	/**
	 * Reload Traffic management action information<br>
	 * Root tag: /firewall/traffic_management <br>
	 * Options: ?id=[id] <br>
	 */
	protected void refreshDetailData(boolean handleRevisionChanged)throws Exception {
		StringBuffer idSB = new StringBuffer();
		List<String> idList = new ArrayList<String>();
		for (TrafficMgmtLineGraph line : mainLineList) {
			if (!line.isVisible()) {
				continue;
			}
			// Converted to a string so duplicates can be found by indexOf on idList.
			String id = line.getActionId() + "";
			if (idList.indexOf(id) != -1) {
				continue;
			}

			idList.add(id);
			if (idSB.length() > 0) {
				idSB.append(",");
			}
			idSB.append(id);
		}

		WgXmlRpcRequest request = WgXmlRpcRequest.createStatusRequest("/firewall/traffic_management");
		if (idSB.length() > 0) {
			request.addParam("id", idSB.toString());
		}
		
		DAgentManagerCommand.XmlRpcMessage msg = DAgentManagerCommand.getXmlRpcMessageCommand(appl.id, request);
		request.setCompressResponse(true);

		RObject ro = AgentCommandUtil.sendCommand(appl, msg);
		WgXmlRpcResponse response = (WgXmlRpcResponse) ro.getData();
		
		String newRevision = response.getString(XPATH_STATUS_TM_REVISION);
		// On a matching revision the data is parsed and drawn; on a mismatch the summary is
		// reloaded and the detail retried once with false, and if the revisions still differ that
		// second call leaves the chart and table unchanged.
		if ((revision != null) && revision.equals(newRevision)) {
			String serialNumber = appl.getRTInfo().serialNumber; // For grouping action info's managed cluster appliance serial number
			List<TrafficMgmtActionInfo> mgmtActionInfoList = parseTrafficMgmtActionList(response,serialNumber);
			lastMgmtActionInfoList = mgmtActionInfoList;
			
			// Each member's list is stored under its serial, and the all-members list starts as a
			// copy of the local list and grows as each other member is queried.
			if(displayAAClusterMemberComboBox){
				clusterMemberTMActionsMap = new HashMap<String, List<TrafficMgmtActionInfo>>();
				clusterMemberTMActionsMap.put(serialNumber, mgmtActionInfoList);
				
				List<TrafficMgmtActionInfo> allMgmtActionInfoList = new ArrayList<TrafficMgmtActionInfo>();
				allMgmtActionInfoList.addAll(mgmtActionInfoList);
				
				clusterMemberTMActionsMap.put(ALL_AA_MEMBER_ID, allMgmtActionInfoList);
				
				// Query each other AA cluster member for its traffic management actions
				for(int i=0;i<clusterMemberObjList.size();i++){
					ClusterMember tmpMember = clusterMemberObjList.get(i);
					if(tmpMember.memberId.equals(serialNumber) || ALL_AA_MEMBER_ID.equals(tmpMember.memberId)){
						continue;
					}
					
					String otherMemberId = tmpMember.memberId;
					// The same request object, still carrying the id parameter, is sent to another
					// member through the cluster path prefix; each call overwrites the prefix set
					// in the previous iteration.
					request.setCmdPrepend("/cluster/member_"+ otherMemberId);
					msg = DAgentManagerCommand.getXmlRpcMessageCommand(appl.id, request);

					ro = AgentCommandUtil.sendCommand(appl, msg);
					response = (WgXmlRpcResponse) ro.getData();
					// Parsing with the member's own id makes its getMapKey values match the copied
					// lines built in refreshSummaryData.
					List<TrafficMgmtActionInfo> otherMemberMgmtActionInfoList = parseTrafficMgmtActionList(response,otherMemberId);
					clusterMemberTMActionsMap.put(otherMemberId, otherMemberMgmtActionInfoList);
					allMgmtActionInfoList.addAll(otherMemberMgmtActionInfoList);
				}
				
				// The drawn list follows the combo selection; with the all-members entry selected,
				// every member's actions are shown together.
				ClusterMember selClusterMember = (ClusterMember)cbxClusterMembers.getSelectedItem();
				lastMgmtActionInfoList = clusterMemberTMActionsMap.get(selClusterMember.memberId);
			}
			updateChartAndTable(lastMgmtActionInfoList);
		} else if (handleRevisionChanged) {
			refreshSummaryData();//Force get new revision data
			refreshDetailData(false);//Avoid infinite loop
		}
	}
	
	/**
	 * Parses each action element into a TrafficMgmtActionInfo tagged with the given member id.
	 * When a column sort is active, each action's policies or clients are sorted with the same
	 * comparator; top-level actions are sorted later in updateChartAndTable.
	 */
	protected List<TrafficMgmtActionInfo> parseTrafficMgmtActionList(WgXmlRpcResponse response,String clusterMemberId) throws JDOMException{
		List tmActionElemList = response.getList(XPATH_STATUS_TM_ACTION_LIST);
		List<TrafficMgmtActionInfo> mgmtActionInfoList = new Vector<TrafficMgmtActionInfo>();
		TrafficMgmtTableColumnSorter sorter = new TrafficMgmtTableColumnSorter(sortColIndex, sortAscending);
		Iterator ite = tmActionElemList.iterator();
		while (ite.hasNext()) {
			Element mgmtActionElem = (Element) ite.next();
			TrafficMgmtActionInfo mgmtActionInfo = new TrafficMgmtActionInfo();
			mgmtActionInfo.serialNumber = clusterMemberId;
			mgmtActionInfo.parseXML(mgmtActionElem);
			mgmtActionInfoList.add(mgmtActionInfo);
			List childList = mgmtActionInfo.getChildList();
			if(sortColIndex != NO_SORTED){
				// Shared and unknown actions return null from getChildList, and a single child
				// needs no sorting.
				if(childList != null && childList.size()> 1){
					Collections.sort(childList, sorter);
				}
			}
		}
		return mgmtActionInfoList;
	}
	
	/**
	 * Mode and combo flag are reset on every call, so non-cluster appliances fall back to
	 * single-member behavior; query errors are printed and swallowed, leaving whatever mode was
	 * read before the failure.
	 */
	private void refreshFireClusterMembers() {
		clusterMode = CLUSTER_MODE_UNKNOWN;
		displayAAClusterMemberComboBox = false;
		if(appl.isClusterEnabled()){
			try{
				WgXmlRpcRequest request = WgXmlRpcRequest.createStatusRequest("/cluster/info");
				DAgentManagerCommand.XmlRpcMessage msg = DAgentManagerCommand.getXmlRpcMessageCommand(appl.id, request);
				RObject ro = AgentCommandUtil.sendCommand(appl, msg);
				WgXmlRpcResponse response = (WgXmlRpcResponse) ro.getData();
				clusterMode = response.getInt("/cluster/info/mode");
				List memberList = response.getList("/cluster/info/member_list/member");
				
				// Only display combo box if there is more than one cluster member
				displayAAClusterMemberComboBox = (isAAClusterZoomoutOrMaster() && memberList.size() > 1);
				if(displayAAClusterMemberComboBox){
					clusterMemberObjList = new Vector<ClusterMember>();
					clusterSerialNumberMemberNameMap = new HashMap<String, String>();
					for (Iterator i = memberList.iterator(); i.hasNext();) {
						Element e = (Element) i.next();
						String memberId = e.getChildText("member_id");
						String memberName = e.getChildText("name");
						clusterMemberObjList.add(new ClusterMember(memberId,memberName));
						clusterSerialNumberMemberNameMap.put(memberId, memberName);
					}
					// Entry covering all members
					clusterMemberObjList.add(new ClusterMember(ALL_AA_MEMBER_ID, strAllClusterMembers));
					
					// Keeps the previous selection when an equal member (same id and name) is in
					// the rebuilt list, otherwise prefers the appliance's own member id, otherwise
					// the first entry.
					int selIndex = clusterMemberObjList.indexOf(cbxClusterMembers.getSelectedItem());
					if (selIndex == -1) {
						for (int i=0; i < clusterMemberObjList.size(); i++) {
							ClusterMember m = clusterMemberObjList.get(i);
							if (m.memberId.equals(appl.getClusterMemberId())) {
								selIndex = i;
								break;
							}
						}
						if (selIndex == -1)
							selIndex = 0;
					}
					// When this changes the selected item, the item listener redraws from the
					// per-member map built by the previous detail refresh.
					cbxClusterMembers.setModel(new DefaultComboBoxModel(clusterMemberObjList.toArray(new ClusterMember[]{})));
					cbxClusterMembers.setSelectedIndex(selIndex);
					cbxClusterMembers.setVisible(true);
				} else {
					cbxClusterMembers.setVisible(false);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
	
	
	/**
	 * True only in active-active mode and only on the zoom-out view or the cluster master.
	 */
	protected boolean isAAClusterZoomoutOrMaster(){
		return (appl.isZoomOutView() || appl.isClusterMaster()) && clusterMode == CLUSTER_MODE_AA;
	}

	/**
	 * Update chart and table
	 * 
	 * 
	 */
	protected void updateChartAndTable(List<TrafficMgmtActionInfo> mgmtActionInfoList) {
		synchronized(mainLineMap){
			int selectRow = dataTable.getSelectedRow();
			List<TrafficMgmtActionInfo> tableMgmtActionInfoList = updateChart(mgmtActionInfoList);
			
			if(sortColIndex != NO_SORTED && tableMgmtActionInfoList.size() > 1){
				TrafficMgmtTableColumnSorter sorter = new TrafficMgmtTableColumnSorter(sortColIndex, sortAscending);
				Collections.sort(tableMgmtActionInfoList, sorter);
				
				for(TrafficMgmtActionInfo actionInfo:tableMgmtActionInfoList){
					if(actionInfo.getChildList() != null){
						Collections.sort(actionInfo.getChildList(), sorter);
					}
				}
			}
			dataTableModel.setData(tableMgmtActionInfoList);
			if(selectRow != -1){
				dataTable.getSelectionModel().setSelectionInterval(selectRow, selectRow);
			}
			// Queued with invokeLater so the redraw runs after the current event and the table
			// update it triggered.
			SwingUtilities.invokeLater(new Runnable(){
	            public void run() {
	               redraw();
	            }
			});
		}
	}

	/**
	 * Applies the settings dialog's cloned lists to the real lines by name: lines in the show list
	 * become visible, the rest hidden, and each takes its clone's color. Visibility also changes
	 * which ids the next detail request asks for.
	 */
	public void applySetting(LineGraphList clonedGraphList) {
		List showList = clonedGraphList.getShowList();
		List unshowList = clonedGraphList.getUnshowList();
		List[] lists = new List[] { showList, unshowList };
		// This local mainLineList hides the field; it is each of the two cloned lists in turn.
		for (List mainLineList : lists) {
			// Reference comparison decides which of the two lists is being walked.
			boolean visible = (showList == mainLineList);
			for (int i = 0; i < mainLineList.size(); i++) {
				TrafficMgmtLineGraph clonedLine = (TrafficMgmtLineGraph) mainLineList.get(i);
				TrafficMgmtLineGraph mainLine = mainLineMap.get(clonedLine.getName());
				if (mainLine != null) {
					mainLine.setVisible(visible);
					mainLine.setColor(clonedLine.getColor());
				}
			}
		}
		this.updateChartAndTable(lastMgmtActionInfoList);
	}

	/**
	 * Update main line and detailed line by traffic action summary info
	 * 
	 * @param newSummaryInfoList
	 * 
	 */
	protected void updateMainLineBySummaryInfo(List<TrafficMgmtActionSummaryInfo> newSummaryInfoList) {
		Map<String, TrafficMgmtLineGraph> newMainLineMap = new HashMap<String, TrafficMgmtLineGraph>();
		List<TrafficMgmtLineGraph> newMainLineList = new LinkedList<TrafficMgmtLineGraph>();
		
		// Update main line by action configuration
		for (TrafficMgmtActionSummaryInfo summaryInfo : newSummaryInfoList) {
			String key = summaryInfo.getMapKey();
			String mainLineName = summaryInfo.getMapKey();
			TrafficMgmtLineGraph mainLine = mainLineMap.get(key);
			if (mainLine == null) {
				// New main lines take the next palette color, which advances the shared cursor.
				mainLine = new TrafficMgmtLineGraph(mainLineName, new LineModel(), helper, null, getDefaultColor());
				mainLine.setType(summaryInfo.type);
			} else if (mainLine.getType() != summaryInfo.type) {
				// Action type changed: recreate the line, keeping its color
				Color oldColor = mainLine.getColor(); 
				mainLine = new TrafficMgmtLineGraph(mainLineName, new LineModel(), helper, null,oldColor);
				mainLine.setType(summaryInfo.type);
			}
			mainLine.setActionId(summaryInfo.id);
			newMainLineMap.put(key, mainLine);
			newMainLineList.add(mainLine);
			
			//update sub line
			if(summaryInfo.type == TrafficMgmtActionInfo.TM_ACTION_TYPE_PER_IP){
				continue;
			}
			
			Map<String,TrafficMgmtLineGraph> detailLineMap = mainLine.getDetailLineMap();
			Map<String,TrafficMgmtLineGraph> newDetailLineMap = new HashMap<String,TrafficMgmtLineGraph>();
			// Detail lines are named from the policy list, for example action "Voice" with policy
			// "SIP" gives "Voice (SIP)"; existing lines are reused by that name.
			for(String detailName:summaryInfo.detailNameList){
				String lineName = summaryInfo.getDetailLineName(detailName);
				TrafficMgmtLineGraph detailLine = detailLineMap.get(lineName);
				if(detailLine == null){
					detailLine = new TrafficMgmtLineGraph(lineName, new LineModel(), helper, summaryInfo.name, mainLine.getColor());
					// New policy lines start hidden and share the parent's color.
					detailLine.setVisible(false);
				}
				newDetailLineMap.put(lineName, detailLine);
			}
			mainLine.setDetailLineMap(newDetailLineMap);
		}
		// Assigned last, so lines restored by loadPref survive only when a summary entry has the
		// same key.
		mainLineMap = newMainLineMap;
		mainLineList = newMainLineList;
	}

	/**
	 * Update main line graph and detailed line graph by traffic action info List<br>
	 * 
	 * @param mgmtActionInfoList
	 * @return Reference to visible actionInfo List
	 *
	 */
	protected List<TrafficMgmtActionInfo> updateChart(List<TrafficMgmtActionInfo> mgmtActionInfoList) {
		List<TrafficMgmtActionInfo> newMgmtActionInfoList = new ArrayList<TrafficMgmtActionInfo>();
		Map<String,TrafficMgmtActionInfo> mgmtActionInfoMap = new HashMap<String,TrafficMgmtActionInfo>();
		for (TrafficMgmtActionInfo mgmtActionInfo : mgmtActionInfoList) {
			mgmtActionInfoMap.put(mgmtActionInfo.getMapKey(), mgmtActionInfo);
		}

		for (TrafficMgmtLineGraph mainLine : mainLineList) {
			TrafficMgmtActionInfo mgmtActionInfo = mgmtActionInfoMap.get(mainLine.getName());
			// Actions that have no line from the last summary get no sample and no table row.
			if (mgmtActionInfo == null) {
				continue;
			}
			
			mgmtActionInfo.color = mainLine.getColor();
			if(mainLine.isVisible()){
				newMgmtActionInfoList.add(mgmtActionInfo);
			}
			
			if(mgmtActionInfo.type == TrafficMgmtActionInfo.TM_ACTION_TYPE_SHARED){
				mainLine.getModel().addNewElement(mgmtActionInfo.staticsInfo.rate);
			}
			
			// Process sub detailed line
			if (mgmtActionInfo.type == TrafficMgmtActionInfo.TM_ACTION_TYPE_PER_POLICY || mgmtActionInfo.type == TrafficMgmtActionInfo.TM_ACTION_TYPE_PER_IP) {
				Map<String,TrafficMgmtLineGraph> detailLineMap = mainLine.getDetailLineMap();
				StringBuffer sb = new StringBuffer();
				for(ITreeTableRowModel child:mgmtActionInfo.getChildList()){
					DefaultTrafficMgmtRowModel detailRowModel = (DefaultTrafficMgmtRowModel) child;
					
					String lineName = mgmtActionInfo.getDetailLineName(detailRowModel.name);
					TrafficMgmtLineGraph detailLine = detailLineMap.get(lineName);
					// Client detail lines are created as clients appear, but policy lines come
					// only from the summary, so missing policies are collected for the log, for
					// example "Voice (A);Voice (B)".
					if(detailLine == null){
						if(mgmtActionInfo.type == TrafficMgmtActionInfo.TM_ACTION_TYPE_PER_IP){
							detailLine = new TrafficMgmtLineGraph(lineName, new LineModel(), helper, mainLine.getName(), mgmtActionInfo.color);
							detailLineMap.put(lineName, detailLine);
						} else {
							if (sb.length() > 0) {
								sb.append(";");
							}
							sb.append(lineName);
						}
					}
					if (detailLine != null) {
						detailLine.getModel().addNewElement(detailRowModel.staticsInfo.rate);
					}
				}
				if (sb.length() > 0) {
					// Policies without a known detail line
					EZLogger.println("TrafficMgmtActionInfo: Unexpected traffic management action policy. " + "Action=" + mgmtActionInfo.name + ", Policy=" + sb.toString());
				}
			} 
		}
		return newMgmtActionInfoList;
	}

	/**
	 * Redraws the chart, then repaints the table area.
	 */
	public void redraw() {
		pnlChart.moveAndDraw();
		scrlPane.repaint();
	}

	/**
	 * Does nothing until loadPref has finished and set loadPref, so early calls cannot overwrite
	 * stored settings. Keys are prefixed with the management address, for example
	 * "<ip>.traffic_management.Voice.visible"; line names are joined with "|" in mainline_list.
	 */
	public void savePref() {
		if (!loadPref) {
			return;
		}

		String ip = appl.manageViaIp;
		String prefix = ip + ".traffic_management.";
		StringBuffer lineInfoSB = new StringBuffer();
		for (int i = 0; i < mainLineList.size(); i++) {
			TrafficMgmtLineGraph line = mainLineList.get(i);
			if (i != 0) {
				lineInfoSB.append("|");
			}
			String lineName = line.getName();
			
			lineInfoSB.append(lineName);
			// Visibility is stored as "1" or "0"; loadPref treats anything other than 1, or a
			// missing value, as hidden.
			Top.setPref(prefix + lineName + ".visible", (line.isVisible() ? "1" : "0"));
			Top.setPref(prefix + lineName + ".type", line.getType());
			Top.setPref(prefix + lineName + ".color", line.getColor().getRGB());
		}
		Top.setPref(prefix + "mainline_list", lineInfoSB.toString());
		Top.setPref(prefix + "background_color", mainGraph.bkColor.getRGB());
		Top.setPref(prefix + "grid_color", mainGraph.gridColor.getRGB());
		Top.setPref(prefix + "scale", mainGraph.getScale().name);
		// The custom scale number is stored only while a custom scale is selected.
		if (mainGraph.getScale().isCustomScale()) {
			Top.setPref(prefix + "custom_scale", mainGraph.getScale().scaleNum);
		}
		Top.setPref(prefix + "item_position", mainGraph.isItemAligned());
		Top.setPref(prefix + "divider_loc", splitPane.getDividerLocation());
	}

	/**
	 * Rebuilds mainLineMap from saved names, types, colors and visibility, and restores graph
	 * colors, scale, alignment and divider. mainLineList is left as it is, so these lines are used
	 * only when the next summary reuses their keys.
	 */
	public void loadPref() {
		mainGraph.getLineGraphList();
		String ip = appl.manageViaIp;
		String prefix = ip + ".traffic_management.";
		String mainLineListStr = Top.getPref(prefix + "mainline_list");
		mainLineMap = new HashMap<String, TrafficMgmtLineGraph>();
		
		if (mainLineListStr != null) {
			StringTokenizer st = new StringTokenizer(mainLineListStr, "|");
			while (st.hasMoreElements()) {
				String lineName = (String) st.nextElement();
				// Color.RED is only a placeholder and is replaced by the saved or default color
				// below.
				TrafficMgmtLineGraph line = new TrafficMgmtLineGraph(lineName, new LineModel(), helper, null, Color.RED);
				int type = Top.getPrefByInt(prefix + lineName + ".type",TrafficMgmtActionInfo.TM_ACTION_TYPE_UNKNOWN);
				line.setType(type);
				// The default is computed before the lookup, so the palette cursor advances for
				// every saved line even when a color was stored.
				int rgb = Top.getPrefByInt(prefix + lineName + ".color", getDefaultColor().getRGB());
				line.setColor(new Color(rgb));
				boolean visible = Top.getPrefByInt(prefix + lineName + ".visible", 0) == 1;
				line.setVisible(visible);
				mainLineMap.put(line.getName(), line);
			}
		}
		mainGraph.bkColor = new Color(Top.getPrefByInt(prefix + "background_color", MainGraph.DEFAULT_BACKGROUND.getRGB()));
		mainGraph.gridColor = new Color(Top.getPrefByInt(prefix + "grid_color", MainGraph.DEFAULT_GRID.getRGB()));
		
		// The scale is matched by name among the bandwidth scales; an unknown name keeps the
		// current scale.
		String scaleName = Top.getPref(prefix + "scale", Scale.AUTO_SCALE_NAME);
		Vector scaleList = BandwidthScale.getScaleList();
		for (int i = 0; i < scaleList.size(); i++) {
			Scale scale = (Scale) scaleList.elementAt(i);
			if (scale.name.equals(scaleName)) {
				mainGraph.setScale(scale);
				break;
			}
		}
		if (mainGraph.getScale().isCustomScale()) {
			long customNum = Top.getPrefByLong(prefix + "custom_scale", BandwidthScale.DEFAULT_CUSTOM_SCALE);
			mainGraph.getScale().setCustomScaleNum(customNum);
		}
		mainGraph.setItemAligned(Top.getPrefByBoolean(prefix + "item_position", false));
		// The current divider location is the fallback when nothing was saved.
		int dLoc = splitPane.getDividerLocation();
		splitPane.setDividerLocation(Top.getPrefByInt(prefix + "divider_loc", dLoc));
		// Only from here on does savePref write anything.
		loadPref = true;
		graphChanged();
	}
	
	/**
	 * Round robin over DEFAULT_COLORS: the twelfth call returns the last entry and the thirteenth
	 * returns the first again.
	 */
	public static Color getDefaultColor(){
		Color color = DEFAULT_COLORS[colorIndex];
		colorIndex++;
		colorIndex = colorIndex % DEFAULT_COLORS.length;
		return color;
	}

	/**
	 * Table model whose rows are the visible rows of the tree
	 * @see javax.swing.table.DefaultTableModel
	 *
	 */
	protected class TrafficMgmtTableModel extends DefaultTableModel{
		public static final int COLUMN_TREE = 0;
		/**
		 * Index of the drop-rate column; it matches the fifth header and the fifth value stored by
		 * fillColumnValues.
		 */
		public static final int COLUMN_DROP_RATE = 4;
		public static final int TREE_NODE_LEVEL_TM_ACTION = 1;
		
		protected TableTreeRender tree;
		
		TrafficMgmtTableModel(TableTreeRender tree){
			super(new String[] { Resource.getString("TrafficMgmtPanel.action"),
					Resource.getString("TrafficMgmtPanel.usage"),
					Resource.getString("TrafficMgmtPanel.rate"),
					Resource.getString("TrafficMgmtPanel.bytes"),
					Resource.getString("TrafficMgmtPanel.dropRate"),
					strMinBandwidth,
					strMaxBandwidth}, 0);
			this.tree = tree;
		}
		
		/**
		 * Fits the tree to the new list, reloads the root when it was empty before and the list is
		 * not, then tells the table to re-read everything.
		 */
		public void setData(List<TrafficMgmtActionInfo> mgmtActionList){
			synchronized(mainLineMap){
				DefaultTreeModel treeModel = (DefaultTreeModel)tree.getModel();
				DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode)treeModel.getRoot();
				boolean reload = (rootNode.getChildCount() == 0);
				
				List rowModelList = mgmtActionList;
				updateChildrenTreeNodes(treeModel,rootNode,rowModelList);
				
				if(reload && mgmtActionList.size() > 0){
					treeModel.reload(rootNode);
				}
				super.fireTableDataChanged();
			}
		}
		
		/**
		 * Matches tree nodes to visible row models by position: extra nodes are removed, the first
		 * min nodes get their new row model in place, and any remaining models are appended.
		 * Example: 5 nodes and 3 visible models remove two nodes and update three; 2 nodes and 4
		 * models update two and add two.
		 */
		protected void updateChildrenTreeNodes(DefaultTreeModel treeModel,DefaultMutableTreeNode parentTreeNode,List<ITreeTableRowModel> allChildRowModelList){
			List<DefaultTrafficMgmtRowModel> rowModelList = new ArrayList<DefaultTrafficMgmtRowModel>();
			DefaultTrafficMgmtRowModel rowModel = null;
			for(int i=0;i<allChildRowModelList.size();i++){
				rowModel =(DefaultTrafficMgmtRowModel) allChildRowModelList.get(i);
				if(rowModel.visible){
					rowModelList.add(rowModel);
				}
			}
			
			int childNodeCount = parentTreeNode.getChildCount();
			int min = (childNodeCount <= rowModelList.size())?childNodeCount:rowModelList.size();
			
			DefaultMutableTreeNode childTreeNode = null;
			// remove old nodes
			for(int i = min;i<childNodeCount;i++){
				// Removal always happens at index min because each removal shifts the next node
				// into that slot.
				childTreeNode = (DefaultMutableTreeNode) parentTreeNode.getChildAt(min);
				parentTreeNode.remove(min);
				treeModel.nodesWereRemoved(parentTreeNode, new int[]{min}, new Object[]{childTreeNode});
			}
			
			// for Update tree node
			for(int i = 0;i<min;i++){
				childTreeNode = (DefaultMutableTreeNode) parentTreeNode.getChildAt(i);
				rowModel = rowModelList.get(i);
				
				childTreeNode.setUserObject(rowModel);
				treeModel.nodeChanged(childTreeNode);
				
				List childRowModelList = ((ITreeTableRowModel)rowModel).getChildList();
				if(childRowModelList != null && childRowModelList.size() > 0){
					updateChildrenTreeNodes(treeModel, childTreeNode, childRowModelList);
				} else {
					// A row without children loses any stale child nodes, for example when an
					// action changed to the shared type.
					childTreeNode.removeAllChildren();
					treeModel.nodeStructureChanged(childTreeNode);
				}
			}
			
			// Add Tree Nodes
			for(int i = min;i<rowModelList.size();i++){
				rowModel = rowModelList.get(i);
				childTreeNode = new DefaultMutableTreeNode(rowModel);
				parentTreeNode.add(childTreeNode);
				
				// The insert is announced before recursing, so the child's subtree is built under
				// a node the tree already knows.
				treeModel.nodesWereInserted(parentTreeNode, new int[]{i});
				List childRowModelList = ((ITreeTableRowModel)rowModel).getChildList();
				if(childRowModelList != null && childRowModelList.size() > 0){
					updateChildrenTreeNodes(treeModel, childTreeNode, childRowModelList);
				}
			}
		}
		
		/**
		 * Sort TreeNode by column
		 * @param colIndex Column index
		 * @param ascending sort order
		 */
		public void sortTreeNode(DefaultTreeModel treeModel,DefaultMutableTreeNode parentNode,int colIndex,boolean ascending){
			if(parentNode.getChildCount() < 2)
				return;
			
			Vector rowModelList = new Vector();
			Map<String,Object[]> tmActionMap = new HashMap<String,Object[]>();
			
	        Enumeration childrenEnum = parentNode.children();
	        int i=0;
	        while (childrenEnum.hasMoreElements()) {
	        	DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode)childrenEnum.nextElement();
	        	DefaultTrafficMgmtRowModel rowModel = (DefaultTrafficMgmtRowModel)treeNode.getUserObject();
	        	
	            // Expansion is read before the children are removed so it can be restored after
	            // they are reinserted.
	            boolean expanded  = tree.isExpanded(new TreePath(treeNode.getPath()));
	            tmActionMap.put(rowModel.getId(), new Object[]{treeNode,expanded});
	            
	            rowModelList.add(rowModel);
	            i++;
	        }
	        
			Collections.sort(rowModelList, new TrafficMgmtTableColumnSorter(colIndex, ascending));
			
			parentNode.removeAllChildren();
			for(i=0;i<rowModelList.size();i++){
				DefaultTrafficMgmtRowModel rowModel = (DefaultTrafficMgmtRowModel)rowModelList.get(i);
				Object[] objs = tmActionMap.get(rowModel.getId());
				DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode)objs[0];
            	boolean expanded = ((Boolean)objs[1]).booleanValue();
				
				parentNode.insert(treeNode, i);
				if(i == 0){
					// removeAllChildren sends no event, so the first insert reloads the parent;
					// later inserts are announced one by one.
					treeModel.reload(parentNode);
				} else {
					treeModel.nodesWereInserted(parentNode, new int[]{i});
				}
				
				if(treeNode.getChildCount() > 1){
					sortTreeNode(treeModel, treeNode, colIndex, ascending);
				}
				if(expanded){
					tree.expandPath(new TreePath(treeNode.getPath()));
				}
			}
		}
		
		
		/**
		 * Maps a table row to the tree path at that row and asks its row model for the column
		 * value; rows without a path or a row model give null.
		 */
		public Object getValueAt(int row, int column) {
			TreePath path = this.tree.getPathForRow(row);
			if(path != null){
				DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) path.getLastPathComponent();
				ITreeTableRowModel rowModel = (ITreeTableRowModel) treeNode.getUserObject();
				if(rowModel != null){
					return rowModel.getColumnValue(column);
				} else {
					return null;
				}
			} else {
				return null;
			}
		}
		
		public int getRowCount(){
			if(tree == null){
				return 0;
			}
			return this.tree.getRowCount();
		}
		
		public boolean isCellEditable(int row,int column){
			if(column == COLUMN_TREE){
				return true;
			} else {
				return false;
			}
		}

		public TreePath getTreePath(int row) {
			if(tree == null){
				return null;
			}
			return this.tree.getPathForRow(row);
		}
	};
	
	/**
	 * For sort TrafficMgmtRowModel
	 *
	 */
	protected class TrafficMgmtTableColumnSorter implements Comparator {
		int colIndex;
		boolean ascending;
		private java.text.Collator collator;

		public TrafficMgmtTableColumnSorter(int colIndex, boolean ascending) {
			this.colIndex = colIndex;
			this.ascending = ascending;
			collator= Collator.getInstance();
		}

		public int compare(Object a, Object b) {
			DefaultTrafficMgmtRowModel v1 = (DefaultTrafficMgmtRowModel) a;
			DefaultTrafficMgmtRowModel v2 = (DefaultTrafficMgmtRowModel) b;
			
			Comparable o1 = (Comparable) v1.getColumnValue(colIndex);
			Comparable o2 = (Comparable) v2.getColumnValue(colIndex);
			
			if ((o1 == null) && (o2 == null)) {
				return 0;
			} else if (o1 == null) { // null sorts after everything
				return 1;

			} else if (o2 == null) {
				return -1;
			}

			if (ascending) {
				return o1.compareTo(o2);
			} else {
				return o2.compareTo(o1);
			}
		}
	}
	
	/**
	 * Column widths come from COL_WIDTHS by index, so the table must not have more than seven
	 * columns; a right mouse press opens a menu with the frame's settings action.
	 */
	protected class TrafficMgmtTable extends CSortableJTable{
		private final int[] COL_WIDTHS = {250,50,50,50,50,50,50};
		protected CommonCellRenderer rightAlignCellRender = new CommonCellRenderer(SwingConstants.RIGHT);
		protected JPopupMenu popupMenu = new JPopupMenu();
		
		public TrafficMgmtTable(DefaultTableModel tableModel){
			super(tableModel);
			
			setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
			setColumnSelectionAllowed(false);
			getTableHeader().setReorderingAllowed(false);
			setHeaderTextAlignment(SwingConstants.CENTER);
			setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			
			int columnCount = getColumnModel().getColumnCount();
			
			for(int i=0;i<columnCount;i++){
				this.getColumnModel().getColumn(i).setPreferredWidth(COL_WIDTHS[i]);
			}
			
			popupMenu.add(new JMenuItem(frame.getSettingsAction()));
			
			addMouseListener(new MouseAdapter(){
				public void mousePressed(MouseEvent e) {
					if((e.getModifiers() & InputEvent.BUTTON3_MASK) != 0){
						popupMenu.show(e.getComponent(), e.getX(), e.getY());
					}
				}
			});
		}
		
		/**
		 * Numeric columns share one right-aligned renderer, so the tooltip is set for every cell:
		 * the drop-rate column gets drops and total packets for its row, and other columns clear
		 * it so the text does not carry over.
		 */
		@Override
		public TableCellRenderer getCellRenderer(int row, int column) {
			if(column == 0){
				return super.getCellRenderer(row, column);
			} else if(column == TrafficMgmtTableModel.COLUMN_DROP_RATE){
				// Column 0 holds the row model, which carries the packet counters.
				DefaultTrafficMgmtRowModel rowModel = (DefaultTrafficMgmtRowModel) getValueAt(row,0);
				StringBuffer sb = new StringBuffer();
				sb.append("<html>");
				sb.append("<div><b>"+strDropPackets + "</b>: "+rowModel.staticsInfo.drops+"</div>");
				sb.append("<div><b>"+strTotalPackets + "</b>: "+rowModel.staticsInfo.packets+"</div>");
				sb.append("</html>");
				rightAlignCellRender.setToolTipText(sb.toString());
			} else {
				rightAlignCellRender.setToolTipText(null);
			}
			
			return rightAlignCellRender;
		}
		
		/** Sort tree nodes by column **/
		protected void sort(DefaultTableModel model, int colIndex, boolean ascending) {
			if(mainLineMap == null)
				return;
			
			synchronized(mainLineMap){
				DefaultTreeModel treeModel = (DefaultTreeModel)tree.getModel();
				DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode)treeModel.getRoot();
				
				sortColIndex = colIndex;
				sortAscending = ascending;
				((TrafficMgmtTableModel)model).sortTreeNode(treeModel,rootNode,colIndex, ascending);
				((DefaultTableModel)getModel()).fireTableDataChanged();
			}
		}
	}
	
	/**
	 * AA cluster member object 

	 */
	protected class ClusterMember implements Serializable{
		public String memberId = "";
		public String memberName = "";
		
		public ClusterMember(String id,String name){
			memberId = id;
			memberName = name;
		}

		public String toString() {
			return memberName+"   ";
		}

		public boolean equals(Object obj) {
			if (obj == this)
				return true;
			if (obj instanceof ClusterMember) {
				ClusterMember other = (ClusterMember) obj;
				if(other.memberId.equals(memberId) && other.memberName.equals(memberName))
					return true;
				else
					return false;
			} else {
				return false;
			}
		}
	}
	
	/**
	 * Common row for actions, policies and clients. fillColumnValues fills columnValues in table
	 * column order, and getColumnValue returns null for any index not filled yet; bandwidth values
	 * are kept as parsed and multiplied by 1024.
	 */
	protected class DefaultTrafficMgmtRowModel implements Comparable,ITreeTableRowModel,Cloneable{
		public int id;
		public String name = "";
		public boolean visible = true;
		public TrafficMgmtActionInfo mgmtActionInfo = null;
		public long maxBandwidth = 0;
		public long minBandwidth = 0;
		public TrafficMgmtStaticsInfo staticsInfo = new TrafficMgmtStaticsInfo();
		
		protected Vector columnValues = new Vector();
		
		// for ITreeTableRowModel 
		public String tooltipTxt = null;
		public String displayString = null;
		public Color color = null;
		
		public String getId() {
			return String.valueOf(id);
		}

		public Object getColumnValue(int columnIndex){
			if(columnIndex >= columnValues.size())
				return null;
			return columnValues.get(columnIndex);
		}
		
		/**
		 * Must run after the statistics and, for actions, the child lists are parsed, because the
		 * totals depend on them. Usage is rate over total max times 100, for example 51200 over
		 * 102400 gives 50; drop rate is drops over packets, for example 5 over 200 gives 2.5; zero
		 * bandwidths show the undefined labels.
		 */
		protected void fillColumnValues(){
			Long totalMaxBW = getTotalMaxBandwidth();
			Long totalMinBW = getTotalMinBandwidth();

			columnValues.clear();
			
			// The row model itself is column 0, so the tree column and the column comparator both
			// see it.
			columnValues.add(this);
			if(totalMaxBW != 0){
				columnValues.add(new PercentString((float) staticsInfo.rate
						/ (float) totalMaxBW.longValue() * 100));
			} else {
				columnValues.add(new PercentString(0));
			}
			columnValues.add(new RateString(staticsInfo.rate));
			columnValues.add(new ByteString(staticsInfo.bytes));
			if(staticsInfo.packets != 0){
				columnValues.add(new PercentString((float) staticsInfo.drops
						/ (float) staticsInfo.packets * 100));
			} else {
				columnValues.add(new PercentString(0));
			}
			if (totalMinBW.longValue() == 0) {
				  
				columnValues.add(new RateString(strUndefinedMinBandwidth));
			} else {
				columnValues.add(new RateString(totalMinBW));
			}
			if (totalMaxBW.longValue() == 0) {
				
				columnValues.add(new RateString(strUndefinedMaxBandwidth));
			} else {
				columnValues.add(new RateString(totalMaxBW));
			}
		}
		
		/**
		 * TrafficMgmtActionInfo overrides both totals to multiply by its child count.
		 */
		protected long getTotalMaxBandwidth(){
			return maxBandwidth;
		}
		
		protected long getTotalMinBandwidth(){
			return minBandwidth;
		}
		
		public TrafficMgmtStaticsInfo getStaticsInfo() {
			return staticsInfo;
		}
		
		/**
		 * Plain rows have no children, and setting children on them does nothing.
		 */
		public List<ITreeTableRowModel> getChildList() {
			return null;
		}

		public void setChildList(List<ITreeTableRowModel> rowModelList) {
			
		}

		/**
		 * @return {@link #displayString}
		 */
		public String getDisplayText() {
			return displayString;
		}
		
		/**
		 * Return value: {@link #tooltipTxt}
		 * @return {@link #tooltipTxt}
		 */
		public String getTooltipText() {
			return tooltipTxt;
		}
		
		/**
		 * Return value: {@link #color}
		 * @return {@link #color}
		 */
		public Object getUserObj() {
			return color;
		}
		
		/**
		 * Set value to {@link #color}
		 * @param obj Line Color
		 * 
		 * @see #color
		 */
		public void setUserObj(Object obj){
			this.color = (Color) obj;
		}
		
		/**
		 * @return {@link #name}           
		 */
		public String toString(){
			return this.name;
		}
		
		/**
		 * Sort the same depth Traffic Management row model object, 
		 * using name as sorting criteria
		 * @param o Object For comparing
		 * @return Supporting {@link Collections#sort}.
		 */
		public int compareTo(Object o){
			if(o != null && o instanceof DefaultTrafficMgmtRowModel){
				DefaultTrafficMgmtRowModel other = (DefaultTrafficMgmtRowModel) o;
				return this.name.compareTo(other.name);
			}
			return 1;
		}
	}
	
	/**
	 * Traffic Management action summary.<br>
	 * Two {@link TrafficMgmtActionSummaryInfo} are the same Traffic Management action<br>
	 * when both of them hold the same id and name and come from the same Appliance <br>
	**/
	protected class TrafficMgmtActionSummaryInfo extends DefaultTrafficMgmtRowModel{
		/**
		 * Type strings sent by the agent; getTypeByName maps them to the type codes below.
		 */
		static final String TM_ACTION_NAME_ALL_POLICIES = "allPolicies";
		static final String TM_ACTION_NAME_PER_POLICY = "perPolicy";
		static final String TM_ACTION_NAME_PER_IP = "perIP";
		
		static final int TM_ACTION_TYPE_UNKNOWN = 0;
		static final int TM_ACTION_TYPE_SHARED = 1;
		static final int TM_ACTION_TYPE_PER_POLICY = 2;
		static final int TM_ACTION_TYPE_PER_IP = 3;
		
		public int type;
		public int maxInstances = 0;
		/**
		 * Policy names in response order; each becomes a detail line name.
		 */
		public List<String> detailNameList = new ArrayList<String>();// By policy name
		public String serialNumber = ""; // Only effective for AA model
		
		/**
		 * Example: min_bandwidth "100" is stored as 102400. A missing max_instances keeps 0, an
		 * unknown type is logged but still kept, and missing or non-numeric id or bandwidth text
		 * makes the parse methods throw, which stops the refresh.
		 */
		public void parseXML(Element mgmtActionElem){
			id = Integer.parseInt(mgmtActionElem.getChildText("id"));
			name = mgmtActionElem.getChildText("tm_name");
			String typeStr = mgmtActionElem.getChildText("type");
			minBandwidth = Long.parseLong(mgmtActionElem.getChildText("min_bandwidth"))*1024;
			maxBandwidth = Long.parseLong(mgmtActionElem.getChildText("max_bandwidth"))*1024;

			Element maxInstncesElem = mgmtActionElem.getChild("max_instances");
			if(maxInstncesElem != null){
				maxInstances = Integer.parseInt(maxInstncesElem.getText());
			}
			
			type = getTypeByName(typeStr);
			if(type == TM_ACTION_TYPE_UNKNOWN){
				EZLogger.println("TrafficMgmtActionInfo: Unsupported traffic management action type: "+typeStr);
			}
			
			Element policyListElem = mgmtActionElem.getChild("policy_list");
			if(policyListElem != null){
				List policyNodeList = policyListElem.getChildren("policy");
				for(int i=0;i<policyNodeList.size();i++){
					Element policyElem = (Element) policyNodeList.get(i);
					detailNameList.add(policyElem.getChildText("pol_name"));
				}
			}
		}
		
		/**
		 * Joining action name and detail name with bracket <br>
		 * e.g. ActioName (PolicyName)<br>
		 * 
		 * @param detailName policy, client index name
		 * @return name combined with {@link #name}.
		 */
		public String getDetailLineName(String detailName){
			return name + " ("+detailName+")";
		}
		
		
		/**
		 * Return type code by typeStr<br>
		 * 
		 * @param typeStr
		 * @return {@link #TM_ACTION_TYPE_UNKNOWN}<br>
		 * {@link #TM_ACTION_TYPE_SHARED}<br>
		 * {@link #TM_ACTION_TYPE_PER_POLICY}<br>
		 * {@link #TM_ACTION_TYPE_PER_IP}
		 */
		protected int getTypeByName(String typeStr){
			if(TM_ACTION_NAME_ALL_POLICIES.equals(typeStr)){
				return TM_ACTION_TYPE_SHARED;
			} else if(TM_ACTION_NAME_PER_POLICY.equals(typeStr)){
				return TM_ACTION_TYPE_PER_POLICY;
			} else if(TM_ACTION_NAME_PER_IP.equals(typeStr)){
				return TM_ACTION_TYPE_PER_IP;
			} else {
				return TM_ACTION_TYPE_UNKNOWN;
			}
		}
		
		/**
		 * Return TRUE if obj is other action with same action id,equal action name and
		 * same Appliance as action object creator
		 * 
		 * @param obj argument
		 */
		public boolean equals(Object obj){
			if(obj == this){
				return true;
			} else if(obj instanceof TrafficMgmtActionInfo){
				TrafficMgmtActionInfo anotherTMAction = (TrafficMgmtActionInfo) obj;
				if(anotherTMAction.id == this.id  && anotherTMAction.name.equals(this.name) && anotherTMAction.serialNumber.equals(this.serialNumber)){
					return true;
				} else {
					return false;
				}
			} else {
				return false;
			}
		}
		
		/**
		 * Key used for line maps.<br>
		 * In AA cluster mode: {@link #name} + appliance serial number <br>
		 * Others: {@link #name} 
		 */
		public String getMapKey(){
			if(clusterMode == TrafficMgmtMonitorPanel.CLUSTER_MODE_AA){
				return name + " ("+serialNumber+")";
			} else {
				return name;
			}
		}
		
		/**
		 * Clone with own copies of<br>
		 * 1. {@link #columnValues}<br>
		 * 2. {@link #detailNameList}<br>
		 * 3. {@link #staticsInfo}<br>
		 */
		public Object clone()throws CloneNotSupportedException{
			TrafficMgmtActionSummaryInfo cloneInfo = (TrafficMgmtActionSummaryInfo)super.clone();
			cloneInfo.columnValues = new Vector(this.columnValues);
			cloneInfo.detailNameList = new ArrayList<String>(this.detailNameList);
			cloneInfo.staticsInfo = (TrafficMgmtStaticsInfo) this.staticsInfo.clone();
			return cloneInfo;
		}
	};
	
	
	/**
	 * Traffic management action info with statistics, policies and clients.<br>
	 * Children: policies for per policy actions, clients for per IP actions.
	 */
	protected class TrafficMgmtActionInfo extends TrafficMgmtActionSummaryInfo{
		public List<ITreeTableRowModel> policyList = new ArrayList<ITreeTableRowModel>();
		public List<ITreeTableRowModel> clientList = new ArrayList<ITreeTableRowModel>();

		/**
		 * Base on XML structure of mgmtActionElem to init traffic management action info
		 */
		public void parseXML(Element mgmtActionElem) {

			id = Integer.parseInt(mgmtActionElem.getChildText("id"));
			name = mgmtActionElem.getChildText("tm_name");
			String typeStr = mgmtActionElem.getChildText("type");
			minBandwidth = Long.parseLong(mgmtActionElem.getChildText("min_bandwidth"))*1024;
			maxBandwidth = Long.parseLong(mgmtActionElem.getChildText("max_bandwidth"))*1024;

			Element maxInstncesElem = mgmtActionElem.getChild("max_instances");
			if(maxInstncesElem != null){
				maxInstances = Integer.parseInt(maxInstncesElem.getText());
			}

			type = getTypeByName(typeStr);
			if(type == TM_ACTION_TYPE_UNKNOWN){
				EZLogger.println("TrafficMgmtActionInfo: Unsupported traffic management action type: "+typeStr);
			}
			
			Element staticsElem = mgmtActionElem.getChild("stats");
			if(staticsElem != null){
				this.staticsInfo.parseXML(staticsElem);
			}

			// Adding Children for ITreeTableRowModel
			Element policyListElem = mgmtActionElem.getChild("policy_list");
			if(policyListElem != null){
				List policyNodeList = policyListElem.getChildren("policy");
				for(int i=0;i<policyNodeList.size();i++){
					Element policyElem = (Element) policyNodeList.get(i);
					
					TrafficMgmtPolicyInfo policyInfo = new TrafficMgmtPolicyInfo(this);
					policyInfo.parseXML(policyElem);
					
					policyList.add(policyInfo);
				}
			}
			
			Element instanceListElem = mgmtActionElem.getChild("instance_list");
			if(instanceListElem != null){
				List instanceNodeList = instanceListElem.getChildren("instance");
				for(int i=0;i<instanceNodeList.size();i++){
					Element instanceElem = (Element) instanceNodeList.get(i);
					TrafficMgmtClientInfo instanceInfo = new TrafficMgmtClientInfo(this);
					instanceInfo.parseXML(instanceElem);
					clientList.add(instanceInfo);
				}
			}

			displayString = calcDisplayString();
			tooltipTxt = calcTooltipText();
			// Pointing mgmtActionInfo at itself marks this as an action row; the table selection
			// listener relies on that.
			this.mgmtActionInfo = this;
			
			fillColumnValues();
		}
		
		/**
		 * Example: one policy "SIP" in the forward direction gives "Voice (policy label): SIP
		 * (forward label)"; two or more policies end with the multiple label; no policies gives
		 * the bare name. The application label replaces the policy label when any policy lists
		 * applications.
		 */
		public String calcDisplayString(){
			String displayName = name;
			
			if(policyList.size() > 0){
				boolean hasApp = false;
				for(int i=0;i<policyList.size();i++){
					TrafficMgmtPolicyInfo policyInfo = (TrafficMgmtPolicyInfo) policyList.get(i);
					if(policyInfo.appList.size() > 0){
						hasApp = true;
						break;
					}
				}
				
				if(hasApp){
					displayName += " ("+strTMApp + "): ";
				} else {
					displayName += " ("+strTMPolicy + "): ";
				}
				
				if(policyList.size() > 1){
					displayName += strTMMultiplePolicy;
					return displayName;
				} else if(policyList.size() == 1){
					TrafficMgmtPolicyInfo policyInfo = (TrafficMgmtPolicyInfo) policyList.get(0);
					displayName += policyInfo.name + " ("+policyInfo.getDirectionName()+")";
				}
			}
			
			return displayName;
		}
		
		/**
		 * Builds HTML with the member name in active-active mode, one entry per policy (with its
		 * rate only for per-policy actions) followed by its applications, then a client section
		 * after a rule; with neither policies nor clients it returns only the none label.
		 */
		public String calcTooltipText(){
			if(this.policyList.size() == 0 && this.clientList.size() == 0){
				return "<html><div>["+TrafficMgmtMonitorPanel.strPolicyNone+"]</div></html>";
			}
			
			StringBuffer tooltipTxt = new StringBuffer();
			tooltipTxt.append("<html><div>");
			
			// Show the cluster member name in AA cluster mode
			if(TrafficMgmtMonitorPanel.this.displayAAClusterMemberComboBox){
				tooltipTxt.append("<b>").append(strClusterMember).append("</b> : ").append(TrafficMgmtMonitorPanel.this.clusterSerialNumberMemberNameMap.get(serialNumber)).append("</div> <hr/> <div>");
			}
			
			if(policyList.size() > 0){
				for(int i=0;i<policyList.size();i++){
					String rateStr = "";
					
					TrafficMgmtPolicyInfo policyInfo = (TrafficMgmtPolicyInfo) policyList.get(i);
					
					if(type == TrafficMgmtActionInfo.TM_ACTION_TYPE_PER_POLICY){
						rateStr = new RateString(policyInfo.staticsInfo.rate).toString();
					}
					
					String directionString = policyInfo.getDirectionName();
					if(directionString.length() > 0 ){
						directionString = "(" + directionString + ")";
					}
					
					tooltipTxt.append("<div><b>").append(policyInfo.name).append("</b> : "+directionString+" "+rateStr+" </div>");
					tooltipTxt.append(policyInfo.calcTooltipText());
				}
			} else {
				tooltipTxt.append("["+TrafficMgmtMonitorPanel.strPolicyNone+"]");
			}
			tooltipTxt.append("</div>");
			
			if(clientList.size() > 0){
				tooltipTxt.append("<hr style=\"margin-top:5px;\" />");
				tooltipTxt.append("<div>");
				
				for(int i=0;i<clientList.size();i++){
					TrafficMgmtClientInfo clientInfo = (TrafficMgmtClientInfo) clientList.get(i);
					
					tooltipTxt.append("<div style=\"margin-left:10px;\">").append("Client." + clientInfo.name).append(" : "+new RateString(clientInfo.staticsInfo.rate)+" </div>");
					tooltipTxt.append(clientInfo.calcTooltipText());
				}
				
				tooltipTxt.append("</div>");
			}
			tooltipTxt.append("</html>");

			return tooltipTxt.toString();
		}
		
		public String toString(){
			return displayString;
		}
		
		/**
		 * The configured limit applies to each child, so the total is limit times child count.
		 * Example: max 102400 with 3 clients gives 307200, and usage is the action rate over that.
		 */
		protected long getTotalMaxBandwidth(){
			List childList = this.getChildList();
			
			if(childList != null && childList.size() >0 ){
				return maxBandwidth * childList.size();
			} else {
				return super.getTotalMaxBandwidth();
			}
		}
		
		protected long getTotalMinBandwidth(){
			List childList = this.getChildList();
			
			if(childList != null && childList.size() >0 ){
				return minBandwidth * childList.size();
			} else {
				return super.getTotalMinBandwidth();
			}
		}
		
		public List<ITreeTableRowModel> getChildList() {
			if(type == TrafficMgmtActionInfo.TM_ACTION_TYPE_PER_POLICY){
				return policyList;
			} else if(type == TrafficMgmtActionInfo.TM_ACTION_TYPE_PER_IP){
				return clientList;
			} else {
				return null;
			}
		}
		
		/**
		 * Assigning children is ignored for shared and unknown actions, which have no child list.
		 */
		public void setChildList(List<ITreeTableRowModel> rowModelList){
			if(type == TrafficMgmtActionInfo.TM_ACTION_TYPE_PER_POLICY){
				policyList = rowModelList;
			} else if(type == TrafficMgmtActionInfo.TM_ACTION_TYPE_PER_IP){
				clientList = rowModelList;
			}
		}
		
		public String getId() {
			return String.valueOf(id);
		}

		public String getDisplayText() {
			return displayString;
		}
		
		public String getTooltipText(){
			return tooltipTxt;
		}
	}
	
	/**
	 * Its constructor copies the action's bandwidth, so it must be created after the action's min
	 * and max are parsed; getId returns the policy name, which sortTreeNode uses as the node key.
	 */
	protected class TrafficMgmtPolicyInfo extends DefaultTrafficMgmtRowModel{
		public static final String DIRECTION_REVERSE = "reverse";
		public static final String DIRECTION_FORWARD = "forward";
		public static final String DIRECTION_BOTH = "both";
		public static final String DIRECTION_NONE = "none";
		
		public String direction;
		
		// Application Control info
		public String appActionName;
		public String displayString;
		public List<TrafficMgmtAppInfo> appList = new ArrayList<TrafficMgmtAppInfo>();
		
		public TrafficMgmtPolicyInfo(TrafficMgmtActionInfo actionInfo){
			super();
			this.mgmtActionInfo = actionInfo;
			
			this.maxBandwidth = mgmtActionInfo.maxBandwidth;
			this.minBandwidth = mgmtActionInfo.minBandwidth;
		}

		/**
		 * Complete Policy and Application info
		 * @param policyElem
		 */
		public void parseXML(Element policyElem){
			// The column values are filled before the application list is parsed, which is fine
			// because no column depends on applications.
			name = policyElem.getChildText("pol_name");
			
			direction = policyElem.getChildText("direction");
			
			Element staticsElem = policyElem.getChild("stats");
			if(staticsElem != null){
				this.staticsInfo.parseXML(staticsElem);
			}
			fillColumnValues();
			
			Element appActionElem = policyElem.getChild("app_action");
			if(appActionElem != null){
				this.appActionName = appActionElem.getChildText("name");
				Element appListElem = appActionElem.getChild("app_list");
				if(appListElem != null){
					List appNodeList = appListElem.getChildren("app");
					if(appNodeList != null){
						for(int i=0;i<appNodeList.size();i++){
							Element appElem = (Element) appNodeList.get(i);
							TrafficMgmtAppInfo appInfo = new TrafficMgmtAppInfo();
							appInfo.parseXML(appElem);
							this.appList.add(appInfo);
						}
					}
				}
			}
			
			this.displayString = calcDisplayText();
		}
		
		/**
		 * Return policy name
		 * @return {@link #name}
		 */
		public String getId() {
			return name;
		}

		/**
		 * Return policy display info:
		 * Policy Name (Policy direction)
		 * @return {@link #displayString}
		 */
		public String getDisplayText() {
			return displayString;
		}
		
		/**
		 * Example: "Policy: SIP (forward label)"; an unknown direction leaves off the parentheses.
		 */
		protected String calcDisplayText(){
			String directionStr = getDirectionName();
			String dispalyTxt = "Policy: "+name;
			if(directionStr.length() > 0){
				dispalyTxt +=" (" + directionStr + ")";
			}
			return dispalyTxt;
		}
		
		/**
		 * Return the application list as tooltip content
		 * @return
		 */
		public String calcTooltipText(){
			StringBuffer tooltipTxt = new StringBuffer();
			
			if(appList.size() > 0){
				for(TrafficMgmtAppInfo appInfo:appList){
					tooltipTxt.append("<div style=\"margin-left:10px;\">");
					if(TrafficMgmtAppInfo.EMPTY_ID.equals(appInfo.appId) && TrafficMgmtAppInfo.EMPTY_ID.equals(appInfo.categoryId)){
						tooltipTxt.append(strUnmatchedApp);
					} else {
						tooltipTxt.append(appInfo.appName + " ("+appInfo.categoryName + ")");
					}
					tooltipTxt.append("</div>");
				}
			} else {
				tooltipTxt.append("<div style=\"margin-left:10px;\">["+strAppNone+"]</div>");
			}
			return tooltipTxt.toString();
		}
		
		/**
		 * Return localized direction name.
		 * 
		 * @return Localized direction name or empty string
		 */
		public String getDirectionName(){
			String directionStr = "";
			if(DIRECTION_FORWARD.equals(direction)){
				directionStr = strDirectionForward;
			} else if(DIRECTION_REVERSE.equals(direction)){
				directionStr = strDirectionReverse;
			} else if(DIRECTION_BOTH.equals(direction)){
				directionStr = strDirectionBoth;
			} else if(DIRECTION_NONE.equals(direction)){
				directionStr = strDirectionNone;
			}
			return directionStr;
		}
	}
	
	/**
	 * The index text becomes both the name and the numeric id, so a non-numeric index throws; the
	 * row is displayed as "Client: 3" for index 3.
	 */
	protected class TrafficMgmtClientInfo extends DefaultTrafficMgmtRowModel{
		public List<String> ipList = new ArrayList<String>();
		
		public TrafficMgmtClientInfo(TrafficMgmtActionInfo mgmtActionInfo){
			super();
			this.mgmtActionInfo = mgmtActionInfo;
			
			this.maxBandwidth = mgmtActionInfo.maxBandwidth;
			this.minBandwidth = mgmtActionInfo.minBandwidth;
		}
		
		public void parseXML(Element instanceElem){
			name = instanceElem.getChildText("index");
			id = Integer.parseInt(name);

			Element staticsElem = instanceElem.getChild("stats");
			if(staticsElem != null){
				this.staticsInfo.parseXML(staticsElem);
			}
			
			Element ipListElem = instanceElem.getChild("ip_list");
			if(ipListElem != null){
				List ipElemList = ipListElem.getChildren("ip");
				for(int i=0;i<ipElemList.size();i++){
					Element ipElem = (Element) ipElemList.get(i);
					ipList.add(ipElem.getText());
				}
			}
			
			fillColumnValues();
		}

		public String getTooltipText(){
			return tooltipTxt;
		}
		
		public String getDisplayText(){
			return "Client: "+ id;
		}
		
		/**
		 * One indented entry per IP address, in response order.
		 */
		public String calcTooltipText(){
			StringBuilder sb = new StringBuilder();
			for(int i=0;i<ipList.size();i++){
				sb.append("<div style=\"margin-left:10px;\">").append(ipList.get(i)).append("</div>");
			}
			return sb.toString();
		}
	}
	
	/**
	 * rate, bytes and packets must be present and numeric; drops is optional and stays 0 when
	 * missing. Only primitive fields, so the shallow clone is a full copy.
	 */
	protected class TrafficMgmtStaticsInfo implements Cloneable{
		public long rate = 0;
		public long bytes = 0;
		public long packets = 0;
		public long drops = 0;

		public void parseXML(Element staticsElem){
			rate = Long.parseLong(staticsElem.getChildText("rate"));
			bytes = Long.parseLong(staticsElem.getChildText("bytes"));
			packets = Long.parseLong(staticsElem.getChildText("packets"));
			
			if(staticsElem.getChild("drops") != null){
				drops = Long.parseLong(staticsElem.getChildText("drops"));
			}
		}
		
		
		public Object clone()throws CloneNotSupportedException{
			return super.clone();
		}
	}
	
	protected class TrafficMgmtAppInfo{
		public static final String EMPTY_ID = "65535";
		
		public String appId;
		public String appName = null;
		public String categoryId;
		public String categoryName = null;
		
		/**
		 * Init application name and category name
		 * @param appElem
		 */
		public void parseXML(Element appElem){
			
			
			appId = appElem.getChildText("app_id");
			categoryId = appElem.getChildText("cat_id");
			
			if(EMPTY_ID.equals(appId) && EMPTY_ID.equals(categoryId)){
				return;
			}
			
			ApplicationControl.CategoryInfo categoryInfo = appControl.getCategoryEntryGen(Integer.parseInt(categoryId));
			if(categoryInfo == null){
				categoryName = strAppUnknown;
				appName = strAppUnknown;
			} else {
				categoryName = categoryInfo.getCat_Name();
				if(EMPTY_ID.equals(appId)){
					appName = strAllApp;
				} else {
					ApplicationControl.ApplicationInfo appInfo = appControl.getApplicationEntryGen(categoryInfo.getCat_ID(), Integer.parseInt(appId));
					if(appInfo == null){
						appName = strAppUnknown;
					} else {
						appName = appInfo.getApp_Name();
					}
				}
			}
		}
		
		public String toString() {
			return "[appId="+appId+", categoryId="+categoryId+"]";
		}
	}
	
	/**
	 * Formats with the default locale's number grouping, for example 1234567 as "1,234,567" in a
	 * US locale; compareTo orders by the raw count.
	 */
	class ByteString implements Comparable {
		private long bytes;

		public ByteString() {
		}

		public ByteString(long bytes) {
			this.bytes = bytes;
		}

		/**
		 * Get the actual data.
		 */
		public long getData() {
			return bytes;
		}

		public String toString() {
			NumberFormat format = NumberFormat.getInstance();
			return format.format(bytes);

		}

		public int compareTo(Object anotherString) {
			if (bytes == ((ByteString) anotherString).getData()) {
				return 0;
			}
			if (bytes > ((ByteString) anotherString).getData()) {
				return 1;
			} else {
				return -1;
			}
		}
	}

	protected class RateString implements Comparable {
		private double rate;
		private String displayTxt = null;

		public RateString() {
		}

		public RateString(double rate) {
			this.rate = rate;
		}

		public RateString(String displayTxt) {
			this.rate = 0.0;
			this.displayTxt = displayTxt;
		}

		/**
		 * Get the actual data.
		 */
		public double getData() {
			return rate;
		}

		/**
		 * Uses 1024-based steps with at most two decimals, rounding half up: 1572864 gives "1.5
		 * Mbps", 1536 gives "1.5 Kbps", 999 gives "999 bps".
		 */
		public String toString() {
			if (displayTxt != null) {
				return displayTxt;
			}
			NumberFormat format = NumberFormat.getNumberInstance();
			format.setMaximumFractionDigits(2);
			format.setRoundingMode(java.math.RoundingMode.HALF_UP);
			double d = rate;
			if (d >= 1024.0 * 1024.0 * 1024.0) {
				d = d / (1024.0 * 1024.0 * 1024.0);
				return format.format(d) + " Gbps";
			}
			if (d >= 1024.0 * 1024.0) {
				d = d / (1024.0 * 1024.0);
				return format.format(d) + " Mbps";
			}
			if (d >= 1024.0) {
				d = d / 1024.0;
				return format.format(d) + " Kbps";
			}
			return format.format(d) + " bps";

		}

		/**
		 * Text-only values compare as rate 0, except the undefined-max text, which ranks above
		 * every numeric rate and equal to itself.
		 */
		public int compareTo(Object anotherString) {
			RateString anotherRateString = (RateString) anotherString;
			if (displayTxt != null
					&& displayTxt.equals(strUndefinedMaxBandwidth)) {
				if (anotherRateString.displayTxt != null
						&& displayTxt.equals(anotherRateString.displayTxt)) {
					return 0;
				} else {
					return 1;
				}
			} else {
				if (anotherRateString.displayTxt != null
						&& anotherRateString.displayTxt.equals(strUndefinedMaxBandwidth)) {
					return -1;
				}
				if (rate == anotherRateString.getData()) {
					return 0;
				}
				if (rate > anotherRateString.getData()) {
					return 1;
				} else {
					return -1;
				}
			}
		}
	}

	protected class PercentString implements Comparable {
		private float percent = 0;

		public PercentString() {
		}

		public PercentString(float percent) {
			this.percent = percent;
		}

		/**
		 * Get the actual data.
		 */
		public double getData() {
			return percent;
		}

		/**
		 * Rounds up to two decimals, so 12.341 is shown as "12.35%" and 50 as "50%".
		 */
		public String toString() {
			NumberFormat format = NumberFormat.getNumberInstance();
			format.setMaximumFractionDigits(2);
			format.setRoundingMode(java.math.RoundingMode.CEILING);

			return format.format(percent) + "%";
		}

		public int compareTo(Object anotherString) {
			if (percent == ((PercentString) anotherString).getData()) {
				return 0;
			}
			if (percent > ((PercentString) anotherString).getData()) {
				return 1;
			} else {
				return -1;
			}
		}
	}
	
	
	/**
	 * Tree cell renderer showing a color swatch and the row's display text. Only action rows get a
	 * color, set in updateChart, so policy and client rows hide the swatch and are indented by two
	 * spaces instead.
	 */
	protected class TMActionNameCellRenderer extends JPanel implements TreeCellRenderer{
		protected JLabel lbColor = new JLabel("    ");
		protected JLabel lbName = new JLabel();
		
		protected Popup popup= null;
		protected MouseAdapter ma;
		protected Color selectionForground = UIManager.getColor("Table.selectionForeground");
		protected Color selectionBackground = UIManager.getColor("Table.selectionBackground");
		protected Color forground = UIManager.getColor("Table.foreground");
		protected Color background = UIManager.getColor("Table.background");

		public TMActionNameCellRenderer(){
			this.setFont(UIManager.getFont("Table.font"));
			setLayout(new GridBagLayout());
			
			lbColor.setOpaque(true);
			
			this.add(lbColor,new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE,
					new Insets(0, 0, 0, 0), 0, 0));
			this.add(lbName,new GridBagConstraints(1, 0, 0, 1, 1.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
					new Insets(0, 0, 0, 0), 0, 0));
		}
		
		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row,
				boolean hasFocus) {
			
			DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode)value;
			ITreeTableRowModel rowModel = (ITreeTableRowModel) treeNode.getUserObject();
			Color color = null;
			String displayTxt = "";
			if(rowModel != null){
				color = (Color) rowModel.getUserObj();
				displayTxt = rowModel.getDisplayText();
			}

			Color curForground;
			Color curBackground;
			if(selected){
				curForground = selectionForground;
				curBackground = selectionBackground;

			} else {
				curForground = forground;
				curBackground = background;
			}
			
			setForeground(curForground);
			setBackground(curBackground);
			
			lbName.setForeground(curForground);
			lbName.setBackground(curBackground);
			
			lbColor.setForeground(curForground);
			
			if(color != null){
				lbColor.setBackground(color);
				// A border in the row background insets the swatch inside its label.
				lbColor.setBorder(BorderFactory.createMatteBorder(2, 5, 5, 5, curBackground));
				lbColor.setVisible(true);
			} else {
				lbColor.setVisible(false);
				displayTxt = "  "+displayTxt;
			}

			
			lbName.setText(displayTxt);
			
			return this;
		}
	}
	
	/**
	 * Label renderer for table number columns
	 *
	 */
	protected class CommonCellRenderer extends JLabel implements TableCellRenderer{
		public CommonCellRenderer(int alignment){
			this.setHorizontalAlignment(alignment);
			setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 3));
		}
		
		public Component getTableCellRendererComponent(JTable table,Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			this.setOpaque(true);

			if (isSelected) {
				setForeground(table.getSelectionForeground());
				setBackground(table.getSelectionBackground());
			} else {
				setForeground(table.getForeground());
				setBackground(table.getBackground());
			}
			setText(value.toString());

			return this;
		}

		
	}
	
	/**
	 * Filters the lines shown in the detail popup: reference lines go first (minimum, then
	 * maximum), main lines of per-policy and per-IP actions are dropped because they get no
	 * samples, and detail lines and shared main lines are kept.
	 */
	protected class TrafficMgmtDetailPopup extends DetailPopup {
		public TrafficMgmtDetailPopup(Frame f, String title, MainGraph m) {
			super(f, title, m);
		}

		protected Vector<LineGraph> getShowLineList() {
			Vector<LineGraph> showLineList = super.getShowLineList();
			Vector<LineGraph> newShowLineList = new Vector<LineGraph>();
			TrafficMgmtLineGraph maxBandwidthLine = null;
			TrafficMgmtLineGraph minBandwidthLine = null;
			for (Iterator it = showLineList.iterator(); it.hasNext();) {
				TrafficMgmtLineGraph line = (TrafficMgmtLineGraph) it.next();
				int type = line.getType();
				if(type == 102){ // minimum bandwidth line
					minBandwidthLine = line;
				} else if(type == 103){ // maximum bandwidth line
					maxBandwidthLine = line;
				} else if( !line.isMainLine() || type == TrafficMgmtActionInfo.TM_ACTION_TYPE_SHARED){
					newShowLineList.add(line);
				}
			}
			if(maxBandwidthLine != null)
				newShowLineList.add(0,maxBandwidthLine);
			if(minBandwidthLine != null)
				newShowLineList.add(0,minBandwidthLine);
			
			return newShowLineList;
		}
	}
	

	/**********************************************
	 * 			Application control
	 **********************************************/
	public String getAppControlSigListFileVersion(Appliance appl) {
		String version = "";
		
		try {
			WgXmlRpcRequest request = WgXmlRpcRequest.createStatusRequest("/signatures/version");
			DAgentManagerCommand.XmlRpcMessage msg = DAgentManagerCommand.getXmlRpcMessageCommand(appl.id, request);
			RObject ro = AgentCommandUtil.sendCommand(appl, msg);
			WgXmlRpcResponse response = (WgXmlRpcResponse) ro.getData();

			String val = response.getString("/signatures/version/ips_version");
			if (val != null) {
				version = val;
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return version;
	}

	/**
	 * Requests the compressed application list as raw bytes, inflates it and decodes it as UTF-8;
	 * it reads until available() reports 0 or read returns -1, and returns an empty string on any
	 * failure.
	 */
	public static String downloadAppControlSigListFile(Appliance appl) {
		String content = "";
		try {
			WgXmlRpcRequest request = WgXmlRpcRequest.createActionRequest(
					"/signatures/ipslistfile");

			request.addParam("file", "app_list.xml.gz");
			request.setXmlResponse(false);
			DAgentManagerCommand.XmlRpcMessage msg = DAgentManagerCommand.getXmlRpcMessageCommand(appl.id, request);
			RObject ro = AgentCommandUtil.sendCommand(appl, msg);
			WgXmlRpcResponse response = (WgXmlRpcResponse) ro.getData();
			
			ByteArrayInputStream bais = new ByteArrayInputStream(response.getResultBytes());
			GZIPInputStream gzis = new GZIPInputStream(bais);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte [] tempbuf = new byte[2048];
			while (0 < gzis.available()) {
				int numread = gzis.read(tempbuf);
				if (-1 == numread) {
					break;
				}
				baos.write(tempbuf, 0, numread);
			}
			content = baos.toString("UTF-8");

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return content;
	}

	/**
	 * Runs on every refresh and downloads the list only when the appliance version differs from
	 * the cached one; the model decides which catalog family is used, and the update flag is true
	 * only when compareVersion ranks the appliance version above the cached one.
	 */
	protected void refreshApplicationControl() throws Exception {
		boolean xtm2 = ModelInfo.isReducedAppControl(appl.model);
		String curVersion = "";
		if (xtm2) {
			curVersion = appControl.getVersionXTM2();
		} else {
			curVersion = appControl.getVersionGen();
		}

		String version = getAppControlSigListFileVersion(appl);
		if (version != null && !version.equals(curVersion)) {
			boolean updateMetadataFile = (CatalogReader.compareVersion(version, curVersion) > 0);
			String content = downloadAppControlSigListFile(appl);
			
			if (xtm2) {
				appControl.loadAppsFromApplianceXTM2(content, updateMetadataFile);
			} else {
				appControl.loadAppsFromApplianceGen(content, updateMetadataFile);
			}
		}
	}
	
	/**
	 * Returns the live map; a summary reload swaps in a new map, so callers holding this reference
	 * afterwards see the old lines.
	 */
	public Map<String, TrafficMgmtLineGraph> getMainLineMap(){
		return mainLineMap;
	}
	
	/**
	 * Returns the live list, which is also replaced, not changed in place, by a summary reload.
	 */
	public List<TrafficMgmtLineGraph> getMainLineList(){
		return mainLineList;
	}
	
	public ApplianceDetailFrame getFrame(){
		return frame;
	}
}
