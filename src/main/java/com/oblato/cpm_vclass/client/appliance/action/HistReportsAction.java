/*
 * Contacts no appliance. On every invocation it only shows a fixed error message dialog, built
 * from two resource strings, over the parent frame.
 */
package com.oblato.cpm_vclass.client.appliance.action;

import com.welnofen.cpm.client.appliance.Appliance;
import com.welnofen.cpm.client.common.CFrame;

import javax.swing.JOptionPane;

public class HistReportsAction extends AbstractApplianceAction {
	public HistReportsAction(Appliance appl, CFrame parent) {
		super(Resource.getString("HistReportsAction.title"), appl, parent);
	}

	protected void action(Appliance appl, CFrame frame) throws Exception {
		JOptionPane.showMessageDialog(frame,
			Resource.getString("HistReportsAction.failure.msg"), 
			Resource.getString("HistReportsAction.alert.msg"), JOptionPane.ERROR_MESSAGE);
	}
}//end HistReportsAction
