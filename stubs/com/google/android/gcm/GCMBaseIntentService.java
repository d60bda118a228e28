/*
 * Stand-in for com.google.android.gcm.GCMBaseIntentService of the old GCM client helper (gcm.jar),
 * which cannot be had here; not the real library. No push service is rebuilt: the intents it is
 * started with (from GCMRegistrar.register, or a push delivered by starting the service with the
 * receive intent and a "message" extra) are dispatched to the callbacks below.
 */
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {

	protected GCMBaseIntentService() {
		super("GCMBaseIntentService");
	}

	/** The sender ids to register with; none by default. */
	protected String[] getSenderIds(Context aContext) {
		return new String[0];
	}

	protected abstract void onMessage(Context aContext, Intent aIntent);

	protected abstract void onError(Context aContext, String aErrorId);

	protected abstract void onRegistered(Context aContext, String aRegistrationId);

	protected abstract void onUnregistered(Context aContext, String aRegistrationId);

	/**
	 * Registration intent: registration_id stores the id and calls onRegistered, "unregistered"
	 * clears it and calls onUnregistered, "error" calls onError. Receive intent: onMessage.
	 */
	@Override
	protected final void onHandleIntent(Intent aIntent) {
		if (aIntent == null) {
			return;
		}
		Context context = getApplicationContext();
		String action = aIntent.getAction();
		if (GCMRegistrar.INTENT_FROM_GCM_REGISTRATION_CALLBACK.equals(action)) {
			String regId = aIntent.getStringExtra(GCMRegistrar.EXTRA_REGISTRATION_ID);
			String error = aIntent.getStringExtra(GCMRegistrar.EXTRA_ERROR);
			if (regId != null) {
				GCMRegistrar.setRegistrationId(context, regId);
				onRegistered(context, regId);
			} else if (aIntent.getStringExtra(GCMRegistrar.EXTRA_UNREGISTERED) != null) {
				String oldRegId = GCMRegistrar.getRegistrationId(context);
				GCMRegistrar.setRegistrationId(context, "");
				onUnregistered(context, oldRegId);
			} else if (error != null) {
				onError(context, error);
			}
		} else if (GCMRegistrar.INTENT_FROM_GCM_MESSAGE.equals(action)) {
			onMessage(context, aIntent);
		}
	}
}
