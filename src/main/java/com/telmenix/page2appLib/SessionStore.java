/*
 * Keeps app-wide settings, user data and page data in public static fields and copies them to and
 * from Android SharedPreferences. The OAuth token, the global preferences, the user info and the
 * per-page info all share the "session-store" file, so clearing that file wipes them together. Ad
 * info, notification status, and read status plus base URL each use a separate file.
 * restoreSessionStore must run before other code relies on the statics, which until then hold
 * their initializers, and saveSessionStore writes them back after changes. Enum states are stored
 * as small ints and mapped back on restore.
 */
package com.telmenix.page2appLib;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.facebook.android.Facebook;
import com.telmenix.page2appLib.Engineer.DetailStates;

public class SessionStore {

    public static Double sLatitude, sLongitude;
    public static boolean sSessionStoreNotificationStatus = true;
    public static boolean sSessionStoreBadNetwork = false;
    public static boolean sSessionStoreDisableLocation = false;
    /**
     * Starts at 30, the same value restoreSessionStore falls back to and clearPreferences resets
     * to.
     */
    public static int sSessionStoreFontSize = 30;
    /**
     * -1 is both the initial value and the value restored when no index has been saved.
     */
    public static int sSessionStorePremiumAdsIndex = -1;
    public static boolean sSessionStoreIsAuthentic = false;
    public static String sSessionStoreCurrentPageId = null;
    public static String sSessionStoreTrackerId = null;
    public static String sSessionStoreGcmRegID = null;
    public static Boolean sSessionStoreShowAdMobAd = true;
    public static String sSessionStoreDeviceID = null;
    public static int sSessionStoreAppBackgroundColor = 0;
    public static int sSessionStoreAppPressedBackgroundColor = 0;
    public static int sMaterial700 = 0;
    public static int sMaterial500 = 0;
    public static int sMaterial100 = 0;
    public static int sMaterialTile87 = 0;
    public static int sMaterialTile54 = 0;
    public static int sMaterialTile26 = 0;
    public static int sMaterialBody87 = 0;
    public static int sMaterialBody54 = 0;
    public static int sMaterialBody26 = 0;
    /**
     * FILTER_ALL is also what restoreSessionStore yields when nothing was saved, so a first launch
     * shows all items.
     */
    public static Engineer.DetailStates sSessionStoreAppDetailState = Engineer.DetailStates.FILTER_ALL;
    public static int sMaterialAccent500 = 0;
    public static int sMaterialBackground = 0;
    /**
     * UserInfo, PageInfo and AdInfo are inner-class instances of this one ObjectBeans object. The
     * restore methods fill these same objects in place instead of replacing them, so other code
     * can hold references to them.
     */
    public static ObjectBeans obj = new ObjectBeans();
    public static ObjectBeans.UserInfo sUserInfo = obj.new UserInfo();
    public static ObjectBeans.PageInfo sPageInfo = obj.new PageInfo();
    public static ObjectBeans.AdInfo sAdInfo = obj.new AdInfo();
    public static int sAppFlag = 16;
    Context mContext = null;
    /**
     * Name of the preferences file shared by the OAuth token, the global preferences and every
     * page's info.
     */
    private static final String KEY = "session-store";
    private static final String TOKEN = "access_token";
    private static final String EXPIRES = "expires_in";
    private static final String KEY_NOTIFY = "sSessionStoreNotificationStatus";
    private static final String KEY_BAD_NW = "sSessionStoreBadNetwork";
    private static final String KEY_LOC = "sSessionStoreDisableLocation";
    private static final String KEY_FONT = "sSessionStoreFontSize";
    private static final String KEY_ADS_STATE = "sSessionStoreAdsState";
    private static final String KEY_AUTHENTIC = "sSessionStoreIsAuthenticV9";
    private static final String KEY_CURRENT_PAGE_ID = "sSessionStoreCurrentPageId";
    private static final String KEY_GCM_ID = "sSessionStoreGcmRegID";
    private static final String KEY_DEVICE_ID = "sSessionStoreDeviceID";
    private static final String KEY_TRACKER = "sSessionStoreTrackerId";
    private static final String KEY_PREMIUM_ADS_INDEX = "sSessionStorePremiumAdsIndex";
    private static final String KEY_AD_TYPE = "sSessionStoreAdType";
    private static final String KEY_APP_BACKGROUND_COLOR = "sSessionStoreAppBackGroundColor";
    private static final String KEY_APP_PRESSED_BACKGROUND_COLOR = "sSessionStoreAppPressedBackGroundColor";
    private static final String KEY_NEW_ITEMS = "sPageNewItems";

