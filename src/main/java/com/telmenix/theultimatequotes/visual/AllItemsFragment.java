/*
 * Shows a tabbed pager of five filtered item lists, with a left sliding settings menu for picking
 * a color theme, switching between all and unread posts, and opening search, home, share, contact
 * and social links. onCreateView inflates the layout, then sets up the shared Engineer and session
 * store, wires the header views, and last builds the sliding menu, whose views later handlers
 * read. The pager adapter is attached in a posted AsyncTask step, after which the stored theme
 * colors are applied, and each page change pushes that tab's filter and detail state into the
 * Engineer. Theme and read-mode choices go into static SessionStore fields and are saved, and
 * clicks from the header and the menu all pass through the one onClick switch.
 */
package com.telmenix.theultimatequotes.visual;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.astuetz.PagerSlidingTabStrip;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.telmenix.page2appLib.Engineer;
import com.telmenix.page2appLib.Engineer.DataListner;
import com.telmenix.page2appLib.Engineer.DetailStates;
import com.telmenix.page2appLib.Engineer.FilterType;
import com.telmenix.page2appLib.LogEngineer;
import com.telmenix.page2appLib.SessionStore;
import com.telmenix.page2appLib.StaticGlobals;
import com.telmenix.page2appLib.UtilEngineer;
import com.telmenix.theultimatequotes.R;
import com.telmenix.theultimatequotes.UtilApp;

/**
 * Registered with the Engineer as its data listener in initializeEngine, and as the click listener
 * of every view passed to setClickListner.
 */
public class AllItemsFragment extends Fragment implements DataListner , OnClickListener {
	
	private Engineer mEngineer;
	
	private PagerSlidingTabStrip mPageTabs;
	private ViewPager mViewPager;
	private MyPagerAdapter mPageAdapter;
	
	View mParentView;
	
	/**
	 * Color picker row inside the sliding menu. It is only assigned in fillInSettingsRef, so it is
	 * null until the menu is built, and it stays hidden until a theme button is clicked.
	 */
	private LinearLayout mColorsLayout;
	private ImageView mColorMode;
	private ImageView mMode;
	private View mTabView;

	private AllItemChildFragment.FragmentListner mFragmentListner;
	private SlidingMenu mPrefernceSliddingMenu;
	
	private FragmentActivity mFragmentContext;
	
	boolean mIsVisible = true;
	/**
	 * Index of the tab to restore; saved in onPause and refreshPager and used when the adapter is
	 * attached to push that tab's states into the Engineer.
	 */
	int mCurrentItem = 0;

	TextView mUpdatesText = null;

	boolean mIsNewDataApplied = false; 
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	



