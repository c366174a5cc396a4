package com.welnofen.cpm.client.common.filter;

/**
 * Concrete sub class of FilterNode, which is part of the 
 * Filterable Node Tree.
 * 
 */
public class ZeroOrMoreNode extends FilterNode{

	public ZeroOrMoreNode(){
	}

	/**
	 * With no following node it matches anything, including the empty string.
	 */
	public boolean matches(String matchStr){
		int remaining = matchStr.length();
		if (next == null){
			return true;
		}else{
			new String(matchStr);
			// Starts at 0, so it may consume nothing; the empty remainder is not passed to next,
			// so "a*" fails on "a".
			for (int i = 0; i <= remaining; i++){
				String stg = matchStr.substring(i);
				if (stg.equals("")){
					return false;
				}
				if (next.matches(stg)){
					return true;
				}
			}
			return false;
		}
	}
}
