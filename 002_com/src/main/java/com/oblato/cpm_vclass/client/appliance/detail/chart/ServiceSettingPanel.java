/*
 * Settings panel for a service chart: the user picks a chart type (connections or bandwidth), a
 * scale, and whether lines are grouped by service or by policy. It edits clones of the graph's
 * service and policy line lists rather than the graph's own lists. cloneGraphLists takes the
 * copies, and resetView syncs the widgets from the graph. resetViewSelection fills the show and
 * hide lists from whichever clone the view combo selects. applyGraphList writes the view flag and
 * both clones back. Chart type index 0 (connections) uses a plain integer custom scale limited to
 * 5..100000, while the other type defers to the superclass.
 */
package com.oblato.cpm_vclass.client.appliance.detail.chart;

import com.welnofen.cpm.client.common.CBorder;
import com.welnofen.cpm.client.common.CErrorHandler;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;

/**
 * This is setting panel for {@link ServicePanel}.
 *
 */
public class ServiceSettingPanel extends ChartSettingPanel {
	/**
	 * Views are told apart by equals against the combo selection, so these two resource strings
	 * must differ or the second view can never be chosen.
	 */
	public static String SERVICE_VIEW = Resource.getString("ServiceSettingPanel.policy");
	public static String POLICY_VIEW = Resource.getString("ServiceSettingPanel.rule");
	public static String[] viewNames = {SERVICE_VIEW, POLICY_VIEW};

	/**
	 * Order matters: index 0 is connections, and every getSelectedIndex()==0 test in this class
	 * means "connections chart".
	 */
	private static final String[] GRAPH_TYPE_STR = {
		 Resource.getString("ServiceSettingPanel.connections"),
		 Resource.getString("ServiceSettingPanel.badwidth")
	};

	private  ServiceMainGraph serviceMainGraph;

	private LineGraphList clonedServiceList;

	private LineGraphList clonedPcyList;

	private ServicePanel servicePanel;

	private JLabel lblView = new JLabel(Resource.getString("ServiceSettingPanel.showConnsBy")+": ");

	private JComboBox cbxView;

