/*
 * Defines a Swing table model over a list of certificates for one appliance, kept in the list
 * field, which concrete subclasses fill through refresh. Each column value comes from the current
 * row's certificate, turned into text through parallel id and label arrays and the purpose rules
 * in getCertType. The supportsMultipleProxyServerCerts flag switches between a four-column and a
 * six-column layout, and column count, names and values all read it. An inner combo model offers a
 * filtered subset of the same list: only certificates whose type is 1, optionally narrowed to one
 * algorithm.
 */
package com.welnofen.cpm.client.appliance.certs;

import com.welnofen.cpm.client.appliance.Appliance;
import com.welnofen.cpm.client.common.CFrame;
import com.welnofen.cpm.rmi.DCertificate;
import com.welnofen.cpm.util.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;
import javax.swing.table.AbstractTableModel;

public abstract class AbstractCertList extends AbstractTableModel {
		
	/**
	 * Row filters accepted by refresh(CertView); curView starts at ALL.
	 */
	public static enum CertView{ALL,PROXY,WEB,TRUSTED_CA,CA_CERT, ALL_WITH_TRUSTED_CA};
	
	/**
	 * Static, so every list shares these formatters; formatImportDate sets their time zones on
	 * each call before using them.
	 */
	public static final SimpleDateFormat importDateOutFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	public static final SimpleDateFormat importDateInFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'",Locale.US);

	public static String PROXY_SERVER_TYPE = Resource.getString("AbstractCertList.httpsProxyServer2");
	public static String PROXY_AUTHORITY_TYPE = Resource.getString("AbstractCertList.httpsReSignCA2");
	public static String TRUSTED_CA_TYPE = Resource.getString("AbstractCertList.trustedCAhttpsServer2");
	public static String CA_CERT_TYPE = Resource.getString("AbstractCertList.usage.ca");

	/**
	 * Labels line up by index with statusInts, so a certificate type of 1 shows the second label.
	 */
	protected static final String statusStrs[] = {Resource.getString("AbstractCertList.status.pending"),Resource.getString("AbstractCertList.status.signed"),
		Resource.getString("AbstractCertList.status.notValid"),Resource.getString("AbstractCertList.status.expired"),Resource.getString("AbstractCertList.status.ca"),Resource.getString("AbstractCertList.status.revoked")};
	protected static final int statusInts[] = {0,1,2,3,4,5};

	/**
	 * Index 4 is an empty label, so extKeyUsage 4 shows a blank type.
	 */
	public static final String usageStrs[] = {CA_CERT_TYPE,Resource.getString("AbstractCertList.usage.web"),
		Resource.getString("AbstractCertList.usage.ipsec"),
		Resource.getString("AbstractCertList.usage.ipsecWeb"),"",
		Resource.getString("AbstractCertList.usage.webClient")};
	protected static final int usageInts[] = {0,1,2,3,4,5};

	/**
	 * Matched by index with algoInts, so algorithm 1 shows "RSA".
	 */
	protected static final String algoStrs[]={"DSA", "RSA", "EC"};
	protected static final int algoInts[] = {0,1,2};
	protected Appliance appliance;

	protected long applianceId;
	
	
	

	/**
	 * Chooses the six-column layout when true and the four-column one when false.
	 */
	protected boolean supportsMultipleProxyServerCerts = false;
	
	protected CertView curView = CertView.ALL;
	
	/**
	 * Changing this alone does not notify listeners, so a table already showing keeps its old
	 * column set until it rebuilds its columns.
	 */
	protected void setSupportsMultipleProxyServerCerts(boolean val){
		supportsMultipleProxyServerCerts = val;			
	}
	
	public AbstractCertList(Appliance appl){
		appliance = appl;
		// Reads appl.id directly, so a null appliance fails here.
		applianceId = appl.id;
	}

	public abstract void refresh() throws Exception;

	public abstract void refresh(CertView view) throws Exception;

	public abstract void delete (int row, CFrame frame) throws Exception;




////////////////////////////////////////////////////////////
///////////////////////////X509
////////////////////////////////////////////////////////////

	protected Vector<DCertificate> list = new Vector<DCertificate>();

