package com.welnofen.cpm.rmi;

import com.welnofen.cpm.util.ObjectAnalyzer;

import java.io.Serializable;
import java.security.SecureRandom;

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
	 * A random default key is generated for each new policy; it is sent to clients whenever a policy does not set its own key.
	 */
	public String psk = randomPsk();
	public boolean isPskHex = false;

	public boolean inUse;

	public boolean isSingleAuthOnly;

	public long groupIdA;
	public long groupIdB;

	private static String randomPsk() {
		SecureRandom rnd = new SecureRandom();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 16; i++) {
			sb.append(Character.forDigit(rnd.nextInt(16), 16));
		}
		return sb.toString();
	}

	public String toString() {
		// Reflection-based output, which includes psk.
		return ObjectAnalyzer.toString(this);
	}

}
