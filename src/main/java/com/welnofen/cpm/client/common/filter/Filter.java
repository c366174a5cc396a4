package com.welnofen.cpm.client.common.filter;

/**
* This class is the public API to the filter package.  Using this class 
* you gain access to a filter dialog and 'matching' functionality.
**/
public class Filter{
	/**
	 * The text last set or accepted from the dialog, trimmed only when it came from the dialog.
	 */
	private String filterStr;
	private FilterNode filterRoots;
	private boolean isFiltered;
	
	/**
	 * Both helpers are static, so every Filter shares one parser and one dialog; the parser's
	 * method is synchronized for that reason.
	 */
	private static FilterParser filterParser	= new FilterParser();
	private static FilterDialog filterDialog	= new FilterDialog();
	
	public void setFiltered(boolean b){
		isFiltered = b;
	}
	
	public void setFilterString(String filterString){
		filterStr = filterString;
		
		/*
		* The FilterParser is a shared instance which is used in combination
		* with this class to 'parse' the filterString and construct 
		* a Fiterable Object Tree.  When the matches method is called 
		* the object tree determins if an acctual string matches filterStr.
		*/
		filterRoots = filterParser.parseFilterString(filterString);
	} 

	public boolean isFiltered() {
		return (isFiltered);
	}
   
	public String getFilterString(){
		return (filterStr);
	}

	/**
	 * Returns true only when the user confirmed the dialog; on cancel the old string, tree and
	 * filtered flag stay unchanged.
	 */
	public boolean showFilterDialog(){
		// Resets the dialog's confirm flag and preloads the current string, so a null filterStr
		// reaches the text field here.
		filterDialog.setColumn(filterStr);
		filterDialog.snapToCenter();
		filterDialog.setVisible(true);

		if (filterDialog.getDoFilter()) {
			isFiltered	= true;
			filterStr	= filterDialog.getFilterString().trim();
        
        /*
		* The FilterParser is a shared instance which is used in combination
		* with this class to 'parse' the filterString and construct 
		* a Fiterable Object Tree.  When the matches method is called 
		* the object tree determins if an acctual string matches filterStr.
		*/
			filterRoots = filterParser.parseFilterString(filterStr);
			return (true);

		}else{
			return (false);
		}    
	}

  	/*
	* The matches method of this class does nothing more than
	* call the root of the object tree, which calls its next
	* node and so on...
	*/
	public boolean matches( String stg ) {
		return( filterRoots.matches(stg) );
	}  
}
