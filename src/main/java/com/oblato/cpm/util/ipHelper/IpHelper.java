package com.oblato.cpm.util.ipHelper;

/**
 * Utilities to perform IP functions.
 */
public class IpHelper {

    public static final String DOT_PATTERN = "[.]+";
    public static final String SLASH_PATTERN = "[/]+";

    /**
     * Check if the provided bit mask is in this standard form:
     * (32 - x) * '1', x * '0'
     */
    public static boolean isNetmask(int nMask) {
        // The check starts at all ones, and an arithmetic shift keeps it all ones. After the
        // trailing zero bits are shifted out, a mask in standard form sign-extends back to all
        // ones and matches. For example, 0xFFFFFF00 shifted 8 times becomes 0xFFFFFFFF. A zero
        // mask runs all 32 steps and stays 0, so it is never accepted. A mask with a 0 bit above a
        // 1 bit also fails to match.
        int nCheck = -1;

        for(int i = 0; i < 32; i++) {
            if (nMask % 2 == 0) {
                nMask = nMask >> 1;
                nCheck = nCheck >> 1;
            } else
                break;
        }
        return nMask == nCheck;
    }

    /**
     * Check if the provided IP address is in this form:
     * IP/mask
     * 
     * @return true if sIp is a valid IP address in dotted decimal notation.
     * @param sIp the IP address to check.
     */
    public static boolean isValidIp(String sIp) {
        int[] nOct = {0, 0, 0, 0};
        String sMask = "";
        int nMask = 0;
        int nPeriods = 0;
        int nSlashes = 0;


        if(sIp.length() == 0 || sIp.length() > 18)
            return false;

        // Look for 3 periods
        for(int i = 0; i < sIp.length(); i++) {
            // Separators are counted before splitting because the split patterns merge repeated
            // separators. Without this count, "1..2.3.4" could slip through.
            if(sIp.charAt(i) == '.')
                nPeriods++;
            else if(sIp.charAt(i) == '/')
                nSlashes++;
        }
        if(nPeriods != 3)
            return false;

        // Check if slash notation is used correctly
        if(nSlashes > 1)
            return false;

        // Separate mask from IP address, save mask in sMask
        String[] sSlash = sIp.split(SLASH_PATTERN);
        if(sSlash.length != 1 && sSlash.length != 2)
            return false;
        if(sSlash.length == 2) {
            sIp = sSlash[0];
            sMask = sSlash[1];

            // Make sure mask is not longer than
            // 2 characters (assumed to be an integer in the test below)
            if(sMask.length() > 2)
                return false;
        }

        // Make sure the IP and mask have no extra periods or slashes
        // (if the string is split, it will have more than 1 element),
        // or '/' entered between the IP and the mask.
        if(sIp.charAt(sIp.length()-1) == '.' || sIp.charAt(sIp.length()-1) == '/')
            return false;


        // Check string for Leading 0
        String[] sOct = sIp.split(DOT_PATTERN);
        if(sOct.length != 4)
            return false;

        // This rejects octets with a leading zero such as "01", while still allowing a lone "0".
        if(sOct[0].length() == 0 || (!sOct[0].equals("0") && sOct[0].charAt(0) == '0') ||
           (!sOct[1].equals("0") && sOct[1].charAt(0) == '0') ||
           (!sOct[2].equals("0") && sOct[2].charAt(0) == '0') ||
           (!sOct[3].equals("0") && sOct[3].charAt(0) == '0'))
            return false;

        // Parse IP, make sure all are integers and
        // store their values as ints
        try {
            nOct[0] = Integer.parseInt(sOct[0]);
            nOct[1] = Integer.parseInt(sOct[1]);
            nOct[2] = Integer.parseInt(sOct[2]);
            nOct[3] = Integer.parseInt(sOct[3]);
            // The mask is parsed only when a "/" part was present.
            if(sSlash.length == 2)
                nMask = Integer.parseInt(sMask);
        }
        catch (NumberFormatException e) {
            return false;
        }

        // Check if all elements are valid
        return (nOct[0] >= 0 && nOct[0] <= 255 &&
                nOct[1] >= 0 && nOct[1] <= 255 &&
                nOct[2] >= 0 && nOct[2] <= 255 &&
                nOct[3] >= 0 && nOct[3] <= 255 &&
                nMask >= 0 && nMask <= 32);
    }