	@Override
	public void onAttach(
			Activity activity) {
		super.onAttach(activity);
		// The host must be a FragmentActivity that also implements
		// AllItemChildFragment.FragmentListner; otherwise one of these casts throws
		// ClassCastException.
		mFragmentContext = (FragmentActivity)activity;
		// The engine is fetched here so trackSubScreen below has an instance before onCreateView
		// runs initializeEngine.
		if(mEngineer == null)
			mEngineer = Engineer.GetEngineer();
	
		mFragmentListner = (AllItemChildFragment.FragmentListner)activity;
		mEngineer.trackSubScreen(activity);
		
		
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	private View getAppropriateView()
	{
		// Inflated with no parent, so the root's layout_ attributes are not resolved against a
		// container.
		mParentView = ((LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.activity_all_items,null , false);
		// Order matters: the engine is set up before the views, and the views before the menu,
		// because fillInSettingsRef sets the image on mMode, which initializeViews looks up.
		initializeEngine();
		initializeViews(mParentView);
		initializePreferencesSlidingMenu();
		
		return mParentView;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return getAppropriateView();
	}
	
	
	void initializeEngine()
	{
		WrapperActivity.Customize();
		// The application context is handed to the Engineer before GetEngineer is called again,
		// and this fragment then becomes its data listener.
		Engineer.SetApplicationContext(getActivity().getApplicationContext());
        mEngineer = Engineer.GetEngineer();
        mEngineer.setDataListner(this);
        SessionStore.sSessionStoreCurrentPageId = "131560990190681";
        // The current page id is stored in the session first, because the Engineer's page check
        // and the save below both read it.
        StaticGlobals.sCurrentPage = mEngineer.CheckIfPageListExists(SessionStore.sSessionStoreCurrentPageId);
        SessionStore.saveSessionStore(getActivity());
        SessionStore.restoreSessionStore(getActivity());

	}
	
	
	void initializeViews(View aParentView)
	{
		mTabView = aParentView.findViewById(R.id.tabs); 
		mPageTabs = (PagerSlidingTabStrip) aParentView.findViewById(R.id.pageStrip);
		mViewPager = (ViewPager) aParentView.findViewById(R.id.pager);
		
		// The adapter is kept across view recreation and is built on the child fragment manager,
		// so the tab fragments belong to this fragment.
		if(mPageAdapter == null)
		{
			mPageAdapter = new MyPagerAdapter(getChildFragmentManager());
		}

		// The task does no background work; its onPostExecute runs later on the UI thread, so the
		// adapter is attached after this view setup finishes.
		new setAdapterTask().execute();
		
		// Converts 4 dp to pixels; at a density of 2.0 this gives a margin of 8 px.
		final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
		mViewPager.setPageMargin(pageMargin);
               
        mUpdatesText = (TextView) aParentView.findViewById(R.id.tv_slider_updates);
        
        mMode = (ImageView) aParentView.findViewById(R.id.iv_nav_mode);
        
       
        ImageView b = (ImageView) aParentView.findViewById(R.id.iv_nav_settings);
        
        // SRC_ATOP paints white only where the icon has pixels, so its shape is kept.
        b.setColorFilter(getResources().getColor(R.color.MaterialWhite), PorterDuff.Mode.SRC_ATOP);
        b = (ImageView) aParentView.findViewById(R.id.iv_nav_mode);
        
        b.setColorFilter(getResources().getColor(R.color.MaterialWhite), PorterDuff.Mode.SRC_ATOP);
        
        
        setClickListner(aParentView, R.id.tv_slider_updates);
        setClickListner(aParentView, R.id.iv_nav_settings);
        setClickListner(aParentView, R.id.iv_nav_mode);
        
	}
	
	/**
	 * Applies a theme: the tab bar takes newColor, the indicator and updates label take
	 * pressedColor, and tab text, lists and pager background use a fixed light grey. Both colors
	 * are stored and saved, then the host is told. It needs the pager's adapter and the menu's
	 * mColorMode to be set already.
	 */
	private void changeColor(int newColor , int pressedColor) {
		
		
				final int whiteColor = 0XFFF2F2F2;
				
		         mPageTabs.setIndicatorColor(pressedColor);
		         mPageTabs.setTextColor(whiteColor);
		         mTabView.setBackgroundColor(newColor);
		        // Static field, so the value is set before the pager adapter is notified to redraw
		        // its pages.
		        ListAdaptor.mBackGroundColor = whiteColor;
		         mPageTabs.notifyDataSetChanged();
		         mViewPager.refreshDrawableState(); 
		         mUpdatesText.setTextColor(pressedColor);
		         mViewPager.invalidate();
		         mViewPager.getAdapter().notifyDataSetChanged();
		         mViewPager.setBackgroundColor(whiteColor);
		         
		         SessionStore.sSessionStoreAppPressedBackgroundColor = pressedColor;
		         SessionStore.sSessionStoreAppBackgroundColor = newColor;
		         SessionStore.saveSessionStore(getActivity());
		         
		         mColorMode.setBackgroundColor(newColor);
		         
		         if(mFragmentListner != null)
		         	 mFragmentListner.backgroundColorChanged();
	}
	
	
	
	
	/**
	 * Picks a color pair from the clicked view's tag, matched case-insensitively from "color1" to
	 * "color6"; an unknown tag keeps the color1 pair assigned at the start. The choice is tracked,
	 * applied, and the picker is hidden again.
	 */
	public void onColorClicked(View v)
	{
		
		String color = v.getTag().toString();
		int appColor = getResources().getColor(R.color.AppColor1);
		int pressedColor = getResources().getColor(R.color.AppPressedColor1);
		 
		 if(color.equalsIgnoreCase("color1"))
		 {
			 appColor = getResources().getColor(R.color.AppColor1);
			 pressedColor = getResources().getColor(R.color.AppPressedColor1);
			 
		 }
		 else if(color.equalsIgnoreCase("color2"))
		 {
			 appColor = getResources().getColor(R.color.AppColor2);
			 pressedColor = getResources().getColor(R.color.AppPressedColor2);
		 }
		 else if(color.equalsIgnoreCase("color3"))
		 {
			 appColor = getResources().getColor(R.color.AppColor3);
			 pressedColor = getResources().getColor(R.color.AppPressedColor3);
		 }
		 else if(color.equalsIgnoreCase("color4"))
		 {
			 appColor = getResources().getColor(R.color.AppColor4);
			 pressedColor = getResources().getColor(R.color.AppPressedColor4);
		 }
		 else if(color.equalsIgnoreCase("color5"))
		 {
			 appColor = getResources().getColor(R.color.AppColor5);
			 pressedColor = getResources().getColor(R.color.AppPressedColor5);
		 }
		 else if(color.equalsIgnoreCase("color6"))
		 {
			 appColor = getResources().getColor(R.color.AppColor6);
			 pressedColor = getResources().getColor(R.color.AppPressedColor6);
		 }
		 
		 
		 
		 mEngineer.trackColorScreen(getActivity() , color);
		
		changeColor(appColor , pressedColor);
		mColorsLayout.setVisibility(View.GONE);
	}
	
	
	
	
	/**
	 * TITLES, FilterTypes and DetailStatesValues are parallel arrays indexed by page position;
	 * getCount uses TITLES.length, so all three must keep the same length or a lookup goes out of
	 * bounds. For example, position 4 gives "Favourites" with FILTER_NONE and FAVOURITES.
	 */
	public class MyPagerAdapter  extends FragmentStatePagerAdapter {
		
		
		
		
		private final String[] TITLES = { "Quotes", "Photos", "Other" , "Trending" , "Favourites"};
		
		private final FilterType[] FilterTypes = {FilterType.FILTER_STATUS , FilterType.FILTER_PHOTO , FilterType.FILTER_LINK , FilterType.FILTER_NONE , FilterType.FILTER_NONE};
		private final DetailStates[] DetailStatesValues = {DetailStates.NONE , DetailStates.NONE , DetailStates.NONE , DetailStates.NONE , DetailStates.FAVOURITES};

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return TITLES[position];
		}

		@Override
		public int getCount() {
			return TITLES.length;
		}

		@Override
		public Fragment getItem(int position) {
			
			FilterType filter = FilterTypes[position];
			DetailStates detailState = DetailStatesValues[position];
			return AllItemChildFragment.newInstance(filter, detailState);
		}
		
		/**
		 * Sets the Engineer's temporary states for a tab; position 1, for example, sets
		 * FILTER_PHOTO and NONE.
		 */
		void setStateInEngineer(int position)
		{
			mEngineer.setCurrentTempDetailState(DetailStatesValues[position]);
			mEngineer.setCurrentTempFilterState(FilterTypes[position]);
		}

	}
	
	
	// Attaches the adapter and the tab strip on the UI thread, then applies the stored colors
	private class setAdapterTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// The adapter goes on first, since the tab strip takes its titles from the pager's
			// adapter.
			mViewPager.setAdapter(mPageAdapter);
			mPageTabs.setViewPager(mViewPager);
			// The strip installs its own listener on the pager and forwards events to this one, so
			// the listener is set on the strip.
			mPageTabs.setOnPageChangeListener(new DelegatePageListner());
			// No page-selected event comes for the initial page, so its states are pushed here
			// directly.
			mPageAdapter.setStateInEngineer(mCurrentItem);
			
			
			// Stored colors are applied only now, because changeColor calls notifyDataSetChanged
			// on the pager's adapter, which is unset until this step.
			changeColor(SessionStore.sSessionStoreAppBackgroundColor , SessionStore.sSessionStoreAppPressedBackgroundColor);
			
		}

	}
	
	
	
	// pager listener
	class DelegatePageListner implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			// This method will be invoked when the current page is scrolled
		}

		@Override
		public void onPageSelected(int arg0) {
			// This method will be invoked when a new page becomes selected.
			
			if(mEngineer == null)
				mEngineer = Engineer.GetEngineer();
			
			mEngineer.trackSubScreen(getActivity());
			
			// Keeps the Engineer's temporary filter and detail state in step with the tab now
			// shown.
			mPageAdapter.setStateInEngineer(arg0);

		}
	}

	
	
	
	@Override
	public void onResume() {
		super.onResume();
		mIsVisible = true;
	}

	@Override
	public void onPause() {
		super.onPause();
		mIsVisible = false;
		// Remembers the open tab so its states are pushed again when the adapter is next attached.
		mCurrentItem = mViewPager.getCurrentItem();
		
		mIsNewDataApplied = false;
	}
	
	
	public void onShareClicked(View aView)
    {

    	try{
    		// The store link is built from the running app's package name.
    		String shareLink = "https://play.google.com/store/apps/details?id=" + aView.getContext().getApplicationContext().getPackageName();
    		   
    		  Intent sendMailIntent = new Intent(Intent.ACTION_SEND);
    		 
    		
    		  sendMailIntent.putExtra(Intent.EXTRA_TEXT,shareLink);
    		  sendMailIntent.setType("text/plain");
    		 
    		  startActivity(Intent.createChooser(sendMailIntent,"Share "+aView.getContext().getResources().getString(R.string.app_name)+" Using"));
    		}catch(Exception e){
    		  Toast.makeText(getActivity(), "Try after sometiime", Toast.LENGTH_SHORT).show();
    		  LogEngineer.printStackTrace(e);
    		}
    }
	
	public void onFavClicked(View aView)
	{
		
	}
	
	public void onHomeClicked(View aView)
	{
		Intent homeIntent = new Intent(getActivity() , HomeActivity.class);
		startActivity(homeIntent);
	}

	public void onGiveQuote(View aView)
	{
		Intent submit = new Intent(getActivity(), SubmitMessageActivity.class);
		startActivity(submit);
	}
	
	/**
	 * Toggles the read mode: FILTER_NEW_ITEMS switches to FILTER_ALL, and any other state switches
	 * to FILTER_NEW_ITEMS. The icon and a toast follow the new state, the pages are rebuilt to use
	 * it, and then the session is saved.
	 */
	public void onNewItemsClicked(View aView)
    {
    	if(DetailStates.FILTER_NEW_ITEMS == SessionStore.sSessionStoreAppDetailState)
    	{
    		SessionStore.sSessionStoreAppDetailState   = DetailStates.FILTER_ALL;
    		mMode.setImageResource(R.drawable.ic_visibility_grey600_18dp);
    		Toast.makeText(getActivity(), "Showing all posts", Toast.LENGTH_SHORT).show();
    	}
    	else
    	{
    		SessionStore.sSessionStoreAppDetailState   = DetailStates.FILTER_NEW_ITEMS;
    		mMode.setImageResource(R.drawable.ic_visibility_off_grey600_18dp);
    		Toast.makeText(getActivity(), "Showing unread posts", Toast.LENGTH_SHORT).show();
    	}
    	
    	refreshPager();
    	SessionStore.saveSessionStore(getActivity());
    	
    }
	
	public void onColorChangeClicked(View aView)
	{
		mColorsLayout.setVisibility(View.VISIBLE);
	}
	

	@Override
	public void pageListUpdated() {
		
	}

	@Override
	public void postsUpdated(final int aNewUpdate , String aPageid) {
		
		// The engine may call this off the UI thread, so the label is updated on it. A count of
		// zero or less leaves the label as it is; 5 shows "5+ Updates". A fragment no longer
		// attached (the engine keeps its listeners) passes the update over.
		if (!isAdded()) {
			return;
		}
		getActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if(aNewUpdate > 0){
					mUpdatesText.setText(aNewUpdate + "+" + " Updates");
					mUpdatesText.setVisibility(View.VISIBLE);
				}
			}
		}); 
	}
	
	@Override
	public void gcmPostsUpdates(int aNewUpdate , String aPageid) {
	}


	
    public void onUpdatesClicked(View v) {

		getActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				
				try{
					
					// The label is hidden here until postsUpdated shows it again.
					mUpdatesText.setText("+0");
					mUpdatesText.setVisibility(View.GONE);
					refreshPager();
				}catch(Exception e)
				{
					LogEngineer.printStackTrace(e);
				}

			}
		});
	}    
    
    public void onSearchClicked(View v) {

    	Intent homeIntent = new Intent(getActivity() , SearchActivity.class);
		startActivity(homeIntent);

	}     
    
    
  /**
   * Notifying the adapter and setting it on the pager again makes the pager drop and rebuild its
   * pages, so the child lists pick up the new session state. The tab index is read first and
   * restored with a smooth scroll afterwards.
   */
  void refreshPager()
    {
    	try{
	    	if(mPageAdapter != null)
	    	{
	    		mCurrentItem = mViewPager.getCurrentItem();
	    		
	    		
	    		mPageAdapter.notifyDataSetChanged();
	    		mViewPager.setAdapter(mPageAdapter);
	    		mViewPager.setCurrentItem(mCurrentItem, true);
	    	}
    	}catch(Exception e)
    	{
    		
    	}
    }
   /**
    * A null root or an id not found in it is skipped, so ids absent from a layout cause no error.
    */
   void setClickListner(View aView , int aId)
   { 
	   if(aView != null)
	   {
		   View childView = aView.findViewById(aId);
		   if(childView != null)
		   {
			   childView.setClickable(true);
			   childView.setOnClickListener(this);
		   }
	   } 
   }



	@Override
	public void onClick(
			View aView) {
		
		// Handles ids from both the header and the sliding menu; stacked case labels share one
		// action.
		switch(aView.getId()){
		
		case R.id.lv_option_color_holder:
		case R.id.lv_option_color_holder2:
		case R.id.btn_slider_color_mode:
		case R.id.btn_theme:
			
			onColorChangeClicked(aView);
			
		break;
		
		case R.id.iv_option_color_1:
		case R.id.iv_option_color_2:
		case R.id.iv_option_color_3:
		case R.id.iv_option_color_4:
		case R.id.iv_option_color_5:
		case R.id.iv_option_color_6:
		onColorClicked(aView);
		break;
		
		// Falls through to iv_nav_mode, so the menu button and the header icon toggle the read
		// mode alike.
		case R.id.btn_slider_mode:
			
		case R.id.iv_nav_mode:
			
			onNewItemsClicked(aView);	
		break;
		
		case R.id.iv_nav_settings:
			// Opens or closes the menu with animation.
			mPrefernceSliddingMenu.toggle(true);
		break;
		
		
		
		case R.id.iv_option_search:
			
			// The menu is toggled before leaving for the other screen.
			mPrefernceSliddingMenu.toggle(true);
			onSearchClicked(aView);
			
		break;
		
		case R.id.iv_option_home:
			
			mPrefernceSliddingMenu.toggle(true);
			onHomeClicked(aView);
			
		break;
		
		case R.id.iv_option_contact:
			
			mPrefernceSliddingMenu.toggle(true);
			onContactIconClick(aView);
			
		break;
		
		// Unlike the other menu options, this one does not toggle the menu.
		case R.id.iv_option_give:
			
			onGiveQuote(aView);
			
		break;
		
		case R.id.iv_option_share:
			
			mPrefernceSliddingMenu.toggle(true);
			onShareClicked(aView);
			
		break;
		
		case R.id.about_btn_twitter:
			
			mPrefernceSliddingMenu.toggle(true);
			
        	UtilEngineer.openUrlInBrowser(getActivity(), getResources().getString(R.string.twitterlink));
			
		break;
		
		case R.id.about_btn_instagram:
			
			mPrefernceSliddingMenu.toggle(true);
			UtilEngineer.openUrlInBrowser(getActivity(), getResources().getString(R.string.instagramlink));
			
		break;
			
		case R.id.about_btn_facebook:
			
			mPrefernceSliddingMenu.toggle(true);
			 UtilEngineer.openUrlInBrowser(getActivity(), getResources().getString(R.string.facebooklink));
			
		break;
		
		case R.id.tv_slider_updates:
			
			onUpdatesClicked(aView);
			
		break;
		
		
		
		// Clicks on any other id do nothing.
		default:
			
			
			
		break;
		
		}
		
	}
	
	public void onContactIconClick(View v)
    {
    	Intent i;
    	// A mailto URI with a subject, opened by ACTION_VIEW; if no app handles it, the exception
    	// is caught and logged.
    	Uri address = Uri.parse("mailto:contact@mail.example?subject=Write to TUQ");
    	i = new Intent(Intent.ACTION_VIEW, address);
			
		try{
			startActivity(i); 
		}
		catch(Exception e)
		{
			LogEngineer.printStackTrace(e);
		}
    }
	
