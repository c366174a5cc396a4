/*
 * Keeps a static registry that maps an integer appliance type to an AbstractProductTable and
 * routes all product queries through it. Methods that take an appType look up that type's table
 * and return a neutral value when none is registered: 0, false, null, an empty array, an empty
 * string or -1, depending on the method. Overloads without an appType walk every registered table
 * and either add up the results, join them, or stop at the first match. Tables must be registered
 * with addProductTable before queries run; until then every query sees an empty registry.
 */
package com.welnofen.cpm.util;

import com.welnofen.cpm.rmi.Const;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/***********************************************
 * To provide the resource for products support. This
 * class keeps track of the registered product tables
 * and provides a single interface for applications.  
 *
 * Adding a product means to put a corresponding product
 * table so resources can be obtained in a transparent
 * way. 
 *
 ************************************************/
public class ProductTable implements Const {
	
    /**
     * Keys are Integer appliance types and values are AbstractProductTable instances; all methods
     * of this class share this one map.
     */
    static private Hashtable productTables = new Hashtable();

    /**
     * Registering a second table for the same type replaces the first; since Hashtable rejects
     * null values, a null table throws NullPointerException here.
     */
    public static void addProductTable(int appType, AbstractProductTable pt) {
    	productTables.put(new Integer(appType), pt);
    }
    
    public static int getModelsCount(int appType) {
    	AbstractProductTable pt = (AbstractProductTable) productTables.get(
    			new Integer(appType));
    	return pt == null ? 0 : pt.getModelsCount();
    }
    
    /**
     * Adds up the model counts of every registered table, so a model listed under two types is
     * counted twice.
     */
    public static int getModelsCount() {
    	int count = 0;
    	AbstractProductTable pt;
    	for (Enumeration e = productTables.elements(); e.hasMoreElements();) {
    		pt = (AbstractProductTable) e.nextElement();
    		count += pt == null ? 0 : pt.getModelsCount();
    	}
    	return count;
    }
	
	public static Vector getAllProductEntries(int appType) {
    	AbstractProductTable pt = (AbstractProductTable) productTables.get(
    			new Integer(appType));
    	return pt == null ? new Vector() : pt.getAllProductEntries();
	}
	
	/**
	 * Joins the entries of all tables in Hashtable enumeration order, which is unspecified, so the
	 * order of entries across types can vary.
	 */
	public static Vector getAllProductEntries() {
    	Vector entries = new Vector();
    	AbstractProductTable pt;
    	for (Enumeration e = productTables.elements(); e.hasMoreElements();) {
    		pt = (AbstractProductTable) e.nextElement();
    		entries.addAll(pt.getAllProductEntries());
    	}
    	return entries;
	}
    
    
    public static String[] getAllModelNames(int appType) {
    	AbstractProductTable pt = (AbstractProductTable) productTables.get(
    			new Integer(appType));
    	return pt == null ? new String[0] : pt.getAllModelNames();
    }
    
    /**
     * Names are gathered from each table in turn with no de-duplication, so the same model name
     * can appear more than once.
     */
    public static String[] getAllModelNames() {
    	Vector models = new Vector();
    	AbstractProductTable pt;
    	for (Enumeration e = productTables.elements(); e.hasMoreElements();) {
    		pt = (AbstractProductTable) e.nextElement();
    		String[] m = (pt == null) ? new String[0] : pt.getAllModelNames();
    		for (int i = 0; i < m.length; i++) {
    			models.add(m[i]);
    		}
    	}
    	return (String[]) models.toArray(new String[models.size()]);
    }
    
    public static boolean isModelSupported(int appType, String model) {
    	AbstractProductTable pt = (AbstractProductTable) productTables.get(
    			new Integer(appType));
    	return pt == null ? false : pt.isModelSupported(model);
    }
    
    /**
     * Stops at the first table that accepts the model; the types are not reported.
     */
    public static boolean isModelSupported(String model) {
    	AbstractProductTable pt;
    	for (Enumeration e = productTables.elements(); e.hasMoreElements();) {
    		pt = (AbstractProductTable) e.nextElement();
    		if (pt != null && pt.isModelSupported(model))
    			return true;
    	}
    	return false;
    }
    
    /**
     * Retrieves the appliance type of the model. 
     */
    public static int findModelType(String model) {
    	// Returns the key of the first table, in enumeration order, that supports the model; if
    	// several tables accept it, which type wins depends on that order.
    	int type;
    	AbstractProductTable pt;
    	for (Enumeration e = productTables.keys(); e.hasMoreElements();) {
    		type = ((Integer) e.nextElement()).intValue();
    		pt = (AbstractProductTable) productTables.get(new Integer(type));
    		if (pt.isModelSupported(model))
    			return type;
    	}
    	// defaults to vclass
    	EZLogger.println("Error: Appliance type for model '" + 
    			model +
    			"' not found; returning vclass type");
    	// Reached only when no table supports the model; the error is logged and 1 is returned,
    	// which the log message calls the vclass type.
    	return 1;
    }
    
