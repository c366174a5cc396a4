package com.welnofen.cpm.util.profile;

import com.welnofen.cpm.util.BaseProductEntry;
import com.welnofen.cpm.util.EZLogger;
import com.welnofen.cpm.util.ProductTable;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * ProfileVerifier. It is a singleton class.
 */
public class ProfileVerifier {

    /**
     * Factory for document builders
     */
    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();

    DocumentBuilder db;
    
    /**
     * Lazily created and not synchronized; concurrent first calls may each create an instance.
     */
    private static ProfileVerifier instance = null;
    
    /**
     * Get an instance of the verifier. This method will create it if necessary.
     * It is a singleton.
     */
    public static ProfileVerifier getInstance() {
        if (instance == null) {
            instance = new ProfileVerifier();
        }
        
        return instance;
    }
    
    /**
     * Verify a profile pointed by <code>path</code>. A {@link ProfileInfo} is return.  In the profile info, 
     * if it contains an error, it contains to the point that it cloud not continue, the error message indicate 
     * the problem.  If error exists, it is not complete regarding the profile integrity verificaton.  
     * If no errors are there, a complete list of warnings, and even error, related to integrity, could be  
     * detected.
     * This is a helper method. is the same as below
     * <code>
     *     FileInputStream is = new FileInputStream(path);
     *     ProfileInfo info = verify(appType, model, version, is);
     * </code>
     *  
     * @param appType appliance type
     * @param model model name
     * @param version the version of the product
     * @param path the profile
     * @return the verification result
     */
    public ProfileInfo verify(int appType, String model, String version, String path) {
        try {
            // Any failure to open the file, including a missing file, becomes a single FATAL error
            // with no parsed document.
            FileInputStream is = new FileInputStream(path);
            return verify(appType, model, version, is);
        } catch (Exception e) {
            ProfileInfo info = new ProfileInfo();
            info.addError(ProfileError.FATAL, "Cannot open file " + path + ":" + e.getMessage(), null);
            return  info;
        }
    }
    
    public Document parsePf(String pfPath) throws ParserConfigurationException, SAXException, IOException {
        FileInputStream is = new FileInputStream(pfPath);
		return parsePf(is);
    }
    
    public Document parsePf(InputStream is) throws ParserConfigurationException, SAXException, IOException {
        InputStream noSigIs = removeSig(is);
        // do not resolve external entities
        dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
        dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        // A new builder is created on every parse and kept in the shared field db.
        db = dbf.newDocumentBuilder();

        return db.parse(noSigIs);
    }

    /**
     * Verify a profile given as an <code>InputStream</code>. A {@link ProfileInfo} is return.  In the profile info, 
     * if it contains an error, it contains to the point that it cloud not continue, the error message indicate 
     * the problem.  If error exists, it is not complete regarding the profile integrity verificaton.  
     * If no errors are there, a complete list of warnings, and even error, related to integrity, could be  
     * detected.

     * @param appType the appliance type
     * @param model the model of the product to be verified
     * @param version the version of the product
     * @param is the input stream of the profile
     * @return result of the verification
     * @see ProductTable 
     */
    public ProfileInfo verify(int appType, String model, String version, InputStream is) {
        ProfileInfo info = new ProfileInfo();
        BaseProductEntry pe = ProductTable.getProductEntry(appType, model, version);

        if (null == pe) {
            info.addError(ProfileError.FATAL, "Appliance type (" + appType + "), model (" + model + ") or version (" + version + ") is not valid.", null);
            return info;
        }

        try {
            info.originalDoc = parsePf(is);

            // Verification runs on the original while references are resolved only in the clone,
            // so error tag paths point into the original tree.
            info.resolvedDoc = (Document)info.originalDoc.cloneNode(true);
            verifySyntaxDataReferences(appType, version, info);
    
            resolveData(appType, version, info.resolvedDoc);
    
            // ProfileSyscfg must already hold an entry for appType, or this throws and is reported
            // as "Fail to extract sys conf".
            info.dAppl = ProfileSyscfg.getInstance(appType).extractSyscfg(info.originalDoc, new Vector(), model, version);  
            IntegrityVerifier.getInstance().verifyIntegrity(info.originalDoc, info);
        } catch (ParserConfigurationException e) {
            info.addError(ProfileError.FATAL, "Fail to create Document Builder: " + e.getMessage(), null);
        } catch (SAXException e) {
            info.addError(ProfileError.FATAL, "Fail to parse the profile: " + e.getMessage(), null);
        } catch (IOException e) {
            info.addError(ProfileError.FATAL, "Fail to read the profile: " + e.getMessage(), null);
        } catch(Exception e) {
            info.addError(ProfileError.FATAL, "Fail to extract sys conf: " + e.getMessage(), null);
            EZLogger.println("Failed to extract sys conf: " + e.getMessage());
            EZLogger.printStackTrace(e);
        }
        return info;
	}

