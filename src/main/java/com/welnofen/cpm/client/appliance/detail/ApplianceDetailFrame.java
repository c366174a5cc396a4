/*
 * Builds the base detail window for one appliance. The constructor assembles a menu bar, a toolbar
 * row with status and license controls, and a tabbed pane of AbstractADPanel tabs, then places the
 * frame from saved preferences. Subclasses supply the content through protected hooks (toolbar,
 * tools menu, actions, tab creation and adding, privileges), which do nothing here and are called
 * by the constructor in a fixed order. Appliance change events drive updateInfo, which rewrites
 * the title from the availability code, shows or hides an animated reconnect indicator and sets
 * refresh on every tab. Child ADFrame windows are tracked in a shared list and disposed with this
 * frame, and closing the last registered frame ends the process.
 */
package com.welnofen.cpm.client.appliance.detail;

import com.welnofen.cpm.client.Main;
import com.welnofen.cpm.client.appliance.Appliance;
import com.welnofen.cpm.client.appliance.ApplianceChangeListener;
import com.welnofen.cpm.client.appliance.ApplianceTableConst;
import com.welnofen.cpm.client.appliance.ApplianceTableHelper;
import com.welnofen.cpm.client.appliance.action.RTChartsConfigDetailAction;
import com.welnofen.cpm.client.chart.PerformanceConsoleFrame;
import com.welnofen.cpm.client.common.CFrame;
import com.welnofen.cpm.client.common.CUtil;
import com.welnofen.cpm.client.common.PercentGridLayout;
import com.welnofen.cpm.client.console.Top;
import com.welnofen.cpm.util.EZLogger;
import com.oblato.cpm.util.help.HelpManager;
import com.oblato.uiutil.AboutDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Base class for the appliance detail frames.
 * It is derived of the CFrame. It defines what the menus and toolbars do.
 */
