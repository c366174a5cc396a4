/*
 * Plots, for each service icon or policy of a VclassAppliance, either current connection counts or
 * bandwidth over time. Graphs are first created from saved preferences, rebuilt from the appliance
 * on the first refreshData, then reconciled with the appliance's current names on every later
 * refresh. Each refresh holds LOCK and fetches counters either over XML-RPC or through the agent
 * manager (a CLI command for connections, SNMP gets for bandwidth). Byte counters are turned into
 * rates against the previous sample, one value is appended to each shown LineModel, and a redraw
 * is posted to the Swing event thread. Show lists, colours, scale, view and divider position
 * persist under keys built from the managed IP plus ".service_watch.".
 */
package com.oblato.cpm_vclass.client.appliance.detail.chart;

import com.netaphor.snmp.Integer32;
import com.netaphor.snmp.OID;
import com.netaphor.snmp.PDU;
import com.netaphor.snmp.TimeTicks;
import com.netaphor.snmp.Variable;
import com.netaphor.snmp.VariableBinding;
import com.welnofen.cpm.client.ManagerCenter;
import com.welnofen.cpm.client.appliance.Appliance;
import com.welnofen.cpm.client.common.SnmpUtil;
import com.welnofen.cpm.client.console.Top;
import com.welnofen.cpm.rmi.RObject;
import com.welnofen.cpm.util.EZLogger;
import com.oblato.cpm_vclass.client.appliance.VclassAppliance;
import com.oblato.cpm_vclass.client.appliance.detail.VclassApplianceDetailFrame;
import com.oblato.cpm_vclass.rmi.AgentCommandUtil;
import com.oblato.cpm_vclass.rmi.DAgentManagerCommand;
import com.oblato.util.comm.cmm.WgXmlRpcRequest;
import com.oblato.util.comm.cmm.WgXmlRpcResponse;
import com.oblato.util.comm.snmp.OIDConst;
import com.welnofen.cpm.util.snmp.SnmpPDU;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.StringReader;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.SwingUtilities;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

public class ServicePanel extends MainPanel
{
    /**
     * Next slot of DEFAULT_COLORS to hand out. It is static, so every panel shares one rotation.
     */
    public static int        colorIndex     = 0;
    /**
     * Palette that getDefaultColor walks through in order, wrapping to the start after its
     * twentieth entry.
     */
    public final static Color DEFAULT_COLORS[] = {
                                                 new Color(255, 153, 0), new Color(153, 153, 255),
                                                 new Color(0, 204, 204), new Color(204, 204, 0),
                                                 new Color(204, 102, 255), new Color(51, 204, 255),
                                                 new Color(102, 255, 102), new Color(204, 204, 204),
                                                 new Color(255, 153, 204), new Color(204, 255, 102),
                                                 new Color(153, 204, 255), new Color(255, 255, 153),
                                                 new Color(153, 255, 255), new Color(255, 204, 204),
                                                 new Color(255, 255, 255), new Color(204, 153, 102),
                                                 new Color(102, 204, 0), new Color(204, 204, 102),
                                                 new Color(202, 153, 255), new Color(0, 204, 153)        
    };
    /**
     * Uptime reading from the previous bandwidth sample, or -1 before any. The XML-RPC and SNMP
     * paths both read and overwrite it, and a rate interval is only computed while it is positive.
     */
    private long       lastTimestamp = -1;
    /**
     * Policy version for which ruleMap was last built. Starting at -1 makes the first SNMP
     * bandwidth refresh fetch the rule table, unless the appliance itself reports -1.
     */
    private long       lastPolicyVersion = -1;
    /**
     * Index, name and value columns of the rule table for appliances where usesRsMib is false.
     * getRules reads the first two; refreshBandwidthDataCmm appends a row index to the value
     * column.
     */
    private static final OID INDEX_OID_WG = new OID("1.3.6.1.4.1.3097.4.2.2.1.1");
    private static final OID NAME_OID_WG = new OID("1.3.6.1.4.1.3097.4.2.2.1.2");
    private static final OID VALUE_OID_WG = new OID("1.3.6.1.4.1.3097.4.2.2.1.3");
    
    /**
     * The same three columns for appliances where usesRsMib is true.
     */
    private static final OID INDEX_OID_RS = new OID("1.3.6.1.4.1.4355.4.2.2.1.1");
    private static final OID NAME_OID_RS = new OID("1.3.6.1.4.1.4355.4.2.2.1.2");
    private static final OID VALUE_OID_RS = new OID("1.3.6.1.4.1.4355.4.2.2.1.3");
    
    /**
     * Row indexes queried in the latest SNMP bandwidth refresh, in the same order as the graphs
     * they feed.
     */
    private Vector     indexList;
    /**
     * Rule name mapped to its Integer table row index; mapRules fills it.
     */
    private Hashtable  ruleMap = new Hashtable();
    /**
     * Graph name mapped to the last cumulative counter in bits, which serves as the baseline for
     * the next rate.
     */
    private Hashtable  lastTrafficTable = new Hashtable();                           // Map<String,Long>
    /**
     * Serialises refreshData with the history-clearing thread started by clearGraph.
     */
    private Object     LOCK            = new Object();

    /**
     * Hands out palette colours round-robin as RGB ints. With colorIndex at 19 it returns entry 19
     * and wraps the index back to 0.
     */
    public static int getDefaultColor()
    {
        int color = DEFAULT_COLORS[colorIndex].getRGB();
        colorIndex++;
        colorIndex = colorIndex % DEFAULT_COLORS.length;

        return color;
    }

