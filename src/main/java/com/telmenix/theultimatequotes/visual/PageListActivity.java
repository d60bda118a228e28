/*
 * Lets the user pick which page's posts to view, then hands off to DetailPostActivity and
 * finishes. On each resume the page list is fetched from the shared Engineer into
 * StaticGlobals.sPageListArray. A single page is opened at once, several pages are listed, and a
 * null list shows a no-data message. The chosen page id travels through
 * SessionStore.sSessionStoreCurrentPageId, which onResume remembers and then clears so that
 * picking a different page clears the Engineer's cache. A 3D rotation of the container can also
 * trigger the hand-off once it ends.
 */
package com.telmenix.theultimatequotes.visual;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telmenix.page2appLib.Engineer;
import com.telmenix.page2appLib.InVariables;
import com.telmenix.page2appLib.ObjectBeans;
import com.telmenix.page2appLib.SessionStore;
import com.telmenix.page2appLib.StaticGlobals;
import com.telmenix.theultimatequotes.R;

import java.util.ArrayList;

public class PageListActivity extends ListActivity implements AdapterView.OnItemClickListener
,Engineer.DataListner
{
	private ViewGroup mContainer;
	private ListView mPageListView = null;
	private TextView mNoDataTextView = null;
	private PageListAdaptor mListAdaptor = null;
	/**
	 * This flag becomes true at the end of onResume and false in onPause. The list is therefore
	 * rebuilt on the first resume and on every resume after a pause.
	 */
	private boolean mIsVisible = false;
	private Engineer mEngineer = null;
	private String mPreviousPage = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mEngineer = Engineer.GetEngineer();
		
		setContentView(R.layout.activity_page_list);
		
		mPageListView = (ListView)findViewById(android.R.id.list);
		mContainer = (ViewGroup)findViewById(R.id.container);
		mNoDataTextView  = (TextView)findViewById(R.id.tv_pagelist_no_item);

		mEngineer.SynchronisePageList();
		
		mEngineer.setDataListner(this);
		mEngineer.trackScreen(this);
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		
		if(mIsVisible == false)
		{
			formFreshList();
			// The current page id is saved before being cleared so that onItemClick can tell
			// whether the same page was picked again. The cleared value is persisted right away.
			mPreviousPage = SessionStore.sSessionStoreCurrentPageId;
			SessionStore.sSessionStoreCurrentPageId = "";
			SessionStore.saveSessionStore(PageListActivity.this);
		}

		mIsVisible = true;
	}
	@Override
	protected void onPause() {
		super.onPause();
		mIsVisible = false;
		
		
	}
	
	
	public void formFreshList()
	{
		StaticGlobals.sPageListArray = mEngineer.getPages();

    	if(StaticGlobals.sPageListArray!=null)
    	{
    		// With exactly one page there is nothing to choose, so the detail screen opens for it
    		// directly and this activity finishes. An empty list still builds an adapter with no
    		// rows and does not make the no-data text visible.
    		if(StaticGlobals.sPageListArray.size()==1)
    		{
    			startPostAcitivtyForPage(0);
    		}
    		else
    		{
    	    	mListAdaptor =  new PageListAdaptor(this, R.layout.activity_page_list_item,StaticGlobals.sPageListArray);
    	    	setListAdapter(mListAdaptor);
    	    	mPageListView.setOnItemClickListener(this);
    		}
    			
    	}
    	else
    	{
    		mNoDataTextView.setVisibility(View.VISIBLE);
    	}
    	
    	
		mContainer.setPersistentDrawingCache(ViewGroup.PERSISTENT_ANIMATION_CACHE);
		
	}
	
	/**
	 * When the rotation ends, this listener posts a SwapViews run to the container instead of
	 * starting the next activity inside the animation callback.
	 */
	private final class DisplayNextView implements Animation.AnimationListener {
		private final int mPosition;

		private DisplayNextView(int position) {
			mPosition = position;
		}

		public void onAnimationStart(Animation animation) {
		}

		public void onAnimationEnd(Animation animation) {
			mContainer.post(new SwapViews(mPosition));
		}

		public void onAnimationRepeat(Animation animation) {
		}
	}

	private final class SwapViews implements Runnable {
		private final int mPosition;

		public SwapViews(int position) {
			mPosition = position;
		}

		public void run() {
			// Passing -1 means the page id already held in SessionStore is used, and mPosition
			// plays no part.
			startPostAcitivtyForPage(-1);
		}
	}
	/**
	 * Rotates mContainer from start to end degrees around its centre, at a depth of 310, for 500
	 * ms with accelerating speed. For example, a 720 x 1280 container turns about (360, 640).
	 * fillAfter keeps the final frame on screen.
	 */
	private void applyRotation(int position, float start, float end) {
		
		final float centerX = mContainer.getWidth() / 2.0f;
		final float centerY = mContainer.getHeight() / 2.0f;
		Rotate3dAnimation rotation;
		float depthZ = 310.0f;

		rotation = new Rotate3dAnimation(start, end, centerX, centerY, depthZ, false);
		
		rotation.setDuration(500);
		rotation.setFillAfter(true);
		rotation.setInterpolator(new AccelerateInterpolator());
		rotation.setAnimationListener(new DisplayNextView(position));

		mContainer.startAnimation(rotation);
	}
	
	/**
	 * Each row shows a page's display name, falling back to its plain name when the display name
	 * is null or empty.
	 */
	private class PageListAdaptor extends ArrayAdapter<ObjectBeans.PageListObject> {

		private ArrayList<ObjectBeans.PageListObject> mObjects = null;
		public PageListAdaptor(Context context,int textviewid,ArrayList<ObjectBeans.PageListObject> aPageListArray) {
			super(context,textviewid,aPageListArray);
			mObjects = aPageListArray;
		}

		 public int getCount() {
		        return mObjects!=null?mObjects.size():0;
		    }

		    public long getItemId(int position) {
		        return position;
		    }

		    public ObjectBeans.PageListObject getItem(int position) {
		        return mObjects!=null?mObjects.get(position):null;
		    }

		    public View getView(int position, View convertView, ViewGroup parent) {

		        View view = convertView;
		        if (view == null) {
		            LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		            view = vi.inflate(R.layout.activity_page_list_item, null);
		        }

		        ObjectBeans.PageListObject data = mObjects.get(position);
		        if (data != null) {
		        	TextView tv_status = (TextView)view.findViewById(R.id.tv_pagelist_message);
		        	ImageView view1 = (ImageView)view.findViewById(R.id.iv_pagelist_pic);
		        	
		        	if(data.mDispName!=null && data.mDispName.length()>0)
		        	{
			        	tv_status.setText(data.mDispName);
		        	}
		        	else
		        	{
			        	tv_status.setText(data.mName);
		        	}

		        }

		        return view;
		    }
		
	}

	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) {
		
		// The position indexes StaticGlobals.sPageListArray, the same list the adapter was built
		// from in formFreshList.
		SessionStore.sSessionStoreCurrentPageId = StaticGlobals.sPageListArray.get(position).mId;
		// Only a change of page clears the Engineer's cache. Picking the page that was current at
		// resume leaves the cache as it is.
		if(!mPreviousPage.equalsIgnoreCase(SessionStore.sSessionStoreCurrentPageId))
		{
			mEngineer.clearCache();
		}

		startPostAcitivtyForPage(-1);
	}
	
	@Override
	public void postsUpdated(int aNewUpdate,String aPageId) {
	}

	@Override
	public void pageListUpdated() {
		
	}
	
	/**
	 * A position of 0 or more selects that page first, while -1 keeps the stored page id. The
	 * paging window is reset to start at 0 and end at InVariables.sPAGE_BUFFERING_LIMIT before
	 * that page's posts are filled. finish removes this screen from the back stack.
	 */
	public void startPostAcitivtyForPage(int position)
	{
		if(position>=0)
		{
			SessionStore.sSessionStoreCurrentPageId = StaticGlobals.sPageListArray.get(position).mId;
		}

		Intent disIntent =  new Intent(this, DetailPostActivity.class); 
		startActivity(disIntent);

		StaticGlobals.sLimitStart = 0;
		StaticGlobals.sLimitEnd =  InVariables.sPAGE_BUFFERING_LIMIT;
		mEngineer.SetDetailStateAndFillPostsArray(SessionStore.sSessionStoreCurrentPageId,true);
		
		finish();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	@Override
	public void gcmPostsUpdates(int aUpdateCount, String aPageId) {
		
	}

}
