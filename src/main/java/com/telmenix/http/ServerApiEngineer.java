/*
 * Sends device-status reports through HttpEngineer and delivers the results to the listener given
 * at construction. The public constructor sets the listener, the Engineer and the HttpEngineer,
 * and reportDeviceStatus relies on all three fields being set.
 */
package com.telmenix.http;

import android.os.Bundle;

import com.telmenix.page2appLib.Engineer;
import com.telmenix.page2appLib.InVariables;
import com.telmenix.page2appLib.UtilEngineer;

public class ServerApiEngineer {

	private static ServerApiEngineer sServerApiEngineer = new ServerApiEngineer();

	private Engineer.ConnectionResponseListner mConnectionResponseListner;
	private Engineer mEngineer;
	HttpEngineer mHttpEngineer;

	private ServerApiEngineer() {

	}

	public static ServerApiEngineer GetServerApiEngineer() {

		if (sServerApiEngineer == null) {
			sServerApiEngineer = new ServerApiEngineer();
		}
		return sServerApiEngineer;
	}

	/**
	 * Builds a separate instance; GetServerApiEngineer never returns one made here.
	 */
	public ServerApiEngineer(Engineer.ConnectionResponseListner aConnectionResponseListner, Engineer aEngineer) {

		mConnectionResponseListner = aConnectionResponseListner;

		mEngineer = aEngineer;

		// HttpEngineer comes from its own factory, built with this instance's Engineer.
		mHttpEngineer = HttpEngineer.GetHttpEngineer(mEngineer);
	}

	public void reportDeviceStatus() {
		Bundle params = new Bundle();
		// Parameters start from UtilEngineer's defaults and are encoded into the URL's query
		// string, which is why the request itself is sent with an empty Bundle.
		UtilEngineer.fillDefaultValues(params);
		String url = mEngineer.getUrlWithBundleEncoded("http://api.vendor.example:8080/service/"
				+ InVariables.sServerReportDeviceApi, params);
		mHttpEngineer.openUrlConnection(url, "GET", new Bundle(),
				InVariables.ApiRequests.REQUEST_REPORT_DEVICE, mConnectionResponseListner);
	}

}
