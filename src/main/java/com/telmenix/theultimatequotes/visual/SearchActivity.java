/*
 * Runs keyword searches through the shared Engineer and lists the returned posts in a ListView
 * built in code and added to a frame in the layout. The activity registers as the engine's search
 * listener in initializeEngine and onStart, and clears it in onStop, so results reach it only
 * while started. A search starts from the Done key or the search button. It hides the keyboard,
 * calls Engineer.search and swaps the search icon for a spinner. The callbacks then post to the UI
 * thread, hide the spinner, and either refill the adaptor or show a toast.
 */
package com.telmenix.theultimatequotes.visual;

import android.app.Dialog;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.telmenix.engine.pojos.SearchResponse;
import com.telmenix.page2appLib.Engineer;
import com.telmenix.page2appLib.ObjectBeans;
import com.telmenix.page2appLib.UtilEngineer;
import com.telmenix.theultimatequotes.R;

import java.util.ArrayList;

/**
 * Both engine callbacks are posted with runOnUiThread because they change views.
 */
public class SearchActivity extends FragmentActivity  implements Engineer.SearchListner
{
	String mSearchString;
	private Engineer mEngineer;
	EditText mMessageText;
	private ListView mPostsListView;
	private SearchListAdaptor mListAdaptor;
	private ArrayList<ObjectBeans.PostObject> mPostArray;
	private SearchResponse mSearchResponse;
	ProgressBar 	mProgressBar;
	View mSearchIcon;
	Dialog mDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.activity_push_left_in,R.anim.activity_push_left_out);
		setContentView(R.layout.activity_search);
		initializeEngine();
		initializeViews();
		if(UtilEngineer.isNotEmpty(mSearchString))	
		{
			mMessageText.setText(mSearchString) ;
			onSearchClicked(null);
		}
	}

	@Override
	protected void onStart() 
	{
		super.onStart();
		mEngineer.setSearchListner(SearchActivity.this);
	}
	@Override
	protected void onStop() 
	{
		super.onStop();
		mEngineer.setSearchListner(null);
	}
	void initializeEngine()
	{
		// The application context is handed to the engine before the shared instance is fetched
		// and given this activity as listener.
		Engineer.SetApplicationContext(this.getApplicationContext());
		mEngineer = Engineer.GetEngineer();
		mEngineer.setSearchListner(SearchActivity.this);
	}
	void initializeViews() 
	{
		mMessageText = (EditText) findViewById(R.id.et_search_text);
		mMessageText.setImeOptions(EditorInfo.IME_ACTION_DONE);
		mMessageText.setSingleLine();
		mMessageText.setHintTextColor(getResources().getColor(R.color.MaterialWhite54));
		mMessageText.setOnEditorActionListener(new TextView.OnEditorActionListener() 
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId,KeyEvent event)
			{
				boolean handled = false;
				// Only the Done action starts a search and reports the event as consumed. Other
				// actions return false, so default handling still runs.
				if (actionId == EditorInfo.IME_ACTION_DONE)
				{
					onSearchClicked(null);
					handled = true;
				}
				return handled;
			}
		});
		mProgressBar = (ProgressBar )findViewById(R.id.pb_karma);
		mSearchIcon = findViewById(R.id.lv_search_icon);
		ImageView search = (ImageView)findViewById(R.id.iv_search_icon);
		search.setColorFilter(getResources().getColor(R.color.MaterialWhite87), PorterDuff.Mode.SRC_ATOP);
		// Starts with the spinner hidden and the search icon shown until a search begins.
		hideSpinner();
		UtilEngineer.setAppBackgroundColor(R.id.search_holder,null,SearchActivity.this);
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
		mPostsListView = new ListView(SearchActivity.this);
		mPostsListView.setLayoutParams(params);
		// mPostArray is still null here, so the adaptor reports zero rows until refreshList hands
		// it a result list.
		mListAdaptor = new SearchListAdaptor(SearchActivity.this, R.layout.item_post_list,mPostArray,mEngineer);
		mPostsListView.setAdapter(mListAdaptor);
		mPostsListView.setDividerHeight(0);
		mPostsListView.setBackgroundColor(0);
		mPostsListView.setScrollingCacheEnabled(false);
		mPostsListView.setCacheColorHint(0);
		mPostsListView.setVerticalScrollBarEnabled(false);
		mPostsListView.setFadingEdgeLength(1);
	
		FrameLayout srchHolder = (FrameLayout)findViewById(R.id.fv_search_holder);
		srchHolder.addView(mPostsListView);
	}
	void showSpinner()
	{
		findViewById(R.id.lv_search_progress_holder).setVisibility(View.VISIBLE);
		mSearchIcon.setVisibility(View.GONE);
		
	}
	void hideSpinner()
	{
		findViewById(R.id.lv_search_progress_holder).setVisibility(View.GONE);
		mSearchIcon.setVisibility(View.VISIBLE);
	}
	
	void refreshList()
	{
		// Results count as found only when the feed array is present and non-empty. A missing or
		// empty array falls through to the "nothing found" toast, which quotes the current field
		// text.
		if(mSearchResponse!=null && mSearchResponse.getFeedsArray()!=null&& mSearchResponse.getFeedsArray().size()>0)
		{
			mListAdaptor.setPostListAndRefresh(mSearchResponse.getFeedsArray());
		}
		else
		{
			if(mMessageText!=null)
			{
				String searchTxt = mMessageText.getText().toString();
				showToast("Well, we couldn't find anything for "+searchTxt+" Okay lets try again with a new keyword!!");
			}
		}
	}

	public void onTitleBackClicked(View aView) 
	{
		onBackPressed();
	}

	public void onSearchClicked(View aView) 
	{
		// An empty keyword, as judged by UtilEngineer.isEmpty, only shows a toast and sends no
		// request.
		if(mMessageText!=null)
		{
			String searchTxt = mMessageText.getText().toString();
			if(UtilEngineer.isEmpty(searchTxt))
				showToast("The keyword to search is empty, Okay lets try again with a new keyword!!");
			else
				searchForTag(searchTxt);
		}
	}
	
	void closeKeyboard()
	{
		// A failure while hiding the soft keyboard is swallowed, and the search or back navigation
		// goes on regardless.
		try
		{
			InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mMessageText.getWindowToken(), 0);
		}
		catch(Exception e)
		{
			
		}
	}
	
	void showToast(String aMsg)
	{
		Toast.makeText(getApplicationContext(), aMsg, Toast.LENGTH_SHORT).show();
	}
	public void searchForTag(String aSearchTag)
	{
		closeKeyboard();
		mEngineer.search(aSearchTag);
		// The spinner shows after the request is issued. Both callbacks call hideSpinner, so
		// success, empty results and failure all restore the search icon.
		showSpinner();
	}

	@Override
	public void onSearchResult(final SearchResponse aSearchResponse,int aRequestApi)
	{
		runOnUiThread(new Runnable() 
		{
			@Override
			public void run() 
			{
				// A null response leaves the previous results on screen and shows no toast, but
				// the spinner is still hidden.
				if(aSearchResponse!=null)
				{
					mSearchResponse = aSearchResponse;
					refreshList();
				}
				hideSpinner();
			}
		});
	}

	@Override
	public void searchRequestFailure() 
	{
		runOnUiThread(new Runnable() 
		{
			@Override
			public void run() 
			{
				hideSpinner();
				showToast("Opps!! surprisingly something went wrong. Please try later");
			}
		});
	}
	
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		overridePendingTransition(R.anim.activity_push_right_in,R.anim.activity_push_right_out);
		closeKeyboard();
	}
}
