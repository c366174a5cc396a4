/*
 * Panel that shows an appliance's contact log as a tab-separated text list under a header line. It
 * is filled once at construction, and addEntry appends the appliance's latest entry. It supplies
 * no top pane, and refresh does nothing.
 */
package com.welnofen.cpm.client.appliance.detail;

import com.welnofen.cpm.client.appliance.Appliance;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class ContactLogPanel extends AbstractADPanel
{	
	private JTextArea logArea;
	
	public ContactLogPanel( Appliance appl )
	{
		// Sets appl directly instead of passing it to a superclass constructor.
		this.appl = appl;
		
		setBorder( BorderFactory.createEmptyBorder(5, 5, 5, 5) );
		setLayout( new BorderLayout() );

		NameLabel lbl = new NameLabel("Appliance - CPM Server contacts:");
		add( lbl, BorderLayout.NORTH );
		
		logArea = new JTextArea( 15, 50 );
		JScrollPane logView = new JScrollPane( logArea );
		add( logView, BorderLayout.CENTER );

		//fill the text
		logArea.setText( "CPM Server Time\t\tContact Event\n" );
		String[] entry = appl.getAllContactLogEntries();
		for( int i=0; i<entry.length; i++)
		{
			logArea.append(entry[i] + "\n" );
		}
	}
	
	public void addEntry()
	{
		// Appends without clearing, so calling this twice for the same entry shows it twice.
		String entry = appl.getContactLogEntry();
		logArea.append( entry + "\n" );
	}

	protected JPanel getTopPane()
	{
		return null;
	}

	public void refresh()
	{}
}
