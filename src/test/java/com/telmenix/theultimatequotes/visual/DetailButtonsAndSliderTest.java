package com.telmenix.theultimatequotes.visual;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import com.telmenix.page2appLib.Engineer;
import com.telmenix.page2appLib.FaceBookEngineer;
import com.telmenix.page2appLib.InVariables;
import com.telmenix.page2appLib.ObjectBeans;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import server.ReplacementServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen with the replacement server: the posts sync that opening it starts ("N+ Updates"), the detail page's
 * buttons beside favourite and copy (share, save, wallpaper, open / play, Facebook) and the slider menu's ways out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DetailButtonsAndSliderTest {

	private static final String POSTS = "http://api.backend.example:8080/App//AppController?action=getposts&pageid=" + Stored.PAGE;
	private static final String LINK = "http://www.gutenberg.org/ebooks/205";

	@Before
	public void setUp() throws Exception {
		ReplacementServer.start();
		AppRun.fresh();
		Stored.store();
	}

	@After
	public void tearDown() {
		ReplacementServer.stop();
	}

	/** Opening the main screen fetches the page's newer posts; the "N+ Updates" label counts them and a tap lists them. Left
	 * with Back and opened again in the same process, it counts the posts the server gained since. */
	@Test
	public void openingTheMainScreenFetchesNewerPostsAndTheUpdatesLabelListsThem() throws Exception {
		File data = File.createTempFile("data", ".tsv");
		Files.copy(new File(ReplacementServer.DEFAULT_DATA_FILE).toPath(), data.toPath(), StandardCopyOption.REPLACE_EXISTING);
		ReplacementServer.stop();
		ReplacementServer.start(data);
		ObjectBeans.PageListObject page = Engineer.GetEngineer().getDbEngineer().CheckIfPageListExists(Stored.PAGE);
		page.mPagePrevUrl = POSTS + "&postdirection=prev&postidtime=1717149600&limit=20"; // an earlier sync reached post 1005
		page.mPageNextUrl = POSTS + "&postdirection=nex&postidtime=1716868800&limit=20"; // and the oldest post
		Engineer.GetEngineer().addPageList(page);
		AppRun.fresh();
		ActivityController<BaseActivity> screen = Robolectric.buildActivity(BaseActivity.class, intent());
		TextView updates = updates(screen);
		Activity main = screen.get();
		assertEquals("4+ Updates", updates.getText().toString());
		assertTrue(ReplacementServer.received("request").toString().contains("getposts&pageid=" + Stored.PAGE + "&postdirection=prev"));

		updates.performClick();
		AppRun.settle(500);
		assertEquals(View.GONE, updates.getVisibility());
		List<String> quotes = OnScreen.rows(main); // the three stored, then the three new quotes (1001, 1002, 1004)
		assertEquals(6, quotes.size());
		assertEquals("Well done is better than well said. - Benjamin Franklin", quotes.get(3));
		// the label comes back when the engine reports more posts, and leaving and coming back keeps the app's folders
		Files.write(data.toPath(), ("post\t" + Stored.PAGE + "_1100\tstatus\t1717300000\tNewer quote 0\t\t\t\t\n").getBytes(),
				StandardOpenOption.APPEND);
		Engineer.GetEngineer().SynchronisePostList(Stored.PAGE);
		for (int t = 0; t < 50 && updates.getVisibility() != View.VISIBLE; t++) {
			AppRun.settle(100);
		}
		assertEquals("1+ Updates", updates.getText().toString());
		assertEquals(View.VISIBLE, updates.getVisibility());
		screen.pause().resume().pause().resume();
		assertEquals("/TheUltimateQuotes/Data", InVariables.sDataDirectoryPath);

		main.onBackPressed();
		screen.pause().stop().destroy();
		for (int i = 1; i <= 3; i++) {
			Files.write(data.toPath(), ("post\t" + Stored.PAGE + "_110" + i + "\tstatus\t171730000" + i + "\tNewer quote " + i + "\t\t\t\t\n").getBytes(),
					StandardOpenOption.APPEND);
		}
		assertEquals("3+ Updates", updates(Robolectric.buildActivity(BaseActivity.class, intent())).getText().toString());
		data.delete();
	}

	/** Share to WhatsApp or to other apps: the quote goes out in a send intent, through the chooser. */
	@Test
	public void shareSendsTheQuoteToWhatsAppOrAnyOtherApp() throws Exception {
		Activity main = detail(Stored.NEW_QUOTE);
		Intent whatsApp = share(main, 1);
		assertEquals(Intent.ACTION_SEND, whatsApp.getAction());
		assertEquals("com.whatsapp", whatsApp.getPackage());
		assertEquals(Stored.NEW_QUOTE, whatsApp.getStringExtra(Intent.EXTRA_TEXT));
		Intent other = share(main, 2);
		assertEquals(Intent.ACTION_SEND, other.getAction());
		assertEquals(Stored.NEW_QUOTE, other.getStringExtra(Intent.EXTRA_TEXT));
	}

	/** A photo whose picture has arrived is saved to the Safe folder and the gallery; wallpaper goes through its dialog. */
	@Test
	public void aLoadedPhotoIsSavedToTheSafeFolderAndTheGalleryAndOffersTheWallpaperDialog() throws Exception {
		// Robolectric's FakeMediaProvider refuses a path (_data), as Android 10+ does for apps targeting it; this app targets 22.
		ShadowContentResolver.registerProviderInternal("media", null);
		Activity main = detail(Stored.PHOTO);
		OnScreen.view(main, R.id.btn_detail_save).performClick();
		File saved = new File(InVariables.sAbsoluteSafeFolderPath, Stored.PHOTO_URL.hashCode() + ".png");
		assertEquals(480, BitmapFactory.decodeFile(saved.getPath()).getWidth());
		ShadowContentResolver.InsertStatement gallery = shadowOf(main.getContentResolver()).getInsertStatements().get(0);
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, gallery.getUri());
		assertEquals(saved.getPath(), gallery.getContentValues().getAsString(MediaStore.MediaColumns.DATA));
		assertEquals("File saved successfully ", toast());

		// WallpaperManager cannot load here (Robolectric 4.18.1's shadow names an SDK 36 class), so only the dialog is checked.
		OnScreen.view(main, R.id.btn_detail_setwallpaper).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.btn_setwallpaper_dialog_set).performClick();
		assertFalse(dialog.isShowing());
	}

	/** The action button opens a link post's link in the browser and a YouTube video post in YouTube. */
	@Test
	public void theActionButtonOpensALinkInTheBrowserAndAVideoInYouTube() throws Exception {
		post(9010, "link", "Read Walden free online.", LINK);
		post(9011, "video", "The Road Not Taken", "http://www.youtube.com/watch?v=stubvideo01");
		Activity main = detail("The Road Not Taken");
		assertEquals(Uri.parse("vnd.youtube://stubvideo01"), action(main));
		((ViewPager) OnScreen.view(main, R.id.vp_detail_pager)).setCurrentItem(1, false);
		AppRun.settle(300);
		assertEquals(Uri.parse(LINK), action(main));
	}

	/** Facebook like, comment and share sign in first (stand-in); then like toggles the liked flag, a comment needs words, and a
	 * share of a quote or a reader's quote posts it to the feed with the page's link (Graph here: a recorder on this machine). */
	@Test
	public void facebookActionsSignInFirstThenLikeTogglesACommentNeedsWordsAndAShareGoesOut() throws Exception {
		final List<String> feed = Collections.synchronizedList(new ArrayList<String>());
		HttpServer graph = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		graph.createContext("/", new HttpHandler() {
			public void handle(HttpExchange aExchange) throws IOException {
				for (String field : new String(aExchange.getRequestBody().readAllBytes(), "UTF-8").split("&")) {
					if (field.startsWith("message=")) {
						feed.add(aExchange.getRequestURI() + " " + URLDecoder.decode(field.substring(8), "UTF-8"));
					}
				}
				aExchange.sendResponseHeaders(200, -1);
				aExchange.close();
			}
		});
		graph.start();
		Field base = FaceBookEngineer.class.getDeclaredField("GRAPH_BASE_URL");
		base.setAccessible(true);
		Object graphBase = base.get(null);
		base.set(null, "http://localhost:" + graph.getAddress().getPort() + "/");
		post(500, "tanuser", "A reader's quote", null); // the newest post: first in the pager
		Activity main = detail(Stored.NEW_QUOTE);
		View like = OnScreen.view(main, R.id.btn_detail_like);
		like.performClick();
		AppRun.settle(100);
		assertEquals("Login Successful", toast());
		like.performClick();
		assertEquals("Liked", toast());
		assertEquals(0x101, flags());
		like.performClick();
		assertEquals("UnLiked", toast());
		assertEquals(0x100, flags());

		OnScreen.view(main, R.id.btn_detail_comment).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		Button send = (Button) dialog.findViewById(R.id.btn_comment_share_dialog);
		send.performClick();
		assertEquals("You need to type something to comment", toast());
		((EditText) dialog.findViewById(R.id.et_comment_share_dialog)).setText("So true");
		send.performClick();
		assertEquals("Commented on the post", toast());
		assertFalse(dialog.isShowing());

		assertNull(share(main, 0));
		send = (Button) ShadowDialog.getLatestDialog().findViewById(R.id.btn_comment_share_dialog);
		assertEquals("Share", send.getText().toString());
		send.performClick(); // a share needs no words
		assertEquals("Shared the post", toast());
		((ViewPager) OnScreen.view(main, R.id.vp_detail_pager)).setCurrentItem(0, false);
		AppRun.settle(300);
		share(main, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_comment_share_dialog).performClick();
		for (int t = 0; t < 30 && feed.size() < 3; t++) { // the comment, then the two shares
			AppRun.settle(100);
		}
		base.set(null, graphBase);
		graph.stop(0);
		String link = "\n\nhttp://www.facebook.com/" + Stored.PAGE;
		assertTrue(feed.toString(), feed.contains("//me/feed \n" + Stored.NEW_QUOTE + link));
		assertTrue(feed.toString(), feed.contains("//me/feed \nA reader's quote" + link));
	}

	/** The slider menu opens home, give and search, and shares the app, mails the makers and opens their pages elsewhere. */
	@Test
	public void theSliderMenuOpensTheAppsScreensAndReachesOutToOtherApps() throws Exception {
		Activity main = main();
		assertEquals(HomeActivity.class.getName(), menu(main, R.id.iv_option_home).getComponent().getClassName());
		assertEquals(SearchActivity.class.getName(), menu(main, R.id.iv_option_search).getComponent().getClassName());
		Intent share = menu(main, R.id.iv_option_share).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("https://play.google.com/store/apps/details?id=" + main.getPackageName(), share.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("mailto:contact@mail.example?subject=Write to TUQ", menu(main, R.id.iv_option_contact).getDataString());
		assertEquals("https://twitter.com/", menu(main, R.id.about_btn_twitter).getDataString());
		assertEquals("https://www.instagram.com/", menu(main, R.id.about_btn_instagram).getDataString());
		assertEquals("https://www.facebook.com/", menu(main, R.id.about_btn_facebook).getDataString());
		assertEquals(SubmitMessageActivity.class.getName(), menu(main, R.id.iv_option_give).getComponent().getClassName());
		assertTrue(OnScreen.view(main, R.id.iv_option_give).isShown()); // give leaves the menu open
	}

	/**
	 * Opens aScreen and returns its updates label once it shows a count (or after 5 s). The sync starts in onCreate, the label's
	 * fragment listens from onStart: the answer must come once it listens.
	 */
	private static TextView updates(ActivityController<BaseActivity> aScreen) throws Exception {
		synchronized (Engineer.GetEngineer().getDbEngineer()) { // the sync's first step waits for the database
			aScreen.create().start();
		}
		TextView updates = (TextView) OnScreen.view(aScreen.postCreate(null).resume().visible().get(), R.id.tv_slider_updates);
		for (int t = 0; t < 50 && updates.getText().length() == 0; t++) {
			AppRun.settle(100);
		}
		return updates;
	}

	/** Opens the menu, taps aId, checks that the menu closed (but for give); returns the intent started. */
	private static Intent menu(Activity aMain, int aId) throws Exception {
		OnScreen.view(aMain, R.id.iv_nav_settings).performClick();
		OnScreen.view(aMain, aId).performClick();
		AppRun.settle(100);
		if (aId != R.id.iv_option_give) {
			assertNull(OnScreen.view(aMain, aId));
		}
		return shadowOf(aMain).getNextStartedActivity();
	}

	/** Taps the action button and returns what the ACTION_VIEW it started shows. */
	private static Uri action(Activity aMain) {
		OnScreen.view(aMain, R.id.btn_detail_action_view).performClick();
		Intent view = shadowOf(aMain).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		return view.getData();
	}

	/** Taps share, picks item aItem of its dialog and returns the intent sent through the chooser, if any. */
	private static Intent share(Activity aMain, int aItem) throws Exception {
		OnScreen.view(aMain, R.id.btn_detail_share).performClick();
		ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("[Facebook, WhatsApp, Others Apps]", Arrays.toString(dialog.getItems()));
		dialog.clickOnItem(aItem);
		AppRun.settle(100);
		Intent chooser = shadowOf(aMain).getNextStartedActivity();
		return chooser == null ? null : (Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	private static Activity main() throws Exception {
		AppRun.fresh();
		Activity main = Robolectric.buildActivity(BaseActivity.class, intent()).setup().get();
		AppRun.settle(300);
		return main;
	}

	/** The main screen with the post of aMessage open in the detail pager, from the Trending tab (every type). */
	private static Activity detail(String aMessage) throws Exception {
		Activity main = main();
		OnScreen.text(main, "Trending").performClick();
		View pager = main.findViewById(R.id.pager);
		for (int frame = 0; frame < 30; frame++) { // frames for the pager's smooth scroll
			AppRun.settle(0);
			SystemClock.sleep(20);
			pager.computeScroll();
		}
		AppRun.settle(1000); // a photo's picture arrives from the server
		OnScreen.row(main, aMessage).performClick();
		AppRun.settle(500);
		return main;
	}

	/** Stores a post of the page, newer than Stored's (the higher aId, the newer), as the sync would. */
	private static void post(int aId, String aType, String aMessage, String aLink) {
		ObjectBeans.PostObject post = new ObjectBeans().new PostObject();
		post.mId = Stored.PAGE + "_" + aId;
		post.mType = aType;
		post.mCreatedTime = 1800000000 + aId;
		post.mMessage = aMessage;
		post.mLink = aLink;
		Engineer.GetEngineer().addPostsObj(post);
	}

	private static Intent intent() {
		return new Intent(RuntimeEnvironment.getApplication(), BaseActivity.class);
	}

	/** The stored flags of Stored.NEW_QUOTE. */
	private static int flags() {
		return Engineer.GetEngineer().getDbEngineer().CheckIfPostExists(Stored.PAGE + "_9001").mSubType;
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}
}