    /**
     * Get an int (to the network) from its string representation.
     * @throws IpHelperException If the IP address given is not a valid IP address.
     */
    public static int strToNet(String sIp) throws IpHelperException {
        String[] sOct = {"0", "0", "0", "0"};
        int nIp = 0;

        if(!isValidIp(sIp))
            throw new IpHelperException("Invalid IP address");

        // isValidIp has already accepted the string, so only the address part is kept here.
        String[] sSlash = sIp.split(SLASH_PATTERN);
        if(sSlash.length == 2)
            sIp = sSlash[0];

        sOct = sIp.split(DOT_PATTERN);
        for(int i = 0; i < 4; i++) {
            nIp += Integer.parseInt(sOct[i]) << (3-i)*8;
        }
        return nIp;
    }

    /**
     * Return the string representation of a 32 bits int.
     */
    public static String netToStr(int nIp) {
        return Integer.toString(nIp >>> 24) + "." +
            Integer.toString(nIp << 8 >>> 24) + "." +
            Integer.toString(nIp << 16 >>> 24) + "." +
            Integer.toString(nIp << 24 >>> 24);
    }

    /**
     * 
     * Return the bit mask equivalent to the given slash
     * notation number. For example, 24 will return 255.255.255.0.
     * @param nSlash the slash notation number to convert.
     * @return 32 bits representation of the mask.
     * @throws IpHelperException if the number less than 0 or greater than 32.
     */
    public static int slashToNetmask(int nSlash) throws IpHelperException {
        int nMask = 0;

        // This range matches the /0 to /32 prefix lengths that an address of 32 bits allows.
        if(nSlash > 32 || nSlash < 0)
            throw new IpHelperException("Invalid slash notation");
        if(nSlash == 0)
            nMask = 0;
        else
            nMask = (0xFFFFFFFF >> (32 - nSlash)) << (32 - nSlash);
        return nMask;
    }
	
	public static boolean isNetmask(String sMask) {
		int nMask = 0;
		try {
			// strToNet ignores any "/mask" part, so only the dotted value is tested as a mask.
			nMask = IpHelper.strToNet(sMask);
		}
		catch (IpHelperException e) {
			return false;
		}
		return IpHelper.isNetmask(nMask);
	}
	 
    /**
     * Convert a netmask from bit format (nMask) to slash notation.
     * @param nMask a provided netmask in the standard form: n*'1', (32 - n)*0.
     * @return slash notation value equivalent to nMask
     * For example, 16 is the slash notation value for 255.255.0.0
     * @throws IpHelperException if nMask is not a valid mask.
     */
    public static int netmaskToSlash(int nMask) throws IpHelperException {
        int i = 0;

        if(!isNetmask(nMask))
            throw new IpHelperException("Invalid netmask");
        for(i = 0; i < 32; i++) {
            if(nMask % 2 == 0)
                nMask = nMask >> 1;
            else
                break;
        }
        return 32 - i;
    }

    /**
     * Check if a given IP address is a network address.
     * @param nNetwork the network as a 32 bits int.
     * @param nMask the subnet as a 32 bits int.
     * @return true if the 2 paramters represents a valid
     * network and subnet.
     */

    public static boolean isNetwork(int nNetwork, int nMask) {
        if(!isNetmask(nMask))
            return false;
        return (nNetwork == (nNetwork & nMask));
    }
	
