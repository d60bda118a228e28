/*
 * Stand-in for com.google.android.gcm.GCMRegistrar of the old GCM client helper (gcm.jar), which
 * cannot be had here; not the real library. No push service is rebuilt: register makes a
 * registration id on the device and hands it to the app's GCMIntentService in a registration intent.
 * The id is kept in this class's own SharedPreferences. Only the members the project calls are here.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public final class GCMRegistrar {

	static final String INTENT_FROM_GCM_REGISTRATION_CALLBACK = "com.google.android.c2dm.intent.REGISTRATION";
	static final String INTENT_FROM_GCM_MESSAGE = "com.google.android.c2dm.intent.RECEIVE";
	static final String EXTRA_REGISTRATION_ID = "registration_id";
	static final String EXTRA_UNREGISTERED = "unregistered";
	static final String EXTRA_ERROR = "error";

	private static final String PREFERENCES = "com.google.android.gcm";
	private static final String PROPERTY_REG_ID = "regId";

	private GCMRegistrar() {
	}

	/** Nothing to check: the stand-in needs no Google services on the device. */
	public static void checkDevice(Context aContext) {
	}

	/** Nothing to check: the stand-in needs no GCM receiver or permission in the manifest. */
	public static void checkManifest(Context aContext) {
	}

	/** The stored registration id, or "" when there is none. */
	public static String getRegistrationId(Context aContext) {
		return getPreferences(aContext).getString(PROPERTY_REG_ID, "");
	}

	/**
	 * Makes a registration id here and starts <package>.GCMIntentService with the registration
	 * intent carrying it, which stores it and calls onRegistered.
	 */
	public static void register(Context aContext, String... aSenderIds) {
		Intent intent = new Intent(INTENT_FROM_GCM_REGISTRATION_CALLBACK);
		intent.setClassName(aContext, aContext.getPackageName() + ".GCMIntentService");
		intent.putExtra(EXTRA_REGISTRATION_ID, UUID.randomUUID().toString());
		aContext.startService(intent);
	}

	/** Nothing was registered against the context, so nothing to release. */
	public static void onDestroy(Context aContext) {
	}

	static void setRegistrationId(Context aContext, String aRegId) {
		getPreferences(aContext).edit().putString(PROPERTY_REG_ID, aRegId).commit();
	}

	private static SharedPreferences getPreferences(Context aContext) {
		return aContext.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
