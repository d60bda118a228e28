package com.telmenix.http;

import android.os.Bundle;

import com.telmenix.page2appLib.Engineer;
import com.telmenix.page2appLib.InVariables;
import com.telmenix.page2appLib.LogEngineer;
import com.telmenix.page2appLib.ServerEngineer;

/**
 * Runs requests off the UI thread through the ServerEngineer and answers the listener
 * with a DownloadableData describing the request. The answer comes on the worker thread: the
 * listeners do more network and file work with it.
 */
public class HttpEngineer {

	/** Error code passed to onDataDownloadedFailure when the request fails. */
	private static final int ERROR_REQUEST_FAILED = -1;

	private static HttpEngineer sHttpEngineer = null;

	private HttpEngineer() {
	}

	/** One HttpEngineer serves all callers; every request goes through the app's one ServerEngineer. */
	public static synchronized HttpEngineer GetHttpEngineer(Engineer aEngineer) {
		if (null == sHttpEngineer) {
			sHttpEngineer = new HttpEngineer();
		}
		return sHttpEngineer;
	}

	public void openUrlConnection(final String aUrl, final String aMethod, final Bundle aParams,
			final InVariables.ApiRequests aApi, final Engineer.ConnectionResponseListner aListener) {

		final DownloadableData dblData = new DownloadableData();
		dblData.mUrl = aUrl;
		dblData.mMethod = aMethod;
		dblData.mParams = aParams;
		dblData.mRequestApi = aApi;
		dblData.mDataDownloadListner = aListener;

		new Thread() {
			public void run() {
				String body = null;
				try {
					body = ServerEngineer.GetServerEngineer().openUrl(aUrl, aMethod, aParams);
				} catch (Exception e) {
					LogEngineer.srv("openUrlConnection failed " + aApi + " " + aUrl + " : " + e);
					body = null;
				}
				if (null == aListener) {
					return;
				}
				try {
					if (null != body) {
						aListener.onDataDownloaded(body, dblData);
					} else {
						aListener.onDataDownloadedFailure(ERROR_REQUEST_FAILED, dblData);
					}
				} catch (Exception e) {
					LogEngineer.printStackTrace(e);
				}
			}
		}.start();
	}
}
