package com.oblato.cpm_vclass.util.plugin;

import com.welnofen.cpm.util.ProductTable;
import com.welnofen.cpm.util.plugin.IPlugin;
import com.oblato.cpm_vclass.util.VclassProductTable;

public class VclassPlugin implements IPlugin {

    public static final int APPL_TYPE_VCLASS = 1;

    // 1) Set Current Product Table
    static {
        // Runs once, when this class is first initialized, so the product table is registered
        // before any instance is used.
        ProductTable.addProductTable( APPL_TYPE_VCLASS, 
			 							  VclassProductTable.getInstance() );
	}

    // 2) Set Plugin Version
    public static final String PLUGIN_VERSION  = "1.0";
    public  String getPluginVersion() {
        return PLUGIN_VERSION;
    }

    // 3) Set Required Base Version
    public static final String REQUIRED_VERSION = "5.0";
    public  String getRequiredBaseVersion() {
        return REQUIRED_VERSION;
    }

    // 4) Set Appliance Types Plugin Supports
    public static final int[]  applianceTypes = {APPL_TYPE_VCLASS};
	 /**
	  * Returns the shared static array itself, so it always holds just APPL_TYPE_VCLASS.
	  */
	 public  int [] getApplianceTypes() {
        return applianceTypes;
    }

    // 5) Set Plugin Keyword
    public static final String PLUGIN_KEYWORD = "vclass";
    /**
     * Returns the fixed lowercase keyword "vclass".
     */
    public  String getKeyword() {
        return PLUGIN_KEYWORD;
    }

    // 6) Set Whether Appliance Is Contactable
    public  boolean isContactable() {
        return true;
    }
}