	/**
	 * Convenient override of isNetwork that take the network
	 * as a string.
	 * @param sNetwork the network and subnet in dotted decimal notation.
	 * @return true if sNetwork is proper network and subnet, false otherwise.
	 */
	public static boolean isNetwork(String sNetwork) {
		int[] nIpArray = null;
		try {
			nIpArray = IpHelper.splitIp(sNetwork);
		}
		catch (IpHelperException e) {
			return false;
		}
		return isNetwork(nIpArray[0], nIpArray[1]);
	}

    /**
     * Check if a given IP address is a broadcast address.
     * @param nBroadcast the address to check.
     * @param nMask a valid subnet mask.
     */
    public static boolean isBroadcast(int nBroadcast, int nMask) {
        if(!isNetmask(nMask))
            return false;
        return ((~nMask | (nBroadcast & nMask)) == nBroadcast);
    }
	
	/**
	 * Convenient override of isBroadcast that take the broadcast
	 * address as a string.
	 * @param sBroadcast the broadcast address and subnet in dotted decimal notation.
	 * @return true if sBroadcast is a proper broadcast address and subnet, false otherwise.
	 */
	public static boolean isBroadcast(String sBroadcast) {
		int[] nIpArray= {0, 0};
		try {
			nIpArray = IpHelper.splitIp(sBroadcast);
		}
		catch (IpHelperException e) {
			return false;
		}
		return isBroadcast(nIpArray[0], nIpArray[1]);
	}

    /**
     * Convert any network address to a network, based on that address netmask
     * @return IP address converted to a pure network (host bits are 0)
     * @throws IpHelperException if the subnet is invalid, otherwise
     */
    public static int getNetwork(int nIp, int nMask) throws IpHelperException {
        if(!isNetmask(nMask))
            throw new IpHelperException("Invalid netmask");
        return (nIp & nMask);
    }
	
	/**
	 * Convenient override of getNetwork.
	 * @throws IpHelperException if the sIp is invalid.
	 * @return the network corresponding to the IP address.
	 */
	public static int getNetwork(String sIp) throws IpHelperException{
		int[] nIpArray = {0, 0};
		nIpArray = IpHelper.splitIp(sIp);
		return getNetwork(nIpArray[0], nIpArray[1]);
	}
	
	/**
	 * Convenient method for functions that take and IP address, netmask pair
	 * to allow passing an IP address in slash notation.
	 * @throws IpHelperException if the provided sIpSplit is not a valid slash
	 * notation IP address or it has a netmask which is out of range (>32, <0).
	 * @return an array with the IP address at position 0 and the netmask
	 * (converted from slash notation) at position 1. If no netmask was provided
	 * in the original string, it will be considered 32.
	 */
	public static int[] splitIp(String sIpSplit) throws IpHelperException {
	    int[] nIpArray = {0, 0};

        if(!isValidIp(sIpSplit))
            throw new IpHelperException("Invalid IP address");

		int nSlash = 0;
		String[] sIpArray = sIpSplit.split(SLASH_PATTERN);
		// A missing "/mask" means a host address, so the mask defaults to /32.
		if(sIpArray.length == 1)
			nSlash = 32;
		try {
			nIpArray[0] = strToNet(sIpArray[0]);
			if(sIpArray.length == 2)
				nSlash = Integer.parseInt(sIpArray[1]);
		}
		catch (NumberFormatException e) {
            throw new IpHelperException("Invalid IP address");
        }
		try {
			// A slash of /0 converts to mask 0, which isNetmask rejects. The int-pair methods then
			// return false or throw for that mask.
			nIpArray[1] = slashToNetmask(nSlash);
		}
		catch (IpHelperException e) {
            throw new IpHelperException("Invalid netmask");
        }
		return nIpArray;
	}

    /**
     * Return the broadcast address for a network and its subnet
     * or netmask. Will work for any network/subnet pair, not
     * just pure network/netmask.
     * @param nIp the network address to check.
     * @param nMask the network's netmask.
     * @throws IpHelperException if the netmask is invalid, otherwise
     * returns the broadcast address.
     */
    public static int getBroadcast(int nIp, int nMask) throws IpHelperException {
        if(!isNetmask(nMask))
            throw new IpHelperException("Invalid netmask");
        return (~nMask | (nIp & nMask));
    }
	
