/*
 * Keeps a local SQLite store of posts, premium ads and page records, using one writable connection
 * opened in the constructor and shared by every method. Post and ad ids arrive as "page_post"
 * strings. They are split at the underscore into two columns on write and rejoined on read. Insert
 * methods look the id up first and switch to an update when a row exists. Readers map each cursor
 * row to ObjectBeans objects by column position, so they depend on the column order in the CREATE
 * statements. Sub type columns are tested as bit sets with SQL & expressions.
 */
package com.telmenix.page2appLib;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Synchronized methods lock only the instance they are called on, so they order calls made through
 * one shared DbEngineer but not calls spread over separate instances.
 */
public class DbEngineer {

	public static    String DATABASE_NAME_BASE   = "PvtDatabas";
	/**
	 * Static and mutable. The constructor prefixes it with the app name the first time it still
	 * equals the base, and OpenHelper reads it, so every later instance in the process opens the
	 * same prefixed file.
	 */
	public static    String DATABASE_NAME        = DATABASE_NAME_BASE ;
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade on a device that holds a database at an
	 * older version.
	 */
	private static final int    DATABASE_VERSION = 2;


	/**
	 * Readers fetch these columns by position 0 to 10 in the order they appear in the CREATE
	 * statement, so changing that order shifts every cursor index used below.
	 */
	private static final String POSTS_TABLE_NAME    = "AllPosts";
	private static final String POST_PAGE_ID        = "postPageID";    // ID of Page
	private static final String POST_ID             = "postId";
	private static final String POST_TYPE           = "postType";
	private static final String POST_MESSAGE        = "postMsg";       // Message
	private static final String POST_PHOTO          = "postPhoto";
	private static final String POST_LINK           = "postLink";      // Link
	private static final String POST_ACTION    	    = "postAction";
	private static final String POST_OBJECT_ID      = "postObjectId";
	private static final String POST_CREATED_TIME   = "postCreatedTime";
	private static final String POST_SUB_TYPE       = "postSubType";
	private static final String POST_RESOURCE_PATH  = "postResource";

	/**
	 * Mirrors the posts table column for column, so the same positional mapping, 0 page id through
	 * 10 resource path, serves both tables.
	 */
	private static final String PREMIUM_ADS_TABLE_NAME     = "PREMIUM_ADS";
	private static final String PREMIUM_ADS_PAGE_ID        = "adPageID";    // ID of Page
	private static final String PREMIUM_ADS_ID             = "adId";
	private static final String PREMIUM_ADS_TYPE           = "adType";
	private static final String PREMIUM_ADS_MESSAGE        = "adMsg";       // Message
	private static final String PREMIUM_ADS_PHOTO          = "adPhoto";
	private static final String PREMIUM_ADS_LINK           = "adLink";      // Link
	private static final String PREMIUM_ADS_ACTION    	   = "adAction";
	private static final String PREMIUM_ADS_OBJECT_ID      = "adObjectId";
	private static final String PREMIUM_ADS_CREATED_TIME   = "adCreatedTime";
	private static final String PREMIUM_ADS_SUB_TYPE       = "adSubType";
	private static final String PREMIUM_ADS_RESOURCE_PATH  = "adResource";

	/**
	 * Page rows are read back by positions 0 to 7 in this order.
	 */
	private static final String PAGE_TABLE_NAME    = "AllPages";
	private static final String PAGE_ID            = "Id";    // ID of Page
	private static final String PAGE_NAME          = "Name";   // Name
	private static final String PAGE_DISP_NAME     = "DispName";   // DispName
	private static final String PAGE_IMAGE_LINK    = "ImageLink";// ImageLink
	private static final String PAGE_LINK          = "PageLink"; // Page Url
	private static final String PAGE_ABOUT         = "PageAbout"; // About
	private static final String PAGE_NEXT_URL      = "PageNext";    // Next Url
	private static final String PAGE_PREV_URL      = "PagePrev"; // Previous Url

	private final String mSubstitute = ".";
	/**
	 * Writable handle opened once in the constructor; every query, insert, update and delete in
	 * this class goes through it.
	 */
	private SQLiteDatabase mDbInstance;
	private Context mContext;

	/**
	 * Creates the three tables on first open and handles version changes; it reads the static
	 * DATABASE_NAME when it is constructed.
	 */
	private static class OpenHelper extends SQLiteOpenHelper {
		OpenHelper(Context aContext) {
			super(aContext, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// SQLite does not enforce the declared lengths or CHAR sizes; created time gets real
			// affinity and sub type integer affinity, which the & bit tests below rely on.
			db.execSQL("CREATE TABLE IF NOT EXISTS " + POSTS_TABLE_NAME + " ("
					   + POST_PAGE_ID + " VARCHAR, "
					   + POST_ID + " VARCHAR, "
					   + POST_TYPE + " CHAR, "
					   + POST_MESSAGE + " VARCHAR, "
					   + POST_PHOTO + " VARCHAR, "
					   + POST_LINK + " VARCHAR, "
					   + POST_ACTION + " VARCHAR, "
					   + POST_OBJECT_ID + " CHAR, "
					   + POST_CREATED_TIME + " DOUBLE, "
					   + POST_SUB_TYPE + " INT(3), "
					   + POST_RESOURCE_PATH + " VARCHAR "
					   + ")");

			db.execSQL("CREATE TABLE IF NOT EXISTS " + PAGE_TABLE_NAME + " ("
					   + PAGE_ID + " VARCHAR, "
					   + PAGE_NAME + " VARCHAR, "
					   + PAGE_DISP_NAME + " CHAR, "
					   + PAGE_IMAGE_LINK + " VARCHAR, "
					   + PAGE_LINK + " VARCHAR, "
					   + PAGE_ABOUT + " VARCHAR, "
					   + PAGE_NEXT_URL + " VARCHAR, "
					   + PAGE_PREV_URL + " VARCHAR "
					   + ")");

			db.execSQL("CREATE TABLE IF NOT EXISTS " + PREMIUM_ADS_TABLE_NAME + " ("
					   + PREMIUM_ADS_PAGE_ID + " VARCHAR, "
					   + PREMIUM_ADS_ID + " VARCHAR, "
					   + PREMIUM_ADS_TYPE + " CHAR, "
					   + PREMIUM_ADS_MESSAGE + " VARCHAR, "
					   + PREMIUM_ADS_PHOTO + " VARCHAR, "
					   + PREMIUM_ADS_LINK + " VARCHAR, "
					   + PREMIUM_ADS_ACTION + " VARCHAR, "
					   + PREMIUM_ADS_OBJECT_ID + " CHAR, "
					   + PREMIUM_ADS_CREATED_TIME + " DOUBLE, "
					   + PREMIUM_ADS_SUB_TYPE + " INT(3), "
					   + PREMIUM_ADS_RESOURCE_PATH + " VARCHAR "
					   + ")");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int aOldVersion, int aNewVersion) {
			Log.w("Example",
				  "Upgrading database, this will drop tables and recreate.");
			// Drops only the posts table. onCreate then rebuilds it, while IF NOT EXISTS leaves
			// AllPages and PREMIUM_ADS and their rows as they were.
			db.execSQL("DROP TABLE IF EXISTS " + POSTS_TABLE_NAME);
			onCreate(db);
		}
	}

