/*
 * Shows one image from the file path in the "IMAGE_PATH" extra, or from a fixed path when that
 * extra is absent.
 */
package com.telmenix.theultimatequotes.visual;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import com.telmenix.theultimatequotes.R;

public class ItemActivity extends WrapperActivity
{
	private Bitmap mDefaultImage = null;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.item_activity_layout);
		// The launch intent must carry extras. A missing key returns null and selects the fallback
		// path.
		String filePath = getIntent().getExtras().getString("IMAGE_PATH");
		if(filePath != null)
		{
			// decodeFile returns null for an unreadable file, which leaves the ImageView empty.
			mDefaultImage = BitmapFactory.decodeFile(filePath);
		}else
		{
			mDefaultImage = BitmapFactory.decodeFile("/mnt/sdcard/test.PNG");
		}
		ImageView iv = (ImageView) findViewById(R.id.feed_image);
		iv.setImageBitmap(mDefaultImage);
		mEngineer.trackScreen(this);
	}
	
	

	@Override
	protected void onStop()
	{
		super.onStop();
	}

}
