package com.welnofen.cpm.util;

import com.welnofen.cpm.rmi.Const;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.Vector;

/**
 * AbstractProductTable class reads in a file with a table of entries and the
 * corresponding product capabilities.
 * The table caches all necessary informations.
 * The first line holds the column headings; each following non-empty line
 * is one entry.
 */
public abstract class AbstractProductTable implements Const {
	/**
	 * Shared field reused for each row; it makes loading unsafe to run from several threads at
	 * once.
	 */
	private StringTokenizer st;
	
	/**
	 * Maps model name to a TreeMap of version to entry, with versions sorted descending by
	 * VersionComparator.
	 */
	protected TreeMap modelTable = new TreeMap();

	protected String modelNames[];

	/**
	 * Lower-cased column headings in file order; a heading's index is the column index passed to
	 * BaseProductEntry.getValue.
	 */
	protected Vector headerList = new Vector();

	protected Vector allEntries = new Vector();
	
	/** Sorts the model names. */
	 protected abstract void sort(List names);
	 protected abstract BaseProductEntry parseToProductEntry(StringTokenizer st);


    /**
	 * load up the table based on file chosen
	 */
	protected void loadProductTableFromCsv(InputStream is) {
		
		// Any failure, including a stream without a header line, is only printed. modelNames is
		// then left null and later lookups through it throw.
		try {
		    InputStreamReader istrmr = new InputStreamReader(is);
		    BufferedReader br = new BufferedReader(istrmr);
		    //headerList stores the headers in the same sequence
		    buildHeaderList(br.readLine());
		    
		    //parse through the table to record all the feature matrix
		    for (String line = br.readLine(); line != null; line = br.readLine()) {
			// Blank lines are skipped; every other line must parse as an entry.
			if (line.length() > 0) {
			    st = new StringTokenizer(line, ",");
			    
			    BaseProductEntry prodEntry = parseToProductEntry(st);
			    addProduct(prodEntry);
			}
		    }
		    //record all the model names
		    Set s = modelTable.keySet();
		    List list = new ArrayList(s);
		    sort(list);
		    Object[] o = list.toArray();
		    modelNames = new String[o.length];
		    System.arraycopy(o, 0, modelNames, 0, o.length);
		} catch (Exception excp) {
		    excp.printStackTrace();
		}
	}
	


	/**
	 * A null entry is ignored. A repeated model and version replaces the earlier entry in
	 * modelTable, but both stay in allEntries.
	 */
	private void addProduct(BaseProductEntry pe) {
		if (pe != null) {
			allEntries.add(pe);
			TreeMap vt = (TreeMap) modelTable.get(pe.getModel());
			if (vt == null) {
				vt = new TreeMap(new VersionComparator());
				modelTable.put(pe.getModel(), vt);
			}

			vt.put(pe.getVersion(), pe);
		}
	}

	protected boolean getBooleanValue(String version) {
		return version.equalsIgnoreCase("Y");
	}

	/**
	 * Weights the first three dot-separated parts 10000, 100 and 1, ignoring the rest; "10.6.2"
	 * gives 100602. Parts of 100 or more spill into the next position. A part that is not a number
	 * throws NumberFormatException.
	 */
	public int getVersionIntVal(String version){
		StringTokenizer vStrTkn = new StringTokenizer(version, ".");
		int vInt = 0;
		int mplyer = 10000;
		while(vStrTkn.hasMoreTokens()){
			vInt += Integer.valueOf(vStrTkn.nextToken()).intValue() * mplyer;
			if(mplyer == 1) break;
			mplyer /= 100;
		}
		return vInt;
	}

	/**
	 * Shallow copy: the list is new but the entry objects are shared.
	 */
	public Vector getAllProductEntries() {
		return (Vector) allEntries.clone();
	}

	/**
	 * Gets the number of models in the table.
	 */
	public int getModelsCount() {
		return modelTable.size();
	}

	/**
	 * Gets names of all the models in the table.
	 */
	public String[] getAllModelNames() {
		// Returns the internal array itself, so callers can change it.
		return modelNames;
	}

