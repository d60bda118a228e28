/*
 * Static helpers for the library: string checks, date conversion, JSON field readers with
 * defaults, Android system lookups (location, network, accounts, package info), view background
 * colouring, stream copying, HTTP download and zip extraction. Most methods catch their own
 * exceptions and fall back to a default such as null, 0, false, an empty value or the input, while
 * CopyStream, readInputStream and both unzip methods let I/O errors reach the caller. Several
 * methods share static state: GetLocation stores coordinates in SessionStore that
 * fillDefaultValues later copies into a Bundle, CheckCheck may raise the page buffering limit in
 * InVariables, and the colour setters read SessionStore colours. Both unzip methods check each
 * entry path with isWithinLocation before writing anything for it.
 */
package com.telmenix.page2appLib;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.Html;
import android.text.Spanned;
import android.util.Patterns;
import android.view.View;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONObject;

public class UtilEngineer {

	/**
	 * True only for a non-null string with at least one character; whitespace alone counts as not
	 * empty.
	 */
	public static boolean isNotEmpty(String aString) {
		boolean retVal = false;

		if ((aString != null) && aString.length() != 0) {
			retVal = true;
		}
		return retVal;
	}

	/**
	 * Exact complement of isNotEmpty: null or zero length gives true.
	 */
	public static boolean isEmpty(String aString) {
		boolean retVal = false;

		if ((aString == null) || aString.length() == 0) {
			retVal = true;
		}
		return retVal;
	}

	public static void copyToClipBoard(Context aContext, String aMessage) {
		ClipboardManager ClipMan = (ClipboardManager) aContext
				.getSystemService(aContext.CLIPBOARD_SERVICE);
		ClipMan.setText(aMessage);
		ClipMan.getText();

	}

	public static long DateTimeToUnixTimestamp(String aDateTime) {
		if (UtilEngineer.isEmpty(aDateTime)) {
			return 0;
		}

		// A 24-character value is taken as 19 characters of date and time followed by a
		// 5-character zone such as +0000; a zero millisecond field is inserted between them to fit
		// the pattern below. For example, date and time followed by +0000 becomes the same date
		// and time, then .000, then +0000.
		if (aDateTime.length() == 24) {
			String[] splitDate = new String[2];
			splitDate[0] = aDateTime.substring(0, 19);
			splitDate[1] = aDateTime.substring(19, aDateTime.length());
			if (splitDate.length == 2) {
				aDateTime = splitDate[0] + ".000" + splitDate[1];
			} else {
				aDateTime = splitDate[0] + ".000+0000";
			}

		}

		// Z requires a numeric offset like +0000, so values with a colon in the offset or a
		// trailing letter zone fail to parse and yield 0.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
		Date date = null;
		try {
			date = sdf.parse(aDateTime);
		} catch (ParseException e) {
		}

		// Parsed milliseconds divided by 1000 give whole seconds; a value that does not parse gives 0.
		return (null != date) ? date.getTime() / 1000 : 0;
	}

	/**
	 * A filter not handled by any case gives null, which callers must allow for.
	 */
	public static String getTypeForFilter(Engineer.FilterType aFilter) {
		String type = null;
		switch (aFilter) {
		case FILTER_STATUS:
			type = "status";
			break;

		case FILTER_PHOTO:
			type = "photo";
			break;

		case FILTER_LINK:
			type = "link";
			break;

		case FILTER_VIDEO:
			type = "video";
			break;

		case FILTER_APP_USER:
			type = "tanuser";
			break;

		default:
			break;
		}
		return type;
	}

	/**
	 * When no GPS fix is known, getLastKnownLocation returns null and the NullPointerException is
	 * caught, so the result is the two parameter names with no values and SessionStore keeps its
	 * earlier coordinates.
	 */
	public static String GetLocation(Context aContext) {
		String retString = InVariables.sServerSetUserGcmLatitudeParam
				+ InVariables.sServerSetUserGcmLongitudeParam;
		try {
			double longitude;
			double latitude;
			LocationManager locationManager = (LocationManager) aContext
					.getSystemService(Context.LOCATION_SERVICE);
			Location location = locationManager
					.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			longitude = location.getLongitude();
			latitude = location.getLatitude();

			// Kept so fillDefaultValues can send the last known position without another lookup.
			SessionStore.sLatitude = latitude;
			SessionStore.sLongitude = longitude;

			retString = InVariables.sServerSetUserGcmLatitudeParam
					+ String.valueOf(latitude)
					+ InVariables.sServerSetUserGcmLongitudeParam
					+ String.valueOf(longitude);

		} catch (Exception ex) {
			LogEngineer.printStackTrace(ex);
		}
		return retString;
	}

