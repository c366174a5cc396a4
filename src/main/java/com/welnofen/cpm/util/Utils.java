/*
 * Static helpers for dotted IPv4 strings, netmasks, list lookups by name or id, hex and URL-escape
 * conversion, random digit strings, time zone table lookups, file copying and building a gzipped
 * tar of log files. Most IPv4 helpers come in pairs: the String form parses through IPString2Ints
 * into an int[4] and then calls the int[] form. The String forms of the is-checks turn any parse
 * error into false, while the IP_ comparison forms turn it into IllegalArgumentException. The list
 * helpers accept either a ListModel or a Vector through VLgetSize and VLgetElementAt, and match
 * elements by HasIdName name or id, falling back to toString. addMgmtAppLogs drives copyFileToTar,
 * which copies each file into a temporary directory and then writes that copy into the archive.
 */
package com.welnofen.cpm.util;

import com.ice.tar.TarArchive;
import com.ice.tar.TarEntry;
import com.welnofen.cpm.RuntimeEnv;
import com.welnofen.cpm.rmi.Const;
import com.welnofen.cpm.rmi.CpmException;
import com.oblato.cpm.util.ipHelper.IpHelper;

import java.awt.Component;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.channels.FileChannel;
import java.util.Comparator;
import java.util.Random;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.GZIPOutputStream;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;

public class Utils {
	/**
	 * Number of leading chars isWeakDesKey compares per key.
	 */
	static final int DES_KEY_SIZE = 8;
	/**
	 * Loop bound on the weakKeys rows isWeakDesKey checks.
	 */
	static final int NUM_WEAK_KEY = 16;

