/*
 * Checks that SessionStore writes the session to preferences, and that the values come back after
 * the statics are reset and a new engine starts. It also checks what restoring empty preferences
 * gives, the rules for ad states, detail states and bad-network flags, and the per-page and
 * per-key stores. Each test starts from AppRun.fresh, which clears the engine singleton and gives
 * each test new preferences. The engine is then rebuilt against the test's application, which
 * every SessionStore call takes as its context.
 */
package com.telmenix.page2appLib;

import android.app.Application;

import com.telmenix.page2appLib.Engineer.DetailStates;
import com.telmenix.page2appLib.InVariables.AdStates;
import com.telmenix.page2appLib.InVariables.NotificationStates;
import com.telmenix.theultimatequotes.AppRun;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The session saved to preferences and restored when the engine starts again, and the per-page and per-key rules beside it.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionStoreTest {

	/**
	 * The test's application, passed as the context to every save and restore.
	 */
	private Application mApp;

	@Before
	public void setUp() throws Exception {
		AppRun.fresh();
		mApp = RuntimeEnvironment.getApplication();
		// The context is handed over before GetEngineer, because fresh has cleared the singleton
		// and this call builds the new engine.
		Engineer.SetApplicationContext(mApp);
		Engineer.GetEngineer();
	}

	@Test
	public void savedSessionComesBackWhenTheEngineStartsAgain() throws Exception {
		SessionStore.sSessionStoreNotificationStatus = false;
		SessionStore.sSessionStoreFontSize = 24;
		SessionStore.sSessionStoreIsAuthentic = true;
		SessionStore.sSessionStoreCurrentPageId = "109876543210987";
		SessionStore.sSessionStoreGcmRegID = "reg-1";
		SessionStore.sSessionStoreDeviceID = "device-1";
		SessionStore.sSessionStorePremiumAdsIndex = 3;
		SessionStore.sSessionStoreAppBackgroundColor = 0x123456;
		SessionStore.sSessionStoreAppDetailState = DetailStates.FILTER_NEW_ITEMS;
		SessionStore.sUserInfo.mFirstName = "Ada";
		InVariables.sAdState = AdStates.AD_PREMIUM_ENABLED;
		// saveSessionStore reports whether the write succeeded; the rest of the test depends on
		// it.
		assertTrue(SessionStore.saveSessionStore(mApp));

		// a new process: the statics are back at their start values until the engine restores them
		AppRun.fresh();
		// Each static gets a value that differs from the saved one. An assertion below can then
		// pass only because the restore happened, not because a value was left over.
		SessionStore.sSessionStoreNotificationStatus = true;
		SessionStore.sSessionStoreFontSize = 30;
		SessionStore.sSessionStorePremiumAdsIndex = -1;
		SessionStore.sSessionStoreAppBackgroundColor = 0;
		SessionStore.sSessionStoreAppDetailState = DetailStates.FILTER_ALL;
		SessionStore.sUserInfo.mFirstName = null;
		InVariables.sAdState = AdStates.AD_DISABLED;
		// With the singleton cleared again, this builds a new engine, and the assertions show that
		// its start restores the saved session.
		Engineer.GetEngineer();

		assertFalse(SessionStore.sSessionStoreNotificationStatus);
		assertEquals(24, SessionStore.sSessionStoreFontSize);
		assertTrue(SessionStore.sSessionStoreIsAuthentic);
		assertEquals("109876543210987", SessionStore.sSessionStoreCurrentPageId);
		assertEquals("reg-1", SessionStore.sSessionStoreGcmRegID);
		assertEquals("device-1", SessionStore.sSessionStoreDeviceID);
		assertEquals(3, SessionStore.sSessionStorePremiumAdsIndex);
		assertEquals(0x123456, SessionStore.sSessionStoreAppBackgroundColor);
		assertEquals(DetailStates.FILTER_NEW_ITEMS, SessionStore.sSessionStoreAppDetailState);
		assertEquals("Ada", SessionStore.sUserInfo.mFirstName);
		assertEquals(AdStates.AD_PREMIUM_ENABLED, InVariables.sAdState);
	}

	@Test
	public void restoreRulesForStatesAndEmptyPreferences() {
		// The preferences are new for this test, so this restore shows the defaults: empty ids,
		// the default page and the banner ad state.
		SessionStore.restoreSessionStore(mApp);
		assertEquals("", SessionStore.sSessionStoreGcmRegID);
		assertEquals("", SessionStore.sSessionStoreDeviceID);
		assertEquals(InVariables.sDefaultPageId, SessionStore.sSessionStoreCurrentPageId);
		assertEquals(AdStates.AD_BANNER_ENABLED, InVariables.sAdState);

		// Every AdStates value makes a full round trip.
		for (AdStates state : AdStates.values()) {
			InVariables.sAdState = state;
			SessionStore.saveSessionStore(mApp);
			// Clearing the state to null before restoring means the assertion can hold only if
			// restoreSessionStore set it.
			InVariables.sAdState = null;
			SessionStore.restoreSessionStore(mApp);
			assertEquals(state, InVariables.sAdState);
		}

		// only the new-items choice is remembered
		SessionStore.sSessionStoreAppDetailState = DetailStates.FAVOURITES;
		SessionStore.saveSessionStore(mApp);
		SessionStore.restoreSessionStore(mApp);
		// FAVOURITES was saved but restore gives FILTER_ALL back, so only FILTER_NEW_ITEMS
		// survives a restore.
		assertEquals(DetailStates.FILTER_ALL, SessionStore.sSessionStoreAppDetailState);

		SessionStore.sSessionStoreBadNetwork = true;
		SessionStore.saveSessionStore(mApp);
		SessionStore.restoreSessionStore(mApp);
		// A saved bad-network flag of true is restored as the NOT_BAD buffering limit.
		assertEquals(InVariables.sPAGE_BUFFERING_LIMIT_NOT_BAD, InVariables.sPAGE_BUFFERING_LIMIT);
		SessionStore.sSessionStoreBadNetwork = false;
		SessionStore.saveSessionStore(mApp);
		SessionStore.restoreSessionStore(mApp);
		// A saved flag of false is restored as the GOOD buffering limit.
		assertEquals(InVariables.sPAGE_BUFFERING_LIMIT_GOOD, InVariables.sPAGE_BUFFERING_LIMIT);
	}

	@Test
	public void baseUrlPageMarksAndAdInfoRules() {
		// With nothing set, the base URL falls back to the server link.
		assertEquals(InVariables.sServerLink, SessionStore.getBaseUrl(mApp));
		SessionStore.setBaseUrl("http://elsewhere.example/App?", mApp);
		// Setting an empty URL leaves the earlier one in place.
		SessionStore.setBaseUrl("", mApp);
		assertEquals("http://elsewhere.example/App?", SessionStore.getBaseUrl(mApp));

		assertEquals("", SessionStore.getPageReadStatus("p1", mApp));
		SessionStore.setPageReadStatus("p1", mApp);
		assertEquals("READ", SessionStore.getPageReadStatus("p1", mApp));
		// An empty page id reads as unmarked.
		assertEquals("", SessionStore.getPageReadStatus("", mApp));

		assertEquals(NotificationStates.NOT_SHOWN, SessionStore.getNotificationShownStatusForPage("p1", mApp));
		SessionStore.setNotificationShownStatusForPage("p1", mApp, NotificationStates.NEVER_SHOW);
		assertEquals(NotificationStates.NEVER_SHOW, SessionStore.getNotificationShownStatusForPage("p1", mApp));
		// Notification states are kept per page id, so marking p1 leaves p2 at NOT_SHOWN.
		assertEquals(NotificationStates.NOT_SHOWN, SessionStore.getNotificationShownStatusForPage("p2", mApp));

		// page details are kept per page id
		SessionStore.sPageInfo.mName = "Classic Quotes";
		assertTrue(SessionStore.savePageInfoFor("p1", mApp));
		// Saving page info under an empty page id fails.
		assertFalse(SessionStore.savePageInfoFor("", mApp));
		SessionStore.restorePageInfoFor("p2", mApp);
		// Restoring a page id that was never saved clears the name to null, not to the last value
		// in memory.
		assertNull(SessionStore.sPageInfo.mName);
		SessionStore.restorePageInfoFor("p1", mApp);
		assertEquals("Classic Quotes", SessionStore.sPageInfo.mName);
		// The name is cleared so the shared sPageInfo holds no leftover value after this check.
		SessionStore.sPageInfo.mName = null;

		// an empty ad id is not saved; nothing saved restores the defaults
		SessionStore.sAdInfo.mAdId = "";
		SessionStore.sAdInfo.mPublisherId = "pub-1";
		assertFalse(SessionStore.saveAdInfo(mApp));
		SessionStore.restoreAdInfo(mApp);
		// These are the defaults that restoreAdInfo gives when no ad info was saved.
		assertEquals("0", SessionStore.sAdInfo.mAdId);
		assertEquals("YOUR_PUBLISHER_ID", SessionStore.sAdInfo.mPublisherId);
	}
}
