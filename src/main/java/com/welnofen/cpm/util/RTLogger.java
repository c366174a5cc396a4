/*
 * Lazily creates one shared CpmLog named server_runtime on first use and sends runtime messages
 * and stack traces to it.
 */
package com.welnofen.cpm.util;

import com.welnofen.cpm.RuntimeEnv;

import java.io.File;

/************************************************
 * A wrapper class for the CpmLog to do the printings
 *
 ************************************************/
public class RTLogger {
	private static CpmLog out = null;

	private static void init() {
		String baseDir;
		baseDir = baseDir =
			RuntimeEnv.getCpmDir() + File.separator + "log" + File.separator; 
		// When APPDATA_TOP is set, its fsm subfolder replaces the default log directory; mkdirs
		// creates any missing folders and its result is not checked.
		String appData = System.getProperty("APPDATA_TOP");
		if(appData != null) {
			baseDir = appData + File.separator + "fsm" + File.separator;
		}
		File f = new File(baseDir);
		f.mkdirs();
		out = new CpmLog(baseDir, "server_runtime", 1000000, true);
    }

	public static void println(String msg) {
		if (out == null) init();
		out.println(msg);
	}

	public static void println(Object obj) {
		if (out == null) init();
		out.println(obj.toString());
	}
	
	public static void printStackTrace(Exception e) {
		if (out == null) init();
		out.printStackTrace(e);
	}	

}
