/*
 * Fetches page lists, post feeds, search results and ad data as JSON from a server or from app
 * assets, turns each entry into ObjectBeans objects, and hands them to the shared Engineer
 * (addPageList, addPostsObj, addPremiumAds) and its listeners. Network fetches start a new Thread
 * per call, except getPostsContentPageGcmCall, which blocks its caller. The read* parsers catch
 * every exception and log it only when InVariables.sIS_LOG_ENABLED is set, so a bad response
 * yields null or a partial result, never a throw. Paging links from each post response are stored
 * on the matching page object, and whether a URL contains "prev" decides how they are applied.
 */
package com.telmenix.page2appLib;

import android.os.Bundle;

import com.telmenix.engine.pojos.AdUnitPojo;
import com.telmenix.engine.pojos.SearchResponse;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContentFetchEngineer {
	/**
	 * Set only by the one-argument constructor; almost every fetch and parse path dereferences it.
	 */
	private Engineer mEngineer = null;
	/**
	 * Leaves mEngineer null, so an instance built this way can only use members that never touch
	 * it, such as getValue, parseBaseUrl, readAdsResponse and the static getImageLink.
	 */
	public ContentFetchEngineer()
	{
		
	}
	public ContentFetchEngineer(Engineer aEngineer) {
		mEngineer = aEngineer;
	}

	void getPageList() {

		// A fresh thread per call, so readJsonForPages and the listener callback it triggers run
		// on this worker thread, not the caller's.
		new Thread() {
			@Override
			public void run() {

				ServerEngineer serverEngineer = mEngineer.getServerEngineer();
				// When no server engineer is available the thread ends without a request or a
				// notification.
				if (serverEngineer != null) {
					LogEngineer.f(" contentEngineer getpages ");

					Bundle params = new Bundle();
					// The pages API is queried with the app id as the owner id.
					params.putString(InVariables.sServerGetPagesOwnerIdParam,
							InVariables.sAPP_ID);
					try {
						String resp = serverEngineer
								.openUrl(
										SessionStore
												.getBaseUrl(Engineer.sApplicationContext)
												+ InVariables.sServerPagesApi,
										"GET", params);
						// Passing false means the pages are only pushed into the Engineer; the
						// returned list is null and is discarded here.
						readJsonForPages(resp, false);
					} catch (MalformedURLException e) {
						if (InVariables.sIS_LOG_ENABLED) {
							LogEngineer.printStackTrace(e);
						}
					} catch (IOException e) {
						if (InVariables.sIS_LOG_ENABLED) {
							LogEngineer.printStackTrace(e);
						}
					}

				}
			}
		}.start();
	}

	/**
	 * Expects an object with a "pages" array; each element is built and registered by
	 * breakdownPageListObject, then listeners get INTIMATE_PAGES_LIST_UPDATE once after the loop.
	 * The list is built only when aLocaFileParsing is true, otherwise null is returned. If "pages"
	 * is missing the catch skips the notification; if an element fails mid-loop the pages before
	 * it stay registered and the partly filled list is returned.
	 */
	public ArrayList<ObjectBeans.PageListObject> readJsonForPages(String aData,
			boolean aLocaFileParsing) {

		ArrayList<ObjectBeans.PageListObject> tmpPageList = null;
		try {

			LogEngineer.f("ContentEngineer readJsonForCategory ");

			JSONObject jsonArrObj = new JSONObject(aData);
			JSONArray contacts = jsonArrObj.getJSONArray("pages");

			if (aLocaFileParsing) {
				tmpPageList = new ArrayList<ObjectBeans.PageListObject>();
			}

			for (int i = 0; i < contacts.length(); i++) {
				JSONObject catOb = contacts.getJSONObject(i);

				// breakdownPageListObject already adds the page to the Engineer, so this loop only
				// collects it for the caller.
				ObjectBeans.PageListObject co = breakdownPageListObject(catOb);

				if (aLocaFileParsing) {
					tmpPageList.add(co);
				}
			}

			// WAKE UP YOUR LISTNER

			mEngineer.intimateListeners(InVariables.INTIMATE_PAGES_LIST_UPDATE, -1, null);

		} catch (Exception e) {
			if (InVariables.sIS_LOG_ENABLED) {
				LogEngineer.printStackTrace(e);
			}
		}
		return tmpPageList;
	}

	/**
	 * getValue swallows its own errors and returns null, so a missing key leaves that field null
	 * instead of aborting. The finally block always fills the object and registers it with the
	 * Engineer, so even an entry with no keys at all becomes a page with null fields.
	 */
	private ObjectBeans.PageListObject breakdownPageListObject(
			JSONObject aSingleJson) {
		LogEngineer.f("ContentEngineer makeCompleteObjectForCategories ");

		String id = null, name = null, dispName = null, link = null, about = null, imagelink = null;

		ObjectBeans obj = new ObjectBeans();
		ObjectBeans.PageListObject pgListObj = obj.new PageListObject();

		try {

			id = getValue(aSingleJson, "page_id");
			name = getValue(aSingleJson, "page_name");
			dispName = getValue(aSingleJson, "page_dispName");
			link = getValue(aSingleJson, "page_Url");
			about = getValue(aSingleJson, "page_About");
			imagelink = getValue(aSingleJson, "page_ImageLink");

			LogEngineer.h("MakeCOmpleteObject id " + id + " name " + name
					+ " dispName " + dispName);
		} catch (Exception e) {
			if (InVariables.sIS_LOG_ENABLED) {
				LogEngineer.printStackTrace(e);
			}
		} finally {

			pgListObj.mId = id;
			pgListObj.mName = name;
			pgListObj.mDispName = dispName;
			pgListObj.mPageLink = link;
			pgListObj.mImageLink = imagelink;
			pgListObj.mPageAbout = about;

			// ADD TO YOUR SO OBJECT
			mEngineer.addPageList(pgListObj);

		}

		return pgListObj;
	}

	void getPostsContent(ObjectBeans.PostObject aPostObj, final String aPageId) {

		// The thread is started only when both arguments are non-null.
		if(aPostObj!=null && aPageId != null)
		new Thread() {
			@Override
			public void run() {

				mEngineer.getServerEngineer();
			}
		}.start();

	}

	/**
	 * On one background thread, fetches each non-empty URL in array order and parses each non-null
	 * response as a post list for aPageId. Because the try wraps the whole loop, an IO failure on
	 * one URL skips all URLs after it.
	 */
	void getPostsContentForUrls(final String[] aPageUrl, final String aPageId) {

		if (aPageUrl != null)
			new Thread() {
				@Override
				public void run() {

					ServerEngineer serverEngineer = mEngineer
							.getServerEngineer();

					if (serverEngineer != null) {

						try {
							for (String url : aPageUrl) {
								if (UtilEngineer.isNotEmpty(url)) {
									Bundle params = new Bundle();

									String resp = serverEngineer.openUrl(url,
											"GET", params);

									if (resp != null) {
										// The test is a plain substring match anywhere in the URL:
										// "...&prev=..." gives PARSE_PREV, and any URL without
										// that text, including an empty-looking page link, gives
										// PARSE_NEXT.
										if (url.contains("prev")) {
											readJsonForPostList(
													resp,
													InVariables.ParseType.PARSE_PREV,
													aPageId);
										} else {
											readJsonForPostList(
													resp,
													InVariables.ParseType.PARSE_NEXT,
													aPageId);
										}
									}
								}
							}
						} catch (MalformedURLException e) {
							if (InVariables.sIS_LOG_ENABLED) {
								LogEngineer.printStackTrace(e);
							}
						} catch (IOException e) {
							if (InVariables.sIS_LOG_ENABLED) {
								LogEngineer.printStackTrace(e);
							}
						}

					}

				}
			}.start();

	}

	/**
	 * Any exception in the thread, including a null server engineer, is reported as SEARCH_FAILURE
	 * with a null response. readSearchResults itself returns null rather than throwing on bad
	 * JSON, so such a response still reaches SEARCH_SUCCESS with a null feed array.
	 */
	void getSearchResults(final String aUrl) {

		new Thread() {
			@Override
			public void run() {

				try {
					String resp = mEngineer.getServerEngineer().openUrl(aUrl, "GET", new Bundle());
					 ArrayList<ObjectBeans.PostObject> tmp =	 readSearchResults(resp);
					 
					 SearchResponse sr=	new SearchResponse();
					 sr.setFeedsArray(tmp);
					 mEngineer.intimateSearchListner(InVariables.SEARCH_SUCCESS,sr);
					 
				} catch (Exception e) {
					e.printStackTrace();
					mEngineer.intimateSearchListner(InVariables.SEARCH_FAILURE,null);
				}
			

			}
		}.start();

	}
	
	/**
	 * Does the same loop as getPostsContentForUrls but on the calling thread, blocking it for
	 * every request. "prev" URLs are parsed as PARSE_GCM_PREV, which makes breakDownPagination
	 * send INTIMATE_GCM_POSTS_UPDATE instead of INTIMATE_POSTS_UPDATE.
	 */
	void getPostsContentPageGcmCall(final String[] aPageUrl, final String aPageId) {

		LogEngineer.g("getPostsContentPageGcmCall ");
		
		if (aPageUrl != null) {

			ServerEngineer serverEngineer = mEngineer.getServerEngineer();

			if (serverEngineer != null) {

				try {
					for (String url : aPageUrl) {
						if (UtilEngineer.isNotEmpty(url)) {
							Bundle params = new Bundle();
							
							LogEngineer.g("getPostsContentPageGcmCall :: "+url );
							String resp = serverEngineer.openUrl(url,
									"GET", params);

							if (resp != null) {
								if (url.contains("prev")) {
									readJsonForPostList(
											resp,
											InVariables.ParseType.PARSE_GCM_PREV,
											aPageId);
								} else {
									readJsonForPostList(
											resp,
											InVariables.ParseType.PARSE_NEXT,
											aPageId);
								}
							}
						}
					}
				} catch (MalformedURLException e) {
					if (InVariables.sIS_LOG_ENABLED) {
						LogEngineer.printStackTrace(e);
					}
				} catch (IOException e) {
					if (InVariables.sIS_LOG_ENABLED) {
						LogEngineer.printStackTrace(e);
					}
				}

			}

		}
	}

	/**
	 * Expects an object with a "data" array, plus optional "pagin" and "extra" objects. Every
	 * element goes through breakdownPostObject with storing enabled, so posts reach the Engineer
	 * whatever the parse type. The returned list exists only for PARSE_LOCAL; other types return
	 * null. After the loop it signals the Engineer handler, updates the page's paging links, then
	 * reads ad details, in that order.
	 */
	public ArrayList<ObjectBeans.PostObject> readJsonForPostList(String aData,
			InVariables.ParseType aParseType, String aPageId) {

		ArrayList<ObjectBeans.PostObject> tmpPostList = null;

		try {
			LogEngineer.d("resp :: " + aData);

			LogEngineer.f("ContentFetchEngineer readJsonForServerResponse");

			// If the text is not JSON or has no "data" array, the catch skips the handler message,
			// pagination and ad details alike.
			JSONObject jsonArrObj = new JSONObject(aData);
			JSONArray contacts = jsonArrObj.getJSONArray("data");

			if (InVariables.ParseType.PARSE_LOCAL == aParseType) {
				tmpPostList = new ArrayList<ObjectBeans.PostObject>();
			}

			// Counts only posts that survive breakdownPostObject: with five entries, one of them
			// an empty "status", count is 4, and that number drives the listener notices in
			// breakDownPagination.
			int count = 0;
			for (int i = 0; i < contacts.length(); i++) {
				JSONObject catOb = contacts.getJSONObject(i);

				ObjectBeans.PostObject po = breakdownPostObject(catOb, true);
				if (po != null) {
					count++;
					if (InVariables.ParseType.PARSE_LOCAL == aParseType) {
						tmpPostList.add(po);
					}
				}
			}

			// FIRE THE HANDLER TO NOTIFY UI
			mEngineer.mEngineerHandler.sendEmptyMessageDelayed(7, 100L);

			// LOAD PAGINATION INFORMATION INTO PAGE OBJECT
			breakDownPagination(aParseType, jsonArrObj, count, aPageId);

			// CHECK FOR AD EXTRA DETATILS
			breakDownAdDetails(jsonArrObj);

		} catch (Exception e) {
			if (InVariables.sIS_LOG_ENABLED) {
				LogEngineer.printStackTrace(e);
			}
		}
		return tmpPostList;
	}

	/**
	 * Copies "ad_id" and "pub_id" from the "extra" object into SessionStore.sAdInfo, overwriting a
	 * stored value only when the new one is non-empty, then persists it. A response without
	 * "extra" throws inside and is ignored, so nothing is saved.
	 */
	private void breakDownAdDetails(JSONObject jsonArrObj) {
		try {
			JSONObject adObj = jsonArrObj.getJSONObject("extra");

			String typeId = getValue(adObj, "ad_id");
			String pubLisherId = getValue(adObj, "pub_id");
			if (UtilEngineer.isNotEmpty(typeId))
				SessionStore.sAdInfo.mAdId = typeId;
			if (UtilEngineer.isNotEmpty(pubLisherId))
				SessionStore.sAdInfo.mPublisherId = pubLisherId;
			SessionStore.saveAdInfo(Engineer.sApplicationContext);
		} catch (Exception e) {
			// responses without ad details are ignored
		}
	}

	/**
	 * Does nothing for PARSE_LOCAL. Otherwise reads "next" and "previous" from "pagin" and applies
	 * them to the page object found for aPageId. If "pagin" is missing or the lookup returns null,
	 * the resulting exception is caught and logged and no link changes.
	 */
	void breakDownPagination(InVariables.ParseType aParseType,
			JSONObject jsonArrObj, int count, String aPageId) {
		try {
			if (InVariables.ParseType.PARSE_LOCAL != aParseType) {
				JSONObject pagingObj = jsonArrObj.getJSONObject("pagin");

				String nextUrl = getValue(pagingObj, "next");
				String prevUrl = getValue(pagingObj, "previous");

				ObjectBeans.PageListObject plObj = mEngineer
						.CheckIfPageListExists(aPageId);

				// An empty next link marks the first fetch for this page: both links are stored
				// whatever the parse type. In this branch only PARSE_GCM_PREV notifies; a first
				// PARSE_PREV or PARSE_NEXT fetch sends no notice.
				if (UtilEngineer.isEmpty(plObj.mPageNextUrl)) {
					LogEngineer.d("fetched Posts Count Local " + count);
					plObj.mPagePrevUrl = prevUrl;
					plObj.mPageNextUrl = nextUrl;
					mEngineer.addPageList(plObj);

					if (InVariables.ParseType.PARSE_GCM_PREV == aParseType) {

						Bundle bndl = new Bundle();
						bndl.putString("PAGE_ID", aPageId);
						mEngineer.intimateListeners(InVariables.INTIMATE_GCM_POSTS_UPDATE, count, bndl);
					}

				} else {

					// Later fetches update one link each: PARSE_PREV notifies
					// INTIMATE_POSTS_UPDATE and moves the previous link, PARSE_NEXT moves only the
					// next link silently, PARSE_GCM_PREV notifies INTIMATE_GCM_POSTS_UPDATE and
					// moves the previous link.
					if (InVariables.ParseType.PARSE_PREV == aParseType) {
						LogEngineer.srv("fetched Posts Count Prev" + count);
						Bundle bndl = new Bundle();
						bndl.putString("PAGE_ID", aPageId);
						mEngineer.intimateListeners(InVariables.INTIMATE_POSTS_UPDATE, count, bndl);

						// With no new posts the old previous link is kept, so the next "prev"
						// fetch asks for the same page again rather than advancing.
						if (count > 0) {
							plObj.mPagePrevUrl = prevUrl;
							mEngineer.addPageList(plObj);
						}

					} else if (InVariables.ParseType.PARSE_NEXT == aParseType) {
						LogEngineer.srv("fetched Posts Count Next" + count);

						plObj.mPageNextUrl = nextUrl;
						mEngineer.addPageList(plObj);
					} else if (InVariables.ParseType.PARSE_GCM_PREV == aParseType) {
						LogEngineer.g("fetched Posts Count GCM Prev" + count);
						Bundle bndl = new Bundle();
						bndl.putString("PAGE_ID", aPageId);
						mEngineer.intimateListeners(InVariables.INTIMATE_GCM_POSTS_UPDATE, count, bndl);
						plObj.mPagePrevUrl = prevUrl;
						mEngineer.addPageList(plObj);
					}
				}

				

			}
		} catch (Exception e) {
			if (InVariables.sIS_LOG_ENABLED) {
				LogEngineer.printStackTrace(e);
			}
		}
	}

	/**
	 * Builds a PostObject from one feed entry, choosing fields by "type". When aAddToDb is true
	 * the result is also handed to the Engineer. Returns null for a "status" post with an empty
	 * message, which is why callers check for null.
	 */
	private ObjectBeans.PostObject breakdownPostObject(JSONObject aSingleJson,
			boolean aAddToDb) {
		LogEngineer.f("ContentFetchEngineer breakdownServerResponse");

		String id = null, msg = null, pic = null, type = null, link = null, name = null, action = null;

		double time = -1;

		ObjectBeans obj = new ObjectBeans();
		ObjectBeans.PostObject postObj = obj.new PostObject();

		try {

			id = getValue(aSingleJson, "id");
			type = getValue(aSingleJson, "type");
			String times = getValue(aSingleJson, "created_time");
			// created_time is parsed as a double; a missing or non-numeric value leaves time at
			// -1.
			try {
				time = Double.parseDouble(times);
			} catch (Exception e) {
				if (InVariables.sIS_LOG_ENABLED) {
					LogEngineer.printStackTrace(e);
				}
			}

			// A missing "type" leaves type null, so this equals call throws; the outer catch then
			// skips the remaining fields, including "actions", and the finally still builds the
			// object.
			if (type.equals("status")) {
				msg = getValue(aSingleJson, "message");
			} else if (type.equals("photo")) {

				// For photos the plain "picture" is kept only when giveMeRightImageUrl finds no
				// better sized image.
				pic = getValue(aSingleJson, "picture");
				String imgUrl = giveMeRightImageUrl(aSingleJson);
				if (UtilEngineer.isNotEmpty(imgUrl)) {
					pic = imgUrl;
				}

				msg = getValue(aSingleJson, "message");
			} else if (type.equals("video")) {

				link = getValue(aSingleJson, "link");
				msg = getValue(aSingleJson, "message");
				name = getValue(aSingleJson, "name");

				// Video thumbnails are always derived from the link, so a non-YouTube video gets a
				// null photo.
				pic = getImageLink(link, false);
			} else if (type.equals("link")) {

				link = getValue(aSingleJson, "link");
				pic = getValue(aSingleJson, "picture");
				msg = getValue(aSingleJson, "message");
				name = getValue(aSingleJson, "name");

			} else if (type.equals("tanuser")) {

				link = getValue(aSingleJson, "link");
				pic = getValue(aSingleJson, "picture");
				msg = getValue(aSingleJson, "message");
				name = getValue(aSingleJson, "name");

			}

			action = getValue(aSingleJson, "actions");

		} catch (Exception e) {
			if (InVariables.sIS_LOG_ENABLED) {
				LogEngineer.printStackTrace(e);
			}
		} finally {

			try {
				// Messages with more than two question marks lose all of them: "Hi??? you?" has
				// four, so it becomes "Hi you". Any failure here is ignored so the post is still
				// built.
				if (UtilEngineer.countOccurrences(msg, '?') > 2) {
					msg = msg.replace("?", "");
				}
			} catch (Exception e) {
			}

			LogEngineer.d("breakdownPostObject id " + id + " msg " + msg
					+ " pic " + pic + " type " + type + " link " + link
					+ " name " + name + " action " + action);

			postObj.mId = id;
			postObj.mType = type;
			postObj.mMessage = msg;
			postObj.mPhoto = pic;
			postObj.mLink = link;
			postObj.mAction = action;
			postObj.mCreatedTime = time;

			// Empty status posts are dropped here, before storage; every other type is kept even
			// when all its fields are null.
			if ("status".equals(type) && UtilEngineer.isEmpty(msg)) {
				postObj = null;
			} else if (aAddToDb) {
				mEngineer.addPostsObj(postObj);
			}

		}

		return postObj;
	}

	/**
	 * create thread, read the premium ads of the page from the assets and send
	 * them to parsing
	 */
	void getPremiumAds(ObjectBeans.PostObject aPostObj, final String aPageId) {

		// The thread is started only when both arguments are non-null.
		if (aPostObj != null && aPageId != null)
			new Thread() {
				@Override
				public void run() {

					 ServerEngineer serverEngineer =
							 mEngineer.getServerEngineer();
					if (serverEngineer != null) {
						LogEngineer.f(" contentEngineer getPremiumAds ");

					

						// running locally
						 Bundle params = new Bundle();
							params.putString("pageid",
									aPageId);
						try {
							// The asset file is named exactly by the page id, so each page's
							// premium ads live in a file of that name.
							String resp = serverEngineer.read(    mEngineer.GetApplicationContext().getAssets().open(aPageId));
							
							System.out.println(resp);
							readJsonForPremiumAdsResponse(resp, false);

							// The global array is refreshed only after parsing, so it reflects the
							// ads just loaded.
							StaticGlobals.sPremiumAdsArray = mEngineer
									.getPremiumAdsArray();

						} catch (MalformedURLException e) {
							if (InVariables.sIS_LOG_ENABLED) {
								LogEngineer.printStackTrace(e);
							}
						} catch (IOException e) {
							if (InVariables.sIS_LOG_ENABLED) {
								LogEngineer.printStackTrace(e);
							}
						}
					}
				}
			}.start();

	}

	/**
	 * split into objects one by one and store them as premium ads
	 */
	public ArrayList<ObjectBeans.PostObject> readJsonForPremiumAdsResponse(
			String aData, boolean aLocaFileParsing) {

		// Once "data" parses, a list always exists. A non-empty list replaces the Engineer's
		// premium ads, switches the ad state to AD_PREMIUM_ENABLED, rewinds the ad index to 0 and
		// saves the session. An empty "data" array returns an empty list and leaves earlier ads
		// and state unchanged; bad JSON returns null.
		ArrayList<ObjectBeans.PostObject> tmpPostList = null;
		try {
			LogEngineer.f("ContentFetchEngineer readJsonForServerResponse");
			JSONObject jsonArrObj = new JSONObject(aData);
			JSONArray contacts = jsonArrObj.getJSONArray("data");

			tmpPostList = new ArrayList<ObjectBeans.PostObject>();

			for (int i = 0; i < contacts.length(); i++) {
				JSONObject catOb = contacts.getJSONObject(i);
				ObjectBeans.PostObject po = breakdownPostObjectForPremiumAds(catOb);

				tmpPostList.add(po);
			}

			if (tmpPostList.size() > 0) {
				InVariables.sAdState = InVariables.AdStates.AD_PREMIUM_ENABLED;
				SessionStore.sSessionStorePremiumAdsIndex = 0;
				// Clearing first makes each successful load replace the premium ads rather than
				// append to them.
				mEngineer.clearPremiumAds();
				for (ObjectBeans.PostObject postObj : tmpPostList) {
					mEngineer.addPremiumAds(postObj);
				}

				SessionStore.saveSessionStore(mEngineer.GetApplicationContext());

				return tmpPostList;
			}

		} catch (Exception e) {
			if (InVariables.sIS_LOG_ENABLED) {
				LogEngineer.printStackTrace(e);
			}
		}
		return tmpPostList;
	}

	/**
	 * Mirrors breakdownPostObject with three differences: a video keeps its "picture" and falls
	 * back to a YouTube thumbnail only when that is empty, there is no "tanuser" branch, and
	 * nothing is filtered, stripped or stored here, so this never returns null.
	 */
	private ObjectBeans.PostObject breakdownPostObjectForPremiumAds(
			JSONObject aSingleJson) {
		LogEngineer.f("ContentFetchEngineer breakdownServerResponse");

		String id = null, msg = null, pic = null, type = null, link = null, name = null, action = null, times;

		double time = -1;

		ObjectBeans obj = new ObjectBeans();
		ObjectBeans.PostObject postObj = obj.new PostObject();

		try {

			id = getValue(aSingleJson, "id");
			type = getValue(aSingleJson, "type");
			times = getValue(aSingleJson, "created_time");
			try {
				time = Double.parseDouble(times);
			} catch (Exception e) {
				if (InVariables.sIS_LOG_ENABLED) {
					LogEngineer.printStackTrace(e);
				}
			}

			if (type.equals("status")) {
				msg = getValue(aSingleJson, "message");
			} else if (type.equals("photo")) {

				pic = getValue(aSingleJson, "picture");
				String imgUrl = giveMeRightImageUrl(aSingleJson);
				if (UtilEngineer.isNotEmpty(imgUrl)) {
					pic = imgUrl;
				}

				msg = getValue(aSingleJson, "message");
			} else if (type.equals("video")) {

				link = getValue(aSingleJson, "link");
				msg = getValue(aSingleJson, "message");
				name = getValue(aSingleJson, "name");

				pic = getValue(aSingleJson, "picture");

				if (UtilEngineer.isEmpty(pic)) {
					pic = getImageLink(link, false);
				}

			} else if (type.equals("link")) {

				link = getValue(aSingleJson, "link");
				pic = getValue(aSingleJson, "picture");
				msg = getValue(aSingleJson, "message");
				name = getValue(aSingleJson, "name");

			}

			action = getValue(aSingleJson, "actions");
			LogEngineer.h("MakeCOmpleteObject id " + id + " msg " + msg
					+ " pic " + pic + " type " + type + " link " + link
					+ " name " + name + " action " + action);

		} catch (Exception e) {
			if (InVariables.sIS_LOG_ENABLED) {
				LogEngineer.printStackTrace(e);
			}
		} finally {

			postObj.mId = id;
			postObj.mType = type;
			postObj.mMessage = msg;
			postObj.mPhoto = pic;
			postObj.mLink = link;
			postObj.mAction = action;
			postObj.mCreatedTime = time;

		}

		return postObj;
	}

	/**
	 * collect all the images and find the best one
	 */
	public String giveMeRightImageUrl(JSONObject aCompleteObject) {

		// "images" must hold the JSON array as a string, since it is cast to String and re-parsed.
		// The first image accepted by isRightJson supplies "source"; if none matches, the entry's
		// own "source" is used. Any failure returns null and the caller keeps "picture".
		String imgUrl = null;
		boolean linkFound = false;
		try {

			JSONArray images = new JSONArray(
					(String) aCompleteObject.get("images"));

			// Declared outside the loop so that after the break i still indexes the matching
			// image.
			int i = 0;

			for (i = 0; i < images.length(); i++) {
				JSONObject imgObj = images.getJSONObject(i);

				if (isRightJson(imgObj)) {
					linkFound = true;
					break;
				}

			}

			if (linkFound) {
				imgUrl = getValue(images.getJSONObject(i), "source");
			} else {
				imgUrl = getValue(aCompleteObject, "source");
			}

		} catch (Exception e) {
			if (InVariables.sIS_LOG_ENABLED) {
				LogEngineer.printStackTrace(e);
			}
		}

		return imgUrl;
	}

	/**
	 * Accepts an image whose width is just under 80% of the screen width. With a 1080 px screen
	 * the target is 864: width 820 gives diff -44 and passes, 800 gives -64 and fails, and 864 or
	 * wider gives diff of 0 or more and fails. A missing or non-numeric width returns false.
	 */
	private boolean isRightJson(JSONObject aImgObj) {
		boolean retValue = false;

		try {

			String width = getValue(aImgObj, "width");
			float percentage = 0.8F;

			int diff = (int) (Integer.parseInt(width) - (mEngineer.mWidthInPixels * percentage));
			if (diff < 0 && Math.abs(diff) < 50) {
				retValue = true;
			}

		} catch (Exception e) {
			if (InVariables.sIS_LOG_ENABLED) {
				LogEngineer.printStackTrace(e);
			}
		}

		return retValue;
	}

	/**
	 * Returns null instead of throwing when the key is absent or the object is null. Android's
	 * getString coerces non-string values to text, so a numeric created_time still reaches
	 * Double.parseDouble.
	 */
	String getValue(JSONObject aSingleJson, String aKey) {
		String value = null;
		try {
			value = aSingleJson.getString(aKey);
		} catch (Exception e) {
			if (InVariables.sIS_LOG_ENABLED) {
				LogEngineer.printStackTrace(e);
			}
		}
		return value;
	}

	public static String getImageLink(String aLink, boolean aGetVideoId) {

		LogEngineer.d("getImageLink in " + aLink);

		String imageLink = null, videoId = "";
		String youtubeVideoId = null;

		try {
			if (aLink.contains("http://you") || aLink.contains("http://www.you")) {
				int lastIndex = aLink.lastIndexOf("/");
				youtubeVideoId = aLink.substring(lastIndex);
				if (youtubeVideoId.contains("watch?")) {
					LogEngineer.d("Found second type " + youtubeVideoId);
					String[] id = youtubeVideoId.split("=");
					// With more or fewer than two parts the whole segment is kept as the id.
					if (id.length == 2) {
						youtubeVideoId = id[1];
						LogEngineer.d("Spilted id " + id[0] + " id "
								+ youtubeVideoId);
					}
					videoId = youtubeVideoId;
					imageLink = "http://img.youtube.com/vi/" + youtubeVideoId
							+ "/1.jpg";
				} else {
					youtubeVideoId = youtubeVideoId.replace("/", "");
					imageLink = "http://img.youtube.com/vi/" + youtubeVideoId
							+ "/1.jpg";
					videoId = youtubeVideoId;
				}

			}

		} catch (Exception e) {
			if (InVariables.sIS_LOG_ENABLED) {
				LogEngineer.printStackTrace(e);
			}
		}

		// The flag picks the output: the bare video id when true, the thumbnail URL when false.
		if (aGetVideoId) {
			LogEngineer.d("getImageLink out vid " + videoId);
			return videoId;
		} else {
			LogEngineer.d("getImageLink out " + imageLink);
			return imageLink;
		}
	}

	/**
	 * get the base url from the first entry of the url details
	 */
	public String parseBaseUrl(String aData) {

		// Only the first "UrlDetails" entry is read; an empty array, a missing key or bad JSON
		// returns null.
		String imgUrl = null;
		try {

			JSONObject jsonArrObj = new JSONObject(aData);
			
			JSONArray images = jsonArrObj.getJSONArray("UrlDetails");
			if (0 < images.length()) {
				JSONObject imgObj = images.getJSONObject(0);
				imgUrl = getValue(imgObj, "url");

			}

		} catch (Exception e) {
			if (InVariables.sIS_LOG_ENABLED) {
				LogEngineer.printStackTrace(e);
			}
		}
		return imgUrl;
	}

	/**
	 * Get the ads response and parse it
	 */

	public AdUnitPojo readAdsResponse(String aData, boolean aLocaFileParsing) {

		// Returns null when the text is not JSON or has no "advertisement" object.
		AdUnitPojo tmpPostList = null;
		try {
			LogEngineer.f("ContentFetchEngineer readJsonForServerResponse");
			JSONObject jsonArrObj = new JSONObject(aData);
			JSONObject pagingObj = jsonArrObj.getJSONObject("advertisement");
			tmpPostList = breakdownAdObject(pagingObj);

		} catch (Exception e) {
			if (InVariables.sIS_LOG_ENABLED) {
				LogEngineer.printStackTrace(e);
			}
		}
		return tmpPostList;
	}

	/**
	 * Fields are filled in order, so if one UtilEngineer getter throws, that field and those after
	 * it keep their default values and the partly filled object is still returned.
	 */
	private AdUnitPojo breakdownAdObject(
			JSONObject aSingleJson) {
		LogEngineer.f("ContentFetchEngineer breakdownServerResponse");
		AdUnitPojo postObj = new AdUnitPojo();
		
		try {

			postObj.mAdvertiserId =			 UtilEngineer.getLongValue(aSingleJson, "mAdId");
			postObj.mAdType = UtilEngineer.getIntValue(aSingleJson,	 "mAdType");
			postObj.mAdDuration = UtilEngineer.getIntValue(aSingleJson, "mAdDuration");
			
			postObj.mAdClickUrl = UtilEngineer.getValue(aSingleJson,	 "mAdClickUrl");
			postObj.mAdPayloadUrl = UtilEngineer.getValue(aSingleJson,	 "mAdPayloadUrl");

		} catch (Exception e) {
			if (InVariables.sIS_LOG_ENABLED) {
				LogEngineer.printStackTrace(e);
			}
		} 

		return postObj;
	}

	/**
	 * Parses a "data" array like readJsonForPostList, but with storing disabled, so results reach
	 * only the caller. Empty status posts are left out. An empty array gives an empty list, bad
	 * JSON gives null, and a failure partway through returns the posts parsed so far.
	 */
	public ArrayList<ObjectBeans.PostObject> readSearchResults(String aData) {

		ArrayList<ObjectBeans.PostObject> tmpPostList = null;

		try {
			JSONObject jsonArrObj = new JSONObject(aData);
			JSONArray contacts = jsonArrObj.getJSONArray("data");

		
			tmpPostList = new ArrayList<ObjectBeans.PostObject>();
			
			for (int i = 0; i < contacts.length(); i++) {
				JSONObject catOb = contacts.getJSONObject(i);

				ObjectBeans.PostObject po = breakdownPostObject(catOb, false);
				if (po != null) {

						tmpPostList.add(po);
					
				}
			}

		

		} catch (Exception e) {
			if (InVariables.sIS_LOG_ENABLED) {

				LogEngineer.printStackTrace(e);
			}
		}

		return tmpPostList;
	}

}
