package com.telmenix.page2appLib;

import java.util.ArrayList;

/**
 * The reading cursor over StaticGlobals.sCurrentPostArray that the detail screen walks, the
 * hand-out of premium ads, and the pre-fetch of a list's photos into the image cache and the Data folder.
 */
public class MasterDataAlgorithm {

	private Engineer mEngineer = null;
	private int mQuoteIndex = 0;
	/** Posts handed out since the last premium ad. */
	private int mPostsSinceAd = 0;

	public MasterDataAlgorithm(Engineer aEngineer) {
		mEngineer = aEngineer;
	}

	public int GetQuoteIndex() {
		return mQuoteIndex;
	}

	public void SetQuoteIndex(int aIndex) {
		LogEngineer.ma("SetQuoteIndex " + aIndex);
		mQuoteIndex = aIndex;
	}

	public void resetQuoteIndex() {
		LogEngineer.ma("resetQuoteIndex");
		mQuoteIndex = 0;
	}

	/**
	 * Moves the cursor and returns the post under it: InVariables.DETAILED_VIEW_PRE one back,
	 * DETAILED_VIEW_CUR the current one, DETAILED_VIEW_NEX one on. With a filter other than
	 * FILTER_NONE only posts of the filter's type count, and the others are stepped over. Past
	 * either end (or with no posts) it returns null and the cursor stays where it was.
	 */
	public ObjectBeans.PostObject getPostDisplayObject(int aDirection, Engineer.FilterType aFilter) {
		ArrayList<ObjectBeans.PostObject> posts = StaticGlobals.sCurrentPostArray;
		if (null == posts || posts.size() <= 0) {
			LogEngineer.ma("getPostDisplayObject no posts");
			return null;
		}
		int size = posts.size();
		int index = -1;
		switch (aDirection) {
			case InVariables.DETAILED_VIEW_PRE:
				index = findPost(posts, mQuoteIndex - 1, -1, aFilter);
				break;

			case InVariables.DETAILED_VIEW_NEX:
				index = findPost(posts, mQuoteIndex + 1, 1, aFilter);
				break;

			case InVariables.DETAILED_VIEW_CUR:
				int current = Math.max(0, Math.min(mQuoteIndex, size - 1));
				index = findPost(posts, current, 1, aFilter);
				if (index < 0) {
					index = findPost(posts, current, -1, aFilter);
				}
				break;

			default:
				LogEngineer.ma("getPostDisplayObject unknown direction " + aDirection);
				break;
		}
		LogEngineer.ma("getPostDisplayObject " + aDirection + " from " + mQuoteIndex + " to " + index);
		if (index < 0) {
			return null;
		}
		mQuoteIndex = index;
		mPostsSinceAd++;
		return posts.get(index);
	}

	/**
	 * The first index from aStart, stepping by aStep, whose post passes the filter; -1 if none.
	 */
	private int findPost(ArrayList<ObjectBeans.PostObject> aPosts, int aStart, int aStep, Engineer.FilterType aFilter) {
		String type = (null == aFilter) ? null : UtilEngineer.getTypeForFilter(aFilter);
		for (int i = aStart; i >= 0 && i < aPosts.size(); i += aStep) {
			ObjectBeans.PostObject post = aPosts.get(i);
			if (null != post && (null == type || type.equalsIgnoreCase(post.mType))) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * After every InVariables.sCounterForShowingAd posts, the next premium ad of
	 * StaticGlobals.sPremiumAdsArray (in turn, from SessionStore.sSessionStorePremiumAdsIndex,
	 * starting over after the last); null in between, so the post is shown instead.
	 */
	public ObjectBeans.PostObject getPremiumAds() {
		ArrayList<ObjectBeans.PostObject> ads = StaticGlobals.sPremiumAdsArray;
		if (null == ads || ads.size() <= 0 || mPostsSinceAd < InVariables.sCounterForShowingAd) {
			return null;
		}
		int index = SessionStore.sSessionStorePremiumAdsIndex;
		if (index < 0 || index >= ads.size()) {
			index = 0;
		}
		SessionStore.sSessionStorePremiumAdsIndex = (index + 1) % ads.size();
		mPostsSinceAd = 0;
		LogEngineer.ma("getPremiumAds " + index);
		return ads.get(index);
	}

	/**
	 * In the background, fetches each photo of the list into the image cache (when not there yet)
	 * and into the Data folder under its post id (Engineer.downloadImage, which leaves a file
	 * already there), where the detail screen's save, wallpaper and share read it, and tells
	 * Engineer.imageDownloaded the id of each post whose photo arrived.
	 */
	public void downloadImagesFromArray(ArrayList<ObjectBeans.PostObject> aPosts) {
		if (null == aPosts || aPosts.size() <= 0) {
			return;
		}
		final ArrayList<ObjectBeans.PostObject> posts = new ArrayList<ObjectBeans.PostObject>(aPosts);
		new Thread() {
			public void run() {
				for (ObjectBeans.PostObject post : posts) {
					try {
						if (null == post || UtilEngineer.isEmpty(post.mPhoto)) {
							continue;
						}
						boolean arrived = !mEngineer.isBitmapAvailableOnFile(post.mPhoto)
								&& mEngineer.mAppCacheEngineer.downloadFC(post.mPhoto, mEngineer.GetApplicationContext());
						arrived |= null != mEngineer.downloadImage(post.mPhoto, post.mId, InVariables.sAbsoluteDataFilePath);
						if (arrived) {
							LogEngineer.dwd("downloadImagesFromArray " + post.mId);
							mEngineer.imageDownloaded(post.mId);
						}
					} catch (Exception e) {
						LogEngineer.printStackTrace(e);
					}
				}
			}
		}.start();
	}
}
