/*
 * Label prefixes that statusProduct looks for at the start of lines. Matching is case-sensitive,
 * and the value begins one character after the label.
 */
package com.oblato.cpm.util.mpf;

import com.oblato.cpm.util.ProductCodeConst;

public interface StatusProductInfoConst extends
	ProductCodeConst
{
	String ICU_PRODUCT_NAME_PRODISIDENT = "Product Identifiable";
	String ICU_PRODUCT_NAME_IDENT_BLOCK = "Ident Block";
	String ICU_PRODUCT_NAME_SERIALNO = "Serial Number";
	String ICU_PRODUCT_NAME_PRODUCT_CODE = "Product Code";
	String ICU_PRODUCT_NAME_PRODOPTS = "Product Options";
}
