/*
 * A Swing dialog that shows one certificate's fields as a read-only two-column table, with the
 * selected row's value expanded in a text area below a vertical split pane. After construction,
 * setParameters must be called to fill the table and choose which controls are visible; it also
 * stores the certificate, appliance id and original display name that the later actions rely on.
 * For proxy-server certificates on appliances that support several of them, doUpdateDisplayName
 * validates a new name against the saved name, the reserved "Default" name and the map given
 * through setProxyServerCertsMap, then runs ChangeDisplayNameAction. On success that action
 * updates the map, sets returnCode and hides the dialog. The Review CSR button fetches CSR text
 * through a plugin command and opens it in a child dialog.
 */
package com.oblato.cpm_vclass.client.appliance.certs;

import com.welnofen.cpm.client.ManagerCenter;
import com.welnofen.cpm.client.appliance.Appliance;
import com.welnofen.cpm.client.appliance.certs.AbstractCertList;
import com.welnofen.cpm.client.common.CDialog;
import com.welnofen.cpm.client.common.CErrorHandler;
import com.welnofen.cpm.client.common.CFrame;
import com.welnofen.cpm.client.common.CReflectiveAction;
import com.welnofen.cpm.client.console.Top;
import com.welnofen.cpm.rmi.DCertificate;
import com.welnofen.cpm.rmi.RObject;
import com.oblato.cpm_vclass.client.appliance.VclassAppliance;
import com.oblato.cpm_vclass.client.appliance.action.AbstractApplianceAction;
import com.oblato.cpm_vclass.client.appliance.action.Resource;
import com.oblato.cpm_vclass.rmi.DAgentManagerCommand;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.text.DateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

public class DialogCertDetail extends CDialog {
	public static final String DEFAULT_PROXY_SERVER_DISPLAY_NAME = "Default";
	/**
	 * One static instance shared by every dialog; formatImportDate resets its time zone to the
	 * current appliance's zone before each use.
	 */
	public static final DateFormat importDateOutFormatter = DateFormat.getDateTimeInstance( DateFormat.MEDIUM, DateFormat.LONG );

	/**
	 * Also used as column identifiers: setParameters looks the columns up by these header strings.
	 */
	private static final String []
		COLUMN_NAMES = {
			Resource.getString( "DialogCertDetail.col.field" ),
			Resource.getString( "DialogCertDetail.col.val" )
		};
		
	/**
	 * getDetails compares row labels against the subject, alternative-name and issuer labels to
	 * choose its parsing, so those three must stay distinct from the other labels.
	 */
	private static final String
		FIELD_SUBJECT_NAME = Resource.getString( "DialogCertDetail.field.subj" ),
		FIELD_SUBJECT_ALT_NAME = Resource.getString( "DialogCertDetail.field.subjalt" ),
		FIELD_DISPLAY_NAME = Resource.getString( "DialogCertDetail.field.displayName" ),
		FIELD_IMPORT_DATE = Resource.getString( "DialogCertDetail.field.importDate" ),
		FIELD_ISSUER = Resource.getString( "DialogCertDetail.field.issuer" ),
		FIELD_VALID_FROM = Resource.getString( "DialogCertDetail.field.valfrm" ),
		FIELD_VALID_TO = Resource.getString( "DialogCertDetail.field.valto" ),
		FIELD_ALGORITHM = Resource.getString( "DialogCertDetail.field.alg" ),
		FIELD_KEY_LENGTH = Resource.getString( "DialogCertDetail.field.klen" ),
		FIELD_KEY_USAGE = Resource.getString( "DialogCertDetail.field.key" ),
		FIELD_EXT_KEY_USAGE = Resource.getString( "DialogCertDetail.field.extkey" ),
		FIELD_FINGERPRINT = Resource.getString( "DialogCertDetail.field.fprint" );
		
