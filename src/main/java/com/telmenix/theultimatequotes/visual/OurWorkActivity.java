/*
 * Shows the Our Work screen with slide transitions and records the screen view. It offers two
 * actions, each of which records a tracking event first. One opens the Facebook page identified by
 * InVariables.TELMENIX_PAGE_ID, using the intent built by AboutActivity. The other starts a mailto
 * view intent.
 */
package com.telmenix.theultimatequotes.visual;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telmenix.page2appLib.InVariables;
import com.telmenix.page2appLib.LogEngineer;
import com.telmenix.page2appLib.UtilEngineer;
import com.telmenix.theultimatequotes.R;
import com.telmenix.theultimatequotes.UtilApp;

public class OurWorkActivity extends WrapperActivity {

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The right-push animation pair plays on entry and the left-push pair on exit.
		overridePendingTransition(R.anim.activity_push_right_in,
				R.anim.activity_push_right_out);
		setContentView(R.layout.activity_work);
		mEngineer.trackScreen(this);

		setTitle();

	}

	void setTitle()
	{
		TextView aTitleTV = (TextView) findViewById(R.id.tv_title);
		aTitleTV.setText("Our Work");
		
		UtilEngineer.setAppBackgroundColor(R.id.title_work_holder,null, this);
		
		UtilApp.setViewGroupFontRegular(R.id.lv_ourwork_activity,null, OurWorkActivity.this);
		
	}
	
	public void onTitleBackClicked(View aView) {
		onBackPressed();
	}

	public void onBackPressed() {
		super.onBackPressed();
		// The transition is overridden after super.onBackPressed so that it applies to the finish
		// that call starts.
		overridePendingTransition(R.anim.activity_push_left_in,
				R.anim.activity_push_left_out);

		killActivity();

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	// ----BUTTON EVENTS------//
	public void onLikeIconClick(View v) {
		Intent pageIntent = AboutActivity
				.getOpenFacebookIntent(this,
						InVariables.TELMENIX_PAGE_ID);

		mEngineer.trackEvent(this,"our_work_like_btn","");
		// Starting the intent is wrapped so that a failure such as no matching handler is only
		// logged.
		try {
			startActivity(pageIntent);
		} catch (Exception e) {
			LogEngineer.printStackTrace(e);
		}
	}

	public void onContactIconClick(View v) {

		Intent email = new Intent(Intent.ACTION_SEND);
		email.putExtra(Intent.EXTRA_EMAIL, new String[] { "contact@studio.example" });
		email.putExtra(Intent.EXTRA_SUBJECT, "NEED AN APP");


		mEngineer.trackEvent(this,"our_work_btn_contact","");
		
		// Recipient and subject travel inside the mailto URI itself, as part of the view intent
		// that is actually started.
		Uri address = Uri.parse("mailto:contact@studio.example?subject=NEED AN APP");
		Intent i = new Intent(Intent.ACTION_VIEW, address);


		try {
			startActivity(i);
		} catch (Exception e) {
			LogEngineer.printStackTrace(e);
		}
	}
}
