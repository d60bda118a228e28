/*
 * Shows posts from a SearchResponse inside a fragment. onCreateView inflates the explore layout
 * and adds a code-built ListView, backed by a ListAdaptor over the response's feed array. The host
 * later passes new responses to refreshList, which stores them and hands the new feed array to the
 * adaptor. newInstance keeps the requested type in the plain field mSearchType.
 */
package com.telmenix.theultimatequotes.visual;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.telmenix.engine.pojos.SearchResponse;
import com.telmenix.page2appLib.Engineer;
import com.telmenix.page2appLib.LogEngineer;
import com.telmenix.page2appLib.ObjectBeans;
import com.telmenix.theultimatequotes.R;

import java.util.ArrayList;

public class SearchFragment extends Fragment
{
	private Context mContext;
	private Engineer mEngineer;
    private ListView mPostsListView;
    private ListAdaptor mListAdaptor = null;
	private ArrayList<ObjectBeans.PostObject> mPostArray = null;
	/**
	 * Starts as a new, empty response, so getAppropriateView has an object to read a feed array
	 * from before any result is delivered.
	 */
	SearchResponse mSearchResponse = new SearchResponse();
	int mSearchType;
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
	  super.onCreate(savedInstanceState);
	  mEngineer= Engineer.GetEngineer();
  }
  
  @Override
  public void onAttach(Activity activity) 
  {
	super.onAttach(activity);
  }
  /**
   * Builds the fragment directly and sets mSearchType on the new instance.
   */
  public static SearchFragment newInstance(int aExploreType)
  {
	SearchFragment fragment = new SearchFragment();
	fragment.mSearchType = aExploreType;
	return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
		View view = getAppropriateView();
		synchronisePrevFeeds();
		return view;
  }
  
private View getAppropriateView()
{
	// The host activity serves as the context for inflation and supplies the list's background
	// colour, so this only works while the fragment is attached.
	mContext = getActivity();
	LinearLayout.LayoutParams params =new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
	View aRetView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.fragment_explore, null, false);
	LinearLayout listHolder = (LinearLayout)aRetView.findViewById(R.id.lv_explore_holder);
	
	mPostArray =  mSearchResponse.getFeedsArray();
	mPostsListView = new ListView(mContext);
	mListAdaptor = new ListAdaptor(mContext, R.layout.item_post_list,mPostArray,mEngineer);
	mPostsListView.setAdapter(mListAdaptor);
	mPostsListView.setLayoutParams(params);
	mPostsListView.setDividerHeight(0);
	mPostsListView.setBackgroundColor(getActivity().getResources().getColor(R.color.MaterialWhite87));
	mPostsListView.setScrollingCacheEnabled(false);
	mPostsListView.setCacheColorHint(0);
	mPostsListView.setVerticalScrollBarEnabled(false);
	mPostsListView.setFadingEdgeLength(0);
	listHolder.addView(mPostsListView);
	return aRetView;
}

  @Override
  public void onResume()
  {
	  
	  super.onResume();
  }
  void setListProperties(ListView aListView)
  {
	aListView.setScrollingCacheEnabled(false);
	aListView.setCacheColorHint(0);
	aListView.setVerticalScrollBarEnabled(false);
  }
  
  public void synchronisePrevFeeds()
  {
	 LogEngineer.e("synchronisePrevFeeds LandingCard called");
  }
  /**
   * A null response is ignored. If the view has not been built yet, mListAdaptor is null, so the
   * response is only stored. getAppropriateView then reads its feed array when the view is
   * created.
   */
  public void refreshList(SearchResponse aSearchResponse)
{
	if(aSearchResponse!=null)
	{
		mSearchResponse = aSearchResponse;
		if(mListAdaptor!=null)
		{
			mPostArray = mSearchResponse.getFeedsArray();
			mListAdaptor.changePostsArrayAndRefresh(mPostArray);		
		}
	}
}
}
