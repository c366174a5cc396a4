/*
 * Builds a comma-separated distinguished-name string from its attribute fields, skipping any
 * attribute that is null or empty.
 */
package com.oblato.cpm_vclass.client.appliance.certs;

/**
 * Utility class to construct Subject Name
 */
class SubjectName {
	String CN = "";
	String O = "";
	String OU = "";
	String C = "";
	String ST = "";
	String L = "";
	String optional = "";

	/** Creates new SubjectName */
	public SubjectName() {

	}

	public SubjectName(String vpnName) {
		CN = "CN";
		O = "O";
		C = "US";
		optional = "";
	}

	/**
	 * Example: CN "a" and O "b" give " CN=a, O=b,"; the trailing comma is cut and trim removes the
	 * leading space, giving "CN=a, O=b". Attributes appear in the order CN, OU, O, ST, C, L, and
	 * an all-empty object yields "".
	 */
	public String toString() {
		/** Construct the subject name */
		StringBuffer subjName = new StringBuffer();
		subjName.append(addStr(CN, "CN"));
		subjName.append(addStr(OU, "OU"));
		subjName.append(addStr(O, "O"));
		subjName.append(addStr(ST, "ST"));
		subjName.append(addStr(C, "C"));
		subjName.append(addStr(L, "L"));
		subjName.append(addStr(optional, ""));

		/* Remove last "," */
		if (subjName.length() > 0) {
			subjName.deleteCharAt(subjName.length() - 1);
		}

		return new String(subjName).trim();
	}

	String addStr(String str, String tag) {
		if (str != null && !str.equals("")) {
			return " " + tag + "=" + str + ",";
		} else {
			return "";
		}
	}
}