	private Appliance appliance;
	private CFrame parentFrame;
	private DCertificate cert;
	private String applianceName;
	private String certType;
	private long appId;
	/**
	 * The original display name, trimmed, or "" when null; used to detect an unchanged name and to
	 * skip the certificate's own entry in the duplicate check.
	 */
	private String displayNameSave;
	/**
	 * Reset by setParameters, and set true just before the rename command runs, so it stays true
	 * even if the command later reports an error.
	 */
	private boolean updatedDisplayName = false;
	/**
	 * Values are display names; ChangeDisplayNameAction puts entries keyed by certificate internal
	 * name. When null, both the duplicate check and the map update are skipped.
	 */
	private HashMap<String,String> proxyServerCertsMap = null;

	private DefaultTableModel modelTbl;
	private JTable tblFields;
	private JTextArea txtDetails  = new JTextArea();
	
	private JButton
		btnOk = new JButton( Resource.getString( "DialogCertDetail.btn.ok" ) ),
		btnReviewCsr = new JButton( Resource.getString( "DialogCertDetail.btn.review" ) );
	
	private JPanel pnlDisplayName = new JPanel( new BorderLayout( 3,3 ) );
	private JLabel lblDisplayNameTitle = new JLabel( Resource.getString( "DialogCertDetail.title.certDisplayName" ) );
	private JTextField txtDisplayName = new JTextField();
	private JButton btnUpdate = new JButton( Resource.getString( "DialogCertDetail.btn.update" ) );
	
	/**
	 * Indexed by cert.algorithm through getCertAlgo, which returns "" for any index outside 0 to
	 * 2.
	 */
	private static final String []ALGO_STR = { "DSA", "RSA", "EC" };
	JSplitPane spltPane;
	
	public DialogCertDetail( Frame frame, Appliance appliance, CFrame parentFrame, String title, boolean modal ) {
		super( frame, title, modal );
		
		this.appliance = appliance;
		this.parentFrame = parentFrame;
		
		// Components are built before pack so their preferred sizes set the dialog size.
		jbInit();
		pack();
		
		btnOk.addActionListener( new CReflectiveAction( this, "doOk" ) );
		btnReviewCsr.addActionListener( new CReflectiveAction( this, "doReviewCsr" ) );
	}
	
	/**
	 * Only hides the dialog; returnCode is set only by a successful rename.
	 */
	public void doOk() {
		setVisible( false );
	}
	
	/**
	 * Uses appId and cert from setParameters, so it works only after that call. Any failure,
	 * including a null response or non-String data in the cast below, is routed to CErrorHandler.
	 */
	public void doReviewCsr() {
		try {
			RObject ro = ManagerCenter.getPluginManager().sendPluginCommand( 
				Top.getSid(), 
				DAgentManagerCommand.getGetCSRCommand( 
					appId, cert.certId 
				)
			);
			DialogReviewCsr dialogReviewCsr = new DialogReviewCsr( 
				this, Resource.getString( "DialogCertDetail.btn.review" ), true 
			);
			dialogReviewCsr.snapTo( this, 10, 50 );
			dialogReviewCsr.setParameters( ( String ) ro.getData() );
			dialogReviewCsr.setVisible( true );
		}
		catch ( Exception excp ) {
			CErrorHandler.doException( this, "doReviewCsr", excp );
		}
	}