public class ApplianceDetailFrame extends CFrame
        implements ApplianceTableConst, ApplianceChangeListener, WindowListener {

    private static final String FSM_MAIN_FRAME_POS_X = "fsm.main.frame.pos.x";
    private static final String FSM_MAIN_FRAME_POS_Y = "fsm.main.frame.pos.y";
    private static final String FSM_MAIN_FRAME_DIM_X = "fsm.main.frame.dim.x";
    private static final String FSM_MAIN_FRAME_DIM_Y = "fsm.main.frame.dim.y";
    // the source appl
    protected Appliance appl;
    // main panel
    protected JTabbedPane tabbedPane;
    // the current selected tab
    protected AbstractADPanel selectedTab;
    // menus
    protected JMenu menuFile = new JMenu(Resource.getString("ApplianceDetailFrame.file"));
    /**
     * Added to the menu bar without items here; subclasses may fill it.
     */
    protected JMenu menuView = new JMenu(Resource.getString("ApplianceDetailFrame.view"));
    /**
     * Created in buildMenus and filled by the buildToolsMenu hook.
     */
    protected JMenu menuAction;
    // actions
    protected RTChartsConfigDetailAction rtChartsConfigAction;
    //toolbar btns
    protected JButton wanFailbackBtn =
            new JButton(Resource.getString("ApplianceDetailFrame.wanFailback"));
    /**
     * Created in the constructor after the toolbar hook has run, so buildToolBar must not touch
     * it.
     */
    protected RenewLicenseButton renewLicenseBtn;
    /**
     * Comes from getActivateNowButton and stays null unless a subclass overrides that hook; every
     * use checks for null.
     */
    protected JButton activateFBBtn;
    /**
     * Shown only while the availability code is 101 or above; showing it starts a repaint thread
     * and hiding it stops that thread.
     */
    protected ReconnectStatusPanel reconnectStatusPane;
    // a list to hold children dialogs opened from this fsm window
    protected Vector childFrames = new Vector();
    /**
     * Three layers: a 5-pixel empty margin outside, a gray line, and another 5-pixel empty margin
     * inside.
     */
    public static Border compoundBorder;
    /**
     * Produces a 12-hour time with an AM/PM marker, followed by month/day/year.
     */
    private static SimpleDateFormat formatter;

    //intializing static members
    static {
        Border b1 = BorderFactory.createEmptyBorder(5, 5, 5, 5);
        Border b2 = BorderFactory.createLineBorder(Color.gray);
        Border b3 = BorderFactory.createEmptyBorder(5, 5, 5, 5);
        Border b4 = BorderFactory.createCompoundBorder(b1, b2);
        compoundBorder = BorderFactory.createCompoundBorder(b4, b3);
        // Shared by every frame through the static time helpers below.
        formatter = new SimpleDateFormat("hh:mmaa, MM/dd/yyyy");
    }

    /**
     * Takes the appliance whose details the window shows; every later update reads its
     * availability, name and address.
     */
    public ApplianceDetailFrame(Appliance appl) {
        super(Resource.getString("ApplianceDetailFrame.title"));
        this.appl = appl;

        // In this mode the constructor shows the standalone window and returns before any menu,
        // tab or listener is built, so tabbedPane and the other panes stay null.
        if (Main.isStartedWithHW()) {
            popStandaloneHostWatch();
            return;
        }

        // Registered under the appliance id; onExit unregisters it and exits the process once the
        // count returns to zero.
        Top.registerFsmFrame(this, appl.id);
        // The window close button runs onExit through windowClosing instead of closing directly,
        // so the close can be cancelled and the window size and position saved.
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        setIconImage(
                CUtil.getImage(
                "com/welnofen/cpm/client/console/images/Fsm24-enabled.png"));
        addWindowListener(this);
        // Create menus
        initializeActions();
        JMenuBar mainMenuBar = new JMenuBar();
        buildMenus(mainMenuBar);
        setJMenuBar(mainMenuBar);

        //Create toolbar
        JToolBar mainToolBar = new JToolBar();
        buildToolBar(mainToolBar);

        renewLicenseBtn = new RenewLicenseButton();
        activateFBBtn = getActivateNowButton();
        reconnectStatusPane = new ReconnectStatusPanel();

        // add main tool bar to the content pane
        JPanel toolBarPane = new JPanel(new GridBagLayout());
        // Column 0 holds the subclass toolbar at its natural size on the left.
        toolBarPane.add(mainToolBar, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        // This strut is the only column with weightx 1, so it takes all spare width and pushes the
        // status pane and the buttons in columns 2 to 5 to the right edge.
        toolBarPane.add(Box.createHorizontalStrut(5), new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        toolBarPane.add(reconnectStatusPane, new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 15), 0, 0));
        toolBarPane.add(renewLicenseBtn, new GridBagConstraints(3, 0, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
        toolBarPane.add(wanFailbackBtn, new GridBagConstraints(4, 0, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));

        if (activateFBBtn != null) {
            // Column 5 is used only when a subclass supplies an activate button.
            toolBarPane.add(activateFBBtn, new GridBagConstraints(5, 0, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
        }

        // Both flags are false, so the renew button starts hidden and has no feature list; a click
        // does nothing until features are set.
        enableRenewLicenseButton(false, false, null);
        enableActivateFBButton(false);

        reconnectStatusPane.setVisible(false);
        wanFailbackBtn.setVisible(false);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(toolBarPane, BorderLayout.NORTH);

        tabbedPane = new JTabbedPane();
        JPanel mainPane = new JPanel();
        mainPane.setLayout(new GridBagLayout());

        mainPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        // Create the tab panels before registering the change listener.
        createTabPanels();

        // Keeps exactly one tab in the selected state: the previous tab is told it lost focus
        // before the new one is told it gained it, with a wait cursor shown during the switch.
        tabbedPane.addChangeListener(new ChangeListener() {

            public void stateChanged(ChangeEvent e) {
                tabbedPane.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                if (selectedTab != null) {
                    selectedTab.tabDeselected();
                }
                // The cast requires every tab component to be an AbstractADPanel.
                selectedTab = (AbstractADPanel) tabbedPane.getSelectedComponent();
                if (selectedTab != null) {
                    selectedTab.tabSelected();
                }
                // Called on every selection change, not only the first; a subclass decides what
                // counts as the first selection.
                handleFirstTabSelection();
                tabbedPane.setCursor(Cursor.getDefaultCursor());
            }		// stateChanged
        });	// addChangeListener

        // Runs after the listener is registered, so selection changes caused by adding tabs
        // already reach it.
        addTabs();

        // Listens only to events for this appliance; dispose removes the registration.
        Top.getApplianceList().addApplianceChangeListener(this, appl);

        mainPane.add(tabbedPane, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
                GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        getContentPane().add(mainPane, BorderLayout.CENTER);

        // Needs the tabs in place, because it casts the selected tab and calls enableRefresh on
        // each one.
        updateInfo();

        // pack sets the preferred size that getFrameDimension and getFramePosition use as defaults
        // when no size or position is saved.
        pack();

        // The centered location is then replaced by the saved or computed position, and the packed
        // size by the saved size.
        snapToCenter();

        Point point = getFramePosition();
        setLocation(point.x, point.y);
        setSize(getFrameDimension());
    }

    /**
     * Hook for the hardware-start mode; it is empty here and is the only work the constructor does
     * in that mode.
     */
    protected void popStandaloneHostWatch() {
    //pop the standalong hostwatch window
    }

    public Appliance getAppliance() {
        return appl;
    }

    /**
     * Every action except a new contact-log entry refreshes the title and tab state; a name change
     * also updates the title of each tracked child window while the list is locked.
     */
    public void applianceChanged(Appliance source, int index, String action, Object oldValue, Object newValue) {
        if (!action.equals("contact_log_entry_added")) {
            updateInfo();
        }
        if (action.equals("name_changed") || action.equals("displayed_name_changed")) {
            synchronized (childFrames) {
                Enumeration e = childFrames.elements();
                while (e.hasMoreElements()) {
                    ((ADFrame) e.nextElement()).updateName();
                }
            }
        }
    }

    public void applianceDeleted(Appliance appl) {
    }

    public void applianceAdded(Appliance appl) {
    }

    /**
     * These flags choose which kinds of change the appliance list sends to applianceChanged;
     * capability and profile changes are the only ones refused.
     */
    public boolean wantsInfoChangeEvent() {
        return true;
    }

    public boolean wantsStatusChangeEvent() {
        return true;
    }

    public boolean wantsAvailabilityChangeEvent() {
        return true;
    }

    public boolean wantsAlarmStatusChangeEvent() {
        return true;
    }

    public boolean wantsNameChangeEvent() {
        return true;
    }

    public boolean wantsDisplayedNameChangeEvent() {
        return true;
    }

    public boolean wantsMgmtIpChangeEvent() {
        return true;
    }

    public boolean wantsModelVersionChangeEvent() {
        return true;
    }

    public boolean wantsGroupChangeEvent() {
        return true;
    }

    public boolean wantsContactLogChangeEvent() {
        return true;
    }

    public boolean wantsCapabilityChangeEvent() {
        return false;
    }

    public boolean wantsApplianceProfileChangeEvent() {
        return false;
    }

    public boolean wantsUnidentifiedApplianceChangeEvent() {
        return true;
    }

    //-----------------------------------------------------------------------
    /**
     *  Child Windows Management.
     *
     *  Returns the already registered equal frame instead of adding a duplicate.
     */
    public ADFrame addADFrame(ADFrame window) {
        // Duplicates are found with indexOf, so equals decides which frame counts as already open,
        // and the existing instance is returned for the caller to reuse.
        synchronized (childFrames) {
            int i = childFrames.indexOf(window);
            if (i >= 0) {
                return (ADFrame) childFrames.elementAt(i);
            }
            childFrames.add(window);
        }
        return window;
    }

    public boolean removeADFrame(ADFrame window) {
        // Returns false when the window was not tracked; Vector.remove uses equals just as
        // addADFrame does.
        return childFrames.remove(window);
    }

    //----------------------------------------------------------------------//
    //
    // Tab Management Methods
    //
    //----------------------------------------------------------------------//
    /**
     * This method sets the currently selected tab to the tab
     * that is passed in.
     */
    public void setSelectedTab(Component c) {
        // A component that is not a tab gives -1 and is ignored, so selection and the change
        // listener stay untouched.
        int index = tabbedPane.indexOfComponent(c);
        if (index >= 0) {
            tabbedPane.setSelectedComponent(c);
        }
    }

    /**
     * This method returns the name of the desired tab
     */
    public String getTabName(JPanel tab) {
        String retName;
        int index;

        // For a panel that is not a tab, indexOfComponent gives -1 and getTitleAt throws; the
        // exception is logged and null is returned.
        try {
            index = tabbedPane.indexOfComponent(tab);
            retName = tabbedPane.getTitleAt(index);
        } catch (Exception e) {
            EZLogger.println("Error getting tab name: " + e.toString());
            retName = null;
        }
        return retName;
    }

    public static String getFormattedApplianceTime(Appliance appl) {
        // Reads the appliance's own clock value, not the local time.
        return formatter.format(appl.rt_time.getTime());
    }

    public static String getFormattedLocalTime() {
        return formatter.format(new Date());
    }

    public static String getRefreshToolTipStr() {
        // Prefixes the local time with the localized last-refresh label for use as a tooltip.
        return Resource.getString("ApplianceDetailFrame.lastRefresh") + ": " + getFormattedLocalTime();
    }

    public static JPanel buildCenteredButtonPane(JLabel rTime, JButton rButton) {
        // Fills the right-hand cell with a 5-pixel strut, so only the time and one centered button
        // are visible.
        return buildCenteredButtonPane(rTime, rButton, Box.createHorizontalStrut(5));
    }

    public static JPanel buildCenteredButtonPane(Component rTime, Component rButton,
            Component dButton) {
        // One row split 40/20/40 by width: refresh time on the left, the button centered, and the
        // third component flush right.
        JPanel buttonPane = new JPanel(new PercentGridLayout(1, new double[]{0.4, 0.2, 0.4}));
        buttonPane.setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 3));

        JPanel p1 = new JPanel();
        p1.setLayout(new BoxLayout(p1, BoxLayout.X_AXIS));
        p1.add(new JLabel(Resource.getString("ApplianceDetailFrame.lastRefresh") + ": "));
        p1.add(rTime);
        JPanel p2 = new JPanel();
        p2.add(rButton);
        JPanel p3 = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        p3.add(dButton);

        buttonPane.add(p1);
        buttonPane.add(p2);
        buttonPane.add(p3);
        return buttonPane;
    }

    public static JPanel buildCenteredButtonPane(Component rTime, Component rCheckBox, Component rComboBox, Component rButton) {
        // Supplies an empty label and a 5-pixel strut for the two missing parts.
        return buildCenteredButtonPane(rTime, rCheckBox, rComboBox, new JLabel(), rButton, Box.createHorizontalStrut(5));

    }

    public static JPanel buildCenteredButtonPane(Component rTime, Component rCheckBox, Component rComboBox, JLabel rLabel, Component rButton, Component dButton) {
        // The middle cell's width comes from a localized percentage, and a value that is not an
        // integer makes parseInt throw. For example 30 gives end cells of (100 - 30) / 200 = 0.35
        // each and a middle of 0.30, so the three add up to 1.0.
        int middle = Integer.parseInt(Resource.getString("ApplianceDetailFrame.middleButtonPercent"));
        double endpointPercent = (100 - middle) / 200.0;
        double[] percents = new double[]{endpointPercent, ((double) middle) / 100, endpointPercent};
        JPanel buttonPane = new JPanel(new PercentGridLayout(1, percents));
        buttonPane.setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 3));

        JPanel p12 = new JPanel();
        p12.setLayout(new BoxLayout(p12, BoxLayout.X_AXIS));
        p12.add(Box.createHorizontalStrut(5));
        if (rCheckBox != null) {
            p12.add(rCheckBox);
        }

        // The time, combo box and label are added only with a combo box; with a null combo box
        // only the optional check box appears in the left cell.
        if (rComboBox != null) {
            p12.add(rTime);
            p12.add(rComboBox);
            p12.add(Box.createHorizontalStrut(5));
            p12.add(rLabel);
        }
        p12.add(Box.createHorizontalGlue());
        JPanel p1 = new JPanel(new GridBagLayout());
        // Vertical glue above the row takes the extra height, so the controls sit at the bottom
        // left of the cell with a 5-pixel bottom inset.
        p1.add(Box.createVerticalGlue(), new GridBagConstraints(0, 0, 1, 1, 0, 1, GridBagConstraints.SOUTHWEST, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
        p1.add(p12, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
        // The glue column takes all extra width, so the controls keep their natural width.
        p1.add(Box.createHorizontalGlue(), new GridBagConstraints(1, 1, 1, 1, 1, 0, GridBagConstraints.SOUTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        JPanel p2 = new JPanel(new GridBagLayout());
        // The same glue keeps the button at the bottom of the middle cell, level with the
        // left-hand controls.
        p2.add(Box.createVerticalGlue(), new GridBagConstraints(0, 0, 1, 1, 0, 1, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
        p2.add(rButton, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

        JPanel p3 = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        p3.add(dButton);

        buttonPane.add(p1);
        buttonPane.add(p2);
        buttonPane.add(p3);

        return buttonPane;
    }

    public static JPanel buildRCButtonPane(JLabel rTime, JButton rButton, JButton cButton) {
        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints gc = new GridBagConstraints();
        JPanel buttonPane = new JPanel(gridbag);
        buttonPane.setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 3));

        gc.anchor = GridBagConstraints.WEST;
        gc.gridx = 0;
        gc.gridy = 0;
        gc.gridwidth = 1;
        gc.weightx = 0;
        JLabel rtl = new JLabel(Resource.getString("ApplianceDetailFrame.lastRefresh") + ": ");
        // setConstraints stores a copy, so the single GridBagConstraints object can be changed and
        // reused for each later cell.
        gridbag.setConstraints(rtl, gc);
        buttonPane.add(rtl);

        gc.gridx = 1;
        gridbag.setConstraints(rTime, gc);
        buttonPane.add(rTime);

        gc.gridx = 2;
        // Only the pad column stretches, so the label and time stay left and both buttons are
        // pushed to the right edge.
        gc.weightx = 1;
        Component pad = Box.createHorizontalStrut(5);
        gridbag.setConstraints(pad, gc);
        buttonPane.add(pad);

        gc.anchor = GridBagConstraints.EAST;
        gc.gridx = 3;
        gc.weightx = 0;
        gridbag.setConstraints(rButton, gc);
        buttonPane.add(rButton);

        gc.gridx = 4;
        gridbag.setConstraints(cButton, gc);
        buttonPane.add(cButton);

        return buttonPane;
    }

    public void updateInfo() {
        boolean isPaused = false;
        // Code 6 counts as known even when the helper says availability is unknown.
        boolean known = ApplianceTableHelper.isAvailabilityKnown(appl) ||
                appl.availability.intValue() == 6;
        String conStr = Resource.getString("ApplianceDetailFrame.connected");
        // Set only in the final branch below, when the code matches none of the special states and
        // availability is known; the cluster member name is shown only then.
        boolean connected = false;  // This is different from the known flag.

        // 10: connecting, 101 and above: reconnecting, 9 and 11: not monitored
        if (appl.availability.intValue() == 10) {
            conStr = Resource.getString("ApplianceDetailFrame.connecting") + "...";
        } else if (appl.availability.intValue() >= 101) {
            conStr = Resource.getString("ApplianceDetailFrame.reconnecting") + "...";
        } else if (appl.availability.intValue() == 9
                || appl.availability.intValue() == 11) {
            conStr = Resource.getString("ApplianceDetailFrame.notMonitored");
        } else if (!known) {
            conStr = Resource.getString("ApplianceDetailFrame.notConnected");
        } else {
            connected = true;
        }

        // keep showing the paused state when the title says so
        if ((known || appl.availability.intValue() == 10)
                && getTitle().endsWith("[" + Resource.getString("ApplianceDetailFrame.paused") + "]")) {
            conStr = Resource.getString("ApplianceDetailFrame.paused");
            isPaused = true;
            known = true;
        }
        String clusterStr = "";
        if (appl.isClusterEnabled()) {
            if (appl.isZoomOutView()) {
                clusterStr = " (Cluster View)";
            } else if (appl.isZoomInViewViaMaster()) {
                clusterStr = " (Cluster Member: " + ((connected) ? appl.rt_name : "") + ")";
            }
        }
        // setPaused later rewrites the bracketed state at the end of this title.
        setTitle(Resource.getString("ApplianceDetailFrame.fsm") + clusterStr + " - " + appl.manageViaIp + " [" + conStr + "]");

        // Code 101 shows the indicator at level 0; a higher code also sets the level to code minus
        // 101, so 104 gives level 3. Codes not handled in this chain leave the indicator as it is.
        if (appl.availability.intValue() == 101) {
            enableReconnectStatus();
        } else if (appl.availability.intValue() > 101) {
            enableReconnectStatus();
            updateReconnectStatus();
        } else if (appl.availability.intValue() == 10
                || appl.availability.intValue() == 9
                || appl.availability.intValue() == 11
                || appl.availability.intValue() == 6) {
            disableReconnectStatus();
        }
        updateActionStatus();
        // Calls tabSelected again on the current tab so it reloads with the new appliance data.
        if (known && !isPaused) {
            ((AbstractADPanel) tabbedPane.getSelectedComponent()).tabSelected();
        }
        for (int i = 0; i < tabbedPane.getTabCount(); i++) {
            ((AbstractADPanel) tabbedPane.getComponent(i)).enableRefresh(known);
        }

        //set privs at appliance level
        applyPrivileges();
    }

    /**
     * Does nothing here; subclasses may override it.
     */
    public void addContactLogEntry() {
    }

    public void setPaused(boolean paused) {
        String oldTitle = getTitle();
        String newTitle;
        if (paused) {
            // Only a title that currently shows the connected text in brackets becomes paused, and
            // only a paused title goes back to connected; any other state is left unchanged.
            newTitle = oldTitle.replaceAll("\\[" + Resource.getString("ApplianceDetailFrame.connected") + "\\]",
                    "[" + Resource.getString("ApplianceDetailFrame.paused") + "]");
        } else {
            newTitle = oldTitle.replaceAll("\\[" + Resource.getString("ApplianceDetailFrame.paused") + "\\]",
                    "[" + Resource.getString("ApplianceDetailFrame.connected") + "]");
        }
        setTitle(newTitle);
    }

    public JButton getWanFailbackBtn() {
        return wanFailbackBtn;
    }

    public void enableActivateFBButton(boolean val) {
        if (activateFBBtn != null) {
            // Does nothing when no subclass supplied an activate button.
            activateFBBtn.setVisible(val);
        }
    }

    public boolean isRenewLicenseExpired() {
        return renewLicenseBtn.getExpiredVal();
    }

    public boolean isRenewLicenseAlmostExpired() {
        return renewLicenseBtn.getAlmostExpiredVal();
    }

    public void showRenewLicenseButton(boolean val) {
        renewLicenseBtn.setVisible(val);
    }

    public void enableRenewLicenseButton(boolean expiredVal, boolean almostExpiredVal, Vector features) {
        // The button is visible when either flag is set; the stored feature list decides whether a
        // click does anything.
        showRenewLicenseButton(expiredVal || almostExpiredVal);
        renewLicenseBtn.setExpiredVal(expiredVal);
        renewLicenseBtn.setAlmostExpiredVal(almostExpiredVal);
        renewLicenseBtn.setFeatureList(features);
    }

    protected void enableReconnectStatus() {
        // Resets the level to 0 only on the hidden-to-shown change, so repeated calls during
        // reconnection keep the current level and do not start a second animation thread.
        if (!reconnectStatusPane.isVisible()) {
            reconnectStatusPane.setStatus(0);
            reconnectStatusPane.setVisible(true);
        }
    }

    protected void disableReconnectStatus() {
        if (reconnectStatusPane.isVisible()) {
            reconnectStatusPane.setVisible(false);
        }
    }

    protected void updateReconnectStatus() {
        // Maps codes from 101 upward to levels from 0 upward; paintStatusImage greys nothing from
        // level 6 on.
        reconnectStatusPane.setStatus(appl.availability.intValue() - 101);
    }

    //----------------------------------------------------------------------//
    //
    // Private Display Methods
    //
    //----------------------------------------------------------------------//
    private void buildMenus(JMenuBar mainMenuBar) {
        // menu file
        menuFile.setMnemonic('F');
        JMenuItem closeMenuItem = new JMenuItem(Resource.getString("ApplianceDetailFrame.close"));
        closeMenuItem.setMnemonic('C');
        closeMenuItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // The Close item shares the window close path, including the confirmation and
                // saving of size and position.
                onExit();
            }
        });
        menuFile.add(closeMenuItem);

        // menu action
        menuAction = new JMenu(Resource.getString("ApplianceDetailFrame.tools"));
        menuAction.setMnemonic('T');
        buildToolsMenu(menuAction);

        // menu view
        menuView.setMnemonic('V');

        JMenu menuHelp = new JMenu(Resource.getString("ApplianceDetailFrame.help"));
        menuHelp.setMnemonic('H');
        JMenuItem helpItem = new JMenuItem(Resource.getString("ApplianceDetailFrame.fsmHelp") + "...");
        helpItem.setMnemonic('H');
        // The help manager attaches the item's action, so no listener is added here.
        HelpManager.registerMainHelp(helpItem);
        
        menuHelp.add(helpItem);
        // menu help / about
        JMenuItem itemAbout = new JMenuItem(Resource.getString("ApplianceDetailFrame.about") + "...");
        itemAbout.setMnemonic('A');
        itemAbout.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                Properties p = loadVersionProperties("com/oblato/fsm/$Version.properties");
                AboutDialog dlg = new AboutDialog(ApplianceDetailFrame.this, p);
                Dimension dlgSize = dlg.getPreferredSize();
                Dimension frmSize = ApplianceDetailFrame.this.getSize();
                Point loc = ApplianceDetailFrame.this.getLocation();
                // Centers the dialog over this frame: for example a frame 800 wide at x 100 with a
                // dialog 400 wide gives x = (800 - 400) / 2 + 100 = 300.
                dlg.setLocation((frmSize.width - dlgSize.width) / 2 + loc.x, (frmSize.height - dlgSize.height) / 2 + loc.y);
                dlg.setVisible(true);
            }
        });
        menuHelp.add(itemAbout);

        mainMenuBar.add(menuFile);
        mainMenuBar.add(menuView);
        mainMenuBar.add(menuAction);
        mainMenuBar.add(menuHelp);
    }

    /*
     * Should be overriden in the derived child class.
     */
    protected void buildToolBar(JToolBar mainToolBar) {
    }

    protected JButton getActivateNowButton() {
        // Null means no activate button: the constructor leaves column 5 empty and
        // enableActivateFBButton does nothing.
        return null;
    }

    // overridden by child class
    protected void applyPrivileges() {
    }

    protected void initializeActions() {
        // Runs before the menus are built; subclasses that override this should create their
        // actions in the same place.
        rtChartsConfigAction = new RTChartsConfigDetailAction(appl, this);
    }

    protected void createTabPanels() {
    }

    protected void handleFirstTabSelection() {
    }

    protected void updateActionStatus() {
    }

    protected void addTabs() {
    }

    protected void buildToolsMenu(JMenu actionMenu) {
    }

    public void dispose() {
        // dispose all frames opened from me
        Vector v;
        synchronized (childFrames) {
            // Copies the list under the lock and disposes the children from the copy, outside the
            // lock, so changes to the list while children close do not affect the loop.
            v = (Vector) childFrames.clone();
        }
        Enumeration e = v.elements();
        while (e.hasMoreElements()) {
            ((ADFrame) e.nextElement()).dispose();
        }

        // Removed before the tabs are torn down, so no change event can reach a half-disposed
        // frame.
        Top.getApplianceList().removeApplianceChangeListener(this, appl);
        // deselect all tabs before disposing
        int count = tabbedPane.getComponentCount();
        for (int i = 0; i < count; ++i) {
            ((AbstractADPanel) tabbedPane.getComponentAt(i)).tabDeselected(true);
        }
        // Hiding the pane sets the flag that ends the reconnect animation thread.
        disableReconnectStatus();

        super.dispose();
    }

    public void windowClosing(WindowEvent e) {
        onExit();
    }

    private void onExit() {

        // Only a visible performance console counts; the user can cancel the close, and OK
        // discards that console.
        if (areChildWindowsOpen()) {
            String msg = Resource.getString("ApplianceDetailFrame.closeWarning");
            int ret = JOptionPane.showConfirmDialog(this, msg,
                    Resource.getString("ApplianceDetailFrame.fsm"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
            if (ret != JOptionPane.OK_OPTION) {
                return;
            }
            PerformanceConsoleFrame.deleteForAppl(appl);
        }
        
        // Both saves write preferences only when the frame is in its normal state.
        saveFrameDimension();
        saveFramePosition();
        Top.unregisterFsmFrame(appl.id);
        dispose();
        // The process exits when the last registered detail frame closes.
        if (Top.getFsmFrameCount() == 0) {
            System.exit(0);
        }
    }

    public boolean areChildWindowsOpen() {
        // Gets the console for this appliance and reports only whether it is visible; windows in
        // childFrames are not counted.
        return PerformanceConsoleFrame.getInstance(appl).isVisible();
    }

    public void windowClosed(WindowEvent e) {
    }

    public void windowActivated(WindowEvent e) {
    }

    public void windowDeactivated(WindowEvent e) {
    }

    public void windowDeiconified(WindowEvent e) {
    }

    public void windowIconified(WindowEvent e) {
    }

    public void windowOpened(WindowEvent e) {
    }

    class RenewLicenseButton extends JButton {

        private Vector features = null;
        private boolean expiredVal = false;
        private boolean almostExpiredVal = false;

        public RenewLicenseButton() {
            super(Resource.getString("ApplianceDetailFrame.renewNow"));
            // The listener calls the overridden doClick below, so both a mouse click and a
            // programmatic doClick take the same path.
            addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    doClick();
                }
            });
        }

        public void setExpiredVal(boolean val) {
            expiredVal = val;
        }

        public boolean getExpiredVal() {
            return expiredVal;
        }

        public void setAlmostExpiredVal(boolean val) {
            almostExpiredVal = val;
        }

        public boolean getAlmostExpiredVal() {
            return almostExpiredVal;
        }

        public void setFeatureList(Vector features) {
            this.features = features;
        }

        public void doClick() {
            // No feature list has been set, as after the constructor's initial call, so the click
            // is ignored.
            if (features == null) {
                return;
            }

            StringBuffer supportLink = new StringBuffer();
            supportLink.append("http://www.vendor.example/sales");
            String url = supportLink.toString();
            try {

                EZLogger.println("URL = " + url);
                // Opens the sales page in the default browser through the Windows rundll32 URL
                // handler; any failure, including on other systems, is logged and the click has no
                // further effect.
                String[] args = new String[]{"rundll32",
                    "url.dll,FileProtocolHandler",
                    url};
                Runtime.getRuntime().exec(args);
            } catch (Throwable ex) {
                EZLogger.printStackTrace(ex);
                EZLogger.println("Could not launch browser to view: " + url);
            }
        }
    }

    class ReconnectStatusPanel extends JPanel {

        private JLabel txtlbl;
        private JLabel imageLbl;
        private int level;
        private int step;
        /**
         * Written by the event thread and read by the animation thread, hence volatile.
         */
        private volatile boolean stopAnimation;
        /**
         * The image is drawn as seven equal segments; levels 0 to 5 light one more segment each,
         * and level 6 or above lights all of them.
         */
        private final int NUM_LEVELS = 7;
        private final Color disabledColor = Color.lightGray;
        private final Color lineColor = Color.white;
        private final long SLEEP_TIME = 250;

        public ReconnectStatusPanel() {
            ImageIcon image = new ImageIcon(
                    CUtil.getImage("com/welnofen/cpm/client/appliance/images/ReconnectStatus.jpg"));

            txtlbl = new JLabel(Resource.getString("ApplianceDetailFrame.reconnectStatus") + ": ");
            imageLbl = new JLabel() {

                public void paint(Graphics g) {
                    super.paint(g);
                    paintStatusImage(g);
                }
            };
            imageLbl.setIcon(image);

            add(txtlbl);
            add(imageLbl);
        }

        public void setVisible(boolean visible) {
            // Starts or stops the thread only when visibility actually changes, so at most one
            // animation thread runs at a time.
            if (visible && !isVisible()) {
                startAnimation();
            } else if (!visible && isVisible()) {
                stopAnimation();
            }
            super.setVisible(visible);
        }

        public void setStatus(int level) {
            this.level = level;
            // Repaints with the new level; the label text is set to the same localized string each
            // time.
            txtlbl.setText(Resource.getString("ApplianceDetailFrame.reconnectStatus") + ": ");
            imageLbl.repaint();
        }

        private void paintStatusImage(Graphics g) {
            Color oldColor = g.getColor();
            int height = imageLbl.getHeight();

            // Greys everything right of the lit part. For example width 75 and level 2 give 75 / 7
            // = 10, times 3 = 30, so the grey area starts at x 30.
            if (level < 6) {
                int width = imageLbl.getWidth();
                int levelWidth = width / NUM_LEVELS;
                levelWidth *= level + 1;
                g.setColor(disabledColor);
                g.fillRect(levelWidth, 0, width, height);
            }

            g.setColor(lineColor);
            // The white line at step is the moving sweep that the animation thread advances.
            g.drawLine(step, 0, step, height);

            g.setColor(oldColor);
        }

        private void startAnimation() {
            stopAnimation = false;
            // Every 250 ms the sweep moves one pixel right and wraps to 0 at the end of the lit
            // part. For example width 70 and level 1 give a lit width of 20, so step runs from 0
            // to 19.
            new Thread(new Runnable() {

                public void run() {
                    while (!stopAnimation) {
                        try {
                            // An interrupted sleep is ignored and the loop goes on; only the stop
                            // flag ends the thread.
                            Thread.sleep(SLEEP_TIME);
                        } catch (Exception e) {
                        }
                        int width = imageLbl.getWidth();
                        int levelWidth = width / NUM_LEVELS;
                        if (level < 6) {
                            levelWidth *= level + 1;
                        } else {
                            levelWidth = width;
                        }
                        if (step >= levelWidth - 1) {
                            step = 0;
                        } else {
                            ++step;
                        }
                        imageLbl.repaint();
                    }
                }
            }).start();
        }

        private void stopAnimation() {
            // The thread sees the flag after its current sleep, so it may repaint once more.
            stopAnimation = true;
        }
    }

    /**
     * Uses the default locale's grouping, so 1234567 formats with grouping separators such as
     * 1,234,567.
     */
    static DecimalFormat dFormat = new DecimalFormat();

    public static String getLongFormat(long data) {
        return dFormat.format(data);
    }

    public static String getByteFormat(long data) {
        long bkpData = data;
        // Dividing by 10240 and multiplying back by 10 gives the count in units of 1024. For
        // example 2048 gives 0.2, below 1, so the raw "2048" is returned. 20480 gives 2.0 and 20 <
        // 1024, so the result is "20K".
        double result = data / 10240.;
        DecimalFormat bdResult = new DecimalFormat();
        data = data / 10240;
        bdResult.setMaximumFractionDigits(3);
        if (result >= 0 & result < 1) {
            return "" + bkpData;
        } else if (result >= 1 & (result * 10) < 1024) {
            return bdResult.format(result * 10) + "K";
        } else if ((result * 10) >= 1024 & (result * 10) < 1048576) {
            // In this branch result * 10 is the value in units of 1024 * 1024; for example
            // 20971520 bytes gives "20M".
            result = result / 1024;
            return bdResult.format(result * 10) + "M";
        } else {
            result = result / 1048576;
            return bdResult.format(result * 10) + "G";
        }

    }

    public static String getPercentFormat(String longStr) {
        try {

            return getPercentFormat(Long.parseLong(longStr));
        } catch (NumberFormatException e) {
            // Text that is not a whole number shows as "0.00%" instead of throwing.
            return "0.00%";
        }

    }

    public static String getPercentFormat(long data) {

        // The input is in hundredths of a percent: 1234 becomes "12.34%", and 5 becomes "0.05%"
        // because of the fixed two decimals.
        double result = data / 100.;
        DecimalFormat df = new DecimalFormat("##0.00");
        return df.format(result) + "%";

    }

    public static String getTimeFormat(long date) {

        long sec = 0;
        long min = 0;
        long hour = 0;
        long days = 0;

        long tmpHour = 0;
        long tmpMin = 0;
        String fmt = "";
        // Zero or negative input returns an empty string. For example 3725 gives 5 sec, 62
        // minutes, then 2 min and 1 hour, so the result is "1 Hrs 2 min 5 sec"; larger units
        // appear only when nonzero.
        if (date > 0) {
            sec = date % 60;
            fmt = sec + " sec";
            tmpMin = date / 60;
        }
        if (tmpMin > 0) {
            min = tmpMin % 60;
            fmt = min + " min " + fmt;
            tmpHour = tmpMin / 60;
        }

        if (tmpHour > 0) {
            hour = tmpHour % 24;
            fmt = hour + " Hrs " + fmt;
            days = tmpHour / 24;
        }

        if (days > 0) {
            fmt = days + " days " + fmt;
        }

        return fmt;
    }

    public static String getFormatKb(long data) {
        long bkpData = data;
        double result = data / 1024.;
        DecimalFormat bdResult = new DecimalFormat();
        bdResult.setMaximumFractionDigits(3);
        // Values below 1024 are returned as the plain count, so 512 gives "512" and 2048 gives "2
        // KB".
        if (result >= 0 & result < 1) {
            return "" + bkpData;
        } else {
            return bdResult.format(result) + " KB";
        }
    }

    private void saveFramePosition() {
        int x = getX();
        int y = getY();

        int state = this.getExtendedState();

        // Save position only if state is normal (not iconified or maximized)
        if (state == JFrame.NORMAL) {
            Top.setPref("FSM_MAIN_FRAME_POS_X", x);
            Top.setPref("FSM_MAIN_FRAME_POS_Y", y);
            Top.savePreference();
        }
    }

    private Point getFramePosition() {
        Point pos = null;

        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension frameSize = getFrameDimension();
        // adjust frame size in case the screen size changed
        // (e.g. someone switched into low res mode, for example)
        if (frameSize.height > screenSize.height) {
            frameSize.height = screenSize.height;
        }
        if (frameSize.width > screenSize.width) {
            frameSize.width = screenSize.width;
        }

        // start with default centered points
        int x1 = (screenSize.width - frameSize.width) / 2;
        int y1 = (screenSize.height - frameSize.height) / 2;

        //centring based on the screen size and preferred size (widow size could be diff. preferred)
        int dx = (screenSize.width - getPreferredSize().width) / 2;
        int dy = (screenSize.height - getPreferredSize().height) / 2;

        // use saved x,y if they exist
        int x = Top.getPrefByInt("FSM_MAIN_FRAME_POS_X", dx);
        int y = Top.getPrefByInt("FSM_MAIN_FRAME_POS_Y", dy);

        // Only the top-left corner is checked, against each screen's bounds, so a position saved
        // on a monitor that is no longer attached falls back to the centered point.
        if (!isPointOnScreen(x, y)) {
            x = x1;
            y = y1;
        }

        pos = new Point(x, y);
        return pos;
    }

    private boolean isPointOnScreen(int x, int y) {

        GraphicsDevice[] gDeviceList = (GraphicsEnvironment.getLocalGraphicsEnvironment()).getScreenDevices();
        for (GraphicsDevice gDevice : gDeviceList) {
            Rectangle screen = gDevice.getDefaultConfiguration().getBounds();
            if (screen.contains(x, y)) {
                return true;
            }
        }

        return false;
    }

    private void saveFrameDimension() {
        Dimension dim = getSize();
        int state = this.getExtendedState();

        // Save size only if state is normal (not iconified or maximized)
        if (state == JFrame.NORMAL) {
            Top.setPref("FSM_MAIN_FRAME_DIM_X", dim.width);
            Top.setPref("FSM_MAIN_FRAME_DIM_Y", dim.height);
            Top.savePreference();
        }
    }

    private Dimension getFrameDimension() {
        Dimension dim = null;

        // With no saved size the packed preferred size is used, so this must be called after pack.
        int x = Top.getPrefByInt("FSM_MAIN_FRAME_DIM_X", getPreferredSize().width);
        int y = Top.getPrefByInt("FSM_MAIN_FRAME_DIM_Y", getPreferredSize().height);

        dim = new Dimension(x, y);

        return dim;
    }
}
