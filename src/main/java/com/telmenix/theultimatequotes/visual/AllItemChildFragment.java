/*
 * Shows the posts of the current page, as a grid for the photo filter and as a list otherwise, or
 * a "No Posts here" text when the fetch returns null. The view is rebuilt on each onCreateView.
 * Posts come from Engineer.GetPostsArrayForDetail after the range is published in
 * StaticGlobals.sLimitStart and sLimitEnd. When the last row scrolls into view, a background
 * thread widens the range and fetches again, and a runnable on the UI thread hands the result to
 * the adapter. mLoadingMoreInProgress and mReachedEnd gate these loads. Scroll positions saved in
 * onPause are restored when the view is rebuilt.
 */
package com.telmenix.theultimatequotes.visual;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.telmenix.page2appLib.Engineer;
import com.telmenix.page2appLib.InVariables;
import com.telmenix.page2appLib.LogEngineer;
import com.telmenix.page2appLib.ObjectBeans;
import com.telmenix.page2appLib.SessionStore;
import com.telmenix.page2appLib.StaticGlobals;
import com.telmenix.theultimatequotes.R;

import java.util.ArrayList;

public class AllItemChildFragment extends Fragment {
	private FragmentListner mFragmentListner;
	int mChosenSubtype;
	public Engineer.DetailStates mDetailStates;
	public Engineer.FilterType mFilterType;
	private Engineer mEngineer;
	private GridView mGridView;
	private ListView mPostsListView;
	Parcelable mGridState, mListState;
	private View mFooterView;
	private TextView mNoDataView;
	/**
	 * It is set true only in getNextDataSet and never reset here, so once the end is seen, no
	 * further loads start.
	 */
	private boolean mReachedEnd = false;
	/**
	 * mStart stays 0, so each fetch asks for the whole list from the first post up to mEnd, not
	 * only the next page.
	 */
	private int mStart = 0;
	private int mEnd = InVariables.sPAGE_BUFFERING_LIMIT;
	private boolean mLoadingMoreInProgress;
	private ListAdaptor mListAdaptor = null;
	private GridAdaptor mGridAdaptor = null;
	ArrayList<ObjectBeans.PostObject> mPostArray = null;
	/**
	 * mLastStart and mLastEnd hold the previous global range, which getPostArrayForListCreationOld
	 * restores when its fetch returns null.
	 */
	int mLastIndex, mLastStart, mLastEnd;
	int mGridIndex, mIndex, mTop;
	private Context mContext;

	interface FragmentListner {
		void onItemClick();

		void onDataEmpty();

		void backgroundColorChanged();

		void killDetailPostAsNoData();
	}