    //page info
    private static final String KEY_PAGE_PHOTO = "sPagePhoto";
    /**
     * Each page key is a prefix with the page id appended, so page "42" stores its name under
     * "sPageName42".
     */
    private static final String KEY_PAGE_NAME = "sPageName";
    private static final String KEY_PAGE_ABOUT = "sPageLastName";
    private static final String KEY_PAGE_LIKES = "sPageLikes";
    private static final String KEY_PAGE_TALKING = "sPageTalking";
    private static final String KEY_PAGE_FB_LINK = "sPageFBLink";
    private static final String KEY_PAGE_FB_ID = "sPageFBId";

    //user info
    private static final String KEY_USER_PHOTO = "sUserPhoto";
    private static final String KEY_USER_FIRST_NAME = "sUserfirstName";
    private static final String KEY_USER_LAST_NAME = "sUserLastName";
    private static final String KEY_USER_FB_LINK = "sUserFBLink";
    private static final String KEY_USER_USERNAME = "sUserUsername";
    private static final String KEY_USER_FB_ID = "sUserFBId";

    //for holding ad data
    private static final String AD_KEY = "ad_key";
    /**
     * Names a preferences file that holds a "READ" marker per page id and also the base URL.
     */
    private static final String PAGE_READ_KEY = "PAGE_READ_KEY";
    /**
     * Names a preferences file that maps each page id to an int notification state: -1, 0 or 1.
     */
    private static final String PAGE_NOTIFICATION_STATUS = "PAGE_NOTIFICATION_STATUS";

    private static final String PAGE_LIKE_KEY = "PAGE_LIKE_KEY";

    public SessionStore(Context aContext) {
        mContext = aContext;
    }

    /**
     * Saves the user's OAuth session state.
     */
    public static boolean save(Facebook session, Context context) {
        // Writes into the same file as the global preferences, so clear and clearSessionStore also
        // remove this token.
        Editor editor = context.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit();
        editor.putString(TOKEN, session.getAccessToken());
        editor.putLong(EXPIRES, session.getAccessExpires());
        // commit writes synchronously and returns its result, so false means the token and expiry
        // were not persisted.
        return editor.commit();
    }

    /**
     * Restores the user's OAuth session state.
     */
    public static boolean restore(Facebook session, Context context) {
        SharedPreferences savedSession = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
        // With nothing saved, the token becomes null and the expiry 0. The returned flag comes
        // from the session's own validity check on these restored values.
        session.setAccessToken(savedSession.getString(TOKEN, null));
        session.setAccessExpires(savedSession.getLong(EXPIRES, 0));
        return session.isSessionValid();
    }

    /**
     * Clears the user's OAuth session state.
     */
    public static void clear(Context context) {
        // Clears the whole shared file, so the global preferences and every page's info are lost
        // along with the token.
        Editor editor = context.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit();
        editor.clear();
        editor.commit();
    }

