/*
 * Polls an appliance for per-interface traffic counters and plots receive and send rates as line
 * graphs. On the first refresh it waits until the appliance reports interfaces, then builds one
 * receive and one send LineGraph for each physical interface, each enabled wireless interface and
 * each VLAN, and applies the saved preferences. Each later refresh fetches counters over XML-RPC,
 * or over an SNMP table plus a CMM VLAN query. It converts bytes to bits, divides the change since
 * the previous poll by the uptime interval, adds the rate to each shown graph's model, and queues
 * a redraw. lastTimestamp and lastTrafficTable carry the previous poll between calls. infGraphMap
 * pairs an interface id with its receive and send graphs; graphChanged rebuilds it, and resetGraph
 * uses it when the appliance profile changes.
 */
package com.oblato.cpm_vclass.client.appliance.detail.chart;

import com.netaphor.snmp.Counter;
import com.netaphor.snmp.OID;
import com.netaphor.snmp.TimeTicks;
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
import com.oblato.util.comm.cmm.CmmConst;
import com.oblato.util.comm.cmm.DataContainer;
import com.oblato.util.comm.cmm.DataNotFoundException;
import com.oblato.util.comm.cmm.WgXmlRpcRequest;
import com.oblato.util.comm.cmm.WgXmlRpcResponse;
import com.oblato.util.comm.snmp.OIDConst;

import java.awt.Color;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * mainGraph, helper, splitPane, frame, appl, detailPopup, pnlSetting and the firstTimeRefresh and
 * loadPref flags are inherited from MainPanel.
 */
public class BandwidthMeterPanel extends MainPanel implements CmmConst {
    
    /**
     * Static, so every panel in the JVM advances the same rotation through DEFAULT_COLORS.
     */
    public static int colorIndex = 0;
    public static final Color[] DEFAULT_COLORS = new Color[] {
        new Color(0x99FF00), new Color(0xCCFF99), new Color(0x0099FF),
        new Color(0x66CCFF), new Color(0x00CCCC), new Color(0x66FFCC),
        new Color(0xFF9999), new Color(0xFFCCCC), new Color(0xFF33FF),
        new Color(0xFF99FF), new Color(0xCCCC00), new Color(0xFFFF99)
    };

    /**
     * Returns the colour at colorIndex and then advances the index modulo the table length, so
     * after index 11 of the 12 entries it wraps back to 0.
     */
    public static int getDefaultColor() {
        int color = DEFAULT_COLORS[colorIndex].getRGB();
        
        colorIndex++;
        colorIndex %= DEFAULT_COLORS.length;
        
        return color;
    }

    // for SNMP
    private static final OID[] ifInfoOIDs = {
        OIDConst.ifIndex,
        OIDConst.ifInOctets,
        OIDConst.ifOutOctets,
    };
    
    
    // for XML-RPC
    private static final String[] XPATH_INF_COUNTER_INFO = {
    	"/network/counter/if_list", 
    	"/system/uptime", 
    };
    
    /**
     * A value of -1 (or any value that is not positive) means no earlier poll, so the first poll
     * only records the uptime and leaves the interval at -1.
     */
    private long lastTimestamp = -1;
    /**
     * Maps a graph name to that graph's last counter reading in bits (bytes times 8), stored as a
     * Long.
     */
    private Hashtable lastTrafficTable = new Hashtable();
    /**
     * Holds {receive, send} for each interface id. Physical, wireless and VLAN ids share this one
     * key space, so a later put with the same id replaces the earlier pair.
     */
    private Hashtable<Integer, LineGraph[]> infGraphMap = new Hashtable<Integer, LineGraph[]>();
    
    /**
     * helper must be assigned before buildInitInfs runs, because addNewGraph attaches it to every
     * graph it creates.
     */
    public BandwidthMeterPanel(Appliance appl, VclassApplianceDetailFrame f) {
        super(appl, f, Resource.getString("BandwidthMeterPanel.title"));
        
        helper = new BandwidthGraphHelper(mainGraph);
        
        buildInitInfs();
    }
    

