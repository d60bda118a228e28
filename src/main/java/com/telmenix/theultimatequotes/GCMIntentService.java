/*
 * Handles push registration and push messages for the app. For each message, customize copies the
 * ConfigEngineer constants into InVariables and the session store is restored. The message text is
 * then mapped by substring to a GCM_API_CALL, which either changes the global ad state, compares
 * app versions or starts a post sync for one page. The sync reports through the
 * Engineer.DataListner callbacks, where gcmPostsUpdates raises at most one notification per page
 * until GCMCancelReceiver, fired by that notification's delete intent, resets the page. The
 * session store is saved again at the end of each message.
 */
package com.telmenix.theultimatequotes;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.IBinder;

import com.google.android.gcm.GCMBaseIntentService;
import com.telmenix.page2appLib.Engineer;
import com.telmenix.page2appLib.InVariables;
import com.telmenix.page2appLib.LogEngineer;
import com.telmenix.page2appLib.ObjectBeans;
import com.telmenix.page2appLib.SessionStore;
import com.telmenix.page2appLib.StaticGlobals;
import com.telmenix.page2appLib.UtilEngineer;
import com.telmenix.theultimatequotes.visual.BaseActivity;

/**
 * Implements ConfigEngineer so that constants such as DEFAULT_FB_PAGE_ID can be used here without
 * qualification.
 */
public class GCMIntentService extends GCMBaseIntentService implements Engineer.DataListner,ConfigEngineer
{
	/**
	 * Fetched again each time a notification is shown.
	 */
	private NotificationManager mNotificationManager;
	/**
	 * Set in onMessageReceived and onRegistered; getPostIfNotRead and the listener callbacks
	 * depend on it being set first.
	 */
	private Engineer mEngineer;
	
	/**
	 * The page notification and the update notification both use this id, so showing one replaces
	 * the other.
	 */
	private int SIMPLE_NOTFICATION_ID = 2;

	public GCMIntentService() 
	{
		// Because no sender ids are passed here, the GCM library asks getSenderIds for them.
		super();
		LogEngineer.g(" GCMIntentService ");
	}
	
	@Override
	protected String[] getSenderIds(Context context) 
	{
		// Reads the global that customize fills from GCM_SENDER_ID, not the constant itself.
		return new String[] {InVariables.sGCM_SENDER_ID};
	}
	
	@Override
	public IBinder onBind(Intent intent) 
	{
		LogEngineer.g(" onBind ");
		// Returning null means the service cannot be bound; it is only started.
		return null;
	}

	@Override
	protected void onError(Context context, String errorId)
	{
		LogEngineer.g(" onError ");
	}

	@Override
	protected void onMessage(Context aContext, Intent aIntent)
	{
		onMessageReceived(aContext,aIntent);
		
	}
	
