package com.telmenix.theultimatequotes.visual;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.telmenix.page2appLib.Engineer;
import com.telmenix.page2appLib.InVariables;
import com.telmenix.page2appLib.SessionStore;
import com.telmenix.theultimatequotes.AppRun;
import com.telmenix.theultimatequotes.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;

import server.ReplacementServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The pages gallery (PagesGallery) over the pages an earlier run stored, and the post detail screen it opens
 * (DetailPostActivity): turning posts with the 3D turn, its buttons, the ad strip and the photo zoom.
 */
@RunWith(RobolectricTestRunner.class)
public class PagesAndDetailTest {

	private InVariables.AdStates mAdState;

	@Before
	public void setUp() throws Exception {
		mAdState = InVariables.sAdState;
		AppRun.fresh();
		Stored.store();
		AppRun.fresh();
	}

	@After
	public void tearDown() {
		ReplacementServer.stop();
		InVariables.sAdState = mAdState;
	}

	/** The gallery names the shown page and its unread count; a tap on the shown page opens its posts above the ad strip. */
	@Test
	public void theGalleryShowsEachPageWithItsUnreadCountAndATapOpensThePage() throws Exception {
		Bitmap picture = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		Engineer.SetApplicationContext(RuntimeEnvironment.getApplication());
		Engineer.GetEngineer().putBitmapToHeap(Stored.PAGE, picture);
		Activity gallery = gallery();
		assertEquals(picture, ((BitmapDrawable) ((ImageView) OnScreen.view(gallery, R.id.iv_page_gallery_item_full_image)).getDrawable()).getBitmap());
		assertEquals("Classic Quotes", text(gallery, R.id.tv_page_gallery_select));
		assertEquals("3", text(gallery, R.id.tv_pagesGallery_count)); // all but the one read before

		Gallery pages = (Gallery) OnScreen.view(gallery, R.id.PagesGallery);
		arrow(gallery, R.id.iv_pagesGallery_next);
		assertEquals("Nature and Words", text(gallery, R.id.tv_page_gallery_select));
		assertEquals("1", text(gallery, R.id.tv_pagesGallery_count));
		assertEquals(R.drawable.shape_page_checkbox_unchecked, dot(gallery, 1)); // the shown page's dot
		arrow(gallery, R.id.iv_pagesGallery_prev);
		assertEquals("Classic Quotes", text(gallery, R.id.tv_page_gallery_select));
		assertEquals(R.drawable.shape_page_checkbox_unchecked, dot(gallery, 0));
		arrow(gallery, R.id.iv_pagesGallery_next);
		tap(pages);
		assertEquals("Loading Nature and Words ...", text(gallery, R.id.tv_pages_gallery_note));
		Activity detail = AppRun.follow(gallery, 3000);
		assertTrue(gallery.isFinishing());
		assertEquals(Stored.OTHER_QUOTE, message(detail));
		assertEquals("READ", SessionStore.getPageReadStatus(Stored.OTHER_PAGE, detail));
		assertTrue(((ViewGroup) OnScreen.view(detail, R.id.AD_View)).getChildAt(0) instanceof AdView);
	}

	/** With no page stored yet, the gallery opens with none. */
	@Test
	public void withNoPageStoredTheGalleryOpensEmpty() throws Exception {
		Engineer.SetApplicationContext(RuntimeEnvironment.getApplication());
		Engineer.GetEngineer().getDbEngineer().deleteAllPages();
		assertEquals(0, ((Gallery) OnScreen.view(gallery(), R.id.PagesGallery)).getCount());
	}

	/** A kind of a page never opened shows all its posts; once read, only a kind the page has opens. So do favourites. */
	@Test
	public void theKindButtonsOfAReadPageOpenOnlyKindsItHas() throws Exception {
		assertEquals(Stored.NEW_QUOTE, message(open(gallery(), R.id.btn_gallery_photos)));

		Activity gallery = gallery();
		OnScreen.view(gallery, R.id.btn_gallery_videos).performClick();
		AppRun.settle(300);
		assertEquals("There are no items .\nSelect other types", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(gallery).getNextStartedActivity());
		assertEquals(Stored.PHOTO, message(open(gallery, R.id.btn_gallery_photos)));
		assertEquals(Stored.FAVOURITE, message(open(gallery(), R.id.btn_gallery_favorites)));
	}

	/** Like opens the page on Facebook, in the browser as no Facebook app is installed; share offers the app's store link. */
	@Test
	public void likeOpensThePageOnFacebookAndShareOffersTheStoreLink() throws Exception {
		Activity gallery = gallery();
		OnScreen.view(gallery, R.id.btn_gallery_like).performClick();
		Intent like = shadowOf(gallery).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, like.getAction());
		assertEquals("https://www.facebook.com/" + Stored.PAGE, like.getDataString());