    /**
     * Does nothing until loadPref has run and set the loadPref flag, so defaults are never written
     * before the stored settings have been read back.
     */
    public void savePref() {
        if (!loadPref)
            return;

        LineGraphList lineGraphList = mainGraph.getLineGraphList();
        String ip = appl.manageViaIp;
        String prefix = ip + ".bandwidth_meter.";

        // graph list
        String showList = "";
        // The names of shown graphs are joined with "|", so graphs named x and y are stored as
        // "x|y". loadPref and buildInitInfs split the value on the same character.
        Vector showGraph = lineGraphList.getShowList();
        for (int i = 0; i < showGraph.size(); i++) {
            LineGraph lineGraph = (LineGraph)showGraph.elementAt(i);
            
            if (i != 0)
                showList += "|";
            showList += lineGraph.getName();
        }
        // When no graph is shown the string stays empty and is not written, so the previously
        // stored show list remains.
        if (!showList.equals(""))
            Top.setPref(prefix + "show_list", showList);

        // line color
        for (int i = 0; i < showGraph.size(); i++) {
            LineGraph lineGraph = (LineGraph)showGraph.elementAt(i);
            Top.setPref(prefix + lineGraph.getName() + ".color", 
                        lineGraph.getColor().getRGB());
        }
        // Colours of hidden graphs are saved too, so a line keeps its colour when it is shown
        // again.
        Vector unshowGraph = lineGraphList.getUnshowList();
        for (int i = 0; i < unshowGraph.size(); i++) {
            LineGraph lineGraph = (LineGraph)unshowGraph.elementAt(i);
            Top.setPref(prefix + lineGraph.getName() + ".color", 
                        lineGraph.getColor().getRGB());
        }

        // others
        Top.setPref(prefix + "background_color", mainGraph.bkColor.getRGB());
        Top.setPref(prefix + "grid_color", mainGraph.gridColor.getRGB());
        Top.setPref(prefix + "scale", mainGraph.getScale().name);
        // The custom scale number is stored only when the current scale is the custom one, and
        // loadPref reads it only in that case.
        if (mainGraph.getScale().isCustomScale())
            Top.setPref(prefix + "custom_scale", mainGraph.getScale().scaleNum);
        Top.setPref(prefix + "item_position", mainGraph.isItemAligned());
        Top.setPref(prefix + "divider_loc", splitPane.getDividerLocation());
    }

