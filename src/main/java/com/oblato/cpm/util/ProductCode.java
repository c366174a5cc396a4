package com.oblato.cpm.util;

/**
 * Maps product codes to product names and component types. The table of codes is not part of
 * the project, so a code is named by its number.
 */
public class ProductCode implements ProductCodeConst {

	public ProductCode() {
	}

	public static String productName(int code) {
		// Zero and negative codes get the unknown name; 7 gives "Product 7".
		return code > 0 ? "Product " + code : PRODUCT_NAME_UNKNOWN;
	}

	public static String productComponentType(int code) {
		return COMPONENT_TYPE_UNKNOWN;
	}
}
