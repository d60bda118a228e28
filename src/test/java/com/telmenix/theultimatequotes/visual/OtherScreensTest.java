package com.telmenix.theultimatequotes.visual;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telmenix.engine.pojos.SearchResponse;
import com.telmenix.page2appLib.Engineer;
import com.telmenix.page2appLib.SessionStore;
import com.telmenix.page2appLib.StaticGlobals;
import com.telmenix.theultimatequotes.AppRun;
import com.telmenix.theultimatequotes.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import server.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The screens around the main one, over the posts an earlier run stored: Home and the lists it opens, Preferences (both copies)
 * with its switches and the Facebook stand-in, About, Privacy and Our Work, and the screens that only an intent starts.
 */
@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {

	@Before
	public void setUp() throws Exception {
		ReplacementServer.start();
		AppRun.fresh();
		Stored.store();
		AppRun.fresh();
	}

	@After
	public void tearDown() {
		ReplacementServer.stop();
	}

	/** Home: the info buttons open their screens over Home, Pages replaces Home with the gallery, Exit closes Home and ends the app. */
	@Test
	public void homeButtonsOpenTheirScreens() throws Exception {
		Activity home = open(HomeActivity.class);
		Class<?>[] screens = {PreferencesActivity.class, PrivacyActivity.class, OurWorkActivity.class, AboutActivity.class};
		int[] buttons = {R.id.home_btn_preferences, R.id.home_btn_privacy, R.id.home_btn_our_work, R.id.home_btn_about};
		for (int i = 0; i < buttons.length; i++) {
			OnScreen.view(home, buttons[i]).performClick();
			assertEquals(screens[i].getName(), next(home).getComponent().getClassName());
		}
		assertFalse(home.isFinishing());

		tap(home, "Pages");
		Intent pages = next(home);
		assertEquals(PagesGallery.class.getName(), pages.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP, pages.getFlags());
		assertTrue(home.isFinishing());

		home = open(HomeActivity.class);
		tap(home, "Exit");
		assertTrue(home.isFinishing());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	/** Likes, Favourites and Unviewed list the page's posts of their kind; a row opens the post in DetailPostActivity. */
	@Test
	public void homeListsShowTheirPostsAndARowOpensTheDetail() throws Exception {
		Activity likes = list("Likes");
		assertEquals("Likes", text(likes, R.id.tv_postlist_text_bar));
		assertEquals(Arrays.asList(Stored.SEEN_QUOTE), OnScreen.rows(likes));
		likes.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertEquals(Engineer.DetailStates.LIKES, Engineer.GetEngineer().mDetailStates); // only Back gives the caller its state
		assertFalse(likes.isFinishing());
		assertEquals(Arrays.asList(Stored.FAVOURITE), OnScreen.rows(list("Favorites")));
		Activity unviewed = list("Unviewed");
		assertEquals(Arrays.asList(Stored.NEW_QUOTE, Stored.PHOTO, Stored.FAVOURITE), OnScreen.rows(unviewed));

		OnScreen.row(unviewed, Stored.PHOTO).performClick();
		Activity detail = AppRun.follow(unviewed, 1000);
		AppRun.settle(1000);
		assertTrue(unviewed.isFinishing());
		assertEquals(Stored.PHOTO, text(detail, R.id.AnimationMessage));
	}

	/** A list pages by the buffering limit with Next / Previous; past either end it says so and keeps its page. */
	@Test
	public void aListPagesForwardAndBackAndStopsAtItsEnds() throws Exception {
		Stored.quotes(60);
		Activity unviewed = list("Unviewed");
		assertEquals(50, OnScreen.rows(unviewed).size());
		tap(unviewed, "Next");
		AppRun.settle(300);
		List<String> second = OnScreen.rows(unviewed);
		assertEquals(Arrays.asList(13, "Stored quote 48"), Arrays.asList(second.size(), second.get(0)));

		tap(unviewed, "Next");
		AppRun.settle(300);
		assertEquals("no more data", ShadowToast.getTextOfLatestToast());
		assertEquals(second, OnScreen.rows(unviewed));

		tap(unviewed, "Previous");
		AppRun.settle(300);
		assertEquals(Stored.NEW_QUOTE, OnScreen.rows(unviewed).get(0));
		ShadowToast.reset();
		tap(unviewed, "Previous");
		assertEquals("no more data", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Preferences, both copies: a switch set on one start is read on the next, even after a sign-out wiped the stored session.
	 * The Facebook stand-in signs in at once but Graph is left out here, so no profile comes and the sign-in row stays; a profile
	 * an earlier run got shows until sign-out. Contact opens a mail draft or the Facebook page.
	 */
	@Test
	public void preferencesKeepTheirSwitchesAndSignInAndOutOfFacebook() throws Exception {
		ActivityController<PreferencesActivity> first = start(PreferencesActivity.class);
		PreferencesActivity app = first.get();
		assertEquals(Arrays.asList(true, false), switches(app));
		tapRow(app, "Notifications");
		tap(app, "Sign in");
		AppRun.settle(500);
		assertEquals("Login Successful", ShadowToast.getTextOfLatestToast());
		assertTrue(app.mFacebookEngineer.isSessionValid());
		assertEquals(Arrays.asList(View.VISIBLE, View.GONE), profileRows(app));
		assertEquals("mailto:contact@studio.example?subject=CONTACT The Ultimate Quotes", opens(app, "Contact us by mail"));
		assertEquals("https://www.facebook.com/YOUR_FACEBOOK_PAGE_ID", opens(app, "Our Facebook page"));
		SessionStore.sUserInfo.mUserName = "Jane Roe"; // what Graph would have answered
		tap(app, "Back");
		first.pause().stop().destroy();

		AppRun.fresh();
		ActivityController<com.telmenix.visual.PreferencesActivity> second = start(com.telmenix.visual.PreferencesActivity.class);
		com.telmenix.visual.PreferencesActivity library = second.get();
		assertEquals(Arrays.asList(false, false), switches(library));
		tapRow(library, "Disable location");
		assertEquals(Arrays.asList(View.GONE, View.VISIBLE), profileRows(library));
		assertEquals("Jane Roe", text(library, R.id.tv_pref_profile_name));
		tap(library, "Sign out");
		AppRun.settle(500);
		assertEquals("LogOut Successful", ShadowToast.getTextOfLatestToast());
		assertFalse(library.mFacebookEngineer.isSessionValid());
		assertEquals(Arrays.asList(View.VISIBLE, View.GONE), profileRows(library));
		assertEquals("mailto:info@studio.example?subject=CONTACT JANE ROE", opens(library, "Contact us by mail"));
		assertEquals("https://www.facebook.com/" + Stored.PAGE, opens(library, "Our Facebook page"));
		second.pause().stop().destroy();

		AppRun.fresh();
		assertEquals(Arrays.asList(false, true), switches(start(PreferencesActivity.class).get()));
	}

	/** About, Privacy and both Our Work copies: what they show, the links their buttons open, and Back. */
	@Test
	public void aboutPrivacyAndOurWorkShowTheirContentAndOpenTheirLinks() throws Exception {
		Activity about = open(AboutActivity.class);
		assertEquals("1.0", text(about, R.id.about_app_version));
		assertEquals("https://www.facebook.com/FACEBOOK_PAGE_ID", opens(about, "Like us"));
		assertEquals("https://www.facebook.com/", opens(about, "Facebook"));
		assertEquals("https://twitter.com/", opens(about, "Twitter"));
		assertEquals("https://www.instagram.com/", opens(about, "Instagram"));
		assertBackCloses(about);

		Activity privacy = open(PrivacyActivity.class);
		assertEquals("Privacy policy", text(privacy, R.id.tv_title));
		assertEquals("http://www.quotesapp.example/policy/privacy.html", shadowOf((WebView) privacy.findViewById(R.id.wv_privacy)).getLastLoadedUrl());
		assertBackCloses(privacy);

		Activity work = open(OurWorkActivity.class);
		assertEquals("Our Work", text(work, R.id.tv_title));
		assertWorkButtons(work, "contact@studio.example");
		work = open(com.telmenix.visual.OurWorkActivity.class);
		assertEquals("BRIGHTLEAF", text(work, R.id.tv_title_header));
		assertWorkButtons(work, "info@studio.example");
	}

	/** The screens only an intent starts: the page list, ItemActivity, PhotoViewerActivity, and SearchFragment in the main screen. */
	@Test
	public void screensThatOnlyAnIntentStarts() throws Exception {
		PageListActivity pages = (PageListActivity) open(PageListActivity.class);
		View other = (View) OnScreen.text(pages, "Nature and Words").getParent();
		ListView list = pages.getListView();
		list.performItemClick(other, list.getPositionForView(other), 0);
		assertEquals(DetailPostActivity.class.getName(), next(pages).getComponent().getClassName());
		assertEquals(Stored.OTHER_PAGE, SessionStore.sSessionStoreCurrentPageId);
		assertEquals(Stored.OTHER_QUOTE, StaticGlobals.sCurrentPostArray.get(0).mMessage);
		assertTrue(pages.isFinishing());

		Activity viewer = open(com.telmenix.visual.PhotoViewerActivity.class, "JU", Stored.PHOTO_URL);
		AppRun.settle(2000);
		assertEquals(480, width(viewer, R.id.image));
		Activity item = open(ItemActivity.class, "IMAGE_PATH", Engineer.GetEngineer().getFileCache(Stored.PHOTO_URL).getPath());
		assertEquals(480, width(item, R.id.feed_image));

		BaseActivity main = (BaseActivity) open(BaseActivity.class);
		SearchFragment search = SearchFragment.newInstance(0);
		main.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, search).commit();
		main.getSupportFragmentManager().executePendingTransactions();
		SearchResponse hits = new SearchResponse();
		hits.setFeedsArray(Engineer.GetEngineer().getAllFavorites(Stored.PAGE));
		search.refreshList(hits);
		AppRun.settle(300);
		assertEquals(Arrays.asList(Stored.FAVOURITE), OnScreen.rows(main));
		OnScreen.row(main, Stored.FAVOURITE).performClick();
		AppRun.settle(500);
		assertEquals(Stored.FAVOURITE, text(main, R.id.AnimationMessage));
	}

	/** The screen aType, started by an intent with the extra aExtra (a name and a value) if given. */
	private static Activity open(Class<? extends Activity> aType, String... aExtra) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), aType);
		if (aExtra.length == 2) {
			intent.putExtra(aExtra[0], aExtra[1]);
		}
		Activity activity = Robolectric.buildActivity(aType, intent).setup().get();
		AppRun.settle(300);
		return activity;
	}

	private static <T extends Activity> ActivityController<T> start(Class<T> aType) throws Exception {
		ActivityController<T> controller = Robolectric.buildActivity(aType).setup();
		AppRun.settle(300);
		return controller;
	}

	/** The list that Home's button aLabel opens. */
	private static Activity list(String aLabel) throws Exception {
		Activity home = open(HomeActivity.class);
		tap(home, aLabel);
		Activity list = AppRun.follow(home, 1000);
		AppRun.settle(300);
		return list;
	}

	private static Intent next(Activity aActivity) {
		return shadowOf(aActivity).getNextStartedActivity();
	}

	/** What tapping aButton opens: it must be a view intent. */
	private static String opens(Activity aActivity, String aButton) {
		tap(aActivity, aButton);
		Intent intent = next(aActivity);
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		return intent.getDataString();
	}

	private static List<Boolean> switches(Activity aPreferences) {
		return Arrays.asList(((CheckBox) aPreferences.findViewById(R.id.checkbox_pref_notification)).isChecked(),
				((CheckBox) aPreferences.findViewById(R.id.checkbox_pref_disable_location)).isChecked());
	}

	/** Taps the row that holds the label aLabel. */
	private static void tapRow(Activity aPreferences, String aLabel) {
		((View) OnScreen.text(aPreferences, aLabel).getParent()).performClick();
	}

	/** The visibility of the sign-in row and of the profile row. */
	private static List<Integer> profileRows(Activity aPreferences) {
		return Arrays.asList(aPreferences.findViewById(R.id.lv_pref_signin).getVisibility(),
				aPreferences.findViewById(R.id.lv_pref_profile_signin).getVisibility());
	}

	private static void assertWorkButtons(Activity aWork, String aMail) throws Exception {
		assertEquals("https://www.facebook.com/470651576286158", opens(aWork, "Like us"));
		assertEquals("mailto:" + aMail + "?subject=NEED AN APP", opens(aWork, "Contact us"));
		assertBackCloses(aWork);
	}

	private static void assertBackCloses(Activity aActivity) {
		tap(aActivity, "Back");
		assertTrue(aActivity.isFinishing());
	}

	private static void tap(Activity aActivity, String aLabel) {
		OnScreen.text(aActivity, aLabel).performClick();
	}

	private static String text(Activity aActivity, int aId) {
		return ((TextView) aActivity.findViewById(aId)).getText().toString();
	}

	private static int width(Activity aActivity, int aId) {
		return ((BitmapDrawable) ((ImageView) aActivity.findViewById(aId)).getDrawable()).getBitmap().getWidth();
	}
}
