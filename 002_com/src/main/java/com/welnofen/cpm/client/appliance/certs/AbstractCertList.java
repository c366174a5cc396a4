/*
 * Exposes a vector of DCertificate records as a four-column Swing table model (status, type,
 * algorithm, subject name). It also offers one shared inner CertLCM, a combo box model that lists
 * only the signed certificates. Subclasses fill list and implement refresh and delete, and every
 * table call reads list directly by row index. Code ids on each certificate are turned into
 * localized text by passing parallel int and string arrays to Utils.getStrById. The combo model
 * copies from list only when its filter is set or fireContentsChanged() is called, so it must be
 * re-fired after list changes.
 */
package com.welnofen.cpm.client.appliance.certs;

import com.welnofen.cpm.client.appliance.Appliance;
import com.welnofen.cpm.client.common.CFrame;
import com.welnofen.cpm.rmi.DCertificate;
import com.welnofen.cpm.util.Utils;

import java.util.Vector;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;
import javax.swing.table.AbstractTableModel;

public abstract class AbstractCertList extends AbstractTableModel
{

  /**
   * Paired by position with statusInts; the combo filter treats type 1, paired here with the
   * signed label, as a signed certificate.
   */
  protected static final String[] statusStrs =
    new String[] {Resource.getString("AbstractCertList.status.pending"), //$NON-NLS-1$
                  Resource.getString("AbstractCertList.status.signed"), //$NON-NLS-1$
                  Resource.getString("AbstractCertList.status.notValid"), //$NON-NLS-1$
                  Resource.getString("AbstractCertList.status.expired"), //$NON-NLS-1$
                  Resource.getString("AbstractCertList.status.ca"), //$NON-NLS-1$
                  Resource.getString("AbstractCertList.status.revoked") //$NON-NLS-1$
                 };

  protected static final int[] statusInts = new int[] {0, 1, 2, 3, 4, 5};

  /**
   * Paired by position with usageInts and read with a certificate's extKeyUsage only when its
   * purpose is not proxy, proxy/ca or ca.
   */
  public static final String[] usageStrs = new String[] {Resource.getString("AbstractCertList.usage.ca"), //$NON-NLS-1$
                                                         Resource.getString("AbstractCertList.usage.web"), //$NON-NLS-1$
                                                         Resource.getString("AbstractCertList.usage.ipsec"), //$NON-NLS-1$
                                                         Resource.getString("AbstractCertList.usage.ipsecWeb"), //$NON-NLS-1$
                                                         "", //$NON-NLS-1$
                                                         Resource.getString("AbstractCertList.usage.webClient") //$NON-NLS-1$
                                                        };

  protected static final int[] usageInts = new int[] {0, 1, 2, 3, 4, 5};

  protected static final String[] algoStrs = new String[] {"DSA", "RSA", "EC"}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

  protected static final int[] algoInts = new int[] {0, 1, 2};

  protected Appliance appliance;
  protected long applianceId;

  protected Vector list = new Vector();

  /**
   * Headers in the order of the STATUS, TYPE, ALGO and NAME indexes below; getColumnCount and
   * getColumnName read this array, so the two must stay aligned.
   */
  public final String[] columnNames = new String[] {Resource.getString("AbstractCertList.status"), //$NON-NLS-1$
                                                    Resource.getString("AbstractCertList.type"), //$NON-NLS-1$
                                                    Resource.getString("AbstractCertList.algorithm"), //$NON-NLS-1$
                                                    Resource.getString("AbstractCertList.subjectName") //$NON-NLS-1$
                                                   };

  public static final int STATUS = 0;

  public static final int TYPE = 1;

  public static final int ALGO = 2;

  public static final int NAME = 3;

  public AbstractCertList(Appliance appl)
  {
    appliance = appl;
    // The id value is copied here, so later changes to the appliance's id field are not seen; appl
    // must not be null.
    applianceId = appl.id;
  }

  public abstract void refresh() throws Exception;

  public abstract void refresh(boolean force) throws Exception;

  public abstract void delete(int row, CFrame parent) throws Exception;

  public DCertificate getCertAt(int row)
  {
    // Row must be in 0..size-1, otherwise Vector.elementAt throws ArrayIndexOutOfBoundsException.
    return (DCertificate) list.elementAt(row);
  }

  @Override
  public int getColumnCount()
  {
    return columnNames.length;
  }

  @Override
  public String getColumnName(int c)
  {
    return columnNames[c];
  }

  @Override
  public int getRowCount()
  {
    return list.size();
  }

