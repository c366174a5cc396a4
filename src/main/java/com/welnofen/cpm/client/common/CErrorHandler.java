/*
 * Turns exceptions into error boxes and log lines, and validates input with a throw-based
 * assertion. The shorter doException overloads fill in an empty module and message and all end in
 * the four-argument form. That form lifts the parent to its top-level window and then picks text
 * by exception type: CpmException by error code, RemoteException and connection failures by a
 * fixed network message, and anything else is only logged. cpmassert shows its own message and
 * throws CInvalidFieldException, which doException passes over silently, so callers can funnel
 * both into one catch.
 */
package com.welnofen.cpm.client.common;

import com.welnofen.cpm.rmi.CpmException;
import com.welnofen.cpm.rmi.DLockInfo;
import com.welnofen.cpm.rmi.ResourceLockedException;
import com.welnofen.cpm.util.EZLogger;
import com.welnofen.cpm.util.Utils;

import java.awt.Component;
import java.awt.Window;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.rmi.RemoteException;

import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

public class CErrorHandler {

    /**
     * Built once at class load from the CompanyName resource and appended to messages that suggest
     * contacting support.
     */
    static String supportStr = " If the problem persists, please contact "
            + ClientResources.cpm.getString("CompanyName") + "'s Tech Support.";

    // parent is null
    public static void doException(String module, Exception e) {
        // With a null parent, the four-argument form only logs the exception and shows no dialog.
        CErrorHandler.doException(null, module, e, "");
    }

    public static void doException(Component parent, Exception e) {
        CErrorHandler.doException(parent, "", e, "");
    }

    public static void doException(Component parent, String module, Exception e) {
        CErrorHandler.doException(parent, module, e, "");
    }

    public static void doException(Component parent, String module, Exception e,
            String optionalMsg) {
        if (parent != null) {
            // A window is used as is, and a Swing component is replaced by its top-level ancestor.
            // A component without an ancestor keeps the original parent, so the error box is owned
            // by the enclosing window where one exists.
            Component top = parent instanceof Window ? parent
                    : parent instanceof JComponent ? ((JComponent) parent)
                            .getTopLevelAncestor() : parent;
            parent = top != null ? top : parent; 
            // CpmException is tested before the network types, so its code-based text wins for any
            // exception that matches both.
            if (e instanceof CpmException) {
                EZLogger.println("CpmException caught:" + e);
                CpmException ce = (CpmException) e;
                String errMsg = "Unknown error occurs, Please try again."
                        + supportStr;
                // optionalMsg defaults to "" in the shorter overloads; a null or empty optionalMsg
                // shows the mapped errMsg instead.
                String contectSupport = Utils.isNullOrEmpty(optionalMsg) ? null : optionalMsg;

                // Each listed code maps to a fixed text; any other code keeps the generic message
                // with the support text.
                if (ce.getErrorCode() == -10) {
                    errMsg = "Invalid Login ID/Password. Please try again.";
                } else if (ce.getErrorCode() == -101) {
                    errMsg = "You do not have the required privilege to perform this action.\n"
                            + e.getMessage();
                } else if (ce.getErrorCode() == -102) {
                    // The cast requires a -102 error to be a ResourceLockedException, whose lock
                    // owner supplies the user and address. Lock type 1 is named an appliance and
                    // any other type a resource, giving for example "The appliance is being used
                    // by <user> from <ip>".
                    ResourceLockedException re = (ResourceLockedException) e;
                    DLockInfo lock = re.getLockOwner();
                    String res = "resource";
                    if (lock.type == 1) {
                        res = "appliance";
                    }
                    errMsg = "The " + res + " is being used by " + lock.user
                            + " from " + lock.ip;
                } else if (ce.getErrorCode() == -501) {
                    errMsg = "Database record not found." + supportStr;
                } else if (ce.getErrorCode() == -502) {
                    errMsg = "An object with the same name already exists. Please specify a different name.";
                } else if (ce.getErrorCode() == -1) {
                    errMsg = Utils.isNullOrEmpty(optionalMsg) ? 
                            e.getMessage() : optionalMsg + "\n" + e.getMessage();
                }
                
                CDialog.error(parent, contectSupport != null ? contectSupport
                        : errMsg);
            } else if (e instanceof RemoteException) {
                EZLogger.println("RemoteException caught:" + e);
                CDialog
                        .error(
                                parent,
                                !Utils.isNullOrEmpty(optionalMsg) ? optionalMsg
                                        : "Unable to connect to the CPM Server. Please check the network configuration and try again.\n"
                                                + supportStr);
            } else if (e instanceof ConnectException
                    || e instanceof NoRouteToHostException) {
                EZLogger.println("ConnectException caught:" + e);
                CDialog
                        .error(
                                parent,
                                !Utils.isNullOrEmpty(optionalMsg) ? optionalMsg
                                        : "Unable to connect to the CPM Server. Please check the network configuration and try again.\n"
                                                + supportStr);
            } else {
                if (e instanceof CInvalidFieldException) {
                    // the message was already shown before
                    // CInvalidFieldException was thrown, so there is nothing
                    // more to report
                    return;
                }
                // Other exceptions produce no dialog; they are logged with a stack trace and the
                // window is repainted.
                EZLogger.println("[Internal] Uncaugt Exception in \"" + module
                        + "\": " + e.getMessage());
                EZLogger.printStackTrace(e);

                parent.repaint();

            }
        } else {
            // A null parent lands here for every exception type, including CpmException, so
            // nothing is shown to the user.
            EZLogger.println("[Internal] Uncaught Exceptiion in \"" + module
                    + "\": " + e.getMessage());
            EZLogger.printStackTrace(e);
            if (parent != null) {
                parent.repaint();
            }
        }
    }

    public static void cpmassert(Component parent, boolean assertion,
            String errorMsg) throws CInvalidFieldException {
        cpmassert(parent, assertion, errorMsg, null);
    }

    /**
     * When the assertion fails, this shows errorMsg, selects the text of a JTextField target so
     * the next keystroke replaces it, moves focus there and throws. When the assertion holds,
     * nothing happens. The parent is lifted to its top-level window as in doException.
     */
    public static void cpmassert(Component parent, boolean assertion,
            String errorMsg, Component compToRequestFocus)
            throws CInvalidFieldException {
        Component top = parent instanceof Window ? parent
                : parent instanceof JComponent ? ((JComponent) parent)
                        .getTopLevelAncestor() : parent;
        parent = top != null ? top : parent;       
        if (!assertion) {
            CDialog.error(parent, errorMsg);

            if (compToRequestFocus != null) {
                if (compToRequestFocus instanceof JTextField) {
                    ((JTextComponent) compToRequestFocus).selectAll();
                }
                compToRequestFocus.requestFocus();
            }

            throw new CInvalidFieldException();
        }

    }

}
