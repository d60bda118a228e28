/*
 * Shows one image full screen, loading it through OpnImageLoader from the string passed in the
 * launching intent under the key JU. It slides in from the left and slides out to the right on
 * back.
 */
package com.telmenix.visual;

import android.os.Bundle;
import android.widget.ImageView;

import com.telmenix.page2appLib.Engineer;
import com.telmenix.page2appLib.OpnImageLoader;
import com.telmenix.page2appLib.R;
import com.telmenix.theultimatequotes.visual.WrapperActivity;

public class PhotoViewerActivity extends WrapperActivity
{
	ImageView	mProfilePicIv;
	String mUserProfilePic = "";
	
	OpnImageLoader mOpnImageLoader;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		overridePendingTransition(R.anim.activity_push_left_in, R.anim.activity_push_left_out);
		setContentView(R.layout.activity_photoviewer);
		
		fillUI();
	}
	
	private void fillUI()
	{
		// Any failure while setting up or loading is printed instead of crashing the activity.
		try
		{
			mEngineer = Engineer.GetEngineer();

			mOpnImageLoader = new OpnImageLoader(this);
			//getting intent bundle
			Bundle dataBundle = this.getIntent().getExtras();
			if(dataBundle !=null )
			{
				// With no extras, the default empty string is kept. A bundle without the JU key
				// yields null here.
				mUserProfilePic = dataBundle.getString("JU");
				
			}
			
			mProfilePicIv = (ImageView) findViewById(R.id.image);
			mOpnImageLoader.DisplayImage(mUserProfilePic, mProfilePicIv,mEngineer);
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
	}
	
    @Override
    public void onBackPressed() 
    {
    	super.onBackPressed();
    	
    	overridePendingTransition(R.anim.activity_push_right_in, R.anim.activity_push_right_out);

        killActivity();
    }
	
}
