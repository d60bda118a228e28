/*
 * Stand-in for com.facebook.android.Util of the legacy Facebook Android SDK, which cannot be had
 * here; not the real SDK. encodeUrl and openUrl do real URL encoding and real HTTP
 * (HttpURLConnection). Only the members the project calls are here.
 */
package com.facebook.android;

import android.os.Bundle;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

public final class Util {

	private Util() {
	}

	/**
	 * Returns the Bundle's text values as key=value&key=value, URL-encoded (UTF-8); "" for null.
	 * Values that are not strings (e.g. a photo's bytes) are left out.
	 */
	public static String encodeUrl(Bundle aParams) {
		if (aParams == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (String key : aParams.keySet()) {
			Object value = aParams.get(key);
			if (!(value instanceof String)) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append("&");
			}
			sb.append(encode(key)).append("=").append(encode((String) value));
		}
		return sb.toString();
	}

	/**
	 * GET sends the params in the query; any other method is sent as a POST with the params as a
	 * form body, naming the method in a "method" param when none is there. Returns
	 * the response body, or the error body the server sent with an error status.
	 */
	public static String openUrl(String aUrl, String aMethod, Bundle aParams)
			throws MalformedURLException, IOException {
		if (aMethod.equals("GET")) {
			aUrl = aUrl + "?" + encodeUrl(aParams);
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(aUrl).openConnection();
		try {
			if (!aMethod.equals("GET")) {
				if (!aParams.containsKey("method")) {
					aParams.putString("method", aMethod);
				}
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream os = conn.getOutputStream();
				os.write(encodeUrl(aParams).getBytes("UTF-8"));
				os.flush();
				os.close();
			}
			try {
				return read(conn.getInputStream());
			} catch (IOException e) {
				InputStream err = conn.getErrorStream();
				if (err == null) {
					throw e;
				}
				return read(err);
			}
		} finally {
			conn.disconnect();
		}
	}

	private static String read(InputStream aIn) throws IOException {
		StringBuilder sb = new StringBuilder();
		BufferedReader r = new BufferedReader(new InputStreamReader(aIn, "UTF-8"), 1000);
		for (String line = r.readLine(); line != null; line = r.readLine()) {
			sb.append(line);
			if (Facebook.sENABLE_NEW_LINE) {
				sb.append("\n");
			}
		}
		aIn.close();
		return sb.toString();
	}

	private static String encode(String aText) {
		try {
			return URLEncoder.encode(aText, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always there.
			throw new IllegalStateException(e);
		}
	}
}
