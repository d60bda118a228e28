/*
 * Receives the broadcast sent when a page-update notification is cleared and sets that page's
 * state back to NOT_SHOWN. GCMIntentService can then notify for that page again.
 */
package com.telmenix.theultimatequotes;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.telmenix.page2appLib.InVariables;
import com.telmenix.page2appLib.LogEngineer;
import com.telmenix.page2appLib.SessionStore;

public class GCMCancelReceiver extends BroadcastReceiver { 
	@Override 
	public void onReceive(Context context, Intent intent)
	{
	    // This action string must equal the one getDeleteIntent sets on its intent.
	    if (intent.getAction().equals("notification_cancelled"))
	    {
	        // A missing extras bundle or a failing store call is logged and ignored.
	        try{
	        	String pageToReset = intent.getExtras().getString("PAGE_ID");
	        	System.out.println("PageTo reset " + pageToReset);
	        	SessionStore.setNotificationShownStatusForPage(pageToReset, context, InVariables.NotificationStates.NOT_SHOWN);
	        }
	        catch(Exception e)
	        {
	        	System.out.println("PageTo reset Exception");
	        	LogEngineer.printStackTrace(e);
	        }
	    }
	}
}