	/**
	 * Only raises the buffering limit when the active connected network is Wi-Fi; it never lowers
	 * it, so an earlier raise persists after switching to mobile data.
	 */
	public static void CheckCheck(Context aContext) {
		try {
			boolean isWifiConnection = false;
			ConnectivityManager cm = (ConnectivityManager) aContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetwork = cm.getActiveNetworkInfo();

			if (mNetwork != null && mNetwork.isConnected()) {
				isWifiConnection = mNetwork.getType() == cm.TYPE_WIFI;
			}
			if (isWifiConnection)
				InVariables.sPAGE_BUFFERING_LIMIT = InVariables.sPAGE_BUFFERING_LIMIT_GOOD;
		} catch (Exception ex) {
			LogEngineer.printStackTrace(ex);
		}
	}

	/**
	 * Shows a toast for each running process whose name equals this package name; nothing is
	 * returned.
	 */
	public static void isApplicationRunning(Context aContext) {
		try {
			ActivityManager activityManager = (ActivityManager) aContext
					.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager
					.getRunningAppProcesses();
			for (int i = 0; i < procInfos.size(); i++) {
				if (procInfos.get(i).processName.equals(aContext
						.getPackageName())) {
					Toast.makeText(
							aContext,
							aContext.getPackageName() + " " + "is running",
							Toast.LENGTH_LONG).show();
				}
			}
		} catch (Exception ex) {
			LogEngineer.printStackTrace(ex);
		}
		
	}

	/**
	 * Null or empty input gives 0; for example "a,b,c" with ',' gives 2.
	 */
	public static int countOccurrences(String aString, char aOccurrencesChar) {
		int counter = 0;
		boolean notEmpty = isNotEmpty(aString);
		try {
			if (notEmpty) {
				for (int i = 0; i < aString.length(); i++) {
					if (aString.charAt(i) == aOccurrencesChar) {
						counter++;
					}
				}
			}
		} catch (Exception ex) {

		}
		return counter;
	}

	/**
	 * Takes a zero-based month as used by Calendar.MONTH, so 0 is January and 11 is December; any
	 * other value gives an empty string.
	 */
	public static String getHumanReadableMonth(int aMonth) {
		String readableMonth = "";
		switch (aMonth) {
		case 0:
			readableMonth = "January";
			break;
		case 1:
			readableMonth = "February";
			break;
		case 2:
			readableMonth = "March";
			break;
		case 3:
			readableMonth = "April";
			break;
		case 4:
			readableMonth = "May";
			break;
		case 5:
			readableMonth = "June";
			break;
		case 6:
			readableMonth = "July";
			break;
		case 7:
			readableMonth = "August";
			break;
		case 8:
			readableMonth = "September";
			break;
		case 9:
			readableMonth = "October";
			break;
		case 10:
			readableMonth = "November";
			break;
		case 11:
			readableMonth = "December";
			break;

		default:
			break;
		}
		return readableMonth;
	}

	/**
	 * Searches inside aView when it is given, otherwise in aActivity; if both are null the
	 * exception is swallowed and nothing changes.
	 */
	public static void setAppBackgroundColor(int aResourceId, View aView,
			Activity aActivity) {
		try {
			int appBackgroundColor = SessionStore.sSessionStoreAppBackgroundColor;
			View childView;
			if (aView != null)
				childView = aView.findViewById(aResourceId);
			else
				childView = aActivity.findViewById(aResourceId);
			if (childView != null)
				childView.setBackgroundColor(appBackgroundColor);
		} catch (Exception ex) {

		}
	}

	public static void setAppPressedBackgroundColor(int aResourceId, View aView,
			Activity aActivity) {

		try {
			int appBackgroundColor = SessionStore.sSessionStoreAppPressedBackgroundColor;
			View childView;
			if (aView != null)
				childView = aView.findViewById(aResourceId);
			else
				childView = aActivity.findViewById(aResourceId);
			if (childView != null)
				childView.setBackgroundColor(appBackgroundColor);
		} catch (Exception ex) {

		}

	}

