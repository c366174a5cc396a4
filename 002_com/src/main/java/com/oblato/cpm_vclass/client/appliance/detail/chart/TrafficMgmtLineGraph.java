package com.oblato.cpm_vclass.client.appliance.detail.chart;

import java.awt.Color;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * TrafficMgmtLineGraph is a table tree node object for Traffic Management table
 */
public class TrafficMgmtLineGraph extends LineGraph{

	/**
	 * Action id
	 */
	protected int actionId=0;

	/**
	 * Name of parent node
	 */
	protected String parentLineName=null;

	/**
	 * Current node is visible or not
	 */
	protected boolean visible=true;

	/**
	 * Tree node type
	 */
	protected int type=0;

	/**
	 * Detail lines under this node
	 */
	protected Map<String, TrafficMgmtLineGraph> detailLineMap=new HashMap<String, TrafficMgmtLineGraph>();


	/** tree line node type : line data is policy */
	public static final int TM_LINE_TYPE_POLICY = 0x64; // 100
	/** tree line node type : line data is vpn clients */
	public static final int TM_LINE_TYPE_CLIENT = 0x65; // 101

	/** tree line node type : line data is applied min rule */
	public static final int TM_LINE_TYPE_MIN = 0x66; // 102
	/** tree line node type : line data is applied max rule */
	public static final int TM_LINE_TYPE_MAX = 0x67; // 103


	/**
	 * Constructor
	 * @param name Node name
	 * @param parentLineName parent node name
	 * @param color node color
	 */
	public TrafficMgmtLineGraph(String name, LineModel model
			, GraphHelper helper, String parentLineName, Color color) {
		super(name, model, helper);
		this.parentLineName=parentLineName;
		this.setColor(color);
	}

	/**
	 * Check current node is a main line node (type 1, 2 or 3) or not
	 * @return true, or false
	 */
	public boolean isMainLine(){
		// Types 1 to 3 count as main lines. The TM_LINE_TYPE_ constants, 100 to 103, are not among
		// them.
		return (this.type==1)
			|| (this.type==2)
			|| (this.type==3);
	}

	/**
	 * Set color to current node and its child node
	 */
	public void setColor(Color color){
		// Propagates recursively so that a whole subtree shares the parent's color.
		super.setColor(color);
		Iterator<TrafficMgmtLineGraph> it=this.detailLineMap.values().iterator();
		while(it.hasNext()){
			TrafficMgmtLineGraph detailLine=it.next();
			detailLine.setColor(color);
		}
	}

	public Object clone() throws CloneNotSupportedException {
		// Rebuilding the map gives the copy its own children. Otherwise the copy would share the
		// HashMap, and so the child lines, with the original.
		TrafficMgmtLineGraph l= (TrafficMgmtLineGraph)super.clone();
		l.actionId=this.actionId;
		l.parentLineName=this.parentLineName;
		l.visible=this.visible;
		l.type=this.type;
		// This runs while l.detailLineMap may still be the original's map, so it recolors the
		// original's children with the same color, which has no visible effect.
		l.setColor(this.getColor());
		l.detailLineMap=new HashMap<String, TrafficMgmtLineGraph>();
		Iterator<String> it=this.detailLineMap.keySet().iterator();
		while(it.hasNext()){
			String key=it.next();
			TrafficMgmtLineGraph detailLine=this.detailLineMap.get(key);
			l.detailLineMap.put(key, (TrafficMgmtLineGraph)detailLine.clone());
		}
		return l;
	}

	/**
	 * Two lines are equal when their names are equal
	 */
	public boolean equals(Object obj){
		if( (obj!=null) && (obj instanceof TrafficMgmtLineGraph) ){
			TrafficMgmtLineGraph otherLine=(TrafficMgmtLineGraph)obj;
			if( otherLine.getName().equals(this.getName())){
				return true;
			}
		}
		return false;
	}

	public String toString(){
		return this.getName();
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public Map<String, TrafficMgmtLineGraph> getDetailLineMap() {
		return detailLineMap;
	}

	public void setDetailLineMap(
			Map<String, TrafficMgmtLineGraph> detailLineMap) {
		this.detailLineMap = detailLineMap;
	}

	public String getParentLineName() {
		return parentLineName;
	}

	public void setParentLineName(String parentLineName) {
		this.parentLineName = parentLineName;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getActionId() {
		return actionId;
	}

	public void setActionId(int actionId) {
		this.actionId = actionId;
	}
}
