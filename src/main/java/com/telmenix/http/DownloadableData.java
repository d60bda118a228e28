/*
 * Mutable holder grouping one request's URL, method, Bundle parameters, ApiRequests kind and the
 * listener for its response.
 */
package com.telmenix.http;

import android.os.Bundle;

import com.telmenix.page2appLib.Engineer;
import com.telmenix.page2appLib.InVariables;

public class DownloadableData {

	public Engineer.ConnectionResponseListner mDataDownloadListner;
	public Bundle mParams;
	public String mUrl;
	public String mMethod;
	public InVariables.ApiRequests mRequestApi;

}
