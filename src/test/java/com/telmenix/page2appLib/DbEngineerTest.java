/*
 * Stores posts and pages through Engineer and reads them back through its DbEngineer using the
 * queries the lists, the detail screen and the sync rely on: newest-first page lists, an optional
 * index window, flag and type filters, and a detail state that falls back to the saved mode. The
 * window and the saved mode are static fields in StaticGlobals and SessionStore, so tearDown
 * resets the window and the test that changes the mode puts it back. Posts are built with the post
 * helper and compared as lists of ids through ids.
 */
package com.telmenix.page2appLib;

import com.telmenix.page2appLib.Engineer.DetailStates;
import com.telmenix.page2appLib.Engineer.FilterType;
import com.telmenix.page2appLib.ObjectBeans.PageListObject;
import com.telmenix.page2appLib.ObjectBeans.PostObject;
import com.telmenix.theultimatequotes.AppRun;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Posts and pages stored and read back through Engineer and its DbEngineer, the way the lists, the detail buttons and the
 * sync use them.
 */
@RunWith(RobolectricTestRunner.class)
public class DbEngineerTest {

	private static final String PAGE = "131560990190681";

	private Engineer mEngineer;

	@Before
	public void setUp() throws Exception {
		AppRun.fresh();
		Engineer.SetApplicationContext(RuntimeEnvironment.getApplication());
		mEngineer = Engineer.GetEngineer();
	}

	@After
	public void tearDown() {
		// These window fields are static; if left set, they would cut every later getPostsForPage
		// result.
		StaticGlobals.sLimitStart = -1;
		StaticGlobals.sLimitEnd = -1;
	}

	@Test
	public void postsAndPagesAreStoredAndReadBackByFlagFilterAndWindow() {
		mEngineer.addPostsObj(post(PAGE + "_1", "status", 100, "one"));
		mEngineer.addPostsObj(post(PAGE + "_2", "photo", 200, "two"));
		mEngineer.addPostsObj(post(PAGE + "_3", "status", 300, "three"));
		mEngineer.addPostsObj(post(PAGE + "_4", "link", 400, "four"));
		mEngineer.addPostsObj(post("109876543210987_5", "status", 500, "other page"));

		// Ordered by created time, descending (400, 300, 200, 100); the other page's post is left
		// out.
		assertEquals(Arrays.asList(PAGE + "_4", PAGE + "_3", PAGE + "_2", PAGE + "_1"), ids(mEngineer.getPostsForPage(PAGE)));
		assertEquals("three", mEngineer.getPostsForPage(PAGE).get(1).mMessage);
		StaticGlobals.sLimitStart = 1;
		StaticGlobals.sLimitEnd = 2;
		// With start 1 and end 2, the list _4, _3, _2, _1 comes back as _3, _2.
		assertEquals(Arrays.asList(PAGE + "_3", PAGE + "_2"), ids(mEngineer.getPostsForPage(PAGE)));
		StaticGlobals.sLimitStart = -1;
		StaticGlobals.sLimitEnd = -1;

		// the detail screen marks a post seen, favourite or liked in mSubType and stores it again
		PostObject three = mEngineer.getDbEngineer().CheckIfPostExists(PAGE + "_3");
		// After these stores _3 holds 0x1100 and _2 holds 0x101; each change is written again with
		// addPostToDB, which updates the existing row.
		three.mSubType |= 0x100;
		mEngineer.addPostToDB(three);
		three.mSubType |= 0x1000;
		mEngineer.addPostToDB(three);
		PostObject two = mEngineer.getDbEngineer().CheckIfPostExists(PAGE + "_2");
		two.mSubType |= 0x100 | 1;
		mEngineer.addPostToDB(two);

		// Only _3 has 0x1000 set and only _2 has 1 set, so each shows up in one list; both have
		// 0x100 and together make the viewed list, newest first, while the unflagged _4 and _1 are
		// the unviewed ones.
		assertEquals(Arrays.asList(PAGE + "_3"), ids(detail(DetailStates.FAVOURITES, FilterType.FILTER_NONE)));
		assertEquals(Arrays.asList(PAGE + "_2"), ids(detail(DetailStates.LIKES, FilterType.FILTER_NONE)));
		assertEquals(Arrays.asList(PAGE + "_3", PAGE + "_2"), ids(detail(DetailStates.VIEWED, FilterType.FILTER_NONE)));
		assertEquals(Arrays.asList(PAGE + "_4", PAGE + "_1"), ids(detail(DetailStates.UNVIEWED, FilterType.FILTER_NONE)));
		// The two unflagged posts, _4 and _1.
		assertEquals(2, mEngineer.getAllNotViewedCount(PAGE));

		// the type filters work on the current page, all posts or the unseen ones only
		SessionStore.sSessionStoreCurrentPageId = PAGE;
		// The page's status posts are _3 and _1; limited to unseen posts only _1 is left, and with
		// no type filter the unseen posts are _4 and _1.
		assertEquals(Arrays.asList(PAGE + "_3", PAGE + "_1"), ids(detail(DetailStates.FILTER_ALL, FilterType.FILTER_STATUS)));
		assertEquals(Arrays.asList(PAGE + "_1"), ids(detail(DetailStates.FILTER_NEW_ITEMS, FilterType.FILTER_STATUS)));
		assertEquals(Arrays.asList(PAGE + "_4", PAGE + "_1"), ids(detail(DetailStates.FILTER_NEW_ITEMS, FilterType.FILTER_NONE)));
		// The filter count includes seen posts: both status posts.
		assertEquals(2, mEngineer.getAllCountForFilter(PAGE, FilterType.FILTER_STATUS));

		// unfavourite, as the detail screen does it, keeps the post seen
		three.mSubType &= 0x111;
		// 0x1100 & 0x111 leaves 0x100, so the favourite bit is cleared and the seen bit stays.
		mEngineer.addPostToDB(three);
		// An empty result comes back as null, not as an empty list.
		assertNull(detail(DetailStates.FAVOURITES, FilterType.FILTER_NONE));
		assertEquals(0x100, mEngineer.getDbEngineer().CheckIfPostExists(PAGE + "_3").mSubType);

		PageListObject page = new ObjectBeans().new PageListObject();
		page.mId = PAGE;
		page.mDispName = "Classic Quotes";
		page.mPageNextUrl = "next-1";
		mEngineer.addPageList(page);
		PageListObject stored = mEngineer.CheckIfPageListExists(PAGE);
		assertEquals("Classic Quotes", stored.mDispName);
		assertEquals("next-1", stored.mPageNextUrl);
		// Storing one page leaves exactly one page row.
		assertEquals(1, mEngineer.getDbEngineer().getPageList().size());
	}

