package com.telmenix.page2appLib;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.telmenix.theultimatequotes.AppRun;
import com.telmenix.theultimatequotes.R;
import com.telmenix.theultimatequotes.visual.BaseActivity;
import com.telmenix.theultimatequotes.visual.DetailPostActivity;
import com.telmenix.theultimatequotes.visual.StarterActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Job 19: the banner AdView (the real ads SDK; no ad arrives here) in the main screen's lv_ad_holder and in the detail
 * activity's ad strip, shown unless the ad state turns ads or banners off.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

	@Before
	public void setUp() throws Exception {
		AppRun.fresh();
	}

	@After
	public void tearDown() {
		ReplacementServer.stop();
	}

	@Test
	public void bannerInMainScreenAndDetailStrip() throws Exception {
		ReplacementServer.start();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName("com.telmenix.theultimatequotes", StarterActivity.class.getName());
		Activity main = AppRun.follow(Robolectric.buildActivity(StarterActivity.class, launch).setup().get(), 5000);
		assertEquals(BaseActivity.class, main.getClass());
		LinearLayout holder = (LinearLayout) main.findViewById(R.id.lv_ad_holder);
		assertEquals(1, holder.getChildCount());
		assertEquals(AdSize.BANNER, ((AdView) holder.getChildAt(0)).getAdSize());

		// The posts' answer carries the ad details ("extra": AdMob type 0 and the publisher id); the next banner uses them.
		AppRun.settle(1500);
		Activity detail = Robolectric.buildActivity(DetailPostActivity.class, new Intent(main, DetailPostActivity.class)).setup().get();
		LinearLayout strip = (LinearLayout) detail.findViewById(R.id.AD_View);
		assertEquals(View.VISIBLE, strip.getVisibility());
		AdView banner = (AdView) strip.getChildAt(0);
		assertEquals("ca-app-pub-3940256099942544/6300978111", banner.getAdUnitId());
		assertEquals(AdSize.BANNER, banner.getAdSize());
	}

	/** The strip is shown for every ad state but AD_DISABLED and AD_BANNER_DISABLED (a push's DISABLE_ADS / DISABLE_BANNER_ADS). */
	@Test
	public void adStateDecidesTheDetailStrip() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		for (InVariables.AdStates state : InVariables.AdStates.values()) {
			// Saved as the push service saves it, so the engine's start restores the same state.
			InVariables.sAdState = state;
			SessionStore.saveSessionStore(app);
			Activity detail = Robolectric.buildActivity(DetailPostActivity.class, new Intent(app, DetailPostActivity.class)).setup().get();
			LinearLayout strip = (LinearLayout) detail.findViewById(R.id.AD_View);
			assertTrue(state.name(), strip.getChildAt(0) instanceof AdView);
			boolean off = state == InVariables.AdStates.AD_DISABLED || state == InVariables.AdStates.AD_BANNER_DISABLED;
			assertEquals(state.name(), off ? View.GONE : View.VISIBLE, strip.getVisibility());
		}
	}
}
