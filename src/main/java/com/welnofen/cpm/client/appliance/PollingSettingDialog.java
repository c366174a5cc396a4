package com.welnofen.cpm.client.appliance;

import com.welnofen.cpm.client.ManagerCenter;
import com.welnofen.cpm.client.common.CDialog;
import com.welnofen.cpm.client.common.WholeNumberField;
import com.welnofen.cpm.client.console.Top;
import com.welnofen.cpm.rmi.IStatusManager;
import com.welnofen.cpm.rmi.RObject;
import com.welnofen.cpm.util.EZLogger;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.WindowConstants;

/**
 * Modal dialog for viewing and changing the polling interval of one or more selected appliances;
 * it is built, initialised and shown from the constructor.
 */
public class PollingSettingDialog extends CDialog 
    implements ActionListener {

    private static String CLASS_NAME =
        "com.welnofen.cpm.client.appliance.PollingSettingDialog";

    //special value returned when a polling interval could not be read
    private static final long BAD_VALUE = -222222;

    //special value for disabled polling interval
    private static final long DISABLED = -1;

    //special value for default polling interval
    private static final long DEFAULT = 0;

    //the number of ms in a minute
    private static final int MS_IN_MINUTE = 60 * 1000;

    /**
     * Return values from getMultipleStatus()
     * 
     * ALL_DISABLED means that all of the selected appliances have polling
     * disabled for sure.
     *
     * ALL_MIXED means that some, but not all, of the selected appliances
     * have polling disabled.
     *
     * ALL_ENABLED_AND_DEFAULT means that all of the selected appliances have
     * enabled polling, and they're all using the system default poll interval.
     *
     * ALL_ENABLED_AND_MIXED means that none of the selected appliances is
     * disabled, but the polling intervals differ: some use the default and
     * some don't, or they use different non-default values.
     *
     * ALL_ENABLED_AND_SAME_VALUE means that all appliances have enabled
     * polling, and they're all using the same, non-default, polling value.
     */
    private static final int ALL_DISABLED = 1;
    private static final int ALL_MIXED = 2;
    private static final int ALL_ENABLED_AND_DEFAULT = 3;
    private static final int ALL_ENABLED_AND_MIXED = 4;
    private static final int ALL_ENABLED_AND_SAME_VALUE = 5;

    /** Apply Button */
    private JButton applyButton = new JButton("Apply");
    
    /** Cancel Button */
    private JButton cancelButton = new JButton("Cancel");
    
    /** Selected Appliances */
    private Vector appliances;
    
    /** parent frame */
    private Frame owner;
    
    /** component radio button */
    private JRadioButton enable = new JRadioButton("Enabled");
    /** component radio button */
    private JRadioButton disable = new JRadioButton("Disabled");
    private ButtonGroup bgroup = new ButtonGroup();

    //components of dialog are here
    private JRadioButton useDefault = new JRadioButton("Default Value");
    private JRadioButton useValue = new JRadioButton("New value: ");
    private WholeNumberField pollInterval = new WholeNumberField(10, 1, 4);
    private ButtonGroup ugroup = new ButtonGroup();
    private JPanel bodyPanel;
    private JLabel defaultLabel = new JLabel("");

    //set to true if multiple appliances are selected
    private boolean multiple = false;

    //polling interval setting (in ms) for the multiple selected appliances
    //if and only if getMultipleStatus() returns ALL_ENABLED_AND_SAME_VALUE,
    // in which case, this value can be presented in the dialog
    private long multipleSameValueSetting = DEFAULT;

    //old polling-interval value for the single selected appliance,
    //if this is the case
    private int oldValue = (int) DEFAULT;

    //system-wide default value for polling interval
    private long defaultValue = DEFAULT;

    // indicate whether enable/disable changed
    private boolean hasChanged = false;

    /**
     * Blocks until the dialog is closed, because it is modal and made visible as the last step;
     * appls must hold at least one Appliance, since init reads element 0 when only one is
     * selected.
     */
    public PollingSettingDialog(Frame parent, Vector appls) {
        super(parent, "Set Polling Interval", true);
        owner = parent;
        appliances = appls;
        multiple = appls.size() > 1;

        getContentPane().setLayout(new BorderLayout());
        JPanel mainPane = new JPanel();
        mainPane.setLayout(new BorderLayout());

        bgroup.add(enable);
        bgroup.add(disable);
        enable.addActionListener(this);
        disable.addActionListener(this);

        JPanel edPanel = new JPanel();
        edPanel.add(enable);
        edPanel.add(disable);
        mainPane.add(edPanel, BorderLayout.NORTH);

        bodyPanel = new JPanel(new CardLayout());

        JPanel enablePanel = new JPanel();
        GridLayout egl = new GridLayout(2, 3);
        egl.setHgap(5);
        enablePanel.setLayout(egl);
        useDefault.addActionListener(this);
        useValue.addActionListener(this);
        ugroup.add(useDefault);
        ugroup.add(useValue);
        enablePanel.add(useDefault);
        enablePanel.add(defaultLabel);
        enablePanel.add(new JPanel());
        enablePanel.add(useValue);
        enablePanel.add(pollInterval);
        enablePanel.add(new JLabel("(minutes)"));

        JPanel disablePanel = new JPanel();
        disablePanel.setLayout(new GridLayout(2, 1));
        disablePanel.add(new JLabel(
        "   Polling will be disabled for the selected appliances"));
        disablePanel.add(Box.createVerticalGlue());

        //you can add more panels into the bodyPanel
        bodyPanel.add(enablePanel, "Enable");
        bodyPanel.add(disablePanel, "Disable");

        mainPane.add(bodyPanel, BorderLayout.CENTER);

        JPanel buttonPane = new JPanel();
        buttonPane.add(applyButton);
        buttonPane.add(Box.createHorizontalStrut(5));
        buttonPane.add(cancelButton);
        applyButton.addActionListener(this);
        cancelButton.addActionListener(this);

        getContentPane().add(mainPane, BorderLayout.CENTER);
        getContentPane().add(buttonPane, BorderLayout.SOUTH);
        pack();
        snapToCenter(parent);
        // The fixed size is set after pack and centering, so the centering is computed from the
        // packed size.
        setSize(300, 150);
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

        // Runs after the cards exist, because init switches cards and selects radio buttons.
        init();

        setVisible(true);
    }

    /**
     * Values read here are in minutes, except in the multiple-selection case, where the shared
     * value is still in ms until initMultiple divides it.
     */
    private void init() {
        //This method sets the dialog into an initial state reflecting
        //the current polling interval values for all the selected
        //appliances.
        //
        //try to get the default polling interval
        defaultValue = getDefaultPollingInterval();
        // A failed read shows the BAD_VALUE number itself in the label.
        defaultLabel.setText("("+defaultValue+" minutes)");
        if (multiple) {
            initMultiple();
        } else {
            Appliance appl = (Appliance) appliances.elementAt(0);
            long value = getAppliancePollingInterval(appl.id);
            boolean unread = value == BAD_VALUE;

            //to init, we need to 
            //1. set minute box, 2. use-box select(or not), 3. show disabled/enabled panel
            if (value == BAD_VALUE) {
                pollInterval.setValue(10);
                value = DEFAULT;
            } else if (value == DEFAULT){
                pollInterval.setValue(10);
            } else {
                pollInterval.setValue((int) value);
            }

            // DISABLED (-1) makes value != DEFAULT, so useValue is also selected behind the
            // disabled card.
            showEnabledCard(!(value == DISABLED));
            useDefault.setSelected(value == DEFAULT);
            useValue.setSelected(value != DEFAULT);
            setPollingIntervalBoxState();

            // Kept in minutes for comparison with the box in doApply; a disabled appliance gives
            // -1 and a default one gives 0, which never match a box value, so Apply always commits
            // for those.
            oldValue = unread ? pollInterval.getValue() : (int) value;
        }
    }

    /**
     * Only ALL_ENABLED_AND_SAME_VALUE fills the minute box and sets oldValue; the other cases
     * leave the box at its constructed value and oldValue at 0.
     */
    private void initMultiple() {
        int multipleStatus = getMultipleStatus();

        //depending on the value of multipleStatus, initialize
        switch(multipleStatus) {
        case ALL_DISABLED:
            showEnabledCard(false);
            break;
        // With a mixed state no card or radio button is chosen, so Apply can reach the "please
        // select" check unless the user picks one.
        case ALL_MIXED:
            break;
        case ALL_ENABLED_AND_DEFAULT:
            showEnabledCard(true);
            useDefault.setSelected(true);
            setPollingIntervalBoxState();
            break;
        case ALL_ENABLED_AND_MIXED:
            showEnabledCard(true);
            break;
        case ALL_ENABLED_AND_SAME_VALUE:
            showEnabledCard(true);
            useValue.setSelected(true);
            // Converts ms to minutes, for example 300000 ms / 60000 gives 5.
            oldValue = (int) (multipleSameValueSetting / MS_IN_MINUTE);
            pollInterval.setValue(oldValue);
            break;
        default:
            //just do nothing
            break;
        }//switch
    }//initMultiple

    /**
     * The box is editable only while "New value" is selected.
     */
    private void setPollingIntervalBoxState() {
        pollInterval.setEnabled(useValue.isSelected());
    }

    /*** ActionListener for the radio buttons and the Apply/Cancel buttons.
     * params:
     * ae - ActionEvent
     */
    public void actionPerformed(ActionEvent ae) {
        Object o = ae.getSource();
        if (o == enable) {
            hasChanged = true;
            showEnabledCard(true);
        } else if (o == disable) {
            hasChanged = true;
            showEnabledCard(false);
        } else if (o == useDefault || o == useValue) {
            enable.setSelected(true);
            hasChanged = true;
        } else if (o == applyButton) {
            doApply();
        } else if (o == cancelButton) {
            doClose();
        }//arg if

        // Runs after every event, so the box also follows the radio state after an enable or
        // disable click.
        setPollingIntervalBoxState();
    }//actionPerformed

    /**
     * Both the radio selection and the visible card are set together so they never disagree.
     */
    private void showEnabledCard(boolean enable) {
        CardLayout cl = (CardLayout) bodyPanel.getLayout();
        if (enable) {
            this.enable.setSelected(true);
            cl.show(bodyPanel, "Enable");
        } else {
            this.disable.setSelected(true);
            cl.show(bodyPanel, "Disable");
        }
    }

    /*
     * does the work for the Apply button
     */
    private void doApply() {
        //first, look for changes in things, before counting on the 
        //dialog to fill out the values correctly, etc.
        int newValue = pollInterval.getValue();
        // hasChanged covers a radio click; otherwise only a typed minute value that differs from
        // oldValue counts as a change.
        if (hasChanged || newValue != oldValue) {
            //something changed.  confirm the value and commit
            if (!disable.isSelected() && !useValue.isSelected() && !useDefault.isSelected()) {
                JOptionPane.showMessageDialog(
                    this,
                    "Please select \"Default Value\" or \"New Value\"!",
                    "Error",
                    JOptionPane.ERROR_MESSAGE);
                return;
            }//if

            //made it here!  set all of the Appliances to the new value.
            setAppliancesPollingInterval();
        } else {
            //no change, so quietly close
            EZLogger.println("No changes detected for setting polling interval");
        }//arg if

        //regardless of whether the option to save is used,
        //or the dialog just wants to be closed, we make the dialog go away.
        doClose();
    }//do apply

    /**
     * Returns minutes, while zero or negative server values are passed through unchanged; 600000
     * ms gives 10. Any failure yields BAD_VALUE.
     */
    private long getDefaultPollingInterval() {
        try {
            IStatusManager statusManager = ManagerCenter.getStatusManager();
            RObject ro = statusManager.getDefaultPollingInterval(Top.getSid());
            long value = ((Long)ro.getData()).longValue();
            //convert it, but preserve the special values
            return value <= 0 ? value : value / MS_IN_MINUTE;
        } catch (Exception e) {
            EZLogger.println("Unable to get default polling interval");
        }//try
        return BAD_VALUE;
    }//getDefaultPollingInterval

    private long getAppliancePollingInterval(long applId) {
        try {
            IStatusManager statusManager = ManagerCenter.getStatusManager();
            RObject ro = statusManager.getAppliancePollingInterval(Top.getSid(), applId);
            long value = ((Long)ro.getData()).longValue();
            //convert it, but preserve the special values
            return value <= 0 ? value : value / MS_IN_MINUTE;
        } catch (Exception e) {
            // This lookup runs inside the catch, so an error here is not caught by this method.
            String name = Top.getApplianceList().getApplianceById(applId).toString();
            EZLogger.println("Unable to get polling interval for appliance: "+name);
        }//try
        return BAD_VALUE;
    }

    /**
     * One call sets every selected appliance to the same value; failures are only logged and the
     * dialog still closes.
     */
    private void setAppliancesPollingInterval() {
        try {
            Vector applIds = new Vector();
            for (int i = 0; i < appliances.size(); i++) {
                Appliance appl = (Appliance) appliances.elementAt(i);
                applIds.addElement(appl.id);
            }//for

            IStatusManager statusManager = ManagerCenter.getStatusManager();
            statusManager.setAppliancesPollingInterval(
                Top.getSid(), applIds, getPollIntervalValue());
        } catch (Exception e) {
            EZLogger.println("Unable to set polling interval for appliances");
        }//try
    }//setAppliancesPollingInterval

    /**
     * Returns ms for the server: DISABLED -1, DEFAULT 0, otherwise minutes * 60000, so 5 minutes
     * gives 300000.
     */
    private long getPollIntervalValue() {
        long ms = disable.isSelected() ? DISABLED :
                  useDefault.isSelected() ? DEFAULT :
                  pollInterval.getValue() * MS_IN_MINUTE;
        return ms;
    }//getPollIntervalValue

    /**
     * Reads all intervals in ms and classifies them; a side effect stores the shared value in
     * multipleSameValueSetting. Empty or null reads fall back to ALL_ENABLED_AND_DEFAULT; a failed
     * read gives ALL_MIXED, so nothing is preselected.
     */
    private int getMultipleStatus() {
        try {
            Vector applIds = new Vector();
            for (int i = 0; i < appliances.size(); i++) {
                Appliance appl = (Appliance) appliances.elementAt(i);
                applIds.addElement(appl.id);
            }//for

            IStatusManager statusManager = ManagerCenter.getStatusManager();
            RObject ro = statusManager.getAppliancesPollingIntervals(
                Top.getSid(), applIds);
            Vector values = (Vector) ro.getData();
            //just in case something blew up along the way
            if (values == null || values.size() <= 0) {
                return ALL_ENABLED_AND_DEFAULT;
            }//if

            int disabledCount = 0;
            int defaultCount = 0;
            int hasValueCount = 0;
            // BAD_VALUE acts as the "no value seen yet" marker, which is valid because only
            // positive values reach that test.
            long previousValue = BAD_VALUE;
            boolean mixedValue = false;

            //now, go thru the list and categorize the polling intervals
            for (int i = 0; i < values.size(); i++) {
                long value = ((Long)values.elementAt(i)).longValue();
                if (value == DEFAULT) {
                    ++defaultCount;
                } else if (value > DEFAULT) {
                    ++hasValueCount;
                    //test for same value
                    if (previousValue == BAD_VALUE) {
                        previousValue = value;
                    } else if (value != previousValue) {
                        mixedValue = true;
                    }//if
                } else {
                    // Any negative value counts as disabled, not just -1.
                    ++disabledCount;
                }//if
            }//for

            //any disabled appliance decides the result
            if (disabledCount > 0) {
                //return if all are disabled
                return (disabledCount == values.size()) ? ALL_DISABLED : ALL_MIXED;
            }//if

            //default value present?
            if (defaultCount > 0) {
                return (defaultCount == values.size()) ? ALL_ENABLED_AND_DEFAULT : ALL_ENABLED_AND_MIXED;
            }//if

            //a mixed bag?
            if (mixedValue) {
                return ALL_ENABLED_AND_MIXED;
            }//if

            //only case left is things had value and they're all the same
            //than we can just return it as the single polling interval value
            multipleSameValueSetting = previousValue;
            return ALL_ENABLED_AND_SAME_VALUE;
        } catch (Exception e) {
            EZLogger.println("Unable to get multiple polling status");
            return ALL_MIXED;
        }//try
    }//getMultipleStatus
}//PollingSettingDialog