	@Test
	public void badIdsAreRefusedAndUpdatesKeepFlagsAndPagingLinks() {
		// Refused ids: no separator, two separators, nothing after the separator, and empty;
		// insertPost returns false for each one.
		for (String id : new String[] { "123", "1_2_3", "123_", "" }) {
			assertFalse(id, mEngineer.getDbEngineer().insertPost(post(id, "status", 1, "x")));
		}
		mEngineer.addPostsObj(post(null, "status", 1, "x"));
		// With nothing stored, the whole-table query returns null rather than an empty list.
		assertNull(mEngineer.getDbEngineer().GetPostItems());
		assertNull(mEngineer.getDbEngineer().CheckIfPostExists("1_2_3"));
		assertNull("a page with nothing stored and no preloaded data", mEngineer.getPostsForPage(PAGE));

		// the sync sends a post again with no flags: one row, new text, the user's flags kept
		PostObject first = post(PAGE + "_7", "status", 700, "old text");
		// Flags are set only on the first copy; post() leaves mSubType untouched on the second
		// one.
		first.mSubType = 0x1100;
		mEngineer.addPostsObj(first);
		mEngineer.addPostsObj(post(PAGE + "_7", "status", 700, "new text"));
		List<PostObject> all = mEngineer.getDbEngineer().GetPostItems();
		assertEquals(1, all.size());
		assertEquals("new text", all.get(0).mMessage);
		assertEquals(0x1100, all.get(0).mSubType);

		PageListObject page = new ObjectBeans().new PageListObject();
		page.mId = "";
		// An empty page id is refused and the page table stays empty, which reads back as null.
		assertFalse(mEngineer.getDbEngineer().insertPageList(page));
		assertNull(mEngineer.getDbEngineer().getPageList());

		// a page refresh without paging links keeps the stored ones
		page.mId = PAGE;
		page.mName = "old";
		page.mPageNextUrl = "next-1";
		page.mPagePrevUrl = "prev-1";
		mEngineer.addPageList(page);
		PageListObject refresh = new ObjectBeans().new PageListObject();
		refresh.mId = PAGE;
		// Neither paging link is set on the refresh.
		refresh.mName = "new";
		mEngineer.addPageList(refresh);
		PageListObject stored = mEngineer.CheckIfPageListExists(PAGE);
		assertEquals("new", stored.mName);
		assertEquals("next-1", stored.mPageNextUrl);
		assertEquals("prev-1", stored.mPagePrevUrl);
	}

