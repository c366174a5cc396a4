/*
 * Runs network diagnostics against an appliance from a dialog: ping, IPv6 ping, traceroute, DNS
 * lookup and tcpdump, plus a VPN diagnostics report when the appliance supports it. When the
 * appliance uses XML-RPC, startTask sends an action request for the chosen task and a TaskThread
 * polls the process list and its output every second until the process ends. The thread then
 * fetches any saved capture and drops the session. A tcpdump can instead be streamed into a local
 * file by StreamTaskThread. Otherwise a simpler panel sends one CLI command on a worker thread.
 * The flags taskRunning and vpnDiagReportRunning are shared by the Run/Stop toggles, the polling
 * threads and doClose, and every thread hands its Swing updates to the event thread.
 */
package com.oblato.cpm_vclass.client.appliance.detail.lv;

import com.welnofen.cpm.RuntimeEnv;
import com.welnofen.cpm.client.ManagerCenter;
import com.welnofen.cpm.client.appliance.Appliance;
import com.welnofen.cpm.client.common.CDialog;
import com.welnofen.cpm.client.common.CReflectiveAction;
import com.welnofen.cpm.client.console.Top;
import com.welnofen.cpm.rmi.CpmException;
import com.welnofen.cpm.rmi.RObject;
import com.welnofen.cpm.server.ServerParameter;
import com.welnofen.cpm.util.EZLogger;
import com.oblato.cpm_vclass.client.appliance.VclassAppliance;
import com.oblato.cpm_vclass.client.plugin.VclassClientPlugin;
import com.oblato.cpm_vclass.rmi.AgentCommandUtil;
import com.oblato.cpm_vclass.rmi.DAgentManagerCommand;
import com.oblato.cpm.util.ipHelper.IpHelper;
import com.oblato.util.comm.cmm.WgXmlRpcRequest;
import com.oblato.util.comm.cmm.WgXmlRpcResponse;
import com.oblato.wgpr.builtins.Path;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLConnection;
import java.text.Collator;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.filechooser.FileFilter;

import org.jdom.Element;

/**
 * One dialog instance carries two independent jobs, the network task and the VPN report, each with
 * its own running flag and worker thread. Either job may be busy while the other is idle.
 */
public class TaskDialog extends CDialog
{
    /**
     * Default dialog size in pixels, used when no saved preference exists.
     */
    public static final int DIALOG_WIDTH = 580;
    public static final int DIALOG_HEIGHT = 540;
    /**
     * These start at the defaults and are replaced by loadPrefs. Only the XML-RPC layout applies
     * them, through setSize after pack.
     */
    private int dialogWidth = DIALOG_WIDTH;
    private int dialogHeight = DIALOG_HEIGHT;
    /**
     * Key prefix for the size preferences, so the stored keys become "fsm.taskdialog.width" and
     * "fsm.taskdialog.height".
     */
    private String prefix = "fsm.taskdialog.";

    //user option
    private JTextField txtAddress = new JTextField(); 
    /**
     * Free-form argument line used instead of the address or interface when the advanced box is
     * ticked. It is sent as-is, except that an empty line becomes "-h" for every task but DNS
     * lookup.
     */
    private JTextField txtAdvanced = new JTextField(); 
    private JTextArea txtResults = new JTextArea();

    /**
     * Ticking this box shows advancedInputPane and disables the address field and interface combo.
     * enableUI respects that state when it re-enables controls.
     */
    private JCheckBox chkbAdvanced; 

    /**
     * Created and shown only in the XML-RPC layout. buildPanel never creates it.
     */
    private JPanel advancedInputPane;
    /**
     * Holds the buffer-and-save and stream-to-file options. The listeners show it only for tcpdump
     * with the advanced box ticked and streaming supported, and startTask reads its visibility to
     * decide which capture mode applies.
     */
    private JPanel savePcapPane; 
    private JLabel lblHelp = new JLabel(); 
    private JPanel simpleInputPane;
    private JComboBox cbxInf;
    private JComboBox cbxTask;
    private JButton btnAction;
    private JCheckBox chkSaveBuffer; 
    private JCheckBox chkStream; 
    private JTextField txtStreamFile; 
    private JButton btnStreamBrowse; 
    /**
     * Local path of the streamed capture. It is seeded in the constructor, replaced by the browse
     * dialog, and re-read from the text field by createStreamFile just before streaming starts.
     */
    private String streamFilename; 
    
    private JPanel pcapPane;
    private JButton btnPcapSaveAs; 
    /**
     * Capture bytes fetched by TaskThread after a buffered tcpdump. disableUI clears it at the
     * start of each run, and a non-null value is what lets the Save As button appear.
     */
    private byte[] pcapFileContent; 
	/**
	 * Starting folder for the Save As chooser. After a save it is replaced with the part of the
	 * saved path up to the last backslash.
	 */
	private String saveFilePath = RuntimeEnv.getFsmSupportLogPath() + File.separator;
	
    private Appliance appl;
    /**
     * Chooses between the XML-RPC layout, with buildPanelXtm and performTaskXtm, and the CLI
     * layout, with buildPanel and performTask, for the whole life of the dialog.
     */
    private boolean isXtm;
    
    
    /**
     * Process id returned by the agent when a non-stream task starts. stopTask uses it to fetch
     * the final output.
     */
    private String taskPid; 
    /**
     * True from the moment a task thread is started until that thread finishes its cleanup.
     * performTaskXtm reads it to choose between start and stop, and doClose refuses to close while
     * it is set.
     */
    private boolean taskRunning = false;
    /**
     * The running worker. stopTask calls its kill method, which for a StreamTaskThread also sends
     * a stream-stop request.
     */
    private TaskThread taskThread;
    /**
     * Maps each interface display name to an agent interface name "eth" plus the numeric id. For
     * example, id 3 shown as "External" maps to "eth3". If two ids share a display name, the later
     * one wins in the map.
     */
    private HashMap<String, String> interfaceMap;
    /**
     * Null unless the VPN tab was built. setSelectedTabVpnDiag relies on this to skip tab
     * selection.
     */
    private JTabbedPane tabPane;
    
    /**
     * Pause between rounds of the list/dump polling in TaskThread.
     */
    private static final long TASK_SLEEP_TIME = 1000; // 1 second
    
    /**
     * Tasks offered by the XML-RPC layout. Each constant carries the request path, the combo
     * label, a tooltip and the arguments that go before the address or interface in simple mode.
     */
    public enum Task
    {
        TASK_PING_IPV4(0),
        TASK_PING_IPV6(1),
        TASK_TRACERT(2),
        TASK_DNSLOOKUP(3),
        TASK_TCPDUMP(4); 

        
        /**
         * Matches the ordinal by construction. The constructor compares it to tell tcpdump apart
         * from the other tasks.
         */
        private int id = 0;
        private String name = "";
        /**
         * Used both as the request path and as the prefix for reading response values, such as
         * xpath + "/pid" or xpath + "/ip".
         */
        private String xpath = "";
        private String tooltip = "";
        private String defaultArgs = ""; 

        /**
         * Fills the fields from the id passed in. Ids 0 to 4 cover the five constants, so no
         * constant is left with the empty defaults.
         */
        private Task(int task)
        {
            id = task;
            switch (task)
            {
            case 0:
                name = Resource.getString("TaskDialog.ping.ipv4");
                xpath = "/utility/ping";
                tooltip = Resource.getString("TaskDialog.tt.ping");
                defaultArgs = "-c3 "; // default number of ping
                break;
            case 1:
                name = Resource.getString("TaskDialog.ping.ipv6");
                xpath = "/utility/ping6";
                tooltip = Resource.getString("TaskDialog.tt.ping.ipv6");
                defaultArgs = "-c3 "; // default number of pings
                break;
            case 2:
                name = Resource.getString("TaskDialog.tracert");
                xpath = "/utility/traceroute";
                tooltip = Resource.getString("TaskDialog.tt.tracert");
                break;
            case 3:
                name = Resource.getString("TaskDialog.dnslookup");
                xpath = "/utility/dnslookup";
                tooltip = Resource.getString("TaskDialog.tt.dnslookup");
                break;
            case 4:
                name = Resource.getString("TaskDialog.tcpdump");
                xpath = "/utility/tcpdump";
                tooltip = Resource.getString("TaskDialog.tt.tcpdump");
                defaultArgs = "-i"; // default dump on
                // interface option
                break;
            }
        }

        /**
         * The combo box shows this label. The task constructor also uses it to select the matching
         * string in the CLI layout.
         */
        public String toString()
        {
            return name;
        }
    }

    /**
     * Labels for the CLI layout's combo. Their order must match TASK_CLI_COMMAND, because
     * performTask picks the command by the combo's selected index.
     */
    private static final String[] TASK_NAMES =
    {Resource.getString("TaskDialog.ping"), Resource.getString("TaskDialog.tracert")};

    private static final String[] TASK_CLI_COMMAND =
    {"ping 1 ", "traceroute "};
    
    /**
     * Card names used by simpleInputPane's CardLayout to switch between the address input and the
     * interface input.
     */
    private static final String ADDR_PANE="ADDR_PANE";
    private static final String INF_PANE="INF_PANE";
    /**
     * Replaces the plain tcpdump tooltip when the appliance supports pcap streaming, as chosen in
     * getTaskTooltip.
     */
    private static final String TOOLTIP_TCPDUMP_117=Resource.getString("TaskDialog.tt.tcpdump.11_7");

	private static final ImageIcon questionMarkIcon = new ImageIcon(VclassClientPlugin.getInstance().getImage("Question_Mark_Icon.png"));

    /**
     * Decides whether TASK_PING_IPV6 appears in the task combo. It must be set before
     * buildNetworkTasksPanelXtm runs.
     */
    private boolean supportsPingIPv6 = false;

    /**
     * Ctor. Used for network diagnostics. 
     * @param parentFrame - the dialogs parent frame. 
     * @param modal - is it a modal dialog. 
     * @param appl - the appliance. 
     */
    public TaskDialog(Frame parentFrame, boolean modal, Appliance appl)
    {
        super(parentFrame, Resource.getString("TaskDialog.title"), modal); // super.
        this.appl = appl; // save connection information.
        // Both capability checks cast the appliance to VclassAppliance, so any other Appliance
        // subtype fails here with a ClassCastException.
        isXtm = ((VclassAppliance)appl).usesXmlRpc();
        supportsPingIPv6 = ((VclassAppliance)appl).supportsPingIPv6();
        
        // Must run before the panel is built, because buildPanelXtm sizes the dialog from
        // dialogWidth and dialogHeight.
        loadPrefs();
        
        // set capture stream filename for the pcap file. 
        String pcapFilename = appl.rt_name + ".pcap"; 
        // Computed before the panels are built, because the stream file field is created with this
        // value as its initial text. With rt_name "fw1", the file is fw1.pcap in the documents
        // folder.
        streamFilename = Path.getPath(Path.APPDOCS, pcapFilename);
        if (streamFilename == null)
        {
            // If no documents folder path is available, the capture goes to the file-system root
            // with a leading separator, for example "/fw1.pcap" on a Unix-style system.
            streamFilename = File.separator + pcapFilename;
        }
        
        // Window-close events are left to the dialog framework. doClose and the Close button
        // decide whether the dialog may actually go away.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE); // we want to control when 
        // the user can quit the dialog. 
        
        if (isXtm)
        {
        	buildPanelXtm();
        }
        else
        {
        	buildPanel(); // build the dialog.
        }
    }
    
    /**
     * Ctor. Used for specific diagnostics task. 
     * @param parentFrame - the dialogs parent frame. 
     * @param modal - is it a modal dialog. 
     * @param appl - the appliance. 
     */
    public TaskDialog(Frame parentFrame, boolean modal, Appliance appl, Task task, String defaultAddr)
    {
    	// Builds the full dialog first, so cbxTask, txtAddress and btnAction exist before being
    	// preset below.
    	this(parentFrame, modal, appl);
    	
        // default task type. The CLI panel lists task names, Ping and Traceroute; a ping task's
        // name is not among them, so Ping, the first, stays selected.
        cbxTask.setSelectedItem(isXtm ? task : task.toString());
        // Setting the address moves the caret, so MyCaretListener re-evaluates whether the Run
        // button is enabled.
        txtAddress.setText(defaultAddr); // destination address. 
        supportsPingIPv6 = ((VclassAppliance)appl).supportsPingIPv6();

        // only run the task right away if an address was supplied.
        if (defaultAddr != null && defaultAddr.length() > 0)
        {
        	// A supplied address runs the task immediately, in the same mode the dialog was built
        	// in.
        	if (isXtm)
        	{
        		performTaskXtm(); // do the actual task. 
        	}
        	else
        	{
         		performTask(); // do the actual task. 
        	}
        }
        else if (task.id != Task.TASK_TCPDUMP.id)
        {
        	// disable the run task button (since it's set by default). 
        	btnAction.setEnabled(false);
        }
    }
    
