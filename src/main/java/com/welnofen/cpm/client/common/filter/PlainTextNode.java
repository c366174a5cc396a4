package com.welnofen.cpm.client.common.filter;

/**
 * Concrete sub class of FilterNode, which is part of the 
 * Filterable Node Tree.
 * 
 */
public class PlainTextNode extends FilterNode{

	private String plainText;

	public PlainTextNode(String plainText){
		if (plainText == null){
			throw new IllegalArgumentException("The " + "plainText string " + "cannot be null.");
		}
		this.plainText = plainText;
	}

	/*
	* Determins if the <code>matchStr</code> matches a pattern. 
	*/
	public boolean matches(String matchStr){
		// The text must be a prefix; if it is the last node, the whole string must equal it.
		// Example: "app" matches "app" but not "apple".
		int i = matchStr.indexOf(plainText);
		if ((i == 0) && (next != null || plainText.equals(matchStr))){
			if (next != null){
				// Hands the rest after the prefix to next, which may be empty.
				return next.matches(matchStr.substring(plainText.length()));
			}
			return true;
		}
		return false;
	}
}
