/*
 * Opens one RSResourceBundle for each client area, each from a base name under
 * com.welnofen.cpm.client.resources.properties. All of them are loaded once, when the class
 * initialises. CUtil reads its dialog messages and titles from common.
 */
package com.welnofen.cpm.client.common;

import com.welnofen.cpm.util.RSResourceBundle;

public class ClientResources {
        
    public static final RSResourceBundle cpm = RSResourceBundle.getBundle(
        "com.welnofen.cpm.client.resources.properties.cpm");    

    public static final RSResourceBundle console = RSResourceBundle.getBundle(
        "com.welnofen.cpm.client.resources.properties.console");    

    /**
     * Unlike cpm and console, this and the later bundles are not final, so any code in the program
     * can reassign them.
     */
    public static RSResourceBundle applFrame = RSResourceBundle.getBundle(
        "com.welnofen.cpm.client.resources.properties.applFrame");    

    public static RSResourceBundle applAction = RSResourceBundle.getBundle(
        "com.welnofen.cpm.client.resources.properties.applAction");    

    public static RSResourceBundle applCerts = RSResourceBundle.getBundle(
        "com.welnofen.cpm.client.resources.properties.applCerts");   

    public static RSResourceBundle applDetail = RSResourceBundle.getBundle(
        "com.welnofen.cpm.client.resources.properties.applDetail");   

    public static RSResourceBundle logViewer = RSResourceBundle.getBundle(
        "com.welnofen.cpm.client.resources.properties.logViewer");
    
    public static RSResourceBundle sysCfg = RSResourceBundle.getBundle(
        "com.welnofen.cpm.client.resources.properties.sysCfg");

    public static RSResourceBundle policy = RSResourceBundle.getBundle(
        "com.welnofen.cpm.client.resources.properties.policy");

    public static RSResourceBundle policyObjects = RSResourceBundle.getBundle(
        "com.welnofen.cpm.client.resources.properties.policyObjects");
    
    public static RSResourceBundle policyWizards = RSResourceBundle.getBundle(
        "com.welnofen.cpm.client.resources.properties.policyWizards");
    
    /**
     * Source of keys such as E_file_not_exist and T_Error, which CUtil formats with a file path
     * for its error and confirm dialogs.
     */
    public static RSResourceBundle common = RSResourceBundle.getBundle(
        "com.welnofen.cpm.client.resources.properties.common");

}
