/*
 * Text view colored with SessionStore's body 26 text shade, applied once in both constructors.
 */
package com.telmenix.visual.helper;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.telmenix.page2appLib.SessionStore;

public class TV_Body26 extends TextView {

	public TV_Body26(Context context, AttributeSet attrs) {
		super(context, attrs);
		SetBGColor();
	}

	public TV_Body26(Context context) {
		super(context);
		SetBGColor();
	}

	void SetBGColor()
	{
		setTextColor(SessionStore.sMaterialBody26);
	}
}
