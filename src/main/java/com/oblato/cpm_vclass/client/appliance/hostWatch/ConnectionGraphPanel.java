/*
 * Draws a two-column connection graph, with the hosts on one side of an interface in a left column
 * and their peers in a right column, and lines between the two columns painted over the panel.
 * setConnectionData filters a copy of the incoming connection list by the selected interface and
 * builds new per-side host panels and per-IP connection tables on the event dispatch thread.
 * updateConnections then swaps these in under UPDATE_LOCK, keeps each surviving host on its old
 * row, and records ConnectionLink entries by row index. drawConnectionLinks paints those links
 * from the row bounds. Hovering a host highlights it, its peers and its links, and
 * reselectHostPanels restores that highlight by row position after each update.
 */
package com.oblato.cpm_vclass.client.appliance.hostWatch;

import com.welnofen.cpm.client.common.CUtil;
import com.oblato.cpm_vclass.client.appliance.VclassAppliance;
import com.oblato.cpm_vclass.client.appliance.action.BlockIpAction;
import com.oblato.cpm_vclass.client.appliance.action.Resource;
import com.oblato.cpm_vclass.client.plugin.VclassClientPlugin;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * This panel draws the host watch view.
 * Holds two vectors for the left and right panel, which describe which hosts are currently shown
 * on which side. Adding and removing hosts to these two vectors is guarded by UPDATE_LOCK.
 */
public class ConnectionGraphPanel extends JPanel
{
    /* internal structure describing live connections */
    private HostWatchFrame hostWatchFrame;
    /**
     * Column containers for SingleHostPanels. drawConnectionLinks finds a row through
     * getComponent(index), so after updateConnections their child order must match leftHostList
     * and rightHostList. Before the first update, each holds only the width strut from
     * createInOutPanel.
     */
    private AllHostsPanel leftPane = new AllHostsPanel();
    private AllHostsPanel rightPane = new AllHostsPanel();
    /**
     * Colours used by paintCustomBorder for the frame around a hovered host's name area.
     */
    private static final Color BORDER_COLOR_DARK = new Color(100, 100, 100);
    private static final Color BORDER_COLOR_LIGHT = new Color(200, 200, 200);
    /**
     * Line styles for drawConnectionLinks. The thin line is used when nothing is selected, the
     * thick line for links of the selection, and the dashed line (4 px on, 4 px off) for every
     * other link while a selection exists.
     */
    private static final Stroke STROKE_THIN_LINE = new BasicStroke();
    private static final Stroke STROKE_THICK_LINE = new BasicStroke(2);
    private static final Stroke STROKE_DOTTED_LINE = new BasicStroke
        (1, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 10,
         new float[] { 4, 4 }, 0);
    /**
     * Holds three children in X order: index 0 is the left full pane, 1 is the middle strut and 2
     * is the right full pane. drawConnectionLinks reads components 0 and 2 to offset row bounds.
     */
    private JPanel graphPane;
    private JScrollPane graphScrollPane;
    /**
     * Map from host IP to a Vector of the ConnectionInfo objects in which that host appears on
     * this side. Each data update replaces the whole map, and selection and the detail dialog read
     * from it.
     */
    private Hashtable leftHostTable = new Hashtable();
    private Hashtable rightHostTable = new Hashtable();
    /**
     * Ordered SingleHostPanels for each column. A panel's position here is the row index stored in
     * ConnectionLink and in lastMouseSelectedHost.
     */
    private Vector leftHostList = new Vector();
    private Vector rightHostList = new Vector();
    /**
     * Map from IP to the SingleHostPanel for that IP on each side. A side has at most one panel
     * per IP.
     */
    private Hashtable leftHostPanels = new Hashtable();
    private Hashtable rightHostPanels = new Hashtable();
    /**
     * connLinks holds the distinct lines to draw. leftConnLinks maps a left-side IP, and
     * rightConnLinks a right-side IP, to the links that touch that host, which selectHost uses to
     * mark the highlighted lines.
     */
    private Vector connLinks = new Vector();
    private Hashtable leftConnLinks = new Hashtable();
    private Hashtable rightConnLinks = new Hashtable();
    /**
     * The hovered host together with its peers, and the links of the hovered host.
     * drawConnectionLinks and paintCustomBorder read these.
     */
    private Vector selectedHosts = new Vector();
    private Vector selectedConns = new Vector();
    /**
     * Static, so one lock is shared by every instance of this panel. It guards the host lists, the
     * maps and the selection state.
     */
    private static final Object UPDATE_LOCK = new Object();
    /**
     * Encodes the side in lastMouseSelectedHost: a left row is stored as is and a right row has
     * 1000 added. For example, right row 4 is stored as 1004 and left row 4 as 4.
     */
    private final int RIGHT_MS_OFFSET = 1000;
    /**
     * Row of the host under the mouse, encoded with RIGHT_MS_OFFSET, or -1 when no host is
     * hovered.
     */
    private int lastMouseSelectedHost = -1;
    /**
     * Starts in in/out mode. The first setConnectionData call that finds an interface name
     * switches to network-object mode, and nothing here switches it back.
     */
    private int viewMode = IN_OUT_VIEW_MODE;
    private JLabel leftPaneTitleLbl = new JLabel(IN_PANEL_TITLE);
    private JLabel rightPaneTitleLbl = new JLabel(OUT_PANEL_TITLE);
    /**
     * Enables the interface menu on the left title. It is set on every data update from the view
     * mode.
     */
    private boolean allowTitlePopup = false;

    private static final int IN_OUT_VIEW_MODE = 1;
    private static final int NETWORK_OBJECT_VIEW_MODE = 2;
    /**
     * MIDDLE_SPACE is the gap between the columns where the lines run. HOST_PANE_WIDTH is the
     * minimum column width given by a strut.
     */
    private static final int MIDDLE_SPACE = 100;
    private static final int HOST_PANE_WIDTH = 300;
    private static final String IN_PANEL_TITLE = Resource.getString("ConnectionGraphPanel.inpanel.title");
    private static final String OUT_PANEL_TITLE = Resource.getString("ConnectionGraphPanel.outpannel.title");
    /**
     * Set when the view mode switches. It remains the left title only when the selected interface
     * yields no other title text in the same call.
     */
    private static final String LEFT_PANEL_TITLE = "Eth1";
    private static final String RIGHT_PANEL_TITLE = Resource.getString("ConnectionGraphPanel.rightpanel.title");
    private static final String SELECTED_IF_KEY = "hostwatch.selectedInf";
    /**
     * Direction icons for each side, in normal and selected form. They are loaded once when the
     * class initialises and are chosen by getDirectionIcon.
     */
    private static final ImageIcon iconDirInLeft = new ImageIcon(VclassClientPlugin.getInstance().getImage("HostWatch/LeftArrow.gif"));
    private static final ImageIcon iconDirOutLeft = new ImageIcon(VclassClientPlugin.getInstance().getImage("HostWatch/LeftDot.gif"));
    private static final ImageIcon iconDirBothLeft = new ImageIcon(VclassClientPlugin.getInstance().getImage("HostWatch/LeftCombo.gif"));
    private static final ImageIcon iconDirInRight = new ImageIcon(VclassClientPlugin.getInstance().getImage("HostWatch/RightArrow.gif"));
    private static final ImageIcon iconDirOutRight = new ImageIcon(VclassClientPlugin.getInstance().getImage("HostWatch/RightDot.gif"));
    private static final ImageIcon iconDirBothRight = new ImageIcon(VclassClientPlugin.getInstance().getImage("HostWatch/RightCombo.gif"));
    private static final ImageIcon iconDirInLeftS = new ImageIcon(VclassClientPlugin.getInstance().getImage("HostWatch/LeftSelectedArrow.gif"));
    private static final ImageIcon iconDirOutLeftS = new ImageIcon(VclassClientPlugin.getInstance().getImage("HostWatch/LeftSelectedDot.gif"));
    private static final ImageIcon iconDirBothLeftS = new ImageIcon(VclassClientPlugin.getInstance().getImage("HostWatch/LeftSelectedCombo.gif"));
    private static final ImageIcon iconDirInRightS = new ImageIcon(VclassClientPlugin.getInstance().getImage("HostWatch/RightSelectedArrow.gif"));
    private static final ImageIcon iconDirOutRightS = new ImageIcon(VclassClientPlugin.getInstance().getImage("HostWatch/RightSelectedDot.gif"));
    private static final ImageIcon iconDirBothRightS = new ImageIcon(VclassClientPlugin.getInstance().getImage("HostWatch/RightSelectedCombo.gif"));