	/**
	 * Checks whether the specified model is in the list of supported models or
	 * not.
	 * 
	 * @param model
	 *            the full name of the model to check.
	 * @return true if a exactly match is found in the list of supported models;
	 *         false otherwise.
	 */
	public boolean isModelSupported(String model) {
		model = convertModel(model);

		// Throws NullPointerException if no table has been loaded.
		for (int i = 0; i < modelNames.length; i++)
			if (modelNames[i].equals(model))
				return true;

		return false;
	}

	/**
	 * Gets the number of versions supported by the specified model.
	 * 
	 * @param model
	 *            the specified model to be checked.
	 */
	public int getVersionsCount(String model) {

		model = convertModel(model); 
	
		int ret = 0;

		TreeMap vt = (TreeMap) modelTable.get(model);

		if (vt != null)
			ret = vt.size();

		return ret;
	}

	/**
	 * Obtains all the versions of names in the table according to the model.
	 * 
	 * @param model
	 *            the name specified model to check.
	 * @return the set of all versions supported by the model, or null if model
	 *         is not in the table.
	 */
	public String[] getAllVersionNames(String model) {
	
		model = convertModel(model);
	
		String[] ret = null;

		TreeMap vt = (TreeMap) modelTable.get(model);

		if (vt != null)
			ret = (String []) vt.keySet().toArray(new String[0]);

		return ret;
	}

	/**
	 * Checks whether the specified model is in the list of supported models or
	 * not.
	 * 
	 * @param model
	 *            the full name of the model to check.
	 * @param version
	 *            the full verion name of the model.
	 * @return true if a exactly match is found in the list of supported models;
	 *         false otherwise.
	 */
	public boolean isVersionSupported(String model, String version) {
	
		model = convertModel(model);
		version = convertVersion(version);
	
		// convertModel runs again inside getAllVersionNames, so convertModel must give the same
		// result when applied twice.
		String[] versionNames = getAllVersionNames(model);

		if (versionNames == null)
			return false;

		for (int i = 0; i < versionNames.length; i++)
			if (versionNames[i].equals(version))
				return true;

		return false;
	}

	/**
	 * Get a BaseProductEntry object containing capabilities of the specified
	 * product model and version.
	 * 
	 * @param model
	 *            the product model.
	 * @param version
	 *            the product version.
	 * @return the system capabilities, or null if the model and version is not
	 *         in the system table
	 */
	public BaseProductEntry getProductEntry(String model, String version) {
		
		model = convertModel(model);	
		
		version = convertVersion(version);
		

		TreeMap vt = (TreeMap) modelTable.get(model);

		if (vt == null) 
			return null;
		

		// Stored versions are looked up by exact string, so only entries whose stored version
		// already has two parts can match after conversion.
		return (BaseProductEntry) vt.get(version);
	}
	
	//compare if two versions are the same
	public boolean compareVersions(String v1, String v2){
		if(v1 == null || v2 == null) 
			return false;
		
		v1 = convertVersion(v1);
		v2 = convertVersion(v2);
		
		// Strings that differ only after the second dot count as equal; "10.6.0" equals "10.6.3".
		return v1.equals(v2) ? true : false;
	}
	
	//compare if two models are the same
	public boolean compareModels(String m1, String m2){
		if(m1 == null || m2 == null) 
			return false;
		
		m1 = convertModel(m1);
		m2 = convertModel(m2);
		
		return m1.equals(m2) ? true : false;
	}
	
	/**
	 * Keeps everything before the second dot. A string with fewer than two dots is returned
	 * unchanged. A null version throws NullPointerException.
	 */
	public String convertVersion(String orgV) {
		//For example: returns "10.6" for "10.6.0.B.9347.K"
		
		int index1 = orgV.indexOf('.');
		if (index1 == -1) { // illegal version string; do nothing
			return orgV;
		}
		
		int index2 = orgV.indexOf('.', index1 + 1);
		if (index2 == -1) { // illegal version string; do nothing
			return orgV;
		}
		
		return orgV.substring(0, index2);
	}
	
	/**
	 * Returns its input unchanged; subclasses may normalize model names.
	 */
	public String convertModel(String orgM) {

		return orgM;
	}

    /**
     * The defaults below report no support; subclasses override the features they have.
     */
    public String getProxyModelVerSupport(int proxyType) {
        return "";
    }

