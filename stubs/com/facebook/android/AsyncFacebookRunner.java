/*
 * Stand-in for com.facebook.android.AsyncFacebookRunner of the legacy Facebook Android SDK, which
 * cannot be had here; not the real SDK. It runs each request on a background thread and reports to the
 * listener from there; logout answers on the main thread. Only the members the project calls are here.
 */
package com.facebook.android;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

public class AsyncFacebookRunner {

	private Facebook mFacebook;

	public AsyncFacebookRunner(Facebook aFacebook) {
		mFacebook = aFacebook;
	}

	/** There is no sign-in service to tell: the token is cleared and onComplete reports it later on the main thread. */
	public void logout(final Context aContext, final RequestListener aListener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				mFacebook.setAccessToken(null);
				mFacebook.setAccessExpires(0);
				aListener.onComplete("true", null);
			}
		});
	}

	/**
	 * Sends the request (graph path, or the Graph base when the path is null) and reports the
	 * response body, or the exception it failed with, together with aState.
	 */
	public void request(final String aGraphPath, final Bundle aParams, final String aHttpMethod,
			final RequestListener aListener, final Object aState) {
		new Thread() {
			@Override
			public void run() {
				try {
					String response = mFacebook.request(aGraphPath, aParams, aHttpMethod);
					aListener.onComplete(response, aState);
				} catch (FileNotFoundException e) {
					aListener.onFileNotFoundException(e, aState);
				} catch (MalformedURLException e) {
					aListener.onMalformedURLException(e, aState);
				} catch (IOException e) {
					aListener.onIOException(e, aState);
				}
			}
		}.start();
	}

	public interface RequestListener {

		void onComplete(String aResponse, Object aState);

		void onIOException(IOException aException, Object aState);

		void onFileNotFoundException(FileNotFoundException aException, Object aState);

		void onMalformedURLException(MalformedURLException aException, Object aState);

		void onFacebookError(FacebookError aError, Object aState);
	}
}
