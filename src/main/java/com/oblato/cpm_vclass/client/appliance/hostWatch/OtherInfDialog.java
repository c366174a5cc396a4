package com.oblato.cpm_vclass.client.appliance.hostWatch;

import com.welnofen.cpm.client.common.CDialog;
import com.welnofen.cpm.client.common.CTextArea;
import com.welnofen.cpm.client.common.HOCPanel;
import com.welnofen.cpm.client.console.Top;
import com.welnofen.cpm.util.EZLogger;
import com.oblato.cpm_vclass.client.appliance.action.Resource;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

@SuppressWarnings("serial")
public class OtherInfDialog extends CDialog {
	
	private final static String HEADER_STR = Resource.getString("OtherInfDialog.header.str"); 
	
	/** dialog variables */
	private JComboBox cbxInfName;
	private JCheckBox chkRegex = new JCheckBox(Resource.getString("OtherInfDialog.regex"));
	
	/** mru interface names list */
	private final static int MRU_IFNAME_LIST_LENGTH = 5;
	private final static String MRU_IFNAME_LIST_STR = ".fsm.hostwatch.otherInfStr.mruList";
	private String applIp ="";
	
	/** dialog constructor */
	public OtherInfDialog(HostWatchFrame hwFrame, String currVal, boolean useRegex)	{
		// display this dialog as a modal one
		super(hwFrame, Resource.getString("OtherInfDialog.title"), true);
		// The most-recently-used list is stored per appliance, so its preference key starts with
		// the appliance IP.
		applIp = hwFrame.getApplIp();
		
		// constructor variables
		cbxInfName=new JComboBox();
		cbxInfName.setEditable(true);
		// The current value is always item 0. The MRU entries follow it, with the current value
		// skipped so it does not appear twice.
		cbxInfName.insertItemAt(currVal, 0);
		cbxInfName.setSelectedItem(currVal);
		chkRegex.setSelected(useRegex);
		setMruIpList(currVal);
		
		// construct the dialog
		JPanel mainPane = new JPanel(new GridBagLayout());
		mainPane.add(new CTextArea(HEADER_STR),
								 new GridBagConstraints(0, 0, 0, 1, 1.0, 0.0, 
								GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
		mainPane.add(new JLabel(Resource.getString("OtherInfDialog.name")),
								new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, 
								GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 13, 0, 5), 0, 0));
		mainPane.add(cbxInfName, 
								 new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, 
								GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		mainPane.add(chkRegex,
								 new GridBagConstraints(0, 2, 0, 1, 0.0, 0.0, 
						    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 10, 5, 0), 0, 0));
		
		// ok/cancel button panel
		HOCPanel hocPane = new HOCPanel(this);
		hocPane.hideHelp();

		// create the final layout
    JPanel p = new JPanel(new BorderLayout());
    p.setBorder(BorderFactory.createEmptyBorder(7, 7, 7, 7));
    p.add(mainPane, BorderLayout.CENTER);
    p.add(hocPane, BorderLayout.SOUTH);

    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(p, BorderLayout.CENTER);
      
		setPreferredSize(new Dimension(280, 155));
		pack();
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		snapToCenter(hwFrame);
	} // OtherInfDialog constructor
	 
	/** show the dialog */
	public int showDialog() {
		// show the dialog
		setVisible(true);
		// return the RC
    return returnCode;
	} // showDialog
	
	/** get the entered text */
	public String getText() {
		// The combo box is editable, so this returns typed text as well as a chosen entry.
		return cbxInfName.getSelectedItem().toString();
	} // getText
	
	/** check if user select regular expression usage */
	public boolean getUseRegularExp() {
		return chkRegex.isSelected();
	} // getUseRegularExp

	/** get the entered text as a regular expression */
	public Pattern getRegex() {
		try {
  		// return the expression
  		return Pattern.compile(cbxInfName.getSelectedItem().toString());
        }
        catch (Exception e) {
          // print exception
          EZLogger.printStackTrace(e);
          // return null to indicate error
          return null;
       }
	} // getRegex

	
	public void doOk()
	{
		// validate the regular expression
		if (getUseRegularExp())
        {
           try
           {
        	   // An invalid regex keeps the dialog open and shows the parse error. OK cannot
        	   // complete until the regex compiles.
        	   Pattern.compile(cbxInfName.getSelectedItem().toString());
           }
           catch (Exception e)
           {
        	   JOptionPane.showMessageDialog(this, 
  					Resource.getString("OtherInfDialog.notvalid") + e.toString(),
  							Resource.getString("OtherInfDialog.invalid.msg"),
  						JOptionPane.ERROR_MESSAGE);
        	    return;
           }
        }
		// save the entered value
		updateMruIpList(cbxInfName.getSelectedItem().toString());
		
		// perform default action
		super.doOk();
	} // doOk
	
	
	/**
	 * The preference holds names separated by ';'. Empty tokens, and the name already shown at
	 * index 0, are skipped.
	 */
	private void setMruIpList(String currVal)
	{
		// load current list
        String mruifNameList = Top.getPref(applIp + MRU_IFNAME_LIST_STR,  "");
        StringTokenizer st = new StringTokenizer(mruifNameList, ";");
        while (st.hasMoreTokens())
        {
          // Feed to the proper vector structure
          String ifName = (String)st.nextElement();
          if ((ifName.length() > 0) && !ifName.equals(currVal))
        	  cbxInfName.addItem(ifName);
        }
	} // setMruIpList
	
	/** add interface name to the list of most-recent-used */
	private void updateMruIpList(String newIfName)
	{
		// calculate the amount of items to loop
		int count = (cbxInfName.getItemCount() > MRU_IFNAME_LIST_LENGTH)? MRU_IFNAME_LIST_LENGTH: cbxInfName.getItemCount();
		// construct the new list - first the new interface name
		String mruifNameList=newIfName;
    for (int i=0; i<count; i++)
    {
            String ifName = (String)cbxInfName.getItemAt(i);
            // The cast assumes every combo item is a String. That holds for the items added in
            // this class.
            if (!ifName.equals(newIfName))
               mruifNameList+=(";"+ifName);
    }
    // save values 
    Top.setPref(applIp + MRU_IFNAME_LIST_STR, mruifNameList);
    // save preference
    Top.savePreference();
	} // updateMruIpList
	 
}
