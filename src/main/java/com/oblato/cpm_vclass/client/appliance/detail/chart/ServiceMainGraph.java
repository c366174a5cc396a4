/*
 * Graph model that holds two line lists, the inherited service list and a separate policy list.
 * getLineGraphList and setLineGraphList send calls to one of them according to the in/out and
 * policy view flags. A showConnections flag tells other classes whether values are connection
 * counts or bandwidth.
 */
package com.oblato.cpm_vclass.client.appliance.detail.chart;

public class ServiceMainGraph extends MainGraph {

    private boolean showConnections;
    private boolean inOutView;
    private boolean policyView;
    private LineGraphList pcyLineGraphList;

    /**
     * A new graph starts in bandwidth mode and in the in/out service view, so getLineGraphList
     * returns the inherited list until policyView is set or inOutView is cleared.
     */
    public ServiceMainGraph() {
        showConnections = false;
        inOutView = true;
        policyView = false;
        pcyLineGraphList = new LineGraphList();
    }

    public boolean showConnections() {
        return showConnections;
    }

    public void setShowConnections(boolean b) {
        showConnections = b;
    }

    public boolean isInOutView() {
        return inOutView;
    }

    public void setInOutView(boolean b) {
        inOutView = b;
    }

    public boolean isPolicyView() {
        return policyView;
    }

    public void setPolicyView(boolean b) {
        policyView = b;
    }

    public LineGraphList getLineGraphList() {
        // The inherited list is used only when in/out view is on and policy view is off; any other
        // combination, such as inOutView false, selects the policy list.
        if (inOutView && !policyView) {
            return super.getLineGraphList();
        } else {
            return pcyLineGraphList;
        }
    }

    public void setLineGraphList(LineGraphList l) {
        if (inOutView && !policyView) {
            super.setLineGraphList(l);
        } else {
            pcyLineGraphList = l;
        }
    }

    public LineGraphList getPcyLineGraphList() {
        return pcyLineGraphList;
    }

    /**
     * Unlike getLineGraphList, this ignores the view flags, so callers can reach the service list
     * while the policy list is active.
     */
    public LineGraphList getSvcLineGraphList() {
        return lineGraphList;
    }

    public void setPcyLineGraphList(LineGraphList pcyList) {
        pcyLineGraphList = pcyList;
    }

    public void setSvcLineGraphList(LineGraphList svcList) {
        lineGraphList = svcList;
    }
}
