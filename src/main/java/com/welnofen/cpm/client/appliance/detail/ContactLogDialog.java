/*
 * Dialog listing an appliance's contact log entries in a text area. The static
 * showContactLogDialog builds it, loads the current entries and shows it. Refresh reloads the
 * entries from the appliance, Clear empties both the appliance's log and the text area, and Close
 * disposes the dialog.
 */
package com.welnofen.cpm.client.appliance.detail;

import com.welnofen.cpm.client.appliance.Appliance;
import com.welnofen.cpm.client.common.CDialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class ContactLogDialog extends CDialog
{
	private JTextArea entryTextArea;
	
	/**
	 * The only way to open the dialog; the constructor is private, and the initial fill happens
	 * here rather than in the constructor.
	 */
	public static void showContactLogDialog( JFrame parent, final Appliance appl )
	{
		ContactLogDialog d = new ContactLogDialog(parent, appl);
		d.setContactEntries( appl.getAllContactLogEntries() );
		d.setVisible( true );
	}
	
	private ContactLogDialog( JFrame parent, final Appliance appl )
	{
		super( parent, Resource.getString("ContactLogDialog.title"), true);
		setDefaultCloseOperation( DISPOSE_ON_CLOSE );
		
		JPanel buttonPane = new JPanel();
		buttonPane.setBorder( BorderFactory.createEmptyBorder(5, 0, 0, 0) );
		buttonPane.setLayout( new BoxLayout(buttonPane, BoxLayout.X_AXIS) );
		JButton btnRefresh = new JButton(Resource.getString("ContactLogDialog.refresh")); 
		btnRefresh.addActionListener( new ActionListener(){
			public void actionPerformed( ActionEvent e )
			{
				setContactEntries( appl.getAllContactLogEntries() );
			}
		});
		JButton btnClear = new JButton(Resource.getString("ContactLogDialog.clear")); 
		btnClear.addActionListener( new ActionListener(){
			public void actionPerformed( ActionEvent e )
			{
				appl.clearContactLog();
				entryTextArea.setText( "" );
			}
		});
		JButton btnClose = new JButton(Resource.getString("ContactLogDialog.close")); 
		btnClose.addActionListener( new ActionListener(){
			public void actionPerformed( ActionEvent e )
			{
				dispose();
			}
		});
		buttonPane.add( btnRefresh );
		buttonPane.add( Box.createHorizontalStrut(5) );
		buttonPane.add( btnClear );
		// The glue pushes Close to the right edge while Refresh and Clear stay grouped on the
		// left.
		buttonPane.add( Box.createHorizontalGlue() );
		buttonPane.add( btnClose );

		entryTextArea = new JTextArea();
		JScrollPane entryPane = new JScrollPane( entryTextArea );

		JPanel mainPane = new JPanel( new BorderLayout() );
		mainPane.setBorder( BorderFactory.createEmptyBorder(5, 5, 5, 5) );
		mainPane.add( entryPane, BorderLayout.CENTER );
		mainPane.add( buttonPane, BorderLayout.SOUTH );
		
		getContentPane().setLayout( new BorderLayout() );
		getContentPane().add( mainPane, BorderLayout.CENTER );
		pack();
		// Overrides the size that pack computed, so the dialog always opens at 460 by 470 pixels.
		setSize( new Dimension(460, 470) ); 
		setLocationRelativeTo( parent );
	}
	
	/**
	 * A null array leaves the current text in place. Otherwise the text is replaced with one line
	 * per entry.
	 */
	private void setContactEntries( String[] entries )
	{		
		if( entries==null )
			return;
		
		entryTextArea.setText( "" );
		for( int i=0; i<entries.length; i++)
		{
			entryTextArea.append(entries[i] + "\n" );
		}
	}
}
