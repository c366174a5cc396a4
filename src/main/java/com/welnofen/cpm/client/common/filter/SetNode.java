package com.welnofen.cpm.client.common.filter;

/**
 * Concrete sub class of FilterNode, which is part of the 
 * Filterable Node Tree.
 * 
 */
public class SetNode extends FilterNode{

	private char[] set;

	/**
	 * Copies only the first len characters, so the parser's shared buffer can be reused.
	 */
	public SetNode(char[] set, int len){
		this.set = new char[len];
		System.arraycopy(set, 0, this.set, 0, len);
	}

	/*
	* Determins if the <code>matchStr</code> matches a pattern. 
	*/
	public boolean matches(String matchStr){
		// A set must consume exactly one character.
		if (matchStr.length() == 0){
			return false;
		}

		char c = matchStr.charAt(0);

		for (int i = 0; i < set.length; i++)
		{
			if (c == set[i])
			{
				if (next == null)
				{
					// As the last node, the set must match the final character exactly.
					if (matchStr.length() > 1)
					{
						return false;
					}
					return true;
				}
				return next.matches(matchStr.substring(1));
			}
		}
		return false;
	}
}
