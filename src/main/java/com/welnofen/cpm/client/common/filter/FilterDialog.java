/*
 * Modal dialog that asks the user for a filter pattern. A caller first calls setColumn to clear
 * the accepted flag and preload the text field, then shows the dialog; being modal, it holds the
 * caller until doOk or doCancel hides it. Afterward getDoFilter tells whether the entry was
 * accepted and getFilterString gives the text.
 */
package com.welnofen.cpm.client.common.filter;

import com.welnofen.cpm.client.common.CDialog;
import com.welnofen.cpm.client.common.HOCPanel;

import java.awt.Container;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class FilterDialog extends CDialog{

	private boolean okFilter;
	private String filterStr;
	private JTextField filterTextField;
    
	public FilterDialog()    {
		setTitle("Filter Rows...");
		setModal(true);

		JPanel tempPanel = new JPanel();
		JLabel tempLabel = new JLabel("Filter by:");
		filterTextField = new JTextField(15);

		tempPanel.add(tempLabel);
		tempPanel.add(filterTextField);

		JPanel examplePanel = new JPanel();
		tempLabel = new JLabel("examples: app, app*, app?, app[123]");
		examplePanel.add(tempLabel);

		HOCPanel hoc = new HOCPanel(this);
		hoc.setHelpId(131075L);
		Container cPane = getContentPane();
		cPane.setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));
		cPane.add(tempPanel);
		cPane.add(examplePanel);
		cPane.add(hoc);
		pack();
	}

	public void setColumn(String fStr) {
		okFilter	= false;
		filterStr	= fStr;
		filterTextField.setText(fStr);
	}
  
	public boolean getDoFilter() {
		return okFilter;
	}  

	public String getFilterString(){
		return (filterStr);
	}

	public void doOk(){
		filterStr = filterTextField.getText();
		okFilter = true;
		setVisible(false);
	}

	/**
	 * On cancel filterStr keeps the value given to setColumn, so getFilterString still returns the
	 * earlier pattern.
	 */
	public void doCancel() {
		okFilter = false;
		setVisible(false);
	}
}
