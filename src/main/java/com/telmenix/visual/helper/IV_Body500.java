/*
 * Image view tinted with SessionStore's pressed background color in all three constructors.
 * SRC_ATOP recolors only the image's drawn pixels and keeps its transparency. The tint is read
 * once, when the view is built.
 */
package com.telmenix.visual.helper;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.telmenix.page2appLib.SessionStore;

public class IV_Body500 extends ImageView {

	public IV_Body500(Context context) 
	{
		super(context);
		setImageColor();
	}

	public void setImageColor()
	{
		setColorFilter(SessionStore.sSessionStoreAppPressedBackgroundColor, PorterDuff.Mode.SRC_ATOP);
	}


	public IV_Body500(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setImageColor();
	}
	public IV_Body500(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setImageColor();
	}

}