    /**
     * Saves the state of the all global preferences.
     */
    public static boolean saveSessionStore(Context context) {
        // The enum is encoded as AD_DISABLED -1, AD_BANNER_ENABLED 0, AD_PREMIUM_ENABLED 1,
        // AD_BANNER_DISABLED 2 and AD_PREMIUM_DISABLED 3. Any other state leaves 0, which restore
        // reads back as AD_BANNER_ENABLED.
        int adsState = 0;
        Editor editor = context.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit();
        editor.putBoolean(KEY_NOTIFY, sSessionStoreNotificationStatus);
        editor.putBoolean(KEY_BAD_NW, sSessionStoreBadNetwork);
        editor.putBoolean(KEY_LOC, sSessionStoreDisableLocation);
        editor.putInt(KEY_FONT, sSessionStoreFontSize);
        editor.putBoolean(KEY_AUTHENTIC, sSessionStoreIsAuthentic);
        // putString with null removes the key, so a null field makes restore use its default
        // instead. For example, a null current page id comes back as InVariables.sDefaultPageId.
        editor.putString(KEY_GCM_ID, sSessionStoreGcmRegID);
        editor.putString(KEY_DEVICE_ID, sSessionStoreDeviceID);
        editor.putString(KEY_CURRENT_PAGE_ID, sSessionStoreCurrentPageId);
        editor.putString(KEY_TRACKER, sSessionStoreTrackerId);
        editor.putInt(KEY_PREMIUM_ADS_INDEX, sSessionStorePremiumAdsIndex);

        if (InVariables.AdStates.AD_DISABLED == InVariables.sAdState) {
            adsState = -1;
        } else if (InVariables.AdStates.AD_BANNER_ENABLED == InVariables.sAdState) {
            adsState = 0;
        } else if (InVariables.AdStates.AD_PREMIUM_ENABLED == InVariables.sAdState) {
            adsState = 1;
        } else if (InVariables.AdStates.AD_BANNER_DISABLED == InVariables.sAdState) {
            adsState = 2;
        } else if (InVariables.AdStates.AD_PREMIUM_DISABLED == InVariables.sAdState) {
            adsState = 3;
        }

        editor.putInt(KEY_ADS_STATE, adsState);

        editor.putString(KEY_USER_PHOTO, SessionStore.sUserInfo.mPhoto);
        editor.putString(KEY_USER_FIRST_NAME, SessionStore.sUserInfo.mFirstName);
        editor.putString(KEY_USER_LAST_NAME, SessionStore.sUserInfo.mLastName);
        editor.putString(KEY_USER_FB_LINK, SessionStore.sUserInfo.mLink);
        editor.putString(KEY_USER_USERNAME, SessionStore.sUserInfo.mUserName);
        editor.putString(KEY_USER_FB_ID, SessionStore.sUserInfo.mFaceBookId);
        editor.putBoolean(KEY_AD_TYPE, sSessionStoreShowAdMobAd);

        editor.putInt(KEY_APP_BACKGROUND_COLOR, sSessionStoreAppBackgroundColor);
        editor.putInt(KEY_APP_PRESSED_BACKGROUND_COLOR, sSessionStoreAppPressedBackgroundColor);

        int stateValue;
        // Only FILTER_NEW_ITEMS is stored as 1; every other state is stored as 0 and comes back as
        // FILTER_ALL.
        stateValue = (DetailStates.FILTER_NEW_ITEMS == sSessionStoreAppDetailState) ? 1 : 0;
        editor.putInt(KEY_NEW_ITEMS, stateValue);

        return editor.commit();
    }

