package com.welnofen.cpm.server.agent;

import com.netaphor.snmp.PDU;
import com.welnofen.cpm.RuntimeEnv;
import com.welnofen.cpm.rmi.CpmException;
import com.welnofen.cpm.rmi.DApplianceMgmtSettings;
import com.welnofen.cpm.rmi.DFileDetail;
import com.welnofen.cpm.rmi.DSession;
import com.welnofen.cpm.rmi.IAgentManager;
import com.welnofen.cpm.rmi.RObject;
import com.welnofen.cpm.server.ServerParameter;
import com.welnofen.cpm.server.account.AccountManager;
import com.welnofen.cpm.server.account.SessionManager;
import com.welnofen.cpm.server.appliance.ApplianceManager;
import com.welnofen.cpm.server.net.NetAgent;
import com.welnofen.cpm.server.plugin.ServerPluginCenter;
import com.welnofen.cpm.server.util.ServerUtil;
import com.welnofen.cpm.util.EZLogger;
import com.welnofen.cpm.util.plugin.PluginNotFoundException;
import com.welnofen.cpm.util.snmp.SnmpPDU;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Enumeration;

public class AgentManager implements IAgentManager
{
	private static AgentManager instance = null;

	public int SIZE = 10240;

	public static String URL = "https://203.0.113.228";

	public static synchronized AgentManager getInstance()
	{
		if (instance == null)
			instance = new AgentManager();
		return instance;
	}

	protected AgentManager()
	{
		SIZE = ServerParameter.getBlockSize();
		Thread fileThread = new FileCacheThread();
		fileThread.setPriority(Thread.MIN_PRIORITY); // lowest priority
		fileThread.setDaemon(true); // make this a daemon thread
		fileThread.start();
	}

	/**
	 * A Thread that run to remove the cached DFileDetail from the Cache.
	 * <p>
	 * This will run every ten minutes and remove the File from Cache that was
	 * cached More than Half an hour back.
	 *  
	 */
	public class FileCacheThread extends Thread
	{
		private final long OPENEDTIME = 30 * 60 * 1000;

		private final long SLEEPTIME = 10 * 60 * 1000;

		public void run()
		{
			try
			{
				while (true)
				{
					Thread.sleep(SLEEPTIME);
					Enumeration denum = FileCache.elements(FileCache.DOWNLOAD);
					while (denum.hasMoreElements())
					{
						DFileDetail dfile = (DFileDetail) denum.nextElement();
						if (System.currentTimeMillis() - dfile.time > OPENEDTIME)
							FileCache.removeFile(FileCache.DOWNLOAD, dfile);
					}
					denum = FileCache.elements(FileCache.UPLOAD);
					while (denum.hasMoreElements())
					{
						DFileDetail dfile = (DFileDetail) denum.nextElement();
						if (System.currentTimeMillis() - dfile.time > OPENEDTIME)
							FileCache.removeFile(FileCache.UPLOAD, dfile);
					}
				}
			}
			catch (InterruptedException ie)
			{
				EZLogger.printStackTrace(ie);
			}
		}

	}

	/**
	 * Checks the session, and that the file lies in the server's temporary folder, where the server
	 * makes every file it hands out by name.
	 */
	private void chkDownloadFile(long sid, String fileName, String error) throws CpmException, IOException
	{
		SessionManager.getSession(sid);
		if (!new File(fileName).getCanonicalFile().toPath().startsWith(new File(RuntimeEnv.getTmpDir()).getCanonicalFile().toPath()))
			throw new CpmException(error + "\n" + fileName + " is not in the server's temporary folder");
	}

	private long getNoOfBlocks(long fileSize)
	{
		if (fileSize%SIZE!=0)
			return (fileSize/SIZE)+1;
		else
			return (fileSize/SIZE);
	}

	/**
	 * Returns the BlockSize in bytes.
	 * 
	 * @return Object A integer variable
	 * @exception CpmException 
	 */
	public RObject getFileTransferSize(long sid) throws CpmException
	{
		EZLogger.println("AgentManager.getFileTransferSize ");
		return ServerUtil.returnSuccess(new Integer(ServerParameter.getBlockSize()));
	}

	/**
	 * Returns the Number of Block the file would be transferred.
	 * 
	 * @param sid
	 *            The Long SID from the client.
	 * @param applianceName The
	 *            Appliance Name for which the Logged is transfered
	 * @param fileName The
	 *            file to be transferred
	 * @return The Block Count of the file
	 * @exception CpmException 
	 */
	public RObject getBlockCount(long sid, String applianceName, String fileName) throws CpmException
	{
		EZLogger.println("AgentManager.getBlockCount(" + applianceName + ")");
		DFileDetail dfileDetail = null;
		try
		{
			chkDownloadFile(sid, fileName, "Error in getting the file Block Count");
			if (FileCache.containsKey(FileCache.DOWNLOAD, fileName))
			{
				dfileDetail = FileCache.get(FileCache.DOWNLOAD, fileName);				
			}
			else
			{
				dfileDetail = new DFileDetail();
				dfileDetail.fileName = fileName;
				dfileDetail.size = new File(fileName).length();
				dfileDetail.ioBuffer = new BufferedReader(new FileReader(fileName));
				FileCache.put(FileCache.DOWNLOAD, fileName, dfileDetail);
			}
		}
		catch (IOException fnfe)
		{
			EZLogger.printStackTrace(fnfe);
			throw new CpmException("Error in getting the file Block Count\n" + fnfe.getMessage());
		}
		return ServerUtil.returnSuccess(new Long(getNoOfBlocks(dfileDetail.size)));
	}