    /**
     * Ctor. Used for vpn diagnostics. 
     * @param parentFrame - the dialogs parent frame. 
     * @param modal - is it a modal dialog. 
     * @param appl - the appliance. 
     */
    public TaskDialog(Frame parentFrame, boolean modal, Appliance appl, String gatewayName)
    {
    	// This constructor assumes the VPN tab was built, which buildPanelXtm does only when the
    	// appliance supports the VPN diagnostics report. Otherwise cbxVpnDiagGateway stays unset.
    	this(parentFrame, modal, appl);
    	
    	// select the VPN diagnostics tab. 
    	setSelectedTabVpnDiag();
    	
    	// is the report currently running?
    	if (vpnDiagCheckResults(0, false, false))
    	{
            // The check above passes startMonitoring=false and shouldGet=false, so it only reports
            // whether the appliance is in the "started" state. It changes no UI and fetches no
            // report.
            CDialog.error(this, Resource.getString("TaskDialog.vpnDiagnostics.error.alreadyRunning"), Resource.getString("common.error"));
    	}
    	else
    	{
    		// check the gateway exists. if so, run the report. 
    		int index = ((DefaultComboBoxModel)cbxVpnDiagGateway.getModel()).getIndexOf(gatewayName);
    		// getIndexOf returns -1 when the name is not in the combo model, for example when the
    		// gateway was added after the list was loaded.
    		if (index >= 0)
    		{
        		cbxVpnDiagGateway.setSelectedIndex(index);
        		// Starts the report for the preselected gateway through the same toggle the Start
        		// button uses. Since nothing is running, it takes the start branch.
        		performTaskVpnDiagXtm();
    		}
    		else
    		{
                // After the error, the gateway list is re-read in the background, but the report
                // is not retried.
                CDialog.error(this, Resource.getString("TaskDialog.vpnDiagnostics.error.noGateway"), Resource.getString("common.error"));
        		
                // re-read the gateway list. 
        		vpnDiagDoRefreshGwList();
    		}
    	}
    }
    
	/**
	 * A missing preference falls back to the 580 by 540 defaults.
	 */
	private void loadPrefs()
	{
		dialogWidth = Top.getPrefByInt(prefix + "width", DIALOG_WIDTH);
		dialogHeight = Top.getPrefByInt(prefix + "height", DIALOG_HEIGHT);
	}
	
	/**
	 * Stores the current size, so the next dialog opens at the size the user left it.
	 */
	private void savePref()
	{
		Dimension dimension = getSize();
		Top.setPref(prefix + "width", dimension.width);
		Top.setPref(prefix + "height", dimension.height);
	}
	
	/**
	 * Three outcomes. A running network task blocks closing with an error. A running VPN report
	 * asks first, and on Yes stops the polling and closes, while No keeps the dialog open.
	 * Otherwise the dialog simply closes.
	 */
	protected void doClose()
	{
		if (taskRunning)
		{
			CDialog.error(this, Resource.getString("TaskDialog.error.close"), Resource.getString("TaskDialog.error.close.title"));
		}
		else if (vpnDiagReportRunning)
		{
			int choice = CDialog.confirm_yes_no(this, Resource.getString("TaskDialog.vpnDiagnostics.stillRunning"), Resource.getString("TaskDialog.error.close.title"));
			if (choice == JOptionPane.YES_OPTION)
			{
				// stop the report. 
				stopTaskVpnDiagReport();
				// stopTaskVpnDiagReport only clears the polling flag, so the dialog can close
				// while the report thread is still finishing its last check.
				dispose();
			}
		}
		else
		{
			dispose();
		}
	}
	
	/**
	 * Overridden so every way of disposing also saves the size. The CLI layout's Close button only
	 * hides the dialog, so it does not pass through here.
	 */
	public void dispose()
	{
		// Must run before super.dispose, while getSize still reports the on-screen size.
		savePref();
		super.dispose();
	}
    