	/**
	 * Applies the pressed colour straight to the given view rather than looking up a child by id.
	 */
	public static void setAppPressedBackgroundColor(View aView) {

		try {
			int appBackgroundColor = SessionStore.sSessionStoreAppPressedBackgroundColor;
			if (aView != null)
				aView.setBackgroundColor(appBackgroundColor);
		} catch (Exception ex) {

		}
	}

	/**
	 * Neither stream is closed here. A read or write error reaches the caller, so a partial copy is
	 * not taken for a full one.
	 */
	public static void CopyStream(InputStream is, OutputStream os) throws IOException {
		final int buffer_size = 1024;
		byte[] bytes = new byte[buffer_size];
		for (;;) {
			// read may return fewer than 1024 bytes, so only count bytes are written; -1 marks the
			// end of the stream.
			int count = is.read(bytes, 0, buffer_size);
			if (count == -1)
				break;
			os.write(bytes, 0, count);
		}
	}

	/**
	 * Returns 1 once the connection is open and every byte is copied, and 0 on any throwable before
	 * that point.
	 */
	public static int downloadImage(String aUrl, File aFileOutput,
			Context aContext) {
		int retValue = 0;
		try {
			URL imageUrl = new URL(aUrl);
			HttpURLConnection conn = (HttpURLConnection) imageUrl
					.openConnection();
			// Connect and read each time out after 30 seconds, which ends in the catch below and a
			// return of 0.
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			conn.setInstanceFollowRedirects(true);
			// try-with-resources closes both streams even when the copy fails; on failure the
			// output file may be left partly written.
			try (InputStream is = conn.getInputStream();
					OutputStream os = new FileOutputStream(aFileOutput)) {
				CopyStream(is, os);
			}
			conn.disconnect();
			retValue = 1;
		} catch (Throwable ex) {
			ex.printStackTrace();
			if (ex instanceof OutOfMemoryError) {

			}
		}
		return retValue;
	}

	public static Spanned getSpannedFromText(String aText) {
		Spanned spnd;
		try {
			// Any exception yields an empty Spanned, so callers always get a non-null result.
			spnd = Html.fromHtml(aText);
		} catch (Exception ex) {
			spnd = Html.fromHtml("");
		}
		return spnd;
	}

	public static String getDate(long mCreatedTime) {

		Calendar mydate = Calendar.getInstance();

		// The argument is in seconds; multiplying by 1000 gives the milliseconds Calendar expects.
		mydate.setTimeInMillis(mCreatedTime * 1000);

		// Day and month are not zero-padded, and MONTH is zero-based, so day 5 of month index 0
		// gives "5.1." followed by the year.
		return mydate.get(Calendar.DAY_OF_MONTH) + "."
				+ (mydate.get(Calendar.MONTH) + 1) + "."
				+ mydate.get(Calendar.YEAR);

	}

	public static void openUrlInBrowser(Context aContext, String aUrl) {
		try {
			Intent intnt = new Intent(android.content.Intent.ACTION_VIEW,
					Uri.parse(aUrl));
			// If no app can handle the URI, startActivity throws and the error is only logged.
			aContext.startActivity(intnt);
		} catch (Exception ex) {
			LogEngineer.printStackTrace(ex);
		}
	}

	public static String getSpaceLessString(String aString) {
		String retString = aString;
		try {
			// Only the space character is removed; tabs and other whitespace remain. Null input
			// throws here, is caught, and null is returned.
			retString = retString.replace(" ", "");
		} catch (Exception ex) {

		}
		return retString;
	}