    /**
     * The helper is built after super, so it wraps this.mainGraph as the superclass left it.
     * buildInitInfs then creates graphs from the saved show lists.
     */
    public ServicePanel(Appliance appl, VclassApplianceDetailFrame f)
    {
        super(appl, f, Resource.getString("ServicePanel.title"));

        this.helper = new ServiceGraphHelper(this.mainGraph);

        this.buildInitInfs();
    }

    /**
     * Writes the panel state to preferences. It does nothing until loadPref has run once, so
     * defaults never overwrite saved values before those values were read.
     */
    public void savePref()
    {
        if (!this.loadPref) return;

        ServiceMainGraph serviceGraph = (ServiceMainGraph) mainGraph;
        String ip = this.appl.manageViaIp;
        String prefix = ip + ".service_watch.";

        Top.setPref(prefix + "showConns", serviceGraph.showConnections());
        LineGraphList svcLineGraphList = serviceGraph.getSvcLineGraphList();
        String showList = "";

        // save Services
        Vector showGraph = svcLineGraphList.getShowList();

        // Names are joined with "|", so graphs HTTP and FTP give "HTTP|FTP". loadPref and
        // buildInitInfs split on the same character.
        for (int i = 0; i < showGraph.size(); i++)
        {
            LineGraph lineGraph = (LineGraph) showGraph.elementAt(i);

            if (i != 0) showList += "|";

            showList += lineGraph.getName();
        }

        // An empty show list writes nothing, which leaves any earlier saved list in place.
        if (!(showList.equals(""))) Top.setPref(prefix + "svc_show_list", showList);

        // save policies
        LineGraphList pcyLineGraphList = serviceGraph.getPcyLineGraphList();

        showList = "";
        showGraph = pcyLineGraphList.getShowList();

        for (int i = 0; i < showGraph.size(); i++)
        {
            LineGraph lineGraph = (LineGraph) showGraph.elementAt(i);

            if (i != 0) showList += "|";

            showList += lineGraph.getName();
        }

        if (!(showList.equals(""))) Top.setPref(prefix + "pcy_show_list", showList);

        // save color info
        for (int i = 0; i < showGraph.size(); i++)
        {
            // showGraph still holds the policy show list here. Colours are stored for every graph,
            // shown or unshown, so hidden graphs keep their colour.
            LineGraph lineGraph = (LineGraph) showGraph.elementAt(i);
            Top.setPref(prefix + lineGraph.getName() + ".color", lineGraph.getColor().getRGB());
        }

        Vector unshowGraph = pcyLineGraphList.getUnshowList();

        for (int i = 0; i < unshowGraph.size(); i++)
        {
            LineGraph lineGraph = (LineGraph) unshowGraph.elementAt(i);
            Top.setPref(prefix + lineGraph.getName() + ".color", lineGraph.getColor().getRGB());
        }

        showGraph = svcLineGraphList.getShowList();

        for (int i = 0; i < showGraph.size(); i++)
        {
            LineGraph lineGraph = (LineGraph) showGraph.elementAt(i);
            Top.setPref(prefix + lineGraph.getName() + ".color", lineGraph.getColor().getRGB());
        }

        unshowGraph = svcLineGraphList.getUnshowList();

        for (int i = 0; i < unshowGraph.size(); i++)
        {
            LineGraph lineGraph = (LineGraph) unshowGraph.elementAt(i);
            Top.setPref(prefix + lineGraph.getName() + ".color", lineGraph.getColor().getRGB());
        }

        // save background color
        Top.setPref(prefix + "background_color", serviceGraph.bkColor.getRGB());

        // save grid color
        Top.setPref(prefix + "grid_color", serviceGraph.gridColor.getRGB());

        // save scale
        Top.setPref(prefix + "scale", serviceGraph.getScale().name);

        // The custom value is saved only while the current scale is custom; loadPref reads it back
        // only in the same case.
        if (serviceGraph.getScale().isCustomScale())
        {
            Top.setPref(prefix + "custom_scale", serviceGraph.getScale().scaleNum);
        }

        // save position of graph item
        Top.setPref(prefix + "item_position", serviceGraph.isItemAligned());

        // save item view (service view / policy view)
        Top.setPref(prefix + "pcy_view", serviceGraph.isPolicyView());

        // save split pane divide location
        Top.setPref(prefix + "divider_loc", splitPane.getDividerLocation());
    }