/**
 * Builds a left menu that opens only by dragging from the screen edge, attached over the
 * activity's content. setMenu must run before fillInSettingsRef, which looks up views in the
 * menu's layout.
 */
void initializePreferencesSlidingMenu() {
		
		mPrefernceSliddingMenu = new SlidingMenu(getActivity());
        mPrefernceSliddingMenu.setMode(SlidingMenu.LEFT);
        mPrefernceSliddingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        
        mPrefernceSliddingMenu.setShadowWidthRes(R.dimen.shadow_width);
        mPrefernceSliddingMenu.setShadowDrawable(R.drawable.left_shadow);
       
        
        mPrefernceSliddingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        // Dims the content behind the open menu to 35 percent of full fade.
        mPrefernceSliddingMenu.setFadeDegree(0.35f);
        mPrefernceSliddingMenu.attachToActivity(getActivity(), SlidingMenu.SLIDING_CONTENT);
        mPrefernceSliddingMenu.setMenu(R.layout.include_slider_settings);
        
        fillInSettingsRef();
	}   

	
	
	/**
	 * Looks up the menu's views, sets the read-mode icon from the stored detail state, starts with
	 * the color picker hidden, and registers every menu option with onClick. It reads mMode, so
	 * initializeViews must have run first.
	 */
	private void fillInSettingsRef()
	{
		mColorsLayout = (LinearLayout) mPrefernceSliddingMenu.findViewById(R.id.lv_colors_holder);
        mColorMode = (ImageView) mPrefernceSliddingMenu.findViewById(R.id.btn_slider_color_mode);
      
        
        
        if(DetailStates.FILTER_NEW_ITEMS == SessionStore.sSessionStoreAppDetailState)
    	{
        	mMode.setImageResource(R.drawable.ic_visibility_off_grey600_18dp);
    	}
    	else
    	{
    		mMode.setImageResource(R.drawable.ic_visibility_grey600_18dp);
    		
    	}
    	
    
        mColorsLayout.setVisibility(View.GONE);
        
        setClickListner(mPrefernceSliddingMenu, R.id.iv_option_home);
        setClickListner(mPrefernceSliddingMenu, R.id.iv_option_share);
        setClickListner(mPrefernceSliddingMenu, R.id.iv_option_give);
        setClickListner(mPrefernceSliddingMenu, R.id.btn_slider_mode);
        setClickListner(mPrefernceSliddingMenu, R.id.iv_option_contact);
        setClickListner(mPrefernceSliddingMenu, R.id.about_btn_instagram);
        setClickListner(mPrefernceSliddingMenu, R.id.about_btn_facebook);
        setClickListner(mPrefernceSliddingMenu, R.id.about_btn_twitter);
        setClickListner(mPrefernceSliddingMenu, R.id.iv_option_search);
        
        setClickListner(mPrefernceSliddingMenu, R.id.lv_option_color_holder);
        setClickListner(mPrefernceSliddingMenu, R.id.lv_option_color_holder2);
        setClickListner(mPrefernceSliddingMenu, R.id.btn_slider_color_mode);
        setClickListner(mPrefernceSliddingMenu, R.id.btn_theme);
        setClickListner(mPrefernceSliddingMenu, R.id.iv_option_color_1);
        setClickListner(mPrefernceSliddingMenu, R.id.iv_option_color_2);
        setClickListner(mPrefernceSliddingMenu, R.id.iv_option_color_3);
        setClickListner(mPrefernceSliddingMenu, R.id.iv_option_color_4);
        setClickListner(mPrefernceSliddingMenu, R.id.iv_option_color_5);
        setClickListner(mPrefernceSliddingMenu, R.id.iv_option_color_6);
      
        
        // The regular font is applied after the menu views are wired, over the whole menu tree.
        UtilApp.setViewGroupFontRegular(mPrefernceSliddingMenu);

	}
	
}
