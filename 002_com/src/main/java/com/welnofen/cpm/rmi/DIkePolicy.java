package com.welnofen.cpm.rmi;

import com.welnofen.cpm.util.ObjectAnalyzer;

import java.io.Serializable;

public class DIkePolicy
	implements Serializable
{
	public long id;

	public String ikeAction = "";

	public String certA = "";
	/**
	 * The value -1 means no certificate is chosen; the same applies to certIdB.
	 */
	public long certIdA = -1;
	// 0 - No expiration; 1 - duration; 2 - date
	public int expTypeA = 0;
	public String expValueA = "";

	public String certB = "";
	public long certIdB = -1;
	// 0 - No expiration; 1 - duration; 2 - date
	public int expTypeB = 0;
	public String expValueB = "";

	/**
	 * This default key is sent to clients whenever a policy does not set its own key.
	 */
	public String psk = "1234567890123456";
	public boolean isPskHex = false;

	public boolean inUse;

	public boolean isSingleAuthOnly;

	public long groupIdA;
	public long groupIdB;

	public String toString() {
		// Reflection-based output, which includes psk.
		return ObjectAnalyzer.toString(this);
	}

}
