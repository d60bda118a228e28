package com.telmenix.page2appLib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.telmenix.theultimatequotes.AppRun;
import com.telmenix.theultimatequotes.visual.BaseActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 20: each launch of the main screen counts for RateEngineer; the fifth shows the rating dialog, whose "Rate" opens the
 * store page and stops the asking.
 */
@RunWith(RobolectricTestRunner.class)
public class RatePromptTest {

	@Before
	public void setUp() throws Exception {
		AppRun.fresh();
	}

	@Test
	public void fifthLaunchAsksAndRateOpensStore() throws Exception {
		for (int i = 1; i < 5; i++) {
			launch();
			assertNull("launch " + i, ShadowAlertDialog.getLatestAlertDialog());
		}
		Activity main = launch();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		assertEquals(true, dialog.isShowing());

		click(dialog, AlertDialog.BUTTON_POSITIVE);
		assertEquals("market://details?id=com.telmenix.theultimatequotes", startedView(main));

		ShadowAlertDialog.reset();
		launch();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	/** "Later" starts the count over (five more launches); "No, thanks" ends the asking. */
	@Test
	public void laterCountsAgainAndNeverStops() throws Exception {
		Activity main = launch();
		for (int i = 2; i <= 5; i++) {
			RateEngineer.appLaunched(main);
		}
		click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEUTRAL);
		ShadowAlertDialog.reset();
		for (int i = 1; i < 5; i++) {
			RateEngineer.appLaunched(main);
			assertNull("launch " + i + " after later", ShadowAlertDialog.getLatestAlertDialog());
		}
		RateEngineer.appLaunched(main);
		click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
		ShadowAlertDialog.reset();
		for (int i = 1; i <= 5; i++) {
			RateEngineer.appLaunched(main);
		}
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertNull(startedView(main));
	}

	/** Taps a dialog button; the dialog hands the click on through the main looper. */
	private static void click(AlertDialog aDialog, int aWhich) {
		aDialog.getButton(aWhich).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The address of the ACTION_VIEW intent aFrom started, if any (the main screen may also have restarted itself). */
	private static String startedView(Activity aFrom) {
		Intent intent;
		while ((intent = shadowOf(aFrom).getNextStartedActivity()) != null) {
			if (Intent.ACTION_VIEW.equals(intent.getAction())) {
				return intent.getDataString();
			}
		}
		return null;
	}

	/** The main screen as its intent starts it. */
	private static Activity launch() {
		return Robolectric.buildActivity(BaseActivity.class).setup().get();
	}
}
