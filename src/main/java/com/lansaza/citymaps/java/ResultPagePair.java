/*
 * Holds one page of search results as a NodeList, together with the token for fetching the next
 * page; both start null.
 */
package com.lansaza.citymaps.java;

import org.w3c.dom.NodeList;

public class ResultPagePair {
	
	NodeList item;
	String nextPageToken;
	
	public ResultPagePair() {
	}

	public NodeList getItem() {
		return item;
	}

	public void setItem(NodeList item) {
		this.item = item;
	}

	public String getNextPageToken() {
		return nextPageToken;
	}

	public void setNextPageToken(String nextPageToken) {
		this.nextPageToken = nextPageToken;
	}

}
