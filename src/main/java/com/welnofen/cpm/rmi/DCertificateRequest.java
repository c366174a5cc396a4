package com.welnofen.cpm.rmi;

import java.io.Serializable;

/**
 * Request fields for a certificate of the given type; it has no appliance id.
 */
public class DCertificateRequest implements Serializable
{
	// DTdObject.CERT_* ids
	public int type = 0;
	/**
	 * The value 0 means not yet assigned.
	 */
	public long certId = 0L;

	// the following are combinations of the following:
	public String subject = "";
	public String dnsName = "";
	public String issuer = "";
	public String ipAddr = "";
	public String rfcName = "";

	public String fingerPrint = "";
	public String keyUsage = "";

	public String validFrom = "";
	public String validTo = "";
	public int algorithm;
	public int keyLen;
	// elliptic curve of an ECDSA key, e.g. "p256"
	public String curve = "";

	// a short descriptive name
	public String certName = "";

	// "IPSec, SSL, HTTP"?
	public String certPurpose = "";
}
