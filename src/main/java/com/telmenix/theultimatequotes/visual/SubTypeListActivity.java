/*
 * Lists the posts of one sub-type (favourites, likes or unviewed) and opens the detail screen for
 * a tapped row. onCreate saves the shared paging window, quote index and detail state, points the
 * shared Engineer at the chosen state, and loads the first page into a ListAdaptor. The prev and
 * next buttons move the StaticGlobals window through handleNavi and swap the adaptor's array. A
 * row tap stores the list and position in the Engineer, then startDetailActivity opens
 * DetailPostActivity and closes this screen. The back key writes the saved values back so the
 * calling screen resumes where it was.
 */
package com.telmenix.theultimatequotes.visual;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telmenix.page2appLib.Engineer;
import com.telmenix.page2appLib.InVariables;
import com.telmenix.page2appLib.ObjectBeans;
import com.telmenix.page2appLib.SessionStore;
import com.telmenix.page2appLib.StaticGlobals;
import com.telmenix.page2appLib.UtilEngineer;
import com.telmenix.theultimatequotes.R;

import java.util.ArrayList;

public class SubTypeListActivity extends ListActivity implements
		AdapterView.OnItemClickListener, AllItemChildFragment.FragmentListner {

	private ListAdaptor mListAdaptor = null;
	private Engineer mEngineer;
	private TextView mTextBar;

	/**
	 * Holds the FromSubType extra, compared below against InVariables FAV, LIKE, VIEW and
	 * UN_VIEWED.
	 */
	int mChosenSubtype;
	ArrayList<ObjectBeans.PostObject> mPostArray = null;
	/**
	 * True for FAV and LIKE, which use the push-right animations in onCreate and
	 * animateTransition; every other value uses push-left.
	 */
	boolean mIsLeftHomeItem = false;
	private ListView mPostList;
	private TextView mNoDataTextView;
	private ViewGroup mContainer;

	/**
	 * These four fields are filled in onCreate before anything is changed. A back key restores them
	 * so the calling screen gets its own state back.
	 */
	public Engineer.DetailStates mLastDetailStates;
	int mLastIndex;
	int mLastStart;
	int mLastEnd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_filter);
		Bundle extras = getIntent().getExtras();

		// FAV is used both when there are no extras and when the extra is missing. It selects
		// favourites below.
		mChosenSubtype = InVariables.FAV;
		if (extras != null) {
			mChosenSubtype = extras.getInt("FromSubType", InVariables.FAV);
		}

		mPostList = (ListView) findViewById(android.R.id.list);
		mContainer = (ViewGroup) findViewById(R.id.container);

		mNoDataTextView = (TextView) findViewById(R.id.tv_postlist_no_item);
		mTextBar = (TextView) findViewById(R.id.tv_postlist_text_bar);
		mTextBar.setText(R.string.favorites);
		mEngineer = Engineer.GetEngineer();
		View naviLayout = findViewById(R.id.lv_navi_layout);
		naviLayout.setVisibility(View.VISIBLE);

		// Saved before the window is reset to the first page below, so both the empty-result
		// branch and the back key can put it back.
		mLastStart = StaticGlobals.sLimitStart;
		mLastEnd = StaticGlobals.sLimitEnd;
		mLastIndex = mEngineer.GetQuoteIndex();
		mLastDetailStates = mEngineer.mDetailStates;

		mIsLeftHomeItem = false;
		// The chosen state is written into the shared Engineer, and the fetch below reads it
		// through mEngineer.mDetailStates.
		if (InVariables.FAV == mChosenSubtype) {
			mIsLeftHomeItem = true;
			mEngineer.mDetailStates = Engineer.DetailStates.FAVOURITES;
			mTextBar.setText(R.string.favorites);
		} else if (InVariables.LIKE == mChosenSubtype) {
			mIsLeftHomeItem = true;
			mEngineer.mDetailStates = Engineer.DetailStates.LIKES;
			mTextBar.setText(R.string.Likes);
		} else if (InVariables.VIEW == mChosenSubtype) {
			mEngineer.mDetailStates = Engineer.DetailStates.UNVIEWED;
			mTextBar.setText(R.string.unViewed);
		} else if (InVariables.UN_VIEWED == mChosenSubtype) {
			mEngineer.mDetailStates = Engineer.DetailStates.UNVIEWED;
			mTextBar.setText(R.string.unViewed);
		} else {
			// Any other value falls back to the favourites state and keeps the favourites title
			// set above, with mIsLeftHomeItem left false.
			mEngineer.mDetailStates = Engineer.DetailStates.FAVOURITES;
		}

		// Called in onCreate, this sets the animation for the switch into this screen.
		if (mIsLeftHomeItem)
			overridePendingTransition(R.anim.activity_push_right_in,
					R.anim.activity_push_right_out);
		else
			overridePendingTransition(R.anim.activity_push_left_in,
					R.anim.activity_push_left_out);

		// The list always opens on its first page. sLimitEnd holds the page size rather than an
		// end index, and handleNavi only moves sLimitStart.
		StaticGlobals.sLimitStart = 0;
		StaticGlobals.sLimitEnd = InVariables.sPAGE_BUFFERING_LIMIT;
		mPostArray = mEngineer.GetPostsArrayForDetail(
				SessionStore.sSessionStoreCurrentPageId, true,
				mEngineer.mDetailStates, mEngineer.getUsedFilter());

		// A null result leaves mListAdaptor null. The navigation bar is hidden in that case, so
		// its prev and next buttons cannot reach handleNavi's adaptor calls.
		if (null != mPostArray) {
			mListAdaptor = new ListAdaptor(this,
					R.layout.item_post_list, mPostArray, mEngineer);
			setListAdapter(mListAdaptor);
			mPostList.setOnItemClickListener(this);
		} else {
			// Nothing is shown, so the caller's window is put back at once.
			StaticGlobals.sLimitStart = mLastStart;
			StaticGlobals.sLimitEnd = mLastEnd;
			mNoDataTextView.setVisibility(View.VISIBLE);
			naviLayout.setVisibility(View.GONE);
		}
		// Keeps the container's drawing cache for animations, such as the rotation applyRotation
		// runs on it.
		mContainer.setPersistentDrawingCache(ViewGroup.PERSISTENT_ANIMATION_CACHE);
		mEngineer.trackScreen(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Recolours on every resume, so a colour change made on another screen shows when the user
		// comes back here.
		UtilEngineer.setAppBackgroundColor(R.id.lv_filter_activity,
				null, this);
		Button preButton = (Button) findViewById(R.id.btn_fav_prev);
		Button nextButton = (Button) findViewById(R.id.btn_fav_next);
		preButton.setTextColor(SessionStore.sSessionStoreAppBackgroundColor);
		nextButton.setTextColor(SessionStore.sSessionStoreAppBackgroundColor);
		mTextBar.setTextColor(SessionStore.sSessionStoreAppBackgroundColor);
	}

	/**
	 * Turns mContainer from start to end about its centre over 500 ms and holds the last frame.
	 * When the turn ends, DisplayNextView opens the detail screen.
	 */
	private void applyRotation(int position, float start, float end) {

		// Find the center of the container
		final float centerX = mContainer.getWidth() / 2.0f;
		final float centerY = mContainer.getHeight() / 2.0f;

		// Create a new 3D rotation with the supplied parameter
		// The animation listener is used to trigger the next animation
		final Rotate3dAnimation rotation = new Rotate3dAnimation(start, end,
				centerX, centerY, 310.0f, false);
		rotation.setDuration(500);
		rotation.setFillAfter(true);
		rotation.setInterpolator(new AccelerateInterpolator());
		rotation.setAnimationListener(new DisplayNextView(position));

		mContainer.startAnimation(rotation);
	}

	/**
	 * onAnimationEnd posts SwapViews to the container, so the screen switch runs on a later pass
	 * of the message queue rather than inside the animation callback.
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

		/**
		 * Opens the detail screen with the same intent as startDetailActivity, but without calling
		 * animateTransition.
		 */
		public void run() {
			Intent disIntent = new Intent(SubTypeListActivity.this,
					DetailPostActivity.class);
			disIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			disIntent.putExtra("DetailHome", false);
			disIntent.putExtra("FromSubType", true);
			startActivity(disIntent);
			finish();
		}
	}

	@Override
	public void onItemClick(AdapterView aAdapter, View aView,
			int aPosition, long aId) {
		// Stores the page and the tapped index in the Engineer first, so they are set before
		// DetailPostActivity starts.
		mEngineer.SetDetailStateValues(mPostArray, aPosition);
		startDetailActivity();
	}

	// ListAdaptor's row click stores the list and position, then calls this.
	public void onItemClick() {
		startDetailActivity();
	}

	public void onDataEmpty() {
	}

	public void backgroundColorChanged() {
	}

	public void killDetailPostAsNoData() {
	}

	/**
	 * CLEAR_TOP closes any activities above a DetailPostActivity that is already running instead
	 * of stacking a second one. animateTransition comes after startActivity because
	 * overridePendingTransition applies to the transition just started, and finish takes this list
	 * off the back stack.
	 */
	void startDetailActivity() {
		Intent disIntent = new Intent(SubTypeListActivity.this,
				DetailPostActivity.class);
		disIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		disIntent.putExtra("DetailHome", false);
		disIntent.putExtra("FromSubType", true);
		startActivity(disIntent);
		animateTransition();
		finish();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	public void onNaviClick(View aView) {
		switch (aView.getId()) {
		case R.id.btn_fav_prev:
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					handleNavi(InVariables.DETAILED_VIEW_PRE);
				}
			});
			break;
		case R.id.btn_fav_next:
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					handleNavi(InVariables.DETAILED_VIEW_NEX);
				}
			});
			break;
		default:
			break;
		}
	}

	// DETAILED_VIEW_NEX pages forward, DETAILED_VIEW_PRE pages back
	void handleNavi(int aDirec) {
		// The dialog is shown and dismissed within this same call, and the fetches between run on
		// the UI thread.
		ProgressDialog pd = ProgressDialog.show(this, "Please wait",
				"Fetching data... ", true);
		pd.setCancelable(true);

		// The window before the move, kept to roll back to when the new page is empty.
		int start = StaticGlobals.sLimitStart;
		int end = StaticGlobals.sLimitEnd;
		// With a limit of 20, next moves start from 0 to 20 and keeps a page size of 20; prev from
		// 20 goes back to 0.
		if (InVariables.DETAILED_VIEW_NEX == aDirec) {
			StaticGlobals.sLimitStart += InVariables.sPAGE_BUFFERING_LIMIT;
			StaticGlobals.sLimitEnd = InVariables.sPAGE_BUFFERING_LIMIT;
			mPostArray = mEngineer.GetPostsArrayForDetail(
					SessionStore.sSessionStoreCurrentPageId, true,
					mEngineer.mDetailStates, mEngineer.getUsedFilter());
		} else if (InVariables.DETAILED_VIEW_PRE == aDirec) {
			// At start 0 there is no earlier page. mPostArray keeps the current page, so the check
			// below sets the same list again.
			if (0 != StaticGlobals.sLimitStart) {
				StaticGlobals.sLimitStart -= InVariables.sPAGE_BUFFERING_LIMIT;
				StaticGlobals.sLimitEnd = InVariables.sPAGE_BUFFERING_LIMIT;
				mPostArray = mEngineer.GetPostsArrayForDetail(
						SessionStore.sSessionStoreCurrentPageId, true,
						mEngineer.mDetailStates, mEngineer.getUsedFilter());
				if (StaticGlobals.sLimitStart < 0)
					StaticGlobals.sLimitStart = 0;
			} else {
				Toast.makeText(this, "no more data", Toast.LENGTH_SHORT)
						.show();
			}
		}
		// An empty or null page undoes the move: the old window is restored, its page is fetched
		// again and shown, and a toast appears.
		if (null != mPostArray && mPostArray.size() > 0) {
			mListAdaptor.setFavPostsArray(mPostArray);
		} else {
			StaticGlobals.sLimitStart = start;
			StaticGlobals.sLimitEnd = end;
			mPostArray = mEngineer.GetPostsArrayForDetail(
					SessionStore.sSessionStoreCurrentPageId, true,
					mEngineer.mDetailStates, mEngineer.getUsedFilter());
			Toast.makeText(this, "no more data", Toast.LENGTH_SHORT).show();
			mListAdaptor.setFavPostsArray(mPostArray);
		}
		pd.dismiss();
	}

	/**
	 * Uses the same direction choice as onCreate, here for the switch to the detail screen.
	 */
	void animateTransition() {
		if (!mIsLeftHomeItem)
			overridePendingTransition(R.anim.activity_push_left_in,
					R.anim.activity_push_left_out);
		else
			overridePendingTransition(R.anim.activity_push_right_in,
					R.anim.activity_push_right_out);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back puts the caller's state back; other keys go on as usual. Returning true marks back
		// as handled.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		super.onKeyDown(keyCode, event);
		// Restores the caller's detail state and window and refills the Engineer's post array for
		// them. The quote index is set after the refill, so it ends on the saved value whatever
		// the refill does to it.
		mEngineer.mDetailStates = mLastDetailStates;
		StaticGlobals.sLimitStart = mLastStart;
		StaticGlobals.sLimitEnd = mLastEnd;
		mEngineer.SetDetailStateAndFillPostsArray(
				SessionStore.sSessionStoreCurrentPageId, false);
		mEngineer.SetQuoteIndex(mLastIndex);
		return true;
	}
}
