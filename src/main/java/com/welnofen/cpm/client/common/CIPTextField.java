package com.welnofen.cpm.client.common;

import com.oblato.cpm.util.ipHelper.IpHelper;

import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;

/**
 * A dotted-quad IPv4 entry field: four units of up to three digits, each on an IPUnitDoc. A period
 * or space moves on to the next unit, and a full unit moves on by itself.
 */
public class CIPTextField extends JPanel implements IPUnitDocListener {

    private JTextField[] units = new JTextField[4];
    private IPUnitDoc[] docs = new IPUnitDoc[4];
    /**
     * This is true while setIpStr fills the units, so that filling a three-digit unit does not
     * move the focus.
     */
    private boolean setting = false;

    public CIPTextField() {
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        setBorder(UIManager.getBorder("TextField.border"));
        setBackground(UIManager.getColor("TextField.background"));
        for (int i = 0; i < units.length; i++) {
            if (i > 0) {
                add(new JLabel("."));
            }
            docs[i] = new IPUnitDoc(this);
            units[i] = new JTextField(docs[i], "", 3);
            units[i].setBorder(BorderFactory.createEmptyBorder());
            units[i].setHorizontalAlignment(JTextField.CENTER);
            add(units[i]);
        }
    }

    /**
     * Returns the four units joined by periods, "..." when all are empty.
     */
    public String getIpStr() {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < units.length; i++) {
            if (i > 0) {
                sb.append('.');
            }
            sb.append(units[i].getText());
        }
        return sb.toString();
    }

    /**
     * Fills the units from a dotted address; null or "" clears them.
     */
    public void setIpStr(String ip) {
        // A limit of -1 keeps trailing empty parts, so "10.1." gives "10", "1" and "". Parts
        // beyond the fourth are ignored.
        String[] parts = (ip == null ? "" : ip.trim()).split("\\.", -1);
        setting = true;
        for (int i = 0; i < units.length; i++) {
            // Missing parts clear their unit. For example, "10.1" gives "10", "1", "" and "".
            units[i].setText(i < parts.length ? parts[i] : "");
        }
        setting = false;
    }

    public boolean isEmpty() {
        // "..." is what getIpStr returns when all four units are empty.
        return getIpStr().equals("...");
    }

    public boolean isValidIp() {
        // Only the joined text is checked, so an empty unit makes the address invalid.
        return IpHelper.isValidIp(getIpStr());
    }

    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        for (int i = 0; i < units.length; i++) {
            units[i].setEnabled(enabled);
        }
    }

    public void setEditable(boolean editable) {
        for (int i = 0; i < units.length; i++) {
            units[i].setEditable(editable);
        }
        // The look-and-feel colors are used so the field matches a plain non-editable text field.
        setBackground(UIManager.getColor(editable ? "TextField.background"
            : "TextField.inactiveBackground"));
    }

    /**
     * Enter in any unit fires the listener.
     */
    public void addActionListener(ActionListener l) {
        for (int i = 0; i < units.length; i++) {
            units[i].addActionListener(l);
        }
    }

    public void IPUnitDocChanged(IPUnitDoc doc) {
        // A length of 3 means the unit is full.
        if (!setting && doc.getLength() == 3) {
            jumpToNextIPUnit(doc);
        }
    }

    public void jumpToNextIPUnit(IPUnitDoc doc) {
        // The last unit has no next one, so the loop stops before it.
        for (int i = 0; i < docs.length - 1; i++) {
            if (docs[i] == doc) {
                units[i + 1].requestFocusInWindow();
                units[i + 1].selectAll();
            }
        }
    }
}