	/**
	 * Rows are added in a fixed order. When cert.type is 0, only six rows appear: subject,
	 * alternative name, algorithm, key length, key usage and extended usage. Other types add
	 * issuer, validity dates and fingerprint, plus display name and import date when appl supports
	 * multiple proxy server certs and those values are non-empty. appl is cast to VclassAppliance
	 * throughout.
	 */
	public void setParameters( DCertificate c, Appliance appl, String certType ) {
		this.cert = c;
		this.applianceName = appl.name;
		this.certType = certType;
		this.appId = appl.id;

		// Mapping null to "" keeps the equals calls in doUpdateDisplayName from failing.
		this.displayNameSave = c.displayName == null ? "" : c.displayName.trim();
		this.updatedDisplayName = false;
		
		// extKeyUsage indexes usageStrs directly with no range check. keyUsage stays "" for any
		// value other than "both", "enc" or "sig".
		String 
			algorithm = getCertAlgo( cert.algorithm ),
			keyLength = String.valueOf( cert.keyLen ),
			extKeyUsage = AbstractCertList.usageStrs[ cert.extKeyUsage ],
			keyUsage = "";
			
		if ( cert.keyUsage.equals( "both" ) ) {
			keyUsage = Resource.getString( "DialogCertDetail.both" );
		}
		else if ( cert.keyUsage.equals( "enc" ) ) {
			keyUsage = Resource.getString( "DialogCertDetail.encryp" );
		}
		else if ( cert.keyUsage.equals( "sig" ) ) {
			keyUsage = Resource.getString( "DialogCertDetail.sig" );
		}
		
		// Clearing the rows lets the same dialog instance be reused for another certificate.
		modelTbl.setRowCount( 0 );
		modelTbl.addRow( new Object[] { FIELD_SUBJECT_NAME, cert.subject } );
		modelTbl.addRow( new Object[] { FIELD_SUBJECT_ALT_NAME, cert.subjectAlt } );
		if ( cert.type != 0 ) {
			if ( ( ( VclassAppliance )appl ).supportsMultipleProxyServerCerts() ) {
				if ( c.displayName != null && !c.displayName.isEmpty() ) {
					modelTbl.addRow( new Object[] { FIELD_DISPLAY_NAME, c.displayName } );
				}
				// formatImportDate returns "" for a missing or unparsable date, so the row is left
				// out.
				String str = formatImportDate( c.importDate );
				if ( str != null && !str.isEmpty() ) {
					modelTbl.addRow( new Object[] { FIELD_IMPORT_DATE, str } );
				}
			}
			modelTbl.addRow( new Object[] { FIELD_ISSUER, cert.issuer } );
			modelTbl.addRow( new Object[] { FIELD_VALID_FROM, cert.validFrom } );
			modelTbl.addRow( new Object[] { FIELD_VALID_TO, cert.validTo } );
		}
		
		modelTbl.addRow( new Object[] { FIELD_ALGORITHM, algorithm } );
		modelTbl.addRow( new Object[] { FIELD_KEY_LENGTH, keyLength } );
		modelTbl.addRow( new Object[] { FIELD_KEY_USAGE, keyUsage } );
		modelTbl.addRow( new Object[] { FIELD_EXT_KEY_USAGE, extKeyUsage } );				
		if ( cert.type != 0 ) {
			modelTbl.addRow( new Object[] { FIELD_FINGERPRINT, cert.fingerPrint } );
		}
		
		if ( cert.type==0 && ( ( VclassAppliance )appl ).supportsReviewCsr() ) {
			// 50 + 68 + 3 puts the divider at 121 pixels for the shorter table shown with the
			// Review CSR button; all other cases use 184.
			spltPane.setDividerLocation( 50 + 34 * 2 + 3 );
			btnReviewCsr.setVisible( true );
		}
		else {
			spltPane.setDividerLocation( 184 );
			btnReviewCsr.setVisible( false );
		}
		
		// 105 + 327 = 432 pixels, inside the 435-pixel scroll pane, since auto-resize is off.
		tblFields.getColumn( COLUMN_NAMES[ 0 ] ).setPreferredWidth( 105 );
		tblFields.getColumn( COLUMN_NAMES[ 1 ] ).setPreferredWidth( 327 );
		
		// Selecting the first row makes the listener fill the detail area with the subject
		// breakdown.
		tblFields.getSelectionModel().setSelectionInterval( 0, 0 );
		
		if ( !( ( VclassAppliance )appl ).supportsMultipleProxyServerCerts() ) {
			pnlDisplayName.setVisible( false );
		}
		else {
			// The rename panel appears only for proxy-server certificates whose type is nonzero.
			if (AbstractCertList.PROXY_SERVER_TYPE.equals( certType ) && c.type != 0 ) {
				pnlDisplayName.setVisible( true );
				txtDisplayName.setText( c.displayName );
				txtDisplayName.setCaretPosition( 0 );
				// Same literal as DEFAULT_PROXY_SERVER_DISPLAY_NAME; a certificate with that name
				// cannot be renamed here.
				if ( "Default".equals( c.displayName ) ) {
					txtDisplayName.setEditable( false );
					btnUpdate.setEnabled( false );
				}
				else {
					txtDisplayName.setEditable( true );
					btnUpdate.setEnabled( true );
				}
			}
			else {
				pnlDisplayName.setVisible( false );
			}
		}
	}
	