    /**
     * Applies saved preferences to the graphs that exist right now. Names in a saved list with no
     * graph are ignored, and existing graphs missing from the list move to the unshown list.
     * Setting the loadPref flag at the end is what enables savePref.
     */
    public void loadPref()
    {
        ServiceMainGraph serviceGraph = (ServiceMainGraph) mainGraph;
        String ip = this.appl.manageViaIp;
        String prefix = ip + ".service_watch.";

        // load show connection info
        boolean showConns = Top.getPrefByBoolean(prefix + "showConns", false);
        serviceGraph.setShowConnections(showConns);

        // load show service list
        LineGraphList svcLineGraphList = serviceGraph.getSvcLineGraphList();
        String showList = Top.getPref(prefix + "svc_show_list");

        // With no saved list, every graph stays shown.
        if (showList != null)
        {
            StringTokenizer st = new StringTokenizer(showList, "|");
            Vector show = new Vector();

            while (st.hasMoreElements())
            {
                show.addElement(st.nextElement());
            }

            Vector showGraph = svcLineGraphList.getShowList();

            for (int i = 0; i < showGraph.size(); i++)
            {
                LineGraph lineGraph = (LineGraph) showGraph.elementAt(i);

                if (!show.contains(lineGraph.getName()))
                {
                    svcLineGraphList.moveToUnshow(lineGraph);
                    // Stepping i back keeps the following graph from being skipped once the moved
                    // graph leaves this show vector.
                    i--;
                }
            }
        }

        // load show policy list
        LineGraphList pcyLineGraphList = serviceGraph.getPcyLineGraphList();
        showList = Top.getPref(prefix + "pcy_show_list");

        if (showList != null)
        {
            StringTokenizer st = new StringTokenizer(showList, "|");
            Vector show = new Vector();

            while (st.hasMoreElements())
            {
                show.addElement(st.nextElement());
            }

            Vector showGraph = pcyLineGraphList.getShowList();

            for (int i = 0; i < showGraph.size(); i++)
            {
                LineGraph lineGraph = (LineGraph) showGraph.elementAt(i);

                if (!show.contains(lineGraph.getName()))
                {
                    pcyLineGraphList.moveToUnshow(lineGraph);
                    i--;
                }
            }
        }

        // load color info
        Vector showGraph = svcLineGraphList.getShowList();

        for (int i = 0; i < showGraph.size(); i++)
        {
            LineGraph lineGraph = (LineGraph) showGraph.elementAt(i);
            // The default argument calls getDefaultColor on every pass, so the shared rotation
            // advances even when a saved colour exists.
            int rgb = Top.getPrefByInt(prefix + lineGraph.getName() + ".color", getDefaultColor());
            lineGraph.setColor(new Color(rgb));
        }

        Vector unshowGraph = svcLineGraphList.getUnshowList();

        for (int i = 0; i < unshowGraph.size(); i++)
        {
            LineGraph lineGraph = (LineGraph) unshowGraph.elementAt(i);
            int rgb = Top.getPrefByInt(prefix + lineGraph.getName() + ".color", getDefaultColor());
            lineGraph.setColor(new Color(rgb));
        }

        showGraph = pcyLineGraphList.getShowList();

        for (int i = 0; i < showGraph.size(); i++)
        {
            LineGraph lineGraph = (LineGraph) showGraph.elementAt(i);
            int rgb = Top.getPrefByInt(prefix + lineGraph.getName() + ".color", getDefaultColor());
            lineGraph.setColor(new Color(rgb));
        }

        unshowGraph = pcyLineGraphList.getUnshowList();

        for (int i = 0; i < unshowGraph.size(); i++)
        {
            LineGraph lineGraph = (LineGraph) unshowGraph.elementAt(i);
            int rgb = Top.getPrefByInt(prefix + lineGraph.getName() + ".color", getDefaultColor());
            lineGraph.setColor(new Color(rgb));
        }

        // load background color
        serviceGraph.bkColor =
            new Color(Top.getPrefByInt(prefix + "background_color", MainGraph.DEFAULT_BACKGROUND.getRGB()));

        // load grid color
        serviceGraph.gridColor = new Color(Top.getPrefByInt(prefix + "grid_color", MainGraph.DEFAULT_GRID.getRGB()));

        // load scale
        String scaleName = Top.getPref(prefix + "scale", Scale.AUTO_SCALE_NAME);
        Vector scaleList = ServiceScale.getScaleList(serviceGraph.showConnections());

        // If no scale carries the saved name, the scale set when the graph was created stays in
        // place.
        for (int i = 0; i < scaleList.size(); i++)
        {
            Scale scale = (Scale) scaleList.elementAt(i);

            if (scale.name.equals(scaleName))
            {
                serviceGraph.setScale(scale);

                break;
            }
        }

        if (serviceGraph.getScale().isCustomScale())
        {
            long customNum = Top.getPrefByLong(prefix + "custom_scale", ServiceScale.DEFAULT_CUSTOM_SCALE);
            serviceGraph.getScale().setCustomScaleNum(customNum);
        }

        // load position of graph items
        serviceGraph.setItemAligned(Top.getPrefByBoolean(prefix + "item_position", false));

        // load item view (service / policy)
        serviceGraph.setPolicyView(Top.getPrefByBoolean(prefix + "pcy_view", false));

        // load split pane divide location
        int dLoc = splitPane.getDividerLocation();
        // The current divider location is the default, so a missing key leaves the divider where
        // it is.
        splitPane.setDividerLocation(Top.getPrefByInt(prefix + "divider_loc", dLoc));

        // load preference finished
        loadPref = true;

        this.graphChanged();
    }

    /**
     * Discards all graphs and recreates them from the appliance, each added as shown. Service icon
     * names get a graph only when the from-to view is on, and every policy name gets one. It runs
     * once, on the first refresh, before loadPref hides and colours the new graphs.
     */
    private void buildGraph()
    {
    	VclassAppliance vAppl = (VclassAppliance) this.appl;
    	ServiceMainGraph serviceGraph = (ServiceMainGraph) this.mainGraph;
    	serviceGraph.setInOutView(vAppl.isFromToView());
    	
        LineGraphList svcList = serviceGraph.getSvcLineGraphList();
        LineGraphList pcyList = serviceGraph.getPcyLineGraphList();

        svcList.cleanup();
        pcyList.cleanup();

        Vector svcNameList = vAppl.getPFServiceIconNames();        
        if (vAppl.isFromToView())
        {
	        for (int i = 0; i < svcNameList.size(); i++)
	        {
	            String svcName = (String) svcNameList.elementAt(i);
	            
	            LineGraph svcLineGraph = new LineGraph(svcName, new LineModel(), helper);
	            svcList.addToShow(svcLineGraph);
	        }
        }

        Vector pcyVector = vAppl.getPFPolicyNames();

        for (int i = 0; i < pcyVector.size(); i++)
        {
            LineGraph lineGraph = new LineGraph(pcyVector.elementAt(i).toString(), new LineModel(), helper);
            pcyList.addToShow(lineGraph);
        }

    }

