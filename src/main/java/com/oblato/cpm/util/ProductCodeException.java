package com.oblato.cpm.util;

/**
 * Thrown when a product code or product status output cannot be used; carries an mpf style code.
 */
public class ProductCodeException extends Exception {
	private int code;

	public ProductCodeException(int code) {
		super("product code error " + code);
		// The code also appears in the message, e.g. "product code error 5".
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