	void onMessageReceived(Context aContext, Intent aIntent)
	{
		LogEngineer.g(" onMessage ");
		
		try {
			// Waits three seconds before any handling; an interruption is ignored and handling
			// goes on.
			Thread.sleep(3000);
		}
		catch (Exception e) {
		
		}
		
		// Must run before the switch, which compares against InVariables.sAPP_ID and falls back to
		// InVariables.sDefaultPageId.
		customize();
		
		// The application context is set before GetEngineer is called, the same order that
		// onRegistered keeps.
		Engineer.sApplicationContext = getApplicationContext();
		mEngineer = Engineer.GetEngineer();
		
		String message = aIntent.getStringExtra("message");
		// Restored before any handler reads stored flags such as sSessionStoreNotificationStatus;
		// saved again after the switch.
		SessionStore.restoreSessionStore(aContext);
		// Runs for the default page on every message, whatever the message says, and needs the
		// mEngineer assigned just above.
		getPostIfNotRead();
		GCM_API_CALL api = getActionMapper(message);
		
		
		// Values with no case here, such as GCM_PAGE_UPDATES, GCM_OWNER_MESSAGE and GCM_INVALID,
		// change nothing beyond the session restore and save.
		switch(api)
		{
			case GCM_POST_UPDATES_FOR_PAGE:
			{
				// For "RECENT_UPDATES_AVAILABLE=X" the page id is "X".
				String aPage = getValueFromMessage(message);
				
				// A message that names the app id instead of a page is sent to the default page.
				if(InVariables.sAPP_ID.equalsIgnoreCase(aPage))
				{
					aPage = InVariables.sDefaultPageId;
				}
				
				updatesOnPageAvailable(aPage);
				break;
			}
			
			// The ad cases only set the in-memory global InVariables.sAdState, and each command
			// overwrites the previous state.
			case GCM_ENABLE_PREMIUM_ADS:
				 InVariables.sAdState = InVariables.AdStates.AD_PREMIUM_ENABLED;
				break;
				
			case GCM_DISABLE_PREMIUM_ADS:
				InVariables.sAdState = InVariables.AdStates.AD_PREMIUM_DISABLED;
				break;
				
			case GCM_ENABLE_BANNER_ADS:
				InVariables.sAdState = InVariables.AdStates.AD_BANNER_ENABLED;
				break;
				
			case GCM_DISABLE_BANNER_ADS:
				InVariables.sAdState = InVariables.AdStates.AD_BANNER_DISABLED;
				break;
				
			// Sets the same state as GCM_ENABLE_BANNER_ADS.
			case GCM_ENABLE_ADS:
				InVariables.sAdState = InVariables.AdStates.AD_BANNER_ENABLED;
				break;
			case GCM_DISABLE_ADS:
				InVariables.sAdState = InVariables.AdStates.AD_DISABLED;
				break;
				
			case GCM_OLD_APP:
				checkIfOldApp(message);
				break;
			
			case GCM_SERVER_MESSAGE:
				showServerMessage(message);
				break;
				
				
		}
		
		SessionStore.saveSessionStore(aContext);
		
	}
	
	private void showServerMessage(String aMessage)
	{
		
	}
	
	private void getPostIfNotRead()
	{
		try
		{
			// Any failure of this fetch is swallowed, so it never stops message handling.
			mEngineer.GetPostsArrayForDetail(DEFAULT_FB_PAGE_ID, true, Engineer.DetailStates.POSTS, Engineer.FilterType.FILTER_NONE);
		}
		catch(Exception e)
		{
			
		}
	}
	
	/**
	 * Shows an update notification when the version in the message is newer than the installed one.
	 */
	void checkIfOldApp(String aMessage)
	{
		// A version name that is not a number, or a message without a value, throws here; the
		// exception is swallowed and no notification appears.
		try
		{
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
		    String currentVersion = pInfo.versionName;
		    // Both versions are parsed as floats: an installed "1.2" against "OLD_APP=1.5" gives
		    // 1.2 < 1.5, so the update notification is shown, while an equal or higher installed
		    // version shows nothing.
		    Float currentVsn = Float.parseFloat(currentVersion);
		    
		    
		    String updateVersion = getValueFromMessage(aMessage);
		    Float updateVsn = Float.parseFloat(updateVersion);
		    
		    if(currentVsn < updateVsn)
		    {
		    	showUpdateNotification();
		    }
		    
		}
		catch(Exception e)
		{
			
		}
	}
	
	private void updatesOnPageAvailable(String aPageId)
	{
		// The listener is set before the sync starts; gcmPostsUpdates is the callback in this
		// class that acts on a sync result.
		mEngineer.setDataListner(this);
		mEngineer.SynchroniseGcmPostList(aPageId);
	}
	
	/**
	 * Returns the part of the message after the first '=', or null.
	 */
	private String getValueFromMessage(String aMessage)
	{
		String retValue = null;
		try
		{
			// split drops trailing empty parts and only index 1 is kept. "A=B=C" gives "B". For
			// "A=", a message with no '=' or a null message there is no index 1, the exception is
			// swallowed and null is returned.
			retValue = aMessage.split("=")[1];
		}
		catch(Exception e)
		{
			
		}
		LogEngineer.g(" aMessage " + aMessage + " splitted " + retValue);
		return retValue;
	}
	
	/**
	 * This overload only logs; the page sync goes through the one-argument version.
	 */
	void updatesOnPageAvailable()
	{
		LogEngineer.g(" updatesOnPageAvailable ");
	}