    public boolean isProxyTypeSupported(String model, String version,
            int proxyType) {
	return false;
    }

    public int getProxyVersionSupported(String model, String version,
            int proxyType) {
        return -1;
    }
    
    public boolean isQosSupported(String model, String version){
        return false;
    }
    
    //ICMP Error Handling
    public boolean isICMPErrHndlSupported(String model, String version){
        return false;
    }
    
    //Mss
    public boolean isMssSupported(String model, String version){
        return false;
    }
    
    public boolean isBkWanSupported(String model, String version){
        return false;
    }

	public boolean isPortFwdSupported(String model, String version) {
		return false;
	}

    public boolean isAuthDomainSupported(String model, String version) {
	    return false;
	}
    
    public boolean isAuthorizedGroupSupported(String model, String version) {
	    return false;
	}
   
	public boolean isAESEncryptAlgmSupported(String model, String version) {
		return false;
	}
    
    public boolean isVPNTSSupported(String model, String version) {
		return false;
	}
	public boolean isAresSupported(String model, String version) {
		return false;
	}
    
    public boolean isWgMibSupported(String model, String version) {
	return false;
    }

	private void buildHeaderList(String line) {
		StringTokenizer st = new StringTokenizer(line, ",");
		while (st.hasMoreTokens()) {
			String header = st.nextToken().toLowerCase();
			headerList.addElement(header);
		}
	}

	private int getHeaderIndex(String header) {
		String lowerHeader = header.toLowerCase();
		// Returns -1 for an unknown heading. getValue then returns "", so only entries with an
		// empty value would match.
		return headerList.indexOf(lowerHeader);
	}

	protected Vector getEntriesByHeader(String header, String value) {
		int headerIndex = getHeaderIndex(header);
		Vector entries = new Vector();
		for (Iterator ite = modelTable.values().iterator(); ite.hasNext();) {
			TreeMap subMap = (TreeMap) ite.next();
			for (Iterator subIte = subMap.values().iterator(); subIte.hasNext();) {
				BaseProductEntry entry = (BaseProductEntry) subIte.next();
				// Entries come from modelTable, so a model and version replaced by a later row is
				// not counted.
				if (entry.getValue(headerIndex).equals(value))
					entries.addElement(entry);
			}
		}
		return entries;
	}

	/**
	 * "Y" is the value getBooleanValue reads as true.
	 */
	public String getSupportedMVs(String header) {
		return getSupportedMVs(header, "Y");
	}

	// get MV string that support the given header
	public String getSupportedMVs(String header, String value) {
		// Output has one "model: v1, v2" line per model. Hashtable iteration order is unspecified,
		// so the order of lines may vary.
		StringBuffer strBuf = new StringBuffer();
		Hashtable resultHash = new Hashtable();
		Vector entries = getEntriesByHeader(header, value);
		for (int i = 0; i < entries.size(); i++) {
			BaseProductEntry entry = (BaseProductEntry) entries.elementAt(i);
			Vector versionList;
			if (resultHash.containsKey(entry.model))
				versionList = (Vector) resultHash.get(entry.model);
			else {
				versionList = new Vector();
				resultHash.put(entry.model, versionList);
			}

			versionList.addElement(entry.version);
		}

		for (Enumeration en = resultHash.keys(); en.hasMoreElements();) {
			Object key = en.nextElement();
			strBuf.append(key.toString() + ": ");
			Vector list = (Vector) resultHash.get(key);
			for (int i = 0; i < list.size(); i++) {
				if (i != 0)
					strBuf.append(", ");
				strBuf.append(list.elementAt(i).toString());
			}
			strBuf.append("\n");
		}

		return strBuf.toString();
	}

	/**
	 * The VersionComparator orders strings in descending order.
	 */
	static class VersionComparator implements Comparator {

		/**
		 * The minus sign reverses natural string order. This is plain string order, not numeric
		 * order.
		 */
		public int compare(Object o1, Object o2) {
			// Sort Strings in descending order.
			if (o1 instanceof String && o2 instanceof String) {
				String s1 = (String) o1;
				String s2 = (String) o2;
				return -s1.compareTo(s2);
			} else
				throw new IllegalArgumentException("Model names must be strings.");
		}
	}

}
