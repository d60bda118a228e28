/*
 * Holds constants and mutable global settings as static members: JSON key names, server query
 * fragments, message codes for handlers and listeners, and enums for parse, notification,
 * connection, ad and request states. Final fields are fixed values. The non-final fields act as
 * process-wide state that any class in the package can read and reassign, so a change made in one
 * place is seen everywhere. InHouseAdEngineer switches on the INTIMATE_AD_ codes and the
 * ApiRequests values. LogEngineer checks sIS_LOG_ENABLED before it writes anything.
 */
package com.telmenix.page2appLib;

/**
 * Global variables hosted here
 *
 */

public class InVariables {
	public static final String TAG = "JU";
	public static final String OBJECT_ID = "OBJECT";
	/**
	 * 86400000 is 24 × 60 × 60 × 1000, the number of milliseconds in one day.
	 */
	public static final long MILLI_SECONDS_FOR_DAY = 86400000;
	/**
	 * Non-final flags such as this one are shared global state that starts false, and reassigning
	 * one changes it for every reader in the process.
	 */
	public static Boolean sIsSDCardAvailable = false;
	public static Boolean sIsSD_DirectoryCreated = false;
	public static final int sGarbageCollectionTime = 120000;
	public final static int sPreloadedImages = 5;
	public final static int sDeleteOldFilesAfterDays = 3;
	public final static int sSERVER_LIMIT = 20;
	public static Boolean sIsTestAd = false;
	public static final String EMPTY_STRING = "";
	public static final String IDENTIFIER = "IDENTIFIER";
	/**
	 * Each LogEngineer method reads this before logging; because it is final and false, none of
	 * them writes to the log.
	 */
	public static final Boolean sIS_LOG_ENABLED = false;
	
	/**
	 * This stays null until it is assigned at runtime, and Java string concatenation before then
	 * yields the text "null".
	 */
	public static String sBaseUrl;
	
	/** Facebook API Data**/
	public static final String JSON_PAGE_ARRAY_NAME = "pages";
	/**
	 * These strings are JSON key names as written, so each must match the key's exact spelling in
	 * the data, case included.
	 */
	public static final String JSON_URL_DETAILS_ARRAY = "UrlDetails";
	public static final String JSON_PAGE_NAME = "page_name";
	public static final String JSON_PAGE_ID = "page_id";
	public static final String JSON_PAGE_IMAGE_LINK = "page_ImageLink";
	public static final String JSON_PAGE_LINK = "page_Url";
	public static final String JSON_PAGE_DISP_NAME = "page_dispName";
	public static final String JSON_PAGE_ABOUT = "page_About";
	public static final String JSON_FB_ARRAY_NAME = "data";
	public static final String JSON_FB_PAGING = "pagin";
	public static final String JSON_FB_NEXT = "next";
	public static final String JSON_FB_PREV = "previous";
	public static final String JSON_FB_NEW_NEXT = "newnext";
	public static final String JSON_FB_TYPE = "type";
	public static final String JSON_FB_MSG = "message";
	public static final String JSON_FB_CREATED_TIME = "created_time";
	public static final String JSON_FB_ID = "id";
	public static final String JSON_FB_LINK = "link";
	public static final String JSON_FB_OBJ_ID = "object_id";
	public static final String JSON_FB_PIC = "picture";
	public static final String JSON_FB_ACTION = "actions";
	public static final String JSON_FB_ADVERT = "advertisement";
	public static final String JSON_FB_NAME = "name";
	public final static String JSON_FB_OBJ_IMAGE_ARRAY = "images";
	public final static String JSON_FB_OBJ_IMAGE_HEIGHT = "height";
	public final static String JSON_FB_OBJ_IMAGE_WIDTH = "width";
	public final static String JSON_FB_OBJ_IMAGE_SOURCE = "source";
	public static final String JSON_FB_PROFILE_PIC_URL = "url";
	public static final String JSON_FB_USER_FIRST_NAME="first_name";
	public static final String JSON_FB_USER_LAST_NAME="last_name";
	public static final String JSON_FB_USER_USERNAME = "username";
	public static final String JSON_FB_PAGE_LIKES_COUNT = "likes";
	public static final String JSON_FB_PAGE_TALKING_ABOUT_COUNT = "talking_about_count";
	public static final String JSON_FB_PAGE_ABOUT = "about";
	