	public DCertificate getCertAt(int row){
		return list.elementAt(row);
	}

	public final String columnNames[] = {Resource.getString("AbstractCertList.status"), Resource.getString("AbstractCertList.type"), Resource.getString("AbstractCertList.algorithm"),  Resource.getString("AbstractCertList.subjectName") };
	public static final int STATUS=0;
	public static final int TYPE=1;
	public static final int ALGO=2;
	public static final int NAME=3;
	
	
	/**
	 * Positions match the *_VIEW2 constants below, which getValueAtView2 switches on.
	 */
	public final String columnNamesView2[] = {Resource.getString("AbstractCertList.status"), Resource.getString("AbstractCertList.col.importDate"), Resource.getString("AbstractCertList.type"), Resource.getString("AbstractCertList.algorithm"), Resource.getString("AbstractCertList.col.displayName"), Resource.getString("AbstractCertList.subjectName")  };
	public static final int STATUS_VIEW2=0;
	public static final int IMPORT_DATE_VIEW2=1;
	public static final int TYPE_VIEW2=2;
	public static final int ALGO_VIEW2=3;
	public static final int DISPLAY_NAME_VIEW2=4;
	public static final int NAME_VIEW2=5;

	public int getColumnCount() {		
		return supportsMultipleProxyServerCerts?columnNamesView2.length:columnNames.length;
	}
	public String getColumnName(int c) {
		return supportsMultipleProxyServerCerts?columnNamesView2[c]:columnNames[c];
	}
	public int getRowCount() {
		return list.size();
	}
	
	/**
	 * getColumnCount, getColumnName and this method must all read the same flag, or columns and
	 * values disagree.
	 */
	public Object getValueAt(int row, int col) {
		return supportsMultipleProxyServerCerts?getValueAtView2(row, col):getValueAtOldView(row, col);
	}
	
	// old
	public Object getValueAtOldView(int row, int col) {
		DCertificate c = getCertAt(row);
		switch (col) {
			case STATUS:{
				String stg = Utils.getStrById(statusInts, statusStrs, c.type);
			    // An active web certificate gets a trailing "*", for example the signed label
			    // followed by "*".
			    if(c.isActiveWebCert)stg+="*";
			    return stg;
			}
		    case TYPE:
			    return getCertType (c);
		    case ALGO:
			    return Utils.getStrById (algoInts,algoStrs, c.algorithm);
		    case NAME:
			    return c.certName;
		    default:
			    return null;
		}
	}
	
	public Object getValueAtView2(int row, int col) {
		DCertificate c = getCertAt(row);
		switch (col) {
			case STATUS_VIEW2:{
				String stg = Utils.getStrById(statusInts, statusStrs, c.type);
			    if(c.isActiveWebCert)stg+="*";
			    return stg;
			}
			case IMPORT_DATE_VIEW2:{
				return formatImportDate(c.importDate);
			}
		    case TYPE_VIEW2:
			    return getCertType (c);
			case ALGO_VIEW2:
			    return Utils.getStrById (algoInts,algoStrs, c.algorithm);
		    case DISPLAY_NAME_VIEW2:
			    return c.displayName;
		    case NAME_VIEW2:
			    return c.certName;
			    
		    default:
			    return null;
		}
	}
	

	/**
	 * Parses a UTC timestamp shaped like the input pattern and shows it in the appliance clock's
	 * zone, so a value ending T12:00:00Z on an appliance one hour ahead of GMT shows 13:00.
	 */
	protected String formatImportDate(String dateStr) {
		String ret = "";
		try {
						
			if(dateStr==null || dateStr.isEmpty()) return "";
			
			importDateInFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));

			Date date = importDateInFormatter.parse(dateStr);

			// Any error here or in parsing, including a null rt_time, is caught below and gives an
			// empty string.
			importDateOutFormatter.setTimeZone(appliance.rt_time.getTimeZone());

