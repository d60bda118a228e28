package com.telmenix.theultimatequotes.visual;

import com.telmenix.page2appLib.Engineer;
import com.telmenix.page2appLib.ObjectBeans;

import org.robolectric.RuntimeEnvironment;

/**
 * What an earlier run of the app left in its database: two pages and a few posts, stored the way ContentFetchEngineer stores
 * what it fetches (Engineer.addPageList / Engineer.addPostsObj).
 */
class Stored {

	static final String PAGE = "131560990190681";
	static final String OTHER_PAGE = "109876543210987";

	/** Newest first: a new quote, a seen and liked quote, a photo, a favourite quote; and one quote of the other page. */
	static final String NEW_QUOTE = "Stored quote, not yet read";
	static final String SEEN_QUOTE = "Stored quote, read and liked";
	static final String PHOTO = "Stored photo";
	static final String FAVOURITE = "Stored favourite quote";
	static final String OTHER_QUOTE = "Stored quote of the other page";
	static final String PHOTO_URL = "http://api.backend.example:8080/stub/png/8e24aa_480x360.png";

	static void store() {
		Engineer.SetApplicationContext(RuntimeEnvironment.getApplication());
		WrapperActivity.Customize();
		Engineer engineer = Engineer.GetEngineer();
		engineer.addPageList(page(PAGE, "Classic Quotes"));
		engineer.addPageList(page(OTHER_PAGE, "Nature and Words"));
		engineer.addPostsObj(post(PAGE + "_9001", "status", 1800000400, NEW_QUOTE, null, 0));
		engineer.addPostsObj(post(PAGE + "_9002", "status", 1800000300, SEEN_QUOTE, null, 0x101));
		engineer.addPostsObj(post(PAGE + "_9003", "photo", 1800000200, PHOTO, PHOTO_URL, 0));
		engineer.addPostsObj(post(PAGE + "_9004", "status", 1800000100, FAVOURITE, null, 0x1000));
		engineer.addPostsObj(post(OTHER_PAGE + "_9101", "status", 1800000000, OTHER_QUOTE, null, 0));
	}

	/** aCount more quotes of the page, older than the ones above: "Stored quote 1" (newest) to "Stored quote aCount". */
	static void quotes(int aCount) {
		Engineer engineer = Engineer.GetEngineer();
		for (int i = 1; i <= aCount; i++) {
			engineer.addPostsObj(post(PAGE + "_" + (8000 + i), "status", 1790000000 - i, "Stored quote " + i, null, 0));
		}
	}

	private static ObjectBeans.PageListObject page(String aId, String aName) {
		ObjectBeans.PageListObject page = new ObjectBeans().new PageListObject();
		page.mId = aId;
		page.mName = aName;
		page.mDispName = aName;
		page.mPageLink = "http://www.facebook.com/" + aId;
		return page;
	}

	private static ObjectBeans.PostObject post(String aId, String aType, double aTime, String aMessage, String aPhoto, int aSubType) {
		ObjectBeans.PostObject post = new ObjectBeans().new PostObject();
		post.mId = aId;
		post.mType = aType;
		post.mCreatedTime = aTime;
		post.mMessage = aMessage;
		post.mPhoto = aPhoto;
		post.mSubType = aSubType;
		return post;
	}
}
