/*
 * Polls one SNMP value for a real-time chart and turns each sample into a per-second rate, a
 * difference from the previous sample, or the scaled raw value. poll sends the prepared PDU
 * through the agent manager and converts the returned variable with getLongFromVariable. It passes
 * that value to computeValue together with lastVal and lastPoll, then updates both. setOID must
 * run before poll so that the request PDU exists. The raw, diff and rate flags decide which types
 * the configuration combo box offers, and the chosen type is kept in type and typeIndex and saved
 * through the data container.
 */
package com.welnofen.cpm.client.chart;

import com.netaphor.snmp.Counter64;
import com.netaphor.snmp.Gauge;
import com.netaphor.snmp.Integer32;
import com.netaphor.snmp.OID;
import com.netaphor.snmp.PDU;
import com.netaphor.snmp.UnsignedInteger32;
import com.netaphor.snmp.Variable;
import com.netaphor.snmp.VariableBinding;
import com.welnofen.cpm.client.ManagerCenter;
import com.welnofen.cpm.client.common.CErrorHandler;
import com.welnofen.cpm.client.console.Top;
import com.welnofen.cpm.rmi.RObject;
import com.welnofen.cpm.util.EZLogger;
import com.oblato.util.comm.cmm.DataContainer;
import com.welnofen.cpm.util.snmp.SnmpPDU;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class SnmpSingleCounter extends AbstractCounter {
    /**
     * One of RATE, DIFF or RAW; it indexes TYPE_STR and selects the branch taken in computeValue.
     */
    protected int type;
    protected static final int RATE = 0;
    protected static final int DIFF = 1;
    protected static final int RAW = 2;
    /**
     * Labels are ordered to match the values of RATE, DIFF and RAW, so a type constant can index
     * this array directly.
     */
    protected static final String[] TYPE_STR = {
        Resource.getString("SnmpSingleCounter.rate"),
        Resource.getString("SnmpSingleCounter.diff"),
        Resource.getString("SnmpSingleCounter.raw")
    };
    protected JComboBox typeComboBox;
    /**
     * Position of the selection in typeComboBox, which differs from type when not all types are
     * offered.
     */
    protected int typeIndex;    
    /**
     * Which value types the configuration offers; each is set from text by setRaw, setDiff or
     * setRate.
     */
    protected boolean raw, diff, rate;
    protected String oid;
    /**
     * Previous sample and the time it was taken in milliseconds; lastPoll stays 0 until the first
     * successful poll, which computeValue treats as having no earlier sample.
     */
    protected double lastVal;
    protected long lastPoll = 0;
    protected SnmpPDU pdu;

    public SnmpSingleCounter() {
    }

    public Double poll() {
        // No request is made while the application is out of contact; null marks a missing sample
        // here and on any request failure.
        if (!appl.isInContact()) {
            return null;
        }

        long val = 0;
        try {
            RObject ro = ManagerCenter.getAgentManager().snmpRequest(Top.getSid(), appl.id.intValue(), pdu);
            PDU retPdu = (PDU) ro.getData();
            Variable v = retPdu.getVariableBinding(0).getVariable();

            val = getLongFromVariable(v);
        } catch (Exception e) {
            // A failed request leaves lastVal and lastPoll untouched, so the next successful RATE
            // sample is spread over the whole gap.
            EZLogger.printStackTrace(e);
            return null;
        }

        Double retVal = computeValue(type, val, lastVal, lastPoll);
        // The previous sample is replaced only after computeValue has used it.
        lastVal = val;
        lastPoll = System.currentTimeMillis();
        return retVal;
    }
    
    /**
     * Reads the numeric value of the supported SNMP types; any other variable type, such as a
     * string, yields 0.
     */
    protected long getLongFromVariable(Variable v) {
        long val = 0;
        if (v instanceof Integer32) {
            val = ((Integer32) v).getValue();
        } else if (v instanceof UnsignedInteger32) {
            val = ((UnsignedInteger32) v).getValue();
        } else if (v instanceof com.netaphor.snmp.Counter) {
            val = ((com.netaphor.snmp.Counter) v).getValue();
        } else if (v instanceof Counter64) {
            val = ((Counter64) v).getValue();
        } else if (v instanceof Gauge) {
            val = ((Gauge) v).getValue();
        }

        return val;
    }    

    /**
     * Takes the current and previous values as doubles so that subclasses can pass ratios; it
     * returns null for an unknown type, and only RAW applies scale.
     */
    protected Double computeValue(int type, double val, double lastVal, long lastPoll) {
        Double retVal = null;
        switch (type) {
            case RATE:
                if (lastPoll == 0) {
                    retVal = new Double(0);
                } else {
                    // Elapsed time is truncated to whole seconds and kept at 1 or more, so polls
                    // 5.7 s apart with values 1000 then 1500 give (1500 - 1000) / 5 = 100.0, and
                    // polls less than a second apart divide by 1.
                    long pollDiff = (System.currentTimeMillis() - lastPoll) / 1000;

                    if (pollDiff <= 0) {
                        pollDiff = 1;
                    }

                    retVal = new Double((val - lastVal) / pollDiff);
                }

                // A drop in the value, for instance after a counter reset, is shown as 0 rather
                // than as a negative rate.
                if (retVal < 0) {
                    retVal = new Double(0);
                }
                break;

            case DIFF:
                // The first sample has nothing to subtract from, so DIFF starts at 0.
                if (lastPoll == 0) {
                    retVal = new Double(0);
                } else {
                    retVal = new Double(val - lastVal);
                }

                if (retVal < 0) {
                    retVal = new Double(0);
                }
                break;

            case RAW:                
                retVal = new Double(val * scale);
                break;

            default:
                EZLogger.println("SnmpSingleCounter.poll(): Unknown counter type " + type);
                break;
        }

        return retVal;
    }

    /**
     * Sets the OID polled by this counter and builds the request PDU for it.
     */
    public void setOID(String oid) {
        this.oid = oid;

        VariableBinding vb = new VariableBinding();
        vb.setOid(new OID(oid));
        // The PDU is built once here and reused by every poll of this class.
        pdu = new SnmpPDU(-96, vb);
    }

    public void setRaw(String raw) {
        // Boolean.valueOf gives true only for the text true, ignoring case; null or any other text
        // gives false.
        this.raw = Boolean.valueOf(raw).booleanValue();
    }

    public void setDiff(String diff) {
        this.diff = Boolean.valueOf(diff).booleanValue();
    }

    public void setRate(String rate) {
        this.rate = Boolean.valueOf(rate).booleanValue();
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setTypeIndex(int typeIndex) {
        this.typeIndex = typeIndex;
    }

    public int getTypeIndex() {
        return typeIndex;
    }    

    public String getName() {
        // RATE names always get the per-second suffix. The type label is added only when both raw
        // and diff are offered, so name Bytes with type DIFF gives Bytes followed by the DIFF
        // label in parentheses.
        if (type == RATE) {
            return name + " / Sec";
        } else if (raw && diff) {
            return name + " (" + TYPE_STR[type] + ")";
        }

        return name;
    }

    protected void setChartConfig() {
        super.setChartConfig();

        // Maps the selected label back to its constant by searching TYPE_STR; if nothing matches,
        // i ends at TYPE_STR.length, which computeValue handles as an unknown type.
        String ts = (String) typeComboBox.getSelectedItem();
        int i;
        for (i = 0; i < TYPE_STR.length; i++) {
            if (TYPE_STR[i].equals(ts)) {
                break;
            }
        }

        setType(i);
        // With only diff and raw offered, the combo holds DIFF then RAW, so choosing RAW stores
        // type 2 but typeIndex 1.
        setTypeIndex(typeComboBox.getSelectedIndex());
    }
    
    public void createChart(boolean showWindow) {
        try {
            // The chart manager gets a clone rather than this configuration instance; any
            // exception is reported through CErrorHandler against the configuration frame.
            RTChartManager.getInstance(appl).createChart((Counter) clone(), showWindow);
        } catch (Exception e) {
            CErrorHandler.doException(RTChartConfigFrame.getInstance(appl), e);
        }
    }    

    protected int buildMainConfigPane(JPanel pane, int startY, GridBagLayout gridbag) {
        JLabel typeLbl = new JLabel(Resource.getString("SnmpSingleCounter.type") + " ");
        gridbag.setConstraints(typeLbl, new GridBagConstraints(0, startY, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        pane.add(typeLbl);

        typeComboBox = createTypeComboBox();
        gridbag.setConstraints(typeComboBox, new GridBagConstraints(1, startY, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        pane.add(typeComboBox);

        // This condition is true unless at least two of raw, diff and rate are set. With a single
        // type there is nothing to choose, so the row is hidden while the combo still exists for
        // setChartConfig to read.
        if ((!raw || !diff) && (!raw || !rate) && (!diff || !rate)) {
            typeLbl.setVisible(false);
            typeComboBox.setVisible(false);
        }

        // Returns the next free grid row for the caller's following components.
        return startY + 1;
    }    

    protected JComboBox createTypeComboBox() {
        JComboBox cb = new JComboBox();

        // Items are added in RATE, DIFF, RAW order, which fixes the positions stored in typeIndex.
        if (rate) {
            cb.addItem(TYPE_STR[RATE]);
        }

        if (diff) {
            cb.addItem(TYPE_STR[DIFF]);
        }

        if (raw) {
            cb.addItem(TYPE_STR[RAW]);
        }

        // The check runs after the adds, so an empty combo box is never returned to a caller.
        if (!raw && !diff && !rate) {
            throw new IllegalArgumentException("Either Raw, Diff or Rate must be true.");
        }

        return cb;
    }
    
    public DataContainer createDataContainer() {
        DataContainer counterDc = super.createDataContainer();
        // Stores the numeric type constant, which createCounter reads back with getInt.
        counterDc.addElement("type", getType());
        return counterDc;
    }
    
    public boolean createCounter(DataContainer counterDc) {
        if (!super.createCounter(counterDc)) {
            return false;
        }
                
        try {            
            // A missing or unreadable type entry makes the whole restore return false after
            // logging.
            setType(counterDc.getInt("type"));
            return true;
        } catch (Exception e) {
            EZLogger.println("Error creating counter from data container");
            EZLogger.printStackTrace(e);
            return false;
        }
    }
}
