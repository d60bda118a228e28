package com.telmenix.page2appLib;

import android.os.Bundle;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

/**
 * The app's HTTP client. A request returns the response body, or throws IOException when it
 * cannot be made or the server does not answer with a 2xx code.
 */
public class ServerEngineer {

	private static ServerEngineer sServerEngineer = null;

	private static final int TIMEOUT = 30000;

	private ServerEngineer() {
	}

	public static synchronized ServerEngineer GetServerEngineer() {
		if (null == sServerEngineer) {
			sServerEngineer = new ServerEngineer();
		}
		return sServerEngineer;
	}

	/**
	 * Each key of aParams is a URL piece written with its separator and "=", such as
	 * InVariables.sServerGetPagesOwnerIdParam ("&ownerid="), so every key is appended to the URL
	 * followed by its encoded value.
	 */
	public String openUrl(String aUrl, String aMethod, Bundle aParams) throws MalformedURLException, IOException {
		String url = aUrl;
		if (null != aParams && !aParams.isEmpty()) {
			StringBuilder sb = new StringBuilder(url);
			for (String key : aParams.keySet()) {
				Object value = aParams.get(key);
				sb.append(key);
				if (null != value) {
					sb.append(URLEncoder.encode(String.valueOf(value), "UTF-8"));
				}
			}
			url = sb.toString();
		}
		String method = UtilEngineer.isEmpty(aMethod) ? "GET" : aMethod;
		LogEngineer.srv("openUrl " + method + " " + url);

		URLConnection urlConn = new URL(url).openConnection();
		if (!(urlConn instanceof HttpURLConnection)) {
			throw new IOException("URL is not an Http URL");
		}
		HttpURLConnection conn = (HttpURLConnection) urlConn;
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setInstanceFollowRedirects(true);
			conn.setRequestMethod(method);
			if ("POST".equalsIgnoreCase(method)) {
				// The values travel in the URL; the body is empty.
				conn.setDoOutput(true);
				OutputStream os = conn.getOutputStream();
				os.close();
			}
			int resCode = conn.getResponseCode();
			if (resCode < 200 || resCode > 299) {
				LogEngineer.srv("openUrl failed " + resCode + " " + url);
				throw new IOException("HTTP " + resCode + " for " + url);
			}
			return read(conn.getInputStream());
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * The same request as openUrl; used for the base-URL look-up at start-up.
	 */
	public String openPriorityUrl(String aUrl, String aMethod, Bundle aParams) throws MalformedURLException, IOException {
		LogEngineer.srv("openPriorityUrl " + aUrl);
		return openUrl(aUrl, aMethod, aParams);
	}

	/**
	 * Reads the whole stream as text and closes it.
	 */
	public String read(InputStream aIn) throws IOException {
		try {
			return UtilEngineer.readInputStream(aIn);
		} finally {
			aIn.close();
		}
	}
}
