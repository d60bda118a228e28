/*
 * Drives the main screen through Robolectric over posts that Stored writes before each test; no
 * server is started in this class. setUp resets the app, stores the posts and resets again, so
 * every test opens on stored data. Tests read what is shown through OnScreen and read stored flags
 * back with subType, so a tap is checked both on screen and in storage. The tab helper steps the
 * pager's scroll by hand, and first trims a row list so its leading rows can be compared even when
 * fewer exist.
 */
package com.telmenix.theultimatequotes.visual;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.telmenix.page2appLib.Engineer;
import com.telmenix.page2appLib.ObjectBeans;
import com.telmenix.page2appLib.StaticGlobals;
import com.telmenix.theultimatequotes.AppRun;
import com.telmenix.theultimatequotes.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen (BaseActivity and its fragments) over the posts an earlier run stored: the starter's offline way in, the
 * tabs, the new-items mode, a post read in the detail pager, and the app colour.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	@Before
	public void setUp() throws Exception {
		AppRun.fresh();
		Stored.store();
		AppRun.fresh();
	}

	@Test
	public void withNoConnectionTheStarterGoesOnOfflineToTheStoredPosts() throws Exception {
		// Clearing the active network makes the starter take its offline branch. The null
		// next-started-activity check then shows that it waits for the user instead of moving on.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Activity starter = Robolectric.buildActivity(StarterActivity.class, launcher()).setup().get();
		AppRun.settle(1500);
		assertNull(shadowOf(starter).peekNextStartedActivity());
		OnScreen.text(starter, "Go offline").performClick();
		Activity main = AppRun.follow(starter, 3000);
		assertEquals(View.GONE, starter.findViewById(R.id.buttonLayout).getVisibility());
		assertEquals(BaseActivity.class, main.getClass());
		assertTrue(starter.isFinishing());
		assertEquals(Arrays.asList(Stored.NEW_QUOTE, Stored.SEEN_QUOTE, Stored.FAVOURITE), first(OnScreen.rows(main), 3));
	}

	/**
	 * Stored.quotes(60) adds more posts than the first load shows. The list starts at 50 rows, and
	 * selecting its last row lets it load further until the 60th stored quote appears.
	 */
	@Test
	public void eachTabListsItsKindOfStoredPostsAndScrollingToTheEndExtendsTheList() throws Exception {
		Stored.quotes(60);
		Activity main = main();
		List<String> quotes = OnScreen.rows(main);
		assertEquals(Arrays.asList(Stored.NEW_QUOTE, Stored.SEEN_QUOTE, Stored.FAVOURITE), first(quotes, 3));
		assertEquals(50, quotes.size());
		// The list is found as the parent of a row view, because OnScreen.rows returns only
		// messages.
		AbsListView list = (AbsListView) OnScreen.row(main, Stored.NEW_QUOTE).getParent();
		list.setSelection(list.getCount() - 1);
		AppRun.settle(500);
		assertTrue(OnScreen.rows(main).contains("Stored quote 60"));

		tab(main, "Photos");
		assertEquals(Arrays.asList(Stored.PHOTO), first(OnScreen.rows(main), 1));
		tab(main, "Favourites");
		assertEquals(Arrays.asList(Stored.FAVOURITE), OnScreen.rows(main));
	}

	@Test
	public void newItemsModeListsOnlyUnreadPostsAndIsRemembered() throws Exception {
		Activity main = main();
		// The mode button toggles. The same tap after the reset below turns it back, and the reset
		// in between shows the choice is kept.
		OnScreen.view(main, R.id.iv_nav_mode).performClick();
		AppRun.settle(300);
		assertFalse(OnScreen.rows(main).contains(Stored.SEEN_QUOTE));
		assertEquals(Arrays.asList(Stored.NEW_QUOTE, Stored.FAVOURITE), first(OnScreen.rows(main), 2));

		AppRun.fresh();
		main = main();
		assertEquals(Arrays.asList(Stored.NEW_QUOTE, Stored.FAVOURITE), first(OnScreen.rows(main), 2));
		OnScreen.view(main, R.id.iv_nav_mode).performClick();
		AppRun.settle(300);
		assertEquals(Arrays.asList(Stored.NEW_QUOTE, Stored.SEEN_QUOTE, Stored.FAVOURITE), first(OnScreen.rows(main), 3));
	}

	@Test
	public void aRowOpensThePostInTheDetailPagerWhereItIsMarkedSeenFavouritedAndCopied() throws Exception {
		Activity main = main();
		OnScreen.row(main, Stored.NEW_QUOTE).performClick();
		AppRun.settle(500);
		assertEquals(Stored.NEW_QUOTE, ((TextView) OnScreen.view(main, R.id.AnimationMessage)).getText().toString());
		// Opening the post stores the seen flag, 0x100. Favouriting then adds 0x1000, giving the
		// 0x1100 checked below.
		assertEquals(0x100, subType(Stored.PAGE + "_9001"));

		OnScreen.view(main, R.id.btn_detail_fav).performClick();
		AppRun.settle(200);
		assertEquals(0x1100, subType(Stored.PAGE + "_9001"));
		OnScreen.view(main, R.id.btn_detail_copy).performClick();
		ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(Stored.NEW_QUOTE, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

		main.onBackPressed();
		AppRun.settle(500);
		TextView read = (TextView) OnScreen.row(main, Stored.NEW_QUOTE).findViewById(R.id.tv_postlist_message_check);
		// A row with no typeface set counts as normal, so the check holds whether the adapter
		// cleared a bold style or never set one.
		assertEquals(Typeface.NORMAL, read.getTypeface() == null ? Typeface.NORMAL : read.getTypeface().getStyle());
		tab(main, "Favourites");
		assertEquals(Arrays.asList(Stored.NEW_QUOTE, Stored.FAVOURITE), OnScreen.rows(main));
	}

	/** Recreated, the main screen shows one list; a page that a notification opens still opens when the user leaves while it
	 * loads; recreated with no posts loaded, its detail page starts empty. */
	@Test
	public void theMainScreenIsWholeWhenRecreatedOrLeftWhileAPageLoads() throws Exception {
		ActivityController<BaseActivity> screen = Robolectric.buildActivity(BaseActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), BaseActivity.class).putExtra("GCM_PAGE_ID", Stored.PAGE));
		// The screen is stopped after its state is saved and then started again, as when the user
		// leaves while the notification's page loads. The detail fragment must still be present
		// afterwards.
		screen.create().start().resume().pause().saveInstanceState(new Bundle()).stop();
		AppRun.settle(500);
		screen.start().resume();
		AppRun.settle(300);
		assertNotNull(screen.get().getSupportFragmentManager().findFragmentByTag("DETAIL_FRAGMENT"));

		// An empty current post list makes the recreated screen's detail page start with nothing.
		// After Back, the container must hold exactly one child view.
		StaticGlobals.sCurrentPostArray = new ArrayList<ObjectBeans.PostObject>();
		screen.recreate();
		AppRun.settle(300);
		screen.get().onBackPressed();
		AppRun.settle(300);
		assertEquals(1, ((ViewGroup) screen.get().findViewById(R.id.fragment_container)).getChildCount());
	}

	@Test
	public void theAppColourPickedInTheSliderIsKeptForTheNextLaunch() throws Exception {
		Activity main = AppRun.follow(Robolectric.buildActivity(StarterActivity.class, launcher()).setup().get(), 5000);
		AppRun.settle(300);
		OnScreen.view(main, R.id.iv_nav_settings).performClick();
		OnScreen.view(main, R.id.lv_option_color_holder).performClick();
		OnScreen.view(main, R.id.iv_option_color_3).performClick();
		// The expected colour is read from the app's resources, so the check follows the colour
		// resource rather than a fixed number.
		int colour3 = main.getResources().getColor(R.color.AppColor3);
		assertEquals(colour3, ((ColorDrawable) OnScreen.view(main, R.id.tabs).getBackground()).getColor());

		// After a reset and a new launch through the starter, the tabs still use colour 3, which
		// shows the pick was stored and not only applied.
		AppRun.fresh();
		main = AppRun.follow(Robolectric.buildActivity(StarterActivity.class, launcher()).setup().get(), 5000);
		AppRun.settle(300);
		assertEquals(colour3, ((ColorDrawable) OnScreen.view(main, R.id.tabs).getBackground()).getColor());
	}

	private static Intent launcher() {
		return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(RuntimeEnvironment.getApplication(), StarterActivity.class.getName());
	}

	private static Activity main() throws Exception {
		Activity main = Robolectric.buildActivity(BaseActivity.class, new Intent(RuntimeEnvironment.getApplication(), BaseActivity.class)).setup().get();
		AppRun.settle(300);
		return main;
	}

	private static void tab(Activity aMain, String aTitle) throws Exception {
		OnScreen.text(aMain, aTitle).performClick();
		View pager = aMain.findViewById(R.id.pager);
		for (int frame = 0; frame < 30; frame++) { // the frames that drawing would give the pager's smooth scroll
			// Each of the 30 frames runs queued work, lets 20 ms pass and asks the pager to
			// advance its scroll. That gives about 600 ms of scrolling in all.
			AppRun.settle(0);
			SystemClock.sleep(20);
			pager.computeScroll();
		}
		AppRun.settle(300);
	}

	/**
	 * Returns the stored flag word of post aId. The post is expected to exist in the database, as
	 * the stored posts do.
	 */
	private static int subType(String aId) {
		return Engineer.GetEngineer().getDbEngineer().CheckIfPostExists(aId).mSubType;
	}

	private static List<String> first(List<String> aRows, int aCount) {
		// Math.min keeps subList in range. With two rows and aCount 3, it returns both rows rather
		// than throwing.
		return aRows.subList(0, Math.min(aCount, aRows.size()));
	}
}
