/*
 * Keeps a launch counter and a stop flag in the app's private "rate_engineer" preferences, and
 * shows the rating dialog on every launch once the counter reaches LAUNCHES_UNTIL_PROMPT. The
 * dialog's buttons write back to the same preferences, so its choice shapes later launches.
 */
package com.telmenix.page2appLib;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Asks the user to rate the app once it has been launched a few times.
 */
public class RateEngineer {

	private static final String PREFS_NAME = "rate_engineer";
	private static final String KEY_LAUNCH_COUNT = "launch_count";
	private static final String KEY_DONT_SHOW_AGAIN = "dont_show_again";
	private static final int LAUNCHES_UNTIL_PROMPT = 5;

	/**
	 * Counts this launch; from the LAUNCHES_UNTIL_PROMPT-th launch on it shows the rating dialog.
	 * "Rate" opens the store page and "No, thanks" end the asking; "Later" starts the count over.
	 */
	public static void appLaunched(final Context aContext) {
		if (null == aContext) {
			return;
		}
		final SharedPreferences prefs = aContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// Once the flag is set, the launch is not counted either, so the counter stays where the
		// asking ended.
		if (prefs.getBoolean(KEY_DONT_SHOW_AGAIN, false)) {
			return;
		}
		// The count is raised before the check: with 4 stored, this launch makes 5, which is not
		// below 5, so the dialog shows. After "Later" stores 0, launches 1 to 4 return here and
		// the fifth shows it again.
		int launchCount = prefs.getInt(KEY_LAUNCH_COUNT, 0) + 1;
		// commit writes at once, so the new count is kept even if building or showing the dialog
		// fails below.
		prefs.edit().putInt(KEY_LAUNCH_COUNT, launchCount).commit();
		LogEngineer.d("RateEngineer launch " + launchCount);
		if (launchCount < LAUNCHES_UNTIL_PROMPT) {
			return;
		}

		try {
			String appName = String.valueOf(aContext.getApplicationInfo().loadLabel(aContext.getPackageManager()));
			new AlertDialog.Builder(aContext)
					.setTitle("Rate " + appName)
					.setMessage("If you enjoy using " + appName + ", please take a moment to rate it. Thanks for your support!")
					.setPositiveButton("Rate " + appName, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface aDialog, int aWhich) {
							// The flag is stored before the store page is opened, so the asking
							// ends even when no activity can handle the market link.
							prefs.edit().putBoolean(KEY_DONT_SHOW_AGAIN, true).commit();
							try {
								Intent intent = new Intent(Intent.ACTION_VIEW,
										Uri.parse("market://details?id=" + aContext.getPackageName()));
								// Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a
								// context that is not an Activity.
								if (!(aContext instanceof android.app.Activity)) {
									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								}
								aContext.startActivity(intent);
							} catch (Exception e) {
								LogEngineer.printStackTrace(e);
							}
							aDialog.dismiss();
						}
					})
					.setNeutralButton("Later", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface aDialog, int aWhich) {
							prefs.edit().putInt(KEY_LAUNCH_COUNT, 0).commit();
							aDialog.dismiss();
						}
					})
					.setNegativeButton("No, thanks", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface aDialog, int aWhich) {
							prefs.edit().putBoolean(KEY_DONT_SHOW_AGAIN, true).commit();
							aDialog.dismiss();
						}
					})
					.show();
		} catch (Exception e) {
			// A dialog that cannot be built or shown is only logged; the stored count stays
			// raised.
			LogEngineer.printStackTrace(e);
		}
	}
}
