/*
 * Shows the page list as a swipeable gallery with a row of indicator buttons. Once a page is
 * chosen, it loads that page's posts on a worker thread and hands over to DetailPostActivity. The
 * list lives in StaticGlobals.sPageListArray and the chosen page in
 * SessionStore.sSessionStoreCurrentPageId. Both statics are shared with the engine and the next
 * activity, so each path that opens a page sets or keeps the session id before calling
 * startPostAcitivtyForPage. When started with a notification page id, onCreate can go straight to
 * the posts; otherwise onResume rebuilds the gallery through formFreshList and reselects the page
 * viewed last. adaptUi keeps the indicator buttons, title text and mPosition in step with the
 * gallery selection.
 */
package com.telmenix.theultimatequotes.visual;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.android.DialogError;
import com.facebook.android.FacebookError;
import com.telmenix.page2appLib.Engineer;
import com.telmenix.page2appLib.Engineer.DataListner;
import com.telmenix.page2appLib.Engineer.DetailStates;
import com.telmenix.page2appLib.Engineer.FilterType;
import com.telmenix.page2appLib.FaceBookEngineer;
import com.telmenix.page2appLib.FaceBookEngineer.FaceBookInterfaceCB;
import com.telmenix.page2appLib.InVariables;
import com.telmenix.page2appLib.LogEngineer;
import com.telmenix.page2appLib.ObjectBeans;
import com.telmenix.page2appLib.SessionStore;
import com.telmenix.page2appLib.StaticGlobals;
import com.telmenix.page2appLib.UtilEngineer;
import com.telmenix.theultimatequotes.R;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as the engine's data listener and as the callback target for the Facebook helper; every
 * callback from both interfaces is left empty in this class.
 */
public class PagesGallery extends WrapperActivity implements DataListner, FaceBookInterfaceCB {

