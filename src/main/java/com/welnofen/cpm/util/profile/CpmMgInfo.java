package com.welnofen.cpm.util.profile;

import java.util.Vector;

import org.w3c.dom.Element;

/**
 * Plain holder for management-access facts collected from one appliance profile; fields are filled
 * in by other code, and the vectors stay null until something is found.
 */
public class CpmMgInfo {

    // Whether the appliance has CPM enabled or not.
    // Extracted <cpm-control-enable> element.
    public boolean cpmCntrlEnbl = false;

    // The <cpm-control-enable> element in a DOM tree.
    public Element cpmCntrlEnblNd = null;

    // If this appliance has an Allow CPM policy or not
    public boolean hasAllowCPMPcy = false;

    // If the Allow CPM policy is enabled.
    public boolean allowCPMPcyEnbled = false;

    // The Allow CPM policy element in a DOM tree.
    public Element allowCPMPcyNd = null;

    // The name of the Allow CPM policy.
    public String allowCPMPcyName = null;


    // If this appliance has the HTTPS service
    public boolean hasHttpsSvc = false;

    // The HTTPS service elements in a DOM tree.
    public Vector httpsSvcNds = null;

    // The names of these HTTPS services
    public Vector httpsSvcNames = null;


    // This appliance has a "Allow CPM" source address or not
    public boolean hasAcpmSrcAddr = false;

    // The 'Allow CPM' source address elements in a DOM tree.
    public Vector acpmSrcAddrNds = null; // Vector of Element

    // The names of the 'Allow CPM' source addresses.
    public Vector acpmSrcAddrNames = null; // Vector of String

    // This appliance is part of a DPI Farm or not.
    public boolean isDPIP = false;

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();

        sb.append("\n**************************************************");
        sb.append("\nCpmMgInfo contains:");

        sb.append("\n\n** <cpm-control-enable>:\ncpmCntrlEnbl is " + cpmCntrlEnbl);

        sb.append("\n\n** 'Allow CPM' source address:\nhasAcpmSrcAddr " + hasAcpmSrcAddr);
        if (null != acpmSrcAddrNames) {
            for (int ii = 0; ii < acpmSrcAddrNames.size(); ii++) {
                sb.append("\nacpmSrcAddrNames[" + ii + "] = " + (String) acpmSrcAddrNames.elementAt(ii));
            }
        }
        // A null node vector is reported as 0 nodes, the same as an empty one.
        if (null != acpmSrcAddrNds) {
            sb.append("\ncontains " + acpmSrcAddrNds.size() + " acpmSrcAddrNds nodes");
        } else {
            sb.append("\ncontains 0 acpmSrcAddrNds nodes");
        }

        sb.append("\n\n** HTTPS service:\nhasHttpsSvc " + hasHttpsSvc);
        if (null != httpsSvcNames) {
            for (int ii = 0; ii < httpsSvcNames.size(); ii++) {
                sb.append("\nhttpsSvcNames[" + ii + "] = " + (String) httpsSvcNames.elementAt(ii));
            }
        }
        if (null != httpsSvcNds) {
            sb.append("\ncontains " + httpsSvcNds.size() + " httpsSvcNds nodes");
        } else {
            sb.append("\ncontains 0 httpsSvcNds nodes");
        }

        sb.append("\n\n** 'Allow CPM' policy:\nhasAllowCPMPcy " + hasAllowCPMPcy);
        sb.append("\nallowCPMPcyEnbled " + allowCPMPcyEnbled);
        sb.append("\nallowCPMPcyName = " + allowCPMPcyName);
        // When the policy exists, the element is printed on its own line because its string form
        // may be long; otherwise it prints inline, usually as null.
        if (hasAllowCPMPcy) {
            sb.append("\nallowCPMPcyNd =\n" + allowCPMPcyNd);
        } else {
            sb.append("\nallowCPMPcyNd = " + allowCPMPcyNd);
        }

        sb.append("\n\n** isDPIP is " + isDPIP);

        sb.append("\n**************************************************\n");

        return sb.toString();
    }
}