    /**
     * Creates a new instance of this panel.
     */
    public ConnectionGraphPanel(HostWatchFrame hostWatchFrame)
    {
        this.hostWatchFrame = hostWatchFrame;

        // Only the left title gets a listener. A right click on it opens the interface menu
        // through mouseClickedOnTitle.
        leftPaneTitleLbl.addMouseListener(new MouseAdapter()
            {
                public void mouseClicked(MouseEvent me)
                {
                    mouseClickedOnTitle(me);
                }
            });

        // paint is overridden so the lines are drawn after the child panels and therefore appear
        // on top of them.
        graphPane = new JPanel()
            {
                public void paint(Graphics g)
                {
                    super.paint(g);
                    drawConnectionLinks(g);
                }
            };
        graphPane.setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 10));
        graphPane.setBackground(HostWatchFrame.BG_COLOR);
        // Adding the panes in this order fixes the child indexes 0, 1 and 2 that
        // drawConnectionLinks depends on.
        graphPane.setLayout(new BoxLayout(graphPane, BoxLayout.X_AXIS));
        graphPane.add(createInOutPanel(leftPane, IN_PANEL_TITLE, leftPaneTitleLbl));
        graphPane.add(Box.createHorizontalStrut(MIDDLE_SPACE));
        graphPane.add(createInOutPanel(rightPane, OUT_PANEL_TITLE, rightPaneTitleLbl));
        graphScrollPane = new JScrollPane(graphPane);
        // Scrolling changes row positions on screen, so the whole panel is repainted to redraw the
        // lines.
        graphScrollPane.getViewport().addChangeListener(new ChangeListener()
        {
            public void stateChanged(ChangeEvent e)
            {
                repaint();
            }
        });
        setLayout(new BorderLayout());
        add(graphScrollPane, BorderLayout.CENTER);
    }

    /*
     * creates the titled panel holding the hosts of one side
     */
    private JPanel createInOutPanel(AllHostsPanel hostPane, String title, JLabel titleLbl)
    {
        hostPane.setBorder(BorderFactory.createEmptyBorder(10, 5, 10, 5));
        hostPane.setLayout(new BoxLayout(hostPane, BoxLayout.Y_AXIS));
        // In a Y-axis box this strut sets the column's minimum width. The first removeAll in
        // updateConnections removes it.
        hostPane.add(Box.createHorizontalStrut(HOST_PANE_WIDTH));
        JPanel fullPane = new JPanel();
        fullPane.setBackground(HostWatchFrame.BG_COLOR);
        fullPane.setLayout(new GridBagLayout());
        // Only reached when no label is passed. The constructor always passes one.
        if (titleLbl == null)
        {
            titleLbl = new JLabel(title);
        }
        titleLbl.setAlignmentX(0.5f);
        // Row 0 places weighted struts on both sides to centre the title, and row 1 spans the host
        // column. Row 2 is a vertical strut with weighty 1 that takes the spare height, so the
        // hosts stay at the top.
        fullPane.add(Box.createHorizontalStrut(1), new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        fullPane.add(titleLbl, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        fullPane.add(Box.createHorizontalStrut(1), new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        fullPane.add(hostPane, new GridBagConstraints(0, 1, GridBagConstraints.REMAINDER, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        fullPane.add(Box.createVerticalStrut(1), new GridBagConstraints(0, 2, 1, 1, 0.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
        
        return fullPane;
    }

    /**
     * Sets the connection data in this host watch view.
     */
    public int setConnectionData(Vector newConnections)
    {
        // With no first interface name, nothing is updated and 0 is returned.
        if (hostWatchFrame.getIfName(0) == null)
        {
            return 0;
        }
        // Filtering below removes elements, so a shallow clone is taken to leave the caller's
        // Vector intact. The ConnectionInfo elements are shared with the caller.
        Vector connections = (Vector)newConnections.clone();
        // Runs once, on the first call with interface data. A default interface index outside the
        // interface list falls back to index 1.
        if (viewMode != NETWORK_OBJECT_VIEW_MODE)
        {
            viewMode = NETWORK_OBJECT_VIEW_MODE;
            leftPaneTitleLbl.setText(LEFT_PANEL_TITLE);
            rightPaneTitleLbl.setText(RIGHT_PANEL_TITLE);
            int ifIndex = hostWatchFrame.getDefaultSelectedIfIndex();
            if ((ifIndex < 0) || (ifIndex >= hostWatchFrame.getHWInfs().size()))
            {
                ifIndex = 1;
            }
            hostWatchFrame.setSelectedIfIndex(ifIndex);
        }
        // Always true at this point, because the block above forces network-object mode.
        if (viewMode == NETWORK_OBJECT_VIEW_MODE)
        {
            int selectedIndex = hostWatchFrame.getSelectedIfIndex();
            // For an index above getIfCount, the title is just the interface name, and a null or
            // empty name becomes a single space.
            if (selectedIndex > hostWatchFrame.getIfCount())
            {
                String ifName = hostWatchFrame.getIfName(selectedIndex);
                if (ifName == null || ifName.isEmpty())
                {
                    ifName = " ";
                }
                leftPaneTitleLbl.setText(ifName);
            }
            else
            {
                String name = hostWatchFrame.getIfName(selectedIndex);
                // The disabled suffix comes from the enabled flag of the currently selected index.
                String disabled = (hostWatchFrame.getIfEnabled
                                   (hostWatchFrame.getSelectedIfIndex())) ?
                    "" : " [Disabled]";
                HostWatchFrame.HWInterface hwInf =
                    hostWatchFrame.getHWInfs().get(selectedIndex);
                if (hwInf != null)
                {
                    // Type 0 gets the wired label and type 1 the wireless label. For any other
                    // type, or a null entry, the title is left as set earlier.
                    if (hwInf.getType() == 0)
                    {
                        leftPaneTitleLbl.setText(name + " (" + ((VclassAppliance)hostWatchFrame.getAppl()).
                                                 getInterfaceLbl(hwInf.getIfNum()) + ")" + disabled);
                    }
                    else if (hwInf.getType() == 1)
                    {
                        leftPaneTitleLbl.setText(name + " (" + ((VclassAppliance)hostWatchFrame.getAppl()).
                                                 getWirelessInterfaceLbl(hwInf.getIfNum()) + ")" + disabled);
                    }
                }
            }
            leftPaneTitleLbl.revalidate();
        }

        // The title menu is offered only in network-object mode.
        allowTitlePopup = (viewMode == NETWORK_OBJECT_VIEW_MODE);

        // remove all connection inside the vector that don't match the
        // selected interface.
        for (int i = 0; i < connections.size(); i++)
        {
            // A connection is kept if its in or its out interface matches. Depending on the frame
            // settings, matching uses the other-interface regex on the full names, equality on the
            // full names, or equality on the short names. remove(i--) steps back so the element
            // that shifts into slot i is checked next. For example, with three entries where the
            // second fails, i goes from 1 back to 0, then to 1, where the former third entry now
            // sits.
            ConnectionInfo conn = (ConnectionInfo)connections.elementAt(i);
            if (viewMode == NETWORK_OBJECT_VIEW_MODE)
            {
                if (hostWatchFrame.getUseOtherInfStr())
                {
                    if (hostWatchFrame.getUseOtherInfStrRegex())
                    {
                        if (!hostWatchFrame.getOtherInfStrRegex().matcher(conn.infInFullName).matches() &&
                            !hostWatchFrame.getOtherInfStrRegex().matcher(conn.infOutFullName).matches())
                        {
                            connections.remove(i--);
                        }
                    }
                    else
                    {
                        if (!conn.infInFullName.equals(hostWatchFrame.getSelectedIfName()) &&
                            !conn.infOutFullName.equals(hostWatchFrame.getSelectedIfName()))
                        {
                            connections.remove(i--);
                        }
                    }
                }
                else
                {
                    if (!conn.infInName.equals(hostWatchFrame.getSelectedIfName()) &&
                        !conn.infOutName.equals(hostWatchFrame.getSelectedIfName()))
                    {
                        connections.remove(i--);
                    }
                }
            }
        }

        // Fresh maps are built on every call and swapped in whole by updateConnections. They are
        // final so the Runnable below can use them.
        final Hashtable newLeftHostPanels = new Hashtable();
        final Hashtable newRightHostPanels = new Hashtable();
        final Hashtable newLeftHostTable = new Hashtable();
        final Hashtable newRightHostTable = new Hashtable();
        // SingleHostPanel construction creates Swing components, so building runs on the event
        // dispatch thread. Off that thread, invokeAndWait blocks the caller until the update is
        // done. If it throws, the trace is printed and the old data stays.
        if (SwingUtilities.isEventDispatchThread())
        {
            for (Enumeration e = connections.elements(); e.hasMoreElements();)
            {
                ConnectionInfo conn = (ConnectionInfo)e.nextElement();
                // srcOnLeftPane decides orientation. When it is true, the source goes left as OUT
                // and the destination right as IN. Otherwise the destination goes left as IN and
                // the source right as OUT, and each map is keyed by the IP shown on its side. The
                // Runnable below repeats this loop, so both copies must change together.
                if (hostWatchFrame.srcOnLeftPane(conn))
                {
                    addSingleHostPanel(newLeftHostPanels, conn, true, true);
                    addSingleHostPanel(newRightHostPanels, conn, false, false);
                    addConnectionByIp(newLeftHostTable, conn.srcIp, conn);
                    addConnectionByIp(newRightHostTable, conn.dstIp, conn);
                }
                else
                {
                    addSingleHostPanel(newLeftHostPanels, conn, false, true);
                    addSingleHostPanel(newRightHostPanels, conn, true, false);
                    addConnectionByIp(newRightHostTable, conn.srcIp, conn);
                    addConnectionByIp(newLeftHostTable, conn.dstIp, conn);
                }
            }
            updateConnections(newLeftHostPanels, newLeftHostTable, newRightHostPanels, newRightHostTable);
        }
        else
        {
            try
            {
                SwingUtilities.invokeAndWait(new Runnable()
                {
                    public void run()
                    {
                        for (Enumeration e = connections.elements(); e.hasMoreElements();)
                        {
                            ConnectionInfo conn = (ConnectionInfo)e.nextElement();
                            if (hostWatchFrame.srcOnLeftPane(conn))
                            {
                                addSingleHostPanel(newLeftHostPanels, conn, true, true);
                                addSingleHostPanel(newRightHostPanels, conn, false, false);
                                addConnectionByIp(newLeftHostTable, conn.srcIp, conn);
                                addConnectionByIp(newRightHostTable, conn.dstIp, conn);                
                            }
                            else
                            {
                                addSingleHostPanel(newLeftHostPanels, conn, false, true);
                                addSingleHostPanel(newRightHostPanels, conn, true, false);
                                addConnectionByIp(newRightHostTable, conn.srcIp, conn);
                                addConnectionByIp(newLeftHostTable, conn.dstIp, conn);
                            }
                        }
                        updateConnections(newLeftHostPanels, newLeftHostTable, newRightHostPanels, newRightHostTable);
                    }
                });
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
        // Relayout and repaint after the swap, then restore any hover highlight on the rebuilt
        // rows.
        leftPane.validate();
        rightPane.validate();
        validate();
        repaint();
        reselectHostPanels();
        // Returns the number of connections left after interface filtering.
        return connections.size();
    }

    /*
     * rebuilds the host lists and connection links from the new tables
     */
    private void updateConnections(Hashtable newLeftHostPanels, Hashtable newLeftHostTable, Hashtable newRightHostPanels, Hashtable newRightHostTable)
    {
        // Hover handlers take the same lock, so they never see the lists and maps half swapped.
        synchronized(UPDATE_LOCK)
        {
            Vector newLeftHosts = new Vector();
            Vector newRightHosts = new Vector();
            // New hosts are found by comparing against the old panel maps, so this must run before
            // those maps are replaced.
            findNewHosts(newLeftHostPanels, leftHostPanels, newLeftHosts);
            findNewHosts(newRightHostPanels, rightHostPanels, newRightHosts);

            // Surviving hosts keep their rows, so the lines and the hovered row stay stable
            // between updates.
            updateHostList(leftHostList, newLeftHostPanels, newLeftHosts);
            updateHostList(rightHostList, newRightHostPanels, newRightHosts);
            // The old maps are emptied before being replaced. Links are always rebuilt from
            // scratch.
            leftHostTable.clear();
            leftHostTable = newLeftHostTable;
            rightHostTable.clear();
            rightHostTable = newRightHostTable;
            leftHostPanels.clear();
            leftHostPanels = newLeftHostPanels;
            rightHostPanels.clear();
            rightHostPanels = newRightHostPanels;

            connLinks.clear();
            leftConnLinks.clear();
            rightConnLinks.clear();

            // For each left host and its connections, the peer is the other end of the connection.
            // The link direction flag is true when the left host is the source. Each connection is
            // visited again from the right side, producing an equal link, so the contains checks
            // in addConnectionLink keep one copy.
            for (Enumeration leftIps = leftHostTable.keys(); leftIps.hasMoreElements();)
            {
                String ip = (String)leftIps.nextElement();
                Vector conns = (Vector)leftHostTable.get(ip);
                int leftIndexH = leftHostList.indexOf((SingleHostPanel)leftHostPanels.get(ip));
                for (Enumeration e = conns.elements(); e.hasMoreElements();)
                {
                    ConnectionInfo conn = (ConnectionInfo)e.nextElement();
                    if (ip.equals(conn.srcIp))
                    {
                    	addConnectionLink(rightHostPanels, rightHostList, connLinks,
                                          leftConnLinks, rightConnLinks, ip, conn.dstIp, conn.connType,
                                          leftIndexH, true, false);
                    }
                    else
                    {
                    	addConnectionLink(rightHostPanels, rightHostList, connLinks,
                                          leftConnLinks, rightConnLinks, ip, conn.srcIp, conn.connType,
                                          leftIndexH, false, false);
                    }
                }
            }
            // Right pass. The right map plays the left role here, so switchIndex swaps the indexes
            // back so the left row ends up in leftIndex. The flag is inverted so the link matches
            // its twin from the left pass. The field maps are passed crossed, so leftConnLinks
            // stays keyed by left IPs and rightConnLinks by right IPs.
            for (Enumeration rightIps = rightHostTable.keys(); rightIps.hasMoreElements();)
            {
                String ip = (String)rightIps.nextElement();
                Vector conns = (Vector)rightHostTable.get(ip);
                int rightIndexH = rightHostList.indexOf((SingleHostPanel)rightHostPanels.get(ip));
                for (Enumeration e = conns.elements(); e.hasMoreElements();)
                {
                    ConnectionInfo conn = (ConnectionInfo)e.nextElement();
                    if (ip.equals(conn.srcIp))
                    {
                        addConnectionLink(leftHostPanels, leftHostList, connLinks,
                                          rightConnLinks, leftConnLinks, ip, conn.dstIp, conn.connType,
                                          rightIndexH, false, true);
                    }
                    else
                    {
                        addConnectionLink(leftHostPanels, leftHostList, connLinks,
                                          rightConnLinks, leftConnLinks, ip, conn.srcIp, conn.connType,
                                          rightIndexH, true, true);
                    }
                }
            }

            // Children are re-added in list order so that each component index equals its list
            // index.
            leftPane.removeAll();
            for (Enumeration e = leftHostList.elements(); e.hasMoreElements();)
            {
                leftPane.add((SingleHostPanel)e.nextElement());
            }
            rightPane.removeAll();
            for (Enumeration e = rightHostList.elements(); e.hasMoreElements();)
            {
                rightPane.add((SingleHostPanel)e.nextElement());
            }
        }
    }

    /**
     * Called from HostWatchFrame when an IP to Name translation was added
     */
    public void ipNameUpdated(final String ip, final String name)
    {
        // The update is posted to the event dispatch thread. A panel with that IP on either side
        // is renamed, and IPs not shown are ignored.
        SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    synchronized(UPDATE_LOCK)
                    {
                        SingleHostPanel panel = (SingleHostPanel)leftHostPanels.get(ip);
                        if (panel != null)
                        {
                            panel.updateName(name);
                        }
                        panel = (SingleHostPanel)rightHostPanels.get(ip);
                        if (panel != null)
                        {
                            panel.updateName(name);
                        }
                    }
                }
            });
    }

    /**
     * This method is called from paint(). It draws all lines.
     */
    public void drawConnectionLinks(Graphics g)
    {
        // The left end is the right edge of the left row and the right end is the left edge of the
        // right row. Each is moved into graphPane coordinates by adding its outer column pane's
        // location, then moved 18 px down. Links whose row index is past the current child count
        // are skipped.
        for (Enumeration e = connLinks.elements(); e.hasMoreElements();)
        {
            ConnectionLink link = (ConnectionLink)e.nextElement();
            if (link.leftIndex >= leftPane.getComponentCount())
            {
                // the left pane may temporarily hold fewer components
                continue;
            }
            Component leftC = leftPane.getComponent(link.leftIndex);
            Rectangle leftBounds = leftC.getBounds();
            Point leftLoc = graphPane.getComponent(0).getBounds().getLocation();
            double leftX = leftBounds.getLocation().getX() + leftBounds.getWidth();
            leftX += leftLoc.getX();
            double leftY = leftBounds.getLocation().getY();
            leftY += leftLoc.getY();
            leftY += 18;
            if (link.rightIndex >= rightPane.getComponentCount())
            {
                // the right pane may temporarily hold fewer components
                continue;
            }

            Component rightC = rightPane.getComponent(link.rightIndex);
            Rectangle rightBounds = rightC.getBounds();
            Point rightLoc = graphPane.getComponent(2).getBounds().getLocation();
            double rightX = rightBounds.getLocation().getX();
            rightX += rightLoc.getX();
            double rightY = rightBounds.getLocation().getY();
            rightY += rightLoc.getY();
            rightY += 18;

            // The ends are offset so the two directions of a host pair do not overlap. For a left
            // row at y 40 in a pane at y 5, leftY is 63, plus 7 for a non-OUT link, giving 70.
            if (link.direction == SingleHostPanel.DIRECTION_OUT)
            {
                leftX -= 3;
                leftY += 0;
                rightX += 3;
                rightY += 7;
            }
            else
            {
                leftX -= 3;
                leftY += 7;
                rightX += 2;
                rightY += 0;
            }

            Graphics2D g2 = (Graphics2D)g;
            Color oldColor = g2.getColor();
            Stroke oldStroke = g2.getStroke();
            // Types 1 to 4 map to the frame's normal, NAT, proxy and blocked colours. Any other
            // type draws in the current colour.
            switch(link.type)
            {
            case 1:
                g2.setColor(hostWatchFrame.getNormalColor());
                break;
            case 2:
                g2.setColor(hostWatchFrame.getNatColor());
                break;
            case 3:
                g2.setColor(hostWatchFrame.getProxyColor());
                break;
            case 4:
                g2.setColor(hostWatchFrame.getBlockedColor());
                break;
            }

            // With no selection every link is thin. With a selection, links in selectedConns are
            // thick and all others are dashed.
            if (selectedHosts.size() == 0)
            {
                g2.setStroke(STROKE_THIN_LINE);
            }
            else if (!selectedConns.contains(link))
            {
                g2.setStroke(STROKE_DOTTED_LINE);
            }
            else
            {
                g2.setStroke(STROKE_THICK_LINE);
            }
            g.drawLine((int)leftX, (int)leftY, (int)rightX, (int)rightY);
            // Colour and stroke are restored because the Graphics object is shared with the rest
            // of the paint.
            g2.setColor(oldColor);
            g2.setStroke(oldStroke);
        }
    }

    /*
     * adds a connection information to the vector if connections from one ip
     */
    private void addConnectionByIp(Hashtable table, String ip, ConnectionInfo conn)
    {
        // Groups connections by IP, creating the Vector on the first connection for that IP.
        Vector connVector = (Vector)table.get(ip);
        if (connVector == null)
        {
            connVector = new Vector();
            table.put(ip, connVector);
        }
        connVector.add(conn);
    }

    /*
     * creates a new single host panel
     */
    private void addSingleHostPanel(Hashtable hostPanelTable, ConnectionInfo conn, boolean isSrc, boolean isOnLeft)
    {
        // Each side holds one panel per IP. A source panel carries the user name and no port,
        // while a destination panel carries the destination port and no user name. When the IP
        // repeats, the direction is merged and the destination port appended. For example, a host
        // that is the source of one connection and the destination of another becomes OUT+IN =
        // BOTH.
        int dir;
        SingleHostPanel pane;
        if (isSrc)
        {
            dir = SingleHostPanel.DIRECTION_OUT;
            pane = (SingleHostPanel)hostPanelTable.get(conn.srcIp);
            if (pane == null)
            {
                pane = new SingleHostPanel(conn.srcIp, conn.srcName, conn.userName,
                                           dir, isOnLeft);
                hostPanelTable.put(conn.srcIp, pane);
            }
            else
            {
                pane.updateDirection(dir);
            }
        }
        else
        {
            dir = SingleHostPanel.DIRECTION_IN;
            pane = (SingleHostPanel)hostPanelTable.get(conn.dstIp);
            if (pane == null)
            {
                pane = new SingleHostPanel(conn.dstIp, conn.dstName,
                                           null, conn.dstPort, dir, isOnLeft);
                hostPanelTable.put(conn.dstIp, pane);
            }
            else
            {
                pane.updateDirection(dir);
                pane.updateInPort(conn.dstPort);
            }
        }
    }

    /*
     * finds the new hosts, which are not present in "hostPanels", but in "newHostPanels"
     */
    private void findNewHosts(Hashtable newHostPanels, Hashtable hostPanels, Vector newHosts)
    {
        // Newness is judged by IP, not by panel object, because every update creates new panel
        // objects.
        for (Enumeration e = newHostPanels.elements(); e.hasMoreElements();)
        {
            SingleHostPanel pane = (SingleHostPanel)e.nextElement();
            if (hostPanels.get(pane.ipAddr) == null)
            {
                newHosts.add(pane);
            }
        }
    }

    /*
     * updates hostList with the new hosts in "newHosts", reusing the places of removed hosts
     */
    private void updateHostList(Vector hostList, Hashtable newHostPanels, Vector newHosts)
    {
        // A host whose IP has gone has its row reused by the next new host. Without a new host,
        // the row is removed and i is decremented so the shifted element is checked. Example: old
        // rows A,B,C with new panels A,C,D,E and new hosts D,E give A,D,C and then E appended, so
        // A,D,C,E.
        for (int i = 0; i < hostList.size(); i++)
        {
            SingleHostPanel pane = (SingleHostPanel)hostList.elementAt(i);
            SingleHostPanel newPane = (SingleHostPanel)newHostPanels.get(pane.ipAddr);
            if (newPane == null)
            {
                // this host panel doesn't exist anymore
                hostList.removeElementAt(i);
                if (newHosts.size() > 0)
                {
                    // ok, insert next host from new hosts
                    hostList.insertElementAt(newHosts.remove(0), i);
                }
                else
                {
                    // no more hosts, just adjust index
                    i--;
                }
            }
            else
            {
                // replace with new host object
                hostList.setElementAt(newPane, i);
            }
        }

        while (newHosts.size() > 0)
        {
            hostList.add(newHosts.remove(0));
        }
    }

    /*
     * adds a connection line
     */
    private void addConnectionLink(Hashtable hostPanels, Vector hostList,
                                   Vector connLinks, Hashtable leftConnLinks, Hashtable rightConnLinks,
                                   String ipL, String ipR, int connType,
                                   int index1, boolean leftToRight, boolean switchIndex)
    {
        // index1 is the row of ipL in its own list, and index2 is the row of ipR in hostList.
        // Swapping puts the left-column row into leftIndex.
        SingleHostPanel pane = (SingleHostPanel)hostPanels.get(ipR);
        int index2 = hostList.indexOf(pane);
        if (switchIndex)
        {
            int temp = index1;
            index1 = index2;
            index2 = temp;
        }

        // create a new connection link
        ConnectionLink link = new ConnectionLink();
        link.leftIndex = index1;
        link.rightIndex = index2;
        // The link is new with type 0, so updateType sets connType.
        link.updateType(connType);
        link.direction = leftToRight ? SingleHostPanel.DIRECTION_IN : SingleHostPanel.DIRECTION_OUT;

        // finally store the link
        if (!connLinks.contains(link))
        {
            connLinks.add(link);
        }

        Vector links = (Vector)leftConnLinks.get(ipL);
        if (links == null)
        {
            links = new Vector();
            leftConnLinks.put(ipL, links);
        }
        if (!links.contains(link))
        {
            links.add(link);
        }

        links = (Vector)rightConnLinks.get(ipR);
        if (links == null)
        {
            links = new Vector();
            rightConnLinks.put(ipR, links);
        }
        if (!links.contains(link))
        {
            links.add(link);
        }
    }

    /*
     * this connection line represents one connection
     */
    class ConnectionLink
    {
        /**
         * Row positions in leftHostList and rightHostList at the time the links were built. They
         * are valid only until the lists are rebuilt.
         */
        public int leftIndex;
        public int rightIndex;
        public int type;
        public int direction;

        /**
         * Type 1 never overwrites type 2; every other change is applied.
         */
        public void updateType(int newType)
        {
            if ((newType == 1) &&
                (type == 2))
            {
                // nat has more priority than normal
                return;
            }
            type = newType;
        }

        /**
         * All four fields must match. The type is part of equality, so two hosts with connections
         * of different types get separate lines.
         */
        public boolean equals(Object obj)
        {
            if ((obj == null) || !(obj instanceof ConnectionLink))
            {
                return false;
            }
            // don't forget the direction
            ConnectionLink link = (ConnectionLink)obj;
            if ((link.leftIndex == leftIndex) &&
                (link.rightIndex == rightIndex) &&
                (link.direction == direction) &&
                (link.type == type))
            {
                return true;
            }
            return false;
        }
    }

    /**
     * The HostPanel, on which all singlehostpanels are shown
     */
    class AllHostsPanel extends JPanel
    {
        public AllHostsPanel()
        {
            setBackground(HostWatchFrame.BG_COLOR);
        }

        /**
         * Draws a rounded rectangle with a 10 px arc one pixel inside the bounds, on top of the
         * normal border.
         */
        public void paintBorder(Graphics g)
        {
            super.paintBorder(g);
            g.drawRoundRect(0, 0, getSize().width - 1, getSize().height - 1, 10, 10);
        }
    }

    /**
     * A host panel shown on the graph pane, includes active state when hovering
     * and the source/destination ip and port information
     */
    class SingleHostPanel extends JPanel
    {
        /**
         * ipAddr identifies the panel in the maps. direction uses the IN=1, OUT=2, BOTH=3 codes,
         * and inPorts collects the destination ports shown as service icons.
         */
        public String ipAddr;
        public String name;
        public String userName;
        public Vector inPorts;
        public int direction;
        public boolean isOnLeft;
        public static final int DIRECTION_IN = 1;
        public static final int DIRECTION_OUT = 2;
        public static final int DIRECTION_BOTH = 3;
        private JPanel mainPane;
        private JPanel arrowPane;
        private JLabel lblDirectionIcon;
        private JLabel lblName;

        public SingleHostPanel(String ipAddr, String name, String userName,
                               int direction, boolean isOnLeft)
        {
            // Source panels come through here with port -1, which the main constructor skips, so
            // they start with no ports.
            this(ipAddr, name, userName, -1, direction, isOnLeft);
        }

        public SingleHostPanel(String ipAddr, String name, String userName,
                               int inPort, int direction, boolean isOnLeft)
        {
            this(ipAddr, name, userName,  new int[] {inPort}, direction, isOnLeft);
        }

        /**
         * mainPane holds the name and service icons, and arrowPane holds the direction icon on the
         * side facing the centre. The first three mainPane children (glue, name and strut, in
         * side-dependent order) are fixed, which updateServiceIcons relies on.
         */
        public SingleHostPanel(String ipAddr, String name, String userName,
                               int[] inPorts, int direction, boolean isOnLeft)
        {
            this.ipAddr = ipAddr;
            this.name = name;
            this.userName = userName;
            this.direction = direction;
            this.isOnLeft = isOnLeft;
            this.inPorts = new Vector();

            mainPane = new JPanel()
                {
                    public void paint(Graphics g)
                    {
                        super.paint(g);
                        paintCustomBorder(g);
                    }
                };
            mainPane.setLayout(new BoxLayout(mainPane, BoxLayout.X_AXIS));
            mainPane.setBackground(HostWatchFrame.BG_COLOR);
            
            arrowPane = new JPanel();
            arrowPane.setLayout(new BoxLayout(arrowPane, BoxLayout.X_AXIS));
            arrowPane.setBackground(HostWatchFrame.BG_COLOR);

            setLayout(new GridBagLayout());
            setBackground(HostWatchFrame.BG_COLOR);

            ImageIcon directionIcon = getDirectionIcon(false);
            lblDirectionIcon = new JLabel(directionIcon);
            lblName = new JLabel();

            // show the user name instead of the host when one is known
            if (userName != null && !"".equals(userName) && hostWatchFrame.isShowUserName())
            {
            	lblName.setText(userName);
            }
            else
            {
            	lblName.setText(hostWatchFrame.isUseDns() ? name : ipAddr);
            }
            
            // The left side right-aligns the name with its arrow at the right edge; the right side
            // mirrors this.
            if (isOnLeft)
            {
                mainPane.add(Box.createHorizontalGlue());
                mainPane.add(lblName);
                mainPane.add(Box.createHorizontalStrut(3));
                arrowPane.add(lblDirectionIcon);
                arrowPane.add(Box.createHorizontalStrut(3));
                
                add(mainPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 0, 0));
                add(arrowPane, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            }
            else
            {
                arrowPane.add(Box.createHorizontalStrut(3));
                arrowPane.add(lblDirectionIcon);

                mainPane.add(Box.createHorizontalStrut(3));
                mainPane.add(lblName);
                mainPane.add(Box.createHorizontalGlue());
                
                add(arrowPane, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
                add(mainPane, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 10), 0, 0));
            }

            // Only the first port is tested. A non-positive first port leaves inPorts empty and
            // just lays out the placeholder icons.
            if ((inPorts.length > 0) && (inPorts[0] > 0))
            {
                for (int i = 0; i < inPorts.length; i++)
                {
                    updateInPort(inPorts[i]);
                }
            }
            else
            {
                updateServiceIcons();
            }

            addMouseListener(new MouseAdapter()
                {
                    public void mouseEntered(MouseEvent e)
                    {
                        SingleHostPanel.this.mouseEntered();
                    }
                    // Leaving a host clears the whole selection and the hovered row under the
                    // lock.
                    public void mouseExited(MouseEvent e)
                    {
                        synchronized(UPDATE_LOCK)
                        {
                            unSelectHost(true);
                            lastMouseSelectedHost = -1;
                        }
                    }
                    public void mouseClicked(MouseEvent e)
                    {
                    	// A left double-click opens the detail dialog with this host's connections
                    	// from its side's map.
                    	if (((e.getModifiers() & MouseEvent.BUTTON1_MASK) != 0) && e.getClickCount() == 2)
                    	{
                        	Vector conns = null;
                        	if (SingleHostPanel.this.isOnLeft)
                        	{
                        		conns = (Vector)leftHostTable.get(SingleHostPanel.this.ipAddr);
                        	}
                        	else
                        	{
                        		conns = (Vector)rightHostTable.get(SingleHostPanel.this.ipAddr);
                        	}
                        	hostWatchFrame.showConnectionDetailDialog(SingleHostPanel.this.ipAddr, SingleHostPanel.this.name, conns);
                    	}
                        // A right click posts a popup offering only the block action for this
                        // host's IP and name.
                        if ((e.getModifiers() & MouseEvent.BUTTON3_MASK) != 0)
                        {
                            SwingUtilities.invokeLater(new Runnable()
                                {
                                    public void run()
                                    {
                                        // create a new popup menu
                                        JPopupMenu pMenu = new JPopupMenu();

                                        // only the block action is offered
                                        pMenu.add(new BlockIpAction(hostWatchFrame, hostWatchFrame.getAppl(), SingleHostPanel.this.ipAddr, SingleHostPanel.this.name));

                                        // show menu at mouse location
                                        Point p = e.getComponent().getLocationOnScreen();
                                        // The popup position is set to the click's screen
                                        // coordinates before show is called.
                                        CUtil.setLocation(pMenu, p.x + e.getX(), p.y + e.getY());
                                        pMenu.show(e.getComponent(), e.getX(), e.getY());
                                    }
                                });
                        }
                    }
                });
        }

        /*
         * paints a modified border when the mouse is hovered over the host
         */
        private void paintCustomBorder(Graphics g)
        {
            // Draws only for selected hosts: dark lines along the top and left edges, doubled dark
            // lines on the right and bottom, and a light line just inside them. For a 100x20 area,
            // the doubled lines run at x 98 and 99 and at y 18 and 19.
            if (selectedHosts.contains(this))
            {
                Graphics2D g2 = (Graphics2D)g;
                Stroke orgStroke = g2.getStroke();
                Color orgColor = g2.getColor();
                int width = mainPane.getSize().width;
                int height = mainPane.getSize().height;
                g2.setStroke(new BasicStroke());
                g2.setColor(BORDER_COLOR_DARK);
                g2.drawLine(0, 0, width - 4, 0);
                g2.drawLine(0, 0, 0, height - 4);
                g2.drawLine(width - 2, 2, width - 2, height - 1);
                g2.drawLine(width - 1, 2, width - 1, height - 1);
                g2.drawLine(2, height - 2, width - 1, height - 2);
                g2.drawLine(2, height - 1, width - 1, height - 1);
                g2.setColor(BORDER_COLOR_LIGHT);
                g2.drawLine(width - 3, 0, width - 3, height - 3);
                g2.drawLine(0, height - 3, width - 3, height - 3);

                g2.setStroke(orgStroke);
                g2.setColor(orgColor);
            }
        }

        /*
         * Called, when the mouse enters this host
         */
        public void mouseEntered()
        {
            // Selects this host with its peers and stores its row, adding RIGHT_MS_OFFSET for
            // right-side hosts, so reselectHostPanels can restore it after an update.
            synchronized(UPDATE_LOCK)
            {
                selectHost(true);
                if (isOnLeft)
                {
                    lastMouseSelectedHost = leftHostList.indexOf(this);
                }
                else
                {
                    lastMouseSelectedHost = rightHostList.indexOf(this);
                    lastMouseSelectedHost += RIGHT_MS_OFFSET;
                }
            }
        }

        /**
         * Sets the selected state and updates the direction icon
         */
        public void selectHost(boolean selectOtherSide)
        {
            synchronized(UPDATE_LOCK)
            {
                // Returning early on an already selected host ends the mutual peer calls and
                // avoids repeated icon changes.
                if (selectedHosts.contains(this))
                {
                    return;
                }
                lblDirectionIcon.setIcon(getDirectionIcon(true));
                selectedHosts.add(this);
                // Only the hovered host passes true, so selection spreads exactly one level to the
                // peers on the opposite side. Each peer is found through the other side's panel
                // map, using the connection end that is not this host. This host's links are added
                // to selectedConns for each of its connections.
                if (selectOtherSide)
                {
                    Vector conns;
                    if (isOnLeft)
                    {
                        conns = (Vector)leftHostTable.get(ipAddr);
                        for (Enumeration e = conns.elements(); e.hasMoreElements();)
                        {
                            ConnectionInfo conn = (ConnectionInfo)e.nextElement();
                            if (conn.srcIp.equals(ipAddr))
                            {
                                ((SingleHostPanel)rightHostPanels.get(conn.dstIp)).selectHost(false);
                            }
                            else
                            {
                                ((SingleHostPanel)rightHostPanels.get(conn.srcIp)).selectHost(false);
                            }
                            selectedConns.addAll((Vector)leftConnLinks.get(ipAddr));
                        }
                    }
                    else
                    {
                        conns = (Vector)rightHostTable.get(ipAddr);
                        for (Enumeration e = conns.elements(); e.hasMoreElements();)
                        {
                            ConnectionInfo conn = (ConnectionInfo)e.nextElement();
                            if (conn.srcIp.equals(ipAddr))
                            {
                                ((SingleHostPanel)leftHostPanels.get(conn.dstIp)).selectHost(false);
                            }
                            else
                            {
                                ((SingleHostPanel)leftHostPanels.get(conn.srcIp)).selectHost(false);
                            }
                            selectedConns.addAll((Vector)rightConnLinks.get(ipAddr));
                        }
                    }
                }
            }
            // Repaints happen after the lock is released, so the dashed or thick lines and the
            // frames update.
            mainPane.repaint();
            ConnectionGraphPanel.this.repaint();
        }

        /**
         * Called, when the mouse exit's this host or when a new panel is hovered.
         * Removes this host from selection.
         */
        public void unSelectHost(boolean recursive)
        {
            synchronized(UPDATE_LOCK)
            {
                lblDirectionIcon.setIcon(getDirectionIcon(false));
                selectedHosts.remove(this);
                // The recursive call empties the whole selection: each remaining host resets its
                // own icon non-recursively, and then all links are cleared.
                if (recursive)
                {
                    while (selectedHosts.size() > 0)
                    {
                        ((SingleHostPanel)selectedHosts.remove(0)).unSelectHost(false);
                    }
                    selectedConns.clear();
                }
            }
            mainPane.repaint();
            ConnectionGraphPanel.this.repaint();
        }

        /*
         * Updates the name of this host panel and updates the UI
         */
        public void updateName(String name)
        {
            // Applies the same label rule as the constructor, so a known user name still takes
            // precedence over the new host name.
            this.name = name;
            // show the user name instead of the host when one is known
            if (userName != null && !"".equals(userName) && hostWatchFrame.isShowUserName())
            {
                lblName.setText(userName);
            }
            else
            {
                lblName.setText(hostWatchFrame.isUseDns() ? name : ipAddr);
            }
            mainPane.repaint();
            ConnectionGraphPanel.this.repaint();
        }

        /**
         * updates the direction if necessary, this can happen if this host is source an
         * destination ip
         */
        public void updateDirection(int newDirection)
        {
            if (direction != newDirection)
            {
                // The codes add up: IN 1 plus OUT 2 gives BOTH 3. The min caps the sum, so BOTH
                // plus IN, which would be 4, stays 3. An equal direction changes nothing.
                direction = Math.min(direction + newDirection, DIRECTION_BOTH);
                lblDirectionIcon.setIcon(getDirectionIcon(false));
            }
        }

        /**
         * updates the in port if necessary.
         */
        public void updateInPort(int newPort)
        {
            // Every call appends, including repeats, so the same port from two connections counts
            // twice in getServiceIcons.
            inPorts.add(new Integer(newPort));
            updateServiceIcons();
        }

        /*
         * updates the service icons
         */
        private void updateServiceIcons()
        {
            int offset = 0;
            ImageIcon[] serviceIcons = getServiceIcons();
            // With no icons, an unaligned panel gets one skinny blank, and an aligned panel gets
            // none because padding is added below.
            if (serviceIcons == null)
            {
                // hack for proper gui display if align text option is not enabled
                if (!hostWatchFrame.isAlignText())
                {
                    serviceIcons = new ImageIcon[1];
                    serviceIcons[0] = HostWatchFrame.iconSkinnyBlank;
                    offset = 1;
                }
                else
                {
                    serviceIcons = new ImageIcon[0];
                }
            }
            // Left panels trim back to the three fixed children and, when aligned, pad with blanks
            // to 8 minus the icon count before appending the icons. Two icons give 3 blanks, for 8
            // children in total.
            if (isOnLeft)
            {
                // reset the mainpane to start value
                while (mainPane.getComponentCount() > 3)
                {
                    mainPane.remove(mainPane.getComponentCount() - 1);
                }

                // increase text position if aligned
                if (hostWatchFrame.isAlignText())
                {
                    while (mainPane.getComponentCount() < 3 + 5 - serviceIcons.length)
                    {
                        mainPane.add(new JLabel(HostWatchFrame.iconBlank));
                    }
                }
                
                for (int i = 0; i < serviceIcons.length; i++)
                {
                    mainPane.add(new JLabel(serviceIcons[i]));
                }
            }
            else
            {
                // reset the mainpane to start value
                while (mainPane.getComponentCount() > 3)
                {
                    mainPane.remove(0);
                }

                for (int i = serviceIcons.length - 1; i >= 0; i--)
                {
                    mainPane.add(new JLabel(serviceIcons[i]), 0);
                }

                // increase text position if aligned
                if (hostWatchFrame.isAlignText())
                {
                    while (mainPane.getComponentCount() < 3 + 5)
                    {
                        mainPane.add(new JLabel(HostWatchFrame.iconBlank), serviceIcons.length);
                    }
                }
            }
            mainPane.validate();
        }

        /**
         * Returns an array for icons of all services represented by the inPorts attribute.
         * A service seen on one port gets its single icon, on more ports its multiple icon.
         */
        private ImageIcon[] getServiceIcons()
        {
            if (inPorts == null)
            {
                return null;
            }

            // Each port entry is counted into one group. Ports 20 and 21 count as ftp, 22 and 23
            // as telnet, 25, 109, 110 and 143 as mail, 80 as web, and anything else as other.
            int ftpCount = 0;
            int telnetCount = 0;
            int smtpCount = 0;
            int httpCount = 0;
            int otherCount = 0;

            for (Enumeration e = inPorts.elements(); e.hasMoreElements();)
            {
                int port = ((Integer)e.nextElement()).intValue();
                switch(port)
                {
                case 21:
                case 20:
                    ftpCount++;
                    break;
                case 23:
                case 22:
                    // ssh matches also to skinny telnet here.
                    telnetCount++;
                    break;
                case 109:
                case 110:
                case 143:
                case 25:
                    smtpCount++;
                    break;
                case 80:
                    httpCount++;
                    break;
                default:
                    otherCount++;
                }
            }
            // Each group adds at most one icon, in the order other, mail, web, telnet, ftp. A
            // count of one adds the single icon and a higher count the multiple icon; for example,
            // ports 80 and 80 give the multiple web icon.
            Vector images = new Vector();

            if (otherCount == 1)
            {
                images.add(HostWatchFrame.iconOtherS);
            }
            else if (otherCount > 1)
            {
                images.add(HostWatchFrame.iconOtherM);
            }

            if (smtpCount == 1)
            {
                images.add(HostWatchFrame.iconMailS);
            }
            else if (smtpCount > 1)
            {
                images.add(HostWatchFrame.iconMailM);
            }

            if (httpCount == 1)
            {
                images.add(HostWatchFrame.iconWebS);
            }
            else if (httpCount > 1)
            {
                images.add(HostWatchFrame.iconWebM);
            }

            if (telnetCount == 1)
            {
                images.add(HostWatchFrame.iconTelnetS);
            }
            else if (telnetCount > 1)
            {
                images.add(HostWatchFrame.iconTelnetM);
            }

            if (ftpCount == 1)
            {
                images.add(HostWatchFrame.iconFtpS);
            }
            else if (ftpCount > 1)
            {
                images.add(HostWatchFrame.iconFtpM);
            }

            // Returns null rather than an empty array when no group has a count, which
            // updateServiceIcons treats as the case with no icons.
            ImageIcon[] imageArray = null;
            if (images.size() > 0)
            {
                imageArray = new ImageIcon[images.size()];
                for (int i = 0; i < imageArray.length; i++)
                {
                    imageArray[i] = (ImageIcon)images.elementAt(i);
                }
            }
            return imageArray;
        }

        /*
         * returns the correct icon for the direction, depending on left or right
         */
        private ImageIcon getDirectionIcon(boolean selected)
        {
            // Returns null for a direction code outside 1 to 3.
            if (isOnLeft)
            {
                if (direction == DIRECTION_IN)
                {
                    return selected ? iconDirInLeftS : iconDirInLeft;
                }
                else if (direction == DIRECTION_OUT)
                {
                    return selected ? iconDirOutLeftS : iconDirOutLeft;
                }
                else if (direction == DIRECTION_BOTH)
                {
                    return selected ? iconDirBothLeftS : iconDirBothLeft;
                }
            }
            else
            {
                if (direction == DIRECTION_IN)
                {
                    return selected ? iconDirInRightS : iconDirInRight;
                }
                else if (direction == DIRECTION_OUT)
                {
                    return selected ? iconDirOutRightS : iconDirOutRight;
                }
                else if (direction == DIRECTION_BOTH)
                {
                    return selected ? iconDirBothRightS : iconDirBothRight;
                }
            }
            return null;
        }
    }

    /**
     * Human interface for the user to adjust the interface.
     */
    class InterfacePopupMenu extends JPopupMenu implements ActionListener
    {
        public InterfacePopupMenu()
        {
            super(Resource.getString("ConnectionGraphPanel.choose.interface"));
            int ifCount = hostWatchFrame.getIfCount();
            // Menu item i is built from interface entry i, except that the last item reads entry
            // i+2 and items at or above getIfCount read entry i+1.
            for (int i = 0; i < hostWatchFrame.getHWInfs().size(); i++)
            {
                int ifIndex = i;
                if (i == (hostWatchFrame.getHWInfs().size() -1))
                {
                    ifIndex = i + 2;
                }
                else if (i >= ifCount)
                {
                    ifIndex = i + 1;
                }
                HostWatchFrame.HWInterface hwInf =
                    hostWatchFrame.getHWInfs().get(ifIndex);
                JCheckBoxMenuItem item = null;
                // Type 0 gets the wired label and disabled suffix, and type 1 the wireless label.
                // Types 2 and 4 add a separator and fall through to the default, which uses the
                // entry's own name.
                switch(hwInf.getType())
                {
                case 0:
                    String disabled = (hostWatchFrame.getIfEnabled(ifIndex)) ?
                        "" : " [" + Resource.getString("HostWatchFrame.menuitem.interface.disabled") + "]";
                    item = new JCheckBoxMenuItem(hostWatchFrame.getIfName(ifIndex) +
                                                 " (" + ((VclassAppliance)hostWatchFrame.getAppl()).
                                                 getInterfaceLbl(hwInf.getIfNum()) + ")" +
                                                 disabled);
                    item.addActionListener(this);
                    add(item);
                    break;

                case 1:
                    item = new JCheckBoxMenuItem(hostWatchFrame.getIfName(ifIndex) +
                                                 " (" + ((VclassAppliance)hostWatchFrame.getAppl()).
                                                 getWirelessInterfaceLbl(hwInf.getIfNum()) + ")");
                    item.addActionListener(this);
                    add(item);
                    break;

                case 2:
                case 4:
                    addSeparator();
                default:
                    item = new JCheckBoxMenuItem(hwInf.getName());
                    item.addActionListener(this);
                    add(item);
                    break;
                }
            }

            // The selected index is used directly as a child index. When it equals the child
            // count, the last child is checked instead; for example, index 6 with six children
            // checks child 5.
            int index = hostWatchFrame.getSelectedIfIndex();
            if (index == getComponentCount())
            {
                index--;
            }
            ((JCheckBoxMenuItem)getComponent(index)).setState(true);
        }

        public void actionPerformed(ActionEvent e)
        {
            JCheckBoxMenuItem item = (JCheckBoxMenuItem)e.getSource();
            // The other-interface flag is reset first, so cancelling the dialog (any non-zero
            // result) leaves it off and keeps the old selection.
            hostWatchFrame.setUseOtherInfStr(false);
            if (item.getText().equals(HostWatchFrame.OTHER_INF_STR))
            {
                // show regex-dialog for modification of other interface
                OtherInfDialog dialog = new OtherInfDialog(hostWatchFrame,
                                                           hostWatchFrame.getOtherInfStr(),
                                                           hostWatchFrame.getUseOtherInfStrRegex());
                if (dialog.showDialog() != 0)
                {
                    return;
                }

                // properly set all internal attributes
                hostWatchFrame.setUseOtherInfStr(true);
                hostWatchFrame.setOtherInfStr(dialog.getText());
                hostWatchFrame.setUseOtherInfStrRegex(dialog.getUseRegularExp());
                // A compiled regex is stored only when regex matching was chosen.
                if (hostWatchFrame.getUseOtherInfStrRegex())
                {
                    hostWatchFrame.setOtherInfStrRegex(dialog.getRegex());
                }
            }

            // check the previously selected item and the chosen one
            ((JCheckBoxMenuItem)getComponent(hostWatchFrame.getSelectedIfIndex())).setState(true);
            item.setState(true);
            // The chosen item's child position becomes the new selected index. Saving runs on a
            // new thread, so the event dispatch thread is not held.
            final int ifIndex = getComponentIndex(item);
            new Thread(new Runnable()
                {
                    public void run()
                    {
                        hostWatchFrame.setSelectedIfIndex(ifIndex);
                        hostWatchFrame.savePrefs();
                    }
                }).start();
        }
    }

    private void mouseClickedOnTitle(MouseEvent e)
    {
        // The menu is offered only in network-object mode and only for the right button. It is
        // built under the lock because its constructor reads interface state.
        if (!allowTitlePopup)
        {
            return;
        }
        if ((e.getModifiers() & MouseEvent.BUTTON3_MASK) != 0)
        {
            synchronized(UPDATE_LOCK)
            {
                JPopupMenu popupMenu = new InterfacePopupMenu();
                Point p = e.getComponent().getLocationOnScreen();
                // The menu is shown and then placed at the click's screen coordinates.
                popupMenu.show(e.getComponent(), e.getX(), e.getY());
                CUtil.setLocation(popupMenu,
                                  p.x + e.getX(), p.y + e.getY());
            }
        }
    }

    private void reselectHostPanels()
    {
        /*
         * When the connection data are  updated, component positions
         * may change (e.g., more services available in view
         * period). After update, need to determine whether mouse
         * is still on a component and select component.
         */

        selectedConns.clear();
        // The selection is rebuilt from the stored row alone, since the panels are new objects
        // after an update. Because surviving hosts keep their rows, this is usually the same host.
        // If that host was removed, a new host may sit on its row.
        selectedHosts.clear();
        if (lastMouseSelectedHost >= 0)
        {
            if (lastMouseSelectedHost < RIGHT_MS_OFFSET)
            {
                // must be left host list
                if (leftHostList.size() > lastMouseSelectedHost)
                {                    
                    SingleHostPanel panel = (SingleHostPanel)leftHostList.elementAt(lastMouseSelectedHost);
                    panel.mouseEntered();
                }
                else
                {
                    lastMouseSelectedHost = -1;
                }
            }
            else
            {
                // Decodes a right-side row, for example 1004 to row 4. A row past the end of the
                // list clears the hovered state; otherwise mouseEntered re-encodes it.
                lastMouseSelectedHost -= RIGHT_MS_OFFSET;
                if (rightHostList.size() > lastMouseSelectedHost)
                {
                    SingleHostPanel svcPanel = (SingleHostPanel)rightHostList.elementAt(lastMouseSelectedHost);
                    svcPanel.mouseEntered();
                }
                else
                {
                    lastMouseSelectedHost = -1;
                }
            }
        }
    }

}