	/**
	 * Builds the network tab for the XML-RPC layout and wires its listeners. It fills cbxInf,
	 * cbxTask, btnAction, the advanced, pcap and stream panes and interfaceMap, which the rest of
	 * the class expects to exist once this has run.
	 */
	private JPanel buildNetworkTasksPanelXtm()
	{
        // Rebuilt from the appliance's interface ids each time the panel is built.
        // getSelectedInterface reads it later to turn the combo's display name into "eth" plus the
        // id.
        interfaceMap = new HashMap();
        Set idSet = ((VclassAppliance)appl).getPFInfIds();
        Iterator i;
        int inf;
        Vector ifNames = new Vector();
        for (i = idSet.iterator(); i.hasNext();)
        {
        	inf = (Integer) i.next();
        	// The same display name is stored both as the map key and as the combo item, so the
        	// two always agree.
        	interfaceMap.put(((VclassAppliance)appl).getPFInfName(inf), "eth" + inf);
        	ifNames.add(((VclassAppliance)appl).getPFInfName(inf));
        }
        Object[] ifNameArray = ifNames.toArray();
        // Sorts the display names in their natural string order, so the combo lists interfaces
        // alphabetically rather than by id.
        Arrays.sort(ifNameArray);
        cbxInf = new JComboBox(ifNameArray);
        
        //user option fields
        chkbAdvanced = new JCheckBox(Resource.getString("TaskDialog.advanced"));
        // Without IPv6 ping support, the combo is built from a copy of Task.values() with that
        // constant removed. The remaining constants keep their order.
        if(supportsPingIPv6) {
        	cbxTask = new JComboBox(Task.values());
        }
        else {
            List<Task> taskNameList = new ArrayList(Arrays.asList(Task.values()));
            taskNameList.remove(Task.TASK_PING_IPV6);
            cbxTask = new JComboBox(taskNameList.toArray());
        }
        btnAction = new JButton(Resource.getString("TaskDialog.runTask"));
        // Typing in the address field moves the caret, which re-evaluates the Run button through
        // MyCaretListener.
        CaretListener caretListener = new MyCaretListener();
        txtAddress.addCaretListener(caretListener);
        
        // advanced ip tool checkbox
        chkbAdvanced.addActionListener(new ActionListener()
        {
            // Advanced mode replaces the address or interface input with the free-form argument
            // line.
            public void actionPerformed(ActionEvent e)
            {
                boolean sel = chkbAdvanced.isSelected();
                advancedInputPane.setVisible(sel);
                txtAddress.setEnabled(!sel);
                cbxInf.setEnabled(!sel);
                // Run stays enabled in advanced mode, where an empty argument line becomes "-h",
                // and for tcpdump, which needs no address. Otherwise it needs a non-empty address.
                btnAction.setEnabled (sel || cbxTask.getSelectedItem() == Task.TASK_TCPDUMP || !txtAddress.getText ().isEmpty ());
                // The pcap options apply only to tcpdump run with advanced arguments on an
                // appliance that can stream captures.
                savePcapPane.setVisible(sel && supportsPcapStreaming() && cbxTask.getSelectedItem() == Task.TASK_TCPDUMP);
            }
        });
        
        // cbxtasks combo box listener
        cbxTask.addActionListener(new ActionListener()
        {
            // Keeps the input card, the Run button, the Save As pane and the pcap options
            // consistent with the newly selected task.
            public void actionPerformed(ActionEvent e)
            {
            	// Tasks are enum constants, so an identity comparison is enough.
            	if (cbxTask.getSelectedItem() == Task.TASK_TCPDUMP)
            	{
            		((CardLayout) simpleInputPane.getLayout()).show(simpleInputPane, INF_PANE);
                    // Tcpdump runs on the chosen interface, so no address is needed to enable Run.
                    btnAction.setEnabled(true);
                    
                    // A capture buffered by an earlier tcpdump run can still be saved when the
                    // user switches back to tcpdump.
                    if (pcapFileContent != null)
                    {
                        pcapPane.setVisible(true);
                    }
                    
                    savePcapPane.setVisible(chkbAdvanced.isSelected() && supportsPcapStreaming());
            	}
            	else
            	{
            		((CardLayout) simpleInputPane.getLayout()).show(simpleInputPane, ADDR_PANE);
                    // Same rule as the caret listener: advanced mode or a typed address enables
                    // Run.
                    btnAction.setEnabled(chkbAdvanced.isSelected() || !txtAddress.getText().isEmpty());
                    
                    pcapPane.setVisible(false);
            		savePcapPane.setVisible(false);
            	}

                // Refreshes the argument tooltip, so it describes the selected task's options.
                txtAdvanced.setToolTipText (getTaskTooltip((Task) cbxTask.getSelectedItem()));
            }
        });

        // txtResults text field
        txtResults.setEditable(false);
        // Fixes the results area's preferred size. The surrounding BorderLayout gives it any extra
        // space.
        JScrollPane scpResults = new JScrollPane(txtResults);
        scpResults.setPreferredSize(new Dimension(500, 275));
        
        // btnAction button listener
        btnAction.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                performTaskXtm(); // do the actual task. 
            }
        });
        
        // Sets the field's preferred width to 14 columns, enough for a dotted IPv4 address.
        txtAddress.setColumns(14);
        
        lblHelp.setIcon(questionMarkIcon);

        //*** bottom panel -- user inputs
        
        // simple input
        // address input
        JPanel addrPane = new JPanel();
        // addrPane and infPane use the default FlowLayout, which ignores the GridBagConstraints
        // passed here and places the label and field side by side.
        addrPane.add(new JLabel(Resource.getString("TaskDialog.address") + ":"), new GridBagConstraints(
        		2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
        				0, 10, 0, 5), 0, 0));
        addrPane.add(txtAddress,
                     new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0,
                                 GridBagConstraints.WEST,
                                 GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        
        // network interface input
        JPanel infPane = new JPanel();
        // Built like addrPane but with the interface combo. Only one of the two cards is visible
        // at a time.
        infPane.add(new JLabel(Resource.getString("TaskDialog.interface") + ":"), new GridBagConstraints(
                2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
                        0, 10, 0, 5), 0, 0));
        infPane.add(cbxInf,
                     new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0,
                                 GridBagConstraints.WEST,
                                 GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        
        // holds both address and inferface panels
        simpleInputPane= new JPanel(new CardLayout());
        // The first card added is shown first, so the address input shows until tcpdump is
        // selected.
        simpleInputPane.add(addrPane, ADDR_PANE); 
        simpleInputPane.add(infPane, INF_PANE); 
        
        
        
        // advanced args
        advancedInputPane = new JPanel(new GridBagLayout());
        // A weightx of 1.0 and horizontal fill on the argument field below let it take the
        // remaining width of the pane.
        advancedInputPane.add(new JLabel(
                        Resource.getString("TaskDialog.args") + ":"), new GridBagConstraints(
                        0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
                                0, 10, 0, 5), 0, 0));
        advancedInputPane.add(txtAdvanced,
                     new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
                                 GridBagConstraints.WEST,
                                 GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        
        // A gridwidth of 0 equals GridBagConstraints.REMAINDER, so the note spans the rest of its
        // row beneath the argument field.
        advancedInputPane.add(new JLabel(
                Resource.getString("TaskDialog.argumentsnote")), new GridBagConstraints(
                1, 1, 0, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(
                        0, 0, 0, 0), 0, 0));
        
        
        // save pcap display and options. 
        // check box to save the capture
        chkSaveBuffer = new JCheckBox(Resource.getString("TaskDialog.pcap.bufferAndSave"));
        // Buffer-and-save and stream-to-file exclude each other. Ticking this box clears the
        // stream option and disables its file field and browse button.
        chkSaveBuffer.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Unticking the box leaves the stream controls as they are.
                if (chkSaveBuffer.isSelected ())
                {
                	chkStream.setSelected(false);
                	txtStreamFile.setEnabled(false);
                    btnStreamBrowse.setEnabled(false);
                }
            }
        });
        chkStream = new JCheckBox(Resource.getString("TaskDialog.pcap.stream"));
        // The stream file field and browse button follow this box, and ticking it clears the
        // buffer option.
        chkStream.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
            	txtStreamFile.setEnabled(chkStream.isSelected());
            	btnStreamBrowse.setEnabled(chkStream.isSelected());
            	if (chkStream.isSelected()) {
            		chkSaveBuffer.setSelected(false);
            	}
            }
        });
        
        // input for file to stream to
        txtStreamFile = new JTextField(streamFilename);
        
        // Small horizontal margins keep the button close to the height of the text field beside
        // it.
        btnStreamBrowse = new JButton(Resource.getString("TaskDialog.pcap.browse"));
        btnStreamBrowse.setMargin(new Insets(0,8,0,8));
        // Lets the user pick the stream file. On approval it updates both streamFilename and the
        // visible field, which createStreamFile reads later.
        btnStreamBrowse.addActionListener(new ActionListener()
               {
                   public void actionPerformed(ActionEvent e)
                   {
                       // Opens in the location given by the current file path and preselects that
                       // file, so accepting right away keeps the same target.
                       JFileChooser fc = new JFileChooser(streamFilename);

                	   File f = new File(streamFilename);
                       fc.setSelectedFile(f);

                       // Cancelling leaves both the field and streamFilename unchanged.
                       if (fc.showSaveDialog(TaskDialog.this) == JFileChooser.APPROVE_OPTION)
                       {
                           File selectedFile = fc.getSelectedFile();
                           streamFilename = selectedFile.getAbsolutePath();
                		   txtStreamFile.setText(streamFilename);
                       }
                   }
               });
        
        // Stays disabled until the stream box is ticked.
        txtStreamFile.setEnabled(false);
        btnStreamBrowse.setEnabled(false);
        
        // A gridwidth of 0 (REMAINDER) lets the buffer checkbox take the whole first row. The
        // stream checkbox, file field and browse button share the second row, and only the file
        // field stretches.
        savePcapPane = new JPanel(new GridBagLayout());
        savePcapPane.add(chkSaveBuffer,
                    new GridBagConstraints(0, 0, 0, 1, 0.0, 0.0,
                                GridBagConstraints.WEST,
                                GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        savePcapPane.add(chkStream,
                new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
        savePcapPane.add(txtStreamFile,
                		new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
                                GridBagConstraints.WEST,
                                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
        savePcapPane.add(btnStreamBrowse,
                		new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
                                GridBagConstraints.WEST,
                                GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        
        // Grid layout of the task row: label, task combo, input card, horizontal glue and Run
        // button, with the advanced row and pcap row spanning the full width below.
        JPanel taskPane = new JPanel(new GridBagLayout());
        taskPane.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createTitledBorder(Resource.getString("TaskDialog.taskDetails")),
                BorderFactory.createEmptyBorder(0, 3, 0, 3)));
        taskPane.add(new JLabel(Resource.getString("TaskDialog.descr.1")), 
                     new GridBagConstraints(0, 0, 0, 1, 0.0, 0.0,
                             GridBagConstraints.WEST,
                             GridBagConstraints.NONE, new Insets(0, 0, 10, 0), 0, 0));

        taskPane.add(new JLabel(Resource.getString("TaskDialog.task") + ":"), new GridBagConstraints(
                0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
                        0, 10, 0, 5), 0, 0));
        taskPane.add(cbxTask,
                     new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
                                 GridBagConstraints.WEST,
                                 GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
        taskPane.add(simpleInputPane,
                     new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
                                 GridBagConstraints.WEST,
                                 GridBagConstraints.NONE, new Insets(0, 10, 0, 5), 0, 0));
        // The glue is the only cell in this row with weightx 1.0, so the free space falls before
        // the Run button and pushes it to the right edge.
        taskPane.add(Box.createHorizontalGlue(),
                     new GridBagConstraints(4, 1, 1, 1, 1.0, 0.0,
                                 GridBagConstraints.WEST,
                                 GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        taskPane.add(btnAction,
                     new GridBagConstraints(5, 1, 0, 1, 0.0, 0.0,
                                 GridBagConstraints.EAST,
                                 GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        //add to pane
        taskPane.add(advancedInputPane,
                new GridBagConstraints(0, 2, 0, 1, 0.0, 0.0,
                        GridBagConstraints.WEST,
                        GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
        // A gridwidth of 0 makes the pcap options span every column of the task pane.
        taskPane.add(savePcapPane,
                new GridBagConstraints(0, 3, 0, 1, 0.0, 0.0,
                        GridBagConstraints.WEST,
                        GridBagConstraints.HORIZONTAL, new Insets(5, 10, 5, 0), 0, 0));
        
        //*** middle -- results
        JPanel resultsPane = new JPanel(new BorderLayout());
        resultsPane.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createEmptyBorder(5, 0, 0, 0),
                BorderFactory.createTitledBorder(Resource.getString("TaskDialog.results"))));
        resultsPane.add(scpResults, BorderLayout.CENTER);
        
        //*** pcap capture save info
        btnPcapSaveAs = new JButton(Resource.getString("TaskDialog.pcap.saveasbuttontitle"));
        btnPcapSaveAs.setMargin(new Insets(0,8,0,8));
        // Writes the buffered tcpdump capture to a local .pcap file chosen by the user, asking
        // before overwriting an existing file.
        btnPcapSaveAs.addActionListener(new ActionListener()
               {
                   public void actionPerformed(ActionEvent e)
                   {
                	   // With no capture buffered there is nothing to save.
                	   if (pcapFileContent == null)
                       {
                		   return; 
                       }
                       
                       // Opens in the folder of the previous save, or the support log folder the
                       // first time.
                       JFileChooser fc = new JFileChooser(saveFilePath);
                       fc.setFileFilter(new FileFilter()
                       {
                           public boolean accept(File f)
                           {
                               // Lists only .pcap files, while directories stay visible so the
                               // user can navigate.
                               if (f.getName().endsWith(".pcap") || f.isDirectory())
                               {
								return true;
                               }
                               else
                               {
								return false;
                               }
                           }
                           
                           public String getDescription()
                           {
                               return Resource.getString("TaskDialog.pcap.filefilter.description");
                           }
                       });
                       
                       // Two getParent steps up from pcapPane give the panel that holds the bottom
                       // row. The chooser is centred over it.
                       if (fc.showSaveDialog(pcapPane.getParent().getParent()) == JFileChooser.APPROVE_OPTION)
                       {
                           File selectedFile = fc.getSelectedFile();
                           String fileFullPath = selectedFile.getAbsolutePath();
                           // Adds .pcap to any name without it, in any letter case. "trace"
                           // becomes "trace.pcap", while "trace.PCAP" is kept.
                           if (!fileFullPath.toLowerCase().endsWith(".pcap"))
                           {
                        	   fileFullPath += ".pcap";
                           }
                           selectedFile = new File(fileFullPath);
                           // The check uses the name after the extension was added, so saving to
                           // "trace" still warns when "trace.pcap" exists.
                           if (selectedFile.exists())
                           {
                              int selection = JOptionPane.showConfirmDialog(pcapPane.getParent().getParent(), Resource.getString("TaskDialog.pcap.msg.fileoverwrite"), 
                                     Resource.getString("TaskDialog.pcap.msg.warning"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
                              if (JOptionPane.YES_OPTION != selection)
                              {
                                  return;
                              }
                           }
                           // Remembers the folder for the next chooser by cutting the path after
                           // its last backslash.
                           saveFilePath = fileFullPath.substring(0, fileFullPath.lastIndexOf("\\") + 1);
                           try
                           {
                        	   // The whole buffer goes out in one write. Any failure to open or
                        	   // write is reported through the error message below.
                        	   BufferedOutputStream bs = new BufferedOutputStream(new FileOutputStream(fileFullPath));
                        	   bs.write(pcapFileContent, 0, pcapFileContent.length); 
                        	   bs.flush(); 
                        	   bs.close(); 
                        	   JOptionPane.showMessageDialog(pcapPane.getParent().getParent(), Resource.getString("TaskDialog.pcap.msg.OK"));
                           }
                           catch (Exception ex)
                           {
                        	   JOptionPane.showMessageDialog(pcapPane.getParent().getParent(), Resource.getString("TaskDialog.pcap.msg.fileerror"));
                               EZLogger.printStackTrace(ex); 
                           }
                       }
                   }
               });
        
        // Holds only the Save As button, aligned right. Its visibility marks whether a capture is
        // ready to save.
        pcapPane = new JPanel(new BorderLayout()); 
        pcapPane.add(btnPcapSaveAs, BorderLayout.EAST); 
        
        //bottom panel buttons
        JPanel bottomPane = new JPanel(new BorderLayout());
        // The advanced checkbox sits at the left of the bottom row and the Save As pane at the
        // right.
        bottomPane.add(chkbAdvanced, BorderLayout.WEST);
        bottomPane.add(pcapPane, BorderLayout.EAST);
        
        //***top JPanel wrapper
        JPanel topPane = new JPanel(new BorderLayout());
        // Nested borders give a 5-pixel outer gap, a titled frame and a 5-pixel inner padding.
        topPane.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createEmptyBorder(5, 5, 5, 5),
                BorderFactory.createCompoundBorder(
                        BorderFactory.createTitledBorder(Resource.getString("TaskDialog.networkDiagnostics.title")),
                        BorderFactory.createEmptyBorder(5, 5, 5, 5))));
        // The task row takes its preferred height at the top, and the results area takes the
        // remaining height.
        topPane.add(taskPane, BorderLayout.NORTH);
        topPane.add(resultsPane, BorderLayout.CENTER);
        topPane.add(bottomPane, BorderLayout.SOUTH);
        
        // hide the advanced and pcap section until requested. 
        advancedInputPane.setVisible(false);
        // Both option rows start hidden. The checkbox and task-combo listeners reveal them later.
        savePcapPane.setVisible(false);
        
		return topPane;
	}

	/**
	 * Builds the XML-RPC layout. The network tab always appears, and a tabbed pane with a second
	 * VPN tab is used when the appliance supports the report. It then adds the Close row, packs,
	 * centres and applies the saved size.
	 */
	private void buildPanelXtm()
	{
		JComponent topPane = null;
		tabPane = null;
		// Without report support, no tabbed pane is built and tabPane stays null, so the VPN
		// fields are never created.
		if (((VclassAppliance)appl).supportsVpnDiagReport())
		{
			// Tabs are added in order, so the network tab is index 0 and the VPN tab is index 1,
			// which setSelectedTabVpnDiag relies on.
			topPane = new JTabbedPane();
			((JTabbedPane)topPane).addTab(Resource.getString("TaskDialog.networkDiagnostics"), buildNetworkTasksPanelXtm());
			((JTabbedPane)topPane).addTab(Resource.getString("TaskDialog.vpnDiagnostics"), buildVpnDiagPanelXtm());
			topPane.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));
			
			// check for already running VPN diagnostics
	        new Thread(new Runnable()
             {
                 // Runs off the event thread because the check is a remote request. With
                 // startMonitoring true, a report already running on the appliance is adopted and
                 // its polling starts in this dialog.
                 public void run()
                 {
                     // This check needs the VPN tab's controls, so it is started only after
                     // buildVpnDiagPanelXtm has created them.
                     vpnDiagCheckResults(0, true, false);
                 }
             }).start();
        	
        	tabPane = (JTabbedPane)topPane;
		}
		else
		{
			// Without the VPN tab, the network panel is the direct content.
			topPane = buildNetworkTasksPanelXtm();
		}

		//bottom panel
        JButton btnClose = new JButton(Resource.getString("TaskDialog.close"));
        // Routes the Close button through doClose, so the running-task rules apply just as they do
        // for the window's close box.
        btnClose.addActionListener(new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                    	doClose();
                    }
                });
        JPanel btnPane = new JPanel();
        btnPane.setLayout(new BoxLayout(btnPane, BoxLayout.X_AXIS));
        // A tabbed pane already has its own bottom gap, so only the untabbed layout pads the
        // button row.
        if (!(topPane instanceof JTabbedPane))
        {
            btnPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        }
        btnPane.add(Box.createHorizontalGlue());
        btnPane.add(btnClose);
        
        JPanel mainPane = new JPanel(new BorderLayout());
        mainPane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		mainPane.add(topPane, BorderLayout.CENTER);
		mainPane.add(btnPane, BorderLayout.SOUTH);
		
        // hide the advanced and pcap section until requested. 
        advancedInputPane.setVisible(false);
        // Hidden again after assembly. pcapPane also starts hidden because no capture exists yet.
        savePcapPane.setVisible(false);
        pcapPane.setVisible(false);
		
        //**add to panel
        add(mainPane);
        // pack computes the layout, snapToCenter places the dialog, and setSize then applies the
        // saved size. Because centring happens first, it uses the packed size.
        pack();
        snapToCenter(getParent());
        setSize(new Dimension(dialogWidth, dialogHeight));
	}
	
	/**
	 * Set the VPN diagnostics tab to be active. 
	 */
	private void setSelectedTabVpnDiag()
	{
		if (tabPane != null)
		{
			// Index 1 is the VPN tab, the second tab added in buildPanelXtm.
			tabPane.setSelectedIndex(1);
		}
	}
	
    /**
     * Builds the CLI layout: task combo, address field, Run and Close buttons, and results. None
     * of the advanced, pcap or VPN controls exist in this layout.
     */
    private void buildPanel()
    {
        // The combo holds plain strings here, not Task constants, so performTask works with the
        // selected index.
        cbxTask = new JComboBox(TASK_NAMES);
        btnAction = new JButton(Resource.getString("TaskDialog.runTask"));
        txtResults.setEditable(false);
        JScrollPane scpResults = new JScrollPane(txtResults);
        scpResults.setPreferredSize(new Dimension(500, 275));

        // Each click starts an independent worker thread, and Run stays disabled while that worker
        // is busy.
        btnAction.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                performTask(); // do the actual task. 
            }
        });

        JButton btnClose = new JButton(Resource.getString("TaskDialog.close"));
        btnClose.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // Hides the dialog without disposing it, so the size preference is not saved from
                // this layout.
                setVisible(false);
            }
        });

        txtAddress.setColumns(14);

        //*** top panel
        JPanel taskPane = new JPanel(new GridBagLayout());
        // Takes the same grid as the XML-RPC task row, with the address field placed directly in
        // it.
        taskPane.setBorder(BorderFactory.createTitledBorder(Resource.getString("TaskDialog.taskDetails")));
        taskPane.add(new JLabel(Resource.getString("TaskDialog.descr")), new GridBagConstraints(
                0, 0, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
                        0, 10, 0), 0, 0));
        taskPane.add(new JLabel(Resource.getString("TaskDialog.task") + ":"), new GridBagConstraints(
                0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
                        0, 10, 0, 5), 0, 0));
        taskPane.add(cbxTask,
                     new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
                                 GridBagConstraints.WEST,
                                 GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
        taskPane.add(new JLabel(Resource.getString("TaskDialog.address") + ":"), new GridBagConstraints(
                2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
                        0, 10, 0, 5), 0, 0));
        taskPane.add(txtAddress,
                     new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0,
                                 GridBagConstraints.WEST,
                                 GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        taskPane.add(Box.createHorizontalGlue(),
                     new GridBagConstraints(4, 1, 1, 1, 1.0, 0.0,
                                 GridBagConstraints.WEST,
                                 GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        taskPane.add(btnAction,
                     new GridBagConstraints(5, 1, 0, 1, 0.0, 0.0,
                                 GridBagConstraints.EAST,
                                 GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

        //*** middle jpanel
        JPanel resultsPane = new JPanel(new BorderLayout());
        resultsPane.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createEmptyBorder(5, 0, 0, 0),
                BorderFactory.createTitledBorder(Resource.getString("TaskDialog.results"))));
        resultsPane.add(scpResults, BorderLayout.CENTER);

        //***top wrapper
        JPanel topPane = new JPanel(new BorderLayout());
        topPane.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createEmptyBorder(5, 5, 5, 5),
                BorderFactory.createCompoundBorder(
                        BorderFactory.createTitledBorder(Resource.getString("TaskDialog.title")),
                        BorderFactory.createEmptyBorder(5, 5, 5, 5))));
        topPane.add(taskPane, BorderLayout.NORTH);
        topPane.add(resultsPane, BorderLayout.CENTER);

        //*** bottom panel
        JPanel btnPane = new JPanel();
        btnPane.setLayout(new BoxLayout(btnPane, BoxLayout.X_AXIS));
        btnPane.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        btnPane.add(Box.createHorizontalGlue());
        btnPane.add(btnClose);

        // main panel
        JPanel mainPane = new JPanel(new BorderLayout());
        mainPane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        mainPane.add(topPane, BorderLayout.CENTER);
        mainPane.add(btnPane, BorderLayout.SOUTH);

        add(mainPane);
        pack();
        // Unlike the XML-RPC layout, this one keeps its packed size and ignores the saved
        // preference.
        snapToCenter(getParent());
    }
    
    /**
     * Returns the task's own tooltip, except for tcpdump on an appliance that supports pcap
     * streaming, which gets the alternate tcpdump text.
     */
    private String getTaskTooltip(Task task)
    {
        String tooltipStr = task.tooltip;
        if (task == Task.TASK_TCPDUMP && supportsPcapStreaming())
        {
            // Only enhanced pcap capability can do streaming so enable tcpdump tooltip now
            tooltipStr = TOOLTIP_TCPDUMP_117;
        }
        
        return tooltipStr;
    }
    
    /**
     * Run and Stop share one button, and disableUI relabels it while a task runs. The method is
     * synchronized so two calls, from the button or the constructor, cannot both see taskRunning
     * as false.
     */
    private synchronized void performTaskXtm () 
    {
    	if (taskRunning)
    	{
    		stopTask();
    	}
    	else
    	{
    		startTask();
    	}
    }
    
    /**
     * Builds the argument string and sends the request. DNS lookup is answered synchronously.
     * Tcpdump streaming hands a connection to StreamTaskThread, and every other task returns a pid
     * that TaskThread polls. Any exception ends in the catch below, which shows the message and
     * restores the controls.
     */
    private void startTask()
    {
        try
        {
        	// Clears earlier output before validation, so a rejected start leaves an empty results
        	// area.
        	txtResults.setText("");
        	
        	// Tasks are refused on a cluster member that is neither the master nor being viewed
        	// through its management IP.
        	if (((VclassAppliance)appl).isClusterEnabled() && !((VclassAppliance)appl).isClusterMaster() && !((VclassAppliance)appl).isZoomInViewViaMgmtIp())
        	{
                CDialog.error(this, Resource.getString("TaskDialog.networkDiagnostics.error.clusterBackup"), Resource.getString("common.error"));
                return;
        	}
        	
	        // Safe in this layout because cbxTask holds only Task constants.
	        Task selItem = (Task) cbxTask.getSelectedItem();
	        String args = "";
	        if (chkbAdvanced.isSelected())
	        {
	        	// if nothing is entered for the advanced arguments
	        	if (txtAdvanced.getText().isEmpty() && selItem != Task.TASK_DNSLOOKUP)
	        	{
	        		// An empty advanced line becomes "-h" for every task except DNS lookup, which
	        		// is sent with empty arguments instead.
	        		args = "-h"; // help 
	        	}
	        	else
	        	{
	        		args = txtAdvanced.getText();
	        	}
	        	
	        }
	        else if (selItem != Task.TASK_TCPDUMP)
	        {
	        	args = selItem.defaultArgs + txtAddress.getText();
	        }
	        else
	        {
	        	// Tcpdump joins "-i" to the mapped interface, so "External" mapped to eth3 gives
	        	// "-ieth3".
	        	args = selItem.defaultArgs + getSelectedInterface();
	        }
	        
	        // Locks the inputs, relabels the button to Stop and clears any earlier capture before
	        // the request goes out.
	        disableUI();
	
	        // DNS lookup runs to completion in one request, so no thread is started and
	        // taskRunning is never set.
	        if (selItem == Task.TASK_DNSLOOKUP)
	        {
	            try
	            {
	                WgXmlRpcRequest request = WgXmlRpcRequest.createActionRequest(selItem.xpath);
	                request.addParam("args", args);
	                DAgentManagerCommand.XmlRpcMessage msg = DAgentManagerCommand
	                        .getXmlRpcMessageCommand(appl.id, request);
	                RObject ro = AgentCommandUtil.sendCommand(appl, msg);
	                WgXmlRpcResponse response = (WgXmlRpcResponse) ro.getData();
	                // The resolved address is read from the dnslookup path plus "/ip".
	                txtResults.setText(response.getString(selItem.xpath + "/ip"));
	            }
	            catch (CpmException e)
	            {
	            	// Catch if the address cannot be resolved from the DNS it returns
	            	// "nslookup: unable to resolve 'address'" as an error, so just display the 
	            	// unable to resolve part.
	                int i = e.getMessage().indexOf("unable to resolve");
	                // An unresolved name comes back as an exception. Only the text from "unable to
	                // resolve" onward is shown, so "nslookup: unable to resolve 'foo'" becomes
	                // "unable to resolve 'foo'".
	                if (i >= 0)
	                {
	                    txtResults.setText(e.getMessage().substring(i));
	                }
	                else
	                {
	                    // Any other failure goes to the outer catch, which shows the full message
	                    // and re-enables the UI.
	                    throw e;
	                }
	            }
	        	
        		// Runs only after a successful lookup or the unresolved-name case. In both, the
        		// dialog returns to idle.
        		enableUI();
	        }
	        else
	        {
		        // Streaming needs all three: tcpdump selected, the stream box ticked, and the pcap
		        // options shown, which requires advanced mode and streaming support.
		        if (selItem == Task.TASK_TCPDUMP && chkStream.isSelected() && savePcapPane.isVisible())
		        {
		        	// The local file is checked or created before anything is sent, so a bad path
		        	// never starts a capture on the appliance.
		        	File streamFile = createStreamFile();
		            if (streamFile == null)
		            {
		            	enableUI();
		                return;
		            }
		            
		            WgXmlRpcRequest request = WgXmlRpcRequest.createStreamStartRequest(selItem.xpath);
		            request.addParam("args", args);
		            // Asks for a numeric return code. Code 1 is shown as a task error, and any
		            // other non-zero code is treated as a failure.
		            request.setWantsReturnCode(true);
	                DAgentManagerCommand.XmlRpcMessage msg = DAgentManagerCommand.getXmlRpcMessageCommand(appl.id, request);
	                RObject ro = AgentCommandUtil.sendCommand(appl, msg);
	                WgXmlRpcResponse response = (WgXmlRpcResponse) ro.getData();
	                // The raw result of a stream start is kept as the page id, which kill later
	                // uses to stop the stream.
	                String pageId = response.getRawResult();
	                // A code of 1 means the agent rejected the task. Its error text is shown, the
	                // dialog goes back to idle, and no thread starts.
	                if (response.getReturnCode() == 1)
	                {
	                	txtResults.setText(response.getErrorStr()); 
	                	enableUI();
	                	
	                    return;
	                }
	                else if (response.getReturnCode() != 0)
	                {
	                	throw new RuntimeException(response.getErrorStr());
	                }
	                
	                // The local file is opened only after the agent accepted the stream. The
	                // thread takes over closing it.
	                FileOutputStream fos = new FileOutputStream(streamFile);
	                BufferedOutputStream bos = new BufferedOutputStream(fos);
	                
	    	        // Set before the thread starts, because the thread clears it when it finishes
	    	        // and a later Stop click depends on it being true.
	    	        taskRunning = true;
	    	        // The response's connection carries the capture bytes that the thread copies
	    	        // into the file.
	    	        taskThread = new StreamTaskThread(response.getConnection(), bos, streamFilename, pageId); 
	    	        taskThread.start();
		        }
		        else
		        {
		            WgXmlRpcRequest request = WgXmlRpcRequest.createActionRequest(selItem.xpath);
		            request.addParam("args", args);
		            request.setWantsReturnCode(true);
		            // Buffer-and-save asks the agent to keep the capture, which TaskThread
		            // downloads with a save dump after the process ends.
		            if (selItem == Task.TASK_TCPDUMP && savePcapPane.isVisible() && chkSaveBuffer.isSelected())
		            {
		            	request.addParam("save", 1);
		            }
		            
	                DAgentManagerCommand.XmlRpcMessage msg = DAgentManagerCommand.getXmlRpcMessageCommand(appl.id, request);
	                RObject ro = AgentCommandUtil.sendCommand(appl, msg);
	                WgXmlRpcResponse response = (WgXmlRpcResponse) ro.getData();
	                
	                // Same return-code handling as the stream branch.
	                if (response.getReturnCode() == 1)
	                {
	                	txtResults.setText(response.getErrorStr()); 
	                	enableUI();
	                	
	                    return;
	                }
	                else if (response.getReturnCode() != 0)
	                {
	                	throw new RuntimeException(response.getErrorStr());
	                }
	                
	                // The pid identifies the process on the agent for the list, dump and drop
	                // requests.
	                taskPid = response.getString(selItem.xpath + "/pid");
	                
	    	        taskRunning = true;
	    	        
			        // The thread takes over from here. It updates results every second and
			        // re-enables the UI once the process is gone or Stop is pressed.
			        taskThread = new TaskThread(selItem.xpath, taskPid); 
			        taskThread.start();
		        }
	        }
        }
        catch (Exception e)
        {
            // Every failure, including the RuntimeExceptions thrown for unexpected return codes,
            // ends here with the message shown in the results.
            EZLogger.printStackTrace(e);
            txtResults.setText(e.getMessage()); 
            enableUI();
        }
    }
    
    /**
     * Checks the path typed in the stream field and prepares it for writing. It returns the file,
     * or null after showing an error or a declined prompt, and on null the caller re-enables the
     * UI.
     */
    private File createStreamFile()
    {
    	// The field wins over earlier browse results, and the value read here also becomes the
    	// name shown in StreamTaskThread's status.
    	streamFilename = txtStreamFile.getText();
        // A path ending in either separator names a folder, not a file, and is rejected.
        if (streamFilename.endsWith("\\") || streamFilename.endsWith("/"))
        {
            CDialog.error(this, Resource.getString("TaskDialog.pcap.invalidFilename"), Resource.getString("common.error"));
            return null;
        }
        
        File streamFile = new File(streamFilename);
        if (streamFile.exists())
        {
            // An existing path must be a regular file the user can write. Only then is overwriting
            // offered.
            if (!streamFile.isFile())
            {
                CDialog.error(this, Resource.getString("TaskDialog.pcap.invalidFilename"), Resource.getString("common.error"));
                return null; 
            }
            if (!streamFile.canWrite()) 
            {
            	CDialog.error(this, MessageFormat.format(Resource.getString("TaskDialog.pcap.error.write"), streamFilename), Resource.getString("common.error"));
            	return null; 
            }
            
            // Declining the overwrite returns null, which cancels the start without an error.
            int selection = JOptionPane.showConfirmDialog(pcapPane.getParent().getParent(), Resource.getString("TaskDialog.pcap.msg.fileoverwrite"), 
                    Resource.getString("TaskDialog.pcap.msg.warning"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
            if (JOptionPane.YES_OPTION != selection)
            {
                return null;
            }
        }
        else 
        {
        	// a bare file name has no parent folder to create
        	if (streamFile.getParentFile() != null && !streamFile.getParentFile().exists())
        	{
        		// The prompt names only the last folder of the missing path. mkdirs below creates
        		// every missing level.
        		String parentDir = streamFile.getParentFile().getName();
            	int selection = JOptionPane.showConfirmDialog(this, MessageFormat.format(Resource.getString("TaskDialog.pcap.createFolderConfirm"), parentDir), 
                    	Resource.getString("TaskDialog.pcap.msg.warning"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
                if (JOptionPane.YES_OPTION != selection)
                {
                    return null;
                }
        		else if (!streamFile.getParentFile().mkdirs())
        		{
	            	// mkdirs returns false when the folders could not be created, and the start is
	            	// then abandoned.
	            	CDialog.error(this, Resource.getString("TaskDialog.pcap.createFolderFailed"), Resource.getString("common.error"));
	            	return null;
        		}
        	}
        	try
        	{
            	// Creates an empty file now, so an unwritable location fails here rather than
            	// after the agent starts streaming.
            	streamFile.createNewFile();
        	}
        	catch (IOException e)
        	{
        		EZLogger.printStackTrace(e);
                CDialog.error(this, Resource.getString("TaskDialog.pcap.invalidFilename"), Resource.getString("common.error"));
                return null;
        	}
        }
        
        return streamFile;
    }
    
    /**
     * Stops the running task. kill clears the thread's running flag, and a StreamTaskThread also
     * sends a stream stop. For a polled task, one more dump fetches the output gathered so far.
     * The thread itself then finishes the cleanup and re-enables the UI.
     */
    private void stopTask()
    {	
        String data = null;
    	try
    	{
            // The thread leaves its polling loop after its current round, and for a polled task it
            // then fetches any saved capture and drops the session.
            taskThread.kill();
            
            // Only call dump if task was not a stream
            if (!(taskThread instanceof StreamTaskThread))
            {
	            // Non-stream tasks get one immediate dump of their output, so the results reflect
	            // the moment Stop was pressed.
	            WgXmlRpcRequest request = WgXmlRpcRequest.createActionRequest("/utility/dump");
	            request.addParam("args", taskPid);
	            // Asks for a non-XML result, which trimData turns into display text.
	            request.setXmlResponse(false);
	            
	            DAgentManagerCommand.XmlRpcMessage msg = DAgentManagerCommand.getXmlRpcMessageCommand(appl.id, request);
	            RObject ro = AgentCommandUtil.sendCommand(appl, msg);
	            WgXmlRpcResponse response = (WgXmlRpcResponse) ro.getData();
	            data = trimData(response);
            }
    	}
    	catch (Exception e)
    	{
    		// A failed dump is only logged. The finally block then posts nothing, since data stays
    		// null.
    		EZLogger.printStackTrace(e);
    	}
    	finally
    	{
	        final String finalData = data;
    		// The result is applied on the event thread. A null result leaves the text shown by
    		// the last poll.
    		SwingUtilities.invokeLater(new Runnable()
    		{
				public void run()
				{
					if (finalData != null)
					{
						txtResults.setText(finalData);
					}
				}});
    	}
    }
    
    /**
     * Polls one agent process by pid until it disappears or is killed, then optionally downloads
     * the saved capture, drops the session on the agent and re-enables the UI. StreamTaskThread
     * reuses its running flag and kill but replaces run.
     */
    private class TaskThread extends Thread
    {
    	private String xpath;
        private String pid; 
        /**
         * Cleared by kill or when the pid disappears from the process list. The polling loop
         * checks it after each round.
         */
        protected boolean running = true; 
        
        
        /**
         * Used only by StreamTaskThread, which needs neither xpath nor pid.
         */
        public TaskThread()
        {
        }
        
        public TaskThread(String xpath, String pid)
        {
            this.xpath = xpath; 
            this.pid = pid; 
        }

        @SuppressWarnings("static-access")
		public void run() 
        {
        	// An exception inside the polling loop is logged and the loop starts again. The only
        	// exit is the return after cleanup, reached once running is false.
        	while (true)
        	{
	        	try
	        	{
		            while(running)
		            {
		                // Each round first lists the agent's running utilities to see whether this
		                // pid is still there.
		                WgXmlRpcRequest request = WgXmlRpcRequest.createStatusRequest("/utility/list");
		                request.setXmlResponse(false);
	
		                DAgentManagerCommand.XmlRpcMessage msg = DAgentManagerCommand.getXmlRpcMessageCommand(appl.id, request);
		                RObject ro = AgentCommandUtil.sendCommand(appl, msg);
		                WgXmlRpcResponse response = (WgXmlRpcResponse) ro.getData();
		                String pidList = response.getRawResult();
		                // A live process appears as its pid followed by a colon, so pid 123 is
		                // looked for as "123:".
		                if (pidList.indexOf(pid + ":") < 0)
		                {
		                    running = false;
		                }

		                // The dump still runs in the round that found the process gone, so the
		                // final output is shown before the loop ends.
		                request = WgXmlRpcRequest.createActionRequest("/utility/dump");
		                request.addParam("args", pid);
		                request.setXmlResponse(false);
		                
		                msg = DAgentManagerCommand.getXmlRpcMessageCommand(appl.id, request);
		                ro = AgentCommandUtil.sendCommand(appl, msg);
		                response = (WgXmlRpcResponse) ro.getData();
		        		String data = trimData(response);
		    	        final String finalData = data;
		        		// Hands the text to the event thread. A null dump leaves the previous
		        		// output visible.
		        		SwingUtilities.invokeLater(new Runnable()
		        		{
		    				public void run()
		    				{
		    					if (finalData != null)
		    					{
		    						txtResults.setText(finalData);
		    					}
		    				}});
		        		
		        		// After the last dump, stop without the sleep.
		        		if (!running)
		        		{
		        			break;
		        		}
		                // Waits one second before the next poll.
		                Thread.currentThread ().sleep (TASK_SLEEP_TIME);
		            }
	        	}
	        	catch (Exception e)
	        	{
	        		EZLogger.printStackTrace(e);
	        		// Retries the whole polling loop. Because running may already be false, a kill
	        		// during a failing round still reaches the cleanup below.
	        		continue;
	        	}
	        	
	            //retrieve the saved capture
	            if((supportsPcapSave() && !supportsPcapStreaming()) || 
	               (supportsPcapSave() && savePcapPane.isVisible() && chkSaveBuffer.isSelected()))
	            {
		            // The download runs when the appliance can save captures but not stream them,
		            // or when the user chose buffer-and-save. The condition does not check which
		            // task ran.
		            try 
		            {
		                WgXmlRpcRequest request = WgXmlRpcRequest.createActionRequest("/utility/dump");
		                request.addParam("args", pid);
		                // A dump with save=1 returns the stored capture as raw bytes instead of
		                // text.
		                request.addParam("save", 1);
		                request.setXmlResponse(false);
		                
		                DAgentManagerCommand.XmlRpcMessage msg = DAgentManagerCommand.getXmlRpcMessageCommand(appl.id, request);
		                RObject ro = AgentCommandUtil.sendCommand(appl, msg);
		                WgXmlRpcResponse response = (WgXmlRpcResponse) ro.getData();
		                // Stored for the Save As button. enableUI shows that button only while
		                // tcpdump is selected.
		                pcapFileContent = response.getResultBytes();
		            }
		            catch (Exception e)
		            {
		            	EZLogger.printStackTrace(e);
		            }
	            }
	
	            //remove all data tied to this session.
	            try 
	            {
	                // Drops everything the agent kept for this pid. It runs whether or not the
	                // capture download succeeded.
	                WgXmlRpcRequest request = WgXmlRpcRequest.createActionRequest("/utility/drop");
	                request.addParam("args", pid);
	                request.setXmlResponse(false);

	                DAgentManagerCommand.XmlRpcMessage msg = DAgentManagerCommand.getXmlRpcMessageCommand(appl.id, request);
	                RObject ro = AgentCommandUtil.sendCommand(appl, msg);
	                @SuppressWarnings("unused")
					WgXmlRpcResponse data = (WgXmlRpcResponse) ro.getData();
	            }
	            catch (Exception e)
	            {
	            	EZLogger.printStackTrace(e);
	            }
	            
		        try
		        {
		        	// Cleared before the UI is re-enabled, so a Run click right after sees no
		        	// running task.
		        	taskRunning = false;
		        	// invokeAndWait holds this thread until the controls are restored on the event
		        	// thread.
		        	SwingUtilities.invokeAndWait(new Runnable()
		        		{
		    				public void run()
		    				{
		    					enableUI();
		    				}});
		        }
		        catch (Exception e)
		        {
		        	EZLogger.printStackTrace(e);
		        }
        	
        		// The only way out of the outer loop.
        		return;
        	}
        }
        
        /**
         * Only clears the flag. The thread sees it at its next check, so polling can go on for up
         * to one more round.
         */
        public void kill()
        {
            running = false; 
        }
    }
    
    /**
     * Copies a tcpdump stream from the agent's connection into the local file until the connection
     * ends, showing the byte count as it goes. The stream stop sent by kill is what the user's
     * Stop triggers.
     */
    private class StreamTaskThread extends TaskThread
    {
    	private URLConnection conn; 
    	private BufferedInputStream bis = null;
    	private BufferedOutputStream bos; 
    	private String filename; 
        private String pageId; 
        /**
         * Minimum gap in milliseconds between status updates during streaming, read from the
         * server parameters.
         */
        private int uiUpdateDelay;
        
        public StreamTaskThread(URLConnection conn, BufferedOutputStream bos, String filename, String pageId)
    	{
    		// The no-argument parent constructor leaves xpath and pid unset, because this run
    		// method never uses them.
    		super();
    		this.conn = conn; 
    		this.bos = bos; 
    		this.filename = filename; 
            this.pageId = pageId; 
            this.uiUpdateDelay = ServerParameter.getPcapRefreshDelay();
    	}
    	
        public void run()
        {
            // Total bytes written to the file so far. It appears in the status text and decides
            // the error case below.
            long totalLen = 0;
            boolean error = false; 
        	try
        	{
        	    
	        	EZLogger.println("TCPDUMP streaming starting...");
        		
        		// print intermediate status
        		SwingUtilities.invokeLater(new Runnable()
        		{
        		    
    				public void run()
    				{
    			        txtResults.setText(Resource.getString("TaskDialog.pcap.streaming"));
    			        txtResults.setCaretPosition(0);
    				}
        		});

        		// Opening the connection's input happens here on the worker thread, because it can
        		// block until the agent sends data.
        		bis = new BufferedInputStream(conn.getInputStream());
	        	
	        	EZLogger.println("TCPDUMP streaming...");
	            // Reads in chunks of up to 1 MiB. Each chunk is written to the file before the
	            // next read.
	            byte[] buf = new byte[1024 * 1024];
	            int len = 0;
	            // Remembers running from the previous chunk, so the first chunk after a kill
	            // triggers one immediate "finishing" update.
	            boolean wasRunning=true;
	            // Starting at 0 makes the first chunk always update the status.
	            long lastUpdate=0;
	            
	            // read returns -1 only when the connection ends. The loop does not check running,
	            // so data still arriving after Stop is written too.
	            while((len = bis.read(buf)) != -1)
	            {
	                totalLen += len;	                
	                bos.write(buf, 0, len);
	                
	                // also update UI to get total data
	                if((System.currentTimeMillis()<lastUpdate) ||
	                        (System.currentTimeMillis()-lastUpdate>uiUpdateDelay) ||
	                        (!running && wasRunning))
	                {
	                    // print intermediate status
	                    String statusStr = Resource.getString("TaskDialog.pcap.streaming");
	                    // After Stop, the status reads as finishing while remaining data drains.
	                    if(!running)
	                    {
	                        statusStr=Resource.getString("TaskDialog.pcap.finishing");
	                    }
	                    // The status message is filled with the state text, the byte total and the
	                    // file name.
	                    final String finalResults =MessageFormat.format(Resource.getString("TaskDialog.pcap.results"),
	                                                                                        statusStr, 
	                                                                                        totalLen, 
	                                                                                        filename);
	                    
	                    // Waits for the UI update, so status messages appear in order and do not
	                    // pile up.
	                    SwingUtilities.invokeAndWait(new Runnable()
	                            {
	        					public void run()
	        					{
	        					    txtResults.setText(finalResults);
	        					    txtResults.setCaretPosition(0);
	        					}
	                            });
	                    // A clock that moves backwards makes lastUpdate larger than the current
	                    // time, and the first test above forces an update in that case.
	                    lastUpdate=System.currentTimeMillis();
	                }
	                wasRunning=running;
	            }
        	}
        	catch (Exception e)
        	{
        	    EZLogger.printStackTrace(e);
        	}
        	// A stream that ended by itself, without Stop, and delivered no bytes counts as an
        	// error, and the tcpdump usage text is shown instead of a total.
        	if(running && totalLen ==0)
        	{
        	    error = true;
        	}

            try
            {
                // bis stays null if getInputStream failed, so only the output stream is closed in
                // that case.
                if (bis != null)
                {
                    bis.close();
                }
                bos.close();
            }
            catch (Exception e)
            {
                EZLogger.printStackTrace(e);
            }
            
            try
            {
                final String finalResults;
                // A normal end reports "done" with the total byte count and the file name.
                if(!error)
                {
                    finalResults=MessageFormat.format(Resource.getString("TaskDialog.pcap.results"), 
                                                                                    Resource.getString("TaskDialog.pcap.done"), 
                                                                                    totalLen, 
                                                                                    filename);
                }
                else 
                {
                    finalResults = Resource.getString("TaskDialog.tt.tcpdump.usage");
                }
            
                // Cleared before the final UI update, so the re-enabled Run button starts a new
                // task instead of stopping this one.
                taskRunning = false;
                SwingUtilities.invokeAndWait(new Runnable()
                    {
                        public void run()
                        {
                            txtResults.setText(finalResults); 
                            txtResults.setCaretPosition(0);
                            enableUI(); 
                        }
                    });
            }
            catch (Exception e)
            {
                EZLogger.printStackTrace(e);
            }
        
            EZLogger.println("TCPDUMP streaming done");
        }
        
        /**
         * Clears running, then asks the agent to stop the stream identified by pageId. The read
         * loop keeps draining until the connection ends.
         */
        public void kill()
        {
            super.kill(); 
            
            try
            {
                // Only call stop if task was a stream
                WgXmlRpcRequest request = WgXmlRpcRequest.createStreamStopRequest(pageId);
                // Non-XML response, since the reply is not used.
                request.setXmlResponse(false);

                DAgentManagerCommand.XmlRpcMessage msg = DAgentManagerCommand.getXmlRpcMessageCommand(appl.id, request);
                RObject ro = AgentCommandUtil.sendCommand(appl, msg);
                @SuppressWarnings("unused")
                WgXmlRpcResponse data = (WgXmlRpcResponse) ro.getData();
            }
            catch (Exception e)
            {
                EZLogger.printStackTrace(e);
            }
        }
    }
    
    /**
     * Both capability checks cast to VclassAppliance, like the constructor.
     */
    private boolean supportsPcapSave()
    {
    	return ((VclassAppliance) appl).supportsPcapSave();
    }
    
    private boolean supportsPcapStreaming() 
    {
        return ((VclassAppliance) appl).supportsPcapStreaming();
    }
    
    /**
     * Turns a dump response into display text. Raw bytes take priority and are decoded with the
     * platform default charset. Otherwise the raw result is used, and when it starts with the
     * "<utility>" wrapper a fixed number of characters is cut from each end.
     */
    private String trimData(WgXmlRpcResponse response)
    throws IOException
    {
		byte[] bytes = response.getResultBytes();
		String data = "";
		// A dump requested without XML can return bytes, and those are preferred over the raw
		// result string.
		if (bytes != null)
		{
    		data = new String(bytes);
		}
		else
		{
            data = response.getRawResult();
            if ((data.length() > 0) && data.startsWith("<utility>"))
    		{
                // Cuts 15 characters from the front and 18 from the end of a wrapped result.
                data = data.substring(15, data.length() - 18);
    		}
		}
		return data;
    }
    
    /**
     * Restores the idle state after a task ends. The address and interface inputs return only
     * outside advanced mode, which matches the advanced checkbox's listener.
     */
    private void enableUI()
    {
        btnAction.setText(Resource.getString("TaskDialog.runTask"));
        // In advanced mode these inputs stay disabled because the argument line replaces them.
        if (!chkbAdvanced.isSelected())
        {
            txtAddress.setEnabled(true);
            cbxInf.setEnabled(true);
        }
        txtAdvanced.setEnabled(true);
        cbxTask.setEnabled(true);
        chkbAdvanced.setEnabled(true);
        
        // The Save As button appears only once a capture is buffered and tcpdump is still the
        // selected task.
        if (pcapFileContent != null && cbxTask.getSelectedItem() == Task.TASK_TCPDUMP)
        {
            pcapPane.setVisible(true);
        }
        
        // The stream controls are re-enabled according to their own visibility flags, which are
        // not the same as whether their pane is shown.
        chkStream.setEnabled(chkStream.isVisible());
        txtStreamFile.setEnabled(txtStreamFile.isVisible());
        btnStreamBrowse.setEnabled(btnStreamBrowse.isVisible());
    }

    /**
     * Locks every input while a task runs and relabels the action button to Stop. The button
     * itself stays enabled so the task can be stopped.
     */
    private void disableUI()
    {
        btnAction.setText(Resource.getString("TaskDialog.stopTask"));
        txtAddress.setEnabled(false);
        txtAdvanced.setEnabled(false);
        cbxInf.setEnabled(false);
        cbxTask.setEnabled(false);
        chkbAdvanced.setEnabled(false);
        
        // Discards the previous capture, so Save As cannot offer stale data during or after the
        // new run.
        pcapFileContent = null;
        pcapPane.setVisible(false);
        
        chkStream.setEnabled(false);
        txtStreamFile.setEnabled (false);
        btnStreamBrowse.setEnabled (false);
    }
    
    /**
     * Turns the interface combo's display name into the agent's "eth" name through interfaceMap,
     * or null if nothing is selected.
     */
    private String getSelectedInterface()
    {
    	String ifName = (String) cbxInf.getSelectedItem();
    	return interfaceMap.get(ifName);
    }

    /**
     * Runs the CLI form of ping or traceroute on a worker thread. The address must pass IpHelper
     * validation first. Run is disabled and the wait cursor shown until the plugin command
     * returns, and the result or an error line replaces the results text.
     */
    private void performTask()
    {
        String ipStr = txtAddress.getText();
        String taskName = cbxTask.getSelectedItem().toString();
        // Picks the command prefix by combo position, which is why TASK_NAMES and TASK_CLI_COMMAND
        // must stay in the same order.
        String cliCommand = TASK_CLI_COMMAND[cbxTask.getSelectedIndex()];

        // Invalid addresses stop here with an error naming the task in lower case, and no thread
        // is started.
        if (!IpHelper.isValidIp(ipStr))
        {
            CDialog.error(this, Resource.getString("TaskDialog.error.ip",
                                                                 taskName.toLowerCase()),
                                      Resource.getString("TaskDialog.error.ip.title"));
            return;
        }

        // Create new thread, otherwise GUI will block till action is complete
        new Thread(new Runnable()
        {
            // The remote call is synchronous, so it runs here while only short UI updates go to
            // the event thread.
            public void run()
            {
            	// Shows a progress line such as "Ping 10.0.0.1..." while the command runs.
            	SwingUtilities.invokeLater(new Runnable()
            	{
            		public void run()
            		{
            			TaskDialog.this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            			btnAction.setEnabled(false);
            			txtResults.setText(taskName + " " + ipStr + "...");
            		}
            	});
            	
                String returnData = "";
                DAgentManagerCommand.CliMessage msg = DAgentManagerCommand
                        .getCliMessageCommand(appl.id, cliCommand + ipStr);
                try
                {
                    RObject ro = ManagerCenter.getPluginManager().sendPluginCommand(Top.getSid(),
                                                                                    msg);
                    returnData = (String) ro.getData();
                }
                catch (Exception exc)
                {
                    // The error text is stored in returnData before the return, so the finally
                    // block still shows it and restores the cursor and Run button.
                    returnData = "Exception caught in " + taskName + " " + ipStr + ".";
                    EZLogger.println("Exception caught in " + taskName + " " + ipStr + ".");
                    EZLogger.printStackTrace(exc);
                    CDialog.error(TaskDialog.this, exc.getMessage(), taskName + " " + ipStr);
                    // finally still runs after this return, which keeps the UI from being left
                    // locked.
                    return;
                }
                finally
                {
                	// A final copy is needed to pass the text into the Runnable.
                	final String returnDataFinal = returnData; 
                	SwingUtilities.invokeLater(new Runnable()
                	{
                		public void run()
                		{
                			TaskDialog.this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                			btnAction.setEnabled(true);
                			txtResults.setText(returnDataFinal);
                		}
                	});
                	
                }
                return;
            }
        }).start();
    }
    
    /**
     * Fires on every caret move in the address field, which happens on each keystroke and on
     * setText, to keep the Run button state current.
     */
    public class MyCaretListener implements CaretListener
    {
        public MyCaretListener()
        {
            super();
        }

        public void caretUpdate(CaretEvent e)
        {
            // Same three conditions as the advanced and task listeners: advanced mode, tcpdump, or
            // a non-empty address.
            btnAction.setEnabled (chkbAdvanced.isSelected () || // advanced enabled
                                  cbxTask.getSelectedItem () == Task.TASK_TCPDUMP || 
                                  !txtAddress.getText ().isEmpty ()); // address set.
        }
    }
    
    //--------------------------VPN DIAGNOSTICS FIELDS
    // user option
    private JComboBox cbxVpnDiagGateway;
    /**
     * The refresh button's action. Disabling this action disables the button with it.
     */
    private CReflectiveAction vpnDiagRefreshGwAction;
    private JButton btnVpnDiagAction;
    private JSpinner spnVpnDiagTimer;

    // results
    private JTextArea txtVpnDiagResults;
    /**
     * The current report-polling thread. It is always assigned before vpnDiagReportRunning is set,
     * so stopTaskVpnDiagReport finds it whenever the flag is true.
     */
    private VpnDiagReportThread vpnDiagReportThread;
	/**
	 * Shared between the event thread and VpnDiagReportThread. It makes the action toggle choose
	 * stop, drives the close prompt in doClose, and keeps the polling loop alive.
	 */
	private boolean vpnDiagReportRunning = false;

	/**
	 * Builds the VPN tab: sorted gateway combo with a refresh button, a duration spinner, the
	 * Start button and a results area. It runs inside buildPanelXtm before the startup check that
	 * may adopt a running report.
	 */
	private JPanel buildVpnDiagPanelXtm()
	{
        JPanel mainPane = new JPanel(new GridBagLayout());
        
        //***top panel -- user config items
        // gateway list
        Vector<String> gwList = ((VclassAppliance)appl).getPFGatewayList();
        // Copied into an array so it can be sorted before the combo model is built.
        String gwListArray[] = gwList.toArray(new String[]{});
        // Collator ordering follows the default locale's rules rather than raw character codes,
        // and refreshes and insertions use the same ordering.
        Arrays.sort(gwListArray, Collator.getInstance());
        cbxVpnDiagGateway = new JComboBox(new DefaultComboBoxModel(gwListArray));
        Dimension dim = cbxVpnDiagGateway.getPreferredSize();
        // A minimum width of 170 pixels keeps the combo usable when the gateway list is empty or
        // holds only short names.
        cbxVpnDiagGateway.setMinimumSize(new Dimension(170, dim.height));
        
        // gw list refresh
        vpnDiagRefreshGwAction = new CReflectiveAction("", this, "vpnDiagDoRefreshGwList");
        // The action is given the method name as a string, so vpnDiagDoRefreshGwList must keep its
        // name to stay linked to this button.
        JButton btnVpnDiagRefreshGw = new JButton(vpnDiagRefreshGwAction);
        btnVpnDiagRefreshGw.setToolTipText(Resource.getString("TaskDialog.vpnDiagnostics.refreshGwList"));
		ImageIcon refreshIcon = new ImageIcon(VclassClientPlugin.getInstance().getImage("Refresh16-enabled.png"));
		btnVpnDiagRefreshGw.setIcon(refreshIcon);
		btnVpnDiagRefreshGw.setDisabledIcon(new ImageIcon(VclassClientPlugin.getInstance().getImage("Refresh16-disabled.png")));
		// Sizes the button to its icon, so the toolbar adds no extra padding around it.
		btnVpnDiagRefreshGw.setPreferredSize(new Dimension(refreshIcon.getIconWidth(), refreshIcon.getIconHeight()));

		// borderless, non-floating toolbar holding the refresh button. 
		JToolBar tbRefreshGw = new JToolBar();
		tbRefreshGw.setRollover(true);
		tbRefreshGw.setFloatable(false);
		tbRefreshGw.setBorderPainted(false);
		tbRefreshGw.setBackground(mainPane.getBackground());
		tbRefreshGw.add(btnVpnDiagRefreshGw);
        
        // timer (defaults to 20 seconds, 1-60 seconds)
        spnVpnDiagTimer = new JSpinner(new SpinnerNumberModel(20, 1, 60, 1)); 
        // Widens the spinner's text field to five columns when the editor is the standard one.
        // Other editors keep their own size.
        Component editor = spnVpnDiagTimer.getEditor();
        if (editor instanceof JSpinner.DefaultEditor)
        {
        	((JSpinner.DefaultEditor)editor).getTextField().setColumns(5);
        }
        
        // action button
        btnVpnDiagAction = new JButton(Resource.getString("TaskDialog.vpnDiagnostics.start"));
        // The button starts a report. While one runs, the button is disabled, so stopping happens
        // through doClose.
        btnVpnDiagAction.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                performTaskVpnDiagXtm(); // do the actual task. 
            }
        });
        
        //***middle information
        // results
        txtVpnDiagResults = new JTextArea();
        txtVpnDiagResults.setEditable(false);
        JScrollPane scpVpnDiagResults = new JScrollPane(txtVpnDiagResults);
        
        // A gridwidth of 0 (REMAINDER) lets the intro label span the whole first row.
        mainPane.add(new JLabel(Resource.getString("TaskDialog.vpnDiagnostics.info")),
        		new GridBagConstraints(0, 0, 0, 1, 1.0, 0.0,
        				GridBagConstraints.NORTHWEST,
        				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
        
        mainPane.add(new JLabel(Resource.getString("TaskDialog.vpnDiagnostics.gateway")),
        		new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
        				GridBagConstraints.WEST,
        				GridBagConstraints.NONE, new Insets(0, 0, 0, 3), 0, 0));
        
        mainPane.add(cbxVpnDiagGateway,
        		new GridBagConstraints(1, 1, 2, 1, 0.0, 0.0,
        				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 3, 0), 0, 0));
        
        mainPane.add(tbRefreshGw,
        		new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0,
        				GridBagConstraints.WEST,
        				GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
        
        mainPane.add(new JLabel(Resource.getString("TaskDialog.vpnDiagnostics.timer")),
                new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                        GridBagConstraints.WEST,
                        GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
        
        mainPane.add(spnVpnDiagTimer,
                new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
                        GridBagConstraints.WEST,
                        GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        
        mainPane.add(new JLabel(Resource.getString("TaskDialog.seconds")),
                new GridBagConstraints(2, 2, 2, 1, 0.0, 0.0,
                        GridBagConstraints.WEST,
                        GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
        
        mainPane.add(btnVpnDiagAction,
                new GridBagConstraints(3, 2, 1, 1, 0.0, 0.0,
                        GridBagConstraints.EAST,
                        GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        
        // Width and height of 0 (REMAINDER) plus weights of 1.0 let the results area take all
        // remaining space in both directions.
        mainPane.add(scpVpnDiagResults,
                new GridBagConstraints(0, 3, 0, 0, 1.0, 1.0,
                        GridBagConstraints.NORTHWEST,
                        GridBagConstraints.BOTH, new Insets(10, 0, 0, 0), 0, 0));
        
        mainPane.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createEmptyBorder(5, 5, 5, 5),
                BorderFactory.createCompoundBorder(
                        BorderFactory.createTitledBorder(Resource.getString("TaskDialog.vpnDiagnostics.title")),
                        BorderFactory.createEmptyBorder(5, 5, 5, 5))));
		
		return mainPane;
	}
	
	/**
	 * Perform the process of refreshing the gateway list.
	 */
	public void vpnDiagDoRefreshGwList()
	{
        // Reloads the gateway names from the appliance on a worker thread. invokeAndWait locks the
        // VPN controls before the request goes out. The combo model is replaced on success, and
        // the controls are always unlocked afterwards, even after an error.
        new Thread(new Runnable()
        {
            public void run()
            {
            	// Any failure, including an interrupted invokeAndWait, is reported in a dialog and
            	// the model keeps its old entries.
            	try
            	{
                	// update gui
                	SwingUtilities.invokeAndWait(new Runnable()
                	{
                		public void run()
                		{
                			TaskDialog.this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
            				vpnDiagRefreshGwAction.setEnabled(false);
            				btnVpnDiagAction.setEnabled(false);
            				cbxVpnDiagGateway.setEnabled(false);
            				spnVpnDiagTimer.setEnabled(false);
            			
                			txtVpnDiagResults.setText(Resource.getString("TaskDialog.vpnDiagnostics.refreshGwMsg"));
                			txtVpnDiagResults.setEnabled(false);

                		}
                	});
                
	            	// build the request for retrieving gateway list
	                WgXmlRpcRequest request = WgXmlRpcRequest.createStatusRequest("/ike/gateway/list");
	                // Asks for a compressed response, since the gateway list can be long.
	                request.setCompressResponse(true);
	                DAgentManagerCommand.XmlRpcMessage msg = DAgentManagerCommand.getXmlRpcMessageCommand(appl.id, request);
	                RObject ro = AgentCommandUtil.sendCommand(appl, msg);
	                WgXmlRpcResponse response = (WgXmlRpcResponse) ro.getData();
	                
	                // get the list
	                List bovpnGwList = response.getList("/ike/gateway/list/gateway");
	                // One name per gateway element, taken from its "name" child.
	                String[] gwNameList = new String[bovpnGwList.size()]; 
	                for (int i = 0; i < gwNameList.length; i++)
	                {
	                	Element gw = (Element)bovpnGwList.get(i);
	                	gwNameList[i] = gw.getChildText("name");
	                }
	                
	                // sort them to properly display. 
	                Arrays.sort(gwNameList, Collator.getInstance());
	                
	                // The model was created as a DefaultComboBoxModel in buildVpnDiagPanelXtm,
	                // which makes the cast valid.
	                DefaultComboBoxModel model = (DefaultComboBoxModel)cbxVpnDiagGateway.getModel();
	                // Locks on the model, as addItemToModelIfNeeded does, so the two cannot
	                // interleave on the same list.
	                synchronized(model)
	                {
		                // add the items to the model. 
		                model.removeAllElements();
		                for (String name : gwNameList)
		                {
		                	model.addElement(name);
		                }
		            }
            	}
            	catch (Exception e)
            	{
            		// Reported in a dialog, and the controls are still restored by the block
            		// below.
            		CDialog.error(TaskDialog.this, Resource.getString("TaskDialog.vpnDiagnostics.refreshGwError"), Resource.getString("Common.error"));
            		EZLogger.printStackTrace(e);
            	}
            	
            	// update gui. 
            	SwingUtilities.invokeLater(new Runnable()
            	{
            		public void run()
            		{
            			cbxVpnDiagGateway.setEnabled(true);
            			btnVpnDiagAction.setEnabled(true);
            			vpnDiagRefreshGwAction.setEnabled(true);
            			spnVpnDiagTimer.setEnabled(true);
            			TaskDialog.this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            			
            			txtVpnDiagResults.setText("");
            			txtVpnDiagResults.setEnabled(true);
            		}
            	});
            }
        }).start();
	}
	
	/**
	 * Either starts or stops the current VPN diagnostics report. 
	 */
	private void performTaskVpnDiagXtm()
	{
		// Run and Stop share one entry point, chosen by the shared running flag.
		if (vpnDiagReportRunning)
		{
			stopTaskVpnDiagReport(); 
		}
		else
		{
			startTaskVpnDiagReport(); 
		}
	}
	
	/**
	 * Request a VPN diagnostics report be started. 
	 */
	private void startTaskVpnDiagReport()
	{
		// Sends the start request and starts polling only if the appliance confirms the state
		// "started". Every failure path re-enables the VPN controls and clears the status text.
		try
		{
			// do not run on a cluster backup (zoom-in view via management IP is allowed).
        	if (((VclassAppliance)appl).isClusterEnabled() && !((VclassAppliance)appl).isClusterMaster() && !((VclassAppliance)appl).isZoomInViewViaMgmtIp())
        	{
                // The same cluster rule as network tasks: a member that is neither the master nor
                // viewed through its management IP cannot run the report.
                CDialog.error(this, Resource.getString("TaskDialog.vpnDiagnostics.error.clusterBackup"), Resource.getString("common.error"));
            	enableUIVpnDiag();
                txtVpnDiagResults.setText("");
                
                return; 
        	}
        	
        	// Shows 0% before anything is sent, so the user sees activity right away.
        	txtVpnDiagResults.setText(Resource.getString("TaskDialog.vpnDiagnostics.statusPercent", 0));
        	
			// Locks the controls before reading them, so the gateway and duration cannot change
			// during the request.
			disableUIVpnDiag();
        	
			// An empty gateway list leaves nothing selected. The exception goes to the generic
			// catch, which only logs it and resets the tab.
			if (cbxVpnDiagGateway.getSelectedItem() == null)
			{
				throw new IllegalArgumentException("No gateway is selected");
			}
			
			String gateway = cbxVpnDiagGateway.getSelectedItem().toString();
			Object timer = spnVpnDiagTimer.getValue();
			
			// The start command carries the gateway name and the spinner value in seconds as text,
			// for example timer "20".
			WgXmlRpcRequest request = WgXmlRpcRequest.createActionRequest("/ike/autodiag"); 
			request.addParam("cmd", "start");
			request.addParam("gateway", gateway);
			request.addParam("timer", timer.toString());
			request.wantsReturnCode();
			
            DAgentManagerCommand.XmlRpcMessage msg = DAgentManagerCommand.getXmlRpcMessageCommand(appl.id, request);
            RObject ro = AgentCommandUtil.sendCommand(appl, msg);
            WgXmlRpcResponse response = (WgXmlRpcResponse) ro.getData();

            // A non-zero return code becomes a CpmException, which the first catch shows to the
            // user in a dialog.
            if (response.getReturnCode() != 0)
            {
                throw new CpmException(1003, response.getErrorStr());
            }

			// check if it actually started. 
			String state = response.getString("/ike/autodiag/start/state");
			// A start that does not report "started" is treated as a failure, even with return
			// code 0.
			if (!"started".equals(state))
			{
                throw new CpmException(1003, Resource.getString("TaskDialog.vpnDiagnostics.error.startFailed"));
			}
			
			// start the thread for updating the report info
            vpnDiagReportThread = new VpnDiagReportThread(System.currentTimeMillis()/1000);
            // The thread gets the start time in seconds, which lets vpnDiagCheckResults show a
            // percentage. The flag is set before start so the thread's loop runs.
            vpnDiagReportRunning = true;
            // From here the thread polls every three seconds and re-enables the controls when the
            // report ends.
            vpnDiagReportThread.start();
		}
		catch (CpmException me)
		{
			// The user sees the error dialog and the tab returns to idle.
			EZLogger.printStackTrace(me);
			
            CDialog.error(this, Resource.getString("TaskDiagog.vpnDiagnostics.error.noStart", me.getErrorMessage()), Resource.getString("common.error"));
        	enableUIVpnDiag();
            txtVpnDiagResults.setText("");
		}
		catch (Exception e)
		{
			// Other failures, such as no gateway selected, are only logged before the tab returns
			// to idle.
			EZLogger.printStackTrace(e);
			
        	enableUIVpnDiag();
            txtVpnDiagResults.setText("");
		}
	}
	
	/**
	 * Attempts to stop the current running VPN diagnostics report. 
	 */
	private void stopTaskVpnDiagReport()
	{
		// Only clears the shared flag. No request goes to the appliance, and the thread notices at
		// its next check, up to three seconds later.
		vpnDiagReportThread.kill();
	}
	
	/**
	 * Serves the dual-purpose of checking the result of the VPN diagnostics job and 
	 * retrieving the result.
	 * @param startTime - start time of the report (in seconds) - set to 0 if not known. 
	 * @return true if still running, or false if it's done. 
	 */
	private boolean vpnDiagCheckResults(long startTime)
	{
		// Used by the polling thread, which always wants the report fetched once it is ready.
		return vpnDiagCheckResults(startTime, false, true);
	}
	
	/**
	 * Serves the dual-purpose of checking the result of the VPN diagnostics job and 
	 * retrieving the result.
	 * @param startTime - start time of the report (in seconds) - set to 0 if not known. 
	 * @param startMonitoring - starts monitoring on the current VPN diagnostics. 
	 * @param shouldGet - if true and the report is ready, do a GET to retrieve the data. false will simply check the status.
	 * @return true if still running, or false if it's done. 
	 */
	private boolean vpnDiagCheckResults(long startTime, boolean startMonitoring, boolean shouldGet)
	{
		// Stays false unless the check reports "started", so a failed check returns false and ends
		// the polling thread.
		boolean isRunning = false; 
		boolean readyForGet = false;
		
		// Sends "check" and acts on the state. When startMonitoring is set and the UI is idle, a
		// running report is adopted. Otherwise, when shouldGet is set, a finished report is
		// fetched and shown. Failing both, when a start time is known, the status line shows the
		// percentage.
		try
		{
            // send the check request. 
			WgXmlRpcRequest request = WgXmlRpcRequest.createActionRequest("/ike/autodiag"); 
			request.addParam("cmd", "check");
			DAgentManagerCommand.XmlRpcMessage msg = DAgentManagerCommand.getXmlRpcMessageCommand(appl.id, request);
            RObject ro = AgentCommandUtil.sendCommand(appl, msg);
            WgXmlRpcResponse response = (WgXmlRpcResponse) ro.getData();
            
            // extract check info
            String state = response.getString("/ike/autodiag/check/state");
            
            // "started" means the report is still collecting.
            isRunning = "started".equals(state);
            // "waitforget" means the report is done and waiting to be fetched.
            readyForGet = "waitforget".equals(state);

            // Gateway and duration of the report on the appliance, which may differ from the
            // dialog's selection when the report was started elsewhere.
            final String gwName = response.getString("/ike/autodiag/check/gateway");
            final int duration = response.getInt("/ike/autodiag/check/timer");
        	
			// do not update the UI if it is already busy
			if (startMonitoring && isRunning && cbxVpnDiagGateway.isEnabled())
            {
            	// while running, update the gui with current state (disabling UI). 
            	SwingUtilities.invokeLater(new Runnable()
            	{
            		// Runs on the event thread. The adopted report's gateway is shown even if the
            		// local list lacks it, its duration is copied, and polling starts without a
            		// start time, so only a generic status is shown.
            		public void run()
            		{
            			DefaultComboBoxModel model = (DefaultComboBoxModel)cbxVpnDiagGateway.getModel();
            			// A report may run on a gateway missing from the list, so it is inserted
            			// in sorted position first.
            			addItemToModelIfNeeded(model, gwName);

             			model.setSelectedItem(gwName);
            			spnVpnDiagTimer.setValue(duration);
            			disableUIVpnDiag();
            			
            			// The no-argument constructor leaves startTime at 0, which makes later
            			// checks skip the percentage branch.
            			vpnDiagReportThread = new VpnDiagReportThread();
            			vpnDiagReportRunning = true;
            			vpnDiagReportThread.start();
            			
            			txtVpnDiagResults.setText(Resource.getString("TaskDialog.vpnDiagnostics.status"));
            		}
            	});
            }
            else if (readyForGet && shouldGet)
            {
            	// always retrieve the report (if possible)
				request = WgXmlRpcRequest.createActionRequest("/ike/autodiag"); 
				// "get" returns the finished report as plain text, since the XML response is
				// turned off below.
				request.addParam("cmd", "get");
				
				String reportData = "";
				
				request.setXmlResponse(false);
				msg = DAgentManagerCommand.getXmlRpcMessageCommand(appl.id, request);
	            ro = AgentCommandUtil.sendCommand(appl, msg);

	            response = (WgXmlRpcResponse) ro.getData();
	            // The raw result is the report text, trimmed of surrounding whitespace before
	            // display.
	            reportData = response.getRawResult();
	            reportData = reportData != null ? reportData.trim() : null;
	            
	            final String reportDataFinal = reportData; 
	            SwingUtilities.invokeLater(new Runnable()
	            {
	            	public void run()
	            	{
	            		txtVpnDiagResults.setText(reportDataFinal);
	            		txtVpnDiagResults.setCaretPosition(0);
	            	}
	            });

	            // Reporting not-running after a get ends the polling loop.
	            isRunning = false; // done running. 
            }
            else if (startTime > 0)
            {
            	// running -- display "Status: x% complete" statement
            	long diff = System.currentTimeMillis() / 1000 - startTime; // in seconds
            	// Elapsed seconds divided by the report duration. Starting at 1000 with a
            	// 20-second timer, at 1010 this gives 0.5 and shows 50%.
            	double percent = (double)diff/duration;
            	
            	String statusStr = "";
            	// A negative fraction comes from a clock behind the start time, and a generic
            	// status is shown instead of a percentage.
            	if (percent < 0)
            	{
            		// negative elapsed time -- just show a generic running status.
            		statusStr = Resource.getString("TaskDialog.vpnDiagnostics.status");
            	}
            	else if (percent > 1)
            	{
            		// Past the timer, for example 30 seconds into a 20-second report, giving 1.5,
            		// the display is held at 100% until the report is fetched.
            		statusStr = Resource.getString("TaskDialog.vpnDiagnostics.statusPercent", 100);
            	}
            	else
            	{
            		// Truncates to a whole percent, so 0.499 shows as 49%.
            		statusStr = Resource.getString("TaskDialog.vpnDiagnostics.statusPercent", (int)(percent*100));
            	}
            	
            	final String statusStrFinal = statusStr;
        		SwingUtilities.invokeLater(new Runnable()
        		{
					public void run()
					{
						txtVpnDiagResults.setText(statusStrFinal);
					}});
            }
		}
		catch (Exception e)
		{
			// A failed request is only logged, and the method returns the state known at that
			// point.
			EZLogger.printStackTrace(e);
		}
		
		// True only while the appliance reports "started" and no report was fetched in this call.
		return isRunning;
	}

	/**
	 * Mirror of disableUIVpnDiag. The gateway combo's enabled state also tells vpnDiagCheckResults
	 * whether the tab is idle.
	 */
	private void enableUIVpnDiag()
	{
		vpnDiagRefreshGwAction.setEnabled(true);
		cbxVpnDiagGateway.setEnabled(true);
		spnVpnDiagTimer.setEnabled(true);
		btnVpnDiagAction.setEnabled(true);
		txtVpnDiagResults.setEnabled(true);
	}
	
	/**
	 * Locks every VPN control while a report runs or the list refreshes. Because the gateway combo
	 * is disabled, a second adoption attempt is skipped.
	 */
	private void disableUIVpnDiag()
	{
		vpnDiagRefreshGwAction.setEnabled(false);
		cbxVpnDiagGateway.setEnabled(false);
		spnVpnDiagTimer.setEnabled(false);
		btnVpnDiagAction.setEnabled(false);
		txtVpnDiagResults.setEnabled(false);
	}

	/**
	 * Adds the specified 'item' to the model. 
	 */
	private void addItemToModelIfNeeded(DefaultComboBoxModel model, String item)
	{
		// A name already in the list is left alone, so adding never creates duplicates.
		int index = model.getIndexOf(item);
		if (index >= 0)
		{
			// already exists. 
			return; 
		}

		// Inserts under the same lock that the refresh uses for the model.
		synchronized(model)
		{
			// Assumes the model is already sorted with this same collator, as both the initial
			// build and the refresh do.
			Collator collator = Collator.getInstance();
			boolean found = false;
			// The item goes before the first existing entry it sorts below. With [Alpha, Gamma],
			// Beta is inserted at index 1.
			for (int i = 0; i < model.getSize(); i++)
			{
				Object tmpItem = model.getElementAt(i);
				
				//sort alphabetically
				if (collator.compare(item, tmpItem) < 0)
				{
					// The loop stops after one insertion, since the model's size has just changed.
					model.insertElementAt(item, i);
					found = true;
					break;
				}
			}
			
			// An item that sorts after every entry, such as Zeta with [Alpha, Gamma], is appended
			// at the end.
			if (!found)
			{
				// it didn't sort alphabetically before any of the existing objects, so
				// put it at the end of the list. 
				model.insertElementAt(item, model.getSize());
			}
		}
	}
	
    /**
     * Polls the VPN report every three seconds while the shared flag is set and the appliance
     * reports it running. The final check also fetches the report, and the thread then clears the
     * flag and re-enables the VPN controls.
     */
    private class VpnDiagReportThread extends Thread
    {
    	/**
    	 * Report start in epoch seconds. At 0, as for an adopted report, no percentage is shown.
    	 */
    	private long startTime = 0; 
    	
    	/**
    	 * Used when adopting a report started elsewhere, whose start time is unknown.
    	 */
    	public VpnDiagReportThread()
    	{
    	}
    	
    	/**
    	 * Ctor.
    	 * @param startTime - the timer start time (seconds). 
    	 */
    	public VpnDiagReportThread(long startTime)
    	{
    		// Set by startTaskVpnDiagReport to the current time in seconds.
    		this.startTime = startTime; 
    	}
    	
        /**
         * The outer loop exists only to restart polling after an exception such as an interrupted
         * sleep. The single return comes after the cleanup.
         */
        public void run() 
        {
        	while (true)
        	{
	        	try
	        	{
		            // Each round makes one check. That check also fetches and displays the report
		            // once it reaches "waitforget".
		            while(vpnDiagReportRunning)
		            {
		            	// keep checking for running status. once it's no longer running
		            	// retrieve the results. 
		            	boolean running = vpnDiagCheckResults(startTime);
		                // The flag is tested again after the check, because kill may have run
		                // during the remote call.
		                if (running && vpnDiagReportRunning)
		                {
		                	// polling for up-to-date status
			                Thread.currentThread().sleep(3000); 
		                }
		                else
		                {
		                	// done. 
		                	break;
		                }
		            }
	        	}
	        	catch (Exception e)
	        	{
	        		// vpnDiagCheckResults handles its own exceptions, so what arrives here is
	        		// mainly an interrupted sleep, after which polling starts again.
	        		EZLogger.printStackTrace(e);
	        		continue;
	        	}
	        	
	        	// Cleared here as well, for the case where the report ended by itself rather than
	        	// through kill.
	        	vpnDiagReportRunning = false;
        		// The controls come back on the event thread. This thread does not wait for that.
        		SwingUtilities.invokeLater(new Runnable()
        		{
    				public void run()
    				{
    					enableUIVpnDiag();
    				}});

        		return;
        	}
        }
        
        /**
         * Only clears the shared flag. It does not interrupt the thread, so a sleeping thread ends
         * after its current three-second pause.
         */
        public void kill()
        {
            vpnDiagReportRunning = false; 
        }
    }
}