	/**
	 * Convenient override of getBroadcast.
	 * @throws IpHelperException if it is unable to convert sBroadcast to
	 * network/netmask pair.
	 * @return the broadcast address corresponding to sBroadcast.
	 */
	public static int getBroadcast(String sBroadcast) throws IpHelperException {
		int[] nIpArray = {0, 0};
		nIpArray = IpHelper.splitIp(sBroadcast);
		return getBroadcast(nIpArray[0], nIpArray[1]);
	}

    /**
     * Swap 4 octets of an int to convert it from big to little endian.
     */
    public static int toLittle(int nBig) {
        // The top byte uses an unsigned shift because 0xFF000000 is negative, and a signed shift
        // would fill the upper bits with ones. For example, 0x0A000001 becomes 0x0100000A.
        return  (nBig & 0xFF)      << 24 |
            (nBig & 0xFF00)    << 8  |
            (nBig & 0xFF0000)  >> 8  |
            (nBig & 0xFF000000)>>> 24;
    }
	
	/**
	 * Convenient method that retrieve the netmask from an IP address
	 * in slash notation.
	 * @param sIp the IP sddress in slash notation.
	 * @throws IpHelperException if sIp is invalid, otherwise return the
	 * netmask corresponding to sIp.
	 */
	public static int getNetmask(String sIp) throws IpHelperException {
		int[] nIpArray = IpHelper.splitIp(sIp);
		return nIpArray[1];
	}

    /**
     * Convenient method to compare 2 IPs to determine if they are
     * on the same subnet.
     * @param nIp1 first IP to compare.
     * @param nIp2 second IP to compare.
     * @return The part of nIp1 common with nIp2.
     */
    public static int getCommonSubnet(int nIp1, int nIp2) {
        int nMask = getCommonNetmask(nIp1, nIp2);

        // This keeps only the bits of nIp1 that are covered by the shared leading-ones mask.
        return (nIp1 & nMask);
    }
	
	/**
	 * Convenient override of getCommonSubnet.
	 * @throws IpHelperException if either IP address is invalid.
	 * @return the common subnet for these 2 IP addresses.
	 */
	public static int getCommonSubnet(String sIp1, String sIp2) throws IpHelperException {
		int[] nIpArray1 = IpHelper.splitIp(sIp1);
		int[] nIpArray2 = IpHelper.splitIp(sIp2);
		// Only the address parts are compared, and the masks given in the strings are not used.
		return getCommonSubnet(nIpArray1[0], nIpArray2[0]);
	}

    /**
     * Convenient method to compare 2 IPs to determine the longest netmask
     * they both share.
     * @param nIp1 first IP to compare.
     * @param nIp2 second IP to compare.
     * @return The longest common netmask between nIp1 and nIp2.
     */
    public static int getCommonNetmask(int nIp1, int nIp2) {
        int nCommon;
        int nMask = 0;
        int i = 0;

        nCommon = ~(nIp1 ^ nIp2);

        // This counts the leading bits on which both addresses agree, from 0 to 32. Every count is
        // in range for slashToNetmask, so the catch below is never reached.
        for(i = 0; i < 32; i++) {
            if((nCommon >>> 31) == 1)
                nCommon = nCommon << 1;
            else
                break;
        }
        try {
            nMask = slashToNetmask(i);
        }
        catch (IpHelperException e) {
            nMask = 0;
        }
        return nMask;
    }
	
	/**
	 * Convenient override of getCommonNetmask.
	 * @throws IpHelperException if either of the IP address is invalid.
     * @return the common netmask between these 2 IP addresses.
	 */
	public static int getCommonNetmask(String sIp1, String sIp2) throws IpHelperException {
		int[] nIpArray1 = IpHelper.splitIp(sIp1);
		int[] nIpArray2 = IpHelper.splitIp(sIp2);
		// Only the address parts are compared, and the masks given in the strings are not used.
		return getCommonNetmask(nIpArray1[0], nIpArray2[0]);
	}