    /**
     * Reconciles the graph lists with the appliance's current names without losing history. A
     * graph whose name is still listed stays in its shown or unshown list, a graph whose name is
     * gone is removed, and each leftover name becomes a new shown graph with the next default
     * colour. Example: policies A and B shown while the appliance now reports B and C, so A is
     * dropped, B kept and C added.
     */
    private void resetGraph()
    {
    	VclassAppliance vAppl = (VclassAppliance) this.appl;
        ServiceMainGraph serviceGraph = (ServiceMainGraph) this.mainGraph;
        serviceGraph.setInOutView(vAppl.isFromToView());
        
        LineGraphList svcList = serviceGraph.getSvcLineGraphList();
        LineGraphList pcyList = serviceGraph.getPcyLineGraphList();

        Vector svcAll = new Vector();
        Vector pcyAll = new Vector();

        Vector svcNameList = vAppl.getPFServiceIconNames();
        // Outside the from-to view svcAll stays empty, so the loops below remove every service
        // graph.
        if (vAppl.isFromToView())
        {
	        for (int i = 0; i < svcNameList.size(); i++)
	        {
	            String svcName = (String) svcNameList.elementAt(i);
	            svcAll.addElement(svcName);
	        }
        }
        pcyAll.addAll(vAppl.getPFPolicyNames());

        Vector svcShowList = svcList.getShowList();

        for (int i = 0; i < svcShowList.size(); i++)
        {
            LineGraph lineGraph = (LineGraph) svcShowList.elementAt(i);

            if (svcAll.contains(lineGraph.getName()))
            {
                // Removing each matched name leaves in svcAll only names that have no graph yet.
                svcAll.remove(lineGraph.getName());
            }
            else
            {
                svcShowList.remove(lineGraph);
                // Step back after removing so the element that moves into slot i is still checked.
                i--;
            }
        }

        Vector svcUnshowList = svcList.getUnshowList();

        for (int i = 0; i < svcUnshowList.size(); i++)
        {
            LineGraph lineGraph = (LineGraph) svcUnshowList.elementAt(i);

            if (svcAll.contains(lineGraph.getName()))
            {
                svcAll.remove(lineGraph.getName());
            }
            else
            {
                svcUnshowList.remove(lineGraph);
                i--;
            }
        }

        for (int i = 0; i < svcAll.size(); i++)
        {
            LineGraph lineGraph = new LineGraph(svcAll.elementAt(i).toString(), new LineModel(), helper);
            lineGraph.setColor(new Color(getDefaultColor()));
            svcList.addToShow(lineGraph);
        }

        Vector pcyShowList = pcyList.getShowList();

        for (int i = 0; i < pcyShowList.size(); i++)
        {
            LineGraph lineGraph = (LineGraph) pcyShowList.elementAt(i);

            if (pcyAll.contains(lineGraph.getName()))
            {
                pcyAll.remove(lineGraph.getName());
            }
            else
            {
                // Same reconciliation as for services, applied to the policy lists.
                pcyShowList.remove(lineGraph);
                i--;
            }
        }

        Vector pcyUnshowList = pcyList.getUnshowList();

        for (int i = 0; i < pcyUnshowList.size(); i++)
        {
            LineGraph lineGraph = (LineGraph) pcyUnshowList.elementAt(i);

            if (pcyAll.contains(lineGraph.getName()))
            {
                pcyAll.remove(lineGraph.getName());
            }
            else
            {
                pcyUnshowList.remove(lineGraph);
                i--;
            }
        }

        for (int i = 0; i < pcyAll.size(); i++)
        {
            LineGraph lineGraph = new LineGraph(pcyAll.elementAt(i).toString(), new LineModel(), helper);
            lineGraph.setColor(new Color(getDefaultColor()));
            pcyList.addToShow(lineGraph);
        }
    }

    /**
     * Starts with the auto scale for the graph's current mode, then binds the detail popup and the
     * settings panel to this new graph.
     */
    @Override
    public MainGraph createMainGraph()
    {
    	ServiceMainGraph mainGraph = new ServiceMainGraph();
    	mainGraph.setScale(ServiceScale.getAutoScale(mainGraph.showConnections()));

        this.detailPopup = new DetailPopup(frame, Resource.getString("ServicePanel.service"), mainGraph);
        this.pnlSetting = new ServiceSettingPanel(mainGraph, this);

        return mainGraph;
    }