    /**
     * Restores the state of the all global preferences.
     */
    public static void restoreSessionStore(Context context) {
        SharedPreferences savedPref = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
        // For the flags, the font size and the premium index, the defaults equal the field
        // initializers, so an empty file keeps the launch values.
        sSessionStoreNotificationStatus = savedPref.getBoolean(KEY_NOTIFY, true);
        sSessionStoreBadNetwork = savedPref.getBoolean(KEY_BAD_NW, false);
        sSessionStoreDisableLocation = savedPref.getBoolean(KEY_LOC, false);
        sSessionStoreFontSize = savedPref.getInt(KEY_FONT, 30);
        sSessionStoreIsAuthentic = savedPref.getBoolean(KEY_AUTHENTIC, false);
        sSessionStoreCurrentPageId = savedPref.getString(KEY_CURRENT_PAGE_ID, InVariables.sDefaultPageId);
        // The GCM and device ids default to an empty string here, whereas their initializers are
        // null.
        sSessionStoreGcmRegID = savedPref.getString(KEY_GCM_ID, "");
        sSessionStoreDeviceID = savedPref.getString(KEY_DEVICE_ID, "");
        sSessionStoreTrackerId = savedPref.getString(KEY_TRACKER, InVariables.sGOOGLE_TRACKER_ID);
        sSessionStorePremiumAdsIndex = savedPref.getInt(KEY_PREMIUM_ADS_INDEX, -1);
        // A missing key reads as 0, which means AD_BANNER_ENABLED. A stored value outside -1..3
        // matches no branch and leaves InVariables.sAdState unchanged.
        int adsState = savedPref.getInt(KEY_ADS_STATE, 0);

        if (-1 == adsState) {
            InVariables.sAdState = InVariables.AdStates.AD_DISABLED;
        } else if (0 == adsState) {
            InVariables.sAdState = InVariables.AdStates.AD_BANNER_ENABLED;
        } else if (1 == adsState) {
            InVariables.sAdState = InVariables.AdStates.AD_PREMIUM_ENABLED;
        } else if (2 == adsState) {
            InVariables.sAdState = InVariables.AdStates.AD_BANNER_DISABLED;
        } else if (3 == adsState) {
            InVariables.sAdState = InVariables.AdStates.AD_PREMIUM_DISABLED;
        }

        // Absent user fields restore as null, while clearUser sets them to empty strings.
        sUserInfo.mPhoto = savedPref.getString(KEY_USER_PHOTO, null);
        sUserInfo.mFirstName = savedPref.getString(KEY_USER_FIRST_NAME, null);
        sUserInfo.mLastName = savedPref.getString(KEY_USER_LAST_NAME, null);
        sUserInfo.mLink = savedPref.getString(KEY_USER_FB_LINK, null);
        sUserInfo.mUserName = savedPref.getString(KEY_USER_USERNAME, null);
        sUserInfo.mFaceBookId = savedPref.getString(KEY_USER_FB_ID, null);

        sSessionStoreShowAdMobAd = savedPref.getBoolean(KEY_AD_TYPE, true);
        // These color defaults apply only when no color was saved, and they differ from the
        // initial 0 held before the first restore.
        sSessionStoreAppBackgroundColor = savedPref.getInt(KEY_APP_BACKGROUND_COLOR, 6710886);
        sSessionStoreAppPressedBackgroundColor = savedPref.getInt(KEY_APP_PRESSED_BACKGROUND_COLOR, 3355443);

        // The buffering limit is not persisted; it is recomputed here from the restored
        // bad-network flag.
        if (SessionStore.sSessionStoreBadNetwork) {
            InVariables.sPAGE_BUFFERING_LIMIT = InVariables.sPAGE_BUFFERING_LIMIT_NOT_BAD;
        } else {
            InVariables.sPAGE_BUFFERING_LIMIT = InVariables.sPAGE_BUFFERING_LIMIT_GOOD;
        }

        //new items filter
        int stateValue = savedPref.getInt(KEY_NEW_ITEMS, 0);
        // Only a stored 1 selects FILTER_NEW_ITEMS. A missing key or any other number gives
        // FILTER_ALL.
        if (1 == stateValue) {
            sSessionStoreAppDetailState = DetailStates.FILTER_NEW_ITEMS;
        } else {
            sSessionStoreAppDetailState = DetailStates.FILTER_ALL;
        }
    }

    /**
     * Blanks only the in-memory user. The saved copy stays until saveSessionStore writes the empty
     * strings over it.
     */
    public static void clearUser() {
        sUserInfo.mPhoto = "";
        sUserInfo.mFirstName = "";
        sUserInfo.mLastName = "";
        sUserInfo.mLink = "";
        sUserInfo.mUserName = "";
        sUserInfo.mFaceBookId = "";
    }

    /**
     * Removes the entire session-store file, including the OAuth token and the per-page info. The
     * static fields keep their in-memory values.
     */
    public static void clearSessionStore(Context context) {
        Editor editor = context.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit();
        editor.clear();
        editor.commit();
    }

