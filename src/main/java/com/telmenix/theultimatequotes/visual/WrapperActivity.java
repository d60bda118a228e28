/*
 * Base activity that, on first creation, copies the ConfigEngineer constants into InVariables and
 * builds the storage paths. It then stores the application context, fetches the shared Engineer
 * into mEngineer for subclasses, and records the device ID. Every stop saves the SessionStore.
 */
package com.telmenix.theultimatequotes.visual;

import android.app.Activity;
import android.os.Bundle;
import android.provider.Settings;

import com.telmenix.page2appLib.Engineer;
import com.telmenix.page2appLib.InVariables;
import com.telmenix.page2appLib.LogEngineer;
import com.telmenix.page2appLib.SessionStore;
import com.telmenix.page2appLib.UtilEngineer;
import com.telmenix.theultimatequotes.ConfigEngineer;

public class WrapperActivity extends Activity implements ConfigEngineer {

	protected Engineer mEngineer;
	protected boolean mIsVisible = false;

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Example: a file path F and a space-less app name A give a file path of F+A, a data path of
	 * F+A+"/Data", and a safe path of F+A followed by the old safe path.
	 */
	public static void Customize() {
		InVariables.sFB_APP_ID = FB_APP_ID;
		InVariables.sAPP_ID = APP_ID;
		InVariables.sAPP_Name = APP_Name;
		InVariables.sDefaultPageId = DEFAULT_FB_PAGE_ID;
		InVariables.sGCM_SENDER_ID = GCM_SENDER_ID;
		InVariables.sGOOGLE_TRACKER_ID = GOOGLE_TRACKER_ID;
		InVariables.sINMOBI_ID = INMOBI_ID;
		InVariables.sADMOB_ID = ADMOB_ID;
		InVariables.sShowAppLogo = SHOW_APP_LOGO_IN_STARTER;
		String appName = UtilEngineer
				.getSpaceLessString(APP_Name);
		// Order matters: the file path gets the space-less app name first, and the data and safe
		// paths are then prefixed with it. A data path no longer "/Data" has its prefixes already.
		if (InVariables.sDataDirectoryPath.equalsIgnoreCase("/Data")) {
			InVariables.sFileDirectoryPath = InVariables.sFileDirectoryPath
					+ appName;
			InVariables.sDataDirectoryPath = InVariables.sFileDirectoryPath
					+ InVariables.sDataDirectoryPath;
			InVariables.sSafeDirectoryPath = InVariables.sFileDirectoryPath
					+ InVariables.sSafeDirectoryPath;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The "/Data" default marks paths that are not built yet, so Customize runs only while
		// they are unbuilt and later activities skip it.
		if (UtilEngineer.isNotEmpty(InVariables.sDataDirectoryPath)
				&& InVariables.sDataDirectoryPath.equalsIgnoreCase("/Data")) {
			LogEngineer.d("PrepareFolder problem " + this);
			Customize();
		}
		Engineer.sApplicationContext = getApplicationContext();
		mEngineer = Engineer.GetEngineer();
		setDeviceId();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	protected void killActivity() {
		finish();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Saves on every stop, so session changes made on this screen are kept when it leaves
		// view.
		SessionStore.saveSessionStore(getApplicationContext());
	}

	void setDeviceId() {
		try {
			// The ID is read only when none is stored, so a stored ID is kept. A failed lookup is
			// logged and leaves the field as it was.
			if (UtilEngineer.isEmpty(SessionStore.sSessionStoreDeviceID))
				SessionStore.sSessionStoreDeviceID = Settings.Secure.getString(
						getContentResolver(), Settings.Secure.ANDROID_ID);
		} catch (Exception aEx) {
			LogEngineer.printStackTrace(aEx);
		}
	}
}
