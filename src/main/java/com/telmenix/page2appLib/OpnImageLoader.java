package com.telmenix.page2appLib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Puts an image, given by its URL, into an ImageView through the Engineer's image cache.
 */
public class OpnImageLoader {

	private static final ExecutorService sDownloadExecutor = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable aRunnable) {
			Thread thread = new Thread(aRunnable, "OpnImageLoader");
			thread.setDaemon(true);
			return thread;
		}
	});
	/** The last URL asked for each view, so a late download does not cover a newer image. */
	private static final Map<ImageView, String> sViewUrls = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

	private Context mContext;
	private Handler mUiHandler = new Handler(Looper.getMainLooper());

	public OpnImageLoader(Context aContext) {
		mContext = aContext;
	}

	/**
	 * Shows a cached bitmap (in memory or on file) at once and returns true. Otherwise it
	 * downloads the image in the background into the cache, sets it on the UI thread (unless the
	 * view has been given another URL meanwhile) and returns false.
	 */
	public boolean DisplayImage(final String aUrl, final ImageView aImageView, final Engineer aEngineer) {
		if (null == aImageView || null == aEngineer) {
			return false;
		}
		sViewUrls.put(aImageView, aUrl);
		if (UtilEngineer.isEmpty(aUrl)) {
			return false;
		}

		Bitmap bitmap = aEngineer.getBitmapFromHeap(aUrl);
		if (null == bitmap && aEngineer.isBitmapAvailableOnFile(aUrl)) {
			bitmap = decodeIntoHeap(aUrl, aEngineer);
		}
		if (null != bitmap) {
			aImageView.setImageBitmap(bitmap);
			return true;
		}

		sDownloadExecutor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					Bitmap downloaded = null;
					if (!aEngineer.isBitmapAvailableOnFile(aUrl)) {
						aEngineer.mAppCacheEngineer.downloadFC(aUrl, mContext);
					}
					if (aEngineer.isBitmapAvailableOnFile(aUrl)) {
						downloaded = decodeIntoHeap(aUrl, aEngineer);
					}
					if (null == downloaded) {
						LogEngineer.ic("DisplayImage no image for " + aUrl);
						return;
					}
					final Bitmap result = downloaded;
					mUiHandler.post(new Runnable() {
						@Override
						public void run() {
							if (aUrl.equals(sViewUrls.get(aImageView))) {
								aImageView.setImageBitmap(result);
							}
						}
					});
				} catch (Exception e) {
					LogEngineer.printStackTrace(e);
				}
			}
		});
		return false;
	}

	/**
	 * Decodes the cache file of aUrl and puts the bitmap in memory; an undecodable file is removed.
	 */
	private Bitmap decodeIntoHeap(String aUrl, Engineer aEngineer) {
		Bitmap bitmap = null;
		File file = aEngineer.getFileCache(aUrl);
		try {
			bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
		} catch (OutOfMemoryError e) {
			LogEngineer.e("decode out of memory " + aUrl);
			aEngineer.clearHeapCache();
		}
		if (null != bitmap) {
			aEngineer.putBitmapToHeap(aUrl, bitmap);
		} else {
			file.delete();
		}
		return bitmap;
	}
}
