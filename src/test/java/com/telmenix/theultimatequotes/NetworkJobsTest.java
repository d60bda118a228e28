package com.telmenix.theultimatequotes;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.telmenix.page2appLib.ObjectBeans;
import com.telmenix.theultimatequotes.visual.BaseActivity;
import com.telmenix.theultimatequotes.visual.SearchActivity;
import com.telmenix.theultimatequotes.visual.StarterActivity;
import com.telmenix.theultimatequotes.visual.SubmitMessageActivity;
import com.telmenix.theultimatequotes.visual.WrapperActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The app's network jobs against the replacement server: launch, search and submit, each with the error paths it rests on.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkJobsTest {

	private static final String DEFAULT_PAGE = "131560990190681";

	@Before
	public void setUp() throws Exception {
		ReplacementServer.start();
		AppRun.fresh();
	}

	@After
	public void tearDown() {
		ReplacementServer.stop();
	}

	/** Launch: base URL, page list, registration and the default page's posts are fetched, and the main screen lists them. */
	@Test
	public void launchFetchesAndListsPosts() throws Exception {
		Activity main = launch();
		assertEquals(BaseActivity.class, main.getClass());
		assertTrue(until(() -> listedPosts(main).contains("Well done is better than well said. - Benjamin Franklin"), 5000));

		assertTrue(requested("site.example", "/url.html"));
		assertTrue(requested("api.backend.example:8080", "action=getpages"));
		assertTrue(requested("api.backend.example:8080", "action=getposts", "pageid=" + DEFAULT_PAGE));
		List<Map<String, String>> registrations = ReplacementServer.received("set_gcmregistration_id_app");
		assertEquals(1, registrations.size());
		assertEquals("9774d56d682e549c", registrations.get(0).get("deviceId"));
		assertEquals(ConfigEngineer.APP_ID, registrations.get(0).get("ownerid"));
		assertFalse(registrations.get(0).get("registrationid").isEmpty());
	}

	/** Launch with the server down: the starter still gives way to the main screen, which lists nothing. */
	@Test
	public void launchWithServerDownReachesEmptyMainScreen() throws Exception {
		ReplacementServer.stop();
		Activity main = launch();
		assertEquals(BaseActivity.class, main.getClass());
		AppRun.settle(1000);
		assertTrue(listedPosts(main).isEmpty());
	}

	/** Search: a keyword goes to the search service and the hits are listed. */
	@Test
	public void searchListsHits() throws Exception {
		SearchActivity search = openSearch();
		search("Franklin", search);
		ListView list = hitList(search);
		assertTrue(until(() -> list.getAdapter().getCount() > 0, 5000));

		assertEquals(3, list.getAdapter().getCount());
		for (int i = 0; i < 3; i++) {
			assertTrue(((ObjectBeans.PostObject) list.getAdapter().getItem(i)).mMessage.contains("Benjamin Franklin"));
		}
		assertTrue(requested("api.vendor.example:8080", "/service/search?", "SearchTag=Franklin", "pageid=" + DEFAULT_PAGE));
	}

	/** Search refuses an empty keyword, says so when nothing is found, and reports a server that is down. */
	@Test
	public void searchRefusesEmptyKeywordAndReportsMissesAndFailure() throws Exception {
		SearchActivity search = openSearch();

		search("", search);
		AppRun.settle(300);
		assertEquals("The keyword to search is empty, Okay lets try again with a new keyword!!", ShadowToast.getTextOfLatestToast());
		assertFalse(requested("api.vendor.example:8080", "/service/search"));

		search("unicorn", search);
		assertTrue(until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Well, we couldn't find anything for unicorn"), 5000));
		assertEquals(0, hitList(search).getAdapter().getCount());

		ReplacementServer.stop();
		search("Franklin", search);
		assertTrue(until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Opps!!"), 5000));
		assertEquals(View.GONE, search.findViewById(R.id.lv_search_progress_holder).getVisibility());
		assertEquals(0, hitList(search).getAdapter().getCount());
	}

	/** Submit: name and message reach the server and the screen closes. */
	@Test
	public void submitReachesServer() throws Exception {
		SubmitMessageActivity submit = Robolectric.buildActivity(SubmitMessageActivity.class).setup().get();
		submit(submit, "Ada", "Simplicity is the ultimate sophistication.");

		List<Map<String, String>> kept = ReplacementServer.received("submitMessage");
		assertEquals(1, kept.size());
		assertEquals("Ada", kept.get(0).get("name"));
		assertEquals("Simplicity is the ultimate sophistication.", kept.get(0).get("message"));
		assertEquals(ConfigEngineer.APP_ID, kept.get(0).get("appid"));
		assertEquals("Submitted Successfully", ShadowToast.getTextOfLatestToast());
		assertTrue(submit.isFinishing());
	}

	/** Submit refuses an empty quote and keeps the screen; with the server down it says the submit failed. */
	@Test
	public void submitRefusesEmptyQuoteAndReportsFailure() throws Exception {
		SubmitMessageActivity submit = Robolectric.buildActivity(SubmitMessageActivity.class).setup().get();
		submit(submit, "Ada", "");
		assertEquals("Invalid Quote", ShadowToast.getTextOfLatestToast());
		assertFalse(submit.isFinishing());
		assertFalse(requested("api.backend.example:8080", "action=submitMessage"));

		ReplacementServer.stop();
		submit(submit, "", "Simplicity is the ultimate sophistication.");
		assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Failed to Submit"));
		assertTrue(ReplacementServer.received("submitMessage").isEmpty());
	}

	private static Activity launch() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName("com.telmenix.theultimatequotes", StarterActivity.class.getName());
		Activity starter = Robolectric.buildActivity(StarterActivity.class, launch).setup().get();
		return AppRun.follow(starter, 5000);
	}

	/** SearchActivity as the slider opens it, after the start has set the app's configuration. */
	private static SearchActivity openSearch() {
		WrapperActivity.Customize();
		return Robolectric.buildActivity(SearchActivity.class).setup().get();
	}

	/** Types aKeyword and taps the search icon (its onClick is onSearchClicked). */
	private static void search(String aKeyword, SearchActivity aSearch) {
		((EditText) aSearch.findViewById(R.id.et_search_text)).setText(aKeyword);
		aSearch.findViewById(R.id.lv_search_icon).performClick();
	}

	private static ListView hitList(SearchActivity aSearch) {
		return (ListView) ((ViewGroup) aSearch.findViewById(R.id.fv_search_holder)).getChildAt(0);
	}

	/** Fills the form and taps the Submit button (its onClick is onSubmitClicked). */
	private static void submit(SubmitMessageActivity aSubmit, String aName, String aMessage) throws Exception {
		((EditText) aSubmit.findViewById(R.id.et_submit_name)).setText(aName);
		((EditText) aSubmit.findViewById(R.id.et_submit_message)).setText(aMessage);
		ViewGroup form = (ViewGroup) aSubmit.findViewById(R.id.lv_submit_layout);
		form.getChildAt(form.getChildCount() - 1).performClick();
		AppRun.settle(200);
	}

	/** Whether the server got a request to aHost whose uri holds every one of aParts. */
	private static boolean requested(String aHost, String... aParts) {
		for (Map<String, String> request : ReplacementServer.received("request")) {
			boolean all = aHost.equals(request.get("host"));
			for (String part : aParts) {
				all &= request.get("uri").contains(part);
			}
			if (all) {
				return true;
			}
		}
		return false;
	}

	/** The messages of the posts that the shown lists of aActivity hold. */
	private static List<String> listedPosts(Activity aActivity) {
		List<String> posts = new ArrayList<String>();
		collect(aActivity.getWindow().getDecorView(), posts);
		return posts;
	}

	private static void collect(View aView, List<String> aPosts) {
		if (aView instanceof AdapterView && aView.isShown()) {
			Adapter adapter = ((AdapterView<?>) aView).getAdapter();
			for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
				if (adapter.getItem(i) instanceof ObjectBeans.PostObject) {
					aPosts.add(((ObjectBeans.PostObject) adapter.getItem(i)).mMessage);
				}
			}
		} else if (aView instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) aView).getChildCount(); i++) {
				collect(((ViewGroup) aView).getChildAt(i), aPosts);
			}
		}
	}

	/** Lets the app work until aCondition holds or about aMillis pass; whether it held. */
	private static boolean until(java.util.function.BooleanSupplier aCondition, long aMillis) throws InterruptedException {
		for (long t = 0; t < aMillis; t += 100) {
			if (aCondition.getAsBoolean()) {
				return true;
			}
			AppRun.settle(100);
		}
		return aCondition.getAsBoolean();
	}
}
