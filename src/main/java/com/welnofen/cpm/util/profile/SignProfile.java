/*
 * Command-line entry point that signs an XML profile. parseArgs reads an optional -f fileName into
 * the static fileName, which defaults to RSprofile.xml. main then checks that the file exists and
 * passes it to ProfileUtil.signXml, printing the CpmException message on failure.
 */
package com.welnofen.cpm.util.profile;

import com.welnofen.cpm.rmi.CpmException;

import java.io.File;

/**
 * This class provides the main() utility used to sign a profile
 *
 */ 
public class SignProfile {

	private static String fileName = "RSprofile.xml";

	/**
	 * Returns true only when signing should proceed. Options may start with '-' or '/', e.g.
	 * {"-f","a.xml"} sets fileName to a.xml. A second -f, a missing name, -h or any other option
	 * prints usage and returns false.
	 */
	private static boolean parseArgs(String[] args) {
		if (args.length == 0) {
			// no options: sign the default profile file
			return true;
		}

		int     ff=0;

		int idx = 0;
		while (idx < args.length) {
			if (!(args[idx].startsWith("-") || args[idx].startsWith("/"))) {
				System.out.println("Invalid option '" + args[idx] + "' specified."  + 
					               "\n  Options must start with '-'.");
				usage();
				return false;
			}
			if (args[idx].substring(1).equals("f")) {
				if (++ff>1) {
					System.out.println("Duplicate option '" + args[idx] + "' specified.");
					usage();
					return false;
				}
				if (idx+1 == args.length) {
					System.out.println("You must provide the name of the XML profile file to be signed for option '" + args[idx] + "'.");
					usage();
					return false;
				}
				// Consumes both the option and its value, advancing idx by two in all.
				fileName = args[++idx];
				idx++;
			}
			else if (args[idx].substring(1).equals("h")) {
				usage();
				return false;
			}
			else {
				System.out.println("Invalid option '" + args[idx] + "' specified.");
				usage();
				return false;
			}
		}
		return true;
	}

	private static void usage() {
		System.out.println("\nUsage:\n   SignProfile [-f fileName]" +
			  "\n\nWhere" +
			  "\n   -f fileName:       specifies the name of the xml profile file to be signed." +
			  "\n                        The default is 'RSprofile.xml'");
	}

	public static void main(String[] args) {
		boolean isOK = parseArgs(args);
		if (!isOK) {
			return;
		}


		File iXmlF = new File(fileName);
		if (!iXmlF.exists()) {
			System.out.println("The XML file '"+fileName+"' does not exist.");
			return;
		}

		try {
			ProfileUtil.signXml(fileName);
		} catch (CpmException cpe) {
			System.out.println("Failed to sign the profile.\n\t" + cpe.getMessage());
		}
	}
}