		OnScreen.view(gallery, R.id.btn_gallery_share).performClick();
		Intent share = shadowOf(gallery).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("https://play.google.com/store/apps/details?id=com.telmenix.theultimatequotes",
				share.getStringExtra(Intent.EXTRA_TEXT));
	}

	/** A fling or D-pad key turns to the next or previous post, marked read, with the 3D turn; a fling while a turn runs, or an
	 * upright one, does nothing. */
	@Test
	public void flingsAndKeysTurnThePostsWithThe3dTurn() throws Exception {
		Activity detail = open(gallery(), R.id.btn_gallery_all);
		View quote = OnScreen.view(detail, R.id.AnimationMessage);
		View turning = detail.findViewById(R.id.ContentLayout);
		turning.clearAnimation();
		swipe(quote, -150, 0);
		assertTrue(turning.getAnimation() instanceof Rotate3dAnimation);
		swipe(quote, -150, 0); // while the turn runs
		AppRun.settle(1500);
		assertEquals(Stored.SEEN_QUOTE, message(detail));
		swipe(quote, 10, 150);
		AppRun.settle(1500);
		assertEquals(Stored.SEEN_QUOTE, message(detail));
		turn(quote, 1);
		assertEquals(Stored.NEW_QUOTE, message(detail));
		assertEquals(0x100, subType(Stored.PAGE + "_9001"));

		key(detail, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals(Stored.SEEN_QUOTE, message(detail));
		key(detail, KeyEvent.KEYCODE_DPAD_LEFT);
		assertEquals(Stored.NEW_QUOTE, message(detail));
	}

	/** Favourite and unfavourite (after a fling past the first post), copy, share to other apps and home; with ads off the ad
	 * strip stays hidden. */
	@Test
	public void theDetailButtonsFavouriteCopyShareAndGoHome() throws Exception {
		Activity gallery = gallery();
		InVariables.sAdState = InVariables.AdStates.AD_DISABLED;
		Activity detail = open(gallery, R.id.btn_gallery_all);
		assertNull(OnScreen.view(detail, R.id.AD_View));
		turn(OnScreen.view(detail, R.id.AnimationMessage), 1); // nothing before the first post: it stays the current one

		OnScreen.view(detail, R.id.btn_detail_fav).performClick();
		AppRun.settle(200);
		assertEquals(0x1100, subType(Stored.PAGE + "_9001"));
		OnScreen.view(detail, R.id.btn_detail_fav).performClick();
		AppRun.settle(200);
		assertEquals(0x100, subType(Stored.PAGE + "_9001"));

		OnScreen.view(detail, R.id.btn_detail_copy).performClick();
		ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(Stored.NEW_QUOTE, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("Copied to clipboard", ShadowToast.getTextOfLatestToast());

		OnScreen.view(detail, R.id.btn_detail_share).performClick();
		AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(choice).clickOnItem(1); // other apps
		Intent share = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Stored.NEW_QUOTE, share.getStringExtra(Intent.EXTRA_TEXT));

		OnScreen.view(detail, R.id.btn_detail_home).performClick();
		assertEquals(HomeActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
	}

	/** Only a loaded photo opens in the zoom dialog on a tap near its top, where a drag moves it. The photo that the detail screen
	 * fetches as it opens brings its save and wallpaper buttons; shared to other apps and saved, it is the photo's own file. */
	@Test
	public void aFetchedPhotoShowsItsButtonsZoomsIsSharedAndSavedAndOffersWallpaper() throws Exception {
		Activity detail = open(gallery(), R.id.btn_gallery_all);
		View quote = OnScreen.view(detail, R.id.AnimationMessage);
		turn(quote, -1);
		turn(quote, -1);
		assertEquals(Stored.PHOTO, message(detail));
		tap(OnScreen.view(detail, R.id.AnimationImageView));
		assertNull(ShadowDialog.getLatestDialog()); // not loaded: the server is down
		assertNull(OnScreen.view(detail, R.id.btn_detail_save));

		ReplacementServer.start();
		detail = open(gallery(), R.id.btn_gallery_photos); // the page is read now: only its photos
		assertEquals(Stored.PHOTO, message(detail));
		assertNotNull(OnScreen.view(detail, R.id.btn_detail_setwallpaper));
		tap(OnScreen.view(detail, R.id.AnimationImageView));
		Dialog zoom = ShadowDialog.getLatestDialog();
		ImageView zoomed = (ImageView) zoom.findViewById(R.id.iv_album_imageView);
		assertTrue(zoom.isShowing());
		assertTrue(zoomed.getDrawable() instanceof BitmapDrawable);
		assertEquals(100f, moved(zoomed)[Matrix.MTRANS_X], 0.01f);
		swipe(zoomed, 30, 40);
		assertEquals(130f, moved(zoomed)[Matrix.MTRANS_X], 0.01f);
		assertEquals(140f, moved(zoomed)[Matrix.MTRANS_Y], 0.01f);
		zoom.dismiss();

		OnScreen.view(detail, R.id.btn_detail_share).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // other apps
		Intent share = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		File shared = new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		File saved = new File(InVariables.sAbsoluteSafeFolderPath, Stored.PAGE + "_9003.png");
		assertEquals(saved, shared);
		InputStream served = new URL(Stored.PHOTO_URL).openStream();
		assertArrayEquals(served.readAllBytes(), Files.readAllBytes(shared.toPath()));
		served.close();
		assertTrue(shared.delete());
		OnScreen.view(detail, R.id.btn_detail_save).performClick(); // Robolectric's media store then refuses the gallery entry
		assertEquals("File saved successfully ", ShadowToast.getTextOfLatestToast());
		assertTrue(saved.isFile());
		OnScreen.view(detail, R.id.btn_detail_setwallpaper).performClick(); // Robolectric 4.18's WallpaperManager cannot load on SDK 35
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.btn_setwallpaper_dialog_set).isShown());
	}

	/** A click on the gallery's arrow aId, and the scroll it starts, run a frame's time a step as that scroll posts itself with
	 * no delay (the looper's own idling would run it without end). */
	private static void arrow(Activity aGallery, int aId) throws Exception {
		OnScreen.view(aGallery, aId).performClick();
		for (int i = 0; i < 60; i++) {
			ShadowSystemClock.advanceBy(Duration.ofMillis(16));
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		AppRun.settle(300);
	}

	/** The drawable of the gallery's dot for page aIndex. */
	private static int dot(Activity aGallery, int aIndex) {
		View dot = ((ViewGroup) OnScreen.view(aGallery, R.id.lv_pages_disp)).getChildAt(aIndex);
		return shadowOf(dot.getBackground()).getCreatedFromResId();
	}

	private static Activity gallery() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PagesGallery.class);
		Activity gallery = Robolectric.buildActivity(PagesGallery.class, intent).setup().get();
		AppRun.settle(300);
		return gallery;
	}

	/** The detail screen that the shown page's aButton opens. */
	private static Activity open(Activity aGallery, int aButton) throws Exception {
		OnScreen.view(aGallery, aButton).performClick();
		Activity detail = AppRun.follow(aGallery, 3000);
		AppRun.settle(1000);
		return detail;
	}

	private static String text(Activity aActivity, int aId) {
		return ((TextView) OnScreen.view(aActivity, aId)).getText().toString();
	}

	private static String message(Activity aDetail) {
		return text(aDetail, R.id.AnimationMessage);
	}

	private static void key(Activity aActivity, int aKeyCode) throws Exception {
		aActivity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, aKeyCode));
		AppRun.settle(1500);
	}

	/** A finger put down on aView, moved by aDx, aDy within 40 ms and lifted. */
	private static void swipe(View aView, float aDx, float aDy) {
		long t = SystemClock.uptimeMillis();
		float x = aView.getWidth() / 2f;
		aView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 20, 0));
		aView.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x + aDx / 2, 20 + aDy / 2, 0));
		aView.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, x + aDx, 20 + aDy, 0));
		aView.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x + aDx, 20 + aDy, 0));
	}

	/** A fling on aView to the next (aWay -1) or previous (1) post, and the turn it starts. */
	private static void turn(View aView, int aWay) throws Exception {
		swipe(aView, aWay * 150, 0);
		AppRun.settle(1500);
	}

	/** A tap near the top of aView in its middle, at that point of the screen, as the window hands it on. */
	private static void tap(View aView) throws Exception {
		int[] at = new int[2];
		aView.getLocationOnScreen(at);
		float x = at[0] + aView.getWidth() / 2f;
		float y = at[1] + 2;
		long t = SystemClock.uptimeMillis();
		aView.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		aView.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		AppRun.settle(500);
	}

	private static int subType(String aId) {
		return Engineer.GetEngineer().getDbEngineer().CheckIfPostExists(aId).mSubType;
	}

	private static float[] moved(ImageView aView) {
		float[] values = new float[9];
		aView.getImageMatrix().getValues(values);
		return values;
	}
}
