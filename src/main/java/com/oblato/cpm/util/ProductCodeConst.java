package com.oblato.cpm.util;

/**
 * Product code constants shared by the parsers of product status output.
 */
public interface ProductCodeConst {
	/** Name given for a product code that is not known. */
	String PRODUCT_NAME_UNKNOWN = "Unknown product";
	/**
	 * Component type given for a product code that is not known.
	 */
	String COMPONENT_TYPE_UNKNOWN = "Unknown";
}