    /**
     * Go through all tag and check whether it is valid, _ref tag whether the reference is valid
     * etc.
     * @param info
     */
    public void verifySyntaxDataReferences(int appType, String dtdVersion, ProfileInfo info) {
        CpmDTDFactory factory = CpmDTDFactory.getInstance(appType);
        CpmDTD rsDTD = factory.getDTD(dtdVersion);
        if (rsDTD == null) {
            // An unknown version is only an ERROR here, but resolveData below then uses the null
            // DTD and fails, which ends up as a FATAL entry.
            info.addError(ProfileError.ERROR, "unknown version: " + dtdVersion, null);
        }
        else {
            rsDTD.verify(info);
        }
    }

    /**
     * This method resolves all the references in the given document.
     * @param doc
     */
    public void resolveData(int appType, String dtdVersion, Document doc) {
        CpmDTDFactory factory = CpmDTDFactory.getInstance(appType);
        CpmDTD rsDTD = factory.getDTD(dtdVersion);
        rsDTD.resolve(doc);
    }

	/**
	 * Reads the whole stream into memory and removes a trailing <rs-sig> block so the rest parses
	 * as plain XML.
	 */
	private InputStream removeSig(InputStream is) throws IOException {
			  StringBuffer noSigXMLBuf = new StringBuffer();
			  // Profiles are UTF-8, so they are decoded here and encoded again below in UTF-8.
			  BufferedReader brdr = new BufferedReader (new InputStreamReader(is, "UTF-8"));
		  
			  int cnt = 0;
			  char[] tbuf = new char[1024];	  
			  try {
				  while (-1 != (cnt = brdr.read(tbuf))) {	
					  noSigXMLBuf.append(tbuf, 0, cnt);
				  }    
			  } catch (IOException ioe) {
				  try {
					  brdr.close();
				  } catch (IOException e) {   	    
				  }
				  throw ioe;
			  }
			  brdr.close();
		
			  int idxSig = 0, idxPf = 0; 
			  String xmlStr = noSigXMLBuf.toString().trim();
			  idxPf = xmlStr.lastIndexOf("</profile>");
			  idxSig = xmlStr.lastIndexOf("</rs-sig>");  
			  boolean foundSig = false;
			  // A signature counts as present when the last </rs-sig> comes after the last
			  // </profile>, or when the trimmed text ends with it.
			  if(idxPf < idxSig ||  
					 xmlStr.endsWith("</rs-sig>")) {
							  foundSig = true;
			  }
		
			  if(foundSig) {
					  // index in the untrimmed buffer that is being edited
					  int idxSigTag = noSigXMLBuf.lastIndexOf("<rs-sig>");
					  if(idxSigTag != -1){
							  // Deletes from the last <rs-sig> to the end; StringBuffer.delete
							  // clamps an end past the length, so the +1 is harmless.
							  noSigXMLBuf = noSigXMLBuf.delete(idxSigTag, noSigXMLBuf.length() + 1);
					  }
			  }   
	  
			  return new ByteArrayInputStream(noSigXMLBuf.toString().getBytes("UTF-8"));
	}
}
