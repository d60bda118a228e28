package com.telmenix.page2appLib;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import java.io.File;

/**
 * The image cache: decoded bitmaps kept in memory by URL (at most
 * InVariables.IMAGE_BUFFERING_LIMIT, least recently used dropped first), and downloaded image
 * files kept in a cache folder, each named by its URL's hash code.
 */
public class OpnAppCacheEngineer {

	private LruCache<String, Bitmap> mHeapCache = new LruCache<String, Bitmap>(InVariables.IMAGE_BUFFERING_LIMIT);
	private File mCacheDirectory = null;

	/**
	 * With InVariables.sIsSystemCacheEnabled (or without the storage Data folder) the files go to
	 * the app's own cache folder; otherwise to the Data folder, which Engineer clears of old
	 * files at start.
	 */
	public OpnAppCacheEngineer(Context aContext) {
		if (!InVariables.sIsSystemCacheEnabled && InVariables.sIsSD_DirectoryCreated
				&& UtilEngineer.isNotEmpty(InVariables.sAbsoluteDataFilePath)) {
			mCacheDirectory = new File(InVariables.sAbsoluteDataFilePath);
		} else if (null != aContext) {
			mCacheDirectory = aContext.getCacheDir();
		} else {
			mCacheDirectory = new File(System.getProperty("java.io.tmpdir"));
		}
		if (!mCacheDirectory.exists()) {
			mCacheDirectory.mkdirs();
		}
		LogEngineer.ic("OpnAppCacheEngineer dir " + mCacheDirectory.getAbsolutePath());
	}

	public Bitmap getBitmapFromHeap(String aUrl) {
		if (UtilEngineer.isEmpty(aUrl)) {
			return null;
		}
		return mHeapCache.get(aUrl);
	}

	public boolean isBitmapAvailableOnHeap(String aUrl) {
		return null != getBitmapFromHeap(aUrl);
	}

	public void putBitmapToHeap(String aUrl, Bitmap aBitmap) {
		if (UtilEngineer.isNotEmpty(aUrl) && null != aBitmap) {
			mHeapCache.put(aUrl, aBitmap);
		}
	}

	/**
	 * Empties the in-memory cache; files stay.
	 */
	public void clearCache() {
		LogEngineer.ic("clearCache");
		mHeapCache.evictAll();
	}

	public File getCacheDirectory() {
		if (!mCacheDirectory.exists()) {
			mCacheDirectory.mkdirs();
		}
		return mCacheDirectory;
	}

	/**
	 * The cache file for a URL (it may not exist yet).
	 */
	public File getFileFC(String aUrl) {
		String name = String.valueOf(null == aUrl ? 0 : aUrl.hashCode());
		return new File(getCacheDirectory(), name);
	}

	/**
	 * Downloads aUrl into its cache file through a temporary file, so that a broken download never
	 * stands in the cache; whether the file is there afterwards.
	 */
	public boolean downloadFC(String aUrl, Context aContext) {
		File target = getFileFC(aUrl);
		File tmp = new File(mCacheDirectory, target.getName() + "." + Thread.currentThread().getId() + ".tmp");
		if (1 == UtilEngineer.downloadImage(aUrl, tmp, aContext) && tmp.length() > 0) {
			tmp.renameTo(target);
		}
		tmp.delete();
		return isFileDownloaded(aUrl);
	}

	public boolean isFileDownloaded(String aUrl) {
		if (UtilEngineer.isEmpty(aUrl)) {
			return false;
		}
		File file = getFileFC(aUrl);
		return file.exists() && file.length() > 0;
	}
}
