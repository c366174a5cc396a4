package com.welnofen.cpm.server.agent;

import com.welnofen.cpm.rmi.DFileDetail;
import com.welnofen.cpm.util.EZLogger;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This is used as a Cache of open file transfers for the AgentManager. It Utilises Hashtables with 
 * filename as the key and a DFileDetail as the Value. 
 */
public class FileCache
{
    public final  static int UPLOAD=1;
    public final  static int DOWNLOAD=2;

	private static Hashtable downloadfileCache = new Hashtable();
	private static Hashtable uploadfileCache = new Hashtable();


	/**
	 * Returns the Value of the key.
	 * @param fileName is the key.
	 * @return corresponding to the key.
	 */
	public static DFileDetail get(int cacheType,String fileName)
	{
	    // Any cacheType other than UPLOAD selects the download cache.
	    if (cacheType==UPLOAD)
			return (DFileDetail) uploadfileCache.get(fileName);
		else
			return (DFileDetail) downloadfileCache.get(fileName);
	}

	/**
	 * Stores the key and the value in the Cache.
	 * The download cache is keyed by fileDetail.fileName.
	 * @param fileName 
	 * @param fileDetail
	 */
	public static void put(int cacheType, String fileName,DFileDetail fileDetail)
	{
		// Download entries are keyed by fileDetail.fileName and the fileName argument is not used,
		// so later lookups must use that name.
		if (cacheType==UPLOAD)
			uploadfileCache.put(fileName, fileDetail);
		else
			downloadfileCache.put(fileDetail.fileName, fileDetail);
	}

	/**
	 * Remove the key and its corresponding value from the cache.
	 * Download readers are closed, upload writers are left open.
	 * @param fileName
	 */
	public static void remove(int cacheType, String fileName)
	{
		if (cacheType==UPLOAD)
		{
		    // The entry must be present: a missing name gives a null detail, and reading its
		    // ioBuffer then throws.
		    DFileDetail fileDetail= (DFileDetail) uploadfileCache.get(fileName);
			BufferedWriter buffer=(BufferedWriter) fileDetail.ioBuffer;
            // The writer is not closed here; removeFile closes it before calling this.
            uploadfileCache.remove(fileName);
		}
		else
		{
			DFileDetail fileDetail= (DFileDetail) downloadfileCache.get(fileName);
			BufferedReader buffer=(BufferedReader) fileDetail.ioBuffer;
			// A failed close is ignored so the entry is still removed.
			try
            {                
				buffer.close();
            }
            catch (IOException ioe)
            {
            }
            downloadfileCache.remove(fileName);
		}
		
	}

	/**
	 * Returs true if this map contains a mapping for the specified key.
	 * @param fileName The key that is to be Searched in the cache.
	 * @return true if the Key has a corresponding value in the Map.
	 */
	public static boolean containsKey(int cacheType, String fileName)
	{
	 	if (cacheType==UPLOAD)
	        return uploadfileCache.containsKey(fileName);
	    	else
			return downloadfileCache.containsKey(fileName);
	}

	/**
	 * returns an enumeration of the values in this Cache.
	 * @return an enumeration of the values in this Hashtable.
	 */
	public static Enumeration elements(int cacheType)
	{
	    if (cacheType==UPLOAD)
	        return uploadfileCache.elements();
	    else
			return downloadfileCache.elements();
	}
	/**
	 * Closes the file's buffer, removes it from the cache and deletes the file.
	 * @param fileDetail
	 */
	public static void removeFile(int cacheType, DFileDetail fileDetail)
	{
	    if (cacheType==DOWNLOAD){
	    		// If close throws, the entry stays cached and the file is not deleted.
	    		try
			{
				BufferedReader buffer = (BufferedReader) fileDetail.ioBuffer;
				buffer.close();
				// remove closes the reader again; closing an already closed BufferedReader has no
				// effect.
				FileCache.remove(DOWNLOAD, fileDetail.fileName);
				EZLogger.println("Removing the temperory file" + fileDetail.fileName);
				new File(fileDetail.fileName).delete();
			}
			catch (IOException ioe)
			{
				EZLogger.println("Error in Removing the DownloadFile" + ioe);				
			}
	    }
	    else{
	    		try
			{
				BufferedWriter buffer=(BufferedWriter)fileDetail.ioBuffer;
				buffer.close();				
				// Upload entries are removed by localFileName, while the file deleted is fileName.
				FileCache.remove(UPLOAD,fileDetail.localFileName);
				EZLogger.println("Removing the temperory file"+fileDetail.fileName);							
				new File(fileDetail.fileName).delete();
			}
			catch (IOException ioe)
			{
				EZLogger.println("Error in FileCacheThread UploadFile"+ ioe);				
			}
	    	}
	}
	
}
