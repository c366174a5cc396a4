/*
 * Line of a traffic management graph that adds an action id, a parent line name, a visibility
 * flag, a type code and a map of detail lines. A colour change spreads to every detail line, and
 * clone copies the detail map deeply. Equality goes by name only, which also gives toString its
 * value.
 */
package com.oblato.cpm_vclass.client.appliance.detail.chart;

import java.awt.Color;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class TrafficMgmtLineGraph extends LineGraph {
    /**
     * The line type that will be shown in the traffic management tree panel.
     */
    public static final int TM_LINE_TYPE_POLICY = 100;    //policy or rule
    public static final int TM_LINE_TYPE_CLIENT = TM_LINE_TYPE_POLICY + 1;   //client
    public static final int TM_LINE_TYPE_MIN = TM_LINE_TYPE_CLIENT + 1;  //min-rate
    /**
     * The four codes run from 100 to 103, each one above the previous.
     */
    public static final int TM_LINE_TYPE_MAX = TM_LINE_TYPE_MIN + 1; //max-rate

    /**
     * action ID for the traffic management action
     */
    protected int actionId = 0;

    /**
     * the name of the parent line name.
     */
    protected String parentLineName = null;

    /**
     * whether it is visible
     */
    protected boolean visible = true;

    /**
     * the line type
     */
    protected int type = 0;

    /**
     * key is the subSubKey.
     */
    protected Map<String, TrafficMgmtLineGraph> detailLineMap = new HashMap<String, TrafficMgmtLineGraph>();

    public TrafficMgmtLineGraph(String name, LineModel model, GraphHelper helper, String parentLineName, Color color) {
        super(name, model, helper);
        this.parentLineName = parentLineName;
        // detailLineMap is already initialised but empty at this point, so only this line takes
        // the colour.
        setColor(color);
    }

    /**
     * @return true if the type is 1, 2 or 3, false otherwise.
     */
    public boolean isMainLine() {
        // The default type 0 leaves a new line as a non-main line until setType is called.
        return type == 1
                || type == 2
                || type == 3;
    }

    public void setColor(Color color) {
        super.setColor(color);

        // Each detail line's own override colours its detail lines in turn, so the whole subtree
        // below this line takes the colour.
        Iterator<TrafficMgmtLineGraph> it = detailLineMap.values().iterator();
        while (it.hasNext()) {
            TrafficMgmtLineGraph detailLine = it.next();
            detailLine.setColor(color);
        }
    }

    public Object clone() throws CloneNotSupportedException {
        // The added fields are reassigned from this line, whatever the inherited clone copied.
        TrafficMgmtLineGraph line = (TrafficMgmtLineGraph) super.clone();
        line.actionId = actionId;
        line.parentLineName = parentLineName;
        line.visible = visible;
        line.type = type;

        line.setColor(getColor());

        // A new map filled with recursive clones of each detail line, so changes to the copy's
        // detail lines do not reach the original.
        line.detailLineMap = new HashMap<String, TrafficMgmtLineGraph>();
        Iterator<String> it = detailLineMap.keySet().iterator();
        while (it.hasNext()) {
            String key = it.next();
            TrafficMgmtLineGraph detailLine = detailLineMap.get(key);

            line.detailLineMap.put(key, (TrafficMgmtLineGraph) detailLine.clone());
        }

        return line;
    }

    public boolean equals(Object obj) {
        // Any TrafficMgmtLineGraph with the same name counts as equal, whatever its type, parent,
        // colour or detail lines.
        if (obj == null || !(obj instanceof TrafficMgmtLineGraph)) {
            return false;
        }

        TrafficMgmtLineGraph otherLine = (TrafficMgmtLineGraph) obj;
        // lines are compared by name
        if (otherLine.getName().equals(getName())) {
            return true;
        } else {
            return false;
        }
    }

    public String toString() {
        return getName();
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public Map<String, TrafficMgmtLineGraph> getDetailLineMap() {
        // Returns the live map, so entries added through it take part in later setColor cascades
        // and clones.
        return detailLineMap;
    }

    public void setDetailLineMap(Map<String, TrafficMgmtLineGraph> detailLineMap) {
        // The given map is kept as it is, and later setColor and clone calls work on it.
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