	/**
	 * These are values compared with the text under the type key. JSON_FB_TYPE_LINK and
	 * JSON_FB_LINK share the text "link": one is a value and the other is a key name.
	 */
	public static final String JSON_FB_TYPE_STATUS = "status";
	public static final String JSON_FB_TYPE_LINK = "link";
	public static final String JSON_FB_TYPE_PHOTO = "photo";
	public static final String JSON_FB_TYPE_VIDEO = "video";
	public static final String JSON_FB_TYPE_APP_USER = "tanuser";
	
	public static final String FIELD_AD_PUBLISHER_ID = "pub_id";
	public static final String FIELD_AD_TYPE_ID = "ad_id";
	
	public static final String JSON_ARRAY_EXTRAS = "extra";
	
	public static final String JSON_URL = "url";
	
	public static String sWebsiteLink = "http://site.example/url.html";
	
	/**
	 * Server config Variables 
	 */
	public static String sServerLink = "http://api.backend.example:8080/App//AppController?";
	/**
	 * The action strings are query parameters with no leading '&', so one of them comes first
	 * after the server base.
	 */
	public static String sServerPagesApi = "action=getpages";
	public static String sServerPostsApi = "action=getposts";
	public static String sServerPremiumAdsApi = "action=getpremiumads";
	public static String sServerSetUserGcmApi = "action=set_gcmregistration_id_app";
	public static String sServerSubmitApi = "action=submitMessage";
	public static String sServerReportDeviceApi = "ReportDevice?";
	public static String sServerSearchApi = "search?";
	/**
	 * Each of these fragments begins with '&' and ends with '=', so it is appended after an action
	 * and its value goes directly after it, e.g. action + "&pageid=" + id.
	 */
	public static String sServerGetPostsPageIdParam = "&pageid=";
	public static String sServerGetPostsPageIdTimeParam = "&postidtime=";
	public static String sServerGetPostsPageDirectionParam = "&postdirection=";
	public static String sServerGetPagesOwnerIdParam = "&ownerid=";
	public static String sServerSetUserGcmRegIdParam = "&registrationid=";
	public static String sServerSetUserGcmOwnerIdParam = "&ownerid=";
	public static String sServerSetUserGcmLatitudeParam = "&userlatitude=";
	public static String sServerSetUserGcmLongitudeParam = "&userlongitude=";
	
	public static String sExtension = ".txt";
	
	/**
	 * The directory fragments begin with "/" so they can be appended to a base path. The absolute
	 * paths below start as null until they are set.
	 */
	public static String sFileDirectoryPath = "/";
	public static String sDataDirectoryPath = "/Data";
	public static String sSafeDirectoryPath = "/Safe";
	
	public static String sAbsoluteDataFilePath = null;
	public static String sAbsoluteSafeFolderPath = null;
	
	/**
	 * These two are named like constants but are non-final and start null, so they hold state set
	 * at runtime.
	 */
	public static String JSON_PREV_LINK = null;
	public static String JSON_NEXT_LINK = null;
	
	public static Boolean sIS_Page_opened = false;
	public static boolean sIsSystemCacheEnabled = true;
	
	public static int sPAGE_BUFFERING_LIMIT = 2;
	public static int sPAGE_BUFFERING_LIMIT_GOOD = 50;
	public static int sPAGE_BUFFERING_LIMIT_NOT_BAD = 30;
	public static int sDisplayState = 1;
	/**
	 * The ConnectionStates type is package-private while this field is public, so code outside the
	 * package can reach the field but cannot name its type.
	 */
	public static ConnectionStates sConnectionState = ConnectionStates.SERVER_CONTROLLED;
	/**
	 * Ads start disabled. AdStates has separate enabled and disabled values for banner ads and for
	 * premium ads.
	 */
	public static AdStates sAdState = AdStates.AD_DISABLED;
	
