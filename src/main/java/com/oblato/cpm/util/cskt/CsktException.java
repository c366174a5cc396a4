package com.oblato.cpm.util.cskt;

/**
 * Thrown when an encrypted socket cannot be opened.
 */
public class CsktException extends Exception {
	/**
	 * Carries only a message; a failed connect puts the cause's text in it.
	 */
	public CsktException(String message) {
		super(message);
	}
}
