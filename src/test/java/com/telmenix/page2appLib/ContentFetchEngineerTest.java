/*
 * Drives the app's page and post syncs end to end against the replacement server and checks what
 * ends up in the database and in session state. Each test starts the server, resets the app with
 * AppRun.fresh and puts a listener on the Engineer that records each callback as a short text
 * event. The syncs finish on other threads, so waitFor polls both that event list and the server's
 * request log. The third test calls the parser directly with hand-written JSON to pin down how
 * empty, odd and broken replies are handled.
 */
package com.telmenix.page2appLib;

import android.os.Bundle;

import com.telmenix.page2appLib.ObjectBeans.PageListObject;
import com.telmenix.page2appLib.ObjectBeans.PostObject;
import com.telmenix.theultimatequotes.AppRun;
import com.telmenix.theultimatequotes.ConfigEngineer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import server.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The server's JSON turned into stored pages and posts: the page-list and post syncs that Engineer starts against the
 * replacement server, and the parsing rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentFetchEngineerTest {

	/**
	 * The page whose posts the sync test asks for; stored post ids take the form PAGE + "_" +
	 * number, as the lookups below show.
	 */
	private static final String PAGE = "131560990190681";
	/**
	 * Prefix of the stored paging links, double slash included; full links are compared against
	 * it, while request uris are compared from the path on.
	 */
	private static final String BASE = "http://api.backend.example:8080/App//AppController?";

	/**
	 * The Engineer each test drives; setUp installs the recording listener on it.
	 */
	private Engineer mEngineer;
	/**
	 * Written by the listener callbacks, which can run on sync threads, and read by waitFor
	 * conditions on the test thread; both sides go through the synchronized heard methods.
	 */
	private final List<String> mHeard = new ArrayList<String>();

	@Before
	public void setUp() throws Exception {
		ReplacementServer.start();
		AppRun.fresh();
		InVariables.sAPP_ID = ConfigEngineer.APP_ID; // as the starter's Customize sets it
		Engineer.SetApplicationContext(RuntimeEnvironment.getApplication());
		mEngineer = Engineer.GetEngineer();
		// Each callback becomes a text event ("posts <count> <page>", "gcm <count> <page>" or
		// "pages"), so conditions can test for it with contains.
		mEngineer.setDataListner(new Engineer.DataListner() {
			public void postsUpdated(int aPostsCount, String aPageId) {
				heard("posts " + aPostsCount + " " + aPageId);
			}

			public void gcmPostsUpdates(int aPostsCount, String aPageId) {
				heard("gcm " + aPostsCount + " " + aPageId);
			}

			public void pageListUpdated() {
				heard("pages");
			}
		});
	}

	@After
	public void tearDown() {
		ReplacementServer.stop();
	}

	@Test
	public void pageListSyncAsksForTheOwnersPagesAndStoresThem() throws Exception {
		// Request count before the sync, so the check below looks only at requests this sync made.
		int before = requests().size();
		mEngineer.SynchronisePageList();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return heard().contains("pages");
			}
		});
		assertTrue(requests().subList(before, requests().size())
				.contains("/App//AppController?action=getpages&ownerid=" + ConfigEngineer.APP_ID));
		assertEquals(2, mEngineer.getDbEngineer().getPageList().size());
		PageListObject page = mEngineer.CheckIfPageListExists("109876543210987");
		assertEquals("Nature and Words", page.mDispName);
		assertEquals("http://api.backend.example:8080/stub/png/2e7d32_96x96.png", page.mImageLink);
	}

	@Test
	public void postSyncStoresPostsWithPagingAndAdDetails() throws Exception {
		// PageListObject is an inner class, so an ObjectBeans instance is needed to create it;
		// only the id is set, with no paging links.
		PageListObject page = new ObjectBeans().new PageListObject();
		page.mId = PAGE;
		mEngineer.addPageList(page);
		// The links the server's reply should leave on the page: prev carries the newest post's
		// time 1717236000 (also posts.get(0)'s mCreatedTime), nex carries 1716868800, and both ask
		// for 20 posts.
		final String prev = BASE + "action=getposts&pageid=" + PAGE + "&postdirection=prev&postidtime=1717236000&limit=20";
		final String next = BASE + "action=getposts&pageid=" + PAGE + "&postdirection=nex&postidtime=1716868800&limit=20";

		mEngineer.SynchronisePostList(PAGE);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Done only once the first newer request, sent with an empty postidtime, has been
				// seen and the next link has been stored; the request alone could be logged before
				// its reply is parsed.
				return requests().contains(nexUri("")) && next.equals(mEngineer.CheckIfPageListExists(PAGE).mPageNextUrl);
			}
		});
		ArrayList<PostObject> posts = mEngineer.getPostsForPage(PAGE);
		// All 18 canned posts are stored and come back newest first, so index 0 is the post timed
		// 1717236000.
		assertEquals(18, posts.size());
		assertEquals("Well done is better than well said. - Benjamin Franklin", posts.get(0).mMessage);
		assertEquals(1717236000d, posts.get(0).mCreatedTime, 0);
		PostObject photo = mEngineer.getDbEngineer().CheckIfPostExists(PAGE + "_1003");
		assertEquals("photo", photo.mType);
		assertEquals("http://api.backend.example:8080/stub/png/8e24aa_480x360.png", photo.mPhoto);
		PostObject video = mEngineer.getDbEngineer().CheckIfPostExists(PAGE + "_1009");
		// A video post's mPhoto holds a thumbnail address; the parsing test traces the same rule
		// from a youtu.be link to .../vi/abc123/1.jpg.
		assertEquals("http://img.youtube.com/vi/stubvideo01/1.jpg", video.mPhoto);
		assertEquals("http://www.gutenberg.org/ebooks/205", mEngineer.getDbEngineer().CheckIfPostExists(PAGE + "_1005").mLink);
		assertEquals(prev, mEngineer.CheckIfPageListExists(PAGE).mPagePrevUrl);
		// Clearing the in-memory publisher id and restoring it from saved state shows that the
		// sync saved the reply's ad details as well as setting them.
		SessionStore.sAdInfo.mPublisherId = null;
		SessionStore.restoreAdInfo(RuntimeEnvironment.getApplication());
		assertEquals("ca-app-pub-3940256099942544/6300978111", SessionStore.sAdInfo.mPublisherId);

		// the next sync goes on from the stored links: nothing newer, nothing older
		mEngineer.SynchronisePostList(PAGE);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The second sync reports 0 new posts and sends its newer request with the stored
				// time 1716868800 instead of an empty one.
				return heard().contains("posts 0 " + PAGE) && requests().contains(nexUri("1716868800"));
			}
		});
		// The older request reuses the stored prev link; logged uris start at the path, hence the
		// substring from "/App".
		assertTrue(requests().contains(prev.substring(prev.indexOf("/App"))));
		assertEquals(18, mEngineer.getPostsForPage(PAGE).size());
		assertEquals(prev, mEngineer.CheckIfPageListExists(PAGE).mPagePrevUrl);
	}

	@Test
	public void parsingDropsEmptyStatusesAndSurvivesMissingOrBrokenParts() {
		// Built straight on the Engineer, so parsing runs on the test thread and its results can
		// be checked at once without waitFor.
		ContentFetchEngineer fetcher = new ContentFetchEngineer(mEngineer);
		PageListObject page = new ObjectBeans().new PageListObject();
		page.mId = PAGE;
		// Known starting links and ad ids let the later assertions tell which replies overwrite
		// them and which leave them alone.
		page.mPageNextUrl = "next-1";
		page.mPagePrevUrl = "prev-1";
		mEngineer.addPageList(page);
		SessionStore.sAdInfo.mAdId = "7";
		SessionStore.sAdInfo.mPublisherId = "pub-7";

		// Four posts: _1 a status with no message, _2 a status with question marks, _3 with the
		// non-numeric time "soon", _4 a video with a youtu.be link; pagin brings new links and
		// extra brings empty ad ids.
		fetcher.readJsonForPostList("{\"data\":["
				+ "{\"id\":\"" + PAGE + "_1\",\"type\":\"status\",\"created_time\":10},"
				+ "{\"id\":\"" + PAGE + "_2\",\"type\":\"status\",\"created_time\":20,\"message\":\"Why??? Because?\"},"
				+ "{\"id\":\"" + PAGE + "_3\",\"type\":\"status\",\"created_time\":\"soon\",\"message\":\"Who? Me?\"},"
				+ "{\"id\":\"" + PAGE + "_4\",\"type\":\"video\",\"created_time\":40,\"link\":\"http://youtu.be/abc123\"}],"
				+ "\"pagin\":{\"previous\":\"prev-2\",\"next\":\"next-2\"},\"extra\":{\"ad_id\":\"\",\"pub_id\":\"\"}}",
				InVariables.ParseType.PARSE_PREV, PAGE);
		assertNull("a status without text is not stored", mEngineer.getDbEngineer().CheckIfPostExists(PAGE + "_1"));
		// The stored text of _2 loses its question marks: "Why??? Because?" becomes "Why Because".
		assertEquals("Why Because", mEngineer.getDbEngineer().CheckIfPostExists(PAGE + "_2").mMessage);
		PostObject unsure = mEngineer.getDbEngineer().CheckIfPostExists(PAGE + "_3");
		assertEquals("Who? Me?", unsure.mMessage);
		// The unreadable time "soon" is stored as -1.
		assertEquals(-1d, unsure.mCreatedTime, 0);
		assertEquals("http://img.youtube.com/vi/abc123/1.jpg", mEngineer.getDbEngineer().CheckIfPostExists(PAGE + "_4").mPhoto);
		// _2, _3 and _4 are stored and _1 is dropped, so the listener hears a count of 3.
		assertTrue(heard().contains("posts 3 " + PAGE));
		// A PARSE_PREV reply that has posts replaces the prev link.
		assertEquals("prev-2", mEngineer.CheckIfPageListExists(PAGE).mPagePrevUrl);
		assertEquals("empty ad ids keep the stored ones", "pub-7", SessionStore.sAdInfo.mPublisherId);

		// an empty older batch keeps the last working link; a reply without paging or ad parts still stores its posts
		fetcher.readJsonForPostList("{\"data\":[],\"pagin\":{\"previous\":\"prev-3\",\"next\":\"next-3\"}}",
				InVariables.ParseType.PARSE_PREV, PAGE);
		assertEquals("prev-2", mEngineer.CheckIfPageListExists(PAGE).mPagePrevUrl);
		fetcher.readJsonForPostList("{\"data\":[{\"id\":\"" + PAGE + "_5\",\"type\":\"photo\",\"created_time\":50,"
				+ "\"picture\":\"http://p/5.png\"}]}", InVariables.ParseType.PARSE_NEXT, PAGE);
		assertEquals("http://p/5.png", mEngineer.getDbEngineer().CheckIfPostExists(PAGE + "_5").mPhoto);
		// This PARSE_NEXT reply has no pagin part, so next-1 stays; with no extra part the ad id
		// stays as well.
		assertEquals("next-1", mEngineer.CheckIfPageListExists(PAGE).mPageNextUrl);
		assertEquals("7", SessionStore.sAdInfo.mAdId);

		// broken replies store nothing; search hits are listed, not stored
		assertNull(fetcher.readJsonForPostList("<html>busy</html>", InVariables.ParseType.PARSE_LOCAL, PAGE));
		// readJsonForPages also returns null for a body that is not JSON.
		assertNull(fetcher.readJsonForPages("<html>busy</html>", true));
		ArrayList<PostObject> hits = fetcher.readSearchResults("{\"data\":[{\"id\":\"" + PAGE + "_6\",\"type\":\"status\","
				+ "\"created_time\":60,\"message\":\"found\"},{\"id\":\"" + PAGE + "_8\",\"type\":\"status\",\"created_time\":80}]}");
		// Only _6 comes back; _8 is a status with no message and is left out, the same rule the
		// post parser applies.
		assertEquals(1, hits.size());
		assertNull(mEngineer.getDbEngineer().CheckIfPostExists(PAGE + "_6"));
		// Still four rows (_2, _3, _4 and _5), so the search stored nothing.
		assertEquals(4, mEngineer.getDbEngineer().GetPostItems().size());
		// An empty UrlDetails array gives null; with one entry, its url is returned unchanged.
		assertNull(fetcher.parseBaseUrl("{\"UrlDetails\":[]}"));
		assertEquals(BASE, fetcher.parseBaseUrl("{\"UrlDetails\":[{\"url\":\"" + BASE + "\"}]}"));
	}

	/**
	 * Path and query of a newer-posts request in normalised order; aTime is the postidtime value,
	 * empty for the first sync.
	 */
	private static String nexUri(String aTime) {
		return "/App//AppController?action=getposts&pageid=" + PAGE + "&postdirection=nex&postidtime=" + aTime + "&limit=20";
	}

	/** The uris the replacement server was asked, oldest first, with the query parameters in a fixed order for getposts. */
	private static List<String> requests() {
		List<String> uris = new ArrayList<String>();
		for (Map<String, String> request : ReplacementServer.received("request")) {
			// Normalised so that uris compare as plain text with nexUri and with the stored links.
			uris.add(normalise(request.get("uri")));
		}
		return uris;
	}

	/** getposts parameters come in Bundle order from the app; put them in the server's order so uris compare as text. */
	private static String normalise(String aUri) {
		// Only getposts requests with a query are reordered; every other uri is returned as it
		// arrived.
		if (!aUri.contains("action=getposts") || !aUri.contains("?")) {
			return aUri;
		}
		// Example: "?limit=20&action=getposts&pageid=P&postidtime=&postdirection=nex" becomes
		// "?action=getposts&pageid=P&postdirection=nex&postidtime=&limit=20". Parameters outside
		// the four keys are dropped, and a key sent twice is appended twice.
		String[] parts = aUri.substring(aUri.indexOf('?') + 1).split("&");
		StringBuilder sb = new StringBuilder(aUri.substring(0, aUri.indexOf('?') + 1)).append("action=getposts");
		for (String key : new String[] { "pageid", "postdirection", "postidtime", "limit" }) {
			for (String part : parts) {
				// Matching on the key plus "=" stops one key from matching a longer name that
				// starts with the same letters.
				if (part.startsWith(key + "=")) {
					sb.append("&").append(part);
				}
			}
		}
		return sb.toString();
	}

	private synchronized void heard(String aWhat) {
		mHeard.add(aWhat);
	}

	private synchronized List<String> heard() {
		// Returns a copy, so a caller can scan it while callbacks keep adding.
		return new ArrayList<String>(mHeard);
	}

	private static void waitFor(Callable<Boolean> aCondition) throws Exception {
		// Checks every 50 ms and fails once t passes 10000, about ten seconds; a condition that is
		// already true returns without sleeping.
		for (long t = 0; !aCondition.call(); t += 50) {
			if (t > 10000) {
				fail("timed out");
			}
			Thread.sleep(50);
		}
	}
}
