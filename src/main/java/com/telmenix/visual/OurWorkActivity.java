/*
 * Shows a static screen with a header title, a back action and two contact actions: opening a
 * Facebook page and opening a mail composer. It records the screen with the shared Engineer on
 * creation, slides in from the right, and slides out to the left when going back.
 */
package com.telmenix.visual;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telmenix.page2appLib.Engineer;
import com.telmenix.page2appLib.InVariables;
import com.telmenix.page2appLib.R;
import com.telmenix.page2appLib.UtilEngineer;
import com.telmenix.theultimatequotes.visual.WrapperActivity;

public class OurWorkActivity extends WrapperActivity {

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		// The enter animation is set right after super.onCreate so it replaces the default
		// transition into this screen.
		overridePendingTransition(R.anim.activity_push_right_in, R.anim.activity_push_right_out);
		setContentView(R.layout.activity_work);
		
        // The Engineer field is inherited and is fetched here only when it has not been set yet.
        if(mEngineer == null) {
            mEngineer = Engineer.GetEngineer();
        }
		
		mEngineer.trackScreen(this);

		((TextView)findViewById(R.id.tv_title_header)).setText("BRIGHTLEAF");
	}


	@Override
	public void onBackPressed() 
	{
		super.onBackPressed();

		// This is set after super, which finishes the activity, so the left slide replaces the
		// default exit transition.
		overridePendingTransition(R.anim.activity_push_left_in, R.anim.activity_push_left_out);
		killActivity();
	}

	public void onBackClicked(View aView) {
		onBackPressed();
	}

	// The shared activity_work layout names the app copy's back handler.
	public void onTitleBackClicked(View aView) {
		onBackClicked(aView);
	}

	public void onLikeIconClick(View v) {
        // The page id goes through the library helper. A failed start, for example when no app can
        // handle the intent, is printed instead of crashing the screen.
        Intent pageIntent = UtilEngineer.getOpenFacebookIntent(this,InVariables.TELMENIX_PAGE_ID);
        try {
            startActivity(pageIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

    public void onContactIconClick(View v) {
        Intent email = new Intent(Intent.ACTION_SEND);
        email.putExtra(Intent.EXTRA_EMAIL, new String[]{"info@studio.example"});
        email.putExtra(Intent.EXTRA_SUBJECT, "NEED AN APP");

        // The mailto URI carries the subject in its query, so the mail app opens with it already
        // filled in.
        Uri address =  Uri.parse("mailto:info@studio.example?subject="+"NEED AN APP");
        Intent i = new Intent(Intent.ACTION_VIEW,address);

        try {
            startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