	public static int sCounterForShowingAd = 5;
	public static final String POST_AD_TYPE = "Custom-Ads";
	
	/**
	 * InHouseAdEngineer.intimateAdListeners calls adChanged for code 3 and adError for code 4. Any
	 * other value reaches its default branch and notifies no listener.
	 */
	public static final int INTIMATE_PAGES_LIST_UPDATE = 0;
	public static final int INTIMATE_POSTS_UPDATE = 1;
	public static final int INTIMATE_GCM_POSTS_UPDATE = 2;
	public static final int INTIMATE_AD_FETCHED = 3;
	public static final int INTIMATE_AD_FAILURE = 4;
	
	public static final int DISPLAY_NORMAL_POSTS = 0;
	public static final int DISPLAY_NORMAL_FAVOURITES_POSTS = 1;
	public static final int DISPLAY_EDITORS_CHOICE_POSTS = 2;
	public static final int DISPLAY_EDITORS_CHOICE_FAVOURTE_POSTS = 3;
	
	
	/** Engine Messages **/
	public static final int	ENGINE_IMAGE_DOWNLOADED = 0;
	/**
	 * Together the ENGINE_, STARTER_, SERVER_ and FB_ codes use 0 to 14. Each value from 5 through
	 * 14 appears only once across these groups, but 0 to 4 repeat the INTIMATE_ values above, so
	 * codes from the two sets cannot be told apart by value alone.
	 */
	public static final int	ENGINE_FB_PROFILE_IMAGE_DOWNLOADED = 1;
	public static final int ENGINE_RESOURCE_DOWNLOAD_REQUEST_COMPLETE = 2;
	public static final int ENGINE_ALGORITHM_COMPLETE = 3;
	public static final int ENGINE_RUN_ALGORITHM = 4;
	public static final String ENGINE_ALGORITHM_DIRECTION = "DIRECTION";
	
	/** Top Left Tabs Listner **/
	public static final int MENU_LIST_LISTNER = 0;
	public static final int MENU_FAVOURITES_LISTNER = 1;

	/** Android Starter Activity Messages **/
	public static final int STARTER_START_ANIMATION = 5;
	/**
	 * STARTER_START_OFFLINE is 14, one above the highest other code, 13, so it stays distinct from
	 * the codes before it.
	 */
	public static final int STARTER_START_OFFLINE = 14;
	public static final int STARTER_SWITCH_DETAIL = 6;
	
	/** Server handler Messages **/
	public static final int SERVER_FB_POST_PARSED = 7;
	public static final int SERVER_FEED_COMPLETE = 8;
	
	/** FB Pull API **/
	public static final int FB_PULL_ENGINEER_GET_OBJECT = 9;
	public static final int FB_PULL_ENGINEER_IMAGE_URL = 10;
	public static final int FB_ENGINEER_OBJECT_PATH = 11;
	public static final int FB_ENGINEER_JSON_PATH = 12;
	public static final int ENGINE_IMAGE_DOWNLOADED_ON_REQUEST = 13;
	
	/** Enumerators **/
	public enum ParseType { PARSE_NEXT, PARSE_PREV, PARSE_LOCAL, PARSE_GCM_PREV, PARSE_INVALID };
	public enum NotificationStates { NEVER_SHOW, SHOWN, NOT_SHOWN };
	/**
	 * This enum has no public modifier, so only the package can refer to it by name.
	 */
	enum ConnectionStates {OFFLINE_BACKUP_MODE, SERVER_CONTROLLED, SELF_CONTROLLED};
	public enum AdStates { AD_DISABLED, AD_BANNER_ENABLED,AD_PREMIUM_ENABLED, AD_BANNER_DISABLED, AD_PREMIUM_DISABLED};
	