	/** A post or premium ad is deleted by its usual "<page>_<post>" id. */
	@Test
	public void postsAndPremiumAdsAreDeletedByTheirCombinedId() {
		mEngineer.addPostsObj(post(PAGE + "_8", "status", 800, "gone soon"));
		// Deleting needs only a post with the same id; a freshly built object is passed, not the
		// stored one.
		assertTrue(mEngineer.remFav(post(PAGE + "_8", "status", 800, "gone soon")));
		assertNull(mEngineer.getDbEngineer().CheckIfPostExists(PAGE + "_8"));

		mEngineer.getDbEngineer().insertPremiumAd(post(PAGE + "_9", "photo", 900, "an ad"));
		// Premium ads use the same combined id; after the delete, the page's premium-ad query
		// returns null.
		assertEquals(1, mEngineer.getDbEngineer().getPremiumAdsForPage(PAGE).size());
		assertTrue(mEngineer.getDbEngineer().deletePremiumAdsItem(post(PAGE + "_9", "photo", 900, "an ad")));
		assertNull(mEngineer.getDbEngineer().getPremiumAdsForPage(PAGE));
	}

	/** With no detail state of its own, the detail list follows the saved mode: all posts, or the unseen ones only. */
	@Test
	public void noDetailStateFollowsTheSavedMode() {
		SessionStore.sSessionStoreCurrentPageId = PAGE;
		mEngineer.addPostsObj(post(PAGE + "_1", "status", 100, "one"));
		PostObject seen = post(PAGE + "_2", "status", 200, "two");
		// 0x100 is the bit that put posts in the viewed list in the first test.
		seen.mSubType = 0x100;
		mEngineer.addPostsObj(seen);
		SessionStore.sSessionStoreAppDetailState = DetailStates.FILTER_ALL;
		// NONE takes the saved mode: FILTER_ALL lists both posts, FILTER_NEW_ITEMS only the
		// unflagged _1.
		assertEquals(Arrays.asList(PAGE + "_2", PAGE + "_1"), ids(detail(DetailStates.NONE, FilterType.FILTER_STATUS)));
		SessionStore.sSessionStoreAppDetailState = DetailStates.FILTER_NEW_ITEMS;
		assertEquals(Arrays.asList(PAGE + "_1"), ids(detail(DetailStates.NONE, FilterType.FILTER_STATUS)));
		// Reset to FILTER_ALL so the static saved mode does not carry into other tests.
		SessionStore.sSessionStoreAppDetailState = DetailStates.FILTER_ALL;
	}

	private ArrayList<PostObject> detail(DetailStates aState, FilterType aFilter) {
		// Every detail query here is for PAGE with the same boolean argument; only the state and
		// the filter change.
		return mEngineer.GetPostsArrayForDetail(PAGE, true, aState, aFilter);
	}

	/**
	 * Sets only id, type, created time and message; every other field keeps the value a new
	 * PostObject starts with.
	 */
	static PostObject post(String aId, String aType, double aTime, String aMessage) {
		PostObject post = new ObjectBeans().new PostObject();
		post.mId = aId;
		post.mType = aType;
		post.mCreatedTime = aTime;
		post.mMessage = aMessage;
		return post;
	}

	private static List<String> ids(List<PostObject> aPosts) {
		List<String> ids = new ArrayList<String>();
		// A null result becomes an empty list, so comparing it with an expected id list fails
		// cleanly instead of throwing.
		if (aPosts != null) {
			for (PostObject post : aPosts) {
				ids.add(post.mId);
			}
		}
		return ids;
	}
}