    private Gallery                 mPageGallery;
    private TextView                mSelectTextView;
    private ProgressDialog          mProgressDialog;
    private ProgressBar             mProgressBar;
    private View                    mProgressLayout;
    /**
     * Set true once the gallery has been shown or a page launch has already started from onCreate;
     * while true, onResume skips rebuilding and reselecting the list.
     */
    private boolean                 mIsVisible = false;
    /**
     * Page id taken from the session in onResume before the session id is cleared; used to decide
     * whether the engine cache must be cleared when a page is opened.
     */
    private String                  mPreviousPage = "";
    /**
     * Id of the page last selected or clicked; a click on an item whose id matches it opens the
     * page instead of just moving the selection.
     */
    private String                  mCurrentSelectedId = "";
    private LinearLayout            mPagesDisplayLayout;
    /**
     * Indicator buttons in gallery order, filled by addPagestoDisplayLayout and indexed by gallery
     * position in adaptUi.
     */
    private ArrayList<Button>       mPagesDisplayButtons;
    private Timer                   mProgressTimer;
    private TimerTask               mProgressTimerTask;
    /**
     * Percentage shown on the horizontal bar while posts load; the timer task raises it and
     * DismissProgressDialog resets it to 0.
     */
    private int                     mProgressBarValue = 0;
    /**
     * Index of the selected page in the indicator row; adaptUi overwrites it on every selection,
     * and the next/previous handlers step it with wrap-around.
     */
    private int                     mPosition;
    private PageListAdaptor         mListAdaptor = null;
    private ImageView               mNextView;
    private ImageView               mPreviousView;
    /**
     * Back must be pressed twice in a row to exit; resume, stop and a list refresh reset this flag
     * so the two presses must come within one visible session.
     */
    private boolean                 mIsBackPressedOnce = false;
    public FaceBookEngineer         mFacebookEngineer;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout must be set before the findViewById calls below, or they return null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pages_gallery);

        mEngineer = Engineer.GetEngineer();
        Bundle extras = getIntent().getExtras();
        String aPageId = "";
        if (extras != null) {
            // A notification may pass the id of the page it refers to; when present, the gallery
            // is skipped and that page opens at once.
            aPageId = extras.getString("GCM_PAGE_ID");
        }

        mPageGallery = (Gallery)findViewById(R.id.PagesGallery);
        mSelectTextView = (TextView)findViewById(R.id.tv_page_gallery_select);
        mProgressBar    = (ProgressBar)findViewById(R.id.pb_pages_gallery_horizontal);
        mProgressLayout = findViewById(R.id.lv_pages_gallery_pg);
        mPagesDisplayLayout = (LinearLayout)findViewById(R.id.lv_pages_disp);
        mNextView       = (ImageView)findViewById(R.id.iv_pagesGallery_next);
        mPreviousView   = (ImageView)findViewById(R.id.iv_pagesGallery_prev);
        mPagesDisplayButtons  = new ArrayList<Button>();
        // The loading strip stays hidden until showProgressDialog reveals it.
        mProgressLayout.setVisibility(View.GONE);

        mEngineer.SynchronisePageList();
        mEngineer.setDataListner(this);
        mProgressBarValue = 0;
        mEngineer.trackScreen(this);

        try {
            if(UtilEngineer.isNotEmpty(aPageId)) {
                // The list may not be loaded yet when the activity starts from a notification, so
                // it is fetched from the engine before searching it.
                if (StaticGlobals.sPageListArray == null) {
                    LogEngineer.d(" No  pageList ");
                    StaticGlobals.sPageListArray = mEngineer.getPages();
                }

                boolean isPageInList = false;
                // Stops at the first page whose id matches exactly and puts that page's name in
                // the title; an id not in the list leaves the gallery to open normally.
                for (final ObjectBeans.PageListObject plObj : StaticGlobals.sPageListArray) {
                    if (plObj.mId.equals(aPageId)) {
                        isPageInList = true;
                        mSelectTextView.setText(plObj.mName);
                        break;
                    }
                }

                if(isPageInList) {
                    SessionStore.sSessionStoreCurrentPageId = aPageId;
                    // Position -1 keeps the session page id set just above, so the worker thread
                    // loads exactly that page.
                    startPostAcitivtyForPage(-1, FilterType.FILTER_NONE, DetailStates.NONE);
                    // Marks the gallery as handled so the following onResume does not rebuild it
                    // while this activity is finishing.
                    mIsVisible = true;
                }
            }
            // Runs even without a notification id, resetting the notification status of whatever
            // page the session already holds; an empty id is ignored.
            clearPendingIntents(SessionStore.sSessionStoreCurrentPageId);
        }catch(Exception e) {
            LogEngineer.printStackTrace(e);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mIsBackPressedOnce = false;

        // Only the first resume after a normal start rebuilds the list, because mIsVisible is set
        // true at the end of this method.
        if(mIsVisible == false) {
            View v = findViewById(R.id.fl_page_layout);
            v.setVisibility(View.VISIBLE);
            formFreshList();
            // Remembers the page the user came back from, then clears the session page so no page
            // counts as chosen until the user picks one again.
            mPreviousPage = SessionStore.sSessionStoreCurrentPageId;
            SessionStore.sSessionStoreCurrentPageId = "";
            SessionStore.saveSessionStore(this);

            if(UtilEngineer.isNotEmpty(mPreviousPage) && StaticGlobals.sPageListArray != null) {
                int postition = -1;
                int count = -1;
                String pageid = "";
                // Finds the index of the previous page by exact id; for example, with pages A, B,
                // C and previous page C, count reaches 2 and the gallery reopens on C.
                for (final ObjectBeans.PageListObject plObj : StaticGlobals.sPageListArray) {
                    count++;
                    if (plObj.mId.equals(mPreviousPage)) {
                        postition = count;
                        pageid = mPreviousPage;
                        break;
                    }
                }

                if(postition > -1) {
                    mPageGallery.setSelection(postition);
                    correctGalleryBackGround(postition);
                    clearPendingIntents(pageid);
                }
            }
        }

        // A new Facebook helper is fetched on every resume and handed to the engine, so the engine
        // always uses the helper bound to this activity instance.
        mFacebookEngineer  = FaceBookEngineer.GetFBInterface(this, this, this);
        mEngineer.setFaceBookEngineer(mFacebookEngineer);
        mIsVisible = true;
    }

	/**
	 * Reloads the page list from the engine into the shared static, rebuilds the adapter and
	 * indicator row, then installs the click and selection listeners.
	 */
	public void formFreshList() {
        mIsBackPressedOnce = false;
        StaticGlobals.sPageListArray = mEngineer.getPages();

        if(StaticGlobals.sPageListArray != null) {
            // A single page needs no next/previous arrows; with two or more pages both arrows are
            // shown, and in both cases the title stays visible.
            if(StaticGlobals.sPageListArray.size() == 1) {
                mSelectTextView.setVisibility(View.VISIBLE);
                if(mNextView != null) {
                    mNextView.setVisibility(View.GONE);
                }
                if(mPreviousView != null) {
                    mPreviousView.setVisibility(View.GONE);
                }
            } else {
                mSelectTextView.setVisibility(View.VISIBLE);
                if(mNextView != null) {
                    mNextView.setVisibility(View.VISIBLE);
                }
                if(mPreviousView != null) {
                    mPreviousView.setVisibility(View.VISIBLE);
                }
            }

            // The adapter holds the same list object as the static, so both see the same entries.
            mListAdaptor = new PageListAdaptor(this, R.layout.activity_page_list_item, StaticGlobals.sPageListArray);
            mPageGallery.setAdapter(mListAdaptor);
            addPagestoDisplayLayout();
        }

        //a second click on the selected page opens it, otherwise the selection indicator is updated
        mPageGallery.setOnItemClickListener(new OnItemClickListener() {//handle the click on the gallery

            @Override
            public void onItemClick(AdapterView<?> parent, View v, final int position,long id) {

                // Clicked positions index the static list directly, so it must match the adapter's
                // contents.
                final String clickedItem = StaticGlobals.sPageListArray.get(position).mId;
                // Because onItemSelected also records the id, an item already reported as selected
                // opens on its first click; any other item needs a second click.
                if(mCurrentSelectedId.equalsIgnoreCase(clickedItem)){
                    if (UtilEngineer.isNotEmpty(mCurrentSelectedId)) {
                        SessionStore.sSessionStoreCurrentPageId = mCurrentSelectedId;
                    } else {
                        // Falls back to the first page only when the stored id is empty, which can
                        // happen only if the clicked item's own id is empty.
                        SessionStore.sSessionStoreCurrentPageId = StaticGlobals.sPageListArray.get(0).mId;
                    }

                    // Reopening the page the user just left keeps the cached posts and sets the
                    // last-hit page id to a single space; any other page clears the engine cache
                    // first.
                    if(mPreviousPage.equalsIgnoreCase(SessionStore.sSessionStoreCurrentPageId)) {
                        mEngineer.setLastHitPageId(" ");
                    }

                    else {
                        mEngineer.clearCache();
                    }
                    startPostAcitivtyForPage(-1, FilterType.FILTER_NONE, DetailStates.NONE);
                }
                else {
                    correctGalleryBackGround(position);
                }
                mCurrentSelectedId = clickedItem;
            }
        });

        mPageGallery.setOnItemSelectedListener(new OnItemSelectedListener(){//handle the select on the gallery
            @Override
            public void onItemSelected (final AdapterView<?> arg0, final View arg1, final int arg2, final long arg3){

                // Selection by swipe or arrow records the page, moves the indicator and resets
                // that page's notification status.
                mCurrentSelectedId = StaticGlobals.sPageListArray.get(arg2).mId;
                correctGalleryBackGround(arg2);
                clearPendingIntents(mCurrentSelectedId);
            }

            @Override
            public void onNothingSelected(final AdapterView<?> arg0){
            }
        });

    }

    /***
     * Mark the item at specified position as selected in the page indicator and title
     * @param aPosition - item position
     */
    private void correctGalleryBackGround(int aPosition) {
        adaptUi(aPosition);
    }

    @Override
    public void postsUpdated(int aNewUpdate, String aPageId) {}

    /**
     * Opens the post screen for a page. A position of 0 or more picks the page from the list, or
     * the default page when the position is past the end; a negative position keeps the session's
     * current page. The filter and detail state choose which posts are loaded.
     */
    public void startPostAcitivtyForPage(int postition, final FilterType aFilter,final DetailStates aDetailState) {
        if(postition >= 0) {
            if (postition >= StaticGlobals.sPageListArray.size()) {
                SessionStore.sSessionStoreCurrentPageId = InVariables.sDefaultPageId;
            } else {
                SessionStore.sSessionStoreCurrentPageId = StaticGlobals.sPageListArray.get(postition).mId;
            }
        }

        // Shows the loading strip on the UI thread before the worker starts, so the user sees
        // progress while posts are fetched.
        showProgressDialog(SessionStore.sSessionStoreCurrentPageId);

        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                // A non-empty read status means the page has been opened before, so by default
                // only new items are shown; a page never read opens on all posts.
                String pageId = SessionStore.getPageReadStatus(SessionStore.sSessionStoreCurrentPageId,Engineer.sApplicationContext);

                mEngineer.setUsedFilter(aFilter);
                if(UtilEngineer.isNotEmpty(pageId)) {
                    // An explicit state from a caller, such as FAVOURITES, overrides the new-items
                    // default but applies only to pages already read.
                    if (aDetailState == DetailStates.NONE) {
                        mEngineer.mDetailStates = DetailStates.FILTER_NEW_ITEMS;
                    } else {
                        mEngineer.mDetailStates = aDetailState;
                    }

                } else {
                    mEngineer.mDetailStates = DetailStates.POSTS;
                }

                // Resets the paging window to its first block so the detail screen always starts
                // at the top of the list.
                StaticGlobals.sLimitStart = 0;
                StaticGlobals.sLimitEnd = InVariables.sPAGE_BUFFERING_LIMIT;
                mEngineer.SetDetailStateAndFillPostsArray(SessionStore.sSessionStoreCurrentPageId,true);

                // When the chosen state yields no posts (for example, no new items since the last
                // visit), the load is retried with every item so the detail screen never opens
                // empty on that account.
                if(StaticGlobals.sCurrentPostArray == null || StaticGlobals.sCurrentPostArray.size() <= 0) {
                    mEngineer.mDetailStates = DetailStates.FILTER_ALL; //nothing found, fall back to all items
                    mEngineer.SetDetailStateAndFillPostsArray(SessionStore.sSessionStoreCurrentPageId,true);
                }

                // Flips the ad flag on every page launch, so the ad type alternates between
                // consecutive openings; the session is saved so the flip survives a restart.
                SessionStore.sSessionStoreShowAdMobAd = !SessionStore.sSessionStoreShowAdMobAd;
                SessionStore.saveSessionStore(Engineer.sApplicationContext);

                if(StaticGlobals.sCurrentPostArray != null && StaticGlobals.sCurrentPostArray.size() > 0) {
                    // Only a successful load in the POSTS state marks the page as read. A page's
                    // first visit therefore sets the status, and its next visit uses new items.
                    if(DetailStates.POSTS == mEngineer.mDetailStates) {
                        SessionStore.setPageReadStatus(SessionStore.sSessionStoreCurrentPageId, Engineer.sApplicationContext);
                    }
                }

                //now start it
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Starting the next activity, finishing this one and dismissing progress
                        // must run on the UI thread, hence runOnUiThread.
                        Intent disIntent = new Intent(PagesGallery.this, DetailPostActivity.class);
                        PagesGallery.this.startActivity(disIntent);
                        PagesGallery.this.finish();
                        DismissProgressDialog();

                    }
                });

            }
        });
        t.start();
    }

    @Override
    public void pageListUpdated() {

    }

    @Override
    public void gcmPostsUpdates(int aUpdateCount, String aPageId) {

    }

    //***** FACEBOOK SPECIFIC STARTS HERE ************

    //----------- FACEBOOK LOGIN CALL BACK    --------------
    @Override
    public void onLoginCompleteSucessFull() {

    }

    @Override
    public void onFacebookError(FacebookError e) {

    }

    @Override
    public void onError(DialogError e) {

    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onRequestSucessFull() {

    }

    @Override
    public void onLogOutCompleteSucessFull() {

    }

    /**
     * Sends a usage event named by the action, tagged with the package name; any failure is
     * swallowed so tracking can never interrupt a button action.
     */
    void reportUsage(final String actionName) {
        try {
            mEngineer.trackEvent(this, actionName, getPackageName());
        } catch(Exception ex) {
        }
    }

    //***** FACEBOOK SPECIFIC ENDS HERE ************

    private void showProgressDialog(String aPageName) {
        //first get the text
        View v = findViewById(R.id.fl_page_layout);
        v.setVisibility(View.GONE);
        mSelectTextView.setVisibility(View.GONE);
        TextView tv = (TextView)findViewById(R.id.tv_pages_gallery_note);

        // The page name is looked up by id; if no page matches, the note reads with an empty name.
        String pageName = getPageNameForId(aPageName);
        tv.setText("Loading " + pageName + " ...");
        mProgressLayout.setVisibility(View.VISIBLE);
        mProgressBarValue = 0;
        mProgressBar.setProgress(mProgressBarValue);
        mProgressBar.setMax(100);
        // Cancels any earlier timer so two timers never advance the same bar.
        if (mProgressTimer != null) {
            mProgressTimer.cancel();
        }

        mProgressTimer = new Timer();
        mProgressTimerTask = new TimerTask() {
            @Override
            public void run() {
                // Runs every 1000 ms starting at once and adds 5 while under 95; tick n shows 5·n,
                // so the bar reaches its 95 cap on the 19th tick, 18 seconds in, and stays there
                // until dismissal.
                if (mProgressBarValue < 95) {
                    mProgressBarValue += 5;
                }

                mProgressBar.setProgress(mProgressBarValue);
            }
        };

        mProgressTimer.schedule(mProgressTimerTask, 0, 1000); // start the timer
    }

    /**
     * Stops the timer, fills the bar to 100 and resets the counter, so the next load starts from
     * zero.
     */
    private void DismissProgressDialog() {
        if(mProgressDialog != null && mProgressDialog.isShowing()){
            mProgressDialog.dismiss();
        }
        dismissProgressTimer();
        mProgressBar.setProgress(100);
        mProgressBarValue = 0;
    }

    
    
	@Override
	protected void onStop() {
        super.onStop();
        mIsBackPressedOnce = false;
	}
	
    /**
     * Supplies one full-size view per page, with the page image, an unviewed-count badge and
     * buttons that open the page with different post filters.
     */
    private class PageListAdaptor extends ArrayAdapter<ObjectBeans.PageListObject> {

		/**
		 * Kept as its own reference to the list passed in, and read by every count, item and click
		 * lookup.
		 */
		private ArrayList<ObjectBeans.PageListObject>   mObjects = null;
        private Context                     mContext;
        int                                 mPageBackground;

        public PageListAdaptor(Context context, int textviewid, ArrayList<ObjectBeans.PageListObject> aPageListArray) {
            super(context, textviewid, aPageListArray);
            mObjects    = aPageListArray;
            this.mContext = context;
            // Reads the first attribute of the Gallery1 styleable as a resource id, falling back
            // to 1; the typed array is recycled right after, as the API requires.
            TypedArray a = obtainStyledAttributes(R.styleable.Gallery1);
            mPageBackground = a.getResourceId(0, 1);
            a.recycle();
        }

        @Override
        public int getCount() {
            // A null list gives an empty gallery rather than an exception.
            return mObjects != null ? mObjects.size() : 0;
        }

        @Override
        public long getItemId(int postition) {
            // Uses the position as the id, so ids are unique only within the current list.
            return postition;
        }

        @Override
        public ObjectBeans.PageListObject getItem(int position) {
            return mObjects != null ? mObjects.get(position) : null;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            // Reuses the recycled view when the gallery supplies one and inflates the full item
            // layout otherwise; each call rebinds the image, badge and every listener to this
            // position.
            ObjectBeans.PageListObject data = mObjects.get(position);
            View  v = convertView;
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.activity_pages_gallery_item_full, null);
            }

            if(data != null) {
                ImageView iv_picture = (ImageView) v.findViewById(R.id.iv_page_gallery_item_full_image);
                TextView tv_count    = (TextView)v.findViewById(R.id.tv_pagesGallery_count);
                // Sets the image only when the engine has a bitmap cached for the page id.
                Bitmap pageBitmap = mEngineer.getBitmapFromHeap(data.mId);
                if (pageBitmap != null) {
                    iv_picture.setImageBitmap(pageBitmap);
                }
                iv_picture.setScaleType(ImageView.ScaleType.CENTER_CROP);

                // The badge shows the number of posts not yet viewed and is hidden at zero, so a
                // recycled view never keeps an old count.
                int count = mEngineer.getAllNotViewedCount(data.mId);
                if(count > 0) {
                    tv_count.setText(new StringBuilder().append(count).toString());
                    tv_count.setVisibility(View.VISIBLE);
                }
                else {
                    tv_count.setVisibility(View.GONE);
                }

                Button btn_like = (Button)v.findViewById(R.id.btn_gallery_like);
                // Each listener captures the final position of this bind, so a reused view always
                // acts on the page it currently shows.
                btn_like.setTag(Integer.valueOf(position));
                btn_like.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        reportUsage("PageLike");
                        ObjectBeans.PageListObject data = mObjects.get(position);
                        likePage(data.mId);
                    }
                });

                Button btn_share = (Button)v.findViewById(R.id.btn_gallery_share);
                btn_share.setTag(Integer.valueOf(position));
                btn_share.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        reportUsage("PageShare");
                        ObjectBeans.PageListObject data = mObjects.get(position);
                        sharePage(data.mId);
                    }
                });

                Button btn_All = (Button)v.findViewById(R.id.btn_gallery_all);
                btn_All.setTag(Integer.valueOf(position));
                btn_All.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        reportUsage("PageAll");
                        // Opens the page with no filter and the default state; the worker chooses
                        // new items or all posts from the read status.
                        startPostAcitivtyForPage(position, FilterType.FILTER_NONE, DetailStates.NONE);
                    }
                });


                Button btn_favorites = (Button)v.findViewById(R.id.btn_gallery_favorites);
                btn_favorites.setTag(Integer.valueOf(position));
                btn_favorites.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        reportUsage("PageFavorites");
                        ObjectBeans.PageListObject data = mObjects.get(position);
                        // Fetches the favourites on the UI thread only to check whether any exist,
                        // so an empty favourites screen is never opened.
                        ArrayList<ObjectBeans.PostObject> tmpArray = mEngineer.GetPostsArrayForDetail(data.mId,
                                false, DetailStates.FAVOURITES, FilterType.FILTER_NONE);

                        if (tmpArray != null && tmpArray.size() > 0) {
                            startPostAcitivtyForPage(position, FilterType.FILTER_NONE, DetailStates.FAVOURITES);
                        } else {
                            showToast("There are no items .\nSelect other types");
                        }
                    }
                });

                Button btn_Status = (Button)v.findViewById(R.id.btn_gallery_Status);
                btn_Status.setTag(Integer.valueOf(position));
                btn_Status.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        reportUsage("PageStatus");
                        ObjectBeans.PageListObject data = mObjects.get(position);
                        // A page never read opens on all items, because a filtered view depends on
                        // the page having been loaded once; otherwise the filter is used only if
                        // it matches at least one post.
                        String pageId = SessionStore.getPageReadStatus(data.mId, Engineer.sApplicationContext);
                        if (UtilEngineer.isEmpty(pageId)) {
                            startPostAcitivtyForPage(position, FilterType.FILTER_NONE, DetailStates.NONE);
                        } else {
                            // A status count of zero shows a toast and stays on the gallery
                            // instead of opening an empty filtered screen.
                            int count = mEngineer.getAllCountForFilter(data.mId, FilterType.FILTER_STATUS);
                            if (count > 0) {
                                startPostAcitivtyForPage(position, FilterType.FILTER_STATUS, DetailStates.NONE);
                            } else {
                                showToast("There are no items .\nSelect other types");
                            }
                        }
                    }
                });

                Button btn_Photos = (Button)v.findViewById(R.id.btn_gallery_photos);
                btn_Photos.setTag(Integer.valueOf(position));
                btn_Photos.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        reportUsage("PagePhotos");
                        ObjectBeans.PageListObject data = mObjects.get(position);
                        String pageId = SessionStore.getPageReadStatus(data.mId, Engineer.sApplicationContext);
                        if (UtilEngineer.isEmpty(pageId)) {
                            //if we come here there is no status read for this page so
                            //we will take user to all items insetad of the filtered items
                            startPostAcitivtyForPage(position, FilterType.FILTER_NONE, DetailStates.NONE);
                        } else {
                            // Same rule as the status button, applied to the photo filter.
                            int count = mEngineer.getAllCountForFilter(data.mId, FilterType.FILTER_PHOTO);
                            if (count > 0) {
                                startPostAcitivtyForPage(position, FilterType.FILTER_PHOTO, DetailStates.NONE);
                            } else {
                                showToast("There are no items.\nSelect other types");
                            }
                        }
                    }
                });

                Button btn_Videos = (Button)v.findViewById(R.id.btn_gallery_videos);
                btn_Videos.setTag(Integer.valueOf(position));
                btn_Videos.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        reportUsage("PageVideo");
                        ObjectBeans.PageListObject data = mObjects.get(position);
                        String pageId = SessionStore.getPageReadStatus(data.mId, Engineer.sApplicationContext);
                        if (UtilEngineer.isEmpty(pageId)) {
                            //if we come here there is no status read for this page so
                            //we will take user to all items insetad of the filtered items
                            startPostAcitivtyForPage(position, FilterType.FILTER_NONE, DetailStates.NONE);
                        } else {
                            // Same rule as the status button, applied to the video filter.
                            int count = mEngineer.getAllCountForFilter(data.mId, FilterType.FILTER_VIDEO);
                            if (count > 0) {
                                startPostAcitivtyForPage(position, FilterType.FILTER_VIDEO, DetailStates.NONE);
                            } else {
                                showToast("There are no items .\nSelect other types");
                            }
                        }
                    }
                });

                Button btn_Other = (Button)v.findViewById(R.id.btn_gallery_other);
                btn_Other.setTag(Integer.valueOf(position));
                btn_Other.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        reportUsage("PageOther");
                        ObjectBeans.PageListObject data = mObjects.get(position);
                        String pageId = SessionStore.getPageReadStatus(data.mId, Engineer.sApplicationContext);
                        if (UtilEngineer.isEmpty(pageId)) {
                            //if we come here there is no status read for this page so
                            //we will take user to all items insetad of the filtered items
                            startPostAcitivtyForPage(position, FilterType.FILTER_NONE, DetailStates.NONE);
                        } else {
                            // Same rule as the status button, applied to the link filter under the
                            // button labelled other.
                            int count = mEngineer.getAllCountForFilter(data.mId, FilterType.FILTER_LINK);
                            if (count > 0) {
                                startPostAcitivtyForPage(position, FilterType.FILTER_LINK, DetailStates.NONE);
                            } else {
                                showToast("There are no items .\nSelect other types");
                            }
                        }
                    }
                });
            }

            // Every item fills the whole gallery area, so one page is shown at a time.
            v.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.FILL_PARENT, Gallery.LayoutParams.FILL_PARENT));
            return v;
        }
    }
    
    /**
     * Handles clicks only from a view with id 1, whose tag holds the page id as a String; an empty
     * tag falls back to the first page in the list.
     */
    public void onPageClicked(final View v){
        switch(v.getId()){
            case 1:
                String idClicked = (String) v.getTag();
                if(UtilEngineer.isNotEmpty(idClicked)) {
                    SessionStore.sSessionStoreCurrentPageId = idClicked;
                } else {
                    SessionStore.sSessionStoreCurrentPageId = StaticGlobals.sPageListArray.get(0).mId;
                }

                // Clears the engine cache only when the page differs from the one the user just
                // left, mirroring the gallery's second-click path.
                if(!mPreviousPage.equalsIgnoreCase(SessionStore.sSessionStoreCurrentPageId)) {
                    mEngineer.clearCache();
                }

                startPostAcitivtyForPage(-1, FilterType.FILTER_NONE, DetailStates.NONE);
                break;
            default :
                break;
        }
    }

	@Override
	protected void onPause() {
        super.onPause();
	}

    /**
     * The first press only sets the flag; a second press before the flag is reset finishes the
     * activity and asks the engine to end the app.
     */
    @Override
    public void onBackPressed() {
		if(mIsBackPressedOnce){
            super.onBackPressed();
            finish();
            mEngineer.KillMySelf();
        }

        mIsBackPressedOnce = true;
	}

    /**
     * Cancels the progress timer if one exists; a cancelled Timer cannot be reused, so
     * showProgressDialog always creates a new one.
     */
    void dismissProgressTimer() {
        if(mProgressTimer != null) {
            mProgressTimer.cancel();
        }
    }

    /**
     * Clears the row's views and adds one fixed-size button per page, each starting with the
     * checked drawable.
     */
    void addPagestoDisplayLayout() { //add an indicator button for each page to the horizontal view
        mPagesDisplayLayout.removeAllViews();

        for(final ObjectBeans.PageListObject object : StaticGlobals.sPageListArray){
            // The size is read from resources in pixels and truncated to int, for example 24.6
            // becomes 24.
            int dime  = (int) getResources().getDimension(R.dimen.AppPagesGalleryButtonSize);
            Button btn = new Button(this);
            Gallery.LayoutParams lp = new Gallery.LayoutParams(dime,dime);
            btn.setLayoutParams(lp);
            btn.setBackgroundResource(R.drawable.shape_page_checkbox_checked);
            mPagesDisplayButtons.add(btn);
            mPagesDisplayLayout.addView(btn);

        }
    }

    /**
     * Ignores positions outside the button list. Otherwise it gives every button the checked
     * drawable, then gives the selected one the unchecked drawable, shows that page's name and
     * stores the position.
     */
    void adaptUi(int aPosition) {
        if(aPosition >= 0 && aPosition < mPagesDisplayButtons.size()){

            for(final Button button : mPagesDisplayButtons){
                button.setBackgroundResource(R.drawable.shape_page_checkbox_checked);
            }
            mPagesDisplayButtons.get(aPosition).setBackgroundResource(R.drawable.shape_page_checkbox_unchecked);
            mSelectTextView.setText(StaticGlobals.sPageListArray.get(aPosition).mName);
            mPosition = aPosition;
        }
    }

    /**
     * Steps mPosition forward with wrap-around, so with 3 buttons a position of 2 becomes 0. It
     * then passes key code 22 to the gallery with a null event.
     */
    public void showNextPage(View v) {//show the next page
        mPosition++;
        if(mPosition > mPagesDisplayButtons.size() - 1){
            mPosition = 0;
        }

        mPageGallery.onKeyDown(22, null);
    }

    /**
     * Steps mPosition back with wrap-around, so with 3 buttons a position of 0 becomes 2. It then
     * passes key code 21 to the gallery with a null event.
     */
    public void showPreviousPage(View v){//show the previous page
        mPosition--;
        if (mPosition < 0) {
            mPosition = mPagesDisplayButtons.size() - 1;
        }

        mPageGallery.onKeyDown(21, null);
    }

    /**
     * Resets the stored notification status of the page to NOT_SHOWN; an empty id does nothing.
     */
    void clearPendingIntents(String aPageId) {
        if(UtilEngineer.isNotEmpty(aPageId)) {
            SessionStore.setNotificationShownStatusForPage(aPageId, getApplicationContext(), InVariables.NotificationStates.NOT_SHOWN);
        }
    }

    /**
     * Matches ids ignoring case and keeps the last match found. Any exception during the scan, for
     * example when the list is null, is swallowed and an empty name is returned.
     */
    private String getPageNameForId(final String aPageId){
        String pageName = "";
        try {
            for (final ObjectBeans.PageListObject po : StaticGlobals.sPageListArray) {
                if (po.mId.equalsIgnoreCase(aPageId)) {
                    pageName = po.mName;
                }
            }
        }catch (Exception e) {
            // do nothing
        }

        return pageName;
    }

    void showToast(final String aMessage) {
        Toast toast = Toast.makeText(this, aMessage, Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Shares a fixed plain-text store link through the system chooser. If the chooser cannot
     * start, the user gets a short toast and the error is logged.
     */
    void sharePage(final String aPageId) {
        try {
            String message = "http://www.facebook.com/" + aPageId ;
            String link = "https://play.google.com/store/apps/details?id=com.telmenix.theultimatequotes";
            Intent sendMailIntent = new Intent(Intent.ACTION_SEND);
            sendMailIntent.putExtra(Intent.EXTRA_TEXT, link);
            sendMailIntent.setType("text/plain");
            startActivity(Intent.createChooser(sendMailIntent, "Share Using"));
        } catch (Exception e) {
            Toast.makeText(this, "Try after sometiime", Toast.LENGTH_SHORT).show();
            LogEngineer.printStackTrace(e);
        }
    }

    /**
     * Builds the page-opening intent through AboutActivity and records the like event before
     * launching. A failed launch is only logged, so the tap has no visible effect.
     */
    void likePage(final String aPageId) {
        Intent pageIntent = AboutActivity.getOpenFacebookIntent(this, aPageId);
        mEngineer.trackEvent(this, "Like_btn", "");
        try {
            startActivity(pageIntent);
        } catch (Exception e) {
            LogEngineer.printStackTrace(e);
        }
    }


}