	public DbEngineer(Context aContext) {
		mContext = aContext;
		// The prefix is applied once per process: after the first instance the name no longer
		// equals the base, e.g. base "PvtDatabas" with app name X becomes "XPvtDatabas" and stays
		// that way.
		if (DATABASE_NAME.equals(DATABASE_NAME_BASE)) {
			DATABASE_NAME = InVariables.sAPP_Name + DATABASE_NAME;
		}

		LogEngineer.db(" DbEngineer Constructor " + mContext.getPackageName() + " DBName :: " + DATABASE_NAME);

		// Must come after the rename above, because OpenHelper hands DATABASE_NAME to its
		// superclass when built. getWritableDatabase runs onCreate or onUpgrade as needed, and any
		// exception it throws leaves this constructor uncaught.
		OpenHelper openHelper = new OpenHelper(mContext);
		mDbInstance = openHelper.getWritableDatabase();
		LogEngineer.db(" DbEngineer Constructor");
	}

	/**
	 * Exercises insert, lookup, update and sub type queries on one sample post and logs the
	 * outcomes. Lists that come back null are logged as size 0.
	 */
	void testDatabaseFunctions() {
		ObjectBeans obj = new ObjectBeans();
		ObjectBeans.PostObject co = obj.new PostObject();
		co.mId = "139175272903437a313625725413480_313625725413480";
		co.mType = "status";
		co.mMessage = "Wat the heck";

		// insertPost returns false after a fresh insert, so this logs false even when the row was
		// added.
		LogEngineer.db("DBB InsertStatus " + insertPost(co));
		ObjectBeans.PostObject po = CheckIfPostExists(co.mId);
		if (po != null) {
			LogEngineer.db(" Object exists " + po.mId);
		}
		else {
			LogEngineer.db(" Object doesnot exists " + co.mId);
		}
		// The new id keeps the same part after the underscore. updatePostInfo matches on that post
		// id alone, so it rewrites the row just inserted, page column included, and the check that
		// follows finds it under the new id.
		co.mId = "139175272903437b313625725413480_313625725413480";
		LogEngineer.db(" UpdateStatus " + updatePostInfo(co, co));
		po = CheckIfPostExists(co.mId);
		if (po != null) {
			LogEngineer.db(" Update Object exists " + po.mId);
		}
		else {
			LogEngineer.db(" Update  Object doesnot exists " + co.mId);
		}

		co.mMessage = "wat the heck is working";
		updatePostInfo(co, co);

		ArrayList<ObjectBeans.PostObject> PostItemsArray = GetPostItems();
		LogEngineer.db("PostItemsArray size " + (null == PostItemsArray ? 0 : PostItemsArray.size()));
		// Each command is appended to the column name, giving "postSubType=0", "postSubType=1" and
		// "postSubType<=2".
		String comd = "=0";
		PostItemsArray = GetSubTypePostItems(comd);
		LogEngineer.db("PostItemsArray 0 size " + (null == PostItemsArray ? 0 : PostItemsArray.size()));
		comd = "=1";
		PostItemsArray = GetSubTypePostItems(comd);
		LogEngineer.db("PostItemsArray 1 size " + (null == PostItemsArray ? 0 : PostItemsArray.size()));
		comd = "<=2";
		PostItemsArray = GetSubTypePostItems(comd);
		LogEngineer.db("PostItemsArray 2 size " + (null == PostItemsArray ? 0 : PostItemsArray.size()));

	}

	/**
	 * Splits a "page_post" id into the two key columns, then updates when that pair already exists
	 * and inserts otherwise. Returns the update's result on the update path. Returns false after
	 * an insert, and false for ids without exactly one underscore; e.g. "1_2_3" splits into three
	 * parts and is rejected.
	 */
	public synchronized boolean insertPost(ObjectBeans.PostObject aPostObject) {
		boolean retValue = false;
		try {
			String[] ids = aPostObject.mId.split("_");
			// String.split drops trailing empty parts, so "123_" yields one part and is rejected
			// here just like "123".
			if (ids == null || ids.length != 2) return retValue;

			LogEngineer.db("insertPost " + aPostObject.mId + " subType " + aPostObject.mSubType + " time " + aPostObject.mCreatedTime);

			// The lookup and the write happen under one monitor: CheckIfPostExists is synchronized
			// on this same instance, and Java monitors are reentrant.
			ObjectBeans.PostObject co = CheckIfPostExists(aPostObject.mId);
			if (co != null) {
				retValue = updatePostInfo(aPostObject, co);
			}
			else {
				LogEngineer.db("DBB InsertPost b4 " + aPostObject.mId);
				// uid is used only in the log line after the insert.
				String uid = aPostObject.mId.replace("_", "j");

				//Insert Record in Database
				ContentValues initialValues = new ContentValues();

				initialValues.put(POST_PAGE_ID, ids[0]);
				initialValues.put(POST_ID, ids[1]);
				initialValues.put(POST_TYPE, aPostObject.mType);
				initialValues.put(POST_MESSAGE, aPostObject.mMessage);
				initialValues.put(POST_PHOTO, aPostObject.mPhoto);
				initialValues.put(POST_LINK, aPostObject.mLink);
				initialValues.put(POST_ACTION, aPostObject.mAction);
				initialValues.put(POST_OBJECT_ID, aPostObject.mObjectID);
				initialValues.put(POST_CREATED_TIME, aPostObject.mCreatedTime);
				initialValues.put(POST_SUB_TYPE, aPostObject.mSubType);
				initialValues.put(POST_RESOURCE_PATH, aPostObject.mResourcePath);

				retValue = false;
				// insert returns -1 on a failed write instead of throwing; the row id is only
				// logged, and retValue stays false either way.
				long rowId = mDbInstance.insert(POSTS_TABLE_NAME, null, initialValues);
				LogEngineer.db("DBB InsertPost aftr " + uid + " stts " + rowId);
			}
		}
		catch (Exception exc) {
			// Any failure, including a null mId hitting split, is logged and yields false.
			LogEngineer.printStackTrace(exc);
			LogEngineer.e("insertPost");
		}
		return retValue;
	}

