/*
 * Shows one appliance's certificates as a table model, loading them as capability 2 from the
 * capability manager for `applianceId`. `refresh` can drop entries whose purpose is "proxy/ca",
 * then notifies both the table listeners and `certLCM`. Each `delete` overload runs the inner
 * `DeleteCertAction` at once. That action sends one delete-certificate command for the chosen
 * rows. It then either reports an error string and reloads, or removes the rows from `list`
 * locally without asking the appliance again.
 */
package com.oblato.cpm_vclass.client.appliance.certs;

import com.welnofen.cpm.client.ManagerCenter;
import com.welnofen.cpm.client.appliance.Appliance;
import com.welnofen.cpm.client.appliance.certs.AbstractCertList;
import com.welnofen.cpm.client.common.CDialog;
import com.welnofen.cpm.client.common.CFrame;
import com.welnofen.cpm.client.console.Top;
import com.welnofen.cpm.rmi.DCertificate;
import com.welnofen.cpm.rmi.RObject;
import com.oblato.cpm_vclass.client.appliance.action.AbstractApplianceAction;
import com.oblato.cpm_vclass.client.appliance.action.Resource;
import com.oblato.cpm_vclass.rmi.DAgentManagerCommand;

import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.event.TableModelEvent;

public class CertList extends AbstractCertList {
	public CertList(Appliance appl) {
        super(appl);
    }  

	public void refresh() throws Exception {
		refresh(true);
	}
	
    /**
     * The runtime capability is refreshed only while the appliance is in contact, so
     * `getCapability` returns data fetched from it just now. Otherwise it returns whatever the
     * manager already holds.
     */
    public void refresh(boolean showAllCerts) throws Exception {
        Appliance appl = Top.getApplianceList().getApplianceById(applianceId);

        if (appl.isInContact()) {
        	ManagerCenter.getCapabilityManager().refreshRTCapability(Top.getSid(), 2, applianceId);
        }
        RObject ro = ManagerCenter.getCapabilityManager().getCapability(Top.getSid(), 2, applianceId);
        
        list = (Vector)ro.getData();
        // The filtered copy replaces `list`, so later row indices, including those given to
        // `delete`, count only the certificates still shown.
        if (!showAllCerts) {
        	// Remove proxy CA
        	Vector tempList = new Vector();
        	for (int i = 0 ; i < list.size(); i++) {
        		DCertificate cert = (DCertificate) list.get(i);
        		if (!cert.certPurpose.equals("proxy/ca")) {
        			tempList.add(cert);
        		}
        	}
        	list.clear();
        	list = tempList;
        }
        // A range from row 0 to `Integer.MAX_VALUE` tells listeners that every row may have
        // changed, whatever the old or new row count.
        fireTableChanged(new TableModelEvent(this,
            0, Integer.MAX_VALUE));
        certLCM.fireContentsChanged();
    }

    /**
     * Wraps the row in a one-element array, and the action reloads all certificates if the
     * appliance reports an error.
     */
    public void delete(int row, CFrame frame) throws Exception{
        new DeleteCertAction(appliance, frame, new int[] {row}).
            actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "delete cert"));
    }
    
    public void delete(int[] rows, CFrame frame) throws Exception {
    	new DeleteCertAction(appliance, frame, rows).
            actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "delete cert"));
    }

    /**
     * `refreshAll` is the `showAllCerts` value used for the reload after a failed delete.
     */
    public void delete(int[] rows, boolean refreshAll, CFrame frame) throws Exception {
        new DeleteCertAction(appliance, frame, rows, refreshAll).
            actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "delete cert"));
    }

    class DeleteCertAction extends AbstractApplianceAction {
        private int[] rows;
        private boolean refreshAll = true;

        public DeleteCertAction(Appliance appl, CFrame parent, int[] rows) {
        	this(appl, parent, rows, true);
        }

        public DeleteCertAction(Appliance appl, CFrame parent, int[] rows, boolean refreshAll) {
        	super(Resource.getString("CertList.title"), appl, parent);
            this.rows = rows;
            this.refreshAll = refreshAll;
        }

        protected void action(Appliance appl, CFrame frame) throws Exception {
            // Certificates are looked up before anything is removed, while the row indices still
            // point at the same entries.
            DCertificate[] certs = new DCertificate[rows.length];
            for (int i=0; i<rows.length; i++) {
                certs[i] = getCertAt(rows[i]);
            }

            Object resp = processRwRmi(frame, appl, Resource.getString("CertList.title.remove"),
            		DAgentManagerCommand.getDeleteCertificateCommand(applianceId, certs));

            // With a null response nothing is reported and the list is left as it was.
            if (resp == null) {
                return;
            }

            if (resp instanceof String) {
                // An empty string is not an error and changes nothing. A non-empty one is shown
                // and the list is reloaded from the appliance.
                if (((String)resp).length() != 0) {
                    CDialog.error(frame, resp, Resource.getString("CertList.failed.cert"));
                    refresh(refreshAll);
                }
            } else {
                // Rows are removed from the last index down so earlier removals don't shift later
                // ones. This holds only if `rows` is in ascending order: for {1, 3}, row 3 goes
                // first, then row 1.
                for (int i=rows.length-1; i>=0; i--) {
                    list.removeElementAt(rows[i]);
                    fireTableRowsDeleted(rows[i], rows[i]);
                    certLCM.fireContentsChanged();
                }
            }
        }
    }
}