			ret = importDateOutFormatter.format(date);

		} catch (Throwable t) {
			// ignore errors, return empty string
		}
		return ret;
	}

	/**
	 * The check order matters: a proxy internal name starting "selfsignedCA" is the re-signing
	 * authority before any server test runs.
	 */
	public String getCertType (DCertificate c) {
		if (c.certPurpose.equals ("proxy")) {
			if (c.certInternalName.startsWith("selfsignedCA")) {
				return PROXY_AUTHORITY_TYPE;
			} else if (c.certInternalName.equals("selfsignedServer") ||
									(c.certInternalName != null && c.certInternalName.startsWith("server-")) ||
									c.certInternalName.startsWith("svr-csr")) {
				return PROXY_SERVER_TYPE;
			} else {
				// Proxy certificates matching no known prefix show their raw internal name.
				return c.certInternalName;
			}
		} else if (c.certPurpose.equals("proxy/ca")) {
			return TRUSTED_CA_TYPE;
		} else if (c.certPurpose.equals("ca") ) {
			return CA_CERT_TYPE;
		} else {
			// Purposes other than proxy, proxy/ca and ca are labeled from extKeyUsage.
			return Utils.getStrById(usageInts, usageStrs, c.extKeyUsage);
		}
	}
////////////////////////////////////////////////////////////
///////////////////////////end X509
////////////////////////////////////////////////////////////

   public DCertificate getCertByName(String name) {
		// Returns the first certificate with an equal name, or null when none matches.
		for (int i = 0; i < list.size(); i++) {
			DCertificate dCert = list.elementAt(i);
			if (dCert.certName.equals(name)) {
				return dCert;
			}
		}
		return null;
	}

	/**
	 * A single combo model per list, so each getCertLCM call changes the filter seen by everyone
	 * holding it.
	 */
	protected CertLCM certLCM = new CertLCM();
	/**
	 * Resets the filter to -1, so the combo list holds the signed certificates of every
	 * algorithm.
	 */
	public CertLCM getCertLCM () {
		certLCM.setAlgorithmChecked(-1);
		return certLCM;
	}
	/**
	 * Rebuilding also clears the current selection, even when the filter value is unchanged.
	 */
	public CertLCM getCertLCM (int algorithmChecked) {
		certLCM.setAlgorithmChecked(algorithmChecked);
		return certLCM;
	}

	/**
	 * Combo model over the certificates of the outer list whose type is 1 and whose algorithm
	 * equals algorithmChecked, or of any algorithm when algorithmChecked is -1.
	 */
	public class CertLCM extends AbstractListModel implements ComboBoxModel {
      Object selectedObject;
   	  /**
   	   * Snapshot of matching rows; it changes only when fireContentsChanged runs, not when the
   	   * outer list is refreshed.
   	   */
   	  Vector listSigned = new Vector();

   	  int algorithmChecked = -1;

   	  public void setAlgorithmChecked (int algorithm) {
   	     algorithmChecked = algorithm;
   	     fireContentsChanged ();
   	  }

   	  // collects the signed certificates that use the checked algorithm
   	  public void fireContentsChanged () {
   	     // The selection is dropped because the old item may no longer be in the rebuilt list.
   	     listSigned.removeAllElements();
   	     selectedObject = null;
         for (int i=0; i<list.size (); i++) {
            DCertificate dc = list.elementAt(i);
            if (dc.type == 1
                && (algorithmChecked == -1 || algorithmChecked == dc.algorithm)) {
               listSigned.addElement(dc);
            }
         }
         fireContentsChanged(this, 0, getSize());
   	  }

   	  public void setSelectedItem(Object anObject) {
   		 // Fires only on a real change, so setting the same item again, or null when nothing is
   		 // selected, sends no event.
   		 if ((selectedObject != null && !selectedObject.equals( anObject )) ||
                  selectedObject == null && anObject != null) {
                 selectedObject = anObject;
                 // The -1, -1 range tells combo box listeners that the selection changed rather
                 // than the items.
                 fireContentsChanged(this, -1, -1);
              }
   	  }

   	  public Object getSelectedItem() {
   	     return selectedObject;
   	  }

   	  public Object getElementAt(int i) {
   		 return listSigned.elementAt(i);
   	  }

   	  public int getSize() {
   		 return listSigned.size();
   	  }
	}
}
