/*
 * Supplies the interface list for a table counter on a VclassAppliance. refreshPane fills the
 * selection combo box with interface names and records in valMap the value each combo position
 * stands for, while updateInfName and getInfNames exchange interface names by position. The chosen
 * table index is saved under "interface-index" by createDataContainer and restored by
 * createCounter, after the parent has handled its own fields.
 */
package com.oblato.cpm_vclass.client.chart;

import com.welnofen.cpm.client.chart.InterfaceCounter;
import com.welnofen.cpm.client.chart.SnmpTableSingleCounter;
import com.welnofen.cpm.util.EZLogger;
import com.oblato.cpm_vclass.client.appliance.VclassAppliance;
import com.oblato.util.comm.cmm.DataContainer;

import java.util.Vector;

public class InterfaceTableSingleCounter extends SnmpTableSingleCounter
implements InterfaceCounter {

	public InterfaceTableSingleCounter() {
		super();
	}

	/**
	 * Override this method to set the appropriate interface names.
	 */
	public void refreshPane() {
		// Without individual selection the combo box is left as it is and only the refresh button
		// is disabled.
		if (! individual) {
			refreshButton.setEnabled(false);
			return;
		}

		indexComboBox.removeAllItems();
		if (total)
			indexComboBox.addItem("<Sum of All>");

		if (individual) {
			// Insert interface names to the combo box.
			//
			int numInf = ((VclassAppliance) appl).getPFInfCount();
			int t = total ? 1 : 0;
			valMap.clear();
			if (numInf > 0) {
				for (int i = 0; i < numInf; i++) {
					String name = ((VclassAppliance) appl).getPFInfName(i);
					if (name != null) {
						// Worked example: with total on and interface 0 named, the combo already
						// holds "<Sum of All>", so key 1 maps to value 0 + 1 + 2 = 3.
						valMap.put(new Integer(indexComboBox.getItemCount()), new Integer(i + t + 2));
						indexComboBox.addItem(name);
					} else {
						// Interfaces without a name are skipped; keys use the actual combo
						// position, which may differ from i + t.
						EZLogger.println("Unknown interface for inf # " + i + ".");
					}
				}
			} else {
				indexComboBox.removeAllItems();
				indexComboBox.addItem("<None Available>");
			}
		}
	}

	// --- Interface implementation. ---
	//
	public void updateInfName(Vector names) {
		int index = getTableIndex();
		// The current table index is used as a position in names; an index past the end leaves the
		// index string and pollable unchanged.
		if (index < names.size()) {
			setTableIndexStr((String) names.elementAt(index));
			pollable = true;
		}
	}

	public Vector getInfNames() {
		Vector infNames = new Vector();
		int numInf = ((VclassAppliance) appl).getPFInfCount();
		for (int i = 0; i < numInf; i++) {
			// Null names are kept, so positions here match interface numbers, unlike the combo
			// box, which skips them.
			infNames.add(((VclassAppliance) appl).getPFInfName(i));
		}
		return infNames;
	}
	//
	// --- Interface implementation. ---

	// --- Persistence routines. ---
	//
	public DataContainer createDataContainer() {
		DataContainer counterDc = super.createDataContainer();
		counterDc.addElement("interface-index", getTableIndex());
		return counterDc;
	}

	public boolean createCounter(DataContainer dc) {
		// The parent must restore its fields first; a failure there, or a missing or unreadable
		// "interface-index", makes the whole restore return false.
		if (! super.createCounter(dc)) {
			return false;
		}

		try {
			setTableIndex(dc.getInt("interface-index"));
		} catch (Exception e) {
			EZLogger.println("Error creating counter from data container");
			EZLogger.printStackTrace(e);
			return false;
		}

		return true;
	}
}