    /**
     * Restores what savePref wrote: which lines are hidden, line colours, background and grid
     * colours, scale, item alignment and divider position. It then marks preferences as loaded and
     * refreshes the graph map.
     */
    public void loadPref() {
        LineGraphList lineGraphList = mainGraph.getLineGraphList();
        String ip = appl.manageViaIp;
        String prefix = ip + ".bandwidth_meter.";
        
        // hide if previous setting
        String showList = Top.getPref(prefix + "show_list");
        // With no stored list, every graph stays shown.
        if (showList != null) {
            StringTokenizer st = new StringTokenizer(showList, "|");
            Vector show = new Vector();
            while (st.hasMoreElements()) {
                show.addElement(st.nextElement());
            }
            
            Vector showGraph = lineGraphList.getShowList();
            // Stepping i back re-checks slot i after a graph is moved out. This relies on
            // getShowList returning the live list that moveToUnshow shrinks. Names must match a
            // stored token exactly.
            for (int i = 0; i < showGraph.size(); i++) {
                LineGraph lineGraph = (LineGraph)showGraph.elementAt(i);
                if (!show.contains(lineGraph.getName())) {
                    lineGraphList.moveToUnshow(lineGraph);
                    i--;
                }
            }
        }
        
        // line color
        Vector showGraph = lineGraphList.getShowList();
        for (int i = 0; i < showGraph.size(); i++) {
            LineGraph lineGraph = (LineGraph)showGraph.elementAt(i);
            // getDefaultColor() is evaluated as the argument for every graph, even one with a
            // saved colour, so the shared colour rotation advances once per graph.
            int rgb = Top.getPrefByInt(prefix + lineGraph.getName() + ".color", getDefaultColor());
            lineGraph.setColor(new Color(rgb));
        }
        Vector unshowGraph = lineGraphList.getUnshowList();
        for (int i = 0; i < unshowGraph.size(); i++) {
            LineGraph lineGraph = (LineGraph)unshowGraph.elementAt(i);
            int rgb = Top.getPrefByInt(prefix + lineGraph.getName() + ".color", getDefaultColor());
            lineGraph.setColor(new Color(rgb));
        }

        // others
        mainGraph.bkColor = new Color(Top.getPrefByInt(prefix + "background_color", MainGraph.DEFAULT_BACKGROUND.getRGB()));
        mainGraph.gridColor = new Color(Top.getPrefByInt(prefix + "grid_color", MainGraph.DEFAULT_GRID.getRGB()));
        String scaleName = Top.getPref(prefix + "scale", Scale.AUTO_SCALE_NAME);
        Vector scaleList = BandwidthScale.getScaleList();
        // If no scale in the list has the stored name, the graph keeps the scale it already has,
        // which is auto after createMainGraph.
        for (int i = 0; i < scaleList.size(); i++) {
            Scale scale = (Scale)scaleList.elementAt(i);
            if (scale.name.equals(scaleName)) {
                mainGraph.setScale(scale);
                break;
            }
        }
        if (mainGraph.getScale().isCustomScale()) {
            long customNum = Top.getPrefByLong(prefix + "custom_scale", BandwidthScale.DEFAULT_CUSTOM_SCALE);
            mainGraph.getScale().setCustomScaleNum(customNum);
        }
        mainGraph.setItemAligned(Top.getPrefByBoolean(prefix + "item_position", false));
        // The current divider position is the default, so with no stored value the divider stays
        // where it is.
        int dLoc = splitPane.getDividerLocation();
        splitPane.setDividerLocation(Top.getPrefByInt(prefix + "divider_loc", dLoc));

        // From here on savePref is allowed to write.
        loadPref = true;

        // Graphs may have moved between the shown and hidden lists above, so infGraphMap is
        // rebuilt from both lists.
        graphChanged();
    }


    /**
     * firstTimeRefresh is cleared only when both steps succeed. After an exception it stays true,
     * and the next refreshData tries the build again.
     */
    private void buildGraph() {
        try {            
            buildInterfaces();
                        
            loadPref();
            firstTimeRefresh = false;
        } catch(Exception ex) {
            EZLogger.println("An error occurred while getting the bandwidth meter data:");
            EZLogger.printStackTrace(ex);
        }
    }