	/**
	 * Returns the file Block requested by the client.
	 * 
	 * @param sid
	 *            The Long SID from the client.
	 * @param applianceName The
	 *            Appliance Name for which the Logged is transfered
	 * @param fileName The
	 *            file to be transferred
	 * @param block The
	 *            Block to be transferred to the client.
	 * @return The content of the requested Block
	 * @exception CpmException 
	 */
	public RObject getFileBlock(long sid, String applianceName, String fileName, long block) throws CpmException
	{
		char[] cbuf = new char[SIZE];
		int count = 0;
		try
		{
			BufferedReader buffer = null;
			DFileDetail dfileDetail = null;
			chkDownloadFile(sid, fileName, "Error in getting the fileblock");

			if (block == 0 && FileCache.containsKey(FileCache.DOWNLOAD, fileName))
				FileCache.remove(FileCache.DOWNLOAD, fileName);
			if (FileCache.containsKey(FileCache.DOWNLOAD, fileName))
			{
				dfileDetail = FileCache.get(FileCache.DOWNLOAD, fileName);
				buffer = (BufferedReader) dfileDetail.ioBuffer;
				dfileDetail.time = System.currentTimeMillis();
			}
			else
			{
				dfileDetail = new DFileDetail();
				dfileDetail.fileName = fileName;
				dfileDetail.size = new File(fileName).length();
				buffer = new BufferedReader(new FileReader(fileName));
				dfileDetail.ioBuffer = buffer;
				dfileDetail.time = System.currentTimeMillis();
				FileCache.put(FileCache.DOWNLOAD, fileName, dfileDetail);
			}

			count = buffer.read(cbuf);
			if (block == getNoOfBlocks(dfileDetail.size) - 1)
			{
				buffer.close();
				deleteLogFile(fileName);
			}
		}
		catch (java.io.FileNotFoundException fnfe)
		{
			EZLogger.printStackTrace(fnfe);
			throw new CpmException("Error in getting the fileblock #" + count + "\n" + fnfe.getMessage());
		}
		catch (java.io.IOException ioe)
		{
			EZLogger.printStackTrace(ioe);
			throw new CpmException("Error in getting the fileblock #" + count + "\n" + ioe.getMessage());
		}
		
		return ServerUtil.returnSuccess(new String(cbuf, 0, count));
	}
	
	/**
	 * Puts the file Block to the server.
	 * 
	 * @param sid
	 *            The Long SID from the client.
	 * @param content
	 *            Buffer Contains a Block of File.
	 * @return success
	 * @exception CpmException 
	 */
	public RObject putFileBlock(long sid, String applianceName, DFileDetail fileDetail, String content,int b_count) throws CpmException
	{
		try
		{
			BufferedWriter buffer = null;
			DFileDetail dFileDetail = null;
			String fileName=getTmpFileName(sid, applianceName, getFileName(fileDetail.fileName));
			EZLogger.println(fileName);
			if (b_count==0 &&FileCache.containsKey(FileCache.UPLOAD, fileDetail.fileName))
			{
				FileCache.remove(FileCache.UPLOAD, fileDetail.fileName); 
			}
			if (FileCache.containsKey(FileCache.UPLOAD, fileDetail.fileName))
			{
				dFileDetail = FileCache.get(FileCache.UPLOAD, fileDetail.fileName);
				buffer = (BufferedWriter) dFileDetail.ioBuffer;
			}
			else
			{
				buffer = new BufferedWriter(new FileWriter(fileName));	
				dFileDetail= new DFileDetail();
				dFileDetail.fileName=fileName;
				dFileDetail.localFileName=fileDetail.fileName;
				dFileDetail.time=System.currentTimeMillis();
				dFileDetail.size=0;				
				dFileDetail.ioBuffer = buffer;
				FileCache.put(FileCache.UPLOAD, fileDetail.fileName, dFileDetail);
			}
			buffer.write(content);
			dFileDetail.size+=(long) content.length();			
			if (dFileDetail.size<fileDetail.size) { 
				FileCache.remove(FileCache.UPLOAD, fileDetail.fileName);
				FileCache.put(FileCache.UPLOAD, fileDetail.fileName, dFileDetail);}
			else{
				buffer.close();
				}
		}		
		catch (java.io.FileNotFoundException fnfe)
		{
			EZLogger.printStackTrace(fnfe);
			throw new CpmException("Error in uploading the fileblock \n" + fnfe.getMessage());
		}
		catch (java.io.IOException ioe)
		{
			EZLogger.printStackTrace(ioe);
			throw new CpmException("Error in uploading the fileblock \n" + ioe.getMessage());
		}
		
		return ServerUtil.returnSuccess();
	}

