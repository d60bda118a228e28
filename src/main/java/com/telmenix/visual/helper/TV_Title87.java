/*
 * Text view whose text color comes from SessionStore's 100 shade, applied once in both
 * constructors.
 */
package com.telmenix.visual.helper;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.telmenix.page2appLib.SessionStore;

public class TV_Title87 extends TextView {

	public TV_Title87(Context context, AttributeSet attrs) {
		super(context, attrs);
		SetBGColor();
	}

	public TV_Title87(Context context) {
		super(context);
		SetBGColor();
	}

	void SetBGColor()
	{
		setTextColor(SessionStore.sMaterial100);
	}

}
