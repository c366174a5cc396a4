/*
 * Mutable holder filled by statusProduct. A field keeps its 0, false or null default when its line
 * is absent.
 */
package com.oblato.cpm.util.mpf;

public class StatusProductInfo implements StatusProductInfoConst {
		public int      	productIdExists = 0;
		public boolean    productIdValid  = false;
		public int        productCode     = 0;
		public String     productCodeStr  = null;
		public String     serialNumber    = null;
		public String     componentType   = null;
		public String     productName     = null;
		public String[]   productOptions  = null;
}