	/**
	 * Held by reference; ChangeDisplayNameAction writes the new name into it, so the caller's map
	 * shows the change.
	 */
	public void setProxyServerCertsMap( HashMap<String,String> hash ) {
		this.proxyServerCertsMap = hash;
	}
	
	public boolean getDoUpdateDisplayName() {
		return this.updatedDisplayName;
	}
	
	private void jbInit() {
		modelTbl = new DefaultTableModel( COLUMN_NAMES, 0 );
		// The anonymous override makes every cell read-only.
		tblFields = new JTable( modelTbl ) {
			public boolean isCellEditable( int row, int col ) {
				return false;
			}
		};
		tblFields.setAutoResizeMode( JTable.AUTO_RESIZE_OFF );
		tblFields.setShowHorizontalLines( false );
		tblFields.setShowVerticalLines( false );
		tblFields.setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
		tblFields.getSelectionModel().addListSelectionListener( 
			new ListSelectionListener() {
				public void valueChanged( ListSelectionEvent e ) {
					// Intermediate events during a mouse drag are ignored, so the text is rebuilt
					// once per final selection.
					if ( e.getValueIsAdjusting() ) return;
	
					ListSelectionModel lsm = ( ListSelectionModel )e.getSource();
					if ( lsm.isSelectionEmpty() ) {
						txtDetails.setText( "" );
					}
					else {
						// Selection mode is single, so the minimum index is the selected row.
						int selectedRow = lsm.getMinSelectionIndex();
						txtDetails.setText( getDetails( selectedRow ) );
					}
				}
			}
		);

		txtDetails.setEditable( false );
		JScrollPane scpTbl = new JScrollPane( tblFields );
		scpTbl.setPreferredSize( new Dimension( 435, 220 ) );
		scpTbl.getViewport().setBackground( Color.white );
			
		JScrollPane scpTxt = new JScrollPane( txtDetails );
		scpTxt.setPreferredSize( new Dimension( 435, 150 ) );
		spltPane = new JSplitPane( JSplitPane.VERTICAL_SPLIT, scpTbl, scpTxt );
		
		JPanel buttonPane = new JPanel( new BorderLayout() );
		buttonPane.setBorder( BorderFactory.createEmptyBorder( 5, 0, 0, 0 ) );
		buttonPane.add( btnReviewCsr, BorderLayout.WEST );
		buttonPane.add( btnOk, BorderLayout.EAST );
		
		pnlDisplayName.setBorder( new EmptyBorder( 10, 0, 10, 0 ) );
		pnlDisplayName.add( lblDisplayNameTitle, BorderLayout.NORTH );
		JPanel pnlTmp = new JPanel( new FlowLayout( FlowLayout.LEFT, 0, 0 ) );
		pnlDisplayName.add( pnlTmp, BorderLayout.WEST );
		pnlTmp.add( txtDisplayName );
		pnlTmp.add( Box.createHorizontalStrut( 10 ) );
		pnlTmp.add( btnUpdate );
		// Keeps the field's default height but fixes its width at 300 pixels.
		Dimension dim = txtDisplayName.getPreferredSize();
		txtDisplayName.setPreferredSize( new Dimension( 300, dim.height ) );
		
		JPanel mainPane = new JPanel( new BorderLayout() );
		mainPane.setBorder( BorderFactory.createEmptyBorder( 7, 7, 7, 7 ) );
		mainPane.add( pnlDisplayName, BorderLayout.NORTH );
		mainPane.add( spltPane, BorderLayout.CENTER );
		mainPane.add( buttonPane, BorderLayout.SOUTH );

		// Enter activates OK.
		this.getRootPane().setDefaultButton( btnOk );
		this.getContentPane().add( mainPane );
		
		btnUpdate.addActionListener( ( event ) -> doUpdateDisplayName() );
	}
	
