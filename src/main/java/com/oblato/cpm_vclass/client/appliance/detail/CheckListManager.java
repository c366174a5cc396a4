package com.oblato.cpm_vclass.client.appliance.detail;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Shows a check box in front of every item of a list. A click or the space bar checks or
 * unchecks an item; the checked items are kept in their own selection model, apart from the
 * list's selection. The dialog's OK button is enabled while at least one item is checked.
 */
public class CheckListManager extends MouseAdapter implements ListSelectionListener, ActionListener {
	/**
	 * Holds only the checked state; the list's own selection just marks the highlighted row. The
	 * default mode lets any set of indices be checked at once.
	 */
	private ListSelectionModel selectionModel = new DefaultListSelectionModel();
	private JList list;
	private ClusterActionsDialog dialog;

	public CheckListManager(JList list, ClusterActionsDialog dialog) {
		this.list = list;
		this.dialog = dialog;
		list.setCellRenderer(new CheckBoxRenderer());
		// Space toggles the list's selected row, and only while the list has focus.
		list.registerKeyboardAction(this, KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, 0), JComponent.WHEN_FOCUSED);
		list.addMouseListener(this);
		selectionModel.addListSelectionListener(this);
	}

	public ListSelectionModel getSelectionModel() {
		return selectionModel;
	}

	private void toggle(int index) {
		// getSelectedIndex gives -1 when no row is selected, so pressing space then does nothing.
		if (index < 0) return;
		if (selectionModel.isSelectedIndex(index)) {
			selectionModel.removeSelectionInterval(index, index);
		} else {
			selectionModel.addSelectionInterval(index, index);
		}
	}

	public void mouseClicked(MouseEvent me) {
		int index = list.locationToIndex(me.getPoint());
		// a click below the last item maps to the last one; only a click inside an item counts
		if (index >= 0 && list.getCellBounds(index, index).contains(me.getPoint())) {
			toggle(index);
		}
	}

	public void actionPerformed(ActionEvent e) {
		toggle(list.getSelectedIndex());
	}

	public void valueChanged(ListSelectionEvent e) {
		// The list does not observe this model, so it is repainted here to redraw the check boxes.
		list.repaint();
		dialog.updateOKButton(!selectionModel.isSelectionEmpty());
	}

	private class CheckBoxRenderer extends JCheckBox implements ListCellRenderer {
		public Component getListCellRendererComponent(JList list, Object value, int index,
				boolean isSelected, boolean cellHasFocus) {
			setText(String.valueOf(value));
			// The check mark follows the checked model; isSelected only decides the colours.
			setSelected(selectionModel.isSelectedIndex(index));
			setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
			setForeground(isSelected ? list.getSelectionForeground() : list.getForeground());
			setFont(list.getFont());
			return this;
		}
	}
}
