/*
 * Holds one verification message: a severity from INFO to FATAL, its text and an optional DOM
 * node. toString builds a fixed-width severity label, the message and the node's tag path.
 */
package com.welnofen.cpm.util.profile;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class ProfileError {
    public static final int INFO    = 0;
    public static final int WARNING = 1;
    public static final int ERROR   = 2;
    public static final int FATAL   = 3;
    
    public int    severity;
    public String msg;
    public Node node;

    public ProfileError(int severity, String msg, Node node) {
        this.severity = severity;
        this.msg = msg;
        this.node = node;
    }

    public String toString() {
        // Any severity other than 0, 1 or 2 prints as FATAL.
        String sev = severity == INFO ? "INFO:    " : (severity == WARNING ? "WARNING: " :
                                                           (severity == ERROR ? "ERROR:   " : "FATAL:   "));
        String fullName = "";
        if (node != null) {
            // Walks parent links up to, but not including, the Document, prepending each name, so
            // element b under root a gives "<a><b>".
            for (Node p=node; p != null && !(p instanceof Document); p=p.getParentNode()) {
                fullName = "<" + p.getNodeName() + ">" + fullName;
            }
            fullName = "; TAG PATH: " + fullName;
        }
        
        return sev + msg + fullName;
    }
}
