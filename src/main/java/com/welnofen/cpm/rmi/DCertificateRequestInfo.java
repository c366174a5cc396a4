package com.welnofen.cpm.rmi;

import java.io.Serializable;

/**
 * Like DCertificateInfo, but for a request and not an issued certificate.
 */
public class DCertificateRequestInfo implements Serializable
{
	// CpmId of the DAppliance
	public long applianceId;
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

	// a short descriptive name
	public String certName = "";
}
