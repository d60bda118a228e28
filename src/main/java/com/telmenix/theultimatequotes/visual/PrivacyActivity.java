/*
 * Shows the app's privacy page. On creation it slides in, records the screen with the inherited
 * engine, then fillUI fills the version label from the package manager, loads the policy page into
 * a WebView and styles the title bar. Back, from the key or the title button, plays the opposite
 * slide and ends the activity through the inherited helper.
 */
package com.telmenix.theultimatequotes.visual;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.telmenix.page2appLib.LogEngineer;
import com.telmenix.page2appLib.UtilEngineer;
import com.telmenix.theultimatequotes.R;
import com.telmenix.theultimatequotes.UtilApp;

public class PrivacyActivity extends WrapperActivity 
{
	
	TextView mAboutVersion;
	TextView mTitle;
	WebView mWebView;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// This left-push pair is mirrored by the right-push pair in onBackPressed, so entry and
		// exit slide in opposite directions.
		overridePendingTransition(R.anim.activity_push_left_in,R.anim.activity_push_left_out);
		setContentView(R.layout.activity_privacy);
		mEngineer.trackScreen(this);
		fillUI();
	}
	private void fillUI() 
	{
		// Any failure in these steps is only logged, such as a missing view or the package lookup
		// throwing NameNotFoundException. The screen still opens, showing whatever was set before
		// the failure.
		try
		{
			mAboutVersion = (TextView)findViewById(R.id.privacy_app_version);
			mTitle = (TextView)findViewById(R.id.tv_title);
			mTitle.setText(getResources().getString(R.string.privacy));
			mWebView = (WebView)findViewById(R.id.wv_privacy);
			mAboutVersion.setText(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
			mWebView.loadUrl("http://www.quotesapp.example/policy/privacy.html");
			setTitle();
		}
		catch(Exception e)
		{
			LogEngineer.printStackTrace(e);
		}
	}
	void setTitle()
	{
		((TextView)findViewById(R.id.tv_title)).setText("Privacy policy");
		UtilEngineer.setAppBackgroundColor(R.id.lv_title_holder,null,PrivacyActivity.this);
		UtilApp.setViewGroupFontRegular(R.id.lv_privacy_activity,null,PrivacyActivity.this);
	}
		
	public void onTitleBackClicked(View aView) 
	{
		onBackPressed();
	}
	
	@Override
	public void onBackPressed() 
	{
		super.onBackPressed();
		overridePendingTransition(R.anim.activity_push_right_in,R.anim.activity_push_right_out);
		killActivity(); 
	}
	@Override
	protected void onStop() 
	{
		super.onStop();
	}
	@Override
	protected void onResume()
	{
		super.onResume();
	}
}
