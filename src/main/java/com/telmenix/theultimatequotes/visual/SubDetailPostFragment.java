/*
 * Shows the current page's posts as swipeable pages, one DetailPostFragment per post. onCreateView
 * points mPostsArray at the shared StaticGlobals.sCurrentPostArray, then an AsyncTask whose
 * onPostExecute runs on the main thread attaches the adapter at the Engineer's quote index.
 * Selecting the last page calls refreshPager, which widens the shared paging window and swaps in a
 * new array when the Engineer returns a non-empty one. Activity results are forwarded to the
 * fragment on the current page.
 */
package com.telmenix.theultimatequotes.visual;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.telmenix.page2appLib.Engineer;
import com.telmenix.page2appLib.Engineer.DataListner;
import com.telmenix.page2appLib.Engineer.DetailStates;
import com.telmenix.page2appLib.Engineer.FilterType;
import com.telmenix.page2appLib.InVariables;
import com.telmenix.page2appLib.InVariables.NotificationStates;
import com.telmenix.page2appLib.LogEngineer;
import com.telmenix.page2appLib.ObjectBeans.PostObject;
import com.telmenix.page2appLib.SessionStore;
import com.telmenix.page2appLib.StaticGlobals;
import com.telmenix.page2appLib.UtilEngineer;
import com.telmenix.theultimatequotes.R;

import java.util.ArrayList;

public class SubDetailPostFragment extends Fragment implements DataListner {

	/**
	 * The {@link android.support.v4.view.PagerAdapter} that will provide
	 * fragments representing each object in a collection. We use a
	 * {@link android.support.v4.app.FragmentStatePagerAdapter} derivative,
	 * which will destroy and re-create fragments as needed, saving and
	 * restoring their state in the process.
	 */
	private DetailPageAdapter mPageAdapter;
	/**
	 * Set by a cast in onAttach, so the host must be a FragmentActivity or the cast throws.
	 */
	private FragmentActivity mFragmentContext;

	/**
	 * The {@link android.support.v4.view.ViewPager} that will display the
	 * object collection.
	 */
	private ViewPager mViewPager;
	
	Toast mToast;

	private Engineer mEngineer = null;
	/**
	 * mStart stays 0. mEnd is set from the array size in setAdapterTask and then grows in
	 * refreshPager.
	 */
	private int mStart = 0;
	private int mEnd = InVariables.sPAGE_BUFFERING_LIMIT;

	public int mIndex = 0;

	View mParentView;

	public FilterType mFilterType;
	public DetailStates mDetailStates;
	public ArrayList<PostObject> mPostsArray;

	@Override
	public void onAttach(Activity activty) {
		super.onAttach(activty);
		mFragmentContext = (FragmentActivity) activty;
		if (mEngineer == null) {
			mEngineer = Engineer.GetEngineer();
		}
		mEngineer.trackSubScreen(activty);
	}

	private View getAppropriateView() {
		LayoutInflater inflate = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mParentView = inflate.inflate(R.layout.activity_sub_detail, null, false);

		mPostsArray = StaticGlobals.sCurrentPostArray;
		// An empty page id makes the session store reload from storage before that id is used
		// later.
		if (UtilEngineer.isEmpty(SessionStore.sSessionStoreCurrentPageId)) {
			LogEngineer.e("Bug Identified with empty pageId");
			SessionStore.restoreSessionStore(getActivity());
		}
		mEngineer = Engineer.GetEngineer();
		mViewPager = (ViewPager) mParentView.findViewById(R.id.vp_detail_pager);
		mIndex = mEngineer.GetQuoteIndex();

		// The task does no background work; it only defers adapter setup to a main-thread callback
		// after this view is returned.
		new setAdapterTask().execute();
		mEngineer.setDataListner(this);
		return mParentView;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return getAppropriateView();
	}

