/*
 * Button that takes the theme's 500 shade as its background and the background shade as its text
 * color. Both are read from SessionStore once, at construction.
 */
package com.telmenix.visual.helper;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.telmenix.page2appLib.SessionStore;

public class BTN_Title500 extends Button {

	public BTN_Title500(Context context, AttributeSet attrs) {
		super(context, attrs);
		SetBGColor();
	}

	public BTN_Title500(Context context) {
		super(context);
		SetBGColor();
	}

	void SetBGColor()
	{
		setBackgroundColor(SessionStore.sMaterial500);
		setTextColor(SessionStore.sMaterialBackground);

	}
}