	/**
	 * Filter and detail state are set as plain fields, not in an arguments Bundle. An instance
	 * built by the framework's no-argument constructor therefore has them null, which onResume
	 * reports through onDataEmpty.
	 */
	public static Fragment newInstance(Engineer.FilterType aFilterType, Engineer.DetailStates aDetailStates) {
		AllItemChildFragment aFragment = new AllItemChildFragment();
		aFragment.mFilterType = aFilterType;
		aFragment.mDetailStates = aDetailStates;
		LogEngineer.fr("newInstance " + aFilterType);
		return aFragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException if the host activity does not implement
		// FragmentListner.
		mFragmentListner = (FragmentListner) activity;
		LogEngineer.fr("onAttach " + mFilterType);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mFilterType == null && mFragmentListner != null) {
			mFragmentListner.onDataEmpty();
		}
		LogEngineer.fr("onResume " + mFilterType);
	}

	@Override
	public void onPause() {
		super.onPause();
		// The states saved here are restored in getAppropriateView when onCreateView builds the
		// view again.
		if (mGridView != null)
			mGridState = mGridView.onSaveInstanceState();
		if (mPostsListView != null)
			mListState = mPostsListView.onSaveInstanceState();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LogEngineer.fr("onCreateView " + mFilterType);
		return getAppropriateView();
	}

	private View getAppropriateView() {
		LogEngineer.fr("getAppropriateView " + mFilterType);
		View aRetView = null;
		AbsListView.LayoutParams aListorGridParams = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
		mContext = getActivity();
		// This fills mPostArray. A null result selects the no-data TextView branch below.
		getPostArrayForListCreation();
		if (mPostArray != null) {
			if (Engineer.FilterType.FILTER_PHOTO == mFilterType) {
				LayoutInflater inflater = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// The inflated root is the GridView itself, hence the direct cast.
				aRetView = inflater.inflate(R.layout.layout_grid, null, false);
				mGridAdaptor = new GridAdaptor(mContext, R.layout.layout_grid, mPostArray, mEngineer);
				mGridView = (GridView) aRetView;
				mGridView.setAdapter(mGridAdaptor);
				mGridView.setFadingEdgeLength(1);
				try {
					// A failed restore is ignored and leaves the default scroll position.
					if (mGridState != null)
						mGridView.onRestoreInstanceState(mGridState);
				} catch (Exception e) {
				}
				aRetView.setBackgroundColor(0);
				endlessScrollGrid();
			} else {
				mPostsListView = new ListView(mContext);
				mPostsListView.setLayoutParams(aListorGridParams);
				LayoutInflater loInflater = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// The footer stays at the end of the list while more can load. returnRes removes
				// it once mReachedEnd is set.
				mFooterView = loInflater.inflate(R.layout.item_post_footer_view, null, false);
				mPostsListView.addFooterView(mFooterView);
				mListAdaptor = new ListAdaptor(mContext, R.layout.item_post_list, mPostArray, mEngineer);
				mPostsListView.setAdapter(mListAdaptor);
				aRetView = mPostsListView;
				try {
					if (mListState != null)
						mPostsListView.onRestoreInstanceState(mListState);
				} catch (Exception e) {
				}
				mPostsListView.setDividerHeight(0);
				mPostsListView.setBackgroundColor(0);
				mPostsListView.setScrollingCacheEnabled(false);
				mPostsListView.setCacheColorHint(0);
				mPostsListView.setVerticalScrollBarEnabled(false);
				mPostsListView.setFadingEdgeLength(1);
				endlessScroll();
			}
		} else {
			mNoDataView = new TextView(mContext);
			mNoDataView.setLayoutParams(aListorGridParams);
			mNoDataView.setTextColor(mContext.getResources().getColor(R.color.MaterialBlack87));
			mNoDataView.setGravity(Gravity.CENTER);
			mNoDataView.setText("No Posts here ");
			mNoDataView.setBackgroundColor(0);
			aRetView = mNoDataView;
		}
		return aRetView;
	}

	void getPostArrayForListCreation() {
		LogEngineer.fr("getPostArrayForListCreation " + mFilterType);
		StaticGlobals.sLimitStart = mStart;
		StaticGlobals.sLimitEnd = mEnd;
		mEngineer = Engineer.GetEngineer();
		// FAVOURITES and LIKES from newInstance are kept. Any other state, null included, is
		// replaced by the session's app detail state.
		if (Engineer.DetailStates.FAVOURITES != mDetailStates && Engineer.DetailStates.LIKES != mDetailStates) {
			mDetailStates = SessionStore.sSessionStoreAppDetailState;
		}
		// The engineer's detail state and filter are set before the fetch, which receives them
		// through mEngineer.mDetailStates and getUsedFilter.
		mEngineer.mDetailStates = mDetailStates;
		mEngineer.setUsedFilter(mFilterType);
		mPostArray = mEngineer.GetPostsArrayForDetail(
				SessionStore.sSessionStoreCurrentPageId, true,
				mEngineer.mDetailStates, mEngineer.getUsedFilter());
	}

	/**
	 * Like getPostArrayForListCreation, but the range is reset to the first page. The previous
	 * globals come back if the fetch returns null.
	 */
	void getPostArrayForListCreationOld() {
		LogEngineer.fr("getPostArrayForListCreationOld " + mFilterType);
		mLastStart = StaticGlobals.sLimitStart;
		mLastEnd = StaticGlobals.sLimitEnd;
		StaticGlobals.sLimitStart = 0;
		StaticGlobals.sLimitEnd = InVariables.sPAGE_BUFFERING_LIMIT;
		mEngineer = Engineer.GetEngineer();
		if (Engineer.DetailStates.FAVOURITES != mDetailStates && Engineer.DetailStates.LIKES != mDetailStates) {
			mDetailStates = SessionStore.sSessionStoreAppDetailState;
		}
		mEngineer.mDetailStates = mDetailStates;
		mEngineer.setUsedFilter(mFilterType);
		mPostArray = mEngineer.GetPostsArrayForDetail(
				SessionStore.sSessionStoreCurrentPageId, true,
				mEngineer.mDetailStates, mEngineer.getUsedFilter());
		if (null == mPostArray) {
			StaticGlobals.sLimitStart = mLastStart;
			StaticGlobals.sLimitEnd = mLastEnd;
		}
	}

	void endlessScroll() {
		mPostsListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// The last item is visible when first plus visible equals total, and the list's
				// total includes the footer. For example, first 10, visible 5 and total 15 start a
				// load.
				int lastInScreen = firstVisibleItem + visibleItemCount;
				// is the bottom item visible & not loading more already &
				// not reached end
				if ((lastInScreen == totalItemCount) && !(mLoadingMoreInProgress) && !(mReachedEnd)) {
					// The fetch runs off the UI thread, and returnRes applies the result back on
					// the UI thread. The flag is set here, so a second onScroll starts no second fetch.
					mLoadingMoreInProgress = true;
					Thread thread = new Thread(null, mLoadMoreListItems);
					thread.start();
				}
			}
		});
	}

	void endlessScrollGrid() {
		mGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				int lastInScreen = firstVisibleItem + visibleItemCount;

				// is the bottom item visible & not loading more already &
				// not reached end
				if ((lastInScreen == totalItemCount) && !(mLoadingMoreInProgress) && !(mReachedEnd)) {
					// The flag is set before the thread starts, so scroll events during the fetch
					// start no second one.
					mLoadingMoreInProgress = true;
					Thread thread = new Thread(null, mLoadMoreListItemsGrid);
					thread.start();
				}
			}
		});
	}

	/**
	 * Runs on the worker thread. mEnd grows by one buffer before the fetch: with a limit of 20,
	 * the ranges are 0 to 20, then 0 to 40.
	 */
	void getNextDataSet() {
		mLoadingMoreInProgress = true;
		mEnd += InVariables.sPAGE_BUFFERING_LIMIT;
		StaticGlobals.sLimitStart = mStart;
		StaticGlobals.sLimitEnd = mEnd;
		ArrayList<ObjectBeans.PostObject> tempArrayList = mEngineer.GetPostsArrayForDetail(
				SessionStore.sSessionStoreCurrentPageId, true, mDetailStates, mFilterType);
		// The end is reached on a null or empty result, or when fewer posts come back than
		// requested. For example, mEnd 40 with 33 returned gives 40 > 33, so the end is reached.
		if (null == tempArrayList || tempArrayList.size() <= 0
				|| tempArrayList != null && StaticGlobals.sLimitEnd > tempArrayList.size()) {
			mReachedEnd = true;
		}
		// mPostArray is replaced only by a non-empty result, so an empty fetch keeps the posts
		// already shown.
		if (tempArrayList != null && tempArrayList.size() > 0) {
			mPostArray = tempArrayList;
		}
	}

	/**
	 * After the fetch, returnRes is posted to the UI thread through the host Activity, because
	 * adapters must be changed there.
	 */
	private Runnable mLoadMoreListItems = new Runnable() {

		@Override
		public void run() {
			getNextDataSet();
			((Activity) mContext).runOnUiThread(returnRes);
		}
	};
	private Runnable returnRes = new Runnable() {
		@Override
		public void run() {
			// At the end the last posts are shown and the footer is removed. mLoadingMoreInProgress
			// stays set and mReachedEnd blocks any further load.
			mListAdaptor.changePostsArrayAndRefresh(mPostArray);
			if (mReachedEnd) {
				mPostsListView.removeFooterView(mFooterView);
			} else {
				mLoadingMoreInProgress = false;
			}
		}
	};
	/**
	 * This is the grid counterpart of mLoadMoreListItems, and it posts returnResGrid.
	 */
	private Runnable mLoadMoreListItemsGrid = new Runnable() {

		@Override
		public void run() {
			getNextDataSet();
			((Activity) mContext).runOnUiThread(returnResGrid);
		}
	};
	private Runnable returnResGrid = new Runnable() {
		@Override
		public void run() {
			// The grid has no footer; at the end it shows the last posts and loads no more.
			mGridAdaptor.changePostsArrayAndRefresh(mPostArray);
			if (!mReachedEnd) {
				mLoadingMoreInProgress = false;
			}
		}
	};
}