    /**
     * Same as strToNet: the 32 bits of a dotted decimal address.
     */
    public static int toInt(String sIp) throws IpHelperException {
        return strToNet(sIp);
    }

    /**
     * The dotted decimal address as an unsigned number, so addresses sort in order.
     */
    public static long toLong(String sIp) throws IpHelperException {
        return strToNet(sIp) & 0xFFFFFFFFL;
    }

    /**
     * Join an address and its dotted netmask in slash notation, e.g. "10.0.0.0/8".
     * A mask that is not a netmask is kept as given.
     */
    public static String toSlashIP(String sIp, String sMask) {
        try {
            return sIp + "/" + netmaskToSlash(strToNet(sMask));
        }
        catch (IpHelperException e) {
            return sIp + "/" + sMask;
        }
    }

    /**
     * Split an address in slash notation into the address and its dotted netmask.
     * With no "/mask" part the mask is 255.255.255.255; a part that is no slash number is kept as given.
     */
    public static String[] fromSlashIP(String sSlashIp) {
        String[] sSlash = sSlashIp.split(SLASH_PATTERN);
        if (sSlash.length < 2)
            return new String[] {sSlash[0], "255.255.255.255"};
        try {
            return new String[] {sSlash[0], netToStr(slashToNetmask(Integer.parseInt(sSlash[1])))};
        }
        catch (NumberFormatException | IpHelperException e) {
            return new String[] {sSlash[0], sSlash[1]};
        }
    }

    /**
     * Check a single host address (IPv4, no mask).
     * @return null if valid, otherwise the reason it is not.
     */
    public static String isValidHostIP(String sIp) {
        if (sIp == null || sIp.indexOf('/') >= 0 || !isValidIp(sIp))
            return "Invalid IP address";
        long nIp = 0;
        try {
            nIp = toLong(sIp);
        }
        catch (IpHelperException e) {
            return e.getMessage();
        }
        if (nIp == 0 || nIp == 0xFFFFFFFFL)
            return "Not a host address";
        return null;
    }

    /**
     * Check a range "a.b.c.d-e.f.g.h" of two host addresses, the first not above the second.
     */
    public static boolean isValidRange(String sRange) {
        String[] sIps = sRange.trim().split("-");
        if (sIps.length != 2 || sIps[0].indexOf('/') >= 0 || sIps[1].indexOf('/') >= 0)
            return false;
        try {
            return toLong(sIps[0].trim()) <= toLong(sIps[1].trim());
        }
        catch (IpHelperException e) {
            return false;
        }
    }

    /**
     * Check whether two addresses or networks (slash notation, no mask is /32) share any address.
     */
    public static boolean netOverlaps(String sIp1, String sIp2) throws IpHelperException {
        int[] nIpArray1 = splitIp(sIp1);
        int[] nIpArray2 = splitIp(sIp2);
        int nMask = nIpArray1[1] & nIpArray2[1];
        return (nIpArray1[0] & nMask) == (nIpArray2[0] & nMask);
    }

    /**
     * Order two addresses: IPv4 before IPv6, then by value.
     * @throws IpHelperException if either is no valid address.
     */
    public static int compareAddr(String sIp1, String sIp2) throws IpHelperException {
        boolean b4 = isValidIp(sIp1), b4b = isValidIp(sIp2);
        if (b4 && b4b)
            return Long.compare(toLong(sIp1), toLong(sIp2));
        if (!b4 && !isValidIPv6(sIp1) || !b4b && !isValidIPv6(sIp2))
            throw new IpHelperException("Invalid IP address");
        if (b4 || b4b)
            return b4 ? -1 : 1;
        return IPv6AddrToBigInteger(sIp1).compareTo(IPv6AddrToBigInteger(sIp2));
    }