	@Override
	protected void onRegistered(Context context, String aRegId)
	{
		LogEngineer.g(" onRegistered " + aRegId);
		
		// Filled only when no earlier call has set it, and always before GetEngineer runs.
		if(Engineer.sApplicationContext == null)
		{
			Engineer.sApplicationContext = getApplicationContext();
		}
		
		mEngineer = Engineer.GetEngineer();
		SessionStore.sSessionStoreGcmRegID = aRegId;
		// The id is saved before the server call, so it is kept even if that call throws.
		SessionStore.saveSessionStore(context);
		mEngineer.sendUserDetailsToServer();

	}

	@Override
	protected void onUnregistered(Context context, String regId) 
	{
		LogEngineer.g(" onUnregistered " + regId);
	}
	
	
	private void showNotification(String aMessage,ObjectBeans.PageListObject aGcmPage)
	{	
		  LogEngineer.g(" showNotification " + aGcmPage);
	      //Get an instance of the Notification manager
	      mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

	      // Set the icon, scrolling text and timestamp
	      Notification notifyDetails = new Notification(R.drawable.icon,
	              getResources().getString(R.string.app_name), System.currentTimeMillis());

	      Context context = getApplicationContext();
	      CharSequence contentTitle = "Check new posts"; 
	      CharSequence contentText = "";
    		// For a page with no name the notification text stays empty and only the title shows.
    		if(UtilEngineer.isNotEmpty(aGcmPage.mName))
    		{
    			contentText = aGcmPage.mName;
    		}
	      
	      Intent pagesGalleryActivity = new Intent(context, BaseActivity.class);
	      // NO_HISTORY keeps the launched activity off the back stack, and CLEAR_TOP reuses an
	      // existing BaseActivity by clearing the activities above it.
	      pagesGalleryActivity.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP);
	      // BaseActivity receives the page id under the GCM_PAGE_ID extra.
	      pagesGalleryActivity.putExtra("GCM_PAGE_ID", aGcmPage.mId);
	      
	      // The PendingIntent to launch our activity if the user selects this notification
	      PendingIntent pendingIntent 
	      				= PendingIntent.getActivity(this, 0, pagesGalleryActivity, PendingIntent.FLAG_CANCEL_CURRENT);

	      // Set the info for the views that show in the notification panel.
	      notifyDetails.setLatestEventInfo(context, contentTitle, contentText, pendingIntent);
	      
	      // This assignment replaces any earlier flags; auto-cancel removes the notification when
	      // it is tapped.
	      notifyDetails.flags = Notification.FLAG_AUTO_CANCEL;
	      
	      // The OR keeps any default bits that are already set.
	      notifyDetails.defaults |= Notification.DEFAULT_SOUND;
	      notifyDetails.defaults |= 8;
	      // When the user clears the notification, this broadcast lets GCMCancelReceiver mark the
	      // page NOT_SHOWN again.
	      notifyDetails.deleteIntent = getDeleteIntent(aGcmPage.mId);