	/**
	 * Same steps as insertPost, under the same lock, so two threads cannot both pass the check for
	 * the same id before either inserts.
	 */
	public synchronized boolean insertAsyncPost(ObjectBeans.PostObject aPostObj) {
		boolean retValue = false;
		try {
			String[] ids = aPostObj.mId.split("_");
			if (ids == null || ids.length != 2) return retValue;

			LogEngineer.db("insertPost " + aPostObj.mId + " subType " + aPostObj.mSubType + " time " + aPostObj.mCreatedTime);

			// Reached from the background thread in insertNonUIPost; whatever this returns is
			// dropped by that thread.
			ObjectBeans.PostObject co = CheckIfPostExists(aPostObj.mId);
			if (co != null) {
				retValue = updatePostInfo(aPostObj, co);
			}
			else {
				LogEngineer.db("DBB InsertPost b4 " + aPostObj.mId);
				String uid = aPostObj.mId.replace("_", "j");

				//Insert Record in Database
				ContentValues initialValues = new ContentValues();

				initialValues.put(POST_PAGE_ID, ids[0]);
				initialValues.put(POST_ID, ids[1]);
				initialValues.put(POST_TYPE, aPostObj.mType);
				initialValues.put(POST_MESSAGE, aPostObj.mMessage);
				initialValues.put(POST_PHOTO, aPostObj.mPhoto);
				initialValues.put(POST_LINK, aPostObj.mLink);
				initialValues.put(POST_ACTION, aPostObj.mAction);
				initialValues.put(POST_OBJECT_ID, aPostObj.mObjectID);
				initialValues.put(POST_CREATED_TIME, aPostObj.mCreatedTime);
				initialValues.put(POST_SUB_TYPE, aPostObj.mSubType);
				initialValues.put(POST_RESOURCE_PATH, aPostObj.mResourcePath);

				retValue = false;
				long rowId = mDbInstance.insert(POSTS_TABLE_NAME, null, initialValues);
				LogEngineer.db("DBB InsertPost aftr " + uid + " stts " + rowId);
			}
		}
		catch (Exception exc) {
			LogEngineer.printStackTrace(exc);
			LogEngineer.e("insertPost");
		}

		return retValue;
	}

	/**
	 * Starts a new thread for each call to run insertAsyncPost and returns false at once, before
	 * the write happens. The thread's outcome and any exception are discarded, so the caller
	 * cannot tell from here whether the post was stored.
	 */
	public boolean insertNonUIPost(final ObjectBeans.PostObject aPostObject) {
		boolean retValue = false;
		try {
			// Concurrent calls each get their own thread, but they still queue on the instance
			// lock inside insertAsyncPost.
			new Thread() {
				@Override
				public void run() {
					try {
						insertAsyncPost(aPostObject);
					}
					catch (Exception ex) {
					}
				}
			}.start();
		}
		catch (Exception ex) {
		}
		return retValue;
	}

	/**
	 * Returns the stored post whose page and post columns match the two halves of aId, rebuilt
	 * with mId "page_post". Returns null when nothing matches or the lookup throws. For "123_456"
	 * it queries postId "456" with postPageID "123".
	 */
	public synchronized ObjectBeans.PostObject CheckIfPostExists(String aId) {
		ObjectBeans.PostObject coObj = null;
		Cursor cursor = null;
		try {
			String id = aId;
			String aPageID = null;
			// An id with no underscore keeps aPageID null and is used whole as the post id.
			if (aId.contains("_")) {
				String[] ids = id.split("_");
				if (ids == null || ids.length != 2) {
					return coObj;
				}

				aPageID = ids[0];
				id = ids[1];

			}
			LogEngineer.db("DBB Check " + id);
			cursor = mDbInstance.query(POSTS_TABLE_NAME, null, POST_ID + "=? AND " + POST_PAGE_ID + "=?", new String[]{id, aPageID}, null, null, null);
			if (cursor.moveToFirst()) {
				ObjectBeans obj = new ObjectBeans();
				coObj = obj.new PostObject();
				// Reads columns by position in CREATE order: 0 page id, 1 post id, then type,
				// message, photo, link, action, object id, created time, sub type and resource
				// path.
				aPageID = cursor.getString(0);
				id = cursor.getString(1);
				coObj.mType = cursor.getString(2);
				coObj.mMessage = cursor.getString(3);
				coObj.mPhoto = cursor.getString(4);
				coObj.mLink = cursor.getString(5);
				coObj.mAction = cursor.getString(6);
				coObj.mObjectID = cursor.getString(7);
				coObj.mCreatedTime = cursor.getDouble(8);
				coObj.mSubType = cursor.getInt(9);
				coObj.mResourcePath = cursor.getString(10);
				coObj.mId = aPageID + "_" + id;

				LogEngineer.db("DBB Check exists " + coObj.mId + " subType " + coObj.mSubType);
			}
		}
		catch (Exception exc) {
			LogEngineer.printStackTrace(exc);
			LogEngineer.e("CheckIfIdAlreadyExists");
		}
		finally {
			// Closing in finally releases the cursor whether a row was found, none was, or the
			// query threw.
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
				cursor = null;
			}
		}
		return coObj;
	}

	/**
	 * Overwrites every column of rows whose postId equals the part after the underscore, matching
	 * on postId alone and not on the page column. Returns true when at least one row changed.
	 * aExistingPost is consulted only for its sub type.
	 */
	public synchronized boolean updatePostInfo(ObjectBeans.PostObject aPostObject, ObjectBeans.PostObject aExistingPost) {
		boolean retValue = false;
		try {

			LogEngineer.db("/***********Update**********************/");

			String[] ids = aPostObject.mId.split("_");
			if (ids == null || ids.length != 2) {
				return retValue;
			}
			LogEngineer.db("DBB update  " + aPostObject.mId + " subType " + aPostObject.mSubType);

			ContentValues initialValues = new ContentValues();
			initialValues.put(POST_PAGE_ID, ids[0]);
			initialValues.put(POST_ID, ids[1]);
			initialValues.put(POST_TYPE, aPostObject.mType);
			initialValues.put(POST_MESSAGE, aPostObject.mMessage);
			initialValues.put(POST_PHOTO, aPostObject.mPhoto);
			initialValues.put(POST_LINK, aPostObject.mLink);
			initialValues.put(POST_ACTION, aPostObject.mAction);
			initialValues.put(POST_OBJECT_ID, aPostObject.mObjectID);
			initialValues.put(POST_CREATED_TIME, aPostObject.mCreatedTime);

			// Keep the stored sub type when the incoming post carries none
			if (aPostObject.mSubType == 0 && aExistingPost.mSubType > 0) {
				// E.g. an incoming 0 with a stored 4096 writes 4096; an incoming 0 with a stored 0
				// falls to the else branch and writes 0.
				initialValues.put(POST_SUB_TYPE, aExistingPost.mSubType);
			}
			else {
				initialValues.put(POST_SUB_TYPE, aPostObject.mSubType);
			}

			initialValues.put(POST_RESOURCE_PATH, aPostObject.mResourcePath);

			// update returns the number of rows changed; 0 means no row had that post id, so the
			// result stays false.
			if (mDbInstance.update(POSTS_TABLE_NAME, initialValues, POST_ID + "=?", new String[]{ids[1]}) > 0) {
				retValue = true;
			}
			LogEngineer.db("DBB update for  " + ids[1] + " val " + retValue);
		}
		catch (Exception exc) {
			LogEngineer.printStackTrace(exc);
			retValue = false;
			LogEngineer.e("updatePostInfo");
		}
		return retValue;
	}

	/**
	 * Deletes by post id only. For an id with no underscore, indexOf gives -1, so substring(0)
	 * passes the whole id. Returns a boxed true when any row was removed.
	 */
	public synchronized Boolean deletePostItem(ObjectBeans.PostObject aPostObj) {
		// The post id column holds only the part after the underscore, e.g. "456" for "123_456".
		if (mDbInstance.delete(POSTS_TABLE_NAME, POST_ID + "=?", new String[]{aPostObj.mId.substring(aPostObj.mId.indexOf('_') + 1)}) > 0) {
			return true;
		}
		else {
			return false;
		}
	}

