/*
 * Tracks whether a read/write lock is held and mirrors that flag in a toggle button and an
 * RWListener. Button clicks, doOpening and doClosing each ask the confirm hooks before calling the
 * lock or unlock step, then updateActions pushes the flag to the button's enabled state,
 * selection, text and the listener. Closing the given window runs doClosing.
 */
package com.welnofen.cpm.client.common;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JToggleButton;

public class LockControl {
    int type;
    long subType;
    Window window;
    RWListener listener;
    boolean havingLock;

    JToggleButton checkbox;
    
    boolean havingPrivilege;
    String info;        

    public LockControl(int type,long subType,Window window,RWListener listener) {
        this.type = type;
        this.subType = subType;
        this.window = window;
        this.havingLock = false;
        this.listener = listener;
        this.havingPrivilege = true;

        if (window != null) {
            // Closing the window goes through doClosing, so the unlock confirmation also applies
            // when the window is closed and not only when the box is clicked.
            window.addWindowListener(new WindowAdapter() {
                public void windowClosing(WindowEvent e) {
                    doClosing();
                }
            }); // addWindowListener()
        }

        checkbox = new JCheckBox(ClientResources.common.getString("LockControl_Writable_Label"));
        checkbox.setToolTipText(ClientResources.common.getString("LockControl_Writable_ToolTip"));
        checkbox.setIcon(new ImageIcon(CUtil.getImage("com/welnofen/cpm/client/common/images/NoWrite16.gif")));
        checkbox.setSelectedIcon(new ImageIcon(CUtil.getImage("com/welnofen/cpm/client/common/images/Write16.gif")));
        // A click acts opposite to the current lock: held means offer unlocking, not held means
        // offer locking, with true passed as the isFromUser argument.
        checkbox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (havingLock) {
                    if (confirmUnlocking()) {
                        doUnlocking();
                    }
                }
                else {
                    if (confirmLocking()) {
                        doLocking(true);
                    }
                }
                updateActions();
            }
        });
    }

    /**
     * Selection is reset to havingLock, so a click whose confirmation is declined leaves the box
     * as it was and not in its toggled state.
     */
    private void updateActions() {
        checkbox.setEnabled(havingPrivilege);
        checkbox.setSelected(havingLock);
        checkbox.setToolTipText(info);
        checkbox.setText(ClientResources.common.getString(havingLock
                                                          ? "LockControl_Writable_Label"
                                                          : "LockControl_Writable_Label2"));
        if (listener != null) {
            listener.setReadWrite(havingLock);
        }
    }

    public JToggleButton getRWToggleButton() {
        return checkbox;
    }

    public boolean hasLock() {
        return havingLock;
    }

    /**
     * Returns false only when locking is needed and confirmLocking declines; if the lock is
     * already held it returns true without asking.
     */
    public boolean doOpening() {
        if (!havingLock) {
            if (!confirmLocking()) {
                return false;
            }
            doLocking(false);
            updateActions();
        }
        return true;
    }

    public boolean doClosing() {
        if (havingLock) {
            if (!confirmUnlocking()) {
                return false;
            }
            doUnlocking();
            updateActions();
        }
        return true;
    }
    
    private void doLocking(boolean isFromUser) {
        
    }

    private void doUnlocking() {
        
    }
    
    /**
     * These protected hooks return true, so by default every lock and unlock proceeds; a subclass
     * can override them to ask the user.
     */
    protected boolean confirmLocking() {
        return true;
    }

    protected boolean confirmUnlocking() {
        return true;
    }
}
