/*
 * Holds an appliance's full certificate list, read as capability 2 from the capability manager,
 * and exposes a subset of it as the table and list content. refresh replaces the stored list and
 * calls changeCertView, which rebuilds the inherited list for the chosen view by certificate type
 * and notifies listeners. DeleteCertAction turns selected rows into certificates, sends a delete
 * command, and refreshes on reply. getProxyServerCertsMap reads the same stored list.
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
import com.oblato.cpm_vclass.client.appliance.VclassAppliance;
import com.oblato.cpm_vclass.client.appliance.action.AbstractApplianceAction;
import com.oblato.cpm_vclass.client.appliance.action.Resource;
import com.oblato.cpm_vclass.rmi.DAgentManagerCommand;

import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.event.TableModelEvent;

public class CertList extends AbstractCertList
{
	/**
	 * Holds every certificate regardless of view, while list holds only the shown subset; the two
	 * differ whenever a view filters types out.
	 */
	private Vector<DCertificate> allCerts = new Vector<DCertificate>();

	
	public CertList(Appliance appl)
	{
		super(appl);
		// The cast requires the appliance to be a VclassAppliance; any other Appliance throws
		// ClassCastException here.
		boolean val = ((VclassAppliance)appliance).supportsMultipleProxyServerCerts();
		super.setSupportsMultipleProxyServerCerts(val);
	}
	
	public void refresh()
		throws Exception
	{
		refresh(CertView.ALL);
	}
	
	public void refresh(CertView view)
		throws Exception
	{
		Appliance appl = Top.getApplianceList().getApplianceById(applianceId);

		// 2 is the certificate capability
		if (appl.isInContact())
			ManagerCenter.getCapabilityManager().refreshRTCapability(Top.getSid(), 2, applianceId);

		RObject ro = ManagerCenter.getCapabilityManager().getCapability(Top.getSid(), 
													2, applianceId);

		curView = view;
		// The stored list is replaced outright rather than merged, so deleted certificates drop
		// out of every view.
		allCerts = (Vector)ro.getData();
		changeCertView(view);
	}
	
	public Vector<DCertificate> getAllCerts()
	{
		return allCerts;
	}
	
	public void setAllCerts(Vector<DCertificate> allCerts)
	{
		this.allCerts = allCerts;
	}
	
	
	public synchronized HashMap<String, String> getProxyServerCertsMap()
	{
		// Only proxy server certificates are mapped from internal name to display name; if an
		// internal name repeats, the last one in allCerts wins.
		HashMap<String, String> hash = new HashMap<String, String>();
		for (int i=0; i < allCerts.size(); i++)
		{
			DCertificate cert = allCerts.get(i);
			String type = super.getCertType(cert);
			if (PROXY_SERVER_TYPE.equals(type))
				hash.put(cert.certInternalName, cert.displayName);
		}
		return hash;
	}
	
	public void changeCertView(CertView view)
	{
		// The shown list is cleared first, so a view that matches none of the branches leaves it
		// empty.
		list.clear(); 
		
		if (view == CertView.ALL_WITH_TRUSTED_CA)
		{
			list.addAll(allCerts);
		}
		else if (view == CertView.ALL)
		{
			Vector<DCertificate> tempList = new Vector<DCertificate>();
			for (int i=0; i < allCerts.size(); i++)
			{
				DCertificate cert = allCerts.get(i);
				String type = super.getCertType(cert);
				if (!TRUSTED_CA_TYPE.equals(type)) {
					tempList.add(cert);
				}
			}
			list.addAll(tempList);
		}
		else if (view == CertView.PROXY)
		{
			Vector<DCertificate> tempList = new Vector<DCertificate>();
			for (int i=0; i < allCerts.size(); i++)
			{
				DCertificate cert = allCerts.get(i);
				String type = super.getCertType(cert);
				if (PROXY_SERVER_TYPE.equals(type) || 
					PROXY_AUTHORITY_TYPE.equals(type)) 
				{
					tempList.add(cert);
				}
			}
			list.addAll(tempList);
		}
		else if (view == CertView.WEB)
		{
			Vector<DCertificate> tempList = new Vector<DCertificate>();
			for (int i=0; i < allCerts.size(); i++)
			{
				DCertificate cert = allCerts.get(i);
				String type = super.getCertType(cert);
				// WEB takes every certificate whose type is none of proxy server, proxy authority,
				// trusted CA or CA certificate.
				if (!PROXY_SERVER_TYPE.equals(type) && 
					!PROXY_AUTHORITY_TYPE.equals(type) &&
					!TRUSTED_CA_TYPE.equals(type) &&
					!CA_CERT_TYPE.equals(type)) {
					tempList.add(cert);
				}
			}
			list.addAll(tempList);
		}
		else if (view == CertView.TRUSTED_CA)
		{
			Vector<DCertificate> tempList = new Vector<DCertificate>();
			for (int i=0; i < allCerts.size(); i++)
			{
				DCertificate cert = allCerts.get(i);
				String type = super.getCertType(cert);
				if (TRUSTED_CA_TYPE.equals(type)) {
					tempList.add(cert);
				}
			}
			list.addAll(tempList);
		}
		else if (view ==  CertView.CA_CERT)
		{
			Vector<DCertificate> tempList = new Vector<DCertificate>();
			for (int i=0; i < allCerts.size(); i++)
			{
				DCertificate cert = allCerts.get(i);
				String type = super.getCertType(cert);
				if (CA_CERT_TYPE.equals(type)) {
					tempList.add(cert);
				}
			}
			list.addAll(tempList);
		}
		
		// The range 0 to Integer.MAX_VALUE marks every row as possibly changed, since the new list
		// can be shorter or longer than the old one.
		fireTableChanged(new TableModelEvent(this, 0, Integer.MAX_VALUE));
		certLCM.fireContentsChanged();
	}

	public void delete(int row, CFrame frame) throws Exception
	{
		// 1001 is ActionEvent.ACTION_PERFORMED; a single row is wrapped in a one-element array for
		// the shared action.
		new DeleteCertAction(appliance, frame, new int[] { row }).actionPerformed(new ActionEvent(this, 1001, "delete cert"));
	}

	public void delete(int[] rows, CFrame frame) throws Exception
	{
		new DeleteCertAction(appliance, frame, rows).actionPerformed(new ActionEvent(this, 1001, "delete cert"));
	}
	
	public void delete(int[] rows, CertView certView, CFrame frame) throws Exception
	{
		new DeleteCertAction(appliance, frame, rows, certView).actionPerformed(new ActionEvent(this, 1001, "delete cert"));
	}
	
	class DeleteCertAction extends AbstractApplianceAction
	{
		private int[] rows;
		private CertView certView;

		public DeleteCertAction(Appliance appl, CFrame parent, int[] rows)
		{
			// Without a view, the refresh after deleting uses ALL, which hides trusted CA
			// certificates.
			this(appl, parent, rows, CertView.ALL);
		}
		
		public DeleteCertAction(Appliance appl, CFrame parent, int[] rows, CertView certView)
		{
			super(Resource.getString("CertList.title"), appl, parent);
			this.rows = rows;
			this.certView = certView;
		}

		protected void action(Appliance appl, CFrame frame) throws Exception 
		{
			DCertificate[] certs = new DCertificate[rows.length];
			// Rows are turned into certificates before the command is sent, because the later
			// refresh rebuilds the list and shifts the indices.
			for(int i=0; i < rows.length; i++)
				certs[i] = getCertAt(rows[i]);
			Object resp = processRwRmi(frame, appl, Resource.getString("CertList.title.remove"), 
				DAgentManagerCommand.getDeleteCertificateCommand(applianceId, certs));
			// A non-empty String reply is shown as a failure and the list reloads; an empty String
			// does nothing; any other non-null reply reloads; null leaves the list as it was.
			if (resp != null) {
				if (resp instanceof String) {
					if (((String)resp).length() != 0) 
					{
						CDialog.error(frame, resp, Resource.getString("CertList.failed.cert"));
						refresh(certView);
					}
				}
				else
					refresh(certView);
			}
		}
	}

}
