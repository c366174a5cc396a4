package com.welnofen.cpm.client.common;

/*
 * Interface to implement for any item that refreshes itself
 */

public interface CRefreshable {

	/*
	 * Give the refreshable object a chance to reconstruct its view
	 */
	public void refresh() throws Exception;
}