	/**
	 * Returns the name of the first device account that matches the e-mail pattern, or null when
	 * none matches or the lookup fails.
	 */
	public static String getEmailId(Context aContext) {
		String possibleEmail = null;

		try {
			Pattern emailPattern = Patterns.EMAIL_ADDRESS;
			Account[] accounts = AccountManager.get(aContext).getAccounts();
			for (Account account : accounts) {
				if (emailPattern.matcher(account.name).matches()) {
					possibleEmail = account.name;
					break;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return possibleEmail;
	}

	public static String getVersion(Context aContext) {
		String version = null;
		try {
			PackageInfo pInfo = aContext.getPackageManager().getPackageInfo(
					aContext.getPackageName(), 0);
			// Returns versionCode rather than versionName, as a string; null if the lookup fails.
			version = pInfo.versionCode + "";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}

	public static Intent getOpenFacebookIntent(Context context, String aId) {
		Intent intent;
		try {
			// getPackageInfo throws when the app package is not installed, which selects the web
			// URL in the catch.
			context.getPackageManager().getPackageInfo(
					"com.facebook.katana", 0);
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/"
					+ aId));
		} catch (Exception e) {
			intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("https://www.facebook.com/" + aId));
		}
		return intent;
	}

	public static String readInputStream(InputStream in) throws IOException {
		LogEngineer.h("Engineer readInputStream");
		StringBuilder sb = new StringBuilder();
		BufferedReader r = new BufferedReader(new InputStreamReader(in));
		// Every line gets a trailing newline, including the last even when the input lacks one,
		// and CRLF line ends become plain newlines. The stream is not closed here.
		for (String line = r.readLine(); line != null; line = r.readLine()) {
			sb.append(line + '\n');
		}
		return sb.toString();
	}

	/**
	 * Null or empty input returns null.
	 */
	public static String correctBaseUrl(String aUrl) {
		String retValue = null;

		if (UtilEngineer.isNotEmpty(aUrl)) {
			// split takes a regex, so the "?" makes the final "r" optional; the text after the
			// first match is appended to the session base URL. A URL without it stays as it is.
			String[] splitUrll = aUrl.split("TelmeNixController?");
			retValue = (splitUrll.length > 1) ? SessionStore.getBaseUrl(Engineer.sApplicationContext)
					+ splitUrll[1] : aUrl;

			// This second pass runs when the input does not already contain the base URL; if the
			// split found no match, splitUrl[1] throws and the input is kept. For example, a URL
			// ending in TelmeNixController?x=1 becomes the base URL followed by ?x=1, since the
			// literal question mark is not consumed by the regex.
			if (UtilEngineer.isNotEmpty(retValue) && !aUrl.contains(SessionStore.getBaseUrl(Engineer.sApplicationContext))) {
				String[] splitUrl;
				try {
					splitUrl = aUrl.split("TelmeNixController?");
					retValue = SessionStore.getBaseUrl(Engineer.sApplicationContext)
							+ splitUrl[1];
				} catch (Exception ex) {
					retValue = aUrl;
				}
			}
		}

		return retValue;
	}

	/**
	 * Entry names are appended straight to location, so location must end with a separator for
	 * files to land inside it.
	 */
	public static void unzip(String zipFile, String location)
			throws IOException {
		try {
			File f = new File(location);
			if (!f.isDirectory()) {
				f.mkdirs();
			}
			ZipInputStream zin = new ZipInputStream(new FileInputStream(zipFile));
			try {
				ZipEntry ze = null;
				while ((ze = zin.getNextEntry()) != null) {
					String path = location + ze.getName();
					// An entry resolving outside location aborts extraction; files extracted
					// earlier stay on disk.
					if (!isWithinLocation(location, path)) {
						throw new IOException("Zip entry outside target directory: "
								+ ze.getName());
					}

					if (ze.isDirectory()) {
						File unzipFile = new File(path);
						if (!unzipFile.isDirectory()) {
							unzipFile.mkdirs();
						}
					} else {
						// unzip the file byte by byte
						FileOutputStream fout = new FileOutputStream(path, false);
						try {
							for (int c = zin.read(); c != -1; c = zin.read()) {
								fout.write(c);
							}

							zin.closeEntry();
						} finally {
							fout.close();
						}
					}
				}
			} finally {
				zin.close();
			}
		} catch (Exception e) {
			LogEngineer.d("Unzip exception");
			// The exception is logged and rethrown, so callers still see the failure.
			throw e;
		}
	}

	public static void unzipp(String zipFile, String location)
			throws IOException {
		int size;
		int BUFFER_SIZE = 8192;
		byte[] buffer = new byte[BUFFER_SIZE];
		try {
			// The trailing slash makes location plus entry name a path inside the folder, and
			// tells isWithinLocation to compare against the folder with its separator.
			if (!location.endsWith("/")) {
				location += "/";
			}
			File f = new File(location);
			if (!f.isDirectory()) {
				f.mkdirs();
			}
			ZipInputStream zin = new ZipInputStream(new BufferedInputStream(
					new FileInputStream(zipFile), BUFFER_SIZE));
			try {
				ZipEntry ze = null;
				while ((ze = zin.getNextEntry()) != null) {
					String path = location + ze.getName();
					if (!isWithinLocation(location, path)) {
						throw new IOException("Zip entry outside target directory: "
								+ ze.getName());
					}
					File unzipFile = new File(path);

					if (ze.isDirectory()) {
						if (!unzipFile.isDirectory()) {
							unzipFile.mkdirs();
						}
					} else {
						// check for and create parent directories if they don't
						// exist
						File parentDir = unzipFile.getParentFile();
						// Creating parent directories here lets file entries arrive before, or
						// without, their directory entries.
						if (null != parentDir) {
							if (!parentDir.isDirectory()) {
								parentDir.mkdirs();
							}
						}

						// unzip the file
						FileOutputStream out = new FileOutputStream(unzipFile,
								false);
						BufferedOutputStream fout = new BufferedOutputStream(
								out, BUFFER_SIZE);
						try {
							while ((size = zin.read(buffer, 0, BUFFER_SIZE)) != -1) {
								fout.write(buffer, 0, size);
							}

							zin.closeEntry();
						} finally {
							// Flushing before close pushes the last partly filled buffer to disk.
							fout.flush();
							fout.close();
						}
					}
				}
			} finally {
				zin.close();
			}
		} catch (Exception e) {
			LogEngineer.d("Unzip exception");
			throw e;
		}
	}

	/**
	 * Canonical paths resolve ".." and symbolic links, so with location "/a/b/" an entry "../c"
	 * resolves to "/a/c", does not start with "/a/b/", and gives false.
	 */
	private static boolean isWithinLocation(String location, String path)
			throws IOException {
		String base = new File(location).getCanonicalPath();
		// getCanonicalPath drops the trailing separator, so it is added back to keep a sibling
		// folder whose name starts the same, such as "/a/bc", from passing the prefix test.
		if (location.endsWith(File.separator) && !base.endsWith(File.separator)) {
			base += File.separator;
		}
		String target = new File(path).getCanonicalPath();
		return target.startsWith(base);
	}

	/**
	 * Gets value from json object
	 */
	public static String getValue(JSONObject aSingleJson, String aKey) {
		// A missing key or a failing lookup gives null; the stack trace is printed only when
		// logging is enabled.
		String value = null;
		try {
			value = aSingleJson.getString(aKey);
		} catch (Exception ex) {
			if (InVariables.sIS_LOG_ENABLED)
				ex.printStackTrace();
		}
		return value;
	}

	/**
	 * Gets long value from json object
	 */
	public static Long getLongValue(JSONObject aSingleJson, String aKey) {
		// Starts boxed at 0, so a missing or unparseable key gives 0 and never null.
		Long value = 0L;
		try {
			value = aSingleJson.getLong(aKey);
		} catch (Exception ex) {
			if (InVariables.sIS_LOG_ENABLED)
				ex.printStackTrace();
		}
		return value;
	}

	/**
	 * Gets int value from json object
	 */
	public static int getIntValue(JSONObject aSingleJson, String aKey) {
		// A missing or non-numeric key gives 0, which cannot be told apart from a stored 0.
		int value = 0;

		try {
			value = aSingleJson.getInt(aKey);
		} catch (Exception ex) {
			if (InVariables.sIS_LOG_ENABLED)
				ex.printStackTrace();
		}
		return value;
	}

	/**
	 * Gets boolean value from json object
	 */
	public static boolean getBooleanValue(JSONObject aSingleJson, String aKey) {
		// A missing key or a value that cannot be read as a boolean gives false.
		boolean value = false;
		try {
			value = aSingleJson.getBoolean(aKey);
		} catch (Exception ex) {
			if (InVariables.sIS_LOG_ENABLED)
				ex.printStackTrace();
		}
		return value;
	}

	/**
	 * Gets double value from json object
	 */
	public static double getDoubleValue(JSONObject aSingleJson, String aKey) {
		// A missing or non-numeric key gives 0.0.
		double value = 0;
		try {
			value = aSingleJson.getDouble(aKey);
		} catch (Exception ex) {
			if (InVariables.sIS_LOG_ENABLED)
				ex.printStackTrace();
		}
		return value;
	}
	
	/**
	 * A null Bundle is ignored. Coordinates come from the last successful GetLocation call, and
	 * all four values are stored as strings.
	 */
	public static void fillDefaultValues(Bundle params) {
		if (params != null) {
			params.putString("deviceId", SessionStore.sSessionStoreDeviceID);
			params.putString("latitude", ""+SessionStore.sLatitude);
			params.putString("longitude", ""+SessionStore.sLongitude);
			params.putString("appFlag", ""+SessionStore.sAppFlag);
		}
	}

}
