package com.welnofen.cpm.rmi;

import com.welnofen.cpm.util.ObjectAnalyzer;

import java.io.Serializable;

/**
 * This class represents a file to be passed from the cpm server to
 * the appliance, or vice versa.
 */
public class DFileDetail implements Serializable {
	/**
	 * The filename of the file, including or excluding the
	 * local file path depending on the the usage.
	 */
	public String fileName = "";

	/**
	 * The (full) filename on the cpm server.
	 */
	public String localFileName = "";

	/**
	 * The directory on the appliance. In that directory all
	 * the files will be stored.
	 */
	public String destDir = null;

	/**
	 * File length in bytes, set apart from ioBuffer.
	 */
	public long size;

	/**
	 * The content of the file.
	 */
	public Object ioBuffer;

	/**
	 * The time in UNIX time (in milli-seconds) the
	 * data is generated. This field is used only
	 * for the synchronization of appliance files with
	 * cpm files.
	 */
	public long time;

	public String toString() {
		// Relies on reflection, so the whole buffer may show up in the output.
		return ObjectAnalyzer.toString(this);
	}
}
