package com.welnofen.cpm.rmi;

import com.welnofen.cpm.util.Utils;

import java.io.Serializable;

/**
 * Through HasIdName, the id and name come from certId and certName, not from the id field.
 */
public class DCertificate implements Serializable, Utils.HasIdName
{
	public long id;
	// CpmId of the DAppliance
	public long applId;
	// DTdObject.CERT_* ids
	public int type = 0;
	// the following entries are to be ignored by TdUtil when deploying
	public long certId = 0L;
	public boolean isActiveWebCert = false;
	// the following are combinations of the following:
	public String subject = "";
	public String subjectAlt = "";
	public String dnsName = "";
	public String issuer = "";
	public String ipAddr = "";
	public String rfcName = "";

	public String fingerPrint = "";
	public String keyUsage = "";
	public int extKeyUsage;

	public String validFrom = "";
	public String validTo = "";
	public int algorithm;
	public int keyLen;

	// a short descriptive name
	public String certName = "";
	// certificate request only, "HTTP, IPsec or SSL"?
	public String certPurpose = "";

	// OUT_LOCAL ignores this field
	public String certInternalName = "";

	// the name shown for the certificate, and when it was imported
	public String displayName = "";
	public String importDate = "";

	public String getName() {
		return certName;
	}

	public long getId() {
		// Returns certId, not the database id field.
		return certId;
	}

	/**
	 * This overloads equals(Object) and does not override it, so collections and hashing still use
	 * identity.
	 */
	public boolean equals(DCertificate dCert) {
		// Throws NullPointerException on a null argument or on any null String field.
		if (type != dCert.type) return false;
		// Compares the same fields as DCertificate's other equality checks, except that id and
		// applId are also left out here.
		if (certId != dCert.certId ||
		isActiveWebCert != dCert.isActiveWebCert ||
		!subject.equals(dCert.subject) ||
		!subjectAlt.equals(dCert.subjectAlt) ||
		!dnsName.equals(dCert.dnsName) ||
		!issuer.equals(dCert.issuer) ||
		!ipAddr.equals(dCert.ipAddr) ||
		!rfcName.equals(dCert.rfcName) ||
		!fingerPrint.equals(dCert.fingerPrint) ||
		!keyUsage.equals(dCert.keyUsage) ||
		!keyUsage.equals(dCert.keyUsage) ||
		!validFrom.equals(dCert.validFrom) ||
		!validTo.equals(dCert.validTo) ||
		algorithm != dCert.algorithm ||
		keyLen != dCert.keyLen ||
		!certName.equals(dCert.certName) ||
		!certPurpose.equals(dCert.certPurpose) ||
		!java.util.Objects.equals(displayName, dCert.displayName) ||
		!java.util.Objects.equals(importDate, dCert.importDate)
		) return false;

		// extKeyUsage and certInternalName are not compared
		return true;
	}
}
