package com.welnofen.cpm.server.cpmmgr;

import com.welnofen.cpm.rmi.DFileDetail;
import com.welnofen.cpm.util.EZLogger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This class is used as a cache for the upload and download operation for 
 * maintaining the List of buffered files. The contents of the file 
 * are buffered as a part of BufferedInputStream or Outputstream and
 * the file handle for that file is stored in this cache. Server will use the
 * file handle to retrieve the buffered data when the client requests data
 */
public class BuffFileCache {
	/**
	 * Both caches are static, so every caller in the server shares one upload map and one download
	 * map keyed by file name.
	 */
	public final static int UPLOAD = 1;
	public final static int DOWNLOAD = 2;
	private static Hashtable downloadfileCache = new Hashtable();
	private static Hashtable uploadfileCache = new Hashtable();

	/**
	 * Interface to get the handle of the buffered File
	 */
	public static DFileDetail get(int cacheType,String filename) {
		// Any type other than UPLOAD falls through to the download cache, so an unknown type reads
		// downloads.
		if (cacheType == UPLOAD){
			return (DFileDetail)uploadfileCache.get(filename);
		}
		return (DFileDetail)downloadfileCache.get(filename);
	}
	/**
	 * Interface to update the List of BuffFile Caches
	 */
	public static void put(int cacheType, String filename, DFileDetail o) {
		if (cacheType == UPLOAD) {
			uploadfileCache.put(filename, o);
		} else {			
			// The download entry is keyed by the detail's own fileName, not the filename argument;
			// lookups must use that same name.
			downloadfileCache.put(o.fileName, o);
		}
	}

	/**
	 * Interface to remove the File from the CacheList based on the FileType
	 */
	public static void remove(int cacheType,String filename) {
		if (cacheType == UPLOAD){
			DFileDetail fileDetail= (DFileDetail)uploadfileCache.get(filename);
			// The upload stream is cast but not closed here, unlike the download branch;
			// removeFile closes it before calling this.
			BufferedOutputStream buffer=(BufferedOutputStream) fileDetail.ioBuffer;
			uploadfileCache.remove(filename);
		} else {
			// Throws NullPointerException if no download entry exists for this name.
			DFileDetail fileDetail = (DFileDetail) downloadfileCache.get(filename);
			BufferedInputStream buffer = (BufferedInputStream) fileDetail.ioBuffer;
			try {
				// A close failure is ignored so the entry is still removed from the cache.
				buffer.close();
			} catch (IOException ex) {
			}
			downloadfileCache.remove(filename);
		}
	}

	/**
	 * Interface to get the status of a particular BuffFile based on the contains
	 * status
	 */
	public static boolean containsKey(int cacheType,String filename) {
		if (cacheType == UPLOAD) {
			return uploadfileCache.containsKey(filename);
		}
		return downloadfileCache.containsKey(filename);
	}

	/**
	 * Interface to return the handle to the Files currently being handled
	 */
	public static Enumeration elements(int cacheType){
		if (cacheType == UPLOAD){
			return uploadfileCache.elements();
		}
		return downloadfileCache.elements();
	}	
	
	/**
	 *Interface to allow the deletion of the Buffered File 
	 */
	public static void removeFile(int cacheType,DFileDetail fileDetail){
		if (cacheType == DOWNLOAD){				
			try {
				BufferedInputStream buffer = (BufferedInputStream) fileDetail.ioBuffer;
				buffer.close();
				// The stream is closed first so the cached entry never points at an open buffer
				// after removal.
				BuffFileCache.remove(DOWNLOAD, fileDetail.fileName);
				File file = new File(fileDetail.fileName);
				// The result is only logged; a failed delete leaves the file on disk and the entry
				// already gone from the cache.
				boolean deleted = file.delete();
				EZLogger.println("Removing the temperory file"+fileDetail.fileName +"  "+deleted);
			}catch (IOException ioe){				
				EZLogger.println("Error in Removing the DownloadFile"+ioe);
			}
		} else {
			try {
				BufferedOutputStream buffer = (BufferedOutputStream) fileDetail.ioBuffer;	
				buffer.close();
				// Upload entries are removed by localFileName, yet the deleted file is fileName,
				// so both fields must be set correctly.
				BuffFileCache.remove(UPLOAD, fileDetail.localFileName);
				File file = new File(fileDetail.fileName);
				boolean deleted = file.delete();
				EZLogger.println("Removing the temperory file "+fileDetail.fileName+" "+deleted);				
			} catch (IOException ioe) {
				EZLogger.println("Error in Removing the UploadFile"+ioe);
			}
		}
	}	
	
}