	/** Auto Scroller Constants **/
	public static final int VIEW = 256;
	/**
	 * VIEW, LIKE and FAV are single bits: 256, 1 and 4096. Each UN_ value is 4369, which is those
	 * three bits plus 16, with its own bit cleared. So 4369 − 256 = 4113 for UN_VIEWED, 4369 −
	 * 4096 = 273 for UN_FAV, and 4369 − 1 = 4368 for UN_LIKE.
	 */
	public static final int LIKE = 1;
	public static final int FAV = 4096;
	public static final int UN_VIEWED = 4113;
	public static final int UN_FAV = 273;
	public static final int UN_LIKE = 4368;
	/**
	 * 2220 and 2221 do not match any of the flag values above.
	 */
	public static final int FILL_IMAGE = 2220;
	public static final int ON_REQUEST_IMAGE = 2221;
	
	/** Detail Adapter Helper Constants **/
	public static final int DETAILED_VIEW_PRE = 1110;
	/**
	 * These are consecutive codes from 1110 to 1113, one for each detail view slot.
	 */
	public static final int DETAILED_VIEW_CUR = 1111;
	public static final int DETAILED_VIEW_NEX = 1112;
	public static final int DETAILED_VIEW_NEW = 1113;
	
	/**
	 * Cache handling 
	 */
	public static final int IMAGE_BUFFERING_LIMIT = 25;
	
	public static final String PARAM_SEARCH_TAG = "SearchTag";
	
	public static final int SEARCH_SUCCESS = 1;
	public static final int SEARCH_FAILURE = 2;
	
	public static String sLikeAPI = "/likes";
	public static String sCommentAPI = "/comments";
	public static String sShareAPI = "/feed";
	public static String sProfilePicAPI = "/picture";
	
	/**
	 * These identifiers are non-final, so each one can be reassigned at runtime.
	 */
	public static String sAPP_Name = "";
	public static String sAPP_ID = "";
	public static String sFB_APP_ID = "";
	public static String sDefaultPageId = "";
	public static String sGCM_SENDER_ID = "";
	public static String sGOOGLE_TRACKER_ID = "";
	public static String sINMOBI_ID = "";
	public static String sADMOB_ID = "";
	
	public static final String GCM_PAGE_ID = "GCM_PAGE_ID";
	
	public static String TELMENIX_PAGE_ID = "470651576286158";
	public static boolean sShowAppLogo	= true;
	
	public static final String PAGE_ID = "PAGE_ID";
	public static final String PATH = "PATH";
	
	
	/*
	 * Activity Intent KEYS
	 */
	public static final String AD_ID = "mAdId";
	/**
	 * AD_PAYLOAD_URL has the same text as the mAdPayloadUrl field that InHouseAdEngineer reads
	 * from AdUnitPojo.
	 */
	public static final String AD_PAYLOAD_URL = "mAdPayloadUrl";
	public static final String AD_CLICK_URL = "mAdClickUrl";
	public static final String AD_TYPE = "mAdType";
	public static final String AD_DURATION = "mAdDuration";
	public static final String DETAIL_HOME = "DetailHome";
	public static final String FROM_SUB_TYPE = "FromSubType";
	
	public static final int DEFAULT_MESSAGE = 555;
	
	public static String sDevice_ID = "";
	
	public static final String LOGGED_IN_USER_ID = null;
	public static final String FEATURE_CODES = null;
	
	/**
	 * InHouseAdEngineer.onDataDownloaded switches on these values. REQUEST_GET_AD parses the
	 * response, downloads and unzips the payload, and notifies listeners. REQUEST_GET_AD_BUNDLE
	 * moves the pending ad into the current one and clears mLockFlag. Other values do nothing
	 * there.
	 */
	public enum ApiRequests {
		REQUEST_DONT_CARE,
		REQUEST_ERRONEOUS,
		REQUEST_GET_AD,
		REQUEST_GET_AD_BUNDLE,
		REQUEST_REPORT_DEVICE,
		REQUEST_SEND_MESSAGE_GROUP
	}
	
	
}
