/*
 * Shows a modal dialog that asks for an expiration time for a given host, as a whole number plus a
 * unit of hours, minutes or seconds, and stores the result in seconds. The constructor builds and
 * shows the dialog, so showDialog returns only after the user closes it. doOk checks and converts
 * the entry before it lets the dialog close. The accepted value lives in a static field that every
 * instance shares, so getExpiration gives the last accepted value, or the default if none was
 * accepted, and the one-host overload uses it as the next preset.
 */
package com.oblato.cpm_vclass.client.appliance;

import com.welnofen.cpm.client.common.CDialog;
import com.welnofen.cpm.client.common.CTextArea;
import com.welnofen.cpm.client.common.CTextField;
import com.welnofen.cpm.client.common.HOCPanel;
import com.oblato.cpm_vclass.client.appliance.action.Resource;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class ExpirationDialog extends CDialog
{
	/**
	 * Expiration in seconds: 20*60 = 1200, which setExpirationUI shows as 20 minutes.
	 */
	public static final long DEFAULT_EXPIRATION = 20*60;

	/**
	 * Static, so a value accepted in one dialog becomes the preset of the next dialog opened
	 * through showDialog(parent, hostName).
	 */
	private static long expiration = DEFAULT_EXPIRATION;
	/**
	 * Inclusive bounds on the number typed, whatever the unit; at the top, 99999 hours gives
	 * 99999*3600 = 359,996,400 seconds, which still fits in an int.
	 */
	private static int MIN_TIME = 1;
	private static int MAX_TIME = 99999;
	
    private JComboBox cbxUnits;
    private CTextField txtTime;

    public static ExpirationDialog showDialog( Frame parent, String hostName )
    {
    	return showDialog( parent, hostName, expiration );
    }

    public static ExpirationDialog showDialog( Frame parent, String hostName, long defExpiration )
    {
    	return new ExpirationDialog( parent, hostName, defExpiration );
    }
    
    public long getExpiration()
    {
    	return expiration;
    }
    
    /**
     * hostName must not be null, since its length is read below to size the text area.
     */
    private ExpirationDialog( Frame parentFrame, String hostName, long defExpiration )
    {
        super( parentFrame, Resource.getString("ExpirationDialog.title"), true );
        
        setDefaultCloseOperation( DISPOSE_ON_CLOSE );

        CTextArea txtArea = new CTextArea( Resource.getString("ExpirationDialog.block.list", hostName) );
        txtArea.setColumns( 50 );
        // The message area grows with the host name: a name of more than 40 characters gets 4
        // rows, 7 to 40 characters get 3 rows, and shorter names get 2.
        if ( hostName.length() > 40 ) {
            txtArea.setRows( 4 );
        }
        else if ( hostName.length() > 6 ) {
            txtArea.setRows( 3 );
        }
        else {
            txtArea.setRows( 2 );
        }

        txtTime = new CTextField( 2 );
        txtTime.setColumns( 4 );
		// doOk and setExpirationUI rely on this item order by index: 0 is hours, 1 is minutes, 2
		// is seconds.
		cbxUnits = new JComboBox( new String[] {
		    	Resource.getString( "ExpirationDialog.hrs" ),
				Resource.getString( "ExpirationDialog.min" ),
				Resource.getString( "ExpirationDialog.sec" )});
		
		setExpirationUI( defExpiration, txtTime, cbxUnits );
		
        HOCPanel hocPane = new HOCPanel( this );
        hocPane.hideHelp();

        JPanel p = new JPanel( new GridBagLayout() );
        p.setBorder( BorderFactory.createEmptyBorder( 5, 5, 5, 5 ) );
        // A grid width of 0 equals GridBagConstraints.REMAINDER, so the message spans the whole
        // first row.
        p.add( txtArea, 
        	new GridBagConstraints( 0, 0, 0, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 10, 0), 0, 0 ) );
        p.add( new JLabel( Resource.getString("ExpirationDialog.expiry") ),
        	new GridBagConstraints( 0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 5), 0, 0 ) );
        p.add( txtTime, 
        	new GridBagConstraints( 1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 10), 0, 0 ) );
        p.add( cbxUnits, 
        	new GridBagConstraints( 2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0 ) );
        // The strut is the only cell with vertical weight, so it takes any extra height and keeps
        // the button panel at the bottom.
        p.add( Box.createVerticalStrut(1),  
        	new GridBagConstraints( 0, 3, 1, 1, 0.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0 ) );
        p.add( hocPane, 
        	new GridBagConstraints( 0, 4, 0, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0 ) );
        
        getContentPane().add( p );

        pack();
        setLocationRelativeTo( parentFrame );
        // setVisible on this modal dialog blocks until it closes, so the constructor, and with it
        // showDialog, returns only after the user is done.
        setVisible( true );
    }

    /**
     * Picks the largest unit that divides the seconds evenly: 7200 shows as 2 hours, 1200 as 20
     * minutes, and 90 as 90 seconds; 0 shows as 0 hours.
     */
    private void setExpirationUI( long expiration, CTextField txtTime, JComboBox cbxUnits )
    {
        if ( expiration % (60*60) == 0 ) {
	        txtTime.setText( String.valueOf(expiration / (60*60)) );
	        cbxUnits.setSelectedIndex( 0 );
        }
        else if ( expiration % (60) == 0 ) {
	        txtTime.setText( String.valueOf(expiration / (60)) );
	        cbxUnits.setSelectedIndex( 1 );
        }
        else {
	        txtTime.setText( String.valueOf(expiration ) );
	        cbxUnits.setSelectedIndex( 2 );
        }
    }

    @Override
    public void doOk()
    {
    	String str = txtTime.getText();
    	// Text that does not parse leaves -1 here, which then fails the range check just like an
    	// out-of-range number.
    	int time = -1;
    	try {
    		time = Integer.parseInt( str );
    	} catch ( Exception e ) {}
    	
    	// On a bad entry the error box appears and the method returns before super.doOk, so the
    	// dialog stays open for another try.
    	if ( time < MIN_TIME || time > MAX_TIME ) {
    		Object args[] = { MIN_TIME, MAX_TIME };
	    	JOptionPane.showMessageDialog( this, Resource.getString("ExpirationDialog.exp.time", args),
	    	    Resource.getString("ExpirationDialog.invalid"),
	        	JOptionPane.ERROR_MESSAGE );
        	return;
    	}
    	
        // Converts to seconds by the selected index: 2 with hours gives 7200, and 2 with minutes
        // gives 120.
        if ( cbxUnits.getSelectedIndex() == 0 ) {
        	expiration = time*60*60;
        }
        else if ( cbxUnits.getSelectedIndex() == 1 ) {
        	expiration = time*60;
        }
        else {
        	expiration = time;
        }
        
        super.doOk();
    }
}
