/*
 * Image view tinted with the SessionStore tile shade using SRC_ATOP, so only drawn pixels take the
 * color. The shade is read once, at construction.
 */
package com.telmenix.visual.helper;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.telmenix.page2appLib.SessionStore;

public class IV_Tile500 extends ImageView {

	public IV_Tile500(Context context, AttributeSet attrs) {
		super(context, attrs);
		SetBGColor();
	}

	public IV_Tile500(Context context) {
		super(context);
		SetBGColor();
	}

	void SetBGColor(){
		setColorFilter(SessionStore.sMaterialTile87,PorterDuff.Mode.SRC_ATOP);

	}
}