  @Override
  public Object getValueAt(int row, int col)
  {
    DCertificate cert = getCertAt(row);

    switch (col)
    {
      case STATUS: {
        String stg = Utils.getStrById(statusInts, statusStrs, cert.type);
        // An active web certificate gets a trailing asterisk, so the signed label is shown
        // followed by *.
        if(cert.isActiveWebCert) stg += "*";
        return stg;
      }
      case TYPE:
        // Purpose decides the label: proxy rows map two known internal names to localized labels
        // and show any other internal name raw, proxy/ca and ca get fixed labels, and all other
        // purposes fall back to the extKeyUsage lookup; certPurpose is dereferenced, so it must
        // not be null.
        if (cert.certPurpose.equals("proxy")) //$NON-NLS-1$
        {
          if (cert.certInternalName.equals("selfsignedServer")) //$NON-NLS-1$
            return Resource.getString("AbstractCertList.httpsProxyServer2"); //$NON-NLS-1$
          else if (cert.certInternalName.equals("selfsignedCA")) //$NON-NLS-1$
            return Resource.getString("AbstractCertList.httpsReSignCA2"); //$NON-NLS-1$
          else
            return cert.certInternalName;
        }
        else if (cert.certPurpose.equals("proxy/ca")) //$NON-NLS-1$
        {
          return Resource.getString("AbstractCertList.trustedCAhttpsServer2"); //$NON-NLS-1$
        }
        else if (cert.certPurpose.equals("ca"))
          return Resource.getString("AbstractCertList.usage.ca"); //$NON-NLS-1$
        else
          return Utils.getStrById(usageInts, usageStrs,
                                  cert.extKeyUsage);
      case ALGO:
        return Utils.getStrById(algoInts, algoStrs, cert.algorithm);
      case NAME:
        return cert.certName;
    }
    return null;
  }

  public DCertificate getCertByName(String name)
  {
    DCertificate dCert;
    // Linear scan that returns the first certificate whose certName equals name, or null when none
    // matches.
    for (int i = 0; i < list.size(); i++)
    {
      dCert = (DCertificate) list.elementAt(i);
      if (dCert.certName.equals(name))
      {
        return dCert;
      }
    }
    return null;
  }

  /**
   * One model per table, so every combo built from getCertLCM shares the same filter and
   * selection, and each getter call re-filters it.
   */
  protected CertLCM certLCM = new CertLCM();

  public CertLCM getCertLCM()
  {
    // With -1 the combo holds the signed certificates of every algorithm.
    certLCM.setAlgorithmChecked(-1);
    return certLCM;
  }

  public CertLCM getCertLCM(int algorithmChecked)
  {
    certLCM.setAlgorithmChecked(algorithmChecked);
    return certLCM;
  }

  /**
   * Combo box model that holds only the signed certificates of the chosen algorithm (of every
   * algorithm for -1), copied out of the table's list.
   */
  public class CertLCM extends AbstractListModel implements ComboBoxModel
  {
    Object selectedObject;
    Vector listSigned = new Vector();
    int algorithmChecked = -1;

    public void setAlgorithmChecked(int algorithm)
    {
      algorithmChecked = algorithm;
      fireContentsChanged();
    }

    public void fireContentsChanged()
    {
      // Rebuilding clears the selection, so a combo using this model loses its chosen certificate
      // whenever the filter changes.
      listSigned.removeAllElements();
      selectedObject = null;
      DCertificate dc;
      for (int i = 0; i < list.size(); i++)
      {
        dc = (DCertificate) list.elementAt(i);
        // only signed certificates using the checked algorithm, or any algorithm for -1
        if (dc.type == 1
            && (algorithmChecked == -1 || algorithmChecked == dc.algorithm))
        {
          listSigned.addElement(dc);
        }
      }
      // Reports the whole rebuilt range as changed so attached views reload; getSize already
      // reflects the new listSigned.
      fireContentsChanged(this, 0, getSize());
    }

    @Override
    public void setSelectedItem(Object anObject)
    {
      // Fires only when the selection actually changes, including a change from null to non-null;
      // the -1,-1 range is how Swing combo models signal a selection change.
      if ((selectedObject != null && !selectedObject.equals(anObject))
          || (selectedObject == null && anObject != null))
      {
        selectedObject = anObject;
        fireContentsChanged(this, -1, -1);
      }
    }

    @Override
    public Object getSelectedItem()
    {
      return selectedObject;
    }

    @Override
    public Object getElementAt(int i)
    {
      return listSigned.elementAt(i);
    }

    @Override
    public int getSize()
    {
      return listSigned.size();
    }
  }
}