    public static int getVersionsCount(int appType, String model) {
    	AbstractProductTable pt = (AbstractProductTable) productTables.get(
    			new Integer(appType));
    	return pt == null ? 0 : pt.getVersionsCount(model);
    }
    
    /**
     * Sums across all tables; for example, 3 versions under one type and 0 under another gives 3.
     */
    public static int getVersionsCount(String model) {
    	int count = 0;
    	AbstractProductTable pt;
    	for (Enumeration e = productTables.elements(); e.hasMoreElements();) {
    		pt = (AbstractProductTable) e.nextElement();
    		count += pt == null ? 0 : pt.getVersionsCount(model);
    	}
    	return count;
    }
    
    public static String[] getAllVersionNames(int appType, String model) {
    	AbstractProductTable pt = (AbstractProductTable) productTables.get(
    			new Integer(appType));
    	return pt == null ? new String[0] : pt.getAllVersionNames(model);
    }
    
    /**
     * Like the model-name overload, versions from different tables are appended without removing
     * duplicates.
     */
    public static String[] getAllVersionNames(String model) {
    	Vector versions = new Vector();
    	AbstractProductTable pt;
    	for (Enumeration e = productTables.elements(); e.hasMoreElements();) {
    		pt = (AbstractProductTable) e.nextElement();
    		String[] v = (pt == null) ? new String[0] : pt.getAllVersionNames(model);
    		for (int i = 0; i < v.length; i++) {
    			versions.add(v[i]);
    		}
    	}
    	return (String[]) versions.toArray(new String[versions.size()]);
    }
    
    public static boolean isVersionSupported(int appType, String model, String version) {
    	AbstractProductTable pt = (AbstractProductTable) productTables.get(
    			new Integer(appType));
    	return pt == null ? false : pt.isVersionSupported(model, version);
    }
    
    public static boolean isVersionSupported(String model, String version) {
    	AbstractProductTable pt;
    	for (Enumeration e = productTables.elements(); e.hasMoreElements();) {
    		pt = (AbstractProductTable) e.nextElement();
    		if (pt != null && pt.isVersionSupported(model, version))
    			return true;
    	}
    	return false;
    }

    /**
     * Comparison is delegated to the type's table; with no table the models are reported as
     * different.
     */
    public static boolean compareModels(int appType, String model1, String model2) {
    	AbstractProductTable pt = (AbstractProductTable) productTables.get(
    			new Integer(appType));
    	return pt == null ? false : pt.compareModels(model1, model2);
    }
    
    public static boolean compareVersions(int appType, String version1, String version2) {
    	AbstractProductTable pt = (AbstractProductTable) productTables.get(
    			new Integer(appType));
    	return pt == null ? false : pt.compareVersions(version1, version2);
    }
    
    /**
     * Returns null when the type has no table; otherwise the table decides the converted form.
     */
    public static String convertModel(int appType, String model) {
    	AbstractProductTable pt = (AbstractProductTable) productTables.get(
    			new Integer(appType));
    	return pt == null ? null : pt.convertModel(model);
    }
    
    public static String convertVersion(int appType, String version) {
    	AbstractProductTable pt = (AbstractProductTable) productTables.get(
    			new Integer(appType));
    	return pt == null ? null : pt.convertVersion(version);
    }
    
    /**
     * Proxy type 1 uses the hasProxyHttp header, types 2 and 3 share hasProxySmtp, and 4 uses
     * hasProxyDns; any other type yields an empty string. This is the same grouping ProxyHelper
     * uses for compatible services.
     */
    public static String getProxyModelVerSupport(int proxyType) {
    	switch(proxyType) {
    	case 1: return getModelVerSupport("hasProxyHttp");
    	case 2:
    	case 3: return getModelVerSupport("hasProxySmtp");
    	case 4:  return getModelVerSupport("hasProxyDns");
    	}
    	return "";
    }
    
    /**
     * Same proxy-type mapping as the overload above, but limited to the one appliance type's
     * table.
     */
    public static String getProxyModelVerSupport(int appType, int proxyType) {
    	switch(proxyType) {
    	case 1: 
    		return getModelVerSupport(appType, "hasProxyHttp");
    	case 2:
    	case 3:
    		return getModelVerSupport(appType, "hasProxySmtp");
    	case 4:  
        	return getModelVerSupport(appType, "hasProxyDns");
    }
    	return "";
    }
    
    public static boolean isProxyTypeSupported(int appType, String model, String version, int proxyType) {
    	AbstractProductTable pt = (AbstractProductTable) productTables.get(
    			new Integer(appType));
    	return pt == null ? false : pt.isProxyTypeSupported(model, version, proxyType);
    }
    
    /**
     * Returns -1 when no table is registered for the type, so callers can tell that apart from a
     * table's own answer.
     */
    public static int getProxyVersionSupported(int appType, String model, String version, int proxyType) {
    	AbstractProductTable pt = (AbstractProductTable) productTables.get(
    			new Integer(appType));
    	return pt == null ? -1 : pt.getProxyVersionSupported(model, version, proxyType);
    }