    /**
     * Resets only notification, network, location and font size. saveSessionStore then persists
     * every static, so all other settings are rewritten with their current in-memory values.
     */
    public static void clearPreferences(Context context) {
        sSessionStoreNotificationStatus = true;
        sSessionStoreBadNetwork = false;
        sSessionStoreDisableLocation = false;
        sSessionStoreFontSize = 30;
        saveSessionStore(context);
    }

    /**
     * Restores the saved info of a page.
     */
    static void restorePageInfoFor(String aPageId, Context context) {
        // An empty id leaves sPageInfo holding whatever page was loaded before. Keys missing for
        // this id yield null fields.
        if (!UtilEngineer.isEmpty(aPageId)) {
            SharedPreferences savedPref = context.getSharedPreferences(KEY, Context.MODE_PRIVATE);
            sPageInfo.mPhoto = savedPref.getString(KEY_PAGE_PHOTO + aPageId, null);
            sPageInfo.mName = savedPref.getString(KEY_PAGE_NAME + aPageId, null);
            sPageInfo.mAbout = savedPref.getString(KEY_PAGE_ABOUT + aPageId, null);
            sPageInfo.mLikesCount = savedPref.getString(KEY_PAGE_LIKES + aPageId, null);
            sPageInfo.mTalkingAboutCount = savedPref.getString(KEY_PAGE_TALKING + aPageId, null);
            sPageInfo.mLink = savedPref.getString(KEY_PAGE_FB_LINK + aPageId, null);
            sPageInfo.mFaceBookId = savedPref.getString(KEY_PAGE_FB_ID + aPageId, null);
        }
    }

    /**
     * Saves the state of the current PageId Info.
     */
    static boolean savePageInfoFor(String aPageId, Context context) {

        // Stays false when the id is empty, because nothing is written in that case.
        boolean retValue = false;
        if (UtilEngineer.isNotEmpty(aPageId)) {
            Editor editor = context.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit();
            // Writes the same prefixed keys that restorePageInfoFor reads, so a save followed by a
            // restore with the same id brings back all seven fields.
            editor.putString(KEY_PAGE_PHOTO + aPageId, sPageInfo.mPhoto);
            editor.putString(KEY_PAGE_NAME + aPageId, sPageInfo.mName);
            editor.putString(KEY_PAGE_ABOUT + aPageId, sPageInfo.mAbout);
            editor.putString(KEY_PAGE_LIKES + aPageId, sPageInfo.mLikesCount);
            editor.putString(KEY_PAGE_TALKING + aPageId, sPageInfo.mTalkingAboutCount);
            editor.putString(KEY_PAGE_FB_LINK + aPageId, sPageInfo.mLink);
            editor.putString(KEY_PAGE_FB_ID + aPageId, sPageInfo.mFaceBookId);

            retValue = editor.commit();
        }

        return retValue;
    }

    public static String getLoggedInUserId() {
        return null;
    }

    public static String getfCode() {
        return null;
    }


    static void restoreAdInfo(Context context) {
        try {
            SharedPreferences savedPref = context.getSharedPreferences(AD_KEY, Context.MODE_PRIVATE);
            // Reads from the separate ad_key file. The given defaults apply when nothing was
            // saved, and any exception is swallowed, leaving the sAdInfo fields as they were.
            sAdInfo.mAdId = savedPref.getString("ad_id", "0");
            sAdInfo.mPublisherId = savedPref.getString("pub_id", "YOUR_PUBLISHER_ID");
        } catch (Exception e) {
        }
    }

    static boolean saveAdInfo(Context context) {
        boolean retValue = false;
        try {
            // Saves only when an ad id is present. Otherwise it returns false and leaves the
            // stored values untouched.
            if (sAdInfo != null && UtilEngineer.isNotEmpty(sAdInfo.mAdId)) {
                Editor editor = context.getSharedPreferences(AD_KEY, Context.MODE_PRIVATE).edit();
                editor.putString("ad_id", sAdInfo.mAdId);
                editor.putString("pub_id", sAdInfo.mPublisherId);

                retValue = editor.commit();
            }
        } catch (Exception e) {

        }
        return retValue;
    }