	      // Send the notification to the system.
	      mNotificationManager.notify(SIMPLE_NOTFICATION_ID, notifyDetails);
	}
	
	public boolean isNotificationForPageShown(String aPageId)
	{
		boolean isShown = false;
		InVariables.NotificationStates state  = SessionStore.getNotificationShownStatusForPage(aPageId, getApplicationContext());

		// Any state other than NOT_SHOWN counts as shown, so a page marked SHOWN blocks further
		// notifications.
		if( state != InVariables.NotificationStates.NOT_SHOWN)
		{
			isShown = true;
		}
		
		return isShown;
	}
	
	/**
	 * Commands that a push message can carry; getActionMapper picks one, and GCM_INVALID is its
	 * fallback.
	 */
	public enum GCM_API_CALL
	{
		GCM_PAGE_UPDATES,
		GCM_POST_UPDATES_FOR_PAGE,
		GCM_ENABLE_PREMIUM_ADS,
		GCM_DISABLE_PREMIUM_ADS,
		GCM_ENABLE_BANNER_ADS,
		GCM_DISABLE_BANNER_ADS,
		GCM_ENABLE_ADS,
		GCM_DISABLE_ADS, 
		GCM_OWNER_MESSAGE,
		GCM_OLD_APP,
		GCM_SERVER_MESSAGE, 
		GCM_RICH_MESSAGE, 
		GCM_INVALID
	}
	public static GCM_API_CALL getActionMapper(String aGcmMessage)
	{
		GCM_API_CALL retVal = GCM_API_CALL.GCM_INVALID;
		
		// When UtilEngineer.isEmpty reports the message empty, the result stays GCM_INVALID and
		// nothing is logged.
		if(!UtilEngineer.isEmpty(aGcmMessage))
		{
			// The checks run in this order and the first keyword found wins;
			// "RECENT_UPDATES_AVAILABLE=X" stops here with GCM_POST_UPDATES_FOR_PAGE.
			if(aGcmMessage.contains("RECENT_UPDATES_AVAILABLE"))
			{
				retVal = GCM_API_CALL.GCM_POST_UPDATES_FOR_PAGE;
			}
			else if(aGcmMessage.contains("NEW_PAGES_AVAILABLE"))
			{
				retVal = GCM_API_CALL.GCM_PAGE_UPDATES;
			}
				
			else if(aGcmMessage.contains("ENABLE_PREMIUM_ADS"))
			{
				retVal = GCM_API_CALL.GCM_ENABLE_PREMIUM_ADS;
			}
				
			else if(aGcmMessage.contains("DISABLE_PREMIUM_ADS"))
			{
				retVal = GCM_API_CALL.GCM_DISABLE_PREMIUM_ADS;
			}
				
			else if(aGcmMessage.contains("ENABLE_BANNER_ADS"))
			{
				retVal = GCM_API_CALL.GCM_ENABLE_BANNER_ADS;
			}
				
			else if(aGcmMessage.contains("DISABLE_BANNER_ADS"))
			{
				retVal = GCM_API_CALL.GCM_DISABLE_BANNER_ADS;
			}
				
			else if(aGcmMessage.contains("ENABLE_ADS"))
			{
				retVal = GCM_API_CALL.GCM_ENABLE_ADS;
			}
				
			else if(aGcmMessage.contains("DISABLE_ADS"))
			{
				retVal = GCM_API_CALL.GCM_DISABLE_ADS;
			}
				
			else if(aGcmMessage.contains("OWNER_MESSAGE"))
			{
				retVal = GCM_API_CALL.GCM_OWNER_MESSAGE;
			}
			else if(aGcmMessage.contains("OLD_APP"))
			{
				retVal = GCM_API_CALL.GCM_OLD_APP;
			}
			
			
			LogEngineer.g(" getActionMapper " + aGcmMessage);
		}
		
		return retVal;
	}

	/**
	 * Only logged; of the listener callbacks, this service acts on gcmPostsUpdates alone.
	 */
	@Override
	public void postsUpdated(int aNewUpdate, String aPageId) 
	{
		LogEngineer.g(" postsUpdated " + aPageId);
	}

	@Override
	public void pageListUpdated() 
	{
		LogEngineer.g(" pageListUpdated ");
	}

	@Override
	public void gcmPostsUpdates(int aUpdateCount,String aPageId) 
	{
		LogEngineer.g(" gcmPostsUpdates page " + aPageId + " aUpdateCount " + aUpdateCount);
		
		// No notification is shown for a sync with zero or negative updates, or for one without a
		// page id.
		if(aUpdateCount<=0 || (!UtilEngineer.isNotEmpty(aPageId)))
		{
			return;
		}
		// Refreshes the shared global page list from the engineer before the lookup; the first
		// page with a matching id is used.
		StaticGlobals.sPageListArray = mEngineer.getPages();
		
		ObjectBeans.PageListObject gcmPage = null;
		for(ObjectBeans.PageListObject plObj : StaticGlobals.sPageListArray)
		{
			if(plObj.mId.equals(aPageId))
			{
				gcmPage = plObj;
				break;
			}
		}
		
		ObjectBeans obj = new ObjectBeans();
		
		// A page not in the list gets a bare object holding only the id, so its notification shows
		// no page name. The inner class needs an ObjectBeans instance to be created.
		if(gcmPage == null)
		{
			gcmPage = obj.new PageListObject();
			gcmPage.mId = aPageId;
		}
		
		
		
		// Notifies only if the page is not already marked shown and the stored notification switch
		// is on. Marking the page SHOWN right after keeps later updates for it silent until
		// GCMCancelReceiver resets it.
		if(!isNotificationForPageShown(aPageId) && SessionStore.sSessionStoreNotificationStatus)
		{
			showNotification("Posts Update Available",gcmPage);
			SessionStore.setNotificationShownStatusForPage(aPageId, getApplicationContext(), InVariables.NotificationStates.SHOWN);
		}
		
	}
	
	private void customize()
	{
		// customize runs for every message, so these assignments repeat each time with the same
		// values.
		InVariables.sFB_APP_ID = FB_APP_ID;
		InVariables.sAPP_ID = APP_ID;
		InVariables.sAPP_Name = APP_Name;
		InVariables.sDefaultPageId = DEFAULT_FB_PAGE_ID;
		InVariables.sGCM_SENDER_ID = GCM_SENDER_ID;
		InVariables.sGOOGLE_TRACKER_ID = GOOGLE_TRACKER_ID;
		InVariables.sINMOBI_ID = INMOBI_ID;
		InVariables.sADMOB_ID = ADMOB_ID;
		InVariables.sShowAppLogo = SHOW_APP_LOGO_IN_STARTER;
		
		// The data and safe paths are built from the extended file path, so this line must come
		// first. A data path no longer "/Data" has its prefixes already.
		if (InVariables.sDataDirectoryPath.equalsIgnoreCase("/Data")) {
			// Because customize runs for every message, without the check above the app name would
			// be appended again on each call.
			InVariables.sFileDirectoryPath += UtilEngineer.getSpaceLessString(APP_Name);
			InVariables.sDataDirectoryPath = InVariables.sFileDirectoryPath + InVariables.sDataDirectoryPath;
			InVariables.sSafeDirectoryPath = InVariables.sFileDirectoryPath + InVariables.sSafeDirectoryPath;
		}
		
	}
	
	protected PendingIntent getDeleteIntent(String aPageId) {
	    PendingIntent pi = null;
	    try
	    {
	    	System.out.println("getDeleteIntent " + aPageId);
	    	// The action set here must equal the one GCMCancelReceiver checks, or the page reset
	    	// is skipped.
	    	Intent intent = new Intent(this, GCMCancelReceiver.class);
	    	intent.setAction("notification_cancelled");
	    	// An empty page id falls back to the default page, so the receiver always gets an id.
	    	if(UtilEngineer.isEmpty(aPageId))
	    		aPageId = DEFAULT_FB_PAGE_ID;
	    	intent.putExtra("PAGE_ID",aPageId);
		    // Request code 0 with FLAG_CANCEL_CURRENT keeps a single delete intent: a newer
		    // notification cancels the old one and carries the latest page id.
		    pi = PendingIntent.getBroadcast(this, 0, intent,
		            PendingIntent.FLAG_CANCEL_CURRENT);
	    }
	    catch(Exception e)
	    {
	    	System.out.println("getDeleteIntent Exception " + aPageId);
	    }
	    // Null when building the intent failed; the notification then has no delete intent.
	    return pi;
	}
	
	
	private void showUpdateNotification()
	{	
	      //Get an instance of the Notification manager
	      mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

	      // Set the icon, scrolling text and timestamp
	      Notification notifyDetails = new Notification(R.drawable.icon,
	              getResources().getString(R.string.app_name), System.currentTimeMillis());

	      Context context = getApplicationContext();
	      CharSequence contentTitle = "Update Available"; 
	      CharSequence contentText = "download the latest version";
	      
	      Intent intentPlay = new Intent(Intent.ACTION_VIEW);
	      // Opens this app's store listing, using the package name read at run time.
	      intentPlay.setData(Uri.parse("market://details?id="+getPackageName()));

	      // The PendingIntent to open the store page if the user selects this notification
	      PendingIntent pendingIntent 
	      				= PendingIntent.getActivity(this, 0, intentPlay, PendingIntent.FLAG_CANCEL_CURRENT);

	      // Set the info for the views that show in the notification panel.
	      notifyDetails.setLatestEventInfo(context, contentTitle, contentText, pendingIntent);
	      
	      // No delete intent is set here, so clearing this notification leaves every page's state
	      // untouched.
	      notifyDetails.flags = Notification.FLAG_AUTO_CANCEL;
	      
	      notifyDetails.defaults |= Notification.DEFAULT_SOUND;
	      notifyDetails.defaults |= 8;

	      // Send the notification to the system.
	      mNotificationManager.notify(SIMPLE_NOTFICATION_ID, notifyDetails);
	}

}
