/*
 * Wraps a list of PostObject feed entries; the constructor starts it empty, so getFeedsArray
 * returns a list unless setFeedsArray stored null.
 */
package com.telmenix.engine.pojos;

import com.telmenix.page2appLib.ObjectBeans;

import java.util.ArrayList;

public class SearchResponse {
	private ArrayList<ObjectBeans.PostObject> FeedsArray;

	public SearchResponse() {
		FeedsArray = new ArrayList<ObjectBeans.PostObject>();
	}

	public ArrayList<ObjectBeans.PostObject> getFeedsArray() {
		return FeedsArray;
	}

	public void setFeedsArray(ArrayList<ObjectBeans.PostObject> feedsArray) {
		FeedsArray = feedsArray;
	}

}