	private void GetReferencesToLocal() {
		try {
			// Page fragments belong to the child fragment manager, nested in this fragment. The
			// adapter must be set before setCurrentItem, and any exception leaves the pager empty.
			mPageAdapter = new DetailPageAdapter(getChildFragmentManager());
			mViewPager.setAdapter(mPageAdapter);
			mViewPager.setCurrentItem(mIndex);
			
			mViewPager
					.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
						@Override
						public void onPageSelected(int i) {
							if (null == mEngineer)
								mEngineer = Engineer.GetEngineer();
							mEngineer.trackSubScreen(getActivity());
							
							// With 20 posts, selecting index 19 triggers refreshPager.
							if (i == (mPostsArray.size() - 1)) {
								refreshPager();
							}
						}
	
						@Override
						public void onPageScrolled(int arg0, float arg1, int arg2) {
						}
	
						@Override
						public void onPageScrollStateChanged(int arg0) {
						}
					});
		} catch (Exception ex) {

		}
	}

	protected void refreshPager() {
		// If mEnd was 19 and sPAGE_BUFFERING_LIMIT were 10, the shared window becomes 0 to 29.
		mEnd = mEnd + InVariables.sPAGE_BUFFERING_LIMIT;
		StaticGlobals.sLimitStart = mStart;
		StaticGlobals.sLimitEnd = mEnd;

		mDetailStates = mEngineer.getDetailStateDetail();

		// Favourites and likes keep the Engineer's state; any other state is replaced by the one
		// saved in SessionStore.
		if (DetailStates.FAVOURITES == mDetailStates
				|| DetailStates.LIKES == mDetailStates) {
			// skip
		}
		else {
			mDetailStates = SessionStore.sSessionStoreAppDetailState;
		}
		ArrayList<PostObject> postArray = mEngineer.GetPostsArrayForDetail(
				SessionStore.sSessionStoreCurrentPageId, true, mDetailStates,
				mEngineer.getFilterStateDetail());

		// A null or empty result keeps the current pages, and a new array need not be the same
		// object as StaticGlobals.sCurrentPostArray.
		if (null != postArray && postArray.size () > 0) {
			mPostsArray = postArray;
		}
		Toast.makeText(getActivity(), "Data changed", Toast.LENGTH_SHORT).show();
		// getItemPosition is not overridden, so existing pages keep their fragments and mainly the
		// count changes.
		mPageAdapter.notifyDataSetChanged();
	}

	public class DetailPageAdapter extends FragmentStatePagerAdapter {
		FragmentManager mCurrentFragmentManager;
		 /**
		  * Holds the fragments built by getItem, keyed by position, and destroyItem drops them. A
		  * page not rebuilt since it was destroyed therefore returns null.
		  */
		 SparseArray<Fragment> mRegisteredFragments = new SparseArray<Fragment>();
		public DetailPageAdapter(FragmentManager fm) {
			super(fm);
			mCurrentFragmentManager = fm;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return "";
		}

		@Override
		public int getCount() {
			int count = 0;
			if (mPostsArray != null) {
				count = mPostsArray.size();
			}
			return count;
		}

		@Override
		public Fragment getItem(int i) {
			Fragment fragment = DetailPostFragment.newInstance(
					mPostsArray.get(i), i);

			mRegisteredFragments.put(i, fragment);
			
			return fragment;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			mRegisteredFragments.remove(position);
			super.destroyItem(container, position, object);
		}
		
		public Fragment getRegisteredFragment(int position) {
			return mRegisteredFragments.get(position);
		}

		/**
		 * The tag joins the pager id and the position, so id 7 and position 2 give
		 * android:switcher:7:2.
		 */
		public Fragment getActiveFragment(ViewPager container, int position) {
			String name = makeFragmentName(container.getId(), position);
			return mCurrentFragmentManager.findFragmentByTag(name);
		}

		private String makeFragmentName(int viewId, int index) {
			return "android:switcher:" + viewId + ":" + index;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mToast == null) {
			mToast = Toast.makeText(getActivity (), "", Toast.LENGTH_SHORT);	
		}
		// A null or empty shared array is refilled for the current page.
		if (null == StaticGlobals.sCurrentPostArray || StaticGlobals.sCurrentPostArray.size() <= 0 ) {
			mEngineer.SetDetailStateAndFillPostsArray(SessionStore.sSessionStoreCurrentPageId,
					true);
		}
		mEngineer.trackScreen(getActivity());
	}

	@Override
	public void postsUpdated(int aNewUpdate, String aPageId) {

	}

	@Override
	public void pageListUpdated() {

	}

	@Override
	public void gcmPostsUpdates(int aUpdateCount, String aPageId) {
	}

	/**
	 * clear pending notification for the given page
	 */
	void clearPendingIntents(String aPageId) {
		// An empty id is ignored. The fragment must be attached, because getActivity supplies the
		// context.
		if (UtilEngineer.isNotEmpty(aPageId)) {
			SessionStore.setNotificationShownStatusForPage(aPageId,
					getActivity ().getApplicationContext(),
					NotificationStates.NOT_SHOWN);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// Only a registered, visible page gets the result; errors, such as the adapter not yet
			// being set, are swallowed.
			Fragment fragment = mPageAdapter.getRegisteredFragment(mViewPager
					.getCurrentItem());
			if (fragment != null && fragment.isVisible())
				fragment.onActivityResult(requestCode, resultCode, data);
		} catch (Exception ex) {

		}
	}

	private class setAdapterTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			if (mPostsArray != null) {
				// mEnd becomes the last index, 19 for 20 posts, or -1 for an empty array.
				mEnd = mPostsArray.size() - 1;
			}

			GetReferencesToLocal();
		}
	}
}