    /**
     * Only a positive result counts as found: if the first type returns 0 and the next returns 2,
     * the result is 2. If no type gives a positive value, -1 is returned.
     */
    public static int getProxyVersionSupported(String model, String version, int proxyType) {
    	int ver;
    	for (Enumeration e = productTables.keys(); e.hasMoreElements();) {
    		int appType = ((Integer) e.nextElement()).intValue();
    		ver = getProxyVersionSupported(appType, model, version, proxyType);
    		if (ver > 0) {
    			return ver;
    		}
    	}
    	return -1;
    }

    /**
     * These feature checks all delegate to the type's table with the model and version, and answer
     * false when the type has no table.
     */
    public static boolean isQosSupported(int appType, String model, String version) {
    	AbstractProductTable pt = (AbstractProductTable) productTables.get(
    			new Integer(appType));
    	return (null == pt) ? false : pt.isQosSupported(model, version);
    }
    
    public static boolean isICMPErrHndlSupported(int appType, String model, String version) {
    	AbstractProductTable pt = (AbstractProductTable) productTables.get(
    			new Integer(appType));
    	return (null == pt) ? false : pt.isICMPErrHndlSupported(model, version);
    }
    
    public static boolean isMssSupported(int appType, String model, String version) {
    	AbstractProductTable pt = (AbstractProductTable) productTables.get(
    			new Integer(appType));
    	return (null == pt) ? false : pt.isMssSupported(model, version);
    }

    public static boolean isBkWanSupported(int appType, String model, String version) {
    	AbstractProductTable pt = (AbstractProductTable) productTables.get(
    			new Integer(appType));
    	return (null == pt) ? false : pt.isBkWanSupported(model, version);
    }

    public static boolean isPortFwdSupported(int appType, String model, String version) {
    	AbstractProductTable pt = (AbstractProductTable) productTables.get(
    			new Integer(appType));
    	return (null == pt) ? false : pt.isPortFwdSupported(model, version);
    }

    public static boolean isAuthDomainSupported(int appType, String model, String version) {
    	AbstractProductTable pt = (AbstractProductTable) productTables.get(
    			new Integer(appType));
    	return (null == pt) ? false : pt.isAuthDomainSupported(model, version);
    }

    public static boolean isAuthorizedGroupSupported(int appType, String model, String version) {
    	AbstractProductTable pt = (AbstractProductTable) productTables.get(
    			new Integer(appType));
    	return (null == pt) ? false : pt.isAuthorizedGroupSupported(model, version);
    }
    
    public static boolean isAESEncryptAlgmSupported(int appType, String model, String version) {
    	AbstractProductTable pt = (AbstractProductTable) productTables.get(
    			new Integer(appType));
    	return (null == pt) ? false : pt.isAESEncryptAlgmSupported(model, version);
    }

    public static boolean isVPNTSSupported(int appType, String model, String version) {
    	AbstractProductTable pt = (AbstractProductTable) productTables.get(
    			new Integer(appType));
    	return (null == pt) ? false : pt.isVPNTSSupported(model, version);
    }

    public static boolean isAresSupported(int appType, String model, String version) {
    	AbstractProductTable pt = (AbstractProductTable) productTables.get(
    			new Integer(appType));
    	return (null == pt) ? false : pt.isAresSupported(model, version);
    }
	
    /**
     * Returns null when the type has no table; otherwise the table's own lookup result is
     * returned.
     */
    public static BaseProductEntry getProductEntry(int appType, String model, String version) {
    	AbstractProductTable pt = (AbstractProductTable) productTables.get(
    			new Integer(appType));
    	return pt == null ? null : pt.getProductEntry(model, version);
    }
    
    //----------------------------------------------
    // Helper to build Model Version Table
    //----------------------------------------------

    static public String getModelVerSupport(String header) {
    	return getModelVerSupport(header, "Y");
    }
	  
    /**
     * Calls getSupportedMVs on every table and appends each non-blank result followed by a
     * newline. For example, results "A" and "  " give "A\n", because the whitespace-only string is
     * skipped.
     */
    static public String getModelVerSupport(String header, String value) {
    	StringBuffer retStr = new StringBuffer();
    	
    	for (Enumeration e = productTables.elements(); e.hasMoreElements();) {
    		AbstractProductTable pt = (AbstractProductTable) e.nextElement();
    		String ps = pt.getSupportedMVs(header, value);
    		if (ps != null  && ps.trim().length() > 0) {
    			retStr.append(ps + "\n");
    		}
    	}
    	
    	return retStr.toString();
	}
    
    /**
     * Uses "Y" as the value to match, as the single-argument overload does.
     */
    static public String getModelVerSupport(int appType, String header) {
    	return getModelVerSupport(appType, header, "Y");
    }
	  
    /**
     * Returns the table's string as is, with no trailing newline and no blank filtering, unlike
     * the overload that walks all tables; an empty string comes back when the type has no table.
     */
    static public String getModelVerSupport(int appType, String header, String value) {
    	AbstractProductTable pt = (AbstractProductTable) productTables.get(
    			new Integer(appType));
    	if (pt != null) {
    		return pt.getSupportedMVs(header, value);
    	}
    	return "";
    }
}
