/*
 * Home menu screen. It tints four icons with the session's app background colour, titles the bar
 * "Home" and maps each button tap to an action. Taps that open lists or pages also close this
 * screen through killActivity, while settings and info screens open on top of it. Each tap is
 * reported as a tracking event, and a failure to report is swallowed.
 */
package com.telmenix.theultimatequotes.visual;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmenix.page2appLib.Engineer;
import com.telmenix.page2appLib.InVariables;
import com.telmenix.page2appLib.SessionStore;
import com.telmenix.page2appLib.UtilEngineer;
import com.telmenix.theultimatequotes.R;

public class HomeActivity extends WrapperActivity
{

	TextView	mPageName;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Applies the push-up animation to this screen's entrance; killActivity applies the same
		// pair on exit.
		overridePendingTransition(R.anim.activity_push_up_in, R.anim.activity_push_up_out);
		setContentView(R.layout.activity_home);
		// The Engineer field comes from WrapperActivity and is fetched here only if that class has
		// not already set it.
		if (mEngineer == null)
		{
			mEngineer = Engineer.GetEngineer();
		}
		mEngineer.trackScreen(this);
		getReferencesToLocal();
		setTitle();

	}

	void getReferencesToLocal()
	{

		((ImageView) findViewById(R.id.home_btn_preferences)).setColorFilter(SessionStore.sSessionStoreAppBackgroundColor, PorterDuff.Mode.SRC_ATOP);
		((ImageView) findViewById(R.id.home_btn_privacy)).setColorFilter(SessionStore.sSessionStoreAppBackgroundColor, PorterDuff.Mode.SRC_ATOP);
		((ImageView) findViewById(R.id.home_btn_our_work)).setColorFilter(SessionStore.sSessionStoreAppBackgroundColor, PorterDuff.Mode.SRC_ATOP);
		((ImageView) findViewById(R.id.home_btn_about)).setColorFilter(SessionStore.sSessionStoreAppBackgroundColor, PorterDuff.Mode.SRC_ATOP);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	public void onHomeIconClick(View v)
	{
		switch (v.getId())
		{

		case R.id.home_btn_likes:
			Intent likesIntent = new Intent(HomeActivity.this, SubTypeListActivity.class);
			// The "FromSubType" extra tells SubTypeListActivity which list to show; favourites and
			// unviewed posts use the same screen with other values.
			likesIntent.putExtra("FromSubType", InVariables.LIKE);
			startActivity(likesIntent);
			// Home is finished after starting the list, so pressing back there does not return
			// here.
			killActivity();
			reportUsage("home_btn_likes");
			break;
		case R.id.home_btn_pages:
			Intent switchIntent = new Intent(HomeActivity.this, PagesGallery.class);
			// CLEAR_TOP removes activities above an existing PagesGallery, and NO_HISTORY keeps
			// the gallery off the back stack once the user leaves it.
			switchIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(switchIntent);
			killActivity();
			reportUsage("home_btn_pages");
			break;
		case R.id.home_btn_preferences:
			Intent PreferenceIntent = new Intent(HomeActivity.this, PreferencesActivity.class);
			startActivity(PreferenceIntent);
			reportUsage("home_btn_preferences");
			break;
		case R.id.home_btn_privacy:
			Intent privacyIntent = new Intent(HomeActivity.this, PrivacyActivity.class);
			startActivity(privacyIntent);
			reportUsage("home_btn_privacy");
			break;
		case R.id.home_btn_favorite:
			Intent favIntent = new Intent(HomeActivity.this, SubTypeListActivity.class);
			favIntent.putExtra("FromSubType", InVariables.FAV);
			startActivity(favIntent);
			killActivity();
			reportUsage("home_btn_favorite");
			break;
		case R.id.home_btn_unViewed:
			Intent unviewedIntent = new Intent(HomeActivity.this, SubTypeListActivity.class);
			unviewedIntent.putExtra("FromSubType", InVariables.UN_VIEWED);
			startActivity(unviewedIntent);
			killActivity();
			reportUsage("home_btn_unViewed");
			break;
		case R.id.home_btn_our_work:
			Intent ourWIntent = new Intent(HomeActivity.this, OurWorkActivity.class);
			startActivity(ourWIntent);
			reportUsage("home_btn_our_work");
			break;
		case R.id.home_btn_about:
			Intent aboutIntent = new Intent(HomeActivity.this, AboutActivity.class);
			startActivity(aboutIntent);
			reportUsage("home_btn_about");
			break;

		// These three buttons only record the tap.
		case R.id.home_btn_signout:
			reportUsage("home_btn_signout");
			break;

		case R.id.home_btn_random:
			reportUsage("home_btn_random");
			break;

		case R.id.home_btn_top:
			reportUsage("home_btn_top");
			break;

		case R.id.home_btn_exit:
			reportUsage("home_btn_exit");
			// The screen is finished before the library's KillMySelf runs.
			finish();
			mEngineer.KillMySelf();
			break;
		default:
			break;
		}
	}

	void setTitle()
	{
		TextView title = (TextView) findViewById(R.id.tv_title);
		title.setText("Home");
		UtilEngineer.setAppBackgroundColor(R.id.lv_title_holder, null, HomeActivity.this);
	}

	public void onTitleBackClicked(View aView)
	{
		onBackPressed();
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		killActivity();
	}

	@Override
	protected void killActivity()
	{
		overridePendingTransition(R.anim.activity_push_up_in, R.anim.activity_push_up_out);
		finish();
	}

	@Override
	protected void onStop()
	{
		super.onStop();

	}

	void reportUsage(String aMessage)
	{
		try
		{
			// Tracking errors are ignored so a failed report never stops navigation.
			mEngineer.trackEvent(HomeActivity.this, aMessage, "");
		}
		catch (Exception e)
		{

		}
	}
}
