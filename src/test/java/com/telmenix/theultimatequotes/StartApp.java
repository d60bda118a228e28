/*
 * Launches the app as the launcher would, against the replacement server, and follows the starter
 * to the screen it opens; the only check is that this screen is BaseActivity. Each stage gets time
 * through AppRun.settle before its screenshot, and then print walks the main window's views.
 */
package com.telmenix.theultimatequotes;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.telmenix.page2appLib.ObjectBeans;
import com.telmenix.theultimatequotes.visual.BaseActivity;
import com.telmenix.theultimatequotes.visual.StarterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import server.ReplacementServer;

import static org.junit.Assert.assertEquals;

/**
 * The start command (README): the replacement server, then the real StarterActivity launched as the launcher does, followed on
 * to the main screen. Each screen reached is saved under target/screens/, and what the main screen lists is printed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		ReplacementServer.start();
		AppRun.fresh();
		// The intent carries ACTION_MAIN and the launcher category, so StarterActivity receives
		// the same intent that a home-screen tap gives it.
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName("com.telmenix.theultimatequotes", StarterActivity.class.getName());
		Activity starter = Robolectric.buildActivity(StarterActivity.class, launch).setup().get();
		AppRun.settle(2000);
		AppRun.screenshot(starter, "1-starter");
		Activity main = AppRun.follow(starter, 5000);
		// If the starter went anywhere else, the test fails here, before the main screen is
		// settled or captured.
		assertEquals(BaseActivity.class, main.getClass());
		AppRun.settle(3000);
		AppRun.screenshot(main, "2-main");
		System.out.println("Main screen of " + main.getClass().getSimpleName() + ":");
		print(main.getWindow().getDecorView());
		System.out.println("The server received: " + ReplacementServer.received("request"));
		ReplacementServer.stop();
	}

	private static void print(View aView) {
		// A shown AdapterView is printed and not descended into. A hidden one falls through to the
		// ViewGroup branch, so its children are still walked.
		if (aView instanceof AdapterView && aView.isShown()) {
			Adapter adapter = ((AdapterView<?>) aView).getAdapter();
			System.out.println("  list of " + adapter.getCount() + " rows");
			for (int i = 0; i < adapter.getCount(); i++) {
				Object item = adapter.getItem(i);
				// Rows whose item is not a PostObject count toward the row total but print
				// nothing. A post with no message prints its photo field instead.
				if (item instanceof ObjectBeans.PostObject) {
					ObjectBeans.PostObject post = (ObjectBeans.PostObject) item;
					System.out.println("  - [" + post.mType + "] " + (post.mMessage != null ? post.mMessage : post.mPhoto));
				}
			}
		} else if (aView instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) aView).getChildCount(); i++) {
				print(((ViewGroup) aView).getChildAt(i));
			}
		}
	}
}