    public void refreshData() throws Exception {
        // The first call blocks the calling thread, checking every two seconds until the appliance
        // reports at least one interface. An interrupted sleep is logged and the wait continues.
        if (firstTimeRefresh) {
        	while (((VclassAppliance)appl).getPFInfCount() == 0) {
        		try {
	                Thread.currentThread().sleep(2000);
	            }
	            catch (Exception e) {
	                EZLogger.printStackTrace(e);
	            }        	
        	}

            buildGraph();
        }

        // Fetch errors are logged and swallowed, so a redraw is still queued with whatever samples
        // the models already hold.
        try {        	
        	if (((VclassAppliance)appl).usesXmlRpc()) {
        		refreshDataXmlRpc();
        	} else {
        		refreshDataCmm();
        	}
        } catch(Exception ex) {
            EZLogger.println("Error occurred while refreshing bandwidth meter data: " + ex);
            EZLogger.printStackTrace(ex);
        }
        
        // The redraw is handed to the Swing event thread instead of running on the thread that
        // fetched the data.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                redraw();
            }
        });
    }
    
    /**
     * Fetches the current byte counters over XML-RPC for the interfaces behind the shown graphs
     * and turns them into one rate sample per graph.
     */
    private void refreshDataXmlRpc() throws Exception {
    	LineGraphList lineGraphList = mainGraph.getLineGraphList();
        Vector v = lineGraphList.getShowList();
                
        StringBuffer sb = new StringBuffer();
        Hashtable names = new Hashtable();
        // A receive graph and a send graph share one interface name, so the names table lets each
        // interface appear once in the comma-separated ifname parameter.
        for (int i=0; i<v.size(); i++) {
            LineGraph lg = (LineGraph) v.elementAt(i);
            if (names.get(lg.getInfName()) == null) {
            	names.put(lg.getInfName(), "1");
            	sb.append(lg.getInfName());
                if (i+1 < v.size()) sb.append(",");
            }
        }
        
        // One status request asks for the interface counter list and the system uptime, limited to
        // the interfaces named in ifname.
        WgXmlRpcRequest request = WgXmlRpcRequest.createStatusRequest(XPATH_INF_COUNTER_INFO);
        request.addParam("ifname", sb.toString());
       
        DAgentManagerCommand.XmlRpcMessage msg = DAgentManagerCommand.getXmlRpcMessageCommand(appl.id, request);
        RObject ro = AgentCommandUtil.sendCommand(appl, msg);
        
        WgXmlRpcResponse response = (WgXmlRpcResponse) ro.getData();
        long interval = -1;
        
        // The interval is in the units of /system/uptime, and the rate below divides by it
        // directly with no scaling.
        long currentTimestamp = response.getLong("/system/uptime");
        if (lastTimestamp > 0) {
            interval = currentTimestamp - lastTimestamp;
        }
        lastTimestamp = currentTimestamp;
        
        long bytes = -1;
        String counterType;
        for (int i=0; i<v.size(); i++) {
        	LineGraph lg = (LineGraph) v.elementAt(i);
        	LineModel model = lg.getModel();
        	
        	// reset data and counterType var
        	bytes = -1;
        	// The graph's name suffix selects the counter: a name ending in the receive suffix
        	// reads recv_bytes, and any other name reads send_bytes.
        	if (lg.getName().endsWith(Resource.getString("BandwidthMeterPanel.receive.short"))) 
        		counterType = "recv_bytes";
        	else
        		counterType = "send_bytes";
        	
        	// The XPath picks the if element whose name equals this graph's interface name.
        	try { 
            	// Retrieve the value from XML-RPC response.
            	bytes = response.getLong("/network/counter/if_list/if[name=\"" + lg.getInfName() + "\"]/" + counterType);	                
	        	
	        } catch (DataNotFoundException e) {
	        	// The fallback divides the stored bit count back to bytes, and it is multiplied by
	        	// 8 again below, so the difference is 0 and a rate of 0 is added. With no stored
	        	// value, bytes stays -1 and the graph is skipped.
	        	EZLogger.println("BandwidthMeter - Missing data for interface \"" + lg.getInfName() + "\"");
	        	// No value from this interface; grab the last bits value we retrieved.
	        	Long bits = (Long) lastTrafficTable.get(lg.getName());
	        	if (bits != null)
	        		bytes = bits.longValue()/8;
	        }
        	
        	// A counter of zero or less adds no sample and leaves the stored baseline unchanged.
        	if (bytes > 0) {
            	bytes=bytes*8;
            	
            	// The first reading for a graph name is only stored as a baseline, and no sample
            	// is added.
            	if (lastTrafficTable.containsKey(lg.getName())) {
            		long diff = bytes - ((Long)lastTrafficTable.get(lg.getName())).longValue();
            		// When there is no usable interval (first poll, or uptime did not advance),
            		// continue skips both the sample and the put, so the older counter stays as
            		// the baseline.
            		if (interval > 0) {
                        // A drop such as 100 followed by 40 would give a negative rate. Instead,
                        // element 0 of the model is added again, or nothing is added if the model
                        // is empty. The lower reading is still stored as the new baseline.
                        if (diff < 0) {
                            // counter went backwards; repeat the last sample
                            if (model.size() > 0) {
                                Long old_bps = (Long)model.getElementAt(0);
                                model.addNewElement(old_bps);
                            }
                        } else {	
                            // Integer division truncates. For example, a difference of 12,000 bits
                            // over an interval of 5 gives 2,400.
                            long bps = (diff/interval);
                            model.addNewElement(new Long(bps));
                        }
                    } else continue;
            	}
            	lastTrafficTable.put(lg.getName(), new Long(bytes));
            }
        }
    }
    
    /**
     * Does the same as refreshDataXmlRpc, but physical-interface counters come from an SNMP table
     * and VLAN counters from one CMM request made for each refresh.
     */
    private void refreshDataCmm() throws Exception {
        VariableBinding[][] ifBinds = 
        	SnmpUtil.getTablePlus(appl, ifInfoOIDs, 
                      OIDConst.sysObjectId, "", -1, 8, 0x44);
        
        // Row 0, column 3 carries a TimeTicks value that serves as the timestamp. Interface rows
        // start at index 1, which is why an interface id N is read from row N+1 below.
        long currentTimestamp = ((TimeTicks)ifBinds[0][3].getVariable()).getValue();
        long interval = -1;
        
        if (lastTimestamp > 0) {
            interval = currentTimestamp - lastTimestamp;
        }
        lastTimestamp = currentTimestamp;
        
        LineGraphList lineGraphList = mainGraph.getLineGraphList();
        Vector v = lineGraphList.getShowList();
        // VLAN counters are requested lazily, and at most once in each refresh, the first time a
        // shown graph is a VLAN graph.
        boolean gotVlanInfo = false;
        HashMap<String, long[]> vlanInfo = new HashMap<String, long[]>();
        for (int i=0; i<v.size(); i++) {
            LineGraph lg = (LineGraph) v.elementAt(i);
            LineModel model = lg.getModel();
            
            long bytes = -1;
            if (lg.isVlan()) {
                if (!gotVlanInfo) {
                    // Send a special CMM request to get VLAN traffic info.
                    DataContainer dcIn = new DataContainer();
                    dcIn.addElement("vlanId", 0);
                    
                    DAgentManagerCommand.CmmMessage msg = DAgentManagerCommand.getCmmMessageCommand(
                            appl.id, dcIn, 4, 971);
                    
                    RObject ro = ManagerCenter.getPluginManager().sendPluginCommand(Top.getSid(), msg);
                    
                    DataContainer dcVlanInfConf = (DataContainer) ro.getData();
                    
                    // Items are read by position from "vlan-info-list" and keyed by VLAN name,
                    // holding {received bytes, sent bytes}.
                    int numVlans = dcVlanInfConf.getInt("vlan-info-num");
                    if (numVlans > 0) {
                        // VlanInfoItem DataContainer
                        dcVlanInfConf = dcVlanInfConf.getDataContainer("vlan-info-list");
                        for (int j=0; j<numVlans; j++){
                            DataContainer dcVlan = dcVlanInfConf.getDataContainer(j);
                            String name = dcVlan.getString("name");
                            long recv = dcVlan.getLong("recvBytes");
                            long snd = dcVlan.getLong("sendBytes");
                            
                            vlanInfo.put(name, new long[] {recv, snd});
                        }
                    }
                    
                    // The flag is set even when no VLANs are reported, so the request is not
                    // repeated for the other VLAN graphs in this pass.
                    gotVlanInfo = true;
                }
                
                // Grab the traffic for this VLAN.
                long[] counters = vlanInfo.get(lg.getInfName());
                // A VLAN absent from the reply is logged and skipped, with no sample added and its
                // baseline unchanged.
                if (counters == null) {
                    EZLogger.println("VLAN bandwidth meter info not found for " + lg.getInfName());
                    continue;
                }

                if (lg.getName().endsWith(Resource.getString("BandwidthMeterPanel.receive.short"))) 
                    bytes = counters[0];
                else
                    bytes = counters[1];
            } else {
                // The SNMP columns follow ifInfoOIDs: column 1 holds in-octets and column 2 holds
                // out-octets. For example, interface id 2 reads row 3. An id with no row leaves
                // bytes at -1, so the graph is skipped.
                if (lg.getInfId() + 1 < ifBinds.length) {
                    if (lg.getName().endsWith(Resource.getString("BandwidthMeterPanel.receive.short"))) 
                        bytes = ((Counter)ifBinds[lg.getInfId()+1][1].getVariable()).getValue();
                    else
        	            bytes = ((Counter)ifBinds[lg.getInfId()+1][2].getVariable()).getValue();
                }
            }
            
            if (bytes > 0) {
                bytes=bytes*8;
                
                if (lastTrafficTable.containsKey(lg.getName())) {
                    long diff = bytes - ((Long)lastTrafficTable.get(lg.getName())).longValue();
                    if (interval > 0) {
                        if (diff < 0) {
                            // counter went backwards; repeat the last sample
                            if (model.size() > 0) {
                                Long old_bps = (Long)model.getElementAt(0);
                                model.addNewElement(old_bps);
                            }
                        } else {
                            // TimeTicks count hundredths of a second, so multiplying by 100 gives
                            // bits per second. For example, 8,000,000 bits over 500 ticks (5 s)
                            // gives 8,000,000*100/500 = 1,600,000.
                            long bps = diff*100/interval;
                            model.addNewElement(new Long(bps));
                        }
                    } else continue;
                }
                lastTrafficTable.put(lg.getName(), new Long(bytes));
            }
        }
    }

            
    /**
     * Starts from lineGraphList.cleanup() and an empty infGraphMap. Each interface then gets a
     * receive graph and a send graph named "<name> <suffix>", and addNewGraph places both in the
     * shown list.
     */
    private synchronized void buildInterfaces() {
        LineGraphList lineGraphList = mainGraph.getLineGraphList();
        lineGraphList.cleanup();
        
        infGraphMap.clear();

        // Create separate TX and RX lines for each interface.
        Set idSet = ((VclassAppliance)appl).getPFInfIds();
        Iterator i = idSet.iterator();
        while (i.hasNext()) {
            int id = ((Integer) i.next()).intValue();
            String name = ((VclassAppliance)appl).getPFInfName(id);
            
            LineGraph recvGraph = addNewGraph(name + " " + Resource.getString("BandwidthMeterPanel.receive.short"), id, name);
            LineGraph sndGraph = addNewGraph(name + " " + Resource.getString("BandwidthMeterPanel.send.short"), id, name);
            
            infGraphMap.put(id, new  LineGraph[] {recvGraph, sndGraph});
        }

        // For Vclass, we will also add wireless radio traffic.
        if (((VclassAppliance)appl).supportsWirelessIndependentInterface()) {
            Set wirelessSet = ((VclassAppliance)appl).getPFWirelessIds();
            Iterator i1 = wirelessSet.iterator();
            while (i1.hasNext()) {
                int id = ((Integer) i1.next()).intValue();
                // A wireless interface that is disabled gets no graphs and no infGraphMap entry.
                boolean enabled = ((VclassAppliance)appl).getPFWirelessEnabled(id);
                
                if (enabled) {
                    String name = ((VclassAppliance)appl).getPFWirelessName(id);
                    LineGraph recvGraph = addNewGraph(name + " " + Resource.getString("BandwidthMeterPanel.receive.short"), id, name);
                    LineGraph sndGraph = addNewGraph(name + " " + Resource.getString("BandwidthMeterPanel.send.short"), id, name);
                    
                    infGraphMap.put(id, new  LineGraph[] {recvGraph, sndGraph});
                }
            }
        }

        // For Vclass, we will add VLAN traffic.
        Vector<Integer> vlanIds = ((VclassAppliance)appl).getVlanIds();
        Vector<String> vlanNames = ((VclassAppliance)appl).getVlanNames();
        
        // VLAN ids and names are paired by position, and their graphs are flagged as VLAN so
        // refreshDataCmm reads them from the CMM reply.
        for (int i1=0; i1<vlanIds.size(); i1++) {
            Integer id = vlanIds.elementAt(i1);
            String name = vlanNames.elementAt(i1);
            
            LineGraph recvGraph = addNewGraph(name + " " + Resource.getString("BandwidthMeterPanel.receive.short"), id.intValue(), name, true);
            LineGraph sndGraph = addNewGraph(name + " " + Resource.getString("BandwidthMeterPanel.send.short"), id.intValue(), name, true);
            
            infGraphMap.put(id, new  LineGraph[] {recvGraph, sndGraph});
        }
                
        // for bandwidth meter scale
        if (appl.rt_model != null && (appl.rt_model.equals("Firebox X500") || appl.rt_model.equals("Firebox X700")
                                      || appl.rt_model.equals("Firebox X1000") || appl.rt_model.equals("Firebox X2500")
                                      || appl.rt_model.equals("Firebox X5000") 
                                      || appl.rt_model.equals("Firebox X550e")
                                      || appl.rt_model.equals("Firebox X750e"))) {
            BandwidthScale.setAutoX2();
        } else {
            BandwidthScale.setAutoX3();
        }
    }


    /**
     * Rebuilds infGraphMap from every graph, shown and hidden, while holding the lock, and calls
     * the parent's graphChanged after the lock is released.
     */
    public void graphChanged() {
        synchronized (this) {
            LineGraphList lineGraphList = mainGraph.getLineGraphList();            
            infGraphMap.clear();
            
            updateGraphMap(lineGraphList.getShowList());
            updateGraphMap(lineGraphList.getUnshowList());
        }

        super.graphChanged();
    }

    /**
     * A graph goes into slot 1 if its name ends with the send suffix, otherwise into slot 0, and a
     * pair is created on first use. Hidden graphs are processed after shown ones, so a later graph
     * with the same id and slot overwrites the earlier one.
     */
    private synchronized void updateGraphMap(Vector list)
    {
        for (Enumeration e = list.elements(); e.hasMoreElements(); ) {
            LineGraph lg = (LineGraph)e.nextElement();
            int id = lg.getInfId();
            LineGraph[] graphs  = infGraphMap.get(id);

            int index = 0;
            if (lg.getName().endsWith(Resource.getString("BandwidthMeterPanel.send.short"))) index = 1;
            if (graphs == null) {
                graphs = new LineGraph[2];
                infGraphMap.put(id, graphs);
            }
            graphs[index] = lg;
        }
    }

    /**
     * When the appliance profile changes, existing graph pairs are renamed to the current
     * interface and VLAN names. If any id lacks a complete pair, or the map size differs from the
     * interface count plus the VLAN count (for example 3 + 1 = 4), every graph is rebuilt. Each
     * loop stops at its first failure.
     */
    private synchronized void resetGraph() {
        boolean needsRebuild = false;

        // reconfigure after pf settings changed
        Set idSet = ((VclassAppliance)appl).getPFInfIds();
        Iterator i = idSet.iterator();
        while (i.hasNext() && !needsRebuild) {
            int id = ((Integer) i.next()).intValue();
            String name = ((VclassAppliance)appl).getPFInfName(id);
            if (!updateGraphList(id, name)) needsRebuild = true; 
        }
        
        // reconfigure after vlan info changed.
        Vector<Integer> vlanIds = ((VclassAppliance)appl).getVlanIds();
        Vector<String> vlanNames = ((VclassAppliance)appl).getVlanNames();
        for (int i1=0; i1<vlanIds.size() && !needsRebuild; i1++) {
            Integer id = vlanIds.elementAt(i1);
            String name = vlanNames.elementAt(i1);
            if (!updateGraphList(id.intValue(), name)) needsRebuild = true;
        }
        
        if (infGraphMap.size() != idSet.size()+vlanIds.size())
            needsRebuild = true;

        if (needsRebuild) {
            EZLogger.println("BandwidthMeter - interface IDs have changed; rebuilding graphs...");
            buildGraph();
            graphChanged();
        }
    }
    
    // Update graph name and line name.
    private synchronized boolean updateGraphList(int id, String newName) {
        // if ID not found then need rebuild
        LineGraph[] graphs = infGraphMap.get(id);
        // Both slots must be filled, or the method returns false and the caller rebuilds. Renaming
        // changes the key used in lastTrafficTable, so a graph whose name actually changed is
        // treated as a first reading on the next poll.
        if (graphs != null && graphs[0] != null && graphs[1] != null) {
            graphs[0].setInfName(newName);
            graphs[0].setName(newName + " " + Resource.getString("BandwidthMeterPanel.receive.short"));
            graphs[1].setInfName(newName);
            graphs[1].setName(newName + " " + Resource.getString("BandwidthMeterPanel.send.short"));
            
            return true;
        } else {
            return false;
        }
    }

    /**
     * Creates a graph that is not a VLAN graph.
     */
    private LineGraph addNewGraph(String name, int id, String ifName) {
        return this.addNewGraph(name, id, ifName, false);
    }

    /**
     * Each graph gets its own empty LineModel and the panel's shared helper, and is added to the
     * shown list.
     */
    private LineGraph addNewGraph(String name, int id, String ifName, boolean isVlan) {
        LineGraphList lineGraphList = mainGraph.getLineGraphList();

        LineGraph graph = new LineGraph(name, new LineModel());
        graph.setHelper(helper);
        graph.setInfId(id);
        graph.setInfName(ifName);
        graph.setIsVlan(isVlan);
        lineGraphList.addToShow(graph);

        return graph;
    }

    /**
     * The new graph starts on the auto scale. The detail popup and the settings panel are created
     * here so they are bound to this MainGraph instance.
     */
    public MainGraph createMainGraph() {
        MainGraph mainGraph = new MainGraph();
        mainGraph.setScale(BandwidthScale.getAutoScale());

        detailPopup = new DetailPopup(frame, Resource.getString("BandwidthMeterPanel.title"), mainGraph);
        pnlSetting = new ChartSettingPanel(mainGraph);
        
        return mainGraph;
    }

    /**
     * loadPref looks up stored scale names in this same BandwidthScale list.
     */
    public Vector getScaleList() {
        return BandwidthScale.getScaleList();
    }

    /**
     * Only resetGraph runs here, so graph names and pairs are brought in line with the new
     * profile.
     */
    public void appProfileChanged() {
        resetGraph();
    }

//  build the graph according to the preference setting in the beginning
    private void buildInitInfs() {
        String showList = Top.getPref(appl.manageViaIp + ".bandwidth_meter.show_list");
	    
        if (showList != null && !showList.equals("")) {
            StringTokenizer st = new StringTokenizer(showList, "|");
            while (st.hasMoreElements()) {
                String graphName = st.nextToken().toString();
                if (graphName.endsWith(Resource.getString("BandwidthMeterPanel.receive.short"))) {
                    addNewGraph(graphName, 1, graphName.substring(0, graphName.length()-Resource.getString("BandwidthMeterPanel.receive.short").length()));
                }
            }
        }
        
        // loadPref sets the loadPref flag here, so savePref is active from construction onward.
        loadPref();
        repaint();
    }
    
}