    public static boolean isValidIPv6(String sIp) {
        return ipv6AddrStrToByteArray(sIp) != null;
    }

    /**
     * The IPv6 address as an unsigned number, or null if it is no valid IPv6 address.
     */
    public static java.math.BigInteger IPv6AddrToBigInteger(String sIp) {
        byte[] b = ipv6AddrStrToByteArray(sIp);
        return b == null ? null : new java.math.BigInteger(1, b);
    }

    /**
     * Parse an IPv6 address (with "::" and a dotted IPv4 tail allowed) into its 16 bytes.
     * @return null if sIp is no valid IPv6 address.
     */
    public static byte[] ipv6AddrStrToByteArray(String sIp) {
        if (sIp == null || sIp.indexOf(':') < 0)
            return null;
        int nGap = sIp.indexOf("::");
        if (nGap >= 0 && sIp.indexOf("::", nGap + 1) >= 0)
            return null;
        String sHead = nGap >= 0 ? sIp.substring(0, nGap) : sIp;
        String sTail = nGap >= 0 ? sIp.substring(nGap + 2) : "";
        int[] nHead = ipv6Groups(sHead, nGap < 0 || sTail.length() == 0);
        int[] nTail = ipv6Groups(sTail, true);
        if (nHead == null || nTail == null)
            return null;
        int nTotal = nHead.length + nTail.length;
        if (nGap < 0 ? nTotal != 8 : nTotal > 7)
            return null;
        byte[] b = new byte[16];
        for (int i = 0; i < nHead.length; i++) {
            b[2 * i] = (byte) (nHead[i] >> 8);
            b[2 * i + 1] = (byte) nHead[i];
        }
        for (int i = 0; i < nTail.length; i++) {
            int j = 8 - nTail.length + i;
            b[2 * j] = (byte) (nTail[i] >> 8);
            b[2 * j + 1] = (byte) nTail[i];
        }
        return b;
    }

    /**
     * The 16 bit groups of one side of an IPv6 address; the last part may be a dotted IPv4
     * address when bLast. Null if a group is invalid.
     */
    private static int[] ipv6Groups(String sPart, boolean bLast) {
        if (sPart.length() == 0)
            return new int[0];
        String[] sGroups = sPart.split(":", -1);
        String sV4 = sGroups[sGroups.length - 1];
        boolean bV4 = bLast && sV4.indexOf('.') >= 0;
        int[] nGroups = new int[sGroups.length + (bV4 ? 1 : 0)];
        for (int i = 0; i < sGroups.length - (bV4 ? 1 : 0); i++) {
            if (!sGroups[i].matches("[0-9a-fA-F]{1,4}"))
                return null;
            nGroups[i] = Integer.parseInt(sGroups[i], 16);
        }
        if (bV4) {
            if (sV4.indexOf('/') >= 0 || !isValidIp(sV4))
                return null;
            try {
                int nV4 = strToNet(sV4);
                nGroups[nGroups.length - 2] = nV4 >>> 16;
                nGroups[nGroups.length - 1] = nV4 & 0xFFFF;
            }
            catch (IpHelperException e) {
                return null;
            }
        }
        return nGroups;
    }

    /**
     * Check a domain name: dot separated labels of letters, digits and inner hyphens,
     * at least two labels; with bWildcard the first label may be "*".
     */
    public static boolean isValidFqdnDomainName(String sName, boolean bWildcard) {
        if (sName == null || sName.length() == 0 || sName.length() > 253)
            return false;
        String[] sLabels = sName.split("\\.", -1);
        if (sLabels.length < 2)
            return false;
        for (int i = 0; i < sLabels.length; i++) {
            if (i == 0 && bWildcard && sLabels[i].equals("*"))
                continue;
            if (!sLabels[i].matches("[A-Za-z0-9]([A-Za-z0-9-]{0,61}[A-Za-z0-9])?"))
                return false;
        }
        return true;
    }

}
