/*
 * Base dialog that records how it was dismissed and provides static message and confirm boxes. The
 * parent-taking constructors register with HelpManager, log a null parent and run CDialogInit.
 * CDialogInit's window listener resets returnCode to cancel on every activation and routes window
 * closing to this_windowClosing. doOk, doCancel and this_windowClosing set 0, 2 or -1 and then
 * call doClose. The static helpers run JOptionPane on the event dispatch thread and turn
 * tab-separated text into HTML through formating and escapeHTMLChar, while the placement helpers
 * position the dialog on a component or on the screen.
 */
package com.welnofen.cpm.client.common;

import com.welnofen.cpm.util.EZLogger;
import com.oblato.cpm.util.help.HelpManager;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.StringTokenizer;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class CDialog extends JDialog {

    /**
     * Holds 0 after doOk, 2 after doCancel or on activation, and -1 after the window is closed.
     * Read it with getReturnCode once the dialog has been dismissed.
     */
    protected int returnCode;

    public int getReturnCode() {
        return returnCode;
    }

    public CDialog(Frame frame, String title, boolean modal) {

        super(frame, title, modal);

        /* register the methods in this class for parsing help key */
        HelpManager.registerHelpKey(this);

        if (frame == null) {
            EZLogger.tprintln("CDialog", "Warning: CDialog is inited "
                    + "with a null parent");
        }

        CDialogInit();
    }

    public CDialog(Dialog dialog, String title, boolean model) {

        super(dialog, title, model);

        /* register the methods in this class for parsing help key */
        HelpManager.registerHelpKey(this);

        if (dialog == null) {
            EZLogger.tprintln("CDialog", "Warning: CDialog is inited "
                    + "with a null parent");
        }

        CDialogInit();
    }

    protected void CDialogInit() {
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                this_windowClosing(e);
            }

            @Override
            public void windowActivated(WindowEvent e) {
                // Because this reset happens on each activation, a dialog that is reopened reports
                // cancel unless doOk runs again.
                returnCode = 2; // cancel
                if (firstFocusComponent != null) {
                    firstFocusComponent.requestFocus();
                }
            }
        });
        _theDialog = this;
    }

    public void setFirstFocusComponent(Component c) {
        this.firstFocusComponent = c;
    }

    /**
     * msg is cast to String for formating, so a non-String message throws ClassCastException. The
     * result is the JOptionPane value of the chosen option.
     */
    public static int confirm_ok_cancel(Component parent, Object msg,
            String title) {
        return CDialog.confirm(parent, formating((String) msg), title,
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
    }

    public static int confirm_yes_no(Component parent, Object msg, String title) {
        return CDialog.confirm(parent, formating((String) msg), title,
                JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
    }

    public static int confirm_yes_no_cancel(Component parent, Object msg,
            String title) {
        return CDialog.confirm(parent, formating((String) msg), title,
                JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
    }

    /**
     * Carries the answer out of the Runnable in confirm, since an anonymous class cannot assign a
     * local variable. It is static and so shared by all callers.
     */
    private static int rc_confirm;

    protected static int confirm(final Component parent, final Object msg,
            final String title, final int optionType, final int msgType) {
        if (EventQueue.isDispatchThread()) {
            return JOptionPane.showConfirmDialog(parent, msg, title,
                    optionType, msgType);
        } else {
            try {
                // wait for the answer so that rc_confirm holds this dialog's result
                SwingUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                        rc_confirm = JOptionPane.showConfirmDialog(parent, msg,
                                title, optionType, msgType);
                    }
                });
            } catch (Exception e1) {
            }
            return rc_confirm;
        }
    }

    /**
     * Off the event thread this uses invokeLater, so it returns before the message is shown and
     * does not block the caller, unlike confirm, which waits.
     */
    protected static void showMessage(final Component parent, final Object msg,
            final String title, final int msgType) {
        if (EventQueue.isDispatchThread()) {
            JOptionPane.showMessageDialog(parent, msg, title, msgType);
        } else {
            try {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        JOptionPane.showMessageDialog(parent, msg, title,
                                msgType);
                    }
                });
            } catch (Exception e1) {
            }
        }
    }

    public static void warn(Component parent, Object msg) {
        CDialog.showMessage(parent, formating((String) msg), Resource
                .getString("CDialog.warning"), JOptionPane.WARNING_MESSAGE);
    }

    public static void warn(Component parent, Object msg, String title) {
        CDialog.showMessage(parent, formating((String) msg), title,
                JOptionPane.WARNING_MESSAGE);
    }

    public static void info(Component parent, Object msg) {
        CDialog.showMessage(parent, formating((String) msg), Resource
                .getString("CDialog.info"), JOptionPane.INFORMATION_MESSAGE);
    }

    public static void info(Component parent, Object msg, String title) {
        CDialog.showMessage(parent, formating((String) msg), title,
                JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * Unlike warn and info, error passes msg on without formating, so tabs and newlines are not
     * turned into HTML.
     */
    public static void error(Component parent, Object msg) {
        error(parent, msg, Resource.getString("CDialog.error"));
    }

    public static void error(Component parent, Object msg, String title) {
        CDialog.showMessage(parent, msg, title, JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Strips from the first '<' through the next "> :" marker and trims, so "<-501> : not found"
     * becomes "not found". Text without both markers in that order is only trimmed.
     */
    public static void errorWithoutCode(Component parent, Object msg,
            String title) {
        String msgStr = msg.toString().trim();

        int start = msgStr.indexOf('<');
        int end = msgStr.indexOf("> :");

        if (start != -1 && end != -1 && start < end) {
            msgStr = msgStr.substring(0, start) + msgStr.substring(end + 3);
            msgStr = msgStr.trim();
        }

        CDialog.showMessage(parent, msgStr, title, JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Text before the first tab becomes a bold headline, and each newline-separated piece after it
     * becomes its own paragraph in the Label.font face. For example, "Save failed\tDisk
     * full\nRetry" yields a bold "Save failed" followed by "Disk full" and "Retry". Repeated
     * newlines collapse because StringTokenizer skips empty tokens, and text with no tab is
     * returned unchanged.
     */
    protected static String formating(String s) {
        int idx = s.indexOf("\t");
        if (idx == -1) {
            return s;
        }
        String main_s = s.substring(0, idx);
        String new_s = s.substring(idx + 1);
        StringTokenizer st = new StringTokenizer(new_s, "\n");

        // we try to let the font of the JOptionPane message the same as other
        // ui components
        String fontName = (UIManager.getFont("Label.font")).getName();

        StringBuffer sb = new StringBuffer("<html><font face=" + fontName
                + " size=-1 color=#000000><b>" + escapeHTMLChar(main_s)
                + "</b><p>");
        while (st.hasMoreTokens()) {
            sb.append(escapeHTMLChar(st.nextToken()) + "<p>");
        }
        sb.append("</font></html>");
        return new String(sb);
    }

    protected static StringBuffer escapeHTMLChar(String s) {
        StringBuffer sb = new StringBuffer(s);
        // The loop runs from the end so that inserting "&lt;" does not shift positions still to be
        // checked. Only '<' is escaped.
        for (int i = sb.length() - 1; i >= 0; -- i) {
            if (sb.charAt(i) == '<') {
                sb.replace(i, i+1, "&lt;");
            }
        }
        return sb;
    }
    
    /**
     * Places the dialog's top-left corner at the component's screen origin plus the offsets. A
     * component that is not showing cannot report a screen location, so the dialog is centered on
     * the screen instead.
     */
    public void snapTo(Component component, int delta_x, int delta_y) {
        if (component == null) { return; }
        if (component.isShowing()){
            Point orig = component.getLocationOnScreen();
            setLocation((int) orig.getX() + delta_x, (int) orig.getY()
                    + delta_y);
        }else{
            snapToCenter(component);
        }
        
    }

    public void snapToCenter() {
        Dimension mySize = getSize();
        Dimension screenSize = this.getToolkit().getScreenSize();

        // Clamped at 0 so that a dialog larger than the screen starts at the top-left edge rather
        // than off screen.
        int loc_x = Math.max(
                (int) (screenSize.getWidth() - mySize.getWidth()) / 2, 0);
        int loc_y = Math.max(
                (int) (screenSize.getHeight() - mySize.getHeight()) / 2, 0);
        CUtil.setLocation(this, loc_x, loc_y);
    }

    public void snapToCenter(Component component) {
        if (null == component) {
            return;
        }

        Point orig;
        Dimension origSize;

        if (component.isShowing()) {
            orig = component.getLocationOnScreen();
            origSize = component.getSize();
        } else {
            orig = new Point(0, 0);
            origSize = Toolkit.getDefaultToolkit().getScreenSize();
        }

        Dimension dialogSize = getSize();

        // For example, a component at (100, 50) sized 400×300 and a 200×100 dialog give (200,
        // 150). A hidden component falls back to the whole screen from origin (0, 0), and no lower
        // bound is applied here.
        int final_x = (origSize.width - dialogSize.width) / 2 + orig.x;
        int final_y = (origSize.height - dialogSize.height) / 2 + orig.y;

        CUtil.setLocation(this, final_x, final_y);
    }

    protected Component firstFocusComponent;

    protected CDialog _theDialog;

    /**
     * Skips help registration and CDialogInit, so no window listener is installed. returnCode then
     * stays 0 unless doOk, doCancel or this_windowClosing is called directly.
     */
    public CDialog() {

    }

    public void this_windowClosing(WindowEvent e) {
        returnCode = -1; // closed
        doClose();
    }

    public void doCancel() {
        returnCode = 2; // cancel
        doClose();
    }

    public void doOk() {
        returnCode = 0; // ok
        doClose();
    }

    /**
     * Acts only for HIDE_ON_CLOSE and DISPOSE_ON_CLOSE. With DO_NOTHING_ON_CLOSE the dialog stays
     * visible, so a subclass using that mode must hide the dialog itself.
     */
    protected void doClose() {
        if (getDefaultCloseOperation() == JDialog.HIDE_ON_CLOSE) {
            this.setVisible(false);
        }
        if (getDefaultCloseOperation() == JDialog.DISPOSE_ON_CLOSE) {
            this.dispose();
        }
    }
}
