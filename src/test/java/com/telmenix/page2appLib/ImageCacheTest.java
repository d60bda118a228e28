/*
 * Tests the image path the detail screens use: OpnImageLoader.DisplayImage returns true and shows
 * the image at once when it is in the Engineer's memory or file cache; otherwise it returns false,
 * and a background download from the replacement server fills the view later through the main
 * looper. The tests poll with short sleeps and idle the main looper so these posted view updates
 * run. Another test starts a throwaway local HTTP server to check the download helpers with a body
 * that breaks off and with exact bytes.
 */
package com.telmenix.page2appLib;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.telmenix.theultimatequotes.AppRun;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Map;

import server.ReplacementServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The image cache as the detail screens use it: OpnImageLoader puts a photo into a view through the Engineer's memory and
 * file cache, downloading it from the replacement server the first time. Native graphics, so photos are really decoded.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageCacheTest {

	/**
	 * Base address of the replacement server's image stubs; each test appends a file name.
	 */
	private static final String PNG = "http://api.backend.example:8080/stub/png/";

	private Application mApp;
	private Engineer mEngineer;

	@Before
	public void setUp() throws Exception {
		ReplacementServer.start();
		AppRun.fresh();
		mApp = RuntimeEnvironment.getApplication();
		Engineer.SetApplicationContext(mApp);
		mEngineer = Engineer.GetEngineer();
	}

	@After
	public void tearDown() {
		ReplacementServer.stop();
	}

	/** A download cut short is no download, a profile picture is saved byte for byte, an archive that is not there fails to
	 * extract, and timestamps and URLs of other shapes are taken as they are. */
	@Test
	public void cutDownloadsFailPicturesKeepTheirBytesAndOtherShapesAreTakenAsTheyAre() throws Exception {
		final byte[] picture = { (byte) 0x89, 'P', 'N', 'G', (byte) 0xff, (byte) 0xd8, 0, (byte) 0x80 };
		// Port 0 lets the system choose a free port, read back from getAddress to build the base
		// URL.
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange aExchange) throws IOException {
				// For paths under /cut, a length of 0 makes the JDK server send the body chunked,
				// and the exception thrown before close leaves that chunked body without its end.
				boolean cut = aExchange.getRequestURI().getPath().startsWith("/cut");
				aExchange.sendResponseHeaders(200, cut ? 0 : picture.length);
				aExchange.getResponseBody().write(picture);
				aExchange.getResponseBody().flush();
				if (cut) {
					throw new IOException("the connection drops before the last chunk");
				}
				aExchange.close();
			}
		});
		server.start();
		String base = "http://localhost:" + server.getAddress().getPort() + "/";
		// A transfer that breaks off mid-body counts as failed: downloadImage returns 0.
		assertEquals(0, UtilEngineer.downloadImage(base + "cut", new File(mApp.getCacheDir(), "cut"), mApp));

		String graph = FaceBookEngineer.GRAPH_BASE_URL;
		// Points the graph base at the local server for one call, then restores it right away,
		// before the server stops and before any assertion can fail.
		FaceBookEngineer.GRAPH_BASE_URL = base;
		String saved = FaceBookEngineer.GetFBInterface(mApp, null, null).getProfilePic("4");
		FaceBookEngineer.GRAPH_BASE_URL = graph;
		server.stop(0);
		// getProfilePic returned the path of the saved file, whose bytes must match the served
		// array exactly.
		assertArrayEquals(picture, Files.readAllBytes(new File(saved).toPath()));

		try {
			UtilEngineer.unzipp(new File(mApp.getCacheDir(), "none.zip").getPath(), mApp.getCacheDir().getPath());
			fail("a missing archive extracted");
		} catch (IOException expected) {
		}
		// This ISO form gives 0, and this URL comes back unchanged.
		assertEquals(0, UtilEngineer.DateTimeToUnixTimestamp("2013-05-01T10:20:30Z"));
		assertEquals("http://site.example/page", UtilEngineer.correctBaseUrl("http://site.example/page"));
	}

	@Test
	public void photoIsDownloadedOnceThenShownFromTheCache() throws Exception {
		String url = PNG + "8e24aa_48x36.png";
		OpnImageLoader loader = new OpnImageLoader(mApp);
		ImageView view = new ImageView(mApp);
		// false: nothing is cached yet, so the download is started.
		assertFalse(loader.DisplayImage(url, view, mEngineer));
		// Polls every 50 ms and idles the main looper each time so the loader's posted view update
		// can run; gives up after about ten seconds.
		for (long t = 0; view.getDrawable() == null; t += 50) {
			if (t > 10000) {
				fail("the photo never arrived");
			}
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
		assertEquals(48, shown.getWidth());
		// The decoded size and pixel value show that the real PNG reached the view.
		assertEquals(0xff8e24aa, shown.getPixel(10, 10));
		assertTrue(mEngineer.isBitmapAvailableOnFile(url));
		assertTrue(mEngineer.isBitmapAvailableOnHeap(url));

		// Request count for this photo before the cached displays, compared with the count after
		// them.
		int before = requests("/stub/png/8e24aa_48x36.png");
		// true: shown straight from the memory cache.
		assertTrue(loader.DisplayImage(url, new ImageView(mApp), mEngineer));
		mEngineer.clearHeapCache();
		assertFalse(mEngineer.isBitmapAvailableOnHeap(url));
		ImageView again = new ImageView(mApp);
		assertTrue("the file cache serves it", loader.DisplayImage(url, again, mEngineer));
		// The bitmap decoded from the file has the same 36-pixel height.
		assertEquals(36, ((BitmapDrawable) again.getDrawable()).getBitmap().getHeight());
		assertEquals("no second download", before, requests("/stub/png/8e24aa_48x36.png"));
	}

	@Test
	public void missingBrokenAndSurplusImagesAreNotKept() throws Exception {
		String missing = PNG + "not-a-colour.png";
		OpnImageLoader loader = new OpnImageLoader(mApp);
		ImageView view = new ImageView(mApp);
		// An empty URL is not shown.
		assertFalse(loader.DisplayImage("", view, mEngineer));

		// a broken cache file is dropped, then the server has no such image
		File broken = mEngineer.getFileCache(missing);
		// getFileCache gives the file the cache would use for this URL; junk written there makes
		// isBitmapAvailableOnFile report true.
		FileOutputStream out = new FileOutputStream(broken);
		out.write("not a picture".getBytes("UTF-8"));
		out.close();
		assertTrue(mEngineer.isBitmapAvailableOnFile(missing));
		// The junk does not count as a cached image: false comes back and a download is tried.
		assertFalse(loader.DisplayImage(missing, view, mEngineer));
		for (long t = 0; requests("/stub/png/not-a-colour.png") == 0; t += 50) {
			if (t > 10000) {
				fail("the download was never tried");
			}
			Thread.sleep(50);
		}
		// Gives the loader time to finish handling the failed download before the checks run.
		AppRun.settle(300);
		assertFalse(mEngineer.isBitmapAvailableOnFile(missing));
		assertNull(view.getDrawable());
		// Neither the junk file nor a new file is left in the cache directory.
		assertEquals(0, mEngineer.getCacheDirectory().listFiles().length);

		// the memory cache keeps the most recent InVariables.IMAGE_BUFFERING_LIMIT bitmaps
		for (int i = 0; i <= InVariables.IMAGE_BUFFERING_LIMIT; i++) {
			// Puts IMAGE_BUFFERING_LIMIT + 1 bitmaps, u0 through u<limit>, one more than the cache
			// keeps, so only the first one put is dropped.
			mEngineer.putBitmapToHeap("u" + i, Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
		}
		assertNull(mEngineer.getBitmapFromHeap("u0"));
		assertTrue(mEngineer.isBitmapAvailableOnHeap("u1"));
		assertTrue(mEngineer.isBitmapAvailableOnHeap("u" + InVariables.IMAGE_BUFFERING_LIMIT));
	}

	/** How often the server was asked for aUri; an earlier test's loader threads may still be fetching their own photos. */
	private static int requests(String aUri) {
		// Counts exact uri matches only, query included.
		int count = 0;
		for (Map<String, String> request : ReplacementServer.received("request")) {
			if (aUri.equals(request.get("uri"))) {
				count++;
			}
		}
		return count;
	}
}
