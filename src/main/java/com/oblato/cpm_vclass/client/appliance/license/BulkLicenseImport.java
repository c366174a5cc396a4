/*
 * Lets the user pick a gzip-compressed tar archive of license files, unpacks it into a temporary
 * directory, parses each file into a LicenseEntry and opens a BulkLicenseImportDialog on the valid
 * ones. getInstance lazily creates one shared frame. begin only raises the window if mainDialog_
 * is already set. extractArchive first checks that every entry name resolves inside the temporary
 * directory, then extracts, reads the files, and deletes the directory in a finally block.
 * licenses_ carries the parsed entries from extraction to begin and is replaced only when
 * extraction gets as far as reading the files.
 */
package com.oblato.cpm_vclass.client.appliance.license;

import com.ice.tar.InvalidHeaderException;
import com.ice.tar.TarArchive;
import com.ice.tar.TarEntry;
import com.ice.tar.TarInputStream;
import com.ice.tar.TarProgressDisplay;
import com.welnofen.cpm.client.common.CUtil;
import com.welnofen.cpm.util.EZLogger;
import com.oblato.cpm_vclass.client.appliance.action.Resource;
import com.oblato.cpm_vclass.client.plugin.VclassClientPlugin;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.GZIPInputStream;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class BulkLicenseImport extends JFrame
	implements TarProgressDisplay {

	private static BulkLicenseImport ble_     = null;
	/**
	 * Once the import dialog has been created, this stays set, and each later call to begin just
	 * brings that window to the front.
	 */
	public  static JFrame            mainDialog_ = null;
	private Vector                   licenses_  = null;

	public static BulkLicenseImport getInstance(){

		if( ble_ == null ){
			ble_ = new BulkLicenseImport();
			ble_.setIconImage(VclassClientPlugin.getInstance().getImage("BulkLicense16.gif"));
		}
		return ble_;
	}

	public void begin(){
		if( mainDialog_ != null ){
			mainDialog_.toFront();
			return;
		}
		JFileChooser chooser = new JFileChooser();
		// The extensions are matched through MyFileFilter.getExtension, which takes everything
		// after the first dot, so "batch.tar.gz" gives "tar.gz".
		chooser.addChoosableFileFilter( new MyFileFilter( new String[]{"tar.gz", "tgz"}, Resource.getString("BulkLicenseImport.filer.tar") ) );
		int returnVal = chooser.showOpenDialog(this);
		if( returnVal == JFileChooser.APPROVE_OPTION ){
			String fileName = chooser.getSelectedFile().getAbsolutePath();
			try{
				extractArchive(fileName);
			}
			catch (Exception e){
				EZLogger.println("Bulk License Import: unable to extract archive "+e);
			}

			// A null list means that, on this instance, extraction never reached the step that
			// reads the files.
			if( licenses_ == null ){
				JOptionPane.showMessageDialog(
					this,
					Resource.getString("BulkLicenseImport.notvalid", chooser.getSelectedFile().getName() ),
					Resource.getString("BulkLicenseImport.format.invalid"),
					JOptionPane.ERROR_MESSAGE);
				return;
			}
			// A list that exists but is empty means that no extracted file had both a serial
			// number and a license ID.
			if( licenses_.size() <= 0 ){
				JOptionPane.showMessageDialog(
					this,
					Resource.getString("BulkLicenseImport.invalid.lic.msg"),
					Resource.getString("BulkLicenseImport.invalid.lic"),
					JOptionPane.ERROR_MESSAGE);
				return;
			}
			// show dialog
			mainDialog_=new BulkLicenseImportDialog(this, licenses_);
		}
	}

	private void extractArchive(String archiveName){

		// Standard input is used only when the name is null or "-"; begin always passes an
		// absolute path.
		InputStream    inStream = System.in;
		File           tempDir  = null;

		if( archiveName != null ){
			if( !archiveName.equals("-") ){
				try{
					inStream = new FileInputStream(archiveName);
				}
				catch (IOException ex){
					EZLogger.println("Bulk License Import:"+ex);
					return;
				}
			}
		}
		if (inStream != null){
			try{
				// The GZIPInputStream constructor reads the gzip header, so a file that is not
				// gzip-compressed fails here and returns before any directory is made.
				inStream = new GZIPInputStream(inStream);
			}
			catch (IOException ex){
				inStream = null;
				EZLogger.println("Bulk License Import:"+ex);
				return;
			}
		}

		// This uses the same 10240 that entriesStayInside passes to its own TarInputStream.
		TarArchive archive = new TarArchive(inStream, 10240);
		if( archive != null ){
			archive.setDebug(true);
			archive.setVerbose(true);
			archive.setTarProgressDisplay(this);
			archive.setKeepOldFiles(true);
			archive.setAsciiTranslation(true);
			try{
				// The relative name resolves against the process working directory.
				tempDir = new File("TempLicense");
				tempDir.mkdir();
				// entriesStayInside opens the file separately and reads every header, so a bad
				// entry stops the import before extractContents writes anything; the early return
				// still runs the finally block.
				if( archiveName != null &&
					!archiveName.equals("-") &&
					!entriesStayInside(archiveName, tempDir) ){
					EZLogger.println("Bulk License Import: archive entry outside "+tempDir);
					return;
				}
				archive.extractContents(tempDir);
				archive.closeArchive();
				// read all the files received.
				licenses_ = new Vector();
				File[] files = tempDir.listFiles();
				// A subdirectory yields a LicenseEntry that fails isFile, so it is left out, and
				// files nested inside it are never read.
				for( int i = 0; i < files.length; i++ ){
					LicenseEntry entry = new LicenseEntry(files[i]);
					// double check if its valid
					if( entry.isValid() ){
						licenses_.addElement( entry );
					}
				}
			}
			catch (InvalidHeaderException ex){
				EZLogger.println("Bulk License Import:"+ex);
				return;
			}
			catch (IOException ex){
				EZLogger.println("Bulk License Import:"+ex);
				return;
			}
			finally{
				// cleanup rubbish
				removeDir(tempDir);
			}
		}
	}

	private boolean entriesStayInside(String archiveName, File baseDir) throws IOException{
		String basePath = baseDir.getCanonicalPath();
		TarInputStream tarIn = new TarInputStream(
			new GZIPInputStream(new FileInputStream(archiveName)), 10240);
		try{
			TarEntry entry;
			while( (entry = tarIn.getNextEntry()) != null ){
				// Canonical paths resolve ".." and symbolic links: with base /w/TempLicense, the
				// entry "../x" becomes /w/x and fails both tests below.
				String path = new File(baseDir, entry.getName()).getCanonicalPath();
				// The separator is appended so that a sibling such as /w/TempLicenseX/a does not
				// pass as a prefix match.
				if( !path.equals(basePath) &&
					!path.startsWith(basePath + File.separator) )
					return false;
			}
		}
		finally{
			tarIn.close();
		}
		return true;
	}

	/**
	 * Deletes depth-first, children before their parent, because File.delete does not remove a
	 * non-empty directory.
	 */
	private void removeDir(File dir){

		if( dir == null ) return;

		if( dir.isDirectory() ){
			File[] files = dir.listFiles();
			for( int i = 0; i < files.length; i++ ){
				removeDir( files[i] );
			}
		}
		dir.delete();
	}


	// implementation to TarProgressDisplay
	public void showTarProgressMessage(String msg){
		EZLogger.println("Tar message: "+msg);
	}

	/**
	 * Holds one license file parsed from "Tag: value" lines, along with its raw text.
	 */
	public class LicenseEntry{
		public String serial_;
		public String id_;
		public String name_;
		public String model_;
		public String version_;
		public String feature_ = "";
		public String expiration_;
		public String signature_;
		public StringBuffer actualLicense_;
		private boolean isValid_ = false;
		private String SERIAL_TAG  = "Serial Number";
		private String ID_TAG      = "License ID";
		private String NAME_TAG    = "Name";
		private String MODEL_TAG   = "Model";
		private String VERSION_TAG = "Version";
		private String FEATURE_TAG = "Feature";
		private String EXPIRATION_TAG   = "Expiration";
		private String SIGNATURE_TAG   = "Signature";
		private String SEPARATOR   = ":";

		/**
		 * A missing, unreadable or non-regular file is not parsed, so isValid_ stays false and
		 * every field except feature_ stays null.
		 */
		public LicenseEntry(File file){
			if( file != null ){
				if( file.canRead() &&
					file.exists() &&
					file.isFile() )
					startParsing( file );
			}
		}

		private void startParsing(File file){
			FileReader fr = null;
			try{
				char[] buf = new char[1024];
				actualLicense_ = new StringBuffer();
				fr = new FileReader(file);
				int len = 0;
				while( (len = fr.read(buf)) != -1 ){
					// The raw text is kept whole, separately from the per-line parsing.
					actualLicense_.append(buf, 0, len);
					String tempStr = new String( buf, 0, len);
					// Splitting on both \n and \r drops empty lines and handles either line
					// ending.
					StringTokenizer st = new StringTokenizer(tempStr, "\n\r");
					int numLine = st.countTokens();
					for( int i = 0; i < numLine; i++ ){
						String line = st.nextToken().trim();
						// Colons split the line and the tail pieces are joined back without them,
						// so "Name: A:B" gives tag "Name" and value " AB"; a line with no colon,
						// or "Tag:" alone, has fewer than two tokens and is skipped.
						StringTokenizer tokens = new StringTokenizer(line, SEPARATOR);
						if( tokens.countTokens() < 2 ) continue;
						String tag  = tokens.nextToken().trim();
						String value = "";
						while( tokens.hasMoreTokens() ){
							value += tokens.nextToken();
						}
						// Only the serial and the ID are trimmed; the other values keep the space
						// that follows the colon.
						if( tag.equals(SERIAL_TAG) ) serial_ = value.trim();
						else	
						if( tag.equals(ID_TAG) ) id_ = value.trim();
						else
						if( tag.equals(NAME_TAG) ) name_ = value;
						else
						if( tag.equals(MODEL_TAG) ) model_ = value;
						else
						if( tag.equals(VERSION_TAG) ) version_ = value;
						else
						if( tag.equals(FEATURE_TAG) ){
							// Each Feature line is appended with no separator, while every other
							// tag keeps only its last value.
							feature_+=value;
						}
						else
						if( tag.equals(EXPIRATION_TAG) ){
							expiration_ = value;
						}
						else
						if( tag.equals(SIGNATURE_TAG) ){
							signature_ = value;
						}
					}
				}
				// Validity depends only on serial_ and id_ both having been seen; the other tags
				// are optional.
				if( serial_ != null &&
					id_     != null )
					isValid_ = true;
			}
			catch (IOException ioe){
				EZLogger.println("Bulk License parsing IOException: "+ioe);
			}
			catch (Exception excp){
				// Any other runtime failure during parsing is logged too, leaving the entry
				// invalid unless both required tags had already been set.
				EZLogger.println("Bulk License parsing Exception: "+excp);
			}
			finally{
				if( fr != null ){
					try{fr.close();}catch(Exception excp){}
				}
			}
		}

		public boolean isValid(){
			return isValid_;
		}

		public String toString(){
			return serial_+" "+id_+" "+name_+" "+model_+"\n"+
				version_+" "+feature_+" "+expiration_+" "+signature_;
		}

	}

	private static class MyFileFilter extends CUtil.CFileFilter {

		public MyFileFilter(String str , String desc ){
			super(str, desc);
		}

		public MyFileFilter(String[] strArr , String desc ){
			super(strArr, desc);
		}

		/**
		 * This returns the lowercased text after the first dot; ".profile" and "name." both give
		 * null, because the dot must be neither the first nor the last character.
		 */
		public String getExtension(File f){
			if( f != null) {
				String filename = f.getName();
				int i = filename.indexOf('.');
				if(i>0 && i<filename.length()-1)
					return filename.substring(i+1).toLowerCase();
			}
			return null;
		}
	}
}
