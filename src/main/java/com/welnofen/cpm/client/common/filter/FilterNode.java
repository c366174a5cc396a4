package com.welnofen.cpm.client.common.filter;

/**
 * This is the super class for the Filter Node Tree.
 * 
 */
public abstract class FilterNode{
	public FilterNode prev;
	public FilterNode next;

	/**
	 * Returns true only if this node and all following nodes together consume the whole string.
	 */
	public abstract boolean matches(String matchStr);
}