	private String getCertAlgo( int algo ) {
		if ( algo >= 0 && algo < ALGO_STR.length ) {
			return ALGO_STR[ algo ];
		}
		
		return "";
	}
	
	// For distinguished-name fields, lists each "key=value" component on its own line
	private String getDetails( int row ) {
		String
			field = ( String ) modelTbl.getValueAt( row, 0 ),
			value = ( String ) modelTbl.getValueAt( row, 1 );
		if ( 
			!FIELD_SUBJECT_NAME.equals( field ) && 
			!FIELD_SUBJECT_ALT_NAME.equals( field ) &&
			!FIELD_ISSUER.equals( field )
		) {
			// Rows other than subject, alternative name and issuer are shown unchanged.
			return value;
		}
		else {
			String details = "";
			int index = -1;
			// Each pass handles one '=': it scans back to a ',' or ' ' (or index 0) for the key
			// start, then forward to the next '=' and back to the separator before its key. For
			// example "CN=a,O=b" gives "CN=a\nO=b\n". An '=' at index 0 stops the loop, and a
			// value with no later '=' yields "".
			while ( ( index = value.indexOf( "=", index + 1 ) ) > 0 ) {
				int start = index - 1;
				while ( start > 0 ) {
					if ( value.charAt( start ) == ',' || value.charAt( start ) == ' ' ) break;
					start--;
				}
				if ( start > 0 ) start++;
				int end = index + 1;
				while ( end < value.length() ) {
					if ( value.charAt( end ) == '=' ) break;
					end++;
				}
				if ( end != value.length() ) {
					while ( end > 0 ) {
						if ( value.charAt( end ) == ',' || value.charAt( end ) == ' ' ) break;
						end--;
					}
				}
				if ( start <= end ) {
					details += ( value.substring( start, end ) + "\n" );				
				}
				else {
					// When the two scans cross, details is replaced by the whole value.
					details = value;
				}
			}
			
			return details;
		}
	}
	
	/**
	 * Parses the stored date as GMT with the formatter shared from AbstractCertList, then formats
	 * it in the zone of the appliance passed to the constructor. Any Throwable is swallowed and ""
	 * is returned.
	 */
	protected String formatImportDate( String dateStr ) {
		String ret = "";
		try {
			if ( dateStr==null || dateStr.isEmpty() ) {
				return "";
			}
	
			AbstractCertList.importDateInFormatter.setTimeZone( TimeZone.getTimeZone( "GMT" ) );
			Date date = AbstractCertList.importDateInFormatter.parse( dateStr );
			importDateOutFormatter.setTimeZone( appliance.rt_time.getTimeZone() );
			ret = importDateOutFormatter.format( date );
		}
		catch ( Throwable t ) {
		}
		
		return ret;
	}
	