	/**
	 * Empties the posts table and leaves pages and ads alone; unlike the single-row delete it does
	 * not take the instance lock.
	 */
	public void deleteAllPostItems() {
		mDbInstance.delete(POSTS_TABLE_NAME, null, null);
	}

	/**
	 * Returns every post in table order, or null rather than an empty list when the table is empty
	 * or the query fails, so callers must check for null as testDatabaseFunctions does.
	 */
	public synchronized ArrayList<ObjectBeans.PostObject> GetPostItems() {
		ArrayList<ObjectBeans.PostObject> PostItemsArray = null;
		Cursor cursor = null;
		try {
			cursor = mDbInstance.query(POSTS_TABLE_NAME, null, null, null, null, null, null);
			// moveToFirst is false on an empty result, so the list is created only when at least
			// one row exists.
			if (cursor.moveToFirst()) {
				PostItemsArray = new ArrayList<>();
				ObjectBeans obj = new ObjectBeans();
				// One ObjectBeans instance serves every row because PostObject is an inner class
				// and needs an enclosing instance to be created.
				do {
					ObjectBeans.PostObject co = obj.new PostObject();
					String aPageID = cursor.getString(0);
					String aId = cursor.getString(1);
					co.mType = cursor.getString(2);
					co.mMessage = cursor.getString(3);
					co.mPhoto = cursor.getString(4);
					co.mLink = cursor.getString(5);
					co.mAction = cursor.getString(6);
					co.mObjectID = cursor.getString(7);
					co.mCreatedTime = cursor.getDouble(8);
					co.mSubType = cursor.getInt(9);
					co.mResourcePath = cursor.getString(10);
					// Rejoins the two key columns, the inverse of the split done on write; e.g.
					// columns "123" and "456" give "123_456".
					co.mId = aPageID + "_" + aId;

					PostItemsArray.add(co);
				}
				while (cursor.moveToNext());
			}
		}
		catch (Exception exc) {
			LogEngineer.printStackTrace(exc);
			LogEngineer.e("GetPostItems");
		}
		finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
				cursor = null;
			}
		}
		return PostItemsArray;
	}

	/**
	 * Returns one window of a page's posts, newest first by created time, or null when none match.
	 * The ORDER BY and LIMIT text travels inside the selection string, which is placed after
	 * WHERE.
	 */
	public ArrayList<ObjectBeans.PostObject> getPostsForPage(String aPageID) {
		ArrayList<ObjectBeans.PostObject> PostItemsArray = null;
		Cursor cursor = null;
		try {
			// SQLite reads LIMIT a,b as skip a rows, then return at most b; e.g. start 0 and end
			// 20 give the first 20 rows. Both values are read from StaticGlobals on each call.
			String APostQryStr = POST_PAGE_ID + "=? ORDER BY " + POST_CREATED_TIME + " DESC LIMIT " + StaticGlobals.sLimitStart + "," + StaticGlobals.sLimitEnd;
			cursor = mDbInstance.query(POSTS_TABLE_NAME, null, APostQryStr, new String[]{aPageID}, null, null, null);
			LogEngineer.db("DBB getPostsForPage " + aPageID);
			if (cursor.moveToFirst()) {
				PostItemsArray = new ArrayList<>();
				ObjectBeans obj = new ObjectBeans();
				do {
					ObjectBeans.PostObject coObj = obj.new PostObject();
					String postPageId = cursor.getString(0);
					String aId = cursor.getString(1);
					coObj.mType = cursor.getString(2);
					coObj.mMessage = cursor.getString(3);
					coObj.mPhoto = cursor.getString(4);
					coObj.mLink = cursor.getString(5);
					coObj.mAction = cursor.getString(6);
					coObj.mObjectID = cursor.getString(7);
					coObj.mCreatedTime = cursor.getDouble(8);
					coObj.mSubType = cursor.getInt(9);
					coObj.mResourcePath = cursor.getString(10);
					coObj.mId = postPageId + "_" + aId;

					LogEngineer.db("DBB getPostsForPage " + coObj.mId + " subType " + coObj.mSubType);
					PostItemsArray.add(coObj);
				}
				while (cursor.moveToNext());
			}
		}
		catch (Exception exc) {
			LogEngineer.printStackTrace(exc);
			LogEngineer.e("getPostsForPage ");
		}
		finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
				cursor = null;
			}
		}
		return PostItemsArray;
	}

	/**
	 * Returns the single newest post for the page, or null; LIMIT 0,1 means the do-while body runs
	 * at most once.
	 */
	public ObjectBeans.PostObject getLatestPostForPage(String aPageID) {
		ObjectBeans.PostObject coObj = null;
		Cursor cursor = null;
		try {
			String APostQryStr = POST_PAGE_ID + "=? ORDER BY " + POST_CREATED_TIME + " DESC LIMIT 0,1";
			cursor = mDbInstance.query(POSTS_TABLE_NAME, null, APostQryStr, new String[]{aPageID}, null, null, null);
			LogEngineer.db("DBB getLatestPostForPage " + aPageID);
			if (cursor.moveToFirst()) {
				ObjectBeans obj = new ObjectBeans();
				do {
					coObj = obj.new PostObject();
					String postPageId = cursor.getString(0);
					String aId = cursor.getString(1);
					coObj.mType = cursor.getString(2);
					coObj.mMessage = cursor.getString(3);
					coObj.mPhoto = cursor.getString(4);
					coObj.mLink = cursor.getString(5);
					coObj.mAction = cursor.getString(6);
					coObj.mObjectID = cursor.getString(7);
					coObj.mCreatedTime = cursor.getDouble(8);
					coObj.mSubType = cursor.getInt(9);
					coObj.mResourcePath = cursor.getString(10);
					coObj.mId = postPageId + "_" + aId;

					LogEngineer.db("DBB getLatestPostForPage " + coObj.mId + " subType " + coObj.mSubType);
				}
				while (cursor.moveToNext());
			}
		}
		catch (Exception exc) {
			LogEngineer.printStackTrace(exc);
			LogEngineer.e("getLatestPostForPage ");
		}
		finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
				cursor = null;
			}
		}
		return coObj;
	}

	/**
	 * Returns favourite posts across all pages, newest first within the same StaticGlobals window,
	 * or null when there are none.
	 */
	public ArrayList<ObjectBeans.PostObject> getallFavorites() {
		ArrayList<ObjectBeans.PostObject> PostItemsArray = null;
		Cursor cursor = null;
		try {
			// Favorites are posts whose sub type has the 4096 bit set
			String APostQryStr = POST_SUB_TYPE + "&4096=4096 ORDER BY " + POST_CREATED_TIME + " DESC LIMIT " + StaticGlobals.sLimitStart + "," + StaticGlobals.sLimitEnd;

			// There are no selection args: the mask is written into the clause, and no page filter
			// applies. For example, sub type 4097 passes (4097&4096 = 4096) while 4095 does not.
			cursor = mDbInstance.query(POSTS_TABLE_NAME, null, APostQryStr, null, null, null, null);
			if (cursor.moveToFirst()) {
				PostItemsArray = new ArrayList<>();
				ObjectBeans obj = new ObjectBeans();
				do {
					ObjectBeans.PostObject co = obj.new PostObject();
					String aPageID = cursor.getString(0);
					String aId = cursor.getString(1);
					co.mType = cursor.getString(2);
					co.mMessage = cursor.getString(3);
					co.mPhoto = cursor.getString(4);
					co.mLink = cursor.getString(5);
					co.mAction = cursor.getString(6);
					co.mObjectID = cursor.getString(7);
					co.mCreatedTime = cursor.getDouble(8);
					co.mSubType = cursor.getInt(9);
					co.mResourcePath = cursor.getString(10);
					co.mId = aPageID + "_" + aId;

					PostItemsArray.add(co);
				}
				while (cursor.moveToNext());
			}
		}
		catch (Exception exc) {
			LogEngineer.printStackTrace(exc);
			LogEngineer.e("GetSubTypePostItems >=4096");
		}
		finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
				cursor = null;
			}
		}
		return PostItemsArray;
	}

	/**
	 * Returns one page's posts whose sub type has every bit of subType set, or, when aNotViewed is
	 * true, none of those bits set. With subType 4, a stored 6 passes the set test (6&4=4) and a
	 * stored 3 passes the unset test (3&4=0).
	 */
	public ArrayList<ObjectBeans.PostObject> getPostsForSubType(int subType, boolean aNotViewed, String aPageID) {
		ArrayList<ObjectBeans.PostObject> PostItemsArray = null;
		Cursor cursor = null;
		try {
			String subTypeStr = Integer.toString(subType);
			String APostQryStr;
			if (aNotViewed) {
				// A subType with several bits, e.g. 5, requires all of them clear here but all of
				// them set in the other branch, so a stored 4 matches neither branch.
				APostQryStr = POST_SUB_TYPE + "&" + subTypeStr + "=0" + " AND " + POST_PAGE_ID + "=? ORDER BY " + POST_CREATED_TIME + " DESC LIMIT " + StaticGlobals.sLimitStart + "," + StaticGlobals.sLimitEnd;
			}
			else {
				APostQryStr = POST_SUB_TYPE + "&" + subTypeStr + "=" + subTypeStr + " AND " + POST_PAGE_ID + "=? ORDER BY " + POST_CREATED_TIME + " DESC LIMIT " + StaticGlobals.sLimitStart + "," + StaticGlobals.sLimitEnd;
			}

			// Only the page id is bound as an argument; the sub type number and the limits are
			// written into the clause text.
			cursor = mDbInstance.query(POSTS_TABLE_NAME, null, APostQryStr, new String[]{aPageID}, null, null, null);
			if (cursor.moveToFirst()) {
				PostItemsArray = new ArrayList<>();
				ObjectBeans obj = new ObjectBeans();
				do {
					ObjectBeans.PostObject co = obj.new PostObject();
					String postPageId = cursor.getString(0);
					String aId = cursor.getString(1);
					co.mType = cursor.getString(2);
					co.mMessage = cursor.getString(3);
					co.mPhoto = cursor.getString(4);
					co.mLink = cursor.getString(5);
					co.mAction = cursor.getString(6);
					co.mObjectID = cursor.getString(7);
					co.mCreatedTime = cursor.getDouble(8);
					co.mSubType = cursor.getInt(9);
					co.mResourcePath = cursor.getString(10);
					co.mId = postPageId + "_" + aId;

					PostItemsArray.add(co);
				}
				while (cursor.moveToNext());
			}
		}
		catch (Exception exc) {
			LogEngineer.printStackTrace(exc);
			LogEngineer.e("GetSubTypePostItems >=4096");
		}
		finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
				cursor = null;
			}
		}
		return PostItemsArray;
	}

	/**
	 * Counts the rows that getPostsForSubType would select, without its LIMIT window; returns -1
	 * if the query throws.
	 */
	public int getCountForSubType(int aSubType, boolean aNotViewed, String aPageID) {
		int retValue = -1;
		Cursor cursor = null;
		try {
			String subTypeStr = Integer.toString(aSubType);
			String APostQryStr;
			if (aNotViewed) {
				APostQryStr = POST_SUB_TYPE + "&" + subTypeStr + "=0 AND " + POST_PAGE_ID + "=? ORDER BY " + POST_CREATED_TIME + " DESC ";
			}
			else {
				APostQryStr = POST_SUB_TYPE + "&" + subTypeStr + "=" + subTypeStr + " AND " + POST_PAGE_ID + "=? ORDER BY " + POST_CREATED_TIME + " DESC ";
			}

			cursor = mDbInstance.query(POSTS_TABLE_NAME, null, APostQryStr, new String[]{aPageID}, null, null, null);
			// The cursor is closed and nulled here, so on success the finally block finds nothing
			// left to close.
			if (cursor != null && !cursor.isClosed()) {
				retValue = cursor.getCount();
				cursor.close();
				cursor = null;
			}
		}
		catch (Exception exc) {
			LogEngineer.printStackTrace(exc);
			LogEngineer.e("GetSubTypePostItems >=4096");
		}
		finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
				cursor = null;
			}
		}
		return retValue;
	}

	/**
	 * Lists posts for the session's current page, newest first within the StaticGlobals window,
	 * optionally narrowed to the post type that UtilEngineer maps aFilter to. When aNotViewed is
	 * true, rows whose sub type shares any bit with InVariables.VIEW are left out. An empty mapped
	 * type drops the type test and binds one argument instead of two.
	 */
	public ArrayList<ObjectBeans.PostObject> getPostsForFilter(Engineer.FilterType aFilter, boolean aNotViewed) {
		ArrayList<ObjectBeans.PostObject> PostItemsArray = null;
		Cursor cursor = null;
		try {
			int aSubType = InVariables.VIEW;
			String aType = UtilEngineer.getTypeForFilter(aFilter);
			String APostQryStr;
			String[] selectionArgs;
			// The page id comes from SessionStore, not from a parameter, so results follow
			// whichever page is current at the time of the call.
			String currentPageId = String.valueOf(SessionStore.sSessionStoreCurrentPageId);
			if (UtilEngineer.isNotEmpty(aType)) {
				if (aNotViewed) {
					APostQryStr = POST_SUB_TYPE + "&" + aSubType + "=0 AND " + POST_TYPE + "=? AND " + POST_PAGE_ID + "=? ORDER BY " + POST_CREATED_TIME + " DESC " + " LIMIT " + StaticGlobals.sLimitStart + "," + StaticGlobals.sLimitEnd;
				}
				else {
					APostQryStr = POST_TYPE + "=? AND " + POST_PAGE_ID + "=? ORDER BY " + POST_CREATED_TIME + " DESC " + " LIMIT " + StaticGlobals.sLimitStart + "," + StaticGlobals.sLimitEnd;
				}
				// The argument order must follow the placeholders: type first, then page.
				selectionArgs = new String[]{aType, currentPageId};
			}
			else {
				if (aNotViewed) {
					APostQryStr = POST_SUB_TYPE + "&" + aSubType + "=0 AND " + POST_PAGE_ID + "=? ORDER BY " + POST_CREATED_TIME + " DESC LIMIT " + StaticGlobals.sLimitStart + "," + StaticGlobals.sLimitEnd;
				}
				else {
					APostQryStr = POST_PAGE_ID + "=? ORDER BY " + POST_CREATED_TIME + " DESC LIMIT " + StaticGlobals.sLimitStart + "," + StaticGlobals.sLimitEnd;
				}
				selectionArgs = new String[]{currentPageId};
			}

			cursor = mDbInstance.query(POSTS_TABLE_NAME, null, APostQryStr, selectionArgs, null, null, null);
			if (cursor.moveToFirst()) {
				PostItemsArray = new ArrayList<>();
				ObjectBeans obj = new ObjectBeans();
				do {
					ObjectBeans.PostObject co = Objects.requireNonNull(obj).new PostObject();
					String postPageId = cursor.getString(0);
					String aId = cursor.getString(1);
					co.mType = cursor.getString(2);
					co.mMessage = cursor.getString(3);
					co.mPhoto = cursor.getString(4);
					co.mLink = cursor.getString(5);
					co.mAction = cursor.getString(6);
					co.mObjectID = cursor.getString(7);
					co.mCreatedTime = cursor.getDouble(8);
					co.mSubType = cursor.getInt(9);
					co.mResourcePath = cursor.getString(10);
					co.mId = postPageId + "_" + aId;

					PostItemsArray.add(co);
				}
				while (cursor.moveToNext());
			}
		}
		catch (Exception exc) {
			LogEngineer.printStackTrace(exc);
			LogEngineer.e("GetSubTypePostItems >=4096");
		}
		finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
				cursor = null;
			}
		}
		return PostItemsArray;
	}

	/**
	 * Returns how many posts on aPageId have the post type mapped from aFilter, whatever their sub
	 * type. Returns -1 for an empty page id, for FILTER_NONE, or when the query fails.
	 */
	public int getCountFilterType(String aPageId, Engineer.FilterType aFilter) {
		int retValue = -1;

		if (UtilEngineer.isEmpty(aPageId) || aFilter == Engineer.FilterType.FILTER_NONE) {
			return retValue;
		}

		Cursor cursor = null;
		try {
			String aType = UtilEngineer.getTypeForFilter(aFilter);
			String APostQryStr = POST_TYPE + "=? AND " + POST_PAGE_ID + "=?";
			cursor = mDbInstance.query(POSTS_TABLE_NAME, null, APostQryStr, new String[]{aType, aPageId}, null, null, null);
			// getCount runs the query through to count its rows; the finally block then closes the
			// cursor.
			if (cursor != null && !cursor.isClosed()) {
				retValue = cursor.getCount();
			}
		}
		catch (Exception exc) {
			LogEngineer.printStackTrace(exc);
		}
		finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
				cursor = null;
			}
		}

		return retValue;
	}

	/**
	 * Returns posts whose sub type satisfies the comparison in aCommand, which is appended
	 * straight after the column name; e.g. ">=4096" yields "postSubType>=4096". Returns null when
	 * nothing matches or the clause throws.
	 */
	public synchronized ArrayList<ObjectBeans.PostObject> GetSubTypePostItems(String aCommand) {
		ArrayList<ObjectBeans.PostObject> PostItemsArray = null;
		Cursor cursor = null;
		try {
			cursor = mDbInstance.query(POSTS_TABLE_NAME, null, POST_SUB_TYPE + aCommand, null, null, null, null);
			if (cursor.moveToFirst()) {
				PostItemsArray = new ArrayList<>();
				ObjectBeans obj = new ObjectBeans();
				do {
					ObjectBeans.PostObject coObj = obj.new PostObject();
					String aPageID = cursor.getString(0);
					String aId = cursor.getString(1);
					coObj.mType = cursor.getString(2);
					coObj.mMessage = cursor.getString(3);
					coObj.mPhoto = cursor.getString(4);
					coObj.mLink = cursor.getString(5);
					coObj.mAction = cursor.getString(6);
					coObj.mObjectID = cursor.getString(7);
					coObj.mCreatedTime = cursor.getDouble(8);
					coObj.mSubType = cursor.getInt(9);
					coObj.mResourcePath = cursor.getString(10);
					coObj.mId = aPageID + "_" + aId;

					PostItemsArray.add(coObj);
				}
				while (cursor.moveToNext());
			}
		}
		catch (Exception exc) {
			LogEngineer.printStackTrace(exc);
			LogEngineer.e("GetSubTypePostItems " + aCommand);
		}
		finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
				cursor = null;
			}
		}
		return PostItemsArray;
	}

	/**
	 * Same split and check-then-write flow as insertPost, against the ads table: update when the
	 * ad exists, otherwise insert and return false.
	 */
	public synchronized boolean insertPremiumAd(ObjectBeans.PostObject aPostObject) {
		boolean retValue = false;
		try {
			String[] ids = aPostObject.mId.split("_");
			if (ids == null || ids.length != 2) return retValue;

			LogEngineer.db("insertPost " + aPostObject.mId + " subType " + aPostObject.mSubType);

			ObjectBeans.PostObject co = CheckIfPremiumAdsExists(aPostObject.mId);
			if (co != null) {
				// The ad update takes only the new object, so an incoming sub type of 0 overwrites
				// the stored one rather than keeping it.
				retValue = updatePremiumAdsInfo(aPostObject);
			}
			else {
				LogEngineer.db("DBB InsertPost b4 " + aPostObject.mId);
				String uid = aPostObject.mId.replace("_", "j");

				//Insert Record in Database
				ContentValues initialValues = new ContentValues();

				initialValues.put(PREMIUM_ADS_PAGE_ID, ids[0]);
				initialValues.put(PREMIUM_ADS_ID, ids[1]);
				initialValues.put(PREMIUM_ADS_TYPE, aPostObject.mType);
				initialValues.put(PREMIUM_ADS_MESSAGE, aPostObject.mMessage);
				initialValues.put(PREMIUM_ADS_PHOTO, aPostObject.mPhoto);
				initialValues.put(PREMIUM_ADS_LINK, aPostObject.mLink);
				initialValues.put(PREMIUM_ADS_ACTION, aPostObject.mAction);
				initialValues.put(PREMIUM_ADS_OBJECT_ID, aPostObject.mObjectID);
				initialValues.put(PREMIUM_ADS_CREATED_TIME, aPostObject.mCreatedTime);
				initialValues.put(PREMIUM_ADS_SUB_TYPE, aPostObject.mSubType);
				initialValues.put(PREMIUM_ADS_RESOURCE_PATH, aPostObject.mResourcePath);

				retValue = false;
				long rowId = mDbInstance.insert(PREMIUM_ADS_TABLE_NAME, null, initialValues);
				LogEngineer.db("DBB InsertPost aftr " + uid + " stts " + rowId);
			}
		}
		catch (Exception exc) {
			LogEngineer.printStackTrace(exc);
			LogEngineer.e("insertPost");
		}
		return retValue;
	}

	/**
	 * Ads counterpart of CheckIfPostExists: matches both id halves and returns the row rebuilt
	 * with mId "page_ad", or null.
	 */
	public synchronized ObjectBeans.PostObject CheckIfPremiumAdsExists(String aId) {
		ObjectBeans.PostObject coObj = null;
		Cursor cursor = null;
		try {
			String id = aId;
			String aPageID = null;
			if (aId.contains("_")) {
				String[] ids = id.split("_");
				if (ids == null || ids.length != 2) {
					return coObj;
				}

				aPageID = ids[0];
				id = ids[1];
			}

			LogEngineer.db("DBB Check " + id);
			// Matches on both halves, while updatePremiumAdsInfo and deletePremiumAdsItem match on
			// the ad id column alone.
			cursor = mDbInstance.query(PREMIUM_ADS_TABLE_NAME, null, PREMIUM_ADS_ID + "=? AND " + PREMIUM_ADS_PAGE_ID + "=?", new String[]{id, aPageID}, null, null, null);
			if (cursor.moveToFirst()) {
				ObjectBeans obj = new ObjectBeans();
				coObj = obj.new PostObject();
				aPageID = cursor.getString(0);
				id = cursor.getString(1);
				coObj.mType = cursor.getString(2);
				coObj.mMessage = cursor.getString(3);
				coObj.mPhoto = cursor.getString(4);
				coObj.mLink = cursor.getString(5);
				coObj.mAction = cursor.getString(6);
				coObj.mObjectID = cursor.getString(7);
				coObj.mCreatedTime = cursor.getDouble(8);
				coObj.mSubType = cursor.getInt(9);
				coObj.mResourcePath = cursor.getString(10);
				coObj.mId = aPageID + "_" + id;

				LogEngineer.db("DBB Check exists " + coObj.mId + " subType " + coObj.mSubType);
			}
		}
		catch (Exception exc) {
			LogEngineer.printStackTrace(exc);
			LogEngineer.e("CheckIfIdAlreadyExists");
		}
		finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
				cursor = null;
			}
		}
		return coObj;
	}

	/**
	 * Writes every column, sub type included as given, to each ad row whose ad id equals the part
	 * after the underscore; returns true when any row changed.
	 */
	public synchronized boolean updatePremiumAdsInfo(ObjectBeans.PostObject aPostObject) {
		boolean retValue = false;
		try {
			LogEngineer.db("/***********Update**********************/");
			String[] ids = aPostObject.mId.split("_");
			if (ids == null || ids.length != 2) {
				return retValue;
			}

			LogEngineer.db("DBB update  " + aPostObject.mId + " subType " + aPostObject.mSubType);

			ContentValues initialValues = new ContentValues();
			initialValues.put(PREMIUM_ADS_PAGE_ID, ids[0]);
			initialValues.put(PREMIUM_ADS_ID, ids[1]);
			initialValues.put(PREMIUM_ADS_TYPE, aPostObject.mType);
			initialValues.put(PREMIUM_ADS_MESSAGE, aPostObject.mMessage);
			initialValues.put(PREMIUM_ADS_PHOTO, aPostObject.mPhoto);
			initialValues.put(PREMIUM_ADS_LINK, aPostObject.mLink);
			initialValues.put(PREMIUM_ADS_ACTION, aPostObject.mAction);
			initialValues.put(PREMIUM_ADS_OBJECT_ID, aPostObject.mObjectID);
			initialValues.put(PREMIUM_ADS_CREATED_TIME, aPostObject.mCreatedTime);
			initialValues.put(PREMIUM_ADS_SUB_TYPE, aPostObject.mSubType);
			initialValues.put(PREMIUM_ADS_RESOURCE_PATH, aPostObject.mResourcePath);

			if (mDbInstance.update(PREMIUM_ADS_TABLE_NAME, initialValues, PREMIUM_ADS_ID + "=?", new String[]{ids[1]}) > 0) {
				retValue = true;
			}
			LogEngineer.db("DBB update for  " + ids[1] + " val " + retValue);
		}
		catch (Exception exc) {
			LogEngineer.printStackTrace(exc);
			retValue = false;
			LogEngineer.e("updatePostInfo");
		}
		return retValue;
	}

	/**
	 * Without an underscore the whole id is used, since indexOf returns -1 and substring(0) keeps
	 * every character.
	 */
	public synchronized Boolean deletePremiumAdsItem(ObjectBeans.PostObject aPostObj) {
		// The ad id column holds only the part after the underscore.
		if (mDbInstance.delete(PREMIUM_ADS_TABLE_NAME, PREMIUM_ADS_ID + "=?", new String[]{aPostObj.mId.substring(aPostObj.mId.indexOf('_') + 1)}) > 0) {
			return true;
		}
		else {
			return false;
		}
	}

	/**
	 * Clears only the ads table, without taking the instance lock.
	 */
	public void deleteAllPremiumAdsItems() {
		mDbInstance.delete(PREMIUM_ADS_TABLE_NAME, null, null);
	}

	/**
	 * Returns all ads for a page in table order, with no sort or LIMIT, or null when none exist or
	 * the query fails.
	 */
	public ArrayList<ObjectBeans.PostObject> getPremiumAdsForPage(String aPageID) {
		ArrayList<ObjectBeans.PostObject> PostItemsArray = null;
		Cursor cursor = null;
		try {
			String APostQryStr = PREMIUM_ADS_PAGE_ID + "=?";
			cursor = mDbInstance.query(PREMIUM_ADS_TABLE_NAME, null, APostQryStr, new String[]{aPageID}, null, null, null);
			LogEngineer.db("DBB getPostsForPage " + aPageID);
			if (cursor.moveToFirst()) {
				PostItemsArray = new ArrayList<>();
				ObjectBeans obj = new ObjectBeans();
				do {
					ObjectBeans.PostObject coObj = obj.new PostObject();
					String postPageId = cursor.getString(0);
					String aId = cursor.getString(1);
					coObj.mType = cursor.getString(2);
					coObj.mMessage = cursor.getString(3);
					coObj.mPhoto = cursor.getString(4);
					coObj.mLink = cursor.getString(5);
					coObj.mAction = cursor.getString(6);
					coObj.mObjectID = cursor.getString(7);
					coObj.mCreatedTime = cursor.getDouble(8);
					coObj.mSubType = cursor.getInt(9);
					coObj.mResourcePath = cursor.getString(10);
					coObj.mId = postPageId + "_" + aId;

					LogEngineer.db("DBB getPostsForPage " + coObj.mId + " subType " + coObj.mSubType);
					PostItemsArray.add(coObj);
				}
				while (cursor.moveToNext());
			}
		}
		catch (Exception exc) {
			LogEngineer.printStackTrace(exc);
			LogEngineer.e("getPostsForPage ");
		}
		finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
				cursor = null;
			}
		}
		return PostItemsArray;
	}

	/**
	 * Upserts a page row keyed by mId. An existing row goes through updatePageListInfo and that
	 * result is returned; a new row is inserted and false is returned. A null object or an empty
	 * mId is skipped with false, and a null mId throws inside the try and is logged.
	 */
	public synchronized boolean insertPageList(ObjectBeans.PageListObject aPageObject) {
		boolean retValue = false;
		try {
			if (aPageObject != null && aPageObject.mId.length() > 0) {
				ObjectBeans.PageListObject currentPageObj = CheckIfPageListExists(aPageObject.mId);
				if (currentPageObj != null) {
					LogEngineer.db("/***********Already Exists**********************/");

					retValue = updatePageListInfo(aPageObject, currentPageObj);
				}
				else {
					LogEngineer.db("/*********** Insert Post **********************/");
					//Insert Record in Database
					ContentValues initialValues = new ContentValues();
					initialValues.put(PAGE_ID, aPageObject.mId);
					initialValues.put(PAGE_NAME, aPageObject.mName);
					initialValues.put(PAGE_DISP_NAME, aPageObject.mDispName);
					initialValues.put(PAGE_IMAGE_LINK, aPageObject.mImageLink);
					initialValues.put(PAGE_LINK, aPageObject.mPageLink);
					initialValues.put(PAGE_ABOUT, aPageObject.mPageAbout);
					initialValues.put(PAGE_NEXT_URL, aPageObject.mPageNextUrl);
					initialValues.put(PAGE_PREV_URL, aPageObject.mPagePrevUrl);
					LogEngineer.db("insertPageList :: " + aPageObject.mPageNextUrl);
					// The insert result is not used; a failed insert (-1) and a successful one
					// both end with false.
					if (mDbInstance.insert(PAGE_TABLE_NAME, null, initialValues) > 0) {
					}

					retValue = false;
				}
			}
		}
		catch (Exception exc) {
			LogEngineer.e("insertPost");
			LogEngineer
					.printStackTrace(exc);
		}
		return retValue;
	}

	/**
	 * Returns the page row with this Id, columns read by position 0 to 7, or null when it is
	 * absent or the query fails.
	 */
	public synchronized ObjectBeans.PageListObject CheckIfPageListExists(String aPageId) {
		ObjectBeans.PageListObject pageObj = null;
		Cursor cursor = null;
		try {
			LogEngineer.db("/***********CheckIfPageListExists **********************/");
			cursor = mDbInstance.query(PAGE_TABLE_NAME, null, PAGE_ID + "=?", new String[]{aPageId}, null, null, null);
			// If several rows share the Id, only the first one the cursor yields is read.
			if (cursor.moveToFirst()) {
				ObjectBeans obj = new ObjectBeans();
				pageObj = obj.new PageListObject();
				pageObj.mId = cursor.getString(0);
				pageObj.mName = cursor.getString(1);
				pageObj.mDispName = cursor.getString(2);
				pageObj.mImageLink = cursor.getString(3);
				pageObj.mPageLink = cursor.getString(4);
				pageObj.mPageAbout = cursor.getString(5);
				pageObj.mPageNextUrl = cursor.getString(6);
				pageObj.mPagePrevUrl = cursor.getString(7);
				LogEngineer.db("CheckIfPageListExists :: " + pageObj.mPageNextUrl);
			}
		}
		catch (Exception exc) {
			LogEngineer.printStackTrace(exc);
			LogEngineer.db("Exception CheckIfIdAlreadyExists");
		}
		finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
				cursor = null;
			}
		}
		return pageObj;
	}

	/**
	 * Rewrites the page's fields from aPageObject, except that an empty next or previous URL keeps
	 * the stored value. E.g. an incoming next of "" with a stored next of "u1" writes "u1".
	 */
	private synchronized boolean updatePageListInfo(ObjectBeans.PageListObject aPageObject, ObjectBeans.PageListObject aCurrentPageListObj) {
		boolean retValue = false;
		try {
			LogEngineer.db("/***********Update**********************/");

			ContentValues initialValues = new ContentValues();
			initialValues.put(PAGE_ID, aPageObject.mId);
			initialValues.put(PAGE_NAME, aPageObject.mName);
			initialValues.put(PAGE_DISP_NAME, aPageObject.mDispName);
			initialValues.put(PAGE_IMAGE_LINK, aPageObject.mImageLink);
			initialValues.put(PAGE_LINK, aPageObject.mPageLink);
			initialValues.put(PAGE_ABOUT, aPageObject.mPageAbout);
			if (UtilEngineer.isEmpty(aPageObject.mPageNextUrl)) {
				initialValues.put(PAGE_NEXT_URL, aCurrentPageListObj.mPageNextUrl);
				LogEngineer.db("updatePageListInfo Null found:: " + aCurrentPageListObj.mPageNextUrl);
			}
			else {
				initialValues.put(PAGE_NEXT_URL, aPageObject.mPageNextUrl);
				LogEngineer.db("updatePageListInfo :: " + aPageObject.mPageNextUrl);
			}
			if (UtilEngineer.isEmpty(aPageObject.mPagePrevUrl)) {
				initialValues.put(PAGE_PREV_URL, aCurrentPageListObj.mPagePrevUrl);
			}
			else {
				initialValues.put(PAGE_PREV_URL, aPageObject.mPagePrevUrl);
			}

			// Matched on Id; true when at least one row changed.
			if (mDbInstance.update(PAGE_TABLE_NAME, initialValues, PAGE_ID + "=?", new String[]{aPageObject.mId}) > 0) {
				retValue = true;
			}
		}
		catch (Exception exc) {
			retValue = false;
			LogEngineer.printStackTrace(exc);
			LogEngineer.e("updatePostInfo");
		}
		return retValue;
	}

	/**
	 * True when at least one row with that Id was removed; a null aPageObj throws, since nothing
	 * here catches it.
	 */
	public synchronized Boolean deletePage(ObjectBeans.PageListObject aPageObj) {
		return mDbInstance.delete(PAGE_TABLE_NAME, PAGE_ID + "=?", new String[]{aPageObj.mId}) > 0;
	}

	/**
	 * Clears every page row without touching posts or ads, and without taking the instance lock.
	 */
	public void deleteAllPages() {
		mDbInstance.delete(PAGE_TABLE_NAME, null, null);
	}

	/**
	 * Returns every stored page in table order, or null when the table is empty or the query
	 * fails.
	 */
	public synchronized ArrayList<ObjectBeans.PageListObject> getPageList() {
		ArrayList<ObjectBeans.PageListObject> pageListArray = null;
		Cursor cursor = null;
		try {
			cursor = mDbInstance.query(PAGE_TABLE_NAME, null, null, null, null, null, null);
			if (cursor.moveToFirst()) {
				pageListArray = new ArrayList<>();
				ObjectBeans obj = new ObjectBeans();
				do {
					ObjectBeans.PageListObject pageObj = obj.new PageListObject();
					pageObj.mId = cursor.getString(0);
					pageObj.mName = cursor.getString(1);
					pageObj.mDispName = cursor.getString(2);
					pageObj.mImageLink = cursor.getString(3);
					pageObj.mPageLink = cursor.getString(4);
					pageObj.mPageAbout = cursor.getString(5);
					pageObj.mPageNextUrl = cursor.getString(6);
					pageObj.mPagePrevUrl = cursor.getString(7);
					pageListArray.add(pageObj);
				}
				while (cursor.moveToNext());
			}
		}
		catch (Exception exc) {
			LogEngineer.printStackTrace(exc);
			LogEngineer.e("GetPostItems");
		}
		finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
				cursor = null;
			}
		}
		return pageListArray;
	}
}
