package com.telmenix.theultimatequotes;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.telmenix.page2appLib.Engineer;
import com.telmenix.page2appLib.InVariables;
import com.telmenix.page2appLib.SessionStore;
import com.telmenix.theultimatequotes.visual.BaseActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.List;
import java.util.Map;

import server.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Push messages delivered to GCMIntentService as the GCM client delivers them (the receive intent with a "message" extra),
 * after the page list has been synced from the replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	private static final String PAGE = "109876543210987";
	private static final String DEFAULT_PAGE = "131560990190681";

	private Context mContext;

	@Before
	public void setUp() throws Exception {
		ReplacementServer.start();
		AppRun.fresh();
		mContext = RuntimeEnvironment.getApplication();
		Engineer.SetApplicationContext(mContext);
		Engineer engineer = Engineer.GetEngineer();
		engineer.SynchronisePageList();
		for (int t = 0; t < 50 && engineer.CheckIfPageListExists(PAGE) == null; t++) {
			AppRun.settle(100);
		}
		assertTrue(engineer.CheckIfPageListExists(PAGE) != null);
	}

	@After
	public void tearDown() {
		ReplacementServer.stop();
	}

	/** RECENT_UPDATES_AVAILABLE fetches the page and notifies; the notification opens the page, dismissing it resets it. */
	@Test
	public void recentUpdatesFetchesPageAndNotifies() throws Exception {
		push("RECENT_UPDATES_AVAILABLE=" + PAGE);

		assertTrue(requested("action=getposts", "pageid=" + PAGE, "postdirection=prev"));
		assertEquals(PAGE + "_2001", Engineer.GetEngineer().getPostsForPage(PAGE).get(0).mId);
		List<Notification> shown = notifications().getAllNotifications();
		assertEquals(1, shown.size());
		Notification notification = shown.get(0);
		assertEquals("Check new posts", shadowOf(notification).getContentTitle());
		assertEquals("NatureWords", shadowOf(notification).getContentText());
		assertEquals(InVariables.NotificationStates.SHOWN, SessionStore.getNotificationShownStatusForPage(PAGE, mContext));

		// the notification opens BaseActivity on that page, which goes straight to the page's posts in the detail pager
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(BaseActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(PAGE, open.getStringExtra("GCM_PAGE_ID"));
		BaseActivity base = Robolectric.buildActivity(BaseActivity.class, open).setup().get();
		for (int t = 0; t < 30 && base.getSupportFragmentManager().findFragmentByTag("DETAIL_FRAGMENT") == null; t++) {
			AppRun.settle(100);
		}
		assertTrue(base.getSupportFragmentManager().findFragmentByTag("DETAIL_FRAGMENT") != null);

		notification.deleteIntent.send();
		AppRun.settle(100);
		assertEquals(InVariables.NotificationStates.NOT_SHOWN, SessionStore.getNotificationShownStatusForPage(PAGE, mContext));
	}

	/** The page is still fetched, but no notification comes with the switch off, or while the page's one is showing. */
	@Test
	public void noNotificationWhenSwitchedOffOrAlreadyShowing() throws Exception {
		SessionStore.sSessionStoreNotificationStatus = false; // as Preferences saves the switch
		SessionStore.saveSessionStore(mContext);
		push("RECENT_UPDATES_AVAILABLE=" + PAGE);
		assertTrue(requested("action=getposts", "pageid=" + PAGE));
		assertEquals(0, notifications().size());

		SessionStore.sSessionStoreNotificationStatus = true;
		SessionStore.saveSessionStore(mContext);
		SessionStore.setNotificationShownStatusForPage(DEFAULT_PAGE, mContext, InVariables.NotificationStates.SHOWN);
		push("RECENT_UPDATES_AVAILABLE=" + DEFAULT_PAGE);
		assertTrue(requested("action=getposts", "pageid=" + DEFAULT_PAGE));
		assertEquals(0, notifications().size());
	}

	/** A push with no page is handled, one for a page not stored yet fetches it, and the app's folders keep their names
	 * push after push. */
	@Test
	public void pushesForNoPageOrAPageNotStoredAreHandledAndTheFoldersKeepTheirNames() throws Exception {
		push("RECENT_UPDATES_AVAILABLE");
		push("RECENT_UPDATES_AVAILABLE=555555555555555");
		assertTrue(requested("action=getposts", "pageid=555555555555555", "postdirection=prev"));
		assertEquals("/TheUltimateQuotes/Data", InVariables.sDataDirectoryPath);
		assertEquals("/TheUltimateQuotes/Safe", InVariables.sSafeDirectoryPath);
	}

	/** ENABLE_* / DISABLE_* set the ad state, and the state is saved. */
	@Test
	public void adMessagesSetAndSaveAdState() throws Exception {
		push("ENABLE_BANNER_ADS");
		assertEquals(InVariables.AdStates.AD_BANNER_ENABLED, InVariables.sAdState);

		push("DISABLE_ADS");
		assertEquals(InVariables.AdStates.AD_DISABLED, InVariables.sAdState);
		InVariables.sAdState = InVariables.AdStates.AD_PREMIUM_ENABLED;
		SessionStore.restoreSessionStore(mContext);
		assertEquals(InVariables.AdStates.AD_DISABLED, InVariables.sAdState);
	}

	/** OLD_APP=<version> posts the update notice only for a version newer than the installed 1.0. */
	@Test
	public void oldAppPostsUpdateNoticeForNewerVersion() throws Exception {
		push("OLD_APP=1.0");
		assertEquals(0, notifications().size());

		push("OLD_APP=1.1");
		assertEquals(1, notifications().size());
		Notification notice = notifications().getAllNotifications().get(0);
		assertEquals("Update Available", shadowOf(notice).getContentTitle());
		assertEquals("download the latest version", shadowOf(notice).getContentText());
		Intent store = shadowOf(notice.contentIntent).getSavedIntent();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals(Uri.parse("market://details?id=" + mContext.getPackageName()), store.getData());
	}

	/** Delivers aMessage as a push and lets the service handle it. */
	private static void push(String aMessage) throws Exception {
		Intent receive = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", aMessage);
		GCMIntentService service = Robolectric.buildService(GCMIntentService.class, receive).create().startCommand(0, 1).get();
		for (int t = 0; t < 80 && !shadowOf(service).isStoppedBySelf(); t++) {
			AppRun.settle(100);
		}
		assertTrue("push " + aMessage + " not handled", shadowOf(service).isStoppedBySelf());
		AppRun.settle(100);
	}

	private ShadowNotificationManager notifications() {
		return shadowOf((NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	private static boolean requested(String... aParts) {
		for (Map<String, String> request : ReplacementServer.received("request")) {
			boolean all = true;
			for (String part : aParts) {
				all &= request.get("uri").contains(part);
			}
			if (all) {
				return true;
			}
		}
		return false;
	}
}