    /**
     * Saves the read status of a page
     */
    public static boolean setPageReadStatus(String aPageId, Context aContext) {
        Editor editor = aContext.getSharedPreferences(PAGE_READ_KEY, Context.MODE_PRIVATE).edit();
        // Stores the constant "READ" under the page id; getPageReadStatus returns it, and returns
        // an empty string for pages never marked.
        editor.putString(aPageId, "READ");
        return editor.commit();
    }

    /**
     * get  the read status of a page
     */
    public static String getPageReadStatus(String aPageId, Context aContext) {
        String retValue = "";
        if (UtilEngineer.isNotEmpty(aPageId)) {
            SharedPreferences savedPref = aContext.getSharedPreferences(PAGE_READ_KEY, Context.MODE_PRIVATE);
            retValue = savedPref.getString(aPageId, "");
        }
        return retValue;
    }

    /**
     * Saves the notification shown status of a page
     */
    public static boolean setNotificationShownStatusForPage(String aPageId, Context aContext, InVariables.NotificationStates aState) {
        Editor editor = aContext.getSharedPreferences(PAGE_NOTIFICATION_STATUS, Context.MODE_PRIVATE).edit();

        // NEVER_SHOW is stored as -1, SHOWN as 0 and NOT_SHOWN as 1. Any other state falls through
        // to 0.
        int adsState = 0;
        if (InVariables.NotificationStates.NEVER_SHOW == aState) {
            adsState = -1;
        } else if (InVariables.NotificationStates.SHOWN == aState) {
            adsState = 0;
        } else if (InVariables.NotificationStates.NOT_SHOWN == aState) {
            adsState = 1;
        }

        editor.putInt(aPageId, adsState);

        return editor.commit();
    }

    /**
     * get  the notification shown status of a page
     */
    public static InVariables.NotificationStates getNotificationShownStatusForPage(String aPageId, Context aContext) {
        // SHOWN results only from an empty id or a stored 0. A page with no entry reads the
        // default 1 and so counts as NOT_SHOWN.
        InVariables.NotificationStates retValue = InVariables.NotificationStates.SHOWN;

        if (UtilEngineer.isNotEmpty(aPageId)) {
            SharedPreferences savedPref = aContext.getSharedPreferences(PAGE_NOTIFICATION_STATUS, Context.MODE_PRIVATE);
            int state = savedPref.getInt(aPageId, 1);

            if (-1 == state) {
                retValue = InVariables.NotificationStates.NEVER_SHOW;
            } else if (0 == state) {
                retValue = InVariables.NotificationStates.SHOWN;
            } else if (1 == state) {
                retValue = InVariables.NotificationStates.NOT_SHOWN;
            }
        }

        return retValue;
    }

    private static final String KEY_APP_BASE_URL = "BASE_URL";

    /**
     * Saves the base url used by app.
     */
    public static void setBaseUrl(String aUrl, Context aContext) {
        // Empty URLs are ignored, so this method cannot clear a stored URL. The URL goes into the
        // read-status file under the fixed key BASE_URL.
        if (UtilEngineer.isNotEmpty(aUrl)) {
            Editor editor = aContext.getSharedPreferences(PAGE_READ_KEY, Context.MODE_PRIVATE).edit();
            editor.putString(KEY_APP_BASE_URL, aUrl);
            editor.commit();
        }
    }

    /**
     * get  the base url.
     */
    public static String getBaseUrl(Context aContext) {
        SharedPreferences savedPref = aContext.getSharedPreferences(PAGE_READ_KEY, Context.MODE_PRIVATE);
        String retValue = savedPref.getString(KEY_APP_BASE_URL, "");

        // When no URL has been saved, the value falls back to InVariables.sServerLink.
        if (UtilEngineer.isEmpty(retValue)) {
            retValue = InVariables.sServerLink;
        }
        return retValue;
    }
}