	/**
	 * Private method to remove a file from the download cache and delete it.
	 * 
	 * @param fileName	the file to be deleted.
	 * @return true if successfully deleted, false if failed
	 * @exception CpmException
	 */
	private synchronized boolean deleteLogFile(String fileName) throws CpmException
	{
		EZLogger.println("AgentManager.deleteLogFile()");
		FileCache.remove(FileCache.DOWNLOAD,fileName);
		return new File(fileName).delete();
	}

	// /////////////////////////// Mgmt///////////////

	public RObject setApplMgmtSettings(long sid, DApplianceMgmtSettings mgmtSettings) throws CpmException
	{
		SessionManager.chkPermission(sid, 1, 1);
		// Domain Settings
		mgmtSettings.domainId = SessionManager.getSDId(sid);
		return NetAgent.setApplMgmtSettings(mgmtSettings.domainId, mgmtSettings);
	}

	public RObject getApplMgmtSettings(long sid, long aid) throws CpmException
	{
		return new RObject(NetAgent.getMgmtSettingsFromIDs(SessionManager.getSDId(sid), aid));
	}

	public RObject trackMgmtSettings(long sid) throws CpmException
	{

		return NetAgent.addMgmtSettingsListener(sid);
	}

	public RObject stopTrackingMgmtSettings(long sid) throws CpmException
	{
		return NetAgent.removeMgmtSettingsListener(sid);
	}
	
	public RObject snmpRequest(long sid, long aid, SnmpPDU pdu) throws CpmException
	{

		long did = SessionManager.getSDId(sid);
		PDU resp = null;
		try
		{
		    ApplianceManager.getInstance();
            resp = ServerPluginCenter.getServerPluginFor(
			        ApplianceManager.getApplianceType(did, aid)).
			            snmpRequest(did, aid, pdu);
        }
        catch(com.welnofen.cpm.util.plugin.PluginNotFoundException pfnfe)
        {           
            EZLogger.printStackTrace(pfnfe);
        }
        catch(com.oblato.util.comm.cmm.MessangerException me)
        {
            EZLogger.printStackTrace(me);
            throw new CpmException(me.getMessage());
        }
			
		return new RObject(resp);
	}

    public RObject snmpRequest(long aid, SnmpPDU pdu) throws CpmException
    {

        long did = 1;
        PDU resp = null;
        try
        {
            ApplianceManager.getInstance();
			resp = ServerPluginCenter.getServerPluginFor(
			        ApplianceManager.getApplianceType(did, aid)).
			            snmpRequest(did, aid, pdu);
		}
        catch(com.welnofen.cpm.util.plugin.PluginNotFoundException pfnfe)
		{			
			EZLogger.printStackTrace(pfnfe);
		}
		catch(com.oblato.util.comm.cmm.MessangerException me)
		{
            EZLogger.printStackTrace(me);
            throw new CpmException(me.getMessage());
		}
			
        return new RObject(resp);
    }

	public void setRwUserInfo(String userId, String domain)
	{
		try {
			ApplianceManager.getInstance();
			ServerPluginCenter.getServerPluginFor(
					ApplianceManager.getApplianceType(1,1)).setRwUserInfo(userId, domain);
		} 
		catch (PluginNotFoundException e) {
			EZLogger.printStackTrace(e);
		}
		
	}

	public static void main(String args[]) throws Exception
	{
		try
		{
			AccountManager accountMgr = AccountManager.getInstance();
			RObject rObj = accountMgr.login("default", "cpmadmin", "PASSWORD_PLACEHOLDER");
			DSession dSession = (DSession) rObj.getData();
			long sid = dSession.sid;

			AgentManager.getInstance();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * @param fileName a path
	 * @return the part of the path after the last separator
	 */
	public String getFileName(String fileName)
	{
		return fileName.substring(fileName.lastIndexOf(File.separator) + 1, fileName.length());
	}

	protected void finalize() throws Throwable
	{

		EZLogger.println("Finalize Called");		
		super.finalize();
		Enumeration denum = FileCache.elements(FileCache.DOWNLOAD);
		while (denum.hasMoreElements())
		{
			DFileDetail dfile = (DFileDetail) denum.nextElement();
			FileCache.removeFile(FileCache.DOWNLOAD,dfile);
		}
		denum = FileCache.elements(FileCache.UPLOAD);
		while (denum.hasMoreElements())
		{
			DFileDetail dfile = (DFileDetail) denum.nextElement();
			FileCache.removeFile(FileCache.UPLOAD, dfile);
		}
	}

	/**
	 * @param sid the Session ID of the client.
	 * @param applianceName The Name of the Appliance for which the File is uploaded
	 * @param fileName name of the File
	 * @return the Absolute Path of the temperory file.
	 */
	public String getTmpFileName(long sid, String applianceName, String fileName) throws IOException
	{		
		String tmpFileName = "" + System.getProperty("java.io.tmpdir") + File.separator + sid + "_"
				+  ""+applianceName.replace('/', '_').replace('\\', '_') + "_" + fileName.replace('/', '_').replace('\\', '_');
		return tmpFileName;
	}
}//end AgentManager
