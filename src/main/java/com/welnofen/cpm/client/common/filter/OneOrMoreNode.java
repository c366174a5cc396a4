package com.welnofen.cpm.client.common.filter;

/**
 * Concrete sub class of FilterNode, which is part of the 
 * Filterable Node Tree.
 * 
 */
public class OneOrMoreNode extends FilterNode{

	public OneOrMoreNode()    {
	}

	/*
	* Determins if the <code>matchStr</code> maches a pattern.  <p>
	* Truth Table for Algorithm:   
	* <pre>
	*  |--------|---------|---------| 
	*  |next ptr|matchStr |return   | 
	*  |--------|---------|---------| 
	*  | null   | ""      | false   | 
	*  |--------|---------|---------| 
	*  | null   | len>0   | true    | 
	*  |--------|---------|---------| 
	*  | exists | ""      | false   | 
	*  |--------|---------|---------| 
	*  | exists | len=1   | false   | 
	*  |--------|---------|---------| 
	*  | exists |len 2 to n | true/false | 
	*  |--------|---------|---------|  
	* </pre>
	*/
	public boolean matches(String matchStr){
		// Despite its name, this consumes at least one character; with a following node at least
		// one must still remain, per the table above.
		int remaining = matchStr.length();
		if ((remaining > 0) && (next == null)){
			return true;
		}else{
			new String(matchStr);
			// Tries removing 1, 2, ... characters and gives the rest to next; the first success
			// wins.
			for (int i = 1; i <= remaining; i++){
				String stg = matchStr.substring(i);
				// An empty remainder fails because next needs at least one character.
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