    /**
     * Clears the history of shown graphs on a worker thread that holds LOCK, so it waits for any
     * refresh already in progress. Unshown graphs keep their data, and the redraw is posted to the
     * Swing event thread.
     */
    public void clearGraph()
    {
        new Thread(new Runnable()
        {
            public void run()
            {
                synchronized (LOCK)
                {
                    // clear service history data
                    Vector showList =
                        ((ServiceMainGraph) mainGraph).getSvcLineGraphList().getShowList();

                    for (int i = 0; i < showList.size(); i++)
                    {
                        LineGraph lineGraph = (LineGraph) showList.elementAt(i);
                        lineGraph.getModel().clearAll();
                    }

                    // clear policy history data
                    showList =
                        ((ServiceMainGraph) mainGraph).getPcyLineGraphList().getShowList();

                    for (int i = 0; i < showList.size(); i++)
                    {
                        LineGraph lineGraph = (LineGraph) showList.elementAt(i);
                        lineGraph.getModel().clearAll();
                    }

                    SwingUtilities.invokeLater(new Runnable()
                    {
                        public void run()
                        {
                            redraw();
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Adds a radio group that chooses between connection counts and bandwidth, with the current
     * mode preselected.
     */
    @Override
    protected void addCustomPopupMenuItems(JPopupMenu popup)
    {
        JMenu typeMenu = new JMenu(Resource.getString("ServicePanel.graphType"));
        JRadioButtonMenuItem connItem =
            new JRadioButtonMenuItem(Resource.getString("ServicePanel.connections"));
        connItem.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                ((ServiceMainGraph) mainGraph).setShowConnections(true);
                // Switching mode picks the auto scale for the new mode and clears history, because
                // the existing samples are in the other mode's units.
                mainGraph.setScale(ServiceScale.getAutoScale(((ServiceMainGraph) ServicePanel.this.mainGraph).showConnections()));

                clearGraph();
            }
        });

        JRadioButtonMenuItem bwItem = new JRadioButtonMenuItem(Resource.getString("ServicePanel.bandwidth"));
        bwItem.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                ((ServiceMainGraph) mainGraph).setShowConnections(false);
                mainGraph.setScale(ServiceScale.getAutoScale(((ServiceMainGraph) ServicePanel.this.mainGraph).showConnections()));

                clearGraph();
            }
        });

        typeMenu.add(connItem);
        typeMenu.add(bwItem);
        popup.add(typeMenu);
        popup.addSeparator();

        ButtonGroup bg = new ButtonGroup();
        bg.add(connItem);
        bg.add(bwItem);

        if (((ServiceMainGraph) this.mainGraph).showConnections())
        {
            connItem.setSelected(true);
        }
        else
        {
            bwItem.setSelected(true);
        }
    }

    /**
     * A custom scale is given its own scaleNum again through setCustomScaleNum before it becomes
     * the graph scale.
     */
    @Override
    public void doSelectScale()
    {
        ServiceScale scale = (ServiceScale) getSelectedScale();

        if (scale.isCustomScale())
        {
            scale.setCustomScaleNum(scale.scaleNum);
        }

        mainGraph.setScale(scale);
        repaint();
    }

    /**
     * On the first call the graphs are rebuilt from the appliance and preferences are applied.
     * Every call then reconciles names through resetGraph and samples connections or bandwidth,
     * all while holding LOCK.
     */
    @Override
    public void refreshData() throws Exception
    {
        synchronized (this.LOCK)
        {
            if (firstTimeRefresh)
            {
                buildGraph();
                loadPref();
                firstTimeRefresh = false;
            }

            ServiceMainGraph serviceGraph = (ServiceMainGraph) mainGraph;
            VclassAppliance  vAppl         = (VclassAppliance) appl;

           // rebuild policy list
            resetGraph();       

            // The mode chosen in the popup decides which kind of sample this round adds.
            if (serviceGraph.showConnections())
            {
                refreshConnectionData(serviceGraph, vAppl);
            }
            else
            {
                refreshBandwidthData(serviceGraph, vAppl);
            }
        }
    }

    /**
     * Gets current connections per name, then appends to each shown service graph the sum over the
     * policies attached to its icon, and to each shown policy graph its own count. Example: icon
     * Web with policies P1 = 3 and P2 = 5 gets 8; a policy missing from the table adds 0.
     */
    private void refreshConnectionData(ServiceMainGraph serviceGraph, VclassAppliance vAppl) throws Exception
    {
        Hashtable connTable = new Hashtable();

        // The appliance's transport decides how counts are fetched; both branches return a table
        // of name to Long count.
        if (((VclassAppliance)appl).usesXmlRpc())
        {
            connTable = getPcyConnsXmlRpc(serviceGraph);
        }
        else
        {
            connTable = getPcyConnsCmm();
        }

        Vector svcShowList = serviceGraph.getSvcLineGraphList().getShowList();

        for (int i = 0; i < svcShowList.size(); i++)
        {
            LineGraph lineGraph = (LineGraph) svcShowList.elementAt(i);
            long      totalConn = 0;

            Vector svcNameList = vAppl.getPFServiceIconNames();

            if (svcNameList.contains(lineGraph.getName()))
            {
                Vector pcys = vAppl.getPFPoliciesForServiceIcon(lineGraph.getName());

                for (int j = 0; j < pcys.size(); j++)
                {
                    if (connTable.containsKey(pcys.elementAt(j)))
                        totalConn += ((Long) connTable.get(pcys.elementAt(j))).longValue();
                }
            }

            // Service graphs always get a sample, which is 0 when none of their policies matched
            // or the icon is no longer listed.
            lineGraph.getModel().addNewElement(new Long(totalConn));
        }

        Vector pcyShowList = serviceGraph.getPcyLineGraphList().getShowList();

        for (int i = 0; i < pcyShowList.size(); i++)
        {
            LineGraph lineGraph = (LineGraph) pcyShowList.elementAt(i);

            // A policy graph missing from the table gets no sample this round.
            if (connTable.containsKey(lineGraph.getName()))
                lineGraph.getModel().addNewElement(connTable.get(lineGraph.getName()));
        }

        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                redraw();
            }
        });
    }

    /**
     * Samples only the graphs shown in the current view, which are the service graphs unless
     * policy view is on. When no interfaces are reported it returns before fetching and posts no
     * redraw.
     */
    private void refreshBandwidthData(ServiceMainGraph serviceGraph, VclassAppliance vAppl)
    {
        Vector showList = null;
        boolean svcView = !serviceGraph.isPolicyView();

        if (svcView)
        {
            showList = serviceGraph.getSvcLineGraphList().getShowList();
        }
        else
        {
            showList = serviceGraph.getPcyLineGraphList().getShowList();
        }

        if (vAppl.getPFInfCount() == 0) return;

        if (((VclassAppliance)appl).usesXmlRpc())
        {
        	refreshBandwidthDataXmlRpc(showList, svcView);
        }
        else
        {
        	refreshBandwidthDataCmm(vAppl,showList);
        }
    	
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                redraw();
            }
        });
    }

    /**
     * Requests uptime and the byte counters for the names given in one comma-separated parameter.
     * Each counter is converted to bits, and the increase over the previous sample is divided by
     * the uptime increase. Any exception is logged and the round is skipped.
     */
    private void refreshBandwidthDataXmlRpc(Vector showList, boolean isSvcView)
    {
    	try
    	{
            // get all policies counter
            String paramStr = "";
	        for (int i = 0; i < showList.size(); i++)
	        {
	            LineGraph lineGraph = (LineGraph) showList.elementAt(i);
	            if (isSvcView)
	            {
	                // service counters are queried with the "-00" suffix
	                paramStr += lineGraph.getName()+"-00,"; 
	                if (lineGraph.getName().startsWith("DVCP-"))
	                {
	                    // DVCP- entries are also queried without the suffix
	                    paramStr += lineGraph.getName()+","; 
	                }
	            }
	            else
	            {
	                paramStr += lineGraph.getName()+","; 
	            }
	        }
	        // Drops the trailing comma, so graphs Web and DVCP-X in service view give
	        // "Web-00,DVCP-X-00,DVCP-X".
	        paramStr = paramStr.substring(0, paramStr.length()-1);
	        
	        WgXmlRpcRequest request = 
	            WgXmlRpcRequest.createStatusRequest(new String[] {"/system/uptime", "/firewall/policy/counter"});
	        request.addParam(1, "policy", paramStr);
	        DAgentManagerCommand.XmlRpcMessage msg = 
	            DAgentManagerCommand.getXmlRpcMessageCommand(appl.id, request);
	        RObject ro = AgentCommandUtil.sendCommand(appl, msg);
	        WgXmlRpcResponse response = (WgXmlRpcResponse)ro.getData();

	        long interval = -1;
	        // On the first call lastTimestamp is still -1, so interval stays -1 and no rate is
	        // plotted.
	        long currentTimestamp = response.getLong("/system/uptime");
	        if (lastTimestamp > 0)
	            interval = currentTimestamp - lastTimestamp;
	        lastTimestamp = currentTimestamp;

	        List list = response.getList("/firewall/policy/counter/detail");
	        Hashtable counterTable = new Hashtable();
            for (Iterator i = list.iterator(); i.hasNext();)
            {
                Element counter = (Element) i.next();
                String name = counter.getChildText("name");
                // In service view the "-00" suffix is stripped so counters key on graph names. For
                // a DVCP- name both replies land on the same key, and the one later in the list
                // wins.
                if (isSvcView && name.endsWith("-00"))
                    name = name.substring(0, name.length()-3);
                
                counterTable.put(name, WgXmlRpcResponse.getLong(counter, "bytes"));
            }
	        
	        for (int i=0; i<showList.size(); i++)
	        {
	            LineGraph lineGraph = (LineGraph)showList.elementAt(i);
                if (!counterTable.containsKey(lineGraph.getName()))
	                continue;
                // Bytes times eight gives bits.
                long bits = ((Long)counterTable.get(lineGraph.getName())).longValue() * 8;

	            // The first time a name is seen, only its baseline is stored and no point is
	            // plotted.
	            if (lastTrafficTable.containsKey(lineGraph.getName()))
	            {
	                LineModel model = lineGraph.getModel();
	                long diff = bits - ((Long)lastTrafficTable.get(lineGraph.getName())).longValue();
	                // This continue also skips saving the baseline, so the older counter stays the
	                // reference.
	                if (interval <= 0)
		                continue; //avoid divide by zero error
	                // A counter below the last one gives a negative difference. Instead of
	                // plotting it, the model's element at index 0 is added again, or nothing is
	                // added if the model is empty.
	                if (diff < 0)
	                {
	                	if (model.size() > 0)
	                	{
	                		Long old_bps = (Long)model.getElementAt(0);
	                		model.addNewElement(old_bps);
	                	}
	                } 
	                else
	                {
    	                // Example: 8,000 bits before, 18,000 now and an interval of 5 gives 2,000
    	                // per uptime unit.
    	                long bps = diff / interval;
                        model.addNewElement(new Long(bps));	                	
	                }
	            }

                // save the current traffic
	            lastTrafficTable.put(lineGraph.getName(), bits);
	        }
    	}
    	catch (Exception exc)
    	{
    		EZLogger.printStackTrace(exc);
    	}
    }

    /**
     * SNMP path. It maps each shown graph name to a rule-table row, reads the value column for
     * those rows plus sysUpTime in one request, and plots bits per second from the change since
     * the last sample.
     */
    private void refreshBandwidthDataCmm(VclassAppliance vAppl, Vector showList)
    {
        // refresh mapping table if policies change
        if (vAppl.rt_policyVersion.intValue() != lastPolicyVersion)
        {
            VariableBinding rules[][] = getRules();
            if (rules != null)
            {
                mapRules(rules);
                lastPolicyVersion = vAppl.rt_policyVersion.intValue();
            }
        }
            
        // indexList is rebuilt on every refresh so it follows the shown graphs; graphList holds
        // the graph for each index in the same order.
        indexList = new Vector();
        Vector graphList = new Vector();
        for (int i=0; i<showList.size(); i++)
        {
            LineGraph lineGraph = (LineGraph)showList.elementAt(i);
            Integer ruleIndex = (Integer)ruleMap.get(lineGraph.getName());
            // Graphs with no row are left out of this request and get no sample.
            if (ruleIndex == null)
            {
                EZLogger.println("Unknown SNMP table index for rule '"+lineGraph.getName()+"'.  Skipping...");
            }
            else
            {
                indexList.add(ruleIndex);
                graphList.add(lineGraph);
            }
        }
        
        // get policy counter
        VariableBinding vbList[] = new VariableBinding[indexList.size()+1];
        for (int i=0; i<indexList.size(); i++)
        {
            VariableBinding vb = new VariableBinding();
            if (((VclassAppliance)appl).usesRsMib())
            {
                vb.setOid(new OID(VALUE_OID_RS+"."+indexList.elementAt(i)));
            }
            else
            {
                vb.setOid(new OID(VALUE_OID_WG+"."+indexList.elementAt(i)));
            }
            vbList[i] = vb;
        }
        
        VariableBinding vb = new VariableBinding();
        vb.setOid(OIDConst.sysUpTime);
        vbList[vbList.length-1] = vb;
        
        SnmpPDU pdu = new SnmpPDU(-96, vbList);

        try
        {
            long interval = -1;

            // The request goes through the agent manager under the session id. Any failure here or
            // below is logged, and the graphs not yet handled get no sample.
            RObject ro = ManagerCenter.getAgentManager().snmpRequest(
            		                 Top.getSid(), appl.id.intValue(), pdu);
            PDU retPdu = (PDU) ro.getData();
            
            VariableBinding vbResultList[] = retPdu.getVariableBindingList();
            
            Variable var = vbResultList[vbResultList.length-1].getVariable();
            // sysUpTime is in TimeTicks, which are hundredths of a second.
            long currentTimestamp = ((TimeTicks)var).getValue();
            if (lastTimestamp > 0)
                interval = currentTimestamp - lastTimestamp;
            lastTimestamp = currentTimestamp;
            
            // retrieve data for each graph
            for (int i=0; i<vbResultList.length-1; i++)
            {
                // Result bindings are matched to graphList by position, which lines up with
                // indexList.
                LineGraph lineGraph = (LineGraph)graphList.elementAt(i);
                
                var = vbResultList[i].getVariable();
                long bytes = SnmpUtil.getLongFromVariable(var);
                long bits = bytes * 8;

                if (lastTrafficTable.containsKey(lineGraph.getName()))
                {
                    LineModel model = lineGraph.getModel();
                    long diff = bits - ((Long)lastTrafficTable.get(lineGraph.getName())).longValue();
                    
                    if (interval <= 0)
                        continue; //avoid divide by zero error
                    if (diff < 0)
                    {
                    	if (model.size() > 0)
                    	{
                    		Long old_bps = (Long)model.getElementAt(0);
                    		model.addNewElement(old_bps);
                    	}
                    } 
                    else
                    {
                        // Multiplying by 100 turns the tick interval into seconds. Example: 10,000
                        // more bits over 500 ticks (5 s) gives 10,000 * 100 / 500 = 2,000 bits per
                        // second.
                        long bps = diff * 100 / interval;
                        model.addNewElement(new Long(bps));                    	
                    }
                }
                
                // save the current traffic
                lastTrafficTable.put(lineGraph.getName(), bits);
            }
        }
        catch (Exception exc)
        {
            EZLogger.printStackTrace(exc);
        }
    }
    

	/**
	 * Queries current_connections for every shown service graph, or for every shown policy graph
	 * when no service graph is shown. It returns a table from each returned counter name to its
	 * count. Names are sent with the "-00" suffix, plus unsuffixed for DVCP- names, and keys are
	 * stored exactly as the reply names them.
	 */
	private Hashtable getPcyConnsXmlRpc(ServiceMainGraph serviceGraph) throws Exception
    {
        Vector      showList;

        if (serviceGraph.getSvcLineGraphList().getShowList().size() > 0)
        {
            showList = serviceGraph.getSvcLineGraphList().getShowList();
        }
        else
        {
            showList = serviceGraph.getPcyLineGraphList().getShowList();
        }

        String paramStr = "";
        for (int i = 0; i < showList.size(); i++)
        {
            LineGraph lineGraph = (LineGraph) showList.elementAt(i);
            
            // service counters are queried with the "-00" suffix
            paramStr += lineGraph.getName()+"-00,"; 
            if (lineGraph.getName().startsWith("DVCP-"))
            {
                // DVCP- entries are also queried without the suffix
                paramStr += lineGraph.getName()+","; 
            }
        }
        paramStr = paramStr.substring(0, paramStr.length()-1);

        Hashtable connTable = new Hashtable();

        WgXmlRpcRequest request = 
            WgXmlRpcRequest.createStatusRequest("/firewall/policy/counter");
        request.addParam("policy", paramStr);
        DAgentManagerCommand.XmlRpcMessage msg = 
            DAgentManagerCommand.getXmlRpcMessageCommand(appl.id, request);
        RObject ro = AgentCommandUtil.sendCommand(appl, msg);
        WgXmlRpcResponse response = (WgXmlRpcResponse)ro.getData();
        
        List list = response.getList("/firewall/policy/counter/detail");
        for (Iterator i = list.iterator(); i.hasNext(); ) 
        {
            Element counter = (Element) i.next();
            
            connTable.put(counter.getChildText("name"), 
                          WgXmlRpcResponse.getLong(counter, "current_connections"));
        }
        
        return connTable;
    }
    
    /**
     * Runs the CLI command "show connection count" through the plugin manager. The XML reply's
     * root holds conn-num elements, each giving a policy name in pcy-name and a count in cnt.
     */
    private Hashtable getPcyConnsCmm() throws Exception
    {
        DAgentManagerCommand.CliMessage msg = 
            DAgentManagerCommand.getCliMessageCommand(appl.id, "show connection count");

        RObject ro = ManagerCenter.getPluginManager().sendPluginCommand(Top.getSid(), msg);
        
        String xmlData = (String)ro.getData();
        
        // An empty reply returns an empty table.
        if (xmlData == null || xmlData.trim().length() < 1) return new Hashtable(); 
        
        SAXBuilder builder = new SAXBuilder();
        // do not resolve external entities or DTDs from the reply
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);

        StringReader reader = new StringReader(xmlData);
        Document doc = builder.build(reader);

        Hashtable connTable = new Hashtable();

        if (doc != null)
        {
            Element root = doc.getRootElement();
            List conns = root.getChildren("conn-num");

            for (Iterator ite = conns.iterator(); ite.hasNext();)
            {
                Element conn = (Element) ite.next();

                // A later element with the same pcy-name replaces the earlier count.
                connTable.put(conn.getAttribute("pcy-name").getValue(),
                              new Long(conn.getAttribute("cnt").getLongValue()));
            }
        }

        return connTable;
    }

    /**
     * The scale choices depend on whether connections or bandwidth is plotted.
     */
    @Override
    public Vector getScaleList()
    {
        return ServiceScale.getScaleList(((ServiceMainGraph) this.mainGraph).showConnections());
    }

    /**
     * Creates a shown graph for each name in the saved service and policy show lists, so the panel
     * has content before the first refresh, then applies the other preferences. buildGraph
     * discards these graphs on the first refreshData.
     */
    private void buildInitInfs()
    {
        ServiceMainGraph serviceGraph = (ServiceMainGraph) this.mainGraph;
        LineGraphList    svcList = serviceGraph.getSvcLineGraphList();
        LineGraphList    pcyList = serviceGraph.getPcyLineGraphList();

        String svcShowList = Top.getPref(this.appl.manageViaIp + ".service_watch.svc_show_list");

        // A missing or empty saved list creates no graphs.
        if ((svcShowList != null) && !(svcShowList.equals("")))
        {
            StringTokenizer st = new StringTokenizer(svcShowList, "|");

            while (st.hasMoreTokens())
            {
                String      svcName     = st.nextToken().toString();
                LineGraph   svcLineGraph = new LineGraph(svcName, new LineModel(), this.helper);
                svcList.addToShow(svcLineGraph);
            }
        }

        String pcyShowList = Top.getPref(this.appl.manageViaIp + ".service_watch.pcy_show_list");

        if ((pcyShowList != null) && !(pcyShowList.equals("")))
        {
            StringTokenizer st = new StringTokenizer(pcyShowList, "|");

            while (st.hasMoreTokens())
            {
                String pcyName = st.nextToken().toString();
                LineGraph pcyLineGraph = new LineGraph(pcyName, new LineModel(), this.helper);

                pcyList.addToShow(pcyLineGraph);
            }
        }

        loadPref();
        repaint();
    }

    /**
     * Reads the index and name columns of the rule table chosen by usesRsMib through
     * SnmpUtil.getTable. mapRules reads position 0 of each returned row as the Integer32 index and
     * position 1 as the name.
     */
    private VariableBinding[][] getRules()
    {
        try
        {
            VariableBinding vb[][];

            if (((VclassAppliance)appl).usesRsMib())
            {
                int size = (INDEX_OID_RS.length() + 14) * 2;
                vb = SnmpUtil.getTable(this.appl, 
                                       new OID[] {INDEX_OID_RS, NAME_OID_RS},
                                       ".0", -1, 20, size);
            }
            else
            {
                int size = (INDEX_OID_WG.length() + 14) * 2;
                vb = SnmpUtil.getTable(this.appl, 
                                       new OID[] {INDEX_OID_WG, NAME_OID_WG},
                                       ".0", -1, 20, size);
            }
            
            return vb;
        }
        catch (Exception e)
        {
            EZLogger.printStackTrace(e);
            // On failure null is returned, so the caller keeps the previous mapping and tries
            // again on the next refresh.
            return null;
        }
    }
    
    /**
     * Rebuilds ruleMap from scratch. A name ending in "-00" is also stored without the suffix, so
     * service graph names resolve. Example: row 7 named "Web-00" maps both "Web-00" and "Web" to
     * 7.
     */
    private void mapRules(VariableBinding vb[][])
    {
        ruleMap.clear();
        
        for (int i=0; i<vb.length; i++)
        {
            String ruleName = vb[i][1].getVariable().toString();
            ruleMap.put(ruleName, new Integer(((Integer32)vb[i][0].getVariable()).getValue()));
            if (ruleName.endsWith("-00"))
            {
                ruleMap.put(ruleName.substring(0, ruleName.length()-3), 
                                   new Integer(((Integer32)vb[i][0].getVariable()).getValue()));
            }
        }
    }
}