	public ServiceSettingPanel(MainGraph mainGraph,ServicePanel servicePanel){
		super(mainGraph,GRAPH_TYPE_STR);
		this.servicePanel=servicePanel;
		// The cast requires a ServiceMainGraph and throws ClassCastException for any other
		// MainGraph.
		this.serviceMainGraph=(ServiceMainGraph)mainGraph;
		this.lblKbps.setText(Resource.getString("ServiceSettingPanel.connections")+" ");
		this.lblItemPosition.setText(Resource.getString("ServiceSettingPanel.showLabelAs")+": ");

		cbxView=new JComboBox(viewNames);
		cbxView.setBorder(
				CBorder.createInsideLeftEdgeBorder(cbxView.getBorder()));

		// The listener reads the cloned lists, so cloneGraphLists must have run before the view
		// combo can change.
		cbxView.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent ae){
				resetViewSelection();
			}
		});

		jPanel2.add(lblView, new GridBagConstraints(0, 1, 1, 1, 0.5, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
		jPanel2.add(cbxView, new GridBagConstraints(1, 1, 1, 1, 0.5, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
					new Insets(5, 0, 0, 0), 0, 0));
	}

	public Vector getScales() {
		// Passes true when the selected chart type text equals the connections label, so
		// ServiceScale returns the connection scales; otherwise it returns the bandwidth scales.
		return ServiceScale.getScaleList(GRAPH_TYPE_STR[0].equals(cbxChartType.getSelectedItem().toString()));
	}

	protected void cloneGraphLists() {
		try{
			// A failed clone is swallowed, so the fields keep their earlier values, which are null
			// on the first call.
			clonedServiceList=(LineGraphList)serviceMainGraph.getSvcLineGraphList().clone();
			clonedPcyList=(LineGraphList)serviceMainGraph.getPcyLineGraphList().clone();
		}catch(Exception e){
		}
		// The service list is active only in in/out view with policy view off; every other
		// combination uses the policy list.
		if(serviceMainGraph.isInOutView() && !serviceMainGraph.isPolicyView()){
			clonedGraphList=clonedServiceList;
		}else{
			clonedGraphList=clonedPcyList;
		}
		tempBkColor=serviceMainGraph.getBkColor();
	}

	public void resetViewSelection(){
		// Any selection other than SERVICE_VIEW is treated as the policy view.
		if( cbxView.getSelectedItem().equals(SERVICE_VIEW) ){
			lstShow.setListData(clonedServiceList.getShowList());
			lstNotShow.setListData(clonedServiceList.getUnshowList());
			clonedGraphList=clonedServiceList;
		}else{
			lstShow.setListData(clonedPcyList.getShowList());
			lstNotShow.setListData(clonedPcyList.getUnshowList());
			clonedGraphList=clonedPcyList;
		}
	}

	public void resetView(){
		super.resetView();
		// Assumes the graph's scale is a ServiceScale: combo index 0 means auto scale, and index 1
		// is used for any non-auto scale.
		ServiceScale s=(ServiceScale)serviceMainGraph.getScale();
		if( s.isAutoScale() ){
			cbxScale.setSelectedIndex(0);
		}else{
			cbxScale.setSelectedIndex(1);
		}

		lblView.setVisible(serviceMainGraph.isInOutView());
		cbxView.setVisible(serviceMainGraph.isInOutView());

		// This uses the same rule as cloneGraphLists, so the combo starts on the list that was
		// chosen as clonedGraphList.
		if(serviceMainGraph.isInOutView() && !serviceMainGraph.isPolicyView()){
			cbxView.setSelectedItem(SERVICE_VIEW);
		}else{
			cbxView.setSelectedItem(POLICY_VIEW);
		}
		resetViewSelection();
	}

	protected void setCustomSelection(){
		super.setCustomSelection();
		Scale s=(Scale)cbxScale.getSelectedItem();
		// The custom text is rewritten only when a custom scale is chosen under the connections
		// chart type.
		if( s.isCustomScale() && (cbxChartType.getSelectedIndex()==0) ){
			// The combo holds the bandwidth scales; for connections the plain count of the
			// connection scale at the same position is shown, as apply takes it from getScales(),
			// so a scaleNum of 500 shows as "500".
			s=(Scale)getScales().elementAt(cbxScale.getSelectedIndex());
			txfCustomScale.setText(getCustomScaleStr(s.scaleNum));
		}
	}

	protected void applyGraphList() {
		if( cbxView.getSelectedItem().equals(SERVICE_VIEW) ){
			serviceMainGraph.setPolicyView(false);
		}else{
			serviceMainGraph.setPolicyView(true);
		}

		// Both clones are written back whatever view is chosen, so edits made to the inactive list
		// are applied too.
		serviceMainGraph.setPcyLineGraphList(clonedPcyList);
		serviceMainGraph.setSvcLineGraphList(clonedServiceList);
	}

	protected long getCustomScaleValue(String text) {
		if(cbxChartType.getSelectedIndex()==0){
			// A connections scale is a plain count: "500" gives 500. Non-digits or values beyond
			// int range throw NumberFormatException.
			return Integer.parseInt(text);
		}else{
			return super.getCustomScaleValue(text);
		}
	}

	protected String getCustomScaleStr(long value){
		if(cbxChartType.getSelectedIndex()==0){
			return String.valueOf(value);
		}else{
			return super.getCustomScaleStr(value);
		}
	}

public boolean checkValid() {
	try {
		Scale s = (Scale) cbxScale.getSelectedItem();
		if (!s.isCustomScale())
			return true;
		if (cbxChartType.getSelectedIndex() == 0) {
			long customScaleNum;
			// Empty text becomes -1, which fails the range check below. For example, 4 fails while
			// 5 and 100000 pass.
			if (txfCustomScale.getText().trim().length() == 0) {
				customScaleNum = -1;
			} else {
				customScaleNum = Long.parseLong(txfCustomScale.getText());
			}
			CErrorHandler.cpmassert(this,(customScaleNum >= 5L
					&& customScaleNum <= 100000L), 
					Resource.getString("ServiceSettingPanel.error.customScale")+" " + 
					5L + " - "  +  100000L + ".");
			return true;
		} else {
			return super.checkValid();
		}
	} catch (Exception e) {
		// Any exception, such as a parse failure on "abc", makes the input invalid.
		return false;
	}
}

public void apply() {
	// if value vary
	boolean chartType = cbxChartType.getSelectedIndex() == 0;
	// For example, if the graph shows connections and the user picks bandwidth (index 1),
	// chartType is false, so the flag flips and the old data is cleared before the superclass
	// applies.
	if( ((ServiceMainGraph)mainGraph).showConnections() != chartType){
		((ServiceMainGraph)mainGraph).setShowConnections(chartType);
		servicePanel.clearGraph();
	}
	super.apply();
}

}
