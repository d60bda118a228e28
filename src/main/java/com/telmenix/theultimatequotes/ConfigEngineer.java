/*
 * Holds the app's configuration constants. GCMIntentService implements this interface to use them
 * unqualified, and its customize method copies each one into an InVariables global whenever a push
 * message arrives.
 */
package com.telmenix.theultimatequotes;

public interface ConfigEngineer {

	public static final String FB_APP_ID = "YOUR_FB_APP_ID";
	/**
	 * APP_ID also acts as a page alias: a recent-updates message that names it is redirected to
	 * DEFAULT_FB_PAGE_ID.
	 */
	public static final String APP_ID = "1019250727";
	public static final String APP_Name = "The Ultimate Quotes";
	//This is the id of the default Page
	public static final String DEFAULT_FB_PAGE_ID = "131560990190681";
	public static final String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";
	public static final String GOOGLE_TRACKER_ID = "YOUR_GOOGLE_TRACKER_ID";
	public static final String INMOBI_ID = "YOUR_INMOBI_ID";
	public static final String ADMOB_ID = "YOUR_ADMOB_ID";
	public static final boolean SHOW_APP_LOGO_IN_STARTER = true;
}