	/**
	 * Checks run in this order: unchanged name, invalid characters (skipped when empty), the
	 * reserved name "Default", then duplicates in the map. An empty name passes every check and is
	 * sent as is.
	 */
	private void doUpdateDisplayName() {
		try {
			String displayName = txtDisplayName.getText().trim();
			if ( displayNameSave.equals( displayName ) ) {
				JOptionPane.showMessageDialog( this,
					Resource.getString( "DialogCertDetail.error.displayNameIsTheSame" ),
					Resource.getString( "PolicyManagerAction.error" ),
					JOptionPane.ERROR_MESSAGE
				);
				return;
			}
			
			if ( !displayName.isEmpty() ) {
				String error = DialogImportCert.invalidCharsInDisplayName( displayName );
				if ( error != null  ) {
					JOptionPane.showMessageDialog( this,
						error,
						Resource.getString( "PolicyManagerAction.error" ),
						JOptionPane.ERROR_MESSAGE
					);
					return;
				}
			}
			
			if (DialogCertDetail.DEFAULT_PROXY_SERVER_DISPLAY_NAME.equals( displayName ) ) {
				JOptionPane.showMessageDialog( this,
					Resource.getString( "DialogCertDetail.error.reservedNameDefault" ),
					Resource.getString( "PolicyManagerAction.error" ),
					JOptionPane.ERROR_MESSAGE
				);
				return;
			}
			
			if ( !displayName.isEmpty() && proxyServerCertsMap != null ) {
				for ( Map.Entry<String,String> entry : proxyServerCertsMap.entrySet() ) {
					String dn = entry.getValue();
					// Entries holding the original name are skipped so the certificate's own entry
					// does not count as a duplicate.
					if ( displayNameSave.equals( dn ) ) continue;
					if ( displayName.equals( dn ) ) {
						JOptionPane.showMessageDialog( this,
							Resource.getString( "DialogCertDetail.error.displayNameIsAlreadyUsed" ),
							Resource.getString( "PolicyManagerAction.error" ),
							JOptionPane.ERROR_MESSAGE
						);
						return;
					}
				}
			}
			
			updatedDisplayName = true;
			// The action is invoked directly with a synthetic event rather than through a button.
			new ChangeDisplayNameAction( 
				this.appliance, this.parentFrame, cert.certInternalName, cert.certPurpose, displayName
			).actionPerformed( new ActionEvent( this, ActionEvent.ACTION_PERFORMED, "change display name" ) );
			
		}
		catch ( Exception ex ) {
			CErrorHandler.doException( this, "doUpdateDisplayName", ex );
		}
	}
	
	/**
	 * Inner, non-static class: it reads the outer dialog's appId, cert and proxyServerCertsMap,
	 * and sets its returnCode.
	 */
	class ChangeDisplayNameAction extends AbstractApplianceAction {
		private String certName;
		private String purpose;
		private String displayName;
		public ChangeDisplayNameAction( 
			Appliance appl, CFrame parent, String certName, 
			String purpose, String displayName 
		) {
			super( Resource.getString( "DialogCertDetail.changeDisplayName" ), appl, parent );
			this.certName = certName;
			this.purpose = purpose;
			this.displayName = displayName;
		}
		
		@Override
		protected void action( Appliance appl, CFrame frame ) throws Exception {
			Object resp = processRwRmi( 
				frame, 
				appl, 
				Resource.getString( "DialogCertDetail.changeDisplayName" ),
				DAgentManagerCommand.getCertificateMetadataCommand( 
					DialogCertDetail.this.appId, certName, purpose, displayName 
				)
			);
			// A non-empty String response is treated as an error message and an empty String is
			// ignored. Any other non-null object counts as success, and a null response does
			// nothing.
			if ( resp != null ) {
				if ( resp instanceof String ) {
					if ( ( ( String ) resp ).length() != 0 ) {
						CDialog.error( 
							frame, 
							resp,
							Resource.getString( "DialogCertDetail.changeDisplayName.failed" )
						);
					}
				}
				else {
					if ( proxyServerCertsMap != null ) {
						String fileName = DialogCertDetail.this.cert.certInternalName;
						// Keyed by the certificate's internal name, so the duplicate check in a
						// later dialog sees the new name.
						proxyServerCertsMap.put( fileName, displayName );
					}
					CDialog.info(
						DialogCertDetail.this,
						Resource.getString( "DialogCertDetail.changeDisplayName.success" ),
						Resource.getString( "DialogCertDetail.changeDisplayName" )
					);
					// OK_OPTION plus hiding the dialog tells the caller the rename succeeded.
					DialogCertDetail.this.returnCode = JOptionPane.OK_OPTION;
					DialogCertDetail.this.setVisible( false );
				}
			}
		}
	}
}
