/*
 * Stand-in for com.facebook.android.Facebook of the legacy Facebook Android SDK, which cannot be had
 * here. It is not the real SDK and no sign-in service is rebuilt: authorize completes the login on
 * the main thread with a token and expiry made on the device. Graph requests are real HTTP through Util.openUrl.
 * Only the members the project calls are here.
 */
package com.facebook.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.UUID;

public class Facebook {

	/** When true, Util.openUrl keeps the line breaks of the response. */
	public static boolean sENABLE_NEW_LINE = false;

	static final String GRAPH_BASE_URL = "https://graph.facebook.com/";

	private static final String TOKEN = "access_token";
	private static final String EXPIRES = "expires_in";
	// A locally made login lasts 60 days.
	private static final long LOCAL_EXPIRES_IN_SECONDS = 60L * 24 * 60 * 60;

	private String mAccessToken = null;
	// 0 means the token does not expire.
	private long mAccessExpires = 0;

	/** The app id is not needed: there is no sign-in service to show it to. */
	public Facebook(String aAppId) {
	}

	/** The login answers later on the main thread, as a login dialog would. */
	public void authorize(Activity aActivity, String[] aPermissions, int aRequestCode,
			final DialogListener aListener) {
		final Bundle values = new Bundle();
		values.putString(TOKEN, UUID.randomUUID().toString().replace("-", ""));
		values.putString(EXPIRES, String.valueOf(LOCAL_EXPIRES_IN_SECONDS));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				setAccessToken(values.getString(TOKEN));
				setAccessExpires(System.currentTimeMillis() + LOCAL_EXPIRES_IN_SECONDS * 1000L);
				aListener.onComplete(values);
			}
		});
	}

	/** Nothing to finish here: authorize has already completed the login. */
	public void authorizeCallback(int aRequestCode, int aResultCode, Intent aData) {
	}

	public boolean isSessionValid() {
		return mAccessToken != null
				&& (mAccessExpires == 0 || System.currentTimeMillis() < mAccessExpires);
	}

	/** GET https://graph.facebook.com/<graphPath> with the access token; returns the response body. */
	public String request(String aGraphPath) throws MalformedURLException, IOException {
		return request(aGraphPath, new Bundle(), "GET");
	}

	String request(String aGraphPath, Bundle aParams, String aHttpMethod)
			throws MalformedURLException, IOException {
		aParams.putString("format", "json");
		if (isSessionValid()) {
			aParams.putString(TOKEN, mAccessToken);
		}
		String url = GRAPH_BASE_URL + ((aGraphPath != null) ? aGraphPath : "");
		return Util.openUrl(url, aHttpMethod, aParams);
	}

	public String getAccessToken() {
		return mAccessToken;
	}

	public long getAccessExpires() {
		return mAccessExpires;
	}

	public void setAccessToken(String aToken) {
		mAccessToken = aToken;
	}

	public void setAccessExpires(long aTime) {
		mAccessExpires = aTime;
	}

	public interface DialogListener {

		void onComplete(Bundle aValues);

		void onFacebookError(FacebookError aError);

		void onError(DialogError aError);

		void onCancel();
	}
}