	/**
	 * Any parse failure from IPString2Ints, such as a wrong token count or a non-numeric part,
	 * yields false rather than an exception.
	 */
	public static boolean isValidNetAddr(String ipStr) {
		try {
			int[] ipInts = IPString2Ints(ipStr);
			return isValidNetAddr(ipInts);
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Same range test as isValidIp(int[]): each of the four parts must be 0-255; unlike the String
	 * form, a null or wrong-length array throws.
	 */
	public static boolean isValidNetAddr(int[] ip) {
		if (ip == null || ip.length != 4) {
			throw new IllegalArgumentException("Utils.isValidIp requires int[4]");
		}
		for (int i = 0; i < 4; i++) {
			if (ip[i] < 0 || ip[i] > 255)
				return false;
		}
		
		return true;
	}

	/**
	 * Zero IP address is a valid IP address(0.0.0.0)
	 */
	public static boolean isZeroIp(String ipStr) {

		try {
			int[] ipInts = IPString2Ints(ipStr);
			for (int i : ipInts)
				if (i != 0)
					return false;
			return true;
		} catch (Exception e) {
		}
		return false;

	}

	/**
	 * Zero IPv6 address is a valid IP address(::)
	 */
	public static boolean isZeroIpv6(String ipv6Str) {
		// A null result from IpHelper is treated as not zero; otherwise every byte must be 0 for
		// true.
		byte[] b = IpHelper.ipv6AddrStrToByteArray(ipv6Str);
		if(b == null)
		{
			return false;
		}
		// We are using IpHelper method to trans the string to Byte, then check
		// if it's equal to zero
		for (int i = 0; i < b.length; i++) {
			if (b[i] != 0) {
				return false;
			}
		}
		return true;
	}

	/**
	 * return true only if every part of ipStr is within 0-255
	 */
	public static boolean isValidIp(String ipStr) {
		// Exceptions from parsing, including IllegalArgumentException for a token count other than
		// four, become false.
		try {
			int[] ipInts = IPString2Ints(ipStr);
			return isValidIp(ipInts);
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * return true if 0<=ip[0...3]<=255
	 */
	public static boolean isValidIp(int[] ip) {
		if (ip == null || ip.length != 4) {
			throw new IllegalArgumentException("Utils.isValidIp requires int[4]");
		}
		// Negative parts are rejected here, since parsing stores whatever Integer.parseInt
		// returns, e.g. "1.2.3.-4" parses to {1,2,3,-4}.
		if (!((ip[0] >= 0) && (ip[0] <= 255) && (ip[1] >= 0) && (ip[1] <= 255) && (ip[2] >= 0) && (ip[2] <= 255) && (ip[3] >= 0) && (ip[3] <= 255))) {
			return false;
		}
		return true;
	}

	/**
	 * return true for 1.0.0.1-223.255.255.255 with a non-zero last part, except 127.0.0.1
	 */
	public static boolean isValidSingleIp(String ipStr) {
		try {
			int[] ipInts = IPString2Ints(ipStr);
			return isValidSingleIp(ipInts);
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * return true for 1.0.0.1-223.255.255.255 with a non-zero last part, except 127.0.0.1
	 */
	public static boolean isValidSingleIp(int[] ip) {
		if (ip == null || ip.length != 4) {
			throw new IllegalArgumentException("Utils.isValidSingleIp requires int[4]");
		}
		if (!((ip[0] > 0) && (ip[0] < 224) && (ip[1] >= 0) && (ip[1] <= 255) && (ip[2] >= 0) && (ip[2] <= 255) && (ip[3] > 0) && (ip[3] <= 255))) {
			return false;
		}
		if (ip[0] == 127 && ip[1] == 0 && ip[2] == 0 && ip[3] == 1) {
			return false;
		}
		return true;
	}

	/**
	 * Manual test driver that prints results of a few helpers through EZLogger.
	 */
	public static void main(String[] argv) {
		// test getRandomString
		EZLogger.println("random string:" + getRandomString(5));
		EZLogger.println("random string:" + getRandomString(15));
		EZLogger.println("random string:" + getRandomString(25));
		EZLogger.println("random string:" + getRandomString(35));
		// test IP_AND
		EZLogger.println("AND:" + Utils.IP_AND("", ""));
		// test isValidNetMask
		String nets[] = { "0.0.0.0", "1.0.0.0", "1.0.0.1", "", "", "", "", "" };
		for (int i = 0; i < nets.length; i++) {
			EZLogger.println(nets[i] + (Utils.isValidIp(nets[i]) ? "" : "") + (Utils.isValidNetmask(nets[i], false) ? "    OK  mask\t" : "")
					+ (Utils.isValidNetmask(nets[i], true) ? "    OK  subnet mask" : "Bad subnet mask"));
		}
		EZLogger.println("SameSubnet test:" + (Utils.isSameSubnet("", "", "") ? "Pass" : "Fail"));
	}

	public static boolean isValidNetmask(String netmask) {
		// Defaults to requiring the top bit and rejecting the all-ones mask.
		return isValidNetmask(netmask, false);
	}

	public static boolean isValidNetmask(String netmask, boolean allow0_and_32) {
		try {
			int[] netmaskInts = IPString2Ints(netmask);
			return isValidNetmask(netmaskInts, allow0_and_32);
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * Prints the binary digits of x with the lowest bit first, e.g. 6 prints "011"; 0 prints only
	 * the line end.
	 */
	public static void dump(long x) {
		while (x != 0) {
			EZLogger.print((x % 2 == 0) ? "0" : "1");
			x /= 2;
		}
		EZLogger.println("");
	}

	public static boolean isValidNetmask(int netmask[], boolean allow0_and_32) {
		if (!isValidIp(netmask))
			return false;
		// bitmask becomes 0x800 << 20 = 0x80000000, the highest of the 32 mask bits, and is halved
		// to walk down through them.
		long bitmask = 0x800;
		long wholeNetmask = 0;
		bitmask <<= 20;
		for (int i = 0; i < 4; i++) {
			wholeNetmask += netmask[i];
			if (i != 3)
				wholeNetmask <<= 8;
		}
		// Without allow0_and_32 the top bit must be set, which rules out 0.0.0.0.
		if ((wholeNetmask & bitmask) == 0 && allow0_and_32 == false)
			return false;
		int i;
		for (i = 0; i < 32; i++) {
			bitmask /= 2;

			if ((wholeNetmask & bitmask) == 0) {
				break;
			}
		}
		if (i < 31 || allow0_and_32 == true) {
			// remaining bits must be all zero if any
			for (int j = i; j < 32; j++) {
				bitmask /= 2;
				if ((wholeNetmask & bitmask) != 0)
					return false;
			}
		} else {
			return false;
		} // end check remaining bits
		return true;
	}

	public static boolean isZero(String ipStr) {
		try {
			int[] ipInts = IPString2Ints(ipStr);
			return isZero(ipInts);
		} catch (Exception e) {
		}
		return false;

	}

	public static boolean isZero(int[] ip) {
		if (ip == null || ip.length != 4) {
			throw new IllegalArgumentException("Utils.isZero requires int[4]");
		}
		boolean zero = true;
		for (int i = 0; i < 4; i++) {
			if (ip[i] != 0)
				zero = false;
		}
		return zero;
	}

	/**
	 * Parse the string to set the int[] value, no check int the int[]
	 **/
	public static int[] IPString2Ints(String ipStr, int[] ipInts) throws Exception {
		// Spaces, tabs, newlines and dots all separate parts and empty tokens are skipped, so "1 2
		// 3 4" and "1..2.3.4" both parse as {1,2,3,4}.
		StringTokenizer st = new StringTokenizer(ipStr, " \t\n.");
		// A count other than four throws IllegalArgumentException and a non-numeric part makes
		// parseInt throw NumberFormatException; ipInts must hold at least four elements and is
		// filled in place.
		if (st.countTokens() != 4) {
			throw new IllegalArgumentException("Utils.IPString2Ints(), ipStr not valid");
		}
		int x;
		for (int i = 0; i < 4; i++) {
			x = Integer.parseInt(st.nextToken());
			if (x < 0 && x > 255) {
				throw new IllegalArgumentException("Utils.IPString2Ints(), ipStr not valid");
			}
			ipInts[i] = x;

		}
		return ipInts;
	}

	/**
	 * Compares part by part after parsing; parse failures propagate instead of giving false, and
	 * no range check is made.
	 */
	public static boolean isSameIp(String ipstr1, String ipstr2) throws Exception {
		int[] ipInts1 = new int[4];
		int[] ipInts2 = new int[4];
		ipInts1 = IPString2Ints(ipstr1);
		ipInts2 = IPString2Ints(ipstr2);
		for (int i = 0; i < 4; i++) {
			if (ipInts1[i] != ipInts2[i])
				return false;
		}
		return true;
	}

	public static boolean isSameSubnet(String ip1, String ip2, String netmask) {
		String and1 = Utils.IP_AND(ip1, netmask);
		String and2 = Utils.IP_AND(ip2, netmask);
		return and1.equals(and2);
	}

	/**
	 * return null if every part of 'ip' is 255, otherwise increase the last part below 255 by one
	 */
	public static String increIpByOne(String ip) throws Exception {
		int[] ipInts = IPString2Ints(ip);
		for (int i = 3; i >= 0; i--) {
			if (ipInts[i] < 255) {
				ipInts[i]++;
				return IPInts2String(ipInts);
			}
		}
		return null;
	}

	/**
	 * Parse a String that should be in IP format into a new int[4]. Does not check if ipStr is a valid ip string.
	 */
	public static int[] IPString2Ints(String ipStr) throws Exception {
		// A fresh array is made on each call, so callers may keep or change the result.
		int[] tempIpInts = new int[4];
		return IPString2Ints(ipStr, tempIpInts);
	}

	public static String IPInts2String(int[] ipInts) throws Exception {
		// Only arrays that pass isValidIp are formatted; anything else, null included, ends in
		// IllegalArgumentException.
		if (isValidIp(ipInts)) {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < 4; i++) {
				sb.append(ipInts[i]);
				if (i != 3) {
					sb.append(".");
				}
			}
			return new String(sb);
		} else
			throw new IllegalArgumentException("Utils.IPInts2String(), not a valid IP");
	}

	/**
	 * return true if ip1<=ipint2
	 */
	public static boolean IP_LE(int[] ip1, int[] ip2) {
		if (!(isValidIp(ip1) && isValidIp(ip2))) {
			throw new IllegalArgumentException("Utils.IP_LE(), arguments not valid");
		}
		long iplong_1 = ((long) ip1[0] << 24) + (ip1[1] << 16) + (ip1[2] << 8) + ip1[3];
		long iplong_2 = ((long) ip2[0] << 24) + (ip2[1] << 16) + (ip2[2] << 8) + ip2[3];
		return iplong_1 <= iplong_2;
	}

	/**
	 * return true if ip1<=ip2, from ip1 and ip2 in String
	 */
	public static boolean IP_LE(String ip1, String ip2) {
		// Every exception, from parsing or the range check, is rethrown as a new
		// IllegalArgumentException.
		try {
			int[] ipInt1 = IPString2Ints(ip1);
			int[] ipInt2 = IPString2Ints(ip2);
			return IP_LE(ipInt1, ipInt2);
		} catch (Exception e) {
			throw new IllegalArgumentException("Utils.IP_LE(), arguments not valid");
		}
	}

	/**
	 * return true if ip1<ip2
	 */
	public static boolean IP_LESSTHAN(int[] ip1, int[] ip2) {
		if (!(isValidIp(ip1) && isValidIp(ip2))) {
			throw new IllegalArgumentException("Utils.IP_LESSTHAN(), arguments not valid");
		}
		long iplong_1 = ((long) ip1[0] << 24) + (ip1[1] << 16) + (ip1[2] << 8) + ip1[3];
		long iplong_2 = ((long) ip2[0] << 24) + (ip2[1] << 16) + (ip2[2] << 8) + ip2[3];
		return iplong_1 < iplong_2;
	}

	/**
	 * return true if ip1<ip2, from ip1 and ip2 in String
	 */
	public static boolean IP_LESSTHAN(String ip1, String ip2) {
		try {
			int[] ipInt1 = IPString2Ints(ip1);
			int[] ipInt2 = IPString2Ints(ip2);
			return IP_LESSTHAN(ipInt1, ipInt2);
		} catch (Exception e) {
			throw new IllegalArgumentException("Utils.IP_LESSTHAN(), arguments not valid");
		}
	}

	public static int[] IP_AND(int[] ip1, int[] ip2) {
		if (!(isValidIp(ip1) && isValidIp(ip2))) {
			throw new IllegalArgumentException("Utils.IP_AND(), arguments not valid");
		}
		int[] tempIpInts = new int[4];
		for (int i = 0; i < 4; i++) {
			tempIpInts[i] = ip1[i] & ip2[i];
		}
		return tempIpInts;
	}

	public static String IP_AND(String ip1, String ip2) {
		try {
			int[] ipInt1 = IPString2Ints(ip1);
			int[] ipInt2 = IPString2Ints(ip2);
			return IPInts2String(IP_AND(ipInt1, ipInt2));
		} catch (Exception e) {
			throw new IllegalArgumentException("Utils.IP_AND(), arguments not valid");
		}

	}

	/** trim long name, objectList can be ListModel or Vector **/
	public static String newName(String prefix, Object objectList, String separator, boolean allowNoSuffix) {
		if (prefix == null)
			prefix = "";
		// With allowNoSuffix the bare prefix is tried first, otherwise numbering starts at 1; the
		// two-argument form passes an empty separator, so names run prefix1, prefix2 and so on.
		int i = (allowNoSuffix) ? 0 : 1;
		String name;
		while (true) {
			name = prefix + (i == 0 ? "" : separator + i);
			// Names over 24 chars lose a middle slice replaced by "~". For a 30-char prefix, i = 1
			// and an empty separator: length 31, extraLen 7, forDigitLen (int)ln(1)+2 = 2, cutLen
			// 8, cutPos (31-2-8)/2 = 10, so chars 10-17 go and the 24-char result keeps the digit
			// at its end.
			if (name.length() > 24) {
				int extraLen = name.length() - 24;
				int forDigitLen = (i == 0) ? 0 : (int) Math.log(i) + 2;
				int cutLen = extraLen + 1;
				int cutPos = (name.length() - forDigitLen - cutLen) / 2;
				String result = name.substring(0, cutPos) + "~" + name.substring(cutPos + cutLen);

				EZLogger.println("long name:" + name + " after trim:" + result);
				name = result;
			}
			// The trimmed name is the one checked, and i keeps rising until no element of
			// objectList has that name.
			if (containsName(objectList, name) == false)
				break;
			i++;
		}
		return name;

	}

	public static String newName(String prefix, Object objectList) {
		return newName(prefix, objectList, "", false);
	}

	/**
	 * Matches by HasIdName name or toString through findHasIdNameObject; a null objectList
	 * contains nothing.
	 */
	public static boolean containsName(Object objectList, String name) {
		return (findHasIdNameObject(objectList, name) != null);
	}

	/**
	 * Lets the list helpers accept either a ListModel or a Vector; any other type throws
	 * IllegalArgumentException.
	 */
	private static int VLgetSize(Object objectList) {
		if (objectList instanceof ListModel) {
			return ((ListModel) objectList).getSize();
		} else if (objectList instanceof Vector) {
			return ((Vector) objectList).size();
		} else {
			throw new IllegalArgumentException("objectList type not supported");
		}
	}

	private static Object VLgetElementAt(Object objectList, int index) {
		if (objectList instanceof ListModel) {
			return ((ListModel) objectList).getElementAt(index);
		} else if (objectList instanceof Vector) {
			return ((Vector) objectList).elementAt(index);
		} else {
			throw new IllegalArgumentException("objectList type not supported");
		}
	}

	/**
	 * Finds the next element after ignoredObject whose name starts with firstChar, ignoring case,
	 * wrapping to the first match. For Apple, Avocado, Banana, Apricot and 'a': ignoring Avocado
	 * gives Apricot, ignoring Apricot gives Apple, and a null ignoredObject gives Apple. Names
	 * must be non-empty because charAt(0) is read.
	 */
	public static Object findMatchedFirstCharObject(Object objectList, char firstChar, Object ignoredObject) {
		if (objectList == null)
			return null;
		// acceptable turns true once ignoredObject has been passed; until then matches are only
		// remembered as firstFoundObject.
		boolean acceptable = (ignoredObject == null) ? true : false;
		Object firstFoundObject = null;
		Object foundObject = null;
		int listSize = VLgetSize(objectList);
		for (int i = 0; i < listSize; i++) {
			Object o = VLgetElementAt(objectList, i);
			String str = (o instanceof HasIdName) ? ((HasIdName) o).getName() : o.toString();
			char c1 = str.charAt(0);
			if (Character.toUpperCase(c1) == Character.toUpperCase(firstChar)) {
				if (o != ignoredObject) {
					if (firstFoundObject == null) {
						firstFoundObject = o;
					}
					foundObject = o;
				} else if (o == ignoredObject) {
					// Reaching ignoredObject clears foundObject, so the ignored element itself is
					// never returned.
					acceptable = true;
					foundObject = null;
					continue;
				}
			}
			if (acceptable && foundObject != null) {
				return foundObject;
			}
		}
		// No match after ignoredObject: wrap to the first match, or null if nothing matched.
		return firstFoundObject;
	}

	public static Object findHasIdNameObject(Object objectList, String name) {
		if (objectList == null)
			return null;
		int listSize = VLgetSize(objectList);
		for (int i = 0; i < listSize; i++) {
			Object o = VLgetElementAt(objectList, i);
			// Non-HasIdName elements are matched by toString; a null name matches nothing.
			String str = (o instanceof HasIdName) ? ((HasIdName) o).getName() : o.toString();
			if (str.equals(name))
				return o;
		}
		return null;
	}

	public static Object findHasIdNameObject(Object objectList, long id) {
		if (objectList == null)
			return null;
		int listSize = VLgetSize(objectList);
		for (int i = 0; i < listSize; i++) {
			Object o = VLgetElementAt(objectList, i);
			// Elements that are not HasIdName get id -1, so searching for -1 can return the first
			// such element.
			long objId = (o instanceof HasIdName) ? ((HasIdName) o).getId() : -1;
			if (objId == id)
				return o;
		}
		return null;
	}

	public static int indexOfHasIdNameObject(Object objectList, String name) {
		if (objectList == null)
			return -1;
		int listSize = VLgetSize(objectList);
		for (int i = 0; i < listSize; i++) {
			Object o = VLgetElementAt(objectList, i);
			String str = (o instanceof HasIdName) ? ((HasIdName) o).getName() : o.toString();
			if (str.equals(name))
				return i;
		}
		return -1;
	}

	/**
	 * Same id matching as findHasIdNameObject, returning the position instead, or -1.
	 */
	public static int indexOfHasIdNameObject(Object objectList, long id) {
		if (objectList == null)
			return -1;
		int listSize = VLgetSize(objectList);
		for (int i = 0; i < listSize; i++) {
			Object o = VLgetElementAt(objectList, i);
			long objId = (o instanceof HasIdName) ? ((HasIdName) o).getId() : -1;
			if (objId == id)
				return i;
		}
		return -1;
	}

	/** Comparator, use by Collection sort, which only takes 2 argument and will use natural order (Object's compareTo) if not supplied **/
	public static Comparator createHasIdNameComparator() {
		// Orders by HasIdName name, or toString for other objects, ignoring case; a null element
		// makes toString throw.
		return new Comparator() {
			public int compare(Object o1, Object o2) {
				Object c1 = (o1 instanceof HasIdName) ? ((HasIdName) o1).getName() : o1;
				Object c2 = (o2 instanceof HasIdName) ? ((HasIdName) o2).getName() : o2;
				return c1.toString().compareToIgnoreCase(c2.toString());
			}
		};
	}

	public static ListCellRenderer createHasIdNameCellRendrer() {
		return new HasIdNameCellRendrer();
	}

	/** Our renderer, so it can render HasIdName object specially **/
	private static class HasIdNameCellRendrer extends DefaultListCellRenderer {
		/**
		 * Null cells show as an empty string; HasIdName values show their name and others their
		 * toString before the default renderer draws them.
		 */
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			value = (value == null) ? "" : value;
			if (value instanceof HasIdName) {
				value = ((HasIdName) value).getName();
			} else {
				value = value.toString();
			}
			return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		}
	}

	/**
	 * ids and strs are parallel arrays; the first matching id returns the string at the same
	 * index, otherwise null.
	 */
	public static String getStrById(int[] ids, String[] strs, int id) {
		for (int i = 0; i < ids.length; i++) {
			if (ids[i] == id)
				return strs[i];
		}
		return null;
	}

	/**
	 * Reverse lookup over the same parallel arrays, first match wins and -1 means absent; a null
	 * entry in strs makes equals throw.
	 */
	public static int getIdByStr(int[] ids, String[] strs, String str) {
		for (int i = 0; i < strs.length; i++) {
			if (strs[i].equals(str))
				return ids[i];
		}
		return -1;
	}

	// =========================

	/** a simple clone for object that haven't field requires deep cloning **/
	public static Object clone(Object o) {
		// Needs a public no-argument constructor for newInstance. getFields returns only public
		// fields, inherited ones included; Vector fields get their own Vector clone, while all
		// other fields share the same reference.
		Class c = o.getClass();
		try {
			Object o1 = c.newInstance();
			Field[] fs = c.getFields();
			for (int i = 0; i < fs.length; i++) {
				Field f = fs[i];
				int modifiers = f.getModifiers();
				if (Modifier.isStatic(modifiers) || Modifier.isPrivate(modifiers)) {
					continue;
				}
				if (f.getType().isPrimitive()) {
					f.set(o1, f.get(o));
				} else if (f.getType().equals(Class.forName("java.util.Vector"))) {
					Vector v = (Vector) f.get(o);
					f.set(o1, (v == null) ? null : v.clone());
				} else { // all object, since it's shallow copy
					f.set(o1, f.get(o));
				}
			}
			return o1;
		} catch (Exception e) {
			// Failures such as a missing constructor go to EZLogger.cpmassert; if that returns,
			// null is returned.
			EZLogger.cpmassert(false, "Clone failed:" + e);
		}
		return null;
	}

	public static boolean isNullOrEmpty(String s) {
		return (s == null || s.equals(""));
	}

	/**
	 * s must not be null; only whitespace or nothing gives true.
	 */
	public static boolean isEmptyAfterTrim(String s) {
		return (s.trim().equals(""));
	}

	static final char[][] weakKeys = {};

	/**
	 * Returns true as soon as a row of weakKeys equals key in its first DES_KEY_SIZE chars; key
	 * needs at least that many chars.
	 */
	public static boolean isWeakDesKey(
			char[] key) { // 8 bytes
		for (int i = 0; i < NUM_WEAK_KEY; i++) {
			boolean match = true;
			for (int j = 0; j < DES_KEY_SIZE; j++) {
				if (key[j] != weakKeys[i][j]) {
					match = false;
					break;
				}
			}
			if (match) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Shared by every getRandomString call and created on first use.
	 */
	private static Random random;

	public static String getRandomString() {
		return getRandomString(8);
	}

	public static String getRandomString(int length) {
		if (random == null) {
			random = new Random();
		}
		StringBuffer sb = new StringBuffer();
		// Appends decimal forms of random non-negative ints until long enough, then cuts to
		// length, so the result holds only digits; length 0 gives an empty string.
		while (sb.length() < length) {
			sb.append(Integer.toString(random.nextInt(Integer.MAX_VALUE)));
		}
		return new String(sb.substring(0, length));
	}

	public static boolean isValidPort(String portStr) {
		try {
			// Null or non-numeric input makes parseInt throw, which gives false.
			return isValidPort(Integer.parseInt(portStr));
		} catch (Exception e) {
			return false;
		}
	}

	public static boolean isValidPort(int port) {
		// Accepts 1-65535; port 0 is rejected.
		return (port > 0 && port < 65536);
	}

	public static int getTimeZoneId(String tzName) throws CpmException {
		// The position in Const.TIMEZONE_STRINGS is the id; the first equal entry wins, an unknown
		// name throws CpmException, and a null tzName makes equals throw.
		for (int i = 0; i < Const.TIMEZONE_STRINGS.length; i++) {
			if (tzName.equals(Const.TIMEZONE_STRINGS[i])) {
				return (i);
			}
		}
		throw new CpmException(" TimeZone " + tzName + " is not defined.");
	}

	public static String getTimeZoneName(int tzId) throws CpmException {
		// The same id indexes TIMEZONE_STRINGS here and TIMEZONE_IDS in getTimeZoneJavaId;
		// out-of-range ids throw CpmException.
		if (tzId >= 0 && tzId < Const.TIMEZONE_STRINGS.length) {
			return Const.TIMEZONE_STRINGS[tzId];
		} else {
			throw new CpmException(" TimeZone " + tzId + " is not defined.");
		}
	}

	public static String getTimeZoneJavaId(int tzId) throws CpmException {
		if (tzId >= 0 && tzId < Const.TIMEZONE_IDS.length) {
			return Const.TIMEZONE_IDS[tzId];
		} else {
			throw new CpmException(" TimeZone " + tzId + " is not defined.");
		}
	}

	public static void copyFile(String fileFrom, String fileTo) throws CpmException {
		try {
			// Copies char by char through FileReader and FileWriter, so the text passes through
			// the platform default charset; any failure becomes a CpmException.
			FileReader in = new FileReader(fileFrom);
			FileWriter out = new FileWriter(fileTo);
			int c;
			while ((c = in.read()) != -1) {
				out.write(c);
			}
			in.close();
			out.close();
		} catch (Exception e) {
			throw new CpmException("Failed to copy " + fileFrom + "" + fileTo + "!");
		}
	}

	public static void delFile(String fileName) {
		try {
			// Null or empty names are ignored and a failed delete is not reported.
			if (fileName == null || fileName.length() == 0)
				return;

			File f = new File(fileName);
			f.delete();
		} catch (Exception e) {
		}
	}

	public static String byteArrayToHexString(byte[] in) {

		byte ch = 0x00;
		int i = 0;

		// Null or empty input gives null, not an empty string.
		if (in == null || in.length <= 0) {
			return null;
		}
		String[] pseudo = { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "", "", "", "", "", "" };
		StringBuffer out = new StringBuffer(in.length * 2);
		while (i < in.length) {
			// First check the high 4 bit then the low 4bit
			ch = (byte) (in[i] & 0xF0); // Strip off high nibble
			// The byte is promoted to int with sign extension: for 0xAB the masked 0xA0 is -96 as
			// a byte and shifting gives 0xFA, so the & 0x0F below is what yields 10.
			ch = (byte) (ch >>> 4);
			// shift the bits down
			ch = (byte) (ch & 0x0F);
			// must do this is high order bit is on!
			out.append(pseudo[ch]); // convert the nibble to a String Character
			ch = (byte) (in[i] & 0x0F); // Strip off low nibble
			out.append(pseudo[ch]); // convert the nibble to a String Character
			i++;
		}
		return new String(out);
	}

	/**
	 * Convert a hex string to byte array.
	 * 
	 * Rules: When the hex string is null or empty, null is returned. When the number of nibble in the hex string is odd, "0" is prepended automatically. When a character other than "0"-"9", "a"-"f" and "A"-"F" is encountered, an exception is thrown.
	 * 
	 * @return byte array for that hex string.
	 * @throws NumberFormatException
	 */
	public static byte[] hexStringToByteArray(String hexStr) throws NumberFormatException {

		if (hexStr == null || hexStr.length() == 0)
			return null;

		int len = hexStr.length();
		if (len % 2 != 0) // odd number, prepend 0
		{
			hexStr = "0" + hexStr;
			++len;
		}

		int size = len / 2;
		byte[] rslt = new byte[size];
		// getBytes uses the platform default charset; each accepted ASCII hex digit is one byte,
		// so hexBuf lines up with the chars.
		byte[] hexBuf = hexStr.getBytes();

		for (int i = 0; i < len; i++) {
			byte b = hexBuf[i];
			byte val = 0;
			if (b >= '0' && b <= '9') {
				val = (byte) (b - '0');
			} else if (b >= 'a' && b <= 'f') {
				val = (byte) (b - 'a' + 10);
			} else if (b >= 'A' && b <= 'F') {
				val = (byte) (b - 'A' + 10);
			} else {
				throw new NumberFormatException("Invalid character: " + hexStr.charAt(i));
			}

			// Even positions set the high nibble and odd positions add the low one: "abc" becomes
			// "0abc", giving 0x0A, then 0xB0 + 0xC = 0xBC.
			if (i % 2 == 0) {
				rslt[i / 2] = (byte) (val << 4);
			} else {
				rslt[i / 2] += val;
			}
		}

		return rslt;
	}

	/****** functions below are related to URI escapes *******/
	/** char & escape **/
	static class CE {
		/**
		 * Character this pair replaces.
		 */
		char c;
		/**
		 * Text escapeURL writes in place of c.
		 */
		String e;

		CE(char c, String e) {
			this.c = c;
			this.e = e;
		}

		/**
		 * Linear scan of pairs; the first entry for c wins and null means c is copied unchanged.
		 */
		static String getEscape(char c) {
			for (int i = 0; i < pairs.length; i++) {
				if (c == pairs[i].c) {
					return pairs[i].e;
				}
			}
			return null;
		}
	}

	/**
	 * Table read by CE.getEscape; characters absent from it are left as they are.
	 */
	static CE[] pairs = {
			// space & special characters
			new CE(' ', "%20"), new CE('<', ""), new CE('>', ""),
			// unsafe characters
			new CE('#', "%23"), new CE('%', "%25"), new CE('{', ""), new CE('}', ""), new CE('|', ""), new CE('\\', "/"), new CE('^', ""), new CE('~', ""), new CE('[', ""),
			new CE(']', ""), new CE('`', "%60"),
			// escape reserved characters
			new CE(';', ""), new CE('/', ""), new CE('?', ""), new CE(':', ""), new CE('@', "%40"), new CE('=', ""), new CE('&', "%26"), new CE('$', "%24"), };

	/**
	 * Null or empty input gives an empty string.
	 */
	public static String escapeURL(String s) {
		if (s == null || s.length() == 0)
			return "";
		int len = s.length();
		int count = 0;
		char c;

		// First pass counts chars that have an entry so the buffer can be sized for two extra
		// chars each, as a three-char % escape needs; StringBuffer still grows if that is short.
		for (int i = 0; i < len; i++) {
			if (CE.getEscape(s.charAt(i)) != null) {
				// one for every char replaced (count replaced chars)
				count++;
			}
		}
		StringBuffer sb = new StringBuffer(len + count * 2);

		for (int i = 0; i < len; i++) {
			c = s.charAt(i);
			String escape = CE.getEscape(c);
			if (escape != null) {
				sb.append(escape);
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Masks matching no branch give "0"; a null mask makes equals throw.
	 */
	public static String maskToNum(String mask) {
		if (mask.equals("")) {
			return "8";
		} else if (mask.equals("")) {
			return "16";
		} else if (mask.equals("")) {
			return "24";
		} else if (mask.equals("")) {
			return "32";
		}
		return "0";
	}

	/**
	 * Builds a new gzipped tar in a temporary file holding copies of application data files, plus
	 * archiveName when given; returns the new path, or archiveName unchanged if the work directory
	 * cannot be made or any step fails.
	 */
	public static String addMgmtAppLogs(String archiveName) {
		TarArchive newArchive = null;
		try {
			File newArchiveFile = File.createTempFile("FSM_Support_Combined.", "");
			newArchiveFile.deleteOnExit();
			OutputStream outStream = new FileOutputStream(newArchiveFile);
			// Gzip wraps the file stream, so the closeArchive call in the finally block is what
			// completes the compressed file.
			outStream = new GZIPOutputStream(outStream);
			newArchive = new TarArchive(outStream);

			// A timestamped directory under java.io.tmpdir stages the copies, so each run gets its
			// own directory.
			File dir = new File(System.getProperty("java.io.tmpdir"), "FSM_Support." + (new java.util.Date()).getTime());
			dir.deleteOnExit();
			boolean ok = dir.mkdir();
			if (!ok) {
				EZLogger.println("Unable to create directory: " + dir.getAbsolutePath());
				return archiveName;
			}

			// Each call copies one file from the application data directory into dir, then adds
			// that copy to the archive.
			Utils.copyFileToTar(newArchive, dir, RuntimeEnv.getAppDataTopDir(), "");
			Utils.copyFileToTar(newArchive, dir, RuntimeEnv.getAppDataTopDir(), "");

			Utils.copyFileToTar(newArchive, dir, RuntimeEnv.getAppDataTopDir() + File.separator + "", "pm.log");
			Utils.copyFileToTar(newArchive, dir, RuntimeEnv.getAppDataTopDir() + File.separator + "", "pm.log.1");
			Utils.copyFileToTar(newArchive, dir, RuntimeEnv.getAppDataTopDir() + File.separator + "", "pm.log.2");
			Utils.copyFileToTar(newArchive, dir, RuntimeEnv.getAppDataTopDir() + File.separator + "", "pm.log.3");

			Utils.copyFileToTar(newArchive, dir, RuntimeEnv.getAppDataTopDir(), "");
			Utils.copyFileToTar(newArchive, dir, RuntimeEnv.getAppDataTopDir(), "");

			if (archiveName != null) {
				File file = new File(archiveName);

				// The given archive is added straight from its path under a fixed entry name,
				// without staging.
				TarEntry entry = new TarEntry(file);
				entry.setName("Fireware_XTM_Support.tgz");
				newArchive.writeEntry(entry, false);

			}

			// The finally block runs before the caller gets this path, so the archive is already
			// closed.
			return newArchiveFile.getAbsolutePath();
		} catch (Exception e) {
			EZLogger.println("Error adding mgmt app logs to support.tgz: " + e);
			EZLogger.printStackTrace(e);
		} finally {
			if (newArchive != null) {
				try {
					newArchive.closeArchive();
				} catch (Exception e) {
					EZLogger.printStackTrace(e);
				}
			}
		}

		return archiveName;
	}

	/**
	 * The copy in dstDir is what gets archived, even when it stayed empty.
	 */
	private static void copyFileToTar(TarArchive archive, File dstDir, String srcDir, String fname) throws IOException {
		copyFile(dstDir, srcDir, fname);

		addToTar(archive, new File(dstDir.getAbsoluteFile() + File.separator + fname), fname);
	}

	private static void addToTar(TarArchive archive, File file, String fname) throws IOException {
		TarEntry entry = new TarEntry(file);
		entry.setName("" + File.separator + fname);

		archive.writeEntry(entry, true);
	}

	/**
	 * Creates the destination first; if it already exists nothing is copied. A missing source
	 * leaves an empty destination, which copyFileToTar still archives.
	 */
	private static void copyFile(File dstDir, String srcDir, String fname) throws IOException {
		File srcFile = new File(srcDir + File.separator + fname);
		File dstFile = new File(dstDir.getAbsolutePath() + File.separator + fname);

		if (!dstFile.createNewFile()) {
			EZLogger.println("Unable to create file: " + dstFile.getAbsolutePath());
			return;
		}

		if (!srcFile.exists()) {
			return;
		}

		copyFile(srcFile, dstFile);
	}

	private static void copyFile(File in, File out) throws IOException {

		FileChannel inChannel = new FileInputStream(in).getChannel();
		FileChannel outChannel = new FileOutputStream(out).getChannel();
		try {
			// Copies the whole source in one transferTo call; both channels are closed in the
			// finally block.
			inChannel.transferTo(0, inChannel.size(), outChannel);

		} finally {

			if (inChannel != null) {
				inChannel.close();
			}

			if (outChannel != null) {
				outChannel.close();
			}
		}

	}

	// Create interface for something that has name and id, to provide getName and getId
	public interface HasIdName {
		/**
		 * Name used by the list lookups, the comparator and the cell renderer.
		 */
		String getName();

		/**
		 * Id matched by the long lookups; objects without this interface count as -1.
		 */
		long getId();
	}
	
	public interface HasEditable {
		boolean isEditable();
	}
}
