package com.oblato.cpm.util.help;

import com.welnofen.cpm.client.common.CHelpButton;
import com.welnofen.cpm.util.EZLogger;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Hashtable;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;
import javax.swing.RootPaneContainer;

/**
 * Opens the help page of a window. The help map is a CSV file of lines
 * "window class name (full or simple),page"; the page is a URL or a path relative to the
 * map's folder. The line with the name "main" gives the main help page.
 */
public class HelpManager {

    private static final String MAIN = "main";

    private static File helpDir;
    // class name -> page
    private static Hashtable map = new Hashtable();

    /**
     * Reads the help map mapCsv in folder dir.
     */
    public static void setHelpPath(String dir, String mapCsv) throws HelpException {
        File f = new File(dir, mapCsv);
        // The map is filled aside and swapped in only after the whole file is read, so a failed
        // read keeps the earlier map and folder.
        Hashtable m = new Hashtable();
        try {
            BufferedReader in = new BufferedReader(new FileReader(f));
            try {
                String line;
                while ((line = in.readLine()) != null) {
                    int comma = line.indexOf(',');
                    // Lines with no comma or an empty name are skipped. Only the first comma
                    // splits, so a page may contain commas. A repeated name keeps its last page.
                    if (comma > 0) {
                        m.put(line.substring(0, comma).trim(), line.substring(comma + 1).trim());
                    }
                }
            } finally {
                in.close();
            }
        } catch (Exception e) {
            throw new HelpException("Cannot read the help map " + f, e);
        }
        helpDir = new File(dir);
        map = m;
    }

    /**
     * F1 in a window, or a click on a button or menu item, opens the help
     * page of the window. A HelpButton does that by itself.
     */
    public static void registerHelpKey(Component c) {
        // A HelpButton already opens help itself, and a second listener would open the page twice.
        if (c instanceof HelpButton) {
            return;
        }
        if (c instanceof AbstractButton) {
            ((AbstractButton) c).addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    showHelp(KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow());
                }
            });
        } else if (c instanceof RootPaneContainer) {
            final Component window = c;
            JRootPane root = ((RootPaneContainer) c).getRootPane();
            // WHEN_IN_FOCUSED_WINDOW makes F1 work whichever component of the window has focus.
            root.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
                KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0), "help");
            root.getActionMap().put("help", new AbstractAction() {
                public void actionPerformed(ActionEvent e) {
                    showHelp(window);
                }
            });
        }
    }

    /**
     * The menu item opens the main help page.
     */
    public static void registerMainHelp(JMenuItem item) {
        item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The page is looked up at click time, so a later setHelpPath takes effect.
                showPage((String) map.get(MAIN));
            }
        });
    }

    /**
     * Opens the page of the window's class, or of its nearest mapped
     * superclass, or the main page.
     */
    static void showHelp(Component window) {
        // The walk stops before Window itself, and the full class name is tried before the simple
        // one.
        for (Class c = (window == null) ? null : window.getClass(); c != null && c != Window.class; c = c.getSuperclass()) {
            String page = (String) map.get(c.getName());
            if (page == null) {
                page = (String) map.get(c.getSimpleName());
            }
            if (page != null) {
                showPage(page);
                return;
            }
        }
        showPage((String) map.get(MAIN));
    }

    private static void showPage(String page) {
        // helpDir stays null until a setHelpPath call succeeds.
        if (page == null || helpDir == null) {
            EZLogger.println("HelpManager: no help page");
            return;
        }
        // A "://" after the first character marks a URL; anything else is a file under helpDir.
        CHelpButton.displayURL(page.indexOf("://") > 0 ? page : new File(helpDir, page).toURI().toString());
    }
}
