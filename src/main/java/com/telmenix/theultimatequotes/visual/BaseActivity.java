/*
 * Hosts the post list and post detail fragments in one container, with an ad strip below, and
 * opens pages picked from the list or named by an incoming intent. onCreate sets the shared
 * application context on Engineer first, and initialize then adds the list fragment and the ad,
 * handles any page id in the launch intent and starts a background post sync.
 * startPostAcitivtyForPage chooses the page, fills the shared post array on a worker thread and
 * then, on the UI thread, swaps in the detail fragment through onItemClick. Much of the state
 * lives in static SessionStore and StaticGlobals fields that the library and the fragments also
 * read.
 */
package com.telmenix.theultimatequotes.visual;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;
import com.telmenix.page2appLib.Engineer;
import com.telmenix.page2appLib.InVariables;
import com.telmenix.page2appLib.LogEngineer;
import com.telmenix.page2appLib.ObjectBeans;
import com.telmenix.page2appLib.RateEngineer;
import com.telmenix.page2appLib.SessionStore;
import com.telmenix.page2appLib.StaticGlobals;
import com.telmenix.page2appLib.UtilEngineer;
import com.telmenix.theultimatequotes.R;

public class BaseActivity extends FragmentActivity implements AllItemChildFragment.FragmentListner
{
	Engineer				   mEngineer;
	AllItemsFragment		   mAllItemsFragment;
	ProgressDialog			   mProgressDialog;
	private Fragment 		   mCurrentFragment;
	/**
	 * Tags let later lookups find the live fragments by name: onActivityResult finds the detail
	 * fragment, and loadAllFragment avoids adding a second list fragment.
	 */
	final String 			   DETAIL_FRAGMENT	= "DETAIL_FRAGMENT";
	final String 			   ALL_ITEM_FRAGMENT= "ALL_ITEM_FRAGMENT";
	private LinearLayout       mAD_View;
	private AdView 			   adView;
	/**
	 * Stays false until onDataEmpty first runs, so each instance restarts itself at most once.
	 */
	private boolean  		   mIsNewDataApplied;
	/**
	 * Set false by onPause; onResume uses it to re-apply Customize only when returning from the
	 * background.
	 */
	boolean 				   mIsVisible		= true;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Set before super.onCreate so the context is already in place when saved fragments are
		// recreated during that call.
		Engineer.SetApplicationContext(getApplicationContext());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base);
		initialize();
	}

	private void initialize()
	{
		mEngineer = Engineer.GetEngineer();
		mEngineer.trackScreen(this);
		// Screen size is stored in Engineer, where GridAdaptor reads mWidthInPixels to size its
		// square tiles.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		mEngineer.SetDisplayMetrics(dm.heightPixels, dm.widthPixels);
		
		loadAllFragment();
		loadAdView();
			
		// A launch intent may name a page to open directly; checkIfFromGCM handles it the same way
		// onNewIntent does.
		checkIfFromGCM(getIntent());
		// Count this launch for the rating prompt
		RateEngineer.appLaunched(BaseActivity.this);
		// The sync runs off the main thread and reads the current page id when the thread runs, so
		// a page id set by checkIfFromGCM just above is the one synced.
		new Thread()
		{

			@Override
			public void run()
			{
				Engineer.GetEngineer().SynchronisePostList(SessionStore.sSessionStoreCurrentPageId);
			}
		}.start();
	}

	@Override
	public void onItemClick()
	{
		// A new detail fragment is built on each call; it shows whatever detail state was set
		// beforehand in Engineer, either by GridAdaptor.onClick or by startPostAcitivtyForPage.
		SubDetailPostFragment newFragment = new SubDetailPostFragment();

		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// Replace whatever is in the fragment_container view with this fragment,
		// and add the transaction to the back stack so the user can navigate back
		transaction.replace(R.id.fragment_container, newFragment, DETAIL_FRAGMENT);
		transaction.addToBackStack(null);
		// Commit the transaction; a page that finishes loading after the user left still opens
		transaction.commitAllowingStateLoss();

	}

	/**
	 * A negative position keeps the current page id, which checkIfFromGCM relies on by passing -1.
	 * An index past the list end falls back to the default page, so with three pages, position 5
	 * opens sDefaultPageId.
	 */
	public void startPostAcitivtyForPage(int position, final Engineer.FilterType aFilter, final Engineer.DetailStates aDetailState)
	{
		if (position >= 0)
		{
			if (position >= StaticGlobals.sPageListArray.size())
			{
				SessionStore.sSessionStoreCurrentPageId = InVariables.sDefaultPageId;

			}
			else
			{
				SessionStore.sSessionStoreCurrentPageId = StaticGlobals.sPageListArray.get(position).mId;
			}
		}
		// The dialog is shown on the UI thread before the worker starts and is dismissed only
		// after the detail fragment is committed.
		showProgressDialog();
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				boolean defaultFlag = false;
				String status = SessionStore.getPageReadStatus(SessionStore.sSessionStoreCurrentPageId, Engineer.sApplicationContext);
				mEngineer.setUsedFilter(aFilter);
				// A page with a stored read status turns NONE into FILTER_NEW_ITEMS and keeps any
				// other requested state. A page never read always starts in POSTS, whatever state
				// was passed.
				if (UtilEngineer.isNotEmpty(status))
				{
					if (aDetailState == Engineer.DetailStates.NONE)
					{
						mEngineer.mDetailStates = Engineer.DetailStates.FILTER_NEW_ITEMS;

					}
					else
					{
						mEngineer.mDetailStates = aDetailState;
					}
				}
				else
				{
					mEngineer.mDetailStates = Engineer.DetailStates.POSTS;
				}

				// Each page open resets the paging window to the first sPAGE_BUFFERING_LIMIT posts
				// before filling.
				StaticGlobals.sLimitStart = 0;
				StaticGlobals.sLimitEnd = InVariables.sPAGE_BUFFERING_LIMIT;
				mEngineer.SetDetailStateAndFillPostsArray(SessionStore.sSessionStoreCurrentPageId, true);
				// If the chosen filter yields no posts, the page is filled again with FILTER_ALL
				// so the detail view opens with content.
				if ((StaticGlobals.sCurrentPostArray == null) || (StaticGlobals.sCurrentPostArray.size() <= 0))
				{
					mEngineer.mDetailStates = Engineer.DetailStates.FILTER_ALL;
					mEngineer.SetDetailStateAndFillPostsArray(SessionStore.sSessionStoreCurrentPageId, true);
				}
				// Toggles the flag on each page open: false becomes true, and true becomes
				// defaultFlag, which is false. Posts therefore alternate between ad on and ad off
				// before the session is saved.
				SessionStore.sSessionStoreShowAdMobAd=(SessionStore.sSessionStoreShowAdMobAd==false) ? true: defaultFlag;
				SessionStore.saveSessionStore(Engineer.sApplicationContext);
				// The page is marked read only after a POSTS fill produced posts, so later opens
				// of that page take the filter branch above.
				if ((StaticGlobals.sCurrentPostArray != null) && (StaticGlobals.sCurrentPostArray.size() > 0) && (Engineer.DetailStates.POSTS == mEngineer.mDetailStates))
				{
					// Only if posts are loaded
					SessionStore.setPageReadStatus(SessionStore.sSessionStoreCurrentPageId, Engineer.sApplicationContext);
				}
				// Fragment transactions and the dialog must be touched on the UI thread, so the
				// worker hands off here.
				BaseActivity.this.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						onItemClick();
						DismissProgressDialog();
					}
				});
			}
		}).start();

	}

	private void showProgressDialog()
	{
		// The dialog can be cancelled, but the worker still finishes and opens the detail
		// fragment.
		mProgressDialog = ProgressDialog.show(this, "Please wait ...", "", true);
		mProgressDialog.setCancelable(true);
	}

	private void DismissProgressDialog()
	{
		// This is called from onDestroy even when no dialog was ever shown, hence the null and
		// isShowing guards.
		if ((mProgressDialog != null) && mProgressDialog.isShowing())
		{
			mProgressDialog.dismiss();
		}
	}

	private void loadAdView()
	{
		mAD_View = (LinearLayout)findViewById(R.id.lv_ad_holder);
		// The ad view comes from the library's ad helper and is placed in the lv_ad_holder strip;
		// the pause, resume and destroy lifecycle calls below use this same instance.
		adView = (AdView) Engineer.GetEngineer().mAdEngineer.getAd(this);
		mAD_View.addView(adView);
	}
	
	@Override
	public void onDataEmpty()
	{
		// Restarts this activity once by launching a fresh copy and finishing the current one;
		// later calls on the same instance do nothing.
		if ( mIsNewDataApplied == false )
		{
			mIsNewDataApplied = true;
			Intent intent = new Intent(this, BaseActivity.class);  
			startActivity(intent);
			finish();
		}
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// Runs only after onPause cleared mIsVisible, so the first resume after onCreate skips it.
		if (mIsVisible == false)
		{
			mEngineer = Engineer.GetEngineer();
			Engineer.SetApplicationContext(getApplicationContext());
			Customize();
		}
		mIsVisible = true;
		if (adView != null)
		{
			adView.resume();
		}
	}

	void loadAllFragment()
	{
		// Check that the activity is using the layout version with
        // the fragment_container FrameLayout; a recreated activity has its list fragment back already
        if (findViewById(R.id.fragment_container) != null && getSupportFragmentManager().findFragmentByTag(ALL_ITEM_FRAGMENT) == null) {

            AllItemsFragment firstFragment = new AllItemsFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, firstFragment, ALL_ITEM_FRAGMENT).commit();
        }
        
	}
	
	
	@Override
	protected void onPause()
	{
		super.onPause();
		mIsVisible = false;
		if (adView != null)
		{
			adView.pause();
		}
	}

	@Override
	public void onDestroy()
	{
		if (adView != null)
		{
			adView.destroy();
		}
		DismissProgressDialog();
		super.onDestroy();
	}

	/**
	 * Writes the app's static configuration into InVariables, replacing whatever values the
	 * library held.
	 */
	public void Customize()
	{
		InVariables.sFB_APP_ID = "YOUR_FB_APP_ID";
		InVariables.sAPP_ID = "YOUR_APP_ID";
		InVariables.sAPP_Name = "The Ultimate Quotes";
		InVariables.sDefaultPageId = "131560990190681";
		InVariables.sGCM_SENDER_ID = "YOUR_GCM_SENDER_ID";
		InVariables.sGOOGLE_TRACKER_ID = "YOUR_GOOGLE_TRACKER_ID";
		InVariables.sINMOBI_ID = "YOUR_INMOBI_ID";
		InVariables.sADMOB_ID = "YOUR_ADMOB_ID";
		InVariables.sShowAppLogo = true;
		// A data path no longer "/Data" has its prefixes already.
		if (InVariables.sDataDirectoryPath.equalsIgnoreCase("/Data"))
		{
			InVariables.sFileDirectoryPath += UtilEngineer.getSpaceLessString(InVariables.sAPP_Name);
			InVariables.sDataDirectoryPath = InVariables.sFileDirectoryPath + InVariables.sDataDirectoryPath;
			InVariables.sSafeDirectoryPath = InVariables.sFileDirectoryPath + InVariables.sSafeDirectoryPath;
		}

	}

	void clearPendingIntents(String aPageId)
	{
		// An empty page id leaves every notification status unchanged.
		if (UtilEngineer.isNotEmpty(aPageId))
		{
			// Mark the page's notification as not shown
			SessionStore.setNotificationShownStatusForPage(aPageId,getApplicationContext(), InVariables.NotificationStates.NOT_SHOWN);
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// An activity that is already running gets later intents here rather than in onCreate, so
		// those page ids are handled too.
		checkIfFromGCM(intent);
	}

	/**
	 * Reads a page id from the "GCM_PAGE_ID" extra and opens that page only if it appears in the
	 * page list, loading the list from Engineer first when it is null. Any exception is logged and
	 * the intent is otherwise ignored.
	 */
	void checkIfFromGCM(Intent intent)
	{
		try
		{
			String pageId = "";
			if (intent != null)
			{
				Bundle bundle = intent.getExtras();
				if (bundle != null)
				{
					pageId = bundle.getString("GCM_PAGE_ID");
				}

				boolean isPageInList = false;
				if (UtilEngineer.isNotEmpty(pageId) == true)
				{

					if (StaticGlobals.sPageListArray == null)
					{
						LogEngineer.d(" No  pageList ");
						StaticGlobals.sPageListArray = mEngineer.getPages();
					}

					for (ObjectBeans.PageListObject plObj : StaticGlobals.sPageListArray)
					{
						if (plObj.mId.equals(pageId))
						{
							isPageInList = true;
							break;
						}
					}
					if (isPageInList == true)
					{
						SessionStore.sSessionStoreCurrentPageId = pageId;
						// -1 keeps the page id set on the line above rather than choosing a page
						// by index.
						startPostAcitivtyForPage(-1 , Engineer.FilterType.FILTER_NONE , Engineer.DetailStates.NONE);
						mIsVisible = true;
					}
				}
			}
			
			// Runs for every intent: the opened page, or the default page without a page id.
			clearPendingIntents(UtilEngineer.isNotEmpty(pageId) ? pageId : "131560990190681");

		}
		catch (Exception e)
		{
			LogEngineer.printStackTrace(e);
		}

	}


	 @Override
	    public void onActivityResult(int requestCode, int resultCode, Intent data) {
	        
		 super.onActivityResult(requestCode, resultCode, data);
		 
		 	// Results are forwarded only to a detail fragment that is currently visible; otherwise
		 	// they stop here.
		 	SubDetailPostFragment detailFrag = (SubDetailPostFragment) getSupportFragmentManager().findFragmentByTag(DETAIL_FRAGMENT);
	        
	        if (detailFrag != null && detailFrag.isVisible()) {
	        	detailFrag.onActivityResult(requestCode, resultCode, data);
	        }
	    }

	@Override
	public void backgroundColorChanged() 
	{
		// Repaints the ad holder's background when the listener reports a colour change.
		UtilEngineer.setAppBackgroundColor(R.id.lv_ad_holder, null, this);
	}
	
	@Override
	public void killDetailPostAsNoData() 
	{
		try
		{
		// If a fragment is found in the container, the back stack is popped. Otherwise the default
		// back behaviour runs. Exceptions are printed rather than thrown.
		Fragment fragment = getSupportFragmentManager().findFragmentById( R.id.container);

		if (fragment != null) 
		{
			getSupportFragmentManager().popBackStack();
		} 
		else
		{
			super.onBackPressed();
		}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

}
