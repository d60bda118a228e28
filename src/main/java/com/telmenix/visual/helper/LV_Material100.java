/*
 * Linear layout filled with SessionStore's 100 shade when built from code or layout XML. Later
 * theme changes don't repaint it.
 */
package com.telmenix.visual.helper;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.telmenix.page2appLib.SessionStore;

public class LV_Material100 extends LinearLayout {

	public LV_Material100(Context context, AttributeSet attrs) {
		super(context, attrs);
		SetBGColor();
	}

	public LV_Material100(Context context) {
		super(context);
		SetBGColor();
	}

	void SetBGColor(){
		setBackgroundColor(SessionStore.sMaterial100);
	}

}
